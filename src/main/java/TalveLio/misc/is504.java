/*
 * Loads a district's st504 records into memory at construction and answers per-student questions
 * from that cache. getActiveStudents keeps one record per student, the one with the highest
 * sfrefnum among evaluations dated on or before the as-of date, keyed by the trimmed student id.
 * is504 and the field getters read only this cache. get504type runs its own query on each call and
 * skips the evaluation-date filter. The constructors differ only in whether a district and a
 * single student id narrow the load.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.st504Record;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class is504
{
    private PCLDataLink dlink = null;
    private Connection con = null;
    /**
     * Serves both as the evaluation-date cutoff for the load and as the reference point for
     * deciding whether an exit date has passed.
     */
    private Date asOfDate = new Date();
    /**
     * Maps the trimmed sfsidno to its st504Record, with one entry per student because the query
     * keeps one row each.
     */
    private HashMap students504 = new HashMap();
    private String district = "";
    
    /**
     * Leaves district as an empty string, so the load matches only rows whose sfdistrict equals
     * that empty value.
     */
    public is504(Date asofdateD, Connection con)
    {
        
        
        dlink = new PCLDataLink(con);
        this.con = con;
        asOfDate = asofdateD;
        getActiveStudents();
    }
    
    public is504(Date asofdateD, Connection con, String district)
    {
        
        
        dlink = new PCLDataLink(con);
        this.con = con;
        asOfDate = asofdateD;
        this.district = district;
        getActiveStudents();
    }
    
    /**
     * Loads only the given student, so the cache-based lookups return empty results for anyone
     * else.
     */
    public is504(Date asofdateD, Connection con, String sidno, String district)
    {
        
        
        dlink = new PCLDataLink(con);
        this.con = con;
        asOfDate = asofdateD;
        this.district = district;
        getActiveStudents(sidno);
    }
    
    private void getActiveStudents()
    {
        getActiveStudents("");
    }
    
    /**
     * An empty id loads every student in the district; a non-empty one adds a student filter.
     */
    private void getActiveStudents(String rsidno)
    {
        
        String asOfDateStr = "";
        try 
        {
            // The as-of date becomes MM/dd/yyyy text inside the SQL literal, and the database
            // compares it with sfevaldate; if formatting throws, the literal stays empty.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            asOfDateStr = sdf.format(asOfDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // DISTINCT ON keeps the first row for each sfsidno in ORDER BY order, so with sfrefnum
        // descending each student contributes only the highest-numbered record.
        String sql = "select distinct on (sfsidno) * from st504 where sfevaldate <= '" + asOfDateStr + "' and sfdistrict = ? ";
        
        if (!rsidno.equals(""))
        {
            sql += " and sfsidno = ? ";
        }
        
        sql += "order by sfsidno,sfrefnum desc  ";  //keeps the highest refnum record per student
        
        PreparedStatement ps = null;
        ResultSet rs = null;
        try 
        {
            // The district is always parameter 1 and the optional student id is parameter 2,
            // matching the order in which the clauses were appended.
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            if (!rsidno.equals(""))
            {
                ps.setString(2, rsidno);
            }
            rs = ps.executeQuery();
            
            while (rs.next()) 
            {
                st504Record record = new st504Record();
                Date exitDate = rs.getDate("sfexitdate");
                record.setAccomodations(rs.getString("sfaccomodations"));
                record.setDisabilites(rs.getString("sfdisabilities"));
                record.setExitDate(rs.getDate("sfexitdate"));
                record.setChangeDate(rs.getDate("sfchangedate"));  
                record.setIapReviewDate(rs.getDate("sfiapreview"));
                record.setInitEvalDate(rs.getDate("sfinitevaldate"));
                record.setLastEvalDate(rs.getDate("sfevaldate"));
                record.setRecnum(rs.getString("recnum"));
                record.setRefNum(rs.getString("sfrefnum"));
                String sidno = rs.getString("sfsidno");
                // Ids are trimmed before they become map keys, and a null id becomes the empty
                // key.
                sidno = sidno != null ? sidno.trim() : "";
                record.setSidno(sidno);
                record.setSchool(rs.getString("sfschool"));
                record.setDistrict(rs.getString("sfdistrict"));
                record.setExitCode(rs.getString("sfexitcode")); 
                record.setComments(rs.getString("sfcomments"));
                record.setAccomodationsNeeded(rs.getString("sfaccommodationsneeded"));
                record.setAltFormatRequired(rs.getString("sfalteredtestformatrequired"));
                record.setAltFormat(rs.getString("sfalteredtestformat"));
                record.setReasonFormat(rs.getString("sfreasonforformat"));
                record.setVersion(rs.getString("sfversion"));
                record.setBehaviorPlan(rs.getString("sfbehaviorplan"));
                record.setMedicalPlan(rs.getString("sfmedicalplan"));
                record.setOtherDocs(rs.getString("sfotherdocs"));
                record.setDisabliltyComments(rs.getString("sfdisabilitycomments"));
                record.setExitDate(exitDate);
                
                
                students504.put(record.getSidno(), record);
            }
        }
        catch (Exception e)
        {
            // A failure is printed and leaves the cache holding whatever rows were read before it.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * A student counts as 504 when a cached record exists and its exit date is either missing or
     * after the as-of date; an exit on the as-of date itself counts as exited. The id is trimmed
     * first, so a null argument throws.
     */
    public boolean is504(String sidno)
    {
        sidno = sidno.trim();
        boolean value = false;
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            if ((record.getExitDate() == null) || record.getExitDate().after(asOfDate))
            {
                value = true;
            }
        }
        
        return value;
    }
    
    /**
     * Queries the database on every call instead of using the cache and ignores the
     * evaluation-date cutoff, so it can report on a student the cache does not hold. Returns non
     * when no row matches, Inactive when the exit date is on or before the as-of date, and Active
     * otherwise. An empty id drops the student filter, so the answer then comes from the row with
     * the lowest sfsidno in the district.
     */
    public String get504type(String rsidno)
    {
        rsidno = rsidno.trim();
        String type = "non";
        PreparedStatement ps = null;
        ResultSet rs = null;
                
        String sql = "select distinct on (sfsidno) * from st504 where sfdistrict = ? ";
        
        if (!rsidno.equals(""))
        {
            sql += " and sfsidno = ? ";
        }
        
        sql += "order by sfsidno,sfrefnum desc  ";  //keeps the highest refnum record per student
                
        try
        {
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, district);
            if (!rsidno.equals(""))
            {
                ps.setString(2, rsidno);
            }
            rs = ps.executeQuery();
            if (rs.first())
            {
                Date exitDate = rs.getDate("sfexitdate");
                if ((exitDate != null) && (!exitDate.after(asOfDate)))
                {
                    type = "Inactive";
                }
                else
                {
                    type = "Active";
                }
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return type;
    }
    
    /**
     * The field getters look up the id exactly as given, without trimming, so callers must pass
     * the trimmed form the cache was built with; a student who is not cached yields an empty
     * string.
     */
    public String getDisabilities(String sidno)
    {
        String disabilities = "";
                
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            disabilities = record.getDisabilites();
        }
        
        return disabilities;
    }
    
    public String getAccomodations(String sidno)
    {
        String accomodations = "";
                
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            accomodations = record.getAccomodations();
        }
        
        return accomodations;
    }
    
    /**
     * The date getters return null both when the student is not cached and when the stored date is
     * null.
     */
    public Date getLastEvalDate(String sidno)
    {
        Date lastEvalDate = null;
                
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            lastEvalDate = record.getLastEvalDate();
        }
        
        return lastEvalDate;
    }
    
    public Date getIapReviewDate(String sidno)
    {
        Date iapReviewDate = null;
                
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            iapReviewDate = record.getIapReviewDate();
        }
        
        return iapReviewDate;
    }
    
    public Date getInitialEvalDate(String sidno)
    {
        Date initEvalDate = null;
                
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            initEvalDate = record.getInitEvalDate();
        }
        
        return initEvalDate;
    }
    
    /**
     * Returns the stored exit date without comparing it to the as-of date; is504 makes that
     * comparison.
     */
    public Date getExitDate(String sidno)
    {
        Date ExitDate = null;
                
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            ExitDate = record.getExitDate();
        }
        
        return ExitDate;
    }
    
    public String getExitCode(String sidno)
    {
        String exitCode = "";
        
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            exitCode = record.getExitCode();
        }
        
        return exitCode;
    }
    
    public Date getChangeDate(String sidno)
    {
        Date ChangeDate = null;
        
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            ChangeDate = record.getChangeDate();
        }
        
        return ChangeDate;
    }
    
    public String getVersion(String sidno)
    {
        String version = "";
        
        if (students504.get(sidno) != null)
        {
            st504Record record = (st504Record)students504.get(sidno);
            
            version = record.getVersion();
        }
        
        return version;
    }
}
