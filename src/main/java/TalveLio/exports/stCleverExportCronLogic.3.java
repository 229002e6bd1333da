package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class stCleverExportCronLogic
{

	/**
	 * Exports the district's administrator records to the admin file: reads the staff
	 *  positions for the current and previous contract years, builds one row per
	 *  administrator with the columns listed in adminRptinfoV, and writes the rows out.
	 *
	 * **/
	private void exportAdminInfo(String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink,
			Vector adminRptinfoV, String pathS, HashMap remapschHM, String objfunctcodesS, String objcodesS, String functcodesS, boolean useAltidB,
			String defaultemailS, boolean requireAltidBool, HashMap employeeNamesHM, boolean addschtoteaidsBool, String skipSchoolsS,
			Vector tfileteachersV, boolean excludeteafileteasB, boolean payrollidForStaffpwordBool
		)
	{
		HashMap missidsHM = new HashMap<>();
		try
		{
			String defaultobjfunctcodesS = objfunctcodesS;
			String defaultObjsS = objcodesS;
			String defaultFunctsS = functcodesS;
			String choiceFoundNOdistS = getDistNum("choiceNO");
			String lafayettedistS = getDistNum("lafayette");
			String concordiadistS = getDistNum("concordia");
			getDistNum("lafourche");
			String vermildistS = getDistNum("vermil");
			String natchitochesdistS = getDistNum("natchitoches");
			String jeffersondistS = getDistNum("jefferson");
			String sabinedistS = getDistNum("sabine");
			String vernonS = getDistNum("vernon");
			String assumptiondistS = getDistNum("assumption");
			ResultSet rs = null;

			Vector usedteasV = new Vector<>(1, 1);

			String prevschyearS = yearS;
			try
			{
				prevschyearS = String.valueOf(Integer.parseInt(yearS) - 101);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			String contractyrS = "";
			String currentMonthS = "";
			String prevcontractyrS = "";
			contractyrS = getCurrentYearInfo(dlink);
			if (contractyrS.equals(""))
			{
				System.out.println();
				System.out.println("exportAdminInfo:  UNABLE TO GET THE CURRENT YEAR, STOPPING THE CLEVER EXPORT CRON");
				System.out.println();
				return;
			}
			try
			{
				prevcontractyrS = String.valueOf(Integer.parseInt(contractyrS) - 1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			new PCLPamsTokenizer(schlistS, ",");
			HashMap empschoolsHM = new HashMap<>();
			String infoelemS = "pesid";
			String infoelem2S = "pepayrollid";
			String altelemS = "pesid";
			if (useAltidB)
			{
				infoelemS = "pealtid";
			}

			Vector addedidsV = new Vector<>(1, 1);
			int distlenI = distS.length();
			try
			{
				List<String> eParamsL = new ArrayList<>();
				String empS = "select distinct " + infoelemS + "," + infoelem2S + ", schoolyr," + "substring(site," + (distlenI + 1) + ") as sch,begindate,enddate  from "
						+ "personalinfo as S join pesitpos as P on (P.ref=S.recnum and " + "substring(site,1," + distlenI + ")=? ";
				eParamsL.add(distS);
				if (!schlistS.equals(""))
				{
					List<String> schL = splitSqlList(schlistS);
					empS += " and substring(site," + (distlenI + 1) + ") in (" + sqlPlaceholders(schL.size()) + ") ";
					eParamsL.addAll(schL);
				}
				else
				{
					empS += " and siteflag='Y' ";
				}
				empS += "and schoolyr in (?,? ) ";
				eParamsL.add(prevcontractyrS);
				eParamsL.add(contractyrS);
				empS += ") where pedistrict=? and (peleavedate is null or peleavedate>current_date) order by " + infoelemS + ",schoolyr,begindate desc,enddate desc ";
				eParamsL.add(distS);
				PreparedStatement ePS = dlink.prepareStatement(empS);
				for (int pI = 0; pI < eParamsL.size(); pI++)
				{
					ePS.setString(pI + 1, eParamsL.get(pI));
				}
				System.out.println("CLEVER exportAdminInfo: (ePS) " + ePS.toString());
				ResultSet eRS = ePS.executeQuery();
				if (eRS != null)
				{
					eRS.beforeFirst();
					while (eRS.next())
					{
						String cidS = StringUtil.scrub(eRS.getString(infoelemS));
						try
						{
							if (cidS.equals("") && useAltidB)
							{
								cidS = StringUtil.scrub(eRS.getString(infoelem2S));
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						String cschS = StringUtil.scrub(eRS.getString("sch"));
						String contyrS = StringUtil.scrub(eRS.getString("schoolyr"));
						Vector bothyearsV = new Vector<>(1, 1);
						Vector curryearV = new Vector<>(1, 1);
						Vector prevyearV = new Vector<>(1, 1);
						Vector allyearsV = new Vector<>(1, 1);
						if (empschoolsHM.containsKey(cschS))
						{
							allyearsV = (Vector) empschoolsHM.get(cschS);
							bothyearsV = (Vector) allyearsV.elementAt(0);
							curryearV = (Vector) allyearsV.elementAt(1);
							prevyearV = (Vector) allyearsV.elementAt(2);
						}
						else
						{
							allyearsV.addElement((Vector) bothyearsV.clone());
							allyearsV.addElement((Vector) curryearV.clone());
							allyearsV.addElement((Vector) prevyearV.clone());
						}
						if (contyrS.equals(prevcontractyrS))
						{
							if (curryearV.contains(cidS))
							{
								curryearV.removeElementAt(curryearV.indexOf(cidS));
								if (!bothyearsV.contains(cidS))
								{
									bothyearsV.addElement(cidS);
								}
							}
							else if (!prevyearV.contains(cidS))
							{
								prevyearV.addElement(cidS);
							}
						}
						else if (contyrS.equals(contractyrS))
						{
							if (prevyearV.contains(cidS))
							{
								prevyearV.removeElementAt(prevyearV.indexOf(cidS));
								if (!bothyearsV.contains(cidS))
								{
									bothyearsV.addElement(cidS);
								}
							}
							else if (!curryearV.contains(cidS))
							{
								curryearV.addElement(cidS);
							}
						}
						allyearsV.setElementAt((Vector) bothyearsV.clone(), 0);
						allyearsV.setElementAt((Vector) curryearV.clone(), 1);
						allyearsV.setElementAt((Vector) prevyearV.clone(), 2);
						empschoolsHM.put(cschS, (Vector) allyearsV.clone());
						bothyearsV = null;
						curryearV = null;
						prevyearV = null;
						allyearsV = null;
					}
				}
				try
				{
					eRS.close();
					eRS = null;
				}
				catch (Exception e)
				{
				}
				try
				{
					ePS.close();
					ePS = null;
				}
				catch (Exception e)
				{
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Vector teasV = new Vector<>(1, 1);

			HashMap empadminpassHM = buildUserNameFromAdminpass(distS, dlink);
			List<String> sParamsL = new ArrayList<>();
			String empS = "select distinct " + infoelemS + "," + infoelem2S + ", schoolyr,"

					+ "substring(site," + (distlenI + 1) + ") AS sch, " + "pefirstname,pelastname,pemiddlename,pesid,pessn,"
					+ "case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') " + "then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') "
					+ "then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  " + "then btrim(peemail3) end as peemail, "
					+ "substring(site," + (distlenI + 1) + ") as sch,begindate,enddate  from " + "personalinfo as S join pesitpos as P on (P.ref=S.recnum and "
					+ "substring(site,1," + distlenI + ")=? ";
			sParamsL.add(distS);
			if (!schlistS.equals(""))
			{
				List<String> schL = splitSqlList(schlistS);
				empS += " and substring(site," + (distlenI + 1) + ") in (" + sqlPlaceholders(schL.size()) + ") ";
				sParamsL.addAll(schL);
			}
			else
			{
				empS += "and siteflag='Y' ";
			}
			empS += "and schoolyr in (?,? ) ";
			sParamsL.add(prevcontractyrS);
			sParamsL.add(contractyrS);
			if (defaultobjfunctcodesS.equals("") && defaultObjsS.equals("") && defaultFunctsS.equals(""))
			{
				empS += " and obj in ('111') ";
			}
			else
			{
				empS += " and (";
				//obj and function code limiting, if present
				if (!defaultobjfunctcodesS.equals(""))
				{
					List<String> objfunctL = splitSqlList(defaultobjfunctcodesS);
					empS += " ( obj || func in (" + sqlPlaceholders(objfunctL.size()) + ") ) ";
					sParamsL.addAll(objfunctL);
				}
				String comparatorS = " ";
				if (!defaultobjfunctcodesS.equals(""))
				{
					comparatorS = " or ";
				}
				if (!defaultObjsS.equals(""))
				{
					List<String> objL = splitSqlList(defaultObjsS);
					empS += comparatorS + " ( obj in (" + sqlPlaceholders(objL.size()) + ") ) ";
					sParamsL.addAll(objL);
				}

				comparatorS = " ";
				if (!defaultobjfunctcodesS.equals("") || !defaultObjsS.equals(""))
				{
					comparatorS = " or ";
				}
				if (!defaultFunctsS.equals(""))
				{
					List<String> functL = splitSqlList(defaultFunctsS);
					empS += comparatorS + " ( func in (" + sqlPlaceholders(functL.size()) + ") ) ";
					sParamsL.addAll(functL);
				}
				empS += ") ";
			}
			empS += ") where pedistrict=? and (peleavedate is null or peleavedate>current_date) order by " + infoelemS + ",schoolyr desc,begindate desc,enddate desc ";
			sParamsL.add(distS);
			PreparedStatement sPS = dlink.prepareStatement(empS);
			for (int pI = 0; pI < sParamsL.size(); pI++)
			{
				sPS.setString(pI + 1, sParamsL.get(pI));
			}
			try
			{
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			System.out.println("CLEVER exportAdminInfo...Q2 (sPS):  " + sPS.toString());
			rs = sPS.executeQuery();
			if (rs != null)
			{
				Vector bothyearsV = new Vector<>(1, 1);
				Vector curryearV = new Vector<>(1, 1);
				Vector allyearsV = new Vector<>(1, 1);
				List<String> list = new ArrayList<>();
				while (rs.next())
				{
					Vector colsV = new Vector<>(1, 1);
					String lnameS = StringUtil.scrub(rs.getString("pelastname"));
					String fnameS = StringUtil.scrub(rs.getString("pefirstname"));
					if (distS.equals(vernonS))
					{
						list.add(lnameS + fnameS);
						if (list.contains(lnameS + fnameS))
						{
							int i = Collections.frequency(list, lnameS + fnameS);
							i = i / 2 + 1;
							if (i != 1)
							{
								lnameS = lnameS + i;
							}

						}
					}
					String mnameS = StringUtil.scrub(rs.getString("pemiddlename"));
					String schS = StringUtil.scrub(rs.getString("sch"));
					try
					{
						if (skipSchoolsS.contains("'" + schS + "'"))
						{
							continue;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();

					}
					String pidS = StringUtil.scrub(rs.getString(infoelemS));
					String staffid = StringUtil.scrub(rs.getString("pesid"));
					try
					{
						if (excludeteafileteasB == true)
						{

							if (tfileteachersV.contains(staffid))
							{
								continue;
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					bothyearsV = new Vector<>(1, 1);
					curryearV = new Vector<>(1, 1);
					allyearsV = new Vector<>(1, 1);
					if (empschoolsHM.containsKey(schS))
					{
						allyearsV = (Vector) empschoolsHM.get(schS);
						bothyearsV = (Vector) allyearsV.elementAt(0);
						curryearV = (Vector) allyearsV.elementAt(1);
					}
					allyearsV = null;
					//bypass staff with a missing id when the alternate id is required
					try
					{
						if (pidS.equals("") == true && useAltidB == true)
						{
							pidS = StringUtil.scrub(rs.getString(infoelem2S));
							if (pidS.equals(""))
							{
								if (requireAltidBool == true)
								{
									try
									{
										String empnameS = "";
										String snumS = StringUtil.scrub(rs.getString("pesid"));
										if (!snumS.equals(""))
										{
											if (employeeNamesHM.containsKey(snumS))
											{
												empnameS = (String) employeeNamesHM.get(snumS);
											}
											missidsHM.put(snumS, empnameS);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									continue;
								}
								pidS = StringUtil.scrub(rs.getString(altelemS));
							}

						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					if (addschtoteaidsBool == true)
					{
						if (usedteasV.contains(pidS + schS))
						{
							continue;
						}
						usedteasV.addElement(pidS + schS);
					}
					else
					{

						if (usedteasV.contains(pidS))
						{
							continue;
						}
						usedteasV.addElement(pidS);
					}


					if ((bothyearsV.isEmpty() && curryearV.isEmpty()) || bothyearsV.contains(pidS) || curryearV.contains(pidS))
					{
						String outschS = remapschool(remapschHM, schS);

						String testidS = pidS;
						if (addschtoteaidsBool == true)
						{
							testidS = outschS + pidS;
						}

						if (addedidsV.contains(testidS))
						{
							continue;
						}
						addedidsV.addElement(testidS);

						String temailS = "";
						for (int nI = 0; nI < adminRptinfoV.size(); nI++)
						{
							Vector rptV = (Vector) adminRptinfoV.elementAt(nI);
							String hS = StringUtil.scrub(rptV.elementAt(0).toString());
							rptV = null;

							if (hS.equals("School_id"))
							{
								colsV.addElement(outschS);
							}
							else if (hS.equals("Staff_id"))
							{
								colsV.addElement(StringUtil.scrub(rs.getString(infoelemS)));
							}
							else if (hS.equals("Admin_email"))
							{
								try
								{
									temailS = StringUtil.scrub(rs.getString("peemail"));
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								colsV.addElement(temailS);
							}
							else if (hS.equals("First_name"))
							{
								colsV.addElement(fnameS);
							}
							else if (hS.equals("Last_name"))
							{
								colsV.addElement(lnameS);
							}
							else if (hS.equals("Admin_title"))
							{
								colsV.addElement("");
							}
							else if (hS.equals("Username"))
							{
								String usernameS = "";
								if (distS.equals(choiceFoundNOdistS))
								{
									usernameS = "";
								}
								else if (distS.equals(concordiadistS) || distS.equals(assumptiondistS))
								{
									if (empadminpassHM.containsKey(pidS + schS))
									{
										usernameS = (String) empadminpassHM.get(pidS + schS);
									}
								}
								else if (distS.equals(lafayettedistS))
								{
									try
									{
										if (empadminpassHM.containsKey(pidS + schS))
										{
											usernameS = (String) empadminpassHM.get(pidS + schS);
										}
										if (usernameS.equals(""))
										{
											try
											{
												if (!fnameS.equals(""))
												{
													usernameS += fnameS.substring(0, 1);
												}
												if (!mnameS.equals(""))
												{
													usernameS += mnameS.substring(0, 1);
												}
												if (!lnameS.equals(""))
												{
													usernameS += lnameS;
												}
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
											usernameS += pidS;
											usernameS = usernameS.trim();
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
								else if (distS.equals(vermildistS))
								{
									try
									{
										usernameS = buildUserNameVermil(fnameS, lnameS, temailS, defaultemailS);
										
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

								}
								else if (distS.equals(natchitochesdistS) || distS.equals(jeffersondistS))
								{
									usernameS = temailS;
								}
								else if (distS.equals(vernonS))
								{
									usernameS = fnameS+"."+lnameS+"@staff.example";
									usernameS = usernameS.toLowerCase();
								}
								else
								{
									try
									{
										if (!fnameS.equals(""))
										{
											usernameS += fnameS.substring(0, 1);
										}
										if (!lnameS.equals(""))
										{
											usernameS += lnameS.substring(0, 1);
										}
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									usernameS += pidS;
									usernameS = usernameS.trim();
								}
								colsV.addElement(usernameS);
							}
							else if (hS.equals("Password"))
							{
								if (payrollidForStaffpwordBool == true)
								{
									try
									{
										colsV.addElement(StringUtil.scrub(rs.getString("pepayrollid")));
									}
									catch (Exception e)
									{
										colsV.addElement("");
										e.printStackTrace();
									}
								}
								else if (distS.equals(natchitochesdistS))
								{
									try
									{
										String passwordS = lnameS;
										String teassnS = StringUtil.scrub(rs.getString("pessn"));

										if (!teassnS.equals(""))
										{
											if (teassnS.length() > 3)
											{
												passwordS += teassnS.substring(teassnS.length() - 4);
											}
											else
											{
												passwordS += teassnS;
											}
										}
										colsV.addElement(passwordS);
									}
									catch (Exception e)
									{
										colsV.addElement("");
										e.printStackTrace();
									}

								}
								else if (distS.equals(vernonS))
								{
									try
									{
										String f = fnameS.substring(0, 1).toUpperCase();
										String l = lnameS.substring(0, 1).toUpperCase();
										String snumS = StringUtil.scrub(rs.getString("pessn"));
										String ssnfour = snumS.substring(snumS.length() - 4);
										
										String add = f.toUpperCase() + l.toUpperCase() + "@$"+ssnfour;
										colsV.addElement(add);
									}
									catch (Exception e)
									{
										colsV.addElement("");
										e.printStackTrace();
									}
								}
								else if (distS.equals(jeffersondistS))
								{
									colsV.addElement("");
								}
								else if (distS.equals(sabinedistS))
								{
									colsV.addElement("");
								}
								else if (!distS.equals(choiceFoundNOdistS))
								{
									colsV.addElement(pidS);
								}
								else
								{
									colsV.addElement("");
								}
							}
						}
						teasV.addElement((Vector) colsV.clone());
						colsV = null;
					}
				}
				bothyearsV = null;
				curryearV = null;
			}
			//close all of these tracking variables and associated resultsets also
			try
			{
				rs.close();
				rs = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				sPS.close();
				sPS = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (teasV == null || teasV.size() < 1)
			{
				Vector colsV = new Vector<>(1, 1);
				for (int nI = 0; nI < adminRptinfoV.size(); nI++)
				{
					colsV.addElement("");
				}
				teasV.addElement(colsV);
				colsV = null;
			}
			try
			{
				exportVector(inoutfileS, teasV, adminRptinfoV, pathS);
			}
			catch (Exception e)
			{
				System.out.println("in method 'exportAdminInfo', exception 'disptblerr' is:  " + e.toString());
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			System.out.println("in method 'exportAdminInfo', exception 'e' is:  " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Splits a comma separated list of (optionally single quoted) values into its values.
	 * **/
	private static List<String> splitSqlList(String listS)
	{
		List<String> valuesL = new ArrayList<>();
		for (String partS : listS.split(","))
		{
			String valS = partS.trim();
			if (valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'"))
			{
				valS = valS.substring(1, valS.length() - 1).replace("''", "'");
			}
			valuesL.add(valS);
		}
		return valuesL;
	}

	private static String sqlPlaceholders(int countI)
	{
		StringBuilder sb = new StringBuilder();
		for (int nI = 0; nI < countI; nI++)
		{
			if (nI > 0)
			{
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}
