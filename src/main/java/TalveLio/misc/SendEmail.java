package TalveLio.misc;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class SendEmail 
{
	private final boolean DEBUG = false;
	
	private boolean overrideBool = false;
	
	private final Vector attachmentsV = new Vector(1,1);
	private final Vector attachmentsByteArrayV = new Vector();
	
	private String FromName = "";
    private Connection con = null;	
	private String FromEmail = "";	
	private String TDEmail = "";
	private String SMTPServer = "";
	private Session session;	
	private String disNum = "";	
	private String EmailList = "";
	private String SiteCode = "";
	private String Subject = "";
	private String Title = "";
	private String Footer = "";
	private String fileattachment = "";
	private String attachmenttitle = "";
	private boolean attachment = false;	
	private String emailuser = "";
	private String emailpass = "";
	private boolean emailssl = false;
	private String emailport = "";
	private PCLDataLink dlink = null;
	private String progname = "";
	private String district = "";
	
	private String status = "";
	
	/*
		The default constructor creates a session to use to send an email.  The connection to the
		db is not included.  The connection to the db is required in order to setup other connections that
		this class will use to make a connection to the Smtp Server we are sending email through.  If by
		chance this class is unable to locate a sponsor smtp record then the default sending email
		address and hostname will be used and a message will be logged.
	 */
	public SendEmail()
	{
		// Init must run before Setup: Setup reads SMTPServer and TDEmail, which only Init fills
		// in. With no connection, dlink is null and both lookups end in their catch blocks,
		// leaving those fields empty.
		Init();
		Setup();
		// Runs after Setup, so the sender becomes TDEmail even if Setup picked a different address
		// for its authenticator.
		FromEmail = TDEmail;
	}
	
	/*
		This constructor allows the calling program to pass a connection to the db so that we will
		be able to query the db and look for an email/smtp password combination within the sponsor table.
		The connection to the db is required in order to setup other connections that this class will use 
		to make a connection to the Smtp Server we are sending email through.  If by chance this class is 
		unable to locate a sponsor smtp record then the default sending email address and 
		hostname will be used and a message will be logged.
	 */
	public SendEmail(Connection con)
	{
		this.con = con;
		dlink = new PCLDataLink(con);
		Init();
		Setup();
		FromEmail = TDEmail;
	}
	/*
		This constructor allows the calling program to set the SMTP Mail Server we connect to in order to
		send the email we have prepared.
	 */
	public SendEmail(String newSMTPServer)
	{
		Init();
		// The server is replaced after Init, which would otherwise have set it from spwwwurl, and
		// before Setup, which decides authentication by host name.
		if(newSMTPServer.equals("mail.vendor-a.example"))
			SMTPServer = "vendor-a.example";
		else
			SMTPServer = newSMTPServer;
		Setup();
	}
	/*
		This constructor allows the calling program to set the SMTP Mail Server we connect to in order to
		send the email we have prepared.
	 */
	public SendEmail(String newSMTPServer,boolean staterun)
	{
		Init();
		if(newSMTPServer.equals("mail.vendor-a.example"))
			SMTPServer = "vendor-a.example";
		else
			SMTPServer = newSMTPServer;
		Setup();
	}	
	/*
		This constructor allows the calling program to pass a connection to the db so that we will
		be able to query the db and look for an email/smtp password combination within the sponsor table.
		The connection to the db is required in order to setup other connections that this class will use 
		to make a connection to the Smtp Server we are sending email through.  If by chance this class is 
		unable to locate a sponsor smtp record then the default sending email address and 
		hostname will be used and a message will be logged.  This constructor expects the calling program
		to also find and pass in the school/site code.
		
		The smtp record is looked up per district and not per site, so the site code needs to always point
		at a district code so that we get the correct smtp record so that then we can log into the smtp server
		and send the email properly from a valid email address that the email server knows about.
	 */	
	public SendEmail(Connection con, String school)
	{
		this.con = con;
		dlink = new PCLDataLink(con);
		SiteCode = school;
		Init();
		Setup();
		FromEmail = TDEmail;
	}
	public SendEmail(String district, Connection con)
	{
		this.con = con;
		dlink = new PCLDataLink(con);
		this.district = district;
		Init();
		Setup();
		FromEmail = TDEmail;
	}
	/*
		This constructor allows the calling program to send through the vendor's own mail server
		without a connection to the db.
	 */
	public SendEmail(boolean belbetecSend)
	{
	    // Neither Init nor Setup runs here. When belbetecSend is false, session stays null and
	    // FromEmail and TDEmail stay empty.
	    SiteCode = "900";
	    if(belbetecSend)
	    {
            SMTPServer = "vendor-a.example";
            FromEmail = "support@vendor-a.example";
            
            Properties props = new Properties(System.getProperties());            
            props.put("mail.smtp.host", SMTPServer);
            props.put("mail.smtp.timeout", "35000");
            props.put("mail.smtp.connectiontimeout", "30000");
            props.put("mail.smtp.sendpartial", "true");
            Authenticator auth = new Authenticator()
            {
                @Override
                public PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication("support@vendor-a.example", "SUPPORT_SMTP_PASSWORD");
                }
            };

            session = Session.getInstance(props, auth);
	    }
	}

	public void setDistrict(String district)
	{
		this.district = district;
		// Reruns both lookups for the new district. FromEmail is not reset, so Setup keeps any
		// non-empty sender already chosen.
		Init();
		Setup();
	}	
	public void setFromName(String FromName)
	{
		this.FromName = FromName;
	}
	public void setAttachment(String filename, String attachmenttitle)
	{

		attachment = true;
		this.fileattachment = filename;
		this.attachmenttitle = attachmenttitle;
	}
	public void addAttachment(Vector addattachmentsV)
	{
		if(addattachmentsV == null || addattachmentsV.size() < 1)
		{
			return;
		}

		attachment = true;
		String fileToAttachS;
		String attachmentTitle = "";
		Vector tV;
		
		Vector aV;
			
		for (int aI=0; aI<addattachmentsV.size();aI++)
		{
			tV = (Vector)addattachmentsV.elementAt(aI);
			fileToAttachS = tV.elementAt(0).toString();
			attachmentTitle = tV.elementAt(1).toString();
			
			if(fileToAttachS == null)
			{
				fileToAttachS = "";
			}

			fileToAttachS = fileToAttachS.trim();

			if(attachmentTitle == null)
			{
				attachmentTitle = "";
			}

			attachmentTitle = attachmentTitle.trim();

			// Entries whose path is empty after trimming are skipped. Each kept entry is stored as
			// a two-element Vector of path and title.
			if(!fileToAttachS.equals(""))
			{
				aV = new Vector(1,1);

				aV.addElement(fileToAttachS);
				aV.addElement(attachmentTitle);
				
				attachmentsV.addElement(aV);
			}
		}		
	}
	public void clearAttachments()
	{
		// Clears only the file-path attachments. Byte-array attachments and the attachment flag
		// stay set.
		attachmentsV.removeAllElements();
	}
	/*
		This method can be called to add an attachment as a byte array if a file was read into a
		stream.  This method accepts a vector of vectors, each holding the following elements:
		  1) filename      ie. testfile80.doc
		  2) byte array of the file contents
	 */	
	public void addAttachmentAsByteArray(Vector addattachmentsV)
	{
		if(addattachmentsV == null || addattachmentsV.size() < 1)
		{
			return;
		}
		Vector aV,tV;
		String filename;
		for(int i=0;i<addattachmentsV.size(); i++)
		{
			try
			{
				tV = (Vector)addattachmentsV.elementAt(i);
				filename = tV.elementAt(0).toString();
				byte[] byteA = (byte[])tV.elementAt(1);
				// Entries with an empty name or null bytes are skipped. An entry that throws, for
				// example one with too few elements or the wrong type, is logged and skipped, so
				// the rest are still added.
				if( !filename.equals("") && byteA != null)
				{
					aV = new Vector(1,1);
					aV.addElement(filename);
					aV.addElement(byteA);
					attachmentsByteArrayV.addElement(aV);
					attachment = true;
				}	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}		
	}		
	public void clearSendTo()
	{
		EmailList = "";
	}
	public void setSite(String SiteCode)
	{
		this.SiteCode = SiteCode;
	}
	public void setSubject(String SubjectText)
	{
		Subject = SubjectText;
		// Setting the subject also adds recipients from the manual, so the site or district must
		// be set first. Calling it twice adds the same addresses twice, since addSendTo does not
		// check for duplicates.
		setProgram(SubjectText);
	}
	public void setTitle(String TitleText)
	{
		Title = TitleText;
	}
	public void setFooter(String FooterText)
	{
		Footer = FooterText;
	}	

	public StringBuffer addTable(StringBuffer content,String TitleText, Vector Headers, Vector Data, String FooterText, String fontSize)
	{
		try
		{
			// fontSize is a percentage and defaults to 100.
			String font = (fontSize != null && !fontSize.equals("")) ? fontSize : "100";
			Vector headers = (Headers == null) ?  new Vector(1,1) : Headers;
			Vector data = (Data == null) ?  new Vector(1,1) : Data;
		
			content.append("<center><table><thead style=\"font-size:").append(font).append("%\" >")
				   .append("<tr>").append(com.belbetec.PamsDataTypes.Util.StringUtil.scrubHTML(TitleText,true))
				   .append("</tr>\r\n")
				   .append("<br />\r\n<br />\r\n\r\n<tr>");
			for (int i=0;i<headers.size();i++)
			{	
				// Header and cell values are appended as they are; only the title and footer go
				// through scrubHTML.
				content.append("<td align='center'><b>").append(headers.get(i)).append("</b></td>\r\n");
			}
			content.append("</tr></thead>\r\n");
			int rows = data.size();
			
			for (int i=0;i<rows;i++)
			{
			    Vector RowV = (Vector)data.get(i);
			    int cols = RowV.size();
				// Even-numbered rows, starting with the first, get the grey background.
				if(i%2==0)
				{
					content.append("<tr bgcolor='#CCCCCC' style=\"font-size:").append(font).append("%\">\r\n");
				}
				else
				{	
					content.append("<tr style=\"font-size:").append(font).append("%\">\r\n");
				}
				for (int j=0;j<cols;j++)
				{	
				    content.append("<td>").append(RowV.get(j)).append("</td>\r\n");
				}
				content.append("</tr>\r\n");
			}
			content.append("</table></center>\r\n");
			
			content.append(com.belbetec.PamsDataTypes.Util.StringUtil.scrubHTML(FooterText,true));
		}
		catch(Exception e)
		{
			// On an exception the partly built table is left in content and returned.
			e.printStackTrace();
		}
		return content;
	}
	public void setFromEmail(String FromEmail)
	{
		this.FromEmail = FromEmail;
	}	
	
	/*
		This method searches through the manual megemails to details which email to send the meg email to.
		
		Each line in the manual has the form district:PROGRAM:email
	 */	
	public void setProgram(String programname)
	{
		System.out.println("In setProgram...programname = " + programname);
		progname = programname;
		progname = progname.toUpperCase();

		manReader mr = new manReader();
		Vector mailV = mr.getVector("megemails");
		System.out.println("mailV.size() = " + mailV.size());
		for (int a=0;a<mailV.size();a++) 
		{
			String line = mailV.elementAt(a).toString();
			StringTokenizer st = new StringTokenizer(line,":");
			try
			{
				// A line with fewer than three colon-separated tokens throws
				// NoSuchElementException here; the catch skips that line and goes on with the
				// next.
				String spdistrict = st.nextToken();
				String program = st.nextToken();
				program = program.toUpperCase();
				String email = st.nextToken();
				// When SiteCode is empty this queries the database once for every line in the
				// manual.
				String useSite = getSite();
				if (!SiteCode.equals(""))
					useSite = SiteCode;
				
				// A line matches when its district equals the site and its program token appears
				// anywhere in the subject. For example, program "MEG" matches the subject "Daily
				// MEG report".
				if(useSite.equals(spdistrict) && programname.toUpperCase().contains(program.toUpperCase()))
				{
					addSendTo(email);
				}
			}
			catch(Exception e)
			{
				System.out.println("There was an error reading the emails from the manual...");
				e.printStackTrace();
 			}
		}		
	}	
	public void addSendTo(String email)
	{
		if (!EmailList.equals("") && !EmailList.endsWith(", "))
			EmailList += ", ";
		EmailList += email;
	}
	
	public void NewEmail()
	{
		// Only recipients, site and text are cleared. Sender, sender name, attachments and session
		// carry over to the next email.
		EmailList = "";
		SiteCode = "";
		Subject = "";
		Title = "";
		Footer = "";
	}
	
//	Attempts to find this sites SMTP reord and confiure the object with that information
	private void Setup()
	{
		boolean userauth = false;
		String dis = "";
		emailuser = "";
		emailpass = "";
		try 
		{
		    if(district.equals(""))
		    {
		    	dis = getSite();
		    	// The looked-up district is cached in the field, so later Setup calls skip
		    	// getSite.
		    	district = dis;
		    }
		    else
		    {
		       dis = district; 
		    }		
		    
		    // spyear is a four-character school year that rolls over in July. If YY is n, months
		    // before July give (n-1) followed by n, and July onward gives n followed by (n+1); for
		    // n = 25 that is "2425" before July and "2526" from July.
		    String sql = "select spsmtpuser,spsmtppass,spsmtpssl,spsmtpport from sponsor "
		    				    					+ "where spyear= trim(case when date_part('Month',current_date) < 7 "
		    				    					+ "then  to_number(to_char(current_date,'YY'),'99') - 1 || to_char(current_date,'YY') "
		    				    					+ "else to_char(current_date,'YY') || to_number(to_char(current_date,'YY'),'99') + 1 end) "
		    				    					+ "and spdistrict = '" + dis.replace("'", "''") + "' and spschool='700'";
		    ResultSet sponsorRs = dlink.executeQuery(sql, false);
		    System.out.println("sponsorsql = " + sql);
		    if(sponsorRs.first())
		    {
		    	emailuser = sponsorRs.getString("spsmtpuser");
		    	emailpass = sponsorRs.getString("spsmtppass");
		    	emailssl = sponsorRs.getBoolean("spsmtpssl");
		    	emailport = sponsorRs.getString("spsmtpport");
		    	
		    	if(emailport==null || emailport.equals(null))
		    		emailport = "";
		    	
		    	if(emailuser==null || emailuser.equals(null))
		    		emailuser = "";
		    	
		    	if(emailpass==null || emailpass.equals(null))
		    		emailpass = "";
		    	
		    	emailuser = emailuser.trim();
		    	emailpass = emailpass.trim();
		    	emailport = emailport.trim();
		    	System.out.println("emailuser = " + emailuser);
		    	// Sponsor credentials are used only when both user and password are non-empty
		    	// after trimming.
		    	if(!emailuser.equals("") && !emailpass.equals(""))
		    	{
		        	userauth = true;
		    		System.out.println("userauth = " + userauth);
		    	}
		    }
		    else
		    {
		        System.out.println("Error:  No sponsor site record found for district: " + dis + " sql = " + sql);
		    }	    
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		}        
		
		if(FromEmail==null || FromEmail.equals(null))
		{
			FromEmail = "";
		}
		if(FromEmail.equals(""))
		{
			FromEmail = TDEmail;
		}
		
		Properties props = new Properties(System.getProperties());
		String testSite = getSite();
		
		// Sites in this list, or any site code starting with "3", are always sent through the
		// hard-coded server and sender, whatever Init read from the sponsor record.
		if(
			    testSite.equals("031") || testSite.equals("007") || testSite.equals("024") || 
			    testSite.equals("396") || testSite.equals("012") 				
				||
			    testSite.startsWith("3"))
		{ 
			SMTPServer = "mail.vendor-b.example";
			FromEmail = "automeg@vendor-b.example";
			System.out.println("Setting email server to: " + SMTPServer);
		}
		props.put("mail.smtp.host", SMTPServer);
		props.put("mail.smtp.timeout", "35000");
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.sendpartial", "true");
		// Hosts in this list always get fixed credentials picked by sender address. The sponsor
		// credentials are used only for other hosts.
		if ( SMTPServer.equals("mail.vendor-a.example") || SMTPServer.equals("vendor-a.example") || SMTPServer.equals("203.0.113.10") || SMTPServer.equals("mail.vendor-b.example") || SMTPServer.equals("203.0.113.20") )
		{
			System.out.println("FromEmail = '" + FromEmail + "'");
			Authenticator auth;
			if(FromEmail.equals("districtmeg@vendor-a.example"))
			{
				props.put("mail.smtp.auth", "true");
				auth = new Authenticator()
				{
		            @Override
					public PasswordAuthentication getPasswordAuthentication()
		            {
		                return new PasswordAuthentication(
		                					"districtmeg@vendor-a.example",
		                					"DISTRICT_SMTP_PASSWORD");
		            }
		        };
			}
			else if(FromEmail.equals("automeg@vendor-b.example"))
			{
				props.put("mail.smtp.auth", "true");
				auth = new Authenticator()
				{
		            @Override
					public PasswordAuthentication getPasswordAuthentication()
		            {
		            	System.out.println("Authenticating using automeg");
		                return new PasswordAuthentication(
		                					"automeg",
		                					"AUTOMEG_SMTP_PASSWORD");
		            }
		        };				
			}
			else if (SMTPServer.equals("mail.vendor-b.example"))
			{
				System.out.println("Changin From Email to automeg@vendor-b.example");
				FromEmail = "automeg@vendor-b.example";
				props.put("mail.smtp.auth", "true");
				auth = new Authenticator()
				{
		            @Override
					public PasswordAuthentication getPasswordAuthentication()
		            {
		                return new PasswordAuthentication(
		                					"automeg",
		                					"AUTOMEG_SMTP_PASSWORD");
		            }
		        };				
			}
			else
			{
				FromEmail = "support@vendor-a.example";
		        auth = new Authenticator()
		             {
	            @Override
				public PasswordAuthentication getPasswordAuthentication()
	            {
	                return new PasswordAuthentication(
	                					"support@vendor-a.example",
	                					"SUPPORT_SMTP_PASSWORD");
	            }
		        };
			}
			session = Session.getInstance(props,auth);
		} 
		else
		{	
			try
			{
				// The host name is only logged. When the lookup fails, a fixed name is used for
				// the SMTP greeting instead.
				System.out.println(InetAddress.getLocalHost().getHostName());
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.out.println("Error getting host name...setting hostname to www.vendor-a.example");
				props.put("mail.smtp.localhost", "www.vendor-a.example");	
			}			  
			if(userauth)
			{
				if(SMTPServer.equals("vendor-b.example") || SMTPServer.equals("mail.vendor-b.example"))
					props.put("mail.smtp.localhost", "www.vendor-b.example");
				System.out.println("Using Authentaction user:" + emailuser);
				props.put("mail.smtp.auth", "true");				
				// mail.smtp.port is set only from the stored port. The "25" default assigned below
				// affects only the log line and the socket-factory port.
				if(!emailport.equals(""))
					props.put("mail.smtp.port", emailport);
				if(emailssl)
				{
					if(emailport.equals(""))
						emailport = "25";
					System.out.println("Using port:" + emailport + " emailssl:" + emailssl);
					props.put("mail.transport.protocol", "smtps");
					props.put("mail.smtp.SocketFactory.port", emailport);
					props.put("mail.smtp.SocketFactor.class", "javax.net.ssl.SSLSocketFactory");
					props.put("mail.smtp.SocketFactor.fallback", "false");
					props.put("mail.smtp.starttls.enable","true");
					// Port 465 expects SSL from the first byte, while other ports rely on
					// STARTTLS.
					if(emailport.equals("465"))
					{
						props.put("mail.smtp.ssl.enable", "true");
					}
				}
				
				Authenticator auth = new Authenticator()
				{
		            @Override
					public PasswordAuthentication getPasswordAuthentication()
		            {
		                return new PasswordAuthentication(
		                					emailuser,
		                					emailpass);
		            }
		        };
				session = Session.getInstance(props,auth);		
			}
			else
				session = Session.getInstance(props, null);
		}
	
	}
	
	//Send email ----------------------------------------------------------------------------------------
	public void send()
	{			
		String content;		
		// Title and footer are joined with a plain newline but sent as text/html, so the newline
		// does not render as a line break.
		content = Title + "\n";
		content += Footer;		
				
		// Recipients are joined with ", " by addSendTo, so each piece after the first starts with
		// a space; InternetAddress.parse accepts that.
		String[] emails = EmailList.split(",");
		
		for(int a = 0; a < emails.length; a++)
		{
			// a thread can only be started once, so each recipient gets its own
			tInternal se = new tInternal();		
			se.Subject = Subject;
	   		se.ToEmail = emails[a];
	   		se.HTMLContents = content;
	   		se.start();
	   		try
	   		{
				// A 100 ms pause between thread starts staggers the connections to the SMTP
				// server.
				Thread.sleep(100);
			}
	   		catch(Exception e)
	   		{
				e.printStackTrace();
			}
		}
		
	}	

	private void Init()
	{       
	    getCurrYear gy = new getCurrYear(con);
	    
	    try
	    {	    
	        // we need the current year's district record
	        String QueryStr = "SELECT spdistrict, spprincemail, spprincfname, spprinclname, spwwwurl " +
	                "FROM sponsor " +
	                "WHERE spyear = '" + gy.getDate() + "' " +
	                "AND spschool = '700'";
	        
	        if (!district.equals(""))
	            QueryStr += (" and spdistrict = '" + district.replace("'", "''") + "' ");
	        
	        // With no district set and no ORDER BY, LIMIT 1 takes whichever row the database
	        // returns first.
	        QueryStr += " LIMIT 1";
	        
	        System.out.println(QueryStr);
	        ResultSet rs = dlink.executeQuery(QueryStr, false);	        
	        if (rs!=null && rs.first())
	        {
	            disNum = rs.getString("spdistrict");
	            
	            if (disNum==null || disNum.equals(null))
	                disNum = "";
	            
	            disNum = disNum.trim();
	            System.out.println("disNum = " + disNum);
	            
	            String tmp = rs.getString("spprincemail");
	            TDEmail = (tmp!=null && !tmp.equals(null)) ? tmp.trim() : "";
	            
	            tmp = rs.getString("spwwwurl");
	            // spwwwurl is used as the SMTP host name.
	            SMTPServer = (tmp!=null && !tmp.equals(null)) ? tmp.trim() : "";
	        }
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}

	public void setConnection(Connection con)
	{
        this.con = con;
        dlink = new PCLDataLink(con);
	}

	private String getSite()
	{
		String str = "";
		
		if(SiteCode.equals(""))
		{
			String sql = "select distinct spdistrict from sponsor where spyear= trim(case when date_part('Month',current_date) < 7 "
					+ "then  to_number(to_char(current_date,'YY'),'99') - 1 || to_char(current_date,'YY') "
					+ "else to_char(current_date,'YY') || to_number(to_char(current_date,'YY'),'99') + 1 end)";
			try
			{
				System.out.println("getSiteSql = " + sql);
				ResultSet disRs = dlink.executeQuery(sql, false);
				// Every row overwrites str, so the result is the last district returned, or ""
				// when there are none.
				while(disRs.next())
				{
					str = disRs.getString("spdistrict");
					if(str == null)
						str = "";
					str = str.trim();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
        {
			str = SiteCode;
        }	
		
		return str;
	}

	private class tInternal extends Thread
	{
		public String ToEmail = "";
		public String Subject = "";
		public String HTMLContents = "";
		public String TXTContents = "";
				
        /**
         * Reads FromEmail, session and the attachment lists from the outer object when the thread
         * runs, not when send() was called.
         */
        @Override
		public void run()
        {    
        	String nameFrom = "";
			if(FromEmail.equals(""))
			{
				FromEmail = TDEmail;
			}
			Multipart multipart;
        	try
        	{            
	
				// create a message
				Message msg = new MimeMessage(session);
				
				// set the from address
				nameFrom = disNum + " - Auto Email System";					
				if(!FromName.equals(""))
					nameFrom = FromName;
				msg.setFrom(new InternetAddress(FromEmail, nameFrom));
		
				System.out.println("Email Message From: " + nameFrom + " from server:" + SMTPServer + " FromEmail: " + FromEmail);
				// Send the email to everyone who needs to get it
				msg.setRecipients(Message.RecipientType.TO,
				  InternetAddress.parse(ToEmail,false));
		
				// Setting the Subject and Content Type
				msg.setSubject(Subject);
 		
				// create and fill the first message part
				BodyPart msgBodyPart = new MimeBodyPart();
				msgBodyPart.setContent(HTMLContents, "text/html");		
				
				// create the Multipart and add its parts to it
				multipart = new MimeMultipart();
				multipart.addBodyPart(msgBodyPart);		
								
				// create the attachment parts
				
				if (attachment)
				{
					
					// Byte-array attachments take priority. When any exist, the file list and the
					// single file from setAttachment are ignored, and vice versa for the file list
					// over the single file.
					if(attachmentsByteArrayV != null && attachmentsByteArrayV.size() > 0)
					{
						try
						{
							Vector tV;
							String filename;
							for(int i=0;i<attachmentsByteArrayV.size(); i++)
							{
								msgBodyPart = new MimeBodyPart();
								tV = (Vector)attachmentsByteArrayV.elementAt(i);
								filename = (String)tV.elementAt(0);
								byte[] byteA = (byte[])tV.elementAt(1);
								// The MIME type is guessed from the file name's extension.
								String mimeType = MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(filename);
								DataSource source = new ByteArrayDataSource(byteA, mimeType);
								msgBodyPart.setDataHandler(new DataHandler(source));	
								msgBodyPart.setFileName(filename);
								multipart.addBodyPart(msgBodyPart);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
							
					}
					else if(attachmentsV != null && attachmentsV.size() >= 1)
					{
						String fileToAttachS = "";
						String attachmenttitle = "";
						Vector tV;
						  
						for (int aI=0; aI<attachmentsV.size();aI++)
						{
							msgBodyPart = new MimeBodyPart();
							tV = (Vector)attachmentsV.elementAt(aI);
							fileToAttachS = tV.elementAt(0).toString();
							attachmenttitle = tV.elementAt(1).toString();
							
							DataSource source = new FileDataSource(fileToAttachS);
							msgBodyPart.setDataHandler(new DataHandler(source));	
							msgBodyPart.setFileName(attachmenttitle);
							multipart.addBodyPart(msgBodyPart);
						}						
						
					}
					else
					{
						msgBodyPart = new MimeBodyPart();
						
						DataSource source = new FileDataSource(fileattachment);
						msgBodyPart.setDataHandler(new DataHandler(source));	
						msgBodyPart.setFileName(attachmenttitle);
						multipart.addBodyPart(msgBodyPart);
					}
				}
		
		    
				// add the Multipart to the message
				msg.setContent(multipart);
		
				// set the mailer header and the sent date
				msg.setHeader("X-Mailer", "JPamsMCEmail");
				msg.setSentDate(new Date());
		
				// send the message
				try
				{
					Transport.send(msg);
					System.out.println("Message sent OK, to: " + ToEmail + " at " + new Date());
					status = "Message sent OK";
				}
					catch(Exception e)
					{
						// Retries once with auth turned off. The change is written into the
						// session's properties and the session field is replaced, so later sends
						// on this object also go without auth.
						if (e.getMessage().toUpperCase().contains("No authentication mechanisms".toUpperCase()))
						{
							session.getProperties().put("mail.smtp.auth", "false");	
							session = Session.getInstance(session.getProperties(), null);						
							try
							{
								Transport.send(msg);
								System.out.println("Message sent OK, to: " + ToEmail + " at " + new Date());
								status = "Message sent OK";
							}
							catch(Exception ex)
							{
								throw ex;
							}
						}
						else
							throw e;
						
					}
				
			} 
    		
	        catch (SendFailedException sfe)
	        {
	            System.out.println("sfe: " + sfe); 
	            Address[] good = sfe.getValidSentAddresses();           
	            try
	            {            
		            // With mail.smtp.sendpartial set, valid recipients still receive the message
		            // when others are rejected; getValidSentAddresses tells the two cases apart.
		            if ((good != null) && (good.length > 0))
		                System.out.println("Partial Message sent OK." + " at " + new Date());
		            else
		                System.out.println("Message send FAILED!");
		            System.out.println("sfe: " + sfe);
		            status = "Error - " + sfe.getMessage();
	            }
	            catch(Exception sfee)
	            {
	              sfee.printStackTrace();
	            }                
	        } 
	        catch (Exception ex)
	        {  
	        	status = "Error - " + ex.getMessage();
	    		ex.printStackTrace();
	            System.out.println("ex: " + ex);  
	            try
	            {              
		            System.out.println("Message send FAILED!");
	            }
	            catch(Exception sfee)
	            {
	              sfee.printStackTrace();
	            }
	        } 
        	// Runs on the worker thread after every attempt, whether it succeeded or failed.
        	afterSend();
        }	
	}
	
	public void setoverrideBool(boolean inoverrideBool)
	{
		overrideBool = inoverrideBool;
	}
	
	public boolean getoverrideBool()
	{
		return overrideBool;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void afterSend() 
	{
		// override this method
	}	
}
