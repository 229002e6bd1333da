package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stORSReviewFormLogic  {
	
    public static PamsData getList(Connection con, HashMap param, secAdd sa) {  
 	PCLDataLink dlink = new PCLDataLink(con);
 	PamsData pd = new PamsData();
 	String process = "";
 	
 	try {
 		process = StringUtil.scrub((String) param.get("process"));
 	} catch (Exception e){
 		miscLogFile.logStackTrace("",getProgClass(),"Error in getting process",e.getStackTrace());
 	}
	
 	if (process.equals("getData"))
 		pd = getData(dlink, param, sa);
 	else if (process.equals("getStudentData"))
 		pd = getStudentData(dlink, param, sa);
 	else if (process.equals("saveApproval"))
 		pd = saveApproval(dlink, param, sa);
 	else if (process.equals("saveVerify"))
 		pd = saveVerify(dlink, param, sa);
 	else if (process.equals("saveDocView"))
 		pd = saveDocView(dlink, param, sa);
 	else if (process.equals("saveDocApproval"))
 		pd = saveDocApproval(dlink, param, sa);
 	else if (process.equals("saveLogEntry"))
 		pd = saveLogEntry(dlink, param, sa);
 	else if (process.equals("testORSData"))
 		pd = testORSData(dlink, param, sa);
 	else if (process.equals("nonDList"))
 		pd = getNonDList(dlink, param, sa);
 	else if (process.equals("getSchoolName"))
 		pd = getSchoolName(dlink, param, sa);
 	else if (process.equals("saveMassApproval"))
 		pd = saveMassApproval(dlink, param, sa);
 	else if (process.equals("getDocCategory")){
 		String temp = StringUtil.scrub((String)param.get("district"));
 		pd = getDocCategory(dlink, temp);
 	}else if (process.equals("deleteApp"))
 		pd = deleteApp(dlink, param, sa);
 	else if (process.equals("getSPCEntryData"))
 		pd = getSPCEntryData(dlink, param, sa);
 	else if (process.equals("updateORSRec"))
 		pd = updateORSRec(dlink, param, sa);
 	else if (process.equals("testZoneAppLock"))		
 		pd = testZoneAppLock(dlink, param, sa);
 	else if (process.equals("saveModifiedData"))
 		pd = saveModifiedData(dlink, param, sa);
 	else if (process.equals("getModifiedData"))
 		pd = getModifiedData(dlink, param, sa);
 	else if (process.equals("saveRejection"))
 		pd = saveRejection(dlink, param, sa);
 	
	 	return(pd);
	 }
	 
		 	public static PamsData getData(PCLDataLink dlink, HashMap param, secAdd sa) {
		 	
		 		PamsData returnData = new PamsData();
		 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 		String _EMPTY = "''";
		 		String year = "";
		 		String district = "";
		 		String zoneSch= "";
		 		String gradeLSPC = _EMPTY;
		 		String gradeLTiger = _EMPTY;
		 		String genderL ="";
		 		String genderLSPC = _EMPTY;
		 		String ethnicL = "";
		 		String ethnicLSPC = _EMPTY;
		 		String showApprove = "";
		 		String showStudent ="";
		 		String existingSch = _EMPTY;
		 		String nonDSchools = _EMPTY;
		 		boolean groupByFamily = false;
		 		boolean OOZOnly = false;
		 		boolean currentOnly = false;
		 		boolean submittedOnly = false;
		 		boolean useExisting = false;
		 		boolean docactive = false;
		 		boolean inclNonDSchs = false;
		 		boolean preKSec = true;
		 		Date asofDate = null;
		 	
		 		try {
		 			year = StringUtil.scrub(param.get("year").toString());
		 		} catch (Exception e) {
		 			year = sa.getCurrentYear();
		 		}
		 		try {
		 			district = StringUtil.scrub(param.get("district").toString());
		 		} catch (Exception e) {
		 			district = sa.getDistrict();
		 		}
		 		try {
		 			zoneSch = StringUtil.scrub((String)param.get("zonesch"));
		 			if (zoneSch.equals(""))
		 				zoneSch = sa.getSchool();
		 			
		 		} catch (Exception e) {
		 			zoneSch = sa.getSchool();
		 		}
		
		 		try {
		 			gradeLSPC = (StringUtil.formatCSV((String)param.get("grades")));
		 			
		 			boolean min1 = false;
		 			boolean pres = false;
		 			boolean prek = false;
		 			
		 			if (gradeLSPC.contains("-1"))
		 				try {
		 					gradeLSPC = gradeLSPC.replace("\'-1\'", "\'-1\', \'Preschool\', \'Pre-Kindergarten\'");
		 					
		 				} catch (Exception e){}
		 			if (gradeLSPC.contains("Preschool"))
		 				try {
		 					gradeLSPC = gradeLSPC.replace("\'Preschool\'", "\'-1\', \'Preschool\', \'Pre-Kindergarten\'");
		 					
		 				}catch (Exception e){}
		 			if (gradeLSPC.contains("Pre-Kindergarten"))
		 				try {
		 					gradeLSPC = gradeLSPC.replace("\'Pre-Kindergarten\'", "\'-1\', \'Preschool\', \'Pre-Kindergarten\'");
		 				}catch (Exception e){}
		 			
		 			if (gradeLSPC.contains("00"))
		 				try {
		 					gradeLSPC = gradeLSPC.replace("'00'", "'00', 'Kindergarten'");
		 				} catch (Exception e) {}
		 			if (gradeLSPC.contains("Kindergarten"))
		 				try {
		 					gradeLSPC = gradeLSPC.replace("'Kindergarten'", "'00', 'Kindergarten'");
		 				} catch (Exception e) {}
		 			
		 		} catch (Exception e) {
		 			gradeLSPC = _EMPTY;
		 		}
	
		 		try {
		 			gradeLTiger = StringUtil.formatCSV((String)param.get("grades"));
		 			
		 			if (gradeLTiger.contains("-1"))
		 				try {
		 					gradeLTiger = gradeLTiger.replace("'-1'", "'-1', 'Preschool', 'Pre-Kindergarten'");
		 				} catch (Exception e) {}
		 			if (gradeLTiger.contains("Preschool"))
		 				try {
		 					gradeLTiger = gradeLTiger.replace("'Preschool'", "'-1', 'Preschool', 'Pre-Kindergarten'");
		 				} catch (Exception e) {}
		 			if (gradeLTiger.contains("Pre-Kindergarten"))
		 				try {
		 					gradeLTiger = gradeLTiger.replace("'Pre-Kindergarten'", "'-1', 'Preschool', 'Pre-Kindergarten'");
		 				} catch (Exception e) {}
		 			if (gradeLTiger.contains("00"))
		 				try {
		 					gradeLTiger = gradeLTiger.replace("'00'","'00', 'Kindergarten'");
		 				} catch (Exception e) {}
		 			if (gradeLTiger.contains("Kindergarten"))
		 				try { 
		 					gradeLTiger = gradeLTiger.replace("'Kindergarten'", "'00', 'Kindergarten'");
		 				} catch (Exception e) {}
		 		} catch (Exception e) {
		 			gradeLTiger = _EMPTY;
		 		}
		 		
		 		
		 		try {
		 			genderLSPC = (StringUtil.formatCSV((String)param.get("gender")));
		 			String tempGender = StringUtil.scrub((String)param.get("gender"));
		 			if (tempGender.contains("M"))
		 				genderL += "'Male'" + ","; 
		 				
		 			if (tempGender.contains("F"))
		 				genderL += "'Female'";
		 				
		 			if (genderL.endsWith(","))
		 				genderL = genderL.replaceAll(",", "");
		 			
		 		} catch (Exception e) {
		 			genderL = "";
		 		}
		 		PCLPamsTokenizer st = null;
		 		
		 		try {
		 			ethnicLSPC = (StringUtil.formatCSV((String)param.get("ethnic")));
		 			ethnicL = StringUtil.scrub((String)param.get("ethnic"));
		 			if (!ethnicL.equals("")){
		 				if (ethnicL.contains("0"))
		 					ethnicL = ethnicL.replace("0","White");
		 				if (ethnicL.contains("1"))
		 					ethnicL = ethnicL.replace("1","Black");
		 				if (ethnicL.contains("2"))
		 					ethnicL = ethnicL.replace("2","Hispanic");
		 				if (ethnicL.contains("3"))
		 					ethnicL = ethnicL.replace("3","Asian");
		 				if (ethnicL.contains("4"))
		 					ethnicL = ethnicL.replace("4","Native American/Alaskan Native");
		 				if (ethnicL.contains("5"))
		 					ethnicL = ethnicL.replace("5","Hawaiian/Pacific Islander");
		 				st = new PCLPamsTokenizer(ethnicL, ",");
		 			}
		 		} catch (Exception e) {
		 			ethnicL = "";
		 			
		 		}
		 		
		 		try {
		 			groupByFamily = ((Boolean)param.get("groupby")).booleanValue();
		 		} catch (Exception e) {
		 			groupByFamily = false;
		 		}
		 		
		 		try {
		 			OOZOnly = ((Boolean)param.get("oozonly")).booleanValue();
		 		} catch (Exception e) {
		 			OOZOnly = false;
		 		}
		 		
		 		try {
		 			currentOnly = ((Boolean)param.get("currentonly")).booleanValue();
		 		} catch (Exception e) {
		 			currentOnly = false;
		 		}
	
		 		try {
		 			submittedOnly = ((Boolean)param.get("submitonly")).booleanValue();
		 		} catch (Exception e) {
		 			submittedOnly = false;
		 		}
	
		 		try {
		 			showApprove = StringUtil.scrub((String)param.get("showapprove"));
		 		} catch (Exception e) {
		 			showApprove = "All";
		 		}
		
		 		try {
		 			showStudent = StringUtil.scrub((String)param.get("showstudent"));
		 		} catch (Exception e) {
		 			showStudent = "All";
		 		}
		
		 		try {
		 			existingSch = StringUtil.formatCSV((String)param.get("existschool"));
		 			
		 			if ((showStudent.equals("Existing")) && (!existingSch.equals(_EMPTY)))
		 				useExisting = true;
		 		} catch (Exception e) {
		 			existingSch = _EMPTY;
		 		}
	
		 		try {
		 			docactive = ((Boolean)param.get("docactive")).booleanValue();
		 		} catch (Exception e) {
		 			docactive = false;
		 		}
		 		
		 		try {
		 			inclNonDSchs = ((Boolean)param.get("includenondschools")).booleanValue();
		 		} catch (Exception e) {
		 			inclNonDSchs = false;
		 		}
		 		
		 		try {
		 			nonDSchools = StringUtil.scrub((String)param.get("nondistrictschools"));
		 		} catch (Exception e) {
		 			nonDSchools = _EMPTY;
		 		}
		 		
		 		try {
		 			preKSec = ((Boolean)param.get("preKSec")).booleanValue();
		 		} catch (Exception e) {
		 			preKSec = true;
		 		}
		 		
		 		try {
		 			asofDate = (Date)param.get("asofdate");
		 			// default to today when no date is given
		 			if (asofDate == null)
		 				asofDate = new Date();
		 		} catch (Exception e) {
		 			asofDate = new Date();
		 		}
	
		 		returnData.get_HEADER().addElement("status");
		 		returnData.get_HEADER().addElement("message");
		 		returnData.get_HEADER().addElement("tableData");
		 		returnData.get_HEADER().addElement("autoSendEmail");
		 		
		 		//get the AutoSendEmail records as well
		 		PamsData autoSendEmail = stORSControlFormLogic.canSendEmail(dlink, year, district);
		 		boolean sendEmail = false;
		 		
		 		try {
		 			autoSendEmail.first();
		 			sendEmail = ((Boolean)autoSendEmail.getObject("autoSendEmail")).booleanValue();
		 		} catch (Exception e) {}
		 		
		 		ResultSet rs = null;
		 		String sql = "";
		 		PamsData tableData = new PamsData();
		 		PamsData docCat = new PamsData();
		 		
		 		if (docactive)
		 			docCat = getDocCategory(dlink, district);
		 		
		 		if (currentOnly) {
		 			sql = getThruStuMasterQuery(year, district, existingSch, genderLSPC, gradeLSPC, ethnicLSPC, showApprove);
		 			rs = null;
		 			try {
		 				rs = dlink.executeQuery(sql);
		 			
		 				try {
		 					
		 					tableData = returnTableData(dlink,year,district,sa,rs,zoneSch,OOZOnly, docactive, 
		 							docCat, false, nonDSchools, preKSec);
		 				
		 					Vector rowV = new Vector();
		 					rowV.addElement("success");
		 					rowV.addElement("");
		 					rowV.addElement(tableData);
		 					rowV.addElement(new Boolean(sendEmail));
		 					returnData.addRow(rowV);
		 				} catch (Exception e) {
		 					miscLogFile.logStackTrace("",getProgClass(),"Error in getData() resultset",e.getStackTrace());

		 					Vector rowV = new Vector();
		 					String message = "e002736 getData() 1 " + e.getMessage();
		 					rowV.addElement("failed");
		 					rowV.addElement(message);
		 					try {
		 						returnData.addRow(rowV);
		 					}catch (Exception e2){
		 						e2.printStackTrace();
		 					}
		 				}
		 			} catch (Exception e){
						miscLogFile.logStackTrace("",getProgClass(),"Error in getData() resultset",e.getStackTrace());

	 					Vector rowV = new Vector();
	 					String message = "e002736 getData() 2 " + e.getMessage();
	 					rowV.addElement("failed");
	 					rowV.addElement(message);
	 					try {
	 						returnData.addRow(rowV);
	 					}catch (Exception e2){
	 						e2.printStackTrace();
	 					}
		 			}
		 		} else {
		 			sql = "SELECT DISTINCT ON (rslname, rssuffix, rsfname, rsmidname) rs.*, rs.recnum AS rsrecnum";
		 	
		 			String stuSchSQL = "";
		 			if ((showStudent.equals("Existing")) && (useExisting))
		 				stuSchSQL = ", rzapprovedsch, st.recnum AS strecnum, stgrade, staddress911lat, staddress911lon, stschool " +
		 								" FROM registrationstudents AS rs LEFT OUTER JOIN registrationzoneapp ON " +
		 								"(rzstudentuuid = rsstudentuuid AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)), stu0001 AS st " +
		 								"WHERE styear = '" + year + "'" + " " +
		 								"AND stdistrict = '" + district + "' " + 
		 								"AND stschool IN (" + existingSch + ") " +
		 								"AND stsidno = rssidno " +
		 								"AND stldate IS NULL AND ";

		 			if (useExisting)
		 				sql += stuSchSQL;
		 			else
		 				sql += ", rzapprovedsch, st.recnum AS strecnum, stgrade, staddress911lat, staddress911lon, stschool " +
		 					"FROM registrationstudents AS rs LEFT OUTER JOIN registrationzoneapp ON (rzstudentuuid = rsstudentuuid AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)) " +
		 							"LEFT OUTER JOIN stu0001 AS st ON (stsidno = rssidno AND " +
		 											"styear = '" + year + "' AND stdistrict = '" + district + "' " +
		 											"AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " +
		 											"AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "')) WHERE ";
		 							
		 			
		 			sql += "rsyear = '" + year + "' AND rsstudentuuid IS NOT NULL " +
		 					"AND rsdistrict = '" + district + "' ";


		 			if (showStudent.equals("New")){
		 				sql += "AND (rssidno IS NULL OR rssidno = '') ";
		 				if (!gradeLTiger.equals(_EMPTY))
		 					sql += "AND rsgrade IN (" + gradeLTiger + ") ";
		 			
		 				if (!genderL.equals(""))
		 					sql += "AND rsgender IN (" + genderL + ") ";
				
		 				if (!ethnicL.equals("")){
		 					sql += "AND (";
		 					while (st.hasMoreTokens()){
		 						String tempEth = st.nextToken();
		 						sql += "rsethnic LIKE '%" + tempEth + "%' OR ";
		 					}
		 					sql = sql.substring(0, sql.length()-4);
		 					sql += ") ";
		 				}
		 			} 
		 			else if (showStudent.equals("Existing")){
		 				sql += "AND (rssidno IS NOT NULL OR rssidno != '') ";
		 				if (!gradeLSPC.equals(_EMPTY))
		 					sql += "AND rsgrade IN (" + gradeLSPC + ") ";
			
		 				if (!genderLSPC.equals(_EMPTY))
		 					sql += "AND rsgender IN (" + genderLSPC + ") ";
			
		 				if (!ethnicLSPC.equals(_EMPTY))
		 					sql += "AND rsethnic IN (" + ethnicLSPC + ") ";
		 			}
		 			else {
		 				if (!gradeLSPC.equals(_EMPTY))
		 					sql += "AND (rsgrade IN (" + gradeLTiger + ") OR rsgrade IN (" + gradeLSPC + ")) ";
					
		 				if (!genderLSPC.equals(_EMPTY))
		 					sql += "AND (rsgender IN (" + genderL + ") OR rsgender IN (" + genderLSPC + ")) ";
					
		 				if (!ethnicL.equals("")){
		 					sql += "AND ((";
		 					while (st.hasMoreTokens()){
		 						String tempEth = st.nextToken();
		 						sql += "rsethnic LIKE '%" + tempEth + "%' OR ";
		 					}
		 					sql = sql.substring(0,sql.length()-4);
		 					sql += ") OR rsethnic IN (" + ethnicLSPC + ")) ";
		 				}
		 			}

		 			if (submittedOnly)
		 				sql += "AND ((rssignature IS NOT NULL OR rssignature != '') AND (rssignaturedate IS NOT NULL)) ";
				
		 			if (showApprove.equals("Approve"))
		 				sql += "AND rsapprove = true ";
		 			else if (showApprove.equals("Nonapprove"))
		 				sql += "AND (rsapprove = false OR rsapprove IS NULL) ";
			
		 			sql += "AND (rsdelete IS NULL OR rsdelete = 'f') ";
			
		 			sql += "ORDER BY rslname, rssuffix, rsfname, rsmidname, rsapprove DESC, rscreatedate DESC";
			
		 			rs = null;
		 			try {
		 				rs = dlink.executeQuery(sql);
		 			
		 				try {
		 					
		 					tableData = returnTableData(dlink,year,district,sa,rs,zoneSch,OOZOnly, docactive, docCat, 
		 												inclNonDSchs, nonDSchools, preKSec);
		 					
		 					if (showStudent.equals("Existing") || showApprove.equals("Approve"))
		 						;
		 					else
		 						tableData = getZapPD(dlink, year, district, zoneSch, tableData, docactive, sa);
		 				
		 					Vector rowV = new Vector();
		 					rowV.addElement("success");
		 					rowV.addElement("");
		 					rowV.addElement(tableData);
		 					rowV.addElement(new Boolean(sendEmail));
		 					returnData.addRow(rowV);
		 				} catch (Exception e) {
		 					miscLogFile.logStackTrace("",getProgClass(),"Error in getData() resultset",e.getStackTrace());

		 					Vector rowV = new Vector();
		 					String message = "e002736 getData() 3 " + e.getMessage();
		 					rowV.addElement("failed");
		 					rowV.addElement(message);
		 					try {
		 						returnData.addRow(rowV);
		 					}catch (Exception e2){
		 						e2.printStackTrace();
		 					}
		 				}
		 			} catch (Exception e){
						miscLogFile.logStackTrace("",getProgClass(),"Error in getData() resultset",e.getStackTrace());

	 					Vector rowV = new Vector();
	 					String message = "e002736 getData() 4 " + e.getMessage();
	 					rowV.addElement("failed");
	 					rowV.addElement(message);
	 					try {
	 						returnData.addRow(rowV);
	 					}catch (Exception e2){
	 						e2.printStackTrace();
	 					}
		 			}

		 		}
		 		

		 		
		 		return returnData;
		 	}
		 
			/**
		 		* Builds the query for current students in the stu0001 table, joined with
		 		* their registrationstudents and registrationzoneapp records where present.
		 		*/
		 		private static String getThruStuMasterQuery (String year, String district,
		 													String existingSch, String genderLSPC,
		 													String gradeLSPC, String ethnicLSPC,
		 													String showApprove) {

		 			String _EMPTY = "''";
		 			String sql = "";
	
		 			sql = "SELECT registrationstudents.recnum AS rsrecnum, " +
		 						"st.recnum as strecnum, " +
				
		 						// Basic columns
		 						"stlname AS rslname, " +
		 						"stfname AS rsfname, " +
		 						"stmidname AS rsmidname, " +
		 						"stsuffix AS rssuffix, " +
		 						"stsidno AS rssidno, " +
								"styear AS rsyear, " +
								"rsstudentuuid, " +
								"rsgrade,  " +
								"rsapprove, " +
								"stschool, " +
								"rsrequestschool, " +
								"CASE WHEN (rssource IS NULL OR rssource = '') THEN 'STU' ELSE rssource END AS rssource, " +
								"rssignature, " +
								"rssignaturedate, " +
								"rzapprovedsch, " +
		 						"stgrade, " +
		 						"staddress911lat, " +
		 						"staddress911lon " +
								"FROM stu0001 AS st LEFT OUTER JOIN registrationstudents ON " +
								"(stsidno = rssidno AND rsyear = styear AND rsdistrict = stdistrict) LEFT OUTER JOIN registrationzoneapp ON " +
								"(rzstudentuuid = rsstudentuuid AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL))" +								
								"WHERE styear = '" + year + "' AND stdistrict = '" + district + "' " +
								"AND (stldate IS NULL) AND (rsdelete is null or rsdelete = 'f') ";

		 			if (!existingSch.equals(_EMPTY))
		 				sql += "AND stschool IN (" + existingSch + ") ";

		 			if (!genderLSPC.equals(_EMPTY))
		 				sql += "AND stgender IN (" + genderLSPC + ") ";

		 			if (!gradeLSPC.equals(_EMPTY))
		 				sql += "AND stgrade IN (" + gradeLSPC + ") ";

		 			if (!ethnicLSPC.equals(_EMPTY))
		 				sql += "AND stethnic IN (" + ethnicLSPC + ") ";

		 			if (showApprove.equals("Approve"))
		 				sql += "AND rsapprove = true ";
		 			else if (showApprove.equals("Nonapprove"))
		 				sql += "AND (rsapprove = false OR rsapprove IS NULL) ";
				
		 			sql += "ORDER BY rslname, " +
		 						"rssuffix, " +
		 						"rsfname, " +
		 						"rsmidname, " +
		 						"registrationstudents.recnum";


		 			return sql;
		 		}

		 		

}
