/*
 * Reads, saves and deletes rows of the st504 table for one student and returns them as PamsData
 * tables: a header vector of column names plus row vectors in the same order. Each public static
 * method takes a connection, a HashMap of request values and a secAdd, and creates its own
 * PCLDataLink over that connection. Queries go through executeQuery, which binds string values in
 * order on a scrollable result set. getLast504Record turns stored comma-separated disability and
 * accommodation codes into descriptions taken from manReader lists. get504formData builds on that
 * row by adding sponsor name, address and phone columns.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has only static methods and no fields, so nothing carries over from one call to the next.
 */
public class st504Logic {

	/**
	 * Nothing to set up, because every method is static.
	 */
	public st504Logic() {
	}
	
	/**
	 * Lists every st504 row for the student in the district, newest reference number first, as
	 * display strings under a 25-column header. Exceptions are printed, so a failure partway
	 * through returns the header and only the rows read before it.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = new PamsData();
		
		String sidno = (String)param.get("sidno");
		String district = (String)param.get("district");
		String ldate = (String)param.get("ldate");
		
		// sidno must be present in param, because a null value throws here, outside the try block.
		// An empty sidno returns a PamsData with no header and no rows.
		if(sidno.equals("")) {
			return pd;
		}
		
		String sql = "SELECT * FROM st504 " +
				"WHERE sfsidno = ? " +
				"AND sfdistrict = ? ";
		
		String secSchool = sa.getSchool();
		boolean bySchool = false;
		// The school condition is added only when the secAdd school is not "700" and ldate is
		// non-empty. In every other case, all of the student's rows in the district come back,
		// whatever their school.
		if(!secSchool.equals("700")) {
			if(ldate != null) {
				if(!ldate.equals("")) {
					sql = sql + "AND sfschool = ? ";
					bySchool = true;
				}
			}
		}
		// Sorting by sfrefnum descending puts the latest record in the first row.
		sql = sql + "ORDER BY sfrefnum DESC";
		
		try {
			miscLogFile.log("", getProgClass(), sql);
			// The header lists 25 names and each row below adds 25 values in the same order, so a
			// new column must be added at the same position in both lists.
			Vector headerV = new Vector(1,1);
			
			headerV.addElement("Delete");
			headerV.addElement("Dis");
			headerV.addElement("Sch");
			headerV.addElement("LName");
			headerV.addElement("FName");
			headerV.addElement("MName");
			headerV.addElement("Suffix");
			headerV.addElement("Sidno");
			headerV.addElement("Year");
			headerV.addElement("Ref");
			headerV.addElement("Disabilities");
			headerV.addElement("Accomodations");
			headerV.addElement("Init Eval Date");
			headerV.addElement("Last Eval Date");
			headerV.addElement("IAP Review Date");
			headerV.addElement("Exit Code");
			headerV.addElement("Exit Date");
			headerV.addElement("Create User");
			headerV.addElement("Create IP");
			headerV.addElement("Create Date");
			headerV.addElement("Change User");
			headerV.addElement("Change IP");
			headerV.addElement("Change Date");
			headerV.addElement("Comments");
			headerV.addElement("recnum");
			
			pd.set_HEADER(headerV);
			
			// The third bound value is passed only when the school placeholder was appended, so
			// the count of values always matches the count of placeholders.
			ResultSet rs = bySchool ? executeQuery(con, sql, sidno, district, secSchool) : executeQuery(con, sql, sidno, district);
			
			while(rs.next()) {
				Vector rowV = new Vector(1,1);
				
				// Blank placeholder for the Delete column, which has no database field.
				rowV.addElement("");
				rowV.addElement(fixString(rs.getString("sfdistrict")));
				rowV.addElement(fixString(rs.getString("sfschool")));
				rowV.addElement(fixString(rs.getString("sflname")));
				rowV.addElement(fixString(rs.getString("sffname")));
				rowV.addElement(fixString(rs.getString("sfmidname")));
				rowV.addElement(fixString(rs.getString("sfsuffix")));
				rowV.addElement(fixString(rs.getString("sfsidno")));
				rowV.addElement(fixString(rs.getString("sfyear")));
				rowV.addElement(fixString(rs.getString("sfrefnum")));
				rowV.addElement(fixString(rs.getString("sfdisabilities")));
				rowV.addElement(fixString(rs.getString("sfaccomodations")));
				rowV.addElement(fixString(rs.getString("sfinitevaldate")));
				rowV.addElement(fixString(rs.getString("sfevaldate")));
				rowV.addElement(fixString(rs.getString("sfiapreview")));
				rowV.addElement(fixString(rs.getString("sfexitcode")));
				rowV.addElement(fixString(rs.getString("sfexitdate")));
				rowV.addElement(fixString(rs.getString("sfcreatewho")));
				rowV.addElement(fixString(rs.getString("sfcreateip")));
				rowV.addElement(fixString(rs.getString("sfcreatedate")));
				rowV.addElement(fixString(rs.getString("sfchangewho")));
				rowV.addElement(fixString(rs.getString("sfchangeip")));
				rowV.addElement(fixString(rs.getString("sfchangedate")));
				rowV.addElement(fixString(rs.getString("sfcomments")));
				rowV.addElement(fixString(rs.getString("recnum")));
				
				pd.addRow(rowV);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Every column value in getData goes through StringUtil.scrub here before it is placed in the
	 * row.
	 */
	private static String fixString(String value) {
		value = StringUtil.scrub(value);
		return value;
	}
	
