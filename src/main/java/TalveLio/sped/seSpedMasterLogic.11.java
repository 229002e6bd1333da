package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class seSpedMasterLogic {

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
}
