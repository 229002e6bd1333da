package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {
    
    private PamsData appendCriteria(String stresoendqueryS,String pdlistS,String sectionS,String teachernameS,String classperiodS,String gperiodS,
            boolean limitgdBool,String ingdlistS,String limitgdS,boolean calledFromBlockBool,
            boolean limits1Bool,boolean limits2Bool,boolean limits3Bool,boolean limits4Bool,boolean multipdtestBool,
            String countryS,String teacheridlistS,String coursenamelistS,boolean obsonlyB,
            String districtS,String transcriptgroupS)throws Exception{
        PamsData appendPD=new PamsData();
        String appqueryS = "";
        boolean stugdMatch2Bool=false;//if other than hs, and looking for match to one grade
        String gdlistS=ingdlistS; //init
        try{
            teacheridlistS=quotedList(teacheridlistS);
            coursenamelistS=quotedList(coursenamelistS);
            pdlistS=quotedList(pdlistS);
            transcriptgroupS=quotedList(transcriptgroupS);
            districtS=StringUtil.scrub(districtS);
            appqueryS = " and (resection is not null and resection<>'') ";
            if(!teacheridlistS.equals(""))
                appqueryS+="and restaffnum in ("+teacheridlistS+") ";
            if(!coursenamelistS.equals(""))
                appqueryS+="and recourse in ("+coursenamelistS+") ";
            if(!pdlistS.equals(""))
                appqueryS+=" and (reperiod in ("+pdlistS+")) ";
            if( !sectionS.equals(""))
                appqueryS += " and resection=? ";
            if( !teachernameS.equals(""))
                appqueryS += " and reteacher=? ";
            if( !classperiodS.equals("")){ //will be multi-pd class (or not)
                appqueryS += " and (reperiod=? ";
                //if looking at multi-period class (more than pd 1)
                if(multipdtestBool && Integer.parseInt(classperiodS)>1){//add on or-clauses
                    for(int l=1; l<Integer.parseInt(classperiodS);l++){
                        String tpdS=String.valueOf(l);
                        if(tpdS.length()<2) tpdS="0"+tpdS;
                        //check for longer classes
                        if(l>1) appqueryS+=" or ";
                        else appqueryS+=" or ( ";
                        appqueryS+="(reperiod='"+tpdS+"' and renumperiods>='"+String.valueOf(Integer.parseInt(classperiodS)-l+1)+"') ";
                    }
                    appqueryS+=")";
                }       //end of lengthier classes appenedd
                appqueryS +=")";
            }
            else //look for classes for the named grade pd or later
                if( !gperiodS.equals(""))
                    appqueryS += " and reperiod>? ";
            if(limitgdBool){//limiting by grade #; this is differnt for HS level in terms of students taking courses at level or above
                try{
                	// reset grade list so that findign the top grade can be handled as a 'match,' rather
                	// than a 'grades above the match' issue; also if doing block, omit the grade-range
                	// search altogether if the limit gd is top level
                    gdlistS = "";
                    if( !limitgdS.equals("")){
                        int lowhsgdlesstwoI=7;//init ; this is the lower range of "other high school" range for match violation to exclude 'exact'
                        // if student (or other entity) is typically in hs, but not this at this grade, can look at students at that level
                        int lowhsgdI=8;//init
                        try{ //try to set values other than default
                            scSchedMaintUtility sutil=new scSchedMaintUtility();
                            HashMap cgdsHM=new HashMap(); //hold country grade level details
                            PamsData mapPD=sutil.mapSponsorGradeLevels(countryS); //init
                            cgdsHM=(HashMap)mapPD.get_ROWS().elementAt(0);
                            mapPD=null;
                            if(cgdsHM.containsKey(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())){//has both hs level etries
                                lowhsgdI=Integer.parseInt((String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0));//reset
                                try{
                                    if(countryS.equals("US")){
                                        lowhsgdlesstwoI=lowhsgdI-2; //that way, taking below 10 will be "less"
                                        lowhsgdI=lowhsgdI-1; 
                                    }
                                    else{//arbitrary
                                        //lower is hs grade level -1
                                        String lowhsgradeS=sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim();
                                        int lowhsgdm1I=Integer.parseInt(lowhsgradeS)-1;
                                        String lowhsgdm1S=String.valueOf(lowhsgdm1I);
                                        if(lowhsgdm1S.length()<2) lowhsgdm1S="0"+lowhsgdm1S;
                                        lowhsgdlesstwoI=Integer.parseInt((String)((Vector)cgdsHM.get(lowhsgdm1S)).elementAt(0));
                                    }
                                }catch(Exception e){ e.printStackTrace();}
                            }
                            sutil=null;
                            cgdsHM=null;
                        }catch(Exception e){ e.printStackTrace();}
                        if( Integer.parseInt(limitgdS) > lowhsgdlesstwoI){//
                            if( Integer.parseInt(limitgdS) == lowhsgdI){
                                if( calledFromBlockBool){//if no one above this grade, search will be only on stugd and NOT the others
                                    appqueryS += " and to_number(regrade,'000')="+lowhsgdI+" ";//specific to that hs rank
                                }
                                else
                                    appqueryS += " and to_number(regrade,'000')>"+lowhsgdlesstwoI+" ";
                            }
                            else
                                appqueryS += " and to_number(regrade,'000')>"+lowhsgdI+" ";
                        }
                        else{
                            appqueryS += " and to_number(regrade,'000')=? ";
                            stugdMatch2Bool=true;
                        }
                    }
                }catch(Exception cgd){ cgd.printStackTrace(); }
            }
            if(limits1Bool||limits2Bool||limits3Bool||limits4Bool){//there is a semester; non-block course
                if(limits1Bool)
                    appqueryS+=" and resemester='Y' ";
                if(limits2Bool)
                    appqueryS+=" and resemester2='Y' ";
                if(limits3Bool)
                    appqueryS+=" and resemester3='Y' ";
                if(limits4Bool)
                    appqueryS+=" and resemester4='Y' ";
            }
            if(!gdlistS.equals(""))
                appqueryS += " and (regrade in ("+gdlistS+")) ";
            //if specified, need to omit courses either NOT in district course table
            // (including the non-OBS matches) OR these WITH the obs code
                    if(obsonlyB){
                        appqueryS+=" and case when recourseuuid is null then "+
                        " recourse || to_number(regrade,'00') not in (select distinct cocorlocal || cogdfrom from courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and (cocomm is null or cocomm not like '%O%') "+
                        "and (coschool is null or coschool='' or coschool=reschool or coschool='700')) "+
                        "else recourseuuid not in (select couuid from "+
                        "courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and (cocomm is null or cocomm not like '%O%')) end " ;
                    }
                    //transcript group select
                    if(!transcriptgroupS.equals(""))
                        appqueryS+=" and case when recourseuuid is null then "+
                        " recourse || to_number(regrade,'00') in (select distinct cocorlocal || cogdfrom from courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and cogroup in ("+transcriptgroupS+") "+
                        "and (coschool is null or coschool='' or coschool=reschool or coschool='700')) "+
                        "else recourseuuid in (select couuid from "+
                        "courses where (codistrict is null or codistrict='' or codistrict='"+districtS+"') "+
                        "and cogroup in ("+transcriptgroupS+")) end " ;
        }catch(Exception e){ e.printStackTrace(); }
        try{
            appqueryS=stresoendqueryS+appqueryS;
            Vector rowsV=new Vector(1,1);
            rowsV.addElement(appqueryS);
            rowsV.addElement(stugdMatch2Bool);
            rowsV.addElement(gdlistS);
            appendPD.set_ROWS((Vector)rowsV.clone());
            rowsV=null;
        }catch(Exception e){ e.printStackTrace(); }
        return appendPD;
    }
    
    //strip quote characters from a comma-separated list and re-quote each entry
    private String quotedList(String listS) throws Exception{
        if(listS==null) return "";
        listS=listS.replaceAll("'","").replaceAll("`","").trim();
        if(listS.equals("")) return "";
        return StringUtil.formatCSV(listS);
    }
    
    public ResultSet readInCourseRecords(boolean inclobsRbool,boolean useschnumBool,String lowgdS,String highgdS,String schnumS,String distnumS,
            PCLDataLink dlink,boolean usegradeDBaseBool,boolean showweightBool,String countryS,String stateS,boolean showLongnameBool,String languagecodeS) throws Exception{
        return readInCourseRecordsFiltered(inclobsRbool,useschnumBool,lowgdS,highgdS,schnumS,distnumS,
            dlink,"",false,usegradeDBaseBool,showweightBool,countryS,stateS,showLongnameBool,languagecodeS);
    }
    
    //same as original read-in, except has the transcript group string and weight only parameter (which is by group)
    public ResultSet readInCourseRecordsFiltered(boolean inclobsRbool,boolean useschnumBool,String lowgdS,String highgdS,String schnumS,String distnumS,
            PCLDataLink dlink,String transcriptgrplistS,boolean finalWgtOnlyBool,boolean usegradeDBaseBool,boolean showweightBool,String countryS,String stateS,
            boolean showLongnameBool,String languagecodeS) throws Exception{
         //make a list of grades so not repeating for non-hs grades needing match
        try{//clean up lowgd      
            if(lowgdS.trim().startsWith(",") && lowgdS.length()>1)
                lowgdS=lowgdS.substring(1);
        }catch(Exception e){ e.printStackTrace(); }
        String gdlistS=formatForList(String.valueOf(lowgdS),String.valueOf(highgdS));
        try{//remove leading and trailing , from list
            if(gdlistS.startsWith(",")) gdlistS=gdlistS.substring(1);
            if(gdlistS.endsWith(",")) gdlistS=gdlistS.substring(0,gdlistS.length()-1);
        }catch(Exception e){ e.printStackTrace(); }
        
        try{
            gdlistS=gdlistS.replaceAll("`","");
            gdlistS=gdlistS.replaceAll("'","");
            gdlistS=gdlistS.replaceAll(",,",",");    //so doesnt fail on double commas
        }catch(Exception e){ e.printStackTrace(); }
        schnumS = (schnumS==null)?"":schnumS.trim();
        transcriptgrplistS = (transcriptgrplistS==null)?"":transcriptgrplistS.trim();
        distnumS = StringUtil.scrub(distnumS);
        languagecodeS = StringUtil.scrub(languagecodeS);
        
        //clean up
        try{
        	transcriptgrplistS=quotedList(transcriptgrplistS);
        }catch(Exception e){ e.printStackTrace(); }  
            
        //get text for wgt id    
        String cwgtfilterS=" cocourseweight as weightid, case when cocourseweight is null then '' else "+
            "(select cwtitle from courseweight where cwdistrict=courses.codistrict and cwuuid=cocourseweight and cwcountry=? "+
            "and cwstate=?) end as weight ";
        String gstfilterS=" cogradetype as gradeuuid, case when cogradetype is null then '' else "+
            "(select gttitle from gradescaletype where gtdistrict=courses.codistrict and gtuuid::text=cogradetype and gtcountry=? "+
            "and gtstate=?) end as cogradetype ";
        
        String myCourseQuery = "SELECT courses.recnum, cocredit, trim(cocomm) as cocomm, costd, " +
            "cosemesters, coperiods, trim(cocorcode) as cocorcode, " +
            "trim(cocorstate) as cocorstate, cocorlocalnum, " +
            "coprereq1, coprereq2, coprereq3, coprereq4, covoed, cogroup, trim(cocorlocal) as cocorlocal, " +
            "cogdfrom, coschool, coobjfunct,couuid ";
        if( usegradeDBaseBool)
            myCourseQuery+=", "+gstfilterS;
        else
            myCourseQuery += ", cogradetype ";
        if(showweightBool)
            myCourseQuery+=", "+cwgtfilterS;
        if(showLongnameBool)
            myCourseQuery+=", cnname AS colongname ";
        myCourseQuery+="FROM courses ";
        myCourseQuery+="left outer join coursename on (cnrefid=couuid ";
        if(!languagecodeS.equals(""))
            myCourseQuery+=" and cnlang='"+languagecodeS+"' ";
        myCourseQuery+=") ";
        myCourseQuery+= "where (codistrict=? or codistrict is null or codistrict='') "; //district may be null 
        if( useschnumBool){ //if using school, add clauses as requested
            if( !schnumS.equals("")){
                schnumS=schnumS.replaceAll("'","");
                schnumS=schnumS.replaceAll("`","");
                schnumS=schnumS.trim();
                if( !schnumS.equals("700")){
                    schnumS=StringUtil.formatCSV(schnumS);
                    myCourseQuery+="and (coschool in ("+schnumS+") or coschool='700' or coschool is null "+
                    "or coschool='') ";
                }
            }
        }
        
        //add grade list
        if(!gdlistS.equals(""))
            myCourseQuery+="and (cogdfrom is not null and cogdfrom in ("+gdlistS+")) ";
        if( !inclobsRbool) //add criteria so obsolete grades are excluded if told to
            myCourseQuery+=" and (cocomm not like '%O%' or cocomm is null) ";
        if(!transcriptgrplistS.equals(""))
            myCourseQuery+=" and cogroup in ("+transcriptgrplistS+") ";
        if(finalWgtOnlyBool)
            myCourseQuery+=" and (cofinalweight is not null and cofinalweight>0) ";
            
        //final order
        //1.sort by course name (trim needed)
        myCourseQuery+= "ORDER BY cocorlocal, " +
                "cogdfrom";
        PreparedStatement cPS = dlink.prepareStatement(myCourseQuery, false);  //set statement
        int pI = 1; //parameters in order of the select clauses, then district
        if( usegradeDBaseBool){
            cPS.setString(pI++, countryS);
            cPS.setString(pI++, stateS);
        }
        if(showweightBool){
            cPS.setString(pI++, countryS);
            cPS.setString(pI++, stateS);
        }
        cPS.setString(pI, distnumS); //put in district
        return cPS.executeQuery();
    }
    
    //method to read in one course and return it from user selected criteria (plus schools and gd)
    public scCourseRecord getCourseRecordByNameGd(boolean inclobsRbool,String myresocrsS,int mgdI,String schoolDistrictS,
            String inschS,PCLDataLink dlink,boolean includeLongnameBool,String languagecodeS) throws Exception{
        scCourseRecord temp=scCourseUtility.getCourseIncludeObsOrActiveOnly(myresocrsS,schoolDistrictS,inschS,mgdI,inclobsRbool,dlink,includeLongnameBool,languagecodeS,"");
        return temp;
    }
    
    //method to read in one course and return it from user selected criteria (plus schools and gd)
    public scCourseRecord getCourseRecordByNameGd(boolean inclobsRbool,String myresocrsS,int mgdI,String schoolDistrictS,String inschS
            ,PCLDataLink dlink,boolean includeLongnameBool,String languagecodeS,String countryS) throws Exception{
        scCourseRecord temp=scCourseUtility.getCourseIncludeObsOrActiveOnly(myresocrsS,schoolDistrictS,inschS,mgdI,inclobsRbool,dlink,includeLongnameBool,languagecodeS,countryS);
        return temp;
    }
    
    public String CutLineR(String valueS, int cut) throws Exception {
        valueS=valueS.trim();
        if(valueS.equals("true")) valueS="T";
        else if( valueS.equals("false")) valueS="";
        int length = valueS.length(), ntimes;
        ntimes = cut - length;
        for (int i = 0; i < ntimes; i++) {
            valueS = valueS + " ";
        }
        return valueS;
    }
    
    public String CutLineC(String Value, int mid) throws Exception {
        mid = mid - (2 * Value.length());
        for (int i = 0; i < mid; i++) {
            Value = " " + Value;
        }
        return Value;
    }
    
    public PamsData getCoursesPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS
        , Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean usegradeDBaseBool,boolean showweightBool
        ,String countryS,String stateS,boolean showLongnameBool,String languagecodeS,boolean addLongnameUUIDBool
        )throws Exception{
    	return getCoursesPD(schnumS,inclobsS,lowgdS,highgdS,distnumS,headernamesV,dlink,useSchoolNumBool,usegradeDBaseBool,
                showweightBool,countryS,stateS,showLongnameBool,languagecodeS,addLongnameUUIDBool,"");
    }
    public PamsData getCoursesPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS
            , Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean usegradeDBaseBool,boolean showweightBool
            ,String countryS,String stateS,boolean showLongnameBool,String languagecodeS,boolean addLongnameUUIDBool
            ,String transcriptgroupsS,HashMap param)throws Exception{
    boolean inclobsRbool = false; //init
    if( inclobsS.equals("true")) inclobsRbool=true;
    Vector coursesV = new Vector(1, 1); //init
    try {
        coursesV = getCourses(schnumS,readInCourseRecordsFiltered(inclobsRbool,
                useSchoolNumBool,lowgdS,highgdS,schnumS,distnumS,dlink,
                transcriptgroupsS,false,usegradeDBaseBool,showweightBool,
                countryS,stateS,showLongnameBool,languagecodeS),usegradeDBaseBool,showLongnameBool,addLongnameUUIDBool,distnumS,countryS,stateS,dlink,param); 
    } catch (Exception e) { e.printStackTrace(); }
    if (coursesV == null) coursesV = new Vector(1, 1);
    Vector headV = new Vector(1, 1); //init
    for (int hI = 0; hI < headernamesV.size(); hI++) {
        headV.addElement(headernamesV.elementAt(hI).toString());
    }
    return new PamsData((Vector) headV.clone(), (Vector) coursesV.clone());
   }
    public PamsData getCoursesPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS
    , Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean usegradeDBaseBool,boolean showweightBool
    ,String countryS,String stateS,boolean showLongnameBool,String languagecodeS,boolean addLongnameUUIDBool
    ,String transcriptgroupsS)throws Exception{
	boolean inclobsRbool = false; //init
	if( inclobsS.equals("true")) inclobsRbool=true;
	Vector coursesV = new Vector(1, 1); //init
	try {
            coursesV = getCourses(schnumS,readInCourseRecordsFiltered(inclobsRbool,
        		useSchoolNumBool,lowgdS,highgdS,schnumS,distnumS,dlink,
        		transcriptgroupsS,false,usegradeDBaseBool,showweightBool,
        		countryS,stateS,showLongnameBool,languagecodeS),usegradeDBaseBool,showLongnameBool,addLongnameUUIDBool,distnumS,countryS,stateS,dlink); 
		} catch (Exception e) { e.printStackTrace(); }
		if (coursesV == null) coursesV = new Vector(1, 1);
		Vector headV = new Vector(1, 1); //init
		for (int hI = 0; hI < headernamesV.size(); hI++) {
			headV.addElement(headernamesV.elementAt(hI).toString());
		}
		return new PamsData((Vector) headV.clone(), (Vector) coursesV.clone());
    }
    
    public PamsData getCoursesByWeightGroupPD(String schnumS, String inclobsS, String lowgdS, String highgdS, String distnumS,
        Vector headernamesV,PCLDataLink dlink,boolean useSchoolNumBool,boolean withFinalWeightOnlyBool,
        String transcriptgrplistS,boolean usegradeDBaseBool,boolean showweightBool,String countryS,String stateS,boolean showLongnameBool,
        String languagecodeS,boolean addLongnameUUIDBool)throws Exception{
        boolean inclobsRbool = false; //init
        if( inclobsS.equals("true")) inclobsRbool=true;
        Vector coursesV = new Vector(1, 1); //init
        try {
            coursesV = getCourses(schnumS,readInCourseRecordsFiltered(inclobsRbool,
                useSchoolNumBool,lowgdS,highgdS,schnumS,distnumS,dlink,
                transcriptgrplistS,withFinalWeightOnlyBool,usegradeDBaseBool,showweightBool,countryS,stateS,
                showLongnameBool,languagecodeS),usegradeDBaseBool,showLongnameBool,addLongnameUUIDBool,distnumS,countryS,stateS,dlink); 
        } catch (Exception e) { e.printStackTrace(); }
        if (coursesV == null) coursesV = new Vector(1, 1);
        Vector headV = new Vector(1, 1); //init
        for (int hI = 0; hI < headernamesV.size(); hI++) {
                headV.addElement(headernamesV.elementAt(hI).toString());
        }
        return new PamsData(headV,(Vector) coursesV.clone());
    }
    
    public PamsData getCoursesDisplayTablePD(String schnumS, String inclobsS, String gdlistS, String distnumS
		, Vector headernamesV,PCLDataLink dlink,boolean usegradeDBaseBool,
                boolean showweightBool,String countryS,String stateS,boolean showLongnameBool,String languagecodeS)throws Exception{
        boolean inclobsRbool = false; //init
        if( inclobsS.equals("true")) inclobsRbool=true;
        Vector coursesV = new Vector(1, 1); //init
		try {
			coursesV = getCoursesDisplayTable(schnumS,readInCourseRecords(inclobsRbool,false,gdlistS,"",schnumS,distnumS,dlink,usegradeDBaseBool
                        ,showweightBool,countryS,stateS,showLongnameBool,languagecodeS),showLongnameBool,usegradeDBaseBool);
		} catch (Exception e) { e.printStackTrace(); }
		if (coursesV == null) coursesV = new Vector(1, 1);
        Vector headV = new Vector(1, 1);
        headV.addElement("crsgrade");
        headV.addElement("crscourse");
        headV.addElement("crscredit");
        headV.addElement("honor");
        headV.addElement("standard");
        headV.addElement("semester");
        headV.addElement("numperiods");
        headV.addElement("statecode");
        headV.addElement("statecourse");
        headV.addElement("locnum");
        headV.addElement("pty");
        headV.addElement("seq");
        headV.addElement("voced");
        headV.addElement("tgroup");
        headV.addElement("crsschool");
        //add longname optionally
        if(showLongnameBool){
            headV.addElement("longname");
            headV.addElement("longnameuuid");
        }
	return new PamsData (headV,coursesV);
    }
    
    }
