package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.security.seEncodeUtil;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.programsRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.programsUtility;
import com.belbetec.PamsDataTypes.Util.stCardUtility;
import com.belbetec.PamsDataTypes.Util.stuLoginUtility;
import com.belbetec.PamsDataTypes.Util.stuaddUtility;
import com.belbetec.PamsDataTypes.Util.vocationalUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class webStuMaster
{
    private static boolean saveContactPerm(PCLDataLink dlink,HashMap param,secAdd sa,
                                           String sidno,String district,String type,String person,
                                           String messageType,Object value)
    {
        boolean goodSave = true;
        String sql = "select * from stuContactPerms where cpcontactpersion = '" + person + "'"
                + " and cpcontacttype = '" + type + "'" + " and cpmessagetype = '" + messageType + "'"
                + " and cpsidno = '" + sidno + "' and cpdistrict = '" + district + "'";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first())
            {
               String update="update stuContactPerms set cpvalue ='" + value + "'," +
                             " cpchangedate = current_date," +
                             " cpchangewho = '" + sa.getUserName() + "'" +
                             " where cpcontactpersion ='" + person + "'" +
                             " and cpcontacttype ='" +type + "'" +
                             " and cpmessagetype ='" + messageType + "'" +
                             " and cpsidno ='" + sidno + "' and cpdistrict = '" + district + "'";
               dlink.executeUpdate(update,false);
            }
            else
            {
               String insert = "insert into stuContactPerms (cpsidno,cpcontactpersion,cpcontacttype,cpmessagetype,cpvalue,cpchangedate,cpchangewho,cpdistrict) values (" +
                               "'" + sidno + "'," +
                               "'" + person + "'," +
                               "'" + type + "'," +
                               "'" + messageType +"'," +
                               "'" + value +"'," +
                               "" + "current_date" +"," +
                               "'" + sa.getUserName() + "'," +
                               "'" + district + "'" + 
                               ")";
               
               dlink.executeUpdate(insert,false);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
            goodSave = false;
        }

        return goodSave;
    }

    private static Vector saveStuaddData(Connection con,HashMap param,secAdd sa)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("stuadddata");
        String year = param.get("year").toString();
        String sidno = param.get("sidno").toString();
        String district = param.get("district").toString();
        String school = param.get("school").toString();
        String lname = param.get("lname").toString();
        String fname = param.get("fname").toString();
        String mname = param.get("mname").toString();
        String ssn = param.get("ssn").toString();
        String recnum = "";
        boolean newrecord = true;
        String query = "select recnum,case when to_number(substring(sayear,0,3),'99') > 50 then '19' || sayear else '20' || sayear end as testyear from stuadd where sasidno = '" + sidno + "' and sadistrict = '" + district + "' order by testyear";
        try
        {
            ResultSet rs = dlink.executeQuery(query,false);
            // existing rows are removed so that a fresh record is always inserted
            while(rs.next())
            {
                recnum = rs.getString("recnum");
                dlink.executeUpdate("delete from stuadd where recnum = '" + recnum + "'");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        String insertSql = "insert into stuadd (";
        String valuesSql = ") VALUES (";
        String updateSql = "update stuadd set ";

        try
        {
            while (data.next())
            {
                String element = data.getString("element");
                String item = data.getString("item");
                if(newrecord)
                {
                    insertSql = insertSql + element + ",";
                    valuesSql = valuesSql + fixData(item);
                }
                else
                {
                    updateSql = updateSql + element + "=" + fixData(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String finalSql = "";
        if(newrecord)
        {
            insertSql = insertSql + "sayear,"; valuesSql = valuesSql + "'" + year + "',";
            insertSql = insertSql + "sadistrict,"; valuesSql = valuesSql + "'" + district + "',";
            insertSql = insertSql + "saschool,"; valuesSql = valuesSql + "'" + school + "',";
            insertSql = insertSql + "sasidno,"; valuesSql = valuesSql + "'" + sidno + "',";
            insertSql = insertSql + "salname,"; valuesSql = valuesSql + "'" + lname + "',";
            insertSql = insertSql + "safname,"; valuesSql = valuesSql + "'" + fname + "',";
            insertSql = insertSql + "samidname,"; valuesSql = valuesSql + "'" + mname + "',";
            insertSql = insertSql + "sassan"; valuesSql = valuesSql + "'" + ssn + "'";
            finalSql = insertSql + valuesSql + ")";
        }
        else
        {
            updateSql = updateSql + "sayear = '" + year + "',";
            updateSql = updateSql + "sadistrict = '" + district + "',";
            updateSql = updateSql + "saschool = '" + school + "',";
            updateSql = updateSql + "sasidno = '" + sidno + "'";
            updateSql = updateSql + " where recnum = '" + recnum + "'";
            finalSql = updateSql;
        }
        try
        {
            dlink.executeUpdate(finalSql,false);
            goodSave = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            exceptionError = e.getMessage();
            goodSave = false;
        }


        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }
    
    private static Vector saveCardData(Connection con,HashMap param,secAdd sa)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("carddata");
        String sidno = param.get("sidno").toString();
        String district = param.get("district").toString();

        String recnum = "";
        boolean newrecord = true;
        String query = "Select recnum,casidno from card where  casidno = '" + sidno + "' and cadistrict = '" + district + "'";
        try
        {
            ResultSet rs = dlink.executeQuery(query,false);
            if(rs.first())
            {
                recnum = rs.getString("recnum");
                newrecord = false;
            }
            else
                newrecord = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        String insertSql = "insert into card (";
        String valuesSql = ") VALUES (";
        String updateSql = "update card set ";

        try
        {
            while (data.next())
            {
                String element = data.getString("element");
                String item = data.getString("item");
                if(newrecord)
                {
                    insertSql = insertSql + element + ",";
                    valuesSql = valuesSql + fixData(item);
                }
                else
                {
                    updateSql = updateSql + element + "=" + fixData(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String finalSql = "";
        if(newrecord)
        {
            insertSql = insertSql + "cadistrict,"; valuesSql = valuesSql + "'" + district + "',";
            insertSql = insertSql + "casidno"; valuesSql = valuesSql + "'" + sidno + "'";
            finalSql = insertSql + valuesSql + ")";
        }
        else
        {
            updateSql = updateSql + "cadistrict = '" + district + "',";
            updateSql = updateSql + "casidno = '" + sidno + "'";
            updateSql = updateSql + " where recnum = '" + recnum + "'";
            finalSql = updateSql;
        }
        try
        {
            dlink.executeUpdate(finalSql,false);
            goodSave = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            exceptionError = e.getMessage();
            goodSave = false;
        }

        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }    

    public static Vector saveAddressData(Connection con,HashMap param,secAdd sa,String stuRecnum)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;

        AddressRecord mailAddressRecord = (AddressRecord)param.get("mailAddressData");
        AddressRecord physAddressRecord = (AddressRecord)param.get("physAddressData");
        AddressRecord gmailAddressRecord = (AddressRecord)param.get("gmailAddressData");
        AddressRecord gphysAddressRecord = (AddressRecord)param.get("gphysAddressData");
        AddressRecord faddressRecord = (AddressRecord)param.get("faddressData");
        AddressRecord maddressRecord = (AddressRecord)param.get("maddressData");
        AddressRecord eaddressRecord = (AddressRecord)param.get("eaddressData");
        AddressRecord morningAddressRecord = (AddressRecord) param.get("morningAddressData");
        AddressRecord eveningAddressRecord = (AddressRecord) param.get("eveningAddressData");

        try
        {
            String mailuuid = null;
            String physuuid = null;
            String gmailuuid = null;
            String gphysuuid = null;
            String fuuid = null;
            String muuid = null;
            String euuid = null;
            String mbusuuid = null;
            String ebusuuid = null;            
            String updateSql = "update stu0001 set ";
            if(mailAddressRecord != null)
            {
                mailuuid = getAddressData.processAddress(mailAddressRecord,con);
                updateSql = updateSql + "staddressaduuid = " + prepData(mailuuid) + ",";
            }
            if(physAddressRecord != null)
            {
                physuuid = getAddressData.processAddress(physAddressRecord,con);
                updateSql = updateSql + "staddressad911uuid = " + prepData(physuuid) + ",";
            }
            if(gmailAddressRecord != null)
            {
                gmailuuid = getAddressData.processAddress(gmailAddressRecord,con);
                updateSql = updateSql + "stgaddressaduuid = " + prepData(gmailuuid) + ",";
            }
            if(gphysAddressRecord != null)
            {
                gphysuuid = getAddressData.processAddress(gphysAddressRecord,con);
                updateSql = updateSql + "stgaddressad911uuid = " + prepData(gphysuuid) + ",";
            }
            if(faddressRecord != null)
            {
                fuuid = getAddressData.processAddress(faddressRecord,con);
                updateSql = updateSql + "stfaddressaduuid = " + prepData(fuuid) + ",";
            }
            if(maddressRecord != null)
            {
                muuid = getAddressData.processAddress(maddressRecord,con);
                updateSql = updateSql + "stmaddressaduuid = " + prepData(muuid) + ",";
            }
            if(eaddressRecord != null)
            {
                euuid = getAddressData.processAddress(eaddressRecord,con);
                updateSql = updateSql + "steaddressaduuid = " + prepData(euuid) + ",";
            }
            if(morningAddressRecord != null)
            {
                mbusuuid = getAddressData.processAddress(morningAddressRecord,con);
                updateSql = updateSql + "stmorningbusaduuid = " + prepData(mbusuuid) + ",";
            }
            if(eveningAddressRecord != null)
            {
                ebusuuid = getAddressData.processAddress(eveningAddressRecord,con);
                updateSql = updateSql + "steveningbusaduuid = " + prepData(ebusuuid) + ",";
            }            
            // drop the trailing comma (or the trailing space when nothing was added)
            updateSql = updateSql.substring(0,updateSql.length() - 1);
            if(!updateSql.equals("update stu0001 set"))
            {
                updateSql = updateSql + " where recnum = '" + stuRecnum + "'";
                dlink.executeUpdate(updateSql);
            }

            goodSave = true;
        }
        catch(Exception e)
        {
            exceptionError = e.getMessage();
            goodSave = false;
            e.printStackTrace();
        }

        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }

    private static Vector saveStuloginData(Connection con,HashMap param,secAdd sa)
    {
        String exceptionError = "";
        PCLDataLink dlink = new PCLDataLink(con);
        boolean goodSave = false;
        PamsData data = (PamsData)param.get("stulogindata");
        String sidno = param.get("sidno").toString();
        String district = param.get("district").toString();

        String recnum = "";
        boolean newrecord = true;
        String query = "Select recnum,slsidno from stulogin where  slsidno = '" + sidno + "' and sldistrict = '" + district + "'";
        try
        {
            ResultSet rs = dlink.executeQuery(query,false);
            if(rs.first())
            {
                recnum = rs.getString("recnum");
                newrecord = false;
            }
            else
                newrecord = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        String insertSql = "insert into stulogin (";
        String valuesSql = ") VALUES (";
        String updateSql = "update stulogin set ";


        try
        {
            while (data.next())
            {
                String element = data.getString("element");
                String item = data.getString("item");
                if(element.equals("slpassword"))
                {
                    item = seEncodeUtil.transString(dlink,item,seEncodeUtil.ENCODE);
                }

                if(newrecord)
                {
                    insertSql = insertSql + element + ",";
                    valuesSql = valuesSql + fixData(item);
                }
                else
                {
                    updateSql = updateSql + element + "=" + fixData(item);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String finalSql = "";
        if(newrecord)
        {
            insertSql = insertSql + "sldistrict,"; valuesSql = valuesSql + "'" + district + "',";
            insertSql = insertSql + "slsidno"; valuesSql = valuesSql + "'" + sidno + "'";
            finalSql = insertSql + valuesSql + ")";
        }
        else
        {
            updateSql = updateSql + "sldistrict = '" + district + "',";
            updateSql = updateSql + "slsidno = '" + sidno + "'";
            updateSql = updateSql + " where recnum = '" + recnum + "'";
            finalSql = updateSql;
        }
        try
        {
            dlink.executeUpdate(finalSql,false);
            goodSave = true;

        }
        catch(Exception e)
        {
            e.printStackTrace();
            exceptionError = e.getMessage();
            goodSave = false;
        }

        Vector messageV = new Vector(1,1);
        messageV.addElement(goodSave);
        messageV.addElement(exceptionError);
        return messageV;
    }
    private static String fixData(String data)
    {
        if(data == null)
            data = "";
        data = data.trim();
        if(data.equals(""))
            data = "null,";
        else
            data = "'" + data + "',";
        return data;
    }

    private static String prepData(String data)
    {
        if(data == null)
            data = "";
        data = data.trim();
        if(data.equals(""))
            data = "null";
        else
            data = "'" + data + "'";
        return data;
    }

    private static String prepSql(String data)
    {
        data = prepData(data);
        if(data.equals("null"))
            data = " is null";
        else
            data = " = " + data + "";
        return data;
    }


    public static programsRecord loadProgramsData(Connection con,HashMap param,secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = param.get("sidno").toString();
        String year = param.get("year").toString();
        String district = param.get("district").toString();

        String sql = "select * from programs where prsidno = '" + sidno + "' and pryear <= '" + year + "' and prdistrict = '" + district + "' order by pryear";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.last())
            {
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);

                for(int a = 1; a <= rs.getMetaData().getColumnCount() ; a++)
                {
                     headerV.addElement(rs.getMetaData().getColumnName(a));
                     rowV.addElement(rs.getString(a));
                }
    
                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        programsUtility pu = new programsUtility();
        pu.setPamsData(pd);
        return pu.getProgramsRecord();
    }


    public static PamsData loadVocationData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = param.get("sidno").toString();
        String year = param.get("year").toString();
        String district = param.get("district").toString();

        String sql = "select * from vocational where vosidno = '" + sidno + "' and voyear <= '" + year + "' and vodistrict = '" + district + "' order by voyear";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.last())
            {
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);

                for(int a = 1; a <= rs.getMetaData().getColumnCount() ; a++)
                {
                     headerV.addElement(rs.getMetaData().getColumnName(a));
                     rowV.addElement(rs.getString(a));
                }

                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        vocationalUtility vu = new vocationalUtility();
        vu.setPamsData(pd);
        Vector rowV = new Vector(1,1);
        rowV.addElement(vu.getVocationalRecord());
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
    public static PamsData loadStuaddData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = param.get("sidno").toString();
        String district = param.get("district").toString();
        String sql="";
        sql = "select *,case when to_number(substring(sayear,0,3),'99') > 50 then '19' || sayear else '20' || sayear end as testyear from stuadd where sasidno = '" + sidno + "' and sadistrict = '" + district + "' order by testyear";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.last())
            {
                Vector rowV = new Vector(1,1);
                Vector headerV = new Vector(1,1);

                for(int a = 1; a <= rs.getMetaData().getColumnCount() ; a++)
                {
                     headerV.addElement(rs.getMetaData().getColumnName(a));
                     rowV.addElement(rs.getString(a));
                }

                pd.set_HEADER(headerV);
                pd.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        stuaddUtility stuAdd = new stuaddUtility();
        stuAdd.setPamsData(pd);
        Vector rowV = new Vector(1,1);
        rowV.addElement(stuAdd.getStuaddRecord());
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

    public static PamsData loadStuLoginData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = StringUtil.scrub((String)param.get("sidno"));
        String district = StringUtil.scrub((String)param.get("district"));

        String sql = "select * from stulogin where slsidno = '" + sidno + "' and sldistrict = '" + district + "'";

        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first())
            {
                pd = loadData(dlink,rs);
                stuLoginUtility stuLogin = new stuLoginUtility();
                stuLogin.setPamsData(pd);
                Vector rowV = new Vector(1,1);
                rowV.addElement(stuLogin.getstuLoginRecord());
                returnData.addRow(rowV);
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnData;
    }
    public static PamsData loadStuCardData(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String sidno = StringUtil.scrub((String)param.get("sidno"));
        String district = StringUtil.scrub((String)param.get("district"));
        String sql = "select * from card where casidno = '" + sidno + "' and cadistrict = '" + district + "'";
        try
        {
            ResultSet rs = dlink.executeQuery(sql,false);
            if(rs.first())
            {
                pd = loadData(dlink,rs);
                stCardUtility stuCard = new stCardUtility();
                stuCard.setPamsData(pd);
                Vector rowV = new Vector(1,1);
                rowV.addElement(stuCard.getStuCardRecord());
                returnData.addRow(rowV);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return returnData;
    }

}
