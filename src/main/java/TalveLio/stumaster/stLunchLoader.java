/*
 * Lists students from stu0001 for one year, district and set of schools, and writes lunch codes
 * back to stu0001 by record number. getList can also narrow the list by grade, lunch code and an
 * as-of date window. It returns a PamsData whose header is the query's column names plus
 * "stlunch". The stlunch value for each row comes from an isInCodeStore lookup by student ID, not
 * from stu0001. updateList takes rows in that same shape.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stLunchLoader
{

  /**
   * Two single quotes are the starting value of each list filter. A grade or lunch filter is added
   * to the SQL only when its list no longer equals this value, so a failing grades or lunchCode
   * entry leaves that filter off.
   */
  static final String _EMPTY = "''";

  public static PamsData getList(Connection con, HashMap param, secAdd sa)
  {
    PamsData pd = new PamsData();

    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    String year = "";
    String district = "";
    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String lunchList = _EMPTY;
    Date asofDate = null;
    isInCodeStore inLunch = null;

    try
    {
      // year, district and school are required: if reading any of them throws, the method returns
      // null instead of a PamsData. grades, lunchCode and asofdate only log a warning.
      year = param.get("year").toString();
    }
    catch (Exception e)
    {
      System.out.println("stSpecLoader.getList() Error: no year");
      return null;
    }

    try
    {
      district = param.get("district").toString();
    }
    catch (Exception e)
    {
      System.out.println("stSpecLoader.getList() Error: no district");
      return null;
    }

    try
    {
      schoolList = StringUtil.formatCSV((String) param.get("school"));
    }
    catch (Exception e)
    {
      System.out.println("stSpecLoader.getList() Error: no school");
      return null;
    }

    try
    {
      gradeList = StringUtil.formatCSV((String) param.get("grades"));
    }
    catch (Exception e)
    {
      System.out.println("stSpecLoader.getList() Warning: no grades");
    }

    try
    {
      lunchList = StringUtil.formatCSV((String) param.get("lunchCode"));
    }
    catch (Exception e)
    {
      System.out.println("stSpecLoader.getList() Warning: no lunchCodes");
    }

    try
    {
      asofDate = (Date) param.get("asofdate");
    }
    catch (Exception e)
    {
      System.out.println("stSpecLoader.getList() Warning: no asofDate");
    }

    String sql =
        "select btrim(stsidno) as stsidno, " +
        "coalesce(stlname,' ') || ', ' || coalesce(stfname,' ')||' '||coalesce(stmidname,' ') as name, " +
        "btrim(stgrade) as stgrade, recnum, stdistrict, styear, stschool " +
        "from stu0001 " +
        "where styear = ? and stdistrict = ? " +
        "and stschool in (" + schoolList + ") ";

    // Grade List
    if (!gradeList.equals(_EMPTY))
      sql = sql + "and stgrade in (" + gradeList + ") ";

    // Lunch List
    if (!lunchList.equals(_EMPTY))
      sql = sql + "and stlunch in (" + lunchList + ") ";

    // as Of Date
    if (asofDate != null)
    {

      // Keeps students whose stldate is empty or on or after the as-of day, and whose stedate is
      // empty or on or before it. Both placeholders get the same yyyy-MM-dd text, which the ::date
      // suffix casts.
      sql = sql + "and ((stldate is null or stldate >= ?::date) " ;
      sql = sql + "and (stedate is null or stedate <= ?::date)) ";
    }

    sql = sql + "order by stlname, stfname, stmidname";

    // Built once for the whole result from the as-of date (possibly null) and the district, then
    // queried for each row by student ID.
    inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "");

    try
    {
      ResultSet rs = null;
      PreparedStatement ps = null;

      try
      {
        // The result set is scroll-insensitive so that rs.last() can test for rows and
        // rs.beforeFirst() can rewind afterwards.
        ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);
        // Placeholder order must match the SQL text: year, then district, then the as-of text
        // twice only when the date clause was added. The school, grade and lunch lists are written
        // into the SQL and take no index.
        int paramIndex = 1;
        setParam(ps, paramIndex++, year);
        setParam(ps, paramIndex++, district);
        if (asofDate != null)
        {
          String asof = sdf.format(asofDate);
          setParam(ps, paramIndex++, asof);
          setParam(ps, paramIndex++, asof);
        }
        rs = ps.executeQuery();

        // check to make sure we have something
        if (rs.last())
        {
          // set the PamsData Header
          Vector headerV = new Vector(1, 1);

          for (int colIndex = 1;
                   colIndex <= rs.getMetaData().getColumnCount();
                   colIndex++)
          {
            String col = rs.getMetaData().getColumnName(colIndex);
            col = (col == null) ? "" : col.trim();
            headerV.addElement(col);
          }

          // This header matches the lunch code appended after the query columns in every row.
          headerV.addElement("stlunch");
          pd.set_HEADER(headerV);

          // set the data
          rs.beforeFirst();
          int numCol = rs.getMetaData().getColumnCount();

          boolean use = true;
          while (rs.next())
          {
            use = true;
            String sidno = StringUtil.scrub(rs.getString("stsidno"));

            if (use)
            {
              Vector v = new Vector();

              for (int i = 0; i < numCol; i++)
              {
                String st = rs.getString(i + 1);
                st = ( (st == null) ? "" : st.trim());
                v.add(st);
              }

              // Only LU1, LU2 and LU4 pass through unchanged; any other value from the lookup is
              // stored as LU3.
              String lunch = inLunch.getCode(sidno);
              if (lunch.equals("LU1"))
                v.add("LU1");
              else if (lunch.equals("LU2"))
                v.add("LU2");
              else if (lunch.equals("LU4"))
                v.add("LU4");
              else
                v.add("LU3");

              pd.addRow(v);
            }
          }
        }
      }
      catch (Exception e)
      {
        // An error here is only printed. Rows already added stay in pd, so the caller gets a
        // partial or empty list instead of an exception.
        e.printStackTrace();
      }

      rs.close();
      if (ps != null)
        ps.close();

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return pd;
  }

  public static PamsData updateList(Connection con, HashMap param, secAdd sa)
  {
    PamsData updateRows = null;
    String stlunch = "";
    String recnum = "";
    PCLDataLink dlink = new PCLDataLink(con);

    try
    {
      updateRows = (PamsData) param.get("updatedata");
    }
    catch (Exception e)
    {
      System.out.println("<ERROR> Could not get the data to udpate:" +
                         e.getMessage());
      e.printStackTrace();
    }

    try
    {
      updateRows.beforeFirst();
      String sql = "update stu0001 set stlunch = ? "
          + "where recnum = ?";
      PreparedStatement ps = con.prepareStatement(sql);
      try
      {
        // One statement is reused for every row. An exception on any row ends the loop, skips the
        // later rows, and is only printed.
        while (updateRows.next())
        {
          stlunch = updateRows.getString("stlunch");
          recnum = updateRows.getString("recnum");

          setParam(ps, 1, stlunch);
          setParam(ps, 2, recnum);
          ps.executeUpdate();

        }
      }
      finally
      {
        ps.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Always null, whether or not any updates ran.
    return null;
  }

  private static void setParam(PreparedStatement ps, int index, String value)
      throws SQLException
  {
    // Values are bound as Types.OTHER, so the database converts the text to the column type. An
    // empty string is bound as it is; only null becomes SQL NULL.
    if (value == null)
      ps.setNull(index, Types.OTHER);
    else
      ps.setObject(index, value, Types.OTHER);
  }

}
