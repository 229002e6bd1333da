package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scCreateAutoSchedDBase;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

public class scAutoSchedLogic
{
	private PamsData getPostedStats(HashMap inHM,PCLDataLink dlink,secAdd SA,scCreateAutoSchedDBase sb) throws Exception
	{
		boolean debugBool=false;
		boolean sortByRunnumBool=false;
		boolean usingi18nBool=false;
		try
		{
			// This is read before the main try so the catch blocks can pick message codes. A
			// non-Boolean value fails the cast and leaves it false.
			if (inHM.containsKey("usingi18nBool"))
				usingi18nBool=(Boolean)inHM.get("usingi18nBool");
		}
		catch (Exception e1) { e1.printStackTrace(); }

		/*
		 * This is the returned PamsData.  It has the following columns:
		 * 
		 * Column 0: a PamsData of the error information
		 * Column 1: a PamsData of the actual statistics
		 * 
		 * For column 0 it has the following
		 * 		Column 0: the error value
		 * 		Column 1: the permission error message
		 * 		Column 2: the user's permission
		 * 
		 * 	For column 1 it has the following
		 * 		Column 0: abandons
		 * 		Column 1: overload
		 * 		Column 2: percent successful schedules
		 * 		Column 3: whoran
		 * 		Column 4: timeran
		 * 		Column 5: whocommitted
		 * 		Column 6: timecommitted
		 * 		Column 7: gradelevels
		 * 		Column 8: # of students available
		 * 		Column 9: # of resources used for scheduling 
		 */
		PamsData rPD=new PamsData();
		PamsData errorsPD=new PamsData();
		PamsData statsPD=new PamsData();
		
		//create the header and data vectors
		Vector headV=new Vector(1,1);
		Vector rdataV=new Vector(1,1);
		Vector errorheadV=new Vector(1,1);
		Vector edataV=new Vector(1,1);
		Vector statheadV=new Vector(1,1);

		//setup the final headers
		headV.addElement("errorsPD");
		headV.addElement("statsPD");
		rPD.set_HEADER((Vector) headV.clone());
		headV=null;
		
		//now setup the headers for the errorsPD object
		errorheadV.addElement("error");
		errorheadV.addElement("permerror");
		errorheadV.addElement("newperm");
		errorsPD.set_HEADER((Vector) errorheadV.clone());
		errorheadV=null;
		
		//now setup the headers for the statsPD object
		statheadV=getStatisticsHeaders();
		statsPD.set_HEADER((Vector) statheadV.clone());
		
		//setup the default data vector for the statistics
		Vector defV=new Vector(1,1);
		// This gives one "" per statistics column. The blank row keeps callers from ever seeing an
		// empty stats table.
		for(int d=0;d<statheadV.size();d++)
			defV.addElement("");
		statheadV=null;
		
		//okay start doing the real actions
		String errorS="";
		try
		{
			//first get the debugging parameter
			try { debugBool=Boolean.parseBoolean(inHM.get("debug").toString()); }
			catch (Exception e1) { e1.printStackTrace(); }
			if (inHM.containsKey("sortStatsByRunnumBool"))
				sortByRunnumBool=Boolean.parseBoolean(inHM.get("sortStatsByRunnumBool").toString());

			//if we have the statistics data available then use what they have
			if (inHM.containsKey("existingStatsPD"))
			{
				// Caller-supplied stats replace the empty statsPD, so rows read below are appended
				// to the caller's rows under the caller's headers.
				try { statsPD=(PamsData)inHM.get("existingStatsPD"); }
				catch (Exception e) 
				{
					e.printStackTrace();
					if (SA!=null)
						miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e.toString()+".  Problem getting the existing statistics data.",e.getStackTrace());
				}
			}
			
			//before we do anything else we need to check the permission to see if the person
			//is even allowed to get this data at all
			String permS="NA";
			if (inHM.containsKey("permissions"))
				permS=(String)inHM.get("permissions");
			permS=StringUtil.scrub(permS);
			// Only an exact "RW" may read the stats. Any other value, including the "NA" default,
			// returns at once with the message and the given permission in the error row and one
			// blank stats row.
			if (!permS.equals("RW"))
			{
				edataV.addElement("");
				if (usingi18nBool) 
					edataV.addElement("e001103"); //message code for:  You do not have permission for the auto scheduler
				else
					edataV.addElement("You do not have permission for the auto scheduler");
				edataV.addElement(permS);
				errorsPD.set_ROWS((Vector) edataV.clone());
				edataV=null;
				rdataV.addElement(errorsPD);
				statsPD.addRow((Vector) defV.clone());
				rdataV.addElement(statsPD);
				rPD.set_ROWS((Vector) rdataV.clone());
				rdataV=null;
				return rPD;
			}
			//they have permissions so lets continue onward as usual here...

			String yearS=(String) inHM.get("year");
			String districtS=(String) inHM.get("district");
			String schoolS=(String) inHM.get("school");
			String whoranS=(String) inHM.get("whoran");
			String timeranS=(String) inHM.get("timeran");
			String usernameS=(String) inHM.get("usernameS");
			String originS=(String) inHM.get("origin");
			String lognameS=(String) inHM.get("logname");
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			schoolS=StringUtil.scrub(schoolS);
			whoranS=StringUtil.scrub(whoranS);
			timeranS=StringUtil.scrub(timeranS);
			usernameS=StringUtil.scrub(usernameS);
			originS=StringUtil.scrub(originS);
			lognameS=StringUtil.scrub(lognameS);
			
			//get the web options for specific runs (used for the grade level lists)
			HashMap runInfoHM=new HashMap();
			try
			{
				HashMap rHM=new HashMap();
				rHM.put("district",districtS);
				rHM.put("school",schoolS);
				rHM.put("logname",lognameS);
				rHM.put("username",usernameS);
				runInfoHM=getRunWebOptions(rHM,dlink,SA);
				rHM=null;
			}
			catch (Exception e) { e.printStackTrace(); }
			
			//now go on with the regular stuff...
			/*
			 * now all of the records we care about have this information in the scstats field!
			 * 			1st piece of data:  number of abandons
			 * 			2nd piece of data:  overload
			 * 			3rd piece of data:  overall percent of successful schedules
			 */
			//either exclude the run number or include only the run number
			boolean exclRunNumBool=Boolean.parseBoolean(inHM.get("exclRunNumBool").toString());
			boolean inclRunNumOnlyBool=Boolean.parseBoolean(inHM.get("inclRunNumOnlyBool").toString());

			String sqlS="select distinct scwhoran, sctimeran, scstats, scwhocommit,"
					+ "sctimecommit from schedprdauto where (scstats is not null and scstats<>'') "
					+ "and (scwhoran is not null and scwhoran <> '') and (sctimeran is not null and sctimeran <> '') "
					+ "and scyear=? and scdistrict=? and scschool=? ";
			if (sb==null)
			{
				try { sb=new scCreateAutoSchedDBase(); } catch (Exception fbe) { fbe.printStackTrace(); }
			}
			// The origin filter goes between the three fixed placeholders and the optional timeran
			// placeholder. The bind order below assumes exactly that layout.
			sqlS+=sb.addOriginFilter(originS);
			// exclRunNumBool wins when both flags are set. Only one timeran clause, and so only
			// one extra parameter, is ever added.
			if (exclRunNumBool)
				sqlS+="and sctimeran<>? ";
			else if (inclRunNumOnlyBool)
				sqlS+="and sctimeran=? ";
			sqlS+=" order by sctimeran, scwhoran ";
			PreparedStatement sPS=dlink.prepareStatement(sqlS,false);
			sPS.setString(1,yearS);
			sPS.setString(2,districtS);
			sPS.setString(3,schoolS);
			int ndxI=4;
			if ((exclRunNumBool) || (inclRunNumOnlyBool)) 
			{
				sPS.setString(ndxI,timeranS);
				ndxI++;
			}
			ndxI++;
			if (debugBool)
				System.out.println("in scAutoSchedLogic --> getPostedStats ::: Query to get existing run stat information:  "+sPS.toString());

			//run a quick query to get the counts for students and resources per run before we get the actual data
			//and store them in a HashMap keyed by whoran+timeran
			HashMap cntsHM=new HashMap();
			// A failure in the count query is only printed. Every run then reports "0" students
			// and "0" resources rather than losing its stats row.
			try
			{
				String selS="select count(distinct scsidno) as sidnocnt,sctimeran,scwhoran from schedprdauto where scyear=? and scdistrict=? "
						+ "and scschool=? and (scsec is not null and scsec<>'') ";
				selS+=sb.addOriginFilter(originS);
				selS+="group by sctimeran, scwhoran order by sctimeran, scwhoran";
				PreparedStatement cPS=dlink.prepareStatement(selS,false);
				cPS.setString(1,yearS);
				cPS.setString(2,districtS);
				cPS.setString(3,schoolS);
				ResultSet cRS=cPS.executeQuery();
				if (cRS!=null)
				{
					cRS.beforeFirst();
					while (cRS.next())
					{
						String stucntS=StringUtil.scrub(cRS.getString("sidnocnt"));
						String whoS=StringUtil.scrub(cRS.getString("scwhoran"));
						String timeS=StringUtil.scrub(cRS.getString("sctimeran"));
						if (whoS.equals("")) whoS="0";
						if (timeS.equals("")) timeS="0";
						String sectcntS=getResourceAutoCount(dlink,yearS,districtS,schoolS,timeS,whoS);
						Vector cV=new Vector(1,1);
						cV.addElement(stucntS);
						cV.addElement(sectcntS);
						// The key is whoran followed by timeran with no separator, e.g. "jsmith"
						// and "5" give "jsmith5". A blank part becomes "0" here, but the lookup
						// below uses the raw scrubbed values. Rows with a blank whoran are dropped
						// there anyway.
						cntsHM.put(whoS+timeS,(Vector)cV.clone());
						cV=null;
					}
				}
			}
			catch (Exception e) { e.printStackTrace(); }			
			
			//now run the actual data query to capture the stats information
			ResultSet sRS=sPS.executeQuery();
			// first() only tests for an empty result; beforeFirst() then rewinds so the loop also
			// reads the first row. This needs a scrollable result set.
			if ((sRS!=null) && (sRS.first()))
			{
				sRS.beforeFirst();
				while (sRS.next())
				{
					String statS=sRS.getString("scstats");
					if (statS==null) statS="";
					statS=statS.trim();
					if (!statS.equals(""))
					{
						//setup a vector here to store the array so we can grab the stats using a tokenizer
						//we really should have made scstats a list or something like that...
						try
						{
							//grab the data otherwise it won't match since the first query is different than the second
	
							String swhoranS=sRS.getString("scwhoran");
							String stimeranS=sRS.getString("sctimeran");
							String swhocommitS=sRS.getString("scwhocommit");
							String stimecommitS=sRS.getString("sctimecommit");
							swhoranS=StringUtil.scrub(swhoranS);
							stimeranS=StringUtil.scrub(stimeranS);
							swhocommitS=StringUtil.scrub(swhocommitS);
							stimecommitS=StringUtil.scrub(stimecommitS);
							
							//grab the first three values (will be in parsable CSV format such as:  abandons,overload,succpercS
							PCLPamsTokenizer stok=new PCLPamsTokenizer(statS,",");
							// scstats is expected to be CSV that starts with abandons, overload
							// and success percent, e.g. "3,1,97.5". If a token is missing, the
							// catch below skips just this row.
							String abandonS=stok.nextToken();
							String overloadS=stok.nextToken();
							String succpercS=stok.nextToken();
							abandonS=StringUtil.scrub(abandonS);
							overloadS=StringUtil.scrub(overloadS);
							succpercS=StringUtil.scrub(succpercS);
							if (!swhoranS.equals(""))
							{
								// Values are added in the same order as the statistics headers:
								// seven run fields here, then gradelevels, student count and
								// resource count, for ten columns in all.
								Vector tV=new Vector(1,1);	//get the fields for the vector here
								tV.addElement(abandonS);
								tV.addElement(overloadS);
								tV.addElement(succpercS);
								tV.addElement(swhoranS);
								tV.addElement(stimeranS);
								tV.addElement(swhocommitS);
								tV.addElement(stimecommitS);
		
								String gradelevelsS="ALL"; //default when no grade list matches
								String stucntS="0";
								String sectcntS="0";
								try
								{
									if (cntsHM.containsKey(swhoranS+stimeranS))
									{
										Vector cV=(Vector)cntsHM.get(swhoranS+stimeranS);
										if (cV==null) cV=new Vector(1,1);
										if (cV.size()>0)
										{
											stucntS=cV.elementAt(0).toString();
											sectcntS=cV.elementAt(1).toString();
											stucntS=StringUtil.scrub(stucntS);
											sectcntS=StringUtil.scrub(sectcntS);
											if (stucntS.equals("")) stucntS="0";
											if (sectcntS.equals("")) sectcntS="0";
										}
									}
									
									//check the web runs options to find the grade list for this run
									String usekeyS="";
									// The most specific grade list wins: logname+whoran+timeran,
									// then whoran+timeran, then timeran alone. If none exists,
									// gradelevels stays "ALL". If the lookup throws, it becomes
									// "".
									if (runInfoHM.containsKey("gdlist"+lognameS+swhoranS+stimeranS))
										usekeyS="gdlist"+lognameS+swhoranS+stimeranS;
									else if (runInfoHM.containsKey("gdlist"+swhoranS+stimeranS))
										usekeyS="gdlist"+swhoranS+stimeranS;
									else if (runInfoHM.containsKey("gdlist"+stimeranS))
										usekeyS="gdlist"+stimeranS;
									if (runInfoHM.containsKey(usekeyS))
									{
										gradelevelsS=(String)runInfoHM.get(usekeyS);
										if (gradelevelsS==null) gradelevelsS="";
										gradelevelsS=gradelevelsS.trim();
									}
								}
								catch (Exception e3)
								{
									e3.printStackTrace();
									gradelevelsS="";
								}
								
								//store the data to be used as a graph afterwards
								tV.addElement(gradelevelsS);
								tV.addElement(stucntS);
								tV.addElement(sectcntS);
								statsPD.addRow((Vector) tV.clone());
								tV=null;
							}	//IF	(!swhoranS.equals(""))
						}
						catch (Exception e) { e.printStackTrace(); }
					}
				}	//WHILE	(sRS.next())
			}
			cntsHM=null;
		}	//TRY
		catch (Exception e)
		{
			if (usingi18nBool) 
				errorS="e001104 ERROR:  "+e.toString();
			else
				errorS=e.toString()+".  Problem getting the posted stats for the auto scheduler";
			// Only the missing-table message triggers table creation. errorS then holds whatever
			// error the creation reports, so a successful creation shows the caller no error.
			if (errorS.contains("relation \"schedprdauto\" does not exist"))
			{
				//create the database now
				errorS="";
				try
				{
					HashMap asHM=new HashMap();
					asHM.put("usingi18nBool",usingi18nBool);
					PamsData cPD=createAutoSchedDBase(dlink,SA,debugBool,asHM);
					asHM=null;
					if (cPD!=null)
					{
						try
						{
							errorS=cPD.get_ROWS().elementAt(0).toString();		//retrieve the error data out
							if (errorS==null) errorS="";
							errorS=errorS.trim();
							if (!errorS.equals("") && (debugBool))
								System.out.println("ERROR (2) FOUND CREATING THE 'schedprdauto' database:  "+errorS);
						}
						catch (Exception e3) { e3.printStackTrace(); }
					}
					cPD=null;
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					if (usingi18nBool) 
						errorS="e001109 ERROR: "+e1.toString();
					else
						errorS=e1.toString()+".  Problem getting the posted statistics for the "+"auto scheduler.  Tried to create the temporary schedule database.";
					if (SA!=null)
						miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e.toString()+".  Problem getting the posted statistics for the "+"auto scheduler.  Tried to create the temporary schedule "+"database.",e.getStackTrace());
				}
			}
			else
			{
				e.printStackTrace();
				if (SA!=null)
					miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e.toString()+".  Problem reading the posted stats for the auto scheduler.",e.getStackTrace());
			}
			// Every failure path adds one blank stats row, even when stats rows were added before
			// the exception.
			statsPD.addRow((Vector) defV.clone());

		}
		
		//sort the data by the run number
		if (sortByRunnumBool)
		{
			try { statsPD=sortStatsData(statsPD,SA); }
			catch (Exception e) { e.printStackTrace(); }
		}
		
		//make sure the stats have at least one row and build the result
		try
		{
			try
			{
				// A run with no matching records still returns one blank row, and sorting never
				// sees fewer than two rows to order.
				if (statsPD.getRowCount()<1)
					statsPD.addRow((Vector) defV.clone());
			}
			catch (Exception e3) { e3.printStackTrace(); }
			// On the normal path the permission columns are blank. Only errorS can carry a message
			// here, and it is "" when nothing failed.
			edataV.addElement(errorS);
			edataV.addElement("");
			edataV.addElement("");
			errorsPD.set_ROWS((Vector) edataV.clone());
			edataV=null;
			rdataV.addElement(errorsPD);
			rdataV.addElement(statsPD);
			rPD.set_ROWS((Vector) rdataV.clone());
			rdataV=null;
		}
		catch (Exception e9) 
		{ 
			e9.printStackTrace(); 
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getPostedStats",e9.toString()+".  Problem storing the statistics information.",e9.getStackTrace());
		}
		return rPD;
	}	
	
	
	
	//sorts the stats by run number
	//NOTE:  this is not perfect because it is sorting using compareTo which is a string compare
	//	so 2 will come after 10
	private PamsData sortStatsData(PamsData instatsPD,secAdd SA)
	{
		// rPD is the same object as instatsPD, so set_ROWS below replaces the rows of the caller's
		// object as well.
		PamsData rPD=instatsPD;
		try
		{
			Vector rowV=rPD.get_ROWS();
			if (rowV==null)
				rowV=new Vector(1,1);

			Vector tstatsheadV=getStatisticsHeaders();
			if (tstatsheadV==null)
				tstatsheadV=new Vector(1,1);
			
			//first sort by the secondary (whoran) then by the (timeran)
			if (rowV.size()>1)
			{
				try
				{
					//setup an comparator to handle the sorting by whoran
					final int sortcol2I=tstatsheadV.indexOf("whoran");
					// Collections.sort is stable, so sorting by whoran first and then by timeran
					// leaves timeran as the main key and whoran as the tie-breaker. Swapping the
					// two sorts would swap that priority.
					Collections.sort(rowV,new Comparator()
					{
						@Override
						public int compare(Object o1,Object o2)
						{
							Vector v1 = (Vector)o1;
							Vector v2 = (Vector)o2;
							String val1S="",val2S="";
							try
							{
								val1S=v1.elementAt(sortcol2I).toString();
								val1S=StringUtil.scrub(val1S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							try
							{
								val2S=v2.elementAt(sortcol2I).toString();
								val2S=StringUtil.scrub(val2S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							if (val1S==null) val1S="";
							val1S=val1S.trim();
							if (val2S==null) val2S="";
							val2S=val2S.trim();
							// This is a plain string compare, so run "10" sorts before run "2". If
							// the header is missing, indexOf gives -1 and elementAt throws; both
							// values stay "" and compare equal, so the rows keep their order.
							return val1S.compareTo(val2S);
						}
					});
					
					//setup an comparator to handle the sorting by timeran
					final int sortcolI=tstatsheadV.indexOf("timeran");
					Collections.sort(rowV,new Comparator()
					{
						@Override
						public int compare(Object o1,Object o2)
						{
							Vector v1 = (Vector)o1;
							Vector v2 = (Vector)o2;
							
							String val1S="",val2S="";
							try
							{
								val1S=v1.elementAt(sortcolI).toString();
								val1S=StringUtil.scrub(val1S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							try
							{
								val2S=v2.elementAt(sortcolI).toString();
								val2S=StringUtil.scrub(val2S);
							}
							catch (Exception e1) { e1.printStackTrace(); }
							if (val1S==null) val1S="";
							val1S=val1S.trim();
							if (val2S==null) val2S="";
							val2S=val2S.trim();
							return val1S.compareTo(val2S);
						}
					});

				}
				catch (Exception e) { e.printStackTrace(); }
			}
			
			//put the sorted vector back into the pamsdata
			rPD.set_ROWS((Vector) rowV.clone());
			rowV=null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.sortStatsData",e.toString()+".  Problem sorting the statistics information.",e.getStackTrace());
		}
		
		return rPD;
	}
	
	
		
	public HashMap getStuGpas(String districtS,String schoolS,String yearS, PCLDataLink dlink, boolean debugBool,secAdd SA,Switches inswitches_,Switches inlastyrswitches_,String sidnolistS,String countryS)
	{
		HashMap stugpasHM=new HashMap();
		try
		{
			countryS=StringUtil.scrub(countryS);

			Switches switches_=inswitches_;
			if (switches_==null)
				switches_=new Switches(districtS,schoolS,yearS,dlink,countryS);
	
			String currentYear=yearS;
			Switches lastYearSwitches_=inlastyrswitches_;
			if (lastYearSwitches_==null)
			{
				// Last year's switches come from the year converted to a number minus one, then
				// converted back to the stored year form.
				int iLastYear = AbandonList.convertYear(currentYear) - 1;
				String lastYear = AbandonList.convertYear2(iLastYear);
				lastYearSwitches_ = new Switches(districtS,schoolS,lastYear, dlink,countryS);
			}
			
			HashMap gHM=new HashMap();
			gHM.put("pDEBUG",debugBool);
			gHM.put("year",yearS);
			gHM.put("district",districtS);
			gHM.put("school",schoolS);
			Schedule tsched=new Schedule(dlink,gHM);
			tsched.setCountry(countryS);
			gHM=null;
			stugpasHM=tsched.getGpa(null,switches_,lastYearSwitches_,true,"",debugBool,sidnolistS);
			tsched=null; switches_=null; lastYearSwitches_=null;
		}
		catch (Exception e) 
		{ 
			e.printStackTrace();
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getStuGpas",e.toString()+".  Problem getting the gpa information for the students.",e.getStackTrace());
		}
		// Callers always get a map, empty when building the switches or reading the GPAs fails.
		if (stugpasHM==null)
			stugpasHM=new HashMap();
		return stugpasHM;
	}

	
	private boolean updateAutoRecsStats(String yearS,String districtS,String schoolS,String statsinfoS,PCLDataLink dlink,secAdd SA,boolean pDebug,String whoranS,String whenranS,scCreateAutoSchedDBase sb,String originS)
	{
		//now all we need to do here is update the schedprdauto table with this stats information for everything that is a) in this district, school, year and
		//		b) is empty
		//now update just the ones that were part of this committed run...
		//	whoran and whenran are not actual full scrubbed yet!!!
		try
		{
			whoranS=StringUtil.scrub(whoranS);
			whenranS=StringUtil.scrub(whenranS);
			// The scrub runs before the blank test, so a value that scrubs to "" also stops the
			// update. This is the only way to get false; a failed update still returns true.
			if ((whoranS.equals("")) || (whenranS.equals(""))) return false;
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			schoolS=StringUtil.scrub(schoolS);
			statsinfoS=StringUtil.scrub(statsinfoS);
			
			if (pDebug)
				System.out.println("ABOUT TO UPDATE THE stats (scstats)...");
			
			// The update fills only rows whose scstats is still blank, so stats already stored for
			// a run are never overwritten.
			String sql="update schedprdauto set scstats=? "+
					"where scyear=? and scdistrict=? "+
					"and scschool=? "+
					"and scwhoran=? and sctimeran=? "+
					"and (scstats is null or scstats = '') ";
			if (sb==null)
			{
				try { sb=new scCreateAutoSchedDBase(); } catch (Exception e) { e.printStackTrace(); }
			}
			sql+=sb.addOriginFilter(originS);

			PreparedStatement uPS=dlink.prepareStatement(sql,false);
			uPS.setString(1,statsinfoS);
			uPS.setString(2,yearS);
			uPS.setString(3,districtS);
			uPS.setString(4,schoolS);
			uPS.setString(5,whoranS);
			uPS.setString(6,whenranS);
			uPS.executeUpdate();
			if (pDebug)
				System.out.println("FINISHED UPDATING THE stats (scstats)... "+sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.updateAutoRecsStats",e.toString()+".  Problem updating the schedprdauto records with the statistics.",e.getStackTrace());
		}
		return true;
	}
	
	

	//gets the abandons by run number through the AbandonList class
	private PamsData getAbandonsByRunNumber(HashMap inHM,PCLDataLink dlink,secAdd SA) throws Exception
	{
		PamsData rPD=new PamsData();
		try
		{
			String countryS="US";
			// Any failure reading the country falls back to "US".
			try { countryS=StringUtil.scrub((String)inHM.get("country")); } catch (Exception e) { countryS="US"; e.printStackTrace(); }
			AbandonList ablist=new AbandonList();
			ablist.setCountry(countryS);
			rPD=ablist.getAbandonsByRunNumber(inHM,dlink,SA);
			ablist=null;
		}
		catch (Exception e) 
		{ 
			e.printStackTrace(); 
			if (SA!=null)
				miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.getAbandonsByRunNumber",e.toString()+".  Problem getting the schedprdauto records with abandons.",e.getStackTrace());
		}
		// On failure this is the empty PamsData created above, not null.
		return rPD;
	}
	
	
}
