/*
 * Builds an HTML table from a header vector and a vector of row vectors and emails it, on a
 * background thread, to staff found for the site, with a copy to the address read from the sponsor
 * table. Both constructors store their inputs, take or create a PCLDataLink, and start a tInternal
 * thread unless the site code is longer than three characters and begins with "001". The thread's
 * run first reads the sender address and SMTP host from the sponsor table for the current year.
 * TableBreak then queries the recipients and builds the page, and SendEmail sends it. Every
 * failure is caught and printed or ignored, so the caller never sees an error.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Send an email to the Teacher Director notifying him or her that an instructor has modified/deleted a grade record that is linked to an instructor.  
 */
public class EmailGradesMod {
	
	/**
	 * Site code: its first three characters pick the district in the sponsor lookup, and the whole
	 * value filters the staff query and goes into the subject line.
	 */
	private String SiteCode               = "";
	private String LoginName              = "";
	
	/**
	 * Table rows, each element itself a Vector of cell values; the constructor keeps the caller's
	 * own vector, which the background thread reads after the constructor has returned.
	 */
	private Vector data                   = new Vector(1,1);
    /**
     * Column names, one bold header cell each; also the caller's own vector.
     */
    private Vector headers                = new Vector(1,1);
	
	private PCLDataLink dLink; 
    /**
     * Supplies the current year string used by both the sponsor lookup and the staff query.
     */
    private miscDateUtils du;
	
    /**
     * Constructor. 
     * 
     * @param con a <tt>java.sql.Connection</tt> to the database.
     * @param SITECODE  site code.
     * @param WhoLine  user name.
     * @param HEADERS  headers;
     * @param DATA   exported data.
     */
	public EmailGradesMod(Connection con, 
                      String SITECODE,
                      String WhoLine,
                      Vector HEADERS,
                      Vector DATA) {
		
        headers   = HEADERS;
		data      = DATA;
		LoginName = WhoLine;
		SiteCode  = SITECODE;
		
        // Wraps the connection; every query on the background thread goes through this link.
        dLink = new PCLDataLink(con);
        du = new miscDateUtils(dLink);
        
		try {
			// The thread starts when the code has three characters or fewer, or does not begin
			// with "001"; a longer code beginning "001" sends nothing. Any exception, such as one
			// from a null SiteCode, is swallowed.
			if (SiteCode.length() <= 3 ||
				!SiteCode.startsWith("001")) {
				tInternal se = new tInternal();
				se.start();
			}
		} catch (Exception e) { }
	}
	
    /**
     * Constructor. 
     * 
     * @param pcldLink {@link TalveLio.misc.PCLDataLink} to the database.
     * @param SITECODE  site code.
     * @param WhoLine  user name.
     * @param HEADERS  headers;
     * @param DATA   exported data.
     */
	public EmailGradesMod(PCLDataLink pcldLink, 
            String SITECODE,
            String WhoLine,
            Vector HEADERS,
            Vector DATA) {

		headers   = HEADERS;
		data      = DATA;
		LoginName = WhoLine;
		SiteCode  = SITECODE;
	
		// Uses the caller's link as it is instead of wrapping a new connection.
		dLink = pcldLink;
		du = new miscDateUtils(dLink);
		
		try {
			if (SiteCode.length() <= 3 ||
             !SiteCode.startsWith("001")) {
				tInternal se = new tInternal();
				se.start();
			}
		} catch (Exception e) { }
	}
    
	/**
	 * Worker thread; its fields hold the sender address, SMTP host and year that run finds, and
	 * TableBreak and SendEmail later read them on the same thread.
	 */
	private class tInternal extends Thread {
		
		private String TDEmail            = "";
		private String SMTPServer         = "";
		private String sYear              = "";
		
