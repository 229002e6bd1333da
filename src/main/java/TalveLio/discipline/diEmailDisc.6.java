package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the discipline notification emails.
 * <br>As it happens emails notify people of an individual discipline record.
 * <p>
 * The as it happens notifications are <br>
 * <ul>
 *  <li> 1008-As it happens - A discipline record has been posted or modified for student Y at school X.
 *  <li> 1013-Notification built by getNotify for student Y.
 *  <li> 1014-Referrals Without Action - A number of minor discipline records have been posted for student Y without administrative action.
 *  <li> 1015-Special Ed As it happens - A discipline record has been posted for special education student Y at school X.
 *  <li> 1016-Special Ed Suspension/Expulsion As it happens - A suspension or expulsion action has been taken for special education student Y at school X.
 *  <li> 1017-504 As it happens - A discipline record has been posted for 504 student Y at school X.
 *  <li> 1018-504 Suspension/Expulsion As it happens - A suspension or expulsion action has been taken for 504 student Y at school X.
 *  <li> 1019 to 1027-Expulsion - A recommended expulsion action has been posted and no hearing date has been set.
 *  <li> 1037-ESL As it happens - A discipline record has been posted for ESL student Y at school X.
 *  <li> 1038-ESL Suspension/Expulsion As it happens - A suspension or expulsion action has been taken for ESL student Y at school X.
 *  <li> 1044-ISS Suspension/OSS Suspension As it happens - An ISS or OSS action has been taken for student Y at school X.
 * </ul>
 */
