package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class reMastEditorLogic {

	public PamsData readBlocksByHomeroom(HashMap blocksHM, PCLDataLink dlink, secAdd SA) throws Exception {
		Vector headV = new Vector(1, 1), alldataV = new Vector(1, 1), dataV = new Vector(1, 1);
		String errorS = "", haserrS = "false";
		try {
			headV.addElement("blocknumbers");
			headV.addElement("haserr");
			headV.addElement("errmsg");
			Set updateKeysSet = blocksHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();
			String yearS = "", oldteanameS = "", districtS = "", schnumS = "", oldteaidS = "";
			if (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				updatenumS = updatenumS == null ? "" : updatenumS.trim();
				HashMap updateInfoHM = (HashMap) blocksHM.get(updatenumS);
				yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				oldteanameS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				oldteaidS = StringUtil.scrub((String) updateInfoHM.get("oldteaid"));
				districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;
			ResultSet bRS = getBlocksByHrTea(districtS, schnumS, oldteaidS, dlink, yearS);
			if (bRS != null && bRS.first()) {
				do {
					String blocknoS = StringUtil.scrub(bRS.getString("blno"));
					if (!blocknoS.equals("") && !dataV.contains(blocknoS))
						dataV.addElement(blocknoS);
				} while (bRS.next());
			}
			bRS = null;
			if (dataV == null)
				dataV = new Vector(1, 1);
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.readBlocksByHomeroom",
						e.getMessage() + "  Problem reading the blocks.", e.getStackTrace());
			errorS = "Problem getting the block numbers by homeoom: " + e.toString();
			haserrS = "true";
		}
		try {
			alldataV.addElement(dataV);
			alldataV.addElement(haserrS);
			alldataV.addElement(errorS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData((Vector) headV.clone(), (Vector) alldataV.clone());
	}

	public PamsData updateBlocks(HashMap param, PCLDataLink dlink, HashMap proginfoHM, secAdd SA)
			throws Exception {
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1);
		try {
			boolean use18nBool = false;
			try {
				if (param.containsKey("use18nBool"))
					use18nBool = (Boolean) param.get("use18nBool");
			} catch (Exception e) {
				e.printStackTrace();
			}
			headV.addElement("haserr");
			headV.addElement("error");
			dataV.addElement("false");
			dataV.addElement("");
			Iterator updateIT = param.keySet().iterator();
			while (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				if (updatenumS == null)
					updatenumS = "";
				updatenumS = updatenumS.trim();
				HashMap updateInfoHM = (HashMap) param.get(updatenumS);
				Vector updateElementsV = (Vector) updateInfoHM.get("updateelems");
				if (updateElementsV == null)
					updateElementsV = new Vector(1, 1);
				if (updateElementsV.size() < 1) {
					dataV = new Vector(1, 1);
					dataV.addElement("false");
					dataV.addElement("");
					return new PamsData(headV, dataV);
				}
				String yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				String districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				String schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));
				String oldteaS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				String newteaS = StringUtil.scrub((String) updateInfoHM.get("newtea"));
				String classperiodS = StringUtil.scrub((String) updateInfoHM.get("classperiod"));
				String roomS = StringUtil.scrub((String) updateInfoHM.get("room"));
				String coursenameS = StringUtil.scrub((String) updateInfoHM.get("coursename"));
				String dowS = StringUtil.scrub((String) updateInfoHM.get("dow"));
				String sectionS = StringUtil.scrub((String) updateInfoHM.get("section"));
				String newhrteaidS = StringUtil.scrub((String) updateInfoHM.get("newteaid"));
				String oldteaidS = StringUtil.scrub((String) updateInfoHM.get("oldteaid"));
				String setelemS = "";
				if (updateElementsV.contains("teacher")) {
					if (newteaS.length() > 25)
						newteaS = truncstring(newteaS, 25);
					if (!newteaS.equals(""))
						setelemS = " set bltea='" + newteaS + "' ";
				}
				if (updateElementsV.contains("blroom")) {
					if (roomS.length() > 9)
						roomS = truncstring(roomS, 9);
					if (!setelemS.equals(""))
						setelemS += ", blroom='" + roomS + "' ";
					else
						setelemS = " set blroom='" + roomS + "' ";
				}
				if (updateElementsV.contains("period")) {
					if (classperiodS.length() > 2)
						classperiodS = truncstring(classperiodS, 2);
					if (!classperiodS.equals("") && classperiodS.length() < 2)
						do
							classperiodS = "0" + classperiodS;
						while (classperiodS.length() < 2);
					if (!classperiodS.equals(""))
						if (!setelemS.equals(""))
							setelemS += ", blcorpd='" + classperiodS + "' ";
						else
							setelemS = " set blcorpd='" + classperiodS + "' ";
				}
				if (updateElementsV.contains("section")) {
					String newsectionS = StringUtil.scrub((String) updateInfoHM.get("newsection"));
					if (!newsectionS.equals(""))
						if (!setelemS.equals(""))
							setelemS += ", blresec='" + newsectionS + "' ";
						else
							setelemS = " set blresec='" + newsectionS + "' ";
				}
				if (updateElementsV.contains("course")) {
					if (coursenameS.length() > 25)
						coursenameS = truncstring(coursenameS, 25);
					if (!coursenameS.equals(""))
						if (!setelemS.equals(""))
							setelemS += ", blcor='" + coursenameS + "' ";
						else
							setelemS = " set blcor='" + coursenameS + "' ";
				}
				if (updateElementsV.contains("dow")) {
					if (dowS.length() > 9)
						dowS = truncstring(dowS, 9);
					if (!setelemS.equals(""))
						setelemS += ", bldow='" + dowS + "' ";
					else
						setelemS = " set bldow='" + dowS + "' ";
				}
				if (updateElementsV.contains("homeroom")) {
					Vector blocknosV = (Vector) updateElementsV.elementAt(1);
					if (blocknosV == null)
						blocknosV = new Vector(1, 1);
					if (blocknosV.size() < 1) {
						dataV = new Vector(1, 1);
						dataV.addElement("false");
						dataV.addElement("");
						return new PamsData(headV, dataV);
					}
					String blkinlistS = "";
					for (int bI = 0; bI < blocknosV.size(); bI++) {
						String blocknoS = StringUtil.scrub(blocknosV.elementAt(bI).toString());
						if (!blocknoS.equals("")) {
							if (!blkinlistS.equals(""))
								blkinlistS += ",'" + blocknoS + "' ";
							else
								blkinlistS = blkinlistS + "'" + blocknoS + "' ";
						}
					}
					if (newteaS.length() > 25)
						newteaS = truncstring(newteaS, 25);
					if (!blkinlistS.equals("")) {
						HashMap uHM = new HashMap();
						uHM.put("upblock", blkinlistS);
						uHM.put("newinfo", newteaS);
						uHM.put("district", districtS);
						uHM.put("school", schnumS);
						uHM.put("oldteaname", oldteaS);
						uHM.put("dlink", dlink);
						uHM.put("newid", newhrteaidS);
						uHM.put("year", yearS);
						uHM.put("oldteaid", oldteaidS);
						PamsData uPD = updateBlocksHRTeaByBlocknos(uHM);
						try {
							String herrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
							String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
							if (herrS.equals("true") && !errormsgS.equals("")) {
								Vector rdataV = new Vector(1, 1);
								rdataV.addElement("true");
								rdataV.addElement(errormsgS
										+ ".  The blocks homeroom teachers may not have been updated.");
								return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						uPD = null;
					}
				} else if (updateElementsV.contains("studenthomeroom")) {
					Vector blocknosV = (Vector) updateElementsV.elementAt(1);
					if (blocknosV == null)
						blocknosV = new Vector(1, 1);
					if (blocknosV.size() < 1) {
						dataV = new Vector(1, 1);
						dataV.addElement("false");
						dataV.addElement("");
						return new PamsData(headV, dataV);
					}
					String blkinlistS = "";
					for (int bI = 0; bI < blocknosV.size(); bI++) {
						String blocknoS = StringUtil.scrub(blocknosV.elementAt(bI).toString());
						if (!blocknoS.equals("")) {
							if (!blkinlistS.equals(""))
								blkinlistS += ",14." + blocknoS;
							else
								blkinlistS = blkinlistS + "14." + blocknoS;
						}
					}
					if (!blkinlistS.equals("")) {
						HashMap bHM = new HashMap();
						bHM.put("dlink", dlink);
						bHM.put("sthroomblock", blkinlistS);
						bHM.put("newinfo", newteaS);
						bHM.put("year", yearS);
						bHM.put("district", districtS);
						bHM.put("school", schnumS);
						bHM.put("oldteaname", oldteaS);
						bHM.put("newid", newhrteaidS);
						bHM.put("oldteaid", oldteaidS);
						PamsData uPD = updateStuHomeroomByBlockNo(bHM);
						try {
							String herrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
							String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
							if (herrS.equals("true") && !errormsgS.equals("")) {
								Vector rdataV = new Vector(1, 1);
								rdataV.addElement("true");
								rdataV.addElement(errormsgS
										+ ".  The student block numbers may not have been updated.");
								return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						uPD = null;
					}
					dataV = new Vector(1, 1);
					dataV.addElement("false");
					dataV.addElement("");
					return new PamsData(headV, dataV);
				} else {
					if (updateElementsV.contains("deletebysection")) {
						int upokI = 0;
						PamsData ubPD = deleteBlocksBySection(districtS, schnumS, sectionS, dlink, yearS);
						try {
							if (ubPD != null) {
								upokI = Integer.parseInt(StringUtil.scrub(ubPD.get_ROWS().elementAt(0).toString()));
								String herrS = StringUtil.scrub(ubPD.get_ROWS().elementAt(1).toString());
								String errormsgS = StringUtil.scrub(ubPD.get_ROWS().elementAt(2).toString());
								if (herrS.equals("true") && !errormsgS.equals("")) {
									Vector rdataV = new Vector(1, 1);
									rdataV.addElement("true");
									rdataV.addElement(errormsgS + ".  The blocks may not have been removed.");
									return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ubPD = null;
					} else {
						HashMap bHM = new HashMap();
						bHM.put("dlink", dlink);
						bHM.put("setelem", setelemS);
						bHM.put("sectinlist", "'" + sectionS + "'");
						bHM.put("district", districtS);
						bHM.put("school", schnumS);
						bHM.put("year", yearS);
						int upokI = 0;
						PamsData ubPD = updateBlocksBySection(bHM);
						try {
							if (ubPD != null) {
								upokI = Integer.parseInt(StringUtil.scrub(ubPD.get_ROWS().elementAt(0).toString()));
								String herrS = StringUtil.scrub(ubPD.get_ROWS().elementAt(1).toString());
								String errormsgS = StringUtil.scrub(ubPD.get_ROWS().elementAt(2).toString());
								if (herrS.equals("true") && !errormsgS.equals("")) {
									Vector rdataV = new Vector(1, 1);
									rdataV.addElement("true");
									rdataV.addElement(errormsgS + ".  The blocks may not have been updated.");
									return new PamsData((Vector) headV.clone(), (Vector) rdataV.clone());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ubPD = null;
						if (updateElementsV.contains("period") || updateElementsV.contains("blroom"))
							try {
								boolean isRemoteSectBool = false, updateRemoteSectionsBool = false;
								try {
									if (updateInfoHM.containsKey("isRemoteSectBool"))
										isRemoteSectBool = Boolean.parseBoolean(updateInfoHM.get("isRemoteSectBool")
												.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									if (updateInfoHM.containsKey("updateRemoteSchoolsBool"))
										updateRemoteSectionsBool = Boolean.parseBoolean(updateInfoHM.get(
												"updateRemoteSchoolsBool").toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								String changetypeS = StringUtil.scrub((String) updateInfoHM.get("changetype"));
								if (isRemoteSectBool && updateRemoteSectionsBool) {
									HashMap oHM = new HashMap();
									oHM.put("usedbase", "resource");
									oHM.put("year", yearS);
									oHM.put("isremote", true);
									oHM.put("updateRemoteSites", true);
									oHM.put("changetype", changetypeS);
									oHM.put("school", schnumS);
									oHM.put("district", districtS);
									oHM.put("section", sectionS);
									oHM.put("teaname", "");
									oHM.put("teaid", "");
									oHM.put("coursename", "");
									oHM.put("coursegrade", "");
									oHM.put("logname", (String) updateInfoHM.get("logname"));
									oHM.put("logip", (String) updateInfoHM.get("logip"));
									oHM.put("room", roomS);
									oHM.put("objfunction", "");
									oHM.put("newremotevalS",
											StringUtil.scrub((String) updateInfoHM.get("newremotevalS")));
									oHM.put("remoteOthValsV", (Vector) getRemoteSiteElements().clone());
									oHM.put("version", StringUtil.scrub((String) updateInfoHM.get("version")));
									oHM.put("field", "reperiod");
									oHM.put("updateSchedprdBool", false);
									oHM.put("updateBlocksBool", true);
									oHM.put("updateResourceBool", false);
									oHM.put("use18nBool", use18nBool);
									PamsData uPD = updateRemoteSiteSections(oHM, dlink, SA);
									try {
										String successS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
										String errormsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
										if (successS.equals("false") && !errormsgS.equals("")) {
											Vector errV = new Vector(1, 1);
											errV.addElement("true");
											errV.addElement(errormsgS);
											return new PamsData((Vector) headV.clone(), (Vector) errV.clone());
										}
									} catch (Exception e) {
										e.printStackTrace();
										if (SA != null)
											miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateBlocks",
													e.getMessage() + "  Problem getting error from the update.",
													e.getStackTrace());
									}
									uPD = null;
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (SA != null)
									miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateBlocks",
											e.getMessage() + "  Problem updating the remote sites.", e.getStackTrace());
								dataV = new Vector(1, 1);
								dataV.addElement("true");
								dataV.addElement("Problem updating the remote sites during the block update:  "
										+ e.toString());
								return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
							}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.updateBlocks",
						e.getMessage() + "  Problem updating the blocks.", e.getStackTrace());
			dataV = new Vector(1, 1);
			dataV.addElement("true");
			dataV.addElement("Problem performing the block update process:  " + e.toString());
			return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
		}
		dataV = new Vector(1, 1);
		dataV.addElement("false");
		dataV.addElement("");
		return new PamsData(headV, dataV);
	}

	/**
	 * Tests for students in the selected blocks that have the block number coded
	 * as the student's homeroom.
	 * 
	 * @param blocksHM
	 * @param dlink
	 * @param SA
	 * @return
	 * @throws Exception
	 */
	public PamsData testForStusHRoomInBlockNums(HashMap blocksHM, PCLDataLink dlink, secAdd SA) throws Exception {
		Vector headV = new Vector(1, 1), dataV = new Vector(1, 1), alldataV = new Vector(1, 1);
		String errormsgS = "", haserrS = "";
		try {
			headV.addElement("blocks");
			headV.addElement("haserr");
			headV.addElement("errmsg");
			Set updateKeysSet = blocksHM.keySet();
			Iterator updateIT = updateKeysSet.iterator();
			String oldteanameS = "", districtS = "", schnumS = "", blkinlistS = "", yearS = "", oldteaidS = "";
			while (updateIT.hasNext()) {
				String updatenumS = updateIT.next().toString();
				updatenumS = updatenumS == null ? "" : updatenumS.trim();
				HashMap updateInfoHM = (HashMap) blocksHM.get(updatenumS);
				Vector updateElementsV = (Vector) updateInfoHM.get("updateelems");
				Vector blocknosV = (Vector) updateElementsV.elementAt(updateElementsV.size() - 1);
				if (blocknosV == null)
					blocknosV = new Vector(1, 1);
				if (blocknosV.size() < 1)
					continue;
				for (int bI = 0; bI < blocknosV.size(); bI++) {
					String blocknoS = StringUtil.scrub(blocknosV.elementAt(bI).toString());
					if (!blocknoS.equals("")) {
						if (!blkinlistS.equals(""))
							blkinlistS += ",14." + blocknoS;
						else
							blkinlistS = blkinlistS + "14." + blocknoS;
					}
					if (!dataV.contains(blocknoS))
						dataV.addElement(blocknoS);
				}
				if (yearS.equals(""))
					yearS = StringUtil.scrub((String) updateInfoHM.get("year"));
				if (oldteanameS.equals(""))
					oldteanameS = StringUtil.scrub((String) updateInfoHM.get("oldtea"));
				if (oldteaidS.equals(""))
					oldteaidS = StringUtil.scrub((String) updateInfoHM.get("oldteaid"));
				if (districtS.equals(""))
					districtS = StringUtil.scrub((String) updateInfoHM.get("district"));
				if (schnumS.equals(""))
					schnumS = StringUtil.scrub((String) updateInfoHM.get("school"));
				updateInfoHM = null;
			}
			updateIT = null;
			updateKeysSet = null;
			ResultSet sRS = getStusForBlockByHTea(blkinlistS, yearS, districtS, schnumS, oldteaidS, dlink);
			if (sRS == null || !sRS.first())
				dataV = new Vector(1, 1);
			if (dataV == null)
				dataV = new Vector(1, 1);
			sRS = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.testForStusHRoomInBlockNums",
						e.getMessage() + "  Problem testing for students in block homeroom.", e.getStackTrace());
			haserrS = "true";
			errormsgS = "Problem testing for students in block homeroom. " + e.toString();
		}
		try {
			alldataV.addElement(dataV);
			alldataV.addElement(haserrS);
			alldataV.addElement(errormsgS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData((Vector) headV.clone(), (Vector) alldataV.clone());
	}

}
