package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.iowascoresRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic {

	/**
	 * Key is threshold, then ethnicity, then gender. For example "50" + "1 H" + "F" gives "50OF"
	 * for a cap test, or "50HF" for a test. A null gender adds nothing.
	 */
	public String buildKey(String ethdescS, String genderS, String threshValS, boolean isCapBool, boolean isTestBool){
		if (genderS==null) {genderS="";}
		else {genderS=genderS.trim();}
		String rkeyS = threshValS;
		try {
			// Ethnicity is only normalized when it contains a space, and then only the text after
			// the first space is kept. Without a space the whole value is appended unchanged.
			if (ethdescS.indexOf(" ",0)>-1) {
				ethdescS = ethdescS.substring(ethdescS.indexOf(" ",0)+1);
				ethdescS = ethdescS.trim();
				//if they aren't white, aa, or other (for cap tests) or native (for iowa), other
				if (isCapBool && (!ethdescS.equals("W")) && (!ethdescS.equals("B"))) {
					ethdescS = "O";
				}
				else if  (isTestBool && (!ethdescS.equals("W")) && (!ethdescS.equals("B"))
						  					&& (!ethdescS.equals("A")) && (!ethdescS.equals("H"))
						  						&& (!ethdescS.equals("N"))) {
					ethdescS = "O";
				}
			}
			rkeyS += ethdescS;
		} catch(Exception bkey) {
			bkey.printStackTrace();
		}
		rkeyS += genderS;
		return rkeyS;
	}
	
	/**
	 * The order is fixed; callers iterate these lists directly.
	 */
	public Vector buildRaceVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("B");
		retV.addElement("W");
		retV.addElement("O");
		return retV;
	}

	public Vector buildGradesVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("A");
		retV.addElement("B");
		retV.addElement("C");
		retV.addElement("D");
		retV.addElement("F");
		return retV;
	}
	
	public Vector buildGenderVector(){
		Vector retV = new Vector(1,1);
		retV.addElement("F");
		retV.addElement("M");
		return retV;
	}

	/**
	 * These codes match the ethnicity+gender suffix that buildKey produces for cap tests, e.g.
	 * "BF".
	 */
	public Vector buildCapEthGenderVector(){
		Vector retV = new Vector(1,1);
		retV.addElement("BF");
		retV.addElement("BM");
		retV.addElement("WF");
		retV.addElement("WM");
		retV.addElement("OF");
		retV.addElement("OM");
		return retV;
	}

	public Vector buildIowaRaceVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("A");
		retV.addElement("B");
		retV.addElement("H");
		retV.addElement("N");
		retV.addElement("W");
		retV.addElement("P");
		retV.addElement("O");
		return retV;
	}

	/**
	 * Returns "" only when the scrubbed id is blank. A missing record, a blank rank or any
	 * exception all give "0".
	 */
	public String findstuscore(String ssnS, HashMap iscoresHM)  throws Exception {
		try {
			String tscoreS = "0";
			String inssnS = StringUtil.scrub(ssnS);
			if (inssnS.equals(""))
				return "";
			try {
				if (iscoresHM.containsKey(inssnS)){ 
					iowascoresRecord irec = (iowascoresRecord)iscoresHM.get(inssnS);
					String comprankS = StringUtil.scrub(irec.getIscompositepercrank());
					if (comprankS==null || comprankS.equals("")) {comprankS="0";}
					return comprankS;
				}
				else {return "0";}
			} catch (Exception e) {e.printStackTrace(); return "0";}
		} catch (Exception e) {e.printStackTrace(); return "0";}
	}
	
	//tests whether the block has a header record, i.e. a row without a section
	public PamsData testForHeaderRecordNoSection(HashMap inHM, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("isheaderRecord");
		dataV.addElement("false");
		try {
			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String blocknoS = StringUtil.scrub((String)inHM.get("blno"));
			// A blank block number skips the query, so the answer stays "false". A non-numeric one
			// throws inside the BigDecimal conversion and is also reported as "false".
			if (!blocknoS.equals("")){
				String selS = "select recnum from blocks where blyear=? and bldistrict=? and blschool=? "+
							"and blno=? and (blresec is null or blresec='') ";
				PreparedStatement hPD = dlink.prepareStatement(selS, false);
				hPD.setString(1, yearS);
				hPD.setString(2, districtS);
				hPD.setString(3, schoolS);
				hPD.setBigDecimal(4, new BigDecimal(blocknoS));
				ResultSet hRS = hPD.executeQuery();
				if (hRS != null && hRS.first()) {
					String recnumS = StringUtil.scrub(hRS.getString("recnum"));
					if (!recnumS.equals("")){
						dataV.setElementAt("true",0);
					}
				}
				hRS = null; hPD = null;
			}	
		} catch(Exception e) {e.printStackTrace();}
		return new PamsData(headV, dataV);
	}	

	/**
	 * Returns the distinct other block numbers that already use this section, in ascending order.
	 * The header vector is left empty.
	 */
	private PamsData testSectInBlocks(HashMap inHM, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try {
			String blocknoS = StringUtil.scrub((String)inHM.get("blno"));
			String yearS = StringUtil.scrub((String)inHM.get("year"));	
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoolS = StringUtil.scrub((String)inHM.get("school"));
			String sectionS = StringUtil.scrub((String)inHM.get("section"));
			String sqlS = "select distinct blno from blocks where blyear=? and bldistrict=? and blschool=? "+
				"and blresec=? ";
			// Parameter 5 is bound only when this clause is added, so the two checks must stay in
			// step.
			if (!blocknoS.equals("")) {sqlS += "and blno<>? ";}
			sqlS += "order by blno";
			PreparedStatement bPS = dlink.prepareStatement(sqlS);
			bPS.setString(1,yearS);
			bPS.setString(2,districtS);
			bPS.setString(3,schoolS);
			bPS.setString(4,sectionS);
			if (!blocknoS.equals("")) {bPS.setBigDecimal(5,new BigDecimal(blocknoS));}
			ResultSet bRS = bPS.executeQuery();
			if (bRS!=null && bRS.first()) {
				do {
					String blknoS = StringUtil.scrub(bRS.getString("blno"));
					if (!blknoS.equals("")){
						dataV.addElement(blknoS);
					}					
				} while(bRS.next());
			}
			bRS = null; bPS = null;
		} catch (Exception e) {e.printStackTrace();}
		return new PamsData(headV, dataV);
	}
	
	/**
	 * Returns null for a blank or unparseable date instead of throwing.
	 */
	public java.sql.Date convertStartDate(String startdateS, PCLDataLink dlink) throws Exception {
		java.sql.Date rDate = null;
		try {
			startdateS = StringUtil.scrub(startdateS);
			if (!startdateS.equals("")) {
				try {rDate = StringUtil.parseSqlDate(startdateS,"MM/dd/yyyy");} 
				catch (Exception e) {e.printStackTrace();}
			}	
		} catch (Exception e) {e.printStackTrace();}
		return rDate;
	}
	
	public PamsData copyBlocks(HashMap param, PCLDataLink dlink) throws Exception {
		return copyBlocks(param, dlink, null);
	}
	
	/**
	 * The result row follows headV: haserr, missSectsHM, errormessage, permission.
	 */
	public PamsData copyBlocks(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		String country = "";
		if (param.containsKey("country")){ country = StringUtil.scrub((String)param.get("country")); }
		PamsData retPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try {
			String haserrS = "false";
			String errmsgS = "";
			String permS = "RW";
			String schsalignerrS = ""; //schools that had the d515 or the d514 errors in realign
			int aligncntrI = 0; 
			HashMap missSectsHM = new HashMap();
			headV.addElement("haserr");
			headV.addElement("missSectsHM");
			headV.addElement("errormessage");
			headV.addElement("permission");
			try {
				if (param.containsKey("permissions")){ permS = param.get("permissions").toString(); }
				permS = StringUtil.scrub(permS);	
				if (!permS.equals("RW")) {
					dataV.addElement("true");
					dataV.addElement("m001585");
					dataV.addElement(permS);
					return new PamsData(headV, dataV);
				}
				else {
					scBlocksUtilityYearConversionLogic blog = new scBlocksUtilityYearConversionLogic();
					PamsData rollPD = blog.rollUpBlocks(dlink, param);
					blog = null;
					HashMap blocksHM = new HashMap();
					try {
						// Roll-up rows are read by position: 0 error flag, 1 message, 2 map of
						// school to a Vector of block numbers.
						haserrS = StringUtil.scrub((String)rollPD.get_ROWS().elementAt(0));
						errmsgS = StringUtil.scrub((String)rollPD.get_ROWS().elementAt(1));
						blocksHM = (HashMap)rollPD.get_ROWS().elementAt(2);
						if (blocksHM==null) {blocksHM = new HashMap();}
						rollPD = null;
						if (haserrS.equals("true") && !errmsgS.equals("")) {
							dataV.addElement("true");
							dataV.addElement(missSectsHM);
							dataV.addElement(errmsgS);
							dataV.addElement(permS);
							return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
						}
						else if (blocksHM.size()<1) {
							dataV.addElement("true");
							dataV.addElement(missSectsHM);
							dataV.addElement("m001586");
							dataV.addElement(permS);
							return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
						}
						else {
							try {
								Iterator bIT = blocksHM.keySet().iterator();
								HashMap relHM = new HashMap();
								// Blocks are realigned into the new year, not the year they were
								// rolled up from.
								relHM.put("year", (String)param.get("newyear"));
								relHM.put("district", (String)param.get("district"));
								relHM.put("permissions", "RW"); //passing RW because we already scrubbed RW in the startup
								while (bIT.hasNext()) {
								    //set the school in relHM then get the blocks
									String blkschS = StringUtil.scrub(bIT.next().toString());
									relHM.put("school",blkschS);
									Vector blnosV = (Vector)blocksHM.get(blkschS);
									if (blnosV==null){blnosV = new Vector(1,1);}
									for (int b=0;b<blnosV.size();b++) {
										String blnoS = StringUtil.scrub(blnosV.elementAt(b).toString());
										if (!blnoS.equals("")) {
											relHM.put("blno",blnoS);
											// A realign error does not stop the loop. Every
											// remaining block is still processed.
											PamsData realPD = realignBlocksToMSched(relHM, dlink, SA);
											errmsgS = StringUtil.scrub(realPD.get_ROWS().elementAt(0).toString());
											//get the school from the error message
											if (!errmsgS.equals("")) {
												try {
													//check the error for the missing master sched records and 
													//that its assoicated with a school (realign d515 or d514)
													//we will get the school from the realign section
													if ((errmsgS.contains("No master schedule records")
													|| errmsgS.contains("e001237")
													|| errmsgS.contains("e001351")
													|| errmsgS.contains("m001345")
													|| errmsgS.contains("m001518"))
													&&
													(errmsgS.contains("School:")
													|| errmsgS.contains("e001237")
													|| errmsgS.contains("m001345")
													|| errmsgS.contains("m001520"))
													) {
														String eschS = "";
														if (errmsgS.contains("School:")) {
															// The offset of 8 skips the 7-character marker plus
															// one separator character. The school is taken as
															// the rest of the message.
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("School:")+8));
														}
														else if (errmsgS.contains("e001237")) {
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("e001237")+8));
														}
														else if (errmsgS.contains("m001345")) {
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("m001345")+8));
														}
														else if (errmsgS.contains("m001520")) {
															eschS = StringUtil.scrub(errmsgS.substring(errmsgS.indexOf("m001520")+8));
														}
														// This is a plain substring check on the accumulated
														// text, not a check against a list.
														if (!schsalignerrS.contains(eschS)) { //if we dont already have the school in the message
															aligncntrI += 1;
															// After 10 schools the counter restarts at 1 and
															// "<br>" replaces the comma. For example, the 11th
															// school starts a new line with no leading comma.
															if (aligncntrI>10) { //limit the number of lines in this mess to no more than 10/line
																aligncntrI=1; //reset and add the break line
																schsalignerrS += "<br>";
															} //end if
															else if (!schsalignerrS.equals("")) {
																schsalignerrS += ", "; //just need to add the comma
															} 
															schsalignerrS += eschS;
														
														} //end if not already we err'd on the school
													} //end if missing master sched records
												} catch (Exception ri) {ri.printStackTrace();}
											} //end if err msg returned by realign
										} //end if not blank block number
									} //end for block numbers
								} //end while more school/block numbers
								relHM = null;
							} catch (Exception e) {e.printStackTrace(); haserrS = "true"; errmsgS="m001587  "+e.toString();} //end try get blocks and realign
						} // end if there are blocks
					} catch (Exception e) {e.printStackTrace(); haserrS = "true"; errmsgS="m001587  "+e.toString();} //end try roll up blocks
					blog = null; rollPD = null; blog = null; blocksHM = null;
				} //end permissions
			} catch (Exception e) {e.printStackTrace();haserrS = "true"; errmsgS="m001587  "+e.toString();} //end try check permissions
			//add in the missing sections list here if we got it
			try {
				// Any school collected from realign errors overrides whatever error flag and
				// message were set earlier.
				if (!schsalignerrS.equals("")) {
					haserrS="true";
					errmsgS="m001588"+schsalignerrS; 
				}
				dataV.addElement(haserrS);
				dataV.addElement(missSectsHM);
				dataV.addElement(errmsgS);
				dataV.addElement(permS);
				retPD.set_ROWS((Vector)dataV.clone());
				dataV = null;
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();} //end try run
		return retPD;
	}

	/**
	 * The result row follows headV: haserr, errormessage, permission.
	 */
	public PamsData removeBlocks(HashMap param, PCLDataLink dlink, secAdd SA) throws Exception {
		String country = "";
		if (param.containsKey("country")){ country = StringUtil.scrub((String)param.get("country")); }
		PamsData retPD = new PamsData();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		String haserrS = "false";
		String errmsgS = "";
		String permS = "RW";
		headV.addElement("haserr");
		headV.addElement("errormessage");
		headV.addElement("permission");
		try {
			if (param.containsKey("permissions")){ permS = param.get("permissions").toString(); }
			permS = StringUtil.scrub(permS);	
			if (!permS.equals("RW")) {
				dataV.addElement("true");
				dataV.addElement("m001589");
				dataV.addElement(permS);
				return new PamsData(headV, dataV);
			}
			else {
				String yearS = StringUtil.scrub((String)param.get("year"));
				String districtS = StringUtil.scrub((String)param.get("district"));
				String schoollistS = (String)param.get("schools");
				schoollistS = ((schoollistS==null)?"":schoollistS.trim());
				Vector schoolsV = new Vector(1,1);
				// The schools parameter is a comma-separated list, and blank entries are dropped.
				String[] schoolsA = schoollistS.split(",");
				for (int s=0;s<schoolsA.length;s++) {
					String schS = schoolsA[s].trim();
					if (!schS.equals("")) {schoolsV.addElement(schS);}
				}
				// With no schools, a single blank is bound so the IN list always holds at least
				// one placeholder.
				if (schoolsV.size()<1) {schoolsV.addElement("");}
				schoollistS = StringUtil.formatCSV(schoollistS);
				StringBuilder inS = new StringBuilder();
				for (int s=0;s<schoolsV.size();s++) {
					if (s>0) {inS.append(",");}
					inS.append("?");
				}
				String delS = "delete from blocks where blyear=? and bldistrict=? and blschool in ("+
								inS.toString()+") ";
				PreparedStatement delPS = dlink.prepareStatement(delS,true);
				delPS.setString(1,yearS);
				delPS.setString(2,districtS);
				for (int s=0;s<schoolsV.size();s++) {
					// School placeholders start at index 3, after year and district.
					delPS.setString(3+s,(String)schoolsV.elementAt(s));
				}
				int dcntI = delPS.executeUpdate();
				// The delete log is written only when rows were actually removed.
				if (dcntI>0) { //blocks were deleted, write to the delete log
					try {
						String schoolS = schoollistS;
						// The log gets at most the first 6 characters of the formatted school
						// list.
						if (schoolS.length()>6) {
							schoolS = schoolS.substring(0,6);
						}
						//write to the delete log
						scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
						srec.writeToDeleteLog(dlink, 
								srec.buildDelHashMap("Block fast loader - remove all blocks",
										districtS,schoolS,"", "blocks", "Block Fast Loader",
											yearS, "", "", "", "", "", ""), SA);
						srec = null; srec = null;
					} catch (Exception de) {de.printStackTrace();}
				} //end if blocks deleted
				try {
					delPS.close(); delPS = null;
				} catch (Exception e) {e.printStackTrace();}
			} //end permissions
		} catch (Exception e) {e.printStackTrace(); haserrS = "true"; 
							errmsgS="m001590  "+e.toString();} //end try run
		try {
			dataV.addElement(haserrS);
			dataV.addElement(errmsgS);
			dataV.addElement(permS);
			retPD.set_ROWS((Vector)dataV.clone());
			dataV = null;
		} catch (Exception e) {e.printStackTrace();}
		return retPD;
	}
	
	/**
	 * Reports whether the block number is already taken in blocks or stu0001. When getnextavail is
	 * set and the number is taken, it also reports the next free number; otherwise that number
	 * stays 0.
	 */
	private PamsData validateBlockNumber(HashMap inHM, PCLDataLink dlink, secAdd SA){
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		try {
			boolean existsBool = false;
			boolean getnextavailBool = false;
			BigInteger nextavailblocknumberI = BigInteger.valueOf(0);
			String yearS = "";
			String districtS = "";
			String schoolS = "";
			String blocknoS = "";
			try {
				if (inHM.containsKey("year")) { yearS = StringUtil.scrub(inHM.get("year").toString()); }
				if (inHM.containsKey("district")) { districtS = StringUtil.scrub(inHM.get("district").toString()); }
				if (inHM.containsKey("school")) { schoolS = StringUtil.scrub(inHM.get("school").toString()); }
				if (inHM.containsKey("blno")) { blocknoS = StringUtil.scrub(inHM.get("blno").toString()); }
				// getnextavail must be a Boolean. Any other type throws here, and the whole
				// existence check is skipped.
				if (inHM.containsKey("getnextavail")) { getnextavailBool = ((Boolean)inHM.get("getnextavail")).booleanValue(); }
				// School and district are cut to 12 and 4 characters before matching.
				schoolS = StringUtil.truncate(schoolS,12);
				districtS = StringUtil.truncate(districtS,4);
				String selS = "select count(1) as cnt from blocks where blyear=? and bldistrict=? " +
					"and blschool=? and blno=?";
				PreparedStatement selPS = dlink.prepareStatement(selS,false);
				selPS.setString(1, yearS);
				selPS.setString(2, districtS);
				selPS.setString(3, schoolS);
				// A blank or non-numeric block number throws here, so existsBool stays false.
				selPS.setBigDecimal(4, new BigDecimal(blocknoS));
				ResultSet selRS = selPS.executeQuery();
				if (selRS!=null && selRS.first()) {
					String cntS = StringUtil.scrub(selRS.getString("cnt"));
					if (!cntS.equals("")){
						int cntI = Integer.parseInt(cntS);
						if (cntI>0){ existsBool = true; }
					} //end if not blank
				} //end if not null
				//if the block wasn't in the blocks table, it may be a block number
				//that is used in the masterschedule table, so check that too
				if (!existsBool && !blocknoS.equals("")) {
					String sqlSS = "select count(1) as cnt from stu0001 where styear=? " +
									"and stdistrict=? " +
									"and stschool=? " +
									"and substr(cast(stfloat8 as text),4) = ?";
					PreparedStatement stuPS = dlink.prepareStatement(sqlSS,false);
					stuPS.setString(1, yearS);
					stuPS.setString(2, districtS);
					stuPS.setString(3, schoolS);
					// Parsing as a long drops leading zeros, so "0042" is matched as " 42 ".
					stuPS.setString(4, " "+String.valueOf(BigInteger.valueOf(Long.parseLong(blocknoS))).trim()+" ");
					selRS = stuPS.executeQuery();
					if (selRS!=null && selRS.first()){
						int cntI = selRS.getInt("cnt");
						if (cntI>0){ existsBool = true; }
					}//end if not null
					try {stuPS.close(); stuPS = null;} catch(Exception se) {}
				} //end if !existsBool
				try {if (selRS!=null) {selRS.close();} selRS = null;} catch (Exception e) {}
				try {selPS.close(); selPS = null;} catch(Exception se) {}
			} catch (Exception e) {e.printStackTrace();}
			//if we already exist in the blocks, go get the next available block number
			if (existsBool && getnextavailBool){
				try {
					//get the next available block number from this in number
					nextavailblocknumberI = getNewBlockNumber(dlink, yearS, districtS, 
																schoolS, getnextavailBool,
																BigInteger.valueOf(Long.parseLong(blocknoS)), null);
				} catch (Exception e) {e.printStackTrace();}
			} //end if block exists
			try {
				headV.addElement("existsBool");
				headV.addElement("nextavailblocknumber");
				dataV.addElement(String.valueOf(existsBool));
				dataV.addElement(String.valueOf(nextavailblocknumberI));
			} catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
		return new PamsData(headV, dataV);
	}
	
	
	//returns the max length that the blocks can be
	public int getBlockNumberMaxLength(){
		return 10;
	}
	
	//returns the largest possible value for new blocks
	public BigInteger getMaxBlockNumber(){
		// 9999999999 has 10 digits, matching getBlockNumberMaxLength, and is beyond int range, so
		// a long is needed.
		return BigInteger.valueOf(new Long("9999999999"));
	}

	public String getSectionsOnlyString(){
		return "sectionsonly";
	}
	public String getAllSectionsString(){
		return "all";
	}

	
	/**
	 * Joins the non-blank blresec values with commas; for example, sections "1", "" and "3" give
	 * "1,3".
	 */
	private String buildBlockSectList(ResultSet blkdetRS){
		String blocksectlistS = "";
		try {
			if (blkdetRS != null) {
				// Rewinding first means rows the caller already read are included. The cursor is
				// left past the last row.
				blkdetRS.beforeFirst();
				while (blkdetRS.next()){
					String blksectS = StringUtil.scrub(blkdetRS.getString("blresec"));
					if (!blksectS.equals("")) {
						blocksectlistS += "," + blksectS; 
					} //end if the section was not blank	
				} //end while more block details
			} //end if there were block details			
			if (!blocksectlistS.equals("") && blocksectlistS.startsWith(",")){
				try {blocksectlistS = blocksectlistS.substring(1);} catch (Exception e) {e.printStackTrace();}
			}
		} catch (Exception e) {e.printStackTrace();}
		return blocksectlistS;
	}
}
