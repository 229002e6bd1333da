/*
 * Builds and reshapes student data for cumulative-card and mailing labels, and records which
 * students have had a given label printed. LoadMainTable queries stu0001 for students active on an
 * as-of date and filters them through program and special-code stores. It picks a primary and an
 * alternate contact for each student and returns a wide PamsData whose column order is fixed by
 * getHeaders. returnTable later takes such a table back in param "table" and projects it down to
 * the columns a chosen label layout needs. SetHasBeenPrintedFlag writes one letterlog row per
 * table row, and StudentHashBeenPrinted reads those rows back to fill the "flag" column. Whether
 * address columns come from getAddressData or from the plain stu0001 fields depends on the
 * stuMaster/syaddress parameter for the session's district.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has only static methods and no fields, so calls share nothing but the Connection, the parameter
 * map and the secAdd passed in.
 */
public class stCumulativeCardLabel {

	/*****************************/
	/**** PUBLIC METHODS **********/
	/*****************************/





	/**
	 * loads the main table for the label printing
	 *
	 * @param con Connection
	 * @param param HashMap
	 * @return PamsData
	 */
	public static PamsData LoadMainTable(Connection con, HashMap param, secAdd sa)
	{
	    // The session district decides the syaddress lookup, while the WHERE clause uses District
	    // from the parameters, so the two can differ.
	    String saDist = sa.getDistrict();

		PamsData result = new PamsData();
		String Year;
		String District;
		String SchoolList;
		String Grades;
		String Homeroom;
		Boolean showSSN = false;
		Boolean showSASID = false;
		java.util.Date asofDate = new java.util.Date();
		String OrderBy;
		String Programs;
		String specList;
		String excSpecList;
		String Label;
		String sql;
		Vector data = new Vector();
		ResultSet rs;
		// Sentinel meaning "no filter": each CSV list falls back to it when reading its parameter
		// throws, and every WHERE clause and code-store lookup below is skipped while the list
		// still equals it.
		String _EMPTY = "''";
		// One data link serves the main query, the syaddress check, the address lookups and the
		// per-student letterlog reads.
		PCLDataLink dlink = new PCLDataLink(con);
		// sdf formats the as-of date for SQL comparisons; sdf2 formats birth dates for display.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		// The stores stay null unless their list is non-empty; the membership checks in the row
		// loop test the same condition, so the two tests must stay in step or a null store would
		// be used.
		isInCodeStore inPrograms = null;
		isInCodeStore inSpec = null;
		isInCodeStore exclSpec = null;
        // These three names mark the Avery layouts, whose guardian names get no relationship
        // suffix such as " (Mother)".
        String _stAvery5163 = "stAvery5163";
        String _stAvery5352 = "stAvery5352";
        String _stAvery6874 = "stAvery6874";


		try
		{
	        // Each parameter is read in its own try, so a wrong type or a failure in scrub only
	        // swaps in that parameter's default; Year falls back to the session's current year.
	        try {
	            Year = StringUtil.scrub((String)param.get("year"));
	      } catch (Exception e) {
	        Year = sa.getCurrentYear();
	     }

	   try {
	         District = StringUtil.scrub((String)param.get("district"));
	      } catch (Exception e) {
	         District = sa.getDistrict();
	      }

		  try {
			SchoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
	      } catch (Exception e) {
	      	SchoolList = _EMPTY;
	      }

		  try {
			Grades = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grade")));
		  } catch (Exception e) {
			Grades = _EMPTY;
		  }

		  try {
			Homeroom = StringUtil.formatCSV(StringUtil.scrub((String)param.get("homeroom")),false);
		  } catch (Exception e) {
			Homeroom = _EMPTY;
		  }

		  try {
			// A non-Boolean value throws ClassCastException and falls back to false; an absent key
			// yields null, which is handled just below.
			showSSN = (Boolean)param.get("showSSN");
		  } catch (Exception e) {
			showSSN = false;
		  }
		  // showSSN is unboxed when the SELECT list is built, so a null here must become false
		  // first.
		  if (showSSN == null)
			  showSSN = false;

          try {
          showSASID = (Boolean)param.get("showsasid");
        } catch (Exception e) {
          showSASID = false;
        }

          // Same null rule as showSSN: showSASID is unboxed when the state id cell is filled.
          if (showSASID == null)
			  showSASID = false;


		  try {
				// Only an exception triggers the fallback to now, so an absent "asof" key leaves
				// asofDate null.
				asofDate = (java.util.Date)param.get("asof");
		  } catch (Exception e) {
				asofDate = new java.util.Date();
		  }

		  try {
				// Any value that is not one of the three recognised texts, including the blank
				// fallback, ends in alphabetical order below.
				OrderBy = StringUtil.scrub((String)param.get("OrderBy"));
		  } catch (Exception e) {
				OrderBy = "";
		  }

		  try {
				Programs = StringUtil.formatCSV(StringUtil.scrub((String)param.get("Programs")));
		  } catch (Exception e) {
				Programs = _EMPTY;
		  }

		  try {
				specList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("includeSpec")));
		  } catch (Exception e) {
				specList = _EMPTY;
		  }