		public void run() {
            
           sYear = du.getCurrentYear(); 
			
    		String district="";
    		
    		// The district is the first three characters of SiteCode; for a shorter code it stays
    		// empty, so the first query matches only rows whose spdistrict is empty.
    		if(SiteCode.length()>=3){
    			district=SiteCode.substring(0,3);
    		}

            try {
                    // First lookup: the district's sponsor row with spschool '700' for this year
                    // supplies both the sender/CC address (spprincemail) and the SMTP host
                    // (spwwwurl); null columns become empty strings and values are trimmed.
                    String QueryStr = "SELECT spprincemail, spwwwurl "
                                    + "FROM sponsor "
                                    + "WHERE spyear = '" + sYear + "' "
                                    + "AND spschool = '700' and spdistrict = '"+district+"' "
                                    + "LIMIT 1";
                    
       	           	ResultSet rs = dLink.executeQuery(QueryStr, true);
                    if (rs != null && rs.first()) {
	                    String tmp = rs.getString("spprincemail");
	                    TDEmail = (tmp != null) ? tmp.trim() : "";
	                    
	                    tmp = rs.getString("spwwwurl");
	                    SMTPServer = (tmp != null) ? tmp.trim() : "";
                	}
                    
                    // If no host was found, any sponsor row of the year with one of the listed
                    // school values supplies the host; only the host is taken here, so TDEmail can
                    // remain empty.
                    if (SMTPServer.equals("")) {
                    	QueryStr = "SELECT spwwwurl "
                                + "FROM sponsor "
                                + "WHERE spyear='" + sYear + "' "
                                + "AND spschool IN ('700', '000', '', null) "
                                + "LIMIT 1";
                    
                    	rs = dLink.executeQuery(QueryStr, true);
                    	if (rs != null && rs.first()) {
		                    String tmp = rs.getString("spwwwurl");
		                    SMTPServer = (tmp != null) ? tmp.trim() : "";	
                    	}
                    }

            } catch (Exception e) {
            }
			
			// Runs even when both lookups failed, in which case the host and sender are empty
			// strings.
			TableBreak();
		}
		
