package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heMedicationSystemLogic
	{
	private static PamsData SavePrescriptionRecord(Connection con, HashMap param, secAdd sa)
		{
			if (getDebug())
				miscLogFile.log(sa.getUserName(), "heMedicationSystemLogic", getLogicClass() + " SavePrescriptionRecord");

            PCLDataLink dlink = new PCLDataLink(con);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			Date changeDate = new Date();
			String changeD = "";
			String changeTimeS = "";
			String outTimeS = "";
			HashMap<String,String> actionHM = new HashMap<>();
			if (param.containsKey("actions")){
				actionHM = (HashMap)param.get("actions");
			}
			boolean administermedication = true;
			boolean hasadministermedication = false;
			if(actionHM.containsKey("Medication.Administer Medications")) {
				hasadministermedication = true;
				String AdminActionAllowed = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(actionHM.get("Medication.Administer Medications"));
				if (AdminActionAllowed.contains("Read") || AdminActionAllowed.equals("")){
					administermedication= false;
				}
			}
			boolean editPrescription = true;
			boolean haseditPrescription = false;
			if(actionHM.containsKey("Medication.Prescription")) {
				haseditPrescription = true;
				String PresciptionAllowed = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(actionHM.get("Medication.Prescription"));
				if (PresciptionAllowed.contains("Read Only") || PresciptionAllowed.equals("")){
					editPrescription= false;
				}
			}
			long ONE_MINUTE_IN_MILLIS=60000;
			try {
				changeD = sdf.format(changeDate);
				changeTimeS = sdf2.format(changeDate);
				Date afterAddingMins=new Date(changeDate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));
				outTimeS =sdf2.format(afterAddingMins);
			} catch (Exception e) {
				Date tempdate = new Date();
				changeD = sdf.format(tempdate);
				changeTimeS = sdf2.format(tempdate);
				Date afterAddingMins=new Date(tempdate.getTime() + (15 * ONE_MINUTE_IN_MILLIS));
				outTimeS =sdf2.format(afterAddingMins);
			}
			String changeWho = StringUtil.scrub(sa.getStaffID());
			if (changeWho.equals("")){
				changeWho="NOLOGIN";
			}
			PamsData result = new PamsData();
			Vector<String> header = new Vector<>();
			header.addElement("Error");
			header.addElement("table");
			result.set_HEADER(header);

			Vector<Vector> returnData = new Vector<>();
			String ErrorString = "";
			if (param.containsKey("permissions"))
				{
					String permissions = StringUtil.scrub(param.get("permissions").toString());
					if (hasadministermedication && (administermedication )) {
						permissions = "RW";
					} else if (hasadministermedication && (!administermedication ) ) {
						permissions = "RO";
						if ((haseditPrescription) && (editPrescription ) ) {
							permissions = "RW";
						}
					} else
					if ((haseditPrescription) && (editPrescription ) ) {
						permissions = "RW";
					}else if ((haseditPrescription) && !(editPrescription ) ) {
						permissions = "RO";
					}

					if (!permissions.equals("RW"))
						{
							ErrorString = "Warning - You do not have RW permissions.<BR> Permissions: " + permissions;
							Vector<String> row = new Vector<>();
							row.addElement(ErrorString);
							row.addElement(null);
							returnData.addElement((Vector)row.clone());
							result.set_ROWS(returnData);
							return result;
						}
				}


			try
				{
					PamsData updatedata = (PamsData)param.get("updatedata");
                    String Year = StringUtil.scrub((String)param.get("Year"));
                    String District = StringUtil.scrub((String)param.get("District"));
                    String StuSite = StringUtil.scrub((String)param.get("StudentSchool"));
                    String ANurse = StringUtil.scrub((String)param.get("isNurse"));
                    String NurseID = StringUtil.scrub(sa.getStaffID());
                    boolean userIsaNurse = false;
                    if (ANurse.equals("true"))
                        {
                        userIsaNurse = true;
                        }
// Create the student
					if (updatedata.first()) {
                        String Sidno = StringUtil.scrub(updatedata.getString("stsidno"));
                        String School = StringUtil.scrub(updatedata.getString("stschool"));
                        param.put("StudentSchool",School);
                        param.put("prrecnum","");
						String stRecnum = StringUtil.scrub(updatedata.getString("strecnum"));
						heStudent student = null;
						int strecnum = 0;
						if (!stRecnum.equals("") && !stRecnum.equals("0")){
							strecnum = Integer.parseInt(stRecnum);
							student = new heStudent(con, strecnum,sa, "STU0001",
									false, false, false, false, false, false,
									false, false, false, false, false, false,
									false, false, false, false, false, false);

						}else{
							student = new heStudent(con, District, Year, School, Sidno, new HashMap<String, Object>(), sa);
						}
                        param.put("StudentSidno",StringUtil.scrub(student.get("stsidno")));
                        int prrecnum = Integer.parseInt(updatedata.getString("prrecnum"));
                        hePrescription MedPrescription = null;
                        if (prrecnum == 0)
                            {
                            param.put("PrescriptionID","");
                            MedPrescription = new hePrescription(con,sa);
							MedPrescription.UpdateInstance(sa, student, param, MedPrescription, "pr");
                            }
                        else
                            {
                            MedPrescription = new hePrescription(con, prrecnum, sa);
                            param.put("PrescriptionID",StringUtil.scrub(MedPrescription.get("prprescriptionid")));
                            }

						String status = "";
						String approved = "N";
						MedPrescription.set("prname",StringUtil.scrub(updatedata.getString("prname")));
						param.put("PrescriptionName",StringUtil.scrub(updatedata.getString("prname")));
						MedPrescription.set("prdrfname",StringUtil.scrub(updatedata.getString("prdrfname")));
                        MedPrescription.set("prdrlname",StringUtil.scrub(updatedata.getString("prdrlname")));
                        MedPrescription.set("prdrphone",StringUtil.scrub(updatedata.getString("prdrphone")));
                        MedPrescription.set("prdateprescribed",StringUtil.scrub(updatedata.getString("prdateprescribed")));
                        MedPrescription.set("prmedexpirationdate",StringUtil.scrub(updatedata.getString("prmedexpirationdate")));
                        MedPrescription.set("prdosage",StringUtil.scrub(updatedata.getString("prdosage")));
						param.put("prdosage",StringUtil.scrub(updatedata.getString("prdosage")));
                        MedPrescription.set("prroute",StringUtil.scrub(updatedata.getString("prroute")));
						param.put("Route",StringUtil.scrub(updatedata.getString("prroute")));
                        // Day of week handling
						String DayOfWeek = StringUtil.scrub(updatedata.getString("DayOfWeek"));
						String mon,tue,wed,thu,fri,sat,sun;
						mon = "N";
						tue = "N";
						wed = "N";
						thu = "N";
						fri = "N";
						sat = "N";
						sun = "N";
						if (DayOfWeek.contains("Monday")){
							mon = "Y";
						}
						if (DayOfWeek.contains("Tuesday")){
							tue = "Y";
						}
						if (DayOfWeek.contains("Wednesday")){
							wed = "Y";
						}
						if (DayOfWeek.contains("Thursday")){
							thu = "Y";
						}
						if (DayOfWeek.contains("Friday")){
							fri = "Y";
						}
						if (DayOfWeek.contains("Saturday")){
							sat = "Y";
						}
						if (DayOfWeek.contains("Sunday")){
							sun = "Y";
						}
						MedPrescription.set("prmonday",mon);
                        MedPrescription.set("prtuesday",tue);
                        MedPrescription.set("prwednesday",wed);
                        MedPrescription.set("prthursday",thu);
                        MedPrescription.set("prfriday",fri);
                        MedPrescription.set("prsaturday",sat);
                        MedPrescription.set("prsunday",sun);

						String frequency = StringUtil.scrub(updatedata.getString("prfrequency"));
						MedPrescription.set("prfrequency",frequency);
						if (frequency.equals("PRN") || frequency.equals("0")) {
							MedPrescription.set("prtimes","As Needed");
						}

						String times = "";
						String currentTimes =  StringUtil.scrub(updatedata.getString("prtimes"));
						if (!currentTimes.equals("")) {
							if (currentTimes.contains(",")) {
								times = currentTimes.replaceAll(",", "|");
							} else {
								times = currentTimes;
							}
							MedPrescription.set("prtimes", times);
						}else {
							MedPrescription.set("prtimes","As Needed");
						}

						MedPrescription.set("prdrugtype",StringUtil.scrub(updatedata.getString("prdrugtype")));
						param.put("prdrugtype",StringUtil.scrub(updatedata.getString("prdrugtype")));
						MedPrescription.set("prdosageqty",StringUtil.scrub(updatedata.getString("prdosageqty")));
						param.put("prdosageqty",StringUtil.scrub(updatedata.getString("prdosageqty")));
						// Keep only the first word of the dosage type
						String prdosagetype = StringUtil.scrub(updatedata.getString("prdosagetype"));
						if (prdosagetype.contains(" ")) {
							prdosagetype = prdosagetype.substring(0, prdosagetype.indexOf(" ")).trim();
						}
                        MedPrescription.set("prdosagetype",prdosagetype);
                        MedPrescription.set("prbegindate",StringUtil.scrub(updatedata.getString("prbegindate")));
                        MedPrescription.set("prexpirationdate",StringUtil.scrub(updatedata.getString("prexpirationdate")));
                        MedPrescription.set("prdesiredeffect",StringUtil.scrub(updatedata.getString("prdesiredeffect")));
                        MedPrescription.set("pradverseeffect",StringUtil.scrub(updatedata.getString("pradverseeffect")));
                        MedPrescription.set("prspecialinstructions",StringUtil.scrub(updatedata.getString("prspecialinstructions")));
                        MedPrescription.set("prreceivedfrom",StringUtil.scrub(updatedata.getString("prreceivedfrom")));
                        MedPrescription.set("prreceivingnurse",StringUtil.scrub(updatedata.getString("prreceivingnurse")));
						MedPrescription.set("prloggingnurse",StringUtil.scrub(updatedata.getString("prloggingnurse")));
						MedPrescription.set("prwitnessedbynurse",StringUtil.scrub(updatedata.getString("prwitnessedbynurse")));
						String loggingNurse = StringUtil.scrub(updatedata.getString("prloggingnurse"));
                        MedPrescription.set("prrxnumber",StringUtil.scrub(updatedata.getString("prrxnumber")));
                        MedPrescription.set("prdxcode",StringUtil.scrub(updatedata.getString("prdxcode")));
						String UUID = StringUtil.scrub(updatedata.getString("prscriptuuid"));
                        MedPrescription.set("prscriptuuid",UUID);
						MedPrescription.set("prscheduled",StringUtil.scrub(updatedata.getString("prscheduled")));
						PamsData ScheduleRecords = (PamsData)param.get("ScheduleRecords");
						param.put("CurrentScriptUUID",StringUtil.scrub(updatedata.getString("prscriptuuid")));
						boolean UpdatePrescriptionSet = false;
						if (strecnum != 0){
							if (prrecnum == 0)	{
								if (userIsaNurse)
                                    {
                                    approved = "Y";
                                    }
                                String PrescriptionName = StringUtil.scrub(updatedata.getString("prname"));
                                String Dosage           = StringUtil.scrub(updatedata.getString("prdosage"));
                                String Quantity         = StringUtil.scrub(updatedata.getString("prdosageqty"));
                                String Route            = StringUtil.scrub(updatedata.getString("prroute"));
								String DrugType            = StringUtil.scrub(updatedata.getString("prdrugtype"));
								status = "Inactive";         // New prescriptions are always set to inactive on save

								MedPrescription.set("prqtyreceived",StringUtil.scrub(updatedata.getString("prqtyreceived")));

								MedPrescription.set("prapproved",approved);
								MedPrescription.set("prstatus",status);
								int sequence = getNextSequenceNumber(dlink, District,Sidno,StringUtil.scrub(updatedata.getString("prscriptuuid")),sa);
								MedPrescription.set("prsequence",""+sequence);
							}
							else{
                                UpdatePrescriptionSet = true;
							} //Update Prescription
						} else {
							if (userIsaNurse){
								status = "Active";
							} else {
								status = "Inactive";
							}
							if (userIsaNurse){
								approved = "Y";
							}
							MedPrescription.set("prqtyreceived",StringUtil.scrub(updatedata.getString("prqtyreceived")));
							MedPrescription.set("prapproved",approved);
							MedPrescription.set("prstatus",status);
							MedPrescription.set("prsequence","1");
						}
                        boolean CanSave = true;
                        if (prrecnum != 0)
                            {
                            param.put("PrescriptionID",StringUtil.scrub(updatedata.getString("prprescriptionid")));
                            }
						else
                            {
							String MedPrescriptID = StringUtil.scrub(generateNextPrescriptionID(dlink.getConnection(),param, sa));
							if(!MedPrescriptID.equals("")){
								MedPrescription.set("prprescriptionid",MedPrescriptID);
                                param.put("PrescriptionID",MedPrescriptID);
							}
							else{
								CanSave = false;
							}
							MedPrescription.set("prreceiveddate",changeD);
							MedPrescription.set("prreceivedby",sa.getStaffID());
                            }
                        if (CanSave){
                            student.Prescriptions.add(MedPrescription);       // Add the prescription to the student

                            Boolean success=student.SavePrescription();
                            if (!success) {
								ErrorString = "e002562";
                            }
                            else{
								if (UpdatePrescriptionSet){
                                    ErrorString = ErrorString + UpdatePrescriptionSet(dlink, param, updatedata, sa);
								}
								ErrorString = ErrorString + SaveAdminSchedule(dlink,District,Sidno,UUID,ScheduleRecords,sa);
                                ValidatePrescriptionStatus(con, param, sa);
                                if (param.containsKey("ConsultationAction"))
                                    {
                                    String ConsultNurse = loggingNurse;
                                    String lateEntry="false";
                                    if (param.containsKey("LateEntryConsultation")){
                                        lateEntry="true";
                                    }
									if (param.containsKey("RecieveMoreNurse")){
										ConsultNurse = StringUtil.scrub(updatedata.getString("prreceivingnurse"));
									}else{
                                        if (param.containsKey("EditingNurse")){
                                            ConsultNurse = StringUtil.scrub((String)param.get("EditingNurse"));
                                        }
									}
									if (ConsultNurse.equals(",") || ConsultNurse.equals("")){
										ConsultNurse = StringUtil.scrub(StringUtil.scrub(sa.getLastName()) + ", " + StringUtil.scrub(sa.getFirstName()));
									}
									if (ConsultNurse.equals(",") || ConsultNurse.equals("")){
										ConsultNurse = StringUtil.scrub(sa.getUserName());
									}
                                    String stuQuery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stgrade from stu0001 where recnum = ?";
                                    String firstName = "";
									String lastName = "";
									String midName = "";
									String suffix = "";
									String ssn = "";
									String grade = "";
									try (PreparedStatement stuStmt = dlink.getConnection().prepareStatement(stuQuery)) {
										stuStmt.setString(1, stRecnum);
										ResultSet rs = stuStmt.executeQuery();
	                                    if(rs.next()){
	                                        firstName = StringUtil.scrub(rs.getString("stfname"));
											lastName = StringUtil.scrub(rs.getString("stlname"));
											midName = StringUtil.scrub(rs.getString("stmidname"));
											suffix = StringUtil.scrub(rs.getString("stsuffix"));
											ssn = StringUtil.scrub(rs.getString("stssn"));
											grade = StringUtil.scrub(rs.getString("stgrade"));
										}
									}
									String ConsultationAction = StringUtil.scrub((String)param.get("ConsultationAction"));
									String updateRecord = "INSERT INTO consultation (cosidno, colname, cofname,comidname, cosuffix, cossn, coschool, codistrict, cograde, coscreendate, cotime, coaction, conurse, colateentry, cochangedate,conurseid, cocreatedate, cocreatewho, cotimeout) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
									try (PreparedStatement insStmt = dlink.getConnection().prepareStatement(updateRecord)) {
										insStmt.setString(1, Sidno);
										insStmt.setString(2, lastName);
										insStmt.setString(3, firstName);
										insStmt.setString(4, midName);
										insStmt.setString(5, suffix);
										insStmt.setString(6, ssn);
										insStmt.setString(7, StuSite);
										insStmt.setString(8, District);
										insStmt.setString(9, grade);
										insStmt.setString(10, changeD);
										insStmt.setString(11, changeTimeS);
										insStmt.setString(12, ConsultationAction);
										insStmt.setString(13, ConsultNurse);
										insStmt.setString(14, lateEntry);
										insStmt.setString(15, new Date().toString());
										insStmt.setString(16, NurseID);
										insStmt.setString(17, new Date().toString());
										insStmt.setString(18, changeWho);
										insStmt.setString(19, outTimeS);
										insStmt.executeUpdate();
									}
                                    }
                                }
							}
						else
							{
								ErrorString = "e002563";
							}
						}

				} catch (Exception e) {
                ErrorString = "e002589 "+e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "heMedicationSystemLogic.SavePrescriptionRecord()", e.getMessage(), e.getStackTrace());
			}
			Vector<String> row = new Vector<>();
			row.addElement(ErrorString);
			row.addElement(null);
			returnData.addElement((Vector)row.clone());
			result.set_ROWS(returnData);
			return result;
		}

	}
