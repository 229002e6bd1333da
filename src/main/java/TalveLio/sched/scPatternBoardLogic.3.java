package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds schedule and grid data for the pattern board. Errors are printed and swallowed, so
 * callers get empty or partial results rather than exceptions.
 */
public class scPatternBoardLogic {

    /**
     * @param mschedBySemCpCourseNONRemoteHM section vectors keyed by semester + class period + course
     * @param semS
     * @param acpS
     * @param corS
     * @return number of sections, as a string
     * @throws Exception
     */
    private String getSectCount(
            final HashMap mschedBySemCpCourseNONRemoteHM
            , final String semS, final String acpS, final String corS
            ) throws Exception {
                /*
                 * This method gets a count of the sections associated with a given course,
                 * taken from the map passed in rather than from the db.
                 */
                String cntS = "0";
                try{
                    Vector sectnumsV = new java.util.Vector(1,1);


                    // The key is the three values joined with no separator, so the map must be
                    // keyed the same way. Because of that, semester "1" with period "23" gives the
                    // same key as "12" with "3".
                    if (mschedBySemCpCourseNONRemoteHM.containsKey(semS+acpS+corS)) {
                        sectnumsV = (Vector)mschedBySemCpCourseNONRemoteHM.get(semS+acpS+corS);
                        if (sectnumsV == null) {
                            sectnumsV = new java.util.Vector(1,1);
                        }
                    }

                    // A missing key or a null vector counts as zero sections. A null map throws
                    // here, is caught, and also gives "0".
                    cntS = String.valueOf(sectnumsV.size());
                    sectnumsV = null;
                }catch(Exception e){
                        e.printStackTrace();

                }
                if (cntS == null) {
                    cntS = "0";
                }
                if (cntS.equals("")) {
                    cntS = "0";
                }
                return cntS;
    }

    /**
     * Major list grid column names that are hidden, based on value of fieldState grid attribute.
     * DB value(s) are just column names. Column names vary by grid only.
     * @param fieldStateS
     * @return
     */
    public PamsData getHiddenColsPD(String fieldStateS) {
        Vector headerV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headerV.addElement("hidden");
        try {
            // Each "{" starts one column definition. For a chunk like name:"Grade",visible:false}
            // the quote split gives name:, Grade and ,visible:false}, so the second token, Grade,
            // is the hidden column name.
            StringTokenizer stok = new StringTokenizer(fieldStateS,"{");
            while (stok.hasMoreTokens()) {
                String s = stok.nextToken().toString();
                String value = s;
                if (value.equals("")) {
                    continue;
                }
                if (value.contains("visible:false")) {
                    //pull out name value.
                    StringTokenizer vtok = new StringTokenizer(value,"\"");
                    // Chunks with fewer than two quote-delimited parts carry no name and are
                    // skipped.
                    if (vtok.countTokens() > 1) {
                        vtok.nextToken();//skip past name:
                        String cnameS = vtok.nextToken();
                        if (cnameS == null) {
                            cnameS = "";
                        }
                        cnameS = cnameS.trim();
                        if (!cnameS.equals("")) {
                            dataV.addElement(cnameS);
                        }
                    }
                    vtok = null;
                }
            }
            stok = null;


        }catch(Exception gethidden) {
            gethidden.printStackTrace();
        }
        return new PamsData(headerV,dataV);
    }

