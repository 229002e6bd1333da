package TalveLio.stumaster;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscManualTrans;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Builds the diploma path by race cohort report: the code lists for the grid axes, and the counts
 * with per-cell student detail.
 */
public class stCohortDiplomaPathRaceLogic {
    /**
     * Unknown modes and any failure return an empty PamsData with no header.
     */
    public PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception{
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        
        try{
            String modeS = StringUtil.scrub((String)param.get("mode"));
            if (modeS.equals("getDiplPathsRaces")){
                pd = getDiplomaPathsRaces(param,SA);
            }//end if modeS == getDiplPathsRaces
            else if (modeS.equals("getTablesData")){
                pd = getTablesData(param,dlink,SA);
            }//end if modeS == getTablesData
        }catch(Exception e){e.printStackTrace();}
        
        return pd;
    }//end makeCalls method
    
    //mode=getDiplPathsRaces
    private static PamsData getDiplomaPathsRaces(HashMap param, secAdd SA){
        PamsData allcodesPD = new PamsData();
        String errorS = "";
        PamsData diplcodesPD = new PamsData();
        PamsData racecodesPD = new PamsData();
        String diplpathdescS = "";
        String diplpathpromptS = "";
        Vector manualV = new Vector();
        try{
            Vector headV = new Vector(1,1);
            headV.addElement("error");
            headV.addElement("diplcodesPD");
            headV.addElement("racecodesPD");
            allcodesPD.set_HEADER((Vector)headV.clone());
            headV = null;
            
            headV = new Vector(1,1);
            headV.addElement("code");
            headV.addElement("description");
            diplcodesPD.set_HEADER((Vector)headV.clone());
            headV = null;
            
            headV = new Vector(1,1);
            headV.addElement("code");
            headV.addElement("description");
            racecodesPD.set_HEADER((Vector)headV.clone());
            headV = null;
            
            //set the defaults
            diplpathdescS = (String)param.get("diplpathdesc");
            diplpathpromptS = (String)param.get("diplpathprompt");
            String specPath = getDiplomaCodes();
            
            //read sped1 manual
            manualV = getManualEntry("sped1");
            
            //first put the one diploma path with a code = 'NONE' and a description = 'No diploma path'
            try{
                Vector rowV = new Vector(1,1);
                rowV.addElement(getNoneString());
                rowV.addElement("No diploma path");
                diplcodesPD.addRow((Vector)rowV.clone());
                rowV = null;
            }catch(Exception e){e.printStackTrace();}

            //loop thru the manualV and get the codes that are allowed
            for(int e=0;e<manualV.size();e++){
                String ethlineS = StringUtil.scrub(manualV.elementAt(e).toString());
                if (!ethlineS.equals("")){
                    // Each manual line must be a code, a space, then a description. A non-blank
                    // line with no space throws here and ends the whole build, and the exception
                    // text is returned in the error column.
                    String codeS = ethlineS.substring(0,ethlineS.indexOf(" ",0)).trim();
                    //check if valid spec code
                    if(!codeS.equals("")){
                        // The code is wrapped in quotes before the lookup so only whole codes
                        // match. "CO" does not match inside 'COA'.
                        if(specPath.contains("'"+codeS+"'")){
                            //add this codeS to the diploma codes array
                            String descS = ethlineS.substring(ethlineS.indexOf(" ",0)).trim();
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(codeS);
                            rowV.addElement(descS);
                            diplcodesPD.addRow((Vector)rowV.clone());
                            rowV = null;
                        }//end if spec code
                    }//end if codeS not blank
                }//end if !blank
            }//end e loop
            
            //read ethnic2010 manual to get the racecodes array
            manualV = null;
            manualV = getManualEntry("ethnic2010");
            
            //first one is the tally for no diploma path
            try{
                // The first race row carries the caller's description and prompt for the no-path
                // tally. It and the closing Total row are added only when the ethnic manual has
                // entries.
                if (manualV!=null && !manualV.isEmpty()){
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(diplpathdescS);
                    rowV.addElement(diplpathpromptS);
                    racecodesPD.addRow((Vector)rowV.clone());
                    rowV = null;
                }//end if manualV !=null
            }catch(Exception e){e.printStackTrace();}

            //loop thru the manualV and get the ethnic codes
            for(int e=0;e<manualV.size();e++){
                String ethlineS = StringUtil.scrub(manualV.elementAt(e).toString());
                if (!ethlineS.equals("")){
                    String codeS = ethlineS.substring(0,ethlineS.indexOf(" ",0)).trim();
                    if(!codeS.equals("")){
                        //add this codeS to the race codes array
                        String descS = ethlineS.substring(ethlineS.indexOf(" ",0)).trim();
                        Vector rowV = new Vector(1,1);
                        rowV.addElement(codeS);
                        rowV.addElement(descS);
                        racecodesPD.addRow((Vector)rowV.clone());
                        rowV = null;
                    }//end if codeS not blank
                }//end if !blank
            }//end e loop
            
            //make last row the Totals
            try{
                if (manualV!=null && !manualV.isEmpty()){
                    Vector rowV = new Vector(1,1);
                    rowV.addElement("Total");
                    rowV.addElement("");
                    racecodesPD.addRow((Vector)rowV.clone());
                    rowV = null;
                }//end if manualV !=null
            }catch(Exception e){e.printStackTrace();}
            
            manualV = null;
        }catch(Exception e){errorS = e.toString(); e.printStackTrace();}
        //add data to allcodesPD
        try{
            Vector rowsV = new Vector(1,1);
            rowsV.addElement(errorS);
            rowsV.addElement(diplcodesPD);
            rowsV.addElement(racecodesPD);
            // Row values must stay in the same order as the header set above: error, diplcodesPD,
            // racecodesPD.
            allcodesPD.set_ROWS((Vector)rowsV.clone());
            rowsV = null;
        }catch(Exception e){e.printStackTrace();}
        
        return allcodesPD;
    }//end getDiplomaPathsRaces method
    /**
     * Builds a grid with one row per diploma path plus TOTAL and one column per caller header.
     * Each cell counts cohort students for that path and race, with the student rows behind each
     * count kept in the two maps.
     */
    private static PamsData getTablesData(HashMap param, PCLDataLink dlink, secAdd SA){
        //when true, skips the per-school specialty code lookup
        boolean fastrunBool = false;
        
        PamsData allPD = new PamsData();
        PamsData gridPD = new PamsData();
        LinkedHashMap stupathracesHM = new LinkedHashMap();
        LinkedHashMap totalHM = new LinkedHashMap();
        String permS = "NA";
        Vector gridheadersV = new Vector(1,1);
        Vector griddataV = new Vector(1,1);
        PamsBucket bucket = new PamsBucket();
        HashMap dipllocsHM = new HashMap();
        try{
            Vector headV = new Vector(1,1);
            headV.addElement("error");
            headV.addElement("newperm");
            headV.addElement("gridPD");
            headV.addElement("stupathracesHM");
            headV.addElement("totalHM");
            allPD.set_HEADER((Vector)headV.clone());
            headV = null;
        }catch(Exception e){e.printStackTrace();}
        
        //get the gridheadersV
        try{
            gridheadersV = (Vector)param.get("headerV");
        }catch(Exception e){e.printStackTrace();}
        
        //set up the grid based on the headers
        try{
            try{
                gridPD.set_HEADER((Vector)gridheadersV.clone());
            }catch(Exception e){e.printStackTrace();}
            
            //check permissions
            //get permissions
            if (param.containsKey("permissions")){
                permS = param.get("permissions").toString();
            }
            //scrub permS
            permS = StringUtil.scrub(permS);
            // A missing permissions entry stays "NA", so the caller gets "permerr" and no query is
            // run.
            if (permS.equals("NA")){
                //does not have permission
                //err msg="permerr"
                Vector dataV = new Vector(1,1);
                // Row order must match allPD's header: error, newperm, gridPD, stupathracesHM,
                // totalHM.
                dataV.addElement("permerr");
                dataV.addElement(permS);
                dataV.addElement(gridPD);
                dataV.addElement(stupathracesHM);
                dataV.addElement(totalHM);
                allPD.set_ROWS((Vector)dataV.clone());
                dataV = null;
                return allPD;
            }
        }catch(Exception e){e.printStackTrace();}
        try{
            String yearS = StringUtil.scrub((String)param.get("year"));
            String districtS = StringUtil.scrub((String)param.get("district"));
            // getSchoolList never returns an empty list, so the IN clause always has at least one
            // placeholder. With no school given, it binds a single blank school.
            Vector schoolsV = getSchoolList(StringUtil.scrub((String)param.get("school")));
            StringBuilder schoolMarksSB = new StringBuilder();
            for(int s=0;s<schoolsV.size();s++){
                if (s>0){
                    schoolMarksSB.append(",");
                }
                schoolMarksSB.append("?");
            }//end s loop
            String coyearS = StringUtil.scrub((String)param.get("coyear"));
            // These values are unboxed, so a missing flag throws. The outer catch then returns the
            // exception text with empty results.
            boolean iclGradonlyB = (Boolean)param.get("inclGradonlyB");
            boolean inclDropoutsonlyB = (Boolean)param.get("inclDropoutsonlyB");
            PamsData diplpathsPD = (PamsData)param.get("diplpathsPD");
            PamsData racesPD = (PamsData)param.get("racesPD");
            //first create the griddataV - cols = number of headers; rows=number dipl paths
            int numcolsI = gridheadersV.size();
            int numrowsI = diplpathsPD.getRowCount();
            
            try{
                //set the default row values
                Vector defrowV = new Vector(1,1);
                defrowV.setSize(numcolsI);
                //initialize the arrays data
                for(int d=0;d<defrowV.size();d++){
                    defrowV.setElementAt("",d);
                }
                //set the actual rows - first column holds the diploma path code and description
                for(int h=0;h<numrowsI;h++){
                    // defrowV is reused for every row, so each row must be added as a clone.
                    // Otherwise every row would share the last label.
                    defrowV.setElementAt(diplpathsPD.getRow(h).elementAt(0).toString().trim()+" "+diplpathsPD.getRow(h).elementAt(1).toString().trim(), 0);
                    //hashmap will contain the key as diploma path code & the value will be the row# in griddataV
                    dipllocsHM.put(diplpathsPD.getRow(h).elementAt(0).toString().trim(), h);
                    griddataV.addElement((Vector)defrowV.clone());
                }//end h loop
                //now create the last row of the grid to contain the totals
                defrowV.setElementAt("TOTAL",0);
                dipllocsHM.put("TOTAL", numrowsI);
                griddataV.addElement((Vector)defrowV.clone());
                defrowV = null;
                
            }catch(Exception e){e.printStackTrace();}
            //get the drop out codes if needed
            String dropoutcodesS = "";
            if (inclDropoutsonlyB){
                try{
                    miscManualTrans manTrans = new miscManualTrans("leave_codes");
                    Iterator lcIT = manTrans.hmLeft.keySet().iterator();
                    while(lcIT.hasNext()){
                        String lcodeS = StringUtil.scrub(lcIT.next().toString());
                        String desc = manTrans.getTranslatedDescription(lcodeS);
                        // A leave code counts as a dropout when its translated description starts
                        // with an upper-case "D".
                        if (desc.startsWith("D")){
                            if (!dropoutcodesS.equals("")){
                                dropoutcodesS+=",";
                            }
                            dropoutcodesS += lcodeS;
                        }//end if desc startsw D
                    }//end while lcIT
                    manTrans = null;
                }catch(Exception e){e.printStackTrace();}
                if (!dropoutcodesS.equals("")){
                    dropoutcodesS = StringUtil.formatCSV(dropoutcodesS);
                }//end if dropoutcodesS !=blank
            }//end if inclDropoutsonlyB=true
            //get the promotion codes if needed
            String promocodesS = "";
            if (inclDropoutsonlyB){
                try{
                    miscManualTrans manTrans = new miscManualTrans("fail_code");
                    Iterator lcIT = manTrans.hmLeft.keySet().iterator();
                    while(lcIT.hasNext()){
                        String lcodeS = StringUtil.scrub(lcIT.next().toString());
                        String desc = manTrans.getTranslatedDescription(lcodeS);
                        if (desc.contains(getPromotedString())){
                            if (!promocodesS.equals("")){
                                promocodesS+=",";
                            }
                            promocodesS += lcodeS;
                        }//end if desc contains Promotion
                    }//end while lcIT
                    manTrans = null;
                }catch(Exception e){e.printStackTrace();}
                if (!promocodesS.equals("")){
                    promocodesS = StringUtil.formatCSV(promocodesS);
                }//end if promocodesS !=blank
            }//end if inclDropoutsonlyB=true
            
            //now get the 'info' for the detail.
            //first get the students
            String sqlS = "select distinct recnum,stschool,stsidno,stlname,stfname,stmidname,stsuffix,stedate,stldate,stgrade,stcohortyear,stethnic,stsethnic,stfcode from stu0001 where styear=? and stdistrict=? and stschool in ("+schoolMarksSB.toString()+") " +
                    "and stcohortyear=? ";
            // Graduates-only takes precedence over dropouts-only. If the dropout code list comes
            // back empty, no leave-code filter is added and the whole cohort is selected.
            if (iclGradonlyB){
                sqlS += "and (  stlcode in ("+getGradCodes()+") " +
                        "or (stgrade = '12' and ((stfcode is null or trim(stfcode)='') " +
                        "and (stldate is null or stldate>(select clend from calendar where " +
                        "clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype='10' ))))  )";
            }//end if iclGradonlyB=true
            else if(inclDropoutsonlyB && !dropoutcodesS.equals("")){
                sqlS += "and stlcode in ("+dropoutcodesS+") ";
            }//end ifinclDropoutsonlyB=true
            
            // Only the first row per student id is kept below, so this order decides which row
            // counts. Within one school the latest entry date wins. A student listed under more
            // than one school is counted only under the first school in sort order.
            sqlS += "order by stschool,stsidno,stedate desc, stldate desc";
            PreparedStatement coPS = dlink.prepareStatement(sqlS);
            // Bind order must match the placeholders: year, district, one per school, then cohort
            // year.
            int paramI = 1;
            coPS.setString(paramI++,yearS);
            coPS.setString(paramI++,districtS);
            for(int s=0;s<schoolsV.size();s++){
                coPS.setString(paramI++,schoolsV.elementAt(s).toString());
            }//end s loop
            coPS.setString(paramI++,coyearS);
            ResultSet coRS = coPS.executeQuery();
            //loop thru rs and fill the bucket and the student hashmaps
            //capturing only the first row of student records
            if (coRS!=null){
                String stuschS = "";
                String lnameS = "";
                String fnameS = "";
                String midnameS = "";
                String suffixS = "";
                String gdS = "";
                String ethS = "";
                String secondaryethS = "";
                String sblccodeS = "";
                String edateS = "";
                String ldateS = "";
                String recnumS = "";
                Vector usedsidnosV = new Vector(1,1);//keep track of already processed student
                coRS.beforeFirst();
                String lastschS = "";
                PamsData diplomaPathPD = getManualPD(dlink,SA,"sped1");
                isInCodeStore inSpec = null;
                while(coRS.next()){
                    String sidnoS = StringUtil.scrub(coRS.getString("stsidno"));
                    if (usedsidnosV.contains(sidnoS)){
                        continue;
                    }//end if usedsidnosV contains sidnoS
                    usedsidnosV.addElement(sidnoS);
                    stuschS = StringUtil.scrub(coRS.getString("stschool"));
                    // The specialty code store is rebuilt only when the school changes. This works
                    // because rows arrive grouped by stschool.
                    if(!stuschS.equals(lastschS) && !fastrunBool){
                        //first get the educational period specialty codes for this school
                        try{
                            HashMap calHM = new HashMap();
                            try{
                                PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
                                calHM= cal10.getCalendarDates(yearS, districtS, stuschS);
                                cal10 = null;
                            }catch(Exception e){e.printStackTrace();}

                            if (calHM==null){
                                calHM = new HashMap();
                            }
                            // Calendar entries are keyed by year, district and school joined with
                            // no separator.
                            if (calHM.containsKey(yearS+districtS+stuschS)){
                                Vector dV = (Vector)calHM.get(yearS+districtS+stuschS);
                                if (dV==null){
                                    dV = new Vector(1,1);
                                }
                                // The calendar entry is read as start date at index 0 and end date
                                // at index 1, so it needs both elements.
                                if (dV.size()>0){
                                    String sdateS = dV.elementAt(0).toString();
                                    sdateS = StringUtil.scrub(sdateS);
                                    String edateS2 = dV.elementAt(1).toString();
                                    edateS2 = StringUtil.scrub(edateS2);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    //get the calendar start and end dates
                                    Date startD = new Date();//today
                                    if (!sdateS.equals("")){
                                        startD = sdf.parse(sdateS);
                                    }//end if sdateS=blank
                                    Date endD = new Date();//today
                                    if (!edateS2.equals("")){
                                        endD = sdf.parse(edateS2);
                                    }//end if edateS2=blank

                                    //now get the specialty codes
                                    inSpec = null;
                                    inSpec = new isInCodeStore(startD,endD,dlink.getConnection(),districtS,"SPEC",getDiplomaCodes());
                                }//end if dV.size > 0
                            }//end if calHM.containsKey
                        }catch(Exception e){e.printStackTrace();}
                    }//end if stuschS != lastschS
                    // Updated for every student so the lookup above runs once per school.
                    lastschS = stuschS; //set the lastschS to compare with next student
                    //get the rest of the student info
                    lnameS = StringUtil.scrub(coRS.getString("stlname"));
                    fnameS = StringUtil.scrub(coRS.getString("stfname"));
                    midnameS = StringUtil.scrub(coRS.getString("stmidname"));
                    suffixS = StringUtil.scrub(coRS.getString("stsuffix"));
                    gdS = StringUtil.scrub(coRS.getString("stgrade"));
                    ethS = StringUtil.scrub(coRS.getString("stethnic"));
                    secondaryethS = StringUtil.scrub(coRS.getString("stsethnic"));
                    sblccodeS = StringUtil.scrub(coRS.getString("stfcode"));
                    edateS = StringUtil.scrub(coRS.getString("stedate"));
                    ldateS = StringUtil.scrub(coRS.getString("stldate"));
                    recnumS = StringUtil.scrub(coRS.getString("recnum"));
                    String diplomapathS = "";
                    String diplCodesS = "";
                    //now get the spec codes
                    try{
                        if (inSpec!=null){
                            diplCodesS = StringUtil.scrub(inSpec.getCodes(sidnoS));
                        }//end if inSpec!=null
                    }catch(Exception e){e.printStackTrace();}
                    //determine diplomapathS
                    //use diplCodesS
                    String[] pathArray = null;
                    try{
                        if (!diplCodesS.equals("")){
                            //break codes out to diplomapathS
                            pathArray = diplCodesS.split(",");
                            for(int p=0;p<pathArray.length;p++){
                                if(diplomapathS.length()>0){
                                    diplomapathS+=",";
                                }//end if dip maxt
                                diplomapathS+= setCodeDescription(diplomaPathPD,pathArray[p]);
                            }//end loop p
                        }//end if diplCodesS !=blank
                        else{//diplCodesS is blank means student has no spec code.  set diplomapathS to NONE
                            // A student with no specialty code is counted under the NONE path.
                            pathArray = new String[1];
                            pathArray[0] = getNoneString();
                        }//end else blank
                    }catch(Exception e){e.printStackTrace();}
                    String diplpathS = "";
                    //key location is diplpathS^racevalueS
                    //determine racevalueS i.e. W
                    String racevalueS = ethS;
                    if (racevalueS.equals("")){
                        racevalueS = secondaryethS;
                    }//end if racevalueS= blank
                    try{
                        if (racevalueS.length()>1){
                            racevalueS = racevalueS.substring(0,1).trim();
                        }//end if racevalueS.length()>1
                    }catch(Exception e){e.printStackTrace();}
                    if (pathArray!=null){
                        // A student with several specialty codes is counted once per path, so the
                        // TOTAL row and the Total column count path entries, not students. For
                        // example, a student holding COA and COB adds 2 to TOTAL^Total and 2 to
                        // TOTAL^W.
                        for(int p=0;p<pathArray.length;p++){
                            //get the diplpathS i.e. COA etc
                            diplpathS = pathArray[p];
                            // Each path entry adds to four counters: the cell, its path total, its
                            // race total and the grand total.
                            String bucketkeyS = diplpathS+"^"+racevalueS;
                            bucket.add(bucketkeyS);//for val
                            bucket.add(diplpathS+"^Total");//for total
                            bucket.add("TOTAL^"+racevalueS);//for total
                            bucket.add("TOTAL^Total");//for total
                            Vector stuinfoV = new Vector(1,1);
                            if (stupathracesHM.containsKey(bucketkeyS)){
                                stuinfoV = (Vector)stupathracesHM.get(bucketkeyS);
                            }//end if stupathracesHM.containsKey
                            //add the students info to stuinfoV
                            Vector sturowV = new Vector(1,1);
                            sturowV.addElement(stuschS); //0
                            sturowV.addElement(sidnoS); //1
                            //the NONE path is shown as blank
                            String odiplpathS = diplpathS;
                            // The NONE path appears as a blank path in the detail row; the bucket
                            // key still uses NONE.
                            if(odiplpathS.equals("NONE")){
                                odiplpathS = "";
                            }
                            sturowV.addElement(odiplpathS); //2
                            sturowV.addElement(racevalueS); //3
                            sturowV.addElement(lnameS); //4
                            sturowV.addElement(fnameS); //5
                            sturowV.addElement(midnameS); //6
                            sturowV.addElement(suffixS); //7
                            sturowV.addElement(gdS); //8
                            sturowV.addElement(sblccodeS); //9
                            sturowV.addElement(edateS); //10
                            sturowV.addElement(ldateS); //11
                            sturowV.addElement(recnumS); //12
                            stuinfoV.addElement((Vector)sturowV.clone());
                            // stupathracesHM holds both path^race lists and TOTAL^race lists.
                            // totalHM holds path^Total lists and TOTAL^Total.
                            stupathracesHM.put(bucketkeyS, (Vector)stuinfoV.clone());
                            
                            //now do the totals for each dipl path
                            Vector ttlstuinfoV = new Vector(1,1);
                            if (totalHM.containsKey(diplpathS+"^Total")){
                                ttlstuinfoV = (Vector)totalHM.get(diplpathS+"^Total");
                            }//end if totalHM containsKey
                            ttlstuinfoV.addElement((Vector)sturowV.clone());
                            totalHM.put(diplpathS+"^Total", (Vector)ttlstuinfoV.clone());
                            
                            //now do the totals for each race/ethnic code
                            Vector stuTotalV = new Vector(1,1);
                            if (stupathracesHM.containsKey("TOTAL^"+racevalueS)){
                                stuTotalV = (Vector)stupathracesHM.get("TOTAL^"+racevalueS);
                            }//end if stupathracesHM.containsKey
                            stuTotalV.addElement((Vector)sturowV.clone());
                            stupathracesHM.put("TOTAL^"+racevalueS, (Vector)stuTotalV.clone());
                            
                            //now do the totals for all students
                            Vector totalTtlV = new Vector(1,1);
                            if (totalHM.containsKey("TOTAL^Total")){
                                totalTtlV = (Vector)totalHM.get("TOTAL^Total");
                            }//end if totalHM containsKey
                            totalTtlV.addElement((Vector)sturowV.clone());
                            totalHM.put("TOTAL^Total", (Vector)totalTtlV.clone());
                            
                            sturowV = null;
                            stuinfoV = null;
                            stuTotalV = null;
                            totalTtlV = null;
                        }//end loop p
                    }//end if pathArray!=null
                }//end while coRS
                inSpec = null;
                diplomaPathPD = null;
                usedsidnosV = null;
            }//end if rs!=null
            
            try{
                if (coRS != null){
                    coRS.close(); coRS = null;
                }//end if rs !=null
            }catch(Exception e){e.printStackTrace();}
            try{
                if (coPS != null){
                    coPS.close(); coPS = null;
                }//end if ps !=null
            }catch(Exception e){e.printStackTrace();}
            
            //Having captured the counts in bucket
            //loop thru bucket and assign counts to griddataV
            //griddataV and gridheadersV are all the information we need to build the PamsData grid pd
            try{
                Iterator buckIT = bucket.getMainHashMap().keySet().iterator();
                while(buckIT.hasNext()){
                    int countI = 0;
                    try{
                        String keyS = StringUtil.scrub(buckIT.next().toString());
                        //key = diplomaS^raceS
                        String diplomaS = keyS.substring(0,keyS.indexOf("^")).trim();
                        String raceS = keyS.substring(keyS.indexOf("^")+1).trim();
                        //get count
                        countI = 0;
                        try{
                            countI = bucket.getCount(keyS);
                        }catch(Exception e){countI = 0;e.printStackTrace();}
                        //locate to col
                        int collocI = -1;
                        int rowlocI = -1;
                        try{
                            // A count lands in the grid only when its race value or "Total"
                            // appears exactly in the caller's headers. Keys with no matching
                            // header are dropped from the grid but stay in the detail maps.
                            if(gridheadersV.contains(raceS)){
                                collocI = gridheadersV.indexOf(raceS);
                            }//end if gridheadersV.contains(raceS)
                        }catch(Exception e){collocI = -1;e.printStackTrace();}
                        
                        //locate to row
                        try{
                            //use dipllocsHM
                            if(dipllocsHM.containsKey(diplomaS)){
                                rowlocI = Integer.parseInt(dipllocsHM.get(diplomaS).toString());
                            }//end if dipllocsHM containsKey
                        }catch(Exception e){rowlocI = -1;e.printStackTrace();}
                        if(collocI >=0 && rowlocI >=0){
                            //get rowV from griddataV & set to countI at collocI
                            Vector rowV = (Vector)griddataV.elementAt(rowlocI);
                            // Cells with no count keep the blank string from the default row.
                            rowV.setElementAt(countI, collocI);
                            griddataV.setElementAt((Vector)rowV.clone(), rowlocI);
                            rowV = null;
                        }//end if collocI >=0
                    }catch(Exception e){e.printStackTrace();}
                }//end while buckIT
                try{
                    gridPD.set_ROWS((Vector)griddataV.clone());
                }catch(Exception e){e.printStackTrace();}
            }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();
        //no grid data
        Vector dataV = new Vector(1,1);
        dataV.addElement(e.toString());
        dataV.addElement(permS);
        dataV.addElement(gridPD);
        dataV.addElement(stupathracesHM);
        dataV.addElement(totalHM);
        allPD.set_ROWS((Vector)dataV.clone());
        dataV = null;
        return allPD;
    }
    //add the data for table to allPD
    //gridPD, stupathracesHM
    try{
        Vector dataV = new Vector(1,1);
        // A blank error column marks success.
        dataV.addElement("");
        dataV.addElement(permS);
        dataV.addElement(gridPD);
        dataV.addElement(stupathracesHM);
        dataV.addElement(totalHM);
        allPD.set_ROWS((Vector)dataV.clone());
        dataV = null;
    }catch(Exception e){e.printStackTrace();}
        
        
        return allPD;
    }//end getTablesData
    /**
     * Reads a manual as a Code/Comment table so setCodeDescription can look fields up by name. A
     * blank row is inserted at index 0 ahead of the codes.
     */
    private static PamsData getManualPD(PCLDataLink dlink,secAdd sa,String indexS){
        PamsData pd = new PamsData();
        try{
            manReader mr = new manReader(sa,dlink);
            pd = mr.getPamsData(indexS);
            Vector headerV = new Vector(1,1);
            headerV.addElement("Code");
            headerV.addElement("Comment");
            pd.set_HEADER(headerV);

            //insert a blank Vector to mark beginning of codes
            Vector r = new Vector();
            r.addElement(" ");
            r.addElement("");
            //insert element first
            pd.get_ROWS().insertElementAt(r,0);
        }catch(Exception e){e.printStackTrace();}
        return pd;
    }//end getManualPD
    
