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
	
}
