/*
 * Lists discipline referrals that carry teacher action codes, together with student name, grade,
 * gender, ethnicity and reporting staff, for one district and year. getData reads each filter from
 * the parameter map with fallbacks, builds a parameterized query whose IN lists get one
 * placeholder per item from splitList and placeholders, binds the values in the order the
 * fragments were appended, and copies every result column into PamsData as trimmed strings. The
 * header comes from the result set metadata. Query errors are logged and leave an empty PamsData.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diTeacherActionListLogic
{
    /**
     * Each parameter is read in its own try, so a missing or mistyped one only resets that value;
     * year and district fall back to the values from sa.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String _EMPTY = "''";
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String grade = _EMPTY;
        String gender = _EMPTY;
        String ethnic = _EMPTY;
        String action = _EMPTY;
        Vector schoolItems = new Vector();
        Vector gradeItems = new Vector();
        Vector genderItems = new Vector();
        Vector ethnicItems = new Vector();
        Vector actionItems = new Vector();
        Vector binds = new Vector();
        Date fromDate = new Date();
        Date toDate = new Date();
        Date asofDate = null;

        try
        {
            year = param.get("year").toString();
        }
        catch (Exception e)
        {
            year = sa.getCurrentYear();
        }

        try
        {
            district = param.get("district").toString();
        }
        catch (Exception e)
        {
            district = sa.getDistrict();
        }

        // The formatCSV result only decides whether the filter applies; the values actually bound
        // come from splitList, so a filter is added only when both are non-empty.
        try
        {
            String raw = (String) param.get("school");
            schoolList = StringUtil.formatCSV(raw);
            schoolItems = splitList(raw);
        }
        catch (Exception e)
        {
            schoolList = _EMPTY;
            schoolItems = new Vector();
        }

        try
        {
            String raw = (String) param.get("grade");
            grade = StringUtil.formatCSV(raw);
            gradeItems = splitList(raw);
        }
        catch (Exception e)
        {
            grade = _EMPTY;
            gradeItems = new Vector();
        }

        try
        {
            String raw = (String) param.get("gender");
            gender = StringUtil.formatCSV(raw);
            genderItems = splitList(raw);
        }
        catch (Exception e)
        {
            gender = _EMPTY;
            genderItems = new Vector();
        }

        try
        {
            String raw = (String) param.get("ethnic");
            ethnic = StringUtil.formatCSV(raw);
            ethnicItems = splitList(raw);
        }
        catch (Exception e)
        {
            ethnic = _EMPTY;
            ethnicItems = new Vector();
        }

        try
        {
            String raw = (String) param.get("action");
            action = StringUtil.formatCSV(raw);
            actionItems = splitList(raw);
        }
        catch (Exception e)
        {
            action = _EMPTY;
            actionItems = new Vector();
        }

        try
        {
            // Missing dates default to now, so with no dates given the range covers only today.
            fromDate = param.get("fromDate") != null ? (Date) param.get("fromDate") : new Date();
        }
        catch (Exception e)
        {
            fromDate = new Date();
        }

        try
        {
            toDate = param.get("toDate") != null ? (Date) param.get("toDate") : new Date();
        }
        catch (Exception e)
        {
            toDate = new Date();
        }

        try
        {
            asofDate = param.get("asofDate") != null ? (Date) param.get("asofDate") : new Date();
        }
        catch (Exception e)
        {
            asofDate = new Date();
        }

        // DISTINCT ON keeps one row per referral key; PostgreSQL needs the ORDER BY to begin with
        // the same expressions, and the trailing stedate DESC, stldate DESC choose the latest
        // enrollment row for each referral.
        String sql = "SELECT DISTINCT ON (dilname, difname, dimidname, dirdate, dischool, discipline.recnum) stlname||', '||stfname||' '||COALESCE(stmidname, '') AS name, stsidno, stgrade, " +
                                    "stgender, stethnic, styear, stdistrict, stschool, dischool, direpbyfname || ' ' || direpbylname AS staff, direfno, dirdate, " +
                                    "ditacode1, ditadesc1, ditacode2, ditadesc2, ditacode3, ditadesc3, ditacode4, ditadesc4 " +
                                    "FROM stu0001, discipline " +
                                    "WHERE stsidno = disidno AND stdistrict = ? AND stdistrict = didistrict "+ 
                                    "AND styear = ? " +
                                    "AND diisimport IS NOT TRUE ";
        // Bind order must follow placeholder order: district, year, then each filter in the order
        // its fragment is appended.
        binds.add(district);
        binds.add(year);

        if (!schoolList.equals(_EMPTY) && !schoolItems.isEmpty())
        {
            sql += "AND stschool in (" + placeholders(schoolItems.size()) + ") ";
            binds.addAll(schoolItems);
        }

        if (!grade.equals(_EMPTY) && !gradeItems.isEmpty())
        {
            sql += "AND stgrade IN (" + placeholders(gradeItems.size()) + ") ";
            binds.addAll(gradeItems);
        }

        if (!gender.equals(_EMPTY) && !genderItems.isEmpty())
        {
            sql += "AND stgender IN (" + placeholders(genderItems.size()) + ") ";
            binds.addAll(genderItems);
        }

        if (!ethnic.equals(_EMPTY) && !ethnicItems.isEmpty())
        {
            sql += "AND stethnic IN (" + placeholders(ethnicItems.size()) + ") ";
            binds.addAll(ethnicItems);
        }

        if (!action.equals(_EMPTY) && !actionItems.isEmpty())
        {
            String actionMarks = placeholders(actionItems.size());
            // The same placeholder list appears four times, so the codes are bound four times; two
            // action codes give eight placeholders and eight binds.
            sql += "AND (ditacode1 IN (" + actionMarks + ") OR ditacode2 IN (" + actionMarks + ") " +
                        "OR ditacode3 IN (" + actionMarks + ") OR ditacode4 IN (" + actionMarks + ")) ";
            binds.addAll(actionItems);
            binds.addAll(actionItems);
            binds.addAll(actionItems);
            binds.addAll(actionItems);
        }
        else
        {
            // Without an action filter, a referral needs at least one non-empty action code.
            sql += "AND ((ditacode1 IS NOT NULL AND ditacode1 != '') OR (ditacode2 IS NOT NULL AND ditacode2 != '') " +
                        " OR (ditacode3 IS NOT NULL AND ditacode3 != '') OR (ditacode4 IS NOT NULL AND ditacode4 != '') ) ";
        }

        // The student must have entered by the as-of date and not left by it; the referral date
        // range is inclusive at both ends.
        sql += "AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " +
                    "AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') " +
                    "AND (dirdate >= '" + sdf.format(fromDate) + "' " +
                    "AND dirdate <= '" + sdf.format(toDate) + "') ";

        sql += "ORDER BY dilname, difname, dimidname, dirdate, dischool, discipline.recnum, stedate DESC, stldate DESC";

        try
        {
            miscLogFile.log(sa.getUserName(), getTitle(), "<SQL> " + sql);
            PreparedStatement ps = dlink.prepareStatement(sql, false);

            for (int b = 0; b < binds.size(); b++)
            {
                // JDBC parameter indexes start at 1, hence b + 1.
                ps.setString(b + 1, (String) binds.get(b));
            }

            ResultSet rs = ps.executeQuery();

            // last() returns false on an empty result, which leaves pd with neither header nor
            // rows; otherwise beforeFirst rewinds so the while loop reads every row.
            if (rs.last())
            {
                Vector headerV = new Vector(1, 1);

                for (int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++)
                {
                    String col = rs.getMetaData().getColumnName(colIndex);
                    col = (col == null ? "" : col.trim());
                    headerV.addElement(col);
                }

                pd.set_HEADER(headerV);
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();

                while (rs.next())
                {
                    Vector v = new Vector();

                    for (int i = 0; i < numCol; i++)
                    {
                        String st = rs.getString(i + 1);
                        // NULL columns become empty strings so every row has numCol values.
                        st = (st == null ? "" : st.trim());

                        v.add(st);
                    }

                    pd.addRow(v);
                }
            }
        }
        catch (Exception e)
        {
            miscLogFile.log(sa.getUserName(), getTitle(), "Error in ResultSet " + e.getMessage());
        }
        return pd;
    }

    /**
     * Splits on commas, trims each part, strips one pair of surrounding single quotes and drops
     * blanks; for example "'01', '02' ," gives 01 and 02, and null gives an empty Vector.
     */
    private static Vector splitList(String value)
    {
        Vector items = new Vector();

        if (value != null)
        {
            String[] parts = value.split(",");

            for (int i = 0; i < parts.length; i++)
            {
                String p = parts[i].trim();

                if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'"))
                {
                    p = p.substring(1, p.length() - 1).trim();
                }

                if (p.length() > 0)
                {
                    items.add(p);
                }
            }
        }

        return items;
    }

    /**
     * Builds a comma-separated list of question marks, for example 3 gives "?, ?, ?"; callers only
     * use it for non-empty lists.
     */
    private static String placeholders(int count)
    {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < count; i++)
        {
            sb.append(i == 0 ? "?" : ", ?");
        }

        return sb.toString();
    }

    /**
     * Tag that marks this class's entries in miscLogFile.
     */
    private static String getTitle()
    {
        String title = " <diTeacherActionListLogic> ";
        
        return title;
    }
}
