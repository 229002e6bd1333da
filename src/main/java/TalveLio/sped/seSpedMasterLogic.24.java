package TalveLio.sped;

import TalveLio.misc.FindOne;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seSpedMasterLogic {

	private static String UpdateServiceLegacyFields(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		StringBuilder MessageBuilder = new StringBuilder("");
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			String updateSpedRec = "update specialed set ";
			
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			String seSidno = StringUtil.scrub((String) params.get("sesidno"));
			
			String seReferralNumber = StringUtil.scrub((String) params.get("serefernum"));
			String currecnum = StringUtil.scrub((String) params.get("recnum"));

			try {
				// Now we need to clean out the legacy field values before inserting the new values into them
				StringBuilder queryBuild = new StringBuilder("");
				
				queryBuild.append(updateSpedRec);
				
				for(int i=1; i<7; i++) {
					queryBuild.append("sesupspservcode").append(i).append(" = null, ");
					queryBuild.append("sesupservagencycode").append(i).append(" = null, ");
					queryBuild.append("seservcatcode").append(i).append(" = null, ");
					queryBuild.append("sesupservprovnum").append(i).append(" = null, ");
					queryBuild.append("sesupservstartdate").append(i).append(" = null, ");
					queryBuild.append("sesupservtermdate").append(i).append(" = null, ");
					queryBuild.append("sesupservtermcode").append(i).append(" = null, ");
					queryBuild.append("sesupservprovcode").append(i).append(" = null, ");
					queryBuild.append("sesupservdelvopt").append(i).append(" = null, ");
					queryBuild.append("sesupservfreqd").append(i).append(" = null, ");
					queryBuild.append("sesupservfreqm").append(i).append(" = null, ");
					queryBuild.append("sesupservdetailcode").append(i).append(" = null, ");
					queryBuild.append("sesupservloccode").append(i).append(" = null, ");
				}
				for(int i=1; i<8; i++) {
					queryBuild.append("sespecteachnum").append(i).append(" = null, ");
					queryBuild.append("seinstrservdetailcode").append(i).append(" = null, ");
					queryBuild.append("seinstrservlocationcode").append(i).append(" = null, ");
				}
				queryBuild.append("seservstartdate").append(" = null, ");
				queryBuild.append("seservtermdate").append(" = null, ");
				queryBuild.append("seservtermcode").append(" = null, ");
				queryBuild.append("seiepfreqd").append(" = null, ");
				queryBuild.append("seiepfreqm").append(" = null ");
				
				queryBuild.append("where recnum = '").append(currecnum).append("'");

				// Run the update query to clear out the selected rows
				System.out.println(queryBuild.toString());
				dlink.executeUpdate(queryBuild.toString());

			}catch(Exception ex1) {
				MessageBuilder.append("<li>Error updating the specialed tables legacy fields for services to an empty state: ").append(ex1.getLocalizedMessage()).append("</li>");
				miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the specialed tables legacy fields for services to an empty state: " + ex1.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex1.getMessage(), ex1.getStackTrace());	
			}
			
			// When updating several columns in a single record we will need to build out a query to get the data...
			// Update the instructional equivalent fields in the specialed table with all of the data.
			try {
				StringBuilder queryBuild = new StringBuilder("");
				
				queryBuild.append(updateSpedRec);
				
				// Grab all of the instructional service fields from the last record to update the specialed row
				String instrSelect = "select * FROM specialedservices where " + 
						"sesidno = '" + seSidno + "' and " +
						"seservicecode = '21' " +
						"order by seservstartdate desc, seservterminationdate desc limit 1";
				if(getEnforceDistrictSite()) {
		    		instrSelect = "select * FROM specialedservices where " + 
		    				"ssdistrict = '" + DistrictS + "' and " +
							"sesidno = '" + seSidno + "' and " +
							"seservicecode = '21' " +
							"order by seservstartdate desc, seservterminationdate desc limit 1";
				}
				
		    	ResultSet rs = dlink.executeQuery(instrSelect);
		    	if(rs.first()) {
						// Set the date field for certain.
						String startDate = StringUtil.scrub(rs.getString("seservstartdate"));
						if(startDate.equals("")) {
							startDate = "null";
							queryBuild.append("seservstartdate").append(" = ").append(startDate).append(", ");
						}else queryBuild.append("seservstartdate").append(" = '").append(startDate).append("', ");
						
						// Set the date field for certain.
						String endDate = StringUtil.scrub(rs.getString("seservterminationdate"));
						if(endDate.equals("")) {
							endDate = "null";
							queryBuild.append("seservtermdate").append(" = ").append(endDate).append(", ");
						}else queryBuild.append("seservtermdate").append(" = '").append(endDate).append("', ");
						
						// Set the termination code field for certain.
						String termCode = StringUtil.scrub(rs.getString("seservterminationcode"));
						if(termCode.equals("")) {
							termCode = "null";
							queryBuild.append("seservtermcode").append(" = ").append(termCode).append(", ");
						}else queryBuild.append("seservtermcode").append(" = '").append(termCode).append("', ");
						
						// since the service item selected may not be from the right date set up a second search clause
						String startDateSection = "";
						if(!startDate.equals("null")) startDateSection = " and seservstartdate = '" + startDate + "' ";
						
						// Grab all of the instructional service fields from the last records to update the specialed row
						String secondQuery = "select * FROM specialedservices where " + 
								"sesidno = '" + seSidno + "' and " +
								"seservicecode = '21' " + startDateSection + 
								"order by seservstartdate desc, seservterminationdate desc limit 7";
						if(getEnforceDistrictSite()) {
				    		secondQuery = "select * FROM specialedservices where " + 
				    				"ssdistrict = '" + DistrictS + "' and " +
									"sesidno = '" + seSidno + "' and " +
									"seservicecode = '21' " + startDateSection + 
									"order by seservstartdate desc, seservterminationdate desc limit 7";
						}
						
				    	ResultSet rs2 = dlink.executeQuery(secondQuery);
				    	if(rs2.first()) {
							int i = 1;
							rs2.beforeFirst();
							while(rs2.next()) {
								if(i<8) {
									queryBuild.append("sespecteachnum").append(i).append(" = '").append(StringUtil.scrub(rs2.getString("seservprovnum"))).append("', ");
									queryBuild.append("seinstrservdetailcode").append(i).append(" = '").append(StringUtil.scrub(rs2.getString("seservdetailcode"))).append("', ");
									queryBuild.append("seinstrservlocationcode").append(i).append(" = '").append(StringUtil.scrub(rs2.getString("seservloccode"))).append("', ");
								}else break;
								i++;
							}
				    	}
				    	// Get the IEP freq values...	
						String testDay = StringUtil.scrub(rs.getString("seservfreqd"));
						if(testDay.equals("")) testDay = "null"; 
						queryBuild.append("seiepfreqd").append(" = ").append(testDay).append(", ");
							
						String testMin = StringUtil.scrub(rs.getString("seservfreqm"));
						if(testMin.equals("")) testMin = "null"; 
						queryBuild.append("seiepfreqm").append(" = ").append(testMin).append(" ");
			
						queryBuild.append(" where recnum = '").append(currecnum).append("'");
	
						// Run the update query with the explicitly made update fields
						dlink.executeUpdate(queryBuild.toString());
		    	}

			}catch(Exception ex2) {
				MessageBuilder.append("<li>Error updating the specialed tables legacy fields for instructional services: ").append(ex2.getLocalizedMessage()).append("</li>");
				miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the specialed tables legacy fields for instructional services: " + ex2.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex2.getMessage(), ex2.getStackTrace());	
			}

			// When updating several columns in a single record we will need to build out a query to get the data...
			// Update the non-instructional service fields in the specialed table with all of the data.
			try {
				StringBuilder queryBuild = new StringBuilder("");
				
				queryBuild.append(updateSpedRec);
				
				// Grab the service fields from any/all records to update the specialed row
				String instrSelect = "select * FROM specialedservices where " + 
						"sesidno = '" + seSidno + "' and " +
						"seservicecode != '21' " +
						"order by seservstartdate desc, seservterminationdate desc limit 6";
				if(getEnforceDistrictSite()) {
		    		instrSelect = "select * FROM specialedservices where " + 
		    				"ssdistrict = '" + DistrictS + "' and " +
							"sesidno = '" + seSidno + "' and " +
							"seservicecode != '21' " +
							"order by seservstartdate desc, seservterminationdate desc limit 6";
				}
				
		    	ResultSet rs = dlink.executeQuery(instrSelect);
		    	if(rs.first()) {
		    		int i=1;
					rs.beforeFirst();
					while(rs.next()) {
						if(i<7) {
							// There is a comma needed between the segments of the first and remaining rows
							if(i>1) queryBuild.append(", ");
							
							// sesupspservcode1
							queryBuild.append("sesupspservcode").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservicecode"))).append("', ");
							
							// sesupservagencycode1
							String testAgency = StringUtil.scrub(rs.getString("seservagency"));
							if(testAgency.equals("")) testAgency = "null"; 
							queryBuild.append("sesupservagencycode").append(i).append(" = ").append(testAgency).append(", ");
							
							// seservcatcode1
							String testCatCode = StringUtil.scrub(rs.getString("seservcatcode"));
							if(testCatCode.equals("")) testCatCode = "null"; 
							queryBuild.append("seservcatcode").append(i).append(" = ").append(testCatCode).append(", ");
							
							// sesupservprovnum1
							queryBuild.append("sesupservprovnum").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservprovnum"))).append("', ");
							
							// sesupservstartdate1
							String startDate = StringUtil.scrub(rs.getString("seservstartdate"));
							if(startDate.equals("")) {
								startDate = "null";
								queryBuild.append("sesupservstartdate").append(i).append(" = ").append(startDate).append(", ");
							}else queryBuild.append("sesupservstartdate").append(i).append(" = '").append(startDate).append("', ");
							
							// sesupservtermdate1
							String endDate = StringUtil.scrub(rs.getString("seservterminationdate"));
							if(endDate.equals("")) {
								endDate = "null";
								queryBuild.append("sesupservtermdate").append(i).append(" = ").append(endDate).append(", ");
							}else queryBuild.append("sesupservtermdate").append(i).append(" = '").append(endDate).append("', ");
							
							// sesupservtermcode1
							String testTermCode = StringUtil.scrub(rs.getString("seservterminationcode"));
							if(testTermCode.equals("")) testTermCode = "null"; 
							queryBuild.append("sesupservtermcode").append(i).append(" = ").append(testTermCode).append(", ");

							// sesupservprovcode1
							String testProvCatCode = StringUtil.scrub(rs.getString("seservprovcatcode"));
							if(testProvCatCode.equals("")) testProvCatCode = "null"; 
							queryBuild.append("sesupservprovcode").append(i).append(" = ").append(testProvCatCode).append(", ");

							// sesupservdelvopt1
							queryBuild.append("sesupservdelvopt").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservdelvopt"))).append("', ");

							// sesupservfreqd1
							String testDay = StringUtil.scrub(rs.getString("seservfreqd"));
							if(testDay.equals("")) testDay = "null"; 
							queryBuild.append("sesupservfreqd").append(i).append(" = ").append(testDay).append(", ");
							
							// sesupservfreqm1
							String testMin = StringUtil.scrub(rs.getString("seservfreqm"));
							if(testMin.equals("")) testMin = "null"; 
							queryBuild.append("sesupservfreqm").append(i).append(" = ").append(testMin).append(", ");

							// sesupservdetailcode1
							queryBuild.append("sesupservdetailcode").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservdetailcode"))).append("', ");

							// sesupservloccode1
							queryBuild.append("sesupservloccode").append(i).append(" = '").append(StringUtil.scrub(rs.getString("seservloccode"))).append("'");

						}else break;
						i++;
					}
			
					queryBuild.append(" where recnum = '").append(currecnum).append("'");
		
					// Run the update query with the explicitly made update fields
					dlink.executeUpdate(queryBuild.toString());
		    	}


			}catch(Exception ex2) {
				MessageBuilder.append("<li>Error updating the specialed tables legacy fields for services: ").append(ex2.getLocalizedMessage()).append("</li>");
				miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the specialed tables legacy fields for services: " + ex2.getLocalizedMessage());
				miscLogFile.logStackTrace(sa.getUserName(), get_Class(), ex2.getMessage(), ex2.getStackTrace());	
			}
			
			
		} catch(Exception e) {
			MessageBuilder.append("<li>Error updating the service record data into the specialed tables legacy fields: ").append(e.getLocalizedMessage()).append("</li>");
			miscLogFile.log(sa.getUserName(), get_Class()+".UpdateServiceLegacyFields()", "Error updating the service record data into the specialed tables legacy fields: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return MessageBuilder.toString();
	}
	
	private static PamsData DeleteStudentSpedData(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("ReferralList");
		resultHeader.addElement("Message");
		
		result.set_HEADER(resultHeader);
		Vector row;
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try {
			// Need to break the incoming map into strings...
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			String SchoolS = StringUtil.scrub((String) params.get("School"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date) params.get("AsOfDate");
			if(ASOFDATE == null) ASOFDATE = new Date();
			String DATESTRING = sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			if(!seSidno.equals("") && !DistrictS.equals("")) {
				// Delete all of the data records for the student from ALL of the linked tables for each student
				if(getEnforceDistrictSite()) {
					dlink.execute("delete from specialedhistory where shdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedifsp where sfdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedservices where ssdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialediep where sidistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedeval where svdistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialed where sedistrict = '" + DistrictS + "' and sesidno = '" + seSidno + "'");
					
				} else {
					dlink.execute("delete from specialedifsp where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedservices where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialediep where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedeval where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialedhistory where sesidno = '" + seSidno + "'");
					dlink.execute("delete from specialed where sesidno = '" + seSidno + "'");
				}
			} else {
				if(seSidno.equals("")) ErrorMessage = "Unable to delete all of the specialed data for student`s Special Ed record missing the Sidno.";
				else ErrorMessage = "Unable to delete all of the specialed data for student " + seSidno + " due to missing district data.";
			}
			
		}catch(Exception e) {
			ErrorMessage = "An error occurred while trying to delete all of the specialed data for student " + seSidno + ":  " + e.getMessage();
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteStudentSpedData()", " Error trying to delete the student's specialed data: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		PamsData ListPD = new PamsData();
		Vector header = new Vector();
		header.addElement("name");
		header.addElement("sefname");
		header.addElement("sesuffix");
		header.addElement("sesidno");
		header.addElement("sestateuid");
		header.addElement("serefernum");
		header.addElement("recnum");
		ListPD.set_HEADER(header);
		
		try {
			ListPD = FindOne.buildSpedReferralData(dlink, params, sa);
		
			row = new Vector();
			row.addElement(ListPD);
			row.addElement(ErrorMessage);
			result.addRow(row);
			
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteStudentSpedData()", " Error trying to gather the list of special ed referrals: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
		
	}
	
	private static PamsData DeleteEvalRecord(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("EvalList");
		resultHeader.addElement("Message");
		
		result.set_HEADER(resultHeader);
		Vector row;
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try {
			// Need to break the incoming map into strings...
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date) params.get("AsOfDate");
			if(ASOFDATE == null) ASOFDATE = new Date();
			String DATESTRING = sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			String EvalRecnum = StringUtil.scrub((String) params.get("EvalRecnum"));
			if(!seSidno.equals("") && !DistrictS.equals("")) {
				// Delete the data record for the student from the evaluation table
				if(getEnforceDistrictSite()) {
					dlink.execute("delete from specialedeval where svdistrict = '" + DistrictS + "' and recnum = '" + EvalRecnum + "'");
				} else {
					dlink.execute("delete from specialedeval where recnum = '" + EvalRecnum + "'");
				}
			} else {
				if(seSidno.equals("")) ErrorMessage = "Unable to delete the Evaluation record for student`s Special Ed record missing the Sidno.";
				else ErrorMessage = "Unable to delete the Evaluation record for student " + seSidno + " due to missing district data.";
			}
			
			
		}catch(Exception e) {
			ErrorMessage = "An error occurred while trying to delete the Evaluation for student " + seSidno + ":  " + e.getMessage();
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteEvalRecord()", " Error trying to delete the student's Evaluation record: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		try {
			row = new Vector();
			row.addElement(gatherEvalHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
			
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteEvalRecord()", " Error trying to gather the list of Evaluation records: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
		
	}
	
	private static PamsData DeleteIEPRecord(PCLDataLink dlink, HashMap params, secAdd sa) {
		
		PamsData result = new PamsData();
		Vector resultHeader = new Vector();
		resultHeader.addElement("IEPList");
		resultHeader.addElement("Message");
		
		result.set_HEADER(resultHeader);
		Vector row;
		
		String ErrorMessage = "";
		String seSidno = "";
		
		try {
			// Need to break the incoming map into strings...
			String seYear = StringUtil.scrub((String) params.get("Year"));
			String DistrictS = StringUtil.scrub((String) params.get("District"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date ASOFDATE = (Date) params.get("AsOfDate");
			if(ASOFDATE == null) ASOFDATE = new Date();
			String DATESTRING = sdf.format(ASOFDATE);
			
			seSidno = StringUtil.scrub((String) params.get("sesidno"));
			String IEPRecnum = StringUtil.scrub((String) params.get("IEPRecnum"));
			if(!seSidno.equals("") && !DistrictS.equals("")) {
				// Delete the data record for the student from the IEP table
				if(getEnforceDistrictSite()) {
					dlink.execute("delete from specialediep where sidistrict = '" + DistrictS + "' and recnum = '" + IEPRecnum + "'");
				} else {
					dlink.execute("delete from specialediep where recnum = '" + IEPRecnum + "'");
				}
			} else {
				if(seSidno.equals("")) ErrorMessage = "Unable to delete the IEP record for student`s Special Ed record missing the Sidno.";
				else ErrorMessage = "Unable to delete the IEP record for student " + seSidno + " due to missing district data.";
			}
			
			
		}catch(Exception e) {
			ErrorMessage = "An error occurred while trying to delete the IEP record for student " + seSidno + ":  " + e.getMessage();
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteIEPRecord()", " Error trying to delete the student's IEP record: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		try {
			row = new Vector();
			row.addElement(gatherIEPHistoryData(dlink, params, sa));
			row.addElement(ErrorMessage);
			result.addRow(row);
			
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DeleteIEPRecord()", " Error trying to gather the list of IEP records: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		return result;
		
	}
	
	
}
