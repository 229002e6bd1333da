/*
 * Builds two tables, each a PamsData with a header vector and row vectors, for a teacher and
 * course HQ audit. getList reads master-schedule resource rows joined to courses for one year and
 * district, one row per teacher, course and grade. For each row it derives a site code, attaches
 * the teacher's HR HQ flags, and adds the HQ categories the course needs from a bundled CSV. It
 * also adds the categories still missing, unless every matching section carries a
 * distance-learning flag or the course is dual enrollment. cellClick takes one row's values back
 * as parameters and lists the students enrolled behind it. Helpers share vectors passed in by the
 * caller: fetchHRHQFlags fills HRHQFlagV, and getFlagsStillNeeded reads it afterwards for the same
 * row.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Holds no state: every method is static, and each call makes its own statements, vectors and
 * maps, so calls do not affect one another.
 */
public class peTeaClassHQAuditLogic {

    /**
     * Build the teacher / course HQ audit list
     * @param con JDBC connection
     * @param param param list
     * @param sa security info, used for default year and district
     * @return PamsData
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        // Every statement in this method is prepared through this link, which wraps the caller's
        // connection; the connection is never closed here.
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        // Holds the two-quote text "''", which marks that no school list was given; the school
        // filters below are added only when schoolList differs from it.
        String _empty = "''";
        boolean debug = false;
        boolean excludeDistanceLearning = false;
        String year, district, schoolList;

        //get year
        try {
            // A missing key makes get return null, so toString throws and the value falls back to
            // the secAdd default; district below works the same way.
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        //get district
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        //get school
        try {
            // If reading or formatting the school parameter throws, the sentinel is used and the
            // query covers every school in the district.
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        } catch (Exception e) {
            schoolList = _empty;
        }

        //excludeDistanceLearning conditional
        try {
            // The key is checked exactly as spelled; only the scrubbed value "true" turns the
            // filter on, and any other value or an exception leaves it off.
            if (param.containsKey("excludeDistanceLerning")) {
                String test = StringUtil.scrub((String)param.get("excludeDistanceLerning"));
                if (test.equals("true")) {
                    excludeDistanceLearning = true;
                }
            }
        } catch (Exception e) {
            excludeDistanceLearning = false;
        }

        // These hold the current row's codes and are reassigned on every row; reDistrict and
        // reSchool may be shortened or remapped below before the HR lookup and the
        // distance-learning query use them.
        String reDistrict = "", reVocDistrict = "", reSchool = "", reVocSchool = "";
        String temp;
        // dsflagsV is refilled by buildvalidflags, HRHQFlagV is cleared and refilled per row by
        // fetchHRHQFlags, and dataV collects the finished rows.
        Vector dsflagsV = new Vector(), HRHQFlagV = new Vector(), dataV = new Vector();
        try {
            //Teacher Name, Teacher ID assuming there is a distinct Teacher value in resource table
            String sql = "select distinct on (reteacher,recourse,regrade) reteacher,restaffnum,recourse,redistlearn,cocorcode,regrade,revocdistrict,redistrict,revocschool,reschool from resource,courses where reyear=? and redistrict=? "+
                " and (codistrict=? or codistrict is null or codistrict='') ";

            // With a school list, a course matches when it has no school, has school 700, or has a
            // school in the list.
            if(!schoolList.equals(_empty)){
                sql += " and (coschool is null or coschool = '' or coschool='700' or coschool in ("+schoolList+")) ";
            }
            // Grade rule: a resource grade below 9 must equal the course's cogdfrom padded to two
            // digits, so "05" matches cogdfrom 5. A grade of 9 or more needs a non-blank cogdfrom
            // above 8. A higher grade whose course has a blank cogdfrom gives no CASE branch, so
            // the result is null and the row is dropped.
            sql += "and (cocomm is null or cocomm not like '%O%') and recourse=cocorlocal and "+
                "(case when to_number(regrade,'99')<9 then (btrim(regrade) = lpad(btrim(cogdfrom::text),2,'0')) when cogdfrom is not null and btrim(cogdfrom::text) != '' then (to_number(lpad(btrim(cogdfrom::text),2,'0'),'99')>8) end) ";
            // This ties a school-specific course to the resource row's own school, on top of the
            // list check above.
            if(!schoolList.equals(_empty)){
                sql += "and (coschool is null or coschool='' or coschool='700' or coschool=reschool) ";
            }
            //we only need schools in schoolList
            if(!schoolList.equals(_empty)){
                sql +="and reschool in ("+schoolList+") ";
            }
            //create own sql statement for distance learning
            if(excludeDistanceLearning){
                // Leaves out sections with any non-blank redistlearn value, not only the values
                // buildvalidflags treats as valid.
                sql += "and (redistlearn is null or redistlearn = '') ";
            }
            // Ordering by the DISTINCT ON keys keeps one row per teacher, course and grade in
            // PostgreSQL; which duplicate survives is not fixed by this order.
            sql += "order by reteacher,recourse,regrade";
            if (debug) System.out.println("In getTeaMSHQData() in peTeaClassHQAuditList, SQL Query: "+sql);
            // Only year and district are bound; district fills both redistrict and codistrict, and
            // the school list is already written into the SQL text.
            PreparedStatement listPS = dlink.prepareStatement(sql,false);
            listPS.setString(1,year);
            listPS.setString(2,district);
            listPS.setString(3,district);
            ResultSet rs = listPS.executeQuery();
            String staffnumS = ""; //teacher rowid
            String cocorcodeS = ""; //state code, courses ref

            // first() tests whether any row exists, and beforeFirst() rewinds so the while loop
            // starts at the first row.
            if (rs !=null && rs.first()){
                rs.beforeFirst();
                while (rs.next()){
                    // Values are added in the same order as the header built after the loop; any
                    // change here must keep the two in step.
                    Vector rowV = new Vector(1,1);

                    //get district recnum
                    reDistrict = (rs.getString("redistrict")==null) ? "": rs.getString("redistrict").trim();
                    //get vocdistrict recnum
                    reVocDistrict = (rs.getString("revocdistrict")==null) ? "": rs.getString("revocdistrict").trim();
                    //get school recnum
                    reSchool = (rs.getString("reschool")==null) ? "": rs.getString("reschool").trim();
                    //get vocschool recnum
                    reVocSchool = (rs.getString("revocschool")==null) ? "": rs.getString("revocschool").trim();

                    //add teacher name in list
                    temp = ((rs.getString("reteacher")==null) ? "": rs.getString("reteacher").trim());
                    rowV.add(temp);

                    //add teacher ID in list
                    staffnumS = ((rs.getString("restaffnum")==null) ? "": rs.getString("restaffnum").trim());
                    rowV.add(staffnumS);

                    //add course name in list
                    String crsnameS = temp = ((rs.getString("recourse")==null) ? "": rs.getString("recourse").trim());
                    rowV.add(temp);

                    //add state code in list
                    cocorcodeS = ((rs.getString("cocorcode")==null) ? "": rs.getString("cocorcode").trim());
                    rowV.add(cocorcodeS);

                    //add grade in list
                    String crsgdS = temp = ((rs.getString("regrade")==null) ? "": rs.getString("regrade").trim());
                    rowV.add(temp);

                    //set site
                    if (!reVocDistrict.equals(reDistrict)){
                        if (reVocDistrict.indexOf(" ")>1) reVocDistrict = reVocDistrict.substring(0,reVocDistrict.indexOf(" "));
                        if (reVocDistrict.equals("")){
                            temp = reDistrict;
                        } else {
                            temp = reVocDistrict;
                        }
                    } else if (!reDistrict.equals("")){
                        if (reDistrict.indexOf(" ")>1) reDistrict = reDistrict.substring(0,reDistrict.indexOf(" "));
                        if (!reDistrict.equals("")){
                            temp = reDistrict;
                        } else {
                            temp="";
                        }
                    } else {
                        temp="";
                    }

                    // Two fixed remaps: in district 014 a school code starting 005 becomes 004,
                    // and in district 011 one starting 007 becomes 001. They run before the school
                    // part of the site and the per-row queries use reSchool.
                    if(reDistrict.equals("014")){
                        if((!reSchool.equals("")) & (reSchool.length()>2)){
                            if(reSchool.substring(0,3).equals("005")){
                                reSchool = "004";
                            }
                        }
                    }
                    else if(reDistrict.equals("011")){
                        if((!reSchool.equals("")) & (reSchool.length()>2)){
                            if(reSchool.substring(0,3).equals("007")){
                                reSchool = "001";
                            }
                        }
                    }

                    // Appends the school part in the same way as the district part. District "020"
                    // with school "003" and a matching vocational school gives the site "020003".
                    if (!reVocSchool.equals(reSchool)){
                        if (reVocSchool.indexOf(" ")>1) reVocSchool = reVocSchool.substring(0,reVocSchool.indexOf(" "));
                        if (reVocSchool.equals("")){
                            temp += reSchool;
                        } else {
                            temp += reVocSchool;
                        }
                    } else if (!reSchool.equals("")){
                        if (reSchool.indexOf(" ")>1) reSchool = reSchool.substring(0,reSchool.indexOf(" "));
                        if (!reSchool.equals("")){
                            temp += reSchool;
                        } else {
                            temp +="";
                        }
                    } else {
                        temp +="";
                    }
                    //add site in list
                    rowV.add(temp);

                    //stu site district + school
                    temp = ((rs.getString("redistrict")==null) ? "": rs.getString("redistrict").trim());
                    temp += ((rs.getString("reschool")==null) ? "": rs.getString("reschool").trim());
                    // stuSite joins the raw redistrict and reschool columns, trimmed only, so it
                    // skips the vocational choice, the space cut and the remaps above.
                    rowV.add(temp);

                    //add HR HQ Flags from fetchHRHQFlags
                    rowV.add(fetchHRHQFlags(reDistrict,dlink,staffnumS,HRHQFlagV));

                    //code to check if course running get added to list , to get the values need to read file
                    HashMap courseHQFlagsHMP = new HashMap();
                    // Rebuilds the course-to-HQ map from the CSV for every row. By now
                    // fetchHRHQFlags has refilled HRHQFlagV with this teacher's flags, which
                    // getFlagsStillNeeded reads further down.
                    getCourseHQhmp(courseHQFlagsHMP);

                    // Courses absent from the CSV need no HQ check, so hqReq gets "none" and
                    // hqNeed stays blank.
                    if(!courseHQFlagsHMP.containsKey(cocorcodeS)){        //if course not exists in hashmap no need to add for insuffHQ list
                        rowV.add("none");
                        rowV.add("");
                    }else{            //check if course have required HQ flag(s)
                        // allHasDLFlgBool ends true only if every distinct redistlearn value for
                        // this teacher, course, grade and school is a valid distance-learning
                        // flag.
                        boolean allHasDLFlgBool = false;
                        boolean emptyDLFlgBool = false;
                        PreparedStatement dPS = null;
                        ResultSet dRS = null;
                        try{
                            //check if any other records exist to see if flag still needed
                            crsnameS = crsnameS!=null ? crsnameS.trim() : "";
                            crsgdS = crsgdS!=null ? crsgdS.trim() : "";

                            String dstS = "select redistlearn from resource where reyear=? and redistrict=? and reschool=? and restaffnum=? and recourse=? and to_number(regrade,'00')='"+crsgdS+"' "+
                                "group by redistlearn" ;

                            // Collects the distinct redistlearn values for the same year,
                            // district, school, staff number and course. The grade is written into
                            // the SQL as a literal compared with the numeric form of regrade,
                            // while the other values are bound.
                            dPS = dlink.prepareStatement(dstS,false);

                            dPS.setString(1,year);
                            dPS.setString(2,district);
                            // Uses reSchool after the remap and the space cut, not the raw column.
                            dPS.setString(3,reSchool);
                            dPS.setString(4,staffnumS);
                            dPS.setString(5,crsnameS);

                            if(debug){
                                System.out.println("query to test for resource redistlearn flag is:  "+dPS.toString());
                            }

                            dRS = dPS.executeQuery();

                            // Valid flags are loaded only when at least one row came back; with no
                            // rows both booleans stay false and the course is checked normally.
                            if((dRS!=null) && (dRS.first())){
                                //fill vector with valid dslearn values.
                                buildvalidflags(dsflagsV);

                                do{
                                    String tdlS = dRS.getString("redistlearn");

                                    tdlS = tdlS == null ? "" : tdlS.trim();

                                    // A blank or unknown value sets emptyDLFlgBool, which stops
                                    // any later row from setting allHasDLFlgBool. For example,
                                    // values "1" and "" give false, while "1" and "2" with valid
                                    // flags 1, 2 and 3 give true.
                                    if((tdlS.equals(""))||(!dsflagsV.contains(tdlS))){
                                        emptyDLFlgBool = true;
                                        allHasDLFlgBool = false;
                                    }else{

                                        if((dsflagsV.contains(tdlS)) && (!emptyDLFlgBool)){
                                            allHasDLFlgBool = true;
                                        }
                                    }
                                }while(dRS.next());
                            }

                            // Closes the result set early; the finally block then closes the
                            // statement, and because dRS is null by then only the statement is
                            // closed again.
                            try{
                                dRS.close();
                                dRS = null;
                            }catch(Exception closedRS){
                                idk();
                            }

                        }catch(Exception testdstlearn){
                            System.out.println("in method 'getTeaMSHQData' of peTeaClassHQAuditList.java, exception testdstlearn is:  "+testdstlearn.toString());
                            System.out.println("was testing to see of other records exist in the master schedule for this teacher, course, grade, and school with or without a distance learning flag");
                        }finally{
                            // Runs on both success and failure, so the statement is released even
                            // when the query throws.
                            closeQuietly(dRS,dPS);
                        }

                        // Sections that all carry a valid distance-learning flag are treated like
                        // courses with no requirement.
                        if (allHasDLFlgBool) {
                            rowV.add("none");
                            rowV.add("");
                        } else {
                            //add tea HQ flags
                            rowV.add(((String[])courseHQFlagsHMP.get(cocorcodeS))[0]);

                            //check to see if course is dual enrollment
                            if(testForDualEnroll(crsnameS,crsgdS,reSchool,district,dlink,schoolList)){
                                //if dual enrollment set no HQ Flags needed
                                rowV.add("");
                            }
                            else{
                                //add HQ flags still needed
                                rowV.add(getFlagsStillNeeded(courseHQFlagsHMP,cocorcodeS,HRHQFlagV));
                            }
                        }
                    }
                    // The row is kept even when its distance-learning query failed, because that
                    // exception is caught inside.
                    dataV.add(rowV);
                }
            }
            // This close runs only after the loop finishes; an exception earlier jumps to the
            // outer catch with rs still open.
            try{ rs.close(); } catch (Exception ex){ System.out.println("An error occurred while closing ResultSet rs in getTeaMSHQData() in peTeaClassHQAuditList!"); }
        } catch (Exception ex){
            // A failure stops the loop, but the rows already in dataV are still returned with the
            // header.
            System.out.println("An error occurred while retrieving data to build table, in getTeaMSHQData() in peTeaClassHQAuditList!"); ex.printStackTrace();
        }
        // These ten names label the row columns in the order they were added above, from teacher
        // name through hqNeed.
        Vector headerV= new Vector();
        //header naming - only to return data
        headerV.add("teaName");
        headerV.add("staffId");
        headerV.add("courseName");
        headerV.add("crsCd");
        headerV.add("grade");
        headerV.add("site");
        headerV.add("stuSite");
        headerV.add("teachHq");
        headerV.add("hqReq");
        headerV.add("hqNeed");

        pd.set_HEADER(headerV);
        pd.set_ROWS(dataV);
        return pd;
    }

    /**
     * Returns the teacher's nonblank pehqarea1 to pehqarea14 values, comma-joined, for the given
     * staff number and district, and refills HRHQFlagV with the same values. Any failure yields
     * "".
     */
    private static String fetchHRHQFlags(String distS,PCLDataLink dlink,String staffnumS,Vector HRHQFlagV){
        PreparedStatement getHRHQFlags = null; ResultSet getHRHQFlagsRS = null;
        String HQS = "";     //hold all HR HQ Flags in one string, seperated by commas

        // The statement is prepared on every call; if preparing fails it stays null, the setString
        // below throws, and the catch returns "".
        try { getHRHQFlags = dlink.prepareStatement("select pehqarea1, pehqarea2, pehqarea3, pehqarea4, pehqarea5, pehqarea6, pehqarea7, pehqarea8, pehqarea9, pehqarea10, pehqarea11, pehqarea12, pehqarea13, pehqarea14 from personalinfo where pesid = ? and pedistrict=?  ",true);
        } catch (Exception ex){ System.out.println("An error occurred while creating prepared statement, in setupStatements() in peTeaClassHQAuditList!"); ex.printStackTrace(); }

        try {
            // Clearing first means HRHQFlagV never carries flags from the previous row's teacher,
            // even when this teacher has no personalinfo row.
            HRHQFlagV.removeAllElements();

            if(staffnumS==null){ staffnumS = ""; }
            staffnumS = staffnumS.trim();

            if(distS==null){ distS = ""; }
            distS = distS.trim();

            getHRHQFlags.setString(1,staffnumS);
            getHRHQFlags.setString(2,distS);
            getHRHQFlagsRS = getHRHQFlags.executeQuery();
            // Only the first matching personalinfo row is read, and no row leaves both the result
            // and the vector empty.
            if(getHRHQFlagsRS.first()){
                // Columns are visited in numeric order, so values "A" in area 1 and "C" in area 3
                // with area 2 blank give "A,C".
                for (int i=1;i<15;i++){
                    if ((getHRHQFlagsRS.getString("pehqarea"+(i))!=null) && (!getHRHQFlagsRS.getString("pehqarea"+(i)).trim().equals(""))){
                        HRHQFlagV.add(getHRHQFlagsRS.getString("pehqarea"+(i)).trim());
                        if(HQS.equals("")){
                            HQS = getHRHQFlagsRS.getString("pehqarea"+(i)).trim();
                        }else{
                            HQS += ( "," + (getHRHQFlagsRS.getString("pehqarea"+(i)).trim()) );
                        }
                    }
                }
            }
        } catch (Exception ex){
            System.out.println("An error occurred while retrieving HQ Flags for Staff ID: "+staffnumS+", in fetchHRHQFlags() in peTeaClassHQAuditList!"); ex.printStackTrace();
            HQS = "";
        }
        return HQS;
    }

