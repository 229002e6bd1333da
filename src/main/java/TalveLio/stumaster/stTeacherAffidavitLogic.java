/*
 * Builds a student roster listing each student under a homeroom teacher or counselor, along with
 * the lookup lists that fill its selection boxes. Callers store the selections with SetData, and
 * fetchResults then picks one of four parameterized queries against stu0001. It tags every row
 * with a special-education marker and returns the rows with their headers in a PamsData. The other
 * public methods read sysfile, sponsor and stu0001 for year, district, school and
 * teacher/counselor choices. The load methods keep their lists in fields that the two getters
 * return. Every parameterized query goes through runQuery, and the shared rs field is reassigned
 * by most of the lookup methods.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class stTeacherAffidavitLogic {

	/**
	 * Wraps the connection given to the constructor; every query in the class runs on its
	 * connection.
	 */
	PCLDataLink dl = null;

	/**
	 * Shared cursor that openConnectionA/B, initialize_district, initialize_school and both load
	 * methods overwrite; fetchResults closes whatever it holds last, not its own result set.
	 */
	ResultSet rs;

	/**
	 * Built in the constructor with today's date; stays null if that construction throws.
	 */
	private isSped myJsped;

    private SimpleDateFormat postgf; // format for querying pgsql

    private SimpleDateFormat postaf; // format for parsing today's date

	/**
	 * Teacher or counselor choices from whichever of loadTeachers or loadCounselors ran last;
	 * teathruBox holds the same entries.
	 */
	Vector teafromBox = new Vector();

	Vector teathruBox = new Vector();

	/**
	 * Rebuilt by createTableHeaders on every fetchResults call; its size also fixes how many
	 * columns are read per row.
	 */
	Vector headers2 = new Vector();

	/**
	 * Twelve names: the first eleven line up with the eleven selected columns and the twelfth,
	 * Sped, with the marker appended to each row.
	 */
	String columnHeaders = "Sidno, Last Name, Gen, First Name, Middle Name, Birthday, Grade, Teacher/Counselor, School, Gender, Ethnic, Sped";

	/**
	 * These selection fields are written only by SetData and read only by fetchResults, so SetData
	 * has to run first.
	 */
	String yrCombo = "", schoolYearS = "", dstCombo = "", origDistrictS = "";

	String schfromBox = "",schthruBox = "", gdfromBox = "";

	String gdthruBox = "", asofDateText = "";

	String teafromB = "", teathruB = "";

	/**
	 * teacher picks sthomeroom (true) or stcounselor (false) as the grouping column; jspedRadioYes
	 * adds the isSped check to the marker.
	 */
	boolean teacher = false, jspedRadioYes = false;

	public stTeacherAffidavitLogic(Connection connection) {

		dl = new PCLDataLink(connection);
		
		
        // Builds today's date as yyyy/MM/dd text and parses it back, so the Date handed to isSped
        // has no time of day.
        String myyear, mymonth, myday;
        GregorianCalendar md = new GregorianCalendar();
        String mytime = String.valueOf( md.get( Calendar.HOUR ));
        mytime = mytime + ":" +String.valueOf( md.get( Calendar.MINUTE ));
        mytime = mytime + ":" +String.valueOf( md.get( Calendar.SECOND ));
        myyear = String.valueOf( md.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so March gives 2, then 3 after the +1, then "03" after
        // padding.
        mymonth = String.valueOf(md.get(Calendar.MONTH)+1);
        if ( mymonth.length( ) < 2 )
            mymonth = "0" + mymonth;
        myday = String.valueOf( md.get( Calendar.DATE ));
        if ( myday.length( ) < 2 )
            myday = "0" + myday;
        String dateCur = myyear + "/" + mymonth + "/" + myday;
        try
        {
            postgf = new SimpleDateFormat ( "yyyy-MM-dd" );
            postaf = new SimpleDateFormat ( "yyyy/MM/dd" );
            Date today = new Date( );
            today = postaf.parse( dateCur );
            
            //create a new 'isSped' object
            myJsped = new isSped(today, dl.getConnection());
        }
        catch (Exception sqle)
        {
            // Failures are only printed, which leaves myJsped null and postgf/postaf possibly
            // unset.
            sqle.printStackTrace();
        }		
		
	}

	/*
	 * SET ALL NECESSARY DATA
	 */
	public void SetData(String year, String district, String schfrom,
			String schto, String asof, String grdfrom, String grdthru,
			String teafrom, String teathru, boolean teach, boolean jsped) {

		// Values are only stored here; the "null" text checks and trimming happen in fetchResults.
		yrCombo = year;
		dstCombo = district;
		schfromBox = schfrom;
		schthruBox = schto;
		asofDateText = asof;
		gdfromBox = grdfrom;
		gdthruBox = grdthru;
		teafromB = teafrom;
		teathruB = teathru;
		teacher = teach;
		jspedRadioYes = jsped;
	}

	/**
	 * Chooses the SQL from the stored mode and teacher bounds, reads each row into a Vector of
	 * strings, appends the marker, and returns rows plus headers. A failure while reading returns
	 * whatever rows were already built.
	 */
	public PamsData fetchResults() {

		boolean stuSpec = false;

		Vector rows = new Vector();

		String querystrSQL = "";

		Object[] queryParams = new Object[0];

		String district = null, fromsch = null, thrusch = null, fromgrd = null, thrugrd = null, fromtea = null, thrutea = null;

		String asofDate = asofDateText;
        // The as-of text is expected as MM/dd/yyyy. If it is empty or fails to parse, AsOfDate
        // stays the current moment. Only isInCodeStore gets this Date; the SQL receives the raw
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date AsOfDate = new Date();
        try
        {
            if(!asofDate.equals(""))
                AsOfDate = sdf.parse(asofDate);
        }
        catch(Exception e)
        {
        }
		
		schoolYearS = yrCombo;
		district = dstCombo;
		
		// The literal text "null" from a selection is treated as no district.
		if (district.equals("null"))
			district = "";
		
		fromsch = schfromBox;
		thrusch = schthruBox;
		fromgrd = gdfromBox;
		thrugrd = gdthruBox;
		fromtea = teafromB;
		if (fromtea.equals("null"))
			fromtea = "";
		
		thrutea = teathruB;
		if (thrutea.equals("null"))
			thrutea = "";
		if (fromtea != null) {
			fromtea = fromtea.trim();
		}
		if (thrutea != null) {
			thrutea = thrutea.trim();
		}

		createTableHeaders();// get headers
		// The two mode blocks are exclusive, so exactly one of them sets the range query before
		// the empty-bounds check below may replace it.
		if (teacher) {
			querystrSQL = "select stsidno, stlname, stsuffix, stfname, stmidname, stbirthdate, stgrade, sthomeroom, stschool, stgender, stethnic from stu0001 where stschool >= ?"
					+ " and stschool <= ?"
					+ " and to_number(stgrade,'00') >= ?"
					+ " and to_number(stgrade,'00') <= ?"
					+ " and (sthomeroom >= ?"
					+ " and sthomeroom <= ?"
					+ ") and (stedate <=?"
					+ " or stedate is null) and (stldate > ?"
					+ " or stldate is null) and styear = ?"
					+ " and stdistrict = ?"
					+ " order by sthomeroom, stlname, stfname, stmidname, stsuffix";
			// The order must match the placeholders: school range, grade range, teacher range,
			// as-of date twice (entry on or before, leave after), year, district.
			queryParams = new Object[] { fromsch, thrusch, fromgrd, thrugrd,
					fromtea, thrutea, asofDate, asofDate, schoolYearS, district };
		}
		if (!teacher) {
			querystrSQL = "select stsidno, stlname, stsuffix, stfname, stmidname, stbirthdate, stgrade, stcounselor, stschool, stgender, stethnic from stu0001 where stschool >= ?"
					+ " and stschool <= ?"
					+ " and to_number(stgrade,'00') >= ?"
					+ " and to_number(stgrade,'00') <= ?"
					+ " and (stcounselor >= ?"
					+ " and stcounselor <= ?"
					+ ") and (stedate <=?"
					+ " or stedate is null) and (stldate > ?"
					+ " or stldate is null) and styear = ?"
					+ " and stdistrict = ?"
					+ " order by stcounselor, stlname, stfname, stmidname, stsuffix";
			queryParams = new Object[] { fromsch, thrusch, fromgrd, thrugrd,
					fromtea, thrutea, asofDate, asofDate, schoolYearS, district };
		}
		// When both bounds are empty after trimming, the range query is replaced with one that
		// returns only students whose homeroom or counselor is null or empty. It takes eight
		// parameters. This variant keeps a leave date equal to the as-of date (>=), while the
		// range variant uses >.
		if (fromtea.equals("") && thrutea.equals("")) {
			if (teacher) {
				querystrSQL = "select stsidno, stlname, stsuffix, stfname, stmidname, stbirthdate,stgrade, ";
				querystrSQL += " sthomeroom, stschool, stgender, stethnic from stu0001 where";
				querystrSQL += " stschool >=? and stschool <=?";
				querystrSQL += " and (sthomeroom is null or sthomeroom='') ";
				querystrSQL += " and to_number(stgrade,'00') >=?"
						+ " and to_number";
				querystrSQL += "(stgrade,'00') <=?"
						+ " and (stedate <=?";
				querystrSQL += " or stedate is null) and (stldate >=?"
						+ " or stldate is null)";
				querystrSQL += " and styear =?";
				querystrSQL += " and stdistrict =?"
						+ " order by sthomeroom, stlname,";
				querystrSQL += " stfname, stmidname, stsuffix";
				queryParams = new Object[] { fromsch, thrusch, fromgrd,
						thrugrd, asofDate, asofDate, schoolYearS, district };
			}
			if (!teacher) {
				querystrSQL = "select stsidno, stlname, stsuffix, stfname, stmidname, stbirthdate,stgrade, ";
				querystrSQL += " stcounselor, stschool, stgender, stethnic from stu0001 where";
				querystrSQL += " stschool >=? and stschool <=?";
				querystrSQL += " and (stcounselor is null OR stcounselor='') ";
				querystrSQL += " and to_number(stgrade,'00') >=?"
						+ " and to_number";
				querystrSQL += "(stgrade,'00') <=?"
						+ " and (stedate <=?";
				querystrSQL += " or stedate is null) and (stldate >=?"
						+ " or stldate is null)";
				querystrSQL += " and styear =?";
				querystrSQL += " and stdistrict =?"
						+ " order by stcounselor, stlname,";
				querystrSQL += " stfname, stmidname, stsuffix";
				queryParams = new Object[] { fromsch, thrusch, fromgrd,
						thrugrd, asofDate, asofDate, schoolYearS, district };
			}
		}

		
		rows = new Vector();
		Vector data = new Vector();
		
		
		
		System.out.println("headers2 "+headers2.toString());
		// With twelve headers the loop reads columns 1 through 11, exactly the eleven selected
		// columns, leaving the twelfth slot for the marker.
		int numCols = headers2.size();
		int times = 0;
		String value = "";
		try {

			System.out.println(querystrSQL);
			ResultSet myRs = runQuery(querystrSQL, queryParams);
			// Jumping to the last row and back only counts rows for the log; it relies on the
			// scrollable result set runQuery asks for.
			myRs.last();
			int steve = myRs.getRow();
			System.out.println("new Row count "+steve);
			myRs.beforeFirst();
			// The code list and the SPEC category go to isInCodeStore, and its answers for each
			// student drive the first part of the marker.
			String codes = "'SE','HB','RA','RC','RE','RI','RS','SE1','SE2','GT'";
			isInCodeStore inSpec = new isInCodeStore(AsOfDate, dl.getConnection(), district,
                    "SPEC", codes);
			while (myRs.next() ) {
				data = new Vector(1, 1);
				String line = null;
				for (int ii = 1; ii < numCols; ii++) {
					// String.valueOf turns a SQL null into "null", which becomes "" below, after
					// the birthdate column has gone through StringUtil.formatDate.
					value = String.valueOf(myRs.getObject(ii)).trim();
					if (myRs.getMetaData().getColumnName(ii).equals("stbirthdate"))
					{
						value = StringUtil.formatDate(value);
					}
					if (value.equals("null")){
                        value = "";
                    }
					data.addElement(value);
				}
				
				// check for special education
				String Sidno = StringUtil.scrub((String) data.elementAt(0));
				String specCode = "";
				
				// The first part is "GT " if the stored codes contain GT, otherwise "S    ", and
				// empty when the student is not in the code store.
				if(inSpec.isInCodeStore(Sidno))
				{
				String myCodes = inSpec.getCode(Sidno);
				if(myCodes.contains("GT"))
					specCode = "GT ";
				else 
					specCode = "S    ";
				}
				// With the isSped check on, "J" or "GT" is appended. Example: a student in the
				// code store with SE who isSped reports as non-gifted gets "S    J"; one absent
				// from the code store whom isSped reports as gifted gets "GT".
				if (jspedRadioYes) {
					boolean jspedCode = false;
					jspedCode = myJsped.isSpedStudent(Sidno);
					if (jspedCode) {
						boolean giftedCode = false;
						try {
							giftedCode = myJsped.isGiftedTalented(Sidno);
						} catch (Exception ex1) {
							// A failed gifted lookup counts as not gifted, so the student gets
							// "J".
							giftedCode = false;
						}
						if (!giftedCode) {
							specCode += "J";
						} else {
							specCode += "GT";
						}
					}
				}
				data.addElement(specCode);
				System.out.println(data);
				rows.addElement(data);
			}

		} catch (Exception e) {
			// Any exception stops the loop; rows gathered up to that point are still returned
			// below.
			System.out.println("Error Running Query : " + e);
		}
		try {
			// Errors, including a null rs, are ignored so the table is still returned.
			rs.close();
		} catch (Exception e) {
		}
		PamsData tabledata = new PamsData();
		tabledata.set_ROWS(rows);
		tabledata.set_HEADER(headers2);

		return tabledata;
	}

	/*
	 * Read the school number and year from the system file
	 */
	public Vector openConnectionA() {
		// Rows come back in recnum order and only the last one is read. The result is [school,
		// year], in that order, with empty strings when there are no rows.
		String querystrSQL = "select syyear, syschool from sysfile order by recnum";
		String schoolnumber = "",  schoolyear = "";
		try {
			rs = dl.executeQuery(querystrSQL,false);
			// last() returns false on an empty result, which is why the same call serves as the
			// emptiness test.
			rs.last();
			if (rs.last()) {
				schoolnumber = rs.getString("syschool");
				schoolyear = rs.getString("syyear");
			}
			if (!rs.last()) {
				System.out.println("No result Set Retrieved from System File");
			}
		} catch (SQLException e) {
			System.out.println("SQL Exception: " + e);
		}

		Vector temp = new Vector();
		temp.add(schoolnumber);
		temp.add(schoolyear);
		return temp;
	}

	/*
	 * Read the school name, state and grade flags from the sponsor table
	 */
	public Vector openConnectionB(String schoolyear, String schoolnumber,
			String schoolDistrictS) {
		// Binds year, school and district in that order. The returned Vector has 18 entries: name,
		// state, then the sixteen flags preK, preKse, preKinf and gr0 through gr12.
		String querystrSQL = "select * from sponsor where spyear = ?"
				+ " and spschool = ?"
				+ " and spdistrict = ?";
		System.out.println(querystrSQL);
		
		String schoolname = "", schoolstate = "";
		String preK = "", preKse = "", preKinf = "", gr0 = "";
		String gr1 = "", gr2 = "", gr3 = "";
		String gr4 = "", gr5 = "", gr6 = "", gr7 = "", gr8 = "";
		String gr9 = "", gr10 = "", gr11 = "", gr12 = "";
		try {
			rs = runQuery(querystrSQL, new Object[] { schoolyear,
					schoolnumber, schoolDistrictS });
			rs.last();
			if(rs.last()) {
                 // Only the name is trimmed; the state is returned as stored.
                 schoolname = rs.getString("spname");
                 schoolstate = rs.getString("spstate");
              
                 preK = rs.getString("spgrpk");
                 if (preK == null){
                     preK = "N";
                 }
                 preKse = rs.getString("spgrpkse");
                 preKinf = rs.getString("spgrpkinf");
                 gr0 = rs.getString("spgr0");
                 gr1 = rs.getString("spgr1");
                 gr2 = rs.getString("spgr2");
                 gr3 = rs.getString("spgr3");
                 gr4 = rs.getString("spgr4");
                 gr5 = rs.getString("spgr5");
                 gr6 = rs.getString("spgr6");
                 gr7 = rs.getString("spgr7");
                 gr8 = rs.getString("spgr8");
                 gr9 = rs.getString("spgr9");
                 gr10 = rs.getString("spgr10");
                 gr11 = rs.getString("spgr11");
                 gr12 = rs.getString("spgr12");
                	 // The flag columns just read are all overwritten with "Y". The returned flags
                	 // are therefore "Y" whether or not a row matched, and stay empty strings only
                	 // if the query throws first.
                	 preK = "Y";
                     preKse = "Y";
                     preKinf = "Y";
                     gr0 = "Y";
                     gr1 = "Y";
                     gr2 = "Y";
                     gr3 = "Y";
                     gr4 = "Y";
                     gr5 = "Y";
                     gr6 = "Y";
                     gr7 = "Y";
                     gr8 = "Y";
                     gr9 = "Y";
                     gr10 = "Y";
                     gr11 = "Y";
                     gr12 = "Y";
                 if(schoolname!=null)
                  schoolname = schoolname.trim();

		  }

		  // With no matching row, name and state stay empty while the flags default to "Y".
		  if(!rs.last()) {

				System.out.println("No result Set Retrieved from Sponsor");
				
				/**
				 * This queries the SPONSOR table for checkboxes selected
				 * If there is no 'next' value then it defaults all to YES */
                	 preK = "Y";
                     preKse = "Y";
                     preKinf = "Y";
                     gr0 = "Y";
                     gr1 = "Y";
                     gr2 = "Y";
                     gr3 = "Y";
                     gr4 = "Y";
                     gr5 = "Y";
                     gr6 = "Y";
                     gr7 = "Y";
                     gr8 = "Y";
                     gr9 = "Y";
                     gr10 = "Y";
                     gr11 = "Y";
                     gr12 = "Y";

		  }

		  } catch (SQLException e) {
              System.out.println("SQL Exception: " + e);
          }
		Vector temp = new Vector();
		temp.add(schoolname);
		temp.add(schoolstate);
		temp.add(preK);
		temp.add(preKse);
		temp.add(preKinf);
		temp.add(gr0);
		temp.add(gr1);
		temp.add(gr2);
		temp.add(gr3);
		temp.add(gr4);
		temp.add(gr5);
		temp.add(gr6);
		temp.add(gr7);
		temp.add(gr8);
		temp.add(gr9);
		temp.add(gr10);
		temp.add(gr11);
		temp.add(gr12);

		return temp;
	}

	/*
	 * Initialize data
	 */
	public Vector initialize_yearCombo() {
		Vector yrTemp = new Vector();
		ResultSet myRs = null;
		String myYear = "", mySchool = "";
		// Sorts by the number in the first three characters of spyear, pulling values above 50
		// down by 100. A prefix of 98 becomes -2 while 5 stays 5, so in descending order 5 is
		// listed before -2.
		String sql = "select distinct case when to_number(substr(btrim(spyear),1,3),'00') >50";
		sql += " then to_number(substr(btrim(spyear),1,3),'00') -100 else to_number(substr(btrim(spyear),1,3),'00')";
		sql += " end as value, spyear from sponsor where (spyear is not null and spyear <> '') order by value desc";
		
		try {
			myRs = dl.executeQuery(sql,false);
			while (myRs.next()) {
				// String.valueOf turns a null spyear into "null", which the next check drops.
				mySchool = String.valueOf(myRs.getString("spyear")).trim();
				if (!mySchool.equals("null"))
					yrTemp.add(mySchool);
			}
			myRs.close();
			return yrTemp;
		} catch (SQLException sqle) {
			System.out.println("initialize_yearCombo " + sqle);
		}
		// Reached only after an SQLException, so the caller gets an empty list instead of null.
		return new Vector();
	}

	public Vector initialize_district(String origSchoolS, String origDist,
			String yearS) {
		/**
		 * This queries the SPONSOR table and gets all of the distinct DISTRICT
		 * - if sysfile school is 700 ----> goes through all of the district
		 * values - if sysfile school is != 700 ----> only takes the value that
		 * matches the district value that is in the sysfile
		 * */

		boolean pass = false;
		int length = 0;

		// A null or blank year leaves out the where clause, so districts from every year are
		// listed.
		if (yearS == null)
			yearS = "";
		yearS = yearS.trim();
		String district = "";

		Vector districts = new Vector(1, 1);
		Vector dstComboV = new Vector();
		String selectHm = "SELECT DISTINCT spdistrict FROM sponsor ";
		Vector queryParams = new Vector();
		if (!yearS.equals("")) {
			selectHm += " where spyear=? ";
			queryParams.add(yearS);
		}
		selectHm += "order by spdistrict";

		try {
			rs = runQuery(selectHm, queryParams.toArray());
			try {
				// The do-while reads the current row before testing for another. On an empty
				// result getString throws, and the outer catch leaves the list empty.
				rs.first();
			} catch (SQLException e) {
			}
			do {
				district = rs.getString("spdistrict");
				if (district == null) {
					district = "";
				}
				// Trimming can merge values the database kept apart, such as "12" and "12 ", which
				// is why the contains check follows.
				district = district.trim();

				// don't add what's already there
				if (!districts.contains(district))
					districts.addElement(district);

				pass = false;
				if (rs.next()) {
					pass = true;
				}
			} while (pass);
			try {
				rs.close();
			} catch (SQLException e) {
			}
		} catch (SQLException e) {
		}

		length = districts.size();

		// Clear the district drop down
		try {
			dstComboV = new Vector();
		} catch (Exception e) {
		}

		// Add every district for school 700, otherwise only the original
		// district
		for (int k = 0; k < length; k++) {
			String tdistS = districts.elementAt(k).toString();
			if (tdistS == null)
				tdistS = "";
			tdistS = tdistS.trim();
			// Blank districts are skipped. Example: with origSchoolS "105" and origDist "3", only
			// "3" is kept, and only if the sponsor table has it; with "700" every district is
			// kept.
			if (!tdistS.equals("")
					&& (origSchoolS.equals("700") || (!origSchoolS.equals("700") && tdistS
							.equals(origDist)))) {
				dstComboV.add(tdistS);
			}
		}
		return dstComboV;
	}

	/**
	 * A school number that is non-blank and not 700 is returned by itself without a query.
	 * Otherwise the sponsor schools for the year (and district, if given) are listed. The result
	 * is [from list, thru list], both holding the same entries.
	 */
	public Vector initialize_school(String schoolnumber, String schoolyear,
			String districtS) {
		
		if (districtS == null)
			districtS = "";
		districtS = districtS.trim();
		Vector schfromBoxV = new Vector();
		Vector schthruBoxV = new Vector();
		if (schoolnumber != null)
			schoolnumber = schoolnumber.trim();
		
		if ((schoolnumber != null) && (!schoolnumber.equals("700"))
				&& (!schoolnumber.equals(""))) {
			if (!schoolnumber.equals("")) {
				schfromBoxV.add(schoolnumber);
				schthruBoxV.add(schoolnumber);
			}
		} else {
			String querystrSQL = "select distinct spschool from sponsor where spyear = ? ";
			Vector queryParams = new Vector();
			// A null year reaches runQuery, which binds it as the text "null".
			queryParams.add(schoolyear);
			if (!districtS.equals("")) {
				querystrSQL += "and spdistrict=? ";
				queryParams.add(districtS);
			}
			querystrSQL += "order by spschool";

			System.out.println();
			System.out
					.println("in stTeacherAffidavitLogic, method 'initialize_school', querystrSQL:  "
							+ querystrSQL);
			System.out.println();

			try {
				rs = runQuery(querystrSQL, queryParams.toArray());
				while (rs.next()) {

					schoolnumber = rs.getString("spschool");
					if (schoolnumber == null) {
						schoolnumber = "";
					}
					schoolnumber = schoolnumber.trim();

					schoolnumber = schoolnumber.trim();
					if (!schoolnumber.equals("")) {
						schfromBoxV.add(schoolnumber);
						schthruBoxV.add(schoolnumber);
					}
				}
				rs.close();

			} catch (SQLException e) {
				System.out.println("in 'populateComboBoxes' SQL Exception: "
						+ e);
			}
		}

		Vector temp = new Vector();
		temp.add(schfromBoxV);
		temp.add(schthruBoxV);
		return temp;
	}

	/**
	 * Refills teafromBox and teathruBox with the distinct homerooms of enrolled students matching
	 * the year, district, school range and optional as-of date.
	 */
	public void loadTeachers(String yrCombo, String dstCombo,
			String origDistrictS, String schfromBox, String schthruBox,
			String asofDateText) {

		/**
		 * This uses the values from the drop downs for determining selections
		 * */
		System.out.println("REFRESHING THE 'TEACHER' BOXES");
		String uyrS = "", udistrictS = "", uschfromS = "", uschtoS = "";
		String querystrSQL = "";
		String asofDate = "";
		String hmteacher = "";
		uyrS = yrCombo;
		// This is to catch any error that might occur
		try {
			udistrictS = dstCombo;
		} catch (Exception getudist) {
			getudist.printStackTrace();
			udistrictS = origDistrictS; // default to school's original district
			System.out
					.println("ERROR FOUND ATTEMPTING TO GET DISTRICT FOR THE TEACHER BOXES, DEFAULTING TO DISTRICT:  "
							+ udistrictS);
		}
		uschfromS = schfromBox;
		uschtoS = schthruBox;

		// now null check data
		if (uyrS == null)
			uyrS = "";
		uyrS = uyrS.trim();
		if (udistrictS == null)
			udistrictS = "";
		udistrictS = udistrictS.trim();
		if (uschfromS == null)
			uschfromS = "";
		uschfromS = uschfromS.trim();
		if (uschtoS == null)
			uschtoS = "";
		uschtoS = uschtoS.trim();
		// build the query
		querystrSQL = "select distinct sthomeroom from stu0001 where styear = ? "
				+ "and stdistrict = ? and "
				+ "(to_number(stschool,'999999') >= ? and "
				+ "to_number(stschool,'999999') <= ?) ";
		Vector queryParams = new Vector();
		queryParams.add(uyrS);
		queryParams.add(udistrictS);
		queryParams.add(uschfromS);
		queryParams.add(uschtoS);

		asofDate = asofDateText;
		if (asofDate == null)
			asofDate = "";
		asofDate = asofDate.trim();
		// Without an as-of date the query has four parameters; with one it adds the enrollment
		// window and takes six.
		if (!asofDate.equals("")) {
			// Add the date because it was set.
			querystrSQL = querystrSQL + "and (stedate is null or stedate<=?) "
					+ "and (stldate is null or stldate>?) ";
			queryParams.add(asofDate);
			queryParams.add(asofDate);
		}

		querystrSQL = querystrSQL + "order by sthomeroom";

		// now run the query and attach the results to the boxes
		try {
			try {
				teafromBox = new Vector(); // initialize the boxes
				teathruBox = new Vector(); // initialize the boxes
			} catch (Exception e) {
			}
			// TEST LINES BEGIN
			System.out.println();
			System.out
					.println("QUERY FOR TEACHER BOXES IS:  " + querystrSQL);
			// TEST LINES END
			rs = runQuery(querystrSQL, queryParams.toArray());
			// last() is true only when a row came back; an empty result leaves both lists empty,
			// without even the blank entry.
			if (rs.last()) { // then we have at least one record returned
				rs.beforeFirst(); // return to original position
				// Add a blank entry
				teafromBox.add(" ");
				teathruBox.add(" ");
				// cycle through the records and add them
				while (rs.next()) {
					hmteacher = rs.getString("sthomeroom");
					if (hmteacher == null) {
						hmteacher = "";
					}
					hmteacher = hmteacher.trim();
					if (!hmteacher.trim().equals("")) {
						teafromBox.add(hmteacher);
						teathruBox.add(hmteacher);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as loadTeachers but lists distinct stcounselor values. It compares school bounds
	 * as stored text rather than as numbers.
	 */
	public void loadCounselors(String yrCombo, String dstCombo,
			String origDistrictS, String schfromBox, String schthruBox,
			String asofDateText) {
		/**
		 * This uses the values from the drop downs for determining selections
		 * */
		String uyrS = "", udistrictS = "", uschfromS = "", uschtoS = "";
		String asofDate = "";
		String querystrSQL = "";
		String hmteacher = "";
		uyrS = yrCombo;
		// This is to catch any error that might occur
		try {
			udistrictS = dstCombo;
		} catch (Exception getudist) {
			getudist.printStackTrace();
			udistrictS = origDistrictS;// default to school's original district
			System.out
					.println("ERROR FOUND ATTEMPTING TO GET DISTRICT FOR THE TEACHER BOXES, DEFAULTING TO DISTRICT:  "
							+ udistrictS);
		}

		uschfromS = schfromBox;
		uschtoS = schthruBox;

		// now null check data
		if (uyrS == null)
			uyrS = "";
		uyrS = uyrS.trim();
		if (udistrictS == null)
			udistrictS = "";
		udistrictS = udistrictS.trim();
		if (uschfromS == null)
			uschfromS = "";
		uschfromS = uschfromS.trim();
		if (uschtoS == null)
			uschtoS = "";
		uschtoS = uschtoS.trim();
		// build the query
		querystrSQL = "select distinct stcounselor from stu0001 where styear =?"
				+ " and stdistrict =?"
				+ " and "
				+ "(stschool >= ?"
				+ " and stschool<=?"
				+ ") ";
		Vector queryParams = new Vector();
		queryParams.add(uyrS);
		queryParams.add(udistrictS);
		queryParams.add(uschfromS);
		queryParams.add(uschtoS);
		asofDate = asofDateText;
		if (asofDate == null)
			asofDate = "";
		asofDate = asofDate.trim();
		// As in loadTeachers, the as-of clause and its two parameters are added only when a date
		// was given.
		if (!asofDate.equals("")) {
			// Add the date because it was set.
			querystrSQL = querystrSQL + "and (stedate is null or stedate<=?) "
					+ "and (stldate is null or stldate>?) ";
			queryParams.add(asofDate);
			queryParams.add(asofDate);
		}
		querystrSQL = querystrSQL + "order by stcounselor";
		// now run the query and attach the results to the boxes
		try {
			teafromBox = new Vector(); // initialize the boxes
			teathruBox = new Vector(); // initialize the boxes
			// TEST LINES BEGIN
			System.out.println();
			System.out.println("QUERY FOR COUNSELOR BOXES IS:  " + querystrSQL);
			// TEST LINES END
			rs = runQuery(querystrSQL, queryParams.toArray());
			rs.last();
			// A blank entry leads the lists only when at least one row came back.
			if (rs.last()) {
				rs.beforeFirst(); // return to original position
				// Add a blank entry
				teafromBox.add(" ");
				teathruBox.add(" ");
				// cycle through the records and add them
				while (rs.next()) {
					hmteacher = rs.getString("stcounselor");
					if (hmteacher == null)
						hmteacher = "";
					hmteacher = hmteacher.trim();
					if (!hmteacher.equals("")) {
						teafromBox.add(hmteacher);
						teathruBox.add(hmteacher);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the field itself; a reload assigns new Vectors, so a reference taken earlier keeps
	 * its old contents.
	 */
	public Vector getTeaCounselFrom() {
		return teafromBox;
	}

	public Vector getTeaCounselThru() {
		return teathruBox;

	}

	/**
	 * The scroll-insensitive, read-only statement lets callers use last() and beforeFirst(). Each
	 * parameter is converted with String.valueOf, which makes null into "null". It is bound as
	 * Types.OTHER, so the database takes its type from context, such as a comparison with
	 * to_number.
	 */
	private ResultSet runQuery(String sql, Object[] params) throws SQLException {
		PreparedStatement ps = dl.getConnection().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, String.valueOf(params[i]), Types.OTHER);
		return ps.executeQuery();
	}

	// create headers
	public void createTableHeaders() {
		// Replaces headers2 instead of clearing it, so a Vector returned in an earlier PamsData is
		// left unchanged.
		headers2 = new Vector();

		StringTokenizer tokenizer = new StringTokenizer(columnHeaders, ",");
		// loop through the column names and add values

		int len = tokenizer.countTokens();
		for (int ii = 0; ii < len; ii++) {
			// Each token is trimmed, so " Last Name" becomes "Last Name"; all twelve names are
			// added in order.
			String s = tokenizer.nextToken();
			if (s.isEmpty() || s.equals(null))
				s = "";
			else
				s = s.trim();
			headers2.addElement(s);
		}
	}

}
