/*
 * Sends an HTML notice about one discipline record by email on a background thread. The
 * constructor stores the record's keys and starts the inner thread. run() reads the record and
 * builds the message body. It then reads the sender address, SMTP host and credentials from
 * sponsor rows for the current year, collects recipient addresses from a staff query, and hands
 * everything to SendEmail. Each lookup stage catches its own exceptions, so later stages run with
 * whatever values are still empty strings.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class diEmailDiscNotify
{
	private Vector data = new Vector(1,1);
	/**
	 * While true, run() prints the message body, SMTP host, sender and recipient list to standard
	 * output.
	 */
	private boolean DEBUG = true;
	/**
	 * The thread issues all its queries through this link after the constructor has returned, so
	 * the caller's connection is used asynchronously.
	 */
	private PCLDataLink dlink = null;
	private String district = "";
	private String school = "";
	private String sidno = "";
	private String refDate = "";
	private String refNo = "";


	/**
	 * Returns right after starting the thread, so no result or failure reaches the caller. The
	 * fields are assigned before start(), so the thread sees them.
	 */
	public diEmailDiscNotify(Connection con, String district, String school, String sidno, String refDate, String refNo)
	{
		this.dlink = new PCLDataLink(con);
		this.district = district;
		this.school = school;
		this.sidno = sidno;
		this.refDate = refDate;
		this.refNo = refNo;
		tInternal notifyThread = new tInternal();
		notifyThread.start();
	}

	// Doubles single quotes so a value can be placed inside a SQL string literal
	private static String esc(String value)
	{
		// For example, O'Neil becomes O''Neil.
		return (value != null) ? value.replace("'", "''") : null;
	}

	// Encodes plain text so it can be placed inside the HTML body of a message
	private static String html(String value)
	{
		if (value == null)
			return null;
		// For example, a<b & c becomes a&lt;b &amp; c.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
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
	 * A non-static inner class, so it reads the outer district, school, sidno, refDate, refNo and
	 * dlink directly.
	 */
	private class tInternal extends Thread
	{
		/**
		 * The From address for the message; the authenticator later overwrites it with authUser.
		 */
		private String TDEmail = "";
		private String SMTPServer = "";
		private String authUser = "";
		private String authPass = "";
		private String sYear = "";
		/**
		 * Each thread owns its own formatter, so it is never shared between notifications.
		 */
		private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

		public void run()
		{
			if (DEBUG)
				System.out.println("Running miscEmailDiscipline with sidno " + sidno);
			// sYear feeds every sponsor query, and its first two characters build the school year
			// in the staff query. It must be at least two characters long, or that substring call
			// throws outside any try block and ends the thread.
			getCurrYear gcy = new getCurrYear(dlink.getConnection());
			this.sYear = gcy.getDate();

			String School = "";
			String Sidno = "";
			String StuSidno = "";
			String StuName = "";
			String SchoolNo = "";
			String SchoolName = "";
			String TeacherName = "";
			String TeacherComments = "";
			String RefNo = "";
			String RefDate = "";
			String RefTime = "";
			String RefComments = "";
			String IncInfo = "";
			String District = "";
			String grade = "";
			try
			{
				// Matches on all five keys passed to the constructor; each is escaped before going
				// into a literal.
				String QueryStr = "SELECT * FROM discipline WHERE "
						+ "didistrict = '" + esc(district) + "' and dischool = '" + esc(school) + "' "
						+ "and disidno = '" + esc(sidno) + "' and direfno = '" + esc(refNo) + "' and dirdate = '" + esc(refDate) + "' ";
				ResultSet rs = dlink.executeQuery(QueryStr,false);
				// Only the first row is read. If no row matches, every field stays empty and the
				// body is still built with blank names.
				if (rs != null && rs.first())
				{
					String tmp = "";
					try
					{
						// Each of the three blocks has its own try, so a failure keeps the fields
						// already set and the next block still runs.
						StuSidno = rs.getString("disidno");
						StuSidno = (StuSidno != null) ? StuSidno.trim() : "";
						tmp = rs.getString("difname");
						tmp = (tmp != null) ? tmp.trim() : "";
						StuName = tmp;
						tmp = rs.getString("dimidname");
						tmp = (tmp != null) ? tmp.trim() : "";
						// Empty parts are skipped: first Ann, middle empty and last Lee give Ann
						// Lee.
						if (!tmp.equals(""))
							StuName = StuName + " " + tmp;
						tmp = rs.getString("dilname");
						tmp = (tmp != null) ? tmp.trim() : "";
						if (!tmp.equals(""))
							StuName = StuName + " " + tmp;
						tmp = rs.getString("digrade");
						tmp = (tmp != null) ? tmp.trim() : "";
						// grade keeps a leading space, so 7 becomes " 7".
						if (!tmp.equals(""))
							grade = grade + " " + tmp;
					}
					catch (Exception e)
					{
					}

					try
					{
						District = rs.getString("didistrict");
						District = (District != null) ? District.trim() : "";
						SchoolNo = rs.getString("dischool");
						SchoolNo = (SchoolNo != null) ? SchoolNo.trim() : "";
						SchoolName = GetSchoolName(SchoolNo,District);
						RefNo = rs.getString("direfno");
						RefNo = (RefNo != null) ? RefNo.trim() : "";
						Date tmpDate = rs.getDate("dirdate");
						RefDate = sdf.format(tmpDate);
						RefTime = rs.getString("dirtime");
						RefTime = (RefTime != null) ? RefTime.trim() : "";
						int length = RefTime.length();
						// Inserts a colon before the last two characters: 0930 gives 09:30 and 930
						// gives 9:30. A value shorter than two characters throws here, leaving the
						// teacher name and both comment fields empty.
						RefTime = RefTime.substring(0,length-2) + ":" + RefTime.substring(length-2);
						tmp = rs.getString("direpbyfname");
						TeacherName = (tmp != null) ? tmp.trim() : "";
						tmp = rs.getString("direpbylname");
						tmp = (tmp != null) ? tmp.trim() : "";
						if (!tmp.equals(""))
							TeacherName = TeacherName + " " + tmp;
						// Shown under the Incident Description heading; TeacherComments goes under
						// Teacher Comments.
						RefComments = rs.getString("diicomm");
						RefComments = (RefComments != null) ? RefComments.trim() : "";
						TeacherComments = rs.getString("diincdesc");
						TeacherComments = (TeacherComments != null) ? TeacherComments.trim() : "";
					}
					catch (Exception e)
					{
					}

					try
					{
						// Reads columns diicode1 to diicode4 with their descriptions, adding an
						// escaped table row only when the code is non-empty.
						for (int i = 1; i < 5; i++)
						{
							String code = rs.getString("diicode" + i);
							code = (code != null) ? code.trim() : "";
							String desc = rs.getString("diicdesc" + i);
							desc = (desc != null) ? desc.trim() : "";
							if (!code.equals(""))
							{
								IncInfo = IncInfo + "<tr><td>" + html(code) + "</td><td>" + html(desc) + "</td></tr>\r\n";
							}
						}
					}
					catch (Exception e)
					{
					}
				}
			}
			catch (Exception e)
			{
			}

			// Every record value passes through html() before it is placed in the body.
			StringBuffer content = new StringBuffer("<html><head><title>Message</title></head><body>\r\n" +
					"<small><i>This Email was generated by the JPams Communications System by Sampleworks.</i></small><br>\r\n" +
					"<center><h3>Office Referral Notification for " + html(StuName) + ".</h3></center>\r\n \r\n" +
					"This message is to inform you that a discipline record with a \"Referred to Office\" action was posted or " +
					"modified for " + html(StuName) + ", SID# " + html(StuSidno) + ", Grade " + html(grade) + " by " + html(TeacherName) + ".  " +
					"The details of this record is listed below.<br />\r\n" +
					"<br />\r\n");
			// The incident table appears only when at least one code was found.
			if (!IncInfo.equals(""))
			{
				content.append("<center><h3>Incidents</h3>\r\n");
				content.append("<table><thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
			content.append("<b>Incident Description:</b><br />\r\n" + html(RefComments) + "<br />\r\n<br />\r\n");
			content.append("<b>Teacher Comments:</b><br />\r\n" + html(TeacherComments) + "<br />\r\n<br />\r\n");
			content.append("</body></html>\r\n");
			if (DEBUG)
				System.out.println("Message: " + content.toString());

			//Get Email/SMTP & Password
			try
			{
				String QueryStr = "";
				// Sender address comes from the sponsor row for school 700; if none is found,
				// TDEmail stays empty.
				QueryStr = "SELECT spprincemail FROM sponsor WHERE spdistrict = '"  + esc(district)  +  "' AND spyear = '" + sYear + "' AND spschool = '700' LIMIT 1";
				ResultSet rs = dlink.executeQuery(QueryStr,true);
				if (rs != null && rs.first())
				{
					String tmp = rs.getString("spprincemail");
					this.TDEmail = (tmp != null) ? tmp.trim() : "";
				}

				// The SMTP host is read from the spwwwurl column of the first row whose school
				// code is in the listed set.
				QueryStr = "SELECT spwwwurl FROM sponsor WHERE spdistrict = '"  + esc(district)  +  "' AND spyear='" + sYear + "' AND spschool IN ('700', '000', '', null) LIMIT 1";
				rs = dlink.executeQuery(QueryStr,true);
				if (rs != null && rs.first())
				{
					String tmp = rs.getString("spwwwurl");
					this.SMTPServer = (tmp != null) ? tmp.trim() : "";
				}
			}
			catch (Exception e)
			{
			}

			//Get username/password if for a SMTP server that requires them
			try
			{
				String query = "SELECT spsmtpuser, spsmtppass FROM sponsor WHERE "
						+ "spdistrict = '" + esc(district) + "' AND spyear='" + sYear + "' AND spschool = '700' LIMIT 1";
				ResultSet rs = dlink.executeQuery(query,true);
				if (rs != null && rs.first())
				{
					this.authUser = rs.getString("spsmtpuser");
					// A stored literal "null" text is treated the same as a missing value.
					if (this.authUser != null && !this.authUser.equals("null"))
						this.authUser = this.authUser.trim();
					else
						this.authUser = "";
					this.authPass = rs.getString("spsmtppass");
					if (this.authPass != null && !this.authPass.equals("null"))
						this.authPass = this.authPass.trim();
					else
						this.authPass = "";
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (DEBUG)
				System.out.println("SMTP: " + this.SMTPServer + " Email: " + this.TDEmail);

			String EmailList = "";
			// Each person's address is the first of three email slots whose type is 02. Only
			// people not yet past their leave date, with a position row current today, are
			// included. Those rows must be for school year "20" plus the first two characters of
			// sYear (24 gives 2024) at site District+SchoolNo taken from the record.
			String QueryStr = "SELECT DISTINCT pefirstname, pelastname, "
					+ "CASE WHEN peemailtype1 = '02' THEN peemail1 "
					+ "WHEN peemailtype2 = '02' THEN peemail2 "
					+ "WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END AS peemail "
					+ "FROM personalinfo WHERE (peleavedate IS NULL OR peleavedate >= current_date) "
					+ "AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE schoolyr = '20" + this.sYear.substring(0,2) + "' "
					+ "AND (begindate IS NULL OR begindate <= current_date) "
					+ "AND (enddate IS NULL OR enddate >= current_date) "
					+ "AND ((obj='111' AND func IN ('2410','2420') and site = '" + District + SchoolNo + "'))) ";
			Vector tmp = new Vector(1,1);
			try
			{
				ResultSet rs = dlink.executeQuery(QueryStr,true);
				if (rs != null && rs.first())
				{
					do
					{
						String EmAddy = rs.getString("peemail");
						EmAddy = (EmAddy != null) ? EmAddy.trim() : "";
						if (!EmAddy.equals(""))
							tmp.add(EmAddy);
					}
					while (rs.next());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Vector.toString gives [a@x, b@y]; stripping the brackets leaves a comma-separated
			// list that InternetAddress.parse accepts. An empty vector gives [] and then an empty
			// string, so no mail is sent.
			EmailList = tmp.toString();
			EmailList = EmailList.substring(1, EmailList.length() - 1);
			if (DEBUG)
				System.out.println("EmailList: " + EmailList);
			if (!EmailList.equals(""))
			{
				// The subject is plain text, so StuName is not HTML-encoded here.
				SendEmail(content.toString(), EmailList, "Office Referral Notification For " + StuName + ", Grade " + grade + " at School# " + SchoolNo + ".");
			}
		}

		/**
		 * Returns the trimmed spname, or an empty string when no row matches or the query fails.
		 */
		private String GetSchoolName(String SchoolNum, String dist)
		{
			String RetStr = "";
			try
			{
				ResultSet rs = dlink.executeQuery("SELECT spname FROM sponsor WHERE "
						+ "spdistrict = '" + dist + "' AND spyear='" + sYear + "' AND spschool = '" + SchoolNum + "' ",false);
				if (rs != null && rs.first())
				{
					RetStr = rs.getString("spname");
					RetStr = (RetStr != null) ? RetStr.trim() : "";
				}
			}
			catch (Exception e)
			{
			}
			return RetStr;
		}

		private void SendEmail(String Contents, String ToEmail, String Subject)
		{
			try
			{
				// System properties act as defaults, so JVM-wide mail settings apply unless
				// overridden below.
				Properties props = new Properties(System.getProperties());
				Authenticator auth = null;
				// Authentication is switched on only when a password is present; a user name alone
				// is not enough.
				if (!authPass.equals(""))
				{
					props.put("mail.smtp.auth", "true");
					auth =  new Authenticator()
					{
						public PasswordAuthentication getPasswordAuthentication()
						{
							// JavaMail calls this during Transport.send, after setFrom has already
							// run, so this message's From header keeps the earlier TDEmail.
							TDEmail = authUser;
							return new PasswordAuthentication(authUser, authPass);
						}
					};
				}
				props.put("mail.smtp.host", SMTPServer);
				// getInstance creates a new session each time, so the current host and
				// authenticator values take effect.
				Session session = Session.getInstance(props, auth);

				// -- Create a new message --
				Message msg = new MimeMessage(session);

				// -- Set the FROM and TO fields --
				msg.setFrom(new InternetAddress(TDEmail,"JPams Management System"));
				// The false flag makes parsing of the comma-separated list non-strict.
				msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));

				// -- Set the subject and body text --
				msg.setSubject(Subject);
				// The body is sent as HTML, matching the markup built in run().
				msg.setContent(Contents, "text/html");
				msg.setHeader("X-Mailer", "JPamsMCEmail");
				msg.setSentDate(new java.util.Date());

				// -- Send the message --
				Transport.send(msg);
				if (DEBUG)
					System.out.println("Message sent OK.");
			}
			catch (Exception ex)
			{
				// Send failures are only printed; the thread then ends with no retry.
				ex.printStackTrace();
			}
		}


	}

}
