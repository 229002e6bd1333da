/*
 * Builds a PamsData table for an intervention list report, or a code legend for printing it.
 * getList chooses between the two modes. getIntList reads optional filters from the parameter map
 * and builds one SQL query over the intervention, master and student tables. It turns each result
 * row into a vector whose order matches a fixed header, with category, intervention and result
 * codes replaced by their display text from manReader lists. buildIntLegend instead stacks the
 * category and intervention code tables under title rows.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * logic for the intervention list creation
 */
public class sbInterventionListLogic  {

    /**
    * mandatory getList method, store method
    **/
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        // Both branches replace this object, so the initial instance is only a placeholder.
        PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink (con);
		// check if it is a legend
        if (param.containsKey("IntervLegend")) {
            // The mere presence of the IntervLegend key selects legend mode; its value is never
            // read.
            pd = buildIntLegend(sa);
        }
        else {

            // get table data, if any is present
            pd = getIntList(con, dlink, param, sa);
        }

        return pd;
    }

	/**
	 * get list
	 **/
	private static PamsData getIntList(Connection conn, PCLDataLink dlink, HashMap param, secAdd sa) {

		PamsData pd = new PamsData();
        // The two-quote literal marks a list filter as absent; the checks that add IN clauses
        // compare against it.
        String _EMPTY = "''";

		// ********************************************************
		// build query
		// ********************************************************

		// get dates, set up dateformat and get date for calendar as of (asof) date
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat msdf = new SimpleDateFormat("MM/dd/yyyy");
		Date asofDate = new Date();

        // setup up default for search criteria variables
		String year = "", district = "", schoolList = "";
		String gradeList = _EMPTY, genderList = _EMPTY, ethnicList = _EMPTY;

        // get search criteria, if any is present
        try { year   = fixString((String)param.get("year"));              } catch (Exception e) {  year   = sa.getCurrentYear();   }
        try { district   = fixString((String)param.get("district"));      } catch (Exception e) {  district    = sa.getDistrict();  }
		try { schoolList = StringUtil.formatCSV((String)param.get("school"));  } catch (Exception e) {schoolList = _EMPTY;}
        try { gradeList = StringUtil.formatCSV((String)param.get("grades"));  } catch (Exception e) {gradeList = _EMPTY;}
        try { genderList = StringUtil.formatCSV((String)param.get("gender"));  } catch (Exception e) {genderList = _EMPTY;}
        try { ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));  } catch (Exception e) {ethnicList = _EMPTY;}
        // A missing key yields null rather than an exception, which the next check turns into
        // today's date.
        try { asofDate = (Date)param.get("asofdate");          } catch (Exception e) { asofDate = new Date(); }

		if (asofDate==null) asofDate=new Date();

		manReader mr = new manReader();
		Vector catV = new Vector(1,1);
		Vector intV = new Vector(1,1);
		Vector resultV = new Vector(1,1);
		// These lists translate stored codes into readable entries when rows are built below.
		catV = mr.getVector("rti_intervention_category");
		intV = mr.getVector("rti_intervention");
		resultV = mr.getVector("rti_results");

        // the names are grouped for readability; the master table is joined in
        // and the student table is joined to get stu0001.recnum
		String sql =
			"SELECT (COALESCE(btrim(sblcint.sblname),'') ||' '|| COALESCE(btrim(sblcint.sbfname),'')||' ') AS name, " +
				"sblcint.sbrefernum AS sbrefernum, " +
				"sblcint.sbtier AS sbtier, sblcint.sbcat AS sbcat, " +
				"sblcint.sbinterv AS sbinterv, sblcint.sbother AS sbother,  " +
				"sblcint.sbdays AS sbdays, sblcint.sbminutes AS sbminutes, " +
				"sblcint.sbsdate AS sbsdate, sblcint.sbedate AS sbedate, " +
				"sblcint.sbresults AS sbresults, stgrade, stgender, stethnic, stsidno, " +
                "stschool, stdistrict, stu0001.recnum AS strecnum, styear FROM sblcint INNER JOIN sblcmast m ON sblcint.sbrefernum = m.sbrefernum AND sblcint.sbsidno = m.sbsidno AND sblcint.sbdistrict = m.sbdistrict AND sblcint.sbschool = m.sbschool INNER JOIN stu0001 ON sblcint.sbsidno = stsidno AND sblcint.sbdistrict = stdistrict AND sblcint.sbschool = stschool " +
				" WHERE styear = '" + escapeSql(year) + "' " +
				"AND sblcint.sbdistrict = '" + escapeSql(district) + "' ";
		// List values come from StringUtil.formatCSV and are inserted as-is, while year and
		// district go through escapeSql.
		if (!schoolList.equals(_EMPTY)) { sql += "AND stschool IN (" + schoolList + ") "; }
        if (!gradeList.equals(_EMPTY)) { sql += "AND stgrade IN (" + gradeList + ") "; }
        if (!genderList.equals(_EMPTY)) { sql += "AND stgender in (" + genderList + ") "; }
        if (!ethnicList.equals(_EMPTY)) { sql += "AND stethnic in (" + ethnicList + ") "; }
		// Keeps students whose entry date is on or before the as-of date, or unset, and who have
		// no leave date. With an as-of date of 2024-03-15 the literal becomes '2024-03-15'::date.
		if (asofDate!=null) { sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) " +
			"AND stldate IS NULL "; }
		// Sorting by district, school and then last and first name groups each student's
		// interventions together, ordered by grade and reference number.
		sql += "ORDER BY stdistrict, stschool, sblcint.sblname, sblcint.sbfname, stgrade, sbrefernum";

		System.out.println("sbIntervention sql >> " + sql);

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql, false);

			// Moving to the last row tests whether any row exists. The header is set only when it
			// does, so an empty result returns a PamsData with no header or rows.
			if (rs.last()) {

				Vector headerV = new Vector(1, 1);

				// set relevant header values for report listing
				headerV.addElement("stdistrict");
				headerV.addElement("stschool");
				headerV.addElement("name");
				headerV.addElement("stsidno");
                headerV.addElement("stgrade");
                headerV.addElement("stgender");
                headerV.addElement("stethnic");
                headerV.addElement("sbrefernum");
				headerV.addElement("sbtier");
                headerV.addElement("sbcat");
                headerV.addElement("sbinterv");
                headerV.addElement("sbother");
                headerV.addElement("sbdays");
                headerV.addElement("sbminutes");
                headerV.addElement("sbsdate");
                headerV.addElement("sbedate");
                headerV.addElement("sbresults");
                headerV.addElement("styear");
                headerV.addElement("strecnum");

      			// set the header
      			pd.set_HEADER(headerV);
      			// Rewinds the cursor after last() so the loop starts at the first row. The result
      			// set must be scrollable for this to work.
      			rs.beforeFirst();

      			while (rs.next()) {
					String dist = fixString(rs.getString("stdistrict"));
				    String sch = fixString(rs.getString("stschool"));
					String name = fixString(rs.getString("name"));
					String sidno = fixString(rs.getString("stsidno"));
					String grade = fixString(rs.getString("stgrade"));
					String gender = fixString(rs.getString("stgender"));
					String ethnic = fixString(rs.getString("stethnic"));
					String refnum = fixString(rs.getString("sbrefernum"));
					String tier = fixString(rs.getString("sbtier"));
					String cat = fixString(rs.getString("sbcat"));
					String interv = fixString(rs.getString("sbinterv"));
					String other = fixString(rs.getString("sbother"));
					String days = fixString(rs.getString("sbdays"));
					String minutes = fixString(rs.getString("sbminutes"));
					String startD = fixString(rs.getString("sbsdate"));
                    String endD = fixString(rs.getString("sbedate"));
					String results = fixString(rs.getString("sbresults"));
					String styear = fixString(rs.getString("styear"));
					String strecnum = fixString(rs.getString("strecnum"));

					Vector v = new Vector();
					v.add(dist);
					v.add(sch);
					v.add(name);
					v.add(sidno);
                    v.add(grade);
					v.add(gender);
					v.add(ethnic);
                    v.add(refnum);
                    v.add(tier);
					// use the name instead of the code
					int cols = v.size();
					// Substring search: the first category entry whose text contains the code is
					// used. An empty code skips the loop, so the empty value is added below.
					for (int i = 0;i < catV.size() && !cat.equals("");i++) {
							String temp = catV.elementAt(i).toString();
							if (temp.contains(cat)) {
								v.add(temp);
								break;
							}
					}
					// An unchanged size means no entry matched, so the raw code is kept in the
					// column.
					if (v.size() == cols) v.add(cat);
					cols = v.size();
					// Intervention codes are resolved the same way as categories.
					for (int i = 0;i < intV.size() && !interv.equals("");i++) {
							String temp = intV.elementAt(i).toString();
							if (temp.contains(interv)) {
								v.add(temp);
								break;
							}
					}
					if (v.size() == cols) v.add(interv);
					v.add(other);
					v.add(days);
					v.add(minutes);
					v.add(startD);
					v.add(endD);
					// Result codes are looked up only when present. An empty result is stored as
					// the empty string.
					if (!(results.equals(""))) {
						for (int i = 0;i < resultV.size();i++) {
								String temp = resultV.elementAt(i).toString();
								if (temp.contains(results)) {
									v.add(temp);
									break;
								}
						}
					}
					else {
						v.add(results);
					}
					// styear and strecnum close the row, matching the last two header entries.
					v.add(styear);
					v.add(strecnum);

					pd.addRow(v);
   				} // end while
			} // end if
		} catch (Exception ex) {
			// Errors are only logged. Any rows added before the failure remain in the returned
			// data.
			ex.printStackTrace();
			System.out.println("Error in sql");
		}
		return pd;
	}


    /**
     * Build intervention legend for assembling the legend print mode
     * @param ad secAdd
     * @return PamsData
     */
    public static PamsData buildIntLegend(secAdd ad) {

        // The legend has the same header as the category code table, and both code tables are
        // stacked beneath it as plain rows.
        PamsData tableData = new PamsData();

        // get category code and intervention code pd's
        manReader mr = new manReader();
        PamsData catCode = mr.getPamsData("rti_intervention_category");
        PamsData tStop = mr.getPamsData("rti_intervention");
		PamsData sPage = new PamsData();

		// set the header
        tableData.set_HEADER(catCode.get_HEADER());

		// setup header and add data to print data
        Vector data = new Vector();
		try {
			// first() must succeed before the do-while, because getRow is read before next() is
			// tried. An empty table leaves out the whole section, title row included.
			if (catCode.first()) {
				Vector tV = new Vector();
				tV.addElement("");
				tV.addElement("Category Codes");
				data.addElement(tV);
				do {
					data.addElement(catCode.getRow());
				} while (catCode.next());
			}
			else System.out.println(" no first element in Category Codes data");
		} catch (Exception e) {
			System.out.println(" Error trying to add the Category Codes to the legend print.");
			e.printStackTrace();
		}
		try {
			if (tStop.first()) {
				// A two-column blank row, added three times as spacing between the two sections.
				Vector sV = new Vector();
				sV.addElement("");
				sV.addElement("");
				data.addElement(sV);
				data.addElement(sV);
				data.addElement(sV);
				// A fresh vector is needed because the spacer object is stored three times, and
				// changing it would change all three rows.
				sV = new Vector();
				sV.addElement("");
				sV.addElement("Intervention Codes");
				data.addElement(sV);
				do {
					data.addElement(tStop.getRow());
				} while (tStop.next());
			}
			else System.out.println(" no first element in Intervention Codes data");
		} catch (Exception e) {
			System.out.println(" Error trying to add the Intervention Codes to the legend print.");
			e.printStackTrace();
		}
        // set the data
        tableData.set_ROWS(data);

        return tableData;
    }

	/**
    * private method to format elements if sql datatype behavior is vague
    * @param value the raw value
    **/
    private static String fixString(String value) {
        // All result fields and the year and district parameters pass through StringUtil.scrub
        // here.
        value = StringUtil.scrub(value);
        return value;
    }

	/**
	 * doubles single quotes so a value can be placed inside a quoted sql literal
	 **/
	private static String escapeSql(String value) {
		// Doubling single quotes keeps a value inside its SQL string literal; for example O'Neil
		// becomes O''Neil. A null value is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
