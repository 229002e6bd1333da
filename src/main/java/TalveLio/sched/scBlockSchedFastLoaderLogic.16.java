package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scBlockSchedFastLoaderLogic
{
    //method to determine if blocks table contains sectionnumber
    public boolean blocksHasSectionNumber(PCLDataLink dlink, String yearS,
                                                 String districtS,
                                                 String schoolS,
                                                 String sectionnumberS)
            throws Exception
    {
        boolean sectnumInBlocks = false;
        try
        {
            PreparedStatement bPS = dlink.prepareStatement("select recnum from blocks where blyear=? and bldistrict=? and blschool=? and blresec=?");
            bPS.setString(1, yearS);
            bPS.setString(2, districtS);
            bPS.setString(3, schoolS);
            bPS.setString(4,sectionnumberS);
            ResultSet bRS = bPS.executeQuery();
            // This is true only when the first match has a non-empty recnum. Any query error is
            // printed and reported as false.
            if (bRS.first() && (!StringUtil.scrub(bRS.getString("recnum")).equals("")))
            {
                sectnumInBlocks = true;
            }
            try
            {
                bPS.close();
                bPS = null;
            }
            catch (Exception e)
            {
            }
            try
            {
                bRS.close();
                bRS = null;
            }
            catch (Exception e)
            {
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sectnumInBlocks;
    }

//method to assign students to roster ids, numbered from 1 within each block
//
    private PamsData assignRosterIds(HashMap params,
                                            PCLDataLink dlink,
                                            secAdd SA)
    {
        // The result is a one-row PamsData holding the error code, permission and the student and
        // block counts.
        PamsData rostPD = new PamsData();
        String errorS = "";
        String permissionS = "NA";
        int numstusassignedI=0;
        int numblocksassignedI=0;
        try
        {
            Vector rheadV = new Vector(1, 1); //initialize components of the header vector
            rheadV.addElement("error");
            rheadV.addElement("permission");
            rheadV.addElement("numstusassigned");
            // Header order must match the order of values added to every row below.
            rheadV.addElement("numblocksassignedI");
            rostPD.set_HEADER((Vector) rheadV.clone());
            rheadV = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (params.containsKey("permissions"))
            {
                permissionS = params.get("permissions").toString();
            }
            permissionS = StringUtil.scrub(permissionS);
            // Anything other than exactly "RW" after scrubbing, including a missing key read as
            // "NA", returns w000084 with zero counts and changes nothing.
            if (!permissionS.equals("RW"))
            {  //user is not approved to make changes - stop now.
                //error code for permissions = w000084
                Vector dataV = new Vector(1, 1);
                dataV.addElement("w000084");
                dataV.addElement(permissionS);
                dataV.addElement(numstusassignedI);
                dataV.addElement(numblocksassignedI);
                rostPD.set_ROWS((Vector) dataV.clone());
                dataV = null;
                return rostPD;
            }
            String country = "";
            if (params.containsKey("country"))
            {
                country = StringUtil.scrub((String) params.get("country"));
            }


            String yearS = "";
            String districtS = "";
            String schoolS = "";
            String methodtypeS = "";
            String asofdateS = "";
            if (params.containsKey("year"))
            {
                yearS = params.get("year").toString();
            }
            if (params.containsKey("district"))
            {
                districtS = params.get("district").toString();
            }
            if (params.containsKey("school"))
            {
                schoolS = params.get("school").toString();
            }
            if (params.containsKey("assignmenttype"))
            {
                methodtypeS = params.get("assignmenttype").toString();
            }
            Date asofdateD = null;
            if (params.containsKey("activeDate"))
            {
                asofdateD = (Date) params.get("activeDate");
            }
            java.sql.Date asofdateSQD = null;
            if (asofdateD != null)
            {
                try
                {
                    // Formatting and reparsing as MM/dd/yyyy drops the time of day. If parsing
                    // fails the date stays null and no date filter is applied.
                    asofdateSQD = StringUtil.parseSqlDate(new SimpleDateFormat("MM/dd/yyyy").format(asofdateD),
                                                          "MM/dd/yyyy");
                }
                catch (Exception pdate)
                {
                    pdate.printStackTrace();
                }
            }
            ResultSet stuRS = null;
            // Rows must arrive grouped by blocknum because roster ids restart whenever the block
            // changes. With blocks 3, 3, 4 the ids come out 1, 2, 1. Type "2" drops the gender
            // ordering; every other type sorts by gender descending first.
            String orderS=" blocknum, stgender desc,stsidno, stedate desc, stldate desc";
            if (methodtypeS.equals("2"))
            {
                orderS=" blocknum, stsidno, stedate desc, stldate desc";
            }
            // blocknum is the text of stfloat8 from its fourth character on, read as a number. For
            // example, "1230045" gives "0045", which is 45. Only rows with stfloat8 above zero
            // take part.
            String selS = "select distinct stedate,stldate,recnum,stgender,stsidno,"
                        + "to_number(substring(stfloat8::text,4),'0000') as blocknum "
                        + " from stu0001 where styear=? and stdistrict=? and stschool=? "
                        + " and (stfloat8 is not null and stfloat8>0) ";
            if (asofdateSQD != null)
            {
                // A student counts as active when entered on or before the date and not yet left
                // by it. A null date on either side does not exclude the student.
                selS += " and ((stedate is null or stedate<=?) and (stldate is null or stldate>?)) ";
            }
            selS+=" order by " + orderS;
            PreparedStatement stuPS = dlink.prepareStatement(selS);
            stuPS.setString(1, yearS);
            stuPS.setString(2, districtS);
            stuPS.setString(3, schoolS);
            // Parameters 4 and 5 exist only when the date clause was appended above, so the two
            // conditions must stay in step.
            if (asofdateSQD != null)
            {
                stuPS.setDate(4, asofdateSQD);
                stuPS.setDate(5, asofdateSQD);
            }
            stuRS = stuPS.executeQuery();
            if (stuRS != null)
            {
                String lastblknumS = "";
                String blknoS = "";
                String recnumS = "";
                int rosteridI = 0;
                while (stuRS.next())
                {
                    blknoS = StringUtil.scrub(stuRS.getString("blocknum"));
                    StringUtil.scrub(stuRS.getString("stsidno"));
                    recnumS = StringUtil.scrub(stuRS.getString("recnum"));
                    if (!lastblknumS.equals(blknoS))
                    {
                        rosteridI=1;
                        numblocksassignedI+=1;
                    }
                    else
                    {
                        rosteridI+=1;
                    }
                    lastblknumS=blknoS;
                    try
                    {
                        // Each student is updated on its own. After a failure the loop stops, rows
                        // already updated keep their new ids, and the counts cover only successful
                        // updates.
                        dlink.executeUpdate("update stu0001 set strosterid='" + String.valueOf(rosteridI) + "' where recnum=" + recnumS);
                        numstusassignedI+=1;
                    }
                    catch (Exception e)
                    {
                        errorS = "e002611 (1):  " + e.toString();
                        e.printStackTrace();
                        try
                        {
                            // Nulling these makes the closes after the loop skip what was already
                            // closed here.
                            stuPS.close();
                            stuPS=null;
                            stuRS.close();
                            stuRS=null;
                        }
                        catch (Exception e2)
                        {
                            e2.printStackTrace();
                        }
                        break;
                    }
                }
                lastblknumS=null;
                blknoS=null;
                recnumS=null;
            }
            if (stuPS != null)
            {
                stuPS.close();
                stuPS=null;
            }
            if (stuRS != null)
            {
                stuRS.close();
                stuRS=null;
            }
        }
        catch (Exception e)
        {
            errorS = "e002611  (2):  " + e.toString();
            e.printStackTrace();
        }
        try
        {
            // Exactly one row is always returned; errorS stays empty on success.
            Vector dataV = new Vector(1, 1);
            dataV.addElement(errorS);
            dataV.addElement(permissionS);
            dataV.addElement(numstusassignedI);
            dataV.addElement(numblocksassignedI);
            rostPD.set_ROWS((Vector) dataV.clone());
            dataV = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rostPD;
    }

}
