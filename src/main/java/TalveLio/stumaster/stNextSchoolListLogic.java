/*
 * Works out, for each student in a district and year, which school they should attend the
 * following year, returning a sorted PamsData table. The next year's code is derived from the
 * four-digit year. Sponsor rows supply each school's highest grade offered next year, and
 * fail-code descriptions decide whether a student moves up a grade. When the DMS setting is on,
 * each student's next school is taken, in priority order, from a codestore assignment, the stored
 * next school, or the zone school looked up from the address coordinates. Errors for
 * out-of-district or invalid addresses are recorded. When the setting is off, the stored next
 * school is kept unchanged.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.system.syDMSSystemLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stNextSchoolListLogic {

    public stNextSchoolListLogic(){}


    public static PamsData getList(Connection con, HashMap param ,secAdd sa)
    {
        boolean dms = syDMSSystemLogic.getDMS(sa);
	PCLDataLink dlink = new PCLDataLink(con);
        PamsData returnData = new PamsData();
        // There are twelve header names, with stsidno listed twice, and each row adds twelve
        // values in the same order. The "zoneschool" column is filled with the current-year zone
        // school, not the next-year one.
        returnData.get_HEADER().addElement("stdistrict");
        returnData.get_HEADER().addElement("stschool");
        returnData.get_HEADER().addElement("stsidno");
        returnData.get_HEADER().addElement("stlname");
        returnData.get_HEADER().addElement("stfname");
        returnData.get_HEADER().addElement("stmidname");
        returnData.get_HEADER().addElement("stsuffix");
        returnData.get_HEADER().addElement("stsidno");
        returnData.get_HEADER().addElement("stgrade");
        returnData.get_HEADER().addElement("stnextschool");
        returnData.get_HEADER().addElement("zoneschool");
        returnData.get_HEADER().addElement("error");
        try
        {
            String year = StringUtil.scrub((String)param.get("year"));
            String district = StringUtil.scrub((String)param.get("district"));
            String schools = StringUtil.scrub((String)param.get("schools"));
            String grades = StringUtil.scrub((String)param.get("grades"));
            String asofdate = StringUtil.scrub((String)param.get("asofdate"));

            String nextYear="";
            // The year is two two-digit halves, each incremented, so "1920" becomes "2021". A
            // non-numeric or short year throws, and the catch below returns only the header.
            int year1 = Integer.parseInt(year.substring(0, 2));
            int year2 = Integer.parseInt(year.substring(2, 4));
            year1++;
            year2++;
            // keep two digits per year so e.g. "0809" becomes "0910"
            String year1S = String.format("%02d", year1);
            String year2S = String.format("%02d", year2);
            nextYear = year1S + year2S;

            // Maps each sponsoring school to the highest grade it offers next year, as a two-digit
            // string or "-1".
            HashMap highGrades = getHighGrades(dlink, nextYear, district);

            String sql = "select * from stu0001 where styear = '" + year + "' " +
                         "and stdistrict = '" + district + "'";
            if(!schools.equals(""))
            {
                schools = StringUtil.formatCSV(schools);
                sql += " and stschool in (" + schools + ")";
            }
            if(!grades.equals(""))
            {
                grades = StringUtil.formatCSV(grades);
                sql += " and stgrade in (" + grades + ")";
            }
            if(!asofdate.equals(""))
            {
                // Entry must be on or before the as-of date, and leaving must be strictly after
                // it.
                sql += " and (stedate is null or stedate <= '"+ asofdate +"') " +
                       "and (stldate is null or stldate > '" + asofdate + "')";
            }

            ResultSet rs = dlink.executeQuery(sql);
            manReader mr = new manReader(sa, dlink);
            // Maps a fail code to its description; a student's code is looked up below to decide
            // promotion.
            HashMap fcodes = mr.getHashMap("fail_code");

            while(rs.next())
            {
                String sidno = StringUtil.scrub(rs.getString("stsidno"));
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                String suffix = StringUtil.scrub(rs.getString("stsuffix"));
                String grade = StringUtil.scrub(rs.getString("stgrade"));
                String stschool = StringUtil.scrub(rs.getString("stschool"));
                String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
                String stnextschool = StringUtil.scrub(rs.getString("stnextschool"));
                String stfcode = StringUtil.scrub(rs.getString("stfcode"));

                if(sidno.equals("6540007")||sidno.equals("4515022"))
                {
                    int i = 0;
                }
                Vector rowV = new Vector(1, 1);
                rowV.addElement(stdistrict);
                rowV.addElement(stschool);
                rowV.addElement(sidno);
                rowV.addElement(lname);
                rowV.addElement(fname);
                rowV.addElement(midname);
                rowV.addElement(suffix);
                rowV.addElement(sidno);
                rowV.addElement(grade);

                // A student counts as passing when their code has no description, or when the
                // description contains "Promoted"; in that case newgrade is one above the current
                // grade.
                String descr = StringUtil.scrub((String)fcodes.get(stfcode));
                // A non-numeric grade throws here and ends the loop. Rows already added are
                // returned unsorted.
                int currgrade = Integer.parseInt(grade);
                int newgrade = Integer.parseInt(grade);
                boolean passed = false;
                String error = "";

                if(descr.equals("")||descr.contains("Promoted"))
                {
                    passed = true;
                    newgrade++;
                }

                String currZoneSch = "";
                String zoneSchool = "";
                // Without DMS, the row keeps the stored stnextschool, and the zone and error
                // columns stay empty.
                if(dms)
                {
                    String lat = StringUtil.scrub(rs.getString("staddress911lat"));
                    String lon =StringUtil.scrub(rs.getString("staddress911lon"));
                    String highGrade = StringUtil.scrub((String)highGrades.get(stschool.trim()));
                    // When the school has no high grade, newgrade itself is used, so the
                    // promoteSchool test below can never be true for that school.
                    int highGradei = highGrade.equals("") ? newgrade : Integer.parseInt(highGrade);

                    //Missing addresses or out of zone students will throw away the code for nextgrade promotion
                    if(!lat.equals("99") && !lat.equals(""))
                    {
                        // The current zone uses this year and the current grade, while the next
                        // zone uses next year and the new grade. These can differ, for example
                        // when a student moves up into a grade served by another building.
                        currZoneSch = syDMSSystemLogic.getSchoolZone(dlink, lat, lon,year, currgrade, district);
                        zoneSchool = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, nextYear, newgrade, district);
                        // This local copy only feeds the out-of-district test. If neither the
                        // stored nor the codestore school exists and the next-year zone is "999",
                        // the row gets "999" and an error.
                        String nextschool =  StringUtil.scrub(rs.getString("stnextschool"));
                        if(nextschool.equals(""))
                        {
                            nextschool = StringUtil.scrub(getOOZSchool(dlink, sidno, nextYear, district));
                        }
                        if(nextschool.equals("") && zoneSchool.equals("999"))
                        {
                            stnextschool = "999";
                            error ="Out of District";
                        }
                    }
                    else
                    {
                        zoneSchool = "";
                        stnextschool = StringUtil.scrub(rs.getString("stnextschool"));
                        error = "Invalid Address";
                    }

                    boolean promoteSchool = false;
                    // Example: a school whose high grade is "05" with a promoted fifth-grader
                    // gives 6 > 5, so the student changes school. A retained fifth-grader gives 5
                    // > 5, which is false, so the student stays.
                    if(newgrade>highGradei)
                        promoteSchool = true;

                    if(promoteSchool)
                    {
                        String nextZoneSchool = "";
                        // A codestore assignment overrides everything and clears any address
                        // error; without one, the stored next school is tried, then the zone
                        // school.
                        nextZoneSchool = StringUtil.scrub(getOOZSchool(dlink, sidno, nextYear, district));
                        if(nextZoneSchool.equals(""))
                            nextZoneSchool = StringUtil.scrub(stnextschool);
                        else
                            error = "";
                        if(nextZoneSchool.equals(""))
                            nextZoneSchool = zoneSchool;
                        stnextschool = nextZoneSchool;
                    }
                    else
                    {
                        if(sidno.equals("1012014"))
                        {
                            int i = 0;
                        }
                        // Only when no error was set does this chain of codestore, then stored
                        // next school, then zone school run. With an error, the "999" or stored
                        // value set above is kept.
                        if(error.equals(""))
                        {
                            stnextschool = "";
                            String hasZoneSchool = getOOZSchool(dlink, sidno, nextYear, district);
                            if(!hasZoneSchool.equals(""))
                            {
                                stnextschool = hasZoneSchool;
                            }
                            if(stnextschool.equals(""))
                                stnextschool = StringUtil.scrub(rs.getString("stnextschool"));
                            if(stnextschool.equals(""))
                                stnextschool = zoneSchool;


                        }
                    }
                }
                rowV.addElement(stnextschool);
                rowV.addElement(currZoneSch);
                rowV.addElement(error);

                returnData.addRow(rowV);
            }

            // The sorts run last key first. If sortData keeps earlier order among equal keys, the
            // final call's column is the primary order.
            returnData.sortData(3);
            returnData.sortData(2);
            returnData.sortData(1);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return returnData;
}

/**
 * For each sponsor row of the given year, the grade flags are checked from the lowest grade
 * upward. Each "Y" overwrites the previous one, so the highest offered grade wins: flags on spgr0
 * through spgr5 give "05". Pre-kindergarten flags give "-1", and a school with no flags maps to an
 * empty string.
 */
