/*
 * Lists students with an entry date, in one of two modes chosen by the ShowReturningStu parameter.
 * Returning mode joins special education records, keeps entries on or after the school calendar's
 * start date and on or after sesenttime, and drops exception codes starting with 24 or 99. The
 * other mode lists students whose entry date is after the as-of date. Parameters supply year,
 * district, schools, as-of date and display flags, with session or today fallbacks. Entry codes
 * from manReader become a code-to-description map, so each row shows its code with a description,
 * and a running count numbers the rows.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seStudentEntryListLogic {
    public seStudentEntryListLogic() {
        }
    
    /**
     * Returns an empty table unless param has a buildList key.
     */
    public static PamsData buildData(java.sql.Connection con,HashMap param,secAdd sa){
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);        
        if (param.containsKey("buildList")) {
            result = buildTableData(dlink,param,sa);
        }
        return result;
    }
    
private static PamsData buildTableData(PCLDataLink dlink,HashMap param,secAdd sa) {
         PamsData tableData = new PamsData();

        Vector header = new Vector();
        // Twelve columns; both row-building branches below add their values in this order, with
        // total last.
        header.addElement("studentName");
        header.addElement("stsidno");
        header.addElement("ststateid");
        header.addElement("stschool");
        header.addElement("stgrade");
        header.addElement("stbirthdate");
        header.addElement("sesenttime");
        header.addElement("stedate");
        header.addElement("stecode");
        header.addElement("seieptypecode");
        header.addElement("seprimeexception");
        header.addElement("total");
        tableData.set_HEADER(header);
//Declare locals
        final String _EMPTY = "''";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String year = "";String district = "";
        String schoolList = _EMPTY;
        Date asOfDateD = null;
//get param
        try {
            year = TalveLio.misc.StringUtil.scrub((String) param.get("year"));
        }
        catch (Exception e) {
            year = sa.getCurrentYear();
        }
        try {
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        }
        catch (Exception e) {
            district = sa.getDistrict();
        }
        Vector schV = new Vector();
        try{
            // The formatted list is only checked for the all-schools value '700' with its quotes.
            // schV, built from the raw comma-separated text, is what later becomes the bound
            // stschool IN list, and choosing 700 clears it so no school clause is added.
            schoolList = TalveLio.misc.StringUtil.formatCSV(TalveLio.misc.StringUtil.scrub((String) param.get("school")));
            String testList = TalveLio.misc.StringUtil.scrub((String) param.get("school"));
            if(schoolList.contains("'700'")){//setting the ALL School condition;
             schoolList=_EMPTY;testList="";
            }
            if(!(testList.contains(",")) && testList.equals("")){//do nothing
            }
            else{
                String[] test = testList.split(",");
                for(int i = 0; i < test.length;i++){
                    schV.addElement(TalveLio.misc.StringUtil.scrub(test[i]));
                }
            }
        }catch(Exception E){
            schoolList = _EMPTY;
        }
        try {
            // A missing or wrongly typed asofDate falls back to today; it is used only as the
            // cutoff of the non-returning query.
            asOfDateD = (Date) param.get("asofDate");
        }
        catch (Exception e) {
            asOfDateD = new Date();
        }
        if (asOfDateD == null) {
            asOfDateD = new Date();
        }
        GregorianCalendar todayC = new GregorianCalendar();
        todayC.setTime(asOfDateD);
        String asOfDateS = sdf.format(asOfDateD);

        // The start date comes from the calendar for school 700 of the district and year. If it
        // cannot be read, the error is logged and today's date stays, so returning mode then keeps
        // only entries from today on.
        SchoolCalendar SchoolCal = new SchoolCalendar(dlink.getConnection(),district,"700",year);
        new Date();
        Date CalendarStart = new Date();
        try{
            CalendarStart =SchoolCal.getSchoolStartDate();
        }
        catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(),get_Class()+".buildTableData(): ",e.getMessage(),e.getStackTrace());
        }
        String firstDay = sdf.format(CalendarStart);
        
        boolean CanSeeSASID = false;
        // SASIDs are shown only when the parameter text starts with a lowercase t, e.g. "true";
        // otherwise that column stays empty.
        String testCanSeeSASID = TalveLio.misc.StringUtil.scrub((String) param.get("CanSeeSASID"));
        if(testCanSeeSASID.startsWith("t")){
            CanSeeSASID = true;
        }
        
        boolean printBreak = false;
        // A missing printBreak gives null, whose unboxing throws NullPointerException; the catch
        // keeps the default false. ShowReturningStu below works the same way.
        try {
            boolean firstBool = (Boolean) param.get("printBreak");
            if (firstBool) {
                printBreak=true;
            }
        } catch (Exception e) {idc();
        }
        
        boolean ShowReturningStu = false;
        try {
            boolean firstBool = (Boolean) param.get("ShowReturningStu");
            if (firstBool) {
                ShowReturningStu=true;
            }
        } catch (Exception e) {idc();
        }
