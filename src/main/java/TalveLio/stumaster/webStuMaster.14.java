package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class webStuMaster
{

    @SuppressWarnings("unchecked")
    public static PamsData saveOOZ(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();  // Class to return!
        PamsData errorsPD = new PamsData();  // PamsData to hold errors
        Vector resultV = new Vector(1, 1);

        Vector errorHeader = new Vector(1, 1);
        errorHeader.addElement("error");
        errorsPD.set_HEADER(errorHeader);

        // Wrap the connection in a data link:
        PCLDataLink dlink = new PCLDataLink(con);

        try
        {
            codeStoreRecord cs = (codeStoreRecord) param.get("codestore");

            // First we gotta get all the values:
            String recnum = cs.getRecnum();
            String district = cs.getCsdistrict();
            String school = cs.getCsschool();
            String year = cs.getCsyear();
            String sidno = cs.getCssidno();
            String type = "OOZ";  // Make sure that that it's OOZ.
            String code = cs.getCscode();
            String begindate = cs.getCsapproveddate();
            String enddate = cs.getCsenddate();
            String refsite = cs.getCsrefsite();
            String zonesite = cs.getCsbegintype();
            String add1 = cs.getCsadd1();
            String user = sa.getUserName();
            String comment = cs.getCscomment();
            String csuuid = cs.getCsuuid();

            String nowStr = "";
            Date nowDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                nowStr = sdf.format(nowDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (recnum.equals(""))
            {
                // Then we gotta add a new record to code store.
                district = fixData(cs.getCsdistrict());
                school = fixData(cs.getCsschool());
                year = fixData(cs.getCsyear());
                sidno = fixData(cs.getCssidno());
                type = fixData("OOZ");
                code = fixData(cs.getCscode());
                begindate = fixData(cs.getCsapproveddate());
                enddate = fixData(cs.getCsenddate());
                refsite = fixData(cs.getCsrefsite());
                zonesite = fixData(cs.getCsbegintype());
                add1 = fixData(cs.getCsadd1());
                user = fixData(user);
                nowStr = fixData(nowStr);
                comment = fixData(comment);
                if (csuuid.equals(""))
                {
                    csuuid = fixData(UUID.randomUUID().toString());
                }
                else
                {
                    csuuid = fixData(csuuid);
                }

                String inserts =
                        "insert into codestore (csdistrict, csschool, csyear, cssidno, "
                        + "cstype, cscode, csbegindate, csrefsite, csbegintype, csenddate, "
                        + "csadd1, cscreatewho, cscreatedate, cschangewho, cschangedate, "
                        + "cscomment, csuuid";

                String values =
                        ") VALUES (";

                values = values
                        + district
                        + school
                        + year
                        + sidno
                        + type
                        + code
                        + begindate
                        + refsite
                        + zonesite
                        + enddate
                        + add1
                        + user
                        + nowStr
                        + user
                        + nowStr
                        + comment
                        + csuuid;

                values = values.substring(0, values.length() - 1);

                String insertSql = inserts + values + ")";

                try
                {
                    dlink.executeUpdate(insertSql);
                    String error = "success";
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                }
                catch (Exception e)
                {
                    String error = e.getMessage();
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                    e.printStackTrace();
                }
            }
            else
            {
                // Then we gotta update the existing record.
                district = prepData(district);
                school = prepData(school);
                year = prepData(year);
                sidno = prepData(sidno);
                type = prepData(type);
                code = prepData(code);
                begindate = prepData(begindate);
                enddate = prepData(enddate);
                refsite = prepData(refsite);
                zonesite = prepData(zonesite);
                add1 = prepData(add1);
                user = prepData(user);
                nowStr = prepData(nowStr);
                comment = prepData(comment);

                String updateSql =
                        "update codestore set csdistrict = " + district + ", "
                        + "csschool = " + school + ", "
                        + "csyear = " + year + ", "
                        + "cstype = " + type + ", "
                        + "cscode = " + code + ", "
                        + "csbegindate = " + begindate + ", "
                        + "csenddate = " + enddate + ", "
                        + "csbegintype = " + zonesite + ", "
                        + "csrefsite = " + refsite + ", "
                        + "cschangewho = " + user + ", "
                        + "cschangedate = " + nowStr + ", "
                        + "cscomment = " + comment + ", "
                        + "csadd1 = " + add1 + " "
                        + "where recnum = ?";

                try
                {
                    updateByRecnum(con, updateSql, recnum);
                    String error = "success";
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                }
                catch (Exception e)
                {
                    String error = e.getMessage();
                    Vector rowV = new Vector(1, 1);
                    rowV.addElement(error);
                    errorsPD.addRow(rowV);
                    e.printStackTrace();
                }
            }

            resultV.addElement(errorsPD);

            Vector pdHeaderV = new Vector(1, 1);
            pdHeaderV.addElement("errors");
            pd.set_HEADER(pdHeaderV);
            pd.addRow(resultV);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }

    @SuppressWarnings("unchecked")
    public static PamsData deleteOOZ(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();  // Class to return!
        PamsData errorsPD = new PamsData();  // PamsData to hold errors
        Vector resultV = new Vector(1, 1);

        Vector errorHeader = new Vector(1, 1);
        errorHeader.addElement("error");
        errorsPD.set_HEADER(errorHeader);

        // Wrap the connection in a data link:
        PCLDataLink dlink = new PCLDataLink(con);

        try
        {
            codeStoreRecord cs = (codeStoreRecord) param.get("codestore");

            // First we gotta get all the values:
            String recnum = cs.getRecnum();

            // Read the record before deleting it so it can go into the delete log.
            String sql = "SELECT * FROM codestore WHERE recnum = ?";
            ResultSet rs = null;
            try
            {
                PreparedStatement selectPs = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                selectPs.setString(1, recnum);
                rs = selectPs.executeQuery();
            }
            catch (Exception ex)
            {
                miscLogFile.logStackTrace("", webStuMaster.getTitle(), "Error in getting codestore rs()", ex.getStackTrace());
            }

            String deleteSql =
                    "delete from codestore where recnum = ?";
            updateByRecnum(con, deleteSql, recnum);
            String error = "success";
            Vector rowV = new Vector(1, 1);
            rowV.addElement(error);
            errorsPD.addRow(rowV);

            addOOZToDeleteLog(dlink, rs, false, sa);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return pd;
    }

    public static void addOOZToDeleteLog(PCLDataLink dlink, ResultSet codestoreRs, boolean fromORS, secAdd sa)
    {
        // Insert a new Delete Log entry
        try
        {
            codestoreRs.first();
            java.util.Date delDate = new java.util.Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String delDateS = sdf.format(delDate);
            String tmpSQL = "";
            String insertSql = "INSERT INTO dellog (dedistrict, deschool, desidno, "
                    + "detable, deuser, detimestamp, dereason, dedata, derecnum"
                    + ") VALUES (";

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("csdistrict")));
            insertSql += tmpSQL;

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("csbegintype")));
            insertSql += tmpSQL;

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("cssidno")));
            insertSql += tmpSQL;

            tmpSQL = fixData("csOOZ");
            insertSql += tmpSQL;

            tmpSQL = fixData(sa.getUserName());
            insertSql += tmpSQL;

            tmpSQL = fixData(delDateS);
            insertSql += tmpSQL;

            if (fromORS)
            {
                tmpSQL = fixData("Deletion of associated ZAP Record");
            }
            else
            {
                tmpSQL = fixData("Out of Zone Record Delete");
            }
            insertSql += tmpSQL;

            tmpSQL = "Year: " + StringUtil.scrub(codestoreRs.getString("csyear")) + ", "
                    + " Type: OOZ,  "
                    + "Code: " + StringUtil.scrub(codestoreRs.getString("cscode")) + ",  "
                    + "Request Sch: " + StringUtil.scrub(codestoreRs.getString("csschool")) + ",  "
                    + "Approved Sch: " + StringUtil.scrub(codestoreRs.getString("csrefsite"));
            tmpSQL = fixData(tmpSQL);
            insertSql += tmpSQL;

            tmpSQL = fixData(StringUtil.scrub(codestoreRs.getString("recnum")));
            insertSql += tmpSQL;

            // Drop the trailing comma left by the last value.
            insertSql = insertSql.substring(0, insertSql.length() - 1);

            insertSql += ")";

            dlink.executeUpdate(insertSql);
        }
        catch (Exception e)
        {
            miscLogFile.logStackTrace("", webStuMaster.getTitle(), "Error in addOOZToDeleteLog()", e.getStackTrace());
        }
    }

    @SuppressWarnings("unchecked")
    private static PamsData loadOOZ(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();  // Class to return!
        Vector resultV = new Vector(1, 1);
        PamsData data = new PamsData();  // PamsData to hold the query results.
        PamsData errorsPD = new PamsData();  // PamsData to hold errors
        Vector errorHeader = new Vector(1, 1);
        errorHeader.addElement("error");
        errorsPD.set_HEADER(errorHeader);

        // Wrap the connection in a data link
        PCLDataLink dlink = new PCLDataLink(con);

        try
        {
            String sidno = (String) param.get("sidno");
            String district = (String) param.get("district");
            String year = (String) param.get("year");
            String sql = "select * from codestore where cssidno = ? and csdistrict = "
                    + "? and cstype = 'OOZ'";
            PreparedStatement ps = con.prepareStatement(sql);
            ps.setString(1, sidno);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            data.set_HEADER(getOOZHeaders());
            miscLogFile.log(sa.getUserName(), "Student Master", "oozlookup sql = " + sql);

            Vector blankV = new Vector(1, 1);
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");
            blankV.addElement("");

            data.addRow(blankV);

            while (rs.next())
            {
                Vector rowV = new Vector(1, 1);

                String csdistrict = StringUtil.scrub(rs.getString("csdistrict"));
                String csschool = StringUtil.scrub(rs.getString("csschool"));
                String csyear = StringUtil.scrub(rs.getString("csyear"));
                String cssidno = StringUtil.scrub(rs.getString("cssidno"));
                String cstype = StringUtil.scrub(rs.getString("cstype"));
                String cscode = StringUtil.scrub(rs.getString("cscode"));
                String csbegindate = StringUtil.scrub(rs.getString("csbegindate"));
                String csenddate = StringUtil.scrub(rs.getString("csenddate"));
                String cszonesite = StringUtil.scrub(rs.getString("csbegintype"));
                String csrefsite = StringUtil.scrub(rs.getString("csrefsite"));
                String csadd1 = StringUtil.scrub(rs.getString("csadd1"));
                String cscomment = StringUtil.scrub(rs.getString("cscomment"));
                String recnum = StringUtil.scrub(rs.getString("recnum"));

                rowV.addElement(csdistrict);
                rowV.addElement(csschool);
                rowV.addElement(csyear);
                rowV.addElement(cssidno);
                rowV.addElement(cstype);
                rowV.addElement(cscode);
                rowV.addElement(csbegindate);
                rowV.addElement(csenddate);
                rowV.addElement(csrefsite);
                rowV.addElement(cszonesite);
                rowV.addElement(csadd1);
                rowV.addElement(cscomment);
                rowV.addElement(recnum);

                data.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadOOZ", e.getStackTrace());
            String message = e.getMessage();
            Vector errorV = new Vector(1, 1);

            errorV.addElement(message);

            try
            {
                errorsPD.addRow(errorV);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadOOZException", e2.getStackTrace());

            }
        }

        try
        {
            resultV.addElement(data);
            resultV.addElement(errorsPD);
            Vector pdHeaderV = new Vector(1, 1);
            pdHeaderV.addElement("data");
            pdHeaderV.addElement("errors");
            pd.set_HEADER(pdHeaderV);
            pd.addRow(resultV);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "loadOOZ", e.getStackTrace());
        }

        return pd;
    }

    private static int updateByRecnum(Connection con, String sql, String recnum) throws Exception
    {
        PreparedStatement ps = con.prepareStatement(sql);
        try
        {
            ps.setString(1, recnum);
            return ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    private static Vector getOOZHeaders()
    {
        Vector headersV = new Vector(8, 1);

        headersV.addElement("csdistrict");  // 0
        headersV.addElement("csschool");    // 1
        headersV.addElement("csyear");      // 2
        headersV.addElement("cssidno");     // 3
        headersV.addElement("cstype");      // 4
        headersV.addElement("cscode");      // 5
        headersV.addElement("csbegindate"); // 6
        headersV.addElement("csenddate");   // 7
        headersV.addElement("csrefsite");   // 8
        headersV.addElement("csbegintype"); // 9
        headersV.addElement("csadd1");      // 10
        headersV.addElement("cscomment");   // 11
        headersV.addElement("recnum");      // 12

        return headersV;
    }

    private static Vector csvToVector(String csv, secAdd sa)
    {
        Vector retV = new Vector();
        try
        {
            String tmpCSV = csv.replace("'", "");
            String[] tmpValues = tmpCSV.split(",");

            for (int v = 0; v < tmpValues.length; v++)
            {
                if (!StringUtil.scrub(tmpValues[v]).isEmpty())
                {
                    retV.add(tmpValues[v]);
                }
            }
        }
        catch (Exception ex)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "webStuMaster", "csvToVector", ex.getStackTrace());
        }

        return retV;
    }

    /*
     * ------------------------------------------------------------------------------------
     * saveFee()
     * ------------------------------------------------------------------------------------
     *         updates one numbered set of fee columns on the student record
     */
    private static PamsData saveFee(Connection con, HashMap param, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();

        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");

        String perms = "NA";

        try
        {
            perms = (String) param.get("permissions");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Then they don't have the appropriate permissions!!
        if (perms.equals("NA"))
        {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000142");
            try
            {
                returnData.addRow(rowV);
                return returnData;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        String recnum = StringUtil.scrub((String) param.get("recnum"));

        if (recnum.equals(""))
        {
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000074");
            try
            {
                returnData.addRow(rowV);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return returnData;
        }

        String feeNumber = "-1";

        try
        {
            int feenumber = (Integer) param.get("feenumber");
            feeNumber = Integer.toString(feenumber);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String fee = StringUtil.scrub((String) param.get("fee"));
        if (fee.length() > 3)
        {
            fee = fee.substring(0, fee.indexOf(" "));
        }
        String ardate = StringUtil.scrub((String) param.get("ardate"));
        String amount = StringUtil.scrub((String) param.get("amount"));
        String total = StringUtil.scrub((String) param.get("total"));
        String payplan = StringUtil.scrub((String) param.get("payplan"));
        if (payplan.length() > 2)
        {
            payplan = payplan.substring(0, payplan.indexOf(" "));
        }
        String lastPayment = StringUtil.scrub((String) param.get("lastPayment"));
        String lastPaymentDate = StringUtil.scrub((String) param.get("lastPaymentDate"));
        String invoice = StringUtil.scrub((String) param.get("invoice"));
        if (invoice.length() > 2)
        {
            invoice = invoice.substring(0, invoice.indexOf(" "));
        }
        String invoicePerson = StringUtil.scrub((String) param.get("invoicePerson"));
        if (invoicePerson.length() > 2)
        {
            invoicePerson = invoicePerson.substring(0, invoicePerson.indexOf(" "));
        }
        String closedate = "";
        try
        {
            Date closedateD = (Date) param.get("closedate");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            closedate = sdf.format(closedateD);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String totalpaymentsamt = StringUtil.scrub((String) param.get("totalpaymentsamt"));
        String comment = StringUtil.scrub((String) param.get("comment"));

        try
        {

            String updatesql = "update stu0001 set ";
            updatesql += "stfee" + feeNumber + " = " + prepData(fee) + ", ";
            updatesql += "stfeeardate" + feeNumber + " = " + prepData(ardate) + ", ";
            updatesql += "stfeeamount" + feeNumber + " = " + prepData(amount) + ", ";
            updatesql += "stfeetotal" + feeNumber + " = " + prepData(total) + ", ";
            updatesql += "stfeepayplan" + feeNumber + " = " + prepData(payplan) + ", ";
            updatesql += "stfeelastpayment" + feeNumber + " = " + prepData(lastPayment) + ", ";
            updatesql += "stfeelastpaymentdate" + feeNumber + " = " + prepData(lastPaymentDate) + ", ";
            updatesql += "stfeeinvoice" + feeNumber + " = " + prepData(invoice) + ", ";
            updatesql += "stfeeinvoiceperson" + feeNumber + " = " + prepData(invoicePerson) + ", ";
            updatesql += "stfeeclosedate" + feeNumber + " = " + prepData(closedate) + ", ";
            updatesql += "stfeetotalpayment" + feeNumber + " = " + prepData(totalpaymentsamt) + ", ";
            updatesql += "stfeecomment" + feeNumber + " = " + prepData(comment) + " ";
            updatesql += " where recnum = ?";

            updateByRecnum(con, updatesql, recnum);

            Vector rowV = new Vector(1, 1);
            rowV.addElement("success");
            rowV.addElement("");
            returnData.addRow(rowV);
            return returnData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Vector rowV = new Vector(1, 1);
            rowV.addElement("error");
            rowV.addElement("e000143" + e.getMessage());
            try
            {
                returnData.addRow(rowV);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            return returnData;
        }
    }

    // ---------------------------------------------------------------------------------------
    // hasANS()
    //
    // Check to see if they have access to ANS exception students
    // ---------------------------------------------------------------------------------------
    public static boolean hasANS(secAdd sa)
    {
        try
        {
            ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");
            if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL))
            {
                // Then they have access to ANS, check dates (if they exist)
                try
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date today = null;
                    Date dateFrom = null;
                    Date dateTo = null;
                    Boolean dateFromB = true;
                    Boolean dateToB = true;

                    today = new Date();
                    today = sdf.parse(sdf.format(today));

                    try
                    {
                        dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
                    }
                    catch (Exception e)
                    {
                        dateFromB = false;
                    }

                    try
                    {
                        dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
                    }
                    catch (Exception e)
                    {
                        dateToB = false;
                    }

                    if (dateFromB && dateToB)
                    {
                        // Then both dates were valid.  Meaning we hav to
                        // do a between
                        if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo)))
                        {
                            // Then we are between dates.
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else if (dateFromB && !dateToB)
                    {
                        // Then just see if today is after the FromDate
                        if (today.after(dateFrom) || today.equals(dateFrom))
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else if (!dateFromB && dateToB)
                    {
                        // Then just see if today is before the To Date.
                        if (today.before(dateTo) || today.equals(dateTo))
                        {
                            return true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    else if (!dateFromB && !dateToB)
                    {
                        // We have no dates.  So leave it be.
                        return true;
                    }
                }
                catch (Exception e)
                {
                    // If the dates can't be checked, then we'll just assume
                    // they are good to go.
                    return true;
                }
            }
            else
            {
                // ANS is not in an active status!
                return false;
            }
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), "webStuMaster", "Couldn't find ANS in products table");
            return false;
        }
        return true;
    }
}