private static HashMap getHighGrades(PCLDataLink dlink, String nextYear, String district)
{
    HashMap highGrades = new HashMap();

    try
    {
        String sql = "select spschool, spgrpk, spgrpkse, spgrpkinf, spgrse, " +
                     "spgr0, spgr1, spgr2, " +
                     "spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, " +
                     "spgr10, spgr11, spgr12 from sponsor where spyear = '"+ nextYear +"' " +
                     "and spdistrict = '"+ district +"'";

        ResultSet rs = dlink.executeQuery(sql);

        while(rs.next())
        {
            //set to high grade when found
            String grades = "";
            if(StringUtil.scrub(rs.getString("spgrpk")).equals("Y"))
                grades = "-1";
            if(StringUtil.scrub(rs.getString("spgrpkse")).equals("Y"))
                grades = "-1";
            if(StringUtil.scrub(rs.getString("spgrpkinf")).equals("Y"))
                grades = "-1";
            if(StringUtil.scrub(rs.getString("spgrse")).equals("Y"))
                grades = "-1";
            if(StringUtil.scrub(rs.getString("spgr0")).equals("Y"))
                grades = "00";
            if(StringUtil.scrub(rs.getString("spgr1")).equals("Y"))
                grades = "01";
            if(StringUtil.scrub(rs.getString("spgr2")).equals("Y"))
                grades = "02";
            if(StringUtil.scrub(rs.getString("spgr3")).equals("Y"))
                grades = "03";
            if(StringUtil.scrub(rs.getString("spgr4")).equals("Y"))
                grades = "04";
            if(StringUtil.scrub(rs.getString("spgr5")).equals("Y"))
                grades = "05";
            if(StringUtil.scrub(rs.getString("spgr6")).equals("Y"))
                grades = "06";
            if(StringUtil.scrub(rs.getString("spgr7")).equals("Y"))
                grades = "07";
            if(StringUtil.scrub(rs.getString("spgr8")).equals("Y"))
                grades = "08";
            if(StringUtil.scrub(rs.getString("spgr9")).equals("Y"))
                grades = "09";
            if(StringUtil.scrub(rs.getString("spgr10")).equals("Y"))
                grades = "10";
            if(StringUtil.scrub(rs.getString("spgr11")).equals("Y"))
                grades = "11";
            if(StringUtil.scrub(rs.getString("spgr12")).equals("Y"))
                grades = "12";

            String school = StringUtil.scrub(rs.getString("spschool"));
            // The key is the scrubbed school code, which the caller matches against a trimmed
            // stschool.
            highGrades.put(school, grades);
        }

    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return highGrades;
}

/**
 * Finds codestore rows whose code starts with "A" for this student and district, and whose dates
 * overlap the school year running from July 1 to June 30. An open end date counts as the year's
 * end. The school from the row with the latest begin date is returned; with no match or on error,
 * an empty string is returned.
 */
private static String getOOZSchool(PCLDataLink dlink, String sidno, String year, String district)
{
    String school = "";
    try
    {
        // For year "2021" the window is 07/01/2020 to 06/30/2021.
        String beginDate = "07/01/20" + year.substring(0, 2);
        String endDate = "06/30/20" + year.substring(2,4);

        String sql = "select * from codestore where csdistrict = '" + district +
                     "' and cscode like 'A%' and " +
                     "cssidno = '" + sidno + "' and " +
                     "(csbegindate,case when csenddate is null then '"+ endDate + "' else csenddate end) "+
                     "overlaps ('" + beginDate + "','" + endDate +"') " +
                     "order by csbegindate desc";
        ResultSet rs = dlink.executeQuery(sql);
        if(rs.first())
        {
            school = StringUtil.scrub(rs.getString("csschool"));
        }
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return school;
}
}
