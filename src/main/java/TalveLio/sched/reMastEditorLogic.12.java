package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscReadSponsorRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {

	// DELETES BY BATCH
	// unless the table is resourceoct, check to see if there are
	// any grades/assignments for the section.  You don't want to remove those.
	public PamsData deleteResoByBatch(String usedbasenameS, Vector deletebatchV, String schoolYearS, String reDistrict, PCLDataLink dlink, String permS) {
		// deletebatch V sent in should look like this:
		// V
		//   V   schoolnum, recnum, section
		//   V   schoolnum, recnum, section
		//   V   schoolnum, recnum, section
		PamsData delPD = new PamsData();
		Vector skipdelgradesV = new Vector(1, 1);
		Vector skipdelassignV = new Vector(1, 1);
		permS = StringUtil.scrub(permS);
		if (permS.equals("RW") == false) {
			Vector headV = new Vector(1, 1);
			Vector dataV = new Vector(1, 1);
			headV.addElement("permerr");
			headV.addElement("newperm");
			dataV.addElement("w000084");
			dataV.addElement(permS);
			PamsData permPD = new PamsData(headV, dataV);
			return permPD;
		}
		if (deletebatchV == null) {
			deletebatchV = new Vector(1, 1);
		}
		if (deletebatchV.size() < 1) {
			deletebatchV = null;
			Vector headV = new Vector(1, 1);
			headV.addElement("emptyerror");
			delPD.set_HEADER((Vector) headV.clone());
			delPD.set_ROWS(new Vector(1, 1));
			headV = null;
			return delPD;
		}
		usedbasenameS = (usedbasenameS == null ? "" : usedbasenameS.trim());
		schoolYearS = (schoolYearS == null ? "" : schoolYearS.trim());
		reDistrict = (reDistrict == null ? "" : reDistrict.trim());
		for (int d = 0; d < deletebatchV.size(); d++) {
			Vector rowV = (Vector) deletebatchV.elementAt(d);
			String schnumS = (rowV.elementAt(0)).toString().trim();
			String recnumS = (rowV.elementAt(1)).toString().trim();
			String sectionS = (rowV.elementAt(2)).toString().trim();
			rowV = null;
			if (schnumS.equals("") == false && recnumS.equals("") == false && sectionS.equals("") == false) {
				boolean delokB = true;
				if (usedbasenameS.equals("resourceoct") == false) {
					PamsData gaPD = new PamsData();
					try {
						gaPD = courseExistsInGradesAssignmentsPD(schoolYearS, reDistrict, schnumS, sectionS, dlink);
					} catch (Exception exGg) {
						exGg.printStackTrace();
					}
					Vector existV = gaPD.get_ROWS();
					if (existV == null) {
						existV = new Vector(1, 1);
					}
					if (existV.size() > 0) {
						for (int eI = 0; eI < existV.size(); eI++) {
							String existtypeS = (String) existV.elementAt(eI);
							existtypeS = (existtypeS == null ? "" : existtypeS.trim());
							if (existtypeS.equals("grades")) {
								delokB = false;
								Vector growV = new Vector(1, 1);
								growV.addElement(schnumS);
								growV.addElement(sectionS);
								skipdelgradesV.addElement((Vector) growV.clone());
								growV = null;
							} else if (existtypeS.equals("assignments")) {
								delokB = false;
								Vector arowV = new Vector(1, 1);
								arowV.addElement(schnumS);
								arowV.addElement(sectionS);
								skipdelassignV.addElement((Vector) arowV.clone());
								arowV = null;
							}
						}
					}
				}
				try {
					if (delokB == true && usedbasenameS.matches("[A-Za-z0-9_]+")) {
						PreparedStatement dPS = dlink.prepareStatement("DELETE FROM " + usedbasenameS + " WHERE recnum = ?", false);
						try {
							dPS.setString(1, recnumS);
							dPS.executeUpdate();
						} finally {
							dPS.close();
						}
					}
				} catch (Exception esout) {
					esout.printStackTrace();
				}
			}
			schnumS = null;
			recnumS = null;
			sectionS = null;
		}
		deletebatchV = null;
		try {
			if (skipdelgradesV.size() <= 0 && skipdelassignV.size() <= 0) {
				Vector headV = new Vector(1, 1);
				headV.addElement("");
				delPD.set_HEADER((Vector) headV.clone());
				headV = null;
				Vector delV = new Vector(1, 1);
				delV.addElement("");
				delPD.set_ROWS((Vector) delV.clone());
				delV = null;
			} else {
				Vector headV = new Vector(1, 1);
				headV.addElement("skipdelete");
				headV.addElement("grades");
				headV.addElement("assignments");
				delPD.set_HEADER((Vector) headV.clone());
				headV = null;
				Vector delV = new Vector(1, 1);
				delV.addElement("");
				delV.addElement((Vector) skipdelgradesV.clone());
				delV.addElement((Vector) skipdelassignV.clone());
				skipdelgradesV = null;
				skipdelassignV = null;
				delPD.set_ROWS((Vector) delV.clone());
				delV = null;
			}
		} catch (Exception out) {
			Vector headV = new Vector(1, 1);
			headV.addElement("delerror");
			delPD.set_HEADER((Vector) headV.clone());
			headV = null;
			Vector delV = new Vector(1, 1);
			delV.addElement(out.toString());
			delPD.set_ROWS((Vector) delV.clone());
			delV = null;
			out.printStackTrace();
		}
		return delPD;
	}
	// END OF DELETES BY BATCH

	// BLOCKS
	public PamsData deleteBlocksBySection(String schoolDistrictS, String schoolNumberS, String dsectS, PCLDataLink dlink, String yearS) throws Exception {
		int delcntI = 0;
		PamsData rPD = new PamsData();
		String haserrS = "false";
		String errmsgS = "";
		try {
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			schoolNumberS = StringUtil.scrub(schoolNumberS);
			dsectS = StringUtil.scrub(dsectS);
			yearS = StringUtil.scrub(yearS);
			String delS = "delete from blocks where blyear=? and bldistrict=? and blschool=? and blresec=?";
			PreparedStatement bPS = dlink.prepareStatement(delS, false);
			bPS.setString(1, yearS);
			bPS.setString(2, schoolDistrictS);
			bPS.setString(3, schoolNumberS);
			bPS.setString(4, dsectS);
			delcntI = bPS.executeUpdate();
			try {
				bPS.close();
				bPS = null;
			} catch (Exception exx) {
				exx.printStackTrace();
			}
		} catch (Exception exh) {
			exh.printStackTrace();
			haserrS = "true";
			errmsgS = "Problem deleting the block(s).  " + exh.toString();
		}
		try {
			Vector rowsV = new Vector(1, 1);
			rowsV.addElement(delcntI);
			rowsV.addElement(haserrS);
			rowsV.addElement(errmsgS);
			rPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rPD;
	}

	public PamsData updateBlocksBySection(HashMap inHM) throws Exception {
		PamsData rPD = new PamsData();
		int upcntI = 0;
		String haserrS = "false";
		String errmsgS = "";
		try {
			String yearS = "";
			String setelemS = "";
			String sectinlistS = "";
			String schoolDistrictS = "";
			String schoolNumberS = "";
			PCLDataLink dlink = null;
			if (inHM.containsKey("dlink")) {
				dlink = (PCLDataLink) inHM.get("dlink");
			}
			if (inHM.containsKey("year")) {
				yearS = StringUtil.scrub(inHM.get("year").toString());
			}
			if (inHM.containsKey("setelem")) {
				setelemS = (inHM.get("setelem")).toString();
			}
			setelemS = (setelemS == null ? "" : setelemS.trim());
			if (inHM.containsKey("sectinlist")) {
				sectinlistS = (inHM.get("sectinlist")).toString();
			}
			if (inHM.containsKey("district")) {
				schoolDistrictS = StringUtil.scrub(inHM.get("district").toString());
			}
			if (inHM.containsKey("school")) {
				schoolNumberS = StringUtil.scrub(inHM.get("school").toString());
			}
			sectinlistS = (sectinlistS == null ? "" : sectinlistS.trim());
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			schoolNumberS = StringUtil.scrub(schoolNumberS);
			String updateS = "update blocks " + setelemS + " where " + "blyear=? and bldistrict=? and blschool=? and " + "blresec in (" + sectinlistS + ")";
			PreparedStatement bPS = dlink.prepareStatement(updateS, false);
			bPS.setString(1, yearS);
			bPS.setString(2, schoolDistrictS);
			bPS.setString(3, schoolNumberS);
			upcntI = bPS.executeUpdate();
			try {
				bPS.close();
				bPS = null;
			} catch (Exception exx) {
				exx.printStackTrace();
			}
		} catch (Exception exh) {
			exh.printStackTrace();
			haserrS = "true";
			errmsgS = "Problem updating the blocks.  " + exh.toString();
		}
		try {
			Vector rowsV = new Vector(1, 1);
			rowsV.addElement(upcntI);
			rowsV.addElement(haserrS);
			rowsV.addElement(errmsgS);
			rPD.set_ROWS((Vector) rowsV.clone());
			rowsV = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rPD;
	}

	public PamsData updateBlocksHRTeaByBlocknos(HashMap inHM) throws Exception {
		PamsData rPD = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headV.addElement("haserr");
		headV.addElement("errmsg");
		headV.addElement("upcnt");
		dataV.addElement("false");
		dataV.addElement("");
		dataV.addElement("0");
		int upcntI = 0;
		try {
			String upblksS = "";
			String newInfoS = "";
			String schoolDistrictS = "";
			String schoolNumberS = "";
			String oldteanameS = "";
			String newhrteaidS = "";
			String yearS = "";
			String oldteaidS = "";
			PCLDataLink dlink = null;
			if (inHM.containsKey("dlink")) {
				dlink = (PCLDataLink) inHM.get("dlink");
			}
			if (inHM.containsKey("year")) {
				yearS = StringUtil.scrub((String) inHM.get("year"));
			}
			if (inHM.containsKey("upblock")) {
				upblksS = StringUtil.scrub((String) inHM.get("upblock"));
			}
			if (inHM.containsKey("newinfo")) {
				newInfoS = StringUtil.scrub((String) inHM.get("newinfo"));
			}

			if (inHM.containsKey("district")) {
				schoolDistrictS = StringUtil.scrub((String) inHM.get("district"));
			}
			if (inHM.containsKey("school")) {
				schoolNumberS = StringUtil.scrub((String) inHM.get("school"));
			}
			if (inHM.containsKey("oldteaname")) {
				oldteanameS = StringUtil.scrub((String) inHM.get("oldteaname"));
			}
			if (inHM.containsKey("newid")) {
				newhrteaidS = StringUtil.scrub((String) inHM.get("newid"));
			}
			if (inHM.containsKey("oldteaid")) {
				oldteaidS = StringUtil.scrub((String) inHM.get("oldteaid"));
			}
			try {
				upblksS = upblksS.replaceAll("'", "");
				upblksS = upblksS.replaceAll("`", "");
			} catch (Exception whoCares) {
				whoCares.printStackTrace();
			}
			newInfoS = StringUtil.scrub(newInfoS);
			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			schoolNumberS = StringUtil.scrub(schoolNumberS);
			oldteanameS = StringUtil.scrub(oldteanameS);
			newhrteaidS = StringUtil.scrub(newhrteaidS);
			String updateS = "update blocks set blhrtea=?, blchar0=? where blyear=? and bldistrict=? and blschool=? and blchar0=? and blno in (" + upblksS + ")";
			PreparedStatement bPS = dlink.prepareStatement(updateS, false);
			bPS.setString(1, newInfoS);
			bPS.setString(2, newhrteaidS);
			bPS.setString(3, yearS);
			bPS.setString(4, schoolDistrictS);
			bPS.setString(5, schoolNumberS);
			bPS.setString(6, oldteaidS);
			upcntI = bPS.executeUpdate();
			try {
				bPS.close();
				bPS = null;
			} catch (Exception exx) {
				exx.printStackTrace();
			}
			dataV.setElementAt(upcntI, 2);
		} catch (Exception exh) {
			exh.printStackTrace();
			dataV.setElementAt("true", 0);
			dataV.setElementAt("Problem updating the block's information.  " + exh.toString(), 1);
			dataV.setElementAt(upcntI, 2);
		}
		try {
			rPD.set_HEADER((Vector) headV.clone());
			rPD.set_ROWS((Vector) dataV.clone());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rPD;
	}
	// END OF BLOCKS

	// LENGTH
	public PamsData getMaxSectLenByStatePD(String stateS) throws Exception {
		int sectmaxlenI = 6;
		try {
			if (stateS == null) {
				stateS = "";
			}
			stateS = stateS.trim();
			sectmaxlenI = getMaxSectLenByState(stateS);
		} catch (Exception getmax) {
			getmax.printStackTrace();
		}
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headV.addElement("maxlen");
		dataV.addElement(sectmaxlenI);
		return (new PamsData(headV, dataV));
	}

	public int getMaxSectLenByState(String stateS) throws Exception {
		int sectmaxlenI = 6;
		try {
			if (stateS == null) {
				stateS = "";
			}
			stateS = stateS.trim();
			if (stateS.equals("") == false) {
				if (stateS.equalsIgnoreCase("MS")) {
					sectmaxlenI = 5;
				}
			}
		} catch (Exception getmax) {
			getmax.printStackTrace();
		}
		return sectmaxlenI;
	}
	// END OF LENGTH

	// USER'S STATE
	public PamsData getUserStatePD(String schoolYearS, String districtS, String schoolS, PCLDataLink dlink) throws Exception {
		String ustateS = getUsersState(schoolYearS, districtS, schoolS, dlink);
		if (ustateS == null) {
			ustateS = "";
		}
		ustateS = ustateS.trim();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		headV.addElement("state");
		dataV.addElement(ustateS);
		return (new PamsData(headV, dataV));
	}

	public String getUsersState(String schoolYearS, String districtS, String schoolS, PCLDataLink dlink) throws Exception {
		String stateS = "";
		try {
			miscReadSponsorRecord mr = new miscReadSponsorRecord();
			ResultSet sRS = mr.fetchSponsorRecord(schoolYearS, districtS, schoolS, dlink.getConnection(), " distinct spstate ", "");
			mr = null;
			if (sRS != null) {
				if (sRS.first()) {
					stateS = sRS.getString("spstate");
				}
			}
			sRS = null;
		} catch (Exception getstate) {
			getstate.printStackTrace();
		}
		if (stateS == null) {
			stateS = "";
		}
		stateS = stateS.trim();
		return stateS;
	}
	// END OF USER'S STATE

	// SECTION NUMBER
	public PamsData InstallSectionNumberPD(String indistS, String inschS, String usedbasenameS, String schoolYearS, boolean useSchForSectionFetchBool, PCLDataLink dlink) throws Exception {
		String SectionNumber = "";
		Vector headV = new Vector(1, 1);
		headV.addElement("sectionnumber");
		headV.addElement("haserr");
		headV.addElement("errormsg");
		String haserrS = "false";
		String errorS = "";
		try {
			String origschS = inschS;
			String stateS = "LA";
			int sectlenI = 6;
			try {
				stateS = getUsersState(schoolYearS, indistS, inschS, dlink);
				if (stateS == null) {
					stateS = "";
				}
				stateS = stateS.trim();
				sectlenI = getMaxSectLenByState(stateS);
				if (stateS.equals("") == false) {
					// for MS, keep only the last two characters of the school number
					if (stateS.equalsIgnoreCase("MS")) {
						if (inschS.length() > 2) {
							do {
								inschS = inschS.substring(1);
							} while (inschS.length() > 2);
						}
					}
				}
			} catch (Exception getstate) {
				getstate.printStackTrace();
			}
			String useschS = origschS;
			if (useSchForSectionFetchBool == false) {
				useschS = "";
			}
			ResultSet sectRS = getLowestSchSectNum(usedbasenameS, schoolYearS, indistS, inschS, dlink);
			try {
				String newnumS = "";
				if (sectRS != null) {
					if (sectRS.first()) {
						String lnumS = sectRS.getString("resection");
						if (lnumS == null) {
							lnumS = "";
						}
						lnumS = lnumS.trim();
						if (lnumS.equals("") == true) {
							lnumS = "000";
						}
						try {
							int testnum = Integer.parseInt(lnumS);
							if (testnum == 999) {
								lnumS = "000";
							}
						} catch (Exception ernum) {
							ernum.printStackTrace();
							lnumS = "000";
						}
						if (lnumS.startsWith(origschS) && lnumS.length() > 3) {
							try {
								lnumS = lnumS.substring(origschS.length());
							} catch (Exception stripschnum) {
								lnumS = "000";
							}
						} else {
							lnumS = "000";
						}
						if (lnumS.equals("") == true) {
							lnumS = "000";
						}
						int newnumI = Integer.parseInt(lnumS);
						newnumI++;
						lnumS = "";
						lnumS = lnumS + newnumI;
						if (lnumS.length() < 3) {
							do {
								lnumS = "0" + lnumS;
							} while (lnumS.length() < 3);
						}
						newnumS = inschS + lnumS;
					} else {
						newnumS = inschS + "001";
					}
				} else {
					newnumS = inschS + "001";
				}
				if (newnumS == null) {
					newnumS = "";
				}
				newnumS = newnumS.trim();
				if (newnumS.length() < sectlenI) {
					do {
						newnumS = "0" + newnumS;
					} while (newnumS.length() < sectlenI);
				} else if (newnumS.length() > 12) {
					newnumS = inschS + "001";
				} else {
					if (stateS.equals("") == false && stateS.equalsIgnoreCase("LA") == false) {
						if (newnumS.length() > sectlenI) {
							try {
								do {
									newnumS = newnumS.substring(1);
								} while (newnumS.length() > sectlenI);
							} catch (Exception trunsect) {
								trunsect.printStackTrace();
							}
						}
					}
				}
				PamsData upd = isSectionUniquePD(newnumS, indistS, useschS, usedbasenameS, schoolYearS, dlink);
				Vector uV = new Vector(1, 1);
				if (upd != null) {
					uV = upd.get_ROWS();
				} else {
					uV.addElement("");
				}
				String isuniqueS = ((uV.elementAt(0)).toString());
				if (isuniqueS == null) {
					isuniqueS = "";
				}
				isuniqueS = isuniqueS.trim();
				upd = null;
				if (isuniqueS.equals("true") == true) {
					SectionNumber = newnumS;
				} else {
					// keep counting up until a unique section number is found or it gets too long
					boolean contBool = true;
					do {
						String tnumS = newnumS;
						try {
							if (tnumS.startsWith(inschS)) {
								if (tnumS.length() > inschS.length()) {
									tnumS = tnumS.substring(inschS.length());
								}
							}
						} catch (Exception ernum) {
							ernum.printStackTrace();
						}
						int tsectI = Integer.parseInt(tnumS);
						tsectI++;
						String tsectS = String.valueOf(tsectI);
						tsectS = tsectS.trim();
						while (tsectS.length() < 3) {
							tsectS = "0" + tsectS;
						}
						tsectS = inschS + tsectS;
						tsectS = tsectS.trim();
						if (tsectS.length() < 13) {
							if (tsectS.length() < sectlenI) {
								do {
									tsectS = "0" + tsectS;
								} while (tsectS.length() < sectlenI);
							} else {
								if (stateS.equals("") == false && stateS.equalsIgnoreCase("LA") == false) {
									if (tsectS.length() > sectlenI) {
										do {
											tsectS = tsectS.substring(1);
										} while (tsectS.length() > sectlenI);
									}
								}
							}
							upd = isSectionUniquePD(tsectS, indistS, useschS, usedbasenameS, schoolYearS, dlink);
							uV = new Vector(1, 1);
							if (upd != null) {
								uV = upd.get_ROWS();
							} else {
								uV.addElement("");
							}
							isuniqueS = ((uV.elementAt(0)).toString());
							if (isuniqueS == null) {
								isuniqueS = "";
							}
							isuniqueS = isuniqueS.trim();
							upd = null;
							if (isuniqueS.equals("true") == true) {
								SectionNumber = tsectS;
								contBool = false;
							}
						} else {
							try {
								sectRS.close();
								sectRS = null;
							} catch (Exception lclsR) {
							}
							contBool = false;
							tsectS = "";
							SectionNumber = "";
						}
						newnumS = tsectS;
					} while (contBool == true);
				}
			} catch (Exception rout) {
				rout.printStackTrace();
			}
			try {
				sectRS.close();
				sectRS = null;
			} catch (Exception cls) {
			}
			if (SectionNumber == null) {
				SectionNumber = "";
			}
			SectionNumber = SectionNumber.trim();
		} catch (Exception e) {
			e.printStackTrace();
			haserrS = "true";
			errorS = "e000790 " + e.toString();
		}
		Vector dataV = new Vector(1, 1);
		dataV.addElement(SectionNumber);
		dataV.addElement(haserrS);
		dataV.addElement(errorS);
		return (new PamsData(headV, dataV));
	}
	// END OF SECTION NUMBER

}