    /**
     * Reads the CSV resource into the map. Each key is the text before the first comma, and each
     * value is an array: element 0 holds the space-separated second field rejoined with commas,
     * element 1 the rest of the line. For example, "C1,A B,text" maps C1 to {"A,B","text"}. The
     * return value is always "".
     */
    private static String getCourseHQhmp(HashMap courseHQFlagsHMP){
        String line = ""; String file = "/text/NCLB_Core_Courses_w_HQ_Cats.csv";
        int firstcomma = 0; int secondcomma = 0;
        String HQvalue = "";
        String HQflags = "";

        try {
            ResourceManager rm = new ResourceManager();
            InputStream path = rm.getClass().getResourceAsStream(file);
            BufferedReader br = new BufferedReader( new InputStreamReader(path));
            // The first line is a header and is discarded.
            line = br.readLine(); // skip over header row

            while((line = br.readLine())!=null){
                // A line with fewer than two commas makes substring throw; the catch then ends
                // reading, and the map keeps only the lines before it.
                firstcomma = line.indexOf(",");
                secondcomma = line.indexOf(",",(firstcomma+1));
                HQvalue = line.substring(firstcomma+1,secondcomma);
                HQflags = "";
                StringTokenizer tk1 = new StringTokenizer(HQvalue," ");

                while (tk1.hasMoreTokens()) {
                    String value = tk1.nextToken().toString();
                    if (!value.equals("")) {
                        if (HQflags.equals("")) {
                            HQflags = value;
                        } else {
                            HQflags += ( "," + value);
                        }
                    }
                }
                // A repeated key overwrites the earlier entry, so the last line for a course code
                // wins.
                courseHQFlagsHMP.put(line.substring(0,firstcomma),new String[]{HQflags,line.substring(secondcomma+1)});
            }
            br.close();
        }
        catch (Exception ex){
            System.out.println("An error occurred while reading file: '"+file+"', in getCourseHQhmp() in peTeaClassHQAuditList!"); ex.printStackTrace();
        }
        return "";
    }

