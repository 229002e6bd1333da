package TalveLio.sched;

import TalveLio.grades.grCreateIowaScoresDBase;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import com.belbetec.PamsDataTypes.Types.iowascoresRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds grouped student lists and count tables for automatic scheduling from the roster, grades
 * and test scores.
 */
public class scBlockSchedFastLoaderLogic
{
	

	
	/**
	 * Loads the roster for one year, district, school and grade, groups the students by schedule
	 * type and fills a count table. On success it returns four elements: the table rows, a Vector
	 * holding the student map (key to a list of row vectors), an empty Vector, and the range
	 * labels (empty for cap). Early failures return three elements: two empty vectors and the
	 * error list. Exceptions after the roster loads are printed, not rethrown, so a partial result
	 * still comes back in the four-element form.
	 */
	public Vector readStusForAutoSched(String years,String districts,String schools,String schedgrades,java.sql.Date asofdatesqd,PCLDataLink dlink,int totcolloc,String schedtypes,String iowayears,String iowarange,Vector columnheaders) throws Exception
	{
		 Vector datav=new Vector(1,1);
		 Vector errv=new Vector(1,1);
		 Vector ethv=new Vector(1,1);
		 Vector rangesv=new Vector(1,1);
		 HashMap stuinfohm=new HashMap();
		 try
		 {
		  String SelectS = "SELECT distinct stsidno, stlname, stfname, stmidname, stgrade, sthomeroom, stgender, stethnic, stssn FROM stu0001 WHERE styear=? and stdistrict=? and stschool=? and stgrade=? ";
		  if (asofdatesqd != null)
		  	{
			 // A null date skips both filters. Otherwise a student counts when entered on or
			 // before the date and not yet left, with null dates treated as open.
			 SelectS = SelectS + "and (stedate is null or stedate <= ?) and (stldate is null or stldate > ?) ";
		  	}
		  
		  SelectS = SelectS + "ORDER BY stlname,stfname";

		  PreparedStatement rostPS = null;
		  ResultSet CentralQuery = null;
		  try
	       {
			rostPS = dlink.prepareStatement(SelectS,false);
			rostPS.setString(1, years);
			rostPS.setString(2,districts);
			rostPS.setString(3,schools);
			rostPS.setString(4, schedgrades);
			int ndxI = 5;
			if (asofdatesqd != null)
				{
				 rostPS.setDate(ndxI, asofdatesqd);
				 ndxI++;
				 rostPS.setDate(ndxI, asofdatesqd);
				 ndxI++;
				}
				
			CentralQuery = rostPS.executeQuery(); 
		   }
		  catch (Exception caperr)
		  	{
			 caperr.printStackTrace();
			 errv.addElement("m001580  e000000:  "+caperr.toString());
			 Vector retv=new Vector(1,1);
		 	 retv.addElement(new Vector(1,1));
		 	 retv.addElement(new Vector(1,1));
		 	 retv.addElement((Vector)errv.clone());
		     errv=null;  
		 	 return retv;
		  	}		  
		  
		  try
		  	{
			 // first(), last() and getRow() below need a scrollable result set; a forward-only
			 // cursor throws on them.
			 if ((CentralQuery == null) || (!CentralQuery.first()))
			 	{
			 	 errv.addElement("m001581");
			 	 Vector retv=new Vector(1,1);
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement((Vector)errv.clone());
			     errv=null;  
			 	 return retv;
			 	}
		  	}
		  catch (Exception testroststus)
		     {
	    	  testroststus.printStackTrace();
	    	  errv.addElement("m001582  e000000:  "+testroststus.toString());
				 Vector retv=new Vector(1,1);
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement((Vector)errv.clone());
			     errv=null;  
			 	 return retv;
		     }
		  
		   boolean didgrades=true;
		   try
		     {
			  CentralQuery.last();
			  int tcntI=CentralQuery.getRow();
			  if (tcntI < 1)
			  	{
			  	 errv.addElement("m001581");
			 	 Vector retv=new Vector(1,1);
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement(new Vector(1,1));
			 	 retv.addElement((Vector)errv.clone());
			     errv=null;  
			 	 return retv;
			  	}
			  try
			  {
				manReader mr=new manReader();
				ethv=mr.getVector("ethnic2010");
			  }
			  catch (Exception getethcodes)
			  {
				getethcodes.printStackTrace();  
			  }
			  if (ethv==null) ethv=new Vector(1,1);
			  
			  // Both table types need the ethnic table to map codes; other types proceed without
			  // it.
			  if ( (schedtypes.equals("cap")) || (schedtypes.equals("iowascores"))   )
			  	{
				 if (ethv.size() < 1)
				 	{
					 errv.addElement("m001583");
				 	 Vector retv=new Vector(1,1);
				 	 retv.addElement(new Vector(1,1));
				 	 retv.addElement(new Vector(1,1));
				 	 retv.addElement((Vector)errv.clone());
				     errv=null;  
				 	 return retv;
				 	}
			  	}
			  
			  HashMap iscoreshm=new HashMap();
			  if (schedtypes.equals("iowascores"))
			  	{
				 // build one table row per score range, then the OTH and TOT rows
				 try
				 	{
					 int cntI=Integer.parseInt(iowarange);
					 // Integer division happens before the cast, so the row count is truncated:
					 // iowarange "10" gives 10 rows and "30" gives 3. A value of "0" or a
					 // non-numeric value throws here. The catch below only prints it, and no
					 // range, OTH or TOT rows are built.
					 double exactrowsD = (100/cntI);
					 int capblrowcnt=(int)exactrowsD;
					 int svalI=0;
					 int lastrngused=-10;
					 for (int nxtrcI=0;nxtrcI < capblrowcnt;nxtrcI++)
					 	{
						 int nvalI=0;
						 // The first row spans cntI+1 values and later rows span cntI values. With
						 // cntI 10 the rows read 00-10, 11-20, and so on up to 91-100.
						 if (nxtrcI > 0)
						 	{
							 nvalI=svalI+cntI-1;
							}
						 else
						    {
							 nvalI=svalI+cntI;
						 	} 
						 String svalS="";
						 String nvalS="";
						 svalS=svalS+svalI;
						 nvalS=nvalS+nvalI;
						 lastrngused=nvalI;
						 if (svalS.length() < 2)
						 	{
							 while (svalS.length() < 2)
							 	{
								 svalS="0"+svalS;
								}
						 	}
						 if (nvalS.length() < 2)
						 	{
							 while (nvalS.length() < 2)
							 	{
								 nvalS="0"+nvalS;
								}
						 	}
						 Vector iowacolsv=new Vector(1,1);
						 String insvalS=svalS+"-"+nvalS;
						 iowacolsv.addElement(insvalS);
						 // rangesv gets one entry per datav row, in the same order, including OTH
						 // and TOT. The aggregation uses a rangesv index as the datav row index,
						 // so the two must stay in step.
						 rangesv.addElement(insvalS);
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 iowacolsv.addElement("");
							}
						 datav.addElement((Vector)iowacolsv.clone());
						 iowacolsv=null;
						 svalI=nvalI+1;
						}
					 // Adds a closing row when the truncated rows stop short of 100. With cntI 30
					 // the rows are 00-30, 31-60 and 61-90, then 91-100 is added. With cntI 10 the
					 // last row already ends at 100 and nothing is added.
					 if ((lastrngused > 0) && (lastrngused < 100))
					 	{
						 String lrngS="";
						 lrngS=lrngS+(lastrngused+1);
						 String nrngS=lrngS+"-100";
						 rangesv.addElement(nrngS);
						 Vector rangecolsv=new Vector(1,1);
						 rangecolsv.addElement(nrngS);
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 rangecolsv.addElement("");
							}
						 datav.addElement((Vector)rangecolsv.clone());
						 rangecolsv=null;
						}
					 
					 if (datav.size() > 0)
					 	{
						 Vector rangecolsv=new Vector(1,1);
						 rangecolsv.addElement("OTH");
						 rangesv.addElement("OTH");
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 rangecolsv.addElement("");
							}
						 datav.addElement((Vector)rangecolsv.clone());
						 rangecolsv=null; 
						 rangecolsv=new Vector(1,1);
						 rangecolsv.addElement("TOT");
						 rangesv.addElement("TOT");
						 for (int nxtcapcolI=1;nxtcapcolI < columnheaders.size();nxtcapcolI++)
						 	{
							 rangecolsv.addElement("");
							}
						 datav.addElement((Vector)rangecolsv.clone());
						 rangecolsv=null;
						}
				 	}
				 catch (Exception grange)
				 	{
					 grange.printStackTrace();
				 	}					 
				 
				 try
				 	{
				  	 grCreateIowaScoresDBase giows=new grCreateIowaScoresDBase();
				  	 giows.createTheDbase(dlink);
				  	 giows=null;
				 	}
				 catch (Exception tdbase)
			 	 {
					tdbase.printStackTrace();
			 	 }
				 
				 try
				 	{
					 scIowascoresUtility iutil=new scIowascoresUtility();
				   	 // The database setup step above runs first, and its failure is only printed.
				   	 // Loading no records ends the call with m001584.
				   	 iowascoresRecord[] irec=iutil.loadIowascores(iowayears,districts,schools,dlink, "");
				   	 if ((irec == null) || (irec.length <= 0))
				   	 	{
				   		 errv.addElement("m001584  "+iowayears+",m001519"+districts+",m001520 "+schools);
				   		 Vector retv=new Vector(1,1);
				   		 retv.addElement(new Vector(1,1));
				   		 retv.addElement(new Vector(1,1));
				   		 retv.addElement((Vector)errv.clone());
				   	     errv=null;  
				   		 return retv;
				   	 	}

					 for (int i=0;i < irec.length;i++)
					 	{
					 	 String issnS=StringUtil.scrub(irec[i].getIsssn());
					 	 // Keyed by scrubbed SSN; a later record with the same SSN replaces the
					 	 // earlier one.
					 	 iscoreshm.put(issnS,(iowascoresRecord)irec[i]);
					 	}
					 iutil=null;
				 	}
				 catch (Exception brecs)
				   {
					 brecs.printStackTrace();
				   }
			  	}
		      // Rewinds after last() was used for the row count.
		      CentralQuery.first();
			  Vector rowv=new Vector(1,1);
			  String lastSidno="";
			  String Sidno="";
		      String Grade="";
		      float gradeAv=0;
		      float point=0; 
		      float lastgradeAv=0;
		      int gradeCount = 0;
			  Object lastgpaAvgObj=null;
			  Vector recentlyadded_grades=new Vector(1,1);
			  float APoint=(float)3.5;
			  float BPoint=(float)2.5;
			  float CPoint=(float)1.5;
			  float DPoint=(float).5;
			  ResultSet CentralQuery2=null;
			  do	
		      {    
				Sidno = CentralQuery.getString("stsidno");
				Sidno=StringUtil.scrub(Sidno);
				lastgradeAv = 0;
				// Only consecutive rows with the same scrubbed id are skipped. The name ordering
				// keeps a student's rows together, and DISTINCT can still return several rows for
				// one student when other selected columns differ.
				if (lastSidno.equals(Sidno)==false)
					{
			       	 lastSidno=Sidno;
			       	 String schedThreshS="";
			       	 String ethS=CentralQuery.getString("stethnic");
			       	 ethS=StringUtil.scrub(ethS);
			       	 if (schedtypes.equals("cap"))
			       	 	{
			       		 schedThreshS="NG";
			       		 gradeAv = 0;
			       	     gradeCount = 0;			       		 
						 PreparedStatement gdPS = null;
						 CentralQuery2 = null;
						 // Counts every non-null mark of the student within the district, with no
						 // year or school filter.
						 SelectS="SELECT grmark FROM grades WHERE grsidno = ?  and grdistrict = ? and grmark is not null ";
						 try
						    {
							 SelectS=SelectS.trim();
							 gdPS = dlink.prepareStatement(SelectS,false);
					         gdPS.setString(1,Sidno);
					         gdPS.setString(2, districts);
							 CentralQuery2 = gdPS.executeQuery();
						    }
						 catch (Exception e)
						    {
						     e.printStackTrace();
						    }
			       	     int maxgradecount=0;
			       	     try
			    	     {
			    	      if ((CentralQuery2 != null) && (CentralQuery2.first()))
			    	       {
			    	        CentralQuery2.last();
			    	        maxgradecount = CentralQuery2.getRow();
			    	        CentralQuery2.first();
			     	     	do
		        	     	 {
				    	  	  boolean usegdbool=false;
		        			  Grade = CentralQuery2.getString("grmark");
		        			  Grade=StringUtil.scrub(Grade);
		        			  // A is 4 down to F at 0. Any other mark sets no flag and is left out
		        			  // of both the sum and the count, so it neither raises nor lowers the
		        			  // average.
		        			  if (Grade.equalsIgnoreCase("C"))
								{
								 point = (float)2.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("B"))
							  	{
								 point = (float)3.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("A"))
							  	{
								 point = (float)4.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("D"))
							  	{
								 point = (float)1.0;
								 usegdbool=true;
								}
							  else if (Grade.equalsIgnoreCase("F"))
							  	{
								 point = (float)0.0;
								 usegdbool=true;
								}
							  else
							  	{
								 point = (float)0.0;
								}
							  try
						       {
							     try 
								  {
								 	if (usegdbool==true)
								 	 {
									  gradeAv = gradeAv + point;
									  gradeCount += 1;
									 } 
								  }
	      						 catch (Exception compgdavgerr) {compgdavgerr.printStackTrace();}
						       }
						      catch (NumberFormatException e) {}
	
						     } while(CentralQuery2.next());
			        	    try
			        		  {
				          	   if (CentralQuery2 != null)
				          		 {
				          		  CentralQuery2.close();
				          		  CentralQuery2=null;
				          		 }
					          }
				          	catch (Exception bg)
				          	  {
				          		bg.printStackTrace(); 			
				          	  }
			    	      	}
			        	 }
			         catch (Exception sqle)
			         	{
			        	 sqle.printStackTrace();
			         	 maxgradecount=0;
			         	}
			       	     gdPS=null;
			        	 didgrades=true;
			     	     // With no grade rows or no letter marks the student has no average.
			     	     // schedThreshS stays "NG" and the letter below becomes F.
			     	     if (maxgradecount < 1)
			     	     	{
			     	    	 didgrades=false;
			     	     	}
			     	     if (gradeCount < 1)
			     	      	{
			     	    	 didgrades=false;
			     	      	}
			     	    lastgradeAv = 0;
			     	    if (didgrades)
			     	    	{
			     	    	 // Example: A, B, B, C give (4+3+3+2)/4 = 3.0, stored as "3.0" and
			     	    	 // mapped to B.
			     	    	 lastgradeAv = (gradeAv / gradeCount);
				    		 lastgpaAvgObj = new Float(lastgradeAv);
				    		 schedThreshS = StringUtil.scrub(String.valueOf(lastgpaAvgObj));
			     	    	}
			       	 	}
					 else if (schedtypes.equals("iowascores"))
					 	{
						 schedThreshS="OTH";
						 try
						 	{
                          String ssnS=CentralQuery.getString("stssn");
						  ssnS=StringUtil.scrub(ssnS);
						  if (ssnS.equals("")==false)
						    {
							 // A student whose SSN is present but has no score, or an empty one,
							 // becomes "0" below and is counted in the first range row. A student
							 // with no SSN keeps "OTH".
							 schedThreshS=findstuscore(ssnS,iscoreshm);
							 if (schedThreshS==null) schedThreshS="";
							 schedThreshS=schedThreshS.trim();
						    }
						  if (schedThreshS.equals("")) schedThreshS="0";
						  int tscoreI=0;
						  try
							 {
							  tscoreI=Integer.parseInt(schedThreshS);
							 }
							catch (Exception convtscoreerr)
							 {
							  convtscoreerr.printStackTrace();
							  tscoreI=0;
							 }	
						  // Scores outside 0..100 go to OTH. A non-numeric score keeps its text
						  // here, then fails to parse in the range search and also ends up in OTH.
						  if ((tscoreI < 0) || (tscoreI > 100)) schedThreshS="OTH"; 
						 	}
						 catch (Exception iscore)
						   {
							iscore.printStackTrace();
						   }
					 	}
					 String lnameS=CentralQuery.getString("stlname");
					 String fnameS=CentralQuery.getString("stfname");
			       	 String mnameS=CentralQuery.getString("stmidname");
			       	 String sidnoS=CentralQuery.getString("stsidno");
			       	 String gdS=CentralQuery.getString("stgrade");
			       	 String hroomS=CentralQuery.getString("sthomeroom");
			       	 lnameS=StringUtil.scrub(lnameS);
			       	 fnameS=StringUtil.scrub(fnameS);
			       	 mnameS=StringUtil.scrub(mnameS);
			       	 sidnoS=StringUtil.scrub(sidnoS);
			       	 gdS=StringUtil.scrub(gdS);
			       	 hroomS=StringUtil.scrub(hroomS);
			       	 // Pads one-digit grades, so "9" becomes "09".
			       	 if ( (gdS.equals("")==false) && (gdS.length() < 2) )
				   	    {
				   		 gdS="0"+gdS;
				   	    }
			       	 String nameS=lnameS;
			       	 if (fnameS.equals("")==false) nameS=nameS+", "+fnameS;
			       	 if (mnameS.equals("")==false) nameS=nameS+" "+mnameS;
			       	 nameS=nameS.trim();
					 // Row layout: name as "Last, First Middle", id, grade, homeroom, threshold,
					 // ethnic description, gender.
					 rowv=new Vector(1,1);
					 rowv.addElement(nameS);
					 rowv.addElement(sidnoS);
					 rowv.addElement(gdS);
					 rowv.addElement(hroomS);
					 rowv.addElement(schedThreshS);
					 
					 String genderS=CentralQuery.getString("stgender");
			       	 genderS=StringUtil.scrub(genderS);
			       	 // map the ethnic code to its short description from the ethnic table
			       	 String descS=ethS;
					 if ((ethS.equals("")==false) && (ethv != null) && (ethv.size() > 0))
					 	{
						 for (int nI=0;nI < ethv.size();nI++)
						  {
						   String testethS = ethv.elementAt(nI).toString();
						   if (testethS == null) testethS = "";
						   testethS = testethS.trim();
						   if (testethS.equals("")==false)
							{
							 int spclocI = testethS.indexOf(" ", 0);
							 String eS = testethS.substring(0, spclocI);
							 if (eS == null) eS = "";
							 eS = eS.trim();
							 if (eS.equals(ethS))
							  {
							   // Keeps the code, the space and one character after it, so an entry
							   // "X Yyyy" gives "X Y". If no entry matches, the raw code is used.
							   descS = testethS.substring(0,(spclocI + 2));
							   break;
							  }
							}
						  }
					 	}
					 if (descS==null) descS="";
				     descS=descS.trim();
				     rowv.addElement(descS);
				     rowv.addElement(genderS);
				     String lettergradeS="";
				     String testrangeS="";
				     if (schedtypes.equals("cap"))
				     	{
				    	 if (didgrades)
				    	 	{
				    		 // Cutoffs sit halfway between grade points: 3.5 and up is A, 2.5 is
				    		 // B, 1.5 is C, 0.5 is D, and anything lower is F.
				    		 if (lastgradeAv >= APoint)
				    		 	{
				    			 lettergradeS="A";
				    		 	}
				    		 else if (lastgradeAv >= BPoint)
				    		 	{
				    			 lettergradeS="B";
				    		 	}
				    		 else if (lastgradeAv >= CPoint)
				    		 	{
				    			 lettergradeS="C";
				    		 	}
				    		 else if (lastgradeAv >= DPoint)
				    		 	{
				    			 lettergradeS="D";
				    		 	}
				    		 else
				    		 	{
				    			 lettergradeS="F";
				    		 	}
				    	 	}
				    	 else
				    	 	{
				    		 lettergradeS="F";
				    	 	}
				     	}
				     else
				     	{
				    	 // find the score range row that holds this student's score
				    	 try
				    	 	{
				    		 if ((schedThreshS.equals("OTH")) || (schedThreshS.equals("")))
				    		 	{
				    			 testrangeS=schedThreshS;
				    		 	}
				    		 else
				    		 	{
				    			 int scoreI=Integer.parseInt(schedThreshS);
				    			 // The first row whose bounds include the score wins. OTH and TOT
				    			 // have no dash and are passed over.
				    			 for (int rI=0;rI < datav.size();rI++)
				    			 	{
				    				 Vector tv=(Vector)datav.elementAt(rI);
				    				 String rangeS=tv.elementAt(0).toString();
				    				 if (rangeS == null) rangeS = "";
				    				 rangeS = rangeS.trim();
				    				 int dashlocI = rangeS.indexOf("-", 0);
				    				 if (dashlocI > -1)
				    				 	{
				    					 try
				    					 	{
				    						 String lowrS = rangeS.substring(0, dashlocI);
				    						 String highrS = rangeS.substring(dashlocI + 1);
				    						 lowrS = lowrS.trim();
				    						 highrS = highrS.trim();
				    						 int lowI = Integer.parseInt(lowrS);
				    						 int highI = Integer.parseInt(highrS);
				    						 if ((scoreI >= lowI) && (scoreI <= highI))
				    						  {
				    						   testrangeS = rangeS;
				    						   break;
				    						  }
				    					 	}
				    					 catch (Exception brange)
				    					  {
				    						 brange.printStackTrace();
				    					  }
				    				 	}
				    			 	}
				    		 	}
				    	 	}
				    	 catch (Exception skey)
				    	   {
				    		skey.printStackTrace();
				    	   }
				    	 if (testrangeS.equals("")) testrangeS="OTH";
				     	}
				    String keyS="";
				    if (schedtypes.equals("cap"))
				    	{
				    	 keyS=buildKey(descS,genderS,lettergradeS,true,false);
				    	}
				     else if (schedtypes.equals("iowascores"))
				     	{
				    	 keyS=buildKey(descS,genderS,testrangeS,false,true);
					    }
				     else
				     	{
				    	 // Any other schedule type puts every student under one key and builds no
				    	 // table.
				    	 keyS=schedtypes;
				     	}
				     Vector studentsv=new Vector(1,1);
				     if (stuinfohm.containsKey(keyS)) studentsv=(Vector)stuinfohm.get(keyS);
				     if (studentsv==null) studentsv=new Vector(1,1);
				     studentsv.addElement((Vector)rowv.clone());
				     stuinfohm.put(keyS,(Vector)studentsv.clone());
				     studentsv=null;
				     rowv=null;
				    }
                  } while (CentralQuery.next());
		   	 }
			catch (Exception sqle)
		      {
				 sqle.printStackTrace();
		      }
		    if (schedtypes.equals("cap"))
		    	{
		    	 // The cap table has rows BF, BM, WF, WM, OF, OM and TOT (at index 6). Each row
		    	 // has a label column plus six "0" cells, and columns 1 to 5 take the A to F
		    	 // counts. The aggregation below finds rows and columns by these positions.
		    	 for (int rI=0;rI < 7;rI++)
		    	  {
		    	   Vector colsv=new Vector(1,1);
		    	   for (int cI=0;cI < 7;cI++)
		    	   	{
		    		 if (cI > 0)
		    		 	{
		    			 colsv.addElement("0");
		    		 	}
		    		 else
		    		 	{
		    			 if (rI==0)
		    			  {
		    				 colsv.addElement("BF");
		    			  }
		    			 else if (rI==1)
		    			  {
		    			   colsv.addElement("BM");
		    			  }
		    			 else if (rI==2)
		    			  {
		    			   colsv.addElement("WF");
		    			  }
		    			 else if (rI==3)
		    			  {
		    			   colsv.addElement("WM");
		    			  }
		    			 else if (rI==4)
		    			  {
		    			   colsv.addElement("OF");
		    			  }
		    			 else if (rI==5)
		    			  {
		    			   colsv.addElement("OM");
		    			  }
		    			 else if (rI==6)
		    			  {
		    			   colsv.addElement("TOT");
		    			  }
		    		 	}
		    	   	}
		    	   datav.addElement((Vector)colsv.clone());
		    	   colsv=null;
		    	  }
		    	}
		 }
		 catch (Exception getcapstus)
		    {
			 getcapstus.printStackTrace();
		    }
		 try
		 	{
		     if ((stuinfohm != null) && (stuinfohm.size() > 0))
		     	{
		    	 if (schedtypes.equals("cap"))
		    	 	{
		    		 Vector racev=buildRaceVector();
		    		 Vector lgradesv=buildGradesVector();
		    		 Vector genderv=buildGenderVector();
		    		 for (int gI=0;gI < lgradesv.size();gI++)
		    		  {
		    		   String gradeS=lgradesv.elementAt(gI).toString();
		    		   if (gradeS == null) gradeS = "";
		    		   gradeS = gradeS.trim();
		    		   for (int nI=0; nI < genderv.size();nI++)
		    		    {
		    			 String genderS=genderv.elementAt(nI).toString();
		    			 if (genderS == null) genderS = "";
				         genderS = genderS.trim();
		    			 for (int rI=0; rI < racev.size();rI++)
		    			  {
		    				 String raceS=racev.elementAt(rI).toString();
		    				 if (raceS == null) raceS = "";
					         raceS = raceS.trim();
		    				 String skeyS=gradeS+raceS+genderS;
		    				 skeyS=skeyS.trim();
		    				 // Counts appear only for map keys written as grade letter, race and
		    				 // gender in that order. Keys that buildKey produces in another form
		    				 // stay in the map but are not counted.
		    				 if (stuinfohm.containsKey(skeyS))
		    				 	{
		    					 Vector studentsv=(Vector)stuinfohm.get(skeyS);
		    					 if (studentsv==null) studentsv=new Vector(1,1);
		    					 int cntI=studentsv.size();
		    					 int rowI=-1;
		    					 int colI=-1;
		    					 if (skeyS.endsWith("BF"))
		    					  { 
		    					   rowI=0;
		    					  }
		    					 else if (skeyS.endsWith("BM"))
		    					  {
		    					   rowI=1;
		    					  }
		    					 else if (skeyS.endsWith("WF"))
		    					  {
		    					   rowI=2;
		    					  }
		    					 else if (skeyS.endsWith("WM"))
		    					  {
		    					   rowI=3;
		    					  }
		    					 else if (skeyS.endsWith("OF"))
		    					  {
		    					   rowI=4;
		    					  }
		    					 else if (skeyS.endsWith("OM"))
		    					  {
		    					   rowI=5;
		    					  }
		    					 if (rowI > -1)
		    					 	{
		    					     if (gradeS.equals("A"))
		    					      { 
		    					        colI=1;
		    					      }
		    					     else if (gradeS.equals("B"))
		    					      {
		    					       colI=2;
		    					      }
		    					     else if (gradeS.equals("C"))
		    					      {
		    					       colI=3;
		    					      }
		    					     else if (gradeS.equals("D"))
		    					      {
		    					       colI=4;
		    					      }
		    					     else if (gradeS.equals("F"))
		    					      {
		    					       colI=5;
		    					      }
		    					     if (colI > -1)
		    					     	{
		    					    	 Vector dv=(Vector)datav.elementAt(rowI);
		    					    	 // The count replaces the "0" text with an Integer; later
		    					    	 // totals read it back through toString.
		    					    	 dv.setElementAt(cntI, colI);
		    					    	 try
		    					    	 	{
		    					    		 // totcolloc must index a column in every row. An
		    					    		 // out-of-range value throws, and only this total is
		    					    		 // skipped.
		    					    		 String ttlcntS=dv.elementAt(totcolloc).toString();
		    					    		 if (ttlcntS == null) ttlcntS = "";
		    					    		 ttlcntS = ttlcntS.trim();
		    					    		 if (ttlcntS.equals("")) ttlcntS="0";
		    					    		 int ttlcntI =Integer.parseInt(ttlcntS);
		    					    		 ttlcntI = ttlcntI+cntI;
		    					    		 dv.setElementAt(ttlcntI, totcolloc);
		    					    	 	}
		    					    	 catch (Exception ittl)
		    					    	   {
		    					    		ittl.printStackTrace(); 
		    					    	   }
		    					    	 datav.setElementAt((Vector)dv.clone(), rowI);
		    					    	 dv=null;
		    					    	 try
		    					    	   {
		    					    		Vector tdv=(Vector)datav.elementAt(6);
		    					    		String currtotS=tdv.elementAt(colI).toString();
		    					    		if (currtotS == null) currtotS = "";
		    					    		currtotS = currtotS.trim();
		    					    		if (currtotS.equals("")) currtotS="0";
		    					    		int currtotI=Integer.parseInt(currtotS);
		    					    		currtotI = currtotI+cntI;
		    					    		tdv.setElementAt(currtotI, colI);
		    					    		String ttlcntS=tdv.elementAt(totcolloc).toString();
		    	    					    if (ttlcntS == null) ttlcntS = "";
		    	    					    ttlcntS = ttlcntS.trim();
		    	    					    if (ttlcntS.equals("")) ttlcntS="0";
		    	    					    int ttlcntI =Integer.parseInt(ttlcntS);
		    	    					    ttlcntI = ttlcntI+cntI;
		    	    					    tdv.setElementAt(ttlcntI, totcolloc);
		    					    		datav.setElementAt((Vector)tdv.clone(), 6);
		    					    		tdv=null;
		    					    	   }
		    					    	 catch (Exception irtot)
		    					    	   {
		    					    		irtot.printStackTrace(); 
		    					    	   }
		    					    	 
		    					     	}
		    					 	}
		    				 	}
		    			  }
		    		    }
		    		  }
		    		}
		    	 else if (schedtypes.equals("iowascores"))
		    	  {
		    		 Vector racev=buildIowaRaceVector();
		    		 Vector genderv=buildGenderVector();
		    		 for (int gI=0;gI < rangesv.size();gI++)
		    		  {
		    		   String rangeS=rangesv.elementAt(gI).toString();
		    		   if (rangeS == null) rangeS = "";
		    		   rangeS = rangeS.trim();
		    		   for (int nI=0; nI < genderv.size();nI++)
		    		    {
		    			 String genderS=genderv.elementAt(nI).toString();
		    			 if (genderS == null) genderS = "";
				         genderS = genderS.trim();
		    			 for (int rI=0; rI < racev.size();rI++)
		    			  {
		    				 String raceS=racev.elementAt(rI).toString();
		    				 if (raceS == null) raceS = "";
					         raceS = raceS.trim();
		    				 String skeyS=rangeS+raceS+genderS;
		    				 skeyS=skeyS.trim();
		    				 if (stuinfohm.containsKey(skeyS))
		    				 	{
		    					 Vector studentsv=(Vector)stuinfohm.get(skeyS);
		    					 if (studentsv==null) studentsv=new Vector(1,1);
		    					 int cntI=studentsv.size();
		    					 int rowI=-1;
		    					 int colI=-1;
		    					 rowI=gI;
		    					 if (rowI > -1)
		    					 	{
		    					 	 try
		    					 	 	{
		    						     // columnheaders must hold lowercase race+gender labels; a
		    						     // combination with no matching header is left uncounted.
		    						     colI=columnheaders.indexOf((raceS.toLowerCase()+genderS.toLowerCase()));
		    					 	 	}
		    					 	 catch (Exception getcol)
		    					 	   {
		    						    getcol.printStackTrace();
		    					 	   }
		    					     if (colI > -1)
		    					     	{
		    					    	 Vector dv=(Vector)datav.elementAt(rowI);
		    					    	 dv.setElementAt(cntI, colI);
		    					    	 try
		    					    	 	{
		    					    		 String ttlcntS=dv.elementAt(totcolloc).toString();
		    					    		 if (ttlcntS == null) ttlcntS = "";
		    					    		 ttlcntS = ttlcntS.trim();
		    					    		 if (ttlcntS.equals("")) ttlcntS="0";
		    					    		 int ttlcntI =Integer.parseInt(ttlcntS);
		    					    		 ttlcntI = ttlcntI+cntI;
		    					    		 dv.setElementAt(ttlcntI, totcolloc);
		    					    	 	}
		    					    	 catch (Exception ittl)
		    					    	   {
		    					    		ittl.printStackTrace(); 
		    					    	   }
		    					    	 datav.setElementAt((Vector)dv.clone(), rowI);
		    					    	 dv=null;
		    					    	 try
		    					    	   {
		    					    		// TOT is found by name in rangesv. If range building
		    					    		// failed there is no TOT, so this lookup throws and
		    					    		// the total is skipped.
		    					    		Vector tdv=(Vector)datav.elementAt(rangesv.indexOf("TOT"));
		    					    		String currtotS=tdv.elementAt(colI).toString();
		    					    		if (currtotS == null) currtotS = "";
		    					    		currtotS = currtotS.trim();
		    					    		if (currtotS.equals("")) currtotS="0";
		    					    		int currtotI=Integer.parseInt(currtotS);
		    					    		currtotI = currtotI+cntI;
		    					    		tdv.setElementAt(currtotI, colI);
		    					    		String ttlcntS=tdv.elementAt(totcolloc).toString();
		    	    					    if (ttlcntS == null) ttlcntS = "";
		    	    					    ttlcntS = ttlcntS.trim();
		    	    					    if (ttlcntS.equals("")) ttlcntS="0";
		    	    					    int ttlcntI =Integer.parseInt(ttlcntS);
		    	    					    ttlcntI = ttlcntI+cntI;
		    	    					    tdv.setElementAt(ttlcntI, totcolloc);
		    					    		datav.setElementAt((Vector)tdv.clone(), rangesv.indexOf("TOT"));
		    					    		tdv=null;
		    					    	   }
		    					    	 catch (Exception irtot)
		    					    	   {
		    					    		irtot.printStackTrace(); 
		    					    	   }
		    					     	}
		    					 	}
		    				 	}
		    			  }
		    		    }
		    		  }
		    		 }	
		    	}
		 	}
		catch (Exception bdata)
		  {
			bdata.printStackTrace();
		  }
		Vector allv=new Vector(1,1);
		allv.addElement((Vector)datav.clone());
		datav=null;
		Vector sinfov=new Vector(1,1);
		// The map built here goes in as is, so callers get that map and not a copy.
		sinfov.addElement((HashMap)stuinfohm);
		allv.addElement((Vector)sinfov.clone());
		allv.addElement(new Vector(1,1));
		allv.addElement((Vector)rangesv.clone());
		return allv;
	}
}
