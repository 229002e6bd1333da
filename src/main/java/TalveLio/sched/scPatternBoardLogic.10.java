package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scPatternBoardLogic {

	/**
	 * Unschedules course cor for one student and returns a one-element Vector holding the
	 * resulting deletion marker. The course length (1, 2 or 4 terms) picks the branch. Any failure
	 * that escapes the inner handlers lands in the outer catch and returns an empty Vector, so
	 * callers must check size before reading element 0.
	 */
	public Vector unschedule(boolean isControlDown, boolean reschedManBool, String markedForDeletion, String incourseS, String incellvalS, int col, int numberPeriods,
			String year, String district, String school, PCLDataLink dlink, HashMap coursesHM,
			String stugdS, String sidno, secAdd secadd, String lognameS, Date DATE2, String numsemestersS, int ingpI, HashMap mschedHM, HashMap mschedRemoteHM, 
			String courseuuidS, String countryS, String delreasonS, secAdd SA)
	{
		Vector retV = new Vector(1,1);
		try
		{
			try
			{
				countryS = StringUtil.scrub(countryS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// After scrubbing, an empty country defaults to "US". A null that scrub fails on stays
			// null, and equals then throws to the outer catch.
			if(countryS.equals(""))
			{
				countryS = "US";
			}
			String cor = incourseS;
			String grdS = "";
			String manschedS = incellvalS;
			// A missing map is replaced so later count lookups always get a map.
			if(mschedHM == null)
			{
				mschedHM = new HashMap();
			}
			manschedS = StringUtil.scrub(manschedS);
			// Manually placed cells ("M") are left alone unless rescheduling of manual entries is
			// allowed. The marker is returned unchanged and no record is touched.
			if(!reschedManBool && manschedS.equals("M"))
			{
				retV.addElement(markedForDeletion);
				return retV;
			}
			scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
			String cpS = "";
			String teaS = "";
			String roomS = "";
			int gp = -1;
			// A caller-supplied term of 1 or more wins. Otherwise the term is derived from the
			// grid column. For example, with getSchedColsStartInt() of 3 and 8 periods, column 12
			// gives (12-3)/8+1 = 2. Zero periods throws, is caught, and leaves gp at -1, which
			// then matches no record's term.
			if(ingpI<1)
			{				
				try
				{
					gp = (col - getSchedColsStartInt()) / numberPeriods + 1;
				}
				catch(Exception sgp)
				{
					sgp.printStackTrace();
				}
			}
			else
			{
				gp = ingpI;
			}
			HashMap sHM = new HashMap();
			sHM.put("year", year);
			sHM.put("sidno", sidno);
			int length = getSemesters(coursesHM, cor, stugdS, district, school, dlink, countryS, sHM);
			try
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				// When several records exist, the length from getSemesters can be overridden. A
				// section used by more than one record sets length to that record count. For
				// example, sections A, A, B give A=2, so the 2x branch runs. HashMap order decides
				// which section wins if several repeat. A count of 3 or more than 4 matches none
				// of the branches, so nothing is removed and only markedForDeletion is returned.
				if(schedRecs.size()>1)
				{
					/*
					 * check sectcntHM - if containing any int values over 1 - then treat like a 2x course regardless
					 */
					HashMap sectcntHM = new HashMap();
					for(int s=0; s<schedRecs.size(); s++)
					{
						String recnum = "";
						String oldSection = "";
						String gpS1 = "";
						try
						{
							String[] ss = (String[]) schedRecs.elementAt( s );
							recnum = StringUtil.scrub(ss[0]);
							gpS1 = StringUtil.scrub(ss[1]);
							oldSection = StringUtil.scrub(ss[3]);
							ss = null;
							if(!oldSection.equals(""))
							{
								String cntS = "1";
								if(sectcntHM.containsKey(oldSection))
								{
									cntS = StringUtil.scrub((String)sectcntHM.get(oldSection));
									if(!cntS.equals(""))
									{
										cntS = String.valueOf( Integer.parseInt(cntS) + 1);
									}
								}
								sectcntHM.put(oldSection, cntS);
							}
						}
						catch(Exception e){}
					}
					if(!sectcntHM.isEmpty())
					{
						Iterator sIT = sectcntHM.keySet().iterator();
						while(sIT.hasNext())
						{
							String osectS = StringUtil.scrub(sIT.next().toString());
							String numsemS = (String)sectcntHM.get(osectS);
							int numsemI = Integer.parseInt(numsemS);
							if(numsemI>1)
							{
								length = numsemI;
								break;
							}
						}
					}
				}
			}
			catch(Exception eex)
			{
				eex.printStackTrace();
			}
			if(length == 1)// ---------------------------------------------------------- 1x ------------------------------------------------------
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				String recnum = "";
				String oldSection = "";
				cpS = "";
				teaS = "";
				roomS = "";
				String[] ss = null;
				int gpOld = 0;
				try
				{
					ss = (String[]) schedRecs.elementAt( 0 );
					recnum = StringUtil.scrub(ss[0]);
					oldSection = StringUtil.scrub(ss[3]);
					cpS = StringUtil.scrub(ss[2]);
					teaS = StringUtil.scrub(ss[4]);
					roomS = StringUtil.scrub(ss[5]);
					// If the first record has no section, the section and record number come from
					// the second record. Period, teacher and room stay from the first.
					if (oldSection.length() == 0 && schedRecs.size()>1)
					{
						ss = (String[]) schedRecs.elementAt( 1 );
						oldSection = ss[3];
						recnum = ss[0];
					}
					gpOld = Integer.parseInt(ss[1]);
				}
				catch(Exception nr){}
				// No record was found, so nothing is updated or deleted and the incoming marker is
				// returned.
				if(!recnum.equals(""))
				{
					String members2 = "";
					String gd = "";
					Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
							secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
					if(upV == null)
					{
						upV = new Vector(1,1);
					}
					try
					{
						// If updateSched returns nothing, the previous marker is kept.
						markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
					}
					catch(Exception gmarkdel)
					{
						gmarkdel.printStackTrace();
					}
					Vector countsSectsDecV = new Vector(1,1);
					try
					{
						// Element 1 of updateSched's result lists record numbers. In the 1x branch
						// those records are not deleted. In the 2x and 4x branches they are
						// deleted, but their section counts are not decremented.
						countsSectsDecV = (Vector)upV.elementAt( 1 );
						if(countsSectsDecV == null)
						{
							countsSectsDecV = new Vector(1,1);
						}
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
					// delete duplicates
					try
					{
						Vector dschedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno); 
						int size = dschedRecs.size();
						for(int i=0; i<size; i++)
						{
							int dgpOld2 = 0;
							String[] dss = (String[]) dschedRecs.elementAt( i );
							String drecnum = StringUtil.scrub(dss[0]);
							String doldSection = StringUtil.scrub(dss[3]);
							// Every other record of the course is deleted except the one just
							// updated. The delete details sent here are the updated record's
							// section, teacher, period and term.
							if(!drecnum.equals(recnum) && !countsSectsDecV.contains(drecnum))
							{
								//other record
								HashMap delHM = new HashMap();
								delHM.put("delreasonS", delreasonS);
								delHM.put("district", district);
								delHM.put("school", school);
								delHM.put("sidno", sidno);
								delHM.put("year", year);
								delHM.put("section", oldSection);
								delHM.put("teaname", teaS);
								delHM.put("classperiod", cpS);
								delHM.put("semester", gp);
								delHM.put("coursename", cor);
								deleteRecnum(drecnum, dlink, delHM, SA);
								try
								{
									// if old section then decrement counts
									if(!doldSection.equals(""))
									{
										try
										{
											// An unreadable term falls back to index 0. The
											// decremented slot 0 is never written back, so counts
											// stay as they were.
											dgpOld2 = Integer.parseInt(dss[1]);
										}
										catch(Exception txtgp){dgpOld2 = 0;}
										boolean isRemoteBool = false;
										String mydistS = district;
										String myschS = school;
										Vector rinfoV = getRemoteSectionsFromHashMap(doldSection, district, school, dlink, secadd, year, mschedRemoteHM);
										if(rinfoV == null)
										{
											rinfoV = new Vector(1,1);
										}
										try
										{
											// rinfoV is expected as [isRemote, district, school].
											// An empty district or school falls back to the
											// caller's own, and a short vector leaves the
											// defaults.
											isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt( 0 )));
											mydistS = StringUtil.scrub(rinfoV.elementAt( 1 ).toString());
											myschS = StringUtil.scrub(rinfoV.elementAt( 2 ).toString());
											if(mydistS.equals(""))
											{
												mydistS = district;
											}
											if(myschS.equals(""))
											{
												myschS = school;
											}
										}
										catch(Exception getrinfo)
										{
											getrinfo.printStackTrace();
										}
										// A remote section loses one seat in the remote school's
										// "reremotemax" counts and also in the local "remax"
										// counts below.
										if(isRemoteBool)
										{
											try
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
												// Counts are indexed by term, and only slots 1 to 4
												// are written back. A count never goes below 0:
												// {_,3,0,1,0} for term 2 gives 2, while term 2 at 0
												// stays 0. A term outside the array throws and is
												// caught, so the counts are left unchanged.
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, mydistS, myschS, dlink);
											}
											catch(Exception setremcnt)
											{
												setremcnt.printStackTrace();
											}
										}
										try
										{
											int[] mregp = getLoadCountsSectionByFilter(doldSection, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
											mregp[dgpOld2]--;
											if(mregp[dgpOld2]<0)
											{
												mregp[dgpOld2] = 0;
											}
											setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
										}
										catch(Exception setcnts)
										{
											setcnts.printStackTrace();
										}
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					catch(Exception clrdup)
					{
						clrdup.printStackTrace();
					}
				}
			}// ---------------------------------------------------------- 1x ------------------------------------------------------
			else if (length == 2) // ---------------------------------------------------------- 2x  ------------------------------------------------------
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				String recnum = "";
				String oldSection = "";
				cpS = "";
				teaS = "";
				roomS = "";
				String[] ss = null;
				int gpOld = 0;
				int size = schedRecs.size();
				try
				{
					// The loop stops at the record whose term equals gp. If none matches, the last
					// record read is used. An empty section always redirects to element 1,
					// whatever i is.
					for(int i=0; i<size; i++)
					{
						ss = (String[]) schedRecs.elementAt( i );
						recnum = ss[0];
						oldSection = ss[3];
						cpS = ss[2];
						teaS = ss[4];
						roomS = ss[5];
						if(oldSection.length()==0 && schedRecs.size()>1)
						{
							ss = (String[]) schedRecs.elementAt( 1 );
							oldSection = StringUtil.scrub(ss[3]);
							recnum = StringUtil.scrub(ss[0]);
							cpS = StringUtil.scrub(ss[2]);
							teaS = StringUtil.scrub(ss[4]);
							roomS = StringUtil.scrub(ss[5]);
						}
						try
						{
							if(ss[1]!= null && !ss[1].equals(""))
							{
								gpOld = Integer.parseInt(ss[1]);
								if(gpOld == gp)
								{
									break;
								}
							}
						}
						catch(Exception tgp){tgp.printStackTrace();}
					}
				}
				catch(Exception e3)
				{
					e3.printStackTrace();
				}
				if(recnum.length() != 0)
				{
					if(schedRecs.size()>1)
					{
						String members2 = "";
						String gd = "";
						// With more than two records (or control not held), the marker is cleared
						// and nothing is updated here. The record re-read below carries the
						// update.
						markedForDeletion = "";
						// With exactly two records and control held, only the chosen term's record
						// is marked "DCNT"+recnum and updated. The method then returns at once, so
						// the other record and any duplicates are kept.
						if(size==2 && isControlDown)
						{
							markedForDeletion = "DCNT"+recnum;
							Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
									secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
							if(upV == null)
							{
								upV = new Vector(1,1);
							}
							try
							{
								markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
							}
							catch(Exception gmarkdel)
							{
								gmarkdel.printStackTrace();
							}
							retV.addElement(markedForDeletion);
							return retV;
						}							
					}
					else
					{
						String members2 = "";
						String gd = "";
						Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
								secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
						if(upV == null)
						{
							upV = new Vector(1,1);
						}
						try
						{
							markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
						}
						catch(Exception gmarkdel)
						{
							gmarkdel.printStackTrace();
						}
					}
				}
				// The records are re-read with the chosen record number, and the first row
				// returned becomes the record that is kept and updated.
				schedRecs = studentHasCourse(cor, recnum, dlink, year, district, school, sidno);
				String recnum2 = "";
				String ncpS = "";
				String nteaS = "";
				String nroomS = "";
				int gpOld2 = 0;
				try
				{
					ss = (String[]) schedRecs.elementAt( 0 );
					recnum2 = StringUtil.scrub(ss[0]);
					oldSection = StringUtil.scrub(ss[3]);
					gpOld2 = Integer.parseInt(ss[1]);
					ncpS = StringUtil.scrub(ss[2]);
					nteaS = StringUtil.scrub(ss[4]);
					nroomS = StringUtil.scrub(ss[5]);
				}
				catch(Exception nr){}
				if(recnum2.length() != 0)
				{
					String members2 = "";
					String gd = "";
					Vector upV = updateSched("", "", "", members2, "", recnum2, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
							secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
					if(upV == null)
					{
						upV = new Vector(1,1);
					}
					try
					{
						markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
					}
					catch(Exception gmarkdel)
					{
						gmarkdel.printStackTrace();
					}
					Vector countsSectsDecV = new Vector(1,1);
					try
					{
						countsSectsDecV = (Vector)upV.elementAt( 1 );
						if(countsSectsDecV == null)
						{
							countsSectsDecV = new Vector(1,1);
						}
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
					// delete duplicates and the other section
					try
					{
						Vector dschedRecs = studentHasCourse(cor, recnum2, dlink, year, district, school, sidno); 
						size = dschedRecs.size();
						for(int i=0; i<size; i++)
						{
							int dgpOld2 = 0;
							String[] dss = (String[]) dschedRecs.elementAt( i );
							String drecnum = StringUtil.scrub(dss[0]);
							String doldSection = StringUtil.scrub(dss[3]);
							if(!drecnum.equals(recnum2))
							{
								// copyRecord2 must run before deleteRecnum, while the row still
								// exists. Rows with no section or no record number are not copied.
								if(!doldSection.equals("") && !drecnum.equals(""))
								{
									try
									{
										// drecnum is the record being deleted
										scSchedprdRecordUtility.copyRecord2(dlink, drecnum, lognameS, null, "");
									}
									catch(Exception e){e.printStackTrace();}
								}
								//other record
								HashMap delHM = new HashMap();
								delHM.put("delreasonS", delreasonS);
								delHM.put("district", district);
								delHM.put("school", school);
								delHM.put("sidno", sidno);
								delHM.put("year", year);
								delHM.put("section", doldSection);
								try
								{
									delHM.put("teaname", StringUtil.scrub(dss[4]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("classperiod", StringUtil.scrub(dss[2]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("semester", StringUtil.scrub(dss[1]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								delHM.put("coursename", cor);
								deleteRecnum(drecnum, dlink, delHM, SA);
								try
								{
									// if old section then decrement counts
									if(!doldSection.equals(""))
									{
										// Here an unreadable term throws to the catch below, which
										// skips both decrements for this record.
										dgpOld2 = Integer.parseInt(dss[1]);
										boolean isRemoteBool = false;
										String mydistS = district;
										String myschS = school;
										Vector rinfoV = getRemoteSectionsFromHashMap(doldSection, district, school, dlink, secadd, year, mschedRemoteHM);
										if(rinfoV == null)
										{
											rinfoV = new Vector(1,1);
										}
										try
										{
											isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt( 0 )));
											mydistS = StringUtil.scrub(rinfoV.elementAt( 1 ).toString());
											myschS = StringUtil.scrub(rinfoV.elementAt( 2 ).toString());
											if(mydistS.equals(""))
											{
												mydistS = district;
											}
											if(myschS.equals(""))
											{
												myschS = school;
											}
										}
										catch(Exception getrinfo)
										{
											getrinfo.printStackTrace();
										}
										// Records listed by updateSched are skipped for both
										// decrements.
										if(isRemoteBool && !countsSectsDecV.contains(drecnum))
										{
											try
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, mydistS, myschS, dlink);
											}
											catch(Exception setremcnt)
											{
												setremcnt.printStackTrace();
											}
										}
										try
										{
											if(!countsSectsDecV.contains(drecnum))
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
											}
										}
										catch(Exception setcnts)
										{
											setcnts.printStackTrace();
										}
									}
								}
								catch(Exception decrementoldsection)
								{
									decrementoldsection.printStackTrace();
								}
							}
						}
					}
					catch(Exception delrest)
					{
						delrest.printStackTrace();
					}
				}
			}// ---------------------------------------------------------- 2x ------------------------------------------------------
			else if (length == 4) // ---------------------------------------------------------- 4x ------------------------------------------------------
			{
				Vector schedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno);
				String recnum = "";
				String oldSection = "";
				cpS = "";
				teaS = "";
				roomS = "";
				String[] ss = null;
				int gpOld = 0;
				int size = 0;
				try
				{
					size = schedRecs.size();
					for(int i=0; i<size; i++)
					{
						ss = (String[]) schedRecs.elementAt( i );
						recnum = StringUtil.scrub(ss[0]);
						oldSection = StringUtil.scrub(ss[3]);
						cpS = StringUtil.scrub(ss[2]);
						teaS = StringUtil.scrub(ss[4]);
						roomS = StringUtil.scrub(ss[5]);
						if(oldSection.length()==0 && schedRecs.size()>1)
						{
							ss = (String[]) schedRecs.elementAt( 1 );
							oldSection = StringUtil.scrub(ss[3]);
							recnum = StringUtil.scrub(ss[0]);
							cpS = StringUtil.scrub(ss[2]);
							teaS = StringUtil.scrub(ss[4]);
							roomS = StringUtil.scrub(ss[5]);
						}
						// Unlike the 2x branch, an unreadable term ends the whole search. The
						// catch keeps whichever record was read last.
						gpOld = Integer.parseInt(ss[1]);
						if(gpOld == gp)
						{
							break;
						}
					}
				}
				catch(Exception eyear){}
				if(recnum.length() != 0)
				{
					if(schedRecs.size()>1)
					{
						String members2 = "";
						String gd = "";
						markedForDeletion = "";
						// With 2 to 4 records and control held, only the chosen record is marked
						// "DCNT"+recnum and updated, and the method returns without deleting the
						// rest.
						if((schedRecs.size()==4 || schedRecs.size()==3 || schedRecs.size()==2) && isControlDown)
						{
							markedForDeletion = "DCNT"+recnum;
							Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
									secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
							if(upV == null)
							{
								upV = new Vector(1,1);
							}
							try
							{
								markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
							}
							catch(Exception gmarkdel)
							{
								gmarkdel.printStackTrace();
							}
							retV.addElement(markedForDeletion);
							return retV;
						}							
					}
					else
					{
						String members2 = "";
						String gd = "";
						Vector upV = updateSched("", "", "", members2, grdS, recnum, cor, "", gd, markedForDeletion, dlink, year, district, school, sidno, lognameS, 
								secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
						if(upV == null)
						{
							upV = new Vector(1,1);
						}
						try
						{
							markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
						}
						catch(Exception gmarkdel)
						{
							gmarkdel.printStackTrace();
						}
					}
				}
				schedRecs = studentHasCourse(cor, recnum, dlink, year, district, school, sidno); 
				String recnum2 = "";
				String cp2S = "";
				String tea2S = "";
				String room2S = "";
				int gpOld2 = 0;
				try
				{
					ss = (String[]) schedRecs.elementAt( 0 );
					recnum2 = StringUtil.scrub(ss[0]);
					oldSection = StringUtil.scrub(ss[3]);
					gpOld2 = Integer.parseInt(ss[1]);
					cp2S = StringUtil.scrub(ss[2]);
					tea2S = StringUtil.scrub(ss[4]);
					room2S = StringUtil.scrub(ss[5]);
				}
				catch(Exception nr){}
				if(recnum2.length() != 0)
				{
					String members2 = "";
					String gd = "";
					Vector upV = updateSched("", "", "", members2, "", recnum2, cor, "", "", markedForDeletion, dlink, year, district, school, sidno, lognameS, 
							secadd, DATE2, mschedRemoteHM, mschedHM, courseuuidS, countryS, isControlDown, gp, delreasonS);
					if(upV == null)
					{
						upV = new Vector(1,1);
					}
					try
					{
						markedForDeletion = StringUtil.scrub((String)upV.elementAt( 0 ));
					}
					catch(Exception gmarkdel)
					{
						gmarkdel.printStackTrace();
					}
					Vector countsSectsDecV = new Vector(1,1);
					try
					{
						countsSectsDecV = (Vector)upV.elementAt( 1 );
						if(countsSectsDecV == null)
						{
							countsSectsDecV = new Vector(1,1);
						}
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
					// delete duplicates
					try
					{
						// The re-read here uses an empty record number, unlike the 2x branch,
						// which passes recnum2.
						Vector dschedRecs = studentHasCourse(cor, "", dlink, year, district, school, sidno); 
						size = dschedRecs.size();
						for(int i=0; i<size; i++)
						{
							int dgpOld2 = 0;
							String[] dss = (String[]) dschedRecs.elementAt( i );
							String drecnum = StringUtil.scrub(dss[0]);
							String doldSection = StringUtil.scrub(dss[3]);
							if(!drecnum.equals(recnum2))
							{
								//other record
								HashMap delHM = new HashMap();
								delHM.put("delreasonS", delreasonS);
								delHM.put("district", district);
								delHM.put("school", school);
								delHM.put("sidno", sidno);
								delHM.put("year", year);
								delHM.put("section", doldSection);
								try
								{
									delHM.put("teaname", StringUtil.scrub(dss[4]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("classperiod", StringUtil.scrub(dss[2]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								try
								{
									delHM.put("semester", StringUtil.scrub(dss[1]));
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								delHM.put("coursename", cor);
								deleteRecnum(drecnum, dlink, delHM, SA);
								try
								{
									// if old section then decrement counts
									if(!doldSection.equals(""))
									{
										dgpOld2 = Integer.parseInt(dss[1]);
										boolean isRemoteBool = false;
										String mydistS = district;
										String myschS = school;
										Vector rinfoV = getRemoteSectionsFromHashMap(doldSection, district, school, dlink, secadd, year, mschedRemoteHM);
										if(rinfoV == null)
										{
											rinfoV = new Vector(1,1);
										}
										try
										{
											isRemoteBool = Boolean.parseBoolean(String.valueOf(rinfoV.elementAt( 0 )));
											mydistS = StringUtil.scrub(rinfoV.elementAt( 1 ).toString());
											myschS = StringUtil.scrub(rinfoV.elementAt( 2 ).toString());
											if(mydistS.equals(""))
											{
												mydistS = district;
											}
											if(myschS.equals(""))
											{
												myschS = school;
											}
										}
										catch(Exception getrinfo)
										{
											getrinfo.printStackTrace();
										}
										if(isRemoteBool && !countsSectsDecV.contains(drecnum))
										{
											try
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, mydistS, myschS, dlink, "reremotemax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, mydistS, myschS, dlink);
											}
											catch(Exception setremcnt)
											{
												setremcnt.printStackTrace();
											}
										}
										try
										{
											if(!countsSectsDecV.contains(drecnum))
											{
												int[] mregp = getLoadCountsSectionByFilter(doldSection, year, district, school, dlink, "remax", mschedHM, isRemoteBool);
												mregp[dgpOld2]--;
												if(mregp[dgpOld2]<0)
												{
													mregp[dgpOld2] = 0;
												}
												setLoadCountsSectionByFilter(doldSection, mregp[1], mregp[2], mregp[3], mregp[4], year, district, school, dlink);
											}
										}
										catch(Exception setcnts)
										{
											setcnts.printStackTrace();
										}
									}
								}
								catch(Exception exception)
								{
									exception.printStackTrace();
								}
							}
						}
					}
					catch(Exception clrdup)
					{
						clrdup.printStackTrace();
					}
				}
			}// ---------------------------------------------------------- 4x --------------------------------------------------------------------------------
			sutil = null;
			// The normal exit always returns exactly one element: the latest marker from
			// updateSched, or the incoming one if no update ran.
			retV.addElement(markedForDeletion);
		}
		catch(Exception exe)
		{
			exe.printStackTrace();
		}
		return retV;
	}

}
