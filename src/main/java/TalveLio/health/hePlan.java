package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds one table row as parallel vectors. Heading, dataTypes, FieldValues and oldValues share an
 * index, in the column order the query's metadata reports.
 */
public class hePlan {
	
	private String Version = "8.11.2012 abc ";
	private String _TITLE = "hePlan";

	protected Vector Heading = new Vector();
	public Vector FieldValues = new Vector();
	public Vector FieldNames;
	public String PlanName;
	public String PlanUniqueName;
	protected Vector dataTypes = new Vector();
	protected int numberOfColumns = 0;
	protected int indexOfRecnum = 0;
	protected String myRecnum = "";
	protected int indexOfDistrict = 0;
	protected String myDistrict = "";
	protected Connection myCon;
	protected secAdd mySecAdd;
	protected String myTableName;
	/**
	 * Raw values as read from the row, nulls included. It stays empty when no row was found, and
	 * Save takes that to mean an insert.
	 */
	protected Vector oldValues = new Vector();
	private PCLDataLink dlink;
	private ResultSet rs;
	
		
	protected hePlan()
	{
		
	}
	/*
	 * instantiate a brand new object
	 * tableName is the table it represents
	 * prefix is the prefix for each column 
	 */
	protected hePlan (Connection con, String tableName, secAdd sa, String tablePrefix)
	{
		// The query is run only to read column names and types. Every field starts as "".
		String sqlQuery = "select * from " + tableName + " limit 1";
		Initialize (con, tableName, sa, sqlQuery);
		set (tablePrefix + "createdate", new Date ().toString ());
		set (tablePrefix + "createwho", sa.getUserName ());
	}
	
