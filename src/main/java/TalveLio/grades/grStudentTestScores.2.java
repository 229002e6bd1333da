package TalveLio.grades;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grStudentTestScores {
	private PCLDataLink dLink;
	private studentRecord student;
	//Define a student test score collection variable
	private Vector scores = new Vector();
	
	//Define a secadd object, this class was called to get the current user details
	private secAdd sa = new secAdd();

	/* load header row methods loads a vector object with parameters for teststype.
	 * These are the definition table columns. This vector is used to load the header
	 * table on a pamsdata object. The header table becomes the column names for the
	 * dynamic grid.
	 * @param typeuuid typeuuid
	 * @param title tdtitle
	 * @param width tdwidth
	 * @param prompt tdprompt
	 * @param tduuid tduuid
	 * @param fieldformat tdfieldformat
	 * @param fieldvalue tdfieldvalue
	 * @param fieldcolor tdfieldcolor
	 */
	private Vector loadHeaderRow(String typeuuid, String title, int width, String prompt, String tduuid, String fieldformat, String fieldvalue, String fieldcolor) {
		Vector data = new Vector();
		data.addElement(typeuuid);		//0
		// The "UUID" prefix sets this name apart from the raw tduuid at position 5.
		data.addElement("UUID" + tduuid);//1
		data.addElement(title);			//2
		data.addElement(width);			//3
		data.addElement(prompt);		//4
		data.addElement(tduuid);		//5
		data.addElement(fieldformat);	//6
		data.addElement(fieldvalue);	//7
		data.addElement(fieldcolor);	//8
		return data;
	}
	/*
	 * Load Single loads a pamsdata object with the data from the test score tables
	 * for a single test type. The header table is passed into this method in order
	 * to render the columns in the proper position based on the order in the
	 * configuration. The __testscore__ table is then loaded and mapped to the
	 * columns in the pamsdata object.
	 * @param typeUUID tstypeuuid
	 * @return PamsData object holding one row per test date, course and section
	 */
	private PamsData loadSingle(HashMap param, String typeUUID, PamsData headerPD) {
		PamsData pd = new PamsData();
		String program = formatData((String) param.get("program"), "STA");
		String country = formatData(param.get("country"), sa.getCountry());
		String state = formatData(param.get("state"), sa.getState());
		
		Vector headername = new Vector(), headertitle = new Vector(), headertype = new Vector(), headeruuid = new Vector(), headerformat = new Vector();
		try {
			headerPD.beforeFirst();
			while (headerPD.next()) {
				String name = headerPD.getString("name"); 
				String title = headerPD.getString("title");
				String uuid = headerPD.getString("tduuid");
				String typeuuid = headerPD.getString("typeuuid");
				String format = headerPD.getString("fieldformat");
				int width = 0;
				// If the width cannot be read as a number it stays 0, and the column is left out
				// of the grid unless it is one of the four kept columns.
				try {width = (Integer)headerPD.getObject("width");
				} catch (NumberFormatException nfe) {}
				//TEST, TYPE, COURSE, and SECTION MUST STAY VISIBLE
				if (name.startsWith("TEST") || name.startsWith("TYPE") || name.startsWith("COURSE") || name.startsWith("SECTION")) {width = 1;}
				//Add only those columns that are active for grid display
				if (width>0) {
					// The five header vectors are parallel. Index i in each describes the same
					// grid column and the same cell position in every row.
					headername.addElement(name); headertitle.addElement(title); headeruuid.addElement(uuid); headertype.addElement(typeuuid); headerformat.addElement(format);
				}
			}
			pd.set_HEADER(headername);
		} catch (Exception e) {}
		//Setup a new row
		Vector firstrow = initNewRow(sa, headertype, headertitle, headername, headeruuid, typeUUID);
		//Add the new row
		try {pd.addRow(firstrow);} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		try {

			// The order by clause keeps rows with the same test type, date, course and section
			// next to each other, with fields in tdfieldorder order. The loop below starts a new
			// grid row whenever one of those four values changes, so changing this order splits
			// one test sitting across several rows. Single quotes in every value are doubled so
			// that each stays inside its SQL string literal.
			String selectSQL =  "select testscore.*, tdgroup from testscore, testdefinition where "
						+ "tdcountry = tscountry and tscountry = '" + String.valueOf(country).replace("'", "''") + "' "
						+ "and tdstate = tsstate and tsstate = '" + String.valueOf(state).replace("'", "''") + "' "
						+ "and tsdistrict = '" + String.valueOf(student.getStdistrict()).replace("'", "''") + "' "
						+ "and tdtypeuuid = tstypeuuid and tstypeuuid = '" + String.valueOf(typeUUID).replace("'", "''") + "' "
						+ "and tduuid = tsdefinitionuuid and tssidno = '" + String.valueOf(student.getStsidno()).replace("'", "''") + "' ";
			// Any other program value adds no display filter, so definitions are not filtered by
			// program.
			if (program.equals("SPC")) {selectSQL += "and tddisplaySPC = 'true' ";
			} else if (program.equals("STA")) {selectSQL += "and tddisplaySTA = 'true' ";}
			selectSQL += "order by tssidno, tstestdate desc, tstypeuuid, tscourse desc, tssection desc, tdfieldorder";
			if (debug()) {miscLogFile.log(sa.getUserName(), _Class(), "getResultSet = " + selectSQL);}
			ResultSet scores = dLink.executeQuery(selectSQL);
			if (scores.first()) {
				/*First row holds the information for a given test type and date
				 * Only first row has master info (TEST, DATE, COURSE, SECTION)
				 * */
				String testvalue = scores.getString("tstypeuuid"); //Test number or recordset TSTYPEUUID
				int dateIndex = headername.indexOf("DATE" + testvalue);
				String column = "DATE" + testvalue;
				Date datevalue = scores.getDate("tstestdate");
				String coursevalue = StringUtil.scrub(scores.getString("tscourse"));
				String sectionvalue = StringUtil.scrub(scores.getString("tssection"));
				Vector row = getEntryRow(sa, pd, dateIndex, headertype, headertitle, headername, headeruuid, typeUUID);
				
				//Load the first columns w/ DATE, COURSE, SECTION
				row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue, ""), headername.indexOf(column));
				column = "COURSE" + testvalue; 
				row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue, ""), headername.indexOf(column));
				column = "SECTION" + testvalue; 
				row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue, ""), headername.indexOf(column));
				
				//load the row based on repeats
				column = scores.getString("tsdefinitionuuid");
				String uuid = scores.getString("tsuuid");
				String attrib = "", format = "";
				Object value = scores.getString("tsvalue");
				String group = StringUtil.scrub(scores.getString("tdgroup"));				
				// A score whose definition is not a displayed column is skipped, so hidden fields
				// never reach the grid.
				if (headeruuid.indexOf(column) > -1) {
					attrib = (String)headername.elementAt(headeruuid.indexOf(column));
					format = (String)headerformat.elementAt(headeruuid.indexOf(column));
					// Boolean.parseBoolean gives true only for "true" in any case; null or any
					// other text gives false. Date fields are read again with getDate rather than
					// kept as text.
					if (format.equals("Boolean")) {value = Boolean.parseBoolean((String)value);}
					else if (format.equals("Date")) {value = scores.getDate("tsvalue");}
				
					row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value, group), headeruuid.indexOf(column));
				}
				
				/*Compare with previous test type and date to determine if there was a second test type
				 * If the next test record is a repeat of the last (test, date, course and section) then keep
				 * adding test values... else add a new row, and start over with first test
				 * */
				while(scores.next()) {
					//Compare date and test type
					String testcompare = scores.getString("tstypeuuid");
					Date datecompare = scores.getDate("tstestdate");
					String coursecompare = StringUtil.scrub(scores.getString("tscourse"));
					String sectioncompare = StringUtil.scrub(scores.getString("tssection"));
					// Any change in test type, date, course or section starts a new grid row.
					// Otherwise the record is one more field of the current row.
					if (!testcompare.equals(testvalue) || !datecompare.equals(datevalue) || !coursecompare.equals(coursevalue) || !sectioncompare.equals(sectionvalue))
					{
						//Reset the current values to the new ones
						testvalue = testcompare;
						dateIndex = headername.indexOf("DATE" + testvalue);
						column = "DATE" + testvalue;
						datevalue = datecompare;
						coursevalue = coursecompare;
						sectionvalue = sectioncompare;
						
						// getEntryRow first reuses a row whose date cell is still empty, so the
						// first group fills the row added before the query rather than a second
						// blank one.
						row = getEntryRow(sa, pd, dateIndex, headertype, headertitle, headername, headeruuid, typeUUID);
						//Load the first columns w/ DATE, COURSE, SECTION
						row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, datevalue, ""), headername.indexOf(column));
						column = "COURSE" + testvalue; 
						row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, coursevalue, ""), headername.indexOf(column));
						column = "SECTION" + testvalue; 
						row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, sectionvalue, ""), headername.indexOf(column));
						
						//load the row based on repeats
						column = scores.getString("tsdefinitionuuid");
						uuid = scores.getString("tsuuid");
						if (headeruuid.indexOf(column) > -1) {
							attrib = (String)headername.elementAt(headeruuid.indexOf(column));
							format = (String)headerformat.elementAt(headeruuid.indexOf(column));
							value = scores.getString("tsvalue");
							group = StringUtil.scrub(scores.getString("tdgroup"));
							if (format.equals("Boolean")) {value = Boolean.parseBoolean((String)value);}
							else if (format.equals("Date")) {value = scores.getDate("tsvalue");}
						
							row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value, group), headeruuid.indexOf(column));
						}
					}
					else
					{//process repeats for the current test date and type
						//The current record matches the current test, date, course, and section
						//Load the field into the column cell based on the column name (uuid)				
						testvalue = scores.getString("tstypeuuid");
						column = scores.getString("tsdefinitionuuid");
						uuid = scores.getString("tsuuid");
						
						if (headeruuid.indexOf(column) > -1) {
							attrib = (String)headername.elementAt(headeruuid.indexOf(column));
							format = (String)headerformat.elementAt(headeruuid.indexOf(column));
							//Load the data into the vector 
							value = scores.getString("tsvalue");
							group = StringUtil.scrub(scores.getString("tdgroup"));
							if (format.equals("Boolean")) {value = Boolean.parseBoolean((String)value);}
							else if (format.equals("Date")) {value = scores.getDate("tsvalue");}
							row.setElementAt(getColumnPD(sa, testvalue, column, uuid, attrib, value, group), headeruuid.indexOf(column));
						}
					}
				}
			}
		} catch (SQLException e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		return pd;
	}
	private Vector initNewRow(secAdd sa, Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID) {
		//initialize a new row through the header name vector
		Vector row = new Vector();
		// Every column position gets an empty cell first, so later setElementAt calls always have
		// a slot to replace.
		for (int i=0; i<headername.size(); ++i) {
			row.addElement(getColumnPD(sa, (String)headertype.elementAt(i), (String)headeruuid.elementAt(i), "", (String)headername.elementAt(i), "",""));							
		}
		//load the row based on test type
		String test = StringUtil.scrub(typeUUID);//Recordset definition TYPEUUID
		String column = "TEST" + test;
		// TEST and TYPE cells show the header title for this test type rather than a value from
		// the score table.
		String value = (String)headertitle.elementAt(headername.indexOf(column));
		row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, value, ""), headername.indexOf(column));
		column = "TYPE" + test;
		value = (String)headertitle.elementAt(headername.indexOf(column));
		row.setElementAt(getColumnPD(sa, (String)headertype.elementAt(headername.indexOf(column)), "", "", column, value, ""), headername.indexOf(column));
		return row;
	}

	/**
	 * Returns the first row whose cell at index (the date column) is empty, or appends a new
	 * initialised row and returns it. A row whose date cell cannot be read is logged and passed
	 * over.
	 */
	private Vector getEntryRow(secAdd sa, PamsData rowPD, int index, Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID) {
		Vector row = new Vector();
		boolean create = true;
		try {
			rowPD.beforeFirst();
			while (rowPD.next()) {
				try {
					//get the date column for the current row
					PamsData columnPD = (PamsData)rowPD.getRow().elementAt(index);
					columnPD.first();
					String testDate = formatData(columnPD.getObject("value"), "");
					//Reuse the first row that has no date yet
					if (testDate.isEmpty()) {row = rowPD.getRow(); create = false; break;
					}
				} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
			}
			if (create) {
				Vector tmprow = initNewRow(sa, headertype, headertitle, headername, headeruuid, typeUUID);
				try {rowPD.addRow(tmprow);} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
				// The cursor is moved to the row just added so that getRow returns it.
				rowPD.last();
				row = rowPD.getRow();
			}
		}
		catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return row;
	}

	private PamsData getColumnPD(secAdd sa, String typeuuid, String definitionuuid, String uuid, String attrib, Object value, String group) {
		// Each grid cell is its own one-row PamsData with six fixed columns. The score value sits
		// in "value", and the cell's type, definition, score uuid, column name and group sit
		// beside it.
		PamsData dataPD = new PamsData(); final String[] HEADER = new String[] {"typeuuid", "definitionuuid", "uuid", "attrib", "value", "group"};
		dataPD.set_HEADER((Vector)new Vector(Arrays.asList(HEADER)));
		Vector data = new Vector(); data.addElement(typeuuid); data.addElement(definitionuuid); data.addElement(uuid); data.addElement(attrib); data.addElement(value); data.addElement(group);
		try {
			if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "getColumnPD: " + data);
			dataPD.addRow(data);
		} catch (Exception e) {}
		return dataPD;
	}

	/*
	 * public method getSingleTestScoresForStudent loads the student record and returns
	 * the test scores of the given test type, skipping LATD test types.
	 * 
	 * @param int testtype - the test type whose scores are returned
	 * 
	 * @return PamsData object
	 */
	public PamsData getSingleTestScoresForStudent(String Recnum, int testtype, java.util.Date beginDate, java.util.Date endDate){
		PamsData pd = new PamsData();
		//Reset the student data
		student = null;
		// The student is cleared first so that a failed lookup cannot leave the previous student's
		// record in place.
		try{
			//Get the student information
			student = getStudentRecord("SELECT * FROM STU0001 WHERE RECNUM = '" + String.valueOf(Recnum).replace("'", "''") + "'");
			Vector data = new Vector();
			data.addElement("student");//Title for vector table
			data.addElement(student);   //vector table row value
			pd.addRow(data); //load the pamsdata object with data
			//Create a pamsdata collection
			PamsData tests = new PamsData();
			//Dynamically load the test names information tables into the above pamsdata object
			manReader mr = new manReader();
			tests = mr.getPamsData("student_test_score_items");
			//Scroll the test columns collection looking for the requested test type
			for (int index = 0; index < tests.getRowCount(); index++) {
				data = new Vector();
				Vector vec = tests.getRow(index);
				int type = 0;
				try{
					//skip LATD test types
					if (StringUtil.scrub(vec.elementAt(1).toString()).startsWith("LATD")) continue;
					type = Integer.parseInt(vec.elementAt(0).toString());
					if (type == testtype) {
						pd = getPamsDataTestScores(type, beginDate, endDate);
					}
				}
				catch (NumberFormatException nfe){miscLogFile.logStackTrace(sa.getUserName(), _Class(), nfe.getMessage(), nfe.getStackTrace());}
			}
		}
		catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		}
		return pd;
	}
	/* 
	 * getScoresForStudent loads the most recent student record for the given district and student id.
	 */
	public void getScoresForStudent(String district, String school, String year, String sidno){
		//Reset the student data
		student = null;
		// VALUE turns the leading digits of styear into a sortable year. For example, "98" is
		// above 50 and becomes 98 - 100 = -2, and "05" stays 5. Sorting VALUE descending therefore
		// puts the later year first, and getStudentRecord keeps only that first row.
		String queryString = "SELECT (SELECT CASE WHEN to_number(substr(btrim(styear),1,3),'99')>50 THEN to_number(substr(btrim(styear),1,3),'00')-100 ELSE to_number(substr(btrim(styear),1,3),'99') END AS VALUE) as VALUE, * FROM STU0001 WHERE stdistrict = '" + String.valueOf(district).replace("'", "''") + "' "
								+ "AND stsidno = '" + String.valueOf(sidno).replace("'", "''") +"' "
								+ "ORDER BY VALUE DESC, STEDATE DESC, STLDATE DESC, to_number(STGRADE,'99') DESC" ;
		student = this.getStudentRecord(queryString);
	}
	/*
	 * private method getStudentRecord retrieves records from the student data tables
	 * and loads them into student data object.
	 */
	private studentRecord getStudentRecord(String qString) {
		PamsData pd = new PamsData();
		try {
			ResultSet rs = dLink.executeQuery(qString,false);
			// Only the first row of the result is used. Every column is read as a string in result
			// order.
			if (rs.first()) {
				Vector rowV = new Vector(1, 1);
				Vector headerV = new Vector(1, 1);
				for (int columnIndex = 1; columnIndex <= rs.getMetaData()
					.getColumnCount(); columnIndex++) {
					headerV.addElement(rs.getMetaData().getColumnName(columnIndex));
					rowV.addElement(rs.getString(columnIndex));
				}
				Date bdate = rs.getDate("stbirthdate");
				// "stage" is added after the table columns, so it holds the last position in both
				// the header and the row.
				headerV.addElement("stage");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				rowV.addElement(Integer.toString(ageCalc.getAge()));
				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				pd.first();
			}
		} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());}
		studentUtility su = new studentUtility();
		su.setPamsData(pd);
		// When no student row was found, an empty studentRecord is returned, never null.
		return (pd.getRowCount() > 0) ? su.getStudentRecord():new studentRecord();
	}

	/* public method getStudent returns the student record object
	 * @return studentRecord object
	 */
	public studentRecord getStudent() {	return this.student;}

	/* public method getTestName returns the name of the specified test score type
	 * @param integer code
	 * @return String test definition
	 */
	public String getTestName(int testType) {
		// Codes with no case, including 15 to 24, return "Unknown".
		String name = "Unknown";
		switch (testType) {
		case 1 :
			name = "GEE Scores";
			break;
		case 2 :
			name = "LEAP 21 Scores";
			break;
		case 3 :
			name = "ACT Scores";
			break;
		case 4:
			name = "SAT Scores";
			break;
		case 5:
			name = "National Merit & Achievement Scores";
			break;
		case 6:
			name = "iLEAP Scores";
			break;
		case 7:
			name = "PLAN Scores";
			break;
		case 8:
			name = "EXPLORE Scores";
			break;
		case 9:
			name = "LAA1 Scores";
			break;
		case 10:
			name = "LAA2 Scores";
			break;
		case 11:
			name = "EOC Scores";
			break;
		case 12:
			name = "SAT-SUBJ Scores";
			break;
		case 13:
			name = "ITBS Scores";
			break;
		case 14:
			name = "ELDA Scores";
			break;
		case 25:
			name = "PARCC Scores";
			break;
		default :
			name = "Unknown";
			break;
		}
		return name;
	}
	/*
	 * This method, getPamsDataTestScoreDetails and the method getDetailDataVector define the PamsData
	 * and PamsData Vector structure for the detailed score display dialog.
	 * A pamsdata object is setup that contains the column information for the scores.
	 */
	private PamsData getPamsDataTestScoreDetails(HashMap param, String testType) {
		PamsData pd = new PamsData();
		// The header has 26 columns: COLUMNS, TITLE, three score columns, then S, SS and DS for
		// each of 1 to 7. Its size is passed on so that each detail row has the same width.
		Vector header = new Vector(Arrays.asList(new String[] {"COLUMNS","TITLE","SCALE_SCORE","DIST_SCALE_SCORE","ACHIEVEMENT","S1","SS1","DS1","S2","SS2","DS2","S3","SS3","DS3","S4","SS4","DS4","S5","SS5","DS5","S6","SS6","DS6","S7","SS7","DS7"}));
		pd.set_HEADER(header);
		Vector rows = this.getDetailDataVector(param, testType, header.size());
		pd.set_ROWS(rows);
		return pd;
	}
}
