package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.personnel.PCLPersonnelFunctions;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Helpers for importing employee records. They look up directory refs and update the demographic,
 * certificate and HQ fields of personalinfo, always keyed by ssn and district.
 */
public class peImportSungardEmployeesLogic
{

	/*
	 * ******************************************************************
	 * "convertEduLvl" GIVEN A CODE FOR THE HIGHEST EDUCATION LEVEL, FIND
	 * AND RETURN "ref" FOR THIS CODE FROM DIRECTORY.
	 * ******************************************************************
	 */
	private String convertEduLvl(String eduLvl, Vector eduLvlV)
	{
		try
		{
			for (int i = 0; i < eduLvlV.size(); i++)
			{
				// Each entry is read as a code before the first "-" and a ref before the first
				// space. For example, "AB-CD EF" matched against "AB" returns "AB-CD". An entry
				// lacking either character throws, which ends the whole search with "".
				if ( eduLvlV.get(i).toString().substring(0, eduLvlV.get(i).toString().indexOf("-"))  .equals(eduLvl))
					return eduLvlV.get(i).toString().substring(0, eduLvlV.get(i).toString().indexOf(" "));
			} // END -> for (i)
			// No match returns "" rather than null.
			return "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("in method 'convertEduLvl', exception 'e' is:  " + e.toString());
			return "";
		}    // END -> catch (Exception e)
	} // END -> private String convertEduLvl(String eduLvl, Vector eduLvlV)

	/*
	 * ******************************************************************
	 * "convertEthnic" GIVEN A CODE FOR ETHNICITY, FIND
	 * AND RETURN "ref" FOR THIS CODE FROM DIRECTORY.
	 * ******************************************************************
	 */
	private String convertEthnic(String ethnic, Vector ethnicV)
	{
		try
		{
			for (int i = 0; i < ethnicV.size(); i++)
			{
				// Parses entries the same way as convertEduLvl: the code is before the first "-",
				// the ref before the first space.
				if ( ethnicV.get(i).toString().substring(0, ethnicV.get(i).toString().indexOf("-"))  .equals(ethnic))
					return ethnicV.get(i).toString().substring(0, ethnicV.get(i).toString().indexOf(" "));
			} // END -> for (i)
			return "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("in method 'convertEthnic', exception 'e' is:  " + e.toString());
			return "";
		}    // END -> catch (Exception e)
	} // END -> private String convertEthnic(String ethnic, Vector ethnicV)