public class diEmailDisc
{    
	private String getAsItHappensContent(PCLDataLink dlink, HashMap param, String reportNum, Vector emailTo, secAdd sa)
	{
		StringBuilder content = null;

		disciplineRecord rec = (disciplineRecord)getParamValue(param, "record", null);
		String refNo = StringUtil.scrub(rec.getRefNum());
		String StuName = escapeHtml((String)getParamValue(param, "name", ""));
		String StuSidno = (String)getParamValue(param, "sidno", "");
		String StuGrade = escapeHtml((String)getParamValue(param, "grade", ""));
		String SchoolName = escapeHtml((String)getParamValue(param, "schoolname", ""));
		String IncInfo = (String)getParamValue(param, "incinfo", "");
		String ActInfo = (String)getParamValue(param, "actinfo", "");
		String RefComments = escapeHtml((String)getParamValue(param, "refcomments", ""));
		String TeacherComments  = escapeHtml((String)getParamValue(param, "teachercomments", ""));
		String TeacherName = escapeHtml((String)getParamValue(param, "teachername", ""));
		String district = (String)getParamValue(param, "district", "");
		String sYear = (String)getParamValue(param, "year", "");
		String school = (String)getParamValue(param, "school", "");
		String url = (String)getParamValue(param, "url", "");

		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
		String EmailList = "";
		if ( emailTo.size() > 0 ) {
			EmailList = emailTo.toString();
			EmailList = EmailList.substring(1, EmailList.length() - 1);
		}

		// Manual addition/replacement
		manReader mr = new manReader();
		Vector manualNames = mr.getVector("ansAsItHappens");

		// Set up the log text to be displayed. This tells what(create or change), when, and who
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String logText = "This record was created on " + sdf.format(rec.getDicreatedate()) + " by " +
			escapeHtml(StringUtil.scrub(rec.getDicreatewho())) + ". ";
		// A change user means the record was modified
		if ( !StringUtil.scrub(rec.getDichangewho()).equals("") ) {
			logText += "This record was modified on " + sdf.format(rec.getDichangedate()) + " by " +
				escapeHtml(StringUtil.scrub(rec.getDichangewho())) + ". ";
		} // changed by anybody


		if ( reportNum.equals("1008") ) {
			// As It Happens Discipline Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			/* Add the create/modify log text */
			content.append(logText);
			 
			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1013") ) {
			content = getNotify(dlink, url, district, school, sYear, logText, StuName, StuSidno, StuGrade,
				TeacherName, refNo, RefComments, TeacherComments, IncInfo, sa, content);
		} else if ( reportNum.equals("1014") ) {
			// Warning Discipline Notification without any administrative action
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"Referred By: " + TeacherName + "<br /><br />" +
				"<center><h3>Multiple Referrals Without Action Notification for " + StuName + ".</h3></center>\r\n "
				+ "\r\n");
			content.append("This message is to inform you that the set " +
				"number of minor discipline records with no administrative actions has been posted " +
				"for " + StuName + ", SID# " +
				StuSidno + ", Grade " +
				StuGrade + ".  You may wish to review these referrals " +
				"for further action.<br />\r\n<br />\r\n" +
				"This email warning is reset by posting an administrative action on the latest referral. ");

			/* Add the create/modify log text */
			content.append(logText);

			// Add any other referrals in the current year that may have been posted.
			String query = "SELECT direfno, dirdate, didistrict, dischool, ditacode1, ditacode2, " +
				"ditacode3, ditacode4, diadact1, dilocate, diicomm FROM discipline " +
				"WHERE didistrict = '" + district.replace("'", "''") + "' AND disidno = '" + StuSidno.replace("'", "''") + "' " +
				"AND dirdate >='20" + sYear.substring(0,2) + "-07-01' " + 
				"AND dirdate <= '20" + sYear.substring(2) + "-06-30' order by dirdate DESC";

			try {
				String bgcolor = "#FFFFFF";
				int i = 0;
				ResultSet refRS = dlink.executeQuery(query,false);
				if ( (refRS != null) && refRS.first()) {
					content.append("<BR><BR><center><table style='font-size:12;' cellpadding = '2'>" +
						"<tr><th>Dist</th><th>Sch</th><th>Ref #</th><th>Ref Date</th><th>Loc</th>" +
						"<th>Type</th><th>Comments</th></tr>");
					do
					{
						String direfno = refRS.getString("direfno");
						if ( (direfno != null) && !direfno.equals("null") )
							direfno = direfno.trim();
						else
							direfno = "";

						String dirdate = refRS.getString("dirdate");
						if ( (dirdate != null) && !dirdate.equals("null") )
							dirdate = dirdate.trim();
						else
							dirdate = "";

						String didistrict = refRS.getString("didistrict");
						if ( (didistrict != null) && !didistrict.equals("null") )
							didistrict = didistrict.trim();
						else
							didistrict = "";

						String dischool = refRS.getString("dischool");
						if ( (dischool != null) && !dischool.equals("null") )
							dischool = dischool.trim();
						else
							dischool = "";

						String ditacode1 = refRS.getString("ditacode1");
						if ( (ditacode1 != null) && !ditacode1.equals("null") )
							ditacode1 = ditacode1.trim();
						else
							ditacode1 = "";

						String ditacode2 = refRS.getString("ditacode2");
						if ( (ditacode2 != null) && !ditacode2.equals("null") )
							ditacode2 = ditacode2.trim();
						else
							ditacode2 = "";

						String ditacode3 = refRS.getString("ditacode3");
						if ( (ditacode3 != null) && !ditacode3.equals("null") )
							ditacode3 = ditacode3.trim();
						else
							ditacode3 = "";

						String ditacode4 = refRS.getString("ditacode4");
						if ( (ditacode4 != null) && !ditacode4.equals("null") )
							ditacode4 = ditacode4.trim();
						else
							ditacode4 = "";

						String diadact1 = refRS.getString("diadact1");
						if ( (diadact1 != null) && !diadact1.equals("null") )
							diadact1 = diadact1.trim();
						else
							diadact1 = "";

						String dilocate = refRS.getString("dilocate");
						if ( (dilocate != null) && !dilocate.equals("null") )
							dilocate = dilocate.trim();
						else
							dilocate = "";

						String diicomm = refRS.getString("diicomm");
						if ( (diicomm != null) && !diicomm.equals("null") )
							diicomm = diicomm.trim();
						else
							diicomm = "";

						if ( i % 2 == 0 )
							bgcolor = "#CCCCCC";
						else
							bgcolor = "#FFFFFF";

						// Let's colorize these records
						content.append("<tr bgcolor = '" + bgcolor + "'> " +
							"<td>" + escapeHtml(didistrict) + "</td> " +
							"<td>" + escapeHtml(dischool) + "</td> " +
							"<td>" + escapeHtml(direfno) + "</td> " +
							"<td>" + escapeHtml(dirdate) + "</td> " +
							"<td>" + escapeHtml(dilocate));

						// Let's figure out MAJOR versus MINOR in table
						if ( diadact1.equals("") && !ditacode1.equals("06") &&
							!ditacode2.equals("06") && !ditacode3.equals("06") &&
							!ditacode4.equals("06") )
							content.append("<td>MINOR</td>");
						else
							content.append("<td>MAJOR</td>");

						content.append("</td> " +
							"<td>" + escapeHtml(diicomm) + "</td>");
						content.append("</tr>");
						i++;
					}
					while (refRS.next());
					content.append("</table></center>");
				}
			}
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}

