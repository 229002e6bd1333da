/*
 * Builds an HTML notice that a health record (consultation, medication action or medication
 * schedule) was deleted, emails it to the configured stakeholders, and reports the outcome as a
 * small result table. processEmail checks the request map, then asks hasANS whether the ANS
 * product is active or on trial and inside its date window. If it is, processEmail hands off to
 * runAsItHappensEmails. That method turns the email type into a program number and finds the
 * matching district settings row. It then gathers recipients and calls getAsItHappensContent,
 * getAsItHappensSubject and sendAsItHappensEmail in that order. The request map is shared by every
 * step, and processEmail writes the username into it before the others read from it.
 */
package TalveLio.health;

import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; all state moves through method arguments and the shared request map.
 */
public class heEmailHealth 
{
	/**
	 * Returns a table whose header is errors and results, and each row added pairs a Boolean error
	 * flag with an HTML message. At most one row is added. No row is added when emailtype is
	 * blank, when hasANS says no, or when an exception is thrown before the row is built, because
	 * the catch below only logs the stack trace.
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData processEmail(java.sql.Connection con, HashMap param, com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		boolean DEBUG = getDebug();
		miscLogFile.log(sa.getUserName(), "heEmailHealth", "DEBUG: " + DEBUG);
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[] {"errors","results"})));
		
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			
			// Each value falls back to an empty string through getParamValue, so the checks below
			// can compare with equals and need no null tests.
			String sYear = StringUtil.scrub((String)getParamValue(param, "Year", ""));
			String District = StringUtil.scrub((String)getParamValue(param, "District", ""));
			String type = StringUtil.scrub((String)getParamValue(param, "emailtype", ""));
			String RecNum = StringUtil.scrub((String)getParamValue(param, "recnum", ""));
			
			// A record object passed in directly is enough to get past the check below, even when
			// recnum is blank or -1.
			PamsData record = (PamsData)getParamValue(param, "record", null);
			
			String username = StringUtil.scrub(sa.getUserName());
			if (username.equals(""))
				{username = "NOLOGIN";}
			// The scrubbed login name, or NOLOGIN when it is empty, is written back into the
			// caller's own map, so the caller sees the change after this returns.
			param.put("username", username);
			
			// Blank and -1 both count as no record number; with no record object either, one error
			// row flagged true is added and nothing is sent.
			if ((RecNum.equals("") || RecNum.equals("-1")) && record == null)
			{
				//we have to have a record number to do this
				String msg = "<nobr>A current discipline record is needed to send the discipline e-mail.<br>Please contatct your District Technology Coordinator.</nobr>";
				pd.addRow(new Vector(Arrays.asList(true, msg)));
				
			}else{
				//next, we need to create a new sendmessagelogic object
				miscLogFile.log(sa.getUserName(), "heEmailHealth", "We have a record and about to check the type");
				// A blank emailtype skips all sending and leaves the result table with no rows.
				if (!type.equals(""))
				{
					// The same sender object is passed down through runAsItHappensEmails to
					// sendAsItHappensEmail, which makes the actual send with it.
					sendMessageLogic sml = new sendMessageLogic(con, sYear, District, false, false);
					//we need to check for errors
					StringBuilder returnMsg = new StringBuilder("");
					String returnMessage = "";
					String emailType = "";
					
					//count of the emails processed
					int emailsProcessed = 0;
					int errorCount = 0;
					
					//check whether the As It Happens product is available
					if (hasANS(sa))
					{
						miscLogFile.log(sa.getUserName(), "heEmailHealth", "using as it happens");
	
						miscLogFile.log(sa.getUserName(), "Sending with ANS...","using as it happens");
	
						// The returned text is empty on success, when no enabled settings row
						// matched, or when a step failed and was only logged; it holds error text
						// only when the send itself threw.
						returnMessage = runAsItHappensEmails(dlink, param, type, sml, sa);
						//errors are blank results if success ..
						//not blank if problem
						emailsProcessed++;
						
					}else if (getDebug())
						{miscLogFile.log(sa.getUserName(), "heEmailHealth", "No ANS.");}
					
					//did we do any emails?
					if (emailsProcessed > 0)
					{
						//yes we have processed emails, we need to send back the result row
						Vector row = new Vector();
						
						//errors are blank results if success ..
						//not blank if problem
						if (!returnMessage.equals(""))
						{
							// A non-empty error text gets a contact hint appended, and the row's
							// error flag is set to true.
							returnMsg.append(returnMessage+"<br>Please contact your District Technology Coordinator");
							miscLogFile.log(sa.getUserName(), "heEmailHealth", "EMAIL RESULTS CONTAINED ERRORS!!!-1");
							row.add(true);
						}else{
							if (returnMsg.length() <=0 )
							{
								// Success path: the flag is false and a fixed confirmation text is
								// used.
								returnMsg.append("Emails to Administration Completed Successfully.");
								row.add(false);
							}else{
								returnMsg.append("<br>Please contact your District Technology Coordinator");
								miscLogFile.log(sa.getUserName(), "heEmailHealth", "EMAIL RESULTS CONTAINED ERRORS!!!-2");
								row.add(true);
							}
						}
						// The message always goes second so the row lines up with the errors and
						// results header.
						row.add(returnMsg.toString());
						pd.addRow(row);
					}else if (getDebug())
						{miscLogFile.log(sa.getUserName(), "heEmailHealth", "No Emails processed.");}
					
					type = null;
					sml = null;
					sYear = null;
					District = null;
				}
			
			}
			
		}catch (Exception e)
			{miscLogFile.logStackTrace(sa.getUserName(), "heEmailHealth", 
					"", e.getStackTrace());}
		// Returned even after an exception, holding whatever rows were added before it.
		return pd;
	}
	
	/**
	 * The ANS entry must exist and have active or trial status, and today must fall inside its
	 * optional date window, with both ends inclusive. A missing end of the window counts as open.
	 */
	private boolean hasANS(com.belbetec.PamsDataTypes.Types.secAdd sa)
	{
		if (getDebug())
			{return true;}
		
		try
		{
			// Any exception from the lookup, the cast or the status read ends in the outer catch,
			// which logs and returns false.
			ProductsRecord pr = (ProductsRecord)sa.getProducts().get("ANS");
			//true if status in active or trial
			if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL))
			{
				try
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date today = null;
					Date dateFrom = null;
					Date dateTo = null;
					Boolean dateFromB = true;
					Boolean dateToB = true;
					
					today = new Date();
					// Formatting and then parsing drops the time of day, so comparisons work by
					// whole days; a window whose end date is today still passes at any hour,
					// because equals matches.
					today = sdf.parse(sdf.format(today));
					
					
					// If the product date is absent or cannot be formatted, format throws and the
					// flag is cleared, so that side of the window is treated as open.
					try
					{dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));}
					catch (Exception e)
					{dateFromB = false;}
					
					try
					{dateTo = sdf.parse(sdf.format(pr.getPrdateto()));}
					catch (Exception e)
					{dateToB = false;}
					
					//check which dates we have
					if (dateFromB && dateToB)
					{
						//both dates given
						if ((today.after(dateFrom) || today.equals(dateFrom))
								&& (today.before(dateTo) || today.equals(dateTo)))
						{
							return true;
						}else{
							return false;
						}
							
					}else if (dateFromB && !dateToB)
					{
						//from date given
						if (today.after(dateFrom) || today.equals(dateFrom))
						{
							return true;
						}else{
							return false;
						}
					}else if (!dateFromB && dateToB)
					{
						//to date given
						if (today.before(dateTo) || today.equals(dateTo))
						{
							return true;
						}else{
							return false;
						}
					}else if (!dateFromB && !dateToB)
					{
						//no date was given
						return true;
					}else{return false;}
				}catch (Exception e)
				{
				}
				// Reached only when something in the date check throws outside the two per-date
				// catches, such as parsing today; the product is then treated as available.
				return true;
			}else{
				//not active or trial
				return false;
			}
		}catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heEmailHealth", "Couldn't find ANS in products table");
			return false;
		}
	}
	
	//logic on the stakeholders and the reports are handled here
	private String runAsItHappensEmails(PCLDataLink dlink, HashMap param, String type, sendMessageLogic sml, secAdd sa)
	{
		// Stays empty on every exit except one where the send itself failed.
		String returnMessage = "";
		try
		{
			PamsData ansPD;
			
			//get the key data from PARAM
			String district = StringUtil.scrub((String)getParamValue(param, "District", ""));
			String school = StringUtil.scrub((String)getParamValue(param, "School", ""));
			
			//load the as it happens settings
			HashMap params = new HashMap();
			// Loads the district's ANS settings rows; the loop below reads progid, isenabled,
			// objfunc, emailto, emailexclude, staffgroups and manualemail from them.
			params.put("mode", "AsItHappensList");
			params.put("district", district);
			ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);
			
			// Maps the email type to a program number, and any type not listed keeps the default:
			// MedicationAdmin gives 1034, and an unknown type gives 1033.
			String reportNum = "1033";
			
			if (type.equals("Consultation"))
				{reportNum = "1033";}
			if (type.equals("MedicationAdmin"))
				{reportNum = "1034";}
			if (type.equals("MedicationSched"))
				{reportNum = "1035";}
			
			if (getDebug())
			{miscLogFile.log(sa.getUserName(), "heEmailHealth", "reportNum: "+reportNum);}
			
			//holds all the stakeholder email address
			Vector emailTo = new Vector();

			//first we need to query the ANS data settings for the stakeholders we want to send to
			if (ansPD.first())
			{
				
				// first() only proves that at least one row exists; beforeFirst() then rewinds, so
				// the next() loop starts on that first row instead of skipping it.
				ansPD.beforeFirst();
				
				while(ansPD.next())
				{
					//loop the ANS settings and match on the As It Happens Type to the reportNum
					if (String.valueOf(ansPD.getObject("progid")).equals(reportNum))
					{
						miscLogFile.log(sa.getUserName(), "heEmailHealth","running as it happens settings for program "+reportNum);
						// Only the first matching row normally acts: a disabled match returns the
						// empty message at once, and a finished pass returns from inside the try.
						// A null isenabled fails the unboxing and drops to the outer catch.
						if(!(Boolean) ansPD.getObject("isenabled")){
							miscLogFile.log(sa.getUserName(), "heEmailHealth","program "+reportNum+" is disabled in the as it happens settings");
							return returnMessage;
						}
						
						
						// A failure here is only logged, after which the loop goes on to any later
						// row with the same progid; recipients already added to emailTo are kept
						// for that row.
						try 
						{
							String EmailList = "";
							
							HashMap emailParams = new HashMap();
							emailParams.put("district", district);
							emailParams.put("objFunc", ansPD.getString("objfunc"));
							String emailInclude = StringUtil.scrub(ansPD.getString("emailto"));
							emailParams.put("emailTo", emailInclude);
							emailParams.put("emailExclude", ansPD.getString("emailexclude"));
							emailParams.put("staffGroups", ansPD.getString("staffgroups"));
							// The site code is the district followed by the school, so district 12
							// with school 045 gives 12045.
							emailParams.put("SiteCode", district+school);
							emailParams.put("get700", true);
							
							//get the email addresses of stakeholders
							cmGetEmails emails = new cmGetEmails(dlink, emailParams);
							
							// Looked-up addresses come first, with the row's manual addresses
							// appended after a comma; if the lookup returns nothing, the manual
							// list is used alone.
							if (!StringUtil.scrub(emails.getEmails()).equals(""))
							{
								EmailList = StringUtil.scrub(emails.getEmails());
								if (!StringUtil.scrub(ansPD.getString("manualemail")).equals(""))
									{EmailList = EmailList+","+StringUtil.scrub(ansPD.getString("manualemail"));}
							}else{
								EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
							}
							
							// Blank pieces from doubled or trailing commas are dropped, so
							// first,,second splits into three pieces and adds two recipients. Kept
							// pieces are added as they stand, and sendAsItHappensEmail scrubs them
							// when joining.
							String[] emailA = EmailList.split(",");
							int emailI = emailA.length;
							for (int i = 0; i < emailI; i++)
							{if (!StringUtil.scrub(emailA[i]).equals(""))
								{emailTo.add(emailA[i]);}}
							
							// With no recipients, no body is built, nothing is sent, and the empty
							// message is returned.
							if (!emailTo.isEmpty())
							{
								String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
								// reportNum is always one of the three numeric codes set above, so
								// parseInt succeeds.
								String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
								returnMessage = sendAsItHappensEmail(sml, emailTo, content, subject);
							}
							return returnMessage;
						} catch(Exception e) 
							{miscLogFile.log(sa.getUserName(), "heEmailHealth", "error in program "+reportNum+": "+e.getMessage());}
					} //end IF
				} //end while
			}else{
				miscLogFile.log(sa.getUserName(), "heEmailHealth", "no ans records found");
			}//end if
			
		}catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "heEmailHealth", "error in runAsItHappensEmails: "+e.getMessage());
			e.printStackTrace();	
		}
		return returnMessage;
	}
	
	/**
	 * Reads ansAsItHappens manual entries as a program number, a space, then a title. A matching
	 * entry with title T, student name S and school code 045 gives T For S at School 045. A later
	 * match overwrites an earlier one, and no match leaves the subject empty.
	 */
	private String getAsItHappensSubject(int progID, HashMap param)
	{
		String subject = "";
		
		String StuName = StringUtil.scrub((String)getParamValue(param, "StudentName", ""));
		String SchoolName = StringUtil.scrub((String)getParamValue(param, "SchoolName", ""));
		if (SchoolName.equals(""))
			{SchoolName = StringUtil.scrub((String)getParamValue(param, "School", ""));}
		// School values shorter than four characters, such as a three-digit code, get a School
		// prefix, so 045 becomes School 045.
		if (SchoolName.length() <4)
			{SchoolName = "School " + SchoolName;}
		
		//load the right message subject
		Vector manualNames = new Vector();
		manReader mr = new manReader();
		manualNames = mr.getVector("ansAsItHappens");
		
		for (int i = 0; i < manualNames.size(); i++)
		{
			//if progID matches, set the return var
			if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(progID)))
			{subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1) + " For " + StuName + " at " + SchoolName + ".";}
		}
		
		return subject;
	}
	
	/**
	 * Builds the HTML body for one deleted record from the first row of recordData, using the
	 * column prefix co, pl or ms chosen by reportNum. The medication reports also read the first
	 * row of ScriptData for prescription details. Each gathering step has its own try, so a
	 * failure is logged and the body is still built from whatever was filled in. Student, school
	 * and record values are HTML-escaped before insertion.
	 */
	private String getAsItHappensContent(PCLDataLink dlink, HashMap param, String reportNum, Vector emailTo, secAdd sa)
	{
		StringBuilder content = null;
		PamsData rec = (PamsData) getParamValue(param, "recordData", null);
		PamsData scriptRec = null;
		
		String StuName = escapeHtml(StringUtil.scrub((String)getParamValue(param, "StudentName", "")));
		String StuSidno = escapeHtml(StringUtil.scrub((String)getParamValue(param, "Sidno", "")));
		String StuGrade = escapeHtml(StringUtil.scrub((String)getParamValue(param, "Grade", "")));
		String SchoolName = StringUtil.scrub((String)getParamValue(param, "SchoolName", ""));
		if (SchoolName.equals(""))
			{SchoolName = StringUtil.scrub((String)getParamValue(param, "School", ""));}
		if (SchoolName.length() <4)
			{SchoolName = "School " + SchoolName;}
		SchoolName = escapeHtml(SchoolName);
		String District = StringUtil.scrub((String)getParamValue(param, "District", ""));
		String Year = StringUtil.scrub((String)getParamValue(param, "Year", ""));
		String School = StringUtil.scrub((String)getParamValue(param, "School", ""));
		
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
		
		String EmailList = "";
		
		// Vector.toString gives the bracketed form [a, b]; cutting off the first and last
		// characters leaves a, b for the footer.
		if (emailTo.size() > 0)
		{
			EmailList = emailTo.toString();
			EmailList = EmailList.substring(1,EmailList.length()-1);
		}
		
		Vector manualNames = new Vector();
		manReader mr = new manReader();
		manualNames = mr.getVector("ansAsItHappens");
		
		//getting the fields needed to do this
		String createDate = "";
		String createWho = "";
		String changeDate = "";
		String changeWho = "";
		boolean isLate = false;
		String scriptUUID = "";
		String recType = "";
		try
		{
			// If recordData is absent, rec is null and this whole block drops to the catch,
			// leaving every audit field empty.
			rec.first();
			if (reportNum.equals("1033")) {
				createWho = StringUtil.scrub(rec.getString("cocreatewho"));
				changeWho = StringUtil.scrub(rec.getString("cochangewho"));
				Date testCreate = (Date) rec.getObject("cocreatedate");
				if (testCreate != null)
					{createDate = timeStampFormat.format(testCreate);}
				Date testChange = (Date) rec.getObject("cochangedate");
				if (testChange != null)
					{changeDate = timeStampFormat.format(testChange);}
				// A null colateentry fails the unboxing and jumps to the catch, but the create and
				// change values read before it are kept.
				isLate = (Boolean) rec.getObject("colateentry");
			}
			if (reportNum.equals("1034")) {
				if (!param.containsKey("recType"))
					{recType = StringUtil.scrub((String)getParamValue(param, "Sidno", ""));}
				
				// Only a recType of OTC gives an empty script table; any other value takes
				// ScriptData from the map.
				if (recType.equals("OTC"))
					{scriptRec = new PamsData();}
				else
					{scriptRec = (PamsData) getParamValue(param, "ScriptData", null);}
				
				// The script UUID later decides between the prescription wording and the OTC
				// wording.
				scriptUUID = StringUtil.scrub(rec.getString("plscriptuuid"));
				
				createWho = StringUtil.scrub(rec.getString("plcreatewho"));
				changeWho = StringUtil.scrub(rec.getString("plchangewho"));
				Date testCreate = (Date) rec.getObject("plcreatedate");
				if (testCreate != null)
					{createDate = timeStampFormat.format(testCreate);}
				Date testChange = (Date) rec.getObject("plchangedate");
				if (testChange != null)
					{changeDate = timeStampFormat.format(testChange);}
			}
			if (reportNum.equals("1035")) {
				
				scriptRec = (PamsData) getParamValue(param, "ScriptData", null);
				
				scriptUUID = StringUtil.scrub(rec.getString("msuuid"));
				
				createWho = StringUtil.scrub(rec.getString("mscreatewho"));
				changeWho = StringUtil.scrub(rec.getString("mschangewho"));
				Date testCreate = (Date) rec.getObject("mscreatedate");
				if (testCreate != null)
					{createDate = timeStampFormat.format(testCreate);}
				Date testChange = (Date) rec.getObject("mschangedate");
				if (testChange != null)
					{changeDate = timeStampFormat.format(testChange);}
			}
		}catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error gathering the creation and change data.");
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(), e.getStackTrace());
			}
		
		
		// Only one audit sentence is kept: when a change date exists, the modified sentence
		// replaces the created one.
		String logText = "This record was created on " + createDate + " by " + escapeHtml(createWho) + ".  ";
		if (!changeDate.equals(""))
			{logText = "This record was modified on " + changeDate + " by " + escapeHtml(changeWho) + ".  ";}
		
		//--------------------------------------------------------
		//consultations
		if (reportNum.equals("1033")) {
			
			// Each report branch starts a new builder; reportNum is always 1033, 1034 or 1035 from
			// the caller, so content is set before the shared footer appends to it.
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n<center><h3>Delete Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a Consultation record was deleted for " + StuName + ", SID# " + StuSidno + ", " +
					"Grade " + StuGrade + " at " + SchoolName + ". ");
			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. The details of this record is listed below. ");
			if (isLate)
				{content.append("The Consultation record was entered late. ");}
			content.append(logText + "<br />\r\n<br />\r\n");
			
			try
			{
				rec.first();
				String screenDate = "";
				// The Date cell shows the record's creation day without the time.
				Date testScreenDate = (Date) rec.getObject("cocreatedate");
				if (testScreenDate != null)
					{screenDate = dateFormat.format(testScreenDate);}
				
				
				content.append("<b>Date: </b>" + screenDate);
				content.append("<b>   Time: </b>" + escapeHtml(StringUtil.scrub(rec.getString("cotime"))) + "<br />\r\n");
				content.append("<b>CPT Code: </b>" + escapeHtml(StringUtil.scrub(rec.getString("cocptcode"))) + "<br />\r\n");
				content.append("<b>DX Code: </b>" + escapeHtml(StringUtil.scrub(rec.getString("codxcode"))) + "<br />\r\n");
				content.append("<b>Reason: </b>" + escapeHtml(StringUtil.scrub(rec.getString("coreason"))) + "<br />\r\n");
				content.append("<b>Action Taken: </b>" + escapeHtml(StringUtil.scrub(rec.getString("coaction"))) + "<br />\r\n");
			}catch (Exception e)
			{
				miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error building the consultation content.");
				miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(), e.getStackTrace());
				}
			
			String code = "";
			
					// One row of vital signs from the first record row, in the same order as the
					// header columns added below.
					StringBuilder tableRows = new StringBuilder("");
					tableRows.append("<tr>");
					try
					{
						rec.first();
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("coheight"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("coweight"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("cobmi"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("cobpsystolic"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("cobpdyastolic"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("copulse"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("cotemperature"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("coresp"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("cooxygensaturation"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("cobloodglucose"))) + "</td>");
						tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("courineoutput"))) + "</td>");
					
					}catch (Exception e)
					{
						miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error gathering the consultation table data.");
						miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(), e.getStackTrace());
						}
					tableRows.append("</tr>\r\n");
					
					//add the table rows to the table
					//but only if there is rows.
					String tableRecord = tableRows.toString();
					if (!tableRecord.equals(""))
					{
						content.append("<table>\r\n<thead><td>Height</td><td>Weight</td><td>BMI</td><td>BPS</td><td>BPD</td><td>Pulse</td><td>Temp</td><td>Resp</td><td>SPO2</td><td>Blood Glucose</td><td>Urine OutPut</td></thead>\r\n");
						content.append(tableRecord);
						content.append("</table></center>\r\n<br />\r\n<br />\r\n");
					}
		}
		
		//------------------------------------------------
		//medication actions
		if (reportNum.equals("1034")) {
			// These three manual maps give labels for status codes, which are looked up in this
			// order further down.
			HashMap adminActions = mr.getHashMap("MedAdministerActions");
			HashMap adminOTCActions = mr.getHashMap("MedOTCActions");
			HashMap adminEOYActions = mr.getHashMap("MedEOYActions");
			
			
			//setup the Med Sched String
			String prescriptionName = "";
			String datePrescribed = "";
			String doctorName = "";
			String drugType = "";
			String routeS = "";
			String scriptData = "";
			// An empty script UUID yields the OTC wording; otherwise the prescription phrase is
			// built from ScriptData.
			if (!scriptUUID.equals(""))
			{
				//get all the data
				try
				{
					scriptRec.first();
					prescriptionName = StringUtil.scrub(scriptRec.getString("prname"));
					
					//get the date
					Date scriptDate = (Date) scriptRec.getObject("prdateprescribed");
					if (scriptDate != null)
						{datePrescribed = dateFormat.format(scriptDate);}
					
					drugType = StringUtil.scrub(scriptRec.getString("prdrugtype"));
					routeS = StringUtil.scrub(scriptRec.getString("prroute"));
					
					// With both doctor names missing, only a comma is left, and the code treats a
					// lone comma as no doctor name, so no by clause is added.
					doctorName = StringUtil.scrub(StringUtil.scrub(scriptRec.getString("prdrlname")) + ", " + StringUtil.scrub(scriptRec.getString("prdrfname")));
					if (doctorName.equals(","))
						{doctorName = "";}
					}catch (Exception e)
				{
					miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error getting the Prescription Data.");
					miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(),e.getStackTrace());
					}
				
				
				//build our schedule/prescription string
				scriptData = "on Prescription " + prescriptionName;
				// Each optional clause is added only when its value is present, so a name N and
				// route R alone give on Prescription N and a Route of R.
				if (!datePrescribed.equals(""))
					{scriptData = scriptData + " prescribed on " + datePrescribed;}
				if (!doctorName.equals(""))
					{scriptData = scriptData + " by " + doctorName;}
				if (!drugType.equals(""))
					{scriptData = scriptData + " with a Drug Type of " + drugType;}
				if (!routeS.equals(""))
					{scriptData = scriptData + " and a Route of " + routeS;}
			}else{
				scriptData = "on an OTC Medication";
			}
			
			
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n<center><h3>Delete Notification for " + StuName + ".</h3></center>\r\n \r\n");
			// scriptData is escaped as a whole here, so the prescription values inside it were
			// left unescaped when the phrase was built.
			content.append("This message is to inform you that a Medication Action record was deleted for " + StuName + ", SID# " + StuSidno + ", " +
					"Grade " + StuGrade + " at " + SchoolName + " " + escapeHtml(scriptData) + ". " );
			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. The details of this record is listed below. " + logText + "<br />\r\n<br />\r\n");
			
			
			StringBuilder tableRows = new StringBuilder("");
			tableRows.append("<tr>");
			try
			{
				rec.first();
				String startDate = "";
				
				Date start = (Date) rec.getObject("pladministered");
				if (start != null)
					{startDate = dateFormat.format(start);}
				
				tableRows.append("<td>" + startDate + "</td>");
				
				
				tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("pladministeredtime"))) + "</td>");
				tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("pldosage"))) + "</td>");
				
				// The first map holding the status code supplies its label, appended after a
				// space: code C with label L shows as C L. An unknown code shows alone.
				String action = StringUtil.scrub(rec.getString("plstatus"));
				if (adminActions.containsKey(action))
				{
					action = action + " " + StringUtil.scrub((String)adminActions.get(action));
				}else if (adminOTCActions.containsKey(action))
				{
					action = action + " " + StringUtil.scrub((String)adminOTCActions.get(action));
				}else if (adminEOYActions.containsKey(action))
				{
					action = action + " " + StringUtil.scrub((String)adminEOYActions.get(action));
				}
				
				tableRows.append("<td>" + escapeHtml(action) + "</td>");
				
			}catch (Exception e)
			{
				miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error gathering the schedule table data.");
				miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(), e.getStackTrace());
				}
			tableRows.append("</tr>\r\n");
			
			//add the table rows to the table
			//but only if there is rows.
			String tableRecord = tableRows.toString();
			if (!tableRecord.equals(""))
			{
				content.append("<table>\r\n<thead><td>Admin Date</td><td>Admin Time</td><td>Admin Qty</td><td>Status</td></thead>\r\n");
				content.append(tableRecord);
				content.append("</table></center>\r\n<br />\r\n");
			}
			
			try
			{
				rec.first();
				// The note follows the table as its own line.
				content.append("<b>Note: </b>" + escapeHtml(StringUtil.scrub(rec.getString("plnote"))) + "<br />\r\n<br />\r\n");
			}catch (Exception e)
			{
				miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error gathering the schedule table data.");
				miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(), e.getStackTrace());
				}
					
					
		}
		
		//----------------------------------------------------
		//medication schedules
		if (reportNum.equals("1035")) {
			
			//setup the Med Sched String
			String prescriptionName = "";
			String datePrescribed = "";
			String doctorName = "";
			String drugType = "";
			String routeS = "";
			
			//get all the data
			try
			{scriptRec.first();
			// Unlike the 1034 branch, this runs even with no script UUID; a missing ScriptData
			// leaves scriptRec null, and the catch leaves every prescription value empty.
			prescriptionName = StringUtil.scrub(scriptRec.getString("prname"));
			
			//get the date
			Date scriptDate = (Date) scriptRec.getObject("prdateprescribed");
			if (scriptDate != null)
				{datePrescribed = dateFormat.format(scriptDate);}
			
			drugType = StringUtil.scrub(scriptRec.getString("prdrugtype"));
			routeS = StringUtil.scrub(scriptRec.getString("prroute"));
			
			doctorName = StringUtil.scrub(StringUtil.scrub(scriptRec.getString("prdrlname")) + ", " + StringUtil.scrub(scriptRec.getString("prdrfname")));
			if (doctorName.equals(","))
				{doctorName = "";}
			}catch (Exception e)
			{
				miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error getting the Prescription Data.");
				miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(),e.getStackTrace());
				}
			
			
			//build our schedule/prescription string
			String scriptData = "on Prescription " + prescriptionName;
			if (!datePrescribed.equals(""))
				{scriptData = scriptData + " prescribed on " + datePrescribed;}
			if (!doctorName.equals(""))
				{scriptData = scriptData + " by " + doctorName;}
			if (!drugType.equals(""))
				{scriptData = scriptData + " with a Drug Type of " + drugType;}
			if (!routeS.equals(""))
				{scriptData = scriptData + " and a Route of " + routeS;}
			
			
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n<center><h3>Delete Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a Prescription Schedule record was deleted for " + StuName + ", SID# " + StuSidno + ", " +
					"Grade " + StuGrade + " at " + SchoolName + " " + escapeHtml(scriptData) + ". " );
			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. The details of this record is listed below. " +
					logText + "<br />\r\n<br />\r\n");
			
			StringBuilder tableRows = new StringBuilder("");
			tableRows.append("<tr>");
			try
			{
				rec.first();
				String startDate = "";
				
				// Start and end dates are shown as days only, and either cell is left blank when
				// its date is null.
				Date start = (Date) rec.getObject("msstartdate");
				if (start != null)
					{startDate = dateFormat.format(start);}
				
				String endDate = "";
				
				Date end = (Date) rec.getObject("msenddate");
				if (end != null)
					{endDate = dateFormat.format(end);}
				
				tableRows.append("<td>" + startDate + "</td>");
				tableRows.append("<td>" + endDate + "</td>");
				tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("mstime"))) + "</td>");
				tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("msdosage"))) + "</td>");
				tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("msdosageqty"))) + "</td>");
				tableRows.append("<td>" + escapeHtml(StringUtil.scrub(rec.getString("msdosagetype"))) + "</td>");
			
			}catch (Exception e)
			{
				miscLogFile.log(sa.getUserName(), get_Class() + ".getAsItHappensContent()", "Error gathering the schedule table data.");
				miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".getAsItHappensContent()", e.getMessage(), e.getStackTrace());
				}
			tableRows.append("</tr>\r\n");
			
			//add the table rows to the table
			//but only if there is rows.
			String tableRecord = tableRows.toString();
			if (!tableRecord.equals(""))
			{
				content.append("<table>\r\n<thead><td>Start Date</td><td>End Date</td><td>Time</td><td>Admin Qty</td><td>Dosage</td><td>Dosage Type</td></thead>\r\n");
				content.append(tableRecord);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
					
					
		}
		// Shared footer for all three reports: the recipient list, then a small version and
		// send-time line.
		content.append("<br />\r\n<b>This message is being sent to the following stakeholders:</b> " + escapeHtml(EmailList) + "<br />");
		
		// The time shows hours, minutes, seconds and milliseconds, for example 14:05:09-123.
		content.append("<p><i><small>" + getVersion() + " - Time: " + timeFormat.format(new Date()) + "</small></i><br /");
		
		String manualName = "";
		
		
		// This uses the same lookup as the subject: the last ansAsItHappens entry whose leading
		// number equals reportNum gives the name shown in the footer.
		for (int i = 0; i < manualNames.size(); i++)
		{
			//if progID matches, use this name.
			if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum))
			{manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);}
		}
		
		// When no entry matches, the name line is left out.
		if (!manualName.equals(""))
			{content.append("><i><small>" + manualName + "</small></i><br />");}
		content.append("<small><i>This Email was generated by the JPams Communications System by Example Corp.</i></small>");
		content.append("</body></html>\r\n");
		
		try
		{
			return content.toString();
		}catch (Exception e)
		{
			e.printStackTrace();
			return "";
			}
	}
	
	/**
	 * Joins the scrubbed, non-blank recipients into one comma-separated list and sends a single
	 * message to all of them. Returns an empty string on success, or a line naming the list and
	 * the exception text when the send throws. An exception while building the list is printed and
	 * also yields an empty string.
	 */
	private String sendAsItHappensEmail(sendMessageLogic sml, Vector emailTo, String content, String subject)
	{
		
		String sendTo = "";
		
		//here we will loop through and construct the recipient list
		try
		{
			for(int i = 0; i < emailTo.size(); i++)
			{
				// Each kept address is followed by a comma, and the final one is trimmed after the
				// loop, so first and second become first,second.
				if (!StringUtil.scrub((String) emailTo.get(i)).equals(""))
					{sendTo = sendTo + StringUtil.scrub((String) emailTo.get(i)) + ",";}
			}
			
			//remove the last , if found
			if (sendTo.endsWith(","))
				{sendTo = sendTo.substring(0, sendTo.length()-1);}
			
			//send the email
			//-------------------------------------------------------------------------------------------------------
			try
			{
				sml.send(subject, content, sendTo, false);
			}catch (Exception e)
				{
					e.printStackTrace();
					return "Email to " + sendTo + " not sent due to: " + e.getMessage() + "<br>";
				}

		}catch (Exception e)
			{e.printStackTrace();}
		return "";
	}
	
	//useful method for fetching from POST or returning a default value
	private Object getParamValue(HashMap h, String key, Object def)
	{
		try
		{
			// An absent key, null, the string null and the empty string all give the default; any
			// other value, including one that is not a string, is returned as stored.
			if (!h.containsKey(key))
				{return def;}
			else{
				Object retObj = h.get(key);
				if (retObj == null || retObj.equals("null") || retObj.equals(""))
					{return def;}
				else
					{return retObj;}
			}
		}catch (Exception e)
			{return def;}
	}
	
	//encodes plain text for placement in the HTML message body
	private String escapeHtml(String s)
	{
		// Null becomes empty, and the five characters that matter in HTML are replaced, so a < b &
		// c becomes a &lt; b &amp; c; all other characters pass through unchanged.
		if (s == null)
			{return "";}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns false, so every getDebug branch in this class is skipped, including the early true
	 * in hasANS.
	 */
	private boolean getDebug()
	{return false;}
	
	/**
	 * Written into each message footer next to the send time.
	 */
	private String getVersion()
	{return "heEmailHealth 11.06.15";}
	
	/**
	 * Used as the source label in the log calls from getAsItHappensContent.
	 */
	private String get_Class()
	{return "heEmailHealth";}
}
