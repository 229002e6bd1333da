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
import TalveLio.misc.miscRS2PD;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import TalveLio.misc.PCLCheckParam;
import java.util.Hashtable;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.HashSet;
import java.util.Set;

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


	private static PamsData gatherSpecialedRecordData(PCLDataLink dlink, HashMap params, secAdd sa ) {
		PamsData record = new PamsData();
		Vector header = new Vector();
		
		header.addElement("SpedGrade");
		header.addElement("EsypServProviderName1");
		header.addElement("EsypServProviderName2");
		header.addElement("EsypServProviderName3");
		header.addElement("EsypServProviderName4");
		header.addElement("EsypServProviderName5");
		header.addElement("EsypServProviderName6");
		
		try{
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			String referralNum = StringUtil.scrub((String)params.get("serefernum"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date)params.get("AsOfDate");
			if(ASOFDATE == null)
				ASOFDATE = new Date();
			sdf.format(ASOFDATE);
			
			String firstquery = "Select * FROM specialed WHERE sesidno = ? AND serefernum = ? AND sedistrict = ? AND sedatabase = 'CURRENT'";
					
			PreparedStatement ps = dlink.getConnection().prepareStatement(firstquery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, seSidno);
			ps.setObject(2, referralNum, Types.NUMERIC);
			ps.setString(3, DistrictS);
			ResultSet rs = ps.executeQuery();
			
			HashMap StaffMap = new HashMap();//staff name map to avoid repeated lookups
			
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i<=rsmd.getColumnCount(); i++) {
				header.add(rsmd.getColumnName(i));
			}
			
			record.set_HEADER(header);
			if(rs.first()){
				isSped isSped = new isSped(ASOFDATE, dlink.getConnection(), seSidno);
				
				Vector rowV = new Vector();
				rowV.addElement(isSped.getSpedStudentGrade(seSidno));
				String StaffName1 = "";
				
				String StaffSSN1 = StringUtil.scrub(rs.getString("seesypservprovrssn1"));
				if( StaffMap.containsKey(StaffSSN1) ){
					StaffName1 = StringUtil.scrub((String)StaffMap.get(StaffSSN1) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN1, sa);
					StaffName1 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN1, StaffName1);
				}
				if(StaffName1.equals("")){
					StaffName1 = FormatHiddenSSN(StaffSSN1);
				}
				rowV.add(StaffName1);
				
				String StaffName2 = "";
				String StaffSSN2 = StringUtil.scrub(rs.getString("seesypservprovrssn2"));
				if( StaffMap.containsKey(StaffSSN2) ){
					StaffName2 = StringUtil.scrub((String)StaffMap.get(StaffSSN2) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN2, sa);
					StaffName2 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN2, StaffName2);
				}
				if(StaffName2.equals("")){
					StaffName2 = FormatHiddenSSN(StaffSSN2);
				}
				rowV.add(StaffName2);
				
				String StaffName3 = "";
				String StaffSSN3 = StringUtil.scrub(rs.getString("seesypservprovrssn3"));
				if( StaffMap.containsKey(StaffSSN3) ){
					StaffName3 = StringUtil.scrub((String)StaffMap.get(StaffSSN3) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN3, sa);
					StaffName3 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN3, StaffName3);
				}
				if(StaffName3.equals("")){
					StaffName3 = FormatHiddenSSN(StaffSSN3);
				}
				rowV.add(StaffName3);
				
				String StaffName4 = "";
				String StaffSSN4 = StringUtil.scrub(rs.getString("seesypservprovrssn4"));
				if( StaffMap.containsKey(StaffSSN4) ){
					StaffName4 = StringUtil.scrub((String)StaffMap.get(StaffSSN4) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN4, sa);
					StaffName4 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN4, StaffName4);
				}
				if(StaffName4.equals("")){
					StaffName4 = FormatHiddenSSN(StaffSSN4);
				}
				rowV.add(StaffName4);
				
				String StaffName5 = "";
				String StaffSSN5 = StringUtil.scrub(rs.getString("seesypservprovrssn5"));
				if( StaffMap.containsKey(StaffSSN5) ){
					StaffName5 = StringUtil.scrub((String)StaffMap.get(StaffSSN5) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN5, sa);
					StaffName5 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN5, StaffName5);
				}
				if(StaffName5.equals("")){
					StaffName5 = FormatHiddenSSN(StaffSSN5);
				}
				rowV.add(StaffName5);
				
				String StaffName6 = "";
				String StaffSSN6 = StringUtil.scrub(rs.getString("seesypservprovrssn6"));
				if( StaffMap.containsKey(StaffSSN6) ){
					StaffName6 = StringUtil.scrub((String)StaffMap.get(StaffSSN6) );
				} else {
					HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN6, sa);
					StaffName6 = StringUtil.scrub((String)data.get("Name") );
					StaffMap.put(StaffSSN6, StaffName6);
				}
				if(StaffName6.equals("")){
					StaffName6 = FormatHiddenSSN(StaffSSN6);
				}
				rowV.add(StaffName6);
				
				Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);
				for(int i=0; i < testRow.size(); i++ ) {
					rowV.add( testRow.get(i) );
				}
				
				record.addRow(rowV);
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherSpecialedRecordData()", " Error gathering the specialed record data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return record;
	}

	private static studentRecord gatherStudentRecordData(PCLDataLink dlink, HashMap params, secAdd sa) {
		studentRecord enrollRec = new studentRecord();
		
		manReader mr = new manReader(dlink);
		
		try {
			
			String YearS = StringUtil.scrub((String)params.get("Year"));
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String schoolNumber = StringUtil.scrub((String)params.get("School"));
			schoolNumber = StringUtil.formatCSV(schoolNumber);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date)params.get("AsOfDate");
			if(ASOFDATE == null)
				ASOFDATE = new Date();
			String AsOfDateS = sdf.format(ASOFDATE);
				
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			
			String stuElem = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, stsidno, stgender, " +
					"stethnic, stsethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911, " +
					"staddress2911, stcity911, ststate911, stzip911, stzip4911, stbirthdate, stbirthcity, stbirthstate, stbirthdist, stbirthcert, stbirthcertvalid, " +
					"sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, stgrelationship, sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, stgworkph1, " +
					"stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stgzip4, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, stgzip4911, stgdistrict, " +
					"stresideswithlname, stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, strelpartguard, stgrade, " +
					"stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, " +
					"stftitle, stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stfzip4, " +
					"stmlname, stmfname, stmmidname, stmsuffix, stmhomeph1, stmhomeph, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmworkph, stmworkph1, " +
					" stelname, stefname, stemidname, stesuffix, stehomeph1, stehomeph, steaddress1, steaddress2, stecity, stestate, stezip, stezip4, steworkph, steworkph1, " +
					"stfworkph, stfworkph1, stchangedate, styear, case when to_number(styear,'9999') < 5000 then '20' || substr(styear,0,3) else '19' || substr(styear,0,3) end as newstyear, " + //used for order by
					"ststateid, stmorningbus, stmorningstop, steveningbus, steveningstop, sttransportcode, stspecialtranscode, stspecialtransstop, " +
					"case when stldate is null then '"+ AsOfDateS +"' else stldate end as sttestdate, " +
					"sttransfrom, sttransto, recnum " +
					"FROM stu0001";
			
			String schquery = "";
			if(schoolNumber.contains("700")){
				schquery = "";
			}else
				schquery = " AND stschool in ("+schoolNumber+")";
			
			String stdistOption = " AND stdistrict = ? ";
			
			String asofdateOption = "";
			if(!AsOfDateS.equals("")){
				asofdateOption = " AND ( ((stedate is null OR stedate<='"+AsOfDateS+"') " +
						"AND stldate is null) OR ((stedate is null OR " +
						"stedate<='"+AsOfDateS+"') and (stldate <= '"+AsOfDateS+"' OR stldate is not null)) ) ";
			}
			
			String OrderBy = "order by newstyear desc, stedate desc, stldate desc";
			String pquery = stuElem+" WHERE (stsidno = ? or stssn = ?) and (styear is not null and styear != '') " +
					"AND styear = ?" +  stdistOption + schquery + asofdateOption + " " + OrderBy;
			
			PreparedStatement ps = dlink.getConnection().prepareStatement(pquery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, seSidno);
			ps.setString(2, seSidno);
			ps.setString(3, YearS);
			ps.setString(4, DistrictS);
			ResultSet rs = ps.executeQuery();
			PamsData testrecord = new PamsData();
			Vector headerV = new Vector();
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i<=rsmd.getColumnCount(); i++) {
				headerV.add(rsmd.getColumnName(i));
			}
			testrecord.set_HEADER(headerV);
			if(rs.first()){
					HashMap hm = new HashMap();
					hm.put("Year", YearS);
					hm.put("District", DistrictS);
					hm.put("Sidno", StringUtil.scrub( rs.getString("stsidno") ));
					hm.put("recnum", StringUtil.scrub( rs.getString("recnum") ) );
					PamsData StuRecord = webStuMaster.buildStuMasterRecord(dlink.getConnection(), hm, sa);
					enrollRec = (studentRecord)StuRecord.getRow(0).elementAt(0);//just get the first row!
			}else{
				//if rs is empty then, find any record for this sidno
				miscLogFile.log(sa.getUserName(), get_Class()+".gatherStudentRecordData()", "No first element in this query: "+pquery );
				
				pquery = stuElem+" WHERE (stsidno = ? or stssn = ?) and (styear is not null and styear != '') " + stdistOption + schquery + " " + OrderBy;
				
				ps = dlink.getConnection().prepareStatement(pquery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				ps.setString(1, seSidno);
				ps.setString(2, seSidno);
				ps.setString(3, DistrictS);
				rs = ps.executeQuery();
				
				if(rs.first()){
					HashMap hm = new HashMap();
					hm.put("Year", StringUtil.scrub( rs.getString("styear") ) );
					hm.put("District", DistrictS);
					hm.put("Sidno", StringUtil.scrub( rs.getString("stsidno") ));
					hm.put("recnum", StringUtil.scrub( rs.getString("recnum") ) );
					PamsData StuRecord = webStuMaster.buildStuMasterRecord(dlink.getConnection(), hm, sa);
					enrollRec = (studentRecord)StuRecord.getRow(0).elementAt(0);//just get the first row!
				}else{
					miscLogFile.log(sa.getUserName(), get_Class()+".gatherStudentRecordData()", "No first element in the second query: "+pquery );
				}
			}
			HashMap GenderMap = mr.getHashMap("gender");
			HashMap EthnicMap = mr.getHashMap("ethnic2010");
			HashMap LangMap = mr.getHashMap("language");
			HashMap EntryCodeMap = mr.getHashMap("entry_codes");
			HashMap LeaveCodeMap = mr.getHashMap("leave_codes");
			HashMap TransportCodeMap = mr.getHashMap("transportation");
			HashMap SpecTransportCodeMap = mr.getHashMap("specialtransportcodes");
			
			String tempGen = StringUtil.scrub(enrollRec.getStgender());
			if(GenderMap.containsKey(tempGen))
				enrollRec.setStgender(tempGen+" "+StringUtil.scrub((String)GenderMap.get(tempGen)));
			
			String tempEth = StringUtil.scrub(enrollRec.getStethnic());
			if(EthnicMap.containsKey(tempEth))
				enrollRec.setStethnic(tempEth+" "+StringUtil.scrub((String) EthnicMap.get(tempEth)));
			
			String tempLang = StringUtil.scrub(enrollRec.getSthomelangcode());
			if (tempLang.equals("")) tempLang = "034";
			if(LangMap.containsKey(tempLang))
				enrollRec.setSthomelangcode(tempLang+" "+StringUtil.scrub((String) LangMap.get(tempLang)));
			
			String tempEntry = StringUtil.scrub(enrollRec.getStecode());
			if(EntryCodeMap.containsKey(tempEntry))
				enrollRec.setStecode(tempEntry+" "+StringUtil.scrub((String) EntryCodeMap.get(tempEntry)));
			
			String tempLeave = StringUtil.scrub(enrollRec.getStlcode());
			if(LeaveCodeMap.containsKey(tempLeave))
				enrollRec.setStlcode(tempLeave+" "+StringUtil.scrub((String) LeaveCodeMap.get(tempLeave)));
			
			String tempTrans = StringUtil.scrub(enrollRec.getSttransportcode());
			if(TransportCodeMap.containsKey(tempTrans))
				enrollRec.setSttransportcode(tempTrans+" "+StringUtil.scrub((String) TransportCodeMap.get(tempTrans)));
			
			String tempSpecTrans = StringUtil.scrub(enrollRec.getStspecialtranscode());
			if(SpecTransportCodeMap.containsKey(tempSpecTrans))
				enrollRec.setStspecialtranscode(tempSpecTrans+" "+StringUtil.scrub((String) SpecTransportCodeMap.get(tempSpecTrans)));
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherStudentRecordData()", " Error gathering the student record data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return enrollRec;
	}

	private static PamsData gatherEvalHistoryData(PCLDataLink dlink, HashMap params, secAdd sa ) {
		PamsData recordList = new PamsData();
		Vector header = new Vector();
		
		header.addElement("delete");
		header.addElement("EvalTypeCode");
		header.addElement("requestDate");
		header.addElement("EvalStartDate");
		header.addElement("IEvalDecisionCode");
		header.addElement("ExtenReasonCode");
		header.addElement("IndevalPartCode");
		header.addElement("MedImpairCode");
		header.addElement("CoordName");
		header.addElement("ReEvalReason");
		header.addElement("CoordTitleCode");
		
		try {
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			
			String query = "Select * from specialedeval where sesidno = ? ORDER BY secomprptdisspvdate DESC";
			boolean enforceDistrict = getEnforceDistrictSite();
			if(enforceDistrict)
				query = "select * FROM specialedeval where svdistrict = ? " +
					"and sesidno = ? ORDER BY secomprptdisspvdate DESC";
			
			PreparedStatement ps = dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if(enforceDistrict) {
				ps.setString(1, DistrictS);
				ps.setString(2, seSidno);
			} else {
				ps.setString(1, seSidno);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			for(int i=1; i<=rsmd.getColumnCount(); i++) {
				header.add(rsmd.getColumnName(i));
			}
			recordList.set_HEADER(header);
			if(rs.first()) {//if there is a record
				HashMap StaffMap = new HashMap();//staff name map to avoid repeated lookups
				
				manReader manReadObj = new manReader(dlink);
				HashMap REvalReasonMap = manReadObj.getHashMap("reevalreason");
				HashMap CoordTitleMap = manReadObj.getHashMap("CoordinatorTitleCodes");
				HashMap InitDecisionMap = manReadObj.getHashMap("decisioncodeiniteval");
				
				rs.beforeFirst();
				while(rs.next()) {
					Vector rowV = new Vector(1, 1);
					rowV.add("");//add an empty string for the delete check box
					
					String typecode = StringUtil.scrub(rs.getString("seevaltypecode"));
					String typecodeS = "";
					if(  typecode.trim().equals("1") || typecode.trim().equals("0") ){
						typecodeS = "1 Initial";
					}else if( typecode.trim().equals("2") ){
						typecodeS = "2 Reeval";
					}
					rowV.add(typecodeS);
					
					//if this record is an initial eval
					if( typecodeS.equals("1 Initial") ){
						rowV.add(rs.getDate("sereqpermiedate"));
						rowV.add(rs.getDate("sedecisioniedate"));
						String initDecisionCode = StringUtil.scrub(rs.getString("sedecisioniecode"));
						
						if( InitDecisionMap.containsKey(initDecisionCode) && !initDecisionCode.equals("") )
							initDecisionCode += " "+ StringUtil.scrub((String)InitDecisionMap.get(initDecisionCode));
						
						rowV.add(initDecisionCode);
					}else{
						rowV.add("");
						rowV.add(rs.getDate("senoticesentredate"));
						rowV.add("");
					}
					
					//build the extension code list delimited with ', '
					String secexceptS = "";
					String tempexcept = "";
					String secexceptdetailS = "";
					String tempexceptdetail = "";
					String extensionS = "";
					for(int k=0; k<4; k++) {
						int num = k+1;
						String tempE = StringUtil.scrub(rs.getString("seextenreasoncode"+num));
						if(!tempE.equals("")) {
							if(extensionS.equals("")) extensionS += tempE;
							else extensionS += ", "+tempE;
						}
						
					}
					rowV.add(extensionS);
					//build the part code list delimited with ', '
					String partS = "";
					for(int k=0; k<9; k++) {
						int num = k+1;
						String tempP = StringUtil.scrub(rs.getString("seindevalpartcode"+num));
						if(!tempP.equals("")) {
							if(partS.equals(""))
								partS += tempP;
							else {
								if(tempP.length()<2) tempP = "0"+tempP;
								partS += ", "+tempP;
							}
						}
					}
					rowV.add(partS);
					//build the med impair code list delimited with ', '
					String medS = "";
					for(int k=0; k<5; k++) {
						int num = k+1;
						String tempM = StringUtil.scrub(rs.getString("semedimpaircode"+num));
						if(!tempM.equals("")) {
							if(medS.equals(""))
								medS += tempM;
							else
								medS += ", "+tempM;
						}
					}
					rowV.add(medS);
					
					//staffname
					String StaffName = "";
					String StaffSSN = StringUtil.scrub(rs.getString("seevalcoornum"));
					if( StaffMap.containsKey(StaffSSN) ){
						StaffName = StringUtil.scrub((String)StaffMap.get(StaffSSN) );
					} else {
						HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
						StaffName = StringUtil.scrub((String)data.get("Name") );
						StaffMap.put(StaffSSN, StaffName);
					}
					if(StaffName.equals("")){
						StaffName = FormatHiddenSSN(StaffSSN);
						StaffMap.put(StaffSSN, StaffName);
					}
					rowV.add(StaffName);
					
					//reevaluation reason
					String ReEvalReason = StringUtil.scrub(rs.getString("sereevalreasoncode"));
					if( REvalReasonMap.containsKey(ReEvalReason)  && !ReEvalReason.equals("") )
						ReEvalReason += " "+StringUtil.scrub((String)REvalReasonMap.get(ReEvalReason));
					
					rowV.add(ReEvalReason);
					
					String CoordTitleCode = StringUtil.scrub(rs.getString("secoordtitlecode"));
					if( CoordTitleMap.containsKey(CoordTitleCode) && !CoordTitleCode.equals("") )
						CoordTitleCode += " " + StringUtil.scrub((String)CoordTitleMap.get(CoordTitleCode));
					
					rowV.add(CoordTitleCode);
					
					Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);
					for(int i=0; i < testRow.size(); i++ ) {
						rowV.add( testRow.get(i) );
					}
					recordList.addRow(rowV);
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherEvalHistoryData()", " Error gathering the specialedeval records: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return recordList;
	}

	private static PamsData gatherIEPHistoryData(PCLDataLink dlink, HashMap params, secAdd sa)
	{
		PamsData recordList= new PamsData();
		Vector header = new Vector(); 
		//Headers for the 'get' calls.
		header.addElement("delete"); 
		header.addElement("plantype");
		header.addElement("typecode");
		header.addElement("SortByDateCompleted");
		header.addElement("DateCompleted");
		header.addElement("PlacementCode"); 
		header.addElement("IEPTeacherName"); 
		header.addElement("ComBasedServ"); 
		header.addElement("CurrentGrade"); 
		header.addElement("EnrollStatus"); 
		header.addElement("AssessProgram"); 
		header.addElement("MathGrade"); 
		header.addElement("ReadingGrade"); 
		header.addElement("ParentDecision"); 
		
		try{
			String recordtype="";
			String plantypeS="";
			String DistrictS=StringUtil.scrub((String)params.get("District"));
			String seSidno=StringUtil.scrub((String)params.get("sesidno"));
			//escape quotes before the values go into the SQL text
			String districtSql=String.valueOf(DistrictS).replace("'", "''");
			String sidnoSql=String.valueOf(seSidno).replace("'", "''");
			String query="Select * from specialediep where sesidno = '"+sidnoSql+"'";
			if (getEnforceDistrictSite())
					query="select * FROM specialediep where sidistrict = '"+districtSql+"' and sesidno = '"+sidnoSql+"'";
			ResultSet rs=dlink.executeQuery(query);
			ResultSetMetaData rsmd=rs.getMetaData();
			//Gather the appropriate fields from the specialediep table.
			for(int i=1; i<=rsmd.getColumnCount(); i++)
				header.add(rsmd.getColumnName(i));
			//Populate the table model headers.
			recordList.set_HEADER(header);
			if (rs.first()){
				HashMap StaffMap=new HashMap();
				manReader manReadObj = new manReader(dlink);
				HashMap IEPTypeMap=manReadObj.getHashMap("ieptype");
				HashMap EnrollStatusMap=manReadObj.getHashMap("enrollmentstatus");
				HashMap PlacementMap=manReadObj.getHashMap("placement");
				HashMap AssessProgMap=manReadObj.getHashMap("assessmentprogram");
				HashMap MathReadGradeMap=manReadObj.getHashMap("currentgrade");
				HashMap ParentDecisionMap=manReadObj.getHashMap("parentdecplacement");
				rs.beforeFirst();
				while(rs.next()){
					String StaffName="";
					Vector rowV=new Vector(1,1);
					recordtype=StringUtil.scrub(rs.getString("serecordtype"));
					String SortByDateCompleted="";
					String typecode="";
					String PlacementCode="";
					if (recordtype.equals("IEP")){
						plantypeS="IEP";
						typecode=StringUtil.scrub(rs.getString("seieptypecode"));
					}else{
						plantypeS="SP";
						typecode=StringUtil.scrub(rs.getString("seservplantype"));
					}
					if (typecode==null)
						typecode="";
					if (IEPTypeMap.containsKey(typecode)&&(!typecode.equals("")))
						typecode=typecode+" "+StringUtil.scrub((String)IEPTypeMap.get(typecode));
					
					rowV.add("");//the first column is used for 'deletion operations'
					rowV.add(plantypeS);
					rowV.add(typecode);
					if (plantypeS.equals("IEP")){
						//set the sort by date column
						SortByDateCompleted=StringUtil.scrub(rs.getString("seiepplccommeetdate"));
						rowV.addElement(SortByDateCompleted);
						rowV.add(rs.getDate("seiepplccommeetdate"));
						PlacementCode=StringUtil.scrub(rs.getString("seplacesrvdetermcode"));
						if (PlacementMap.containsKey(PlacementCode)&&(!PlacementCode.equals("")))
							PlacementCode=PlacementCode+" "+StringUtil.scrub((String)PlacementMap.get(PlacementCode));
						rowV.add(PlacementCode);
					}else{
						//set the sort by date column
						SortByDateCompleted=StringUtil.scrub(rs.getString("seservplandate"));
						rowV.addElement(SortByDateCompleted);
						rowV.add(rs.getDate("seservplandate"));
						PlacementCode=StringUtil.scrub(rs.getString("seservplanplace"));
						if (PlacementMap.containsKey(PlacementCode)&&(!PlacementCode.equals("")))
							PlacementCode=PlacementCode+" "+StringUtil.scrub((String)PlacementMap.get(PlacementCode));
						rowV.add(PlacementCode);
						
					}
					String StaffSSN=StringUtil.scrub(rs.getString("seiepteacher"));
					//does the map contain this teacher?
					if (StaffMap.containsKey(StaffSSN))
						StaffName=StringUtil.scrub((String)StaffMap.get(StaffSSN));
					else{
						//look up the teacher's name
						HashMap data=getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
						StaffName= StringUtil.scrub((String)data.get("Name"));
						StaffMap.put(StaffSSN, StaffName);
					}
					//set a default so that the name is not blank
					if (StaffName.equals("")){
						StaffName=FormatHiddenSSN(StaffSSN);
						StaffMap.put(StaffSSN, StaffName);
					}
					rowV.add(StaffName);
					String ComBasedServ=StringUtil.scrub(rs.getString("secombasedsrv"));
					//set the community based services value to be more readable...
					if (ComBasedServ.startsWith("Y"))
						ComBasedServ="Yes";
					
					String CurrentGrade=StringUtil.scrub(rs.getString("securgrade"));
					if (MathReadGradeMap.containsKey(CurrentGrade)&&(!CurrentGrade.equals("")))
						CurrentGrade=CurrentGrade+" "+StringUtil.scrub((String)MathReadGradeMap.get(CurrentGrade));	
					
					String EnrollStatus=StringUtil.scrub(rs.getString("seenrollstatcode"));
					if (EnrollStatusMap.containsKey(EnrollStatus)&&(!EnrollStatus.equals("")))
						EnrollStatus=EnrollStatus+" "+StringUtil.scrub((String)EnrollStatusMap.get(EnrollStatus));
					
					String AssessProgram=StringUtil.scrub(rs.getString("seassesscode"));
					if (AssessProgMap.containsKey(AssessProgram)&&(!AssessProgram.equals("")))
						AssessProgram=AssessProgram+" "+StringUtil.scrub((String)AssessProgMap.get(AssessProgram));
					
					String MathGrade=StringUtil.scrub(rs.getString("seassessgradem"));
					if (MathReadGradeMap.containsKey(MathGrade)&&(!MathGrade.equals("")))
						MathGrade=MathGrade+" "+StringUtil.scrub((String)MathReadGradeMap.get(MathGrade));	
					
					String ReadingGrade=StringUtil.scrub(rs.getString("seassessgrader"));
					if (MathReadGradeMap.containsKey(ReadingGrade)&&(!ReadingGrade.equals("")))
						ReadingGrade=ReadingGrade+" "+StringUtil.scrub((String)MathReadGradeMap.get(ReadingGrade));	
					
					String ParentDecision=StringUtil.scrub(rs.getString("separdeciepplccode"));
					if (ParentDecisionMap.containsKey(ParentDecision)&&(!ParentDecision.equals("")))
						ParentDecision=ParentDecision+" "+StringUtil.scrub((String)ParentDecisionMap.get(ParentDecision));	
					
					rowV.add(ComBasedServ);
					rowV.add(CurrentGrade);
					rowV.add(EnrollStatus);
					rowV.add(AssessProgram);
					rowV.add(MathGrade);
					rowV.add(ReadingGrade);
					rowV.add(ParentDecision);
					
					// Append the raw columns from the query to the row.
						Vector testRow=miscRS2PD.processRecordConvert(rs, rsmd); 
						for(int i=0; i<testRow.size(); i++){
							rowV.add(testRow.get(i)); 
						}
					
					recordList.addRow(rowV);		    
				}
			}
			recordList.reverseSortData(3);
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherIEPHistoryData()", " Error gathering the specialediep records: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(),e.getMessage(),e.getStackTrace());
		}
		return recordList;
	}

	private static PamsData gatherAccommodationData(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData recordList= new PamsData();
		Vector header=new Vector();
		header.addElement("codes");
		header.addElement("desc");
		recordList.set_HEADER(header);
		try {
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			//escape quotes before the values go into the SQL text
			String districtSql = String.valueOf(DistrictS).replace("'", "''");
			String sidnoSql = String.valueOf(seSidno).replace("'", "''");
			String accSql = "select sacategory, saaccommodation from specialedaccommodations where sadistrict = '"+districtSql+"' and sasidno = '"+sidnoSql+"' and satesting is true order by saaccommodation";
			ResultSet accRs = dlink.executeQuery(accSql);
			StringBuilder accommodationCodesB = new StringBuilder();
			StringBuilder accommodationDescriptionsB = new StringBuilder();
			Vector rowV = new Vector();
			if (accRs.first()) {
				accRs.beforeFirst();
				boolean first = true;
				manReader mr = new manReader(dlink);
				Vector spedDescV = mr.getVector("sped_testing_1415");
				Vector spedCatV = mr.getVector("sped_testing_category");
				while(accRs.next()) {
					String accommodation = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(accRs.getString("saaccommodation"));
					String category = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(accRs.getString("sacategory"));

					accommodationCodesB.append(accommodation).append(", ");
					//get full category title
					for (int i = 0; i<spedCatV.size(); i++) {
						String line = (String)spedCatV.elementAt(i); 
						String code = line.substring(0,2);
						if (category.equals(code))	{
								//parse out the description, right of the first blank space
							String catdescr=com.belbetec.PamsDataTypes.Util.StringUtil.scrub(line.substring(line.indexOf(" "), line.length())); 
							if (first==false)
								accommodationDescriptionsB.append("<br>");
							accommodationDescriptionsB.append(catdescr).append(":");
							first = false;
							break; // exit the loop immediately.
						}
					}
					
					//get full accommodation description
					for (int i = 0; i<spedDescV.size(); i++) {
						String line = (String)spedDescV.elementAt(i); 
						String code = line.substring(0,line.indexOf(" "));
						if (accommodation.equals(code))
						{
								//parse out the description, right of the first blank space
							String descr=com.belbetec.PamsDataTypes.Util.StringUtil.scrub(line.substring(line.indexOf(" "), line.length())); 
							accommodationDescriptionsB.append(descr).append(", ");
						
							break; // exit the loop immediately.
						}
					}

				}
				if (accommodationCodesB.length() > 0)
					accommodationCodesB.deleteCharAt(accommodationCodesB.length()-2);
				if (accommodationDescriptionsB.length() > 0)
					accommodationDescriptionsB.deleteCharAt(accommodationDescriptionsB.length()-2);
				
			}
			rowV.addElement(accommodationCodesB.toString());
			rowV.addElement(accommodationDescriptionsB.toString());
			recordList.addRow(rowV);
		}catch(Exception e){
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherAccommodationData()", " Error gathering the accommodation records: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(),e.getMessage(),e.getStackTrace());
		}
		return recordList;
	}

	/**
	 * This method gathers the special education service history data.
	 * 
	 * @param dlink PCLDataLink, the DB connection
	 * @param params HashMap, the parameters
	 * @param sa secAdd, the user's security data
	 * @return PamsData, the data structure that models
	 * 		the special education service history records.
	 */
	private static PamsData gatherServiceHistoryData(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData recordList= new PamsData();
		Vector header = new Vector();
		//Headers/columns for the 'get' calls.
		header.addElement("ServiceCode");
		header.addElement("Supervisor");
		header.addElement("ProviderName");
		header.addElement("ProviderCategory");
		header.addElement("EndReason");
		header.addElement("ServCategory");
		header.addElement("DeliveryOpt");
		header.addElement("AgencyCode");
		header.addElement("ServDetail");
		header.addElement("ServLoc");
		
		try
		{
			//Get the District and sesidno of the Student.
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			//escape quotes before the values go into the SQL text
			String districtSql = String.valueOf(DistrictS).replace("'", "''");
			String sidnoSql = String.valueOf(seSidno).replace("'", "''");
			String query="select * FROM specialedservices where sesidno = '"+sidnoSql+"' ORDER BY seservstartdate DESC";
			if (getEnforceDistrictSite())
				query="select * FROM specialedservices where ssdistrict = '"+districtSql+"' and sesidno = '"+sidnoSql+"' ORDER BY seservstartdate DESC";
			//Run the query above.
			ResultSet rs = dlink.executeQuery(query);
			ResultSetMetaData rsmd = rs.getMetaData();
			//Gather the appropriate fields from the specialedservices table.
			for(int i=1; i <= rsmd.getColumnCount(); i++)
				header.add(rsmd.getColumnName(i));
			//Populate the table model headers.
			recordList.set_HEADER(header);
			//If the result set has at least one row...
			if (rs.first()){
                HashMap StaffMap = new HashMap();
				manReader manReadObj = new manReader(dlink);
				HashMap ServiceCodeMap=manReadObj.getHashMap("iepservices");
				HashMap ProviderCategoryMap=manReadObj.getHashMap("supservprovidercat");
				HashMap EndReasonMap = manReadObj.getHashMap("supservendreason");
				HashMap ServCategoryMap = manReadObj.getHashMap("supservcat");
				HashMap DeliveryOptMap = manReadObj.getHashMap("supservdeliveryopt");
				HashMap AgencyCodeMap = manReadObj.getHashMap("supservagency");
				HashMap ServDetailMap = manReadObj.getHashMap("servicedetailcodes");
				HashMap ServLocMap = manReadObj.getHashMap("servicelocationcodes");
				//Start at the beginnning of the result set.
				rs.beforeFirst();
				//If there is another row in the result set...
				while(rs.next()) {
					String StaffName="";
					Vector rowV=new Vector(1,1); //This is a Vector of records.
					//Get the service code for the current row in the result set.
					String ServiceCode = StringUtil.scrub(rs.getString("seservicecode"));
					//If the map contains the current service code then append its description.
					if (ServiceCodeMap.containsKey(ServiceCode) && (!ServiceCode.equals("")))
						ServiceCode=ServiceCode+" "+StringUtil.scrub((String)ServiceCodeMap.get(ServiceCode));
					//Populate the first column of the current row with the service code.
					rowV.add(ServiceCode);
					//Set the default supervisor name to blank.
					String SupervisorName="";
					String SupervisorID="";
					//Get the identifier of the service provider for the current row.
					String StaffSSN=StringUtil.scrub(rs.getString("seservprovnum"));
					String HRSupervisorID="";
					//Is the service provider already in the staff map?
					if (StaffMap.containsKey(StaffSSN)){
						StaffName=StringUtil.scrub((String)StaffMap.get(StaffSSN));
						HRSupervisorID=StringUtil.scrub((String)StaffMap.get(StaffSSN+"HRSupervisorID"));
					}else{
						//Otherwise look up the staff member's name and supervisor.
						HashMap data=getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
						StaffName=StringUtil.scrub((String)data.get("Name"));
						HRSupervisorID=StringUtil.scrub((String)data.get("Supervisor"));
						StaffMap.put(StaffSSN, StaffName);
						StaffMap.put(StaffSSN+"HRSupervisorID", HRSupervisorID);
					}
					//If no service provider name was found, set the service provider name to a default.
					if (StaffName.equals("")){
						StaffName=FormatHiddenSSN(StaffSSN);
						StaffMap.put(StaffSSN, StaffName);
					}
					if (SupervisorID.equals(""))
						SupervisorID=HRSupervisorID;
					//Is the supervisor already in the staff map?
					if (StaffMap.containsKey(SupervisorID))
						SupervisorName=StringUtil.scrub((String)StaffMap.get(SupervisorID));
					else{
						HashMap data=getStaffMemberName(dlink, DistrictS, SupervisorID, sa);
						SupervisorName=StringUtil.scrub((String)data.get("Name"));
						StaffMap.put(SupervisorID, SupervisorName);
					}
					//If no supervisor name was found, set the supervisor name to a default.
					if (SupervisorName.equals("")){
						SupervisorName=FormatHiddenSSN(SupervisorID);
						StaffMap.put(SupervisorID, SupervisorName);
					}
					//Add the supervisor name to the second column of the current row.
					rowV.add(SupervisorName);
					//Add the provider name to the third column of the current row.
					rowV.add(StaffName);
					//Get the category of the service provider.
					String ProviderCategory = StringUtil.scrub(rs.getString("seservprovcatcode"));
                    //If the map contains the category of the service provider then append its description.
					if ((ProviderCategoryMap.containsKey(ProviderCategory)) && (!ProviderCategory.equals("")))
						ProviderCategory = ProviderCategory+" "+StringUtil.scrub((String)ProviderCategoryMap.get(ProviderCategory));
					//Get the end reason for the current row in the result set.
					String EndReason = StringUtil.scrub(rs.getString("seservterminationcode"));
					//If the map contains the end reason then append its description.
					if (EndReasonMap.containsKey(EndReason) && (!EndReason.equals("")))
						EndReason = EndReason+" "+StringUtil.scrub((String)EndReasonMap.get(EndReason));
					//Get the category code for the current row in the result set.
					String ServCategory = StringUtil.scrub(rs.getString("seservcatcode"));
					//If the map contains the service category then append its description.
					if (ServCategoryMap.containsKey(ServCategory) && (!ServCategory.equals("")))
						ServCategory = ServCategory+" "+StringUtil.scrub((String)ServCategoryMap.get(ServCategory));
					//get the delivery option code for the current row in the result set.
					String DeliveryOpt = StringUtil.scrub(rs.getString("seservdelvopt"));
					//If the map contains the delivery option then append its description.
					if (DeliveryOptMap.containsKey(DeliveryOpt) && (!DeliveryOpt.equals("")))
						DeliveryOpt = DeliveryOpt+" "+StringUtil.scrub((String)DeliveryOptMap.get(DeliveryOpt));
					//Get the service agency code for the current row in the result set.
					String AgencyCode = StringUtil.scrub(rs.getString("seservagency"));
					//If the map contains the service agency code then append its description.
					if (AgencyCodeMap.containsKey(AgencyCode) && (!AgencyCode.equals("")))
						AgencyCode = AgencyCode+" "+StringUtil.scrub((String)AgencyCodeMap.get(AgencyCode));
					//Get the service detail code for the current row in the result set.
					String ServDetail = StringUtil.scrub(rs.getString("seservdetailcode"));
					//If the map contains the service detail code then append its description.
					if (ServDetailMap.containsKey(ServDetail) && (!ServDetail.equals("")))
						ServDetail = ServDetail+" "+StringUtil.scrub((String)ServDetailMap.get(ServDetail));
					//Get the service location code for the current row in the result set.
					String ServLoc = StringUtil.scrub(rs.getString("seservloccode"));
					//If the map contains the service location code then append its description.
					if (ServLocMap.containsKey(ServLoc) && (!ServLoc.equals("")))
						ServLoc = ServLoc+" "+StringUtil.scrub((String)ServLocMap.get(ServLoc));
					//Add the provider category to the fourth column of the current row.
					rowV.add(ProviderCategory);
					//Add the end reason to the fifth column of the current row.
					rowV.add(EndReason);
					//Add the service category to the sixth column of the current row.
					rowV.add(ServCategory);
					//Add the delivery option to the seventh column of the current row.
					rowV.add(DeliveryOpt);
					//Add the agency code to the eighth column of the current row.
					rowV.add(AgencyCode);
					//Add the service detail to the ninth column of the current row.
					rowV.add(ServDetail);
					//Add the service location to the tenth column of the current row.
					rowV.add(ServLoc);
					
					// Append the raw columns from the query to the row.
						Vector testRow=miscRS2PD.processRecordConvert(rs, rsmd); 
						for(int i=0; i<testRow.size(); i++){
							rowV.add(testRow.get(i)); 
						}
					
					//Add the current row of type of Vector to the Vector of type of PamsData.
					recordList.addRow(rowV);   
				}
			}
		} catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".gatherServiceHistoryData()", " Error gathering the specialedservice records: "+e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(),e.getMessage(),e.getStackTrace());
		}
		return recordList;
	}

    private static PamsData gatherIFSPServiceHistoryData(PCLDataLink dlink, HashMap params, secAdd sa) {
        String methodName = "gatherIFSPServiceHistoryData()";

        PamsData recordList = new PamsData();
        Vector header = new Vector();
           header.addElement("ServiceCode");
           header.addElement("ProviderName");
           header.addElement("ProviderCode");
           header.addElement("TypeCode");
           header.addElement("FamilyCode");

        try {

            String DistrictS = StringUtil.scrub((String) params.get("District"));
            String seSidno = StringUtil.scrub((String) params.get("sesidno"));

            String query = "select * FROM specialedifsp where sesidno = '" + seSidno + "' ORDER BY seifspstartdate DESC";
            if (getEnforceDistrictSite()) {
                query = "select * FROM specialedifsp where sfdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "' ORDER BY seifspstartdate DESC";
            }

            ResultSet rs = dlink.executeQuery(query);

            ResultSetMetaData rsmd = rs.getMetaData();

            // add column names to the vector that will be the first row
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                header.add(rsmd.getColumnName(i));
            }
            recordList.set_HEADER(header);

            // get the manager codes for this object
            if (rs.first()) {

                // cache the staff members
                HashMap StaffMap = new HashMap();
                String StaffName = "";
                String StaffSSN = "";

                // gather the service codes
                manReader manReadObj = new manReader(dlink);
                HashMap ServiceCodeMap = manReadObj.getHashMap("IfspServiceCodes");
                HashMap ProviderCodeMap = manReadObj.getHashMap("IfspProviderCodes");
                HashMap TypeMap = manReadObj.getHashMap("IfspDevelopmentTypeCodes");
                HashMap FamilyServCoorMap = manReadObj.getHashMap("FamilyServiceCoordinationCodes");

                rs.beforeFirst();
                while (rs.next()) {

                    Vector rowV = new Vector(1, 1);

                    String ServiceCode = StringUtil.scrub(rs.getString("seifspsrvcode"));
                    if (ServiceCodeMap.containsKey(ServiceCode) && !ServiceCode.equals("")) {
                        ServiceCode = ServiceCode + " " + StringUtil.scrub((String) ServiceCodeMap.get(ServiceCode));
                    }

                    StaffName = "";
                    StaffSSN = StringUtil.scrub(rs.getString("seifspprovssn"));
                    if (StaffMap.containsKey(StaffSSN)) {
                        StaffName = StringUtil.scrub((String) StaffMap.get(StaffSSN));
                    } else {
                        HashMap data = getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
                        StaffName = StringUtil.scrub((String) data.get("Name"));
                        StaffMap.put(StaffSSN, StaffName);
                    }
                    if (StaffName.equals("")) {
                        StaffName = FormatHiddenSSN(StaffSSN);
                        StaffMap.put(StaffSSN, StaffName);
                    }

                    String ProviderCategory = StringUtil.scrub(rs.getString("seifspprovcode"));
                    if (ProviderCodeMap.containsKey(ProviderCategory) && !ProviderCategory.equals("")) {
                        ProviderCategory = ProviderCategory + " " + StringUtil.scrub((String) ProviderCodeMap.get(ProviderCategory));
                    }

                    String TypeCode = StringUtil.scrub(rs.getString("seifsptypecode"));
                    if (TypeMap.containsKey(TypeCode) && !TypeCode.equals("")) {
                        TypeCode = TypeCode + " " + StringUtil.scrub((String) TypeMap.get(TypeCode));
                    }

                    String FamilyServCoorCode = StringUtil.scrub(rs.getString("seifspfamsrvcode"));
                    if (FamilyServCoorMap.containsKey(FamilyServCoorCode) && !FamilyServCoorCode.equals("")) {
                        FamilyServCoorCode = FamilyServCoorCode + " " + StringUtil.scrub((String) FamilyServCoorMap.get(FamilyServCoorCode));
                    }

                    rowV.add(ServiceCode);
                    rowV.add(StaffName);
                    rowV.add(ProviderCategory);
                    rowV.add(TypeCode);
                    rowV.add(FamilyServCoorCode);

                    Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);

                    for (int i = 0; i < testRow.size(); i++) {
                        rowV.add(testRow.get(i));
                    }

                    recordList.addRow(rowV);

                    rowV = null;
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class() + "." + methodName, " Error gathering the specialedifsp records: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        return recordList;
    }

    private static PamsData gatherChangeHistoryData(PCLDataLink dlink, HashMap params, secAdd sa) {
        String methodName = "gatherChangeHistoryData()";

        PamsData recordList = new PamsData();
        Vector header = new Vector();
        header.addElement("ModifiedOn");

        try {

            String DistrictS = StringUtil.scrub((String) params.get("District"));
            String seSidno = StringUtil.scrub((String) params.get("sesidno"));

            String query = "select * FROM specialedhistory where sesidno = '" + seSidno + "' ORDER BY sedateofchange DESC";
            if (getEnforceDistrictSite()) {
                query = "select * FROM specialedhistory where shdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "' ORDER BY sedateofchange DESC";
            }

            ResultSet rs = dlink.executeQuery(query);

            ResultSetMetaData rsmd = rs.getMetaData();

            // add column names to the vector that will be the first row
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                header.add(rsmd.getColumnName(i));
            }
            recordList.set_HEADER(header);

            if (rs.first()) {

                // define time stamp
                java.text.SimpleDateFormat sqltimestamp = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.text.SimpleDateFormat sqltimestamp2 = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                java.text.SimpleDateFormat sqltimestamp3 = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                java.text.SimpleDateFormat sqltimestamp4 = new java.text.SimpleDateFormat("MM-dd-yyyy(HH.mm.ss)");

                rs.beforeFirst();
                while (rs.next()) {

                    Vector rowV = new Vector();

                    String Time_1 = StringUtil.scrub(rs.getString("sedateofchange"));
                    String dateString = "";
                    if (Time_1 != null && !Time_1.trim().equals("")) {
                        java.util.Date temp = sqltimestamp.parse(Time_1);
                        dateString = sqltimestamp2.format(temp);
                    }

                    rowV.add(dateString);

                    Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);

                    for (int i = 0; i < testRow.size(); i++) {
                        rowV.add(testRow.get(i));
                    }

                    recordList.addRow(rowV);

                    rowV = null;
                }
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class() + "." + methodName, " Error gathering the specialedhistory records: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        return recordList;
    }

    public static HashMap getStaffMemberName(PCLDataLink dlink, String District, String StaffSSN, secAdd sa) {
        String methodName = "getStaffMemberName()";

        HashMap results = new HashMap();

        String Name = "";
        String Sidno = "";
        String Error = "";
        String Supervisor = "";

        try {

            String select = "select distinct pelastname, pefirstname, pemiddlename, pesid, peservicesupervisorid from personalinfo where pedistrict = '" + District + "' and pessn = '" + StaffSSN + "'";
            ResultSet rs = dlink.executeQuery(select);

            if (rs.first()) {
                Name = StringUtil.scrub(rs.getString("pelastname")) + " " + StringUtil.scrub(rs.getString("pefirstname")) + " " + StringUtil.scrub(rs.getString("pemiddleName"));
                Sidno = StringUtil.scrub(rs.getString("pesid"));
                Supervisor = StringUtil.scrub(rs.getString("peservicesupervisorid"));
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class() + "." + methodName, " Error gathering the staff name: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        results.put("Name", Name);
        results.put("Sidno", Sidno);
        results.put("Supervisor", Supervisor);
        results.put("error", Error);

        return results;
    }

    public static String FormatHiddenSSN(String ssn) {
        String value = "";

        if (!ssn.equals("")) {
            value = "XXX-XX-" + StringUtil.scrub(ssn.substring(5));
        }

        return value;
    }

    public static HashMap getStaffMemberName(PCLDataLink dlink, String District, String StaffSidno, boolean test, secAdd sa) {
        String methodName = "getStaffMemberName()";

        HashMap results = new HashMap();

        String Name = "";
        String Error = "";

        try {

            String select = "select distinct pelastname, pefirstname, pemiddlename, pesid from personalinfo where pedistrict = '" + District + "' and pesid = '" + StaffSidno + "'";
            ResultSet rs = dlink.executeQuery(select);

            if (rs.first()) {
                Name = StringUtil.scrub(rs.getString("pelastname")) + " " + StringUtil.scrub(rs.getString("pefirstname")) + " " + StringUtil.scrub(rs.getString("pemiddleName"));
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class() + "." + methodName, " Error gathering the staff name: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        results.put("Name", Name);
        results.put("error", Error);

        return results;
    }

    private static PamsData getStaffMemberSSN(PCLDataLink dlink, HashMap params, secAdd sa) {
        String methodName = "getStaffMemberSSN()";

        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("StaffSocID");
        header.addElement("SupervisorID");
        header.addElement("SupervisorName");
        header.addElement("Message");
        result.set_HEADER(header);

        String ErrorMessageS = "";
        String SocID = "";
        String SupervisorID = "";
        String SupervisorName = "";

        try {

            String DistrictS = StringUtil.scrub((String) params.get("District"));
            String staffSidno = StringUtil.scrub((String) params.get("StaffID"));

            String select = "select distinct pessn, peservicesupervisorid from personalinfo where pedistrict = '" + DistrictS + "' and pesid = '" + staffSidno + "'";
            ResultSet rs = dlink.executeQuery(select);

            if (rs.first()) {
                SocID = StringUtil.scrub(rs.getString("pessn"));
                SupervisorID = StringUtil.scrub(rs.getString("peservicesupervisorid"));
            }

            // get the supervisor name
            if (!SupervisorID.equals("")) {
                String query = "select distinct pelastname, pefirstname, pemiddlename, pesid from personalinfo where pedistrict = '" + DistrictS + "' and pessn = '" + SupervisorID + "'";
                ResultSet rs2 = dlink.executeQuery(query);

                if (rs2.first()) {
                    SupervisorName = StringUtil.scrub(rs2.getString("pelastname")) + " " + StringUtil.scrub(rs2.getString("pefirstname")) + " " + StringUtil.scrub(rs2.getString("pemiddleName"));

                }
            }
        } catch (Exception e) {
            ErrorMessageS = "Error gathering the staff social id: " + e.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(), get_Class() + "." + methodName, " Error gathering the staff social id: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        if (SupervisorName.equals("")) {
            SupervisorName = FormatHiddenSSN(SupervisorID);
        }

        try {
            Vector row = new Vector();
            row.addElement(SocID);
            row.addElement(SupervisorID);
            row.addElement(SupervisorName);
            row.addElement(ErrorMessageS);

            result.addRow(row);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /*** Grab Due date information from the SE program */
    private static PamsData gatherDueDateData(
                        PCLDataLink dlink, HashMap params,
                        studentRecord testStuRec, secAdd sa){

        /* :::::::::::::::::::::::::::::::::: This function sets up HashMaps and gathers
         * the current special ed record and evaluation records of the student. We then call a function in seDueDateUtility to calculate due dates for
         * various action items.
         */

        //put together the DueDatesPD to be returned
        PamsData dueDatesPD = new PamsData();
        // Column order here must match the order in which row values are added when results are
        // filled in.
        Vector header = new Vector();
        header.addElement("Action");
        header.addElement("DueDate");
        header.addElement("InCompliance");
        dueDatesPD.set_HEADER(header);

        try{
            String YearS = StringUtil.scrub((String)params.get("Year"));
            String DistrictS = StringUtil.scrub((String)params.get("District"));

            //get school number we'll probably want to rewrite due date logic to not care about this
            String schoolS = StringUtil.scrub(testStuRec.getStschool());
            // When the student has no school, the School parameter decides. A single number such
            // as "12" is used as is. A list such as "12,14" falls back to the district number 700.
            if(schoolS.equals("")){
                String schoolNumber=StringUtil.scrub((String) params.get("School"));
                schoolNumber = StringUtil.formatCSV(schoolNumber);
                if (schoolNumber.contains("700")){  //whole district selected, not sure what to do here.
                        schoolS="700";
                }
                else{
                    if (!schoolNumber.contains(",")){  //only 1 school set it
                        schoolS=schoolNumber;
                    }
                    else{
                        schoolS="700";    //several schools selected, fall back to the district number
                    }
                }
            }

            //TODO add these through the configuration UI/ check if this will throw exception if empty
            String extendDates = "128";

            //get parameters
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));
            String seReferNum = StringUtil.scrub((String)params.get("serefernum"));

            //date formatters
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // ReturnDates due strings are parsed with yyyy/MM/dd and shown with MM/dd/yyyy.
            SimpleDateFormat dateformatYYYYMMDD = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat DisplayDateFormatSDF = new SimpleDateFormat("MM/dd/yyyy");

            // The as-of date is always today. It is formatted as yyyy-MM-dd so it can be compared
            // with SQL date columns in the literals below.
            Date asOfDateD = new Date();
            String asOfDateS = sdf.format(asOfDateD);
            String asOfDateOptionS = "";
            if(!asOfDateS.equals("")){
                asOfDateOptionS =
                            "AND ( ((stedate is null OR stedate<='"+asOfDateS+"') AND stldate is null) OR "
                            +"((stedate is null OR stedate<='"+asOfDateS+"') and "
                            +"(stldate <= '"+asOfDateS+"' OR stldate is not null)) ) ";
            }

            // Keeps only CURRENT records for this district and student that have not exited or
            // ended jurisdiction before the as-of date.
            String query =
                    "SELECT distinct on (selname, sefname, semidname, sesuffix,sesidno) "
                    +"selname, sefname, semidname, sesuffix, seschool, "
                    +"secbdate, seextendedprimeexcept, serecreqpaservdate, sereqpermiedate, "
                    +"sedecisioniedate, sedecisioniecode, secomprptdisspvdate, seevalcoornum, "
                    +"seextenreasoncode1, senoticesentredate, separsignplcdate, sespecteachiepnum, "
                    +"sesupspservcode1, sesupservprovnum1, sesupservtermdate1, "
                    +"sesupspservcode2, sesupservprovnum2, sesupservtermdate2, "
                    +"sesupspservcode3, sesupservprovnum3, sesupservtermdate3, "
                    +"sesupspservcode4, sesupservprovnum4, sesupservtermdate4, "
                    +"sesupspservcode5, sesupservprovnum5, sesupservtermdate5, "
                    +"sesupspservcode6, sesupservprovnum6, sesupservtermdate6, "
                    +"seextenreasoncode2, seextenreasoncode3, seextenreasoncode4, "
                    +"sescreendeccode, seieptypecode, seservplandate, "
                    +"sesidno, seservstartdate, seservtermdate, "
                    +"sesupservstartdate1, sesupservstartdate2, sesupservstartdate3, "
                    +"sesupservstartdate4, sesupservstartdate5, sesupservstartdate6, "
                    +"seevaltypecode, sereevaldeclinedate, "
                    +"seprogexitdate, sespprogexitcode "
                    +"FROM specialed "

                    //Filter out records of students that exited the program before the as of date
                    +"WHERE (seprogexitdate is null OR seprogexitdate >= '"+asOfDateS+"') "
                    //Filter out records with a jurisdictional end date before the as of date
                    +"AND (sejurisenddate is null OR sejurisenddate >= '"+asOfDateS+"') "

                    //Using SESIDNO to handle multiple SE records for one student
                    +"AND sedistrict = ? "
                    +"AND sesidno = ? "
                    +"AND sedatabase = 'CURRENT' "
                    +"ORDER BY selname, sefname,semidname,sesuffix,sesidno,serefernum desc";
            PreparedStatement pstmtSe = dlink.prepareStatement(query, true);
            pstmtSe.setString(1, DistrictS);
            pstmtSe.setString(2, seSidno);
            ResultSet rs = pstmtSe.executeQuery();
            // Only the first row is read. DISTINCT ON with ORDER BY serefernum DESC keeps the
            // highest referral number per name and sesidno, so this row is the newest current
            // record. With no match, only the header is returned.
            if (!rs.first()){
                return dueDatesPD;
            }

            //Setup workhorse utilities
            PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());

            //evaluation
            String evalSelectS = "select case when seevaltypecode!=2 then sedecisioniedate else senoticesentredate end as evalstartdate, * from specialedeval where sesidno=?"
                            +" ORDER BY evalstartdate DESC,secomprptdisspvdate DESC;";

            PreparedStatement pstmtEval = dlink.prepareStatement(evalSelectS, true);
            String q1 = "";
            String q2 = "";
            String q3 = "";
            if(!asOfDateS.equals("")){
                q1 = "AND (separsignplcdate <= '"+asOfDateS+"' or seiepplccommeetdate <= '"+asOfDateS+"') ";
                q2 = "AND seservplandate <= '"+asOfDateS+"' ";
                q3 = "AND (separsignplcdate <= '"+asOfDateS+"' or seservplandate <= '"+asOfDateS+"') ";
            }
            // Three shapes of IEP row are merged: with a signed or meeting date only, with a
            // service plan date only, and with both. The first column is the effective date,
            // newest first.
            String iepQueryS =  "SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, cast(seieptypecode as text), "
                       +" cast(seplacesrvdetermcode as text), separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, securgrade, seassessgradem, "
                       +"seassessgrader, seiepplccompartcode1, seiepplccompartcode2, "
                       +"seiepplccompartcode3, seiepplccompartcode4, "
                       +"seiepplccompartcode5, seiepplccompartcode6 "

                       +"FROM specialediep WHERE sesidno = ? AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is null "

                       +q1

                       +"UNION "
                       +"SELECT seservplandate, cast(seservplantype as text), cast(seservplanplace as text), "
                       +"separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
                       +"securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
                       +"seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
                       +"seiepplccompartcode5, seiepplccompartcode6 "
                       +"FROM specialediep WHERE sesidno = ? "
                       +"AND seservplandate is not null and separsignplcdate is null "

                        +q2

                       +"UNION "
                       +"SELECT case when separsignplcdate is not null then separsignplcdate else seiepplccommeetdate end as separsignplcdate, "
                       +"cast(seieptypecode as text),  cast(seplacesrvdetermcode as text), "
                       +"separdeciepplccode, seassesscode, seiepplccommeetdate, seiepteacher, "
                       +"securgrade, seassessgradem, seassessgrader, seiepplccompartcode1, "
                       +"seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4, "
                       +"seiepplccompartcode5, seiepplccompartcode6 "

                        +"FROM specialediep WHERE sesidno = ? "
                       +"AND (separsignplcdate is not null or seiepplccommeetdate is not null) and seservplandate is not null "
                               
                       +q3

                       +"ORDER BY separsignplcdate DESC";
        
            PreparedStatement pstmtIep = dlink.prepareStatement(iepQueryS, true);
        
            // Services active on the as-of date: started by then and not terminated before it,
            // newest start first.
            String servQueryS =
                    "SELECT * FROM specialedservices "
                    +"WHERE sesidno = ? "
                    +"AND (seservterminationdate is null OR seservterminationdate >='"+asOfDateS+"') "
                    +"AND seservstartdate <= '"+asOfDateS+"' "
                    +"ORDER BY seservstartdate DESC";

            PreparedStatement pstmtServ = dlink.prepareStatement(servQueryS, true);

            //do due date calculations on the student
            seDueDateUtility DueDateCall = new seDueDateUtility();

            // The student id is read back from the record, so it matches the one used for the
            // follow-up queries.
            String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
            Date reqD = rs.getDate("sereqpermiedate");
            Date paD = rs.getDate("serecreqpaservdate");
            Date rptD = rs.getDate("secomprptdisspvdate");
            Date stDate = rs.getDate("secomprptdisspvdate");
            Date LastE = null;

            //if empty set to ""
            Date birthD = rs.getDate("secbdate");

            String DOBS="";

            try{
                if (birthD !=null){
                    DOBS=dateformatYYYYMMDD.format(birthD);
                }
            }
            catch (Exception e){
                DOBS="";
            }

            //TODO sync these calls up with the ones in the calc
            //::::::::::::::::::::::::::::: Gather IEP data ::::::::::::::::::::::::::::::::
            Vector iepV = seMiscUtil.getIepHistoryInfo(sidnoS, asOfDateD,asOfDateS,pstmtIep, true);
            if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepV="+iepV);}
            // Position 0 of the IEP history is read as the date string and position 1 as the IEP
            // type.
            String iepS = iepV.get(0).toString();
            if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepS="+iepS+" - ");}
                String iepTypeS = iepV.get(1).toString();
            // An empty IEP type is treated as 0 so parseInt does not throw.
            if(iepTypeS.equals("")){iepTypeS="0";}
                int ieptype = Integer.parseInt(iepTypeS);
            Date iepD = null;
            try{
                if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepS="+iepS);}
                iepD = seMiscUtil.strToDate(iepS, sdf);
                if(getDebug()){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+" iepD="+iepD);}
            }
            catch(Exception pe){
                miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+"Exception parsing iep date "+pe);
            }

            //::::::::::::::::::::::::::: Gather Eval Data ::::::::::::::::::::::::::::::::::
            Vector eval = seMiscUtil.getEvalHistoryInfo(sidnoS,asOfDateD,asOfDateS,pstmtEval);

            // Positions used from the eval history: 0 eval date, 1 prime exception, 2 secondary
            // exception, 4 eval type.
            String evaluationS = eval.get(0).toString();

            String evalType = eval.get(4).toString().trim();

            try{
                //evaluation date
                rptD = seMiscUtil.strToDate(evaluationS, sdf);

                //TODO: encapsulate this "last Eval" logic into the eval function
                //if no current eval & not a first eval, get
                //date of last eval;
                if(rptD==null && !evalType.equals("1")){
                    // Fallback only when there is no current eval date and this is not a first
                    // eval (type "1"). The newest completed report date becomes LastE. Failures in
                    // this block are printed and do not stop the due date calculation.
                    String lastevalquery="SELECT secomprptdisspvdate FROM specialedeval "
                            +"WHERE secomprptdisspvdate is not null and sesidno=? "
                            +"ORDER BY "
                            +"secomprptdisspvdate DESC";
                    PreparedStatement pstmtLastEval = dlink.prepareStatement(lastevalquery, true);
                    pstmtLastEval.setString(1, StringUtil.scrub(rs.getString("sesidno")));
                    ResultSet rsLastEval = pstmtLastEval.executeQuery();
                    //get last Evaluation date;
                    if(rsLastEval!=null && rsLastEval.first()){
                        LastE = rsLastEval.getDate("secomprptdisspvdate");
                        if(getDebug() && LastE==null){miscLogFile.log(sa.getUserName(),get_Class(),sidnoS+"LastE is null at get last eval !!!!");}
                    }
                }
            }
            catch(Exception pe){pe.printStackTrace();}

            //prime exception helper;
            int excp = 0;
            String prime=StringUtil.scrub((String) eval.get(1));
            seMiscUtil.getSerExcept(prime,sa);
            // Normalizes the prime exception to a two-character code. "123" becomes "12" and gives
            // excp 12. "5" becomes "05" and gives 5. "7;" stays two characters, loses the ";", and
            // with only "7" left excp stays 0. Empty also leaves excp at 0.
            if(prime.length() > 2){
                prime = prime.substring(0,2);
            }
            else if (prime.length() == 1){
                prime = "0"+prime.substring(0,1);
            }
            prime = prime.replaceAll(";","");
            if (prime.length()>1){
                // A non-numeric prime code throws NumberFormatException. The outer catch then
                // returns the header-only data.
                excp = Integer.parseInt(prime.substring(0,2));
            }
            //secondary exception
            String secExceptS = StringUtil.scrub((String) eval.get(2));
            seMiscUtil.getSerExcept(secExceptS,sa);
            boolean inProcess = false;
            String evaltypeS = eval.get(4).toString();
            if(evaltypeS.equals("0")){evaltypeS.equals("");}

            boolean outOfRange = false;

            //::::::::::::::::::::::::::: Get Current Special Ed Services and their start date. ::::::::::::::::;;
            Vector servPdArray = seMiscUtil.getServiceHistoryInfoWCodes(sidnoS,asOfDateD,pstmtServ);

            //if student has a decline Date and an exit date, then skip the calculation
            boolean DisplayDueDatesB = false;
            //set the decline date if there is one.
            Date declineD=rs.getDate("sereevaldeclinedate");
            //set the exit date if there is one.
            Date progexitD = rs.getDate("seprogexitdate");
            //set the exit code if there is one.
            String exitCode =  rs.getString("sespprogexitcode");
            if(exitCode==null){exitCode = "";}

            //check to see if the originalDeclineD is null;
            boolean declineDT = false;
            // Display rules: with neither a decline date nor an exit date, the record is shown.
            // With a decline date and no exit date, it is hidden. With any exit date, only exit
            // codes 3, 6, 11, 12 and 13 show it, whatever the decline date.
            boolean progexitDT = false;
            exitCode = exitCode.trim();
            //check the decline date
            if(declineD==null){declineDT=true;}
            //check the exit date
            if(progexitD==null){progexitDT=true;}
            //check to see if they are both null
            if(declineDT && progexitDT ){DisplayDueDatesB=true;}
            //check to see if only the exit date is null and the decline date is not.
            if(declineDT==false && progexitDT ==true){DisplayDueDatesB=false;}
            //check to see if the exit date is not null.
            if(progexitDT==false){
                //check each exit code and set if we should dispay the record.
                if(exitCode.equals("3")){DisplayDueDatesB=true;}
                else if(exitCode.equals("6")){DisplayDueDatesB=true;}
                else if(exitCode.equals("11")){DisplayDueDatesB=true;}
                else if(exitCode.equals("12")){DisplayDueDatesB=true;}
                else if(exitCode.equals("13")){DisplayDueDatesB=true;}
                else{DisplayDueDatesB=false;}
            }

            //if all switches are set to display, then do the due date calculation.
            if(DisplayDueDatesB){

                //seextenreason can be up to 4 codes chosen by user
                String extR = StringUtil.scrub(rs.getString("seextenreasoncode1"));
                String extR2 = StringUtil.scrub(rs.getString("seextenreasoncode2"));
                String extR3 = StringUtil.scrub(rs.getString("seextenreasoncode3"));
                String extR4 = StringUtil.scrub(rs.getString("seextenreasoncode4"));

                //allowed extensions
                boolean bExt = false;
                //there is an extension
                if(!extR.equals("0") && !extR.equals("")){bExt = true;}
                if(!extR2.equals("0") && !extR2.equals("")){bExt = true;}
                if(!extR3.equals("0") && !extR3.equals("")){bExt = true;}
                if(!extR4.equals("0") && !extR4.equals("")){bExt = true;}

                boolean end0fSchExt = false;

                //end of school year extension
                if(extR.equals("2") || extR2.equals("2") || extR3.equals("2") || extR4.equals("2")){
                    end0fSchExt = true;
                }

                int extenDays = 0;
                //sum up the extension days.
                if(!extR.equals("0") && !extR.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR));}
                if(!extR2.equals("0") && !extR2.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR2));}
                if(!extR3.equals("0") && !extR3.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR3));}
                if(!extR4.equals("0") && !extR4.equals("")){extenDays += seComplianceWorkRegLogic.calcExten(Integer.parseInt(extR4));}

                //other date vars ;
                Date notD = rs.getDate("senoticesentredate");
                Date decD = rs.getDate("sedecisioniedate");
                String stDec =  rs.getString("sedecisioniecode");
                String screendec=  rs.getString("sescreendeccode");
                Date actD = rs.getDate("sedecisioniedate");

                //::::::::::::::::::::::::: Calculate DueDates :::;;::::::::::::::;;
                 if(getDebug()){
                    //setup debug info
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()","\n######\n start of DueDateCall on: "+ sidnoS);
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()"," extenDays: "+extenDays+" numWeeks: "+extendDates+" end0fSchExt: "+end0fSchExt);
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()"," excp: "+excp+" birthD: "+birthD+" rptD: "+rptD);
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()", " notD: "+notD);
                }

                Date ServPlanDate = rs.getDate("seservplandate");
                Date cbdate = rs.getDate("secbdate");
                PCLCheckParam checkParam = new PCLCheckParam(dlink);
                // Boolean.valueOf yields true only for "true" in any case. A missing or null
                // setting means false.
                boolean IncludeSchHolidays = Boolean.valueOf(checkParam.checkParam(DistrictS,"seComplianceWorkReg","IncludeSchHolidays"));

                HashMap ParamHM = new HashMap();

                ParamHM.put("school",schoolS);
                ParamHM.put("schooldist",DistrictS);
                ParamHM.put("year",YearS);

                // The key is added only when the setting is true. Otherwise it is absent, not
                // "false".
                if(IncludeSchHolidays){ParamHM.put("IncludeSchHolidays","true");}
                ParamHM.put("asofdateD",asOfDateD);
                ParamHM.put("ASOFDATE",asOfDateS);
                ParamHM.put("sidno",sidnoS);
                ParamHM.put("privateSchoolS",schoolS);
                ParamHM.put("EvalType",evalType);
                ParamHM.put("sereqpermiedate", reqD);
                ParamHM.put("serecreqpaservdate", paD);
                ParamHM.put("DateReporttoSupervisor", rptD);
                ParamHM.put("LastE", LastE);
                ParamHM.put("birthD", birthD);
                ParamHM.put("DateNoticeSentforReeval", notD);
                ParamHM.put("DecisionDateInitialEval", decD);
                ParamHM.put("sedecisioniecode", stDec);
                ParamHM.put("sescreendeccode", screendec);

                ParamHM.put("servPlanDate", ServPlanDate);
                ParamHM.put("secbdate", cbdate);
                // numWeeks receives the fixed extendDates string.
                ParamHM.put("numWeeks", extendDates);
                ParamHM.put("seevaltypecode", evaltypeS);

                // Prime is passed raw from the eval history, not as the two-character code built
                // above.
                ParamHM.put("Prime",eval.get(1).toString());
                ParamHM.put("iepDate",iepD);
                ParamHM.put("ieptype",ieptype+"");
//seextenreasoncode
                ParamHM.put("extR",extR);
                ParamHM.put("extR2",extR2);
                ParamHM.put("extR3",extR3);
                ParamHM.put("extR4",extR4);

               // Fixed options for ReturnDates: no read-only ops, no IEP shift, end date limit
               // ignored.
               ParamHM.put("readOpsB", "false");              
               ParamHM.put("iepShift", "0");              
               ParamHM.put("IgnoreEndDateLimit", "true");

               ParamHM.put("stuschool",schoolS);

                  PamsData DueDateData = DueDateCall.ReturnDates(
                                dlink.getConnection(), ParamHM);

                  //fill up the return data
                if(DueDateData.first()){
                    // first() moved the cursor onto row one, so it is rewound here. Without this,
                    // next() would skip the first due date.
                    DueDateData.beforeFirst();
                    while(DueDateData.next()){
                        String startS = DueDateData.getString("start");
                        String dueS = DueDateData.getString("due");
                        String actionS = DueDateData.getString("action");

                        int index = 0;
                        // A trailing " *" marker is cut off before parsing. "yyyy/MM/dd *" becomes
                        // "yyyy/MM/dd". If "*" has no space before it, indexOf gives -1 and the
                        // whole string is parsed.
                        if(dueS.contains("*")){
                            index = dueS.indexOf(" *");
                        }

                        String testDue = "";
                        if(index>2){
                            testDue = dueS.substring(0,index);
                        }
                        else{
                            testDue = dueS;
                        }

                        // A due string that does not parse as yyyy/MM/dd throws here. The outer
                        // catch then returns only the rows added before it.
                        Date newDue = dateformatYYYYMMDD.parse(testDue);

                        dueS = DisplayDateFormatSDF.format(newDue);

                        String status = "";
                        // Only actions whose label contains "Due" or "1st" reach the result. The
                        // InCompliance column is always left empty.
                        if(actionS.contains("Due")||actionS.contains("1st")){
                            Vector row = new Vector();
                            row.addElement(actionS);
                            row.addElement(dueS);
                            row.addElement(status);
                            dueDatesPD.addRow(row);
                        }
                    }
                }
            }
            else{
                if(getDebug()){
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()",
                            "Shit happened and I had to return.");
                    miscLogFile.log(sa.getUserName(),get_Class()+".gatherDueDateData()",
                            "The data in the specialed record ndicated that the record should not be displayed.");
                }
            }

            return dueDatesPD;
        }
        catch(Exception e){
            miscLogFile.log(sa.getUserName(),get_Class() + ".gatherDueDateData()",
                    " Error gathering the specialed due date data: "+e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            return dueDatesPD;
        }
    }

    private static PamsData SaveSpecialEdRecord(PCLDataLink dlink, HashMap params, secAdd sa) {
        PamsData result = new PamsData();

        Vector header = new Vector();
        header.addElement("SpecialedRecord");
        header.addElement("EnrollmentData");
        header.addElement("StudentAge");
        header.addElement("AddressData");
        header.addElement("DueDates");
        header.addElement("EvaluationList");
        header.addElement("IEPList");
        header.addElement("AccommodationList");
        header.addElement("ServiceList");
        header.addElement("IFSPServiceList");
        header.addElement("ChangeHistoryList");
        header.addElement("ServiceLog");
        header.addElement("Message");
        header.addElement("TransmissionErrorsPD");
        result.set_HEADER(header);

        //field names whose values are written as integers
        String IntegerFields = "sespprogexitcode, segradeplacereqcode, sesourcereqcode, sereasonreqcode1, sereasonreqcode2, sereasonreqcode3, sereasonreqcode4, sereasonreqcode5, sereasonreqcode6, sereasonreqcode7, sereasonreqcode8, sereasonreqcode9, sereasonreqcode10, sereasonreqcode11, sereasonreqcode12, seesypregresrecspeccnt, seesypregresrecmetcnt, seesypcritptthreespeccnt, seesypcritptthreemetcnt, seesypexcessabsspeccnt, seesypexcessabsmetcnt, seesypextencircspeccnt, seesypextencircmetcnt, seesyptransspeccnt, seesyptransmetcnt, seesyplateentryspeccnt, seesyplateentrymetcnt, setransworkhours1, setransworkhours2, setransworkhours3, seesypfreqd1, seesypfreqd2, seesypfreqd3, seesypfreqd4, seesypfreqd5, seesypfreqd6";

        //field names whose values are written as doubles
        String DoubleFields = "seesypfreqm1, seesypfreqm2, seesypfreqm3, seesypfreqm4, seesypfreqm5, seesypfreqm6";

        SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date TodaysDate = new Date();
        String ErrorMessage = "";
        StringBuilder MessageBuilder = new StringBuilder("");
        PamsData TransmissionErrorsPD = new PamsData();
        Vector transErrorHeaderV = new Vector();
        transErrorHeaderV.addElement("errorMessage");
        TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
        PamsData JurisdictionTransmissionErrorsPD = new PamsData();
        JurisdictionTransmissionErrorsPD.set_HEADER(transErrorHeaderV);
        String user, userloginS;
        String YearS, DistrictS;
        String Sidno;
        String currecnum;
        String referralNum;
        PamsData SaveData;

        try {
            user = sa.getLastName() + ", " + sa.getFirstName();
            userloginS = sa.getUserName();

            YearS = StringUtil.scrub((String) params.get("Year"));
            DistrictS = StringUtil.scrub((String) params.get("District"));
            StringUtil.scrub((String) params.get("sesidno"));
            referralNum = StringUtil.scrub((String) params.get("serefernum"));
            currecnum = StringUtil.scrub((String) params.get("recnum"));
            StringUtil.scrub((String) params.get("transactCode"));
            String testisNewStudentInSER = StringUtil.scrub((String) params.get("isNewStudentInSER"));
            SaveData = (PamsData) params.get("SaveData");
            boolean isNewStudentInSER = false;
            boolean isNewStudent = false;
            boolean CanTransmit = false;
            boolean ProductionTransmit = false;
            if (params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String) params.get("CanTransmit"));
                if (trans.startsWith("t")) {
                    CanTransmit = true;
                }
            }
            if (params.containsKey("ProductionTransmit")) {
                String trans = StringUtil.scrub((String) params.get("ProductionTransmit"));
                if (trans.startsWith("t")) {
                    ProductionTransmit = true;
                }
            }

            if (currecnum.equals("")) {
                isNewStudent = true;
                if (testisNewStudentInSER.startsWith("t")) {
                    isNewStudentInSER = true;
                }
            }

            String testisNewReferral = StringUtil.scrub((String) params.get("isNewReferral"));
            boolean isNewReferral = false;
            if (testisNewReferral.startsWith("t")) {
                isNewReferral = true;
            }

            if (isNewReferral) {
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveSpecialEdRecord()",
                        "    @@ isNewReferral is true ");
            }

            if (isNewStudent) {
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveSpecialEdRecord()",
                        "    @@ isNewStudent is true ");
            }

            if (isNewStudentInSER) {
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveSpecialEdRecord()",
                        "    @@ isNewStudentInSER is true ");
            }

            //Gather the current student data
            studentRecord stuData = gatherStudentRecordData(dlink, params, sa);
            Sidno = StringUtil.scrub(stuData.getStsidno());
            String PIIMessage = UpdateStuPIIAddress(dlink, params, stuData, sa);
            if (!PIIMessage.equals("")) {
                MessageBuilder.append(PIIMessage);
            }
            //Save data to specialed table
            try {
                if (SaveData.first()) {
                    String saveQuery = "";
                    if (!(currecnum.equals("") || currecnum.equals("0"))) {
                        //update statement
                        saveQuery = "update specialed set ";
                        String fieldAndDataS = "";
                        if (SaveData.first()) {
                            SaveData.beforeFirst();
                            while (SaveData.next()) {
                                String element = StringUtil.scrub(SaveData.getString("element"));
                                String itemdata = StringUtil.scrub(SaveData.getString("currentValue"));

                                //skip the row if the action is a delete
                                String Action = StringUtil.scrub(SaveData.getString("Action"));
                                if (Action.equals("D")) {
                                    continue;
                                }
                                requireColumnName(element);
                                if ((element.contains("date") || IntegerFields.contains(element) || DoubleFields.contains(element))
                                        && itemdata.equals("")) {
                                    fieldAndDataS += ", " + element + " = null";
                                } else if (IntegerFields.contains(element) && !itemdata.equals("")) {
                                    int testint = Integer.parseInt(itemdata);
                                    itemdata = testint + "";
                                    fieldAndDataS += ", " + element + " = '" + itemdata + "'";
                                } else {
                                    fieldAndDataS += ", " + element + " = '" + itemdata + "'";

                                }
                            }
                        }
                        fieldAndDataS = fieldAndDataS.substring(1).trim();
                        saveQuery += fieldAndDataS + " where recnum = '" + currecnum + "'";
                    } else {
                        if (isNewStudent) {
                            SaveData = AddNewStudentHistoryData(params, SaveData, stuData, sa);
                            SaveData.beforeFirst();
                        }
                        //insert a new record
                        //build list of records and fields
                        StringUtil.scrub((String) params.get("JurisSite"));
                        String fields = "sesidno, serefernum, selname, sefname, semidname, sestateidnum, sestateuid, sedistrict, sesenttime, sedatabase";
                        String values = "'" + Sidno + "'," + "'" + referralNum + "'," + "'" + StringUtil.scrub(stuData.getStlname()) + "'," + "'" + StringUtil.scrub(stuData.getStfname()) + "'," + "'" + StringUtil.scrub(stuData.getStmidname()) + "'," + "'" + StringUtil.scrub(stuData.getStssn()) + "', "
                                + "'" + StringUtil.scrub(stuData.getStstateid()) + "', " + "'" + DistrictS + "', " + "'" + sqltimestamp.format(TodaysDate) + "', " + "'CURRENT'";

                        if (SaveData.first()) {
                            SaveData.beforeFirst();
                            while (SaveData.next()) {
                                String element = StringUtil.scrub(SaveData.getString("element"));
                                if (
                                        (element.equals("serefernum") || element.equals("selname")) || (
                                        element.equals("sefname") || element.equals("semidname"))
                                                || (element.equals("sestateidnum") || element.equals("sestateuid"))
                                        ) {
                                    continue;
                                }
                                String Action = StringUtil.scrub(SaveData.getString("Action"));
                                if (Action.equals("D")) {
                                    continue;
                                }
                                String itemdata = StringUtil.scrub(SaveData.getString("currentValue"));
                                if (!itemdata.equals("")) {
                                    fields += ", " + requireColumnName(element);
                                    values += ", '" + itemdata + "'";
                                }
                            }
                        }
                        saveQuery = "INSERT INTO specialed (" + fields + ") VALUES (" + values + ") returning recnum";
                    }
                    if (!(currecnum.equals("") || currecnum.equals("0"))) {
                        dlink.executeUpdate(saveQuery);
                    } else {
                        ResultSet rs = dlink.executeQuery(saveQuery);
                        if (rs.first()) {
                            currecnum = StringUtil.scrub(rs.getString("recnum"));
                        }
                        params.put("recnum", currecnum);
                    }

                }
            } catch (Exception ex2) {
                MessageBuilder.append("<li>An error was encountered while saving the Special Ed record: ").append(ex2.getLocalizedMessage()).append("</li>");
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveSpecialEdRecord()",
                        " Error saving the specialed record data: " + ex2.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex2.getMessage(), ex2.getStackTrace());
            }
            //History Save
            try {
                if (CanTransmit) {
                    Hashtable sergrouporder = seSpedMasterLogic.createSERGroupOrder();
                    Hashtable serfieldorder = seSpedMasterLogic.createSERFieldOrder(false);

                    if (SaveData.first()) {
                        SaveData.beforeFirst();
                        while (SaveData.next()) {
                            StringBuilder insertChangesBuffer = new StringBuilder("");

                            String element = StringUtil.scrub(SaveData.getString("element"));
                            if (element.equals("sejurisenddate")) {
                                continue;
                            }
                            String itemdata = StringUtil.scrub(SaveData.getString("currentValue"));
                            String OriginalValue = StringUtil.scrub(SaveData.getString("OriginalValue"));

                            if ((itemdata.equals(OriginalValue) && itemdata.equals("")) || (itemdata.equals(OriginalValue) && !itemdata.equals(""))) {
                                continue;
                            }
                            String Action = StringUtil.scrub(SaveData.getString("Action"));
                            String seattributevalue = StringUtil.scrub(SaveData.getString("seattributevalue"));
                            String attribute1value = StringUtil.scrub(SaveData.getString("attribute1value"));
                            String attribute1name = StringUtil.scrub(SaveData.getString("attribute1name"));
                            String attribute2name = StringUtil.scrub(SaveData.getString("attribute2name"));
                            String attribute2value = StringUtil.scrub(SaveData.getString("attribute2value"));
                            String attribute3name = StringUtil.scrub(SaveData.getString("attribute3name"));
                            String attribute3value = StringUtil.scrub(SaveData.getString("attribute3value"));
                            String attribute4name = StringUtil.scrub(SaveData.getString("attribute4name"));
                            String attribute4value = StringUtil.scrub(SaveData.getString("attribute4value"));

                            insertChangesBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
                            insertChangesBuffer.append(", sefield, senewvalue, seorigvalue, seactionperformed");
                            insertChangesBuffer.append(", sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, seattributevalue");
                            insertChangesBuffer.append(", attribute1name, attribute1value, attribute2name, attribute2value," + "attribute3name, attribute3value,"
                                    + "attribute4name, attribute4value)");
                            insertChangesBuffer.append(" VALUES ");
                            if (isNewStudent) {
                                insertChangesBuffer.append("('").append(StringUtil.scrub(stuData.getStlname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStfname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStmidname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
                                insertChangesBuffer.append(", '").append(DistrictS).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStssn())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsidno())).append("'");
                            } else {
                                insertChangesBuffer.append("('").append(StringUtil.scrub(stuData.getStlname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStfname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStmidname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
                                insertChangesBuffer.append(", '").append(DistrictS).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStssn())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsidno())).append("'");
                            }
                            insertChangesBuffer.append(", '").append(element).append("'");
                            insertChangesBuffer.append(", '").append(itemdata).append("'");
                            insertChangesBuffer.append(", '").append(OriginalValue).append("'");
                            insertChangesBuffer.append(", '").append(Action).append("'");
                            insertChangesBuffer.append(", '").append(sqltimestamp.format(TodaysDate)).append("'");

                            String SERGroupS = getSERGroupID(dlink, element, "", "", false, sa);
                            String SERElementS = getserElement(dlink, element, "", "", false, sa);
                            insertChangesBuffer.append(", '").append(SERGroupS).append("'");
                            insertChangesBuffer.append(", '").append(SERElementS).append("'");
                            insertChangesBuffer.append(", '").append(getPamsGroup(dlink, element, SERGroupS, "", false, sa)).append("'");
                            if (userloginS != null) {
                                insertChangesBuffer.append(", '").append(userloginS).append("'");
                            } else {
                                insertChangesBuffer.append(", 'Pams Admin'");
                            }

                            String SERGroupOrderS = StringUtil.btrim((String) sergrouporder.get(SERGroupS));
                            if (SERGroupOrderS.equals("")) {
                                SERGroupOrderS = null;
                            }
                            insertChangesBuffer.append(", ").append(SERGroupOrderS);
                            Hashtable tempfieldorder = (Hashtable) serfieldorder.get(SERGroupS);
                            String index = "";
                            if (tempfieldorder == null) {
                                index = "1";
                            } else {
                                index = (String) tempfieldorder.get(SERElementS);
                            }
                            insertChangesBuffer.append(", ").append(index).append("");
                            if (SERGroupS.contains("Reevaluation") && SERGroupS.length() > 13) {
                                String reevalnoticedate = "";
                                if (!(reevalnoticedate == null || reevalnoticedate.equals(""))) {
                                    insertChangesBuffer.append(",'").append(reevalnoticedate).append("',");
                                } else {
                                    insertChangesBuffer.append(",'',");
                                }
                            } else if (SERGroupS.indexOf("TransitionRecreation") != -1 || SERGroupS.indexOf("TransitionAgency") != -1) {
                                if (element.indexOf("setransrec1") != -1 || element.indexOf("setransagency1") != -1) {
                                    insertChangesBuffer.append(",'" + seattributevalue + "',");
                                } else if (element.indexOf("setransrec2") != -1 || element.indexOf("setransagency2") != -1) {
                                    insertChangesBuffer.append(",'" + seattributevalue + "',");
                                } else if (element.indexOf("setransrec3") != -1 || element.indexOf("setransagency3") != -1) {
                                    insertChangesBuffer.append(",'" + seattributevalue + "',");
                                }
                            } else {
                                insertChangesBuffer.append(",'',");
                            }
                            insertChangesBuffer.append("'").append(attribute1name).append("',");
                            insertChangesBuffer.append("'").append(attribute1value).append("',");
                            insertChangesBuffer.append("'").append(attribute2name).append("',");
                            insertChangesBuffer.append("'").append(attribute2value).append("',");
                            insertChangesBuffer.append("'").append(attribute3name).append("',");
                            insertChangesBuffer.append("'").append(attribute3value).append("',");
                            insertChangesBuffer.append("'").append(attribute4name).append("',");
                            insertChangesBuffer.append("'").append(attribute4value).append("')");

                            miscLogFile.log(sa.getUserName(), get_Class() + ".SaveSpecialEdRecord()",
                                    " insertChangesBuffer SpedHistory: " + insertChangesBuffer.toString());

                            dlink.executeUpdate(insertChangesBuffer.toString(), true);
                        }
                    }
                }
            } catch (Exception e) {
                MessageBuilder.append("<li>An error was encountered while saving the changes to the Special Ed History table: ").append(e.getLocalizedMessage()).append("</li>");
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveSpecialEdRecord()",
                        " Error saving the specialedhistory record data: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }
            //save the specialedhistory to SER
            if (CanTransmit) {
                HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, Sidno, referralNum, SaveData, stuData, isNewStudent, isNewStudentInSER, ProductionTransmit, false, sa);
                String transmitMessage = StringUtil.scrub((String) tempTransmitData.get("ErrorMessage"));
                TransmissionErrorsPD = (PamsData) tempTransmitData.get("TransmissionMessages");
                //for a new student, an error 9025 marks the student rows as changes and transmits again
                if (isNewStudentInSER) {

                    boolean NeedRetransmit = false;
                    PamsData TransmissionErrorsPD2 = new PamsData();
                    String transmitMessage3 = "";
                    int transmitCount = 0;
                    if (TransmissionErrorsPD.first()) {
                        TransmissionErrorsPD.beforeFirst();
                        while (TransmissionErrorsPD.next() && transmitCount < 2 && !NeedRetransmit) {
                            String errorMessage = StringUtil.scrub(TransmissionErrorsPD.getString("errorMessage"));
                            if (errorMessage.contains("9025")) {
                                NeedRetransmit = true;
                                String UpdateQuery = "update specialedhistory set seactionperformed = 'C' where (segroup = 'Student' or segroup = 'ParentGuardian') and sesidno = '" + Sidno + "' and seacknowledgestatus = 'E'";

                                if (getEnforceDistrictSite()) {
                                    UpdateQuery = "update specialedhistory set seactionperformed = 'C' where (segroup = 'Student' or segroup = 'ParentGuardian') and sesidno = '" + Sidno + "' and shdistrict = '" + DistrictS + "' and seacknowledgestatus = 'E'";
                                }

                                dlink.execute(UpdateQuery);

                                TransmissionErrorsPD.last();
                                HashMap tempTransmitData3 = TransmitToSER(dlink, YearS, DistrictS, Sidno, referralNum, SaveData, stuData, isNewStudent, false, ProductionTransmit, false, sa);
                                transmitMessage3 = StringUtil.scrub((String) tempTransmitData3.get("ErrorMessage"));
                                TransmissionErrorsPD2 = (PamsData) tempTransmitData3.get("TransmissionMessages");

                                transmitCount++;
                            }
                        }
                    }
                    if (NeedRetransmit) {
                        TransmissionErrorsPD.set_ROWS(TransmissionErrorsPD2.get_ROWS());
                        MessageBuilder.append(transmitMessage3);
                    } else {
                        MessageBuilder.append(transmitMessage);
                    }
                } else {
                    MessageBuilder.append(transmitMessage);
                }
            }

        } catch (Exception e) {
            MessageBuilder.append("<li>An error was encountered while in the Special Ed Record saving routine: ").append(e.getLocalizedMessage()).append("</li>");
            miscLogFile.log(sa.getUserName(), get_Class() + ".SaveSpecialEdRecord()",
                    " Error in the Special Ed Record saving routine: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        //get the student data again
        result = buildStudentData(dlink, params, sa);
        //add the transmission message to the data
        try {
            header = result.get_HEADER();
            header.addElement("Message");
            header.addElement("TransmissionErrorsPD");
            result.set_HEADER(header);
            result.first();
            Vector row = result.getRow();
            row.addElement(MessageBuilder.toString());
            row.addElement(TransmissionErrorsPD);
            result.set_ROWS(new Vector());
            result.addRow(row);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Copies the student's name, demographics, guardian name and guardian address into the
     * specialed row given by params "recnum", then propagates the state UID. Returns an HTML list
     * item describing the failure, or an empty string on success.
     */
    public static String UpdateStuPIIAddress(PCLDataLink dlink, HashMap params, studentRecord stuData, secAdd sa){
       
        // When the caller has no student record, it is loaded from params.
        if(stuData==null) stuData = gatherStudentRecordData(dlink,params,sa);
        
        String lastName="",firstName="",midName="",suffix="",stuStateID="",SSN="";
        String homeLang="";
        String curgfname="",curglname="",curgmidname="",curgsuffix="",curgaddress="",curgcity="",curgstate="",curgzip="";
        String ErrorMessage="";
        String glnameT="",gfnameT="",flnameT="",ffnameT="",mlnameT="",mfnameT="";
        String currecnum="", currace="",curgender="",curbdate="",curgrade="";
        StringUtil.scrub(stuData.getStsidno());
        StringBuilder MessageBuilder = new StringBuilder("");
        try{
            StringUtil.scrub((String) params.get("Year"));
            StringUtil.scrub((String) params.get("District"));
            StringUtil.scrub((String) params.get("sesidno"));
            StringUtil.scrub((String) params.get("serefernum"));
            currecnum = StringUtil.scrub((String) params.get("recnum"));            
            lastName =StringUtil.scrub(stuData.getStlname());
            firstName=StringUtil.scrub(stuData.getStfname());
            midName=StringUtil.scrub(stuData.getStmidname());
            suffix=StringUtil.scrub(stuData.getStsuffix());
            currace = StringUtil.scrub(stuData.getStethnic());            
            curgender = StringUtil.scrub(stuData.getStgender());
            curbdate = StringUtil.scrub(stuData.getStbirthdate());
            curgrade = StringUtil.scrub(stuData.getStgrade());
            homeLang = StringUtil.scrub(stuData.getSthomelangcode());
            homeLang = convertLangCodeToSpedCode(homeLang);            
            SSN = StringUtil.scrub(stuData.getStssn());
            // Dashes are removed before the value is stored as sestateidnum. For example
            // "123-45-6789" becomes "123456789". updateStateUID later matches rows on this stored
            // form.
            if(SSN.contains("-")){
               SSN = StringUtil.scrub(SSN.replaceAll("-", ""));
            }            
            glnameT = StringUtil.scrub(stuData.getStglname());
            gfnameT = StringUtil.scrub(stuData.getStgfname());            
            flnameT = StringUtil.scrub(stuData.getStflname());
            ffnameT = StringUtil.scrub(stuData.getStffname());
            mlnameT = StringUtil.scrub(stuData.getStmlname());
            mfnameT = StringUtil.scrub(stuData.getStmfname());
            
            curgaddress=StringUtil.scrub(stuData.getStaddress1911());
            curgcity=StringUtil.scrub(stuData.getStcity911());
            curgstate=StringUtil.scrub(stuData.getStstate911());
            curgzip=StringUtil.scrub(stuData.getStzip911());
            
            // The address sources are tried in order: 911 address, student address, guardian,
            // father, mother, first mailing address row. Only the address line decides a fallback.
            // City, state and zip always come from the same source as the address line, even when
            // they are blank.
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStaddress1());
                curgcity=StringUtil.scrub(stuData.getStcity());
                curgstate=StringUtil.scrub(stuData.getStstate());
                curgzip=StringUtil.scrub(stuData.getStzip());
            }
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStgaddress1());
                curgcity=StringUtil.scrub(stuData.getStgcity());
                curgstate=StringUtil.scrub(stuData.getStgstate());
                curgzip=StringUtil.scrub(stuData.getStgzip());
            }
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStfaddress1());
                curgcity=StringUtil.scrub(stuData.getStfcity());
                curgstate=StringUtil.scrub(stuData.getStfstate());
                curgzip=StringUtil.scrub(stuData.getStfzip());                
            }
            if(curgaddress.equals("")){
                curgaddress=StringUtil.scrub(stuData.getStmaddress1());
                curgcity=StringUtil.scrub(stuData.getStmcity());
                curgstate=StringUtil.scrub(stuData.getStmstate());
                curgzip=StringUtil.scrub(stuData.getStmzip());                
            }            
            if(curgaddress.equals("")){
                PamsData MailAddr=stuData.getFullMailingAddress();
                // Only the first mailing address row is used.
                if(MailAddr.first()){
                    curgaddress=StringUtil.scrub(MailAddr.getString("address1"));
                    curgcity=StringUtil.scrub(MailAddr.getString("city"));
                    curgstate=StringUtil.scrub(MailAddr.getString("state"));
                    curgzip=StringUtil.scrub(MailAddr.getString("zip1"));                    
                }
            }            
            // A parent's name is used only when both first and last names are present. Middle name
            // and suffix come from that same person.
            if(!glnameT.equals("") && !gfnameT.equals("")){
                curgfname = StringUtil.scrub(stuData.getStgfname());
                curglname = StringUtil.scrub(stuData.getStglname());
                curgmidname = StringUtil.scrub(stuData.getStgmidname());
                curgsuffix = StringUtil.scrub(stuData.getStgsuffix());                
            }else if(!flnameT.equals("") && !ffnameT.equals("")){
                curgfname = StringUtil.scrub(stuData.getStffname());
                curglname = StringUtil.scrub(stuData.getStflname());
                curgmidname = StringUtil.scrub(stuData.getStfmidname());
                curgsuffix = StringUtil.scrub(stuData.getStfsuffix());
            }else if(!mlnameT.equals("") && !mfnameT.equals("")){
                curgfname = StringUtil.scrub(stuData.getStmfname());
                curglname = StringUtil.scrub(stuData.getStmlname());
                curgmidname = StringUtil.scrub(stuData.getStmmidname());
                curgsuffix = StringUtil.scrub(stuData.getStmsuffix());
            }else{
                curgfname = "Unknown";
                curglname = "Unknown";
                curgmidname = "Unknown";
                curgsuffix = "Unknown";
            }           
            //Convert ethnic codes
            if(currace.length()>1){
                currace=currace.substring(0,1);
            }
            currace = convertEthnicCodes(currace);
            stuStateID = StringUtil.scrub(stuData.getStstateid());
            //Write the student data into the specialed record.
            if(!currecnum.equals("")){
                String updateSASID="";
                // sestateuid is set only when the student has a state ID, so an empty ID never
                // blanks a stored one.
                if(!stuStateID.equals("")) updateSASID= "sestateuid = " + prepareSave(stuStateID,10) + ", ";                
                String updatesql = "update specialed set "
                        + updateSASID
                        + "selname = "  + prepareSave(lastName,25) + ", "
                        + "sefname = " + prepareSave(firstName,25) + ", "
                        + "semidname = " + prepareSave(midName,25) + ", "
                        + "sesuffix = " + prepareSave(suffix,5) + ", "
                        + "secbdate = " + prepareSave(curbdate,0) + ", "
                        + "sestateidnum = " + prepareSave(SSN,0) + ", "
                        + "seethnic = " + prepareSave(currace,2) + ", "
                        + "sesethnic = '" + StringUtil.scrub(convertjSpedEthnicCodes(convertEthnicCodes(StringUtil.scrub(stuData.getStethnic())))).replace("'", "''") + "', "
                        + "sedomhomelangcode = '" + StringUtil.scrub(homeLang).replace("'", "''") + "', "
                        + "segender = " + prepareSave(curgender,1) + ", "
                        + "segrade = " + prepareSave(curgrade,2) + ", "
                        + "seguardlname = " + prepareSave(curglname,20) + ", "
                        + "seguardfname = " + prepareSave(curgfname,15) + ", "
                        + "seguardmidname = " + prepareSave(curgmidname,15) + ", "
                        + "seguardsuffix = " + prepareSave(curgsuffix,3) + ", "
                        + "seguardaddress = " + prepareSave(curgaddress,35) + ", "
                        + "seguardcity = " + prepareSave(curgcity,30) + ", "
                        + "seguardstate = " + prepareSave(curgstate,2) + ", "
                        + "seguardzip = " + prepareSave(curgzip,5) + " "
                        + "where recnum = '" + currecnum.replace("'", "''") + "'";
                // The statement is logged before it runs, so it is on record even if execution
                // fails.
                miscLogFile.log(sa.getUserName(),get_Class() + ".UpdateStuPIIAddress()",updatesql);
                dlink.executeUpdate(updatesql,true);                
            }
            
            // This runs after the update above and also when recnum is empty. It reads back the
            // sestateuid just written, so it compares against the stored row, not the student
            // record.
            updateStateUID(dlink,stuStateID,currecnum,sa);
        }catch(Exception e){
            // The error text is formatted as an HTML list item.
            MessageBuilder.append("<li>An error was encountered while updating the student info in the Special Ed Record: ");
            MessageBuilder.append(e.getLocalizedMessage()).append("</li>");          
            miscLogFile.log(sa.getUserName(),get_Class()+".UpdateStuPIIAddress()"," Error updating the specialed record data: " +e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(),e.getStackTrace());
        }       
        ErrorMessage = MessageBuilder.toString();
        return ErrorMessage;
    }    

    /**
     * Copies the student's state UID to every special ed table whose rows share this record's
     * sestateidnum. Errors are printed and swallowed, so callers never see a failure. A failure
     * partway leaves the earlier tables updated and the later ones not.
     */
    private static void updateStateUID(PCLDataLink dlink,String stuStateID, String SpedRecnum,secAdd sa){
        String query;
        try{
            String spedStateID="";
            String SSNStateID="";
            try{
            // A failed lookup is ignored, which leaves both IDs empty.
            query = "select sestateuid, sestateidnum from specialed where recnum = '" + SpedRecnum.replace("'", "''") + "'";
            ResultSet rs = dlink.executeQuery(query);
            if(rs.first()){
                spedStateID = StringUtil.scrub(rs.getString("sestateuid"));
                SSNStateID = StringUtil.scrub(rs.getString("sestateidnum"));
            }
            }catch(Exception e){
               
            }
            // All three must hold: the stored state UID differs, a new UID exists, and the record
            // has an sestateidnum to key on. If the lookup above failed, SSNStateID stays empty
            // and nothing is changed.
            if(!spedStateID.equals(stuStateID) && !stuStateID.equals("") && !SSNStateID.equals("")){
                String safeStateID = stuStateID.replace("'", "''");
                String safeSSNStateID = SSNStateID.replace("'", "''");
                dlink.executeUpdate("update specialedhistory set shstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialedifsp set sfstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialedservices set ssstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialediep set sistateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                dlink.executeUpdate("update specialedeval set svstateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);
                // This updates every specialed row with the same sestateidnum, not only
                // SpedRecnum. It runs last, so the stored UID changes only after the dependent
                // tables.
                dlink.executeUpdate("update specialed set sestateuid = '" + safeStateID + "' where sestateidnum = '" + safeSSNStateID + "'",false);                
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //Transmit the information in the SaveData parameter to SER.
    private static HashMap TransmitToSER(PCLDataLink dlink,String YearS, String DistrictS, String Sidno, 
                                         String referralNum, PamsData SaveData,studentRecord stuData, boolean isNewStudent,boolean isNewStudentInSER, 
                                         boolean ProductionTransmit,boolean IgnorWarnings, secAdd sa){
        HashMap returnData = new HashMap();
        StringBuilder MessageBuilder = new StringBuilder("");
        PamsData TransmissionErrorsPD = new PamsData();
        Vector transErrorHeaderV = new Vector();
        transErrorHeaderV.addElement("errorMessage");
        TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
        boolean useproxy=false;
        String proxyhost="",proxyport="";        
        int NumberOfChanges=0;
        boolean testTransmit = false;        
        String OriginalRefNum = referralNum;
        try{
            // A student new to SER is sent with referral number "0" rather than the local one.
            if(isNewStudentInSER){
                referralNum = "0";
            }
            boolean hasErrors=false;
            // An empty SaveData leaves NumberOfChanges at 0.
            if(SaveData.first()){
               NumberOfChanges = SaveData.getRowCount();
            }
            String IEPAuthoritySSN="";      
            seHttpsConnectionJTS doeconnection=null;
            Vector errorV = new Vector();
            Vector WarningV = new Vector();
            seSpedTransmissionBuilder xmlbuilder = new seSpedTransmissionBuilder(dlink, DistrictS, Sidno,false, SaveData, referralNum, 
                                                   StringUtil.scrub(stuData.getStgrade()),IEPAuthoritySSN);           
            if (isNewStudent || isNewStudentInSER){
                String headerxml = xmlbuilder.generateHeader(isNewStudent,isNewStudentInSER);
                // With testTransmit set, no connection is opened and the generated XML is only
                // logged.
                if(testTransmit){
                   miscLogFile.log(sa.getUserName(),get_Class() + ".TransmitToSER()",headerxml); 
                }
                try{
                    if (!testTransmit){
                      doeconnection = new seHttpsConnectionJTS(dlink,false,Sidno,StringUtil.scrub(stuData.getStlname()),
                                                       StringUtil.scrub(stuData.getStfname()),StringUtil.scrub(stuData.getStmidname()),DistrictS,useproxy,proxyhost,proxyport,sa,ProductionTransmit);
                      String issueMessage = doeconnection.beginTransmission(headerxml);
                      if(!issueMessage.equals("")){
                         hasErrors=true;
                         MessageBuilder.append(issueMessage);
                      }
                      errorV = doeconnection.getErrors();                   
                      WarningV = doeconnection.getWarnings(); 
                    }
                }catch(Exception e){
                   miscLogFile.logStackTrace(sa.getUserName(), get_Class(), "Error transmitting the header data: " + e.getMessage(),e.getStackTrace());
                }           
                // Header errors set hasErrors and so block the body transmission. Header warnings
                // never do.
                if(errorV!=null && errorV.size()>=1){
                    hasErrors = true;
                    for(int i=0;i<errorV.size();i++){
                        // Each entry is a Vector laid out as [message id, code, message, block id,
                        // type]. Only code and message are shown here.
                        Vector errorDataV = (Vector)(errorV.elementAt(i));                        
                        String errorcode = (String)errorDataV.elementAt(1);
                        String errormsg = (String)errorDataV.elementAt(2);
                        String errorStr = "Error: #" + errorcode + ", " + errormsg;
                        Vector row = new Vector();
                        row.addElement(errorStr);
                        TransmissionErrorsPD.addRow(row);
                    }
                }
                //Only list warnings when they are not ignored
                if(WarningV!=null && !IgnorWarnings && WarningV.size()>=1){
                    for(int i=0;i<WarningV.size();i++){
                        Vector warningDataV = (Vector)(WarningV.elementAt(i));
                        String errorcode = (String)warningDataV.elementAt(1);
                        String errormsg = (String)warningDataV.elementAt(2);
                        String errorStr = "Warning: #" + errorcode + ", " + errormsg;
                        Vector row = new Vector();
                        row.addElement(errorStr);
                        TransmissionErrorsPD.addRow(row);
                    }
                }
            }

            String xml="";
            // With no rows in SaveData and no new SER record, the no-argument form is used and no
            // SSN is passed.
            if(isNewStudentInSER || NumberOfChanges>0){
              xml = xmlbuilder.generateXML(isNewStudentInSER,StringUtil.scrub(stuData.getStssn()));
            }else{
             xml = xmlbuilder.generateXML();
            }
            
            if(testTransmit){
               miscLogFile.log(sa.getUserName(),get_Class() + ".TransmitToSER()",xml);
            }
            if(!hasErrors){  
                // The connection and message lists are reset, so body results are not mixed with
                // header results. Header messages are already copied into TransmissionErrorsPD.
                doeconnection=null;
                errorV = new Vector();
                WarningV = new Vector();
                try{                   
                    try{                       
                        if(!testTransmit){
                             doeconnection = new seHttpsConnectionJTS(dlink,false,Sidno,
                                 StringUtil.scrub(stuData.getStlname()),StringUtil.scrub(stuData.getStfname()),StringUtil.scrub(stuData.getStmidname()),DistrictS,
                                 useproxy,proxyhost,proxyport,sa,ProductionTransmit);
                            String issueMessage = doeconnection.beginTransmission(xml); 
                            if(!issueMessage.equals("")){
                                hasErrors=true;
                                MessageBuilder.append(issueMessage);
                            }
                            errorV = doeconnection.getErrors(); 
                            WarningV = doeconnection.getWarnings();
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), get_Class(), "Error transmitting the xml data: " + e.getMessage(),e.getStackTrace());
                    }    
                    Vector errorNewV;
                    Vector tempV = new Vector();

                    if(errorV!=null){
                        hasErrors = true;
                        for(int i=0;i<errorV.size();i++){
                            Vector errorDataV = (Vector)(errorV.elementAt(i));
                            String origmsgid = (String)errorDataV.elementAt(0);
                            String errorcode = (String)errorDataV.elementAt(1);
                            String errormsg  = (String)errorDataV.elementAt(2);
                            String blockID  = (String)errorDataV.elementAt(3);
                            String errorType = (String)errorDataV.elementAt(4); 
                            errorNewV = reviseErrorMSG(origmsgid,errorcode,errormsg,blockID,errorType);
                            tempV.addElement(errorNewV);
                        }
                        for(int i=0;i<tempV.size();i++){
                            Vector errordataV = (Vector)(tempV.elementAt(i));
                            String errorcode = (String)errordataV.elementAt(1);
                            String errormsg = (String)errordataV.elementAt(2);
                            String errorType = (String)errordataV.elementAt(3);
                            String errorStr = "";
                            // reviseErrorMSG can reclassify an SER error as "WS", so an entry from
                            // errorV may be shown as a warning.
                            if(errorType.equals("WS")){
                                errorStr = "Warning: #" + errorcode + ", " + errormsg;
                            }else{
                                errorStr = "Error: #" + errorcode + ", " + errormsg;
                            }
                            Vector row = new Vector();
                            row.addElement(errorStr);
                            TransmissionErrorsPD.addRow(row);
                        }
                    }
                    tempV = new Vector();
                    //List the warnings unless they are ignored
                    if(WarningV!=null && !IgnorWarnings){                       
                        for(int i=0;i<WarningV.size();i++){
                            Vector warningDataV = (Vector)(WarningV.elementAt(i));
                            String origmsgid = (String)warningDataV.elementAt(0);
                            String errorcode = (String)warningDataV.elementAt(1);
                            String errormsg  = (String)warningDataV.elementAt(2);
                            String blockID   = (String)warningDataV.elementAt(3);
                            String errorType = (String)warningDataV.elementAt(4); 
                            errorNewV = reviseErrorMSG(origmsgid,errorcode,errormsg,blockID,errorType);
                            tempV.addElement(errorNewV);
                        }
                        for(int i=0;i<tempV.size();i++){
                            Vector errordataV = (Vector)(tempV.elementAt(i));
                            String errorcode = (String)errordataV.elementAt(1);
                            String errormsg = (String)errordataV.elementAt(2);
                            String errorType = (String)errordataV.elementAt(3);
                            String errorStr = "";
                            if(errorType.equals("WS")){
                                errorStr = "Warning: #" + errorcode + ", " + errormsg;
                            }else{
                                errorStr = "Error: #" + errorcode + ", " + errormsg;
                            }
                            Vector row = new Vector();
                            row.addElement(errorStr);
                            TransmissionErrorsPD.addRow(row);
                        }
                    }
                }catch(Exception e){
                    miscLogFile.logStackTrace(sa.getUserName(), get_Class(), "Error transmitting the data: " + e.getMessage(),e.getStackTrace());
                }                   
            }            
        }catch(Exception e){
            MessageBuilder.append("<li>An error was encountered while trying to transmit the Special Ed Record data to SER: ");
            MessageBuilder.append(e.getLocalizedMessage()).append("</li>");
            miscLogFile.log(sa.getUserName(),get_Class()+".TransmitToSER()"," Error trying to transmit the specialed record data: " +e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(),e.getStackTrace());
        }     
        // substring(0) returns the whole builder contents.
        returnData.put("ErrorMessage", MessageBuilder.substring(0));
        returnData.put("TransmissionMessages", TransmissionErrorsPD);        
        return returnData;
    }

    /**
     * Rewrites known SER message texts into user-facing wording and may change the type code. It
     * matches case-sensitive substrings, and the first match wins. Unmatched messages pass through
     * unchanged. The returned Vector keeps the input order: [message id, code, message, block id,
     * type].
     */
    private static Vector reviseErrorMSG(String origmsgid,String errorcode,String errorMsg,String blockID,String errType){
        // Starts with capacity 1 and grows by one per element, up to the five added below.
        Vector myError = new Vector(1,1);
        if(errorMsg.indexOf("Record not found in SER.")>=0){
            errorMsg="A CHANGE was transmitted to SER for Group " + blockID + ". The original record could not be found on SER. SER was NOT updated.";
           errType = "ES";
        }else if(errorMsg.indexOf("Record specified by foreign key fields not found in SER.")>=0){
           errorMsg = "The Group " + blockID + " was not updated on SER. The data for Group " + blockID + " does not exist.";
           errType = "ES";
        }else if(errorMsg.indexOf("Block with action code A already exists with different data than submitted")>=0){
           errorMsg = "The information for Group " + blockID + " was successfully transmitted to SER " +                    
                      "and saved in JSPED. Note that the data transmitted already existed at SER with different values. " + 
                      "Please verify that the data is correct.";
           errType = "WS";            
        }else if(errorMsg.indexOf("Block with action code A already exists with same data as submitted")>=0){
           errorMsg = "The information for Group " + blockID + " was successfully transmitted to SER " + 
                      "and saved in JSPED. Note that the data transmitted already existed at SER with same values. " +
                      "Please verify that the data is correct.";
           errType = "WS";            
        }
        myError.addElement(origmsgid);
        myError.addElement(errorcode);
        myError.addElement(errorMsg);
        myError.addElement(blockID);
        myError.addElement(errType);
        return myError;
    }

	private static PamsData AddNewStudentHistoryData(HashMap params, PamsData SaveData, studentRecord stuData, secAdd sa) {

		try {
			
			int AttributeValueIndex = 9;
			
			
			String District = StringUtil.scrub((String)params.get("District"));
	
	
			String testisNewStudentInSER = StringUtil.scrub((String)params.get("isNewStudentInSER"));

			boolean isNewStudentInSER = false;
			if (testisNewStudentInSER.startsWith("t")) {
				isNewStudentInSER = true;
			}
			
			
			String testisNewReferral = StringUtil.scrub((String)params.get("isNewReferral"));

			boolean isNewReferral = false;
			if (testisNewReferral.startsWith("t")) {
				isNewReferral = true;
			}
	
			
			// Get some other data for historical purposes:
			// getLoggedInUser:
			String user = sa.getLastName() + ", "+ sa.getFirstName();
			String userName = sa.getUserName();
			
			SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date today = new Date();

			
			Vector temp;
			
			
			String curgfname = "";
			String curglname = "";
			String curgmidname = "";
			String curgsuffix = "";
			String curgaddress = "";
			String curgcity = "";
			String curgstate = "";
			String curgzip = "";
			
			
			// Convert the BirthDate to a date object and then to a sql formatted date:
			String BirthDate = StringUtil.scrub(stuData.getStbirthdate());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat sqlsdf = new SimpleDateFormat("yyyy-MM-dd");
			if (!BirthDate.equals("")) {
				
				Date TestDate = sdf.parse(BirthDate);
				BirthDate = sqlsdf.format(TestDate);
			}

			String Gender = StringUtil.scrub(stuData.getStgender());
			if (Gender.contains(" ") || Gender.length() > 1) {
				Gender = StringUtil.scrub(Gender.substring(0, 1));
			}
			String currace = StringUtil.scrub(stuData.getStethnic());
			if (currace.length() > 1) {
				currace = currace.substring(0, 1);
			}
			String homeLang = StringUtil.scrub(stuData.getSthomelangcode());

			
			
			homeLang = convertLangCodeToSpedCode(homeLang);
			
			String EthnicCode = convertjSpedEthnicCodes(convertEthnicCodes(StringUtil.scrub(currace)));	
			
			String glnameT = StringUtil.scrub(stuData.getStglname());
			String gfnameT = StringUtil.scrub(stuData.getStgfname());
			String flnameT = StringUtil.scrub(stuData.getStflname());
			String ffnameT = StringUtil.scrub(stuData.getStffname());
			String mlnameT = StringUtil.scrub(stuData.getStmlname());
			String mfnameT = StringUtil.scrub(stuData.getStmfname());

			
			curgaddress = StringUtil.scrub(stuData.getStaddress1());
			curgcity = StringUtil.scrub(stuData.getStcity());
			curgstate = StringUtil.scrub(stuData.getStstate());
			curgzip = StringUtil.scrub(stuData.getStzip());
			
			
			

			// This is the logic to cascade the student's guardian's address:
			if (curgaddress.equals("")) {
				curgaddress = StringUtil.scrub(stuData.getStgaddress1());
				curgcity = StringUtil.scrub(stuData.getStgcity());
				curgstate = StringUtil.scrub(stuData.getStgstate());
				curgzip = StringUtil.scrub(stuData.getStgzip());
			} 
			if (curgaddress.equals("")) {
				curgaddress = StringUtil.scrub(stuData.getStfaddress1());
				curgcity = StringUtil.scrub(stuData.getStfcity());
				curgstate = StringUtil.scrub(stuData.getStfstate());
				curgzip = StringUtil.scrub(stuData.getStfzip());
			}
			if (curgaddress.equals("")) {
				curgaddress = StringUtil.scrub(stuData.getStmaddress1());
				curgcity = StringUtil.scrub(stuData.getStmcity());
				curgstate = StringUtil.scrub(stuData.getStmstate());
				curgzip = StringUtil.scrub(stuData.getStmzip());
			}
			
			
			if (!glnameT.equals("") && !gfnameT.equals("")) {
				curgfname = StringUtil.scrub(stuData.getStgfname());
				curglname = StringUtil.scrub(stuData.getStglname());
				curgmidname = StringUtil.scrub(stuData.getStgmidname());
				curgsuffix = StringUtil.scrub(stuData.getStgsuffix());

			} else if (!flnameT.equals("") && !ffnameT.equals("")) {
				curgfname = StringUtil.scrub(stuData.getStffname());
				curglname = StringUtil.scrub(stuData.getStflname());
				curgmidname = StringUtil.scrub(stuData.getStfmidname());
				curgsuffix = StringUtil.scrub(stuData.getStfsuffix());
				
			} else if (!mlnameT.equals("") && !mfnameT.equals("")) {
				curgfname = StringUtil.scrub(stuData.getStmfname());
				curglname = StringUtil.scrub(stuData.getStmlname());
				curgmidname = StringUtil.scrub(stuData.getStmmidname());
				curgsuffix = StringUtil.scrub(stuData.getStmsuffix());
				
			} else {
				curgfname = "Unknown";
				curglname = "Unknown";
				curgmidname = "Unknown";
				curgsuffix = "Unknown";
			}

			
			String Action = "A";
			String StudentAction = "A";
			if (!isNewStudentInSER) {
				StudentAction = "C";
			}
			if (isNewReferral) {
				Action = "C";
			}
			
			// History row for the converted ethnic code:
			try {
				temp = new Vector();
				temp.addElement("sesethnic"); //element
				temp.addElement(EthnicCode); //ValueofData
				temp.addElement(""); //LosDate
				temp.addElement("A"); //Action
				for (int i=0; i < AttributeValueIndex; ++i) {
					temp.addElement(""); 
				}
				SaveData.addRow(temp);
			} catch (Exception e) {
				idk();
			}
			
			
			// History rows for the guardian, only when the name and the full address are known:
			if (!curglname.equals("") && !curgfname.equals("") && !curgaddress.equals("") && !curgcity.equals("") && !curgstate.equals("") && !curgzip.equals("")) {
				try {
					temp = new Vector();
					temp.addElement("seguardlname"); //element
					temp.addElement(curglname); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardfname"); //element
					temp.addElement(curgfname); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardaddress"); //element
					temp.addElement(curgaddress); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardcity"); //element
					temp.addElement(curgcity); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardstate"); //element
					temp.addElement(curgstate); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardzip"); //element
					temp.addElement(curgzip); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
			} 			
		
			// Add the other history elements below: (bday, Name, etc)


			try {
				temp = new Vector();
				temp.addElement("secbdate"); //element
				temp.addElement(BirthDate); //ValueofData
				temp.addElement(""); //LosDate
				temp.addElement(StudentAction); //Action
				for (int i=0; i < AttributeValueIndex; ++i) {
					temp.addElement(""); 
				}
				SaveData.addRow(temp);
			} catch (Exception e) {
				idk();
			}
			
			if (isNewStudentInSER || isNewReferral) {
				
				try {
					temp = new Vector();
					temp.addElement("sefname"); //element
					temp.addElement(StringUtil.scrub(stuData.getStfname())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("semidname"); //element
					temp.addElement(StringUtil.scrub(stuData.getStmidname())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("selname"); //element
					temp.addElement(StringUtil.scrub(stuData.getStlname())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seethnic"); //element
					temp.addElement(convertEthnicCodes(StringUtil.scrub(stuData.getStethnic()))); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					
					String tempGender = StringUtil.scrub(stuData.getStgender());

					if (tempGender.length() > 1 || tempGender.contains(" ")) {
						tempGender = StringUtil.scrub(tempGender.substring(0, 1));
					}
					
					temp = new Vector();
					temp.addElement("segender"); //element
					temp.addElement(tempGender); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
					
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("segrade"); //element
					temp.addElement(StringUtil.scrub(stuData.getStgrade())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}

				try {
					temp = new Vector();
					temp.addElement("sedomhomelangcode"); //element
					temp.addElement(homeLang); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("sestateidnum"); //element
					temp.addElement(StringUtil.scrub(stuData.getStssn())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}				
			}

			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".AddNewStudentHistoryData()", " Error adding the specialed history data for the new student to the SaveData PamsData: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return SaveData;
	}

	private static HashMap getProxyStatus(PCLDataLink dlink, String Year, String District, secAdd sa) {

		HashMap ProxyDataMap = new HashMap();
		String proxyhost = "";
		String proxyport = "";
		
		boolean useproxy = false;
		
		try {
			
			String proxystmt = "";
			if (District.equals("ALL")) {
				proxystmt = "SELECT spproxyflag, spproxyhost, spproxyport FROM sponsor WHERE spyear='" + sqlLiteral(Year) + "' AND " + "spschool = '700'";	
			} else {
				proxystmt = "SELECT spproxyflag, spproxyhost, spproxyport FROM sponsor WHERE spyear = '" + sqlLiteral(Year) + "' AND spdistrict = '" + sqlLiteral(District) + "' AND " + "spschool = '700'";
			}
			
			ResultSet proxyRS = dlink.executeQuery(proxystmt, true);
			
			if (proxyRS != null && proxyRS.first()) {
				
				proxyhost = proxyRS.getString("spproxyhost");
				if (proxyhost == null) { proxyhost = ""; }
				if (proxyhost != null) { proxyhost = proxyhost.trim(); }
				
				
				proxyport = proxyRS.getString("spproxyport");
				
				if (StringUtil.scrub(proxyRS.getString("spproxyflag")).equals("Y")) {
					useproxy = true;
				} else {
					useproxy = false;
				}
			}
		} catch (Exception e) {
			
			
			ProxyDataMap.put("ProxyHostError", "Error occurred while trying to get the Proxy Status: " + e.getLocalizedMessage());
			miscLogFile.log(sa.getUserName(), get_Class()+".SaveSpecialEdRecord()", "Error occurred while trying to get the Proxy Status:" + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		if (useproxy) {
			ProxyDataMap.put("useproxy", "");
		}
		ProxyDataMap.put("proxyhost", proxyhost);
		ProxyDataMap.put("proxyport", proxyport);

		return ProxyDataMap;
	}	

	private static PamsData DetectJurisdictionChange(PCLDataLink dlink, HashMap params, PamsData SaveData, studentRecord stuData, secAdd sa) {
		PamsData result = new PamsData();
		
		try {
							
			// Get some other data for historical purposes:
			// getLoggedInUser:
			String user = sa.getLastName() + ", "+ sa.getFirstName();
			String userName = sa.getUserName();
			
			SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date today = new Date();

			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			String serefernum = StringUtil.scrub((String)params.get("serefernum"));
			String recnum = StringUtil.scrub((String)params.get("recnum"));
			
			boolean CanTransmit = false;
			if (params.containsKey("CanTransmit")) {
				String trans = StringUtil.scrub((String)params.get("CanTransmit"));
				if (trans.startsWith("t")) {
					CanTransmit = true;
				}				
			}
						

			String CurrentJurisdictionSiteS = "";
			String OriginalJurisdictionSiteS = "";
			
			String CurrentJurisdictionStartDateS = "";
			String OriginalJurisdictionStartDateS = "";
			
			String CurrentJurisdictionEndDateS = "";			
			String OriginalJurisdictionEndDateS = "";

				
				
			if (SaveData.first()) {
				SaveData.beforeFirst();
				
				while (SaveData.next()) {
					String element = StringUtil.scrub(SaveData.getString("element"));

					if (element.equals("seschool")) {
						
						CurrentJurisdictionSiteS = StringUtil.scrub(SaveData.getString("currentValue"));
						OriginalJurisdictionSiteS = StringUtil.scrub(SaveData.getString("OriginalValue"));
						
					} else  if (element.equals("sejurisbegindate")) {
						
						CurrentJurisdictionStartDateS = StringUtil.scrub(SaveData.getString("currentValue"));
						OriginalJurisdictionStartDateS = StringUtil.scrub(SaveData.getString("OriginalValue"));
						
					} else  if (element.equals("sejurisenddate")) {
						
						CurrentJurisdictionEndDateS = StringUtil.scrub(SaveData.getString("currentValue"));
						OriginalJurisdictionEndDateS = StringUtil.scrub(SaveData.getString("OriginalValue"));
										
					}
				} // End element loop
				
			} // end if SaveData has a first
			
			boolean canUpdateJuris = false;


			if (CurrentJurisdictionStartDateS.equals(OriginalJurisdictionStartDateS) || !CurrentJurisdictionEndDateS.equals("")) {
				
				// A jurisdiction end date was newly set: close the open services.
				if (OriginalJurisdictionEndDateS.equals("") && !CurrentJurisdictionEndDateS.equals(OriginalJurisdictionEndDateS)) {
					
					CloseJurisdictionServices(dlink, params, stuData, CurrentJurisdictionEndDateS, "99", sa);
					UpdateServiceLegacyFields(dlink, params, sa);
					
				} else {
					System.out.println("nothing to do in the jurisdiction logic");
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DetectJurisdictionChange()", " Error occured while inside the jurisdiction logic: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
				
		return result;
		
	}

	private static PamsData OpenJurisdictionServices(PCLDataLink dlink, HashMap params, studentRecord stuData, String CurrentJurisdictionStartDateS, String OriginalJurisdictionEndDateS, secAdd sa) {
		PamsData result = new PamsData();
		
		try {
							
			// getLoggedInUser:
			String user = sa.getLastName() + ", "+ sa.getFirstName();

			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));

			
			/*
			 * Stu Fields can be handled at the top of the method because they do not
			 * change when we are opening a new instance of this service.
			 */
			String stuFields = "selname, sefname, semidname, sesuffix, ssdistrict, " +
								"sesidno, sestateidnum, sessn, ssstateuid, seuserlogin, " +
								"sedateofentry, ";
			// Stu info data to complete the seservices table:
			String lastName = StringUtil.scrub(stuData.getStlname(), 25);
			String firstName = StringUtil.scrub(stuData.getStfname(), 25);
			String midName = StringUtil.scrub(stuData.getStmidname(), 25);
			String suffix = StringUtil.scrub(stuData.getStsuffix(), 5);
			String Social = StringUtil.scrub(stuData.getStssn());
			String SASID = StringUtil.scrub(stuData.getStstateid());

			String stuValues =  "'" + sqlLiteral(lastName) + "', '" +
								  sqlLiteral(firstName) + "', '" +
								  sqlLiteral(midName) + "', '" +
								  sqlLiteral(suffix) + "', '" +
								  sqlLiteral(DistrictS) + "', '" +
								  sqlLiteral(seSidno) + "', " +
								  "'" + sqlLiteral(Social) + "', '" +
								  sqlLiteral(Social) + "', '" +
								  sqlLiteral(SASID) + "', '" +
								  sqlLiteral(user) + "', '" +
								  new Date() + "', ";
			
			
			String checkForClosedServQuery = "select * from specialedservices where sesidno = '" + sqlLiteral(seSidno) + "' and seservterminationdate = '" + sqlLiteral(OriginalJurisdictionEndDateS) + "'";
			if (getEnforceDistrictSite()) {
				checkForClosedServQuery = "select * from specialedservices where ssdistrict = '" + sqlLiteral(DistrictS) + "' and sesidno = '" + sqlLiteral(seSidno) + "' and seservterminationdate = '" + sqlLiteral(OriginalJurisdictionEndDateS) + "'";
			}
			
			ResultSet rs = dlink.executeQuery(checkForClosedServQuery);
			
			if (rs.first()) {
				
				rs.beforeFirst();
				
				// Reopen each service that was closed with the original jurisdiction end date:
				while (rs.next()) {
					String servFields = "seservicecode, seservprovnum, seservprovcatcode, seservstartdate, seservcatcode, " + 
											"seservdelvopt, seservagency, seservdetailcode, seservloccode, seservfreqm, seservfreqd, seiepprovider";
					
					String seiepprovider = StringUtil.scrub(rs.getString("seiepprovider"));
					
					if (!seiepprovider.equals("") && seiepprovider.toUpperCase().startsWith("T")) {
						seiepprovider ="true";
					} else {
						seiepprovider = "null";
					}
					
					String servValues = "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservicecode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservprovnum"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservprovcatcode"))) + "', " +
							  			  "'" + sqlLiteral(CurrentJurisdictionStartDateS) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservcatcode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservdelvopt"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservagency"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservdetailcode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservloccode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservfreqm"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservfreqd"))) + "', " + 
							  				seiepprovider + "";
										

										
					String insertServQuery = "Insert into specialedservices (" +
												stuFields + servFields + ") Values (" + stuValues + servValues + ")";
					
					dlink.executeUpdate(insertServQuery);
					
					
				}


				
			}
				
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".OpenJurisdictionServices()", " Error occured while reopening the services during a jurisdiction change: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
				
		return result;	
		
	}

	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static PamsData CloseJurisdictionServices(PCLDataLink dlink, HashMap params, studentRecord stuData, String CurrentJurisdictionEndDateS, String TerminationCode, secAdd sa) {
		PamsData result = new PamsData ();
		
		Vector header = new Vector();
		header.addElement("element");
		header.addElement("currentValue");
		header.addElement("OriginalValue");
		header.addElement("Action");
		header.addElement("attribute1name");
		header.addElement("attribute1value");
		header.addElement("attribute2name");
		header.addElement("attribute2value");
		header.addElement("attribute3name");
		header.addElement("attribute3value");
		header.addElement("attribute4name");
		header.addElement("attribute4value");
		header.addElement("requiredfield");
		result.set_HEADER(header);

		try {

			String user = sa.getLastName() + ", " + sa.getFirstName();

            String DistrictS = StringUtil.scrub((String)params.get("District"));
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));

            boolean CanTransmit = false;

            if(params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String)params.get("CanTransmit"));
                if(trans.startsWith("t")) CanTransmit = true;
            }

			String stuFields = "selname, sefname, semidname, sesuffix, ssdistrict, sesidno, sestateidnum, sessn, ssstateuid, seuserlogin, sedatelastmodified";


			String lastName = StringUtil.scrub(stuData.getStlname(),25);
			String firstName = StringUtil.scrub(stuData.getStfname(),25);
			String midName = StringUtil.scrub(stuData.getStmidname(),25);
			String suffix = StringUtil.scrub(stuData.getStsuffix(),5);
			String Social = StringUtil.scrub(stuData.getStssn());
			String SASID = StringUtil.scrub(stuData.getStstateid());

			String stuData_part = "'"+lastName+"', '" + firstName + "', '"+midName+"', '" + suffix + "', '" + DistrictS + "', '" + seSidno + "', " + "'" + Social + "', '" + Social + "', '" + SASID + "', '" + user + "', '" + (new Date()) + "'";
			
			String checkForClosedServQuery = "select * from specialedservices where sesidno = '" + seSidno + "' and seservterminationdate is null";
			if(getEnforceDistrictSite()) {
					checkForClosedServQuery = "select * from specialedservices where ssdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "' and seservterminationdate is null";
				}
			ResultSet rs = dlink.executeQuery(checkForClosedServQuery);
			System.out.println("        checkForClosedServQuery: "  + checkForClosedServQuery);
				
			if(rs.first()) {				
					rs.beforeFirst();
					while(rs.next()) {
						String ServiceCode = StringUtil.scrub(rs.getString("seservicecode"));
						String ServiceStartDate = StringUtil.scrub(rs.getString("seservstartdate"));
						
						String itemdata = CurrentJurisdictionEndDateS;
						String OriginalData = "";
						String element = "seservterminationdate";


						String attribute1name = "OriginalServiceCode";
						String attribute1value = ServiceCode;
						String attribute2name = "OriginalStartDate";
						String attribute2value = ServiceStartDate;
						String attribute3name = "";
						String attribute3value = "";
						String attribute4name = "";
						String attribute4value = "";
						
						Vector rowV = new Vector();
						rowV.addElement(element);
						rowV.addElement(itemdata);
						rowV.addElement(OriginalData);
						rowV.addElement("C"); //Action
						rowV.addElement(attribute1name);
						rowV.addElement(attribute1value);
						rowV.addElement(attribute2name);
						rowV.addElement(attribute2value);
						rowV.addElement(attribute3name);
						rowV.addElement(attribute3value);
						rowV.addElement(attribute4name);
						rowV.addElement(attribute4value);
						rowV.addElement("Yes"); //required field	

						result.addRow(rowV);

						
						element = "seservterminationcode";				
						itemdata = TerminationCode;
						
				
						Vector row2V=new Vector();
						row2V.addElement(element);
						row2V.addElement(itemdata);
						row2V.addElement(OriginalData);
						row2V.addElement("C"); //Action
						row2V.addElement(attribute1name);
						row2V.addElement(attribute1value);
						row2V.addElement(attribute2name);
						row2V.addElement(attribute2value);
						row2V.addElement(attribute3name);
						row2V.addElement(attribute3value);
						row2V.addElement(attribute4name);
						row2V.addElement(attribute4value);
						row2V.addElement("Yes"); //required field	

						result.addRow(row2V);

						String servRec = StringUtil.scrub(rs.getString("recnum"));

						String updateServQuery = "update specialedservices set seservterminationdate = '" + CurrentJurisdictionEndDateS + "', seservterminationcode = '" + TerminationCode + "', " +
						"sedatelastmodified = '" + (new Date()) + "', seuserlogin = '" + user + "' where recnum = '" + servRec + "'";
						System.out.println("        updateServQuery: " + updateServQuery);
						dlink.executeUpdate(updateServQuery);
						}
					}		
			}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class() + ".OpenJurisdictionServices()" , " Error occured while reopening the services during a jurisdiction change: " + e.getLocalizedMessage()); 
            miscLogFile.logStackTrace(sa.getUserName(),get_Class(),e.getMessage(),e.getStackTrace()); 
        }
		
		
		return result;
		
	}

	private static PamsData ChangeJurisdiction (PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData result = new PamsData ();

		
		Vector header = new Vector();
		header.addElement("SpecialedRecord");
		header.addElement("EnrollmentData");
		header.addElement("StudentAge");
		header.addElement("AddressData");
		header.addElement("DueDates");
		header.addElement("EvaluationList");
		header.addElement("IEPList");
		header.addElement("AccommodationList");
		header.addElement("ServiceList");
		header.addElement("IFSPServiceList");
		header.addElement("ChangeHistoryList");
		header.addElement("ServiceLog");
		header.addElement("Message");
		header.addElement("TransmissionErrorsPD");


		result.set_HEADER(header);

		StringBuilder MessageBuilder = new StringBuilder("");
		PamsData TransmissionErrorsPD = new PamsData();
		Vector transErrorHeaderV = new Vector();
		transErrorHeaderV.addElement("errorMessage");
		TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
		
		try {
			String user = sa.getLastName() + ", " + sa.getFirstName();

            String DistrictS = StringUtil.scrub((String)params.get("District"));
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			String ReferralNumberS = "";

            boolean CanTransmit = false;

            if(params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String)params.get("CanTransmit"));
                if(trans.startsWith("t")) CanTransmit = true;
            }

			studentRecord testStuRec = gatherStudentRecordData(dlink, params, sa);
			String PIIMessage = UpdateStuPIIAddress(dlink, params, testStuRec, sa);
			if(!PIIMessage.equals("")){
					MessageBuilder.append(PIIMessage);
			}
			
            String options = "";
            if(!seSidno.equals("ALL")) {
                options = " AND sesidno = '" + seSidno + "' ";
            }

            String sidquery = "SELECT * FROM specialed WHERE sedatabase = 'CURRENT' " + options + " ORDER BY sesidno, serefernum desc limit 1";
            ResultSet rsID = dlink.executeQuery(sidquery,false);
            if(rsID.first()) {
               rsID.beforeFirst();
				while(rsID.next()){

					HashMap transmitResult = terminateServices(dlink, params, testStuRec, false, sa);
					String transmitMessage = StringUtil.scrub((String)transmitResult.get("ErrorMessage"));
					MessageBuilder.append(transmitMessage);
					TransmissionErrorsPD = (PamsData)transmitResult.get("TransmissionMessages");
            }
            }
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class() + ".ChangeJurisdiction()" , " Error occured while changing the Jurisdiction: " + e.getLocalizedMessage()); 
            miscLogFile.logStackTrace(sa.getUserName(),get_Class(),e.getMessage(),e.getStackTrace()); 
        }

		result = buildStudentData(dlink, params, sa);

		
		try {
			
			header = result.get_HEADER ();
			//Need to get the Header of the first record 
			
			header.addElement("Message");
			header.addElement("TransmissionErrorsPD");
			result.set_HEADER(header); 

			result.first ();
			Vector row = result.getRow ();
			
			row.addElement(MessageBuilder.toString());
			row.addElement(TransmissionErrorsPD);

			result.set_ROWS(new Vector());
			result.addRow(row);
		}
                   
		catch (Exception E){E.printStackTrace();}
            

		return result;
	}

	private static PamsData ChangeSingleStudentJurisdiction (PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData result = new PamsData ();

		Vector header = new Vector();
		result.set_HEADER(header);

		StringBuilder MessageBuilder = new StringBuilder("");
		PamsData TransmissionErrorsPD = new PamsData();
		Vector transErrorHeaderV = new Vector();
		transErrorHeaderV.addElement("errorMessage");
		TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
		
		try {
			String user = sa.getLastName() + ", " + sa.getFirstName();

            String DistrictS = StringUtil.scrub((String)params.get("District"));
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			String ReferralNumberS = "";

            boolean CanTransmit = false;

            if(params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String)params.get("CanTransmit"));
                if(trans.startsWith("t")) CanTransmit = true;
            }

			studentRecord testStuRec = gatherStudentRecordData(dlink, params, sa);
			String PIIMessage = UpdateStuPIIAddress(dlink, params, testStuRec, sa);
			if(!PIIMessage.equals("")){
					MessageBuilder.append(PIIMessage);
			}
			
            String options = "";
            if(!seSidno.equals("ALL")) {
                options = " AND sesidno = '" + seSidno + "' ";
            }

            String sidquery = "SELECT * FROM specialed WHERE sedatabase = 'CURRENT' " + options + " ORDER BY sesidno, serefernum desc limit 1";
            ResultSet rsID = dlink.executeQuery(sidquery,false);
            if(rsID.first()) {
               rsID.beforeFirst();
				while(rsID.next()){

					HashMap transmitResult = terminateServices(dlink, params, testStuRec, true, sa);
					String transmitMessage = StringUtil.scrub((String)transmitResult.get("ErrorMessage"));
					MessageBuilder.append(transmitMessage);
					TransmissionErrorsPD = (PamsData)transmitResult.get("TransmissionMessages");
            }
            }
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class() + ".ChangeSingleStudentJurisdiction()" , " Error occured while changing the Jurisdiction: " + e.getLocalizedMessage()); 
            miscLogFile.logStackTrace(sa.getUserName(),get_Class(),e.getMessage(),e.getStackTrace()); 
        }

		
		try {
			
			header.addElement("Message");
			header.addElement("TransmissionErrorsPD");
			result.set_HEADER(header); 

			result.first ();

			Vector row = new Vector();
			
			row.addElement(MessageBuilder.toString());
			row.addElement(TransmissionErrorsPD);

			result.addRow(row);
		}
                   
		catch (Exception E){E.printStackTrace();}
            

		return result;
	}

	///////START TERMINATE-SERVICES///////////////////////////////////////////////////////////////////////////////////////////////
	private static HashMap terminateServices(PCLDataLink dlink, HashMap params, studentRecord stuData, boolean IgnorWarnings, secAdd sa) {
		/*
		 * This method terminates the open services, transfers the jurisdiction
		 * and opens the services again under the new start date
		 * 
		 * @param dlink :- The database pointer
		 * 
		 * @param params :- The HashMap of parameters this needs to have the
		 * following parameters :
		 * - Year
		 * - District
		 * - sesidno
		 * - serefernum
		 * - recnum
		 * - CanTransmit
		 * - SiteID
		 * - LocalID 
		 * - StartDate
		 * - EndDate
		 * - ProductionTransmit
		 * 
		 * @param stuData :- The Student Data
		 * 
		 * @param sa :- The security parameters
		 */
		StringBuilder MessageBuilder = new StringBuilder("");
		PamsData TransmissionErrorsPD = new PamsData();
		Vector transErrorHeaderV = new Vector();
		transErrorHeaderV.addElement("errorMessage");
		TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
		boolean CanContinueToTransmit = true; // cleared when a transmission returns errors
		boolean DoNotIgnoreTransmitErrors = false; // when true, transmission errors stop the later steps
		try {
			SimpleDateFormat sdfFormat   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdfSqlFormat   = new SimpleDateFormat("yyyy-MM-dd");
			String user                  = sa.getLastName() + ", " + sa.getFirstName();
			String YearS                 = StringUtil.scrub((String)params.get("Year"));
			String DistrictS             = StringUtil.scrub((String)params.get("District"));
			String seSidno               = StringUtil.scrub((String)params.get("sesidno"));
			String ReferralNumberS       = StringUtil.scrub((String)params.get("serefernum"));
			String SpedRecNumS           = StringUtil.scrub((String)params.get("recnum"));
			boolean CanTransmit            = false;
			boolean ProductionTransmit     = false;
			if (params.containsKey("CanTransmit")) {
				String trans = StringUtil.scrub((String)params.get("CanTransmit"));
				if (trans.startsWith("t")) CanTransmit = true;
			}
			if (params.containsKey("ProductionTransmit")) {
				String trans = StringUtil.scrub((String)params.get("ProductionTransmit"));
				if (trans.startsWith("t")) ProductionTransmit = true;
			}
			String NewSiteIDS            = StringUtil.scrub((String)params.get("SiteID"));
			String LocalIDS              = StringUtil.scrub((String)params.get("LocalID"));
			String NewJurisStartDateS    = StringUtil.scrub((String)params.get("StartDate"));
			String JurisEndDateS         = StringUtil.scrub((String)params.get("EndDate"));
			String selname               = StringUtil.scrub(stuData.getStlname());
			String sefname               = StringUtil.scrub(stuData.getStfname());
			String semidname             = StringUtil.scrub(stuData.getStmidname());
			String sesuffix              = StringUtil.scrub(stuData.getStsuffix());
			String sestateidnum          = StringUtil.scrub(stuData.getStssn());		
			String oldgrade              = StringUtil.scrub(stuData.getStgrade());
			String [] startDates       = {"sesupservstartdate1", "sesupservstartdate2", "sesupservstartdate3", "sesupservstartdate4", "sesupservstartdate5", "sesupservstartdate6"};
			String [] endDates         = {"sesupservtermdate1", "sesupservtermdate2", "sesupservtermdate3", "sesupservtermdate4", "sesupservtermdate5", "sesupservtermdate6"};
			String [] endReason        = {"sesupservtermcode1", "sesupservtermcode2", "sesupservtermcode3", "sesupservtermcode4", "sesupservtermcode5", "sesupservtermcode6"};
			String [] servCode         = {"sesupspservcode1",   "sesupspservcode2",   "sesupspservcode3",   "sesupspservcode4",   "sesupspservcode5",   "sesupspservcode6"};
			String [] agencyCode       = {"sesupservagencycode1", "sesupservagencycode2", "sesupservagencycode3", "sesupservagencycode4", "ssesupservagencycode5", "sesupservagencycode6"};
			String [] provNum          = {"sesupservprovnum1",   "sesupservprovnum2",   "sesupservprovnum3",   "sesupservprovnum4", "sesupservprovnum5",   "sesupservprovnum6"};
			String [] freqMin          = {"sesupservfreqm1", "sesupservfreqm2", "sesupservfreqm3", "sesupservfreqm4", "sesupservfreqm5", "sesupservfreqm6"};
			String [] freqDay          = {"sesupservfreqd1", "sesupservfreqd2", "sesupservfreqd3", "sesupservfreqd4", "sesupservfreqd5", "sesupservfreqd6"};
			String [] provCat          = {"sesupservprovcode1", "sesupservprovcode2", "sesupservprovcode3", "sesupservprovcode4", "sesupservprovcode5", "sesupservprovcode6"};
			String [] servCat          = {"seservcatcode1", "seservcatcode2", "seservcatcode3", "seservcatcode4", "seservcatcode5", "seservcatcode6"};
			String [] delivOpt         = {"sesupservdelvopt1", "sesupservdelvopt2", "sesupservdelvopt3", "sesupservdelvopt4", "sesupservdelvopt5", "sesupservdelvopt6"};
			String [] servDet          = {"sesupservdetailcode1", "sesupservdetailcode2", "sesupservdetailcode3", "sesupservdetailcode4", "sesupservdetailcode5", "sesupservdetailcode6"};
			String [] servLoc          = {"sesupservloccode1", "sesupservloccode2", "sesupservloccode3", "sesupservloccode4", "sesupservloccode5", "sesupservloccode6"};
			String [] servDet2  	= 	{"sesupservdetailcode1", "sesupservdetailcode2", "sesupservdetailcode3", "sesupservdetailcode4", "sesupservdetailcode5", "sesupservdetailcode6"}; 
			String [] servLoc2			=	{"sesupservloccode1", "sesupservloccode2", "sesupservloccode3", "sesupservloccode4", "sesupservloccode5", "sesupservloccode6"};
			String [] pamsGroup = {"Service1", "Service2", "Service3", "Service4", "Service5", "Service6"};
			String [] pamsGroup2 = {"Service1", "Service2", "Service3", "Service4", "Service5", "Service6"};
			int provCount = 0;
			
			/////////////////////////////////////////  Terminate Services First //////////////////////////////////////
			java.util.Date termTransDate = new java.util.Date();
			// gather up any open instructional services
			PamsData InstructionalServicesPD = gatherInstructionalServices(dlink,  DistrictS,  seSidno, sa);
			PamsData SupplementalServicesPD = gatherSupplementalServices(dlink, DistrictS, seSidno, sa);
			if (SupplementalServicesPD.first()) {
				SupplementalServicesPD.beforeFirst();
				int ServiceCount = 1;
				while (SupplementalServicesPD.next()) {
					String ServiceCodeS = StringUtil.scrub(SupplementalServicesPD.getString("seservicecode"));
					String oldService = ServiceCodeS; // We have to do this in order to allow us to keep track of the original code
					if (oldService.equals("")) oldService = "null";
					else {
						if (oldService.length() < 2) oldService = "0" + oldService;
						oldService = "'" + oldService + "'";
					}
					Date tempStartDateD = (Date)SupplementalServicesPD.getObject("seservstartdate");
					String oldStartDate = "";
					if (tempStartDateD != null) oldStartDate  = sdfSqlFormat.format(tempStartDateD);
					String ServiceProvider = StringUtil.scrub(SupplementalServicesPD.getString("seservprovnum"));
					// first lets close out the lines in the audit trail
					String insertS = "INSERT into specialedhistory "
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
						"sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
						"seserfield, sepamsgroup, sedateofchange, semodifiedby," +
						"sesergrouporder, seserfieldorder, attribute1name, attribute1value," +
						" attribute2name, attribute2value)" +
						" VALUES('" + selname + "', '" +  
						sefname + "', '" +
						semidname + "', '" +
						sesuffix + "', '" + 
						sestateidnum +  "', '" +
						seSidno + "', " +
						"'seservicecode', '" +
						ServiceCodeS +  "', " +
						"null, " + 
						"'C', 'Service', " + 
						"'ServiceCode', 'Service" + ServiceCount + "', " + 
						"'" + termTransDate  +  "', " + 
						"'SCHOOL-CRON', " + 
						"'26', '1', " + 
						"'OriginalServiceCode', " + 
						oldService + ", " +
						"'OriginalStartDate', " + "'" + oldStartDate + "')";
					if (CanTransmit) dlink.executeUpdate(insertS, false);
					// now the start date
					insertS = "INSERT into specialedhistory " 
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
						+ "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
						+  "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
						+ "sesergrouporder, seserfieldorder, attribute1name, attribute1value,"
						+  " attribute2name, attribute2value)"
						+ " VALUES('" + selname + "', '"      //1
						+ sefname + "', '"                     //2
						+  semidname + "', '"                  //3 
						+ sesuffix + "', '"                  //4
						+ sestateidnum  +  "', '"            //5
						+  seSidno  + "', "    //6
						+ "'seservstartdate', '"    //7 
						+  oldStartDate +  "', "      //8 
						+ "'', " //9
						+ "'C', "//10
						+ "'Service', "//11
						+ "'StartDate', " //12
						+ "'Service" + ServiceCount +  "', "//13
						+ "'" + termTransDate +  "', "//14
						+ "'SCHOOL-CRON', "//15
						+ "'26', '2', " //16 17
						+ "'OriginalServiceCode', "//18
						+ oldService + ", "//19
						+ "'OriginalStartDate', " + "'" + oldStartDate + "')";//20 21
					if (CanTransmit) dlink.executeUpdate(insertS, false);	
					// now that term date
					insertS = "INSERT into specialedhistory " 
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
						+  "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
						+ "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
						+ "sesergrouporder, seserfieldorder, attribute1name, attribute1value,"
						+  " attribute2name, attribute2value) "
						+ "VALUES('" + selname + "', '" 
						+  sefname +  "', '" 
						+  semidname + "', '" 
						+  sesuffix + "', '" 
						+  sestateidnum  +  "', '" 
						+ seSidno + "', " 
						+ "'seservterminationdate', '" 
						+ JurisEndDateS + "', " 
						+ "null, " 
						+ "'C', 'Service', " 
						+ "'TerminationDate', 'Service" +  ServiceCount +  "', " 
						+ "'" + termTransDate +   "', " 
						+  "'SCHOOL-CRON', " 
						+ "'26', '3', " 
						+ "'OriginalServiceCode', " 
						+  oldService + ", " 
						+  "'OriginalStartDate', " + "'" + oldStartDate + "')"; 
					if (CanTransmit) dlink.executeUpdate(insertS, false);
					insertS = "INSERT into specialedhistory "
						+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "	+ 
						"sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
						"seserfield, sepamsgroup, sedateofchange, semodifiedby," +
						"sesergrouporder, seserfieldorder, attribute1name, attribute1value," +
						" attribute2name, attribute2value)" +
						" VALUES('" + selname + "', '" + 
						sefname + "', '" + 
						semidname + "', '" + 
						sesuffix + "', '" + 
						sestateidnum  +  "', '" + 
						seSidno + "', " + 
						"'seservterminationcode', '6', '', " + 
						"'C', 'Service', " + 
						"'TerminationCode', 'Service" +  ServiceCount +  "', " + 
						"'" + termTransDate + "', " + 
						"'SCHOOL-CRON', " + 
						"'26', '4', " + 
						"'OriginalServiceCode', " + 
						oldService + ", " + 
						"'OriginalStartDate', " + "'" + oldStartDate + "')"; 
					if (CanTransmit) dlink.executeUpdate(insertS, false);
					insertS  = "UPDATE specialedservices " + 
						"set seservterminationcode = '6', " + 
						"seservterminationdate = '" + JurisEndDateS + "' " + 
						"WHERE seservstartdate = '" + oldStartDate + "' and " + 
						"seservicecode = '" + ServiceCodeS + "' and " + 
						"seservprovnum = '" + ServiceProvider + "' and " + 
						"sesidno = '" + seSidno + "'";
					dlink.executeUpdate(insertS, false);
					ServiceCount++;
				} // end of looping through the supplemental services
			} // end of if there are services to terminate
			
			// now terminate the open instructional services
			terminateInstructionalServices(JurisEndDateS, termTransDate, dlink, params, stuData, InstructionalServicesPD, sa);
			PamsData SaveDataPD = new PamsData();
			if (CanTransmit) {
				HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, stuData, false, false, ProductionTransmit, IgnorWarnings, sa);
				String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
				MessageBuilder.append(transmitMessage);
				// collect the messages returned by the transmission
				PamsData TransmissionErrorsPD1 = (PamsData)tempTransmitData.get("TransmissionMessages");
				try {
					if (TransmissionErrorsPD1.first()) {
						CanContinueToTransmit = false;
						TransmissionErrorsPD1.beforeFirst();
						while (TransmissionErrorsPD1.next()) {
							Vector row = new Vector();
							row.addElement(StringUtil.scrub(TransmissionErrorsPD1.getString("errorMessage")));
							TransmissionErrorsPD.addRow(row);
						}
					}
				} catch (Exception mess) {}
			}
			//////////////////////////////////////////// Now Lets Handle TRANSFER-JURISDICTION //////////////////////////////////////////////
			java.util.Date jurisTransDate = termTransDate;
			int secI = jurisTransDate.getSeconds();
			secI++;
			jurisTransDate.setSeconds(secI);
			if (CanContinueToTransmit || !DoNotIgnoreTransmitErrors) { // we can continue to transmit
				// StartDate update now lets do the audit trail
				String addS = "INSERT into specialedhistory " 
					+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
					+  "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
					+   "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
					+   "sesergrouporder, seserfieldorder) "
					+  "VALUES('" +
					selname + "', '" 
					+  sefname + "', '" 
					+  semidname + "', '" 
					+  sesuffix + "', '" 
					+  sestateidnum  +  "', '" 
					+  seSidno + "', " 
					+  "'sejurisbegindate', '" 
					+  NewJurisStartDateS + "', " 
					+  "'', " 
					+  "'A', " 
					+  "'Jurisdiction', " 
					+  "'BeginDate', " 
					+  "'Jurisdiction', " 
					+  "'" + jurisTransDate + "', "
					+  "'SCHOOL-CRON', " 
					+  "'3', '1')"; 
				if (CanTransmit) dlink.executeUpdate(addS, false);
				String selocalidnum = LocalIDS;
				String seschool = NewSiteIDS;
				if (seschool.length() == 3) seschool = DistrictS + seschool;
				addS = "INSERT into specialedhistory " 
					+   "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
					+   "sefield, senewvalue, seorigvalue, seactionperformed, segroup,"
					+   "seserfield, sepamsgroup, sedateofchange, semodifiedby,"
					+   "sesergrouporder, seserfieldorder) "
					+   "VALUES('" 
					+  selname + "', '" 
					+  sefname + "', '" 
					+  semidname + "', '" 
					+  sesuffix + "', '" 
					+  sestateidnum  +  "', '" 
					+  seSidno + "', " 
					+  "'selocalidnum', '" 
					+  selocalidnum + "', " 
					+  "null, " 
					+  "'A', '" 
					+  "Jurisdiction', " 
					+  "'LocalID', " 
					+  "'Jurisdiction', " 
					+  "'" + jurisTransDate + "', "
					+  "'SCHOOL-CRON', " 
					+  "'3', '2')"; 
				if (CanTransmit) dlink.executeUpdate(addS, false);
				// audit trail for the new site
				addS  = "INSERT into specialedhistory " 
					+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " 
					+ "sefield, senewvalue, seorigvalue, seactionperformed, segroup," 
					+ "seserfield, sepamsgroup, sedateofchange, semodifiedby," 
					+ "sesergrouporder, seserfieldorder) " 
					+ "VALUES('" 
					+  selname + "', '" 
					+  sefname + "', '" 
					+  semidname + "', '" 
					+  sesuffix + "', '" 
					+  sestateidnum  +  "', '" 
					+  seSidno + "', " 
					+  "'seschool', '" 
					+  seschool + "', " 
					+  "null, " 
					+  "'A', '" 
					+  "Jurisdiction', " 
					+  "'SiteID', " 
					+  "'Jurisdiction', " 
					+  "'" + jurisTransDate + "', "
					+  "'SCHOOL-CRON', " 
					+  "'3', '3')"; 
				if (CanTransmit) dlink.executeUpdate(addS, false);
				// now do the update
				addS  = "UPDATE specialed " 
					+ "set seschool = '" + seschool + "', " 
					+ "sejurisbegindate = '" + NewJurisStartDateS + "' " 
					+ "WHERE recnum = " + Long.parseLong(SpedRecNumS);
				dlink.executeUpdate(addS, false);
				if (CanTransmit) {
					java.util.Date startTransDate = new java.util.Date();
					HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, stuData, false, false, ProductionTransmit, IgnorWarnings, sa);
					String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
					MessageBuilder.append(transmitMessage);
					// collect the messages returned by the transmission
					PamsData TransmissionErrorsPD2 = (PamsData)tempTransmitData.get("TransmissionMessages");
					try {
						if (TransmissionErrorsPD2.first()) {
							CanContinueToTransmit = false;
							TransmissionErrorsPD2.beforeFirst();
							while (TransmissionErrorsPD2.next()) {
								Vector row = new Vector();
								row.addElement(StringUtil.scrub(TransmissionErrorsPD2.getString("errorMessage")));
								TransmissionErrorsPD.addRow(row);
							}
						}
					} catch (Exception mess) {}
				}
			}
			/////////////////////////////////////////////// Start other Services first ////////////////////////////////////////////////
			java.util.Date startTransDate = jurisTransDate;
			secI = jurisTransDate.getSeconds();
			secI++;
			startTransDate.setSeconds(secI);
			if (CanContinueToTransmit || !DoNotIgnoreTransmitErrors) { // we can continue to transmit
				if (SupplementalServicesPD.first()) {
					SupplementalServicesPD.beforeFirst();
					int ServiceCount = 1; // used to populate the Service1 row
					while (SupplementalServicesPD.next()) {
						String ServiceCode = StringUtil.scrub(SupplementalServicesPD.getString("seservicecode"));
						String oldService = ServiceCode; // We have to do this in order to allow us to keep track of the original code
						if (oldService.equals("")) oldService = "null";
						else {
							if (oldService.length() < 2) oldService = "0" + oldService;
							oldService = "'" + oldService + "'";
						}
						// audit trail for the new start date
						String insertS = "";
						insertS = "INSERT into specialedhistory " 
							+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
							+  "sefield, senewvalue, seorigvalue, seactionperformed, "
							+   "sedateofchange, segroup, seserfield, sepamsgroup, "
							+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
							+   "attribute1name, attribute1value, attribute2name, attribute2value, "
							+   "attribute3name, attribute3value, attribute4name, attribute4value) "
							+   "VALUES ('" + selname + "', '" //   1 
							+   sefname + "', '" //   2
							+   semidname + "', " //     3
							+   "'" + sesuffix + "', '" //    4
							+   sestateidnum + "', '"  //  5
							+  seSidno + "', " //  6 
							+   "'seservstartdate', '" //  7 
							+  NewJurisStartDateS + "', "  //  8 
							+   "'', " //    9 
							+   "'A', '" //  10 
							+   startTransDate + "', "  //   11
							+   "'Service', " //  12 
							+   "'StartDate', "  //   13  
							+   "'Service" + ServiceCount + "', "  //   14
							+   "'SCHOOL-CRON', 26, 2, " //    15 16  17 
							+   "'', "  //   18
							+   "'OriginalServiceCode', " //    19 
							+   "'' , "  //   20
							+   "'OriginalStartDate', "  //    21
							+   "'', "  //    22  
							+   "'', "  //    23 
							+   "'', "  //    24
							+   "'', "  //    25
							+   "'')";  //  26
						if (CanTransmit) dlink.executeUpdate(insertS, false);
						String val = "''";
						val = oldService;
						insertS = "INSERT into specialedhistory " 
							+   "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
							+   "sefield, senewvalue, seorigvalue, seactionperformed, "
							+   "sedateofchange, segroup, seserfield, sepamsgroup, "
							+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
							+   "attribute1name, attribute1value, attribute2name, attribute2value, "
							+   "attribute3name, attribute3value, attribute4name, attribute4value) "
							+   "VALUES ('" + selname + "', '"  //	1
							+   sefname + "', "  //	2
							+   "'" + semidname + "', '"  //	3	
							+   sesuffix + "', '"  // 	4
							+   sestateidnum + "', '"  //	5
							+   seSidno + "', "  //	6
							+   "'seservicecode', "  //	7
							+   oldService + ", " //	8
							+   "'', "  //	9
							+   "'A', '"   //10
							+   startTransDate + "', "  //11
							+   "'Service', "  //	12 
							+   "'ServiceCode', " //	13
							+    "'Service" + ServiceCount + "', "  //   14 
							+   "'SCHOOL-CRON', 26, 1, " //   15 16  17 
							+   "'', "  //	18
							+   "'OriginalServiceCode',"  //   19 
							+   "'',"  // 	20
							+   "'OriginalStartDate', "  //	21
							+   "'', "  //  	22 
							+   "'', "  //	23
							+   "'', "  //   	24
							+   "'', "  //   25
							+   "'')"; 
						if (CanTransmit) dlink.executeUpdate(insertS, false);
						String oldTeacher = "";
						String olddet = "";
						String oldloc = "";
						startTransDate.setSeconds(secI);
						oldTeacher = StringUtil.scrub(SupplementalServicesPD.getString("seservprovnum"));
						olddet = StringUtil.scrub(SupplementalServicesPD.getString("seservdetailcode"));
						oldloc = StringUtil.scrub(SupplementalServicesPD.getString("seservloccode"));
						if (!oldTeacher.equals("") && !oldTeacher.equals("000000000")) {
							insertS = "INSERT into specialedhistory " 
								+ "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
								+  "sefield, senewvalue, seorigvalue, seactionperformed, "
								+  "sedateofchange, segroup, seserfield, sepamsgroup, "
								+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
								+   "attribute1name, attribute1value, attribute2name, attribute2value, "
								+   "attribute3name, attribute3value, attribute4name, attribute4value) "
								+   "VALUES ('" + selname + "', '" // 1
								+  sefname + "', '" // 2
								+  semidname + "', " // 3
								+   "'" + sesuffix + "', '" // 4
								+   sestateidnum + "', '" // 5
								+   seSidno + "', " //6
								+   "'seservprovnum', '" // 7
								+  oldTeacher + "', " // 8
								+   "'', " // 9
								+   "'A', '" // 10
								+   startTransDate + "', " // 11
								+   "'Service', " // 12
								+   "'InitialProviderSsn', " // 13
								+   "'Service" + ServiceCount + "', " // 14
								+   "'SCHOOL-CRON', 26, 3, " // 15 16 17 
								+   "'', " // 18
								+   "'OriginalProviderSsn', " // 19
								+   "'', " // 20
								+   "'ServiceCode', " // 21
								+   "" +  oldService + ", " // 22 
								+   "'ServiceStartDate', " // 23
								+   "'" + NewJurisStartDateS + "', '', " // 24 25 
								+   "'')"; // 26
							if (CanTransmit) dlink.executeUpdate(insertS, false);
							if (olddet.equals("")) olddet = "2";
							insertS = "INSERT into specialedhistory " 
								+   "(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
								+   "sefield, senewvalue, seorigvalue, seactionperformed, "
								+   "sedateofchange, segroup, seserfield, sepamsgroup, "
								+   "semodifiedby, sesergrouporder, seserfieldorder, seattributevalue,"
								+   "attribute1name, attribute1value, attribute2name, attribute2value, "
								+   "attribute3name, attribute3value, attribute4name, attribute4value) "
								+   "VALUES ('" + selname + "', '" // 1
								+   sefname + "', '" // 2
								+   semidname + "', " // 3
								+   "'" + sesuffix + "', '" // 4
								+   sestateidnum + "', '" // 5
								+   seSidno + "', " //6
								+   "'seservdetailcode', '" // 7
								+   olddet + "', " //  8
								+   "'', " // 9
								+   "'A', '" // 10
								+   startTransDate + "', " // 11
								+   "'Service', " // 12
								+   "'InitialServiceDetailCode', " // 13
								+   "'Service" + ServiceCount + "', " // 14
								+   "'SCHOOL-CRON', 26, 4, " // 15 16 17
								+   "'', " // 18
								+   "'OriginalProviderSsn', " // 19
								+   "'', " // 20
								+   "'ServiceCode', " // 21
								+   "" +  oldService + ", " // 22 
								+   "'ServiceStartDate', " // 23 
								+   "'" + NewJurisStartDateS + "', '', " // 24, 25 
								+   "'')"; //    26
							if (CanTransmit) dlink.executeUpdate(insertS, false);
							if (oldloc.equals("")) oldloc = "S";
							insertS = 
									"INSERT into specialedhistory " +  
									"(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
									"sefield, senewvalue, seorigvalue, seactionperformed, " +
									"sedateofchange, segroup, seserfield, sepamsgroup, " +
									"semodifiedby, sesergrouporder, seserfieldorder, seattributevalue," +
									"attribute1name, attribute1value, attribute2name, attribute2value, " +
									"attribute3name, attribute3value, attribute4name, attribute4value) " +
									"VALUES ('" +  selname + "', '" + //  1
									sefname + "', '" +  // 2
									semidname + "', " +  //3
									"'" +  sesuffix + "', '" + // 4            
									sestateidnum + "', '" + // 5
									seSidno + "', " + // 6
									"'seservloccode', '" + // 7
									oldloc + "', " + // 8
									"'', " +  // 9
									"'A', '" + // 10
									startTransDate + "', " + // 11
									"'Service', " +  // 12
									"'InitialServiceLocationCode', " + // 13
									"'Service" +  ServiceCount + "', " + // 14
									"'SCHOOL-CRON', 26, 5, " + // 15 16 17
									"'', " + //  18
									"'OriginalProviderSsn', " +  // 19
									"'', " +  // 20
									"'ServiceCode', " + // 21
									"" +  oldService + ", " +  // 22 
									"'ServiceStartDate', " +  // 23
									"'" +  NewJurisStartDateS + "', '', " +  // 24 25
									"'')";  // 26
							if (CanTransmit) dlink.executeUpdate(insertS, false);
						}
						if (!oldTeacher.equals("")) {
							insertS  = "INSERT INTO specialedservices " +  
								"(selname, sefname, semidname, sesuffix, sestateidnum, sesidno, sedateofentry, " +  
								"sedatelastmodified, seuserlogin, ssdistrict, seservicecode," +
								"seservstartdate,seservagency, seservprovcatcode, seservcatcode, seservdelvopt, " +
								"seservdetailcode, seservloccode, seservprovnum, seservfreqm, seservfreqd, " +
								"seservterminationdate,seservterminationcode,seiepprovider) " +
								"VALUES ('" + selname + "','" +  
								sefname + "','" + semidname + "','" + 
								sesuffix + "','" + sestateidnum + "','" + 
								seSidno + "','" +  new java.util.Date() + "','" + 
								new java.util.Date() + "','SCHOOL-CRON', '" + 
								DistrictS + "', '" + ServiceCode + "','" + 
								NewJurisStartDateS + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservagency")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservprovcatcode")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservcatcode")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservdelvopt")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservdetailcode")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservloccode")) + "','" +
								StringUtil.scrub(oldTeacher) + "','" + 
								StringUtil.scrub(SupplementalServicesPD.getString("seservfreqm")) + "','" +
								StringUtil.scrub(SupplementalServicesPD.getString("seservfreqd")) + 
								"', NULL, NULL, 'false')";
							dlink.executeUpdate(insertS, false);
						} 
						ServiceCount++;
					} // End Looping through Supplemental Services
				} // End if there are supplemental Services
				// now we need to open and send all the instructional services across
				openInstructionalServices(NewJurisStartDateS, startTransDate, dlink, params, stuData, InstructionalServicesPD, sa);
				if (CanTransmit) {
					java.util.Date jurisTransDate1 = new java.util.Date();
					HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, stuData, false, false, ProductionTransmit, IgnorWarnings, sa);
					String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
					MessageBuilder.append(transmitMessage);
					// collect the messages returned by the transmission
					PamsData TransmissionErrorsPD3 = (PamsData)tempTransmitData.get("TransmissionMessages");
					try {
						if (TransmissionErrorsPD3.first()) {
							CanContinueToTransmit = false;
							TransmissionErrorsPD3.beforeFirst();
							while (TransmissionErrorsPD3.next()) {
								Vector row = new Vector();
								row.addElement(StringUtil.scrub(TransmissionErrorsPD3.getString("errorMessage")));
								TransmissionErrorsPD.addRow(row);
							}
						}
					} catch (Exception mess) {}
				}
			}
		} catch(Exception mess) {MessageBuilder.append("An exception occurred while trying to terminate the currently open services: " + mess.getLocalizedMessage()); mess.printStackTrace();}
		try {
			String tempErrors = UpdateServiceLegacyFields(dlink, params, sa);
			if (!tempErrors.equals("")) MessageBuilder.append(tempErrors);
		} catch(Exception mess) {}
		HashMap result = new HashMap();
		result.put("ErrorMessage", MessageBuilder.toString());
		result.put("TransmissionMessages", TransmissionErrorsPD);
		return result;
	}

	//GATHER the Instructional Services (21 code)
	private static PamsData gatherInstructionalServices(PCLDataLink dlink, String DistrictS, String SidnoS, secAdd sa) {
	    //see if we have any services on record without a termination date
	    PamsData ServiceRecords = new PamsData();
	    try {
	        SidnoS = StringUtil.scrub(SidnoS);
	        DistrictS = StringUtil.scrub(DistrictS);
	        String firstquery = "SELECT * FROM specialedservices WHERE seservicecode='21' AND seservterminationdate is null AND sesidno='" + SidnoS + "' order by seiepprovider desc";
            if (seSpedMasterLogic.getEnforceDistrictSite() == true) {
                firstquery = "SELECT * FROM specialedservices WHERE seservicecode='21' AND seservterminationdate is null AND ssdistrict = '" + DistrictS + "' AND sesidno='" + SidnoS + "' order by seiepprovider desc";
            }
	        ResultSet rs = dlink.executeQuery(firstquery);
	        if (rs.first()) {
	            ServiceRecords = miscRS2PD.miscRS2PD(rs);
	        }
	    } catch (Exception e) {
	        miscLogFile.log(sa.getUserName(), get_Class() + ".gatherInstructionalServices()", " Error gathering the instructional services: " + e.getLocalizedMessage());
	        miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
	    }
	    return ServiceRecords;
	}

	//GATHER the Supplemental Services (not a 21 code)
    private static PamsData gatherSupplementalServices(PCLDataLink dlink, String DistrictS, String SidnoS, secAdd sa) {
        //see if we have any services on record without a termination date
        PamsData ServiceRecords = new PamsData();
        try {
            SidnoS = StringUtil.scrub(SidnoS);
            DistrictS = StringUtil.scrub(DistrictS);
            String firstquery = "SELECT * FROM specialedservices WHERE seservicecode != '21' AND seservterminationdate is null AND sesidno='" + SidnoS + "'";
            if (seSpedMasterLogic.getEnforceDistrictSite() == true) {
                firstquery = "SELECT * FROM specialedservices WHERE seservicecode != '21' AND seservterminationdate is null AND ssdistrict = '" + DistrictS + "' AND sesidno='" + SidnoS + "'";
            }
            ResultSet rs = dlink.executeQuery(firstquery);
            if (rs.first()) {
                ServiceRecords = miscRS2PD.miscRS2PD(rs);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class() + ".gatherSupplementalServices()", " Error gathering the supplemental services: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        return ServiceRecords;
    }

    //TERMINATE     Instructional Services
    private static void terminateInstructionalServices(String JurisEndDateS, Date termTransDate, PCLDataLink dlink, HashMap params, studentRecord stuData, PamsData ServiceList, secAdd sa) {
        try {
            JurisEndDateS = StringUtil.scrub(JurisEndDateS);
            //names and student vars
            String DistrictS = StringUtil.scrub((String)params.get("District"));
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));
            String SefRefNumS = StringUtil.scrub((String)params.get("serefernum"));
            String SpedRecNumS = StringUtil.scrub((String)params.get("recnum"));
            boolean CanTransmit = false;
            if (params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String)params.get("CanTransmit"));
                //accept t or true
                if (trans.startsWith("t")) {
                    CanTransmit = true;
                }
            }
            String selname = StringUtil.scrub(stuData.getStlname());
            String sefname = StringUtil.scrub(stuData.getStfname());
            String semidname = StringUtil.scrub(stuData.getStmidname());
            String sesuffix = StringUtil.scrub(stuData.getStsuffix());
            String sestateidnum = StringUtil.scrub(stuData.getStssn());
            String getSpedGrade = StringUtil.scrub(stuData.getStgrade());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            
            //UPDATE THE SPECIALED RECORD FIRST...ALWAYS
            String updateS = "UPDATE specialed set seservtermdate = '" + JurisEndDateS + "', seservtermcode = '6' " +
                    "WHERE recnum = '" + SpedRecNumS + "'";
            dlink.executeUpdate(updateS, false);
            //NOW...we loop through the services, and they are assumed to already be validated
            if (ServiceList.first()) {
                ServiceList.beforeFirst();
                String ServiceProvider;
                int ServCount = 1; //so we can do a field order...even though we have multiple records...this also assumes we receive
                                   //services in a set order from the database
                while (ServiceList.next()) {
                    ServiceProvider = StringUtil.scrub(ServiceList.getString("seservprovnum"));
                    Date startDate = (Date)ServiceList.getObject("seservstartdate");
                    String ServStartDate = "";
                    if (startDate != null) {
                        ServStartDate = sdf.format(startDate);
                    }
                    //UPDATE THE HISTORY TABLE
                    //19a. Service Code
                    String insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
                                "sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
                                "seserfield, sepamsgroup, sedateofchange, semodifiedby," +
                                "sesergrouporder, seserfieldorder, attribute1name, attribute1value, attribute2name, attribute2value) " +
                                "VALUES('" + selname + "', '" + sefname + "', '" +semidname + "', '"  + sesuffix + "', '" + sestateidnum + "', '" + 
                                seSidno + "', 'seservicecode', '21', null, " + 
                                "'C', 'Service', 'ServiceCode', 'InstructionalServiceProvider" + ServCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '1', " +
                                "'OriginalServiceCode', '21', " +
                                "'OriginalStartDate', '" + ServStartDate + "')";
                    if (CanTransmit == true) {
                        dlink.executeUpdate(insertS, false);
                    }
                    //19b. Service Start Date
                    insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
                            "sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
                            "seserfield, sepamsgroup, sedateofchange, semodifiedby," +
                            "sesergrouporder, seserfieldorder, attribute1name, attribute1value, attribute2name, attribute2value) " +
                            "VALUES('" + selname + "', '" + sefname + "', '" +semidname + "', '"  + sesuffix + "', '" + sestateidnum + "', '" + 
                            seSidno + "', 'seservstartdate', '" + ServStartDate + "', '', 'C', " +
                            "'Service', 'StartDate', 'InstructionalServiceProvider" + ServCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '2', " +
                            "'OriginalServiceCode', '21', 'OriginalStartDate', '" + ServStartDate + "')";
                    if (CanTransmit == true) {
                        dlink.executeUpdate(insertS, false);
                    }
                    //19c. Service Termination Date
                    insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
                            "sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
                            "seserfield, sepamsgroup, sedateofchange, semodifiedby," +
                            "sesergrouporder, seserfieldorder, attribute1name, attribute1value, attribute2name, attribute2value) " +
                            "VALUES('" + selname + "', '" + sefname + "', '" +semidname + "', '"  + sesuffix + "', '" + sestateidnum + "', '" + 
                            seSidno + "', 'seservtermdate', '" + JurisEndDateS + "', null, " + 
                            "'C', 'Service', 'TerminationDate', 'InstructionalServiceProvider" + ServCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '3', " +
                            "'OriginalServiceCode', '21', " +
                            "'OriginalStartDate', '" + ServStartDate + "')";
                    if (CanTransmit == true) {
                        dlink.executeUpdate(insertS, false);
                    }
                    //19d. Service Termination Code
                    insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, " +
                            "sefield, senewvalue, seorigvalue, seactionperformed, segroup," +
                            "seserfield, sepamsgroup, sedateofchange, semodifiedby," +
                            "sesergrouporder, seserfieldorder, attribute1name, attribute1value, attribute2name, attribute2value) " +
                            "VALUES('" + selname + "', '" + sefname + "', '" +semidname + "', '"  + sesuffix + "', '" + sestateidnum + "', '" + 
                            seSidno + "', 'seservtermcode', '6', '', 'C', " +
                            "'Service', 'TerminationCode', 'InstructionalServiceProvider" + ServCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '4', " +
                            "'OriginalServiceCode', '21', " +
                            "'OriginalStartDate', '" + ServStartDate + "')";
                    if (CanTransmit == true) {
                        dlink.executeUpdate(insertS, false);
                    }
                    //MAIN SERVICE TABLE UPDATE
                    insertS = "UPDATE specialedservices set seservterminationcode = '6', seservterminationdate = '" + JurisEndDateS + "' " + 
                            "WHERE seservstartdate = '" + ServStartDate + "' and seservicecode = '21' " +
                            "and seservprovnum = '" + ServiceProvider + "' and sesidno = '" + seSidno + "'";
                    dlink.executeUpdate(insertS, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private static void openInstructionalServices(String JurisStartDateS, java.util.Date startTransDate, PCLDataLink dlink, HashMap params,
			studentRecord stuData, PamsData ServiceList, secAdd sa) {
		try {
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			String seSidno = StringUtil.scrub((String) params.get("sesidno"));
			StringUtil.scrub((String) params.get("serefernum"));
			StringUtil.scrub((String) params.get("recnum"));

			boolean CanTransmit = false;
			if (params.containsKey("CanTransmit")) {
				String trans = StringUtil.scrub((String) params.get("CanTransmit"));
				if (trans.startsWith("t")) {
					CanTransmit = true;
				}
			}

			String selname = StringUtil.scrub(stuData.getStlname());
			String sefname = StringUtil.scrub(stuData.getStfname());
			String semidname = StringUtil.scrub(stuData.getStmidname());
			String sesuffix = StringUtil.scrub(stuData.getStsuffix());
			String sestateidnum = StringUtil.scrub(stuData.getStssn());
			StringUtil.scrub(stuData.getStgrade());

			String oldService = "'21'";
			String pamsGroup = "InstructionalServiceProvider" + 1;
			String myPamsGroup2 = "InstructionalServiceProvider";

			int ServCount = 0;
			String insertS = "";
			boolean hasInstructionalServices = false;

			if (ServiceList.first()) {
				ServiceList.beforeFirst();
				while (ServiceList.next()) {
					String TeacherField = "";
					String ServiceDetailCode2 = "";
					String ServiceLocationCode2 = "";
					String oldTeacher = StringUtil.scrub(ServiceList.getString("seservprovnum"));
					String oldDetail = StringUtil.scrub(ServiceList.getString("seservdetailcode"));
					String oldLocation = StringUtil.scrub(ServiceList.getString("seservloccode"));
					String freqdays = StringUtil.scrub(ServiceList.getString("seservfreqd"));
					String freqminutes = StringUtil.scrub(ServiceList.getString("seservfreqm"));
					String oldAgency = StringUtil.scrub(ServiceList.getString("seservagency"));

					String pamsGroup2 = myPamsGroup2 + (ServCount + 1);
					boolean testIEPProvider = (Boolean) ServiceList.getObject("seiepprovider");

					if (testIEPProvider) {
						TeacherField = "sespecteachiepnum";
						ServiceDetailCode2 = "seservdetailcode";
						ServiceLocationCode2 = "seservloccode";
					} else {
						TeacherField = "sespecteachnum" + ServCount;
						ServiceDetailCode2 = "seinstrservdetailcode" + ServCount;
						ServiceLocationCode2 = "seinstrservlocationcode" + ServCount;
					}
					if (oldTeacher.equals("") || oldTeacher.equals("000000000")) {
						// no provider assigned: nothing to record
					} else {
						if (!hasInstructionalServices) {
							hasInstructionalServices = true;
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname + "', '"
									+ sefname
									+ "', "
									+ "'"
									+ semidname
									+ "', '"
									+ sesuffix
									+ "', '"
									+ sestateidnum
									+ "', '"
									+ seSidno
									+ "', "
									+ "'seservicecode', " + oldService + ", '', 'A', '" + startTransDate + "', " + "'Service', 'ServiceCode', '" + pamsGroup
									+ "', 'SCHOOL-CRON', 26, 1, " + "'', 'OriginalServiceCode', '','OriginalStartDate', "
									+ "'', '', '', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', " + "'" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'seservstartdate', '"
									+ JurisStartDateS + "', '', 'A', '" + startTransDate + "', " + "'Service', 'StartDate', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 2, " + "'', 'OriginalServiceCode', '', 'OriginalStartDate', "
									+ "'', '', '', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + TeacherField + "', '" + oldTeacher
									+ "', '', 'A', '" + startTransDate + "', " + "'Service', 'InitialProviderSsn', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 3, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + "" + oldService
									+ ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldDetail.equals("")) {
								oldDetail = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceDetailCode2 + "', '" + oldDetail
									+ "', '', 'A', '" + startTransDate + "', " + "'Service', 'InitialServiceDetailCode', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 4, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + ""
									+ oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldLocation.equals("")) {
								oldLocation = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceLocationCode2 + "', '" + oldLocation
									+ "', '', 'A', '" + startTransDate + "', " + "'Service', 'InitialServiceLocationCode', '" + pamsGroup + "', 'SCHOOL-CRON', 26, 5, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', "
									+ "" + oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
						} else {
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + TeacherField + "', '" + oldTeacher
									+ "', '', 'A', '" + startTransDate + "', " + "'ServiceProvider', 'ProviderSsn', '" + pamsGroup2 + "', 'SCHOOL-CRON', 27, 1, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + ""
									+ oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldDetail.equals("")) {
								oldDetail = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceDetailCode2 + "', '" + oldDetail
									+ "', '', 'A', '" + startTransDate + "', " + "'ServiceProvider', 'ServiceDetailCode', '" + pamsGroup2 + "', 'SCHOOL-CRON', 27, 2, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', " + ""
									+ oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
							if (oldLocation.equals("")) {
								oldLocation = "S";
							}
							insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, "
									+ "sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, "
									+ "seattributevalue,"
									+ "attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) VALUES ('" + selname
									+ "', '" + sefname + "', '" + semidname + "', " + "'" + sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', " + "'" + ServiceLocationCode2 + "', '" + oldLocation
									+ "', '', 'A', '" + startTransDate + "', " + "'ServiceProvider', 'ServiceLocationCode', '" + pamsGroup2 + "', 'SCHOOL-CRON', 27, 3, " + "'', 'OriginalProviderSsn', '', 'ServiceCode', "
									+ "" + oldService + ", 'ServiceStartDate', '" + JurisStartDateS + "', '', " + "'')";
							if (CanTransmit) {
								dlink.executeUpdate(insertS, false);
							}
						}

						String iepprovider = "false";
						if (testIEPProvider) {
							iepprovider = "true";
						}

						if (!oldTeacher.equals("")) {
							insertS = "INSERT INTO specialedservices (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, sedateofentry, "
									+ "sedatelastmodified, seuserlogin, ssdistrict, seservicecode,seservstartdate,seservagency, seservdetailcode, seservloccode, "
									+ "seservprovnum, seservfreqm, seservfreqd, seservterminationdate,seservterminationcode,seiepprovider) VALUES " + "('" + selname + "','" + sefname
									+ "','" + semidname + "','" + sesuffix + "','" + sestateidnum + "','" + seSidno + "','" + new java.util.Date() + "','" + new java.util.Date() + "','SCHOOL-CRON', "
									+ "'" + DistrictS + "', " + oldService + ",'" + JurisStartDateS + "','" + oldAgency + "','" + oldDetail + "','" + oldLocation + "','" + oldTeacher + "','"
									+ freqminutes + "','" + freqdays + "',NULL,NULL," + "'" + iepprovider + "'" + ")";
							dlink.executeUpdate(insertS, false);
						}
					}
					ServCount++;
				}
			} /* if (ServiceList.first()) */

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private static PamsData getStudentPamsData(PCLDataLink dlink, String Year, String District, String School,
											   String Sidno, secAdd sa) {
		PamsData record = new PamsData();
		String stuE;

		Vector  headerV = new Vector();
		try {
			stuE = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, " +
					"stsidno, stgender, stethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911, " +
					"staddress2911, stcity911, ststate911, stzip911, stzip4911, stbirthdate, stbirthcity, stbirthstate, stbirthdist, stbirthcert, stbirthcertvalid, " +
					"sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, stgrelationship, sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, " +
					"stgworkph1, stgaddress1, stgaddress2, stgcity, stgstate, stgzip, stgzip4, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, " +
					"stgzip4911, stgdistrict, stresideswithlname, stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, " +
					"strelpartguard, stgrade, stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, " +
					"stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, stfaddress2, stfcity, stfstate, stfzip, stfzip4, " +
					"stmlname, stmfname, stmmidname, stmsuffix, stmhomeph1, stmhomeph, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, " +
					"stmworkph, stmworkph1,  stelname, stefname, stemidname, stesuffix, stehomeph1, stehomeph, steaddress1, steaddress2, stecity, stestate, stezip, stezip4, " +
					"steworkph, steworkph1, stfworkph, stfworkph1, stchangedate, styear FROM stu0001";
			String schquery = "";
			if (School.contains("700")) {
				schquery = "";
			} else {
				schquery = " AND stschool in (" + StringUtil.formatCSV(School) + ")";
			}
			String pquery = stuE + " WHERE stsidno = '" + Sidno + "' AND styear = '" + Year + "' and (styear is not null and styear != '') AND stdistrict = '" + District + "'" + schquery + " order by stldate limit 1";
			ResultSet rs = dlink.executeQuery(pquery);
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				headerV.add(rsmd.getColumnName(i));
			}
			if (rs.first()) {
				Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);
				record.addRow(testRow);
			}
		} catch (Exception e) {
			miscLogFile.log(
					sa.getUserName(),
					get_Class()
							+ ".getStudentPamsData()",
					"Error building students enrollment data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		record.set_HEADER(headerV);
		return record;
	}

	/**
	* Checks for differences between the ResultSets
	* @param District String - not currently used
	* @param EnrollData PamsData
	* @param rsID ResultSet
	* @return boolean
	*/
	private static boolean checkForDifferences(String District, PamsData EnrollData, ResultSet rsID) {
		String sidno_s, stbdate, sebdate, stssn,sestateidnum,stgender,segender,stfname,sefname,stsuffix,sesuffix,stschool,seschool,msgID = "";
		String stlname,selname,stgfname,stglname,gsuffix,seguardtitle,seglname,segfname,segmidname, stgsuffix, segsuffix = "";
		String stmidname, semidname, stgmidname = "";
		String stethnic, seethnic = "";
		String stlang = "";
		String selang = "";
		try {
			if (EnrollData.first()) {
				SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd");
				Date BirthDate = new Date();
				sidno_s = StringUtil.scrub(rsID.getString("sesidno"));
				BirthDate = (java.util.Date)EnrollData.getObject("stbirthdate");
				stbdate = "";
				if(BirthDate != null) {
					stbdate =  sqltimestamp.format(BirthDate);
				}
				sebdate = StringUtil.scrub(rsID.getString("secbdate"));
				stssn = StringUtil.scrub(EnrollData.getString("stssn"));
				sestateidnum = StringUtil.scrub(rsID.getString("sestateidnum"));;
				
				stgender = StringUtil.scrub(EnrollData.getString("stgender"));
				segender = StringUtil.scrub(rsID.getString("segender"));
				
				stethnic = StringUtil.scrub(EnrollData.getString("stethnic"));
				seethnic = StringUtil.scrub(rsID.getString("seethnic"));
				
				stschool = StringUtil.scrub(EnrollData.getString("stschool"));
				seschool = StringUtil.scrub(rsID.getString("seschool"));

				stlname = StringUtil.scrub(EnrollData.getString("stlname"));
				selname = StringUtil.scrub(rsID.getString("selname"));

				stfname = StringUtil.scrub(EnrollData.getString("stfname"));
				sefname = StringUtil.scrub(rsID.getString("sefname"));

				stmidname = StringUtil.scrub(EnrollData.getString("stmidname"));
				semidname = StringUtil.scrub(rsID.getString("semidname"));
				
				stsuffix = StringUtil.scrub(EnrollData.getString("stsuffix"));
				sesuffix = StringUtil.scrub(rsID.getString("sesuffix"));
				
				gsuffix = StringUtil.scrub(EnrollData.getString("stgtitle"));
				seguardtitle = StringUtil.scrub(rsID.getString("seguardtitle"));
				
				stglname = StringUtil.scrub(EnrollData.getString("stglname"));
				seglname = StringUtil.scrub(rsID.getString("seguardlname"));

				stgfname = StringUtil.scrub(EnrollData.getString("stgfname"));
				segfname = StringUtil.scrub(rsID.getString("seguardfname"));
				
				stgmidname = StringUtil.scrub(EnrollData.getString("stgmidname"));
				segmidname = StringUtil.scrub(rsID.getString("seguardmidname"));
				
				stgsuffix = StringUtil.scrub(EnrollData.getString("stgsuffix"));
				segsuffix = StringUtil.scrub(rsID.getString("seguardsuffix"));

				stlang = StringUtil.scrub(EnrollData.getString("sthomelangcode"));
				selang = StringUtil.scrub(rsID.getString("sedomhomelangcode"));
				
				Date todayD = new Date();
				SimpleDateFormat ndf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat tdf = new SimpleDateFormat("HH:mm:ss");
				SimpleDateFormat tndf = new SimpleDateFormat("HHmmss");
				String todayID = ndf.format(todayD);
				String tms = tdf.format(todayD);
				String timeID = tndf.format(todayD);
				msgID = District+todayID+timeID;
				Date msgDate = new Date();
				
				HashMap ethnicconvert = new HashMap();
				if ((stssn.equals(sestateidnum))) {
					if ((StringUtil.scrub((String) ethnicconvert.get(stethnic)).equals(seethnic)) && (stbdate.equals(sebdate)) && (stgender.equals(segender)) && (stlname.equals(selname)) && (stfname.equals(sefname)) && (stmidname.equals(semidname)) && (stsuffix.equals(sesuffix)) && (convertLangCodeToSpedCode(stlang).equals(selang))) {
						if ((stglname.equals(seglname)) && (stgfname.equals(segfname)) && (stgmidname.equals(segmidname)) && (stgsuffix.equals(segsuffix))) {	
							if (!(stschool.equals(seschool))) {
									return true;
							}
						else {
								return false;
							}
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
				else if ((stbdate.equals(sebdate)) && (stlname.equals(selname))) { 
					if (!(stssn.equals(sestateidnum))) { 
						return true;
					}
					else if ((StringUtil.scrub((String) ethnicconvert.get(stethnic)).equals(seethnic)) && (stbdate.equals(sebdate)) && (stgender.equals(segender)) && (stlname.equals(selname)) && (stfname.equals(sefname)) && (stmidname.equals(semidname)) && (stsuffix.equals(sesuffix)) && (convertLangCodeToSpedCode(stlang).equals(selang))) {
						if ((stglname.equals(seglname)) && (stgfname.equals(segfname)) && (stgmidname.equals(segmidname)) && (stgsuffix.equals(segsuffix))) {
							if (!(stschool.equals(seschool))) {
									return true;
							}
							else {
								return false;
							}
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
				else {
					return false;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static PamsData BuildMassJurisdictionChangeList(PCLDataLink dlink, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("Message");
		resultHeader.addElement("StudentList");
		result.set_HEADER(resultHeader);
		String ErrorMessage = "";
		PamsData List = new PamsData();
		Vector ListHeader = new Vector();
		ListHeader.addElement("lastName");
		ListHeader.addElement("firstName");
		ListHeader.addElement("middleName");
		ListHeader.addElement("sidno");
		ListHeader.addElement("seschool");
		ListHeader.addElement("sejurisbegindate");
		ListHeader.addElement("enrollSite");
		ListHeader.addElement("stedate");
		ListHeader.addElement("error");
		List.set_HEADER(ListHeader);
		try {
			String YearS = StringUtil.scrub((String)params.get("Year"));
			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String schoolNumber =  StringUtil.scrub((String)params.get("School"));
			
			String SchoolS = StringUtil.scrub((String)params.get("SiteLimit"));
			
			String SchoolLimiter = "";
			if (!SchoolS.equals("700")) {
				StringBuilder schoolList = new StringBuilder("");
				schoolList.append("");
				String[] ListingS = SchoolS.split(",");
				for (int i = 0; i < ListingS.length; i++){
					String temp = StringUtil.scrub(ListingS[i]);
					if (!temp.equals("")) {
						if (i > 0) {
							schoolList.append(", '" +  DistrictS.replace("'", "''") + temp.replace("'", "''") + "'");
						} else {
							schoolList.append("'" + DistrictS.replace("'", "''") + temp.replace("'", "''") + "'");
						}
					}
				}
				SchoolLimiter =  " AND seschool in (" + schoolList.substring(0) + ")";
			}
						
			String sidquery = "SELECT * FROM specialed WHERE sedistrict = '" + DistrictS.replace("'", "''") + "'" + SchoolLimiter + " and sedatabase = 'CURRENT' and seprogexitdate is null " +
					"and sejurisenddate is null and (seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '24%') and " +
					"(seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '99%') " +
					"ORDER BY sesidno, serefernum";
			
			ResultSet SpedRS = dlink.executeQuery(sidquery);		
			if (SpedRS.first()) {
				SpedRS.beforeFirst();
				while (SpedRS.next()) {
					String sidno = StringUtil.scrub(SpedRS.getString("sesidno"));
					String stuElem = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, stsidno, " + 
							"stgender, stethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, stzip, stzip4, staddress1911, " +  
							"staddress2911, stcity911, ststate911, stzip911, stzip4911, stbirthdate, stbirthcity, stbirthstate, stbirthdist, " + 
							"stbirthcert, stbirthcertvalid, sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, stgrelationship, " + 
							"sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, stgworkph1, stgaddress1, stgaddress2, stgcity, stgstate, " + 
							"stgzip, stgzip4, stgaddress1911, stgaddress2911, stgcity911, stgstate911, stgzip911, stgzip4911, stgdistrict, " + 
							"stresideswithlname, stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, " + 
							"strelpartguard, stgrade, stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, stspec8, " + 
							"stspec9, stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, stfaddress2, stfcity, " + 
							"stfstate, stfzip, stfzip4, stmlname, stmfname, stmmidname, stmsuffix, stmhomeph1, stmhomeph, stmaddress1, " + 
							"stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmworkph, stmworkph1,  stelname, stefname, stemidname, stesuffix, " +
							"stehomeph1, stehomeph, steaddress1, steaddress2, stecity, stestate, stezip, stezip4, steworkph, steworkph1, stfworkph, " +
							"stfworkph1, " +
							"stchangedate, styear " +
							"FROM stu0001";
					String schquery = "";
					if (!schoolNumber.equals("700")) {
						schquery = " AND stschool = '" + schoolNumber.replace("'", "''") + "'";
					}
					String pquery = stuElem + " WHERE stsidno = '" + sidno.replace("'", "''") + "'" +
							" AND styear = '" + YearS.replace("'", "''") + "'" + schquery + " order by stldate ";
					ResultSet StuRS = dlink.executeQuery(pquery);	
					if (StuRS.first()) {
						StuRS.last();
						boolean IncludeRecord = false;
						boolean noMaster = false;
						int rows = StuRS.getRow();
						if (rows==0) {
							noMaster = true;
							}
						if (noMaster==false) {
							IncludeRecord = checkForDifferences(StuRS, SpedRS);
						} 
						if (IncludeRecord) {
							String lnameS = StringUtil.scrub(StuRS.getString("stlname"));
							String fnameS = StringUtil.scrub(StuRS.getString("stfname"));
							String mnameS = StringUtil.scrub(StuRS.getString("stmidname"));
							String jurBeginS = StringUtil.scrub(SpedRS.getString("sejurisbegindate"));
							String spedSchS = StringUtil.scrub(SpedRS.getString("seschool"));
							if (spedSchS.length() == 3) {
								spedSchS = DistrictS + spedSchS; 
								}
									
							String stuSchS = StringUtil.scrub(StuRS.getString("stschool"));
							if (stuSchS.length() == 3) {
								stuSchS = DistrictS + stuSchS; 
							}

							if (!spedSchS.equals(stuSchS)) {
								String entryS = StringUtil.scrub(StuRS.getString("stedate"));
								Vector rowV = new Vector(1,1);
								rowV.addElement(lnameS);
								rowV.addElement(fnameS);
								rowV.addElement(mnameS);
								rowV.addElement(sidno);
								rowV.addElement(spedSchS);
								rowV.addElement(jurBeginS);
								rowV.addElement(stuSchS);
								rowV.addElement(entryS);
								rowV.addElement("");
								List.addRow(rowV);
								}	
							}	
						}
					}
				}
			
			} catch (Exception e) {
				ErrorMessage = "An error occurred while trying to gather the list of students for the Mass Jurisdiction Change: " + e.getMessage();
				miscLogFile.log(sa.getUserName(), get_Class() + ".BuildMassJurisdictionChangeList()", " Error trying to gather the list of students for the Mass Jurisdiction Change: " + e.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
			} 
		
		try {
			Vector row = new Vector();
			row.addElement(ErrorMessage);
			row.addElement(List);
			result.addRow(row);
		}
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class() + ".BuildMassJurisdictionChangeList()", " Error trying to return the list of students for the Mass Jurisdiction Change: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
	}

    /**
     * Lists the current special education records whose school differs from the student master record
     * and changes the jurisdiction of the students selected in the "SidnoList" parameter.
     */
    private static PamsData MassChangeJurisdiction(PCLDataLink dlink, HashMap params, secAdd sa) {
        // The result always has exactly one row: an error message (empty on success) and the
        // student list, even if gathering the list failed partway.
        PamsData result = new PamsData();
        Vector<String> resultHeader = new Vector<String>();
        resultHeader.addElement("Message");
        resultHeader.addElement("StudentList");
        result.set_HEADER(resultHeader);

        String ErrorMessage = "";

        // Each list row holds the eight values below in this order, plus a status that is empty
        // for students not selected, otherwise "Success" or the first error reported for that
        // student.
        PamsData List = new PamsData();
        Vector<String> ListHeader = new Vector<String>();
        ListHeader.addElement("lastName");
        ListHeader.addElement("firstName");
        ListHeader.addElement("middleName");
        ListHeader.addElement("sidno");
        ListHeader.addElement("seschool");
        ListHeader.addElement("sejurisbegindate");
        ListHeader.addElement("enrollSite");
        ListHeader.addElement("stedate");
        ListHeader.addElement("error");
        List.set_HEADER(ListHeader);

        try {

            String YearS = StringUtil.scrub((String)params.get("Year"));
            String DistrictS = StringUtil.scrub((String)params.get("District"));

            HashMap<String, String> SelectedSidnoMap = new HashMap<String, String>();
            String SidnoList = StringUtil.scrub((String)params.get("SidnoList"));

            // The selected IDs are split on commas and each is scrubbed, with empty entries
            // dropped, so "123, ,456" selects 123 and 456.
            if (SidnoList.contains(",")) {
                String[] tempList = SidnoList.split(",");
                for (int i = 0; i < tempList.length; i++) {
                    String temp = StringUtil.scrub(tempList[i]);
                    if (!temp.equals("")) {
                        SelectedSidnoMap.put(temp, "");
                    }
                }
            } else {
                // Without a comma the whole value is stored as one ID as it stands, even when it
                // is empty.
                SelectedSidnoMap.put(SidnoList, "");

            }

            String schoolNumber = StringUtil.scrub((String)params.get("School"));
            String SchoolS = StringUtil.scrub((String)params.get("SiteLimit"));
            String SchoolLimiter = "";

            // A SiteLimit of "700" means no school filter. Any other value is a comma list of
            // schools, each prefixed with the district code.
            if (!SchoolS.equals("700")) {
                StringBuilder schoolList = new StringBuilder("");
                schoolList.append("");
                String[] ListingS = SchoolS.split(",");
                for (int i = 0; i < ListingS.length; i++) {
                    String temp = StringUtil.scrub(ListingS[i]);
                    if (!temp.equals("")) {
                        if (i > 0) {
                            schoolList.append(", '").append(quoteLiteral(DistrictS)).append(quoteLiteral(temp)).append("'");
                        } else {
                            schoolList.append("'").append(quoteLiteral(DistrictS)).append(quoteLiteral(temp)).append("'");
                        }
                    }
                }
                // With District "01" and SiteLimit "101,102" this gives " AND seschool in
                // ('01101', '01102')".
                SchoolLimiter = " AND seschool in (" + schoolList.substring(0) + ")";
            }

            boolean CanTransmit = false;
            boolean ProductionTransmit = false;

            if (params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String)params.get("CanTransmit"));
                // Only values that start with a lowercase "t", such as "true", switch transmission
                // on; "True" or "1" leave it off.
                if (trans.startsWith("t")) {
                    CanTransmit = true;
                }
            }

            if (params.containsKey("ProductionTransmit")) {
                String trans = StringUtil.scrub((String)params.get("ProductionTransmit"));
                if (trans.startsWith("t")) {
                    ProductionTransmit = true;
                }
            }

            String endDateS = StringUtil.scrub((String)params.get("EndDate"));
            String startDateS = StringUtil.scrub((String)params.get("StartDate"));


            //sesidno needs to be first
            String sidquery = new StringBuilder().append("SELECT * FROM specialed WHERE sedistrict = '").append(quoteLiteral(DistrictS)).append("'").append(SchoolLimiter).append(" and sedatabase = 'CURRENT' and seprogexitdate is null ").append("and sejurisenddate is null and ").append("(seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '24%') and ").append("(seextendedprimeexcept is null or btrim(seextendedprimeexcept) not like '99%') ").append("ORDER BY sesidno, serefernum").toString();

            // Only current, open records are read: no program exit date, no jurisdiction end date,
            // and no extended prime exception starting with 24 or 99.
            ResultSet SpedRS = dlink.executeQuery(sidquery);
            // first() confirms there is at least one row, and beforeFirst() rewinds so the loop's
            // first next() still visits that row. This needs a scrollable result set.
            if (SpedRS.first()) {
                SpedRS.beforeFirst();
                while (SpedRS.next()) {

                    String sidno = StringUtil.scrub(SpedRS.getString("sesidno"));

                    //check to see if there is a Student Master Year Record for this sidno
                    String stuElem = "Select stlname, stfname, stmidname, stsuffix, stgrade, stedate, stecode, stschool, stdistrict, " + 
                                     "stsidno, stgender, stethnic, stlcode, stldate, stssn, staddress1, staddress2, stcity, ststate, " + 
                                     "stzip, stzip4, staddress1911, staddress2911, stcity911, ststate911, stzip911, stzip4911, " + 
                                     "stbirthdate, stbirthcity, stbirthstate, stbirthdist, stbirthcert, stbirthcertvalid, "+ 
                                     "sthomelangcode, stglname, stgfname, stgmidname, stgtitle, stgsuffix, " + 
                                     "stgrelationship, sthphone, sthphone1, stghomeph, stghomeph1, stgworkph, stgworkph1, stgaddress1, " + 
                                     "stgaddress2, stgcity, stgstate, stgzip, stgzip4, stgaddress1911, stgaddress2911, " + 
                                     "stgcity911, stgstate911, stgzip911, stgzip4911, stgdistrict, stresideswithlname, " +
                                     "stresideswithfname, stresideswithmidname, stresideswithtitle, stresideswithsuffix, " + 
                                     "strelpartguard, stgrade, stspec0, stspec1, stspec2, stspec3, stspec4, stspec5, stspec6, stspec7, " + 
                                     "stspec8, stspec9, stflname, stffname, stfmidname, stfsuffix, stfhomeph1, stfhomeph, stfaddress1, " + 
                                     "stfaddress2, stfcity, stfstate, stfzip, stfzip4, stmlname, stmfname, stmmidname, stmsuffix, " +
                                     "stmhomeph1, stmhomeph, stmaddress1, stmaddress2, stmcity, stmstate, stmzip, stmzip4, stmworkph, " + 
                                     "stmworkph1,  stelname, stefname, stemidname, stesuffix, stehomeph1, stehomeph, steaddress1," + 
                                     " steaddress2, stecity, stestate, stezip, stezip4, steworkph, steworkph1, stfworkph, " + 
                                     "stfworkph1, stchangedate, styear FROM stu0001";
                                                                           
                    String schquery="";
                    // As with SiteLimit, School "700" means the master record is not restricted to
                    // one school.
                    if (schoolNumber.equals("700")) {
                        //do nothing
                        schquery = "";
                    } else {
                        schquery = " AND stschool = '" + quoteLiteral(schoolNumber) + "'";
                    }                

                    //build the query
                    String pquery = new StringBuilder().append(stuElem).append(" WHERE stsidno = '").append(quoteLiteral(sidno)).append("'").append(" AND styear = '").append(quoteLiteral(YearS)).append("'").append(schquery).append(" order by stldate ").toString();
                    // Master rows for the year are sorted by stldate so that last() below lands on
                    // the one with the latest stldate.
                    ResultSet StuRS = dlink.executeQuery(pquery);

                    if (StuRS.first()) {
                        // All comparisons and names below use this last master row; earlier rows
                        // for the same student and year are ignored.
                        StuRS.last();
                        boolean IncludeRecord = false;
                        boolean noMaster = false;

                        int rows = StuRS.getRow();
                        if (rows == 0) {
                            noMaster = true;
                        }

            //(noMaster means no master record found)
                        if (!(noMaster)) {
                            // Both result sets must stay on their current rows here, because
                            // checkForDifferences reads the row each cursor is on.
                            IncludeRecord = checkForDifferences(StuRS, SpedRS);
                        }

                        if (IncludeRecord) {
                            //we have to present a list of those files that have changes to jursidiction for the
                            //selected sidno
                            String lnameS = StringUtil.scrub(StuRS.getString("stlname"));
                            String fnameS = StringUtil.scrub(StuRS.getString("stfname"));
                            String mnameS = StringUtil.scrub(StuRS.getString("stmidname"));

                            String jurBeginS = StringUtil.scrub(SpedRS.getString("sejurisbegindate"));

                            String spedSchS = StringUtil.scrub(SpedRS.getString("seschool"));

                            // Three-character school codes are prefixed with the district so both
                            // sides compare in the same form, e.g. district "01" and school "101"
                            // give "01101".
                            if (spedSchS.length() == 3) {
                                spedSchS = DistrictS + spedSchS;
                            }

                            String stuSchS = StringUtil.scrub(StuRS.getString("stschool"));

                            if (stuSchS.length() == 3) {
                                stuSchS = DistrictS + stuSchS;
                            }

                            //check for equality
                            if (!(spedSchS.equals(stuSchS))) {
                                //only records whose sped school differs from the student school are listed
                                String entryS = StringUtil.scrub(StuRS.getString("stedate"));

                                // The order must match ListHeader, since the client reads the
                                // columns by position.
                                Vector<String> rowV = new Vector<String>(1, 1);
                                rowV.addElement(lnameS);
                                rowV.addElement(fnameS);
                                rowV.addElement(mnameS);
                                rowV.addElement(sidno);
                                rowV.addElement(spedSchS);
                                rowV.addElement(jurBeginS);
                                rowV.addElement(stuSchS);
                                rowV.addElement(entryS);

                                String  Status = "";

                                // Only students named in SidnoList are changed; the others are
                                // listed for review only. A selected student with several open
                                // sped rows gets one change call per listed row.
                                if(SelectedSidnoMap.containsKey(sidno)){
                                    HashMap tempHM = new HashMap();
                                    tempHM.put("Year", YearS);
                                    tempHM.put("District", DistrictS);
                                    tempHM.put("School", schoolNumber);
                                    if(CanTransmit){
                                        tempHM.put("CanTransmit", "true");
                                    }
                                    else{
                                        // The callee gets "true" or an empty string, the same
                                        // convention this method reads from its own parameters.
                                        tempHM.put("CanTransmit", "");
                                    }
                                    if(ProductionTransmit){
                                        tempHM.put("ProductionTransmit", "true");
                                    }
                                    else{
                                        tempHM.put("ProductionTransmit", "");
                                    }
                                    tempHM.put("sesidno", sidno);
                                    tempHM.put("serefernum", StringUtil.scrub(SpedRS.getString("serefernum")));
                                    tempHM.put("recnum", StringUtil.scrub(SpedRS.getString("recnum")));
                                    tempHM.put("LocalID", StringUtil.scrub(SpedRS.getString("selocalidnum")));
                                    // This is the district-prefixed master school, so the callee
                                    // always receives the long form.
                                    tempHM.put("SiteID", stuSchS); //site ID of the selected student record
                                    tempHM.put("EndDate", endDateS);
                                    tempHM.put("StartDate", startDateS);

                                    PamsData tempDataResults = ChangeSingleStudentJurisdiction(dlink, tempHM, sa);
                                    if(tempDataResults.first()){
                                        String ErrorMessageS = StringUtil.scrub(tempDataResults.getString("Message"));
                                        PamsData TransmissionErrorsPD = (PamsData)tempDataResults.getObject("TransmissionErrorsPD");
                                        // A transmission error takes precedence over the general
                                        // message from the single-student change.
                                        if(TransmissionErrorsPD.first()){
                                            Status = StringUtil.scrub(TransmissionErrorsPD.getString("errorMessage"));
                                        }
                                        if(Status.equals("") && !ErrorMessageS.equals("")){
                                            Status = ErrorMessageS;
                                        }
                                    }
                                    
                                    // A selected student whose change call returns no row or no
                                    // message is also reported as "Success".
                                    if(Status.equals("")){
                                        Status = "Success";
                                    }
                                }                                
                                rowV.addElement(Status);

                                List.addRow(rowV);


                                } //end side comparison
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops the loop. Rows already added are still returned, together
                // with this message.
                ErrorMessage = "An error occurred while trying to gather the list of students for the Mass Jurisdiction Change: " + e.getMessage();
                miscLogFile.log(sa.getUserName(), get_Class() + ".MassChangeJurisdiction()", " Error trying to Mass Jurisdiction Change: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }

            // This is kept apart from the loop's catch so the result row is built even after a
            // failure above.
            try {
                Vector row = new Vector();
                row.addElement(ErrorMessage);
                row.addElement(List);
                result.addRow(row);
            } catch (Exception e) {
                miscLogFile.log(sa.getUserName(), get_Class() + ".MassChangeJurisdiction()", " Error trying to return the list of students for the Mass Jurisdiction Change: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }
            return result;

        }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
     */
    private static String quoteLiteral(String value) {
        // A null value becomes an empty literal, and O'Brien becomes O''Brien.
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Compares the current student master row with the current special education row.
     *
     * @return true if the rows belong to the same student and differ, false otherwise or on error
     */
    private static boolean checkForDifferences(ResultSet StuResultSet, ResultSet SpedResultSet) {
        // This only stays false. It is returned only when an exception skips every explicit return
        // below, so errors read as "no differences".
        boolean DifferencesFound = false;
         //read the student record, and the special ed record
            try {

                Date CDate = new Date();

                String sidno = StringUtil.scrub(SpedResultSet.getString("sesidno"));

                String stbdate = StringUtil.scrub(StuResultSet.getString("stbirthdate"));

                String sebdate = StringUtil.scrub(SpedResultSet.getString("secbdate"));
                String stssn = StringUtil.scrub(StuResultSet.getString("stssn"));
                String sestateidnum = StringUtil.scrub(SpedResultSet.getString("sestateidnum"));
                //- Compare SSN, if the same, check the rest of the fields
                //- if not the same, check the DOB and last name, if they are the same, the IDs differ
                String stgender = StringUtil.scrub(StuResultSet.getString("stgender"));
                String segender = StringUtil.scrub(SpedResultSet.getString("segender"));

                String stethnic = StringUtil.scrub(StuResultSet.getString("stethnic"));
                String seethnic = StringUtil.scrub(SpedResultSet.getString("seethnic"));

                // Schools are compared here as stored, without the district prefix the caller
                // adds. So "101" and "01101" count as different here, and the caller's own
                // prefixed check then filters that case out.
                String stschool = StringUtil.scrub(StuResultSet.getString("stschool"));
                String seschool = StringUtil.scrub(SpedResultSet.getString("seschool"));


                //compare Names
                String stlname = StringUtil.scrub(StuResultSet.getString("stlname"));
                String selname = StringUtil.scrub(SpedResultSet.getString("selname"));

                String stfname = StringUtil.scrub(StuResultSet.getString("stfname"));
                String sefname = StringUtil.scrub(SpedResultSet.getString("sefname"));

                String stmidname = StringUtil.scrub(StuResultSet.getString("stmidname"));
                String semidname = StringUtil.scrub(SpedResultSet.getString("semidname"));

                String stsuffix = StringUtil.scrub(StuResultSet.getString("stsuffix"));
                String sesuffix = StringUtil.scrub(SpedResultSet.getString("sesuffix"));

                String stglname = "";
                String stgfname = "";
                String stgmidname = "";
                String stgsuffix = "";

                String seglname = "";
                String segfname = "";
                String segmidname = "";
                String segsuffix = "";

                String sgtitle = StringUtil.scrub(StuResultSet.getString("stgtitle"));
                String setitle = StringUtil.scrub(SpedResultSet.getString("seguardtitle"));



                       //the guardian names are compared whatever the guardian title is
                        if (sgtitle.equals("Parent")) {
                            stglname = StringUtil.scrub(StuResultSet.getString("stglname"));
                            stgfname = StringUtil.scrub(StuResultSet.getString("stgfname"));
                            stgmidname = StringUtil.scrub(StuResultSet.getString("stgmidname"));
                            stgsuffix = StringUtil.scrub(StuResultSet.getString("stgsuffix"));

                            seglname = StringUtil.scrub(SpedResultSet.getString("seguardlname"));
                            segfname = StringUtil.scrub(SpedResultSet.getString("seguardfname"));
                            segmidname = StringUtil.scrub(SpedResultSet.getString("seguardmidname"));
                            segsuffix = StringUtil.scrub(SpedResultSet.getString("seguardsuffix"));
                        } else {
                            stglname = StringUtil.scrub(StuResultSet.getString("stglname"));
                            stgfname = StringUtil.scrub(StuResultSet.getString("stgfname"));
                            stgmidname = StringUtil.scrub(StuResultSet.getString("stgmidname"));
                            stgsuffix = StringUtil.scrub(StuResultSet.getString("stgsuffix"));

                            seglname = StringUtil.scrub(SpedResultSet.getString("seguardlname"));
                            segfname = StringUtil.scrub(SpedResultSet.getString("seguardfname"));
                            segmidname = StringUtil.scrub(SpedResultSet.getString("seguardmidname"));
                            segsuffix = StringUtil.scrub(SpedResultSet.getString("seguardsuffix"));
                        }
                        //compare languages

                        String stlang = StringUtil.scrub(StuResultSet.getString("sthomelangcode"));
                        String selang = StringUtil.scrub(SpedResultSet.getString("sedomhomelangcode"));

                        // The master stssn is matched against the sped sestateidnum. When they
                        // match, the records are treated as the same student, and any difference
                        // in the fields below makes the pair count as differing.
                        if (stssn.equals(sestateidnum)) {
                            //if SSN is the same, compare the other elemenets
                                    if ((!StringUtil.scrub(convertEthnicCodes(stethnic)).equals(seethnic)) || (!stbdate.equals(sebdate)) || (!stgender.equals(segender)) || (!stlname.equals(selname)) ||
                                        (!stfname.equals(sefname)) || (!stmidname.equals(semidname)) || (!stsuffix.equals(sesuffix)) || (!convertLangCodeToSpedCode(stlang).equals(selang))) {
                                        // The student ethnic and language values pass through
                                        // convertEthnicCodes and convertLangCodeToSpedCode first;
                                        // the sped values are compared as stored.
                                        return true;
                                    } else {
                                        if (setitle.equals("Parent")) {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {

                                                return true;
                                            } else {
                                                // With identical demographics and guardian names,
                                                // the school alone decides the result.
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        } else {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {
                                                return true;
                                            } else {
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        }
                                    }


                        } else //SSNs are not equal, compare by name and DOB
                        {
                            // When the IDs differ, a matching birth date and last name still count
                            // as the same student. The pair is then reported because the IDs
                            // disagree.
                            if ((stbdate.equals(sebdate)) && (stlname.equals(selname))) {
                                //subcompare - if the SSN is equal, compare the elements
                                if (stssn.equals(sestateidnum)) {

                                    if ((!StringUtil.scrub(convertEthnicCodes(stethnic)).equals(seethnic)) || (!stbdate.equals(sebdate)) || (!stgender.equals(segender)) || (!stlname.equals(selname)) ||
                                        (!stfname.equals(sefname)) || (!stmidname.equals(semidname)) || (!stsuffix.equals(sesuffix)) || (!convertLangCodeToSpedCode(stlang).equals(selang))) {
                                        return true;
                                    } else {
                                        if (setitle.equals("Parent")) {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {

                                                return true;
                                            } else {
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        } else {
                                            if ((!stglname.equals(seglname)) || (!stgfname.equals(segfname)) || (!stgmidname.equals(segmidname)) || (!stgsuffix.equals(segsuffix))) {
                                                return true;
                                            } else {
                                                if (!stschool.equals(seschool)) {
                                                    //the school of the student differs from the sped school
                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    //IDs do not match but the DOB and last name match
                                    return true;
                                }


                        } else {
                            // A different ID with a different birth date or last name is taken as
                            // another student, and the pair is not listed.
                            return false; //not the same student
                        }
                    }

        } catch (Exception e) {
           // The error is only printed, and the method falls through to return false.
           e.printStackTrace();
        }
        return DifferencesFound;
    }

  /**
   * Writes a specialedhistory row for each changed element of SaveData, as the special ed record
   * save does, so that the changes are transmitted to SER.
   */
  private static void buildSpedHistory(PCLDataLink dlink, String DistrictS, PamsData SaveData, studentRecord stuData, secAdd sa)
  {
    try
    {
      Hashtable sergrouporder = createSERGroupOrder();
      Hashtable serfieldorder = createSERFieldOrder(false);
      SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String insertS = "INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno"
          + ", sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby"
          + ", sesergrouporder, seserfieldorder, seattributevalue, attribute1name, attribute1value, attribute2name, attribute2value"
          + ", attribute3name, attribute3value, attribute4name, attribute4value) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?::timestamp, ?, ?, ?, ?, ?::integer, ?::integer, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      PreparedStatement ps = dlink.prepareStatement(insertS, false);
      if (SaveData.first())
      {
        SaveData.beforeFirst();
        while (SaveData.next())
        {
          String element = StringUtil.scrub(SaveData.getString("element"));
          String itemdata = StringUtil.scrub(SaveData.getString("currentValue"));
          String OriginalValue = StringUtil.scrub(SaveData.getString("OriginalValue"));
          if (element.equals("sejurisenddate") || itemdata.equals(OriginalValue))
          {
            continue;
          }
          String SERGroupS = getSERGroupID(dlink, element, "", "", false, sa);
          String SERElementS = getserElement(dlink, element, "", "", false, sa);
          String SERGroupOrderS = StringUtil.btrim((String) sergrouporder.get(SERGroupS));
          Hashtable tempfieldorder = (Hashtable) serfieldorder.get(SERGroupS);
          String index = tempfieldorder == null ? "1" : (String) tempfieldorder.get(SERElementS);
          boolean transition = SERGroupS.indexOf("TransitionRecreation") != -1 || SERGroupS.indexOf("TransitionAgency") != -1;
          String[] values = {stuData.getStlname(), stuData.getStfname(), stuData.getStmidname(), stuData.getStsuffix(), DistrictS,
              stuData.getStssn(), stuData.getStsidno(), element, itemdata, OriginalValue, SaveData.getString("Action"),
              sqltimestamp.format(new Date()), SERGroupS, SERElementS, getPamsGroup(dlink, element, SERGroupS, "", false, sa),
              sa.getUserName() != null ? sa.getUserName() : "Pams Admin", SERGroupOrderS.equals("") ? null : SERGroupOrderS, index,
              transition ? SaveData.getString("seattributevalue") : "",
              SaveData.getString("attribute1name"), SaveData.getString("attribute1value"), SaveData.getString("attribute2name"),
              SaveData.getString("attribute2value"), SaveData.getString("attribute3name"), SaveData.getString("attribute3value"),
              SaveData.getString("attribute4name"), SaveData.getString("attribute4value")};
          for (int i = 0; i < values.length; i++)
          {
            ps.setString(i + 1, (i == 16 || i == 17) ? values[i] : StringUtil.scrub(values[i]));
          }
          ps.executeUpdate();
        }
      }
    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(), get_Class() + ".buildSpedHistory()", " Error saving the specialedhistory record data: " + e.getLocalizedMessage());
      miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
    }
  }

  private static PamsData CloseSpedActivity(PCLDataLink dlink, HashMap params, secAdd sa)
  {


    PamsData result = new PamsData();
    Vector header = new Vector();

    header.addElement("SpecialedRecord");
    header.addElement("EnrollmentData");
    header.addElement("StudentAge");
    header.addElement("AddressData");
    header.addElement("DueDates");
    header.addElement("EvaluationList");
    header.addElement("IEPList");
    header.addElement("AccommodationList");
    header.addElement("ServiceList");
    header.addElement("IFSPServiceList");
    header.addElement("ChangeHistoryList");
    header.addElement("ServiceLog");
    header.addElement("Message");
    header.addElement("TransmissionErrorsPD");
    result.set_HEADER(header);

    StringBuilder MessageBuilder = new StringBuilder("");
    PamsData TransmissionErrorsPD = new PamsData();
    Vector transErrorHeaderV = new Vector();
    transErrorHeaderV.addElement("errorMessage");
    TransmissionErrorsPD.set_HEADER(transErrorHeaderV);

    String DoNotRequireJurisClose = "01, 03, 06";

    try
    {
      String user = sa.getLastName() + ", " + sa.getFirstName();
      String YearS = StringUtil.scrub((String) params.get("Year"));
      String DistrictS = StringUtil.scrub((String) params.get("District"));
      String seSidno = StringUtil.scrub((String) params.get("sesidno"));
      String ReferralNumberS = StringUtil.scrub((String) params.get("serefernum"));
      String SpedRecNumS = StringUtil.scrub((String) params.get("recnum"));
      PamsData SaveDataPD = (PamsData) params.get("SaveData");

      boolean CanTransmit = false;
      boolean ProductionTransmit = false;
      boolean IgnorWarnings = true;
      boolean CanContinueToTransmit = true;

      if (params.containsKey("CanTransmit"))
      {
        String trans = StringUtil.scrub((String) params.get("CanTransmit"));
        if (trans.startsWith("t"))
        {
          CanTransmit = true;
        }
      }

      if (params.containsKey("ProductionTransmit"))
      {
        String trans = StringUtil.scrub((String) params.get("ProductionTransmit"));
        if (trans.startsWith("t"))
        {
          ProductionTransmit = true;
        }
      }

      //Get data
      studentRecord testStuRec = gatherStudentRecordData(dlink, params, sa);

      String PIIMessage = UpdateStuPIIAddress(dlink, params, testStuRec, sa);
      if (!PIIMessage.equals(""))
      {
        MessageBuilder.append(PIIMessage);
      }

      String selname = StringUtil.scrub(testStuRec.getStlname());
      String sefname = StringUtil.scrub(testStuRec.getStfname());
      String semidname = StringUtil.scrub(testStuRec.getStmidname());
      String sesuffix = StringUtil.scrub(testStuRec.getStsuffix());
      String sestateidnum = StringUtil.scrub(testStuRec.getStssn());
      StringUtil.scrub(testStuRec.getStgrade());
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      String CurrentStartDate = "";
      String CurrentExitDate = "";
      String OriginalExitDate = "";
      String CurrentExitReason = "";
      String OriginalExitReason = "";
      String CurrentEvalDeclineDate = "";
      String OriginalEvalDeclineDate = "";

      if (SaveDataPD.first())
      {
        SaveDataPD.beforeFirst();
        while (SaveDataPD.next())
        {
          String element = StringUtil.scrub(SaveDataPD.getString("element"));
          if (element.equals("seprogexitdate"))
          {
            CurrentExitDate = StringUtil.scrub(SaveDataPD.getString("currentValue"));
            OriginalExitDate = StringUtil.scrub(SaveDataPD.getString("OriginalValue"));
          }
          else if (element.equals("sespprogexitcode"))
          {
            CurrentExitReason = StringUtil.scrub(SaveDataPD.getString("currentValue"));
            OriginalExitReason = StringUtil.scrub(SaveDataPD.getString("OriginalValue"));
          }
          else if (element.equals("sereevaldeclinedate"))
          {
            CurrentEvalDeclineDate = StringUtil.scrub(SaveDataPD.getString("currentValue"));
            OriginalEvalDeclineDate = StringUtil.scrub(SaveDataPD.getString("OriginalValue"));
          }
        }

      }

      miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " CurrentExitDate: " + CurrentExitDate);
      miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " CurrentExitReason: " + CurrentExitReason);
      miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " CurrentEvalDeclineDate: " + CurrentEvalDeclineDate);


      //When closing sped activity then we need to send the end sped activity activity end information

      //Validate data
      boolean CanSendEndData = true;

      //Verify we have the exit data
      if (CurrentExitDate.equals("") || CurrentExitReason.equals(""))
      {
        CanSendEndData = false;
        MessageBuilder.append("<li>Unable to send Special Ed Activity End information to SER due to missing data in the Sped Activity Exit Date or Exit Reason.</li>");
      }

      if (CanSendEndData)
      {
        //Pad the exit reason to two digits for the jurisdiction check
        String tempCode = CurrentExitReason;
        if (tempCode.length() < 2)
          tempCode = "0" + tempCode;

        String JurisCloseData = "";

        if (!DoNotRequireJurisClose.contains(tempCode))
          JurisCloseData = ", sejurisenddate = '" + CurrentExitDate + "'";

        String ServiceEndDate = CurrentExitDate;
        String ServiceEndCode = "";

        //Convert exit reason into service end code
        if (CurrentExitReason.equals("1"))
          ServiceEndCode = "2";
        else if (CurrentExitReason.equals("2"))
          ServiceEndCode = "2";
        else if (CurrentExitReason.equals("3"))
          ServiceEndCode = "2";
        else if (CurrentExitReason.equals("4"))
          ServiceEndCode = "9";
        else if (CurrentExitReason.equals("5"))
          ServiceEndCode = "4";
        else if (CurrentExitReason.equals("6"))
          ServiceEndCode = "4";
        else if (CurrentExitReason.equals("8"))
          ServiceEndCode = "2";
        else if (CurrentExitReason.equals("11") ||
            CurrentExitReason.equals("12") ||
            CurrentExitReason.equals("13") ||
            CurrentExitReason.equals("14") ||
            CurrentExitReason.equals("15") ||
            CurrentExitReason.equals("16"))
          ServiceEndCode = "4";
        else if (CurrentExitReason.equals("17"))
          ServiceEndCode = "2";
        else
          ServiceEndCode = "2";

        //Next update the service history and all the open services if we have them
        Date termTransDate = new Date();
        int secI = termTransDate.getSeconds();
        secI++;
        termTransDate.setSeconds(secI);

        PamsData ServiceList = GetDistinctActiveServices(dlink, DistrictS, seSidno, sa);

        if (ServiceList.first())
        {
          ServiceList.beforeFirst();
          int ServiceCount = 1;
          while (ServiceList.next())
          {
            String ServiceCodeS = StringUtil.scrub(ServiceList.getString("seservicecode"));
            String oldService = ServiceCodeS;
            if (oldService.equals(""))
              oldService = "null";
            else
            {
              if (oldService.length() < 2)
                oldService = "0" + oldService;
              oldService = "'" + oldService + "'";
            }
            Date tempStartDateD = (Date) ServiceList.getObject("seservstartdate");
            String oldStartDate = "";
            if (tempStartDateD != null)
            {
              oldStartDate = sdf.format(tempStartDateD);
            }
            //Insert new history line
            String insertS = "INSERT into specialedhistory (selname, sefname, semidname, " +
                             "sesuffix, sestateidnum, sesidno, " +
                             "sefield, senewvalue, seorigvalue, " +
                             "seactionperformed, segroup," +
                             "seserfield, sepamsgroup, sedateofchange, " +
                             "semodifiedby,sesergrouporder, seserfieldorder, " +
                             "attribute1name, attribute1value, attribute2name, " +
                             "attribute2value) VALUES('" + selname + "', '" + sefname + "', '" + semidname + "', '" +
                             sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', ";
            insertS += "'seservicecode', '" + ServiceCodeS + "', null, 'C', ";
            insertS += "'Service', 'ServiceCode', 'Service" + ServiceCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '1', ";
            insertS += "'OriginalServiceCode', " + oldService + ", 'OriginalStartDate', '" + oldStartDate + "')";
            if (CanTransmit)
            {
              dlink.executeUpdate(insertS, false);
            }
            insertS = "INSERT into specialedhistory (selname, sefname, semidname, " +
                      "sesuffix, sestateidnum, sesidno, " +
                      "sefield, senewvalue, seorigvalue, " +
                      "seactionperformed, segroup," +
                      "seserfield, sepamsgroup, sedateofchange, " +
                      "semodifiedby,sesergrouporder, seserfieldorder, " +
                      "attribute1name, attribute1value, attribute2name, " +
                      "attribute2value) VALUES('" + selname + "', '" + sefname + "', '" + semidname + "', '" +
                      sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', ";
            insertS += "'seservstartdate', '" + oldStartDate + "', '', 'C', ";
            insertS += "'Service', 'StartDate', 'Service" + ServiceCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '2', ";
            insertS += "'OriginalServiceCode', " + oldService + ", 'OriginalStartDate', '" + oldStartDate + "')";
            if (CanTransmit)
            {
              dlink.executeUpdate(insertS, false);
            }
            insertS = "INSERT into specialedhistory (selname, sefname, semidname, " +
                      "sesuffix, sestateidnum, sesidno, " +
                      "sefield, senewvalue, seorigvalue, " +
                      "seactionperformed, segroup," +
                      "seserfield, sepamsgroup, sedateofchange, " +
                      "semodifiedby,sesergrouporder, seserfieldorder, " +
                      "attribute1name, attribute1value, attribute2name, " +
                      "attribute2value) VALUES('" + selname + "', '" + sefname + "', '" + semidname + "', '" +
                      sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', ";
            insertS += "'seservterminationdate', '" + CurrentExitDate + "', null, 'C', ";
            insertS += "'Service', 'TerminationDate', 'Service" + ServiceCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '3', ";
            insertS += "'OriginalServiceCode', " + oldService + ", 'OriginalStartDate', '" + oldStartDate + "')";
            if (CanTransmit)
            {
              dlink.executeUpdate(insertS, false);
            }
            insertS = "INSERT into specialedhistory (selname, sefname, semidname, " +
                      "sesuffix, sestateidnum, sesidno, " +
                      "sefield, senewvalue, seorigvalue, " +
                      "seactionperformed, segroup," +
                      "seserfield, sepamsgroup, sedateofchange, " +
                      "semodifiedby,sesergrouporder, seserfieldorder, " +
                      "attribute1name, attribute1value, attribute2name, " +
                      "attribute2value) VALUES('" + selname + "', '" + sefname + "', '" + semidname + "', '" +
                      sesuffix + "', '" + sestateidnum + "', '" + seSidno + "', ";
            insertS += "'seservterminationcode', '" + ServiceEndCode + "', '', 'C', ";
            insertS += "'Service', 'TerminationCode', 'Service" + ServiceCount + "', '" + termTransDate + "', 'SCHOOL-CRON', '26', '4', ";
            insertS += "'OriginalServiceCode', " + oldService + ", 'OriginalStartDate', '" + oldStartDate + "')";
            if (CanTransmit)
            {
              dlink.executeUpdate(insertS, false);
            }

            //And finally update the open service and set a termination date and code.
            insertS = "UPDATE specialedservices set seservterminationcode = '" + ServiceEndCode + "', seservterminationdate = '" + CurrentExitDate + "' ";
            insertS += "WHERE seservstartdate = '" + oldStartDate + "' and seservicecode = '" + ServiceCodeS + "' and sesidno = '" + seSidno + "'";

            //Always run this update, also when not transmitting
            dlink.executeUpdate(insertS, false);
            ServiceCount++;
          }

          //Transmit the service end items prior to the activity update in DB
          if (CanTransmit)
          {
            HashMap tempTransmitData = seSpedMasterLogic.TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, testStuRec, false, false, ProductionTransmit, IgnorWarnings, sa);
            String transmitMessage = StringUtil.scrub((String) tempTransmitData.get("ErrorMessage"));
            MessageBuilder.append(transmitMessage);
            PamsData TransmissionErrorsPD1 = (PamsData) tempTransmitData.get("TransmissionMessages");

            try
            {
              if (TransmissionErrorsPD1.first())
              {
                CanContinueToTransmit = false;
                TransmissionErrorsPD1.beforeFirst();
                while (TransmissionErrorsPD1.next())
                {
                  Vector row = new Vector();
                  row.addElement(StringUtil.scrub(TransmissionErrorsPD1.getString("errorMessage")));
                  TransmissionErrorsPD.addRow(row);
                }
              }
            }
            catch (Exception e)
            {
              //nothing here
            }
          }
        }

        if (CanContinueToTransmit)
        {
          //Build the history for the saved changes and transmit them
          if (CanTransmit)
          {
            buildSpedHistory(dlink, DistrictS, SaveDataPD, testStuRec, sa);
            HashMap tempTransmitData = seSpedMasterLogic.TransmitToSER(dlink, YearS, DistrictS, seSidno, ReferralNumberS, SaveDataPD, testStuRec, false, false, ProductionTransmit, IgnorWarnings, sa);
            String transmitMessage = StringUtil.scrub((String) tempTransmitData.get("ErrorMessage"));
            MessageBuilder.append(transmitMessage);
            PamsData TransmissionErrorsPD1 = (PamsData) tempTransmitData.get("TransmissionMessages");

            try
            {
              if (TransmissionErrorsPD1.first())
              {
                CanContinueToTransmit = false;
                TransmissionErrorsPD1.beforeFirst();
                while (TransmissionErrorsPD1.next())
                {
                  Vector row = new Vector();
                  row.addElement(StringUtil.scrub(TransmissionErrorsPD1.getString("errorMessage")));
                  TransmissionErrorsPD.addRow(row);
                }
              }
            }
            catch (Exception e)
            {
              //nothing here
            }
          }

          //Now update the internal data
          if (CanContinueToTransmit)
          {
            miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " CurrentExitDate: " + CurrentExitDate);
            miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " CurrentExitReason: " + CurrentExitReason);
            miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " CurrentEvalDeclineDate: " + CurrentEvalDeclineDate);

            String updateQuery = "update specialed set seprogexitdate = '" + CurrentExitDate + "', sespprogexitcode = '" + CurrentExitReason + "'";
            if (!CurrentEvalDeclineDate.equals(""))
            {
              updateQuery += ", sereevaldeclinedate = '" + CurrentEvalDeclineDate + "'";
            }
            updateQuery += JurisCloseData + " where recnum = '" + SpedRecNumS + "'";
            miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " updateQuery: " + updateQuery);
            dlink.execute(updateQuery);
          }
        }

      }

    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(), get_Class() + ".CloseSpedActivity()", " Error occured while closing the Specialed Activity: " + e.getLocalizedMessage());
      miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".CloseSpedActivity()", e.getMessage(), e.getStackTrace());
    }
    result = seSpedMasterLogic.buildStudentData(dlink, params, sa);
    try
    {
      header = result.get_HEADER();
      header.addElement("Message");
      header.addElement("TransmissionErrorsPD");
      result.set_HEADER(header);

      result.first();
      Vector row = result.getRow();

      row.addElement(MessageBuilder.toString());
      row.addElement(TransmissionErrorsPD);

      result.set_ROWS(new Vector());
      result.addRow(row);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return (result);

  }

  private static PamsData GetDistinctActiveServices(PCLDataLink dlink, String DistrictS, String Sidno, secAdd sa)
  {

    PamsData ServiceList = new PamsData();
    String query = "select distinct seservicecode, seservstartdate from specialedservices where seservterminationdate is null AND sesidno = '" + Sidno + "'";
    if (getEnforceDistrictSite())
    {
      query = "select distinct seservicecode, seservstartdate from specialedservices where seservterminationdate is null AND ssdistrict = '" + DistrictS + "' AND sesidno = '" + Sidno + "'";
    }

    try
    {
      ResultSet rs = dlink.executeQuery(query);
      if (rs.first())
      {
        ServiceList = miscRS2PD.miscRS2PD(rs);
      }
    }
    catch (Exception e)
    {
      miscLogFile.log(sa.getUserName(), get_Class() + ".GetDistinctActiveServices()", " Error gathering the distinct open services: " + e.getLocalizedMessage());
      miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
    }
    return (ServiceList);
  }

    private static PamsData TestScreeningValues(String UserName, String type, String dateS, String query, PamsData ScreeningListPD)
    {
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Vector header = new Vector();
            header.addElement("type");
            header.addElement("date");
            header.addElement("query");
            
            boolean found = false;
            boolean added = false;
            
            if(ScreeningListPD.first())
            {
                ScreeningListPD.beforeFirst();
                while(ScreeningListPD.next())
                {
                    String testType = StringUtil.scrub(ScreeningListPD.getString("type"));
                    if(testType.equals(type))
                    {
                        found = true;
                        String TestDateS = StringUtil.scrub(ScreeningListPD.getString("date"));
                        Date TestingDateD = sdf.parse(TestDateS);
                        Date RecDateD = sdf.parse(dateS);
                        if(TestingDateD.before(RecDateD))
                        {
                            int index = ScreeningListPD.getCurrentRow();
                            Vector screeningRowV = new Vector();
                            screeningRowV.addElement(type);
                            screeningRowV.addElement(dateS);
                            screeningRowV.addElement(query);
                            ScreeningListPD.get_ROWS().remove(index);
                            ScreeningListPD.addRow(screeningRowV);
                            added = true;
                            ScreeningListPD.last();
                        }
                    }
                }
            }
            if(!found && !added)
            {
                Vector screeningRowV = new Vector();
                screeningRowV.addElement(type);
                screeningRowV.addElement(dateS);
                screeningRowV.addElement(query);
                ScreeningListPD.addRow(screeningRowV);
                ScreeningListPD.last();                
            }
            
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(UserName,get_Class(),e.getMessage(),e.getStackTrace());
        }
        return ScreeningListPD;
    }    

    private static void updateInitialEval(PCLDataLink dlink, String recnumS, String infoS, String FIRST, String LAST,
                                            String StuSASID, String StuSocID, String StuSidno, String UserName)
    {
        String partS = "";
        String evalPartS = "";
        String evalDateS = null;
        try
        {
            int start, endI;
            String PermissionRequestDate = "";
            String ReportDisseminatedDate = "";
            String EligibilityDeterminationDate = "";
            String CoordinatorTitleCode = "";
            String DecisionDate = "";
            String DecisionCode = "";
            String PrimaryExceptionalityCode = "";
            String ExceptionalityDetailCode = "";
            String EvalCoorNum = "";

            StringBuffer insertSB = new StringBuffer("");
            StringBuffer valueSB = new StringBuffer("");            
            
            start = infoS.indexOf("IEval");
            miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEval: "+start);
            if(start > 0)
            {
                start += 5;
                endI = start+8;
                // Fields that would run past the end of infoS are skipped
                if(infoS.length() >= endI)
                {
                    PermissionRequestDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(PermissionRequestDate,"d", "sereqpermiedate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("sereqpermiedate");
                        valueSB.append(getValue(PermissionRequestDate, "d", "sereqpermiedate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", sereqpermiedate");
                        valueSB.append(", "+getValue(PermissionRequestDate, "d", "sereqpermiedate"));
                    }
                }
                start = endI;
                endI = start+8;
                if(infoS.length() >= endI)
                {
                    ReportDisseminatedDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(ReportDisseminatedDate, "d", "secomprptdisspvdate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("secomprptdisspvdate");
                        valueSB.append(getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", secomprptdisspvdate");
                        valueSB.append(", "+getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate"));
                    }
                    evalDateS = getValue(ReportDisseminatedDate, "d", "secomprptdisspvdate");
                }
                start = endI;
                endI = start + 8;
                if(infoS.length() >= endI)
                {
                    EligibilityDeterminationDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(EligibilityDeterminationDate, "d", "seinterparentdate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("seinterparentdate");
                        valueSB.append(getValue(EligibilityDeterminationDate, "d", "seinterparentdate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", seinterparentdate");
                        valueSB.append(", "+getValue(EligibilityDeterminationDate, "d", "seinterparentdate"));
                    }
                }
                start = endI;
                endI = start + 2;
                if(infoS.length() >= endI)
                {
                    CoordinatorTitleCode = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(CoordinatorTitleCode, "a", "secoordtitlecode");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("secoordtitlecode");
                        valueSB.append(getValue(CoordinatorTitleCode, "a", "secoordtitlecode"));
                    }
                    else
                    {
                        partS = partS+", "+ tempS;
                        insertSB.append(", secoordtitlecode");
                        valueSB.append(", "+ getValue(CoordinatorTitleCode, "a", "secoordtitlecode"));
                    }
                }
                start = endI;
                endI = start + 9;
                if(infoS.length() >= endI)
                {
                    EvalCoorNum = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(EvalCoorNum, "a", "seevalcoornum");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("seevalcoornum");
                        valueSB.append(getValue(EvalCoorNum, "a", "seevalcoornum"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", seevalcoornum");
                        valueSB.append(", "+getValue(EvalCoorNum, "a", "seevalcoornum"));
                    }
                }
                start = endI;
                endI = start+8;
                if(infoS.length() >= endI)
                {
                    DecisionDate = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(DecisionDate, "d", "sedecisioniedate");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("sedecisioniedate");
                        valueSB.append(getValue(DecisionDate, "d", "sedecisioniedate"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", sedecisioniedate");
                        valueSB.append(", "+getValue(DecisionDate, "d", "sedecisioniedate"));
                    }
                }
                start = endI;
                endI = start+2;
                if(infoS.length() >= endI)
                {
                    DecisionCode = StringUtil.scrub(infoS.substring(start,endI));
                    String tempS = getPart(DecisionCode, "a", "sedecisioniecode");
                    if(partS.equals(""))
                    {
                        partS = tempS;
                        insertSB.append("sedecisioniecode");
                        valueSB.append(getValue(DecisionCode, "a", "sedecisioniecode"));
                    }
                    else
                    {
                        partS = partS+", "+tempS;
                        insertSB.append(", sedecisioniecode");
                        valueSB.append(", "+getValue(DecisionCode, "a", "sedecisioniecode"));
                    }
                }
                start = endI;
                endI = start+2;
                if(infoS.length() >= endI)
                {
                    PrimaryExceptionalityCode = StringUtil.scrub(infoS.substring(start,endI));
                    start = infoS.indexOf("IEPED");
                    miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEPED: "+start);
                    if(start > 0)
                    {
                        ExceptionalityDetailCode = getDetailCode(start, infoS, "", PermissionRequestDate, "IEPED");
                        if(!ExceptionalityDetailCode.equals(""))
                            ExceptionalityDetailCode = "("+ExceptionalityDetailCode+")";
                    }                       
                    
                    if(partS.equals(""))
                    {
                        partS = "seextendedprimeexcept = \'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";\'";
                        insertSB.append("seextendedprimeexcept");
                        valueSB.append("'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";'");
                    }
                    else
                    {
                        partS = partS+", seextendedprimeexcept = \'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";\'";
                        insertSB.append(", seextendedprimeexcept");
                        valueSB.append(", \'"+PrimaryExceptionalityCode+ExceptionalityDetailCode+";\'");
                    }
                }        
                
                start = infoS.indexOf("IESEx");
                miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IESEx: "+start);
                if(start > 0)
                {
                    String SecondaryExceptionalityCode = getExceptionalityCode(start, infoS, "", PermissionRequestDate, "IESEx", "IESED");
                if(partS.equals(""))
                {
                    partS = "seextendedsecexcept = \'"+SecondaryExceptionalityCode+"\'";
                    insertSB.append("seextendedsecexcept");
                    valueSB.append("\'"+SecondaryExceptionalityCode+";\'");
                }
                else
                {
                    partS = partS+", seextendedsecexcept = \'"+SecondaryExceptionalityCode+"\'";
                    insertSB.append(", seextendedsecexcept");
                    valueSB.append(", \'"+SecondaryExceptionalityCode+";\'");
                }
                }
                
                start = infoS.indexOf("IEPar");
                if(start > 0)
                {
                    int origstart = start;
                    start += 5;
                    endI = start+8;
                    if(infoS.length() >= endI)
                    {
                        String ParticipantCode = getParticipantCode(origstart, infoS, "", PermissionRequestDate, "IEPar");
                        StringTokenizer stk = new StringTokenizer(ParticipantCode, ",");
                        int len = stk.countTokens();
                        int num = 0;
                        if(len > 0)
                        {
                            for(int ii=0; ii < len; ii++)
                            {
                                String s = StringUtil.scrub(stk.nextToken());
                                String saveStr = getData(s);
                                num = ii+1;
                                if(partS.equals(""))
                                {
                                    partS = "seindevalpartcode"+num+" = "+saveStr;
                                    insertSB.append("seindevalpartcode"+num);
                                    valueSB.append("\'"+s+"\'");
                                }
                                else
                                {
                                    partS = partS+", seindevalpartcode"+num+" = "+saveStr;
                                    insertSB.append(", seindevalpartcode"+num);
                                    valueSB.append(", \'"+s+"\'");
                                }
                            }
                        }
                        // Remaining participant columns are cleared
                        if(len <= 0)
                            len = 1;
                        for(int ii=len; ii < 9; ii++)
                        {
                            num = ii+1;
                            if(partS.equals(""))
                            {
                                partS = "seindevalpartcode"+num+" = null";
                                insertSB.append("seindevalpartcode"+num);
                                valueSB.append("null");
                            }
                            else
                            {
                                partS = partS+", seindevalpartcode"+num+" = null";
                                insertSB.append(", seindevalpartcode"+num);
                                valueSB.append(", null");
                            }
                        }
                    }
                }
                
                start = infoS.indexOf("IEMIm");
                miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEMIm: "+start);
                if(start > 0)
                {
                    int origstart = start;
                    start += 5;
                    endI = start+8;
                    if(infoS.length() >= endI)
                    {
                        String ImpairmentCode = getImpairmentCode(origstart, infoS, "", PermissionRequestDate, "IEMIm");
                        StringTokenizer stk = new StringTokenizer(ImpairmentCode, ",");
                        int len = stk.countTokens();
                        int num = 0;
                        if(len > 0)
                        {
                            for(int ii=0; ii < len; ii++)
                            {
                                String s = StringUtil.scrub(stk.nextToken());
                                String saveStr = getData(s);
                                num = ii+1;
                                if(partS.equals(""))
                                {
                                    partS = "semedimpaircode"+num+" = "+saveStr;
                                    insertSB.append("semedimpaircode"+num);
                                    valueSB.append("\'"+s+"\'");
                                }
                                else
                                {
                                    partS = partS+", semedimpaircode"+num+" = "+saveStr;
                                    insertSB.append(", semedimpaircode"+num);
                                    valueSB.append(", \'"+s+"\'");
                                }
                            }
                        }
                        if(len <= 0)
                            len = 1;
                        for(int ii=len; ii < 5; ii++)
                        {
                            num = ii+1;
                            if(partS.equals(""))
                            {
                                partS = "semedimpaircode"+num+" = null";
                                insertSB.append("semedimpaircode"+num);
                                valueSB.append("null");
                            }
                            else
                            {
                                partS = partS+", semedimpaircode"+num+" = null";
                                insertSB.append(", semedimpaircode"+num);
                                valueSB.append(", null");
                            }
                        }
                    }
                }
                
                start = infoS.indexOf("IEExt");
                miscLogFile.log(UserName,get_Class()+".updateInitialEval()", "IEExt: "+start);
                if(start > 0)
                {
                    int origstart = start;
                    start += 5;
                    endI = start+8;
                    if(infoS.length() >= endI)
                    {
                        String ExtensionCode = getExtensionCode(origstart, infoS, "", PermissionRequestDate, "IEExt");
                        StringTokenizer stk = new StringTokenizer(ExtensionCode, ",");
                        int len = stk.countTokens();
                        int num = 0;
                        if(len > 0)
                        {
                            for(int ii=0; ii < len; ii++)
                            {
                                String s = StringUtil.scrub(stk.nextToken());
                                num = ii+1;
                                if(partS.equals(""))
                                {
                                    partS = " seextenreasoncode"+num+" = \'"+s+"\'";
                                    insertSB.append("seextenreasoncode"+num);
                                    valueSB.append("\'"+s+"\'");
                                }
                                else
                                {
                                    partS = partS+", "+" seextenreasoncode"+num+" = \'"+s+"\'";
                                    insertSB.append(", seextenreasoncode"+num);
                                    valueSB.append(", \'"+s+"\'");
                                }
                            }
                        }
                        if(len <= 0)
                            len = 1;
                        for(int ii=len; ii < 4; ii++)
                        {
                            num = ii+1;
                            if(partS.equals(""))
                            {
                                partS = " seextenreasoncode"+num+" = null";
                                insertSB.append("seextenreasoncode"+num);
                                valueSB.append("null");
                            }
                            else
                            {
                                partS = partS+", "+" seextenreasoncode"+num+" = null";
                                insertSB.append(", seextenreasoncode"+num);
                                valueSB.append(", null");
                            }
                        }
                    }
                }
                
                if(partS.equals(""))
                {
                    evalPartS = " seevaltypecode = '1', svtransstudflag = '1'";
                    partS = " seevaltypecode = '1', setransstudflag = '1'";
                    insertSB.append("seevaltypecode");
                    valueSB.append("'1'");
                    insertSB.append(", svtransstudflag");
                    valueSB.append(", '1'");
                }
                else
                {
                    evalPartS = partS+", seevaltypecode = '1', svtransstudflag = '1'";
                    partS = partS+", seevaltypecode = '1', setransstudflag = '1'";
                    insertSB.append(", seevaltypecode");
                    valueSB.append(", '1'");
                    insertSB.append(", svtransstudflag");
                    valueSB.append(", '1'");
                }
                String updateS = "UPDATE specialed set "+ partS+" WHERE recnum = \'"+recnumS+"\'";
                dlink.executeUpdate(updateS,false);
                
                String insertS = "INSERT into specialedeval ( selname, sefname, sesidno, sestateidnum, svstateuid, "+
                    insertSB.toString()+" ) VALUES ( '"+LAST+"', '"+FIRST+"', '"+StuSidno+"', '"+StuSocID+"', '"+StuSASID+"', "+
                    valueSB.toString()+")";
                dlink.executeUpdate(insertS,false);
            }
        }
        catch(SQLException sqe)
        {
            miscLogFile.log(UserName,get_Class()+".updateInitialEval()","SQLException in updateInitialEval: "+sqe.getLocalizedMessage());
            miscLogFile.logStackTrace(UserName,get_Class(),sqe.getMessage(),sqe.getStackTrace());
            try
            {
                // Fall back to updating the existing evaluation row
                String tempUpdateS = "UPDATE specialedeval set "+ evalPartS+" WHERE sestateidnum = '"+StuSocID+"' AND secomprptdisspvdate = "+evalDateS;
                dlink.executeUpdate(tempUpdateS, false);
            }
            catch(Exception ee)
            {
                miscLogFile.logStackTrace(UserName,get_Class(),ee.getMessage(),ee.getStackTrace());
            }
        }
        catch(Exception e)
        {
            miscLogFile.logStackTrace(UserName,get_Class(),e.getMessage(),e.getStackTrace());
        }
    }    

  private static void updateReevalEval(PCLDataLink dlink, String recnumS,
                                       String infoS, String FIRST, String LAST,
                                       String StuSASID, String StuSocID,
                                       String StuSidno, String UserName) {
    String partS = "", evalPartS = "";
    String evalDateS = null;
    try {
      String PermissionRequestDate="";
      String ReportDisseminatedDate="";
      String EligibilityDeterminationDate="";
      String CoordinatorTitleCode="";
      String DecisionDate="";
      String DecisionCode="";
      String PrimaryExceptionalityCode="";
      String ExceptionalityDetailCode="";
      String EvalCoorNum="";
      String Waive="";
      StringBuffer insertSB = new StringBuffer("");
      StringBuffer valueSB = new StringBuffer("");

      int start = infoS.indexOf("REval");
      miscLogFile.log(UserName,get_Class()+".updateReevalEval()", "REval: " +
                      start);
      if ( start > 0)
      {
        start += 5;
        int endI = start +8;
        if ( infoS.length() >= endI)
        {
          PermissionRequestDate = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(PermissionRequestDate,"d","senoticesentredate");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("senoticesentredate");
            valueSB.append(getValue(PermissionRequestDate,"d","senoticesentredate"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", senoticesentredate");
            valueSB.append( ", " + getValue(PermissionRequestDate,"d","senoticesentredate"));
          }
        }
        start = endI;
        endI = start +2;
        if ( infoS.length() >= endI)
        {
          DecisionCode = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(DecisionCode,"a","sereevalreasoncode");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("sereevalreasoncode");
            valueSB.append(getValue(DecisionCode,"a","sereevalreasoncode"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append( ", sereevalreasoncode");
            valueSB.append( ", " + getValue(DecisionCode,"a","sereevalreasoncode"));
          }
        }
        start = endI;
        endI = start +8;
        if ( infoS.length() >= endI)
        {
          ReportDisseminatedDate = StringUtil.scrub(infoS.substring(start,
              endI));
          String tempS = getPart(ReportDisseminatedDate,"d","secomprptdisspvdate");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("secomprptdisspvdate");
            valueSB.append( getValue(ReportDisseminatedDate,"d","secomprptdisspvdate"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append( ", secomprptdisspvdate");
            valueSB.append( ", " + getValue(ReportDisseminatedDate,"d","secomprptdisspvdate"));
          }
          evalDateS = getValue(ReportDisseminatedDate,"d","secomprptdisspvdate");
        }
        start = endI;
        endI = start +2;
        if ( infoS.length() >= endI)
        {
          CoordinatorTitleCode = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(CoordinatorTitleCode,"a","secoordtitlecode");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("secoordtitlecode");
            valueSB.append( getValue(CoordinatorTitleCode,"a","secoordtitlecode"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", secoordtitlecode");
            valueSB.append(", " + getValue(CoordinatorTitleCode,"a","secoordtitlecode"));
          }
        }
        start = endI;
        endI = endI +9;
        if ( infoS.length() >= endI)
        {
          EvalCoorNum = StringUtil.scrub(infoS.substring(start,endI));
          String tempS = getPart(EvalCoorNum,"a","seevalcoornum");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("seevalcoornum");
            valueSB.append( getValue(EvalCoorNum,"a","seevalcoornum"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", seevalcoornum");
            valueSB.append(", " + getValue(EvalCoorNum,"a","seevalcoornum"));
          }
        }

        start = endI;
        endI = endI + 1;
        if ( infoS.length() >= endI)
        {
          Waive = StringUtil.scrub(infoS.substring(start, endI));
          String tempS = getPart(Waive, "a", "sewaivereeval");
          if (partS.equals("")) {
            partS = tempS;
            insertSB.append("sewaivereeval");
            valueSB.append(getValue(Waive, "a", "sewaivereeval"));
          }
          else {
            partS += ", " + tempS;
            insertSB.append(", sewaivereeval");
            valueSB.append( ", " + getValue(Waive, "a", "sewaivereeval"));
          }
        }

        start = endI;
        endI = endI +2;
        if ( infoS.length() >= endI)
        {
          PrimaryExceptionalityCode = StringUtil.scrub(infoS.substring(start,endI));
          start = infoS.indexOf("REPED");
          miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                          "REPED: " + start);
          if (start > 0) {
            ExceptionalityDetailCode = getDetailCode(start, infoS, "",
                PermissionRequestDate, "REPED");
            if (!ExceptionalityDetailCode.equals(""))
              ExceptionalityDetailCode = "(" + ExceptionalityDetailCode + ")";
          }

          if (partS.equals("")) {
            partS = "seextendedprimeexcept = '" + PrimaryExceptionalityCode +
                ExceptionalityDetailCode + ";'";
            insertSB.append("seextendedprimeexcept");
            valueSB.append("'" + PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'");
          }
          else {
            partS = partS + ", seextendedprimeexcept = '" +
                PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'";
            insertSB.append(", seextendedprimeexcept");
            valueSB.append(", '" + PrimaryExceptionalityCode + ExceptionalityDetailCode + ";'");
          }
        }

        start = infoS.indexOf("RESEx");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "RESEx: " + start);
        if (start > 0) {
          String SecondaryExceptionalityCode = getExceptionalityCode(start,
              infoS, "", PermissionRequestDate, "RESEx", "RESED");
          if (partS.equals("")) {
            partS = "seextendedsecexcept = '" + SecondaryExceptionalityCode +
                "'";
            insertSB.append("seextendedsecexcept");
            valueSB.append("'" + SecondaryExceptionalityCode + ";'");
          }
          else {
            partS = partS + ", seextendedsecexcept = '" +
                SecondaryExceptionalityCode + "'";
            insertSB.append(", seextendedsecexcept");
            valueSB.append(", '" + SecondaryExceptionalityCode + ";'");
          }
        }

        start = infoS.indexOf("REPar");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "REPar: " + start);
        if ( start > 0)
        {
          int origstart = start;
          start += 5;
          endI= start +8;
          if ( infoS.length() >= endI)
          {
            String ParticipantCode = getParticipantCode(origstart,infoS, "",
                PermissionRequestDate, "REPar");
            StringTokenizer stk = new StringTokenizer(ParticipantCode,",");
            int len = stk.countTokens();
            int num=0;
            //only support up to 9
            if ( len >0 )
            {
              for( int ii=0;ii< len;ii++)
              {
                String s = StringUtil.scrub(stk.nextToken());
                num = ii +1;
                if (partS.equals("")) {
                  partS = "seindevalpartcode" + num + " = '" + s + "'";
                  insertSB.append("seindevalpartcode" + num);
                  valueSB.append( "'" + s + "'" );
                }
                else {
                  partS = partS + ", seindevalpartcode" + num + " = '" + s + "'";
                  insertSB.append(", seindevalpartcode" + num);
                  valueSB.append(  ", '" + s + "'" );
                }
              }
            }
            if ( len <=0)
              len = 1;
            for( int ii=len;ii<9;ii++)
            {
              num = ii+1;
              if (partS.equals("")) {
                partS = "seindevalpartcode" + num + " = null";
                insertSB.append("seindevalpartcode" + num);
                valueSB.append( "null" );
              }
              else {
                partS = partS + ", seindevalpartcode" + num + " = null";
                insertSB.append(", seindevalpartcode" + num);
                valueSB.append(  ", null" );
              }
            }
          }
        }

        start = infoS.indexOf("REMIm");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "REMIm: " + start);
        if ( start > 0)
        {
           int origstart = start;
          start += 5;
          endI= start +8;
          if ( infoS.length() >= endI)
          {
            String ImpairmentCode = getImpairmentCode(origstart,infoS, "",
                PermissionRequestDate, "REMIm");
            StringTokenizer stk = new StringTokenizer(ImpairmentCode,",");
            int len = stk.countTokens();
            int num=0;
            //only support up to 5
            if ( len >0 )
            {
              for( int ii=0;ii< len;ii++)
              {
                String s = StringUtil.scrub(stk.nextToken());
                num = ii +1;
                if (partS.equals("")) {
                  partS = "semedimpaircode" + num + " = '" + s + "'";
                  insertSB.append("semedimpaircode" + num);
                  valueSB.append("'" + s + "'");
                }
                else {
                  partS = partS + ", semedimpaircode" + num + " = '" + s + "'";
                  insertSB.append(", semedimpaircode" + num);
                  valueSB.append(", '" + s + "'");
                }
              }
            }
            if ( len <=0)
              len = 1;
            for( int ii=len;ii<5;ii++)
            {
              num = ii+1;
              if (partS.equals("")) {
                partS = "semedimpaircode" + num + " = null";
                insertSB.append("semedimpaircode" + num);
                valueSB.append("null");
              }
              else {
                partS = partS + ", semedimpaircode" + num + " = null";
                insertSB.append(", semedimpaircode" + num);
                valueSB.append( ", null");
              }
            }

          }

        }

        start = infoS.indexOf("REExt");
        miscLogFile.log(UserName, get_Class() + ".updateReevalEval()",
                        "REExt: " + start);
        if ( start > 0)
        {
          int origstart = start;
          start += 5;
          endI= start +8;
          if ( infoS.length() >= endI)
          {
            String ExtensionCode = getExtensionCode(origstart,infoS, "",
                PermissionRequestDate, "REExt");
            StringTokenizer stk = new StringTokenizer(ExtensionCode,",");
            int len = stk.countTokens();
            int num=0;
            //only support up to 4
            if ( len >0 )
            {
              for( int ii=0;ii< len;ii++)
              {
                String s = StringUtil.scrub(stk.nextToken());
                num = ii +1;
                if (partS.equals("")) {
                  partS = " seextenreasoncode" + num + " = '" + s + "'";
                  insertSB.append("seextenreasoncode" + num);
                  valueSB.append("'" + s + "'");
                }
                else {
                  partS = partS + ",  seextenreasoncode" + num + " = '" + s + "'";
                  insertSB.append(", seextenreasoncode" + num );
                  valueSB.append(", '" + s + "'");
                }
              }
            }
            if ( len <=0)
              len = 1;
            for( int ii=len;ii<4;ii++)
            {
              num = ii+1;
              if (partS.equals("")) {
                partS = " seextenreasoncode" + num + " = null";
                insertSB.append("seextenreasoncode" + num);
                valueSB.append("null");
              }
              else {
                partS = partS + ",  seextenreasoncode" + num + " = null";
                insertSB.append(", seextenreasoncode" + num);
                valueSB.append(", null" );
              }
            }
          }
        }

        if (partS.equals("")) {
          evalPartS = " seevaltypecode = '2', svtransstudflag = '1'";
          partS = " seevaltypecode = '2', setransstudflag = '1'";
          insertSB.append( "seevaltypecode");
          valueSB.append("'2'");
          insertSB.append(", svtransstudflag");
          valueSB.append(", '1'");
        }
        else {
          evalPartS = partS +
              ", seevaltypecode = '2', svtransstudflag = '1'";
          partS = partS + ", seevaltypecode = '2', setransstudflag = '1'";
          insertSB.append(", seevaltypecode");
          valueSB.append(", '2'");
          insertSB.append(", svtransstudflag");
          valueSB.append(", '1'");
        }
        String updateS =
            "UPDATE specialed set " + partS + " WHERE recnum = '" +
            recnumS + "'";
        dlink.executeUpdate(updateS, false);
        String insertS = "INSERT into specialedeval ( selname, sefname, sesidno, sestateidnum, svstateuid, "+
            insertSB.toString() + " ) VALUES ( '"+
            LAST + "', '" + FIRST + "', '"+ StuSidno +"', '" + StuSocID +
            "', '" + StuSASID + "', " + valueSB.toString() +  ")";

        dlink.executeUpdate(insertS,false);
      }
    }
    catch (SQLException sqe) {
      miscLogFile.logStackTrace(UserName, get_Class(), sqe.getMessage(),
                                sqe.getStackTrace());
      try {
        String tempUpdateS = "UPDATE specialedeval set " + evalPartS +
            " WHERE sestateidnum = '" + StuSocID +
            "' AND secomprptdisspvdate = " + evalDateS;
        dlink.executeUpdate(tempUpdateS, false);

      }
      catch (Exception ee) {
        miscLogFile.logStackTrace(UserName, get_Class(), ee.getMessage(),
                                  ee.getStackTrace());
      }
    }
    catch (Exception e) {
      miscLogFile.logStackTrace(UserName, get_Class(), e.getMessage(),
                                e.getStackTrace());
    }
  }

  private static String getPart(String dataInfo, String typeS, String fieldS)
  {
    String partS ="";
    if ( typeS.equals("d"))
    {
      if ( dataInfo.equals(""))
        partS = fieldS +" = null";
      else
      {
        String dateS="";
        if ( dataInfo.length() > 6)
        {
          dateS = dataInfo.substring(0,4)+"-"+dataInfo.substring(4,6)+"-"+dataInfo.substring(6);
          partS= fieldS + " ='"+dateS +"'";
        }
        else
          partS = fieldS +" = null";
      }
    }
    else
      partS= fieldS + " ='"+dataInfo +"'";
    return partS;
  }

  private static String getValue(String dataInfo, String typeS, String fieldS)
  {
    String partS ="";
    if ( typeS.equals("d"))
    {
      if ( dataInfo.equals(""))
        partS = "null";
      else
      {
        String dateS="";
        if ( dataInfo.length() > 6)
        {
          dateS = dataInfo.substring(0,4)+"-"+dataInfo.substring(4,6)+"-"+dataInfo.substring(6);
          partS= "'"+dateS +"'";
        }
        else
          partS = "null";
      }
    }
    else
      partS= "'"+dataInfo +"'";
    return partS;
  }

  private static String getDetailCode(int start, String infoS, String detailS,String PermD,String typeS)
  {
    String ExceptionalityDetailCode="";
    if ( infoS.length() >= start  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            ExceptionalityDetailCode = StringUtil.scrub(infoS.substring(startD,endI));
            if (!detailS.equals("") )
              ExceptionalityDetailCode = detailS +"," + ExceptionalityDetailCode;
            ExceptionalityDetailCode = getDetailCode(endI, infoS,
                ExceptionalityDetailCode, PermD, typeS);
            return ExceptionalityDetailCode;
          }
          else
            return detailS;
        }
        else
          return detailS;
      }
      else
        return detailS;
    }
    return detailS;
  }

  private static String getExceptionalityCode(int start, String infoS, String detailS,String PermD,String typeS, String type2S )
  {
    //RESEx
    String ExceptionalityCode="";
    if ( infoS.length() >= start  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            ExceptionalityCode = StringUtil.scrub(infoS.substring(startD,endI));
            String detailCode = getDetailCode(endI,infoS,"",PermD,type2S);
            if ( !detailCode.equals(""))
              detailCode ="("+ detailCode +")";

            if (detailS.equals(""))
              ExceptionalityCode +=  detailCode +";";
            else
              ExceptionalityCode =   detailS +" "+ ExceptionalityCode + detailCode +";";

            ExceptionalityCode = ExceptionalityCode + getExceptionalityCode(endI,infoS,"",PermD,typeS, type2S);
            return ExceptionalityCode;
          }
          else
            return detailS;
        }
        else
          return detailS;
      }
      else
        return detailS;
    }
    return detailS;
  }

  private static String getParticipantCode(int start, String infoS, String participantS,String PermD,String typeS)
  {
    //REPar
    String code= "";
    if ( infoS.length() >= start -1  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            code = StringUtil.scrub(infoS.substring(startD,endI));
            if ( !participantS.equals(""))
              code = participantS +","+code;
            code = getParticipantCode(endI,infoS,code, PermD,typeS);
            return code;
          }
          else
            return participantS;
        }
        else
          return participantS;
      }
      else
        return participantS;
    }
    return participantS;
  }

  private static String getImpairmentCode(int start, String infoS, String impairmentS,String PermD,String typeS)
  {
    //REMIm
    String code= "";
    if ( infoS.length() >= start -1  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            code = StringUtil.scrub(infoS.substring(startD,endI));
            if ( !impairmentS.equals(""))
              code = impairmentS +","+code;
            code = getImpairmentCode(endI, infoS, code, PermD,typeS);
            return code;
          }
          else
            return impairmentS;
        }
        else
          return impairmentS;
      }
      else
        return impairmentS;
    }
    return impairmentS;
  }

  private static String getExtensionCode(int start, String infoS, String impairmentS,String PermD,String typeS)
  {
    //REExt
    String code= "";
    if ( infoS.length() >= start -1  )
    {
      int startD= infoS.indexOf(typeS,start);
      if (  startD > 0)
      {
        startD += 5;
        int endI= startD +8;
        if ( infoS.length() >= endI)
        {
          String PermissionRequestDateTemp = StringUtil.scrub(infoS.substring(startD,endI));
          startD = endI;
          endI = startD +2;
          if ( PermD.equals(PermissionRequestDateTemp) && infoS.length() >= endI )
          {
            code = StringUtil.scrub(infoS.substring(startD,endI));
            if ( !impairmentS.equals(""))
              code = impairmentS +","+code;
            code = getExtensionCode(endI, infoS, code, PermD,typeS);
            return code;
          }
          else
            return impairmentS;
        }
        else
          return impairmentS;
      }
      else
        return impairmentS;
    }
    return impairmentS;
  }

  private static String getData(String data) {
    if (data == null)
      data = "null";
    else if (data.trim().equals(""))
      data = "null";
    else {
      data = data.trim();
      data = "'" + data + "'";
    }
    return data;
  }

  private static String ConvertEthnic(String Eth)
  {
    String ethnic="";
    int index = Eth.indexOf("1");
    if ( index >=0)
    {
      if ( index == 0)
        ethnic ="4";
      else if (index == 1)
        ethnic ="1";
      else if (index == 2)
        ethnic ="2";
      else if (index == 3)
        ethnic ="3";
      else if (index == 4)
        ethnic ="6";
      else if (index == 5)
        ethnic ="5";
    }
    return ethnic;
  }

  private static HashMap createHash( String[] tagS)
  {
    HashMap groupMap = new HashMap();
    for ( int i=0; i< tagS.length; i++)
    {
      Vector dataElementVector = new Vector(1,1);
      String groupS = tagS[i];
      int groupNumber = i;
      int index = 0;
      if (groupS.startsWith("Scren")) {
        groupNumber = 9;
        String tempIndex = groupS.substring(5, groupS.indexOf("-")).trim();
        index = Integer.parseInt(tempIndex);

      }
      else if (groupS.startsWith("PreRR") ){
        String tempIndex = groupS.substring(5, groupS.indexOf("-")).trim();
        index = Integer.parseInt(tempIndex);
        groupNumber = 5;
      }
      dataElementVector = getDataElementVector(groupS, groupNumber,index);
      groupMap.put(groupS , dataElementVector);
    }
    return groupMap;
  }

	private static Vector getDataElementVector(String groupS, int groupNumber, int index) {
			Vector dataV = new Vector(1,1);

			// Groups 5 to 8 share one builder, so the group number is not part of the field name.
			// Only index tells them apart: index 2 gives "sereasonreqcode2".
			switch (groupNumber) {
			case 0:
				dataV = getStudentProfile(groupS, groupNumber);
				break;
			case 1:
				dataV = getParentGuardian(groupS, groupNumber);
				break;
			case 2:
				dataV = getJurisdiction(groupS, groupNumber);
				break;
			case 3:
				dataV = getSpedActivity(groupS, groupNumber);
				break;
			case 4:
				dataV = getPreRefActivity(groupS, groupNumber);
				break;
			case 5:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			case 6:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			case 7:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			case 8:
				dataV = getPreRefReason(groupS, groupNumber, index);
				break;
			// Groups 9 to 17 all go to getScreening, which picks the field by index alone. The
			// same index therefore gives the same field whatever the group number is.
			case 9:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 10:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 11:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 12:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 13:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 14:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 15:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 16:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 17:
				dataV = getScreening(groupS, groupNumber, index);
				break;
			case 81: // IEP
				dataV = getIep(groupS, groupNumber);
				break;
			case 82: // Service Plan
				dataV = getServicePlan(groupS, groupNumber);
				// A group number with no case here returns the empty Vector made above, not null.
				break;
			} // end of switch that builds dataV

		return dataV;

	}

// end of getDataElementVector




	private static Vector getStudentProfile (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		// The three arrays are parallel. The field at position i takes lengthS[i] and typeS[i], so
		// an insert or removal must be made at the same position in all three.
		String [] fieldS = { "sestateuid", "sestateidnum", "sefname", "semidname", "selname", "sesuffix",
							 "secbdate", "seethnic", "segender", "sedomhomelangcode" };
		String [] lengthS = { "10", "9", "15", "15", "20", "3", "8", "6", "1", "2" };
		String [] typeS = { "a", "a", "a", "a", "a", "a", "d", "e", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getStudentProfile



	private static Vector getParentGuardian (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "seguardtitle", "seguardfname", "seguardmidname", "seguardlname", "seguardsuffix" };
		String [] lengthS = { "5", "15", "15", "20", "3" };
		String [] typeS = { "a", "a", "a", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getParentGuardian


	private static Vector getJurisdiction (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "sedistrict", "sejurisbegindate", "sejurisenddate", "selocalidnum", "seschool" };
		String [] lengthS = { "3", "8", "8", "9", "6" };
		String [] typeS = { "a", "d", "d", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getJurisdiction



	private static Vector getSpedActivity (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "sespedentrydate", "seprogexitdate", "sespprogexitcode", "sereevaldeclinedate" };
		String [] lengthS = { "8", "8", "2", "8" };
		String [] typeS = { "d", "d", "a", "d" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getSpedActivity



	private static Vector getPreRefReason (String groupS, int groupNumber, int num) {
		Vector dataV = new Vector(1,1);

		// The index is appended with no padding, so num 10 yields "sereasonreqcode10".
		String [] fieldS = { "sereasonreqcode"+num };
		String [] lengthS = { "2" };
		String [] typeS = { "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getPreRefReason



	private static Vector getPreRefActivity (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		// Eleven fields. Any change must keep lengthS and typeS aligned by position.
		String [] fieldS = { "serecreqpaservdate", "seimmedprerefreasoncode", "sescreendecdate", "sescreendeccode",
							 "segradeplacereqcode", "sesurparneedcode", "sesurparassigndate", "sesurparenddate",
							 "seprereftranspartcflag", "seprereftransmeetnotercvdate", "seprereftransmeetdate" };
		String [] lengthS = { "8", "2", "8", "2", "2", "1", "8", "8", "1", "8", "8" };
		String [] typeS = { "d", "a", "d", "a", "a", "b", "d", "d", "b", "d", "d" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getPreRefActivity



	/**
	 * Only num 1 to 9 map to named fields. Any other value, including 0 or a negative number,
	 * gives a single field named "Other".
	 */
	private static Vector getScreening (String groupS, int groupNumber, int num) {
		Vector dataV = new Vector(1,1);
		if (num == 1) {
			String [] fieldS = { "sescreenheardate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 2) {
			String [] fieldS = { "sescreenvisdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 3) {
			String [] fieldS = { "sescreensplangdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 4) {
			String [] fieldS = { "sescreenmotordate" };
			String [] lengthS = { "12" };
			// makeVector reads only as many entries as fieldS has, so the second type here is
			// never emitted.
			String [] typeS = { "d", "n" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 5) {
			String [] fieldS = { "sescreenhealthdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 6) {
			String [] fieldS = { "sescreenassttechdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 7) {
			String [] fieldS = { "sescreeneducdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 8) {
			String [] fieldS = { "sescreensocialdate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else if (num == 9) {
			String [] fieldS = { "sescreensensorydate" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);

		} else { // Other

			String [] fieldS = { "Other" };
			String [] lengthS = { "12" };
			String [] typeS = { "d" };
			dataV = makeVector (fieldS, lengthS, typeS);
		}

		return dataV;

	}

// end of getScreening



	private static Vector getIep (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		// Thirteen fields. Keep lengthS and typeS at thirteen entries each, in this order.
		String [] fieldS = { "seiepplccommeetdate", "secombasedsrv", "securgrade", "seenrollstatcode", "seieptypecode",
							 "seassesscode", "seassessgradem", "seassessgrader", "seuserlogin", "seotherschattcode",
							 "separsignplcdate", "separdeciepplccode", "seplacesrvdetermcode" };
		String [] lengthS = { "8", "1", "2", "2", "2", "2", "2", "2", "4", "6", "8", "2", "2" };
		String [] typeS = { "d", "y", "a", "a", "a", "a", "a", "a", "a", "a", "d", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getIep



	private static Vector getServicePlan (String groupS, int groupNumber) {
		Vector dataV = new Vector(1,1);

		String [] fieldS = { "seservplandate", "seservplanplace", "seservplantype" };
		String [] lengthS = { "8", "2", "2" };
		String [] typeS = { "d", "a", "a" };

		dataV = makeVector (fieldS, lengthS, typeS);

		return dataV;

	}

// end of getServicePlan



	/**
	 * Turns three parallel arrays into one row per field, each row a Vector of [name, length,
	 * type] as Strings, kept in array order. The row count follows fieldS. lengthS and typeS must
	 * be at least that long, or indexing throws ArrayIndexOutOfBoundsException. Empty arrays give
	 * an empty Vector.
	 */
	private static Vector makeVector (String [] fieldS, String [] lengthS, String [] typeS) {
		Vector dataV = new Vector(1,1);

		for (int i = 0; i < fieldS.length; i++) {
			Vector rowV = new Vector(1,1);
			rowV.addElement(fieldS[i]);
			rowV.addElement(lengthS[i]);
			rowV.addElement(typeS[i]);
			dataV.add(rowV);
		}

		return dataV;

	}

    private static PamsData SaveEvaluationRecord(PCLDataLink dlink, HashMap params, secAdd sa)
    {
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("SpecialedRecord");
        header.addElement("EnrollmentData");
        header.addElement("StudentAge");
        header.addElement("AddressData");
        header.addElement("DueDates");
        //special ed children's records
        header.addElement("EvaluationList");
        header.addElement("IEPList");
        header.addElement("AccommodationList");
        header.addElement("ServiceList");
        header.addElement("IFSPServiceList");
        header.addElement("ChangeHistoryList");
        header.addElement("ServiceLog");
        header.addElement("Message");
        header.addElement("TransmissionErrorsPD");
        result.set_HEADER(header);
        String IntegerFields = "seindevalpartcode1, seindevalpartcode2, seindevalpartcode3, "
                + "seindevalpartcode4, seindevalpartcode5, seindevalpartcode6, seindevalpartcode7, "
                + "seindevalpartcode8, seindevalpartcode9, semedimpaircode1, "
                + "semedimpaircode2, semedimpaircode3, semedimpaircode4, semedimpaircode5, "
                + "seextenreasoncode1, seextenreasoncode2, seextenreasoncode3, "
                + "seextenreasoncode4, sereevalreasoncode, sereevalreasoncode, seevaltypecode, seextnumofdays, "
                + "seevaltypedetcode, sventitlementcode1, sventitlementcode2, "
                + "sventitlementcode3, sventitlementcode4, sventitlementcode5, svtransstudflag";
        StringBuilder MessageBuilder = new StringBuilder("");
        PamsData TransmissionErrorsPD = new PamsData();
        Vector transErrorHeaderV = new Vector();
        transErrorHeaderV.addElement("errorMessage");
        TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
        try
        {
            String user = sa.getLastName() + ", " + sa.getFirstName();
            String userloginS = sa.getUserName();
            String YearS = StringUtil.scrub((String)params.get("Year"));
            String DistrictS = StringUtil.scrub((String)params.get("District"));            
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));
            String referralNum = StringUtil.scrub((String)params.get("serefernum"));
            String currecnum = StringUtil.scrub((String)params.get("recnum"));
            PamsData EvalSaveData = (PamsData)params.get("EvalSaveData");
            PamsData SpedSaveData = (PamsData)params.get("SpedSaveData");
            studentRecord stuData = gatherStudentRecordData(dlink, params, sa);
            SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date TodaysDate = new Date();


            boolean CanTransmit = false;
            boolean ProductionTransmit = false;
            if (params.containsKey("CanTransmit"))
            {
                String trans = StringUtil.scrub((String)params.get("CanTransmit"));
                if (trans.startsWith("t"))
                {
                    CanTransmit = true;
                }
            }
            if (params.containsKey("ProductionTransmit"))
            {
                String trans = StringUtil.scrub((String)params.get("ProductionTransmit"));
                if (trans.startsWith("t"))
                {
                    ProductionTransmit = true;
                }
            }

            String EvalRecnum = "";
            String OriginalNoticesentredate = "";
            String Noticesentredate = "";
            String EvalTypeCode = "";
            if (EvalSaveData.first())
            {
                EvalSaveData.beforeFirst();
                while (EvalSaveData.next())
                {
                    String element = StringUtil.scrub(EvalSaveData.getString("element"));
                    if (element.equals("recnum"))
                    {
                        EvalRecnum = StringUtil.scrub(EvalSaveData.getString("currentValue"));
                    }
                    if (element.equals("senoticesentredate"))
                    {
                        Noticesentredate = StringUtil.scrub(EvalSaveData.getString("currentValue"));
                        OriginalNoticesentredate = StringUtil.scrub(EvalSaveData.getString("OriginalValue"));
                    }

                    if (element.equals("seevaltypecode"))
                    {
                        EvalTypeCode = StringUtil.scrub(EvalSaveData.getString("currentValue"));
                    }
                }

                String saveQuery = "";
                if (!EvalRecnum.equals("") && !EvalRecnum.equals("0"))
                {
                    saveQuery = "update specialedeval set ";
                    String fieldAndDataS = "";
                    if (EvalSaveData.first())
                    {
                        EvalSaveData.beforeFirst();
                        while (EvalSaveData.next())
                        {
                            String element = StringUtil.scrub(EvalSaveData.getString("element"));
                            String Action = StringUtil.scrub(EvalSaveData.getString("Action"));
                            if ((!element.startsWith("seextenreasoncode")
                                    && !element.startsWith("semedimpaircode")
                                    && !element.startsWith("seindevalpartcode"))
                                    || !Action.equals("D"))
                            {
                                if (!element.equals("recnum"))
                                {
                                    String itemdata = StringUtil.scrub(EvalSaveData.getString("currentValue"));
                                    if ((element.contains("date") || IntegerFields.contains(element)) && itemdata.equals(""))
                                    {
                                        //empty date and integer fields are stored as null
                                        fieldAndDataS += ", " + element + " = null";
                                    }
                                    else
                                    {
                                        if (IntegerFields.contains(element) && !itemdata.equals(""))
                                        {
                                            int testint = Integer.parseInt(itemdata);
                                            itemdata = testint + "";
                                            fieldAndDataS += ", " + element + " = '" + itemdata + "'";
                                        }
                                        else
                                        {
                                            fieldAndDataS += ", " + element + " = '" + itemdata + "'";
                                        }
                                    }
                                }
                            }
                        }
                    }
                    fieldAndDataS = fieldAndDataS.substring(1).trim();
                    saveQuery += fieldAndDataS + ", seuserlogin = '" + user + "', sedatelastmodified = '"
                            + new Date() + "' where recnum = '" + EvalRecnum + "'";
                }
                else
                {
                    String fields = "selname, sefname, semidname, sesuffix, svdistrict, sesidno, "
                            + "sestateidnum, sessn, svstateuid, seuserlogin, sedateofentry";
                    String lastName = StringUtil.scrub(stuData.getStlname(), 25);
                    String firstName = StringUtil.scrub(stuData.getStfname(), 25);
                    String midName = StringUtil.scrub(stuData.getStmidname(), 25);
                    String suffix = StringUtil.scrub(stuData.getStsuffix(), 5);
                    String Social = StringUtil.scrub(stuData.getStssn());
                    String SASID = StringUtil.scrub(stuData.getStstateid());
                    String values = "'" + lastName + "', '" + firstName + "', '" + midName + "', '"
                            + suffix + "', '" + DistrictS + "', '" + seSidno + "', "
                            + "'" + Social + "', '" + Social + "', '" + SASID + "', '"
                            + user + "', '" + new Date() + "'";
                    if (EvalSaveData.first())
                    {
                        EvalSaveData.beforeFirst();
                        while (EvalSaveData.next())
                        {
                            String element = StringUtil.scrub(EvalSaveData.getString("element"));
                            String Action = StringUtil.scrub(EvalSaveData.getString("Action"));
                            if ((!element.startsWith("seextenreasoncode")
                                    && !element.startsWith("semedimpaircode")
                                    && !element.startsWith("seindevalpartcode"))
                                    || !Action.equals("D"))
                            {
                                if (!element.equals("recnum"))
                                {
                                    String itemdata = StringUtil.scrub(EvalSaveData.getString("currentValue"));
                                    if (IntegerFields.contains(element) && !itemdata.equals(""))
                                    {
                                        fields += ", " + element;
                                        int testint = Integer.parseInt(itemdata);
                                        itemdata = testint + "";
                                        values += ", '" + itemdata + "'";
                                    }
                                    else if (!itemdata.equals(""))
                                    {
                                        fields += ", " + element;
                                        values += ", '" + itemdata + "'";
                                    }
                                }
                            }
                        }
                    }
                    saveQuery = "INSERT INTO specialedeval (" + fields + ") VALUES (" + values + ") "
                            + "returning recnum";
                }
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveEvaluationRecord()", " saveQuery: " + saveQuery);
                if (!EvalRecnum.equals("") && !EvalRecnum.equals("0"))
                {
                    dlink.executeUpdate(saveQuery);
                }
                else
                {
                    dlink.executeQuery(saveQuery);
                }
            }
            
            if(SpedSaveData.first()){
                String saveQuery = "update specialed set ";
                    String fieldAndDataS = "";
                    if (SpedSaveData.first())
                    {
                        SpedSaveData.beforeFirst();
                        while (SpedSaveData.next())
                        {
                            String element = StringUtil.scrub(SpedSaveData.getString("element"));
                            if (!element.equals("recnum"))
                            {
                                String itemdata = StringUtil.scrub(SpedSaveData.getString("currentValue"));
                                if ((element.contains("date") || IntegerFields.contains(element)) && itemdata.equals(""))
                                {
                                    //empty date and integer fields are stored as null
                                    fieldAndDataS += ", " + element + " = null";
                                }
                                else
                                {
                                    if (IntegerFields.contains(element) && !itemdata.equals(""))
                                    {
                                        int testint = Integer.parseInt(itemdata);
                                        itemdata = testint + "";
                                        fieldAndDataS += ", " + element + " = '" + itemdata + "'";
                                    }
                                    else
                                    {
                                        fieldAndDataS += ", " + element + " = '" + itemdata + "'";
                                    }
                                }
                            }
                        }
                    }
                    fieldAndDataS = fieldAndDataS.substring(1).trim();
                    saveQuery += fieldAndDataS + ", seuserlogin = '" + user + "' where recnum = '" + currecnum + "'";
                    System.out.println(saveQuery);
                    dlink.executeUpdate(saveQuery);
            }

            String tempErrors = UpdateEvaluationLegacyFields(dlink, params, sa);
            if (!tempErrors.equals(""))
            {
                MessageBuilder.append(tempErrors);
            }
            try
            {
                if (CanTransmit)
                {

                    Hashtable sergrouporder = createSERGroupOrder();
                    Hashtable serfieldorder = createSERFieldOrder(false);

                    if (EvalSaveData.first())
                    {
                        EvalSaveData.beforeFirst();
                        while (EvalSaveData.next())
                        {
                            StringBuilder insertChangesBuffer = new StringBuilder("");
                            String element = StringUtil.scrub(EvalSaveData.getString("element"));
                            String itemdata = StringUtil.scrub(EvalSaveData.getString("currentValue"));
                            String OriginalValue = StringUtil.scrub(EvalSaveData.getString("OriginalValue"));
                            String seattributevalue = StringUtil.scrub(EvalSaveData.getString("seattributevalue"));
                            if(element.equals("seextendedprimeexcept") || element.equals("seextendedsecexcept")){
                                if(!itemdata.equals(OriginalValue)){
                                    processExcepts(dlink, DistrictS, stuData,EvalSaveData, itemdata, OriginalValue, element, EvalTypeCode, seattributevalue, TodaysDate, sa);
                                }else{
                                    processExcepts(dlink, DistrictS, stuData,EvalSaveData, itemdata, OriginalValue, element, EvalTypeCode, seattributevalue, TodaysDate, sa);
                                }
                            }else{
                                //only changed values are written to the history; recnum is never recorded
                                if (!itemdata.equals(OriginalValue) && !element.equals("recnum"))
                                {

                                    String Action = StringUtil.scrub(EvalSaveData.getString("Action"));
                                    String attribute1name = StringUtil.scrub(EvalSaveData.getString("attribute1name"));
                                    String attribute1value = StringUtil.scrub(EvalSaveData.getString("attribute1value"));
                                    String attribute2name = StringUtil.scrub(EvalSaveData.getString("attribute2name"));
                                    String attribute2value = StringUtil.scrub(EvalSaveData.getString("attribute2value"));
                                    String attribute3name = StringUtil.scrub(EvalSaveData.getString("attribute3name"));
                                    String attribute3value = StringUtil.scrub(EvalSaveData.getString("attribute3value"));
                                    String attribute4name = StringUtil.scrub(EvalSaveData.getString("attribute4name"));
                                    String attribute4value = StringUtil.scrub(EvalSaveData.getString("attribute4value"));
                                    insertChangesBuffer.append("INSERT INTO specialedhistory (selname, ");
                                    insertChangesBuffer.append("sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
                                    insertChangesBuffer.append(", sefield, senewvalue, seorigvalue, seactionperformed");
                                    insertChangesBuffer.append(", sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder,seattributevalue");
                                    insertChangesBuffer.append(", attribute1name, attribute1value, attribute2name, attribute2value,"
                                            + "attribute3name, attribute3value,attribute4name, attribute4value)");
                                    insertChangesBuffer.append(" VALUES ");
                                    insertChangesBuffer.append("('").append(StringUtil.scrub(stuData.getStlname())).append("'");
                                    insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStfname())).append("'");
                                    insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStmidname())).append("'");
                                    insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
                                    insertChangesBuffer.append(", '").append(DistrictS).append("'");
                                    insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStssn())).append("'");
                                    insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsidno())).append("'");

                                    insertChangesBuffer.append(", '").append(element).append("'");
                                    insertChangesBuffer.append(", '").append(itemdata).append("'");
                                    insertChangesBuffer.append(", '").append(OriginalValue).append("'");
                                    insertChangesBuffer.append(", '").append(Action).append("'");
                                    insertChangesBuffer.append(", '").append(sqltimestamp.format(TodaysDate)).append("'");

                                    String SERGroupS = getSERGroupID(dlink, element, EvalTypeCode, Noticesentredate, false, sa);
                                    String SERElementS = getserElement(dlink, element, EvalTypeCode, Noticesentredate, false, sa);
                                    insertChangesBuffer.append(", '").append(SERGroupS).append("'");
                                    insertChangesBuffer.append(", '").append(SERElementS).append("'");
                                    insertChangesBuffer.append(", '").append(getPamsGroup(dlink, element, SERGroupS, EvalTypeCode, false, sa)).append("'");

                                    if (userloginS != null)
                                    {
                                        insertChangesBuffer.append(", '").append(userloginS).append("'");
                                    }
                                    else
                                    {
                                        insertChangesBuffer.append(", 'Pams Admin'");
                                    }
                                    insertChangesBuffer.append(", ").append(sergrouporder.get(SERGroupS));
                                    Hashtable tempfieldorder = (Hashtable)serfieldorder.get(SERGroupS);
                                    String index = "";
                                    if (tempfieldorder == null)
                                    {
                                        index="1";
                                    }
                                    else
                                    {
                                        index = (String)tempfieldorder.get(SERElementS);
                                    }
                                    insertChangesBuffer.append(", ").append(index).append("");

                                    if (SERGroupS.contains("Reevaluation") && SERGroupS.length() > 13)
                                    {
                                        if (!seattributevalue.equals(""))
                                        {
                                            insertChangesBuffer.append(",'").append(seattributevalue).append("',");
                                        }
                                        else
                                        {
                                            insertChangesBuffer.append(",'',");
                                        }
                                    }
                                    else
                                    {
                                        insertChangesBuffer.append(",'',");
                                    }
                                    insertChangesBuffer.append("'").append(attribute1name).append("',");
                                    insertChangesBuffer.append("'").append(attribute1value).append("',");
                                    insertChangesBuffer.append("'").append(attribute2name).append("',");
                                    insertChangesBuffer.append("'").append(attribute2value).append("',");
                                    insertChangesBuffer.append("'").append(attribute3name).append("',");
                                    insertChangesBuffer.append("'").append(attribute3value).append("',");
                                    insertChangesBuffer.append("'").append(attribute4name).append("',");
                                    insertChangesBuffer.append("'").append(attribute4value).append("')");
                                    dlink.executeUpdate(insertChangesBuffer.toString(), true);
                                }
                            }
                        }
                    }
                    HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, referralNum, EvalSaveData,stuData, false, false, ProductionTransmit, false, sa);
                    String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
                    MessageBuilder.append(transmitMessage);
                    TransmissionErrorsPD = (PamsData)tempTransmitData.get("TransmissionMessages");

                }
            }
            catch (Exception e)
            {
                MessageBuilder.append("<li>Error saving the Evaluation record data into the specialedhistory: " + e.getLocalizedMessage() + "</li>");
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveEvaluationRecord()", "Error saving the Evaluation record data into the specialedhistory: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }
        }
        catch (Exception e)
        {
            MessageBuilder.append("<li>Error saving the Special Ed Evaluation record data: " + e.getLocalizedMessage() + "</li>");
            miscLogFile.log(sa.getUserName(), get_Class() + ".SaveEvaluationRecord()", "Error saving the Special Ed Evaluation record data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        result = buildStudentData(dlink, params, sa);
        try
        {
            result.set_HEADER(header);
            result.first();
            Vector row = result.getRow();
            row.addElement(MessageBuilder.toString());
            row.addElement(TransmissionErrorsPD);
            result.set_ROWS(new Vector());
            result.addRow(row);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

	private static void processExcepts(PCLDataLink dlink, String DistrictS, studentRecord stuData, PamsData EvalSaveData, String exceptS, String OriginalValue, String exceptfield, String EvalTypeCode, String Noticesentredate, java.util.Date timestamp2, secAdd sa) {
		boolean Debug = true;
		try
		{
			String userloginS = sa.getUserName();
			SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			//Store the full exceptionality string in the current specialed record.
			try
			{
				String updatespedS = "UPDATE specialed SET " + exceptfield + "='" + StringUtil.scrub(exceptS) + "' where sesidno='" + StringUtil.scrub(stuData.getStsidno()) + "' and sedatabase='CURRENT'";
				dlink.executeUpdate(updatespedS,true);
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
			Hashtable sergrouporder = createSERGroupOrder();
			java.util.Vector v2A = new java.util.Vector(1,1);
			java.util.Vector v2B = new java.util.Vector(1,1);
			StringTokenizer st = new StringTokenizer(exceptS, ";");
			Thread.sleep(1000);
			java.util.Date timestamp = new java.util.Date();
			//Loop thru each exceptionality code String to get each sect code with code details.
			int counter = 0;
			while (st.hasMoreTokens())
			{
				counter++;
				//Deconstruct the exceptionalitycode and details block.
				String fullexcept = st.nextToken();
				if (Debug)
				{
					miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","fullexcept: " + fullexcept);
				}
				StringTokenizer stexcept = new StringTokenizer(fullexcept, "()");
				if  (stexcept.countTokens() > 0)
				{
					String exceptcode = stexcept.nextToken();
					if (Debug)
					{
						miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","exceptcode: " + exceptcode);
					}
					String pamsgroup = "exceptcode" + counter;
					//Save this exceptionality code
					StringBuffer insertChangesBuffer = new StringBuffer("");
					insertChangesBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
					insertChangesBuffer.append(", sefield, senewvalue, seorigvalue, seactionperformed");
					insertChangesBuffer.append(", sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, seattributevalue)");
					insertChangesBuffer.append(" VALUES ");

					insertChangesBuffer.append("(").append("'").append(StringUtil.scrub(stuData.getStlname())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStfname())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStmidname())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
					insertChangesBuffer.append(", ").append("'").append(DistrictS).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStssn())).append("'");
					insertChangesBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsidno())).append("'");

					insertChangesBuffer.append(", 'processExcepts'");
					insertChangesBuffer.append(", '").append(StringUtil.scrub(exceptcode)).append("'");
					insertChangesBuffer.append(", ''");
					insertChangesBuffer.append(", 'A'");
					insertChangesBuffer.append(", '").append(sqltimestamp.format(timestamp2)).append("'");

					String SERGroupS = getSERGroupID(dlink, exceptfield, EvalTypeCode, Noticesentredate, false, sa);
					insertChangesBuffer.append(", '").append(SERGroupS).append("'");
					insertChangesBuffer.append(", 'ExceptionalityCode'");
					insertChangesBuffer.append(", '").append(pamsgroup).append("'");
					if (userloginS != null)
					{
						insertChangesBuffer.append(", '").append(userloginS).append("'");
					}
					else
					{
						insertChangesBuffer.append(", '").append("Pams Admin").append("'");
					}
					insertChangesBuffer.append(", ").append(sergrouporder.get(SERGroupS));
					insertChangesBuffer.append(", ").append("1");
					insertChangesBuffer.append(", '").append(Noticesentredate).append("')");

					if (Debug)
					{
						miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","Except Detail Code Add: " + insertChangesBuffer.toString());
					}
					dlink.executeUpdate(insertChangesBuffer.toString(),true);
					//End Add, Save this exceptionality code
					//Process details if exist
					if (stexcept.hasMoreTokens())
					{
						String exceptdetail = stexcept.nextToken();
						StringTokenizer stdetail = new StringTokenizer(exceptdetail,",");
						if (Debug)
							miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","exceptdetail: " + exceptdetail);
						while (stdetail.hasMoreTokens())
						{
							String tempdetail = stdetail.nextToken();
							if (Debug)
								miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","tempdetail: " + tempdetail);
							//Process each detail code
							StringBuilder insertDetailBuffer = new StringBuilder("");
							insertDetailBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
							insertDetailBuffer.append(",sefield, senewvalue, seorigvalue, seactionperformed");
							insertDetailBuffer.append(",sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder,seattributevalue)");
							insertDetailBuffer.append(" VALUES ");

							insertDetailBuffer.append("(").append("'").append(StringUtil.scrub(stuData.getStlname())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStfname())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStmidname())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
							insertDetailBuffer.append(", ").append("'").append(DistrictS).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStssn())).append("'");
							insertDetailBuffer.append(", ").append("'").append(StringUtil.scrub(stuData.getStsidno())).append("'");

							insertDetailBuffer.append(", 'processExcepts'");
							insertDetailBuffer.append(", '").append(StringUtil.scrub(tempdetail)).append("'");
							insertDetailBuffer.append(", ''");
							insertDetailBuffer.append(", 'A'");
							insertDetailBuffer.append(", '").append(sqltimestamp.format(timestamp2)).append("'");

							String SERGroupS2 = getSERGroupID(dlink, exceptfield, EvalTypeCode, Noticesentredate, false, sa);
							insertDetailBuffer.append(", '").append(SERGroupS2).append("'");
							String SERElementS2 = getserElement(dlink, exceptfield, EvalTypeCode, Noticesentredate, false, sa);
							insertDetailBuffer.append(", '").append(SERElementS2).append("'");
							insertDetailBuffer.append(", '").append(pamsgroup).append("'");
							if (userloginS != null)
							{
								insertDetailBuffer.append(", '").append(userloginS).append("'");
							}
							else
							{
								insertDetailBuffer.append(", '").append("Pams Admin").append("'");
							}
							insertDetailBuffer.append(", ").append(sergrouporder.get(SERGroupS2));
							insertDetailBuffer.append(", ").append("1");
							insertDetailBuffer.append(", '").append(Noticesentredate).append("')");

							if (Debug)
							{
								miscLogFile.log(sa.getUserName(), get_Class() + ".processExcepts()","Except Detail Code Add: " + insertDetailBuffer.toString());
							}
							dlink.executeUpdate(insertDetailBuffer.toString(),true);
							//End Add, Save for each detail code
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the first re-evaluation and the first initial evaluation found in the evaluation history
	 * into the specialed legacy fields.
	 * 
	 * @param dlink PCLDataLink
	 * @param params HashMap
	 * @param sa secAdd
	 * @return String error messages, empty if none
	 */
	private static String UpdateEvaluationLegacyFields(PCLDataLink dlink, HashMap params, secAdd sa)
	{
		StringBuilder MessageBuilder = new StringBuilder("");
		try {

			//Get what we need to update into specialed
			String yearbe = StringUtil.scrub((String)params.get("Year"));
			String distbe = StringUtil.scrub((String)params.get("District"));
			String sidnobe = StringUtil.scrub((String)params.get("sesidno"));
			String eferralnum = StringUtil.scrub((String)params.get("serefernum"));
			String currecnum = StringUtil.scrub((String)params.get("recnum"));
			
			//Retrieve the evaluation history
			PamsData evalList = seSpedMasterLogic.gatherEvalHistoryData(dlink, params, sa);
			//Use list to determine what to do and where to put it.
			if(evalList.first())
			{
				//Loop through the list looking for the first re-evaluation and the first initial evaluation.
				//Move each into its own PamsData for processing, and call the relevant method.
				evalList.beforeFirst();
				Vector tempHeaders = evalList.get_HEADER();
				boolean foundReEval = false;
				boolean foundIEval = false;
				String output;
				while(evalList.next())
				{
					String typeCode = StringUtil.scrub(evalList.getString("EvalTypeCode"));
					if(typeCode.equals(""))
					{
						continue;
					}
					else if(foundReEval == false && typeCode.startsWith("2"))
					{
						//Move only this data to another PamsData
						PamsData temp = new PamsData();
						temp.set_HEADER(tempHeaders);
						temp.addRow(evalList.getRow());
						foundReEval = true;
						//Go to save for Re-Evals
						output = UpdateReEvalLegacyFields(dlink, temp, currecnum, sa);
						if(!output.equals(""))
						{
							MessageBuilder.append(output);
						}
						
					}
					else if(foundIEval == false && typeCode.startsWith("1"))
					{
						//Move only this data to another PamsData
						PamsData temp = new PamsData();
						temp.set_HEADER(tempHeaders);
						temp.addRow(evalList.getRow());
						foundIEval = true;
						boolean isFirst = false;
						if(foundReEval == false)
						{
							isFirst = true;
							foundReEval = true;
						}
						//Go to save for initial evaluations
						output = UpdateIEvalLegacyFields(dlink, isFirst, temp, currecnum, sa);
						if(!output.equals(""))
						{
							MessageBuilder.append(output);
						}
					}
					
					//If we've found both, we need do no further comparisons.
					if(foundReEval == true && foundIEval == true)
					{
						//Move to the end so the loop finishes.
						evalList.last();
					}
				}
			}
		}
		catch (Exception e)
		{
			MessageBuilder.append("<li>Error updating the Evaluation record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
			miscLogFile.log(sa.getUserName(), get_Class() + ".UpdateEvaluationLegacyFields()","Error updating the Evaluation record data into the specialed tables legacy fields: " +  e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}

		return MessageBuilder.toString();
	}

	private static String UpdateReEvalLegacyFields(PCLDataLink dlink, PamsData record, String SpedRecnum, secAdd sa)
	{
		StringBuilder MessageBuilder = new StringBuilder("");
		try
		{
			//Update Sped with returned data
			StringBuilder queryBuild = new StringBuilder("");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if(record.first())
			{
				String updateSpedRec = "update specialed set ";
				queryBuild.append(updateSpedRec);
				queryBuild.append("senoticesentredate = ").append(prepareDateForSave((java.util.Date) record.getObject("senoticesentredate"), sdf)).append(", ");
				queryBuild.append("seextdateapproved = ").append(prepareDateForSave((java.util.Date) record.getObject("seextdateapproved"), sdf)).append(", ");
				queryBuild.append("secomprptdisspvdate = ").append(prepareDateForSave((java.util.Date) record.getObject("secomprptdisspvdate"), sdf)).append(", ");
				queryBuild.append("seeligdetermdate = ").append(prepareDateForSave((java.util.Date) record.getObject("seeligdetermdate"), sdf)).append(", ");
				queryBuild.append("seevalcoornum = '").append(StringUtil.scrub(record.getString("seevalcoornum"))).append("', ");
				queryBuild.append("secoordtitlecode = '").append(StringUtil.scrub(record.getString("secoordtitlecode"))).append("', ");
				queryBuild.append("sewaivereeval = '").append(StringUtil.scrub(record.getString("sewaivereeval"))).append("', ");
				queryBuild.append("seextendedprimeexcept = '").append(StringUtil.scrub(record.getString("seextendedprimeexcept"))).append("', ");
				queryBuild.append("seextendedsecexcept = '").append(StringUtil.scrub(record.getString("seextendedsecexcept"))).append("', ");
				String test = ((Integer)record.getObject("seevaltypedetcode")).toString() + "";
				queryBuild.append("seevaltypecode = '").append(((Integer) record.getObject("seevaltypecode")).toString()).append("', ");
				queryBuild.append("seevaltypedetcode = '").append(((Integer) record.getObject("seevaltypedetcode")).toString()).append("', ");
				queryBuild.append("sereevalreasoncode = '").append(((Integer) record.getObject("sereevalreasoncode")).toString()).append("', ");
				queryBuild.append("seextnumofdays = '").append(((Integer) record.getObject("seextnumofdays")).toString()).append("', ");
				//Extension reason codes
				queryBuild.append("seextenreasoncode1 = ").append(((Integer) record.getObject("seextenreasoncode1")).toString()).append(", ");
				queryBuild.append("seextenreasoncode2 = ").append(((Integer) record.getObject("seextenreasoncode2")).toString()).append(", ");
				queryBuild.append("seextenreasoncode3 = ").append(((Integer) record.getObject("seextenreasoncode3")).toString()).append(", ");
				queryBuild.append("seextenreasoncode4 = ").append(((Integer) record.getObject("seextenreasoncode4")).toString()).append(", ");
				//Medical Impairments
				queryBuild.append("semedimpaircode1 = ").append(((Integer) record.getObject("semedimpaircode1")).toString()).append(", ");
				queryBuild.append("semedimpaircode2 = ").append(((Integer) record.getObject("semedimpaircode2")).toString()).append(", ");
				queryBuild.append("semedimpaircode3 = ").append(((Integer) record.getObject("semedimpaircode3")).toString()).append(", ");
				queryBuild.append("semedimpaircode4 = ").append(((Integer) record.getObject("semedimpaircode4")).toString()).append(", ");
				queryBuild.append("semedimpaircode5 = ").append(((Integer) record.getObject("semedimpaircode5")).toString()).append(", ");
				//Individual Evaluation Participants
				queryBuild.append("seindevalpartcode1 = ").append(((Integer) record.getObject("seindevalpartcode1")).toString()).append(", ");
				queryBuild.append("seindevalpartcode2 = ").append(((Integer) record.getObject("seindevalpartcode2")).toString()).append(", ");
				queryBuild.append("seindevalpartcode3 = ").append(((Integer) record.getObject("seindevalpartcode3")).toString()).append(", ");
				queryBuild.append("seindevalpartcode4 = ").append(((Integer) record.getObject("seindevalpartcode4")).toString()).append(", ");
				queryBuild.append("seindevalpartcode5 = ").append(((Integer) record.getObject("seindevalpartcode5")).toString()).append(", ");
				queryBuild.append("seindevalpartcode6 = ").append(((Integer) record.getObject("seindevalpartcode6")).toString()).append(", ");
				queryBuild.append("seindevalpartcode7 = ").append(((Integer) record.getObject("seindevalpartcode7")).toString()).append(", ");
				queryBuild.append("seindevalpartcode8 = ").append(((Integer) record.getObject("seindevalpartcode8")).toString()).append(", ");
				queryBuild.append("seindevalpartcode9 = ").append(((Integer) record.getObject("seindevalpartcode9")).toString()).append(" ");
				queryBuild.append("where recnum = '").append(SpedRecnum).append("'");
				dlink.executeUpdate(queryBuild.toString());
			}
		}
		catch (Exception e)
		{
			MessageBuilder.append("<li>Error updating the ReEvaluation record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
			miscLogFile.log(sa.getUserName(), get_Class() + ".UpdateReEvalLegacyFields()","Error updating the Evaluation record data into the specialed tables legacy fields: " +  e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return MessageBuilder.toString();
	}

    /**
     * Writes the evaluation record data into the legacy fields of the specialed record.
     * @return the error messages, empty when the update succeeded
     */
    private static String UpdateIEvalLegacyFields(PCLDataLink dlink, boolean isFirst, PamsData record, String SpedRecnum, secAdd sa) {
        StringBuilder MessageBuilder = new StringBuilder("");
         try {
            StringBuilder queryBuild = new StringBuilder("");
            // Date Format we're using to save data to SQL date fields
            SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
            
            if (record.first()) {
                String updateSpedRec = "update specialed set ";
                queryBuild.append(updateSpedRec);
                
                queryBuild.append("sereqpermiedate = ").append(prepareDateForSave((Date) record.getObject("sereqpermiedate"), sdf)).append(", ");
                queryBuild.append("sedecisioniedate = ").append(prepareDateForSave((Date) record.getObject("sedecisioniedate"), sdf)).append(", ");
                queryBuild.append("sedecisioniecode = '").append(StringUtil.scrub(record.getString("sedecisioniecode"))).append("', ");
                if (isFirst) {
                    queryBuild.append("secomprptdisspvdate = ").append(prepareDateForSave((Date) record.getObject("secomprptdisspvdate"), sdf)).append(", ");
                    queryBuild.append("seeligdetermdate = ").append(prepareDateForSave((Date) record.getObject("seeligdetermdate"), sdf)).append(", ");              
                    queryBuild.append("seevalcoornum = '").append(StringUtil.scrub(record.getString("seevalcoornum"))).append("', ");
                    queryBuild.append("secoordtitlecode = '").append(StringUtil.scrub(record.getString("secoordtitlecode"))).append("', ");
                    queryBuild.append("sewaivereeval = '").append(StringUtil.scrub(record.getString("sewaivereeval"))).append("', ");
                    queryBuild.append("seextendedprimeexcept = '").append(StringUtil.scrub(record.getString("seextendedprimeexcept"))).append("', ");
                    queryBuild.append("seextendedsecexcept = '").append(StringUtil.scrub(record.getString("seextendedsecexcept"))).append("', ");
                    queryBuild.append("seevaltypecode = '").append(((Integer)record.getObject("seevaltypecode")).toString()).append("', ");
                    queryBuild.append("seevaltypedetcode = '").append(((Integer)record.getObject("seevaltypedetcode")).toString()).append("', ");
                    queryBuild.append("seextdateapproved = ").append(prepareDateForSave((Date) record.getObject("seextdateapproved"), sdf)).append(", ");
                    queryBuild.append("seextnumofdays = '").append(((Integer)record.getObject("seextnumofdays")).toString()).append("', ");
                    queryBuild.append("seextenreasoncode1 = ").append(((Integer)record.getObject("seextenreasoncode1")).toString()).append(", ");
                    queryBuild.append("seextenreasoncode2 = ").append(((Integer)record.getObject("seextenreasoncode2")).toString()).append(", ");
                    queryBuild.append("seextenreasoncode3 = ").append(((Integer)record.getObject("seextenreasoncode3")).toString()).append(", ");
                    queryBuild.append("seextenreasoncode4 = ").append(((Integer)record.getObject("seextenreasoncode4")).toString()).append(", ");
                    queryBuild.append("semedimpaircode1 = ").append(((Integer)record.getObject("semedimpaircode1")).toString()).append(", ");
                    queryBuild.append("semedimpaircode2 = ").append(((Integer)record.getObject("semedimpaircode2")).toString()).append(", ");
                    queryBuild.append("semedimpaircode3 = ").append(((Integer)record.getObject("semedimpaircode3")).toString()).append(", ");
                    queryBuild.append("semedimpaircode4 = ").append(((Integer)record.getObject("semedimpaircode4")).toString()).append(", ");
                    queryBuild.append("semedimpaircode5 = ").append(((Integer)record.getObject("semedimpaircode5")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode1 = ").append(((Integer)record.getObject("seindevalpartcode1")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode2 = ").append(((Integer)record.getObject("seindevalpartcode2")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode3 = ").append(((Integer)record.getObject("seindevalpartcode3")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode4 = ").append(((Integer)record.getObject("seindevalpartcode4")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode5 = ").append(((Integer)record.getObject("seindevalpartcode5")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode6 = ").append(((Integer)record.getObject("seindevalpartcode6")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode7 = ").append(((Integer)record.getObject("seindevalpartcode7")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode8 = ").append(((Integer)record.getObject("seindevalpartcode8")).toString()).append(", ");
                    queryBuild.append("seindevalpartcode9 = ").append(((Integer)record.getObject("seindevalpartcode9")).toString()).append(", ");
                    queryBuild .append("sereevalreasoncode = 0, ");
                    queryBuild .append("senoticesentredate = null, ");
                }
                Date EligDate = (Date) record.getObject("seinterparentdate");
                if (EligDate == null) EligDate = (Date) record.getObject("seeligdetermdate");
                queryBuild.append("seinterparentdate = ").append(prepareDateForSave(EligDate, sdf)).append(" ");
                queryBuild.append("where recnum = '").append(SpedRecnum).append("'");
                
                dlink.executeUpdate(queryBuild.toString());
            }
       } catch (Exception e) {
            MessageBuilder.append("<li>Error updating the Initial Evaluation record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
            miscLogFile.log(sa.getUserName(), get_Class() + ".UpdateIEvalLegacyFields()", "Error updating the Evaluation record data into the specialed tables legacy fields: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        return MessageBuilder.toString();
    }

    /**
     * Returns the given column name when it is a plain SQL identifier.
     */
    private static String requireColumnName(String name) {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("Invalid field name: " + name);
        }
        return name;
    }

    /**
     * This method begins the process of saving the IEP data into the specialEdIEP table and then
     * logging the changes in the changeHistory log.
     * @param dlink
     * @param params
     * @param sa
     * @return PamsData results 
     */
    /*
    params values
    "recnum"            - value of the current IEPLevelData record number
    
    */
    private static PamsData SaveIEPRecord(PCLDataLink dlink, HashMap params, secAdd sa){
        PamsData result = new PamsData();
           
        Vector header = new Vector();
        header.addElement("SpecialedRecord");
        header.addElement("EnrollmentData");
        header.addElement("StudentAge");

        header.addElement("AddressData");
        header.addElement("DueDates");
        header.addElement("EvaluationList");
        header.addElement("IEPList");
        header.addElement("AccommodationList");
        header.addElement("ServiceList");
        header.addElement("IFSPServiceList");
        header.addElement("ChangeHistoryList");
        header.addElement("ServiceLog");
        header.addElement("Message");
        header.addElement("TransmissionErrorsPD");
        
        result.set_HEADER(header);
        miscLogFile.log(sa.getUserName(), get_Class() + ".SaveIEPRecord()", "Found the SaveIEPRecord()");
        // These fields are kept as integers instead of being saved as strings.
        String IntegerFields = "seieptypecode, seenrollstatcode, seplacesrvdetermcode, seieptypeservcode1, "
                + "seieptypeservcode2, seieptypeservcode3, seieptypeservcode4, seieptypeservcode5, seieptypeservcode6,"
                + " seiepplccompartcode1, seiepplccompartcode2, seiepplccompartcode3, seiepplccompartcode4,"
                + " seiepplccompartcode5, seiepplccompartcode6";

        // Holds all the error messages
        StringBuilder MessageBuilder = new StringBuilder("");
        PamsData TransmissionErrorsPD = new PamsData();
        Vector transErrorHeaderV = new Vector();
        transErrorHeaderV.addElement("errorMessage");
        TransmissionErrorsPD.set_HEADER(transErrorHeaderV);
        try {
            String user = sa.getLastName() + ", " + sa.getFirstName();
            String userloginS = sa.getUserName();
            String YearS = StringUtil.scrub((String)params.get("Year"));
            String DistrictS = StringUtil.scrub((String)params.get("District"));
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));
            String referralNum = StringUtil.scrub((String)params.get("serefernum"));
            StringUtil.scrub((String)params.get("recnum"));
        
            // This object holds the IEPLevelData information for the current IEP
            PamsData IEPSaveData = (PamsData) params.get("IEPSaveData");
            studentRecord stuData = seSpedMasterLogic.gatherStudentRecordData(dlink, params, sa);
            
            // This is the date format we'll use to save date fields to the database
            SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            
            // Get Todays Date so that we know what date we made the changes on
            Date TodaysDate = new Date();
        
            // Do we have a setting to tell us if we can transmit in this district?
            boolean CanTransmit = false;
            boolean ProductionTransmit = false;
            if (params.containsKey("ProductionTransmit")) {
                String trans = StringUtil.scrub((String) params.get("ProductionTransmit"));
                if (trans.startsWith("t")) {
                    ProductionTransmit = true;
                }
            }
            String IEPRecnum = "";

            if (IEPSaveData.first()) {
                IEPSaveData.beforeFirst();
                while (IEPSaveData.next()) {
                    String element = StringUtil.scrub((IEPSaveData.getString("element")));
                    if (element.equals("recnum")) {
                        IEPRecnum = StringUtil.scrub((IEPSaveData.getString("currentValue")));
                        IEPSaveData.last();
                    }
                }
                
                // Build the update or insert for the specialediep table
                String saveQuery = "";
                if (!IEPRecnum.equals("") && !IEPRecnum.equals("0")) {

                    saveQuery = "update specialediep set ";

                    String fieldAndDataS = "";
                    if (IEPSaveData.first()) {
                        IEPSaveData.beforeFirst();
                        while (IEPSaveData.next()) {
                            String element = StringUtil.scrub((IEPSaveData.getString("element")));

                            if (element.equals("recnum")) continue;
                            requireColumnName(element);
                            String itemdata = StringUtil.scrub((IEPSaveData.getString("currentValue")));

                            // Date and integer fields with nothing to save are set to null.
                            if (element.contains("date") || IntegerFields.contains(element)) {
                                if (itemdata.equals("")) {
                                    fieldAndDataS += ", " + element + " = null";
                                    continue;
                                }
                            }                           
                            if (IntegerFields.contains(element) && !itemdata.equals("")) {
                                int testint = Integer.parseInt(itemdata);
                                itemdata = testint + "";
                                fieldAndDataS += ", " + element + " = '" + itemdata + "'";
                                continue;
                            }
                            fieldAndDataS += ", " + element + " = '" + itemdata + "'";
                        }
                    }
                    fieldAndDataS = fieldAndDataS.substring(1).trim();
                    saveQuery += fieldAndDataS + ", seuserlogin = '" + user + "', sedatelastmodified = '" + new java.util.Date() + "'";
                    saveQuery += " where recnum = '" + IEPRecnum + "'";
                } else {
                    // Fields list
                    String fields = "selname, sefname, semidname, sesuffix, sidistrict, sesidno, sestateidnum, sessn, sistateuid, seuserlogin, sedateofentry";
                    String lastName = StringUtil.scrub(stuData.getStlname(),25);
                    String firstName = StringUtil.scrub(stuData.getStfname(),25);
                    String midName = StringUtil.scrub(stuData.getStmidname(),25);
                    String suffix = StringUtil.scrub(stuData.getStsuffix(),5);
                    String Social = StringUtil.scrub((stuData.getStssn()));
                    String SASID = StringUtil.scrub(stuData.getStstateid());
                    String values = "'" + lastName + "', '" + firstName + "', '" + midName +"', '" + suffix + "', '" + DistrictS + "', '" + seSidno + "', " + "'" + Social + "', '" + Social + "', '" + SASID + "', '" + user + "', '" + (new Date()) + "'";

                    if (IEPSaveData.first()) {
                        IEPSaveData.beforeFirst();
                        while (IEPSaveData.next()) {
                            String element = StringUtil.scrub((IEPSaveData.getString("element")));
                            if (element.equals("recnum")) continue;
                            requireColumnName(element);

                            String itemdata = StringUtil.scrub((IEPSaveData.getString("currentValue")));
                            if (IntegerFields.contains(element) && !(itemdata.equals(""))) {                            
                                fields += ", " + element;
                                int testint = Integer.parseInt(itemdata);
                                itemdata = testint + "";                             
                                values += ", '" + itemdata + "'";
                                
                            } else if (!(itemdata.equals(""))) {
                                fields += ", " + element;                   
                                values += ", '" + itemdata + "'";
                            }
                        }
                    }
                    saveQuery = "INSERT INTO specialediep (" + fields + ") VALUES (" + values + ") returning recnum";
                }
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveIEPRecord()", " saveQuery: " + saveQuery);
                if (!IEPRecnum.equals("") && !IEPRecnum.equals("0")) {
                  dlink.executeUpdate(saveQuery);                    
                } else {
                   dlink.executeQuery(saveQuery);
                }
            }
            String tempErrors = seSpedMasterLogic.UpdateIEPandSPLegacyFields(dlink, params, sa);
            if (!tempErrors.equals("")) MessageBuilder.append(tempErrors);
            
            // If we're transmitting we have to log all data being save to the db
            
            try {

                if (CanTransmit) {
                    Hashtable sergrouporder = seSpedMasterLogic.createSERGroupOrder();
                    Hashtable serfieldorder = seSpedMasterLogic.createSERFieldOrder(false); 
                    if (IEPSaveData.first()) {
                        IEPSaveData.beforeFirst();
                        while (IEPSaveData.next()) {
                            StringBuilder insertChangesBuffer = new StringBuilder("");
                            String element = StringUtil.scrub((IEPSaveData.getString("element")));
                            String itemdata = StringUtil.scrub((IEPSaveData.getString("currentValue")));
                            String OriginalValue = StringUtil.scrub((IEPSaveData.getString("OriginalValue")));
                            if ((itemdata.equals(OriginalValue) && itemdata.equals(""))
                                    || (itemdata.equals(OriginalValue) && !itemdata.equals(""))
                                    || element.equals("recnum")) {
                                continue;
                            }
                            String Action = StringUtil.scrub((IEPSaveData.getString("Action")));
                            String attribute1name = StringUtil.scrub(IEPSaveData.getString("attribute1name"));
                            String attribute1value = StringUtil.scrub(IEPSaveData.getString("attribute1value"));
                            String attribute2name = StringUtil.scrub(IEPSaveData.getString("attribute2name"));
                            String attribute2value = StringUtil.scrub(IEPSaveData.getString("attribute2value"));
                            String attribute3name = StringUtil.scrub(IEPSaveData.getString("attribute3name"));
                            String attribute3value = StringUtil.scrub(IEPSaveData.getString("attribute3value"));
                            String attribute4name = StringUtil.scrub(IEPSaveData.getString("attribute4name"));
                            String attribute4value = StringUtil.scrub(IEPSaveData.getString("attribute4value"));
                            insertChangesBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
                            insertChangesBuffer.append(", sefield, senewvalue, seorigvalue, seactionperformed");
                            insertChangesBuffer.append(", sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder,seattributevalue");
                            insertChangesBuffer.append(", attribute1name, attribute1value, attribute2name, attribute2value,attribute3name, attribute3value,attribute4name, attribute4value)");
                            insertChangesBuffer.append(" VALUES ");
                            insertChangesBuffer.append("('").append(StringUtil.scrub(stuData.getStlname())).append("'");
                            insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStfname())).append("'");
                            insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStmidname())).append("'");
                            insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
                            insertChangesBuffer.append(", '").append(DistrictS).append("'");                   
                            insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStssn())).append("'");
                            insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsidno())).append("'");
                            insertChangesBuffer.append(", '").append(element).append("'");                           
                            insertChangesBuffer.append(", '").append(itemdata).append("'");
                            insertChangesBuffer.append(", '").append(OriginalValue).append("'");
                            insertChangesBuffer.append(", '").append(Action).append("'");
                            insertChangesBuffer.append(", '").append(sqltimestamp.format(TodaysDate)).append("'");
                            String SERGroupS = getSERGroupID(dlink, element,"", "", false, sa);
                            String SERElementS = getserElement(dlink, element,"", "", false, sa);
                            insertChangesBuffer.append(", '").append(SERGroupS).append("'");
                            insertChangesBuffer.append(", '").append(SERElementS).append("'");
                            insertChangesBuffer.append(", '").append(getPamsGroup(dlink, element, SERGroupS,"", false, sa)).append("'");                          
                            if (userloginS != null) {
                                insertChangesBuffer.append(", '").append(userloginS).append("'");
                            } else {
                                insertChangesBuffer.append(", 'Pams Admin'");
                            }
                            insertChangesBuffer.append(", ").append(sergrouporder.get(SERGroupS));
                            Hashtable tempfieldorder = (Hashtable) serfieldorder.get(SERGroupS);
                            String index = "";
                            if (tempfieldorder == null)
                            {index = "1";}
                            else
                            {index = (String) tempfieldorder.get(SERElementS);}
                            insertChangesBuffer.append(", ").append(index).append("");
                            insertChangesBuffer.append(",'',");
                            insertChangesBuffer.append("'").append(attribute1name).append("',");
                            insertChangesBuffer.append("'").append(attribute1value).append("',");
                            insertChangesBuffer.append("'").append(attribute2name).append("',");
                            insertChangesBuffer.append("'").append(attribute2value).append("',");
                            insertChangesBuffer.append("'").append(attribute3name).append("',");
                            insertChangesBuffer.append("'").append(attribute3value).append("',");
                            insertChangesBuffer.append("'").append(attribute4name).append("',");
                            insertChangesBuffer.append("'").append(attribute4value).append("')");
                            dlink.executeUpdate(insertChangesBuffer.toString(),true);

                        }
                    }

                    // Send the IEP records to SER
                    HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, referralNum, IEPSaveData, stuData, false, false, ProductionTransmit, false, sa);
                    String transmitMessage = StringUtil.scrub((String) tempTransmitData.get("ErrorMessage"));
                    MessageBuilder.append(transmitMessage);
                    TransmissionErrorsPD = (PamsData) tempTransmitData.get("TransmissionMessages");
                }
            } catch (Exception e) {
                MessageBuilder.append("<li>Error saving the IEP record data into the specialedhistory: ").append(e.getLocalizedMessage()).append("</li>");
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveIEPRecord()", "Error saving the IEP record data into the specialedhistory: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }
        } catch (Exception e) {
            MessageBuilder.append("<li>Error saving the Epecial Ed IEP record data: ").append(e.getLocalizedMessage()).append("</li>");
            miscLogFile.log(sa.getUserName(), get_Class() + ".SaveIEPRecord()", "Error saving the Epecial Ed IEP record data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }





        
        result = buildStudentData(dlink, params, sa);


        try {
            result.set_HEADER(header);
            result.first();
            Vector row = result.getRow();
            row.addElement(MessageBuilder.toString());
            row.addElement(TransmissionErrorsPD);
            result.set_ROWS(new Vector());
            result.addRow(row);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Set<String> getTableColumns(PCLDataLink dlink, String table) throws Exception {
        Set<String> columns = new HashSet<String>();
        ResultSet rs = dlink.executeQuery("select * from " + table + " limit 0");
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            columns.add(md.getColumnName(i).toLowerCase());
        }
        return columns;
    }

    /**
     * **************************************************************
     * This code copies the latest IEP and SP record data into the legacy
     * fields of the specialed record.
     */
    private static String UpdateIEPandSPLegacyFields(PCLDataLink dlink, HashMap params, secAdd sa) {

        StringBuilder MessageBuilder = new StringBuilder("");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String updateSpedRec = "update specialed set ";
            StringUtil.scrub((String) params.get("Year"));
            String DistrictS = StringUtil.scrub((String) params.get("District"));
            String seSidno = StringUtil.scrub((String) params.get("sesidno"));
            StringUtil.scrub((String) params.get("serefernum"));
            String currecnum = StringUtil.scrub((String) params.get("recnum"));
            //IEP first
            String iepQeury = "Select * from specialediep where sesidno = '" + seSidno + "' and serecordtype = 'IEP' order by seiepplccommeetdate desc limit 1";
            if (seSpedMasterLogic.getEnforceDistrictSite()) {
                iepQeury = "select * FROM specialediep where sidistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "' and serecordtype = 'IEP' order by seiepplccommeetdate desc limit 1";
            }
            ResultSet iepRS = dlink.executeQuery(iepQeury);//specialediep
            if (iepRS.first()) {
                PamsData record = miscRS2PD.miscRS2PD(iepRS);
                if (record.first()) {
                    StringBuilder queryBuild = new StringBuilder("");
                    queryBuild.append(updateSpedRec);
                    queryBuild.append("seieptypecode = ").append(((Integer) record.getObject("seieptypecode")).toString()).append(", ");
                    queryBuild.append("seiepplccommeetdate = ").append(seSpedMasterLogic.prepareDateForSave((Date) record.getObject("seiepplccommeetdate"), sdf)).append(", ");
                    queryBuild.append("securgrade = '").append(StringUtil.scrub(record.getString("securgrade"))).append("', ");
                    queryBuild.append("seenrollstatcode = ").append(((Integer) record.getObject("seenrollstatcode")).toString()).append(", ");
                    queryBuild.append("seplacesrvdetermcode = ").append(((Integer) record.getObject("seplacesrvdetermcode")).toString()).append(", ");
                    queryBuild.append("secombasedsrv = '").append(StringUtil.scrub(record.getString("secombasedsrv"))).append("', ");
                    queryBuild.append("seassesscode = '").append(StringUtil.scrub(record.getString("seassesscode"))).append("', ");
                    queryBuild.append("seassessgrader = '").append(StringUtil.scrub(record.getString("seassessgrader"))).append("', ");
                    queryBuild.append("seassessgradem = '").append(StringUtil.scrub(record.getString("seassessgradem"))).append("', ");
                    queryBuild.append("separdeciepplccode = '").append(StringUtil.scrub(record.getString("separdeciepplccode"))).append("', ");
                    queryBuild.append("separsignplcdate = ").append(seSpedMasterLogic.prepareDateForSave((Date) record.getObject("separsignplcdate"), sdf)).append(", ");
                    queryBuild.append("securhomebasesch = '").append(StringUtil.scrub(record.getString("securhomebasesch"))).append("', ");
                    queryBuild.append("seotherschattcode = '").append(StringUtil.scrub(record.getString("seotherschattcode"))).append("', ");
                    queryBuild.append("seieptypeservcode1 = ").append(((Integer) record.getObject("seieptypeservcode1")).toString()).append(", ");
                    queryBuild.append("seieptypeservcode2 = ").append(((Integer) record.getObject("seieptypeservcode2")).toString()).append(", ");
                    queryBuild.append("seieptypeservcode3 = ").append(((Integer) record.getObject("seieptypeservcode3")).toString()).append(", ");
                    queryBuild.append("seieptypeservcode4 = ").append(((Integer) record.getObject("seieptypeservcode4")).toString()).append(", ");
                    queryBuild.append("seieptypeservcode5 = ").append(((Integer) record.getObject("seieptypeservcode5")).toString()).append(", ");
                    queryBuild.append("seieptypeservcode6 = ").append(((Integer) record.getObject("seieptypeservcode6")).toString()).append(", ");
                    queryBuild.append("seiepplccompartcode1 = ").append(((Integer) record.getObject("seiepplccompartcode1")).toString()).append(", ");
                    queryBuild.append("seiepplccompartcode2 = ").append(((Integer) record.getObject("seiepplccompartcode2")).toString()).append(", ");
                    queryBuild.append("seiepplccompartcode3 = ").append(((Integer) record.getObject("seiepplccompartcode3")).toString()).append(", ");
                    queryBuild.append("seiepplccompartcode4 = ").append(((Integer) record.getObject("seiepplccompartcode4")).toString()).append(", ");
                    queryBuild.append("seiepplccompartcode5 = ").append(((Integer) record.getObject("seiepplccompartcode5")).toString()).append(", ");
                    queryBuild.append("seiepplccompartcode6 = ").append(((Integer) record.getObject("seiepplccompartcode6")).toString()).append(", ");
                    queryBuild.append("seihpdate = ").append(seSpedMasterLogic.prepareDateForSave((Date) record.getObject("seiephpdate"), sdf)).append(", ");
                    queryBuild.append("sebehaviordate = ").append(seSpedMasterLogic.prepareDateForSave((Date) record.getObject("seiepbehaviordate"), sdf)).append(" ");
                    queryBuild.append("where recnum = '").append(currecnum).append("'");
                    dlink.executeUpdate(queryBuild.toString());
                }
            }
            String spQeury = "Select * from specialediep where sesidno = '" + seSidno + "' and trim(serecordtype) = 'SP' order by seservplandate desc limit 1";
            if (seSpedMasterLogic.getEnforceDistrictSite()) {
                spQeury = "select * FROM specialediep where sidistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "' and trim(serecordtype) = 'SP' order by seservplandate desc limit 1";
            }
            ResultSet spRS = dlink.executeQuery(spQeury);//specialediep
            if (spRS.first()) {
                PamsData record = miscRS2PD.miscRS2PD(spRS);
                if (record.first()) {
                    StringBuilder queryBuild = new StringBuilder("");
                    queryBuild.append(updateSpedRec);
                    queryBuild.append("seservplandate = ").append(seSpedMasterLogic.prepareDateForSave((Date) record.getObject("seservplandate"), sdf)).append(", ");
                    String test = StringUtil.scrub(record.getString("seservplanplace"));
                    if (test.equals("")) {
                        test = "0";
                    }
                    queryBuild.append("seservplanplace = ").append(test).append(", ");
                    String test2 = StringUtil.scrub(record.getString("seservplantype"));
                    if (test2.equals("")) {
                        test2 = "0";
                    }
                    queryBuild.append("seservtypecode = ").append(test2).append(" ");
                    queryBuild.append("where recnum = '").append(currecnum).append("'");
                    dlink.executeUpdate(queryBuild.toString());
                }
            }
        } catch (Exception e) {
            MessageBuilder.append("<li>Error updating the IEP and SP record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
            miscLogFile.log(sa.getUserName(), get_Class() + ".UpdateIEPandSPLegacyFields()", "Error updating the IEP and SP record data into the specialed tables legacy fields: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        return MessageBuilder.toString();

    }

    /**
     * **************************************************************
     * This code will save any added or edited record for the Special ED
     * Service tables
     */
    private static PamsData SaveServiceRecord(PCLDataLink dlink, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("SpecialedRecord");
        header.addElement("EnrollmentData");
        header.addElement("StudentAge");
        header.addElement("AddressData");
        header.addElement("DueDates");
        header.addElement("EvaluationList");
        header.addElement("IEPList");
        header.addElement("AccommodationList");
        header.addElement("ServiceList");
        header.addElement("IFSPServiceList");
        header.addElement("ChangeHistoryList");
        header.addElement("ServiceLog");
        header.addElement("Message");
        header.addElement("TransmissionErrorsPD");
        result.set_HEADER(header);
        StringBuilder MessageBuilder = new StringBuilder("");
        PamsData TransmissionErrorsPD = new PamsData();
        // The error messages are inside of a PamsData with just the
        // field "errorMessage"
        Vector transErrorHeaderV = new Vector();
        transErrorHeaderV.addElement("errorMessage");
        TransmissionErrorsPD.set_HEADER(transErrorHeaderV);

        try {
            // Get the last name and first name of the user
            String user = sa.getLastName() + ", " + sa.getFirstName();
            String userloginS = sa.getUserName();
            String YearS = StringUtil.scrub((String) params.get("Year"));
            String DistrictS = StringUtil.scrub((String) params.get("District"));
            String seSidno = StringUtil.scrub((String) params.get("sesidno"));
            String referralNum = StringUtil.scrub((String) params.get("serefernum"));
            // Determine the Change Type (New Record or Edit Record)
            String ChangeType = StringUtil.scrub((String) params.get("ChangeType"));
            // PamsData with all of the data for saving (both History and
            // Table data)
            PamsData ServiceSaveData = (PamsData) params.get("ServiceSaveData");

            // Gather the StudentRecord data to be used in the History entries
            studentRecord stuData = gatherStudentRecordData(dlink, params, sa);

            // This will be used for saving the ChangeHistory record
            SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date TodaysDate = new Date();

            boolean isNewService = false;
            boolean CanTransmit = false;
            boolean ProductionTransmit = false;
            if (params.containsKey("CanTransmit")) {
                String trans = StringUtil.scrub((String) params.get("CanTransmit"));
                if (trans.startsWith("t")) {
                    CanTransmit = true;
                }
            }
            if (params.containsKey("ProductionTransmit")) {
                String trans = StringUtil.scrub((String) params.get("ProductionTransmit"));
                if (trans.startsWith("t")) {
                    ProductionTransmit = true;
                }
            }

            boolean foundExistingServ21 = false;
            String ServiceRecnum = "";
            // Determine if adding or editing.. look thru the ServiceSaveData for a valid recnum value
            if (ServiceSaveData.first()) {
                // position before first record
                ServiceSaveData.beforeFirst();
                while (ServiceSaveData.next()) {
                    String element = StringUtil.scrub(ServiceSaveData.getString("element"));
                    if (element.equals("recnum")) {
                        ServiceRecnum = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
                        // jump from the while loop
                        ServiceSaveData.last();
                    }
                }
                // Save the record data into the tables
                Set<String> serviceColumns = getTableColumns(dlink, "specialedservices");
                String saveQuery = "";
                if (!ServiceRecnum.equals("") && !ServiceRecnum.equals("0")) {
                    // Service recnum exists.. Update the table
                    saveQuery = "update specialedservices set ";
                    String fieldAndDataS = "";
                    // From the ServiceSaveData.. create the field name = data value
                    if (ServiceSaveData.first()) {
                        // position before first record
                        ServiceSaveData.beforeFirst();
                        while (ServiceSaveData.next()) {
                            String element = StringUtil.scrub(ServiceSaveData.getString("element"));
                            if (element.equals("recnum") || !serviceColumns.contains(element.toLowerCase())) {
                                continue;
                            }
                            String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
                            if (element.contains("date") && itemdata.equals("")) {
                                fieldAndDataS = fieldAndDataS + ", " + element + " = null";
                            } else {
                                fieldAndDataS = fieldAndDataS + ", " + element + " = '" + itemdata + "'";
                            }
                        }
                    }
                    // Trim to clean up the beginning comman used
                    fieldAndDataS = fieldAndDataS.substring(1).trim();
                    saveQuery = saveQuery + fieldAndDataS + ", seuserlogin = '" + user
                            + "', sedatelastmodified = '"
                            + new Date() + "' where recnum = '" + ServiceRecnum + "'";

                } else {

                    isNewService = true;
                    // Check for an already saved instructional service for this student
                    foundExistingServ21 = FindExistingInstructionalService(dlink, DistrictS, seSidno, ServiceSaveData, sa);
                    // Need to insert table data
                    String fields = "selname, sefname, semidname, sesuffix, ssdistrict, sesidno, sestateidnum, sessn, ssstateuid, seuserlogin, sedateofentry";
                    String lastName = StringUtil.scrub(stuData.getStlname(), 25);
                    String firstName = StringUtil.scrub(stuData.getStfname(), 25);
                    String midName = StringUtil.scrub(stuData.getStmidname(), 25);
                    String suffix = StringUtil.scrub(stuData.getStsuffix(), 5);
                    String Social = StringUtil.scrub(stuData.getStssn());
                    String SASID = StringUtil.scrub(stuData.getStstateid());
                    // add the values
                    String values = "'" + lastName + "', '" + firstName + "', '" + midName + "', '" + suffix + "', '" + DistrictS + "', '" + seSidno + "', "
                            + "'" + Social + "', '" + Social + "', '" + SASID + "', '" + user + "', '" + new Date() + "'";
                    if (ServiceSaveData.first()) {
                        // position before first record
                        ServiceSaveData.beforeFirst();
                        while (ServiceSaveData.next()) {
                            String element = StringUtil.scrub(ServiceSaveData.getString("element"));
                            if (element.equals("recnum") || !serviceColumns.contains(element.toLowerCase())) {
                                continue;
                            }
                            String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
                            if (!itemdata.equals("")) {
                                fields = fields + ", " + element;
                                values = values + ", '" + itemdata + "'";
                            }
                        }
                    }
                    saveQuery = "INSERT INTO specialedservices (" + fields + ") VALUES (" + values + ") returning recnum";
                }
                if (!ServiceRecnum.equals("") && !ServiceRecnum.equals("0")) {
                    dlink.executeUpdate(saveQuery);
                } else {
                    dlink.executeQuery(saveQuery);
                }
            }
            //Also update the Service legacy fields
            String tempErrors = seSpedMasterLogic.UpdateServiceLegacyFields(dlink, params, sa);
            if (!tempErrors.equals("")) {
                MessageBuilder.append(tempErrors);
            }
            try {
                if (CanTransmit) {
                    //We need to get this table data to create the order of the Groups/Fields
                    Hashtable sergrouporder = seSpedMasterLogic.createSERGroupOrder();
                    Hashtable serfieldorder = seSpedMasterLogic.createSERFieldOrder(isNewService);
                    if (foundExistingServ21) {
                        // An existing instructional service was found; save the provider history for it
                        String tempMessage = SaveServiceProviderAddHistory(dlink, DistrictS, seSidno, stuData, ServiceSaveData, sa);
                        if (!tempMessage.equals("")) {
                            MessageBuilder.append(tempMessage);
                        }
                    } else {
                        // Record a history entry for each field that is to be transmitted
                        if (ServiceSaveData.first()) {
                            // position before first record
                            ServiceSaveData.beforeFirst();
                            while (ServiceSaveData.next()) {
                                StringBuilder insertChangesBuffer = new StringBuilder("");
                                String element = StringUtil.scrub(ServiceSaveData.getString("element"));
                                String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
                                String OriginalValue = StringUtil.scrub(ServiceSaveData.getString("OriginalValue"));
                                String Action = StringUtil.scrub(ServiceSaveData.getString("Action"));
                                String RequiredFieldTest = StringUtil.scrub(ServiceSaveData.getString("requiredfield"));
                                // We are going to not save the data if the value(s) have not changed by the user
                                // and it is blank.
                                // -OR- if the values are the same and are not blank, we don't transmit (user), unless it's a required field
                                if (!RequiredFieldTest.equals("Yes") && ((itemdata.equals(OriginalValue) && itemdata.equals(""))
                                        || (itemdata.equals(OriginalValue) && !itemdata.equals("")))
                                        || element.equals("recnum")) {
                                    continue;
                                }
                                String attribute1name = StringUtil.scrub(ServiceSaveData.getString("attribute1name"));
                                String attribute1value = StringUtil.scrub(ServiceSaveData.getString("attribute1value"));
                                String attribute2name = StringUtil.scrub(ServiceSaveData.getString("attribute2name"));
                                String attribute2value = StringUtil.scrub(ServiceSaveData.getString("attribute2value"));
                                String attribute3name = StringUtil.scrub(ServiceSaveData.getString("attribute3name"));
                                String attribute3value = StringUtil.scrub(ServiceSaveData.getString("attribute3value"));
                                String attribute4name = StringUtil.scrub(ServiceSaveData.getString("attribute4name"));
                                String attribute4value = StringUtil.scrub(ServiceSaveData.getString("attribute4value"));

                                // Start building the query for the actual saving of the data
                                insertChangesBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
                                insertChangesBuffer.append(", sefield, senewvalue, seorigvalue, seactionperformed");
                                insertChangesBuffer.append(", sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder,seattributevalue");
                                insertChangesBuffer.append(", attribute1name, attribute1value, attribute2name, attribute2value,attribute3name, attribute3value,attribute4name, attribute4value)");
                                insertChangesBuffer.append(" VALUES ");
                                insertChangesBuffer.append("('").append(StringUtil.scrub(stuData.getStlname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStfname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStmidname())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
                                insertChangesBuffer.append(", '").append(DistrictS).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStssn())).append("'");
                                insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsidno())).append("'");
                                insertChangesBuffer.append(", '").append(element).append("'");
                                insertChangesBuffer.append(", '").append(itemdata).append("'");
                                insertChangesBuffer.append(", '").append(OriginalValue).append("'");
                                insertChangesBuffer.append(", '").append(Action).append("'");
                                insertChangesBuffer.append(", '").append(sqltimestamp.format(TodaysDate)).append("'");

                                // Changing the Element to the SERGroup value for "Service Provider Page"
                                String SERGroupS = seSpedMasterLogic.getServiceSERGroupID(element, isNewService, ChangeType, sa);
                                String SERElementS = seSpedMasterLogic.getServiceSERElement(element, isNewService, ChangeType, sa);
                                insertChangesBuffer.append(", '").append(SERGroupS).append("'");
                                insertChangesBuffer.append(", '").append(SERElementS).append("'");
                                insertChangesBuffer.append(", 'Service1'");

                                // Add the last entry (userloginS)
                                if (userloginS != null) {
                                    insertChangesBuffer.append(", '").append(userloginS).append("'");
                                } else {
                                    insertChangesBuffer.append(", 'Pams Admin'");
                                }// end-else
                                //adding sergrouporder and serfieldorder
                                insertChangesBuffer.append(", ").append(sergrouporder.get(SERGroupS));
                                Hashtable tempfieldorder = (Hashtable) serfieldorder.get(SERGroupS);
                                String index = "";
                                if (tempfieldorder == null) {
                                    index = "1";
                                } else {
                                    index = (String) tempfieldorder.get(SERElementS);
                                }
                                insertChangesBuffer.append(", ").append(index).append("");
                                insertChangesBuffer.append(",'',");
                                insertChangesBuffer.append("'").append(attribute1name).append("',");
                                insertChangesBuffer.append("'").append(attribute1value).append("',");
                                insertChangesBuffer.append("'").append(attribute2name).append("',");
                                insertChangesBuffer.append("'").append(attribute2value).append("',");
                                insertChangesBuffer.append("'").append(attribute3name).append("',");
                                insertChangesBuffer.append("'").append(attribute3value).append("',");
                                insertChangesBuffer.append("'").append(attribute4name).append("',");
                                insertChangesBuffer.append("'").append(attribute4value).append("')");

                                // Save the change
                                dlink.executeUpdate(insertChangesBuffer.toString(), true);
                            }
                        }
                    }
                    // Change types are completed at this point. Now we transmit the data to the SER
                    HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, referralNum, ServiceSaveData, stuData, false, false, ProductionTransmit, false, sa);
                    String transmitMessage = StringUtil.scrub((String) tempTransmitData.get("ErrorMessage"));
                    MessageBuilder.append(transmitMessage);
                    TransmissionErrorsPD = (PamsData) tempTransmitData.get("TransmissionMessages");
                }
            } catch (Exception e) {
                MessageBuilder.append("<li>Error saving the Service data into the specialedhistory: ").append(e.getLocalizedMessage()).append("</li>");
                miscLogFile.log(sa.getUserName(), get_Class() + ".SaveServiceRecord()", "Error saving the Service data into the specialedhistory: " + e.getLocalizedMessage());
                miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
            }
        } catch (Exception e) {
            MessageBuilder.append("<li>Error saving the Special Ed Service record data: ").append(e.getLocalizedMessage()).append("</li>");
            miscLogFile.log(sa.getUserName(), get_Class() + ".SaveServiceRecord()", "Error saving the Special Ed Service record data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }
        
        result = seSpedMasterLogic.buildStudentData(dlink, params, sa);
        try {
            result.set_HEADER(header);
            result.first();
            Vector row = result.getRow();
            row.addElement(MessageBuilder.toString());
            row.addElement(TransmissionErrorsPD);

            result.set_ROWS(new Vector());
            result.addRow(row);

        } catch (Exception e) {
                e.printStackTrace();
        }

        return result;

    }

	private static boolean FindExistingInstructionalService(PCLDataLink dlink, String DistrictS, String Sidno, PamsData ServiceSaveData, secAdd sa)
	{
		boolean foundExisting = false;
		String ServiceCode = "";
		String ServiceStartDate = "";
		try
		{
			if (ServiceSaveData.first())
			{
				ServiceSaveData.beforeFirst();
				while (ServiceSaveData.next())
				{
					String element = StringUtil.scrub(ServiceSaveData.getString("element"));
					String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
					if (element.equals("seservicecode"))
					{
						ServiceCode = itemdata;
						// only Instructional Service code 21 is handled
						if (!ServiceCode.equals("21"))
						{
							return false;
						}
					}
					if (element.equals("seservstartdate"))
					{
						ServiceStartDate = itemdata;
					}
				}
			}

			if (ServiceCode.equals("21") && ! ServiceStartDate.equals(""))
			{
				String query = "select seservicecode, seservstartdate, seservterminationdate from specialedservices where sesidno = '" +Sidno+  "' and seservicecode = '21' and seservterminationdate is null;";
				if (getEnforceDistrictSite())
				{
					query = "select seservicecode, seservstartdate, seservterminationdate from specialedservices where ssdistrict = '" + DistrictS + "' and sesidno = '" + Sidno + "' and seservicecode = '21' and seservterminationdate is null;";
				}
				ResultSet rs = dlink.executeQuery(query);
				if (rs.first())
				{
					rs.beforeFirst();
					while (rs.next())
					{
						String startDate = StringUtil.scrub(rs.getString("seservstartdate"));
						String endDate = StringUtil.scrub(rs.getString("seservterminationdate"));
						if (startDate.equals(ServiceStartDate) && endDate.equals(""))
						{
							foundExisting = true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), get_Class() + ".FindExistingInstructionalService()", "Error trying to find an existing open service 21: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return foundExisting;	
	}

	private static String SaveServiceProviderAddHistory(PCLDataLink dlink, String DistrictS, String Sidno, studentRecord stuData,PamsData ServiceSaveData, secAdd sa)
	{
		String message = "";

		try
		{
			boolean CanTransmit = true;
						
			String lastName = StringUtil.scrub(stuData.getStlname(), 25);
	        String firstName = StringUtil.scrub(stuData.getStfname(), 25);
	        String midName = StringUtil.scrub(stuData.getStmidname(), 25);
	        String suffix = StringUtil.scrub(stuData.getStsuffix(), 5);
	        String sestateidnum = StringUtil.scrub(stuData.getStssn());
	        String sesidnum = StringUtil.scrub(stuData.getStstateid());
	        Date startTransDate = new Date();
	        String user = sa.getLastName() + ", " + sa.getFirstName();
			String userloginS = sa.getUserName();
			if (userloginS == null)
			{
				userloginS = "Pams Admin-CRON";
			}

			int ServCount = 1;
			String ServiceCodeS = "'21'";
			String oldTeacher = "";
			String ServiceStartDateS = "";
			String oldDetail = "";
			String oldLocation = "";
			String TeacherField = "sespecteachnum" + ServCount;
			String ServiceDetailCode2 = "seinstrservdetailcode" + ServCount;;
			String ServiceLocationCode2 = "seinstrservlocationcode" + ServCount;;
			
			
			String pamsGroup = "InstructionalServiceProvider1";
			String myPamsGroup2 = "InstructionalServiceProvider";
			// read the start date, provider, detail and location codes from the save data

			if (ServiceSaveData.first())
			{
				ServiceSaveData.beforeFirst();
				
				while (ServiceSaveData.next())
				{

					String element = StringUtil.scrub(ServiceSaveData.getString("element"));
					String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
					String OriginalValue = StringUtil.scrub(ServiceSaveData.getString("OriginalValue"));
					String attribute1name = StringUtil.scrub(ServiceSaveData.getString("attribute1name"));
					String attribute1value = StringUtil.scrub(ServiceSaveData.getString("attribute1value"));
					String attribute2name = StringUtil.scrub(ServiceSaveData.getString("attribute2name"));
					String attribute2value = StringUtil.scrub(ServiceSaveData.getString("attribute2value"));
					String attribute3name = StringUtil.scrub(ServiceSaveData.getString("attribute3name"));
					String attribute3value = StringUtil.scrub(ServiceSaveData.getString("attribute3value"));
					String attribute4name = StringUtil.scrub(ServiceSaveData.getString("attribute4name"));
					String attribute4value = StringUtil.scrub(ServiceSaveData.getString("attribute4value"));
				
					if (element.equals("seservstartdate"))
					{
						ServiceStartDateS = itemdata;
					}

					if (element.equals("seservprovnum"))
					{
						oldTeacher = itemdata;
					}

					if (element.equals("seservdetailcode"))
					{
						oldDetail = itemdata;
					}

					if (element.equals("seservloccode"))
					{
						oldLocation = itemdata;
					}
					
					if (element.equals(""))
					{
					}
				}
			}
			// insert this in a history record
			
				String insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, seattributevalue," +
				"attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) " +
				"VALUES ('" + lastName + "', '" + firstName + "', '" + midName + "', '" + suffix + "', '" + sestateidnum + "', '" + Sidno + "', '" 
				+ TeacherField + "', '" + oldTeacher + "', '', " + "'A', '" + startTransDate + "', " +
						"'ServiceProvider', 'ProviderSsn', '"+ pamsGroup + "', '" 
						+ userloginS + "', " + 27 + ", 1, '', 'OriginalProviderSsn', '', 'ServiceCode', "   +
				ServiceCodeS + ", 'ServiceStartDate', " +
				"'" + ServiceStartDateS + "', '', '')";

			if (CanTransmit)
				dlink.executeUpdate(insertS, false);
		
			if (oldDetail.equals(""))
				oldDetail = "S";
			
			insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, seattributevalue," +
			"attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) " +
			"VALUES ('" + lastName + "', '" + firstName + "', '" + midName + "', '" + suffix + "', '" + sestateidnum + "', '" + Sidno + "', '" 
			+ ServiceDetailCode2 + "', '" + oldDetail + "', '', " + "'A', '" + startTransDate + "', " +
					"'ServiceProvider', 'ServiceDetailCode', '"+ pamsGroup + "', '" 
					+ userloginS + "', " + 27 + ", 2, '', 'OriginalProviderSsn', '', 'ServiceCode', "   +
			ServiceCodeS + ", 'ServiceStartDate', " +
			"'" + ServiceStartDateS + "', '', '')";

		if (CanTransmit)
			dlink.executeUpdate(insertS, false);
		
		if (oldLocation.equals(""))
			oldLocation = "S";
		
		insertS = "INSERT into specialedhistory (selname, sefname, semidname, sesuffix, sestateidnum, sesidno, sefield, senewvalue, seorigvalue, seactionperformed, sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder, seattributevalue," +
		"attribute1name, attribute1value, attribute2name, attribute2value, attribute3name, attribute3value, attribute4name, attribute4value) " +
		"VALUES ('" + lastName + "', '" + firstName + "', '" + midName + "', '" + suffix + "', '" + sestateidnum + "', '" + Sidno + "', '" 
		+ ServiceLocationCode2 + "', '" + oldLocation + "', '', " + "'A', '" + startTransDate + "', " +
				"'ServiceProvider', 'ServiceLocationCode', '"+ pamsGroup + "', '" 
				+ userloginS + "', " + 27 + ", 3, '', 'OriginalProviderSsn', '', 'ServiceCode', "   +
		ServiceCodeS + ", 'ServiceStartDate', " +
		"'" + ServiceStartDateS + "', '', '')";

	if (CanTransmit)
		dlink.executeUpdate(insertS, false);
		
		}
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), get_Class() + ".SaveServiceProviderAddHistory()", "Error trying to save the add service provider history: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return message;
	}

	private static PamsData SaveIFSPServiceRecord(PCLDataLink dlink, HashMap params, secAdd sa)
	{
		PamsData result = new PamsData();
		Vector header = new Vector();
		
		header.addElement("SpecialedRecord");
		header.addElement("EnrollmentData");
		header.addElement("StudentAge");
		header.addElement("AddressData");
		header.addElement("DueDates");
		header.addElement("EvaluationList");
		header.addElement("IEPList");
		header.addElement("AccommodationList");
		header.addElement("ServiceList");
		header.addElement("IFSPServiceList");
		header.addElement("ChangeHistoryList");
		header.addElement("ServiceLog");
		header.addElement("Message");
		header.addElement("TransmissionErrorsPD");
		result.set_HEADER(header);
		
		StringBuilder MessageBuilder = new StringBuilder("");
		PamsData TransmissionErrorsPD = new PamsData();
		Vector transErrorHeaderV = new Vector();
		transErrorHeaderV.addElement("errorMessage");
		TransmissionErrorsPD.set_HEADER(transErrorHeaderV);

		try 
		{
			String user = sa.getLastName() + ", " + sa.getFirstName();
			String userloginS = sa.getUserName();
			
			String YearS = StringUtil.scrub((String)params.get("Year"));
			String  DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			String referralNum = StringUtil.scrub((String)params.get("serefernum"));
			
			PamsData ServiceSaveData = (PamsData)params.get("ServiceSaveData");
			
			String IFSPKeyValueS = StringUtil.scrub((String)params.get("IFSPKey"));
			
			studentRecord stuData = gatherStudentRecordData(dlink, params, sa);
			
	        SimpleDateFormat sqltimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date TodaysDate = new Date();
			
			boolean isNewService = false;
			boolean CanTransmit = false;
			boolean ProductionTransmit = false;
			// check for transmit fields
			if (params.containsKey("CanTransmit"))
			{
				String trans = StringUtil.scrub((String)params.get("CanTransmit"));
				if (trans.startsWith("t"))
					CanTransmit = true;
			}
			if (params.containsKey("ProductionTransmit"))
			{
				String trans = StringUtil.scrub((String)params.get("ProductionTransmit"));
				if (trans.startsWith("t"))
					ProductionTransmit = true;
			}
			
			// check for a recnum
			String ServiceRecnum = "";
			if (ServiceSaveData.first())
			{
				ServiceSaveData.beforeFirst();
				while (ServiceSaveData.next())
				{
					String element = StringUtil.scrub(ServiceSaveData.getString("element"));
					if (element.equals("recnum"))
					{
						ServiceRecnum = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
						ServiceSaveData.last();
					}
				}
				String saveQuery = "";
				
				if (ServiceRecnum.equals("") || ServiceRecnum.equals("0"))
				{
					// create a new service
					isNewService = true;
					String fields = "selname, sefname, semidname, sesuffix, sfdistrict, sesidno, sestateidnum, sfstateuid, seuserlogin, sedatecreated";
					String lastName = StringUtil.scrub(stuData.getStlname(), 25);
			        String firstName = StringUtil.scrub(stuData.getStfname(), 25);
			        String midName = StringUtil.scrub(stuData.getStmidname(), 25);
			        String suffix = StringUtil.scrub(stuData.getStsuffix(), 5);
			        String Social = StringUtil.scrub(stuData.getStssn());
			        String SASID = StringUtil.scrub(stuData.getStstateid());
					String values = "'" + lastName + "', '" + firstName + "', '" + midName + "', '" + suffix + "', '" + DistrictS + "', '" + seSidno + "', " +
					"'" + Social + "', '" + SASID + "', '" + user + "', '" + new Date() + "'";

					if (ServiceSaveData.first())
					{
						ServiceSaveData.beforeFirst();
						while (ServiceSaveData.next())
						{
							String element = StringUtil.scrub(ServiceSaveData.getString("element"));
							if (element.equals("recnum"))
							{
								continue;
							}
							
							String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
							// empty values are left out of the insert
							if (!itemdata.equals(""))
							{
								fields = fields + ", " + element;
								values = values + ", '" + itemdata + "'";
							}
						}
					}

					saveQuery = "INSERT INTO specialedifsp (" + fields + ") VALUES (" + values + ") returning recnum";
				}
				else
				{
					saveQuery = "update specialedifsp set ";
					String fieldAndDataS = "";
					if (ServiceSaveData.first())
					{
						ServiceSaveData.beforeFirst();
						while (ServiceSaveData.next())
						{
							String element = StringUtil.scrub(ServiceSaveData.getString("element"));
							if (element.equals("recnum"))
							{
								continue;
							}

							String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));

							if (element.contains("date") && itemdata.equals(""))
							{
								fieldAndDataS = fieldAndDataS + ", " +element + " = null"; 
							}
							else
							{
								fieldAndDataS = fieldAndDataS + ", " +element + " = '" + itemdata + "'"; 
							}
						}
					}

					fieldAndDataS = fieldAndDataS.substring(1).trim();
					saveQuery = saveQuery + fieldAndDataS + ", seuserlogin = '" + user + "', sedateofchange = '" + new Date() + "' where recnum = '" + ServiceRecnum + "'";
				}
				// check for a recnum before submitting the query

				if (ServiceRecnum.equals("") || ServiceRecnum.equals("0"))
				{
					dlink.executeQuery(saveQuery);
				}
				else
				{
					dlink.executeUpdate(saveQuery);
				}

			}

		
			// insert a record in the special ed history for the changes
			try	
			{
				if (CanTransmit)
				{
					Hashtable sergrouporder = createSERGroupOrder();
					Hashtable serfieldorder = createSERFieldOrder(false);

					if (ServiceSaveData.first())
					{
						ServiceSaveData.beforeFirst();

						while (ServiceSaveData.next())
						{
							StringBuilder insertChangesBuffer = new StringBuilder("");
							String element = StringUtil.scrub(ServiceSaveData.getString("element"));
							String itemdata = StringUtil.scrub(ServiceSaveData.getString("currentValue"));
							String OriginalValue = StringUtil.scrub(ServiceSaveData.getString("OriginalValue"));
							String Action = StringUtil.scrub(ServiceSaveData.getString("Action"));

							if (element.equals("recnum"))
							{
								continue;
							}

							String attribute1name = StringUtil.scrub(ServiceSaveData.getString("attribute1name"));
							String attribute1value = StringUtil.scrub(ServiceSaveData.getString("attribute1value"));
							String attribute2name = StringUtil.scrub(ServiceSaveData.getString("attribute2name"));
							String attribute2value = StringUtil.scrub(ServiceSaveData.getString("attribute2value"));
							String attribute3name = StringUtil.scrub(ServiceSaveData.getString("attribute3name"));
							String attribute3value = StringUtil.scrub(ServiceSaveData.getString("attribute3value"));
							String attribute4name = StringUtil.scrub(ServiceSaveData.getString("attribute4name"));
							String attribute4value = StringUtil.scrub(ServiceSaveData.getString("attribute4value"));

							insertChangesBuffer.append("INSERT INTO specialedhistory (selname, sefname, semidname, sesuffix, shdistrict, sestateidnum, sesidno");
							insertChangesBuffer.append(", sefield, senewvalue, seorigvalue, seactionperformed");
							insertChangesBuffer.append(", sedateofchange, segroup, seserfield, sepamsgroup, semodifiedby, sesergrouporder, seserfieldorder,seattributevalue"); 
							insertChangesBuffer.append(", attribute1name, attribute1value, attribute2name, attribute2value,attribute3name, attribute3value, attribute4name, attribute4value, seifspkey)");
							insertChangesBuffer.append(" VALUES ");
							insertChangesBuffer.append("('").append(StringUtil.scrub(stuData.getStlname())).append("'");
							insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStfname())).append("'");
							insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStmidname())).append("'");
							insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsuffix())).append("'");
							insertChangesBuffer.append(", '").append(DistrictS).append("'");
							insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStssn())).append("'");
							insertChangesBuffer.append(", '").append(StringUtil.scrub(stuData.getStsidno())).append("'");
							insertChangesBuffer.append(", '").append(element).append("'");
							insertChangesBuffer.append(", '").append(itemdata).append("'");
							insertChangesBuffer.append(", '").append(OriginalValue).append("'");
							insertChangesBuffer.append(", '").append(Action).append("'");
							insertChangesBuffer.append(", '").append(sqltimestamp.format(TodaysDate)).append("'");

							String SERGroupS = getSERGroupID(dlink, element, "", "", false, sa);

							String SERElementS = getserElement(dlink, element, "", "", false, sa);
							insertChangesBuffer.append(", '").append(SERGroupS).append("'");
							insertChangesBuffer.append(", '").append(SERElementS).append("'");
							insertChangesBuffer.append(", '").append(getPamsGroup(dlink, element, SERGroupS, "", false, sa)).append("'");

							if (userloginS != null)
							{
								insertChangesBuffer.append(", '").append(userloginS).append("'");
							}
							else
								insertChangesBuffer.append(", 'Pams Admin'");

							insertChangesBuffer.append(", ").append(sergrouporder.get(SERGroupS));

							Hashtable tempfieldorder = (Hashtable)serfieldorder.get(SERGroupS);
							String index = "";
							if (tempfieldorder == null)
								index = "1";
							else
								index = (String)tempfieldorder.get(SERElementS);

							insertChangesBuffer.append(", ").append(index).append("");

							insertChangesBuffer.append(",'',");
							insertChangesBuffer.append("'").append(attribute1name).append("',");
							insertChangesBuffer.append("'").append(attribute1value).append("',");
							insertChangesBuffer.append("'").append(attribute2name).append("',");
							insertChangesBuffer.append("'").append(attribute2value).append("',");
							insertChangesBuffer.append("'").append(attribute3name).append("',");
							insertChangesBuffer.append("'").append(attribute3value).append("',");
							insertChangesBuffer.append("'").append(attribute4name).append("',");
							insertChangesBuffer.append("'").append(attribute4value).append("',");
							insertChangesBuffer.append("'").append(IFSPKeyValueS).append("')");

							dlink.executeUpdate(insertChangesBuffer.toString(), true);
						}
					}

					HashMap tempTransmitData = TransmitToSER(dlink, YearS, DistrictS, seSidno, referralNum, ServiceSaveData, stuData, false, false, ProductionTransmit, false, sa);
					
					String transmitMessage = StringUtil.scrub((String)tempTransmitData.get("ErrorMessage"));
					MessageBuilder.append(transmitMessage);
					
					TransmissionErrorsPD = (PamsData)tempTransmitData.get("TransmissionMessages");
				}
			} 
			catch (Exception e)
			{
				MessageBuilder.append("<li>Error saving the IFSP Service data into the specialedhistory: ").append(e.getLocalizedMessage()).append("</li>");
				miscLogFile.log(sa.getUserName(), get_Class() + ".SaveServiceRecord()", "Error saving the IFSP Service data into the specialedhistory: " + e.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
			}
			
		} catch (Exception e) {
			MessageBuilder.append("<li>Error saving the Special Ed IFSP Service record data: ").append(e.getLocalizedMessage()).append("</li>");
			miscLogFile.log(sa.getUserName(), get_Class() + ".SaveIFSPServiceRecord()", "Error saving the Special Ed IFSP Service record data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		result = buildStudentData(dlink,  params, sa);
		// append the message and the transmission errors to the student data row
		try
		{
			result.set_HEADER(header);
			
			result.first();
			Vector row = result.getRow();
			row.addElement(MessageBuilder.toString());
			row.addElement(TransmissionErrorsPD);
			result.set_ROWS(new Vector());
			result.addRow(row);
		}
		catch (Exception e) { e.printStackTrace(); } 
			
		return result;
	}

	private static String UpdateServiceLegacyFields(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		StringBuilder MessageBuilder = new StringBuilder("");
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			String updateSpedRec = "update specialed set ";
			
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			String seSidno = StringUtil.scrub((String) params.get("sesidno"));
			
			String seReferralNumber = StringUtil.scrub((String) params.get("serefernum"));
			String currecnum = StringUtil.scrub((String) params.get("recnum"));

			try {
				// Now we need to clean out the legacy field values before inserting the new values into them
				StringBuilder queryBuild = new StringBuilder("");
				
				queryBuild.append(updateSpedRec);
				
				for(int i=1; i<7; i++) {
					queryBuild.append("sesupspservcode").append(i).append(" = null, ");
					queryBuild.append("sesupservagencycode").append(i).append(" = null, ");
					queryBuild.append("seservcatcode").append(i).append(" = null, ");
					queryBuild.append("sesupservprovnum").append(i).append(" = null, ");
					queryBuild.append("sesupservstartdate").append(i).append(" = null, ");
					queryBuild.append("sesupservtermdate").append(i).append(" = null, ");
					queryBuild.append("sesupservtermcode").append(i).append(" = null, ");
					queryBuild.append("sesupservprovcode").append(i).append(" = null, ");
					queryBuild.append("sesupservdelvopt").append(i).append(" = null, ");
					queryBuild.append("sesupservfreqd").append(i).append(" = null, ");
					queryBuild.append("sesupservfreqm").append(i).append(" = null, ");
					queryBuild.append("sesupservdetailcode").append(i).append(" = null, ");
					queryBuild.append("sesupservloccode").append(i).append(" = null, ");
				}
				for(int i=1; i<8; i++) {
					queryBuild.append("sespecteachnum").append(i).append(" = null, ");
					queryBuild.append("seinstrservdetailcode").append(i).append(" = null, ");
					queryBuild.append("seinstrservlocationcode").append(i).append(" = null, ");
				}
				queryBuild.append("seservstartdate").append(" = null, ");
				queryBuild.append("seservtermdate").append(" = null, ");
				queryBuild.append("seservtermcode").append(" = null, ");
				queryBuild.append("seiepfreqd").append(" = null, ");
				queryBuild.append("seiepfreqm").append(" = null ");
				
				queryBuild.append("where recnum = '").append(currecnum).append("'");

				// Run the update query to clear out the selected rows
				System.out.println(queryBuild.toString());
				dlink.executeUpdate(queryBuild.toString());

			}catch(Exception ex1) {
				MessageBuilder.append("<li>Error updating the specialed tables legacy fields for services to an empty state: ").append(ex1.getLocalizedMessage()).append("</li>");
				miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the specialed tables legacy fields for services to an empty state: " + ex1.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex1.getMessage(), ex1.getStackTrace());	
			}
			
			// When updating several columns in a single record we will need to build out a query to get the data...
			// Update the instructional equivalent fields in the specialed table with all of the data.
			try {
				StringBuilder queryBuild = new StringBuilder("");
				
				queryBuild.append(updateSpedRec);
				
				// Grab all of the instructional service fields from the last record to update the specialed row
				String instrSelect = "select * FROM specialedservices where " + 
						"sesidno = '" + seSidno + "' and " +
						"seservicecode = '21' " +
						"order by seservstartdate desc, seservterminationdate desc limit 1";
				if(getEnforceDistrictSite()) {
		    		instrSelect = "select * FROM specialedservices where " + 
		    				"ssdistrict = '" + DistrictS + "' and " +
							"sesidno = '" + seSidno + "' and " +
							"seservicecode = '21' " +
							"order by seservstartdate desc, seservterminationdate desc limit 1";
				}
				
		    	ResultSet rs = dlink.executeQuery(instrSelect);
		    	if(rs.first()) {
						// Set the date field for certain.
						String startDate = StringUtil.scrub(rs.getString("seservstartdate"));
						if(startDate.equals("")) {
							startDate = "null";
							queryBuild.append("seservstartdate").append(" = ").append(startDate).append(", ");
						}else queryBuild.append("seservstartdate").append(" = '").append(startDate).append("', ");
						
						// Set the date field for certain.
						String endDate = StringUtil.scrub(rs.getString("seservterminationdate"));
						if(endDate.equals("")) {
							endDate = "null";
							queryBuild.append("seservtermdate").append(" = ").append(endDate).append(", ");
						}else queryBuild.append("seservtermdate").append(" = '").append(endDate).append("', ");
						
						// Set the termination code field for certain.
						String termCode = StringUtil.scrub(rs.getString("seservterminationcode"));
						if(termCode.equals("")) {
							termCode = "null";
							queryBuild.append("seservtermcode").append(" = ").append(termCode).append(", ");
						}else queryBuild.append("seservtermcode").append(" = '").append(termCode).append("', ");
						
						// since the service item selected may not be from the right date set up a second search clause
						String startDateSection = "";
						if(!startDate.equals("null")) startDateSection = " and seservstartdate = '" + startDate + "' ";
						
						// Grab all of the instructional service fields from the last records to update the specialed row
						String secondQuery = "select * FROM specialedservices where " + 
								"sesidno = '" + seSidno + "' and " +
								"seservicecode = '21' " + startDateSection + 
								"order by seservstartdate desc, seservterminationdate desc limit 7";
						if(getEnforceDistrictSite()) {
				    		secondQuery = "select * FROM specialedservices where " + 
				    				"ssdistrict = '" + DistrictS + "' and " +
									"sesidno = '" + seSidno + "' and " +
									"seservicecode = '21' " + startDateSection + 
									"order by seservstartdate desc, seservterminationdate desc limit 7";
						}
						
				    	ResultSet rs2 = dlink.executeQuery(secondQuery);
				    	if(rs2.first()) {
							int i = 1;
							rs2.beforeFirst();
							while(rs2.next()) {
								if(i<8) {
									queryBuild.append("sespecteachnum").append(i).append(" = '").append(StringUtil.scrub(rs2.getString("seservprovnum"))).append("', ");
									queryBuild.append("seinstrservdetailcode").append(i).append(" = '").append(StringUtil.scrub(rs2.getString("seservdetailcode"))).append("', ");
									queryBuild.append("seinstrservlocationcode").append(i).append(" = '").append(StringUtil.scrub(rs2.getString("seservloccode"))).append("', ");
								}else break;
								i++;
							}
				    	}
				    	// Get the IEP freq values...	
						String testDay = StringUtil.scrub(rs.getString("seservfreqd"));
						if(testDay.equals("")) testDay = "null"; 
						queryBuild.append("seiepfreqd").append(" = ").append(testDay).append(", ");
							
						String testMin = StringUtil.scrub(rs.getString("seservfreqm"));
						if(testMin.equals("")) testMin = "null"; 
						queryBuild.append("seiepfreqm").append(" = ").append(testMin).append(" ");
			
						queryBuild.append(" where recnum = '").append(currecnum).append("'");
	
						// Run the update query with the explicitly made update fields
						dlink.executeUpdate(queryBuild.toString());
		    	}

			}catch(Exception ex2) {
				MessageBuilder.append("<li>Error updating the specialed tables legacy fields for instructional services: ").append(ex2.getLocalizedMessage()).append("</li>");
				miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the specialed tables legacy fields for instructional services: " + ex2.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex2.getMessage(), ex2.getStackTrace());	
			}

			// When updating several columns in a single record we will need to build out a query to get the data...
			// Update the non-instructional service fields in the specialed table with all of the data.
			try {
				StringBuilder queryBuild = new StringBuilder("");
				
				queryBuild.append(updateSpedRec);
				
				// Grab the service fields from any/all records to update the specialed row
				String instrSelect = "select * FROM specialedservices where " + 
						"sesidno = '" + seSidno + "' and " +
						"seservicecode != '21' " +
						"order by seservstartdate desc, seservterminationdate desc limit 6";
				if(getEnforceDistrictSite()) {
		    		instrSelect = "select * FROM specialedservices where " + 
		    				"ssdistrict = '" + DistrictS + "' and " +
							"sesidno = '" + seSidno + "' and " +
							"seservicecode != '21' " +
							"order by seservstartdate desc, seservterminationdate desc limit 6";
				}
				
		    	ResultSet rs = dlink.executeQuery(instrSelect);
		    	if(rs.first()) {
		    		int i=1;
					rs.beforeFirst();
					while(rs.next()) {
						if(i<7) {
							// There is a comma needed between the segments of the first and remaining rows
							if(i>1) queryBuild.append(", ");
							
							// sesupspservcode1
							queryBuild.append("sesupspservcode").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservicecode"))).append("', ");
							
							// sesupservagencycode1
							String testAgency = StringUtil.scrub(rs.getString("seservagency"));
							if(testAgency.equals("")) testAgency = "null"; 
							queryBuild.append("sesupservagencycode").append(i).append(" = ").append(testAgency).append(", ");
							
							// seservcatcode1
							String testCatCode = StringUtil.scrub(rs.getString("seservcatcode"));
							if(testCatCode.equals("")) testCatCode = "null"; 
							queryBuild.append("seservcatcode").append(i).append(" = ").append(testCatCode).append(", ");
							
							// sesupservprovnum1
							queryBuild.append("sesupservprovnum").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservprovnum"))).append("', ");
							
							// sesupservstartdate1
							String startDate = StringUtil.scrub(rs.getString("seservstartdate"));
							if(startDate.equals("")) {
								startDate = "null";
								queryBuild.append("sesupservstartdate").append(i).append(" = ").append(startDate).append(", ");
							}else queryBuild.append("sesupservstartdate").append(i).append(" = '").append(startDate).append("', ");
							
							// sesupservtermdate1
							String endDate = StringUtil.scrub(rs.getString("seservterminationdate"));
							if(endDate.equals("")) {
								endDate = "null";
								queryBuild.append("sesupservtermdate").append(i).append(" = ").append(endDate).append(", ");
							}else queryBuild.append("sesupservtermdate").append(i).append(" = '").append(endDate).append("', ");
							
							// sesupservtermcode1
							String testTermCode = StringUtil.scrub(rs.getString("seservterminationcode"));
							if(testTermCode.equals("")) testTermCode = "null"; 
							queryBuild.append("sesupservtermcode").append(i).append(" = ").append(testTermCode).append(", ");

							// sesupservprovcode1
							String testProvCatCode = StringUtil.scrub(rs.getString("seservprovcatcode"));
							if(testProvCatCode.equals("")) testProvCatCode = "null"; 
							queryBuild.append("sesupservprovcode").append(i).append(" = ").append(testProvCatCode).append(", ");

							// sesupservdelvopt1
							queryBuild.append("sesupservdelvopt").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservdelvopt"))).append("', ");

							// sesupservfreqd1
							String testDay = StringUtil.scrub(rs.getString("seservfreqd"));
							if(testDay.equals("")) testDay = "null"; 
							queryBuild.append("sesupservfreqd").append(i).append(" = ").append(testDay).append(", ");
							
							// sesupservfreqm1
							String testMin = StringUtil.scrub(rs.getString("seservfreqm"));
							if(testMin.equals("")) testMin = "null"; 
							queryBuild.append("sesupservfreqm").append(i).append(" = ").append(testMin).append(", ");

							// sesupservdetailcode1
							queryBuild.append("sesupservdetailcode").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservdetailcode"))).append("', ");

							// sesupservloccode1
							queryBuild.append("sesupservloccode").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservloccode"))).append("'");

						}else break;
						i++;
					}
			
					queryBuild.append(" where recnum = '").append(currecnum).append("'");
		
					// Run the update query with the explicitly made update fields
					dlink.executeUpdate(queryBuild.toString());
		    	}


			}catch(Exception ex2) {
				MessageBuilder.append("<li>Error updating the specialed tables legacy fields for services: ").append(ex2.getLocalizedMessage()).append("</li>");
				miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the specialed tables legacy fields for services: " + ex2.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex2.getMessage(), ex2.getStackTrace());	
			}
			
			
		} catch(Exception e) {
			MessageBuilder.append("<li>Error updating the service record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
			miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the service record data into the specialed tables legacy fields: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return MessageBuilder.toString();
	}

	private static PamsData DeleteStudentSpedData(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("ReferralList");
		resultHeader.addElement("Message");
		
		result.set_HEADER(resultHeader);
		Vector row;
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try {
			// Need to break the incoming map into strings...
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			String SchoolS = StringUtil.scrub((String) params.get("School"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date) params.get("AsOfDate");
			if(ASOFDATE == null) ASOFDATE = new Date();
			String DATESTRING = sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			if(!seSidno.equals("") && !DistrictS.equals("")) {
				// Delete all of the data records for the student from ALL of the linked tables for each student
				if(getEnforceDistrictSite()) {
					dlink.execute("delete from specialedhistory where shdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedifsp where sfdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedservices where ssdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialediep where sidistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedeval where svdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialed where sedistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					
				} else {
					dlink.execute("delete from specialedifsp where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedservices where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialediep where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedeval where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedhistory where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialed where sesidno = '" + seSidno + "'");
				}
			} else {
				if(seSidno.equals("")) ErrorMessage = "Unable to delete all of the specialed data for student`s Special Ed record missing the Sidno.";
				else ErrorMessage = "Unable to delete all of the specialed data for student " + seSidno + " due to missing district data.";
			}
			
		}catch(Exception e) {
			ErrorMessage = "An error occurred while trying to delete all of the specialed data for student " + seSidno + ":  " + e.getMessage();
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteStudentSpedData()", " Error trying to delete the student's specialed data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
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
		
		try {
			ListPD = FindOne.buildSpedReferralData(dlink, params, sa);
		
			row = new Vector();
			row.addElement(ListPD);
			row.addElement(ErrorMessage);
			result.addRow(row);
			
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteStudentSpedData()", " Error trying to gather the list of special ed referrals: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
		
	}

	private static PamsData DeleteEvalRecord(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("EvalList");
		resultHeader.addElement("Message");
		
		result.set_HEADER(resultHeader);
		Vector row;
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try {
			// Need to break the incoming map into strings...
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date) params.get("AsOfDate");
			if(ASOFDATE == null) ASOFDATE = new Date();
			String DATESTRING = sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			String EvalRecnum = StringUtil.scrub((String) params.get("EvalRecnum"));
			if(!seSidno.equals("") && !DistrictS.equals("")) {
				// Delete the data record for the student from the evaluation table
				if(getEnforceDistrictSite()) {
					dlink.execute("delete from specialedeval where svdistrict = '" + DistrictS + "' and recnum = '" + EvalRecnum + "'");
				} else {
					dlink.execute("delete from specialedeval where recnum = '" + EvalRecnum + "'");
				}
			} else {
				if(seSidno.equals("")) ErrorMessage = "Unable to delete the Evaluation record for student`s Special Ed record missing the Sidno.";
				else ErrorMessage = "Unable to delete the Evaluation record for student " + seSidno + " due to missing district data.";
			}
			
			
		}catch(Exception e) {
			ErrorMessage = "An error occurred while trying to delete the Evaluation for student " + seSidno + ":  " + e.getMessage();
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteEvalRecord()", " Error trying to delete the student's Evaluation record: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		try {
			row = new Vector();
			row.addElement(gatherEvalHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
			
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteEvalRecord()", " Error trying to gather the list of Evaluation records: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
		
	}

	private static PamsData DeleteIEPRecord(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("IEPList");
		resultHeader.addElement("Message");
		
		result.set_HEADER(resultHeader);
		Vector row;
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try {
			// Need to break the incoming map into strings...
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date) params.get("AsOfDate");
			if(ASOFDATE == null) ASOFDATE = new Date();
			String DATESTRING = sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			String IEPRecnum = StringUtil.scrub((String) params.get("IEPRecnum"));
			if(!seSidno.equals("") && !DistrictS.equals("")) {
				// Delete the data record for the student from the IEP table
				if(getEnforceDistrictSite()) {
					dlink.execute("delete from specialediep where sidistrict = '" + DistrictS + "' and recnum = '" + IEPRecnum + "'");
				} else {
					dlink.execute("delete from specialediep where recnum = '" + IEPRecnum + "'");
				}
			} else {
				if(seSidno.equals("")) ErrorMessage = "Unable to delete the IEP record for student`s Special Ed record missing the Sidno.";
				else ErrorMessage = "Unable to delete the IEP record for student " + seSidno + " due to missing district data.";
			}
			
			
		}catch(Exception e) {
			ErrorMessage = "An error occurred while trying to delete the IEP record for student " + seSidno + ":  " + e.getMessage();
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteIEPRecord()", " Error trying to delete the student's IEP record: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		try {
			row = new Vector();
			row.addElement(gatherIEPHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
			
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteIEPRecord()", " Error trying to gather the list of IEP records: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
		
	}

	// delete a service record and return the refreshed service list
	private static PamsData DeleteServiceRecord(PCLDataLink dlink, HashMap params,
	secAdd sa)
	{
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("ServiceList");
		resultHeader.addElement("Message");
		result.set_HEADER(resultHeader);
		
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try
		{
	        StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date ASOFDATE = (Date) params.get("AsOfDate");
			if (ASOFDATE == null)
			{
				ASOFDATE = new Date();
			}
			sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			
			String ServiceRecnum = StringUtil.scrub((String) params.get("ServiceRecnum"));

			// now delete records related to service
			if (!seSidno.equals("") && !DistrictS.equals(""))
			{

				if (getEnforceDistrictSite())
				{
					String updS = "delete from specialedservices where "
							+ "ssdistrict = '" + DistrictS + "' and "
							+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
				else
				{
					String updS = "delete from specialedservices where "
							+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
	
			}
			else if (seSidno.equals(""))
			{
				ErrorMessage = "Unable to delete the Service record for student`s Special Ed record missing the Sidno.";
			}
			else
			{
				ErrorMessage = "Unable to delete the Service record for student "
						+ seSidno + " due to missing district data.";
			}
			
		}
		catch (Exception e)
		{
			ErrorMessage = "An error occurred while trying to delete the Service for student " + seSidno + ": " 
				+ " " + e.getMessage();
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteServiceRecord()", " Error trying to delete the student's Service record: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		}
		
		try
		{		
			// now fill in actual data
			Vector row = new Vector();
			row.addElement(gatherServiceHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
		}
		catch (Exception e)
		{
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteServiceRecord()", " Error trying to gather the list of Service records: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
    	}
	
		return result;
		
	}

	// delete an IFSP service record and return the refreshed IFSP service list
	private static PamsData DeleteIFSPServiceRecord(PCLDataLink dlink, HashMap params,
				secAdd sa) 
	{
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("IFSPServiceList");
		resultHeader.addElement("Message");
		result.set_HEADER(resultHeader);
		
		
		String ErrorMessage = "";
		String seSidno = "";

		try
		{
			
	        StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date ASOFDATE = (Date) params.get("AsOfDate");
			if (ASOFDATE == null)
			{
				ASOFDATE = new Date();
			}
			sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			
			String ServiceRecnum = StringUtil.scrub((String) params.get("ServiceRecnum"));
	
			// now delete records related to service
			if (!seSidno.equals("") && !DistrictS.equals(""))
			{
				if (getEnforceDistrictSite())
				{
					String updS = "delete from specialedifsp where "
						+ "sfdistrict = '" + DistrictS + "' and "
						+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
				else
				{
					String updS = "delete from specialedifsp where "
						+ "recnum = '" + ServiceRecnum + "'";
					dlink.execute(updS);
				}
	
			}
			else if (seSidno.equals(""))
			{
				ErrorMessage = "Unable to delete the IFSP Service record for student`s Special Ed record missing the Sidno.";
			}
			else
			{
				ErrorMessage = "Unable to delete the IFSP Service record for student "
						+ seSidno + " due to missing district data.";
			}
			
		}
		catch (Exception e)
		{
			ErrorMessage = "An error occurred while trying to delete the IFSP Service for student " + seSidno + ": " 
					+ " " + e.getMessage();
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteIFSPServiceRecord()", " Error trying to delete the student's IFSP Service record: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
    	}
		
		try
		{		
			// now fill in actual data
			Vector row = new Vector();
			row.addElement(gatherIFSPServiceHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
		}
		catch (Exception e)
		{
    		miscLogFile.log(sa.getUserName(), get_Class() + ".DeleteIFSPServiceRecord()", " Error trying to gather the list of IFSP Service records: " + e.getLocalizedMessage());
    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
    	}
	
		return result;
		
	}

	// clear out the transmission errors for the student
	private static PamsData ClearTransmissionErrors(PCLDataLink dlink,
			   HashMap params, secAdd sa) 
	{
			PamsData result = new PamsData();
			Vector header = new Vector();
			header.addElement("ChangeHistoryList");
			header.addElement("Message");
			result.set_HEADER(header);
			
			
			String ErrorMessage = "";
			String seSidno = "";
			
			try
			{
		        StringUtil.scrub((String) params.get("Year"));
				String DistrictS = StringUtil.scrub((String) params.get("District"));		
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
				Date ASOFDATE = (Date) params.get("AsOfDate");
				if (ASOFDATE == null)
				{
					ASOFDATE = new Date();
				}
				sdf.format(ASOFDATE);
				
				seSidno = StringUtil.scrub((String) params.get("sesidno"));
				
			
				String updS = "";
				
				if (getEnforceDistrictSite())
				{
					updS = "delete from specialedhistory where "
						+ "shdistrict = '" + DistrictS + "' and "
						+ "sesidno = '" + seSidno + "' and "
						+ "seacknowledgestatus = 'E'";
				}
				else
				{
					updS = "delete from specialedhistory where "
						+ "sesidno = '" + seSidno + "' and "
						+ "seacknowledgestatus = 'E'";
				}
				dlink.execute(updS);
			}
			catch (Exception e)
			{
				ErrorMessage = "An error occurred while trying to delete the transmission errors for student " + seSidno + ": " 
					+ " " + e.getMessage();
	    		miscLogFile.log(sa.getUserName(), get_Class() + ".ClearTransmissionErrors()", " Error trying to delete the student's transmission errors: " + e.getLocalizedMessage());
	    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
	    	}
			
			try
			{		
				// now fill in actual data
				Vector row = new Vector();
				row.addElement(gatherChangeHistoryData(dlink, params, sa));
				row.addElement(ErrorMessage);
				result.addRow(row);
			}
			catch (Exception e)
			{
	    		miscLogFile.log(sa.getUserName(), get_Class() + ".ClearTransmissionErrors()", " Error trying to gather the specialedhistory records: " + e.getLocalizedMessage());
	    		miscLogFile.logStackTrace( sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace() );		
	    	}
			
			return result;
			
		}

	private static void updateStateUID(PCLDataLink dlink, String stuStateID, String spedStateID, String SSNStateID)
	{
		try
        {

	    	if (!spedStateID.equals(stuStateID) && !stuStateID.equals(""))
	    	{
	    		// change the state id number
	    		dlink.executeUpdate("update specialedhistory set shstateuid = '" + stuStateID + 
	    				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialedifsp set sfstateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialedservices set ssstateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialediep set sistateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    		dlink.executeUpdate("update specialedeval set svstateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);

	    		dlink.executeUpdate("update specialed set sestateuid = '" + stuStateID + 
	     				"' where sestateidnum = '" + SSNStateID + "'", false);
	    	}

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
		
	}

	private static String prepareSave(String data, int length)
	{
		if (data == null)
			data = "";
	
		// clear blanks	
		data = data.trim();
	
		// trim to length if length greater than 0
		if (length > 0 && data.length() > length)
			data = data.substring(0,length);
		
		// prepare it for sql statement
		if (data.equals(""))
			data = "null";
		else
			data = "'" + data + "'";
		
		return data;
	}

	private static String prepareDateForSave(Date testDate, SimpleDateFormat sdf)
	{

		String value = "";
		if (testDate == null)
		{
			value = "null";
		}
		else
		{
			value = "'" + sdf.format(testDate) + "'";
		}
		
		return value;
	}

	public static String convertEthnicCodes(String origcode)
	{
		HashMap ethnicconvert = new HashMap();
		
		ethnicconvert.put("0", "5"); 
		ethnicconvert.put("1", "3"); 
		ethnicconvert.put("2", "4"); 
		ethnicconvert.put("3", "2"); 
		ethnicconvert.put("4", "1"); 
		ethnicconvert.put("5", "6"); 
		
		if (ethnicconvert.containsKey(origcode))
			return StringUtil.scrub((String) ethnicconvert.get(origcode));
		else
			return "";
		
	}

	// builds a Y/N flag string, one flag per ethnic code in a fixed order
	private static String convertjSpedEthnicCodes(String origCodes)
	{
		origCodes = StringUtil.scrub(origCodes);
		String newCodes = "";

		if (origCodes.contains("4"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("1"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("2"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("3"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("6"))
			newCodes += "Y";
		else
			newCodes += "N";
			
		if (origCodes.contains("5"))
			newCodes += "Y";
		else
			newCodes += "N";

		return newCodes;
	}

	private static String convertLangCodeToSpedCode(String stlangcode)
	{
		try
		{
			stlangcode = StringUtil.scrub(stlangcode);

			// keep only the code before any description
			if (stlangcode.contains(" "))
				stlangcode = StringUtil.scrub(stlangcode.substring(0,stlangcode.indexOf(" ")));
			if (stlangcode == null || stlangcode.trim().equals(""))
				return "01";
	
			if (stlangcode.equals("034"))
				return "01";
			else if (stlangcode.equals("041"))
				return "02";
			else if (stlangcode.equals("045"))
				return "03";
			else if (stlangcode.equals("060"))
				return "04";
			else if (stlangcode.equals("097"))
				return "05";
			else if (stlangcode.equals("113"))
				return "06";
			else if (stlangcode.equals("026"))
				return "07";
			else if (stlangcode.equals("061"))
				return "08";
			else if (stlangcode.equals("069"))
				return "09";
			else if (stlangcode.equals("133"))
				return "10";
			else if (stlangcode.equals("051"))
				return "13";
			else if (stlangcode.equals("007"))
				return "14";
			else
				return "99";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "01";
		}
		
	}

	// get the group id for a service element
	private static String getServiceSERGroupID(String fieldname, boolean isNewService, String ChangeType, secAdd sa)
	{
		String GroupID = "";
		
		if (isNewService)
		{
			if (fieldname.equals("seservicecode") ||
			 	fieldname.equals("seservstartdate") ||
			 	fieldname.equals("seservterminationdate") ||
				fieldname.equals("seservterminationcode") ||
				fieldname.equals("seservprovnum") ||
				fieldname.equals("seservdetailcode") ||
				fieldname.equals("seservloccode")
			)
			{
				GroupID = "Service";
			}
		}
		else
		{
			// service change
			if (ChangeType.equals("ServiceChange") || ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservicecode") || 
				fieldname.equals("seservstartdate") ||
				fieldname.equals("seservterminationdate") ||
				fieldname.equals("seservterminationcode")
				)
					GroupID = "Service";
			}
			if (ChangeType.equals("ProviderChange") || ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservprovnum") || 
				fieldname.equals("seservdetailcode") ||
				fieldname.equals("seservloccode"))
					GroupID = "ServiceProvider";
			}
		}
		
		return GroupID;
	}

	// get the ServiceElement
	private static String getServiceSERElement(String fieldname, boolean isNewService, String ChangeType, secAdd sa)
	{
		String serElement = "";
		
		if (isNewService)
		{

			if (fieldname.equals("seservicecode")) 
				serElement = "ServiceCode"; 
			if (fieldname.equals("seservstartdate")) 
				serElement =  "StartDate"; 
			if (fieldname.equals("seservterminationdate")) 
				serElement = "TerminationDate"; 
			if (fieldname.equals("seservterminationcode")) 
				serElement = "TerminationCode"; 

			if (fieldname.trim().equals("seservprovnum")) 
				serElement = "InitialProviderSsn"; 
			if (fieldname.trim().equals("seservdetailcode")) 
				serElement = "InitialServiceDetailCode"; 
			if (fieldname.trim().equals("seservloccode")) 
				serElement = "InitialServiceLocationCode"; 

		}
		else
		{
			if (ChangeType.equals("ServiceChange") 
					|| ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservicecode")) 
					serElement = "ServiceCode"; 
				if (fieldname.equals("seservstartdate")) 
					serElement =  "StartDate"; 
				if (fieldname.equals("seservterminationdate")) 
					serElement = "TerminationDate"; 
				if (fieldname.equals("seservterminationcode")) 
					serElement = "TerminationCode"; 
			}
			if (ChangeType.equals("ProviderChange") 
					|| ChangeType.equals("ServiceAndProviderChange"))
			{
				if (fieldname.equals("seservprovnum")) 
					serElement = "ProviderSsn"; 
				if (fieldname.equals("seservdetailcode")) 
					serElement = "ServiceDetailCode"; 
				if (fieldname.equals("seservloccode")) 
					serElement = "ServiceLocationCode"; 
			}

		}
			
			
		return serElement;
	}

	//  get the PAMS Group element for request to PAMS
	private static String getPamsGroup(PCLDataLink dlink, String fieldname, String group, String EvaluationType , boolean isNewService, secAdd sa)
	{
		try
		{
			if (fieldname.equals(""))
			{
				return "Unknown";
			}
			else if (fieldname.trim().equals("seextendedprimeexcept"))
			{
				if (EvaluationType.equals("1"))
					return "InitialEvaluationPrimaryExceptionality";
				else if (EvaluationType.equals("2"))
					return "ReevaluationPrimaryExceptionality";
						
			}
			else if (fieldname.trim().equals("seextendedsecexcept"))
			{
				if (EvaluationType.equals("1"))
					return "InitialEvaluationSecondaryExceptionality";
				else if (EvaluationType.equals("2"))
					return "ReevaluationSecondaryExceptionality";
						
			}
			
			
			if (fieldname.trim().equals("seeligdetermdate"))
			{
				if (EvaluationType.length() > 0)
					EvaluationType = EvaluationType.substring(0,1);
				if (EvaluationType.equals("1"))
					return "InitialEvaluation";
						
			}
			
			if (fieldname.equals("seservplantype")) 
			{
				fieldname = "seservtypecode";
			}
	
			if (fieldname.equals("seifsptermdate"))
			{
				return "IfspService";
			}
			
			if (fieldname.equals("seesypservprovdcode1") || fieldname.equals("seesypservprovrssn1") || fieldname.equals("seesypservset1"))
			{
				return "EsypEligibility";
			}
			else if (fieldname.startsWith("seesypservprovdcode") && !fieldname.equals("seesypservprovdcode1"))
			{
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			}
			else if (fieldname.startsWith("seesypservprovrssn") && !fieldname.equals("seesypservprovrssn1"))
			{
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			}
			else if (fieldname.startsWith("seesypservset") && !fieldname.equals("seesypservset1"))
			{
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			}
	        else if (fieldname.startsWith("sereasonreqcode"))
	        {
	        	return "PreReferralActivity";
	        }
	        
			if (isNewService)
			{
				if (fieldname.equals("seservprovnum") || fieldname.startsWith("seservprovnum"))
					fieldname =  "seservstartdate"; 
				if (fieldname.equals("seservdetailcode") || fieldname.startsWith("seservdetailcode"))
					fieldname =  "seservstartdate"; 
				if (fieldname.equals("seservloccode") || fieldname.startsWith("seservloccode"))
					fieldname =  "seservstartdate"; 
				if (fieldname.equals("sesupservprovnum") || fieldname.startsWith("sesupservprovnum"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("sesupservdetailcode") || fieldname.startsWith("sesupservdetailcode"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("sesupservloccode") || fieldname.startsWith("sesupservloccode"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("sesupservloccode") || fieldname.startsWith("sesupservloccode"))
					fieldname =  "sesupservstartdate"; 
				if (fieldname.equals("seservterminationdate") || fieldname.startsWith("seservterminationdate"))
					fieldname =  "sesupservtermdate"; 
				if (fieldname.equals("seservterminationcode") || fieldname.startsWith("seservterminationcode"))
					fieldname =  "sesupservtermcode"; 
					
			}
			
				String groupquery = "SELECT sifpamsgroup " +
					   "FROM datatab_test WHERE element like '" + fieldname + "%' and siftable='" + group + "' and tablename='specialed'";
		        miscLogFile.log(sa.getUserName(), get_Class() + ".getPamsGroup()", " groupquery: " + groupquery);
		        ResultSet groupRS = dlink.executeQuery(groupquery,true);
	                        
			String pamsgroupid = "";
			if (groupRS.first())
			{
				pamsgroupid = StringUtil.scrub( groupRS.getString( "sifpamsgroup" ) );
	
			}
	
			return pamsgroupid;
		}catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	
	}

	/**
	 * Maps a special-education field name to the group (siftable) it is reported under. Evaluation
	 * and extension fields are split into initial or reevaluation groups by the evaluation type
	 * and notice date. ESYP, IFSP, pre-referral and, when isNewService is set, service fields are
	 * fixed in code. Everything else comes from the first matching datatab_test row. It returns
	 * "Unknown" for an empty name and "" when no row matches or anything throws. A null evaluation
	 * type throws in the evaluation branches and so also yields "".
	 */
	private static String getSERGroupID(PCLDataLink dlink, String fieldname, String EvaluationType, String NoticeSentDate, boolean isNewService, secAdd sa)
	{
		try
		{
			if (fieldname.equals(""))
				return "Unknown";
			else 
			{
				if (fieldname.trim().equals("secomprptdisspvdate") 
						|| fieldname.trim().equals("secoordtitlecode")
						|| fieldname.trim().equals("seeligdetermdate")
						|| fieldname.trim().indexOf("seevalcoornum") != -1)
				{
					// Only the first character of the evaluation type decides the group, so "1A"
					// counts as "1". The length check keeps substring off an empty string. When
					// the type is neither "1" nor "2", an empty or null notice date means an
					// initial evaluation; any other date means a reevaluation.
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);
					
					if (EvaluationType.equals("1"))
						return "InitialEvaluation";
					else if (EvaluationType.equals("2"))
						return "Reevaluation";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluation";
						else
							return "Reevaluation";
					}
				}
				else if (fieldname.trim().equals("seextendedprimeexcept"))
				{
					// Unlike the branches above, the type is not cut to one character here, so it
					// must be exactly "1" or "2". Any other value returns nothing in this block
					// and falls through to the table lookup below.
					if (EvaluationType.equals("1"))
						return "InitialEvaluationPrimaryExceptionality";
					else if (EvaluationType.equals("2"))
						return "ReevaluationPrimaryExceptionality";
				}
				else if (fieldname.trim().equals("seextendedsecexcept"))
				{
					if (EvaluationType.equals("1"))
						return "InitialEvaluationSecondaryExceptionality";
					else if (EvaluationType.equals("2"))
						return "ReevaluationSecondaryExceptionality";
				}
				else if (fieldname.trim().indexOf("semedimpaircode") != -1)
				{
					if (EvaluationType.equals("1"))
						return "InitialEvaluationMedicalImpairment";
					else if (EvaluationType.equals("2"))
						return "ReevaluationMedicalImpairment";						
				}
				else if (fieldname.trim().indexOf("seindevalpartcode") != -1)
				{
					if (EvaluationType.equals("1"))
						return "InitialEvaluationParticipant";
					else if (EvaluationType.equals("2"))
						return "ReevaluationParticipant";
				}
				else if (fieldname.trim().indexOf("seextenreasoncode") != -1)
				{
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);
					
					if (EvaluationType.equals("1"))
						return "InitialEvaluationExtension";
					else if (EvaluationType.equals("2"))
						return "ReevaluationExtension";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluationExtension";
						else
							return "ReevaluationExtension";
					}
				}
				else if (fieldname.trim().equals("seextnumofdays"))
				{
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);
					
					if (EvaluationType.equals("1"))
						return "InitialEvaluationExtension";
					else if (EvaluationType.equals("2"))
						return "ReevaluationExtension";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluationExtension";
						else
							return "ReevaluationExtension";
					}
				}
				else if (fieldname.trim().equals("seextdateapproved"))
				{
					if (EvaluationType.length() > 0)
						EvaluationType = EvaluationType.substring(0,1);

					if (EvaluationType.equals("1"))
						return "InitialEvaluationExtension";
					else if (EvaluationType.equals("2"))
						return "ReevaluationExtension";
					else
					{
						if (NoticeSentDate==null || NoticeSentDate.equals(""))
							return "InitialEvaluationExtension";
						else
							return "ReevaluationExtension";
					}					

				}
			}					
			
			// A plan type is looked up under the service type code's name, both for the fixed
			// mappings below and for the query.
			if (fieldname.equals("seservplantype"))
				fieldname = "seservtypecode";
			
			// the IFSP termination date belongs to the IfspService group
			if (fieldname.equals("seifsptermdate"))
				return "IfspService";
			// first ESYP service fields belong to the eligibility group, the others to numbered service groups
			else if (fieldname.equals("seesypservprovdcode1") || fieldname.equals("seesypservprovrssn1") || fieldname.equals("seesypservset1"))
				return "EsypEligibility";
			else if (fieldname.startsWith("seesypservprovdcode") && !fieldname.equals("seesypservprovdcode1"))
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			else if (fieldname.startsWith("seesypservprovrssn") && !fieldname.equals("seesypservprovrssn1"))
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			else if (fieldname.startsWith("seesypservset") && !fieldname.equals("seesypservset1"))
				return "EsypService" + GetESYPServiceGroupNumber(fieldname);
			else if (fieldname.startsWith("sereasonreqcode"))
				return "PreReferralActivity";
			else
			{							
				// if new service then Service group else look up original field as normal
				if (isNewService)
				{
					// startsWith already covers the equals case, so any name beginning with these
					// stems lands in Service for a new service.
					if (fieldname.equals("seservprovnum") || fieldname.startsWith("seservprovnum"))
						return "Service";
					else if (fieldname.equals("seservdetailcode") || fieldname.startsWith("seservdetailcode"))
						return "Service";
					else if (fieldname.equals("seservloccode") || fieldname.startsWith("seservloccode"))
						return "Service";
					else if (fieldname.startsWith("sesupservprovnum") || fieldname.startsWith("sesupservprovnum"))
						return "Service";
					else if (fieldname.startsWith("sesupservdetailcode") || fieldname.startsWith("sesupservdetailcode"))
						return "Service";
					else if (fieldname.startsWith("sesupservloccode") || fieldname.startsWith("sesupservloccode"))
						return "Service";
					else if (fieldname.equals("seservterminationdate") || fieldname.startsWith("seservterminationdate"))
						return "Service";
					else if (fieldname.equals("seservterminationcode") || fieldname.startsWith("seservterminationcode"))
						return "Service";
				}
				
				// Single quotes in the name are doubled so they stay inside the SQL string
				// literal. Only specialed rows with a null attributeflag are considered.
				String groupquery = "SELECT siftable FROM datatab_test WHERE element='" + fieldname.replace("'", "''") + "' and tablename='specialed' and attributeflag is null";
				// Logs the full query text under the current user before it runs.
				miscLogFile.log(sa.getUserName(), get_Class() + ".getSERGroupID()", " sergroupquery: " + groupquery);
				
				ResultSet groupRS = dlink.executeQuery(groupquery, true);
				
				String groupid = "";
				// Only the first row is read; with no row the result is "".
				if (groupRS.first())
					groupid = StringUtil.scrub(groupRS.getString("siftable"));
				
				
				return groupid;			
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}

    /**
     * Returns the first of the digits 1 to 6 found anywhere in the name, checked in that order.
     * For example, "seesypservset4" gives "4", and a name holding both 1 and 3 gives "1". A name
     * with none of them gives "", so the caller's group is plain "EsypService". A null name
     * throws.
     */
    public static String GetESYPServiceGroupNumber(String Field) {
        String fieldNum = "";
        if (Field.contains("1"))
            fieldNum = "1";
        else if (Field.contains("2"))
            fieldNum = "2";
        else if (Field.contains("3"))
            fieldNum = "3";
        else if (Field.contains("4"))
            fieldNum = "4";
        else if (Field.contains("5"))
            fieldNum = "5";
        else if (Field.contains("6"))
            fieldNum = "6";
        return fieldNum;
    }

    /**
     * Maps a field name to its element name within its group. For new services and ESYP, the first
     * or supplementary fields map to the Initial* elements that createSERFieldOrder places.
     * Remaining fields are looked up in datatab_test under the group that getSERGroupID resolves.
     * It returns "Unknown" for an empty name and "" on no match or any exception.
     */
    private static String getserElement(PCLDataLink dlink, String fieldname, String EvaluationType, String NoticeSentDate, boolean isNewService, secAdd sa)
	{
		try
		{
			if (fieldname.equals(""))
				return "Unknown";
			else 
			{
				// The exceptionality type must be exactly "1" or "2" here, with no first-character
				// cut as in getSERGroupID. Other values drop through to the table lookup.
				if (fieldname.trim().equals("seextendedprimeexcept") || fieldname.trim().equals("seextendedsecexcept"))
				{
					if (EvaluationType.equals("1"))
						return "ExceptionalityDetailCode";
					else if (EvaluationType.equals("2"))
						return "ExceptionalityDetailCode";
				}
				else if (fieldname.trim().equals("seextendedsecexcept"))
				{
					if (EvaluationType.equals("1"))
						return "ExceptionalityDetailCode";
					else if (EvaluationType.equals("2"))
						return "ExceptionalityDetailCode";
				}
				else if (EvaluationType.equals("1") && fieldname.trim().equals("seeligdetermdate"))
					return "EligibilityDeterminationDate";					
			}					
			
			if (fieldname.equals("seservplantype"))
				fieldname = "seservtypecode";
			
			if (fieldname.equals("seesypminperday"))
				return "TotalInstrDayMinutes";
			else if (fieldname.equals("seifsptermdate"))
				return "TerminationDate";	
			// first ESYP service fields map to the initial elements, the others to the plain ones
			else if (fieldname.equals("seesypservprovdcode1"))
				return "InitialServiceCode";			
			else if (fieldname.equals("seesypservprovrssn1"))
				return "InitialServiceProvider";	
			else if (fieldname.equals("seesypservset1"))
				return "InitialSettingCode";	
			else if (fieldname.startsWith("seesypservprovdcode") && !fieldname.equals("seesypservprovdcode1"))
				return "ServiceCode";			
			else if (fieldname.startsWith("seesypservprovrssn") && !fieldname.equals("seesypservprovrssn1"))
				return "ServiceProvider";	
			else if (fieldname.startsWith("seesypservset") && !fieldname.equals("seesypservset1"))
				return "SettingCode";				
			else if (fieldname.startsWith("sereasonreqcode"))
				return "ReasonCode";			
			else
			{
				// if new service then Service element mapping
				if (isNewService)
				{
					// These names are trimmed and must match exactly, while the supplementary
					// stems below match by prefix.
					if (fieldname.trim().equals("seservprovnum"))
						return "InitialProviderSsn";	
					else if (fieldname.trim().equals("seservdetailcode"))
						return "InitialServiceDetailCode";	
					else if (fieldname.trim().equals("seservloccode"))
						return "InitialServiceLocationCode";
					else if (fieldname.startsWith("sesupservprovnum"))
						return "InitialProviderSsn";	
					else if (fieldname.startsWith("sesupservdetailcode"))
						return "InitialServiceDetailCode";	
					else if (fieldname.startsWith("sesupservloccode"))
						return "InitialServiceLocationCode";
				}				
			
				// The element query is filtered by group, so the same field can resolve to
				// different elements depending on evaluation type and notice date.
				String SerGroupIDS = getSERGroupID(dlink, fieldname, EvaluationType, NoticeSentDate, isNewService, sa);
				
				String elemquery = "SELECT sifelement FROM datatab_test WHERE element='" + fieldname.replace("'", "''") + "' and tablename='specialed' and siftable='" + SerGroupIDS + "'";
				ResultSet groupRS = dlink.executeQuery(elemquery, true);
				
				String groupid = "";
				if (groupRS.first())
					groupid = StringUtil.scrub(groupRS.getString("sifelement"));
				
				return groupid;	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Ranks each group for ordering. The ranks are stored as strings, so numeric ordering needs
	 * them parsed ("10" sorts before "2" as text). Every EsypService variant shares rank 30,
	 * matching the numbered names built in getSERGroupID.
	 */
	private static Hashtable createSERGroupOrder()
    {
        Hashtable sergrouporder = new Hashtable();
	    sergrouporder.put("Student", "1");
	    sergrouporder.put("ParentGuardian", "2");
	    sergrouporder.put("Jurisdiction", "3");
	    sergrouporder.put("SpecialEducationActivity", "4");
	    sergrouporder.put("PostSchoolTransition", "5");
	    sergrouporder.put("PostSchoolTransitionRecreation", "6");
	    sergrouporder.put("PostSchoolTransitionAgency", "7");
	    sergrouporder.put("PreReferralActivity", "8");
	    sergrouporder.put("Screening", "9");
	    sergrouporder.put("InitialEvaluation", "10");
	    sergrouporder.put("InitialEvaluationPrimaryExceptionality", "11");
	    sergrouporder.put("InitialEvaluationSecondaryExceptionality", "12");
	    sergrouporder.put("InitialEvaluationParticipant", "13");
	    sergrouporder.put("InitialEvaluationMedicalImpairment", "14");
	    sergrouporder.put("InitialEvaluationExtension", "15");
	    sergrouporder.put("Reevaluation", "16");
	    sergrouporder.put("ReevaluationPrimaryExceptionality", "17");
	    sergrouporder.put("ReevaluationSecondaryExceptionality", "18");
	    sergrouporder.put("ReevaluationParticipant", "19");
	    sergrouporder.put("ReevaluationMedicalImpairment", "20");
	    sergrouporder.put("ReevaluationExtension", "21");
	    sergrouporder.put("Iep", "22");
	    sergrouporder.put("IfspDevelopment", "23");
	    sergrouporder.put("IfspService", "24");
	    sergrouporder.put("ServicesPlan", "25");
        sergrouporder.put("Service", "26");
        sergrouporder.put("ServiceProvider", "27");
        sergrouporder.put("EsypEligibility", "28");
        sergrouporder.put("EsypEligibilityCriteriaOutcome", "29");
        sergrouporder.put("EsypService", "30");
        sergrouporder.put("EsypService" + "1", "30");
        sergrouporder.put("EsypService" + "2", "30");
        sergrouporder.put("EsypService" + "3", "30");
        sergrouporder.put("EsypService" + "4", "30");
        sergrouporder.put("EsypService" + "5", "30");
        sergrouporder.put("EsypService" + "6", "30");
	    return sergrouporder;
    }	

	/**
	 * Builds group name to (element name to position) tables. Positions are strings starting at
	 * "1" within each group. With newservice, Service gains the three Initial* elements that
	 * getserElement returns for new services.
	 */
	private static Hashtable createSERFieldOrder(boolean newservice)
    {
        Hashtable hashpairs = new Hashtable();
        
        Hashtable pg = new Hashtable();
        Hashtable juris = new Hashtable();
        Hashtable spedact = new Hashtable();
        Hashtable pstrans = new Hashtable();
        Hashtable pstransrec = new Hashtable();
        Hashtable pstransagency = new Hashtable();
        Hashtable prerefact = new Hashtable();
                Hashtable rti = new Hashtable();
        Hashtable screening = new Hashtable();
        
        Hashtable ie = new Hashtable();
        Hashtable iepriexc = new Hashtable();
        Hashtable iesecexc = new Hashtable();
                Hashtable ieparti = new Hashtable();
        Hashtable iemedimp = new Hashtable();
        Hashtable ieext = new Hashtable();
        
        Hashtable re = new Hashtable();
        Hashtable repriexc = new Hashtable();
        Hashtable resecexc = new Hashtable();
                Hashtable rePart = new Hashtable();
        Hashtable reMedImp = new Hashtable();
        Hashtable reExt = new Hashtable();
        
        Hashtable iep = new Hashtable();
        
        Hashtable ifspdevel = new Hashtable();
        Hashtable ifspserv = new Hashtable();
        
        Hashtable servplan = new Hashtable();
        
        Hashtable serv = new Hashtable();
        Hashtable servprov = new Hashtable();
        
        Hashtable esypelig = new Hashtable();
        Hashtable esypeligcrit = new Hashtable();
        Hashtable esypserv = new Hashtable();
        
        Hashtable esypservprov = new Hashtable();
        Hashtable rtiservice = new Hashtable();
        
        // parent guardian
        pg.put("Title", "1");
        pg.put("FirstName", "2");
        pg.put("MiddleName", "3");
        pg.put("LastName", "4");
        pg.put("Suffix", "5");
        pg.put("Address", "6");
        pg.put("City", "7");
        pg.put("StateCode", "8");
        pg.put("ZipCode", "9");
        
        // juris
        juris.put("BeginDate", "1");
        juris.put("LocalID", "2");
        juris.put("SiteID", "3");
        
        // spedact
        spedact.put("ExitDate", "1");
        spedact.put("ExitCode", "2");
        spedact.put("ReevaluationDeclineDate", "3");
        
        // posttrans
        pstrans.put("TypeCode", "1");
        pstrans.put("CareerCode", "2");
        pstrans.put("ContactCode", "3");
        pstrans.put("LivingArrangementCode", "4");
        pstrans.put("PostSecondaryCode", "5");
        pstrans.put("PlanToWorkFlag", "6");
        pstrans.put("WorkEnvironmentCode", "7");
        pstrans.put("WorkHours", "8");
        
        // posttransrec
        pstransrec.put("RecreationCode", "1");
        
        // posttransagency
        pstransagency.put("AgencyCode", "1");
        
        // prereferralactivity
        prerefact.put("SblcEntryDate", "1");
        prerefact.put("SblcDecisionCode", "2");
        prerefact.put("SblcDecisionDate", "3");
        prerefact.put("ImmediatePreReferralReasonCode", "4");
        prerefact.put("RequestGradeCode", "5");
        prerefact.put("SurrogateParentNeededFlag", "6");
        prerefact.put("SurrogateParentAssignedDate", "7");
        prerefact.put("SurrogateParentNeedEndDate", "8");
        prerefact.put("TransitionPartCFlag", "9");
        prerefact.put("TransitionMeetingNoticeReceivedDate", "10");
        prerefact.put("TransitionMeetingDate", "11");
        prerefact.put("PreReferralReason", "12");
        // ReasonCode shares position 12 with PreReferralReason; it is the element getserElement
        // returns for sereasonreqcode fields, which are grouped under PreReferralActivity.
        prerefact.put("ReasonCode", "12");
        
        
        
        // screening
        screening.put("ScreeningDate", "1");
        screening.put("ScreeningCode", "2");
        screening.put("ScreeningResultCode", "3");
        
        // initialevaluation
        ie.put("PermissionRequestDate", "1");
        ie.put("ReportDisseminatedDate", "2");
        ie.put("EligibilityDeterminationDate", "3");
        ie.put("CoordinatorTitleCode", "4");
        ie.put("DecisionDate", "5");
        ie.put("DecisionCode", "6");
        
        // initialevalprimexc
        iepriexc.put("ExceptionalityCode", "1");
        iepriexc.put("PrimaryExceptionalityDetail", "2");
        
        // initialevalsecexc
        iesecexc.put("ExceptionalityCode", "1");
        iesecexc.put("SecondaryExceptionalityDetail", "2");
        
        // reevaluation
        re.put("PermissionRequestStartDate", "1");
        re.put("ReevaluationReasonCode", "2");
        re.put("ReportDisseminatedDate", "3");
        re.put("CoordinatorTitleCode", "4");
        re.put("WaiveReEval", "5");
        
        // reevaluationprimaryexceptionality
        repriexc.put("ExceptionalityCode", "1");
        repriexc.put("ReevaluationPrimaryExceptionalityDetail", "2");
        
        // reevaluationsecondaryexceptionality
        resecexc.put("ExceptionalityCode", "1");
        resecexc.put("ReevaluationSecondaryExceptionalityDetail", "2");
        
        // iep
        iep.put("TeamMeetingDate", "1");
        iep.put("CommunityBasedServicesFlag", "2");
        iep.put("CurrentGradeCode", "3");
        iep.put("EnrollmentStatusCode", "4");
        iep.put("TypeCode", "5");
        iep.put("LeapCode", "6");
        iep.put("LeapMathGradeCode", "7");
        iep.put("LeapReadingGradeCode", "8");
        iep.put("OtherSchoolAttendingCode", "9");
        iep.put("ParentSignDate", "10");
        iep.put("ParentDecisionCode", "11");
                iep.put("PlacementDeterminationCode", "12");

        
        // ifspdevelopment
        ifspdevel.put("ActivityDate", "1");
        ifspdevel.put("TypeCode", "2");
        ifspdevel.put("FamilyServiceCoordinationCode", "3");
        
        // ifspservice
        ifspserv.put("ServiceCode", "1");
        ifspserv.put("StartDate", "2");
        ifspserv.put("ProviderCode", "3");
        // The IFSP termination date field maps here via IfspService and TerminationDate.
        ifspserv.put("TerminationDate", "4");
        
        // servicesplan
        servplan.put("TeamMeetingDate", "1");
        servplan.put("PlacementServiceDeterminationCode", "2");
        servplan.put("TypeCode", "3");
        
        // service
        serv.put("ServiceCode", "1");
        serv.put("StartDate", "2");
        serv.put("TerminationDate", "3");
        serv.put("TerminationCode", "4");
        if (newservice)
        {
	        // These positions follow the four base Service elements and exist only for new
	        // services.
	        serv.put("InitialProviderSsn", "5");
	        serv.put("InitialServiceDetailCode", "6");
	        serv.put("InitialServiceLocationCode", "7");
        }
        
        // serviceprovider
        servprov.put("ProviderSsn", "1");
        servprov.put("ServiceDetailCode", "2");
        servprov.put("ServiceLocationCode", "3");
        
        // esypeligibility
        esypelig.put("BeginSchoolYear", "1");
        esypelig.put("EndSchoolYear", "2");
        esypelig.put("BeginDate", "3");
        esypelig.put("EndDate", "4");
        esypelig.put("ExitReasonCode", "5");
        esypelig.put("IepDecisionCode", "6");
        esypelig.put("NumberDays", "7");
        // Target of the seesypminperday mapping in getserElement.
        esypelig.put("TotalInstrDayMinutes", "8");
        esypelig.put("IepMeetingDate", "9");
        esypelig.put("IepReferralCode", "10");
        esypelig.put("ScreeningDecisionDate", "11");
        esypelig.put("TransportationCode", "12");
	    // These hold the elements getserElement returns for the first ESYP service code, setting
	    // and provider fields.
	    esypelig.put("InitialServiceCode", "13");
	    esypelig.put("InitialSettingCode", "14");
	    esypelig.put("InitialServiceLocRegClass", "15");
	    esypelig.put("InitialServiceLocCommunity", "16");
	    esypelig.put("InitialServiceLocSpecialClass", "17");
	    esypelig.put("InitialServiceProvider", "18");
        
        // esypeligibilitycriteriaoutcome
        esypeligcrit.put("CriteriaCode", "1");
        esypeligcrit.put("ServiceOutcomeSpecCount", "2");
        esypeligcrit.put("ServiceOutcomeMetCount", "3");
        esypeligcrit.put("ServiceOutcomeFlag", "4");
        
        // esypservice
        esypserv.put("ServiceCode", "1");
        esypserv.put("SettingCode", "2");
        esypserv.put("ServiceLocRegClass", "3");
        esypserv.put("ServiceLocCommunity", "4");
        esypserv.put("ServiceLocSpecialClass", "5");
        esypserv.put("ServiceProvider", "6");
        
        // put everything into the 'master' table
        hashpairs.put("ParentGuardian", pg);
        hashpairs.put("Jurisdiction", juris);
        hashpairs.put("SpecialEducationActivity", spedact);
        hashpairs.put("PostSchoolTransition", pstrans);
        hashpairs.put("PostSchoolTransitionRecreation", pstransrec);
        hashpairs.put("PostSchoolTransitionAgency", pstransagency);
        hashpairs.put("PreReferralActivity", prerefact);
        hashpairs.put("Screening", screening);
        hashpairs.put("InitialEvaluation", ie);
        hashpairs.put("InitialEvaluationPrimaryExceptionality", iepriexc);
        hashpairs.put("InitialEvaluationSecondaryExceptionality", iesecexc);
        hashpairs.put("Reevaluation", re);
        hashpairs.put("ReevaluationPrimaryExceptionality", repriexc);
        hashpairs.put("ReevaluationSecondaryExceptionality", resecexc);
        hashpairs.put("Iep", iep);
        hashpairs.put("IfspDevelopment", ifspdevel);
        hashpairs.put("IfspService", ifspserv);
        hashpairs.put("ServicesPlan", servplan);
        hashpairs.put("Service", serv);
        hashpairs.put("ServiceProvider", servprov);
        hashpairs.put("EsypEligibility", esypelig);
        hashpairs.put("EsypEligibilityCriteriaOutcome", esypeligcrit);
        hashpairs.put("EsypService", esypserv);
        
        return hashpairs;
    }

    /**
     * Class name used as the prefix of log entries.
     */
    private static String get_Class()
    {
    	return "seSpedMasterLogic";
    }

    private static boolean getDebug()
    {
    	return true;
    }

    private static void idk() {

    }
}
