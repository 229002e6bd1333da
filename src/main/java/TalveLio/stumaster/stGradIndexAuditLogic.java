/*
 * Builds a grade-12 graduation audit for one district: it lists the schools flagged for grade 12
 * in the sponsor table, checks a sponsor state code, and loads grade-12 students with derived
 * diploma columns into a PamsData table. Every query goes through run_query, which binds each
 * parameter as a string on a scrollable read-only statement. Every query is then closed by
 * close_query, which closes both the result set and its statement. The constructor's district
 * scopes the sponsor queries and the vocational lookup, while load_student_data takes its own
 * district argument for the student query.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class stGradIndexAuditLogic 
{

    private PCLDataLink dlink;
    
    private String district="";
    
    private Connection con;
    
    public stGradIndexAuditLogic(Connection con, String district)
    {
        this.district = district;
        this.con = con;
        
         // If PCLDataLink construction throws, the error is only printed and dlink stays null.
         try 
        {
                dlink = new PCLDataLink(con);

        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Returns true only when the first sponsor row for the year, school 700 and the district has a
     * trimmed spstate of "LA"; no row, a null state or an SQL error all give false.
     */
    public boolean is_LA(String Year)
    {
        boolean isLa = false;
        
        String sql = "SELECT spstate FROM sponsor WHERE spyear = ? "+
                       "AND spschool ='700' AND spdistrict = ?";
        ResultSet rs = null;
        try
        {
            rs = run_query(sql, new String[] { Year, district });
            
            if(rs.first())
            {
                // String.valueOf turns a SQL null into the text "null", which is then mapped to an
                // empty string; the same pattern repeats for every column read below.
                String state = String.valueOf(rs.getString("spstate")).trim();
                if(state.equals("null"))  state="";
                
                if(state.equals("LA")) isLa = true;
                
            }
        }catch(SQLException sqle)
        { sqle.printStackTrace(); }
        finally { close_query(rs); }
        
        return isLa;
    }
    
    /**
     * Returns a Vector of two-element Vectors [district, school] in district/school order; rows
     * with a blank district or school are skipped, and no rows or an SQL error give an empty
     * Vector.
     */
    public Vector get_school_list(String Year)
    {
        Vector schools = new Vector();
        
        String sql = "SELECT DISTINCT spdistrict, spschool FROM sponsor WHERE spyear = ? "+
                     "AND spgr12 ='Y' AND spdistrict = ? ORDER BY spdistrict, spschool";
        
        ResultSet rs = null;
        try
        {
          rs = run_query(sql, new String[] { Year, district });
          
          if(rs.first())
          {
              // first() moved the cursor onto row one, so it is reset here or the loop would skip
              // that row.
              rs.beforeFirst();
              while(rs.next())
              {
                  String districtS = String.valueOf(rs.getString("spdistrict")).trim();
                  if(districtS.equals("null")) districtS ="";
                  String school = String.valueOf(rs.getString("spschool")).trim();
                  if(school.equals("null")) school ="";
                  
                  if(districtS.equals("") || school.equals("")) continue;
                  
                  Vector row = new Vector();
                  row.addElement(districtS);
                  row.addElement(school);
                  
                  schools.addElement(row);
              }
          }
        }catch(SQLException sqle)
        { sqle.printStackTrace(); }
        finally { close_query(rs); }
        
        
        return schools;
    }
    
    /**
     * The school argument may be a comma list, and each entry becomes one placeholder; for example
     * "'001', 002" gives marks "?,?" and params [Year, district, "001", "002", date].
     */
    public PamsData load_student_data(String Year, String district, String school, String date)
    {
        Vector myTableVector = new Vector();
        
        String[] schoolList = split_list(school);
        String[] params = new String[schoolList.length + 3];
        StringBuffer marks = new StringBuffer();
        params[0] = Year;
        params[1] = district;
        for(int i=0; i< schoolList.length; i++)
        {
            if(i > 0) marks.append(",");
            marks.append("?");
            params[i + 2] = schoolList[i];
        }
        // The date goes last to match the stldate placeholder, which follows the IN list in the
        // SQL.
        params[params.length - 1] = date;
        
        String sql = "SELECT stschool, stlname, stfname, stmidname, stsidno, stfcode, stlcode, stgender, stethnic, stteam "+
                     "FROM stu0001 WHERE styear = ? " +
                     "AND stdistrict = ? AND stschool IN("+marks.toString()+") AND stgrade ='12' "+
                     "AND (stldate IS NULL OR stldate > ? " +
                     "OR stlcode IN ('61','62','70','71','72','80','81','82','83','84','85','22','27')) "+
                     "ORDER BY stschool, stlname, stfname, stmidname";
        
        ResultSet rs = null;
        try
        {
          rs = run_query(sql, params);
          
          if(rs.first())
          {
              rs.beforeFirst();
              while(rs.next())
              {
                  String stschool = String.valueOf(rs.getString("stschool")).trim();
                  // A null school column falls back to the whole school argument, which may be the
                  // comma list.
                  if(stschool.equals("null")) stschool =school;
                  
                  String lname = String.valueOf(rs.getString("stlname")).trim();
                  if(lname.equals("null")) lname ="";
                  
                  String fname = String.valueOf(rs.getString("stfname")).trim();
                  if(fname.equals("null")) fname ="";
                  
                  String midname = String.valueOf(rs.getString("stmidname")).trim();
                  if(midname.equals("null")) midname ="";
                  
                  String sidno = String.valueOf(rs.getString("stsidno")).trim();
                  if(sidno.equals("null")) sidno ="";
                  
                  String fcode = String.valueOf(rs.getString("stfcode")).trim();
                  if(fcode.equals("null")) fcode ="";
                  
                  String lcode = String.valueOf(rs.getString("stlcode")).trim();
                  if(lcode.equals("null")) lcode ="";
                  
                  // One vocational query runs per student; an empty result means no vocational row
                  // or an error.
                  String diploma = get_voc_data(Year, sidno);
                  
                  
                  String academicEndorsement="";
                  // Endorsements are matched by substring, and the first hit in the order A1 to
                  // A4, then B1 to B2, wins.
                  if(diploma.contains("A1")) academicEndorsement="A1";
                  else if(diploma.contains("A2")) academicEndorsement="A2";
                  else if(diploma.contains("A3")) academicEndorsement="A3";
                  else if(diploma.contains("A4")) academicEndorsement="A4";
                  
                  String careerEndorsement="";
                  if(diploma.contains("B1")) careerEndorsement="B1";
                  else if(diploma.contains("B2")) careerEndorsement="B2";
                  
                  String regDiploma = "";
                  // A diploma text containing "01", or an empty one, starts the student as
                  // regular; for example "A1" alone leaves REG empty.
                  if(diploma.contains("01") || diploma.equals("")) regDiploma = "01";
                  
                  if(get_fail_description(fcode).contains("Retained") ) regDiploma = "";
                  
                  String gedDiploma ="";
                  if(lcode.equals("71")) gedDiploma="GED";
                  else if(lcode.equals("80")) gedDiploma="GED";
                  else if(lcode.equals("81")) gedDiploma="GED";
                  else if(lcode.equals("82")) gedDiploma="GED";
                  
                  String coaDiploma="";
                  if(lcode.equals("62")) coaDiploma="COA";
                  else if(lcode.equals("72")) coaDiploma="COA";
                  else if(lcode.equals("83")) coaDiploma="SC";
                  else if(lcode.equals("84")) coaDiploma="SC";
                  else if(lcode.equals("85")) coaDiploma="SC";
                  
                  // A GED or COA/SC leaving code always clears REG; for example lcode "71" gives
                  // GED and an empty REG.
                  if(!gedDiploma.equals("") || !coaDiploma.equals("")) regDiploma="";
                  
                  // This overrides the earlier steps, so a student who is not retained and has no
                  // other column set gets "01" whatever the diploma text holds; for example "X9"
                  // with an unmapped lcode ends with REG "01".
                  if(!get_fail_description(fcode).contains("Retained") && academicEndorsement.equals("") &&
                     careerEndorsement.equals("") && gedDiploma.equals("") && coaDiploma.equals("")) regDiploma="01";
                  
                  Vector row = new Vector();
                  row.addElement(stschool);
                  row.addElement(lname);
                  row.addElement(fname);
                  row.addElement(midname);
                  row.addElement(sidno);
                  row.addElement(academicEndorsement);
                  row.addElement(careerEndorsement);
                  row.addElement(regDiploma);
                  row.addElement(gedDiploma);
                  row.addElement(coaDiploma);
                  
                  myTableVector.addElement(row);
                  
              }
          }
          
        }catch(SQLException sqle)
        { sqle.printStackTrace(); }
        
        
        // This runs after the catch so the result set is closed on both the success path and the
        // SQL error path; a null rs is ignored.
        close_query(rs);
        // Header order must match the order of the row elements added above.
        Vector headers = new Vector();
        
        headers.addElement("Sch");
        headers.addElement("Last");
        headers.addElement("First");
        headers.addElement("Mid");
        headers.addElement("Sidno");
        headers.addElement("AE");
        headers.addElement("CE");
        headers.addElement("REG");
        headers.addElement("GED");
        headers.addElement("SC/COA");
       
        
        PamsData pd = new PamsData(headers, myTableVector);
        return pd;
    }
    
    /**
     * Rows come in ascending year order for years up to the given one, so the latest year is read;
     * no rows, a null value or an SQL error give "".
     */
    private String get_voc_data(String year, String sidno)
    {
        String vocation="";
        String sql = "select vodiploma_end2 from vocational where voyear <= ? "+
            "and vosidno = ? and vodistrict = ? order by voyear ";
        
        ResultSet rs = null;
        try
        {
            rs = run_query(sql, new String[] { year, sidno, district });
            
            // the last row holds the most recent year's diploma
            if(rs.last())
            {
                String diploma = String.valueOf(rs.getString("vodiploma_end2")).trim();
                if(diploma.equals("null")) diploma ="";
                
                return diploma;
            }
        }catch(SQLException e){  return vocation; }
        finally { close_query(rs); }
        
        return vocation;
    }
    
    /**
     * The caller owns the returned ResultSet and must pass it to close_query, which also closes
     * the statement; if binding or execution fails, the statement is closed here and the exception
     * rethrown. The scroll-insensitive type is what allows first, beforeFirst and last.
     */
    private ResultSet run_query(String sql, String[] params) throws SQLException
    {
        PreparedStatement ps = con.prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try
        {
            for(int i=0; i< params.length; i++)
                ps.setString(i + 1, params[i]);
            return ps.executeQuery();
        }catch(SQLException e)
        { ps.close(); throw e; }
    }
    
    private void close_query(ResultSet rs)
    {
        if(rs == null) return;
        try
        {
            // The statement is fetched before the result set is closed, since it cannot be read
            // afterwards.
            Statement st = rs.getStatement();
            rs.close();
            if(st != null) st.close();
        }catch(SQLException e)
        { e.printStackTrace(); }
    }
    
    /**
     * A null or blank list gives an empty array; each entry is trimmed and loses one pair of
     * enclosing single quotes, so "'001', 002" becomes ["001", "002"], while a lone "'" stays as
     * it is.
     */
    private String[] split_list(String list)
    {
        if(list == null || list.trim().equals("")) return new String[0];
        String[] parts = list.split(",");
        for(int i=0; i< parts.length; i++)
        {
            String part = parts[i].trim();
            if(part.length() >= 2 && part.startsWith("'") && part.endsWith("'"))
                part = part.substring(1, part.length() - 1);
            parts[i] = part;
        }
        return parts;
    }
    
    private String get_fail_description(String code)
	{
		String description = "";
		
		// The Vector is new and empty, so the fail_code list is loaded through manReader on every
		// call.
		Vector failV = new Vector();
		
		if(failV.isEmpty())
		{
		  manReader loader = new manReader();
		  failV = loader.getVector("fail_code");
		}
		
		// entries start with their one-character code
		for(int i=0; i< failV.size(); i++)
		{
		  // Only a one-character code can match, and the whole entry is returned so callers can
		  // search its text, as load_student_data does for "Retained"; no match gives "".
		  if (code.equals(failV.elementAt(i).toString().substring(0, 1))) 
			  return failV.elementAt(i).toString(); 			  
		}
		
		return description;
	}
    
    
    
}