    /**
     * Refills dsflagsV with the distance-learning codes from the manual's "distance_learn" list.
     * It keeps the text before the first space, or the whole line when there is none. If nothing
     * is read or reading fails, the defaults "1", "2" and "3" are used.
     */
    static void buildvalidflags(Vector dsflagsV){

        try {
            String cdS = "";
            String flgS = "";
            int spclocI = -1;

            dsflagsV.removeAllElements();
            manReader mr = new manReader();
            Vector tmpV = mr.getVector("distance_learn");
            mr = null;

            for (int dI=0;dI<tmpV.size();dI++){
                flgS = tmpV.elementAt(dI).toString();
                flgS = flgS==null ? "" : flgS.trim();

                if(!flgS.equals("")){
                    // For example, "2 Online course" adds "2", while a line "4" with no space adds
                    // "4" unchanged.
                    spclocI = flgS.indexOf(" ",0);
                    if(spclocI>-1){
                        cdS = flgS.substring(0,spclocI);
                        cdS = cdS==null ? "" : cdS.trim();

                        if (!cdS.equals("")){
                            dsflagsV.addElement(cdS);
                        }
                    }
                    else{
                        dsflagsV.addElement(flgS);
                    }
                }
            }
            tmpV = null;
        }
        catch(Exception readdsflags){
            System.out.println("in method 'getTeaMSHQData.java', exception 'readdsflags' is:  "+readdsflags.toString());
            System.out.println("was trying to read in the distance learning flag values from the manual - Program will default in 1, 2, 3");
            if(dsflagsV!=null){
                dsflagsV.removeAllElements();
            }
        }
        //default to values 1, 2, 3 if couldn't read from manual
        if((dsflagsV!=null) && (dsflagsV.size()<1)){
            dsflagsV.addElement("1");
            dsflagsV.addElement("2");
            dsflagsV.addElement("3");
        }
    }