		  try {
				excSpecList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("excludeSpec")));
		  } catch (Exception e) {
				excSpecList = _EMPTY;
		  }

		  try {
				Label = StringUtil.scrub((String)param.get("LabelType"));
		  } catch (Exception e) {
				Label = "";
		  }

		  // The first matching substring wins, so "3 1/2" is tested before the Avery names; text
		  // that matches none is kept as given and is later used as the letterlog label name.
		  if (Label.contains("3 1/2"))
					Label = "stCumCardLabel9th";
		  else if (Label.contains("Avery 5163"))
					Label = _stAvery5163;
		  else if (Label.contains("Avery 5352"))
			   Label = _stAvery5352;
		  else if (Label.contains("7 3/4"))
					Label = "stCumCardLabel8th";
		  else if (Label.contains("Avery 6874"))
					Label = _stAvery6874;

		// Later reads are by column name, so the order of this SELECT list has no effect on the
		// output rows.
		sql  = "SELECT stfname, stlname, stmidname, stsuffix, stsidno, stbirthdate, styear, ";
		sql += "stdistrict, stbirthcert, stgender, stethnic, stgrade, ";
		sql += "stschool, staddress1, staddress2, ststate, stcity, stzip, stzip4, ";
		sql += "staddress1911, staddress2911, ststate911, stcity911, stzip911, stzip4911, ";
		sql += "staddressaduuid, staddressad911uuid, sthomeroom, stehomeph, stehomeph1, stehomephext, ";
		sql += "ststateid, stecode, stedate, stlcode, stldate, stalarm0, stalarm1, stalarm2, ";
		sql += "stalarm3, stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stmorningbus, ";
		sql += "steveningbus,  ";

		// When SSNs are hidden, a masked literal is aliased as stssn, so the later
		// getString("stssn") still works, and the dash formatting is skipped because showSSN is
		// false.
		sql += (showSSN) ? "stssn, " : "'XXX-XX-XXXX' AS stssn, ";

		sql += "stmfname, stmlname, stmmidname, stmhomeph, stmhomeph1, stmhomephext, stmworkph, ";
		sql += "stmworkph1, stmworkphext, ";
		sql += "stffname, stflname, stfmidname, stfhomeph, stfhomeph1, stfhomephext, stfworkph, ";
		sql += "stfworkph1, stfworkphext, ";
		sql += "stgfname, stglname, stgmidname, stghomeph, stghomeph1, stghomephext, stgworkph, ";
		sql += "stgworkph1, stgworkphext, ";
		sql += "stefname, stelname, stemidname, stehomeph, stehomeph1, stehomephext, steworkph, ";
		sql += "steworkph1, steworkphext, recnum ";

		// All filters combine with AND, and the values are placed into the SQL text directly; Year
		// and District sit between single quotes, while the CSV lists go inside IN (...) as
		// formatted.
		sql += "FROM stu0001 WHERE styear = '" + Year + "' AND stdistrict = '" + District + "' ";
		if (!SchoolList.equals(_EMPTY))
			sql += "AND stschool in (" + SchoolList + ") ";

		if (!Grades.equals(_EMPTY))
			sql += "AND stgrade in (" + Grades + ") ";

		if (!Homeroom.equals(_EMPTY))
			sql += "AND sthomeroom in (" + Homeroom + ") ";

		// Keeps students active on the as-of day: entered on or before it and not yet left. A
		// student whose leave date equals the as-of day is excluded, while one entering that day
		// is included; a null date counts as no limit.
		String activeOnlyS = "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) +  "') ";
		activeOnlyS += "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";

		sql += activeOnlyS;

		// stsidno is the last sort key in every branch, so students with identical names still
		// come out in a fixed order.
		if (OrderBy.equals("Grade Order"))
			sql += "ORDER BY stgrade, stlname, stfname, stmidname, stsidno";
		else if (OrderBy.equals("Homeroom Order"))
			sql += "ORDER BY sthomeroom, stlname, stfname, stmidname, stsidno";
		else if (OrderBy.equals("Alpha Order"))
			sql += "ORDER BY stlname, stfname, stmidname, stsidno";
		else
			sql += "ORDER BY stlname, stfname, stmidname, stsidno";

		PamsData stucsrecs = null;

		// This result set is walked up to three times (first, then beforeFirst for the sidno list,
		// then beforeFirst for the rows), so the cursor must allow moving backward.
		rs = dlink.executeQuery(sql);
		PCLCheckParam checkParam = new PCLCheckParam(dlink);

		boolean useNewAddress = false;
        try {
          // The parameter value goes through Boolean.valueOf, and any exception leaves the
          // old-style address columns in use; the same flag must decide both the header and each
          // row.
          useNewAddress = Boolean.valueOf(checkParam.checkParam(saDist, "stuMaster", "syaddress"));
        } catch (Exception e) {
          useNewAddress = false;
        }

		new AddressRecord();
  		// The header is built from the same flag as the rows, and every row below must append
  		// cells in exactly this order, because returnTable finds cells by header name and index.
  		Vector header = getHeaders(useNewAddress);
		result.set_HEADER(header);

		// With no rows, only a log entry is written and the result carries the header and an empty
		// row list.
		if (rs.first())
		{
			String sidnos = "";

			// The sidno list is built only when at least one code store will be created; each
			// store receives the whole comma-separated list of students in this result set.
			if (!Programs.equals(_EMPTY) || !specList.equals(_EMPTY) || !excSpecList.equals(_EMPTY))
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("stsidno"));
					sidnos += sidno + ",";
				}
				// Drops the trailing comma, turning "101,102," into "101,102"; since rs.first()
				// succeeded, at least one sidno and comma were appended.
				if (sidnos.length() >= 0)
					sidnos = sidnos.substring(0, sidnos.length() - 1);
			}

			// The program and include stores use kinds PROGRAMS and SPEC; the exclude store also
			// uses SPEC but with the exclude list.
			if (!Programs.equals(_EMPTY))
				inPrograms = new isInCodeStore(asofDate, con, District, "PROGRAMS", Programs, sidnos);
			if (!specList.equals(_EMPTY))
				inSpec = new isInCodeStore(asofDate, con, District, "SPEC", specList, sidnos);
			if (!excSpecList.equals(_EMPTY))
				exclSpec = new isInCodeStore(asofDate, con, District, "SPEC", excSpecList, sidnos);

			// Rewinds for the main pass, because the sidno pass may have left the cursor past the
			// last row.
			rs.beforeFirst();

			while (rs.next())
			{
				// use is cleared by the include filters and exuse by the exclude filter, and a row
				// is kept only when both stay true; guard, father, mother and emerg record which
				// contact supplied GuardianName and choose the gfname/gmname/glname cells.
				boolean use = true;
				boolean exuse = true;
				boolean guard = true;
				boolean father = false;
				boolean mother = false;
				boolean emerg = false;
				Vector row = new Vector();
				String StudentName = "";
				String GuardianName = "";
				String GuardianHomePhone = "";
				String GuardianWorkPhone = "";
				String GuardianFMName = "";
				String Guardian2Name = "";

				// The combined parent name is keyed on first names, unlike the contact choice
				// below, which is keyed on last names: father FF FL and mother MF ML give "FL
				// FF/ML MF"; with only one parent that parent alone appears as "last first".
				if (!StringUtil.scrub(rs.getString("stffname")).equals(""))
				{
					if (!StringUtil.scrub(rs.getString("stmfname")).equals(""))
						GuardianFMName = StringUtil.scrub(rs.getString("stflname")) + " " + StringUtil.scrub(rs.getString("stffname")) + "/" + StringUtil.scrub(rs.getString("stmlname")) + " " + StringUtil.scrub(rs.getString("stmfname"));
					else
						GuardianFMName = StringUtil.scrub(rs.getString("stflname")) + " " + StringUtil.scrub(rs.getString("stffname"));
				}
				else //father fname is blank
				{
					if (!StringUtil.scrub(rs.getString("stmfname")).equals("")) //mother not blank
						GuardianFMName = StringUtil.scrub(rs.getString("stmlname")) + " " + StringUtil.scrub(rs.getString("stmfname"));
				}

				String glname = StringUtil.scrub(rs.getString("stglname"));
				String gfname = StringUtil.scrub(rs.getString("stgfname"));
				String flname = StringUtil.scrub(rs.getString("stflname"));
				String ffname = StringUtil.scrub(rs.getString("stffname"));
				String mlname = StringUtil.scrub(rs.getString("stmlname"));
				String mfname = StringUtil.scrub(rs.getString("stmfname"));
				// The emergency home phone is always computed, whichever contact is chosen, and
				// fills the emphone column.
				String ephone  = CallFormatPhone(StringUtil.scrub(rs.getString("stehomeph")), StringUtil.scrub(rs.getString("stehomeph1")), StringUtil.scrub(rs.getString("stehomephext")), sa);

				// The primary contact goes by non-blank last name: guardian first, then father,
				// then mother, and otherwise the emergency contact, who is used even when that
				// contact's names are blank.
				if (glname.equals(""))
				{
					if (flname.equals(""))
					{
						if (mlname.equals(""))
						{
							guard = false;
							mother = false;
							father = false;
							emerg = true;

							// Avery layouts get a bare "first last", while the other layouts
							// append the relationship in parentheses.
							if (Label.equals(_stAvery5163) || Label.equals(_stAvery5352) || Label.equals(_stAvery6874))
								GuardianName = StringUtil.scrub(rs.getString("stefname")) + " " + StringUtil.scrub(rs.getString("stelname"));
							else
								GuardianName = StringUtil.scrub(rs.getString("stefname")) + " " + StringUtil.scrub(rs.getString("stelname")) + " (Emergency)";
							GuardianHomePhone = CallFormatPhone(StringUtil.scrub(rs.getString("stehomeph")), StringUtil.scrub(rs.getString("stehomeph1")), StringUtil.scrub(rs.getString("stehomephext")), sa);
							GuardianWorkPhone = CallFormatPhone(StringUtil.scrub(rs.getString("steworkph")), StringUtil.scrub(rs.getString("steworkph1")), StringUtil.scrub(rs.getString("steworkphext")), sa);
						}
						else //mother guardian
						{
							guard = false;
							mother = true;
							father = false;
							emerg = false;

							if (Label.equals(_stAvery5163) || Label.equals(_stAvery5352) || Label.equals(_stAvery6874))
								GuardianName = mfname + " " + mlname;
							else
								GuardianName = mfname + " " + mlname + " (Mother)";
							GuardianHomePhone = CallFormatPhone(StringUtil.scrub(rs.getString("stmhomeph")), StringUtil.scrub(rs.getString("stmhomeph1")), StringUtil.scrub(rs.getString("stmhomephext")), sa);
							GuardianWorkPhone = CallFormatPhone(StringUtil.scrub(rs.getString("stmworkph")), StringUtil.scrub(rs.getString("stmworkph1")), StringUtil.scrub(rs.getString("stmworkphext")), sa);
						}
					}
					else  //father guardian, glname == ""
					{
						guard = false;
						father = true;
						mother = false;
						emerg = false;

						if (Label.equals(_stAvery5163) || Label.equals(_stAvery5352) || Label.equals(_stAvery6874))
							GuardianName = ffname + " " + flname;
						else
							GuardianName = ffname + " " + flname + " (Father)";
						GuardianHomePhone = CallFormatPhone(StringUtil.scrub(rs.getString("stfhomeph")), StringUtil.scrub(rs.getString("stfhomeph1")), StringUtil.scrub(rs.getString("stfhomephext")), sa);
						GuardianWorkPhone = CallFormatPhone(StringUtil.scrub(rs.getString("stfworkph")), StringUtil.scrub(rs.getString("stfworkph1")), StringUtil.scrub(rs.getString("stfworkphext")), sa);
					}
				}
				else //glname NOT blank
				{
					guard = true;
					father = false;
					mother = false;
					emerg = false;

					if (Label.equals(_stAvery5163) || Label.equals(_stAvery5352) || Label.equals(_stAvery6874))
						GuardianName = gfname + " " + glname;
					else
						GuardianName = gfname + " " + glname + " (Guardian)";
					GuardianHomePhone = CallFormatPhone(StringUtil.scrub(rs.getString("stghomeph")), StringUtil.scrub(rs.getString("stghomeph1")), StringUtil.scrub(rs.getString("stghomephext")), sa);
					GuardianWorkPhone = CallFormatPhone(StringUtil.scrub(rs.getString("stgworkph")), StringUtil.scrub(rs.getString("stgworkph1")), StringUtil.scrub(rs.getString("stgworkphext")), sa);
				}

				// alternate guardian
				if (glname.equals(""))
				{
					if (flname.equals(""))
					{
						if (mlname.equals(""))
						{
							Guardian2Name = StringUtil.scrub(rs.getString("stefname")) + " " + StringUtil.scrub(rs.getString("stelname")) + " (Emergency)";
						}
					}
					else //father guardian, glname == ""
					{
						if (mlname.equals(""))
						{
							Guardian2Name = StringUtil.scrub(rs.getString("stefname")) + " " + StringUtil.scrub(rs.getString("stelname")) + " (Emergency)";
						}
						else //mother guardian
						{
							Guardian2Name = mfname + " " + mlname + " (Mother)";
						}
					}
				}
				else //glname NOT blank
				{
					if (flname.equals(""))  //blank flname
					{
						if (mlname.equals(""))
						{
							Guardian2Name = StringUtil.scrub(rs.getString("stefname")) + " " + StringUtil.scrub(rs.getString("stelname")) + " (Emergency)";
						}
						else //mother guardian
						{
							Guardian2Name = mfname + " " + mlname + " (Mother)";
						}
					}
					else
					{
						Guardian2Name = ffname + " " + flname + " (Father)";
					}
				}


				// Joins the nine columns stalarm0 through stalarm8, skipping blanks, then cuts the
				// trailing ", "; if only alarms 1 and 3 hold "A" and "C", the result is "A, C".
				String stalarm = "";
				for (int i=0;i<9;i++)
				{
					String talarm = "stalarm" + i;
					String alarm = StringUtil.scrub(rs.getString(talarm));
					if (!alarm.equals(""))
						stalarm += alarm + ", ";
				}
				if (!stalarm.equals(""))
					stalarm = stalarm.substring(0, stalarm.length() - 2);

				String sidno = StringUtil.scrub(rs.getString("stsidno"));
				String sch = StringUtil.scrub(rs.getString("stschool"));

				//if they asked for prog S, don't pick if not in prog S
				if (!Programs.equals(_EMPTY))
					if (!inPrograms.isInCodeStore(sidno))
						use = false;

				if (!specList.equals(_EMPTY))
					if (!inSpec.isInCodeStore(sidno))
						use = false;
				if (!excSpecList.equals(_EMPTY))
					if (exclSpec.isInCodeStore(sidno))
						exuse = false;


				if (use && exuse)
				{
					// From here, the cells are appended in getHeaders order: school, grade, name,
					// sidno, ssn, birth certificate, birth date and so on.
					row.addElement(sch);
					row.addElement(StringUtil.scrub(rs.getString("stgrade")));
					// Name format is "last suffix, first middle", so last name L, suffix S, first
					// F and middle M give "L S, F M".
					StudentName = StringUtil.scrub(rs.getString("stlname")) + " " + StringUtil.scrub(rs.getString("stsuffix")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stmidname"));
					row.addElement(StudentName);
					row.addElement(sidno);
					String tempSSN = StringUtil.scrub(rs.getString("stssn"));

					// Digits are dashed only when SSNs are shown and the value has at least nine
					// characters: "123456789" becomes "123-45-6789", and anything after the fifth
					// character goes into the last group.
					if (showSSN && !tempSSN.equals("") && tempSSN.length() >= 9)
					{
						String sub1 = tempSSN.substring(0,3);
						String sub2 = tempSSN.substring(3,5);
						String sub3 = tempSSN.substring(5);
						tempSSN = sub1 + "-" + sub2 + "-" + sub3;
					}
					row.addElement(tempSSN);

					// The birth date is shown as MM/dd/yyyy and left blank when the column is
					// null.
					java.util.Date birthDate = rs.getDate("stbirthdate");
					String FormattedBirthDate = "";
					if (birthDate != null)
						FormattedBirthDate = sdf2.format(birthDate);

					String paddress1 = "";
					String paddress2 = "";
					String stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
					String stAdd911UUID = StringUtil.scrub(rs.getString("staddressad911uuid"));

					StringUtil.scrub(rs.getString("staddress1"));
					StringUtil.scrub(rs.getString("stcity"));
					StringUtil.scrub(rs.getString("ststate"));
					StringUtil.scrub(rs.getString("stzip"));
					StringUtil.scrub(rs.getString("stzip4"));

					// physical addr
					String paddress =  StringUtil.scrub(rs.getString("staddress1911"));
					String pcity =  StringUtil.scrub(rs.getString("stcity911"));
					String pstate =  StringUtil.scrub(rs.getString("ststate911"));
					String pzip =  StringUtil.scrub(rs.getString("stzip911"));
					String pzip4 =  StringUtil.scrub(rs.getString("stzip4911"));


					paddress1 = paddress;
					paddress2 = pcity + ", " + pstate + " " + pzip;
					// The ZIP+4 is appended with a hyphen only when present: zip 12345 with 6789
					// gives "12345-6789", and without it the line ends at "12345".
					if (!pzip4.equals("")){
						paddress2 = paddress2 + "-" + pzip4;
					}

					row.addElement(StringUtil.scrub(rs.getString("stbirthcert")));
					row.addElement(FormattedBirthDate);
					row.addElement(StringUtil.scrub(rs.getString("stethnic")));
					row.addElement(StringUtil.scrub(rs.getString("stgender")));
					row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));

					row.addElement(GuardianName);
					row.addElement(GuardianHomePhone);
					row.addElement(GuardianWorkPhone);
					row.addElement(GuardianFMName);
					// Appends whatever getAddressDataVector returns for the mailing uuid, then for
					// the physical uuid; these counts must equal the lengths of
					// getMailAddressVector and getPhysicalAddressVector used in getHeaders, or
					// every later cell shifts.
					if (useNewAddress)
					{
						Vector mailDataV = getAddressData.getAddressDataVector(dlink, stAddUUID, sa);
						//add to row
						for(int ia = 0; ia < mailDataV.size(); ++ia) {
						    row.add(mailDataV.elementAt(ia));
						}

						Vector phyDataV = getAddressData.getAddressDataVector(dlink, stAdd911UUID, sa);
                        //add to row
                        for(int ia = 0; ia < phyDataV.size(); ++ia) {
                            row.add(phyDataV.elementAt(ia));
                        }

					}
					else
					{
					   // The old-style layout adds exactly seven cells, matching staddress1,
					   // staddress2, stcity, ststate, stzip, stpaddress1 and stpaddress2; zip and
					   // ZIP+4 share the stzip cell.
					   row.addElement(StringUtil.scrub(rs.getString("staddress1")));
					   row.addElement(StringUtil.scrub(rs.getString("staddress2")));
                       row.addElement(StringUtil.scrub(rs.getString("stcity")));
                       row.addElement(StringUtil.scrub(rs.getString("ststate")));
                       String zip = StringUtil.scrub(rs.getString("stzip"));
                       String zip4 = StringUtil.scrub(rs.getString("stzip4"));
                       zip4 = (zip4.isEmpty() ? zip4 : "-" + zip4);
                       row.addElement(zip + zip4);

                       row.addElement(paddress1);
                       row.addElement(paddress2);
					}
				    // Runs one letterlog query per kept student and puts "Y" in the flag cell when
				    // a row exists for this year, district, sidno and label name.
				    boolean flag = StudentHashBeenPrinted(dlink, Year, District, sch, sidno, Label, sa);
					if (flag) //they have been printed
					{
						row.addElement("Y");
					}
					else //they have not been printed
					{
						row.addElement("");
					}

					// recnum is added twice, matching the two "recnum" headers; indexOf lookups by
					// name always land on this first one.
					row.addElement(StringUtil.scrub(rs.getString("recnum")));

					// Guardian2 and emphone follow the flag and recnum cells, matching the header
					// order.
					row.addElement(Guardian2Name);
					row.addElement(ephone);

					row.addElement(StringUtil.scrub(rs.getString("styear")));
					row.addElement(StringUtil.scrub(rs.getString("stdistrict")));
					row.addElement(StringUtil.scrub(rs.getString("recnum")));
					row.addElement(StringUtil.scrub(rs.getString("stlname")));
					row.addElement(StringUtil.scrub(rs.getString("stfname")));
					row.addElement(StringUtil.scrub(rs.getString("stmidname")));
					// The gfname/gmname/glname cells hold first, middle and last name of whichever
					// contact became primary; the final else is the guardian case.
					if (father)
					{
						row.addElement(StringUtil.scrub(rs.getString("stffname")));
						row.addElement(StringUtil.scrub(rs.getString("stfmidname")));
						row.addElement(StringUtil.scrub(rs.getString("stflname")));
					}
					else if (mother)
					{
						row.addElement(StringUtil.scrub(rs.getString("stmfname")));
						row.addElement(StringUtil.scrub(rs.getString("stmmidname")));
						row.addElement(StringUtil.scrub(rs.getString("stmlname")));
					}
					else if (emerg)
					{
						row.addElement(StringUtil.scrub(rs.getString("stefname")));
						row.addElement(StringUtil.scrub(rs.getString("stemidname")));
						row.addElement(StringUtil.scrub(rs.getString("stelname")));
					}
					else
					{
						row.addElement(StringUtil.scrub(rs.getString("stgfname")));
						row.addElement(StringUtil.scrub(rs.getString("stgmidname")));
						row.addElement(StringUtil.scrub(rs.getString("stglname")));
					}

					// Entry and leave are each "code date" joined by one space, so a blank code
					// leaves a leading space.
					String entry = StringUtil.scrub(rs.getString("stecode")) + " " + StringUtil.scrub(rs.getString("stedate"));
					String leave = StringUtil.scrub(rs.getString("stlcode"))+ " " + StringUtil.scrub(rs.getString("stldate"));
					row.addElement(entry);
					row.addElement(leave);
					row.addElement(stalarm);
					row.addElement(StringUtil.scrub(rs.getString("stmorningbus")));
					row.addElement(StringUtil.scrub(rs.getString("steveningbus")));
					// The state id cell is always present so the header count holds; it is blank
					// unless showsasid is set.
					if (showSASID)
						row.addElement(StringUtil.scrub(rs.getString("ststateid")));
					else
						row.addElement("");

					// Each kept student becomes one row in data; the row vector is created fresh
					// on every pass.
					data.addElement((Vector)row.clone());
				}
			}
		}
		else
		{
			miscLogFile.log(sa.getUserName(), "stCumulativeCardLabel.LoadMainTable()", "No records to pull data from.");
		}
	  } catch (Exception e) {
		  // Any exception ends the loop, but the rows gathered before it are still returned below.
		  miscLogFile.logStackTrace(sa.getUserName(), "stCumulativeCardLabel.LoadMainTable()", e.getMessage(),e.getStackTrace());
	  }

	  result.set_ROWS(data);
	  return result;
	}


	/**
	 * Joins area, number and extension into one string, formats it with the session's settings and
	 * returns "" after logging if formatting throws.
	 */
	public static String CallFormatPhone(String area, String phone, String extension, secAdd sa)
	{
		String retVal = "";
		try
		{
			retVal = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(area + phone + extension, sa);
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "stCumulativeCardLabel.CallFormatPhone()", e.getMessage(),e.getStackTrace());
		}
		return retVal;
	}

    /**
     * Returns true only when the first matching letterlog row has a non-blank letter name; query
     * errors are logged and yield false, so the flag cell stays blank.
     */
    private static boolean StudentHashBeenPrinted(PCLDataLink dlink, String Year,String District, String School, String Sidno, String Label, secAdd sa)
	{
		boolean alreadyPrinted = false;
		try
		{
			// Matches on year, district, sidno and label name; the ORDER BY only affects which
			// matching row is read first.
			String query = "SELECT lllname, llfname, llsidno, lllettername, lldatetime " +
						   "FROM letterlog " +
						   "WHERE llyear = '" + Year + "' AND lldistrict = '" + District + "' AND llsidno = '" + Sidno + "' AND " +
						   "lllettername = '" + Label + "' " +
						   "ORDER BY lllettername, lldatetime";
			ResultSet rs = dlink.executeQuery(query);
			if (rs.first())
			{
				String temp = StringUtil.scrub(rs.getString("lllettername"));
				if (!temp.equals(""))
					alreadyPrinted = true;
			}
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "stCumulativeCardLabel.StudentHashBeenPrinted()", e.getMessage(), e.getStackTrace());
		}
		return alreadyPrinted;
	}


	/**
	 * Writes one letterlog row per table row and returns a one-row table with "result" and
	 * "message". The table and LabelType come from the parameter map.
	 */
	public static PamsData SetHasBeenPrintedFlag(Connection con, HashMap param, secAdd sa)
	{
	    String saDist = sa.getDistrict();

		PamsData result = new PamsData();
		PamsData table;

		Vector header = new Vector();
	    header.addElement("result");
	    header.addElement("message");
		result.set_HEADER(header);

		Vector data = new Vector();
		PCLDataLink dlink = new PCLDataLink(con);
		String Year;
		String District;
		java.util.Date current;
		String ErrorString = "";

		PCLCheckParam checkParam = new PCLCheckParam(dlink);

		String district = "";
		try
		{
		  district = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e){}

		// This check sits outside every try, so an exception from it leaves the method instead of
		// becoming a "failed" row.
		boolean newAdd = Boolean.valueOf(checkParam.checkParam(saDist, "stuMaster", "syaddress"));

		try
		{
			// Year and District use the same fallbacks as LoadMainTable, so the logged year and
			// district match the printed ones.
			try
			{
				Year = StringUtil.scrub((String)param.get("year"));
		  } catch (Exception e) {
			  Year = sa.getCurrentYear();
		   }

			try
			{
				District = StringUtil.scrub((String)param.get("district"));
		  } catch (Exception e) {
			  District = sa.getDistrict();
		   }

			String Label;
			try
			{
			  Label = StringUtil.scrub((String)param.get("LabelType"));
		  } catch (Exception e) {
				Label = "";
		  }

			// The table must have stsidno, stschool and recnum columns, plus ststate or
			// admprovincestate depending on newAdd; a null table throws when first() is called,
			// and the catch reports it.
			table = (PamsData)param.get("table");

			Vector row = new Vector();

			// Unlike LoadMainTable, text starting with "8" maps to stCumCardLabel8X1, and a text
			// matching nothing returns "failed" at once without writing any rows. The "8" test
			// comes after "3 1/2" and "7 3/4", so "8 1/2 X 1" maps to stCumCardLabel8X1.
			if (Label.contains("3 1/2"))
				Label = "stCumCardLabel9th";
			else if (Label.contains("Avery 5163"))
				Label = "stAvery5163";
			else if (Label.contains("Avery 5352"))
				Label = "stAvery5352";
			else if (Label.contains("7 3/4"))
				Label = "stCumCardLabel8th";
			else if (Label.startsWith("8"))
				Label = "stCumCardLabel8X1";
			else if (Label.contains("Avery 6874"))
				Label = "stAvery6874";
			else
			{
				row.addElement("failed");
				row.addElement("No label type was selected on the setup box.");
				data.addElement(row);
				result.set_ROWS(data);
				return result;
			}

			// An empty table writes nothing and reports failure with a message.
			if (table.first())
			{
				table.beforeFirst();
				while(table.next())
				{
					String firstName = "";
					String midName = "";
					String lastName = "";
					String suffix = "";
					String sidno = StringUtil.scrub(table.getString("stsidno"));
					String sch = StringUtil.scrub(table.getString("stschool"));
					String state = "";
					String insert;
					String query;
					// The state column differs by address mode, so the table must have been built
					// with the same syaddress setting.
					if (newAdd) {
					    state = StringUtil.scrub(table.getString("admprovincestate"));
					} else {
					    state = StringUtil.scrub(table.getString("ststate"));
					}
					String recnum = StringUtil.scrub(table.getString("recnum"));
					// Rows without a recnum are skipped without any message.
					if (recnum.equals(""))
					  continue;
					// Names are re-read from stu0001 by recnum rather than from the table; if the
					// record is missing, an error is recorded but the insert still runs with those
					// names blank, which fixData writes as null.
					query = "SELECT stlname, stfname, stmidname, stsuffix FROM stu0001 WHERE recnum = '" + recnum + "'";
					ResultSet rs = dlink.executeQuery(query);
					if (rs.first())
					{
						firstName = StringUtil.scrub(rs.getString("stfname"));
						midName = StringUtil.scrub(rs.getString("stmidname"));
						lastName = StringUtil.scrub(rs.getString("stlname"));
						suffix = StringUtil.scrub(rs.getString("stsuffix"));
				  } else {
						ErrorString += "No student record for student '" + sidno + "' to use to set the label printed flag.";
						miscLogFile.log(sa.getUserName(), "stCumulativeCardLabel.SetHasBeenPrintedFlag()", "No student record for student '" + sidno + "' to use to set the label printed flag.");
				   }

					// Both lldatetime and llcreatetime get Date.toString() text rather than an SQL
					// date literal.
					current = new java.util.Date();
					String today = current.toString();
					insert  = "INSERT INTO letterlog (lldistrict, llschool, llyear, lllname, llfname, llmidname, llsuffix, llsidno, lllettername, lldatetime, lllettersch, llstate, ";
					insert += "llcreatewho, llcreatetime, llcreateip) VALUES (";
					insert += fixData(District) + ", " + fixData(sch) + ", " + fixData(Year) + ", " + fixData(lastName) + ", " + fixData(firstName) + ", " + fixData(midName) + ", " + fixData(suffix) + ", " + fixData(sidno) + ", ";
					insert += fixData(Label) + ", " + fixData(today) + ", " + fixData(sch) + ", " + fixData(state) + ", ";
					insert += fixData(sa.getUserName()) + ", " + fixData(today) + ", " + fixData("WebPams") + ");";
					// Each insert runs on its own, so an exception stops the remaining rows after
					// the earlier ones have already been sent.
					dlink.execute(insert);
			  }
		  }
			else
			{
				ErrorString += "No students to set the label printed flag on.";
				miscLogFile.log(sa.getUserName(), "stCumulativeCardLabel.SetHasBeenPrintedFlag()", "No students to set the label printed flag on.");
			}
		}
	  catch(Exception e)
		{
			ErrorString += "Exception encountered: " + e.getMessage();
			miscLogFile.logStackTrace(sa.getUserName(), "stCumulativeCardLabel.SetHasBeenPrintedFlag()", e.getMessage(),e.getStackTrace());
		}

		// "pass" only when no error text was gathered; a single missing student record marks the
		// whole call "failed" even though the other inserts ran.
		Vector row = new Vector();
	  String good = "pass";
	  if (!ErrorString.equals(""))
			good = "failed";
		row.addElement(good);
	  row.addElement(ErrorString);
		data.addElement(row);
		result.set_ROWS(data);

		return result;
	}


	/*****************************/
	/**** PRIVATE METHODS *********/
	/*****************************/

	/**
	 * make sure that blank entries are actually written as null to the database
	 *
	 * @param data String
	 * @return String
	 */
	private static String fixData(String data)
	{
		// A blank value becomes the unquoted SQL keyword null and anything else is wrapped in
		// single quotes as is: "" gives null and "A1" gives 'A1'.
		if (data.equals(""))
			data = "null";
		else
			data = "'" + data + "'";
		return data;
	}

	/**
	 * builds the column headers of the main table
	 *
	 * @return Vector
	 */
	private static Vector getHeaders(boolean useNewAddress)
  {
    // This order must match the cell order in LoadMainTable's row loop; "recnum" appears twice,
    // and lookups by name find the first one.
    Vector header = new Vector();
    header.addElement("stschool");
    header.addElement("stgrade");
    header.addElement("name");
    header.addElement("stsidno");
    header.addElement("stssn");
    header.addElement("stbirthcert");
    header.addElement("stbirthdate");
    header.addElement("stethnic");
    header.addElement("stgender");
    header.addElement("sthomeroom");
    header.addElement("Guardian");
    header.addElement("GHomePhone");
    header.addElement("GWorkPhone");
    header.addElement("GNames");
    // The address header count depends on getAddressData's vectors in the new mode and is seven
    // fixed names in the old mode.
    if (useNewAddress) {
	    Vector addressV = getAddressData.getMailAddressVector();
	    Vector address911V = getAddressData.getPhysicalAddressVector();
	    for( int a = 0; a < addressV.size(); ++a ) {
	        header.addElement(addressV.elementAt(a));
	    }
	    for( int a = 0; a < address911V.size(); ++a ) {
            header.addElement(address911V.elementAt(a));
        }
    } else {
	    header.addElement("staddress1");
	    header.addElement("staddress2");
	    header.addElement("stcity");
	    header.addElement("ststate");
	    header.addElement("stzip");
	    header.addElement("stpaddress1");
	    header.addElement("stpaddress2");
	}
    header.addElement("flag");
    header.addElement("recnum");
    header.addElement("Guardian2");
    header.addElement("emphone");
    header.addElement("styear");
    header.addElement("stdistrict");
    header.addElement("recnum");
    header.addElement("stlname");
    header.addElement("stfname");
    header.addElement("stmidname");
    header.addElement("gfname");
    header.addElement("gmname");
    header.addElement("glname");
    header.addElement("entry");
    header.addElement("leave");
    header.addElement("stalarm");
    header.addElement("stmbus");
    header.addElement("stebus");
    header.addElement("ststateid");


    return header;
  }

  /**
   * Projects a LoadMainTable result onto the columns of one label layout, building multi-line
   * address strings along the way. Cells are found by header name, so the input must carry
   * getHeaders' columns in the same address mode.
   */
  public static PamsData returnTable(Connection con, HashMap param, secAdd sa)
  {
      String saDist = sa.getDistrict();
      PamsData retPD = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);
      StringUtil.scrub((String)param.get("district"));
      // Unlike the other parameters, this read has no try, so a failure here leaves the method.
      String LabelType = StringUtil.scrub((String)param.get("LabelType"));

      Boolean showSASID = false;
      try {
         showSASID = (Boolean)param.get("showsasid");
      } catch (Exception e) {
          showSASID = false;
      }

      // The null check keeps the later unboxing of showSASID from throwing.
      if (showSASID == null) {
          showSASID = false;
      }

      PCLCheckParam checkParam = new PCLCheckParam(dlink);
      boolean newAdd = Boolean.valueOf(checkParam.checkParam(saDist, "stuMaster", "syaddress"));


      // The table must hold the getHeaders columns; in the old address mode the seven plain
      // address headers must be present, or every row fails its lookup.
      PamsData table = (PamsData)param.get("table");

      // each label type gets its own set of headers
      Vector headers = new Vector();
      // Each layout has its own header list, whose order must match the cells appended for that
      // layout further down. A label text that matches none leaves the headers empty, and each row
      // is then added as an empty vector.
      if (LabelType.contains("3 1/2")) {
          headers.add("name");
          headers.add("stschool");
          headers.add("stsidno");
          headers.add("stssn");
          headers.add("stbirthcert");
          headers.add("stbirthdate");
          headers.add("stethnic");
          headers.add("stgender");
          headers.add("GHomePhone");
          headers.add("GWorkPhone");
          headers.add("GNames");
          headers.add("staddress1");
          headers.add("ststateid");
      } else if (LabelType.contains("7 3/4")) {
          headers.add("name");
          headers.add("stschool");
          headers.add("stsidno");
          headers.add("stgrade");
          headers.add("stssn");
          headers.add("stbirthcert");
          headers.add("stbirthdate");
          headers.add("stethnic");
          headers.add("stgender");
          headers.add("Guardian");
          headers.add("ststateid");
      } else if (LabelType.trim().startsWith("8")) {
            headers.add("name");
            headers.add("stschool");
            headers.add("stsidno");
            headers.add("stgrade");
            headers.add("stbirthdate");
            headers.add("stethnic");
            headers.add("stgender");
            headers.add("Guardian");
            headers.add("GHomePhone");
            headers.add("emphone");
            headers.add("Guardian2");
            headers.add("staddress1");
            headers.add("ststateid");
      } else if (LabelType.contains("Avery 5163")) {
          headers.add("name");
          headers.add("stsidno");
          headers.add("stbirthdate");
          headers.add("stethnic");
          headers.add("stssn");
          headers.add("sthomeroom");
          headers.add("Guardian");
          headers.add("GHomePhone");
          headers.add("GWorkPhone");
          headers.add("stpaddress1");
          headers.add("staddress1");
          headers.add("ststateid");
      } else if (LabelType.contains("Avery 5352")) {
          headers.add("name");
          headers.add("stsidno");
          headers.add("stbirthdate");
          headers.add("stethnic");
          headers.add("stssn");
          headers.add("sthomeroom");
          headers.add("Guardian");
          headers.add("GHomePhone");
          headers.add("GWorkPhone");
          headers.add("stpaddress1");
          headers.add("staddress1");
          headers.add("ststateid");
      } else if (LabelType.contains("Avery 6874")) {
          headers.add("stsidno");
          headers.add("styear");
          headers.add("stgrade");
          headers.add("stlname");
          headers.add("stfname");
          headers.add("stmidname");
          headers.add("sthomeroom");
          headers.add("stbirthcert");
          headers.add("stssn");
          headers.add("entry");
          headers.add("leave");
          headers.add("stgender");
          headers.add("stethnic");
          headers.add("stbirthdate");
          headers.add("staddress1");
          headers.add("gfname");
          headers.add("glname");
          headers.add("gmname");
          headers.add("GHomePhone");
          headers.add("GWorkPhone");
          headers.add("stalarm");
          headers.add("stmbus");
          headers.add("stebus");
          headers.add("ststateid");
      }

      retPD.set_HEADER(headers);

      // Each row is handled in its own try, so a failure logs and skips only that row.
      int tableCnt = table.getRowCount();
      for (int i = 0; i < tableCnt; i++) {
          try {

              AddressRecord addr = new AddressRecord();
              AddressRecord addr911 = new AddressRecord();
              String name = "";
              String stschool = "";
              String stsidno = "";
              String stgrade = "";
              String stethnic = "";
              String stgender = "";
              String stbirthdate = "";
              String stbirthcert = "";
              String styear = "";
              String stssn = "";
              String sthomeroom = "";
              String Guardian = "";
              String Guardian2 = "";
              String GHomePhone = "";
              String GWorkPhone = "";
              String GNames = "";
              String emphone = "";
              String stlname = "";
              String stfname = "";
              String stmname = "";
              String gfname = "";
              String glname = "";
              String gmname = "";
              String entry = "";
              String leave = "";
              String stalarm = "";
              String stmbus = "";
              String stebus = "";
              String recnum = "";
              String ststateid = "";
              String staddress1 = "";
              String stpaddress1 = "";
              String stadd1 = "";
              String stadd2 = "";
              String stcity = "";
              String ststate = "";
              String stzip = "";
              String spadd1 = "";
              String spadd2 = "";
              String addressuuid = "";
              String address911uuid = "";

              table.getRow(i);

              // ********************************
              //  get student data out of the table
              // ********************************
              name = table.getRow(i).elementAt(table.get_HEADER().indexOf("name")).toString();
              stschool = table.getRow(i).elementAt(table.get_HEADER().indexOf("stschool")).toString();
              stsidno = table.getRow(i).elementAt(table.get_HEADER().indexOf("stsidno")).toString();
              stgrade = table.getRow(i).elementAt(table.get_HEADER().indexOf("stgrade")).toString();
              stethnic = table.getRow(i).elementAt(table.get_HEADER().indexOf("stethnic")).toString();
              stgender = table.getRow(i).elementAt(table.get_HEADER().indexOf("stgender")).toString();
              stbirthdate = table.getRow(i).elementAt(table.get_HEADER().indexOf("stbirthdate")).toString();
              stbirthcert = table.getRow(i).elementAt(table.get_HEADER().indexOf("stbirthcert")).toString();
              styear = table.getRow(i).elementAt(table.get_HEADER().indexOf("styear")).toString();
              stssn = table.getRow(i).elementAt(table.get_HEADER().indexOf("stssn")).toString();
              sthomeroom = table.getRow(i).elementAt(table.get_HEADER().indexOf("sthomeroom")).toString();

              Guardian = table.getRow(i).elementAt(table.get_HEADER().indexOf("Guardian")).toString();
              Guardian2 = table.getRow(i).elementAt(table.get_HEADER().indexOf("Guardian2")).toString();
              GHomePhone = table.getRow(i).elementAt(table.get_HEADER().indexOf("GHomePhone")).toString();
              GWorkPhone = table.getRow(i).elementAt(table.get_HEADER().indexOf("GWorkPhone")).toString();
              emphone = table.getRow(i).elementAt(table.get_HEADER().indexOf("emphone")).toString();
              GNames = table.getRow(i).elementAt(table.get_HEADER().indexOf("GNames")).toString();
              stlname = table.getRow(i).elementAt(table.get_HEADER().indexOf("stlname")).toString();
              stfname = table.getRow(i).elementAt(table.get_HEADER().indexOf("stfname")).toString();
              stmname = table.getRow(i).elementAt(table.get_HEADER().indexOf("stmidname")).toString();
              glname = table.getRow(i).elementAt(table.get_HEADER().indexOf("glname")).toString();
              gfname = table.getRow(i).elementAt(table.get_HEADER().indexOf("gfname")).toString();
              gmname = table.getRow(i).elementAt(table.get_HEADER().indexOf("gmname")).toString();
              entry = table.getRow(i).elementAt(table.get_HEADER().indexOf("entry")).toString();
              leave = table.getRow(i).elementAt(table.get_HEADER().indexOf("leave")).toString();
              stalarm = table.getRow(i).elementAt(table.get_HEADER().indexOf("stalarm")).toString();
              stmbus = table.getRow(i).elementAt(table.get_HEADER().indexOf("stmbus")).toString();
              stebus = table.getRow(i).elementAt(table.get_HEADER().indexOf("stebus")).toString();
              recnum = table.getRow(i).elementAt(table.get_HEADER().indexOf("recnum")).toString();
              ststateid = table.getRow(i).elementAt(table.get_HEADER().indexOf("ststateid")).toString();


              // In the new mode, the uuids are re-read from stu0001 by recnum; last() only checks
              // that a row exists before first() reads it. Errors are swallowed, leaving the empty
              // AddressRecords built above.
              if (newAdd) {
                  String query = "Select staddressaduuid, staddressad911uuid from stu0001 where recnum = "+recnum+"";
                  ResultSet rs = null;
                  try {
                      rs = dlink.executeQuery(query, false);
                      if (rs.last()) {
                          rs.first();
                          addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
                          address911uuid = StringUtil.scrub(rs.getString("staddressad911uuid"));
                          addr = getAddressData.getAddressRecord(dlink, addressuuid);
                          addr911 = getAddressData.getAddressRecord(dlink, address911uuid);
                      }
                  } catch(Exception e) {

                  }

              } else {
                  // In the old mode, the seven plain address cells are read; these headers exist
                  // only when LoadMainTable ran with the same flag off.
                  stadd1 = table.getRow(i).elementAt(table.get_HEADER().indexOf("staddress1")).toString();
                  stadd2 = table.getRow(i).elementAt(table.get_HEADER().indexOf("staddress2")).toString();
                  stcity = table.getRow(i).elementAt(table.get_HEADER().indexOf("stcity")).toString();
                  ststate = table.getRow(i).elementAt(table.get_HEADER().indexOf("ststate")).toString();
                  stzip = table.getRow(i).elementAt(table.get_HEADER().indexOf("stzip")).toString();
                  spadd1 = table.getRow(i).elementAt(table.get_HEADER().indexOf("stpaddress1")).toString();
                  spadd2 = table.getRow(i).elementAt(table.get_HEADER().indexOf("stpaddress2")).toString();
              }

              //******************************
              // build the row to return
              //******************************
              Vector row = new Vector(1,1);

              // the headers here match up with the returnTable headers
              // 3 1/2 inch label
              if (LabelType.contains("3 1/2")) {
                  row.add(name);
                  row.add(stschool);
                  row.add(stsidno);
                  row.add(stssn);
                  row.add(stbirthcert);
                  row.add(stbirthdate);
                  row.add(stethnic);
                  row.add(stgender);
                  row.add(GHomePhone);
                  row.add(GWorkPhone);
                  row.add(GNames);
                  if (newAdd) {
                      // The 3 1/2 inch layout uses the two-line address format, while the other
                      // layouts use getAddressFormat.
                      staddress1 = getAddressData.get2LineAddressFormat(sa, addr);
                  }else {
                      // Old-style mailing address: street lines joined and trimmed, then a newline
                      // and "city, state zip". With A1, a blank second line, city C, state S and
                      // zip Z, it gives "A1\nC, S Z".
                      staddress1 = stadd1 + " " + stadd2;
                      staddress1 = staddress1.trim() + "\n";
                      staddress1 = staddress1 + stcity + ", " + ststate + " " + stzip;
                  }
                  row.add(staddress1);
                  if (showSASID) {
                      row.add(ststateid);
                  } else {
                      row.add("");
                  }
              } else if (LabelType.contains("7 3/4")) {
                  // 7 3/4 inch label
                  row.add(name);
                  row.add(stschool);
                  row.add(stsidno);
                  row.add(stgrade);
                  row.add(stssn);
                  row.add(stbirthcert);
                  row.add(stbirthdate);
                  row.add(stethnic);
                  row.add(stgender);
                  row.add(Guardian);
                  if (showSASID) {
                      row.add(ststateid);
                  } else {
                      row.add("");
                  }
              } else if (LabelType.trim().startsWith("8")) {
                //8 1/2 X 1 inch label
                row.add(name);
                row.add(stschool);
                row.add(stsidno);
                row.add(stgrade);
                row.add(stbirthdate);
                row.add(stethnic);
                row.add(stgender);
                row.add(Guardian);
                row.add(GHomePhone);
                row.add(emphone);
                row.add(Guardian2);
                if (newAdd) {
                    // The 8 inch layout shows only the mailing address, placed after the emergency
                    // phone and the alternate contact.
                    staddress1 = getAddressData.getAddressFormat(sa, addr);
                } else {
                    staddress1 = stadd1 + " " + stadd2;
                    staddress1 = staddress1.trim() + "\n";
                    staddress1 = staddress1 + stcity + ", " + ststate + " " + stzip;
                }
                row.add(staddress1);
                if (showSASID) {
                    row.add(ststateid);
                } else {
                    row.add("");
                }

              } else if (LabelType.contains("Avery 5163")) {
                //Avery 5163
                row.add(name);
                row.add(stsidno);
                row.add(stbirthdate);
                row.add(stethnic);
                row.add(stssn);
                row.add(sthomeroom);
                row.add(Guardian);
                row.add(GHomePhone);
                row.add(GWorkPhone);
                if (newAdd) {
                    staddress1 = getAddressData.getAddressFormat(sa, addr);
                    // Both Avery 5163 and 5352 put the physical address before the mailing
                    // address, matching the stpaddress1, staddress1 header order.
                    stpaddress1 = getAddressData.getAddressFormat(sa, addr911);
                } else {
                      staddress1 = stadd1 + " " + stadd2;
                      staddress1 = staddress1.trim() + "\n";
                      staddress1 = staddress1 + stcity + ", " + ststate + " " + stzip;
                      // The physical address joins the two lines LoadMainTable already built, with
                      // a newline between them.
                      stpaddress1 = spadd1 + "\n" + spadd2;
                }
                  row.add(stpaddress1);
                  row.add(staddress1);
                  if (showSASID) {
                      row.add(ststateid);
                  } else {
                      row.add("");
                  }

              } else if (LabelType.contains("Avery 5352")) {
                //Avery 5352
                row.add(name);
                row.add(stsidno);
                row.add(stbirthdate);
                row.add(stethnic);
                row.add(stssn);
                row.add(sthomeroom);
                row.add(Guardian);
                row.add(GHomePhone);
                row.add(GWorkPhone);
                if (newAdd) {
                    staddress1 = getAddressData.getAddressFormat(sa, addr);
                    stpaddress1 = getAddressData.getAddressFormat(sa, addr911);
                } else {
                      staddress1 = stadd1 + " " + stadd2;
                      staddress1 = staddress1.trim() + "\n";
                      staddress1 = staddress1 + stcity + ", " + ststate + " " + stzip;
                      stpaddress1 = spadd1 + "\n" + spadd2;
                }
                  row.add(stpaddress1);
                  row.add(staddress1);
                  if (showSASID) {
                      row.add(ststateid);
                  } else {
                      row.add("");
                  }
              } else if (LabelType.contains("Avery 6874")) {
                //Avery 6874
                String suffix = "";
                // The suffix is read again from stu0001; a failure is logged and the last name is
                // shown without it.
                String suffSql = "select stsuffix from stu0001 where recnum = "+recnum+"";
                ResultSet rs = null;
                try {
                rs = dlink.executeQuery(suffSql);
                if (rs.last()) {
                  rs.first();
                  suffix = StringUtil.scrub(rs.getString("stsuffix"));
                }
                } catch (Exception e) {
                    suffix = "";
                    miscLogFile.logStackTrace("", "<stCumulativeCardLabel>", "Error getting ResultSet", e.getStackTrace());
                }
                row.add(stsidno);
                row.add(styear);
                row.add(stgrade);
                // The last-name cell becomes "last, suffix" only when a suffix exists, so last
                // name L with suffix S shows "L, S".
                if (suffix.equals("")) {
                    row.add(stlname);
                } else {
                    row.add(stlname+", "+suffix);
                }
                row.add(stfname);
                row.add(stmname);
                row.add(sthomeroom);
                row.add(stbirthcert);
                row.add(stssn);
                row.add(entry);
                row.add(leave);
                row.add(stgender);
                row.add(stethnic);
                row.add(stbirthdate);
                if (newAdd) {
                    staddress1 = getAddressData.getAddressFormat(sa, addr);
                } else {
                    staddress1 = stadd1 + " " + stadd2;
                    staddress1 = staddress1.trim() + "\n";
                    staddress1 = staddress1 + stcity + ", " + ststate + " " + stzip;
                }
                row.add(staddress1);
                row.add(gfname);
                row.add(glname);
                row.add(gmname);
                row.add(GHomePhone);
                row.add(GWorkPhone);
                row.add(stalarm);
                row.add(stmbus);
                row.add(stebus);
                if (showSASID) {
                  row.add(ststateid);
                } else {
                  row.add("");
                }
              }
              // The row is added even when no layout matched, in which case it stays empty.
              retPD.addRow(row);

          } catch (Exception e) {
              miscLogFile.logStackTrace("", "<stCumulativeCardLabel> ", "returnTable", e.getStackTrace());
          }
      }

      return retPD;
  }

}
