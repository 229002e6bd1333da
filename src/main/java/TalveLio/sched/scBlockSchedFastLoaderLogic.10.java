package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/** This Class can be used to run block schedule logic.
 */
public class scBlockSchedFastLoaderLogic
{

	/** This method rebuilds the block records from the matching master schedule sections.
	 *	 @exception Exception.
     *   @return error message and the sections missing from the master schedule, keyed by block number
	 *   @param inHM request values (permissions, blno, year, district, school)
	 *   @param myclink database link
	 *   @param inSA user currently logged on.
	 */
	public PamsData realignBlocksToMSched(HashMap inHM, PCLDataLink myclink, secAdd inSA)throws Exception
	{
		//for each block section found in the master schedule, replace its block records with the master schedule data
		Vector tV = new Vector(1,1);
     	Vector rV = new Vector(1,1);
      	String erS = "";
      	String permS = "NA";
      	if (inHM.containsKey("permissions"))
      	{
      		permS = inHM.get("permissions").toString();
      	}
		permS = StringUtil.scrub(permS);
      	// Anything but "RW", including a missing permissions key, returns permerr and newperm
      	// instead of the usual errmsg and missingsections pair.
      	if(!permS.equals("RW"))
      	{
       		//show perm error
        	tV.addElement("permerr");
        	rV.addElement("m001558");
        	tV.addElement("newperm");
        	rV.addElement(permS);
        	PamsData rtnD = new PamsData(tV,rV);
        	tV = null;
        	rV = null;
        	return rtnD;
      	}
      	// Every later return supplies a message and then a map, in this order.
      	tV.addElement("errmsg");
      	tV.addElement("missingsections");
      	//missing sections are collected per block number
      	HashMap missSectionsHM = new HashMap();
		try
	  	{

	  		//get all block for year,school and district
	  		miscJPAMSUtils mutil = new miscJPAMSUtils(myclink.getConnection());

	  		String myyearS = "";
	  		String scndistrictidS = "";
	  		String scnschoolidS = "";
	  		String singleblockS = "";
	  		// A missing blno, year, district or school key throws here and is caught by the outer
	  		// handler, so the call returns an empty message and an empty map. blno may be empty to
	  		// process all blocks. Otherwise it must parse as an integer, or the select error below
	  		// is returned.
	  		singleblockS = StringUtil.scrub(inHM.get("blno").toString());
	  		myyearS = StringUtil.scrub(inHM.get("year").toString());
			scndistrictidS = StringUtil.scrub(inHM.get("district").toString());
			scnschoolidS = StringUtil.scrub(inHM.get("school").toString());

	  		PreparedStatement blockselPS = null;
	  		ResultSet blocksselRS = null;
	  		try
	  		{
          		// Rows without a section are never read. The order by blno, blresec is what the
          		// last-block and last-section checks in the loop rely on.
          		String myblkfS = "select * from blocks where blyear=? and bldistrict=? and blschool=? and (blresec is not null and blresec <> '') ";
          		if (!singleblockS.equals(""))
          		{
          			myblkfS = myblkfS +"and blno=? ";
          		}
          		myblkfS = myblkfS + "order by blno, blresec";
          		myblkfS =myblkfS.trim();
          		blockselPS  = myclink.prepareStatement(myblkfS,false);
          		myblkfS = null;
          		blockselPS.setString(1,myyearS);
          		blockselPS.setString(2,scndistrictidS);
          		blockselPS.setString(3,scnschoolidS);
          		if (!singleblockS.equals(""))
          		{
          			blockselPS.setInt(4,Integer.parseInt(singleblockS));
          		}
          		blocksselRS = blockselPS.executeQuery();
	  		}
	  		catch (Exception e)
	  		{
         		e.printStackTrace();
         		try
         		{
         			blocksselRS.close();
         			blocksselRS = null;
         		}
         		catch (Exception e1){}
         		try
         		{
         			blockselPS.close();
         			blockselPS = null;
         		}
         		catch (Exception e1){}
         		rV = new Vector(1,1);
        		rV.addElement("m001559 m001519 " +scndistrictidS +" m001520" + scnschoolidS + "  e000000:  "+ e.toString());
        		rV.addElement(new HashMap());
		  		PamsData rtnD = new PamsData(tV,rV);
		  		tV = null;
		  		rV = null;
		  		return rtnD;
	  		}
	  		boolean blkselP = false;

	  		// first() both checks for rows and positions the cursor for the do-while below, which
	  		// needs at least one row.
	  		if(blocksselRS != null)
	  		{
	  			blkselP = blocksselRS.first();
	  		}
	  		if (!blkselP)
	  		{
	  			rV = new Vector(1,1);
        		rV.addElement("m001560 m001519" + scndistrictidS +" m001520 "+ scnschoolidS);
	  			rV.addElement(new HashMap());
		  		PamsData rtnD = new PamsData(tV,rV);
		  		tV = null;
		  		rV = null;
		  		return rtnD;
	  		}
	  		else
	  		{

	  			PreparedStatement mschedPS = null;
	  			ResultSet mschedRS = null;
	  			try
	  			{
	 				String myresoS = "select resection,reteacher,recourse,reperiod, regrade, reroom, remon, retue, rewed, rethu, refri, resat, resemester, resemester2, resemester3, resemester4, redistrict, reschool from resource where reyear = ? and redistrict = ? and reschool = ? and (resection is not null and resection <> '')";
	         		myresoS = myresoS.trim();
	         		mschedPS  = myclink.prepareStatement(myresoS,false);
	         		myresoS = null;
	         		mschedPS.setString(1,myyearS);
	         		mschedPS.setString(2,scndistrictidS);
	         		mschedPS.setString(3,scnschoolidS);
	         		mschedRS = mschedPS.executeQuery();
	  			}
	  			catch (Exception selmscheds)
	  			{
	         		selmscheds.printStackTrace();
	         		try
	         		{
	         			mschedPS.close();
	         			mschedPS = null;
	         		}
	         		catch (Exception e){}
	         		try
	         		{
	         			mschedRS.close();
	         			mschedRS = null;
	         		}
	         		catch (Exception e){}
	         		try
	         		{
	         			blocksselRS.close();
	         			blocksselRS = null;
	         		}
	         		catch (Exception e){}
	         		rV = new Vector(1,1);
	        		rV.addElement("m001559  m001561" + myyearS +"m001519" + scndistrictidS +"m001520"+ scnschoolidS+"  e000000:  "+ selmscheds.toString());
	        		rV.addElement(new HashMap());
			  		PamsData rtnD = new PamsData(tV,rV);
			  		tV = null;
			  		rV = null;
			  		return rtnD;
	  			}
	  			// With no master schedule rows for the year nothing can match, so no block is
	  			// touched.
	  			if (mschedRS == null || !mschedRS.first())
	  			{
	  				rV = new Vector(1,1);
	        		rV.addElement("m001518"+myyearS+"m001519"+ scndistrictidS+"m001520"+scnschoolidS);
		  			rV.addElement(new HashMap());
			  		PamsData rtnD = new PamsData(tV,rV);
			  		tV = null;
			  		rV = null;
			  		return rtnD;
	  			}
	  			else
	  			{
	  				try
	  				{
	  					String lastblksectS = "";
	  					String lastblknoS = "";
	  					String currDateS = "";
	  					currDateS = getLDate();
	  					int blkcounterI = 0;

	  					do
	  					{

	  						String blknoS = "";
	  						String blksectS = "";
	  						String blkteaS = "";
	  						String blkcourseS = "";
	  						String blkcpS = "";
	  						String blksemeS = "";
	  						String blkroomS = "";
	  						String blknameS = "";
	  						String blkhroomS = "";
	  						String blkhrteaS = "";
	  						String blkhrgradeS = "";
	  						String blkhrmiscS = "";
	  						String blkhrcorS = "";
	  						String blkhrcorpdS = "";
	  						String blkhrcorgpS = "";
	  						String blkhrresecS = "";
	  						String blkhrloadS = "";
	  						String blkloadS = "";
	  						String blkdateS = "";
	  						String blkchangeS = "";
	  						String blkcreateS = "";
	  						String blkwriterS = "";
	  						String blknotesS = "";
	  						String blkhrteaidS = "";

	  						blknoS = StringUtil.scrub(blocksselRS.getString("blno"));

	  						// A new block number clears the last section, so a section shared by
	  						// two blocks is rebuilt in each of them.
	  						if (!blknoS.equals(lastblknoS))
	  						{
	  							//means next block
	  							blkcounterI++;
	  							lastblksectS = "";
	  						}
	  						blksectS = StringUtil.scrub(blocksselRS.getString("blresec"));
	  						blksemeS = StringUtil.scrub(blocksselRS.getString("blcorgp"));
	  						blknameS = StringUtil.scrub(blocksselRS.getString("blname"));
	  						blkhroomS = StringUtil.scrub(blocksselRS.getString("blhroom"));
	  						blkhrteaS = StringUtil.scrub(blocksselRS.getString("blhrtea"));
	  						blkhrteaidS = StringUtil.scrub(blocksselRS.getString("blchar0"));
	  						blkhrgradeS = StringUtil.scrub(blocksselRS.getString("blhrgrade"));
	  						blkhrmiscS = StringUtil.scrub(blocksselRS.getString("blhrmisc"));
	  						blkhrcorS = StringUtil.scrub(blocksselRS.getString("blhrcor"));
	  						blkhrcorpdS = StringUtil.scrub(blocksselRS.getString("blhrcorpd"));
	  						blkhrcorgpS = StringUtil.scrub(blocksselRS.getString("blhrcorgp"));
	  						blkhrresecS = StringUtil.scrub(blocksselRS.getString("blhrresec"));
	  						blkhrloadS = StringUtil.scrub(blocksselRS.getString("blhrload"));
	  						if (blkhrloadS.equals(""))
	  						{
	  							blkhrloadS = "0";
	  						}
	  						blkloadS = StringUtil.scrub(blocksselRS.getString("blload"));
	  						if (blkloadS.equals(""))
	  						{
	  							blkloadS = "0";
	  						}

	  						blkdateS = StringUtil.scrub(blocksselRS.getString("bldate"));
	  						blkchangeS = StringUtil.scrub(blocksselRS.getString("blchange"));
	  						blkcreateS = StringUtil.scrub(blocksselRS.getString("blcreate"));
	  						blkwriterS = StringUtil.scrub(blocksselRS.getString("blwriter"));
	  						blknotesS = StringUtil.scrub(blocksselRS.getString("blnotes"));

	  						try
	  						{
								// The master schedule cursor is rewound for every block section
								// and scanned from the top. Only the first row whose resection
								// matches is used.
								if (mschedRS != null && mschedRS.first())
								{
									// Rows arrive ordered by blno then blresec, so repeat rows for
									// a section in the same block sit together. Only the first of
									// them is processed: its delete has already removed all of
									// that section's records, and the inserts rebuild them from
									// the master schedule. Block fields such as name and homeroom
									// come from that first row.
									if (!lastblksectS.equals(blksectS))
									{
										boolean mschednotfoundBool = true;
										boolean foundmschedrecBool = false;
										do
										{
											String mssectS = "";
											//get section from mastershedule
											mssectS = StringUtil.scrub(mschedRS.getString("resection"));
											if (mssectS.equals(blksectS))
											{
												foundmschedrecBool = true;
												mschednotfoundBool = false;
												//sections equal, rebuild the block records
												//delete current blocks records if any
												PreparedStatement blkdelPS = null;
												try
												{
													String blkdelS = "delete from blocks where blyear=? and bldistrict=? and blschool=? and blresec=? and blno="+blknoS;
													blkdelPS = myclink.prepareStatement(blkdelS,false);
													blkdelS = null;
													blkdelPS.setString(1,myyearS);
													blkdelPS.setString(2,scndistrictidS);
													blkdelPS.setString(3,scnschoolidS);
													blkdelPS.setString(4,blksectS);
													int dcntI = blkdelPS.executeUpdate();
													// The delete log is written only when rows were
													// actually removed. A failed log write or a failed
													// delete is printed and the rebuild still goes on.
													if (dcntI > 0)
													{
														try
														{
															//log delete
															scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
															srec.writeToDeleteLog(myclink,srec.buildDelHashMap("Block fast loader - delete block ("+blknoS+")",scndistrictidS,scnschoolidS,"","blocks","Block Fast Loader",myyearS,blksectS,"","","","",""),inSA);
															srec = null;
															srec = null;
														}
														catch (Exception e)
														{
															e.printStackTrace();
														}
													}
												}
												catch (Exception e)
												{
							                		e.printStackTrace();
												}

												String mss1S = "";
												String mss2S = "";
												String mss3S = "";
												String mss4S = "";
												String mscpS = "";
												String msroomS = "";
												String mscourseS = "";
												String msteaS = "";
												String msmonS = "";
												String mstueS = "";
												String mswedS = "";
												String msthuS = "";
												String msfriS = "";
												String mssatS = "";
												try
												{
													mss1S = StringUtil.scrub(mschedRS.getString("resemester"));
													mss2S = StringUtil.scrub(mschedRS.getString("resemester2"));
													mss3S = StringUtil.scrub(mschedRS.getString("resemester3"));
													mss4S = StringUtil.scrub(mschedRS.getString("resemester4"));
													mscpS = StringUtil.scrub(mschedRS.getString("reperiod"));
													msroomS = StringUtil.scrub(mschedRS.getString("reroom"));
													mscourseS = StringUtil.scrub(mschedRS.getString("recourse"));
													msteaS = StringUtil.scrub(mschedRS.getString("reteacher"));
													msmonS = StringUtil.scrub(mschedRS.getString("remon"));
													mstueS = StringUtil.scrub(mschedRS.getString("retue"));
													mswedS = StringUtil.scrub(mschedRS.getString("rewed"));
													msthuS = StringUtil.scrub(mschedRS.getString("rethu"));
													msfriS = StringUtil.scrub(mschedRS.getString("refri"));
													mssatS = StringUtil.scrub(mschedRS.getString("resat"));

													// get day of week as single letters
													String mydowS = "";
													// Letters are appended in Monday-to-Saturday order,
													// with R for Thursday. For example, remon, rewed and
													// refri set to "Y" give "MWF". With no flags set the
													// string stays empty.
													if (msmonS.equals("Y"))
													{
														mydowS = "M";
													}
													if (mstueS.equals("Y"))
													{
														mydowS = mydowS + "T";
													}
													if (mswedS.equals("Y"))
													{
														mydowS = mydowS + "W";
													}
													if (msthuS.equals("Y"))
													{
														mydowS = mydowS + "R";
													}
													if (msfriS.equals("Y"))
													{
														mydowS = mydowS + "F";
													}
													if (mssatS.equals("Y"))
													{
														mydowS = mydowS + "S";
													}

													// create insert string
													String blkinsS ="insert into blocks (blno,blname,blhroom,blhrtea,blhrgrade,blhrmisc,blhrcor,blhrcorpd,blhrresec,blhrload,blcorpd,blroom,blcor,bltea,blload,blresec,bldow,bldate,bldistrict,blschool, blyear,blchange,blcreate,blwriter,blnotes,blhrcorgp,blcorgp,blchar0) values ("+blknoS+",?,?,?,?,?,?,?,?,";
													blkinsS = blkinsS + "?,?,?,?,?,?,?,?,";
													blkinsS += "to_date(?,'MM/DD/YYYY'),?,?,?,";
													blkinsS += "?,?,?,?,?,?,?)";

													// Values are cut to the column widths before
													// binding. District, school and year are overwritten
													// with their trimmed forms, so later deletes,
													// inserts and messages in this call use the trimmed
													// values.
													blknameS = mutil.trimData(blknameS,25);
													blkhroomS = mutil.trimData(blkhroomS,9);
													blkhrteaS = mutil.trimData(blkhrteaS,25);
													blkhrgradeS = mutil.trimData(blkhrgradeS,3);
													blkhrmiscS = mutil.trimData(blkhrmiscS,16);
													blkhrcorS = mutil.trimData(blkhrcorS,16);
													blkhrcorpdS = mutil.trimData(blkhrcorpdS,2);
													blkhrresecS = mutil.trimData(blkhrresecS,12);
													mscpS = mutil.trimData(mscpS,2);
													msroomS = mutil.trimData(msroomS,9);
													mscourseS = mutil.trimData(mscourseS,25);
													msteaS = mutil.trimData(msteaS,25);
													mssectS = mutil.trimData(mssectS,12);
													mydowS = mutil.trimData(mydowS,9);
													scndistrictidS = mutil.trimData(scndistrictidS,4);
													scnschoolidS = mutil.trimData(scnschoolidS,12);
													myyearS = mutil.trimData(myyearS,4);
													blkwriterS = mutil.trimData(blkwriterS,12);
													blkhrteaidS = mutil.trimData(blkhrteaidS,9);

													// blchange and blcreate both get this single
													// timestamp.
													Timestamp tm = new Timestamp(new Date().getTime());

													PreparedStatement blkinsPS = myclink.prepareStatement(blkinsS,false);
							            			blkinsPS.setString(1,blknameS);
							            			blkinsPS.setString(2,blkhroomS);
							            			blkinsPS.setString(3,blkhrteaS);
							            			blkinsPS.setString(4,blkhrgradeS);
							            			blkinsPS.setString(5,blkhrmiscS);

							            			blkinsPS.setString(6,blkhrcorS);
							            			blkinsPS.setString(7,blkhrcorpdS);
							            			blkinsPS.setString(8,blkhrresecS);
							            			// blhrload and blload default to "0" when empty. Any
							            			// other non-numeric value throws here and is caught
							            			// by the handler for this section, so the section
							            			// gets no new records although its old ones were
							            			// deleted above.
							            			blkinsPS.setInt(9,Integer.parseInt(blkhrloadS));
							            			blkinsPS.setString(10,mscpS);
							            			blkinsPS.setString(11,msroomS);
							            			blkinsPS.setString(12,mscourseS);
							            			blkinsPS.setString(13,msteaS);
							            			blkinsPS.setInt(14,Integer.parseInt(blkloadS));
							            			blkinsPS.setString(15,mssectS);
							            			blkinsPS.setString(16,mydowS);
							            			blkinsPS.setString(17,currDateS);

							            			blkinsPS.setString(18,scndistrictidS);
							            			blkinsPS.setString(19,scnschoolidS);
							            			blkinsPS.setString(20,myyearS);
							            			blkinsPS.setTimestamp(21,tm);
							            			blkinsPS.setTimestamp(22,tm);
							            			blkinsPS.setString(23,blkwriterS);
							            			blkinsPS.setString(24,blknotesS);
												//insert one record per semester flagged in the master schedule
							            			if (mss1S.equals("Y"))
							            			{
							            				// One row is inserted per semester flagged Y, with
							            				// blhrcorgp and blcorgp both set to that semester
							            				// number. The same statement is reused and only
							            				// parameters 25 to 27 change. If none of the four
							            				// flags is Y, the section's records are deleted and
							            				// nothing is inserted.
							            				blkinsPS.setString(25,"1");
							            				blkinsPS.setString(26,"1");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
							            						//execute insert block
							            						//this is for semester 1
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			// A failed insert does not stop the inserts for the
								                			// other semesters.
								                			erS ="m001563"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}

							            			if (mss2S.equals("Y"))
							            			{
							            				blkinsPS.setString(25,"2");
							            				blkinsPS.setString(26,"2");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
							            						//execute insert block
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			erS ="m001564"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}

							            			if (mss3S.equals("Y"))
							            			{
							            				blkinsPS.setString(25,"3");
							            				blkinsPS.setString(26,"3");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
															//this is for semester 3
							            						//execute insert block
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			erS ="m001565"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}

							            			if (mss4S.equals("Y"))
							            			{
							            				blkinsPS.setString(25,"4");
							            				blkinsPS.setString(26,"4");
							            				blkinsPS.setString(27,blkhrteaidS);
							            				try
							            				{
							            						//execute insert block
							            						blkinsPS.executeUpdate();
							            				}
							            				catch (Exception e)
							            				{
								                			e.printStackTrace();
								                			erS ="m001566"+"m001562  " + mssectS + "\n" + "m001519 " + scndistrictidS   + "\n" + "m001520 " + scnschoolidS+"\n";
							            				}
							            			}
					 							 }
					 							 catch (Exception e)
					 							 {
					                				 e.printStackTrace();
					 							 }
					 						}
				                		}
				                		while (mschednotfoundBool && mschedRS.next());

				                		// Missing sections are grouped by block number, and each
				                		// section is listed once per block. The map holds copies
				                		// of the vectors.
				                		if (!foundmschedrecBool)
				                		{
				                			if (missSectionsHM.containsKey(blknoS))
				                			{
				                				Vector eV = (Vector)missSectionsHM.get(blknoS);
				                				if (eV == null)
				                				{
				                					eV = new Vector(1,1);
				                				}
				                				if (!eV.contains(blksectS))
				                				{
				                					eV.addElement(blksectS);
		                							missSectionsHM.put(blknoS,(Vector)eV.clone());
		                						}
		                						eV = null;
		                					}
		                					else
		                					{
		                						Vector eV = new Vector(1,1);
		                						eV.addElement(blksectS);
		                						missSectionsHM.put(blknoS,(Vector)eV.clone());
		                						eV = null;
		                					}
		                				}
		                			}
		                		}
		                	}
		                	catch (Exception readmsched)
		                	{
		                		readmsched.printStackTrace();
		                	}

		                	lastblksectS = blksectS;
		                	lastblknoS = blknoS;

		          		}
		          		while (blocksselRS.next());
	  				}
	  				catch (Exception procblks)
	  				{
	  					// An error while walking the blocks stops the remaining blocks, but the
	  					// sections collected so far are still returned.
	  					procblks.printStackTrace();
	  				}
	  			}
  			}
  		}
  		catch (Exception alblk)
  		{
  			alblk.printStackTrace();
  		}

	  	rV = new Vector(1,1);
        // Errors inside the loop are only printed, so the message is always empty here.
        rV.addElement("");
        rV.addElement(missSectionsHM);
        PamsData rtnD = new PamsData(tV,rV);
        tV = null;
        rV = null;
        return rtnD;
   }


}