    /**
     * Returns true only when some course row matches the local course name, the grade as an
     * integer and the district, and its cocomm contains one of the dual-enrollment codes without
     * an O. When a school list is in use the row must also fit the given school. Blank input, no
     * codes or any exception returns false.
     */
    static boolean testForDualEnroll(String crsnameS,String crsgdS,String schnumS,String distS,PCLDataLink dlink, String schoolList){
        String dcodeslistS = "";
        PreparedStatement cPS = null;
        ResultSet cRS = null;
        try{
            crsnameS = crsnameS==null ? "" : crsnameS.trim();
            crsgdS = crsgdS==null ? "" : crsgdS.trim();

            if(crsnameS.equals("") || crsgdS.equals("")){
                return false;
            }

            dcodeslistS = dcodeslistS==null ? "" : dcodeslistS.trim();

            //read the dual enrollment codes from the manual
            if(dcodeslistS.equals("")){
                try{
                    manReader mr = new manReader();
                    // Reads the manual's "honors" list; lines with at least two space-separated
                    // tokens whose second token is "DE" give their first token as a
                    // dual-enrollment code.
                    Vector cV = mr.getVector("honors");
                    mr = null;

                    if((cV!=null) && (cV.size()>0)){
                        for(int cI=0;cI<cV.size();cI++){
                            String lineS = cV.elementAt(cI).toString();
                            lineS = lineS==null ? "" : lineS.trim();

                            if(!lineS.equals("")){
                                StringTokenizer t = new StringTokenizer(lineS," ");
                                int numtokI = t.countTokens();
                                if(numtokI>1){
                                    String jpamscodeS = t.nextToken();
                                    String statecdS = t.nextToken();
                                    //jpamscodeS may have trailing spaces
                                    jpamscodeS = jpamscodeS==null ? "" : jpamscodeS.trim();

                                    statecdS = statecdS==null ? "" : statecdS.trim();
                                    if(statecdS.equals("DE")){
                                        if(!dcodeslistS.equals("")){
                                            dcodeslistS += " or ";
                                        }
                                        // Each code becomes a LIKE test joined with "or", so codes
                                        // AB and CD give " cocomm like '%AB%'  or  cocomm like
                                        // '%CD%' ".
                                        dcodeslistS += " cocomm like '%"+jpamscodeS+"%' ";
                                    }
                                }
                                t = null;
                            }
                        }
                    }
                    cV = null;

                } catch(Exception getdcodes){
                    getdcodes.printStackTrace();
                }
            }

            dcodeslistS = dcodeslistS==null ? "" : dcodeslistS.trim();

            //if still empty do nothing
            if(dcodeslistS.equals("")){
                // With no codes the courses query cannot be built, so the course is treated as not
                // dual enrollment.
                return false;
            }

            String selS = "select recnum from courses where trim(cocorlocal)=? and cogdfrom=? and (("+dcodeslistS+") and cocomm not like '%O%') "+
                "and (codistrict=? or codistrict is null or codistrict='') ";

            // The school clause and its bound parameter at index 4 are added under the same test
            // and must stay paired.
            if(!schoolList.equals("''")){
                selS += " and (coschool=? or coschool='700' or coschool is null or coschool='') ";
            }

            int gdI = -1;
            // A grade that is not an integer is bound as -1, which no cogdfrom is expected to
            // match.
            try{ gdI = Integer.parseInt(crsgdS); }catch(Exception convgd){ convgd.printStackTrace(); }

            cPS = dlink.prepareStatement(selS,false);
            cPS.setString(1,crsnameS);
            cPS.setInt(2,gdI);
            cPS.setString(3,distS);

            if(!schoolList.equals("''")){
                cPS.setString(4,schnumS);
            }

            cRS = cPS.executeQuery();
            // No matching course row means not dual enrollment.
            if((cRS==null) || (!cRS.first())){
                closeQuietly(cRS,cPS);
                cPS = null;
                cRS = null;
                return false;
            }
        }
        catch(Exception testde){
            testde.printStackTrace();
            closeQuietly(cRS,cPS);
            return false;
        }
        closeQuietly(cRS,cPS);
        cPS = null;
        cRS = null;
        // Reached only when the query found a row.
        return true;
    }