    /**
     * Set up vector(data) vector of scSchedRecords.
     * Data value type is Vector -- should be vector of Vector of scSchedRecords.
     * Single header value to keep this like other "Category" list PamsData.
     * @param paramsHM
     * @param dlink
     * @return
     * @throws Exception
     */
    public PamsData buildSemScheduleRecs(
            HashMap paramsHM
            , final PCLDataLink dlink
            ) throws Exception {


            String yearlistS = "";
           String districtlistS = "";
           String schoollistS = "";
           String semesterlistS = "";
           String clspdlistS = "";
           String crsnamelistS = "";
           String gdlistS = "";
           String sectionlistS = "";
           String sidnolistS = "";
           String orderbyS = "";
           String showqueryS = "";
           String pulldistinctS = "";
                // A null or empty map leaves every filter as an empty string.
                if (paramsHM != null ) {
                    if (!paramsHM.isEmpty()) {
                        if (paramsHM.containsKey("yearlist")) {
                            yearlistS = (String)paramsHM.get("yearlist");
                        }
                        if (paramsHM.containsKey("districtlist")) {
                            districtlistS = (String)paramsHM.get("districtlist");
                        }
                        if (paramsHM.containsKey("schoollist")) {
                            schoollistS = (String)paramsHM.get("schoollist");
                        }
                        if (paramsHM.containsKey("semesterlist")) {
                            semesterlistS = (String)paramsHM.get("semesterlist");
                        }
                        if (paramsHM.containsKey("classperiodlist")) {
                            clspdlistS = (String)paramsHM.get("classperiodlist");
                        }
                        if (paramsHM.containsKey("coursenamelist")) {
                            crsnamelistS = (String)paramsHM.get("coursenamelist");
                        }
                        if (paramsHM.containsKey("gradelist")) {
                            gdlistS = (String)paramsHM.get("gradelist");
                        }
                        if (paramsHM.containsKey("sectionlist")) {
                            sectionlistS = (String)paramsHM.get("sectionlist");
                        }
                        if (paramsHM.containsKey("sidnolist")) {
                            sidnolistS = (String)paramsHM.get("sidnolist");
                        }
                        if (paramsHM.containsKey("orderby")) {
                            orderbyS = (String)paramsHM.get("orderby");
                        }
                        if (paramsHM.containsKey("showquery")) {
                            showqueryS = (String)paramsHM.get("showquery");
                        }
                        if (paramsHM.containsKey("pulldistinct")) {
                            pulldistinctS = (String)paramsHM.get("pulldistinct");
                        }
                    }
                }





            scSchedprdRecordUtility schedrecutil = new scSchedprdRecordUtility();
            HashMap sHM = new HashMap();
            //the general alternate code is prefixed with Z's in the query so it sorts last
            sHM.put("elements"
                    ,
                     new StringBuilder()
                     .append(" scsidno,scclsprd,scclsrm,scgrdprd,sccor,scgrade,scsec,scschtype,schalfyear,scfloat6,sctea,scstaffnum,scdow,sclname,scfsname,scmidname,scchangestartdate,sccorcode,case when scchar5 is null then '' when scchar5='")
                     .append(generalAltCode()).append("' then 'ZZZZZZZZZZ").append(generalAltCode()).append("' ")
                     .append("else scchar5 end as scchar5 ").toString()
                    );
            sHM.put("dbase","schedprd");
            sHM.put("yearlist",yearlistS);
            sHM.put("districtlist",districtlistS);
            sHM.put("schoollist",schoollistS);
            sHM.put("semesterlist",semesterlistS);
            sHM.put("classperiodlist",clspdlistS);
            sHM.put("coursenamelist",crsnamelistS);
            sHM.put("gradelist",gdlistS);
            sHM.put("sectionlist",sectionlistS);
            sHM.put("sidnolist",sidnolistS);
            sHM.put("orderby",orderbyS);
            sHM.put("showquery",showqueryS);
            sHM.put("pulldistinct",pulldistinctS);
            // When paramsHM is null, each containsKey below throws, is caught, and the key is left
            // out of sHM.
            try{
                if (paramsHM.containsKey("country")) {
                    sHM.put("country",(String)paramsHM.get("country"));
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            try{
                if (paramsHM.containsKey("state")) {
                    sHM.put("state",(String)paramsHM.get("state"));
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            //language drives longname lookups in some cases.
            try{
                if (paramsHM.containsKey("languagecode")) {
                    sHM.put("languagecode",(String)paramsHM.get("languagecode"));
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            try{
                if (paramsHM.containsKey("showLongnameBool")) {
                    sHM.put("showLongnameBool",((Boolean)paramsHM.get("showLongnameBool")).booleanValue());
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
            // Course uuids are always requested, whatever the caller passed.
            sHM.put("includeCourseuuidBool",true);
            try{
                if (paramsHM.containsKey("activeonlyBool")) {
                    sHM.put("activeonlyBool",((Boolean)paramsHM.get("activeonlyBool")).booleanValue());
                }
            }catch(Exception e) {
                // Only an exception, such as a null map or a non-Boolean value, forces
                // active-only. If the key is simply absent, no flag is set at all.
                sHM.put("activeonlyBool",true);
                e.printStackTrace();
            }
            try{
                if (paramsHM.containsKey("asofdateS")) {
                    sHM.put("asofdateS",(String)paramsHM.get("asofdateS"));
                }
            }catch(Exception e) {
                // The fallback as-of date is today in MM/dd/yyyy form. It is used only when
                // reading the parameter throws, not when the key is missing.
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    sHM.put("asofdateS"
                            ,
                            sdf.format(new Date())
                            );
                    sdf = null;
                }catch(Exception e2) {
                    sHM.put("asofdateS","");
                }
            }




            ResultSet schedRS = null;
            try{
                // If the read fails, schedRS stays null and an empty record list is returned.
                schedRS = schedrecutil.readStudentSchedules(sHM,dlink.getConnection());
            }catch(Exception getscheds){
                getscheds.printStackTrace();
            }

            Vector dataV = new Vector();
            Vector headers = new Vector();
            headers.add("Schedule Record");//Just one type of thing in each PamsData object I build.
            Vector srecsV = new Vector(1,1);
            if (schedRS != null) {
                // first() needs a scrollable result set. On a forward-only one, JDBC throws and
                // the exception leaves this method.
                if (schedRS.first()) {
                    do{
                        com.belbetec.PamsDataTypes.Types.scSchedRecord temp = null;
                        HashMap extrasHM = new HashMap();
                        //a missing flag means no longnames
                        extrasHM.put("showLongnameBool",paramsHM != null && Boolean.TRUE.equals(paramsHM.get("showLongnameBool")));
                        extrasHM.put("includeCourseuuidBool",true);
                        temp = loadSingleScheduleRecord(
                                schedRS
                                ,
                                dlink
                                ,
                                extrasHM
                                );
                        srecsV.addElement((com.belbetec.PamsDataTypes.Types.scSchedRecord)temp);
                        temp = null;
                        extrasHM = null;
                    }while(schedRS.next());
                }
            }
            // The data vector always holds exactly one element: the vector of records, which may
            // be empty.
            dataV.addElement((Vector)srecsV.clone());
            srecsV = null;
            sHM = null;
            paramsHM = null;
            schedRS = null;
            schedrecutil = null;

            // The clones are shallow, so the records themselves are shared with the returned
            // object.
            return new PamsData((Vector)headers.clone(),(Vector)dataV.clone());
    }

    /**
     * Extracts particular data columns from the current result set record
     * into a single scSchedRecord instance.
     * @param rs Result set cursor.
     * @param pcl PCLDataLink.
     * @param extrasHM optional flags showLongnameBool and includeCourseuuidBool.
     * @return
     * @throws Exception
     */
    public com.belbetec.PamsDataTypes.Types.scSchedRecord loadSingleScheduleRecord(
            final ResultSet rs
            , final PCLDataLink pcl
            , final HashMap extrasHM
            ) throws Exception {
        com.belbetec.PamsDataTypes.Types.scSchedRecord temp = new com.belbetec.PamsDataTypes.Types.scSchedRecord();
        // A null result set yields a record with nothing set.
        if (rs != null) {
            // A failure on any column stops filling at that column. Fields set before it stay on
            // the returned record.
            try{
                temp.setSidno(StringUtil.scrub(rs.getString("scsidno")));
                temp.setClsprd(StringUtil.scrub(rs.getString("scclsprd")));
                temp.setClsrm(StringUtil.scrub(rs.getString("scclsrm")));
                temp.setGrdprd(StringUtil.scrub(rs.getString("scgrdprd")));
                temp.setTeacher(StringUtil.scrub(rs.getString("sctea")));
                temp.setStaffnum(StringUtil.scrub(rs.getString("scstaffnum")));
                temp.setCourse(StringUtil.scrub(rs.getString("sccor")));
                temp.setGrade(StringUtil.scrub(rs.getString("scgrade")));
                temp.setSection(StringUtil.scrub(rs.getString("scsec")));

                temp.setHalfyear(StringUtil.scrub(rs.getString("schalfyear")));
                temp.setFloat6(rs.getFloat("scfloat6"));
                temp.setSchtype(StringUtil.scrub(rs.getString("scschtype")));
                temp.setDow(StringUtil.scrub(rs.getString("scdow")));
                temp.setLname(StringUtil.scrub(rs.getString("sclname")));
                temp.setFsname(StringUtil.scrub(rs.getString("scfsname")));
                temp.setMidname(StringUtil.scrub(rs.getString("scmidname")));
                temp.setChstartdate(rs.getDate("scchangestartdate"));
                temp.setCorcode(rs.getString("sccorcode"));
                boolean showLongnameBool = false;
                try{
                    try{
                        // A null extrasHM throws here. It is caught and longnames stay off.
                        if (extrasHM.containsKey("showLongnameBool")) {
                            showLongnameBool = ((Boolean)extrasHM.get("showLongnameBool")).booleanValue();
                        }
                    }catch(Exception eget) {
                        eget.printStackTrace();
                    }
                    // The cnname and couuid columns must be in the result set when this flag is
                    // on. If they are not, the exception skips the alternate code step below as
                    // well.
                    if (showLongnameBool) {
                        String ocourseS = StringUtil.scrub(rs.getString("sccor")); //will use only if it turns out longname is blank
                        String longnameS = StringUtil.scrub(rs.getString("cnname"));
                        String uuidS = StringUtil.scrub(rs.getString("couuid"));
                        // A blank longname falls back to the course code, so the longname is never
                        // blank unless the course is.
                        if (!longnameS.equals("")) {
                            ocourseS = longnameS;
                        }
                        temp.setlongname(ocourseS);
                        temp.setlongnameUUID(uuidS);
                    }else{
                        //without longnames, only the course uuid may be included.
                        boolean includeCourseuuidBool = false;
                        try{

                            if (extrasHM.containsKey("includeCourseuuidBool")) {
                                includeCourseuuidBool = ((Boolean)extrasHM.get("includeCourseuuidBool")).booleanValue();
                            }
                            if (includeCourseuuidBool) {
                                temp.setlongnameUUID(StringUtil.scrub(rs.getString("couuid")));
                            }
                        }catch(Exception eget) {
                            eget.printStackTrace();
                        }
                    }
                    //really alternate code but I hold it in the char5 field.
                    try{
                        String alternatecodeS = StringUtil.scrub(rs.getString("scchar5"));

                        //strip the sort prefix added in the query
                        if (alternatecodeS.equals("ZZZZZZZZZZ" + generalAltCode())) {
                            alternatecodeS = generalAltCode();
                        }
                        temp.setChar5(alternatecodeS);
                    }catch(Exception eget) {
                        eget.printStackTrace();
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }

            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

}