			// Add Student Scheduling Details
			content = addStuSched(dlink, district, school, sYear, StuSidno, sa, content);

		} else if ( reportNum.equals("1015") ) {
			// As It Happens Discipline Notification for Special Ed
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			content.append("<b>This is a Special Ed student.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below. <br />\r\n<br />\r\n");
			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1016") ) {
			// As It Happens for Special Ed Suspension/Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			content.append("<b>This is a Special Ed student.</b> ");
			content.append("<b>A suspension or expulsion action has been taken.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1017") ) {
			// As It Happens for 504 Discipline Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			content.append("<b>This is a 504 student.</b> ");
			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1018") ) {
			// As It Happens for 504 Suspension/Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A suspension or expulsion action has been taken.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1019") ) {
			// As It Happens for Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1020") ) {
			// As It Happens for Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1021") ) {
			// As It Happens for Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1022") ) {
			// As It Happens for Special Ed Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a Special Ed student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1023") ) {
			// As It Happens for Special Ed Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a Special Ed student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1024") ) {
			// As It Happens for Special Ed Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a Special Ed student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1025") ) {
			// As It Happens for 504 Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1026") ) {
			// As It Happens for 504 Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1027") ) {
			// As It Happens for 504 Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if (reportNum.equals("1037")) //ESL As It Happens
		{
			content = new StringBuilder(
					"<html><head><title>Message</title></head><body>\r\n"
					+ "<center><h3>Discipline Notification for "
					+ StuName + ".</h3></center>\r\n \r\n");

			content.append("This message is to inform you that a discipline record was posted or modified for "
					+ StuName + ", SID# "
					+ StuSidno + ", " + "Grade "
					+ StuGrade + " at " + SchoolName + ". ");

			content.append("<b>This is an ESL student.</b> ");

			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. "
					+ "The details of this record is listed below.<br />\r\n<br />\r\n");

			if (!IncInfo.equals(""))
			{
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
			if (!ActInfo.equals(""))
			{
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if (reportNum.equals("1038"))
		{  //ESL Suspension/Expulsion As It Happens
			content = new StringBuilder(
					"<html><head><title>Message</title></head><body>\r\n"
					+ "<center><h3>Discipline Notification for "
					+ StuName + ".</h3></center>\r\n \r\n");

			content.append("This message is to inform you that a discipline record was posted or modified for "
					+ StuName + ", SID# "
					+ StuSidno + ", " + "Grade "
					+ StuGrade + " at " + SchoolName + ". ");

			content.append("<b>This is an ESL student.</b> ");
			content.append("<b>A suspension or expulsion action has been taken.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
					"The details of this record is listed below.<br />\r\n<br />\r\n");

			if (!IncInfo.equals(""))
			{
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
			if (!ActInfo.equals(""))
			{
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if (reportNum.equals("1044"))
		{
			boolean isISS = rec.isISSSuspension();
			String difromdate = rec.getDifromdate();
			String ditodate = rec.getDitodate();

			boolean isOSS = rec.isOSSSuspension();
			String diofromdate = rec.getDiofromdate();
			String diotodate = rec.getDiotodate();

			content = new StringBuilder(
					"<html><head><title>Message</title></head><body>\r\n"
					+ "<center><h3>Discipline Notification for "
					+ StuName + ".</h3></center>\r\n \r\n");

			content.append("This message is to inform you that a discipline record was posted or modified for "
					+ StuName + ", SID# "
					+ StuSidno + ", " + "Grade "
					+ StuGrade + " at " + SchoolName + ". ");

			if (isISS)
			{
				content.append("<b>A ISS action has been taken for the dates " + difromdate + " to " + ditodate + ".</b> ");
			}
			else
				if (isOSS)
				{
					content.append("<b>A OSS action has been taken for the dates " + diofromdate + " to " + diotodate + ".</b> ");
				}

			content.append("<b>Please send in all assignments for this student during this time frame.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
					"The details of this record is listed below.<br />\r\n<br />\r\n");

			if (!IncInfo.equals(""))
			{
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
			if (!ActInfo.equals(""))
			{
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

		}

		content.append("<br />\r\n" +
			"<b>This message is being sent to the following stakeholders:</b> " +
			EmailList + "<br />");

		content.append("<p><i><small>" + getVersion() + " - Time: " + 
			timeFormat.format(new Date()) + "</small></i><br /");

		// Add custom manual edits for this
		String manualName = "";
		for ( int i = 0; i < manualNames.size(); i++)
		{
			if ( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum) )
			{
				manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
			}
		}

		if ( !manualName.equals("") )
		{
			content.append("><i><small>" + manualName + "</small></i><br />");
		}

		content.append("<small><i>This Email was generated by the JPams Communications System by Acme Schoolware.</i></small>");
		content.append("</body></html>\r\n");


		try {
			return(content.toString());
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return("");
		}
	}

	private static String escapeHtml(String s)
	{
		if ( s == null )
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for ( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt(i);
			switch ( c ) {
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
}