	/*
	 * instantiate a new object from a preexisting database table
	 */
	protected hePlan (Connection con, String tableName, secAdd sa)
	{
		String sqlQuery = "select * from " + tableName + " limit 1";
		Initialize (con, tableName, sa, sqlQuery);
		 try {
			 rs.close ();
		 } catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName (), tableName, e.getMessage (), e.getStackTrace ());
		 }
	}
	
	/* 
	 * instantiate a new object from a preexisting database row
	 * 
	 */
	protected hePlan(Connection con, int recordNumber, String tableName, secAdd sa) {
		String sqlQuery = "select * from " + tableName + " where recnum = " + recordNumber + "";
		miscLogFile.log (sa.getUserName(), "webHealthSystemLogic", sqlQuery);
		Initialize(con, tableName, sa, sqlQuery);
		
		//get the record from the database
		try {
			// first() tells whether any row came back, and beforeFirst() rewinds so the loop
			// starts at that row. Both need a scrollable result set.
			if (rs.first ()) {
				rs.beforeFirst ();
				while (rs.next ()) {
					
					//set the values of the values object to those of the recnum being represented by this instance
					myRecnum = rs.getString (indexOfRecnum + 1);
					myRecnum = StringUtil.scrub(myRecnum);
					
					for (int i = 0; i < numberOfColumns; i++) {
						String eachValue = rs.getString (Heading.get (i).toString ());
						// oldValues gets one entry per column per row. Two matching rows with 10
						// columns give 20 entries, and the size check below logs it.
						oldValues.add (eachValue);
						FieldValues.set (i, StringUtil.scrub (eachValue));
					}
				}
			} else {
				miscLogFile.log (sa.getUserName(), "hePlan", "No first row. - table" + tableName);
			}
			rs.close ();
			// This is also true when no row was found, since oldValues is then empty while
			// FieldValues holds one "" per column.
			if (oldValues.size () != FieldValues.size ()) {
				miscLogFile.log (sa.getUserName (), "hePlan", "did not convert table row successfully - table" + tableName);
			}
		} catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName (), "tableName: " + tableName, e.getMessage (), e.getStackTrace ());
		 }
	}

	/*
	 * instantiate a new database object based on the database plan identifier
	 */
	protected hePlan(Connection con, String tableName, String nameOfSidno, String sidno, String nameOfDistrict, String districtNo, secAdd sa) {
		String sqlQuery = "select * from " + tableName + " where " + nameOfSidno + " = ? " +
				"AND " + nameOfDistrict  + "= ? ";
		Initialize(con, tableName, sa, sqlQuery, sidno, districtNo);
		
		//get the entry from the database
		try {
			if (rs.first ()) {
				rs.beforeFirst ();
				while (rs.next ()) {
					
					//set the values of the values object to those of the recnum being represented by this instance
					myRecnum = rs.getString (indexOfRecnum + 1);
					myRecnum = StringUtil.scrub(myRecnum);
					
					for (int i = 0; i < numberOfColumns; i++) {
						String eachValue = rs.getString (Heading.get (i).toString ());
						oldValues.add (eachValue);
						FieldValues.set (i, StringUtil.scrub (eachValue));
					}
				}
			} else {
				//No existing row: this is a new record
				//add sidno to the new instance
				FieldValues.set (Heading.indexOf (nameOfSidno), sidno.toString ());

			}
			rs.close ();

			if (oldValues.size () != FieldValues.size ()) {
				miscLogFile.log (sa.getUserName (), _TITLE, "did not convert table row successfully");
				int i = 0;
			}
		} catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName (), "tableName: " + tableName, e.getMessage (), e.getStackTrace ());
		 }
	}
	
	/*
	 * Sets the connection, user and table, runs the query and reads the column names and types
	 */
	private void Initialize(Connection con, String tableName, secAdd sa, String selectData) {
		Initialize(con, tableName, sa, selectData, new String[0]);
	}

	/*
	 * Same as above, binding the given values to the placeholders of the query
	 */
	private void Initialize(Connection con, String tableName, secAdd sa, String selectData, String... params) {
		myCon = con;
		mySecAdd = sa;
		myTableName = tableName;
		dlink = new PCLDataLink(con);
		
		
		try {
			if (params.length == 0) {
				rs = dlink.executeQuery(selectData, false);
			} else {
				PreparedStatement ps = con.prepareStatement(selectData, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int i = 0; i < params.length; i++) {
					// Every parameter is bound as Types.OTHER, the same way PerformUpdate binds
					// its values.
					ps.setObject(i + 1, params[i], Types.OTHER);
				}
				rs = ps.executeQuery();
			}
			rs.first();
			ResultSetMetaData colMetaData = rs.getMetaData();
			numberOfColumns = colMetaData.getColumnCount();
			for (int i = 1; i <= numberOfColumns; i++) {
				Heading.add(colMetaData.getColumnName(i));
				dataTypes.add(colMetaData.getColumnTypeName(i));
				FieldValues.add ("");
				// The match is exact and case-sensitive. Without a "recnum" column, indexOfRecnum
				// stays 0 and the first column is treated as the record number.
				if (colMetaData.getColumnName(i).equals("recnum")) {indexOfRecnum = i - 1;}
				
			}
			} catch (Exception e) {
			 miscLogFile.logStackTrace (sa.getUserName (), tableName, e.getMessage (), e.getStackTrace ());
		 }

	}

	

	/**
	 * Builds an INSERT over the non-empty fields and an UPDATE over all fields except recnum. For
	 * example, with a = "x" and b = "" where b is int4, it builds INSERT INTO t (a) VALUES (?) and
	 * UPDATE t SET a = ?, b = null WHERE recnum = ?.
	 */
	public boolean Save() {
		String InsertSqlStmt = "INSERT INTO " + myTableName + " (";
		String ValuesSqlStmt = ") VALUES (";
		String UpdateSqlStmt = "UPDATE " + myTableName + " SET ";
		String WhereSqlStmt = "  WHERE recnum = ? ";
		Vector insertValues = new Vector();
		Vector updateValues = new Vector();
		
		//if oldvalues is empty, this is a new record
		
		for (int i = 0; i < numberOfColumns; i++)
		{
			if (i != indexOfRecnum)
			{
				
				// Values are added in the same order as their placeholders, and recnum is appended
				// last for the WHERE clause.
				if (!FieldValues.get(i).toString().equals("")) {
					InsertSqlStmt += Heading.get(i).toString() + ", " ;
					ValuesSqlStmt += "?, ";
					UpdateSqlStmt += Heading.get(i).toString() + " = ?, ";
					insertValues.add(FieldValues.get(i).toString());
					updateValues.add(FieldValues.get(i).toString());
				} else {
					UpdateSqlStmt += Heading.get(i).toString();
					String dt = dataTypes.get(i).toString();
					if (dt.equalsIgnoreCase("date") || dt.equalsIgnoreCase("int4")) {
						UpdateSqlStmt += " = null, ";
					} else {
						UpdateSqlStmt += " = '', ";
					}
					
				}
			}
		}
		
		// At least one non-recnum field must be non-empty. Otherwise there is no comma and
		// substring(0, -1) throws.
		InsertSqlStmt = InsertSqlStmt.substring(0, InsertSqlStmt.lastIndexOf(","));
		ValuesSqlStmt = ValuesSqlStmt.substring(0, ValuesSqlStmt.lastIndexOf(","));
		ValuesSqlStmt += ") ";
		InsertSqlStmt+= ValuesSqlStmt;
		UpdateSqlStmt = UpdateSqlStmt.substring(0, UpdateSqlStmt.lastIndexOf(","));
		UpdateSqlStmt += WhereSqlStmt;
		updateValues.add(myRecnum);

		// Inserts only when no row was loaded and recnum is "0".
		if (oldValues.isEmpty()) {
			//record not found so if new record, do Insert 
			if (FieldValues.get(indexOfRecnum).toString().equalsIgnoreCase("0")) {
				return this.PerformUpdate(InsertSqlStmt, insertValues);
			} else {
				//recnum has a value but there is no record in the database 
				miscLogFile.log(mySecAdd.getUserName(), "hePlan", "new record has recnum but old does not - table" + myTableName);
				return false;
			}
		} else {//oldvalues has values so it is an existing record
		
			if (FieldValues.get(indexOfRecnum).toString().equalsIgnoreCase("")) {
				miscLogFile.log(mySecAdd.getUserName(), "hePlan", "trying to save a record without a recnum - table" + myTableName);
				return false;
			} else {
				//update only if some value has changed
				for (int i = 0; i < numberOfColumns; i++) {
					// A difference only in a column whose name contains "changewho" does not force
					// an update. FieldNames is read by the same index, so it must list the columns
					// in Heading order. Any other change rewrites every column at once.
					if ((null == oldValues.get(i) || !oldValues.get(i).toString().equals(FieldValues.get(i).toString()))
							&& !FieldNames.get(i).toString().contains("changewho") 
							&& !FieldNames.get(i).toString().contains("changewho")
							&& !FieldNames.get(i).toString().contains("changewho")) {
						
						return this.PerformUpdate(UpdateSqlStmt, updateValues);
					}
				}
				// Nothing changed, so there is nothing to write and the save counts as done.
				return true;
			}
		}
		
		

		
	}
	
	/*
	 * Delete the database row represented by this plan object. 
	 */
	public boolean Delete ()
	{
		String sqlDeleteStmt = "DELETE FROM " + this.myTableName +" WHERE recnum = ?";
		Vector deleteValues = new Vector();
		deleteValues.add (this.myRecnum);
		
		try {
			return PerformUpdate (sqlDeleteStmt, deleteValues);
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/*
	 * Getter for the field attributes
	 */
	public String get (String fieldname) {

		String value = "";
		// An unknown fieldname gives index -1, and FieldValues.get throws unless the size check
		// below returns "" first.
		int index = Heading.indexOf(fieldname);
		if (Heading.size() != FieldValues.size()) {
			miscLogFile.log("unknown", "hePlan", "getting field name: " + fieldname + "Not enough field values for headers.");
	
		} else {	
			value = FieldValues.get(index).toString();	
		} 
		return value;
	}
	
	/*
	 * Setter for any field by name
	 */
	public void set(String fieldname, String value) {
		// An unknown fieldname gives index -1 and set throws. The value is stored as given,
		// without scrubbing.
		int index = Heading.indexOf(fieldname);

		FieldValues.set(index, value);

	}
	
	
	/*
	 * Copies the student's values into this plan object and sets the create or change stamps.
	 */
	public void UpdateInstance (secAdd sa, heStudent student, HashMap hm, hePlan tableName, String tablePrefix)
	{
		
		// hm must hold tablePrefix + "recnum", or toString throws on null.
		this.set("recnum", hm.get(tablePrefix + "recnum").toString());
		
		for (int i = 0; i < FieldNames.size(); i++) {
			if (i != indexOfRecnum) {
				String fn = FieldNames.get(i).toString();
				try {
					this.set(fn, StringUtil.scrub(student.get(fn).toString()));
				} catch (Exception e) {
				}
			}
		}
		
		
		// These overwrite whatever the loop copied, mapping the student's "he" fields onto this
		// table's prefix.
		this.set(tablePrefix + "sidno", student.get("hesidno"));
		this.set(tablePrefix + "lname", student.get("helname"));
		this.set(tablePrefix + "fname", student.get("hefname"));
		this.set(tablePrefix + "midname", student.get("hemidname"));
		this.set(tablePrefix + "suffix", student.get("hesuffix"));
		this.set(tablePrefix + "ssn", student.get("hessn"));
		this.set(tablePrefix + "school", student.get("heschool"));
		
		
		// A recnum of "0" gets the create stamps; any other recnum gets the change stamps.
		if (this.get("recnum").toString().equals("0")){
			this.set(tablePrefix + "createdate", new Date ().toString ());
			this.set(tablePrefix +"createwho", sa.getUserName ());
		} else {
			this.set(tablePrefix +"changedate", new Date ().toString ());
			this.set(tablePrefix +"changewho", sa.getUserName ());
		}
		
		
	}
	
	
	private  boolean PerformUpdate (String sqlStatement)
	{
		PCLDataLink dlink = new PCLDataLink(this.myCon);
		try {
			dlink.executeUpdate (sqlStatement, false);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	private boolean PerformUpdate (String sqlStatement, Vector values)
	{
		try {
			PreparedStatement ps = this.myCon.prepareStatement (sqlStatement);
			try {
				for (int i = 0; i < values.size (); i++) {
					// Every value is sent as a string bound as Types.OTHER. The statement is
					// closed even when executeUpdate fails.
					ps.setObject (i + 1, values.get (i), Types.OTHER);
				}
				ps.executeUpdate ();
			} finally {
				ps.close ();
			}
			return true;
		} catch (Exception ex) {
			// Any failure is reported only as false, and the exception is not logged.
			return false;
		}
	}

}
