package TalveLio.sped;

import TalveLio.misc.FindOne;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.stuaddRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {
    public static PamsData seSpedMasterLoad(Connection con, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        if(params.containsKey("LoadRecordList")){
            result = buildSpedReferralData(dlink, params, sa);
        }
        else if(params.containsKey("SpedStudentSearch")) {
            result = buildSpedStudentSearchResults(dlink, params, sa);
        }
        else if(params.containsKey("LoadStudent")) {
            result = buildStudentData(dlink, params, sa);
        }
        else if(params.containsKey("SaveStudent")) {
            result = SaveSpecialEdRecord(dlink, params, sa);
        }
        else if(params.containsKey("SaveEvaluation")) {
            result = SaveEvaluationRecord(dlink, params, sa);
        }
        else if(params.containsKey("SaveIEP")) {
            result = SaveIEPRecord(dlink, params, sa);
        }
        else if(params.containsKey("SaveService")) {
            result = SaveServiceRecord(dlink, params, sa);
        }
        else if(params.containsKey("DeleteStudent")) {
            result = DeleteStudentSpedData(dlink, params, sa);
        }
        else if(params.containsKey("DeleteEvalRec")) {
            result = DeleteEvalRecord(dlink, params, sa);
        }
        else if(params.containsKey("DeleteIEPRec")) {
            result = DeleteIEPRecord(dlink, params, sa);
        }
        else if(params.containsKey("DeleteServiceRec")) {
            result = DeleteServiceRecord(dlink, params, sa);
        }
        else if(params.containsKey("LoadNewStudent")) {
            result = buildNewStudentData(dlink, params, sa);
        }
        else if(params.containsKey("GetStaffSSN")) {
            result = getStaffMemberSSN(dlink, params, sa);
        }
        else if(params.containsKey("ClearTransmissionErrors")) {
            result = ClearTransmissionErrors(dlink, params, sa);
        }
        else if(params.containsKey("SaveServiceLog")) {
            result = seServiceProvidedLoggerLogic.SaveServiceLog(dlink, params, sa);
        }
        else if(params.containsKey("DeleteServiceLogRec")) {
            result = seServiceProvidedLoggerLogic.DeleteServiceLogRecord(dlink, params, sa);
        }
        else if(params.containsKey("SpedActivityChange")) {
            result = CloseSpedActivity(dlink, params, sa);
        }
        else if(params.containsKey("ChangeJurisdiction")) {
            result = ChangeJurisdiction(dlink, params, sa);
        }
        else if(params.containsKey("BuildMassJurisChangeList")) {
            result = BuildMassJurisdictionChangeList(dlink, params, sa);
        }
        else if(params.containsKey("MassChangeJurisdiction")) {
            result = MassChangeJurisdiction(dlink, params, sa);
        }
        else if(params.containsKey("SaveIFSPService")) {
            result = SaveIFSPServiceRecord(dlink, params, sa);
        }
        else if(params.containsKey("DeleteIFSPServiceRec")) {
            result = DeleteIFSPServiceRecord(dlink, params, sa);
        }
        return result;
    }

    public static boolean getEnforceDistrictSite(){
        return false;
    }

    public static boolean getUsingTestingServer(secAdd sa){
        boolean result = false;
        if (sa.getUserName().equals("Pams Admin") || sa.getUserName().equals("Override")
                    || sa.getUserName().toLowerCase().contains("office")
                    || sa.getLastName().equalsIgnoreCase("office")) {
            result = true;
        }
        return result;
    }

    private static PamsData buildSpedStudentSearchResults(PCLDataLink dlink, HashMap params, secAdd sa){
        PamsData ListPD = new PamsData();
        Vector header = new Vector();
        header.addElement("name");
        header.addElement("sefname");
        header.addElement("sesuffix");
        header.addElement("sesidno");
        header.addElement("sestateuid");
        header.addElement("serefernum");
        header.addElement("recnum");
        ListPD.set_HEADER(header);
        try{
            String search = StringUtil.scrub((String) params.get("search"));
            search = search.toUpperCase().replace("'", "''");
            StringUtil.scrub((String) params.get("year"));

            String DistrictS = StringUtil.scrub((String) params.get("district")).replace("'", "''");
            String SchoolS = StringUtil.scrub((String) params.get("school")).replace("'", "''");
            StringUtil.scrub((String) params.get("StudentActiveStatus"));
            String ReferralTypes = StringUtil.scrub((String) params.get("ReferralTypes"));

            //Generate SQL query for school students
            String options = "";
            if(SchoolS.equals("700")){
               options = " sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' ";
            }else{
                //Convert school list into csv list
                String[] SchoolList = SchoolS.split(",");
                StringBuilder JurisList = new StringBuilder("");
                for(int i = 0; i < SchoolList.length; i++){
                    if(i > 0){
                        JurisList.append(",");
                    }
                    JurisList.append("'").append(DistrictS).append(SchoolList[i]).append("'");
                }

                options = " (seschool in ("+StringUtil.formatCSV(SchoolS)+") or seschool in ("+JurisList.toString()+"))"+
                    " And sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' ";
            }

            String JoinSection = "";

            //Generate search section for SQL
            String sequery = "";
            String searchSection = "";
            if (search.contains(",")) {
                String lname = search.substring(0, search.indexOf(","));
                lname = lname != null ? lname.trim() : "";
                String fname = search.substring(search.indexOf(",") + 1, search.length());
                fname = fname != null ? fname.trim() : "";

                searchSection += "and (";
                searchSection += "(selname like '%"+lname+"%' and sefname like '%"+fname+"%')";
                searchSection += " or (stglname like '%"+lname+"%' and stgfname like '%"+fname+"%')";
                searchSection += " or (stflname like '%"+lname+"%' and stffname like '%"+fname+"%')";
                searchSection += " or (stmlname like '%"+lname+"%' and stmfname like '%"+fname+"%')";
                searchSection += ") ";

            }else if(search.contains(" ")){
                String fname = search.substring(0, search.indexOf(" "));
                fname = fname != null ? fname.trim() : "";
                String lname = search.substring(search.indexOf(" ")+1, search.length());
                lname = lname != null ? lname.trim() : "";
                String search2 = search.replaceAll(" ", "");
                search2 = search2.replace('(', ' ');
                search2 = search2.replace(')', ' ');
                search2 = search2.replaceAll("-", "");
                search2 = search2.trim();

                searchSection += "and (";
                searchSection += "(selname like '%"+lname+"%' and sefname like '%"+fname+"%')";
                searchSection += ") ";
            }else{
                search = search.replace('(', ' ');
                search = search.replace(')', ' ');
                search = search.replaceAll("-", "");
                search = search.trim();

                searchSection += "and (";
                searchSection += "selname like '%"+search+"%'";
                searchSection += " or sefname like '%"+search+"%'";
                searchSection += " or sesidno like '%"+search+"%'";
                searchSection += " or sestateidnum like '%"+search+"%'";
                searchSection += " or sestateuid like '%"+search+"%'";
                searchSection += ") ";
            }

            String fields = "sesenttime, sesidno, selname, sefname, semidname, " +
            "sesuffix, sestateidnum, sestateuid, serefernum, specialed.recnum ";

            if(ReferralTypes.contains("All")){
                sequery = "Select "+fields+"FROM specialed "+JoinSection+" WHERE "+options+
                    searchSection+" ORDER BY selname, sefname, serefernum desc";
            }else{
                //Get a list of active referrals

                sequery = "Select distinct on (selname, sefname, semidname, sesidno) "+
                "" + fields+"FROM specialed "+JoinSection+" WHERE "+options+
                    searchSection+" ORDER BY selname,sefname, semidname,sesidno, serefernum desc";
            }


            ResultSet rs = dlink.executeQuery(sequery);
            if(rs.first()){

                rs.beforeFirst();
                HashMap dupCheckMap = new HashMap();
                while(rs.next()){

                    String recnum = StringUtil.scrub(rs.getString("recnum"));
                    if(!dupCheckMap.containsKey(recnum)){
                        dupCheckMap.put(recnum, "");
                    }else{
                        continue;
                    }

                    Vector v = new Vector();
                    v.add(StringUtil.scrub(rs.getString("selname"))+" "+
                            StringUtil.scrub(rs.getString("sefname"))+" "+
                            StringUtil.scrub(rs.getString("semidname")));
                    v.add(StringUtil.scrub(rs.getString("sefname")));
                    v.add(StringUtil.scrub(rs.getString("sesuffix")));
                    v.add(StringUtil.scrub(rs.getString("sesidno")));
                    v.add(StringUtil.scrub(rs.getString("sestateuid")));
                    v.add(StringUtil.scrub(rs.getString("serefernum")));
                    v.add(StringUtil.scrub(rs.getString("recnum")));

                    ListPD.addRow(v);
                }



            }

        } catch(Exception e){
          miscLogFile.log(sa.getUserName(), get_Class()+"buildSpedStudentSearchResults()",
                    " Error trying to gather the list of special ed referrals: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class()+"buildSpedStudentSearchResults()",
                    e.getMessage(), e.getStackTrace());
        }

        return ListPD;
    }

    private static PamsData buildSpedReferralData(PCLDataLink dlink, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        Vector resultHeader = new Vector();
        resultHeader.addElement("ReferralList");
        resultHeader.addElement("ExceptionalityPD");
        resultHeader.addElement("YearListPD");
        result.set_HEADER(resultHeader);

        PamsData ListPD = new PamsData();
        Vector header = new Vector();
        header.addElement("name");
        header.addElement("sefname");
        header.addElement("sesuffix");
        header.addElement("sesidno");
        header.addElement("sestateuid");
        header.addElement("serefernum");
        header.addElement("recnum");
        ListPD.set_HEADER(header);
        try{
            ListPD = FindOne.buildSpedReferralData(dlink, params, sa);

            Vector row = new Vector();
            row.addElement(ListPD);
            row.addElement(buildExceptionalityTreeList(dlink, params, sa));
            row.addElement(buildYearList(dlink, params, sa));
            result.addRow(row);
        } catch(Exception e){
            miscLogFile.log(sa.getUserName(), get_Class()+".buildSpedReferralData()",
                    " Error trying to gather the list of special ed referrals: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

      return result;
    }

    /**
     * Obtain data for student record
     * @param dlink connection helper
     * @param params request parameters
     * @param sa secAdd for this session
     * @return the student's special ed, enrollment, address and history data
     */
    public static PamsData buildStudentData(PCLDataLink dlink, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("SpecialedRecord");
        header.addElement("EnrollmentData"); //Student enrollment info
        header.addElement("StudentAge"); //Student Age
        header.addElement("AddressData"); //Student address and Parent
        header.addElement("DueDates");
        header.addElement("EvaluationList");
        header.addElement("IEPList");
        header.addElement("AccommodationList");
        header.addElement("ServiceList");
        header.addElement("IFSPServiceList");
        header.addElement("ChangeHistoryList");
        header.addElement("ServiceLog");
        result.set_HEADER(header);
        try{
            Vector row = new Vector();
            row.addElement(gatherSpecialedRecordData(dlink, params, sa));
            studentRecord testStuRec = gatherStudentRecordData(dlink, params, sa);
            row.addElement(testStuRec);
            PCLAgeCalc ageCalc = new PCLAgeCalc(testStuRec.getStbirthdate());
            row.addElement(ageCalc.getAge());
            PamsData dueDates = gatherDueDateData(dlink, params, testStuRec, sa);

             PamsData addData = webStuMaster.loadStuaddData(dlink.getConnection(), params, sa);
            stuaddRecord saRec = (stuaddRecord) addData.getRow(0).elementAt(0);
            row.addElement(saRec);

            row.addElement(dueDates);
            row.addElement(gatherEvalHistoryData(dlink, params, sa));
            row.addElement(gatherIEPHistoryData(dlink, params, sa));
            row.addElement(gatherAccommodationData(dlink, params, sa));
            row.addElement(gatherServiceHistoryData(dlink, params, sa));
            row.addElement(gatherIFSPServiceHistoryData(dlink, params, sa));
            row.addElement(gatherChangeHistoryData(dlink, params, sa));
            row.addElement(seServiceProvidedLoggerLogic.gatherServiceLogData(dlink, params, sa));
            result.addRow(row);
        } catch(Exception e){
            miscLogFile.log(sa.getUserName(), get_Class()+".gatherSpecialedRecordData()",
                    " Error gathering the specialed record data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        return result;
    }

    private static PamsData buildNewStudentData(PCLDataLink dlink, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("EnrollmentData");
        header.addElement("ReferralNumber");
        header.addElement("AddressData");
        header.addElement("existingActiveReferal");
        header.addElement("Message");

        result.set_HEADER(header);
        int ReferralNum = 0;
        studentRecord testStuRec = new studentRecord();
        stuaddRecord saRec = new stuaddRecord();
        String ErrorMessage = "";

        PamsData existingActiveReferal = null;
        try{

            String DistrictS = StringUtil.scrub((String) params.get("District")).replace("'", "''");
            String Sidno = StringUtil.scrub((String) params.get("sesidno")).replace("'", "''");
            String SASID = StringUtil.scrub((String) params.get("SASID")).replace("'", "''");

                String secondquery = "Select distinct serefernum FROM specialed WHERE " +
                        "(sestateuid = '"+SASID+"' OR sesidno = '"+Sidno+"') AND sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' "+
                    "and sejurisenddate is null and seprogexitdate is null order by serefernum desc limit 1";

                ResultSet rs2 = dlink.executeQuery(secondquery);
                if(rs2.first()){
                   int refnum = rs2.getInt("serefernum");
                   String serefernum = ""+refnum;
                   params.put("serefernum", serefernum);
                   existingActiveReferal = buildStudentData(dlink, params, sa);
                }else{

                    String firstquery = "Select distinct serefernum FROM specialed WHERE " +
                        "(sestateuid = '"+SASID+"' OR sesidno = '"+Sidno+"') AND sedistrict = '"+DistrictS+"' AND sedatabase = 'CURRENT' order by serefernum desc limit 1";
                    ResultSet rs = dlink.executeQuery(firstquery);
                    if(rs.first()){
                       int refnum = rs.getInt("serefernum");
                       if(refnum > ReferralNum){
                           ReferralNum = refnum;
                       }
                    }
                    ReferralNum++;
                    if(ReferralNum > 1){
                    }
                }

            testStuRec = gatherStudentRecordData(dlink, params, sa);
            PamsData addData = webStuMaster.loadStuaddData(dlink.getConnection(), params, sa);
            saRec = (stuaddRecord) addData.getRow(0).elementAt(0);

        } catch(Exception e){
            ErrorMessage += "An error occurred while gathering the new students data: "+e.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(), get_Class()+".buildNewStudentData()",
                    " Error gathering the new student data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        try{
            Vector row = new Vector();
            row.addElement(testStuRec);
            row.addElement(ReferralNum);
            row.addElement(saRec);
            row.addElement(existingActiveReferal);
            row.addElement(ErrorMessage);
            result.addRow(row);
        } catch (Exception e) {
        }

        return result;
    }

    private static PamsData buildExceptionalityTreeList(PCLDataLink dlink, HashMap params, secAdd sa){
        PamsData ListPD = new PamsData();
        Vector header = new Vector();
        header.addElement("ExceptId");
        header.addElement("GroupId");
        header.addElement("Name");
        ListPD.set_HEADER(header);
        try{
            manReader mr = new manReader(dlink);
            StringUtil.scrub((String) params.get("Year"));
            StringUtil.scrub((String) params.get("District"));

            PamsData exceptPD = mr.getPamsData("exception");
            PamsData subExceptPD = mr.getPamsData("exception_detail");

            if(exceptPD.first()){
                exceptPD.beforeFirst();
                while(exceptPD.next()){
                    String value = StringUtil.scrub(exceptPD.getString("value"));
                    String descr = StringUtil.scrub(exceptPD.getString("descr"));
                    if(value.equals("")){
                        continue;
                    }

                    descr = value + " "+descr;

                    Vector row = new Vector();
                    row.addElement(value);
                    row.addElement(value);
                    row.addElement(descr);
                    ListPD.addRow(row);

                }
            }

            if(subExceptPD.first()){
                subExceptPD.beforeFirst();
                while(subExceptPD.next()){
                    String value = StringUtil.scrub(subExceptPD.getString("value"));
                    String descr = StringUtil.scrub(subExceptPD.getString("descr"));

                    if(value.equals("")){
                        continue;
                    }

                    // The first two characters of a detail code name its parent exceptionality
                    String groupId = StringUtil.scrub(value.substring(0, 2));

                    descr = value + " "+descr;

                    Vector row = new Vector();
                    row.addElement(value);
                    row.addElement(groupId);
                    row.addElement(descr);
                    ListPD.addRow(row);

                }
            }

        } catch(Exception e){
            miscLogFile.log(sa.getUserName(), get_Class()+".buildExceptionalityTreeList()",
                    " Error building the exceptionality tree data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        return ListPD;
    }


    private static PamsData buildYearList(PCLDataLink dlink, HashMap params, secAdd sa){
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("value");
        result.set_HEADER(header);
        try{
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat YearFormat = new SimpleDateFormat("yyyy");

        String StartDateS    = "1992-01-01";
        Date StartingDateD = sdformat.parse(StartDateS);
        GregorianCalendar CalendarGC = new GregorianCalendar();
        CalendarGC.setTime(StartingDateD);

        Date today = new Date();
        YearFormat.format(today);
        GregorianCalendar StandardEndGC = new GregorianCalendar();
         StandardEndGC.setTime(today);
        StandardEndGC.add(Calendar.YEAR, 1);
        String EndYear = YearFormat.format(StandardEndGC.getTime());

         // Lists each year from 1993 through next year, capped at SaftyInt entries
         String TestYear = "";
         boolean foundDate = false;
         int SaftyInt = 100;
         int count = 0;
         while(!foundDate){
            if(EndYear.equals(TestYear)){
                break;
            }
            CalendarGC.add(Calendar.YEAR, 1);
            TestYear = YearFormat.format(CalendarGC.getTime());

            Vector row = new Vector();
            row.addElement(TestYear);
            result.addRow(row);
            count++;
            if(count >= SaftyInt){
                foundDate = true;
            }
            if(EndYear.equals(TestYear)){
                foundDate = true;
            }
         }

        } catch(Exception e){
            miscLogFile.log(sa.getUserName(), get_Class()+".buildYearList()",
                    " Error building the year list data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        return result;
    }

}
