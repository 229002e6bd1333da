package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stLetterUtil {
    private static ResultSet queryWithParams(Connection con, String sql, String... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeQuery();
    }
    private static void setSBLCRTIData(Connection con,final HashMap param,Vector usedTags,secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);
       
        Vector stRecnums = (Vector)param.get("recnums");
        String recnum = StringUtil.scrub(stRecnums.get(0).toString());
        manReader mr = new manReader();
        
        String sbrecnum = StringUtil.scrub((String)param.get("sbrecnum"));
        String sbSql = "SELECT * FROM sblcmast WHERE recnum = ?";
        ResultSet rs = null;
        String sidno = "", sbtype = "", sbrefnum = "", sbreason1 = "", sbreason2 = "",
               sbreason3 = "", sbreason4 = "", sbstrength = "", sbint = "", sbmeetdate = "",
               sbaction = "", temp = "", sbrefdate = "";
        
        try{
            rs = queryWithParams(con, sbSql, sbrecnum);
            rs.first();
           
            sidno = StringUtil.scrub(rs.getString("sbsidno"));
            sbtype = StringUtil.scrub(rs.getString("sbreftype"));
            sbrefnum = StringUtil.scrub(rs.getString("sbrefernum"));
            sbrefdate = StringUtil.scrub(rs.getString("sbrefdate"));
            
            if(usedTags.contains("{$SBLCCONCERN$}")){
                Vector sblcReason = mr.getVector("sblcreferrea");
                sbreason1 = StringUtil.scrub(rs.getString("sbrefreas1"));
                sbreason2 = StringUtil.scrub(rs.getString("sbrefreas2"));
                sbreason3 = StringUtil.scrub(rs.getString("sbrefreas3"));
                if(!sbreason1.equals("")) {
                    for(int i=0;i<sblcReason.size();i++) {
                        temp = sblcReason.elementAt(i).toString().substring(0,sblcReason.elementAt(i).toString().indexOf(" "));
                        if(temp.equals(sbreason1)) {
                            sbreason1 = sblcReason.elementAt(i).toString().substring(sblcReason.elementAt(i).toString().indexOf(" ")+1);
                            break;
                        }
                    }
                }
                if(!sbreason2.equals("")) {
                    for(int i=0;i<sblcReason.size();i++) {
                        temp = sblcReason.elementAt(i).toString().substring(0,sblcReason.elementAt(i).toString().indexOf(" "));
                        if(temp.equals(sbreason2)) {
                            sbreason1 += ", " + sblcReason.elementAt(i).toString().substring(sblcReason.elementAt(i).toString().indexOf(" ")+1);
                            break;
                        }
                    }
                }
                if(!sbreason3.equals("")) {
                    for(int i=0;i<sblcReason.size();i++) {
                        temp = sblcReason.elementAt(i).toString().substring(0,sblcReason.elementAt(i).toString().indexOf(" "));
                        if(temp.equals(sbreason3)) {
                            sbreason1 += ", " + sblcReason.elementAt(i).toString().substring(sblcReason.elementAt(i).toString().indexOf(" ")+1);
                            break;
                        }
                    }
                }
                setTagValue(param,recnum,sbreason1,"{$SBLCCONCERN$}", sa);
            }
            if(usedTags.contains("{$RTICONCERN$}")) {
                Vector rtiReason = mr.getVector("sblcrtireferrea");
                sbreason4 = StringUtil.scrub(rs.getString("sbrefreas4"));
                String reason = "";
                if(!sbreason4.equals("")) {
                    if(!sbreason4.contains(",")) {
                        for(int i=0;i<rtiReason.size();i++) {
                            String tempS = "";
                            tempS = rtiReason.elementAt(i).toString().substring(0,rtiReason.elementAt(i).toString().indexOf(" "));
                            if(sbreason4.equals(tempS)) {
                                reason = rtiReason.elementAt(i).toString().substring(rtiReason.elementAt(i).toString().indexOf(" ")+1);
                                break;
                            }
                        }
                    }
                    else {
                        StringTokenizer st = new StringTokenizer(sbreason4,",");
                        while(st.hasMoreTokens()) {
                            String tempS = "";
                            String temp1 = st.nextToken();
                            for(int i=0;i<rtiReason.size();i++) {
                                tempS = rtiReason.elementAt(i).toString().substring(0,rtiReason.elementAt(i).toString().indexOf(" "));
                                if(temp1.equals(tempS)) {
                                    reason += ", " + rtiReason.elementAt(i).toString().substring(rtiReason.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                            
                        }
                        reason = reason.replaceFirst(",", "");
                    }
                }
                setTagValue(param,recnum,reason, "{$RTICONCERN$}", sa);
            }
            if(usedTags.contains("{$RTISTRENGTH$}")) {
                Vector rtiStren = mr.getVector("rti_strength");
                sbstrength = StringUtil.scrub(rs.getString("sbstrength"));
                String strength = "";
                if(!sbstrength.equals("")) {
                    if(!sbstrength.contains(",")) {
                        for(int i=0;i<rtiStren.size();i++) {
                            String tempS = "";
                            tempS = rtiStren.elementAt(i).toString().substring(0,rtiStren.elementAt(i).toString().indexOf(" "));
                            if(sbstrength.equals(tempS)) {
                                strength = rtiStren.elementAt(i).toString().substring(rtiStren.elementAt(i).toString().indexOf(" ")+1);
                                break;
                            }
                        }
                    }
                    else {
                        StringTokenizer st = new StringTokenizer(sbstrength,",");
                        while(st.hasMoreTokens()) {
                            String tempS = "";
                            String temp1 = st.nextToken();
                            for(int i=0;i<rtiStren.size();i++) {
                                tempS = rtiStren.elementAt(i).toString().substring(0,rtiStren.elementAt(i).toString().indexOf(" "));
                                if(temp1.equals(tempS)) {
                                    strength += ", " + rtiStren.elementAt(i).toString().substring(rtiStren.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                        }
                        strength = strength.replaceFirst(",", "");                        
                    }
                }
                setTagValue(param,recnum,strength, "{$RTISTRENGTH$}", sa);
            }
            if(usedTags.contains("{$RTIACTION$}")) {
                Vector rtiAction = mr.getVector("rti_actions");
                String intSql = "SELECT sbaction FROM sblcint WHERE sbsidno = ? " + 
                                "AND sbrefernum = ? AND sbrefdate = ?";
                ResultSet intRS = null;
                try{
                    intRS = queryWithParams(con, intSql, sidno, sbrefnum, sbrefdate);
                    if(intRS.last()) {
                        intRS.beforeFirst();
                        while(intRS.next()) {
                            String tempS = "";
                            tempS = StringUtil.scrub(intRS.getString("sbaction"));
                            for(int i=0;i<rtiAction.size();i++) {
                                String temp1 = rtiAction.elementAt(i).toString().substring(0,rtiAction.elementAt(i).toString().indexOf(" "));
                                if(tempS.equals(temp1)) {
                                    sbaction += ", " + rtiAction.elementAt(i).toString().substring(rtiAction.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                        }
                        sbaction = sbaction.replaceFirst(", ", "");
                    }
                    setTagValue(param,recnum,sbaction, "{$RTIACTION$}", sa);
                }catch(SQLException e) {
                    System.out.println("Error getting RTI ACTION " + e.getMessage());
                }
            }
            
            if(usedTags.contains("{$RTIINTERV$}")) {
                Vector rtiInterv = mr.getVector("rti_intervention");
                String intSql = "SELECT sbinterv FROM sblcint WHERE sbsidno = ? " + 
                                "AND sbrefernum = ? AND sbrefdate = ?";
                ResultSet intRS = null;
                try{
                    intRS = queryWithParams(con, intSql, sidno, sbrefnum, sbrefdate);
                    if(intRS.last()) {
                        intRS.beforeFirst();
                        while(intRS.next()) {
                            String tempS = "";
                            tempS = StringUtil.scrub(intRS.getString("sbinterv"));
                            for(int i=0;i<rtiInterv.size();i++) {
                                String temp1 = rtiInterv.elementAt(i).toString().substring(0,rtiInterv.elementAt(i).toString().indexOf(" "));
                                if(tempS.equals(temp1)) {
                                    sbint += ", " + rtiInterv.elementAt(i).toString().substring(rtiInterv.elementAt(i).toString().indexOf(" ")+1);
                                    break;
                                }
                            }
                        }
                    }
                    sbint = sbint.replaceFirst(", ", "");
                }catch(SQLException e) {
                    System.out.println("Error getting RTI INTERV " + e.getMessage());
                }
                setTagValue(param,recnum,sbint, "{$RTIINTERV$}", sa);
            }
            if(usedTags.contains("{$RTIINTERVACTION$}")) {
                Vector rtiInterv = mr.getVector("rti_intervention");
                Vector rtiAction = mr.getVector("rti_actions");
                String intSql = "SELECT sbinterv, sbaction FROM sblcint WHERE sbsidno = ? " + 
                                "AND sbrefernum = ? AND sbrefdate = ?";
                ResultSet intRS = null;
                String sbintact = "";
                try{
                    intRS = queryWithParams(con, intSql, sidno, sbrefnum, sbrefdate);
                    if(intRS.last()) {
                        intRS.beforeFirst();
                        while(intRS.next()) {
                            String tempI = StringUtil.scrub(intRS.getString("sbinterv"));
                            String tempA = StringUtil.scrub(intRS.getString("sbaction"));
                            for(int i=0;i<rtiInterv.size();i++) {
                                String tempS = rtiInterv.elementAt(i).toString().substring(0,rtiInterv.elementAt(i).toString().indexOf(" "));
                                if(tempI.equals(tempS)) {
                                    sbintact +=  ", " + rtiInterv.elementAt(i).toString().substring(rtiInterv.elementAt(i).toString().indexOf(" ")+1);
                                    tempS = "";
                                    for(int j=0;j<rtiAction.size();j++) {
                                        tempS = rtiAction.elementAt(j).toString().substring(0,rtiAction.elementAt(j).toString().indexOf(" "));
                                        if(tempA.equals(tempS)) {
                                        sbintact += "  -  " + rtiAction.elementAt(j).toString().substring(rtiAction.elementAt(j).toString().indexOf(" ")+1);
                                        break;
                                        }
                                    }
                                    break;
                                }
                            }
                            
                        }
                    }
                    sbintact = sbintact.replaceFirst(", ", "");
                }catch(SQLException e) {
                    System.out.println("Error getting RTI INTERV " + e.getMessage());
                }
                setTagValue(param,recnum,sbintact, "{$RTIINTERVACTION$}", sa);
            }
            
            if(usedTags.contains("{$MEETDATE$}")) {
                String meetSql = "SELECT sbmeetdate FROM sblcmeet WHERE sbsidno = ? " + 
                                "AND sbrefernum = ?";
                ResultSet meetRS = null;
                try{
                    meetRS = queryWithParams(con, meetSql, sidno, sbrefnum);
                    if(meetRS.last()) {
                        meetRS.beforeFirst();
                        while(meetRS.next()) {
                            String tempS = StringUtil.scrub(meetRS.getString("sbmeetdate"));
                            sbmeetdate += ", " + formatDateStr(tempS);
                        }
                    }
                    sbmeetdate = sbmeetdate.replaceFirst(", ", "");
                    setTagValue(param,recnum,sbmeetdate, "{$MEETDATE$}", sa);
                }catch(SQLException e) {
                    System.out.println("Error getting MEETDATE " + e.getMessage());
                }
                setTagValue(param,recnum,sbmeetdate, "{$MEETDATE$}", sa);
            }
            
        }catch(SQLException e) {
            
        }
    }
    private static void setHRData(Connection con,final HashMap param,Vector usedTags,secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        String lname = "";
        String fname = "";
        String mname = "";
        String objfuncode = "";
        String objectcode = "";
        String functioncode = "";

        String hiredate = "";
        String address = "";
        String aptno = "";
        String city = "";
        String state = "";
        String zipcode = "";
        String country = "";
        String homephonenumber = "";
        String emailaddr = "";
        String birthdate = "";
        String schoolList = "''";

        String school = "";
        String district = "";
        String year = "";
        String _ALL = "ALL";
        String _QuoteALL = "'" + _ALL + "'";

        try {
        schoolList = TalveLio.misc.StringUtil.formatCSV((String)param.get("school"));
        } catch (Exception e) {
            schoolList = "''";
        }
        try {
            district = param.get("district").toString();
        } catch (Exception e) {
            district = sa.getDistrict();
        }
        if (district != null) {
            district = district.replace("'", "''");
        }
        if (param.containsKey("objectcode")) {
            objectcode = TalveLio.misc.StringUtil.formatCSV((String)param.get("objectcode"));
        }else{
            objectcode = "";
        }
        try {
            if (objectcode.equals("''") || objectcode.equals("") || objectcode.isEmpty()) {
                objectcode = _QuoteALL;
            }
        } catch (Exception e) {
        }
        try {
            if (!objectcode.equals(_QuoteALL)) {
                objectcode = objectcode.replaceAll("'',","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (param.containsKey("functioncode")) {
            functioncode = TalveLio.misc.StringUtil.formatCSV((String)param.get("functioncode"));
        }else{
            functioncode = "";
        }
        try {
            if (functioncode.equals("''") || functioncode.equals("") || functioncode.isEmpty()) {
                functioncode = _QuoteALL;
            }
        } catch (Exception e) {
        }
        try {
            if (!functioncode.equals(_QuoteALL)) {
                functioncode = functioncode.replaceAll("'',","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (schoolList.equals("") || schoolList.equals("''")) {
            schoolList = _QuoteALL;
        }
        try {
            if (!schoolList.equals(_QuoteALL)) {
                schoolList = schoolList.replaceAll("'',","");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(schoolList.equals(_QuoteALL)) && !schoolList.equals("")) {
            schoolList = schoolList.replaceFirst("'", "'" + district);
            schoolList = schoolList.replace(",'", ",'" + district);
        }

        try {
            String hrRecnums = "";
            if (param.containsKey("hrrecnums")) {
                hrRecnums = vectorToCSV((Vector)param.get("hrrecnums"), sa);
            } else if (param.containsKey("hrrecnum")) {
                try {
                    int recnum = (Integer)param.get("hrrecnum");
                    hrRecnums = String.valueOf(recnum);
                } catch (Exception e) {
                    hrRecnums = "";
                }
            }

            String tagData = "";
            if (!hrRecnums.equals("")) {

                if (usedTags.contains("{$EMPNAME$}")) {
                    tagData += ", pelastname, pefirstName, pemiddleName, pegenSuffix ";
                }
                if (usedTags.contains("{$EMP1ADDRESS$}")) {
                    tagData += ", pestreet1 ";
                }
                if (usedTags.contains("{$EMP2ADDRESS$}")) {
                    tagData += ", peAptRmNo1 ";
                }
                if (usedTags.contains("{$EMPCITY$}") || usedTags.contains("{$EMPCITYLINE$}")) {
                    tagData += ", pecity1 ";
                }
                if (usedTags.contains("{$EMPSTATE$}") || usedTags.contains("{$EMPCITYLINE$}")) {
                    tagData += ", pestateCode1 ";
                }
                if (usedTags.contains("{$EMPZIP$}") || usedTags.contains("{$EMPCITYLINE$}")) {
                    tagData += ", pezipCode1 ";
                }
                if (usedTags.contains("{$EMPID$}")) {
                    tagData += ", pesid ";
                }
                if (usedTags.contains("{$EMPHIREDATE$}")) {
                    tagData += ", to_char(pehiredate, 'MM/dd/yyyy') as pehiredate ";
                }
                if (usedTags.contains("{$EMPEMAIL$}")) {
                    tagData += ", peemail1 ";
                }
                if (usedTags.contains("{$EMPBIRTHDATE$}")) {
                    tagData += ", to_char(pebirthDate, 'MM/dd/yyyy') as pebirthDate ";
                }
                if (usedTags.contains("{$EMPDRLICENSE$}")) {
                    tagData += ", pedlnumber ";
                }

            }
            String SQL = "";
            if (!tagData.isEmpty()) {
                SQL = "select personalinfo.recnum " + tagData;
                SQL += "from personalinfo where ";
                SQL += " pedistrict = '" + district + "' ";
                if (year.equals(_ALL) || year.equals("") || year.equals("''")) {
                    SQL += " and personalinfo.recnum in (select ref from pesitpos where ";
                } else {
                    SQL += " and personalinfo.recnum in (select ref from pesitpos where schoolYr = '" + year + "' ";
                }
                if (schoolList.equals(_QuoteALL) || schoolList.equals("")) {
                    if (!objectcode.equals(_QuoteALL) && !objectcode.equals("")) {
                        SQL += " obj in (" + objectcode + ") ";
                        if (!functioncode.equals(_QuoteALL) && !functioncode.equals("")) {
                            SQL += " and func in (" + functioncode + ") ";
                        }
                    } else if (!functioncode.equals(_QuoteALL) && !functioncode.equals("")) {
                        SQL += " func in (" + functioncode + ") ";
                    }
                }else{
                    SQL += " site in (" + schoolList + ") ";
                    if (!objectcode.equals(_QuoteALL) && !objectcode.equals("") && !objectcode.equals("''")) {
                        SQL += " and obj in (" + objectcode + ") ";
                    }
                    if (!functioncode.equals(_QuoteALL) && !functioncode.equals("") && !functioncode.equals("''")) {
                        SQL += " and func in (" + functioncode + ") ";
                    }
                }
                SQL += ") ";
                SQL += " order by pelastName, pefirstName, pemiddleName";
                setHRTagValues(dlink, param, SQL, sa, usedTags);
            }

            SQL = null;
            dlink = null;
            tagData = null;

        } catch (Exception e) {

        }
    }
}
