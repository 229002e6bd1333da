package TalveLio.sped;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {
	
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
	

}
