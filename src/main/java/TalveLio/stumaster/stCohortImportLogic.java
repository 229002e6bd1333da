/*
 * Loads a comma-separated cohort file into student records and reports the outcome of each row.
 * importData splits the uploaded bytes into lines, takes the first line as the header and the rest
 * as data rows in a PamsData, then walks those rows and hands each one to processLine. processLine
 * updates the matching student's cohort year and writes a SUCCESS or ERROR row to processresults
 * under the job's uuid. The caller's param map carries district, year, username and uuid into both
 * steps, and carries the gotError flag from row to row. getData later reads the processresults
 * rows for that uuid back and groups them into successes, errors and a file error.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLConvUtils;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stCohortImportLogic
{
    public stCohortImportLogic()
    {
    }

    /**
     * Runs the whole import for one upload. param must hold district, year, username and uuid, and
     * uuid is the key under which progress and every result row are stored. Nothing is returned:
     * failures are either printed or recorded in processresults.
     */
    public static void importData(Connection con, HashMap param, ByteArrayInputStream bais)
    {
        int rows = 0;
        PamsData dataPD = new PamsData();
        PCLConvUtils cu = new PCLConvUtils();
        String district = (String)param.get("district");
        String year = (String)param.get("year");
        String username = (String)param.get("username");
        String uuid = (String)param.get("uuid");
        PCLDataLink dlink = new PCLDataLink(con);
        ProgressLogic logic = new ProgressLogic();
        HashMap logicParam = new HashMap();
        logicParam.put("username", username);
        logicParam.put("programname", "stCohortImport");
        logicParam.put("uuid", uuid);
        logicParam.put("status", "Importing CohortYear");
        // The job is registered with ProgressLogic before any parsing, so its status can be polled
        // and cancelled by uuid while the rows are processed.
        logic.start(dlink, logicParam);
        try
        {
            int count = 0;
            // The stream is read one byte at a time and each byte is cast straight to a char. The
            // first byte is read and appended here, before the loop, to seed the current line.
            int current = bais.read();
            StringBuffer line = new StringBuffer();
            line.append((char)current);
            while(current != -1)
            {
                current = bais.read();
                if(current != -1)
                    line.append((char)current);
                // A line ends at a newline byte (10), and the newline stays in the text. The
                // second test flushes a last line that has no trailing newline once the stream is
                // exhausted.
                if(current == 10 || (current == -1 && line.length() > 0))
                {
                    count++;
                    PCLPamsTokenizer pt = new PCLPamsTokenizer(line.toString(), ",");
                    // Only the first line becomes the header, cleaned with scrub; every later line
                    // becomes a data row cleaned with cleanData.
                    if(count == 1)
                    {
                        for(int i = 0; i < pt.countTokens(); i++)
                        {
                            String data = cu.scrub(pt.nextToken());
                            dataPD.get_HEADER().add(data);
                        }

                    } else
                    {
                        Vector rowV = new Vector(1, 1);
                        for(int i = 0; i < pt.countTokens(); i++)
                        {
                            String data = cu.cleanData(pt.nextToken());
                            rowV.add(data);
                        }

                        // A row is added only if the tokenizer produced at least one value.
                        if(rowV.size() > 0)
                            dataPD.addRow(rowV);
                    }
                    // The buffer is emptied so the next line starts fresh.
                    line.delete(0, line.length());
                }
            }

            bais.close();
            // count is reused as the position of the data row being processed, starting again from
            // zero.
            count = 0;
            while(dataPD.next()) 
            {
                count++;
                // Every 100 rows the job checks for cancellation. If it has been cancelled,
                // processing stops and the results already written stay in place. Otherwise it
                // posts a progress text such as "Processing results 200 out of 950".
                if(count % 100 == 0)
                {
                    if(logic.isCancelled(dlink, uuid))
                        return;
                    logic.setCount(dlink, "Processing results " + count + " out of " + dataPD.getRowCount(), count, dataPD.getRowCount(), uuid);
                }
                if(count % 1000 == 0)
                    logic.setCount(dlink, "Processing results " + count + " out of " + dataPD.getRowCount(), count, dataPD.getRowCount(), uuid);
                // processLine reads the row that dataPD.next() has just moved to.
                processLine(dlink, dataPD, param);
            }
        }
        catch(Exception e)
        {
            // Any read or processing failure ends the import after printing; rows already handled
            // keep their results.
            e.printStackTrace();
        }
    }



    /**
     * Applies one data row. It takes the cohort year, two identifiers and the name fields from
     * fixed column positions, updates the student found by one identifier, and records the outcome
     * in processresults. Any failure before the result insert becomes a single FILEERROR row per
     * import.
     */
    private static void processLine(PCLDataLink dlink, PamsData pd, HashMap param)
    {
        boolean gotError = false;
        String district = (String)param.get("district");
        String year = (String)param.get("year");
        String username = (String)param.get("username");
        String uuid = (String)param.get("uuid");
        try
        {
            // gotError is read back from param because it must survive across calls. If the key is
            // absent, unboxing null throws and the flag stays false.
            gotError = ((Boolean)param.get("gotError")).booleanValue();
        }
        catch(Exception ignore) { }
        try
        {
            String lname = "";
            String fname = "";
            String midname = "";
            String suffix = "";
            int field = 0;

            // Every column is read so that a short row fails as a file format error
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            // Column 3 (zero-based) holds the cohort year text.
            String cohortYear = fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            // Column 9 is used only in the not-found message.
            String sidNum = fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            // Column 29 is the identifier matched against stssn. The next four columns are last
            // name, suffix, first name and middle name, and 27 more columns follow, so a row needs
            // 61 columns.
            String lastId = fixData(pd.getString(field++));
            
            lname = fixData(pd.getString(field++));
            suffix = fixData(pd.getString(field++));
            fname = fixData(pd.getString(field++));
            midname = fixData(pd.getString(field++));
            
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            fixData(pd.getString(field++));
            
            // The stored value joins two two-character slices: characters 2–3 and characters 9–10.
            // For an 11-character value such as "2019 - 2020" this gives "19" + "20" = "1920". A
            // value shorter than 11 characters throws, and the outer catch reports it as a file
            // format error.
            cohortYear = cohortYear.substring(2,4) + cohortYear.substring(9,11);
                        
            // The update is limited to the selected year and district. Its RETURNING clause hands
            // back the names and sidno of each updated student, so the result row can show the
            // stored names rather than the file's.
            String updateSql = "update stu0001 set stcohortyear = '" + cohortYear.replace("'", "''") + "' "
                 + "where styear = '" + sqlText(year) + "' and "
                 + "stdistrict = '" + sqlText(district) + "' and "
                 + "stssn = '" + lastId.replace("'", "''") + "' returning stlname, stfname, stmidname, stsuffix, stsidno";
            
            ResultSet rs = dlink.executeQuery(updateSql);
            String insertSql = "";
            Date today = new Date();
            try
            {
                 // A first row means at least one student was updated, and only that first
                 // returned student is logged. No row means no student with that identifier exists
                 // for the year and district.
                 if(rs.first())
                 {
                     insertSql = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
                     insertSql = insertSql + fixSql(rs.getString("stlname")) + ",";
                     insertSql = insertSql + fixSql(rs.getString("stfname")) + ",";
                     insertSql = insertSql + fixSql(rs.getString("stmidname")) + ",";
                     insertSql = insertSql + fixSql(rs.getString("stsuffix")) + ",";
                     insertSql = insertSql + fixSql(rs.getString("stsidno")) + ",";
                     // prdata holds the converted cohort year and prmatch holds the file's
                     // identifier. getData later groups on prdata and compares prmatch across
                     // rows.
                     insertSql = insertSql + fixSql(cohortYear) + ",";                     
                     insertSql = insertSql + "'stCohortImport',";
                     insertSql = insertSql + "'SUCCESS',";
                     insertSql = insertSql + "'Clean',";
                     insertSql = insertSql + "'" + sqlText(uuid) + "',";
                     insertSql = insertSql + "'" + sqlText(username) + "',";
                     insertSql = insertSql + "'" + today.toString() + "',";
                     insertSql = insertSql + fixSql(lastId);
                     insertSql = insertSql + ")";
                 } else
                 {
                     // For a miss, the names come from the file and the file's identifier goes
                     // into prsidno, since there is no stored sidno.
                     insertSql = "insert into processresults (prlname, prfname, prmidname, prsuffix, prsidno, prdata, prprogram, prtype, prmessage, prkey, prcreatewho, prcreatedate, prmatch) VALUES (";
                     insertSql = insertSql + fixSql(lname) + ",";
                     insertSql = insertSql + fixSql(fname) + ",";
                     insertSql = insertSql + fixSql(midname) + ",";
                     insertSql = insertSql + fixSql(suffix) + ",";
                     insertSql = insertSql + fixSql(lastId) + ",";
                     insertSql = insertSql + fixSql(cohortYear) + ",";                    
                     insertSql = insertSql + "'stCohortImport',";
                     insertSql = insertSql + "'ERROR',";
                     insertSql = insertSql + "'Student Match for " + sidNum.replace("'", "''") + " not found',";
                     insertSql = insertSql + "'" + sqlText(uuid) + "',";
                     insertSql = insertSql + "'" + sqlText(username) + "',";
                     insertSql = insertSql + "'" + today.toString() + "',";
                     insertSql = insertSql + fixSql(lastId);
                     insertSql = insertSql + ")";
                 }
                 // Both outcomes go through this one insert, so each processed row gets exactly
                 // one result record unless the insert itself fails.
                 dlink.executeUpdate(insertSql);
            }
            catch(Exception e)
            {
                // A failure here is only printed together with the statement. It does not set
                // gotError, and processing continues with the next row.
                System.out.println("insertSql = " + insertSql);
                e.printStackTrace();
            }
        }
        catch(Exception e)
        {
            // The FILEERROR row is written for the first failing row only; later failures in the
            // same import just set the flag again.
            if(!gotError)
            {
                e.printStackTrace();
                String insertSql = "insert into processresults (prtype, prmessage, prkey) values ('FILEERROR','There was an error reading the file.  It does not seem to be in the correct format.  <br>Please check the file selected and try again.','" + sqlText(uuid) + "')";
                try
                {
                    dlink.executeUpdate(insertSql);
                }
                catch(Exception ef)
                {
                    ef.printStackTrace();
                }
            }
            gotError = true;
            // The flag is written into the caller's map so the next processLine call sees it.
            param.put("gotError", Boolean.valueOf(gotError));
        }
    }

    /**
     * Normalises one cell. Null becomes empty, outer whitespace is trimmed and all double quotes
     * are removed, so quoted fields lose their quotes; then StringUtil.scrub is applied.
     */
    private static String fixData(String data)
    {
        if(data == null)
            data = "";
        data = data.trim();
        data = data.replaceAll("\"", "");
        
        data = StringUtil.scrub(data);
        return data;
    }

    /**
     * Doubles single quotes so the text can sit inside a quoted SQL literal; null is returned as
     * null.
     */
    private static String sqlText(String data)
    {
        if(data == null)
            return null;
        return data.replace("'", "''");
    }

    /**
     * Produces a complete quoted SQL literal with single quotes doubled; null and blank input both
     * become ''.
     */
    private static String fixSql(String data)
    {
        if(data == null)
            data = "";
        data = data.trim();
        if(data == null)
            data = "null";
        else
            data = "'" + data.replace("'", "''") + "'";
        return data;
    }

    /**
     * Collects the results of one import job, keyed by the uuid in param, into one PamsData. Its
     * three rows are themselves PamsData tables, in header order: SUCCESS rows, ERROR rows
     * (including students with conflicting outcomes) and the file error. Query failures are
     * printed and leave the affected tables empty or partly filled.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa)
    {
        PamsData returnData = new PamsData();
        Vector returnHeaders = new Vector(1, 1);
        returnHeaders.addElement("SUCCESS");
        returnHeaders.addElement("ERRORS");
        returnHeaders.addElement("FILEERROR");
        PamsData loadData = new PamsData();
        PamsData errorData = new PamsData();
        PamsData fileError = new PamsData();
        fileError.get_HEADER().addElement("type");
        fileError.get_HEADER().addElement("message");
        returnData.set_HEADER(returnHeaders);
        String uuid = (String)param.get("uuid");
        PCLDataLink dlink = new PCLDataLink(con);
        try
        {
            String sql = "select * from processresults where prkey = '" + sqlText(uuid) + "' and prtype='FILEERROR'";
            ResultSet rs = dlink.executeQuery(sql);
            // At most one FILEERROR row is written per job, so at most one is reported here. Its
            // message column is a fixed code rather than the stored text.
            if(rs.first())
            {
                Vector data = new Vector(1, 1);
                data.addElement(StringUtil.scrub(rs.getString("prtype")));
                data.addElement("e001644");
                fileError.addRow(data);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            String district = (String)param.get("district");
            String year = (String)param.get("year");
            // DISTINCT ON keeps one SUCCESS row per name and cohort value, so a student listed
            // twice with the same cohort year appears once.
            String sql = "select distinct on (prlname, prfname, prmidname, prdata) * from processresults where prkey = '" + sqlText(uuid) + "' and prtype='SUCCESS' order by prlname, prfname, prmidname, prdata, prtype desc";
            ResultSet rs = dlink.executeQuery(sql);
            Vector headerV = new Vector(1, 1);
            // The result's column names become the header. beforeFirst rewinds after first() so
            // the loop below starts at the first row.
            if(rs.first())
            {
                for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    headerV.addElement(rs.getMetaData().getColumnName(i));

                loadData.set_HEADER(headerV);
                rs.beforeFirst();
            }
            
            while( rs.next() ) 
            {
                String type = rs.getString("prtype");
                if(type.equals("SUCCESS"))
                {
                    Vector dataV = new Vector(1, 1);
                    for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                        dataV.addElement(StringUtil.scrub(rs.getString(i)));
                    loadData.addRow(dataV);
                }
            }

            String errSql = "select distinct on (prlname, prfname, prmidname, prdata) * from processresults where prkey = '" + sqlText(uuid) + "' and prtype='ERROR' order by prlname, prfname, prmidname, prdata, prtype desc";
            ResultSet errRs = dlink.executeQuery(errSql);
            while( errRs.next() ) 
            {
                // If there were no SUCCESS rows, the header is still empty and is built from the
                // ERROR result instead. The same header then serves both the load table and the
                // error table.
                if(headerV.isEmpty())
                {
                    for(int i = 1; i <= errRs.getMetaData().getColumnCount(); i++)
                        headerV.addElement(errRs.getMetaData().getColumnName(i));

                }
                loadData.set_HEADER(headerV);
                errorData.set_HEADER(headerV);
                Vector dataV = new Vector(1, 1);
                for(int i = 1; i <= errRs.getMetaData().getColumnCount(); i++)
                    dataV.addElement(StringUtil.scrub(errRs.getString(i)));
                errorData.addRow(dataV);
            }
            
            // Finds ERROR rows whose prsidno equals a SUCCESS row's prsidno in the same job but
            // whose file identifier in prmatch differs. This means the same student was reached
            // with two different identifiers. These rows are added to the error table with a fixed
            // explanatory message.
            String dupMatch = "select distinct on (p1.prlname,p1.prfname,p1.prsidno,p1.prtype,p1.prdata,p2.prdata,p1.prmessage,p1.prmatch,p2.prmatch) p1.* from processresults p1, processresults p2 where p1.prsidno=p2.prsidno and p1.prtype='ERROR' and p2.prtype='SUCCESS' and p1.prmatch != p2.prmatch and p1.prkey = '" + sqlText(uuid) + "' and p2.prkey = '" + sqlText(uuid) + "'";
            ResultSet dupRs = dlink.executeQuery(dupMatch);
            while( dupRs.next() ) 
            {
                Vector dataV = new Vector(1, 1);
                for(int i = 1; i <= dupRs.getMetaData().getColumnCount(); i++)
                {
                    if(dupRs.getMetaData().getColumnName(i).equals("prmessage"))
                        dataV.addElement("Student has both SUCCESS and ERROR.  Check the State ID and SSN.");
                    else
                        dataV.addElement(StringUtil.scrub(dupRs.getString(i)));

                }
                errorData.addRow(dataV);
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The order of these three rows must match the header order set above: SUCCESS, ERRORS,
        // FILEERROR.
        returnData.get_ROWS().addElement(loadData);
        returnData.get_ROWS().addElement(errorData);
        returnData.get_ROWS().addElement(fileError);
        return returnData;
    }
}
