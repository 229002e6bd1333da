/*
 * Lists current special education students whose sestateidnum differs from the student's stssn or
 * whose special-ed birth date differs from the student birth date, with Yes/No columns saying
 * which values match. buildData only runs buildTableData when the parameters contain buildList.
 * buildTableData resolves year, district, a school list and an as-of date from the parameters,
 * with session or today fallbacks. It then runs one joined query, drops rows outside the chosen
 * schools in Java, and masks the three SSN columns unless the CanSeeSSN parameter allows them.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seStateIDMatchReportLogic {
    public seStateIDMatchReportLogic() {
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
    
    private static boolean getDebug() {
        return false;
    }
    private static PamsData buildTableData(PCLDataLink dlink,HashMap param,secAdd sa) {
        PamsData result = new PamsData();
        Vector header = new Vector();
        // Eleven columns; each result row adds its values in exactly this order, so a new column
        // must be added in both places.
        header.addElement("name");
        header.addElement("ststateid");
        header.addElement("sestateidnum");
        header.addElement("SerSSN");
        header.addElement("revSerSSN");
        header.addElement("stuSSN");
        header.addElement("SerBDate");
        header.addElement("stuBDate");
        header.addElement("compare");
        header.addElement("compareSSN");
        header.addElement("compareDOB");
        result.set_HEADER(header);
//Declare locals
        final String _EMPTY = "''";
        // The as-of date is formatted with this pattern and spliced into the query as a quoted
        // literal compared with seprogexitdate and sejurisenddate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String year = "";String district = "";
        String gradeList = "";
        Date asOfDateD = null;String exceptionCodes = "";String placementCodes = "";String iepTeachers = _EMPTY;

//get param
       String _emptySSN = "XXX-XX-XXXX";
       // Year and district fall back to the session's current year and district when reading or
       // scrubbing the parameter throws.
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
        String schoolList = "";
        try{
            // schV gets one scrubbed entry per comma-separated piece of the raw school parameter,
            // e.g. "101,102" gives two entries. When the formatted list contains 700, both lists
            // are cleared, leaving schV empty so no school filter applies. If anything here
            // throws, schoolList becomes _EMPTY and schV keeps what was added.
            schoolList = TalveLio.misc.StringUtil.formatCSV(TalveLio.misc.StringUtil.scrub((String) param.get("school")));
            String testList = TalveLio.misc.StringUtil.scrub((String) param.get("school"));
            if(schoolList.contains("700")){//setting the ALL School condition;
             schoolList=_EMPTY;testList="";
            }
            // This branch is taken only for an empty testList; a single school without a comma
            // still splits into one entry.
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
            // A missing asofDate gives null, and a value of another type throws
            // ClassCastException; both end with today's date.
            asOfDateD = (Date) param.get("asofDate");
        }
        catch (Exception e) {
            asOfDateD = new Date();
        }
        if (asOfDateD == null) {
            asOfDateD = new Date();
        }
        String asOfDateS = sdf.format(asOfDateD);

        PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
        // CanSeeSSN decides only what the three SSN columns show; compareSSN is computed from the
        // unmasked values either way.
        boolean CanSeeSSN = seMiscUtil.getBooleanParameter("CanSeeSSN",param);

//process
        try{
            String optQuery = "AND (seextendedprimeexcept is null OR seextendedprimeexcept not like '24%') "+
                    "AND (seextendedprimeexcept is null OR seextendedprimeexcept not like '99%') ";
            // Year and district are bound below in that order; the as-of date is concatenated into
            // the text. A row qualifies when its CURRENT special-ed record has a differing id or
            // birth date and no program or jurisdiction end before the as-of date. Its exception
            // code must not start with 24 or 99, and the student must not be old and must have no
            // leave date.
            String query = "SELECT stlname, stfname, stmidname, stsuffix, stsidno, ststateid, stschool, " +
                    "sestateidnum, stssn, secbdate, stbirthdate, serevstateidnum,sestateuid " +
                    "from stu0001, specialed " +
                    "WHERE sesidno=stsidno " +
                    "AND sedatabase = 'CURRENT' " +
                    "AND ((sestateidnum != stssn) or (secbdate != stbirthdate)) " +
                    "AND (seprogexitdate is null OR seprogexitdate >= '"+asOfDateS+"') " +
                    "AND (sejurisenddate is null OR sejurisenddate >= '"+asOfDateS+"') " +
                    "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '24%') " +
                    "AND (seextendedprimeexcept is null OR seextendedprimeexcept = '' OR seextendedprimeexcept not like '99%') " +

                    "AND stold != 'Y' AND stldate is null AND styear = ? " +
                    optQuery +
                    "AND stdistrict = ? AND sedistrict = stdistrict " +
                    "ORDER BY stlname, stfname";
                PreparedStatement ps = dlink.getConnection().prepareStatement(query,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, year);
                ps.setString(2, district);
                ResultSet rs = ps.executeQuery();
                // The scrollable result set lets first() detect an empty result; beforeFirst()
                // rewinds so the loop sees every row.
                if(rs.first()){
                    rs.beforeFirst();
                    while(rs.next()){
//names
                        String stuNameS = TalveLio.misc.StringUtil.scrub(rs.getString("stlname"))+", "+
                                TalveLio.misc.StringUtil.scrub(rs.getString("stfname"))+" "+
                                TalveLio.misc.StringUtil.scrub(rs.getString("stmidname"));
                        String schoolS = TalveLio.misc.StringUtil.scrub(rs.getString("stschool"));
//school 
                        if(schoolS.length() > 0 && schV.size() >= 1){
                            boolean foundSchB = false;
                            for(int i = 0; i < schV.size();i++){
                                if(TalveLio.misc.StringUtil.scrub(schV.get(i).toString()).equals(schoolS)){
                                   foundSchB = true;
                                }
                            }
                           if(!foundSchB){
                               continue;
                           }
                     }
                     String lanserDOBS =  TalveLio.misc.StringUtil.scrub(rs.getString("secbdate"));
                     String pamsDOBS =  TalveLio.misc.StringUtil.scrub(rs.getString("stbirthdate"));
                     String lanserSSNS = seMiscUtil.ssnFormat(TalveLio.misc.StringUtil.scrub(rs.getString("sestateidnum")));
                     String revlanserSSNS = seMiscUtil.ssnFormat(TalveLio.misc.StringUtil.scrub(rs.getString("serevstateidnum")));
                     String pamsSSNS = seMiscUtil.ssnFormat(TalveLio.misc.StringUtil.scrub(rs.getString("stssn")));
                     String ststateid = TalveLio.misc.StringUtil.scrub(rs.getString("ststateid"));
                     // This variable holds the sestateuid column; it fills the third column and is
                     // what compare tests ststateid against.
                     String sestateidnum = TalveLio.misc.StringUtil.scrub(rs.getString("sestateuid"));
                     
                     String compare = "";String compareSSN = "";String compareDOB = "";
                     if(ststateid.equals(sestateidnum)){compare = "Yes";}
                     else{compare = "No";}
                     // SSNs are compared after ssnFormat and birth dates as scrubbed text, so both
                     // sides must be formatted alike to get Yes.
                     if(lanserSSNS.equals(pamsSSNS)){compareSSN = "Yes";}
                     else{compareSSN = "No";}
                     if(lanserDOBS.equals(pamsDOBS)){compareDOB = "Yes";}
                     else{compareDOB = "No";}
                     
                     Vector rowV = new Vector(1,1);
                     rowV.addElement(stuNameS);
                     rowV.addElement(ststateid);
                     rowV.addElement(sestateidnum);
                     
                     if(CanSeeSSN){
                         rowV.addElement(lanserSSNS);
                         rowV.addElement(revlanserSSNS);
                         rowV.addElement(pamsSSNS);
                     }
                     else{
                         rowV.addElement(_emptySSN);
                         rowV.addElement(_emptySSN);
                         rowV.addElement(_emptySSN);
                     }
                     rowV.addElement(lanserDOBS);
                     rowV.addElement(pamsDOBS);
                     rowV.addElement(compare);
                     rowV.addElement(compareSSN);
                     rowV.addElement(compareDOB);
                     result.addRow(rowV);
                }
            }
        }//end try
        catch(Exception e){
            // The failure is logged and swallowed; rows added before it stay in the returned
            // table.
            miscLogFile.logStackTrace(sa.getUserName(),get_Class()+".buildTableData(): ",e.getMessage(),e.getStackTrace());
        }
        return result;
    }
    
    private static String get_Class(){
        return "seStateIDMatchReportLogic";
    }

    private static void idc() {}
}
