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
}
