package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic
{
	public PamsData rereadResourceRecords(boolean inclobsRbool,String usedbasenameS
										  ,String schoolNumberS
										  ,boolean defsortorderRBbool
										  ,String schoolYearS
										  ,String schoolDistrictS
										  ,String FromGradeSet,String ToGradeSet
										  ,String FromPeriodSet,String ToPeriodSet
										  ,boolean includeCourseQuerybool
										  ,String resoelementsS
										  ,boolean webSortingBool,PCLDataLink dlink
										  ,String sectionS,HashMap extrasHM
										  ,boolean isII8N) throws Exception
	{
		PamsData readPD = new PamsData();//PamsData to be returned
		String errorS = "";
		ResultSet rs = null;

		try
		{
			boolean obsOnlyB = false;
			try
			{
				if(extrasHM.containsKey("obsOnlyB"))
				{
					obsOnlyB = (Boolean) extrasHM.get("obsOnlyB");
				}
			}
			catch(Exception e){e.printStackTrace();}
			Vector headV = new Vector(1,1);
			headV.addElement("resultSet");
			headV.addElement("errormsg");
			readPD.set_HEADER((Vector) headV.clone());
			headV = null;

			String countryS = "US";
			try
			{
				if(extrasHM.containsKey("country"))
				{
					countryS = StringUtil.scrub((String) extrasHM.get("country"));
					if(countryS.equals(""))
					{
						countryS = "US";
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			boolean calledFromBlockBool = false;
			try
			{
				if(extrasHM.containsKey("calledFromBlock"))
				{
					calledFromBlockBool = Boolean.parseBoolean(extrasHM.get("calledFromBlock").toString());
				}
			}
			catch(Exception e){e.printStackTrace();}


			String orderbyS = "";
			try
			{
				if(extrasHM.containsKey("orderby"))
				{
					orderbyS = StringUtil.scrub((String) extrasHM.get("orderby"));
				}
			}
			catch(Exception e){e.printStackTrace();}

			usedbasenameS = StringUtil.scrub(usedbasenameS);
			schoolYearS = StringUtil.scrub(schoolYearS);
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			sectionS = StringUtil.scrub(sectionS);
			FromGradeSet = StringUtil.scrub(FromGradeSet);
			ToGradeSet = StringUtil.scrub(ToGradeSet);
			FromPeriodSet = StringUtil.scrub(FromPeriodSet);
			ToPeriodSet = StringUtil.scrub(ToPeriodSet);

			resoelementsS = (resoelementsS == null) ? "":resoelementsS.trim();

			schoolNumberS = StringUtil.scrub(schoolNumberS);
			try
			{
				if(!schoolNumberS.equals(""))
				{
					schoolNumberS = schoolNumberS.replaceAll("`","'");
				}
			}
			catch(Exception e){e.printStackTrace();}

			String gdlistS = formatForList(FromGradeSet,ToGradeSet);
			String pdlistS = formatForList(FromPeriodSet,ToPeriodSet);

			try
			{
				if(extrasHM.containsKey("gradelist"))
				{
					gdlistS = StringUtil.scrub((String) extrasHM.get("gradelist"));
					gdlistS = gdlistS.replaceAll("`", "'");
					if(!(gdlistS.contains("'")) && !gdlistS.equals(""))
					{
						gdlistS = StringUtil.formatCSV(gdlistS);
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			String teaidlistS = "";
			String coursenamelistS = "";
			String tgroupslistS = "";
			try
			{
				if (extrasHM.containsKey("selectedteas"))
				{
					teaidlistS = StringUtil.formatCSV((String)extrasHM.get("selectedteas"));
					if(!teaidlistS.equals(""))
					{
						teaidlistS = teaidlistS.replaceAll("''","");
					}
					if(teaidlistS.startsWith(","))
					{
						teaidlistS = teaidlistS.substring(1);
					}
					teaidlistS = teaidlistS.trim();
				}
			}
			catch(Exception e){e.printStackTrace();}

			try
			{
				if(extrasHM.containsKey("selectedcourses"))
				{
					coursenamelistS = StringUtil.formatCSV((String)extrasHM.get("selectedcourses"),false);
					if(!coursenamelistS.equals(""))
					{
						coursenamelistS = coursenamelistS.replaceAll("''","");
					}
					if(coursenamelistS.startsWith(","))
					{
						coursenamelistS = coursenamelistS.substring(1);
					}
					coursenamelistS = coursenamelistS.trim();
				}
			}
			catch(Exception e){e.printStackTrace();}


			//with web sorting, null or blank semester columns are returned as 'N'
			try
			{
				if(webSortingBool && !defsortorderRBbool
					&& resoelementsS.indexOf("resemester",0)>-1)
				{
					PCLPamsTokenizer rtok = new PCLPamsTokenizer(resoelementsS,",");
					if(rtok.countTokens() > 0)
					{
						String newelemsS = "";
						while(rtok.hasMoreTokens())
						{
							//replace null or blank semester values with N
							String valS = rtok.nextToken();
							valS = (valS == null) ? "":valS.trim();
							if(valS.contains("resemester"))
							{
								valS = " case when ("+valS+" is null or trim("+valS+") = '') then 'N' else "+valS+" end as "+valS+", ";
								newelemsS += valS;
							}
							else
							{
								newelemsS += valS+",";
							}
						}
						if(newelemsS.endsWith(","))
						{
							newelemsS = newelemsS.substring(0,newelemsS.length()-1);
						}
						resoelementsS = newelemsS;
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			String teachernameS = "";
			try
			{
				if(extrasHM.containsKey("teachername"))
				{
					teachernameS = StringUtil.scrub((String)extrasHM.get("teachername"));
					if(teachernameS.startsWith("Total"))
					{
						teachernameS = "";
					}
				}
			}
			catch(Exception e){e.printStackTrace();}

			String classperiodS = "";
			try
			{
				if(extrasHM.containsKey("classperiod"))
				{
					classperiodS = StringUtil.scrub((String)extrasHM.get("classperiod"));
					pdlistS = "";
				}
			}
			catch(Exception e){e.printStackTrace();}

			String gperiodS = "";
			try
			{
				if(extrasHM.containsKey("greaterclassperiod"))
				{
					gperiodS = StringUtil.scrub((String)extrasHM.get("greaterclassperiod"));
					pdlistS = "";
				}
			}
			catch(Exception e){e.printStackTrace();}

			boolean limits1Bool = false;
			boolean limits2Bool = false;
			boolean limits3Bool = false;
			boolean limits4Bool = false;
			boolean limitgdBool = false;
			boolean testremotesectsBool = false;
			boolean multipdtestBool = false;

			try
			{
				if(extrasHM.containsKey("testremotesects"))
				{
					testremotesectsBool = Boolean.parseBoolean(extrasHM.get("testremotesects").toString());
				}
			}
			catch(Exception e){e.printStackTrace();}

			try
			{
				if(extrasHM.containsKey("multipdtest"))
				{
					multipdtestBool = Boolean.parseBoolean(extrasHM.get("multipdtest").toString());
				}
			}
			catch(Exception e){e.printStackTrace();}

			String limitgdS = "";
			if(extrasHM.containsKey("limitgd") || extrasHM.containsKey("limitMSchedbyStugrade"))
			{
				boolean limitBool = false;
				if(extrasHM.containsKey("limitgd"))
				{
					limitBool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limitgd")));
				}
				else if(extrasHM.containsKey("limitMSchedbyStugrade"))
				{
					limitBool = (Boolean)extrasHM.get("limitMSchedbyStugrade");
				}
				if(limitBool && (extrasHM.containsKey("limitstugd") || extrasHM.containsKey("stugd")))
				{
					if(extrasHM.containsKey("limitstugd"))
					{
						limitgdS = StringUtil.scrub(StringUtil.scrub((String)extrasHM.get("limitstugd")));
					}
					else if(extrasHM.containsKey("stugd"))
					{
						limitgdS = StringUtil.scrub(StringUtil.scrub((String)extrasHM.get("stugd")));
					}
					if(!limitgdS.equals(""))
					{
						limitgdBool = true;
					}
				}
			}

			String transcriptgroupS = "";
			if(extrasHM.containsKey("group"))
			{
				try
				{
					transcriptgroupS = StringUtil.scrub((String)extrasHM.get("group"));
					if(!transcriptgroupS.equals(""))
					{
						transcriptgroupS = transcriptgroupS.replaceAll("`","'");
						if(!transcriptgroupS.contains("'"))
						{
							transcriptgroupS = StringUtil.formatCSV(transcriptgroupS);
						}
					}
				}
				catch(Exception e){e.printStackTrace();}
			}

			if(extrasHM.containsKey("limits1bool"))
			{
				try
				{
					limits1Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits1bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}
			if(extrasHM.containsKey("limits2bool"))
			{
				try
				{
					limits2Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits2bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}
			if(extrasHM.containsKey("limits3bool"))
			{
				try
				{
					limits3Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits3bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}
			if(extrasHM.containsKey("limits4bool"))
			{
				try
				{
					limits4Bool = Boolean.parseBoolean(StringUtil.scrub((String)extrasHM.get("limits4bool")));
				}
				catch(Exception limsem){limsem.printStackTrace();}
			}

			String remoteoptionS = "";
			String remoteallS = "";
			String nonremoteonlyS = "";
			String remoteonlyS = "";
			try
			{
				if(extrasHM.containsKey("remoteoption"))
				{
					remoteoptionS = StringUtil.scrub((String)extrasHM.get("remoteoption"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if(extrasHM.containsKey("remoteoptionall"))
				{
					remoteallS = StringUtil.scrub((String)extrasHM.get("remoteoptionall"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if(extrasHM.containsKey("remoteoptionnon"))
				{
					nonremoteonlyS = StringUtil.scrub((String)extrasHM.get("remoteoptionnon"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			try
			{
				if(extrasHM.containsKey("remoteoptiononly"))
				{
					remoteonlyS = StringUtil.scrub((String)extrasHM.get("remoteoptiononly"));
				}
			}
			catch(Exception e){e.printStackTrace();}
			boolean distinctBool = false;
			try
			{
				if(extrasHM.containsKey("getdistict"))
				{
					distinctBool = (Boolean)extrasHM.get("getdistict");
				}
			}
			catch(Exception e){e.printStackTrace();}
			String stresoqueryS = "SELECT ";
			if(distinctBool)
			{
				stresoqueryS += " distinct ";
			}
			stresoqueryS += resoelementsS;

			String stresoendqueryS = " FROM "+usedbasenameS+" WHERE "
									+"reyear = ? ";
			if (!schoolDistrictS.equals(""))
			{
				if(!schoolDistrictS.contains(","))
				{
					stresoendqueryS += " and redistrict = ? ";
				}
				else
				{
					stresoendqueryS += " and redistrict in ("+schoolDistrictS+") ";
				}
			}
			if(!schoolNumberS.equals("") && !schoolNumberS.equals("ALL"))
			{
				stresoendqueryS +=  " and reschool in ("+schoolNumberS+") ";
			}
			String coursegradelistS = "";
			try
			{
				if(extrasHM.containsKey("coursegradelist"))
				{
					coursegradelistS = (String) extrasHM.get("coursegradelist");
				}
			}
			catch(Exception e){e.printStackTrace();}
			coursegradelistS = (coursegradelistS == null) ? "":coursegradelistS.trim();
			if(!coursegradelistS.equals(""))
			{
				try
				{
					if(!coursegradelistS.equals(""))
					{
						coursegradelistS = coursegradelistS.replaceAll("`", "");
						if(!coursegradelistS.contains("'"))
						{
							coursegradelistS = StringUtil.formatCSV(coursegradelistS,false);
						}
					}
				}
				catch(Exception e){e.printStackTrace();}
				stresoendqueryS += " and recourse||regrade in ("+coursegradelistS+") ";
			}
			boolean stugdMatchBool = false;
			boolean stugdMatch2Bool = false;
			try
			{
				PamsData apPD = appendCriteria(stresoendqueryS
										,pdlistS
										,sectionS
										,teachernameS
										,classperiodS
										,gperiodS
										,limitgdBool
										,gdlistS
										,limitgdS
										,calledFromBlockBool
										,limits1Bool
										,limits2Bool
										,limits3Bool
										,limits4Bool
										,multipdtestBool
										,countryS
										,teaidlistS
										,coursenamelistS
										,obsOnlyB
										,schoolDistrictS
										,transcriptgroupS);
				if(apPD != null)
				{
					stresoendqueryS = (String)apPD.get_ROWS().elementAt(0);
					stugdMatch2Bool = (Boolean) apPD.get_ROWS().elementAt(1);
					gdlistS = (String) apPD.get_ROWS().elementAt(2);
				}
				apPD = null;
			}
			catch(Exception e){e.printStackTrace();}

			if(!remoteoptionS.equals(""))
			{
				if(remoteoptionS.equals(nonremoteonlyS))
				{
					testremotesectsBool = false;
				}
				else if(remoteoptionS.equals(remoteonlyS))
				{
					testremotesectsBool = true;
				}
			}
			// find records from a remote visitor school that are attached to another remote district's schools
			if(testremotesectsBool)
			{
				if(remoteoptionS.equals("") || !remoteoptionS.equals(remoteonlyS))
				{
					stresoendqueryS +=
					" OR (reyear=? and redistrict=? and reisremote is false and revocdistrict=? and revocschool<>reschool and revocdistrict||revocschool||resection in (select distinct redistrict||reschool||resection from resource where reyear=? and redistrict=? and reschool in ("+schoolNumberS+") and reisremote is true ";
					try
					{
						PamsData apPD = appendCriteria(stresoendqueryS
												,pdlistS
												,sectionS
												,teachernameS
												,classperiodS
												,gperiodS
												,limitgdBool
												,gdlistS
												,limitgdS
												,calledFromBlockBool
												,limits1Bool
												,limits2Bool
												,limits3Bool
												,limits4Bool
												,multipdtestBool
												,countryS,teaidlistS
												,coursenamelistS
												,obsOnlyB
												,schoolDistrictS
												,transcriptgroupS);
						if(apPD != null)
						{
							stresoendqueryS = (String)apPD.get_ROWS().elementAt(0);
							stugdMatch2Bool = (Boolean) apPD.get_ROWS().elementAt(1);
							gdlistS = gdlistS + (String) apPD.get_ROWS().elementAt(2);
						}
						apPD = null;
					}
					catch(Exception e){e.printStackTrace();}
					stresoendqueryS += ")) ";
				}
				else
				{
					stresoendqueryS += " and (reisremote is false and revocdistrict=redistrict and revocschool<>reschool) ";
				}
			}
			else//get sections from db Sch that visit district before going to other visitor schools
			{
				if(!remoteoptionS.equals("") && remoteoptionS.equals(nonremoteonlyS))
				{
					stresoendqueryS += "and (revocdistrict=redistrict and revocschool=reschool) UNION "
					+ "select "+resoelementsS+" from resource "
					+ "where reyear=? and redistrict=? ";
					try
					{
						PamsData apPD = appendCriteria(stresoendqueryS
												,pdlistS
												,sectionS
												,teachernameS
												,classperiodS
												,gperiodS
												,limitgdBool
												,gdlistS
												,limitgdS
												,calledFromBlockBool
												,limits1Bool
												,limits2Bool
												,limits3Bool
												,limits4Bool
												,multipdtestBool
												,countryS
												,teaidlistS
												,coursenamelistS
												,obsOnlyB
												,schoolDistrictS
												,transcriptgroupS);
						if(apPD != null)
						{
							stresoendqueryS = (String)apPD.get_ROWS().elementAt(0);
							stugdMatch2Bool = (Boolean) apPD.get_ROWS().elementAt(1);
							gdlistS = (String) apPD.get_ROWS().elementAt(2);
						}
						apPD = null;
					}
					catch(Exception e){e.printStackTrace();}
					stresoendqueryS += "and revocdistrict=redistrict ";

					if(!schoolNumberS.equals("") && !schoolNumberS.equals("ALL"))
					{
						stresoendqueryS += " and revocschool in ("+schoolNumberS+") ";
					}

					if(!schoolNumberS.equals("") && !schoolNumberS.equals("ALL"))
					{
						stresoendqueryS += " and reschool not in ("+schoolNumberS+") ";
					}
					if(resoelementsS.equals("*") || resoelementsS.contains("reschool"))
					{
						orderbyS = " reschool ";
					}
					if(resoelementsS.equals("*") || resoelementsS.contains("resection"))
					{
						if(!orderbyS.equals(""))
						{
							orderbyS += ",";
						}
						orderbyS += " resection ";
					}
				}
			}
			//order by
			stresoendqueryS += " ORDER BY ";
			if(orderbyS.equals(""))
			{
				if(webSortingBool)
				{
					if(defsortorderRBbool)
					{
						//sort by school, teacher, period, course
						stresoendqueryS += "reschool,reteacher, reperiod, recourse";
					}
					else
					{
						//resemesters down to period down to course
						stresoendqueryS += "reschool, reteacher, resemester desc,resemester2 desc,resemester3 desc,resemester4 desc,reperiod,recourse";
					}
				}
				else
				{
					if(resoelementsS.trim().equals("*") || resoelementsS.contains("recourse"))
					{
						orderbyS = " recourse ";
					}
					if(resoelementsS.trim().equals("*") || resoelementsS.contains("regrade"))
					{
						if(!orderbyS.equals(""))
						{
							orderbyS += ",";
						}
						orderbyS += " regrade ";
					}
					if(resoelementsS.trim().equals("*") || resoelementsS.contains("reschool"))
					{
						if(!orderbyS.equals(""))
						{
							orderbyS += ",";
						}
						orderbyS += " reschool ";
					}

					stresoendqueryS += orderbyS;
				}
			}
			else
			{
				stresoendqueryS += orderbyS;
			}
			String queryS = "";
			if(includeCourseQuerybool)
			{
				queryS = stresoqueryS+stresoendqueryS;
			}
			else
			{
				queryS = stresoqueryS+", '' as cocorcode "+stresoendqueryS;
			}

			PreparedStatement ps = dlink.prepareStatement(queryS,false);
			ps.setString(1,schoolYearS);
			int nxtndxI = 2;
			if (!schoolDistrictS.equals("") && !schoolDistrictS.contains(","))
			{
				ps.setString(nxtndxI,schoolDistrictS);
				++nxtndxI;
			}
			if(!sectionS.equals(""))
			{
				ps.setString(nxtndxI,sectionS);
				++nxtndxI;
			}
			if(!teachernameS.equals(""))
			{
				ps.setString(nxtndxI,teachernameS);
				++nxtndxI;
			}
			if(!classperiodS.equals(""))
			{
				ps.setString(nxtndxI,classperiodS);
				++nxtndxI;
			}
			else if(!gperiodS.equals(""))
			{
				ps.setString(nxtndxI,gperiodS);
				++nxtndxI;
			}
			if(stugdMatch2Bool)
			{
				ps.setInt(nxtndxI,Integer.parseInt(limitgdS));
				++nxtndxI;
			}

			//year and district parameters of the remote subquery or the union
			if(testremotesectsBool)
			{
				if(remoteoptionS.equals("") || !remoteoptionS.equals(remoteonlyS))
				{
					ps.setString(nxtndxI,schoolYearS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolDistrictS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolDistrictS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolYearS);
					++nxtndxI;
					ps.setString(nxtndxI,schoolDistrictS);
					++nxtndxI;
				}
			}
			else
			{
				if(!remoteoptionS.equals("") && remoteoptionS.equals(nonremoteonlyS))
				{
					ps.setString(nxtndxI,schoolYearS);
					++nxtndxI;
					if (!schoolDistrictS.equals("") && !schoolDistrictS.contains(","))
					{
						ps.setString(nxtndxI,schoolDistrictS);
						++nxtndxI;
					}
				}
			}
			//criteria parameters of the remote subquery or the union
			if(testremotesectsBool)
			{
				if(remoteoptionS.equals("") || !remoteoptionS.equals(remoteonlyS))
				{
					if(!sectionS.equals(""))
					{
						ps.setString(nxtndxI,sectionS);
						++nxtndxI;
					}
					if(!teachernameS.equals(""))
					{
						ps.setString(nxtndxI,teachernameS);
						++nxtndxI;
					}
					if(!classperiodS.equals(""))
					{
						ps.setString(nxtndxI,classperiodS);
						++nxtndxI;
					}
					else if(!gperiodS.equals(""))
					{
						ps.setString(nxtndxI,gperiodS);
						++nxtndxI;
					}
					if(stugdMatch2Bool)
					{
						ps.setInt(nxtndxI,Integer.parseInt(limitgdS));
						++nxtndxI;
					}
				}
			}
			else
			{
				if(!remoteoptionS.equals("") && remoteoptionS.equals(nonremoteonlyS))
				{
					if(!sectionS.equals(""))
					{
						ps.setString(nxtndxI,sectionS);
						++nxtndxI;
					}
					if(!teachernameS.equals(""))
					{
						ps.setString(nxtndxI,teachernameS);
						++nxtndxI;
					}
					if(!classperiodS.equals(""))
					{
						ps.setString(nxtndxI,classperiodS);
						++nxtndxI;
					}
					else if(!gperiodS.equals(""))
					{
						ps.setString(nxtndxI,gperiodS);
						++nxtndxI;
					}
					if(stugdMatch2Bool)
					{
						ps.setInt(nxtndxI,Integer.parseInt(limitgdS));
						++nxtndxI;
					}
				}
			}

			try
			{
				rs = ps.executeQuery();
			}
			catch(Exception e){
                            e.printStackTrace();
                            errorS = e.toString();
                            //take care of missed column
                            // ERROR error: column "remseselct" does not exist Position: 1745

                            if(errorS.contains("column") && errorS.contains("does not exist"))
                            {
                                    String misselemS = "";
                                    int collocI = errorS.indexOf("column",0);
                                    int doeslocI = errorS.indexOf("does not exist");

                                    misselemS = errorS.substring(collocI+"column".length()+1,doeslocI).trim();
                                    if(isII8N)
                                    {
                                            errorS = "e001054"+misselemS+"^"+usedbasenameS+"^";
                                    }
                                    else
                                    {
                                            errorS = "The database is not correctly configured.  Please contact Contoso to resolve the following error: element "+misselemS+" does not exist in the '"+usedbasenameS+"' database";
                                    }
                            }
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(isII8N)
			{
				errorS = "e000001 "+e.toString()+" in reMasterEditorLogic().rereadResourceRecords";
			}
			else
			{
				errorS = e.toString();
			}
		}
		try
		{
			Vector rowsV = new Vector(1,1);
			rowsV.addElement(rs);
			rowsV.addElement(errorS);
			readPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		}
		catch(Exception e){e.printStackTrace();}

		return readPD;
	}
}    // class
