package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class seSpedMasterLogic {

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
                                    fields += ", " + element;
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
}