	/**
	 * Binds each value with setString to placeholder i+1 in the order given, so callers must pass
	 * exactly one value per '?' in the SQL. The scroll-insensitive type lets callers use first()
	 * and beforeFirst() on the result.
	 */
	private static ResultSet executeQuery(Connection con, String sql, String... values) throws SQLException {
		PreparedStatement pstmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i=0; i<values.length; i++) {
			pstmt.setString(i + 1, values[i]);
		}
		return pstmt.executeQuery();
	}
	
	/**
	 * Builds a single row from the student's newest st504 record, with dates formatted and codes
	 * expanded into descriptions unless codeonly is set. The sfversion column of that record
	 * decides whether the older lookup lists or the 2017 lists are used.
	 */
	public static PamsData getLast504Record(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		String sidno = (String)param.get("sidno");
		// A null sidno throws here. An empty sidno returns a PamsData with no header.
		if(sidno.equals("")) {
			return pd;
		}
		String district = (String)param.get("district");
		boolean codeonly = false;
		// If codeonly is missing or is not a Boolean, the cast or unboxing throws. The exception
		// is printed and codeonly stays false, so descriptions are produced.
		try {
			codeonly = ((Boolean)param.get("codeonly")).booleanValue();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		String sql = "SELECT * FROM st504 " +
				"WHERE sfsidno = ? " +
				"AND sfdistrict = ? " +
				"ORDER BY sfrefnum DESC";
		
		manReader mr = new manReader(dlink);
		
		// These lists start empty and are filled further down only for the version branch in use,
		// so lookups against an unfilled list add nothing.
		Vector fiveBV = new Vector(1,1);
		Vector fiveCV = new Vector(1,1);
		Vector fiveDV = new Vector(1,1);
		Vector fiveEV = new Vector(1,1);
		Vector fiveFV = new Vector(1,1);
		Vector fiveGV = new Vector(1,1);
		Vector fiveHV = new Vector(1,1);
		Vector fiveIV = new Vector(1,1);
		Vector fiveIAV = new Vector(1,1);//paper-based grades 3/8 math and ela
		Vector fiveIBV = new Vector(1,1);//paper-based grades 3/8 science
		Vector fiveICV = new Vector(1,1);//online grades 3/8 math/ela
		Vector fiveIDV = new Vector(1,1);//online end of course
		//Vectors for 2017
		Vector fiveB2017V = new Vector(1,1);
		Vector fiveC2017V = new Vector(1,1);
		Vector fiveD2017V = new Vector(1,1);
		Vector fiveE2017V = new Vector(1,1);
		Vector fiveF2017V = new Vector(1,1);
		Vector fiveG2017V = new Vector(1,1);
		Vector fiveH2017V = new Vector(1,1);
		Vector fiveI2017V = new Vector(1,1);
		Vector fiveIPA2017V = new Vector(1,1);
		Vector fiveIPB2017V = new Vector(1,1);
		Vector fiveIPC2017V = new Vector(1,1);
		Vector fiveIPD2017V = new Vector(1,1);
		Vector fiveIOA2017V = new Vector(1,1);
		Vector fiveIOB2017V = new Vector(1,1);
		Vector fiveIOC2017V = new Vector(1,1);
		Vector fiveIOD2017V = new Vector(1,1);
		//Both
		Vector fiveJV = mr.getVector("504_acc_partj");
		Vector fiveKV = mr.getVector("504_acc_partk");
		//Old Version
		Vector oldV = mr.getVector("504testingaccomodations");
		Vector disV = new Vector(1,1);
		//2017 disabilities
		Vector dis2017 = new Vector(1,1);
		Vector disAALV = new Vector(1,1);
		Vector disASEV = new Vector(1,1);
		Vector disAMV = new Vector(1,1);
		
		
		String version = "";
		boolean newVersion = false;
		
		try {
			ResultSet rs = executeQuery(con, sql, sidno, district);
			
			// An empty sfversion marks a record saved before versions were stored, and its
			// disabilities are looked up in "504codes". Any other value switches to the three 2017
			// disability lists, merged into dis2017.
			if(rs.first()) {
				version = StringUtil.scrub(rs.getString("sfversion"));
				if (version.equals("")) {
					disV = mr.getVector("504codes");
				}else {
					newVersion = true;
					disAALV = mr.getVector("504disabilities_AAL_2017");
					disASEV = mr.getVector("504disabilities_ASE_2017");
					disAMV = mr.getVector("504disabilities_AM_2017");
					dis2017.addAll(disAALV);
					dis2017.addAll(disASEV);
					dis2017.addAll(disAMV);
				}
			}
			
			Vector headerV = new Vector(1,1);
			headerV.addElement("sfinitevaldate");
			headerV.addElement("sfevaldate");
			headerV.addElement("sfiapreview");
			headerV.addElement("sfexitcode");
			headerV.addElement("sfexitdate");
			headerV.addElement("sfdisabilities");
			headerV.addElement("sfaccomodations");
			headerV.addElement("sfcomments");
			headerV.addElement("sfaccommodationsneeded");
			headerV.addElement("sfalteredtestformatrequired");
			headerV.addElement("sfalteredtestformat");
			headerV.addElement("sfreasonforformat");
			headerV.addElement("sfversion");
			headerV.addElement("sfbehaviorplan");
			headerV.addElement("sfmedicalplan");
			headerV.addElement("sfotherdocs");
			headerV.addElement("sfdisabilitycomments");
			headerV.addElement("currentversion");
			
			pd.set_HEADER(headerV);
			// Only the first row is read, which is the highest sfrefnum, because of the descending
			// order.
			if(rs.first()) {
				Date initEval = rs.getDate("sfinitevaldate");
				Date lastEval = rs.getDate("sfevaldate");
				Date iapReview = rs.getDate("sfiapreview");
				Date exitDate = rs.getDate("sfexitdate");
				String exitCodeS = StringUtil.scrub(rs.getString("sfexitcode"));
				
				// Null dates stay as empty strings. Other dates print as two-digit month,
				// two-digit day and four-digit year, separated by slashes.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				
				String initEvalS = "";
				if(initEval != null) {
					initEvalS = sdf.format(initEval);
				}
				String lastEvalS = "";
				if(lastEval != null) {
					lastEvalS = sdf.format(lastEval);
				}
				String iapReviewS = "";
				if(iapReview != null) {
					iapReviewS = sdf.format(iapReview);
				}
				String exitDateS = "";
				if(exitDate != null) {
					exitDateS = sdf.format(exitDate);
				}
				
				String disabilities = rs.getString("sfdisabilities");
				disabilities = disabilities != null ? disabilities.trim() : "";

				StringBuilder disabilitiesB = new StringBuilder();

				if(!disabilities.equals("")) {
					// Items are separated by commas, and each item is a code, optionally followed
					// by ':' and extra text. For example, "A1:left, B2" splits into "A1:left" and
					// " B2", then into ["A1","left"] and ["B2"] after the trim.
					String disA[] = disabilities.split(",");

					for(int i=0; i<disA.length; i++) {
						String disData[] = disA[i].split(":");
						disData[0] = disData[0].trim();
						if(!codeonly) {
							if (newVersion) {
								disabilitiesB.append(getDescription(disData,dis2017));
							}else {
								disabilitiesB.append(getDescription(disData,disV));
							}
						} else {
							
							// With codeonly, "A1:left, B2" becomes "A1,B2,". The trailing comma is
							// cut below to give "A1,B2".
							disabilitiesB.append(disData[0]).append(",");
						}
					}
				}
				disabilities = disabilitiesB.toString();
				// getDescription output ends in "<br>" rather than a comma, so this cut only
				// changes the codeonly result.
				if (disabilities.endsWith(",")) {
					disabilities = disabilities.substring(0,disabilities.length()-1);
				}

				String accomodations = rs.getString("sfaccomodations");
				accomodations = accomodations != null ? accomodations.trim() : "";

				StringBuilder description = new StringBuilder();
				
				// With codeonly, the accommodations value stays as the trimmed stored string, with
				// no lookup.
				if(!codeonly) {
					if(!accomodations.equals("")) {
						// This branch uses version, while the loop below uses newVersion. Both
						// reflect the same record, so they agree whenever a row was found.
						if (version.equals("")) {
							disV = mr.getVector("504codes");
							fiveBV = mr.getVector("504_acc_partb");
							fiveCV = mr.getVector("504_acc_partc");
							fiveDV = mr.getVector("504_acc_partd");
							fiveEV = mr.getVector("504_acc_parte");
							fiveFV = mr.getVector("504_acc_partf");
							fiveGV = mr.getVector("504_acc_partg");
							fiveHV = mr.getVector("504_acc_parth");
							fiveIV = mr.getVector("504_acc_parti_testtype");
							fiveIAV = mr.getVector("504_acc_parti_papergrades38MathandEla");
							fiveIBV = mr.getVector("504_acc_parti_papergrades38science");
							fiveICV = mr.getVector("504_acc_parti_onlinegrades38mathela");
							fiveIDV = mr.getVector("504_acc_parti_onlineendofcourse");
						} else {
							disAALV = mr.getVector("504disabilities_AAL_2017");
							disASEV = mr.getVector("504disabilities_ASE_2017");
							disAMV = mr.getVector("504disabilities_AM_2017");
							dis2017.addAll(disAALV);
							dis2017.addAll(disASEV);
							dis2017.addAll(disAMV);
							fiveB2017V = mr.getVector("504_acc_partb_2017");
							fiveC2017V = mr.getVector("504_acc_partc_2017");
							fiveD2017V = mr.getVector("504_acc_partd_2017");
							fiveE2017V = mr.getVector("504_acc_parte_2017");
							fiveF2017V = mr.getVector("504_acc_partf_2017");
							fiveG2017V = mr.getVector("504_acc_partg_2017");
							fiveH2017V = mr.getVector("504_acc_parth_2017");
							fiveI2017V = mr.getVector("504_acc_parti_testtype_2017");
							fiveIPA2017V = mr.getVector("504_acc_parti_papergrades34_Math_2017");
							fiveIPB2017V = mr.getVector("504_acc_parti_papergrades34_ELA_2017");
							fiveIPC2017V = mr.getVector("504_acc_parti_papergrades34_SocialStudies_2017");
							fiveIPD2017V = mr.getVector("504_acc_parti_papergrades38_Science_2017");
							fiveIOA2017V = mr.getVector("504_acc_parti_onlinegrades38_Math_2017");
							fiveIOB2017V = mr.getVector("504_acc_parti_onlinegrades38_ELA_2017");
							fiveIOC2017V = mr.getVector("504_acc_parti_onlinegrades38_SocialStudies_2017");
							fiveIOD2017V = mr.getVector("504_acc_parti_online_endofcourse_2017");
						}
						
						String infoA[] = accomodations.split(",");
						
						// Each code is compared against every list in turn, and the descriptions
						// are joined. A code that appears in two lists therefore shows up twice,
						// and a code found in no list adds nothing.
						for(int i=0; i<infoA.length; i++) {
							String data[] = infoA[i].split(":");
							data[0] = data[0].trim();

							if (newVersion) {
								description.append(getDescription(data, fiveB2017V));
								description.append(getDescription(data, fiveC2017V));
								description.append(getDescription(data, fiveD2017V));
								description.append(getDescription(data, fiveE2017V));
								description.append(getDescription(data, fiveF2017V));
								description.append(getDescription(data, fiveG2017V));
								description.append(getDescription(data, fiveH2017V));
								description.append(getDescription(data, fiveI2017V));
								description.append(getDescription(data, fiveIPA2017V));
								description.append(getDescription(data, fiveIPB2017V));
								description.append(getDescription(data, fiveIPC2017V));
								description.append(getDescription(data, fiveIPD2017V));
								description.append(getDescription(data, fiveIOA2017V));
								description.append(getDescription(data, fiveIOB2017V));
								description.append(getDescription(data, fiveIOC2017V));
								description.append(getDescription(data, fiveIOD2017V));
								description.append(getDescription(data, fiveJV));
								description.append(getDescription(data, fiveKV));
							} else {
								description.append(getDescription(data, fiveBV));
								description.append(getDescription(data, fiveCV));
								description.append(getDescription(data, fiveDV));
								description.append(getDescription(data, fiveEV));
								description.append(getDescription(data, fiveFV));
								description.append(getDescription(data, fiveGV));
								description.append(getDescription(data, fiveHV));
								description.append(getDescription(data, fiveIV));
								description.append(getDescription(data, fiveIAV));
								description.append(getDescription(data, fiveIBV));
								description.append(getDescription(data, fiveICV));
								description.append(getDescription(data, fiveIDV));
								description.append(getDescription(data, fiveJV));
								description.append(getDescription(data, fiveKV));
								description.append(getDescription(data, oldV));
							}
						}
					}
					
					accomodations = description.toString();
				}

				// The row below adds 18 values matching the 18 header names above. The last value
				// is the current version, so callers can compare it with the stored sfversion.
				String comments = StringUtil.scrub(rs.getString("sfcomments"));
				
				Vector rowV = new Vector(1,1);
				rowV.addElement(initEvalS);
				rowV.addElement(lastEvalS);
				rowV.addElement(iapReviewS);
				rowV.addElement(exitCodeS);
				rowV.addElement(exitDateS);
				rowV.addElement(disabilities);
				rowV.addElement(accomodations);
				rowV.addElement(comments);
				rowV.addElement(StringUtil.scrub(rs.getString("sfaccommodationsneeded")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfalteredtestformatrequired")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfalteredtestformat")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfreasonforformat")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfversion")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfbehaviorplan")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfmedicalplan")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfotherdocs")));
				rowV.addElement(StringUtil.scrub(rs.getString("sfdisabilitycomments")));
				rowV.addElement(getCurrentVersion());
				
				pd.addRow(rowV);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		return pd;
	}
	
	/**
	 * Finds list entries whose code, meaning the text before the first space, equals data[0]. For
	 * each match it appends the whole entry, then ":" and data[1] if there is one, then "<br>".
	 * For example, the entry "A1 Read aloud" with data ["A1","left"] gives "A1 Read
	 * aloud:left<br>". Any text after a second ':' is ignored. An empty list or no match returns
	 * "".
	 */
	private static String getDescription(String data[], Vector dataV) {
		StringBuilder description = new StringBuilder();

		for(int i=0; i<dataV.size(); i++) {
			String testcode = (String)dataV.elementAt(i);
			// An entry with no space is compared whole.
			if (testcode.indexOf(" ") >= 0)  {
				testcode = testcode.substring(0,testcode.indexOf(" "));
			}
			boolean addbr = false;
			if(data[0].equals(testcode)) {
				description.append((String)dataV.elementAt(i));
				if(data.length > 1) {
					description.append(":").append(data[1]);
				}
				description.append("<br>");
			}
		}
		
		return description.toString();
	}
	
	/**
	 * Deletes the st504 row with the given recnum and always returns an empty PamsData.
	 */
	public static PamsData deleteData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		
		String recnum = (String)param.get("recnum");

		try {
			String deleteSql = "delete from st504 where recnum = ?";

			PreparedStatement pstmt = dlink.prepareStatement(deleteSql);

			// A non-numeric or null recnum makes parseInt throw. The exception is printed and
			// nothing is deleted.
			pstmt.setInt(1, Integer.parseInt(recnum));

			pstmt.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pd;
	}
	
	/**
	 * Inserts a new st504 row or updates an existing one, depending on the newRecord flag, and
	 * always returns an empty PamsData. Insert and update failures are printed, not thrown.
	 */
	public static PamsData saveData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		// newRecord must be a Boolean in param, because a missing value throws out of the method
		// here.
		boolean newRecord = ((Boolean)param.get("newRecord")).booleanValue();
		
		String refNum = (String)param.get("refnum");
		Date initEval = (Date)param.get("initEval");
		Date lastEval = (Date)param.get("lastEval");
		Date iapReview = (Date)param.get("iapReview");
		String exitCode = (String)param.get("exitCode");
		if(exitCode != null) {
			// Exit codes longer than two characters are cut to the first two, so "123" is stored
			// as "12".
			if (exitCode.length() > 2) {
				exitCode = exitCode.substring(0,2);
			}
		}
		Date exitDate = (Date)param.get("exitDate");
		String disabilities = (String)param.get("disabilities");
		// Codes are split, sorted as strings, stripped of empty items and joined again. For
		// example, "C3,A1,,B2" is stored as "A1,B2,C3". disabilities and accomodations must both
		// be non-null.
		String d1[] = disabilities.split(",");
		Arrays.sort(d1);
		String sorteddis = "";
		for(int i=0; i<d1.length; i++) {
			if(d1[i].length() > 0) sorteddis += d1[i] + ",";
		}
		if(sorteddis.length() > 0) sorteddis = sorteddis.substring(0, sorteddis.length()-1);
		String accomodations = (String)param.get("accomodations");
		String s1[] = accomodations.split(",");
		Arrays.sort(s1);
		String sortedacc = "";
		for(int i=0; i<s1.length; i++) {
			if(s1[i].length() > 0) sortedacc += s1[i] + ",";
		}
		if(sortedacc.length() > 0) sortedacc = sortedacc.substring(0, sortedacc.length()-1);
		String sidno = (String)param.get("sidno");
		String lname = (String)param.get("lname");
		String fname = (String)param.get("fname");
		String midname = (String)param.get("midname");
		String suffix = (String)param.get("suffix");
		String year = (String)param.get("year");
		String ip = (String)param.get("ip");
		String user = (String)param.get("user");
		String district = (String)param.get("district");
		String school = (String)param.get("school");
		String comments = StringUtil.scrub((String)param.get("comments"));
		String recnum = StringUtil.scrub((String)param.get("recnum"));
		String accneeded = StringUtil.scrub((String)param.get("accommodationsneeded"));
		String alterrequired = StringUtil.scrub((String)param.get("alteredtestformatrequired"));
		String alteredtestformat = StringUtil.scrub((String)param.get("alteredtestformat"));
		String reasonforformat = StringUtil.scrub((String)param.get("reasonforformat"));
		String behaviorplan = StringUtil.scrub((String)param.get("behaviorplan"));
		String medicalplan = StringUtil.scrub((String)param.get("medicalplan"));
		String otherdocs = StringUtil.scrub((String)param.get("otherdocs"));
		String disabilitycomments = StringUtil.scrub((String)param.get("disabilitycomments"));
		// The insert binds 29 values in column order. It sets the create user, IP and timestamp,
		// and stamps sfversion with the current version.
		if(newRecord) {
			String insertSql = "INSERT INTO st504 (sfdistrict, sfschool, sflname, sffname, sfmidname, sfsuffix, sfsidno, sfyear, " +
					"sfrefnum, sfdisabilities, sfinitevaldate, sfevaldate, sfiapreview, sfexitdate, sfaccomodations, " +
					"sfcreatewho, sfcreateip, sfcreatedate, sfexitcode, sfcomments, sfaccommodationsneeded, sfalteredtestformatrequired, " +
					"sfalteredtestformat, sfreasonforformat, sfversion, sfbehaviorplan, sfmedicalplan, sfotherdocs, sfdisabilitycomments) VALUES " +
					"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			try {
				PreparedStatement pstmt = dlink.prepareStatement(insertSql);

				pstmt.setString(1, district);
				pstmt.setString(2, school);
				pstmt.setString(3, lname);
				pstmt.setString(4, fname);
				pstmt.setString(5, midname);
				pstmt.setString(6, suffix);
				pstmt.setString(7, sidno);
				pstmt.setString(8, year);
				// refnum must parse as an integer. Otherwise the insert is skipped and the
				// exception is printed.
				pstmt.setInt(9, Integer.parseInt(refNum));
				pstmt.setString(10, sorteddis);
				if(initEval != null) pstmt.setDate(11, new java.sql.Date(initEval.getTime()));
				else pstmt.setDate(11, null);
				if(lastEval != null) pstmt.setDate(12, new java.sql.Date(lastEval.getTime()));
				else pstmt.setDate(12, null);
				if(iapReview != null) pstmt.setDate(13, new java.sql.Date(iapReview.getTime()));
				else pstmt.setDate(13, null);
				if(exitDate != null) pstmt.setDate(14, new java.sql.Date(exitDate.getTime()));
				else pstmt.setDate(14, null);
				pstmt.setString(15, sortedacc);
				pstmt.setString(16, user);
				pstmt.setString(17, ip);
				// The create time is the moment of the call, not a value taken from param.
				pstmt.setTimestamp(18, new java.sql.Timestamp((new Date()).getTime()));
				pstmt.setString(19, exitCode);
				pstmt.setString(20, comments);
				pstmt.setString(21, accneeded);
				pstmt.setString(22, alterrequired);
				pstmt.setString(23, alteredtestformat);
				pstmt.setString(24, reasonforformat);
				pstmt.setString(25, getCurrentVersion());
				pstmt.setString(26, behaviorplan);
				pstmt.setString(27, medicalplan);
				pstmt.setString(28, otherdocs);
				pstmt.setString(29, disabilitycomments);

				pstmt.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The update leaves sfyear, sfrefnum, sfversion and the create fields as they were. A
			// record keeps the version it was created with, which getLast504Record relies on to
			// choose its lookup lists.
			String updatesql = "UPDATE st504 SET sfdistrict = ?, sfschool = ?, sflname = ?, sffname = ?, sfmidname = ?, sfsuffix = ?, sfsidno = ?, " +
				"sfdisabilities = ?, sfinitevaldate = ?, sfevaldate = ?, sfiapreview = ?, " +
				"sfexitdate = ?, sfaccomodations = ?, " +
				"sfchangewho = ?, sfchangeip = ?, sfchangedate = ?, sfexitcode = ?, sfcomments = ?, " +
				"sfaccommodationsneeded = ?, sfalteredtestformatrequired = ?, sfalteredtestformat = ?, sfreasonforformat = ?, " +
				"sfbehaviorplan = ?, sfmedicalplan = ?, sfotherdocs = ?, sfdisabilitycomments = ? " +
				"WHERE sfsidno = ? AND sfrefnum = ?";
			// When recnum is given, it narrows the match to a single row. Without it, every row
			// with this sidno and refnum is changed.
			if (!recnum.equals("")) {
				updatesql += " and recnum = ?";
			}
			try {
				// With an empty refnum, no update runs and no exception is raised.
				if(!refNum.equals("")) {
					PreparedStatement pstmt = dlink.prepareStatement(updatesql);

					pstmt.setString(1, district);
					pstmt.setString(2, school);
					pstmt.setString(3, lname);
					pstmt.setString(4, fname);
					pstmt.setString(5, midname);
					pstmt.setString(6, suffix);
					pstmt.setString(7, sidno);
					pstmt.setString(8, sorteddis);
					if(initEval != null) pstmt.setDate(9, new java.sql.Date(initEval.getTime()));
					else pstmt.setDate(9, null);
					if(lastEval != null) pstmt.setDate(10, new java.sql.Date(lastEval.getTime()));
					else pstmt.setDate(10, null);
					if(iapReview != null) pstmt.setDate(11, new java.sql.Date(iapReview.getTime()));
					else pstmt.setDate(11, null);
					if(exitDate != null) pstmt.setDate(12, new java.sql.Date(exitDate.getTime()));
					else pstmt.setDate(12, null);
					pstmt.setString(13, sortedacc);
					pstmt.setString(14, user);
					pstmt.setString(15, ip);
					pstmt.setTimestamp(16, new java.sql.Timestamp((new Date()).getTime()));
					pstmt.setString(17, exitCode);
					pstmt.setString(18, comments);
					pstmt.setString(19, accneeded);
					pstmt.setString(20, alterrequired);
					pstmt.setString(21, alteredtestformat);
					pstmt.setString(22, reasonforformat);
					pstmt.setString(23, behaviorplan);
					pstmt.setString(24, medicalplan);
					pstmt.setString(25, otherdocs);
					pstmt.setString(26, disabilitycomments);
					pstmt.setString(27, sidno);
					pstmt.setInt(28, Integer.parseInt(refNum));
					// The 29th placeholder exists only when recnum was appended to the SQL, so it
					// is bound under the same condition.
					if (!recnum.equals("")) {
						pstmt.setString(29, recnum);
					}
					pstmt.executeUpdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return pd;
	}

	/**
	 * Returns every column of the student's newest st504 record in the district, converted as-is
	 * by miscRS2PD. If there is no match or an error occurs, the PamsData is left empty, and
	 * errors are written to the log file.
	 */
	public static PamsData getPrintRecord(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();

		String sidno = StringUtil.scrub((String)param.get("sidno"));
		String district = StringUtil.scrub((String)param.get("district"));

		PCLDataLink dlink = new PCLDataLink(con);

		String sF04sql = "SELECT * FROM st504 " +
				"WHERE sfsidno = ? " +
				"AND sfdistrict = ? " +
				"ORDER BY sfrefnum DESC LIMIT 1";

		try {
			ResultSet rs = executeQuery(con, sF04sql, sidno, district);
			if(rs.first()) {
				pd = miscRS2PD.miscRS2PD(rs);
			}
		}catch (Exception e) {
			miscLogFile.logStackTrace("",getProgClass(),"Error in getPrintRecord", e.getStackTrace());
		}

		return pd;
	}
	
/**
 * Loads the single st504 row with the given recnum, with formatted dates, raw code strings and a
 * last-change user and time, under a 21-column header.
 */
public static PamsData getRecord(Connection con,HashMap param, secAdd sa) 
	{
	    PamsData pd = new PamsData();
	    String recnum = (String)param.get("recnum");
	    PCLDataLink dlink = new PCLDataLink(con);	    
	    
	    Vector headerV = new Vector(1,1);
	    headerV.addElement("sfinitevaldate");
	    headerV.addElement("sfevaldate");
	    headerV.addElement("sfiapreview");	    
	    headerV.addElement("sfexitcode");
	    headerV.addElement("sfexitdate");
	    headerV.addElement("sfdisabilities");
	    headerV.addElement("sfaccomodations");
	    headerV.addElement("sfrefnum");
	    headerV.addElement("sfchangewho");
	    headerV.addElement("sfchangedate"); 
	    headerV.addElement("sfcomments");
	    headerV.addElement("sfaccommodationsneeded");
		headerV.addElement("sfalteredtestformatrequired");
		headerV.addElement("sfalteredtestformat");
		headerV.addElement("sfreasonforformat");
		headerV.addElement("sfversion");
	    headerV.addElement("sfbehaviorplan");
	    headerV.addElement("sfmedicalplan");
	    headerV.addElement("sfotherdocs");
	    headerV.addElement("sfdisabilitycomments");
		headerV.addElement("currentversion");
	    pd.set_HEADER(headerV);
	    
	    String ChangeUser = "";
	    String ChangeDate = "";	    
	    
	    String initEvalS = "";
		String lastEvalS = "";
		String iapReviewS = "";
		String exitCodeS = "";
		String exitDateS = "";		
		String disabilities = ""; 
		String accomodations = "";  
		String refNum = "";    
	    
	    try 
	    {
	    		String sql = "select * from st504 where recnum = ?";
	    		
	    		ResultSet rs = executeQuery(con, sql, recnum);
	    		// When no row matches, the header is still set but no row is added.
	    		if(rs.first()) 
	    		{
	    			Date initEval = rs.getDate("sfinitevaldate");
					Date lastEval = rs.getDate("sfevaldate");
					Date iapReview = rs.getDate("sfiapreview");
					exitCodeS = StringUtil.scrub(rs.getString("sfexitcode"));
					Date exitDate = rs.getDate("sfexitdate");	
					
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					
					initEvalS = initEval != null ? sdf.format(initEval) : "";
					lastEvalS = lastEval != null ? sdf.format(lastEval) : "";
					iapReviewS = iapReview != null ? sdf.format(iapReview) : "";
					exitDateS = exitDate != null ? sdf.format(exitDate) : "";					
					disabilities = rs.getString("sfdisabilities");
					disabilities = disabilities != null ? disabilities.trim() : ""; 
					accomodations = rs.getString("sfaccomodations");
					accomodations = accomodations != null ? accomodations.trim() : "";    
					refNum = rs.getString("sfrefnum");    
					ChangeUser = "";
					ChangeUser = rs.getString("sfchangewho");
					Timestamp ts = rs.getTimestamp("sfchangedate"); 
					Date ChangeDate2 = null;
					if(ts != null) {
						ChangeDate2 = new Date(ts.getTime());
					}
					
					// A blank change user falls back to the create user, so a record that was
					// never updated shows who created it.
					ChangeUser = ChangeUser != null ? ChangeUser.trim() : "";
					if (ChangeUser.equals(""))
					{
						ChangeUser = rs.getString("sfcreatewho");
						ChangeUser = ChangeUser != null ? ChangeUser.trim() : "";
						
					
					}
					// A missing change timestamp falls back to the create timestamp. If both are
					// null, the change date stays empty.
					if (ChangeDate2 == null)
					{
						ts = rs.getTimestamp("sfcreatedate"); 
						if(ts != null) {
							ChangeDate2 = new Date(ts.getTime());
						}
					}
					

					// Unlike the date-only fields, this one shows a two-digit year and the time
					// down to seconds.
					SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
					
					ChangeDate = "";
					if(ChangeDate2 != null) {
						ChangeDate = timeFormat.format(ChangeDate2);
					}
					
					String comments = StringUtil.scrub(rs.getString("sfcomments"));
		    			

	    			Vector rowV = new Vector(1,1);
	    			rowV.addElement(initEvalS);
	    			rowV.addElement(lastEvalS);
	    			rowV.addElement(iapReviewS);
	    			rowV.addElement(exitCodeS);
	    			rowV.addElement(exitDateS);
	    			rowV.addElement(disabilities);
	    			rowV.addElement(accomodations);
	    			rowV.addElement(refNum);
	    			rowV.addElement(ChangeUser);
	    			rowV.addElement(ChangeDate);
	    			rowV.addElement(comments);
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfaccommodationsneeded")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfalteredtestformatrequired")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfalteredtestformat")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfreasonforformat")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfversion")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfbehaviorplan")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfmedicalplan")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfotherdocs")));
	    			rowV.addElement(StringUtil.scrub(rs.getString("sfdisabilitycomments")));
					rowV.addElement(getCurrentVersion());
	    			
	    			pd.addRow(rowV);
	    		}
	    }
	    
	    catch (Exception e2) 
	    {
	    		e2.printStackTrace();
	    }
	    
	    return pd;
	}  

