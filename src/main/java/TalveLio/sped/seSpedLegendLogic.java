/*
 * Builds a legend of six code lists for display. buildData builds nothing unless the request has a
 * buildList key, and otherwise passes a data link, the parameters and the session object to
 * buildTableData. That method fills six nested PamsData tables from manReader lists and from a
 * sponsor-table query for the year and district. Each nested table becomes one row of the outer
 * table, in the same order as the outer header labels, so a consumer can pair each label with the
 * table at the same position.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class seSpedLegendLogic {
    public seSpedLegendLogic() {
        }
    /**
     * Returns an empty PamsData when param has no buildList key; only the key's presence matters,
     * its value is not read.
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
       PamsData tabDataListPD = new PamsData();
//table
       Vector tabHeader = new Vector();
        // These six labels are positional: the nested tables appended at the end of buildTableData
        // must keep this order, or labels and lists no longer match.
        tabHeader.addElement("Exceptionality Codes");
        tabHeader.addElement("School Code");
        tabHeader.addElement("Student Entry Codes");
        tabHeader.addElement("Student Leave Codes");
        tabHeader.addElement("Certification Area");
        tabHeader.addElement("Instructional Setting Codes");
        tabDataListPD.set_HEADER(tabHeader);
//get parameters
        String year = "";
        String district = "";
        try {
            // If reading or scrubbing the year throws, for instance when the value is not a
            // String, the session's current year is used; district below falls back to the
            // session's district the same way.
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

        PamsData exceptionListPD = new PamsData();
       Vector exceptionHeader = new Vector();
       exceptionHeader.addElement("exceptionality");
       exceptionHeader.addElement("exceptionalitydetail");
       exceptionListPD.set_HEADER(exceptionHeader);
       
       PamsData schoolListPD = new PamsData();
       Vector schoolHeader = new Vector();
       schoolHeader.addElement("school");
       schoolListPD.set_HEADER(schoolHeader);

       PamsData stEntryCodePD = new PamsData();
       Vector stEntryCodeHeader = new Vector();
       stEntryCodeHeader.addElement("entrycode");
       stEntryCodePD.set_HEADER(stEntryCodeHeader);

       PamsData stLeaveCodePD = new PamsData();
       Vector stLeaveCodeHeader = new Vector();
       stLeaveCodeHeader.addElement("leavecode");
       stLeaveCodePD.set_HEADER(stLeaveCodeHeader);

       PamsData certAreaPD = new PamsData();
       Vector certAreaHeader = new Vector();
       certAreaHeader.addElement("certarea");
       certAreaPD.set_HEADER(certAreaHeader);

       PamsData instructionSettingPD = new PamsData();
       Vector instructHeader = new Vector();
       instructHeader.addElement("instructionalsetting");
       instructionSettingPD.set_HEADER(instructHeader);

       
       try {
            manReader mr = new manReader(sa,dlink);
            Vector exception = mr.getVector("exception");
            Vector detail = mr.getVector("exception_detail");
            for(int i=0;i<exception.size();i++){
                    String codeS = TalveLio.misc.StringUtil.scrub((String) exception.elementAt(i));
                    // The code is the text before the first space, e.g. "05 Name" gives "05". An
                    // entry without a space makes indexOf return -1 and substring throw, which
                    // jumps to the outer catch and leaves every later list empty.
                    String exceptS = TalveLio.misc.StringUtil.scrub(codeS.substring(0,codeS.indexOf(" ")));
                    boolean printRow = false;
                    for(int k=0;k<detail.size();k++){
                        String detailS = TalveLio.misc.StringUtil.scrub((String) detail.elementAt(k));
                        String detailCodeS = TalveLio.misc.StringUtil.scrub(detailS.substring(0,detailS.indexOf(" ")));
                         // A detail belongs to an exception when the first two characters of its
                         // code equal the exception code, e.g. detail "05A Text" matches exception
                         // "05". Each match adds its own row, so one exception can yield several
                         // rows; a detail code shorter than two characters throws and ends the
                         // whole try block.
                         if(exceptS.equals(detailCodeS.substring(0,2))){
                             Vector row1V = new Vector(1,1);
                             row1V.addElement(codeS);
                             row1V.addElement(detailS);
                             exceptionListPD.addRow(row1V);
                             printRow = true;
                         }
                         }
                    // An exception with no matching detail still gets one row with an empty detail
                    // column, so each exception processed appears at least once.
                    if(!printRow){
                         Vector row1V = new Vector(1,1);
                         row1V.addElement(codeS);
                         row1V.addElement("");
                         exceptionListPD.addRow(row1V);
                         }

                }
//get Schools
            String query = "SELECT spschool, spname from sponsor WHERE spyear=? " 
                             +"and spdistrict = ? ORDER BY spschool";
            // The scroll-insensitive result set lets rs.first() test for an empty result and
            // beforeFirst() rewind before the loop; the statement is closed in finally even if the
            // query fails.
            PreparedStatement ps = dlink.getConnection().prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            try {
            ps.setString(1, year);
            ps.setString(2, district);
            ResultSet rs = ps.executeQuery();
            if(rs.first()){
                rs.beforeFirst();
                while (rs.next()) {
                    Vector row = new Vector();
                    String school = TalveLio.misc.StringUtil.scrub(rs.getString("spschool"))+ " " +
                                    TalveLio.misc.StringUtil.scrub(rs.getString("spname"));
                    row.addElement(school);
                schoolListPD.addRow(row);
                }
            }
            } finally {
                ps.close();
            }
//get entry codes
            Vector entryCodesV = mr.getVector("entry_codes");
            // Entry codes, leave codes, certification areas and placements are each copied one
            // scrubbed entry per row, unsplit, in the order manReader returns them.
            for(int x = 0; x < entryCodesV.size(); x++){
                Vector row = new Vector();
                String code = TalveLio.misc.StringUtil.scrub((String) entryCodesV.elementAt(x));
                row.addElement(code);
                stEntryCodePD.addRow(row);
            }
//get leave codes
            Vector leaveCodesV = mr.getVector("leave_codes");
            for(int x = 0; x < leaveCodesV.size(); x++){
                Vector row = new Vector();
                String code = TalveLio.misc.StringUtil.scrub((String) leaveCodesV.elementAt(x));
                row.addElement(code);
                stLeaveCodePD.addRow(row);
            }
//get certification areas
            Vector certAreaCodesV = mr.getVector("per_certArea");
            for(int x = 0; x < certAreaCodesV.size(); x++){
                Vector row = new Vector();
                String code = TalveLio.misc.StringUtil.scrub((String) certAreaCodesV.elementAt(x));
                row.addElement(code);
                certAreaPD.addRow(row);
            }
//get instructional Settings
            Vector placementCodesV = mr.getVector("placement");
            for(int x = 0; x < placementCodesV.size(); x++){
                Vector row = new Vector();
                String code = TalveLio.misc.StringUtil.scrub((String) placementCodesV.elementAt(x));
                row.addElement(code);
                instructionSettingPD.addRow(row);
            }
        }
       
       
        catch (Exception e) {
            // The failure is logged with the user name and swallowed; tables filled before it keep
            // their rows, the rest stay empty, and all six are still appended below.
            miscLogFile.logStackTrace(sa.getUserName(),get_Class()+".buildTableData(): ",e.getMessage(),e.getStackTrace());
        }
//add each code table as a row
       tabDataListPD.get_ROWS().addElement(exceptionListPD);
       tabDataListPD.get_ROWS().addElement(schoolListPD);
       tabDataListPD.get_ROWS().addElement(stEntryCodePD);
       tabDataListPD.get_ROWS().addElement(stLeaveCodePD);
       tabDataListPD.get_ROWS().addElement(certAreaPD);
       tabDataListPD.get_ROWS().addElement(instructionSettingPD);
       
        return tabDataListPD;
    }
    
    private static boolean getDebug() {
        return false;
    }
    private static String get_Class(){
        return "seSpedLegendLogic";
    }

    private static void idc() {}
}