		private void TableBreak() {
			
            // Today's date as MM/dd/yyyy, compared against begindate and enddate in the staff
            // query.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            String sYear = du.getCurrentYear();
            String Today = "";
            
            try {
                    Today = sdf.format(new Date());
            } catch (Exception e) {
            }
            
			String EmailList                         = "";
			// Selects staff with no leave date or one not yet passed, holding a position at this
			// site in school year "20" plus the first two characters of sYear, active today, with
			// obj 111 and func 2410 or 2420. The CASE takes the first of three email slots whose
			// type is '02', otherwise NULL. Example: sYear "2324" gives schoolyr '2023'.
			String QueryStr                       = "SELECT DISTINCT pefirstname, pelastname, CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END AS peemail " +
                                                       "FROM personalinfo " +
                                                       "WHERE (peleavedate IS NULL OR peleavedate >= current_date) " +
                                                          "AND recnum IN (SELECT DISTINCT ref FROM pesitpos " +
                                                                          "WHERE schoolyr = '20" + sYear.substring(0,2) + "' " +
                                                                            "AND (begindate IS NULL OR begindate <= '" + Today + "') " +
                                                                            "AND (enddate IS NULL OR enddate >= '" + Today + "') " +
                                                                            "AND obj='111' AND func IN ('2410','2420') and site = '" + SiteCode + "') ";
            
            System.out.println("[miscEmailAtndDelete.Query] " + QueryStr);
            
			try {
                Vector tmp = new Vector(1, 1);
				ResultSet rs = dLink.executeQuery(QueryStr, true);
                
				// Collects every non-empty, trimmed address; rows whose address is NULL are
				// skipped.
				if (rs != null && rs.first()) {
                    
					do {
						String EmAddy = rs.getString("peemail");
                        EmAddy = (EmAddy != null) ? EmAddy.trim() : "";
                        
						if (!EmAddy.equals("")) {
							tmp.add(EmAddy);
						}
					} while (rs.next());
				}
                
                // Vector.toString gives "[a, b]", and dropping the brackets leaves "a, b", a
                // comma-separated list that InternetAddress.parse accepts. With no addresses the
                // result is "", and if the query throws, EmailList stays "", so in both cases no
                // mail is sent.
                EmailList = tmp.toString();
                EmailList = EmailList.substring(1, EmailList.length() - 1);
                
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			
			String Title =  "<html><head>"+
                            "<title>Message</title>"+
                            "</head>"+
                            "<body>\r\n" +
                            "<small><i>This Email was generated by the JPams Communications System by Example Vendor.</i></small><br>\r\n" +
                            "<center><h3>Grades Modification/Deletion Notification.</h3></center>\r\n \r\n" +			                
                            "This message is to inform you that a grade record, posted at least 73 days prior to today, has been modified or deleted from the system.  The details of this grade record are listed below.<br />\r\n" +
							"<br />\r\n";
							
                // The login name, when present, is written on its own line above the table.
                if (LoginName != null && !LoginName.equals("")) {
                    Title = Title + LoginName + "<br />\r\n<br />\r\n";		// who line of who did the notice
	            }
                else {
    					Title += "The login name of the person who deleted this record is unavailable.<br />\r\n<br />\r\n";		// if No Login Name, Inform user of this
                }
    			
                // The title is followed by extra line breaks before the table starts.
                StringBuffer content    = new StringBuffer(Title + "\r\n<br />\r\n<br />\r\n");
    			
    			content.append("<center><table>\r\n<thead>\r\n");					// The data would start here...thead all Headers (records).
    				
    			// Header cells go straight into thead, one per header element, using each value's
    			// toString as it is.
    			for(int i=0;i<headers.size();i++)								// Loops through each Vector containing field names
    				content.append("<td align='center'><b>"+headers.get(i)+"</b></td>\r\n");
    			
                content.append("</thead>\r\n");
    			
    			int rows = data.size();
    			for(int i=0;i<rows;i++) {											// Each vector contains one record						
    				// Each data element must be a Vector; otherwise the cast throws, nothing
    				// catches it, and the thread ends without sending.
    				Vector RowV = (Vector)data.get(i);
    				int cols    = RowV.size();
    				
    				// Rows 0, 2, 4 and so on get a grey background, so the rows alternate in
    				// stripes.
    				if(i%2==0)	// even					
    					content.append("<tr bgcolor='#CCCCCC'>\r\n");
    				else	// odd
    					content.append("<tr>\r\n");
                
    				for(int j=0;j<cols;j++)// each element
    					content.append("<td>" + RowV.get(j) + "</td>\r\n");
    				
    				content.append("</tr>\r\n");
    			}
    			
    			content.append("</table></center>\r\n");
                
				// Sends only when at least one recipient address was found.
				if (!EmailList.equals("")) {
    					SendEmail(content.toString(), EmailList);
                }
				
		}
		
	    /**
	     * Sends over SMTP through the host found in run, from TDEmail with a fixed display name,
	     * to the recipient list, with TDEmail also copied. The connection timeout is 5000 ms, and
	     * sendpartial lets delivery go ahead when some recipients are rejected. Errors are only
	     * printed.
	     */
	    private void SendEmail(String Contents, String ToEmail) {
	    	try {
	    		// System properties act as defaults beneath the SMTP settings set here.
	    		Properties props = new Properties(System.getProperties());
	    		props.put("mail.smtp.host", SMTPServer);
	    		props.put("mail.smtp.connectiontimeout", "5000");
	    		props.put("mail.smtp.sendpartial", "true");
	         
	    		Session session  = Session.getInstance(props, null);
	    		
	    		Message msg      = new MimeMessage(session);
	    		msg.setFrom(new InternetAddress(TDEmail, "JPams Management System"));
	    		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(ToEmail, false));
	    		msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(TDEmail, false));
	    		msg.setSubject("Grades Modification/Deletion Notification - Site #" + SiteCode);
	    		msg.setContent(Contents, "text/html");
	    		msg.setHeader("X-Mailer", "JPamsMCEmail");
	    		msg.setSentDate(new Date());
	         
	    		Transport.send(msg);
                
	            System.out.println("Message sent OK.");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
	    }
	}
}
