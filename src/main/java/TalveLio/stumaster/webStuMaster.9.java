package TalveLio.stumaster;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.health.heHealthDetailDataLogic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isDEWS;
import TalveLio.misc.isHomeless;
import TalveLio.misc.isInProgram;
import TalveLio.misc.isRepeater;
import TalveLio.security.seEncodeUtil;
import TalveLio.sped.isSped;
import TalveLio.system.syDMSSystemLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class webStuMaster {

	private static List<String> splitList(String csv) {
		List<String> items = new ArrayList<String>();
		for (String item : csv.split(",")) {
			String v = item.trim();
			if (v.length() > 1 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length() - 1);
			if (!v.isEmpty()) items.add(v);
		}
		if (items.isEmpty()) items.add("");
		return items;
	}

	private static String placeholders(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) sb.append(",");
			sb.append("?");
		}
		return sb.toString();
	}

	private static ResultSet runQuery(Connection con, String sql, List<String> params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.size(); i++) {
			ps.setString(i + 1, params.get(i));
		}
		return ps.executeQuery();
	}

	private static PamsData loadData(PCLDataLink dlink, ResultSet rs) {
		PamsData pd = new PamsData();
		try {
			Vector rowV 	=	new Vector(1,1);
			Vector headerV 	=	new Vector(1,1);
			for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
				String element = rs.getMetaData().getColumnName(col);
				headerV.addElement(rs.getMetaData().getColumnName(col));
				String data = rs.getString(col);
				if (element.equals("slpassword")) {
					data = seEncodeUtil.transString(dlink, data, seEncodeUtil.DECODE);
				}
				rowV.addElement(data);
			}
			pd.set_HEADER(headerV);
			pd.addRow(rowV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}
	
	public static PamsData buildStuMasterRecords(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String HB_TEACHER = "";
		
		String year = param.get("year").toString();
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV(param.get("school").toString());
		List<String> schools = splitList(param.get("school").toString());
		
		boolean twActiveOnly = false;
		try { twActiveOnly = (Boolean) param.get("twActiveOnly"); } catch (Exception e) { e.printStackTrace(); }

		String gradeList = "";
		try { gradeList = param.get("grades").toString(); } catch (Exception e) { gradeList = ""; }
		List<String> grades = splitList(gradeList);
		gradeList = (StringUtil.formatCSV(gradeList));

		boolean twSort = false;
		try { twSort = Boolean.valueOf(param.get("twSort").toString()); } catch (Exception e) { twSort = false; }
	
		try { HB_TEACHER = param.get("HB_TEACHER").toString(); } catch (Exception e) {	HB_TEACHER = ""; }
		
		String stuquery = "select stu0001.recnum, stsidno from stu0001";
		List<String> queryParams = new ArrayList<String>();
		String limit = " where styear = ? and stdistrict = ? ";
		queryParams.add(year);
		queryParams.add(district);
		if (twActiveOnly) 					limit+=" and stldate is null ";
		if (!gradeList.equals("''")) {
			limit+=" and stgrade in (" + placeholders(grades) + ") ";
			queryParams.addAll(grades);
		}
		if (!schoolList.contains("700" )) {
			limit+=" and stschool in (" + placeholders(schools) + ") ";
			queryParams.addAll(schools);
		}
		
		if (!schoolList.contains("700")) {
			limit +=" or ( styear=? and ";
			queryParams.add(year);
		
			if (!gradeList.equals("''")) {
				limit+=" stgrade in (" + placeholders(grades) + ") and ";
				queryParams.addAll(grades);
			}
			limit+="stsidno in " +
				"(select distinct scsidno from schedprd,resource where " +
				"scyear=reyear and " +
				"reyear=? and " +
				"scdistrict=redistrict and " +
				"redistrict=? and " +
				"scschool = reschool and " +
				"revocdistrict=? and " +
				"revocschool in (" + placeholders(schools) + ") and " +
				"resection = scsec and " +
				"resection in " +
				"(select distinct resection from resource where " +
				"reyear=? and " +
				"redistrict=? and " +
				"reschool in (" + placeholders(schools) + ") " +
				"and reisremote = true" +
				")" +
				")" +
			")) ";
			queryParams.add(year);
			queryParams.add(district);
			queryParams.add(district);
			queryParams.addAll(schools);
			queryParams.add(year);
			queryParams.add(district);
			queryParams.addAll(schools);
		}
		
		
		String order = "";
		if(twSort){
			order = "order by stgrade, " + 
					"stlname, " +
					"stfname, " +
					"stmidname, " +
					"stsuffix, " +
					"stold ";
		}
		else{
			order = "order by stlname, " +
					"stfname, " +
					"stmidname, " +
					"stsuffix, " +
					"stold ";
		}
		
		stuquery = stuquery + limit + order;
		
		ResultSet sturs = null;
		try {
			sturs = runQuery(con, stuquery, queryParams);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		isInProgram inProgram = null;
		Date startDate = new Date();
		Date endDate = new Date();
		if (!HB_TEACHER.isEmpty()) {
			// need start and end dates of school
			PamsData result = SetupValue.getSchoolDates(con, param, sa);
			try {
				if (result != null) {
					PamsData startPD = (PamsData )result.getRow(0).elementAt(0);
					PamsData endPD = (PamsData )result.getRow(0).elementAt(1);
					startDate = (Date) startPD.getRow(0).elementAt(0);
					endDate = (Date) endPD.getRow(0).elementAt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			inProgram = new isInProgram(startDate,con, district,true);
		}
		
		try{
			Vector headerV = new Vector(1,1);
			// get the JDBC Column Names.
			if (sturs.first()) {
				for(int col=1; col <= sturs.getMetaData().getColumnCount(); col++) {
					headerV.addElement(sturs.getMetaData().getColumnName(col));
				}
				returnData.set_HEADER(headerV);
			}
			sturs.beforeFirst();
			while(sturs.next()){
				if (!HB_TEACHER.isEmpty()) {
					//check to see if teacher matches;
					if (inProgram.isInProgram(sturs.getString("stsidno"), "'17'", startDate, endDate)
							&& (inProgram.getProgAppID().equals(HB_TEACHER) || 
							    inProgram.getProgRefID().equals(HB_TEACHER))) {
						Vector rowV = new Vector(1,1);
						rowV.addElement(sturs.getString("recnum"));
						returnData.addRow(rowV);
					}
					continue;
				}
				Vector rowV = new Vector(1,1);
				rowV.addElement(sturs.getString("recnum"));
				returnData.addRow(rowV);
			}
		} catch(Exception e){e.printStackTrace();}
		
		
		return returnData;
	}
	
	public static PamsData buildStuMasterData(Connection con, HashMap param, secAdd sa) {
		PamsData returnData = new PamsData();
		PamsData pd = new PamsData();
		PCLDataLink dlink= new PCLDataLink(con);
		String year = StringUtil.scrub((String)param.get("year"));
		String district = param.get("district").toString();
		String schoolList = StringUtil.formatCSV(param.get("school").toString());
		String sidno = param.get("sidno").toString();
		studentRecord stuRecord = (studentRecord )param.get("studentRecord");
		String mode = StringUtil.scrub((String)param.get("mode"));
		
		if (mode.equals("reloadigp")) {
			returnData = reloadIGP(con, param, stuRecord, sa);
			return returnData;
		}
		
		// get the current student record first
		String sql = 	"select recnum from stu0001 where styear = ? and stdistrict = ? and " 
		    + "stsidno = ?";
		List<String> queryParams = new ArrayList<String>();
		queryParams.add(year);
		queryParams.add(district);
		queryParams.add(sidno);
		
		if (!schoolList.contains("700" )) {
			List<String> schools = splitList(param.get("school").toString());
			sql+=" and stschool in (" + placeholders(schools) + ") ";
			queryParams.addAll(schools);
		}
		
		sql+=" order by stedate desc, stldate desc";
		
		try {
			ResultSet rs = runQuery(con, sql, queryParams);
		
			if (rs.first()) {
				String recnum = rs.getString("recnum");
		
				HashMap buildParam = new HashMap();
				buildParam.put("recnum",recnum);
				buildParam.put("cat",(String)param.get("cat"));
				buildParam.put("prog",(String)param.get("prog"));
				try { 
					boolean getAllIGPData = (Boolean) param.get("getAllIGPData"); 
					buildParam.put("getAllIGPData", getAllIGPData);
				} catch (Exception e) {
					buildParam.put("getAllIGPData", true);
				}
				
				try { buildParam.put("allData",(Boolean )param.get("allData")); } catch (Exception e) { }

                try { buildParam.put("feeLookup",(Boolean )param.get("feeLookup")); } catch (Exception e) { }

                try {
                	if (param.containsKey("igpHM")) {
                		try {
							buildParam.put("igpHM",param.get("igpHM"));
							buildParam.put("sidno",param.get("sidno"));
							buildParam.put("year",param.get("year"));
							buildParam.put("district",param.get("district"));
							buildParam.put("school",param.get("school"));
						} catch (Exception e) {
							buildParam.put("igpHM",new HashMap());
							buildParam.put("sidno","");
							buildParam.put("year","");
							buildParam.put("district","");
							buildParam.put("school","");						}
                		// igpHM IN CASE WE HAVE IT ALREADY
                	}
                } catch (Exception e) { }

				returnData = buildStuMasterRecord(con,buildParam,sa);
		}} catch (Exception e) {e.printStackTrace();}
		
		return returnData;
	}
	
	private static String checkSped(isSped spedCheck, String sidno) {
		String spedType = "";
		if (spedCheck.isRecordInJSped(sidno)) {
            if (!spedCheck.getSpedStudentExcept(sidno).contains("24")) spedType = "Record";
		}
		if (spedCheck.hasEval(sidno) && !spedCheck.isEvalExpired(sidno) && !spedCheck.hasAnyServices(sidno)) {
			spedType = "INPROCESS";
		}
		if (spedCheck.isEvalExpired(sidno) && spedCheck.isActiveDisabled(sidno)) {
			spedType = "EXPIRED";
		}
		if (spedCheck.isSpedStudent(sidno)) spedType = "SPED";
		if (spedCheck.isGiftedTalented(sidno)) spedType = "GT";
		if (spedCheck.isSpeech(sidno)) spedType = "SPEECH";
		return spedType;
	}

	private static studentUtility buildStudentRecord(Connection con, HashMap param, secAdd sa) {
		studentUtility utility = new studentUtility();
		
		boolean feeLookup = false;
        try { feeLookup = (Boolean )param.get("feeLookup"); } catch (Exception e) { feeLookup = false; }
		
		PamsData pd = new PamsData();
		PCLDataLink dlink= new PCLDataLink(con);
		boolean allData = false;
		try {
			allData = (Boolean) param.get("allData");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String recnum = param.get("recnum").toString();
		String spedType = "";
		String sql = "select * from stu0001 where recnum = '" + recnum + "'";
		try {
			ResultSet rs = dlink.executeQuery(sql, false);
			if (rs.first()) {
				String school = rs.getString("stschool");
				String sidno = rs.getString("stsidno");
				HashMap igpHMFull = new HashMap();
				String district = StringUtil.scrub(rs.getString("stdistrict"));
				String year = StringUtil.scrub(rs.getString("styear"));
				isSped spedCheck = new isSped(new Date(),con,sidno);
				is504 is504Check = new is504(new Date(),con,sidno,district);
				isDEWS dewsCheck = new isDEWS(new Date(),con,district);
				isHomeless homelessCheck = new isHomeless(con);
				isRepeater repeaterCheck = new isRepeater(new Date(),con);
				spedType = checkSped(spedCheck, sidno);
				boolean st504 = is504Check.is504(sidno);
				String fiveType = is504Check.get504type(sidno);
				boolean healthCondition = heHealthDetailDataLogic.hasHealthCondition(con, district, sidno, sa);

				Vector rowV = new Vector(1,1);
				Vector headerV = new Vector(1,1);
				// get the JDBC Column Names.
				for (int col = 1; col <= rs.getMetaData().getColumnCount(); col++) {
					headerV.addElement(rs.getMetaData().getColumnName(col));
					rowV.addElement(rs.getString(col));
				}
				headerV.addElement("spedType");
				rowV.addElement(spedType);
				// calculate age based on birthdate
				headerV.addElement("stage");
				Date bdate = rs.getDate("stbirthdate");
				PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
				if (bdate != null) rowV.addElement(Integer.toString(ageCalc.getAge()));
				else rowV.addElement("");
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("th", "th"));
				headerV.addElement("staltbirthdate");
				if (bdate != null) rowV.addElement(df.format(bdate));
				else rowV.addElement("");
				
				headerV.addElement("st504status");
				rowV.addElement(Boolean.toString(st504));

				headerV.addElement("sthealthcondition");
				rowV.addElement(Boolean.toString(healthCondition));
				
				HashMap dewsStatus = dewsCheck.getDEWSStatus(sidno);
				headerV.addElement("stDEWSType");
				String dewsType = "";
				try { dewsType = dewsStatus.get("dewsType").toString(); } catch (Exception e) { dewsType = ""; }
				rowV.addElement(dewsType);
				
				headerV.addElement("stDEWSAT");
				boolean dewsAT = false;
				try { dewsAT = (Boolean )dewsStatus.get("dewsAT"); } catch (Exception e) { dewsAT = false; }
				rowV.addElement(dewsAT);

				headerV.addElement("stDEWSDI");
				boolean dewsDI = false;
				try { dewsDI = (Boolean )dewsStatus.get("dewsDI"); } catch (Exception e) { dewsDI = false; }
				rowV.addElement(dewsDI);
				
				headerV.addElement("stDEWSGPA");
				boolean dewsGPA = false;
				try { dewsGPA = (Boolean )dewsStatus.get("dewsGPA"); } catch (Exception e) { dewsGPA = false; }
				rowV.addElement(dewsGPA);
				
				headerV.addElement("isHomeless");
				homelessCheck.setStudent(sidno,district);
				boolean isHomelessB = homelessCheck.getIsHomeless();
				rowV.addElement(isHomelessB);

				headerV.addElement("isMigrant");
				boolean isMigrantB = homelessCheck.getIsMigrant();
				rowV.addElement(isMigrantB);
				
				boolean isOverage = false;
				String grade = StringUtil.scrub(rs.getString("stgrade"));
				try {
					if (!sa.getCountry().trim().equals("TH")) {
						int gradei = Integer.parseInt(grade);
						int age = ageCalc.getAge();
						if (age > gradei+7) isOverage = true;
					}
				} catch(Exception e ) { }
				headerV.addElement("isOverage");
				rowV.addElement(isOverage);

				headerV.addElement("isRepeater");
				repeaterCheck.setStudent(sidno,district);
				boolean repeater = repeaterCheck.getIsRepeater();
				rowV.addElement(repeater);

				headerV.addElement("stfee");
				if (feeLookup) {
	                String feeamount = "";
	                String closedate = "";
	                String totalpayment = "";
	                
	                String feeSql = "select * from feeaccount,feeledger where feeledger.sidno = '"
	                    + StringUtil.scrub(sidno) + "' "
	                    + "and feeaccount.district = '"
	                    + StringUtil.scrub(district) + "' "
	                    + "and feeaccount.district=feeledger.district "
	                    + "and feeaccount.feeid=feeledger.feeid "
	                    + "and feeaccount.sidno=feeledger.sidno "
	                    + "and feeaccount.closedate is null ";
	                
	                ResultSet feeRs = dlink.executeQuery(feeSql);
	    			double totalfees = 0.0;
	                
	                while (feeRs.next()) {    
	                	String debitS = StringUtil.scrub(feeRs.getString("debit"));
	                	
	                	if (debitS.equals("")) {
	                		debitS = "0.00";
	                	}
	                	
	                	String creditS = StringUtil.scrub(feeRs.getString("credit"));
	                	
	                	if (creditS.equals("")) {
	                		creditS = "0.00";
	                	}
	                	
	                	debitS = debitS.replaceAll("\\$", "");
	    				debitS = debitS.replaceAll("\\,", "");
	    				
	    				creditS = creditS.replaceAll("\\$", "");
	    				creditS = creditS.replaceAll("\\,", "");
	    				
	    				double debit = Double.parseDouble(debitS);
	    				double credit = Double.parseDouble(creditS);

	    				totalfees += debit - credit;
	                }
	                
	                DecimalFormat decimalFormat = new DecimalFormat ("$#,###,##0.00");
	                String totalFeeStr = decimalFormat.format(totalfees);
	                
	                rowV.addElement(totalFeeStr);
				} else {
					rowV.addElement("");
				}
				
				headerV.addElement("mailingValid");
				headerV.addElement("physicalValid");
				headerV.addElement("guardianMailingValid");
				headerV.addElement("guardianPhysicalValid");
				headerV.addElement("fatherValid");
				headerV.addElement("motherValid");

				boolean mailingValid = false;
				String addressuuid = StringUtil.scrub(rs.getString("staddressuuid"));
				if (!addressuuid.equals("")) mailingValid = true;
				
				boolean physicalValid = false;
				addressuuid = StringUtil.scrub(rs.getString("staddress911uuid"));
				if (!addressuuid.equals("")) physicalValid = true;
				
				boolean guardianMailingValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stgaddressuuid"));
				if (!addressuuid.equals("")) guardianMailingValid = true;
				
				boolean guardianPhysicalValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stgaddress911uuid"));
				if (!addressuuid.equals("")) guardianPhysicalValid = true;

				boolean fatherValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stfaddressuuid"));
				if (!addressuuid.equals("")) fatherValid = true;

				boolean motherValid = false;
				addressuuid = StringUtil.scrub(rs.getString("stmaddressuuid"));
				if (!addressuuid.equals("")) motherValid = true;
				
				rowV.addElement(mailingValid);
				rowV.addElement(physicalValid);
				rowV.addElement(guardianMailingValid);
				rowV.addElement(guardianPhysicalValid);
				rowV.addElement(fatherValid);
				rowV.addElement(motherValid);
				
				headerV.addElement("stcurrzone");
				headerV.addElement("stnextzone");
				
				String lat = StringUtil.scrub(rs.getString("staddress911lat"));
				String lon = StringUtil.scrub(rs.getString("staddress911lon"));
				int gradei = 99;
				try {
					gradei = Integer.parseInt(grade);
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean dms = syDMSSystemLogic.getDMS(sa);
				String currZone = "";
				String nextZone = "";
				if (dms) {
					currZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, gradei, district);
					getCurrYear gcy = new getCurrYear(con);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyy");  
				    String currTestDate = "08/01/20" + year.substring(0, 2);
 
				    Date currDate = sdf.parse(currTestDate); 
				    long yearAdd = 31536000000L;  
				    long time = currDate.getTime();  
			        long newdate = time + yearAdd;  

		            Date nextDate = new Date(newdate); 
		            String nextYear = gcy.getDate(nextDate);
		            gradei++;
					nextZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, nextYear, gradei, district);
				}
				
				rowV.addElement(currZone);
				rowV.addElement(nextZone);
				
				headerV.addElement("stattendance");
				
				String attStatus = AttendanceByDay.getCurrentStudentAttendanceStatus(dlink, district, sidno, sa);
				
				rowV.addElement(attStatus);
				headerV.addElement("st504Type");
				rowV.addElement(fiveType);
				pd.set_HEADER(headerV);
				pd.addRow(rowV);
				pd.first();
				param.put("sidno",sidno);
				param.put("district",district);
				param.put("year",year);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		utility.setPamsData(pd);
		return utility;
	}
	
}
