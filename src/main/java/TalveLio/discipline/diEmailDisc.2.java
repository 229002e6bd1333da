package TalveLio.discipline;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diEmailDisc {

    private static HashMap setDiscInfo(final PCLDataLink dlink, final HashMap param, final String type, final secAdd sa) {
        //Values Set from the disciplineRecord that is passed in
        try {
            String RecNum = (String) getParamValue(param, "recnum", "");
            final disciplineRecord rec = (disciplineRecord) getParamValue(param, "record", null);
            final String sYear = (String) getParamValue(param, "year", "");
            String District = (String) getParamValue(param, "district", "");

            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            //Student record information
            String StuName = "";
            String StuSidno = "";
            String StuGrade = "";
            String SchoolNo = "";
            String SchoolName = "";
            String RefNo = "";
            String RefDate = "";
            String RefTime = "";
            String IncInfo = "";
            String ActInfo = "";
            String Bus = "";
            String createDate = "";
            String changeDate = "";

            String TeacherName = "";
            String TeacherComments = "";
            String RefComments = "";

            String QueryStr = "SELECT * FROM discipline WHERE ";
            if (!RecNum.equals("") && !RecNum.equals("-1")) {
                QueryStr += "recnum = '" + RecNum + "' ";
            } else {
                QueryStr += "didistrict = '" + rec.getDistrict() + "' and dischool = '" + rec.getSchool() + "' ";
                QueryStr += "and direfno = '" + rec.getRefNum() + "' and dirdate = '" + rec.getRefDate() + "' ";
                QueryStr += "and disidno = '" + rec.getSidno() + "' and dieventid = '" + rec.getDieventid() + "' ";
                QueryStr += "order by recnum desc limit 1";
            }
            miscLogFile.log(sa.getUserName(), getTitle(), "QueryStr: " + QueryStr);

            final ResultSet rs = dlink.executeQuery(QueryStr, false);
            if (rs != null && rs.first()) {

                String tmp = "";
                try {
                    //Get the recnum, Students sidno, and grade
                    RecNum = StringUtil.scrub(rs.getString("recnum"));
                    StuSidno = rs.getString("disidno");
                    StuSidno = StuSidno != null ? StuSidno.trim() : "";

                    StuGrade = rs.getString("digrade");
                    StuGrade = StuGrade != null ? StuGrade.trim() : "";

                } catch (final Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                }

                try {
                    //Get the district and student name
                    District = rs.getString("didistrict");
                    District = District != null ? District.trim() : "";
                    SchoolNo = rs.getString("dischool");
                    SchoolNo = SchoolNo != null ? SchoolNo.trim() : "";

                    StuName = getStudentName(dlink, sYear, District, SchoolNo, StuSidno);
                    if (StuName.equals("")) {
                        StuName = StringUtil.scrub(rec.getFullName());
                    }

                    SchoolName = GetSchoolName(dlink, sYear, District, SchoolNo, sa);

                    //Get the Referral Number, Referral Date, and Referral Time
                    RefNo = rs.getString("direfno");
                    RefNo = RefNo != null ? RefNo.trim() : "";

                    final Date tmpDate = rs.getDate("dirdate");
                    RefDate = sdf.format(tmpDate);

                    RefTime = rs.getString("dirtime");
                    RefTime = RefTime != null ? RefTime.trim() : "";
                    final int length = RefTime.length();
                    RefTime = RefTime.substring(0, length - 2) + ":" + RefTime.substring(length - 2);

                    //Set incidents or Actions Taken based on if the type is Bus or normal
                    Bus = rs.getString("dibus");
                    Bus = Bus != null ? Bus.trim() : "";
                    Bus = Bus.toUpperCase();

                    tmp = rs.getString("direpbyfname");
                    TeacherName = tmp != null ? tmp.trim() : "";

                    tmp = rs.getString("direpbylname");
                    tmp = tmp != null ? tmp.trim() : "";

                    if (!tmp.equals("")) {
                        TeacherName += " " + tmp;
                    }

                    RefComments = rs.getString("diicomm");
                    RefComments = RefComments != null ? RefComments.trim() : "";

                    TeacherComments = rs.getString("diincdesc");
                    TeacherComments = TeacherComments != null ? TeacherComments.trim() : "";

                    // Format createdate/changedate on record
                    try {
                        final SimpleDateFormat tmpSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SS");
                        //Format createdate
                        String crDateStr = StringUtil.scrub(rs.getString("dicreatedate"));

                        try {
                            crDateStr.length();
                            if (crDateStr.length() > 22) {
                                final String tempD = crDateStr.substring(0, 19);
                                final String tempSS = crDateStr.substring(23, 26);
                                crDateStr = tempD + tempSS;
                            }
                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot substring create date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }

                        try {
                            if (!crDateStr.equals("")) {
                                final Date crtsdate = tmpSdf.parse(crDateStr);
                                miscLogFile.log(sa.getUserName(), getTitle(), "crtsdate");
                                createDate = StringUtil.scrub(dateFormat.format(crtsdate));
                            }
                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot parse create date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }

                        //Format changedate
                        String chDateStr = StringUtil.scrub(rs.getString("dichangedate"));
                        try {
                            if (chDateStr.length() > 22) {
                                final String tempD = chDateStr.substring(0, 19);
                                final String tempSS = chDateStr.substring(23, 26);
                                chDateStr = tempD + tempSS;
                            }
                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot substring change date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }

                        try {
                            if (!chDateStr.equals("")) {
                                final Date chtsdate = tmpSdf.parse(chDateStr);
                                changeDate = StringUtil.scrub(dateFormat.format(chtsdate));
                            }

                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot parse change date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }//end catch
                    } catch (final Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }//end catch

                } catch (final Exception e1) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e1.getStackTrace());
                }

                try {

                    //Read through the 4 incidents and the 4 actions
                    for (int i = 1; i < 5; i++) {
                        //Get the incident code and description
                        String code = rs.getString("diicode" + i);
                        code = code != null ? code.trim() : "";

                        String desc = rs.getString("diicdesc" + i);
                        desc = desc != null ? desc.trim() : "";

                        //Add to the incident info if the code exists
                        if (!code.equals("")) {

                            IncInfo += "<tr><td>" + code + "</td><td>" + desc + "</td></tr>\r\n";
                        }//end if

                        //Get action code and description
                        code = rs.getString("diadact" + i);
                        code = code != null ? code.trim() : "";

                        desc = rs.getString("diaddesc" + i);
                        desc = desc != null ? desc.trim() : "";

                        //Set up for start date and end date
                        String startday = "";
                        String endday = "";

                        //If entry is from the bus system
                        if (Bus.equals("Y")) {
                            //Checking if action code is 09 or 10
                            if (code.equals("09") || code.equals("10")) {
                                //Get from date
                                try {
                                    final Date tmpDate = rs.getDate("difromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }
                                //Get to Date
                                try {
                                    final Date tmpDate = rs.getDate("ditodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                // IF code equals 08
                            } else if (code.equals("08")) {
                                //Get from date
                                try {
                                    final Date tmpDate = rs.getDate("diofromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to Date
                                try {
                                    final Date tmpDate = rs.getDate("diotodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                //If code equals 15
                            } else if (code.equals("15")) {
                                //Get from date
                                try {
                                    final Date tmpDate = rs.getDate("diexphdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to Date
                                try {
                                    final Date tmpDate = rs.getDate("diexprdate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }
                            }

                            //If entry is not from the bus system
                        } else {
                            //If action code is 10, 11, or 32
                            if (code.equals("10") || code.equals("11") || code.equals("32")) {
                                //Get from date
                                try {
                                    final Date tmpDate = rs.getDate("difromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to date
                                try {
                                    final Date tmpDate = rs.getDate("ditodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                //If action code is 09
                            } else if (code.equals("09")) {
                                // Get from date
                                try {
                                    final Date tmpDate = rs.getDate("diofromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to date
                                try {
                                    final Date tmpDate = rs.getDate("diotodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                //If action code is 15
                            } else if (code.equals("15")) {
                                //Get from Date
                                try {
                                    final Date tmpDate = rs.getDate("diexphdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to date
                                try {
                                    final Date tmpDate = rs.getDate("diexprdate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }
                            }
                        }

                        //Add to Action taken if code exists
                        if (!code.equals("")) {

                            ActInfo += "<tr><td>" + code + "</td><td>" + desc + "</td><td>" + startday + "</td><td>"
                                    + endday + "</td></tr>\r\n";
                        }//if
                    }//for

                } catch (final Exception e2) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e2.getStackTrace());
                }//catch
            } else {
                miscLogFile.log(sa.getUserName(), getTitle(), "No discipline record found for recnum: " + RecNum);
            }
            //Set all values in the param map
            param.put("recnum", RecNum);
            param.put("name", StuName);
            param.put("sidno", StuSidno);
            param.put("grade", StuGrade);
            param.put("school", SchoolNo);
            param.put("schoolname", SchoolName);
            param.put("refno", RefNo);
            param.put("refdate", RefDate);
            param.put("reftime", RefTime);
            param.put("incinfo", IncInfo);
            param.put("actinfo", ActInfo);
            param.put("isbus", Bus);
            param.put("teachername", TeacherName);
            param.put("teachercomments", TeacherComments);
            param.put("refcomments", RefComments);
            param.put("createdate", createDate);
            param.put("changedate", changeDate);
        } catch (final Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return param;
    }

    //Sets up the subject for the email based on type
    private static String getSubject(final PCLDataLink dlink, final HashMap param, final String type,
            final secAdd sa) {
        try {
            final String StuName = (String) getParamValue(param, "name", "");
            final String SchoolName = (String) getParamValue(param, "schoolname", "");
            final String School = (String) getParamValue(param, "school", "");
            final String grade = (String) getParamValue(param, "grade", "");

            if (type.equals("major")) {
                return "Discipline Notification For " + StuName + " at " + SchoolName + ".";
            } else if (type.equals("minor")) {
                return "Office Referral Notification For " + StuName + " at School #" + School + "  Grade " + grade
                        + ".";
            } else if (type.equals("notify")) {
                return "Office Referral Notification For " + StuName + " at " + SchoolName + "  Grade " + grade + ".";
            } else {
                return "";
            }
        } catch (final Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return "";
        }
    }

    //Create an HTML message for the email
    private static StringBuilder getDiscMessage(final PCLDataLink dlink, final HashMap param, final String type,
            final secAdd sa) {
        try {
            //Build the recipient list shown at the end of the HTML page
            final Vector tmp = (Vector) getParamValue(param, "EmailTo", "");
            String EmailList = tmp.toString();
            EmailList = EmailList.substring(1, EmailList.length() - 1);

            final disciplineRecord rec = (disciplineRecord) getParamValue(param, "record", null);

            final String refNo = StringUtil.scrub(rec.getRefNum());
            final String sYear = (String) getParamValue(param, "year", "");
            final String District = (String) getParamValue(param, "district", "");

            final String School = (String) getParamValue(param, "school", "");
            final String StuName = (String) getParamValue(param, "name", "");
            final String StuSidno = (String) getParamValue(param, "sidno", "");
            final String StuGrade = (String) getParamValue(param, "grade", "");
            final String SchoolName = (String) getParamValue(param, "schoolname", "");
            final String IncInfo = (String) getParamValue(param, "incinfo", "");
            final String ActInfo = (String) getParamValue(param, "actinfo", "");
            final Boolean isSpedStudent = (Boolean) getParamValue(param, "issped", false);
            final Boolean is504 = (Boolean) getParamValue(param, "is504", false);
            final String TeacherName = (String) getParamValue(param, "teachername", "");
            final String TeacherComments = (String) getParamValue(param, "teachercomments", "");
            final String RefComments = (String) getParamValue(param, "refcomments", "");

            final String url = (String) getParamValue(param, "url", "");

            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");

            StringBuilder content = null;
            String logText = "";
            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

            logText = "This record was created on " + sdf.format(rec.getDicreatedate()) + " by "
                    + StringUtil.scrub(rec.getDicreatewho()) + ". ";
            if (!StringUtil.scrub(rec.getDichangewho()).equals("")) {
                logText += "This record was modified on " + sdf.format(rec.getDichangedate()) + " by "
                        + StringUtil.scrub(rec.getDichangewho()) + ". ";
            }

            //If type is major generate HTML message
            if (type.equals("major")) {
                content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n<small><i>This Email was generated by the JPams Communications System by Example Vendor.</i></small><br>\r\n");
                content.append("<center><h3>Discipline Notification for ").append(StuName).append(".</h3></center>\r\n \r\n");
                content.append("This message is to inform you that a discipline record was posted or modified for ").append(StuName).append(", SID# ").append(StuSidno).append(", ");
                content.append("Grade ").append(StuGrade).append(" at ").append(SchoolName).append(".  ");
                //If student is Special Ed or 504
                if (isSpedStudent && !is504) {
                    content.append("<b>This student is a Special Ed student.</b>  ");
                } else if (!isSpedStudent && is504) {
                    content.append("<b>This student is a 504 student.</b>  ");
                } else if (isSpedStudent && is504) {
                    content.append("<b>This student is a Special Ed and a 504 student.</b>  ");
                }

                content.append(logText);

                content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. The details of this record is listed below.<br />\r\n<br />\r\n");

                //If IncInfo exists add to HTML page
                if (!IncInfo.equals("")) {
                    content.append("<center><h3>Incidents</h3><br />\r\n");
                    content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
                    content.append(IncInfo);
                    content.append("</table></center>\r\n<br />\r\n<br />\r\n");
                }

                //If ActInfo exists, add to HTML page
                if (!ActInfo.equals("")) {
                    content.append("<center><h3>Actions Taken</h3><br />\r\n");
                    content.append(
                            "<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
                    content.append(ActInfo);
                    content.append("</table></center>\r\n<br />\r\n<br />\r\n");
                }

                // if type is notify generate HTML
            } else if (type.equals("notify")) {
                content = getNotify(dlink, url, District, School, sYear, logText, StuName, StuSidno, StuGrade,
                        TeacherName, refNo, RefComments, TeacherComments, IncInfo, sa, content);

                //If type is minor generate HTML page
            } else if (type.equals("minor")) {
                content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n<small><i>This Email was generated by the JPams Communications System by Example Vendor.</i></small><br /><br />\r\n");
                content.append("Referred By: ").append(TeacherName).append("<br /><br />");
                content.append("<center><h3>Multiple Referrals Without Action Notification for ").append(StuName).append(".</h3></center>\r\n \r\n");
                content.append("This message is to inform you that four or more discipline records, classified as minor, have been posted ");
                content.append("for ").append(StuName).append(", SID# ").append(StuSidno).append(", Grade ").append(StuGrade)
                        .append(" ,with no administrative actions.  You may wish to review these referrals ");
                content.append("for further action.<br />\r\n<br />\r\nThis email warning is reset by posting an administrative action on the latest referral. ");
                content.append(logText);

                String query;

                query = "SELECT direfno, dirdate, didistrict, dischool, ditacode1, ditacode2, ditacode3, ditacode4, diadact1, dilocate, diicomm FROM discipline WHERE didistrict = '"
                        + District + "' " + "AND disidno = '" + StuSidno + "' AND dirdate >='20"
                        + sYear.substring(0, 2)
                        + "-07-01' AND dirdate <= '20" + sYear.substring(2) + "-06-30' order by dirdate DESC";

                try {
                    String bgcolor = "#FFFFFF";
                    int i = 0;
                    final ResultSet refRS = dlink.executeQuery(query, false);
                    if (refRS != null && refRS.first()) {
                        content.append("<BR><BR><center><table style='font-size:12;' cellpadding = '2'>")
                                .append("<tr><th>Dist</th><th>Sch</th><th>Ref #</th><th>Ref Date</th><th>Loc</th><th>Type</th><th>Comments</th></tr>");

                        do {
                            String direfno = refRS.getString("direfno");
                            if (direfno != null && !direfno.equals("null")) {
                                direfno = direfno.trim();
                            } else {
                                direfno = "";
                            }

                            String dirdate = refRS.getString("dirdate");
                            if (dirdate != null && !dirdate.equals("null")) {
                                dirdate = dirdate.trim();
                            } else {
                                dirdate = "";
                            }

                            String didistrict = refRS.getString("didistrict");
                            if (didistrict != null && !didistrict.equals("null")) {
                                didistrict = didistrict.trim();
                            } else {
                                didistrict = "";
                            }

                            String dischool = refRS.getString("dischool");
                            if (dischool != null && !dischool.equals("null")) {
                                dischool = dischool.trim();
                            } else {
                                dischool = "";
                            }

                            String ditacode1 = refRS.getString("ditacode1");
                            if (ditacode1 != null && !ditacode1.equals("null")) {
                                ditacode1 = ditacode1.trim();
                            } else {
                                ditacode1 = "";
                            }

                            String ditacode2 = refRS.getString("ditacode2");
                            if (ditacode2 != null && !ditacode2.equals("null")) {
                                ditacode2 = ditacode2.trim();
                            } else {
                                ditacode2 = "";
                            }

                            String ditacode3 = refRS.getString("ditacode3");
                            if (ditacode3 != null && !ditacode3.equals("null")) {
                                ditacode3 = ditacode3.trim();
                            } else {
                                ditacode3 = "";
                            }

                            String ditacode4 = refRS.getString("ditacode4");
                            if (ditacode4 != null && !ditacode4.equals("null")) {
                                ditacode4 = ditacode4.trim();
                            } else {
                                ditacode4 = "";
                            }

                            String diadact1 = refRS.getString("diadact1");
                            if (diadact1 != null && !diadact1.equals("null")) {
                                diadact1 = diadact1.trim();
                            } else {
                                diadact1 = "";
                            }

                            String dilocate = refRS.getString("dilocate");
                            if (dilocate != null && !dilocate.equals("null")) {
                                dilocate = dilocate.trim();
                            } else {
                                dilocate = "";
                            }

                            String diicomm = refRS.getString("diicomm");
                            if (diicomm != null && !diicomm.equals("null")) {
                                diicomm = diicomm.trim();
                            } else {
                                diicomm = "";
                            }

                            if (i % 2 == 0) {
                                bgcolor = "#CCCCCC";
                            } else {
                                bgcolor = "#FFFFFF";
                            }
                            content.append(
                                    "<tr bgcolor = " + "'" + bgcolor + "'" + "> <td>" + didistrict + "</td> <td>"
                                            + dischool + "</td> <td>" + direfno + "</td> <td>" + dirdate + "</td> <td>"
                                            + dilocate);

                            if (diadact1.equals("")
                                    && (!ditacode1.equals("06") && !ditacode2.equals("06") && !ditacode3.equals("06")
                                    && !ditacode4.equals("06"))) {
                                content.append("<td>MINOR</td>");
                            } else {
                                content.append("<td>MAJOR</td>");
                            }
                            content.append("</td> <td>" + diicomm + "</td>");

                            content.append("</tr>");
                            i++;
                        } while (refRS.next());
                        content.append("</table></center>");
                    }
                } catch (final Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                }
                content = addStuSched(dlink, District, School, sYear, StuSidno, sa, content);
            }
            // Add the Email listing and close the HTML page
            content
                    .append("\r\n<b>This message is being sent to the following stakeholders:</b> " + EmailList + "<br />");
            content.append("<p><i><small>" + getVersion() + " - Time: " + timeFormat.format(new Date())
                    + "</small></i>");
            content.append("</body></html>\r\n");
            miscLogFile.log(sa.getUserName(), getTitle(), "Message: " + content.toString());
            return content;
        } catch (final Exception e) {
            // Any failure yields an empty message
        }
        return new StringBuilder("");
    }

}
