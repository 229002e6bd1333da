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
import java.util.Vector;

public class seSpedMasterLogic
{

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

}