	/*
	 * ******************************************************************
	 * "updateDemographic" UPDATES STATUS, EDUCATION, RACE, SEX, CERTIFICATE
	 * AND (OPTIONALLY) HQ FIELDS OF A personalinfo RECORD.
	 * ******************************************************************
	 */
	private void updateDemographic(String code, String retiree, String retire, String highestedu, String race, String sex, String ssn,
	                               String certtype, String certno, String certsuffix, String certexcept, Vector pephqV, boolean upHQinfoBool, PCLDataLink dlink, String districtS)
	{
		try
		{
			// The update runs only when the certificate check returns true. That check may already
			// have inserted a peCertHis row and cleared the certificate area and dates on this
			// record before any of the statements below run.
			if ( checkCurrentCertificate(certtype, certno, ssn, districtS, dlink) )
			{
				try
				{
					String uppinfosql = "update personalinfo set peemployeestatuscode = ?, pehighestedu = ?, perace1 = ?, pesex = ?,  pecerttype = ?, pecertno = ?, pecertsuffix = ?, pecertexcept = ? ";

					// The 14 HQ pairs are rewritten only when upHQinfoBool is set. Otherwise the
					// stored pairs are left untouched.
					if (upHQinfoBool)
						uppinfosql = uppinfosql + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? ";

					// Every update stamps who made the change, the date and the version into the
					// row itself.
					uppinfosql = uppinfosql + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
					uppinfosql = uppinfosql + "where pessn = ? and pedistrict=? ";

					PreparedStatement updateDemographicPS = dlink.prepareStatement(uppinfosql);

					// pehighestedu is written only when a value came in, so an empty one keeps the
					// stored level.
					if (! highestedu.equals(""))    // We have the Highest Edu Field ...

					{
						updateDemographicPS.setString(1, code);
						updateDemographicPS.setString(2, highestedu);
						updateDemographicPS.setString(3, race);
						updateDemographicPS.setString(4, sex);
						updateDemographicPS.setString(5, certtype);
						updateDemographicPS.setString(6, certno);
						updateDemographicPS.setString(7, certsuffix);
						updateDemographicPS.setString(8, certexcept);

						if (upHQinfoBool)
						{
							// Parameters 9 to 36 take the 14 area/method pairs, so ssn and
							// district go to 37 and 38. A true result means a problem: the update
							// is then skipped, but the statement is still closed below.
							if (! addHQDataToPreparedStatement(9, updateDemographicPS, ssn, pephqV, dlink, districtS))     // When the method RETURNS false, it means it HAS NO PROBLEM !!!
							{
								updateDemographicPS.setString(37, ssn);
								updateDemographicPS.setString(38, districtS);

								updateDemographicPS.executeUpdate();
								System.out.println("UPDEMO - JUST UPDATED a personalinfo record for pessn:  " + ssn);
							}

						}
						else
						{
							updateDemographicPS.setString(9, ssn);
							updateDemographicPS.setString(10, districtS);

							updateDemographicPS.executeUpdate();
							System.out.println("UPDEMO - JUST UPDATED a personalinfo record for pessn:  " + ssn);
						}
						try
						{
							updateDemographicPS.close();
							updateDemographicPS = null;
						}
						catch (Exception e)
						{
						}

					}   // END -> if Highest Edu Field
					else      // We DO NOT have the Highest Edu Field ...

					{
						// Update without the pehighestedu Field ...

						String uppinfoNOsql = "update personalinfo set peemployeestatuscode = ?, perace1 = ?, pesex = ?, pecerttype = ?, pecertno = ?, pecertsuffix = ?, pecertexcept = ? ";

						if (upHQinfoBool)
							uppinfoNOsql = uppinfoNOsql + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? ";

						uppinfoNOsql = uppinfoNOsql + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
						uppinfoNOsql = uppinfoNOsql + "where pessn = ? and pedistrict=? ";

						PreparedStatement updateDemographicPSWithoutEduLvlPS = dlink.prepareStatement(uppinfoNOsql);

						updateDemographicPSWithoutEduLvlPS.setString(1, code);
						updateDemographicPSWithoutEduLvlPS.setString(2, race);
						updateDemographicPSWithoutEduLvlPS.setString(3, sex);
						updateDemographicPSWithoutEduLvlPS.setString(4, certtype);
						updateDemographicPSWithoutEduLvlPS.setString(5, certno);
						updateDemographicPSWithoutEduLvlPS.setString(6, certsuffix);
						updateDemographicPSWithoutEduLvlPS.setString(7, certexcept);

						if (upHQinfoBool)
						{
							// Without pehighestedu every index moves down by one. The pairs fill 8
							// to 35, and ssn and district take 36 and 37.
							if (! addHQDataToPreparedStatement(8, updateDemographicPSWithoutEduLvlPS, ssn, pephqV, dlink, districtS))   // When the method RETURNS false, it means it HAS NO PROBLEM !!!
							{
								updateDemographicPSWithoutEduLvlPS.setString(36, ssn);
								updateDemographicPSWithoutEduLvlPS.setString(37, districtS);

								updateDemographicPSWithoutEduLvlPS.executeUpdate();
								System.out.println("UPDEMO (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
							}

						}
						else
						{
							updateDemographicPSWithoutEduLvlPS.setString(8, ssn);
							updateDemographicPSWithoutEduLvlPS.setString(9, districtS);

							updateDemographicPSWithoutEduLvlPS.executeUpdate();
							System.out.println("UPDEMO (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
						}
						try
						{
							updateDemographicPSWithoutEduLvlPS.close();
							updateDemographicPSWithoutEduLvlPS = null;
						}
						catch (Exception e)
						{
						}

					}   // END -> else (no Highest Edu Field)
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.out.println();
					System.out.println("An error occurred while executing PreparedStatement updateDemographicPS, in 'updateDemographic()' in peImportMethodsEmployeesAuto!");
					System.out.println("exception 'e' is:  " + e.toString());
				}
			}
			else
			{
				System.out.println("Not updating Demographic Information due to error with Certificate Information, in updateDemographic() in peImportMethodsEmployeesAuto!");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	} // END -> private void updateDemographic()

	/*
	 * ******************************************************************
	 * "addHQDataToPreparedStatement" SETS THE 14 HQ AREA/METHOD PAIRS,
	 * STARTING AT PARAMETER x. RETURNS true IF A PROBLEM OCCURRED.
	 * ******************************************************************
	 */
	private boolean addHQDataToPreparedStatement(int x, PreparedStatement myPS, String ssn, Vector pephqV, PCLDataLink dlink, String districtS)
	{
		// Starts true so that an exception before getHRHQData returns is reported as a problem,
		// and the caller then skips the update.
		boolean problemFound = true;
		try
		{
			Vector hrhqareaV = new Vector (1,1);
			Vector hrhqmethodV = new Vector (1,1);
			// A false result means the read succeeded.
			problemFound = getHRHQData(ssn, hrhqareaV, hrhqmethodV, dlink, districtS); // WHEN THIS METHOD RETURNS FALSE, IT MEANS IT HAS NO PROBLEM.

			if (! problemFound)  // WHEN THE METHOD RETURNS FALSE, IT MEANS IT HAS NO PROBLEM !!!
			{

				// MERGE THE IMPORTED AREAS INTO THE FREE SLOTS OF THE EXISTING RECORD
				// (careful not to add duplicate areas ...)

				for (int pep = 0; pep < pephqV.size(); pep++)
				{

					// An area already held in one of the slots is not added a second time.
					if (! hrhqareaV.contains(pephqV.get(pep).toString()))
					{
						// Takes the first empty slot of the 14. When all 14 are in use, the
						// imported area is left out. This relies on getHRHQData having filled
						// exactly 14 entries, which it does whenever it reports no error.
						for (int hr = 0; hr < 14; hr++)
						{
							if (hrhqareaV.get(hr).toString().equals(""))
							{
								hrhqareaV.set(hr, pephqV.get(pep).toString().trim());
								// A newly placed area gets an empty method.
								hrhqmethodV.set(hr, "");
								break;
							}
						}
					}

				}

				// ************************************************************************************
				// SET THE AREA/METHOD PAIRS IN THE PREPARED STATEMENT
				// ************************************************************************************
				for (int i = 0; i < 14; i++)
				{
					try
					{
						if (i < hrhqareaV.size())
						{
							// Empty strings are bound as SQL null. Each pass uses two parameters,
							// so starting at 9 the last pair lands on 35 and 36 and x ends at 37.
							myPS.setString(x++, hrhqareaV.get(i).toString().equals("") ? null : hrhqareaV.get(i).toString());
							myPS.setString(x++, hrhqmethodV.get(i).toString().equals("") ? null : hrhqmethodV.get(i).toString());

						}
						else
						{
							myPS.setString(x++, null);
							myPS.setString(x++, null);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println("An error occurred while setting HQ Areas and Methods in the PreparedStatement, " + "in addHQDataToPreparedStatement() in peImportMethodsEmployeesAuto!");
						// Returning true leaves the statement only partly bound, and the caller
						// then does not execute it.
						return true;
					}
				}   // END -> for ... set area/method pairs

			}   // END -> if (! problemFound)

			return problemFound;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return problemFound;
		}
	}   // END -> private boolean addHQDataToPreparedStatement()

	/*
	 * ******************************************************************
	 * "getHRHQData" READS THE 14 HQ AREA/METHOD PAIRS OF THE EMPLOYEE
	 * INTO areaV AND methodV. RETURNS true IF AN ERROR OCCURRED.
	 * ******************************************************************
	 */
	private boolean getHRHQData(String ssn, Vector areaV, Vector methodV, PCLDataLink dlink, String districtS)
	{
		boolean errorOccurred = false;

		try
		{
			String gethrsql = "select pehqarea1, pehqhow1, pehqarea2, pehqhow2, pehqarea3, pehqhow3, pehqarea4, pehqhow4, pehqarea5, pehqhow5, pehqarea6, pehqhow6, pehqarea7, pehqhow7, pehqarea8, pehqhow8," + "pehqarea9, pehqhow9, pehqarea10, pehqhow10, pehqarea11, pehqhow11, pehqarea12, pehqhow12, pehqarea13, pehqhow13, pehqarea14, pehqhow14 " + "from personalinfo where pessn = ? and pedistrict=? ";

			PreparedStatement getHRHQDataPS = dlink.prepareStatement(gethrsql);
			getHRHQDataPS.setString(1, ssn);
			getHRHQDataPS.setString(2, districtS);

			ResultSet hqRS = getHRHQDataPS.executeQuery();

			// Only the first matching row is read.
			if ((hqRS != null) && hqRS.first())
			{
				for (int i = 1; i < 15; i++)
				{
					String hqarea = hqRS.getString("pehqarea" + i);

					hqarea = (hqarea == null) ? "" : hqarea.trim();

					String hqmethod = hqRS.getString("pehqhow" + i);

					hqmethod = (hqmethod == null) ? "" : hqmethod.trim();

					areaV.add(hqarea);

					// A method is kept only beside a non-empty area. A method sitting in a slot
					// with an empty area is read as empty and written back as null.
					if (hqarea.equals(""))
						methodV.add("");
					else
						methodV.add(hqmethod);
				}
			}   // END -> if ((hqRS != null) && hqRS.first())
			else
			{
				// When no row matches, this still yields 14 empty slots, so callers can index
				// slots 0 to 13 without checking the size.
				for (int i = 1; i < 15; i++)
				{
					areaV.add("");
					methodV.add("");
				}
			}

			try
			{
				getHRHQDataPS.close();
				getHRHQDataPS = null;
			}
			catch (Exception e)
			{
			}

			try
			{
				hqRS.close();
				hqRS = null;
			}
			catch (Exception e)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println();
			System.out.println("in method 'getHRHQData', exception e is:  " + e.toString());
			errorOccurred = true;
		}    // END -> catch (Exception e)

		// Returns false on success and true only if an exception was caught.
		return errorOccurred;
	} // END -> private boolean getHRHQData()

	/*
	 * **********************************************************************
	 * "checkCurrentCertificate" 
	 * -This method is used to check the certificate type and number
	 * stored in personalinfo against the certificate type and number
	 * provided by the personnel import. If the stored Certificate Type
	 * and/or Certificate Number is different than the certificate type
	 * and/or certificate number provided by the import, the stored
	 * certificate type/number is to be saved as an historical 
	 * certificate record in 'peCertHis'.
	 * ********************************************************************** 
	 */
	private boolean checkCurrentCertificate(String pepCertType, String pepCertNo, String ssn, String distS, PCLDataLink dlink)
	{
		boolean checkOK = false;
		try
		{
			// Nulls become "" and values are trimmed, so a null or padded import value does not
			// count as a change by itself.
			if(distS == null){distS = "";}
			distS = distS.trim();
			pepCertType = pepCertType == null ? "" : pepCertType.trim();
			pepCertNo = pepCertNo == null ? "" : pepCertNo.trim();
			PreparedStatement getHRCertInfoPS = null;
			ResultSet rs = null;
			final String SQL = "select recnum, pefirstname, pemiddlename, pelastname, pegensuffix, pesid, " + 
			"pecerttype, pecertno, pecertsuffix, pecertexcept, pecertarea, pecertissue, pecertvalid from personalinfo " +				
			"where pedistrict=? and pessn = ?";

			try
			{
				getHRCertInfoPS = dlink.prepareStatement(SQL);
				getHRCertInfoPS.setString(1, distS);
				getHRCertInfoPS.setString(2, ssn);
				rs = getHRCertInfoPS.executeQuery();
				// A missing personalinfo row passes the check. So does a stored type and number
				// equal to the imported ones.
				if(rs.first())
				{	
					final String hrCertType = PCLPersonnelFunctions.getValue(rs, "peCertType");
					final String hrCertNo = PCLPersonnelFunctions.getValue(rs, "peCertNo");
					if(	pepCertType.equals(hrCertType)	&&	pepCertNo.equals(hrCertNo)	)
					{
						checkOK = true;
					}
					else	//Before saving the certificate data into this employee's certificate 
							//history, first check to see if the data needs to be saved at all.
					{
						// The open result set is passed on so saveCurrentCertificate can read the
						// other certificate columns of the same row. It is closed only after that
						// call returns.
						checkOK = saveCurrentCertificate(hrCertType, hrCertNo, ssn, rs, distS, dlink);
					}
				}
				else {checkOK = true;}
			}
			catch(Exception ex)
			{
				// A failed lookup returns false, so the caller leaves the record unchanged.
				checkOK = false;
				System.out.println("An error occurred while checking Certificate Type and Number, " + 
								   "in checkCurrentCertificate() in PCLPersonnelFunctions!");
				ex.printStackTrace();
			}
			
			try { if(rs!=null) {rs.close();rs=null;} }catch(Exception e){e.printStackTrace();}
			try { getHRCertInfoPS.close(); getHRCertInfoPS = null; } catch(Exception e){e.printStackTrace();}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return checkOK;
	}
	/*
	 * **********************************************************************
	 * "saveCurrentCertificate"
	 * - This method is used to save the current certificate Type/Number to 
	 * the employee certificate history.  If a similar record for this certificate
	 * already exists within this employee's certificate history,
	 * than a new certificate history record is not added.  In either case,
	 * the Certificate Area, Certificate Issue Date, and Certificate
	 * Valid Date fields in the personalinfo table are all cleared, because those
	 * fields were associated with old certificate.  
	 * Returns: false if saving the history record failed; otherwise true.
	 * ********************************************************************** 
	 */
	private boolean saveCurrentCertificate(String certType, String certNo, String ssn, ResultSet rs, String distS, 
			                               PCLDataLink dlink)
	{
		if(distS == null) {distS = "";}
		distS = distS.trim();
		// When both type and number are empty there is nothing to record. No history row is
		// written, and only the clearing below runs.
		if ( !certType.equals("") || !certNo.equals(""))    	//Is there data for Certificate Type and Certificate No?
		{
			try
			{
				final String certSuffix = PCLPersonnelFunctions.getValue(rs, "peCertSuffix");
				final String certExcept = PCLPersonnelFunctions.getValue(rs, "peCertExcept");
				final String certArea = PCLPersonnelFunctions.getValue(rs, "peCertArea");
				final String certIssue = PCLPersonnelFunctions.getValue(rs, "peCertIssue");
				final Date certIssueD = rs.getDate("peCertIssue"); 
				final String certValid = PCLPersonnelFunctions.getValue(rs, "peCertValid");
				final Date certValidD = rs.getDate("peCertValid");
				final String ref = PCLPersonnelFunctions.getValue(rs, "recnum");
				// --------------------------------------------------------------------------------
				// Check for this certificate within the peCertHis table using the data
				// contained in the old personalinfo fields: pecerttype, pecertno,pecertsuffix, etc.
				// If the old certificate does NOT yet exist in peCertHis, then create a new
				// peCertHis record.
				// --------------------------------------------------------------------------------
				if(!checkCertificateHistory(ref, certType, certNo, certSuffix, certExcept, certArea, certIssue, certValid, dlink))
				{
					final String SQL = "insert into peCertHis (ref, certType, certNo, certSuffix, certExcept, certArea, " + 
					"issueDate, validDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
					PreparedStatement updateCertHisPS = dlink.prepareStatement(SQL);
					// A non-numeric recnum throws here. That returns false and also skips the
					// clearing below.
					updateCertHisPS.setInt(1, Integer.parseInt(ref));
					// An empty type, number or suffix is stored as a single space, while an empty
					// exception or area is stored as null.
					updateCertHisPS.setString(2, certType.equals("") ? " " : certType);
					updateCertHisPS.setString(3, certNo.equals("") ? " " : certNo);
					updateCertHisPS.setString(4, certSuffix.equals("") ? " " : certSuffix);
					updateCertHisPS.setString(5, certExcept.equals("") ? null : certExcept);
					updateCertHisPS.setString(6, certArea.equals("") ? null : certArea);
					// A missing date is bound with setNull and type 0, which is Types.NULL.
					if(certIssueD != null) updateCertHisPS.setDate(7, certIssueD);
					else updateCertHisPS.setNull(7, 0);
					if(certValidD != null) updateCertHisPS.setDate(8, certValidD);
					else updateCertHisPS.setNull(8, 0);
					updateCertHisPS.executeUpdate();
					try { updateCertHisPS.close(); updateCertHisPS = null; } catch(Exception e){e.printStackTrace();}
				}				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		//Clear the certificate area, certificate issue date, and certificate valid date
		//fields in the personalinfo record for this employee.		
		try
		{
			// Runs whether a history row was just inserted or already existed. A failure here is
			// only printed, and the method still returns true.
			PreparedStatement clearCertPS = dlink.prepareStatement("update personalinfo set peCertArea = null, peCertIssue = null, " +  
				 "peCertValid = null , pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' " +   
				 "where pedistrict=? and pessn = ?");
			clearCertPS.setString(1, distS);
			clearCertPS.setString(2, ssn);
			clearCertPS.executeUpdate();
		}
		catch(Exception ex)
		{
			System.out.println("An error occurred while resetting Certificate Area, Issue Date and " + 
			       			   "Valid Date's to null, in saveCurrentCertificate() in PCLPersonnelFunctions!");
			ex.printStackTrace();
		}
		return true;
	}
	/*
	 * **********************************************************************
	 * "checkCertificateHistory" 
	 * - This method is used to search the peCertHis table fields related to
	 * this employee to see if the specified certificate type and number is
	 * within this employee's certificate history.
	 * Returns: true if record found; false if record not found
	 * ********************************************************************** 
	 */
	private boolean checkCertificateHistory(String ref, String certType, String certNo, String certSuffix, String certExcept, String certArea, String certIssue, String certValid,
			                                PCLDataLink dlink)
	{
		boolean recordFound = false;
		try
		{
			String sql = "select recnum from pecerthis where ref = ? ";
			String queryPieces = "";
			Vector params = new Vector(1,1);
			if( ! certType.equals("")	) {queryPieces = " and certType = ? "; params.add(certType);}
			if( ! certNo.equals("")	)       {queryPieces = queryPieces + " and certNo = ? "; params.add(certNo);}
			if( ! certSuffix.equals("")	)   {queryPieces = queryPieces + " and certSuffix = ? "; params.add(certSuffix);}
			if( ! certExcept.equals("")	)   {queryPieces = queryPieces + " and certExcept = ? "; params.add(certExcept);}
			if( ! certArea.equals("")	)    {queryPieces = queryPieces + " and certArea = ? "; params.add(certArea);}
			if( ! certIssue.equals("")	)   {queryPieces = queryPieces + " and issueDate = ? "; params.add(certIssue);}
			if( ! certValid.equals("")	)   {queryPieces = queryPieces + " and validDate = ? "; params.add(certValid);}
			// Only non-empty fields narrow the match, so a blank stored field matches any history
			// value. If every field is empty, no query runs and false is returned.
			if( ! queryPieces.equals("") )
			{
				sql = sql + queryPieces;
				ResultSet rs = null;
				PreparedStatement certHisPS = null;
				try
				{
					certHisPS = dlink.prepareStatement(sql);
					certHisPS.setString(1, ref);
					for (int i = 0; i < params.size(); i++)
					{
						// ref is parameter 1, so the collected values start at 2, in the order
						// they were added. Dates are compared using the strings read from
						// personalinfo.
						certHisPS.setString(i + 2, params.get(i).toString());
					}
					rs = certHisPS.executeQuery();
					if(rs.first())
					{
						recordFound = true;
					}
				}
				catch(Exception ex)
				{
					// A query error leaves recordFound false. The caller treats that as not found
					// and inserts a history row.
					System.out.println("An error occurred while checking to see if Certificate is already saved " + 
						               "in the Certificate History Table, in checkCertificateHistory() " + 
							           "in PCLPersonnelFunctions!");
					ex.printStackTrace();
				}
				try{ rs.close(); rs = null; } catch(Exception e){e.printStackTrace();}
				try{ if(certHisPS != null) {certHisPS.close(); certHisPS = null;} } catch(Exception e){e.printStackTrace();}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return recordFound;
	}
}
