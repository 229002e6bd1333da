package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Merges imported personnel rows into stored demographic records. Error rows from all calls
 * collect in the shared errorsPD.
 */
public class peImportPEPLogic
{
	/**
	 * This is static, so rows added here stay across calls until something else clears them. Each
	 * row has seven columns: full last name, first name, middle name, SSN, two blanks and a
	 * message.
	 */
	static PamsData errorsPD = new PamsData();

	/**
	 * Migrate imported information to the ForEST Personalinfo/Demographics Table
	 */
	public static PamsData updatePersonalinfoRec2(int hrRecnum, String ssn, String pepLastName,String pepSuffix, String pepFirstName, String pepMiddleName,
	 		   String pepSex, String pepRace, String pepEduLvl, String pepRetire, String pepRetireeRtn, String pepEmployeeStatusCode, Vector pepHQV ,
	 		   String pepCertExceptS , String distS, String pepRace2, String pepRace3, String pepRace4, String pepRace5, String pepEthnicity, String pepHiredate,
	 		   PreparedStatement getPersonalinfo, PCLDataLink dlink, Vector inerrorV, boolean chkDemoBool, boolean chkHQBool, PreparedStatement updateDemographics2, 
	 		   PreparedStatement updateDemographics2WithoutEduLvl, String logdistrictS) throws Exception
	{
		// Returns a one-column PamsData headed "recChanged". It is false when no stored row
		// matches, when nothing changed, or when a step throws, because every exception inside the
		// try is caught and logged rather than rethrown.
		boolean recChanged = false;
		Vector errorV = (Vector)inerrorV.clone();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		SimpleDateFormat dateD = new SimpleDateFormat("yyyy-MM-dd");
		java.sql.Date dbHiredateD = null;
		ResultSet rs = null;
		PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
		miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
		try
		{
			// The lookup binds SSN and district. A null district is sent as an empty string.
			if(distS == null)
			{
				distS = "";
			}
			distS = distS.trim();
			if(pepCertExceptS == null)
			{
				pepCertExceptS = "";
			}
			pepCertExceptS = pepCertExceptS.trim();
			
			getPersonalinfo.setString(1,ssn);
			getPersonalinfo.setString(2,distS);
			
			rs = getPersonalinfo.executeQuery();
			
			// Only the first matching row is read. With no row, nothing is updated and false is
			// returned.
			if(rs.first())
			{
				// The merges below call equals on these values and on the imported ones. A null
				// there throws and ends in the outer catch with false.
				String dbLastName = pePersonnelFunctions.getValue(rs, "pelastname");
				String dbSuffix = pePersonnelFunctions.getValue(rs, "pegensuffix");
				String dbFirstName = pePersonnelFunctions.getValue(rs, "pefirstname");
				String dbMiddleName = pePersonnelFunctions.getValue(rs, "pemiddlename");
				String dbSex = pePersonnelFunctions.getValue(rs, "pesex");
				String dbRace = pePersonnelFunctions.getValue(rs, "perace1");
				String dbEduLvl = pePersonnelFunctions.getValue(rs, "pehighestedu");
				String dbRetire = pePersonnelFunctions.getValue(rs, "peretire");
				String dbRetireeRtn = pePersonnelFunctions.getValue(rs, "peretiree");
				String dbEmployeeStatusCode = pePersonnelFunctions.getValue(rs, "peemployeestatuscode");
				String dbRace2 = pePersonnelFunctions.getValue(rs, "perace2");
				String dbRace3 = pePersonnelFunctions.getValue(rs, "perace3");
				String dbRace4 = pePersonnelFunctions.getValue(rs, "perace4");
				String dbRace5 = pePersonnelFunctions.getValue(rs, "perace5");
				String dbEthnicity = pePersonnelFunctions.getValue(rs, "peethnicity");
				String dbHiredate = pePersonnelFunctions.getValue(rs, "pehiredate");
				
				//take the imported value when the stored one is empty, or always when demographics are forced
				if
				((dbLastName.equals("")||chkDemoBool) && (!pepLastName.equals("")||chkDemoBool))
				{
					// With chkDemoBool on, the imported value wins even when it is empty, so a
					// stored last name can be cleared. The same holds for each field below.
					dbLastName = pepLastName;
					recChanged = true;
				}
				if
				((dbSuffix.equals("")||chkDemoBool) && (!pepSuffix.equals("")||chkDemoBool))
				{
					dbSuffix = pepSuffix;
					recChanged = true;
				}
				if
				((dbFirstName.equals("")||chkDemoBool) && (!pepFirstName.equals("")||chkDemoBool))
				{
					dbFirstName = pepFirstName;
					recChanged = true;
				}
				if
				((dbMiddleName.equals("")||chkDemoBool) && (!pepMiddleName.equals("")||chkDemoBool))
				{
					dbMiddleName = pepMiddleName;
					recChanged = true;
				}
				if
				((dbSex.equals("")||chkDemoBool) && (!pepSex.equals("")||chkDemoBool))
				{
					dbSex = pepSex;
					recChanged = true;
				}
				if
				((dbRace.equals("")||chkDemoBool) && (!pepRace.equals("")||chkDemoBool))
				{
					dbRace = pepRace;
					recChanged = true;
				}
				if
				((dbRace2.equals("")||chkDemoBool) && (!pepRace2.equals("")||chkDemoBool))
				{
					dbRace2 =pepRace2;
					recChanged = true;
				}
				if
				((dbRace3.equals("")||chkDemoBool) && (!pepRace3.equals("")||chkDemoBool))
				{
					dbRace3 = pepRace3;
					recChanged = true;
				}
				if
				((dbRace4.equals("")||chkDemoBool) && (!pepRace4.equals("")||chkDemoBool))
				{
					dbRace4 = pepRace4;
					recChanged = true;
				}
				if
				((dbRace5.equals("")||chkDemoBool) && (!pepRace5.equals("")||chkDemoBool))
				{
					dbRace5 = pepRace5;
					recChanged = true;
				}
				if
				((dbEthnicity.equals("")||chkDemoBool) && (!pepEthnicity.equals("")||chkDemoBool))
				{
					dbEthnicity = pepEthnicity;
					recChanged = true;
				}
				if
				((dbEduLvl.equals("")||chkDemoBool) && (!pepEduLvl.equals("")||chkDemoBool))
				{
					dbEduLvl = pepEduLvl;
					recChanged = true;
				}
				if
				((dbRetire.equals("")||chkDemoBool) && (!pepRetire.equals("")||chkDemoBool))
				{
					dbRetire = pepRetire;
					recChanged = true;
				}
				if
				((dbRetireeRtn.equals("")||chkDemoBool) && (!pepRetireeRtn.equals("")||chkDemoBool))
				{
					dbRetireeRtn = pepRetireeRtn;
					recChanged = true;
				}
				if
				((dbEmployeeStatusCode.equals("")||chkDemoBool) && (!pepEmployeeStatusCode.equals("")||chkDemoBool))
				{
					dbEmployeeStatusCode = pepEmployeeStatusCode;
					recChanged = true;
				}
				// Without chkDemoBool an imported hire date is ignored, even when none is stored.
				dbHiredateD = null;
				//use the imported hire date when demographics are forced, otherwise keep the stored one
				if
				(!pepHiredate.equals("")&&chkDemoBool)
				{
					// A parse failure is only logged. The date stays null, recChanged is still
					// set, and the update then writes a null hire date.
					try
					{
						dbHiredateD = StringUtil.parseSqlDate(pepHiredate,"yyyy-MM-dd");
					}
					catch (Exception getad)
					{
						getad.printStackTrace();
					}
					recChanged = true;
				}
				else if
				(!dbHiredate.equals(""))
				{
					try
					{
						dbHiredateD = StringUtil.parseSqlDate(dbHiredate,"yyyy-MM-dd");
					}
					catch (Exception getad)
					{
						getad.printStackTrace();
					}
				}
				System.out.println(pepHQV);
				
				// This forces the update, so HQ data is written even when no demographic field
				// changed.
				if(chkHQBool)
				{
					recChanged = true;
				}
				if(recChanged)
				{
					//update name and demographic information
					if (!pepEduLvl.equals(""))
					{
						try
						{
							updateDemographics2.setString(1, mu.trimData(dbLastName,20));
							updateDemographics2.setString(2, mu.trimData(dbSuffix,3));
							updateDemographics2.setString(3, mu.trimData(dbFirstName,15));
							updateDemographics2.setString(4, mu.trimData(dbMiddleName,15));
							updateDemographics2.setString(5, mu.trimData(dbSex,10));
							updateDemographics2.setString(6, mu.trimData(dbRace,10));
							updateDemographics2.setString(7, mu.trimData(dbEduLvl,10));
							updateDemographics2.setString(8, mu.trimData(dbRetire,2));
							updateDemographics2.setString(9, mu.trimData(dbRetireeRtn,1));
							updateDemographics2.setString(10, mu.trimData(dbEmployeeStatusCode,2));
							if(dbHiredateD == null)
							{
								updateDemographics2.setDate(11,null);
							}
							else
							{
								updateDemographics2.setDate(11,dbHiredateD);
							}
							PamsData pPD = null;
							// Parameters 1 to 11 are bound above and the trailing fields start at
							// 40, which leaves 12 through 39 for HQ data.
							pPD = addHQDataToPreparedStatement(12, updateDemographics2, ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
							
							
							// This starts as true, so a null or empty result, or a failure reading
							// it, skips the update.
							boolean problemfoundBool = true;
							if(pPD!=null && pPD.getRowCount() > 0)
							{
								try
								{
									// The result row holds, in order: error text, the problem flag
									// as text, and the statement to keep binding on.
									String ierrS = pPD.get_ROWS().elementAt(0).toString();
									if(ierrS==null){ierrS="";};
									ierrS = ierrS.trim();
									if(!ierrS.equals(""))
									{
										System.out.println("1 - ERROR updating demographics(2); problem 'adding hq to pstmt'..."+ierrS);
									}
									problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
									// Later parameters go on the returned statement, not on the
									// one passed in.
									updateDemographics2 = (PreparedStatement)pPD.get_ROWS().elementAt(2);
								}
								catch (Exception preq)
								{
									preq.printStackTrace();
								}
							}
							if(!problemfoundBool)
							{
								updateDemographics2.setString(40,mu.trimData(dbRace2,10));
								updateDemographics2.setString(41,mu.trimData(dbRace3,10));
								updateDemographics2.setString(42,mu.trimData(dbRace4,10));
								updateDemographics2.setString(43,mu.trimData(dbRace5,10));
								updateDemographics2.setString(44,mu.trimData(dbEthnicity,10));
								updateDemographics2.setString(45,mu.trimData(pepCertExceptS,1));
								updateDemographics2.setString(46,ssn);
								updateDemographics2.setString(47,logdistrictS);
								updateDemographics2.executeUpdate();
							}
							else if(chkHQBool)
							{
								// This row is written only under chkHQBool. With it off, a
								// reported problem skips the update without an error row and
								// recChanged stays true.
								recChanged = false;
								System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, With Education Level in updatePersonalinfoRec2() in peImportPEPLogic!");
								
								String olnameS = dbLastName;
								String osuffixS = dbSuffix;
								String ofnameS = dbFirstName;
								String omnameS = dbMiddleName;
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								// Blank merged names fall back to the imported ones, so the error
								// row still identifies the person.
								if(olnameS.equals(""))
								{
									olnameS = pepLastName;
								}
								if(osuffixS.equals(""))
								{
									osuffixS = pepSuffix;
								}
								if(ofnameS.equals(""))
								{
									ofnameS =  pepFirstName;
								}
								if(omnameS.equals(""))
								{
									omnameS = pepMiddleName;
								}
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								
								Vector colsV = new Vector(1,1);	
								// The suffix is joined to the last name and the result trimmed.
								// For example, "Lee" and "" give "Lee", and "Lee" and "Jr" give
								// "Lee Jr".
								colsV.add((olnameS+" "+osuffixS).trim());
								colsV.add(ofnameS);
								colsV.add(omnameS);
								colsV.add(ssn);
								colsV.add("");
								colsV.add("");
								colsV.add("HQ Error Occurred, Employee was not updated in the HR System!");
								errorsPD.addRow((Vector)colsV.clone());
								colsV = null;
							}
						}
						catch (Exception ex)
						{
							recChanged=false;
							System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec2() in peImportPEPLogic!");
							ex.printStackTrace();
						}
					}
					else
					{
						try
						{
							updateDemographics2WithoutEduLvl.setString(1, mu.trimData(dbLastName,20));
							updateDemographics2WithoutEduLvl.setString(2, mu.trimData(dbSuffix,3));
							updateDemographics2WithoutEduLvl.setString(3, mu.trimData(dbFirstName,15));
							updateDemographics2WithoutEduLvl.setString(4, mu.trimData(dbMiddleName,15));
							updateDemographics2WithoutEduLvl.setString(5, mu.trimData(dbSex,10));
							updateDemographics2WithoutEduLvl.setString(6, mu.trimData(dbRace,10));
							updateDemographics2WithoutEduLvl.setString(7, mu.trimData(dbRetire,2));
							updateDemographics2WithoutEduLvl.setString(8, mu.trimData(dbRetireeRtn,1));
							updateDemographics2WithoutEduLvl.setString(9, mu.trimData(dbEmployeeStatusCode,2));
							if(dbHiredateD == null)
							{
								updateDemographics2WithoutEduLvl.setDate(10,null);
							}
							else
							{
								updateDemographics2WithoutEduLvl.setDate(10,dbHiredateD);
							}
							
							PamsData pPD = null;
							// This statement has one fewer fixed parameter than the other branch.
							// HQ data therefore starts at 11 and the trailing fields at 39, each
							// shifted down by one.
							pPD = addHQDataToPreparedStatement(11, updateDemographics2WithoutEduLvl, ssn, pepHQV, dlink, getPersonalinfo, logdistrictS);
							
							boolean problemfoundBool = true;
							if(pPD!=null && pPD.getRowCount() > 0)
							{
								try
								{
									String ierrS = pPD.get_ROWS().elementAt(0).toString();
									if(ierrS==null){ierrS="";};
									ierrS = ierrS.trim();
									if(!ierrS.equals(""))
									{
										System.out.println("2 - ERROR updating demographics(2); problem 'adding hq to pstmt'..."+ierrS);
									}
									problemfoundBool = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
									updateDemographics2WithoutEduLvl = (PreparedStatement)pPD.get_ROWS().elementAt(2);
								}
								catch (Exception preq)
								{
									preq.printStackTrace();
								}
							}
							if(!problemfoundBool)
							{
								updateDemographics2WithoutEduLvl.setString(39,mu.trimData(dbRace2,10));
								updateDemographics2WithoutEduLvl.setString(40,mu.trimData(dbRace3,10));
								updateDemographics2WithoutEduLvl.setString(41,mu.trimData(dbRace4,10));
								updateDemographics2WithoutEduLvl.setString(42,mu.trimData(dbRace5,10));
								updateDemographics2WithoutEduLvl.setString(43,mu.trimData(dbEthnicity,10));
								updateDemographics2WithoutEduLvl.setString(44,mu.trimData(pepCertExceptS,1));
								updateDemographics2WithoutEduLvl.setString(45,ssn);
								updateDemographics2WithoutEduLvl.setString(46,logdistrictS);
								updateDemographics2WithoutEduLvl.executeUpdate();
							}
							else
							{
								// Unlike the branch with an education level, this row is written
								// whether or not chkHQBool is set.
								recChanged = false;
								System.out.println("Not updating Demographic Information for SSN: '"+ssn+"' due to an error occurred with the HQ Information, "+
										"Without Education Level in updatePersonalinfoRec2() in peImportPEPLogic!");
								
								String olnameS = dbLastName;
								String osuffixS = dbSuffix;
								String ofnameS = dbFirstName;
								String omnameS = dbMiddleName;
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								if(olnameS.equals(""))
								{
									olnameS = pepLastName;
								}
								if(osuffixS.equals(""))
								{
									osuffixS = pepSuffix;
								}
								if(ofnameS.equals(""))
								{
									ofnameS =  pepFirstName;
								}
								if(omnameS.equals(""))
								{
									omnameS = pepMiddleName;
								}
								if(olnameS==null){olnameS="";};
								olnameS = olnameS.trim();
								if(osuffixS==null){osuffixS="";};
								osuffixS = osuffixS.trim();
								if(ofnameS==null){ofnameS="";};
								ofnameS = ofnameS.trim();
								if(omnameS==null){omnameS="";};
								omnameS = omnameS.trim();
								
								Vector colsV = new Vector(1,1);	
								colsV.add((olnameS+" "+osuffixS).trim());
								colsV.add(ofnameS);
								colsV.add(omnameS);
								colsV.add(ssn);
								colsV.add("");
								colsV.add("");
								colsV.add("Demo not updated : Education Level Error");
								errorsPD.addRow((Vector)colsV.clone());
								colsV = null;
							}
						}
						catch (Exception ex)
						{
							recChanged=false;
							System.out.println("An error occurred while updating Demographic Information for SSN: '"+ssn+"' in updatePersonalinfoRec2() in peImportPEPLogic!");
							ex.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			recChanged=false;
			System.out.println("An error occurred while retrieving Demographic Information for SSN: '"+ssn+"', in updatePersonalinfoRec2() in peImportPEPLogic!");
			ex.printStackTrace();
		}
		dateD = null;
		mu = null;
		// This runs after both success and failure. rs is still null if the query was never
		// reached.
		pePersonnelFunctions.closeResultSet(rs);
		pePersonnelFunctions = null;
		headV.addElement("recChanged");
		dataV.addElement(recChanged);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
}
