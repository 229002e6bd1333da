/*
 * Builds a report of the students in one district and year who have at least one of the ten alarm
 * columns set, and returns it as a PamsData table. Each request parameter becomes a SQL fragment.
 * A missing value falls back to the year or district from sa, or to the quoted-empty marker, and
 * only fragments that differ from that marker are added as filters. The result set is read twice.
 * The first pass collects every student ID so that one isInCodeStore can serve all lunch lookups,
 * and the second pass emits the rows. Summary mode gives one row per student, while detail mode
 * gives one row per alarm code, each expanded to its matching entry from the "alarms" list.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lists the students flagged with any alarm (stalarm0 .. stalarm9).
 */
public class stAlarmCodeListLogic
{
    /**
     * <pre>Lists the students that have alarm codes set.
     * HashMap param includes:
     * <br>district
     * <br>year
     * <br>School List (csv)
     * <br>grade List (csv)
     * <br>alarm List (csv)
     * <br>gender List (csv)
     * <br>ethnic List (csv)
     * <br>order (Grade Order|Alpha Order|otherwise homeroom order)
     * <br>useDetail (Boolean) one row per alarm code
     * <br>asofdate (Date)
     * Example: { year=2015,
     *            district=6901,
     * <br>      school=3,4,5,6
     * <br>      grades=10,11,12
     * <br>      alarm=G1,G3
     * <br>      order=Grade Order]</pre>
     *
     * @param con Connection
     * @param param HashMap
     * @param sa secAdd
     * @return PamsData
     * @see com.belbetec.PamsDataTypes.Types.PamsData
     * @see com.belbetec.PamsDataTypes.Types.secAdd
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat webSdf = new SimpleDateFormat("MM/dd/yyyy");
        // The two-character string '' means "no filter". Each list keeps exactly this value unless
        // a parameter was supplied, and the equals checks below compare against it.
        String _EMPTY = "''";

        //set values
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String genderList = _EMPTY;
        String raceList = _EMPTY;
        String gradeList = _EMPTY;
        String alarmList = _EMPTY;
        String order = _EMPTY;
        //boolean for format
        boolean useDetail = false;
        //value from param
        try
        {
            // A missing key makes get return null, so toString throws and the catch takes the
            // current year from sa. The district below follows the same pattern.
            year = param.get("year").toString();
        }
        catch(Exception e)
        {
            year = sa.getCurrentYear();
        }
        try
        {
            district = param.get("district").toString();
        }
        catch(Exception e)
        {
            district = sa.getDistrict().toString();
        }
        try
        {
            // Any failure here, including an absent key or a value that is not a String, leaves
            // the school filter off instead of stopping the report.
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        }
        catch(Exception e)
        {
            schoolList = _EMPTY;
        }
        try
        {
            gradeList = StringUtil.formatCSV((String)param.get("grades"));
        }
        catch(Exception e)
        {
            gradeList = _EMPTY;
        }

        try
        {
            alarmList = StringUtil.formatCSV((String)param.get("alarm"));
        }
        catch(Exception e)
        {
            alarmList = _EMPTY;
        }
        try
        {
            genderList = StringUtil.formatCSV((String)param.get("gender"));
        }
        catch(Exception e)
        {
            genderList = _EMPTY;
        }

        try
        {
            raceList = StringUtil.formatCSV((String)param.get("ethnic"));
        }
        catch(Exception e)
        {
            raceList = _EMPTY;
        }

        try
        {
            // Only the exact strings "Grade Order" and "Alpha Order" change the sorting. Any other
            // value, including the marker, gives homeroom order.
            order = param.get("order") == null ? _EMPTY : (String)param.get("order");
        }
        catch(Exception e)
        {
            order = _EMPTY;
        }
        try
        {
            // A missing or non-Boolean value throws on the cast or unboxing, which selects summary
            // mode.
            useDetail = ((Boolean)param.get("useDetail")).booleanValue();
        }
        catch(Exception e)
        {
            useDetail = false;
        }
        Date asofDate = null;
        // A null date leaves out the enrollment-window filter below and is passed unchanged to
        // isInCodeStore.
        asofDate = (Date) param.get("asofdate");
        
        isInCodeStore inLunch = null;
        manReader mr = new manReader(dlink);
        // In detail mode, the text of each entry up to its first space is compared with a raw
        // alarm code, and the whole entry replaces the code when they are equal.
        Vector alertV = mr.getVector("alarms");

        // stsped joins the ten alarm columns with single spaces after turning nulls into empty
        // strings, then trims the ends. For example, G1, null, G3 and seven nulls give "G1  G3",
        // and StringTokenizer in detail mode skips the doubled space. The phone takes sthphone1
        // "5551234" to "555-1234" and puts sthphone with a dash in front only when sthphone is
        // non-empty. Year and district are quote-escaped before being embedded.
        String sql = "SELECT BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, " +
            "BTRIM(stsidno) AS sidno, staddress1, stcity, ststate, stzip," +
            "CASE WHEN (sthphone IS NULL OR sthphone ='') THEN " +
            "SUBSTRING(sthphone1 FROM 1 for 3) ||'-'||SUBSTRING(sthphone1 FROM 4 for 4) " +
            "ELSE sthphone ||'-'||SUBSTRING(sthphone1 FROM 1 for 3)||'-'||SUBSTRING(sthphone1 FROM 4 for 4) END AS stphone, " +
            "stschool, stgrade, stgender, stethnic, " +
            "stbirthdate, stedate, stldate, stlcode, stecode, " +
            "stlunchid, stdistrict, styear, " +
            "BTRIM(coalesce(stalarm0,'') ||' '||coalesce(stalarm1,'') ||' '|| coalesce(stalarm2,'') ||' '|| coalesce(stalarm3,'') ||' '|| " +
            "coalesce(stalarm4,'') ||' '|| coalesce(stalarm5,'') ||' '|| coalesce(stalarm6,'') ||' '|| coalesce(stalarm7,'') ||' '|| " +
            "coalesce(stalarm8,'') ||' '|| coalesce(stalarm9,'')) AS stsped, " +
            "sthomeroom, " +
            "recnum AS strecnum " +
            "FROM stu0001 " +
            "WHERE styear='" + escapeQuotes(year) + "' " +
            "AND stdistrict ='" + escapeQuotes(district) + "' " +
           "AND (stalarm0 IS NOT NULL OR stalarm1 IS NOT NULL " +
            "OR stalarm2 IS NOT NULL OR stalarm3 IS NOT NULL " +
            "OR stalarm4 IS NOT NULL OR stalarm5 IS NOT NULL " +
            "OR stalarm6 IS NOT NULL OR stalarm7 IS NOT NULL " +
            "OR stalarm8 IS NOT NULL OR stalarm9 IS NOT NULL) ";

        // The alarm filter matches when any one of the ten columns is in the list, so alarm=G1
        // finds a student whose G1 is stored in stalarm4.
        if(!alarmList.equals(_EMPTY))
        {
            sql = sql + "AND (stalarm0 IN ("+alarmList+") OR stalarm1 IN (" +alarmList+") "+
              "OR stalarm2 IN ("+alarmList+") OR stalarm3 IN (" +alarmList+") "+
              "OR stalarm4 IN ("+alarmList+") OR stalarm5 IN (" +alarmList+") "+
              "OR stalarm6 IN ("+alarmList+") OR stalarm7 IN (" +alarmList+") "+
              "OR stalarm8 IN ("+alarmList+") OR stalarm9 IN (" +alarmList+"))";

        }
        if(!schoolList.equals(_EMPTY))
        {
        	sql += "AND stschool IN (" + schoolList + ") ";
        }
        if(!genderList.equals(_EMPTY))
        {
        	sql += "AND stgender IN (" + genderList + ") ";
        }
        if(!raceList.equals(_EMPTY))
        {
        	sql += "AND stethnic IN (" + raceList + ") ";
        }
        if(!gradeList.equals(_EMPTY))
        {
        	sql += "AND stgrade IN (" + gradeList + ") ";
        }
        // Keeps the students enrolled on the date. Entry must be on or before it and leave on or
        // after it, and a null entry or leave date counts as open-ended.
        if(asofDate != null)
        {
            sql += " AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate)+ "'::date) ";
            sql += "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date) ";
        }

        if(order.equals("Grade Order"))
        {
            sql += "ORDER BY stgrade, stlname, stfname, stsidno";
        }
        else if(order.equals("Alpha Order"))
        {
            sql += "ORDER BY stlname, stfname, stsidno";
        }
        else
        {
            // stmidname is not in the select list, but the query can still sort on it because
            // ORDER BY may use any column of stu0001 here.
            sql += "ORDER BY sthomeroom, stlname, stfname, stmidname";
        }
        try
        {
            ResultSet rs = null;
            try
            {
                rs = dlink.executeQuery(sql, false);
                // last() returns false on an empty result, so no header and no rows are set and an
                // empty PamsData is returned. last() and beforeFirst() both need a scrollable
                // result set from executeQuery.
                if(rs.last())
                {
                    String sidnos = "";
                    rs.beforeFirst();
                    // The first pass only gathers the trimmed IDs into one string such as
                    // "1001,1002,". The trailing comma is cut before the lookup object is built.
                    while(rs.next())
                    {
                        String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("sidno"));
                        sidnos += sidno + ",";
                    }
                    if(sidnos.length() >= 0)
                    {
                        sidnos = sidnos.substring(0, sidnos.length()-1);
                    }
                    // Built once for every listed student. Each row then asks getCode with its own
                    // trimmed sidno.
                    inLunch = new isInCodeStore(asofDate, con, district, "LUNCH","", sidnos);
                    Vector headerV = new Vector(1, 1);
                    for(int c=1;c<=rs.getMetaData().getColumnCount();c++)
                    {
                        String col = rs.getMetaData().getColumnName(c);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    // The header gets one column after the query columns, matching the lunch code
                    // that every row appends last.
                    headerV.addElement("stlunch");
                    pd.set_HEADER(headerV);

                    // Rewinds for the second pass, which emits the rows.
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
                    while(rs.next())
                    {
                        // Summary mode copies every query column in select order, with nulls as
                        // empty strings, so each row lines up with the header.
                        if(!useDetail)
                        {
                            Vector v = new Vector();
                            for(int i=0;i<numCol;i++)
                            {
                                String st = rs.getString(i + 1);
                                st = st == null ? "" : st.trim();
                                v.add(st);
                            }
                            String sidno = rs.getString("sidno") != null ? rs.getString("sidno").trim() : "";
                            String lunchCode = inLunch.getCode(sidno);
                            // Both null and empty lunch codes become LU3, so the stlunch column is
                            // never blank.
                            if(lunchCode == null)
                            {
                                lunchCode = "LU3";
                            }
                            if(lunchCode.equals(""))
                            {
                                lunchCode = "LU3";
                            }
                            v.add(lunchCode);
                            pd.addRow(v);
                        }
                        else
                        {
                            // detail mode: first alarm on the student row, each further alarm on its own row
                            StringTokenizer str = null;
                            String sidno = rs.getString("sidno") != null ? rs.getString("sidno").trim() : "";
                            // Only the first token of the space-joined alarms stays on the
                            // student's own row. The remaining tokens are left in str for the
                            // extra rows below.
                            String alertCode = StringUtil.scrub(rs.getString("stsped"));
                            String alert1 = "";
                            if(!alertCode.equals(""))
                            {
                                str = new StringTokenizer(alertCode," ");
                                alert1 = str.nextToken();
                                // Linear search over the alarms list. With no match the raw code
                                // is kept, so G3 stays "G3" unless some entry starts with "G3 ".
                                for(int i = 0; i< alertV.size(); i++)
                                {
                                    if(alert1.equals(alertV.elementAt(i).toString().substring(0,alertV.elementAt(i).toString().indexOf(" "))))
                                    {
                                        alert1 = alertV.elementAt(i).toString();
                                        break;
                                    }
                                }
                            }
                            Vector v = new Vector();
                            // Detail rows follow the select order by name and put alert1 where
                            // stsped would be: 19 fields from name to styear, then the alarm,
                            // sthomeroom, strecnum and the lunch code, giving 23 values to match
                            // the 22 query columns plus stlunch.
                            v.add(StringUtil.scrub(rs.getString("name")));
                            v.add(sidno);
                            v.add(StringUtil.scrub(rs.getString("staddress1")));
                            v.add(StringUtil.scrub(rs.getString("stcity")));
                            v.add(StringUtil.scrub(rs.getString("ststate")));
                            v.add(StringUtil.scrub(rs.getString("stzip")));
                            v.add(StringUtil.scrub(rs.getString("stphone")));
                            v.add(StringUtil.scrub(rs.getString("stschool")));
                            v.add(StringUtil.scrub(rs.getString("stgrade")));
                            v.add(StringUtil.scrub(rs.getString("stgender")));
                            v.add(StringUtil.scrub(rs.getString("stethnic")));
                            v.add(StringUtil.scrub(rs.getString("stbirthdate")));
                            v.add(StringUtil.scrub(rs.getString("stedate")));
                            v.add(StringUtil.scrub(rs.getString("stldate")));
                            v.add(StringUtil.scrub(rs.getString("stlcode")));
                            v.add(StringUtil.scrub(rs.getString("stecode")));
                            v.add(StringUtil.scrub(rs.getString("stlunchid")));
                            v.add(StringUtil.scrub(rs.getString("stdistrict")));
                            v.add(StringUtil.scrub(rs.getString("styear")));
                            v.add(alert1);
                            v.add(StringUtil.scrub(rs.getString("sthomeroom")));
                            v.add(StringUtil.scrub(rs.getString("strecnum")));
                            String lunchCode = inLunch.getCode(sidno);
                            if(lunchCode == null)
                            {
                                lunchCode = "LU3";
                            }
                            if(lunchCode.equals(""))
                            {
                                lunchCode = "LU3";
                            }
                            v.add(lunchCode);
                            pd.addRow(v);
                            // Each remaining token gets an extra row. A student with G1 and G3
                            // yields one full row carrying G1, then a row holding only the G3
                            // entry.
                            if(!alertCode.equals(""))
                            {
                                while(str.hasMoreTokens())
                                {
                                    v = new Vector();
                                    alert1 = str.nextToken();
                                    for(int i = 0; i< alertV.size(); i++)
                                    {
                                        if(alert1.equals(alertV.elementAt(i).toString().substring(0,alertV.elementAt(i).toString().indexOf(" "))))
                                        {
                                            alert1 = alertV.elementAt(i).toString();
                                            break;
                                        }
                                    }
                                    // Nineteen blanks fill name through styear, then the alarm
                                    // takes stsped's place, and three blanks cover sthomeroom,
                                    // strecnum and stlunch.
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    v.add(alert1);
                                    v.add("");
                                    v.add("");
                                    v.add("");
                                    pd.addRow(v);
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // A failure in either pass is printed, and any rows already added are still
                // returned.
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Doubles each single quote so the value stays inside its SQL string literal. A null value
     * passes through as null.
     */
    private static String escapeQuotes(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
