package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {
    
    private static HashMap savePersonalData(Connection con, HashMap param, HashMap Warnings, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData) param.get("PersonnelData");
        int _CURRREC = 0;
        String recnum = StringUtil.scrub((String) param.get("PErecnum").toString());
        String Version = StringUtil.scrub((String) param.get("Version").toString());
        
        String UserLogin = sa.getUserName();

        Date tdate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(tdate);
        
        String district = StringUtil.scrub((String) param.get("district").toString());
        String firstName = StringUtil.scrub((String) param.get("firstname").toString());
        String lastName = StringUtil.scrub((String) param.get("lastname").toString());
        String midName = StringUtil.scrub((String) param.get("mname").toString());
        String suffix = "";
        try{
            if (param.containsKey("gensuffix")) {
                suffix = StringUtil.scrub((String) param.get("gensuffix").toString());
            }
        }
        catch (Exception e) {
            suffix = "";
        }
        try {
            suffix = suffix.replaceAll("  ","");
            try {
                while (suffix.startsWith(" ")) {
                    suffix = suffix.substring(1);
                }
            }
            catch (Exception e) {

            }
            // keep only the first word of the suffix
            if (suffix.contains(" ")) {
                suffix = suffix.substring(0,suffix.indexOf(" ",0));
            }
            suffix = suffix.trim();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        String testNewName = StringUtil.scrub((String) param.get("newStaffName").toString());
        boolean UpdateStaffName = false;
        if (testNewName.equals("true")) {
            UpdateStaffName = true;
        }
        String oldStaffID = StringUtil.scrub((String) param.get("oldStaffID").toString());
        String sidno = StringUtil.scrub((String) param.get("sidno").toString());
        String newsidno = StringUtil.scrub((String) param.get("newStaffID").toString());
        String ssn = StringUtil.scrub((String) param.get("ssn").toString());
        String PepIDTB = "";
        if (param.containsKey("PepIDTB")) {
            PepIDTB = StringUtil.scrub((String) param.get("PepIDTB"));
        }
        
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        
        boolean deactivateEmployee = false;
        if (param.containsKey("deactivateEmployee")) {
            deactivateEmployee = (Boolean)param.get("deactivateEmployee");
        }
        

        boolean newrecord = false;
        try {
            if (recnum.trim().equals("0") || recnum.trim().equals("")) {
                newrecord = true;
                _CURRREC = 0;
            } else
                _CURRREC = Integer.parseInt(recnum);
        } catch (Exception exp) {
            exceptionError += "e002626";
            exceptionError += "e002627 " + exp.getMessage()+"<BR>";
        }
        String insertSql = "insert into personalinfo (";
        String valuesSql = ") VALUES (";
        String updateSql = "update personalinfo set ";
        String finalSql = "";
        String char1 = "";
        boolean newSSN = false;
        boolean newID = false;
        
        String testID = param.get("newSID").toString().trim();
        String testSSN = param.get("newSSN").toString().trim();
        
        if (testSSN.equals("true")) {
            newSSN = true;
        }
        
        if (testID.equals("true")) {
            newID = true;
        }
        

        if (newrecord) {
            newID = false;
            UpdateStaffName = false;
        }
        
        Warnings = checkPersonalData(con, Warnings, param, sa);        
        
        warnmessage = Warnings.get("warnmessage").toString().trim();
        exceptionError = Warnings.get("exceptionError").toString().trim();
        errmessage = Warnings.get("errmessage").toString().trim();
        
        ResultSet rs1 = null;
        ResultSet rs2 = null;

        if(newrecord) {
            String sql = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pedistrict=? and pessn = ?";
            try {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff SSN.");
                rs1 = queryRows(con, sql, district, ssn);
                if (rs1.first()) {
                    String name = rs1.getString("pelastName").trim();
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pegenSuffix")))) {
                        name += " " + rs1.getString("pegenSuffix").trim() + ", " + rs1.getString("pefirstName").trim();
                    } else {
                        name += ", " + rs1.getString("pefirstName").trim();
                    }
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pemiddleName")))) {
                        name += " " + rs1.getString("pemiddleName").trim();
                    }
                    String sid = rs1.getString("pesid").trim();

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "The Social Security Number: '" + ssn + "' is already in use by Staff ID: " + sid + " " + name + ", in checkUniqueSSN(Connection, HashMap, HashMap)!");
                    
                    errmessage += "<BR>e002667 '" + ssn + "' e002668 " + sid + " " + name + "e002669 " + district + "!";
                    
                } else {
                    newSSN = true;
                }

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError = "e002628 " + e.getMessage()+"<BR>";
            }

            String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ?";
            try {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff ID.");
                rs2 = queryRows(con, query, sidno);
                if (rs2.first()) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "Creating new Staff ID.");
                    Warnings = generateNextStaffID(con, district, Warnings, sa);
                    newsidno = StringUtil.scrub((String)Warnings.get("nextSID").toString());
                }

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError = "e002629 " + e.getMessage()+"<BR>";
            }

        } else if (newSSN) {
            String sql = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pedistrict=? and pessn = ?";
            try {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff SSN.");
                rs1 = queryRows(con, sql, district, ssn);
                if (rs1.first()) {
                    String name = rs1.getString("pelastName").trim();
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pegenSuffix")))) {
                        name += " " + rs1.getString("pegenSuffix").trim() + ", " + rs1.getString("pefirstName").trim();
                    } else {
                        name += ", " + rs1.getString("pefirstName").trim();
                    }
                    if (!EmptyOrNull(StringUtil.scrub(rs1.getString("pemiddleName")))) {
                        name += " " + rs1.getString("pemiddleName").trim();
                    }
                    String sid = rs1.getString("pesid").trim();

                    miscLogFile.log(sa.getUserName(), "webHRMaster", "The Social Security Number: '" + ssn + "' is already in use by Staff ID: " + sid + " " + name + ", in checkUniqueSSN(Connection, HashMap, HashMap)!");
                    
                    errmessage += "<BR>e002667 '" + ssn + "' e002668 " + sid + " " + name + "e002669 " + district + "!";
                    
                } else {
                    newSSN = true;
                }

            } catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                exceptionError = "e002628 " + e.getMessage()+"<BR>";
            }
        }

        String element = "";
        boolean skip = false;
        try {
            while (data.next()) {
                skip = false;
                element = data.getString("element");
                String item = data.getString("item");
                
                if (element.equals("pesid")) {
                    if (newrecord) {
                        item = newsidno;
                    } else {
                        item = oldStaffID;
                    }
                }

                if (element.equals("stchar1-1")) {
                    char1 += item;
                    skip = true;
                } else if (!isColumnName(element)) {
                    skip = true;
                }

                if (element.contains("peimmdate") || element.contains("peexamdate") || element.contains("peoccurdate") || element.contains("pecompensationfileddate") || element.contains("pentedate")|| element.contains("pepraxdate")) {

                    if ((item != null && !item.equals("null") && !item.equals(""))) {
                        Date tryDate = null;
                        if (item.indexOf("/") > 1 && item.indexOf("/") < 9) {
                            tryDate = sdf.parse(item.trim());
                        } else if (item.indexOf("-") > 1 && item.indexOf("-") < 9){
                            tryDate = sdf2.parse(item.trim());
                        } else {
                            tryDate = new Date(item.trim());
                        }
                
                        String temp = sdf.format(tryDate);
                        item = tryDate+"";
                    
                    } else {
                        item = "";
                    }
                }
                    
                if (!skip) {
                    if (newrecord) {
                        insertSql += element + ",";
                        valuesSql += fixData(item);
                    } else {
                        updateSql += element + " = " + fixData(item);
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", " error on: " + element);
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        
        String[] tailValues;
        if (newrecord) {           
        
            insertSql += "pechangewhotext, pechangedatetimestamp, pechangeversiontext, pechangeiptext, pecreatewhotext, pecreatedatetimestamp, pecreateversiontext, pecreateiptext ";
            insertSql += ",pedistrict";
            valuesSql += fixData(UserLogin) + "'"+tdate+"', " + fixData(Version) + "' ', " + fixData(UserLogin) + "'"+tdate+"', "+fixData(Version)+"' '";
            valuesSql += ", ?";
            tailValues = new String[] { StringUtil.scrub((String) param.get("district").toString()) };
            finalSql = insertSql + valuesSql + ")";
            
        } else {
            updateSql += "pechangewhotext = ?, " + "pechangedatetimestamp = ?, ";
            updateSql += "pechangeversiontext = ?, " + "pechangeiptext = ' ' ";
            updateSql += "where recnum = ?";
            tailValues = new String[] { UserLogin, tdate + "", Version, recnum };
            finalSql = updateSql;
        }

        boolean success = false;
        try {
                        
            miscLogFile.log(sa.getUserName(), "webHRMaster", " error message: " + errmessage);
            if (!warnmessage.trim().equals("")) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", "warnmessage = " + warnmessage);
                exceptionError = ("m000029 " + "<BR>w000029 " + warnmessage);
            }
            if (!errmessage.trim().equals("")) {
                exceptionError = errmessage;
                goodSave = false;

            } else {
                PreparedStatement prSt = dlink.prepareStatement(finalSql);
                for (int i = 0; i < tailValues.length; i++) {
                    prSt.setString(i + 1, tailValues[i]);
                }
                miscLogFile.log(sa.getUserName(), "webHRMaster", "finalSql = " + prSt.toString());
                success = prSt.execute();
                goodSave = true;

                if (UpdateStaffName) {
                    PCLChangeStaffName ChangeStaffName = new PCLChangeStaffName(oldStaffID, firstName, lastName, midName, recnum, district, suffix); 
                    ChangeStaffName.setDebug(true);
                    ChangeStaffName.setVerifyChage(true);
                    String message = ChangeStaffName.process(con, sa);
                    if (message.equals("")) {
                        goodSave = true;
                    } else {
                        goodSave = false;
                        
                        if (message.contains("\n")) {
                            message = message.replaceAll("\n","");
                        }
                        exceptionError += "e002630<UL>" + message + "</UL>";
                        Warnings.remove("exceptionError");
                        Warnings.put("exceptionError", exceptionError);
                    }
                }
                
                if (newID) {
                    
                    String query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid from personalinfo where pesid = ?";
                    try {
                        miscLogFile.log(sa.getUserName(), "webHRMaster", "Validating Staff ID.");
                        rs2 = queryRows(con, query, newsidno);
                        if (rs2.first()) {
                            miscLogFile.log(sa.getUserName(), "webHRMaster", "Creating new Staff ID.");
                            Warnings = generateNextStaffID(con, district, Warnings, sa);
                            newsidno = StringUtil.scrub((String)Warnings.get("nextSID").toString());
                        }

                    } catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                        exceptionError = "e002629 " + e.getMessage()+"<BR>";
                    }
                    miscLogFile.log(sa.getUserName(), "webHRMaster", "found new id: " + newsidno + "  to replace old id: " + oldStaffID + "  for recnum: " + recnum);
                    PCLChangeStaffID ChangeStaffID = new PCLChangeStaffID(oldStaffID,newsidno,recnum,district,lastName,firstName);
                    ChangeStaffID.setDebug(true);
                    ChangeStaffID.setVerifyChage(true);
                    success = ChangeStaffID.process(con, sa);
                    if (success) {
                        //successful
                        goodSave = true;
                        
                    } else {
                        //failed
                        goodSave = false;
                        exceptionError += "e002631";
                        Warnings.remove("exceptionError");
                        Warnings.put("exceptionError", exceptionError);
                        
                    }
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
            exceptionError += "e002632 ";
            exceptionError += e.getMessage().toString();
            goodSave = false;
            Warnings.remove("exceptionError");
            Warnings.put("exceptionError", exceptionError);
        }
         if (goodSave){
            Warnings.put("goodSave", "true");
            Warnings.put("newsidno", newsidno);
            if (deactivateEmployee) {
                HashMap params = new HashMap();
                params.putAll(param);
                params.put("staffid", newsidno);
                InactivateEmployee(con,params, sa);
            } else {
                HashMap params = new HashMap();
                params.putAll(param);
                params.put("staffid", newsidno);
                ActivateEmployee(con,params, sa);
            }
        }
        else {
            Warnings.put("goodSave", "false");
        }

        Warnings.remove("exceptionError");
        Warnings.put("exceptionError",exceptionError);
        return Warnings;
    }
    
    private static String GetNewRecordNum(Connection con, String sidno, secAdd sa){
        String recnum = "";
        String query = "";
        PCLDataLink dlink = new PCLDataLink(con);
        
        try {
            query = "select pelastName, pegenSuffix, pefirstName, pemiddleName, pessn, pesid, recnum from personalinfo where pesid = ?";
            ResultSet rs = queryRows(con, query, sidno);
            if (rs.first()) {
                recnum = StringUtil.scrub(rs.getString("recnum"));
            }
            
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "GetNewRecordNum(): error: unable to get newly saved record's recnum for redisplay");
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }
        return recnum;
    }
    private static ResultSet queryRows(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }

    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    private static HashMap checkPersonalData(Connection con, HashMap Warnings, HashMap params, secAdd sa) {
        
        String warnmessage = Warnings.get("warnmessage").toString().trim();
        String exceptionError = Warnings.get("exceptionError").toString().trim();
        String errmessage = Warnings.get("errmessage").toString().trim();
        
        PCLDataLink dlink = new PCLDataLink(con);
        String fname = StringUtil.scrub((String) params.get("firstname").toString());
        String lname = StringUtil.scrub((String) params.get("lastname").toString());
        String sidno = StringUtil.scrub((String) params.get("sidno").toString());
        String ssn = StringUtil.scrub((String) params.get("ssn").toString());
        String gender = StringUtil.scrub((String) params.get("gender").toString());
        String birthdate = StringUtil.scrub((String) params.get("birthdate").toString());
        
        if (sidno.trim().length() > 6) {
            errmessage = "e002670";
        } else if (sidno.equals("")) {
            errmessage = "e002671";
        }

        if (sidno.trim().equals("000000")) {
            errmessage = "e000091";
        }

        if (ssn.trim().length() != 9 && sa.getCountry().equals("US")) {
            errmessage = "e002672";
        } else if (ssn.trim().length() != 13 && sa.getCountry().equals("TH")) {
            errmessage = "e002673";
        } else if (ssn.trim().equals("000000000")) {
            errmessage = "e000092";
        } else if (ssn.trim().equals("111111111")) {
            errmessage = "e000093";
        } else if (ssn.trim().equals("222222222")) {
            errmessage = "e000094";
        } else if (ssn.trim().equals("333333333")) {
            errmessage = "e000095";
        } else if (ssn.trim().equals("444444444")) {
            errmessage = "e000096";
        } else if (ssn.trim().equals("555555555")) {
            errmessage = "e000097";
        } else if (ssn.trim().equals("666666666")) {
            errmessage = "e000098";
        } else if (ssn.trim().equals("777777777")) {
            errmessage = "e000099";
        } else if (ssn.trim().equals("888888888")) {
            errmessage = "e000100";
        } else if (ssn.trim().equals("999999999")) {
            errmessage = "e000101";
        }

        if (lname.trim().equals("")) {
            errmessage = "e000103";
        }else if (fname.trim().equals("")) {
            errmessage = "e000104";
        } else if (sidno.trim().equals("")) {
            errmessage = "e000105";
        }else if (gender.trim().equals("")) {
            errmessage = "e000107";
        }else if (birthdate.trim().equals("")) {
            errmessage = "e000109";
        }

        Warnings.remove("warnmessage");
        Warnings.put("warnmessage", warnmessage);
        Warnings.remove("errmessage");
        Warnings.put("errmessage", errmessage);
        Warnings.remove("exceptionError");
        Warnings.put("exceptionError", exceptionError);

        return Warnings;
    }

    public static HashMap checkNewStaffID(Connection con, HashMap params, HashMap Warnings, secAdd sa) {
        String distS = StringUtil.scrub(params.get("district").toString());
        String sid = StringUtil.scrub(params.get("sidno").toString());
        
        Warnings = checkUniqueStaffID(sid,con,distS, Warnings, sa);
        boolean newSID = false;
        String isNew = StringUtil.scrub(Warnings.get("newSID").toString());
        if (isNew.equals("true")) {
            newSID = true;
        } else {
            newSID = false;
        }
        if (!newSID) {
            Warnings = generateNextStaffID(con, distS, Warnings, sa);
            sid = StringUtil.scrub(Warnings.get("nextSID").toString());
        }
        return Warnings;
    }
    public static PamsData generateTempSSN(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String district = param.get("district").toString();
        boolean seqmatch = false;
        String autossn = "";
        int seqnum = 0;
        // build "9" + district + zero-padded sequence until an unused number is found
        do {
            String seq = Integer.toString(seqnum);
            int seqlen = seq.length();
            for (int a = seqlen; a < 8-district.trim().length(); a++) {
                seq = "0" + seq;
            }
            String autodis = district.trim();
            autossn = "9" + autodis + seq;

            try {
                String testSql = "select recnum from personalinfo where pedistrict=? and pessn = ?";
                ResultSet seqRs = queryRows(con, testSql, district, autossn);
                seqRs.first();
                if (seqRs.getRow() > 0) {
                    seqmatch = true;
                    seqnum++;
                } else {
                    seqmatch = false;
                }
                seqRs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (seqmatch);
        
        Vector headerV = new Vector(1,1);
        headerV.addElement("tempssn");
        pd.set_HEADER(headerV);
        Vector dataV = new Vector(1,1);
        Vector rowV = new Vector(1,1);
        rowV.addElement(autossn);
        dataV.addElement(rowV);
        pd.set_ROWS(dataV);
        return pd;
    }
}
