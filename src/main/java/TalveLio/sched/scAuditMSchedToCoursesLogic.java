/*
 * Builds an audit table that checks master schedule resource rows against the courses table.
 * getList reads every resource row for a year, a district and a list of schools. For each row it
 * runs a second query on courses by course code, grade band, school and district, and marks the
 * row active, obsolete or missing from what it finds. The rows and a ten-column header are
 * returned in a PamsData, and atoi supplies the grade number that picks the grade condition.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scAuditMSchedToCoursesLogic {

    /**
     * A missing year or district in param falls back to the secAdd value, because toString on an
     * absent key throws and is caught. Query and parsing errors are printed, not thrown.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {
        PCLDataLink dlink= new PCLDataLink(con);
        PamsData pd = new PamsData();

        String _empty= "''";

        //called to retrieve vector of records explaining resources in the district
        String year;
        try { year = param.get("year").toString(); }
        catch (Exception e) { year = sa.getCurrentYear(); }

        String district;
        try { district = param.get("district").toString(); }
        catch (Exception e) { district = sa.getDistrict(); }

        // The school parameter is split on commas into one placeholder and one trimmed value each;
        // '12, 34' gives '?,?' bound to 12 and 34. A missing parameter becomes one placeholder
        // bound to an empty string.
        String schoolList="";
        Vector schoolParamsV=new Vector(1,1);
        try {
            String[] schoolsA = ((String) param.get("school")).split(",");
            for (int sI=0;sI<schoolsA.length;sI++) {
                if (!schoolList.equals("")) schoolList+=",?";
                else schoolList="?";
                schoolParamsV.addElement(schoolsA[sI].trim());
            }
        }
        catch (Exception e) { schoolList="?"; schoolParamsV.clear(); schoolParamsV.addElement(""); }

        //district, school, section, teacher, course, grade, per, active
        String selectS= "select redistrict,reschool,resection,reteacher,recourse, "+
            "regrade,reperiod from resource where reyear=? and "+
            "redistrict=? and reschool in ("+schoolList+") "+
            "order by reteacher,reperiod,recourse";

        Vector returnV=new Vector(1,1);
        ResultSet inresoRS=null;
        try {
            PreparedStatement rPS=dlink.prepareStatement(selectS,false);
            rPS.setString(1,year);
            rPS.setString(2,district);
            // Schools bind from position 3, after year and district.
            int pndxI=3;
            for (int pI=0;pI<schoolParamsV.size();pI++) {
                rPS.setString(pndxI,schoolParamsV.elementAt(pI).toString());
                pndxI++;
            }
            inresoRS = rPS.executeQuery();
        }
        catch (Exception e) {
            System.out.println("error with query: "+e.toString());
            e.printStackTrace();
        }

        //parse rset and add colValues into returnV
        try {
            // If the resource query failed or found nothing, pd is returned with neither rows nor
            // header set.
            if (inresoRS==null || (!inresoRS.first())) return pd; //return empty returnV

            do {
                String distS=inresoRS.getString("redistrict");
                String schS=inresoRS.getString("reschool");
                String sectionS=inresoRS.getString("resection");
                String tnameS=inresoRS.getString("reteacher");
                String courseS=inresoRS.getString("recourse");
                String gdS=inresoRS.getString("regrade");
                String classpdS=inresoRS.getString("reperiod");

                if (distS==null) distS="";
                distS=distS.trim();
                if (schS==null) schS="";
                schS=schS.trim();
                if (sectionS==null) sectionS="";
                sectionS=sectionS.trim();
                if (tnameS==null) tnameS="";
                tnameS=tnameS.trim();
                if (courseS==null) courseS="";
                courseS=courseS.trim();
                if (gdS==null) gdS="";
                gdS=gdS.trim();
                if (classpdS==null) classpdS="";
                classpdS=classpdS.trim();


                //use active, missing, obsolete flags
                //get data from courses for courseS & gdS... if exists set active to "Y" else set missing to "Y"
                //if a matching record is marked obsolete, set obsolete to "Y"

                PreparedStatement cPS=null;
                ResultSet cRS=null;

                try {
                    String cS="select cocomm from courses where cocorlocal=? ";
                    int gdI=-2;
                    // atoi returns 0 instead of throwing, so a non-numeric grade such as K takes the
                    // below-9 branch and matches cogdfrom 0.
                    try { gdI=atoi(gdS); } catch (Exception enotgd) {}
                    // A grade below 9 must equal cogdfrom exactly, so grade 3 binds 3. Grades 9
                    // and up match any course with cogdfrom above 8, so grades 10 and 12 share one
                    // condition. Course rows whose school is '700' or blank, or whose district is
                    // blank, also match.
                    if (gdI<9) cS+="and cogdfrom=? ";
                    else cS+="and cogdfrom>8 ";
                    cS+="and (coschool=? or coschool='700' or coschool is null or coschool='') and (codistrict=? or codistrict is null or codistrict='') ";

                    cPS=dlink.prepareStatement(cS,false);

                    // Course binds first, the grade only when gdI is below 9, then school and
                    // district, so their positions shift by one between the two branches.
                    cPS.setString(1,courseS);
                    int ndxI=2;
                    if (gdI<9) {
                        cPS.setInt(ndxI,gdI);
                        ndxI++;
                    }
                    cPS.setString(ndxI,schS);
                    ndxI++;
                    cPS.setString(ndxI,distS);
                    ndxI++;

                    cRS=cPS.executeQuery(); 

                } catch (Exception readcrsdbaseerr) { System.out.println("in method 'createresovector' of 'scAuditMSchedToCourses.java', exception readcrsdbaseerr is:  "+readcrsdbaseerr.toString()); }

                // If the course query failed, cRS stays null and the row is marked missing.
                String activeS="";
                String obsoleteS="";
                String missingS="";

                try {
                    // Any cocomm containing an uppercase O sets obsolete and any other sets
                    // active, so one resource can be both active and obsolete when duplicate
                    // course rows disagree. Missing is set only when no course row matched.
                    if (cRS!=null && cRS.first()) {

                        //values for activeS, obsoleteS
                        do {
                            String honorS=cRS.getString("cocomm");
                            if (honorS==null) honorS="";
                            honorS=honorS.trim();

                            if (honorS.indexOf("O",0)>-1) { if (obsoleteS.equals("")) obsoleteS="Y"; }  //obsolete course
                            else { if (activeS.equals("")) activeS="Y"; } //probably don't want Missing to be set if at least one record found, although dups are common.

                        } while(cRS.next());

                    }
                    else missingS="Y"; //no data found for this mfschool~course~grade

                } catch (Exception parsecrsrset) { System.out.println("in method 'createresovector' of 'scAuditMSchedToCourses.java', exception parsecrsrset is:  "+parsecrsrset.toString()); }

                // Each close has its own try, so a null set or statement after a failed query
                // still lets the row be added.
                try { cRS.close(); cRS=null; } catch (Exception e) {}
                try { cPS.close(); cPS=null; } catch (Exception e) {}

                // The column order matches the header set below.
                Vector colsV=new Vector(1,1);
                colsV.addElement(distS);
                colsV.addElement(schS);
                colsV.addElement(sectionS);
                colsV.addElement(tnameS);
                colsV.addElement(courseS);
                colsV.addElement(gdS);
                colsV.addElement(classpdS);
                colsV.addElement(activeS);
                colsV.addElement(missingS);
                colsV.addElement(obsoleteS);

                returnV.addElement(colsV);
                colsV=null;
            } while(inresoRS.next());
        } catch (Exception crresoverr) { System.out.println("in method 'createresovector', exception crresoverr is:  "+crresoverr.toString()); }

        pd.set_ROWS(returnV);
        Vector headerV = new Vector();
        headerV.add("dist");
        headerV.add("school");
        headerV.add("section");
        headerV.add("teacher");
        headerV.add("course");
        headerV.add("grade");
        headerV.add("period");
        headerV.add("active");
        headerV.add("missing");
        headerV.add("obs");
        pd.set_HEADER(headerV);

        return pd;
    }

    /**
     * Returns 0 for null, blank, non-numeric or out-of-range text, and for text with spaces around
     * it, so callers cannot tell these cases from a real 0.
     */
    public static int atoi(String s) {
        try {
            Integer i = new Integer(s);
            return i.intValue();
        } catch (Exception e) { return 0; }
    }

} //end of scAuditMSchedToCoursesLogic
