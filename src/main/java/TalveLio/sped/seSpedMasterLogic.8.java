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
import java.util.Vector;

public class seSpedMasterLogic {

	private static PamsData AddNewStudentHistoryData(HashMap params, PamsData SaveData, studentRecord stuData, secAdd sa) {

		try {
			
			int AttributeValueIndex = 9;
			
			
			String District = StringUtil.scrub((String)params.get("District"));
	
	
			String testisNewStudentInSER = StringUtil.scrub((String)params.get("isNewStudentInSER"));

			boolean isNewStudentInSER = false;
			if (testisNewStudentInSER.startsWith("t")) {
				isNewStudentInSER = true;
			}
			
			
			String testisNewReferral = StringUtil.scrub((String)params.get("isNewReferral"));

			boolean isNewReferral = false;
			if (testisNewReferral.startsWith("t")) {
				isNewReferral = true;
			}
	
			
			// Get some other data for historical purposes:
			// getLoggedInUser:
			String user = sa.getLastName() + ", "+ sa.getFirstName();
			String userName = sa.getUserName();
			
			SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date today = new Date();

			
			Vector temp;
			
			
			String curgfname = "";
			String curglname = "";
			String curgmidname = "";
			String curgsuffix = "";
			String curgaddress = "";
			String curgcity = "";
			String curgstate = "";
			String curgzip = "";
			
			
			// Convert the BirthDate to a date object and then to a sql formatted date:
			String BirthDate = StringUtil.scrub(stuData.getStbirthdate());
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			SimpleDateFormat sqlsdf = new SimpleDateFormat("yyyy-MM-dd");
			if (!BirthDate.equals("")) {
				
				Date TestDate = sdf.parse(BirthDate);
				BirthDate = sqlsdf.format(TestDate);
			}

			String Gender = StringUtil.scrub(stuData.getStgender());
			if (Gender.contains(" ") || Gender.length() > 1) {
				Gender = StringUtil.scrub(Gender.substring(0, 1));
			}
			String currace = StringUtil.scrub(stuData.getStethnic());
			if (currace.length() > 1) {
				currace = currace.substring(0, 1);
			}
			String homeLang = StringUtil.scrub(stuData.getSthomelangcode());

			
			
			homeLang = convertLangCodeToSpedCode(homeLang);
			
			String EthnicCode = convertjSpedEthnicCodes(convertEthnicCodes(StringUtil.scrub(currace)));	
			
			String glnameT = StringUtil.scrub(stuData.getStglname());
			String gfnameT = StringUtil.scrub(stuData.getStgfname());
			String flnameT = StringUtil.scrub(stuData.getStflname());
			String ffnameT = StringUtil.scrub(stuData.getStffname());
			String mlnameT = StringUtil.scrub(stuData.getStmlname());
			String mfnameT = StringUtil.scrub(stuData.getStmfname());

			
			curgaddress = StringUtil.scrub(stuData.getStaddress1());
			curgcity = StringUtil.scrub(stuData.getStcity());
			curgstate = StringUtil.scrub(stuData.getStstate());
			curgzip = StringUtil.scrub(stuData.getStzip());
			
			
			

			// This is the logic to cascade the student's guardian's address:
			if (curgaddress.equals("")) {
				curgaddress = StringUtil.scrub(stuData.getStgaddress1());
				curgcity = StringUtil.scrub(stuData.getStgcity());
				curgstate = StringUtil.scrub(stuData.getStgstate());
				curgzip = StringUtil.scrub(stuData.getStgzip());
			} 
			if (curgaddress.equals("")) {
				curgaddress = StringUtil.scrub(stuData.getStfaddress1());
				curgcity = StringUtil.scrub(stuData.getStfcity());
				curgstate = StringUtil.scrub(stuData.getStfstate());
				curgzip = StringUtil.scrub(stuData.getStfzip());
			}
			if (curgaddress.equals("")) {
				curgaddress = StringUtil.scrub(stuData.getStmaddress1());
				curgcity = StringUtil.scrub(stuData.getStmcity());
				curgstate = StringUtil.scrub(stuData.getStmstate());
				curgzip = StringUtil.scrub(stuData.getStmzip());
			}
			
			
			if (!glnameT.equals("") && !gfnameT.equals("")) {
				curgfname = StringUtil.scrub(stuData.getStgfname());
				curglname = StringUtil.scrub(stuData.getStglname());
				curgmidname = StringUtil.scrub(stuData.getStgmidname());
				curgsuffix = StringUtil.scrub(stuData.getStgsuffix());

			} else if (!flnameT.equals("") && !ffnameT.equals("")) {
				curgfname = StringUtil.scrub(stuData.getStffname());
				curglname = StringUtil.scrub(stuData.getStflname());
				curgmidname = StringUtil.scrub(stuData.getStfmidname());
				curgsuffix = StringUtil.scrub(stuData.getStfsuffix());
				
			} else if (!mlnameT.equals("") && !mfnameT.equals("")) {
				curgfname = StringUtil.scrub(stuData.getStmfname());
				curglname = StringUtil.scrub(stuData.getStmlname());
				curgmidname = StringUtil.scrub(stuData.getStmmidname());
				curgsuffix = StringUtil.scrub(stuData.getStmsuffix());
				
			} else {
				curgfname = "Unknown";
				curglname = "Unknown";
				curgmidname = "Unknown";
				curgsuffix = "Unknown";
			}

			
			String Action = "A";
			String StudentAction = "A";
			if (!isNewStudentInSER) {
				StudentAction = "C";
			}
			if (isNewReferral) {
				Action = "C";
			}
			
			// History row for the converted ethnic code:
			try {
				temp = new Vector();
				temp.addElement("sesethnic"); //element
				temp.addElement(EthnicCode); //ValueofData
				temp.addElement(""); //LosDate
				temp.addElement("A"); //Action
				for (int i=0; i < AttributeValueIndex; ++i) {
					temp.addElement(""); 
				}
				SaveData.addRow(temp);
			} catch (Exception e) {
				idk();
			}
			
			
			// History rows for the guardian, only when the name and the full address are known:
			if (!curglname.equals("") && !curgfname.equals("") && !curgaddress.equals("") && !curgcity.equals("") && !curgstate.equals("") && !curgzip.equals("")) {
				try {
					temp = new Vector();
					temp.addElement("seguardlname"); //element
					temp.addElement(curglname); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardfname"); //element
					temp.addElement(curgfname); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardaddress"); //element
					temp.addElement(curgaddress); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardcity"); //element
					temp.addElement(curgcity); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardstate"); //element
					temp.addElement(curgstate); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seguardzip"); //element
					temp.addElement(curgzip); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(Action); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
			} 			
		
			// Add the other history elements below: (bday, Name, etc)


			try {
				temp = new Vector();
				temp.addElement("secbdate"); //element
				temp.addElement(BirthDate); //ValueofData
				temp.addElement(""); //LosDate
				temp.addElement(StudentAction); //Action
				for (int i=0; i < AttributeValueIndex; ++i) {
					temp.addElement(""); 
				}
				SaveData.addRow(temp);
			} catch (Exception e) {
				idk();
			}
			
			if (isNewStudentInSER || isNewReferral) {
				
				try {
					temp = new Vector();
					temp.addElement("sefname"); //element
					temp.addElement(StringUtil.scrub(stuData.getStfname())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("semidname"); //element
					temp.addElement(StringUtil.scrub(stuData.getStmidname())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("selname"); //element
					temp.addElement(StringUtil.scrub(stuData.getStlname())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("seethnic"); //element
					temp.addElement(convertEthnicCodes(StringUtil.scrub(stuData.getStethnic()))); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					
					String tempGender = StringUtil.scrub(stuData.getStgender());

					if (tempGender.length() > 1 || tempGender.contains(" ")) {
						tempGender = StringUtil.scrub(tempGender.substring(0, 1));
					}
					
					temp = new Vector();
					temp.addElement("segender"); //element
					temp.addElement(tempGender); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
					
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("segrade"); //element
					temp.addElement(StringUtil.scrub(stuData.getStgrade())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}

				try {
					temp = new Vector();
					temp.addElement("sedomhomelangcode"); //element
					temp.addElement(homeLang); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}
				try {
					temp = new Vector();
					temp.addElement("sestateidnum"); //element
					temp.addElement(StringUtil.scrub(stuData.getStssn())); //ValueofData
					temp.addElement(""); //LosDate
					temp.addElement(StudentAction); //Action
					for (int i=0; i < AttributeValueIndex; ++i) {
						temp.addElement(""); 
					}
					SaveData.addRow(temp);
				} catch (Exception e) {
					idk();
				}				
			}

			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".AddNewStudentHistoryData()", " Error adding the specialed history data for the new student to the SaveData PamsData: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		return SaveData;
	}

	
	private static HashMap getProxyStatus(PCLDataLink dlink, String Year, String District, secAdd sa) {

		HashMap ProxyDataMap = new HashMap();
		String proxyhost = "";
		String proxyport = "";
		
		boolean useproxy = false;
		
		try {
			
			String proxystmt = "";
			if (District.equals("ALL")) {
				proxystmt = "SELECT spproxyflag, spproxyhost, spproxyport FROM sponsor WHERE spyear='" + sqlLiteral(Year) + "' AND " + "spschool = '700'";	
			} else {
				proxystmt = "SELECT spproxyflag, spproxyhost, spproxyport FROM sponsor WHERE spyear = '" + sqlLiteral(Year) + "' AND spdistrict = '" + sqlLiteral(District) + "' AND " + "spschool = '700'";
			}
			
			ResultSet proxyRS = dlink.executeQuery(proxystmt, true);
			
			if (proxyRS != null && proxyRS.first()) {
				
				proxyhost = proxyRS.getString("spproxyhost");
				if (proxyhost == null) { proxyhost = ""; }
				if (proxyhost != null) { proxyhost = proxyhost.trim(); }
				
				
				proxyport = proxyRS.getString("spproxyport");
				
				if (StringUtil.scrub(proxyRS.getString("spproxyflag")).equals("Y")) {
					useproxy = true;
				} else {
					useproxy = false;
				}
			}
		} catch (Exception e) {
			
			
			ProxyDataMap.put("ProxyHostError", "Error occurred while trying to get the Proxy Status: " + e.getLocalizedMessage());
			miscLogFile.log(sa.getUserName(), get_Class()+".SaveSpecialEdRecord()", "Error occurred while trying to get the Proxy Status:" + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
		
		if (useproxy) {
			ProxyDataMap.put("useproxy", "");
		}
		ProxyDataMap.put("proxyhost", proxyhost);
		ProxyDataMap.put("proxyport", proxyport);

		return ProxyDataMap;
	}	
	
	
	private static PamsData DetectJurisdictionChange(PCLDataLink dlink, HashMap params, PamsData SaveData, studentRecord stuData, secAdd sa) {
		PamsData result = new PamsData();
		
		try {
							
			// Get some other data for historical purposes:
			// getLoggedInUser:
			String user = sa.getLastName() + ", "+ sa.getFirstName();
			String userName = sa.getUserName();
			
			SimpleDateFormat DateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date today = new Date();

			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));
			String serefernum = StringUtil.scrub((String)params.get("serefernum"));
			String recnum = StringUtil.scrub((String)params.get("recnum"));
			
			boolean CanTransmit = false;
			if (params.containsKey("CanTransmit")) {
				String trans = StringUtil.scrub((String)params.get("CanTransmit"));
				if (trans.startsWith("t")) {
					CanTransmit = true;
				}				
			}
						

			String CurrentJurisdictionSiteS = "";
			String OriginalJurisdictionSiteS = "";
			
			String CurrentJurisdictionStartDateS = "";
			String OriginalJurisdictionStartDateS = "";
			
			String CurrentJurisdictionEndDateS = "";			
			String OriginalJurisdictionEndDateS = "";

				
				
			if (SaveData.first()) {
				SaveData.beforeFirst();
				
				while (SaveData.next()) {
					String element = StringUtil.scrub(SaveData.getString("element"));

					if (element.equals("seschool")) {
						
						CurrentJurisdictionSiteS = StringUtil.scrub(SaveData.getString("currentValue"));
						OriginalJurisdictionSiteS = StringUtil.scrub(SaveData.getString("OriginalValue"));
						
					} else  if (element.equals("sejurisbegindate")) {
						
						CurrentJurisdictionStartDateS = StringUtil.scrub(SaveData.getString("currentValue"));
						OriginalJurisdictionStartDateS = StringUtil.scrub(SaveData.getString("OriginalValue"));
						
					} else  if (element.equals("sejurisenddate")) {
						
						CurrentJurisdictionEndDateS = StringUtil.scrub(SaveData.getString("currentValue"));
						OriginalJurisdictionEndDateS = StringUtil.scrub(SaveData.getString("OriginalValue"));
										
					}
				} // End element loop
				
			} // end if SaveData has a first
			
			boolean canUpdateJuris = false;


			if (CurrentJurisdictionStartDateS.equals(OriginalJurisdictionStartDateS) || !CurrentJurisdictionEndDateS.equals("")) {
				
				// A jurisdiction end date was newly set: close the open services.
				if (OriginalJurisdictionEndDateS.equals("") && !CurrentJurisdictionEndDateS.equals(OriginalJurisdictionEndDateS)) {
					
					CloseJurisdictionServices(dlink, params, stuData, CurrentJurisdictionEndDateS, "99", sa);
					UpdateServiceLegacyFields(dlink, params, sa);
					
				} else {
					System.out.println("nothing to do in the jurisdiction logic");
				}
			}
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".DetectJurisdictionChange()", " Error occured while inside the jurisdiction logic: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
				
		return result;
		
	}
	
	
	private static PamsData OpenJurisdictionServices(PCLDataLink dlink, HashMap params, studentRecord stuData, String CurrentJurisdictionStartDateS, String OriginalJurisdictionEndDateS, secAdd sa) {
		PamsData result = new PamsData();
		
		try {
							
			// getLoggedInUser:
			String user = sa.getLastName() + ", "+ sa.getFirstName();

			String DistrictS = StringUtil.scrub((String)params.get("District"));
			String seSidno = StringUtil.scrub((String)params.get("sesidno"));

			
			/*
			 * Stu Fields can be handled at the top of the method because they do not
			 * change when we are opening a new instance of this service.
			 */
			String stuFields = "selname, sefname, semidname, sesuffix, ssdistrict, " +
								"sesidno, sestateidnum, sessn, ssstateuid, seuserlogin, " +
								"sedateofentry, ";
			// Stu info data to complete the seservices table:
			String lastName = StringUtil.scrub(stuData.getStlname(), 25);
			String firstName = StringUtil.scrub(stuData.getStfname(), 25);
			String midName = StringUtil.scrub(stuData.getStmidname(), 25);
			String suffix = StringUtil.scrub(stuData.getStsuffix(), 5);
			String Social = StringUtil.scrub(stuData.getStssn());
			String SASID = StringUtil.scrub(stuData.getStstateid());

			String stuValues =  "'" + sqlLiteral(lastName) + "', '" +
								  sqlLiteral(firstName) + "', '" +
								  sqlLiteral(midName) + "', '" +
								  sqlLiteral(suffix) + "', '" +
								  sqlLiteral(DistrictS) + "', '" +
								  sqlLiteral(seSidno) + "', " +
								  "'" + sqlLiteral(Social) + "', '" +
								  sqlLiteral(Social) + "', '" +
								  sqlLiteral(SASID) + "', '" +
								  sqlLiteral(user) + "', '" +
								  new Date() + "', ";
			
			
			String checkForClosedServQuery = "select * from specialedservices where sesidno = '" + sqlLiteral(seSidno) + "' and seservterminationdate = '" + sqlLiteral(OriginalJurisdictionEndDateS) + "'";
			if (getEnforceDistrictSite()) {
				checkForClosedServQuery = "select * from specialedservices where ssdistrict = '" + sqlLiteral(DistrictS) + "' and sesidno = '" + sqlLiteral(seSidno) + "' and seservterminationdate = '" + sqlLiteral(OriginalJurisdictionEndDateS) + "'";
			}
			
			ResultSet rs = dlink.executeQuery(checkForClosedServQuery);
			
			if (rs.first()) {
				
				rs.beforeFirst();
				
				// Reopen each service that was closed with the original jurisdiction end date:
				while (rs.next()) {
					String servFields = "seservicecode, seservprovnum, seservprovcatcode, seservstartdate, seservcatcode, " + 
											"seservdelvopt, seservagency, seservdetailcode, seservloccode, seservfreqm, seservfreqd, seiepprovider";
					
					String seiepprovider = StringUtil.scrub(rs.getString("seiepprovider"));
					
					if (!seiepprovider.equals("") && seiepprovider.toUpperCase().startsWith("T")) {
						seiepprovider ="true";
					} else {
						seiepprovider = "null";
					}
					
					String servValues = "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservicecode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservprovnum"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservprovcatcode"))) + "', " +
							  			  "'" + sqlLiteral(CurrentJurisdictionStartDateS) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservcatcode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservdelvopt"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservagency"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservdetailcode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservloccode"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservfreqm"))) + "', " +
							  			  "'" + sqlLiteral(StringUtil.scrub(rs.getString("seservfreqd"))) + "', " + 
							  				seiepprovider + "";
										

										
					String insertServQuery = "Insert into specialedservices (" +
												stuFields + servFields + ") Values (" + stuValues + servValues + ")";
					
					dlink.executeUpdate(insertServQuery);
					
					
				}


				
			}
				
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), get_Class()+".OpenJurisdictionServices()", " Error occured while reopening the services during a jurisdiction change: " + e.getLocalizedMessage());
			miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
		}
				
		return result;	
		
	}
	
	
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	
	
}
