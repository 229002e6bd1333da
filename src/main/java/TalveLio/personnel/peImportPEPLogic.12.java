package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class peImportPEPLogic {
	static PamsData errorsPD = new PamsData();
	static PamsData systemerrorsPD = new PamsData();
	
	public static int countPesitposForSsnSiteObjFuncBeginEnd(int hrRecnum, String pepSSN, String pepSchoolYr, String pepSite, String pepObj, String pepFunc, String pepBeginDate, String pepEndDate, PreparedStatement getPesitposForSsnSiteObjFuncBeginEnd, PCLDataLink dlink) {
		int count = -1;
		ResultSet rs = null;

		//get pesitpos record
		try {
			getPesitposForSsnSiteObjFuncBeginEnd.setInt(1, hrRecnum);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(2, pepSchoolYr);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(3, pepSite);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(4, pepObj);
			getPesitposForSsnSiteObjFuncBeginEnd.setString(5, pepFunc);
			rs = getPesitposForSsnSiteObjFuncBeginEnd.executeQuery();
			if (rs.last())
				count = rs.getRow();
			else
				count = 0;
		} catch (Exception ex) {
			System.out.println("An error occurred while retrieving the Site Position Records for SSN: '" + pepSSN + "', in countPesitposForSsnSiteObjFuncBeginEnd() in peImportPEPLogic!");
			ex.printStackTrace();
		}
		PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
		PCLPersonnelFunctions.closeResultSet(rs);
		pePersonnelFunctions = null;
		return count;		
	}
	
	public static PamsData getPeptopamInfo(String pepSchoolYear, String ssn, String pepBeginDate, String pepEndDate, PreparedStatement getPeptopameoyForSsnBeginEnd, PCLDataLink dlink) throws Exception {
		int minI = 0;
		int sal1 = 0;
		int sal2 = 0;
		int sal3 = 0;
		int sal4 = 0;
		int sal5 = 0;
		String fund1S = "";
		String saltype1S = "";
		String fund2S = "";
		String saltype2S = "";
		String fund3S = "";
		String saltype3S = "";
		String fund4S = "";
		String saltype4S = "";
		String fund5S = "";
		String saltype5S = "";
		String siteflagS = "Y";

		try {
			//get pepptopameoy record
			if (pepBeginDate == null)
				pepBeginDate = "";
			if (pepEndDate == null)
				pepEndDate = "";
			pepBeginDate = pepBeginDate.trim();
			pepEndDate = pepEndDate.trim();
			getPeptopameoyForSsnBeginEnd.setString(1, pepSchoolYear);
			getPeptopameoyForSsnBeginEnd.setString(2, ssn);
			if (pepBeginDate.equals(""))
				getPeptopameoyForSsnBeginEnd.setDate(3,null);
			else
				getPeptopameoyForSsnBeginEnd.setDate(3, StringUtil.parseSqlDate(pepBeginDate, "yyyy-MM-dd"));
			if (pepEndDate.equals(""))
				getPeptopameoyForSsnBeginEnd.setDate(4,null);
			else
				getPeptopameoyForSsnBeginEnd.setDate(4, StringUtil.parseSqlDate(pepEndDate, "yyyy-MM-dd"));
			ResultSet rs = getPeptopameoyForSsnBeginEnd.executeQuery();
			if ((rs != null) && (rs.first()))
			{
				try
				{
					PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
					miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
					minI = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepminutes"));
					sal1 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal1"));
					sal2 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal2"));
					sal3 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal3"));
					sal4 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal4"));
					sal5 = Integer.parseInt(pePersonnelFunctions.getValue(rs, "pepsal5"));
					fund1S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund1"), 2);
					saltype1S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype1"), 1);
					fund2S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund2"), 2);
					saltype2S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype2"), 1);
					fund3S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund3"), 2);
					saltype3S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype3"), 1);
					fund4S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund4"), 2);
					saltype4S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype4"), 1);
					fund5S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepfund5"), 2);
					saltype5S = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsaltype5"), 1);
					siteflagS = mu.trimData(pePersonnelFunctions.getValue(rs, "pepsiteflag"), 1);
					pePersonnelFunctions = null;
					mu = null;
				}
				catch (Exception ex)
				{
					System.out.println("An error occurred while reading the PEP200 record for SSN: '" + ssn + "', in getPeptopamInfo() in peImportPEPLogic!");
					ex.printStackTrace();
				}
			}
			rs = null;
		} catch (Exception gpep) {
			gpep.printStackTrace();
			System.out.println("Problem fetching the PEP200 records information for contract creation.\n\nERROR:\n\n" + gpep.toString());
		}

		Vector theadV = new Vector(1, 1);
		Vector tdataV = new Vector(1, 1);
		theadV.addElement("info");

		tdataV.addElement(minI);
		tdataV.addElement(sal1);
		tdataV.addElement(sal2);
		tdataV.addElement(sal3);
		tdataV.addElement(sal4);
		tdataV.addElement(sal5);

		tdataV.addElement(fund1S);
		tdataV.addElement(saltype1S);
		tdataV.addElement(fund2S);
		tdataV.addElement(saltype2S);
		tdataV.addElement(fund3S);
		tdataV.addElement(saltype3S);
		tdataV.addElement(fund4S);
		tdataV.addElement(saltype4S);
		tdataV.addElement(fund5S);
		tdataV.addElement(saltype5S);
		tdataV.addElement(siteflagS);
		return (new PamsData((Vector) theadV.clone(), (Vector) tdataV.clone()));
	}

	public static boolean hasSiteFlag(int hrrecnumI, String yearS, PreparedStatement getSiteFlagPS) {
		boolean hasSiteFlag = true;

		try {
			getSiteFlagPS.setInt(1, hrrecnumI);
			getSiteFlagPS.setString(2, yearS);
			ResultSet gRS = getSiteFlagPS.executeQuery();
			if ((gRS != null) && (gRS.first())) {
				String cntS = gRS.getString("cnt");
				if (cntS == null) {
					cntS = "";
				}
				cntS = cntS.trim();
				if (cntS.equals("")) {
					cntS = "0";
				}
				if (Integer.parseInt(cntS) < 1) {
					hasSiteFlag = false;
				}
			}
			gRS = null;
		} catch (Exception tflag) {
			tflag.printStackTrace();
			System.out.println("Problem testing for an existing site flag in the contracts.\n\nERROR:\n\n" + tflag.toString());
		}
		return hasSiteFlag;
	}
	
	public static void updateHomeBaseSiteFlags(String contYearS, PCLDataLink dlink, String logdistrictS, PreparedStatement getPersonalinfo, PreparedStatement updatePesitposHmBaseN, PreparedStatement updatePesitposHmBaseY) throws Exception {
		try {
			String SQL = "select distinct on (pepssn) pepssn, pepsite from peptopameoy where pepschoolyr = '" + contYearS + "' and pepsiteflag = 'Y'";
			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			ResultSet rs = pePersonnelFunctions.getResultSet(dlink.createStatement(), SQL, "An error occurred while retrieving Home Base Site Flags!", "ERROR", 0);
			try {
				if (rs.first()) {
					rs.beforeFirst();
					while (rs.next()) {
						String ssn = pePersonnelFunctions.getValue(rs, "pepssn");
						if (!ssn.equals("")) {
							String pepHomeBaseSite = pePersonnelFunctions.getValue(rs, "pepsite");
							if (!pepHomeBaseSite.equals("")) {
								int hrRecnum = 0;
								try {
									PamsData tPD = peImportPEPLogic.getRecnumAndIdFromHR(ssn, logdistrictS, getPersonalinfo, dlink);
									if (tPD != null) {
										if (tPD.getRowCount() > 0) {
											hrRecnum = Integer.parseInt(tPD.get_ROWS().elementAt(0).toString());
										}
									}
								} catch (Exception gvals) {
									gvals.printStackTrace();
								}
								if (hrRecnum != 0) {
									try {
										updatePesitposHmBaseN.setInt(1, hrRecnum);
										updatePesitposHmBaseN.setString(2, contYearS);
										updatePesitposHmBaseN.executeUpdate();
									} catch (Exception ex) {
										System.out.println("An error occurred while setting the Home Base Site Flags to N on the PEP 200 (Site Position) Records for SSN: '" + ssn + "', in updateHomeBaseSiteFlags() in peImportPEPLogic");
										ex.printStackTrace();
									}
									try {
										updatePesitposHmBaseY.setInt(1, hrRecnum);
										updatePesitposHmBaseY.setString(2, contYearS);
										updatePesitposHmBaseY.setString(3, pepHomeBaseSite);
										updatePesitposHmBaseY.executeUpdate();
									} catch (Exception ex) {
										System.out.println("An error occurred while setting the Home Base Site Flags to Y on the PEP 200 (Site Position) Records for SSN: '" + ssn + "', in updateHomeBaseSiteFlags() in peImportPEPLogic");
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				System.out.println("An error occurred while retrieving Home Base Site Flags, in updateHomeBaseSiteFlags() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			PCLPersonnelFunctions.closeResultSet(rs);
			pePersonnelFunctions = null;
		} catch (Exception upsite) {
			upsite.printStackTrace();
			Vector syserrV = new Vector(1, 1);
			syserrV.addElement("Error updating site flags");
			syserrV.addElement("ERROR updating a site flags..." + upsite.toString());
			systemerrorsPD.addRow((Vector) syserrV.clone());
			syserrV = null;
		}
	}

	public static void checkForMissingRecords(PCLDataLink dlink, String contYearS, String logdistrictS, PreparedStatement getPeptopameoyForSsn, Vector inerrorV, boolean payrollHasMultipleContracts, PreparedStatement getPesitposForSsn, PreparedStatement getPeptopameoyForSsnObjFunc) throws Exception {
		ResultSet getPesitposRS = null;
		ResultSet peptopameoyForSsnObjFuncRS = null;
		ResultSet rs = null;
		try {
			PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			String endOfSchoolYearS = (new StringBuilder(String.valueOf(pePersonnelFunctions.parseInteger(contYearS) + 1))).toString();
			String subcodesListS = "";
			try {
				PCLPersonnelFunctions plogic = new PCLPersonnelFunctions(dlink.getConnection());
				subcodesListS = plogic.getsubobjectCodesList(dlink);
				plogic = null;
			} catch (Exception bsubs) {
				bsubs.printStackTrace();
			}
			try {
				String selS = "select distinct pessn, pelastname, pegensuffix, "
						+ "pefirstname, pemiddlename, personalinfo.recnum from "
						+ "personalinfo, pesitpos where (pejobclass is null or "
						+ "btrim(pejobclass) != 'S') and (pehiredate is null or "
						+ "pehiredate <= '06/30/" + endOfSchoolYearS + "') "
						+ "and (peleavedate is null or peleavedate > begindate) "
						+ "and pesitpos.ref = personalinfo.recnum and schoolyr = "
						+ "'" + contYearS + "' and obj not in (" + subcodesListS 
						+ ") and begindate <= '06/30/" + endOfSchoolYearS + "' "
						+ "and personalinfo.pedistrict='" + logdistrictS + "' "
						+ "order by pelastname, pefirstname desc";
				System.out.println("IN peImportPEPLogic, method 'checkForMissingRecords' ... select query is: (" + selS + ")");
				rs = dlink.executeQuery(selS, true);
				rs.beforeFirst();
				while (rs.next()) {
					try {
						String firstName = pePersonnelFunctions.getValue(rs, "pefirstname");
						String suffix = pePersonnelFunctions.getValue(rs, "pegensuffix");
						String lastName = pePersonnelFunctions.getValue(rs, "pelastname");
						String middleName = pePersonnelFunctions.getValue(rs, "pemiddlename");
						String ssn = pePersonnelFunctions.getValue(rs, "pessn");
						try {
							getPeptopameoyForSsn.setString(1, ssn);
							peptopameoyForSsnObjFuncRS = getPeptopameoyForSsn.executeQuery();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ((peptopameoyForSsnObjFuncRS == null) || (!peptopameoyForSsnObjFuncRS.first())) {
							Vector colsV = new Vector(1, 1);
							colsV.add(lastName + " " + suffix);
							colsV.add(firstName);
							colsV.add(middleName);
							colsV.add(ssn);
							colsV.add("");
							colsV.add("");
							colsV.add("Employee found in HR but was not found in the PEP file!");
							errorsPD.addRow((Vector) colsV.clone());
							colsV = null;
						}
						if (payrollHasMultipleContracts) {
							try {
								getPesitposForSsn.setInt(1, Integer.valueOf(pePersonnelFunctions.getValue(rs, "recnum")));
								getPesitposForSsn.setString(2, contYearS);
								System.out.println("getPesitposForSsn in peImportPEPLogic IS:  (" + getPesitposForSsn.toString() + ")");
								getPesitposRS = getPesitposForSsn.executeQuery();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (getPesitposRS != null) {
								try {
									getPesitposRS.beforeFirst();
									while (getPesitposRS.next()) {
										getPeptopameoyForSsnObjFunc.setString(1, pePersonnelFunctions.getValue(rs, "pessn"));
										getPeptopameoyForSsnObjFunc.setString(2, pePersonnelFunctions.getValue(getPesitposRS, "obj"));
										getPeptopameoyForSsnObjFunc.setString(3, pePersonnelFunctions.getValue(getPesitposRS, "func"));
										peptopameoyForSsnObjFuncRS = getPeptopameoyForSsnObjFunc.executeQuery();
										if (!peptopameoyForSsnObjFuncRS.first()) {
											Vector colsV = new Vector(1, 1);
											colsV.add(pePersonnelFunctions.getValue(rs, "pelastname") + " " + pePersonnelFunctions.getValue(rs, "pegensuffix"));
											colsV.add(pePersonnelFunctions.getValue(rs, "pefirstname"));
											colsV.add(pePersonnelFunctions.getValue(rs, "pemiddlename"));
											colsV.add(pePersonnelFunctions.getValue(rs, "pessn"));
											colsV.add("");
											colsV.add(pePersonnelFunctions.getValue(getPesitposRS, "obj") + pePersonnelFunctions.getValue(getPesitposRS, "func"));
											colsV.add("Contract found in HR but was not found in the PEP file");
											errorsPD.addRow((Vector) colsV.clone());
											colsV = null;
										}
									}
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						System.out.println("An error occcurred while processing HR records, in checkForMissingRecords() in peImportPEPLogic!");
					}
				}
			} catch (Exception ex) {
				System.out.println("An error occurred while executing SQL Query, in checkForMissingRecords() in peImportPEPLogic!");
				ex.printStackTrace();
			}
			PCLPersonnelFunctions.closeResultSet(getPesitposRS);
			PCLPersonnelFunctions.closeResultSet(peptopameoyForSsnObjFuncRS);
			PCLPersonnelFunctions.closeResultSet(rs);
			pePersonnelFunctions = null;
		} catch (Exception cmiss) {
			cmiss.printStackTrace();
			Vector syserrV = new Vector(1, 1);
			syserrV.addElement("Error checking for missing records");
			syserrV.addElement("ERROR checking for missing records:  " + cmiss.toString());
			systemerrorsPD.addRow((Vector) syserrV.clone());
			syserrV = null;
		}
	}
	
	public static void clearPEPToPamEOYTable(PCLDataLink dlink) throws Exception {	
		try {
			dlink.execute("select count(*) from pepToPamEOY", true);
			dlink.execute("truncate table pepToPamEOY", true);
		} catch (Exception ex) {
			System.out.println("An error occurred while truncating pepToPamEOY table, in clearPEPToPamEOYTable() in peImportPEPLogic!");
			ex.printStackTrace();
		}
	}

	
}
