package TalveLio.stumaster;
import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster {

    // Copies an existing student record into a new enrollment for the given school and year.
    // Statewide imports are handed off to importStatewideStudentData.
    public static PamsData importStudentData(Connection con, Connection coconn, HashMap param, secAdd sa) {
        boolean statewide = (Boolean) param.get("statewide");
        String year = param.get("year").toString();
        String recnum = param.get("recnum").toString();
        String sidno = param.get("sidno").toString();
        String school = param.get("school").toString();
        String district = param.get("district").toString();
        String Permit = (String) param.get("permissions");
        String ecode = (String) param.get("ecode");
        Boolean useAdr = (Boolean) param.get("useAdr");
        Boolean allowNoLCode = (Boolean) param.get("allowNoLCode");
        String add1 = StringUtil.scrub((String) param.get("add1"));
        String add2 = StringUtil.scrub((String) param.get("add2"));
        String city = StringUtil.scrub((String) param.get("city"));
        String state = StringUtil.scrub((String) param.get("state"));
        String zip = StringUtil.scrub((String) param.get("zip"));
        String add1911 = StringUtil.scrub((String) param.get("add1911"));
        String add2911 = StringUtil.scrub((String) param.get("add2911"));
        String city911 = StringUtil.scrub((String) param.get("city911"));
        String state911 = StringUtil.scrub((String) param.get("state911"));
        String zip911 = StringUtil.scrub((String) param.get("zip911"));
        String newGrade = (String) param.get("grade");
        String newEntryDate = (String) param.get("entryDate");
        String transferfrom = StringUtil.scrub((String) param.get("transferfrom"));
        String sitename = transferfrom;
        // keep the special transportation code instead of clearing it
        boolean forceKeepSpedTransport = (Boolean) param.get("forceKeepSpedTransport");
        if (sitename.length() > 35) {
            sitename = sitename.substring(0, 35);
        }
        String stuYear = calcBegYear(year);
        PamsData returnData = new PamsData();
        if (statewide) {
            returnData = importStatewideStudentData(con, coconn, param, sa, recnum);
            return returnData;
        }
        // end statewide check
        else {
            PCLDataLink dlink = new PCLDataLink(con);

            Vector headerV = new Vector(1, 1);
            headerV.addElement("result");
            headerV.addElement("message");
            headerV.addElement("recnum");
            returnData.set_HEADER(headerV);
            String message = "";
            ResultSet demoRs = null;
            try {
                Vector rowV = new Vector(1, 1);
                String demoSql = "select * from stu0001 where recnum = '" + escapeQuotes(recnum) + "'";
                demoRs = dlink.executeQuery(demoSql, true);
                demoRs.first();
                if (demoRs.getRow() <= 0) {
                    return returnData;
                }
                String checkSidno = demoRs.getString("stsidno");
                sidno = checkSidno;
                String checkSsn = demoRs.getString("stssn");
                String newschool = school;
                newschool = newschool.trim();
                Vector checkV = checkDuplicate(dlink, year, checkSidno, checkSsn, district, newschool);
                if (!allowNoLCode) {
                    String testYear = demoRs.getString("styear");
                    String findSql = "select recnum, stsidno, styear, case when to_number(substring (styear, 0,3),'99') < 50 then '20' || styear else '19' || styear  end as newyear from stu0001 where stdistrict = '"
                            + escapeQuotes(district) + "' and "
                            + "stsidno = '" + escapeQuotes(sidno) + "' "
                            + " and (case when to_number(styear,'9999') > 7000 then '19' || substring(styear,0,3) else '20' || substring(styear,0,3) end) <= '" + escapeQuotes(stuYear) + "'"
                            + "order by newyear desc, stedate desc, stldate desc, recnum desc";

                    ResultSet findRs = dlink.executeQuery(findSql);
                    if (findRs.first()) {
                        String testRecnum = findRs.getString("recnum");
                        if (!testRecnum.equals(recnum)) {
                            message = "You have not chosen the most recent record, cannot import!";
                            rowV.addElement("failed");
                            rowV.addElement(message);
                            rowV.addElement("");
                            returnData.addRow(rowV);
                            return returnData;
                        }
                    }
                    String lcode = StringUtil.scrub(demoRs.getString("stlcode"));
                    if (lcode.equals("") && testYear.equals(year)) {
                        message = "Student has not exited previous school!";
                        rowV.addElement("failed");
                        rowV.addElement(message);
                        rowV.addElement("");
                        returnData.addRow(rowV);
                        return returnData;
                    }
                }
                boolean dupe = (Boolean) checkV.elementAt(0);
                if (dupe) {
                    message = "Student Already Enrolled in this school!";
                    rowV.addElement("failed");
                    rowV.addElement(message);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                } else {
                    String errorMessage = (String) checkV.elementAt(1);
                    if (!errorMessage.equals("")) {
                        message = "There was an error while checking for duplicates: " + errorMessage;
                        rowV.addElement("failed");
                        rowV.addElement(message);
                        rowV.addElement("");
                        returnData.addRow(rowV);
                        return returnData;
                    }
                }

                String permExpelledMessage = checkPermExpelled(con, demoRs.getString("stsidno"));
                if (!permExpelledMessage.equals("")) {
                    rowV.addElement("failed");
                    rowV.addElement(permExpelledMessage);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                }

                String cannotReenrollMessage = checkCannotReenroll(con, demoRs.getString("stsidno"));
                if (!cannotReenrollMessage.equals("")) {
                    rowV.addElement("failed");
                    rowV.addElement(cannotReenrollMessage);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                }

                // Build insert string for new record.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                Date tdate = new Date();
                SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss");
                String createDate = sdf.format(tdate);
                String createTime = hf.format(tdate);
                String user = sa.getUserName();
                String insertst = new String("INSERT INTO stu0001 (");
                StringBuffer columns = new StringBuffer("");
                StringBuffer data = new StringBuffer(") VALUES (");
                String end = ")";
                int colcount = demoRs.getMetaData().getColumnCount();
                columns.append(demoRs.getMetaData().getColumnName(2));
                data.append("'" + escapeQuotes(year) + "'");
                boolean instdate = false;
                int count = 0;
                CheckInstructionalDay cid = new CheckInstructionalDay(con);
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat yydf = new SimpleDateFormat("yyyy-MM-dd");
                Date currdate = yydf.parse(newEntryDate);
                cal.setTime(currdate);
                while (!instdate) {
                    if (++count < 100) {
                        if (cid.checkDay(cal.getTime(), school, district, year) == 0) {
                            instdate = true;
                        }
                        // if not a valid instructional day
                        // go back a day
                        else {
                            cal.add(Calendar.DATE, -1);
                        }
                        // loop back and check again
                    }
                    // give up after 100 tries and keep the last date checked

                    if (count > 100) {
                        instdate = true;
                    }
                }
                String cdate = sdf.format(cal.getTime());
                for (int col = 3; col < colcount; col++) {
                    String colname = demoRs.getMetaData().getColumnName(col);
                    if (colname.equals("ststateid")) {
                        int i = 0;
                    }
                    if (colname.endsWith("ststualiastitle")) {
                        ;
                    }
                    // skip the fee portion of the record until the district needs it
                    if (colname.indexOf("stfee") < 0 && !colname.equals("stcard") && colname.indexOf("stfeeamount") < 0 && colname.indexOf("stfeeardate") < 0 && colname.indexOf("stfeetotal") < 0
                            && colname.indexOf("stfeepayplan") < 0 && colname.indexOf("stfeelastpayment") < 0 && colname.indexOf("stfeelastpaymentdate") < 0 && colname.indexOf("stfeeinvoice") < 0
                            && colname.indexOf("stfeeinvoiceperson") < 0 && colname.indexOf("stfeeclosedate") < 0) {
                        columns.append("," + demoRs.getMetaData().getColumnName(col));
                    }
                    if (colname.equals("staddress1") && useAdr)

                    {
                        data.append(",'" + escapeQuotes(add1) + "'");
                    } else if (colname.equals("staddress2") && useAdr) {
                        data.append(",'" + escapeQuotes(add2) + "'");
                    } else if (colname.equals("stcity") && useAdr) {
                        data.append(",'" + escapeQuotes(city) + "'");
                    } else if (colname.equals("ststate") && useAdr) {
                        data.append(",'" + escapeQuotes(state) + "'");
                    } else if (colname.equals("stzip") && useAdr) {
                        data.append(",'" + escapeQuotes(zip) + "'");
                    } else if (colname.equals("staddress1911") && useAdr) {
                        data.append(",'" + escapeQuotes(add1911) + "'");
                    } else if (colname.equals("staddress2911") && useAdr) {
                        data.append(",'" + escapeQuotes(add2911) + "'");
                    } else if (colname.equals("stcity911") && useAdr) {
                        data.append(",'" + escapeQuotes(city911) + "'");
                    } else if (colname.equals("ststate911") && useAdr) {
                        data.append(",'" + escapeQuotes(state911) + "'");
                    } else if (colname.equals("stzip911") && useAdr) {
                        data.append(",'" + escapeQuotes(zip911) + "'");
                    } else if (colname.equals("stschool")) {
                        data.append(",'" + escapeQuotes(school) + "'");
                    } else if (colname.equals("stcreateid")) {
                        data.append(",'" + escapeQuotes(user) + "'");
                    } else if (colname.equals("stcreatedate")) {
                        data.append(",'" + createDate + "'");
                    } else if (colname.equals("stcreatetime")) {
                        data.append(",'" + createTime + "'");
                    } else if (colname.equals("stdistrict")) {
                        data.append(",'" + escapeQuotes(district) + "'");
                    } else if (colname.equals("stfcode")) {
                        data.append(",null");
                    } else if (colname.equals("stecode")) {
                        data.append(",'" + escapeQuotes(ecode) + "'");
                    } else if (colname.equals("stgrade")) {
                        data.append(",'" + escapeQuotes(newGrade) + "'");
                    } else if (colname.equals("stedate")) {
                        data.append(",'" + cdate + "'");
                    } else if (colname.equals("stlcode")) {
                        data.append(",null");
                    } else if (colname.equals("stldate")) {
                        data.append(",null");
                    } else if (colname.equals("sthomeroom")) {
                        data.append(",null");
                    } else if (colname.equals("sthomeroomsid")) {
                        data.append(",null");
                    } else if (colname.equals("stcounselor")) {
                        data.append(",null");
                    } else if (colname.equals("stadvisor")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfrom")) {
                        data.append("," + prepData(sitename));
                    } else if (colname.equals("sttransqreqfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransqrecfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdreqfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdrecfrom")) {
                        data.append(",null");
                    } else if (colname.equals("sttransto")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdreqto")) {
                        data.append(",null");
                    } else if (colname.equals("sttransdrecto")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromaddress1")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromaddress2")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromcity")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromstate")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromzip")) {
                        data.append(",null");
                    } else if (colname.equals("sttransfromzip4")) {
                        data.append(",null");
                    } else if (colname.equals("stchangeuser")) {
                        data.append(",null");
                    } else if (colname.equals("stsisschool")) {
                        data.append(",null");
                    } else if (colname.equals("stbellname")) {
                        data.append(",null");
                    } else if (colname.equals("stchangedate")) {
                        data.append(",null");
                    } else if (colname.equals("sttransportcode")) {
                        data.append(",null");
                    } else if (colname.equals("stspecialtranscode") && !forceKeepSpedTransport) {
                        data.append(",null");
                    } else if (colname.equals("stspecialtransstop")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbus")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbus")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningstop")) {
                        data.append(",null");
                    } else if (colname.equals("steveningstop")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusadd1")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusadd2")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbuscity")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusstate")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbuszip")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbustime")) {
                        data.append(",null");
                    } else if (colname.equals("stmorningbusaduuid")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusaduuid")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusadd1")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusadd2")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbuscity")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusstate")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbuszip")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbustime")) {
                        data.append(",null");
                    } else if (colname.equals("steveningbusaduuid")) {
                        data.append(",null");
                    } else if (colname.equals("stfloat8")) {
                        data.append(",null");
                    }
                    // this change keeps state number linked to student
                    else if (colname.equals("ststateid")) {
                        data.append(",").append(prepData(demoRs.getString(col)));
                    }
                    // skip the fee and card portion of the record until the district needs it
                    else if (colname.indexOf("stfee") < 0 && colname.indexOf("stcard") < 0 && colname.indexOf("stfeeamount") < 0 && colname.indexOf("stfeeardate") < 0
                            && colname.indexOf("stfeetotal") < 0 && colname.indexOf("stfeepayplan") < 0 && colname.indexOf("stfeelastpayment") < 0
                            && colname.indexOf("stfeelastpaymentdate") < 0 && colname.indexOf("stfeeinvoice") < 0 && colname.indexOf("stfeeinvoiceperson") < 0
                            && colname.indexOf("stfeeclosedate") < 0) {
                        // if address information has to be blanked, make everything null
                        // including city
                        if (!useAdr && (colname.indexOf("address") >= 0 || colname.indexOf("city") >= 0 || colname.indexOf("state") >= 0 || colname.indexOf("zip") >= 0 || colname.indexOf("zip4") >= 0)) {
                            data.append(",null");
                        } else if (demoRs.getString(col) != null) {
                            String newstr = demoRs.getString(col);
                            if (newstr == null) {
                                newstr = "";
                            }
                            newstr = newstr.trim();
                            // escape quotes so values like O'Brien stay a valid literal
                            newstr = newstr.replace("'", "''");
                            data.append(",'" + newstr + "'");
                        } else if (demoRs.getString(col) == null) {
                            data.append(",null");
                        }
                    }
                }
                insertst = insertst + columns.toString() + data.toString() + end;
                try {
                    if (!Permit.equals("RW")) {
                        message = "You don't have permissions to save data to the Student Master.";
                        rowV.addElement("failed");
                        rowV.addElement(message);
                        rowV.addElement("");
                        returnData.addRow(rowV);
                        return returnData;
                    }
                    insertst = insertst + " returning " + columns.toString();
                    ResultSet insertRS = dlink.executeQuery(insertst, false);
                    message = sendImportEmail(con, param, insertRS, false, sa, con);
                    message = (!message.isEmpty()) ? "<br><br>Errors:<br>" + message : message;
                    insertRS.close();
                    insertRS = null;
                } catch (SQLException inserte) {
                    miscLogFile.log(sa.getUserName(), "WebStuMaster", insertst);
                    inserte.printStackTrace();
                    message = "e000000 " + inserte.getMessage();
                    rowV.addElement("failed");
                    rowV.addElement(message);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;

                }

                String currstu = "select recnum from stu0001 where stsidno = '" + escapeQuotes(sidno) + "'" + " and styear = '" + escapeQuotes(year)
                        + "'" + " and stschool = '" + escapeQuotes(school) + "'" + " and stdistrict = '" + escapeQuotes(district) + "'"
                        + " order by stedate desc, stlname, stfname, stmidname, stsuffix, stold";
                boolean error = false;
                try {
                    ResultSet temprs = dlink.executeQuery(currstu, false);
                    temprs.first();
                    int currec = temprs.getInt("recnum");
                    // update the fee stuff here now!
                    String update = "update stu0001 set ";
                    for (int col = 3; col < colcount; col++) {
                        String feedata = null;
                        String colname = demoRs.getMetaData().getColumnName(col);
                        if (colname.startsWith("stfee")) {
                            feedata = demoRs.getString(col);
                            if (feedata == null) {
                                feedata = "";
                            }
                            feedata = feedata.trim();
                            if (feedata.equals("")) {
                                update = update + colname + "=null,";
                            } else {
                                update = update + colname + "='" + feedata.replace("'", "''") + "',";
                            }
                        }
                    }
                    update = update.trim();
                    update = update.substring(0, update.length() - 1);
                    update = update + " where recnum = '" + currec + "'";
                    dlink.executeUpdate(update, false);
                    rowV.addElement("succeeded");
                    rowV.addElement(message);
                    rowV.addElement(Integer.toString(currec));
                    returnData.addRow(rowV);
                    return returnData;
                } catch (SQLException pointe) {
                    pointe.printStackTrace();
                    message = "Error finding the record after save: " + pointe.getMessage();
                    rowV.addElement("failed");
                    rowV.addElement(message);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                }

            } catch (Exception sqle) {
                sqle.printStackTrace();
                try {
                    String errorMessage = "Error " + sqle.getMessage() + " while gathering records.";
                    Vector rowV = new Vector(2, 1);
                    rowV.addElement("failed");
                    rowV.addElement(errorMessage);
                    rowV.addElement("");
                    returnData.addRow(rowV);
                    return returnData;
                } catch (Exception e) {
                    return returnData;
                }
            }
        }
    }

    private static String checkPermExpelled(Connection con, String sidno) {
        String message = "";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 where stsidno = '"
                    + escapeQuotes(sidno) + "' and stlcode = 'PE'";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                String year = StringUtil.scrub(rs.getString("styear"));
                String ldate = StringUtil.scrub(rs.getString("stldate"));
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                sidno = StringUtil.scrub(sidno);
                String name = StringUtil.formatName(lname, fname, midname, "");
                message = "Student <b>" + name + "(" + sidno + ")</b> has a <b>Permanently Expelled Leave Code (code PE)</b> on date <b>" + ldate + "</b> for year <b>" + year + "!</b>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    private static String checkCannotReenroll(Connection con, String sidno) {
        String message = "";
        PCLDataLink dlink = new PCLDataLink(con);
        try {
            String sql = "select stlname, stfname, stmidname, stlcode, stldate, styear from stu0001 where stsidno = '" + escapeQuotes(sidno) + "' and "
                    + "(stspec0 = 'CNR' or stspec1 = 'CNR' or stspec2 = 'CNR' or stspec3 = 'CNR' "
                    + "or stspec4='CNR' or stspec5='CNR' or stspec6 = 'CNR' or stspec7 = 'CNR'"
                    + "or stspec8='CNR' or stspec9='CNR')";
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                String year = StringUtil.scrub(rs.getString("styear"));
                StringUtil.scrub(rs.getString("stldate"));
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                sidno = StringUtil.scrub(sidno);
                String name = StringUtil.formatName(lname, fname, midname, "");
                message = "Student <b>" + name + "(" + sidno + ")</b> has a <b>Cannot Reenroll Flag (code CNR)</b> for year <b>" + year + "!</b>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeQuotes(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
}
