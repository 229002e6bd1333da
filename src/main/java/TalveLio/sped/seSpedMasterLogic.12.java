package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {

	private static void openInstructionalServices(String JurisStartDateS, java.util.Date startTransDate, PCLDataLink dlink, HashMap params,
			studentRecord stuData, PamsData ServiceList, secAdd sa) {
		try {
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			String seSidno = StringUtil.scrub((String) params.get("sesidno"));
			StringUtil.scrub((String) params.get("serefernum"));
			StringUtil.scrub((String) params.get("recnum"));

			boolean CanTransmit = false;
			if (params.containsKey("CanTransmit")) {
				String trans = StringUtil.scrub((String) params.get("CanTransmit"));
				if (trans.startsWith("t")) {
					CanTransmit = true;
				}
			}

			String selname = StringUtil.scrub(stuData.getStlname());
			String sefname = StringUtil.scrub(stuData.getStfname());
			String semidname = StringUtil.scrub(stuData.getStmidname());
			String sesuffix = StringUtil.scrub(stuData.getStsuffix());
			String sestateidnum = StringUtil.scrub(stuData.getStssn());
			StringUtil.scrub(stuData.getStgrade());

			String oldService = "'21'";
			String pamsGroup = "InstructionalServiceProvider" + 1;
			String myPamsGroup2 = "InstructionalServiceProvider";

			int ServCount = 0;
			String insertS = "";
			boolean hasInstructionalServices = false;

			if (ServiceList.first()) {
				ServiceList.beforeFirst();
				while (ServiceList.next()) {
					String TeacherField = "";
					String ServiceDetailCode2 = "";
					String ServiceLocationCode2 = "";
					String oldTeacher = StringUtil.scrub(ServiceList.getString("seservprovnum"));
					String oldDetail = StringUtil.scrub(ServiceList.getString("seservdetailcode"));
					String oldLocation = StringUtil.scrub(ServiceList.getString("seservloccode"));
					String freqdays = StringUtil.scrub(ServiceList.getString("seservfreqd"));
					String freqminutes = StringUtil.scrub(ServiceList.getString("seservfreqm"));
					String oldAgency = StringUtil.scrub(ServiceList.getString("seservagency"));

					String pamsGroup2 = myPamsGroup2 + (ServCount + 1);
					boolean testIEPProvider = (Boolean) ServiceList.getObject("seiepprovider");

					if (testIEPProvider) {
						TeacherField = "sespecteachiepnum";
						ServiceDetailCode2 = "seservdetailcode";
						ServiceLocationCode2 = "seservloccode";
					} else {
						TeacherField = "sespecteachnum" + ServCount;
						ServiceDetailCode2 = "seinstrservdetailcode" + ServCount;
						ServiceLocationCode2 = "seinstrservlocationcode" + ServCount;
					}
					if (oldTeacher.equals("") || oldTeacher.equals("000000000")) {
						// no provider assigned: nothing to record
					} else {
						if (!hasInstructionalServices) {
							hasInstructionalServices = true;
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname + "', '"
									+ sefname
									+ "', "
									+ "'"
									+ semidname
									+ "', '"
									+ sesuffix
									+ "', '"
									+ sestateidnum
									+ "', '"
									+ seSidno
									+ "', "
									+ "'seservicecode', " + oldService + ", '', 'A', '" + startTransDate + "', " + "'Service', 'ServiceCode', '" + pamsGroup
									+ "', 'SCHOOL-CRON', 26, 1, " + "'', 'OriginalServiceCode', '','OriginalStartDate', "
									+ "'', '', '', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', " + "'" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'seservstartdate', '"
									+ JurisStartDateS + "', '', 'A', '" + startTransDate + "', " + "'Service', 'StartDate', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 2, " + "'', 'OriginalServiceCode', '', 'OriginalStartDate', "
									+ "'', '', '', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + TeacherField + "', '" + oldTeacher
									+ "', '', 'A', '" + startTransDate + "', " + "'Service', 'InitialProviderSsn', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 3, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + "" + oldService
									+ ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldDetail.equals("")) {
								oldDetail = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceDetailCode2 + "', '" + oldDetail
									+ "', '', 'A', '" + startTransDate + "', " + "'Service', 'InitialServiceDetailCode', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 4, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + ""
									+ oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldLocation.equals("")) {
								oldLocation = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceLocationCode2 + "', '" + oldLocation
									+ "', '', 'A', '" + startTransDate + "', " + "'Service', 'InitialServiceLocationCode', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 5, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', "
									+ "" + oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
						} else {
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + TeacherField + "', '" + oldTeacher
									+ "', '', 'A', '" + startTransDate + "', " + "'ServiceProvider', 'ProviderSsn', '" + pamsGroup2 + "', 'SCHOOL-CRON', 27, 1, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + ""
									+ oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldDetail.equals("")) {
								oldDetail = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceDetailCode2 + "', '" + oldDetail
									+ "', '', 'A', '" + startTransDate + "', " + "'ServiceProvider', 'ServiceDetailCode', '" + pamsGroup2 + "', 'SCHOOL-CRON', 27, 2, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + ""
									+ oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldLocation.equals("")) {
								oldLocation = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceLocationCode2 + "', '" + oldLocation
									+ "', '', 'A', '" + startTransDate + "', " + "'ServiceProvider', 'ServiceLocationCode', '" + pamsGroup2 + "', 'SCHOOL-CRON', 27, 3, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', "
									+ "" + oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
						}

						String iepprovider = "false";
						if (testIEPProvider) {
							iepprovider = "true";
						}

						if (!oldTeacher.equals("")) {
							insertS = "INSERT INTO specialedservices (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, sedateofentry, "
									+ "sedatelastmodified, seuserlogin, ssdistrict, seservicecode,seservstartdate,seservagency, seservdetailcode, seservloccode, "
									+ "seservprovnum, seservfreqm, seservfreqd, seservterminationdate,seservterminationcode,seiepprovider) VALUES " + "('" + selname + "','" + sefname
									+ "','" + semidname + "','" + sesuffix + "','" + sestateidnum + "','" + seSidno + "','" + new java.util.Date() + "','" + new java.util.Date() + "','SCHOOL-CRON', "
									+ "'" + DistrictS + "', " + oldService + ",'" + JurisStartDateS + "','" + oldAgency + "','" + oldDetail + "','" + oldLocation + "','" + oldTeacher + "','"
									+ freqminutes + "','" + freqdays + "',NULL,NULL," + "'" + iepprovider + "'" + ")";
							dlink.executeUpdate(insertS, false);
						}
					}
					ServCount++;
				}
			} /* if (ServiceList.first()) */

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}



	private static PamsData getStudentPamsData(PCLDataLink dlink, String Year, String District, String School,
											   String Sidno, secAdd sa) {
		PamsData record = new PamsData();
		String stuE;

		Vector  headerV = new Vector();
		try {
			stuE = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, " +
					"stsidno, stgender, stethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911, " +
					"staddress2911, stcity911, ststate911, stzip911, stzip4911, stbirthdate, stbirthcity, stbirthstate, stbirthdist, stbirthcert, stbirthcertvalid, " +
					"sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, stgrelationship, sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, " +
					"stgworkph1, stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stgzip4, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, " +
					"stgzip4911, stgdistrict, stresideswithlname, stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, " +
					"strelpartguard, stgrade, stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, " +
					"stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stfzip4, " +
					"stmlname, stmfname, stmmidname, stmsuffix, stmhomeph1, stmhomeph, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, " +
					"stmworkph, stmworkph1,  stelname, stefname, stemidname, stesuffix, stehomeph1, stehomeph, steaddress1, steaddress2, stecity, stestate, stezip, stezip4, " +
					"steworkph, steworkph1, stfworkph, stfworkph1, stchangedate, styear FROM stu0001";
			String schquery = "";
			if (School.contains("700")) {
				schquery = "";
			} else {
				schquery = " AND stschool in (" + StringUtil.formatCSV(School) + ")";
			}
			String pquery = stuE + " WHERE stsidno = '" + Sidno + "' AND styear = '" + Year + "' and (styear is not null and styear != '') AND stdistrict = '" + District + "'" + schquery + " order by stldate limit 1";
			ResultSet rs = dlink.executeQuery(pquery);
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				headerV.add(rsmd.getColumnName(i));
			}
			if (rs.first()) {
				Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);
				record.addRow(testRow);
			}
		} catch (Exception e) {
			miscLogFile.log(
					sa.getUserName(),
					get_Class()
							+ ".getStudentPamsData()",
					"Error building students enrollment data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		record.set_HEADER(headerV);
		return record;
	}

}
