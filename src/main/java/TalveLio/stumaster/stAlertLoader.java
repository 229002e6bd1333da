/*
 * Reads and writes the ten alarm columns of student records. getList needs year, district and a
 * school list, and can also filter by grades, alarm codes and an as-of date. It returns every
 * matching student with trimmed alarm values as a PamsData table. updateList takes a PamsData
 * whose columns from stalarm0 onward hold the alarm values, as in getList's layout, and rewrites
 * all ten alarm columns of each row, matched by recnum.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Loads and saves the alarm codes (stalarm0 .. stalarm9) of students.
 *
 */
public class stAlertLoader
{
    /**
     * Marks an unset list filter. The optional grade and alarm filters are added only when their
     * list differs from this value.
     */
    static final String _EMPTY = "''";
    
    /**
     * Returns all the students who are flagged with certain alarms.
     * 
     * @param con - A current <code>java.sql.Connection</code>
     * @param param - contains the following:
     * Format:
     * 	"year"     - school year
     *  "district" - district
     *  "school"   - school list
     *  "grades"   - grade list
     *  "alarm"    - alarm code list
     *  "asofdate" - Date
     * REQUIRED PARAMS ARE: year, district, and school. The rest are optional.
     * @param sa - security object
     * @return PamsData
     * @see com.belbetec.PamsDataTypes.Types.PamsData
     * @see com.belbetec.PamsDataTypes.Types.secAdd
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa)
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        //set values
        String year = "";
        String district = "";
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String alertList = _EMPTY;
        Date asofDate = null;
        
        //value from param:
        try
        {
            // Year, district and school are required. A missing key throws here and the method
            // returns null, not an empty PamsData, so callers must check for null.
            year = param.get("year").toString();
        }
        catch(Exception e)
        {
        	System.out.println("stAlertLoader.getList() Error: no year");
        	return null;
        }
        try
        {
            district = param.get("district").toString();
        }
        catch(Exception e)
        {
            System.out.println("stAlertLoader.getList() Error: no district");
        	return null;
        }
        try
        {
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        }
        catch(Exception e)
        {
        	System.out.println("stAlertLoader.getList() Error: no school");
            return null;
        }
        try{
            // Grades and alarms are optional. On failure the marker stays in place and that filter
            // is skipped.
            gradeList = StringUtil.formatCSV((String)param.get("grades"));
        }
        catch(Exception e)
        {
            System.out.println("stAlertLoader.getList() Warning: no grades");
        }
        try{
            alertList = StringUtil.formatCSV((String)param.get("alarm"));
        }
        catch(Exception e)
        {
            System.out.println("stAlertLoader.getList() Warning: no alarmCodes");
        }
        
        try
        {
            asofDate = (Date) param.get("asofdate");
        }
        catch(Exception e)
        {
            System.out.println("stAlertLoader.getList() Warning: no asofDate");
        }
        
        // name has the form "Smith,John A", with a space standing in for any null part. The school
        // list is always embedded in IN(...), unlike the optional filters.
        String sql = "SELECT BTRIM(stsidno) AS stsidno, COALESCE(stlname,' ') || ',' || " +
        "COALESCE(stfname,' ') || ' ' || COALESCE(stmidname,' ') AS name, " +
        "BTRIM(stgrade) AS stgrade, stschool, " +
        "BTRIM(stalarm0) AS stalarm0, " +
        "BTRIM(stalarm1) AS stalarm1, " +
        "BTRIM(stalarm2) AS stalarm2, " +
        "BTRIM(stalarm3) AS stalarm3, " +
        "BTRIM(stalarm4) AS stalarm4, " +
        "BTRIM(stalarm5) AS stalarm5, " +
        "BTRIM(stalarm6) AS stalarm6, " +
        "BTRIM(stalarm7) AS stalarm7, " +
        "BTRIM(stalarm8) AS stalarm8, " +
        "BTRIM(stalarm9) AS stalarm9, stdistrict, styear, recnum " + 
        "FROM stu0001 WHERE styear = '" + escapeQuotes(year) + "' AND stdistrict = '" + escapeQuotes(district) + "' " +
        "AND stschool IN(" + schoolList + ") ";
        
        if(!gradeList.equals(_EMPTY))
        {
            sql += "AND stgrade IN (" + gradeList + ") ";
        }
        if(!alertList.equals(_EMPTY))
        {
            sql += "AND (stalarm0 IN ("+alertList+") or stalarm1 IN (" +alertList+") "+
            "or stalarm2 IN ("+alertList+") or stalarm3 IN (" +alertList+") "+
            "or stalarm4 IN ("+alertList+") or stalarm5 IN (" +alertList+") "+
            "or stalarm6 IN ("+alertList+") or stalarm7 IN (" +alertList+") "+
            "or stalarm8 IN ("+alertList+") or stalarm9 IN (" +alertList+")) ";
        }
        if(asofDate != null)
        {
            // Keeps the students enrolled on the as-of date, with a null leave or entry date
            // treated as open-ended.
            sql += "AND ((stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "'::date) " +
            "AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) +"'::date)) ";
        }
        sql += "ORDER BY stlname ,stfname, stmidname";

        try
        {
            ResultSet rs = null;
            try
            {
                rs = dlink.executeQuery(sql, false);
                // An empty result leaves pd with no header and no rows. last() and beforeFirst()
                // both need a scrollable result set.
                if(rs.last())
                {
                    Vector headerV = new Vector(1, 1);
                    for(int c=1;c<=rs.getMetaData().getColumnCount();c++)
                    {
                        String col = rs.getMetaData().getColumnName(c);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    pd.set_HEADER(headerV);
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
                    boolean use = true;
                    while(rs.next())
                    {
                        // use is set to true on every row, so every fetched row is copied in
                        // select order, with nulls as empty strings.
                        use = true;
                        if(use)
                        {
                            Vector v = new Vector();
                            for(int i=0;i<numCol;i++)
                            {
                                String st = rs.getString(i + 1);
                                st = st == null ? "" : st.trim();
                                v.add(st);
                            }
                            pd.addRow(v);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        rs.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return pd;
    }
    
    /**
     * Saves the modified table to the back end.  The user may have changed multiple rows
     * with different kinds of alerts.
     * 
     * @param con - A current <code>java.sql.Connection</code>
     * @param param - contains
     * Example: param[
     * 		"updatedata" || PamsData pamsData
     * ]
     * @param sa - security object
     * @return always null
     * @see com.belbetec.PamsDataTypes.Types.PamsData
     * @see com.belbetec.PamsDataTypes.Types.secAdd
     */
    public static PamsData updateList(Connection con, HashMap param, secAdd sa)
    {
        PamsData updateRows = null;
        String recnum ="";
        PCLDataLink dlink = new PCLDataLink(con);
        try
        {
            // If the key is absent, updateRows stays null and the first call in the next block
            // throws. That exception is caught and printed, and nothing is updated.
            updateRows = (PamsData) param.get("updatedata");  
        }
        catch(Exception e)
        {
             System.out.println("<ERROR> Could not get the data to udpate:"+e.getMessage());
             e.printStackTrace();
        }
        
        try{
            // Values are read by position from stalarm0 to the end of each row, so the ten alarm
            // columns must be contiguous and in order. In getList's layout, stdistrict, styear and
            // recnum follow and land in stalarm[10..12], but they are never written.
            int startPos = updateRows.getColumnIndex("stalarm0");
            int numCol = updateRows.getHeaderCount();
            
            // The array is reused for every row. Each row overwrites it from index 0, so no value
            // carries over within the ten alarm slots.
            String[]stalarm = new String[numCol];
            updateRows.beforeFirst(); 
        	while(updateRows.next())
        	{
                recnum = updateRows.getString("recnum");

                for(int i = startPos; i < updateRows.getRow().size() ; i++ ){
                    stalarm[i-startPos] = updateRows.getRow().get(i).toString();
                                        
                    if (stalarm[i-startPos] == null)
                        stalarm[i-startPos] = "";
                    
                    // A blank value such as "  " is stored as an empty string, not as spaces.
                    if (stalarm[i-startPos].trim().equals(""))
                        stalarm[i-startPos] = "";

                    // escape quotes for the SQL literal
                    stalarm[i-startPos] = stalarm[i-startPos].replace("'", "''");
                }

                // Every row rewrites all ten alarm columns. A cleared cell sets its column to an
                // empty string, not NULL.
                String sql = "UPDATE stu0001 SET stalarm0 = '" + stalarm[0] + "', "+
                    "stalarm1 = '" + stalarm[1] + "', stalarm2 = '" + stalarm[2] + "', "+
                    "stalarm3 = '" + stalarm[3] + "', stalarm4 = '" + stalarm[4] + "', "+
                    "stalarm5 = '" + stalarm[5] + "', stalarm6 = '" + stalarm[6] + "', "+
                    "stalarm7 = '" + stalarm[7] + "', stalarm8 = '" + stalarm[8] + "', "+
                    "stalarm9 = '" + stalarm[9] + "' "+
                    "WHERE recnum ='" + escapeQuotes(recnum) + "'";

                // One UPDATE is issued per row, in row order. An exception ends the loop, and any
                // rows already updated stay written.
                dlink.executeUpdate(sql, true);
        	}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The result is always null, so success or failure shows only in the printed output.
        return null;
    }

    private static String escapeQuotes(String value)
    {
        // Doubles each single quote so the value stays inside its SQL string literal. A null value
        // passes through as null.
        return value == null ? null : value.replace("'", "''");
    }
}
