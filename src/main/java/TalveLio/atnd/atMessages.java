package TalveLio.atnd;

import TalveLio.communications.cmGetEmails;
import TalveLio.communications.cmMessage;
import TalveLio.communications.sendMessageLogic;
import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class atMessages
{
    /**
     * Calls respective methods for different types of email messages and returns
     * the result of processing (if successful)
     * @param con
     * @param param
     * <ul>
     * <li>commType {@link Integer}: The type of communication to be sent</li>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * </ul>
     * @param sa
     * @return {@link PamsData}
     */
    public static PamsData sendAtndEmails(Connection con, HashMap param,
	    secAdd sa)
    {
	// Dispatches on commType to one handler, each with its own sendMessageLogic. The handlers add
	// keys such as asItHappens, manualName, name, gp and Subject to the caller's param map.
	miscLogFile.log(sa.getUserName(), "atMessages", "-atMessages- ");
	PamsData pd = new PamsData();
	try
	{
	    miscLogFile.log(sa.getUserName(), "atMessages", "-Entered the int type check-");
	    // Values returned & Type of Communication
	    int commType = (Integer) atMessages.getParamValue(param, "commType",
		    -1);

	    // Global Params
	    String year = (String) atMessages.getParamValue(param, "year", "");
	    String district = (String) atMessages.getParamValue(param,
		    "district", "");

	    // Emails default to allowed. A missing or non-Boolean value makes the cast or unboxing
	    // throw, and the empty catch leaves this true.
	    boolean allowAttendanceEmail = true;
	    try {
	    allowAttendanceEmail = (Boolean) param.get("allowAttendanceEmail");
	    }catch(Exception e){}

	    // Returns null rather than a PamsData, so callers must handle a null result when emails
	    // are turned off.
	    if(allowAttendanceEmail == false)
	    {
		//do not send any emails
		return null;
	    }

	    // An absent commType reads as -1. That value, and any unlisted value such as 6, falls
	    // through and returns the empty PamsData with no header or rows.
	    switch (commType)
	    {
	    // The value of '0' is for sending an email out of a off campus skip
	    case 0:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendSkipOutEmail(con, sml, param, commType, sa);
		break;
	    }

	    // The value of '1' is for sending an email in to a off campus skip
	    case 1:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendSkipInEmail(con, sml, param, commType, sa);
		break;
	    }
	    // The value of '2' is for sending an email of a late to school
	    case 2:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendLateEmail(con, sml, param, commType, sa);
		break;
	    }
	    // The value of '3' is for sending an email of a late to class / tardy
	    case 3:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendTardyEmail(con, sml, param, commType, sa);
		break;
	    }
	    // The value of '4' is for sending an email for student who have/had
	    // health symptoms
	    case 4:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendHealthSymptomsEmail(con, sml, param, commType,
			sa);
		break;
	    }
	    // The value of '5' is for sending an email of a daily absence
	    case 5:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendDailyAbsRptEmail(con, sml, param, commType, sa);
		break;
	    }
	    // The value of '8' is for sending an email for a tardy report
	    case 8:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendTardyReportEmail(con, sml, param, commType, sa);
		break;
	    }
	    // The value of '10' is for sending emails notifying somebody that an
	    // Attendance record has been deleted
	    case 10:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendDeleteEmail(con, sml, param, commType, sa);
		break;
	    }
	    // The value of '12' is for sending an email for unexcused absences
	    case 12:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendUnexcusedAbsEmail(con, sml, param, commType, sa);
		break;
	    }
	    
	    // The value of '13' is for sending an email to teachers who haven't done the roll call
	    case 13:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendRollCallTeachersEmail(con, sml, param, commType, sa);
		break;
	    }
	    // The value of '184' is for sending an email for lunchroom counts
	    case 184:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendRollCallEmail(con, sml, param, commType, sa);
		break;
	    }

	    // The value of '287' is for sending a letter email
	    case 287:
	    {
		sendMessageLogic sml = new sendMessageLogic(con, year, district, false,
			false);
		pd = atMessages.sendLetterEmail(con, sml, param, commType, sa);
		break;
	    }
	    }

	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
	// If a handler or the commType cast throws, the empty PamsData created above is returned.
	return pd;
    }

    /**
     * Sends email when student is checked back into class
     * @param con
     * @param sml
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>sidno {@link String}: Student No</li>
     * <li>name {@link String}: Student Name</li>
     * <li>teacher {@link String}: Name of Teacher</li>
     * <li>gp {@link String}: Grading Period</li>
     * <li>outTime {@link String}: String with student's being marked in [hh:mm:ss]</li>
     * <li>emailTo (OPTIONAL) {@link String}: String of Email addresses to send
     * the email to</li>
     * <li>emailToParent (OPTIONAL) {@link String}: Performs an email by the
     * option of performing a sql for student's parent(s)</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendSkipInEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	// Needs an atndRecord in param. Without it the header is set but no row is added, because the
	// lookup below throws first.
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendSkipInEmail> ");
	PamsData skipInPD = new PamsData();
	String msg = "";

	try
	{
	    try
	    {
		// Adding Headers
		Vector headers = new Vector();
		headers.add("Message");
		skipInPD.set_HEADER(headers);
		
		// District and school for the ANS lookup come from the record, not from the district and
		// year params used to build sml.
		atndRecord ar = (atndRecord) param.get("atndRecord");
		String district = StringUtil.scrub(ar.getAtdistrict());
		String school = StringUtil.scrub(ar.getAtschool());
		
		//checking for ANS
		boolean sendingEmail = false;
		try {
		    if (atMessages.hasANS(sa))
		    {
			//looking for correct subject for progid
			manReader mr = new manReader();
			Vector manualNames = mr.getVector("ansAsItHappens");
			final String reportNum = "1001";
			for (int i = 0; i < manualNames.size(); i++) {
			    // Each manual entry is "<progid> <name>". An entry with no space makes
			    // substring(0, -1) throw, which abandons the whole ANS lookup with sendingEmail
			    // still false, so no email goes out.
			    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
				// The loop does not stop at a match, so if several entries share the progid the
				// last one wins.
				param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
			    }
			}
			HashMap params = new HashMap();
			params.put("mode","AsItHappensList");
			params.put("district",district);
			PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
			// first() tests for at least one row, and beforeFirst() rewinds so the while loop
			// still visits that first row.
			if (pd.first())
			{
			    pd.beforeFirst();
			    while (pd.next())
			    {
				if (String.valueOf(pd.getObject("progid")).equals(reportNum))
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
				    // A null isenabled throws on unboxing, is caught below and sends nothing. A
				    // disabled row is skipped, but scanning goes on, so a later enabled row with
				    // the same progid can still be used.
				    if ((Boolean)pd.getObject("isenabled") == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
					continue;
				    }
				    HashMap getEmailParams = new HashMap();
				    getEmailParams.put("district", district);
				    getEmailParams.put("school", school);
				    getEmailParams.put("objfunc", pd.getString("objfunc"));
				    getEmailParams.put("emailto", pd.getString("emailto"));
				    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
				    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
				    getEmailParams.put("manualemail", pd.getString("manualemail"));
				    // This map is what makes sendMessage use the As It Happens recipients instead
				    // of getEmailTo. It stays in param after this call.
				    param.put("asItHappens", getEmailParams);
				    sendingEmail = true;
				    break;
				}
			    }
			    if (sendingEmail == false)
			    {
				miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
			    }
			}
			else
			{
			    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
			}
		    }
		    else
		    {
			// Without an active ANS product, email always goes out, using the legacy recipient
			// rules.
			sendingEmail = true;
		    }
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		
		try
		{
		    // Sending Email Here
		    if(sendingEmail)
		    {
			miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			// The per-address error text returned by sendMessage is dropped here. msg reports
			// success unless the call itself throws.
			atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
			msg = "A Skip Code Check In Email to Administration Completed Successfully.";
		    }
		}
		catch(Exception e)
		{
		    msg = "Error sending a check in skip email - " + e.getMessage();
		    e.printStackTrace();
		}
		
		// Adding to PamsData
		Vector row = new Vector();
		// When no email was attempted, msg is still "" and an empty row is added.
		row.add(msg);
		skipInPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return skipInPD;
    }

    /**
     * Sends Email when student is off campus
     * @param con
     * @param sml
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>sidno {@link String}: Student ID Number</li>
     * <li>name {@link String}: Student Name</li>
     * <li>teacher {@link String}: Teacher's Name</li>
     * <li>gp {@link String}: Grading period</li>
     * <li>emailTo (OPTIONAL) {@link String}: String of Email addresses to send
     * the email to</li>
     * <li>emailToParent (OPTIONAL) {@link String}: Performs an email by the
     * option of performing a sql for student's parent(s)</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendSkipOutEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	// The student posting depends on the record date, which must be yyyy-MM-dd text for the
	// comparison with today to match.
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendSkipOutEmail> ");
	PamsData skipOutPD = new PamsData();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	try
	{
	    String msg = "";
	    
	    atndRecord ar = (atndRecord) param.get("atndRecord");
	    String district = StringUtil.scrub(ar.getAtdistrict());
	    String school = StringUtil.scrub(ar.getAtschool());
	    String recdate = ar.getAtrecdate();

	    try
	    {
		// PamsData
		Vector msgHeader = new Vector();
		msgHeader.add("Message");
		skipOutPD.set_HEADER(msgHeader);

		//checking for ANS
		boolean sendingEmail = false;
		try {
		    if (atMessages.hasANS(sa))
		    {
			//looking for correct subject for progid
			manReader mr = new manReader();
			Vector manualNames = mr.getVector("ansAsItHappens");
			final String reportNum = "1002";
			for (int i = 0; i < manualNames.size(); i++) {
			    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
				param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
			    }
			}
			HashMap params = new HashMap();
			params.put("mode","AsItHappensList");
			params.put("district",district);
			PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
			if (pd.first())
			{
			    pd.beforeFirst();
			    while (pd.next())
			    {
				if (String.valueOf(pd.getObject("progid")).equals(reportNum))
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
				    if ((Boolean)pd.getObject("isenabled") == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
					continue;
				    }
				    HashMap getEmailParams = new HashMap();
				    getEmailParams.put("district", district);
				    getEmailParams.put("school", school);
				    getEmailParams.put("objfunc", pd.getString("objfunc"));
				    getEmailParams.put("emailto", pd.getString("emailto"));
				    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
				    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
				    getEmailParams.put("manualemail", pd.getString("manualemail"));
				    param.put("asItHappens", getEmailParams);
				    sendingEmail = true;
				    break;
				}
			    }
			    if (sendingEmail == false)
			    {
				miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
			    }
			}
			else
			{
			    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
			}
		    }
		    else
		    {
			sendingEmail = true;
		    }
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		
		try
		{
		    // The email is attempted before the posting. A thrown send error skips the posting and
		    // replaces any success text.
		    if(sendingEmail)
		    {
			miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
			msg = "A Skip Code Check Out Email to Administration Completed Successfully.";
		    }
		    
		    // Sending a message to the Student
		    if (recdate.equals(sdf.format(new Date())))
		    {
			atMessages.PostMessage(con, sml, param, type, sa);
			if(msg.equals("") == false)
			{
			    msg += " A Skip Code Check Out message has been posted successfully.";
			}
			else
			{
			    msg = "A Skip Code Check Out message has been posted successfully.";
			}
		    }
		}
		catch(Exception e)
		{
		    // This catch logs no stack trace. Only the exception message reaches the reply.
		    msg = "Error while sending a check out skip email or posting a message - " + e.getMessage();
		}

		// Adding to PamsData
		Vector row = new Vector();
		row.add(msg);
		skipOutPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return skipOutPD;
    }

    /**
     * Sends Email when a student is tardy to class
     * @param con
     * @param sml
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>sidno {@link String}: Student ID No.</li>
     * <li>name {@link String}: Student name</li>
     * <li>emailTo (OPTIONAL) {@link String}: String of Email addresses to send
     * the email to</li>
     * <li>emailToParent (OPTIONAL) {@link String}: Performs an email by the
     * option of performing a sql for student's parent(s)</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendTardyEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	// Two independent emails can go out here, the threshold tardy email and the third-tardy email,
	// followed by the student posting. The last one that writes msg decides the reply text.
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendTardyEmail> ");
	PamsData tardyPD = new PamsData();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	try
	{
	    PCLDataLink dlink = new PCLDataLink(con);
	    
	    atndRecord ar = (atndRecord) param.get("atndRecord");
	    String name;
	    try
	    {
		// If getFullName throws, the name is rebuilt as "Last, First Mid", and then as "Last,
		// First" if the middle name also throws.
		name =  ar.getFullName();
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
		try
		{
		    name = ar.getAtlname() + ", " + ar.getAtfname() + " " + ar.getAtmidname();
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    name = ar.getAtlname() + ", " + ar.getAtfname();
		}
	    }
	    String sidno = ar.getAtsidno();
	    String district = StringUtil.scrub(ar.getAtdistrict());
	    String school = StringUtil.scrub(ar.getAtschool());
	    String recdate = ar.getAtrecdate();

	    try
	    {
		String msg = "";

		// PamsData
		Vector headers = new Vector();
		headers.add("Message");
		tardyPD.set_HEADER(headers);

		try
		{
		    // reformatting student's name
		    int idx = name.indexOf(",");
		    // "Doe, Jane A" becomes "Jane A Doe". With no comma, or a comma in first position, the
		    // name param is left as it was.
		    if (idx > 0){
		      String tmp = name.substring(idx + 1);
		      tmp = tmp + " " + name.substring(0, idx);
		      param.put("name", tmp.trim());
		    }
		    
		    // isCall false lets a district's anscontrol numTardies setting raise or lower the
		    // threshold.
		    if (checkCounts(dlink, district, school, sidno, type, sa, false, ar))
		    {
			//checking for ANS
			boolean sendingEmail = false;
			try {
			    if (atMessages.hasANS(sa))
			    {
				//looking for correct subject for progid
				manReader mr = new manReader();
				Vector manualNames = mr.getVector("ansAsItHappens");
				final String reportNum = "1003";
				for (int i = 0; i < manualNames.size(); i++) {
				    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
					param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
				    }
				}
				HashMap params = new HashMap();
				params.put("mode","AsItHappensList");
				params.put("district",district);
				PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
				if (pd.first())
				{
				    pd.beforeFirst();
				    while (pd.next())
				    {
					if (String.valueOf(pd.getObject("progid")).equals(reportNum))
					{
					    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
					    if ((Boolean)pd.getObject("isenabled") == false)
					    {
						miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
						continue;
					    }
					    HashMap getEmailParams = new HashMap();
					    getEmailParams.put("district", district);
					    getEmailParams.put("school", school);
					    getEmailParams.put("objfunc", pd.getString("objfunc"));
					    getEmailParams.put("emailto", pd.getString("emailto"));
					    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
					    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
					    getEmailParams.put("manualemail", pd.getString("manualemail"));
					    param.put("asItHappens", getEmailParams);
					    sendingEmail = true;
					    break;
					}
				    }
				    if (sendingEmail == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
				    }
				}
				else
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
				}
			    }
			    else
			    {
				sendingEmail = true;
			    }
			}
			catch(Exception e)
			{
			    e.printStackTrace();
			}
			if(sendingEmail)
			{
			    miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			    // getTardyHistory needs sidno in param. The table it returns becomes the body of
			    // the tardy email.
			    param.put("sidno", sidno);
			    PamsData tardyTablePD = atndUtil.getTardyHistory(con, param, sa);
			    param.put("tardyTablePD", tardyTablePD);
			    // msg holds sendMessage's error list, and an empty result is replaced by the
			    // success text.
			    msg = atMessages.sendMessage(dlink, sml, param, type, sa);
			    if(msg.isEmpty())
			    {
				msg = "Tardy to class email to Administration Completed Successfully";
			    }
			}
		    }
		    // sends 3rd unexcused tardy email
		    if (check3rdTardy(dlink, district, school, sidno, sa)) {
			//checking for ANS
			boolean sendingEmail = false;
			try {
			    if (atMessages.hasANS(sa))
			    {
				//looking for correct subject for progid
				manReader mr = new manReader();
				Vector manualNames = mr.getVector("ansAsItHappens");
				// This block runs whether or not checkCounts passed above. If no manual entry
				// exists for this progid, the manualName from the first block stays in param.
				final String reportNum = "1043";
				for (int i = 0; i < manualNames.size(); i++) {
				    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
					param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
				    }
				}
				HashMap params = new HashMap();
				params.put("mode","AsItHappensList");
				params.put("district",district);
				PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
				if (pd.first())
				{
				    pd.beforeFirst();
				    while (pd.next())
				    {
					if (String.valueOf(pd.getObject("progid")).equals(reportNum))
					{
					    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
					    if ((Boolean)pd.getObject("isenabled") == false)
					    {
						miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
						continue;
					    }
					    HashMap getEmailParams = new HashMap();
					    getEmailParams.put("district", district);
					    getEmailParams.put("school", school);
					    getEmailParams.put("objfunc", pd.getString("objfunc"));
					    getEmailParams.put("emailto", pd.getString("emailto"));
					    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
					    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
					    getEmailParams.put("manualemail", pd.getString("manualemail"));
					    param.put("asItHappens", getEmailParams);
					    sendingEmail = true;
					    break;
					}
				    }
				    if (sendingEmail == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
				    }
				}
				else
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
				}
			    }
			    else
			    {
				sendingEmail = true;
			    }
			}
			catch(Exception e)
			{
			    e.printStackTrace();
			}
			if(sendingEmail) {
			    miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			    // "3rd" switches both the subject and the body to the third-tardy wording. The key
			    // stays in param after this call.
			    param.put("tardyEmailMode", "3rd");
			    param.put("sidno", sidno);
			    PamsData tardyTablePD = atndUtil.getTardyHistory(con, param, sa);
			    param.put("tardyTablePD", tardyTablePD);
			    msg = atMessages.sendMessage(dlink, sml, param, type, sa);
			    if(msg.isEmpty())
			    {
				msg = "Tardy to class email to Administration Completed Successfully";
			    }
			}
		    }
		    
		    // Sending a message to the Student
		    if (checkCounts(dlink, district, school, sidno, type, sa, true, ar)
			    && recdate.equals(sdf.format(new Date())))
		    {
			// Posting requires the count at the fixed threshold of 4 (isCall true) and a record
			// dated today, not the email threshold.
			atMessages.PostMessage(con, sml, param, type, sa);
			if(msg.equals("") == false)
			{
			    msg += " A tardy to class message has been posted successfully.";
			}
			else
			{
			    msg = "A tardy to class message has been posted successfully.";
			}
		    }
		}
		catch(Exception e)
		{
		    msg = "Error while sending a tardy email - " + e.getMessage();
		    e.printStackTrace();
		}

		// Adding to PamsData
		Vector row = new Vector();
		row.add(msg);
		tardyPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return tardyPD;
    }

    /**
     * Sends Email when a student is late to school
     * @param con
     * @param sml
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>sidno {@link String}: Student ID No.</li>
     * <li>name {@link String}: Student name</li>
     * <li>emailTo (OPTIONAL) {@link String}: String of Email addresses to send
     * the email to</li>
     * <li>emailToParent (OPTIONAL) {@link String}: Performs an email by the
     * option of performing a sql for student's parent(s)</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendLateEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	// Sends the staff email only past the late-to-school threshold, and posts to the student only
	// for a record dated today and once any configured start time has passed.
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendLateEmail> ");
	PamsData latePD = new PamsData();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	try
	{
	    PCLDataLink dlink = new PCLDataLink(con);
	    
	    atndRecord ar = (atndRecord) param.get("atndRecord");
	    String name;
	    try
	    {
		name = ar.getFullName();
	    }
	    catch(Exception e)
	    {
		try
		{
		    name = ar.getAtlname() + ", " + ar.getAtfname() + " " + ar.getAtmidname();
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    name = ar.getAtlname() + ", " + ar.getAtfname();
		}
	    }
	    String sidno = ar.getAtsidno();
	    String district = StringUtil.scrub(ar.getAtdistrict());
	    String school = StringUtil.scrub(ar.getAtschool());
	    String recdate = ar.getAtrecdate();

	    try
	    {
		String msg = "";

		// PamsData
		Vector headers = new Vector();
		headers.add("Message");
		latePD.set_HEADER(headers);

		try
		{
		    // reformatting student name
		    int idx = name.indexOf(",");
		    if (idx > 0){
		      String tmp = name.substring(idx + 1);
		      tmp = tmp + " " + name.substring(0, idx);
		      param.put("name", tmp.trim());
		    }

		    // Declared outside the threshold check so the posting step below does not depend on
		    // it.
		    boolean sendingEmail = false;
		    if (checkCounts(dlink, district, school, sidno, type, sa, false, ar))
		    {
			//checking for ANS
			try {
			    if (atMessages.hasANS(sa))
			    {
				//looking for correct subject for progid
				manReader mr = new manReader();
				Vector manualNames = mr.getVector("ansAsItHappens");
				final String reportNum = "1004";
				for (int i = 0; i < manualNames.size(); i++) {
				    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
					param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
				    }
				}
				HashMap params = new HashMap();
				params.put("mode","AsItHappensList");
				params.put("district",district);
				PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
				if (pd.first())
				{
				    pd.beforeFirst();
				    while (pd.next())
				    {
					if (String.valueOf(pd.getObject("progid")).equals(reportNum))
					{
					    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
					    if ((Boolean)pd.getObject("isenabled") == false)
					    {
						miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
						continue;
					    }
					    HashMap getEmailParams = new HashMap();
					    getEmailParams.put("district", district);
					    getEmailParams.put("school", school);
					    getEmailParams.put("objfunc", pd.getString("objfunc"));
					    getEmailParams.put("emailto", pd.getString("emailto"));
					    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
					    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
					    getEmailParams.put("manualemail", pd.getString("manualemail"));
					    param.put("asItHappens", getEmailParams);
					    sendingEmail = true;
					    break;
					}
				    }
				    if (sendingEmail == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
				    }
				}
				else
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
				}
			    }
			    else
			    {
				sendingEmail = true;
			    }
			}
			catch(Exception e)
			{
			    e.printStackTrace();
			}
			if(sendingEmail)
			{
			    miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			    // The error list returned by sendMessage is not used, so msg reports success
			    // unless the send throws.
			    atMessages.sendMessage(dlink, sml, param, type, sa);
			    msg = "A Late To School Email to Administration Completed Successfully.";
			}
		    }
		    else
		    {
			miscLogFile.log(sa.getUserName(), "atMessages", "Not sending email. Not enough records in checkCounts()");
		    }
		    
		    if (recdate.equals(sdf.format(new Date())))
		    {
			//checking to see if we should create the call
			String sql = "select wovalue from weboptions where wologin = 'jcall' and woapplication = 'jcall' and wodistrict = '"+sa.getDistrict()+"' and woparameter = 'lateToSchoolCallStartTime'";
			// Looks up a per-district lateToSchoolCallStartTime in "HH:mm" form.
			ResultSet rs = dlink.executeQuery(sql);
			boolean createCall = true;
			// No settings row leaves createCall true, so the message is posted.
			if (rs.first())
			{
			    rs.beforeFirst();
			    while (rs.next())
			    {
				// Blank values are skipped. Only a non-blank time can hold the posting back.
				String value = StringUtil.scrub(rs.getString("wovalue"));
				if (!value.equals(""))
				{
				    SimpleDateFormat mpsdf1 = new SimpleDateFormat("yyyy-MM-dd");
				    SimpleDateFormat mpsdf2 = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
				    // The time is joined to today's date. A value of "08:30" read at 08:10 is
				    // still in the future, so nothing is posted. A value that does not parse
				    // throws to the outer catch after the email is already out.
				    value = mpsdf1.format(new Date()) + " " + value;
				    Date startTime = mpsdf2.parse(value);
				    if (startTime.after(new Date()))
				    {
					createCall = false;
					break;
				    }
				}
			    }
			}
			else
			{
			    miscLogFile.log(sa.getUserName(), "atMessages", "No jcall system settings found");
			}

			if (createCall)
			{
			    PostMessage(con, sml, param, type, sa);
			    if(msg.equals("") == false)
			    {
				msg = msg + " A late to school message has been posted successfully.";
			    }
			    else
			    {
				msg = "A late to school message has been posted successfully.";
			    }
			}
		    }
		}
		catch(Exception e)
		{
		    msg = "Error while processing a late to school email or message posting - " + e.getMessage();
		    e.printStackTrace();
		}

		// Adding to PamsData
		Vector row = new Vector();
		row.add(msg);
		latePD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return latePD;
    }

    /**
     * Sends Email when a student is checked out with health code 4871
     * @param con
     * @param sml
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>sidno {@link String}: Student ID No.</li>
     * <li>name {@link String}: Student name</li>
     * <li>emailTo (OPTIONAL) {@link String}: String of Email addresses to send
     * the email to</li>
     * <li>emailToParent (OPTIONAL) {@link String}: Performs an email by the
     * option of performing a sql for student's parent(s)</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendHealthSymptomsEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	// Emails only for health code "4871". A null health code throws and the reply becomes the
	// error text.
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendHealthSymptomsEmail> ");
	PamsData healthPD = new PamsData();

	try
	{
	    PCLDataLink dlink = new PCLDataLink(con);

	    try
	    {
		String msg = "";

		Vector headers = new Vector();
		headers.add("Message");
		healthPD.set_HEADER(headers);

		// atndRecord is required here. Without it the header is set but no row is added.
		atndRecord ar = (atndRecord) param.get("atndRecord");
		String district = StringUtil.scrub(ar.getAtdistrict());
		String school = StringUtil.scrub(ar.getAtschool());

		boolean sendingEmail = false;
		try
		{
		    if (((atndRecord) atMessages.getParamValue(param, "atndRecord", null)).getAthealth().equals("4871"))
		    {
			//checking for ANS
			try {
			    if (atMessages.hasANS(sa))
			    {
				//looking for correct subject for progid
				manReader mr = new manReader();
				Vector manualNames = mr.getVector("ansAsItHappens");
				final String reportNum = "1005";
				for (int i = 0; i < manualNames.size(); i++) {
				    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
					param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
				    }
				}
				HashMap params = new HashMap();
				params.put("mode","AsItHappensList");
				params.put("district",district);
				PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
				if (pd.first())
				{
				    pd.beforeFirst();
				    while (pd.next())
				    {
					if (String.valueOf(pd.getObject("progid")).equals(reportNum))
					{
					    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
					    if ((Boolean)pd.getObject("isenabled") == false)
					    {
						miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
						continue;
					    }
					    HashMap getEmailParams = new HashMap();
					    getEmailParams.put("district", district);
					    getEmailParams.put("school", school);
					    getEmailParams.put("objfunc", pd.getString("objfunc"));
					    getEmailParams.put("emailto", pd.getString("emailto"));
					    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
					    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
					    getEmailParams.put("manualemail", pd.getString("manualemail"));
					    param.put("asItHappens", getEmailParams);
					    sendingEmail = true;
					    break;
					}
				    }
				    if (sendingEmail == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
				    }
				}
				else
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
				}
			    }
			    else
			    {
				sendingEmail = true;
			    }
			}
			catch(Exception e)
			{
			    e.printStackTrace();
			}
			if(sendingEmail)
			{
			    // The body is built before sending and passed through param under healthMessage,
			    // which getMessage reads for type 4.
			    String message = getHealthMsg(dlink, param, sa);
			    param.put("healthMessage", message);
			    atMessages.sendMessage(dlink, sml, param, type, sa);
			    msg = "A Health Symptoms Email to Administration Completed Successfully.";
			}
		    }
		    
		    // This text is also returned when the code matched but the ANS lookup decided not to
		    // send.
		    if(msg.equals(""))
		    {
			msg = "E-mail was not sent because the health code selected was not \"4871\"";
		    }
		}
		catch(Exception e)
		{
		    msg = "Error while sending health symptom email - " + e.getMessage();
		    e.printStackTrace();
		}

		// Adding to PamsData
		Vector row = new Vector();
		row.add(msg);
		healthPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return healthPD;
    }

    /**
     * Sends Daily Student Absent Report
     * @param con
     * @param sml
     * @param param
     * <ul>
     * <li>emailTo {@link String}: The emails to send the email to</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendDailyAbsRptEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendDailyAbsRptEmail> ");
	PamsData healthPD = new PamsData();

	try
	{
	    PCLDataLink dlink = new PCLDataLink(con);

	    try
	    {
		// emailTo is used only to word the reply. Legacy recipients come from getEmailTo, which
		// gives emailTo first priority.
		String emailTo = (String) atMessages.getParamValue(param, "emailTo", "");
		
		// Adding to Pamsdata
		Vector headers = new Vector();
		headers.add("Message");
		healthPD.set_HEADER(headers);

		// Processing Data
		String msg;

		try
		{
		    // The error list returned by sendMessage is dropped, so the reply names emailTo unless
		    // the send throws.
		    atMessages.sendMessage(dlink, sml, param, type, sa);
		    msg = "E-mail has been sent to " + emailTo + ".";
		}
		catch(Exception e)
		{
		    msg = "Error while sending Daily Abs Report Email - " + e.getMessage();
		    e.printStackTrace();
		}

		// Adding to Pamsdata
		Vector row = new Vector();
		row.add(msg);
		healthPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return healthPD;
    }
    /**
     * Handles commType 184. The body comes from lunchCounts, and recipients come from emailTo
     * unless asItHappens is set.
     */
    private static PamsData sendRollCallEmail(Connection con, sendMessageLogic sml, HashMap param, int type, secAdd sa) {
		miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendRollCallEmail> ");
		PamsData healthPD = new PamsData();
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			try {
				String emailTo = (String)atMessages.getParamValue(param, "emailTo", "");
				Vector headers = new Vector();
				headers.add("Message");
				healthPD.set_HEADER(headers);
				String msg;
				try {
					sendMessage(dlink, sml, param, type, sa);
					// The reply row is the fixed code followed directly by emailTo, with no
					// separator.
					msg = "m000198" + emailTo;
				}
				catch (Exception e) {
					msg = "e000651" + e.getMessage();
					e.printStackTrace();
				}
				Vector row = new Vector();
				row.add(msg);
				healthPD.addRow(row);
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		catch (Exception e3) {
			e3.printStackTrace();
		}
		return healthPD;
	}

    /**
     * Sends Tardy Analysis Report
     * @param con
     * @param sml
     * @param param
     * <ul>
     * <li>tardyPD {@link PamsData}: {@link PamsData} object containing the tardy report data</li>
     * <li>year {@link String}: The school year</li>
     * <li>district {@link String}: The district</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendTardyReportEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendTardyReportEmail> ");
	PamsData tardyRptPD = new PamsData();

	try
	{
	    try
	    {
		// Adding to Pamsdata
		Vector headers = new Vector();
		headers.add("Message");
		tardyRptPD.set_HEADER(headers);

		// Processing Data
		String msg;

		try
		{
		    // param needs tardyPD. Without it the body cannot be built, the send throws and the
		    // catch reports the failure.
		    atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
		    msg = "m000395";
		}
		catch(Exception e)
		{
		    msg = "e001483 " + e.getMessage() + " " + e.toString();
		    e.printStackTrace();
		}

		// Adding to Pamsdata
		Vector row = new Vector();
		row.add(msg);
		tardyRptPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return tardyRptPD;
    }

    /**
     * Sends a letter email with the passed in params
     * @param con
     * @param sml
     * @param param
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendLetterEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendLetterEmail> ");
	PamsData letterPD = new PamsData();

	try
	{
	    try
	    {
		// Adding to Pamsdata
		Vector headers = new Vector();
		headers.add("Message");
		letterPD.set_HEADER(headers);

		// Processing Data
		String msg;

		try
		{
		    atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
		    msg = "E-mail sent successfully.";
		}
		catch(Exception e)
		{
		    msg = "Error while sending tardy report email - " + e.getMessage() + " " + e.toString();
		    e.printStackTrace();
		}

		// Adding to Pamsdata
		Vector row = new Vector();
		row.add(msg);
		letterPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return letterPD;
    }

    /**
     * Sends email to notify receipient that an Attendance record has been deleted
     * @param con
     * @param param
     * <ul>
     * <li>atndRecord {@link atndRecord}: Attendance record</li>
     * <li>year {@link String}: The year to work in</li>
     * <li>entireRecord {@link Boolean}: Boolean determining whether or not we deleted the entire record or just data</li>
     * <li>resultPD (OPTIONAL) {@link PamsData}: PamsData object returned from deletion logic</li>
     * </ul>
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendDeleteEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendDeleteEmail> ");
	PamsData letterPD = new PamsData();

	try
	{
	    // The current sender address is added as TDEmail, and getEmailTo adds it only on its
	    // default staff path. Because it is read now, a later emailFrom override does not change
	    // it.
	    try
	    {
		// Adding the sender's address to the recipients
		param.put("TDEmail", sml.getFromEmail());

		// Checking for a PamsData Object with the number of records deleted
		if(param.containsKey("resultPD") == false)
		{
		    // The single-record path below runs only when there is no resultPD key. With the key
		    // present, even one holding null, the multi-delete path is used.
		    miscLogFile.log(sa.getUserName(), "atMessages", "*** does not have resultPD");
		    // Adding to Pamsdata
		    String msg = "";
		    Vector headers = new Vector();
		    headers.add("Message");
		    letterPD.set_HEADER(headers);

		    atndRecord ar = (atndRecord) param.get("atndRecord");
		    String district = StringUtil.scrub(ar.getAtdistrict());
		    String school = StringUtil.scrub(ar.getAtschool());
		    
		    //getting the date in question
		    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		    // The record date is tried as MM/dd/yyyy, then as yyyy-MM-dd, and falls back to the
		    // current time if both fail.
		    Calendar recDate = Calendar.getInstance();
		    try
		    {
			recDate.setTime(sdf.parse(ar.getAtrecdate()));
		    }
		    catch(Exception e)
		    {
			try
			{
			    recDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(ar.getAtrecdate()));
			}
			catch(Exception ex)
			{
			    recDate.setTime(new Date());
			}
		    }
		    param.put("DateFormater", sdf);

		    boolean sendingEmail = false;
		    try
		    {
			if (atMessages.hasANS(sa))
			{
			    //looking for correct subject for progid
			    manReader mr = new manReader();
			    Vector manualNames = mr.getVector("ansAsItHappens");
			    final String reportNum = "1006";
			    for (int i = 0; i < manualNames.size(); i++) {
				if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
				    param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
				}
			    }
			    HashMap params = new HashMap();
			    params.put("mode","AsItHappensList");
			    params.put("district",district);
			    PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
			    if (pd.first())
			    {
				pd.beforeFirst();
				while (pd.next())
				{
				    // Rows for other progids are skipped one by one, so the checks below apply
				    // only to the matching progid.
				    if (!String.valueOf(pd.getObject("progid")).equals(reportNum))
				    {
					continue;
				    }
					
				    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program "+reportNum);
				    if ((Boolean)pd.getObject("isenabled") == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
					continue;
				    }
				    HashMap getEmailParams = new HashMap();
				    getEmailParams.put("district", district);
				    getEmailParams.put("school", school);
				    getEmailParams.put("objfunc", pd.getString("objfunc"));
				    getEmailParams.put("emailto", pd.getString("emailto"));
				    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
				    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
				    getEmailParams.put("manualemail", pd.getString("manualemail"));
				    param.put("asItHappens", getEmailParams);
				    //checking if we fall into the requirements
				    int days;
				    try
				    {
					// progoption is read as a day count, defaulting to 10 when it is blank or not
					// a number.
					days = Integer.parseInt(StringUtil.scrub(pd.getString("progoption")));
				    }
				    catch(Exception e)
				    {
					days = 10;
				    }
				    Calendar testDate = Calendar.getInstance();
				    // testDate is now minus days, time of day included. With days 10, a record
				    // dated 10 or more calendar days back is older than testDate and sends. A
				    // record dated 9 days back does not.
				    testDate.add(Calendar.DATE, -days);
				    miscLogFile.log(sa.getUserName(), "atMessages", "testDate: '"+testDate.getTime()+"' recDate: '"+recDate.getTime()+"'");
				    // An unparsable record date was set to now above. It is therefore never older
				    // than testDate unless days is negative.
				    if (testDate.after(recDate))
				    {
					sendingEmail = true;
				    }
				    else
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "recDate is less than "+days+" days from today");
				    }
				    // The first enabled row for the progid decides, whether or not the date test
				    // passed. Disabled rows are skipped without stopping the scan.
				    break;
				}
				// This line is also logged when a record was found but the date test held the
				// email back.
				if (sendingEmail == false)
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
				}
			    }
			    else
			    {
				miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
			    }
			}
			else
			{
			    sendingEmail = true;
			}
		    }
		    catch(Exception e)
		    {
			e.printStackTrace();
		    }

		    try
		    {
			if(sendingEmail)
			{
			    miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			    // Sending Email
			    msg = atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
			}
		    }
		    catch(Exception e)
		    {
			msg     = "Error while sending delete notification email - " + e.getMessage() + " " + e.toString();
			e.printStackTrace();
		    }

		    // Adding to Pamsdata
		    Vector row = new Vector();
		    row.add(msg);
		    letterPD.addRow(row);

		    // Returns from inside the try. The return at the end of the method is reached only
		    // when an exception escaped.
		    return letterPD;
		}

		// We have a PamsData object that is full of delete records, going to another function to send email
		else
		{
		    return sendMultiDeleteEmail(con, sml, param, type, sa);
		}
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return letterPD;
    }

    /**
     * Sends the deleted records of the passed in PamsData object by email
     * @param con
     * @param param
     * <ul>
     * <li>resultPD {@link PamsData}: PamsData object returned from deletion logic</li>
     * <li>year {@link String}: The year to work in</li>
     * </ul>
     * @param sa
     * @return PamsData
     */
    private static PamsData sendMultiDeleteEmail(Connection con, sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendMultiDeleteEmail> ");
	PamsData letterPD = new PamsData();

	try
	{
	    try
	    {
		// Adding to Pamsdata
		String msg = "";
		// A missing resultPD gives null here, and the row count checks below then send nothing.
		PamsData successPD = (PamsData) atMessages.getParamValue(param, "resultPD", null);

		Vector headers = new Vector();
		headers.add("Message");
		letterPD.set_HEADER(headers);
		String district = "";
		String school = "";

		// Processing email message
		if(successPD != null && successPD.getRowCount() > 0)
		{
		    // district and school for the ANS lookup come from the first row's "District" and
		    // "School" columns, and stay "" when resultPD is empty.
		    successPD.first();
		    district = StringUtil.scrub(successPD.getString("District"));
		    school = StringUtil.scrub(successPD.getString("School"));
		}

		// A null or empty resultPD sends nothing and returns a row with an empty message.
		if(successPD != null && successPD.getRowCount() > 0)
		{
		    boolean sendingEmail = false;
		    try
		    {
			if (atMessages.hasANS(sa))
			{
			    //looking for correct subject for progid
			    manReader mr = new manReader();
			    Vector manualNames = mr.getVector("ansAsItHappens");
			    final String reportNum = "1007";
			    for (int i = 0; i < manualNames.size(); i++) {
				if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
				    param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
				}
			    }
			    HashMap params = new HashMap();
			    params.put("mode","AsItHappensList");
			    params.put("district",district);
			    PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
			    if (pd.first())
			    {
				pd.beforeFirst();
				while (pd.next())
				{
				    if (!String.valueOf(pd.getObject("progid")).equals(reportNum))
				    {
					continue;
				    }
				    
				    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
				    if ((Boolean)pd.getObject("isenabled") == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
					continue;
				    }
				    HashMap getEmailParams = new HashMap();
				    getEmailParams.put("district", district);
				    getEmailParams.put("school", school);
				    getEmailParams.put("objfunc", pd.getString("objfunc"));
				    getEmailParams.put("emailto", pd.getString("emailto"));
				    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
				    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
				    getEmailParams.put("manualemail", pd.getString("manualemail"));
				    param.put("asItHappens", getEmailParams);
				    sendingEmail = true;
				    break;
				}
				if (sendingEmail == false)
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
				}
			    }
			    else
			    {
				miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
			    }
			}
			else
			{
			    sendingEmail = true;
			}
		    }
		    catch(Exception e)
		    {
			e.printStackTrace();
		    }
		    
		    try
		    {
			if(sendingEmail)
			{
			    // Before sending, param school is replaced with the logged-in user's school, so
			    // sendMessage's legacy lookup uses that school rather than the first row's.
			    miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			    // Sending Email
			    param.put("school", sa.getSchool());
			    msg = atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
			}
		    }
		    catch(Exception e)
		    {
			msg = "Error while sending delete notification email - " + e.getMessage() + " " + e.toString();
			e.printStackTrace();
		    }
		}

		// Adding to Pamsdata
		Vector row = new Vector();
		row.add(msg);
		letterPD.addRow(row);
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return letterPD;
    }

    /**
     * Sends an email with the passed in information
     * @param dlink
     * @param sml
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>sidno {@link String}: Student ID number</li>
     * <li>name {@link String}: Student name</li>
     * <li>teacher {@link String}: Name of Teacher</li>
     * <li>gp {@link String}: Grading being worked in</li>
     * <li>outTime {@link String}: String with student's being marked out [hh:mm:ss]</li>
     * <li>subject (OPTIONAL) {@link String}: Subject of Email</li>
     * </ul>
     * @param type
     * 0 = skip out
     * 1 = skip in
     * 2 = late to school
     * 3 = tardy to class
     * 4 = health care
     * 5 = daily absence report
     * 8 = tardy report
     * 10 = attendance record deleted
     * 12 = unexcused absence
     * 184 = Lunch Counts
     * 287 = letter
     * @param sa
     * @return {@link String}: error messages if any
     * @throws Exception
     */
    private static String sendMessage(PCLDataLink dlink, sendMessageLogic sml,
	    HashMap param, int type, secAdd sa) throws Exception
    {
	// Builds one HTML body and sends it to each resolved address separately. Returns "" when
	// nothing failed, or an HTML list of the failed addresses.
	miscLogFile.log(sa.getUserName(), "atMessages", "<atMessages - sendMessage>");

	// Filler Variables
	String year = (String) atMessages.getParamValue(param, "year", "");
	String district = (String) atMessages.getParamValue(param, "district", "");
	// A school value already in param wins over the record's school, as set by
	// sendMultiDeleteEmail.
	String school = (String) atMessages.getParamValue(param, "school", "");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
	
	// Passing the sml object along in the params
	param.put("sml", sml);
	
	// Recipients are resolved before setEmailFrom runs below. A TDEmail copied from sml by the
	// caller therefore still holds the sender address as it was before any emailFrom override.
	String EmailList = "";
	// Getting the Email(s) to send this out to
	// Overriding Legacy Setting
	if (param.containsKey("asItHappens")) {
	    // Once a handler has put an asItHappens map into param, it wins over every legacy key,
	    // including emailTo and emailToParent.
	    try {
		miscLogFile.log(sa.getUserName(), "atMessages", "sending emails with asItHappens settings");
		HashMap getEmailParams = (HashMap) param.get("asItHappens");
		String dis = (String) getEmailParams.get("district");
		String sch = (String) getEmailParams.get("school");
		String obj = (String) getEmailParams.get("objfunc");
		String to = (String) getEmailParams.get("emailto");
		String exc = (String) getEmailParams.get("emailexclude");
		String staffgroups = (String) getEmailParams.get("staffgroups");
		// The site passed to the lookup is district + school concatenated. District "012" and
		// school "345" give "012345".
		cmGetEmails emails = new cmGetEmails(dlink, dis, obj, to, exc, staffgroups, dis + sch, true);
		// The manual addresses are appended after a comma only when the lookup found some. Lookup
		// "A,B" with manual "C" gives "A,B,C". An empty lookup gives just "C".
		if (!StringUtil.scrub(emails.getEmails()).equals("")) {
		    EmailList = StringUtil.scrub(emails.getEmails());
		    if (!StringUtil.scrub((String)getEmailParams.get("manualemail")).equals("")) {
			EmailList += ","+StringUtil.scrub((String) getEmailParams.get("manualemail"));
		    }
		}
		else {
		    EmailList = StringUtil.scrub((String) getEmailParams.get("manualemail"));
		}
	    }
	    catch (Exception e) {
		// A failure here leaves EmailList empty. The loop below then sends nothing and returns "",
		// which callers read as success.
		e.printStackTrace();
	    }
	}
	else {
	    miscLogFile.log(sa.getUserName(), "atMessages", "sending emails with legacy settings");
	    // Legacy Settings Here
	    EmailList = atMessages.getEmailTo(dlink, param, type, year, district, school, sa);
	}

	// Setting a different email to send as FROM
	atMessages.setEmailFrom(sml, param);
	miscLogFile.log(sa.getUserName(), "atMessages", "EmailList = " + EmailList);

	// Getting Email Subject & Message
	String Subject = atMessages.getSubject(param, district, school, type);
	// The subject is fixed before the body, so the gp key that getMessage may add to param does
	// not affect it.
	StringBuffer Message = atMessages.getMessage(dlink, param, type, sa);
	// getMessage returns null when its type has no case or building the body threw. This append
	// then throws a NullPointerException out of sendMessage, and no address receives anything.
	Message.append(
		"<br><br><b><small>This message is being sent to the following stakeholders:</b> ").append(
		EmailList).append("<br />");

	// Adding version
	Message.append("<p><i>").append(atMessages.getVersion()).append(
		" - Time: ").append(timeFormat.format(new Date())).append(
		"</small></i>");
	
	// manualName holds the text after the progid in the manual entry and is appended as a footer
	// line.
	if (param.containsKey("manualName")) {
	    Message.append("<br />").append(param.get("manualName"));
	}

	// Closing of HTML
	Message.append("</body></html>\r\n");

	// Sending Emails
	String results = "";
	//fix format of email list
	Vector tmp = atMessages.csvToVector(EmailList, sa);
	
	// csvToVector drops single quotes and blank items but keeps surrounding spaces. "A, B" becomes
	// "A" and " B".
	miscLogFile.log(sa.getUserName(), "atMessages", "tmp: '"+tmp.toString()+"'");

	//sending to each email individually to get one failure and multiple successes
	Vector errors = new Vector();
	// Each address is sent on its own, so one rejected address does not stop the others. Every
	// failure is collected for the reply.
	for (int i = 0; i < tmp.size(); i++) {
	    try {
		atMessages.sendEmail(type, sml, Subject, Message, tmp.get(i).toString());
	    }
	    catch (Exception e) {
		e.printStackTrace();
		errors.add("Email to " + tmp.get(i).toString()+ " not sent due to : " + e.getMessage());
	    }
	}
	// An empty result means no address failed, which includes the case of no addresses at all. A
	// non-empty result is an HTML list of the failures.
	if (errors.size() > 0) {
	    errors.add("<b>Please contact your District Technology Coordinator</b>");
	    results = "<html>";
	    for (int i = 0; i < errors.size(); i++) {
		results += errors.get(i).toString() + "<br />";
	    }
	    results += "</html>";
	}
	miscLogFile.log(sa.getUserName(), "atMessages", "Results: " + results);
	// An empty return means no address failed, which includes the case where there were none.
	return results;
    }
    private static void PostMessage(Connection con, sendMessageLogic sml, HashMap param, int type, secAdd sa)
    throws Exception
    {
		// Posts to the student only for types 0, 2 and 3. Other types return without doing
		// anything.
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
		new PCLDataLink(con);
		cmMessage cm = new cmMessage();
		int stufnamepos = 0;
		String stufname = "";
		String year = (String)atMessages.getParamValue(param, "year", "");
		String district = (String)atMessages.getParamValue(param, "district", "");
		String school = (String)atMessages.getParamValue(param, "school", "");
		String sidno = (String)atMessages.getParamValue(param, "sidno", "");
		String name = (String)atMessages.getParamValue(param, "name", "");
		try
		{
		    // The first word of name becomes the greeting name, so "Jane A Doe" gives "Jane". A
		    // name with no space throws, is logged, and leaves stufname "".
		    stufnamepos = name.indexOf(" ");
		    stufname = name.substring(0, stufnamepos);
		}
		catch(Exception e)
		{
		    miscLogFile.log(sa.getUserName(), "atMessages", "Error with 'stufname': " + e.getMessage() + " " + e.toString());
		}
		stufname = com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(stufname);
		switch (type)
		{ // Skip Out
		case 0:
		    // Writes the resolved values back into param, so ones that came from the atndRecord
		    // fallback become explicit keys for sml.PostMessage.
		    param.put("year",year);
		    param.put("district",district);
		    param.put("school",school);
		    param.put("sidno",sidno);
		    param.put("message",getSkipOutPostMsg(new PCLDataLink(con), year, district, school, name, sa));
		    param.put("arena","AT");
		    param.put("code","008");
		    param.put("username",sa.getUserName());
		    sml.PostMessage(con,param,false,false);
		    break;

		    // Late to School
		case 2:
		    // District "055" gets different body text and no closing paragraph.
		    if (StringUtil.scrub(district).equals("055"))
		    {
			cm.setOpening("");
			cm.setBody("A late to school or early departure has been " +
				"recorded for " + stufname + " at " + sdf.format(new Date()) + ".");
			cm.setClose("");
		    }
		    else
		    {
			cm.setOpening("");
			cm.setBody("A late to school has been recorded for " + stufname + " at " + sdf.format(new Date()) + ".");
			cm.setClose("  Multiple late to school transactions requires a disciplinary action.  " +
			"You will receive this message at the fourth or more late to school transactions.  Please " +
			"consult with " + stufname + " and help us eliminate instructor " +
			"interruptions, classmate loss of instruction time, and eliminate " +
			"paperwork for these transactions.");
		    }
		    param.put("year",year);
		    param.put("district",district);
		    param.put("school",school);
		    param.put("sidno",sidno);
		    param.put("message",cm.getXML());
		    param.put("arena","AT");
		    param.put("code","019");
		    param.put("username",sa.getUserName());
		    sml.PostMessage(con,param,true,false);
		    break;

		    // Tardy
		case 3:
		    cm.setOpening("");
		    cm.setBody("A tardy to class has been recorded for " + stufname + " at " + sdf.format(new Date()) + ".");
		    cm.setClose("  Multiple late to class tardy transactions requires a " +
			    "disciplinary action.  You will receive this message at the fourth or " +
			    "more tardy transactions.  Please " +
			    "consult with " + stufname + " and help us eliminate instructor " +
			    "interruptions, classmate loss of instruction time, and eliminate " +
			    "paperwork for these transactions.");
		    param.put("year",year);
		    param.put("district",district);
		    param.put("school",school);
		    param.put("sidno",sidno);
		    param.put("message",cm.getXML());
		    param.put("arena","AT");
		    param.put("code","014");
		    param.put("username",sa.getUserName());
		    sml.PostMessage(con,param,true,false);
		    break;

		default:
		    break;
		}
    }
    /**
     * Gets all of the parent emails for a student and inserts them into a
     * {@link Vector} and returns a {@link String} containing these emails in CSV
     * @param dlink
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>sidno {@link String}: Student ID number</li>
     * </ul>
     * @param type
     * @param sa
     * @return {@link String} containing all of the email addresses in CSV
     */
    private static String getParentEmailTo(PCLDataLink dlink, HashMap param,
	    int type, secAdd sa)
    {
	// Only the first matching student row is used. A missing row or a failed query gives "".
	Vector emailV = new Vector();
	String year = (String) atMessages.getParamValue(param, "year", "");
	String district = (String) atMessages.getParamValue(param, "district", "");
	String school = (String) atMessages.getParamValue(param, "school", "");
	String sidno = (String) atMessages.getParamValue(param, "sidno", "");

	// getting all of the student records
	String sql = "select stgemail,stmemail,stfemail " +
	"from stu0001 where styear = ?" +
	" and stdistrict = ?" +
	" and stschool = ?" +
	" and stsidno = ?";
	try
	{
	    ResultSet rs = runQuery(dlink, sql, year, district, school, sidno);
	    if (rs.first())
	    {
		// String.valueOf turns a null column into "null", which is then mapped back to "".
		String guardian = String.valueOf(rs.getString("stgemail")).trim();
		guardian = guardian.equals("null") ? "" : guardian;
		String mother = String.valueOf(rs.getString("stmemail")).trim();
		mother = mother.equals("null") ? "" : mother;
		String father = String.valueOf(rs.getString("stfemail")).trim();
		father = father.equals("null") ? "" : father;

		// The guardian is always added, even when blank. Mother is added if different from
		// guardian, and father if different from both. Blanks are dropped later by csvToVector.
		emailV.addElement(guardian);
		if (guardian.equals(mother) == false)
		{
		    emailV.addElement(mother);
		}
		if (guardian.equals(father) == false
			&& mother.equals(father) == false)
		{
		    emailV.addElement(father);
		}
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	return atMessages.vectorToCSV(emailV, sa);
    }

    /**
     * Returns the {@link String} of Email addresses to send the email to
     * @param dlink
     * @param param
     * <ul>
     * <li>TDEmail {@link String}: Additional email address to send to</li>
     * <li>emailTo (OPTIONAL) {@link String}: String of Email addresses to send
     * the email to</li>
     * <li>emailToParent (OPTIONAL) {@link String}: Performs an email by the
     * option of performing a sql for student's parent(s)</li>
     * </ul>
     * @param type
     * <ul>
     * <li>0: Skip Out</li>
     * <li>2: Late To School</li>
     * <li>3: Tardy To Class</li>
     * <li>4: Health Codes</li>
     * <li>5: Daily Absence Report</li>
     * <li>10: Attendance Record Deleted</li>
     * </ul>
     * @param year {@link String}: The year for the email sql
     * @param district {@link String}: The district to perform the email sql in
     * @param school {@link String}: The school to perform the email sql in
     * @param sa 
     * @return {@link String}: CSV list of emails
     */
    private static String getEmailTo(PCLDataLink dlink, HashMap param, int type,
	    String year, String district, String school, secAdd sa)
    {
	// Recipient priority is emailTo, then emailToParent, then the staff query with its additions.
	String EmailList = "";
	// Getting email addresses to send to
	// Legacy emailTo
	if (param.containsKey("emailTo"))
	{
	    // emailTo is used as given and gets none of the additions made on the staff path.
	    EmailList = (String) atMessages.getParamValue(param, "emailTo", "");
	}
	// Legacy Parents' Emails
	else if (param.containsKey("emailToParent"))
	{
	    EmailList = atMessages.getParentEmailTo(dlink, param, type, sa);
	}
	// Default Email Staff Logic
	else
	{
	    // Picks the first email whose type is '02', checking slots 1 to 3 in order, for staff with
	    // no leave date or one not yet passed who hold a current position in the school year "20"
	    // + scrub(year, 2).
	    String QueryStr = "SELECT DISTINCT pefirstname, pelastname, " +
	    "CASE WHEN peemailtype1 = '02' THEN peemail1 " +
	    "WHEN peemailtype2 = '02' THEN peemail2 " +
	    "WHEN peemailtype3 = '02' THEN peemail3 ELSE " +
	    "NULL END AS peemail FROM personalinfo WHERE " +
	    "(peleavedate IS NULL OR peleavedate >= current_date) AND " +
	    "recnum IN (SELECT DISTINCT ref " +
	    "FROM pesitpos WHERE schoolyr = '20"
	    + StringUtil.scrub(year, 2)
	    + "' "
	    +
	    "AND (begindate IS NULL OR begindate <= current_date) " +
	    "AND (enddate IS NULL OR enddate >= current_date) ";

	    // For every type but 4, positions are limited to obj '111', the listed func codes and the
	    // single site bound below. District "023" also accepts func '2490'.
	    if (type != 4)
	    {
		// Limiting to the site's staff positions
		if(district.equals("023"))
		{
		    QueryStr += "AND obj='111' AND func IN ('2410','2420', '2490') " +
		    "and site = ?) ";
		}
		else
		{
		    QueryStr += "AND obj='111' AND func IN ('2410','2420') " +
		    "and site = ?) ";
		}
	    }
	    else
	    {
		QueryStr += ") ";
	    }

	    miscLogFile.log(sa.getUserName(), "atMessages", "[EmailList Query] " + QueryStr);

	    try
	    {
		Vector tmp = new Vector(1, 1);
		ResultSet rs;
		
		// The site argument is district + school, matching the one placeholder the site filter
		// adds.
		String[] siteArgs = (type != 4) ? new String[] { district + school } : new String[0];
		if(type == 2 || type == 4)
		{
		    rs = runQuery(dlink, QueryStr, siteArgs);
		}
		else
		{
		    rs = runQuery(dlink, QueryStr, siteArgs);
		}
		
		if (rs != null)
		{
		    if (rs.first())
		    {
			String EmAddy;
			do
			{
			    EmAddy = rs.getString("peemail");
			    // Null or blank staff emails are skipped.
			    EmAddy = ((EmAddy != null) ? EmAddy.trim() : "");
			    if (EmAddy.equals("") == false)
			    {
				tmp.add(EmAddy);
			    }
			} while (rs.next());
		    }
		}
		
		// Adding email to system settings
		if(type == 3 || type == 1 || type == 0)
		{
		    // Types 0, 1 and 3 also get the comma-separated addresses in the system AtndEmail
		    // setting, split as they stand without trimming.
		    String toSql = "select wovalue from weboptions where wologin = 'System' " +
				    "and woparameter='email' and woapplication='AtndEmail'";
		    ResultSet toRS = dlink.executeQuery(toSql);
		    while(toRS.next())
		    {
			String emailStr = StringUtil.scrub(toRS.getString("wovalue"));
			if(emailStr.equals("") == false)
			{
			    // Splitting the list by comma and iterating
			    String[] emails = emailStr.split(",");
			    tmp.addAll(Arrays.asList(emails));
			}
		    }
		}
		
		// Adding logged in user's email
		String userID = sa.getStaffID();
		// The logged-in user's peemail1 is added whatever its email type. A failed lookup is
		// ignored.
		String userQuery = "SELECT pefirstname, pelastname, peemail1 " +
				    "from personalinfo WHERE pesid = ? " +
				    "AND pedistrict = ?";
		try
		{
		    ResultSet rs2 = runQuery(dlink, userQuery, userID, district);
		    if(rs2 != null)
		    {
			if (rs2.first())
			{
			    do
			    {
				String userEmail = rs2.getString("peemail1");
				userEmail = ((userEmail != null) ? userEmail.trim() : "");
				if(userEmail.equals("") == false)
				{
				    tmp.add(userEmail);
				}
			    } while (rs2.next());
			}
		    }
		}
		catch(Exception e)
		{
		}
		
		// Adding the TDEmail address
		String TDEmail = ((String) atMessages.getParamValue(param, "TDEmail", "")).trim();
		if(TDEmail.isEmpty() == false)
		{
		    tmp.add(TDEmail);
		}

		System.out.println("<<< The emailList for testing attendance is " + tmp.toString());
		// Vector.toString gives "[A, B]", and removing the brackets leaves "A, B". An empty vector
		// gives "[]" and so "".
		EmailList = tmp.toString();
		EmailList = EmailList.substring(1, EmailList.length() - 1);
	    }
	    catch (Exception e)
	    {
	    }
	}

	return EmailList;
    }

    /**
     * Changes the address that an email originates from
     * @param sml
     * @param param
     * <ul>
     * <li>emailFrom (OPTIONAL) {@link String}: The email to send the email from</li>
     * </ul>
     */
    private static void setEmailFrom(sendMessageLogic sml, HashMap param)
    {
	// Optional variable to send this email From
	if (param.containsKey("emailFrom"))
	{
	    // The sender changes only when the key is present. Otherwise sml keeps its current from
	    // address.
	    String emailFrom = (String) atMessages.getParamValue(param, "emailFrom",
		    "");
	    sml.setFromEmail(emailFrom);
	}
    }

    /**
     * Sends the message to the given address, with a timeout for types 2, 3, 4 and 8
     * @param type
     * @param sml
     * @param Subject
     * @param Message
     * @param EmailList
     * @throws Exception
     */
    private static void sendEmail(int type, sendMessageLogic sml,
	    String Subject, StringBuffer Message, String EmailList) throws Exception
    {
	// Only types 2, 3, 4 and 8 request the timeout from sml.send.
	boolean addTimeout = (8 == type || 3 == type || 2 == type || 4 == type);
	sml.send(Subject, Message.toString(), EmailList,addTimeout);
    }

    /**
     * Returns the value for the given key, falling back to the atndRecord
     * object and then to the default value
     * @param param
     * @param value
     * @param defaultValue
     * @return
     */
    private static Object getParamValue(HashMap param, String value,
	    Object defaultValue)
    {
	Object returnValue;
	try
	{
	    returnValue = param.get(value);

	    // equals is called on the stored object, so a non-String value such as a Boolean or
	    // PamsData is never treated as absent here. Only a real null or one of the two strings
	    // counts as absent.
	    if (returnValue == null || returnValue.equals("null")
		    || returnValue.equals(""))
	    {

		// Getting data from the atndRecord object
		if (param.containsKey("atndRecord"))
		{
		    // Note: Don't forget about the Teacher param, but I'm not
		    // sure we can get it from the atndRecord object
		    // If all you want is the atdnRecord object of the student
		    if (value.equals("atndRecord"))
		    {
			// A null stored under "atndRecord" stays null here and is replaced by defaultValue
			// below, so callers asking for the record can get null back.
			returnValue = (atndRecord) param.get("atndRecord");
		    }
		    // Else you're going to extract data from the atndRecord
		    // object
		    else
		    {
			atndRecord ar = (atndRecord) param.get("atndRecord");

			// District
			if (value.equals("district"))
			{
			    returnValue = ar.getAtdistrict();
			}
			// School
			if (value.equals("school"))
			{
			    returnValue = ar.getAtschool();
			}
			// Student ID
			if (value.equals("sidno"))
			{
			    returnValue = ar.getAtsidno();
			}
			// Student Name
			if (value.equals("name"))
			{
			    returnValue = ar.getFullName();
			}
			// Out Time
			if (value.equals("outTime"))
			{
			    // The out time is built as hour + ":" + minute with no padding. An hour of "10"
			    // and a minute of "5" give "10:5".
			    returnValue = ar.getAtcohr() + ":" + ar.getAtcomin();
			}
			// for getting the date of the record
			if (value.equals("atrecdate"))
			{
			    returnValue = ar.getAtrecdate();
			}
		    }
		}

		// defaultValue replaces only a null result. A record field that returns "" comes back as
		// "" and not as the default.
		returnValue = ((returnValue == null) ? defaultValue : returnValue);
	    }
	}
	catch (Exception e)
	{
	    // Any failure, including a ClassCastException on a stored atndRecord of the wrong type,
	    // returns defaultValue. The cast the caller makes on the result can still throw.
	    returnValue = defaultValue;
	    e.printStackTrace();
	}

	return returnValue;
    }

    /**
     * Returns the email subject for the given type, unless a subject is passed in
     * @param param
     * @param district
     * @param school
     * @param type
     * @return
     */
    private static String getSubject(HashMap param, String district,
	    String school, int type)
    {
	// Types not listed here get an empty subject unless param supplies "subject".
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	String Subject = "";

	switch (type)
	{
	// Skip Out
	case 0:
	{
	    Subject = "Attendance - Skip Notification at School #" + school;
	    break;
	}
	// Skip In
	case 1:
	{
	    Subject = "Attendance - Skip Notification at School #" + school;
	    break;
	}
	// Late to School
	case 2:
	{
	    Subject = "Late to School Notification at Site #" + district + school;
	    break;
	}
	// Tardy
	case 3:
	{
	    // tardyEmailMode "3rd" is set by sendTardyEmail before its second email.
	    String tardyEmailMode = StringUtil.scrub((String)param.get("tardyEmailMode"));
	    if (tardyEmailMode.equals("3rd")) {
		Subject = "3rd Unexcused Tardy Notification - Site #" + district + school;
	    }
	    else {
		Subject = "Tardy Notification at Site #" + district + school;
	    }
	    break;
	}
	// Health Symptoms
	case 4:
	{
	    Subject = "Checkout Notification for Flu like Symptoms";
	    break;
	}
	// Daily Student Absent Report
	case 5:
	{
	    Subject = "Lunchroom Count";
	    break;
	}
	// Lunch Counts
	case 6:
	{
	    Subject = "Total Lunch Count for " + sdf.format(new Date());
	    break;
	}
	// Tardy Report
	case 8:
	{
	    Subject = "Tardy Analysis Report";
	    break;
	}
	// Attendance record deleted
	case 10:
	{
	    // The subject omits the site when resultPD is present, because the deleted records can
	    // span more than one site.
	    if (param.containsKey("resultPD"))
	    {
		Subject = "Attendance Deletion Notification";
	    }
	    else
	    {
		Subject = "Attendance Deletion Notification at Site #" + district + school;
	    }
	    break;
	}
	// Unexcused Absence
	case 12:
	{
	    // Uses the capitalised "Subject" key set by sendUnexcusedAbsEmail, which is a different
	    // key from the lowercase override below.
	    Subject = StringUtil.scrub((String)param.get("Subject"));
	    break;
	}
	}

	// Overriding this for student email
	String tmp = (String) atMessages.getParamValue(param, "subject", "");
	// A non-blank lowercase "subject" replaces whatever subject the type chose.
	Subject = ((tmp != null && !tmp.equals("")) ? tmp : Subject);

	return Subject;
    }

    /**
     * Builds the email body for the given type
     * @param dlink
     * @param param
     * <ul>
     * <li>year {@link String}: Year</li>
     * <li>lunchCounts {@link Vector}: {@link Vector} containing lunch counts</li>
     * <li>district {@link String}: District</li>
     * <li>school {@link String}: School</li>
     * <li>name {@link String}: Student Name</li>
     * <li>sidno {@link String}: Student No</li>
     * <li>atndRecord {@link atndRecord}: Used for obtaining all of the above
     * information</li>
     * <li>teacher {@link String}: Teacher's Name</li>
     * <li>gp {@link String}: Grading period</li>
     * <li>lateHistoryPD {@link PamsData}: PamsData with all of the previous late
     * to school entries</li>
     * <li>tardyTablePD {@link PamsData}: PamsData with all of the previous
     * tardy entries</li>
     * <li>outTime {@link String}: String with student's being marked in [hh:mm:ss]</li>
     * </ul>
     * @param type
     * <ul>
     * <li>0: Skip Out</li>
     * <li>1: Skip In</li>
     * <li>2: Late To School</li>
     * <li>3: Tardy To Class</li>
     * <li>4: Health Codes</li>
     * <li>5: Daily Student Absent Report</li>
     * <li>8: Tardy Report</li>
     * <li>10: Attendance record deleted</li>
     * <li>12: Unexcused Absence</li>
     * <li>184: Lunch Counts</li>
     * </ul>
     * @param sa
     * @return
     */
    private static StringBuffer getMessage(PCLDataLink dlink, HashMap param,
	    int type, secAdd sa)
    {
	// Returns null for types without a case and whenever building the body throws. sendMessage
	// then fails on its first append.
	StringBuffer Message = null;
	String year = (String) atMessages.getParamValue(param, "year", "");
	Vector lunchCounts = (Vector) atMessages.getParamValue(param, "lunchCounts", null);
	atndRecord ar = (atndRecord) atMessages.getParamValue(param, "atndRecord", null);
	String district = (String) atMessages.getParamValue(param, "district", "");
	String school = (String) atMessages.getParamValue(param, "school", "");
	String sidno = (String) atMessages.getParamValue(param, "sidno", "");
	String name = (String) atMessages.getParamValue(param, "name", "");
	String outTime = (String) atMessages.getParamValue(param, "outTime", "");
	String teacher = (String) atMessages.getParamValue(param, "teacher", "");
	PamsData lateHistoryPD = (PamsData) atMessages.getParamValue(param,
		"lateHistoryPD", null);
	String gp = (String) atMessages.getParamValue(param, "gp", "");
	
	// A missing grading period is computed from the record's date and stored in param so later
	// steps reuse it.
	if(gp.isEmpty() && ar != null)
	{
	    try
	    {
		gp = atMessages.getCurGP(dlink.getConnection(), year, ar, sa);
		param.put("gp", gp);
	    }
	    catch(Exception ex)
	    {
		ex.printStackTrace();
	    }
	}

	try
	{
	    switch (type)
	    {
	    // Skip Out
	    case 0:
		// The team suffix is added only to the emailed name, not to the name param.
		name = fetch_team(dlink, year, district, school, sidno, name);
		Message = atMessages.getSkipOutMsg(name, teacher,
		atMessages.getClasses(dlink, year, district, school, sidno, gp, sa));
		break;
	    // Skip In
	    case 1:
		name = fetch_team(dlink, year, district, school, sidno, name);
		Message = atMessages.getSkipInMsg(name, teacher,
		atMessages.getClasses(dlink, year, district, school, sidno, gp, sa), outTime);
		break;
	    // Late to School
	    case 2:
		Message = atMessages.getLateMsg(name, lateHistoryPD, dlink, year, district, school, sidno);
		break;
	    // Tardy
	    case 3:
		String tardyEmailMode = StringUtil.scrub((String)param.get("tardyEmailMode"));
		if (tardyEmailMode.equals("3rd")) {
		    Message = atMessages.get3rdTardyMsg(param, name);
		}
		else {
		    // get numTardies from anscontrol if it is there
		    String numTardies = "4";
		    // The anscontrol numTardies option can replace the default 4 in the body text,
		    // matching the threshold checkCounts applied.
		    String sql = "select progoption from anscontrol where district = ? and progid = 1003 ";
		    ResultSet rs = runQuery(dlink, sql, district);
		    if (rs.first())
		    {
			String progoption = StringUtil.scrub(rs.getString("progoption"));
			try
			{
			    // progoption holds '*'-separated "field:value" pairs. "numTardies:6*x:y" yields
			    // "6". A pair with no ':' throws at substring(0, -1) and ends the scan, keeping
			    // any value already found.
			    String[] options = progoption.split("\\*");
			    for (int i = 0; i < options.length; i++)
			    {
				String field = options[i].substring(0, options[i].indexOf(":"));
				String value = options[i].substring(options[i].indexOf(":") + 1);
				if (field.equals("numTardies"))
				{
				    if (!StringUtil.scrub(value).equals(""))
				    {
					numTardies = StringUtil.scrub(value);
				    }
				}
			    }
			}
			catch(Exception e)
			{
			    e.printStackTrace();
			}
		    }
		    Message = atMessages.getTardyMsg(param, name, numTardies);
		}
		break;
	    // Health Care
	    case 4:
		// This is the text getHealthMsg stored in param before the send.
		String msg = (String) atMessages.getParamValue(param, "healthMessage", "");
		Message = new StringBuffer(msg);
		break;
	    // Daily Student Absent Report (ISS, OSS, Trip, Homebound, Lunch
	    // Count, Total,
	    // Absent Total, Present Total, District static percent, Total static
	    // percent, Detail Table)
	    case 5:
		Message = getDailyAbsMsg(param);
		break;
	    // Tardy Report
	    case 8:
		Message = getTardyRptMsg(param, sa);
		break;
	    // Deleting an Attendance record
	    case 10:
		Message = getDeleteMsg(dlink, param, sa);
		break;
	    // Unexcused Absence
	    case 12:
		String Subject = StringUtil.scrub((String)param.get("Subject"));
		String unexcusedAbsCount = StringUtil.scrub((String) param.get("unexcusedAbsCount"));
		// runforsemester must be present. A missing value throws on unboxing below and leaves
		// Message null.
		Boolean runforsemester = (Boolean) param.get("runforsemester");
		Message = getUnexcusedAbsenceMsg(name, teacher, Subject, unexcusedAbsCount, runforsemester);
		break;
	    // Lunch Counts
	    case 184:
		// lunchCounts must be a non-null Vector of "type: count" entries, or building the body
		// throws.
		Message = atMessages.getRollCallMsg(district, school, lunchCounts);
		break;
	    // Types 13 and 287, among others, leave Message null.
	    default:
		break;
	    }
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}
	
	try
	{
	    // Only logs the finished body. A null body is passed on unchanged.
	    if(Message != null)
	    {
		miscLogFile.log(sa.getUserName(), "atMessages", 
			"Message is fine - "+Message.toString());
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
	return Message;
    }

    /**
     * Gets a {@link StringBuffer} with the formatted information from the given
     * vector
     * @param param
     * <ul>
     * <li>tardyPD {@link PamsData}: {@link PamsData} object containing the data</li>
     * <li>district {@link String}: District</li>
     * <li>year {@link String}: Year</li>
     * </ul>
     * @return {@link StringBuffer} containing the formatted message
     * @throws Exception
     */
    private static StringBuffer getTardyRptMsg(HashMap param, secAdd sa)
    throws Exception
    {
	// Getting Data
	PamsData pd = (PamsData) atMessages.getParamValue(param, "tardyPD", null);
	// tardyPD must be present. Its header sets the column count, and every row needs at least that
	// many cells.
	String district = (String) atMessages.getParamValue(param, "district", "");
	String year = (String) atMessages.getParamValue(param, "year", "");
	Vector HEADERS = pd.get_HEADER();
	Vector DATA = pd.get_ROWS();

	// DEBUG
	miscLogFile.log(sa.getUserName(), "atMessages", "Headers = " +HEADERS.toString());

	// DEBUG
	miscLogFile.log(sa.getUserName(), "atMessages", "DATA = " + DATA.toString());

	// Title, etc.
	StringBuffer Message = new StringBuffer("<html>"
		+ "<head><title>Message</title></head>"
		+ "<body>\r\n" + "<small><i>This Email was generated by the " +
				"JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>Tardy Analysis Report</h3></center>\r\n" + " \r\n"
		+ "Year: " + year + " "
		+ "<br> District: " + district + " <br><br> "
		+ "<table border=\"1\">\r\n" + "<tr>\r\n");

	// Adding Headers
	int cols = HEADERS.size();
	for (int i = 0; i < cols; i++)
	{
	    Message.append("<th><small>")
	    .append(HEADERS.elementAt(i).toString())
	    .append("</small></th>");
	}
	Message.append("</tr>\r\n");

	// Adding Vectors
	int rows = DATA.size();
	for (int i = 0; i < rows; i++)
	{
	    String bgcol = "";
	    // Odd rows are shaded. Row 0 is plain and row 1 is grey.
	    if ((i % 2) > 0)
	    {
		bgcol = " bgcolor='#CCCCCC'";
	    }
	    Vector row = (Vector) DATA.get(i);
	    Message.append("<tr").append(bgcol).append(">\r\n");
	    for (int j = 0; j < cols; j++)
	    {
		Message.append("<td><small><b>")
		.append(row.get(j).toString())
		.append("</b></small></td>\r\n");
	    }
	    Message.append("</tr>\r\n");
	}
	Message.append("</table></center></body></html>\r\n");

	return Message;
    }

    /**
     * Gets a {@link StringBuffer} with the formatted information from the given
     * vector
     * @param param<ul>
     * <li>fromDate {@link Date}: The date from which to start the daily absence
     * report</li>
     * <li>toDate {@link Date}: The date from which to end the daily absence
     * report</li>
     * <li>detailPD {@link PamsData}: PamsData object containing the attendance
     * record details</li>
     * </ul>
     * @return {@link StringBuffer} containing the formatted message
     * @throws Exception
     */
    private static StringBuffer getDailyAbsMsg(HashMap param) throws Exception {
	// detailPD must be non-empty and its header must contain every summary column named below. A
	// missing name makes indexOf return -1 and elementAt(-1) throw.
	SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	PamsData detTable = (PamsData) atMessages.getParamValue(param, "detailPD", null);

	// Each summary value is read from the last row of detailPD, by header position.
	String ISSAmount = (String) detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("ISSAmount"));
	String OSSAmount = (String) detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("OSSAmount"));
	String homeboundAmount = (String) detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("HomeboundAmount"));
	String tripAmount = (String) detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("TripAmount"));
	String lunchAmount = (String) detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("LunchAmount"));
	String totalPresentStudents = (String)detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("TotalPresentStudents"));
	String totalAbsentStudents = (String)detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("TotalAbsentStudents"));
	String totalActiveStudents = (String)detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("TotalActiveStudents"));
	String staticPercent = (String)detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("StaticPercent"));
	String staticPercent2 = (String)detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("StaticPercent2"));
	String announcement = (String)detTable.getRow(detTable.getRowCount() - 1)
	.elementAt(detTable.get_HEADER().indexOf("announcement"));
	// fromDate and toDate must be Date objects. The range view prints them as MM/dd/yyyy.
	Date startD = (Date) atMessages.getParamValue(param, "fromDate", null);
	Date endD = (Date) atMessages.getParamValue(param, "toDate", null);
	Date today = new Date();

	// Setting HTML and Date Information

	StringBuffer Message = new StringBuffer("\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">" + "<html>" + "<font face=monospaced>");

	// If only dates requested are for today
	if (startD.equals(today) && endD.equals(today))
	{
	    Message.append("<table border=1>" + "<tr>" + "<td align = center>TOTAL</td>" + "<td align = center>ABSENT</td>" + "<td align = center>TRIP</td>" + "<td align = center>HOME</td>" + "<td align = center>OSS</td>" + "<td align = center>LUNCH</td>" + "<td align = center>ISS</td>" + "<td align = center>PRESENT AT: " + sdfTime.format(today) + "</td>" + "<td align = center>ABSENCE+OSS %</td>" + "<td align = center>PRESENT %</td>" + "<tr>" + "<tr>")
	    .append("<td>").append(totalActiveStudents).append("</td>")
	    .append("<td>").append(totalAbsentStudents).append("</td>")
	    .append("<td>").append(tripAmount).append("</td>")
	    .append("<td>").append(homeboundAmount).append("</td>")
	    .append("<td>").append(OSSAmount).append("</td>")
	    .append("<td>").append(lunchAmount).append("</td>")
	    .append("<td>").append(ISSAmount).append("</td>")
	    .append("<td>").append(totalPresentStudents).append("</td>")
	    .append("<td>").append(staticPercent).append(" </td>")
	    .append("<td>").append(staticPercent2).append("</td>")
	    .append("</tr>")
	    .append("</table>" + "<p><p>");
	}
	// If only dates requested are for one single day
	else if (startD.equals(endD))
	{
	    Message.append("<table border=1>" + "<tr>" + "<td align = center>TOTAL</td>" + "<td align = center>ABSENT</td>" + "<td align = center>TRIP</td>" + "<td align = center>HOME</td>" + "<td align = center>OSS</td>" + "<td align = center>LUNCH</td>" + "<td align = center>ISS</td>" + "<td align = center>PRESENT AT: " + sdfTime.format(today) + "</td>" + "<td align = center>ABSENCE+OSS %</td>" + "<td align = center>PRESENT %</td>" + "<tr>" + "<tr>")
	    .append("<td>").append(totalActiveStudents).append("</td>")
	    .append("<td>").append(totalAbsentStudents).append("</td>")
	    .append("<td>").append(tripAmount).append("</td>")
	    .append("<td>").append(homeboundAmount).append("</td>")
	    .append("<td>").append(OSSAmount).append("</td>")
	    .append("<td>").append(lunchAmount).append("</td>")
	    .append("<td>").append(ISSAmount).append("</td>")
	    .append("<td>").append(totalPresentStudents).append("</td>")
	    .append("<td>").append(staticPercent).append(" </td>")
	    .append("<td>").append(staticPercent2).append("</td>")
	    .append("</tr>")
	    .append("</table>" + "<p><p>");
	}
	// If only dates requested were for a date range
	else
	{
	    // For a range, the total shown is the row count of detailPD.
	    Message.append("<table border=\"1\" rules = \"all\">" + "<tr>" + "<td align=center>DATE SPAN:</td>" + "<td align=center>TOTAL</td>" + "</tr>" + "<tr>" + "<td>")
	    .append(sdf.format(startD))
	    .append(" -  ")
	    .append(sdf.format(endD))
	    .append("</td>")
	    .append("<td>")
	    .append(detTable.getRowCount())
	    .append("</td>")
	    .append("</tr>")
	    .append("</table>" + "<p><p>");
	}

	// Adding Detail Table Headers

	Message.append("<table border=\"1\">\r\n" + "<tr>\r\n");
	// Leaving out the trailing summary columns in the Detail Table
	int cols = detTable.getHeaderCount() - 12;
	// Adding Headers
	Vector HEADERS = detTable.get_HEADER();
	Vector DATA = detTable.get_ROWS();
	// cols is the header count minus 12, so the last 12 columns are left out of the table. With 20
	// headers, columns 0 to 7 are shown.
	for (int i = 0; i < cols; i++)
	{
	    Message.append("<th><small>")
	    .append(HEADERS.elementAt(i).toString())
	    .append("</small></th>");
	}
	Message.append("</thead>\r\n");

	// Adding vectors with all the data
	int rows = DATA.size();
	for (int i = 0; i < rows; i++)
	{
	    String bgcol = "";
	    if (i % 2 > 0)
		bgcol = " bgcolor='#CCCCCC'";
	    Vector row = (Vector) DATA.get(i);
	    Message.append("<tr").append(bgcol).append(">\r\n");
	    for (int j = 0; j < cols; j++)
	    {
		Message.append("<td><small><b>");

		String data = row.get(j).toString();
		// Empty cells get &nbsp; so the cell border is still drawn.
		Message.append(data.equals("") ? "&nbsp;" : data);

		Message.append("</b></small></td>\r\n");
	    }
	    Message.append("</tr>\r\n");
	}

	// Closing Detail Table

	Message.append("</table></font>\r\n");

	// Look for Announcment
	if(announcement.equals("") == false)
	{
	    // The announcement section is added only for a non-empty announcement value.
	    Message.append("<P><B>ANNOUNCEMENT : <br />")
	    .append(announcement)
	    .append("</B></P>");
	}

	Message.append("</html>\r\n");

	return Message;
    }

    /**
     * Gets a {@link StringBuffer} with a table of the given lunch counts
     * @param district
     * @param school
     * @param counts {@link Vector} of "type: count" entries
     * @return {@link StringBuffer} containing the formatted message
     */
    private static StringBuffer getRollCallMsg(String district, String school, Vector counts)
    {
	// Setting HTML and Date Information
	SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
	// Both times shown come from the current clock in "h:mm a" form.
	StringBuffer Message = new StringBuffer("<html>"
		+ "<head><title>Lunch Counts As Of "
		+ sdf.format(new Date())
		+ "</title></head>"
		+ "<body>\r\n" + "<center><h2>Lunch Counts As Of "
		+ sdf.format(new Date())
		+ "</center></h2> "
		+ "<p>District - " + district
		+ "\n <br> School - " + school + " </p>");
	Message.append("<table border=\"1\">");
	String typesHTML = "<tr>";
	String countsHTML = "<tr>";
	for(int t=0;t<counts.size();t++)
	{
	    // Each entry must contain ':'. Without one, temp[1] throws and no body is produced.
	    String[] temp = counts.elementAt(t).toString().split(":");
	    // The last entry keeps its "Total " prefix. Other entries lose it, so "Total Hot: 12"
	    // gives the header "Hot" and the cell "12".
	    if(t == counts.size() -1)
	    {
		typesHTML += "<th>"+temp[0].trim()+"</th>";
	    }
	    else
	    {
		typesHTML += "<th>"+temp[0].trim().replace("Total ","") +"</th>";
	    }
	    countsHTML +="<td>"+temp[1].trim()+"</td>";
	}
	typesHTML += "</tr> "+ countsHTML +" </tr>";
	Message.append(typesHTML);
	Message.append("</table>");

	// Closing HTML and Date Information
	Message.append("</body></html>\r\n");
	return Message;
    }
    /**
     * Returns a {@link StringBuffer} with all of the information for sending
     * the email
     * @param name
     * @param teacher
     * @param Classes
     * @return
     */
    private static StringBuffer getSkipOutMsg(String name, String teacher,
	    String Classes)
    {
	SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
	StringBuffer Message = new StringBuffer("<html>"
		+ "<head><title>Message</title></head>"
		+ "<body>\r\n<small><i>This Email was generated by the "
		+ "JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>Attendance Skip Notification for "
		+ name
		+ ".</h3></center>\r\n"
		+ " \r\n"
		+ "This message is to inform you that "
		+ name
		+ " has been checked out as SKIPPED (code 08) as of "
		+ " <b>"
		+ sdf.format(new Date())
		+ "</b>.  "
		+
		"If the code 08 remains in the system, the student will be charged " +
		"with an absentee for the remaining part of the day.  " +
		"A code 14 (Tardy To Class) will not.  If you find the student, " +
		"you may wish to change the code 08 to code 14 or " +
		"delete the record completely.");

	// The "From the desk of" line is added only when teacher is non-empty.
	if (teacher.equals("") == false)
	{
	    Message.append("  From the desk of ").append(teacher);
	}

	// Classes the Student is supposed to be in
	Message.append("<br />\r\n<br />");
	// Classes must already hold the <tr> rows built by getClasses. An empty string leaves only the
	// header row.
	Message.append(
		"<center><table border=\"1\"><tr>"
		+ "<th>Period </th>" + "<th>Room </th>" + "<th>Teacher </th>"
		+ "<th> Course</th>" + "</tr>").append(Classes);
	Message.append("</table></center>");

	Message.append("</body></html>\r\n");

	return Message;
    }

    /**
     * Creates the message to be sent to the student's posting page
     * @param dlink
     * @param year
     * @param district
     * @param school
     * @param name
     * @return {@link String} - The formatted message to be sent to the student
     * via email
     */
    private static String getSkipOutPostMsg(PCLDataLink dlink, String year, String district, String school, String name, secAdd sa)
    {
	cmMessage cm = new cmMessage();
	SimpleDateFormat sdf = new SimpleDateFormat("hh:mm MM/dd/yyyy");
	String msg = "";
	String sql = "SELECT spname from sponsor where spyear = ? and "+
	"spdistrict = ? and spschool = ?";
	String lName = "";
	String fName = "";
	// name is expected as "Last, First". With no comma, the second nextToken throws and fName
	// stays "".
	StringTokenizer st = new StringTokenizer(name,",");
	try
	{
	    lName = st.nextToken();
	    fName = st.nextToken();
	}
	catch(Exception e)
	{
	    miscLogFile.log(sa.getUserName(), "atMessages", "Error rearranging names:"+e.getMessage());
	    e.printStackTrace();
	}

	String realName;
	// Uses only the first-name part when both parts were found, and otherwise the whole name.
	if(!lName.equals("") && !fName.equals(""))
	{
	    realName = fName;
	}
	else
	{
	    realName = name;
	}
	realName = com.belbetec.PamsDataTypes.Util.StringUtil.toCamelCase(realName);

	//obtain school name - try anyway even though it currently isn't used
	try
	{
	    ResultSet rs = runQuery(dlink, sql, year, district, school);
	    rs.first();
	}
	catch(Exception e)
	{
	    miscLogFile.log(sa.getUserName(), "atMessages", "ERROR - could not get school name:"+e.getMessage());
	    e.printStackTrace();
	}

	cm.setOpening("This message is to inform you that ");
	cm.setBody(realName + " has been marked as Skipped School ");
	// District "055" leaves out the wording about mandatory failures.
	if(district.equals("055"))
	{
	    cm.setClose("as of " + sdf.format(new Date()) +
	    ". If " + realName + " is not located then an UNEXCUSED absentee will" +
	    " be charged for the remainder of the day. You may want to check " +
	    "the student's total absentees against" +
	    " district policy by obtaining a school handbook.");
	}
	else
	{
	    cm.setClose("as of " + sdf.format(new Date()) +
	    ". If " + realName + " is not located then an UNEXCUSED absentee will" +
	    " be charged for the remainder of the day. You may want to check " +
	    "the student's total absentees against" +
	    " district policy for mandatory failures by obtaining a school handbook.");
	}
	return cm.getXML();
    }

    /**
     * Returns a {@link StringBuffer} with all of the information for sending
     * the email
     * @param name
     * @param teacher
     * @param Classes
     * @param outTime
     * @return
     */
    private static StringBuffer getSkipInMsg(String name, String teacher,
	    String Classes, String outTime)
    {
	SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
	StringBuffer Message = new StringBuffer("<html>"
		+ "<head><title>Message</title></head>"
		+ "<body>\r\n<small><i>This Email was generated by the "
		+ "JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>Attendance Skip Located Notification for "
		+ name
		+ ".</h3></center>\r\n"
		+ " \r\n"
		+ "This message is to inform you that "
		+ name
		+ ", formerly recorded as skipped at <b>" + outTime + "</b>, "
		+ "has been located "
		+ "by <b>" + teacher + "</b> at time <b>" + sdf.format(new Date())
		+ "</b>.  "
		+ "<br />\r\n<br />");

	// Classes the Student is supposed to be in
	Message.append(
		"<center><table border=\"1\"><tr>"
		+ "<th>Period </th>" + "<th>Room </th>" + "<th>Teacher </th>"
		+ "<th> Course</th>" + "</tr>").append(Classes);
	Message.append("</table></center>");

	Message.append("</body></html>\r\n");

	return Message;
    }


    /**
     * Creates an email to send to principal for 3rd, 5th, 7th etc. unexcused absence
     * @param name
     * @param teacher
     * @param Subject
     * @param numAbsences
     * @param runforsemester
     * @return {@link StringBuffer}
     */
    private static StringBuffer getUnexcusedAbsenceMsg(String name, String teacher, String Subject,
    String numAbsences, boolean runforsemester) {
	SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
	String report;
	String count;
	// The subject is matched exactly. Any other subject takes its ordinal from numAbsences.
	if (Subject.equals("3rd Unexcused Absence Notification")) {
	    report = "3rd Unexcused Absence Notification";
	    count = "3rd";
	}
	else if (Subject.equals("5th Unexcused Absence Notification")) {
	    report = "5th Unexcused Absence Notification";
	    count = "5th";
	}
	else if (Subject.equals("7th Unexcused Absence Notification")) {
	    report = "7th Unexcused Absence Notification";
	    count = "7th";
	}
	else {
	    report = "Unexcused Absence Notification";
	    // Only 1, 2 and 3 get their own suffixes. Other counts get "th", so "4" becomes "4th".
	    if (numAbsences.equals("1")) {
		count = "1st";
	    }
	    else if (numAbsences.equals("2")) {
		count = "2nd";
	    }
	    else if (numAbsences.equals("3")) {
		count = "3rd";
	    }
	    else {
		count = numAbsences+"th";
	    }
	}
	String timeframe;
	// runforsemester picks whether the count is described as per semester or per year.
	if (runforsemester) {
	    timeframe = "semester";
	}
	else {
	    timeframe = "year";
	}
	StringBuffer Message = new StringBuffer("<html>"
		+ "<head><title>Message</title></head>"
		+ "<body>\r\n<small><i>This Email was generated by the "
		+ "JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>"+report+" for "
		+ name
		+ ".</h3></center>\r\n"
		+ " \r\n"
		+ "This message is to inform you that an unexcused absence has been recorded for " + name
		+ " at "
		+ " <b>"
		+ sdf.format(new Date())
		+ "</b>. "
		+ "This is the student's " + count + " unexcused absence for the current "+timeframe+". ");
	if (teacher.equals("") == false)
	{
	    Message.append("From the desk of ").append(teacher);
	}
	Message.append("<br />\r\n<br />");
	Message.append("</body></html>\r\n");

	return Message;
    }
    /**
     * Gets the student's unexcused late to school records of the past 35 days
     * @param dlink
     * @param year
     * @param district
     * @param school
     * @param sidno
     * @return {@link PamsData}
     */
    private static PamsData getLatePD(PCLDataLink dlink, String year,
	    String district, String school, String sidno)
    {
	PamsData latePD = new PamsData();
	try
	{
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    // The window covers the 35 days up to and including today, the same window checkCounts
	    // uses.
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DATE, -35);

	    // Selects records with code '19' in any code column whose three excuse fields are all
	    // blank or 'U'.
	    String sql =
		"select atrecdate, atcohr, atcomin, atcocd, atcoe, atcoreason, "+
		"atschool, atcihr, atcimin, atcicd, atcie, atcireason " +
		"FROM attendance WHERE atdistrict = ? and atschool = ? and atsidno = ? "
		+ "AND atrecdate >= '"+sdf.format(cal.getTime())+"' "
		+ "AND atrecdate <= '"+sdf.format(new Date())+"' AND"
		+ " '19' IN (atcicd, atcocd, atdrexcd) "
		+ "and ((atcoe is null or btrim(atcoe) = '' or btrim(atcoe) = 'U')"
		+ "and (atcie is null or btrim(atcie) = '' or btrim(atcie) = 'U')"
		+ "and (atdrexcuse is null or btrim(atdrexcuse) = '' or btrim(atdrexcuse) = 'U'))";
	    ResultSet rs = runQuery(dlink, sql, district, school, sidno);

	    // PamsData
	    latePD.get_HEADER().add("Date");
	    latePD.get_HEADER().add("Time");
	    latePD.get_HEADER().add("Code");
	    latePD.get_HEADER().add("Ex");
	    latePD.get_HEADER().add("Reason");
	    latePD.get_HEADER().add("School");

	    int count = 0;
	    Vector rowV = new Vector(1, 1);
	    // Adding Attendance History to LatePD
	    while (rs.next())
	    {
		count++;
		rowV = new Vector(1, 1);
		String date = StringUtil.scrub(rs.getString("atrecdate"));
		String atcocd = StringUtil.scrub(rs.getString("atcocd"));
		String atcicd = StringUtil.scrub(rs.getString("atcicd"));
		String atschool = StringUtil.scrub(rs.getString("atschool"));
		String time = "";
		String ex = "";
		String reason = "";
		String code = "";

		// If both the out and in codes are '19', the in-side fields below overwrite these.
		if (atcocd.equals("19"))
		{
		    code = atcocd;
		    String hour = StringUtil.scrub(rs.getString("atcohr"));
		    String min = StringUtil.scrub(rs.getString("atcomin"));
		    ex = StringUtil.scrub(rs.getString("atcoe"));
		    reason = StringUtil.scrub(rs.getString("atcoreason"));

		    time = hour + ":" + min;
		}

		if (atcicd.equals("19"))
		{
		    code = atcicd;
		    String hour = StringUtil.scrub(rs.getString("atcihr"));
		    String min = StringUtil.scrub(rs.getString("atcimin"));
		    ex = StringUtil.scrub(rs.getString("atcie"));
		    reason = StringUtil.scrub(rs.getString("atcireason"));

		    time = hour + ":" + min;
		}

		// Adding data to Vector
		rowV.addElement(date);
		rowV.addElement(time);
		rowV.addElement(code);
		rowV.addElement(ex);
		rowV.addElement(reason);
		rowV.addElement(atschool);

		// Each row has six cells in the same order as the six headers above.
		latePD.get_ROWS().addElement(rowV);
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	return latePD;
    }

    /**
     * Returns a {@link StringBuffer} with all of the information for sending
     * the email
     * @param name
     * @param pd
     * @param dlink
     * @param year
     * @param district
     * @param school
     * @param sidno
     * @return
     */
    private static StringBuffer getLateMsg(String name, PamsData pd,
	    PCLDataLink dlink, String year, String district, String school,
	    String sidno)
    {
	// The history is queried here, so the pd argument passed in is replaced before use.
	pd = getLatePD(dlink, year, district, school, sidno);
	Vector HEADERS = pd.get_HEADER();
	Vector DATA = pd.get_ROWS();

	// Start Email Here
	StringBuffer Message = new StringBuffer(
		"<html><head><title>Message</title></head>"
		+ "<body>\r\n"
		+ "<small><i>This Email was generated by the "
		+ "JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>Late to School Notification for " + name + ".</h3></center>\r\n"
		+ " \r\n"
		+ "This message is to inform you that "
		+ name
		+ " has had 4 or more late to school transactions during "
		+ "the past 35 calendar day period.  A student shall be considered "
		+ "habitually absent or tardy when either "
		+ "condition continues to exist after all reasonable efforts by the "
		+ "Principal and the Teacher have "
		+ "failed to correct the condition after the fifth unexcused "
		+ "occurrence within any month, "
		+ "according to L.A.C. 741 Page 24, Section 1117, Part E.  "
		+ "You may wish to use this for family interface "
		+ "meetings.<br />\r\n<br />\r\n"
		+ "<center>Please review the list below of late to school "
		+ "transactions for this student for the school year to date.<br>\r\n"
		+ " \r\n"
		+ "<table border=\"1\">\r\n" + "<tr>\r\n");

	// Adding Headers
	int cols = HEADERS.size();
	for (int i = 0; i < cols; i++)
	{
	    Message.append("<th><small>")
	    .append(HEADERS.elementAt(i).toString())
	    .append("</small></th>");
	}
	Message.append("</thead>\r\n");

	// Adding Vectors
	int rows = DATA.size();
	for (int i = 0; i < rows; i++)
	{
	    String bgcol = "";
	    if ((i % 2) > 0)
	    {
		bgcol = " bgcolor='#CCCCCC'";
	    }
	    Vector row = (Vector) DATA.get(i);
	    Message.append("<tr").append(bgcol).append(">\r\n");
	    for (int j = 0; j < cols; j++)
	    {
		Message.append("<td><small><b>")
		.append(row.get(j).toString())
		.append("</b></small></td>\r\n");
	    }
	    Message.append("</tr>\r\n");
	}
	Message.append("</table></center></body></html>\r\n");

	return Message;
    }

    /**
     * Returns a {@link StringBuffer} with all of the information for sending
     * the email
     * @param param
     * @param name
     * @param numTardies
     * @return
     */
    private static StringBuffer getTardyMsg(HashMap param, String name, String numTardies)
    {
	// Getting Data
	PamsData pd = (PamsData) atMessages.getParamValue(param, "tardyTablePD", null);

	// tardyTablePD must be in param, or this dereference throws and no body is produced.
	Vector HEADERS = pd.get_HEADER();
	Vector DATA = pd.get_ROWS();
	StringBuffer Message;

	// Only the default threshold "4" gets the longer wording. Other values print the configured
	// number.
	if (!numTardies.equals("4")) {
	    Message = new StringBuffer("<html><head><title>Message</title></head>"
	    + "<body>\r\n"
	    + "<small><i>This Email was generated by the "
	    + "JPams Communications System by Acme Edu.</i></small><br>\r\n"
	    + "<center><h3>Tardy Notification for " + name + ".</h3></center>\r\n"
	    + " \r\n"
	    + "This message is to inform you that "
	    + name
	    + " has had "+numTardies+" or more tardies during "
	    + "the past 35 calendar day period. You may wish to use this for disciplinary "
	    + "actions.<br />\r\n<br />\r\n"
	    + "<center>Please review the list below of tardies for this student for "
	    + "the school year to date.<br>\r\n"
	    + " \r\n"
	    + "<table border=\"1\">\r\n" + "<tr>\r\n");
	}
	else {
	    Message = new StringBuffer("<html><head><title>Message</title></head>"
		+ "<body>\r\n"
		+ "<small><i>This Email was generated by the "
		+ "JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>Tardy Notification for " + name + ".</h3></center>\r\n"
		+ " \r\n"
		+ "This message is to inform you that "
		+ name
		+ " has had 4 or more tardies during "
		+ "the past 35 calendar day period.  A student shall be considered "
		+ "habitually tardy when either "
		+ "condition continues to exist after all reasonable efforts by the "
		+ "principal and the teacher have "
		+ "failed to correct the condition after the fifth unexcused "
		+ "occurrence of being tardy within any month, "
		+ "according to L.A.C. 741 Page 24, Section 1117, Part E.  "
		+ "You may wish to use this for disciplinary "
		+ "actions.<br />\r\n<br />\r\n"
		+ "<center>Please review the list below of tardies for this student for "
		+ "the school year to date.<br>\r\n"
		+ " \r\n"
		+ "<table border=\"1\">\r\n" + "<tr>\r\n");
	}

	// Adding Headers
	int cols = HEADERS.size();
	for (int i = 0; i < cols; i++)
	{
	    Message.append("<th><small>")
	    .append(HEADERS.elementAt(i).toString())
	    .append("</small></th>");
	}
	Message.append("</tr>\r\n");

	// Adding Vectors
	int rows = DATA.size();
	for (int i = 0; i < rows; i++)
	{
	    String bgcol = "";
	    if ((i % 2) > 0)
	    {
		bgcol = " bgcolor='#CCCCCC'";
	    }
	    Vector row = (Vector) DATA.get(i);
	    Message.append("<tr").append(bgcol).append(">\r\n");
	    for (int j = 0; j < cols; j++)
	    {
		Message.append("<td><small><b>")
		.append(row.get(j).toString())
		.append("</b></small></td>\r\n");
	    }
	    Message.append("</tr>\r\n");
	}
	Message.append("</table></center></body></html>\r\n");

	return Message;
    }
    
    /**
     * Returns a {@link StringBuffer} with all of the information for sending
     * the email
     * @param param
     * @param name
     * @return
     */
    private static StringBuffer get3rdTardyMsg(HashMap param, String name)
    {
	// Getting Data
	PamsData pd = (PamsData) atMessages.getParamValue(param, "tardyTablePD", null);

	// tardyTablePD must be in param. It is the same table the threshold email uses.
	Vector HEADERS = pd.get_HEADER();
	Vector DATA = pd.get_ROWS();
	StringBuffer Message = new StringBuffer("<html><head><title>Message</title></head>"
	    + "<body>\r\n"
	    + "<small><i>This Email was generated by the "
	    + "JPams Communications System by Acme Edu.</i></small><br>\r\n"
	    + "<center><h3>Tardy Notification - 3rd Unexcused for " + name + ".</h3></center>\r\n"
	    + " \r\n"
	    + "This message is to inform you that a 3rd unexcused tardy has been recorded for "
	    + name
	    + ". <br />\r\n<br />\r\n"
	    + "<center>Please review the list below of tardies for this student for "
	    + "the school year to date.<br>\r\n"
	    + " \r\n"
	    + "<table border=\"1\">\r\n" + "<tr>\r\n");

	// Adding Headers
	int cols = HEADERS.size();
	for (int i = 0; i < cols; i++)
	{
	    Message.append("<th><small>")
	    .append(HEADERS.elementAt(i).toString())
	    .append("</small></th>");
	}
	Message.append("</tr>\r\n");

	// Adding Vectors
	int rows = DATA.size();
	for (int i = 0; i < rows; i++)
	{
	    String bgcol = "";
	    if ((i % 2) > 0)
	    {
		bgcol = " bgcolor='#CCCCCC'";
	    }
	    Vector row = (Vector) DATA.get(i);
	    Message.append("<tr").append(bgcol).append(">\r\n");
	    for (int j = 0; j < cols; j++)
	    {
		Message.append("<td><small><b>")
		.append(row.get(j).toString())
		.append("</b></small></td>\r\n");
	    }
	    Message.append("</tr>\r\n");
	}
	Message.append("</table></center></body></html>\r\n");

	return Message;
    }

    /**
     * Returns a {@link StringBuffer} with the details of the deleted attendance record
     * @param dlink
     * @param param
     * @param sa
     * @return
     */
    private static StringBuffer getDeleteMsg(PCLDataLink dlink, HashMap param, secAdd sa)
    {
	StringBuffer content = null;
	try
	{
	    // When resultPD is present, the multi-record body is used regardless of atndRecord.
	    if(param.containsKey("resultPD"))
	    {
		return getMultiDeleteMsg(dlink, param, sa);
	    }

	    // Getting Data
	    atndRecord ar = (atndRecord) atMessages.getParamValue(param, "atndRecord", null);
	    // entireRecord defaults to true. false changes the wording to "modified" and "data on".
	    boolean entireRecord = (Boolean) atMessages.getParamValue(param, "entireRecord", true);
	    // Blank name parts are squeezed out by scrub, so a missing middle name leaves no double
	    // space.
	    String stName = StringUtil.scrub(ar.getAtfname()+" "+ar.getAtmidname());
	    stName = StringUtil.scrub(stName + " " + ar.getAtlname());
	    String loginName = StringUtil.scrub(sa.getUserName());
	    String action = entireRecord ? "deleted" : "modified";
	    // A single row with seven cells, in the same order as the seven headers below.
	    Vector data = new Vector();
	    Vector rows = new Vector(1,1);
	    rows.add(ar.getAtrecdate());
	    rows.add(ar.getOutHrMin());
	    rows.add(ar.getAtcocd()+" "+ar.getAtcoe());
	    rows.add(ar.getInHrMin());
	    rows.add(ar.getAtcicd()+" "+ar.getAtcie());
	    rows.add(ar.getAtdrexcd()+" "+ar.getAtdrexcuse());
	    rows.add(ar.getAtdrposted());
	    data.add(rows);
	    Vector headers = new Vector(Arrays.asList(new String[]{
		"Date",
		"Out Time",
		"Out Code",
		"In Time",
		"In Code",
		"Dr. Code",
		"Posted"
	    }));

	    // Building message
	    String Title = "<html><head><title>Message</title></head>"
		+ "<body>\r\n"
		+ "<small><i>This Email was generated by the "
		+ "JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>Attendance Deletion Notification for " + stName + ".</h3></center>\r\n"
		+ " \r\n"
		+ "This message is to inform you that ";
	    // If only a portion of the record was deleted
	    if(!entireRecord)
	    {
		Title += "data on ";
	    }
	    Title += "an attendance record for " + stName + " has been "
		+ "deleted from the system.  The details of this "
		+ action + " record are listed below.<br />\r\n<br />\r\n";
	    // Looking for a login
	    if(!loginName.equals(""))
	    {
		Title += "This record was " + action + " by login '" + loginName + "'.<br />\r\n<br />\r\n";
	    }
	    else
	    {
		Title += "The login name of the person who " + action + " this record is unavailable.<br />\r\n<br />\r\n";
	    }

	    // Adding Headers
	    content = new StringBuffer(Title + "\r\n<br />\r\n<br />\r\n");
	    content.append("<center><table>\r\n<thead>\r\n");
	    for(int i=0; i<headers.size(); i++)
	    {
		content.append("<td align='center'><b>")
		.append(headers.get(i))
		.append("</b></td>\r\n");
	    }
	    content.append("</thead>\r\n");

	    // Adding Body
	    int cols;
	    for(int i=0; i<data.size(); i++)
	    {
		Vector RowV = (Vector) data.get(i);
		cols = RowV.size();
		// Even rows are shaded here, the opposite of the other tables in this class.
		if(i % 2 == 0)
		{
		    content.append("<tr bgcolor='#CCCCCC'>\r\n");
		}
		else
		{
		    content.append("<tr>\r\n");
		}
		for(int j=0; j<cols; j++)
		{
		    content.append("<td>")
		    .append(RowV.get(j))
		    .append("</td>\r\n");
		}
		content.append("</tr>\r\n");
	    }
	    content.append("</table></center>\r\n");
	}
	catch(Exception e)
	{
	    miscLogFile.logStackTrace(sa.getUserName(), "atMessages",
		    "", e.getStackTrace());
	}

	return content;
    }

    /**
     * Gets a PamsData object with all of the delete information and processes it
     *
     * @param dlink
     * @param param
     *<ul>
     * <li>resultPD {@link PamsData}: PamsData object returned from deletion logic</li>
     * <li>program {@link String}: The program that deleted these records</li>
     *</ul>
     * @param sa
     * @return
     */
    private static StringBuffer getMultiDeleteMsg(PCLDataLink dlink, HashMap param, secAdd sa)
    {
	StringBuffer content = null;
	try
	{
	    // A null resultPD makes the get_HEADER call below throw, and content stays null.
	    PamsData successPD = (PamsData) atMessages.getParamValue(param, "resultPD", null);
	    String program = ((String) atMessages.getParamValue(param, "program", "")).trim();
	    String userName = StringUtil.scrub(sa.getUserName());
	    String staffName = StringUtil.scrub(sa.getFirstName()+" "+sa.getLastName());
	    // A user with no first or last name is described as "a staff member".
	    staffName = staffName.isEmpty() ? "a staff member" : staffName;
	    Vector headers = successPD.get_HEADER();
	    Vector data = successPD.get_ROWS();

	    // Building message
	    String Title = "<html><head><title>Message</title></head>"
		+ "<body>\r\n"
		+ "<small><i>This Email was generated by the "
		+ "JPams Communications System by Acme Edu.</i></small><br>\r\n"
		+ "<center><h3>Attendance Deletion Notification.</h3></center>\r\n"
		+ " \r\n"
		+ "This message is to inform you that attendance records have been deleted from the system";
	    // Looking for a program that did this
	    if(!program.isEmpty())
	    {
		Title += " using the " + program + " program";
	    }
	    Title += ".  The details of these deleted records are listed below.<br />\r\n<br />\r\n";
	    // Looking for a login
	    if(!userName.equals(""))
	    {
		Title += "These records were removed by "+staffName+" with a login of '" + userName + "'.<br />\r\n<br />\r\n";
	    }
	    else
	    {
		Title += "The login name of the person who deleted these records is unavailable.<br />\r\n<br />\r\n";
	    }

	    // Adding Headers
	    content = new StringBuffer(Title + "\r\n<br />\r\n<br />\r\n");
	    content.append("<center><table>\r\n<thead>\r\n");
	    for(int i=0; i<headers.size(); i++)
	    {
		content.append("<td align='center'><b>")
		.append(headers.get(i))
		.append("</b></td>\r\n");
	    }
	    content.append("</thead>\r\n");

	    // Adding Body
	    int cols;
	    for(int i=0; i<data.size(); i++)
	    {
		Vector RowV = (Vector) data.get(i);
		cols = RowV.size();
		// Even rows are shaded, as in getDeleteMsg.
		if(i % 2 == 0)
		{
		    content.append("<tr bgcolor='#CCCCCC'>\r\n");
		}
		else
		{
		    content.append("<tr>\r\n");
		}
		for(int j=0; j<cols; j++)
		{
		    content.append("<td>")
		    .append(RowV.get(j))
		    .append("</td>\r\n");
		}
		content.append("</tr>\r\n");
	    }
	    content.append("</table></center>\r\n");
	}
	catch(Exception e)
	{
	    miscLogFile.logStackTrace(sa.getUserName(), "atMessages",
		    "getMultiDeleteMsg", e.getStackTrace());
	}

	return content;
    }

    /**
     * Returns a {@link String} with all of the information for sending
     * the email
     * @param dlink
     * @param param
     * <ul>
     * <li>atndRecord {@link atndRecord}: Record to extract all the information from</li>
     * <li>year {@link String}: Year</li>
     * <li>userName {@link String}: The user name of the teacher</li>
     * <li>gp (Optional) {@link String}: The grading period</li>
     * </ul>
     * @param sa
     * @return
     */
    private static String getHealthMsg(PCLDataLink dlink, HashMap param, secAdd sa)
    {
	// Builds the health-symptoms HTML from a fresh database read of the record, plus school,
	// staff, demographic and schedule data. Returns "" if the record is not found or anything
	// throws.
	HashMap hm = new HashMap();
	// Getting data
	String msg = "";
	atndRecord ar = (atndRecord) atMessages.getParamValue(param, "atndRecord", null);
	String year = (String) atMessages.getParamValue(param, "year", "");
	// userName has no atndRecord fallback, so it is "" unless the caller supplies it.
	String userName = (String) atMessages.getParamValue(param, "userName", "");
	String gp = (String) atMessages.getParamValue(param, "gp", "");

	try
	{
	    // Getting Current Grading Period
	    if(gp.equals(""))
	    {
		// The computed grading period is stored in param so later steps reuse it.
		gp = atMessages.getCurGP(dlink.getConnection(), year, ar, sa);
		// Adding this for calling methods
		param.put("gp", gp);
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	// Reads the stored row by recnum, so the output reflects the saved record rather than the
	// in-memory fields.
	String sql = "select atrecdate,atsidno,atcohr,atcomin,atcocd," +
	"atcoe,atcoreason, atschool,atdistrict,atlname,atfname,atmidname," +
	"athealth,atsevere from attendance " +
	"where recnum ='"+ar.getRecnum() + "'";

	try
	{
	    ResultSet rs = dlink.executeQuery(sql, false);
	    // Only the first row is used.
	    if (rs.first())
	    {
		// String.valueOf turns a null column into "null", which is mapped back to "".
		String recdate = String.valueOf(rs.getString("atrecdate")).trim();
		recdate = recdate.equals("null") ? "" : recdate;
		String sidno = String.valueOf(rs.getString("atsidno")).trim();
		sidno = sidno.equals("null") ? "" : sidno;
		String cohr = String.valueOf(rs.getString("atcohr")).trim();
		cohr = cohr.equals("null") ? "" : cohr;
		String comin = String.valueOf(rs.getString("atcomin")).trim();
		comin = comin.equals("null") ? "" : comin;
		String cocd = String.valueOf(rs.getString("atcocd")).trim();
		cocd = cocd.equals("null") ? "" : cocd;
		String coe = String.valueOf(rs.getString("atcoe")).trim();
		coe = coe.equals("null") ? "" : coe;
		String coreason = String.valueOf(rs.getString("atcoreason")).trim();
		coreason = coreason.equals("null") ? "" : coreason;
		String school = String.valueOf(rs.getString("atschool")).trim();
		school = school.equals("null") ? "" : school;
		String district = String.valueOf(rs.getString("atdistrict")).trim();
		district = district.equals("null") ? "" : district;
		String lname = String.valueOf(rs.getString("atlname")).trim();
		lname = lname.equals("null") ? "" : lname;
		String fname = String.valueOf(rs.getString("atfname")).trim();
		fname = fname.equals("null") ? "" : fname;
		String midname = String.valueOf(rs.getString("atmidname")).trim();
		midname = midname.equals("null") ? "" : midname;

		// load_message_vars reads these by position: 0 date, 1 sidno, 2 time, 3 out code with
		// excuse and reason, 4 school, 5 district, 6 name, 7 health code.
		Vector rowV = new Vector();
		rowV.addElement(recdate);
		rowV.addElement(sidno);
		rowV.addElement(cohr + ":" + comin);
		rowV.addElement(cocd + " " + coe + " " + coreason);
		rowV.addElement(school);
		rowV.addElement(district);
		rowV.addElement(lname + ", " + fname + " " + midname);
		rowV.addElement(ar.getAthealth());

		atAtndDashLogic logic = new atAtndDashLogic(dlink.getConnection());
		String stuGrade = ar.getStgrade();
		// If gp is still blank, the semester is derived from the record date, which must be
		// yyyy-MM-dd here.
		if (gp == null || gp.equals(""))
		{
		    grMarkingPeriod mp = new grMarkingPeriod(dlink.getConnection(), year,
			    ar.getAtdistrict(), ar.getAtschool());
		    gp = String.valueOf(mp.getSemester(StringUtil.parseGregorianDate(ar.getAtrecdate(), "yyyy-MM-dd"),
			    stuGrade));
		}

		// Adding to hashmap for healthcare gui table
		hm.put("healthFullName", rowV.elementAt(6).toString());
		// These keys are the only input to load_message_vars.
		hm.put("healthSidno", rowV.elementAt(1).toString());
		hm.put("healthDistrict", rowV.elementAt(5).toString());
		hm.put("healthSchool", rowV.elementAt(4).toString());
		hm.put("healthYear", year);
		hm.put("healthVector",rowV);
		hm.put("healthSchoolData", logic.get_school_data(year,
			rowV.elementAt(5).toString(), rowV.elementAt(4).toString()));
		hm.put("healthStaffData", logic.get_staff_data(year,
			rowV.elementAt(5).toString(), rowV.elementAt(4).toString(),
			userName));
		hm.put("healthStuData", logic.get_studemo_data(year,
			rowV.elementAt(5).toString(), rowV.elementAt(4).toString(),
			rowV.elementAt(1).toString()));
		hm.put("healthSched", logic.get_schedule(year,
			rowV.elementAt(5).toString(), rowV.elementAt(4).toString(),
			rowV.elementAt(1).toString(), stuGrade, gp));
		hm.put("healthEmailSubject", "Checkout Notification for Flu like Symptoms");
		hm.put("healthDesc", "flu like symptoms");

		// Creating the message from the hashmap
		msg = load_message_vars(hm);
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	return msg;
    }

    /**
     * Builds text message based on content hashmap
     * @param hm
     * @return
     */
    private static String load_message_vars(HashMap hm)
    {
	// Getting Data
	Vector AttendV = (Vector) hm.get("healthVector");
	// Every vector must be non-null. Missing positions in a vector fall back to "", or to
	// "Unknown" for the staff name.
	Vector SchoolV = (Vector) hm.get("healthSchoolData");
	Vector StaffV = (Vector) hm.get("healthStaffData");
	Vector StuV = (Vector) hm.get("healthStuData");
	Vector SchedV = (Vector) hm.get("healthSched");
	String ShortDesc = (String) hm.get("healthDesc");
	String name = (String) hm.get("healthFullName");
	String sidno = (String) hm.get("healthSidno");

	// attendance
	String atdate = (AttendV.size() > 0) ? AttendV.elementAt(0).toString() : "";
	// A 10-character yyyy-MM-dd date becomes M/D/YY without leading zeros, so month 03 and day 05
	// become "3/5/" followed by the year's last two digits.
	if (atdate.length() == 10)
	{
	    atdate = String.valueOf(Integer.parseInt(atdate.substring(5, 7)))
	    + "/" + String.valueOf(Integer.parseInt(atdate.substring(8,
	    10))) + "/" + atdate.substring(2, 4);
	}
	String attime = (AttendV.size() > 2) ? AttendV.elementAt(2).toString() : "";
	String atcode = (AttendV.size() > 3) ? AttendV.elementAt(3).toString() : "";
	// Position 7 is the health code, replaced with its full manual entry.
	String healthcode = (AttendV.size() > 7) ? AttendV.elementAt(7).toString() : "";
	healthcode = atMessages.convert_healthcode(healthcode);

	// school
	String schoolname = (SchoolV.size() > 0) ? SchoolV.elementAt(0).toString() : "";
	String schoolphone = (SchoolV.size() > 1) ? SchoolV.elementAt(1).toString() : "";
	String schoolstart = (SchoolV.size() > 2) ? SchoolV.elementAt(2).toString() : "";
	String schoolend = (SchoolV.size() > 3) ? SchoolV.elementAt(3).toString() : "";

	// staff
	String staffname = (StaffV.size() > 0) ? StaffV.elementAt(0).toString() : "Unknown";
	// Position 1 of the staff data is not used.
	String staffwork = (StaffV.size() > 2) ? StaffV.elementAt(2).toString() : "";
	String staffcell = (StaffV.size() > 3) ? StaffV.elementAt(3).toString() : "";

	// studemo
	String birthdate = (StuV.size() > 0) ? StuV.elementAt(0).toString() : "";
	// A 10-character yyyy-MM-dd birthdate becomes MM/DD/YYYY, keeping leading zeros.
	if (birthdate.length() == 10)
	{
	    birthdate = birthdate.substring(5, 7) + "/" + birthdate.substring(8,
		    10) + "/" + birthdate.substring(0, 4);
	}
	String grade = (StuV.size() > 1) ? StuV.elementAt(1).toString() : "";
	String ethnic = (StuV.size() > 2) ? StuV.elementAt(2).toString() : "";
	ethnic = atMessages.convert_ethnic(ethnic);
	String gender = (StuV.size() > 3) ? StuV.elementAt(3).toString() : "";
	String homeroom = (StuV.size() > 4) ? StuV.elementAt(4).toString() : "";
	String addy1 = (StuV.size() > 5) ? StuV.elementAt(5).toString() : "";
	if (addy1.contains("\n"))
	{
	    addy1 = addy1.replaceAll("\n", "<br>");
	}
	String addy2 = (StuV.size() > 6) ? StuV.elementAt(6).toString() : "";
	String city = (StuV.size() > 7) ? StuV.elementAt(7).toString() : "";
	String state = (StuV.size() > 8) ? StuV.elementAt(8).toString() : "";
	String zip = (StuV.size() > 9) ? StuV.elementAt(9).toString() : "";
	String fathername = (StuV.size() > 10) ? StuV.elementAt(10).toString() : "";
	// A name of a single character is dropped, and the same is done for mother and guardian.
	if (fathername.length() == 1)
	    fathername = "";
	String fhomephone = (StuV.size() > 11) ? StuV.elementAt(11).toString()
		: "";
	String fworkphone = (StuV.size() > 12) ? StuV.elementAt(12).toString()
		: "";
	String fcellphone = (StuV.size() > 13) ? StuV.elementAt(13).toString()
		: "";
	String femail = (StuV.size() > 14) ? StuV.elementAt(14).toString() : "";
	String mothername = (StuV.size() > 15) ? StuV.elementAt(15).toString() : "";
	if (mothername.length() == 1)
	{
	    mothername = "";
	}

	String mhomephone = (StuV.size() > 16) ? StuV.elementAt(16).toString() : "";
	String mworkphone = (StuV.size() > 17) ? StuV.elementAt(17).toString() : "";
	String mcellphone = (StuV.size() > 18) ? StuV.elementAt(18).toString() : "";
	String memail = (StuV.size() > 19) ? StuV.elementAt(19).toString() : "";
	String guardname = (StuV.size() > 20) ? StuV.elementAt(20).toString() : "";
	if (guardname.length() == 1)
	    guardname = "";
	String ghomephone = (StuV.size() > 21) ? StuV.elementAt(21).toString()
		: "";
	String gworkphone = (StuV.size() > 22) ? StuV.elementAt(22).toString()
		: "";
	String gcellphone = (StuV.size() > 23) ? StuV.elementAt(23).toString()
		: "";
	String gemail = (StuV.size() > 24) ? StuV.elementAt(24).toString() : "";
	String stuphone = (StuV.size() > 25) ? StuV.elementAt(25).toString() : "";
	// Message
	String msg = new StringBuilder("<html><body>")
	.append("<P>")
	.append(name)
	.append(" has checked out of ")
	.append(schoolname)
	.append(" with ")
	.append(ShortDesc)
	.append(".")

	.append("<P>").append("<table width='750px'>").append(
		"<th colspan='3' bgcolor='#BFBFBF'><font size='+2'>") .append(
		"Checkout Information</font></th>") .append("<tr>") .append(
		"<td colspan='2'><b>Out Code:</b> ") .append(atcode) .append(
		"</td>") .append("<td><b>Out Time:</b> ") .append(atdate)
	.append("  ").append(attime).append("</td>") .append("</tr>")

	.append("<tr>").append("<td colspan='3'><b>Health Cd:</b> ").append(
		healthcode) .append("</td>").append("</tr>")

	.append("<tr>").append("<td colspan='1'><b>Staff:</b> ") .append(
		staffname).append("</td>") .append("<td><b>Wk#</b> ").append(
		staffwork).append("</td>") .append("<td><b>CL#</b> ") .append(
		staffcell).append("</td>") .append("</tr>")

	.append("<tr>").append("<td colspan='2'><b>School:</b> ").append(
		schoolname) .append(" ( ").append(schoolstart) .append(
		" - ").append(schoolend) .append(" )") .append("</td>") .append(
		"<td><b>Ph#</b> ").append(schoolphone).append("</td>").append(
		"</tr>") .append("</table>") .append("</td></tr></table>")

	.append("<table width='750px'>").append(
		"<th colspan='3' bgcolor='#BFBFBF'><font size='+2'>Student Info ( ").append(
		sidno).append(" )</font></th>") .append("<tr>").append(
		"<td><b>Name:</b> ").append(name).append("</td>").append(
		"<td><b>Birthdate:</b> ").append(birthdate).append("</td>")
	.append("</tr>")

	.append("<tr>").append("<td><b>Ethnic:</b> ").append(ethnic).append(
		"</td>") .append("<td><b>Grade:</b> ").append(grade)
	.append("</td>").append("</tr>")

	.append("<tr>").append("<td><b>Gender:</b> ").append(gender).append(
		"</td>").append("</tr>")

	.append("<tr>")
	.append("</tr>")

	.append("<tr>").append("<td colspan='3'>").append(addy1).append(
		"</td>").append("</tr>")

	.append("<tr>").append("<td>").append(stuphone).append("</td>") .append(
		"</tr>").append("</table>").append("</td></tr></table>")

	.append("<table width='750px'>").append(
		"<th colspan='6' bgcolor='#BFBFBF'><font size='+2'>Guardian Contact Information</font></th>")
	.append("<tr>").append("<th bgcolor='#cfcfcf'>&nbsp;</th>") .append(
		"<th bgcolor='#cfcfcf'>Name</th>") .append(
		"<th bgcolor='#cfcfcf'>Home Phone</th>") .append(
		"<th bgcolor='#cfcfcf'>Work Phone</th>") .append(
		"<th bgcolor='#cfcfcf'>Cell Phone</th>") .append(
		"<th bgcolor='#cfcfcf'>Email</th>") .append("</tr>")

	.append("<tr>").append("<th>Guardian</th>").append("<td>").append(
		guardname).append("</td>") .append("<td>").append(ghomephone)
	.append("</td>") .append("<td>").append(gworkphone) .append(
		"</td>") .append("<td>").append(gcellphone) .append(
		"</td>") .append("<td>").append(gemail).append("</td>") .append(
		"</tr>")

	.append("<tr>").append("<th>Father</th>").append("<td>").append(
		fathername).append("</td>") .append("<td>").append(
		fhomephone).append("</td>") .append("<td>").append(
		fworkphone) .append("</td>") .append("<td>").append(
		fcellphone) .append("</td>") .append("<td>").append(femail)
	.append("</td>") .append("</tr>")

	.append("<tr>").append("<th>Mother</th>").append("<td>").append(
		mothername) .append("</td>") .append("<td>") .append(
		mhomephone).append("</td>") .append("<td>").append(
		mworkphone) .append("</td>") .append("<td>").append(
		mcellphone) .append("</td>") .append("<td>").append(memail)
	.append("</td>") .append("</tr>")
	.append("</table>")
	.append("</td></tr></table>")

	.append("<table width='750px'>").append(
		"<th colspan='6' bgcolor='#BFBFBF'><font size='+2'>Student Schedule</font></th>")
	.append("<tr>").append("<th bgcolor='#cfcfcf'>Cls Prd</th>") .append(
		"<th bgcolor='#cfcfcf'>Rm</th>") .append(
		"<th bgcolor='#cfcfcf'>Course</th>") .append(
		"<th bgcolor='#cfcfcf'>Teacher</th>") .append(
		"<th bgcolor='#cfcfcf'>Section</th>") .append(
		"<th bgcolor='#cfcfcf'>DOW</th>") .append("</tr>")

	.append(get_stu_sched(SchedV)).append("</table>")
	.append("</td></tr></table>")

	.append("<div style='width:750px' align='right'>").append(
		"<small><font color='#FFOOOO'>AC</font><font color='#OOOOFF'>me Edu</font> - Software That Empowers Educators</small>")
	.append("</div>").append("</body></html>").toString();
	return msg;
    }

    /**
     * Returns the {@link String} with all of the classes of a student during
     * the grading period
     * @param dlink
     * @param year
     * @param district
     * @param school
     * @param sidno
     * @param gp
     * @return
     */
    private static String getClasses(PCLDataLink dlink, String year,
	    String district, String school, String sidno, String gp, secAdd sa)
    {
	// Getting all classes a student is supposed to be in [Schedule]
	String SelectS = "SELECT DISTINCT sccor, scclsrm, scclsprd, " +
	"scgrdprd, sctea " +
	"FROM schedprd " +
	" WHERE sccor IS NOT NULL AND scsidno = ? " +
	"AND scyear = ? "+
	"AND scdistrict = ? "+
	"AND scschool = ? "+
	"AND scgrdprd = ? "+
	"ORDER BY scgrdprd, scclsprd, sccor";
	// An empty string is returned when the query fails or finds nothing. The caller still prints
	// the table header.
	String Classes = "";
	try
	{
	    miscLogFile.log(sa.getUserName(), "atMessages", "Skip sched SQL - "+SelectS);
	    // gp must equal scgrdprd exactly. A blank gp matches only rows stored with a blank grading
	    // period.
	    ResultSet tmpRS = runQuery(dlink, SelectS, sidno, year, district, school, gp);

	    if (tmpRS != null)
	    {
		if (tmpRS.first())
		{
		    do
		    {
			// Classroom
			String rm = tmpRS.getString("scclsrm");
			rm = rm != null ? rm.trim() : "";
			// Period
			String pd = tmpRS.getString("scclsprd");
			pd = pd != null ? pd.trim() : "";
			// Teacher
			String tea = tmpRS.getString("sctea");
			tea = tea != null ? tea.trim() : "";
			// Course
			String course = tmpRS.getString("sccor");
			course = course != null ? course.trim() : "";
			Classes += "<tr>"
			    + "<td>" + pd + "</td>"
			    + "<td> " + rm + "</td>"
			    + "<td> " + tea + "</td>"
			    + "<td> " + course + "</td>"
			    + "</tr>";
		    } while (tmpRS.next());
		}
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	return Classes;
    }

    /**
     * Returns the {@link String} with the student's [full] name and Team Number
     * @param dlink
     * @param year
     * @param district
     * @param school
     * @param sidno
     * @param name
     * @return {@link String} with student's name and team number
     */
    private static String fetch_team(PCLDataLink dlink, String year,
	    String district, String school, String sidno, String name)
    {
	// Only an enrollment with no leave date counts.
	String sql = "select stteam from stu0001 " +
	"where styear = ?" +
	" and stdistrict = ?" +
	" and stschool = ?" +
	" and stsidno = ?" +
	" and stldate is null";
	try
	{
	    ResultSet rs = runQuery(dlink, sql, year, district, school, sidno);
	    if (rs.first())
	    {
		String team = String.valueOf(rs.getString("stteam")).trim();
		// A team of "7" gives "Name (Team: 7)". A null or blank team leaves the name unchanged.
		if(team.equals("null") == false && team.equals("") == false)
		{
		    name += " (Team: "+team+")";
		}
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}

	return name;
    }

    /**
     * Returns the grading period for the day of the given attendance record
     * @param con
     * @param year
     * @param ar
     * @param sa
     * @return
     */
    private static String getCurGP(Connection con, String year, atndRecord ar, secAdd sa) {
	new SimpleDateFormat("MM/dd/yyyy");
	String gp = "";
	try
	{
	    int yearInt = -1;
	    int monthInt = -1;
	    int dayInt = -1;
	    // The semester lookup uses the record's own district and school, not the param values.
	    grMarkingPeriod mp = new grMarkingPeriod(con, year, ar.getAtdistrict(), ar.getAtschool());
	    String grade = ar.getStgrade();
	    try
	    {
		// year
		String yearS = ar.getAtrecdate().substring(0, 4);
		// For a yyyy-MM-dd date, positions 0-4, 5-7 and 8 onward give the year, month and day. The
		// other offsets are tried only when that parse throws.
		yearInt = Integer.parseInt(yearS);
	    }
	    catch(Exception ex)
	    {
		try
		{
		    String yearS = ar.getAtrecdate().substring(6);
		    yearInt = Integer.parseInt(yearS);
		}
		catch(Exception e)
		{
		    ex.printStackTrace();
		}
	    }


	    try
	    {
		// month
		String monthS = ar.getAtrecdate().substring(5,7);
		// The month is turned zero-based to match GregorianCalendar, so "03" becomes 2.
		monthInt = Integer.parseInt(monthS) - 1;
	    }
	    catch(Exception ex)
	    {
		try
		{
		    String monthS = ar.getAtrecdate().substring(0, 2);
		    monthInt = Integer.parseInt(monthS) - 1;
		}
		catch(Exception e)
		{
		    ex.printStackTrace();
		}
	    }

	    try
	    {
		// day
		String dayS = ar.getAtrecdate().substring(8);
		dayInt = Integer.parseInt(dayS);
	    }
	    catch(Exception ex)
	    {
		try
		{
		    String dayS = ar.getAtrecdate().substring(3, 5);
		    dayInt = Integer.parseInt(dayS);
		}
		catch(Exception e)
		{
		    ex.printStackTrace();
		}
	    }

	    miscLogFile.log(sa.getUserName(), "atMessages", "Year = "+yearInt+" month = "+monthInt+" day = "+dayInt);
	    // Any part that failed to parse stays -1 and is passed to the calendar as is.
	    GregorianCalendar gc = new GregorianCalendar(yearInt, monthInt, dayInt);
	    gp = String.valueOf(mp.getSemester(gc, grade));
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}

	return gp;
    }

    /**
     * Returns true when the student has enough unexcused late to school (type 2)
     * or tardy (type 3) records in the past 35 days
     * @param dlink
     * @param district
     * @param school
     * @param ID
     * @param type
     * @return boolean
     */
    private static boolean checkCounts(PCLDataLink dlink, String district,
	    String school, String ID, int type, secAdd sa, boolean isCall, atndRecord ar)
    {
	// Returns false without querying unless at least one of the record's three excuse fields is
	// exactly "U" after scrubbing. That check sits outside the try, so a null ar throws to the
	// caller.
	boolean HasTooMany = false;
	
	//only continue if one of the excuses are set to U
	if (StringUtil.scrub(ar.getAtcie()).equals("U") || StringUtil.scrub(ar.getAtcoe()).equals("U") || StringUtil.scrub(ar.getAtdrexcuse()).equals("U"))
	{

	    try
	    {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// The window runs from 35 days before today through today, both ends included, compared as
		// yyyy-MM-dd text.
		cal.add(Calendar.DATE, -35);

		// Building SQL String, Finding Tardies
		String countSQL =
		    "select count(1) from attendance where "
		    + "atdistrict = ? "
		    + "and atschool = ? and atsidno = ? "
		    + "and atrecdate >= '"+ sdf.format(cal.getTime()) + "' "
		    + "and atrecdate <= '" + sdf.format(new Date())+ "' "
		    + "and ((atcoe is null or btrim(atcoe) = '' or btrim(atcoe) = 'U')"
		    + "and (atcie is null or btrim(atcie) = '' or btrim(atcie) = 'U')"
		    + "and (atdrexcuse is null or btrim(atdrexcuse) = '' or btrim(atdrexcuse) = 'U'))";

		// Tardy To Class
		if(type == 3)
		{
		    // Type 3 counts code '14' and type 2 counts code '19' in any of the three code
		    // columns. Other types add no code filter and can never return true.
		    countSQL += "and '14' in (atcicd, atcocd, atdrexcd) ";
		}
		// Late To School
		else if (type == 2)
		{
		    countSQL += "and '19' in (atcicd, atcocd, atdrexcd) ";
		}

		// DEBUG
		miscLogFile.log(sa.getUserName(), "atMessages", "countSQL = " + countSQL);

		ResultSet rs = runQuery(dlink, countSQL, district, school, ID);
		if (rs.first())
		{
		    // This relies on the database labelling the unaliased count(1) column "count".
		    int NumTs = rs.getInt("count");

		    // Late To School
		    if (type == 2)
		    {
			// The late-to-school threshold is fixed at 4. For example, 3 matching records in the
			// window return false and 4 return true.
			if (NumTs >= 4)
			{
			    HasTooMany = true;
			}
		    }
		    // Tardy To Class
		    else if (type == 3)
		    {
			// get numTardies from anscontrol if it is there
			String numTardies = "4";
			// With isCall true the anscontrol setting is skipped and the threshold stays at 4. A
			// student can therefore reach the email threshold without reaching the posting
			// threshold, or the reverse.
			if (isCall == false) {
			    String sql = "select progoption from anscontrol where district = ? and progid = 1003 ";
			    ResultSet rs2 = runQuery(dlink, sql, district);
			    if (rs2.first())
			    {
				String progoption = StringUtil.scrub(rs2.getString("progoption"));
				try
				{
				    String[] options = progoption.split("\\*");
				    for (int i = 0; i < options.length; i++)
				    {
					String field = options[i].substring(0, options[i].indexOf(":"));
					String value = options[i].substring(options[i].indexOf(":") + 1);
					if (field.equals("numTardies"))
					{
					    if (!StringUtil.scrub(value).equals(""))
					    {
						numTardies = StringUtil.scrub(value);
					    }
					}
				    }
				}
				catch(Exception e)
				{
				    e.printStackTrace();
				}
			    }
			}
			// A non-numeric numTardies makes parseInt throw, and the catch below leaves the result
			// false. With numTardies "6", 5 records return false and 6 return true.
			if (NumTs >= Integer.parseInt(numTardies))
			{
			    HasTooMany = true;
			}
		    }
		}
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}

	return HasTooMany;
    }
    
    /**
     * Returns boolean to indicate whether or not 3rd Unexcused tardy has occurred
     * @param dlink
     * @param district
     * @param school
     * @param sidno
     * @return boolean
     */
    private static boolean check3rdTardy(PCLDataLink dlink, String district, String school, String sidno, secAdd sa) {
    boolean is3rd = false;
	try {
	    // Counts every code '14' record since the start of the school year, whatever its excuse
	    // fields hold.
	    getCurrYear gcy = new getCurrYear(dlink.getConnection());
	    String year = gcy.getDate();
	    String startDate = "07/01/";
	    // The first two characters of the current year code select the calendar year. A year code
	    // starting "NN" gives the start "07/01/20NN".
	    String fromYear = "20" + year.substring(0,2);
	    String country = atMessages.getCountry(dlink);
	    // Country "TH" starts the count at "05/01/" instead of "07/01/".
	    if(country.equals("TH"))
	    {
		startDate = "05/01/";
	    }
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    // Building SQL String, Finding Tardies
		String check3rdTardy =
		    "SELECT count(1) FROM attendance WHERE " +
		    "atdistrict = ? and " +
		    "atschool = ? and atsidno = ? " +
		    "AND atrecdate >= '" + startDate+fromYear + "' " +
		    "AND atrecdate <= '" + sdf.format(new Date()) + "' AND " +
		    "'14' IN (atcicd, atcocd, atdrexcd)";
		// DEBUG
		miscLogFile.log(sa.getUserName(), "atMessages", "check3rdTardy = " + check3rdTardy);
		// The lower bound is MM/dd/yyyy text while the upper bound is yyyy-MM-dd. Both are
		// compared as the database interprets them.
		ResultSet rs = runQuery(dlink, check3rdTardy, district, school, sidno);
		if (rs.first()) {
		    int numUnexcused = rs.getInt("count");
		    // True only at exactly 3 records, so this email goes out once, at the third tardy, and
		    // not at the fourth.
		    if (numUnexcused == 3) {
			is3rd = true;
		    }
		}
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

	return is3rd;
    }

    /**
     * Returns the country of this database
     * @param dlink
     * @return
     */
    private static String getCountry(PCLDataLink dlink)
    {
	String country = "US";

	try
	{
	    // DISTINCT has no ORDER BY, so if several countries are stored, which one comes first is
	    // not fixed. No non-blank value leaves "US".
	    String sql = "select distinct adcountry from adminpass where adcountry is not null and trim(adcountry)!=''";
	    ResultSet countryRS = dlink.executeQuery(sql);
	    if(countryRS.first())
	    {
		country  = StringUtil.scrub(countryRS.getString("adcountry"));
	    }
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return country;
    }

    /**
     * Gets the ethnic classification from the code
     * @param code - code from StuDemo File
     * @return String - Ethnic Classification
     */
    private static String convert_ethnic(String code)
    {
	// Default value to the code itself
	String ethnic = code;

	manReader mr = new manReader();
	Vector ethnicV = mr.getVector("ethnic");

	for (int i = 0; i < ethnicV.size(); i++)
	{
	    // Only the first character of each manual entry is compared, so a code longer than one
	    // character never matches and is returned as given.
	    if (ethnic.equals(ethnicV.elementAt(i).toString().substring(0, 1)))
	    {
		// The label is taken from position 2 onward, so an entry "X Label" gives "Label" for code
		// "X".
		ethnic = ethnicV.elementAt(i).toString().substring(2, ethnicV.elementAt(i).toString().length());
		break;
	    }
	}
	return ethnic;
    }

    /**
     * Gets the health code description from the code
     * @param code - A valid attendance health code
     * @return String - Health code description
     */
    private static String convert_healthcode(String code)
    {
	String health = code;
	manReader mr = new manReader();
	Vector healthV = mr.getVector("attendance_health_codes");

	for (int i = 0; i < healthV.size(); i++)
	{
	    // The match is a prefix match returning the whole entry, code included. An empty code
	    // matches the first entry, since every string starts with "".
	    if (healthV.elementAt(i).toString().startsWith(health))
	    {
		health = healthV.elementAt(i).toString();
		break;
	    }
	}
	return health;
    }

    /**
     * Returns the Student's schedule as a string in table html format
     * @param SchedV - Vector containing the student's schedule
     * @return String - The student's schedule in an html table
     */
    private static String get_stu_sched(Vector SchedV)
    {
	String sql = "";

	for (int i = 0; i < SchedV.size(); i++)
	{
	    Vector row = (Vector) SchedV.get(i);

	    // Each row needs six cells. Odd rows are shaded.
	    if (i % 2 == 0)
	    {
		sql += "<tr>";
	    }
	    else
	    {
		sql += "<tr bgcolor='#cfcfcf'>";
	    }

	    // period
	    sql += "<td>" + row.elementAt(0).toString() + "</td>";

	    // room
	    sql += "<td>" + row.elementAt(1).toString() + "</td>";

	    // course
	    sql += "<td>" + row.elementAt(2).toString() + "</td>";

	    // instructor
	    sql += "<td>" + row.elementAt(3).toString() + "</td>";

	    // section
	    sql += "<td>" + row.elementAt(4).toString() + "</td>";

	    // dow
	    sql += "<td>" + row.elementAt(5).toString() + "</td>";

	    sql += "</tr>";
	}
	return sql;
    }

    /**
     * Returns the version of this file
     * @return {@link String} - class name and version
     */
    private static String getVersion()
    {
	// Printed in every sendMessage footer and in the roll call teacher email.
	return "atMessages 01.25.12";
    }

    /**
     * Runs the given query with its placeholders bound to the given values
     * @param dlink
     * @param sql
     * @param values
     * @return {@link ResultSet}
     * @throws Exception
     */
    private static ResultSet runQuery(PCLDataLink dlink, String sql, String... values) throws Exception
    {
	// Scroll-insensitive so callers can call first() and beforeFirst() on the result.
	PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
		ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	for (int i = 0; i < values.length; i++)
	{
	    // Every value is bound as a string, in order. The number of values must match the number
	    // of ? placeholders.
	    ps.setString(i + 1, values[i]);
	}
	return ps.executeQuery();
    }

    /**
     * Converts a vector into a CSV String
     *@param data - Vector containing data to be converted
     *@return String - CSV form of the Vector
     */
    private static String vectorToCSV(Vector data, secAdd sa)
    {

	try
	{
	    // Vector.toString gives "[A, B]", and the brackets are removed before formatCSV. An empty
	    // vector passes "".
	    return StringUtil.formatCSV(data.toString().substring(
		    1, data.toString().length() - 1));
	}
	catch(Exception e)
	{
	    miscLogFile.logStackTrace(sa.getUserName(), "atMessages",
		    "vectorToCSV", e.getStackTrace());
	}
	return "";
    }

    /**
     * Converts a String to a Vector separated by ","
     * @param csv {@link String} - Comma Separated Value
     * @return {@link Vector} - Vector separated by comma
     */
    private static Vector csvToVector(String csv, secAdd sa)
    {
	Vector retV = new Vector();
	try
	{
	    // Removing single quotes to start
	    String tmpCSV = csv.replaceAll("'", "");
	    // Single quotes are removed first, and then the string is split on commas.
	    String[] tmpValues = tmpCSV.split(",");

	    for (int v = 0; v < tmpValues.length; v++)
	    {
		// Items that are blank after scrubbing are dropped. Kept items keep their surrounding
		// spaces.
		if(StringUtil.scrub(tmpValues[v]).isEmpty() == false)
		{
		    retV.add(tmpValues[v]);
		}
	    }
	}
	catch(Exception e)
	{
	    miscLogFile.logStackTrace(sa.getUserName(), "atMessages",
		    "csvToVector", e.getStackTrace());
	}
	return retV;
    }
    
    /**
     * Returns boolean as to whether or not the district has ANS
     * @param sa
     * @return
     */
    private static boolean hasANS(secAdd sa)
    {
	try
	{
	    ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");
	    // ANS counts only when its products entry has ACTIVE or TRIAL status. A missing entry or
	    // null status throws, is caught below and gives false.
	    if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL))
	    {
		//checking dates
		try
		{
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    Date dateFrom = null;
		    Date dateTo = null;
		    Boolean dateFromB = true;
		    Boolean dateToB = true;
		    Date today = new Date();
		    // Formatting and reparsing drops the time of day, so today compares as midnight
		    // against bounds that are also reduced to midnight.
		    today = sdf.parse(sdf.format(today));
		    try
		    {
			// A null or unformattable bound throws and is treated as open. With both bounds
			// missing the product counts as current.
			dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
		    }
		    catch(Exception e)
		    {
			dateFromB = false;
		    }
		    try
		    {
			dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
		    }
		    catch(Exception e)
		    {
			dateToB = false;
		    }
		    // now comparing dates
		    if (dateFromB && dateToB)
		    {
			// Both ends are inclusive. A day equal to dateFrom or to dateTo still counts as inside
			// the window.
			if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo)))
			{
			    return true;
			}
			else
			{
			    return false;
			}
		    }
		    else if (dateFromB && !dateToB)
		    {
			if (today.after(dateFrom) || today.equals(dateFrom))
			{
			    return true;
			}
			else
			{
			    return false;
			}
		    }
		    else if (!dateFromB && dateToB)
		    {
			if (today.before(dateTo) || today.equals(dateTo))
			{
			    return true;
			}
			else
			{
			    return false;
			}
		    }
		    else if (!dateFromB && !dateToB)
		    {
			return true;
		    }
		    return false;
		}
		catch(Exception e)
		{
		    // Any unexpected failure while checking dates treats the product as current.
		    return true;
		}
	    }
	}
	catch(Exception e)
	{
	    miscLogFile.log(sa.getUserName(), "atMessages", "Couldn't find ANS in products table");
	}
	return false;
    }

    /**
     * Sends email for unexcused absences
     * @param con
     * @param sml
     * @param param
     * @param type
     * @param sa
     * @return {@link PamsData}
     */
    private static PamsData sendUnexcusedAbsEmail(Connection con,
	    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	miscLogFile.log(sa.getUserName(), "atMessages", "<sendUnexcusedAbsEmail> ");
	PamsData unExPd = new PamsData();

	try
	{
	    String msg = "";

	    Vector headers = new Vector();
	    headers.add("Message");
	    unExPd.set_HEADER(headers);

	    // This handler reads "studentAtndRecord", not "atndRecord". Without it nothing is sent and
	    // no row is added.
	    atndRecord ar = (atndRecord) param.get("studentAtndRecord");
	    String district = StringUtil.scrub(ar.getAtdistrict());
	    String school = StringUtil.scrub(ar.getAtschool());
	    String unexcusedAbsCount = StringUtil.scrub((String)param.get("unexcusedAbsCount"));
	    miscLogFile.log(sa.getUserName(), "atMessages", "<unexcusedAbsCount>: "+unexcusedAbsCount);

	    try
	    {
		// to send 3rd 5th 7th notices
		String reportNum = "";
		// Only counts "3", "5" and "7" use this first block. Each one maps to its own progid.
		if (unexcusedAbsCount.equals("3")) {
		    reportNum = "1030";
		}
		else if (unexcusedAbsCount.equals("5")) {
		    reportNum = "1031";
		}
		else if (unexcusedAbsCount.equals("7")) {
		    reportNum = "1032";
		}

		if (!reportNum.equals("")) {
		    miscLogFile.log(sa.getUserName(), "atMessages", "Looking for progid: "+reportNum);
		    //checking for ANS
		    boolean sendingEmail = false;
		    // hasANS is not wrapped in a try of its own here. A failure in this block lands in the
		    // catch below with an error reply.
		    if (atMessages.hasANS(sa))
		    {
			//looking for correct subject for progid
			manReader mr = new manReader();
			Vector manualNames = mr.getVector("ansAsItHappens");
			for (int i = 0; i < manualNames.size(); i++) {
			    if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum)) {
				param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
			    }
			}
			HashMap params = new HashMap();
			params.put("mode","AsItHappensList");
			params.put("district",district);
			PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
			if (pd.first())
			{
			    pd.beforeFirst();
			    while (pd.next())
			    {
				if (String.valueOf(pd.getObject("progid")).equals(reportNum))
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program " + reportNum);
				    if ((Boolean)pd.getObject("isenabled") == false)
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
					continue;
				    }
				    HashMap getEmailParams = new HashMap();
				    getEmailParams.put("district", district);
				    getEmailParams.put("school", school);
				    getEmailParams.put("objfunc", pd.getString("objfunc"));
				    getEmailParams.put("emailto", pd.getString("emailto"));
				    getEmailParams.put("emailexclude", pd.getString("emailexclude"));
				    getEmailParams.put("staffgroups", pd.getString("staffgroups"));
				    getEmailParams.put("manualemail", pd.getString("manualemail"));
				    // runforsemester comes from the matched row's progoption, and only "true" (any
				    // case) gives true. Without ANS this key is never set.
				    param.put("runforsemester", Boolean.parseBoolean(pd.getString("progoption")));
				    param.put("asItHappens", getEmailParams);
				    sendingEmail = true;
				    break;
				}
			    }
			    if (sendingEmail == false)
			    {
				miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
			    }
			}
			else
			{
			    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
			}
		    }
		    else
		    {
			sendingEmail = true;
		    }
		    if (sendingEmail)
		    {
			String Subject = "";
			// Sets the exact subject text that getUnexcusedAbsenceMsg matches to choose its
			// ordinal.
			if (reportNum.equals("1030")) Subject = "3rd Unexcused Absence Notification";
			else if (reportNum.equals("1031")) Subject = "5th Unexcused Absence Notification";
			else if (reportNum.equals("1032")) Subject = "7th Unexcused Absence Notification";
			param.put("Subject", Subject);
			miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			// Sending Email
			String results = atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
			if (results.equals(""))
			{
			    if (reportNum.equals("1030")) msg = "A 3rd Unexcused Absence Notification to Administration Completed Successfully.";
			    else if (reportNum.equals("1031")) msg = "A 5th Unexcused Absence Notification to Administration Completed Successfully.";
			    else if (reportNum.equals("1032")) msg = "A 7th Unexcused Absence Notification to Administration Completed Successfully.";
			}
			else
			{
			    msg = results;
			}
		    }
		}
	    }
	    catch(Exception e)
	    {
		msg = "Error sending Unexcused Absence Notification - " + e.getMessage();
		e.printStackTrace();
	    }
	    
	    // Adding ANS to send every single unexcused absence
	    try
	    {
		PCLDataLink dlink = new PCLDataLink(con);
		// "-1" as the default means no count can match unless anscontrol lists the current count.
		String numAbsences = "-1";
		String sql = "select progoption from anscontrol where district = ? and progid = 1049 ";
		ResultSet rs = runQuery(dlink, sql, district);
		if (rs.first())
		{
		    String progoption = StringUtil.scrub(rs.getString("progoption"));
		    try
		    {
			// progoption has the same '*'-separated "field:value" form as the tardy setting, and
			// numAbsences holds a comma list.
			String[] options = progoption.split("\\*");
			for (int i = 0; i < options.length; i++)
			{
			    String field = options[i].substring(0, options[i].indexOf(":"));
			    String value = options[i].substring(options[i].indexOf(":") + 1);
			    if (field.equals("numAbsences"))
			    {
				numAbsences = StringUtil.scrub(value);
			    }
			}
		    }
		    catch(Exception e)
		    {
			e.printStackTrace();
		    }
		}
		boolean run1049 = false;
		// Items are compared as they stand, so "2, 4" contains " 4" and does not match a count of
		// "4".
		String[] countA = numAbsences.split(",");
		for (int i = 0; i < countA.length; i++) {
		    // This second email can follow the first in the same call. Its result then replaces
		    // msg.
		    if (countA[i].equals(unexcusedAbsCount)) {
			run1049 = true;
			break;
		    }
		}
		if (run1049) {
		    try
		    {
			//checking for ANS
			boolean sendingEmail = false;
			if (atMessages.hasANS(sa))
			{
			    //looking for correct subject for progid
			    manReader mr = new manReader();
			    Vector manualNames = mr.getVector("ansAsItHappens");
			    for (int i = 0; i < manualNames.size(); i++) {
				if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1049")) {
				    param.put("manualName", manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1));
				}
			    }
			    HashMap params = new HashMap();
			    params.put("mode","AsItHappensList");
			    params.put("district",district);
			    PamsData pd = syANSMEGProgramFormLogic.processData(con,params,sa);
    			    if (pd.first())
    			    {
				pd.beforeFirst();
				while (pd.next())
				{
				    if (String.valueOf(pd.getObject("progid")).equals("1049"))
				    {
					miscLogFile.log(sa.getUserName(), "atMessages", "running as it happens settings for program 1049");
					if ((Boolean)pd.getObject("isenabled") == false)
					{
					    miscLogFile.log(sa.getUserName(), "atMessages", "email output for this program is disabled in asItHappens settings");
					    continue;
					}
					HashMap getEmailParams = new HashMap();
					getEmailParams.put("district", district);
					getEmailParams.put("school", school);
					getEmailParams.put("objfunc", pd.getString("objfunc"));
					getEmailParams.put("emailto", pd.getString("emailto"));
					getEmailParams.put("emailexclude", pd.getString("emailexclude"));
					getEmailParams.put("staffgroups", pd.getString("staffgroups"));
					getEmailParams.put("manualemail", pd.getString("manualemail"));
					param.put("runforsemester", Boolean.parseBoolean(pd.getString("progoption")));
					param.put("asItHappens", getEmailParams);
					sendingEmail = true;
					break;
				    }
				}
				if (sendingEmail == false)
				{
				    miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens record found for this program");
				}
			    }
			    else
			    {
				miscLogFile.log(sa.getUserName(), "atMessages", "no As It Happens records found");
			    }
			}
			else
			{
			    sendingEmail = true;
			}
			if (sendingEmail)
			{
			    // The generic subject sends getUnexcusedAbsenceMsg to its numAbsences ordinal
			    // branch.
			    String Subject = "Unexcused Absence Notification";
			    param.put("Subject", Subject);
			    miscLogFile.log(sa.getUserName(), "atMessages", "Sending Email...");
			    // Sending Email
			    String results = atMessages.sendMessage(new PCLDataLink(con), sml, param, type, sa);
			    if (results.equals(""))
			    {
				msg = "An Unexcused Absence Notification to Administration Completed Successfully.";
			    }
			    else
			    {
				msg = results;
			    }
			}
		    }
		    catch(Exception e)
		    {
			msg = "Error sending Unexcused Absence Notification - " + e.getMessage();
			e.printStackTrace();
		    }
		}
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
	    }

	    // Adding to Pamsdata
	    Vector row = new Vector();
	    row.add(msg);
	    unExPd.addRow(row);
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}

	return unExPd;
    }
    
    /**
     * Gets the teacher's email address. Tries the email addresses for one that has email type 02
     * @param con
     * @param staffnum
     * @return
     */
    private static String getTeacherEmail(Connection con, String staffnum) {
	PCLDataLink dlink = new PCLDataLink(con);
	String email = "";
	try {
	    // Takes the first row returned for this staff number, with no district filter.
	    String getTeacherEmailSql = "select peemailtype1, peemail1, peemailtype2, peemail2, peemailtype3, peemail3, pecontactemailtype4, pecontactemail4 from personalinfo where (peemailtype1='02' or peemailtype2='02' or peemailtype3='02' or pecontactemailtype4='02') and pesid = ? ";
	    ResultSet rs = runQuery(dlink, getTeacherEmailSql, staffnum);
	    if (rs.first()) {
		// Slots are checked in the order 1, 2, 3, then contact 4. The first with type '02' and a
		// non-blank address wins, and the address is returned untrimmed.
		if (StringUtil.scrub(rs.getString("peemailtype1")).equals("02") && !StringUtil.scrub(rs.getString("peemail1")).equals("")) {
		    email = rs.getString("peemail1");
		}
		else if (StringUtil.scrub(rs.getString("peemailtype2")).equals("02") && !StringUtil.scrub(rs.getString("peemail2")).equals("")) {
		    email = rs.getString("peemail2");
		}
		else if (StringUtil.scrub(rs.getString("peemailtype3")).equals("02") && !StringUtil.scrub(rs.getString("peemail3")).equals("")) {
		    email = rs.getString("peemail3");
		}
		else if (StringUtil.scrub(rs.getString("pecontactemailtype4")).equals("02") && !StringUtil.scrub(rs.getString("pecontactemail4")).equals("")) {
		    email = rs.getString("pecontactemail4");
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return email;
    }

    /**
     * Sends emails to the teachers
     * @param con
     * @param sml
     * @param param
     * @param type
     * @param sa
     * @return PamsData
     */
    private static PamsData sendRollCallTeachersEmail(Connection con,
    sendMessageLogic sml, HashMap param, int type, secAdd sa)
    {
	miscLogFile.log(sa.getUserName(), "atMessages", "<sendRollCallTeachersEmail> ");
	new PCLDataLink(con);
	PamsData pd = new PamsData();
	Vector headers = new Vector();
	headers.add("Message");
	pd.set_HEADER(headers);
	// The reply stays at the success text unless the send throws.
	String msg = "Email sent successfully.";
	try
	{
	    StringUtil.scrub((String)param.get("district"));
	    StringUtil.scrub((String)param.get("school"));
	    StringUtil.scrub((String)param.get("year"));
	    String staffids = StringUtil.scrub((String)param.get("staffids"));
	    String comment = StringUtil.scrub((String)param.get("comment"));
	    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
	    String emailList = "";
	    // staffids is a comma list. Staff with no type '02' email are left out of the list.
	    String[] staffIdArr = staffids.split(",");
	    for (int i = 0; i < staffIdArr.length; i++) {
		String email = getTeacherEmail(con,staffIdArr[i]);
		if (!email.equals("")) {
		    if (emailList.equals("")) {
			emailList = email;
		    }
		    else {
			emailList += ","+email;
		    }
		}
	    }
	    miscLogFile.log(sa.getUserName(), "atMessages", "EmailList = " + emailList);
	    String subject = "RollCall Verification No Sign Off";
	    String message = "This message is to inform you that you have not signed off on the Roll Call today.";
	    if (!comment.equals("")) {
		message += "<br><br>"+comment;
	    }
	    message += "<br><br><b><small>This message is being sent to the following stakeholders:</b> "+emailList+"<br />";
	    message += "<p><i>" + atMessages.getVersion() + " - Time: " + timeFormat.format(new Date()) + "</small></i>";
	    // Unlike sendMessage, this sends one message to the whole comma list in a single call,
	    // with no per-address error collection.
	    sml.send(subject, message, emailList, false);
	}
	catch(Exception e)
	{
	    msg = "e000651"+ e.getMessage();
	    e.printStackTrace();
	}
	Vector row = new Vector();
	row.add(msg);
	pd.addRow(row);
	return pd;
    }
}
