package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class stORSReviewFormLogic {

        private static PamsData getDocumentProof(PCLDataLink dlink, String stuUUID, String year, boolean docactive) {
		PamsData getDocumentProof = new PamsData();

		Vector proofHeaderV = new Vector(1, 1);
		proofHeaderV.addElement("rcdocumenttitle");
		proofHeaderV.addElement("rcdocumenttype");
		proofHeaderV.addElement("viewbutton");
		proofHeaderV.addElement("uploadbutton");
		proofHeaderV.addElement("viewed");
		proofHeaderV.addElement("raapprove");
		proofHeaderV.addElement("approveby");
		proofHeaderV.addElement("rareject");
		proofHeaderV.addElement("rejectby");
		proofHeaderV.addElement("apprejwho");
		if (docactive) {
			proofHeaderV.addElement("datitle");
			proofHeaderV.addElement("origtitle");
		}
		proofHeaderV.addElement("rcuuid");
		proofHeaderV.addElement("rcdescription");
		proofHeaderV.addElement("required");
		proofHeaderV.addElement("rejectreason");
		getDocumentProof.set_HEADER(proofHeaderV);

		String sql = "SELECT rc.*, rltext, rldate, raapprove, raapprovewho, raapprovedate, rafileuuid, rareject, rarejectwho, rarejectdate "
				+ "FROM registrationconfig AS rc LEFT OUTER JOIN registrationlog ON (rlstudentuuid = '" + stuUUID
				+ "' AND rltext LIKE rcdocumenttitle || '%' " + "AND rlyear = '" + year
				+ "') LEFT OUTER JOIN registrationarchive "
				+ "ON (raappuuid = '" + stuUUID + "' AND rcuuid = raitemuuid) "
				+ "WHERE (rcdocumenttype != '' OR rcdocumenttype IS NOT NULL) "
				+ "ORDER BY rcdocumenttitle, rldate desc";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();
				String tempD = "";
				while (rs.next()) {
					String docTitle = StringUtil.scrub(rs.getString("rcdocumenttitle"));
					if (tempD.equals(docTitle)) {
						continue;
					}

					String rltext = StringUtil.scrub(rs.getString("rltext"));
					Vector row = new Vector(1, 1);
					row.add(docTitle);
					row.add(StringUtil.scrub(rs.getString("rcdocumenttype")));

					String fileUUID = StringUtil.scrub(rs.getString("rafileuuid"));
					if (rltext.equals(docTitle + " Document Viewed") || rltext.equals(docTitle + " Document Approved")
							|| rltext.startsWith(docTitle + " Document Rejected")) {
						row.add("<font color=blue><u>View</u></font>");
						row.add("<font color=blue><u>Upload</u></font>");
						row.add("correct.png");
					} else if (rltext.startsWith(docTitle + " Has Been Reuploaded") || !fileUUID.equals("")) {
						row.add("<font color=blue><u>View</u></font>");
						row.add("<font color=blue><u>Upload</u></font>");
						row.add("");
					} else {
						row.add("");
						row.add("<font color=blue><u>Upload</u></font>");
						row.add("");
					}

					String rejectReason = "";
					if (rltext.startsWith(docTitle + " Document Rejected")) {
						int docCount = docTitle.trim().length();
						docCount = docCount + 20;
						try {
							rejectReason = rltext.substring(docCount); // skips the 20 characters of " Document Rejected: "
						} catch (Exception e) {
							rejectReason = "";
						}
					}

					boolean approve = false;
					boolean reject = false;
					try {
						approve = rs.getBoolean("raapprove");
					} catch (Exception e) {
						approve = false;
					}
					try {
						reject = rs.getBoolean("rareject");
					} catch (Exception e) {
						reject = false;
					}

					String tempAWho = "";
					String tempADate = "";
					String tempRWho = "";
					String tempRDate = "";
					try {
						tempAWho = StringUtil.scrub(rs.getString("raapprovewho"));
						tempADate = StringUtil.scrub(rs.getString("raapprovedate"));
						try {
							tempADate = tempADate.substring(0, 10);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					try {
						tempRWho = StringUtil.scrub(rs.getString("rarejectwho"));
						tempRDate = StringUtil.scrub(rs.getString("rarejectdate"));
						try {
							tempRDate = tempRDate.substring(0, 10);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					if (approve == true && reject == true) {
						Timestamp approvedate = rs.getTimestamp("raapprovedate");
						Timestamp rejectdate = rs.getTimestamp("rarejectdate");

						if (approvedate.after(rejectdate)) {
							row.add("correct.png");
							row.add("<b>Document Accepted: " + tempAWho + " " + tempADate + "</b>");
							row.add("");
							row.add("");
							row.add(tempAWho + "/" + tempADate);
						} else {
							row.add("");
							row.add("");
							row.add("error.png");
							row.add("<b>Document <font color=red>Rejected</font>: " + tempRWho + " " + tempRDate + "</b>");
							row.add(tempRWho + "/" + tempRDate);
						}
					} else if (approve == true) {
						row.add("correct.png");
						row.add("<b>Document Accepted: " + tempAWho + " " + tempADate + "</b>");
						row.add("");
						row.add("");
						row.add(tempAWho + "/" + tempADate);
					} else if (reject == true) {
						row.add("");
						row.add("");
						row.add("error.png");
						row.add("<b>Document <font color=red>Rejected</font>: " + tempRWho + " " + tempRDate + "</b>");
						row.add(tempRWho + "/" + tempRDate);
					} else if (approve == false && reject == false) {
						row.add("");
						row.add("");
						row.add("");
						row.add("");
						row.add("");
					} else {
						row.add("");
						row.add("");
						row.add("");
						row.add("");
						row.add("");
					}

					if (docactive) {
						try {
							String rcdoccatuuid = StringUtil.scrub(rs.getString("rcdocumentcatuuid"));
							if (rcdoccatuuid.equals("")) {
								String rafileuuid = StringUtil.scrub(rs.getString("rafileuuid"));
								if (!rafileuuid.equals("")) {
									// find the docarchive entry to get the document title and add it here
									String dftitle = getDocArchiveFS(dlink, stuUUID, rafileuuid, docTitle, "datitle");
									row.add(dftitle);
									row.add(dftitle);
								} else {
									row.add("");
									row.add("");
								}
							} else {
								String datitle = "";

								String daSql = "SELECT datitle FROM docarchive WHERE dauuid = '" + rcdoccatuuid + "'";
								ResultSet daRS = null;
								try {
									daRS = dlink.executeQuery(daSql);

									if (daRS.first()) {
										datitle = StringUtil.scrub(daRS.getString("datitle"));
									}
								} catch (Exception e) {

								}

								row.add(datitle);
								row.add(datitle);
							}
						} catch (Exception e) {
							row.add("");
							row.add("");
						}
					}
					row.add(StringUtil.scrub(rs.getString("rcuuid")));
					row.add(StringUtil.scrub(rs.getString("rcdescription")));

					String edReq = StringUtil.scrub(rs.getString("rcedgearrequired"));
					String cusReq = StringUtil.scrub(rs.getString("rccustomerrequired"));
					if (edReq.equals("t") || cusReq.equals("t")) {
						row.add(Boolean.valueOf(true));
					} else {
						row.add(Boolean.valueOf(false));
					}
					row.add(rejectReason);

					tempD = docTitle;
					getDocumentProof.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getDocumentProof() ", e.getStackTrace());
		}

		return getDocumentProof;
	}

        private static String getDocArchiveFS(PCLDataLink dlink, String stuUUID, String rafileuuid, String docTitle, String field) {
		String archiveSql = "SELECT dfcatuuid, rssidno, datitle FROM docarchivefs "
				+ "LEFT OUTER JOIN registrationstudents ON (rsstudentuuid = '" + stuUUID + "') "
				+ "LEFT OUTER JOIN docarchive ON (dfcatuuid = dauuid) "
				+ "WHERE dfjdriveuuid = '" + rafileuuid + "' "
				+ "AND dfdescription LIKE '" + docTitle + "%'";

		ResultSet archiveRS = null;
		try {
			archiveRS = dlink.executeQuery(archiveSql);

			if (archiveRS.first()) {
				field = StringUtil.scrub(archiveRS.getString(field));
			} else {
				field = "";
			}
		} catch (Exception e) {
			field = "";
		}

		return field;
	}

        private static String getChangedLogCount(PCLDataLink dlink, String stuUUID, String year, String district) {
		String count = "";

		String sql = "SELECT count(*) FROM registrationlog WHERE rlstudentuuid = '" + stuUUID + "' "
				+ "AND rlyear = '" + year + "' AND rldistrict = '" + district + "' "
				+ "AND rltext LIKE 'Modified:%'";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				count = StringUtil.scrub(rs.getString("count"));
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getChangedLogCount", e.getStackTrace());
		}

		return count;
	}

	public static PamsData getActivityLogPD(PCLDataLink dlink, String stuUUID, String year, String district) {
		PamsData logPD = new PamsData();

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

		Vector headersV = new Vector(1, 1);
		headersV.addElement("rltext");
		headersV.addElement("rluser");
		headersV.addElement("rldate");
		logPD.set_HEADER(headersV);

		String sql = "SELECT rltext, rluser, rldate FROM registrationlog "
				+ "WHERE rlstudentuuid = '" + stuUUID + "' " + "AND rlyear = '" + year
				+ "' AND rldistrict = '" + district + "' " + "ORDER BY rldate DESC";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Timestamp rldate = rs.getTimestamp("rldate");
					String date = sdf.format(rldate);

					Vector row = new Vector(1, 1);
					row.addElement(StringUtil.scrub(rs.getString("rltext")));
					row.addElement(StringUtil.scrub(rs.getString("rluser")));
					row.addElement(date);
					logPD.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getActivityLogPD() ", e.getStackTrace());
		}

		return logPD;
	}

        private static PamsData getNutritionPD(PCLDataLink dlink, String userUUID) {
		PamsData pd = new PamsData();

		Vector headersV = new Vector(1, 1);
		pd.set_HEADER(headersV);

		manReader mr = new manReader(dlink);
		Vector frequencyV = mr.getVector("payfrequency");

		String sql = "SELECT upper(rhname) AS rhname, rhearnings, rhfrequency, rhassistance, rhassistancefrequency, rhother, rhotherfrequency "
				+ "FROM registrationnutritionhousehold WHERE rhuseruuid = '" + userUUID + "' " + "ORDER BY rhname";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();

				for (int colNum = 1; colNum <= rs.getMetaData().getColumnCount(); colNum++) {
					String col = rs.getMetaData().getColumnName(colNum);
					headersV.addElement(col);
				}

				while (rs.next()) {
					Vector row = new Vector(1, 1);
					row.add(StringUtil.scrub(rs.getString("rhname")));

					row.add(StringUtil.scrub(rs.getString("rhearnings")));

					String eFreq = StringUtil.scrub(rs.getString("rhfrequency"));
					if (!eFreq.equals("")) {
						for (int i = 0; i < frequencyV.size(); i++) {
							String token = frequencyV.get(i).toString();
							if (token.startsWith(eFreq)) {
								token = token.substring(token.indexOf(" "));
								row.add(token);
								break;
							}
						}
					} else {
						row.add("");
					}

					row.add(StringUtil.scrub(rs.getString("rhassistance")));

					String aFreq = StringUtil.scrub(rs.getString("rhassistancefrequency"));
					if (!aFreq.equals("")) {
						for (int i = 0; i < frequencyV.size(); i++) {
							String token = frequencyV.get(i).toString();
							if (token.startsWith(aFreq)) {
								token = token.substring(token.indexOf(" "));
								row.add(token);
								break;
							}
						}
					} else {
						row.add("");
					}

					row.add(StringUtil.scrub(rs.getString("rhother")));

					String oFreq = StringUtil.scrub(rs.getString("rhotherfrequency"));
					if (!oFreq.equals("")) {
						for (int i = 0; i < frequencyV.size(); i++) {
							String token = frequencyV.get(i).toString();
							if (token.startsWith(oFreq)) {
								token = token.substring(token.indexOf(" "));
								row.add(token);
								break;
							}
						}
					} else {
						row.add("");
					}
					pd.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getNutritionPD() ", e.getStackTrace());
		}

		return pd;
	}

	private static PamsData getNutriChildPD(PCLDataLink dlink, String userUUID) {
		PamsData pd = new PamsData();
		Vector headersV = new Vector(1, 1);
		pd.set_HEADER(headersV);

		String sql = "select upper(rnlname) AS lname, upper(rnfname) AS fname, upper(rnmidname) AS mname, upper(rnsuffix) AS suf, "
				+ "rnbirthdate, rnfoster, rnhomeless, rnmigrant FROM registrationnutritionstudents "
				+ "WHERE rnuseruuid = '" + userUUID + "' " + "ORDER BY lname, fname, mname, suf";

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if (rs.first()) {
				rs.beforeFirst();

				headersV.addElement("childname");
				headersV.addElement("rnbirthdate");
				headersV.addElement("rnfoster");
				headersV.addElement("rnhomeless");
				headersV.addElement("rnmigrant");

				while (rs.next()) {
					Vector row = new Vector(1, 1);

					// Name
					String name = getStuName(StringUtil.scrub(rs.getString("fname")), StringUtil.scrub(rs.getString("mname")),
							StringUtil.scrub(rs.getString("lname")), StringUtil.scrub(rs.getString("suf")));
					row.add(name);

					// Birthdate
					row.add(StringUtil.scrub(rs.getString("rnbirthdate")));

					// Foster/ Homeless/ Migrant
					row.add(Boolean.valueOf(rs.getBoolean("rnfoster")));
					row.add(Boolean.valueOf(rs.getBoolean("rnhomeless")));
					row.add(Boolean.valueOf(rs.getBoolean("rnmigrant")));

					pd.addRow(row);
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getNutriStudentsPD() ", e.getStackTrace());
		}
		return pd;
	}

        private static String getStuMasterReside(PCLDataLink dlink, String year, String district, String school, String sidno, String recnum) {
		//default the names and then concatenate them
		String name = "";

		String sql = "SELECT stgfname, stgmidname, stglname, stffname, stfmidname, stflname, stmfname, stmmidname, stmlname, "
				+ "stresideswithfname, stresideswithmidname, stresideswithlname "
				+ "FROM stu0001 WHERE ";
		if (!recnum.equals("")) {
			sql = sql + "recnum = " + recnum + "";
		} else {
			sql = sql + "styear = '" + year + "' AND stdistrict = '" + district + "' "
					+ "AND stschool = '" + school + "' AND stsidno = '" + sidno + "' " + "ORDER BY stldate DESC LIMIT 1";
		}

		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);
			if (rs.first()) {
				if (!StringUtil.scrub(rs.getString("stgfname")).equals("")
						|| !StringUtil.scrub(rs.getString("stgmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stglname")).equals("")) {
					name = "Guardian: " + StringUtil.scrub(rs.getString("stglname")) + ", "
							+ StringUtil.scrub(rs.getString("stgfname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stgmidname"));
				}

				if (!StringUtil.scrub(rs.getString("stffname")).equals("")
						|| !StringUtil.scrub(rs.getString("stfmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stflname")).equals("")) {
					if (!name.equals("")) {
						name = name + "  ";
					}
					name = name + "Father: " + StringUtil.scrub(rs.getString("stflname")) + ", "
							+ StringUtil.scrub(rs.getString("stffname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stfmidname"));
				}

				if (!StringUtil.scrub(rs.getString("stmfname")).equals("")
						|| !StringUtil.scrub(rs.getString("stmmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stmlname")).equals("")) {
					if (!name.equals("")) {
						name = name + "  ";
					}
					name = name + "Mother: " + StringUtil.scrub(rs.getString("stmlname")) + ", "
							+ StringUtil.scrub(rs.getString("stmfname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stmmidname"));
				}

				if (!StringUtil.scrub(rs.getString("stresideswithfname")).equals("")
						|| !StringUtil.scrub(rs.getString("stresideswithmidname")).equals("")
						|| !StringUtil.scrub(rs.getString("stresideswithlname")).equals("")) {
					if (!name.equals("")) {
						name = name + "  ";
					}
					name = name + "Resides With: " + StringUtil.scrub(rs.getString("stresideswithlname")) + ", "
							+ StringUtil.scrub(rs.getString("stresideswithfname")).trim() + " " + " "
							+ StringUtil.scrub(rs.getString("stresideswithmidname"));
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "Error in getStuMasterReside() ", e.getStackTrace());
		}
		return name;
	}

        private static boolean getIsAddressValid(PCLDataLink dlink, String recnum, String type) {
		boolean isValid = false;

		String select = "";
		if (type.equals("physical")) {
			select = "staddress911lat";
		} else {
			select = "staddresslat";
		}

		String sql = "SELECT " + select + " FROM stu0001 WHERE recnum = '" + recnum + "'";
		ResultSet rs = null;
		try {
			rs = dlink.executeQuery(sql);

			if(rs.first()){
				String temp = StringUtil.scrub(rs.getString(select));
				if(temp.equals("99") || temp.equals("")){
					//not valid
				}else{
					isValid = true;
				}
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace("", getProgClass(), "No address for the given SIDNO ", e.getStackTrace());
		}
		return isValid;
    }
}
