package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {
	
	/**
	* Checks for differences between the ResultSets
	* @param District String - not currently used
	* @param EnrollData PamsData
	* @param rsID ResultSet
	* @return boolean
	*/
	private static boolean checkForDifferences(String District, PamsData EnrollData, ResultSet rsID) {
		String sidno_s, stbdate, sebdate, stssn,sestateidnum,stgender,segender,stfname,sefname,stsuffix,sesuffix,stschool,seschool,msgID = "";
		String stlname,selname,stgfname,stglname,gsuffix,seguardtitle,seglname,segfname,segmidname, stgsuffix, segsuffix = "";
		String stmidname, semidname, stgmidname = "";
		String stethnic, seethnic = "";
		String stlang = "";
		String selang = "";
		try {
			if (EnrollData.first()) {
				SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd");
				Date BirthDate = new Date();
				sidno_s = StringUtil.scrub(rsID.getString("sesidno"));
				BirthDate = (java.util.Date)EnrollData.getObject("stbirthdate");
				stbdate = "";
				if(BirthDate != null) {
					stbdate =  sqltimestamp.format(BirthDate);
				}
				sebdate = StringUtil.scrub(rsID.getString("secbdate"));
				stssn = StringUtil.scrub(EnrollData.getString("stssn"));
				sestateidnum = StringUtil.scrub(rsID.getString("sestateidnum"));;
				
				stgender = StringUtil.scrub(EnrollData.getString("stgender"));
				segender = StringUtil.scrub(rsID.getString("segender"));
				
				stethnic = StringUtil.scrub(EnrollData.getString("stethnic"));
				seethnic = StringUtil.scrub(rsID.getString("seethnic"));
				
				stschool = StringUtil.scrub(EnrollData.getString("stschool"));
				seschool = StringUtil.scrub(rsID.getString("seschool"));

				stlname = StringUtil.scrub(EnrollData.getString("stlname"));
				selname = StringUtil.scrub(rsID.getString("selname"));

				stfname = StringUtil.scrub(EnrollData.getString("stfname"));
				sefname = StringUtil.scrub(rsID.getString("sefname"));

				stmidname = StringUtil.scrub(EnrollData.getString("stmidname"));
				semidname = StringUtil.scrub(rsID.getString("semidname"));
				
				stsuffix = StringUtil.scrub(EnrollData.getString("stsuffix"));
				sesuffix = StringUtil.scrub(rsID.getString("sesuffix"));
				
				gsuffix = StringUtil.scrub(EnrollData.getString("stgtitle"));
				seguardtitle = StringUtil.scrub(rsID.getString("seguardtitle"));
				
				stglname = StringUtil.scrub(EnrollData.getString("stglname"));
				seglname = StringUtil.scrub(rsID.getString("seguardlname"));

				stgfname = StringUtil.scrub(EnrollData.getString("stgfname"));
				segfname = StringUtil.scrub(rsID.getString("seguardfname"));
				
				stgmidname = StringUtil.scrub(EnrollData.getString("stgmidname"));
				segmidname = StringUtil.scrub(rsID.getString("seguardmidname"));
				
				stgsuffix = StringUtil.scrub(EnrollData.getString("stgsuffix"));
				segsuffix = StringUtil.scrub(rsID.getString("seguardsuffix"));

				stlang = StringUtil.scrub(EnrollData.getString("sthomelangcode"));
				selang = StringUtil.scrub(rsID.getString("sedomhomelangcode"));
				
				Date todayD = new Date();
				SimpleDateFormat ndf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat tdf = new SimpleDateFormat("HH:mm:ss");
				SimpleDateFormat tndf = new SimpleDateFormat("HHmmss");
				String todayID = ndf.format(todayD);
				String tms = tdf.format(todayD);
				String timeID = tndf.format(todayD);
				msgID = District+todayID+timeID;
				Date msgDate = new Date();
				
				HashMap ethnicconvert = new HashMap();
				if ((stssn.equals(sestateidnum))) {
					if ((StringUtil.scrub((String) ethnicconvert.get(stethnic)).equals(seethnic)) && (stbdate.equals(sebdate)) && (stgender.equals(segender)) && (stlname.equals(selname)) && (stfname.equals(sefname)) && (stmidname.equals(semidname)) && (stsuffix.equals(sesuffix)) && (convertLangCodeToSpedCode(stlang).equals(selang))) {
						if ((stglname.equals(seglname)) && (stgfname.equals(segfname)) && (stgmidname.equals(segmidname)) && (stgsuffix.equals(segsuffix))) {	
							if (!(stschool.equals(seschool))) {
									return true;
							}
						else {
								return false;
							}
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
				else if ((stbdate.equals(sebdate)) && (stlname.equals(selname))) { 
					if (!(stssn.equals(sestateidnum))) { 
						return true;
					}
					else if ((StringUtil.scrub((String) ethnicconvert.get(stethnic)).equals(seethnic)) && (stbdate.equals(sebdate)) && (stgender.equals(segender)) && (stlname.equals(selname)) && (stfname.equals(sefname)) && (stmidname.equals(semidname)) && (stsuffix.equals(sesuffix)) && (convertLangCodeToSpedCode(stlang).equals(selang))) {
						if ((stglname.equals(seglname)) && (stgfname.equals(segfname)) && (stgmidname.equals(segmidname)) && (stgsuffix.equals(segsuffix))) {
							if (!(stschool.equals(seschool))) {
									return true;
							}
							else {
								return false;
							}
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
				else {
					return false;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private static PamsData BuildMassJurisdictionChangeList(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("Message");
		resultHeader.addElement("StudentList");
		result.set_HEADER(resultHeader);
		String ErrorMessage = "";
		PamsData List = new PamsData();
		Vector ListHeader = new Vector();
		ListHeader.addElement("lastName");
		ListHeader.addElement("firstName");
		ListHeader.addElement("middleName");
		ListHeader.addElement("sidno");
		ListHeader.addElement("seschool");
		ListHeader.addElement("sejurisbegindate");
		ListHeader.addElement("enrollSite");
		ListHeader.addElement("stedate");
		ListHeader.addElement("error");
		List.set_HEADER(ListHeader);
		try {
			String YearS = StringUtil.scrub((String)params.get("Year"));
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String schoolNumber =  StringUtil.scrub((String)params.get("School"));
			
			String SchoolS = StringUtil.scrub((String)params.get("SiteLimit"));
			
			String SchoolLimiter = "";
			if (!SchoolS.equals("700")) {
				StringBuilder schoolList = new StringBuilder("");
				schoolList.append("");
				String[] ListingS = SchoolS.split(",");
				for (int i = 0; i < ListingS.length; i++){
					String temp = StringUtil.scrub(ListingS[i]);
					if (!temp.equals("")) {
						if (i > 0) {
							schoolList.append(", '" +  DistrictS.replace("'", "''") + temp.replace("'", "''") + "'");
						} else {
							schoolList.append("'" + DistrictS.replace("'", "''") + temp.replace("'", "''") + "'");
						}
					}
				}
				SchoolLimiter =  " AND seschool in (" + schoolList.substring(0) + ")";
			}
						
			String sidquery = "SELECT * FROM specialed WHERE sedistrict = '" + DistrictS.replace("'", "''") + "'" + SchoolLimiter + " and sedatabase = 'CURRENT' and seprogexitdate is null " +
					"and sejurisenddate is null and (seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '24%') and " +
					"(seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '99%') " +
					"ORDER BY sesidno, serefernum";
			
			ResultSet SpedRS = dlink.executeQuery(sidquery);		
			if (SpedRS.first()) {
				SpedRS.beforeFirst();
				while (SpedRS.next()) {
					String sidno = StringUtil.scrub(SpedRS.getString("sesidno"));
					String stuElem = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, stsidno, " + 
							"stgender, stethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911, " +  
							"staddress2911, stcity911, ststate911, stzip911, stzip4911, stbirthdate, stbirthcity, stbirthstate, stbirthdist, " + 
							"stbirthcert, stbirthcertvalid, sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, stgrelationship, " + 
							"sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, stgworkph1, stgaddress1, stgaddress2, stgcity, stgstate, " + 
							"stgzip, stgzip4, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, stgzip4911, stgdistrict, " + 
							"stresideswithlname, stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, " + 
							"strelpartguard, stgrade, stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, " + 
							"stspec9, stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, stfaddress2, stfcity, " + 
							"stfstate, stfzip, stfzip4, stmlname, stmfname, stmmidname, stmsuffix, stmhomeph1, stmhomeph, stmaddress1, " + 
							"stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmworkph, stmworkph1,  stelname, stefname, stemidname, stesuffix, " +
							"stehomeph1, stehomeph, steaddress1, steaddress2, stecity, stestate, stezip, stezip4, steworkph, steworkph1, stfworkph, " +
							"stfworkph1, " +
							"stchangedate, styear " +
							"FROM stu0001";
					String schquery = "";
					if (!schoolNumber.equals("700")) {
						schquery = " AND stschool = '" + schoolNumber.replace("'", "''") + "'";
					}
					String pquery = stuElem + " WHERE stsidno = '" + sidno.replace("'", "''") + "'" +
							" AND styear = '" + YearS.replace("'", "''") + "'" + schquery + " order by stldate ";
					ResultSet StuRS = dlink.executeQuery(pquery);	
					if (StuRS.first()) {
						StuRS.last();
						boolean IncludeRecord = false;
						boolean noMaster = false;
						int rows = StuRS.getRow();
						if (rows==0) {
							noMaster = true;
							}
						if (noMaster==false) {
							IncludeRecord = checkForDifferences(StuRS, SpedRS);
						} 
						if (IncludeRecord) {
							String lnameS = StringUtil.scrub(StuRS.getString("stlname"));
							String fnameS = StringUtil.scrub(StuRS.getString("stfname"));
							String mnameS = StringUtil.scrub(StuRS.getString("stmidname"));
							String jurBeginS = StringUtil.scrub(SpedRS.getString("sejurisbegindate"));
							String spedSchS = StringUtil.scrub(SpedRS.getString("seschool"));
							if (spedSchS.length() == 3) {
								spedSchS = DistrictS + spedSchS; 
								}
									
							String stuSchS = StringUtil.scrub(StuRS.getString("stschool"));
							if (stuSchS.length() == 3) {
								stuSchS = DistrictS + stuSchS; 
							}

							if (!spedSchS.equals(stuSchS)) {
								String entryS = StringUtil.scrub(StuRS.getString("stedate"));
								Vector rowV = new Vector(1,1);
								rowV.addElement(lnameS);
								rowV.addElement(fnameS);
								rowV.addElement(mnameS);
								rowV.addElement(sidno);
								rowV.addElement(spedSchS);
								rowV.addElement(jurBeginS);
								rowV.addElement(stuSchS);
								rowV.addElement(entryS);
								rowV.addElement("");
								List.addRow(rowV);
								}	
							}	
						}
					}
				}
			
			} catch (Exception e) {
				ErrorMessage = "An error occurred while trying to gather the list of students for the Mass Jurisdiction Change: " + e.getMessage();
				miscLogFile.log(sa.getUserName(), get_Class() + ".BuildMassJurisdictionChangeList()", " Error trying to gather the list of students for the Mass Jurisdiction Change: " + e.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
			} 
		
		try {
			Vector row = new Vector();
			row.addElement(ErrorMessage);
			row.addElement(List);
			result.addRow(row);
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class() + ".BuildMassJurisdictionChangeList()", " Error trying to return the list of students for the Mass Jurisdiction Change: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
	}

}
