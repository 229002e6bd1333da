/*
 * Personnel helpers: they check that staff IDs and SSNs are well formed and not already in the
 * personalinfo table, generate the next staff ID, archive a changed certificate into a history
 * table, and look up sponsor data such as school name, principal, county or parish, and whether a
 * connection matches the central office site. They also include string, code-list and date
 * conversions. Database work mostly runs through the PCLDataLink built from the constructor's
 * connection. A failed uniqueness check copies the matching row into the shared static staffID,
 * staffName and staffSSN fields, so callers read them right after the check. Code lists come from
 * manReader sections whose entries are "code description" strings split at the first space.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class PCLPersonnelFunctions {
	
	/**
	 * Static, so every instance and thread shares them. They are only overwritten when
	 * setGlobalVariables runs on a matching row, and otherwise keep the values from the last
	 * duplicate found.
	 */
	public static String staffID="", staffName="", staffSSN="";
	Connection con=null;
	public Statement stmt=null;
	/**
	 * Wraps the constructor's connection. Every dlink.prepareStatement and dlink.executeQuery call
	 * in this class passes true as its second argument.
	 */
	private PCLDataLink dlink=null;
	

	public PCLPersonnelFunctions(Connection CoConn){
		dlink=new PCLDataLink(CoConn);
	}
	public Connection getConnection(){
		return dlink.getConnection();
	}


	/**
	 * Formats the current row as "Last Suffix, First Middle". For example last "Doe", suffix "Jr",
	 * first "Ann" and middle "Lee" give "Doe Jr, Ann Lee", and with no suffix the result is "Doe,
	 * Ann Lee". A null last or first name throws inside the try, so the static fields then keep
	 * their earlier values.
	 */
	private static void setGlobalVariables(ResultSet rs)
	{
		String name="";
		try
		{
			if(rs!=null)
			{
				name=rs.getString("pelastName").trim();
				if(!EmptyOrNull(rs.getString("pegenSuffix")))
					name=name +" "+ rs.getString("pegenSuffix").trim()+", "+rs.getString("pefirstName").trim();
				else
					name+=", "+rs.getString("pefirstName").trim();
				if(!EmptyOrNull(rs.getString("pemiddleName")))
					name+=" "+rs.getString("pemiddleName").trim();
				// The fields are assigned one by one, so a null pessn still leaves staffID and
				// staffName updated while staffSSN keeps its old value.
				staffID=rs.getString("pesid").trim();
				staffName=name;
				staffSSN=rs.getString("pessn").trim();
			}
		}
		catch(Exception e)
		{
			System.out.println("An error occurred while setting global variables, in setGlobalVariables() in pePersonnelFunctions!");
			e.printStackTrace();
		}
	}
	/**
	 * Probes the table with a one-row select. Only an exception whose text contains "Relation
	 * '<name>' does not exist" leads to createDatabaseTable. The match is case-sensitive on that
	 * message, and any other error is ignored without logging.
	 */
	public void checkDatabaseTable(String tableName, String createTable, Statement myStatement){
		tableName=(tableName == null? "" : tableName.trim());
		if(tableName.equals("") || myStatement == null)
			return;
		System.out.println("Checking to see if database table '"+ tableName +"' exists, in checkDatabaseTable() in pePersonnelFunctions!");
		try{
			//this should work on Postgres
			myStatement.executeQuery("SELECT * from " + tableName + " limit 1");
		} catch(Exception ex) {
			//create the table only if the error says it does not exist
			if(ex.toString().indexOf("Relation '"+ tableName + "' does not exist") >= 0){
				createTable=(createTable == null? "" : createTable.trim());
				if(!createTable.equals(""))
					createDatabaseTable(tableName, createTable, myStatement);
			}
		}
	}
	/**
	 * The DDL runs through dlink, and myStatement is only checked for null. The success message
	 * prints whenever no exception is thrown, including when dlink is null and nothing ran.
	 */
	public void createDatabaseTable(String tableName, String createTable, Statement myStatement){
		createTable=(createTable == null? "" : createTable.trim());
		if(createTable.equals("") || myStatement == null)
			return;
		tableName=(tableName == null? "" : tableName.trim());
		System.out.println("Creating database table '"+ tableName +"', in createDatabaseTable() in pePersonnelFunctions, SQL Query: "+ createTable);
		try{
			if(dlink!=null)
			{
				dlink.executeQuery(createTable, true);
			}
			System.out.println("'"+ tableName +"' has been created successfully, in createDatabaseTable() in pePersonnelFunctions!");
		} catch(Exception ex) {
			System.out.println("An error occurred while creating database table '"+ tableName +"', in createDatabaseTable() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
	}	
	/**
	 * Returns true only when the SSN passes isValidSSN and no personalinfo row in district distS
	 * holds it. An invalid SSN or a failure to get a statement returns false. On a match the
	 * static staff fields describe the existing holder.
	 */
	public boolean checkUniqueSSN(String SSN, Statement coStmt, String distS){
		distS=(distS == null? "" : distS.trim());
		//set up central office connection
		if(coStmt == null){
			// The statement only proves that one can be created. The lookup itself is prepared
			// through dlink.
			coStmt = createCOStatement();
			if(coStmt == null)
				return false;
		}
		// newSSN will be true if the Social Security Number is not yet in use
		boolean newSSN = false;
		//create ResultSet and PreparedStatement
		ResultSet rs = null;
		PreparedStatement ssnPS = null;
		System.out.println("Validating Social Secutiry Number: '"+ SSN +"', in checkUniqueSSN(String, Statement) in pePersonnelFunctions!");
		// Skipping the query for a malformed SSN means newSSN stays false, so the caller treats
		// bad input the same as a duplicate.
		if(isValidSSN(SSN)){
			String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pedistrict=? and pessn = ?";
			try{ 
				ssnPS = dlink.prepareStatement(query, true);
				ssnPS.setString(1, distS);
				ssnPS.setString(2, SSN);
				rs = ssnPS.executeQuery();
			}catch(Exception sqlEx2){
				System.out.println("An error occurred while executing SQL query to check for existing SSN in the database, in checkUniqueSSN(String, Statement) in pePersonnelFunctions, SQL Query: "+ query);
				sqlEx2.printStackTrace();
			}
			try{
				// first() moves to the first row and reports whether one exists. If the query
				// above threw, rs is still null, the call throws into the catch, and the method
				// returns false.
				if(rs.first()){
					setGlobalVariables(rs);
					System.out.println("The Social Security Number: '"+ SSN +"' is already in use by Staff ID: "+ staffID +" "+ staffName +", in checkUniqueSSN(String, Statement) in pePersonnelFunctions!");
				} else {
					newSSN = true;
				}
			} catch(Exception ex) {
				System.out.println("An error occurred while checking ResultSet personalRS, in checkUniqueSSN(String, Statement) in pePersonnelFunctions, SQL Query: "+ query);
				ex.printStackTrace(); 
			}
			try{
				rs.close();
			} catch(Exception e) {
				System.out.println("An error occurred while closing ResultSet rs, in checkUniqueSSN(String, Statement) in pePersonnelFunctions!");
			}
			closePreparedStatement(ssnPS);
		}
		return newSSN;
	}	
	/**
	 * Unlike the SSN check, this query does not filter on district, so an ID counts as taken if
	 * any district uses it. The ID's format is not validated here.
	 */
	public boolean checkUniqueStaffID(String sid, Statement coStmt, String distS){
		distS=(distS == null? "" : distS.trim());
		if(coStmt == null){
			coStmt = createCOStatement();
			if(coStmt == null)
				return false;
		}
		// newSID will be true if the Staff ID is not yet in use
		boolean newSID = false;
		ResultSet rs = null;
		PreparedStatement sidPS = null;
		String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ?";
		try{ 
			sidPS = dlink.prepareStatement(query, true);
			sidPS.setString(1, sid);
			rs = sidPS.executeQuery();
		}catch(Exception e){
			System.out.println("An error occurred while executing sql query to check for existing Staff ID in the database, in checkUniqueStaffID(String, Statement) in pePersonnelFunctions: "+query);
			e.printStackTrace();
		}
		try{
			// A found row fills the static fields, so staffSSN and staffName name the record that
			// already owns the ID.
			if(rs.first()){
				setGlobalVariables(rs);
				System.out.println("The Staff ID: '"+ sid +"' is already in use by SSN: "+ staffSSN +" "+ staffName +", in checkUniqueStaffID(String, Statement) in pePersonnelFunctions!");
			} else {
				newSID = true;
			}
		} catch(Exception ex) {
			System.out.println("An error occurred while checking ResultSet newSIDRS, in checkUniqueStaffID(String, Statement) in pePersonnelFunctions, SQL Query: "+ query);
			ex.printStackTrace();
		}
		try{
			rs.close();
		} catch(Exception e) {
			System.out.println("An error occurred while closing ResultSet rs, in checkUniqueStaffID(String, Statement) in pePersonnelFunctions!");
		}
		closePreparedStatement(sidPS);
		return newSID;
	}
	/**
	 * Needs exactly nine characters after trimming, all of which Character.isDigit accepts. "
	 * 123456789 " passes, "123-45-6789" fails on its length of 11, and "12345678X" fails on the
	 * digit loop.
	 */
	public static boolean isValidSSN(String SSN){
		SSN=(SSN == null? "" : SSN.trim());
		if(SSN.equals("")){
			System.out.println("Staff SSN cannot be empty, SSN must be 9 digits in length, in isValidStaffSSN() in pePersonnelFunctions!");
			return false;
		} else if(SSN.length() != 9){
			System.out.println("'"+ SSN +"' is an Invalid Social Security Number, SSN must be 9 digits in length, in isValidSSN() in pePersonnelFunctions!");
			return false;
		}
		for(int i = 0; i < 9; i++){
			if(!Character.isDigit(SSN.charAt(i))){
				//any non-numeric character makes it an invalid SSN
				System.out.println("'"+ SSN +"' is an Invalid Social Security Number, in isValidSSN() in pePersonnelFunctions!");
				return false;
			}
		}
		return true;
	}
	/**
	 * Needs exactly six letters or digits after trimming. "A1B2C3" passes, "12345" fails on
	 * length, and "12 345" fails because the space is neither a letter nor a digit.
	 */
	public static boolean isValidStaffID(String ID){
		ID=(ID == null? "" : ID.trim());
		if(ID.equals("")){
			System.out.println("Staff ID cannot be empty, ID must be 6 characters in length, in isValidStaffID() in pePersonnelFunctions!");
			return false;
		} else if(ID.length() != 6){
			System.out.println("'"+ ID +"' is an Invalid Staff ID, ID must be 6 characters in length, in isValidStaffID() in pePersonnelFunctions!");
			return false;
		}
		for(int i = 0; i < ID.length(); i++){
			if(!Character.isDigit(ID.charAt(i)) && !Character.isLetter(ID.charAt(i))){
				//any character that is neither a digit nor a letter makes it an invalid Staff ID
				System.out.println("'"+ ID +"' is an Invalid Staff ID, in isValidStaffID() in pePersonnelFunctions!");
				return false;
			}
		}
		return true;
	}
	/**
	 * Three outcomes: a valid and unused sid is returned as given, a valid but taken sid is
	 * replaced by generateNextStaffID, and an invalid sid yields "". The replacement is not
	 * checked again before it is returned.
	 */
	public String checkNewStaffID(String sid, String SSN, String message, String title, Statement coStmt, String distS){
		distS=(distS == null? "" : distS.trim());
		if(isValidStaffID(sid)){
			if(!checkUniqueStaffID(sid, coStmt, distS))
				sid = generateNextStaffID(coStmt, distS);
			return sid;
		}
		return "";
	}		
	/**
	 * Returns a freshly generated ID if it has the six-character letter-or-digit form, otherwise
	 * "".
	 */
	public String generateNewStaffID(String SSN, String message, String title, Statement coStmt, String distS){
		distS=(distS == null? "" : distS.trim());
		String sid = generateNextStaffID(coStmt, distS);
		if(isValidStaffID(sid)){
			if(!checkUniqueSSN(SSN, coStmt, distS)){}
			return sid;
		}
		return "";
	}	
	/**
	 * Finds the highest pesid starting with the last digit of the current year, adds one and
	 * zero-pads it to six digits. For example, in 2024 the prefix is "4", so a highest value of
	 * "412345" yields "412346". When no row matches, or the increment overflows to seven digits,
	 * the value falls back to "100000". Any value ending in five zeros is then reseeded to
	 * prefix+"10000" and probed upward until free.
	 */
	public String generateNextStaffID(Statement coStmt, String distS){
		distS=(distS == null? "" : distS.trim());
		String nextSID = "";
		//set up SQL string to grab the last sid starting with the last digit of the current year
		GregorianCalendar dateToday = new GregorianCalendar(); 
		// substring(3) of a four-digit year keeps its last digit, for example "2024" gives "4".
		String year = String.valueOf(dateToday.get(Calendar.YEAR)).substring(3);
		String sql = "select pesid from personalinfo where substring(pesid,1,1) = '"+ year + "' order by pesid desc limit 1";
		//create ResultSet
		ResultSet rs = null;
		//set up central office connection
		try {
			// Any statement passed in is replaced here by a new one from dlink. The
			// createCOStatement call below is a second attempt used only if this one left coStmt
			// null.
			coStmt = dlink.createStatement();
			System.out.println("Central Office Statement established, in createCOStatement() in pePersonnelFunctions!");
		} catch (Exception ex) {
			System.out.println("An error occurred while creating Central Office Statement, in createCOStatement() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		if(coStmt == null)
			coStmt = createCOStatement();
		if(coStmt == null)
			return nextSID;
		try{
			// The highest-ID lookup runs through dlink, while the probing loop further down runs
			// on coStmt.
			rs = dlink.executeQuery(sql, true);
			System.out.println("SSSQQQLLL = "+ sql);
		}catch(Exception e){
			System.out.println("An error occurred while executing sql query to check for existing Staff ID in the database, in generateNextStaffID(Statement) in pePersonnelFunctions: "+sql);
			e.printStackTrace();
		}
		try{
			if(rs.first()){
				System.out.println("problem=  "+rs.getString("pesid"));
				//grab last sid and increment +1 to make sid unique
				nextSID = String.format("%06d", Integer.parseInt(rs.getString("pesid").trim()) + 1);
				System.out.println("the first available sid is "+nextSID);
			} 
			else{ 
				nextSID = "";
			}
		} catch(Exception ex) {
			System.out.println("An error occurred while checking ResultSet rs, in generateNextStaffID(Statement) in pePersonnelFunctions, SQL Query: "+ sql);
			ex.printStackTrace(); 
		}
		try{
			rs.close();
		} 
		catch(Exception e){
			System.out.println("An error occurred while closing ResultSet rs, in generateNextStaffID(Statement) in pePersonnelFunctions!");
		}
		if(nextSID == null) nextSID = "";
		nextSID = nextSID.trim();
		//if there is nothing in the table yet, let first sid = 100000
		if(nextSID.equals("")) nextSID = "100000";
		//if nextSID is too big, reset to default 100000
		if(nextSID.length() > 6) nextSID = "100000";
		//if nextSID's last 5 characters = 00000 then start sids over for the current year.
		if(nextSID.substring(1).equals("00000")){
			nextSID = year + "10000";
			// parseInt drops a leading zero (a year ending in 0 gives "010000" → 10000), so %06d
			// in the probe and the result restores it to six digits.
			int intSid = Integer.parseInt(nextSID);
			boolean found = false;
			// The loop ends on the first unused ID or on any exception, and an exception leaves
			// nextSID empty so the caller receives "".
			while(!found){
				sql = "select pesid from personalinfo where pesid = '" + String.format("%06d", intSid) + "' ";
				try{ 
					rs = coStmt.executeQuery(sql);
				}catch(Exception e){
					System.out.println("An error occurred while executing sql query to check for existing Staff ID in the database, in generateNextStaffID(Statement) in pePersonnelFunctions: "+sql);
					e.printStackTrace();
					found = true;
					nextSID = "";
				}
				try{
					if(rs.first()) intSid++;
					else{ 
						found = true;
						nextSID = String.format("%06d", intSid);
					}
				} catch(Exception ex) {
					System.out.println("An error occurred while checking ResultSet rs, in generateNextStaffID(Statement) in pePersonnelFunctions, SQL Query: "+ sql);
					ex.printStackTrace(); 
					found = true;
					nextSID = "";
				}
				try{
					rs.close();
				} 
				catch(Exception e){
					System.out.println("An error occurred while closing ResultSet rs, in generateNextStaffID(Statement) in pePersonnelFunctions!");
					found = true;
					nextSID = "";
				}
			}
		}
		return nextSID;
	}	
	/**
	 * Compares the certificate type and number passed in with those stored on the personalinfo row
	 * for district and SSN. No row, or an exact match after trimming, returns true. A difference
	 * hands the stored values to saveCurrentCertificate and returns its result. Any exception
	 * returns false. The statement argument is replaced by a new one from dlink.
	 */
	public boolean checkCurrentCertificate(Statement coStmt, String pepCertType, String pepCertNo, String ssn, String distS){
		distS=(distS == null? "" : distS.trim());
		//set up central office connection
		try {
			coStmt = dlink.createStatement();
			System.out.println("Central Office Statement established, in createCOStatement() in pePersonnelFunctions!");
		} catch (Exception ex) {
			System.out.println("An error occurred while creating Central Office Statement, in createCOStatement() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		if(coStmt == null){
			coStmt = createCOStatement();
			if(coStmt == null){
				System.out.println("Central Office Connection was not established, please check your Central Office Sponsor Site Settings, in checkCurrentCertificate() in pePersonnelFunctions!");
				return false;
			}
		}
		pepCertType = (pepCertType== null ? "" : pepCertType.trim());
		pepCertNo = (pepCertNo== null ? "" : pepCertNo.trim());
		boolean checkOK = false;
		PreparedStatement getHRCertInfoPS = null;
		ResultSet rs = null;
		String SQL = "select recnum, pefirstname, pemiddlename, pelastname, pegensuffix, pesid, pecerttype, pecertno, pecertsuffix, pecertexcept, pecertarea, pecertissue, pecertvalid from personalinfo where pedistrict=? and pessn = ?";
		try{
			getHRCertInfoPS = dlink.prepareStatement(SQL, true);
			getHRCertInfoPS.setString(1, distS);
			getHRCertInfoPS.setString(2, ssn);
			rs = getHRCertInfoPS.executeQuery();
			if(rs.first()){
				String hrCertType=getValue(rs, "peCertType");
				String hrCertNo=getValue(rs, "peCertNo");
				// getValue trims and maps a SQL NULL to "", so an empty argument matches a NULL
				// column.
				if(pepCertType.equals(hrCertType) && pepCertNo.equals(hrCertNo))
					checkOK = true;
				else
					checkOK = saveCurrentCertificate(coStmt, hrCertType, hrCertNo, ssn, rs, distS);
			}
			else{
				checkOK = true;
			}
		}
		catch(Exception ex){
			checkOK = false;
			System.out.println("An error occurred while checking Certificate Type and Number, in checkCurrentCertificate() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		//now close ResultSet and PreparedStatement
		closeResultSet(rs);
		closePreparedStatement(getHRCertInfoPS);
		return checkOK;
	}		
	/**
	 * When either the old type or the old number is non-empty, copies the current row's
	 * certificate columns into peCertHis unless checkCertificateHistory already finds an identical
	 * entry. It then always clears area, issue date and valid date on personalinfo for district
	 * and SSN, but not type or number. Returns false only if no statement can be made or archiving
	 * throws. A failure while clearing is logged and still returns true.
	 */
	private boolean saveCurrentCertificate(Statement coStmt, String certType, String certNo, String ssn, ResultSet rs, String distS){
		distS=(distS == null? "" : distS.trim());
		//set up central office connection
		try {
			coStmt = dlink.createStatement();
			System.out.println("Central Office Statement established, in createCOStatement() in pePersonnelFunctions!");
		} catch (Exception ex) {
			System.out.println("An error occurred while creating Central Office Statement, in createCOStatement() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		if(coStmt == null){
			coStmt = createCOStatement();
			if(coStmt == null){
				System.out.println("Central Office Connection was not established, please check your Central Office Sponsor Site Settings, in saveCurrentCertificate() in pePersonnelFunctions!");
				return false;
			}
		}
		if(!certType.equals("") || !certNo.equals("")){
			try{
				String certSuffix=getValue(rs, "peCertSuffix");
				String certExcept=getValue(rs, "peCertExcept");
				String certArea=getValue(rs, "peCertArea");
				String certIssue=getValue(rs, "peCertIssue");
				// Both string and Date forms are read. The strings decide which filters the
				// duplicate check applies, and the Date values are what gets inserted.
				Date certIssueD=rs.getDate("peCertIssue");
				String certValid=getValue(rs, "peCertValid");
				Date certValidD=rs.getDate("peCertValid");
				String ref=getValue(rs, "recnum");
				if(!checkCertificateHistory(coStmt, ref, certType, certNo, certSuffix, certExcept, certArea, certIssue, certValid)){
					String SQL="insert into peCertHis (ref, certType, certNo, certSuffix, certExcept, certArea, issueDate, validDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
					PreparedStatement updateCertHisPS = dlink.prepareStatement(SQL, true);
					// ref is the recnum text parsed as an int. A non-numeric recnum throws before
					// the insert and makes the method return false.
					updateCertHisPS.setInt(1, Integer.parseInt(ref));
					updateCertHisPS.setString(2, certType.equals("")? "" : certType);
					updateCertHisPS.setString(3, certNo.equals("")? "" : certNo);
					updateCertHisPS.setString(4, certSuffix.equals("")? "" : certSuffix);
					updateCertHisPS.setString(5, certExcept.equals("")? "" : certExcept);
					updateCertHisPS.setString(6, certArea.equals("")? "" : certArea);
					updateCertHisPS.setDate(7, certIssueD);
					updateCertHisPS.setDate(8, certValidD);
					updateCertHisPS.executeUpdate();
					closePreparedStatement(updateCertHisPS);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		try{
			// Runs even when nothing was archived because both old type and number were empty.
			PreparedStatement resetCertPS = dlink.prepareStatement("update personalinfo set peCertArea = null, peCertIssue = null, peCertValid = null where pedistrict=? and pessn = ?", true);
			resetCertPS.setString(1, distS);
			resetCertPS.setString(2, ssn);
			resetCertPS.executeUpdate();
			closePreparedStatement(resetCertPS);
		} catch(Exception ex) {
			System.out.println("An error occurred while resetting Certificate Area, Issue Date and Valid Date's to null, in saveCurrentCertificate() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return true;
	}
	/**
	 * Returns true when peCertHis already holds a row with this ref and every non-empty field
	 * equal. An empty field adds no filter, so it matches any stored value. If all fields are
	 * empty no query runs and false is returned.
	 */
	private boolean checkCertificateHistory(Statement coStmt, String ref, String certType, String certNo, String certSuffix, String certExcept, String certArea, String certIssue, String certValid){
		//set up central office connection
		try {
			coStmt = dlink.createStatement();
			System.out.println("Central Office Statement established, in createCOStatement() in pePersonnelFunctions!");
		} catch (Exception ex) {
			System.out.println("An error occurred while creating Central Office Statement, in createCOStatement() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		if(coStmt == null){
			coStmt = createCOStatement();
			if(coStmt == null){
				System.out.println("Central Office Connection was not established, please check your Central Office Sponsor Site Settings, in checkCertificateHistory() in pePersonnelFunctions!");
				return false;
			}
		}
		boolean recordFound=false;
		String sql = "select recnum from pecerthis where ref = ? ";
		//set up remaining queries if not empty string
		String queryPieces="";
		if(!certType.equals(""))
			queryPieces+=" and certType = ? ";
		if(!certNo.equals(""))
			queryPieces+=" and certNo = ? ";
		if(!certSuffix.equals(""))
			queryPieces+=" and certSuffix = ? ";
		if(!certExcept.equals(""))
			queryPieces+=" and certExcept = ? ";
		if(!certArea.equals(""))
			queryPieces+=" and certArea = ? ";
		if(!certIssue.equals(""))
			queryPieces+=" and issueDate = ? ";
		if(!certValid.equals(""))
			queryPieces+=" and validDate = ? ";
		// Parameters below must be bound in the same order as the clauses were appended. For
		// example, with only certType "A" set, the SQL ends "ref = ?  and certType = ? " and the
		// bindings are ref then "A".
		if(!queryPieces.equals("")){
			sql += queryPieces;
			ResultSet rs = null;
			PreparedStatement historyPS = null;
			try{
				historyPS = dlink.prepareStatement(sql, true);
				int index = 1;
				// Types.OTHER sends ref and the date strings without a fixed SQL type, leaving the
				// conversion to the driver and server.
				historyPS.setObject(index++, ref, Types.OTHER);
				if(!certType.equals(""))
					historyPS.setString(index++, certType);
				if(!certNo.equals(""))
					historyPS.setString(index++, certNo);
				if(!certSuffix.equals(""))
					historyPS.setString(index++, certSuffix);
				if(!certExcept.equals(""))
					historyPS.setString(index++, certExcept);
				if(!certArea.equals(""))
					historyPS.setString(index++, certArea);
				if(!certIssue.equals(""))
					historyPS.setObject(index++, certIssue, Types.OTHER);
				if(!certValid.equals(""))
					historyPS.setObject(index++, certValid, Types.OTHER);
				rs = historyPS.executeQuery();
				if(rs.first())
					recordFound=true;
			} catch(Exception ex) {
				System.out.println("An error occurred while checking to see if Certificate is already saved in the Certificate History Table, in checkCertificateHistory() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
			closeResultSet(rs); //just to make sure ResultSet is Closed since it was used in this function
			closePreparedStatement(historyPS);
		}
		return recordFound;
	}
	/**
	 * Joins two trimmed strings with ", " and skips empty ones: ("a","b") → "a, b", ("","b") →
	 * "b", ("a","") → "a".
	 */
	public static String appendStrings(String s1, String s2){
		s1 = (s1 == null? "" : s1.trim());
		s2 = (s2 == null? "" : s2.trim());
		if(s1.equals("")) return s2;
		if(!s2.equals("")) return s1 +", "+ s2;
		return s1;
	}
	/**
	 * Returns the text before the first space, for example "123 Teacher" → "123". A string with no
	 * space is returned whole after trimming.
	 */
	public static String getCode(String s){
		s=(s == null? "" : s.trim());
		if(s.equals("") || s.indexOf(" ") <=0)
			return s;
		try{
			return s.substring(0, s.indexOf(" ")).trim();
		} catch(Exception ex) {
			System.out.println("An error occurred while retrieving the code for the selected item '"+ s +"', in getCode(String) in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return s;
	}
	/**
	 * Returns the text before the first hyphen, for example "AB-Desc" → "AB". A string with no
	 * hyphen, or with one only at index 0, is returned whole.
	 */
	public static String getDOECode(String s){
		s=(s == null? "" : s.trim());
		if(s.equals("") || s.indexOf("-") <=0)
			return s;
		try{
			return s.substring(0, s.indexOf("-")).trim();
		} catch(Exception ex) {
			System.out.println("An error occurred while retrieving the code for the selected item '"+ s +"', in getCode(String) in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return s;
	}
	/**
	 * Returns what follows the first space, for example "123 Teacher Aide" → "Teacher Aide". With
	 * no space the whole string is returned rather than "".
	 */
	public static String getCodeDescription(String s){
		s=(s == null? "" : s.trim());
		if(s.equals("") || s.indexOf(" ") <=0)
			return s;
		try{
			return s.substring(s.indexOf(" ")).trim();
		} catch(Exception ex) {
			System.out.println("An error occurred while retrieving the code description for the selected item '"+ s +"', in getCodeDescription(String) in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return s;
	}
	/**
	 * Loads the manual section again on every call and returns the first entry that begins with s.
	 */
	public static String getCodeItemFromJComboBox(String s, String manualSection){
		s=(s == null? "" : s.trim());
		if(!s.equals("")){
			return getCodeItemFromVector(s, createManualSectionVector(manualSection));
		}
		else{
			return "";
		}
	}
	public static String getCodeItemFromJComboBox(String s, Vector sectionVector){
		s=(s == null? "" : s.trim());
		if(!s.equals("")){
			return getCodeItemFromVector(s, sectionVector);
		}
		else{
			return "";
		}
	}
	/**
	 * Matches the prefix case-insensitively and returns the first hit in vector order. For example
	 * "12" against ["123 A","12 B"] returns "123 A", so short codes can resolve to a longer code
	 * listed earlier.
	 */
	public static String getCodeItemFromVector(String s, Vector jcmbbxTemp){
		s=(s == null? "" : s.trim());
		if(!s.equals("") && jcmbbxTemp != null){
			//go through jcmbbxTemp vector to find item
			for(int i = 0; i < jcmbbxTemp.size(); i++){
				String temp = jcmbbxTemp.elementAt(i).toString().trim();
				if(temp.toUpperCase().startsWith(s.toUpperCase()))
					return temp;
			}
		}
		return "";
	}
	/**
	 * Compares against the description part of each entry, for example "teach" finds "123
	 * Teacher". For an entry with no space the whole entry is compared.
	 */
	public static String getCodeItemFromDescription(String s, String manualSection){
		s=(s == null? "" : s.trim());
		if(!s.equals("")){
			Vector temp = createManualSectionVector(manualSection);
			for(int i = 0; i < temp.size(); i++){
				String str = temp.elementAt(i).toString().trim();
				if(getCodeDescription(str).toUpperCase().startsWith(s.toUpperCase())){
					return str;
				}
			}
		}
		return "";
	}
	/**
	 * Same as the overload above, but searches a vector the caller already holds. sectionVector
	 * must not be null when s is non-empty.
	 */
	public static String getCodeItemFromDescription(String s, Vector sectionVector){
		s=(s == null? "" : s.trim());
		if(!s.equals("")){
			for(int i = 0; i < sectionVector.size(); i++){
				String stemp = sectionVector.elementAt(i).toString().trim();
				if(getCodeDescription(stemp).toUpperCase().startsWith(s.toUpperCase())){
					return stemp;
				}
			}
		}
		return "";
	}
	/**
	 * Finds the first manual entry whose text starts with code, case-insensitively, and returns
	 * the part after its first space. An entry without a space is returned whole, and no match
	 * gives "". Because this is a prefix match, code "1" can pick up "123 X".
	 */
	public static String getCodeDescriptionFromVector(String code, String manualSection){
		code=(code == null? "" : code.trim());
		if(!code.equals("")){
			Vector v = createManualSectionVector(manualSection);
			for(int i = 0; i < v.size(); i++){
				String temp = (v.get(i).toString()) == null? "" : v.get(i).toString().trim();
				if(temp.toUpperCase().startsWith(code.toUpperCase())){
					if(temp.indexOf(" ") >0){
						try{
							return temp.substring(temp.indexOf(" ")).trim();
						} catch(Exception ex) {
							System.out.println("An error occurred while retrieving the code description for the selected item '"+ code +"', in getCodeDescriptionFromVector(String, String) in pePersonnelFunctions!");
							ex.printStackTrace();
						}
						return temp;
					}
					return temp;
				}
			}
		}
		return "";
	}
	/**
	 * Same lookup as getCodeDescriptionFromVector, but over a vector the caller supplies, so v
	 * must be non-null when code is non-empty.
	 */
	public static String getCodeDescriptionFromExistingVector(String code, Vector v){
		code=(code == null? "" : code.trim());
		if(!code.equals("")){
			for(int i = 0; i < v.size(); i++){
				String temp = (v.get(i).toString()) == null? "" : v.get(i).toString().trim();
				if(temp.toUpperCase().startsWith(code.toUpperCase())){
					if(temp.indexOf(" ") >0){
						try{
							return temp.substring(temp.indexOf(" ")).trim();
						} catch(Exception ex) {
							System.out.println("An error occurred while retrieving the code description for the selected item '"+ code +"', in getCodeDescriptionFromExistingVector(String, Vector) in pePersonnelFunctions!");
							ex.printStackTrace();
						}
						return temp;
					}
					return temp;
				}
			}
		}
		return "";
	}
	/**
	 * Creates a new manReader on every call and returns whatever its getVector gives for the
	 * section.
	 */
	public static Vector createManualSectionVector(String manualSection){
		manReader loader = new manReader();
		return loader.getVector(manualSection);
	}
	/**
	 * Appends the separator after every entry, including the last: ["a","b"] with "|" gives
	 * "a|b|". A null separator concatenates the entries directly.
	 */
	public static String createManualSectionString(String manualSection, String separator){
		separator=(separator == null? "" : separator);
		manReader loader=new manReader();
		StringBuffer myValue = new StringBuffer("");
		Vector tempV=loader.getVector(manualSection);
		if(tempV!=null){
			for(int i = 0; i < tempV.size(); i++){
				myValue.append(tempV.elementAt(i).toString() + separator);
			}
		}
		return myValue.toString();
	}
	/**
	 * Reads pehqarea1 through pehqarea14 (the loop stops before 15) and joins the non-empty values
	 * with ", ". A missing column logs an error and is treated as empty.
	 */
	public static String getHQAreas(ResultSet rs){
		String hqAreas = "";
		for(int i = 1; i < 15 ; i++){
			if(!getValue(rs, "pehqarea"+ i).equals(""))
			{
				if(hqAreas.equals("")){
					hqAreas =getValue(rs, "pehqarea"+ i);
				}
				else{
					hqAreas +=", "+ getValue(rs, "pehqarea"+ i);				
				}
			}
		}		
		return hqAreas;
	}
	/**
	 * Pairs each non-empty pehqareaN with pehqhowN as "(area how)", for example "(A X), (B Y)". An
	 * empty area skips its how value even if that value is set.
	 */
	public static String getHQAreasAndMethods(ResultSet rs){
		String hqAreas = "";
		for(int i = 1; i < 15 ; i++){
			if(!getValue(rs, "pehqarea"+ i).equals("")){
				if(hqAreas.equals("")){
					hqAreas = "(" + getValue(rs, "pehqarea"+ i) + " " + getValue(rs, "pehqhow" + i) +")";
				}
				else{
					hqAreas += ", ("+ getValue(rs, "pehqarea"+ i) + " "+ getValue(rs, "pehqhow" + i) +")";				
				}
			}
		}
		return hqAreas;
	}
	/**
	 * Returns null when the column is NULL or cannot be read.
	 */
	public static java.util.Date getDate(ResultSet rs, String fieldname){
		java.util.Date temp =  null;
		try{
			temp = rs.getDate(fieldname);
		} catch(Exception ex) {
			System.out.println("An error occurred while retrieving Date for '"+ fieldname +"', in getDate(ResultSet, String) in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return temp;
	}
	/**
	 * Maps a stored code to its full combo-box entry by prefix. Returns "" when the column is
	 * empty or no entry matches.
	 */
	public static String getValue(ResultSet rs, String fieldname, Vector Box){
		String temp = getValue(rs, fieldname);
		if(temp.equals("")) return "";
		return getCodeItemFromJComboBox(temp, Box);
	}
	/**
	 * Trims the value and maps null or a read error to "", so callers can use equals("") without a
	 * null check.
	 */
	public static String getValue(ResultSet rs, String fieldname){
		String temp = "";
		try{
			temp = rs.getString(fieldname);
		} catch(Exception ex) {
			System.out.println("An error occurred while retrieving value for '"+ fieldname +"', in getValue(ResultSet, String) in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return temp== null? "" : temp.trim();
	}
	/**
	 * On failure it tries to log the column's name from the metadata before logging the error
	 * itself, and returns "".
	 */
	public static String getValue(ResultSet rs, int i){
		String temp = "";
		try{
			temp = rs.getString(i);
		} catch(Exception ex) {
			try{
				System.out.println("An error occurred while getting value for column name: "+ rs.getMetaData().getColumnName(i) +", in getValue(ResultSet, int) in pePersonnelFunctions!");
			} catch(Exception exp){
				System.out.println("Unable to get column name, in getValue(ResultSet, int) in pePersonnelFunctions: "+ exp);
			}
			System.out.println("An error occurred while getting value, in getValue(ResultSet, int) in pePersonnelFunctions: "+ ex);
		}
		return temp== null? "" : temp.trim();
	}	
	/**
	 * Each pass cuts one character at the match position, and the loop repeats while the pattern
	 * still occurs. The shown callers pass the single characters "-" and "/", for example
	 * "03-15-2024" → "03152024".
	 */
	public static String removeAllUnwantedCharacters(String temp, String unwantedCharacter){
		temp=(temp == null? "" : temp.trim());
		if(!temp.equals("")){
			while(temp.indexOf(unwantedCharacter) != -1){
				try{
					temp = temp.substring(0, temp.indexOf(unwantedCharacter)) + temp.substring(temp.indexOf(unwantedCharacter) + 1);
				} catch(Exception ex) {
					System.out.println("An error occurred while removing all unwanted '"+ unwantedCharacter +"' in the string '"+ temp +"', in removeAllUnwantedCharacters(String, String) in pePersonnelFunctions!");
					ex.printStackTrace();
				}
			}
			return temp.trim();
		}
		return temp;
	}
	/**
	 * Replaces one character at each match position with the replacement, for example "03/15/2024"
	 * with "/" and "-" gives "03-15-2024". A null input gives "".
	 */
	public static String replaceAllUnwantedCharacters(String temp, String unwantedCharacter, String replacementCharacter){
		temp=(temp == null? "" : temp.trim());
		if(!temp.equals("")){
			while(temp.indexOf(unwantedCharacter) != -1){
				try{
					temp = temp.substring(0, temp.indexOf(unwantedCharacter)) + replacementCharacter + temp.substring(temp.indexOf(unwantedCharacter) + 1);
				} catch(Exception ex) {
					System.out.println("An error occurred while replacing all unwanted '"+ unwantedCharacter +"' in the string '"+ temp +"', in replaceAllUnwantedCharacters(String, String, String) in pePersonnelFunctions!");
					ex.printStackTrace();
				}
			}
			return temp.trim();
		}
		return temp;
	}
	/**
	 * An invalid pattern makes SimpleDateFormat throw, and "" is returned instead.
	 */
	public static String getCurrentDateFromComputer(String format){
		String myDate;
		try{
			myDate = new String(new SimpleDateFormat(format).format(new java.util.Date()));
		} catch(Exception ex){
			myDate="";
			System.out.println("An error occurred while Formatting Date to be in '"+ format +"' format, in getCurrentDateFromComputer() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return myDate;
	}
	/**
	 * Same as getCurrentDateFromComputer, but takes the instant from a new GregorianCalendar.
	 */
	public static String getCurrentDate(String format){
		String myDate;
		try{
			myDate = new String(new SimpleDateFormat(format).format(new GregorianCalendar().getTime()));
		} catch(Exception ex){
			myDate="";
			System.out.println("An error occurred while Formatting Date to be in '"+ format +"' format, in getCurrentDate() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return myDate;
	}
	/**
	 * Month and day are zero-padded, but Calendar.HOUR runs 0–11 with no AM/PM and the time fields
	 * are not padded. For example 3:05:07 pm on 4 March 2024 gives "03/04/2024  3:5:7", with two
	 * spaces between date and time.
	 */
	public static String getCurrentDateAndTime(){
		GregorianCalendar dateToday = new GregorianCalendar();
		String curTime = String.valueOf(dateToday.get(Calendar.HOUR));
		curTime += ":" + String.valueOf(dateToday.get(Calendar.MINUTE));
		curTime += ":" + String.valueOf(dateToday.get(Calendar.SECOND));
		String dateYear = String.valueOf(dateToday.get(Calendar.YEAR));
		String dateMonth = String.valueOf(dateToday.get(Calendar.MONTH) + 1);
		if(dateMonth.length() < 2)
			dateMonth = "0" + dateMonth;
		String dateDay = String.valueOf(dateToday.get(Calendar.DATE));
		if(dateDay.length() < 2){
			dateDay = "0" + dateDay;
		}		
		return dateMonth + "/" + dateDay + "/" + dateYear + "  " + curTime;
	}
	/**
	 * Returns null for blank input or when parsing fails. SimpleDateFormat is lenient by default,
	 * so out-of-range fields roll over instead of failing.
	 */
	public static java.util.Date getDateFromTextField(String date, String format, String errorMessage){
		java.util.Date myDate=null;
		date = formatDate(date);
		if(date!=null)
		{
			try{
				myDate = new SimpleDateFormat(format).parse(date);
			} catch(Exception ex) {
				System.out.println("An error occurred while parsing Date: '"+ date +"' to be in '"+ format +"' Format, in getDateFromTextField() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
		return myDate;
	}
	/**
	 * Only trims the value and turns a blank one into null, which getDateFromTextField uses as its
	 * skip signal.
	 */
	public static String formatDate(String date){
		date=(date == null? "" : date.trim());
		if(date.equals("")) return null;
		return date;
	}
	/**
	 * A null date gives "", and so does a pattern SimpleDateFormat rejects.
	 */
	public static String formatDateToString(java.util.Date date, String format, String errorMessage){
		String myDate="";
		if(date!=null)
		{
			try{
				myDate = new SimpleDateFormat(format).format(date);
			} catch(Exception ex) {
				System.out.println("An error occurred while formatting Date: '"+ date +"' to be in '"+ format +"' Format, in formatDateToString() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
		return myDate;
	}
	/**
	 * January to June belong to the previous year's fiscal year: March 2024 → "2023" and July 2024
	 * → "2024".
	 */
	public static String getCurrentFiscalYear(){
		GregorianCalendar dateToday = new GregorianCalendar();
		int month = dateToday.get(Calendar.MONTH) + 1;
		int year = dateToday.get(Calendar.YEAR);
		if(month < 7){
			//use year - 1
			return Integer.toString(year - 1);
		}
		else{
			return Integer.toString(year);
		}
	}
	/**
	 * Joins the first two digits of the calendar year with the first two characters of
	 * getCurrentSchoolYear. For example, in 2024 with a school year starting "24" the result is
	 * "2024". A school year shorter than two characters throws, and "" is returned.
	 */
	public static String getCurrentYear(Connection con){
		GregorianCalendar dateToday = new GregorianCalendar();
		String year = String.valueOf(dateToday.get(Calendar.YEAR));
		try{
			return year.substring(0, 2) + getCurrentSchoolYear(con).substring(0, 2);
		} catch(Exception ex) {
			System.out.println("An error occurred while performing substring on year '"+ year +"' or current school year '"+ getCurrentSchoolYear(con) +"', in getCurrentYear() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * Reads the first two characters as a two-digit year, mapping values below 50 to the 2000s and
	 * the rest to the 1900s. "2425" → "2024", "05xx" → "2005", "9900" → "1999". Non-numeric or
	 * too-short input falls to 0 and gives "2000". "" and "ALL" pass through unchanged.
	 */
	public static String formatYear(String year){
		year=(year == null? "" : year.trim());
		if(year.equals("") || year.equals("ALL")) return year;
		int year2=0;
		String value="";
		try{
			year2=parseInteger(year.substring(0, 2));
		} catch(Exception ex) {
			System.out.println("An error occurred while performing substring on year: '"+ year +"', in formatYear(String) in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		if(year2 == -1) year2 = 0;
		if(year2 < 50){
			if(year2 < 10){
				value = "200" + year2;
			}
			else{
				value = "20" + year2;
			}
		}
		else{
			value = "19" + year2;
		}
		return value;
	}
	/**
	 * Delegates to getCurrYear, which reads the value from the connection.
	 */
	public static String getCurrentSchoolYear(Connection con){
		return new getCurrYear(con).getDate();
	}
	/**
	 * August to December start a new school year: November 2024 → "2425", while July 2024 →
	 * "2324". Unlike getCurrentFiscalYear, July here still counts as the earlier year.
	 */
	public String getCurrentSchoolYearFromComputer(){
		String session = "", myDate="";
		try{
			myDate = new String(new SimpleDateFormat("MM/yyyy").format(new java.util.Date()));
		} catch(Exception ex){
			myDate="";
			System.out.println("An error occurred while Formatting Date to be in 'MM/yyyy' format, in getCurrentSchoolYearFromComputer() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		if(!myDate.equals("")){
			String year = "", month = "";
			try{
				year = myDate.substring(myDate.indexOf("/") + 1, myDate.length());
			}
			catch(Exception ex){
				System.out.println("An error occurred while performing Year substring on date: '"+ myDate +"', in getCurrentSchoolYearFromComputer() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
			try{
				month = myDate.substring(0, myDate.indexOf("/"));
			}
			catch(Exception ex){
				System.out.println("An error occurred while performing Month substring on date: '"+ myDate +"', in getCurrentSchoolYearFromComputer() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
			//check to see if your month is after "July" to get correct school year
			int currentMonth = parseInteger(month);
			int currentYear = parseInteger(year);
			try{
				if(currentMonth != -1){
					if(currentMonth > 7){
						if(currentYear != -1)
							session = year.substring(2, 4) + String.valueOf(currentYear + 1).substring(2, 4);
					}
					else{ // (currentMonth <= 7)
						if(currentYear != -1)
							session = String.valueOf(currentYear - 1).substring(2, 4) + year.substring(2, 4);
					}
				}
			}
			catch(Exception ex){
				System.out.println("An error occurred while performing Session substring on year: '"+ year +"', in getCurrentSchoolYearFromComputer() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
		return session;
	}
	/**
	 * Turns a four-digit start year into a two-by-two session code: "2024" → "24" + 25 → "2425".
	 * An end year below 10 gets a literal 0 inserted, so "2008" → "08" + 0 + 9 → "0809". Inputs of
	 * two characters or fewer give "", and "ALL" passes through.
	 */
	public static String formatSchoolYear(String year){
		year=(year == null? "" : year.trim());
		if(year.equals("")) return "";
		if(year.equals("ALL")) return year;
		if(year.length() > 2){
			try{
				int endYear = Integer.parseInt(year.substring(2)) + 1;
				if(endYear < 10){
					return year.substring(2) + 0 + endYear;
				}
				else{
					return year.substring(2) + endYear;
				}
			} 
			catch(NumberFormatException nfe){				
				System.out.println("An error occurred while formatting year: '"+ year +"', in formatSchoolYear(String) in pePersonnelFunctions!");
				nfe.printStackTrace();
			}
			catch(Exception ex){
				System.out.println("An error occurred while performing substring on year: '"+ year +"', in formatSchoolYear(String) in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
		return "";
	}
	/**
	 * Returns null when dlink cannot make a statement, and callers use that null as their "no
	 * central office connection" signal.
	 */
	public Statement createCOStatement()
	{
		Statement coStmt=null;
		try {
			coStmt = dlink.createStatement();
			System.out.println("Central Office Statement established, in createCOStatement() in pePersonnelFunctions!");
		} catch ( Exception ex ) {
			System.out.println("An error occurred while creating Central Office Statement, in createCOStatement() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return coStmt;
	}
	public Connection createCOConnection(){
		return dlink.getConnection();
	}	
	private static Connection determineConnection(String Year, Connection CoCon, Connection Con) {
		// Static, so a local PCLDataLink is built from CoCon rather than using the instance field.
		PCLDataLink dlink=new PCLDataLink(CoCon);
		Connection connect = Con;
		if(dlink == null) 
			return null;
		Statement stmt=null;
		try{
			stmt = dlink.createStatement();
			System.out.println("Local Statement established, in determineConnection() in pePersonnelFunctions!");
		}catch(Exception ex){
			System.out.println("An error occurred while creating Local Statement established, in determineConnection() in pePersonnelFunctions!");
			ex.printStackTrace();
			return null;
		}
		if(stmt == null)
			return null;
		//first get IP Address of the school server
		String school = "", schoolIP = "";
		try{
			schoolIP = connect.getMetaData().getURL();
			System.out.println("In determineConnection() in pePersonnelFunctions, School Connection URL: "+ schoolIP);
		} catch(Exception ex) {
			System.out.println("An error occurred while retrieving the IP Address of the Local Connection, in createCOConnection()!");
			ex.printStackTrace();
		}
		schoolIP=(schoolIP == null? "" : schoolIP.trim());
		if(schoolIP.equals("")){
			//ERROR can't find School IP Address
			return null;
		}
		//URL is as follows jdbc:postgresql://127.0.0.1:5432/database
		//only interested in getting IP Address no port number, etc...
		if(!schoolIP.toUpperCase().startsWith("JDBC:POSTGRESQL://")){
			//ERROR IP Address does not start with jdbc:postgresql://
			return null;
		}
		//strip off jdbc:postgresql://
		schoolIP=schoolIP.substring(18);
		if(schoolIP.indexOf("/") == -1){
			//ERROR IP Address does not have trailing '/' after the port number
			return null;
		}
		//cut everything from the trailing '/' on
		schoolIP=schoolIP.substring(0, schoolIP.indexOf("/"));
		System.out.println("Local Connection IP Address: '"+ schoolIP +"', in determineConnection() in pePersonnelFunctions!");
		// contains() rather than equals(), so any host:port text that includes this loopback
		// address is accepted.
		if(schoolIP.contains("127.0.0.1"))
		{
			System.out.println("Local Connection is the local computer, using local connection, in determineConnection() in pePersonnelFunctions!");
			return connect; //connect to local computer, no need to go any further.
		}
		//school is not connection to local computer
		//first, must get Central Office Connection IP Address
		ResultSet rs=null;
		String coIP = "", district="";
		String sql="";
		PreparedStatement sponsorPS=null;
		if(!Year.toUpperCase().equals("ALL")){
			sql = "select sppamsisite, spdistrict from sponsor where spyear = ? and spschool = '700'"; 
		} else {
			sql = "select sppamsisite, spdistrict from sponsor where spschool = '700'"; 
		}
		try{
			sponsorPS = dlink.prepareStatement(sql, true);
			if(!Year.toUpperCase().equals("ALL"))
				sponsorPS.setString(1, formatSchoolYear(Year));
			rs = sponsorPS.executeQuery();
			if(!rs.first()){
				closeResultSet(rs);
				closePreparedStatement(sponsorPS);
				return null;
			} else {
				// first() moved past the start, so the cursor is rewound to let next() visit the
				// first row. The loop stops at the first non-empty site, and district comes from
				// that same row.
				rs.beforeFirst();
				while(rs.next() && coIP.equals("")){
					coIP = rs.getString("sppamsisite");
					coIP = coIP == null? "" : coIP.trim();
					district = rs.getString("spdistrict");
					district = district == null? "" : district.trim();
				}
			}
		}
		catch(SQLException sqle){
			System.out.println("An error occurred while determining connection to use, in determine_connection() in pePersonnelFunctions!");
			sqle.printStackTrace();
			closePreparedStatement(sponsorPS);
			return null;
		}
		catch(Exception ex){
			System.out.println("An error occurred while determining connection to use, in determine_connection() in pePersonnelFunctions!");
			ex.printStackTrace();
			closePreparedStatement(sponsorPS);
			return null;
		}
		if(coIP.equals("")){
			//ERROR central office ip is still blank
			closeResultSet(rs);
			closePreparedStatement(sponsorPS);
			return null;
		}
		else{
			closeResultSet(rs);
			closePreparedStatement(sponsorPS);
		}
		
		if(!schoolIP.equals(coIP)){
			if(district.equals("101")){
				System.out.println("Connected to SSD, using local connection even though School IP address: '" + schoolIP + "' does not match the Central Office IP Addrress: '" + coIP +"' !");
				return connect;
			}
			System.out.println("School IP address: '" + schoolIP + "' does not match the Central Office IP Addrress: '" + coIP +"' !");
			return null; //does not match, no connection is returned
		}
		System.out.println("School IP address: '" + schoolIP + "' matches the Central Office IP Addrress: '" + coIP +"' !");
		return connect; //matches, use the school connection
	}
	/**
	 * Counts lines with readLine. A missing file logs and returns 0, and a later read error
	 * returns the count so far.
	 */
	public static int getNumberOfLinesInFile(String filePath){
		int rowCount = 0;
		try{
			FileReader fr = new FileReader(filePath);
			BufferedReader br=new BufferedReader(fr);
			while(br.readLine() != null){
				rowCount++;
			}
			fr.close();
			br.close();
		}
		catch(FileNotFoundException fnf ){
			System.out.println("An error occurred while retrieving File Size, File Was Not Found, in getNumberOfLinesInFile() in pePersonnelFunctions!");
			fnf.printStackTrace();
		}
		catch(Exception ex){
			System.out.println("An error occurred while retrieving File Size, in getNumberOfLinesInFile() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return rowCount;
	} 
	/**
	 * Joins the section's entries with newlines and trims the result, so an empty section gives
	 * "".
	 */
	public static String getText(String manualCode, manReader boxLoader){
		StringBuffer info = new StringBuffer("");
		Enumeration elements=boxLoader.getVector(manualCode).elements();
		while(elements.hasMoreElements()){
			info.append(elements.nextElement().toString() + "\n");
		}
		if(EmptyOrNull(info.toString()))
			return "";
		else
			return info.toString().trim();
	}
	/**
	 * School "ALL" limits the query to spschool '700'. Parameters are bound in order district,
	 * school unless "ALL", then year unless "ALL". The "ALL" tests are case-sensitive, and
	 * District, School and Year must be non-null. A SQL NULL spname makes getString return null,
	 * the equals call throws, and the catch leaves "".
	 */
	public String getSchoolName(String District, String School, String Year, Statement coStmt){
		if(coStmt == null){
			try 
			{
				coStmt = dlink.createStatement();
			} catch (Exception e) { }
			if(coStmt == null){
				System.out.println("Central Office Connection was not established, please check your Central Office Sponsor Site Settings, in getSchoolName() in pePersonnelFunctions!");
				return "";
			}
		}
		ResultSet rs = null;
		String schoolName = "";
		String sql = "select spname from sponsor where spdistrict = ? ";
		if(School.equals("ALL")){
			if(!Year.equals("ALL"))
				sql+="and spschool = '700' and spyear = ?";
			else
				sql+="and spschool = '700'";
		} else if(!Year.equals("ALL")){
			sql+="and spschool = ? and spyear = ?";
		} else {
			sql+="and spschool = ?";
		}
		PreparedStatement schoolPS = null;
		try{
			schoolPS = dlink.prepareStatement(sql, true);
			int index = 1;
			schoolPS.setString(index++, District);
			if(!School.equals("ALL"))
				schoolPS.setString(index++, School);
			if(!Year.equals("ALL"))
				schoolPS.setString(index++, Year);
			rs = schoolPS.executeQuery();
			if(rs.first()){
				schoolName = rs.getString("spname").equals("null")? "" : rs.getString("spname").trim();
			}
		} catch(SQLException sqle) {
			System.out.println("An error occurred while retrieving the School Name, in getSchoolName() in pePersonnelFunctions!");
			sqle.printStackTrace();
		} catch(Exception ex) {
			System.out.println("An error occurred while retrieving the School Name, in getSchoolName() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		try{
			rs.close();
		} catch(Exception ex){
			System.out.println("An error occurred while closing ResultSet rs in getSchoolName() in pePersonnelFunctions!");
		}
		closePreparedStatement(schoolPS);
		return schoolName;
	}
	/**
	 * True only when the first nine characters (trimmed) are all 'S' or ',': "S,S" → true, "S,T" →
	 * false, "" → false. Characters after the ninth are ignored, so "SSSSSSSSSX" → true.
	 */
	public static boolean eliminateSubs(String jobClass){
		jobClass=(jobClass == null? "" : jobClass.trim());
		if(jobClass.equals("")) return false;
		if(jobClass.length() > 9) jobClass=jobClass.substring(0, 9).trim();
		if(jobClass.equals("")) return false;
		for(int i = 0; i < jobClass.length(); i++){
			if(jobClass.charAt(i) != 'S' && jobClass.charAt(i) != ','){
				return false;
			}
		}
		return true;
	}
	/**
	 * Pads with appendCharacter (default " ") at the front or back, or cuts from the front or
	 * back, to reach length. ("42",5,"0",true,…) → "00042", ("abcdef",3,…,true) → "def",
	 * ("abcdef",3,…,false) → "abc". Null str is treated as "".
	 */
	public static String truncateString(String str, int length, String appendCharacter, boolean appendToFront, boolean truncateFromFront){
		if(str == null)
			str = "";
		if(str.length() == length)
			return str;
		if(str.length() < length){
			if(appendCharacter == null) appendCharacter = " ";
			while(str.length() < length){
				if(appendToFront)
					str = appendCharacter + str;
				else
					str += appendCharacter;
			}
			return str;
		}
		else{ //str is too long
			if(truncateFromFront)
				return str.substring(str.length()-length);
			else
				return str.substring(0, length);
		}
	}
	/**
	 * Checks only that the trimmed string has four characters, so "abcd" returns true.
	 */
	public static boolean isValidYear(String year){
		year=(year == null? "" : year.trim());
		if(year.length() != 4)
			return false;
		else
			return true;
	}
	/**
	 * Runs SQL through dlink and returns the open ResultSet, or null when it cannot. Nothing is
	 * closed here, so the caller closes the result.
	 */
	public ResultSet getResultSet(Statement coStmt, String SQL, String errorMessage, String errorMessageTitle, int messageType){
		//create ResultSet
		ResultSet rs = null;
		//set up central office connection
		if(coStmt == null){
			coStmt = createCOStatement();
			if(coStmt == null){
				System.out.println("Central Office Connection was not established, please check your Central Office Sponsor Site Settings, in checkUniqueSSN(String, Statement) in pePersonnelFunctions!");
				return null;
			}
		}
		//do execute sql query
		try{ 
			rs = dlink.executeQuery(SQL, true);
		}catch(Exception sqlEx2){
			System.out.println("An error occurred while executing SQL Query, in getResultSet() in pePersonnelFunctions, SQL Query: "+ SQL);
			sqlEx2.printStackTrace();
		}
		return rs;
	}
	/**
	 * Null-safe, and close errors are logged rather than thrown. The same holds for the three
	 * helpers below.
	 */
	public static void closeResultSet(ResultSet myResults){
		if(myResults!=null)
		{
			try{
				myResults.close();
			} catch(Exception ex){
				System.out.println("An error occurred while closing ResultSet, in closeResultSet() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
	}
	public static void closePreparedStatement(PreparedStatement myStatement){
		if(myStatement!=null)
		{
			try{
				myStatement.close();
			} catch(Exception ex){
				System.out.println("An error occurred while closing Prepared Statement, in closePreparedStatement() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
	}
	public static void closeBufferedReader(BufferedReader myBufferedReader){
		if(myBufferedReader!=null)
		{
			try{
				myBufferedReader.close();
			} catch(Exception ex){
				System.out.println("An error occurred while closing BufferedReader, in closeBufferedReader() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
	}
	public static void closeBufferedWriter(BufferedWriter myBufferedWriter){
		if(myBufferedWriter!=null)
		{
			try{
				myBufferedWriter.close();
			} catch(Exception ex){
				System.out.println("An error occurred while closing BufferedWriter, in closeBufferedWriter() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Reorders "yyyy-mm-dd" into "mmddyyyy": "2024-03-15" → "03" + "15" + "2024" = "03152024".
	 * Input shorter than eight characters throws, and the trimmed original is returned.
	 */
	public static String convertDatabaseDateFormat(String date){
		date=(date == null? "" : date.trim());
		try{
			date = date.substring(5,7) + date.substring(8) + date.substring(0, 4);
		} catch(Exception e){
			System.out.println("An error occurred while converting Database Date Format: '"+ date +"' to MMddyyyy format, in convertDatabaseDateFormat() in pePersonnelFunctions!");
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * "2024" → "20242025" → "2024 - 2025". Any other length is returned as getSessionYear gave it.
	 */
	public static String getSessionYearWithDash(String year){
		year=getSessionYear(year);
		if(year.length() == 8)
			year = year.substring(0, 4) +" - "+ year.substring(4);
		return year;
	}
	/**
	 * Appends the next year as text: "2024" → "20242025". Non-numeric input is returned unchanged.
	 */
	public static String getSessionYear(String year){
		year=(year == null? "" : year.trim());
		if(!year.equals("")){
			int newYear = parseInteger(year);
			if(newYear != -1){
				year = year +""+ (newYear + 1);
			}
			else{
				System.out.println("An error occurred while converting Year: '"+ year +"' to Session format (i.e. 20052006), in getSessionYear() in pePersonnelFunctions!");
			}
		}
		return year;
	}
	/**
	 * Returns -1 on any parse failure, so a genuine "-1" cannot be told apart from bad input.
	 */
	public static int parseInteger(String value){
		int number=0;
		try{
			number = Integer.parseInt(value);
		}
		catch(Exception ex){
			number=-1;
			System.out.println("An error occurred while parsing value: '"+ value +"', in parseInteger() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return number;
	}
	/**
	 * A '-' or '/' at index 4 means the year comes first, so the date is reordered into
	 * month-day-year before the separators are stripped.
	 */
	private static String checkDateFormat(String date){
		//if date is in Postgres format, it will need to be converted to 
		//Windows format
		//check to see if there is a '-' or '/' at index 4 which indicates a date 
		if(date.indexOf("-") == 4 || date.indexOf("/") == 4)
		{
			return convertDatabaseDateFormat(date);
		}
		return date;
	}
	/**
	 * Normalises the date to MMddyyyy and reads the day from characters 2–4: "2024-03-22" →
	 * "03222024" → 22 → "nd", and "03/11/2024" → 11 → "th". Days 11 to 13 fall to "th" because
	 * only 1, 21, 31, 2, 22, 3 and 23 are special.
	 */
	public static String getDateExponent(String date){
		date=(date == null? "" : date.trim());
		if(!date.equals(""))
		{
			date = removeAllUnwantedCharacters(removeAllUnwantedCharacters(checkDateFormat(date), "-"), "/");
			if(date.length() == 8)
			{
				int number = parseInteger(date.substring(2,4));
				if(number != -1)
				{
					if(number == 1 || number == 21 || number == 31)
					{
						return "st";
					}
					else if(number == 2 || number == 22)
					{
						return "nd";
					}
					else if(number == 3 || number == 23)
					{
						return "rd";
					}
					else
					{
						return "th";
					}
				}
			}
		}
		return "";
	}
	/**
	 * Case-insensitive match on the full month name. MAY, JUNE and JULY come back without a
	 * period, and an unknown name gives "".
	 */
	public static String getMonthAbbreviation(String month){
		month=(month == null? "" : month.toUpperCase().trim());
		if(!month.equals(""))
		{
			if(month.equals("JANUARY"))
			{
				return "JAN.";
			}
			else if(month.equals("FEBRUARY"))
			{
				return "FEB.";
			}
			else if(month.equals("MARCH"))
			{
				return "MAR.";
			}
			else if(month.equals("APRIL"))
			{
				return "APR.";
			}
			else if(month.equals("MAY"))
			{
				return "MAY";
			}
			else if(month.equals("JUNE"))
			{
				return "JUNE";
			}
			else if(month.equals("JULY"))
			{
				return "JULY";
			}
			else if(month.equals("AUGUST"))
			{
				return "AUG.";
			}
			else if(month.equals("SEPTEMBER"))
			{
				return "SEPT.";
			}
			else if(month.equals("OCTOBER"))
			{
				return "OCT.";
			}
			else if(month.equals("NOVEMBER"))
			{
				return "NOV.";
			}
			else if(month.equals("DECEMBER"))
			{
				return "DEC.";
			}
		}
		return "";
	}
	/**
	 * "2024-12-05" → "12052024" → 12 → "DECEMBER". A month outside 1–12 or a length other than
	 * eight after stripping gives "".
	 */
	public static String getMonthString(String date){
		date=(date == null? "" : date.trim());
		if(!date.equals(""))
		{
			date = removeAllUnwantedCharacters(removeAllUnwantedCharacters(checkDateFormat(date), "-"), "/");
			if(date.length() == 8)
			{
				int number = parseInteger(date.substring(0, 2));
				if(number != -1)
				{
					if(number == 1)
					{
						return "JANUARY";
					}
					else if(number == 2)
					{
						return "FEBRUARY";
					}
					else if(number == 3)
					{
						return "MARCH";
					}
					else if(number == 4)
					{
						return "APRIL";
					}
					else if(number == 5)
					{
						return "MAY";
					}
					else if(number == 6)
					{
						return "JUNE";
					}
					else if(number == 7)
					{
						return "JULY";
					}
					else if(number == 8)
					{
						return "AUGUST";
					}
					else if(number == 9)
					{
						return "SEPTEMBER";
					}
					else if(number == 10)
					{
						return "OCTOBER";
					}
					else if(number == 11)
					{
						return "NOVEMBER";
					}
					else if(number == 12)
					{
						return "DECEMBER";
					}
				}
			}
		}
		return "";
	}
	/**
	 * parseInteger drops the leading zero: "03/05/2024" → "5".
	 */
	public static String getDayString(String date){
		date=(date == null? "" : date.trim());
		if(!date.equals(""))
		{
			date = removeAllUnwantedCharacters(removeAllUnwantedCharacters(checkDateFormat(date), "-"), "/");
			if(date.length() == 8)
			{
				int day = parseInteger(date.substring(2,4));
				if(day != -1)
				{
					return ""+ day;
				}
			}
		}
		return "";
	}
	/**
	 * Returns the last four characters of the normalised MMddyyyy form, for example "2024-03-15" →
	 * "2024".
	 */
	public static String getYearString(String date){
		date=(date == null? "" : date.trim());
		if(!date.equals(""))
		{
			date = removeAllUnwantedCharacters(removeAllUnwantedCharacters(checkDateFormat(date), "-"), "/");
			if(date.length() == 8)
			{
				return date.substring(4);
			}
		}
		return "";
	}
	/**
	 * A blank or "ALL" year sorts by spyear descending, so the newest year's principal is used.
	 * The first row is formatted by getFullName, and a missing school or row gives "".
	 */
	public String getSchoolsPrincipal(String year, String school, Statement coStmt){
		year=(year == null? "" : year.trim());
		school=(school == null? "" : school.trim());
		if(school.equals("") || school.equals("ALL")) return "";
		ResultSet rs=null;
		String sql="";
		if(year.equals("") || year.equals("ALL")){
			sql = "select spprincfname, spprincmidname, spprinclname, spprincsuffix from sponsor where spschool = ? order by spyear DESC";
		} else {
			sql = "select spprincfname, spprincmidname, spprinclname, spprincsuffix from sponsor where spyear = ? and spschool = ?";
		}
		PreparedStatement principalPS=null;
		try{
			principalPS = dlink.prepareStatement(sql, true);
			if(year.equals("") || year.equals("ALL")){
				principalPS.setString(1, school);
			} else {
				principalPS.setString(1, year);
				principalPS.setString(2, school);
			}
			rs = principalPS.executeQuery();
		} catch(Exception sqlEx2){
			System.out.println("An error occurred while executing SQL Query, in getSchoolsPrincipal() in pePersonnelFunctions, SQL Query: "+ sql);
			sqlEx2.printStackTrace();
		}
		try{
			if(rs.first()){
				String principalName=getFullName(getValue(rs, "spprincfname"), getValue(rs, "spprincmidname"), getValue(rs, "spprinclname"), getValue(rs, "spprincsuffix"));
				closeResultSet(rs);
				closePreparedStatement(principalPS);
				return principalName;
			}
		} catch(Exception ex){
			System.out.println("An error occurred while retrieving Principal from Sponsor File for Year: '"+ year +"' and School: '"+ school +"', in getSchoolsPrincipal() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		closeResultSet(rs);
		closePreparedStatement(principalPS);
		return "";
	}
	/**
	 * ("Ann","Lee","Doe","Jr") → "Ann Lee Doe, Jr". Empty parts are skipped along with their
	 * separator, except that the first name is always the start.
	 */
	public static String getFullName(String firstName, String middleName, String lastName, String suffix){
		firstName=(firstName == null? "" : firstName.trim());
		middleName=(middleName == null? "" : middleName.trim());
		lastName=(lastName == null? "" : lastName.trim());
		suffix=(suffix == null ? "" : suffix.trim());
		String name = firstName;
		if(!middleName.equals(""))
			name += " "+ middleName;
		if(!lastName.equals(""))
			name += " "+ lastName;
		if(!suffix.equals(""))
			name += ", "+ suffix;
		return name;
	}
	/**
	 * ("Ann","Lee","Doe","Jr") → "Doe Jr, Ann Lee", the same layout setGlobalVariables builds.
	 */
	public static String getFullNameBackwards(String firstName, String middleName, String lastName, String suffix){
		firstName=(firstName == null? "" : firstName.trim());
		middleName=(middleName == null? "" : middleName.trim());
		lastName=(lastName == null? "" : lastName.trim());
		suffix=(suffix == null ? "" : suffix.trim());
		String name = lastName;
		if(!suffix.equals(""))
			name +=" "+ suffix;
		if(!firstName.equals(""))
			name += ", "+ firstName;
		if(!middleName.equals(""))
			name +=" "+ middleName;
		return name;
	}	
	/**
	 * Looks up spstate on the school '700' sponsor row: "LA" (any case) → "Parish", any other
	 * state → "County". If a year-specific lookup finds no row, it steps one session back and
	 * tries again. For example "2425" → formatYear 2024 → formatSchoolYear("2023") = "2324". Stops
	 * with "" when the query had no year filter, the year is not positive, or the stepped year is
	 * not smaller.
	 */
	public String getCountyOrParish(String year, Statement coStmt){
		year=(year == null? "" : year.trim());
		boolean keepLooking=true;
		ResultSet rs=null;
		while(keepLooking){
			String sql="";
			if(year.equals("") || year.equals("ALL")){
				sql = "select spstate from sponsor where spschool = '700' order by spyear DESC";
			} else {
				sql = "select spstate from sponsor where spyear = ? and spschool = '700'";
			}
			PreparedStatement statePS=null;
			try{
				statePS = dlink.prepareStatement(sql, true);
				if(!(year.equals("") || year.equals("ALL")))
					statePS.setString(1, year);
				rs = statePS.executeQuery();
			} catch(Exception sqlEx2){
				System.out.println("An error occurred while executing SQL Query, in getCountyOrParish() in pePersonnelFunctions, SQL Query: "+ sql);
				sqlEx2.printStackTrace();
			}
			try{
				if(rs.first()){
					if(getValue(rs, "spstate").toUpperCase().equals("LA")){
						closeResultSet(rs);
						closePreparedStatement(statePS);
						return "Parish";
					} else {
						closeResultSet(rs);
						closePreparedStatement(statePS);
						return "County";
					}
				}		
			} catch(Exception ex){
				System.out.println("An error occurred while retrieving Principal for Year: '"+ year +"' and School: '700', in getCountyOrParish() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
			closePreparedStatement(statePS);
			if(sql.indexOf("spyear") == -1)
				keepLooking=false;
			if(keepLooking){
				//try the last school year
				int tempYear=parseInteger(formatYear(year));
				if(tempYear > 0){
					year = formatSchoolYear(""+ (tempYear - 1));
					if(parseInteger(formatYear(year)) >= tempYear)
						keepLooking=false;
				}
				else
					keepLooking=false;
			}
		}
		closeResultSet(rs);
		return "";
	}
	/**
	 * February has 29 days whenever year is divisible by 4: 2024 → 29, 2023 → 28. A month outside
	 * 1–12 gives 0.
	 */
	public static int getNumberOfDaysInMonth(int month, int year){
		if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12){
			//January, March, May, July, August, October, December all have 31 days
			return 31;
		}
		else if(month == 2){
			if((year % 4) == 0){
				return 29;
			}
			else{
				return 28;
			}
		}
		else if(month == 4 || month == 6 || month == 9 || month == 11){
			//April, June, September, November all have 30 days
			return 30;
		}
		//can never get to this point, unless an incorrect month was passed to this function.
		return 0;
	}
	/**
	 * Accepts MM<sep>dd<sep>yyyy of length 10 with month 1–12 and day 1–31. The year is not
	 * checked and neither is the day count per month, so "02/31/2024" passes.
	 */
	public static boolean isDateInWindowsFormat(String myDate, String separator){
		myDate=(myDate == null? "" : myDate.trim());
		if(myDate.length() != 10)
			return false;
		if(!myDate.substring(2, 3).equals(separator) || !myDate.substring(5, 6).equals(separator))
			return false;
		int month=parseInteger(myDate.substring(0, 2));
		if(!(month >= 1 && month<=12))
			return false;
		int day=parseInteger(myDate.substring(3, 5));
		if(!(day >= 1 && day<=31))
			return false;
		return true;
	}
	/**
	 * Turns dashes into slashes, then reorders a year-first date: "2024-03-15" → "2024/03/15" →
	 * "03/15/2024". "03-15-2024" is already month-first after the swap and returned as is. Lengths
	 * other than 10 pass through.
	 */
	public static String convertDateToWindowsFormat(String myDate){
		myDate=(myDate == null? "" : myDate.trim());
		if(myDate.length() != 10)
			return myDate;
		if(myDate.indexOf("-") != -1)
			while(myDate.indexOf("-") != -1)
				myDate=myDate.replace('-', '/');
		if(myDate.indexOf("/") == -1 || isDateInWindowsFormat(myDate, "/"))
			return myDate;
		myDate=myDate.substring(5,7)+"/"+myDate.substring(8)+"/"+myDate.substring(0,4);
		return myDate;
	}
	/**
	 * Accepts yyyy<sep>MM<sep>dd with month 1–12 and day 1–31. The year is not checked.
	 */
	public static boolean isDateInPostgresFormat(String myDate, String separator){
		myDate=(myDate == null? "" : myDate.trim());
		if(myDate.length() != 10)
			return false;
		if(!myDate.substring(4, 5).equals(separator) || !myDate.substring(7, 8).equals(separator))
			return false;
		int month=parseInteger(myDate.substring(5, 7));
		if(!(month >= 1 && month<=12))
			return false;
		int day=parseInteger(myDate.substring(8));
		if(!(day >= 1 && day<=31))
			return false;
		return true;
	}
	/**
	 * "03/15/2024" → "03-15-2024" → "2024-03-15". A date already year-first fails the month-first
	 * check and is returned unchanged, and input with no separator at all gives "".
	 */
	public static String convertDateToPostgresFormat(String myDate){
		myDate=replaceAllUnwantedCharacters(myDate, "/", "-");
		if(myDate.indexOf("-") == -1)
			return "";
		if(myDate.length() != 10)
			return myDate;
		if(!isDateInWindowsFormat(myDate, "-"))
			return myDate;
		myDate=myDate.substring(6)+"-"+myDate.substring(0,2)+"-"+myDate.substring(3, 5);
		return myDate;		
	}
	/**
	 * Reads either date layout and subtracts 1 from the month because Calendar months are
	 * zero-based. "2024-03-15" gives 15 March 2024. Unrecognised input gives a calendar for now.
	 * GregorianCalendar is lenient, so "2024-02-30" rolls into March.
	 */
	public static Calendar createCalendar(String myDate){
		myDate=replaceAllUnwantedCharacters(myDate, "/", "-");
		if(myDate.length() == 10) {
			int myYear=0;
			int myMonth=0;
			int myDay=0;
			if(isDateInPostgresFormat(myDate, "-")){
				myYear=parseInteger(myDate.substring(0, 4));
				myMonth=parseInteger(myDate.substring(5, 7));
				myDay=parseInteger(myDate.substring(8));
			}
			else if(isDateInWindowsFormat(myDate, "-")){
				myYear=parseInteger(myDate.substring(6));
				myMonth=parseInteger(myDate.substring(0, 2));
				myDay=parseInteger(myDate.substring(3, 5));
			}
			if(myMonth == -1) myMonth=0;
			if(myYear== -1) myYear=0;
			if(myDay== -1) myDay=0;
			if(myMonth != 0 || myYear != 0 || myDay != 0)
				return new GregorianCalendar(myYear, (myMonth-1), myDay);
		}
		return new GregorianCalendar();
	}
	/**
	 * Scans columns fieldName+start up to fieldName+(end-1) and returns the first index whose
	 * trimmed value equals code, or -1. An empty code never matches. For example ("pehqarea", 1,
	 * 15) covers the same columns as getHQAreas.
	 */
	public static int getDatabaseVariableIndex(ResultSet myResults, String code, String fieldName, int start, int end){
		code=(code == null? "" : code.trim());
		try{
			for(int i=start;i<end;i++){
				if(!getValue(myResults, fieldName+i).equals("") && getValue(myResults, fieldName+i).equals(code))
					return i;
			}
			return -1;
		} catch(Exception ex){
			System.out.println("An error occurred while retrieving the Database Variable Index to use, in getDatabaseVariableIndex() in pePersonnelFunctions!");
			ex.printStackTrace();
		}
		return -1;
	}
	/**
	 * A specific year filters on schoolyr. Otherwise orderBy is appended to the SQL as given, and
	 * since only the first row is read, it decides which site comes back. The statement is
	 * prepared on coStmt's connection with coStmt's scroll type and concurrency, which first()
	 * relies on.
	 */
	public String getHomeBaseSite(Statement coStmt, String recnum, String year, String orderBy){
		recnum=(recnum == null? "" : recnum.trim());
		year=(year == null? "" : year.toUpperCase().trim());
		orderBy=(orderBy == null? "" : orderBy.trim());
		String site="";
		if(!recnum.equals("")){
			//setup statement
			if(coStmt == null){
				if(!year.equals("ALL") && !year.equals(""))
					coStmt = createCOStatement();
				else
					coStmt = createCOStatement();
				if(coStmt == null){
					System.out.println("Central Office Connection was not established, please check your Central Office Sponsor Site Settings, in initializeJComboYear() in pePersonnelFunctions!");
					return "";
				}
			}
			ResultSet siteRS=null;
			String siteSQL="";
			PreparedStatement sitePS=null;
			if(!year.equals("ALL") && !year.equals(""))
				siteSQL="SELECT site from pesitpos where ref = ? and schoolyr = ? and siteFlag = 'Y'";
			else
				siteSQL="SELECT site from pesitpos where ref = ? and siteFlag = 'Y' "+ orderBy;
			try{
				sitePS=coStmt.getConnection().prepareStatement(siteSQL, coStmt.getResultSetType(), coStmt.getResultSetConcurrency());
				sitePS.setObject(1, recnum, Types.OTHER);
				if(!year.equals("ALL") && !year.equals(""))
					sitePS.setString(2, year);
				siteRS=sitePS.executeQuery();
				if(siteRS.first())
					site=getValue(siteRS, "site");
			} catch(Exception ex){
				System.out.println("An error occurred while retrieving Home Base Site, in getHomeBaseSite() in pePersonnelFunctions!");
				ex.printStackTrace();
			}
			closeResultSet(siteRS);
			closePreparedStatement(sitePS);
		}
		return site;
	}
	
	/**
	 * Does not trim, so "  " counts as non-empty.
	 */
	public static boolean EmptyOrNull(String line)
	{
		if(line == null) return true;
		if(line.equals("")) return true;
		return false;
	}
	
	/**
	 * Reads manual section "pep_object_desc", splits each line at the first space, and keeps
	 * entries whose description starts with "Substitute" (case-sensitive). With
	 * includeDescriptionBool false it collects codes without duplicates, and with true it collects
	 * whole lines. The result holds one header, "subcodesVector", and one data element that is the
	 * collected vector.
	 */
	public PamsData getsubObjectcodes(boolean includeDescriptionBool) throws Exception
	{
		Vector headV=new Vector(1, 1);
		Vector dataV=new Vector(1, 1);
		Vector subcodesV=new Vector(1, 1);
		try
		{
			manReader mr=new manReader();
			Vector tmpV=new Vector(1, 1);
			tmpV=mr.getVector("pep_object_desc");
			mr=null;
			if(tmpV!=null && tmpV.size()>0)
			{
				try
				{
					for(int ntI=0; ntI< tmpV.size(); ntI++)
					{
						String lineS=tmpV.elementAt(ntI).toString();
						if(lineS==null) lineS="";
						lineS=lineS.trim();
		
						//get sub code and/or its description
						if(!lineS.equals(""))
						{
							// Lines without a space carry only a code and no description, so they
							// are skipped.
							int spcloc1I=lineS.indexOf(" ", 0); 
							if(spcloc1I>-1)
							{
								// here are codes and description both
								String descS="";
								String cdS=lineS.substring(0, spcloc1I);
								if(cdS==null) cdS="";
								cdS=cdS.trim();
								if(!cdS.equals(""))
								{
									if(lineS.indexOf(" ", spcloc1I)>-1)
									{
										// include description
										descS=lineS.substring(spcloc1I);
									}
									if(descS==null) descS="";
									descS=descS.trim();
									
									if(!subcodesV.contains(cdS) && descS.startsWith("Substitute"))
									{
										if(!includeDescriptionBool) subcodesV.addElement(cdS);
										else subcodesV.addElement(lineS);
									}
								}
							}
						}
					}
				}
				catch(Exception pcode)
				{
					pcode.printStackTrace();
				}
			}
		}
		catch(Exception berr)
		{berr.printStackTrace();}
		headV.addElement("subcodesVector");
		// Clones are stored, so later changes to these local vectors do not reach the returned
		// PamsData.
		dataV.addElement((Vector)subcodesV.clone());
		
		return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
	}

	/**
	 * Unwraps the vector that getsubObjectcodes put as its single data element. When no PamsData
	 * rows are reported, the fixed codes "123" and "124" are returned instead.
	 */
	public Vector getSubObjectCodes(PCLDataLink dlink) throws Exception
	{
		Vector objsV=new Vector(1, 1);
		
		try
		{ 
			PamsData oPD=getsubObjectcodes(false);
			if(oPD!=null && oPD.getRowCount()>0) objsV=(Vector)oPD.get_ROWS().elementAt(0);
			else
			{
				// add defaults here to return if none found from the manual
				objsV.addElement("123");
				objsV.addElement("124");
			}
		}
		catch(Exception gobjs)
		{
			gobjs.printStackTrace();
		}
		
		return objsV;
	}

	/**
	 * Builds a quoted, comma-separated list such as "'123','124'" by skipping blank codes. It
	 * falls back to "'123','124'" if the list ends up empty.
	 */
	public String getsubobjectCodesList(PCLDataLink dlink) throws Exception
	{
		String subobjsS="";
		try
		{ 
			Vector scodesV=getSubObjectCodes(dlink);
			if(scodesV==null) scodesV=new Vector(1, 1);
			for(int i=0; i<scodesV.size(); i++)
			{
				String cdS=scodesV.elementAt(i).toString();
				if(cdS==null) cdS="";
				cdS=cdS.trim();
				
				if(!cdS.equals(""))
				{
					if(!subobjsS.equals("")) subobjsS+=",";
					subobjsS+="'"+cdS+"'"; 
				}
			}
		}
		catch(Exception gstr)
		{
			gstr.printStackTrace();
		}
		
		if(subobjsS==null) subobjsS="";
		subobjsS=subobjsS.trim();
		if(subobjsS.equals("")) subobjsS="'123','124'";
		
		return subobjsS;
	}
	
	
	/**
	 * creates a PamsData object with only 1 field in header and 1 record in data
	 * @param params map with optional keys lastname, gensuffix, firstname, middlename and maxlen
	 * @return PamsData holding the formatted full name
	 * @throws Exception
	 */
	public static PamsData buildStaffNameByLength(HashMap params) throws Exception
	{
		PamsData namePD=new PamsData();

		String fullnameS="";									
		try
		{
			// set header	
			Vector headV=new Vector(1, 1);
			headV.addElement("name");
			namePD.set_HEADER((Vector)headV.clone());
			headV=null;
			
			int maxlenI=defaultStaffNameLength();
			try
			{
				if(params.containsKey("maxlen")) maxlenI=(Integer)params.get("maxlen");
			}catch(Exception e){
				maxlenI=defaultStaffNameLength();
			}
			
			String lastnameS="";
			String gensuffixS="";
			String firstnameS="";
			String middlenameS="";
			if(params.containsKey("lastname")) lastnameS=StringUtil.scrub((String)params.get("lastname"));
			if(params.containsKey("gensuffix")) gensuffixS=StringUtil.scrub((String)params.get("gensuffix"));
			if(params.containsKey("firstname")) firstnameS=StringUtil.scrub((String)params.get("firstname"));
			if(params.containsKey("middlename")) middlenameS=StringUtil.scrub((String)params.get("middlename"));
			
			fullnameS=lastnameS;
			if(!gensuffixS.equals(""))
			{
				if(!fullnameS.equals("")) fullnameS+=" ";
				fullnameS+=gensuffixS;
			}
			
			if(!firstnameS.equals(""))
			{
				if(!fullnameS.equals("")) fullnameS+=" ";
				fullnameS+=firstnameS;
			}
			if(!middlenameS.equals(""))
			{
				if(!fullnameS.equals("")) fullnameS+=" ";
				fullnameS+=middlenameS;
			}
			
			try
			{
				if(maxlenI>0 && fullnameS.length()>maxlenI) fullnameS=fullnameS.substring(0, maxlenI);	
			}catch(Exception e){e.printStackTrace();}			
			
		}catch(Exception e){e.printStackTrace();}
		
		try
		{
			Vector infoV=new Vector(1, 1);
			infoV.addElement(fullnameS);
			// The row vector holds just the name string, matching the single "name" header.
			namePD.set_ROWS((Vector)infoV.clone());
			infoV=null;
		}catch(Exception e){e.printStackTrace();}
		
		return namePD;
	}
	
	/**
	 * Used when params has no usable "maxlen".
	 */
	public static int defaultStaffNameLength()
	{
		return 25;
	}
	
}
