/*
 * Sends one email through the communicator's sendEmail job and checks that a local SMTP server
 * receives it. A GreenMail server starts on a free port, and a sponsor row for the job's current
 * year points the mail settings at it. The sender name and reply address come from three talvelio
 * system properties. Both the server and the properties are process-wide, so the finally block
 * stops the server and clears the properties even when an assertion fails.
 */
package TalveLio.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.net.ServerSocket;
import java.sql.Connection;
import javax.mail.internet.MimeMessage;
import org.junit.jupiter.api.Test;

class SendEmailStartTest
{
	@Test
	void communicatorMailReachesTheLocalServer() throws Exception
	{
		int port;
		// Port 0 makes the operating system pick an unused port. The socket is closed at once so
		// that GreenMail can bind the same number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		// This user and password match the spsmtpuser and spsmtppass values written into the
		// sponsor row below.
		mail.setUser("office@oak.example", "mailer", "secret");
		mail.start();
		System.setProperty("talvelio.firstname", "Pat");
		System.setProperty("talvelio.lastname", "Lee");
		System.setProperty("talvelio.email", "pat.lee@oak.example");
		try (Connection con = TestDb.connect()) {
			// The year comes from JobStart's own helper, so the sponsor and student rows carry the
			// same year that is later passed as year=.
			String year = JobStart.buildSecAdd(con).getCurrentYear();
			// the district office's sponsor row names the mail server, its port and account
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spprincemail,spwwwurl,spsmtpuser,spsmtppass,spsmtpport) values "
					+ "('" + year + "','h8e','700','office@oak.example','127.0.0.1','mailer','secret','" + port + "')",
					"insert into stu0001 (styear,stdistrict,stschool,stsidno,stlname,stfname,ststuemail) values "
					+ "('" + year + "','h8e','100','8811','Smith','Anna','anna@stu.example')");
			// Only toStudent is true, so exactly one message, addressed to the student's
			// ststuemail, is expected.
			JobStart.runAll(con, new String[] {"misc.cmCommunicatorLogic", "sendEmail", "sidnos=8811", "year=" + year, "district=h8e",
					"schools=100", "subject=Field trip", "message=Bring lunch", "toStudent:bool=true", "toParent:bool=false", "toStaff:bool=false"});
			// Waits up to ten seconds for one message; false fails the test instead of hanging.
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			MimeMessage got = mail.getReceivedMessages()[0];
			// getFrom gives "Name <address>", and splitting on " <" keeps only the display name.
			// Joining recipient, name and subject into one string shows all three when any of them
			// differs.
			assertEquals("anna@stu.example Pat Lee Field trip", got.getAllRecipients()[0] + " " + got.getFrom()[0].toString().split(" <")[0] + " " + got.getSubject());
			assertTrue(GreenMailUtil.getBody(got).contains("Please send any email reponses to: pat.lee@oak.example"));
		} finally {
			// Stopping the server first frees the port, then the loop removes all three properties
			// so later tests see none of them.
			mail.stop();
			for (String s : new String[] {"firstname", "lastname", "email"}) System.clearProperty("talvelio." + s);
		}
	}
}
