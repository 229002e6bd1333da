/*
 * Builds pre-kindergarten registration reports from the database for a "mode" named in the request
 * parameters. processData picks one of three builders: a count of signed pre-K registrations per
 * age 0–4, a school picker list, or a per-student list for one clicked age column. Both student
 * reports filter on a comma-separated school parameter and compute age as of a single date read
 * from registrationconfig. Every query goes through executeQuery, which returns a scrollable
 * result set whose statement the caller must close. Errors are printed and whatever was built so
 * far is returned.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class syORSPreKReportLogic {

    /**
     * Returns an empty PamsData when mode matches none of the three names; exact string
     * comparison, so case matters.
     */
    public static PamsData processData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        String mode = StringUtil.scrub((String) param.get("mode"));

        if (mode.equals("getData")) {
            pd = getData(con, param, sa);
        } else if (mode.equals("getRegistrationSchools")) {
            pd = getRegistrationSchools(con, param, sa);
        } else if (mode.equals("getDetailedList")) {
            pd = getDetailedList(con, param, sa);
        }

        return pd;
    }

    /**
     * If no as-of date is configured, the loop is skipped and all five counts stay zero, but the
     * report is still built.
     */
    private static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pdFinal = new PamsData();

        String sql;

        try {
            int zeroCount = 0;
            int oneCount = 0;
            int twoCount = 0;
            int threeCount = 0;
            int fourCount = 0;
                
            String year = StringUtil.scrub((String) param.get("year"));
            // A school matches when a student's request string contains it as a substring. If the
            // parameter scrubs to an empty string, split yields one empty element, which every row
            // contains, so no school filtering happens.
            String[] schools = StringUtil.scrub((String) param.get("school")).split(",");

            sql = "select * from registrationstudents where rsgrade = 'Pre-Kindergarten' and (rssignature != '' and rssignature is not null) and rsyear = ? ";
            ResultSet rs = executeQuery(con, sql, year);

            // first() and beforeFirst() need the scrollable result set from executeQuery; first()
            // also tells whether any rows exist before the config lookup is run.
            if (rs.first()) {
                Date asOfDate = null;

                try {
                    String asOfDateSQL = "select rcnondistrictasofdate from registrationconfig where rcarea = 'Non-District Schools' and rcscreenname = 'Instructions' ";
                    ResultSet asOfDateRS = dlink.executeQuery(asOfDateSQL);

                    if (asOfDateRS.first()) {
                        asOfDate = asOfDateRS.getDate("rcnondistrictasofdate"); 
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (asOfDate != null) {
                    rs.beforeFirst();

                    while (rs.next()) {
                        Date birthdate = rs.getDate("rsbirthdate");

                        if (birthdate != null) {
                            boolean use = false;
                            String requestschools = StringUtil.scrub(rs.getString("rsrequestschool"));

                            for (int i=0; i < schools.length; i++) {
                                String school = schools[i];
                                if (requestschools.contains(school)) {
                                    use = true;
                                    break;
                                }
                            }

                            if (use) {
                                // Ages outside 0–4 fall through the switch with no default, so
                                // those students are not counted anywhere.
                                int age = calculateAge(asOfDate, birthdate); 

                                switch (age) {
                                    case 0:
                                        zeroCount++;
                                        break;
                                    case 1:
                                        oneCount++;
                                        break;
                                    case 2:
                                        twoCount++;
                                        break;
                                    case 3:
                                        threeCount++;
                                        break;
                                    case 4:
                                        fourCount++;
                                        break;
                                }
                            }
                        }
                    }
		}
            }

            // Closing the statement releases the result set opened by executeQuery;
            // getDetailedList and getRegistrationSchools close theirs the same way.
            rs.getStatement().close();

            PamsData pd = new PamsData();
            pd.get_HEADER().add("grade");
            pd.get_HEADER().add("infant");
            pd.get_HEADER().add("one");
            pd.get_HEADER().add("two");
            pd.get_HEADER().add("three");
            pd.get_HEADER().add("four");

            Vector data = new Vector();
                    
            // Column order must match the header added above: the grade label, then counts for
            // ages 0, 1, 2, 3 and 4.
            data.add("Pre-Kindergarten");
            data.add(zeroCount);
            data.add(oneCount);
            data.add(twoCount);
            data.add(threeCount);
            data.add(fourCount);
            pd.addRow(data);               
                    
            // The outer result takes its header from the caller's "tabs" vector and carries the
            // count table as its only row.
            Vector uTabs = (Vector) param.get("tabs");
            pdFinal.set_HEADER(uTabs);
            pdFinal.get_ROWS().addElement(pd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pdFinal;
    }

    /**
     * Returns one value/descr row per school: sponsor schools for the given year and district that
     * have any of the three pre-K grade flags set, plus every non-district school.
     */
    private static PamsData getRegistrationSchools(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        String sql;
        String sql1;
        String sql2;

        pd.get_HEADER().add("value");
        pd.get_HEADER().add("descr");

        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));

        sql1 = "select distinct spschool as school, spname ||','|| 'Public School' as name, sppresheadstartage as age from sponsor where spyear = ? and (spgrpk = 'Y' or spgrpkse = 'Y' or spgrpkinf = 'Y') and spdistrict = ? ";
        sql2 = "select rnnondistrictschool as school, coalesce(rnnondistrictschool,'') || ',' || coalesce(rntype,'') as name, rnage as age from registrationnondistrictschools ";
        // The union drops duplicate rows across both parts, and the ordering applies to the
        // combined result by school code. The two placeholders are bound in order, year then
        // district, and both sit in the first part.
        sql = sql1 + " union " + sql2 + " order by school ";

        try {
            ResultSet rs = executeQuery(con, sql, year, district);
                    
            if (rs.first()) {
                rs.beforeFirst();
                            
                while (rs.next()) {
                    String value = StringUtil.scrub(rs.getString("school"));
                    String descr = StringUtil.scrub(rs.getString("name"));

                    Vector data = new Vector();
                    data.add(value);
                    data.add(descr);
                    pd.addRow(data);               
                }
            } 
            rs.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Binds each value as a string to placeholders 1, 2, … in argument order; the count of values
     * must equal the count of '?' in the SQL.
     */
    private static ResultSet executeQuery(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }

    /**
     * Whole years between the dates, less one when the birthday has not yet come in the as-of
     * year. Example: year difference 5 with a birth month later than the as-of month gives 4; same
     * month with a birth day after the as-of day also gives 4. Returns 0 when either date is null.
     */
    private static int calculateAge(Date asOfDate, Date birthdate) {
        int age = 0;

        if (asOfDate != null && birthdate != null) {
            GregorianCalendar asof = new GregorianCalendar();
            asof.setTime(asOfDate);
            int asofyear = asof.get(Calendar.YEAR);
            int asofmonth = asof.get(Calendar.MONTH);
            int asofday = asof.get(Calendar.DAY_OF_MONTH);

            GregorianCalendar dob = new GregorianCalendar();
            dob.setTime(birthdate);
            int dobyear = dob.get(Calendar.YEAR);
            int dobmonth = dob.get(Calendar.MONTH);
            int dobday = dob.get(Calendar.DAY_OF_MONTH);

            age = asofyear - dobyear;

            if (dobmonth > asofmonth) {
                age--;
            } else if (dobmonth == asofmonth && dobday > asofday) {
                age--;
            }
        } 

        return age;
    }

    /**
     * Lists the students behind one count cell; the row filtering matches getData, with an extra
     * birthdate range in SQL.
     */
    private static PamsData getDetailedList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        String sql;

        pd.get_HEADER().add("name");
        pd.get_HEADER().add("birthdate");
        pd.get_HEADER().add("age");
        pd.get_HEADER().add("parentName");
        pd.get_HEADER().add("address");
        pd.get_HEADER().add("requestschool");

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

            String year = StringUtil.scrub((String) param.get("year"));
            String district = StringUtil.scrub((String) param.get("district"));
            String[] schools = StringUtil.scrub((String) param.get("school")).split(",");
            String fieldClicked = StringUtil.scrub((String) param.get("fieldClicked"));

            // -1 means fieldClicked named no age column; getBeginDate and getEndDate then widen
            // the range to cover ages 0 through 4.
            int age = -1;
            if (fieldClicked.equals("infant")) {
                age = 0;
            } else if (fieldClicked.equals("one")) {
                age = 1;
            } else if (fieldClicked.equals("two")) {
                age = 2;
            } else if (fieldClicked.equals("three")) {
                age = 3;
            } else if (fieldClicked.equals("four")) {
                age = 4;
            }

            Date asOfDate = null;

            try {
                String asOfDateSQL = "select rcnondistrictasofdate from registrationconfig where rcarea = 'Non-District Schools' and rcscreenname = 'Instructions' ";
                ResultSet asOfDateRS = dlink.executeQuery(asOfDateSQL);

                if (asOfDateRS.first()) {
                    asOfDate = asOfDateRS.getDate("rcnondistrictasofdate"); 
                } 
            } catch (Exception e) {
                e.printStackTrace();
            }

            sql = "select * from registrationstudents where rsgrade = 'Pre-Kindergarten' and (rssignature != '' and rssignature is not null) and rsyear = ? ";

            if (asOfDate != null) {
                // Dates are formatted as yyyy-MM-dd and placed inline in the SQL; between is
                // inclusive at both ends. Without an as-of date no range is added, so every signed
                // pre-K row for the year is read.
                sql += "and rsbirthdate between '" + getBeginDate(asOfDate, age) + "' and '" + getEndDate(asOfDate, age) + "' ";
            }

            ResultSet rs = executeQuery(con, sql, year);

            if (rs.first()) {
                rs.beforeFirst();
                            
                while (rs.next()) {
                    boolean use = false;
                    Date birthdate = rs.getDate("rsbirthdate");

                    if (birthdate != null) {
                        String requestschools = StringUtil.scrub(rs.getString("rsrequestschool"));

                        for (int i=0; i < schools.length; i++) {
                            String school = schools[i];
                            if (requestschools.contains(school)) {
                                use = true;
                                break;
                            }
                        }

                        if (use) {
                            Vector data = new Vector();
                            data.add(StringUtil.scrub(rs.getString("rslname")) + ", " + StringUtil.scrub(rs.getString("rsfname")));
                            data.add(sdf.format(birthdate));

                            // When asOfDate is null, calculateAge returns 0, so each listed
                            // student is shown as Infant.
                            int stuAge = calculateAge(asOfDate, birthdate);
                            if (stuAge == 0) {
                                data.add("Infant");
                            } else {
                                data.add(stuAge);
                            }

                            data.add(getParentName(dlink, rs, district));

                            String address= getAddressData.getAddressFormat(sa, dlink, StringUtil.scrub(rs.getString("rsaddress911uuid")));

                            // A blank result or a lone comma, which the address formatter can
                            // return when there is no address data, is stored as an empty cell.
                            if (!StringUtil.scrub(address).equals("") && !StringUtil.scrub(address).equals(",")) {
                                data.add(address);
                            } else {
                                data.add("");
                            }

                            data.add(rs.getString("rsrequestschool"));

                            pd.addRow(data);               
                        }
                    }
                }
            } 
            
            rs.getStatement().close();

            // Sorts by the first column, the "last, first" name.
            pd.sortData(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Earliest birthdate for the given age: one day after the date age+1 years before asOfDate.
     * Example: age 2 subtracts 3 years then adds a day, so a child turning 3 on the as-of date is
     * excluded. With -1 it uses age 4, the oldest bucket.
     */
    private static String getBeginDate(Date asOfDate, int age) {
        if (age == -1) {
            age = 4;
        }
            
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        age++;
        GregorianCalendar asof = new GregorianCalendar();
        asof.setTime(asOfDate);
        asof.add(Calendar.YEAR, -age);
        asof.add(Calendar.DAY_OF_YEAR, 1);
        return sdf.format(asof.getTime());
    }

    /**
     * Latest birthdate for the given age: exactly age years before asOfDate, so a child whose
     * birthday falls on the as-of date counts as that age. With -1 it uses 0, so the range ends at
     * asOfDate itself.
     */
    private static String getEndDate(Date asOfDate, int age) {
        if (age == -1) {
            age = 0;
        }
            
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        GregorianCalendar asof = new GregorianCalendar();
        asof.setTime(asOfDate);
        asof.add(Calendar.YEAR, -age);
        return sdf.format(asof.getTime());
    }

    /**
     * Reads the current row of rs without moving it, and runs its lookup on the same connection
     * that produced rs. Returns "" when nothing is found or a query fails.
     */
    private static String getParentName(PCLDataLink dlink, ResultSet rs, String district) {
        String name = "";
        String sql;
           
        try {
   	    String source = StringUtil.scrub(rs.getString("rssource"));
   	    String year = StringUtil.scrub(rs.getString("rsyear"));
   	    String sidno = StringUtil.scrub(rs.getString("rssidno"));
   	    String studentuuid = StringUtil.scrub(rs.getString("rsstudentuuid"));

            // SPC-sourced students are looked up by year, district and student id among records
            // whose stldate is empty or still in the future.
            if (source.equals("SPC")) {
   	    	sql = "select stglname, stgfname, stflname, stffname, stmlname, stmfname from stu0001 where styear = ? and stdistrict = ? and stsidno = ? " +
   	    	      "and (stldate is null or stldate > current_date) ";

   	        ResultSet parentRS = executeQuery(rs.getStatement().getConnection(), sql, year, district, sidno);
   	        if (parentRS.first()) {
                    name = StringUtil.scrub(parentRS.getString("stglname")) + ", " + StringUtil.scrub(parentRS.getString("stgfname"));

		    // A blank name pair joins to ", ", which scrubs to a lone comma; the next column pair
		    // is then tried, stg first, then stf, then stm.
		    if (StringUtil.scrub(name).equals(",")) {
                        name = StringUtil.scrub(parentRS.getString("stflname")) + ", " + StringUtil.scrub(parentRS.getString("stffname"));
		    }

		    if (StringUtil.scrub(name).equals(",")) {
                        name = StringUtil.scrub(parentRS.getString("stmlname")) + ", " + StringUtil.scrub(parentRS.getString("stmfname"));
		    }
		}
                parentRS.getStatement().close();
            } else {
   	    	// Other sources take the guardian linked by a primary relationship row; limit 1 keeps
   	    	// the subquery to a single guardian id.
   	    	sql = "select rglname, rgfname from registrationguardians where rgguardianuuid in (select rlguardianuuid from registrationrelationship where rlprimary = true and rlstudentuuid = ? limit 1 ) ";

   	        ResultSet parentRS = executeQuery(rs.getStatement().getConnection(), sql, studentuuid);
   	        if (parentRS.first()) {
                    name = StringUtil.scrub(parentRS.getString("rglname")) + ", " + StringUtil.scrub(parentRS.getString("rgfname"));
		}
                parentRS.getStatement().close();
            }
	} catch (Exception e) {
            e.printStackTrace();
	}

        return name;
    }
}