/**
 * Does the same delete as deleteData, but scrubs recnum first. A missing recnum throws from
 * toString before the try block.
 */
public static PamsData deleteRecord(Connection con,HashMap param, secAdd sa) {
	PCLDataLink dlink = new PCLDataLink(con);
	PamsData pd = new PamsData();
	
	String recnum = StringUtil.scrub(param.get("recnum").toString());
	
	

	String queryA = "delete from st504 where recnum = ?";
	try {

		PreparedStatement pstmt = dlink.prepareStatement(queryA);

		// A recnum that does not parse as an integer is caught and printed, and no row is deleted.
		pstmt.setInt(1, Integer.parseInt(recnum));

		pstmt.executeUpdate();

	} catch (Exception e) {
		e.printStackTrace();
	}

	return pd;
}

	/**
	 * Builds the data for the 504 form: the newest 504 row from getLast504Record, followed by four
	 * sponsor columns for the district and school, holding name, street line, city line and phone.
	 */
	public static PamsData get504formData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);

		PamsData pd = new PamsData();

		String district = "";
		String school = "";
		String year = "";

		//Local variables
		String sql1 = "";

		if (param.containsKey("district")) {
			district = StringUtil.scrub((String)param.get("district"));
		}
		if (param.containsKey("school")) {
			school = StringUtil.scrub((String)param.get("school"));
		}
		if(param.containsKey("year")){
			year = StringUtil.scrub((String)param.get("year"));
		}

		//First get the most recent 504 data
		PamsData last504 = st504Logic.getLast504Record(con, param, sa);

		Vector headerV = last504.get_HEADER();
		Vector rowV = new Vector();

		try {
			if(last504.first()) {
				last504.beforeFirst();
				// getLast504Record adds at most one row, so this loop leaves rowV holding that
				// row.
				while(last504.next()) {
					rowV = last504.getRow();
				}
			} else {
				// With no 504 row, blanks are added to match the header's length, so the sponsor
				// values below still fall under their own names.
				for(int i=0; i<headerV.size(); i++) {
					rowV.add("");
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), "st504Logic", "get504formData() Error trying to gather the 504 data.  " + e.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), "st504Logic", e.getMessage(), e.getStackTrace());
		}

		//See if it is street address data or processed address
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		// The district's "syaddress" setting chooses where the address comes from. A value of
		// "true", in any case, means an address record found by sppaddruuid. Any other value means
		// the sponsor's own address columns.
		String newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");

		AddressRecord addRec = new AddressRecord();

		//Then get the district/school data for the 504 form
		//Order by Dis then Sch when a school is given
		sql1 = "select * from sponsor where spdistrict = ? and spyear = ? ";
		boolean bySchool = false;
		// The school condition is added only for a non-empty school other than "700". The
		// placeholder count and the bySchool flag must change together.
		if (!school.equals("") && (!school.equals("700"))) {
			sql1 = sql1 + " and spschool in (?) order by spdistrict, spschool";
			bySchool = true;
		}

		// Four sponsor names are added after the 504 columns. Every branch below adds exactly four
		// values, so the row stays aligned with the header.
		headerV.add("spname");
		headerV.add("spaddr");
		headerV.add("spcityline");
		headerV.add("spphone");

		try {
			ResultSet rs = bySchool ? executeQuery(con, sql1, district, year, school) : executeQuery(con, sql1, district, year);
			if (rs.first()) {
				rs.beforeFirst();
				// Only the first sponsor row is used, so when there is no school filter, which row
				// that is depends on the database.
				if(rs.next()) {
					rowV.addElement(StringUtil.scrub(rs.getString("spname")));
					if(newAdd.equalsIgnoreCase("true")) {
						addRec = getAddressData.getAddressRecord(dlink, StringUtil.scrub(rs.getString("sppaddruuid")));
						rowV.addElement(addRec.getAdhouseno() + " " + addRec.getAdstreetname() + " " + addRec.getAdstreetsuffix());
						// When the scrubbed city line comes out as just ",", meaning city, state
						// and zip carry nothing, the column is left blank.
						if(StringUtil.scrub(addRec.getAdcity() + ", " + addRec.getAdprovincestate() + " " + addRec.getAdzip()).equals(",")) {
							rowV.add("");
						} else {
							rowV.addElement(addRec.getAdcity() + ", " + addRec.getAdprovincestate() + " " + addRec.getAdzip());
						}
					} else {
						rowV.add(StringUtil.scrub(rs.getString("sppaddress1")));
						if(StringUtil.scrub(StringUtil.scrub(rs.getString("sppcity")) + ", " + StringUtil.scrub(rs.getString("spstate")) + " " + StringUtil.scrub(rs.getString("sppzip"))).equals(",")) {
							rowV.add("");
						} else {
							rowV.addElement(StringUtil.scrub(rs.getString("sppcity")) + ", " + StringUtil.scrub(rs.getString("spstate")) + " " + StringUtil.scrub(rs.getString("sppzip")));
						}
					}

					String phone1 = StringUtil.scrub(rs.getString("spphone1"));
					String phone2 = StringUtil.scrub(rs.getString("spphone2"));

					// A three-character phone1 is wrapped in parentheses, and a seven-character
					// phone2 gets a hyphen after its third character. For example, "123" and
					// "4567890" give "(123)-456-7890". Other lengths are joined unchanged.
					if(phone1.length() == 3) phone1 = "(" + phone1 + ")";
					if(phone2.length() == 7) phone2 = phone2.substring(0,3) + "-" + phone2.substring(3,7);

					rowV.add(phone1 + "-" + phone2);
				}
			} else {
				// With no sponsor row, four blanks keep the row the same length as the header.
				rowV.addElement("");
				rowV.add("");
				rowV.addElement("");
				rowV.add("");
			}

			pd.set_HEADER(headerV);

			pd.addRow(rowV);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getProgClass(), "get504formData() Error trying to gather the form data.  " + e.getMessage());
			miscLogFile.logStackTrace(sa.getUserName(), getProgClass(), e.getMessage(), e.getStackTrace());
		}

		return pd;
	}
	/**
	 * "2017" is stored in sfversion on insert and added as the currentversion column in
	 * getLast504Record and getRecord.
	 */
	private static String getCurrentVersion() {
		final String CURRENTVERSION = "2017";
		return CURRENTVERSION;
	}
	/**
	 * Tag passed as the program name to miscLogFile calls in this class.
	 */
	private static String getProgClass() {
			
		final String _TITLE = " <st504Logic> ";
		
		return _TITLE;
	}
}
