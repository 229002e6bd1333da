package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class seSpedMasterLogic {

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
}
