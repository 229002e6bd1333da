package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class scCourseUtility {

    public PamsData makeCalls(HashMap param,Connection con,
                              secAdd SA)throws Exception{
        PamsData pd=new PamsData();
        PCLDataLink dlink=new PCLDataLink(con);
        if (param.containsKey("getCoPartAndElemGradeLevels")){
           pd=getCoPartAndElemGradeLevels(param,dlink,SA);
        }
        else if (param.containsKey("getCountryAndStateFromSponsor")){
            pd=getCountryAndStateFromSponsor(param,dlink,SA);
        }
		else if (param.containsKey("updateCoursesUUID")) {
			pd = updateCOUUID(param, dlink);
		}
        
        else if (param.containsKey("getCourseTableHiddenColsPD")){
           pd=getHiddenColsPD((String)param.get("fieldstate"));
        }
        else if (param.containsKey("deleteByRecnum")) {
            pd = deleteCourseRecByRecnum(param,con);
        }
        else if (param.containsKey("saveNewRecord")) {
            pd = insertCourseRecord((String)param.get("fieldnames"),
                                  (String)param.get("values"),con,
                                  param.get("permissions").toString());
        }
        else if (param.containsKey("copyFinalWeightToSchools")) {
            pd = copyFinalWeightToSchoolsPD(param,dlink);
        }

        else if (param.containsKey("updatecourserecord")) {
          String upelemS = (String)param.get("fieldname");
          String upvaluesS = (String)param.get("value");
          String recnumS = (String)param.get("recnum");
          String changewhoS= (String)param.get("changewho");
          String changeprogS= (String)param.get("changeprog");
          boolean changeGdtypeBool=false;
          boolean changeWgtsBool=false;
          try {changeGdtypeBool=Boolean.parseBoolean(param.get("changeGdtypeBool").toString());}catch (Exception e) {}
          try {changeWgtsBool=Boolean.parseBoolean(param.get("changeWgtsBool").toString());}catch (Exception e) {}
          pd = saveItem(upvaluesS, upelemS, recnumS, con,
                        changewhoS,changeprogS,(String)param.get("permissions"),changeGdtypeBool,changeWgtsBool);
        }
        else if (param.containsKey("limitVocAreasByCluster")) {
            String clusterS = (String) param.get("cluster");
            if (clusterS==null) clusterS="";
            clusterS = clusterS.trim();
            pd = limitVocationalAreas(clusterS);
        }
        else if (param.containsKey("readCoursesForGridDisplay")) {
            pd = readRecordsForGridDisplay(param,dlink,SA);
        }
        else if (param.containsKey("testexisting")) {
            pd = existsInDbasesPD((String)param.get("district"),
                                    (String)param.get("school"),
                                (String)param.get("coursename"),
                                Integer.parseInt( (String) param.get("gradelvl")),
                                (String)param.get("year"),con,
                                Boolean.parseBoolean(param.get("searchfutureYearsBool").toString()));
        }
        else if (param.containsKey("buildCopyCourseGrades")) {
            pd=buildCourseCopyGrades(param,dlink,SA);
        }
        else if (param.containsKey("testexistingCourseRecord")) {
            pd=courseExistsInDBasePD((String)param.get("coursename"),
                                     Integer.parseInt( (String) param.get("currgrade")),
                                     (String)param.get("district"),
                                     (String)param.get("school"),
                                     con);
        }
        else if (param.containsKey("setCourseTableTips")) {
            pd=getTableTipsPD(param);
        }
        else if (param.containsKey("getStateDescription")) {
            scCoursestateDBaseLogic state=new scCoursestateDBaseLogic();
            pd=state.getStateDescriptionForCodePD((String)param.get("statecode"),dlink);
        }
        else if (param.containsKey("setStateTableTips")) {
            pd=getStateCourseTableTipsPD();
        }
        else if (param.containsKey("setSchedMaintReqCourseTips")) {
            pd=getSchedMaintCourseSelTableTipsPD(dlink);
        }
        else if (param.containsKey("getCoursesSpedCodeList")) {
            pd=getCoursesSpedHonorCodes();
        }
        else if (param.containsKey("getCoursstateSpedCodeList")) {
            pd=getCourseStateSpedHonorCodes();
        }
        else if (param.containsKey("getCoursesCopartValues")) {
            pd=getCoursesCopartValues(SA);
        }
        else if (param.containsKey("getWgtAndGdScaleUsage")) {
            pd=getCourseWgtAndGdScaleUsage(param,dlink,SA);
        }
        else if (param.containsKey("getElemGradeLevelsByCountry")) {
            pd=getElemGradeLevelsByCountry(param,dlink,SA);
        }
        else if (param.containsKey("getGradeScaleDBaseListForListPicker")) {
            pd=getGradeTypeValues(param,dlink,SA);
        }


        return pd;
    }

    public static ResultSet getCoursesWithGdRange(String district,String school,
                                      int gradeFrom,int gradeTo,
                                      boolean activeOnlyBool,
                                      PCLDataLink pcl,String elementlist,
                                      String orderby)throws Exception{
    return getCoursesWithGdRange(district,school,gradeFrom,gradeTo,
                                 activeOnlyBool,pcl,elementlist,
                                 orderby,false);
    }
    public static ResultSet getCoursesWithGdRange(String district,String school,
                                      int gradeFrom,int gradeTo,
                                      boolean activeOnlyBool,
                                      PCLDataLink pcl,String elementlist,
                                      String orderby,boolean show5ptBool)throws Exception{
        return getCoursesWithGdRange(district,school,gradeFrom,gradeTo,
                                     activeOnlyBool,pcl,elementlist,orderby,show5ptBool,"",false);
    }
    public static ResultSet getCoursesWithGdRange(String district,String school,
                                      int gradeFrom,int gradeTo,
                                      boolean activeOnlyBool,
                                      PCLDataLink pcl,String elementlist,
                                      String orderby,boolean show5ptBool,
                                      String languagecodeS,boolean showLongnameBool)throws Exception{
        return getCoursesWithGdRange(district,school,gradeFrom,gradeTo,activeOnlyBool,pcl,elementlist,
                                     orderby,show5ptBool,languagecodeS,showLongnameBool,false);
    }
    public static ResultSet getCoursesWithGdRange(String district,String school,
                                                       int gradeFrom,int gradeTo,
                                                       boolean activeOnlyBool,
                                                       PCLDataLink pcl,String elementlist,
                                                       String orderby,boolean show5ptBool,
                                                       String languagecodeS,boolean showLongnameBool,
                                                       boolean coreonlyB)throws Exception{

        ResultSet rs=null;
        try{
            district=StringUtil.scrub(district);
            school=StringUtil.scrub(school);
            orderby=StringUtil.scrub(orderby);
            languagecodeS=StringUtil.scrub(languagecodeS);
            elementlist=elementlist==null?"":elementlist.trim();
            String sql="select "+elementlist+" from courses ";
            if (showLongnameBool) {
                sql+="left outer join coursename on (cnrefid=couuid ";
                if (!languagecodeS.equals("")) sql+=" and cnlang='"+languagecodeS+"' ";
                sql+=") ";
            }
            if (show5ptBool) {
                sql+="left outer join coursestate on (cocode=cocorcode) ";
            }
            sql+="where (cogdfrom>='"+gradeFrom+"' and cogdfrom<='"+gradeTo+"') ";
            if (!district.equals("ALL")){
                      sql+="and (courses.codistrict='"+district+"' or courses.codistrict is null or "+
                      "courses.codistrict='') ";
              }
              if (!school.equals("ALL")){
                      sql+="and (courses.coschool='"+school+"' or courses.coschool='700' or courses.coschool is null "+
                            "or courses.coschool='') ";
              }
              if (activeOnlyBool){
                  sql+=" and (cocomm not like '%O%' or cocomm is null) ";
              }
              if (coreonlyB) {
                  sql+=" and cotype = '"+getCoreCourseCode()+"' ";
              }
            if (!orderby.equals("")){
                sql+="order by "+orderby;
            }
            rs=pcl.executeQuery(sql,false);
            }catch (Exception e){e.printStackTrace();}
            return rs;
    }

    public  static scCourseRecord getCourse(String corlocal,String district,
                        String school,int grade,boolean obsolete,PCLDataLink pcl){
        scCourseRecord temp=null;
        ResultSet rs=null;
        String _corlocal=corlocal==null?"":corlocal.trim();
        String _district=district==null?"":district.trim();
        String _school=school==null?"":school.trim();

        String sql="select * from courses where cocorlocal ='" + quoteLiteral(_corlocal) + "' "
                  +"and (codistrict='"+quoteLiteral(_district)+"' or codistrict is null or "
                  +"codistrict='') ";
        if (grade==8){
            sql+=" and cogdfrom >= " + grade + " ";
        }else if (grade>8){
            sql+=" and cogdfrom >= 9 ";
        }else{
            sql+=" and cogdfrom = " + grade + " ";
        }

        if (_school.equals("700")){
            sql+=" and (coschool ='" +quoteLiteral(_school)+ "' or coschool is null or coschool ='' ) ";

        }else{
            sql+=" and coschool =" + "\'" +quoteLiteral(_school)+  "\'" + "";
        }

		//and to check active/obsolete courses
		if(obsolete){
			sql+=" and cocomm like '%O%' ";
		} else {
			sql+=" and (cocomm !~ '%O%' or cocomm is null or cocomm ='') ";
		}
		if(!obsolete) sql+=" and (cocomm not like '%O%' or cocomm is null) ";
        sql+="order by cogdfrom";
        try{
            rs=pcl.executeQuery(sql,false);
            if (rs.first()){
                temp=loadCourse(rs);

            }
            else if (!_school.equals("700") && !_school.equals("")){

                return getCourse(_corlocal,_district,"700",grade,obsolete,pcl);

            }
        }catch(Exception e){e.printStackTrace();}
    _corlocal=null;
    _district=null;
    _school=null;
    sql=null;
    try{rs.close();rs=null;}catch (Exception vgfd){}
        return temp;
    }

    private static String quoteLiteral(String value){
        return value==null?"":value.replace("'","''");
    }
		/** Use the uuid */
	public static scCourseRecord getCourse(String courseuuidS,PCLDataLink pcl) {
		scCourseRecord temp = null;
		try {
			String cuuidS = StringUtil.scrub(courseuuidS);
			if (!cuuidS.equals("")) {
				ResultSet rs = null;
				String sql = "select * from courses where couuid='" + cuuidS + "' ";
				rs = pcl.executeQuery(sql, false);
				if (rs != null && rs.first()) {
					temp = loadCourse(rs);
				}
				sql = null;
				try {
					if (rs != null) {
						rs.close(); rs = null;
					}
				} catch (Exception fdfg) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static scCourseRecord getCourseIncludeObsOrActiveOnly(String corlocal,String district,
					String school,int grade,boolean includeObsolete,PCLDataLink pcl,
					boolean includeLongnameBool,String languagecodeS) {
		/** An empty country defaults to the US */
		return getCourseIncludeObsOrActiveOnly(corlocal,district,school,grade,includeObsolete,pcl,
												includeLongnameBool,languagecodeS,"");
	}

    	public static scCourseRecord getCourseIncludeObsOrActiveOnly(String corlocal,String district,
											String school,int grade,boolean includeObsolete,PCLDataLink pcl,
											boolean includeLongnameBool,String languagecodeS,String country) {
        scCourseRecord temp=null;
        ResultSet rs=null;
        String _corlocal=StringUtil.scrub(corlocal);
        String _district=StringUtil.scrub(district);
        String _school=StringUtil.scrub(school);
        String _country=StringUtil.scrub(country);
        if (_country.equals("")) _country="US";
        String sql="select * ";
        if (includeLongnameBool){
            sql+=", cnname ";
        }
        sql+="from courses ";
        if (includeLongnameBool){
            sql+=" left outer join coursename on (cnrefid=couuid ";
            if (!languagecodeS.equals("")) sql+="and cnlang='"+languagecodeS+"' ";
            sql+=") ";
        }
        sql+="where cocorlocal ='" + _corlocal + "' "
                  +"and (codistrict='"+_district+"' or codistrict is null or "
                  +"codistrict='') ";

		//Find the country's lowest high school grade level to compare grades against
		int gd8valI=8;
		try{
			scSchedMaintUtility sutil=new scSchedMaintUtility();
			HashMap cgdsHM=new HashMap();
			PamsData mapPD=sutil.mapSponsorGradeLevels(_country);
			cgdsHM=(HashMap) mapPD.get_ROWS().elementAt(0);
			mapPD=null;
			if (cgdsHM.containsKey(sutil.getCountryHSlowgrade(_country).get_ROWS().elementAt(0).toString().trim())){
				gd8valI=
						Integer.parseInt(((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(_country).get_ROWS().elementAt(0).toString().trim())).elementAt(0).toString().trim());
				if (_country.equals("US")) gd8valI--;
			}
			sutil=null;
		}catch (Exception e) {e.printStackTrace();}

                if (grade==gd8valI){
					sql+=" and cogdfrom >= " + grade + " ";
            }else if (grade>gd8valI){
                sql+=" and cogdfrom > " + gd8valI + " ";
            }else{
                sql+=" and cogdfrom = " + grade + " ";
            }

        if (!_school.equals("700")){
            sql+=" and (coschool=\'" + _school + "\' or coschool = '700' or " +
                "coschool is null or coschool=\'\') ";
        }
        if(!includeObsolete){
            sql+=" and (cocomm not like '%O%' or cocomm is null) ";
        }
        sql+="order by cogdfrom";
        try{
            rs=pcl.executeQuery(sql,false);
            if (rs != null  && rs.first()){
                temp=loadCourse(rs);

            }
            else if (!_school.equals("700") && !_school.equals("")){

                return getCourseIncludeObsOrActiveOnly(_corlocal,_district,"700",grade,includeObsolete,pcl,
                    includeLongnameBool,languagecodeS,country);

            }
        }catch(Exception e){e.printStackTrace();}
        _corlocal=null;
        _district=null;
        _school=null;
        sql=null;
        try{rs.close();rs=null;}catch (Exception vgfd){}
        return temp;
    }
	/** This is the all active OR obsolete method */
	public static scCourseRecord getCourseIncludeObsOrActiveOnly(String courseuuidS,PCLDataLink pcl,
					boolean includeLongnameBool,String languagecodeS,String countryS) {
		scCourseRecord temp=null;
		try {
			String cuuid=StringUtil.scrub(courseuuidS);
			String country=StringUtil.scrub(countryS);
			ResultSet rs=null;
			if (country.equals("")) country="US";
			String sql="select * ";
			if (includeLongnameBool){
				sql+=", cnname ";
			}
			sql+="from courses ";
			if (includeLongnameBool){
				sql+=" left outer join coursename on (cnrefid=couuid ";
				if (!languagecodeS.equals("")) sql+="and cnlang='"+languagecodeS+"' ";
				sql+=") ";
			}
			sql+="where couuid ='" + cuuid + "' ";
			sql+="order by cogdfrom";
			try{
				rs=pcl.executeQuery(sql,false);
				if (rs != null  && rs.first()){
					temp=loadCourse(rs);
				}
			}catch(Exception e){e.printStackTrace();}
			sql=null;
			try{rs.close();rs=null;}catch (Exception vgfd){}
		} catch (Exception e) {e.printStackTrace();}
		return temp;
	}

	public static scCourseRecord loadCourse(ResultSet rs)throws Exception{
        scCourseRecord temp=null;
        try{
            try{
            temp=new scCourseRecord();
            }catch(Exception e){e.printStackTrace();}
            temp.setRecnum(rs.getInt("recnum"));
            temp.setGrade(rs.getInt("cogdfrom"));
            temp.setLocalName(StringUtil.scrub(rs.getString("cocorlocal")));
            temp.setLocalNumber(StringUtil.scrub(rs.getString("cocorlocalnum")));
            temp.setStateName(StringUtil.scrub(rs.getString("cocorstate")));
            temp.setCredit(StringUtil.scrub(rs.getString("cocredit")));
            temp.setComments(StringUtil.scrub(rs.getString("cocomm")));
            temp.setStandard(StringUtil.scrub(rs.getString("costd")));
            temp.setGroup(StringUtil.scrub(rs.getString("cogroup")));
            temp.setCourseCode(StringUtil.scrub(rs.getString("cocorcode")));
            temp.setSemesters(StringUtil.scrub(rs.getString("cosemesters")));
            temp.setPeriods(StringUtil.scrub(rs.getString("coperiods")));
            temp.setPriority(rs.getInt("coprereq1"));
            temp.setSequence(rs.getInt("coprereq2"));
            temp.setSchool(StringUtil.scrub(rs.getString("coschool")));
            temp.setDistrict(StringUtil.scrub(rs.getString("codistrict")));
            temp.setVocational(StringUtil.scrub(rs.getString("covocational")));
            temp.setObjectFunction(StringUtil.scrub(rs.getString("coobjfunct")));
            temp.setCurriculumFile(StringUtil.scrub(rs.getString("copdf")));
            temp.setCurriculumDate(rs.getDate("copdfdate"));
            temp.setFinalWeight(rs.getFloat("cofinalweight"));
            temp.setGradeType(StringUtil.scrub(rs.getString("cogradetype")));
            temp.setType(StringUtil.scrub(rs.getString("cotype")));
            try{temp.setCopart(StringUtil.scrub(rs.getString("copart")));}catch (Exception ex){}
            try{temp.setCourseWeight(StringUtil.scrub(rs.getString("cocourseweight")));	}catch (Exception ex){}
            try{temp.setLongnameUUID(StringUtil.scrub(rs.getString("couuid")));}catch (Exception ex){}
            try{temp.setLongname(StringUtil.scrub(rs.getString("cnname")));}catch (Exception ex){}
        }  catch (Exception e){e.printStackTrace();}
        return temp;
    }

    public static  scCourseRecord[] loadCourses(ResultSet rs) throws Exception{
    scCourseRecord[] temp=null;
    int i=0;
    int max=0;
    if (rs.first()){
        rs.last();
        max=rs.getRow();
        temp=new scCourseRecord[max];
        rs.beforeFirst();
        while(rs.next()){
            temp[i]=loadCourse(rs);
            i++;
        }
    }
    return temp;
    }

    public static Vector getCourseElements(String yearS,String districtS,
                                           String schoolS,boolean activeonlyBool,
                                           Connection conn,String elementsS,
                                           String transcriptgroupS,String orderbyS,
                                           String stugdS,String userlimitS ){
        PCLDataLink dlink=new PCLDataLink(conn);
        Vector cinfoV=new Vector(1,1);
        ResultSet rs=null;
        String _year=yearS==null?"":yearS.trim();
        String _district=districtS==null?"":districtS.trim();
        String _school=schoolS==null?"":schoolS.trim();
        String _elements=elementsS==null?"":elementsS.trim();
        String _tgrp=transcriptgroupS==null?"":transcriptgroupS.trim();
        String _orderby=orderbyS==null?"":orderbyS.trim();
        String _stugd=stugdS==null?"":stugdS.trim();

        if (!_year.equals("") && !_district.equals("") && !_school.equals("") &&
            !_elements.equals("")){
            String sql="select "+_elements+" from courses where "+
                "couuid in (select recourseuuid "+
                "from resource where reyear=? and "+
                "redistrict=? and reschool=?) "+
                "and (codistrict=? or codistrict is null or "+
                "codistrict=\'\') "+
                "and (coschool=? or coschool=\'700\' or coschool is null "+
                "or coschool=\'\') ";
            if (!userlimitS.equals("")) sql+=userlimitS;
            if (!_tgrp.equals("")) sql+="and cogroup=? ";
            if (activeonlyBool){
                sql+=" and (cocomm not like '%O%' or cocomm is null) ";
            }
            if (!_stugd.equals("")){
                int stugdI=Integer.parseInt(_stugd);

                if (stugdI<8){
                    sql+="and cogdfrom=\'"+stugdI+"\' ";
                }else if (stugdI==8)
                {
                    sql+="and (cogdfrom>7 and cogdfrom<13) ";
                }else
                {
                    sql+="and (cogdfrom>8 and cogdfrom<13) ";
                }
            }
            if (!_orderby.equals("")) sql+="order by "+_orderby;
            try{
                PreparedStatement ps=conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                           ResultSet.CONCUR_READ_ONLY);
                ps.setString(1,_year);
                ps.setString(2,_district);
                ps.setString(3,_school);
                ps.setString(4,_district);
                ps.setString(5,_school);
                if (!_tgrp.equals("")) ps.setString(6,_tgrp);
                rs=ps.executeQuery();
                if (rs!=null && rs.first()){
                    do{
                        StringTokenizer ptok=new StringTokenizer(_elements,",");
                        int ntokI=ptok.countTokens();
                        Vector cV=new Vector(1,1);
                        for (int eI=0;eI<ntokI;eI++){
                            String elemnameS=ptok.nextToken();
                            elemnameS=elemnameS==null?"":elemnameS;
                            elemnameS=elemnameS.trim();
                            String valS="";
                            try{
                                valS=rs.getString(elemnameS);
                            }catch (Exception getelem){getelem.printStackTrace();}
                            valS=valS==null?"":valS;
                            valS=valS.trim();
                            cV.addElement(valS);
                        }
                        cinfoV.addElement(cV);
                        cV=null;
                    } while (rs.next());
                }
            } catch (Exception e){e.printStackTrace();}
            if (cinfoV==null)cinfoV=new Vector(1,1);
            return cinfoV;
        }
        return cinfoV;
    }



}