    /**
     * Walks the course's required categories in CSV order. As soon as the teacher holds any one of
     * them, the result is reset to "" and the walk stops. Otherwise every missing category is
     * joined with commas. For example, required "A,B" with teacher flags {B} gives "", and teacher
     * flags {C} give "A,B".
     */
    private static String getFlagsStillNeeded(HashMap courseHQFlagsHMP,String cocorcodeS,Vector HRHQFlagV){
        String HQNeededS = "";

        StringTokenizer tk1 = new StringTokenizer(((String[])courseHQFlagsHMP.get(cocorcodeS))[0],",");
        while (tk1.hasMoreTokens()) {
            String value = tk1.nextToken().toString();

            if(HRHQFlagV.contains(value)){
                HQNeededS = "";
                break;
            }
            else if(!HRHQFlagV.contains(value)){
                if (HQNeededS.equals("")) {
                    HQNeededS = value;
                } else {
                    HQNeededS += ( "," + value);
                }
            }
        }
        return HQNeededS;
    }

    /**
     * Lists students for one audit row. When reqval is blank or "none" it reads schedprd rows
     * matching the row's school, staff, teacher, course, state code and grade. Otherwise it joins
     * resource and keeps only sections whose redistlearn is blank or not a valid distance-learning
     * flag. In both cases students with a leave date before or on today are left out.
     */
    public static PamsData cellClick(Connection con, HashMap param, secAdd sa) {
        String site = "";
        String reqvalS = "";
        boolean selNonDLFlagRecsBool = false;
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData pd = new PamsData();
        Vector dataV= new Vector();

        //need year district, site value and staffID value as base parameters
        //get year
        String year;
        try {
            year = param.get("year").toString();
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        //get district
        String district;
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        //get site
        try {
            // Each list parameter is formatted by StringUtil.formatCSV and placed inside an IN
            // clause; only year and district are bound later.
            site = StringUtil.formatCSV(param.get("site").toString());
        } catch (Exception e) {
            site = sa.getCurrentYear();
        }

        //get required HQ
        try {
            // reqval carries the row's hqReq value, which decides which query runs below.
            reqvalS = param.get("reqval").toString();
        } catch (Exception e) {
            reqvalS = "";
        }

        String staffID;
        try {
            staffID = StringUtil.formatCSV(param.get("staffID").toString());
        } catch (Exception e) {
            staffID = "";
        }

        String Teacher;
        try {
            Teacher = StringUtil.formatCSV(param.get("Teacher").toString(),false);
        } catch (Exception e) {
            Teacher = "";
        }

        String courseName;
        try {
            courseName = StringUtil.formatCSV(param.get("courseName").toString(),false);
        } catch (Exception e) {
            courseName = "";
        }

        String stateCD;
        try {
            stateCD = StringUtil.formatCSV(param.get("stateCD").toString());
        } catch (Exception e) {
            stateCD = "";
        }

        String grade;
        try {
            grade = StringUtil.formatCSV(param.get("grade").toString());
        } catch (Exception e) {
            grade = "";
        }

        //determine which select statement to use (selNonDLFlagRecsBool true = more search)
        reqvalS = reqvalS!=null ? reqvalS.trim() : "";
        // Any real category list switches to the resource join that leaves out distance-learning
        // sections, matching getList, where only such courses were audited.
        if(!reqvalS.equals("") && !reqvalS.equals("none")){
            selNonDLFlagRecsBool = true;
        }
        site = site!=null ? site.trim() : "";

        String currDateS = "";
        try{
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            // The current date is formatted as yyyy-MM-dd in the default time zone; if this fails
            // currDateS stays "" and the leave-date filter is not added.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getDefault());
            currDateS = sdf.format(cal.getTime());
            if(currDateS.equals("")){
                currDateS = "";
            }
            currDateS = currDateS.trim();
        }catch(Exception getcurrdate){
            System.out.println("in method 'create_newTable' of peTeaClassHQAuditList, exception 'getcurrdate' is:  "+getcurrdate.toString());
        }

        String sql = "";
        String dslistS = "";
        Vector dsflagsV = new Vector();     //* To get list of valid distance learning flags
        // The valid flags are turned into a quoted SQL list; buildvalidflags always supplies at
        // least its defaults, which give "'1','2','3'".
        buildvalidflags(dsflagsV);

        try{
            if((dsflagsV!=null) && (dsflagsV.size()>0)){
                for(int dI=0;dI<dsflagsV.size();dI++){
                    String valS = dsflagsV.elementAt(dI).toString();
                    valS = valS==null ? "" : valS.trim();
                    if(!valS.equals("")){
                        if(!dslistS.equals("")){
                            dslistS += ",'"+valS+"'";
                        }
                        else{
                            dslistS = "'"+valS+"'";
                        }
                    }
                }
            }
        }catch(Exception builddslist){
            System.out.println("in method create_newTable, exception 'builddslist' is:  "+builddslist.toString());
        }

        //filter according to courseName as well
        if(!selNonDLFlagRecsBool){
            // The simple query joins schedprd to stu0001 on year, district, school and student ID,
            // one row per student name and ID.
            sql="select  distinct on (stlname,stfname,stmidname,scsidno) "+
                "stlname, stfname, stmidname, scsidno,stu0001.recnum as strecnum,sctea "+
                "from schedprd, stu0001 where scyear=? "+
                "and scdistrict = ? and scschool in ("+site+") and scstaffnum in ("+staffID+") and sctea in ("+Teacher+") "+
                "and sccor in ("+courseName+") and sccorcode in ("+stateCD+") and scgrade in ("+grade+") "+
                "and styear=scyear and stdistrict=scdistrict "+
                "and stschool=scschool and stsidno=scsidno ";

            //add currdate if needed
            if(!currDateS.equals("")){
                // Keeps students with no leave date or one after today.
                sql += ("and (stldate is null or stldate> '"+currDateS+"') ");
            }

            sql += "order by stlname,stfname,stmidname,scsidno";

        }else{
            // The resource query also matches section numbers, so only students in the
            // non-distance-learning sections of that teacher and course are listed.
            sql="select distinct on (stlname,stfname,stmidname,scsidno) "+
                "stlname, stfname,stmidname,scsidno,scsec,resection,stu0001.recnum as strecnum, "+
                "sctea from schedprd,stu0001,resource where reyear=? and redistrict=? and reschool in ("+site+") "+
                "and restaffnum in ("+staffID+") "+
                "and reteacher in ("+Teacher+") and recourse in ("+courseName+") and regrade in ("+grade+") "+
                "and (";

            //if distance learning dlist isempty - don't use in query - if so change clause contain.
            if(!dslistS.equals("")){
                // The NOT IN test is skipped when the flag list is empty, leaving only the blank
                // or null redistlearn test.
                sql += "redistlearn not in ("+dslistS+") or ";
            }
            sql += ("redistlearn is null or redistlearn = '') "+
                "and scyear=reyear and scdistrict=redistrict and scschool=reschool and scsec=resection "+
                "and styear=reyear and stdistrict=redistrict and stschool=reschool and stsidno=scsidno ");

            //add currdate if needed
            if(!currDateS.equals("")){
                sql += ("and (stldate is null or stldate> '"+currDateS+"') ");
            }
            sql += "order by stlname,stfname,stmidname,scsidno";
        }

        System.out.println("SQL is: "+sql);

        System.out.println("1036");

        try{
            PreparedStatement clickPS = dlink.prepareStatement(sql,false);
            // Both queries bind year first and district second, so the placeholder order must stay
            // the same in either SQL branch.
            clickPS.setString(1,year);
            clickPS.setString(2,district);
            ResultSet rs = clickPS.executeQuery();
            Vector temp = new Vector(); //split the name and add to jtable modal
            if(rs!=null){
                // first() followed by beforeFirst() positions the cursor so the while loop reads
                // from the first row.
                if(rs.first()){
                    rs.beforeFirst();
                }
                while (rs.next()){
                    // String.valueOf turns a null column into the text "null", which is then
                    // replaced by "".
                    String fname   = String.valueOf(rs.getString("stfname")).trim();
                    if(fname.equals("null")){ fname   = "";}
                    fname = fname == null ? "" : fname.trim();

                    String lname   = String.valueOf(rs.getString("stlname")).trim();
                    if(lname.equals("null")){ lname   = "";}
                    lname = lname == null ? "" : lname.trim();

                    String midname = String.valueOf(rs.getString("stmidname")).trim();
                    if(midname.equals("null")){ midname = "";}
                    midname = midname == null ? "" : midname.trim();

                    String sidno   = String.valueOf(rs.getString("scsidno")).trim();
                    if(sidno.equals("null")){ sidno   = "";}
                    sidno = sidno == null ? "" : sidno.trim();

                    // For example, last name Smith, first name Ann and no middle name give "Smith,
                    // Ann " with a trailing space.
                    String fullName=lname+", "+fname+" "+midname;
                    String recnum = rs.getString("strecnum");

                    temp.addElement(fullName);
                    temp.addElement(sidno);
                    temp.addElement(recnum);
                    temp.addElement(StringUtil.scrub(rs.getString("sctea")));
                    dataV.addElement(temp);
                    // A new vector is started for each row because the previous one is now held in
                    // dataV.
                    temp= new Vector(1,1);
                }
            }
            rs.close();
            rs = null;
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // These four names label the columns in the order each row was filled: name, student ID,
        // record number and scrubbed teacher.
        Vector headerV= new Vector();
        //header naming - only to return data
        headerV.add("stuname");
        headerV.add("sid");
        headerV.add("strecnum");
        headerV.add("sctea");

        pd.set_HEADER(headerV);
        pd.set_ROWS(dataV);
        return pd;
    }

    /**
     * Closes the result set and then the statement, each on its own and null-checked, so a failure
     * closing one still lets the other close.
     */
    private static void closeQuietly(ResultSet r, PreparedStatement p){
        try{ if(r!=null) r.close(); }catch(Exception e){ idk(); }
        try{ if(p!=null) p.close(); }catch(Exception e){ idk(); }
    }

    private static void idk(){}           //method that does absolutely nothing, only here to be fed to try catch, in case close exception caught
}
