package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Static logic behind the ORS registration review form. It builds the student column headers and
 * saves an approval.
 */
public class stORSReviewFormLogic
{
	/**
	 * Adds the twelve student column names in a fixed order. Each name's position sets its column
	 * index in the table.
	 */
	private static void getStudentHeaders(PamsData tableData)
	{
		//create the column headers for the student headers
		tableData.get_HEADER().addElement("stuinfo");
		tableData.get_HEADER().addElement("tooltips");
		tableData.get_HEADER().addElement("sturelationship");
		tableData.get_HEADER().addElement("stuhealth");
		tableData.get_HEADER().addElement("stupermission");
		tableData.get_HEADER().addElement("stuoozhistory");
		tableData.get_HEADER().addElement("studocumentproof");
		tableData.get_HEADER().addElement("stuclubs");
		tableData.get_HEADER().addElement("stusports");
		tableData.get_HEADER().addElement("stulog");
		tableData.get_HEADER().addElement("stunutrition");
		tableData.get_HEADER().addElement("stunutrichild");
	}

	/**
	 * Approves one registration row. The row's rssource decides the path: SPC updates an existing
	 * master record, ORS or empty creates a new one, and STU only flags the row as approved. The
	 * returned table always ends with a row of status, message, refreshed student data, rssidno
	 * and entry school. An empty status means success.
	 */
	private static PamsData saveApproval(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		String year = StringUtil.scrub((String)param.get("year"));
		String district = StringUtil.scrub((String)param.get("district"));
		String version = StringUtil.scrub((String)param.get("version"));
		String entrySch = StringUtil.scrub((String)param.get("entryschool"));
		String oozSch = StringUtil.scrub((String)param.get("oozsch"));
		String oozCode = StringUtil.scrub((String)param.get("oozcode"));
		String approvalCode = StringUtil.scrub((String)param.get("oozappcode"));
		String zoneSch = StringUtil.scrub((String)param.get("zonesch"));
		boolean hasOZZAppCode = false;
		// These two keys must hold Booleans. A missing key unboxes null and throws before any try
		// block.
		boolean pendHomeV = Boolean.valueOf((Boolean)param.get("pendHomeV"));
		boolean pendGradeV = Boolean.valueOf((Boolean)param.get("pendGradeV"));
		String transFromSch = StringUtil.scrub((String)param.get("transfrom"));
		// Only a non-blank out-of-zone approval code leads to saving OOZ data and calling
		// updateZap.
		if(!approvalCode.equals(""))
		{
			hasOZZAppCode = true;
		}
		PamsData returnData = new PamsData();
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status");
		returnData.get_HEADER().addElement("message");
		returnData.get_HEADER().addElement("stuPD");
		returnData.get_HEADER().addElement("rssidno");
		returnData.get_HEADER().addElement("currsch");
		String status = "";
		String message = "";
		PamsData stuPD = new PamsData();
		String rssidno = "";
		PamsData stuinfo = new PamsData();
		String name = "";
		String rssource = "";
		String country = sa.getCountry();
		String state = sa.getState();
		Connection con = dlink.getConnection();
		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();		
		boolean docactive = false;
		try
		{
			docactive = Boolean.valueOf((Boolean)param.get("docactive"));
		}
		catch(Exception e)
		{
			docactive = false;
		}
		PamsData proofPD = new PamsData();
		try
		{
			proofPD = (PamsData)param.get("proofPD");
		}
		catch(Exception e)
		{}
		try
		{
			stuPD = (PamsData)param.get("stuinfo");
		}
		catch(Exception e)
		{}
		try
		{
			// The "stuinfo" value can be a wrapper with its own stuinfo column or the student row
			// itself. The catch falls back to the second form.
			stuPD.first();
			stuinfo = (PamsData)stuPD.getObject("stuinfo");
		}
		catch(Exception e)
		{
			try
			{
				stuinfo = stuPD;
			}
			catch(Exception ee)
			{
				status = "failed";
				message = "Error in saveApproval() retrieving student data: " + e.getMessage();
				returnV.addElement(status);
				returnV.addElement(message);
				try
				{
					returnData.addRow(returnV);
				}
				catch(Exception ex)
				{
					e.printStackTrace();
				}
			}
		}
		// Health saves stay off unless the district's config row turns them on. A failed query or
		// a missing row keeps them off.
		boolean disableHealthSPC = true;
		boolean disableHealthORS = true;
		// Only the screen-level Health row counts, meaning one with no label name.
		String spcSql = "SELECT rcdisablespc, rcdisable FROM registrationconfig WHERE rcarea = 'Student' AND rcscreenname = 'Health' AND (rclabelname IS NULL OR rclabelname = '') AND rcdistrict = " + StringUtil.prepSql(district);
		try
		{
			ResultSet spcTest = dlink.executeQuery(spcSql);
			if(spcTest.first())
			{
				disableHealthSPC = Boolean.valueOf(spcTest.getBoolean("rcdisablespc"));
				disableHealthORS = Boolean.valueOf(spcTest.getBoolean("rcdisable"));
			}
		}
		catch(Exception e)
		{}

		try
		{
			//school data
			HashMap schoolNames = getSchoolNames(dlink, year, district, sa);
			//get the student data
			stuinfo.first();
			// Each field is read on its own, so a missing column leaves just that value empty.
			// Helpers called later receive param and read these copied values.
			String stuUUID = "";
			String rsmodifieduuid = "";
			try
			{
				stuUUID = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));
				param.put("rsstudentuuid", stuUUID);
			}
			catch(Exception e)
			{
			}
			try
			{
				rsmodifieduuid = StringUtil.scrub(stuinfo.getString("rsmodifieduuid"));
				param.put("rsmodifieduuid", rsmodifieduuid);
			}
			catch(Exception e)
			{
			}
			try
			{
				name = getStuName(StringUtil.scrub(stuinfo.getString("rsfname")).toUpperCase(), StringUtil.scrub(stuinfo.getString("rsmidname")).toUpperCase(), StringUtil.scrub(stuinfo.getString("rslname")).toUpperCase(), StringUtil.scrub(stuinfo.getString("rssuffix")).toUpperCase());
				param.put("name", name);
			}
			catch(Exception e)
			{
			}	
			try
			{
				rssource = StringUtil.scrub(stuinfo.getString("rssource"));
				param.put("rssource", rssource);
			}
			catch(Exception e)
			{
			}
			if(stuUUID.equals(""))
			{
				status = "failed";
				message = "This student does not yet have a registration record to update.";
				returnV.addElement(status);
				returnV.addElement(message);
				try
				{
					returnData.addRow(returnV);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			
			String user = sa.getUserName();
			String recSql = "SELECT recnum FROM registrationstudents WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " " + "AND rsyear = " + StringUtil.prepSql(year) + " ";
			// An empty modified UUID stands for the unmodified registration. That row is matched
			// with IS NULL, because an equality test never matches NULL.
			if(!rsmodifieduuid.equals(""))
			{
				recSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
			}
			else
			{
				recSql += "AND rsmodifieduuid IS NULL";
			}
			ResultSet recRS = dlink.executeQuery(recSql);
			if(recRS.first())
			{
				String regStuRecnum = StringUtil.scrub(recRS.getString("recnum"));
				try
				{
					ResultSet rs = getRegStuRS(dlink, "recnum", regStuRecnum);
					param.put("rsrecnum", regStuRecnum);
					if(rs.first())
					{
						rssidno = StringUtil.scrub(rs.getString("rssidno"));
					}
					boolean goodSave = false;
					if(rssource.equals("SPC"))
					{
						boolean spcInsert = (Boolean)param.get("spcInsert");
						boolean origSPC = (Boolean)param.get("origSPC");		
						// On failure the result starts with "failed" and the error text follows
						// "^". On success it is "success", optionally followed by "^"-separated
						// changes, a "#...?" note for unchanged items and a "$" out-of-zone note.
						String msg = updateSPCMasterRecord(dlink, rs, year, district, zoneSch, spcInsert, version, sa, param, transFromSch, origSPC);
						if(msg.startsWith("failed"))
						{
							goodSave = false;
							status = "failed";
							message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							getLogQuery(dlink, district, stuUUID, user, message, year);
							stuPD = getStudentData(dlink, param, sa);						
							returnV.addElement(status);
							returnV.addElement(message);
							returnV.addElement(stuPD);
							try
							{
								returnData.addRow(returnV);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							goodSave = true;
							String noChangeMsg = "";
							// Example: "success^Address^Phone#Grade unchanged?$OOZ saved" gives
							// the note "<br>Grade unchanged<br>" and leaves
							// "success^Address^Phone$OOZ saved". A "#" with no "?" after it makes
							// substring throw.
							if(msg.contains("#"))
							{
								noChangeMsg = msg.substring(msg.indexOf("#"), msg.indexOf("?") + 1);
								msg = msg.replace(noChangeMsg, "");
								noChangeMsg = "<br>" + noChangeMsg.substring(1, noChangeMsg.indexOf("?")) + "<br>";
							}
							// "success^Address^Phone$OOZ saved" becomes "Address, Phone$OOZ
							// saved". A bare "success" stays as it is and adds no change list.
							if(msg.contains("^"))
							{
								msg = msg.replace("success^", "");
								msg = msg.replace("^", ", ");
							}
							// The pending flags are written as the literals true or false.
							String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = " + StringUtil.prepSql(user) + ", rsapproveddate = current_timestamp, " + "rspendinghomeverify = " + pendHomeV + ", rspendinggradeverify = " + pendGradeV;
							if(!transFromSch.equals(""))
							{
								updateRSSql += ", rstransferfrom = " + StringUtil.prepSql(transFromSch);
							}
							if(!oozSch.equals(""))
							{
								updateRSSql += ", rsoutofzonesch = " + StringUtil.prepSql(oozSch) + ", rsoutofzonecode = " + StringUtil.prepSql(oozCode);
							}
							updateRSSql += " WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
							if(!rsmodifieduuid.equals(""))
							{
								updateRSSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
							}
							else
							{
								updateRSSql += "AND rsmodifieduuid IS NULL";
							}
							dlink.executeUpdate(updateRSSql);
							// This resets the message, so any text gathered before a successful
							// save is dropped.
							message = "Registration Approved";
							message = message + "<br>Student Master Record Updated";
							String oozMsg = "";
							message = message + noChangeMsg;
							if(!msg.equals("success"))
							{
								// The text after "$" becomes its own line. "Address, Phone$OOZ
								// saved" splits into "Address, Phone" and "<br>OOZ saved".
								if(msg.contains("$"))
								{
									oozMsg = "<br>" + msg.substring(msg.indexOf("$") + 1);
									msg = msg.substring(0, msg.indexOf("$"));
								}
								if(!msg.equals("success"))
								{
									message = message + " Changes include <br> " + msg + "<br>";
								}
							}
							if(!oozMsg.equals(""))
							{
								message = message + oozMsg;
							}
							
							// Health and permission records for an SPC student use the current
							// school looked up by rssidno.
							String curSch = getCurrSchool(dlink, year, district, rssidno);
							
							if(!disableHealthSPC)
							{
								HashMap stuHM = new HashMap();
								stuHM.put("year", year);
								stuHM.put("district", district);
								stuHM.put("entryschool", curSch);
								stuHM.put("rssidno", rssidno);
								msg = saveORSHealthData(dlink, rs, stuHM, sa);
								if(msg.startsWith("failed"))
								{
									message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
									getLogQuery(dlink, district, stuUUID, user, message, year);
									stuPD = getStudentData(dlink, param, sa);								
									returnV.addElement(status);
									returnV.addElement(message);
									returnV.addElement(stuPD);
									try
									{
										returnData.addRow(returnV);
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									message = message + "<br>Student Health Record Updated";
								}
							}
							else
							{
								message = message + "<br>Student Health Record Not Changed";
							}
							
							msg = savePermissionData(dlink, year, district, curSch, rssidno, stuUUID, true, sa);
							if(msg.startsWith("failed"))
							{
								message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							}
							else
							{
								message = message + "<br>Permissions Record Updated";
							}
						}
					}
					// An empty source is handled the same way as ORS.
					if(rssource.equals("ORS") || rssource.equals(""))
					{
						HashMap stuHM = new HashMap();
						// stuHM is the same map as param. Values put into stuHM below also reach
						// getStudentData through param.
						stuHM = param;
						String tempEntrySch = "";
						String msg = insertORSMasterRecord(dlink, rs, param, sa, transFromSch);
						if(msg.startsWith("failed"))
						{
							goodSave = false;
							status = "failed";
							message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							getLogQuery(dlink, district, stuUUID, user, message, year);
							stuPD = getStudentData(dlink, param, sa);						
							returnV.addElement(status);
							returnV.addElement(message);
							returnV.addElement(stuPD);
							try
							{
								returnData.addRow(returnV);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							goodSave = true;
							String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = " + StringUtil.prepSql(user) + ", rsapproveddate = current_timestamp, " + "rspendinghomeverify = " + pendHomeV + ", rspendinggradeverify = " + pendGradeV;
							if(!oozSch.equals(""))
							{
								updateRSSql += ", rsoutofzonesch = " + StringUtil.prepSql(oozSch) + ", rsoutofzonecode = " + StringUtil.prepSql(oozCode);
							}
							updateRSSql += " WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
							if(!rsmodifieduuid.equals(""))
							{
								updateRSSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
							}
							else
							{
								updateRSSql += "AND rsmodifieduuid IS NULL";
							}
							dlink.executeUpdate(updateRSSql);
							message = "Registration Approved";
							message = message + "<br>New Student Master Record Created";
							// Re-read so that rssidno and rssource reflect the row after the
							// master insert and the approval update.
							rs = getRegStuRS(dlink, "recnum", regStuRecnum);
							
							// The insert result reads "strecnum^entrySchool$extra text". For
							// example, "1234^105$<br>note" gives record 1234 and school 105. If
							// "^" or "$" is missing, substring throws and the outer catch marks
							// the save as failed.
							String strecnum = msg.substring(0, msg.indexOf("^"));
							param.put("rsstudentuuid", stuUUID);
							tempEntrySch = msg.substring(msg.indexOf("^") + 1, msg.indexOf("$"));
							String SPCmsg = msg.substring(msg.indexOf("$") + 1);
							message = message + SPCmsg;
							if(!tempEntrySch.equals(""))
							{
								String schName = (String)schoolNames.get(tempEntrySch);
								// The entry school becomes code plus name, for example "105
								// Central". The trim removes the trailing space when the name is
								// empty.
								entrySch = tempEntrySch + " " + schName;
							}
							entrySch = entrySch.trim();
							
							if(rs.first())
							{
								stuHM.put("recnum", regStuRecnum);
								rssidno = StringUtil.scrub(rs.getString("rssidno"));
								stuHM.put("rssidno", rssidno);
								String tempSource = StringUtil.scrub(rs.getString("rssource"));
								stuHM.put("rssource", tempSource);
								stuHM.put("strecnum", strecnum);
							}
							
							runHomeLangANS(sa, dlink, rs, district, entrySch, year);
						}
						// Health, permission and OOZ records all need rssidno. Without it each one
						// is reported as not created.
						if(rssidno.equals(""))
						{
							message = message + "<br>Health Record Not Created";
						}
						else if(!disableHealthORS)
						{
							msg = saveORSHealthData(dlink, rs, stuHM, sa);
							if(msg.startsWith("failed"))
							{
								message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
								getLogQuery(dlink, district, stuUUID, user, message, year);
								stuPD = getStudentData(dlink, param, sa);								
								returnV.addElement(status);
								returnV.addElement(message);
								returnV.addElement(stuPD);
								try
								{
									returnData.addRow(returnV);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							else
							{
								message = message  + "<br>New Student Health Record Created";
							}
						}
						if(rssidno.equals(""))
						{
							message = message + "<br>Permissions Record Not Created";
							message = message + "<br>OOZ Record Not Created";
						}
						else
						{
							msg = savePermissionData(dlink, year, district, tempEntrySch, rssidno, stuUUID, true, sa);
							if(msg.startsWith("failed"))
							{
								message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
							}
							else
							{
								message = message + "<br>New Permissions Record Created";
							}
							
							if(hasOZZAppCode)
							{
								msg = saveOOZData(dlink, param, rssidno, stuUUID, sa);
								if(msg.startsWith("failed"))
								{
									message = message + "<br>" + msg.substring(msg.indexOf("^") + 1);
								}
								else
								{
									message = message + "<br>New OOZ Record Created";
								}
								//ZAP code
								updateZap(dlink, stuUUID, approvalCode);
							}
						}
					}
					if(goodSave)
					{
						String speccode = "";
						try
						{
							speccode = StringUtil.scrub((String)param.get("speccode"));
						}
						catch(Exception e)
						{
							speccode = "";
						}
						if(!speccode.equals(""))
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String specdateS = "";
							// Each comma-separated special code gets its own SPEC row in
							// codestore, and all of them share one begin date. A failed insert is
							// logged and the loop moves on.
							PCLPamsTokenizer pt = new PCLPamsTokenizer(speccode, ",");
							while(pt.hasMoreTokens())
							{
								String temp = pt.nextToken().trim();
								try
								{
									// If specdate is missing or is not a Date, specdateS keeps its
									// earlier value, which starts out empty.
									Date specdate = (Date)param.get("specdate");
									specdateS = sdf.format(specdate);
								}
								catch(Exception e)
								{}
								try
								{
									String tempS = entrySch;
									// codestore keeps only the first three characters of the
									// school, so "105 Central" is stored as "105".
									if(tempS.length() > 3)
									{
										tempS = tempS.substring(0, 3);
									}
									String newUUID = UUID.randomUUID().toString();
									String insertSql = "INSERT INTO codestore (cscountry, csstate, csdistrict, csschool, csyear, cssidno, cstype, cscode, csbegindate, cscreatewho, cscreatedate, cscreateip, csuuid) VALUES (" + StringUtil.prepSql(country) + ", " + StringUtil.prepSql(state) + ", " + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(tempS) + ", " + StringUtil.prepSql(year) + ", " + StringUtil.prepSql(rssidno) + ", " + StringUtil.prepSql("SPEC") + ", " + StringUtil.prepSql(temp) + ", "  + StringUtil.prepSql(specdateS) + ", " + StringUtil.prepSql(user) + ", " + "current_timestamp, " + StringUtil.prepSql(ip) + ", " + StringUtil.prepSql(newUUID) + ")";
									try
									{
										dlink.executeUpdate(insertSql);
									}
									catch(Exception e)
									{
										miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval saving codestore spec record ", e.getStackTrace());
									}
								}
								catch(Exception e)
								{
									miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval saving log entry() ", e.getStackTrace());
								}
							}						
						}
					}
					// A STU-source row only gets the approval flags. The status is cleared and the
					// message is replaced.
					if(rssource.equals("STU") && !stuUUID.equals(""))
					{
						String updateRSSql = "UPDATE registrationstudents set rsapprove = true, rsapprovedby = " + StringUtil.prepSql(user) + ", rsapproveddate = current_timestamp, " + "rspendinghomeverify = " + pendHomeV + ", rspendinggradeverify = " + pendGradeV;
						updateRSSql += " WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
						if(!rsmodifieduuid.equals(""))
						{
							updateRSSql += "AND rsmodifieduuid = " + StringUtil.prepSql(rsmodifieduuid);
						}
						else
						{
							updateRSSql += "AND rsmodifieduuid IS NULL";
						}		
						dlink.executeUpdate(updateRSSql);
						goodSave = true;
						status = "";
						message = "Registration Approved";
					}
					// When a modified registration is approved, every other unapproved row for the
					// same student is soft-deleted. This runs after the approval update, so the
					// approved row already has rsapprove true and is left alone.
					if(!rsmodifieduuid.equals(""))
					{
						String modSql = "SELECT recnum FROM registrationstudents WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " " + "AND (rsapprove IS NULL OR rsapprove = false)";
						try
						{
							ResultSet modRS = dlink.executeQuery(modSql);
							if(modRS != null)
							{
								modRS.beforeFirst();
								while(modRS.next())
								{
									String recnum = StringUtil.scrub(modRS.getString("recnum"));
									String updateModSql = "UPDATE registrationstudents SET rsdelete = true, rsdeletewho = " + StringUtil.prepSql(user) + ", " + "rsdeleteip = " + StringUtil.prepSql(ip) + ", rsdeletedate = current_timestamp " + "WHERE recnum = " + recnum + "";
									dlink.executeUpdate(updateModSql);
								}
							}							
						}
						catch(Exception e)
						{
							miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval deleting any other records for this applicant ", e.getStackTrace());
						}						
					}
					// Rejection rows are removed only after a successful save.
					if(goodSave)
					{
						String rejSql = "DELETE FROM registrationrejection WHERE rrstudentuuid = " + StringUtil.prepSql(stuUUID);
						try
						{
							dlink.executeUpdate(rejSql);
						}
						catch(Exception e)
						{
							miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval deleting any other records for this applicant ", e.getStackTrace());
						}						
					}
					try
					{
						// Documents are archived only when archiving is active, the save succeeded
						// and an rssidno exists.
						if(docactive && goodSave && !rssidno.equals(""))
						{
							saveDocArchive(dlink, proofPD, stuUUID, district, rssidno, sa);
						}
					}
					catch(Exception e)
					{}
					try
					{
						getLogQuery(dlink, district, stuUUID, user, message, year);
					}
					catch(Exception e)
					{
						miscLogFile.logStackTrace(user, getProgClass(), "Error in saveApproval saving log entry() ", e.getStackTrace());
					}
				}
				catch(Exception e)
				{
					status = "failed";
					message = "Error returning new verified data: " + e.getMessage();
				}
			}  // end of working from master/rs
		}
		catch(Exception e)
		{
			status = "failed";
			message = "Error in saveApproval() saving approval data: " + e.getMessage();
		}
		// This final row is always added. The student data is re-fetched from param, so it
		// reflects the IDs stored there during the save.
		returnV.addElement(status);
		returnV.addElement(message);
		stuPD = getStudentData(dlink, param, sa);								
		returnV.addElement(stuPD);
		returnV.addElement(rssidno);
		// The currsch column holds the entry school. It is changed only on the ORS path; otherwise
		// it is the scrubbed request value.
		returnV.addElement(entrySch);
		try
		{
			returnData.addRow(returnV);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return returnData;
	}
}
