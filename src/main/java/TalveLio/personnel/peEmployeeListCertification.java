/*
 * Builds an employee certification report, or a legend of certification codes, as PamsData made of
 * a header vector and row vectors. The public entry point picks one of the two by which key is
 * present in the parameter map. For the table, BuildMainQuery turns the map into SQL in PostgreSQL
 * syntax (btrim, ::date) with positional placeholders and fills a bind list in the same order.
 * buildTableData then binds and runs that SQL, falls back to a second group of certificate columns
 * when the first is blank, and drops duplicate rows and rows with no certificate type.
 * BuildHeaderVector fixes the column order that every data row must follow, and most failures are
 * logged through miscLogFile rather than thrown.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

public class peEmployeeListCertification
{

    /**
     * Dispatches on which key is present, not on its value. "buildList" wins if both keys are set,
     * and a map with neither key returns an empty PamsData. The table path gets the raw
     * connection, while the legend path gets a PCLDataLink wrapping it.
     */
    public static PamsData peEmployeeListCertification(Connection con, HashMap params, secAdd sa)
    {
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData result = new PamsData();
        if (params.containsKey("buildList"))
        {
            result = buildTableData(con,params, sa);
        }
        else if (params.containsKey("printLegend"))
        {
            result = buildLegend(dlink,sa);
        }

        return result;
    }

    /**
     * Returns a constant true, so the query text and the no-data message are logged on every table
     * build.
     */
    private static boolean GetDebug()
    {
	    return true;
    }
    
    /**
     * Runs the report query and turns each result row into a twelve-column row matching
     * BuildHeaderVector. Duplicates are judged here in Java, after the query's own DISTINCT, using
     * name, gender and the eight certificate fields only. Two rows that differ only in ethnic or
     * site therefore collapse to the first one returned in name order. An empty result still
     * yields one all-blank row.
     */
    private static PamsData buildTableData(Connection con, HashMap params, secAdd sa)
    {
        String EMPTY = "''";
        PamsData TableData = new PamsData();
        Vector header = BuildHeaderVector();
        Vector data = new Vector();
        PCLDataLink dlink = new PCLDataLink(con);
        SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");

        String year = "";
        String district = "";
        String school = "";
        Boolean active = false;
        String country = "";
        Date AsOfDate = new Date();
        String AsOfDateS = "";
        String code = "";
        String courseLang = "";
        
        // A missing key makes toString or format throw, which is logged and ends this block. The
        // query is built separately from the map, so the report still runs.
        try
		{
            year = StringUtil.scrub( params.get("year").toString());
            district = StringUtil.scrub( params.get("district").toString());
            school = StringUtil.formatCSV( (String) params.get("school") );
            country = StringUtil.formatCSV( (String) params.get("country") );
            AsOfDate = (Date)params.get("asOf");
            AsOfDateS = dataBaseDate.format(AsOfDate);
		}
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Error getting setup data from parameter hashmap.");
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
        }

        // A missing key casts null without error and leaves null here; only a value of another
        // type reaches the catch and becomes false.
        try
        {
        	active  = (Boolean)params.get("active");
        }
        catch(Exception e)
        {
        	active = false;
        }
        
        PreparedStatement ps = null;
        try
        {
            //get the main query and execute it.
            Vector binds = new Vector();
            String query = BuildMainQuery(params, sa, binds);
            if(GetDebug())
            {
                miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Query: " + query);
            }

            // A scrollable result set is required because the code below calls first() and
            // beforeFirst(), which a forward-only set would reject.
            ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // JDBC parameters are 1-based, so bind i fills placeholder i + 1. This relies on
            // BuildMainQuery adding binds in the exact order its placeholders appear.
            for (int i = 0; i < binds.size(); i++)
            {
                ps.setString(i + 1, (String) binds.get(i));
            }
            ResultSet rs = ps.executeQuery();

            Vector usedV = new Vector(1,1);
            // first() is used only as an emptiness test; beforeFirst() then rewinds so the loop's
            // first next() lands on row one.
            if(rs.first())
            {
                rs.beforeFirst();
                boolean use = true;
                while(rs.next())
                {
                    Vector row = new Vector(1,1);
                    try
                    {
                        String name = StringUtil.scrub(rs.getString("name"));
                        String ethnic = StringUtil.scrub(rs.getString("ethnic"));
                        String gender = StringUtil.scrub(rs.getString("gender"));
                        String site = StringUtil.scrub(rs.getString("site"));
                        String certificatetype = StringUtil.scrub(rs.getString("certtype"));
                        String certificatenumber = StringUtil.scrub(rs.getString("certno"));
                        String certificatesuffix = StringUtil.scrub(rs.getString("certsuffix"));
                        String exception = StringUtil.scrub(rs.getString("certexcept"));
                        String issuedate = StringUtil.scrub(rs.getString("issuedate"));
                        String validfrom = StringUtil.scrub(rs.getString("validfrom"));
                        String validthrough = StringUtil.scrub(rs.getString("validdate"));
                        String lifetime = StringUtil.scrub(rs.getString("validlife"));   

                        // When the certtype column is blank after scrubbing, all eight certificate
                        // values are taken together from the pecert* columns instead, so a kept
                        // row never mixes fields from the two groups.
                        if (certificatetype.equals("")){
                            String pcertificatetype = StringUtil.scrub(rs.getString("pecerttype"));
                            String pcertificatenumber = StringUtil.scrub(rs.getString("pecertno"));
                            String pcertificatesuffix = StringUtil.scrub(rs.getString("pecertsuffix"));
                            String pexception = StringUtil.scrub(rs.getString("pecertexcept"));
                            String pissuedate = StringUtil.scrub(rs.getString("pecertissue"));
                            String pvalidfrom = StringUtil.scrub(rs.getString("pecertfrom"));
                            String pvalidthrough = StringUtil.scrub(rs.getString("pecertvalid"));
                            String plifetime = StringUtil.scrub(rs.getString("pevalidlife"));  
                            certificatetype = pcertificatetype;
                            certificatenumber = pcertificatenumber;
                            certificatesuffix = pcertificatesuffix;
                            exception = pexception;
                            issuedate = pissuedate;
                            validfrom = pvalidfrom;
                            validthrough = pvalidthrough;
                            lifetime = plifetime;
                        } 
                        
                        // The key joins the ten values with no separator. The order of checks
                        // matters: a key already seen is dropped first, then a row still lacking a
                        // type is dropped without being recorded, and only a new row with a type
                        // is recorded and kept. For example, a person listed at two sites with the
                        // same certificate produces one row, showing the first site returned.
                        if(usedV.contains(name+gender+certificatetype+certificatenumber+certificatesuffix+exception+issuedate+validfrom+validthrough+lifetime)){
                            use = false;
                        } else if (certificatetype.equals("")) {
                            use = false;
                        } else {
                            usedV.addElement(name+gender+certificatetype+certificatenumber+certificatesuffix+exception+issuedate+validfrom+validthrough+lifetime);
                            use = true;
                        }
                    
                        // Values are added in the same order as BuildHeaderVector's columns;
                        // reordering one without the other misaligns the report.
                        if(use)
                        {   row.addElement(name);
                            row.addElement(ethnic);
                            row.addElement(gender);
                            row.addElement(site);
                            row.addElement(certificatetype);
                            row.addElement(certificatenumber);
                            row.addElement(certificatesuffix);
                            row.addElement(exception);
                            row.addElement(issuedate);
                            row.addElement(validfrom);
                            row.addElement(validthrough);
                            row.addElement(lifetime);
                            data.addElement(row.clone());
                        }
                    }
                    catch (Exception e)
                    {
                        // A failure reading one row is logged, and only that row is skipped; the
                        // loop moves on to the next row.
                        miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
                    }
                }
            }
            else
            {
                if(GetDebug())
                {
                    miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Main query returned no data.");
                }
                // The placeholder row has one empty string per header column, so the table still
                // has a row of the right width when nothing matches.
                Vector row = new Vector(1,1);
                for(int i = 0; i < header.size(); i++)
                {
                    row.addElement("");
                }
                data.addElement(row);
            }
        }
        catch(Exception e)
        {
            // Failures in building, binding or running the query land here. The header is still
            // set below, and the rows gathered so far, possibly none, are returned. A year shorter
            // than two characters also ends up here, by way of BuildMainQuery's substring.
            miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "Error building the table data.");
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
        }
        finally
        {
            // Closing the statement also closes its result set.
            if (ps != null)
            {
                // Close errors are ignored so they cannot replace the method's result.
                try { ps.close(); } catch (Exception e) { }
            }
        }

        TableData.set_HEADER(header);
        TableData.set_ROWS(data);

        return TableData;
    }

    /**
     * Returns the same SQL as the three-argument form, with its bind values collected into a
     * vector that is then discarded.
     */
    private static String BuildMainQuery(HashMap params, secAdd sa)
    {
        return BuildMainQuery(params, sa, new Vector());
    }

    /**
     * Builds the report SQL with ? placeholders and appends each value to binds in placeholder
     * order: contract year, each selected school, district, then the as-of date when active is
     * true. Adding a placeholder means adding its bind at the matching position, or every later
     * value shifts.
     */
    private static String BuildMainQuery(HashMap params, secAdd sa, Vector binds)
    {
        String query = "";
        String year = "";
        String district = "";
        Vector schools = new Vector();
        String country = "";
        String AsOfDateS = "";
        Boolean active = false;
        String courseLang = "";
        Date AsOfDate = new Date();
        SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");

        // The block stops at the first failure, so later values keep their defaults. For example,
        // a missing year leaves schools empty and the as-of date blank.
        try
        {
           year = StringUtil.scrub( params.get("year").toString());
           district = StringUtil.scrub( params.get("district").toString());
           String schoolList = (String) params.get("school");
           // The list is split on commas, and each part is trimmed and scrubbed, with blank
           // entries dropped: "101, ,205" becomes two values, 101 and 205.
           if (schoolList != null)
           {
               String[] parts = schoolList.split(",");
               for (int i = 0; i < parts.length; i++)
               {
                   String s = StringUtil.scrub(parts[i].trim());
                   if (s.length() > 0)
                   {
                       schools.addElement(s);
                   }
               }
           }
           courseLang = StringUtil.scrub( (String) params.get("courseLang"));
           country = StringUtil.formatCSV( (String) params.get("country"));
           AsOfDate = (Date)params.get("asOf");
           AsOfDateS = dataBaseDate.format(AsOfDate);
        }
        catch(Exception e)
        {
            miscLogFile.log(sa.getUserName(), "peTeacherCertificationReportLogic", "BuildMainQuery::Error getting setup data from parameter hashmap. ");
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic", e.getMessage(), e.getStackTrace());
        }

        try
        {
        	active  = (Boolean)params.get("active");
        }
        catch(Exception e)
        {
            active = false;
        }

        // Prefixes "20" to the first two characters of year, so year "1920" gives "2019". A year
        // shorter than two characters throws here, outside any catch in this method.
        String contractyrS = "20"+year.substring(0,2);
        // select distinct removes only rows identical in all twenty columns; the Java loop in
        // buildTableData does the finer deduplication.
        query = "select distinct btrim(pelastname)||','||btrim(pefirstname) as name, LEFT(perace1,1) as ethnic, pesex AS gender, BTRIM(reschool) as site,"
                + "btrim(certtype) as certtype,certno as certno,certsuffix as certsuffix,certexcept, issuedate,validdate,validfrom,validlife,"
                + "pecerttype,pecertno,pecertsuffix,pecertexcept,pecertissue,pecertvalid,pecertfrom,pevalidlife "
                + "from personalinfo "
                + "JOIN pesitpos on (pesitpos.ref = personalinfo.recnum and schoolyr in (?) and pesitpos.siteflag='Y' )";
        binds.addElement(contractyrS);
        // The left outer join keeps employees with no matching pecerthis row, with that table's
        // columns coming back null. The resource join's ON clause is left open so the optional
        // school filter can go inside it, and the ")" appended below closes it.
        query = query + "LEFT OUTER JOIN pecerthis ON (personalinfo.recnum = pecerthis.ref) "
                + "JOIN resource ON (pedistrict=redistrict and pesid=restaffnum ";
        // With no schools, the filter is omitted entirely, so every school in the district is
        // included rather than none.
        if (!schools.isEmpty())
        {
          StringBuilder marks = new StringBuilder();
          for (int i = 0; i < schools.size(); i++)
          {
              if (i > 0)
              {
                  marks.append(",");
              }
              marks.append("?");
              binds.addElement(schools.get(i));
          }
          query = query + " AND reschool in (" + marks.toString() + ") ";
        }
        query = query + ") AND pedistrict = ? ";
        binds.addElement(district);
        // Boolean.TRUE.equals treats a null active as false without throwing.
        if (Boolean.TRUE.equals(active))
        {
           // Keeps employees with no leave date or with a leave date on or after the as-of date.
           // The yyyy-MM-dd string is cast to a date in SQL.
           query = query + " and (peleavedate IS NULL OR peleavedate >= ?::date) ";
           binds.addElement(AsOfDateS);
        }
        query = query +  " order by name ";

        System.out.println(" The query is = " + query);

        return query;
    }

    /**
     * Lists the twelve column names in the order buildTableData adds row values. Changing one list
     * without the other misaligns the report.
     */
    private static Vector BuildHeaderVector()
    {
        Vector head =  new Vector(1,1);
        head.addElement("name");
        head.addElement("ethnic");
        head.addElement("gender");
        head.addElement("site");
        head.addElement("certificatetype");
        head.addElement("certificatenumber");
        head.addElement("certificatesuffix");
        head.addElement("exception");
        head.addElement("issuedate");
        head.addElement("validfrom");
        head.addElement("validthrough");
        head.addElement("lifetime");
        return head;
    }

    /**
     * Builds a two-column Value/Description table. It holds a title row and every row of the
     * per_certType lookup when the lookup has any, then a single blank spacer row. A lookup
     * failure is swallowed and the spacer is still added. Only a failure creating the manReader
     * skips the spacer, leaving just the header.
     */
    private static PamsData buildLegend(PCLDataLink dlink, secAdd sa)
    {
        PamsData result = new PamsData();

        //Build header
        Vector header = new Vector();
        header.addElement("Value");
        header.addElement("Description");

        result.set_HEADER(header);

        //Build data
        Vector spacerRow =new Vector();
        spacerRow.addElement("");
        spacerRow.addElement("");

        try
        {
            manReader mr = new manReader(sa, dlink);
            
            try
            {
          	  	PamsData testData = mr.getPamsData("per_certType");
            
          	  	// The title row is added only when the lookup has at least one row. beforeFirst()
          	  	// rewinds after the first() test so no row is missed.
          	  	if(testData.first())
          	  	{
          	  		Vector titleRow = new Vector();
          	  		titleRow.addElement("");
          	  		titleRow.addElement("Certification Detail Codes");
          	  		result.addRow(titleRow);
          	  		testData.beforeFirst();
          	  		while(testData.next())
          	  		{
          	  			result.addRow(testData.getRow());
          	  		} 
          	  	}
            }
            catch(Exception e) { idc(); }
            
            
            result.addRow(spacerRow);

        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(sa.getUserName(), "peTeacherCertificationReportLogic.buildLegend(): ", e.getMessage(), e.getStackTrace());
        }

        return result;
    }
    
    /**
     * Has no body. The legend's lookup catch calls it, so a failed lookup adds nothing and the
     * legend goes on.
     */
    private static void idc() 
    {

    }
    /**
     * An instance method, unlike the rest of the class. It removes repeated dash-separated parts,
     * keeping the first occurrence in original order, so "A-B-A-C" gives "A-B-C". The set's "[A,
     * B, C]" text has its brackets stripped and its ", " separators turned back into dashes, so a
     * part that itself contains ", " also comes out with a dash there. An empty string returns
     * empty; null throws.
     */
    public String deDup(String str)
    {
	    return new LinkedHashSet<String>(Arrays.asList( str.split("-"))).toString().replaceAll("(^\\[|\\]$)", "").replace(", ", "-");
    }
}