try{
            manReader mr = new manReader(dlink);
            Vector tempEntryCodesV = mr.getVector("entry_codes");
            HashMap EntryCodeMap = new HashMap();
            // Each entry is split at its first space into a code and the scrubbed rest, e.g. "AB
            // Some text" maps AB to the text after the space. Entries without a space are left
            // out, and a later duplicate code overwrites the earlier description.
            for(int i = 0; i < tempEntryCodesV.size(); i++){
                String tempData = TalveLio.misc.StringUtil.scrub((String) tempEntryCodesV.elementAt(i));
                if(tempData.contains(" ")){
                    String code = TalveLio.misc.StringUtil.scrub(tempData.substring(0,tempData.indexOf(" ")));
                    String desc = TalveLio.misc.StringUtil.scrub(tempData.substring(tempData.indexOf(" ")));
                    EntryCodeMap.put(code, desc);
                }
            }
            
            String _district = " and stdistrict = ? and sedistrict = stdistrict ";
            String _school = "";
            // One placeholder per chosen school, e.g. two schools give " and stschool in (?, ?) ";
            // with no schools the clause stays empty.
            for(int i = 0; i < schV.size(); i++){
                _school += (i == 0 ? " and stschool in (?" : ", ?");
            }
            if(!_school.equals("")) _school += ") ";
            String query = "";
            String fields = "stlname, stfname, stmidname, stsuffix, stsidno, stssn, " +
                        "stedate, stecode, stschool, stgrade, stbirthdate, ststateid";if(ShowReturningStu){
                            // Returning mode needs the specialed join and also matches sedistrict.
                            // It excludes entry code E1 and records with a program exit date, and
                            // compares the entry date with sesenttime and with the calendar start.
                            query = "SELECT  "+fields+", sesenttime, seextendedprimeexcept, "+
                                    "seieptypecode from specialed, stu0001 "+
                                    "WHERE sesidno = stsidno and styear = ?"+_district+_school+
                                    "and stldate is null and stedate is not null "+
                                    "and ((stedate >= sesenttime) or sesenttime is null) "+
                                    "and stedate >= '"+firstDay+"' and sedatabase = 'CURRENT' "+
                                    "and stecode != 'E1' and seprogexitdate is null "+
                                    "and (seextendedprimeexcept is null "+
                                    "OR seextendedprimeexcept != '' "+
                                    "OR seextendedprimeexcept not like '24%')";
                            
                        }else{
                            // This mode reads only student rows, so sesenttime,
                            // seextendedprimeexcept and seieptypecode are not selected and must
                            // not be read in the loop for it.
                            query = "SELECT "+fields+" FROM stu0001 "+
                                    "WHERE styear = ? and stdistrict = ? "+_school+
                                    "and stldate is null and stedate is not null "+
                                    "and stedate > '"+asOfDateS+"'";
                        }
            // With printBreak, rows are grouped by school before name.
            if(printBreak){
               query+=" ORDER BY stschool, stlname, stfname";
            }
            else{
               query+=" ORDER BY stlname, stfname";
            }
            
            // both query forms take the year first and the district second
            PreparedStatement ps = dlink.getConnection().prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, year);
            ps.setString(2, district);
            // School codes fill placeholders 3 onward in schV order, matching the IN list built
            // above.
            for(int i = 0; i < schV.size(); i++){
                ps.setString(3+i, (String) schV.get(i));
            }
            ResultSet rs = ps.executeQuery();
            if(rs.first()){
                rs.beforeFirst();
                // counter counts only the rows actually added, so the total column is a running
                // number; e.g. rows with codes 05, 24 and an empty code get totals 1, none and 2.
                int counter = 0;
                SimpleDateFormat sdfAS = new SimpleDateFormat("yyyy/MM/dd");
                while (rs.next()) {
                    String nameS = TalveLio.misc.StringUtil.scrub(rs.getString("stlname"))+", "+
                            TalveLio.misc.StringUtil.scrub(rs.getString("stfname"))+" "+
                            TalveLio.misc.StringUtil.scrub(rs.getString("stmidname"));
                    nameS = nameS.trim();
                    String sidnoS = TalveLio.misc.StringUtil.scrub(rs.getString("stsidno"));
                    String sasid = "";if(CanSeeSASID){
                        sasid = TalveLio.misc.StringUtil.scrub(rs.getString("ststateid"));
                    }
                    String schoolS = TalveLio.misc.StringUtil.scrub(rs.getString("stschool"));
                    String gradeS = TalveLio.misc.StringUtil.scrub(rs.getString("stgrade"));
                    String bdateS = TalveLio.misc.StringUtil.scrub(rs.getString("stbirthdate"));
                    Date stedateD = rs.getDate("stedate");
                    String stedateS = TalveLio.misc.StringUtil.scrub(rs.getString("stedate"));
                    String stecodeS = TalveLio.misc.StringUtil.scrub(rs.getString("stecode"));
                    // The entry code is shown with its description from the map, e.g. code AB
                    // becomes "AB Some text".
                    String entryCodeDescr = TalveLio.misc.StringUtil.scrub((String) EntryCodeMap.get(stecodeS));
                    String DisplayEntryCode = TalveLio.misc.StringUtil.scrub(stecodeS+" "+entryCodeDescr);
                    String iepType = "";String updateS = "";String except = "";String totalS = "";
                    // In non-returning mode iepType, updateS and except stay empty, because those
                    // columns exist only in the returning query.
                    if(ShowReturningStu){
                        iepType = TalveLio.misc.StringUtil.scrub(rs.getString("seieptypecode"));
                        updateS = TalveLio.misc.StringUtil.scrub(rs.getString("sesenttime"));
                        // Keeps only the part of the sesenttime text before the first space,
                        // dropping a time of day.
                        if(updateS.contains(" ")){
                            updateS = TalveLio.misc.StringUtil.scrub(updateS.substring(0,updateS.indexOf(" ")));
                        }
                        except = TalveLio.misc.StringUtil.scrub(rs.getString("seextendedprimeexcept"));
                        // The first two characters are read as a number, or the only one if the
                        // code has length one; e.g. "24..." gives 24 and is skipped, "5" gives 5
                        // and is kept. An empty code gives 0 and is kept; a non-numeric start
                        // also gives 0 and is kept.
                        int firstTwo = 0;
                        try{
                            if(except.length()>=2){
                                firstTwo = Integer.parseInt(except.substring(0,2));
                            }
                            else if(except.length()==1){
                                firstTwo = Integer.parseInt(except.substring(0,1));
                            }
                        }
                        catch(NumberFormatException nfe){
                            firstTwo = 0;
                        }
                        // Rows whose code reads as 24 or 99 are skipped here and not counted,
                        // whatever the SQL let through.
                        if(!(firstTwo == 24)){
                            if(!(firstTwo == 99)){
                            counter++;//increment total
                            totalS =""+counter;
                            Vector rowV = new Vector();
                            rowV.addElement(nameS);
                            rowV.addElement(sidnoS);
                            rowV.addElement(sasid);
                            rowV.addElement(schoolS);
                            rowV.addElement(gradeS);
                            rowV.addElement(bdateS);
                            rowV.addElement(updateS);
                            rowV.addElement(stedateS);
                            rowV.addElement(DisplayEntryCode);
                            rowV.addElement(iepType);
                            rowV.addElement(except);
                            rowV.addElement(totalS);
                            tableData.addRow(rowV);                                
                            }
                        }
                    }
                    else{
                            // In non-returning mode every row is added and counted.
                            counter++;//increment total
                            totalS =""+counter;
                            Vector rowV = new Vector(1,1);
                            rowV.addElement(nameS);
                            rowV.addElement(sidnoS);
                            rowV.addElement(sasid);
                            rowV.addElement(schoolS);
                            rowV.addElement(gradeS);
                            rowV.addElement(bdateS);
                            rowV.addElement(updateS);
                            rowV.addElement(stedateS);
                            rowV.addElement(DisplayEntryCode);
                            rowV.addElement(iepType);
                            rowV.addElement(except);
                            rowV.addElement(totalS);
                            tableData.addRow(rowV);
                    }
                }
            }
        }//end try
        catch(Exception e){
            // The failure is logged and swallowed; rows added before it stay in the returned
            // table.
            miscLogFile.logStackTrace(sa.getUserName(),get_Class()+".buildTableData(): ",e.getMessage(),e.getStackTrace());
        }

        return tableData;
    }
    
    private static boolean getDebug() {
        return false;
    }
    private static String get_Class(){
        return "seStudentEntryListLogic";
    }

    private static void idc() {}
}
