/*
 * Builds a list of students who either have an open special-education record or have at least one
 * evaluation, for one year and district and an optional set of schools. It first reads the newest
 * specialed record for each student and keeps the ids whose record has no exceptionality end, no
 * jurisdiction end date and no program exit date. It then loads those students from stu0001 and
 * checks each one with isSped, falling back to a specialedeval lookup. Each kept student becomes
 * one row whose values follow the eleven header names in order, with the state id blanked unless
 * the caller allows it.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seInProcessLogic 
{
    /**
     * The header is set before any query runs. If a query fails, the exception is only printed,
     * and the caller still gets the column names plus whatever rows were added before the failure.
     * The param map supplies year, district, schools and CanSeeSASID; sa is not read.
     */
    public static PamsData getList(Connection con,HashMap param,secAdd sa)
    {
        PamsData returnData = new PamsData();
        
        try
        {
            // These eleven names fix the column order, and both row builders below must add their
            // values in exactly this sequence.
            returnData.get_HEADER().addElement("stdistrict");
            returnData.get_HEADER().addElement("stschool");
            returnData.get_HEADER().addElement("stlname");
            returnData.get_HEADER().addElement("stfname");
            returnData.get_HEADER().addElement("stmidname");
            returnData.get_HEADER().addElement("stsuffix");
            returnData.get_HEADER().addElement("stgrade");
            returnData.get_HEADER().addElement("pexceptionality");
            returnData.get_HEADER().addElement("lastevaldate");
            returnData.get_HEADER().addElement("ststateid");
            returnData.get_HEADER().addElement("stsidno");
            
            PCLDataLink dlink = new PCLDataLink(con);
            
            String year = (String)param.get("year");
            String district = (String)param.get("district");
            String schools = StringUtil.formatCSV(escapeSql((String)param.get("schools")));
            
            boolean CanSeeSASID = false;
            
            try
            {
                // Any value starting with a lowercase t, such as "true", turns the state id on.
                // Anything else, or an exception while reading the value, keeps it hidden.
                String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
                
                if(testCanSeeSASID.startsWith("t"))
                {
                    CanSeeSASID = true;
                }
            }
            
            catch (Exception e)
            {
                //If this throws an error I want to keep CanSeeSASID = false
                //Its all ok, do nothing
            }
            
            // DISTINCT ON with the descending serefernum sort keeps only the record with the
            // highest serefernum for each sesidno, so older records of the same student never
            // reach the loop.
            String spedSql = "select distinct on (sesidno) sesidno,seextendedprimeexcept,sejurisenddate,seprogexitdate from specialed order by sesidno,serefernum desc";
            
            String sidnos = "";
            
            ResultSet spedRs = dlink.executeQuery(spedSql);
            
            while(spedRs.next())
            {
                String sidno = StringUtil.scrub(spedRs.getString("sesidno"));
                String except = StringUtil.scrub(spedRs.getString("seextendedprimeexcept"));
                String jenddate = StringUtil.scrub(spedRs.getString("sejurisenddate"));
                String tsdate = StringUtil.scrub(spedRs.getString("seprogexitdate"));
            
                // Semicolons are removed first, so an exceptionality made only of separators, such
                // as ";;", counts as empty.
                except = except.replaceAll(";","");
                
                // as long as there is no exit of any sort this student is included in the list
                if(except.equals("") && jenddate.equals("") && tsdate.equals(""))
                {
                    // Ids are escaped, quoted and comma-joined for the IN list below; ids 101 and
                    // 205 give '101','205',.
                    sidnos += "'"+escapeSql(sidno)+"',";
                }
            }
                    
            if(sidnos.length() > 0)
            {
                // Removes the trailing comma, so '101','205', becomes '101','205'.
                sidnos = sidnos.substring(0,sidnos.length()-1);
            }
            
            // DISTINCT ON the name fields and id, combined with stedate descending in the ORDER
            // BY, keeps one stu0001 row per student: the one with the latest stedate.
            String sql = "SELECT DISTINCT ON (stlname, stfname, stmidname, stsidno) "
                                                + "stdistrict, stschool, stlname, stfname, stmidname, stsuffix, stgrade, stsidno, stssn, ststateid "
                                                + "FROM stu0001 "
                                                + "WHERE stsidno IN (" + sidnos + ") "
                                                + "AND styear = '"+escapeSql(year) + "' "
                                                + "and stdistrict = '"+escapeSql(district)+ "' ";
            // The school filter and the stldate IS NULL check are added only when the formatted
            // school list is something other than a pair of empty quotes. Otherwise every school
            // in the district is searched.
            if (!schools.equals("''"))
            {
                sql += "AND stschool IN ("+schools+") AND stldate IS NULL "; 
            }
            sql += "ORDER BY stlname, stfname, stmidname, stsidno, stedate desc";
            System.out.println(sql);
            ResultSet stuRs = dlink.executeQuery(sql);
            
            // Built once with the current date and reused for every student in the loop.
            isSped isSped = new isSped(new Date(),con);
            
            while(stuRs.next())
            {                
                String sidno = StringUtil.scrub(stuRs.getString("Stsidno"));
                String sasid = StringUtil.scrub(stuRs.getString("ststateid"));

                // Blanking here, before either branch, keeps the state id out of both kinds of
                // rows.
                if(!CanSeeSASID)
                {
                    sasid = "";
                }
                
                boolean sped = isSped.isSpedStudent(sidno);
                
                //If they are sped OR there are sped evals list them
                if(sped)
                {
                    Vector rowV = new Vector(1,1);
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stdistrict")));
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stschool")));
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stlname")));
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stfname")));
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stmidname")));
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stsuffix")));
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stgrade")));

                    rowV.addElement(isSped.getSpedStudentExcept(sidno));
                    rowV.addElement(isSped.getSpedStudentEvalDate(sidno));
                    rowV.addElement(sasid);
                    rowV.addElement(StringUtil.scrub(stuRs.getString("stsidno")));

                    returnData.addRow(rowV);
                }
                else
                {
                    // Students that isSped does not report are still listed when any specialedeval
                    // row exists for them, with their exceptionality and evaluation date columns
                    // left empty.
                    String evalSql = "select recnum from specialedeval where sesidno = '"+escapeSql(sidno)+"'";
                    ResultSet evalRs = dlink.executeQuery(evalSql);
                    
                    if(evalRs.first())
                    {
                        Vector rowV = new Vector(1,1);
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stdistrict")));
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stschool")));
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stlname")));
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stfname")));
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stmidname")));
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stsuffix")));
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stgrade")));

                        rowV.addElement("");
                        rowV.addElement("");
                        rowV.addElement(sasid);
                        rowV.addElement(StringUtil.scrub(stuRs.getString("stsidno")));

                        returnData.addRow(rowV);
                    }
                }
            }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return returnData;
    }
    
    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(String value)
    {
        // Null is returned unchanged rather than turned into an empty string.
        if(value == null)
        {
            return null;
        }
        
        // For example, O'Neil becomes O''Neil.
        return value.replace("'", "''");
    }
    
}
