package TalveLio.stumaster;
import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster {
    private static Vector checkData(
            Connection con,
            HashMap param,
            String country)
    {
        Vector messageV = new Vector(1,1);
        String errmessage = "";
        String warnmessage = "";
        PCLDataLink dlink = new PCLDataLink(con);
        String _SIDNO = (String)param.get("sidno");
        int _CURRREC = ((Integer)param.get("recnum")).intValue();
        String _SSN = (String)param.get("ssn");
        String _LNAME = (String)param.get("lname");
        String _FNAME = (String)param.get("fname");
        String _GENDER = (String)param.get("gender");
        String _ETHNIC = (String)param.get("ethnic");
        String _EDATE = (String)param.get("edate");
        String _ECODE = (String)param.get("ecode");
        String _LCODE = (String)param.get("lcode");
        String _LDATE = (String)param.get("ldate");
        String _GRADE = (String)param.get("grade");
        String _USENTRYDATE = (String)param.get("usentrydate");
        String _BIRTHDATE = (String)param.get("birthdate");
        String _LEPPROF = (String)param.get("lepprof");
        String _LEPFUND = (String)param.get("lepfund");
        String _LANGUAGE = (String)param.get("language");
        String _DISTRICT = (String)param.get("district");
        String _SCHOOL = (String)param.get("school");
        String _YEAR = (String)param.get("year");
        String oldsidno = (String)param.get("oldsidno");
        String oldssn = (String)param.get("oldssn");
        String interfaceID = (String)param.get("interfaceid");
        String _GEMAIL = (String) param.get("gemail");
        String _FEMAIL = (String)param.get("femail");
        String _MEMAIL = (String)param.get("memail");
        String _STUEMAIL = (String)param.get("stuemail");
        String stuSchool = (String)param.get("stschool");
        boolean forceInterfaceUnique = false;
        try{
             forceInterfaceUnique = ((Boolean)param.get("forceInterfaceUnique")).booleanValue();
        }catch(Exception e){
            forceInterfaceUnique = false;
        }
        //Get an instance of CheckInstructionalDay for dates
        CheckInstructionalDay gid = new CheckInstructionalDay(con);
        
        HashMap actions = (HashMap)param.get("action");
        
        if (forceInterfaceUnique){
            String dupCheck = "select distinct on (stinterfaceid) stlname, stfname, stsidno "+
                        "from stu0001 where stdistrict = '" + String.valueOf(_DISTRICT).replace("'", "''") + "' and stssn != '" +
                        String.valueOf(_SSN).replace("'", "''") + "' and stinterfaceid = '" + String.valueOf(interfaceID).replace("'", "''") + "' ";
            miscLogFile.log("unknown", "WebStuMaster", dupCheck);
            try{
                    ResultSet dupRs = dlink.executeQuery(dupCheck);
                    if (dupRs.first()){
                        String checklname = StringUtil.scrub(dupRs.getString("stlname"));
                        String checkfname = StringUtil.scrub(dupRs.getString("stfname"));
                        String checksidno = StringUtil.scrub(dupRs.getString("stsidno"));
                        errmessage += "<li>e000080 \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "" + "e000081";

                    }//record found
            }//try
            catch(Exception e){
                e.printStackTrace();
            }
        }
        boolean showSSN = true;
        String ssnaction = "";
        try{
            ssnaction = (String)actions.get("Student Master.SSN");
        }catch(Exception e){}
        if (ssnaction != null){
            if (ssnaction.equals("No Access")){
                showSSN = false;
            }
        }
        if (!_GEMAIL.equals("")){
            if (!_GEMAIL.contains("@")){
                errmessage += "<li>e000082</li>";
            }
            if (!_GEMAIL.contains(".")){
                errmessage += "<li>e000083</li>";
            }
        }
        if (!_FEMAIL.equals("")){
            if (!_FEMAIL.contains("@")){
                errmessage += "<li>e000084</li>";
            }
            if (!_FEMAIL.contains(".")){
                errmessage += "<li>e000085</li>";
            }
        }
        if (!_MEMAIL.equals("")){
            if (!_MEMAIL.contains("@")){
                errmessage += "<li>e000086</li>";
            }
            if (!_MEMAIL.contains(".")){
                errmessage += "<li>e000087</li>";
            }
        }
        if (!_STUEMAIL.equals("")){
            if (!_STUEMAIL.contains("@")){
                errmessage += "<li>e000088</li>";
            }
            if (!_STUEMAIL.contains(".")){
                errmessage += "<li>e000089</li>";
            }
        }
        if (showSSN){
            if (_SIDNO.trim().length() < 7){
                errmessage += "<li>e000090</li>";
            }
            if (_SIDNO.trim().equals("0000000")){
                errmessage += "<li>e000091</li>";
            }
            if (_SSN.trim().equals("000000000")){
                errmessage += "<li>e000092</li>";
            }
            if (_SSN.trim().equals("111111111")){
                errmessage += "<li>e000093</li>";
            }
            if (_SSN.trim().equals("222222222")){
                errmessage += "<li>e000094</li>";
            }
            if (_SSN.trim().equals("333333333")){
                errmessage += "<li>e000095</li>";
            }
            if (_SSN.trim().equals("444444444")){
                errmessage += "<li>e000096</li>";
            }
            if (_SSN.trim().equals("555555555")){
                errmessage += "<li>e000097</li>";
            }
            if (_SSN.trim().equals("666666666")){
                errmessage += "<li>e000098</li>";
            }
            if (_SSN.trim().equals("777777777")){
                errmessage += "<li>e000099</li>";
            }
            if (_SSN.trim().equals("888888888")){
                errmessage += "<li>e000100</li>";
            }
            if (_SSN.trim().equals("999999999")){
                errmessage += "<li>e000101</li>";
            }
            if (_SSN.trim().equals("123456789")){
                errmessage += "<li>e000102</li>";
            }
        }
        if (_LNAME.trim().equals("")){
            errmessage += "<li>e000103</li>";
        }
        else if (_FNAME.trim().equals("")){
            errmessage += "<li>e000104</li>";
        }
        else if (_SIDNO.trim().equals("")){
            errmessage += "<li>e000105</li>";
        }
        else if (_GRADE.trim().equals("")){
            errmessage += "<li>e000106</li>";
        }
        else if (_GENDER.trim().equals("")){
            errmessage += "<li>e000107</li>";
        }
        else if (_ETHNIC.trim().equals("")){
            errmessage += "<li>e000108</li>";
        }
        else if (_BIRTHDATE.trim().equals("")){
           errmessage += "<li>e000109</li>"; 
        }
        else if (_CURRREC == 0){
            if (_EDATE.trim().equals("")){
                errmessage += "<li>e000110</li>";
            }
            else if (_ECODE.trim().equals("")){
                errmessage += "<li>e000111</li>";
            }
        }
        if ((!_ECODE.trim().equals("") || !_EDATE.trim().equals(""))
                &&
                (_EDATE.trim().equals("") || _ECODE.trim().equals(""))){
            errmessage += "<li>e000112</li>";
        }
        if ((!_LCODE.trim().equals("") || !_LDATE.trim().equals(""))
                && (_LDATE.trim().equals("") || _LCODE.trim().equals(""))){
            errmessage += "<li>e000113</li>";
        }
        //Check for duplicate information
        try{
            String checklname = "";
            String checkfname = "";
            String checkbirthdate = "";
            String checksidno = "";
            String checkssn = "";
            int checkrecnum = 0;
            String currssn = _SSN.trim();
            String currlname = _LNAME.trim();
            _FNAME.trim();
            String currbdate = _BIRTHDATE.trim();
            String currsidno = _SIDNO.trim();
            String dupCheck = "select recnum,stlname,stfname,stold,stsidno,stbirthdate," +
                    "stssn,stedate,stldate,styear from stu0001 where stssn = '"+currssn.replace("'", "''")+"' " +
                    "and stdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"'";
            ResultSet duprs = dlink.executeQuery(dupCheck, false);
            if (duprs.last()){
                checklname = "";
                checkfname = "";
                checksidno = "";
                checkbirthdate = "";
                checkssn = "";
                checkrecnum = 0;
                checkrecnum = duprs.getInt("recnum");
                if (duprs.getString("stlname") != null)
                    checklname = duprs.getString("stlname");
                if (duprs.getString("stfname") != null)
                    checkfname = duprs.getString("stfname");
                if (duprs.getString("stsidno") != null)
                    checksidno = duprs.getString("stsidno");
                if (duprs.getString("stbirthdate") != null)
                    checkbirthdate = formatDate(duprs.getDate("stbirthdate"));
                if (duprs.getString("stssn") != null)
                    checkssn = duprs.getString("stssn");
                checklname = checklname.trim();
                checkfname = checkfname.trim();
                checksidno = checksidno.trim();
                checkbirthdate = checkbirthdate.trim();
                checkssn = checkssn.trim();
                if (checkrecnum != _CURRREC){
                    if (_CURRREC == 0){
                        if (currlname.equals(checklname) && currsidno.equals(checksidno) &&
                                currbdate.equals(checkbirthdate)){
                            //record is a duplicate
                        }
                        if (!currlname.equals(checklname)){
                            errmessage += "<li>e000114: \n" + checklname + ", " + checkfname +
                                    ": " + checksidno + "\n" + "e000115";
                        }
                        else if (!currsidno.equals(checksidno)){
                            errmessage += "<li>e000114: \n" + checklname + ", " + checkfname +
                                    ": " + checksidno + "\n" + "e000116</li>";
                        }

                    }//current rec == 0
                }
            }//record found
        }
        catch (SQLException e){
            e.printStackTrace();
            errmessage = e.getMessage();
        }
        try{
            String checklname = "";
            String checkfname = "";
            String checkbirthdate = "";
            String checksidno = "";
            String checkssn = "";
            String checkoldssn = "";
            int checkrecnum = 0;
            String currsidno = _SIDNO.trim();
            String currlname = _LNAME.trim();
            String currfname = _FNAME.trim();
            String currbirthdate = _BIRTHDATE.trim();
            String currssn = _SSN.trim();
            String dupCheck = "select recnum, stlname, stfname, stold, stsidno, stbirthdate, stssn, stoldssn " +
                "from stu0001 where stsidno = '"+currsidno.replace("'", "''")+"' and stdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"' and " +
                "stsidno != '"+String.valueOf(oldsidno).replace("'", "''")+"'";
            ResultSet duprs = dlink.executeQuery(dupCheck, false);
            boolean founddupe = false;
            int rows = 0;
            if(duprs.last()) {
                rows = duprs.getRow();
            }
            if(rows > 0) {
                founddupe = true;
            }
            if(!founddupe) {
                duprs = dlink.executeQuery(dupCheck, true);
                if(duprs.last()) {
                    rows = duprs.getRow();
                    if(rows > 0) {
                        founddupe = true;
                    }
                }
            }
            if(founddupe){
                checklname = "";
                checkfname = "";
                checksidno = "";
                checkbirthdate = "";
                checkssn = "";
                checkoldssn = "";
                checkrecnum = 0;
                checkrecnum = duprs.getInt("recnum");
                if (duprs.getString("stlname") != null){
                    checklname = duprs.getString("stlname");
                }
                if (duprs.getString("stfname") != null){
                    checkfname = duprs.getString("stfname");
                }
                if (duprs.getString("stsidno") != null){
                    checksidno = duprs.getString("stsidno");
                }
                if (duprs.getString("stbirthdate") != null){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    checkbirthdate = sdf.format(duprs.getDate("stbirthdate"));
                }
                if (duprs.getString("stssn") != null){
                    checkssn = duprs.getString("stssn");
                    checkoldssn = duprs.getString("stoldssn");
                }
                checklname = checklname.trim();
                checkfname = checkfname.trim();
                checksidno = checksidno.trim();
                checkbirthdate = checkbirthdate.trim();
                checkssn = checkssn.trim();
                if ((checkrecnum == _CURRREC || _CURRREC != 0) && _CURRREC != checkrecnum){
                    if (!currlname.equals(checklname)){
                        errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                    }
                    else if (!showSSN){
                        if (!currfname.equals(checkfname)){
                            errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                        }
                        else if (!currbirthdate.equals(checkbirthdate)){
                            errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000120</li>";
                        }
                    }
                    else if (!currssn.equals(checkssn) || currssn.equals("checkoldssn")){
                        errmessage += "<li>e000117: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000119</li>";
                    }
                }
            }
        }
        catch (SQLException e){
            e.printStackTrace();
            errmessage = e.getMessage();
        }
        try{
            String checklname = "";
            String checkfname = "";
            String checkbirthdate = "";
            String checksidno = "";
            String checkssn = "";
            String checkoldssn = "";
            int checkrecnum = 0;
            String currssn = _SSN.trim();
            String currlname = _LNAME.trim();
            String currfname = _FNAME.trim();
            String currbirthdate = _BIRTHDATE.trim();
            _SIDNO.trim();
            String dupCheck = "select recnum, stlname, stfname, stold, stsidno, stbirthdate, stssn, stoldssn " +
                "from stu0001 where stssn = '"+currssn.replace("'", "''")+"' and stdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"' and " +
                "stssn != '"+String.valueOf(oldssn).replace("'", "''")+"'";
            ResultSet duprs = dlink.executeQuery(dupCheck, false);
            boolean founddupe = false;
            int rows = 0;
            if(duprs.last()) {
                rows = duprs.getRow();
            }
            if(rows > 0) {
                founddupe = true;
            }
            if(!founddupe) {
                duprs = dlink.executeQuery(dupCheck, true);
                if(duprs.last()) {
                    rows = duprs.getRow();
                    if(rows > 0) {
                        founddupe = true;
                    }
                }
            }
            if(founddupe){
                checklname = "";
                checkfname = "";
                checksidno = "";
                checkbirthdate = "";
                checkssn = "";
                checkoldssn = "";
                checkrecnum = 0;
                checkrecnum = duprs.getInt("recnum");
                if (duprs.getString("stlname") != null){
                    checklname = duprs.getString("stlname");
                }
                if (duprs.getString("stfname") != null){
                    checkfname = duprs.getString("stfname");
                }
                if (duprs.getString("stsidno") != null){
                    checksidno = duprs.getString("stsidno");
                }
                if (duprs.getString("stbirthdate") != null){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    checkbirthdate = sdf.format(duprs.getDate("stbirthdate"));
                }
                if (duprs.getString("stssn") != null){
                    checkssn = duprs.getString("stssn");
                    checkoldssn = duprs.getString("stoldssn");
                }
                checklname = checklname.trim();
                checkfname = checkfname.trim();
                checksidno = checksidno.trim();
                checkbirthdate = checkbirthdate.trim();
                checkssn = checkssn.trim();
                if ((checkrecnum == _CURRREC || _CURRREC != 0) && _CURRREC != checkrecnum){
                    if (!currlname.equals(checklname)){
                        errmessage += "<li>e000114: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                    }
                    else if (!currfname.equals(checkfname)){
                        errmessage += "<li>e000114: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000118</li>";
                    }
                    else if (!currbirthdate.equals(checkbirthdate)){
                        errmessage += "<li>e000114: \n" + checklname + ", " + checkfname + ": "
                                + checksidno + "\n" + "e000120</li>";
                    }

                }
            }
        }
        catch (SQLException e){
            e.printStackTrace();
            errmessage = e.getMessage();
        }
        Date checkedate = null;
        Date checkldate = null;
        Date checkbirthdate = null;
        Date checkusentry = null;
        if (!_EDATE.trim().equals("")){
            checkedate = parseDate(_EDATE);
        }
        if (!_LDATE.trim().equals("")){
            checkldate = parseDate(_LDATE);
        }
        if (!_BIRTHDATE.trim().equals("")){
            checkbirthdate = parseDate(_BIRTHDATE);
        }
        if (!_USENTRYDATE.trim().equals("")){
            checkusentry = parseDate(_USENTRYDATE);
        }
        
        if (checkedate != null && checkldate != null){
            if (checkldate.before(checkedate)){
                errmessage += "<li>e000121</li>";
            }
        }
        int instdate = 0;
        if (checkedate != null){
            instdate = gid.checkDay(checkedate, stuSchool, _DISTRICT, _YEAR);
        }
        if (instdate == 1){
            errmessage += "<li>e000127: " + StringUtil.scrub(_EDATE) + " e000122</li>";
        }
        if (instdate == 2 || instdate == 3){
            errmessage += "<li>e000127: " + StringUtil.scrub(_EDATE) + " e000123</li>";
        }
        instdate = 0;
        if (checkldate != null){
            instdate = gid.checkDay(checkldate, stuSchool, _DISTRICT, _YEAR);
        }
        if (instdate == 1){
            errmessage += "<li>e000128: " + StringUtil.scrub(_LDATE) + " e000122</li>";
        }
        if (instdate == 2 || instdate == 3){
            errmessage += "<li>e000128: " + StringUtil.scrub(_LDATE) + " e000123</li>";
        }
        String sidnoTest = _SIDNO;
        int sidnoLength = sidnoTest.length();
        if (sidnoLength < 7){
            errmessage += "<li>e000124</li>";
        }
        String ssnTest = _SSN;
        if (showSSN){
            if (country.trim().equals("TH")){
                if (ssnTest.length() != 13){
                    errmessage += "<li>e000129: " + StringUtil.scrub(_SSN) + "e000125</li>";
                }
            }
            else{
                if (ssnTest.length() != 9){
                    errmessage += "<li>e000129: " + StringUtil.scrub(_SSN) + "e000126</li>";
                }
            }
        }
        if (checkbirthdate != null){
            boolean testdate = checkFutDate(checkbirthdate);
            boolean testbdate = checkBdateGrade(checkbirthdate, dlink, _GRADE);
            if (testdate){
                errmessage += "<li>e000130 " + StringUtil.scrub(_BIRTHDATE) + " e000131</li>";
            }
            if (testbdate){
                warnmessage = "w000031</li>";
            }
        }
        if (checkusentry != null){
            boolean testdate = checkFutDate(checkusentry);
            if (testdate){
                errmessage += "<li>e000132 " + StringUtil.scrub(_USENTRYDATE) + " e000131</li>";
            }
        }
        if (_LEPFUND.trim().equals("") && _LEPPROF.trim().startsWith("02")){
            errmessage += "<li>e000133</li>";
        }
        if ((_LANGUAGE.trim().equals("") || _LANGUAGE.trim().startsWith("034")) && _LEPPROF.trim().startsWith("02")){
            errmessage += "<li>e002755</li>";
        }

        String currecode = _ECODE;
        String currlcode = _LCODE;

        if (currecode == null){
            currecode = "";
        }
        if (currlcode == null){
            currlcode = "";
        }
        currecode = currecode.trim();
        currlcode = currlcode.trim();
        if (currecode.length() > 2 &&
                (
                    currecode.startsWith("E1") ||
                    currlcode.startsWith("L0")
                )
               ){
            boolean warn = false;
            boolean warnl0 = false;
            try{
                ResultSet rs = dlink.executeQuery("select spstate from sponsor where spyear='"+
                        String.valueOf(_YEAR).replace("'", "''")+"' and spschool = '"+String.valueOf(_SCHOOL).replace("'", "''")+"' and spdistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"'", false);
                if (rs.first() && rs.getString("spstate").equals("LA")){
                    //calendar check
                    String calSql = "select clstart from calendar where clschool='"+String.valueOf(_SCHOOL).replace("'", "''")+"' " +
                            "and clyear = '" + String.valueOf(_YEAR).replace("'", "''") + "' and cltype = '10' and cldistrict = '"+
                            String.valueOf(_DISTRICT).replace("'", "''")+"'";
                    ResultSet calrs = dlink.executeQuery(calSql, false);
                    if (calrs.first()){
                        Date start = calrs.getDate("clstart");
                        if (!_EDATE.equals("")){
                            Date checkdate = parseDate(_EDATE);
                            if (currecode.startsWith("E1") && checkdate.after(start)){
                                warn = true;
                            }
                        }
                        if (!_LDATE.equals("")){
                            Date checkl0ldate = parseDate(_LDATE);
                            if (currlcode.startsWith("L0") && checkl0ldate.after(start)){
                                warnl0 = true;
                            }
                        }
                    }
                    else{
                        calSql = "select clstart from calendar where (clschool='' or clschool " +
                                "is null or clschool='700') and clyear = '" + String.valueOf(_YEAR).replace("'", "''") + "' and " +
                                "cltype = '10' and cldistrict = '"+String.valueOf(_DISTRICT).replace("'", "''")+"'";
                        ResultSet calrs2 = dlink.executeQuery(calSql, false);
                        if (calrs2.first()){
                            Date start = calrs2.getDate("clstart");
                            if (!_EDATE.equals("")){
                                Date checkdate = parseDate(_EDATE);
                                if (currecode.startsWith("E1") && checkdate.after(start)){
                                    warn = true;
                                }
                            }
                            if (!_LDATE.equals("")){
                                Date checkl0ldate = parseDate(_LDATE);
                                if (currlcode.startsWith("L0") && checkl0ldate.after(start)){
                                    warnl0 = true;
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e){
                errmessage = e.getMessage();
            }
            if (warn){
                warnmessage = "w000032";
            }
            if (warnl0){
                warnmessage = "w000033";
            }
        }
        if (checkbirthdate != null && checkedate != null){
            if (checkedate.before(checkbirthdate)){
                errmessage += "<li>e000134</li>";
            }
        }
        /**
         * Check for conflicting discipline records
         */
        try{
            //check for PD in discpline after enrolldate and not match date
            String stuYear = calcBegYear(_YEAR);
            String startDate = stuYear + "-07-01";
            String endYear = calcEndYear(_YEAR);
            String endDate = endYear + "-06-30";
            String sql = "select * from discipline where diisimport = false and " +
                    "disidno = '" + String.valueOf(_SIDNO).replace("'", "''") + "' and dirdate >= '" + startDate + "' and " +
                    "dirdate <= '" + endDate + "' and dischool = '" + String.valueOf(stuSchool).replace("'", "''") + "' and " +
                    "didistrict = '" + String.valueOf(_DISTRICT).replace("'", "''") + "'";
            ResultSet diRs = dlink.executeQuery(sql);

            
            String stuSql = "select case when stedate is null then '"+startDate+"' else stedate end as stedate, " +
                    "case when stldate is null then '" + endDate + "' else stldate end as stldate from stu0001 " +
                    "where styear = '" + String.valueOf(_YEAR).replace("'", "''") + "' and stschool = '" + String.valueOf(stuSchool).replace("'", "''") + "' and stdistrict = '" +
                    String.valueOf(_DISTRICT).replace("'", "''") + "' and stsidno = '" + String.valueOf(_SIDNO).replace("'", "''") + "' and recnum != '" + _CURRREC + "' " +
                    "order by stedate";
            ResultSet stuRS = dlink.executeQuery(stuSql);
            PamsData stuPD = miscRS2PD.miscRS2PD(stuRS);

            java.util.Vector row = new java.util.Vector(1,1);
            row.addElement(checkedate);
            if (checkedate == null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date tempEdate = sdf.parse(startDate);
                row.addElement(tempEdate);
            }
            if (checkldate == null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date tempLdate = sdf.parse(endDate);
                row.addElement(tempLdate);
            }
            else{
                row.addElement(checkldate);
            }
            stuPD.addRow(row);

            while(diRs.next()){
                java.sql.Date rdate = diRs.getDate("dirdate");
                java.sql.Date act1Date = diRs.getDate("diact1date");
                java.sql.Date act2Date = diRs.getDate("diact2date");
                java.sql.Date act3Date = diRs.getDate("diact3date");
                java.sql.Date act4Date = diRs.getDate("diact4date");
                java.sql.Date fromDate = diRs.getDate("difromdate");
                java.sql.Date ofromDate = diRs.getDate("diofromdate");
                java.sql.Date exphDate = diRs.getDate("diexphdate");
                java.sql.Date busstart = diRs.getDate("dibusstart");
                java.sql.Date busend = diRs.getDate("dibusend");
                java.sql.Date hearingDate = diRs.getDate("dihearingdate");

                boolean goodRecord = false;
                goodRecord = checkDiscRecord(rdate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000135</li>";
                }
                goodRecord = checkDiscRecord(act1Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(act2Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(act3Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(act4Date, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000136</li>";
                }
                goodRecord = checkDiscRecord(fromDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000137</li>";
                }
                goodRecord = checkDiscRecord(ofromDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000138</li>";
                }
                goodRecord = checkDiscRecord(exphDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000139</li>";
                }
                goodRecord = checkDiscRecord(busstart, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000140</li>";
                }
                goodRecord = checkDiscRecord(busend, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000140</li>";
                }
                goodRecord = checkDiscRecord(hearingDate, stuPD);
                if (!goodRecord){
                    errmessage += "<li>e000141</li>";
                }
            } //end of while
        }
        catch(Exception e){
            e.printStackTrace();
        }
        messageV.addElement(errmessage);
        messageV.addElement(warnmessage);
        return messageV;
    }
}
