package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {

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

}
