package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {
	///////START TERMINATE-SERVICES///////////////////////////////////////////////////////////////////////////////////////////////
	private static HashMap terminateServices(PCLDataLink dlink, HashMap params, studentRecord stuData, boolean IgnorWarnings, secAdd sa) {
		/*
		 * This method terminates the open services, transfers the jurisdiction
		 * and opens the services again under the new start date
		 * 
		 * @param dlink :- The database pointer
		 * 
		 * @param params :- The HashMap of parameters this needs to have the
		 * following parameters :
		 * - Year
		 * - District
		 * - sesidno
		 * - serefernum
		 * - recnum
		 * - CanTransmit
		 * - SiteID
		 * - LocalID 
		 * - StartDate
		 * - EndDate
		 * - ProductionTransmit
		 * 
		 * @param stuData :- The Student Data
		 * 
		 * @param sa :- The security parameters
		 */
		StringBuilder MessageBuilder = new StringBuilder("");
		PamsData TransmissionErrorsPD = new PamsData();
		Vector transErrorHeaderV = new Vector();
		transErrorHeaderV.addElement("errorMessage");
		TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
		boolean CanContinueToTransmit = true; // cleared when a transmission returns errors
		boolean DoNotIgnoreTransmitErrors = false; // when true, transmission errors stop the later steps
		try {
			SimpleDateFormat sdfFormat   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfSqlFormat   = new SimpleDateFormat("yyyy-MM-dd");
			String user                  = sa.getLastName() + ", " + sa.getFirstName();
			String YearS                 = StringUtil.scrub((String)params.get("Year"));
			String DistrictS             = StringUtil.scrub((String)params.get("District"));
			String seSidno               = StringUtil.scrub((String)params.get("sesidno"));
			String ReferralNumberS       = StringUtil.scrub((String)params.get("serefernum"));
			String SpedRecNumS           = StringUtil.scrub((String)params.get("recnum"));
			boolean CanTransmit            = false;
			boolean ProductionTransmit     = false;
			if (params.containsKey("CanTransmit")) {
				String trans = StringUtil.scrub((String)params.get("CanTransmit"));
				if (trans.startsWith("t")) CanTransmit = true;
			}
			if (params.containsKey("ProductionTransmit")) {
				String trans = StringUtil.scrub((String)params.get("ProductionTransmit"));
				if (trans.startsWith("t")) ProductionTransmit = true;
			}
			String NewSiteIDS            = StringUtil.scrub((String)params.get("SiteID"));
			String LocalIDS              = StringUtil.scrub((String)params.get("LocalID"));
			String NewJurisStartDateS    = StringUtil.scrub((String)params.get("StartDate"));
			String JurisEndDateS         = StringUtil.scrub((String)params.get("EndDate"));
			String selname               = StringUtil.scrub(stuData.getStlname());
			String sefname               = StringUtil.scrub(stuData.getStfname());
			String semidname             = StringUtil.scrub(stuData.getStmidname());
			String sesuffix              = StringUtil.scrub(stuData.getStsuffix());
			String sestateidnum          = StringUtil.scrub(stuData.getStssn());		
			String oldgrade              = StringUtil.scrub(stuData.getStgrade());
			String [] startDates       = {"sesupservstartdate1", "sesupservstartdate2", "sesupservstartdate3", "sesupservstartdate4", "sesupservstartdate5", "sesupservstartdate6"};
			String [] endDates         = {"sesupservtermdate1", "sesupservtermdate2", "sesupservtermdate3", "sesupservtermdate4", "sesupservtermdate5", "sesupservtermdate6"};
			String [] endReason        = {"sesupservtermcode1", "sesupservtermcode2", "sesupservtermcode3", "sesupservtermcode4", "sesupservtermcode5", "sesupservtermcode6"};
			String [] servCode         = {"sesupspservcode1",   "sesupspservcode2",   "sesupspservcode3",   "sesupspservcode4",   "sesupspservcode5",   "sesupspservcode6"};
			String [] agencyCode       = {"sesupservagencycode1", "sesupservagencycode2", "sesupservagencycode3", "sesupservagencycode4", "ssesupservagencycode5", "sesupservagencycode6"};
			String [] provNum          = {"sesupservprovnum1",   "sesupservprovnum2",   "sesupservprovnum3",   "sesupservprovnum4", "sesupservprovnum5",   "sesupservprovnum6"};
			String [] freqMin          = {"sesupservfreqm1", "sesupservfreqm2", "sesupservfreqm3", "sesupservfreqm4", "sesupservfreqm5", "sesupservfreqm6"};
			String [] freqDay          = {"sesupservfreqd1", "sesupservfreqd2", "sesupservfreqd3", "sesupservfreqd4", "sesupservfreqd5", "sesupservfreqd6"};
			String [] provCat          = {"sesupservprovcode1", "sesupservprovcode2", "sesupservprovcode3", "sesupservprovcode4", "sesupservprovcode5", "sesupservprovcode6"};
			String [] servCat          = {"seservcatcode1", "seservcatcode2", "seservcatcode3", "seservcatcode4", "seservcatcode5", "seservcatcode6"};
			String [] delivOpt         = {"sesupservdelvopt1", "sesupservdelvopt2", "sesupservdelvopt3", "sesupservdelvopt4", "sesupservdelvopt5", "sesupservdelvopt6"};
			String [] servDet          = {"sesupservdetailcode1", "sesupservdetailcode2", "sesupservdetailcode3", "sesupservdetailcode4", "sesupservdetailcode5", "sesupservdetailcode6"};
			String [] servLoc          = {"sesupservloccode1", "sesupservloccode2", "sesupservloccode3", "sesupservloccode4", "sesupservloccode5", "sesupservloccode6"};
			String [] servDet2  	= 	{"sesupservdetailcode1", "sesupservdetailcode2", "sesupservdetailcode3", "sesupservdetailcode4", "sesupservdetailcode5", "sesupservdetailcode6"}; 
			String [] servLoc2			=	{"sesupservloccode1", "sesupservloccode2", "sesupservloccode3", "sesupservloccode4", "sesupservloccode5", "sesupservloccode6"};
			String [] pamsGroup = {"Service1", "Service2", "Service3", "Service4", "Service5", "Service6"};
			String [] pamsGroup2 = {"Service1", "Service2", "Service3", "Service4", "Service5", "Service6"};
			int provCount = 0;
			
			/////////////////////////////////////////  Terminate Services First //////////////////////////////////////
			java.util.Date termTransDate = new java.util.Date();
			// gather up any open instructional services
			PamsData InstructionalServicesPD = gatherInstructionalServices(dlink,  DistrictS,  seSidno, sa);
			PamsData SupplementalServicesPD = gatherSupplementalServices(dlink, DistrictS, seSidno, sa);
			if (SupplementalServicesPD.first()) {
				SupplementalServicesPD.beforeFirst();
				int ServiceCount = 1;
				while (SupplementalServicesPD.next()) {
					String ServiceCodeS = StringUtil.scrub(SupplementalServicesPD.getString("seservicecode"));
					String oldService = ServiceCodeS; // We have to do this in order to allow us to keep track of the original code
					if (oldService.equals("")) oldService = "null";
					else {
						if (oldService.length() < 2) oldService = "0" + oldService;
						oldService = "'" + oldService + "'";
					}
					Date tempStartDateD = (Date)SupplementalServicesPD.getObject("seservstartdate");
					String oldStartDate = "";
					if (tempStartDateD != null) oldStartDate  = sdfSqlFormat.format(tempStartDateD);
					String ServiceProvider = StringUtil.scrub(SupplementalServicesPD.getString("seservprovnum"));
					// first lets close out the lines in the audit trail
					String insertS = "INSERT into specialedhistory "
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
						"sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
						"seserfield, sepamsgroup, sedateofchange, semodifiedby," +
						"sesergrouporder, seserfieldorder, attribute1name, attribute1value," +
						" attribute2name, attribute2value)" +
						" VALUES('" + selname + "', '" +  
						sefname + "', '" +
						semidname + "', '" +
						sesuffix + "', '" + 
						sestateidnum +  "', '" +
						seSidno + "', " +
						"'seservicecode', '" +
						ServiceCodeS +  "', " +
						"null, " + 
						"'C', 'Service', " + 
						"'ServiceCode', 'Service" + ServiceCount + "', " + 
						"'" + termTransDate  +  "', " + 
						"'SCHOOL-CRON', " + 
						"'26', '1', " + 
						"'OriginalServiceCode', " + 
						oldService + ", " +
						"'OriginalStartDate', " + "'" + oldStartDate + "')";
					if (CanTransmit) dlink.executeUpdate(insertS, false);
					// now the start date
					insertS = "INSERT into specialedhistory " 
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
						+ "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
						+  "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
						+ "sesergrouporder, seserfieldorder, attribute1name, attribute1value,"
						+  " attribute2name, attribute2value)"
						+ " VALUES('" + selname + "', '"      //1
						+ sefname + "', '"                     //2
						+  semidname + "', '"                  //3 
						+ sesuffix + "', '"                  //4
						+ sestateidnum  +  "', '"            //5
						+  seSidno  + "', "    //6
						+ "'seservstartdate', '"    //7 
						+  oldStartDate +  "', "      //8 
						+ "'', " //9
						+ "'C', "//10
						+ "'Service', "//11
						+ "'StartDate', " //12
						+ "'Service" + ServiceCount +  "', "//13
						+ "'" + termTransDate +  "', "//14
						+ "'SCHOOL-CRON', "//15
						+ "'26', '2', " //16 17
						+ "'OriginalServiceCode', "//18
						+ oldService + ", "//19
						+ "'OriginalStartDate', " + "'" + oldStartDate + "')";//20 21
					if (CanTransmit) dlink.executeUpdate(insertS, false);	
					// now that term date
					insertS = "INSERT into specialedhistory " 
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
						+  "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
						+ "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
						+ "sesergrouporder, seserfieldorder, attribute1name, attribute1value,"
						+  " attribute2name, attribute2value) "
						+ "VALUES('" + selname + "', '" 
						+  sefname +  "', '" 
						+  semidname + "', '" 
						+  sesuffix + "', '" 
						+  sestateidnum  +  "', '" 
						+ seSidno + "', " 
						+ "'seservterminationdate', '" 
						+ JurisEndDateS + "', " 
						+ "null, " 
						+ "'C', 'Service', " 
						+ "'TerminationDate', 'Service" +  ServiceCount +  "', " 
						+ "'" + termTransDate +   "', " 
						+  "'SCHOOL-CRON', " 
						+ "'26', '3', " 
						+ "'OriginalServiceCode', " 
						+  oldService + ", " 
						+  "'OriginalStartDate', " + "'" + oldStartDate + "')"; 
					if (CanTransmit) dlink.executeUpdate(insertS, false);
					insertS = "INSERT into specialedhistory "
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "	+ 
						"sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
						"seserfield, sepamsgroup, sedateofchange, semodifiedby," +
						"sesergrouporder, seserfieldorder, attribute1name, attribute1value," +
						" attribute2name, attribute2value)" +
						" VALUES('" + selname + "', '" + 
						sefname + "', '" + 
						semidname + "', '" + 
						sesuffix + "', '" + 
						sestateidnum  +  "', '" + 
						seSidno + "', " + 
						"'seservterminationcode', '6', '', " + 
						"'C', 'Service', " + 
						"'TerminationCode', 'Service" +  ServiceCount +  "', " + 
						"'" + termTransDate + "', " + 
						"'SCHOOL-CRON', " + 
						"'26', '4', " + 
						"'OriginalServiceCode', " + 
						oldService + ", " + 
						"'OriginalStartDate', " + "'" + oldStartDate + "')"; 
					if (CanTransmit) dlink.executeUpdate(insertS, false);
					insertS  = "UPDATE specialedservices " + 
						"set seservterminationcode = '6', " + 
						"seservterminationdate = '" + JurisEndDateS + "' " + 
						"WHERE seservstartdate = '" + oldStartDate + "' and " + 
						"seservicecode = '" + ServiceCodeS + "' and " + 
						"seservprovnum = '" + ServiceProvider + "' and " + 
						"sesidno = '" + seSidno + "'";
					dlink.executeUpdate(insertS, false);
					ServiceCount++;
				} // end of looping through the supplemental services
			} // end of if there are services to terminate
			
			// now terminate the open instructional services
			terminateInstructionalServices(JurisEndDateS, termTransDate, dlink, params, stuData, InstructionalServicesPD, sa);
			PamsData SaveDataPD = new PamsData();
			if (CanTransmit) {
				HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, stuData, false, false, ProductionTransmit, IgnorWarnings, sa);
				String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
				MessageBuilder.append(transmitMessage);
				// collect the messages returned by the transmission
				PamsData TransmissionErrorsPD1 = (PamsData)tempTransmitData.get("TransmissionMessages");
				try {
					if (TransmissionErrorsPD1.first()) {
						CanContinueToTransmit = false;
						TransmissionErrorsPD1.beforeFirst();
						while (TransmissionErrorsPD1.next()) {
							Vector row = new Vector();
							row.addElement(StringUtil.scrub(TransmissionErrorsPD1.getString("errorMessage")));
							TransmissionErrorsPD.addRow(row);
						}
					}
				} catch (Exception mess) {}
			}
			//////////////////////////////////////////// Now Lets Handle TRANSFER-JURISDICTION //////////////////////////////////////////////
			java.util.Date jurisTransDate = termTransDate;
			int secI = jurisTransDate.getSeconds();
			secI++;
			jurisTransDate.setSeconds(secI);
			if (CanContinueToTransmit || !DoNotIgnoreTransmitErrors) { // we can continue to transmit
				// StartDate update now lets do the audit trail
				String addS = "INSERT into specialedhistory " 
					+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
					+  "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
					+   "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
					+   "sesergrouporder, seserfieldorder) "
					+  "VALUES('" +
					selname + "', '" 
					+  sefname + "', '" 
					+  semidname + "', '" 
					+  sesuffix + "', '" 
					+  sestateidnum  +  "', '" 
					+  seSidno + "', " 
					+  "'sejurisbegindate', '" 
					+  NewJurisStartDateS + "', " 
					+  "'', " 
					+  "'A', " 
					+  "'Jurisdiction', " 
					+  "'BeginDate', " 
					+  "'Jurisdiction', " 
					+  "'" + jurisTransDate + "', "
					+  "'SCHOOL-CRON', " 
					+  "'3', '1')"; 
				if (CanTransmit) dlink.executeUpdate(addS, false);
				String selocalidnum = LocalIDS;
				String seschool = NewSiteIDS;
				if (seschool.length() == 3) seschool = DistrictS + seschool;
				addS = "INSERT into specialedhistory " 
					+   "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
					+   "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
					+   "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
					+   "sesergrouporder, seserfieldorder) "
					+   "VALUES('" 
					+  selname + "', '" 
					+  sefname + "', '" 
					+  semidname + "', '" 
					+  sesuffix + "', '" 
					+  sestateidnum  +  "', '" 
					+  seSidno + "', " 
					+  "'selocalidnum', '" 
					+  selocalidnum + "', " 
					+  "null, " 
					+  "'A', '" 
					+  "Jurisdiction', " 
					+  "'LocalID', " 
					+  "'Jurisdiction', " 
					+  "'" + jurisTransDate + "', "
					+  "'SCHOOL-CRON', " 
					+  "'3', '2')"; 
				if (CanTransmit) dlink.executeUpdate(addS, false);
				// audit trail for the new site
				addS  = "INSERT into specialedhistory " 
					+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " 
					+ "sefield, senewvalue, seorigvalue, seactionperformed, segroup," 
					+ "seserfield, sepamsgroup, sedateofchange, semodifiedby," 
					+ "sesergrouporder, seserfieldorder) " 
					+ "VALUES('" 
					+  selname + "', '" 
					+  sefname + "', '" 
					+  semidname + "', '" 
					+  sesuffix + "', '" 
					+  sestateidnum  +  "', '" 
					+  seSidno + "', " 
					+  "'seschool', '" 
					+  seschool + "', " 
					+  "null, " 
					+  "'A', '" 
					+  "Jurisdiction', " 
					+  "'SiteID', " 
					+  "'Jurisdiction', " 
					+  "'" + jurisTransDate + "', "
					+  "'SCHOOL-CRON', " 
					+  "'3', '3')"; 
				if (CanTransmit) dlink.executeUpdate(addS, false);
				// now do the update
				addS  = "UPDATE specialed " 
					+ "set seschool = '" + seschool + "', " 
					+ "sejurisbegindate = '" + NewJurisStartDateS + "' " 
					+ "WHERE recnum = " + Long.parseLong(SpedRecNumS);
				dlink.executeUpdate(addS, false);
				if (CanTransmit) {
					java.util.Date startTransDate = new java.util.Date();
					HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, stuData, false, false, ProductionTransmit, IgnorWarnings, sa);
					String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
					MessageBuilder.append(transmitMessage);
					// collect the messages returned by the transmission
					PamsData TransmissionErrorsPD2 = (PamsData)tempTransmitData.get("TransmissionMessages");
					try {
						if (TransmissionErrorsPD2.first()) {
							CanContinueToTransmit = false;
							TransmissionErrorsPD2.beforeFirst();
							while (TransmissionErrorsPD2.next()) {
								Vector row = new Vector();
								row.addElement(StringUtil.scrub(TransmissionErrorsPD2.getString("errorMessage")));
								TransmissionErrorsPD.addRow(row);
							}
						}
					} catch (Exception mess) {}
				}
			}
			/////////////////////////////////////////////// Start other Services first ////////////////////////////////////////////////
			java.util.Date startTransDate = jurisTransDate;
			secI = jurisTransDate.getSeconds();
			secI++;
			startTransDate.setSeconds(secI);
			if (CanContinueToTransmit || !DoNotIgnoreTransmitErrors) { // we can continue to transmit
				if (SupplementalServicesPD.first()) {
					SupplementalServicesPD.beforeFirst();
					int ServiceCount = 1; // used to populate the Service1 row
					while (SupplementalServicesPD.next()) {
						String ServiceCode = StringUtil.scrub(SupplementalServicesPD.getString("seservicecode"));
						String oldService = ServiceCode; // We have to do this in order to allow us to keep track of the original code
						if (oldService.equals("")) oldService = "null";
						else {
							if (oldService.length() < 2) oldService = "0" + oldService;
							oldService = "'" + oldService + "'";
						}
						// audit trail for the new start date
						String insertS = "";
						insertS = "INSERT into specialedhistory " 
							+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
							+  "sefield, senewvalue, seorigvalue, seactionperformed, "
							+   "sedateofchange, segroup, seserfield, sepamsgroup, "
							+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
							+   "attribute1name, attribute1value, attribute2name, attribute2value, "
							+   "attribute3name, attribute3value, attribute4name, attribute4value) "
							+   "VALUES ('" + selname + "', '" //   1 
							+   sefname + "', '" //   2
							+   semidname + "', " //     3
							+   "'" + sesuffix + "', '" //    4
							+   sestateidnum + "', '"  //  5
							+  seSidno + "', " //  6 
							+   "'seservstartdate', '" //  7 
							+  NewJurisStartDateS + "', "  //  8 
							+   "'', " //    9 
							+   "'A', '" //  10 
							+   startTransDate + "', "  //   11
							+   "'Service', " //  12 
							+   "'StartDate', "  //   13  
							+   "'Service" + ServiceCount + "', "  //   14
							+   "'SCHOOL-CRON', 26, 2, " //    15 16  17 
							+   "'', "  //   18
							+   "'OriginalServiceCode', " //    19 
							+   "'' , "  //   20
							+   "'OriginalStartDate', "  //    21
							+   "'', "  //    22  
							+   "'', "  //    23 
							+   "'', "  //    24
							+   "'', "  //    25
							+   "'')";  //  26
						if (CanTransmit) dlink.executeUpdate(insertS, false);
						String val = "''";
						val = oldService;
						insertS = "INSERT into specialedhistory " 
							+   "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
							+   "sefield, senewvalue, seorigvalue, seactionperformed, "
							+   "sedateofchange, segroup, seserfield, sepamsgroup, "
							+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
							+   "attribute1name, attribute1value, attribute2name, attribute2value, "
							+   "attribute3name, attribute3value, attribute4name, attribute4value) "
							+   "VALUES ('" + selname + "', '"  //	1
							+   sefname + "', "  //	2
							+   "'" + semidname + "', '"  //	3	
							+   sesuffix + "', '"  // 	4
							+   sestateidnum + "', '"  //	5
							+   seSidno + "', "  //	6
							+   "'seservicecode', "  //	7
							+   oldService + ", " //	8
							+   "'', "  //	9
							+   "'A', '"   //10
							+   startTransDate + "', "  //11
							+   "'Service', "  //	12 
							+   "'ServiceCode', " //	13
							+    "'Service" + ServiceCount + "', "  //   14 
							+   "'SCHOOL-CRON', 26, 1, " //   15 16  17 
							+   "'', "  //	18
							+   "'OriginalServiceCode',"  //   19 
							+   "'',"  // 	20
							+   "'OriginalStartDate', "  //	21
							+   "'', "  //  	22 
							+   "'', "  //	23
							+   "'', "  //   	24
							+   "'', "  //   25
							+   "'')"; 
						if (CanTransmit) dlink.executeUpdate(insertS, false);
						String oldTeacher = "";
						String olddet = "";
						String oldloc = "";
						startTransDate.setSeconds(secI);
						oldTeacher = StringUtil.scrub(SupplementalServicesPD.getString("seservprovnum"));
						olddet = StringUtil.scrub(SupplementalServicesPD.getString("seservdetailcode"));
						oldloc = StringUtil.scrub(SupplementalServicesPD.getString("seservloccode"));
						if (!oldTeacher.equals("") && !oldTeacher.equals("000000000")) {
							insertS = "INSERT into specialedhistory " 
								+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
								+  "sefield, senewvalue, seorigvalue, seactionperformed, "
								+  "sedateofchange, segroup, seserfield, sepamsgroup, "
								+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
								+   "attribute1name, attribute1value, attribute2name, attribute2value, "
								+   "attribute3name, attribute3value, attribute4name, attribute4value) "
								+   "VALUES ('" + selname + "', '" // 1
								+  sefname + "', '" // 2
								+  semidname + "', " // 3
								+   "'" + sesuffix + "', '" // 4
								+   sestateidnum + "', '" // 5
								+   seSidno + "', " //6
								+   "'seservprovnum', '" // 7
								+  oldTeacher + "', " // 8
								+   "'', " // 9
								+   "'A', '" // 10
								+   startTransDate + "', " // 11
								+   "'Service', " // 12
								+   "'InitialProviderSsn', " // 13
								+   "'Service" + ServiceCount + "', " // 14
								+   "'SCHOOL-CRON', 26, 3, " // 15 16 17 
								+   "'', " // 18
								+   "'OriginalProviderSsn', " // 19
								+   "'', " // 20
								+   "'ServiceCode', " // 21
								+   "" +  oldService + ", " // 22 
								+   "'ServiceStartDate', " // 23
								+   "'" + NewJurisStartDateS + "', '', " // 24 25 
								+   "'')"; // 26
							if (CanTransmit) dlink.executeUpdate(insertS, false);
							if (olddet.equals("")) olddet = "2";
							insertS = "INSERT into specialedhistory " 
								+   "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
								+   "sefield, senewvalue, seorigvalue, seactionperformed, "
								+   "sedateofchange, segroup, seserfield, sepamsgroup, "
								+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
								+   "attribute1name, attribute1value, attribute2name, attribute2value, "
								+   "attribute3name, attribute3value, attribute4name, attribute4value) "
								+   "VALUES ('" + selname + "', '" // 1
								+   sefname + "', '" // 2
								+   semidname + "', " // 3
								+   "'" + sesuffix + "', '" // 4
								+   sestateidnum + "', '" // 5
								+   seSidno + "', " //6
								+   "'seservdetailcode', '" // 7
								+   olddet + "', " //  8
								+   "'', " // 9
								+   "'A', '" // 10
								+   startTransDate + "', " // 11
								+   "'Service', " // 12
								+   "'InitialServiceDetailCode', " // 13
								+   "'Service" + ServiceCount + "', " // 14
								+   "'SCHOOL-CRON', 26, 4, " // 15 16 17
								+   "'', " // 18
								+   "'OriginalProviderSsn', " // 19
								+   "'', " // 20
								+   "'ServiceCode', " // 21
								+   "" +  oldService + ", " // 22 
								+   "'ServiceStartDate', " // 23 
								+   "'" + NewJurisStartDateS + "', '', " // 24, 25 
								+   "'')"; //    26
							if (CanTransmit) dlink.executeUpdate(insertS, false);
							if (oldloc.equals("")) oldloc = "S";
							insertS = 
									"INSERT into specialedhistory " +  
									"(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
									"sefield, senewvalue, seorigvalue, seactionperformed, " +
									"sedateofchange, segroup, seserfield, sepamsgroup, " +
									"semodifiedby, sesergrouporder, seserfieldorder, seattributevalue," +
									"attribute1name, attribute1value, attribute2name, attribute2value, " +
									"attribute3name, attribute3value, attribute4name, attribute4value) " +
									"VALUES ('" +  selname + "', '" + //  1
									sefname + "', '" +  // 2
									semidname + "', " +  //3
									"'" +  sesuffix + "', '" + // 4            
									sestateidnum + "', '" + // 5
									seSidno + "', " + // 6
									"'seservloccode', '" + // 7
									oldloc + "', " + // 8
									"'', " +  // 9
									"'A', '" + // 10
									startTransDate + "', " + // 11
									"'Service', " +  // 12
									"'InitialServiceLocationCode', " + // 13
									"'Service" +  ServiceCount + "', " + // 14
									"'SCHOOL-CRON', 26, 5, " + // 15 16 17
									"'', " + //  18
									"'OriginalProviderSsn', " +  // 19
									"'', " +  // 20
									"'ServiceCode', " + // 21
									"" +  oldService + ", " +  // 22 
									"'ServiceStartDate', " +  // 23
									"'" +  NewJurisStartDateS + "', '', " +  // 24 25
									"'')";  // 26
							if (CanTransmit) dlink.executeUpdate(insertS, false);
						}
						if (!oldTeacher.equals("")) {
							insertS  = "INSERT INTO specialedservices " +  
								"(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, sedateofentry, " +  
								"sedatelastmodified, seuserlogin, ssdistrict, seservicecode," +
								"seservstartdate,seservagency, seservprovcatcode, seservcatcode, seservdelvopt, " +
								"seservdetailcode, seservloccode, seservprovnum, seservfreqm, seservfreqd, " +
								"seservterminationdate,seservterminationcode,seiepprovider) " +
								"VALUES ('" + selname + "','" +  
								sefname + "','" + semidname + "','" + 
								sesuffix + "','" + sestateidnum + "','" + 
								seSidno + "','" +  new java.util.Date() + "','" + 
								new java.util.Date() + "','SCHOOL-CRON', '" + 
								DistrictS + "', '" + ServiceCode + "','" + 
								NewJurisStartDateS + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservagency")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservprovcatcode")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservcatcode")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservdelvopt")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservdetailcode")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservloccode")) + "','" +
								StringUtil.scrub(oldTeacher) + "','" + 
								StringUtil.scrub(SupplementalServicesPD.getString("seservfreqm")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservfreqd")) + 
								"', NULL, NULL, 'false')";
							dlink.executeUpdate(insertS, false);
						} 
						ServiceCount++;
					} // End Looping through Supplemental Services
				} // End if there are supplemental Services
				// now we need to open and send all the instructional services across
				openInstructionalServices(NewJurisStartDateS, startTransDate, dlink, params, stuData, InstructionalServicesPD, sa);
				if (CanTransmit) {
					java.util.Date jurisTransDate1 = new java.util.Date();
					HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, stuData, false, false, ProductionTransmit, IgnorWarnings, sa);
					String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
					MessageBuilder.append(transmitMessage);
					// collect the messages returned by the transmission
					PamsData TransmissionErrorsPD3 = (PamsData)tempTransmitData.get("TransmissionMessages");
					try {
						if (TransmissionErrorsPD3.first()) {
							CanContinueToTransmit = false;
							TransmissionErrorsPD3.beforeFirst();
							while (TransmissionErrorsPD3.next()) {
								Vector row = new Vector();
								row.addElement(StringUtil.scrub(TransmissionErrorsPD3.getString("errorMessage")));
								TransmissionErrorsPD.addRow(row);
							}
						}
					} catch (Exception mess) {}
				}
			}
		} catch(Exception mess) {MessageBuilder.append("An exception occurred while trying to terminate the currently open services: " + mess.getLocalizedMessage()); mess.printStackTrace();}
		try {
			String tempErrors = UpdateServiceLegacyFields(dlink, params, sa);
			if (!tempErrors.equals("")) MessageBuilder.append(tempErrors);
		} catch(Exception mess) {}
		HashMap result = new HashMap();
		result.put("ErrorMessage", MessageBuilder.toString());
		result.put("TransmissionMessages", TransmissionErrorsPD);
		return result;
	}
	///////END TERMINATE-SERVICES///////////////////////////////////////////////////////////////////////////////////////////////
}
