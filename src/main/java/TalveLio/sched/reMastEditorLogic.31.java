package TalveLio.sched;

import TalveLio.communications.cmGetEmails;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.webStuMaster;
import TalveLio.system.syANSMEGProgramFormLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scMastSchedRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {
    public PamsData updateAllResoCourseUUID(HashMap param, PCLDataLink dlink)throws Exception{
        PamsData upPD = new PamsData();
        try{
            HashMap activecoursesHM = new HashMap();
            HashMap inactivecoursesHM = new HashMap();
            String yearS = "";
            String districtS = "";
            String schoollistS = "";
            Vector schoolsV = new Vector();
            String recnumS;
            String recdistS;
            String recschS;
            String reccourseS;
            String recgradeS;
            String saveyearS = "";
            boolean preblankuuidsBool = false;
            try{
                getCurrYear gcy = new getCurrYear(dlink.getConnection());
                yearS = StringUtil.scrub(gcy.getDate());
                saveyearS = yearS;
                try{
                    if(param.containsKey("preblankuuids"))preblankuuidsBool = (Boolean)param.get("preblankuuids");
                }catch(Exception e){
                    preblankuuidsBool = false;
                    e.printStackTrace();
                }
                if(param.containsKey("year"))yearS = StringUtil.scrub((String)param.get("year"));
                if(param.containsKey("district"))districtS = StringUtil.scrub((String)param.get("district"));
                if(param.containsKey("schools"))schoollistS = StringUtil.scrub((String)param.get("schools"));
                if(!schoollistS.equals("")){
                    schoollistS = schoollistS.replaceAll("`","");
                    if(!schoollistS.contains("'"))
                        schoollistS = StringUtil.formatCSV(schoollistS,false);
                    schoolsV = splitSchoolList(schoollistS);
                }
                gcy = null;
                String selS = "select distinct codistrict,coschool,cogdfrom,cocorlocal,couuid,cocomm from courses where couuid is not null ";
                Vector cBindV = new Vector();
                if(!districtS.equals("")){
                    selS+=" and codistrict=? ";
                    cBindV.addElement(districtS);
                }
                if(!schoollistS.equals("")){
                    selS+=" and (coschool='700' or coschool in ("+placeholders(schoolsV.size())+")) ";
                    cBindV.addAll(schoolsV);
                }
                PreparedStatement cPS = prepareScrollable(dlink, selS, cBindV);
                ResultSet cRS = cPS.executeQuery();
                if(cRS!=null){
                    cRS.beforeFirst();
                    while(cRS.next()){
                        String distS = StringUtil.scrub(cRS.getString("codistrict"));
                        String schS = StringUtil.scrub(cRS.getString("coschool"));
                        String gdS = StringUtil.scrub(cRS.getString("cogdfrom"));
                        String courseS = StringUtil.scrub(cRS.getString("cocorlocal"));
                        String uuidS = StringUtil.scrub(cRS.getString("couuid"));
                        String honorS = StringUtil.scrub(cRS.getString("cocomm"));
                        if((!gdS.equals(""))&&(gdS.length()<2))gdS="0"+gdS;
                        if(!honorS.contains("O"))activecoursesHM.put(distS+schS+courseS+gdS, uuidS);
                        else inactivecoursesHM.put(distS+schS+courseS+gdS, uuidS);
                    }
                }
                try{
                    if(cRS!=null){
                        cRS.close();
                        cRS = null;
                    }
                    cPS.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if(activecoursesHM.isEmpty())return upPD;

            if((preblankuuidsBool)&&(!saveyearS.equals(""))){
                dlink.executeUpdate("update resource set recourseuuid = null where recnum in (select recnum from resource where reyear='"+saveyearS+"' and recourseuuid not in (select distinct couuid from courses where couuid is not null))");
            }

            String selS = "select recnum,redistrict,reschool,recourse,regrade from resource where recourseuuid is null ";
            Vector mBindV = new Vector();
            if(!yearS.equals("")){
                selS+=" and reyear=? ";
                mBindV.addElement(yearS);
            }
            if(!districtS.equals("")){
                selS+=" and redistrict=? ";
                mBindV.addElement(districtS);
            }
            if(!schoollistS.equals("")){
                selS+=" and reschool in ("+placeholders(schoolsV.size())+") ";
                mBindV.addAll(schoolsV);
            }
            PreparedStatement mPS = prepareScrollable(dlink, selS, mBindV);
            ResultSet mRS = mPS.executeQuery();
            if(mRS!=null){
                mRS.beforeFirst();
                while(mRS.next()){
                    recnumS = StringUtil.scrub(mRS.getString("recnum"));
                    recdistS = StringUtil.scrub(mRS.getString("redistrict"));
                    recschS = StringUtil.scrub(mRS.getString("reschool"));
                    reccourseS = StringUtil.scrub(mRS.getString("recourse"));
                    recgradeS = StringUtil.scrub(mRS.getString("regrade"));
                    if((!recgradeS.equals(""))&&(recgradeS.length()<2))recgradeS="0"+recgradeS;
                    String uuidS = "";
                    if(activecoursesHM.containsKey(recdistS+recschS+reccourseS+recgradeS))
                        uuidS = (String)activecoursesHM.get(recdistS+recschS+reccourseS+recgradeS);
                    else if(activecoursesHM.containsKey(recdistS+"700"+reccourseS+recgradeS))
                        uuidS = (String)activecoursesHM.get(recdistS+"700"+reccourseS+recgradeS);
                    else if(inactivecoursesHM.containsKey(recdistS+recschS+reccourseS+recgradeS))
                        uuidS = (String)inactivecoursesHM.get(recdistS+recschS+reccourseS+recgradeS);
                    else if(inactivecoursesHM.containsKey(recdistS+"700"+reccourseS+recgradeS))
                        uuidS = (String)inactivecoursesHM.get(recdistS+"700"+reccourseS+recgradeS);
                    if(!uuidS.equals(""))
                        dlink.executeUpdate("update resource set recourseuuid='"+uuidS+"' where recnum="+recnumS);
                }
            }
            try{
                if(mRS!=null){
                    mRS.close();
                    mRS = null;
                }
                mPS.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return upPD;
    }

    private static Vector splitSchoolList(String listS){
        Vector schoolsV = new Vector();
        String[] partsA = listS.split(",");
        for(int i=0;i<partsA.length;i++){
            String partS = partsA[i].trim();
            if(partS.startsWith("'"))partS = partS.substring(1);
            if(partS.endsWith("'"))partS = partS.substring(0, partS.length()-1);
            schoolsV.addElement(partS);
        }
        return schoolsV;
    }

    private static String placeholders(int count){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<count;i++){
            if(i>0)sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    private static PreparedStatement prepareScrollable(PCLDataLink dlink, String sql, Vector bindV)throws Exception{
        PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for(int i=0;i<bindV.size();i++)
            ps.setString(i+1, (String)bindV.get(i));
        return ps;
    }
    /**
     * Will check for master schedule restrictions and if the course passed in is oversize.
     * @param params can contain:
     * mschedHMap,coursename,classperiod,semester
     *
     * @return a row holding whether the course is maxed out and whether it is in the master schedule
     */

    public PamsData isCourseMaxedInMSched(HashMap params,secAdd SA)throws Exception{
        PamsData maxPD = new PamsData();
        boolean maxedoutBool = true;
        boolean inmastschedBool = false;
        try{
            Vector headV = new Vector(1,1);
            headV.addElement("maxedoutBool");
            maxPD.set_HEADER((Vector)headV.clone());
            headV = null;
            HashMap mschedHMap = (HashMap)params.get("mschedHMap");
            String coursenameS = StringUtil.scrub((String)params.get("coursename"));
            String cpcS = StringUtil.scrub((String)params.get("classperiod"));
            String semcS = StringUtil.scrub((String)params.get("semester"));
            Vector msvec = new Vector(1,1);
            Vector sectnumsV = new Vector(1,1);
            if(mschedHMap.containsKey(semcS+cpcS+coursenameS))
                sectnumsV = (Vector)mschedHMap.get(semcS+cpcS+coursenameS);
            if((sectnumsV!=null)&&(sectnumsV.size()>0)){
                inmastschedBool=true;
                scMastSchedRecord tmsched = null;
                for(int s=0;s<sectnumsV.size();s++){
                    tmsched = (scMastSchedRecord)sectnumsV.elementAt(s);
                    int loadI = 0;
                    int maxI = tmsched.getMax();
                    if(semcS.equals("1")&&StringUtil.scrub(tmsched.getSemester()).equalsIgnoreCase("Y"))loadI=tmsched.getGp1();
                    else if(semcS.equals("2")&&StringUtil.scrub(tmsched.getSemester2()).equalsIgnoreCase("Y"))loadI=tmsched.getGp2();
                    else if(semcS.equals("3")&&StringUtil.scrub(tmsched.getSemester3()).equalsIgnoreCase("Y"))loadI=tmsched.getGp3();
                    else if(semcS.equals("4")&&StringUtil.scrub(tmsched.getSemester4()).equalsIgnoreCase("Y"))loadI=tmsched.getGp4();
                    if(loadI>=maxI){
                        maxedoutBool = true;
                    }else{
                        maxedoutBool = false;
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            Vector rowV = new Vector(1,1);
            rowV.addElement(maxedoutBool);
            rowV.addElement(inmastschedBool);
            maxPD.addRow((Vector)rowV.clone());
            rowV = null;
        }catch(Exception e){
            e.printStackTrace();
        }
        return maxPD;
    }

    /*
     * Emails the as-it-happens recipients of program 1047 that a section has been added.
     * Nothing is sent when no user is given, the district has no ANS, or the program is disabled.
     */
    private void runSectionAddANS(secAdd sa, PCLDataLink dlink, String year, String district, String school, String section,  String staff, String course, String period){
    	try {
    		if (null == sa ){
    			return;
    		}
    		boolean hasANS = webStuMaster.hasANS(sa);
            if (!hasANS)
            	return;

            sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);
            manReader mr = new manReader();
            Vector manualNames = mr.getVector("ansAsItHappens");
            HashMap params = new HashMap();
            params.put("mode", "AsItHappensList");
            params.put("district", district);
            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params , sa);
            String reportNum = "1047";
            Vector emailTo = new Vector();


            if (!ansPD.first()) {
            	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "no ans records found");
            	return;
            }
            ansPD.beforeFirst();
            while( ansPD.next()) {
            	if(!String.valueOf(ansPD.getObject("progid")).equals(reportNum)){
            		continue;
            	}
            	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "running as it happens settings for program " + reportNum);
            	if (!(boolean)ansPD.getObject("isenabled")){
            		miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "program " + reportNum + " is disabled in the as it happens settings");
            		return;
            	}
                try {
                	HashMap emailParams = new HashMap();
                	emailParams.put("district", district);
                    emailParams.put("objFunc", ansPD.getString("objfunc"));
                    emailParams.put("emailTo", ansPD.getString("emailto"));
                    emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                    emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                    emailParams.put("SiteCode", district + school);
                    emailParams.put("get700", true);
                    cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                    String EmailList;

                    if(!StringUtil.scrub(emails.getEmails()).equals("")){
                        EmailList = StringUtil.scrub(emails.getEmails());
                        if(!StringUtil.scrub((String)ansPD.getString("manualemail")).equals(""))
                            EmailList = EmailList + "," + StringUtil.scrub((String)ansPD.getString("manualemail"));
                    }else{
                        EmailList = StringUtil.scrub((String)ansPD.getString("manualemail"));
                    }


                    String[] emailA = EmailList.split(",");
                    int emailI = emailA.length;
                    for (int i = 0; i < emailI; i++){
                    	if (!StringUtil.scrub(emailA[i]).equals(""))
                    		emailTo.add(emailA[i]);
                    }

                    if(!emailTo.isEmpty()){
                    	String subject = "";
                    	for ( int i = 0; i < manualNames.size(); i++){

                    		if(manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum)))
                    			subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);

                    	}


                        StringBuilder message = new StringBuilder("");
                        message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");
                        message.append("<center>");
                        message.append("<div style ='align:center;width:80%;'>");
                        message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> " + subject + " </h3></div><br>\r\n");
                        message.append("<div style='clear:both;text-align:left;width:100%;'><div>");
                        message.append("<span style = 'padding-left:5;'> This message is to inform you that the following section has been added.</span></div>");
                        message.append("<div style ='text-align:left;padding-left:5;'><table>");
                        message.append("<tr><td><b>Year:</b> </td><td>" + year + "</td></tr>");
                        message.append("<tr><td><b>District:</b> </td><td>" + district + "</td></tr>");
                        message.append("<tr><td><b>School:</b> </td><td>" + school + " " + getSchoolName(dlink, school, year) + "</td></tr>");
                        message.append("<tr><td><b>Section:</b> </td><td>" + section + "</td></tr>");
                        message.append("<tr><td><b>Staff:</b> </td><td>" + staff + "</td></tr>");
                        message.append("<tr><td><b>Course Name:</b> </td><td>" + course + "</td></tr>");
                        message.append("<tr><td><b>Period:</b> </td><td>" + period + "</td></tr>");
                        message.append("</table></div><div><BR></div>");
                        message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                        message.append("<span style ='color:#FF0000;'>ED</span>");
                        message.append("<span style ='color:#0000FF;'>gear</span>");
                        message.append("<span> Software that Empowers Educators</span>");
                        message.append("</div>");
                        message.append("</div>");
                        message.append("</center>");
                        message.append("<br><br></body></html>\r\n");

                        sendAsItHappensEmail(sml, emailTo, message.toString(), subject);
                    }
                	break;

                }catch(Exception e){
                	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "error in program " + reportNum + ": " + e.getMessage());
                }
            }
    	}catch(Exception e){
            e.printStackTrace();
    	}

    }

    /**
    *
    * Emails the as-it-happens recipients of program 1048 that a section has been changed.
    * The section is read from the resource table by recnum; if no record is found,
    * the routine returns without sending any email.
    */
   private void runSectionChangeANS(secAdd sa, PCLDataLink dlink, String recnum){
       try {
           boolean hasANS = webStuMaster.hasANS(sa);
           if (!hasANS)
               return;

           String sql = "select * from resource where recnum = "+recnum;
           ResultSet rs = dlink.executeQuery(sql);
           if (!rs.first())
            	   return;
           String year = StringUtil.scrub(rs.getString("reyear"));
           String district = StringUtil.scrub(rs.getString("redistrict"));
           String school = StringUtil.scrub(rs.getString("reschool"));
           String section = StringUtil.scrub(rs.getString("resection"));
           String staff = StringUtil.scrub(rs.getString("reteacher"));
           String course = StringUtil.scrub(rs.getString("recourse"));
           String period = StringUtil.scrub(rs.getString("reperiod"));

           sendMessageLogic sml = new sendMessageLogic(dlink.getConnection(), sa.getCurrentYear(), district, false, false);
           manReader mr = new manReader();
           Vector manualNames = mr.getVector("ansAsItHappens");
           HashMap params = new HashMap();
           params.put("mode", "AsItHappensList");
           params.put("district", district);
           PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params , sa);
           String reportNum = "1048";
           Vector emailTo = new Vector();

           if (!ansPD.first()) {
           	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "no ans records found");
           	return;
           }
           ansPD.beforeFirst();
           while( ansPD.next()) {
           	if(!String.valueOf(ansPD.getObject("progid")).equals(reportNum)){
           		continue;
           	}
           	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "running as it happens settings for program " + reportNum);
           	if (!(boolean)ansPD.getObject("isenabled")){
           		miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "program " + reportNum + " is disabled in the as it happens settings");
           		return;
           	}
               try {
               	HashMap emailParams = new HashMap();
               	emailParams.put("district", district);
                   emailParams.put("objFunc", ansPD.getString("objfunc"));
                   emailParams.put("emailTo", ansPD.getString("emailto"));
                   emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                   emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                   emailParams.put("SiteCode", district + school);
                   emailParams.put("get700", true);
                   cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                   String EmailList;

                   if(!StringUtil.scrub(emails.getEmails()).equals("")){
                       EmailList = StringUtil.scrub(emails.getEmails());
                       if(!StringUtil.scrub((String)ansPD.getString("manualemail")).equals(""))
                           EmailList = EmailList + "," + StringUtil.scrub((String)ansPD.getString("manualemail"));
                   }else{
                       EmailList = StringUtil.scrub((String)ansPD.getString("manualemail"));
                   }


                   String[] emailA = EmailList.split(",");
                   int emailI = emailA.length;
                   for (int i = 0; i < emailI; i++){
                   	if (!StringUtil.scrub(emailA[i]).equals(""))
                   		emailTo.add(emailA[i]);
                   }

                   if(!emailTo.isEmpty()){
                   	String subject = "";
                   	for ( int i = 0; i < manualNames.size(); i++){

                   		if(manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(reportNum)))
                   			subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1);

                   	}


                       StringBuilder message = new StringBuilder("");
                       message.append("<html><head><title>Message</title></head><br>\r\n<br>\r\n");
                       message.append("<center>");
                       message.append("<div style ='align:center;width:80%;'>");
                       message.append("<div style='border-width: 1px;border-style: solid;background-color:E5E7E9;text-align:center;'><h3> " + subject + " </h3></div><br>\r\n");
                       message.append("<div style='clear:both;text-align:left;width:100%;'><div>");
                       message.append("<span style = 'padding-left:5;'> This message is to inform you that the following section has been changed.</span></div>");
                       message.append("<div style ='text-align:left;padding-left:5;'><table>");
                       message.append("<tr><td><b>Year:</b> </td><td>" + year + "</td></tr>");
                       message.append("<tr><td><b>District:</b> </td><td>" + district + "</td></tr>");
                       message.append("<tr><td><b>School:</b> </td><td>" + school + " " + getSchoolName(dlink, school, year) + "</td></tr>");
                       message.append("<tr><td><b>Section:</b> </td><td>" + section + "</td></tr>");
                       message.append("<tr><td><b>Staff:</b> </td><td>" + staff + "</td></tr>");
                       message.append("<tr><td><b>Course Name:</b> </td><td>" + course + "</td></tr>");
                       message.append("<tr><td><b>Period:</b> </td><td>" + period + "</td></tr>");
                       message.append("</table></div><div><BR></div>");
                       message.append("<div style = 'text-align:right;padding-right:3;font-style:italic;font-weight:bold;'>");
                       message.append("<span style ='color:#FF0000;'>ED</span>");
                       message.append("<span style ='color:#0000FF;'>gear</span>");
                       message.append("<span> Software that Empowers Educators</span>");
                       message.append("</div>");
                       message.append("</div>");
                       message.append("</center>");
                       message.append("<br><br></body></html>\r\n");

                       sendAsItHappensEmail(sml, emailTo, message.toString(), subject);
                   }
               	break;

               }catch(Exception e){
               	miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "error in program " + reportNum + ": " + e.getMessage());
               }
           }
       }catch(Exception e){
           e.printStackTrace();
       }

   } // End runSectionChangeANS

    /*
     * Looks up the sponsor name of a school for the given year; empty if none is found.
     */
    private static String getSchoolName(PCLDataLink dlink, String school, String year){
        String schoolname = "";
        try {
            String sql = "SELECT spname FROM sponsor WHERE spschool = '" + school + "' and spyear = '" + year + "' LIMIT 1";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first())
                schoolname = rs.getString("spname");

        }catch(Exception e){
            e.printStackTrace();
        }
        return schoolname;
    } // getSchoolName

	private static String sendAsItHappensEmail(sendMessageLogic sml, Vector emailTo, String content, String subject) {
		String response = "";
		String sendTo = "";
		try {
			for (int i = 0; i < emailTo.size(); i++){
				if (!StringUtil.scrub((String)emailTo.get(i)).equals(""))
					sendTo += StringUtil.scrub((String)emailTo.get(i)) + ",";
			}
			if (sendTo.endsWith(","))
				sendTo = sendTo.substring(0, sendTo.length()-1);
			miscLogFile.log("", "reMastEditorLogic", "Final sending list: " + sendTo );
			try{
            	sml.send(subject, content, sendTo, false);
            }catch(Exception e){
            	e.printStackTrace();
            	response += "Email to " + sendTo + " not sent due to: " + e.getMessage() + "<br>";
            }
		} catch(Exception e){
			e.printStackTrace();
		}
		return response;
	}

    public String getVersion()
    {
        return "v11.27.17.1 MLM";
    }

}
