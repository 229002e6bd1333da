package TalveLio.discipline;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class diEmailDisc {

    private static String getTitle() {
        String title = "<diEmailDisc>";
        return title;
    }

    private String getAsItHappensSubject(int progID, HashMap param) {
        String subject = "";

        String StuName = (String) getParamValue(param, "name", "");
        String SchoolName = (String) getParamValue(param, "schoolname", "");
        String Grade = (String) getParamValue(param, "grade", "");
        //get the list of names
        Vector manualNames = new Vector();

        manReader mr = new manReader();
        manualNames = mr.getVector("ansAsItHappens");

        //check for matching program id
        for (int i = 0; i < manualNames.size(); i++) {
            if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(progID))) {
                subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1) + " For " + StuName + "  Grade " + Grade + " at " + SchoolName + ".";
            }
        }

        return subject;
    }

    private String sendAsItHappensEmail(sendMessageLogic sml, Vector emailTo, String content, String subject) {
        String sendTo = "";

        try {
            for (int i = 0; i < emailTo.size(); i++) {
                if (!StringUtil.scrub((String) emailTo.get(i)).equals("")) {
                    sendTo += StringUtil.scrub((String) emailTo.get(i)) + ",";
                }
            }

            if (sendTo.endsWith(",")) {
                sendTo = sendTo.substring(0, sendTo.length() - 1);
            }

            miscLogFile.log("", getTitle(), "Final sending list: " + sendTo);

            try {
                sml.send(subject, content, sendTo, false);
            } catch (Exception e) {
                e.printStackTrace();
                return "Email to " + sendTo + " not sent due to: " + e.getMessage() + "<br>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    private static StringBuilder getNotify(PCLDataLink dlink, String url, String District, String School, String sYear,
            String logText, String StuName, String StuSidno, String StuGrade, String TeacherName, String refNo,
            String RefComments, String TeacherComments, String IncInfo, secAdd sa, StringBuilder content) {

        content = new StringBuilder(
                "<html><body><table width='750px'><th colspan='3'><center><h3>Office Discipline Referral Notification</h3></center></th>"
                + "<tr><td colspan='2'><b>Name:</b> " + escapeHtml(StuName) + "<br>"
                + "<b>Sidno:</b>  " + escapeHtml(StuSidno) + "<br>"
                + "<b>Grade:</b>  " + escapeHtml(StuGrade) + "<br>"
                + "<b>Ref By:</b> " + escapeHtml(TeacherName) + "<br>"
                + "<b>Ref No:</b>  " + escapeHtml(refNo) + "<br>"
                + logText + "</td><td colspan='1' float='right'>");
        content = addStuPic(dlink, url, District, sYear, StuSidno, content);

        content.append("</td></tr></table>");
        if (!IncInfo.equals("")) {
            content.append("<table width='750px'>");
            content.append("<th colspan='3'><center><h3>Incidents</h3></center></th>");
            content.append("</table>");
            content.append("<div style='width:750px' align='center'>");
            content.append("<table>");
            content.append("<tr><td><b>Code</b></td><td><b>Incident Description</b></td></tr>");
            content.append(IncInfo);
            content.append("</table></div><br>");
        }

        content.append("<b>Incident Description:</b><br />\r\n" + escapeHtml(RefComments) + "<br />\r\n<br />\r\n");
        content.append("<b>Teacher Comments:</b><br />\r\n" + escapeHtml(TeacherComments) + "<br />\r\n<br />\r\n");
        content.append("<div style='width:750px' align='center'>");
        content = addStuSched(dlink, District, School, sYear, StuSidno, sa, content);
        content.append("</div>");

        return content;
    }

    private static String escapeHtml(String text) {
        String str = String.valueOf(text);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean getIsESL(PCLDataLink dlink, String year, String sidno) {
        boolean isESL = false;

        try {
            // quotes are doubled so the values cannot break out of the SQL literals
            String safeYear = year == null ? null : year.replace("'", "''");
            String safeSidno = sidno == null ? null : sidno.replace("'", "''");
            String sql = "select count(1) from stu0001 where stenglishprof = '02' and styear = '" + safeYear + "' and stsidno = '" + safeSidno + "' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {
                int count = rs.getInt("count");
                if (count > 0) {
                    isESL = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isESL;
    }

    private class emailSendingData {

        private int processedCount = 0;
        private String message = "";

        public emailSendingData() {
        }

        public void setProcessedCount(int count) {
            this.processedCount = count;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getProcessedCount() {
            return this.processedCount;
        }

        public String getMessage() {
            return this.message;
        }
    }
}
