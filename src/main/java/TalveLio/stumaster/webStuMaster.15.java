package TalveLio.stumaster;
import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scIGPLogic;
import TalveLio.system.syANSMEGProgramFormLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster
{	

    /**
     * Title
     * @return String
     */
    private static String getTitle()
    {
        return " <webStuMaster> ";
    }

    private static String buildPlaceholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < count; i++)
        {
            if(i > 0)
                sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    private static String getAsItHappensEmails(String district,String school ,String program,Connection con,secAdd sa)
    {
        String emails="";
        HashMap params=new HashMap();
        params.put("mode","AsItHappensList");
        params.put("district",district);
        String sites="";
        if(school.contains(","))
        {
          String[] schoolArr=school.split(",");
          for(int i=0;i<schoolArr.length;i++)
          {
            if(!sites.equals(""))
            sites=sites+","+district+schoolArr[i];
            else
            sites=district+schoolArr[i];
          }
        }
        else
        { 
          sites=district+school;
        } 
        try
        {
          PamsData pd=syANSMEGProgramFormLogic.processData(con,params, sa);
          if(pd.first())
          {
            pd.beforeFirst();
            while(pd.next())
            {
              String progid=String.valueOf((Integer)pd.getObject("progid"));
              boolean enabled=(Boolean)pd.getObject("isenabled");
              if(progid.equals(program))
              {
                if(enabled)
                {
                  cmGetEmails emailsObj=new cmGetEmails(new PCLDataLink(con),district,StringUtil.scrub(pd.getString("objfunc")),StringUtil.scrub(pd.getString("emailto")),StringUtil.scrub(pd.getString("emailexclude")),StringUtil.scrub(pd.getString("staffgroups")),sites,true);
                  emails=StringUtil.scrub(emailsObj.getEmails());
                  if(!emails.equals(""))
                  {
                     if(!StringUtil.scrub(pd.getString("manualemail")).equals(""))
                     {
                          String[] manualemails=StringUtil.scrub(pd.getString("manualemail")).split(",");
                          for(int i=0;i<manualemails.length;i++)
                          {
                            if(!emails.contains(manualemails[i]))
                               emails=emails+","+manualemails[i];
                          }
                     }
                  }  
                  else
                  {
                    emails=StringUtil.scrub(pd.getString("manualemail"));
                  }  
                }
                else
                {
                  miscLogFile.log(sa.getUserName(),"webStuMaster","email output for this program is disabled in asItHappens settings");
                }
                return emails;
              }
            } 
          }
          miscLogFile.log(sa.getUserName(),"webStuMaster","couldnt find this program in asItHappens settings");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        } 
      return emails;
    }
    
    public static PamsData getLatLonData(Connection con, HashMap param, secAdd sa)
    {        
        PamsData stuData = new PamsData();
        stuData.get_HEADER().addElement("recnum");
        stuData.get_HEADER().addElement("latlon");
        String schools = "";
        String district = StringUtil.scrub((String)param.get("district"));
        String year = StringUtil.scrub((String)param.get("year"));
        try
        {
            String sql = "select stschool, recnum, staddress911lat, staddress911lon from stu0001 where ";
            Date asOfDate = new Date();
            String[] sidnoArr = StringUtil.scrub((String)param.get("sidnos")).split(",");
            try
            {
                asOfDate = (Date)param.get("asOfDate");                
            }catch(Exception e)
            {}
            sql += " stdistrict = ? ";
            sql += " and styear = ? "; 
            sql += " and stsidno in ("+buildPlaceholders(sidnoArr.length)+")";
            if(asOfDate != null)
            {
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
                String asOfDateStr =  sdf.format(asOfDate);
                sql += " and (stedate is null or stedate <= '"+asOfDateStr+"')";
                sql += " and (stldate is null or stldate > '"+asOfDateStr+"')";
            }
            PreparedStatement ps = con.prepareStatement(sql);
            int idx = 1;
            ps.setString(idx++, district);
            ps.setString(idx++, year);
            for(int i = 0; i < sidnoArr.length; i++)
            {
                ps.setString(idx++, sidnoArr[i].trim());
            }
            ResultSet rs = ps.executeQuery();
            while(rs.next())
            {
                String lat = StringUtil.scrub(rs.getString("staddress911lat"));
                if(!lat.equals("") && !lat.equals("99"))
                {
                    String school = StringUtil.scrub(rs.getString("stschool"));
                    if(!schools.contains(school))
                    {
                        schools += school + ",";
                    }
                    String lon = StringUtil.scrub(rs.getString("staddress911lon"));
                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(recnum);
                    rowV.addElement(lat+","+lon);
                    stuData.addRow(rowV);
                }
            }            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(schools.length() > 0)
        {
            schools = schools.substring(0, schools.length() - 1);
        }        
        String[] schoolArr = schools.split(",");
        PamsData attZones = new PamsData();
        attZones.get_HEADER().addElement("azzone");
        attZones.get_HEADER().addElement("recnum");
        
        String sql = "select azzone, recnum from attendancezone where azyear = ? and azdistrict = ? and azschool in ("+buildPlaceholders(schoolArr.length)+")";
        try
        {
            PreparedStatement ps = con.prepareStatement(sql);
            int idx = 1;
            ps.setString(idx++, year);
            ps.setString(idx++, district);
            for(int i = 0; i < schoolArr.length; i++)
            {
                ps.setString(idx++, schoolArr[i]);
            }
            ResultSet rs = ps.executeQuery();
            while(rs.next())
            {
                Vector rowV = new Vector(1,1);
                rowV.addElement(StringUtil.scrub(rs.getString("azzone")));
                rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
                attZones.addRow(rowV);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        PamsData returnData = new PamsData();
        returnData.get_HEADER().addElement("stuData");
        returnData.get_HEADER().addElement("attZones");        
        Vector rowV = new Vector(1,1);
        rowV.addElement(stuData);
        rowV.addElement(attZones);
        try
        {
            returnData.addRow(rowV);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return returnData;                
    }
    
    /**
     * Checks the given password against the current user's admin login.
     * @param con Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     */    
    private static PamsData getPassword(Connection con, HashMap param, secAdd sa)
    {
        PamsData userPassword = new PamsData();
        userPassword.get_HEADER().addElement("goodPassword");
        String user = sa.getUserName();
        String district = sa.getDistrict();
        String password = StringUtil.scrub((String)param.get("password"));
        password = password.toLowerCase();
        try
        {
            String sql = "select aduser,adlogin from adminpass where aduser = ? and addistrict = ? and lower(adlogin) = ?";
            PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, user);
            ps.setString(2, district);
            ps.setString(3, password);
            ResultSet rs = ps.executeQuery();
            if(rs.first())
            {
                Vector rowV = new Vector();
                rowV.addElement(true);
                userPassword.addRow(rowV);
            }                    
        }catch(Exception e)
        {
            e.printStackTrace();        
        }
        return userPassword;
    }
    
    public static void sendStudentEntryEmail(Connection con,secAdd sa,Vector manualNames,String district,
        String school, String year,String name,String sidno,String grade,String birthdate, String entryCode,String entryDate)
    {
        String manualName="";
        for(int i=0;i<manualNames.size();i++)
        {
            if( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1039"))
                manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
        }
        sendMessageLogic sml = new sendMessageLogic(con, year, district, true, true);
        sml.setPrincName(con, year, district, school);
        String schoolName = school + " " + sml.getSchoolName();     
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n" +
        "<small><i>This Email was generated by the JCampus Communications System by Belbetec.</i></small><br>\r\n" +
        "<br>\r\n");
        message.append("<center>");
        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> "+manualName+" </h3></div>");
        message.append("<div style='clear:both;text-align:left;width:100%;'>"+
          "<div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Entered:</b> "+name+"</td></tr></table>"+
          "<span style = 'padding-left:5;'>This message is to inform you <b>"+name+"</b> has been enrolled at <b>"+schoolName+".</b></span></div>");
        message.append("<div style ='text-align:left;padding-left:5;'><table>");
        message.append("<tr><td><b>Student:</b> </td><td>"+ name + "</td></tr>");
        message.append("<tr><td><b>Year:</b> </td><td>"+ year + "</td></tr>");
        message.append("<tr><td><b>Sidno:</b> </td><td>"+  sidno + "</td></tr>");
        message.append("<tr><td><b>Grade:</b> </td><td>"+  grade + "</td></tr>");
        message.append("<tr><td><b>Birth Date:</b> </td><td>"+  birthdate + "</td></tr>");
        message.append("<tr><td><b>Entry Code:</b> </td><td>"+  entryCode + "</td></tr>");   
        message.append("<tr><td><b>Entry Date:</b> </td><td>"+  entryDate + "</td></tr>");
        message.append("<tr><td><b>Changed By:</b> </td><td>"+  sa.getUserName() + "</td></tr>");
        message.append("</table></div><div><BR></div>");
        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
        message.append("<span style ='color:#FF0000;'>ED</span>");
        message.append("<span style ='color:#0000FF;'>gear</span>");
        message.append("<span> Software that Empowers Educators</span>");
        if(!manualName.equals(""))
        {
            message.append("<br />"+manualName);
        }
        message.append("</div>");
        message.append("</div>");
        message.append("</center>");
        message.append("<br><br></body></html>\r\n");
        String emailTo=getAsItHappensEmails(district, school, "1039", con, sa);
	sendEmail(sml, null, manualName, message, emailTo, false, sa);
        
    }
    
     private static void sendStudentLeaveEmail(Connection con,secAdd sa,Vector manualNames,String district,
        String school, String year,String name,String sidno,String grade,String birthdate, String leaveCode,String leaveDate)
    {
        String manualName="";
        for(int i=0;i<manualNames.size();i++)
        {
            if( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1040"))
                manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
        }
        sendMessageLogic sml = new sendMessageLogic(con, year, district, true, true);
        sml.setPrincName(con, year, district, school);
        String schoolName = school + " " + sml.getSchoolName();     
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n" +
        "<small><i>This Email was generated by the JCampus Communications System by Belbetec.</i></small><br>\r\n" +
        "<br>\r\n");
        message.append("<center>");
        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> "+manualName+" </h3></div>");
        message.append("<div style='clear:both;text-align:left;width:100%;'>"+
          "<div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Entered:</b> "+name+"</td></tr></table>"+
          "<span style = 'padding-left:5;'>This message is to inform you <b>"+name+"</b> has been dropped from <b>"+schoolName+".</b></span></div>");
        message.append("<div style ='text-align:left;padding-left:5;'><table>");
        message.append("<tr><td><b>Student:</b> </td><td>"+ name + "</td></tr>");
        message.append("<tr><td><b>Year:</b> </td><td>"+ year + "</td></tr>");
        message.append("<tr><td><b>Sidno:</b> </td><td>"+  sidno + "</td></tr>");
        message.append("<tr><td><b>Grade:</b> </td><td>"+  grade + "</td></tr>");
        message.append("<tr><td><b>Birth Date:</b> </td><td>"+  birthdate + "</td></tr>");
        message.append("<tr><td><b>Leave Code:</b> </td><td>"+  leaveCode + "</td></tr>");   
        message.append("<tr><td><b>Leave Date:</b> </td><td>"+  leaveDate + "</td></tr>");
        message.append("<tr><td><b>Changed By:</b> </td><td>"+  sa.getUserName() + "</td></tr>");
        message.append("</table></div><div><BR></div>");
        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
        message.append("<span style ='color:#FF0000;'>ED</span>");
        message.append("<span style ='color:#0000FF;'>gear</span>");
        message.append("<span> Software that Empowers Educators</span>");
        if(!manualName.equals(""))
        {
            message.append("<br />"+manualName);
        }
        message.append("</div>");
        message.append("</div>");
        message.append("</center>");
        message.append("<br><br></body></html>\r\n");
        String emailTo=getAsItHappensEmails(district, school, "1040", con, sa);
	sendEmail(sml, null, manualName, message, emailTo, false, sa);
        
    }
     
    private static boolean hasOutOfZoneExceedingLeaveDate(Connection con,secAdd sa,String sidno,String district,String year,String leaveDateS)
    { 
        boolean active = false;
        
         try
         {
             HashMap param = new HashMap();
             param.put("sidno", sidno);
             param.put("district", district);
             param.put("year", year);
             PamsData ooz = loadOOZ(con, param, sa);
            if(ooz.first())
            {
                PamsData pd = (PamsData)ooz.getObject("data");
                if(pd.first())                
                {
                    pd.beforeFirst();
                     while(pd.next())
                     {
                        try
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String csenddate = pd.getString("csenddate");
                            String cscode = pd.getString("cscode");
                            if(!StringUtil.scrub(csenddate).equals("") && !StringUtil.scrub(leaveDateS).equals(""))
                            {
                                Date endDate = sdf.parse(csenddate);
                                Date leaveDate = sdf.parse((String)leaveDateS);  
                                
                                if(endDate.after(leaveDate))
                                {
                                    if(StringUtil.scrub(cscode).startsWith("A") && !StringUtil.scrub(cscode).equals("A48"))
                                        active = true;
                                }                            
                            }
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                 }
            }  
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return active;
    }
    private static void sendStudentLeaveWithActiveOOZEmail(Connection con,secAdd sa,Vector manualNames,String district,
        String school, String year,String name,String sidno,String grade,String birthdate, String leaveCode,String leaveDate)
    {
        String manualName="";
        for(int i=0;i<manualNames.size();i++)
        {
            if( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals("1041"))
                manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
        }
        sendMessageLogic sml = new sendMessageLogic(con, year, district, true, true);
        sml.setPrincName(con, year, district, school);
        String schoolName = school + " " + sml.getSchoolName();     
        StringBuilder message = new StringBuilder("");
        message.append("<html><head><title>Message</title></head>\r\n" +
        "<small><i>This Email was generated by the JCampus Communications System by Belbetec.</i></small><br>\r\n" +
        "<br>\r\n");
        message.append("<center>");
        message.append("<div style ='align:center;width:80%;border-width: 2px;border-style: solid;'>");
        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> "+manualName+" </h3></div>");
        message.append("<div style='clear:both;text-align:left;width:100%;'>"+
          "<div style='border-width: 1px;border-style: solid;'><table><tr><td width = '70%'><b>Student Entered:</b> "+name+"</td></tr></table>"+
          "<span style = 'padding-left:5;'>This message is to inform you <b>"+name+"</b> has been dropped from <b>"+schoolName+"</b> "+
          "and currently has an active Out of Zone Approval that exceeds the leave date entered.</span></div>");
        message.append("<div style ='text-align:left;padding-left:5;'><table>");
        message.append("<tr><td><b>Student:</b> </td><td>"+ name + "</td></tr>");
        message.append("<tr><td><b>Year:</b> </td><td>"+ year + "</td></tr>");
        message.append("<tr><td><b>Sidno:</b> </td><td>"+  sidno + "</td></tr>");
        message.append("<tr><td><b>Grade:</b> </td><td>"+  grade + "</td></tr>");
        message.append("<tr><td><b>Birth Date:</b> </td><td>"+  birthdate + "</td></tr>");
        message.append("<tr><td><b>Leave Code:</b> </td><td>"+  leaveCode + "</td></tr>");   
        message.append("<tr><td><b>Leave Date:</b> </td><td>"+  leaveDate + "</td></tr>");
        message.append("<tr><td><b>Changed By:</b> </td><td>"+  sa.getUserName() + "</td></tr>");
        message.append("</table></div><div><BR></div>");
        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
        message.append("<span style ='color:#FF0000;'>ED</span>");
        message.append("<span style ='color:#0000FF;'>gear</span>");
        message.append("<span> Software that Empowers Educators</span>");
        if(!manualName.equals(""))
        {
            message.append("<br />"+manualName);
        }
        message.append("</div>");
        message.append("</div>");
        message.append("</center>");
        message.append("<br><br></body></html>\r\n");
        String emailTo=getAsItHappensEmails(district, school, "1041", con, sa);
	sendEmail(sml, null, manualName, message, emailTo, false, sa);
        
    }
    
    public static PamsData reloadIGP(Connection con,HashMap param,studentRecord stuRecord,secAdd sa)     
    {
        PamsData igpPD = new PamsData();
        param.put("country", StringUtil.scrub(sa.getCountry()));
        param.put("state", StringUtil.scrub(sa.getState()));
        param.put("year", stuRecord.getStyear());
        param.put("district", stuRecord.getStdistrict());
        param.put("school", stuRecord.getStschool());
        param.put("sidno", stuRecord.getStsidno());
        param.put("stugrade", stuRecord.getStgrade());
        param.put("sturecnum", stuRecord.getRecnum());
        param.put("stleavecode", stuRecord.getStlcode());
        param.put("lname", stuRecord.getStlname());
        param.put("fname", stuRecord.getStfname());
        param.put("mname", stuRecord.getStmidname());
        param.put("sidnos", stuRecord.getStsidno());
        try
        {

          param.put("isT9stu",StringUtil.scrub(stuRecord.getStfcode()).contains("9"));
        }
        catch(Exception e)
        {
            param.put("isT9stu",false);
        }
        long start = new Date().getTime();
        igpPD = scIGPLogic.getAllStudentsIGP(con, param, sa);
        long end = new Date().getTime();
        System.out.println("----------scIGPLogic time = "+(end-start));
        return igpPD;
    }
}
