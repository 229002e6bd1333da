package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class webHRMaster {

    public static PamsData DeleteHRRecord(Connection Con, HashMap params, secAdd sa) {

        PamsData returnData = new PamsData();
        int rec = 0;
        String sidno = "";
        String recnum = "";
        boolean good = false;

        Vector rowV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        headerV.addElement("result");
        headerV.addElement("message");

        String permissions = StringUtil.scrub((String) params.get("permissions"));
        if (permissions.equals("RW")) {
            String warnmessage = "";
            String exceptionError = "";
            String errmessage = "";

            try {
                sidno = StringUtil.scrub((String) params.get("sidno"));
                recnum = StringUtil.scrub((String) params.get("PErecnum"));
            } catch (Exception e) {
                good = false;
                exceptionError += "e002662 " + e.getMessage() + "<BR>";
            }

            if (sidno.length() != 6) {
                good = false;
                exceptionError += "e002663 " + sidno + "<BR>";
            } else {
                String query = "DELETE from personalinfo where recnum = '" + recnum + "'";
                String query2 = "DELETE from personalinfo where pesid = '" + sidno + "'";
                PCLDataLink dlink = new PCLDataLink(Con);

                try {
                    dlink.execute(query2, false);
                    good = true;
                } catch (Exception ex) {
                    good = false;

                    exceptionError += "e002664 " + ex.getMessage() + "<BR>";
                }
            }
            if (good) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002353 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }

        dataV.addElement(rowV);
        returnData.set_HEADER(headerV);
        returnData.set_ROWS(dataV);
        return returnData;
    }

    public static PamsData DeleteTotalHRRec(Connection Con, HashMap params, secAdd sa) {
        PamsData result = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);

        Vector rowV = new Vector();
        Vector dataV = new Vector();
        Vector headerV = new Vector();
        headerV.addElement("result");
        headerV.addElement("message");
        boolean ReportRecords = true;

        boolean goodSave = false;
        String warnmessage = "";
        String exceptionError = "";
        String errmessage = "";

        HashMap Warnings = new HashMap();

        Warnings.put("warnmessage", warnmessage);
        Warnings.put("exceptionError", exceptionError);
        Warnings.put("errmessage", errmessage);

        String permissions = StringUtil.scrub((String) params.get("permissions"));
        if (permissions.equals("RW")) {
            String DesiredRec = StringUtil.scrub((String) params.get("PErecnum"));
            try {
                if (ReportRecords) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " Running the delete function for the desired record: " + DesiredRec + ".");
                }
                String checkQ = ""; // SQL that returns the matching records
                String removeQ = ""; // SQL that removes the found records
                // Start with the simple, one level down tables.
                checkQ = "select recnum, ref from pecerthis where ref = '" + DesiredRec + "'";
                removeQ = "delete from pecerthis where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pecerthis", sa);

                // The Credential Info tab.
                checkQ = "select recnum, ref from pecredential where ref = '" + DesiredRec + "'";
                removeQ = "delete from pecredential where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pecredential", sa);

                // The Qualificatons Info tab.
                checkQ = "select recnum, ref from pequalification where ref = '" + DesiredRec + "'";
                removeQ = "delete from pequalification where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pequalification", sa);

                // The Publications Info tab.  Can be a sticky wicket as there
                // is a Service page that needs to be cleaned up as well.
                checkQ = "select recnum, ref from pepublication where ref = '" + DesiredRec + "'";
                removeQ = "delete from pepublication where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pepublication", sa);

                // Now lets clean up the PubService table.
                checkQ = "select recnum, ref from pepubservice where ref = '" + DesiredRec + "'";
                removeQ = "delete from pepubservice where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pepubservice", sa);

                // The Education
                checkQ = "select pecourse.recnum, pecourse.ref from pecourse, peeducation where pecourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                removeQ = "delete from pecourse USING peeducation where pecourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pecourse", sa);

                checkQ = "select penoncourse.recnum, penoncourse.ref from penoncourse, peeducation where penoncourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                removeQ = "delete from penoncourse USING peeducation where penoncourse.ref = peeducation.recnum and peeducation.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "penoncourse", sa);

                checkQ = "select recnum, ref from peeducation where ref = '" + DesiredRec + "'";
                removeQ = "delete from peeducation where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peeducation", sa);

                // Now the Employment Tab!  The never ending joy!
                checkQ = "select peempcondition.recnum, peempcondition.ref from peempcondition, peemp where peempcondition.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from peempcondition USING peemp where peempcondition.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peempcondition", sa);

                checkQ = "select peentry.recnum, peentry.ref from peentry, peemp where peentry.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from peentry USING peemp where peentry.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peentry", sa);

                checkQ = "select pesalary.recnum, pesalary.ref from pesalary, peemp where pesalary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pesalary USING peemp where pesalary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pesalary", sa);

                checkQ = "select pebenefitcomp.recnum, pebenefitcomp.ref from pebenefitcomp, peemp where pebenefitcomp.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pebenefitcomp USING peemp where pebenefitcomp.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pebenefitcomp", sa);

                checkQ = "select pebeneficiary.recnum, pebeneficiary.ref from pebeneficiary, peemp where pebeneficiary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pebeneficiary USING peemp where pebeneficiary.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pebeneficiary", sa);

                checkQ = "select pepayrolltax.recnum, pepayrolltax.ref from pepayrolltax, peemp where pepayrolltax.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pepayrolltax USING peemp where pepayrolltax.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pepayrolltax", sa);

                checkQ = "select penonattnd.recnum, penonattnd.refemp from penonattnd, peemp where penonattnd.refemp = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from penonattnd USING peemp where penonattnd.refemp = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "penonattnd", sa);

                checkQ = "select pegrievance.recnum, pegrievance.ref from pegrievance, peemp where pegrievance.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                removeQ = "delete from pegrievance USING peemp where pegrievance.ref = peemp.recnum and peemp.ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pegrievance", sa);

                checkQ = "select recnum, ref from peemp where ref = '" + DesiredRec + "'";
                removeQ = "delete from peemp where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "peemp", sa);

                //Remove all the Shall - Should - May entries
                checkQ = "select recnum, ref from pesitpos where ref = '" + DesiredRec + "'";
                removeQ = "delete from pesitpos where ref = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pesitpos", sa);

                checkQ = "select recnum, personalrec from pestaff where personalrec = '" + DesiredRec + "'";
                removeQ = "delete from pestaff where personalrec = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "pestaff", sa);

                checkQ = "select pesid from personalinfo where recnum = '" + DesiredRec + "'";
                removeQ = "delete from personalinfo where recnum = '" + DesiredRec + "'";
                RunHRDeleteQuery(dlink, checkQ, removeQ, "personalinfo", sa);

                goodSave = true;
            } catch (Exception e) {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }

            if (goodSave) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }
        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }

        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    private static String RunHRDeleteQuery(PCLDataLink dlink, String CheckQuery, String query, String table, secAdd sa) {

        boolean debugQuery = true;
        boolean debugData = false;
        boolean debugOut = false;
        String message = "";
        try {
            if (debugOut) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", " Now checkin the delete record conditions for the " + table + " table.");
            }
            if (debugQuery) {
                miscLogFile.log(sa.getUserName(), "webHRMaster", " query: " + CheckQuery);
            }
            ResultSet rs = dlink.executeQuery(CheckQuery);
            int count = 0;

            // Only run the delete when the check query found records.
            if (rs.first()) {
                rs.last();
                int row = rs.getRow();
                if (debugData) {
                    miscLogFile.log(sa.getUserName(), "webHRMaster", " number of rows found: " + row);
                }
                if (debugQuery) {
                    row = dlink.executeUpdate(query);
                    message = "";
                    if (debugData) {
                        miscLogFile.log(sa.getUserName(), "webHRMaster", " number of rows deleted: " + row);
                    }
                }
            } else {
                miscLogFile.log(sa.getUserName(), "webHRMaster", " No records found for table: " + table);
            }
        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), "webHRMaster", "RunHRDeleteQuery() :: Error trying to delete records for the " + table + " table.");
            miscLogFile.log(sa.getUserName(), "webHRMaster", "RunHRDeleteQuery() :: " + CheckQuery);
            miscLogFile.log(sa.getUserName(), "webHRMaster", "RunHRDeleteQuery() :: " + query);
            message = "RunHRDeleteQuery() :: Error trying to delete records for the " + table + " table: " + e.getMessage();
            miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
        }

        return message;
    }

    private static void HoldingCode() {
    }

    public static PamsData DeleteCertInfoRecord(Connection Con, HashMap params, secAdd sa) {

        PamsData result = new PamsData();
        Vector rowV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        Vector headerV = new Vector(1, 1);
        headerV.addElement("result");
        headerV.addElement("message");
        boolean goodUpdate = false;

        String permissions = StringUtil.scrub((String) params.get("permissions"));

        if (permissions.equals("RW")) {
            String warnmessage = "";
            String exceptionError = "";
            String errmessage = "";

            PCLDataLink dlink = new PCLDataLink(Con);
            String rec = null;
            try {
                rec = StringUtil.scrub((String) params.get("deleteRecord"));
            } catch (Exception e) {
                exceptionError += "<BR>e002665<BR>" + e.getMessage() + "<BR>";
            }
            String query = "DELETE from pecerthis where recnum = '" + rec + "'";

            try {
                dlink.execute(query, false);
                goodUpdate = true;
            } catch (Exception e) {
                goodUpdate = false;
                miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(), e.getStackTrace());
                String msg = "<BR>e002666 " + e.getMessage();
                exceptionError += msg;
            }
            if (goodUpdate) {
                rowV.addElement("succeeded");
                rowV.addElement(exceptionError);
            } else {
                rowV.addElement("failed");
                rowV.addElement("e002625 " + exceptionError);
            }

        } else {
            rowV.addElement("failed");
            rowV.addElement("e002625 e002624 " + permissions);
        }
        dataV.addElement(rowV);
        result.set_HEADER(headerV);
        result.set_ROWS(dataV);
        return result;
    }

    public static PamsData BuildManualData(HashMap params) {

        PamsData ComboData = new PamsData();
        manReader CboxLoader = new manReader();
        Vector data = new Vector();
        Vector row = new Vector();
        Vector head = new Vector();

        Vector Entry = (Vector) params.get("Entry");
        for (int i = 0; i < Entry.size(); i++) {
            String header = ((String) Entry.get(i)).trim();
            head.addElement(header);
            Vector temp = CboxLoader.getVector(header);
            row.addElement(loadMAN(temp));
        }
        data.addElement(row);

        ComboData.set_HEADER(head);
        ComboData.set_ROWS(data);
        return ComboData;
    }

    public static String[] loadMAN(Vector data) {
        String[] vm = new String[data.size()];
        for (int j = 0; j < data.size(); j++) {
            vm[j] = (!data.get(j).toString().equals(null)) && (!data.get(j).toString().equals("null")) ? data.get(j).toString().trim() : "";
        }
        return vm;
    }

    public static PamsData BuildDistrictManualData(Connection Con, HashMap params, secAdd sa) {
        PamsData ComboData = new PamsData();
        PCLDataLink dlink = new PCLDataLink(Con);
        manReader CboxLoader = new manReader(sa, dlink);
        Vector data = new Vector();
        Vector row = new Vector();
        Vector head = new Vector();

        Vector Entry = (Vector) params.get("Entry");
        String district = StringUtil.scrub((String) params.get("District"));
        for (int i = 0; i < Entry.size(); i++) {
            String header = ((String) Entry.get(i)).trim();
            head.addElement(header);
            // Prefer the district specific list, fall back to the general one.
            Vector temp = CboxLoader.getVector((header + "_" + district));
            if (temp.isEmpty()) {
                temp = CboxLoader.getVector(header);
            }
            row.addElement(loadMAN(temp));
        }
        data.addElement(row);
        ComboData.set_HEADER(head);
        ComboData.set_ROWS(data);
        return ComboData;
    }
}
