package TalveLio.transcripts.louisiana;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.LongTaskRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class trLASTSLogic  {

	
	
	/**
	 * @param value grade to convert
	 * @return "F" for an incomplete grade, a grade marked with #, * or @,
	 * or a grade containing S, N or U; otherwise the grade as it is
	 */
	private String convertLetterGrade(String value){
		String letter = "";
		if(value.equalsIgnoreCase("I")){
			letter ="F";	
		}else{
			if(value.contains("#")||value.contains("*")||value.contains("@")){
				letter = "F";						
			}else if(value.toUpperCase().contains("S")||value.toUpperCase().contains("N")||value.toUpperCase().contains("U")){
				letter = "F";
			}else{
				letter = value;
			}
		}
		return letter;
	}
	/**
	 * @param statecode state course code to convert
	 * @param sessionyear session year deciding the theatre codes
	 * @return the repeatable course code for the given code, or the code as it is
	 */
	public String convert_to_repeatable(String statecode,String sessionyear){
		int year=0;
		try{
			year=Integer.parseInt(sessionyear);
		}catch(Exception e){
			year=0;
		}
		String goodBand="030302";
		Vector badBand=new Vector(Arrays.asList(new String[] { "030402", "030403", "030404", "030405", "030406", "030407", "030408"}));
		String goodWEnsemble="030303";
		Vector badWEnsemble=new Vector(Arrays.asList(new String[] { "030412", "030413", "030414", "030415", "030416", "030417", "030418"}));
		String goodJEnsemble="030304";
		Vector badJEnsemble=new Vector(Arrays.asList(new String[] { "030422", "030423", "030424", "030425", "030426", "030427", "030428"}));
		String goodChoir="030312";
		Vector badChoir=new Vector(Arrays.asList(new String[] { "030432", "030433", "030434", "030435", "030436", "030437", "030438"}));
		String goodVEnsemble="030313";
		Vector badVEnsemble=new Vector(Arrays.asList(new String[] { "030442", "030443", "030444", "030445", "030446", "030447", "030448"}));
		String goodOrchestra="030322";
		Vector badOrchestra=new Vector(Arrays.asList(new String[] { "030452", "030453", "030454", "030455", "030456", "030457", "030458"}));
		String goodMusic="030360";
		Vector badMusic=new Vector(Arrays.asList(new String[] { "030462", "030463", "030464", "030465", "030466", "030467", "030468"}));
		String goodPiano="030363";
		Vector badPiano=new Vector(Arrays.asList(new String[] { "030472", "030473", "030474", "030475", "030476", "030477", "030478"}));
		String goodDance="030611";
		Vector badDance=new Vector(Arrays.asList(new String[] { "030612", "030613", "030614", "030615", "030616", "030617", "030618"}));
		String goodTheatre=year<2011?"030711":"030721";
		Vector badTheatre=new Vector(Arrays.asList(new String[] { "030712", "030713", "030714", "030715", "030716", "030717", "030718"}));
		if(year>=2014){
			badTheatre=new Vector(new Vector(Arrays.asList(new String[] {"------"})));
		}
		
		if(badBand.contains(statecode)){
			statecode=goodBand;
		}
		if(badWEnsemble.contains(statecode)){
			statecode=goodWEnsemble;
		}
		if(badJEnsemble.contains(statecode)){
			statecode=goodJEnsemble;
		}
		if(badChoir.contains(statecode)){
			statecode=goodChoir;
		}
		if(badVEnsemble.contains(statecode)){
			statecode=goodVEnsemble;
		}
		if(badOrchestra.contains(statecode)){
			statecode=goodOrchestra;
		}
		if(badMusic.contains(statecode)){
			statecode=goodMusic;
		}
		if(badPiano.contains(statecode)){
			statecode=goodPiano;
		}
		if(badDance.contains(statecode)){
			statecode=goodDance;
		}
		if(badTheatre.contains(statecode)){
			statecode=goodTheatre;
		}
		if(statecode.contains("160380")){
			statecode="160321";
		}
		return statecode;
	}
	
	/**
	 * @param dlink
	 * @return String containing fail codes seperated by comma
	 */
	private String buildSblcRetainedCodes(PCLDataLink dlink){
		StringBuilder failcodes = new StringBuilder();
		manReader mr;
		HashMap	map = new HashMap();
		try{
			mr = new manReader(dlink);
			map = mr.getHashMap("fail_code");
		}catch(Exception e){
			e.printStackTrace();
		}
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String nextKey = iterator.next().toString();
			String nextValue = (String) map.get(nextKey);
			if(nextValue.contains("Retained")){
				if(failcodes.length()>0){
					failcodes.append(",");
					failcodes.append(nextKey);
				}else{
					failcodes.append(nextKey);
				}
			}
		}
		return failcodes.toString();
	}
	/**
	 * @param dlink
	 * @return A hashmap containing the fail_code from manual translations
	 */
	private HashMap buildSblcCodes(PCLDataLink dlink){
		HashMap param=new HashMap();
		manReader mr;
		try{
			mr = new manReader(dlink);
			param = mr.getHashMap("fail_code");
		}catch(Exception e){
			e.printStackTrace();
		}
		return param;
	}
	/**
	 * @param value GPA to remove period from
	 * @param length of string to returned
	 * @return String containing GPA with period removed
	 */
	private String removeDecimal(String value,int length){
		String val = StringUtil.scrub(value) ;
		val=val.replace(".", "");
		//If Value passed to us is less than desired length pad the passed value
		//with 0 so that it fits on the record
		return StringUtil.rPad(val, "0", length);
	}
	private PamsData getReport(Connection con,HashMap param,secAdd sa){
		PamsData pd = new PamsData();
		Vector rowV = new Vector();
		Vector headerV = new Vector();
		headerV.add("errors");
		headerV.add("warnings");
		pd.set_HEADER(headerV);
		PCLDataLink dlink;
		try{
			dlink=new PCLDataLink(con);
			LongTaskRecord record = (LongTaskRecord) param.get("record");
			String errorSql ="select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 0 order by srschool,srname";
			String warnSql = "select * from sisresults where srlongtaskid='"+record.getUuid()+"' and srlevel = 1 order by srschool,srname";
			PamsData errorPD = null;
			PamsData warnPD = null;
			ResultSet rs = dlink.executeQuery(errorSql);
			if(rs.first()){
				errorPD = miscRS2PD.miscRS2PD(rs);

				
			}
			rs = dlink.executeQuery(warnSql);
			if(rs.first()){
				warnPD = miscRS2PD.miscRS2PD(rs);
				
			}
			rowV = new Vector();
			rowV.add(errorPD);
			rowV.add(warnPD);
			pd.addRow(rowV);
			rs = null;
			dlink = null;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
		
		
	}
	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @param district to filter retrieval by
	 * @param year to filter retrieval by
	 * @param school to filter retrieval by, "700" for all schools
	 * @return hashmap of school,Schedule Type, defaulting to 6
	 */
	
	private HashMap buildScheduleTypes(secAdd sa, PCLDataLink dlink, String district,String year,String school){
		HashMap param=new HashMap();
		String schedType="6";
		String sch="";
		String sql = "select swgpschedtype, swschool from switches where swdistrict ='"+district+"'";
		sql+=" and swrectype ='03' and swyear ='"+year+"' and to_number(swgpgdthru,'00') ='12'";
		if(!school.equals("700")){
			sql+= " and swschool ='"+school+"'";
		}
		try {
			ResultSet rs = dlink.executeQuery(sql,false);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					try {
						schedType = TalveLio.misc.StringUtil.scrub(rs.getString("swgpschedtype"));
						if(schedType.isEmpty()){
							schedType="6";
						}
						sch = TalveLio.misc.StringUtil.scrub(rs.getString("swschool"));
						param.put(sch, schedType );
					} catch (NullPointerException neq) {
					}
				}
			}
			rs.close();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildScheduleTypes()", e.getStackTrace());
		}
		return param;
	}
	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @return hashmap of the course_electives manual translations
	 */
	private HashMap buildElectiveCodes(secAdd sa, PCLDataLink dlink){
		
		HashMap param=new HashMap();
		manReader mr;
		try{
			mr = new manReader(dlink);
			param = mr.getHashMap("course_electives");
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildElectiveCodes()", e.getStackTrace());
		}
		return param;
		
	}
	
	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @return hashmap of cocode, cocode values for manual exception logic.
	 */
	private HashMap buildExperienceCreditCodes(secAdd sa, PCLDataLink dlink){
		
		HashMap param=new HashMap();
		ResultSet rs=null;
		String sql="select cocode from coursestate where coexponlycredit = 'true'";
		try{
			rs = dlink.executeQuery(sql,false);
			while(rs.next()){
				String cocode=TalveLio.misc.StringUtil.scrub(rs.getString("cocode"));
				param.put(cocode,cocode);
			}
		}catch(SQLException e){
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildExperienceCreditCodes()", e.getStackTrace());
		}finally{
			if (rs!=null){
				try{rs.close();rs=null;}catch(Exception ignore){rs=null;}
			}
		}
		return param;
	}
	
	
	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @param district to filter retrieval by
	 * @param sidnos students to filter retrieval by
	 * @return hashmap of key and value of DistanceLearning type and Site
	 */
	private HashMap buildDistanceCorTypeMap(secAdd sa, PCLDataLink dlink,String district, String sidnos){
		HashMap map=new HashMap();
		String sidnoList=TalveLio.misc.StringUtil.formatCSV(sidnos);
		String sql = "select distinct reyear, resection, redistlearn, revocdistrict, revocschool, scsidno from resource,schedprd";
		sql += " where (redistlearn is not null and trim(redistlearn) !='')";
		sql += " and resection = scsec and  reyear=scyear and reschool=scschool and redistrict = scdistrict and scdistrict = '"+district+"' and scsidno in ("+sidnoList+")";
		try{
			ResultSet reRS = dlink.executeQuery(sql,false);
			if (reRS.first()){
				reRS.beforeFirst();
				while (reRS.next()) {
					String[] value=new String[2];
					String distLearn="  ";
					String distSite="";
					distLearn=StringUtil.scrub(reRS.getString("redistlearn"));
					String dDistrict=StringUtil.scrub(reRS.getString("revocdistrict"));
					String dSchool=StringUtil.scrub(reRS.getString("revocschool"));
					String section=StringUtil.scrub(reRS.getString("resection"));
					String sidno=StringUtil.scrub(reRS.getString("scsidno"));
					String year=StringUtil.scrub(reRS.getString("reyear"));
					// map the stored distance learning value to its two character code
					if(distLearn.equals("Y")){
						distLearn="03";
					}else if(distLearn.equals("1")){
						distLearn="01";
					}else if(distLearn.equals("2")){
						distLearn="02";
					}else if(distLearn.equals("3")){
						distLearn="03";
					}else if(distLearn.contains("4")){
						distLearn="04";
						distSite=dDistrict+dSchool;
					}else if(distLearn.contains("5")){
						distLearn="05";
					}else{
						distLearn="  ";
					}
					value[0]=distLearn;
					value[1]=distSite;
					
					map.put(sidno+"|"+year+"|"+section,value);
				}
			}
		}catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildDistanceCorTypeMap()", e.getStackTrace());
		}
		return map;	
	}
	/**
	 * Checks whether the stsschoolconv param is filled out; if it is, parses the
	 * comma separated list of from=to school pairs into a hash map.
	 * @param dlink for DB connection
	 * @param district is used to check params
	 * @return a hashmap containing key = school and value = converted school
	 */
	private HashMap buildschoolconvMap(PCLDataLink dlink, String district) {
		HashMap param = new HashMap();
		PCLCheckParam checkParam = new PCLCheckParam(dlink);
		String stsschoolconv = checkParam.checkParam(district,"trstatedoe","stsschoolconv" );
		if(!stsschoolconv.isEmpty()){
			String[] sites =stsschoolconv.split(",");
			for(int i = 0 ;i<sites.length; i++){
				String[] site=sites[i].split("=");
				param.put(site[0], site[1]);
			}
		}
		return param;
	}
	/**
	 * @param sa is the user info
	 * @param dlink is the connection for db
	 * @param district
	 * @return hashmap containing key = district + | + site + | + year value= sponsor name
	 */
	private HashMap buildSponsorNames(secAdd sa, PCLDataLink dlink, String district) {
		HashMap param = new HashMap();
		String sql = "select spschool, spyear, spname from sponsor where spdistrict = '"+district+"'";
		try {
			ResultSet rs = dlink.executeQuery(sql,false);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String name = TalveLio.misc.StringUtil.scrub(rs.getString("spname"));
					String year = TalveLio.misc.StringUtil.scrub(rs.getString("spyear"));
					String site = TalveLio.misc.StringUtil.scrub(rs.getString("spschool"));
					param.put(district + "|" + site + "|" + year, TalveLio.misc.StringUtil.truncate(name, 25));
				}
			}
			rs.close();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildSponsorNames()", e.getStackTrace());
		}
		return param;
	}
	
	/**
	 * @param sa is the user credentials 
	 * @param dlink is the connection
	 * @return A hashmap with key = school and value = schoolname truncated to 25 chars
	 */
	private HashMap buildSiteNames(secAdd sa, PCLDataLink dlink) {
		HashMap param = new HashMap();
		String sql = "select school, schoolname from sitecodes";
		try {
			ResultSet rs = dlink.executeQuery(sql,false);
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String name = StringUtil.scrub(rs.getString("schoolname"));
					String site = StringUtil.scrub(rs.getString("school"));
					param.put(site, TalveLio.misc.StringUtil.truncate(name, 25));
				}
			}
			rs.close();
		} catch (SQLException e) {
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildSiteNames()", e.getStackTrace());
		}
		return param;
	}
	
	/**
	 * @param sa the user info
	 * @param dlink for DB connection
	 * @return HashMap containing key = assmtcode value = assmtprogram
	 */
	private HashMap buildAssessmentProgram(secAdd sa, PCLDataLink dlink){
	
		
		HashMap param=new HashMap();
		manReader mr;
		try{
			mr = new manReader(dlink);
			param = mr.getHashMap("assessmentprogram");
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(), this.getClassName(),"Error: buildAssessmentProgram()", e.getStackTrace());
		}
		return param;
	}
	
	/**
	 * @param map Iterates through map and prints key and value
	 * @param sa the user info
	 */
	
	private void debugMap(HashMap map, secAdd sa){
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		miscLogFile.log(sa.getUserName(), this.getClassName(),"debugMap() begin");
		while (iterator.hasNext()) {
			String nextKey = iterator.next().toString();
			Object nextValue = (Object) map.get(nextKey);
			miscLogFile.log(sa.getUserName(), this.getClassName(),nextKey+" = " + nextValue );
		}
		miscLogFile.log(sa.getUserName(), this.getClassName(),"debugMap() end");
	}
	
	
	
}
