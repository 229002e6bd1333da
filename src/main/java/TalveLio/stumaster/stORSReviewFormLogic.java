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
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscRS2PD;
import TalveLio.system.syDMSSystemLogic;
import java.text.DecimalFormat;
import java.util.UUID;
import TalveLio.misc.getAddressData;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.miscJPAMSUtils;
import java.sql.Timestamp;
import TalveLio.misc.EncryptPW;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.system.syANSMEGProgramFormLogic;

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
		 			gradeLSPC = (StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades"))));
		 			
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
		 			gradeLTiger = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));
		 			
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
		 			genderLSPC = (StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender"))));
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
		 			ethnicLSPC = (StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic"))));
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
		 			existingSch = StringUtil.formatCSV(StringUtil.scrub((String)param.get("existschool")));
		 			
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

		 		


  /**
   * Builds one table row for each registration in rs that passes the zone filter. The cells are
   * added in a fixed order that getTableHeaders and getZapPD also follow, so any change to a
   * column has to be made in all three. Errors are logged, and the rows built so far are still
   * returned.
   */
  private static PamsData returnTableData(PCLDataLink dlink, String year, String district, secAdd sa, ResultSet rs,
										  String zoneSch, boolean OOZOnly, boolean docactive, PamsData docCat, boolean inclNonDSchs, String nonDSchools, boolean preKSec) {
	dlink.getConnection();
	boolean dms = syDMSSystemLogic.getDMS(sa);

	PamsData tableData = new PamsData();
	getTableHeaders(tableData, docactive);
	int gradei = 99;
	String user = sa.getSchool();
	DecimalFormat df = new DecimalFormat("###,###");

	long studiff = 0;
	long adddiff = 0;
	long zapdiff = 0;
	long dmsdiff = 0;
	long testdiff = 0;
	long schooldiff = 0;

	boolean firstrun = true;

	try {
	  HashMap schoolNames = getSchoolNames(dlink, year, district, sa);

	  // Rewinds the caller's result set so every row is read, even if it was already walked. This
	  // needs a scrollable result set.
	  rs.beforeFirst();
	  while (rs.next()) {
		Date d1 = null, d2 = null;
		boolean use = false;
		String name = getStuName(rs);
		String strecnum = StringUtil.scrub(rs.getString("strecnum"));
		String stgrade = StringUtil.scrub(rs.getString("stgrade"));
		String lat = StringUtil.scrub(rs.getString("staddress911lat"));
		String lon = StringUtil.scrub(rs.getString("staddress911lon"));
		String currSch = StringUtil.scrub(rs.getString("stschool"));
		String currZone = "";
		String nextZone = "";
		String studentUUID = "";
		// The column may be missing from the query. In that case the value stays empty and the row
		// is still built.
		try {
		  studentUUID = StringUtil.scrub(rs.getString("rsstudentuuid"));
		} catch (Exception e) {
		}
		String rsmodifieduuid = "";
		try {
		  rsmodifieduuid = StringUtil.scrub(rs.getString("rsmodifieduuid"));
		} catch (Exception e) {
		}
		String sidno = StringUtil.scrub(rs.getString("rssidno"));
		String rsgrade = StringUtil.scrub(rs.getString("rsgrade"));
		String source = StringUtil.scrub(rs.getString("rssource"));
		String rsrecnum = StringUtil.scrub(rs.getString("rsrecnum"));

		String requestSch = "";

		// take the coordinates from the registration's 911 address when there is one
		try {
		  d1 = new Date();
		  String rsAdd911 = StringUtil.scrub(rs.getString("rsaddress911uuid"));
		  String rsAddSql = "SELECT * FROM addresses WHERE aduuid = " + StringUtil.prepSql(rsAdd911);
		  ResultSet rsAddRS = null;
		  try {
			rsAddRS = dlink.executeQuery(rsAddSql);
			if (rsAddRS.first()) {
			  lat = StringUtil.scrub(rsAddRS.getString("adlat"));
			  lon = StringUtil.scrub(rsAddRS.getString("adlon"));
			}
		  } catch (Exception e2) {
		  }

		  d2 = new Date();
		  adddiff += d2.getTime() - d1.getTime();
		} catch (Exception e2) {
		}

		// get current school zone
		try {
		  d1 = new Date();
		  if (dms) {
			// Reset on every row so a failed parse never reuses the previous student's grade. The
			// student grade takes priority. Otherwise "Pre..." maps to -1, "Kindergarten" to 0,
			// and a number to itself.
			gradei = 99;
			try {
			  if (!stgrade.equals("")) {
				gradei = Integer.parseInt(stgrade);
			  } else if (rsgrade.startsWith("Pre")) {
				gradei = -1;
			  } else if (rsgrade.equals("Kindergarten")) {
				gradei = 0;
			  } else {
				gradei = Integer.parseInt(rsgrade);
			  }
			} catch (Exception e) {
			}

			// The zone is looked up only when a latitude is present. Otherwise currZone stays
			// empty.
			if (!lat.equals("")) {
			  currZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, gradei, district);
			}
		  }

		  d2 = new Date();
		  dmsdiff += d2.getTime() - d1.getTime();
		} catch (Exception e) {
		}

		// find out if there was a zone approval
		d1 = new Date();
		String approvedSch = "";
		boolean hasZoneApproval = false;

		// The approved school fills in currSch only when the student has none. It also counts as
		// the request school, so getRequestSchool is skipped below.
		try {
		  approvedSch = StringUtil.scrub(rs.getString("rzapprovedsch"));
		  if (currSch.equals("")) {
			currSch = approvedSch;
		  }
		} catch (Exception e2) {
		}
		if (!approvedSch.equals("")) {
		  requestSch = approvedSch;
		  hasZoneApproval = true;
		}
		d2 = new Date();
		zapdiff += d2.getTime() - d1.getTime();

		// check if registration is going to show record
		d1 = new Date();
		// With a zone list, a row is shown if its zone, current school or request school appears
		// in the list. Zone 999, or no zone, school or request at all, is shown only to user
		// school 700. Without a zone list, only rows without a request school are shown.
		if (!zoneSch.equals("")) {
		  if (!hasZoneApproval) {
			requestSch = getRequestSchool(dlink, rs, year, district);
		  }
		  if (currZone.equals("999") && user.equals("700")) {
			use = true;
		  } else if (currZone.equals("") && currSch.equals("") && requestSch.equals("") && user.equals("700")) {
			use = true;
		  } else if (!currZone.equals("") && zoneSch.contains(currZone)) {
			use = true;
		  } else if (!currSch.equals("") && zoneSch.contains(currSch)) {
			use = true;
		  } else if (!requestSch.equals("") && zoneSch.contains(requestSch)) {
			use = true;
		  }
		} else {
		  if (requestSch.equals("")) {
			use = true;
		  }
		}


		// Runs only on the first row, so the non-district schools are appended to zoneSch once.
		// Checks after this point, and on later rows, see the extended list.
		if (inclNonDSchs && firstrun) {
		  // When nonDSchools is only the two quote characters, the list is read from
		  // registrationnondistrictschools instead.
		  if (!nonDSchools.equals("''")) {
			zoneSch += "," + nonDSchools;
		  } else {
			String sqlND = "SELECT rnnondistrictschool FROM registrationnondistrictschools WHERE rndistrict = "
			  + StringUtil.prepSql(district);

			try {
			  ResultSet rsND = dlink.executeQuery(sqlND, false);
			  // last() serves as a non-empty test, and the cursor is then rewound to read every
			  // row.
			  if (rsND.last()) {
				rsND.beforeFirst();
				while (rsND.next()) {
				  zoneSch += "," + StringUtil.scrub(rsND.getString("rnnondistrictschool"));
				}
			  }
			} catch (Exception e) {
			}
		  }

		  // Drops a trailing comma, for example one left by an empty school value: "101,202,"
		  // becomes "101,202".
		  if (zoneSch.endsWith(",")) {
			zoneSch = zoneSch.substring(0, zoneSch.length() - 1);
		  }
		}

		firstrun = false;

		// Second chance for Pre-K rows: a token that matches the zone, current school or request
		// school exactly, or appears inside the request school, makes the row shown.
		if (rsgrade.startsWith("Pre") && preKSec && !use) {
		  PCLPamsTokenizer pt = new PCLPamsTokenizer(zoneSch, ",");
		  while (pt.hasMoreTokens()) {
			String temp = pt.nextToken();
			if (temp.equals(currZone) || temp.equals(currSch) || temp.equals(requestSch) || requestSch.contains(temp)) {
			  use = true;
			  break;
			}
			use = false;
		  }
		}

		// out-of-zone only: show the record only when its school differs from the zone school
		if (OOZOnly) {
		  if (!currSch.equals("")) {
			if (!currSch.equals(currZone)) {
			  use = true;
			} else {
			  use = false;
			}
		  } else if (!requestSch.equals("")) {
			if (!requestSch.equals(currZone)) {
			  use = true;
			} else {
			  use = false;
			}
		  }
		}


		// Any source other than STU or SPC is treated as ORS from here on.
		if (!source.equals("STU") && !source.equals("SPC")) {
		  source = "ORS";
		}
		d2 = new Date();
		testdiff += d2.getTime() - d1.getTime();

		d1 = new Date();
		// add school name to request school

		try {
		  // Runs after the filter because the checks above compare bare codes. From here on
		  // requestSch reads "code name".
		  if (!requestSch.equals("")) {
			String temp = (String) schoolNames.get(requestSch);
			if (temp != null) {
			  requestSch = requestSch + " " + temp;
			}
		  }
		} catch (Exception e) {
		  miscLogFile.logStackTrace("", getProgClass(), "Error in returnTableData() checking request school", e.getStackTrace());
		}
		d2 = new Date();
		schooldiff += d2.getTime() - d1.getTime();

        // Pre-K rows are always dropped when preKSec is off, even if OOZOnly selected them.
        if(!preKSec && rsgrade.startsWith("Pre")) {
            use = false;
        }

		if (use) {
		  Vector rowV = new Vector(1, 1);
		  try {
			if (!source.equals("STU") && !source.equals("SPC")) {
			  rowV = getStudentStatus(dlink, name, sidno, rowV, studentUUID);

			  String submitted = StringUtil.scrub(rs.getString("rssignature"));
			  if (!submitted.equals("")) {
				rowV.addElement("correct.png");
			  } else {
				rowV.addElement("error.png");
			  }
			} else {
			  String correct = "correct.png";
			  rowV.addElement(name);
			  rowV.addElement(sidno);

			  // STU and SPC rows get name, sidno, seven ticks and a signature cell. The catch
			  // below writes the same ten cells.
			  for (int i = 0; i < 7; i++) {
				rowV.addElement(correct);
			  }
			  if (source.equals("STU")) {
				rowV.addElement(correct);
			  } else {
				String submitted = StringUtil.scrub(rs.getString("rssignature"));
				if (!submitted.equals("")) {
				  rowV.addElement("correct.png");
				} else {
				  rowV.addElement("error.png");
				}
			  }
			}
		  } catch (Exception e) {
			String error = "error.png";
			rowV.addElement(name);
			rowV.addElement(sidno);
			for (int i = 0; i < 8; i++) {
			  rowV.addElement(error);
			}
		  }

		  String rssignaturedate = StringUtil.scrub(rs.getString("rssignaturedate"));
		  rowV.addElement(rssignaturedate);
		  try {
			if (!currSch.equals("")) {
			  String temp = (String) schoolNames.get(currSch);
			  currSch = currSch + " " + temp;
			}
		  } catch (Exception e) {
		  }

		  rowV.add(currSch);
		  if (!currZone.equals("")) {
			String temp = (String) schoolNames.get(currZone);
			currZone = currZone + " " + temp;
		  }
		  rowV.add(currZone);

		  rowV.add(requestSch);

		  boolean approve = false;
		  String artooltip = "";

		  try {
			approve = rs.getBoolean("rsapprove");
			if (approve) {
			  rowV.addElement("correct.png");
			  String rby = StringUtil.scrub(rs.getString("rsapprovedby"));
			  String rdate = StringUtil.scrub(rs.getString("rsapproveddate"));
			  // Only the first ten characters of the approval date are kept.
			  rdate = rdate.substring(0, 10);
			  artooltip = "This application was approved by " + rby + " on " + rdate;
			} else {
			  try {
				// Receives display strings in the form "code name". isRejected cuts them back to
				// codes.
				artooltip = isRejected(dlink, currSch, currZone, requestSch, studentUUID, year, district);
			  } catch (Exception e2) {
				artooltip = "";
			  }

			  if (!artooltip.equals("")) {
				rowV.addElement("error.png");
			  } else {
				rowV.addElement("");
			  }
			}
		  } catch (Exception e2) {
		  }

		  if (source.equals("")) {
			if (sidno.equals("")) {
			  rowV.add("ORS");
			} else {
			  rowV.add("SPC");
			}
		  } else {
			rowV.add(source);
		  }

		  String modified = getChangedLogCount(dlink, studentUUID, year, district);
		  // A change count of "0" is shown as an empty cell.
		  if (modified.equals("0")) {
			rowV.add("");
		  } else {
			rowV.add(modified);
		  }

		  rowV.add(studentUUID);
		  rowV.add(rsmodifieduuid);
		  rowV.add(strecnum);
		  rowV.add(rsrecnum);
		  rowV.add(artooltip);

		  // The extra cell matches the document column that getTableHeaders adds when docactive is
		  // set.
		  if (docactive) {
			rowV.add(docCat);
		  }

		  tableData.addRow(rowV);
		}
	  }
	} catch (Exception e) {
	  miscLogFile.logStackTrace("", getProgClass(), "Error in returnTableData() ", e.getStackTrace());
	}

	return tableData;
  }

  /**
   * True when any rejection exists for this student, school, year and district.
   */
  private static boolean isRejected(PCLDataLink dlink, String requestSch, String studentUUID, String year, String district) {
	boolean cont = false;

	String sql = "SELECT recnum"
	  + " FROM registrationrejection"
	  + " WHERE rrstudentuuid = " + StringUtil.prepSql(studentUUID) + " "
	  + "AND rrschool = " + StringUtil.prepSql(requestSch) + " "
	  + "AND rryear = " + StringUtil.prepSql(year) + " "
	  + "ANd rrdistrict = " + StringUtil.prepSql(district) + " "
	  ;

	try {
	  ResultSet rs = dlink.executeQuery(sql);
	  if (rs.first()) {
		cont = true;
	  }
	} catch (Exception e) {
	}

	return cont;
  }

  private static String isRejected(PCLDataLink dlink, String currSch, String zoneSch, String reqSch, String studentUUID, String year, String district) {
	String cont = "";

	// Values longer than three characters are taken as "code name" and cut at the first space, so
	// "101 Lincoln" becomes "101". Shorter values are kept as they are.
	if (currSch.length() > 3) {
	  currSch = currSch.substring(0, currSch.indexOf(" "));
	}
	if (zoneSch.length() > 3) {
	  zoneSch = zoneSch.substring(0, zoneSch.indexOf(" "));
	}
	if (reqSch.length() > 3) {
	  reqSch = reqSch.substring(0, reqSch.indexOf(" "));
	}

	String sql = "SELECT rrrejectby, rrrejectdate"
	  + " FROM registrationrejection"
	  + " WHERE rrstudentuuid = " + StringUtil.prepSql(studentUUID) + " "
	  + "AND rryear = " + StringUtil.prepSql(year) + " "
	  + "ANd rrdistrict = " + StringUtil.prepSql(district) + " ";

	// The schools are ORed together. If all three are empty, any rejection for the student in that
	// year and district matches.
	if (!currSch.equals("") || !zoneSch.equals("") || !reqSch.equals("")) {
	  sql += "AND (";

	  boolean addOR = false;

	  if (!currSch.equals("")) {
		addOR = true;
		sql += "rrschool = " + StringUtil.prepSql(currSch);
	  }

	  if (!zoneSch.equals("")) {
		if (addOR) {
		  sql += " OR ";
		}
		addOR = true;
		sql += "rrschool = " + StringUtil.prepSql(zoneSch);
	  }

	  if (!reqSch.equals("")) {
		if (addOR) {
		  sql += " OR ";
		}
		sql += "rrschool = " + StringUtil.prepSql(reqSch);
	  }

	  sql += ")";
	}

	try {
	  ResultSet rs = dlink.executeQuery(sql);
	  // Only the first returned rejection is reported.
	  if (rs.first()) {
		String rby = StringUtil.scrub(rs.getString("rrrejectby"));
		String rdate = StringUtil.scrub(rs.getString("rrrejectdate"));
		rdate = rdate.substring(0, 10);
		cont = "This application was rejected by " + rby + " on " + rdate;
	  }
	} catch (Exception e) {
	}

	return cont;
  }

  /**
   * Inserts a rejection row and returns status, message and stuPD. Year and district fall back to
   * the session values. Other missing parameters stay empty.
   */
  public static PamsData saveRejection(PCLDataLink dlink, HashMap param, secAdd sa) {
	PamsData returnData = new PamsData();
	Vector returnV = new Vector();
	returnData.get_HEADER().addElement("status");
	returnData.get_HEADER().addElement("message");
	returnData.get_HEADER().addElement("stuPD");
	String status = "";
	String message = "";
	String year = "";
	String district = "";
	String school = "";
	String stuuuid = "";
	String sidno = "";
	String reason = "";
	String rsrecnum = "";
	String user = sa.getUserName();
	String country = sa.getCountry();
	String state = sa.getState();
	miscGetConnectionURL mgc = new miscGetConnectionURL(dlink.getConnection());
	String ip = mgc.getipAddress();
	UUID uuid = UUID.randomUUID();
	String nowS = stORSReviewFormLogic.getTimestampNow(dlink);
	boolean email = false;

	try {
	  year = param.get("year").toString();
	} catch (Exception e) {
	  year = sa.getCurrentYear();
	}

	try {
	  district = param.get("district").toString();
	} catch (Exception e) {
	  district = sa.getDistrict();
	}

	try {
	  school = param.get("school").toString();
	  // Same code trimming as isRejected, so "101 Lincoln" is stored as "101".
	  if (school.length() > 3) {
		school = school.substring(0, school.indexOf(" "));
	  }
	} catch (Exception e) {
	}

	try {
	  stuuuid = param.get("rsstudentuuid").toString();
	} catch (Exception e) {
	}

	try {
	  sidno = param.get("rssidno").toString();
	} catch (Exception e) {
	}

	try {
	  reason = param.get("reason").toString();
	} catch (Exception e) {
	}

	try {
	  rsrecnum = param.get("rsrecnum").toString();
	} catch (Exception e) {
	}

	try {
	  // A missing or non-Boolean value leaves email false.
	  email = (Boolean) param.get("email");
	} catch (Exception e) {
	}

	String inserts = "INSERT INTO registrationrejection(rrcountry, rrstate, rryear, rrdistrict, rrschool, rrstudentuuid, rrsidno, rrrejectreason, rrrejectby, rrrejectip, rrrejectdate";

	String values = ") VALUES (";
	values += StringUtil.prepSql(country) + ", "
	  + StringUtil.prepSql(state) + ", "
	  + StringUtil.prepSql(year) + ", "
	  + StringUtil.prepSql(district) + ", "
	  + StringUtil.prepSql(school) + ", "
	  + StringUtil.prepSql(stuuuid) + ", "
	  + StringUtil.prepSql(sidno) + ", "
	  + StringUtil.prepSql(reason) + ", "
	  + StringUtil.prepSql(user) + ", "
	  + StringUtil.prepSql(ip) + ", "
	  + "current_timestamp";

	String insertSql = inserts + values + ")";

	ResultSet insertRS = null;
	try {
	  dlink.executeUpdate(insertSql);


	  // With email set, no log entry is written and the row holds only stuPD, with no status or
	  // message.
	  if (!email) {
		String rlText = "School " + school + " Rejection Reason: " + reason;
		stORSReviewFormLogic.getLogQuery(dlink, district, stuuuid, user, rlText, year, nowS, uuid);
		returnV.addElement("success");
		returnV.addElement("");
		PamsData stuinfo = stORSReviewFormLogic.getStudentData(dlink, param, sa);
		returnV.addElement(stuinfo);
		returnData.addRow(returnV);
	  } else {
		PamsData stuinfo = stORSReviewFormLogic.getStudentData(dlink, param, sa);
		returnV.addElement(stuinfo);
		try {
		  returnData.addRow(returnV);
		} catch (Exception es) {
		  es.printStackTrace();
		}
	  }
	} catch (Exception e) {
	  // A failure row carries only status and message, without stuPD.
	  message = "e002736 saveRejection() 1 " + e.getMessage();
	  returnV.addElement("failed");
	  returnV.addElement(message);
	  try {
		returnData.addRow(returnV);
	  } catch (Exception es) {
		es.printStackTrace();
	  }
	}

	return returnData;
  }

  private static HashMap getSchoolNames(PCLDataLink dlink, String year, String district, secAdd sa) {
	HashMap schoolHM = new HashMap();

	final String sql = "SELECT spschool, spname FROM sponsor "
	  + "WHERE spyear = " + StringUtil.prepSql(year) + "  "
	  + "AND spdistrict = " + StringUtil.prepSql(district) + " "
	  + "ORDER BY spschool";
	ResultSet rs;

	try {
	  rs = dlink.executeQuery(sql, false);
	  // isBeforeFirst is false for an empty result, which gives an empty map.
	  if (rs.isBeforeFirst()) {
		while (rs.next()) {
		  String school = StringUtil.scrub(rs.getString("spschool"));
		  String schName = StringUtil.scrub(rs.getString("spname"));
		  schoolHM.put(school, schName);
		}
	  }
	} catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), getProgClass(), "", e.getStackTrace());
	}

	return schoolHM;

  }

  /**
   * Appends zone approvals not yet linked to a student (rzstudentuuid is null) whose approved
   * school is in zoneSch. It then sorts the whole table by name.
   */
  private static PamsData getZapPD(PCLDataLink dlink, String year, String district, String zoneSch, PamsData tableData, boolean docactive, secAdd sa) {
	dlink.getConnection();
	String schools = StringUtil.formatCSV(zoneSch);

	String sql = "SELECT * FROM registrationzoneapp WHERE rzyear = " + StringUtil.prepSql(year) + " "
	  + "AND rzdistrict = " + StringUtil.prepSql(district) + " "
	  + "AND rzstudentuuid IS NULL "
	  + "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL) "
	  + "AND rzapprovedsch IN (" + schools + ") "
	  + "ORDER BY rzlname, rzfname";
	ResultSet rs = null;
	try {
	  rs = dlink.executeQuery(sql);

	  HashMap schoolNames = getSchoolNames(dlink, year, district, sa);

	  // first() serves as a non-empty test, so the sort runs only when approvals were found.
	  if (rs.first()) {
		rs.beforeFirst();
		while (rs.next()) {
		  String rzlname = StringUtil.scrub(rs.getString("rzlname")).toUpperCase();
		  String rzfname = StringUtil.scrub(rs.getString("rzfname")).toUpperCase();

		  String name = rzlname + ", " + rzfname;

		  String oozSch = StringUtil.scrub(rs.getString("rzapprovedsch"));

		  try {
			if (!oozSch.equals("")) {
			  String temp = (String) schoolNames.get(oozSch);
			  oozSch = oozSch + " " + temp;
			}
		  } catch (Exception e) {
		  }
		  String recnum = StringUtil.scrub(rs.getString("recnum"));

		  // Same column order as returnTableData. The approved school fills both the current and
		  // request columns, the source is "ZAP", and recnum sits in the rsrecnum column.
		  Vector row = new Vector();
		  row.addElement(name);
		  row.addElement("");
		  for (int i = 0; i < 8; i++) {
			row.addElement("");
		  }
		  row.addElement("");
		  row.addElement(oozSch);
		  row.addElement("");
		  row.addElement(oozSch);
		  row.addElement(false);
		  row.addElement("ZAP");
		  row.addElement("");
		  row.addElement("");
		  row.addElement("");
		  row.addElement("");

		  row.addElement(recnum);
		  row.addElement("");
		  if (docactive) {
			row.addElement("");
		  }

		  tableData.addRow(row);
		}

		tableData.sortData(0);
	  }
	} catch (Exception e) {
	}
	return tableData;
  }

  public static PamsData getDocCategory(PCLDataLink dlink, String district) {
	PamsData docPD = new PamsData();

	String sql = "SELECT datitle, dauuid FROM docarchive WHERE damenu = 'student' AND dadistrict = "
	  + StringUtil.prepSql(district) + " ";
	ResultSet rs = null;

	try {
	  rs = dlink.executeQuery(sql);
	  docPD = miscRS2PD.miscRS2PD(rs);
	} catch (Exception e) {
	  miscLogFile.logStackTrace("", getProgClass(), "Error in getDocCategory() ", e.getStackTrace());
	}

	return docPD;
  }

    /**
     * Builds the review data for one registration and never throws; failures are logged and
     * whatever was built so far is returned. For source ZAP the result is a one-row table of zone
     * application fields. For every other source it is one row holding twelve PamsData tables in a
     * fixed order (see the end of the method). If no row matches, only the headers are returned.
     */
    private static PamsData getStudentData(PCLDataLink dlink, HashMap param, secAdd sa) {
        dlink.getConnection();
        PamsData tableData = new PamsData();
        String year = "";
        String district = "";
        String name = "";
        String stusidno = "";
        String stuUUID = "";
        String strecnum = "";
        String rsrecnum = "";
        String source = "";
        String rsmodifieduuid = "";
        boolean docactive = false;
        PamsData getNutriChildPD = new PamsData();
        // A missing year or district makes toString throw, and the value then falls back to the
        // current year or district from sa.
        try {
            year = StringUtil.scrub(param.get("year").toString());
        } catch (Exception err) {
            year = sa.getCurrentYear();
        }
        try {
            district = StringUtil.scrub(param.get("district").toString());
        } catch (Exception err) {
            district = sa.getDistrict();
        }
        // All of these reads share one try, so a failed cast or a missing docactive stops the
        // assignments there. Fields read before the failure keep their values and later ones keep
        // their defaults. docactive is read last because unboxing a missing value throws.
        try {
            name = StringUtil.scrub((String) param.get("name"));
            stusidno = StringUtil.scrub((String) param.get("rssidno"));
            stuUUID = StringUtil.scrub((String) param.get("rsstudentuuid"));
            strecnum = StringUtil.scrub((String) param.get("strecnum"));
            rsrecnum = StringUtil.scrub((String) param.get("rsrecnum"));
            source = StringUtil.scrub((String) param.get("rssource"));
            rsmodifieduuid = StringUtil.scrub((String) param.get("rsmodifieduuid"));
            docactive = (boolean) param.get("docactive");
        } catch (Exception err) {
        }
        // Quote-escaped copies for use inside SQL literals
        String sqlYear = String.valueOf(year).replace("'", "''");
        String sqlDistrict = String.valueOf(district).replace("'", "''");
        boolean isSPC = false;
        boolean hasDifferences = false;
        if (source.equals("SPC")) {
            isSPC = true;
        }
        String sql = "";
        manReader mr = new manReader(dlink);
        HashMap schoolNames = getSchoolNames(dlink, year, district, sa);
        // ZAP reads only the zone application row selected by rsrecnum. It returns before the
        // student queries below are built.
        if (source.equals("ZAP")) {
            Vector oozCodeMR = mr.getVector("oozcodes");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Vector headers = new Vector(1, 1);
            headers.add("rzlname");
            headers.add("rzfname");
            headers.add("rzdob");
            headers.add("rzrequestedsch");
            headers.add("rzapprovedsch");
            headers.add("rzapprovedcodes");
            headers.add("rzstudentapprovalcode");
            headers.add("rzbegindate");
            headers.add("rzenddate");
            headers.add("rzcreatewho");
            headers.add("rzcreatedate");

            tableData.set_HEADER(headers);
            sql = "SELECT * FROM registrationzoneapp WHERE recnum = '" + rsrecnum.replace("'", "''") + "'";
            ResultSet rs = null;
            try {
                rs = dlink.executeQuery(sql);
                if (rs.first()) {
                    Vector row = new Vector(1, 1);
                    row.add(StringUtil.scrub(rs.getString("rzlname")).toUpperCase());
                    row.add(StringUtil.scrub(rs.getString("rzfname")).toUpperCase());
                    row.add(StringUtil.scrub(rs.getString("rzdob")));
                    String reqSch = StringUtil.scrub(rs.getString("rzrequestedsch"));
                    String temp = "";
                    try {
                        if (!reqSch.equals("")) {
                            temp = (String) schoolNames.get(reqSch);
                            reqSch = reqSch + " " + temp;
                        }
                    } catch (Exception err) {
                    }
                    row.add(reqSch);
                    String oozSch = StringUtil.scrub(rs.getString("rzapprovedsch"));
                    try {
                        if (!oozSch.equals("")) {
                            temp = (String) schoolNames.get(oozSch);
                            oozSch = oozSch + " " + temp;
                        }
                    } catch (Exception err) {
                    }
                    row.add(oozSch);
                    String oozCode = StringUtil.scrub(rs.getString("rzapprovedcodes"));
                    // The approved code is replaced by the first oozcodes entry that contains it,
                    // a substring match where the first hit wins. If nothing matches, the bare
                    // code is shown.
                    for (int i = 0; i < oozCodeMR.size(); i++) {
                        String token = oozCodeMR.get(i).toString();
                        if (token.contains(oozCode)) {
                            oozCode = token;
                            break;
                        }
                    }
                    row.add(oozCode);
                    row.add(StringUtil.scrub(rs.getString("rzstudentapprovalcode")));
                    row.addElement(StringUtil.scrub(rs.getString("rzbegindate")));
                    row.addElement(StringUtil.scrub(rs.getString("rzenddate")));
                    String rzCreateWho = StringUtil.scrub(rs.getString("rzcreatewho"));
                    String createName = stORSZoneFormLogic.getCreateName(dlink, rzCreateWho, district);
                    row.add(createName);
                    Date cDate = null;
                    String tcDate = "";
                    // A null create date makes format throw, which leaves the cell empty.
                    try {
                        cDate = rs.getDate("rzcreatedate");
                        tcDate = sdf.format(cDate);
                    } catch (Exception err) {
                    }
                    row.add(tcDate);
                    tableData.addRow(row);
                    // Only the first matching zone row is used.
                    return tableData;
                }
            } catch (Exception err) {
                miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting zone data", err.getStackTrace());
            }
            // Reached when no zone row matched or the query failed; the table then holds headers
            // only.
            return tableData;
        } else if (source.equals("STU") && stuUUID.equals("")) {
            sql = "SELECT stu0001.recnum AS strecnum, stlname AS rslname, stfname AS rsfname, stmidname AS rsmidname, "
                    + "stsuffix AS rssuffix, stbirthdate AS rsbirthdate, ststuemail AS rsemail, staddressuuid AS rsaddressuuid, "
                    + "staddress911uuid AS rsaddress911uuid, stdistrict AS rsdistrict, COALESCE(sthphone,'')||COALESCE(sthphone1,'') "
                    + "AS rshomephone, COALESCE(ststucellph,'')||COALESCE(ststucellph1,'') AS rscellphone, stgrade AS rsgrade, stgender AS rsgender, "
                    + "stethnic AS rsethnic, stsethnic AS rssethnic, stsidno AS rssidno, '' AS rsyear, stssn AS rsssn, "
                    + "stbirthcountry AS rsborninus, stusentrydate AS rsusentrydate, rsprevschool, stlanguagecode as rsprimarylang, "
                    + "sthomelangcode AS rshomelang, stcorresplangcode AS rscorresplang, rsuseruuid, rsstudentuuid, rsworkphone, rsworkext, "
                    + "rsspecialedservices, rsspeechservices, rsearlyinterventionservices, rspsychologicalservices, rssuspecteddisability, "
                    + "rssuspecteddisabilitytext, stspecialtranscode AS rsbusneeds, rsbusneedstext, rsapprove, rsapprovedby, rsapproveddate, rshealthfields, "
                    + "rsverifyname, rsverifynameby, rsverifynamedate, rsverifyphysical, rsverifyphysicalby, rsverifyphysicaldate, rsrequestschool, "
                    + "rsrequestreason, CASE WHEN (rssource IS NULL OR rssource = '') THEN 'STU' ELSE rssource END AS rssource, stschool,  null AS rzapprovedsch, "
                    + "null AS rzapprovedcodes, null AS rzstudentapprovalcode, rsdoctorname, rsdoctorphone, rshospital, rsallergyinsect, rsallergyfood, rsallergyplants, "
                    + "rsallergyanimals, rsallergyother, rsallergydetails, rsallergymedications, rsclubs, rssports, rsoutofzonesch, rsoutofzonecode, rn.rnparticipate, "
                    + "rn.rncasenum, rn.rnlast4ssn, rn.rnnossn, upper(rn.rnconfirminitial) AS rnconfirminitial, rn.rnconfirmdate  FROM stu0001 LEFT OUTER JOIN registrationstudents "
                    + "ON (stsidno = rssidno and rsyear = styear AND rsdistrict = stdistrict) LEFT OUTER JOIN registrationnutrition AS rn ON (rsuseruuid = rn.rnuseruuid) WHERE stu0001.recnum = '"
                    + strecnum.replace("'", "''") + "'";
        } else if (isSPC) {
            sql = "SELECT stu0001.recnum AS strecnum, stlname, stfname, stmidname, stsuffix, stbirthdate, ststuemail, sthphone, sthphone1, "
                    + "ststucellph, ststucellph1, stgender, stethnic, stsethnic, stssn, stbirthcountry, stusentrydate, stlanguagecode, sthomelangcode, "
                    + "stnativelangcode, stcorresplangcode, stspecialtranscode, staddressaduuid, staddress1, staddress2, stcity, ststate, stzip, stzip4, "
                    + "staddressad911uuid, staddress1911, staddress2911, staddresslat, staddress911lat, stcity911, ststate911, stzip911, stzip4911, "
                    + "'' as stschool, rs.*, rzapprovedsch, rzapprovedcodes, rzstudentapprovalcode, hephysician, hephysicianphone, hehospitalofchoice, "
                    + "heallergiesinsect, heallergiesfoods, heallergiesplants, heallergiesanimals, heallergiesotherdesc, hemedicationallergic, "
                    + "heallergiesdescription, headdadhd, heanemia, heasthma, heautism, hebonedisease, hebreathprob, hecancer, hecerebralpalsy, "
                    + "hechickenpox, heclumsiness, hecmv, hecochlear, hecolorblind, heconvulsions, hecysticfibrosis, hedentalprob, hedepression, "
                    + "hediabetes, hedigestivedisorder, heeczema, heemotionalpsychological, hefainting, hefeedingtube, hefreqcolds, hefreqear, "
                    + "hefreqhead, hefreqnose, hefreqthroat, hefrequrination, hehayfever, hehearingproblems, heheartdisease, hehemophilia, "
                    + "hemeningitis, hemouthbreather, heobesity, hepneumonia, hepoorappetite, hepregnant, heprostheticeye, "
                    + "herheumaticfever, heseizures, heshunt, hesicklecell, heskinproblems, hetireseasily, hetonsillitis, "
                    + "hetracheostomy, hetuberculosis, hetubesinears, heushers, hevisionproblems, heother, "
                    + "rn.rnparticipate, rn.rncasenum, rn.rnlast4ssn, rn.rnnossn, upper(rn.rnconfirminitial) AS rnconfirminitial, rn.rnconfirmdate  FROM registrationstudents AS rs "
                    + "LEFT OUTER JOIN stu0001 ON (rssidno = stsidno AND stdistrict = '" + sqlDistrict + "' AND styear = '" + sqlYear + "' ) "
                    + "LEFT OUTER JOIN health AS he ON (rssidno = hesidno AND hedistrict = '" + sqlDistrict + "') "
                    + "LEFT OUTER JOIN registrationzoneapp ON (rszoneapprovalcode = rzstudentapprovalcode) "
                    + "LEFT OUTER JOIN registrationnutrition AS rn ON (rsuseruuid = rn.rnuseruuid) "
                    + "WHERE rsstudentuuid = '" + stuUUID.replace("'", "''") + "' AND rsyear = '" + sqlYear + "' ";
            // A given modification UUID selects that revision. Without one, only rows whose
            // rsmodifieduuid is NULL qualify.
            if (!rsmodifieduuid.equals("")) {
                sql = sql + "AND rsmodifieduuid = '" + rsmodifieduuid.replace("'", "''") + "' ";
            } else {
                sql = sql + "AND (rsmodifieduuid IS NULL) ";
            }
            // Only one row is kept: approved rows first, then the newest by create date, then by
            // stldate.
            sql = sql + "ORDER BY rsapprove DESC, rscreatedate DESC, stldate DESC LIMIT 1";
        } else {
            sql = "SELECT '' AS strecnum, '' as stschool, rs.*, rn.rnparticipate,"
                    + " rn.rncasenum, rn.rnlast4ssn, rn.rnnossn, upper(rn.rnconfirminitial) AS rnconfirminitial, rn.rnconfirmdate,"
                    + " rzapprovedcodes, rzstudentapprovalcode, rzapprovedsch "
                    + "FROM registrationstudents AS rs "
                    + "LEFT OUTER JOIN registrationzoneapp ON (rszoneapprovalcode = rzstudentapprovalcode) "
                    + "LEFT OUTER JOIN registrationnutrition AS rn ON (rsuseruuid = rn.rnuseruuid) "
                    + "WHERE rsstudentuuid = '" + stuUUID.replace("'", "''") + "' AND rsyear = '" + sqlYear + "' "
                    + "AND rsdistrict = '" + sqlDistrict + "' ";
            if (!rsmodifieduuid.equals("")) {
                sql = sql + "AND rsmodifieduuid = '" + rsmodifieduuid.replace("'", "''") + "' ";
            } else {
                sql = sql + "AND (rsmodifieduuid IS NULL) ";
            }
            // No LIMIT here; only the first row in this order is read below.
            sql = sql + "ORDER BY rsapprove DESC, rscreatedate DESC";
        }
        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql);
            // Headers are set before the row check, so an empty result still carries them.
            getStudentHeaders(tableData);
            if (rs.first()) {
                PamsData stuData = new PamsData();
                PamsData toolData = new PamsData();
                PamsData relationData = new PamsData();
                PamsData healthData = new PamsData();
                PamsData permData = new PamsData();
                PamsData oozPData = new PamsData();
                PamsData documentsPD = new PamsData();
                PamsData clubsPD = new PamsData();
                PamsData sportsPD = new PamsData();
                PamsData logPD = new PamsData();
                PamsData nutritionPD = new PamsData();

                Vector stuHeaderV = new Vector(1, 1);
                // The student header gets every result column except st* and he* columns and the
                // club, sport and previous-school-address columns. The cells appended for stuRow
                // must match this list one for one.
                for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                    String col = rs.getMetaData().getColumnName(colIdx);
                    if (!col.startsWith("st") && !col.startsWith("he")
                            && !col.equals("rsclubs")
                            && !col.equals("rssports")
                            && !col.equals("rsprevschaddressuuid")) {
                        col = col == null ? "" : col.trim();
                        stuHeaderV.addElement(col);
                    }
                }
                rs.first();
                Vector stuRow = new Vector(1, 1);

                Vector toolHeaderV = new Vector(1, 1);
                Vector toolRow = new Vector(1, 1);
                String rstemp = "";
                String sttemp = "";
                boolean rstempB = false;

                String currSch = "";
                String sidno = StringUtil.scrub(rs.getString("rssidno"));
                String tempRec = StringUtil.scrub(rs.getString("strecnum"));
                String userUUID = "";
                try {
                    userUUID = StringUtil.scrub(rs.getString("rsuseruuid"));
                } catch (Exception err) {
                }
                // A master record number found by the query overrides the one passed in.
                if (!tempRec.equals("")) {
                    strecnum = tempRec;
                }
                // With a master record number the school comes from the row; otherwise it is
                // looked up from the year, district and student ID.
                if (!strecnum.equals("")) {
                    currSch = StringUtil.scrub(rs.getString("stschool"));
                } else {
                    currSch = getCurrSchool(dlink, year, district, sidno);
                }
                // SPC branch: each registration column is passed to testReturn and testToolReturn
                // together with its student-master or health counterpart. Only the st* and he*
                // columns from the SPC query supply those counterparts.
                if (isSPC) {
                    try {
                        for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                            String col = rs.getMetaData().getColumnName(colIdx);
                            if (!col.startsWith("st") && !col.startsWith("he")
                                    && !col.equals("rsclubs")
                                    && !col.equals("rssports")
                                    && !col.equals("rsbusneedstext")
                                    && !col.equals("rsprevschaddressuuid")) {
                                col = col == null ? "" : col.trim();

                                if (col.equals("rsbirthdate")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsbirthdate"));
                                    sttemp = StringUtil.scrub(rs.getString("stbirthdate"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rshomephone")) {
                                    // The master phone is stored in two parts, which are joined
                                    // before formatting. That mirrors the COALESCE join in the STU
                                    // query, so both sides are formatted from the same shape.
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rshomephone"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("sthphone"))
                                            + StringUtil.scrub(rs.getString("sthphone1")));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rscellphone")) {
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rscellphone"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("ststucellph"))
                                            + StringUtil.scrub(rs.getString("ststucellph1")));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsgender")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsgender"));
                                    sttemp = StringUtil.scrub(rs.getString("stgender"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsethnic")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsethnic"));
                                    sttemp = StringUtil.scrub(rs.getString("stethnic"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsbusneeds")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsbusneeds"));
                                    sttemp = StringUtil.scrub(rs.getString("stspecialtranscode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                    String rsBusText = "";
                                    String stBusText = "";
                                    // When the registration and master codes differ, each code is
                                    // replaced by the first specialtransportcodes entry that
                                    // starts with it. The two descriptions are then compared in
                                    // place of the free text.
                                    if (!rstemp.equals(sttemp)) {
                                        Vector busneedsV = mr.getVector("specialtransportcodes");
                                        for (Object busneedsV1 : busneedsV) {
                                            String token = busneedsV1.toString();
                                            if (token.startsWith(rstemp)) {
                                                rsBusText = token;
                                                break;
                                            }
                                        }
                                        for (Object busneedsV1 : busneedsV) {
                                            String token = busneedsV1.toString();
                                            if (token.startsWith(sttemp)) {
                                                stBusText = token;
                                                break;
                                            }
                                        }
                                        stuRow = testReturn(rsBusText, stBusText, stuRow);
                                        toolRow = testToolReturn(rsBusText, stBusText, toolRow);
                                    } else {
                                        stuRow.addElement(StringUtil.scrub(rs.getString("rsbusneedstext")));
                                        toolHeaderV.addElement("rsbusneedstext");
                                        toolRow.addElement("");
                                    }
                                } else if (col.equals("rsallergyinsect")) {
                                    // Registration allergies are read as booleans for the tooltip,
                                    // while stuRow gets the raw string. The health side is the
                                    // stored string.
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyinsect"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesinsect"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyinsect")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyfood")) {
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyfood"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesfoods"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyfood")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyplants")) {
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyplants"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesplants"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyplants")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyanimals")) {
                                    rstempB = Boolean.valueOf(rs.getBoolean("rsallergyanimals"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesanimals"));
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsallergyanimals")));
                                    toolRow = testToolReturn(rstempB, sttemp, toolRow);
                                } else if (col.equals("rsallergyother")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsallergyother"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesotherdesc"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsallergydetails")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsallergydetails"));
                                    sttemp = StringUtil.scrub(rs.getString("heallergiesdescription"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsallergymedications")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsallergymedications"));
                                    sttemp = StringUtil.scrub(rs.getString("hemedicationallergic"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsssn")) {
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatSSN(rs.getString("rsssn"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatSSN(rs.getString("stssn"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsdoctorname")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsdoctorname"));
                                    sttemp = StringUtil.scrub(rs.getString("hephysician"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsdoctorphone")) {
                                    rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rsdoctorphone"));
                                    sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("hephysicianphone"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rshospital")) {
                                    rstemp = StringUtil.scrub(rs.getString("rshospital"));
                                    sttemp = StringUtil.scrub(rs.getString("hehospitalofchoice"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rssethnic")) {
                                    rstemp = StringUtil.scrub(rs.getString("rssethnic"));
                                    sttemp = StringUtil.scrub(rs.getString("stsethnic"));
                                    // The only comparison that uses the four-argument testReturn.
                                    stuRow = testReturn(rstemp, sttemp, stuRow, true);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsborninus")) {
                                    // Born-in-US has no master counterpart, so its tooltip cell is
                                    // blank.
                                    stuRow.addElement(StringUtil.scrub(rs.getString("rsborninus")));
                                    toolRow.addElement("");
                                } else if (col.equals("rsusentrydate")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsusentrydate"));
                                    sttemp = StringUtil.scrub(rs.getString("stusentrydate"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rshomelang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rshomelang"));
                                    sttemp = StringUtil.scrub(rs.getString("sthomelangcode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsnativelang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsnativelang"));
                                    sttemp = StringUtil.scrub(rs.getString("stnativelangcode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rscorresplang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rscorresplang"));
                                    sttemp = StringUtil.scrub(rs.getString("stcorresplangcode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsprimarylang")) {
                                    rstemp = StringUtil.scrub(rs.getString("rsprimarylang"));
                                    sttemp = StringUtil.scrub(rs.getString("stlanguagecode"));
                                    stuRow = testReturn(rstemp, sttemp, stuRow);
                                    toolRow = testToolReturn(rstemp, sttemp, toolRow);
                                } else if (col.equals("rsprevschool")) {
                                    // The previous school is shown with its formatted address on a
                                    // second line when the address lookup yields text. A failed
                                    // lookup shows the name alone.
                                    String previousSchool = StringUtil.scrub(rs.getString("rsprevschool"));
                                    if (!previousSchool.equals("")) {
                                        String previousAddUUID = StringUtil.scrub(rs.getString("rsprevschaddressuuid"));
                                        String previousAddS = "";
                                        try {
                                            previousAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsprevschaddressuuid"));
                                        } catch (Exception err) {
                                        }
                                        if (previousAddS.equals("")) {
                                            stuRow.addElement(previousSchool);
                                            toolRow.addElement("");
                                        } else {
                                            stuRow.addElement(previousSchool + "\n" + previousAddS);
                                            toolRow.addElement("");
                                        }
                                    } else {
                                        stuRow.addElement("");
                                        toolRow.addElement("");
                                    }
                                } else if (col.equals("rsrequestschool")) {
                                    // The requested school code is shown followed by the name from
                                    // getSchoolNames.
                                    String school = getRequestSchool(dlink, rs, year, district);
                                    if (!school.equals("")) {
                                        String schName = (String) schoolNames.get(school);
                                        school = school + " " + schName;
                                    }
                                    stuRow.add(school);
                                } else {
                                    stuRow.addElement(StringUtil.scrub(rs.getString(col)));
                                    toolRow.addElement("");
                                }
                                col = col == null ? "" : col.trim();
                                toolHeaderV.addElement(col);
                            }
                        }

                        // Full names are built upper-case on both sides before being passed for
                        // comparison.
                        toolHeaderV.add("stuname");
                        rstemp = getStuName(StringUtil.scrub(rs.getString("rsfname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("rsmidname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("rslname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("rssuffix")).toUpperCase());
                        sttemp = getStuName(StringUtil.scrub(rs.getString("stfname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stmidname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stlname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stsuffix")).toUpperCase());
                        stuRow = testReturn(rstemp, sttemp, stuRow);
                        toolRow = testToolReturn(rstemp, sttemp, toolRow);
                        // SPC always sets the tooltip flag cell to true; the non-SPC path sets it
                        // to false.
                        stuRow.addElement(true);
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting student information when isSPC: ", err.getStackTrace());
                    }
                    // These two tooltip headers are added even if the loop above failed. Their
                    // cells come from the address comparison further down.
                    toolHeaderV.add("stuphyadd");
                    toolHeaderV.add("stumailadd");
                    toolData.set_HEADER(toolHeaderV);
                } else {
                    try {
                        stuRow = getStuInfo(dlink, rs, year, district, sa);
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting student information: ", err.getStackTrace());
                    }
                    stuRow.addElement(name); //Separate element for "STUNAME"
                    stuRow.addElement(false);  //Used to flag whether there is a difference between header field and rsheader field
                }
                // These nine headers must stay in the same order as the cells appended below:
                // name, tooltip flag, physical record, physical text, physical valid, mailing
                // record, mailing text, mailing valid, resides with. A change on one side
                // misaligns every later column.
                stuHeaderV.add("stuname");
                stuHeaderV.add("hastooltips");
                stuHeaderV.add("physaddrecord");
                stuHeaderV.add("stuphyadd");
                stuHeaderV.add("physicalvalid");
                stuHeaderV.add("mailaddrecord");
                stuHeaderV.add("stumailadd");
                stuHeaderV.add("mailingvalid");
                stuHeaderV.add("resideswith");
                stuData.set_HEADER(stuHeaderV);

                // Address validity is only worked out when the AVS product record has status
                // ACTIVE or TRIAL. If the record is missing, the outer catch swallows the error
                // and both flags stay false.
                ProductsRecord pr = (ProductsRecord) sa.getProducts().get("AVS");
                boolean physicalValid = false;
                boolean mailingValid = false;

                // A student ID without a master record number is resolved to the active master
                // record (stldate IS NULL) in the current school. This is needed for the master
                // address and resides-with lookups below.
                if (!sidno.equals("") && strecnum.equals("")) {
                    String recSql = "SELECT recnum FROM stu0001 WHERE styear = '" + sqlYear + "' "
                            + "AND stdistrict = '" + sqlDistrict + "' AND stschool = '" + currSch.replace("'", "''") + "' "
                            + "AND stldate IS NULL AND stsidno = '" + sidno.replace("'", "''") + "'";
                    ResultSet recRS = null;
                    try {
                        recRS = dlink.executeQuery(recSql);
                        if (recRS.first()) {
                            strecnum = StringUtil.scrub(recRS.getString("recnum"));
                        }
                    } catch (Exception err) {
                    }
                }
                // Physical data comes from rsaddress911uuid and mailing data from rsaddressuuid.
                // Any lookup failure leaves a null record or empty text.
                AddressRecord physAddRec = null;
                try {
                    physAddRec = getAddressData.getAddressRecord(dlink, rs.getString("rsaddress911uuid"));
                } catch (Exception err) {
                }
                String physicalAddS = "";
                try {
                    physicalAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddress911uuid"));
                } catch (Exception err) {
                }
                AddressRecord mailAddRec = null;
                try {
                    mailAddRec = getAddressData.getAddressRecord(dlink, rs.getString("rsaddressuuid"));
                } catch (Exception err) {
                }
                String mailingAddS = "";
                try {
                    mailingAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddressuuid"));
                } catch (Exception err) {
                }
                try {
                    if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)) {
                        if (physAddRec != null) {
                            try {
                                // A latitude of 0 or 99 counts as not valid.
                                double physLat = physAddRec.getAdLat();
                                if (physLat != 0 && physLat != 99) {
                                    physicalValid = true;
                                } else {
                                    physicalValid = false;
                                }
                            } catch (Exception err) {
                            }
                        } else {
                            // With no address record, the master latitude is used instead. Only
                            // the SPC query selects staddress911lat and staddresslat; in other
                            // branches getDouble throws and the flag stays false.
                            try {
                                double physLat = rs.getDouble("staddress911lat");
                                if (physLat != 0 && physLat != 99) {
                                    physicalValid = true;
                                } else {
                                    physicalValid = false;
                                }
                            } catch (Exception err) {
                            }
                        }
                        if (mailAddRec != null) {
                            try {
                                double mailLat = mailAddRec.getAdLat();
                                if (mailLat != 0 && mailLat != 99) {
                                    mailingValid = true;
                                } else {
                                    mailingValid = false;
                                }
                            } catch (Exception err) {
                            }
                        } else {
                            try {
                                double mailLat = rs.getDouble("staddresslat");
                                if (mailLat != 0 && mailLat != 99) {
                                    mailingValid = true;
                                } else {
                                    mailingValid = false;
                                }
                            } catch (Exception err) {
                            }
                        }
                    }
                } catch (Exception err) {
                }
                // SPC passes each formatted registration address with the master address to
                // testReturn and testToolReturn, filling the tooltip cells that were reserved
                // earlier.
                if (isSPC) {
                    stuRow.add(physAddRec);
                    String stPhysAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "physical");
                    stuRow = testReturn(physicalAddS, stPhysAddS, stuRow);
                    toolRow = testToolReturn(physicalAddS, stPhysAddS, toolRow);
                    stuRow.add(physicalValid);
                    stuRow.add(mailAddRec);
                    String stMailAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "mailing");
                    stuRow = testReturn(mailingAddS, stMailAddS, stuRow);
                    toolRow = testToolReturn(mailingAddS, stMailAddS, toolRow);
                    stuRow.add(mailingValid);
                } else {
                    stuRow.add(physAddRec);
                    // An empty or ", " formatted address is treated as missing and replaced by the
                    // master address.
                    if ((source.equals("STU") || source.equals("SPC")) && (physicalAddS.equals("") || physicalAddS.equals(", "))) {
                        physicalAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "physical");
                    }
                    stuRow.add(physicalAddS);
                    stuRow.add(physicalValid);
                    stuRow.add(mailAddRec);
                    if ((source.equals("STU") || source.equals("SPC")) && (mailingAddS.equals("") || mailingAddS.equals(", "))) {
                        mailingAddS = getStuMasterAddress(dlink, year, district, sidno, strecnum, sa, "mailing");
                    }
                    stuRow.add(mailingAddS);
                    stuRow.add(mailingValid);
                }
                String resideWith = "";
                // Lists every guardian flagged resideswith "true" as "LNAME, FNAME MNAME",
                // upper-cased and separated by "; ". The trailing separator is removed, so two
                // guardians give "LNAME1, FNAME1; LNAME2, FNAME2 MNAME2".
                if (!userUUID.equals("")) {
                    try {
                        relationData = getRelationships(dlink, userUUID, stuUUID, sa);
                        try {
                            if (relationData.getRowCount() != 0) {
                                relationData.beforeFirst();
                                while (relationData.next()) {
                                    String temp = StringUtil.scrub(relationData.getString("resideswith"));
                                    if (temp.equals("true")) {
                                        String fname = StringUtil.scrub(relationData.getString("rgfname"));
                                        String mname = StringUtil.scrub(relationData.getString("rgmidname"));
                                        String lname = StringUtil.scrub(relationData.getString("rglname"));
                                        resideWith = resideWith + (lname + ", " + (fname + " " + mname).trim()).toUpperCase() + "; ";
                                    }
                                }
                                if (resideWith.endsWith("; ")) {
                                    resideWith = resideWith.substring(0, resideWith.length() - 2);
                                }
                            }
                        } catch (Exception err) {
                            miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting relationship data: ", err.getStackTrace());
                        }
                    } catch (Exception err) {
                    }
                }
                // When a student ID is known, the master value replaces the guardian list built
                // above.
                if (!sidno.equals("")) {
                    resideWith = getStuMasterReside(dlink, year, district, currSch, sidno, strecnum);
                }
                stuRow.add(resideWith);
                if (stuUUID.equals("")) {
                    // Takes the cell at index 25 of the student row, rsstudentuuid, as the student
                    // UUID. That index depends on the column order of the query and on the row
                    // building above, so changing either moves it.
                    stuUUID = (String) stuRow.elementAt(25);
                }

                // Collects the conditions flagged in the health columns as a comma list. heautism
                // and heobesity are booleans with fixed labels; the others count when set to "Y".
                // For example, both booleans true gives "Autism,Obesity". Only the SPC query
                // selects he* columns, so other sources leave this empty.
                String oldHealthData = "";
                int numCol = rs.getMetaData().getColumnCount();
                for (int i = 0; i < numCol; i++) {
                    String header = rs.getMetaData().getColumnName(i + 1);
                    if (header.startsWith("he")) {
                        if (header.equals("heautism")) {
                            boolean st = rs.getBoolean(i + 1);
                            if (st) {
                                oldHealthData = oldHealthData + "Autism,";
                            }
                        } else if (header.equals("heobesity")) {
                            boolean st = rs.getBoolean(i + 1);
                            if (st) {
                                oldHealthData = oldHealthData + "Obesity,";
                            }
                        } else if (header.equals("heother")) {
                            String st = rs.getString(i + 1);
                            st = st == null ? "" : st.trim();

                            // The Other condition carries the registration's free text after a
                            // colon. Later matching compares only the part before the colon.
                            if (st.equals("Y")) {
                                String conName = getConditionName(header);
                                String conDesc = StringUtil.scrub(rs.getString("rshealthother"));
                                oldHealthData = oldHealthData + "" + conName + ": " + conDesc + ",";
                            }
                        } else if (header.equals("heotherproblems")) {
                        } else {
                            String st = rs.getString(i + 1);
                            st = st == null ? "" : st.trim();
                            if (st.equals("Y")) {
                                String conName = getConditionName(header);
                                oldHealthData = oldHealthData + "" + conName + ",";
                            }
                        }
                    }
                }
                // Drops the trailing comma left by the loop.
                if (!oldHealthData.equals("")) {
                    oldHealthData = oldHealthData.substring(0, oldHealthData.length() - 1);
                }
                if (isSPC) {
                    toolHeaderV.addElement("oldhealthdata");
                    toolRow.addElement(oldHealthData);
                }

                Vector healthHeaderV = new Vector(1, 1);
                healthHeaderV.addElement("rshealthfields");
                // Health rows are built only when the registration has a user UUID and a non-empty
                // health field list.
                if (!userUUID.equals("")) {
                    String health = "";
                    try {
                        boolean sameAsOld = false;
                        boolean hasOther = false;
                        health = StringUtil.scrub(rs.getString("rshealthfields"));
                        if (!health.equals("")) {
                            healthData.set_HEADER(healthHeaderV);
                            Vector healthRow = new Vector();
                            // Each comma-separated condition becomes one row. In SPC, a condition
                            // missing from the old health list is wrapped in blue font, and Other
                            // has the free text appended.
                            PCLPamsTokenizer pt = new PCLPamsTokenizer(health, ",");
                            while (pt.hasMoreTokens()) {
                                healthRow = new Vector();
                                String temp = pt.nextToken().trim();
                                if (isSPC) {
                                    if (temp.equals("Other")) {
                                        hasOther = true;
                                    }
                                    if (!oldHealthData.equals("")) {
                                        PCLPamsTokenizer pto = new PCLPamsTokenizer(oldHealthData, ",");
                                        while (pto.hasMoreTokens()) {
                                            sameAsOld = false;
                                            String tempO = pto.nextToken();
                                            if (tempO.startsWith("Other")) {
                                                String other = tempO.substring(0, tempO.indexOf(":"));
                                                if (other.equals(temp)) {
                                                    sameAsOld = true;
                                                    break;
                                                }
                                            } else if (tempO.equals(temp)) {
                                                sameAsOld = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (hasOther && sameAsOld) {
                                        temp = temp + ": " + StringUtil.scrub(rs.getString("rshealthother"));
                                    } else if (hasOther && !sameAsOld) {
                                        temp = "<font color=blue>" + temp + ": " + StringUtil.scrub(rs.getString("rshealthother")) + "</font>";
                                    } else if (!sameAsOld) {
                                        temp = "<font color=blue>" + temp + "</font>";
                                    }
                                }
                                healthRow.add(temp);
                                healthData.addRow(healthRow);
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting health data: ", err.getStackTrace());
                    }
                }

                try {
                    String tempstu = StringUtil.scrub(rs.getString("rsstudentuuid"));
                    // Permissions are keyed by the UUID on the row, which in the STU branch comes
                    // from the joined registration.
                    permData = getStuPermissions(dlink, tempstu, sa);
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting permissions data: ", err.getStackTrace());
                }
                // Out-of-zone history needs a student ID and is skipped without one.
                if (!sidno.equals("")) {
                    oozPData = getOOZHistory(dlink, sidno, district);
                }
                try {
                    documentsPD = getDocumentProof(dlink, stuUUID, year, docactive);
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting document data: ", err.getStackTrace());
                }

                Vector clubHeaders = new Vector();
                clubHeaders.addElement("rsclubs");

                String rsclubs = StringUtil.scrub(rs.getString("rsclubs"));
                isInCodeStore inClubs = null;
                String clubValues = "";
                String oldClubsData = "";
                String oldClubsDesc = "";
                String reqSchS = "";
                String approvedSch = "";
                // Clubs and sports are listed for the zone-approved school when a zone approval
                // joined. Otherwise the requested school is used. The STU query selects
                // rzapprovedsch as null, so it always falls back.
                boolean hasZoneApproval = false;
                try {
                    approvedSch = StringUtil.scrub(rs.getString("rzapprovedsch"));
                    if (!approvedSch.equals("")) {
                        reqSchS = approvedSch;
                        hasZoneApproval = true;
                    }
                } catch (Exception err) {
                }
                if (!hasZoneApproval) {
                    reqSchS = getRequestSchool(dlink, rs, year, district);
                }
                String gradeS = StringUtil.scrub(rs.getString("rsgrade"));
                Vector clubsV = stORSPrintStuApp.getClubs(dlink, year, district, reqSchS, gradeS, sa);  // GET CLUBS
                if (isSPC) {
                    try {
                        // SPC loads the master club codes and maps each to the first club entry
                        // starting with that code. The description is the text after the first
                        // space, so an entry "A1 Band" gives code "A1" and description "Band".
                        inClubs = new isInCodeStore(new Date(), dlink.getConnection(), district, "CLUBS", "", sidno);  // GET STUMSTER DATA
                        clubValues = inClubs.getCodes(sidno);
                        if (!clubValues.equals("")) {
                            PCLPamsTokenizer ptc = new PCLPamsTokenizer(clubValues, ",");
                            while (ptc.hasMoreTokens()) {
                                String temp = ptc.nextToken();
                                for (int i = 0; i < clubsV.size(); i++) {
                                    String tempE = clubsV.elementAt(i).toString();
                                    if (tempE.startsWith(temp)) {
                                        tempE = tempE.substring(tempE.indexOf(" ") + 1).trim();
                                        oldClubsData = oldClubsData + temp + ",";
                                        oldClubsDesc = oldClubsDesc + tempE + ",";
                                        break;
                                    }
                                }
                            }
                            // Removes the trailing comma from both lists. They stay the same
                            // length because they are appended together.
                            if (!oldClubsData.equals("")) {
                                oldClubsData = oldClubsData.substring(0, oldClubsData.length() - 1);
                                oldClubsDesc = oldClubsDesc.substring(0, oldClubsDesc.length() - 1);
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting clubs codestore data: ", err.getStackTrace());
                    }
                }

                // Each registration club code gives one row with its description. A code with no
                // matching entry gives no row. In SPC, a code not among the master codes is
                // wrapped in blue font.
                if (!rsclubs.equals("")) {
                    try {
                        boolean sameAsOld = false;
                        clubsPD.set_HEADER(clubHeaders);
                        PCLPamsTokenizer ptc = new PCLPamsTokenizer(rsclubs, ",");
                        while (ptc.hasMoreTokens()) {
                            String temp = ptc.nextToken();
                            for (int i = 0; i < clubsV.size(); i++) {
                                Vector row = new Vector(1, 1);
                                String tempE = clubsV.elementAt(i).toString().trim();
                                if (tempE.startsWith(temp)) {
                                    tempE = tempE.substring(tempE.indexOf(" ") + 1);
                                    if (isSPC) {
                                        if (!oldClubsData.equals("")) {
                                            PCLPamsTokenizer pto = new PCLPamsTokenizer(oldClubsData, ",");
                                            while (pto.hasMoreTokens()) {
                                                sameAsOld = false;
                                                String tempO = pto.nextToken();
                                                if (tempO.equals(temp)) {
                                                    sameAsOld = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (sameAsOld) {
                                            row.add(tempE.trim());
                                        } else {
                                            row.add("<font color=blue>" + tempE + "</font>");
                                        }
                                    } else {
                                        row.add(tempE.trim());
                                    }
                                    clubsPD.addRow(row);
                                    break;
                                }
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting clubs data: ", err.getStackTrace());
                    }
                }

                Vector sportHeaders = new Vector();
                sportHeaders.addElement("rssports");

                String rssports = StringUtil.scrub(rs.getString("rssports"));
                isInCodeStore inSports = null;
                String sportsValues = "";
                String oldSportsData = "";
                String oldSportsDesc = "";

                Vector sportsV = stORSPrintStuApp.getSports(dlink, year, district, reqSchS, gradeS, sa);  // GET SPORTS
                if (isSPC) {
                    try {
                        // Same mapping as clubs, using the master sports codes.
                        inSports = new isInCodeStore(new java.util.Date(), dlink.getConnection(), district, "SPORTS", "", sidno);  // GET STUMSTER DATA
                        sportsValues = inSports.getCodes(sidno);
                        if (!sportsValues.equals("")) {
                            PCLPamsTokenizer ptc = new PCLPamsTokenizer(sportsValues, ",");
                            while (ptc.hasMoreTokens()) {
                                String temp = ptc.nextToken();
                                for (int i = 0; i < sportsV.size(); i++) {
                                    String tempE = sportsV.elementAt(i).toString();
                                    if (tempE.startsWith(temp)) {
                                        tempE = tempE.substring(tempE.indexOf(" ") + 1).trim();
                                        oldSportsData = oldSportsData + temp + ",";
                                        oldSportsDesc = oldSportsDesc + tempE + ",";
                                        break;
                                    }
                                }
                            }
                            if (!oldSportsData.equals("")) {
                                oldSportsData = oldSportsData.substring(0, oldSportsData.length() - 1);
                                oldSportsDesc = oldSportsDesc.substring(0, oldSportsDesc.length() - 1);
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting sports codestore data: ", err.getStackTrace());
                    }
                }

                // Same rules as clubs: one row per matched code, and blue font in SPC when the
                // code is not among the master codes.
                if (!rssports.equals("")) {
                    try {
                        boolean sameAsOld = false;
                        sportsPD.set_HEADER(sportHeaders);
                        PCLPamsTokenizer ptc = new PCLPamsTokenizer(rssports, ",");
                        while (ptc.hasMoreTokens()) {
                            String temp = ptc.nextToken();
                            for (int i = 0; i < sportsV.size(); i++) {
                                Vector row = new Vector(1, 1);
                                String tempE = sportsV.elementAt(i).toString().trim();
                                if (tempE.startsWith(temp)) {
                                    tempE = tempE.substring(tempE.indexOf(" ") + 1);
                                    if (isSPC) {
                                        if (!oldSportsData.equals("")) {
                                            PCLPamsTokenizer pto = new PCLPamsTokenizer(oldSportsData, ",");
                                            while (pto.hasMoreTokens()) {
                                                sameAsOld = false;
                                                String tempO = pto.nextToken();
                                                if (tempO.equals(temp)) {
                                                    sameAsOld = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (sameAsOld) {
                                            row.add(tempE.trim());
                                        } else {
                                            row.add("<font color=blue>" + tempE + "</font>");
                                        }
                                    } else {
                                        row.add(tempE.trim());
                                    }
                                    sportsPD.addRow(row);
                                    break;
                                }
                            }
                        }
                    } catch (Exception err) {
                        miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting sports data: ", err.getStackTrace());
                    }
                }
                // The old club and sport descriptions are the last tooltip cells. The tooltip
                // table only ever gets this one row, and only in SPC.
                if (isSPC) {
                    toolHeaderV.addElement("oldclubdata");
                    toolRow.addElement(oldClubsDesc);
                    toolHeaderV.addElement("oldsportdata");
                    toolRow.addElement(oldSportsDesc);
                    toolData.addRow(toolRow);
                }
                try {
                    logPD = getActivityLogPD(dlink, stuUUID, year, district); // log table
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting log data: ", err.getStackTrace());
                }

                // The student row is added only after every cell, including addresses and
                // resides-with, has been appended.
                stuData.addRow(stuRow);
                try {
                    // Both nutrition tables are keyed by the registration user UUID. A failure in
                    // the first skips the second.
                    nutritionPD = getNutritionPD(dlink, userUUID);
                    getNutriChildPD = getNutriChildPD(dlink, userUUID);
                } catch (Exception err) {
                    miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting nutrition data: ", err.getStackTrace());
                }

                // Callers read these twelve tables by position: student, tooltips, relationships,
                // health, permissions, out-of-zone history, documents, clubs, sports, activity
                // log, nutrition and nutrition children. Adding or reordering one shifts every
                // later index.
                Vector rowV = new Vector(1, 1);
                // Add vectors
                rowV.add(stuData);
                rowV.add(toolData);
                rowV.add(relationData);
                rowV.add(healthData);
                rowV.add(permData);
                rowV.add(oozPData);
                rowV.add(documentsPD);
                rowV.add(clubsPD);
                rowV.add(sportsPD);
                rowV.add(logPD);
                rowV.add(nutritionPD);
                rowV.add(getNutriChildPD);
                tableData.addRow(rowV);
            }
        } catch (Exception err) {
            miscLogFile.logStackTrace("", getProgClass(), "Error in getStudentData() getting student information ", err.getStackTrace());
        }
        return tableData;
    }

    private static PamsData getRelationships(PCLDataLink dlink, 
                                             String userUUID, 
                                             String stuUUID, 
                                             secAdd sa)
    {
        PamsData relationPD = new PamsData();

        String sql = 
            "SELECT * FROM registrationguardians LEFT OUTER JOIN registrationrelationship ON " + 
            "(rlguardianuuid = rgguardianuuid AND rlstudentuuid = '" + stuUUID + "') " + 
            "WHERE rguseruuid = '" + userUUID + "' " + 
            "ORDER BY rlprimary DESC, rlresideswith DESC, rlemergency DESC, " + 
            "rglname, rgfname, rgmidname, rgsuffix";

        ResultSet rs = null;

        try
        {
            rs = dlink.executeQuery(sql);

            if (rs.last()) // at least one guardian row
            {
                Vector relHeaderV = new Vector(1, 1);

                for (int colNum = 1;colNum <= rs.getMetaData().getColumnCount();colNum
                     ++)
                {

                    String col = rs.getMetaData().getColumnName(colNum);
                    col = col == null ? "" : col.trim();
                    relHeaderV.addElement(col);
                }

                relHeaderV.add("relname"); //name field

                relHeaderV.add("physaddrecord"); //physical address record
                relHeaderV.add("relphyadd"); //physical address

                relHeaderV.add("mailaddrecord"); //mailing address record
                relHeaderV.add("relmailadd"); //mailing address

                relHeaderV.add("relation");

                relHeaderV.add("resideswith");

                relHeaderV.add("emergency");

                relationPD.set_HEADER(relHeaderV);

                rs.beforeFirst();

                while (rs.next())
                {
                    Vector rowV = new Vector(1, 1);

                    String relation = 
                        StringUtil.scrub(rs.getString("rlrelationship"));

                    if (!relation.equals("")) // only loop if a relation is indicated
                    {
                        String name = getRelationshipName(rs);

                        try
                        {
                            rowV = getRelationshipInfo(rs, sa);
                        } catch (Exception e)
                        {
                            miscLogFile.logStackTrace("", getProgClass(), 
                                                      "Error getting guardian information", 
                                                      e.getStackTrace());
                        }

                        rowV.add(name);

                        AddressRecord physAddRec = null;
                        String physicalAddS = "";

                        try
                        {
                            physAddRec = 
                                    getAddressData.getAddressRecord(dlink, 
                                                               rs.getString("rgaddress911uuid"));
                            physicalAddS = 
                                    getAddressData.getAddressFormat(sa, 
                                                               dlink, rs.getString("rgaddress911uuid"));
                        } catch (Exception e)
                        {
                            //Do nothing
                        }

                        rowV.add(physAddRec);
                        rowV.add(physicalAddS);

                        AddressRecord mailAddRec = null;
                        String mailingAddS = "";

                        try
                        {
                            mailAddRec = 
                                    getAddressData.getAddressRecord(dlink, 
                                                               rs.getString("rgaddressuuid"));
                            mailingAddS = 
                                    getAddressData.getAddressFormat(sa, dlink, 
                                                               rs.getString("rgaddressuuid"));
                        } catch (Exception e)
                        {
                            //Do nothing
                        }

                        rowV.add(mailAddRec);
                        rowV.add(mailingAddS);

                        String residesWith = 
                            StringUtil.scrub(rs.getString("rlresideswith"));
                        String emergency = 
                            StringUtil.scrub(rs.getString("rlemergency"));

                        rowV.add(relation);

                        if ((residesWith.equals("")) || 
                            (residesWith.startsWith("f")))
                            rowV.add("false");
                        else
                            rowV.add("true");

                        if ((emergency.equals("")) || 
                            (emergency.startsWith("f")))
                            rowV.add("false");
                        else
                            rowV.add("true");

                        relationPD.addRow(rowV);
                    }
                }
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getRelationships() resultset", 
                                      e.getStackTrace());
        }

        return relationPD;
    }

    private static Vector getStudentStatus(PCLDataLink dlink, String name, String sidno, Vector rowV,
                                           String stuuuid)
    {
        String error = "error.png";
        String correct = "correct.png";
        String nameStatus = error;
        String relationStatus = error;
        String physicalAddressStatus = error;
        String mailAddressStatus = error;
        String phoneStatus = error;
        String healthStatus = error;
        String needsStatus = error;
        String permissionsStatus = error;

        String sql = 
            "select * " + 
            "from registrationstatus " + 
            "where rtstudentuuid = '" + stuuuid + "'";

        ResultSet rs = null;
        try
        {
            rs = dlink.executeQuery(sql);
            while (rs.next())
            {
                String status = rs.getString("rtstatus");
                if (status.equals("saveName"))
                    nameStatus = correct;
                if (status.equals("saveRelationship"))
                    relationStatus = correct;
                if (status.equals("savePhysicalAddress"))
                    physicalAddressStatus = correct;
                if (status.equals("saveMailingAddress"))
                    mailAddressStatus = correct;
                if (status.equals("savePhone"))
                    phoneStatus = correct;
                if (status.equals("saveHealth"))
                    healthStatus = correct;
                if (status.equals("saveNeeds"))
                    needsStatus = correct;
                if (status.equals("savePermissions"))
                    permissionsStatus = correct;

            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getStudentStatus() ", 
                                      e.getStackTrace());
        }

        rowV.addElement(name);
        rowV.addElement(sidno);
        rowV.addElement(relationStatus);
        rowV.addElement(physicalAddressStatus);
        rowV.addElement(mailAddressStatus);
        rowV.addElement(phoneStatus);
        rowV.addElement(healthStatus);
        rowV.addElement(needsStatus);
        rowV.addElement(permissionsStatus);

        return rowV;
    }

    public static String getStuName(ResultSet rs)
    {
        String name = "";

        try
        {
            name = StringUtil.scrub(rs.getString("rslname")) + " " + 
                   StringUtil.scrub(rs.getString("rssuffix"));
            name = name.trim() + ", ";
            name = name.trim() + " " + StringUtil.scrub(rs.getString("rsfname"));
            name = name.trim() + " " + 
                   StringUtil.scrub(rs.getString("rsmidname"));
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getStuName() ", 
                                      e.getStackTrace());
        }
        return name.toUpperCase();
    }

    public static String getStuName(String firstname, String middlename, 
                                    String lastname, String suffix)
    {
        String name = "";

        try
        {
            name = lastname + " " + suffix;
            name = name.trim() + ", ";
            name = name.trim() + " " + firstname;
            name = name.trim() + " " + middlename;

        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getStuName() 2", 
                                      e.getStackTrace());
        }
        return name.toUpperCase();
    }

	// get first middle last name
	public static String getFMLName(String firstname,String middlename, String lastname)
	{
		String name="";
		try
		{
		name=firstname;
	    name=name.trim()+" "+middlename;
		name=name.trim()+" "+lastname;
		
		}catch(Exception e){miscLogFile.logStackTrace("",getProgClass(),"Error in getStuName() 2",e.getStackTrace());}
		return name.toUpperCase();
	}

//END getFMLName

    public static String getRelationshipName(ResultSet rs)
    {
        String name = "";

        try
        {
            name = StringUtil.scrub(rs.getString("rglname")) + " " + 
                   StringUtil.scrub(rs.getString("rgsuffix"));
            name = name.trim() + ", ";
            name = name.trim() + " " + StringUtil.scrub(rs.getString("rgfname"));
            name = name.trim() + " " + 
                   StringUtil.scrub(rs.getString("rgmidname"));
            name = name.toUpperCase();
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getRelationshipName() ", 
                                      e.getStackTrace());
        }

        return name;
    }

    //type "physical" reads the 911 address; any other type reads the mailing address
    private static String getStuMasterAddress(PCLDataLink dlink, String year, 
                                              String district, String sidno, 
                                              String recnum, secAdd sa, 
                                              String type)
    {
        String address = "";
        String sql = "";

        if (type.equals("physical"))
        {
            sql = 
                    "SELECT staddress1911, staddress2911, stcity911, ststate911, stzip911 " + 
                    "FROM stu0001 WHERE ";

            if (!recnum.equals(""))
            {
                sql += "recnum = '" + recnum + "'";
            } else
            {
                sql += "styear = '" + year + "' AND stsidno = '" + sidno + 
                       "' " + 
                       "AND stdistrict = '" + district + "' AND (stldate IS NULL)";
            }

            ResultSet rs = null;

            try
            {
                rs = dlink.executeQuery(sql);

                if (rs.first())
                {
                    address = 
                            StringUtil.scrub(rs.getString("staddress1911"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("staddress2911"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("stcity911")) + ", " + 
                               StringUtil.scrub(rs.getString("ststate911"));
                    address = address.trim();
                    address += " " + StringUtil.scrub(rs.getString("stzip911"));
                }
            } catch (Exception e)
            {
                miscLogFile.logStackTrace("", getProgClass(), 
                                          "Error in getStuMasterAddress() getting student physical address", 
                                          e.getStackTrace());
            }

        } else
        {
            sql = 
                    "SELECT staddress1, staddress2, stcity, ststate, stzip " + 
                    "FROM stu0001 WHERE ";

            if (!recnum.equals(""))
            {
                sql += "recnum = '" + recnum + "'";
            } else
            {
                sql += "styear = '" + year + "' AND stsidno = '" + sidno + 
                       "' " + 
                       "AND stdistrict = '" + district + "' AND (stldate IS NULL)";
            }

            ResultSet rs = null;

            try
            {
                rs = dlink.executeQuery(sql);

                if (rs.first())
                {
                    address = StringUtil.scrub(rs.getString("staddress1"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("staddress2"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("stcity")) + ", " + 
                               StringUtil.scrub(rs.getString("ststate"));
                    address = address.trim();
                    address += " " + StringUtil.scrub(rs.getString("stzip"));
                }
            } catch (Exception e)
            {
                miscLogFile.logStackTrace("", getProgClass(), 
                                          "Error in getStuMasterAddress() getting student physical address", 
                                          e.getStackTrace());
            }

        }

        return address;
    }

    private static Vector testReturn(String rstemp, String sttemp, 
                                     Vector stuRow)
    {

        if (rstemp.equals(sttemp))
        {

            stuRow.addElement(rstemp); // add registration data to compare row

        } else
        {
            stuRow.addElement("<font color=blue>" + rstemp + 
                              "</font>"); // add registration data to compare row with modified font
        }


        return stuRow;
    }

    private static Vector testReturn(String rstemp, String sttemp, 
                                     Vector stuRow, boolean replace)
    {
        String temp = rstemp.replaceAll(",", ""); //commas are ignored in the comparison

        if (temp.equals(sttemp))
        {

            stuRow.addElement(rstemp); // add registration data to compare row

        } else
        {
            stuRow.addElement("<font color=blue>" + rstemp + 
                              "</font>"); // add registration data to compare row with modified font
        }


        return stuRow;
    }

    private static Vector testToolReturn(boolean rstempB, String sttemp, 
                                         Vector toolRow)
    {
        if (rstempB)
        {
            if (sttemp.equals("N"))
                toolRow.addElement("true");
            else
                toolRow.addElement("");
        }

        if (!rstempB)
        {
            if (sttemp.equals("Y"))
                toolRow.addElement("true");
            else
                toolRow.addElement("");
        }

        return toolRow;
    }

    private static Vector testToolReturn(String rstemp, String sttemp, 
                                         Vector toolRow)
    {

        if (rstemp.equals(sttemp))
        {
            toolRow.addElement("");
        } else
        {
            if (sttemp.equals(""))
                toolRow.addElement("Original Data is blank");
            else
                toolRow.addElement(sttemp);
        }

        return toolRow;
    }

    private static Vector getStuInfo(PCLDataLink dlink, ResultSet rs, 
                                     String year, String district, secAdd sa)
    {
        dlink.getConnection();
        manReader mr = new manReader(dlink);

        Vector stuRow = new Vector(1, 1);

        try
        {
            HashMap schoolNames = getSchoolNames(dlink, year, district, sa);


            int numCol = rs.getMetaData().getColumnCount();
            for (int i = 0;i < numCol;i++)
            {
                String header = rs.getMetaData().getColumnName(i + 1);
                String st = rs.getString(i + 1);
                st = st == null ? "" : st.trim();

                if (header.equals("strecnum") || 
                    header.equals("stschool") || 
                    header.equals("rsclubs") || 
                    header.equals("rssports") || 
                    header.equals("rsprevschaddressuuid"))
                {
                    // these columns are not shown
                } else if (header.equals("rsgender"))
                {
                    String gender = "";
                    try
                    {
                        gender = 
                                StringUtil.scrub(rs.getString("rsgender").substring(0, 
                                                                               1));
                        stuRow.add(gender);
                    } catch (Exception e)
                    {
                        stuRow.add("");
                    }
                } else if (header.equals("rsrequestschool"))
                {
                    String school = getRequestSchool(dlink, rs, year, district);

                    if (!school.equals(""))
                    {
                        String schName = (String)schoolNames.get(school);

                        school += " " + schName;
                    }

                    stuRow.add(school);
                } else if (header.equals("rsrequestreason"))
                {
                    String reason = 
                        StringUtil.scrub(rs.getString("rsrequestreason"));

                    if (!reason.equals(""))
                    {

                        Vector requestV = 
                            mr.getVector("registration_ooz_reasons");
                        for (int j = 0;j < requestV.size();j++)
                        {
                            String token = requestV.get(j).toString();
                            if (token.startsWith(reason))
                            {
                                reason = token;
                                break;
                            }
                        }
                    }
                    stuRow.add(reason);
                } else if (header.equals("rsbusneedstext"))
                {
                    String busneeds = 
                        StringUtil.scrub(rs.getString("rsbusneeds"));
                    String busneedstext = "";

                    if (!busneeds.equals("") && !busneeds.equals("No"))
                    {
                        busneedstext = 
                                StringUtil.scrub(rs.getString("rsbusneedstext"));
                        Vector busneedsV = 
                            mr.getVector("specialtransportcodes");
                        for (int j = 0;j < busneedsV.size();j++)
                        {
                            String token = busneedsV.get(j).toString();
                            if (token.startsWith(busneedstext))
                            {
                                busneedstext = token;
                                break;
                            }
                        }
                    }
                    stuRow.add(busneedstext);
                } else if (header.equals("rsborninus"))
                {
                    String temp = StringUtil.scrub(rs.getString(header));

                    if ((temp.equals("US")) || (temp.startsWith("t")))
                        stuRow.add("t");
                    else
                        stuRow.add("f");
                } else if (header.equals("rnparticipate"))
                {
                    String part = StringUtil.scrub(rs.getString(header));

                    if (!part.equals(""))
                    {
                        boolean nutripart = 
                            Boolean.valueOf(rs.getBoolean(header));

                        if (nutripart)
                            stuRow.add("Yes");
                        else
                            stuRow.add("No");
                    } else
                        stuRow.add("");
                } else if (header.equals("rnnossn"))
                {
                    String tempNoSSN = StringUtil.scrub(rs.getString(header));

                    if (!tempNoSSN.equals(""))
                    {
                        boolean nossn = Boolean.valueOf(rs.getBoolean(header));

                        if (nossn)
                            stuRow.add("No");
                        else
                            stuRow.add("Yes");
                    } else
                        stuRow.add("");
                } else if (header.equals("rsprevschool"))
                {
                    String previousSchool = 
                        StringUtil.scrub(rs.getString("rsprevschool"));

                    if (!previousSchool.equals(""))
                    {
                        String previousAddUUID = 
                            StringUtil.scrub(rs.getString("rsprevschaddressuuid"));
                        String previousAddS = "";

                        try
                        {
                            previousAddS = 
                                    getAddressData.getAddressFormat(sa, 
                                                               dlink, 
                                                               rs.getString("rsprevschaddressuuid"));
                        } catch (Exception e)
                        {
                        }

                        if (previousAddS.equals(""))
                            stuRow.addElement(previousSchool);
                        else
                            stuRow.addElement(previousSchool + "\n" + 
                                              previousAddS);
                    } else
                        stuRow.addElement("");
                } else
                    stuRow.add(st);
            }

        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), "Error in getStuInfo()", 
                                      e.getStackTrace());
        }

        return stuRow;
    }

    private static String getRequestSchool(PCLDataLink dlink, ResultSet rs, 
                                           String year, String district)
    {
        String requestSch = "";
        String requestSch1 = "";
        String requestSch2 = "";
        String requestSch3 = "";
        String requestSch4 = "";
        String requestSch5 = "";
        String requestSchOverride = "";
        boolean rejted;
        String studentUUID = "";
        // get uuid from the result set
        try
        {
            studentUUID = StringUtil.scrub(rs.getString("rsstudentuuid"));
        } catch (Exception e)
        {

        }

        // determine if the administrative override data is available
        try
        {
            requestSchOverride = 
                    StringUtil.scrub(rs.getString("rsrequestschooloverride"));

            if (!requestSchOverride.equals(""))
                return requestSchOverride;

        } catch (Exception e)
        {

        }
        // otherwise the first requested school that is not rejected
        try
        {
            rejted = false;

            boolean cont = true;
            requestSch1 = StringUtil.scrub(rs.getString("rsrequestschool"));
            requestSch2 = StringUtil.scrub(rs.getString("rsrequestschool2"));
            requestSch3 = StringUtil.scrub(rs.getString("rsrequestschool3"));
            requestSch4 = StringUtil.scrub(rs.getString("rsrequestschool4"));
            requestSch5 = StringUtil.scrub(rs.getString("rsrequestschool5"));

            if (!requestSch1.equals(""))
            {
                rejted = isRejected(dlink, requestSch1, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch1;
            }

            if (!requestSch2.equals(""))
            {
                rejted = isRejected(dlink, requestSch2, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch2;
            }

            if (!requestSch3.equals(""))
            {
                rejted = isRejected(dlink, requestSch3, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch3;
            }

            if (!requestSch4.equals(""))
            {
                rejted = isRejected(dlink, requestSch4, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch4;
            }

            if (!requestSch5.equals(""))
            {
                rejted = isRejected(dlink, requestSch5, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch5;
            }

        } catch (Exception e)
        {

        }

        return requestSch;
    }

    private static Vector getRelationshipInfo(ResultSet rs, secAdd sa)
    {
        Vector relRow = new Vector(1, 1);

        try
        {
            int numCol = rs.getMetaData().getColumnCount();
            for (int i = 0;i < numCol;i++)
            {
                String header = rs.getMetaData().getColumnName(i + 1);
                String st = rs.getString(i + 1);
                st = st == null ? "" : st.trim();

                if (header.equals("rgmilitaryliveonfedprop"))
                {
                    String temp = StringUtil.scrub(rs.getString("rgmilitaryliveonfedprop"));

                    if ((temp.equals("")) || (temp.startsWith("f")))
                        relRow.add("false");
                    else
                        relRow.add("true");
                } else if (header.equals("rgmilitaryworkonfedprop"))
                {
                    String temp = 
                        StringUtil.scrub(rs.getString("rgmilitaryworkonfedprop"));

                    if ((temp.equals("")) || (temp.startsWith("f")))
                        relRow.add("false");
                    else
                        relRow.add("true");
                } else if (header.equals("rgmilitary"))
                {
                    String temp = StringUtil.scrub(rs.getString("rgmilitary"));

                    if (temp.startsWith("t"))
                    {
                        relRow.add("True");
                    } else
                        relRow.add("");
                } else
                    relRow.add(st);
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getRelationshipInfo()", 
                                      e.getStackTrace());
        }

        return relRow;
    }

    private static PamsData getStuPermissions(PCLDataLink dlink, 
                                              String stuuuid, secAdd sa)
    {
        PamsData pd = new PamsData();

        String district = "";

        String error = "error.png";
        String correct = "correct.png";

        Vector headers = new Vector(1, 1);

        headers.add("agree");
        headers.add("disagree");
        headers.add("pmname");

        pd.set_HEADER(headers);

        String sql = 
            "SELECT rgvalue, pmname FROM registrationpermissions, permission_control WHERE " + 
            "rgstudentuuid = '" + stuuuid + "' AND rgpermuuid = permuuid ";

        if (!district.equals(""))
            sql += "AND rgdistrict = '" + district + "' ";

        sql += "ORDER BY pmname";

        ResultSet rs = null;

        try
        {
            rs = dlink.executeQuery(sql);

            try
            {
                if (rs.first())
                {
                    rs.beforeFirst();

                    while (rs.next())
                    {
                        Vector row = new Vector(1, 1);

                        String value = StringUtil.scrub(rs.getString("rgvalue"));

                        if (value.startsWith("t"))
                        {
                            row.add(correct);
                            row.add("");
                        } else
                        {
                            row.add("");
                            row.add(error);
                        }

                        String pmName = StringUtil.scrub(rs.getString("pmname"));

                        // strip HTML tags and non-breaking spaces from the permission name
                        String stripped = pmName.replaceAll("\\<.*?\\>", "");

                        if (stripped.contains("&nbsp;"))
                            stripped = stripped.replaceAll("&nbsp;", "");

                        row.add(stripped);

                        pd.addRow(row);
                    }
                }
            } catch (Exception e)
            {
                miscLogFile.logStackTrace("", getProgClass(), 
                                          "Error in getStuPermissions() processing resultSet ", 
                                          e.getStackTrace());
            }
        } catch (Exception e)
        {
            //Do nothing
        }

        return pd;
    }

    // adds the review table's column headers; "datitle" only when docactive is set
    private static void getTableHeaders(PamsData tableData, boolean docactive)
    {
        tableData.get_HEADER().addElement("name");
        tableData.get_HEADER().addElement("rssidno");
        tableData.get_HEADER().addElement("relationshipstatus");
        tableData.get_HEADER().addElement("paddressstatus");
        tableData.get_HEADER().addElement("maddressstatus");
        tableData.get_HEADER().addElement("phonestatus");
        tableData.get_HEADER().addElement("healthstatus");
        tableData.get_HEADER().addElement("needsstatus");
        tableData.get_HEADER().addElement("permissionsstatus");
        tableData.get_HEADER().addElement("submitted");
        tableData.get_HEADER().addElement("rssignaturedate");
        tableData.get_HEADER().addElement("currsch");
        tableData.get_HEADER().addElement("zonesch");
        tableData.get_HEADER().addElement("reqsch");
        tableData.get_HEADER().addElement("approve");
        tableData.get_HEADER().addElement("rssource");
        tableData.get_HEADER().addElement("changes");

        tableData.get_HEADER().addElement("rsstudentuuid");
        tableData.get_HEADER().addElement("rsmodifieduuid");
        tableData.get_HEADER().addElement("strecnum");
        tableData.get_HEADER().addElement("rsrecnum");
        tableData.get_HEADER().addElement("artool");
        if (docactive)
            tableData.get_HEADER().addElement("datitle");
    }

	/**
	 * Adds the twelve student column names in a fixed order. Each name's position sets its column
	 * index in the table.
	 */
	private static void getStudentHeaders(PamsData tableData)
	{
		//create the column headers for the student headers
		tableData.get_HEADER().addElement("stuinfo");
		tableData.get_HEADER().addElement("tooltips");
		tableData.get_HEADER().addElement("sturelationship");
		tableData.get_HEADER().addElement("stuhealth");
		tableData.get_HEADER().addElement("stupermission");
		tableData.get_HEADER().addElement("stuoozhistory");
		tableData.get_HEADER().addElement("studocumentproof");
		tableData.get_HEADER().addElement("stuclubs");
		tableData.get_HEADER().addElement("stusports");
		tableData.get_HEADER().addElement("stulog");
		tableData.get_HEADER().addElement("stunutrition");
		tableData.get_HEADER().addElement("stunutrichild");
	}

	/**
	 * Approves one registration row. The row's rssource decides the path: SPC updates an existing
	 * master record, ORS or empty creates a new one, and STU only flags the row as approved. The
	 * returned table always ends with a row of status, message, refreshed student data, rssidno
	 * and entry school. An empty status means success.
	 */
	private static PamsData saveApproval(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String version = StringUtil.scrub((String)param.get("version"));
		String entrySch = StringUtil.scrub((String)param.get("entryschool"));
		String oozSch = StringUtil.scrub((String)param.get("oozsch"));
		String oozCode = StringUtil.scrub((String)param.get("oozcode"));
		String approvalCode = StringUtil.scrub((String)param.get("oozappcode"));
		String zoneSch = StringUtil.scrub((String)param.get("zonesch"));
		boolean hasOZZAppCode = false;
		// These two keys must hold Booleans. A missing key unboxes null and throws before any try
		// block.
		boolean pendHomeV = Boolean.valueOf((Boolean)param.get("pendHomeV"));
		boolean pendGradeV = Boolean.valueOf((Boolean)param.get("pendGradeV"));
		String transFromSch = StringUtil.scrub((String)param.get("transfrom"));
		// Only a non-blank out-of-zone approval code leads to saving OOZ data and calling
		// updateZap.
		if(!approvalCode.equals(""))
		{
			hasOZZAppCode = true;
		}
		PamsData returnData = new PamsData();
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("stuPD");
		returnData.get_HEADER().addElement("rssidno");
		returnData.get_HEADER().addElement("currsch");
		String status = "";
		String message = "";
		PamsData stuPD = new PamsData();
		String rssidno = "";
		PamsData stuinfo = new PamsData();
		String name = "";
		String rssource = "";
		String country = sa.getCountry();
		String state = sa.getState();
		Connection con = dlink.getConnection();
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();		
		boolean docactive = false;
		try
		{
			docactive = Boolean.valueOf((Boolean)param.get("docactive"));
		}
		catch(Exception e)
		{
			docactive = false;
		}
		PamsData proofPD = new PamsData();
		try
		{
			proofPD = (PamsData)param.get("proofPD");
		}
		catch(Exception e)
		{}
		try
		{
			stuPD = (PamsData)param.get("stuinfo");
		}
		catch(Exception e)
		{}
		try
		{
			// The "stuinfo" value can be a wrapper with its own stuinfo column or the student row
			// itself. The catch falls back to the second form.
			stuPD.first();
			stuinfo = (PamsData)stuPD.getObject("stuinfo");
		}
		catch(Exception e)
		{
			try
			{
				stuinfo = stuPD;
			}
			catch(Exception ee)
			{
				status = "failed";
				message = "Error in saveApproval() retrieving student data: " + e.getMessage();
				returnV.addElement(status);
				returnV.addElement(message);
				try
				{
					returnData.addRow(returnV);
				}
				catch(Exception ex)
				{
					e.printStackTrace();
				}
			}
		}
		// Health saves stay off unless the district's config row turns them on. A failed query or
		// a missing row keeps them off.
		boolean disableHealthSPC = true;
		boolean disableHealthORS = true;
		// Only the screen-level Health row counts, meaning one with no label name.
		String spcSql = "SELECT rcdisablespc, rcdisable FROM registrationconfig WHERE rcarea = 'Student' AND rcscreenname = 'Health' AND (rclabelname IS NULL OR rclabelname = '') AND rcdistrict = " + StringUtil.prepSql(district);
		try
		{
			ResultSet spcTest = dlink.executeQuery(spcSql);
			if(spcTest.first())
			{
				disableHealthSPC = Boolean.valueOf(spcTest.getBoolean("rcdisablespc"));
				disableHealthORS = Boolean.valueOf(spcTest.getBoolean("rcdisable"));
			}
		}
		catch(Exception e)
		{}

		try
		{
			//school data
			HashMap schoolNames = getSchoolNames(dlink, year, district, sa);
			//get the student data
			stuinfo.first();
			// Each field is read on its own, so a missing column leaves just that value empty.
			// Helpers called later receive param and read these copied values.
			String stuUUID = "";
			String rsmodifieduuid = "";
			try
			{
				stuUUID = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));
				param.put("rsstudentuuid", stuUUID);
			}
			catch(Exception e)
			{
			}
			try
			{
				rsmodifieduuid = StringUtil.scrub(stuinfo.getString("rsmodifieduuid"));
				param.put("rsmodifieduuid", rsmodifieduuid);
			}
			catch(Exception e)
			{
			}
			try
			{
				name = getStuName(StringUtil.scrub(stuinfo.getString("rsfname")).toUpperCase(), StringUtil.scrub(stuinfo.getString("rsmidname")).toUpperCase(), StringUtil.scrub(stuinfo.getString("rslname")).toUpperCase(), StringUtil.scrub(stuinfo.getString("rssuffix")).toUpperCase());
				param.put("name", name);
			}
			catch(Exception e)
			{
			}	
			try
			{
				rssource = StringUtil.scrub(stuinfo.getString("rssource"));
				param.put("rssource", rssource);
			}
			catch(Exception e)
			{
			}
			if(stuUUID.equals(""))
			{
				status = "failed";
				message = "This student does not yet have a registration record to update.";
				returnV.addElement(status);
				returnV.addElement(message);
				try
				{
					returnData.addRow(returnV);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			String user = sa.getUserName();
			String recSql = "SELECT recnum FROM registrationstudents WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " " + "AND rsyear = " + StringUtil.prepSql(year) + " ";
			// An empty modified UUID stands for the unmodified registration. That row is matched
			// with IS NULL, because an equality test never matches NULL.
			if(!rsmodifieduuid.equals(""))
			{
				recSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
			}
			else
			{
				recSql += "AND rsmodifieduuid IS NULL";
			}
			ResultSet recRS = dlink.executeQuery(recSql);
			if(recRS.first())
			{
				String regStuRecnum = StringUtil.scrub(recRS.getString("recnum"));
				try
				{
					ResultSet rs = getRegStuRS(dlink, "recnum", regStuRecnum);
					param.put("rsrecnum", regStuRecnum);
					if(rs.first())
					{
						rssidno = StringUtil.scrub(rs.getString("rssidno"));
					}
					boolean goodSave = false;
					if(rssource.equals("SPC"))
					{
						boolean spcInsert = (Boolean)param.get("spcInsert");
						boolean origSPC = (Boolean)param.get("origSPC");		
						// On failure the result starts with "failed" and the error text follows
						// "^". On success it is "success", optionally followed by "^"-separated
						// changes, a "#...?" note for unchanged items and a "$" out-of-zone note.
						String msg = updateSPCMasterRecord(dlink, rs, year, district, zoneSch, spcInsert, version, sa, param, transFromSch, origSPC);
						if(msg.startsWith("failed"))
						{
							goodSave = false;
							status = "failed";
							message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							getLogQuery(dlink, district, stuUUID, user, message, year);
							stuPD = getStudentData(dlink, param, sa);						
							returnV.addElement(status);
							returnV.addElement(message);
							returnV.addElement(stuPD);
							try
							{
								returnData.addRow(returnV);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							goodSave = true;
							String noChangeMsg = "";
							// Example: "success^Address^Phone#Grade unchanged?$OOZ saved" gives
							// the note "<br>Grade unchanged<br>" and leaves
							// "success^Address^Phone$OOZ saved". A "#" with no "?" after it makes
							// substring throw.
							if(msg.contains("#"))
							{
								noChangeMsg = msg.substring(msg.indexOf("#"), msg.indexOf("?") + 1);
								msg = msg.replace(noChangeMsg, "");
								noChangeMsg = "<br>" + noChangeMsg.substring(1, noChangeMsg.indexOf("?")) + "<br>";
							}
							// "success^Address^Phone$OOZ saved" becomes "Address, Phone$OOZ
							// saved". A bare "success" stays as it is and adds no change list.
							if(msg.contains("^"))
							{
								msg = msg.replace("success^", "");
								msg = msg.replace("^", ", ");
							}
							// The pending flags are written as the literals true or false.
							String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = " + StringUtil.prepSql(user) + ", rsapproveddate = current_timestamp, " + "rspendinghomeverify = " + pendHomeV + ", rspendinggradeverify = " + pendGradeV;
							if(!transFromSch.equals(""))
							{
								updateRSSql += ", rstransferfrom = " + StringUtil.prepSql(transFromSch);
							}
							if(!oozSch.equals(""))
							{
								updateRSSql += ", rsoutofzonesch = " + StringUtil.prepSql(oozSch) + ", rsoutofzonecode = " + StringUtil.prepSql(oozCode);
							}
							updateRSSql += " WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
							if(!rsmodifieduuid.equals(""))
							{
								updateRSSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
							}
							else
							{
								updateRSSql += "AND rsmodifieduuid IS NULL";
							}
							dlink.executeUpdate(updateRSSql);
							// This resets the message, so any text gathered before a successful
							// save is dropped.
							message = "Registration Approved";
							message = message + "<br>Student Master Record Updated";
							String oozMsg = "";
							message = message + noChangeMsg;
							if(!msg.equals("success"))
							{
								// The text after "$" becomes its own line. "Address, Phone$OOZ
								// saved" splits into "Address, Phone" and "<br>OOZ saved".
								if(msg.contains("$"))
								{
									oozMsg = "<br>" + msg.substring(msg.indexOf("$") + 1);
									msg = msg.substring(0, msg.indexOf("$"));
								}
								if(!msg.equals("success"))
								{
									message = message + " Changes include <br> " + msg + "<br>";
								}
							}
							if(!oozMsg.equals(""))
							{
								message = message + oozMsg;
							}
							
							// Health and permission records for an SPC student use the current
							// school looked up by rssidno.
							String curSch = getCurrSchool(dlink, year, district, rssidno);
							
							if(!disableHealthSPC)
							{
								HashMap stuHM = new HashMap();
								stuHM.put("year", year);
								stuHM.put("district", district);
								stuHM.put("entryschool", curSch);
								stuHM.put("rssidno", rssidno);
								msg = saveORSHealthData(dlink, rs, stuHM, sa);
								if(msg.startsWith("failed"))
								{
									message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
									getLogQuery(dlink, district, stuUUID, user, message, year);
									stuPD = getStudentData(dlink, param, sa);								
									returnV.addElement(status);
									returnV.addElement(message);
									returnV.addElement(stuPD);
									try
									{
										returnData.addRow(returnV);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									message = message + "<br>Student Health Record Updated";
								}
							}
							else
							{
								message = message + "<br>Student Health Record Not Changed";
							}
							
							msg = savePermissionData(dlink, year, district, curSch, rssidno, stuUUID, true, sa);
							if(msg.startsWith("failed"))
							{
								message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							}
							else
							{
								message = message + "<br>Permissions Record Updated";
							}
						}
					}
					// An empty source is handled the same way as ORS.
					if(rssource.equals("ORS") || rssource.equals(""))
					{
						HashMap stuHM = new HashMap();
						// stuHM is the same map as param. Values put into stuHM below also reach
						// getStudentData through param.
						stuHM = param;
						String tempEntrySch = "";
						String msg = insertORSMasterRecord(dlink, rs, param, sa, transFromSch);
						if(msg.startsWith("failed"))
						{
							goodSave = false;
							status = "failed";
							message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							getLogQuery(dlink, district, stuUUID, user, message, year);
							stuPD = getStudentData(dlink, param, sa);						
							returnV.addElement(status);
							returnV.addElement(message);
							returnV.addElement(stuPD);
							try
							{
								returnData.addRow(returnV);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							goodSave = true;
							String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = " + StringUtil.prepSql(user) + ", rsapproveddate = current_timestamp, " + "rspendinghomeverify = " + pendHomeV + ", rspendinggradeverify = " + pendGradeV;
							if(!oozSch.equals(""))
							{
								updateRSSql += ", rsoutofzonesch = " + StringUtil.prepSql(oozSch) + ", rsoutofzonecode = " + StringUtil.prepSql(oozCode);
							}
							updateRSSql += " WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
							if(!rsmodifieduuid.equals(""))
							{
								updateRSSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
							}
							else
							{
								updateRSSql += "AND rsmodifieduuid IS NULL";
							}
							dlink.executeUpdate(updateRSSql);
							message = "Registration Approved";
							message = message + "<br>New Student Master Record Created";
							// Re-read so that rssidno and rssource reflect the row after the
							// master insert and the approval update.
							rs = getRegStuRS(dlink, "recnum", regStuRecnum);
							
							// The insert result reads "strecnum^entrySchool$extra text". For
							// example, "1234^105$<br>note" gives record 1234 and school 105. If
							// "^" or "$" is missing, substring throws and the outer catch marks
							// the save as failed.
							String strecnum = msg.substring(0, msg.indexOf("^"));
							param.put("rsstudentuuid", stuUUID);
							tempEntrySch = msg.substring(msg.indexOf("^") + 1, msg.indexOf("$"));
							String SPCmsg = msg.substring(msg.indexOf("$") + 1);
							message = message + SPCmsg;
							if(!tempEntrySch.equals(""))
							{
								String schName = (String)schoolNames.get(tempEntrySch);
								// The entry school becomes code plus name, for example "105
								// Central". The trim removes the trailing space when the name is
								// empty.
								entrySch = tempEntrySch + " " + schName;
							}
							entrySch = entrySch.trim();
							
							if(rs.first())
							{
								stuHM.put("recnum", regStuRecnum);
								rssidno = StringUtil.scrub(rs.getString("rssidno"));
								stuHM.put("rssidno", rssidno);
								String tempSource = StringUtil.scrub(rs.getString("rssource"));
								stuHM.put("rssource", tempSource);
								stuHM.put("strecnum", strecnum);
							}
							
							runHomeLangANS(sa, dlink, rs, district, entrySch, year);
						}
						// Health, permission and OOZ records all need rssidno. Without it each one
						// is reported as not created.
						if(rssidno.equals(""))
						{
							message = message + "<br>Health Record Not Created";
						}
						else if(!disableHealthORS)
						{
							msg = saveORSHealthData(dlink, rs, stuHM, sa);
							if(msg.startsWith("failed"))
							{
								message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
								getLogQuery(dlink, district, stuUUID, user, message, year);
								stuPD = getStudentData(dlink, param, sa);								
								returnV.addElement(status);
								returnV.addElement(message);
								returnV.addElement(stuPD);
								try
								{
									returnData.addRow(returnV);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								message = message  + "<br>New Student Health Record Created";
							}
						}
						if(rssidno.equals(""))
						{
							message = message + "<br>Permissions Record Not Created";
							message = message + "<br>OOZ Record Not Created";
						}
						else
						{
							msg = savePermissionData(dlink, year, district, tempEntrySch, rssidno, stuUUID, true, sa);
							if(msg.startsWith("failed"))
							{
								message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							}
							else
							{
								message = message + "<br>New Permissions Record Created";
							}
							
							if(hasOZZAppCode)
							{
								msg = saveOOZData(dlink, param, rssidno, stuUUID, sa);
								if(msg.startsWith("failed"))
								{
									message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
								}
								else
								{
									message = message + "<br>New OOZ Record Created";
								}
								//ZAP code
								updateZap(dlink, stuUUID, approvalCode);
							}
						}
					}
					if(goodSave)
					{
						String speccode = "";
						try
						{
							speccode = StringUtil.scrub((String)param.get("speccode"));
						}
						catch(Exception e)
						{
							speccode = "";
						}
						if(!speccode.equals(""))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String specdateS = "";
							// Each comma-separated special code gets its own SPEC row in
							// codestore, and all of them share one begin date. A failed insert is
							// logged and the loop moves on.
							PCLPamsTokenizer pt = new PCLPamsTokenizer(speccode, ",");
							while(pt.hasMoreTokens())
							{
								String temp = pt.nextToken().trim();
								try
								{
									// If specdate is missing or is not a Date, specdateS keeps its
									// earlier value, which starts out empty.
									Date specdate = (Date)param.get("specdate");
									specdateS = sdf.format(specdate);
								}
								catch(Exception e)
								{}
								try
								{
									String tempS = entrySch;
									// codestore keeps only the first three characters of the
									// school, so "105 Central" is stored as "105".
									if(tempS.length() > 3)
									{
										tempS = tempS.substring(0, 3);
									}
									String newUUID = UUID.randomUUID().toString();
									String insertSql = "INSERT INTO codestore (cscountry, csstate, csdistrict, csschool, csyear, cssidno, cstype, cscode, csbegindate, cscreatewho, cscreatedate, cscreateip, csuuid) VALUES (" + StringUtil.prepSql(country) + ", " + StringUtil.prepSql(state) + ", " + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(tempS) + ", " + StringUtil.prepSql(year) + ", " + StringUtil.prepSql(rssidno) + ", " + StringUtil.prepSql("SPEC") + ", " + StringUtil.prepSql(temp) + ", "  + StringUtil.prepSql(specdateS) + ", " + StringUtil.prepSql(user) + ", " + "current_timestamp, " + StringUtil.prepSql(ip) + ", " + StringUtil.prepSql(newUUID) + ")";
									try
									{
										dlink.executeUpdate(insertSql);
									}
									catch(Exception e)
									{
										miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval saving codestore spec record ", e.getStackTrace());
									}
								}
								catch(Exception e)
								{
									miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval saving log entry() ", e.getStackTrace());
								}
							}						
						}
					}
					// A STU-source row only gets the approval flags. The status is cleared and the
					// message is replaced.
					if(rssource.equals("STU") && !stuUUID.equals(""))
					{
						String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = " + StringUtil.prepSql(user) + ", rsapproveddate = current_timestamp, " + "rspendinghomeverify = " + pendHomeV + ", rspendinggradeverify = " + pendGradeV;
						updateRSSql += " WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
						if(!rsmodifieduuid.equals(""))
						{
							updateRSSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
						}
						else
						{
							updateRSSql += "AND rsmodifieduuid IS NULL";
						}		
						dlink.executeUpdate(updateRSSql);
						goodSave = true;
						status = "";
						message = "Registration Approved";
					}
					// When a modified registration is approved, every other unapproved row for the
					// same student is soft-deleted. This runs after the approval update, so the
					// approved row already has rsapprove true and is left alone.
					if(!rsmodifieduuid.equals(""))
					{
						String modSql = "SELECT recnum FROM registrationstudents WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " " + "AND (rsapprove IS NULL OR rsapprove = false)";
						try
						{
							ResultSet modRS = dlink.executeQuery(modSql);
							if(modRS != null)
							{
								modRS.beforeFirst();
								while(modRS.next())
								{
									String recnum = StringUtil.scrub(modRS.getString("recnum"));
									String updateModSql = "UPDATE registrationstudents SET rsdelete = true, rsdeletewho = " + StringUtil.prepSql(user) + ", " + "rsdeleteip = " + StringUtil.prepSql(ip) + ", rsdeletedate = current_timestamp " + "WHERE recnum = " + recnum + "";
									dlink.executeUpdate(updateModSql);
								}
							}							
						}
						catch(Exception e)
						{
							miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval deleting any other records for this applicant ", e.getStackTrace());
						}						
					}
					// Rejection rows are removed only after a successful save.
					if(goodSave)
					{
						String rejSql = "DELETE FROM registrationrejection WHERE rrstudentuuid = " + StringUtil.prepSql(stuUUID);
						try
						{
							dlink.executeUpdate(rejSql);
						}
						catch(Exception e)
						{
							miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval deleting any other records for this applicant ", e.getStackTrace());
						}						
					}
					try
					{
						// Documents are archived only when archiving is active, the save succeeded
						// and an rssidno exists.
						if(docactive && goodSave && !rssidno.equals(""))
						{
							saveDocArchive(dlink, proofPD, stuUUID, district, rssidno, sa);
						}
					}
					catch(Exception e)
					{}
					try
					{
						getLogQuery(dlink, district, stuUUID, user, message, year);
					}
					catch(Exception e)
					{
						miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval saving log entry() ", e.getStackTrace());
					}
				}
				catch(Exception e)
				{
					status = "failed";
					message = "Error returning new verified data: " + e.getMessage();
				}
			}  // end of working from master/rs
		}
		catch(Exception e)
		{
			status = "failed";
			message = "Error in saveApproval() saving approval data: " + e.getMessage();
		}
		// This final row is always added. The student data is re-fetched from param, so it
		// reflects the IDs stored there during the save.
		returnV.addElement(status);
		returnV.addElement(message);
		stuPD = getStudentData(dlink, param, sa);								
		returnV.addElement(stuPD);
		returnV.addElement(rssidno);
		// The currsch column holds the entry school. It is changed only on the ORS path; otherwise
		// it is the scrubbed request value.
		returnV.addElement(entrySch);
		try
		{
			returnData.addRow(returnV);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnData;
	}

	/**
	 * Approves each tableData row that passes the selected rule checks. It updates the master,
	 * health, permission and archive data and returns one row of status, message and listPD.
	 * status stays "" unless a master update failed.
	 */
	private static PamsData saveMassApproval(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData returnData = new PamsData();
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("returnPD");
		String secSch = sa.getSchool();
		String status = "";
		String message = "";
		String year = "";
		String district = "";
		String version = "";
		String rules = "";
		boolean docactive = false;
		PamsData tableData = null;
		// A missing rules or tableData value returns only status and message.
		try{
			rules = StringUtil.scrub((String)param.get("rules"));
			tableData = (PamsData)param.get("tableData");
		}catch(Exception e){
			status = "failed";
			message = "Error getting table data: " + e.getMessage();
			returnV.addElement(status);
			returnV.addElement(message);
			try{returnData.addRow(returnV);
			}catch(Exception ex){ex.printStackTrace();}
			return returnData;
		}
		// Missing or non-Boolean docactive means false.
		try{docactive = (Boolean)param.get("docactive");
		}catch(Exception e){docactive = false;}
		year = StringUtil.scrub((String)param.get("year"));
		district = StringUtil.scrub((String)param.get("district"));
		version = StringUtil.scrub((String)param.get("version"));
		String user = sa.getUserName();
		//listPD are students who instantly have a spc created it does not mean that spc is in pending approval, but
		//	that sometime in the approval cycle there was one created
		PamsData listPD = new PamsData();
		Vector listHeads = new Vector(1,1);
		listHeads.addElement("stsidno");
		listHeads.addElement("name");
		listHeads.addElement("stschool");
		listHeads.addElement("stgrade");
		listPD.set_HEADER(listHeads);
		// Columns are added per rule code, so each later read of a rule's column must stay under
		// the same rules.contains check. Reading a column that was not selected throws.
		String sql = "SELECT styear, stdistrict, stsidno, stschool, rssignature, rsapprove ";
		if(rules.contains("01"))
			sql += ", staddressad911uuid, staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, rsaddress911uuid, rszoneapprovalcode";
		if(rules.contains("02"))
			sql += ", staddressaduuid, staddress1, staddress2, stcity, ststate, stzip, stzip4, rsaddressuuid";
		if(rules.contains("03"))
			sql += ", sthphone, sthphone1, rshomephone";
		if(rules.contains("04"))
			sql += ", ststucellph, ststucellph1, rscellphone";
		if(rules.contains("05"))
			sql += ", hephysician, hephysicianphone, hehospitalofchoice, heallergiesinsect, heallergiesfoods, heallergiesplants, heallergiesanimals, heallergiesotherdesc, hemedicationallergic, heallergiesdescription, headdadhd, heanemia, heasthma, heautism, hebonedisease, hebreathprob, hecancer, hecerebralpalsy, hechickenpox, heclumsiness, hecmv, hecochlear, hecolorblind, heconvulsions, hecysticfibrosis, hedentalprob, hedepression, hediabetes, hedigestivedisorder, heeczema, heemotionalpsychological, hefainting, hefeedingtube, hefreqcolds, hefreqear, hefreqhead, hefreqnose, hefreqthroat, hefrequrination, hehayfever, hehearingproblems, heheartdisease, hehemophilia, hemeningitis, hemouthbreather, heobesity, hepneumonia, hepoorappetite, hepregnant, heprostheticeye, herheumaticfever, heseizures, heshunt, hesicklecell, heskinproblems, hetireseasily, hetonsillitis, hetracheostomy, hetuberculosis, hetubesinears, heushers, hevisionproblems, heother, rshealthfields, rsallergyinsect, rsallergyfood, rsallergyplants, rsallergyanimals, rsallergyother, rsallergydetails, rsallergymedications, rsdoctorname, rsdoctorphone, rshospital";
		// Rule 06 needs no extra columns; it reads styear, which is always selected.
		if(rules.contains("06"))
		{
		}
		try{
		tableData.beforeFirst();
		while(tableData.next())
		{
			String zoneSch = StringUtil.scrub(tableData.getString("zonesch"));
			String rsstudentuuid = StringUtil.scrub(tableData.getString("rsstudentuuid"));
			String strecnum = StringUtil.scrub(tableData.getString("strecnum"));
			String finalSql = sql + " FROM registrationstudents AS rs " +
					"LEFT OUTER JOIN stu0001 ON (rssidno = stsidno AND stu0001.recnum = '"+sqlLiteral(strecnum)+"') ";
			if(rules.contains("05"))
				finalSql += "LEFT OUTER JOIN health AS he ON (rssidno = hesidno) ";
			// When several rows match, the one with the latest styear is used.
			finalSql += "WHERE rsstudentuuid = '"+sqlLiteral(rsstudentuuid)+"' ORDER BY styear DESC LIMIT 1";
			try{
				// When no registration row matches, allow stays true and sidno stays empty.
				boolean allow = true;
				ResultSet rs = dlink.executeQuery(finalSql);
				String sidno = "";
				if(rs.first())
				{
					String rssignature = StringUtil.scrub(rs.getString("rssignature"));
					boolean rsapprove = false;
					// getBoolean gives false for SQL NULL.
					try{rsapprove = Boolean.valueOf((Boolean)rs.getBoolean("rsapprove"));
					}catch(Exception e){rsapprove = false;}
					String styear = StringUtil.scrub(rs.getString("styear"));
					String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
					String stschool = StringUtil.scrub(rs.getString("stschool"));
					sidno = StringUtil.scrub(rs.getString("stsidno"));
					String rstemp = "";
					String sttemp = "";
					if(rules.contains("06"))
					{
						sttemp = StringUtil.scrub(rs.getString("styear"));
						if(sttemp.equals("1617"))
							allow = false;
					}
					// Each rule runs only while allow is still true, so the first mismatch skips
					// the later rules. For rule 01, a non-blank zone approval code overrides an
					// address mismatch.
					if(rules.contains("01") && allow)
					{
						String rsPhysAddS = "";
						// A failed lookup leaves "", which matches only an empty master address.
						try{rsPhysAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddress911uuid"));
						}catch(Exception e){}
						String stPhysAddS = getStuMasterAddress(dlink,styear,stdistrict,sidno,strecnum,sa,"physical");
						allow = testReturnB(rsPhysAddS,stPhysAddS);
						if(!allow)//might not be allow yet
						{
							String appCode = StringUtil.scrub(rs.getString("rszoneapprovalcode"));
							if(!appCode.equals(""))
								allow = true;
						}
					}
					if(rules.contains("02") && allow)
					{
						String rsMailAddS = "";
						try{rsMailAddS = getAddressData.getAddressFormat(sa, dlink, rs.getString("rsaddressuuid"));
						}catch(Exception e){}
						String stMailAddS = getStuMasterAddress(dlink,styear,stdistrict,sidno,strecnum,sa,"mailing");
						allow = testReturnB(rsMailAddS,stMailAddS);
					}
					if(rules.contains("03") && allow)
					{
						// The master keeps a phone in two columns, joined before formatting so
						// both sides compare in the same format.
						rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rshomephone"));
						sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("sthphone")) +
								StringUtil.scrub(rs.getString("sthphone1")));
						allow = testReturnB(rstemp,sttemp);
					}
					if(rules.contains("04") && allow)
					{
						rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rscellphone"));
						sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("ststucellph")) +
								StringUtil.scrub(rs.getString("ststucellph1")));
						allow = testReturnB(rstemp,sttemp);
					}
					if(rules.contains("05") && allow)
					{
						allow = testHealthFields(rs);
					}
					//always evaluate due to other checks
					if(!secSch.equals(stschool))
						allow = false;
					// Missing signature or prior approval blocks the record whatever the rule
					// checks returned, so no second spc is made.
					if(rssignature.equals(""))
						allow = false;
					if(rsapprove)
						allow = false;//do not create another spc for the same record
				}
				if(allow)
				{
					//allow counts as allowing this record to be approved, it does not mean there will be actual changes
					//so track where changes occur instead of putting all of them in if statements upstream
					ResultSet rs1 = getRegStuRS(dlink,"rsstudentuuid",rsstudentuuid);
					// The master update answers "failed^text" or "success" with changes as "^"
					// parts and an extra note after "$". For example "success^A^B$N" gives a
					// change list "A, B" and a note "N".
					String msg = updateSPCMasterRecord(dlink, rs1, year, district, zoneSch, false, version, sa, param, "",true);
					if(msg.startsWith("failed"))
					{
						status = "failed";
						message += "<br>"+msg.substring(msg.indexOf("^")+1);
						// A failed master update leaves the registration unapproved and keeps it
						// out of listPD. The loop moves on to the next row.
						continue;
					}
					//otherwise do all the other stuff and return the success message back to the user
					String oozMsg = "";
					if(msg.contains("$"))
					{
						oozMsg = msg.substring(msg.indexOf("$")+1);
						msg = msg.substring(0,msg.indexOf("$"));
					}
					if(msg.contains("^"))
					{
						msg = msg.replace("success^","");
						msg = msg.replace("^",", ");
					}
					//mark the registration record as approved
					String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = '" + sqlLiteral(user) + "', rsapproveddate = current_timestamp " +
							"WHERE rsstudentuuid = '"+sqlLiteral(rsstudentuuid)+"'";
					// The registration is marked approved before the health, permission and
					// archive steps run. A later failure in those steps does not undo this.
					dlink.executeUpdate(updateRSSql);
					message = "Registration Approved";
					message += "<br>Student Master Record Updated";
					if(!msg.equals("success"))
						message += " Changes include <br> " + msg + "<br>";
					message += oozMsg;
					String curSch = getCurrSchool(dlink,year,district,sidno);
			        // Health stays out of the spc when no config row exists or the query fails.
			        boolean disableHealthSPC = true;
			        String spcSql = "SELECT rcdisablespc FROM registrationconfig " +
			        		"WHERE rcarea = 'Student' AND rcscreenname = 'Health' AND (rclabelname IS NULL OR rclabelname = '') AND " +
			        		"rcdistrict = '" + sqlLiteral(district) + "'";
					try{
						ResultSet spcTest = dlink.executeQuery(spcSql);
						if(spcTest.first())
							disableHealthSPC = Boolean.valueOf((Boolean)spcTest.getBoolean("rcdisablespc"));
					}catch(Exception e){}
					if(!disableHealthSPC)//this is health when configured to be in spc
					{
						HashMap stuHM = new HashMap();
						stuHM.put("year", year);
						stuHM.put("district", district);
						stuHM.put("entryschool", curSch);
						stuHM.put("rssidno",sidno);
						msg = saveORSHealthData(dlink, rs1, stuHM, sa);
						if(msg.startsWith("failed"))
							message += "<br>"+msg.substring(msg.indexOf("^")+1);
						else
							message += "<br>Student Health Record Updated";
					}else{
						message += "<br>Student Health Record Not Changed";
					}
					msg = savePermissionData(dlink,year,district,curSch,sidno,rsstudentuuid,true,sa);
					if(msg.startsWith("failed")){
						message += "<br>"+msg.substring(msg.indexOf("^")+1);
					}else{
						message += "<br>Permissions Record Updated";
					}
					//archive the proof documents of the approved record
					try{
						// Archiving needs docactive and a known sidno.
						if(docactive && !sidno.equals(""))//do not create an archive folder of null
						{
							PamsData proofPD = getDocumentProof(dlink,rsstudentuuid,year,docactive);
							msg = saveDocArchive(dlink,proofPD,rsstudentuuid,district,sidno,sa);
							if(msg.startsWith("failed")){
								message += "<br>"+msg.substring(msg.indexOf("^")+1);
							}else{
								message += "<br>Documents Archived";
							}
						}
					}catch(Exception e){
						miscLogFile.logStackTrace(user,getProgClass(),"Error in saveMassApproval saving document archive ",e.getStackTrace());
						message += "<br>Documents NOT Archived";
					}
					// A logging failure is recorded but does not change the message or status.
					try{getLogQuery(dlink,district,rsstudentuuid,user,message,year);}catch(Exception e){miscLogFile.logStackTrace(user,getProgClass(),"Error in saveMassApproval saving log entry() ",e.getStackTrace());}
					String returnSql = "SELECT stschool, stgrade, stfname, stmidname, stlname, stsuffix " +
							"FROM stu0001 WHERE recnum = '"+sqlLiteral(strecnum)+"'";
					ResultSet returnRS = dlink.executeQuery(returnSql);
					// A row goes to listPD only when the stu0001 record exists. The name is
					// upper-cased.
					if(returnRS.first())
					{
						Vector row = new Vector();
						row.addElement(sidno);
						String stuname = getStuName(
								StringUtil.scrub(returnRS.getString("stfname")).toUpperCase(),
								StringUtil.scrub(returnRS.getString("stmidname")).toUpperCase(),
								StringUtil.scrub(returnRS.getString("stlname")).toUpperCase(),
								StringUtil.scrub(returnRS.getString("stsuffix")).toUpperCase());
						row.addElement(stuname);
						row.addElement(StringUtil.scrub(returnRS.getString("stschool")));
						row.addElement(StringUtil.scrub(returnRS.getString("stgrade")));
						listPD.addRow(row);
					}
				}
			}catch(Exception e){
				// Any error on one row is logged and the loop goes on; that row is left out of
				// listPD.
				miscLogFile.logStackTrace("",getProgClass(),"Error in saveMassApproval()",e.getStackTrace());
			}
		}
		}catch(Exception e){
			// A failure while moving through tableData stops the run. Records approved earlier
			// stay approved, and the row carries no listPD.
			status = "failed";
			message = "Error getting table data 2: " + e.getMessage();
			returnV.addElement(status);
			returnV.addElement(message);
			try{returnData.addRow(returnV);
			}catch(Exception ex){ex.printStackTrace();}
			return returnData;
		}
		returnV.addElement(status);
		returnV.addElement(message);
		returnV.addElement(listPD);
		try{returnData.addRow(returnV);
		}catch(Exception ex){ex.printStackTrace();}
		return returnData;
	}

	/**
	 * Returns true when the registration health answers match the master health record. Scalar
	 * fields are compared first, then the condition list. Each failed compare returns false at
	 * once, so an exception is logged and yields true.
	 */
	private static boolean testHealthFields(ResultSet rs)
	{
		//test each and every field in health for difference, pair with the concatenated health fields
		boolean returnB = true;
		String oldHealthData = "";
		try{
		String rstemp = StringUtil.scrub(rs.getString("rsdoctorname"));
		String sttemp = StringUtil.scrub(rs.getString("hephysician"));
		returnB = testReturnB(rstemp,sttemp);
		if(!returnB)return returnB;
		rstemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("rsdoctorphone"));
		sttemp = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(rs.getString("hephysicianphone"));
		returnB = testReturnB(rstemp,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rshospital"));
		sttemp = StringUtil.scrub(rs.getString("hehospitalofchoice"));
		returnB = testReturnB(rstemp,sttemp);
		if(!returnB)return returnB;
		boolean rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyinsect"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesinsect"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyfood"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesfoods"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyplants"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesplants"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstempB = Boolean.valueOf((Boolean)rs.getBoolean("rsallergyanimals"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesanimals"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rsallergyother"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesotherdesc"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rsallergydetails"));
		sttemp = StringUtil.scrub(rs.getString("heallergiesdescription"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		rstemp = StringUtil.scrub(rs.getString("rsallergymedications"));
		sttemp = StringUtil.scrub(rs.getString("hemedicationallergic"));
		returnB = testReturnB(rstempB,sttemp);
		if(!returnB)return returnB;
		//now build out the rest of the conditions
		int numCol = rs.getMetaData().getColumnCount();
		for(int i = 0; i < numCol; i++){
			String header = rs.getMetaData().getColumnName(i+1);
			if(header.startsWith("he"))
			{
				if(header.equals("heautism"))
				{
					boolean st = rs.getBoolean(i+1);
					if(st)
						oldHealthData += "Autism,";
					continue;
				}
				else if(header.equals("heobesity"))
				{
					boolean st = rs.getBoolean(i+1);
					if(st)
						oldHealthData += "Obesity,";
					continue;
				}
				else if(header.equals("heother"))
				{
					String st = rs.getString(i+1);
					st = st==null?"":st.trim();
					if(st.equals("Y"))
					{
						String conName = getConditionName(header);
						String conDesc = StringUtil.scrub(rs.getString("rshealthother"));
						oldHealthData += ""+conName+": "+conDesc+",";
						continue;
					}
				}
				else if(header.equals("heotherproblems"))
				{
					continue;
				}
				else{
					String st = rs.getString(i+1);
					st = st==null?"":st.trim();
					if(st.equals("Y")){
						String conName = getConditionName(header);
						oldHealthData += ""+conName+",";
					}
				}
			}
		}
		//at this point we may have values with an extra comma at the end
		if(!oldHealthData.equals(""))
			oldHealthData = oldHealthData.substring(0,oldHealthData.length()-1);
		//begin parsing the rshealthfields field for values then compare to the oldHealthData
		String health = "";
		boolean sameAsOld = false;
		boolean hasOther = false;
		health = StringUtil.scrub(rs.getString("rshealthfields"));
		// The check runs one way: every condition in rshealthfields must appear in the master
		// list, and extra master conditions do not fail it. With the master list "A,B", the entry
		// "A" passes but "A,C" fails. An empty rshealthfields skips this check.
		if(!health.equals(""))
		{
			PCLPamsTokenizer pt = new PCLPamsTokenizer(health,",");
			//now go through each token and test in the oldHealthData
			while(pt.hasMoreTokens())
			{
				String temp = pt.nextToken().trim();
				if(temp.equals("Other"))
				{
					hasOther = true;
				}
				// With an empty master list, sameAsOld stays false, so any listed condition fails
				// the check.
				if(!oldHealthData.equals(""))//if without value, then this will be a first time entry
				{
					PCLPamsTokenizer pto = new PCLPamsTokenizer(oldHealthData,",");
					while(pto.hasMoreTokens())
					{
						sameAsOld = false;//set to false at the beginning of the while loop, else true
						String tempO = pto.nextToken();
						if(tempO.startsWith("Other"))
						{
							String other = tempO.substring(0,tempO.indexOf(":"));
							if(other.equals(temp))
							{
								sameAsOld = true;
								break;
							}
						}else{
							if(tempO.equals(temp))
							{
								sameAsOld = true;
								break;
							}
						}
					}
				}
				if(hasOther && !sameAsOld)
					return false;
				//a condition not found in the old health data is a change
				if(!sameAsOld)
					return false;
			}
		}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in testHealthFields()",e.getStackTrace());
		}
		return returnB;
	}

	/**
	 * Exact comparison, so two empty strings count as a match.
	 */
	private static boolean testReturnB(String rstemp, String sttemp)
	{
        if(rstemp.equals(sttemp))
            return true;
        else
            return false;
	}

	/**
	 * A true flag matches only "Y". A false flag matches anything else, including "" and "N".
	 */
	private static boolean testReturnB(boolean rstempB, String sttemp)
	{
		boolean returnB = true;
		if(rstempB)
		{
        	if(sttemp.equals("Y"))
        		returnB = true;
        	else
        		returnB = false;
		}
		if(!rstempB)
		{
        	if(sttemp.equals("Y"))
        		returnB = false;
        	else
        		returnB = true;
		}
		return returnB;
	}

	/**
	 * Null becomes "". Backslashes and single quotes are doubled, so O'Neil becomes O''Neil.
	 */
	private static String sqlLiteral(String value)
	{
		if(value == null)
			return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Links the zone approval record to the student when its rzstudentuuid is blank. recnum goes
	 * in unquoted, and errors are ignored.
	 */
	private static void updateZap(PCLDataLink dlink, String stuUUID, String approvalCode)
	{
		String test = "SELECT rszoneapprovalcode, rzstudentapprovalcode, rzstudentuuid, rz.recnum " +
				"FROM registrationstudents AS rs " +
				"LEFT OUTER JOIN registrationzoneapp AS rz ON (rzstudentapprovalcode = '"+sqlLiteral(approvalCode)+"' AND rszoneapprovalcode = rzstudentapprovalcode) " +
				"WHERE rsstudentuuid = '"+sqlLiteral(stuUUID)+"'";
		try{
		ResultSet rs = dlink.executeQuery(test);
		if(rs.first())
		{
			String rzstuUUID = StringUtil.scrub(rs.getString("rzstudentuuid"));
			if(rzstuUUID.equals(""))
			{
				String recnum = StringUtil.scrub(rs.getString("recnum"));
				String update = "UPDATE registrationzoneapp set rzstudentuuid = '"+sqlLiteral(stuUUID)+"' WHERE recnum = "+recnum+"";
				dlink.executeUpdate(update);
			}
		}
		}catch(Exception e){}
	}

	/**
	 * getSchoolName - for given Year, District and School # get the school name.
	 *
	 * @param dlink    - PCLDataLink
	 * @param param    - key values
	 * <br><dt><b>year</b>
	 * <br><dd>Selected school year</dd>
	 * <br><dt><b>district</b>
	 * <br><dd>Selected school district</dd>
	 * <br><dt><b>school</b>
	 * <br><dd>Selected school for which you want the school name</dd>
	 * @param sa - logged in users contact info
	 */
	private static PamsData getSchoolName(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		Connection con = dlink.getConnection();

		/* variable declaration */
		String year="", district="", school="";

		/* test parameters */
		try
		{
			year = StringUtil.scrub((String)param.get("year"));
		}
		catch (Exception e) {}

		try
		{
			district = StringUtil.scrub((String)param.get("district"));
		}
		catch (Exception e) {}

		try
		{
			school = StringUtil.scrub((String)param.get("school"));
		}
		catch (Exception e) {}

		String schnameS = null;
		try
		{
			PCLGetSchoolName gsn = new PCLGetSchoolName(con);
			schnameS = gsn.GetSchoolName(year, school, district);
			gsn = null;
		}
		catch (Exception x) {}

		if (schnameS == null) schnameS = "";
		schnameS = schnameS.trim();

		/* return school name in pamsdata */
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("schname");
		dataV.addElement(schnameS);

		return new PamsData(headV, dataV);
	}

	/**
	 * getRegStuRS - get the registrationstudent resultset.
	 *
	 * @param dlink    - PCLDataLink
	 * @param whereBy - column to match
	 * @param value - value the column must have
	 */
	private static ResultSet getRegStuRS(PCLDataLink dlink, String whereBy, String value)
	{
		/* query ors record for the given column value */
		String sql1 = "SELECT * from registrationstudents WHERE " + whereBy + " = " + StringUtil.prepSql(value);

		ResultSet rs = null;
		try { rs = dlink.executeQuery(sql1); } catch(Exception x) { rs = null; };
		return rs;
	}

    /**
    * getCurrSchool - get the student's current school based on the latest enrollment date.
    *
    * @param dlink    - PCLDataLink
    * @param year - student school year
    * @param district - student district
    * @param sidno - student sidno
    */
    private static String getCurrSchool(PCLDataLink dlink, String year, String district, String sidno)
    {
       	/* query to find school based on latest enrollment date */
        String currSch = "";
        String sql = "SELECT stschool FROM stu0001 " +
                     "WHERE styear = " + StringUtil.prepSql(year) + " " +
                     "AND stsidno = " + StringUtil.prepSql(sidno) + " " +
                     "AND stdistrict = " + StringUtil.prepSql(district) + " " +
                     "ORDER BY stldate DESC LIMIT 1";

        ResultSet rs = null;
        try
        {
        	rs = dlink.executeQuery(sql);
	        if (rs.first()) currSch = StringUtil.scrub(rs.getString("stschool"));
        }
        catch (Exception e) 
        {
        	miscLogFile.logStackTrace("", getProgClass(), "No school exists for the given SIDNO ", e.getStackTrace());
        }

        return currSch;
    }

    /**
    * getOOZHistory - get the student's OOZ history from codestore
    *
    * @param dlink    - PCLDataLink
    * @param sidno - student sidno
    * @param district - student district
    */
    private static PamsData getOOZHistory(PCLDataLink dlink, String sidno, String district)
    {
    	PamsData oozHistoryPD = new PamsData();

    	/* query the OOZ codestore records for the student */
        String sql = "SELECT * FROM codestore " +
        		     "WHERE cssidno = " + StringUtil.prepSql(sidno) + " " +
        		     "AND csdistrict = " + StringUtil.prepSql(district) + " " +
        		     "AND cstype = 'OOZ'";

        ResultSet rs = null;
        try
        {
        	rs = dlink.executeQuery(sql);
        	if (rs.first())
        	{
        		Vector oozHeaderV = new Vector(1,1);
        		oozHeaderV.addElement("csdistrict");
        		oozHeaderV.addElement("sidno");
        		oozHeaderV.addElement("csschool");
        		oozHeaderV.addElement("csrefsite");
        		oozHeaderV.addElement("csbegintype");
        		oozHeaderV.addElement("csadd1");
        		oozHeaderV.addElement("cscode");
        		oozHeaderV.addElement("csbegindate");
        		oozHeaderV.addElement("csenddate");
        		oozHeaderV.addElement("csyear");
        		oozHeaderV.addElement("recnum");

        		oozHistoryPD.set_HEADER(oozHeaderV);

        		rs.beforeFirst();
        		while (rs.next())
        		{
        			Vector row = new Vector(1,1);

        			row.add(StringUtil.scrub(rs.getString("csdistrict")));
        			row.add(sidno);
        			row.add(StringUtil.scrub(rs.getString("csschool")));
        			row.add(StringUtil.scrub(rs.getString("csrefsite")));
        			row.add(StringUtil.scrub(rs.getString("csbegintype")));
        			row.add(StringUtil.scrub(rs.getString("csadd1")));
        			row.add(StringUtil.scrub(rs.getString("cscode")));
        			row.add(StringUtil.scrub(rs.getString("csbegindate")));
        			row.add(StringUtil.scrub(rs.getString("csenddate")));
        			row.add(StringUtil.scrub(rs.getString("csyear")));
        			row.add(StringUtil.scrub(rs.getString("recnum")));

        			oozHistoryPD.addRow(row);
        		}
        	}
        }
        catch (Exception e) 
        {
        	miscLogFile.logStackTrace("", getProgClass(), "No OOZ history exists for the given SIDNO ", e.getStackTrace());
        }

        return oozHistoryPD;
    }

	/**
	 * saveDocArchive - save the associated proof on the student record to the docarchivefs
	 *
	 * @param dlink    - PCLDataLink
	 * @param proofPD - proofPD data with the headers "rcdocumenttitle", "rcuuid" for the proof documents
	 * @param stuUUID - student uuid
	 * @param district - student district
	 * @param rssidno - student sidno
	 * @param sa - user's secadd
	 */
	private static String saveDocArchive(PCLDataLink dlink, PamsData proofPD, String stuUUID, String district, String rssidno, secAdd sa)
	{
		Connection con = dlink.getConnection();

		String country = sa.getCountry();
		String state = sa.getState();
		String user = sa.getUserName();

 		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();

		String msg = "success";

		try
		{
			proofPD.beforeFirst();
			while (proofPD.next())
			{
				/* select registrationarchive entries for this students existing proofs */
				String datitle = "", rcdocumenttitle = proofPD.getString("rcdocumenttitle");
				String rcuuid = proofPD.getString("rcuuid"), rafileuuid = "", dauuid = "";
				String raSql = "SELECT ra.ratitle, ra.rafileuuid, rcdocumentcatuuid " +
				               "FROM registrationarchive AS ra, registrationstudents, registrationconfig " +
				               "WHERE rsstudentuuid = raappuuid " +
				               "AND rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " " +
				               "AND raitemuuid = " + StringUtil.prepSql(rcuuid) + " " +
				               "AND rcdocumenttitle = " + StringUtil.prepSql(rcdocumenttitle) + " " +
				               "AND rcdistrict = " + StringUtil.prepSql(district);

				ResultSet raRS = null;
				try
				{
					raRS = dlink.executeQuery(raSql);
					if (raRS.first()) { rafileuuid = StringUtil.scrub(raRS.getString("rafileuuid")); datitle = StringUtil.scrub(raRS.getString("ratitle")); dauuid = StringUtil.scrub(raRS.getString("rcdocumentcatuuid")); }
				}
				catch (Exception e) { };

				/* if no dauuid exists - go find it in docarchive */
				if (dauuid.equals(""))
				{
					String daSql = "SELECT dauuid FROM docarchive WHERE datitle = " + StringUtil.prepSql(datitle);

					ResultSet daRS = null;
					try
					{
						daRS = dlink.executeQuery(daSql);
						if (daRS.first()) { dauuid = StringUtil.scrub(daRS.getString("dauuid")); }
					}
					catch (Exception e) { };
				}

				/* we have to make sure a record for this description is not already in here, if it is, we update it not insert */
				boolean insert = true;
				String dftitle = getDocArchiveFS(dlink, stuUUID, rafileuuid, rcdocumenttitle, "datitle");;
				if (!dftitle.equals("")) insert = false;

				/* generate dfuuid */
				String dfiduuid = UUID.randomUUID().toString();

				/* insert into doc archive only if no record exists yet */
				if (insert)
				{
					/* insert docarchivefs record if all required fields are in place */
					if (!rafileuuid.equals("") && !dauuid.equals(""))
					{
						/* make sure dfiduuid is not repeated */
						while (miscJPAMSUtils.tableContainsColumnValue(dlink, sa, district, "docarchivefs", "dfiduuid", dfiduuid))
						{
							dfiduuid = UUID.randomUUID().toString();
						}

						/* save record */
						String insertSql = "INSERT INTO docarchivefs (";
						insertSql += "dfiduuid, dfcountry, dfstate, dfdistrict, dfidno, dfcatuuid, dfjdriveuuid, dftitle, dfdescription, dfcreatewho, dfcreateip, dfcreatedate) " +
									 "VALUES (" + StringUtil.prepSql(dfiduuid) + ", " + StringUtil.prepSql(country) +
									 ", " + StringUtil.prepSql(state) +
						             ", " + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(rssidno) + ", " + StringUtil.prepSql(dauuid) + ", " +
						             StringUtil.prepSql(rafileuuid) + ", " + StringUtil.prepSql(datitle) + ", " +
						             StringUtil.prepSql(rcdocumenttitle + " from ORS") + ", " + StringUtil.prepSql(user) + ", " + StringUtil.prepSql(ip) +
						             ", " + "current_timestamp)";

						try
						{
							dlink.executeUpdate(insertSql);
						}
						catch (Exception e) { msg = "failed^Error in saveDocArchive() insert: " + e.getMessage(); }
					}

				}
				/* else update the record */
				else
				{
					String update = "UPDATE docarchivefs SET dftitle = " + StringUtil.prepSql(datitle) + ", " +
					                "dfchangewho = " + StringUtil.prepSql(user) + ", " + 
					                "dfchangeip = " + StringUtil.prepSql(ip) + ", " +
					                "dfchangedate = current_timestamp " +
					                "WHERE dfidno = " + StringUtil.prepSql(rssidno) + " " +
					                "AND dfdescription LIKE " + StringUtil.prepSql(rcdocumenttitle + "%");

					try
					{
						dlink.executeUpdate(update);
					}
					catch (Exception e) { msg = "failed^Error in saveDocArchive() update: " + e.getMessage(); }
				}
			}
		}
		catch (Exception e) { msg = "failed^Error in saveDocArchive() data: " + e.getMessage(); }

		return msg;
	}

	/**
	 * saveVerify - save verify
	 *
	 * @param dlink    - PCLDataLink
	 * @param param      - key values
	 * <br><dt><b>year</b>
	 * <br><dd>The year of the selected student/application</dd>
	 * <br><dt><b>district</b>
	 * <br><dd>The district of the selected student/application</dd>
	 * <br><dt><b>stuinfo</b>
	 * <br><dd>PamsData with all registrationstudents data needed to save empty record</dd>
	 * <br><dt><b>rsverifytype</b>
	 * <br><dd>Type of verification to save, either 'student' or 'paddress'</dd>
	 * <br><dt><b>rsverifydate</b>
	 * <br><dd>Date of verification save/remove</dd>
	 * @param sa - logged in user's secadd
	 */
	private static PamsData saveVerify(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		/* returnData data */
		PamsData returnData = new PamsData();
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status"); returnData.get_HEADER().addElement("message"); returnData.get_HEADER().addElement("stuPD");

		/* parameters */
		String status = "", message = "", type = "", stuUUID = "", name = "", rssidno = "", rssource = "", rsmodifieduuid = "", year = "", district = "";
		Date verifyDate = null;

		PamsData stuPD = new PamsData(), stuinfo = new PamsData();

		/* stuUUID */
		try
		{
			stuinfo = (PamsData)param.get("stuinfo"); stuinfo.first();
			stuUUID = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));

			rssidno = StringUtil.scrub(stuinfo.getString("rssidno"));
			rssource = StringUtil.scrub(stuinfo.getString("rssource"));
			rsmodifieduuid = StringUtil.scrub(stuinfo.getString("rsmodifieduuid"));
		}
		catch (Exception e) { };

		/* year */
		try { year = StringUtil.scrub((String)param.get("year")); }
		catch (Exception e) { year = sa.getCurrentYear(); }

		/* district */
		try	{ district = StringUtil.scrub((String)param.get("district")); }
		catch (Exception e) { district = sa.getDistrict(); }

		/* rsverifytype */
		try	{ type = StringUtil.scrub((String)param.get("rsverifytype")); }
		catch (Exception e) {}

		String user = sa.getUserName();

		/* rsverifydate */
		try
		{
			verifyDate = (Date)param.get("rsverifydate");
		}
		catch (Exception e) {}

		/* no student exists, save values from stuinfo */
		if (stuUUID.equals(""))
		{
			Vector heads = new Vector();
			heads = stuinfo.get_HEADER();
			String insertHeader = "INSERT INTO registrationstudents (";
			String insertData = ") VALUES (";

			try
			{
				for (int i = 0; i < heads.size(); i++)
				{
					String key = StringUtil.scrub((String)heads.get(i));

					if (!key.equals("rsstudentuuid") && !key.equals("source") &&
						!key.equals("stuname") && !key.equals("physaddrecord") &&
						!key.equals("stuphyadd") && !key.equals("physicalvalid") &&
						!key.equals("mailaddrecord") && !key.equals("stumailadd") &&
						!key.equals("mailingvalid") && !key.equals("resideswith") &&
						!key.equals("rsapprove") && !key.equals("rsapprovedby") &&
						!key.equals("rsapproveddate") && !key.equals("rsverifynameby") &&
						!key.equals("rsverifynamedate") && !key.equals("rsverifyphysicalby") &&
						!key.equals("rsverifyphysicaldate") && !key.startsWith("rz") &&
						!key.startsWith("rn") && !key.equals("hastooltips"))
					{
						if (key.equals("rsverifyname"))
						{
							boolean keydata = false;
							if (verifyDate != null) keydata = true;

							if (type.equals("student"))
							{
								insertHeader += key + ", rsverifynameby, rsverifynamedate, ";
								if (keydata)
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", current_timestamp, ";
								else
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", null, ";
							}
						}
						else if (key.equals("rsverifyphysical"))
						{
							boolean keydata = false;
							if (verifyDate != null) keydata = true;

							if (type.equals("paddress"))
							{
								insertHeader += key + ", rsverifyphysicalby, rsverifyphysicaldate, ";
								if (keydata)
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", current_timestamp, ";
								else
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", null, ";
							}
						}
						else if (key.equals("rsuseruuid") || key.equals("rsaddressuuid") ||	key.equals("rsaddress911uuid"))
						{
							String keydata = StringUtil.scrub(stuinfo.getString(key));
							if (keydata.equals("")) { insertHeader += key + ","; insertData += "null,"; }
						}
						else if (key.equals("rsyear"))
						{
							String keydata = StringUtil.scrub(stuinfo.getString(key));
							if (keydata.equals("")) { insertHeader += key + ","; insertData += StringUtil.prepSql(year) + ","; }
						}
						else
						{
							Object keydata = stuinfo.getObject(key);

							if (keydata == null) { keydata = StringUtil.prepSql((String)keydata); insertHeader += key + ","; insertData += keydata + ","; }
							else if (keydata instanceof Date)
							{
								String saveDate = "";
								try
								{
									SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
									saveDate = sdf.format(keydata);
								}
								catch (Exception e) {}

								insertHeader += key + ","; insertData += StringUtil.prepSql(saveDate) + ",";
							}
							else if (keydata instanceof String) { keydata = StringUtil.prepSql((String)keydata); insertHeader += key + ","; insertData += keydata + ","; }
							else if (keydata instanceof Boolean)
							{
								String booleanStr = "";
								try
								{
									booleanStr = StringUtil.prepSql(Boolean.toString(((Boolean)keydata).booleanValue()));
								}
								catch (Exception e) {}

								insertHeader += key + ",";
								insertData += booleanStr + ",";
							}
							else
							{
								Vector rowV = new Vector();
								message = "e000579 Do not know how to save value: " + key;
								rowV.addElement("failed"); rowV.addElement(message);
								try { returnData.addRow(rowV); } catch (Exception e) { e.printStackTrace(); }
								return returnData;
							}
						}
					}
				}

				UUID uuid = UUID.randomUUID();
				insertHeader += " rsstudentuuid";
				insertData += "'" + uuid + "'";

				String insertSql = insertHeader + insertData + ") returning rsstudentuuid";

				try
				{
					ResultSet returnRs = null;
					returnRs = dlink.executeQuery(insertSql);
					if (returnRs.first())
					{
						stuUUID = StringUtil.scrub(returnRs.getString("rsstudentuuid"));

						/* save log entry */
						String rlText = "";
						if (type.equals("student"))
							rlText = "Birth Certificate Verification Marked True";
						else
							rlText = "Physical Address Verification Marked True";

						try
						{
							getLogQuery(dlink, district, stuUUID, user, rlText, year);
						}
						catch (Exception e) { miscLogFile.logStackTrace(user, getProgClass(), "Error in saveVerify() insert saving log entry() ", e.getStackTrace()); }

						ResultSet rs = null;
						try
						{
							param.put("rsstudentuuid", stuUUID);
							stuPD = getStudentData(dlink, param, sa);
						}
						catch (Exception e) { miscLogFile.logStackTrace("", getProgClass(), "Error in saveVerify() getting registrationstudent record", e.getStackTrace()); }

						status = "success"; message = "";
					}
				}
				catch (Exception e) { miscLogFile.logStackTrace("", getProgClass(), "Error in saveVerify() inserting registrationstudent record", e.getStackTrace()); }
			}
			catch (Exception e) { miscLogFile.logStackTrace("", getProgClass(), "Error in saveVerify() getting stuPD record", e.getStackTrace()); }
		}
		/* else if we have a student record - go save verify data */
		else
		{
			String sql = "UPDATE registrationstudents SET ";
			if (type.equals("student"))
			{
				if (verifyDate != null)
					sql += "rsverifyname = true, rsverifynameby = " + StringUtil.prepSql(user) + ", rsverifynamedate = current_timestamp " +
					       "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
				else
					sql += "rsverifyname = false, rsverifynameby = " + StringUtil.prepSql(user) + ", rsverifynamedate = null " +
				               "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
			}
			else
			{
				if (verifyDate != null)
					sql += "rsverifyphysical = true, rsverifyphysicalby = " + StringUtil.prepSql(user) + ", rsverifyphysicaldate = current_timestamp " +
				               "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
				else
				{
					/* if already approved and we unverify - set approve false as well */
					try
					{
						String rsapprove = StringUtil.scrub(stuinfo.getString("rsapprove"));
						if (!rsapprove.equals("") || rsapprove.equals("t"))
						{
							sql += "rsapprove = false, ";
						}
					}
					catch (Exception e) { }

					sql += "rsverifyphysical = false, rsverifyphysicalby = " + StringUtil.prepSql(user) + ", rsverifyphysicaldate = null " +
				               "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
				}
			}

			try
			{
				ResultSet returnRs = null;
				returnRs = dlink.executeQuery(sql);
				if (returnRs.first())
				{
					String rsRecnum = StringUtil.scrub(returnRs.getString("recnum"));

					/* save log entry */
					try
					{
						String rlText = "";
						if (type.equals("student"))
						{
							if (verifyDate != null)
								rlText = "Birth Certificate Verification Marked True";
							else
								rlText = "Birth Certificate Verification Marked False";
						}
						else
						{
							if (verifyDate != null)
								rlText = "Physical Address Verification Marked True";
							else
								rlText = "Physical Address Verification Marked False";
						}

						try
						{
							getLogQuery(dlink, district, stuUUID, user, rlText, year);
						}
						catch (Exception e) { miscLogFile.logStackTrace(user, getProgClass(), "Error in saveVerify() update saving log entry() ", e.getStackTrace()); }

						/* get student data */
						param.put("rsstudentuuid", stuUUID);
						param.put("rssidno", rssidno);
						param.put("rssource", rssource);
						param.put("rsmodifieduuid", rsmodifieduuid);
						stuPD = getStudentData(dlink, param, sa);

					}
					catch (Exception e) { status = "failed"; message = "Error in saveVerify() returning new pamsdata for verify data: " + e.getMessage(); }
				}
			}
			catch (Exception e) { status = "failed"; message = "Error in saveVerify() saving verify data: " + e.getMessage(); }
		}

		returnV.addElement(status);
		returnV.addElement(message);
		returnV.addElement(stuPD);
		try { returnData.addRow(returnV); } catch (Exception e) { e.printStackTrace(); }

		return returnData;
	}

        private static PamsData getDocumentProof(PCLDataLink dlink, String stuUUID, String year, boolean docactive) {
		PamsData getDocumentProof = new PamsData();

		Vector proofHeaderV = new Vector(1, 1);
		proofHeaderV.addElement("rcdocumenttitle");
		proofHeaderV.addElement("rcdocumenttype");
		proofHeaderV.addElement("viewbutton");
		proofHeaderV.addElement("uploadbutton");
		proofHeaderV.addElement("viewed");
		proofHeaderV.addElement("raapprove");
		proofHeaderV.addElement("approveby");
		proofHeaderV.addElement("rareject");
		proofHeaderV.addElement("rejectby");
		proofHeaderV.addElement("apprejwho");
		if (docactive) {
			proofHeaderV.addElement("datitle");
			proofHeaderV.addElement("origtitle");
		}
		proofHeaderV.addElement("rcuuid");
		proofHeaderV.addElement("rcdescription");
		proofHeaderV.addElement("required");
		proofHeaderV.addElement("rejectreason");
		getDocumentProof.set_HEADER(proofHeaderV);

		String sql = "SELECT rc.*, rltext, rldate, raapprove, raapprovewho, raapprovedate, rafileuuid, rareject, rarejectwho, rarejectdate "
				+ "FROM registrationconfig AS rc LEFT OUTER JOIN registrationlog ON (rlstudentuuid = '" + stuUUID
				+ "' AND rltext LIKE rcdocumenttitle || '%' " + "AND rlyear = '" + year
				+ "') LEFT OUTER JOIN registrationarchive "
				+ "ON (raappuuid = '" + stuUUID + "' AND rcuuid = raitemuuid) "
				+ "WHERE (rcdocumenttype != '' AND rcdocumenttype IS NOT NULL) "
				+ "ORDER BY rcdocumenttitle, rldate desc";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();
				String tempD = "";
				while (rs.next()) {
					String docTitle = StringUtil.scrub(rs.getString("rcdocumenttitle"));
					if (tempD.equals(docTitle)) {
						continue;
					}

					String rltext = StringUtil.scrub(rs.getString("rltext"));
					Vector row = new Vector(1, 1);
					row.add(docTitle);
					row.add(StringUtil.scrub(rs.getString("rcdocumenttype")));

					String fileUUID = StringUtil.scrub(rs.getString("rafileuuid"));
					if (rltext.equals(docTitle + " Document Viewed") || rltext.equals(docTitle + " Document Approved")
							|| rltext.startsWith(docTitle + " Document Rejected")) {
						row.add("<font color=blue><u>View</u></font>");
						row.add("<font color=blue><u>Upload</u></font>");
						row.add("correct.png");
					} else if (rltext.startsWith(docTitle + " Has Been Reuploaded") || !fileUUID.equals("")) {
						row.add("<font color=blue><u>View</u></font>");
						row.add("<font color=blue><u>Upload</u></font>");
						row.add("");
					} else {
						row.add("");
						row.add("<font color=blue><u>Upload</u></font>");
						row.add("");
					}

					String rejectReason = "";
					if (rltext.startsWith(docTitle + " Document Rejected")) {
						int docCount = docTitle.trim().length();
						docCount = docCount + 20;
						try {
							rejectReason = rltext.substring(docCount); // skips the 20 characters of " Document Rejected: "
						} catch (Exception e) {
							rejectReason = "";
						}
					}

					boolean approve = false;
					boolean reject = false;
					try {
						approve = rs.getBoolean("raapprove");
					} catch (Exception e) {
						approve = false;
					}
					try {
						reject = rs.getBoolean("rareject");
					} catch (Exception e) {
						reject = false;
					}

					String tempAWho = "";
					String tempADate = "";
					String tempRWho = "";
					String tempRDate = "";
					try {
						tempAWho = StringUtil.scrub(rs.getString("raapprovewho"));
						tempADate = StringUtil.scrub(rs.getString("raapprovedate"));
						try {
							tempADate = tempADate.substring(0, 10);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					try {
						tempRWho = StringUtil.scrub(rs.getString("rarejectwho"));
						tempRDate = StringUtil.scrub(rs.getString("rarejectdate"));
						try {
							tempRDate = tempRDate.substring(0, 10);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					if (approve == true && reject == true) {
						Timestamp approvedate = rs.getTimestamp("raapprovedate");
						Timestamp rejectdate = rs.getTimestamp("rarejectdate");

						if (approvedate.after(rejectdate)) {
							row.add("correct.png");
							row.add("<b>Document Accepted: " + tempAWho + " " + tempADate + "</b>");
							row.add("");
							row.add("");
							row.add(tempAWho + "/" + tempADate);
						} else {
							row.add("");
							row.add("");
							row.add("error.png");
							row.add("<b>Document <font color=red>Rejected</font>: " + tempRWho + " " + tempRDate + "</b>");
							row.add(tempRWho + "/" + tempRDate);
						}
					} else if (approve == true) {
						row.add("correct.png");
						row.add("<b>Document Accepted: " + tempAWho + " " + tempADate + "</b>");
						row.add("");
						row.add("");
						row.add(tempAWho + "/" + tempADate);
					} else if (reject == true) {
						row.add("");
						row.add("");
						row.add("error.png");
						row.add("<b>Document <font color=red>Rejected</font>: " + tempRWho + " " + tempRDate + "</b>");
						row.add(tempRWho + "/" + tempRDate);
					} else if (approve == false && reject == false) {
						row.add("");
						row.add("");
						row.add("");
						row.add("");
						row.add("");
					} else {
						row.add("");
						row.add("");
						row.add("");
						row.add("");
						row.add("");
					}

					if (docactive) {
						try {
							String rcdoccatuuid = StringUtil.scrub(rs.getString("rcdocumentcatuuid"));
							if (rcdoccatuuid.equals("")) {
								String rafileuuid = StringUtil.scrub(rs.getString("rafileuuid"));
								if (!rafileuuid.equals("")) {
									// find the docarchive entry to get the document title and add it here
									String dftitle = getDocArchiveFS(dlink, stuUUID, rafileuuid, docTitle, "datitle");
									row.add(dftitle);
									row.add(dftitle);
								} else {
									row.add("");
									row.add("");
								}
							} else {
								String datitle = "";

								String daSql = "SELECT datitle FROM docarchive WHERE dauuid = '" + rcdoccatuuid + "'";
								ResultSet daRS = null;
								try {
									daRS = dlink.executeQuery(daSql);

									if (daRS.first()) {
										datitle = StringUtil.scrub(daRS.getString("datitle"));
									}
								} catch (Exception e) {

								}

								row.add(datitle);
								row.add(datitle);
							}
						} catch (Exception e) {
							row.add("");
							row.add("");
						}
					}
					row.add(StringUtil.scrub(rs.getString("rcuuid")));
					row.add(StringUtil.scrub(rs.getString("rcdescription")));

					String edReq = StringUtil.scrub(rs.getString("rcedgearrequired"));
					String cusReq = StringUtil.scrub(rs.getString("rccustomerrequired"));
					if (edReq.equals("t") || cusReq.equals("t")) {
						row.add(Boolean.valueOf(true));
					} else {
						row.add(Boolean.valueOf(false));
					}
					row.add(rejectReason);

					tempD = docTitle;
					getDocumentProof.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getDocumentProof() ", e.getStackTrace());
		}

		return getDocumentProof;
	}

        private static String getDocArchiveFS(PCLDataLink dlink, String stuUUID, String rafileuuid, String docTitle, String field) {
		String archiveSql = "SELECT dfcatuuid, rssidno, datitle FROM docarchivefs "
				+ "LEFT OUTER JOIN registrationstudents ON (rsstudentuuid = '" + stuUUID + "') "
				+ "LEFT OUTER JOIN docarchive ON (dfcatuuid = dauuid) "
				+ "WHERE dfjdriveuuid = '" + rafileuuid + "' "
				+ "AND dfdescription LIKE '" + docTitle + "%'";

		ResultSet archiveRS = null;
		try {
			archiveRS = dlink.executeQuery(archiveSql);

			if (archiveRS.first()) {
				field = StringUtil.scrub(archiveRS.getString(field));
			} else {
				field = "";
			}
		} catch (Exception e) {
			field = "";
		}

		return field;
	}

        private static String getChangedLogCount(PCLDataLink dlink, String stuUUID, String year, String district) {
		String count = "";

		String sql = "SELECT count(*) FROM registrationlog WHERE rlstudentuuid = '" + stuUUID + "' "
				+ "AND rlyear = '" + year + "' AND rldistrict = '" + district + "' "
				+ "AND rltext LIKE 'Modified:%'";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				count = StringUtil.scrub(rs.getString("count"));
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getChangedLogCount", e.getStackTrace());
		}

		return count;
	}

	public static PamsData getActivityLogPD(PCLDataLink dlink, String stuUUID, String year, String district) {
		PamsData logPD = new PamsData();

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

		Vector headersV = new Vector(1, 1);
		headersV.addElement("rltext");
		headersV.addElement("rluser");
		headersV.addElement("rldate");
		logPD.set_HEADER(headersV);

		String sql = "SELECT rltext, rluser, rldate FROM registrationlog "
				+ "WHERE rlstudentuuid = '" + stuUUID + "' " + "AND rlyear = '" + year
				+ "' AND rldistrict = '" + district + "' " + "ORDER BY rldate DESC";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Timestamp rldate = rs.getTimestamp("rldate");
					String date = sdf.format(rldate);

					Vector row = new Vector(1, 1);
					row.addElement(StringUtil.scrub(rs.getString("rltext")));
					row.addElement(StringUtil.scrub(rs.getString("rluser")));
					row.addElement(date);
					logPD.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getActivityLogPD() ", e.getStackTrace());
		}

		return logPD;
	}

        private static PamsData getNutritionPD(PCLDataLink dlink, String userUUID) {
		PamsData pd = new PamsData();

		Vector headersV = new Vector(1, 1);
		pd.set_HEADER(headersV);

		manReader mr = new manReader(dlink);
		Vector frequencyV = mr.getVector("payfrequency");

		String sql = "SELECT upper(rhname) AS rhname, rhearnings, rhfrequency, rhassistance, rhassistancefrequency, rhother, rhotherfrequency "
				+ "FROM registrationnutritionhousehold WHERE rhuseruuid = '" + userUUID + "' " + "ORDER BY rhname";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();

				for (int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++) {
					String col = rs.getMetaData().getColumnName(colNum);
					headersV.addElement(col);
				}

				while (rs.next()) {
					Vector row = new Vector(1, 1);
					row.add(StringUtil.scrub(rs.getString("rhname")));

					row.add(StringUtil.scrub(rs.getString("rhearnings")));

					String eFreq = StringUtil.scrub(rs.getString("rhfrequency"));
					if (!eFreq.equals("")) {
						for (int i = 0; i < frequencyV.size(); i++) {
							String token = frequencyV.get(i).toString();
							if (token.startsWith(eFreq)) {
								token = token.substring(token.indexOf(" "));
								row.add(token);
								break;
							}
						}
					} else {
						row.add("");
					}

					row.add(StringUtil.scrub(rs.getString("rhassistance")));

					String aFreq = StringUtil.scrub(rs.getString("rhassistancefrequency"));
					if (!aFreq.equals("")) {
						for (int i = 0; i < frequencyV.size(); i++) {
							String token = frequencyV.get(i).toString();
							if (token.startsWith(aFreq)) {
								token = token.substring(token.indexOf(" "));
								row.add(token);
								break;
							}
						}
					} else {
						row.add("");
					}

					row.add(StringUtil.scrub(rs.getString("rhother")));

					String oFreq = StringUtil.scrub(rs.getString("rhotherfrequency"));
					if (!oFreq.equals("")) {
						for (int i = 0; i < frequencyV.size(); i++) {
							String token = frequencyV.get(i).toString();
							if (token.startsWith(oFreq)) {
								token = token.substring(token.indexOf(" "));
								row.add(token);
								break;
							}
						}
					} else {
						row.add("");
					}
					pd.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getNutritionPD() ", e.getStackTrace());
		}

		return pd;
	}

	private static PamsData getNutriChildPD(PCLDataLink dlink, String userUUID) {
		PamsData pd = new PamsData();
		Vector headersV = new Vector(1, 1);
		pd.set_HEADER(headersV);

		String sql = "select upper(rnlname) AS lname, upper(rnfname) AS fname, upper(rnmidname) AS mname, upper(rnsuffix) AS suf, "
				+ "rnbirthdate, rnfoster, rnhomeless, rnmigrant FROM registrationnutritionstudents "
				+ "WHERE rnuseruuid = '" + userUUID + "' " + "ORDER BY lname, fname, mname, suf";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();

				headersV.addElement("childname");
				headersV.addElement("rnbirthdate");
				headersV.addElement("rnfoster");
				headersV.addElement("rnhomeless");
				headersV.addElement("rnmigrant");

				while (rs.next()) {
					Vector row = new Vector(1, 1);

					// Name
					String name = getStuName(StringUtil.scrub(rs.getString("fname")), StringUtil.scrub(rs.getString("mname")),
							StringUtil.scrub(rs.getString("lname")), StringUtil.scrub(rs.getString("suf")));
					row.add(name);

					// Birthdate
					row.add(StringUtil.scrub(rs.getString("rnbirthdate")));

					// Foster/ Homeless/ Migrant
					row.add(Boolean.valueOf(rs.getBoolean("rnfoster")));
					row.add(Boolean.valueOf(rs.getBoolean("rnhomeless")));
					row.add(Boolean.valueOf(rs.getBoolean("rnmigrant")));

					pd.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getNutriStudentsPD() ", e.getStackTrace());
		}
		return pd;
	}

        private static String getStuMasterReside(PCLDataLink dlink, String year, String district, String school, String sidno, String recnum) {
		//default the names and then concatenate them
		String name = "";

		String sql = "SELECT stgfname, stgmidname, stglname, stffname, stfmidname, stflname, stmfname, stmmidname, stmlname, "
				+ "stresideswithfname, stresideswithmidname, stresideswithlname "
				+ "FROM stu0001 WHERE ";
		if (!recnum.equals("")) {
			sql = sql + "recnum = '" + recnum + "'";
		} else {
			sql = sql + "styear = '" + year + "' AND stdistrict = '" + district + "' "
					+ "AND stschool = '" + school + "' AND stsidno = '" + sidno + "' " + "ORDER BY stldate DESC LIMIT 1";
		}

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			if (rs.first()) {
				if (!StringUtil.scrub(rs.getString("stgfname")).equals("")
						|| !StringUtil.scrub(rs.getString("stgmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stglname")).equals("")) {
					name = "Guardian: " + StringUtil.scrub(rs.getString("stglname")) + ", "
							+ StringUtil.scrub(rs.getString("stgfname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stgmidname"));
				}

				if (!StringUtil.scrub(rs.getString("stffname")).equals("")
						|| !StringUtil.scrub(rs.getString("stfmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stflname")).equals("")) {
					if (!name.equals("")) {
						name = name + "  ";
					}
					name = name + "Father: " + StringUtil.scrub(rs.getString("stflname")) + ", "
							+ StringUtil.scrub(rs.getString("stffname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stfmidname"));
				}

				if (!StringUtil.scrub(rs.getString("stmfname")).equals("")
						|| !StringUtil.scrub(rs.getString("stmmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stmlname")).equals("")) {
					if (!name.equals("")) {
						name = name + "  ";
					}
					name = name + "Mother: " + StringUtil.scrub(rs.getString("stmlname")) + ", "
							+ StringUtil.scrub(rs.getString("stmfname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stmmidname"));
				}

				if (!StringUtil.scrub(rs.getString("stresideswithfname")).equals("")
						|| !StringUtil.scrub(rs.getString("stresideswithmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stresideswithlname")).equals("")) {
					if (!name.equals("")) {
						name = name + "  ";
					}
					name = name + "Resides With: " + StringUtil.scrub(rs.getString("stresideswithlname")) + ", "
							+ StringUtil.scrub(rs.getString("stresideswithfname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stresideswithmidname"));
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getStuMasterReside() ", e.getStackTrace());
		}
		return name;
	}

        private static boolean getIsAddressValid(PCLDataLink dlink, String recnum, String type) {
		boolean isValid = false;

		String select = "";
		if (type.equals("physical")) {
			select = "staddress911lat";
		} else {
			select = "staddresslat";
		}

		String sql = "SELECT " + select + " FROM stu0001 WHERE recnum = '" + recnum + "'";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if(rs.first()){
				String temp = StringUtil.scrub(rs.getString(select));
				if(temp.equals("99") || temp.equals("")){
					//not valid
				}else{
					isValid = true;
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "No address for the given SIDNO ", e.getStackTrace());
		}
		return isValid;
    }

private static PamsData saveDocView(PCLDataLink dlink, HashMap param, secAdd sa)
{
	PamsData pd = new PamsData();
	PamsData documentsPD = new PamsData();
	String docTitle = "";
	String stuUUID = "";
	String year = "";
	String district = "";
	String rcuuid = "";
	String user = sa.getUserName();
	boolean docactive = false;
	try {
		docTitle = StringUtil.scrub((String)param.get("rcdocumenttitle"));
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocView() getting param value ", e.getStackTrace());
	}
	try {
		stuUUID = StringUtil.scrub((String)param.get("rsstudentuuid"));
	} catch (Exception e) {
	}
	try {
		year = StringUtil.scrub((String)param.get("year"));
	} catch (Exception e) {
	}
	try {
		district = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
	}
	try {
		// A missing or non-Boolean value throws on the cast or on unboxing, so anything but a
		// Boolean true counts as false.
		docactive = (Boolean)param.get("docactive");
	} catch (Exception e) {
		docactive = false;
	}
	try {
		rcuuid = StringUtil.scrub((String)param.get("rcuuid"));
	} catch (Exception e) {
	}
	Vector headers = new Vector(1,1);
	headers.add("rafileuuid");
	headers.add("user");
	headers.add("viewtime");
	headers.add("docdate");
	headers.add("stulog");
	headers.add("studocumentproof");
	pd.set_HEADER(headers);
	String sql = "SELECT ra.rafileuuid, ra.racreatedate, ra.rachangedate " +
						   "FROM " +
						   "registrationarchive AS ra, " +
						   "registrationstudents, " +
						   "registrationconfig " +
						   "WHERE rsstudentuuid = raappuuid " +
						   "AND rsstudentuuid = "+StringUtil.prepSql(stuUUID)+" " +
						   "AND rcdocumenttitle = "+StringUtil.prepSql(docTitle)+" " +
						   "AND rcdistrict = "+StringUtil.prepSql(district)+" " +
						   "AND rcuuid = "+StringUtil.prepSql(rcuuid)+" " +
						   "AND rcuuid = raitemuuid " +
						   "ORDER BY rachangedate, racreatedate DESC";
	ResultSet rs = null;
	try {
		rs = dlink.executeQuery(sql);
		// Only the first row is used. DESC applies only to racreatedate, so rachangedate sorts
		// ascending.
		if(rs.first()) {
			String fileUUID = StringUtil.scrub(rs.getString("rafileuuid"));
			// Elements are added in header order. A failure in one of the inner try blocks leaves
			// that column out, and the later columns shift left.
			Vector row = new Vector(1,1);
			row.addElement(fileUUID);			
			row.add(user);
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy HH:mm");
			String viewtime = sdf.format(now);
			row.add(viewtime);
			String createD = StringUtil.scrub(rs.getString("racreatedate"));
			String changeD = StringUtil.scrub(rs.getString("rachangedate"));
			// Keeps the first ten characters, preferring the change date over the create date. A
			// non-empty value shorter than ten characters throws, and the outer catch then drops
			// the whole row, so only the headers are returned.
			if(!changeD.equals(""))
				row.add(changeD.substring(0,10));
			else if(!createD.equals(""))
				row.add(createD.substring(0,10));
			else
				row.add("");
			String rlText = docTitle+" Document Viewed";
			try {
				// Writes the "Document Viewed" entry before reading the activity log, so the
				// returned log already includes it.
				getLogQuery(dlink,district,stuUUID,user,rlText,year);
				PamsData logPD = getActivityLogPD(dlink,stuUUID,year,district);
				row.add(logPD);
			} catch (Exception e) {
				miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocView LogEntry ", e.getStackTrace());
			}
			try {
				documentsPD = getDocumentProof(dlink, stuUUID, year, docactive);
				row.add(documentsPD);
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in saveDocView() getting documentsPD ", e.getStackTrace());
			}
			pd.addRow(row);
		}
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocView ResultSet", e.getStackTrace());
	}
	return pd;
}

private static PamsData saveDocApproval(PCLDataLink dlink, HashMap param, secAdd sa)
{
	PamsData returnData = new PamsData();
	PamsData stuLogPD = new PamsData();
	PamsData documentsPD = new PamsData();
	Vector returnV = new Vector();
	returnData.get_HEADER().addElement("status");
	returnData.get_HEADER().addElement("message");
	returnData.get_HEADER().addElement("stulog");
	returnData.get_HEADER().addElement("studocumentproof");	
	String status = "success";
	String message = "";
	String year = "";
	String district = "";
	String doctitle = "";
	String stuUUID = "";
	String rejectReason = "";
	String fileUUID = "";
	String user = sa.getUserName();
	String rlText = "";
	String rcUUID = "";
	boolean approved = false;
	boolean rejected = false;
	boolean docactive = false;
	try {
		year = StringUtil.scrub((String)param.get("year"));
	} catch (Exception e) {
		// These defaults apply only when reading the parameter throws, not when it yields an empty
		// string.
		year = sa.getCurrentYear();
	}
	try {
		district = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
		district = sa.getDistrict();
	}
	try {
		doctitle = StringUtil.scrub((String)param.get("rcdocumenttitle"));
	} catch (Exception e) {
	}
	try {
		stuUUID = StringUtil.scrub((String)param.get("rsstudentuuid"));
	} catch (Exception e) {
	}
	try {
		fileUUID = StringUtil.scrub((String)param.get("rafileuuid"));
	} catch (Exception e) {
	}
	try {
		// A missing or non-Boolean "approve" leaves this false, which takes the rejection branch.
		approved = (Boolean)param.get("approve");
	} catch (Exception e) {
		approved = false;
	}
	try {
		rejectReason = StringUtil.scrub((String)param.get("rejectreason"));
	} catch (Exception e) {
	}
	try {
		docactive = (Boolean)param.get("docactive");
	} catch (Exception e) {
		docactive = false;
	}
	try {
		rcUUID = StringUtil.scrub((String)param.get("rcuuid"));
	} catch (Exception e) {
	}
	String getItem = "SELECT ";
	String sql = "UPDATE registrationarchive ";
	try {
		if(approved) {
			rlText = doctitle+" Document Approved";
			sql += "SET raapprove = true, "+
						   "raapprovewho = "+StringUtil.prepSql(user)+", "+
						   "raapprovedate = current_timestamp "+
						   "WHERE rafileuuid = "+StringUtil.prepSql(fileUUID)+" "+
						   "AND raappuuid = "+StringUtil.prepSql(stuUUID)+" "+
						   "AND raitemuuid = "+StringUtil.prepSql(rcUUID);			
		} else {
			rlText = doctitle+" Document Rejected: "+rejectReason;
			sql += "SET rareject = true, "+
						   "rarejectwho = "+StringUtil.prepSql(user)+", "+
						   "rarejectdate = current_timestamp "+
						   "WHERE rafileuuid = "+StringUtil.prepSql(fileUUID)+" "+
						   "AND raappuuid = "+StringUtil.prepSql(stuUUID)+" "+
						   "AND raitemuuid = "+StringUtil.prepSql(rcUUID);
		}
		// Only a failure up to and including this update reaches the outer catch. That path
		// returns a "failed" row with three elements and no document proof column.
		dlink.executeUpdate(sql);
		try {
			// The log entry follows the update, so it is written only after the status change is
			// stored.
			getLogQuery(dlink,district,stuUUID,user,rlText,year);
			stuLogPD = getActivityLogPD(dlink,stuUUID,year,district);
			try {
				documentsPD = getDocumentProof(dlink, stuUUID, year, docactive);				
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in saveDocApproval() getting documentsPD ", e.getStackTrace());
			}
			// If logging or reading the log throws, the message stays empty while the status is
			// still "success".
			if(approved)
				message = "Document Approval Saved";
			else
				message = "Document Rejection Saved";
		} catch (Exception e) {
			miscLogFile.logStackTrace(user, getProgClass(), "Error in saveDocApproval() ", e.getStackTrace());
		}
	} catch (Exception e) {
		returnV.addElement("failed");
		message = "e002752 "+e.getMessage();
		returnV.addElement(message);
		returnV.add(stuLogPD);
		try {
			 returnData.addRow(returnV); 
		} catch (Exception ex) { ex.printStackTrace(); }
		return returnData;
	}
	returnV.addElement(status);
	returnV.addElement(message);
	returnV.addElement(stuLogPD);
	returnV.addElement(documentsPD);
	try {
		returnData.addRow(returnV); 
	} catch (Exception e) {
		e.printStackTrace();
	}
	return returnData;
}

private static PamsData saveLogEntry(PCLDataLink dlink, HashMap param, secAdd sa)
{
	PamsData returnData = new PamsData();
	PamsData logPD = new PamsData();
	Vector returnV = new Vector();
	returnData.get_HEADER().addElement("status");
	returnData.get_HEADER().addElement("message");
	returnData.get_HEADER().addElement("logPD");
	String status = "success";
	String message = "";
	String year = "";
	String district = "";
	String stuUUID = "";
	String rlText = "";
	String user = sa.getUserName();
	try {
		year = StringUtil.scrub((String)param.get("year"));
	} catch (Exception e) {
		year = sa.getCurrentYear();
	}
	try {
		district = StringUtil.scrub((String)param.get("district"));
	} catch (Exception e) {
		district = sa.getDistrict();
	}
	try {
		stuUUID = StringUtil.scrub((String)param.get("rsstudentuuid"));
	} catch (Exception e) {
	}
	// Without a student id nothing is logged, and the caller gets "failed" with code e002753 and
	// an empty log.
	if(stuUUID.equals("")) {
		message = "e002753";
		returnV.addElement("failed"); returnV.addElement(message); returnV.addElement(logPD); 
		try {
			returnData.addRow(returnV);
		} catch (Exception e) { e.printStackTrace(); }
		return returnData;
	}
	try {
		rlText = StringUtil.scrub((String)param.get("rltext"));
	} catch (Exception e) {
	}
	try {
		getLogQuery(dlink,district,stuUUID,user,rlText,year);
		logPD = getActivityLogPD(dlink,stuUUID,year,district);
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in saveLogEntry() ", e.getStackTrace());
	}
	returnV.addElement(status);
	returnV.addElement(message);
	returnV.addElement(logPD);
	try {
		returnData.addRow(returnV);
	} catch (Exception e) { e.printStackTrace(); }
	return returnData;
}

public static void getLogQuery(PCLDataLink dlink, String district, String stuUUID, String user,
															 String rlText, String year)
{
	// An empty time string makes the insert use the database current_timestamp, and a null id
	// makes it use a random UUID.
	getLogQuery(dlink,district,stuUUID,user,rlText,year,"",null);
}

/**
 * The now argument must not be null, because the equals call below sits outside the try and would
 * throw to the caller. A non-empty now is stored as given in rldate.
 */
public static void getLogQuery(PCLDataLink dlink, String district, String stuUUID, String user,
															 String rlText, String year, String now, UUID rluuid)
{
	// A caller-supplied rluuid replaces the random one, so a caller can fix the log row's key
	// ahead of time.
	UUID uuid = UUID.randomUUID();
	if(rluuid != null)
		uuid = rluuid;
	String sql = "INSERT INTO registrationlog "+
						   "(rldistrict, rluuid, rlstudentuuid, rluser, rltext, rldate, rlyear) "+
						   "VALUES ("+
						   StringUtil.prepSql(district)+", "+
						   "'"+uuid+"', "+
						   StringUtil.prepSql(stuUUID)+", "+
						   StringUtil.prepSql(user)+", "+
						   StringUtil.prepSql(rlText)+", ";
	if(now.equals(""))
		sql += "current_timestamp, "+StringUtil.prepSql(year)+")";
	else
		sql += StringUtil.prepSql(now)+", "+StringUtil.prepSql(year)+")";
	try {
		// Insert failures are only logged, so callers never learn whether the entry was written.
		dlink.executeUpdate(sql);
	} catch (Exception e) {
		miscLogFile.logStackTrace(user, getProgClass(), "Error in getLogQuery", e.getStackTrace());
	}
}

public static void updateUploadDocumentStatus(PCLDataLink dlink, HashMap param, secAdd sa)
{
	String district = (String)param.get("district");
	String itemid = (String)param.get("itemid");
	String appid = (String)param.get("appid");
	String year = (String)param.get("year");
	String user = sa.getUserName();
	String rarecnum = (String)param.get("recnum");			
	String sql = "select rcdocumenttitle from registrationconfig where rcuuid = "+StringUtil.prepSql(itemid);
	try {
		ResultSet rs = dlink.executeQuery(sql);
		// If the item id matches no config row, nothing is logged or cleared.
		if(rs.first()) {
			String docTitle = StringUtil.scrub(rs.getString("rcdocumenttitle"));
			String rlText = docTitle+" Has Been Reuploaded.  All Viewed, All Verify and the Approved Status Have Been Cleared.";
			// The log entry is written before the resets, so it exists even if both updates fail.
			getLogQuery(dlink,district,appid,user,rlText,year);
			// Clears the approval, name-verification and physical-verification state for the whole
			// student, not only for this document.
			String updateRSSql = "UPDATE registrationstudents "+
					 "SET rsapprove = null, "+
					 "rsapprovedby = '', "+
					 "rsapproveddate = null, "+
					 "rsverifyname = null, "+
					 "rsverifynameby = '', "+
					 "rsverifynamedate = null, "+
					 "rsverifyphysical = null, "+
					 "rsverifyphysicalby = '', "+
					 "rsverifyphysicaldate = null "+
					 "WHERE rsstudentuuid = "+StringUtil.prepSql(appid);
			// The two resets are independent. A failure in one is logged and does not stop the
			// other.
			try {
				 dlink.executeUpdate(updateRSSql);
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in updateUploadDocumentStatus() updating student approval status", e.getStackTrace());
			}
			// Resets the approve and reject state of this one archive row, matched by its record
			// number.
			String updateRASql = "UPDATE registrationarchive "+
					 "SET raapprove = null, "+
					 "raapprovewho = '', "+
					 "raapprovedate = null, "+
					 "rareject = null, "+
					 "rarejectwho = '', "+
					 "rarejectdate = null "+
					 "WHERE recnum = "+StringUtil.prepSql(rarecnum);
			try {
				dlink.executeUpdate(updateRASql);
			} catch (Exception e) {
				miscLogFile.logStackTrace("", getProgClass(), "Error in updateUploadDocumentStatus() updating student document status", e.getStackTrace());
			}
		}
	} catch (Exception e) {
		miscLogFile.logStackTrace("", getProgClass(), "Error in updateUploadDocumentStatus() getting document status", e.getStackTrace());
	}
}

    /**
     * Copies the health answers from the registration row in rs into the health table. It inserts
     * a new row when the student has no health record for this district, or updates the latest
     * one. Returns "success" or a "failed^" message.
     */
    private static String saveORSHealthData(PCLDataLink dlink, ResultSet rs, HashMap params, secAdd uid) {
		dlink.getConnection();
		String error = "success";

		String year = StringUtil.scrub((String) params.get("year"));
		String district = StringUtil.scrub((String) params.get("district"));
		String entryschool = StringUtil.scrub((String) params.get("entryschool"));
		String sidno = StringUtil.scrub((String) params.get("rssidno"));
		
		try {
			// Only the first three characters are kept, e.g. "12345" is stored as "123". Any
			// exception leaves the value unchanged.
			if (entryschool.length() > 3) {
			    entryschool = entryschool.substring(0, 3);			
			}
		} catch (Exception e) {}
			    
	    // check for existing health record for this student
		String heRec = "";
		boolean newHealth = false;
	    // Only the highest recnum is fetched, so updates always hit the newest of several rows.
	    String heSql = "SELECT * FROM health WHERE hedistrict = " + StringUtil.prepSql(district) + " "
	    		+ "AND hesidno = " + StringUtil.prepSql(sidno) + " ORDER BY recnum DESC LIMIT 1";
	    ResultSet heRS = null;
	    // A failed lookup is swallowed and leaves heRec empty, which makes this an insert.
	    try {
	    	heRS = dlink.executeQuery(heSql);
	    	if (heRS.first()) {
	    		heRec = StringUtil.scrub(heRS.getString("recnum"));
	    	}
	    } catch (Exception e) {}
	    
	    // An empty or "0" recnum counts as no existing record.
	    if (heRec.equals("") || heRec.equals("0")) {
	    	newHealth = true;
	    } else {
	    	newHealth = false;
	    }

	    // The three statements are built in parallel. The insert column list and values list must
	    // get their entries in the same order. Every fragment ends with a comma so the audit
	    // columns appended last can close the list.
	    String insertSql = "INSERT INTO health (";
	    String valuesSql = ") VALUES (";
	    String updateSql = "UPDATE health SET ";
	    
	    boolean hasHEALTH = false;
	    
	    // ORS fields to be inserted/updated
	    String rsfname = "";
	    String rsmname = "";
	    String rslname = "";
	    String rssuffix = "";
	    String rsssn = "";		    
	    
		// Allergy fields
	    String rsinsect = "";
	    String rsfoods = "";
	    String rsplants = "";
	    String rsanimals = "";
	    String rsother = "";
	    String rsallergymed = "";
	    String rsallergydetail = "";
	    	    
	    // doctor and hospital fields 
	    String rsdoctorname = "";
	    String rsdoctorphone = "";
	    String rshospital = "";
	    
	    // health condition fields
	    String rshealthfields = "";
	    String rshealthother = "";
	    String heotherproblems = "";
	    
	    // A failure here leaves the name fields empty, and they are then written as empty values.
	    try {
		    rsfname = StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
		    rsmname = StringUtil.scrub(rs.getString("rsmidname")).toUpperCase();
		    rslname = StringUtil.scrub(rs.getString("rslname")).toUpperCase();
		    rssuffix = StringUtil.scrub(rs.getString("rssuffix")).toUpperCase();
		    rsssn = StringUtil.scrub(rs.getString("rsssn"));
	    } catch (Exception e) {}
	    
	    // get all data from registration record
	    try {
	    	// With no registration row, only the condition and audit columns get added below.
	    	if (rs.first()) {

	    		if (newHealth) {
		    		insertSql += "hesidno, ";
		    		valuesSql += StringUtil.prepSql(sidno) + ", ";
		    		
		    		insertSql += "hefname, ";
		    		valuesSql += StringUtil.prepSql(rsfname) + ", ";
		    		insertSql += "hemidname, ";
		    		valuesSql += StringUtil.prepSql(rsmname) + ", ";
		    		insertSql += "helname, ";
		    		valuesSql += StringUtil.prepSql(rslname) + ", ";
		    		insertSql += "hesuffix, ";
		    		valuesSql += StringUtil.prepSql(rssuffix) + ", ";
		    		insertSql += "hessn, ";
		    		valuesSql += StringUtil.prepSql(rsssn) + ", ";
		    		
		    		insertSql += "heschool, ";
		    		valuesSql += StringUtil.prepSql(entryschool) + ", ";
		    		insertSql += "hedistrict, ";
		    		valuesSql += StringUtil.prepSql(district) + ", ";
		    		
	    		} else {
	    			// Reads from the row heRS was positioned on by first() in the lookup above.
	    			String hefname = StringUtil.scrub(heRS.getString("hefname"));
	    			String hemidname = StringUtil.scrub(heRS.getString("hemidname"));
	    			String helname = StringUtil.scrub(heRS.getString("helname"));
	    			String hesuffix = StringUtil.scrub(heRS.getString("hesuffix"));
	    			String hessn = StringUtil.scrub(heRS.getString("hessn"));

	    			// Name and SSN are written only when they differ from the stored value
	    			// upper-cased, so unchanged values are left alone. School and district are
	    			// always rewritten.
	    			if (!rsfname.equals(hefname.toUpperCase())) {
	    				updateSql += "hefname = " + StringUtil.prepSql(rsfname) + ", ";    				
	    			}
	    			if (!rsmname.equals(hemidname.toUpperCase())) {
	    				updateSql += "hemidname = " + StringUtil.prepSql(rsmname) + ", ";    				
	    			}
	    			if (!rslname.equals(helname.toUpperCase())) {
	    				updateSql += "helname = " + StringUtil.prepSql(rslname) + ", ";    				
	    			}
	    			if (!rssuffix.equals(hesuffix.toUpperCase())) {
	    				updateSql += "hesuffix = " + StringUtil.prepSql(rssuffix) + ", ";    				
	    			}
	    			if (!rsssn.equals(hessn.toUpperCase())) {
	    				updateSql += "hessn = " + StringUtil.prepSql(rsssn) + ", ";    				
	    			}
		    		updateSql += "heschool = " + StringUtil.prepSql(entryschool) + ", ";
		    		updateSql += "hedistrict = " + StringUtil.prepSql(district) + ", ";
	    		}
	    		
	    		// insect allergies
	    		rsinsect = StringUtil.scrub(rs.getString("rsallergyinsect"));
		    	// The column is appended to the insert list in every case, so it always lines up
		    	// with the Y or N value added just below.
		    	insertSql += "heallergiesinsect, ";
	    		// Only the exact flag "t" means yes. Empty or any other value is stored as N.
	    		if (rsinsect.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesinsect = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesinsect = 'N', ";
	    		}
	    		
	    		// food allergies
	    		rsfoods = StringUtil.scrub(rs.getString("rsallergyfood"));
		    	insertSql += "heallergiesfoods, ";
	    		if (rsfoods.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesfoods = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesfoods = 'N', ";
	    		}
	    		
	    		// plant Allergies
	    		rsplants = StringUtil.scrub(rs.getString("rsallergyplants"));
		    	insertSql += "heallergiesplants, ";
	    		if (rsplants.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesplants = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesplants = 'N', ";
	    		}
	    		
	    		// animal Allergies
	    		rsanimals = StringUtil.scrub(rs.getString("rsallergyanimals"));
		    	insertSql += "heallergiesanimals, ";
	    		if (rsanimals.equals("t")) {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesanimals = 'Y', ";
	    		} else {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesanimals = 'N', ";
	    		}
	    		
	    		// other Allergies
	    		rsother = StringUtil.scrub(rs.getString("rsallergyother"));
		    	// The description is stored even when empty, and the Y/N flag below only records
		    	// whether text was given.
		    	insertSql += "heallergiesotherdesc, ";
	    		valuesSql += StringUtil.prepSql(rsother) + ", ";
	    		updateSql += "heallergiesotherdesc = " + StringUtil.prepSql(rsother) + ", ";
	    		
		    	insertSql += "heallergiesother, ";
	    		if (rsother.equals("")) {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "heallergiesother = 'N', ";
	    		} else {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "heallergiesother = 'Y', ";
	    		}
	    		
	    		// meds for allergies
	    		rsallergymed = StringUtil.scrub(rs.getString("rsallergymedications"));
		    	insertSql += "hemedicationallergic, ";
	    		valuesSql += StringUtil.prepSql(rsallergymed) + ", ";
	    		updateSql += "hemedicationallergic = " + StringUtil.prepSql(rsallergymed) + ", ";
	    		
		    	insertSql += "hemedicationallergicy, ";
	    		if (rsallergymed.equals("")) {
		    		valuesSql += StringUtil.prepSql("N") + ", ";
		    		updateSql += "hemedicationallergicy = 'N', ";
	    		} else {
		    		hasHEALTH = true;
		    		valuesSql += StringUtil.prepSql("Y") + ", ";
		    		updateSql += "hemedicationallergicy = 'Y', ";            		
	    		}

	    		// Allergy details
	    		rsallergydetail = StringUtil.scrub(rs.getString("rsallergydetails"));
	    		// From here on, fields have no Y/N flag. Non-empty text just marks the student as
	    		// having health data.
	    		if (!rsallergydetail.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "heallergiesdescription, ";
	    		valuesSql += StringUtil.prepSql(rsallergydetail) + ", ";
	    		updateSql += "heallergiesdescription = " + StringUtil.prepSql(rsallergydetail) + ", ";
	    		
	    		// doctor name
	    		rsdoctorname = StringUtil.scrub(rs.getString("rsdoctorname")).toUpperCase();
	    		if (!rsdoctorname.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "hephysician, ";
	    		valuesSql += StringUtil.prepSql(rsdoctorname) + ", ";
	    		updateSql += "hephysician = " + StringUtil.prepSql(rsdoctorname) + ", ";
	    		
	    		// doctor phone
	    		rsdoctorphone = StringUtil.scrub(rs.getString("rsdoctorphone"));
	    		if (!rsdoctorphone.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "hephysicianphone, ";
	    		valuesSql += StringUtil.prepSql(rsdoctorphone) + ", ";
	    		updateSql += "hephysicianphone = " + StringUtil.prepSql(rsdoctorphone) + ", ";
	    		
	    		// hospital
	    		rshospital = StringUtil.scrub(rs.getString("rshospital")).toUpperCase();
	    		if (!rshospital.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "hehospitalofchoice, ";
	    		valuesSql += StringUtil.prepSql(rshospital) + ", ";
	    		updateSql += "hehospitalofchoice = " + StringUtil.prepSql(rshospital) + ", ";
	    		
	    		// other health problems
	    		rshealthother = StringUtil.scrub(rs.getString("rshealthother")).toUpperCase();
	    		if (!rshealthother.equals("")) {
		    		hasHEALTH = true;
	    		}
		    	insertSql += "heotherproblems, ";
	    		valuesSql += StringUtil.prepSql(rshealthother) + ", ";
	    		updateSql += "heotherproblems = " + StringUtil.prepSql(rshealthother) + ", ";
	    		
	    		// ORS health conditions
	    		rshealthfields = StringUtil.scrub(rs.getString("rshealthfields"));
	    		if (!rshealthfields.equals("")) {
		    		hasHEALTH = true;
	    		}

	    	}
	    } catch (Exception e) {
	    	// The error is recorded but execution continues, so the statement built so far is
	    	// still run. A later update failure replaces this message.
	    	error = "failed^Error retrieving health fields from registration record: " + e.getMessage() ;
	    }
	    
    	String htokens = getHealthArray();
   		PCLPamsTokenizer pt = new PCLPamsTokenizer(htokens, ",");
	    while (pt.hasMoreTokens()) {
	    	boolean hasHealthCondition = false;
    		String token = pt.nextToken().trim();
    		// Matching is by substring, so a field holding "Sickle Cell Anemia" also sets the
    		// Anemia column. When the registration row is missing, rshealthfields stays empty and
    		// every condition is written as N/false.
    		if (rshealthfields.contains(token)) {
    			hasHealthCondition = true;
    		}
    		String element = getHeathElement(token);
    		// Tokens with no matching column are skipped, so they add nothing to either list.
    		if (!element.equals("")) {
        		insertSql += element + ",";
        		if (hasHealthCondition) {
        			// heautism and heobesity take boolean literals, while every other condition
        			// column takes 'Y' or 'N'.
        			if (element.equals("heautism") || element.equals("heobesity")) {
                		valuesSql += "true, ";
                		updateSql += element + " = true, ";	        				    				
        			} else {
                		valuesSql += "'Y', ";
                		updateSql += element + " = 'Y', ";	        				    				    				
        			}
        			
        		} else {
        			if (element.equals("heautism") || element.equals("heobesity")) {
                		valuesSql += "false, ";
                		updateSql += element + " = false, ";	        				    				    				
        			} else {
                		valuesSql += "'N', ";
                		updateSql += element + " = 'N', ";	        			
        			}
        		}
    		}
	    }

	    String finalSql = "";
	    
	    Date now = new Date();
	    if (newHealth) {
    		// The audit columns come last and have no trailing comma, which closes both lists.
    		// hecreateip is filled with a fixed label string.
    		insertSql += "hecreatedate, hecreatewho, hecreateip ";
    		valuesSql += StringUtil.prepSql(getFormatedNewDate(now)) + ", "
    				+ StringUtil.prepSql(uid.getUserName()) + ", "
    				+ "'stORSReviewForm.insertORSHealthRecord()'";
		    finalSql = insertSql + valuesSql + ")";

	    } else {
	    	updateSql += "hechangewho = " + StringUtil.prepSql(uid.getUserName()) + ", "
	    			+ "hechangedate = " + StringUtil.prepSql(getFormatedNewDate(now)) + ", "
	    			+ "hechangeip = 'stORSReviewForm.insertORSHealthRecord()' ";
	    	// heRec is the recnum read above, so only that row is changed.
	    	updateSql += "WHERE recnum = " + heRec + "";
		    finalSql = updateSql;
	    	
	    }
	    
	    try {
	    	dlink.executeUpdate(finalSql);

	    	// run ANS unless a new record was created without any health data
	    	try {
	    		// No notification is sent for a new record that carries no health data. Otherwise
	    		// heRS picks the path: a row from the earlier lookup goes to the changes notice,
	    		// and no row goes to the new-record notice. A row whose recnum is "0" counts as
	    		// new above but still has a row here, so it takes the changes path.
	    		if (newHealth && !hasHEALTH) {
	    			// do nothing
	    		} else {
    	    		if (heRS != null && heRS.first()) {
    	    			runHealthChangesANS(uid, dlink, rs, heRS, year, district, entryschool);
    	    		} else {
    	    			runNewHealthANS(uid, dlink, rs, year, district, entryschool);
    	    		}
	    		}
	    	} catch (Exception e2) {
	    		e2.printStackTrace();
	    	}
		    
	    } catch (Exception e1) {
	    	error = "failed^New Health Record NOT created. Error creating new Health Record: " +e1.getMessage() ;
	    }
	    
		return error;
	}

    /**
     * These are the condition labels, in the order the columns are added. Spaces around the commas
     * are trimmed by the loop. A label must match the text in rshealthfields and the label in
     * getConditionName character for character, spellings included.
     */
    private static String getHealthArray() {

    	String data = "ADD/ADHD, Anemia, Asthma, Autism, Bone Disease, Breathing Problems, Cancer, " +
    			"Cerebral Palsy, Chicken Pox, Clumsiness, CMV, Cochlear Implant, Color Blind, " +
    			"Convulsions, Cystic Fibrosis, Dental Problems, Depression, Diabetes, Digestive Disorder, " +
    			"Eczema, Emotional Psychological, Fainting, Feeding Tube, Frequent Colds, " +
    			"Frequent Earaches, Frequent Headaches, Frequent Nose Bleeds, Frequent Sore Throat, Frequrent Urination, " +
    			"Hay Fever, Hearing Problems, Heart Condition, Hemophilia, Meningitis, Mouth Breather, " +
    			"Obesity, Pneumonia, Poor Appetite, Pregnant, Prosthetic Eye, Rheumatic Fever, " +
    			"Seizures, Shunt, Sickle Cell Anemia, Skin Problems, Tires Easily, Tonsilitis, " +
    			"Tracheostomy, Tuberculosis, Tubes in Ears," +
    			"Usher's, Vision Problems, Other";

    	return data;
    	
    }

    /**
     * Maps a health column name to its condition label. Unknown names return an empty string.
     */
    private static String getConditionName (String element) {
    	
    	if (element.equals("headdadhd")) {
    		return "ADD/ADHD";
    	}
    	if (element.equals("heanemia")) {
    		return "Anemia";
    	}
    	if (element.equals("heasthma")) {
    		return "Asthma";
    	}
    	if (element.equals("heautism")) {
    		return "Autism";
    	}
    	if (element.equals("hebonedisease")) {
    		return "Bone Disease";
    	}
    	if (element.equals("hebreathprob")) {
    		return "Breathing Problems";
    	}
    	if (element.equals("hecancer")) {
    		return "Cancer";
    	}
    	if (element.equals("hecerebralpalsy")) {
    		return "Cerebral Palsy";
    	}
    	if (element.equals("hechickenpox")) {
    		return "Chicken Pox";
    	}
    	if (element.equals("heclumsiness")) {
    		return "Clumsiness";
    	}
    	if (element.equals("hecmv")) {
    		return "CMV";
    	}
    	if (element.equals("hecochlear")) {
    		return "Cochlear Implant";
    	}
    	if (element.equals("hecolorblind")) {
    		return "Color Blind";
    	}
    	if (element.equals("heconvulsions")) {
    		return "Convulsions";
    	}
    	if (element.equals("hecysticfibrosis")) {
    		return "Cystic Fibrosis";
    	}
    	if (element.equals("hedentalprob")) {
    		return "Dental Problems";
    	}
    	if (element.equals("hedepression")) {
    		return "Depression";
    	}
    	if (element.equals("hediabetes")) {
    		return "Diabetes";
    	}
    	if (element.equals("hedigestivedisorder")) {
    		return "Digestive Disorder";
    	}
    	if (element.equals("heeczema")) {
    		return "Eczema";
    	}
    	if (element.equals("heemotionalpsychological")) {
    		return "Emotional Psychological";
    	}
    	if (element.equals("hefainting")) {
    		return "Fainting";
    	}
    	if (element.equals("hefeedingtube")) {
    		return "Feeding Tube";
    	}
    	if (element.equals("hefreqcolds")) {
    		return "Frequent Colds";
    	}
    	if (element.equals("hefreqear")) {
    		return "Frequent Earaches";
    	}
    	if (element.equals("hefreqhead")) {
    		return "Frequent Headaches";
    	}
    	if (element.equals("hefreqnose")) {
    		return "Frequent Nose Bleeds";
    	}
    	if (element.equals("hefreqthroat")) {
    		return "Frequent Sore Throat";
    	}
    	if (element.equals("hefrequrination")) {
    		return "Frequrent Urination";
    	}
    	if (element.equals("hehayfever")) {
    		return "Hay Fever";
    	}
    	if (element.equals("hehearingproblems")) {
    		return "Hearing Problems";
    	}
    	if (element.equals("heheartdisease")) {
    		return "Heart Condition";
    	}
    	if (element.equals("hehemophilia")) {
    		return "Hemophilia";
    	}
    	if (element.equals("hemeningitis")) {
    		return "Meningitis";
    	}
    	if (element.equals("hemouthbreather")) {
    		return "Mouth Breather";
    	}
    	if (element.equals("heobesity")) {
    		return "Obesity";
    	}
    	if (element.equals("hepneumonia")) {
    		return "Pneumonia";
    	}
    	if (element.equals("hepoorappetite")) {
    		return "Poor Appetite";
    	}
    	if (element.equals("hepregnant")) {
    		return "Pregnant";
    	}
    	if (element.equals("heprostheticeye")) {
    		return "Prosthetic Eye";
    	}
    	if (element.equals("herheumaticfever")) {
    		return "Rheumatic Fever";
    	}
    	if (element.equals("heseizures")) {
    		return "Seizures";
    	}
    	if (element.equals("heshunt")) {
    		return "Shunt";
    	}
    	if (element.equals("hesicklecell")) {
    		return "Sickle Cell Anemia";
    	}
    	if (element.equals("heskinproblems")) {
    		return "Skin Problems";
    	}
    	if (element.equals("hetireseasily")) {
    		return "Tires Easily";
    	}
    	if (element.equals("hetonsillitis")) {
    		return "Tonsilitis";
    	}
    	if (element.equals("hetracheostomy")) {
    		return "Tracheostomy";
    	}
    	if (element.equals("hetuberculosis")) {
    		return "Tuberculosis";
    	}
    	if (element.equals("hetubesinears")) {
    		return "Tubes in Ears";
    	}
    	if (element.equals("heushers")) {
    		return "Usher's";
    	}
    	if (element.equals("hevisionproblems")) {
    		return "Vision Problems";
    	}
    	if (element.equals("heother")) {
    		return "Other";
    	}
    	
    	return "";
    	
    }

    // Maps a health element's display label to its matching stored code, returning an empty
    // string when no label matches.
    private static String getHeathElement(String element) {
        // Matching is exact and case-sensitive, so labels with different spacing, case or spelling
        // fall through to the empty string. Callers must treat the empty string as "no match". A
        // null element throws NullPointerException because equals is called on it. Codes cannot be
        // built from labels mechanically: "Heart Condition" gives "heheartdisease" and "Frequent
        // Earaches" gives "hefreqear". Each new element therefore needs its own branch with both
        // strings written out. Every label appears once, so branch order does not change any
        // result.
        if (element.equals("ADD/ADHD"))
            return "headdadhd";
        else if (element.equals("Anemia"))
            return "heanemia";
        else if (element.equals("Asthma"))
            return "heasthma";
        else if (element.equals("Autism"))
            return "heautism";
        else if (element.equals("Bone Disease"))
            return "hebonedisease";
        else if (element.equals("Breathing Problems"))
            return "hebreathprob";
        else if (element.equals("Cancer"))
            return "hecancer";
        else if (element.equals("Cerebral Palsy"))
            return "hecerebralpalsy";
        else if (element.equals("Chicken Pox"))
            return "hechickenpox";
        else if (element.equals("Clumsiness"))
            return "heclumsiness";
        else if (element.equals("CMV"))
            return "hecmv";
        else if (element.equals("Cochlear Implant"))
            return "hecochlear";
        else if (element.equals("Color Blind"))
            return "hecolorblind";
        else if (element.equals("Convulsions"))
            return "heconvulsions";
        else if (element.equals("Cystic Fibrosis"))
            return "hecysticfibrosis";
        else if (element.equals("Dental Problems"))
            return "hedentalprob";
        else if (element.equals("Depression"))
            return "hedepression";
        else if (element.equals("Diabetes"))
            return "hediabetes";
        else if (element.equals("Digestive Disorder"))
            return "hedigestivedisorder";
        else if (element.equals("Eczema"))
            return "heeczema";
        else if (element.equals("Emotional Psychological"))
            return "heemotionalpsychological";
        else if (element.equals("Fainting"))
            return "hefainting";
        else if (element.equals("Feeding Tube"))
            return "hefeedingtube";
        else if (element.equals("Frequent Colds"))
            return "hefreqcolds";
        else if (element.equals("Frequent Earaches"))
            return "hefreqear";
        else if (element.equals("Frequent Headaches"))
            return "hefreqhead";
        else if (element.equals("Frequent Nose Bleeds"))
            return "hefreqnose";
        else if (element.equals("Frequent Sore Throat"))
            return "hefreqthroat";
        else if (element.equals("Frequrent Urination"))
            return "hefrequrination";
        else if (element.equals("Hay Fever"))
            return "hehayfever";
        else if (element.equals("Hearing Problems"))
            return "hehearingproblems";
        else if (element.equals("Heart Condition"))
            return "heheartdisease";
        else if (element.equals("Hemophilia"))
            return "hehemophilia";
        else if (element.equals("Meningitis"))
            return "hemeningitis";
        else if (element.equals("Mouth Breather"))
            return "hemouthbreather";
        else if (element.equals("Obesity"))
            return "heobesity";
        else if (element.equals("Pneumonia"))
            return "hepneumonia";
        else if (element.equals("Poor Appetite"))
            return "hepoorappetite";
        else if (element.equals("Pregnant"))
            return "hepregnant";
        else if (element.equals("Prosthetic Eye"))
            return "heprostheticeye";
        else if (element.equals("Rheumatic Fever"))
            return "herheumaticfever";
        else if (element.equals("Seizures"))
            return "heseizures";
        else if (element.equals("Shunt"))
            return "heshunt";
        else if (element.equals("Sickle Cell Anemia"))
            return "hesicklecell";
        else if (element.equals("Skin Problems"))
            return "heskinproblems";
        else if (element.equals("Tires Easily"))
            return "hetireseasily";
        else if (element.equals("Tonsilitis"))
            return "hetonsillitis";
        else if (element.equals("Tracheostomy"))
            return "hetracheostomy";
        else if (element.equals("Tuberculosis"))
            return "hetuberculosis";
        else if (element.equals("Tubes in Ears"))
            return "hetubesinears";
        else if (element.equals("Usher's"))
            return "heushers";
        else if (element.equals("Vision Problems"))
            return "hevisionproblems";
        else if (element.equals("Other"))
            return "heother";
        else
            return "";
    }

    /**
     * Insert a new studentmaster record into the database
     *
     * @param dlink database link
     * @param rs student registration record
     * @param sa user settings (the country is used for address handling)
     * @return String send back to calling program
     */
    private static String insertORSMasterRecord(PCLDataLink dlink, ResultSet rs, HashMap param, secAdd sa, String transFromSch){

        // The raw connection is only for the webStuMaster calls; the queries here go through
        // dlink.
        Connection con = dlink.getConnection();
        // Dates are written as text in yyyy-MM-dd form, such as 2000-01-31.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Whenever this is "TH", the guardian and student address detail blocks are skipped.
        String userCntry = sa.getCountry();

        // PamsData to hold data for saving to studentmaster record
        PamsData studata = new PamsData();
        // studata is a two-column table; every row added below is one field name and its value.
        Vector headerV = new Vector();
        headerV.addElement("element");
        headerV.addElement("item");
        studata.set_HEADER(headerV);
        Vector studatarow = new Vector();

        PamsData rsdata = new PamsData();
        Vector rsdatarow = new Vector();

        // get relationship vector
        manReader mr = new manReader(dlink);
        // Each entry starts with a relationship code followed by a space and its description; the
        // code is cut off at that first space.
        Vector relationV = mr.getVector("jcmbbxParentRelation");

        String message="";
        // Stays empty unless an existing stu0001 row matches; empty triggers generation of a new
        // sidno before saving.
        String newSidno = "";

        //set year, district, entrycode, entrydate, entryschool
        String styear = StringUtil.scrub((String)param.get("year"));
        String stdistrict=StringUtil.scrub((String)param.get("district"));
        String stecode=StringUtil.scrub((String)param.get("entrycode"));
        String entrySch = StringUtil.scrub((String)param.get("entryschool"));
        try {
            // The school code is cut to three characters, so "ABCDE" is saved as "ABC". The same
            // cut value is used as stschool, as the school for sidno generation and in the
            // returned message.
            if(entrySch.length()>3){
                entrySch = entrySch.substring(0,3);
            }
        } catch(Exception e) {}
        Date eDate = (Date)param.get("entrydate");
        // The entry code and entry date must both be present: an empty code or a null date, in any
        // combination, returns a failure before any row is built. This check is also what lets
        // sdf.format(eDate) below run without a null date.
        if((stecode.equals("") && eDate!=null)||(!stecode.equals("") && eDate==null)||
                (stecode.equals("") && eDate==null)) {
            message="failed^New Student Master Record NOT created."+
                    "  The entry code and the entry date must both have values.";
            return message;
        }
        try {
            studatarow = new Vector();
            studatarow.add("styear");
            studatarow.add(styear);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stdistrict");
            studatarow.add(stdistrict);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stschool");
            studatarow.add(entrySch);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stecode");
            studatarow.add(stecode);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stedate");
            // eDate is known to be non-null here because of the check above.
            String stedate = sdf.format(eDate);
            studatarow.add(stedate);
            studata.addRow(studatarow);
            // A null transFromSch throws here into the empty catch. All rows above it are already
            // added, and sttransfrom is simply left out.
            if(!transFromSch.equals("")){
                studatarow = new Vector();
                studatarow.add("sttransfrom");
                studatarow.add(transFromSch);
                studata.addRow(studatarow);
            }
        } catch (Exception e) {}

        //get rs info
        String rsuseruuid="";
        String rsstudentuuid="";
        String rslname="";
        String rsfname="";
        String rsmidname="";
        String rssuffix="";
        String rsaddressuuid="";
        String rsaddress911uuid="";
        String rshomephone="";
        String rscellphone="";
        String rsgrade="";
        String rsssn="";
        String rsborninus="";
        String rsrequestschool="";
        String rsrequestreason="";
        String rsprimarylang="";
        //student address from registration record
        String staddress1="";
        String staddress2="";
        String stcity="";
        String ststate="";
        String stzip="";
        String stzip4="";
        String staddress1911="";
        String staddress2911="";
        String stcity911="";
        String ststate911="";
        String stzip911="";
        String stzip4911="";
        Double staddresslat = null;
        Double staddresslon = null;
        Double staddress911lat = null;
        Double staddress911lon = null;

        String sthphone = "";
        String sthphone1 = "";
        String ststucellph = "";
        String ststucellph1 = "";
        String stbirthcountry = "";
        //get address911 from registrationzoneapp after rs record review
        String rsstuadd9111="";
        String rsstuadd9112="";
        String rsstua911City = "";
        String rsstua911State = "";
        String rsstua911Zip = "";
        String rsstua911Zip4 = "";
        // The "99" defaults are kept when the zone row's address uuid has no addresses row or the
        // lookup fails. They are the string "99", not the "99.0" written by the other coordinate
        // fallbacks.
        String rsstua911Lat = "99";
        String rsstua911Lon = "99";
        String rsadd911UUID = "";
        String approvedSch = "";
        String zoneCode = "";
        String zoneBeginDate = "";
        String zoneEndDate = "";
        String zoneReqSch = "";
        // student master records
        try {
            // Only the first registration row is used. If the set is empty, first() returns false,
            // and the first getString below throws into the "Error in getting values from
            // ResultSet" return.
            rs.first();
        } catch (Exception e) {
            message="failed^New Student Master Record NOT created."+
                    "  No registration data: " + e.getMessage();
            return message;
        }
        try {
            boolean passStuTest = true;
            boolean lNameTest = true;
            boolean fNameTest = true;
            boolean gradeTest = true;
            boolean ethnicTest = true;
            boolean bDateTest = true;
            boolean ssnTest = true;
            // Names are uppercased before both the blank check and the existing-student lookup, so
            // that lookup compares uppercase values with stlname and stfname.
            rslname=StringUtil.scrub(rs.getString("rslname")).toUpperCase();
            rsfname=StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
            rsgrade=StringUtil.scrub(rs.getString("rsgrade"));
            String ethnic = StringUtil.scrub(rs.getString("rsethnic"));
            String bdate = "";
            // A failure reading the birth date leaves it blank, which then fails validation like a
            // missing date.
            try {
                bdate = StringUtil.scrub(rs.getString("rsbirthdate"));
            } catch (Exception e) {}
            if(rslname.equals("")){
                passStuTest = false;
                lNameTest = false;
            }
            if(rsfname.equals("")){
                passStuTest = false;
                fNameTest = false;
            }
            if(rsgrade.equals("")){
                passStuTest = false;
                gradeTest = false;
            }
            if(ethnic.equals("")){
                passStuTest = false;
                ethnicTest = false;
            }
            if(bdate.equals("")){
                passStuTest = false;
                bDateTest = false;
            }
            // All blank required fields are reported together, each after a "<br>", and nothing is
            // saved.
            if(!passStuTest){
                message="failed^New Student Master Record NOT created for the following reasons: ";
                if(!lNameTest){
                    message = message + "<br>Last Name cannot be blank";
                }
                if(!fNameTest){
                    message = message + "<br>First Name cannot be blank";
                }
                if(!gradeTest){
                    message = message + "<br>Grade cannot be blank";
                }
                if(!ethnicTest){
                    message = message + "<br>Primary Ethnicity cannot be blank";
                }
                if(!bDateTest){
                    message = message + "<br>Birth Date cannot be blank";
                }
                return message;
            }
            studatarow = new Vector();
            studatarow.add("stlname");
            studatarow.add(rslname);
            studata.addRow(studatarow);
            rsfname=StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
            studatarow = new Vector();
            studatarow.add("stfname");
            studatarow.add(rsfname);
            studata.addRow(studatarow);
            rsmidname=StringUtil.scrub(rs.getString("rsmidname")).toUpperCase();
            studatarow = new Vector();
            studatarow.add("stmidname");
            studatarow.add(rsmidname);
            studata.addRow(studatarow);
            rssuffix=StringUtil.scrub(rs.getString("rssuffix")).toUpperCase();
            studatarow = new Vector();
            studatarow.add("stsuffix");
            studatarow.add(rssuffix);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stbirthdate");
            studatarow.add(bdate);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("ststuemail");
            studatarow.add(StringUtil.scrub(rs.getString("rsemail")));
            studata.addRow(studatarow);
            //split student's home phone
            rshomephone = StringUtil.scrub(rs.getString("rshomephone"));
            try {
                // The first three characters go to sthphone and the rest to sthphone1, so
                // "5551234567" gives "555" and "1234567". Anything shorter than three characters
                // throws, and both parts become empty.
                sthphone = rshomephone.substring(0,3);
                sthphone1 = rshomephone.substring(3);
            } catch (Exception e) {
                sthphone = "";
                sthphone1 = "";
            }
            studatarow = new Vector();
            studatarow.add("sthphone");
            studatarow.add(sthphone);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("sthphone1");
            studatarow.add(sthphone1);
            studata.addRow(studatarow);
            //split student's cell phone
            rscellphone = StringUtil.scrub(rs.getString("rscellphone"));
            try {
                ststucellph = rscellphone.substring(0,3);
                ststucellph1 = rscellphone.substring(3);
            } catch (Exception e) {
                ststucellph = "";
                ststucellph1 = "";
            }
            studatarow = new Vector();
            studatarow.add("ststucellph");
            studatarow.add(ststucellph);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("ststucellph1");
            studatarow.add(ststucellph1);
            studata.addRow(studatarow);
            //set grade
            if(rsgrade.equalsIgnoreCase("Kindergarten"))
                rsgrade="00";
            if(rsgrade.startsWith("Pre"))
                rsgrade="-1";
            studatarow = new Vector();
            studatarow.add("stgrade");
            studatarow.add(rsgrade);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stgender");
            String temp = StringUtil.scrub(rs.getString("rsgender"));
            // Only values starting with "M" are stored as "M"; everything else, blank included, is
            // stored as "F".
            if(temp.startsWith("M"))
                studatarow.add("M");
            else
                studatarow.add("F");
            studata.addRow(studatarow);
            //set racial and ethnic codes
            boolean isHispanic = false;
            try {
                isHispanic = Boolean.valueOf(rs.getBoolean("rshispanic"));
            } catch(Exception e) {
                miscLogFile.logStackTrace("", getProgClass() + "::insertORSMasterRecord()",
                        "Error in retrieving isHispanic", e.getStackTrace());
            }
            String primEthnic = StringUtil.scrub(rs.getString("rsethnic"));
            // When the Hispanic flag is set, stethnic is "2". stsethnic then gets the secondary
            // list with commas removed if the primary is also "2", or the primary code otherwise.
            // If the flag cannot be read, it is logged and the student is treated as not Hispanic.
            if(isHispanic){
                studatarow = new Vector();
                studatarow.add("stethnic");
                studatarow.add("2");
                studata.addRow(studatarow);
                if(primEthnic.equals("2")){
                    studatarow = new Vector();
                    studatarow.add("stsethnic");
                    String rssethnic = StringUtil.scrub(rs.getString("rssethnic"));
                    // Commas are stripped, not split, so "1,3" is stored as "13".
                    rssethnic = rssethnic.replaceAll(",", "");
                    studatarow.add(rssethnic);
                    studata.addRow(studatarow);
                } else {
                    studatarow = new Vector();
                    studatarow.add("stsethnic");
                    studatarow.add(primEthnic);
                    studata.addRow(studatarow);
                }
            } else {
                studatarow = new Vector();
                studatarow.add("stethnic");
                studatarow.add(primEthnic);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stsethnic");
                String rssethnic = StringUtil.scrub(rs.getString("rssethnic"));
                rssethnic = rssethnic.replaceAll(",", "");
                studatarow.add(rssethnic);
                studata.addRow(studatarow);
            }

            // check to see if student already exists
            // based on ssn or lname, fname, bdate
            // save sidno and ssn if student exists
            // otherwise
            // --- get rsssn/assign a temp ssn for ORS registrations (doesn't have one) ---
            // --- generate a new sidno

            rsssn=StringUtil.scrub(rs.getString("rsssn"));
            // With no SSN on the registration, an existing student is matched on birth date, last
            // name and first name only, and both its sidno and stored SSN are reused. Only when
            // nothing matches is a temporary SSN generated and written back to the registration
            // record. Any exception from the lookup query is swallowed, which leaves newSidno
            // empty and leads to a new sidno being generated later.
            if(rsssn.equals("")) {
                // Quotes are doubled to stay inside the SQL literal, so O'Neil is sent as O''Neil.
                // The same is done for every value put into SQL in this method.
                String testSql = "SELECT stsidno, stssn FROM stu0001 where stbirthdate = '"+bdate.replace("'", "''")+"' "+
                        "AND stlname = '"+rslname.replace("'", "''")+"' AND stfname = '"+rsfname.replace("'", "''")+"'";
                try {
                    ResultSet rsTest = dlink.executeQuery(testSql);
                    if(rsTest.first()){
                        newSidno = StringUtil.scrub(rsTest.getString("stsidno"));
                        rsssn = StringUtil.scrub(rsTest.getString("stssn"));
                    } else {
                        String rsrecnum=StringUtil.scrub(rs.getString("recnum"));
                        // assign a temp value for stssn
                        HashMap ssnHM = new HashMap();
                        ssnHM.put("year", styear);
                        ssnHM.put("district", stdistrict);
                        // generateTempSSN receives the caller's param map, so "school" is set in
                        // that map and the change stays visible to the caller. The same key is set
                        // again before generateSidno.
                        param.put("school", entrySch);
                        PamsData newSSNPD = webStuMaster.generateTempSSN(con, param, sa);
                        try {
                            // If no temporary SSN row comes back, rsssn stays empty and an empty
                            // stssn is saved. The write-back to registrationstudents is skipped
                            // silently when recnum is not numeric or the update fails.
                            if(newSSNPD.first()){
                                rsssn = newSSNPD.getString("tempssn");
                                // update registration record
                                try {
                                    String updateSSN = "UPDATE registrationstudents set rsssn = '"+rsssn.replace("'", "''")+"' "+
                                            "WHERE recnum = "+Long.parseLong(rsrecnum.trim())+"";
                                    dlink.executeUpdate(updateSSN);
                                } catch (Exception e) {}
                            }
                        } catch (Exception e) {
                            message="failed^New Student Master Record NOT created."+
                                    "  Error in creating a temporary ssn for this applicant: " + e.getMessage();
                            return message;
                        }
                    }
                } catch (Exception e) {}
            } else {
                // either rsssn or lname, fname AND bdate may be valid
                String testSql = "SELECT stsidno FROM stu0001 where ((stssn = '"+rsssn.replace("'", "''")+"' "+
                        "AND stbirthdate = '"+bdate.replace("'", "''")+"') OR "+
                        "(stbirthdate = '"+bdate.replace("'", "''")+"' "+
                        "AND stlname = '"+rslname.replace("'", "''")+"' AND stfname = '"+rsfname.replace("'", "''")+"'))";
                try {
                    ResultSet rsTest = dlink.executeQuery(testSql);
                    if(rsTest.first()){
                        newSidno = StringUtil.scrub(rsTest.getString("stsidno"));
                    }
                } catch(Exception e) {}
            }
            studatarow = new Vector();
            studatarow.add("stssn");
            studatarow.add(rsssn);
            studata.addRow(studatarow);
            // country and language information
            //born in the US?
            rsborninus=StringUtil.scrub(rs.getString("rsborninus"));
            // Any value starting with lowercase "t" sets the birth country to US. Otherwise only
            // stusentrydate is written. It is empty when the date is null, because
            // sdf.format(null) throws into the empty catch.
            if(rsborninus.startsWith("t")){
                stbirthcountry="US";
                studatarow = new Vector();
                studatarow.add("stbirthcountry");
                studatarow.add(stbirthcountry);
                studata.addRow(studatarow);
            } else {
                //entry date in US
                String rsusentrydate = "";
                studatarow = new Vector();
                studatarow.add("stusentrydate");
                Date usEDate = null;
                try {
                    usEDate = rs.getDate("rsusentrydate");
                    rsusentrydate = sdf.format(usEDate);
                } catch(Exception e) {}
                studatarow.add(rsusentrydate);
                studata.addRow(studatarow);

            }
            //primary language
            studatarow = new Vector();
            studatarow.add("stlanguagecode");
            studatarow.add(StringUtil.scrub(rs.getString("rsprimarylang")));
            studata.addRow(studatarow);
            // home language
            studatarow = new Vector();
            studatarow.add("sthomelangcode");
            studatarow.add(StringUtil.scrub(rs.getString("rshomelang")));
            studata.addRow(studatarow);
            // native language
            studatarow = new Vector();
            studatarow.add("stnativelangcode");
            studatarow.add(StringUtil.scrub(rs.getString("rsnativelang")));
            studata.addRow(studatarow);
            // correspondence language
            studatarow = new Vector();
            studatarow.add("stcorresplangcode");
            studatarow.add(StringUtil.scrub(rs.getString("rscorresplang")));
            studata.addRow(studatarow);

            String rsbusneeds = StringUtil.scrub(rs.getString("rsbusneeds"));
            String stspecialtranscode = "";
            // Matching is by substring against the uppercased needs text, and the code is the
            // first two characters of the first matching entry. An empty needs text is contained
            // in every entry, so the first entry's code is used. With no match, stspecialtranscode
            // is not added.
            if(rsbusneeds.equalsIgnoreCase("yes")){
                String rsbusneedstext = StringUtil.scrub(rs.getString("rsbusneedstext")).toUpperCase();
                Vector busneedsV = mr.getVector("specialtransportcodes");
                for(int i=0; i<busneedsV.size(); i++){
                    String token = busneedsV.get(i).toString();
                    if(token.contains(rsbusneedstext)){
                        stspecialtranscode = token.substring(0,2);
                        studatarow = new Vector();
                        studatarow.add("stspecialtranscode");
                        studatarow.add(stspecialtranscode);
                        studata.addRow(studatarow);
                        break;
                    }
                }
            }
            rsstudentuuid=StringUtil.scrub(rs.getString("rsstudentuuid"));
            studatarow = new Vector();
            studatarow.add("stregistrationuuid");
            // A blank registration uuid is saved as null rather than as an empty string, the same
            // as every uuid field in this method.
            if (rsstudentuuid.equals(""))
                studatarow.add(null);
            else
                studatarow.add(rsstudentuuid);
            studata.addRow(studatarow);
            rsuseruuid=StringUtil.scrub(rs.getString("rsuseruuid"));
            rsrequestschool=StringUtil.scrub(rs.getString("rsrequestschool"));
            rsrequestreason=StringUtil.scrub(rs.getString("rsrequestreason"));
        } catch (Exception e) {
            message="failed^New Student Master Record NOT created."+
                    "  Error in getting values from ResultSet: " + e.getMessage();
            return message;
        }
        //handle speccode
        String speccode = "";
        try {
            speccode = StringUtil.scrub((String) param.get("speccode"));
            // Comma-separated codes become numbered rows: "A, B" gives stspec0 = "A" and stspec1 =
            // "B". Tokens are trimmed but empty ones are kept.
            if (!speccode.equals("")) {
                int count = 0;
                PCLPamsTokenizer pt = new PCLPamsTokenizer(speccode, ",");
                while (pt.hasMoreTokens()) {
                    String temp = pt.nextToken().trim();
                    String countS = String.valueOf(count);
                    studatarow = new Vector();
                    studatarow.add("stspec"+countS);
                    studatarow.add(temp);
                    studata.addRow(studatarow);
                    count++;
                }
            }
        } catch (Exception e) {
            speccode = "";
        }

        // AddressRecord requires dlink and an address uuid
        AddressRecord mailAddressRecord = null;
        //get address from registration record
        try {
            // The mailing-address uuid row is written even when the country is "TH"; a blank uuid
            // is stored as null, not as an empty string.
            rsaddressuuid=StringUtil.scrub(rs.getString("rsaddressuuid"));
            studatarow = new Vector();
            studatarow.add("staddressaduuid");
            if (rsaddressuuid.equals(""))
                studatarow.add(null);
            else
                studatarow.add(rsaddressuuid);
            studata.addRow(studatarow);
            // create AddressRecord object for handling addresses
            mailAddressRecord = getAddressData.getAddressRecord(dlink, rsaddressuuid);
            String formAdd = getAddressData.getAddressFormat(sa, mailAddressRecord);
            mailAddressRecord.setFormattedAddress(formAdd);
            // For country "TH" none of the student mailing-address lines, city, state, zip or
            // coordinates are written.
            if (!userCntry.equals("TH")) {
                staddress1=(((mailAddressRecord.getAdhouseno()+" "+mailAddressRecord.getAdstreetname()).trim()+" "+mailAddressRecord.getAdstreetsuffix()).trim()).toUpperCase();
                studatarow = new Vector();
                studatarow.add("staddress1");
                studatarow.add(staddress1);
                studata.addRow(studatarow);
                staddress2=mailAddressRecord.getAdsubstreet1().toUpperCase();
                studatarow = new Vector();
                studatarow.add("staddress2");
                studatarow.add(staddress2);
                studata.addRow(studatarow);
                stcity=mailAddressRecord.getAdcity().toUpperCase();
                studatarow = new Vector();
                studatarow.add("stcity");
                studatarow.add(stcity);
                studata.addRow(studatarow);
                ststate=mailAddressRecord.getAdprovincestate().toUpperCase();
                // State is cut to two characters, so "ABCD" becomes "AB".
                if(ststate.length()>2)
                    ststate=ststate.substring(0,2);
                studatarow = new Vector();
                studatarow.add("ststate");
                studatarow.add(ststate);
                studata.addRow(studatarow);
                stzip=mailAddressRecord.getAdzip();
                studatarow = new Vector();
                studatarow.add("stzip");
                studatarow.add(stzip);
                studata.addRow(studatarow);
                stzip4=mailAddressRecord.getAdzip4();
                studatarow = new Vector();
                studatarow.add("stzip4");
                studatarow.add(stzip4);
                studata.addRow(studatarow);
                //latitude
                try {
                    // A null Double prints as "null" through String.valueOf, so a missing
                    // coordinate, like a read failure, is stored as "99.0".
                    staddresslat=mailAddressRecord.getAdLat();
                    String addLat = StringUtil.scrub(String.valueOf(staddresslat));
                    if(addLat.equals("null")){
                        addLat = "99.0";
                    }
                    studatarow = new Vector();
                    studatarow.add("staddresslat");
                    studatarow.add(addLat);
                    studata.addRow(studatarow);
                } catch(Exception e) {
                    studatarow = new Vector();
                    studatarow.add("staddresslat");
                    studatarow.add("99.0");
                    studata.addRow(studatarow);
                }
                //longitude
                try {
                    staddresslon=mailAddressRecord.getAdLon();
                    String addLon = StringUtil.scrub(String.valueOf(staddresslon));
                    if(addLon.equals("null")){
                        addLon = "99.0";
                    }
                    studatarow = new Vector();
                    studatarow.add("staddresslon");
                    studatarow.add(addLon);
                    studata.addRow(studatarow);
                } catch(Exception e) {
                    studatarow = new Vector();
                    studatarow.add("staddresslon");
                    studatarow.add("99.0");
                    studata.addRow(studatarow);
                }
            }
        } catch (Exception e) {}

        // get zoneapprovalcodes from registrationzoneapp record
        // based on registrationstudent's rs_uuid field
        // field should have values if an approval code was given to the student
        boolean hasZAPRec = false;
        // The first zone-approval row for this student decides where the 911 address comes from.
        // Query errors are swallowed, and hasZAPRec stays false in that case.
        String zoneSql = "SELECT * FROM registrationzoneapp WHERE rzstudentuuid = '"+rsstudentuuid.replace("'", "''")+"' "+
                "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";
        try {
            ResultSet zoneRS = dlink.executeQuery(zoneSql);
            if(zoneRS.first()){
                hasZAPRec = true;
                approvedSch = StringUtil.scrub(zoneRS.getString("rzapprovedsch"));
                zoneCode = StringUtil.scrub(zoneRS.getString("rzapprovedcodes"));
                zoneBeginDate = StringUtil.scrub(zoneRS.getString("rzbegindate"));
                zoneEndDate = StringUtil.scrub(zoneRS.getString("rzenddate"));
                zoneReqSch = StringUtil.scrub(zoneRS.getString("rzrequestedsch"));
                rsstuadd9111 = StringUtil.scrub(zoneRS.getString("rzstuaddress1"));
                rsstuadd9112 = StringUtil.scrub(zoneRS.getString("rzstuaddress2"));
                rsstua911City = StringUtil.scrub(zoneRS.getString("rzstucity"));
                rsstua911State = StringUtil.scrub(zoneRS.getString("rzstustate"));
                rsstua911Zip = StringUtil.scrub(zoneRS.getString("rzstuzip"));
                rsstua911Zip4 = StringUtil.scrub(zoneRS.getString("rzstuzip4"));
                rsadd911UUID = StringUtil.scrub(zoneRS.getString("rzstuaddressuuid"));
                // get lat and lon for rsadd911UUID
                String rsAddSql = "SELECT * FROM addresses WHERE aduuid = '"+rsadd911UUID.replace("'", "''")+"'";
                ResultSet rsAddRS = null;
                try {
                    rsAddRS = dlink.executeQuery(rsAddSql);
                    if(rsAddRS.first()){
                        rsstua911Lat = StringUtil.scrub(rsAddRS.getString("adlat"));
                        rsstua911Lon = StringUtil.scrub(rsAddRS.getString("adlon"));
                    }
                } catch(Exception e) {}
            }
        } catch(Exception e) {}
        // address911
        AddressRecord physAddressRecord = null;
        try {
            // With a zone-approval row, the 911 fields are copied from it as stored and are
            // written even when the user's country is "TH". Without one, they are rebuilt from the
            // registration's rsaddress911uuid, and only when the country is not "TH".
            if(hasZAPRec){      // student has a ZAP record
                studatarow = new Vector();
                studatarow.add("staddressad911uuid");
                if (rsadd911UUID.equals(""))
                    studatarow.add(null);
                else
                    studatarow.add(rsadd911UUID);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("staddress1911");
                studatarow.add(rsstuadd9111);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("staddress2911");
                studatarow.add(rsstuadd9112);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stcity911");
                studatarow.add(rsstua911City);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("ststate911");
                studatarow.add(rsstua911State);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stzip911");
                studatarow.add(rsstua911Zip);
                studata.addRow(studatarow);
                studatarow = new Vector();
                studatarow.add("stzip4911");
                studatarow.add(rsstua911Zip4);
                studata.addRow(studatarow);
                //latitude
                    studatarow = new Vector();
                    studatarow.add("staddress911lat");
                    studatarow.add(rsstua911Lat);
                    studata.addRow(studatarow);
                //longitude
                    studatarow = new Vector();
                    studatarow.add("staddress911lon");
                    studatarow.add(rsstua911Lon);
                    studata.addRow(studatarow);
            } else {
                // For country "TH" without a zone-approval row, no 911 address rows at all are
                // written, including the uuid.
                if(!userCntry.equals("TH")){
                    rsaddress911uuid=StringUtil.scrub(rs.getString("rsaddress911uuid"));
                    studatarow = new Vector();
                    studatarow.add("staddressad911uuid");
                    if (rsaddress911uuid.equals(""))
                        studatarow.add(null);
                    else
                        studatarow.add(rsaddress911uuid);
                    studata.addRow(studatarow);
                    // create AddressRecord object for handling addresses
                    physAddressRecord = getAddressData.getAddressRecord(dlink, rsaddress911uuid);
                    String formAdd = getAddressData.getAddressFormat(sa, physAddressRecord);
                    physAddressRecord.setFormattedAddress(formAdd);
                    staddress1911=(((physAddressRecord.getAdhouseno()+" "+physAddressRecord.getAdstreetname()).trim()+" "+physAddressRecord.getAdstreetsuffix()).trim()).toUpperCase();
                    studatarow = new Vector();
                    studatarow.add("staddress1911");
                    studatarow.add(staddress1911);
                    studata.addRow(studatarow);
                    staddress2911=physAddressRecord.getAdsubstreet1().toUpperCase();
                    studatarow = new Vector();
                    studatarow.add("staddress2911");
                    studatarow.add(staddress2911);
                    studata.addRow(studatarow);
                    stcity911=physAddressRecord.getAdcity().toUpperCase();
                    studatarow = new Vector();
                    studatarow.add("stcity911");
                    studatarow.add(stcity911);
                    studata.addRow(studatarow);
                    ststate911=physAddressRecord.getAdprovincestate().toUpperCase();
                    if(ststate911.length()>2)
                        ststate911=ststate911.substring(0,2);
                    studatarow = new Vector();
                    studatarow.add("ststate911");
                    studatarow.add(ststate911);
                    studata.addRow(studatarow);
                    stzip911=physAddressRecord.getAdzip();
                    studatarow = new Vector();
                    studatarow.add("stzip911");
                    studatarow.add(stzip911);
                    studata.addRow(studatarow);
                    stzip4911=physAddressRecord.getAdzip4();
                    studatarow = new Vector();
                    studatarow.add("stzip4911");
                    studatarow.add(stzip4911);
                    studata.addRow(studatarow);
                    //latitude
                    try {
                        staddress911lat=physAddressRecord.getAdLat();
                        String add911lat = StringUtil.scrub(String.valueOf(staddress911lat));
                        if(add911lat.equals("null")){
                            add911lat = "99.0";
                        }
                        studatarow = new Vector();
                        studatarow.add("staddress911lat");
                        studatarow.add(add911lat);
                        studata.addRow(studatarow);
                    } catch(Exception e) {
                        studatarow = new Vector();
                        studatarow.add("staddress911lat");
                        studatarow.add("99.0");
                        studata.addRow(studatarow);
                    }
                    //longitude
                    try {
                        staddress911lon=physAddressRecord.getAdLon();
                        String add911lon = StringUtil.scrub(String.valueOf(staddress911lon));
                        if(add911lon.equals("null")){
                            add911lon = "99.0";
                        }
                        studatarow = new Vector();
                        studatarow.add("staddress911lon");
                        studatarow.add(add911lon);
                        studata.addRow(studatarow);
                    } catch(Exception e) {
                        studatarow = new Vector();
                        studatarow.add("staddress911lon");
                        studatarow.add("99.0");
                        studata.addRow(studatarow);
                    }
                }
            }
        } catch (Exception e) {}

        // other emergency contacts are noted in stcomments
        String stcomments = "";
        // getting information from the registrationrelationship table
        String relSql = "SELECT * FROM registrationrelationship LEFT OUTER JOIN registrationguardians ON "+
                "(rlguardianuuid = rgguardianuuid) LEFT OUTER JOIN addresses ON (aduuid = rgaddressuuid) "+
                "WHERE rlstudentuuid = '"+rsstudentuuid.replace("'", "''")+"' "+
                "ORDER BY rlprimary DESC, rlresideswith DESC, rlemergency DESC";
        ResultSet relRS = null;
        try {
            relRS = dlink.executeQuery(relSql);
            // first() only tests for an empty result; beforeFirst() rewinds so the while/next loop
            // still sees the first row. With no relationship rows, stchar0 and stcomments are
            // never added.
            if(relRS.first()){
                relRS.beforeFirst();
                // These flags start true, and this first pass sets each to false when at least one
                // matching row exists. So false means "a row of this kind is still to be written",
                // and true means none exists or it has been written. The second pass sets a flag
                // back to true after writing the first matching row, which keeps only the first
                // primary, reside-with, father and mother row. A role with no matching row never
                // adds any of its fields.
                boolean primDone = true;
                boolean fatherDone = true;
                boolean motherDone = true;
                boolean resideDone = true;
                while (relRS.next()) {
                    String rlrelationship = StringUtil.scrub(relRS.getString("rlrelationship"));
                    boolean rlprimary = Boolean.valueOf(relRS.getBoolean("rlprimary"));
                    boolean rlresideswith = Boolean.valueOf(relRS.getBoolean("rlresideswith"));
                    if(primDone){
                        if(rlprimary){
                            primDone = false;
                        }
                    }
                    if(fatherDone){
                        if(rlrelationship.contains("Father")){
                            fatherDone = false;
                        }
                    }
                    if(motherDone){
                        if(rlrelationship.contains("Mother")){
                            motherDone = false;
                        }
                    }
                    if(resideDone){
                        if(rlresideswith){
                            resideDone = false;
                        }
                    }
                }
                boolean emergDone = false;
                boolean stepFDone = false;
                boolean stepMDone = false;
                // stchar0 is a two-character flag and stays "NN" unless a step-parent row is
                // written. Only a relationship containing "Step" changes it. A step-father sets
                // "YN", or "YY" if a mother row was already written. A step-mother sets "NY", or
                // "YY" if a father row was already written. A non-step parent written later never
                // resets it. So a step-mother followed by a non-step father still leaves "NY".
                String stchar0 = "NN";
                // The second pass rewinds the same result set, so the driver must return a
                // scrollable ResultSet. Each row is then offered to the emergency, primary,
                // reside-with, father and mother handlers, in that order.
                relRS.beforeFirst();
                while (relRS.next()) {
                    String rlrelationship = StringUtil.scrub(relRS.getString("rlrelationship"));
                    boolean rlprimary = Boolean.valueOf(relRS.getBoolean("rlprimary"));
                    boolean rlresideswith = Boolean.valueOf(relRS.getBoolean("rlresideswith"));
                    boolean rlemergency = Boolean.valueOf(relRS.getBoolean("rlemergency"));
                    // emergency is first
                    if(primDone && fatherDone && motherDone && resideDone){
                        if(!emergDone){
                            if(rlemergency) {
                                emergDone = true;
                                // no emergency record has been done, first emergency record
                                studatarow = new Vector();
                                studatarow.add("stelname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stefname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stemidname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stesuffix");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                                studata.addRow(studatarow);
                                // split emergency contact's home phone
                                String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                                String homeph = "";
                                String homeph1 = "";
                                try {
                                    homeph = rghomephone.substring(0,3);
                                    homeph1 = rghomephone.substring(3);
                                } catch (Exception e) {
                                    homeph = "";
                                    homeph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stehomeph");
                                studatarow.add(homeph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stehomeph1");
                                studatarow.add(homeph1);
                                studata.addRow(studatarow);
                                // split emergency contact's cell phone
                                String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                                String cellph = "";
                                String cellph1 = "";
                                try {
                                    cellph = rgcellphone.substring(0,3);
                                    cellph1 = rgcellphone.substring(3);
                                } catch (Exception e) {
                                    cellph = "";
                                    cellph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stecellph");
                                studatarow.add(cellph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stecellph1");
                                studatarow.add(cellph1);
                                studata.addRow(studatarow);
                                // split emergency contact's work phone
                                String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                                String workph = "";
                                String workph1 = "";
                                try {
                                    workph = rgworkphone.substring(0,3);
                                    workph1 = rgworkphone.substring(3);
                                } catch (Exception e) {
                                    workph = "";
                                    workph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("steworkph");
                                studatarow.add(workph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("steworkph1");
                                studatarow.add(workph1);
                                studata.addRow(studatarow);
                                // work extension
                                studatarow = new Vector();
                                studatarow.add("steworkphext");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                                studata.addRow(studatarow);
                                // address
                                AddressRecord addRecord = null;
                                try {
                                    // Guardian, emergency, father and mother addresses are written
                                    // only when the country is not "TH". Failures are logged and
                                    // skip the rest of that address without failing the insert.
                                    if (!userCntry.equals("TH")) {
                                        String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                        studatarow = new Vector();
                                        studatarow.add("steaddressaduuid");
                                        if (rgaddressuuid.equals(""))
                                            studatarow.add(null);
                                        else
                                            studatarow.add(rgaddressuuid);
                                        studata.addRow(studatarow);
                                        // create AddressRecord object for handling addresses
                                        addRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                        String formAdd = getAddressData.getAddressFormat(sa, addRecord);
                                        addRecord.setFormattedAddress(formAdd);
                                        String steaddress1=(((addRecord.getAdhouseno()+" "+addRecord.getAdstreetname()).trim()+" "+addRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("steaddress1");
                                        studatarow.add(steaddress1);
                                        studata.addRow(studatarow);
                                        String steaddress2=addRecord.getAdsubstreet1().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("steaddress2");
                                        studatarow.add(steaddress2);
                                        studata.addRow(studatarow);
                                        String stecity=addRecord.getAdcity().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stecity");
                                        studatarow.add(stecity);
                                        studata.addRow(studatarow);
                                        String stestate=addRecord.getAdprovincestate().toUpperCase();
                                        if(stestate.length()>2)
                                            stestate=stestate.substring(0,2);
                                        studatarow = new Vector();
                                        studatarow.add("stestate");
                                        studatarow.add(stestate);
                                        studata.addRow(studatarow);
                                        String stezip=addRecord.getAdzip().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stezip");
                                        studatarow.add(stezip);
                                        studata.addRow(studatarow);
                                        String stezip4=addRecord.getAdzip4().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stezip4");
                                        studatarow.add(stezip4);
                                        studata.addRow(studatarow);
                                        //latitude
                                        try {
                                            Double eaddlat = addRecord.getAdLat();
                                            String addlat = StringUtil.scrub(String.valueOf(eaddlat));
                                            if(addlat.equals("null")){
                                                addlat="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslat");
                                            studatarow.add(addlat);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslat");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                        //longitude
                                        try {
                                            Double eaddlon = addRecord.getAdLon();
                                            String addlon = StringUtil.scrub(String.valueOf(eaddlon));
                                            if(addlon.equals("null")){
                                                addlon="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslon");
                                            studatarow.add(addlon);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("steaddresslon");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getProgClass(),
                                            "Error in insertORSMasterRecord() getting emergency address data", e.getStackTrace());
                                }
                                // Unlike the guardian and reside-with codes, the emergency
                                // contact's code always comes from relationV, including for Father
                                // and Mother. An entry without a space throws here, and the outer
                                // catch turns that into the relationship-data failure.
                                for(int i=0; i<relationV.size(); i++){
                                    String temp = StringUtil.scrub((String) relationV.get(i));
                                    String code = temp.substring(0,temp.indexOf(" "));
                                    if(temp.contains(rlrelationship)){
                                        studatarow = new Vector();
                                        studatarow.add("sterelationship");
                                        studatarow.add(code);
                                        studata.addRow(studatarow);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Each later emergency row adds "FIRST LAST home X cell Y;" to
                            // stcomments. The home or cell part is left out when the formatted
                            // phone is empty. The first entry is prefixed with "Other Emergency
                            // Contact(s): " and later ones are joined by two spaces.
                            if(rlemergency){
                                // notes go in stcomments
                                String Name = StringUtil.scrub(relRS.getString("rgfname")).toUpperCase()+" "+
                                        StringUtil.scrub(relRS.getString("rglname")).toUpperCase();
                                String hmphn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rghomephone"));
                                String cellphn = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rgcellphone"));
                                if(stcomments.equals("")){
                                    stcomments = "Other Emergency Contact(s): "+Name;
                                    if(!hmphn.equals("")){
                                        stcomments = stcomments + " home "+hmphn;
                                    }
                                    if(!cellphn.equals("")){
                                        stcomments = stcomments + " cell "+cellphn;
                                    }
                                    stcomments = stcomments + ";";
                                } else {
                                    stcomments = stcomments + "  "+Name;
                                    if(!hmphn.equals("")){
                                        stcomments = stcomments + " home "+hmphn;
                                    }
                                    if(!cellphn.equals("")){
                                        stcomments = stcomments + " cell "+cellphn;
                                    }
                                    stcomments = stcomments + ";";
                                }
                            }
                        }
                    }
                    // primary guardian is next
                    try {
                        // Only the first rlprimary row fills the stg* fields. Address errors below
                        // are logged and skipped, but any other exception in this block makes the
                        // method return a failure.
                        if(!primDone) {
                            if(rlprimary) {
                                primDone = true;
                                // no primary record has been done, first primary record
                                studatarow = new Vector();
                                studatarow.add("stglname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgfname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgmidname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgsuffix");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                                studata.addRow(studatarow);
                                // The primary guardian's code is set directly for parents. A
                                // relationship containing "Father" and "Step" gets 22, any other
                                // Father gets 11, Mother with Step gets 29, and any other Mother
                                // 12. "Father" is tested first, so text containing both words
                                // takes the Father branch. The tests are case-sensitive.
                                if(rlrelationship.contains("Father")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("22");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("11");
                                        studata.addRow(studatarow);
                                    }
                                } else if(rlrelationship.contains("Mother")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("29");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("stgrelationship");
                                        studatarow.add("12");
                                        studata.addRow(studatarow);
                                    }
                                } else {
                                    // Any other relationship takes its code from the first
                                    // relationV entry whose text contains it. When no entry
                                    // matches, no stgrelationship row is added.
                                    for(int i=0; i<relationV.size(); i++){
                                        String temp = StringUtil.scrub((String) relationV.get(i));
                                        // The code is the text before the first space of the
                                        // entry, so "05 Aunt" gives "05". An entry with no space
                                        // makes substring throw, which this block turns into the
                                        // guardian-data failure return.
                                        String code = temp.substring(0,temp.indexOf(" "));
                                        if(temp.contains(rlrelationship)){
                                            studatarow = new Vector();
                                            studatarow.add("stgrelationship");
                                            studatarow.add(code);
                                            studata.addRow(studatarow);
                                            break;
                                        }
                                    }
                                }
                                //split primary guardian's home phone
                                String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                                String homeph = "";
                                String homeph1 = "";
                                try {
                                    homeph = rghomephone.substring(0,3);
                                    homeph1 = rghomephone.substring(3);
                                } catch (Exception e) {
                                    homeph = "";
                                    homeph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stghomeph");
                                studatarow.add(homeph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stghomeph1");
                                studatarow.add(homeph1);
                                studata.addRow(studatarow);
                                //split primary guardian's cell phone
                                String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                                String cellph = "";
                                String cellph1 = "";
                                try {
                                    cellph = rgcellphone.substring(0,3);
                                    cellph1 = rgcellphone.substring(3);
                                } catch (Exception e) {
                                    cellph = "";
                                    cellph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stgcellph");
                                studatarow.add(cellph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgcellph1");
                                studatarow.add(cellph1);
                                studata.addRow(studatarow);
                                //split primary guardian's work phone
                                String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                                String workph = "";
                                String workph1 = "";
                                try {
                                    workph = rgworkphone.substring(0,3);
                                    workph1 = rgworkphone.substring(3);
                                } catch (Exception e) {
                                    workph = "";
                                    workph1 = "";
                                }
                                studatarow = new Vector();
                                studatarow.add("stgworkph");
                                studatarow.add(workph);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgworkph1");
                                studatarow.add(workph1);
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stgworkphext");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                                studata.addRow(studatarow);
                                // primary guardian's email
                                studatarow = new Vector();
                                studatarow.add("stgemail");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgemail")));
                                studata.addRow(studatarow);
                                // primary guardian's birth date
                                studatarow = new Vector();
                                studatarow.add("stgbirthdate");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgbirthdate")));
                                studata.addRow(studatarow);
                                // primary guardian's address
                                AddressRecord gAddRecord = null;
                                try {
                                    if (!userCntry.equals("TH")) {
                                        String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                        studatarow = new Vector();
                                        studatarow.add("stgaddressaduuid");
                                        if (rgaddressuuid.equals(""))
                                            studatarow.add(null);
                                        else
                                            studatarow.add(rgaddressuuid);
                                        studata.addRow(studatarow);
                                        // create AddressRecord object for handling addresses
                                        gAddRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                        String gFormAdd = getAddressData.getAddressFormat(sa, gAddRecord);
                                        gAddRecord.setFormattedAddress(gFormAdd);
                                        String stgaddress1=(((gAddRecord.getAdhouseno()+" "+gAddRecord.getAdstreetname()).trim()+" "+gAddRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress1");
                                        studatarow.add(stgaddress1);
                                        studata.addRow(studatarow);
                                        String stgaddress2=gAddRecord.getAdsubstreet1().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress2");
                                        studatarow.add(stgaddress2);
                                        studata.addRow(studatarow);
                                        String stgcity=gAddRecord.getAdcity().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgcity");
                                        studatarow.add(stgcity);
                                        studata.addRow(studatarow);
                                        String stgstate=gAddRecord.getAdprovincestate().toUpperCase();
                                        if(stgstate.length()>2)
                                            stgstate=stgstate.substring(0,2);
                                        studatarow = new Vector();
                                        studatarow.add("stgstate");
                                        studatarow.add(stgstate);
                                        studata.addRow(studatarow);
                                        String stgzip=gAddRecord.getAdzip();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip");
                                        studatarow.add(stgzip);
                                        studata.addRow(studatarow);
                                        String stgzip4=gAddRecord.getAdzip4();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip4");
                                        studatarow.add(stgzip4);
                                        studata.addRow(studatarow);
                                        //latitude
                                        try {
                                            Double gaddlat = gAddRecord.getAdLat();
                                            String stgaddresslat = StringUtil.scrub(String.valueOf(gaddlat));
                                            if(stgaddresslat.equals("null")){
                                                stgaddresslat="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslat");
                                            studatarow.add(stgaddresslat);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslat");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                        //longitude
                                        try {
                                            Double gaddlon = gAddRecord.getAdLon();
                                            String stgaddresslon = StringUtil.scrub(String.valueOf(gaddlon));
                                            if(stgaddresslon.equals("null")){
                                                stgaddresslon="99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslon");
                                            studatarow.add(stgaddresslon);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddresslon");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getProgClass(),
                                            "Error in insertORSMasterRecord() getting guardian address data", e.getStackTrace());
                                }
                                // primary guardian's address911
                                AddressRecord gAdd911Record = null;
                                try {
                                    if (!userCntry.equals("TH")) {
                                        String rgaddress911uuid=StringUtil.scrub(relRS.getString("rgaddress911uuid"));
                                        studatarow = new Vector();
                                        studatarow.add("stgaddressad911uuid");
                                        if (rgaddress911uuid.equals(""))
                                            studatarow.add(null);
                                        else
                                            studatarow.add(rgaddress911uuid);
                                        studata.addRow(studatarow);
                                        // create AddressRecord object for handling addresses
                                        gAdd911Record = getAddressData.getAddressRecord(dlink, rgaddress911uuid);
                                        String gFormAdd = getAddressData.getAddressFormat(sa, gAdd911Record);
                                        gAdd911Record.setFormattedAddress(gFormAdd);
                                        String stgaddress1911=(((gAdd911Record.getAdhouseno()+" "+gAdd911Record.getAdstreetname()).trim()+" "+gAdd911Record.getAdstreetsuffix()).trim()).toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress1911");
                                        studatarow.add(stgaddress1911);
                                        studata.addRow(studatarow);
                                        String stgaddress2911=gAdd911Record.getAdsubstreet1().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgaddress2911");
                                        studatarow.add(stgaddress2911);
                                        studata.addRow(studatarow);
                                        String stgcity911=gAdd911Record.getAdcity().toUpperCase();
                                        studatarow = new Vector();
                                        studatarow.add("stgcity911");
                                        studatarow.add(stgcity911);
                                        studata.addRow(studatarow);
                                        String stgstate911=gAdd911Record.getAdprovincestate().toUpperCase();
                                        if(stgstate911.length()>2)
                                            stgstate911=stgstate911.substring(0,2);
                                        studatarow = new Vector();
                                        studatarow.add("stgstate911");
                                        studatarow.add(stgstate911);
                                        studata.addRow(studatarow);
                                        String stgzip911=gAdd911Record.getAdzip();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip911");
                                        studatarow.add(stgzip911);
                                        studata.addRow(studatarow);
                                        String stgzip4911=gAdd911Record.getAdzip4();
                                        studatarow = new Vector();
                                        studatarow.add("stgzip4911");
                                        studatarow.add(stgzip4911);
                                        studata.addRow(studatarow);
                                        //latitude
                                        try {
                                            Double gadd911lat = gAdd911Record.getAdLat();
                                            String stgaddress911lat = StringUtil.scrub(String.valueOf(gadd911lat));
                                            if(stgaddress911lat.equals("null")){
                                                stgaddress911lat = "99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lat");
                                            studatarow.add(stgaddress911lat);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lat");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                        //longitude
                                        try {
                                            Double gadd911lon = gAdd911Record.getAdLon();
                                            String stgaddress911lon = StringUtil.scrub(String.valueOf(gadd911lon));
                                            if(stgaddress911lon.equals("null")){
                                                stgaddress911lon = "99.0";
                                            }
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lon");
                                            studatarow.add(stgaddress911lon);
                                            studata.addRow(studatarow);
                                        } catch(Exception e) {
                                            studatarow = new Vector();
                                            studatarow.add("stgaddress911lon");
                                            studatarow.add("99.0");
                                            studata.addRow(studatarow);
                                        }
                                    }
                                } catch (Exception e) {
                                    miscLogFile.logStackTrace("", getProgClass(),
                                            "Error in insertORSMasterRecord() getting guardian address911 data", e.getStackTrace());
                                }
                                // primary guardian's additional information
                                // military connection flag
                                String rgmilitary = StringUtil.scrub(relRS.getString("rgmilitary"));
                                // Only the exact value "t" gives "Y"; blank or any other value
                                // gives "N". The same rule applies to the fed-property flags
                                // below.
                                if(rgmilitary.equals("t")){
                                    studatarow = new Vector();
                                    studatarow.add("stgmilitary");
                                    studatarow.add("Y");
                                    studata.addRow(studatarow);
                                } else {
                                    studatarow = new Vector();
                                    studatarow.add("stgmilitary");
                                    studatarow.add("N");
                                    studata.addRow(studatarow);
                                }
                                // military branch
                                studatarow = new Vector();
                                studatarow.add("stgmilbranch");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmilitarybranch")));
                                studata.addRow(studatarow);
                                // military unit
                                studatarow = new Vector();
                                studatarow.add("stgmilunit");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryunit")));
                                studata.addRow(studatarow);
                                // military rank
                                studatarow = new Vector();
                                studatarow.add("stgmilrank");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryrank")));
                                studata.addRow(studatarow);
                                // livesonfedprop
                                String livesMil = StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
                                if(livesMil.equals("t")){
                                    studatarow = new Vector();
                                    studatarow.add("stglivesonfedprop");
                                    studatarow.add("Y");
                                    studata.addRow(studatarow);
                                } else {
                                    studatarow = new Vector();
                                    studatarow.add("stglivesonfedprop");
                                    studatarow.add("N");
                                    studata.addRow(studatarow);
                                }
                                // worksonfedprop
                                String worksMil = StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
                                if(worksMil.equals("t")){
                                    studatarow = new Vector();
                                    studatarow.add("stgworksonfedprop");
                                    studatarow.add("Y");
                                    studata.addRow(studatarow);
                                } else {
                                    studatarow = new Vector();
                                    studatarow.add("stgworksonfedprop");
                                    studatarow.add("N");
                                    studata.addRow(studatarow);
                                }
                            }
                        }
                    } catch(Exception e) {
                        miscLogFile.logStackTrace("", getProgClass(),
                                "Error in insertORSMasterRecord() getting guardian data", e.getStackTrace());
                        message="failed^Error in insertORSMasterRecord() getting guardian data: " + e.getMessage();
                        return message;
                    }
                    // resides with information
                    try {
                        // Only the first rlresideswith row is written. A failure here returns at
                        // once, discarding every row built so far.
                        if(!resideDone) {
                            if(rlresideswith) {
                                resideDone = true;
                                // no resides with record has been done, first resideswith record
                                studatarow = new Vector();
                                studatarow.add("stresideswithlname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stresideswithfname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stresideswithmidname");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                                studata.addRow(studatarow);
                                studatarow = new Vector();
                                studatarow.add("stresideswithsuffix");
                                studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                                studata.addRow(studatarow);
                                // The resides-with person uses the same fixed parent codes as the
                                // primary guardian (22, 11, 29, 12), stored in strelpartguard.
                                if(rlrelationship.contains("Father")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("22");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("11");
                                        studata.addRow(studatarow);
                                    }
                                } else if(rlrelationship.contains("Mother")){
                                    if(rlrelationship.contains("Step")){
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("29");
                                        studata.addRow(studatarow);
                                    } else {
                                        studatarow = new Vector();
                                        studatarow.add("strelpartguard");
                                        studatarow.add("12");
                                        studata.addRow(studatarow);
                                    }
                                } else {
                                    // Same lookup as for the primary guardian. A throw here
                                    // returns the resides-with failure message.
                                    for(int i=0; i<relationV.size(); i++){
                                        String temp = StringUtil.scrub((String) relationV.get(i));
                                        String code = temp.substring(0,temp.indexOf(" "));
                                        if(temp.contains(rlrelationship)){
                                            studatarow = new Vector();
                                            studatarow.add("strelpartguard");
                                            studatarow.add(code);
                                            studata.addRow(studatarow);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch(Exception e) {
                        miscLogFile.logStackTrace("", getProgClass(),
                                "Error in insertORSMasterRecord() getting resides with data", e.getStackTrace());
                        message="failed^Error in insertORSMasterRecord() getting resides with data: " + e.getMessage();
                        return message;
                    }
                    // father is next
                    if(!fatherDone) {
                        if(rlrelationship.contains("Father")) {
                            fatherDone = true;
                            // stepFDone is set for any father row written, not only a step-father;
                            // it decides the "YY" case when a step-mother comes later.
                            stepFDone = true;
                            // A step-father written after a mother row gives "YY", otherwise "YN".
                            if(rlrelationship.contains("Step")){
                                if(!stepMDone){
                                    stchar0 = "YN";
                                } else {
                                    stchar0 = "YY";
                                }
                            }
                            // no father record has been done, first father record
                            studatarow = new Vector();
                            studatarow.add("stflname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stffname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfmidname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfsuffix");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                            studata.addRow(studatarow);
                            //split Father's home phone
                            String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                            String stfhomeph = "";
                            String stfhomeph1 = "";
                            try {
                                stfhomeph = rghomephone.substring(0,3);
                                stfhomeph1 = rghomephone.substring(3);
                            } catch (Exception e) {
                                stfhomeph = "";
                                stfhomeph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stfhomeph");
                            studatarow.add(stfhomeph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfhomeph1");
                            studatarow.add(stfhomeph1);
                            studata.addRow(studatarow);
                            //split Father's cell phone
                            String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                            String stfcellph = "";
                            String stfcellph1 = "";
                            try {
                                stfcellph = rgcellphone.substring(0,3);
                                stfcellph1 = rgcellphone.substring(3);
                            } catch (Exception e) {
                                stfcellph = "";
                                stfcellph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stfcellph");
                            studatarow.add(stfcellph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfcellph1");
                            studatarow.add(stfcellph1);
                            studata.addRow(studatarow);
                            //split Father's work phone
                            String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                            String stfworkph = "";
                            String stfworkph1 = "";
                            try {
                                stfworkph = rgworkphone.substring(0,3);
                                stfworkph1 = rgworkphone.substring(3);
                            } catch (Exception e) {
                                stfworkph = "";
                                stfworkph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stfworkph");
                            studatarow.add(stfworkph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stfworkph1");
                            studatarow.add(stfworkph1);
                            studata.addRow(studatarow);
                            // Father's work phone extension
                            studatarow = new Vector();
                            studatarow.add("stfworkphext");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                            studata.addRow(studatarow);
                            // Father's email
                            studatarow = new Vector();
                            studatarow.add("stfemail");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgemail")));
                            studata.addRow(studatarow);
                            // Father's birth date
                            studatarow = new Vector();
                            studatarow.add("stfbirthdate");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgbirthdate")));
                            studata.addRow(studatarow);
                            // Father's address
                            AddressRecord addRecord = null;
                            try {
                                if (!userCntry.equals("TH")) {
                                    String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                    studatarow = new Vector();
                                    studatarow.add("stfaddressaduuid");
                                    if (rgaddressuuid.equals(""))
                                        studatarow.add(null);
                                    else
                                        studatarow.add(rgaddressuuid);
                                    studata.addRow(studatarow);
                                    // create AddressRecord object for handling addresses
                                    addRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                    String formAdd = getAddressData.getAddressFormat(sa, addRecord);
                                    addRecord.setFormattedAddress(formAdd);
                                    String stfaddress1=(((addRecord.getAdhouseno()+" "+addRecord.getAdstreetname()).trim()+" "+addRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stfaddress1");
                                    studatarow.add(stfaddress1);
                                    studata.addRow(studatarow);
                                    String stfaddress2=addRecord.getAdsubstreet1().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stfaddress2");
                                    studatarow.add(stfaddress2);
                                    studata.addRow(studatarow);
                                    String stfcity=addRecord.getAdcity().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stfcity");
                                    studatarow.add(stfcity);
                                    studata.addRow(studatarow);
                                    String stfstate=addRecord.getAdprovincestate().toUpperCase();
                                    if(stfstate.length()>2)
                                        stfstate=stfstate.substring(0,2);
                                    studatarow = new Vector();
                                    studatarow.add("stfstate");
                                    studatarow.add(stfstate);
                                    studata.addRow(studatarow);
                                    String stfzip=addRecord.getAdzip();
                                    studatarow = new Vector();
                                    studatarow.add("stfzip");
                                    studatarow.add(stfzip);
                                    studata.addRow(studatarow);
                                    String stfzip4=addRecord.getAdzip4();
                                    studatarow = new Vector();
                                    studatarow.add("stfzip4");
                                    studatarow.add(stfzip4);
                                    studata.addRow(studatarow);
                                    //latitude
                                    try {
                                        Double faddlat = addRecord.getAdLat();
                                        String stfaddresslat = StringUtil.scrub(String.valueOf(faddlat));
                                        if(stfaddresslat.equals("null")){
                                            stfaddresslat = "99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslat");
                                        studatarow.add(stfaddresslat);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslat");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                    //longitude
                                    try {
                                        Double faddlon = addRecord.getAdLon();
                                        String stfaddresslon = StringUtil.scrub(String.valueOf(faddlon));
                                        if(stfaddresslon.equals("null")){
                                            stfaddresslon = "99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslon");
                                        studatarow.add(stfaddresslon);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stfaddresslon");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", getProgClass(),
                                        "Error in insertORSMasterRecord() getting father address data", e.getStackTrace());
                            }

                            // Father's additional information
                            // military connection flag
                            String rgmilitary = StringUtil.scrub(relRS.getString("rgmilitary"));
                            if(rgmilitary.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stfmilitary");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stfmilitary");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // military branch
                            studatarow = new Vector();
                            studatarow.add("stfmilbranch");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitarybranch")));
                            studata.addRow(studatarow);
                            // military unit
                            studatarow = new Vector();
                            studatarow.add("stfmilunit");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryunit")));
                            studata.addRow(studatarow);
                            // military rank
                            studatarow = new Vector();
                            studatarow.add("stfmilrank");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryrank")));
                            studata.addRow(studatarow);
                            // livesonfedprop
                            String livesMil = StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
                            if(livesMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stflivesonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stflivesonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // worksonfedprop
                            String worksMil = StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
                            if(worksMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stfworksonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stfworksonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                        }
                    }
                    // mother next
                    if(!motherDone) {
                        if(rlrelationship.contains("Mother")) {
                            motherDone = true;
                            // stepMDone is set for any mother row written; it decides the "YY"
                            // case when a step-father comes later.
                            stepMDone = true;
                            // A step-mother written after a father row gives "YY", otherwise "NY".
                            if(rlrelationship.contains("Step")){
                                if(!stepFDone){
                                    stchar0 = "NY";
                                } else {
                                    stchar0 = "YY";
                                }
                            }
                            // no mother record has been done, first mother record
                            studatarow = new Vector();
                            studatarow.add("stmlname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rglname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmfname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgfname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmmidname");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase());
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmsuffix");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase());
                            studata.addRow(studatarow);
                            //split Mother's home phone
                            String rghomephone = StringUtil.scrub(relRS.getString("rghomephone"));
                            String stmhomeph = "";
                            String stmhomeph1 = "";
                            try {
                                stmhomeph = rghomephone.substring(0,3);
                                stmhomeph1 = rghomephone.substring(3);
                            } catch (Exception e) {
                                stmhomeph = "";
                                stmhomeph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stmhomeph");
                            studatarow.add(stmhomeph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmhomeph1");
                            studatarow.add(stmhomeph1);
                            studata.addRow(studatarow);
                            //split Mother's cell phone
                            String rgcellphone = StringUtil.scrub(relRS.getString("rgcellphone"));
                            String stmcellph = "";
                            String stmcellph1 = "";
                            try {
                                stmcellph = rgcellphone.substring(0,3);
                                stmcellph1 = rgcellphone.substring(3);
                            } catch (Exception e) {
                                stmcellph = "";
                                stmcellph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stmcellph");
                            studatarow.add(stmcellph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmcellph1");
                            studatarow.add(stmcellph1);
                            studata.addRow(studatarow);
                            //split Mother's work phone
                            String rgworkphone = StringUtil.scrub(relRS.getString("rgworkphone"));
                            String stmworkph = "";
                            String stmworkph1 = "";
                            try {
                                stmworkph = rgworkphone.substring(0,3);
                                stmworkph1 = rgworkphone.substring(3);
                            } catch (Exception e) {
                                stmworkph = "";
                                stmworkph1 = "";
                            }
                            studatarow = new Vector();
                            studatarow.add("stmworkph");
                            studatarow.add(stmworkph);
                            studata.addRow(studatarow);
                            studatarow = new Vector();
                            studatarow.add("stmworkph1");
                            studatarow.add(stmworkph1);
                            studata.addRow(studatarow);
                            // work phone extension
                            studatarow = new Vector();
                            studatarow.add("stmworkphext");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgworkext")));
                            studata.addRow(studatarow);
                            // Mother's email
                            studatarow = new Vector();
                            studatarow.add("stmemail");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgemail")));
                            studata.addRow(studatarow);
                            // mother's birth date
                            studatarow = new Vector();
                            studatarow.add("stmbirthdate");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgbirthdate")));
                            studata.addRow(studatarow);
                            // address
                            AddressRecord addRecord = null;
                            try {
                                if (!userCntry.equals("TH")) {
                                    String rgaddressuuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
                                    studatarow = new Vector();
                                    studatarow.add("stmaddressaduuid");
                                    if (rgaddressuuid.equals(""))
                                        studatarow.add(null);
                                    else
                                        studatarow.add(rgaddressuuid);
                                    studata.addRow(studatarow);
                                    // create AddressRecord object for handling addresses
                                    addRecord = getAddressData.getAddressRecord(dlink, rgaddressuuid);
                                    String formAdd = getAddressData.getAddressFormat(sa, addRecord);
                                    addRecord.setFormattedAddress(formAdd);
                                    String stmaddress1=(((addRecord.getAdhouseno()+" "+addRecord.getAdstreetname()).trim()+" "+addRecord.getAdstreetsuffix()).trim()).toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stmaddress1");
                                    studatarow.add(stmaddress1);
                                    studata.addRow(studatarow);
                                    String stmaddress2=addRecord.getAdsubstreet1().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stmaddress2");
                                    studatarow.add(stmaddress2);
                                    studata.addRow(studatarow);
                                    String stmcity=addRecord.getAdcity().toUpperCase();
                                    studatarow = new Vector();
                                    studatarow.add("stmcity");
                                    studatarow.add(stmcity);
                                    studata.addRow(studatarow);
                                    String stmstate=addRecord.getAdprovincestate().toUpperCase();
                                    if(stmstate.length()>2)
                                        stmstate=stmstate.substring(0,2);
                                    studatarow = new Vector();
                                    studatarow.add("stmstate");
                                    studatarow.add(stmstate);
                                    studata.addRow(studatarow);
                                    String stmzip=addRecord.getAdzip();
                                    studatarow = new Vector();
                                    studatarow.add("stmzip");
                                    studatarow.add(stmzip);
                                    studata.addRow(studatarow);
                                    String stmzip4=addRecord.getAdzip4();
                                    studatarow = new Vector();
                                    studatarow.add("stmzip4");
                                    studatarow.add(stmzip4);
                                    studata.addRow(studatarow);
                                    //latitude
                                    try {
                                        Double maddlat = addRecord.getAdLat();
                                        String addlat = StringUtil.scrub(String.valueOf(maddlat));
                                        if(addlat.equals("null")){
                                            addlat="99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslat");
                                        studatarow.add(addlat);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslat");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                    //longitude
                                    try {
                                        Double maddlon = addRecord.getAdLon();
                                        String addlon = StringUtil.scrub(String.valueOf(maddlon));
                                        if(addlon.equals("null")){
                                            addlon="99.0";
                                        }
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslon");
                                        studatarow.add(addlon);
                                        studata.addRow(studatarow);
                                    } catch(Exception e) {
                                        studatarow = new Vector();
                                        studatarow.add("stmaddresslon");
                                        studatarow.add("99.0");
                                        studata.addRow(studatarow);
                                    }
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", getProgClass(),
                                        "Error in insertORSMasterRecord() getting mother address data", e.getStackTrace());
                            }
                            // Mother's additional information
                            // military connection flag
                            String mil = StringUtil.scrub(relRS.getString("rgmilitary"));
                            if(mil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stmmilitary");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stmmilitary");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // military branch
                            studatarow = new Vector();
                            studatarow.add("stmmilbranch");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitarybranch")));
                            studata.addRow(studatarow);
                            // military unit
                            studatarow = new Vector();
                            studatarow.add("stmmilunit");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryunit")));
                            studata.addRow(studatarow);
                            // military rank
                            studatarow = new Vector();
                            studatarow.add("stmmilrank");
                            studatarow.add(StringUtil.scrub(relRS.getString("rgmilitaryrank")));
                            studata.addRow(studatarow);
                            // livesonfedprop
                            String livesMil = StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
                            if(livesMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stmlivesonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stmlivesonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                            // worksonfedprop
                            String worksMil = StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
                            if(worksMil.equals("t")){
                                studatarow = new Vector();
                                studatarow.add("stmworksonfedprop");
                                studatarow.add("Y");
                                studata.addRow(studatarow);
                            } else {
                                studatarow = new Vector();
                                studatarow.add("stmworksonfedprop");
                                studatarow.add("N");
                                studata.addRow(studatarow);
                            }
                        }
                    }
                } // end of while loop processing relationships
                // stchar0 location
                studatarow = new Vector();
                // stchar0 and stcomments are written only when at least one relationship row
                // exists.
                studatarow.add("stchar0");
                studatarow.add(stchar0);
                studata.addRow(studatarow);
                // stcomments
                studatarow = new Vector();
                studatarow.add("stcomments");
                // The trailing ";" of the last entry is dropped, so two contacts end as "...: A B
                // home X;  C D cell Y". An empty stcomments is still written as an empty row.
                if(stcomments.endsWith(";")) {
                    stcomments = stcomments.substring(0, stcomments.length()-1);
                }
                studatarow.add(stcomments);
                studata.addRow(studatarow);
            } // end of check to determine if there are any relationship records
        } catch(Exception e){
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error in insertORSMasterRecord() getting relationship data", e.getStackTrace());
            message="failed^Error in insertORSMasterRecord() getting relationship data: " + e.getMessage();
            return message;
        }

        PamsData newStuData = new PamsData();
        // Stays empty if psn generation fails, and is passed on like that to createSPCLogin.
        String psn = "";

        // create a new sidno
        if(newSidno.equals("")){
            // generate a new sidno for the student
            param.put("school", entrySch);
            // Reached only when no existing student matched. If generateSidno returns no row,
            // newSidno stays empty and the save goes ahead with an empty stsidno. Only an
            // exception here aborts.
            PamsData newSidPD = webStuMaster.generateSidno(con, param, sa);
            try {
                if(newSidPD.first()){
                    newSidno = newSidPD.getString("sidno");
                }
            } catch(Exception e) {
                message="failed^New Student Master Record NOT created."+
                    "  Error in creating a new sidno for this applicant: " + e.getMessage();
                return message;
            }
        }
        try {
            studatarow = new Vector();
            studatarow.add("stsidno");
            studatarow.add(newSidno);
            studata.addRow(studatarow);
        } catch(Exception e) {
            message="failed^New Student Master Record NOT created."+
                    "  Error in setting sidno for this applicant: " + e.getMessage();
            return message;
        }

        //create a psn for saving
        HashMap psnHM = new HashMap();
        psnHM.put("process", "generateNewPSN");
        psnHM.put("year", styear);
        psnHM.put("district", stdistrict);
        psnHM.put("school","");
        PamsData psnPD = new PamsData();
        String msgSPC = "";
        try {
            // The psn is generated with an empty school. A failure is only logged: the save still
            // runs, without the three parent SSN rows, and createSPCLogin then receives an empty
            // psn.
            psnPD = webStuMaster.stuMasterProcess(con, psnHM, sa);
            psnPD.first();
            psn = psnPD.getString("newpsn");
            // put new psn into parent's ssn fields
            studatarow = new Vector();
            // The same psn goes into the guardian, mother and father SSN fields, whether or not
            // those people were written.
            studatarow.add("stgssn");
            studatarow.add(psn);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stmssn");
            studatarow.add(psn);
            studata.addRow(studatarow);
            studatarow = new Vector();
            studatarow.add("stfssn");
            studatarow.add(psn);
            studata.addRow(studatarow);
        } catch(Exception e){
            miscLogFile.logStackTrace("", getProgClass(),
                    "Error in insertORSMasterRecord() creating and adding psn ", e.getStackTrace());
        }

        // The name, SSN and grade passed here are the uppercased and mapped values built above.
        // For example, grade is "00" for Kindergarten.
        HashMap parameters = new HashMap();
        parameters.put("studata",studata);
        parameters.put("year",styear);
        parameters.put("district",stdistrict);
        parameters.put("school",entrySch);
        parameters.put("stschool", entrySch);
        parameters.put("sidno",newSidno);
        parameters.put("lname",rslname);
        parameters.put("fname",rsfname);
        parameters.put("mname",rsmidname);
        parameters.put("suffix",rssuffix);
        parameters.put("ssn",rsssn);
        parameters.put("grade",rsgrade);
        parameters.put("recnum","0");  //0=adding new record
        parameters.put("stoptout","f");
        parameters.put("permissions","RW");
        try {
            parameters.put("entryCodeAdded", true);
            newStuData = webStuMaster.saveStudentData(con,parameters, sa);
            if(newStuData.first()) {
                    String result = StringUtil.scrub(newStuData.getString("result"));
                    // Only an exact "failed" result counts as failure. Any other result is taken
                    // as success and its recnum becomes the message.
                    if(result.equals("failed")){
                        message="failed^"+StringUtil.scrub(newStuData.getString("message"));
                    } else {
                        message=StringUtil.scrub(newStuData.getString("recnum"));
                        // student saved, now create the spc login record
                        msgSPC = createSPCLogin(dlink, rsuseruuid, rsstudentuuid, psn, message, styear, stdistrict);
                        // Retrieve sidno from stu0001 to update the registrationstudents table
                        ResultSet stuRS = null;
                        try {
                            // message holds the recnum returned by the save at this point. A
                            // non-numeric value makes parseLong throw, which turns message into
                            // the "Error Retrieving Student Master Data" failure.
                            String stuSql = "SELECT stsidno FROM stu0001 WHERE recnum = "+Long.parseLong(message.trim())+"";
                            stuRS = dlink.executeQuery(stuSql);
                            if(stuRS.first()){
                                String updateSid = StringUtil.scrub(stuRS.getString("stsidno"));
                                // The sidno is read back from stu0001 by recnum rather than taken
                                // from newSidno. The registration row is then tagged with it, the
                                // year and rssource 'STU'.
                                String updateRSSql = "UPDATE registrationstudents SET rssidno = '"+updateSid.replace("'", "''")+"', "+
                                        "rsyear = '"+styear.replace("'", "''")+"', "+
                                        "rssource = 'STU' "+
                                        "WHERE rsstudentuuid = '"+rsstudentuuid.replace("'", "''")+"'";
                                try {
                                    dlink.executeUpdate(updateRSSql);
                                } catch(Exception e) {
                                    message="failed^Student Master Record Inserted, Error Updating Registration Student Data "+e.getMessage();
                                }
                            }
                        } catch(Exception e) {
                            message="failed^Student Master Record Inserted, Error Retrieving Student Master Data "+e.getMessage();
                        }
                        // add school to send back in message
                        message = message+"^"+entrySch;
                        // add the SPC login message
                        message=message+"$"+msgSPC;
                    }
                }   // end of handling student save record result
            } catch(Exception e){
                message="failed^New Student Master Record NOT created. SPC Login NOT created. "+
                        "Error Saving Student Master Record.  saveStudentData() "+
                        e.getMessage();
            }
        // On failure the result is "failed^" plus a reason. After a successful save it is
        // "recnum^school$SPC message". If the registration update or the sidno read-back fails
        // after the save, the recnum part is replaced by a "failed^Student Master Record
        // Inserted..." text, but the school and SPC message are still appended. When
        // saveStudentData returns no row at all, the result is the empty string.
        return message;
    }

	/**
	 * Builds or links a parent web login for the student from the first registration guardian, and
	 * returns an HTML message fragment. If no guardian row is found, or no row changes, the
	 * default "NOT created" text is returned.
	 */
	private static String createSPCLogin (PCLDataLink dlink, String rsuseruuid, String studentUUID, String psn, String recnum, String year, String district) {
		EncryptPW encrypt = new EncryptPW();
		String msg = "<br>SPC Login Account NOT created: Error creating SPC Login";
		try {
			String theSql = "SELECT rg.*, ruusername, rupassword, ruquestion1, ruanswer1, ruquestion2, ruanswer2, rlrelationship "; 
			theSql += "FROM registrationguardians AS rg, registrationstudents, registrationusers, registrationrelationship ";
			theSql += "WHERE rguseruuid = rsuseruuid "; 
			theSql += " AND rguseruuid = ruuuid ";
			theSql += "AND rsstudentuuid = " + StringUtil.prepSql(studentUUID) + " ";
			theSql += "AND rlstudentuuid = rsstudentuuid ";
			theSql += "AND rgguardianuuid = rlguardianuuid ";
			// Only the guardian with the lowest rg.recnum is used when the student has several.
			theSql += "ORDER BY rg.recnum LIMIT 1";
			
			ResultSet rs = dlink.executeQuery(theSql);
			if (rs.first()) {
				String ruusername = StringUtil.scrub(rs.getString("ruusername")).toUpperCase();
				String rlrelationship = StringUtil.scrub(rs.getString("rlrelationship")).toUpperCase();
				// The type letter picks the student column that is written on update (stfssn,
				// stmssn or stgssn). Any relationship that does not start with FATHER or MOTHER is
				// stored as GUARDIAN.
				String type = "";
				if (rlrelationship.startsWith("FATHER")) {
					rlrelationship = "FATHER";
					type = "f";
				} else if (rlrelationship.startsWith("MOTHER")) {
					rlrelationship = "MOTHER";
					type = "m";
				} else {
					rlrelationship = "GUARDIAN";
					type = "g";
				}
				// check if username exists
				String verifysql = "select * from webparent where upper(username) = " +  StringUtil.prepSql(ruusername);
				ResultSet rs2 = dlink.executeQuery(verifysql);
				// The username match ignores case. When the user already exists, no webparent row
				// is added and only that user's wbssn is copied onto the student record.
				if (rs2.first()) {
					String wbssn = StringUtil.scrub(rs2.getString("wbssn"));
					// update only
					String updsql = "UPDATE stu0001 SET st" + type + "ssn = " + StringUtil.prepSql(wbssn) + " ";
					updsql += "WHERE stdistrict = " + StringUtil.prepSql(district) + " ";
					updsql += "AND styear = " + StringUtil.prepSql(year) + " ";
					updsql += "AND recnum = " + StringUtil.prepSql(recnum);
					int updc = dlink.executeUpdate(updsql);
					if (updc > 0) {
						msg = "<br>SPC Login - student linked to existing user";
					}
				} else {
					// insert student information to SPC Tables
					String rglname = StringUtil.prepSql(rs.getString("rglname")).toUpperCase();
					String rgfname = StringUtil.prepSql(rs.getString("rgfname")).toUpperCase();
					String rgmidname = StringUtil.prepSql(rs.getString("rgmidname")).toUpperCase();
					String wbssn = StringUtil.prepSql(psn);
					AddressRecord adRec = getAddressData.getAddressRecord(dlink,rs.getString("rgaddress911uuid"));
					// Each part is trimmed after joining, so empty parts leave no stray spaces.
					// For example, "12", "MAIN" and "" give "12 MAIN".
					String adhouseno = adRec.getAdhouseno() + " " + adRec.getAdstreetname();
					adhouseno = adhouseno.trim();
					adhouseno = adhouseno + " " + adRec.getAdstreetsuffix();
					adhouseno = adhouseno.trim().toUpperCase();
					adhouseno = StringUtil.prepSql(adhouseno);
					String adsubstreet1 = adRec.getAdsubstreet1();
					adsubstreet1 = adsubstreet1.trim().toUpperCase();
					adsubstreet1 = StringUtil.prepSql(adsubstreet1);
					String adcity = StringUtil.prepSql(adRec.getAdcity()).toUpperCase();
					// need to protect against adRec.getAdprovincestate() not existing
					String adprovincestate = "";
					// A null state leaves the value empty instead of failing the whole insert.
					try {
						adprovincestate = adRec.getAdprovincestate().trim();
					} catch (Exception NPE) {
				
					}
					// The state is cut to two characters, so "TXA" becomes "TX".
					if (adprovincestate.length() > 2) {
						adprovincestate = adprovincestate.substring(0,2);
					}
							
					adprovincestate = StringUtil.prepSql(adprovincestate).toUpperCase();
					String aszip = StringUtil.prepSql(adRec.getAdzip());
					String wbhomeph = StringUtil.prepSql(rs.getString("rghomephone"));
					String wbworkph = StringUtil.prepSql(rs.getString("rgworkphone"));
					String wbcellph = StringUtil.prepSql(rs.getString("rgcellphone"));
					String wbemail = StringUtil.prepSql(rs.getString("rgemail"));
					// The password is uppercased before encryption, so the stored login password
					// is case-insensitive on the way in.
					String wbpswd = StringUtil.scrub(rs.getString("rupassword")).toUpperCase();
					String wbsquest1 = StringUtil.prepSql(rs.getString("ruquestion1"));
					String wbsanswer1 = StringUtil.prepSql(rs.getString("ruanswer1")).toUpperCase();
					String wbsquest2 = StringUtil.prepSql(rs.getString("ruquestion2"));
					String wbsanswer2 = StringUtil.prepSql(rs.getString("ruanswer2")).toUpperCase();
					// Values from prepSql are placed bare, while the encrypted password and the
					// relationship are wrapped in quotes here. Keep the column list and the value
					// order in step.
					String insertheader = "INSERT INTO webparent (username, password, wbssn, wblname, wbfname, wbmname, ";
					insertheader += "wbaddress1, wbaddress2, wbcity, wbstate, wbzip, wbrelationship, wbhomeph, ";
					insertheader += "wbworkph, wbcellph, wbemail, wbsquest1, wbsanswer1, wbsquest2, wbsanswer2, ";
					insertheader += "wbchangewho, wbchangetimestamp, wbcreatedatetime, wbuseruuid) VALUES (";
					insertheader += StringUtil.prepSql(ruusername) + ", '";
					insertheader += encrypt.encrypt(wbpswd) + "', ";
					insertheader += wbssn + ", ";
					insertheader += rglname + ", ";
					insertheader += rgfname + ", ";
					insertheader += rgmidname + ", ";
					insertheader += adhouseno + ", ";
					insertheader += adsubstreet1 + ", ";
					insertheader += adcity + ", ";
					insertheader += adprovincestate + ", ";
					insertheader += aszip + ", '";
					insertheader += rlrelationship + "', ";
					insertheader += wbhomeph + ", ";
					insertheader += wbworkph + ", ";
					insertheader += wbcellph + ", ";
					insertheader += wbemail + ", ";
					insertheader += wbsquest1 + ", ";
					insertheader += wbsanswer1 + ", ";
					insertheader += wbsquest2 + ", ";
					insertheader += wbsanswer2 + ", ";
					insertheader += StringUtil.prepSql(ruusername) + ", ";
					// A new random UUID is stored as wbuseruuid for every created login.
					insertheader += "current_timestamp, current_timestamp, '";
					insertheader += UUID.randomUUID().toString() + "') ";
					int icount = dlink.executeUpdate(insertheader);
					if (icount > 0) {
						msg = "<br>SPC Login Account created";
					}
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the lookup, update or insert ends here, and the earlier message is
			// replaced.
			msg = "<br>SPC Login Account NOT created: Error inserting SPC Login Account.";
		}
		return msg;
	}

	/**
	 * Copies the student's registration permissions into the permissions table, inserting new rows
	 * or updating existing ones. Returns "success" or "failed^" followed by a reason. newRecord
	 * only changes the wording of the empty-result message.
	 */
	private static String savePermissionData (PCLDataLink dlink, String year, String district, String school, String sidno,  String stuUUID, boolean newRecord, secAdd sa) {
		String message = "success";
		String insertData = "";
		String insertHeader = "INSERT INTO permissions (psyear, psdistrict, psschool, pssidno, pstype, psname, psvalue, pspermuuid, pscreatedate, pscreatewho) VALUES ";
		String updateHeader = "UPDATE permissions SET ";
		String updateData = "";
		String rgpermuuid = "";
		String uuids = "";
		String theSql = "";
		String rgvalue = "";
		String pmname = "";
		String pmtype = "";
		String psrecnum = "";
		String psname = "";
		//Get all Permissions for the student
		manReader mr = new manReader(dlink);
		Vector codes = mr.getVector("permission_code");
		theSql = "SELECT rp.rgpermuuid, rp.rgvalue, pm.recnum AS pmrecnum, pm.pmname, pm.pmtype, ps.recnum AS psrecnum, psname ";
		theSql += "FROM registrationpermissions AS rp LEFT OUTER JOIN permission_control AS pm ON (permuuid = rgpermuuid AND pmdistrict = " + StringUtil.prepSql(district) + ") ";
		theSql += "LEFT OUTER JOIN permissions AS ps ";
		theSql += "ON (pssidno = " + StringUtil.prepSql(sidno) + " and psdistrict = " + StringUtil.prepSql(district) + " ";
		theSql += "AND pspermuuid = rgpermuuid) ";
		theSql += "WHERE rgstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
		// Registration permissions with no district, or an empty one, apply to every district.
		theSql += "AND (rgdistrict = " + StringUtil.prepSql(district) + " OR rgdistrict IS NULL OR rgdistrict = '') ";
		// Newest registration rows come first, so with the duplicate check below the newest value
		// for each permission wins.
		theSql += "ORDER BY rp.recnum DESC";
		ResultSet rs = null;
		Date now = new Date();
		try {
			rs = dlink.executeQuery(theSql);
			if (rs.first()) {
				// first() only tests for an empty result; the cursor is rewound so the first row
				// is not skipped.
				rs.beforeFirst();
				while (rs.next()) {
					insertData = "";
					updateData = "";
					now = new Date();
					rgpermuuid = StringUtil.scrub(rs.getString("rgpermuuid"));
					// The seen list is a comma-joined string checked with contains.
					if (!uuids.contains(rgpermuuid)) {
						uuids += rgpermuuid + ", ";
						rgvalue = StringUtil.scrub(rs.getString("rgvalue"));
						psrecnum = StringUtil.scrub(rs.getString("psrecnum"));
						// An empty psrecnum means the outer join found no permissions row for this
						// student yet, so one is inserted.
						if (psrecnum.equals("")) {
							StringUtil.scrub(rs.getString("pmrecnum"));
							pmname = StringUtil.scrub(rs.getString("pmname"));
							pmtype = StringUtil.scrub(rs.getString("pmtype"));
							for (int i = 0;i < codes.size();i++) {
								// The permission type is matched against the text before the first
								// space of each permission_code entry, and the full entry replaces
								// it.
								if (pmtype.equals(codes.elementAt(i).toString().substring(0, codes.elementAt(i).toString().indexOf(" ")))) {
									pmtype = codes.elementAt(i).toString();
									break;
								}
							}
							// Bold tags are stripped so the stored name is plain text.
							if (pmname.contains("<b>")) {
								pmname = pmname.replace("<b>", "");
								pmname = pmname.replace("</b>", "");
							}
							insertData = insertHeader + "(" + StringUtil.prepSql(year) + ", " + StringUtil.prepSql(district) + ", " +
									StringUtil.prepSql(school) + ", " + StringUtil.prepSql(sidno) + ", " + 
									StringUtil.prepSql(pmtype) + ", " + StringUtil.prepSql(pmname) + ", " + 
									StringUtil.prepSql(rgvalue) + ", " + StringUtil.prepSql(rgpermuuid) + ", " + 
									StringUtil.prepSql(getFormatedNewDate(now)) + ", " + StringUtil.prepSql(sa.getUserName()) + ")";
							try {
								dlink.execute(insertData);
							} catch (Exception e) {
								// A failed row sets the message but the loop goes on; the last
								// failure's text is the one returned.
								message = "failed^Error creating permissions record for " + pmname + ".";
							}
						} else {
							psname = StringUtil.scrub(rs.getString("psname"));
							updateData = updateHeader + "psvalue = " + StringUtil.prepSql(rgvalue) + ", " +
									"pschangedate = " + StringUtil.prepSql(getFormatedNewDate(now)) + ", " +
									"pschangewho = " + StringUtil.prepSql(sa.getUserName()) + " " + 
									"WHERE recnum = " + StringUtil.prepSql(psrecnum) + "";
							try {
								dlink.executeUpdate(updateData);
							} catch (Exception e) {
								message = "failed^Error udpating permissions record for " + psname + ".";
							}
						}
					}
				}
			} else {
				if (newRecord) {
					message = "failed^No permissions were found for this student to insert.";
				} else {
					message = "failed^No permissions were found for this student to update.";
				}
			}
		} catch (Exception e) {
			message = "failed^No permissions were found for this student.";
		}
		return message;
	}

	/**
	 * Saves the out-of-zone code through webStuMaster. Returns an empty string on success or
	 * "failed^" followed by a reason.
	 */
	private static String saveOOZData (PCLDataLink dlink, HashMap param, String sidno, String stuUUID, secAdd sa) {
		Connection con = dlink.getConnection();
		String message = "";
		miscGetConnectionURL mscon = new miscGetConnectionURL(con);
		String ip = mscon.getipAddress();
		String zoneBeginDate = "";
		String zoneEndDate = "";
		String zoneReqSch = "";
		String codeRecnum = "";
		String year = "";
		String oozSch = "";
		//get data on the zone application
		String theSql = "SELECT *, codestore.recnum AS csrecnum FROM registrationzoneapp LEFT OUTER JOIN codestore ON (rzcsuuid IS NOT NULL AND rzcsuuid = csuuid) WHERE rzstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
		theSql += "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";
		try {
			// A failed or empty zone query leaves the dates, requested school and code recnum
			// empty.
			ResultSet rsZone = dlink.executeQuery(theSql);
			//if data found get data, otherwise the values stay empty
			if (rsZone.first()) {
				zoneBeginDate = StringUtil.scrub(rsZone.getString("rzbegindate"));
				zoneEndDate = StringUtil.scrub(rsZone.getString("rzenddate"));
				zoneReqSch = StringUtil.scrub(rsZone.getString("rzrequestedsch"));
				codeRecnum = StringUtil.scrub(rsZone.getString("csrecnum"));
			}
		} catch (Exception e) {
			
		}
		year = StringUtil.scrub((String) param.get("year"));
		String district = StringUtil.scrub((String) param.get("district"));
		String entrySch = StringUtil.scrub((String) param.get("entryschool"));
		String zoneSch = StringUtil.scrub((String) param.get("zonesch"));
		oozSch = StringUtil.scrub((String) param.get("oozsch"));
		String oozcode = StringUtil.scrub((String) param.get("oozcode"));
		StringUtil.scrub((String) param.get("oozappcode"));
		try {
			// School values longer than three characters keep only their first three.
			if (entrySch.length() > 3) {
				entrySch = entrySch.substring(0, 3);
			}
		} catch (Exception e) {
				
		}
		try {
			if (zoneSch.length() > 3) {
				zoneSch = zoneSch.substring(0, 3);
			}
		} catch (Exception e) {
				
		}
			
		try {
			if (oozSch.length() > 3) {
				oozSch = oozSch.substring(0, 3);
			}
		} catch (Exception e) {
				
		}
		codeStoreRecord cs = null;
		// We can only resolve the ooz to codestore if the entry school equals the ooz school
		Date now = new Date();
		// When the schools differ, cs stays null and null is passed as "codestore".
		if (entrySch.equals(oozSch)) {
			try {
				cs = new codeStoreRecord();
				// codeRecnum is empty when the zone application has no linked codestore row.
				cs.setRecnum(codeRecnum);
				cs.setCssidno(sidno);
				cs.setCsschool(zoneReqSch);
				cs.setCsdistrict(district);
				cs.setCsyear(year);
				cs.setCstype("OOZ");
				cs.setCscode(oozcode);
				cs.setCsapproveddate(zoneBeginDate);
				cs.setCsbegintype(zoneSch);
				cs.setCsrefsite(entrySch);
				cs.setCsenddate(zoneEndDate);
				cs.setCscreatewho(sa.getUserName());
				cs.setCscreateip(ip);
				cs.setCscreatedate(getFormatedNewDate(now));
			} catch (Exception e) {
				message = "failed^Error creating codestore Record: " + e.getMessage();
				return message;
			}
		}
		//call webStuMaster.java with process = "saveooz"
		HashMap hm = new HashMap();
		hm.put("sidno", sidno);
		hm.put("district", district);
		hm.put("codestore", cs);
		hm.put("process", "saveooz");
		PamsData oozpd = null;
		try {
			oozpd = webStuMaster.stuMasterProcess(con, hm, sa);
			// A null result leaves the message empty, which counts as success.
			if (oozpd != null) {
				oozpd.first();
				PamsData oozerrs = (PamsData) oozpd.getObject("errors");
				if (oozerrs.first()) {
					// Any error text other than "success" is passed back to the caller.
					if (!oozerrs.getString("error").equals("success")) {
						message = "failed^" + oozerrs.getString("error");
					}
				}
			}
		} catch (Exception e) {
			message = "failed^Error creating new OOZ Record: " + e.getMessage();
		}

		return message;
		
	}

//***************************************************************************************
	private static String updateSPCMasterRecord(PCLDataLink dlink, ResultSet rs, 
								String year, String district, String zoneSch, 
								boolean spcInsert, String version, secAdd sa, HashMap param,
								String transFromSch,boolean origSPC) 
	{
		String message="success";
		Connection con=dlink.getConnection();
		String rssidno="";
		String rsstudentuuid="";
		String rsmodifieduuid="";
		String rshomephone="";
		String rsaddUUID="";
		String rsadd911UUID="";
		String rshmArea="";
		String rshmPhn="";
		String rscellphone="";
		String rscellArea="";
		String rscellPhn="";
		String user=sa.getUserName();
		miscGetConnectionURL mgc=new miscGetConnectionURL(con);
		String ip=mgc.getipAddress();
		Date now=new Date();
		SimpleDateFormat hf=new SimpleDateFormat("HH:mm:ss");
		String changeTime=hf.format(now);

		try{
			rs.first();
		}catch(Exception e){
			message="failed^Error in insertSPCMasterRecord() initial ResultSet: " + e.getMessage();
			return message;
		}
		try{
			rssidno=StringUtil.scrub(rs.getString("rssidno"));
		}catch(Exception e){
		}		
		try{
			rshomephone=StringUtil.scrub(rs.getString("rshomephone"));
			rshmArea=rshomephone.substring(0,3);
			rshmPhn=rshomephone.substring(3);
		}catch(Exception e){
			rshmArea="";
			rshmPhn="";
		}		
		try{
			rscellphone=StringUtil.scrub(rs.getString("rscellphone"));
			rscellArea=rscellphone.substring(0,3);
			rscellPhn=rscellphone.substring(3);
		}catch(Exception e){
			rscellArea="";
			rscellPhn="";
		}
		try{
			rsaddUUID=StringUtil.scrub(rs.getString("rsaddressuuid"));

		}catch(Exception e){
		}
		try{
			rsadd911UUID=StringUtil.scrub(rs.getString("rsaddress911uuid"));
		}catch(Exception e){
		}
		try{
			rsstudentuuid=StringUtil.scrub(rs.getString("rsstudentuuid"));
		}catch(Exception e){
		}
		try{
			rsmodifieduuid=StringUtil.scrub(rs.getString("rsmodifieduuid"));
		}catch(Exception e){
		}
		String rslname="";
		String rsfname="";
		String rsmidname="";
		String rssuffix="";
		String rsbirthdate="";
		String rsgender="";
		String rsethnic="";
		String rssethnic="";
		String rsssn="";
		String stlname="";
		String stfname="";
		String stmidname="";
		String stsuffix="";
		String stbirthdate="";
		String stgender="";
		String stethnic="";
		String stsethnic="";
		String stssn="";
		boolean lnameSame=false;
		boolean fnameSame=false;
		boolean midnameSame=false;
		boolean suffixSame=false;
		boolean bdateSame=false;
		boolean genderSame=false;
		boolean ethnicSame=false;
		boolean sethnicSame=false;
		boolean ssnSame=false;
		
		String stuSql="SELECT * FROM stu0001 WHERE stsidno = " + StringUtil.prepSql(rssidno) + " " + 
						"AND stdistrict = " + StringUtil.prepSql(district) + " " + 
						"ORDER BY styear desc, stldate DESC";//most recent stu master rec in this district first
		ResultSet stuRS=null;
		try{
			stuRS=dlink.executeQuery(stuSql);
			if(!stuRS.first()){
				message="failed^Error in updateSPCMasterRecord() getting student master resultSet:";
				return message;
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting student master record",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting student master record: " + e.getMessage();
			return message;
		}
	//**end of getting student master rs**
	//need to calculate leave date first
		boolean needLeave=false;
		try{
			needLeave=(Boolean)param.get("needleave");
		}catch(Exception e){
			needLeave=false;
		}
		try{
			if(needLeave){
				String lCode=StringUtil.scrub((String)param.get("leavecode"));
				Date tempD=null;
				tempD=(Date)param.get("leavedate");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String lDate=sdf.format(tempD);

				getSchoolYear(lDate);
				String leaveSql="SELECT recnum FROM stu0001 WHERE stsidno = " + StringUtil.prepSql(rssidno) + " " + 
					"AND stdistrict = " + StringUtil.prepSql(district) + " " + 
					"ORDER BY styear desc, stldate DESC LIMIT 1";
				ResultSet leaveRS=dlink.executeQuery(leaveSql);
				if(leaveRS!=null){
					if(leaveRS.first()){
						String lvrecnum=StringUtil.scrub(leaveRS.getString("recnum"));
						String update="UPDATE stu0001 SET " + 
							"stlcode = " + StringUtil.prepSql(lCode) + ", " + 
							"stldate = " + StringUtil.prepSql(lDate) + ", " + 
							"stchangedate = " + StringUtil.prepSql(getFormatedNewDate(now)) + ", " + 
							"stchangeuser = " + StringUtil.prepSql(sa.getUserName()) + ", " + 
							"stchangeversion = " + StringUtil.prepSql("ORS " + version) + " " + 
							"WHERE recnum = " + lvrecnum;
						dlink.executeUpdate(update);
					}
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in needLeave routine",e.getStackTrace());
		}
	//**end of needLeave routine**
		
		//check to see if the districts have disabled the sections
		boolean disablePhoneSPC=false;
		String phoneSql="SELECT rcdisablespc FROM registrationconfig " + 
					"WHERE rcarea = 'Student' " + 
					"AND rcscreenname = 'Phone' " + 
					"AND (rclabelname IS NULL OR rclabelname = '') " + 
					"AND rcdistrict = " + StringUtil.prepSql(district);
		try{
			ResultSet phoneTest=dlink.executeQuery(phoneSql);
			if(phoneTest.first()){
				disablePhoneSPC=phoneTest.getBoolean("rcdisablespc");
			}
		}catch(Exception e){
		}
		
		
		boolean disableMailingAddSPC=false;
		String mailSql="SELECT rcdisablespc FROM registrationconfig " + 
					"WHERE rcarea = 'Student' " + 
					"AND rcscreenname = 'Mailing Address' " + 
					"AND (rclabelname IS NULL OR rclabelname = '') " + 
					"AND rcdistrict = " + StringUtil.prepSql(district);
		try{
			ResultSet mailTest=dlink.executeQuery(mailSql);
			if(mailTest.first()){
				disableMailingAddSPC=mailTest.getBoolean("rcdisablespc");
			}
		}catch(Exception e){
		}
		
		boolean disableNameSPC=false;
		String nameSql="SELECT rcdisablespc FROM registrationconfig " + 
					"WHERE rcarea = 'Student' " + 
					"AND rcscreenname = 'Name' " + 
					"AND (rclabelname IS NULL OR rclabelname = '') " + 
					"AND rcdistrict = " + StringUtil.prepSql(district);
		try{
			ResultSet nameTest=dlink.executeQuery(nameSql);
			if(nameTest.first()){
				disableNameSPC=nameTest.getBoolean("rcdisablespc");
			}
		}catch(Exception e){
		}
		
		try{
			String disableS="";
			String disable2S="";
			if(disableNameSPC){
				disableS+="#District Rules did not allow updates to the following changes: ";
			}
			//lname, fname
			rslname=StringUtil.scrub(rs.getString("rslname")).toUpperCase();
			stlname=StringUtil.scrub(stuRS.getString("stlname")).toUpperCase();
			if(rslname.equals(stlname)){
				lnameSame=true;
			}else{
				if(disableNameSPC){
					rslname=stlname;
					lnameSame=true;
					disable2S+="Last Name, ";
				}else{
					if(rslname.equals("")){
						rslname=stlname;
						lnameSame=true;
					}
				}
			}
			rsfname=StringUtil.scrub(rs.getString("rsfname")).toUpperCase();
			stfname=StringUtil.scrub(stuRS.getString("stfname"));
			if(rsfname.equals(stfname.toUpperCase())){
				fnameSame=true;
			}else{
				if(disableNameSPC){
					rsfname=stfname;
					fnameSame=true;
					disable2S+="First Name, ";
				}else{
					if(rsfname.equals("")){
						rsfname=stfname;
						fnameSame=true;
					}
				}
			}
			
			//midname
			rsmidname=StringUtil.scrub(rs.getString("rsmidname")).toUpperCase();
			stmidname=StringUtil.scrub(stuRS.getString("stmidname"));
			if(rsmidname.equals(stmidname.toUpperCase())){
				midnameSame=true;
			}else{
				if(disableNameSPC){
					rsmidname=stmidname;
					midnameSame=true;
					disable2S+="Middle Name, ";
				}else{
					if(rsmidname.equals("")){
						rsmidname=stmidname;
						midnameSame=true;
					}
				}
			}
			
			//suffix
			rssuffix=StringUtil.scrub(rs.getString("rssuffix")).toUpperCase();
			stsuffix=StringUtil.scrub(stuRS.getString("stsuffix"));
			if(rssuffix.equals(stsuffix.toUpperCase())){
				suffixSame=true;
			}else{
				if(disableNameSPC){
					rssuffix=stsuffix;
					suffixSame=true;
					disable2S+="Suffix, ";
				}else{
					if(rssuffix.equals("")){
						rssuffix=stsuffix;
						suffixSame=true;
					}
				}
			}
			
			//bdate
			rsbirthdate=StringUtil.scrub(rs.getString("rsbirthdate"));
			stbirthdate=StringUtil.scrub(stuRS.getString("stbirthdate"));
			if(rsbirthdate.equals(stbirthdate)){
				bdateSame=true;
			}else{
				if(disableNameSPC){
					rsbirthdate=stbirthdate;
					bdateSame=true;
					disable2S+="DOB, ";
				}else{
					if(rsbirthdate.equals("")){
						rsbirthdate=stbirthdate;
						bdateSame=true;
					}
				}
			}
			
			//gender
			rsgender=StringUtil.scrub(rs.getString("rsgender"));
			if(rsgender.length()>1){
				rsgender=rsgender.substring(0,1);
			}
			stgender=StringUtil.scrub(stuRS.getString("stgender"));
			if(rsgender.equals(stgender)){
				genderSame=true;
			}else{
				if(disableNameSPC){
					rsgender=stgender;
					genderSame=true;
					disable2S+="Gender, ";
				}else{
					if(rsgender.equals("")){
						rsgender=stgender;
						genderSame=true;
					}
				}
			}
			
			//ethnic
			rsethnic=StringUtil.scrub(rs.getString("rsethnic"));
			stethnic=StringUtil.scrub(stuRS.getString("stethnic"));
			if(rsethnic.equals(stethnic)){
				ethnicSame=true;
			}else{
				if(disableNameSPC){
					rsethnic=stethnic;
					ethnicSame=true;
					disable2S+="Primary Ethnicity, ";
				}else{
					if(rsethnic.equals("")){
						rsethnic=stethnic;
						ethnicSame=true;
					}
				}
			}
			
			//secondary ethnic
			rssethnic=StringUtil.scrub(rs.getString("rssethnic"));
			rssethnic=rssethnic.replaceAll(",","");
			stsethnic=StringUtil.scrub(stuRS.getString("stsethnic"));
			if(rssethnic.equals(stsethnic)){
				sethnicSame=true;
			}else{
				if(disableNameSPC){
					rssethnic=stsethnic;
					sethnicSame=true;
					disable2S+="Secondary Ethnicity, ";
				}else{
					if(rssethnic.equals("")){
						rssethnic=stsethnic;
						sethnicSame=true;
					}
				}
			}
			
			//ssn
			rsssn=StringUtil.scrub(rs.getString("rsssn"));
			stssn=StringUtil.scrub(stuRS.getString("stssn"));
			if(rsssn.equals(stssn)){
				ssnSame=true;
			}else{
				if(disableNameSPC){
					rsssn=stssn;
					ssnSame=true;
					disable2S+="SSN, ";
				}else{
					if(rsssn.equals("")){
						rsssn=stssn;
						ssnSame=true;
					}
				}
			}
			
			if(disableNameSPC && !disable2S.equals("")){
				disable2S=disable2S.substring(0,disable2S.length()-2);
			
				message+=disableS+disable2S+"?";
			}
			
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting student master demographic data",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting student master demographic data: " + e.getMessage();
			return message;
		}
	//**compare addresses and home/cell phone**
		String rsstuadd1="";
		String rsstuadd2="";
		String rsstuaCity="";
		String rsstuaState="";
		String rsstuaZip="";
		String rsstuaZip4="";
		String rsstuaLat="";
		String rsstuaLon="";
		String rsstuadd9111="";
		String rsstuadd9112="";
		String rsstua911City="";
		String rsstua911State="";
		String rsstua911Zip="";
		String rsstua911Zip4="";
		String rsstua911Lat="99";
		String rsstua911Lon="99";
		boolean sthmphSame=false;
		boolean sthmph1Same=false;
		boolean staddress1Same=false;
		boolean staddress2Same=false;
		boolean staddressCitySame=false;
		boolean staddressStateSame=false;
		boolean staddressZipSame=false;
		boolean staddressZip4Same=false;
		boolean staddressuuidSame=false;
		
		boolean staddress1911Same=false;
		boolean staddress2911Same=false;
		boolean staddressCity911Same=false;
		boolean staddressState911Same=false;
		boolean staddressZip911Same=false;
		boolean staddressZip4911Same=false;
		boolean staddressuuid911Same=false;
		
		boolean stcellphSame=false;
		boolean stcellph1Same=false;
		
		String addSql="select * from addresses where aduuid = " + StringUtil.prepSql(rsaddUUID);
		ResultSet addRS=null;
		try{
			addRS=dlink.executeQuery(addSql);
			if(addRS.first()){
				rsstuadd1=StringUtil.scrub(addRS.getString("adhouseno")) + " " + StringUtil.scrub(addRS.getString("adstreetname")) + " " + StringUtil.scrub(addRS.getString("adstreetsuffix"));
				if(!rsstuadd1.equals("")){
					rsstuadd1=rsstuadd1.toUpperCase();
				}
				rsstuadd2=StringUtil.scrub(addRS.getString("adsubstreet1"));
				if(!rsstuadd2.equals("")){
					rsstuadd2=rsstuadd2.toUpperCase();
				}
				rsstuaCity=StringUtil.scrub(addRS.getString("adcity"));
				if(!rsstuaCity.equals("")){
					rsstuaCity=rsstuaCity.toUpperCase();
				}
				rsstuaState=StringUtil.scrub(addRS.getString("adprovincestate"));
				if(!rsstuaState.equals("")){
					rsstuaState=rsstuaState.toUpperCase();
					if(rsstuaState.length()>2){
						rsstuaState=rsstuaState.substring(0,2);
					}
				}
				rsstuaZip=StringUtil.scrub(addRS.getString("adzip"));
				rsstuaZip4=StringUtil.scrub(addRS.getString("adzip4"));
				rsstuaLat=StringUtil.scrub(addRS.getString("adlat"));
				rsstuaLon=StringUtil.scrub(addRS.getString("adlon"));
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting addUUID",e.getStackTrace());
		}
		try{
			String hmph=StringUtil.scrub(stuRS.getString("sthphone"));
			String hmph1=StringUtil.scrub(stuRS.getString("sthphone1"));
			String cellph=StringUtil.scrub(stuRS.getString("ststucellph"));
			String cellph1=StringUtil.scrub(stuRS.getString("ststucellph1"));
			
			String add1=StringUtil.scrub(stuRS.getString("staddress1")).toUpperCase();
			String add2=StringUtil.scrub(stuRS.getString("staddress2")).toUpperCase();
			String city=StringUtil.scrub(stuRS.getString("stcity")).toUpperCase();
			String state=StringUtil.scrub(stuRS.getString("ststate")).toUpperCase();
			String zip=StringUtil.scrub(stuRS.getString("stzip"));			
			String zip4=StringUtil.scrub(stuRS.getString("stzip4"));
			StringUtil.scrub(stuRS.getString("staddresslat"));			
			StringUtil.scrub(stuRS.getString("staddresslon"));			
			
			
			if(hmph.equals(rshmArea)){
				sthmphSame=true;
			}
			if(hmph1.equals(rshmPhn)){
				sthmph1Same=true;
			}
			if(cellph.equals(rscellArea)){
				stcellphSame=true;
			}
			if(cellph1.equals(rscellPhn)){
				stcellph1Same=true;
			}
			
			if(add1.equals(rsstuadd1)){
				staddress1Same=true;
			}
			if(add2.equals(rsstuadd2)){
				staddress2Same=true;
			}
			if(city.equals(rsstuaCity)){
				staddressCitySame=true;
			}
			if(state.equals(rsstuaState)){
				staddressStateSame=true;
			}
			if(zip.equals(rsstuaZip)){
				staddressZipSame=true;
			}
			if(zip4.equals(rsstuaZip4)){
				staddressZip4Same=true;
			}
			
			if(staddress1Same && staddress2Same && staddressCitySame && staddressStateSame && staddressZipSame && staddressZip4Same){
				staddressuuidSame=true;
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error getting student master address data",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting student master address data: " + e.getMessage();
			return message;
		}
		//911 addresses			
		String add1911="";
		String add2911="";
		String city911="";
		String state911="";
		String zip911="";
		String zip4911="";
		
		try{
			add1911=StringUtil.scrub(stuRS.getString("staddress1911")).toUpperCase();
			add2911=StringUtil.scrub(stuRS.getString("staddress2911")).toUpperCase();
			city911=StringUtil.scrub(stuRS.getString("stcity911")).toUpperCase();
			state911=StringUtil.scrub(stuRS.getString("ststate911")).toUpperCase();
			zip911=StringUtil.scrub(stuRS.getString("stzip911"));			
			zip4911=StringUtil.scrub(stuRS.getString("stzip4911"));			
		}catch(Exception e){
		}
			
		String approvedSch="";
		String zoneCode="";
		String zoneBeginDate="";
		String zoneEndDate="";
		String zoneReqSch="";
		String zoneCSRecnum="";
		boolean hasZAPRec=false;
		String zoneSql="SELECT *, codestore.recnum as csrecnum " + 
							"FROM registrationzoneapp " + 
							"LEFT OUTER JOIN codestore ON (rzcsuuid IS NOT NULL AND rzcsuuid = csuuid) " + 
							"WHERE rzstudentuuid = " + StringUtil.prepSql(rsstudentuuid) + " " + 
							"AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";
		try{
			ResultSet zoneRS=dlink.executeQuery(zoneSql);
			if(zoneRS.first()){
				hasZAPRec=true;
				approvedSch=StringUtil.scrub(zoneRS.getString("rzapprovedsch"));
				zoneCode=StringUtil.scrub(zoneRS.getString("rzapprovedcodes"));
				zoneBeginDate=StringUtil.scrub(zoneRS.getString("rzbegindate"));
				zoneEndDate=StringUtil.scrub(zoneRS.getString("rzenddate"));
				zoneReqSch=StringUtil.scrub(zoneRS.getString("rzrequestedsch"));
				rsstuadd9111=StringUtil.scrub(zoneRS.getString("rzstuaddress1"));
				rsstuadd9112=StringUtil.scrub(zoneRS.getString("rzstuaddress2"));
				rsstua911City=StringUtil.scrub(zoneRS.getString("rzstucity"));
				rsstua911State=StringUtil.scrub(zoneRS.getString("rzstustate"));
				rsstua911Zip=StringUtil.scrub(zoneRS.getString("rzstuzip"));
				rsstua911Zip4=StringUtil.scrub(zoneRS.getString("rzstuzip4"));
				rsadd911UUID=StringUtil.scrub(zoneRS.getString("rzstuaddressuuid"));
				
				zoneCSRecnum=StringUtil.scrub(zoneRS.getString("csrecnum"));
			}
		}catch(Exception e){
		}

		if(hasZAPRec){
			if(!rsadd911UUID.equals("")){
				String add911Sql="select * from addresses where aduuid = " + StringUtil.prepSql(rsadd911UUID);
				ResultSet add911RS=null;
				try{
					add911RS=dlink.executeQuery(add911Sql);
					if(add911RS.first()){
						rsstua911Lat=StringUtil.scrub(add911RS.getString("adlat"));
						rsstua911Lon=StringUtil.scrub(add911RS.getString("adlon"));
					}
				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting add911UUID 1 ",e.getStackTrace());
				}
			}
			if(!rsstuadd9111.equals("")){
				rsstuadd9111=rsstuadd9111.toUpperCase();
			}
			if(!rsstuadd9112.equals("")){
				rsstuadd9112=rsstuadd9112.toUpperCase();
			}
			if(!rsstua911City.equals("")){
				rsstua911City=rsstua911City.toUpperCase();
			}
			if(!rsstua911State.equals("")){
				rsstua911State=rsstua911State.toUpperCase();
				if(rsstua911State.length()>2){
					rsstua911State=rsstua911State.substring(0,2);
				}
			}
		}else{
			//get address 911
			String add911Sql="select * from addresses where aduuid = " + StringUtil.prepSql(rsadd911UUID);
			ResultSet add911RS=null;
			try{
				add911RS=dlink.executeQuery(add911Sql);
				if(add911RS.first()){
					rsstuadd9111=StringUtil.scrub(add911RS.getString("adhouseno")) + " " + StringUtil.scrub(add911RS.getString("adstreetname")) + " " + StringUtil.scrub(add911RS.getString("adstreetsuffix"));
					if(!rsstuadd9111.equals("")){
						rsstuadd9111=rsstuadd9111.toUpperCase();
					}
					rsstuadd9112=StringUtil.scrub(add911RS.getString("adsubstreet1"));
					if(!rsstuadd9112.equals("")){
						rsstuadd9112=rsstuadd9112.toUpperCase();
					}
					rsstua911City=StringUtil.scrub(add911RS.getString("adcity"));
					if(!rsstua911City.equals("")){
						rsstua911City=rsstua911City.toUpperCase();
					}
					rsstua911State=StringUtil.scrub(add911RS.getString("adprovincestate"));
					if(!rsstua911State.equals("")){
						rsstua911State=rsstua911State.toUpperCase();
						if(rsstua911State.length()>2){
							rsstua911State=rsstua911State.substring(0,2);
						}
					}
					rsstua911Zip=StringUtil.scrub(add911RS.getString("adzip"));
					rsstua911Zip4=StringUtil.scrub(add911RS.getString("adzip4"));
					rsstua911Lat=StringUtil.scrub(add911RS.getString("adlat"));
					rsstua911Lon=StringUtil.scrub(add911RS.getString("adlon"));
				}
			}catch(Exception e){
				miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting add911UUID 2 ",e.getStackTrace());
			}
		}
		//compare - same logic as above
		try{
			if(add1911.equals(rsstuadd9111)){
				staddress1911Same=true;
			}
			if(add2911.equals(rsstuadd9112)){
				staddress2911Same=true;
			}
			if(city911.equals(rsstua911City)){
				staddressCity911Same=true;
			}
			if(state911.equals(rsstua911State)){
				staddressState911Same=true;
			}
			if(zip911.equals(rsstua911Zip)){
				staddressZip911Same=true;
			}
			if(zip4911.equals(rsstua911Zip4)){
				staddressZip4911Same=true;
			}
			
			if(staddress1911Same && staddress2911Same && staddressCity911Same && staddressState911Same && staddressZip911Same && staddressZip4911Same){
				staddressuuid911Same=true;
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting 911 student master address data",e.getStackTrace());
			message="failed^Error in updateSPCMasterRecord() getting 911 student master address data: " + e.getMessage();
			return message;
		}
	//**End of compare addresses and home/cell phone**
//**get relationship/contact data**
	boolean hasERelData=false;
	boolean hasGRelData=false;
	boolean hasFRelData=false;
	boolean hasMRelData=false;
	boolean hasRWData=false;
	boolean addComments=false;
	boolean newComment=true;
	boolean emergDone=false;
	boolean stepFDone=false;
	boolean stepMDone=false;
	boolean primDone=true;
	boolean fatherDone=true;
	boolean motherDone=true;
	boolean resideDone=false;
	//set defaults
	String			stfathname="";
	String			stmothname="";
	String			stguardname="";
	String			stemergname="";
	String			stresidename="";
	
	// emergency contact data defaults
	String 			stefname="";	
	String			stemidname="";
	String			stelname="";
	String			stesuffix="";
	String			sterelationship="";
	String			stehomeph="";
	String			stehomeph1="";
	String			stecellph="";
	String			stecellph1="";
	String			steworkph="";
	String			steworkph1="";
	String			steworkphext="";
//address
	String			steaddressaduuid="";
	String			steaddress1="";
	String			steaddress2="";
	String			stecity="";
	String			stestate="";
	String			stezip="";
	String			stezip4="";
	String			steaddresslat="";
	String			steaddresslon="";
	
	
	// guardian contact data defaults
	String 			stgfname="";
	String			stgmidname="";
	String			stglname="";
	String			stgsuffix="";
	String			stgemail="";
	String			stgbirthdate="";
	String			stgrelationship="";
	String			stghomeph="";
	String			stghomeph1="";
	String			stgcellph="";
	String			stgcellph1="";
	String			stgworkph="";
	String			stgworkph1="";
	String			stgworkphext="";
//address
	String			stgaddressaduuid="";
	String			stgaddress1="";
	String			stgaddress2="";
	String			stgcity="";
	String			stgstate="";
	String			stgzip="";
	String			stgzip4="";
	String			stgaddressad911uuid="";
	String			stgaddress1911="";
	String			stgaddress2911="";
	String			stgcity911="";
	String			stgstate911="";
	String			stgzip911="";
	String			stgzip4911="";
	
	String			stgaddresslat="";
	String			stgaddresslon=""; 
	String			stgaddress911lat="";
	String			stgaddress911lon=""; 
	String			stgmilitary="";
	String			stgmilbranch="";
	String			stgmilunit="";
	String			stgmilrank="";
	String			stglivesonfedprop="";
	String			stgworksonfedprop="";
	// father contact data defaults
	String 			stffname="";
	String			stfmidname="";
	String			stflname="";
	String			stfsuffix="";
	String			stfemail="";
	String			stfbirthdate="";
	String			stfhomeph="";
	String			stfhomeph1="";
	String			stfcellph="";
	String			stfcellph1="";
	String			stfworkph="";
	String			stfworkph1="";
	String			stfworkphext="";
//address
	String			stfaddressaduuid="";
	String			stfaddress1="";
	String			stfaddress2="";
	String			stfcity="";
	String			stfstate="";
	String			stfzip="";
	String			stfzip4="";
	
	
	String			stfaddresslat="";
	String			stfaddresslon=""; 
	String			stfmilitary="";
	String			stfmilbranch="";
	String			stfmilunit="";
	String			stfmilrank="";
	String			stflivesonfedprop="";
	String			stfworksonfedprop="";
	// mother contact data defaults
	String 			stmfname="";
	String			stmmidname="";
	String			stmlname="";
	String			stmsuffix="";
	String			stmemail="";
	String			stmbirthdate="";
	String			stmhomeph="";
	String			stmhomeph1="";
	String			stmcellph="";
	String			stmcellph1="";
	String			stmworkph="";
	String			stmworkph1="";
	String			stmworkphext="";
//address
	String			stmaddressaduuid="";
	String			stmaddress1="";
	String			stmaddress2="";
	String			stmcity="";
	String			stmstate="";
	String			stmzip="";
	String			stmzip4="";
	
	String			stmaddresslat="";
	String			stmaddresslon=""; 
	String			stmmilitary="";
	String			stmmilbranch="";
	String			stmmilunit="";
	String			stmmilrank="";
	String			stmlivesonfedprop="";
	String			stmworksonfedprop="";
	// resides with data defaults
	String 			stresideswithfname="";
	String			stresideswithmidname="";
	String			stresideswithlname="";
	String			stresideswithsuffix="";
	String			strelpartguard="";	
	String			tempstcomments="";
	String			stcomments="";
	String			stchar0="NN";
//**get data from registrationrelationship, registrationguardians and addresses
	String userCntry=sa.getCountry();

if(!origSPC){
	String relSql="SELECT * FROM registrationrelationship " +
					"LEFT OUTER JOIN registrationguardians ON (rlguardianuuid = rgguardianuuid) " + 
					"LEFT OUTER JOIN addresses ON (aduuid = rgaddressuuid) " +
					"WHERE rlstudentuuid = " + StringUtil.prepSql(rsstudentuuid) + " " + 
					"ORDER BY rlprimary DESC, rlresideswith DESC, rlemergency DESC";
	ResultSet relRS= null;
	try{
		relRS=dlink.executeQuery(relSql);
		if(relRS.first()){
			stcomments=StringUtil.scrub(stuRS.getString("stcomments"));
//fullnames for comparisons
			stfathname=getFMLName(StringUtil.scrub(stuRS.getString("stffname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stfmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stflname")).toUpperCase());
			stmothname=getFMLName(StringUtil.scrub(stuRS.getString("stmfname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stmmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stmlname")).toUpperCase());
			stguardname=getFMLName(StringUtil.scrub(stuRS.getString("stgfname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stgmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stglname")).toUpperCase());
			stemergname=getFMLName(StringUtil.scrub(stuRS.getString("stefname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stemidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stelname")).toUpperCase());
			stresidename=getFMLName(StringUtil.scrub(stuRS.getString("stresideswithfname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stresideswithmidname")).toUpperCase(),StringUtil.scrub(stuRS.getString("stresideswithlname")).toUpperCase());

			manReader mr=new manReader(dlink);
			Vector relationV=mr.getVector("jcmbbxParentRelation");
			relRS.beforeFirst();
			while(relRS.next()){
				String rlrelationship=StringUtil.scrub(relRS.getString("rlrelationship"));
				boolean rlprimary=relRS.getBoolean("rlprimary");
				boolean rlresideswith=relRS.getBoolean("rlresideswith");

				if(primDone){
					if(rlprimary){
						primDone=false;
					}
				}
				if(fatherDone){
					if(rlrelationship.contains("Father")){
						fatherDone=false;
					}
				}
				if(motherDone){
					if(rlrelationship.contains("Mother")){
						motherDone=false;
					}
				}
				if(resideDone){
					if(rlresideswith){
						resideDone=false;
					}
				}

			}
			relRS.beforeFirst();
			while(relRS.next()){

				String rgfname=StringUtil.scrub(relRS.getString("rgfname")).toUpperCase();
				String rgmidname=StringUtil.scrub(relRS.getString("rgmidname")).toUpperCase();
				String rglname=StringUtil.scrub(relRS.getString("rglname")).toUpperCase();
				String rgsuffix=StringUtil.scrub(relRS.getString("rgsuffix")).toUpperCase();
				String rlrelationship=StringUtil.scrub(relRS.getString("rlrelationship"));
				boolean rlprimary=relRS.getBoolean("rlprimary");
				boolean rlresideswith=relRS.getBoolean("rlresideswith");
				boolean rlemergency=relRS.getBoolean("rlemergency");
				
				if(primDone && fatherDone && motherDone && resideDone){
					if(!emergDone){
						if(rlemergency){
							emergDone=true;
							hasERelData=true;
							for(int a=0;a<relationV.size();a++){
								String temp=StringUtil.scrub((String)relationV.get(a));
								String code=temp.substring(0,temp.indexOf(" "));
								if(temp.contains(rlrelationship)){
									sterelationship=code;
								}
							}
							stefname=rgfname;
							stemidname=rgmidname;
							stelname=rglname;
							stesuffix=rgsuffix;
							String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
							try{
								stehomeph=rghomephone.substring(0,3);
								stehomeph1=rghomephone.substring(3);
							}catch(Exception e){
								stehomeph="";
								stehomeph1="";
							}
							
							String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
							try{
								stecellph=rgcellphone.substring(0,3);
								stecellph1=rgcellphone.substring(3);
							}catch(Exception e){
								stecellph="";
								stecellph1="";
							}
							
							String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
							try{
								steworkph=rgworkphone.substring(0,3);
								steworkph1=rgworkphone.substring(3);
							}catch(Exception e){
								steworkph="";
								steworkph1="";
							}
							steworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
//end phones

//get address, skipped for TH users
							AddressRecord addRecord=null;
							try{
								if(!userCntry.equals("TH")){
									steaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
									addRecord=getAddressData.getAddressRecord(dlink,steaddressaduuid);
									String formAdd=getAddressData.getAddressFormat(sa,addRecord);
									addRecord.setFormattedAddress(formAdd);
									steaddress1=(addRecord.getAdhouseno() + " " + addRecord.getAdstreetname()).trim() + " " + addRecord.getAdstreetsuffix();
									steaddress1=steaddress1.trim().toUpperCase();
									steaddress2=addRecord.getAdsubstreet1().toUpperCase();
									stecity=addRecord.getAdcity().toUpperCase();
									stestate=addRecord.getAdprovincestate().toUpperCase();
									if(stestate.length()>2){
										stestate=stestate.substring(0,2);
									}
									stezip=addRecord.getAdzip().toUpperCase();
									stezip4=addRecord.getAdzip4().toUpperCase();
									try{
										Double eaddlat=addRecord.getAdLat();
										steaddresslat=StringUtil.scrub(String.valueOf(eaddlat));
										if(steaddresslat.equals("null")){
											steaddresslat="99.0";
										}
									}catch(Exception e){
										steaddresslat="99.0";
									}
									try{
										Double eaddlon=addRecord.getAdLon();
										steaddresslon=StringUtil.scrub(String.valueOf(eaddlon));
										if(steaddresslon.equals("null")){
											steaddresslon="99.0";
										}
									}catch(Exception e){
										steaddresslon="99.0";
									}
								}
							}catch(Exception e){
								miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting emergency address data",e.getStackTrace());
							}
						}
					}
				}else{
					if(rlemergency){
						String Name=rgfname + " " + rglname;
						String hmphn=com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rghomephone"));
						String cellphn=com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(relRS.getString("rgcellphone"));
						if(newComment){
							addComments=true;
							newComment=false;
							tempstcomments="     Other Emergency Contact(s): " + Name;
							if(!hmphn.equals("")){
								tempstcomments+=" home " + hmphn;
							}
							if(!cellphn.equals("")){
								tempstcomments+=" cell " + cellphn;
							}
							tempstcomments+=";";
						}else{
							tempstcomments+="  "+ Name;
							if(!hmphn.equals("")){
								tempstcomments+=" home " + hmphn;
							}
							if(!cellphn.equals("")){
								tempstcomments+=" cell " + cellphn;
							}
							tempstcomments+=";";
						}
					}
				}

				//rest of the contacts
								
				try{
					if(!primDone && rlprimary){
						primDone=true;
						hasGRelData=true;
						stgfname=rgfname;
						stgmidname=rgmidname;
						stglname=rglname;
						stgsuffix=rgsuffix;
						if(rlrelationship.contains("Father")){
							if(rlrelationship.contains("Step")){
								stgrelationship="22";
							}else{
								stgrelationship="11";
							}
						}else{
							if(rlrelationship.contains("Mother")){
								if(rlrelationship.contains("Step")){
									stgrelationship="29";
								}else{
									stgrelationship="12";
								}
							}else{
								for(int i=0;i<relationV.size();i++){
									String temp=StringUtil.scrub((String)relationV.get(i));
									String code=temp.substring(0,temp.indexOf(" "));
									if(temp.contains(rlrelationship)){
										stgrelationship=code;
									}
								}
							}
						}
					
					
						String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
						try{
							stghomeph=rghomephone.substring(0,3);
							stghomeph1=rghomephone.substring(3);
						}catch(Exception e){
							stghomeph="";
							stghomeph1="";
						}
						
						String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
						try{
							stgcellph=rgcellphone.substring(0,3);
							stgcellph1=rgcellphone.substring(3);
						}catch(Exception e){
							stgcellph="";
							stgcellph1="";
						}
						
						String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
						try{
							stgworkph=rgworkphone.substring(0,3);
							stgworkph1=rgworkphone.substring(3);
						}catch(Exception e){
							stgworkph="";
							stgworkph1="";
						}
						stgworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
//end phones
						stgemail=StringUtil.scrub(relRS.getString("rgemail"));
						stgbirthdate=StringUtil.scrub(relRS.getString("rgbirthdate"));
						
						
//get address, skipped for TH users
						try{
							AddressRecord gAddRecord=null;
							if(!userCntry.equals("TH")){
								stgaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
								gAddRecord=getAddressData.getAddressRecord(dlink,stgaddressaduuid);
								String gFormAdd=getAddressData.getAddressFormat(sa,gAddRecord);
								gAddRecord.setFormattedAddress(gFormAdd);
								stgaddress1=(gAddRecord.getAdhouseno() + " " + gAddRecord.getAdstreetname()).trim() + " " + gAddRecord.getAdstreetsuffix();
								stgaddress1=stgaddress1.trim().toUpperCase();
								stgaddress2=gAddRecord.getAdsubstreet1().toUpperCase();
								stgcity=gAddRecord.getAdcity().toUpperCase();
								stgstate=gAddRecord.getAdprovincestate().toUpperCase();
								if(stgstate.length()>2){
									stgstate=stgstate.substring(0,2);
								}
								stgzip=gAddRecord.getAdzip();
								stgzip4=gAddRecord.getAdzip4();
								try{
									Double gaddlat=gAddRecord.getAdLat();
									stgaddresslat=StringUtil.scrub(String.valueOf(gaddlat));
									if(stgaddresslat.equals("null")){
										stgaddresslat="99.0";
									}
								}catch(Exception e){
									stgaddresslat="99.0";
								}
								try{
									Double gaddlon=gAddRecord.getAdLon();
									stgaddresslon=StringUtil.scrub(String.valueOf(gaddlon));
									if(stgaddresslon.equals("null")){
										stgaddresslon="99.0";
									}
								}catch(Exception e){
									stgaddresslon="99.0";
								}
							}
						}catch(Exception e){
							miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting guardian address data",e.getStackTrace());
						}
						try{
							AddressRecord gAdd911Record=null;
							if(!userCntry.equals("TH")){
								stgaddressad911uuid=StringUtil.scrub(relRS.getString("rgaddress911uuid"));
								gAdd911Record=getAddressData.getAddressRecord(dlink,stgaddressad911uuid);
								String gFormAdd=getAddressData.getAddressFormat(sa,gAdd911Record);
								gAdd911Record.setFormattedAddress(gFormAdd);
								stgaddress1911=(gAdd911Record.getAdhouseno() + " " + gAdd911Record.getAdstreetname()).trim() + " " + gAdd911Record.getAdstreetsuffix();
								stgaddress1911=stgaddress1911.trim().toUpperCase();
								stgaddress2911=gAdd911Record.getAdsubstreet1().toUpperCase();
								stgcity911=gAdd911Record.getAdcity().toUpperCase();
								stgstate911=gAdd911Record.getAdprovincestate().toUpperCase();
								if(stgstate911.length()>2){
									stgstate911=stgstate911.substring(0,2);
								}
								stgzip911=gAdd911Record.getAdzip();
								stgzip4911=gAdd911Record.getAdzip4();
								
								try{
									Double gaddlat=gAdd911Record.getAdLat();
									stgaddress911lat=StringUtil.scrub(String.valueOf(gaddlat));
									if(stgaddress911lat.equals("null")){
										stgaddress911lat="99.0";
									}
								}catch(Exception e){
									stgaddress911lat="99.0";
								}
								try{
									Double gaddlon=gAdd911Record.getAdLon();
									stgaddress911lon=StringUtil.scrub(String.valueOf(gaddlon));
									if(stgaddress911lon.equals("null")){
										stgaddress911lon="99.0";
									}
								}catch(Exception e){
									stgaddress911lon="99.0";
								}
							}
						}catch(Exception e){
							miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting guardian 911 address data",e.getStackTrace());
						}
						String rgmilitary=StringUtil.scrub(relRS.getString("rgmilitary"));
						if(rgmilitary.equals("t")){
							stgmilitary="Y";
						}else{
							stgmilitary="N";
						}
						stgmilbranch=StringUtil.scrub(relRS.getString("rgmilitarybranch"));
						stgmilunit=StringUtil.scrub(relRS.getString("rgmilitaryunit"));
						stgmilrank=StringUtil.scrub(relRS.getString("rgmilitaryrank"));
						String livesMil=StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
						if(livesMil.equals("t")){
							stglivesonfedprop="Y";
						}else{
							stglivesonfedprop="N";
						}
						String worksMil=StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
						if(worksMil.equals("t")){
							stgworksonfedprop="Y";
						}else{
							stgworksonfedprop="N";
						}
					}//end primary done

				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting guardian data",e.getStackTrace());
					message="failed^Error in updateSPCMasterRecord() getting guardian data: " + e.getMessage();
					return message;
				}
				try{
					if(!resideDone && rlresideswith){
						resideDone=true;
						hasRWData=true;
						stresideswithfname=rgfname;
						stresideswithmidname= rgmidname;
						stresideswithlname=rglname;
						stresideswithsuffix=rgsuffix;
							
							if(rlrelationship.contains("Father")){
								if(rlrelationship.contains("Step")){
									strelpartguard="22";
								}else{
									strelpartguard="11";
								}
							}else{
								if(rlrelationship.contains("Mother")){
									if(rlrelationship.contains("Step")){
										strelpartguard="29";
									}else{
										strelpartguard="12";
									}
								}else{
									for(int i=0;i<relationV.size();i++){
										String temp=StringUtil.scrub((String)relationV.get(i));
										String code=temp.substring(0,temp.indexOf(" "));
										if(temp.contains(rlrelationship)){
											strelpartguard=code;
										}
									}
								}
							}
						}
				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting resides with data",e.getStackTrace());
					message="failed^Error in updateSPCMasterRecord() getting resides with data: " + e.getMessage();
					return message;
				}
				
				if(!fatherDone && rlrelationship.contains("Father")){
					fatherDone=true;
					hasFRelData=true;
					stepFDone=true;
					if(rlrelationship.contains("Step")){
						if(!stepMDone){
							stchar0="YN";
						}else{

							stchar0="YY";
						}
					}
					stffname=rgfname;
					stfmidname=rgmidname;
					stflname=rglname;
					stfsuffix=rgsuffix;
					
					String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
					try{
						stfhomeph=rghomephone.substring(0,3);
						stfhomeph1=rghomephone.substring(3);
					}catch(Exception e){
						stfhomeph="";
						stfhomeph1="";
					}
					String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
					try{
						stfcellph=rgcellphone.substring(0,3);
						stfcellph1=rgcellphone.substring(3);
					}catch(Exception e){
						stfcellph="";
						stfcellph1="";
					}
					String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
					try{
						stfworkph=rgworkphone.substring(0,3);
						stfworkph1=rgworkphone.substring(3);
					}catch(Exception e){
						stfworkph="";
						stfworkph1="";
					}
					stfworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
					stfemail=StringUtil.scrub(relRS.getString("rgemail"));
					stfbirthdate=StringUtil.scrub(relRS.getString("rgbirthdate"));
					
					try{
						if(!userCntry.equals("TH")){
							AddressRecord addRecord=null;
							stfaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
							addRecord=getAddressData.getAddressRecord(dlink,stfaddressaduuid);
							String formAdd=getAddressData.getAddressFormat(sa,addRecord);
							addRecord.setFormattedAddress(formAdd);
							stfaddress1=(addRecord.getAdhouseno() + " " + addRecord.getAdstreetname()).trim() + " " + addRecord.getAdstreetsuffix();
							stfaddress1=stfaddress1.trim().toUpperCase();
							stfaddress2=addRecord.getAdsubstreet1().toUpperCase();
							stfcity=addRecord.getAdcity().toUpperCase();
							stfstate=addRecord.getAdprovincestate().toUpperCase();
							if(stfstate.length()>2){
								stfstate=stfstate.substring(0,2);
							}
							stfzip=addRecord.getAdzip();
							stfzip4=addRecord.getAdzip4();
							try{
								Double faddlat=addRecord.getAdLat();
								stfaddresslat=StringUtil.scrub(String.valueOf(faddlat));
								if(stfaddresslat.equals("null")){
									stfaddresslat="99.0";
								}
							}catch(Exception e){
								stfaddresslat="99.0";
							}
							try{
								Double faddlon=addRecord.getAdLon();
								stfaddresslon=StringUtil.scrub(String.valueOf(faddlon));
								if(stfaddresslon.equals("null")){
									stfaddresslon="99.0";
								}
							}catch(Exception e){
								stfaddresslon="99.0";
							}
						}
					}catch(Exception e){
						miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting father address data",e.getStackTrace());
					}
					//get military data
					String rgmilitary=StringUtil.scrub(relRS.getString("rgmilitary"));
					if(rgmilitary.equals("t")){
						stfmilitary="Y";
					}else{
						stfmilitary="N";
					}
					stfmilbranch=StringUtil.scrub(relRS.getString("rgmilitarybranch"));
					stfmilunit=StringUtil.scrub(relRS.getString("rgmilitaryunit"));
					stfmilrank=StringUtil.scrub(relRS.getString("rgmilitaryrank"));
					String livesMil=StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
					if(livesMil.equals("t")){
						stflivesonfedprop="Y";
					}else{
						stflivesonfedprop="N";
					}
					String worksMil=StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
					if(worksMil.equals("t")){
						stfworksonfedprop="Y";
					}else{
						stfworksonfedprop="N";
					}
					
				}
				if(!motherDone && rlrelationship.contains("Mother")){
					motherDone=true;
					hasMRelData=true;
					stepMDone=true;
					if(rlrelationship.contains("Step")){
						if(!stepFDone){
							stchar0="NY";
						}else{
							stchar0="YY";
						}
					}
					stmfname=rgfname;
					stmmidname=rgmidname;
					stmlname=rglname;
					stmsuffix=rgsuffix;
					
					String rghomephone=StringUtil.scrub(relRS.getString("rghomephone"));
					try{
						stmhomeph=rghomephone.substring(0,3);
						stmhomeph1=rghomephone.substring(3);
					}catch(Exception e){
						stmhomeph="";
						stmhomeph1="";
					}
					
					String rgcellphone=StringUtil.scrub(relRS.getString("rgcellphone"));
					try{
						stmcellph=rgcellphone.substring(0,3);
						stmcellph1=rgcellphone.substring(3);
					}catch(Exception e){
						stmcellph="";
						stmcellph1="";
					}
					
					String rgworkphone=StringUtil.scrub(relRS.getString("rgworkphone"));
					try{
						stmworkph=rgworkphone.substring(0,3);
						stmworkph1=rgworkphone.substring(3);
					}catch(Exception e){
						stmworkph="";
						stmworkph1="";
					}
					stmworkphext=StringUtil.scrub(relRS.getString("rgworkext"));
					stmemail=StringUtil.scrub(relRS.getString("rgemail"));
					stmbirthdate=StringUtil.scrub(relRS.getString("rgbirthdate"));
					try{
						if(!userCntry.equals("TH")){
							AddressRecord addRecord=null;
							stmaddressaduuid=StringUtil.scrub(relRS.getString("rgaddressuuid"));
							addRecord=getAddressData.getAddressRecord(dlink,stmaddressaduuid);
							String formAdd=getAddressData.getAddressFormat(sa,addRecord);
							addRecord.setFormattedAddress(formAdd);
							stmaddress1=(addRecord.getAdhouseno() + " " + addRecord.getAdstreetname()).trim() + " " + addRecord.getAdstreetsuffix();
							stmaddress1=stmaddress1.trim().toUpperCase();
							stmaddress2=addRecord.getAdsubstreet1().toUpperCase();
							stmcity=addRecord.getAdcity().toUpperCase();
							stmstate=addRecord.getAdprovincestate().toUpperCase();
							if(stmstate.length()>2){
								stmstate=stmstate.substring(0,2);
							}
							stmzip=addRecord.getAdzip();
							stmzip4=addRecord.getAdzip4();
							try{
								Double faddlat=addRecord.getAdLat();
								stmaddresslat=StringUtil.scrub(String.valueOf(faddlat));
								if(stmaddresslat.equals("null")){
									stmaddresslat="99.0";
								}
							}catch(Exception e){
								stmaddresslat="99.0";
							}
							try{
								Double faddlon=addRecord.getAdLon();
								stmaddresslon=StringUtil.scrub(String.valueOf(faddlon));
								if(stmaddresslon.equals("null")){
									stmaddresslon="99.0";
								}
							}catch(Exception e){
								stmaddresslon="99.0";
							}
						}
					}catch(Exception e){
						miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() getting father address data",e.getStackTrace());
					}
					//get military data
					String rgmilitary=StringUtil.scrub(relRS.getString("rgmilitary"));
					if(rgmilitary.equals("t")){
						stmmilitary="Y";
					}else{
						stmmilitary="N";
					}
					stmmilbranch=StringUtil.scrub(relRS.getString("rgmilitarybranch"));
					stmmilunit=StringUtil.scrub(relRS.getString("rgmilitaryunit"));
					stmmilrank=StringUtil.scrub(relRS.getString("rgmilitaryrank"));
					String livesMil=StringUtil.scrub(relRS.getString("rgmilitaryliveonfedprop"));
					if(livesMil.equals("t")){
						stmlivesonfedprop="Y";
					}else{
						stmlivesonfedprop="N";
					}
					String worksMil=StringUtil.scrub(relRS.getString("rgmilitaryworkonfedprop"));
					if(worksMil.equals("t")){
						stmworksonfedprop="Y";
					}else{
						stmworksonfedprop="N";
					}
					
				}
			}
			if(!tempstcomments.equals("")){
				tempstcomments=tempstcomments.substring(0,tempstcomments.length()-1);
				stcomments+=tempstcomments;
			}
		}
	}catch(Exception e){
		miscLogFile.logStackTrace("",getProgClass(),"Error getting relationships data",e.getStackTrace());
	}
}else{
	try{
		stepFDone=true;
		stepMDone=true;
		addComments=true;
		stefname=StringUtil.scrub(stuRS.getString("stefname"));	 
		stemidname=StringUtil.scrub(stuRS.getString("stemidname"));
		stelname=StringUtil.scrub(stuRS.getString("stelname")); 
		stesuffix=StringUtil.scrub(stuRS.getString("stesuffix"));
		sterelationship=StringUtil.scrub(stuRS.getString("sterelationship")); 
		stehomeph=StringUtil.scrub(stuRS.getString("stehomeph"));	
		stehomeph1=StringUtil.scrub(stuRS.getString("stehomeph1")); 
		stecellph=StringUtil.scrub(stuRS.getString("stecellph"));
		stecellph1=StringUtil.scrub(stuRS.getString("stecellph1")); 
		steworkph=StringUtil.scrub(stuRS.getString("steworkph"));
		steworkph1=StringUtil.scrub(stuRS.getString("steworkph1")); 
		steworkphext=StringUtil.scrub(stuRS.getString("steworkphext")); 				
		steaddress1=StringUtil.scrub(stuRS.getString("steaddress1")); 
		steaddress2=StringUtil.scrub(stuRS.getString("steaddress2")); 	
		stecity=StringUtil.scrub(stuRS.getString("stecity")); 	
		stestate=StringUtil.scrub(stuRS.getString("stestate")); 
		stezip=StringUtil.scrub(stuRS.getString("stezip")); 
		stezip4=StringUtil.scrub(stuRS.getString("stezip4"));
		try{
			steaddresslat=StringUtil.scrub(stuRS.getString("steaddresslat"));
		}catch(Exception e){
		}
			
		try{
			steaddresslon=StringUtil.scrub(stuRS.getString("steaddresslon"));
		}catch(Exception e){
		}
		steaddressaduuid=StringUtil.scrub(stuRS.getString("steaddressaduuid"));
					
		stgfname=StringUtil.scrub(stuRS.getString("stgfname"));
		stgmidname=StringUtil.scrub(stuRS.getString("stgmidname"));
		stglname=StringUtil.scrub(stuRS.getString("stglname"));
		stgsuffix=StringUtil.scrub(stuRS.getString("stgsuffix"));
		stgemail=StringUtil.scrub(stuRS.getString("stgemail"));
		stgbirthdate=StringUtil.scrub(stuRS.getString("stgbirthdate"));
		stgrelationship=StringUtil.scrub(stuRS.getString("stgrelationship"));
		stghomeph=StringUtil.scrub(stuRS.getString("stghomeph"));
		stghomeph1=StringUtil.scrub(stuRS.getString("stghomeph1"));
		stgcellph=StringUtil.scrub(stuRS.getString("stgcellph"));
		stgcellph1=StringUtil.scrub(stuRS.getString("stgcellph1"));
		stgworkph=StringUtil.scrub(stuRS.getString("stgworkph"));
		stgworkph1=StringUtil.scrub(stuRS.getString("stgworkph1"));
		stgworkphext=StringUtil.scrub(stuRS.getString("stgworkphext"));
		stgaddress1=StringUtil.scrub(stuRS.getString("stgaddress1")); 
		stgaddress2=StringUtil.scrub(stuRS.getString("stgaddress2"));
		stgcity=StringUtil.scrub(stuRS.getString("stgcity"));
		stgstate=StringUtil.scrub(stuRS.getString("stgstate"));
		stgzip=StringUtil.scrub(stuRS.getString("stgzip")); 
		stgzip4=StringUtil.scrub(stuRS.getString("stgzip4"));
		try{
			stgaddresslat=StringUtil.scrub(stuRS.getString("stgaddresslat"));
		}catch(Exception e){
		}
		try{
			stgaddresslon=StringUtil.scrub(stuRS.getString("stgaddresslon"));
		}catch(Exception e){
		}
		stgaddressaduuid=StringUtil.scrub(stuRS.getString("stgaddressaduuid"));
		stgaddress1911=StringUtil.scrub(stuRS.getString("stgaddress1911")); 
		stgaddress2911=StringUtil.scrub(stuRS.getString("stgaddress2911"));
		stgcity911=StringUtil.scrub(stuRS.getString("stgcity911"));
		stgstate911=StringUtil.scrub(stuRS.getString("stgstate911"));
		stgzip911=StringUtil.scrub(stuRS.getString("stgzip911")); 
		stgzip4911=StringUtil.scrub(stuRS.getString("stgzip4911"));
		try{
			stgaddress911lat=StringUtil.scrub(stuRS.getString("stgaddress911lat"));
		}catch(Exception e){
		}
		try{
			stgaddress911lon=StringUtil.scrub(stuRS.getString("stgaddress911lon"));
		}catch(Exception e){
		}
		stgaddressad911uuid=StringUtil.scrub(stuRS.getString("stgaddressad911uuid"));
		stgmilitary=StringUtil.scrub(stuRS.getString("stgmilitary"));
		stgmilbranch=StringUtil.scrub(stuRS.getString("stgmilbranch"));
		stgmilunit=StringUtil.scrub(stuRS.getString("stgmilunit"));
		stgmilrank=StringUtil.scrub(stuRS.getString("stgmilrank"));
		stglivesonfedprop=StringUtil.scrub(stuRS.getString("stglivesonfedprop"));
		stgworksonfedprop=StringUtil.scrub(stuRS.getString("stgworksonfedprop"));
		stffname=StringUtil.scrub(stuRS.getString("stffname"));
		stfmidname=StringUtil.scrub(stuRS.getString("stfmidname"));
		stflname=StringUtil.scrub(stuRS.getString("stflname"));
		stfsuffix=StringUtil.scrub(stuRS.getString("stfsuffix"));
		stfemail=StringUtil.scrub(stuRS.getString("stfemail"));
		stfbirthdate=StringUtil.scrub(stuRS.getString("stfbirthdate"));
		stfhomeph=StringUtil.scrub(stuRS.getString("stfhomeph"));
		stfhomeph1=StringUtil.scrub(stuRS.getString("stfhomeph1"));
		stfcellph=StringUtil.scrub(stuRS.getString("stfcellph"));
		stfcellph1=StringUtil.scrub(stuRS.getString("stfcellph1"));
		stfworkph=StringUtil.scrub(stuRS.getString("stfworkph"));
		stfworkph1=StringUtil.scrub(stuRS.getString("stfworkph1"));
		stfworkphext=StringUtil.scrub(stuRS.getString("stfworkphext"));
		stfaddress1=StringUtil.scrub(stuRS.getString("stfaddress1"));
		stfaddress2=StringUtil.scrub(stuRS.getString("stfaddress2"));
		stfcity=StringUtil.scrub(stuRS.getString("stfcity"));
		stfstate=StringUtil.scrub(stuRS.getString("stfstate"));
		stfzip=StringUtil.scrub(stuRS.getString("stfzip"));
		stfzip4=StringUtil.scrub(stuRS.getString("stfzip4"));
		try{
			stfaddresslat=StringUtil.scrub(stuRS.getString("stfaddresslat"));
		}catch(Exception e){
		}
		try{
			stfaddresslon=StringUtil.scrub(stuRS.getString("stfaddresslon"));
		}catch(Exception e){
		}
		stfaddressaduuid=StringUtil.scrub(stuRS.getString("stfaddressaduuid"));
		stfmilitary=StringUtil.scrub(stuRS.getString("stfmilitary"));
		stfmilbranch=StringUtil.scrub(stuRS.getString("stfmilbranch"));
		stfmilunit=StringUtil.scrub(stuRS.getString("stfmilunit"));
		stfmilrank=StringUtil.scrub(stuRS.getString("stfmilrank"));
		stflivesonfedprop=StringUtil.scrub(stuRS.getString("stflivesonfedprop"));
		stfworksonfedprop=StringUtil.scrub(stuRS.getString("stfworksonfedprop"));
		stmfname=StringUtil.scrub(stuRS.getString("stmfname"));
		stmmidname=StringUtil.scrub(stuRS.getString("stmmidname"));
		stmlname=StringUtil.scrub(stuRS.getString("stmlname"));
		stmsuffix=StringUtil.scrub(stuRS.getString("stmsuffix"));
		stmemail=StringUtil.scrub(stuRS.getString("stmemail"));
		stmbirthdate=StringUtil.scrub(stuRS.getString("stmbirthdate"));
		stmhomeph=StringUtil.scrub(stuRS.getString("stmhomeph"));
		stmhomeph1=StringUtil.scrub(stuRS.getString("stmhomeph1"));
		stmcellph=StringUtil.scrub(stuRS.getString("stmcellph"));
		stmcellph1=StringUtil.scrub(stuRS.getString("stmcellph1"));
		stmworkph=StringUtil.scrub(stuRS.getString("stmworkph"));
		stmworkph1=StringUtil.scrub(stuRS.getString("stmworkph1"));
		stmworkphext=StringUtil.scrub(stuRS.getString("stmworkphext"));
		stmaddress1=StringUtil.scrub(stuRS.getString("stmaddress1"));
		stmaddress2=StringUtil.scrub(stuRS.getString("stmaddress2"));
		stmcity=StringUtil.scrub(stuRS.getString("stmcity"));
		stmstate=StringUtil.scrub(stuRS.getString("stmstate"));
		stmzip=StringUtil.scrub(stuRS.getString("stmzip"));
		stmzip4=StringUtil.scrub(stuRS.getString("stmzip4"));
		try{
			stmaddresslat=StringUtil.scrub(stuRS.getString("stmaddresslat"));
		}catch(Exception e){
		}
		try{
			stmaddresslon=StringUtil.scrub(stuRS.getString("stmaddresslon"));
		}catch(Exception e){
		}
		stmaddressaduuid=StringUtil.scrub(stuRS.getString("stmaddressaduuid"));
		stmmilitary=StringUtil.scrub(stuRS.getString("stmmilitary"));
		stmmilbranch=StringUtil.scrub(stuRS.getString("stmmilbranch"));
		stmmilunit=StringUtil.scrub(stuRS.getString("stmmilunit"));
		stmmilrank=StringUtil.scrub(stuRS.getString("stmmilrank"));
		stmlivesonfedprop=StringUtil.scrub(stuRS.getString("stmlivesonfedprop"));
		stmworksonfedprop=StringUtil.scrub(stuRS.getString("stmworksonfedprop"));
		stresideswithfname=StringUtil.scrub(stuRS.getString("stresideswithfname"));
		stresideswithmidname=StringUtil.scrub(stuRS.getString("stresideswithmidname"));
		stresideswithlname=StringUtil.scrub(stuRS.getString("stresideswithlname"));
		stresideswithsuffix=StringUtil.scrub(stuRS.getString("stresideswithsuffix"));
		strelpartguard=StringUtil.scrub(stuRS.getString("strelpartguard"));
		stcomments=StringUtil.scrub(stuRS.getString("stcomments"));
		stchar0=StringUtil.scrub(stuRS.getString("stchar0"));
	}catch(Exception e){
		miscLogFile.logStackTrace("",getProgClass(),"Error getting stuRS relationship data",e.getStackTrace());
	}					
}
		if(spcInsert){
			//INITIAL ENTRY INSERT

			//check entry school against the ZAP approved school
			try{
				String entryschool=StringUtil.scrub((String)param.get("entryschool"));
				String entrygrade=StringUtil.scrub((String)param.get("entrygrade"));
				String entrycode=StringUtil.scrub((String)param.get("entrycode"));
				String entryDateS="";
				try{
					Date eDate=(Date)param.get("entrydate");
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					entryDateS=sdf.format(eDate);
				}catch(Exception e){
				}
				
				if(!approvedSch.equals("")){
					if(!approvedSch.equals(entryschool)){
						message="failed^The Entry School must match the student`s ZAP approved school.<br>Please contact your district coordinator if you continue to receive this error.";
						return message;
					}
				}
				//***check for duplicate, already enrolled at this school**
				Vector checkV=checkDuplicate(dlink,year,stssn,district,entryschool,rsfname,rslname,rsbirthdate);
				boolean dupe=((Boolean)checkV.elementAt(0)).booleanValue();
				if(dupe){
					message="failed^Student Already Enrolled in this school!";
					return message;
				}else{
					String errorMessage=(String)checkV.elementAt(1);
					if(!errorMessage.equals("")){
						message="failed^There was an error while checking for duplicates: " + errorMessage;
						return message;
					}		
				}
//************ check for student: perm expelled ************
				String permExpelledMessage=checkPermExpelled(con,rssidno);
				if(!permExpelledMessage.equals("")){
					message="failed^" + permExpelledMessage;
					return message;
				}
//***************************************************
//************ check for student: cannot re-enroll ************
				String cannotReenrollMessage=checkCannotReenroll(con,rssidno);
				if(!cannotReenrollMessage.equals("")){
					message="failed^" + cannotReenrollMessage;
					return message;
				}
//***************************************************							
				//***get data out of stuRS to insert into stu0001

				String insertst="INSERT INTO stu0001 (";
				StringBuilder columns=new StringBuilder("");
				StringBuilder data=new StringBuilder(") VALUES (");
				String end=") returning recnum";
				int colcount=stuRS.getMetaData().getColumnCount();
				columns.append(stuRS.getMetaData().getColumnName(2)); //column 2 gets the new year
				data.append(StringUtil.prepSql(year));
				for(int a=3;a<colcount;a++){
					//design to copy information directly from
					//student record except where changed
					String colname=stuRS.getMetaData().getColumnName(a);
					if (colname.endsWith("ststualiastitle")){
					}
					if(colname.indexOf("stfee")<0 && !colname.equals("stcard")  && colname.indexOf("stfeeamount")<0 
							&&colname.indexOf("stfeeardate")<0 &&colname.indexOf("stfeetotal")<0
							&&colname.indexOf("stfeepayplan")<0 &&colname.indexOf("stfeelastpayment")<0
							&&colname.indexOf("stfeelastpaymentdate")<0 &&colname.indexOf("stfeeinvoice")<0
							&&colname.indexOf("stfeeinvoiceperson")<0 &&colname.indexOf("stfeeclosedate")<0
					){
						columns.append(","+ stuRS.getMetaData().getColumnName(a));
					}
					if(colname.equals("staddress1")){
						data.append("," + StringUtil.prepSql(rsstuadd1));
					}else if(colname.equals("staddress2")){
						data.append("," + StringUtil.prepSql(rsstuadd2));
					}else if(colname.equals("stcity")){
						data.append("," + StringUtil.prepSql(rsstuaCity));
					}else if(colname.equals("ststate")){
						data.append("," + StringUtil.prepSql(rsstuaState));
					}else if(colname.equals("stzip")){
						data.append("," + StringUtil.prepSql(rsstuaZip));
					}else if(colname.equals("stzip4")){
						data.append("," + StringUtil.prepSql(rsstuaZip4));
					}else if(colname.equals("staddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(rsstuaLat);
						}catch(Exception e){
							lat=null;
						}
						data.append(", " + lat + "");
					}else if(colname.equals("staddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(rsstuaLon);
						}catch(Exception e){
							lon=null;
						}
						data.append(", " + lon + "");
					}else if(colname.equals("staddressaduuid")){
						if(rsaddUUID.equals("")){
							data.append(",null");
						}else{
							data.append("," + StringUtil.prepSql(rsaddUUID) + "");
						}
					}else if(colname.equals("staddress1911")){
						data.append("," + StringUtil.prepSql(rsstuadd9111));
					}else if(colname.equals("staddress2911")){
						data.append("," + StringUtil.prepSql(rsstuadd9112));
					}else if(colname.equals("stcity911")){
						data.append("," + StringUtil.prepSql(rsstua911City));
					}else if(colname.equals("ststate911")){
						data.append("," + StringUtil.prepSql(rsstua911State));
					}else if(colname.equals("stzip911")){
						data.append("," + StringUtil.prepSql(rsstua911Zip));
					}else if(colname.equals("stzip4911")){
						data.append("," + StringUtil.prepSql(rsstua911Zip4));
					}else if(colname.equals("staddress911lat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(rsstua911Lat);
						}catch(Exception e){
							lat=null;
						}
						data.append(", " + lat + "");
					}else if(colname.equals("staddress911lon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(rsstua911Lon);
						}catch(Exception e){
							lon=null;
						}
						data.append(", " + lon + "");
					}else if(colname.equals("staddressad911uuid")){
						if(rsadd911UUID.equals("")){
							data.append(",null");
						}else{
							data.append("," + StringUtil.prepSql(rsadd911UUID) + "");
						}
					}else if(colname.equals("stdistrict")){
						data.append("," + StringUtil.prepSql(district));
					}else if(colname.equals("stschool")){
						data.append("," + StringUtil.prepSql(entryschool));
					}else if(colname.equals("stcreateid")){
						data.append("," + StringUtil.prepSql(user));
					}else if(colname.equals("stcreatedate")){
						data.append("," + StringUtil.prepSql(getFormatedNewDate(now)));
					}else if(colname.equals("stcreatetime")){
						data.append("," + StringUtil.prepSql(changeTime));
					}else if(colname.equals("stecode")){
						data.append("," + StringUtil.prepSql(entrycode));
					}else if(colname.equals("stgrade")){
						data.append("," + StringUtil.prepSql(entrygrade));
					}else if(colname.equals("stedate")){
						data.append("," + StringUtil.prepSql(entryDateS));
					}else if(colname.equals("sthphone")){
						data.append("," + StringUtil.prepSql(rshmArea));
					}else if(colname.equals("sthphone1")){
						data.append("," + StringUtil.prepSql(rshmPhn));
					}else if(colname.equals("ststucellph")){
						data.append("," + StringUtil.prepSql(rscellArea));
					}else if(colname.equals("ststucellph1")){
						data.append("," + StringUtil.prepSql(rscellPhn));
					}else if(colname.equals("stfcode")){
						data.append(",null");
					}else if(colname.equals("stlcode")){
						data.append(",null");
					}else if(colname.equals("stldate")){
						data.append(",null");
					}else if(colname.equals("sthomeroom")){
						data.append(",null");
					}else if(colname.equals("sthomeroomsid")){
						data.append(",null");
					}else if(colname.equals("stcounselor")){
						data.append(",null");
					}else if(colname.equals("stadvisor")){
						data.append(",null");
					}else if(colname.equals("sttransfrom")){
						if(!transFromSch.equals("")){
							data.append("," + StringUtil.prepSql(transFromSch));
						}else{
							data.append(",null");	
						}
					}else if(colname.equals("sttransqreqfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransqrecfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransdreqfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransdrecfrom")){
						data.append(",null");	
					}else if(colname.equals("sttransto")){
						data.append(",null");	
					}else if(colname.equals("sttransdreqto")){
						data.append(",null");	
					}else if(colname.equals("sttransdrecto")){
						data.append(",null");	
					}else if(colname.equals("sttransfromaddress1")){
						data.append(",null");	
					}else if(colname.equals("sttransfromaddress2")){
						data.append(",null");	
					}else if(colname.equals("sttransfromcity")){
						data.append(",null");	
					}else if(colname.equals("sttransfromstate")){
						data.append(",null");	
					}else if(colname.equals("sttransfromzip")){
						data.append(",null");	
					}else if(colname.equals("sttransfromzip4")){
						data.append(",null");
					}else if(colname.equals("stchangeuser")){
						data.append(",null");
					}else if(colname.equals("stsisschool")){
						data.append(",null");
					}else if(colname.equals("stbellname")){
						data.append(",null");
					}else if(colname.equals("stchangedate")){
						data.append(",null");
					}else if(colname.equals("sttransportcode")){
						data.append(",null");
					//more fields to nullify for record cleanliness
					}else if(colname.equals("stspecialtranscode")){
						data.append(",null");
					}else if(colname.equals("stspecialtransstop")){
						data.append(",null");
					}else if(colname.equals("stmorningbus")){
						data.append(",null");
					}else if(colname.equals("steveningbus")){
						data.append(",null");
					}else if(colname.equals("stmorningstop")){
						data.append(",null");
					}else if(colname.equals("steveningstop")){
						data.append(",null");
					}else if(colname.equals("stmorningbusadd1")){
						data.append(",null");
					}else if(colname.equals("stmorningbusadd2")){
						data.append(",null");	
					}else if(colname.equals("stmorningbuscity")){
						data.append(",null");
					}else if(colname.equals("stmorningbusstate")){
						data.append(",null");
					}else if(colname.equals("stmorningbuszip")){
						data.append(",null");
					}else if(colname.equals("stmorningbustime")){
						data.append(",null");
					}else if(colname.equals("stmorningbusaduuid")){
						data.append(",null");
					}else if(colname.equals("steveningbusaduuid")){
						data.append(",null");
					}else if(colname.equals("steveningbusadd1")){
						data.append(",null");
					}else if(colname.equals("steveningbusadd2")){
						data.append(",null");	
					}else if(colname.equals("steveningbuscity")){
						data.append(",null");
					}else if(colname.equals("steveningbusstate")){
						data.append(",null");
					}else if(colname.equals("steveningbuszip")){
						data.append(",null");
					}else if(colname.equals("steveningbustime")){
						data.append(",null");
					}else if(colname.equals("steveningbusaduuid")){
						data.append(",null");
					}else if(colname.equals("stfloat8")){
						data.append(",null");
					//**add registration uuid copy to stu0001 to connect this to registration entry
					}else if(colname.equals("stregistrationuuid")){
						if(rsstudentuuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(rsstudentuuid) + "");
						}
					//Add STATEID to new stu master
					}else if(colname.equals("ststateid")){
						data.append(","+StringUtil.prepSql(stuRS.getString(a)));
					}else if(colname.indexOf("stfee")>=0 || colname.indexOf("stcard")>=0 || colname.indexOf("stfeeamount")>=0 
							|| colname.indexOf("stfeeardate")>=0 || colname.indexOf("stfeetotal")>=0
							|| colname.indexOf("stfeepayplan")>=0 || colname.indexOf("stfeelastpayment")>=0
							|| colname.indexOf("stfeelastpaymentdate")>=0 || colname.indexOf("stfeeinvoice")>=0
							|| colname.indexOf("stfeeinvoiceperson")>=0 || colname.indexOf("stfeeclosedate")>=0
					   ){
						//do nothing-- these fields we do not want to copy
					//------- beginning of emergency contact fields -------------
					}else if(colname.equals("stefname")){
						data.append(","+StringUtil.prepSql(stefname));
					}else if(colname.equals("stemidname")){
						data.append(","+StringUtil.prepSql(stemidname));
					}else if(colname.equals("stelname")){
						data.append(","+StringUtil.prepSql(stelname));
					}else if(colname.equals("stesuffix")){
						data.append(","+StringUtil.prepSql(stesuffix));
					}else if(colname.equals("sterelationship")){
						data.append(","+StringUtil.prepSql(sterelationship));
					}else if(colname.equals("stehomeph")){
						data.append(","+StringUtil.prepSql(stehomeph));
					}else if(colname.equals("stehomeph1")){
						data.append(","+StringUtil.prepSql(stehomeph1));
					}else if(colname.equals("stecellph")){
						data.append(","+StringUtil.prepSql(stecellph));
					}else if(colname.equals("stecellph1")){
						data.append(","+StringUtil.prepSql(stecellph1));
					}else if(colname.equals("steworkph")){
						data.append(","+StringUtil.prepSql(steworkph));
					}else if(colname.equals("steworkph1")){
						data.append(","+StringUtil.prepSql(steworkph1));
					}else if(colname.equals("steworkphext")){
						data.append(","+StringUtil.prepSql(steworkphext));
					}else if(colname.equals("steaddress1")){
						data.append(","+StringUtil.prepSql(steaddress1));
					}else if(colname.equals("steaddress2")){
						data.append(","+StringUtil.prepSql(steaddress2));
					}else if(colname.equals("stecity")){
						data.append(","+StringUtil.prepSql(stecity));
					}else if(colname.equals("stestate")){
						data.append(","+StringUtil.prepSql(stestate));
					}else if(colname.equals("stezip")){
						data.append(","+StringUtil.prepSql(stezip));
					}else if(colname.equals("stezip4")){
						data.append(","+StringUtil.prepSql(stezip4));
					}else if(colname.equals("steaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(steaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("steaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(steaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("steaddressaduuid")){
						if(steaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(steaddressaduuid) + "");
						}
					//------- beginning of guardian -------------
					}else if(colname.equals("stgfname")){
						data.append(","+StringUtil.prepSql(stgfname));
					}else if(colname.equals("stgmidname")){
						data.append(","+StringUtil.prepSql(stgmidname));
					}else if(colname.equals("stglname")){
						data.append(","+StringUtil.prepSql(stglname));
					}else if(colname.equals("stgsuffix")){
						data.append(","+StringUtil.prepSql(stgsuffix));
					}else if(colname.equals("stgemail")){
						data.append(","+StringUtil.prepSql(stgemail));
					}else if(colname.equals("stgbirthdate")){
						data.append(","+StringUtil.prepSql(stgbirthdate));
					}else if(colname.equals("stgrelationship")){
						data.append(","+StringUtil.prepSql(stgrelationship));
					}else if(colname.equals("stghomeph")){
						data.append(","+StringUtil.prepSql(stghomeph));
					}else if(colname.equals("stghomeph1")){
						data.append(","+StringUtil.prepSql(stghomeph1));
					}else if(colname.equals("stgcellph")){
						data.append(","+StringUtil.prepSql(stgcellph));
					}else if(colname.equals("stgcellph1")){
						data.append(","+StringUtil.prepSql(stgcellph1));
					}else if(colname.equals("stgworkph")){
						data.append(","+StringUtil.prepSql(stgworkph));
					}else if(colname.equals("stgworkph1")){
						data.append(","+StringUtil.prepSql(stgworkph1));
					}else if(colname.equals("stgworkphext")){
						data.append(","+StringUtil.prepSql(stgworkphext));
					}else if(colname.equals("stgaddress1")){
						data.append(","+StringUtil.prepSql(stgaddress1));
					}else if(colname.equals("stgaddress2")){
						data.append(","+StringUtil.prepSql(stgaddress2));
					}else if(colname.equals("stgcity")){
						data.append(","+StringUtil.prepSql(stgcity));
					}else if(colname.equals("stgstate")){
						data.append(","+StringUtil.prepSql(stgstate));
					}else if(colname.equals("stgzip")){
						data.append(","+StringUtil.prepSql(stgzip));
					}else if(colname.equals("stgzip4")){
						data.append(","+StringUtil.prepSql(stgzip4));
					}else if(colname.equals("stgaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stgaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stgaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stgaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stgaddressaduuid")){
						if(stgaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stgaddressaduuid) + "");
						}
					}else if(colname.equals("stgaddress1911")){
						data.append(","+StringUtil.prepSql(stgaddress1911));
					}else if(colname.equals("stgaddress2911")){
						data.append(","+StringUtil.prepSql(stgaddress2911));
					}else if(colname.equals("stgcity911")){
						data.append(","+StringUtil.prepSql(stgcity911));
					}else if(colname.equals("stgstate911")){
						data.append(","+StringUtil.prepSql(stgstate911));
					}else if(colname.equals("stgzip911")){
						data.append(","+StringUtil.prepSql(stgzip911));
					}else if(colname.equals("stgzip4911")){
						data.append(","+StringUtil.prepSql(stgzip4911));
					}else if(colname.equals("stgaddress911lat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stgaddress911lat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stgaddress911lon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stgaddress911lon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stgaddressad911uuid")){
						if(stgaddressad911uuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stgaddressad911uuid) + "");
						}
					}else if(colname.equals("stgmilitary")){
						data.append(","+StringUtil.prepSql(stgmilitary));
					}else if(colname.equals("stgmilbranch")){
						data.append(","+StringUtil.prepSql(stgmilbranch));
					}else if(colname.equals("stgmilunit")){
						data.append(","+StringUtil.prepSql(stgmilunit));
					}else if(colname.equals("stgmilrank")){
						data.append(","+StringUtil.prepSql(stgmilrank));
					}else if(colname.equals("stglivesonfedprop")){
						data.append(","+StringUtil.prepSql(stglivesonfedprop));
					}else if(colname.equals("stgworksonfedprop")){
						data.append(","+StringUtil.prepSql(stgworksonfedprop));
					//**------- end of guardian**

					//------- beginning of father -------------
					}else if(colname.equals("stffname")){
						data.append(","+StringUtil.prepSql(stffname));
					}else if(colname.equals("stfmidname")){
						data.append(","+StringUtil.prepSql(stfmidname));
					}else if(colname.equals("stflname")){
						data.append(","+StringUtil.prepSql(stflname));
					}else if(colname.equals("stfsuffix")){
						data.append(","+StringUtil.prepSql(stfsuffix));
					}else if(colname.equals("stfemail")){
						data.append(","+StringUtil.prepSql(stfemail));
					}else if(colname.equals("stfbirthdate")){
						data.append(","+StringUtil.prepSql(stfbirthdate));
					}else if(colname.equals("stfhomeph")){
						data.append(","+StringUtil.prepSql(stfhomeph));
					}else if(colname.equals("stfhomeph1")){
						data.append(","+StringUtil.prepSql(stfhomeph1));
					}else if(colname.equals("stfcellph")){
						data.append(","+StringUtil.prepSql(stfcellph));
					}else if(colname.equals("stfcellph1")){
						data.append(","+StringUtil.prepSql(stfcellph1));
					}else if(colname.equals("stfworkph")){
						data.append(","+StringUtil.prepSql(stfworkph));
					}else if(colname.equals("stfworkph1")){
						data.append(","+StringUtil.prepSql(stfworkph1));
					}else if(colname.equals("stfworkphext")){
						data.append(","+StringUtil.prepSql(stfworkphext));
					}else if(colname.equals("stfaddress1")){
						data.append(","+StringUtil.prepSql(stfaddress1));
					}else if(colname.equals("stfaddress2")){
						data.append(","+StringUtil.prepSql(stfaddress2));
					}else if(colname.equals("stfcity")){
						data.append(","+StringUtil.prepSql(stfcity));
					}else if(colname.equals("stfstate")){
						data.append(","+StringUtil.prepSql(stfstate));
					}else if(colname.equals("stfzip")){
						data.append(","+StringUtil.prepSql(stfzip));
					}else if(colname.equals("stfzip4")){
						data.append(","+StringUtil.prepSql(stfzip4));
					}else if(colname.equals("stfaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stfaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stfaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stfaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stfaddressaduuid")){
						if(stfaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stfaddressaduuid) + "");
						}
					}else if(colname.equals("stfmilitary")){
						data.append(","+StringUtil.prepSql(stfmilitary));
					}else if(colname.equals("stfmilbranch")){
						data.append(","+StringUtil.prepSql(stfmilbranch));
					}else if(colname.equals("stfmilunit")){
						data.append(","+StringUtil.prepSql(stfmilunit));
					}else if(colname.equals("stfmilrank")){
						data.append(","+StringUtil.prepSql(stfmilrank));
					}else if(colname.equals("stflivesonfedprop")){
						data.append(","+StringUtil.prepSql(stflivesonfedprop));
					}else if(colname.equals("stfworksonfedprop")){
						data.append(","+StringUtil.prepSql(stfworksonfedprop));
					//------- end of father -------------

					//------- beginning of mother -------------
					}else if(colname.equals("stmfname")){
						data.append(","+StringUtil.prepSql(stmfname));
					}else if(colname.equals("stmmidname")){
						data.append(","+StringUtil.prepSql(stmmidname));
					}else if(colname.equals("stmlname")){
						data.append(","+StringUtil.prepSql(stmlname));
					}else if(colname.equals("stmsuffix")){
						data.append(","+StringUtil.prepSql(stmsuffix));
					}else if(colname.equals("stmemail")){
						data.append(","+StringUtil.prepSql(stmemail));
					}else if(colname.equals("stmbirthdate")){
						data.append(","+StringUtil.prepSql(stmbirthdate));
					}else if(colname.equals("stmhomeph")){
						data.append(","+StringUtil.prepSql(stmhomeph));
					}else if(colname.equals("stmhomeph1")){
						data.append(","+StringUtil.prepSql(stmhomeph1));
					}else if(colname.equals("stmcellph")){
						data.append(","+StringUtil.prepSql(stmcellph));
					}else if(colname.equals("stmcellph1")){
						data.append(","+StringUtil.prepSql(stmcellph1));
					}else if(colname.equals("stmworkph")){
						data.append(","+StringUtil.prepSql(stmworkph));
					}else if(colname.equals("stmworkph1")){
						data.append(","+StringUtil.prepSql(stmworkph1));
					}else if(colname.equals("stmworkphext")){
						data.append(","+StringUtil.prepSql(stmworkphext));
					}else if(colname.equals("stmaddress1")){
						data.append(","+StringUtil.prepSql(stmaddress1));
					}else if(colname.equals("stmaddress2")){
						data.append(","+StringUtil.prepSql(stmaddress2));
					}else if(colname.equals("stmcity")){
						data.append(","+StringUtil.prepSql(stmcity));
					}else if(colname.equals("stmstate")){
						data.append(","+StringUtil.prepSql(stmstate));
					}else if(colname.equals("stmzip")){
						data.append(","+StringUtil.prepSql(stmzip));
					}else if(colname.equals("stmzip4")){
						data.append(","+StringUtil.prepSql(stmzip4));
					}else if(colname.equals("stmaddresslat")){
						Double lat=null;
						try{
							lat=Double.parseDouble(stmaddresslat);
						}catch(Exception e){
						}
						data.append(", " + lat + "");
					}else if(colname.equals("stmaddresslon")){
						Double lon=null;
						try{
							lon=Double.parseDouble(stmaddresslon);
						}catch(Exception e){
						}
						data.append(", " + lon + "");
					}else if(colname.equals("stmaddressaduuid")){
						if(stmaddressaduuid.equals("")){
							data.append(", null");
						}else{
							data.append("," + StringUtil.prepSql(stmaddressaduuid) + "");
						}
					}else if(colname.equals("stmmilitary")){
						data.append(","+StringUtil.prepSql(stmmilitary));
					}else if(colname.equals("stmmilbranch")){
						data.append(","+StringUtil.prepSql(stmmilbranch));
					}else if(colname.equals("stmmilunit")){
						data.append(","+StringUtil.prepSql(stmmilunit));
					}else if(colname.equals("stmmilrank")){
						data.append(","+StringUtil.prepSql(stmmilrank));
					}else if(colname.equals("stmlivesonfedprop")){
						data.append(","+StringUtil.prepSql(stmlivesonfedprop));
					}else if(colname.equals("stmworksonfedprop")){
						data.append(","+StringUtil.prepSql(stmworksonfedprop)); 
					//------- end of mother -------------

					//------- beginning of resides with -------------
					}else if(colname.equals("stresideswithfname")){
						data.append(","+StringUtil.prepSql(stresideswithfname));
					}else if(colname.equals("stresideswithmidname")){
						data.append(","+StringUtil.prepSql(stresideswithmidname));
					}else if(colname.equals("stresideswithlname")){
						data.append(","+StringUtil.prepSql(stresideswithlname));
					}else if(colname.equals("stresideswithsuffix")){
						data.append(","+StringUtil.prepSql(stresideswithsuffix));
					}else if(colname.equals("strelpartguard")){
						data.append(","+StringUtil.prepSql(strelpartguard));
					//------- end of resides with -------------

					//**comments**
					}else if(colname.equals("stcomments") && addComments){
						data.append(","+StringUtil.prepSql(stcomments));
					}else if(colname.equals("stchar0") && (stepFDone || stepMDone)){
						data.append(","+StringUtil.prepSql(stchar0));
					}else if(colname.equals("stchar6")){
						data.append(",null");
					}else if(colname.equals("stchar7")){
						data.append(",null");
					}else if(colname.equals("stchar8")){
						data.append(",null");
					}else if(colname.equals("stchar9")){
						data.append(",null");
					//**copy remaining items from the existing record
					}else if(stuRS.getString(a)!=null){
						String newstr=stuRS.getString(a);
						if(newstr==null){
							newstr="";
						}	
						newstr=newstr.trim();
						data.append("," + StringUtil.prepSql(newstr));
					}else if(stuRS.getString(a)==null){
						data.append(",null");
					}
				}
				insertst=insertst + columns.toString() + data.toString() + end;
				//run the insert
					
				ResultSet insertRS=null;
				try{
					insertRS=dlink.executeQuery(insertst,false);
					if(insertRS.first()){
						insertRS.getString("recnum");
					}
				}catch(Exception e){
					miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() inserting new stu master record",e.getStackTrace());
					message="failed^Error in updateSPCMasterRecord() inserting new student master record: " + e.getMessage();
					return message;
				}
//send messages
						if(webStuMaster.hasANS(sa)){
							manReader mr=new manReader();
							Vector manualNames=mr.getVector("ansAsItHappens");
							
							miscLogFile.log(sa.getUserName(),"webStuMaster","sending ANS: 1039");
							
							webStuMaster.sendStudentEntryEmail(con,sa,manualNames,district,entryschool,year,rsfname + " " + rslname,rssidno,entrygrade,rsbirthdate,entrycode,entryDateS);
						}									
			}catch(Exception e){
				miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() gathering data for new stu master record",e.getStackTrace());
				message="failed^Error in updateSPCMasterRecord() gathering data for new student master record: " + e.getMessage();
				return message;
			}
		}else{
			String sql="UPDATE stu0001 SET ";
			if(!transFromSch.equals("")){
				sql+="sttransfrom = " + StringUtil.prepSql(transFromSch) + ", ";
			}
			if(!rsstudentuuid.equals("")){
				sql+="stregistrationuuid = " + StringUtil.prepSql(rsstudentuuid) + ", ";
			}
			if(!disableNameSPC){
				if(!lnameSame){
					sql+="stlname = " + StringUtil.prepSql(rslname) + ", ";
					message+="^Last Name";
				}
				if(!fnameSame){
					sql+="stfname = " + StringUtil.prepSql(rsfname) + ", ";
					message+="^First Name";
				}
				if(!midnameSame){
					sql+="stmidname = " + StringUtil.prepSql(rsmidname) + ", ";
					message+="^Middle Name";
				}
				if(!suffixSame){
					sql+="stsuffix = " + StringUtil.prepSql(rssuffix) + ", ";
					message+="^Suffix";
				}
				if(!bdateSame){
					sql+="stbirthdate = " + StringUtil.prepSql(rsbirthdate) + ", ";
					message+="^Birthdate";
				}
				if(!genderSame){
					sql+="stgender = " + StringUtil.prepSql(rsgender) + ", ";
					message+="^Gender";
				}
				if(!ethnicSame){
					sql+="stethnic = " + StringUtil.prepSql(rsethnic) + ", ";
					message+="^Ethnic";
				}
				if(!sethnicSame){
					sql+="stsethnic = " + StringUtil.prepSql(rssethnic) + ", ";
					message+="^Secondary Ethnic";
				}
				if(!ssnSame){
					sql+="stssn = " + StringUtil.prepSql(rsssn) + ", ";
					message+="^SSN";
				}
			}
			if(!disablePhoneSPC){
				if(!sthmphSame){
					sql+="sthphone = " + StringUtil.prepSql(rshmArea) + ", ";
					message+="^Home Phone Area Code";
				}
				if(!sthmph1Same){
					sql+="sthphone1 = " + StringUtil.prepSql(rshmPhn) + ", ";
					message+="^Home Phone Number";
				}
				if(!stcellphSame){
					sql+="ststucellph = " + StringUtil.prepSql(rscellArea) + ", ";
					message+="^Student Cell Phone Area Code";
				}
				if(!stcellph1Same){
					sql+="ststucellph1 = " + StringUtil.prepSql(rscellPhn) + ", ";
					message+="^Student Cell Phone Number";
				}
			}
			if(!disableMailingAddSPC){
				if(!staddress1Same){
					sql+="staddress1 = " + StringUtil.prepSql(rsstuadd1) + ", ";
					message+="^Student Address";
				}
				if(!staddress2Same){
					sql+="staddress2 = " + StringUtil.prepSql(rsstuadd2) + ", ";
				}
				if(!staddressCitySame){
					sql+="stcity = " + StringUtil.prepSql(rsstuaCity) + ", ";
				}
				if(!staddressStateSame){
					sql+="ststate = " + StringUtil.prepSql(rsstuaState) + ", ";
				}
				if(!staddressZipSame){
					sql+="stzip = " + StringUtil.prepSql(rsstuaZip) + ", ";
				}
				if(!staddressZip4Same){
					sql+="stzip4 = " + StringUtil.prepSql(rsstuaZip4) + ", ";
				}
				if(!staddressuuidSame){
					Double lat=null;
					Double lon=null;
					try{
						lat=Double.parseDouble(rsstuaLat);
					}catch(Exception e){
					}
					try{
						lon=Double.parseDouble(rsstuaLon);
					}catch(Exception e){
					}
					sql+="staddressaduuid = " + StringUtil.prepSql(rsaddUUID) + ", " +
						"staddressuuid = null, " + 
						"staddresslat = " + lat + ", " + 
						"staddresslon = " + lon + ", ";
				}
			}
				
			if(!staddress1911Same){
				sql+="staddress1911 = " + StringUtil.prepSql(rsstuadd9111) + ", ";
				message+="^Student 911 Address";
			}
			if(!staddress2911Same){
				sql+="staddress2911 = " + StringUtil.prepSql(rsstuadd9112) + ", ";
			}
			if(!staddressCity911Same){
				sql+="stcity911 = " + StringUtil.prepSql(rsstua911City) + ", ";
			}
			if(!staddressState911Same){
				sql+="ststate911 = " + StringUtil.prepSql(rsstua911State) + ", ";
			}
			if(!staddressZip911Same){
				sql+="stzip911 = " + StringUtil.prepSql(rsstua911Zip) + ", ";
			}
			if(!staddressZip4911Same){
				sql+="stzip4911 = " + StringUtil.prepSql(rsstua911Zip4) + ", ";
			}
			if(!staddressuuid911Same){
				Double lat=null;
				Double lon=null;
				try{
					lat=Double.parseDouble(rsstua911Lat);
				}catch(Exception e){
				}
				try{
					lon=Double.parseDouble(rsstua911Lon);
				}catch(Exception e){
				}
				sql+="staddressad911uuid = " + StringUtil.prepSql(rsadd911UUID) + ", " +
					"staddress911uuid = null, " + 
					"staddress911lat = " + lat + ", " + 
					"staddress911lon = " + lon + ", ";
			}
			
			if(hasERelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(steaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(steaddresslon);
				}catch(Exception e){
				}
				sql+="stefname = " + StringUtil.prepSql(stefname) + ", " + 
				"stemidname = " + StringUtil.prepSql(stemidname) + ", " + 
				"stelname = " + StringUtil.prepSql(stelname) + ", " + 
				"stesuffix = " + StringUtil.prepSql(stesuffix) + ", " + 
				"sterelationship = " + StringUtil.prepSql(sterelationship) + ", " + 
				"stehomeph = " + StringUtil.prepSql(stehomeph) + ", " + 
				"stehomeph1 = " + StringUtil.prepSql(stehomeph1) + ", " + 
				"stecellph = " + StringUtil.prepSql(stecellph) + ", " + 
				"stecellph1 = " + StringUtil.prepSql(stecellph1) + ", " + 
				"steworkph = " + StringUtil.prepSql(steworkph) + ", " + 
				"steworkph1 = " + StringUtil.prepSql(steworkph1) + ", " + 
				"steworkphext = " + StringUtil.prepSql(steworkphext) + ", " + 
				"steaddress1 = " + StringUtil.prepSql(steaddress1) + ", " + 
				"steaddress2 = " + StringUtil.prepSql(steaddress2) + ", " + 
				"stecity = " + StringUtil.prepSql(stecity) + ", " + 
				"stestate = " + StringUtil.prepSql(stestate) + ", " + 
				"stezip = " + StringUtil.prepSql(stezip) + ", " + 
				"stezip4 = " + StringUtil.prepSql(stezip4) + ", " + 
				"steaddresslat = " + lat + ", " + 
				"steaddresslon = " + lon + ", " + 
				"steaddressaduuid = " + StringUtil.prepSql(steaddressaduuid) + ", ";
			}
			if(hasGRelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(stgaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(stgaddresslon);
				}catch(Exception e){
				}
				Double lat911=null;
				try{
					lat911=Double.parseDouble(stgaddress911lat);
				}catch(Exception e){
				}
				Double lon911=null;
				try{
					lon911=Double.parseDouble(stgaddress911lon);
				}catch(Exception e){
				}
				sql+="stgfname = " + StringUtil.prepSql(stgfname) + ", " + 
				"stgmidname = " + StringUtil.prepSql(stgmidname) + ", " + 
				"stglname = " + StringUtil.prepSql(stglname) + ", " + 
				"stgsuffix = " + StringUtil.prepSql(stgsuffix) + ", " + 
				"stgemail = " + StringUtil.prepSql(stgemail) + ", " + 
				"stgbirthdate = " + StringUtil.prepSql(stgbirthdate) + ", " + 
				"stgrelationship = " + StringUtil.prepSql(stgrelationship) + ", " + 
				"stghomeph = " + StringUtil.prepSql(stghomeph) + ", " + 
				"stghomeph1 = " + StringUtil.prepSql(stghomeph1) + ", " + 
				"stgcellph = " + StringUtil.prepSql(stgcellph) + ", " + 
				"stgcellph1 = " + StringUtil.prepSql(stgcellph1) + ", " + 
				"stgworkph = " + StringUtil.prepSql(stgworkph) + ", " + 
				"stgworkph1 = " + StringUtil.prepSql(stgworkph1) + ", " + 
				"stgworkphext = " + StringUtil.prepSql(stgworkphext) + ", " + 
				"stgaddress1 = " + StringUtil.prepSql(stgaddress1) + ", " + 
				"stgaddress2 = " + StringUtil.prepSql(stgaddress2) + ", " + 
				"stgcity = " + StringUtil.prepSql(stgcity) + ", " + 
				"stgstate = " + StringUtil.prepSql(stgstate) + ", " + 
				"stgzip = " + StringUtil.prepSql(stgzip) + ", " + 
				"stgzip4 = " + StringUtil.prepSql(stgzip4) + ", " + 
				"stgaddresslat = " + lat + ", " + 
				"stgaddresslon = " + lon + ", " + 
				"stgaddressaduuid = " + StringUtil.prepSql(stgaddressaduuid) + ", " + 
				"stgaddress1911 = " + StringUtil.prepSql(stgaddress1911) + ", " + 
				"stgaddress2911 = " + StringUtil.prepSql(stgaddress2911) + ", " + 
				"stgcity911 = " + StringUtil.prepSql(stgcity911) + ", " + 
				"stgstate911 = " + StringUtil.prepSql(stgstate911) + ", " + 
				"stgzip911 = " + StringUtil.prepSql(stgzip911) + ", " + 
				"stgzip4911 = " + StringUtil.prepSql(stgzip4911) + ", " + 
				"stgaddress911lat = " + lat911 + ", " + 
				"stgaddress911lon = " + lon911 + ", " + 
				"stgaddressad911uuid = " + StringUtil.prepSql(stgaddressad911uuid) + ", " + 
				"stgmilitary = " + StringUtil.prepSql(stgmilitary) + ", " + 
				"stgmilbranch = " + StringUtil.prepSql(stgmilbranch) + ", " + 
				"stgmilunit = " + StringUtil.prepSql(stgmilunit) + ", " + 
				"stgmilrank = " + StringUtil.prepSql(stgmilrank) + ", " + 
				"stglivesonfedprop = " + StringUtil.prepSql(stglivesonfedprop) + ", " + 
				"stgworksonfedprop = " + StringUtil.prepSql(stgworksonfedprop) + ", ";

			}
			if(hasFRelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(stfaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(stfaddresslon);
				}catch(Exception e){
				}
				sql+="stffname = " + StringUtil.prepSql(stffname) + ", " + 
				"stfmidname = " + StringUtil.prepSql(stfmidname) + ", " + 
				"stflname = " + StringUtil.prepSql(stflname) + ", " + 
				"stfsuffix = " + StringUtil.prepSql(stfsuffix) + ", " + 
				"stfemail = " + StringUtil.prepSql(stfemail) + ", " + 
				"stfbirthdate = " + StringUtil.prepSql(stfbirthdate) + ", " + 
				"stfhomeph = " + StringUtil.prepSql(stfhomeph) + ", " + 
				"stfhomeph1 = " + StringUtil.prepSql(stfhomeph1) + ", " + 
				"stfcellph = " + StringUtil.prepSql(stfcellph) + ", " + 
				"stfcellph1 = " + StringUtil.prepSql(stfcellph1) + ", " + 
				"stfworkph = " + StringUtil.prepSql(stfworkph) + ", " + 
				"stfworkph1 = " + StringUtil.prepSql(stfworkph1) + ", " + 
				"stfworkphext = " + StringUtil.prepSql(stfworkphext) + ", " + 
				"stfaddress1 = " + StringUtil.prepSql(stfaddress1) + ", " + 
				"stfaddress2 = " + StringUtil.prepSql(stfaddress2) + ", " + 
				"stfcity = " + StringUtil.prepSql(stfcity) + ", " + 
				"stfstate = " + StringUtil.prepSql(stfstate) + ", " + 
				"stfzip = " + StringUtil.prepSql(stfzip) + ", " + 
				"stfzip4 = " + StringUtil.prepSql(stfzip4) + ", " + 
				"stfaddresslat = " + lat + ", " + 
				"stfaddresslon = " + lon + ", " + 
				"stfaddressaduuid = " + StringUtil.prepSql(stfaddressaduuid) + ", " + 
				"stfmilitary = " + StringUtil.prepSql(stfmilitary) + ", " + 
				"stfmilbranch = " + StringUtil.prepSql(stfmilbranch) + ", " + 
				"stfmilunit = " + StringUtil.prepSql(stfmilunit) + ", " + 
				"stfmilrank = " + StringUtil.prepSql(stfmilrank) + ", " + 
				"stflivesonfedprop = " + StringUtil.prepSql(stflivesonfedprop) + ", " + 
				"stfworksonfedprop = " + StringUtil.prepSql(stfworksonfedprop) + ", ";
			}
			if(hasMRelData){
				Double lat=null;
				try{
					lat=Double.parseDouble(stmaddresslat);
				}catch(Exception e){
				}
				Double lon=null;
				try{
					lon=Double.parseDouble(stmaddresslon);
				}catch(Exception e){
				}
				sql+="stmfname = " + StringUtil.prepSql(stmfname) + ", " + 
				"stmmidname = " + StringUtil.prepSql(stmmidname) + ", " + 
				"stmlname = " + StringUtil.prepSql(stmlname) + ", " + 

				"stmsuffix = " + StringUtil.prepSql(stmsuffix) + ", " + 
				"stmemail = " + StringUtil.prepSql(stmemail) + ", " + 
				"stmbirthdate = " + StringUtil.prepSql(stmbirthdate) + ", " + 
				"stmhomeph = " + StringUtil.prepSql(stmhomeph) + ", " + 
				"stmhomeph1 = " + StringUtil.prepSql(stmhomeph1) + ", " + 
				"stmcellph = " + StringUtil.prepSql(stmcellph) + ", " + 
				"stmcellph1 = " + StringUtil.prepSql(stmcellph1) + ", " + 
				"stmworkph = " + StringUtil.prepSql(stmworkph) + ", " + 
				"stmworkph1 = " + StringUtil.prepSql(stmworkph1) + ", " + 
				"stmworkphext = " + StringUtil.prepSql(stmworkphext) + ", " + 
				"stmaddress1 = " + StringUtil.prepSql(stmaddress1) + ", " + 
				"stmaddress2 = " + StringUtil.prepSql(stmaddress2) + ", " + 
				"stmcity = " + StringUtil.prepSql(stmcity) + ", " + 
				"stmstate = " + StringUtil.prepSql(stmstate) + ", " + 
				"stmzip = " + StringUtil.prepSql(stmzip) + ", " + 
				"stmzip4 = " + StringUtil.prepSql(stmzip4) + ", " + 
				"stmaddresslat = " + lat + ", " + 
				"stmaddresslon = " + lon + ", " + 
				"stmaddressaduuid = " + StringUtil.prepSql(stmaddressaduuid) + ", " + 
				"stmmilitary = " + StringUtil.prepSql(stmmilitary) + ", " + 
				"stmmilbranch = " + StringUtil.prepSql(stmmilbranch) + ", " + 
				"stmmilunit = " + StringUtil.prepSql(stmmilunit) + ", " + 
				"stmmilrank = " + StringUtil.prepSql(stmmilrank) + ", " + 
				"stmlivesonfedprop = " + StringUtil.prepSql(stmlivesonfedprop) + ", " + 
				"stmworksonfedprop = " + StringUtil.prepSql(stmworksonfedprop) + ", ";

			}
			if(hasRWData){
				sql+="stresideswithfname = " + StringUtil.prepSql(stresideswithfname) + ", " + 
				"stresideswithmidname = " + StringUtil.prepSql(stresideswithmidname) + ", " + 
				"stresideswithlname = " + StringUtil.prepSql(stresideswithlname) + ", " + 
				"stresideswithsuffix = " + StringUtil.prepSql(stresideswithsuffix) + ", " + 
				"strelpartguard = " + StringUtil.prepSql(strelpartguard) + ", ";
			}	
			if(addComments){
				sql+="stcomments = " + StringUtil.prepSql(stcomments) + ", ";
			}
			if(stepFDone || stepMDone){
				sql+="stchar0 = " + StringUtil.prepSql(stchar0) + ", ";
			}
			
			sql+="stchangetime = " + StringUtil.prepSql(changeTime) + ", " +
							"stchangedate = "+StringUtil.prepSql(getFormatedNewDate(now)) + ", " +
							"stchangeuser = " + StringUtil.prepSql(sa.getUserName()) + ", " + 
							"stchangeversion = " + StringUtil.prepSql("ORS " + version) + " " + 
							"WHERE stsidno = " + StringUtil.prepSql(rssidno) + " AND stldate IS NULL " + 
							"AND styear = " + StringUtil.prepSql(year) + " " + 
							"AND stdistrict = "+StringUtil.prepSql(district);
			try{
				dlink.executeUpdate(sql);
			}catch(Exception e){
				miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() updating stu master record",e.getStackTrace());
				message="failed^Error in updateSPCMasterRecord() updating student master record: " + e.getMessage();
				return message;
			}
	/************************
		SPECIAL POPULATIONS
	*************/
			String speccode="";
			try{
				speccode=StringUtil.scrub((String)param.get("speccode"));
			}catch(Exception e){
				speccode="";
			}

			if(!speccode.equals("")){
				PCLPamsTokenizer pt=new PCLPamsTokenizer(speccode,",");
				while(pt.hasMoreTokens()){
				
					String temp=pt.nextToken().trim();
					String specSql="SELECT " +
									"recnum, " + 
									"btrim(stspec0) AS stspec0, " + 
									"btrim(stspec1) AS stspec1, " + 
									"btrim(stspec2) AS stspec2, " + 
									"btrim(stspec3) AS stspec3, " + 
									"btrim(stspec4) AS stspec4, " + 
									"btrim(stspec5) AS stspec5, " + 
									"btrim(stspec6) AS stspec6, " + 
									"btrim(stspec7) AS stspec7, " + 
									"btrim(stspec8) AS stspec8, " + 
									"btrim(stspec9) AS stspec9 " + 
									"FROM stu0001 WHERE stsidno = " + StringUtil.prepSql(rssidno) + " AND stldate IS NULL " +
									"AND styear = " + StringUtil.prepSql(year) + " " + 
									"AND stdistrict = "+StringUtil.prepSql(district);					
					ResultSet rs2=null;
					try{
						rs2=dlink.executeQuery(specSql);
						if(rs2.first()){
							String updateSql="UPDATE stu0001 SET ";
							String midSql="";
							boolean s0=false;
							boolean s1=false;
							boolean s2=false;
							boolean s3=false;
							boolean s4=false;
							boolean s5=false;
							boolean s6=false;
							boolean s7=false;
							boolean s8=false;
							boolean s9=false;

							String recnum=StringUtil.scrub(rs2.getString("recnum"));
							String endSql="WHERE recnum = "+recnum+"";
							String spec0=StringUtil.scrub(rs2.getString("stspec0"));
							String spec1=StringUtil.scrub(rs2.getString("stspec1"));
							String spec2=StringUtil.scrub(rs2.getString("stspec2"));
							String spec3=StringUtil.scrub(rs2.getString("stspec3"));
							String spec4=StringUtil.scrub(rs2.getString("stspec4"));
							String spec5=StringUtil.scrub(rs2.getString("stspec5"));
							String spec6=StringUtil.scrub(rs2.getString("stspec6"));
							String spec7=StringUtil.scrub(rs2.getString("stspec7"));
							String spec8=StringUtil.scrub(rs2.getString("stspec8"));
							String spec9=StringUtil.scrub(rs2.getString("stspec9"));
							//put the code in the first empty spec slot
							if( !spec0.equals(speccode)  && 	
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode) &&
								!spec0.equals(speccode)
							){
								if(spec0.equals("")){
									midSql="stspec0 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec1.equals("")){
									midSql="stspec1 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec2.equals("")){
									midSql="stspec2 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec3.equals("")){
									midSql="stspec3 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec4.equals("")){
									midSql="stspec4 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec5.equals("")){
									midSql="stspec5 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec6.equals("")){
									midSql="stspec6 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec7.equals("")){
									midSql="stspec7 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec8.equals("")){
									midSql="stspec8 = " + StringUtil.prepSql(temp) +" ";
								}else if(spec9.equals("")){
									midSql="stspec9 = " + StringUtil.prepSql(temp) +" ";
								}
							}
						
							if(!midSql.equals("")){
								String finalSql=updateSql+midSql+endSql;
								try{
									dlink.executeUpdate(finalSql);
						
								}catch(Exception e){
							
									miscLogFile.logStackTrace(user,getProgClass(),"Error in updateSPCMasterRecord() saving spec record ",e.getStackTrace());	


								}	
							}
						}
					}catch(Exception e){
			
					}
				}
			}

	/************************
		END SPECIAL POPULATIONS
	*************/
		}
		//******************************
		//*** if approved school, create an OOZ for them***
		//******************************
		try{
			if(!approvedSch.equals("")){
				//check to make sure zone isn't already created with zoneCSRecnum
				if(zoneCSRecnum.equals("")){
					//need to make new codestore record here for zone with zoneSch as source of request
					codeStoreRecord cs=null;
					try{
						cs=new codeStoreRecord();
						cs.setCsyear(year);
						cs.setCsdistrict(district);
						cs.setCstype("OOZ");
						cs.setCssidno(rssidno);
						cs.setCsschool(zoneReqSch);
						cs.setCscode(zoneCode);
						if(zoneSch.length()>3){
							zoneSch=zoneSch.substring(0,3);
						}
						cs.setCsbegintype(zoneSch);
						cs.setCsrefsite(approvedSch);
						cs.setCsapproveddate(zoneBeginDate);
						cs.setCsenddate(zoneEndDate);
						cs.setCscreatewho(sa.getUserName());
						cs.setCscreateip(ip);
						cs.setCscreatedate(getFormatedNewDate(now));
					}catch(Exception e){
						message+="$Error creating OOZ codestore Record: " + e.getMessage();
					}
					HashMap oozParam=new HashMap();
					oozParam.put("sidno",rssidno);
					oozParam.put("district",district);
					oozParam.put("codestore",cs);
					oozParam.put("process","saveooz");
					PamsData oozPD=null;
					try{
						oozPD=webStuMaster.stuMasterProcess(con,oozParam,sa);
						if(oozPD!=null){
							oozPD.first();
							PamsData oozErrors=(PamsData)oozPD.getObject("errors");
							if(oozErrors.first()){
								if(!oozErrors.getString("error").equals("success")){
									message+="$Error creating new OOZ Record: " + oozErrors.getString("error");
								}else{
									message+="$New OOZ Record Created";
								}
							}
						}
					}catch(Exception e){
						message+="$Error creating new OOZ Record: " + e.getMessage();
					}
				}
			}
		}catch(Exception e){
			miscLogFile.logStackTrace("",getProgClass(),"Error in updateSPCMasterRecord() creating OOZ record",e.getStackTrace());
			message+="$Error creating new OOZ Record: " + e.getMessage();
		}
		return message;
	}

  private static ResultSet runQuery(Connection con, String sql, Object... values) throws SQLException {
    PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    for (int i = 0; i < values.length; i++) {
      ps.setObject(i + 1, values[i], Types.OTHER);
    }
    return ps.executeQuery();
  }

  private static int runUpdate(Connection con, String sql, Object... values) throws SQLException {
    PreparedStatement ps = con.prepareStatement(sql);
    try {
      for (int i = 0; i < values.length; i++) {
        ps.setObject(i + 1, values[i], Types.OTHER);
      }
      return ps.executeUpdate();
    }
    finally {
      ps.close();
    }
  }

  // Returns [match flag, error message] for an active student at the school
  // with the same SSN, or with the same name and birth date.
  private static Vector checkDuplicate(PCLDataLink dlink, String year, String ssn, String district, String school, String fname, String lname, String bdate) {
    boolean match = false;
    Vector checkV = new Vector(1, 1);
    String exceptionError = "";
    String matchSql =
    "SELECT styear, stsidno, stssn, stschool, stdistrict FROM stu0001 WHERE stschool = ? AND stdistrict = ? "
    + "AND styear = ? AND ((stssn = ?) "
    + "OR (stfname = ? AND stlname = ? "
    + "AND stbirthdate = ?)) AND stldate IS NULL";

    try {
      ResultSet matchRs = runQuery(dlink.getConnection(), matchSql, school, district, year, ssn, fname, lname, bdate);
      if (matchRs.first()) {
        match = true;
      }
    }
    catch (Exception e) {
      exceptionError = e.getMessage();
    }
    checkV.addElement(match);
    checkV.addElement(exceptionError);
    return checkV;
  }

  private static String checkPermExpelled(Connection con, String sidno) {
    String message     = "";
    PCLDataLink dlink  = new PCLDataLink(con);
    try {
      String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 " +
                   "where stsidno = ? and stlcode = 'PE'";
      ResultSet rs = runQuery(con, sql, sidno);
      if (rs.first()) {
        String year = StringUtil.scrub(rs.getString("styear"));
        String ldate = StringUtil.scrub(rs.getString("stldate"));
        String lname = StringUtil.scrub(rs.getString("stlname"));
        String fname = StringUtil.scrub(rs.getString("stfname"));
        String midname = StringUtil.scrub(rs.getString("stmidname"));
        sidno = StringUtil.scrub(sidno);
        String name = StringUtil.formatName(lname, fname, midname, "");
        message = "Student <b>" + name + "(" + sidno + ")</b> " +
            "has a <b>Permanently Expelled Leave Code " +
            "(code PE)</b> on date " +
            "<b>" + ldate + "</b> for year " +
            "<b>" + year + "!</b>";
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    return message;
  }

  private static String checkCannotReenroll(Connection con, String sidno) {
    String message     = "";
    PCLDataLink dlink  = new PCLDataLink(con);
    try {
      String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 " +
                   "where stsidno = ? and " +
                   "(stspec0 = 'CNR' or stspec1 = 'CNR' or stspec2 = 'CNR' or stspec3 = 'CNR' or stspec4='CNR' or stspec5='CNR' or stspec6 = 'CNR' or stspec7 = 'CNR'" +
                   "or stspec8='CNR' or stspec9='CNR')";
      ResultSet rs = runQuery(con, sql, sidno);
      if (rs.first()) {
        String year = StringUtil.scrub(rs.getString("styear"));
        String ldate = StringUtil.scrub(rs.getString("stldate"));
        String lname = StringUtil.scrub(rs.getString("stlname"));
        String fname = StringUtil.scrub(rs.getString("stfname"));
        String midname = StringUtil.scrub(rs.getString("stmidname"));
        sidno = StringUtil.scrub(sidno);
        String name = StringUtil.formatName(lname, fname, midname, "");
        message = "Student <b>" + name + "(" + sidno + ")</b> " +
            "has a <b>Cannot Reenroll Flag " +
            "(code CNR)</b> for year " +
            "<b>" + year + "!</b>";
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    return message;
  }

  private static PamsData testORSData(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    returnData.get_HEADER().addElement("stsidno");
    returnData.get_HEADER().addElement("recnum");

    Vector returnV = new Vector();
    String status   = "";
    String message  = "";
    String stsidno  = "";
    String recnum  = "";
    String _EMPTY   = "''";
    String rsgender = _EMPTY;
    String rslname  = _EMPTY;
    String rsfname  = _EMPTY;
    String rsbdate  = _EMPTY;
    String year = "";
    //Need to get the student data info
    PamsData stuinfo;

    try {
      stuinfo = (PamsData)param.get("stuinfo");
      stuinfo.first();
      rsgender = StringUtil.scrub(stuinfo.getString("rsgender"));
      rslname = StringUtil.scrub(stuinfo.getString("rslname")).toUpperCase();
      rsfname = StringUtil.scrub(stuinfo.getString("rsfname")).toUpperCase();
      rsbdate = StringUtil.scrub(stuinfo.getString("rsbirthdate"));
    } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in testORSData() getting stuinfo",
                                e.getStackTrace());
    }

    try {
      year = StringUtil.scrub( (String) param.get("year"));
    } catch (Exception e) {}

    String sql = "SELECT recnum, stlname, stfname, stmidname, stsuffix, stschool, " +
        "stsidno, styear, CASE WHEN stedate IS NULL THEN '' ELSE TO_CHAR(stedate, 'YYYY/MM/DD') END AS stedate, " +
        "CASE WHEN stldate IS NULL THEN '' ELSE TO_CHAR(stldate, 'YYYY/MM/DD') END AS stldate, " +
        "stregistrationuuid " +
        "FROM stu0001 WHERE ";
    Vector sqlValues = new Vector();
    if (rsgender.equals(_EMPTY)) {
      message = "e002754";
      returnV.addElement("failed");
      returnV.addElement(message);
      try {
        returnData.addRow(returnV);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else {
      sql += "stgender = ? ";
      sqlValues.addElement(rsgender);
    }
    sql += "AND upper(stlname) = ? " +
        "AND upper(stfname) = ? " +
        "AND stbirthdate = ? " +
        "ORDER BY styear DESC, stedate DESC, stldate DESC";
    sqlValues.addElement(rslname);
    sqlValues.addElement(rsfname);
    sqlValues.addElement(rsbdate);
    ResultSet rs = null;
    try {
      rs = runQuery(dlink.getConnection(), sql, sqlValues.toArray());
      if (rs.first()) {
        status = "success";
        String stfullname = getStuName(StringUtil.scrub(rs.getString("stfname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stmidname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stlname")).toUpperCase(),
                                StringUtil.scrub(rs.getString("stsuffix")).toUpperCase());
        String styear = StringUtil.scrub(rs.getString("styear"));
        recnum = StringUtil.scrub(rs.getString("recnum"));
        stsidno = StringUtil.scrub(rs.getString("stsidno"));
        String stschool = StringUtil.scrub(rs.getString("stschool"));
        message = "<b>" + stfullname + " (" +  stsidno + ")</b> Enrolled at school <b>" + stschool + "</b> for year <b>" +  styear + "</b>";
      }
    }
    catch (Exception e) {
      message = "e002736 testORSData() getting resultSet " + e.getMessage();
      returnV.addElement("failed");
      returnV.addElement(message);
      try {
        returnData.addRow(returnV);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in testORSData() getting resultset",
                                e.getStackTrace());
    }
    returnV.addElement(status);
    returnV.addElement(message);
    returnV.addElement(stsidno);
    returnV.addElement(recnum);
    try {
      returnData.addRow(returnV);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return returnData;
  }

  public static PamsData updateORSRec(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData returnData = new PamsData();
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    returnData.get_HEADER().addElement("stuPD");
    returnData.get_HEADER().addElement("stschool");

    Vector returnV = new Vector();
    String status   = "success";
    String message  = "";
    String stsidno  = "";
    String recnum  = "";
    String rsstudentuuid = "";
    String stschool = "";
    //Need to get the student data info
    PamsData stuinfo;

    try {
      recnum = StringUtil.scrub( (String) param.get("recnum"));
      stsidno = StringUtil.scrub( (String) param.get("rssidno"));
      stuinfo = (PamsData)param.get("stuinfo");
      stuinfo.first();
      rsstudentuuid = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));

    } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in updateORSRec() getting stuinfo",
                                e.getStackTrace());
    }

    String sql = "UPDATE registrationstudents SET rssidno = ?, " +
        "rssource = 'SPC' " +
        "WHERE rsstudentuuid = ?";
    try {
      runUpdate(dlink.getConnection(), sql, stsidno, rsstudentuuid);
    } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in updateORSRec",
                                e.getStackTrace());
    }

    String sql2 = "UPDATE stu0001 SET stregistrationuuid = ? " +
        "WHERE recnum = ? AND stsidno = ? " +
        "returning stschool";

    try {
      ResultSet rs = null;
      rs = runQuery(dlink.getConnection(), sql2, rsstudentuuid, recnum, stsidno);
      if (rs.first()) {
      stschool = StringUtil.scrub(rs.getString("stschool"));
    }
  } catch (Exception e) {
      miscLogFile.logStackTrace("", getProgClass(),
                                "Error in updateORSRec sql2",
                                e.getStackTrace());
    }
    param.put("rsstudentuuid",rsstudentuuid);
    PamsData stuPD = getStudentData(dlink, param, sa);
    returnV.addElement(status);
    returnV.addElement(message);
    returnV.addElement(stuPD);
    returnV.addElement(stschool);
    try {
      returnData.addRow(returnV);
    }
    catch (Exception e) {
      e.getMessage();
    }
    return returnData;
  }

  public static String createSPCLogin(PCLDataLink dlink, String district,
                                      String stuUUID, String strecnum, secAdd sa){
    String message  = "";
    String psn  = "";
    EncryptPW encrypt = new EncryptPW();
    String sql = "SELECT rg.*, ruusername, rupassword, rlrelationship " +
        "FROM registrationguardians AS rg, " +
        "registrationstudents, registrationusers, registrationrelationship " +
        "WHERE rguseruuid = rsuseruuid  AND " +
        "rguseruuid = ruuuid AND rsstudentuuid = ? " +
        "AND rlstudentuuid = rsstudentuuid AND rgguardianuuid = rlguardianuuid " +
        "ORDER BY rg.recnum LIMIT 1";
    ResultSet rs = null;

    String psnSql = "SELECT stfssn FROM stu0001 WHERE recnum = ?";
    ResultSet psnRS = null;
    try {
      psnRS = runQuery(dlink.getConnection(), psnSql, strecnum);
      if (psnRS.first()) {
        psn = StringUtil.scrub(psnRS.getString("stfssn"));
      }
    }
    catch (Exception e) {
      message = "failed^Unable to create SPC Login-No PSN";
      return message;
    }

    try {
      rs = runQuery(dlink.getConnection(), sql, stuUUID);
      if (rs.first()) {
        String relation = StringUtil.scrub(rs.getString("rlrelationship"));
        if (relation.startsWith("Father")) {
          relation = "FATHER";
        }
        else if (relation.startsWith("Mother")) {
          relation = "MOTHER";
        }
        else {
          relation = "GUARDIAN";
        }
        String lname = StringUtil.scrub(rs.getString("rglname")).toUpperCase();
        String fname = StringUtil.scrub(rs.getString("rgfname")).toUpperCase();
        String mname = StringUtil.scrub(rs.getString("rgmidname")).toUpperCase();
        String add1 = "";
        String add2 = "";
        String city = "";
        String state = "";
        String zip = "";
        AddressRecord record = getAddressData.getAddressRecord(dlink, rs.getString("rgaddress911uuid"));
        add1 = record.getAdhouseno() + " " +
               record.getAdstreetname();
        add1 = add1.trim(); add1 += " " + record.getAdstreetsuffix();
        add1 = add1.trim().toUpperCase();
        add2 = record.getAdsubstreet1();
        add2 = add2.trim().toUpperCase();
        city = record.getAdcity().toUpperCase();
        state = record.getAdprovincestate().toUpperCase();
        if (state.length() > 2) {
          state = state.substring(0,2);
        }
        zip = record.getAdzip();

        String homeph = StringUtil.scrub(rs.getString("rghomephone"));
        String cellph = StringUtil.scrub(rs.getString("rgcellphone"));
        String workph = StringUtil.scrub(rs.getString("rgworkphone"));
        String email = StringUtil.scrub(rs.getString("rgemail"));
        String login = StringUtil.scrub(rs.getString("ruusername")).toUpperCase();
        String pword = StringUtil.scrub(rs.getString("rupassword")).toUpperCase();
        String question1 = "";
        String answer1 = "";
        String question2 = "";
        String answer2 = "";
        String newUUID = UUID.randomUUID().toString();
        String sql1 = "SELECT * FROM webparent WHERE upper(username) = ? ";
        try {
          ResultSet rs1 = runQuery(dlink.getConnection(), sql1, login);
          //check for username in stulogin and adminpass
          if (!rs1.first() && login.length() > 5) {
            sql1 = "SELECT * FROM stulogin WHERE upper(slusername) = ? ";
            rs1 = runQuery(dlink.getConnection(), sql1, login);
          }

          if (!rs1.first() && login.length() > 5) {
            sql1 = "SELECT * FROM adminpass WHERE upper(aduser) = ? ";
            rs1 = runQuery(dlink.getConnection(), sql1, login);
          }

          if (!rs1.first() && login.length() > 5) {
            sql1 = "INSERT INTO webparent (username, password, wbssn, wblname, wbfname, " +
                "wbmname, wbaddress1, wbaddress2, wbcity, wbstate, wbzip, " +
                "wbrelationship, wbhomeph, wbworkph, wbcellph, wbsquest1, " +
                "wbsanswer1, wbsquest2, wbsanswer2, wbemail, wbchangewho, " +
                "wbchangetimestamp, wbcreatedatetime, wbuseruuid) VALUES (" +
                StringUtil.prepSql(login) + ", " +
                StringUtil.prepSql(encrypt.encrypt(pword)) + ", " +
                StringUtil.prepSql(psn) + ", " +
                StringUtil.prepSql(lname) + ", " +
                StringUtil.prepSql(fname) + ", " +
                StringUtil.prepSql(mname) + ", " +
                StringUtil.prepSql(add1) + ", " +
                StringUtil.prepSql(add2) + ", " +
                StringUtil.prepSql(city) + ", " +
                StringUtil.prepSql(state) + ", " +
                StringUtil.prepSql(zip) + ", " +
                StringUtil.prepSql(relation) + ", " +
                StringUtil.prepSql(homeph) + ", " +
                StringUtil.prepSql(workph) + ", " +
                StringUtil.prepSql(cellph) + ", " +
                StringUtil.prepSql(question1) + ", " +
                StringUtil.prepSql(answer1) + ", " +
                StringUtil.prepSql(question2) + ", " +
                StringUtil.prepSql(answer2) + ", " +
                StringUtil.prepSql(email) + ", " +
                StringUtil.prepSql(login) + ", " +
                "current_timestamp, current_timestamp, " +
                StringUtil.prepSql(newUUID) + ") ";
            int count = dlink.executeUpdate(sql1);
            if (count > 0) {
              message = "SPC Login created";
            }
          }
        } catch (Exception e) {
          miscLogFile.logStackTrace(sa.getUserName(), getProgClass(),
                                  "Error in cgetting rs1",
                                  e.getStackTrace());
        message = "failed^Unable to create SPC Login";
        }
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), getProgClass(),
                                "Error in getting resultset ",
                                e.getStackTrace());
      message = "failed^Unable to create SPC Login";
    }
    return message;
  }

  private static PamsData deleteApp(PCLDataLink dlink, HashMap param,
      secAdd sa) {
    Connection con = dlink.getConnection();
    PamsData returnData = new PamsData();
    returnData.get_HEADER().addElement("status");
    returnData.get_HEADER().addElement("message");
    Vector returnV = new Vector();
    String status = "success";
    String message = "";
    String rsrecnum = "";
    String stuUUID = "";
    String year = "";
    String district = "";
    String user = sa.getUserName();
    miscGetConnectionURL mgc = new miscGetConnectionURL(con);
    String ip = mgc.getipAddress();

    try {
      rsrecnum = StringUtil.scrub( (String) param.get("rsrecnum"));
      stuUUID = StringUtil.scrub( (String) param.get("rsstudentuuid"));
    }
    catch (Exception e) {
      status = "failed^";
      message = "Error getting student uuid " + e.getMessage();
      returnV.addElement(status);
      returnV.addElement(message);
      try {
        returnData.addRow(returnV);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    try {
      year = StringUtil.scrub( (String) param.get("year"));
    }
    catch (Exception e) {
      year = sa.getCurrentYear();
    }
    try {
      district = StringUtil.scrub( (String) param.get("district"));
    }
    catch (Exception e) {
      district = sa.getDistrict();
    }

    String sql =
        "UPDATE registrationstudents set rsdelete = 'true'," +
        "rsdeletewho = ?,  " +
        "rsdeleteip = ?,  " +
        "rsdeletedate = current_timestamp  " +
        "WHERE recnum = ?";
    try {
      runUpdate(con, sql, user, ip, rsrecnum);
      String rlText = "Deletion of Registraton Applicationi";
      getLogQuery(dlink, district, stuUUID, user, rlText, year);
    } catch (Exception e) {
      status = "failed^";
      message = "Error deleting student app" + e.getMessage();
      miscLogFile.logStackTrace("", getProgClass(), message, e.getStackTrace());
    }

    returnV.addElement(status);
    returnV.addElement(message);
    try {
      returnData.addRow(returnV);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return returnData;
  }

  private static PamsData getNonDList(PCLDataLink dlink, HashMap param,
                                               secAdd sa) {
    PamsData pd = new PamsData();
    String dist = "";
    try {
      dist = StringUtil.scrub( (String) param.get("district"));
    } catch (Exception e) {
      dist = sa.getDistrict();
    }
    Vector headers = new Vector();
    headers.add("rnnondistrictschool");
    headers.add("rntype");
    headers.add("rnuuid");
    pd.set_HEADER(headers);

    String sql =
        "SELECT rnnondistrictschool, rntype, rnuuid " +
        "FROM registrationnondistrictschools WHERE " +
        "rndistrict = ?";
    try {
      ResultSet rs = runQuery(dlink.getConnection(), sql, dist);
      if (rs.last()) {
        rs.beforeFirst();
        while (rs.next()) {
          Vector v = new Vector();
          v.add(StringUtil.scrub(rs.getString("rnnondistrictschool")));
          v.add(StringUtil.scrub(rs.getString("rntype")));
          v.add(rs.getString("rnuuid"));
          pd.addRow(v);
        }
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                getProgClass(),
                                "Error in getNonDList() ",
                                e.getStackTrace());

    }

    return pd;
  }

  private static PamsData getSPCEntryData(PCLDataLink dlink, HashMap param, secAdd sa) {
    PamsData pd = new PamsData();
    Vector headers = new Vector();
    headers.add("zapsch");
    headers.add("stschool");
    headers.add("stgrade");
    headers.add("stldate");
    pd.set_HEADER(headers);
    String year = "";
    String district = "";
    String stsidno = "";
    String rsstudentuuid = "";
    try {
      year = StringUtil.scrub( (String) param.get("year"));
    }
    catch (Exception e) {
    }
    try {
      district = StringUtil.scrub( (String) param.get("district"));
    }
    catch (Exception e) {
    }
    try {
      stsidno = StringUtil.scrub( (String) param.get("stsidno"));
    }
    catch (Exception e) {
    }
    try {
      rsstudentuuid = StringUtil.scrub( (String) param.get("rsstudentuuid"));
    }
    catch (Exception e) {
    }
    Vector row = new Vector(1,1);
    // first check to see if there is a Zone Approval for this student
    String zapSql = "SELECT rzapprovedsch FROM registrationzoneapp WHERE rzyear = ?" +
        " AND rzdistrict = ? " +
        "AND rzstudentuuid = ? " +
        "AND (rzstudentapprovalcode != '' AND rzstudentapprovalcode IS NOT NULL)";
    try {
      ResultSet zapRS = runQuery(dlink.getConnection(), zapSql, year, district, rsstudentuuid);
      if (zapRS.first()) {
        row.add(StringUtil.scrub(zapRS.getString("rzapprovedsch")));
      }
      else {
        row.add("");
      }
    }
    catch (Exception e) {
      row.add("");
    }

    String sql = "SELECT stschool, stgrade, stldate FROM stu0001 WHERE styear = ?" +
        " AND stdistrict = ? " +
        "AND stsidno = ? " +
        "AND stldate IS NULL";
    try {
      ResultSet rs = runQuery(dlink.getConnection(), sql, year, district, stsidno);
      if (rs.first()) {
        row.add(StringUtil.scrub(rs.getString("stschool")));
        row.add(StringUtil.scrub(rs.getString("stgrade")));
        row.add(StringUtil.scrub(rs.getString("stldate")));
      }
      else {
        row.add("");
        row.add("");
        row.add("");
      }
    pd.addRow(row);
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(),
                                getProgClass(),
                                "Error in getSPCEntryData() ",
                                e.getStackTrace());

    }

    return pd;

  }

    /**
     * Returns one row of status and message. The order of the checks decides the result. A ZAP
     * approval is checked first, then a current OOZ record, then the fallback rules. The first
     * check that applies returns, and later checks are not run.
     */
    private static PamsData testZoneAppLock(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("status");
        returnData.get_HEADER().addElement("message");

        Vector returnV = new Vector();
        String status = "success";
        String message = "";       //Default to nothing

        String year = "";
        String district = "";
        String currSch = "";
        String zoneSch = "";
        String userSch = sa.getSchool();
        boolean is700 = false;
        boolean currMatch = false;
        boolean zoneMatch = false;
        boolean hasChange = false;

        // School "700" takes the admin branch in every check below.
        if (userSch.equals("700")) {
            is700 = true;
        }

        PamsData stuinfo = new PamsData();
        String sidno = "";
        String rsstudentuuid = "";
        String physAdd = "";
        String rsgrade = "";

        year = StringUtil.scrub((String) param.get("year"));
        district = StringUtil.scrub((String) param.get("district"));
        currSch = StringUtil.scrub((String) param.get("curSch"));
        // The current and zoned school values are cut to their first three characters before being
        // compared with the user's school, so "123abc" compares as "123".
        if (currSch.length() > 3) {
            currSch = currSch.substring(0, 3);
        }
        zoneSch = StringUtil.scrub((String) param.get("zoneSch"));
        if (zoneSch.length() > 3) {
            zoneSch = zoneSch.substring(0, 3);
        }

        if (currSch.equals(userSch)) {
            currMatch = true;   //User Sch and current schools match
        }

        if (zoneSch.equals(userSch)) {
            zoneMatch = true;   //User Sch and zoned schools match
        }

        // If stuinfo is missing or a read fails, the fields not yet read stay "". The ZAP lookup
        // and OOZ lookup then run with empty keys.
        try {
            stuinfo = (PamsData) param.get("stuinfo");
            stuinfo.first();
            sidno = StringUtil.scrub(stuinfo.getString("rssidno"));
            rsstudentuuid = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));
            rsgrade = StringUtil.scrub(stuinfo.getString("rsgrade"));

            // Any grade text starting with "Pre" becomes "-1" and "Kindergarten" becomes "00".
            // Other grades are kept as they are.
            if (rsgrade.startsWith("Pre")) {
                rsgrade = "-1";
            } else if (rsgrade.equals("Kindergarten")) {
                rsgrade = "00";
            }
            physAdd = StringUtil.scrub(stuinfo.getString("stuphyadd"));
            // An address starting with the blue font tag counts as changed. This feeds the
            // currMatch && hasChange rule at the end.
            if (physAdd.startsWith("<font color=blue>")) {
                hasChange = true;
            }
        } catch (Exception e) {
        }

        String approvedSch = "";
        // Quotes in the uuid are doubled because the value is placed directly in the SQL text.
        String zoneSql = "SELECT * FROM registrationzoneapp WHERE rzstudentuuid = '" + rsstudentuuid.replace("'", "''") + "' "
                + "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";

        try {
            ResultSet zoneRS = dlink.executeQuery(zoneSql);
            // Only the approved school of the first returned row is used. A query error leaves
            // approvedSch empty, so the OOZ check runs instead.
            if (zoneRS.first()) {
                approvedSch = StringUtil.scrub(zoneRS.getString("rzapprovedsch"));
            }   //ZoneRS First
        } catch (Exception e) {
        }

        // A non-empty approved school decides the result here, and OOZ records are not looked at.
        // The check passes only for admin, or when the user's school is the current or zoned
        // school and that school equals the approved school.
        if (!approvedSch.equals("")) {          //ZAP Result
            if (is700) {                          //Admin
                status = "success";
                message = "cont";
            } else if (currMatch && approvedSch.equals(currSch)) {  //Current School
                status = "success";
                message = "cont";
            } else if (zoneMatch && approvedSch.equals(zoneSch)) {  //Zoned School
                status = "success";
                message = "cont";
            } else {
                status = "failed";
                message = "This student has a ZAP approval code to attend: " + approvedSch + " "
                        + "and can only be approved to attend the ZAP approved school";
            }

            returnV.addElement(status);
            returnV.addElement(message);
            try {
                returnData.addRow(returnV);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnData;
        }   //Approved School Check

        //OOZ Check
        PamsData oozPData = getOOZHistory(dlink, sidno, district);
        try {
            // first() only tests that there is data; beforeFirst() rewinds so the loop starts at
            // the first row.
            if (oozPData.first()) {
                oozPData.beforeFirst();
                while (oozPData.next()) {
                    oozPData.getString("csyear");
                    String cscode = oozPData.getString("cscode");
                    // Only OOZ codes starting with "A" are considered.
                    if (cscode.startsWith("A")) {
                        Date currDate = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String beginS = "";
                        Date beginD = null;
                        try {
                            beginS = oozPData.getString("csbegindate");
                            beginD = sdf.parse(beginS);
                        } catch (Exception e) {
                            beginS = "";
                        }
                        String endS = "";
                        Date endDate = null;
                        try {
                            endS = oozPData.getString("csenddate");
                            endDate = sdf.parse(endS);
                        } catch (Exception e) {
                            endS = "";
                        }

                        // A record is current when now lies between its begin and end dates. A
                        // missing or unparsable date leaves that side open. The parsed dates are
                        // at midnight while currDate includes the time of day. So a begin date of
                        // today already counts as started, and an end date of today already counts
                        // as ended.
                        boolean test = true;
                        if (beginD != null && beginD.after(currDate)) {
                            test = false;   // Not started yet
                        }
                        if (test && endDate != null && endDate.before(currDate)) {
                            test = false;   // Expired
                        }

                        // The first current "A" record returns a row, whether it passes or fails.
                        // Later records are not examined.
                        if (test) {
                            String csschool = oozPData.getString("csschool");
                            if (is700) {                          //Admin
                                status = "success";
                                message = "cont";
                            } else if (currMatch && csschool.equals(currSch)) {  //Current School
                                status = "success";
                                message = "cont";
                            } else if (zoneMatch && csschool.equals(zoneSch)) {  //Zoned School
                                status = "success";
                                message = "cont";
                            } else {
                                status = "failed";
                                message = "This student has a current OOZ record to attend school: " + csschool + " "
                                        + "and can only be processed at that school.";
                            }

                            returnV.addElement(status);
                            returnV.addElement(message);
                            try {
                                returnData.addRow(returnV);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return returnData;
                        }   //OOZ is current
                    }   //OOZ record
                }   //PD loop
            }   //OOZ Data first
        } catch (Exception e) {
        }

        // This order matters. A current-school match with a changed address fails with "noooz"
        // even for admin. A zoned match is checked before the admin case.
        if (currMatch && hasChange) {
            returnV.addElement("failed");
            returnV.addElement("noooz");
        } else if (zoneMatch) {
            returnV.addElement("success");
            returnV.addElement("questionzone");
        } else if (is700) {
            returnV.addElement("success");
            returnV.addElement("cont");
        } else {
            returnV.addElement("failed");
            returnV.addElement("This student can only be approved to attend your school if there is a current ZAP code or a current OOZ record.");
        }

        try {
            returnData.addRow(returnV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnData;
    }

//testZoneAppLock

    /**
     * Formats as yyyy-MM-dd in the JVM's default time zone.
     */
    public static String getFormatedNewDate(Date now) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(now);
    }

    /**
     * Returns one row per stored version of the student, newest first. Each row gives the name,
     * creator, create time cut to minutes, the log text, and rsmodifieduuid. On a query error the
     * rows read so far are returned and the error is logged.
     */
    private static PamsData getModifiedData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();

        String year = "";
        String district = "";
        String rsstudentuuid = "";

        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
        }

        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
        }

        try {
            rsstudentuuid = StringUtil.scrub((String) param.get("rsstudentuuid"));
        } catch (Exception e) {
            rsstudentuuid = "";
        }

        Vector headers = new Vector();
        headers.addElement("name");
        headers.addElement("rscreatewho");
        headers.addElement("rscreatedate");
        headers.addElement("rltext");
        headers.addElement("rsmodifieduuid");

        pd.set_HEADER(headers);
        // The LEFT JOIN keeps versions that have no log entry. A log entry matches only when its
        // rldate equals the version's rscreatedate exactly. saveModifiedData writes both from the
        // same nowS value.
        String sql = "SELECT BTRIM(UPPER(rslname)) || ', ' || BTRIM(UPPER(rsfname)) AS name, "
                + "rscreatewho, rscreatedate, rltext, rsmodifieduuid FROM registrationstudents "
                + "LEFT OUTER JOIN registrationlog ON (rldate = rscreatedate AND rlstudentuuid = rsstudentuuid "
                + "AND rlyear = '" + year.replace("'", "''") + "' AND rldistrict = '" + district.replace("'", "''") + "' "
                + "AND rltext LIKE 'Modified:%') "
                + "WHERE rsstudentuuid = '" + rsstudentuuid.replace("'", "''") + "' ORDER BY rscreatedate DESC";
        java.sql.ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql);
            // last() is used only to test for an empty result; beforeFirst() rewinds before the
            // loop.
            if (rs.last()) {
                rs.beforeFirst();
                while (rs.next()) {
                    Vector row = new Vector(1, 1);
                    row.add(StringUtil.scrub(rs.getString("name")));
                    row.add(StringUtil.scrub(rs.getString("rscreatewho")));
                    String cdate = StringUtil.scrub(rs.getString("rscreatedate"));
                    try {
                        // Keeps the first 16 characters, which is the date plus hours and minutes.
                        // A shorter value is kept whole because the exception is caught.
                        cdate = cdate.substring(0, 16);
                    } catch (Exception e) {
                    }
                    row.add(cdate);
                    String text = StringUtil.scrub(rs.getString("rltext"));
                    if (text.equals("")) {
                        text = "Original data";     //No modification log entry for this record
                    } else {
                        // Skips the colon and the following space, so "Modified: moved" becomes
                        // "moved".
                        text = text.substring(text.indexOf(":") + 2);
                    }
                    row.add(text);
                    row.add(StringUtil.scrub(rs.getString("rsmodifieduuid")));

                    pd.addRow(row);
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(), "Error in getModifiedData() ResultSet", e.getStackTrace());
        }
        return pd;
    }

    /**
     * Never updates a row. It inserts a copy of the newest row for the student, with the given
     * fields replaced, then writes a log entry and reloads the student. The returned row holds
     * status, message, the reloaded student data, and the change count ("" when zero). If the base
     * row cannot be read, no row is returned.
     */
    private static PamsData saveModifiedData(PCLDataLink dlink, HashMap param, secAdd sa) {
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("status");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("stuPD");
        returnData.get_HEADER().addElement("changed");

        Vector returnV = new Vector();

        String recnum = "";
        String year = "";
        String district = "";
        String modReason = "";
        String rsssn = "";
        String rsbirthdate = "";
        String rsstudentuuid = "";
        String mailuuid = null;
        String physuuid = null;
        String reqSch = "";
        AddressRecord physAR = null;
        AddressRecord mailAR = null;

        String user = sa.getUserName();
        miscGetConnectionURL mgc = new miscGetConnectionURL(dlink.getConnection());
        String ip = mgc.getipAddress();

        // One uuid marks this change in both the new row's rsmodifieduuid and the log call.
        UUID uuid = UUID.randomUUID();

        // Database time is used for both rscreatedate and the log date, so getModifiedData's join
        // finds the pair. The value is "" if the query fails.
        String nowS = stORSReviewFormLogic.getTimestampNow(dlink);

        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
        }

        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
        }

        try {
            modReason = (String) param.get("modReason");
        } catch (Exception e) {
        }

        try {
            rsssn = StringUtil.scrub((String) param.get("rsssn"));
        } catch (Exception e) {
            rsssn = "";
        }

        try {
            rsbirthdate = StringUtil.scrub((String) param.get("rsbirthdate"));
        } catch (Exception e) {
            rsbirthdate = "";
        }

        try {
            rsstudentuuid = StringUtil.scrub((String) param.get("rsstudentuuid"));
        } catch (Exception e) {
            rsstudentuuid = "";
        }

        try {
            physAR = (AddressRecord) param.get("physAR");
        } catch (Exception e) {
            physAR = null;
        }

        try {
            mailAR = (AddressRecord) param.get("mailAR");
        } catch (Exception e) {
            mailAR = null;
        }

        try {
            reqSch = StringUtil.scrub((String) param.get("rsrequestschooloverride"));
        } catch (Exception e) {
            reqSch = "";
        }

        String inserts = "INSERT INTO registrationstudents (";
        String values = ") VALUES (";

        // The newest version is the base for the copy.
        String sql = "SELECT * FROM registrationstudents WHERE rsstudentuuid = '" + rsstudentuuid.replace("'", "''") + "' "
                + "ORDER BY rscreatedate DESC LIMIT 1";

        java.sql.ResultSet rs = null;

        try {
            rs = dlink.executeQuery(sql);
            if (rs.first()) {      //Should be first to get the most recent
                String obj;
                boolean getData;

                // Every column except recnum goes into the insert. recnum is left for the database
                // to assign and is read back through RETURNING.
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {      //JDBC trick of getting column names
                    String column = rs.getMetaData().getColumnName(a);
                    getData = false;
                    if (column.equals("recnum")) {
                        recnum = StringUtil.scrub(rs.getString("recnum"));
                    } else {
                        inserts += column + ", ";
                        if (column.equals("rsssn")) {
                            // An empty parameter keeps the value from the base row. The same rule
                            // applies to birth date and the request school override.
                            if (!rsssn.equals("")) {
                                values += StringUtil.prepSql(rsssn) + ", ";
                            } else {
                                getData = true;
                            }
                        } else if (column.equals("rsbirthdate")) {
                            if (!rsbirthdate.equals("")) {
                                values += StringUtil.prepSql(rsbirthdate) + ", ";
                            } else {
                                getData = true;
                            }
                        } else if (column.equals("rsrequestschooloverride")) {
                            if (!reqSch.equals("")) {
                                values += StringUtil.prepSql(reqSch) + ", ";
                            } else {
                                getData = true;
                            }
                        } else if (column.equals("rsaddress911uuid")) {
                            if (physAR != null) {
                                String houseno = physAR.getAdhouseno();     //If there is house number, will be new data
                                // With no house number, the street part is cut from the formatted
                                // address up to the character just before the substreet, or before
                                // the city when there is no substreet. It is then split into
                                // number, name and suffix. If that text is not found, substring
                                // throws and the outer catch ends the whole save with no row
                                // returned.
                                if (houseno.equals("")) {       //No house number: rebuild the record from the formatted address
                                    String address2 = physAR.getAdsubstreet1().trim();  //Remove extra whitespace
                                    String city = physAR.getAdcity();
                                    String state = physAR.getAdprovincestate();
                                    String zip = physAR.getAdzip();
                                    String zip4 = physAR.getAdzip4();

                                    String formAD = physAR.getFormattedAddress();

                                    if (address2.equals("")) {
                                        formAD = formAD.substring(0, formAD.indexOf(city) - 1);
                                    } else {
                                        formAD = formAD.substring(0, formAD.indexOf(address2) - 1);
                                    }

                                    // A fresh record carries over only the fields set below.
                                    physAR = new AddressRecord();

                                    String address[] = StringUtil.processAddress(formAD);
                                    String streetno = address[0];
                                    String streetname = address[1];
                                    String streetsuffix = address[2];

                                    physAR.setAdhouseno(streetno);
                                    physAR.setAdstreetname(streetname);
                                    physAR.setAdstreetsuffix(streetsuffix);
                                    physAR.setAdsubstreet1(address2);
                                    physAR.setAdcity(city);
                                    physAR.setAdprovincestate(state);
                                    physAR.setAdzip(zip);
                                    physAR.setAdzip4(zip4);

                                    // The uuid returned for the address is what gets stored in
                                    // rsaddress911uuid.
                                    physuuid = getAddressData.processAddress(physAR, dlink.getConnection());
                                } else {
                                    physuuid = getAddressData.processAddress(physAR, dlink.getConnection());
                                }

                                values += StringUtil.prepSql(physuuid) + ", ";
                            } else {
                                // A null address record keeps the base row's address uuid. The
                                // same applies to rsaddressuuid below.
                                getData = true; //Keep the previous address
                            }
                        } else if (column.equals("rsaddressuuid")) {
                            if (mailAR != null) {
                                String houseno = mailAR.getAdhouseno();     //If there's house number, will be new data
                                if (houseno.equals("")) {       //No house number: rebuild the record from the formatted address
                                    String address2 = mailAR.getAdsubstreet1().trim();  //Remove extra whitespace
                                    String city = mailAR.getAdcity();
                                    String state = mailAR.getAdprovincestate();
                                    String zip = mailAR.getAdzip();
                                    String zip4 = mailAR.getAdzip4();

                                    String formAD = mailAR.getFormattedAddress();

                                    if (address2.equals("")) {
                                        formAD = formAD.substring(0, formAD.indexOf(city) - 1);
                                    } else {
                                        formAD = formAD.substring(0, formAD.indexOf(address2) - 1);
                                    }

                                    mailAR = new AddressRecord();

                                    String address[] = StringUtil.processAddress(formAD);
                                    String streetno = address[0];
                                    String streetname = address[1];
                                    String streetsuffix = address[2];

                                    mailAR.setAdhouseno(streetno);
                                    mailAR.setAdstreetname(streetname);
                                    mailAR.setAdstreetsuffix(streetsuffix);
                                    mailAR.setAdsubstreet1(address2);
                                    mailAR.setAdcity(city);
                                    mailAR.setAdprovincestate(state);
                                    mailAR.setAdzip(zip);
                                    mailAR.setAdzip4(zip4);

                                    mailuuid = getAddressData.processAddress(mailAR, dlink.getConnection());
                                } else {
                                    mailuuid = getAddressData.processAddress(mailAR, dlink.getConnection());
                                }
                                values += StringUtil.prepSql(mailuuid) + ", ";
                            } else {
                                getData = true; //Keep the previous address
                            }
                        } else if (column.equals("rsmodifieduuid")) {
                            // A UUID string holds only hex digits and dashes, so it is quoted
                            // without escaping.
                            values += "'" + uuid + "', ";
                        } else if (column.equals("rscreatewho")) {
                            values += StringUtil.prepSql(user) + ", ";
                        } else if (column.equals("rscreateip")) {
                            values += StringUtil.prepSql(ip) + ", ";
                        } else if (column.equals("rscreatedate")) {
                            values += StringUtil.prepSql(nowS) + ", ";
                        } else {
                            getData = true; //Keep the previous value
                        }
                        // A copied value is quoted with its quotes doubled. SQL null stays null.
                        if (getData) {
                            try {
                                obj = rs.getString(column);
                                if (obj == null) {
                                    values += "null, ";
                                } else {
                                    values += "'" + obj.replace("'", "''") + "', ";
                                }
                            } catch (Exception e) {
                                miscLogFile.logStackTrace("", "", "", e.getStackTrace());
                            }
                        }   //Get Data
                    }
                }

                // Drops the trailing ", " left by the loop.
                inserts = inserts.substring(0, inserts.length() - 2);
                values = values.substring(0, values.length() - 2);

                String insertSql = inserts + values + ") returning recnum, rsmodifieduuid";
                java.sql.ResultSet insertRS = null;

                try {
                    insertRS = dlink.executeQuery(insertSql, false);
                    String rsmodifieduuid = "";
                    if (insertRS.first()) {
                        recnum = insertRS.getString("recnum");
                        rsmodifieduuid = StringUtil.scrub(insertRS.getString("rsmodifieduuid"));
                    }

                    // The "Modified: " prefix is what getModifiedData's LIKE 'Modified:%' matches
                    // and later strips.
                    String rlText = "Modified: " + modReason;
                    getLogQuery(dlink, district, rsstudentuuid, user, rlText, year, nowS, uuid);

                    returnV.addElement("success");
                    returnV.addElement("");
                    // Reload the student data from the new record
                    param.put("rsrecnum", recnum);
                    param.put("rsmodifieduuid", rsmodifieduuid);
                    PamsData stuinfo = getStudentData(dlink, param, sa);
                    returnV.addElement(stuinfo);

                    String modified = getChangedLogCount(dlink, rsstudentuuid, year, district);

                    // A count of "0" is sent as "".
                    if (modified.equals("0")) {
                        returnV.add("");
                    } else {
                        returnV.add(modified);
                    }
                    returnData.addRow(returnV);

                } catch (Exception e) {
                    // Any failure from the insert through the reload gives a failed row that
                    // carries the error text.
                    returnV.addElement("failed");
                    returnV.addElement("e000579 Error inserting new modified record. " + e.getMessage());
                    try {
                        returnData.addRow(returnV);
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getProgClass(), "Error getting result set", e.getStackTrace());
        }

        return returnData;
    }

//saveModifiedData

    /**
     * Returns the database's now() as text, or "" on any error.
     */
    public static String getTimestampNow(PCLDataLink dlink) {
        String now = "";
        try {
            String sql = "Select now()";
            java.sql.ResultSet nowRS = dlink.executeQuery(sql);
            nowRS.first();
            now = StringUtil.scrub(nowRS.getString("now"));
        } catch (Exception e) {
            now = "";
        }
        return now;
    }

    /**
     * Reads year digits at positions 2–3 and the month at positions 5–6 of a yyyy-MM-dd style
     * value. The school year starts in August. For example, year 08 with month 09 gives "0809",
     * and year 09 with month 03 also gives "0809".
     */
    private static String getSchoolYear(String recordTestDate) {        //0809
        String stuYear = "";
        int yearint = Integer.parseInt(recordTestDate.substring(2, 4));
        int monthint = Integer.parseInt(recordTestDate.substring(5, 7));

        // The two conditions together cover every month, and only one of them applies.
        if (monthint < 8) {
            String curryr = Integer.toString(yearint);
            String lastyr = Integer.toString(yearint - 1);
            int curlen = curryr.length();
            int laslen = lastyr.length();

            // Pads to two digits, so 9 becomes "09".
            for (int a = 1; a <= 2 - curlen; a++) {
                curryr = "0" + curryr;
            }
            for (int a = 1; a <= 2 - laslen; a++) {
                lastyr = "0" + lastyr;
            }

            stuYear = lastyr + curryr;
        }
        if (monthint >= 8) {
            String curryr = Integer.toString(yearint);
            String nextyr = Integer.toString(yearint + 1);
            int curlen = curryr.length();
            int nexlen = nextyr.length();

            for (int a = 1; a <= 2 - curlen; a++) {
                curryr = "0" + curryr;
            }
            for (int a = 1; a <= 2 - nexlen; a++) {
                nextyr = "0" + nextyr;
            }

            stuYear = curryr + nextyr;
        }
        return stuYear;
    }

    /**
     * Sends the home language notice (program 1045). It returns without sending when ANS is not
     * available, when the home language is empty or is the excluded code, when the program row is
     * disabled, or when no recipients remain. rs must be positioned on the student row.
     */
    private static void runHomeLangANS(secAdd sa, PCLDataLink dlink, ResultSet rs, String district, String school, String year){
      try{

        if (!webStuMaster.hasANS(sa)) return;

        // The sender uses the session's current year, while the school name below is looked up
        // with the year parameter.
        sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);

        // Only the first three characters of the school are used, both in SiteCode and in the
        // school name lookup. For example, "045A" becomes "045".
        if (school.length() > 3){
          school = school.substring(0, 3);

        }

        manReader mr = new manReader();

        Vector manualNames = mr.getVector("ansAsItHappens");

        //grab settings file
        HashMap params = new HashMap();
        params.put("mode", "AsItHappensList");
        params.put("district", district);

        // These are the district's settings rows, one per program, read by progid.
        PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

        // The lookup below runs before the skip check, so the manual is read even when no notice
        // is sent.
        String homelang = StringUtil.scrub(rs.getString("rshomelang"));

        String language = "";

        // The description is taken from the first "language" row whose value equals homelang, and
        // a later match overwrites it. With no match the row shows an empty language.
        PamsData tmp = mr.getPamsData("language");
        if (tmp.first()){
          tmp.beforeFirst();
          while (tmp.next()){
             String value = tmp.getString("value");
             String descr = tmp.getString("descr");
             if (value.equals(homelang)){
               language = descr;
             }

          }

        }

        //we dont want to send an ans if the home language is empty or is english
        if (homelang.equals("") || homelang.equals("034")) return;

        String reportNum = "1045"; //home lang ANS

        ///send record to email list
        Vector emailTo = new Vector();

        //determine name of program
        if (ansPD.first()){
          // first() is only an emptiness test. Rewinding puts the cursor before the first row so
          // the while/next loop still visits it.
          ansPD.beforeFirst();

          while (ansPD.next()){

            // Using String.valueOf lets progid be any type. A null progid becomes "null" and never
            // matches.
            if (String.valueOf(ansPD.getObject("progid")).equals(reportNum)){

              miscLogFile.log(sa.getUserName(), getProgClass(), "running as it happens settings for program " + reportNum);

              //reference the ANS settings for home lang - determine if enabled
              if ((Boolean)ansPD.getObject("isenabled") == false){
                miscLogFile.log(sa.getUserName(), getProgClass(), "program " + reportNum + " is disabled in the as it happens settings");

                // Returning here ends the whole method, so a disabled row stops the notice even if
                // a later row has the same progid.
                return; //exit - settings are disabled
              }

              try{


                HashMap emailParams = new HashMap();
                emailParams.put("district", district);
                emailParams.put("objFunc", ansPD.getString("objfunc"));
                emailParams.put("emailTo", ansPD.getString("emailto"));
                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                // For example, district "123" and school "045" give SiteCode "123045".
                emailParams.put("SiteCode", district+school);
                emailParams.put("get700", true);

                cmGetEmails emails = new cmGetEmails(dlink, emailParams);

                String EmailList = "";

                // Looked-up addresses come first and the manual list is added after a comma. For
                // example, "a@x,b@x" plus manual "c@x" gives "a@x,b@x,c@x". With no looked-up
                // addresses, the manual list is used alone, and it may be empty.
                if (!StringUtil.scrub(emails.getEmails()).equals("")){
                  EmailList = StringUtil.scrub(emails.getEmails());

                  if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")){
                    EmailList += "," + StringUtil.scrub(ansPD.getString("manualemail"));
                  }
                }else{
                  EmailList = StringUtil.scrub(ansPD.getString("manualemail"));

                }

                // An empty list splits into one empty element, which the check below drops.
                // Entries are added unscrubbed; sendAsItHappensEmail scrubs them again.
                String [] emailA = EmailList.split(",");
                int emailI = emailA.length;

                for (int i = 0; i < emailI; i++){
                  if (!StringUtil.scrub(emailA[i]).equals("")){
                    emailTo.add(emailA[i]);
                  }
                }

                // With no recipients, no message is built and the method still returns below.
                if (!emailTo.isEmpty()){
                  //determine subject
                  String subject = "";

                  for (int i = 0; i < manualNames.size(); i++) {
                    // The key is the text before the first space of each manual entry and the
                    // subject is everything after it. An entry with no space makes indexOf return
                    // -1, so substring throws; the inner catch logs it and no mail goes out. If
                    // several entries match, the last one wins. If none match, the subject stays
                    // empty.
                    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum))) {
                      subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                    }
                  }

                  StringBuilder message = new StringBuilder("");

                  //section off the message
                  message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");

                  message.append("<center>");

                  int pad_left = 5;
                  //adding a box with caption and border
                  message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
                  //adding header
                  message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'>" +
                      "<h3> " + subject + " </h3></div>");
                  message.append("<div style='clear:both;text-align:left;width:100%;'>" +
                      "<div style='border-width: 1px;border-style: solid;'>" );

                  message.append("<span style = 'padding-left:" + pad_left + ";'>" +
                         " This message is to inform you that the following student has been approved and has a home language " +
                         "other than English.</span>" +
                         "</div>");
                  //student information block

                  message.append("<div style ='text-align:left;padding-left:" + pad_left + ";'><table>");

                  message.append("<tr><td><b>Student:</b> </td><td>" + StringUtil.scrub(rs.getString("rsfname")) +
                                 " " + StringUtil.scrub(rs.getString("rslname")) +
                                 "</td></tr>");
                  message.append("<tr><td><b>Year:</b> </td><td>" + StringUtil.scrub(rs.getString("rsyear")) + "</td></tr>");
                  message.append("<tr><td><b>Sidno:</b> </td><td>" + StringUtil.scrub(rs.getString("rssidno")) + "</td></tr>");
                  // This is one sponsor query per message. It shows an empty name when no row is
                  // found or the query fails.
                  message.append("<tr><td><b>School:</b> </td><td>" + school +
                                 " "  + getSchoolName(dlink, district, school, year) +
                                "</td></tr>");
                  message.append("<tr><td><b>Grade:</b> </td><td>" + StringUtil.scrub(rs.getString("rsgrade")) + "</td></tr>");
                  message.append("<tr><td><b>Home Language:</b> </td><td>" + language + "</td></tr>");

                  message.append("</table></div>");
                  message.append("<div><BR></div>");

                  //adding the logo in a footer
                  message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                  message.append("<span style ='color:#FF0000;'>Demo</span>");
                  message.append("<span style ='color:#0000FF;'>Soft</span>");
                  message.append("<span> Software Drives Education</span>");

                  message.append("</div>");

                  message.append("</div>");
                  //end message
                  message.append("</center>");
                  message.append("<br><br></body></html>\r\n");

                  sendAsItHappensEmail(sml, emailTo, message.toString(), subject);

                }

                // This return comes after the first row whose progid matches, whether or not
                // anything was sent, so later rows with the same progid are never used. Only an
                // exception in the try block lets the loop go on to look for another matching row.
                return;

              }catch(Exception e){
                // The error is logged and the loop goes on to any further rows.
                miscLogFile.log(sa.getUserName(), getProgClass(), "error in program " + reportNum + ": " + e.getMessage());
              }
            }
          }
        }else{
          //no records found!
          miscLogFile.log(sa.getUserName(), getProgClass(), "no ans records found");

          // With no settings rows at all, nothing is sent.
          return;
        }
      }catch (Exception e){
        // Only the stack trace is printed; the caller is not told.
        e.printStackTrace();
      }

    }

    /**
     * Returns the sponsor name for the school, year and district, or "" when no row matches or the
     * query fails. LIMIT 1 keeps a single row when several match. Closing the statement also
     * closes its result set; the connection stays open for dlink's owner.
     */
    public static String getSchoolName (PCLDataLink dlink, String district, String school, String year){
       String schoolname = "";
       try {
           String sql = "SELECT spname FROM sponsor " +
                   "WHERE spschool = ? ";
           sql += "and spyear = ? ";
           sql += "AND spdistrict = ? ";
           sql += "LIMIT 1";
           try (PreparedStatement ps = dlink.getConnection().prepareStatement(sql)) {
               ps.setString(1, school);
               ps.setString(2, year);
               ps.setString(3, district);
               ResultSet rs = ps.executeQuery();
               if (rs.next()){
                   schoolname = rs.getString("spname");
               }
           }
       } catch (Exception e){
           e.printStackTrace();
       }
       return schoolname;
    }

    /**
     * Joins the non-blank scrubbed addresses with commas and trims the trailing comma. For
     * example, ["a@x", " ", "b@x "] gives "a@x,b@x". It returns error text only when send throws,
     * and "" otherwise, including when the outer catch is hit.
     */
    private static String sendAsItHappensEmail (sendMessageLogic sml, Vector emailTo, String content, String subject){
      String sendTo = "";
      try{
          for (int i=0; i <emailTo.size();i++){
            if (!StringUtil.scrub(((String)emailTo.get(i))).equals("")){
                sendTo += StringUtil.scrub(((String)emailTo.get(i))) + ",";
            }
          }
          if (sendTo.endsWith(",")){
            sendTo = sendTo.substring(0,sendTo.length()-1);
          }

          // No session user is available here, so the log entry carries an empty user name.
          miscLogFile.log("", getProgClass(), "Final sending list: " + sendTo);

          try {
              sml.send(subject, content, sendTo, false);

          } catch (Exception ex) {
              ex.printStackTrace();
              return "Email to " + sendTo + " not sent due to: "+ex.getMessage()+"<br>";
          }

      }catch (Exception e){
          e.printStackTrace();
      }

      return "";
    }

    /**
     * Sends the new health record notice (program 1046). Unlike the other two methods, its
     * parameters are ordered year, district, school. It logs nothing when there are no settings
     * rows, and its outer catch discards exceptions without a trace.
     */
    private static void runNewHealthANS(secAdd sa, PCLDataLink dlink, ResultSet rs, String year, String district, String school){
        boolean _DEBUG = false;

        try{

            if (!webStuMaster.hasANS(sa)) return;

            sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);

            if (school.length() > 3){
              school = school.substring(0, 3);

            }

            manReader mr = new manReader();

            Vector manualNames = mr.getVector("ansAsItHappens");

            //grab settings file
            HashMap params = new HashMap();

            params.put("mode", "AsItHappensList");
            params.put("district", district);

            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

            // This is the same program id as runHealthChangesANS, so one settings row enables or
            // disables both health notices and sets their recipients.
            String reportNum = "1046"; //health ANS

            ///send record to email list
            Vector emailTo = new Vector();

            //determine name of program
            if (ansPD.first()){
                ansPD.beforeFirst();

                while (ansPD.next()){

                  if (String.valueOf(ansPD.getObject("progid")).equals(reportNum)){

                    miscLogFile.log(sa.getUserName(), getProgClass(), "running as it happens settings for program " + reportNum);

                    //reference the ANS settings for health - determine if enabled
                    if ((Boolean)ansPD.getObject("isenabled") == false){
                      miscLogFile.log(sa.getUserName(), getProgClass(), "program " + reportNum + " is disabled in the as it happens settings");

                      return; //exit - settings are disabled
                    }

                    try{

                      HashMap emailParams = new HashMap();
                      emailParams.put("district", district);
                      emailParams.put("objFunc", ansPD.getString("objfunc"));
                      emailParams.put("emailTo", ansPD.getString("emailto"));
                      emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                      emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                      emailParams.put("SiteCode", district+school);
                      emailParams.put("get700", true);

                      cmGetEmails emails = new cmGetEmails(dlink, emailParams);

                      String EmailList = "";

                      if (!StringUtil.scrub(emails.getEmails()).equals("")){
                        EmailList = StringUtil.scrub(emails.getEmails());

                        if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")){
                          EmailList += "," + StringUtil.scrub(ansPD.getString("manualemail"));
                        }
                      }else{
                        EmailList = StringUtil.scrub(ansPD.getString("manualemail"));

                      }
                      // When _DEBUG is true, the whole recipient list, looked-up and manual alike,
                      // is replaced by this single address.
                      if (_DEBUG == true) {
                          EmailList = "support@mail.example";
                      }

                      String [] emailA = EmailList.split(",");
                      int emailI = emailA.length;

                      for (int i = 0; i < emailI; i++){
                        if (!StringUtil.scrub(emailA[i]).equals("")){
                          emailTo.add(emailA[i]);
                        }
                      }

                      if (!emailTo.isEmpty()){
                        //determine subject
                        String subject = "";

                        for (int i = 0; i < manualNames.size(); i++) {
                          if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum))) {
                            subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                          }
                        }

                        StringBuilder message = new StringBuilder("");

                        //section off the message
                        message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");

                        message.append("<center>");

                        int pad_left = 5;
                        //adding a box with caption and border
                        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
                        //adding header
                        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'>" +
                            "<h3> " + subject + " </h3></div>");
                        message.append("<div style='clear:both;text-align:left;width:100%;'>" +
                            "<div style='border-width: 1px;border-style: solid;'>" );

                        message.append("<span style = 'padding-left:" + pad_left + ";'>" +
                               " This message is to inform you that the following student has been approved and new health " +
                               "record has been created.</span>" +
                               "</div>");
                        //student information block

                        message.append("<div style ='text-align:left;padding-left:" + pad_left + ";'><table>");

                        message.append("<tr><td><b>Student:</b> </td><td>" + StringUtil.scrub(rs.getString("rsfname")) + " "
                                + StringUtil.scrub(rs.getString("rslname")) +
                                       "</td></tr>");
                        message.append("<tr><td><b>Year:</b> </td><td>" + StringUtil.scrub(rs.getString("rsyear")) + "</td></tr>");
                        message.append("<tr><td><b>Sidno:</b> </td><td>" + StringUtil.scrub(rs.getString("rssidno")) + "</td></tr>");
                        message.append("<tr><td><b>School:</b> </td><td>" + school + " "
                                + getSchoolName(dlink, district, school, year) + "</td></tr>");
                        message.append("<tr><td><b>Grade:</b> </td><td>" + StringUtil.scrub(rs.getString("rsgrade")) + "</td></tr>");

                        message.append("</table></div>");
                        message.append("<div><BR></div>");

                        //adding the logo in a footer
                        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                        message.append("<span style ='color:#FF0000;'>Demo</span>");
                        message.append("<span style ='color:#0000FF;'>Soft</span>");
                        message.append("<span> Software Drives Education</span>");

                        message.append("</div>");

                        message.append("</div>");
                        //end message
                        message.append("</center>");
                        message.append("<br><br></body></html>\r\n");

                        sendAsItHappensEmail(sml, emailTo, message.toString(), subject);

                      }

                      return;

                    }catch(Exception e){
                      miscLogFile.log(sa.getUserName(), getProgClass(), "error in program " + reportNum + ": " + e.getMessage());

                    }
                  }

                }
            }

        }catch (Exception e){

        }

    }

    /**
     * Sends the health record changes notice (program 1046). Student fields come from regRS, and
     * heRS is used only to build the change text. Nothing is sent when that text is empty.
     */
    private static void runHealthChangesANS(secAdd sa, PCLDataLink dlink, ResultSet regRS, ResultSet heRS, String year, String district, String school){
      try{

        if (!webStuMaster.hasANS(sa)) return;

        sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);

        if (school.length() > 3){
          school = school.substring(0, 3);

        }

        manReader mr = new manReader();

        Vector manualNames = mr.getVector("ansAsItHappens");

        //grab settings file
        HashMap params = new HashMap();
        params.put("mode", "AsItHappensList");
        params.put("district", district);

        PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

        // The change text is built after the settings are fetched but before any program row is
        // read, so an empty result returns without logging.
        String heChanges = getHealthChangesContent(regRS, heRS);

        //we dont want to send an ans if the change log is empty
        if (heChanges.equals("")) return;

        String reportNum = "1046"; //health ANS

        ///send record to email list
        Vector emailTo = new Vector();

        //determine name of program
        if (ansPD.first()){
          ansPD.beforeFirst();

          while (ansPD.next()){

            if (String.valueOf(ansPD.getObject("progid")).equals(reportNum)){

              miscLogFile.log(sa.getUserName(), getProgClass(), "running as it happens settings for program " + reportNum);

              //reference the ANS settings for health - determine if enabled
              if ((Boolean)ansPD.getObject("isenabled") == false){
                miscLogFile.log(sa.getUserName(), getProgClass(), "program " + reportNum + " is disabled in the as it happens settings");

                return; //exit - settings are disabled
              }

              try{
                HashMap emailParams = new HashMap();
                emailParams.put("district", district);
                emailParams.put("objFunc", ansPD.getString("objfunc"));
                emailParams.put("emailTo", ansPD.getString("emailto"));
                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                emailParams.put("SiteCode", district+school);
                emailParams.put("get700", true);

                cmGetEmails emails = new cmGetEmails(dlink, emailParams);

                String EmailList = "";

                if (!StringUtil.scrub(emails.getEmails()).equals("")){
                  EmailList = StringUtil.scrub(emails.getEmails());

                  if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")){
                    EmailList += "," + StringUtil.scrub(ansPD.getString("manualemail"));
                  }
                }else{
                  EmailList = StringUtil.scrub(ansPD.getString("manualemail"));

                }

                String [] emailA = EmailList.split(",");
                int emailI = emailA.length;

                for (int i = 0; i < emailI; i++){
                  if (!StringUtil.scrub(emailA[i]).equals("")){
                    emailTo.add(emailA[i]);
                  }
                }

                if (!emailTo.isEmpty()){
                  //determine subject
                    String subject = "";

                    for (int i = 0; i < manualNames.size(); i++) {
                      if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum))) {
                        subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);
                      }
                    }

                    StringBuilder message = new StringBuilder("");

                    //section off the message
                    message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");

                    message.append("<center>");

                    int pad_left = 5;
                    //adding a box with caption and border
                    message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
                    //adding header
                    message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'>" +
                        "<h3> " + subject + " </h3></div>");
                    message.append("<div style='clear:both;text-align:left;width:100%;'>" +
                        "<div style='border-width: 1px;border-style: solid;'>" );

                    message.append("<span style = 'padding-left:" + pad_left + ";'>" +
                           " This message is to inform you that the following student has been approved and has had changes " +
                           "made to their health record.</span>" +
                           "</div>");
                    //student information block

                    message.append("<div style ='text-align:left;padding-left:" + pad_left + ";'><table>");

                    message.append("<tr><td><b>Student:</b> </td><td>" + StringUtil.scrub(regRS.getString("rsfname")) +
                                   " " + StringUtil.scrub(regRS.getString("rslname")) +
                                   "</td></tr>");
                    message.append("<tr><td><b>Year:</b> </td><td>" + StringUtil.scrub(regRS.getString("rsyear")) + "</td></tr>");
                    message.append("<tr><td><b>Sidno:</b> </td><td>" + StringUtil.scrub(regRS.getString("rssidno")) + "</td></tr>");
                    message.append("<tr><td><b>School:</b> </td><td>" + school +
                                   " "  + getSchoolName(dlink, district, school, year) +
                                  "</td></tr>");
                    message.append("<tr><td><b>Grade:</b> </td><td>" + StringUtil.scrub(regRS.getString("rsgrade")) + "</td></tr>");


                    // The change text is placed inside the student table, after the Grade row and
                    // before </table>.
                    message.append(heChanges);

                    message.append("</table></div>");
                    message.append("<div><BR></div>");

                    //adding the logo in a footer
                    message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                    message.append("<span style ='color:#FF0000;'>Demo</span>");
                    message.append("<span style ='color:#0000FF;'>Soft</span>");
                    message.append("<span> Software Drives Education</span>");

                    message.append("</div>");

                    message.append("</div>");
                    //end message
                    message.append("</center>");
                    message.append("<br><br></body></html>\r\n");

                    sendAsItHappensEmail(sml, emailTo, message.toString(), subject);

                }

                return;

              }catch(Exception e){
                miscLogFile.log(sa.getUserName(), getProgClass(), "error in program " + reportNum + ": " + e.getMessage());

              }
            }
          }
        }else{
          //no records found!
          miscLogFile.log(sa.getUserName(), getProgClass(), "no ans records found");

          return;
        }
      }catch (Exception e){
        e.printStackTrace();
      }

    }

	// Builds HTML table rows describing the differences between the stored
	// health record and the health data submitted with the registration.
	private static String getHealthChangesContent(ResultSet regRS,
			ResultSet heRS) {

		// regRS is read on its current row and never moved, so the caller must position it first.
		// Only tr elements are produced, and an empty string means no differences were found or
		// the first step failed.
		String returnStr = "";

		try {
			// Stored flags and the submitted comma list are both reduced to label lists, then
			// compared in both directions to find removals and additions.
			String preConditions = getConditions(miscRS2PD
					.miscRS2PD(heRS));
			String postConditions = StringUtil.scrub(regRS
					.getString("rshealthfields"));

			// Tokens match only when equal after scrub, so labels in rshealthfields must be
			// spelled exactly as getConditions writes them, e.g. "Frequrent Urination" and
			// "Tonsilitis". An empty list splits into one empty token, which adds no text when it
			// is the first unmatched entry. A token repeated on one side is listed once per
			// occurrence.
			String[] preCondA = preConditions.split(",");
			String[] postCondA = postConditions.split(",");
			String conditionsRemoved = "";
			String conditionsAdded = "";

			for (int i = 0; i < preCondA.length; i++) {
				boolean found = false;
				for (int j = 0; j < postCondA.length; j++) {
					if (StringUtil.scrub(preCondA[i]).equals(
							StringUtil.scrub(postCondA[j]))) {
						found = true;
					}
				}
				if (!found) {
					if (conditionsRemoved.equals("")) {
						conditionsRemoved = preCondA[i];
					} else {
						conditionsRemoved += ", " + preCondA[i];
					}
				}
			}
			for (int i = 0; i < postCondA.length; i++) {
				boolean found = false;
				for (int j = 0; j < preCondA.length; j++) {
					if (StringUtil.scrub(postCondA[i]).equals(
							StringUtil.scrub(preCondA[j]))) {
						found = true;
					}
				}
				if (!found) {
					if (conditionsAdded.equals("")) {
						conditionsAdded = postCondA[i];
					} else {
						conditionsAdded += ", " + postCondA[i];
					}
				}
			}

			if (!conditionsRemoved.equals("")) {
				returnStr += "<tr><td><b>Health Condition(s) Removed:</b> </td><td>"
						+ escapeHtml(conditionsRemoved) + "</td></tr>";
			}
			if (!conditionsAdded.equals("")) {
				returnStr += "<tr><td><b>Health Condition(s) Added:</b> </td><td>"
						+ escapeHtml(conditionsAdded) + "</td></tr>";
			}

			// Moves heRS back to its first row before reading columns directly, so these reads do
			// not depend on where the conversion above left the cursor. This requires a scrollable
			// result set.
			heRS.first();
			String preOtherConditions = StringUtil.scrub(heRS
					.getString("heotherproblems"));
			String postOtherConditions = StringUtil.scrub(regRS
					.getString("rshealthother"));
			// The comparison ignores case, so a change only in letter case adds no rows. When the
			// text differs, both versions are shown.
			if (!preOtherConditions.equalsIgnoreCase(postOtherConditions)) {
				returnStr += "<tr><td><b>Other Conditions Before:</b> </td><td>"
						+ escapeHtml(preOtherConditions) + "</td></tr>";
				returnStr += "<tr><td><b>Other Conditions After:</b> </td><td>"
						+ escapeHtml(postOtherConditions) + "</td></tr>";
			}

			String preInsect = StringUtil.scrub(heRS
					.getString("heallergiesinsect"));
			String postInsect = StringUtil.scrub(regRS
					.getString("rsallergyinsect"));
			// Only "t" or "true" counts as yes, and any other submitted value becomes "N". The
			// stored side is compared as stored, so it must hold exactly "Y" or "N" for an
			// unchanged flag to match. For example, a stored "" against "N" is reported under
			// Added.
			if (postInsect.equals("t") || postInsect.equals("true")) {
				postInsect = "Y";
			} else {
				postInsect = "N";
			}

			String preFood = StringUtil.scrub(heRS
					.getString("heallergiesfoods"));
			String postFood = StringUtil.scrub(regRS
					.getString("rsallergyfood"));
			if (postFood.equals("t") || postFood.equals("true")) {
				postFood = "Y";
			} else {
				postFood = "N";
			}
			String prePlants = StringUtil.scrub(heRS
					.getString("heallergiesplants"));
			String postPlants = StringUtil.scrub(regRS
					.getString("rsallergyplants"));
			if (postPlants.equals("t") || postPlants.equals("true")) {
				postPlants = "Y";
			} else {
				postPlants = "N";
			}
			String preAnimals = StringUtil.scrub(heRS
					.getString("heallergiesanimals"));
			String postAnimals = StringUtil.scrub(regRS
					.getString("rsallergyanimals"));
			if (postAnimals.equals("t") || postAnimals.equals("true")) {
				postAnimals = "Y";
			} else {
				postAnimals = "N";
			}
			if (!preInsect.equals(postInsect) || !preFood.equals(postFood)
					|| !prePlants.equals(postPlants)
					|| !preAnimals.equals(postAnimals)) {
				String allergiesRemoved = "";
				String allergiesAdded = "";
				// A stored "Y" that no longer matches means the allergy was dropped. Any other
				// stored value that differs is counted as newly added.
				if (!preInsect.equals(postInsect)) {
					if (preInsect.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Insect Sting/Bites";
						} else {
							allergiesRemoved += ", " + "Insect Sting/Bites";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Insect Sting/Bites";
						} else {
							allergiesAdded += ", " + "Insect Sting/Bites";
						}
					}
				}
				if (!preFood.equals(postFood)) {
					if (preFood.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Food";
						} else {
							allergiesRemoved += ", Food";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Food";
						} else {
							allergiesAdded += ", Food";
						}
					}
				}
				if (!prePlants.equals(postPlants)) {
					if (prePlants.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Plants";
						} else {
							allergiesRemoved += ", Plants";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Plants";
						} else {
							allergiesAdded += ", Plants";
						}
					}
				}
				if (!preAnimals.equals(postAnimals)) {
					if (preAnimals.equals("Y")) {
						if (allergiesRemoved.equals("")) {
							allergiesRemoved = "Animals";
						} else {
							allergiesRemoved += ", Animals";
						}
					} else {
						if (allergiesAdded.equals("")) {
							allergiesAdded = "Animals";
						} else {
							allergiesAdded += ", Animals";
						}
					}
				}
				// These lists hold only the fixed labels above, so they are written without
				// escapeHtml.
				if (!allergiesRemoved.equals("")) {
					returnStr += "<tr><td><b>Allergies Removed:</b> </td><td>"
							+ allergiesRemoved + "</td></tr>";
				}
				if (!allergiesAdded.equals("")) {
					returnStr += "<tr><td><b>Allergies Added:</b> </td><td>"
							+ allergiesAdded + "</td></tr>";
				}
			}

			String preOtherAllergies = StringUtil.scrub(heRS
					.getString("heallergiesotherdesc"));
			String postOtherAllergies = StringUtil.scrub(regRS
					.getString("rsallergyother"));
			if (!preOtherAllergies.equalsIgnoreCase(postOtherAllergies)) {
				returnStr += "<tr><td><b>Other Allergies Before:</b> </td><td>"
						+ escapeHtml(preOtherAllergies) + "</td></tr>";
				returnStr += "<tr><td><b>Other Allergies After:</b> </td><td>"
						+ escapeHtml(postOtherAllergies) + "</td></tr>";
			}

			String preAllergiesDesc = StringUtil.scrub(heRS
					.getString("heallergiesdescription"));
			String postAllergiesDesc = StringUtil.scrub(regRS
					.getString("rsallergydetails"));
			if (!preAllergiesDesc.equalsIgnoreCase(postAllergiesDesc)) {
				returnStr += "<tr><td><b>Allergy Details Before:</b> </td><td>"
						+ escapeHtml(preAllergiesDesc) + "</td></tr>";
				returnStr += "<tr><td><b>Allergy Details After:</b> </td><td>"
						+ escapeHtml(postAllergiesDesc) + "</td></tr>";
			}

			String preAllergiesMeds = StringUtil.scrub(heRS
					.getString("hemedicationallergic"));
			String postAllergiesMeds = StringUtil.scrub(regRS
					.getString("rsallergymedications"));
			if (!preAllergiesMeds.equalsIgnoreCase(postAllergiesMeds)) {
				returnStr += "<tr><td><b>Medicine Allergies Before:</b> </td><td>"
						+ escapeHtml(preAllergiesMeds) + "</td></tr>";
				returnStr += "<tr><td><b>Medicine Allergies After:</b> </td><td>"
						+ escapeHtml(postAllergiesMeds) + "</td></tr>";
			}

		} catch (Exception e) {
			// Any failure is printed, and the rows built before it are still returned, so the
			// caller can receive a partial table.
			e.printStackTrace();
		}
		return returnStr;
	}

	// Returns the comma-separated names of the conditions flagged in the
	// first health record.
	private static String getConditions(PamsData pd) {
		String conditions = "";
		try {
			// Only the first row is used. With no row the result is an empty string, which makes
			// every submitted condition show as added.
			if (pd.first()) {
				if (StringUtil.scrub(pd.getString("headdadhd")).equals("Y")) {
					conditions += "ADD/ADHD,";
				}
				if (StringUtil.scrub(pd.getString("heanemia")).equals("Y")) {
					conditions += "Anemia,";
				}
				if (StringUtil.scrub(pd.getString("heasthma")).equals("Y")) {
					conditions += "Asthma,";
				}
				// heautism and heobesity are read as Boolean objects, not "Y" strings. A null or
				// non-Boolean value throws here, and the catch below then returns the labels
				// gathered so far with the trailing comma still on.
				if ((Boolean) pd.getObject("heautism")) {
					conditions += "Autism,";
				}
				if (StringUtil.scrub(pd.getString("hebonedisease")).equals("Y")) {
					conditions += "Bone Disease,";
				}
				if (StringUtil.scrub(pd.getString("hebreathprob")).equals("Y")) {
					conditions += "Breathing Problems,";
				}
				if (StringUtil.scrub(pd.getString("hecancer")).equals("Y")) {
					conditions += "Cancer,";
				}
				if (StringUtil.scrub(pd.getString("hecerebralpalsy"))
						.equals("Y")) {
					conditions += "Cerebral Palsy,";
				}
				if (StringUtil.scrub(pd.getString("hechickenpox")).equals("Y")) {
					conditions += "Chicken Pox,";
				}
				if (StringUtil.scrub(pd.getString("heclumsiness")).equals("Y")) {
					conditions += "Clumsiness,";
				}
				if (StringUtil.scrub(pd.getString("hecmv")).equals("Y")) {
					conditions += "CMV,";
				}
				if (StringUtil.scrub(pd.getString("hecochlear")).equals("Y")) {
					conditions += "Cochlear Implant,";
				}
				if (StringUtil.scrub(pd.getString("hecolorblind")).equals("Y")) {
					conditions += "Color Blind,";
				}
				if (StringUtil.scrub(pd.getString("heconvulsions")).equals("Y")) {
					conditions += "Convulsions,";
				}
				if (StringUtil.scrub(pd.getString("hecysticfibrosis"))
						.equals("Y")) {
					conditions += "Cystic Fibrosis,";
				}
				if (StringUtil.scrub(pd.getString("hedentalprob")).equals("Y")) {
					conditions += "Dental Problems,";
				}
				if (StringUtil.scrub(pd.getString("hedepression")).equals("Y")) {
					conditions += "Depression,";
				}
				if (StringUtil.scrub(pd.getString("hediabetes")).equals("Y")) {
					conditions += "Diabetes,";
				}
				if (StringUtil.scrub(pd.getString("hedigestivedisorder"))
						.equals("Y")) {
					conditions += "Digestive Disorder,";
				}
				if (StringUtil.scrub(pd.getString("heeczema")).equals("Y")) {
					conditions += "Eczema,";
				}
				if (StringUtil.scrub(pd.getString("heemotionalpsychological"))
						.equals("Y")) {
					conditions += "Emotional Psychological,";
				}
				if (StringUtil.scrub(pd.getString("hefainting")).equals("Y")) {
					conditions += "Fainting,";
				}
				if (StringUtil.scrub(pd.getString("hefeedingtube")).equals("Y")) {
					conditions += "Feeding Tube,";
				}
				if (StringUtil.scrub(pd.getString("hefreqcolds")).equals("Y")) {
					conditions += "Frequent Colds,";
				}
				if (StringUtil.scrub(pd.getString("hefreqear")).equals("Y")) {
					conditions += "Frequent Earaches,";
				}
				if (StringUtil.scrub(pd.getString("hefreqhead")).equals("Y")) {
					conditions += "Frequent Headaches,";
				}
				if (StringUtil.scrub(pd.getString("hefreqnose")).equals("Y")) {
					conditions += "Frequent Nose Bleeds,";
				}
				if (StringUtil.scrub(pd.getString("hefreqthroat")).equals("Y")) {
					conditions += "Frequent Sore Throat,";
				}
				if (StringUtil.scrub(pd.getString("hefrequrination")).equals(
						"Y")) {
					conditions += "Frequrent Urination,";
				}
				if (StringUtil.scrub(pd.getString("hehayfever")).equals("Y")) {
					conditions += "Hay Fever,";
				}
				if (StringUtil.scrub(pd.getString("hehearingproblems"))
						.equals("Y")) {
					conditions += "Hearing Problems,";
				}
				if (StringUtil.scrub(pd.getString("heheartdisease"))
						.equals("Y")) {
					conditions += "Heart Condition,";
				}
				if (StringUtil.scrub(pd.getString("hehemophilia")).equals("Y")) {
					conditions += "Hemophilia,";
				}
				if (StringUtil.scrub(pd.getString("hemeningitis")).equals("Y")) {
					conditions += "Meningitis,";
				}
				if (StringUtil.scrub(pd.getString("hemouthbreather"))
						.equals("Y")) {
					conditions += "Mouth Breather,";
				}
				if ((Boolean) pd.getObject("heobesity")) {
					conditions += "Obesity,";
				}
				if (StringUtil.scrub(pd.getString("hepneumonia")).equals("Y")) {
					conditions += "Pneumonia,";
				}
				if (StringUtil.scrub(pd.getString("hepoorappetite")).equals(
						"Y")) {
					conditions += "Poor Appetite,";
				}
				if (StringUtil.scrub(pd.getString("hepregnant")).equals("Y")) {
					conditions += "Pregnant,";
				}
				if (StringUtil.scrub(pd.getString("heprostheticeye")).equals(
						"Y")) {
					conditions += "Prosthetic Eye,";
				}
				if (StringUtil.scrub(pd.getString("herheumaticfever")).equals(
						"Y")) {
					conditions += "Rheumatic Fever,";
				}
				if (StringUtil.scrub(pd.getString("heseizures")).equals("Y")) {
					conditions += "Seizures,";
				}
				if (StringUtil.scrub(pd.getString("heshunt")).equals("Y")) {
					conditions += "Shunt,";
				}
				if (StringUtil.scrub(pd.getString("hesicklecell")).equals("Y")) {
					conditions += "Sickle Cell Anemia,";
				}
				if (StringUtil.scrub(pd.getString("heskinproblems"))
						.equals("Y")) {
					conditions += "Skin Problems,";
				}
				if (StringUtil.scrub(pd.getString("hetireseasily")).equals("Y")) {
					conditions += "Tires Easily,";
				}
				if (StringUtil.scrub(pd.getString("hetonsillitis")).equals("Y")) {
					conditions += "Tonsilitis,";
				}
				if (StringUtil.scrub(pd.getString("hetracheostomy")).equals(
						"Y")) {
					conditions += "Tracheostomy,";
				}
				if (StringUtil.scrub(pd.getString("hetuberculosis")).equals(
						"Y")) {
					conditions += "Tuberculosis,";
				}
				if (StringUtil.scrub(pd.getString("hetubesinears")).equals("Y")) {
					conditions += "Tubes in Ears,";
				}
				if (StringUtil.scrub(pd.getString("heushers")).equals("Y")) {
					conditions += "Usher's,";
				}
				if (StringUtil.scrub(pd.getString("hevisionproblems")).equals(
						"Y")) {
					conditions += "Vision Problems,";
				}
				if (StringUtil.scrub(pd.getString("heother")).equals("Y")) {
					conditions += "Other,";
				}
				// Drops the single trailing separator, e.g. "Anemia,Asthma," becomes
				// "Anemia,Asthma". Labels are joined without spaces, in the order of the checks
				// above.
				if (conditions.endsWith(",")) {
					conditions = conditions.substring(0,
							conditions.length() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conditions;
	}

	private static String getProgClass() {
		return " <stORSReviewFormLogic> ";
	}

	// Encodes plain text for placement inside HTML element content.
	private static String escapeHtml(String s) {
		// Null becomes "", so column values can be passed straight in. Both quote characters are
		// escaped too, so the result also fits inside a quoted attribute value.
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
