package TalveLio.stumaster;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class  webStuMaster {



/**
 * Contains the duplicate student information
 * The returned string contains error message and duplicate records
 * @param dlink	Data link to the local database
 * @param ssn	Social security number to look up
 * @param sidno	Student identification number
 * @param newsidno	New student identification number
 */
	private static String getDuplicateInformation(PCLDataLink dlink,String ssn,String sidno,String newsidno)
    {
        String message = "";
        String sql = "";
        String startMessage = "e002313 ";
        boolean error = false;
        ResultSet rs = null;

        try
        {
            sql = "select stsidno, stlname, stfname, stbirthdate from stu0001 where stssn = ?";
            PreparedStatement pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, ssn);
            rs = pstmt.executeQuery();
            String holdsidno = "";

            while (rs.next())
            {
                String testsidno = StringUtil.scrub(rs.getString("stsidno"));
                if (holdsidno.equals(""))
                {
                    holdsidno = testsidno;
                }

                if (!holdsidno.equals(testsidno))
                {
                    error = true;
                }
                holdsidno = testsidno;
            }

            if (error)
            {
                //Now generate the error message
                rs.beforeFirst();
                while (rs.next())
                {
                  String line = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " + StringUtil.scrub(rs.getString("stbirthdate")) + " " + StringUtil.scrub(rs.getString("stsidno"));
                  startMessage = startMessage + "<li>" + line;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (error)
        message = startMessage;

        return(message);
    }

/**
 * This function processes the address. If the address is found in the remote address table
 * it is copied, together with its geocode, into the local database when missing there; otherwise
 * a new address is created from the given fields. The address id is then stored on the student.
 * @param address1 String address
 * @param address2 String additional address
 * @param city String city
 * @param state String state
 * @param zip String zipcode
 * @param zip4 String extended zipcode
 * @param addressfield String field containing the address id for the student
 * @param recnum String  recnum identifying the student address must be updated  in the stu0001 table
 */
    private static String processAddress(Connection con,Connection coconn, String addressuuid,String address1,String address2,String city,String state,String zip,String zip4,String addressfield,String recnum,secAdd sa)
    {
        String uuid = addressuuid;

        try
        {
            PCLDataLink rdlink = new PCLDataLink(coconn);

            PCLDataLink dlink = new PCLDataLink(con);
            String sql = "select * from addresses where aduuid = ?";

            PreparedStatement remoteAddressStmt = rdlink.prepareStatement(sql, false);
            remoteAddressStmt.setString(1, addressuuid);
            ResultSet remoteAddressRS = remoteAddressStmt.executeQuery();
            if(remoteAddressRS.first())
            {
						//
						// Ok We've found an address lets see if we have this Address Record in our Database
						//
						PreparedStatement localAddressStmt = dlink.prepareStatement(sql, false);
						localAddressStmt.setString(1, addressuuid);
						ResultSet localAddressRS = localAddressStmt.executeQuery();
						String geuuid = remoteAddressRS.getString("adgeouuid");

						String geoSql = "select * from geocode where geuuid = ?";
                        /////////////////////////////////////////////////
                        // Get the geocode from the remote database
                        /////////////////////////////////////////////////
                        PreparedStatement geStmt = rdlink.prepareStatement(geoSql, false);
                        geStmt.setString(1, geuuid);
                        ResultSet geRs = geStmt.executeQuery();
						if(!localAddressRS.first())
						{
							//
							// Ok, this address is not in our database so lets add it
							//
                            insertNewAddressRecord(dlink,remoteAddressRS,localAddressRS);
						}
						// Go ahead and add geocode record if it has any
						if (geRs.first())
						{
              //
              // check and see if the geocode exists if it doesn't add it
              //

              String localGeoSql = "select * from geocode where geuuid = ?";
              PreparedStatement localGeoStmt = dlink.prepareStatement(localGeoSql, false);
              localGeoStmt.setString(1, geuuid);
              ResultSet localGeoRS = localGeoStmt.executeQuery();

              if (!localGeoRS.first())
              {
                  insertNewGeocodeRecord(dlink,geRs,localGeoRS);
              } // end if !localGeoRS
						} // end if geRs
            } //end if
            else
            {
                AddressRecord record = new AddressRecord();

                String[] address = StringUtil.processAddress(address1);
                String streetno = address[0];
                String streetname = address[1];
                String streetsuffix = address[2];

                record.setAdhouseno(streetno);
                record.setAdstreetname(streetname);
                record.setAdstreetsuffix(streetsuffix);
                record.setAdsubstreet1(address2);
                record.setAdcity(city);
                record.setAdprovincestate(state);
                record.setAdzip(zip);
                record.setAdzip4(zip4);

                uuid = getAddressData.processAddress(record,con );
            } //end else
				   ///////////////////////////////////
            // Update the stu0001 file
            ///////////////////////////////////
            String updateSql = "update stu0001 set " + addressfield + " = ? where recnum = ?";

            PreparedStatement updateStmt = dlink.prepareStatement(updateSql, false);
            updateStmt.setString(1, uuid);
            updateStmt.setString(2, recnum);
            updateStmt.executeUpdate();
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return uuid;
    }

	private static void insertNewAddressRecord(PCLDataLink dlink, ResultSet remoteAddressRS, ResultSet localAddressRS)
	{
		String inserts = "insert into addresses (";
		String values = ") VALUES (";

		try
		{
			for (int a=0; a < remoteAddressRS.getMetaData().getColumnCount(); a++)
			{
				String element = remoteAddressRS.getMetaData().getColumnName(a+1);
				String data = remoteAddressRS.getString(a+1);
				if (!element.equals("recnum"))
				{
					inserts += (element + ",");
					values += (prepSql(data) + ",");
				}
			}

			inserts = inserts.substring(0, inserts.length() - 1);
			values = values.substring(0, values.length() - 1);
			String insertSql = inserts + values;
			dlink.executeUpdate(insertSql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void insertNewGeocodeRecord(PCLDataLink dlink, ResultSet geRs, ResultSet localGeoRS)
	{
		String inserts = "insert into geocode (";
		String values = ") VALUES (";
		try
		{
			for (int a=0; a < geRs.getMetaData().getColumnCount(); a++)
			{
				String element = geRs.getMetaData().getColumnName(a+1);
				String data = geRs.getString(a+1);
				if (!element.equals("recnum"))
				{
					inserts += (element + ",");
					values += (prepSql(data) + ",");
				}
			}

			inserts = inserts.substring(0, inserts.length() - 1);
			values = values.substring(0, values.length() - 1);
			String insertSql = inserts + values;
			dlink.executeUpdate(insertSql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends an email to District Administrator to notify them the student had their public list flag switched off.
	 */
	private static void sendPublicListChange(Connection con, secAdd sa, HashMap param) {
		String school = StringUtil.scrub((String) param.get("stschool"));
        String sidno = StringUtil.scrub((String) param.get("sidno"));
        String lname = StringUtil.scrub((String) param.get("lname"));
        String fname = StringUtil.scrub((String) param.get("fname"));
        String midname = StringUtil.scrub((String) param.get("midname"));
        String year = StringUtil.scrub((String) param.get("year"));
        String district = StringUtil.scrub((String) param.get("district"));
        String user = StringUtil.scrub(sa.getUserName());

        //Format the name(s) of the student
		String name = fname + " " + midname;
		name = name.trim();
		name = name + " " + lname;
		name = name.trim();

		// Build the message of the email
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head><body>\r\n<small><i>This Email was generated by the Automatic Notification System by Northwind.</i></small><br>\r\n<br>\r\n");
        message.append(("<p style=\"text-align: center;\"><strong>Public List Notification for&nbsp;"+name+"</strong></p>\n" +
				"<p>&nbsp;</p>\n" +
				"<p>This message is to inform you that a <strong>"+ name + " (" + sidno + ")&nbsp;&nbsp;</strong>"
				+ "at school&nbsp;<strong>" + school + "</strong>&nbsp;was changed to no longer appear on Public Lists by <strong>" + user + ".</strong></p>"));

		//Create the vector for the errors
         Vector errors = new Vector();

         //Create the subject for Public List Change
         String subject = "Public List Change Notification";

         //Send email to the District Level Administrator
         sendMessageLogic sml1 = new sendMessageLogic(con, year, district, true, true);
         String emailTo1 = getAsItHappensEmails(district, school, "1029", con, sa);
         boolean DEBUG = false;
         sendEmail(sml1,errors,subject,message,emailTo1, DEBUG, sa);
	}

	/**
	 * Sends an email to the Principal or AsHappens:1011 of the previous/new school - i.e. when the student change schools
	 * @param param holds the instructional year ("year"), the previous district ("prevDist") and the previous
	 *        school ("prevSch", may include the school name like "701 High School")
	 * @param rs the student's current record
	 * @param isState will send the email to the state
	 * @return the errors met while sending, as HTML
	 */
	private static String sendImportEmail(Connection con, HashMap param, ResultSet rs, boolean isState, secAdd sa, Connection coconn)
  	{
		String results = "" ;
		boolean DEBUG = false;

        try
        {
            //Read the values in
            String year = StringUtil.scrub((String) param.get("year"));
            String prevDist = StringUtil.scrub((String) param.get("prevDist"));
            String prevSch = StringUtil.scrub((String)param.get("prevSch"));
            String curDist = "";
            String curSch = "";
            String grade = "";
            String homeroom = "";
            String bdate = "";
            String name = "";
            String sidno = "";

            if (rs != null)
            {
            	if (rs.first())
            	{
					String fname = "";
					String lname = "";
					try{curDist = curDist + StringUtil.scrub(rs.getString("stdistrict"));}catch(Exception e){}
					try{curSch = curSch + StringUtil.scrub(rs.getString("stschool"));}catch(Exception e){}
					try{sidno = sidno + StringUtil.scrub(rs.getString("stsidno"));}catch(Exception e){}
					try{grade = grade + StringUtil.scrub(rs.getString("stgrade"));}catch(Exception e){}
					try{homeroom = homeroom + StringUtil.scrub(rs.getString("sthomeroom"));}catch(Exception e){}
					try{bdate = bdate + StringUtil.scrub(rs.getString("stbirthdate"));}catch(Exception e){}
					try{fname = fname + StringUtil.scrub(rs.getString("stfname"));}catch(Exception e){}
					try{lname = lname + StringUtil.scrub(rs.getString("stlname"));}catch(Exception e){}
					name = name + (lname == null ? fname : fname + " " + lname);
					fname = null;
					lname = null;
            	}
            }

            String previousSchool = "";
            try
            {
                previousSchool = prevSch.substring(0,prevSch.indexOf(" "));
            }
            catch(Exception e)
            {
                if (prevSch.length() == 3)
                previousSchool = prevSch;
            }

          String prevSite = "";
          String curSite = "";
          if (isState)
          {
            sendMessageLogic sml = new sendMessageLogic();
            sml.setPrincName(coconn, year, prevDist, "700");
            prevSite = sml.getSchoolName();
            sml.setPrincName(con, year, curDist, "700");
            curSite = sml.getSchoolName();
            prevSite = prevSite.isEmpty() ? prevDist : prevSite;
            curSite = curSite.isEmpty() ? curDist : curSite;
          }
          else
          {
            sendMessageLogic sml = new sendMessageLogic();
            sml.setPrincName(con, year, prevDist, previousSchool);
            prevSite = sml.getSchoolName();
            sml.setPrincName(con, year, curDist, curSch);
            curSite = sml.getSchoolName();
            prevSite = prevSite.isEmpty() ? previousSchool : prevSite;
            curSite = curSite.isEmpty() ? curSch : curSite;
          }

          boolean hasANS = hasANS(sa);
          String asItHappensManualName = "";
          if (hasANS)
          {
             //Check if there is a name to add to the @As It Happens
             Vector manualNames = new Vector();
             manReader mr = new manReader();
             manualNames = mr.getVector("ansAsItHappens");
             for(int i = 0; i < manualNames.size(); i++)
             {
                 //If we find value for political school id (i.e. 1011) then take the name after space
                 if (manualNames.get(i).toString().substring(0,manualNames.get(i).toString().indexOf(" ")).equals("1011"))
                   asItHappensManualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
             }
          }

          // Build the message of the email
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n<small><i>This Email was generated by the JCampus Communications System by Northwind.</i></small><br>\r\n<br>\r\n");
		message.append("<center>");
		message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
		message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3>Student Transfer Notification</h3></div>");
		message.append("<div style='clear:both;text-align:left;width:100%;'><div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Tranferred:</b> "+ name +"</td></tr></table>");
		message.append("<span style = 'padding-left:5;'>This message is to inform you <b>" + name + "</b> has been transferred from <b>" + prevSite + "</b> to <b>" + curSite + ".</b></span></div>");
		message.append("<div style ='text-align:left;padding-left:5;'><table>");
		message.append("<tr><td><b>Student:</b> </td><td>" + name +"</td></tr>");
          message.append("<tr><td><b>Year:</b> </td><td>" + year +"</td></tr>");
          message.append("<tr><td><b>Sidno:</b> </td><td>" + sidno +"</td></tr>");
          message.append("<tr><td><b>Grade:</b> </td><td>" + grade +"</td></tr>");
          message.append("<tr><td><b>Homeroom Teacher:</b> </td><td>" + homeroom +"</td></tr>");
          message.append("<tr><td><b>Birth Date:</b> </td><td>" + bdate +"</td></tr>");
          message.append("<tr><td><b>Changed By:</b> </td><td>"+ sa.getUserName() +"</td></tr>");
          message.append("</table></div><div><BR></div>");
		message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
          message.append("<span style ='color:#FF0000;'>North</span>");
          message.append("<span style ='color:#0000FF;'>wind</span>");
          message.append("<span> Software that Empowers Educators</span>");

          if (!asItHappensManualName.equals(""))
			message.append("<br />"+asItHappensManualName);
          message.append("</div>");
		message.append("</div>");
		message.append("</center>");

	      message.append("<br><br></body></html>\r\n");

         //Create the vector for the errors
          Vector errors = new Vector();

         //Create the subject for Student Import
          String subject = "Student Transfer Notification";
         miscLogFile.log(sa.getUserName(), "webStuMaster", "isState: " + isState);
         // Email State
         if (isState) {
        	 if (hasANS) {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with ANS");
        		//Send email to the previous district's As It Happens recipients
                sendMessageLogic sml1 = new sendMessageLogic(con, year, prevDist, true, true);
                String emailTo1 = getAsItHappensEmails(prevDist, previousSchool, "1011", con, sa);
                sendEmail(sml1,errors,subject,message,emailTo1, false, sa);

                 //Send email to the current district's As It Happens recipients
                sendMessageLogic sml2 = new sendMessageLogic(con, year, curDist, true, true);
                String emailTo2 = getAsItHappensEmails(curDist, curSch, "1011", con, sa);
                sendEmail(sml2,errors,subject,message,emailTo2, false, sa);
        	 } else {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with legacy settings");

                 //Send email to the previous school's administrators
                 sendMessageLogic sml1 = new sendMessageLogic(con,year,prevDist,true,true);
                 String emailTo1 = sml1.getFromEmail();
                 emailTo1 += getAdmEmailTo(con,year,prevDist,prevSch, sa);
                 sendEmail(sml1,errors,subject,message,emailTo1,false, sa);

                 //Send email to the current school's administrators
                 sendMessageLogic sml2 = new sendMessageLogic(con,year,curDist,true,true);
                 String emailTo2 = sml2.getFromEmail();
                 emailTo2 += getAdmEmailTo(con,year,curDist,curSch, sa);
                 sendEmail(sml2,errors,subject,message,emailTo2,false,sa);
        	 }

         } else {
        	 // Email District
        	 if (hasANS) {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with ANS");
        		//Send email to the As It Happens recipients of both schools in the current district
                 sendMessageLogic sml2 = new sendMessageLogic(con, year, curDist, true, true);
                 String emailTo2 = getAsItHappensEmails(curDist, previousSchool+","+curSch, "1011", con, sa);
                 sendEmail(sml2,errors,subject,message,emailTo2, false, sa);
        	 } else {
        		 miscLogFile.log(sa.getUserName(), "webStuMaster", "sending emails with legacy settings");

	             //Send email to the administrators of both schools
	             sendMessageLogic sml2 = new sendMessageLogic(con,year,curDist,true,true);
	             String emailTo2 = sml2.getFromEmail();
	             emailTo2 += getAdmEmailTo(con,year,curDist,prevSch+","+curSch, sa);
	             sendEmail(sml2,errors,subject,message,emailTo2,false,sa);
        	 }
         }

         // Collect all of the errors
         if (errors.size() > 0)
         {
			 errors.add("<b>Please contact your District Technology Coordinator</b>");
			 for(int i = 0; i < errors.size(); i++)
				 results += errors.get(i).toString() + "<br />";
         }



        }//End of try
        catch(Exception e)
        {
        	miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "sendImportEmail", e.getStackTrace());
        }

        //This will only return errors that have occured in the formulation of the email.
        return results;
   }

 private static Vector sendEmail(sendMessageLogic sml,Vector errors,String subject,StringBuilder msg,String emailTo, boolean debug, secAdd sa)
 {
 	try{
		if(debug)
			emailTo = "support@mail.example";
		//Create the vector for the errors
		if(errors == null)
		 	errors = new Vector();

       //Take the emailTo in the format: x,y,z,w and store it into a vector
	   miscLogFile.log(sa.getUserName(), "webStuMaster", "Sending emails to: " + emailTo);
       Vector tmp = csvToVector(emailTo, sa);

       //Loop through the vector and send email to each value of the vector
       for(int i = 0; i < tmp.size(); i++)
       {
           //Send the email using the sendMessageLogic
           //The errors will be added to the vector errors
           try
           {
               sml.send(subject,msg.toString(),tmp.get(i).toString(),false);
           }
           catch(Exception e)
           {
               e.printStackTrace();
               //Add the error to the vector
               errors.add("Email to " + tmp.get(i).toString() + " not sent due to : " + e.getMessage());
           }
       }
 	}
 	catch (Exception e)
 	{
 		miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "sendEmail", e.getStackTrace());
 	}
       return errors;
 }

 private static String getAdmEmailTo(Connection con,String year,String dist,String sch, secAdd sa) throws Exception
 {
 	PCLDataLink dlink = new PCLDataLink(con);
 	sch = StringUtil.formatCSV(sch.trim());
 	sch = sch.replace("'" + sch, "'" + dist + sch);

   String psSql = "SELECT DISTINCT pefirstname, pelastname, (CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END) AS peemail FROM personalinfo WHERE (peleavedate IS NULL OR peleavedate >= current_date) AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE (obj = '111' AND func IN ('2410','2420') or obj = '113' and func in ('2122') ) AND site in ("+sch+") AND schoolyr = '20"+year.substring(0,2)+"' AND (begindate IS NULL OR begindate <= current_date) AND (enddate IS NULL OR enddate >= current_date) ) ";

 	ResultSet prevemailRs = dlink.executeQuery(psSql, false);

 	Vector EmailList = new Vector(1,1);

 	while(prevemailRs.next())
 	{
 		String tmp = prevemailRs.getString("peemail");
 		tmp = tmp != null ? tmp.trim() : "";

                if(!tmp.isEmpty() && !EmailList.contains(tmp))
                        EmailList.add(tmp);
 	}
 	String toEmails = "";

 	for(int a=0;a < EmailList.size();a++)
 	{
 		toEmails += EmailList.elementAt(a) + ",";
 	}

  if(toEmails.length() > 0)
    toEmails = toEmails.substring(0,(toEmails.length() - 1));

 	return toEmails;
 }

 private static Vector checkDuplicate(PCLDataLink dlink,String year,String checkSidno,String checkSsn,String district,String school)
{
    boolean match = false;
    Vector checkV = new Vector(1,1);
    String exceptionError = "";

    String matchSql = "select styear,stsidno,stssn,stschool,stdistrict from stu0001 where stschool = ? and stdistrict = ? and styear = ? and stssn = ? and stldate is null";

    try
    {

        PreparedStatement pstmt = dlink.prepareStatement(matchSql,false);
                pstmt.setString(1,school);
                pstmt.setString(2,district);
                pstmt.setString(3,year);
                pstmt.setString(4,checkSsn);

        ResultSet matchRs = pstmt.executeQuery();

        if(matchRs.first())
        {
            match = true;
        }
    }
    catch(Exception e)
    {
        exceptionError = e.getMessage();
    }

    checkV.addElement(match);
    checkV.addElement(exceptionError);

    return checkV;
}

}//End of webStuMaster
