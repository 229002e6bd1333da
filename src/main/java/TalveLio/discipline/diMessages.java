/*
 * Builds and sends HTML emails that report deleted discipline records, and returns the outcome as
 * a one-column PamsData. sendDiscEmails handles only comm type 11, which goes to sendDeleteEmail.
 * That method takes the multi-record path when a "resultPD" table is in the params, and the
 * single-record path otherwise. The shared param HashMap carries state between steps: earlier
 * methods add TDEmail, manualName, asItHappens, DateFormater, school and sml, which later steps
 * read back. getParamValue falls back to fields of the "direcord" record when a key is blank.
 * Recipients come from either the asItHappens settings or a legacy staff query. Each address is
 * mailed separately, and any failures come back as an HTML error list.
 */
package TalveLio.discipline;

import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diMessages
{			
	/**
	 * Any commType other than 11, including the -1 default for a missing key, returns an empty
	 * PamsData with no header. commType must be stored as an Integer; any other type makes the
	 * cast throw, which is caught here, and the same empty result is returned.
	 */
	public static PamsData sendDiscEmails(Connection con, HashMap param, secAdd sa)
	{
		miscLogFile.log(sa.getUserName(), "diMessages", "-diMessages- "); 
		PamsData pd = new PamsData();
		try
		{
			miscLogFile.log(sa.getUserName(), "diMessages", "-Entered the int type check-"); 
			int commType = (Integer) getParamValue(param, "commType", -1);
			String year = (String) getParamValue(param, "year", "");
			String district = (String) getParamValue(param, "district", "");
			
			if(commType == 11)
			{ 	sendMessageLogic sml = new sendMessageLogic(con, year, district, false, false);
                pd = sendDeleteEmail(con, sml, param, commType, sa); }
		}
		catch(Exception e){ e.printStackTrace(); }
		return pd;
	}
	// *************************************************************** 
	// Misc Message Functions
	// ***************************************************************
	/**
	 * Sends the deletion notification email for a discipline record
	 * @param  con
	 * @param  sml
	 * @param  param
	 * @param  type
	 * @param  sa
	 * @return letterPD
	 */
	private static PamsData sendDeleteEmail(Connection con, sendMessageLogic sml, HashMap param, int type, secAdd sa)
	{
		// The result always has one "Message" column, and each path below adds exactly one row.
		// That row is empty when nothing was sent or all sends succeeded, and holds error text
		// otherwise.
		miscLogFile.log(sa.getUserName(), "diMessages", "<atMessages - sendDeleteEmail> "); 
		PamsData letterPD = new PamsData();	
		try
		{	
			try
			{
				// The TD address goes into the params before the branch so that the legacy
				// recipient query in getEmailTo can append it on either path.
				param.put("TDEmail", sml.getFromEmail()); //we don't know if there will be the resultPD, so we put the TD email here just in case
				// A resultPD key alone selects the multi-record path; a direcord in the params is
				// then ignored for choosing the path.
				if (param.containsKey("resultPD"))
				{ return sendMultiDeleteEmail(con, sml, param, type, sa); }
				miscLogFile.log(sa.getUserName(), "diMessages", "*** does not have resultPD");
				
			    String msg = "";
			    // District and school are taken from the record because the asItHappens lookup and
			    // the email site code are keyed by them.
			    disciplineRecord rec = (disciplineRecord) getParamValue(param, "direcord", null); 
			    String district = StringUtil.scrub(rec.getDistrict());
			    String school = StringUtil.scrub(rec.getSchool());
	            
				//create output vector and header  
				Vector headers = new Vector();
				headers.add("Message");
	
				letterPD.set_HEADER(headers);  
	            
				
				Vector manualNames;
				try{
					// When hasANS is false, no asItHappens entry is put in the params, so
					// sendMessage falls back to the legacy recipient query.
					if(hasANS(sa)){
					manualNames = new Vector();
					manReader mr = new manReader();
					// Each manual entry is split at its first space: the part before it is
					// compared to "1009" and the rest is stored as manualName. For example, "1009
					// Some Manual" gives manualName "Some Manual". If several entries match, the
					// last one wins. An entry with no space makes substring throw, which skips the
					// rest of this block.
					manualNames = mr.getVector("ansAsItHappens");
		            
					//get the manual name
					for(int i = 0; i < manualNames.size(); i++)
					{
						if(manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1009"))
						{ 
							param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().
								indexOf(" ") + 1)); 
						}
					} 
					//Get the asItHappens settings and put them in the asItHappens param
					HashMap params = new HashMap(); 
					params.put("mode", "AsItHappensList");
					params.put("district", district);
					// The AsItHappensList query returns one row per program for the district;
					// column 1 holds the program code matched below.
					PamsData pd = syANSMEGProgramFormLogic.processData(con, params, sa); 
					
					if(pd.first())
					{ 
						// first() only checks that rows exist; beforeFirst rewinds so that the
						// while loop also visits the first row.
						pd.beforeFirst(); 
						
						//only the first row for program 1009 is used
						while(pd.next())
						{
							if(pd.getRow().get(1).toString().equals("1009"))
							{
			        			// Column 10 is read as a Boolean enable flag. When it is false,
			        			// the method returns at once with one empty row, and no email is
			        			// sent for this record. When it is true, the row's recipient
			        			// settings are copied into the asItHappens map and the loop
			        			// breaks, so later rows for 1009 are ignored.
			        			if(!(Boolean) pd.getRow().get(10))
			        			{
			 						miscLogFile.log(sa.getUserName(), "diMessages", "email output for this program " + 
			 							"is disabled in asItHappens settings"); 
			 						Vector row = new Vector();
			 						row.add("");
			 						letterPD.addRow(row);
			 		                return letterPD;
			        			}
			        			else
			        			{
			        				HashMap getEmailParams = new HashMap();
			        				getEmailParams.put("district", district);
			        				getEmailParams.put("school", school);
			        				getEmailParams.put("objfunc", pd.getString("objfunc"));
			        				getEmailParams.put("emailto", pd.getString("emailto"));
			        				getEmailParams.put("emailexclude", pd.getString("emailexclude"));
			        				getEmailParams.put("staffgroups", pd.getString("staffgroups"));
			        				getEmailParams.put("manualemail", pd.getString("manualemail"));
			        				param.put("asItHappens", getEmailParams); 
			        				break;
								}
							} 
						}
					}
					}	// end of HasANS 
					}
					catch(Exception e)
					{ miscLogFile.log(sa.getUserName(), "diMessages", "cant find ans in products table"); }				
				
				if(rec!=null)
				{
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy"); 
					//Create a test date							
					Calendar testDate = Calendar.getInstance();
					testDate.set(Calendar.HOUR_OF_DAY, 0);
					testDate.set(Calendar.MINUTE, 0);
					testDate.set(Calendar.SECOND, 0);
					testDate.set(Calendar.MILLISECOND, 0);
						
					//create a calendar for the record's create date
					Calendar createDate = Calendar.getInstance();
					try
					{
						// If the create date can't be read, the current time is used instead. That
						// time is not before midnight, so no email is sent.
						createDate.setTime(rec.getDicreatedate());
					}
					catch(Exception e){createDate.setTime(new Date());}
					
					miscLogFile.log(sa.getUserName(), "diMessages", "testDate: '" + testDate.getTime()
						+ "' recDate: '" + createDate.getTime() + "'"); 
					// compare testDate to createDate
					if(testDate.after(createDate))  // only send the email if the items isn't posted today
					{
						param.put("DateFormater", sdf);
						try
						{ msg = sendMessage(con, sml, param, type, sa); }
						catch(Exception e)
						{ msg = "Error while sending delete notification email - " + e.getMessage() + " " + e.toString(); 
							e.printStackTrace(); }
					}
					else
					{ miscLogFile.log(sa.getUserName(), "diMessages", "createDate is today"); }
				}
				else
				{ miscLogFile.log(sa.getUserName(), "diMessages", "Record is null"); }
				
				//add msg to the output PamsData	
				Vector row = new Vector();
				row.add(msg);
				letterPD.addRow(row);
			}
	        catch(Exception e)
	        { e.printStackTrace(); }
		}
        catch(Exception e)
        { e.printStackTrace(); }
		
		return letterPD;
	}
	
	/**
	 * Used when a batch of deletions is reported as a table in resultPD. An email goes out only
	 * when that table has at least one row; otherwise the result holds a single empty row.
	 */
	private static PamsData sendMultiDeleteEmail(Connection con, sendMessageLogic sml, HashMap param, int type, secAdd sa)
	{
		miscLogFile.log(sa.getUserName(), "diMessages", "<diMessages - sendMultiDeleteEmail> "); 
		PamsData letterPD = new PamsData();
		try
		{
			try
			{
				String msg = "";
				PamsData successPD = (PamsData) getParamValue(param, "resultPD", null);
		            
				//create output vector and header  
				Vector headers = new Vector();
				headers.add("Message");
	
				letterPD.set_HEADER(headers);
					
				if(successPD != null && successPD.getRowCount() > 0)
				{
					try
					{
						// The session school is stored because, with no direcord, getParamValue
						// would otherwise return an empty school.
						param.put("school", sa.getSchool()); //used by the sendMessage function
						msg = sendMessage(con, sml, param, type, sa); 
					}
					catch(Exception e)
					{ msg = "Error while sending delete notification email - " + e.getMessage() + " " + e.toString(); 
						e.printStackTrace(); }
				}	
				
				//add msg to the output PamsData	
				Vector row = new Vector();
				row.add(msg);
				letterPD.addRow(row);
			}
	        catch(Exception e)
	        { e.printStackTrace(); }
		}
        catch(Exception e)
        { e.printStackTrace(); }
		
		return letterPD;
	}
	
	/**
	 * Resolves recipients, subject and HTML body, then sends the message to each address
	 * separately. It returns an empty string when every send succeeded, or an HTML list of
	 * failures. Exceptions raised before the send loop propagate to the calling method.
	 */
	private static String sendMessage(Connection con, sendMessageLogic sml, HashMap param, int type, secAdd sa) throws Exception
	{
		miscLogFile.log(sa.getUserName(), "diMessages", "diMessages - sendMessage");
		 
		String year = (String) getParamValue(param, "year", "");
		String district = (String) getParamValue(param, "district", "");
		String school = (String) getParamValue(param, "school", "");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
	    PCLDataLink dlink = new PCLDataLink(con);
	    // The sml is placed in the params so that later readers of the same map can reach the
	    // sender.
	    param.put("sml", sml);
	    String EmailList = "";
	    //Get the Email addresses		
	    if(param.containsKey("asItHappens"))
	    {
	    	try
	    	{
	    		miscLogFile.log(sa.getUserName(), "atMessages", "sending emails with asItHappens settings"); 
	    		// This map was filled in sendDeleteEmail from the enabled program 1009 settings
	    		// row.
	    		HashMap getEmailParams = (HashMap) param.get("asItHappens");
			              
	    		String dis = "";
	    		String sch = "";
	    		String obj = "";
	    		String to = "";
	    		String exc = "";
		        String staffgroups = "";
		              
	    		dis = (String) getEmailParams.get("district");
	    		sch = (String) getEmailParams.get("school");
	    		obj = (String) getEmailParams.get("objfunc");
	    		to = (String) getEmailParams.get("emailto");
	    		exc = (String) getEmailParams.get("emailexclude");
		        staffgroups = (String) getEmailParams.get("staffgroups");
              
				// The site code passed to cmGetEmails is district followed by school, matching the
				// site format used in the legacy query.
				cmGetEmails emails = new cmGetEmails(dlink, dis, obj, to, exc, staffgroups, dis + sch, true);
				
				// The looked-up list is used when it is non-empty, with any manual addresses
				// appended after a comma. Otherwise the manual addresses alone are used. An
				// exception leaves EmailList empty, so nothing is sent.
				if(!TalveLio.misc.StringUtil.scrub(emails.getEmails()).equals(""))
				{
	  				EmailList = TalveLio.misc.StringUtil.scrub(emails.getEmails());
	  				if(!TalveLio.misc.StringUtil.scrub((String) getEmailParams.get("manualemail")).equals(""))
	  				{  EmailList += "," + TalveLio.misc.StringUtil.scrub((String) getEmailParams.get("manualemail")); }
				}
	  			else  //we'll go with the manual TD email
	  			{  EmailList = TalveLio.misc.StringUtil.scrub((String) getEmailParams.get("manualemail")); }              
	  		}
		    catch(Exception e)
		    { e.printStackTrace(); }
		}
		else // legacy email process
		{  
			miscLogFile.log(sa.getUserName(), "diMessages", "sending emails with legacy settings"); 
			EmailList = getEmailTo(dlink, param, type, year, district, school, sa);
		}
			
		// determine the emailFrom
		setEmailFrom(sml, param);
		
		miscLogFile.log(sa.getUserName(), "diMessages", "EmailList = " + EmailList);
		
		// get the Subject of the email			
		String Subject = getSubject(param, district, school, type, sa);
		
		// Get email message
		StringBuffer Message = getMessage(dlink, param, type, sa); //get the html message
			
		//finish the html   
		Message.append("<br><br><b><small>This message is being sent to the following " +
				"stakeholders:</b> " + htmlEncode(EmailList) + "<br />"); //add the email list
		//add the time stamp to the email
		Message.append("<p><i>" + getVersion() + " - Time: " + timeFormat.format(new Date()) + "</small></i>");
		//add the manual name if active
		if(param.containsKey("manualName"))
		{ Message.append("<br />" + param.get("manualName")); }
		//close the html	            
		Message.append("</body></html>\r\n");
		
		// init set the result to blank
		String results = "";
			
		// Convert the email list to a vector of email addresses
		Vector tmp = csvToVector(EmailList, sa);
		miscLogFile.log(sa.getUserName(), "diMessages", "tmp: '" + tmp.toString() + "'");
				
		// create and error's vector - used to record any failed attempts to send emails
		Vector errors = new Vector(); 
		
		// Sending to one address at a time lets a single failure be recorded without stopping
		// delivery to the rest.
		for(int i = 0; i < tmp.size(); i++)
		{
			try
			{ sendEmail(type, sml, Subject, Message, tmp.get(i).toString()); }
			catch(Exception e)
			{ e.printStackTrace(); errors.add("Email to " + tmp.get(i).toString() + " not sent " +
					"due to : " + e.getMessage()); }
		}
		
		// Example: if two of three sends fail, results holds two failure lines plus the contact
		// line, each followed by a line break, all wrapped in html tags.
		if(errors.size() > 0) // there is an email failure while trying to send the messages
		{
			errors.add("<b>Please contact your District Technology Coordinator</b>");
			results = "<html>";
			for(int i = 0; i < errors.size(); i++)
			{results += errors.get(i).toString() + "<br />";}
			results += "</html>";
		}
		miscLogFile.log(sa.getUserName(), "diMessages", "Results: " + results);
		return results;
	}

	/**
	 * An explicit emailTo param wins. Otherwise staff addresses are queried for the site and
	 * school year, and the TD address is appended. The list is returned comma separated, or empty
	 * when the query fails.
	 */
	private static String getEmailTo(PCLDataLink dlink, HashMap param, int type, String year, String district, String school, secAdd sa)
	{
		// init var
		String EmailList = "";
				
		if(param.containsKey("emailTo")) // email list is already made in the param
		{  EmailList = (String) getParamValue(param, "emailTo", ""); }
		else
		{
			// The school year is "20" plus the first two characters of year; for example, "1415"
			// gives '2014'. A year shorter than two characters throws here, outside the try below,
			// so the error reaches the caller. The selected address is the first of the three
			// email slots whose type is '02'.
			String QueryStr = "SELECT DISTINCT pefirstname, pelastname, CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN " +
					"peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END AS peemail FROM " +
					"personalinfo WHERE (peleavedate IS NULL OR peleavedate >= current_date) AND recnum IN (SELECT DISTINCT " +
					"ref FROM pesitpos WHERE schoolyr = '20" + sqlEscape(year.substring(0, 2)) + "' AND (begindate IS NULL OR begindate <= " +
					"current_date) AND (enddate IS NULL OR enddate >= current_date) ";
			
			//add the obj and func
			if(district.equals("023")) { QueryStr += "AND obj='111' AND func IN ('2410','2420') "; }
			else{ QueryStr += "AND obj='111' AND func IN ('2410','2420','2490') "; }
			
			//add school        
			QueryStr += "AND site = '" + sqlEscape(district + school) + "') ";
			miscLogFile.log(sa.getUserName(), "diMessages", "[EmailList Query] " + QueryStr);
			
			try
			{
				Vector tmp = new Vector(1, 1);
                ResultSet rs = dlink.executeQuery(QueryStr);
                if(rs != null)
                {
                	if(rs.first())
                	{
                		do
                		{
                			String EmAddy = rs.getString("peemail");
                			// Rows with a null or blank address are skipped, so staff without a
                			// matching email slot add nothing.
                			EmAddy = EmAddy != null ? EmAddy.trim() : "";
                			if(!EmAddy.equals("")){tmp.add(EmAddy);}
                		}while(rs.next());
                	}
                }
                
                String TDEmail = ((String) getParamValue(param, "TDEmail", "")).trim();
                if(!TDEmail.isEmpty())
                { tmp.add(TDEmail); }
                
                EmailList = tmp.toString();
                // Vector.toString gives "[a, b]"; removing the brackets leaves "a, b". With no
                // addresses at all, the result is "".
                EmailList = EmailList.substring(1, EmailList.length() - 1); //remove the [] from around the values
            }
            catch(Exception e){}
		}
		
		return EmailList;
	}
	
	//doubles single quotes so a value can't end the SQL string literal
	private static String sqlEscape(String value)
	{
		// A null value becomes the text "null" before quotes are doubled.
		return String.valueOf(value).replace("'", "''");
	}
	
	//encodes a plain text value for use inside the html message
	private static String htmlEncode(Object value)
	{
		// A null value is encoded as the text "null". Example: a<b becomes a&lt;b.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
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
	 * A present but blank emailFrom resolves to "" through getParamValue and is still passed to
	 * setFromEmail.
	 */
	private static void setEmailFrom(sendMessageLogic sml, HashMap param)
	{
		// determine the emailFrom
		if(param.containsKey("emailFrom"))
		{
			String emailFrom = (String) getParamValue(param, "emailFrom", "");
			sml.setFromEmail(emailFrom);
		}
	}
	
	private static void sendEmail(int type, sendMessageLogic sml, String Subject, StringBuffer Message, String EmailList) throws Exception
	{
		boolean addTimeout = false;
		// Every send is made with the timeout flag off.
		sml.send(Subject, Message.toString(), EmailList, addTimeout);
	}
	
	/**
	 * A value that is null, the string "null" or "" counts as missing. If a direcord is present,
	 * district, school, sidno, name and rdate then fall back to the record's fields, and
	 * "direcord" returns the record itself. Any other key, or a field that is null, yields
	 * defaultValue. Example: district "" with a record whose district is "012" returns "012". A
	 * direcord of another type throws ClassCastException, which is caught, and defaultValue is
	 * returned.
	 */
	private static Object getParamValue(HashMap param, String value, Object defaultValue)
	{	
		Object returnValue = null;
		
		try
		{
			returnValue = param.get(value);

			if(returnValue == null || returnValue.equals("null") || returnValue.equals(""))
			{  
 			   if(param.containsKey("direcord"))
			   {  
				   if(value.equals("direcord"))
					   returnValue = (disciplineRecord) param.get("direcord");  
				   else
				   {
					   disciplineRecord rec = (disciplineRecord) param.get("direcord");	
						  
					   if(value.equals("district")) returnValue = rec.getDistrict();
					   if(value.equals("school")) returnValue = rec.getSchool();
					   if(value.equals("sidno")) returnValue = rec.getSidno();
					   if(value.equals("name")) returnValue = rec.getFullName();
					   if(value.equals("rdate")) returnValue = rec.getRefDate();	
				   }
			   }
			   returnValue = returnValue == null ? defaultValue : returnValue;
			}	
		}
		catch(Exception e)
		{ returnValue = defaultValue; e.printStackTrace(); }
		
		return returnValue;
	}
	
	private static String getSubject(HashMap param, String district, String school, int type, secAdd sa)
	{			
		String Subject = "";
		try
		{
			String diType = getDiType(param, sa);
			switch (type)
			{
				case 11: // delete
					// The batch subject leaves out the site, because the rows in resultPD may come
					// from more than one record.
					if(param.containsKey("resultPD"))
					{
						Subject = diType + " Deletion Notification";
					}
					else
					{
						// Example: diType Perpetrator with district 012 and school 034 gives
						// "Perpetrator Deletion Notification at Site #012034".
						Subject = diType + " Deletion Notification at Site #" + district + school;
					}
					break;
			}
		
			// A non-blank subject param replaces the built subject entirely.
			String tmp = (String) getParamValue(param, "subject", "");
			Subject = tmp != null && !tmp.equals("") ? tmp : Subject;
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "", e.getStackTrace()); 
		}
		
		return Subject;
	}
	
	private static StringBuffer getMessage(PCLDataLink dlink, HashMap param, int type, secAdd sa)
	{
		StringBuffer Message = null;
		
		String year = (String) getParamValue(param, "year", "");
        disciplineRecord rec = (disciplineRecord) getParamValue(param, "direcord", null);
		
		//get the specific message based on what type is being sent
		try
		{
			// Only type 11 produces a body; any other type leaves Message null.
			switch(type)
			{
				case 11: // delete
					Message = getDeleteMsg(dlink, param, sa);
                	break;
			}
		}
		catch(Exception ex){ ex.printStackTrace(); }
		
		try {
			// When Message is null, toString throws; that exception is caught and printed, and
			// null is returned.
			miscLogFile.log(sa.getUserName(), "diMessages", "Message is fine - " + Message.toString()); 
			}
		catch(Exception e) {e.printStackTrace(); }
		return Message;
	}
	
	private static StringBuffer getDeleteMsg(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		StringBuffer content = null;
		
		try
		{	
			if(param.containsKey("resultPD"))
			{ return getMultiDeleteMsg(dlink, param, sa); }
			
			//get what is needed
            disciplineRecord rec = (disciplineRecord) getParamValue(param, "direcord", null);
            // entireRecord defaults to true when missing; it only changes the wording, choosing
            // between deleted and modified.
            boolean entireRecord = (Boolean) getParamValue(param, "entireRecord", true);
            String diType = getDiType(param, sa);
            String stName = StringUtil.scrub(rec.getFirstName() + " " + rec.getMidName()); 
            stName = StringUtil.scrub(stName + " " + rec.getLastName());
			String loginName = StringUtil.scrub(sa.getUserName());
			String action = entireRecord ? "deleted" : "modified";
			String deleteReason = getDeleteReason(dlink, param, sa);

	        //create the headers
			Vector headers = new Vector();
			headers.add("Dist");
			headers.add("Sch");
			headers.add("Name");
			headers.add("Sidno");
			headers.add("Event ID");
			headers.add("Ref#");
			headers.add("Date");
			headers.add("Time");
			headers.add("Referred By");
			headers.add("Disciplinarian"); 
			headers.add("Incidents");
			headers.add("Teacher Actions");
			headers.add("Admin Actions");
			headers.add("Admin Action Dates");
			headers.add("Detention Dates");
			headers.add("ISS Dates");
			headers.add("OSS Dates");
			headers.add("Bus Dates");
			headers.add("Hearing Dates");
			headers.add("Decision"); 
			headers.add("SIS Incident"); 
			
			//populate the data with actual data
			Vector data = new Vector();
			Vector rows = new Vector(1, 1);
			rows.add(rec.getDistrict());
			rows.add(rec.getSchool());
			rows.add(rec.getFullName());
			rows.add(rec.getSidno());
			rows.add(rec.getDieventid());
			rows.add(rec.getRefNum());
			rows.add(rec.getRefDate());
			rows.add(rec.getTime(true));
			rows.add(rec.getStaffFirstName() + " " + rec.getStaffLastName());
			rows.add(rec.getDisciplinarian() + " " + rec.getDisciplinarianID());
			// cleanCSV drops only trailing commas. For example, "A, B, , " becomes "A, B", while
			// interior gaps such as "A, , C" are kept.
			rows.add(cleanCSV(rec.getIncCode1() + ", " + rec.getIncCode2() + ", " + rec.getIncCode3() + ", " + 
					rec.getIncCode4(), sa)); 
			rows.add(cleanCSV(rec.getTacode1() + ", " + rec.getTacode2() + ", " + rec.getTacode3() + ", " + 
					rec.getTacode4(), sa)); 
			rows.add(cleanCSV(rec.getAdActCode1() + ", " + rec.getAdActCode2() + ", " + rec.getAdActCode3() + ", " + 
					rec.getAdActCode4(), sa)); 
			rows.add(cleanCSV(rec.getAdActDate1() + ", " + rec.getAdActDate2() + ", " + rec.getAdActDate3() + ", " + 
					rec.getAdActDate4(), sa)); 
			// cleanDates blanks a range whose ends are both null. For example, "null to null"
			// becomes "", and "X to null" becomes "X to".
			rows.add(cleanDates(rec.getDidetendfrom() + " to " + rec.getDidetendto(), sa));
			rows.add(cleanDates(rec.getDifromdate() + " to " + rec.getDitodate(), sa));
			rows.add(cleanDates(rec.getDiofromdate() + " to " + rec.getDiotodate(), sa));
			rows.add(cleanDates(rec.getDibusstart() + " to " + rec.getDibusend(), sa));
			rows.add(cleanDates(rec.getExpStartDate() + " to " + rec.getExpEndDate(), sa));
			rows.add(rec.getSisAction());
			rows.add(rec.getSisIncident());
			data.add(rows);
							
            //create the html title
			String Title = "<html><head><title>Message</title></head><body>\r\n" +
						"<small><i>This Email was generated by the JPams " +
						"Communications System by Acme Systems.</i></small><br>\r\n" + 
						"<center><h3 style='color:red'>" + diType + 
						" Deletion Notification for " + htmlEncode(stName) + ".</h3></center>\r\n \r\n" +
						"This message is to inform you that ";
			
			// For a partial change, the sentence reads "data on a ... record" instead of "a ...
			// record".
			if(!entireRecord)
				Title += "data on ";

            Title += "a " + diType.toLowerCase() + " record for " + htmlEncode(stName) + ", posted prior to today, has been " +
						"deleted from the system.  The details of this " + action + " record are listed below." +
						"<br />\r\n<br />\r\n";
            
            if(!loginName.equals(""))
            	Title += "This record was " + action + " by login '" + htmlEncode(loginName) + "'. ";
            else
            	Title += "The login name of the person who " + action + " this record is unavailable. ";
            
            // The reason sentence is added only when the dellog lookup found a non-empty reason.
            if(!deleteReason.equals(""))
            	Title += "The reason for the deletion of this record is: " + htmlEncode(deleteReason) + ". ";
            
            Title += "<br />\r\n<br />\r\n";
            
            content = new StringBuffer(Title + "\r\n" + "<br />\r\n<br />\r\n");
			
			// add the table to the list
			content.append("<center><table>\r\n<thead>\r\n");
			
			for(int i = 0; i < headers.size(); i++)
			{
				content.append("<td align='center' style=\"font-size:65%\"><b>" + 
						htmlEncode(headers.get(i)) + "</b></td>\r\n");
			}
			
			content.append("</thead>\r\n");
			
			//populate table with data
			for(int i = 0; i < data.size(); i++)
			{
				Vector RowV = (Vector) data.get(i);
				int cols = RowV.size();
				
				// This table has a single data row, which therefore always gets the shaded
				// background.
				if((i % 2) == 0) //every other row gets the #CCCCCC
					content.append("<tr bgcolor='#CCCCCC'>\r\n");
				else
					content.append("<tr>\r\n");
				
				for(int j = 0; j < cols; j++)
				{ content.append("<td style=\"font-size:65%\">" + 
					htmlEncode(RowV.get(j)) + "</td>\r\n"); }
				
				content.append("</tr>\r\n");
			}
			
			content.append("</table></center>\r\n");
		}
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "", e.getStackTrace()); }

		return content;
	}
	
	/**
	 * Looks up the logged reason for the deletion that matches the record's district, school,
	 * recnum and sidno in the discipline table. Only the first matching row is read, and an empty
	 * string is returned when no row matches or the query fails.
	 */
	private static String getDeleteReason(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		String reason = "";
		
		try
		{
		    disciplineRecord rec = (disciplineRecord) getParamValue(param, "direcord", null);
		    String district = rec.getDistrict();
			String school = rec.getSchool();
			int recnum = rec.getRecnum();
			String sidno = rec.getSidno();
			
			String sql = "select dereason from dellog where dedistrict = '" + sqlEscape(district) + "' and deschool = '" + 
					sqlEscape(school) + "' and derecnum = '" + recnum + "' " + 
							"and detable = 'discipline' and desidno = '" + sqlEscape(sidno) + "' ";
			
			ResultSet rs = dlink.executeQuery(sql);
			
			if(rs.first())
				reason = rs.getString("dereason");
		}
		catch(Exception e)
		{ e.printStackTrace();}
	
		return reason;
	}
	
	/**
	 * Builds the batch body. Its table headers and rows are copied straight from resultPD, so the
	 * email's columns follow whatever the caller put there.
	 */
	private static StringBuffer getMultiDeleteMsg(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		StringBuffer content = null;
		
		try
		{	
			//get what is needed
			PamsData successPD = (PamsData) getParamValue(param, "resultPD", null);
            String diType = getDiType(param, sa);
            String program = ((String) getParamValue(param, "program", "")).trim(); 
			String userName = StringUtil.scrub(sa.getUserName());
            String staffName = StringUtil.scrub(sa.getFirstName() + " " + sa.getLastName());
            // When the session has no first or last name, the text says "a staff member" instead.
            staffName = staffName.isEmpty() ? "a staff member" : staffName;
            
			Vector headers = successPD.get_HEADER();
			Vector data = successPD.get_ROWS();
			
            //create the html title
			String Title = "<html><head><title>Message</title></head><body>\r\n" +
						"<small><i>This Email was generated by the JPams " +
						"Communications System by Acme Systems.</i></small><br>\r\n" + 
						"<center><h3>" + diType + " Deletion Notification.</h3></center>\r\n \r\n" +
						"This message is to inform you that ";

            Title += diType.toLowerCase() + " records have been deleted from the system";
            
            // The program phrase is included only when a non-blank program param was given.
            if(!program.isEmpty())	
            { Title += " using the " + htmlEncode(program) + " program"; }
            
            Title += ".  The details of these deleted records are listed below." +
						"<br />\r\n<br />\r\n";
            
            if(!userName.equals(""))
            	Title += "These records were removed by " + htmlEncode(staffName) + " with a login of '" + htmlEncode(userName) + "'.<br />\r\n<br />\r\n";
            else
            	Title += "The login name of the person who deleted these records is unavailable.<br />\r\n<br />\r\n";
            
            
            content = new StringBuffer(Title + "\r\n" + "<br />\r\n<br />\r\n");
			
			// add the table to the list
			content.append("<center><table>\r\n<thead>\r\n");
			
			for(int i = 0; i < headers.size(); i++)
			{
				content.append("<td align='center' style=\"font-size:65%\"><b>" + 
						htmlEncode(headers.get(i)) + "</b></td>\r\n");
			}
			
			content.append("</thead>\r\n");
			
			//populate table with data
			for(int i = 0; i < data.size(); i++)
			{
				Vector RowV = (Vector) data.get(i);
				int cols = RowV.size();
				
				// Rows alternate starting with the first, so rows 0, 2, 4 and so on are shaded.
				if((i % 2) == 0) //every other row gets the #CCCCCC
					content.append("<tr bgcolor='#CCCCCC'>\r\n");
				else
					content.append("<tr>\r\n");
				
				for(int j = 0; j < cols; j++)
				{ content.append("<td style=\"font-size:65%\">" + 
					htmlEncode(RowV.get(j)) + "</td>\r\n"); }
				
				content.append("</tr>\r\n");
			}
			
			content.append("</table></center>\r\n");
		}
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "getMultiDeleteMsg", e.getStackTrace()); }

		return content;
	}
	
	private static String getDiType(HashMap param, secAdd sa)
	{
		String diType = null;
		
		try
		{
			// Only "P", after trimming, maps to Perpetrator; every other value, including a
			// missing one, maps to Discipline.
			diType = ((String) getParamValue(param, "diType", "")).trim();
			
			if(diType.equals("P"))
				diType = "Perpetrator";
			else
				diType = "Discipline";
		}
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "getDiType", 
				e.getStackTrace()); }
		
		diType = StringUtil.scrub(diType); //scrub is to remove nulls
		// If an exception left diType null, these two steps still return "Discipline".
		diType = diType.isEmpty() ? "Discipline" : diType; //make sure we get a string
		return diType;
	}
	
	private static String cleanCSV(String csv, secAdd sa)
	{
		try
		{
			if(csv != null)
			{
				csv = csv.trim();
				boolean incorrect = true;
				
				// The loop repeats so that several trailing commas separated by spaces are all
				// removed.
				while(incorrect)
				{
					if(csv.endsWith(",")) //remove any trailing commas
					{
						csv = csv.substring(0, csv.length() - 1);
						csv = csv.trim();
					}
					else
						incorrect = false;
				}
			} 
		}
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "cleanCSV", e.getStackTrace()); }
		
		return csv;
	}
	
	private static String cleanDates(String dates, secAdd sa)
	{
		try
		{
			if(dates != null)
			{
				// Every occurrence of "null" is removed, and the range is then trimmed; a range
				// with both ends missing leaves just "to", which is blanked.
				dates = dates.replace("null", "");
				dates = dates.trim();
	
				if(dates.equals("to")) //if both of them are null then return a blank string
					dates = "";
			}
		}
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "cleanDates", e.getStackTrace()); }
		
		return dates;
	}

	private static String getVersion()
	{
            // This label starts the time stamp line at the end of every message body.
            return "diMessages 08.29.12";
	}
	
	private static String vectorToCSV(Vector data, secAdd sa)
	{
		try
		{
			//remove the brackets
			return TalveLio.misc.StringUtil.formatCSV(data.toString().
					substring(1, data.toString().length() - 1));
		}
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "vectorToCSV", e.getStackTrace()); }
		
		return "";
	}
	
	private static Vector csvToVector(String csv, secAdd sa)
	{
		Vector retV = new Vector();
		
		try
		{
			// All single quotes are removed before splitting on commas. Entries that scrub to
			// empty are dropped, and the others are kept as split, without trimming.
			String tmpCSV = csv.replaceAll("'", "");
			String[] tmpValues = tmpCSV.split(",");
		
			for(int v = 0; v < tmpValues.length; v++)
			{
				if(!StringUtil.scrub(tmpValues[v]).isEmpty()) //skip empty values
					retV.add(tmpValues[v]); 
			}
		}
		catch(Exception e)
		{ miscLogFile.logStackTrace(sa.getUserName(), "diMessages", "csvToVector", e.getStackTrace()); }
		
		return retV;
	}
	
	/**
	 * Returns true when the session's ANS product has ACTIVE or TRIAL status and today falls
	 * within its from/to dates, both ends inclusive. A missing product or status returns false.
	 */
	private static boolean hasANS(secAdd sa)
	{
		try
		{
		    //check the date in products			
		    ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");
		    if(pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL))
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
		            // Formatting and then parsing cuts every date to midnight, so a bound that
		            // falls on today compares equal to today.
		            today = sdf.parse(sdf.format(today));
		            try
		            {
		            	// A from or to date that can't be formatted, for example a null one, is
		            	// treated as an open bound on that side.
		            	dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
		            }
		            catch(Exception e){dateFromB = false; }
		            
		            try
		            {
		            	dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
		            }
		            catch(Exception e){dateToB = false;}
		                 
		            if(dateFromB && dateToB){
		                 if((today.after(dateFrom) || today.equals(dateFrom)) &&
		                	   (today.before(dateTo) || today.equals(dateTo))){
		                	 return true;
		                 }
		                 else{
		                	 return false;
		                 }
		            }
		            
		            else if(dateFromB && !dateToB){
		            	if(today.after(dateFrom) || today.equals(dateFrom)){
		            		return true;
		            	}
		            	else{
		            		return false;
		            	}
		            }
		            
		            else if(!dateFromB && dateToB){
		            	if(today.before(dateTo) || today.equals(dateTo)){
		            		return true;
		            	}
		            	else{
		            		return false;
		            	}
		            }
		            
		            else if(!dateFromB && !dateToB){
		            	return true;
		            }

		            else{
		            	return false;
		            }
		        
		        }catch(Exception e){return true;}
		    }
		    else{return false;}

		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), "diMessages", "Couldn't find ANS in products table");
			return false;
		}
	}
}
