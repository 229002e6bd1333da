package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class seSpedMasterLogic {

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
  
}