    /**
     * Matched with contains, so case and spelling must agree with the fail_code descriptions.
     */
    private static String getPromotedString(){
        //this String value is used to select the promocodesS
        return "Promoted";
    }//end getPromotedString method
    /**
     * This text is pasted into the SQL as-is, so each code must stay a quoted literal separated by
     * commas.
     */
    private static String getGradCodes(){
        //leave codes that count a student as graduated
        return "'61','62','70','71','72','80','81','82','83','84','85','22','27'";
    }//end getGradCodes method
    /**
     * Quoted list used two ways: as an IN-style list for the code store, and for whole-code
     * matching against manual lines. Keep the quotes around every code.
     */
    private static String getDiplomaCodes(){
        return "'COA','COB','COD','CO4','CTU','CT4','COJ','CJA'";
    }//end getDiplomaCodes
    /**
     * Returns the code followed by the comment of its first matching row. When there is no match
     * the description part is blank, so the result is the code alone. For example, a COA row
     * yields "COA" plus its comment.
     */
    private static String setCodeDescription(PamsData pd, String code){
        String desc="";
        try{
            if(pd.beforeFirst()){
                while(pd.next()){
                    desc = pd.getString("Code")!=null ? pd.getString("Code").trim() : "";
                    //get the first occurrence of the code
                    if (desc.equals(code)){
                        desc = pd.getString("Comment")!=null ? pd.getString("Comment").trim() : "";
                        break;
                    }//end if desc.equals(code)
                    else{
                        desc = "";
                    }//put blank back in desc..not a match
                }//end while next
            }//end if beforeFirst
        }catch(Exception e){e.printStackTrace();}
        return StringUtil.scrub(code+" "+desc);
    }//end setCodeDescription method
    private static String getNoneString(){
        return "NONE";
    }//end getNoneString method
    /**
     * Accepts a comma list with optional single quotes. For example, "'001', '002'" gives [001,
     * 002]. The quotes are stripped because the values are bound as parameters. An empty or null
     * input yields one blank entry so the IN list is never empty.
     */
    private static Vector getSchoolList(String schoolsS){
        Vector schoolsV = new Vector(1,1);
        String[] partsA = (schoolsS==null ? "" : schoolsS).split(",");
        for(int i=0;i<partsA.length;i++){
            String schS = partsA[i].trim();
            if (schS.length()>1 && schS.startsWith("'") && schS.endsWith("'")){
                schS = schS.substring(1,schS.length()-1).trim();
            }
            if (!schS.equals("")){
                schoolsV.addElement(schS);
            }
        }//end i loop
        if (schoolsV.isEmpty()){
            schoolsV.addElement("");
        }
        return schoolsV;
    }//end getSchoolList method
    /**
     * Never returns null. A missing or unreadable manual gives an empty Vector.
     */
    private static Vector getManualEntry(String index){
        Vector manualV = new Vector();
         //read manual entry
        try{
            manReader mr = new manReader();
            manualV = mr.getVector(index);
            if (manualV==null){
                manualV = new Vector(1,1);
            }//end if manualV==null
            mr = null;
        }catch(Exception e){e.printStackTrace();}
        
        return manualV;
    }//end getManualEntry
}//end stCohortDiplomaPathRaceLogic class
