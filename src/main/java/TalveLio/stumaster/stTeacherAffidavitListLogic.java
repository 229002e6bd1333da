/*
 * Builds a report of students for one school year and district, grouped by homeroom or by
 * counselor depending on the "show" parameter, with a running count of students by gender and
 * ethnic code. getList composes a parameterized query over stu0001, using bindList to turn each
 * comma list into placeholders and BuildStaffIdList to turn homeroom codes into staff ids. It then
 * emits one PamsData row per student, carrying a special-education marker and the running counts.
 * formatYear supplies the school-year start date for the special-education code check.
 * BuildStaffList separately maps staff ids to display names.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.util.Date;

/**
 * This class provides the Homeroom / Counselor Affidavit
 * List of Students that is Housed in the 'stu0001' Table,
 * with male and female counts per ethnic group.
 */
public class stTeacherAffidavitListLogic {

    /**
     * Simple constructor
     */
    public stTeacherAffidavitListLogic() {
    }

    /**
     * Filters are appended in a fixed order, and each bindList call adds its values to sqlParams
     * in that same order, so the placeholders and bound values stay aligned; year and district
     * always bind to the first two placeholders.
     */
    public static PamsData getList(java.sql.Connection con, java.util.HashMap param, secAdd sa) {
        // Each formatted list is compared against this value, and a list equal to it skips its
        // filter.
        final String _EMPTY = "''";
        /** Define the PamsData Object */
        PamsData pd = new PamsData();
        /** Link to DataSource */
        PCLDataLink dlink = new PCLDataLink(con);
        isSped is = null;
        java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat("yyyy-MM-dd");
        /** Date Format for Display */
        java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("MM/dd/yyyy");

        System.out.println("<SECURITY> district:"+sa.getDistrict()+" school:"+sa.getSchool());
        
        String version = (String) param.get("version");
        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String schoolList = StringUtil.formatCSV((String) param.get("school"));
        String gradeList = StringUtil.formatCSV((String) param.get("grades"));
        String show = param.get("show").toString();
        // The homeroom and counselor lists are formatted with the false flag, unlike the school
        // and grade lists.
        String hrList = StringUtil.formatCSV((String) param.get("homeroom")==null?"":(String) param.get("homeroom"),false);
        String counList = StringUtil.formatCSV((String) param.get("counselor")==null?"":(String) param.get("counselor"),false);
        java.util.Date asofDate = (Date)param.get("asofdate");
        isInCodeStore inSpec = null;
        
        // This stays _EMPTY unless homeroom mode has a homeroom list; then it holds the distinct
        // homeroom staff ids for those homerooms.
        String HRSidList = _EMPTY;
        //If the Home Room List is sent, Build a list of Staff Idnos
        if(show.equals("Homeroom") && !hrList.equals(_EMPTY) ) {
           HRSidList = StringUtil.formatCSV(BuildStaffIdList(con,param,sa));
        }

        // Quoted codes passed to isInCodeStore for the "SPEC" category when a student is flagged
        // for special education.
        String codes = "'SE','HB','RA','RC','RE','RI','RS','SE1','SE2'";
        is = new isSped(asofDate != null ? asofDate : new Date(),con);

        /** The SQL String */
        String sql = "select stsidno, stlname, stsuffix, stfname, stmidname, stgrade, sthomeroom";
                // Whichever column matches the mode is aliased as "teacher", so the row loop can
                // read one column name in both modes.
                if (show.equals("Homeroom"))
                    sql += " as teacher";           
                sql += ", stcounselor";
                if (show.equals("Counselor"))
                    sql += " as teacher";
                sql += ", sthomeroomsid, stbirthdate, stschool, stgender, stethnic";
                // Only homeroom mode joins personalinfo on the homeroom staff id, because only
                // that mode reads the pe* name columns and sorts by staff name.
                if (show.equals("Homeroom"))
                    sql += ", pelastname, pefirstname, pemiddlename, pesid from stu0001 LEFT JOIN personalinfo ON pedistrict = stdistrict and pesid = sthomeroomsid ";
                else
                    sql += " from stu0001 ";

        java.util.List<String> sqlParams = new java.util.ArrayList<String>();
        sql += "where styear = ? and stdistrict = ? ";
        sqlParams.add(year);
        sqlParams.add(district);
        if (!schoolList.equals(_EMPTY))
            sql += " and stschool in (" + bindList(schoolList, sqlParams) + ") ";
        if (!gradeList.equals(_EMPTY))
            sql+= " and stgrade in (" + bindList(gradeList, sqlParams) + ") ";
        // If homerooms were requested but none resolved to a staff id, "1 = 0" makes the query
        // return no rows instead of dropping the filter.
        if (!hrList.equals(_EMPTY) && show.equals("Homeroom"))
            sql += HRSidList.equals(_EMPTY) ? " and 1 = 0 " : " and sthomeroomsid in (" + bindList(HRSidList, sqlParams) + ") ";
        if (!counList.equals(_EMPTY) && show.equals("Counselor"))
            sql += " and stcounselor in (" + bindList(counList, sqlParams) + ") ";
        //only students enrolled and not yet left as of the given date
        if (asofDate != null)
            sql += "  and (stldate is null or stldate > '"+asofDate+"'::date) and (stecode is null or (stecode != 'PP' and stecode != 'NR' and stecode != 'EV')) and (stedate is null or stedate <= '"+asofDate+"'::date)";
        // Homeroom mode sorts by the joined staff name, and counselor mode sorts by counselor
        // code, so each group's students come out together.
        if (show.equals("Homeroom"))
            sql += " order by pelastname,pefirstname,sthomeroom,stlname,stfname,stmidname";
            else
            sql += " order by stcounselor,stlname,stfname,stmidname";
        
        // If anything fails, pd is returned with the rows added so far; the outer catch discards
        // the error.
        try {
            java.sql.ResultSet rs = null;
            try {

            System.out.println("<SQL stTeacherAffidavitList> "+sql);
            // A scroll-insensitive result set is required because the code calls last() to test
            // for rows and then beforeFirst() to rewind.
            java.sql.PreparedStatement ps = con.prepareStatement(sql,
                    java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
            // JDBC parameter indexes start at 1, so list entry i binds to placeholder i + 1.
            for (int i = 0; i < sqlParams.size(); i++)
                ps.setString(i + 1, sqlParams.get(i));
            rs = ps.executeQuery();
            // Check if Result Set is Emty
            if (rs.last() == true) {
                // Create A New Header Vector
                java.util.Vector headerV = new java.util.Vector(1, 1);
                // The header order must match the order of v.add calls below, one entry per
                // column, 32 in all.
                headerV.addElement("Sidno");
                headerV.addElement("Last Name");
                headerV.addElement("Suffix");
                headerV.addElement("First Name");
                headerV.addElement("Middle Name");
                headerV.addElement("Grade");
                headerV.addElement("tea");
                headerV.addElement("Gender");
                headerV.addElement("Ethnic");
                headerV.addElement("Sped");
                headerV.addElement("Birthday");
                headerV.addElement("title");
                headerV.addElement("AsOfDate");
                headerV.addElement("version");
                headerV.addElement("district");
                headerV.addElement("School");
                headerV.addElement("whtM");
                headerV.addElement("blkM");
                headerV.addElement("hisM");
                headerV.addElement("asnM");
                headerV.addElement("natM");
                headerV.addElement("hpiM");
                headerV.addElement("othM");
                headerV.addElement("whtF");
                headerV.addElement("blkF");
                headerV.addElement("hisF");
                headerV.addElement("asnF");
                headerV.addElement("natF");
                headerV.addElement("hpiF");
                headerV.addElement("othF");
                headerV.addElement("other");
                headerV.addElement("grandtotal");
                pd.set_HEADER(headerV);
                rs.beforeFirst();

                //Declare the Map
                java.util.HashMap bucketMap = new java.util.HashMap();
                //Declare the Bucket
                PamsBucket bigBucket = new PamsBucket();
                // Counts are kept in two buckets, keyed "M" and "F", that live for the whole
                // result set, so the totals grow with each row.
                bucketMap.put("M",bigBucket);
                PamsBucket bigBucket2 = new PamsBucket();
                bucketMap.put("F",bigBucket2);
                // Start At The First Row
                while (rs.next() == true) {
                    // Create Row Vector
                    java.util.Vector v = new java.util.Vector();
                    String sped = "";
                    // Return Contents
                    String sidno = rs.getString("stsidno");
                    sidno = (sidno == null) ? "" : sidno.trim();
                    String lname = rs.getString("stlname");
                        lname = (lname == null ) ? "" : lname.trim();
                    String suffix = rs.getString("stsuffix");
                        suffix = (suffix == null ) ? "" : suffix.trim();
                    String fname = rs.getString("stfname");
                        fname = (fname == null ) ? "" : fname.trim();
                    String midname = rs.getString("stmidname");
                        midname = (midname == null ) ? "" : midname.trim();
                    String grade = rs.getString("stgrade");
                        grade = (grade == null ) ? "" : grade.trim();
                    String teacher = rs.getString("teacher");
                        teacher = (teacher == null ) ? "" : teacher.trim();

                    // In homeroom mode, the staff name replaces the homeroom code as "Last, First
                    // M", where M is the middle initial; the replacement only happens when the
                    // first name is non-empty, otherwise the raw homeroom value stays.
                    String HomeroomSidno = StringUtil.scrub(rs.getString("sthomeroomsid"));
                    if(show.equals("Homeroom")) {
                        String first = StringUtil.scrub(rs.getString("pefirstname"));
                        String last = StringUtil.scrub(rs.getString("pelastname"));
                        String mid = StringUtil.scrub(rs.getString("pemiddlename"));

                        String Name = last+", "+first;
                        if(!mid.equals(""))
                            mid=mid.substring(0,1);
                        Name += " "+mid;
                        if(!first.equals(""))
                            teacher = StringUtil.scrub(Name);
                    }

                    String school = rs.getString("stschool");
                        school = (school == null) ? "" : school.trim();
                    String gender = rs.getString("stgender");
                        gender = (gender == null) ? "" : gender.trim();
                    String ethnic = rs.getString("stethnic");
                        ethnic = (ethnic == null) ? "" : ethnic.trim();
                    String bday = rs.getString("stbirthdate");
                        bday = (bday == null) ? "" : bday.trim();
                        
                    // Find out if Special Ed is set
                    String spec = "";
                    // For a student flagged as special education, the marker collects " GT" if
                    // gifted, then " J " if a JSped record exists. It then always appends " S "
                    // when the student is not found in the SPEC code store for the school year, or
                    // " " when the student is found. Non-sped students get "".
                    if(is.isSpedStudent(sidno)) {
                        if(is.isGiftedTalented(sidno))
                            sped += " GT";
                        if(is.isRecordInJSped(sidno))
                            sped += " J ";
                            // Despite the indentation, this block runs for every sped student, not
                            // only those with a JSped record.
                            codes = "'SE','HB','RA','RC','RE','RI','RS','SE1','SE2'";
                            //know what year
                            java.util.Date schoolyear = formatYear(StringUtil.scrub(year));
                            inSpec = new isInCodeStore(schoolyear, false, con, district, "SPEC", sidno, codes);
                            if(!inSpec.isInCodeStore(sidno))
                                spec=" S ";
                            else
                                spec=" ";
                            sped += spec;
                    } else {
                        System.out.println("Sidno "+sidno+" was not sped");
                    }

                    System.out.println("Gender = "+gender);
                    PamsBucket bucketM = (PamsBucket)bucketMap.get("M");
                    PamsBucket bucketF = (PamsBucket)bucketMap.get("F");
                        // Ethnic codes "0" to "5" map to the wht, blk, his, asn, nat and hpi keys,
                        // and any other value goes to oth. If adding throws, the row is counted
                        // under "other" instead. A gender other than "M" or "F" is not counted in
                        // any bucket.
                        if(gender.equals("M")) {
                    try {
                            if(ethnic.equals("0")) {
                                bucketM.add("whtM");
                            } else if(ethnic.equals("1")) {
                                bucketM.add("blkM");
                            } else if(ethnic.equals("2")) {
                                bucketM.add("hisM");
                            } else if(ethnic.equals("3")) {
                                bucketM.add("asnM");
                            } else if(ethnic.equals("4")) {
                                bucketM.add("natM");
                            } else if(ethnic.equals("5")) {
                                bucketM.add("hpiM");
                System.out.println("ADDING HPIM");
                            } else {
                                bucketM.add("othM");
            }
                    } catch (Exception ex) {
                        bucketM.add("other");
                    }                
                        } else if(gender.equals("F")) {
                    try {
                            if(ethnic.equals("0")) {
                                bucketF.add("whtF");
                            } else if(ethnic.equals("1")) {
                                bucketF.add("blkF");
                            } else if(ethnic.equals("2")) {
                                bucketF.add("hisF");
                            } else if(ethnic.equals("3")) {
                                bucketF.add("asnF");
                            } else if(ethnic.equals("4")) {
                                bucketF.add("natF");
                            } else if(ethnic.equals("5")) {
                                bucketF.add("hpiF");
                System.out.println("ADDING HPIF");
                            } else {
                                bucketF.add("othF");
            }
                    } catch (Exception ex) {
                        bucketF.add("other");
                     }
                        }
                        // Add Columns To Vector


                    v.add(sidno);

                    v.add(lname);
                    v.add(suffix);
                    v.add(fname);
                    v.add(midname);
                    v.add(grade);
                    v.add(teacher);
                    v.add(gender);
                    v.add(ethnic);
                    v.add(sped);
                    // The birth date is read as a string and passed through the PamsDataTypes date
                    // formatter for display.
                    v.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(bday));

                    v.add("HOMEROOM AFFIDAVIT");
                    //as-of date for display
                    v.add(asofDate == null ? "" : sdf2.format(asofDate));
                    v.add(version);
                    v.add(district);
                    v.add(school);
                    // These counts are cumulative, not per row. Each row carries the totals for
                    // all rows up to and including itself, so the last row holds the full counts
                    // for the result set.
                    v.add(String.valueOf(bucketM.getCount("whtM")));
                    v.add(String.valueOf(bucketM.getCount("blkM")));
                    v.add(String.valueOf(bucketM.getCount("hisM")));
                    v.add(String.valueOf(bucketM.getCount("asnM")));
                    v.add(String.valueOf(bucketM.getCount("natM")));
                    v.add(String.valueOf(bucketM.getCount("hpiM")));
                    v.add(String.valueOf(bucketM.getCount("othM")));
                    v.add(String.valueOf(bucketF.getCount("whtF")));
                    v.add(String.valueOf(bucketF.getCount("blkF")));
                    v.add(String.valueOf(bucketF.getCount("hisF")));
                    v.add(String.valueOf(bucketF.getCount("asnF")));
                    v.add(String.valueOf(bucketF.getCount("natF")));
                    v.add(String.valueOf(bucketF.getCount("hpiF")));
                    v.add(String.valueOf(bucketF.getCount("othF")));
                    // The "other" column adds the failed-add counts of both genders.
                    v.add(String.valueOf(bucketF.getCount("other") + bucketM.getCount("other")));
                    // The grand total is every male and female ethnic bucket plus both "other"
                    // counts. For example, three male "0" rows and two female "1" rows give 5 on
                    // the fifth row. Students with another gender are excluded.
                    v.add(String.valueOf(bucketM.getCount("whtM") + bucketM.getCount("blkM") + bucketM.getCount("hisM") + bucketM.getCount("asnM") + bucketM.getCount("natM") + bucketM.getCount("hpiM") + bucketM.getCount("othM")
                                        + bucketF.getCount("whtF") + bucketF.getCount("blkF") + bucketF.getCount("hisF") + bucketF.getCount("asnF") + bucketF.getCount("natF") + bucketF.getCount("hpiF") + bucketF.getCount("othF")
                                        + bucketF.getCount("other") + bucketM.getCount("other")));

                    // Add To DataSet
                    pd.addRow(v);
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rs.close();
        } catch (Exception e) {
        }
        return pd;
    }
    
    /**
     * Converts a comma list into one "?" per item and appends each value to params in order. Each
     * item is trimmed, and one pair of surrounding single quotes is stripped, with doubled quotes
     * inside collapsed to one. For example, "'A', 'O''B'" returns "?,?" and adds A and O'B.
     */
    private static String bindList(String csv, java.util.List<String> params) {
        StringBuilder marks = new StringBuilder();
        // String.split on an input with no commas yields one element, so such input still produces
        // exactly one placeholder.
        for (String item : csv.split(",")) {
            String value = item.trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1).replace("''", "'");
            if (marks.length() > 0)
                marks.append(",");
            marks.append("?");
            params.add(value);
        }
        return marks.toString();
    }

    /**
     * Builds July 1 of "20" followed by the first two characters of year. For example, "2324"
     * gives 2023-07-01.
     */
    private static java.util.Date formatYear(String year) {
    
        String temp="";
        //find out which part of the year to form the date with
        try {
            // A year shorter than two characters makes substring throw; temp then stays "" and the
            // parse below decides the result.
            temp = "20"+year.substring(0,2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        java.util.Date myDate = null;
        //the date format to parse for the form
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
        //try to parse the date string
        try {
            // When parsing fails, the stack trace is printed and null is returned.
            myDate = df.parse(temp+"-"+"07"+"-"+"01");
        } catch(java.text.ParseException ex) {
            // Unable To Parse Date
            ex.printStackTrace();
        }
        return myDate;
    }

    
    /**
     * Builds a map of staff sid to staff name
     * for all staff in the district given in the Parameter
     *
     * @param con - a valid java.sql.Connection Object
     * @param param - the Parameter List
     * @param sa - a valid secAdd Object
     */
    public static java.util.HashMap BuildStaffList(java.sql.Connection con,
                                                   java.util.HashMap param,
                                                   secAdd sa) {

        //make the staff list
        java.util.HashMap StaffList = new java.util.HashMap();

        //make the data link
        PCLDataLink dlink = new PCLDataLink(con);

        // Maps each staff sid in the district to "Last, First M" (middle initial only). A sid that
        // repeats keeps the name from its last row in lastname, firstname order.
        try {
            String district = StringUtil.scrub((String) param.get("district"));
            String query = "select pelastname, pefirstname, pemiddlename, pesid from personalinfo where pedistrict = ? order by pelastname, pefirstname";
            java.sql.PreparedStatement ps = con.prepareStatement(query,
                    java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            java.sql.ResultSet rs = ps.executeQuery();

            // first() tests for any row, and beforeFirst() rewinds so the while loop starts from
            // the first row.
            if (rs.first()) {
                rs.beforeFirst();

                StringBuffer Name = new StringBuffer();
                while (rs.next()) {
                    // The one buffer is cleared for each staff member so names don't run together.
                    Name.delete(0,Name.length());
                    String first = StringUtil.scrub(rs.getString("pefirstname"));
                    String last = StringUtil.scrub(rs.getString("pelastname"));
                    String mid = StringUtil.scrub(rs.getString("pemiddlename"));
                    String sidno = StringUtil.scrub(rs.getString("pesid"));

                    Name = Name.append(last).append(", ").append(first);
                    if (!mid.equals(""))
                        mid = mid.substring(0, 1);
                    Name = Name.append(" ").append(mid);
                    // The name is scrubbed, so the trailing space added when there is no middle
                    // initial is handled by StringUtil.scrub.
                    String tempName = StringUtil.scrub(Name.toString());
                    StaffList.put(sidno, tempName);

                }
            }
        } catch (Exception e) {
            // On error the map is returned with the entries built so far, and the failure is
            // logged under the session's user name.
            miscLogFile.log(sa.getUserName(), "stTeacherAffidavitListLogic",
                                 "ERROR processing staff list: " +
                                 e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "stTeacherAffidavitListLogic", e.getMessage(),
                                           e.getStackTrace()) ;
        }
        return StaffList;
    }
    
    /**
     * Looks up the distinct homeroom staff ids for the requested homeroom codes in the given year
     * and district. It returns them as one comma-separated string, which getList formats again and
     * binds through bindList.
     */
    public static java.lang.String BuildStaffIdList(java.sql.Connection con,
                                             java.util.HashMap param,
                                             secAdd sa) {

        PCLDataLink dlink = new PCLDataLink(con);
        String list = "";
        try {
            String year = StringUtil.scrub((String) param.get("year"));
            String district = StringUtil.scrub((String) param.get("district"));
            String hrList = StringUtil.formatCSV((String) param.get("homeroom")==null?"":(String) param.get("homeroom"),false);
        
            java.sql.ResultSet rs = null;
            
            java.util.List<String> queryParams = new java.util.ArrayList<String>();
            queryParams.add(year);
            queryParams.add(district);
            // Year and district are added to queryParams before bindList appends the homeroom
            // values, matching the placeholder order in the query.
            String query = "select distinct sthomeroomsid from stu0001 where styear = ? and stdistrict = ? and sthomeroom in ("+bindList(hrList, queryParams)+")";
            java.sql.PreparedStatement ps = con.prepareStatement(query,
                    java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
            for (int i = 0; i < queryParams.size(); i++)
                ps.setString(i + 1, queryParams.get(i));
            rs = ps.executeQuery();

            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String sid = StringUtil.scrub(rs.getString("sthomeroomsid"));
                    // Each id is followed by ", ". For example, ids 101 and 102 build "101, 102,
                    // ", which becomes "101, 102" after trimming below.
                    list = list+=sid+", ";
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "stTeacherAffidavitListLogic",
                                 "ERROR in BuildStaffIdList(): " +
                                 e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), "stTeacherAffidavitListLogic", e.getMessage(),
                                           e.getStackTrace());
                                           
        }
        //drop the trailing separator
        if(list.contains(",")) {
            // Cutting at the last comma removes the trailing separator. An empty result stays "",
            // which getList treats as no matching staff.
            list = StringUtil.scrub(list.substring(0, list.lastIndexOf(",")));
        }
        return list;
    }
}
