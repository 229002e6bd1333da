package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scAutoSchedLogic
{
	private PamsData deleteFromSchedDBase(HashMap inHM,
											PCLDataLink dlink,secAdd SA,
											String dbasetouseS,
											scCreateAutoSchedDBase sb)
		throws Exception
	{
		PamsData rPD = new PamsData();
		String errorS = "";

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		rPD.set_HEADER((Vector) headV.clone());
		headV = null;

		try
		{
			Boolean.parseBoolean(inHM.get("debugBool").toString());

			String sidnolistS = "";
			Vector<String> sidnoV = new Vector<String>();
			if (inHM.containsKey("sidnolist"))
			{
				sidnolistS = (String) inHM.get("sidnolist");
				if (sidnolistS == null)
					sidnolistS = "";
				sidnolistS = sidnolistS.trim();
				if (!sidnolistS.equals(""))
					sidnoV = splitSidnoList(sidnolistS);
			}

			String yearS = (String) inHM.get("year");
			String districtS = (String) inHM.get("district");
			String schoolS = (String) inHM.get("school");
			String whoranS = (String) inHM.get("whoran");
			String whenranS = (String) inHM.get("whenran");

			String originS = "";
			if (dbasetouseS.equals("schedprdauto"))
			{
				try
				{
					if (inHM.containsKey("origin"))
						originS = StringUtil.scrub((String) inHM.get("origin"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			schoolS = StringUtil.scrub(schoolS);
			whoranS = StringUtil.scrub(whoranS);
			whenranS = StringUtil.scrub(whenranS);

			//delete the students' schedules from the chosen table
			String sqlS = "delete from " + dbasetouseS + " where scyear=? and scdistrict=? "
							+ "and scschool=? ";
			if (!sidnolistS.equals(""))
				sqlS = sqlS + " and scsidno in (" + sqlPlaceholders(sidnoV.size()) + ") ";
			if (dbasetouseS.equals("schedprdauto"))
			{
				sqlS = sqlS + " and scwhoran=? and sctimeran=? ";
				sqlS = sqlS + sb.addOriginFilter(originS);
			}
			PreparedStatement cPS = dlink.prepareStatement(sqlS, false);
			cPS.setString(1,yearS);
			cPS.setString(2,districtS);
			cPS.setString(3,schoolS);
			int paramI = 4;
			if (!sidnolistS.equals(""))
			{
				for (int i = 0; i < sidnoV.size(); i++)
					cPS.setString(paramI++, sidnoV.elementAt(i));
			}
			if (dbasetouseS.equals("schedprdauto"))
			{
				cPS.setString(paramI++,whoranS);
				cPS.setString(paramI++,whenranS);
			}
			cPS.executeUpdate();
			errorS = "deletedok";
			try
				{cPS.close(); cPS = null;} catch (Exception e) {e.printStackTrace();}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),
											"scAutoSchedLogic.deleteFromSchedDBase",
											e.toString() + ".  Problem deleting the schedules " +
											"from the " + dbasetouseS + " database.",
											e.getStackTrace());
			errorS = e.toString() + ".  Problem deleting the schedules from the " + dbasetouseS + " database.";
		}

		try
		{
			dataV.addElement(errorS);
	 		rPD.set_ROWS((Vector) dataV.clone());
			dataV = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),
											"scAutoSchedLogic.deleteFromSchedDBase",
											e.toString() + ".  Problem storing the results " +
											"of deleting the schedules from the " + dbasetouseS + " database.",
											e.getStackTrace());
		}

		return rPD;
	}

	private static Vector<String> splitSidnoList(String listS)
	{
		Vector<String> sidV = new Vector<String>();
		if (listS == null)
			return sidV;
		String[] partsA = listS.split(",");
		for (int i = 0; i < partsA.length; i++)
		{
			String partS = partsA[i].trim();
			if (partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'"))
				partS = partS.substring(1, partS.length() - 1).replace("''", "'").trim();
			if (!partS.equals(""))
				sidV.addElement(partS);
		}
		return sidV;
	}

	private static String sqlPlaceholders(int countI)
	{
		StringBuilder markSB = new StringBuilder();
		for (int i = 0; i < countI; i++)
		{
			if (i > 0)
				markSB.append(",");
			markSB.append("?");
		}
		return markSB.toString();
	}

	/***********************************************************************************
	 * Copies the schedules in the schedprd table to the schedprdauto table.
	 * Keep track of who ran it and what time the schedules were reassigned. Have the
	 * time be the same for all students in this run.
	 ***********************************************************************************/
	private PamsData copySchedprdToAuto(HashMap inHM,
											PCLDataLink dlink,secAdd SA)
		throws Exception
	{
		PamsData rPD = new PamsData();
		String errorS = "";

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("error");
		rPD.set_HEADER((Vector) headV.clone());
		headV = null;

		try
		{
			HashMap<String, HashMap<String, Object>> stuHM = (HashMap<String, HashMap<String, Object>>) inHM.get("stuTM");
			String yearS = (String) inHM.get("year");
			String districtS = (String) inHM.get("district");
			String schoolS = (String) inHM.get("school");
			String sidnolistS = (String) inHM.get("sidnolist");

			String whoranS = (String) inHM.get("whoranS");
			String timeranS = (String) inHM.get("timeranS");
			String originS = (String) inHM.get("origin");
			whoranS = StringUtil.scrub(whoranS);
			timeranS = StringUtil.scrub(timeranS);
			originS = StringUtil.scrub(originS);

			Vector<String> sidnoV = new Vector<String>();
			if (!sidnolistS.equals(""))
			{
				sidnoV = splitSidnoList(sidnolistS);
			}
			else
			{
				try
				{
					Iterator<String> sIT = stuHM.keySet().iterator();
					while (sIT.hasNext())
					{
						String tsidnoS = sIT.next().toString();
						if (tsidnoS == null)
							tsidnoS = "";
						tsidnoS = tsidnoS.trim();
						if (!tsidnoS.equals(""))
						{
							if (!sidnolistS.equals(""))
								sidnolistS = sidnolistS + ",";
							sidnolistS = sidnolistS + "'" + tsidnoS + "'";
							sidnoV.addElement(tsidnoS);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			String sqlS = "select * from schedprd where scyear=? and scdistrict=? and scschool=? ";

			if (!sidnolistS.equals(""))
				sqlS = sqlS + " and scsidno in (" + sqlPlaceholders(sidnoV.size()) + ") ";
			PreparedStatement cPS = dlink.prepareStatement(sqlS,false);
			cPS.setString(1,yearS);
			cPS.setString(2,districtS);
			cPS.setString(3,schoolS);
			if (!sidnolistS.equals(""))
			{
				for (int i = 0; i < sidnoV.size(); i++)
					cPS.setString(4 + i, sidnoV.elementAt(i));
			}
			ResultSet cRS = cPS.executeQuery();
			if (cRS != null)
			{
				ResultSetMetaData metaData = cRS.getMetaData();
				String field = null;
				Object val = null;
				String valuesS = "";
				String insertS = "";
				try
				{
					//compose the insert statement
					insertS = "insert into schedprdauto (";
					int len = metaData.getColumnCount();
					for (int i=0;i<len;i++)
					{
						field = metaData.getColumnLabel(i+1);
						if (!field.equals("recnum"))
						{
							insertS = insertS + field + ",";
						}
					}
					insertS = insertS + "scwhoran,sctimeran,scorigin";
					insertS = insertS + ") values (";
				
					while (cRS.next())
					{
						valuesS = "";
						for (int i=0;i<len;i++)
						{
							field = metaData.getColumnLabel(i+1);
							if (!field.equals("recnum"))
							{
								//the change and schedule dates are left empty, except the change start date for pboard origins
								if ((!field.equals("scchangestartdate") || originS.endsWith("pboard")) &&
									!field.equals("scchangedropdate") &&
									!field.equals("sctimechange") &&
									!field.equals("scuserchange") &&
									!field.equals("scscheddate"))
								{
									try
										{val = cRS.getObject(field);}
									catch (Exception e) {}
								}
								else
									val = null;
								if (val != null)
									valuesS = valuesS + "'" + val.toString().trim().replace("'", "''") + "',";
								else
									valuesS = valuesS + null + ",";
							}
						}
						
						String insoriginS = "";
						try
						{
							if (originS.equals("auto"))
								insoriginS = "null";
							else
								insoriginS = "'" + originS + "'";
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						
						valuesS = valuesS + "'" + whoranS + "','" + timeranS + "'," + insoriginS + " ";
						valuesS = valuesS + ")";
						dlink.executeUpdate(insertS + valuesS,false);
					}
					errorS = "copiedok";
					valuesS = null;
				}
				catch (ClassCastException e) 
				{
					e.printStackTrace();
				}
				catch (Exception err) {err.printStackTrace();}
			}
			else
				errorS = "No schedule records were found for year " + yearS + ", district " +
					districtS + ", and school " + schoolS;
			try
				{cPS.close(); cPS = null;} catch (Exception e) {e.printStackTrace();}
			try
				{cRS.close(); cRS = null;} catch (Exception e) {e.printStackTrace();}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.copySchedprdToAuto",
											e.toString() + ".  Problem copying the schedules " +
											"to the auto schedule database.",e.getStackTrace());
			errorS = e.toString() + ".  Problem copying the schedules to the auto schedule database.";
		}

		try
		{
			dataV.addElement(errorS);
	 		rPD.set_ROWS((Vector) dataV.clone());
			dataV = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.copySchedprdToAuto",
											e.toString() + ".  Problem storing the results " +
											"of copying the schedules to the auto schedule database.",
											e.getStackTrace());
		}

		return rPD;
	}
}
