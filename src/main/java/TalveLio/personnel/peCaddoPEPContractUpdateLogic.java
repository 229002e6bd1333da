/*
 * Rebuilds one district's contract rows in pesitpos for a working year from an exported CSV, then
 * appends audit lists to an error file. startRun works out the year, opens the input and the error
 * file, loads the sponsor schools, the salary/minutes totals and the HR master lookups, and
 * deletes contract rows whose salary1 is not positive. It then hands everything to
 * processContractFile. That method groups the CSV rows per employee and calls processContracts for
 * each group, which splits salary and minutes across the contracts through updateContract and
 * insertNewContract. The two audit writers run last, after which the shared PrintStream is closed.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Has no fields; every method receives the PCLDataLink and the district code as parameters, so all
 * state travels through arguments and the database.
 */
public class peCaddoPEPContractUpdateLogic {

	/**
	 * Entry point. Every exception is caught and printed here, so a failed step ends the run
	 * without reaching the caller. The year used for contract rows is derived from the database
	 * date, while the sponsor-school lookup uses the separate value returned by getCurrYear.
	 */
	public void startRun(PCLDataLink indlink, String districtS) throws Exception {

		System.out.println("STARTED THE CADDO CONTRACT FIX RUN...");

		try {
			PCLDataLink dlink = indlink;
			// The value from getDate is used only as the sponsor year in getSponsorSchools; a null
			// result is turned into an empty string below rather than stopping the run.
			getCurrYear gy = new getCurrYear(dlink.getConnection());
			String schoolyearS = gy.getDate();
			gy = null;

			// SANITY CHECK...
			if (schoolyearS == null)
				schoolyearS = "";
			schoolyearS = schoolyearS.trim();

			// GET THE CURRENT DATE INFO...
			String currentYearS = "";
			String currentMonthS = "";
			// The year and month come from the database clock, not the JVM clock, so the rollover
			// below follows the server's date.
			PamsData cPD = getCurrentYearInfo(dlink);
			if (cPD != null) {
				// Index 0 is read as the year and index 1 as the month, the same order in which
				// getCurrentYearInfo adds them to its data vector.
				currentYearS = cPD.get_ROWS().elementAt(0).toString();
				currentYearS = currentYearS.trim();
				
				currentMonthS = cPD.get_ROWS().elementAt(1).toString();
				currentMonthS = currentMonthS.trim();
			}

			// SANITY CHECK, MAKE SURE WE ARE NOT GOING TO DO A RUN WITHOUT A
			// YEAR...
			if (currentYearS == null)
				currentYearS = "";
			currentYearS = currentYearS.trim();
			if (currentYearS.equals("")) {
				System.out.println();
				System.out
						.println("UNABLE TO GET THE CURRENT YEAR, STOPPING THE CADDO CONTRACT FIX PROGRAM");
				System.out.println();
				return;
			}
			
			// BEFORE JULY, RUN AGAINST THE PREVIOUS YEAR...
			try {
				
				// If the month does not parse, the exception is printed and the calendar year is
				// kept unchanged.
				int monI = Integer.parseInt(currentMonthS);
				
				if(monI < 7) {
					
					// Months 1 to 6 belong to the year that began the previous July; for example,
					// month "03" parses to 3, which is below 7, so a year Y becomes Y-1.
					currentYearS = String.valueOf(Integer.parseInt(currentYearS) - 1);
				}
			} catch(Exception fixyr) { fixyr.printStackTrace(); }

			// GET THE FILE TO PROCESS...
			String fileName = "/home/analyst/Projects/PEP/CADDO/Caddo_Pep_Contract_Update_Data.csv";
			// Both the reader and the error stream are opened before any database change, so a
			// missing input file stops the run before the delete below touches any rows.
			FileReader tfr = new FileReader(fileName);
			BufferedReader tbr = new BufferedReader(tfr);
			tfr = null;

			// PUT THE FIXES TO A FILE...
			String errfilenameS = "/tmp/CADDO_CONTRACT_FIX_ERRORS.txt";
			// A FileOutputStream opened this way truncates an existing file, so each run replaces
			// the previous error report.
			FileOutputStream fos = new FileOutputStream(errfilenameS);
			PrintStream ps = new PrintStream(fos);
			fos = null;

			// GET THE LIST OF SPONSOR SCHOOLS TO COMPARE TO...
			Vector schoolsV = getSponsorSchools(dlink, schoolyearS, districtS);
			// An empty sponsor list means every row's school fails the check in
			// processContractFile and is reported as invalid.
			if (schoolsV == null)
				schoolsV = new Vector(1, 1);

			// DELETE THE CONTRACT RECORDS (EXCEPT SALARY1>0)...
			deleteAllNonSalary1Contracts(dlink, currentYearS, districtS);

			// GET THE TOTAL SALARY HASHMAP(REF,TOTAL SALARY)...
			HashMap totSalHM = getTotalSal(dlink, districtS, currentYearS);

			// GET THE HRMASTER RECORDS...
			HashMap pinfoHM = getHRMasterRecs(dlink, districtS);

			// The order matters here. The salary1 delete runs before the totals and the HR map are
			// read, and both maps are built once and passed down so that processContractFile and
			// processContracts need no further lookups. If no HR record exists, the delete has
			// already happened, but no contracts are rebuilt and no audits are written.
			if (pinfoHM == null || pinfoHM.isEmpty()) {

				System.out.println();
				System.out
						.println("NO HR MASTER RECORDS WERE FOUND FOR DISTRICT "
								+ districtS);
				System.out.println();
			} else
				// PROCESS THE CONTRACT FILE...
				processContractFile(dlink, currentYearS, tbr, ps, schoolsV,
						totSalHM, pinfoHM, errfilenameS, districtS);

			// These assignments only drop local references; the streams are not closed on this
			// path.
			dlink = null;
			currentYearS = null;
			tbr = null;
			ps = null;
			schoolsV = null;
			totSalHM = null;
		} catch (Exception sprog) {
			sprog.printStackTrace();
		}
	}

	/**
	 * Reads the CSV line by line, validates each row, and collects the accepted rows in insertHM
	 * keyed by SSN followed by ref. Only after the whole file has been read are the contracts
	 * written, one processContracts call per key. The error stream is written by the row checks
	 * and by both audits, and is closed at the end of this method, so the caller must not use ps
	 * afterwards.
	 */
	void processContractFile(PCLDataLink dlink, String contractYrS,
			BufferedReader tbr, PrintStream ps, Vector schoolsV,
			HashMap totSalHM, HashMap pinfoHM, String errfilenameS,
			String districtS) {

		boolean errsFoundBool = false;

		try {

			// PROCESS THE FILE IMPORT...
			int filelinecntrI = 0;
			// The first line is read and discarded as a header; if the file is empty, lineS is
			// null and no rows are processed.
			tbr.readLine();// skip the header

			String lineS = tbr.readLine();

			if (lineS != null) {

				Vector missingHRSsnErrProcV = new Vector(1, 1);
				Vector inactiveSsnV = new Vector(1, 1);
				Vector salaryErrV = new Vector(1, 1);
				Vector ssnLenErrProcV = new Vector(1, 1);

				// Maps the SSN concatenated with the ref to a Vector of [school, obj, func]
				// vectors, one for each accepted CSV row for that employee.
				HashMap insertHM = new HashMap();

				PCLPamsTokenizer stok;

				while (lineS != null) {

					// The tokenizer splits on commas only, so a quoted field that contains a comma
					// changes the token count and is rejected by the count check.
					stok = new PCLPamsTokenizer(lineS, ",");
					filelinecntrI++;

					// A row whose token count is not 7 is reported by its data-row number (the
					// header is not counted) and skipped.
					if (stok.countTokens() != 7) {
						ps
								.println("INVALID NUMBER OF ELEMENTS IN IMPORT FILE AT ROW "
										+ filelinecntrI);
						errsFoundBool = true;
						lineS = tbr.readLine();
						continue;
					}

					int tokcntrI = 0;
					String ssnS = "";
					String eschnumS = "";
					String objS = "";
					String functS = "";

					// Token 1 is the SSN, token 5 the school, token 7 the object, and token 8 the
					// function; all other tokens are read and ignored.
					while (stok.hasMoreTokens()) {

						// GET THE NEXT TOKEN AND DO A SANITY CHECK...
						tokcntrI++;
						String valS = stok.nextToken();
						if (valS == null)
							valS = "";
						valS = valS.trim();

						// At most one leading quote and one trailing quote are removed. For
						// example, "\"123\"" becomes "123", and a bare "\"\"" loses its first
						// quote and then its last, leaving "".
						try {
							if (valS.startsWith("\""))
								valS = valS.substring(1);
						} catch (Exception rems) {
							rems.printStackTrace();
						}

						try {
							if (valS.endsWith("\""))
								valS = valS.substring(0, (valS.length() - 1));
						} catch (Exception reme) {
							reme.printStackTrace();
						}

						// tokcntrI counts from 1, so these branches match the token positions
						// directly.
						if (tokcntrI == 1) {
							ssnS = valS;
						}

						else if (tokcntrI == 5) {
							eschnumS = valS;
						}

						else if (tokcntrI == 7) {
							objS = valS;
						}

						else if (tokcntrI == 8) {
							functS = valS;
						}
					}

					// DO A SANITY CHECK...
					if (ssnS.equals("") || eschnumS.equals("")
							|| objS.equals("") || functS.equals("")) {

						// Rows with any empty key field are dropped without an error line and
						// without setting errsFoundBool.
						lineS = tbr.readLine();
						continue;

					}

					// MAKE SURE THIS SSN HAS NOT ALREADY FAILED...
					if (ssnLenErrProcV.contains(ssnS)) {

						// skip this row...
						lineS = tbr.readLine();
						continue;

					}

					// MAKE SURE THE SSN IS 9 LONG...
					if (ssnS.length() != 9) {

						// An SSN whose length is not 9 is reported once and recorded in
						// ssnLenErrProcV, so its later rows are skipped before this check. The
						// 9-character rule is also what makes the split of the insertHM key at
						// index 9 valid later.
						errsFoundBool = true;
						ps.println("SSN " + ssnS + " IS NOT 9 DIGITS");

						ssnLenErrProcV.addElement(ssnS);

					}

					else {

						// MAKE SURE THIS SSN HAS NOT ALREADY FAILED...
						if (missingHRSsnErrProcV.contains(ssnS)) {

							// skip this row...
							lineS = tbr.readLine();
							continue;
						}

						// MAKE SURE THIS SSN HAS NOT ALREADY FAILED...
						if (inactiveSsnV.contains(ssnS)) {

							// skip this row...
							lineS = tbr.readLine();
							continue;
						}

						// GET THE SCHOOL WE USE...
						if (!schoolsV.contains(eschnumS)) {

							// This report does not stop the row: the school number is still kept
							// and stored as read, and it is logged on every occurrence because
							// there is no list of already-reported schools.
							String errvalS = "INVALID SCHOOL NUMBER "
									+ eschnumS + " FOR - SSN:  " + ssnS
									+ ", obj:  " + objS + ", functS:  "
									+ functS + ":  CHANGED TO SCHOOL 888";
							errsFoundBool = true;
							ps.println(errvalS);
							errvalS = null;
						}

						// CHECK THE SSN AGAINST THE HR MASTER...
						String refS = "";
						String leavedateS = "";
						// pinfoHM is keyed by the trimmed pessn, so the SSN must match the HR
						// value exactly, including any leading zeros.
						if (pinfoHM.containsKey(ssnS)) {

							try {
								// pV holds [recnum, leavedate] as built by getHRMasterRecs; recnum
								// becomes the ref used in all pesitpos work.
								Vector pV = (Vector) pinfoHM.get(ssnS);
								if (pV == null)
									pV = new Vector(1, 1);
								refS = pV.elementAt(0).toString();
								leavedateS = pV.elementAt(1).toString();
								pV = null;
							} catch (Exception getpinfo) {
								getpinfo.printStackTrace();
							}

							// DO A SALARY CHECK...
							boolean salokBool = true;

							// SPECIAL CHECK IF THIS REF IS AN ACTIVE
							// EMPLOYEE...
							if (!leavedateS.equals("")) {

								// Any non-empty leave date counts as inactive here, including a
								// date still in the future. The message is written only the first
								// time, and all later rows for the SSN are then skipped by the
								// inactiveSsnV check above.
								if (!inactiveSsnV.contains(ssnS))
									ps
											.println("SSN "
													+ ssnS
													+ " IS NOT AN ACTIVE SSN IN THE HR MASTER - LEAVE DATE:  "
													+ leavedateS);
								// errsFoundBool is set on every inactive hit, but because later
								// rows are skipped earlier, it is in practice set once per SSN.
								errsFoundBool = true;
								// put this here so it won't double write to the
								// error file...
								inactiveSsnV.addElement(ssnS);

							}
							// ACTIVE EMPLOYEE, CREATE THEIR CONTRACTS...
							else {

								// DELETE ALL NON HOME CONTRACT RECORDS...
								if (!refS.equals(""))
									deleteAllNonHomeContractsByEmp(dlink,
											districtS, refS, contractYrS);

								// The salary comes from totSalHM, built by getTotalSal; a missing
								// or blank total becomes "0", which only triggers a report here.
								// The row is still queued, and processContracts later falls back
								// to the sum of the existing salary fields.
								String salaryS = "0";// default
								if (totSalHM.containsKey(refS)) {
									try {
										Vector tV = (Vector) totSalHM.get(refS);
										salaryS = tV.elementAt(0).toString();
										tV = null;
									} catch (Exception totsal) {
										totsal.printStackTrace();
									}

									if (salaryS == null)
										salaryS = "";
									salaryS = salaryS.trim();
								}

								if (salaryS.equals(""))
									salaryS = "0";
								if (salaryS.equals("0"))
									salokBool = false;

								// This step deletes all of the employee's rows that are not
								// home-site rows (siteflag not 'Y') for the year before any new
								// row is queued. Because the delete runs again for every row of
								// the same employee, it also removes nothing that this run has
								// inserted, since inserts happen only after the file is fully
								// read.
								Vector tV = new Vector(1, 1);
								tV.addElement(eschnumS);
								tV.addElement(objS);
								tV.addElement(functS);

								// Rows with the same SSN and ref accumulate in one list; duplicate
								// school/obj/func rows are kept as separate entries and each one
								// counts toward the divisor in processContracts.
								if (insertHM.containsKey(ssnS + refS)) {

									// yes...
									// GET THE OLD RECORD, ADD THE NEW ONE AND
									// PUT THIS RECORD BACK...
									Vector tmpV = (Vector) insertHM
											.get(ssnS + refS);
									tmpV.add((Vector) tV.clone());

									insertHM.put(ssnS + refS, (Vector) tmpV
											.clone());

									tmpV = null;
								} else {

									// no, create a new vector and add this row,
									// then put that...
									Vector tmpV = new Vector(1, 1);
									tmpV.add((Vector) tV.clone());

									insertHM.put(ssnS + refS, (Vector) tmpV
											.clone());
									tmpV = null;
								}

								tV = null;

								// ALERT ME IF I DON'T HAVE A GOOD SALARY...
								if (!salokBool) {

									// Each ref is reported for a missing salary only once, however
									// many of its rows appear in the file.
									if (!salaryErrV.contains(refS)) {

										salaryErrV.addElement(refS);
										errsFoundBool = true;
										ps.println("SSN " + ssnS
												+ " DOES NOT HAVE A VALID "
												+ "SALARY AMOUNT");
									}
								}
							}

						}
						// ERROR, NO SSN IN THE HR MASTER...
						else {

							// An SSN missing from the HR master is reported once; later rows hit
							// the missingHRSsnErrProcV check and are skipped.
							if (!missingHRSsnErrProcV.contains(ssnS)) {

								errsFoundBool = true;
								ps.println("SSN " + ssnS
										+ " IS NOT FOUND IN THE HR SYSTEM");
								missingHRSsnErrProcV.addElement(ssnS);
							}
						}
					}

					lineS = tbr.readLine();
				}

				// PROCESS THE CONTRACT RECORDS...

				if (insertHM != null && !insertHM.isEmpty()) {
					// HashMap iteration order is unspecified, so the order in which employees are
					// written to the database is not tied to the file order.
					Iterator insIT = insertHM.keySet().iterator();
					while (insIT.hasNext()) {

						String ssnrefS = insIT.next().toString();
						if (ssnrefS == null)
							ssnrefS = "";
						ssnrefS = ssnrefS.trim();
						Vector einfoV = (Vector) insertHM.get(ssnrefS);
						if (einfoV == null)
							einfoV = new Vector(1, 1);

						if (!einfoV.isEmpty()) {
							try {
								// The first 9 characters are the SSN and the rest is the ref,
								// which relies on the 9-character SSN check made before any key
								// was stored.
								String ssnS = ssnrefS.substring(0, 9);
								String refS = ssnrefS.substring(9);
								ssnS = ssnS.trim();
								refS = refS.trim();

								processContracts(dlink, einfoV, ssnS,
										districtS, contractYrS, refS, totSalHM);
							} catch (Exception inscontrec) {
								inscontrec.printStackTrace();
							}
						}
					}
				}

				missingHRSsnErrProcV = null;
				inactiveSsnV = null;
				salaryErrV = null;
				ssnLenErrProcV = null;

				stok = null;
				lineS = null;

			}
		} catch (Exception procfile) {
			procfile.printStackTrace();
		}

		// WRITE OUT THE NO CONTRACT ERRORS...
		writeOutActiveNoContract(dlink, ps, districtS, contractYrS);

		// WRITE OUT EMPLOYEES WHO ARE NOT ACTIVE BUT STILL HAVE ACTIVE
		// CONTRACT(S)...
		writeOutContractNoActiveHRMaster(dlink, ps, districtS, contractYrS);

		// CLOSE THE ERROR FILE...
		try {
			// Closing here means the audit output above is the last text in the file. Any
			// exception from closing is swallowed, and the final console message is still printed.
			ps.flush();
			ps.close();

			// errsFoundBool reflects only the CSV checks; audit lines written by the two writers
			// do not change which message is printed.
			if (errsFoundBool)
				System.out
						.println("*** JUST WROTE OUT ERROR FILE:  "
								+ errfilenameS);
			else
				System.out
						.println("*** NO ERRORS WERE FOUND TO WRITE TO ERROR FILE:  "
								+ errfilenameS);
		} catch (Exception e) {
		}

		System.out.println("FINISHED PROCESSING THE CONTRACT FILE");
	}

	/**
	 * Spreads one employee's salary and annual minutes across the old and new contract rows. First
	 * it works out a divisor equal to the new rows plus the existing rows, minus any new rows that
	 * duplicate an existing one and minus repeated 888 rows. It then updates all of the employee's
	 * existing rows for the year with an even share and inserts each new row that does not yet
	 * exist; the first new row gets the remainders. Nothing is written if the employee has no
	 * remaining pesitpos row for the year.
	 */
	void processContracts(PCLDataLink dlink, Vector einfoV, String ssnS,
			String districtS, String contractyrS, String refS, HashMap totSalHM) {

		try {

			// GET THIS EMPLOYEE'S SALARY INFO (IF ANY)...
			ResultSet pRS = dlink.executeQuery("select * from pesitpos "
					+ "where schoolyr='" + contractyrS
					+ "' and substr(site,1,3)='" + districtS + "' "
					+ "and ref = '" + refS + "' " + "order by salary1 desc");

			// ADD THE NUMBER OF EXISTING CONTRACT RECORDS TO THE NUMBER OF
			// CONTRACT RECORDS BEING ADDED FOR DIVIDING THE
			// SALARY/MINUTES...
			int numcontractsI = einfoV.size();
			// The rows come ordered by salary1 descending, so after the delete in startRun the
			// first row is the remaining record with the largest salary1, and that row supplies
			// the funds, codes and dates for the whole employee.
			int numexistingI = 0;
			try {
				// first() and last() need a scrollable ResultSet; the row count is taken from
				// getRow() on the last row.
				if (pRS != null && pRS.first()) {

					int existcntI = 0;
					try {
						pRS.last();
						existcntI = pRS.getRow();
					} catch (Exception getecnt) {
						getecnt.printStackTrace();
					}
					// Example: 2 new rows and 3 existing rows give a count of 5; if one new row
					// matches an existing school/obj/func, the count drops to 4.
					numcontractsI += existcntI;

					pRS.first();

					do {

						// GET THE EXISTING SITES...
						String esiteS = pRS.getString("site");
						String eobjS = pRS.getString("obj");
						String efuncS = pRS.getString("func");

						// SANITY CHECK...
						if (esiteS == null)
							esiteS = "";
						esiteS = esiteS.trim();
						if (eobjS == null)
							eobjS = "";
						eobjS = eobjS.trim();
						if (efuncS == null)
							efuncS = "";
						efuncS = efuncS.trim();

						// GET THE SCHOOL FROM THE EXISTING SITE...
						String existschS = "";
						try {
							// The school is taken as the trailing characters of site, as many as
							// the district code has. Because substr(site,1,3) must equal
							// districtS, this is a three-character suffix, and it splits cleanly
							// only when the site is the district followed by a three-character
							// school.
							if (!esiteS.equals("")) {
								existschS = esiteS.substring(esiteS.length()
										- districtS.length());
								existschS = existschS.trim();
							}
						} catch (Exception getesch) {
							getesch.printStackTrace();
						}

						// ARE ANY OF THE NEW CONTRACTS TO BE UPDATED THE SAME
						// AS ANY EXISTING
						// CONTRACTS FOR THIS EMP, IF SO, DECREMENT THE #ROWS
						// USED TO DIVIDE
						// THE AMOUNT AND MINUTES ACROSS...
						for (int vI = 0; vI < einfoV.size(); vI++) {

							// Each new row is compared with every existing row, so one new row
							// that matches two existing rows lowers the divisor twice.
							Vector contractV = (Vector) einfoV.elementAt(vI);

							String eschnumS = contractV.elementAt(0)
									.toString();
							String objS = contractV.elementAt(1).toString();
							String funcS = contractV.elementAt(2).toString();

							// DOES THIS CONTRACT EXIST ALREADY?...
							if (eschnumS.equals(existschS)
									&& objS.equals(eobjS)
									&& funcS.equals(efuncS)) {
								// Matching rows are counted once as existing rows, because they
								// will be updated rather than inserted.
								numcontractsI--;
							}
						}

					} while (pRS.next());
				}
			} catch (Exception getexistcnt) {
				getexistcnt.printStackTrace();
			}

			// DID THEY ADD ANY SCH=888 THAT IS TWICE? IF SO, ONLY USE IT ONCE
			// TO DIVIDE BY...
			try {

				// Example: three new rows with school 888 add 3 to the count and then lower it by
				// 2, so 888 counts once in the divisor.
				boolean sch888procedBool = false;

				for (int vI = 0; vI < einfoV.size(); vI++) {

					Vector contractV = (Vector) einfoV.elementAt(vI);

					String eschnumS = contractV.elementAt(0).toString();
					if (eschnumS.equals("888")) {
						if (sch888procedBool)
							numcontractsI--;
						sch888procedBool = true;
					}

				}

			} catch (Exception dec8) {
				dec8.printStackTrace();
			}

			// RESET...
			try {
				// The cursor is moved back to the first row so that the values read next come from
				// the highest-salary1 row rather than from wherever the counting loop stopped.
				pRS.first();
			} catch (Exception gfirst) {
				gfirst.printStackTrace();
			}

			// PROCESS THIS AS LONG AS WE HAVE EXISTING SALARY RECORDS HERE...
			if (pRS != null && pRS.first()) {

				// GET THE CONTRACT RECORD VALUES...
				int sal1I = pRS.getInt("salary1");
				// Salary fields read with getInt return 0 for SQL null, so a missing component is
				// treated as zero in both the sum and the ratios.
				int sal2I = pRS.getInt("salary2");
				int sal3I = pRS.getInt("salary3");
				int sal4I = pRS.getInt("salary4");
				int sal5I = pRS.getInt("salary5");

				String contractrecnumS = pRS.getString("recnum");
				String minutesS = pRS.getString("annualminutes");

				String fund1S = pRS.getString("fund1");
				String fund2S = pRS.getString("fund2");
				String fund3S = pRS.getString("fund3");
				String fund4S = pRS.getString("fund4");
				String fund5S = pRS.getString("fund5");

				String sal1codeS = pRS.getString("salarycode1");
				String sal2codeS = pRS.getString("salarycode2");
				String sal3codeS = pRS.getString("salarycode3");
				String sal4codeS = pRS.getString("salarycode4");
				String sal5codeS = pRS.getString("salarycode5");

				String existsiteS = pRS.getString("site");
				String existobjS = pRS.getString("obj");
				String existfuncS = pRS.getString("func");

				String begindateS = pRS.getString("begindate");
				String enddateS = pRS.getString("enddate");

				// SANITY CHECK...
				contractrecnumS = (contractrecnumS == null) ? ""
						: contractrecnumS.trim();
				minutesS = (minutesS == null) ? "" : minutesS.trim();

				fund1S = (fund1S == null) ? "" : fund1S.trim();
				fund2S = (fund2S == null) ? "" : fund2S.trim();
				fund3S = (fund3S == null) ? "" : fund3S.trim();
				fund4S = (fund4S == null) ? "" : fund4S.trim();
				fund5S = (fund5S == null) ? "" : fund5S.trim();

				sal1codeS = (sal1codeS == null) ? "" : sal1codeS.trim();
				sal2codeS = (sal2codeS == null) ? "" : sal2codeS.trim();
				sal3codeS = (sal3codeS == null) ? "" : sal3codeS.trim();
				sal4codeS = (sal4codeS == null) ? "" : sal4codeS.trim();
				sal5codeS = (sal5codeS == null) ? "" : sal5codeS.trim();

				existsiteS = (existsiteS == null) ? "" : existsiteS.trim();
				existobjS = (existobjS == null) ? "" : existobjS.trim();
				existfuncS = (existfuncS == null) ? "" : existfuncS.trim();

				// GET THE SCHOOL FROM THE EXISTING SITE...

				String existschS = "";
				// This extracts the school from the site in the same way as the counting loop.
				try {
					if (!existsiteS.equals("")) {
						existschS = existsiteS.substring(existsiteS.length()
								- districtS.length());
						existschS = existschS.trim();
					}
				} catch (Exception getesch) {
					getesch.printStackTrace();
				}

				// GET THE SALARY/ANNUAL MINUTES FOR THIS REF...
				String salaryS = "0";
				String annualminutesS = "0";
				// The vector from getTotalSal holds [totalsalary string, annual minutes Integer];
				// toString turns the minutes into their decimal text.
				if (totSalHM.containsKey(refS)) {

					try {
						Vector tV = (Vector) totSalHM.get(refS);
						salaryS = tV.elementAt(0).toString();
						annualminutesS = tV.elementAt(1).toString();
						tV = null;
					} catch (Exception totsal) {
						totsal.printStackTrace();
					}

					if (salaryS == null)
						salaryS = "";
					salaryS = salaryS.trim();

				}

				// SANITY CHECKING...
				if (annualminutesS == null)
					annualminutesS = "";
				annualminutesS = annualminutesS.trim();
				if (annualminutesS.equals(""))
					annualminutesS = "0";
				if (minutesS.equals(""))
					minutesS = "0";

				// DO THE MATH TO MIN EACH ONE OUT...
				int minspercontractI = 0;
				// Integer division drops the remainder, which is added back below. For example,
				// 1000 minutes over 3 contracts gives 333 each, with a remainder of 1. If the
				// division or the parse fails, the share stays 0.
				try {
					minspercontractI = Integer.parseInt(annualminutesS)
							/ numcontractsI;
				} catch (Exception minsper) {
					minsper.printStackTrace();
				}

				// CHECK FOR A REMAINDER IN CASE THIS THROWS OFF THE TOTAL
				// MINS...
				float minsperF = Integer.parseInt(annualminutesS)
						/ numcontractsI;
				String minsperS = String.valueOf(minsperF);
				if (minsperS.contains("."))
					minsperS = minsperS.substring(0, minsperS.indexOf(".", 0));

				// used for this one to get remainder of minutes...
				int minremI = Integer.parseInt(annualminutesS) % numcontractsI;

				// When the total salary is missing or "0", the sum of salary1 through salary5 from
				// the top row is used, so an employee who is absent from pestaff can still be
				// split.
				if (salaryS == null)
					salaryS = "";
				salaryS = salaryS.trim();
				if (salaryS.equals(""))
					salaryS = "0";
				if (salaryS.equals("0")) {

					// TRY TO SET THE SALARY FROM THE SUM...USE THE SUM OF THE
					// FIRST 5 FIELDS
					salaryS = String.valueOf(sal1I + sal2I + sal3I + sal4I
							+ sal5I);

				}

				salaryS = salaryS.trim();
				// When the fallback also gives 0, processing continues with zero amounts, which
				// both updateContract and insertNewContract write as null salaries.
				if (salaryS.equals("0")) {
					System.out.println();
					System.out
							.println("*** STILL UNABLE TO GET A SALARY FOR REF:  "
									+ refS);
					System.out.println();
				}

				// set the default new earnings amounts...
				float newsal1F = 0;
				float newsal2F = 0;
				float newsal3F = 0;
				float newsal4F = 0;
				float newsal5F = 0;

				String sal1amtS = "";
				String sal2amtS = "";
				String sal3amtS = "";
				String sal4amtS = "";
				String sal5amtS = "";

				int sal1LeftOverI = 0;
				int sal2LeftOverI = 0;
				int sal3LeftOverI = 0;
				int sal4LeftOverI = 0;
				int sal5LeftOverI = 0;

				// The single-salary branch below is taken when salary2 to salary5 on the top row
				// are all zero or less; otherwise each of the five components is scaled
				// separately.
				boolean multiSalaryBool = false;

				if (sal2I <= 0 && sal3I <= 0 && sal4I <= 0 && sal5I <= 0) {

					try {
						// MAKE THE SALARY1 RATIO 1 AND SPREAD THE TOTAL
						// AMOUNT ACROSS THE NUM CONTRACTS...
						float ratio1F = 1.0F;
						// With a ratio of 1.0 the whole salary goes to salary1. For example, 1000
						// becomes 1000.0, and newsalString becomes "1000" once the fraction is cut
						// off.
						newsal1F = (Integer.parseInt(salaryS) * ratio1F);

						String newsalString = "";
						try {
							newsalString = String.valueOf(newsal1F);
							newsalString = newsalString.trim();
							if (newsalString.contains("."))
								newsalString = newsalString.substring(0,
										newsalString.indexOf("."));
						} catch (Exception prsstr) {
							prsstr.printStackTrace();
						}

						// Example with 3 contracts: 1000.0 / 3 is about 333.33, which is cut to
						// "333" by dropping everything after the first dot.
						float sal1amtF = newsal1F / numcontractsI;
						sal1amtS = String.valueOf(sal1amtF);
						if (sal1amtS.contains("."))
							sal1amtS = sal1amtS.substring(0, sal1amtS
									.indexOf(".", 0));
						// 1000 % 3 = 1, so sal1LeftOverI = 333 + 1 = 334; that amount goes to the
						// first new row, keeping the shares summed at 1000 when all three rows get
						// the plain share except one.
						int remI = Integer.parseInt(newsalString)
								% numcontractsI;
						// If any parse in this block throws, the exception is printed and the
						// amounts stay "" and 0, which the writers later turn into null salaries.
						sal1LeftOverI = (Integer.parseInt(sal1amtS) + remI);

					} catch (Exception rat1) {
						rat1.printStackTrace();
					}

				} else {

					// Each component gets the ratio salaryN / total, times the total, which gives
					// back about salaryN. For example, with salary1 600, salary2 400 and a total
					// of 1000, the ratios 0.6 and 0.4 give 600 and 400 before the split.
					multiSalaryBool = true;

					try {
						try {
							// GET THE SALARY RATIO1 AND NEW 1 SALARY AMOUNT...
							float ratio1F = ((float) sal1I / Integer.parseInt(salaryS));
							// A total of "0" makes the ratio a float division by zero, giving
							// Infinity or NaN rather than an exception; the text that follows then
							// does not parse as an integer, so this block is abandoned at the
							// remainder step.
							newsal1F = (Integer.parseInt(salaryS) * ratio1F);

							String newsalString = "";
							try {
								newsalString = String.valueOf(newsal1F);
								newsalString = newsalString.trim();
								if (newsalString.contains("."))
									newsalString = newsalString.substring(0,
											newsalString.indexOf("."));
							} catch (Exception prsstr) {
								prsstr.printStackTrace();
							}

							// SPREAD THE AMOUNT ACROSS THE NUMBER OF
							// CONTRACTS...
							float sal1amtF = newsal1F / numcontractsI;
							sal1amtS = String.valueOf(sal1amtF);
							if (sal1amtS.contains("."))
								sal1amtS = sal1amtS.substring(0, sal1amtS
										.indexOf(".", 0));

							int remI = Integer.parseInt(newsalString)
									% numcontractsI;
							sal1LeftOverI = (Integer.parseInt(sal1amtS) + remI);

						} catch (Exception rat1) {
							rat1.printStackTrace();
						}

						// DO THE SAME FOR THE OTHER SALARIES...
						try {
							// GET THE SALARY RATIO2 AND NEW 2 SALARY AMOUNT...
							float ratio2F = ((float) sal2I / Integer.parseInt(salaryS));
							// This repeats the salary1 steps for salary2; each of the five blocks
							// has its own try, so a failure in one component leaves the others
							// computed.
							newsal2F = (Integer.parseInt(salaryS) * ratio2F);

							String newsalString = "";
							try {
								newsalString = String.valueOf(newsal2F);
								newsalString = newsalString.trim();
								if (newsalString.contains("."))
									newsalString = newsalString.substring(0,
											newsalString.indexOf("."));
							} catch (Exception prsstr) {
								prsstr.printStackTrace();
							}

							// SPREAD THE AMOUNT ACROSS THE NUMBER OF
							// CONTRACTS...
							float sal2amtF = newsal2F / numcontractsI;
							sal2amtS = String.valueOf(sal2amtF);
							if (sal2amtS.contains("."))
								sal2amtS = sal2amtS.substring(0, sal2amtS
										.indexOf(".", 0));

							int remI = Integer.parseInt(newsalString)
									% numcontractsI;
							sal2LeftOverI = (Integer.parseInt(sal2amtS) + remI);

						} catch (Exception rat2) {
							rat2.printStackTrace();
						}

						// SALARY3...
						try {
							// GET THE SALARY RATIO3 AND NEW 3 SALARY AMOUNT...
							float ratio3F = ((float) sal3I / Integer.parseInt(salaryS));
							newsal3F = (Integer.parseInt(salaryS) * ratio3F);

							String newsalString = "";
							try {
								newsalString = String.valueOf(newsal3F);
								newsalString = newsalString.trim();
								if (newsalString.contains("."))
									newsalString = newsalString.substring(0,
											newsalString.indexOf("."));
							} catch (Exception prsstr) {
								prsstr.printStackTrace();
							}

							// SPREAD THE AMOUNT ACROSS THE NUMBER OF
							// CONTRACTS...
							float sal3amtF = newsal3F / numcontractsI;
							sal3amtS = String.valueOf(sal3amtF);
							if (sal3amtS.contains("."))
								sal3amtS = sal3amtS.substring(0, sal3amtS
										.indexOf(".", 0));

							int remI = Integer.parseInt(newsalString)
									% numcontractsI;
							sal3LeftOverI = (Integer.parseInt(sal3amtS) + remI);

						} catch (Exception rat3) {
							rat3.printStackTrace();
						}

						// SALARY4...
						try {
							// GET THE SALARY RATIO4 AND NEW 4 SALARY AMOUNT...
							float ratio4F = ((float) sal4I / Integer.parseInt(salaryS));
							newsal4F = (Integer.parseInt(salaryS) * ratio4F);

							String newsalString = "";
							try {
								newsalString = String.valueOf(newsal4F);
								newsalString = newsalString.trim();
								if (newsalString.contains("."))
									newsalString = newsalString.substring(0,
											newsalString.indexOf("."));
							} catch (Exception prsstr) {
								prsstr.printStackTrace();
							}

							// SPREAD THE AMOUNT ACROSS THE NUMBER OF
							// CONTRACTS...
							float sal4amtF = newsal4F / numcontractsI;
							sal4amtS = String.valueOf(sal4amtF);
							if (sal4amtS.contains("."))
								sal4amtS = sal4amtS.substring(0, sal4amtS
										.indexOf(".", 0));
							int remI = Integer.parseInt(newsalString)
									% numcontractsI;
							sal4LeftOverI = (Integer.parseInt(sal4amtS) + remI);

						} catch (Exception rat4) {
							rat4.printStackTrace();
						}

						// SALARY5...
						try {
							// GET THE SALARY RATIO5 AND NEW 5 SALARY AMOUNT...
							float ratio5F = ((float) sal5I / Integer.parseInt(salaryS));
							newsal5F = (Integer.parseInt(salaryS) * ratio5F);

							String newsalString = "";
							try {
								newsalString = String.valueOf(newsal5F);
								newsalString = newsalString.trim();
								if (newsalString.contains("."))
									newsalString = newsalString.substring(0,
											newsalString.indexOf("."));
							} catch (Exception prsstr) {
								prsstr.printStackTrace();
							}

							// SPREAD THE AMOUNT ACROSS THE NUMBER OF
							// CONTRACTS...
							float sal5amtF = newsal5F / numcontractsI;
							sal5amtS = String.valueOf(sal5amtF);
							if (sal5amtS.contains("."))
								sal5amtS = sal5amtS.substring(0, sal5amtS
										.indexOf(".", 0));
							int remI = Integer.parseInt(newsalString)
									% numcontractsI;
							sal5LeftOverI = (Integer.parseInt(sal5amtS) + remI);

						} catch (Exception rat5) {
							rat5.printStackTrace();
						}

					} catch (Exception getmultiratios) {
						getmultiratios.printStackTrace();
					}
				}

				// STORE THE ORIGINAL SALARY AMOUNTS AS THE GLOBAL REFERENCE
				// VALUE TO RESET WHEN LOOPING...
				String origsal1S = sal1amtS;
				// The plain per-contract shares are saved so that each loop pass can restore them
				// after the first pass has swapped in the remainder amounts.
				String origsal2S = sal2amtS;
				String origsal3S = sal3amtS;
				String origsal4S = sal4amtS;
				String origsal5S = sal5amtS;

				// LOOP THRU THE contracts and process them...
				int compareindexI = 0;
				// updateContract is called once per employee, on the first pass, with the plain
				// shares; its where clause filters only on year and ref, so it rewrites every row
				// of this ref for the year, in any district.
				boolean existingUpdatedBool = false;
				for (int vI = 0; vI < einfoV.size(); vI++) {

					// GET THE VALUES...
					Vector contractV = (Vector) einfoV.elementAt(vI);

					String eschnumS = contractV.elementAt(0).toString();
					String objS = contractV.elementAt(1).toString();
					String funcS = contractV.elementAt(2).toString();

					// RESET THE AMOUNTS AS NEEDED...
					sal1amtS = origsal1S;
					// The restore is needed because only the first new row receives the larger
					// remainder amounts, and later passes must start again from the plain share.
					sal2amtS = origsal2S;
					sal3amtS = origsal3S;
					sal4amtS = origsal4S;
					sal5amtS = origsal5S;

					// DEFAULT THE AMOUNTS
					String ominutesS = String.valueOf(minspercontractI);

					try {

						// UPDATE THIS EMPLOYEE'S EXISTING CONTRACT RECORDS
						// ONCE...
						if (!existingUpdatedBool) {
							// The update runs before the existence test, so existing rows receive
							// the plain share even when this contract matches one of them.
							updateContract(dlink, contractyrS, refS, sal1amtS,
									sal2amtS, sal3amtS, sal4amtS, sal5amtS,
									fund1S, fund2S, fund3S, fund4S, fund5S,
									sal1codeS, sal2codeS, sal3codeS, sal4codeS,
									sal5codeS, ominutesS);
						}

						existingUpdatedBool = true;

						// TEST IF THIS CONTRACT ALREADY EXISTS...
						boolean existsBool = false;

						// pRS still holds the rows as they were before this method's update and
						// inserts, so an insert made earlier in this loop does not block a
						// duplicate later entry from being inserted again.
						try {

							// TEST THE CONTRACT, SCHOOL/OBJ/FUNC...
							pRS.first();
							do {

								String tsiteS = pRS.getString("site");
								String tobjS = pRS.getString("obj");
								String tfuncS = pRS.getString("func");

								// SANITY CHECK...
								tsiteS = (tsiteS == null) ? "" : tsiteS.trim();
								tobjS = (tobjS == null) ? "" : tobjS.trim();
								tfuncS = (tfuncS == null) ? "" : tfuncS.trim();

								// In this test the site must equal the district followed by the
								// school, unlike the suffix comparison used when counting.
								if (tsiteS.equals(districtS + eschnumS)
										&& tobjS.equals(objS)
										&& tfuncS.equals(funcS)) {

									existsBool = true;
									break;
								}
							} while (pRS.next());

						} catch (Exception testexist) {
							testexist.printStackTrace();
						}

						// DO THE INSERT IF IT DOES NOT EXIST YET...
						if (!existsBool) {

							// The remainder goes only to the entry at index 0, and only if that
							// entry is inserted; if the first entry already exists, the remainders
							// are not applied to any row.
							try {
								// THE FIRST ROW GETS THE REMAINDER OF THE
								// MINUTES AND SALARIES FROM THE SPLIT...
								if (vI == 0) {

									// Example: a share of 333 with a remainder of 1 gives 334
									// minutes for this row.
									ominutesS = String.valueOf(minspercontractI
											+ minremI);
									sal1amtS = String.valueOf(sal1LeftOverI);
									sal2amtS = String.valueOf(sal2LeftOverI);
									sal3amtS = String.valueOf(sal3LeftOverI);
									sal4amtS = String.valueOf(sal4LeftOverI);
									sal5amtS = String.valueOf(sal5LeftOverI);
								}
							} catch (Exception compmins) {
								compmins.printStackTrace();
							}

							// PASS THIS EMPLOYEE'S NEW CONTRACT VALUES...
							insertNewContract(contractyrS, districtS, refS,
									eschnumS, begindateS, enddateS, objS,
									funcS, ominutesS, sal1amtS, sal2amtS,
									sal3amtS, sal4amtS, sal5amtS, fund1S,
									fund2S, fund3S, fund4S, fund5S, sal1codeS,
									sal2codeS, sal3codeS, sal4codeS, sal5codeS,
									dlink);
						}
					} catch (Exception parseinsrec) {
						parseinsrec.printStackTrace();
					}

					// exit if we're processing to 888...
					if (eschnumS.equals("888"))
						return;

				}
			}
		} catch (Exception inscont) {
			inscont.printStackTrace();
		}
	}

	/**
	 * Builds and runs one insert into pesitpos whose site is the district followed by the school,
	 * taking funds, codes and dates from the employee's top existing row. Rows are created with
	 * siteflag 'N', so a later run's deleteAllNonHomeContractsByEmp removes them again.
	 */
	void insertNewContract(String contractyrS, String districtS, String refS,
			String eschnumS, String begindateS, String enddateS, String objS,
			String funcS, String minutesS, String sal1amtS, String sal2amtS,
			String sal3amtS, String sal4amtS, String sal5amtS, String fund1S,
			String fund2S, String fund3S, String fund4S, String fund5S,
			String sal1codeS, String sal2codeS, String sal3codeS,
			String sal4codeS, String sal5codeS, PCLDataLink dlink) {

		try {
			// INSERT THIS EMPLOYEE'S NEW CONTRACT FOR THIS SCHOOL/OBJ/FUNC...
			String insS = "";
			// Blank dates become SQL null rather than an empty quoted string.
			String bdateS = "null";
			String edateS = "null";

			if (!begindateS.equals(""))
				bdateS = "'" + begindateS + "'";

			if (!enddateS.equals(""))
				edateS = "'" + enddateS + "'";
			String osal1S = "'" + sal1amtS + "'";
			String osal2S = "'" + sal2amtS + "'";
			String osal3S = "'" + sal3amtS + "'";
			String osal4S = "'" + sal4amtS + "'";
			String osal5S = "'" + sal5amtS + "'";

			// CHECK THE VALUES AND REPLACE THE AMOUNT TO NULL IF THEY ARE
			// BLANK...
			if (sal1amtS.equals("") || sal1amtS.equals("0"))
				osal1S = "null";
			// A salary amount of "" or "0" is written as null, while its fund and code are still
			// written as given; updateContract instead blanks the fund and code in that case.
			if (sal2amtS.equals("") || sal2amtS.equals("0"))
				osal2S = "null";
			if (sal3amtS.equals("") || sal3amtS.equals("0"))
				osal3S = "null";
			if (sal4amtS.equals("") || sal4amtS.equals("0"))
				osal4S = "null";
			if (sal5amtS.equals("") || sal5amtS.equals("0"))
				osal5S = "null";

			// The columns are listed explicitly, so the values must keep this order.
			// ppcreatedatetimestamp takes the database's current_date, and ppcreateversiontext
			// takes getVersion().
			insS = "insert into pesitpos (ref,schoolyr,site,begindate,obj,func,enddate,"
					+ "salary1,fund1,salarycode1,salary2,fund2,salarycode2,"
					+ "salary3,fund3,salarycode3,salary4,fund4,salarycode4,"
					+ "salary5,fund5,salarycode5,siteflag,ppcreatewhotext,ppcreatedatetimestamp,"
					+ "ppcreateversiontext,annualminutes) "
					+ "values ('"
					+ refS
					+ "','"
					+ contractyrS
					+ "'"
					+ ",'"
					+ districtS
					+ eschnumS
					+ "',"
					+ bdateS
					+ ",'"
					+ objS
					+ "','"
					+ funcS
					+ "',"
					+ edateS
					+ ","
					+ osal1S
					+ ",'"
					+ fund1S
					+ "','"
					+ sal1codeS
					+ "'," // 1
					+ osal2S
					+ ",'"
					+ fund2S
					+ "','"
					+ sal2codeS
					+ "'," // 2
					+ osal3S
					+ ",'"
					+ fund3S
					+ "','"
					+ sal3codeS
					+ "'" // 3
					+ ","
					+ osal4S
					+ ",'"
					+ fund4S
					+ "','"
					+ sal4codeS
					+ "'" // 4
					+ ","
					+ osal5S
					+ ",'"
					+ fund5S
					+ "','"
					+ sal5codeS
					+ "'" // 5
					+ ",'N','CONTRACTUPDATE/INSERT',"
					+ "current_date,'"
					+ getVersion()
					+ "','"
					+ minutesS
					+ "') ";

			// Any SQL failure is printed and swallowed, so a failed insert leaves no trace in the
			// error file.
			dlink.executeUpdate(insS);
		} catch (Exception insnew) {
			insnew.printStackTrace();
		}
	}

	/**
	 * Rewrites the salary, fund, code and minutes fields of every pesitpos row with this ref and
	 * year. An empty or "0" amount sets the salary to null and blanks its fund and salary code.
	 */
	void updateContract(PCLDataLink dlink, String contyrS, String refS,
			String sal1amtS, String sal2amtS, String sal3amtS, String sal4amtS,
			String sal5amtS, String fund1S, String fund2S, String fund3S,
			String fund4S, String fund5S, String sal1codeS, String sal2codeS,
			String sal3codeS, String sal4codeS, String sal5codeS, String minutesS) {

		try {
			// SALARIES WITH NO AMOUNT ARE SET TO NULL WITH A BLANK FUND AND
			// SALARY CODE...
			String salval1S = "null";
			// Fund and code default to the values passed in and are blanked below only when their
			// amount is empty or zero.
			String fundval1S = fund1S;
			String salcodeval1S = sal1codeS;

			String salval2S = "null";
			String fundval2S = fund2S;
			String salcodeval2S = sal2codeS;

			String salval3S = "null";
			String fundval3S = fund3S;
			String salcodeval3S = sal3codeS;

			String salval4S = "null";
			String fundval4S = fund4S;
			String salcodeval4S = sal4codeS;

			String salval5S = "null";
			String fundval5S = fund5S;
			String salcodeval5S = sal5codeS;

			// The same rule is applied independently to each of the five salary slots.
			if (sal1amtS.equals("") || sal1amtS.equals("0")) {
				fundval1S = "";
				salcodeval1S = "";
			} else
				salval1S = sal1amtS;

			if (sal2amtS.equals("") || sal2amtS.equals("0")) {
				fundval2S = "";
				salcodeval2S = "";
			} else
				salval2S = sal2amtS;

			if (sal3amtS.equals("") || sal3amtS.equals("0")) {
				fundval3S = "";
				salcodeval3S = "";
			} else
				salval3S = sal3amtS;

			if (sal4amtS.equals("") || sal4amtS.equals("0")) {
				fundval4S = "";
				salcodeval4S = "";
			} else
				salval4S = sal4amtS;

			if (sal5amtS.equals("") || sal5amtS.equals("0")) {
				fundval5S = "";
				salcodeval5S = "";
			} else
				salval5S = sal5amtS;

			// Salaries are written as numbers without quotes, while annual minutes are quoted
			// text. Dates and siteflag are not touched, so home-site rows keep their flag.
			String updS = "update pesitpos set salary1=" + salval1S + ", fund1='"
					+ fundval1S + "', salarycode1='" + salcodeval1S + "', "
					+ "salary2=" + salval2S + ", fund2='" + fundval2S + "', salarycode2='"
					+ salcodeval2S + "', " + "salary3=" + salval3S + ", fund3='"
					+ fundval3S + "', salarycode3='" + salcodeval3S + "', "
					+ "salary4=" + salval4S + ", fund4='" + fundval4S + "', salarycode4='"
					+ salcodeval4S + "', " + "salary5=" + salval5S + ", fund5='"
					+ fundval5S + "', salarycode5='" + salcodeval5S + "', "
					+ "annualminutes='" + minutesS + "', "
					+ "ppchangeversiontext = 'CONTRACTUPDATE/UPDATE', ppchangedatetimestamp = current_date "
					+ "where schoolyr='" + contyrS + "' " + "and ref='" + refS + "'";

			// Exceptions are printed only; this step has no way to tell its caller that it failed.
			dlink.executeUpdate(updS);
		} catch (Exception upschnum) {
			upschnum.printStackTrace();
		}

	}

	/**
	 * Lists district employees whose leave date is null or in the future and who have no pesitpos
	 * row for the year in this district. It runs after the inserts, so it reflects the rebuilt
	 * state.
	 */
	void writeOutActiveNoContract(PCLDataLink dlink, PrintStream ps,
			String districtS, String contractYrS) {
		try {
			System.out.println();
			System.out
					.println("AUDITING FOR ALL ACTIVE EMPLOYEES WITH NO CONTRACT IN THE HR SYSTEM...");
			System.out.println();

			ps.println();
			ps
					.println("ALL ACTIVE EMPLOYEES WITH NO CONTRACT IN THE HR SYSTEM:");
			ps.println();

			// The link between the tables is personalinfo.recnum against pesitpos.ref, the same
			// pairing that getHRMasterRecs feeds into the inserts.
			ResultSet aRS = dlink
					.executeQuery("select distinct pessn,pelastname,pefirstname "
							+ "from personalinfo "
							+ "where pedistrict='"
							+ districtS
							+ "' "
							+ "and (peleavedate is null or peleavedate > current_date) "
							+ "and recnum not in (select distinct ref from pesitpos where "
							+ "schoolyr='"
							+ contractYrS
							+ "' "
							+ "and substr(site,1,3)='"
							+ districtS
							+ "') "
							+ "order by pelastname,pefirstname");

			// When the result is empty, only the heading lines are written to the error file.
			if (aRS != null && aRS.first()) {
				do {

					// GET THE VALUES...
					String essnS = aRS.getString("pessn");
					String lnameS = aRS.getString("pelastname");
					String fnameS = aRS.getString("pefirstname");

					// SANITY CHECK...
					if (essnS == null)
						essnS = "";
					essnS = essnS.trim();
					if (lnameS == null)
						lnameS = "";
					lnameS = lnameS.trim();
					if (fnameS == null)
						fnameS = "";
					fnameS = fnameS.trim();

					// WRITE THE MESSAGE OUT...
					ps.println("ACTIVE EMPLOYEE WITH NO CONTRACT:  " + essnS
							+ ", " + lnameS + " " + fnameS);

				} while (aRS.next());
			}
			aRS = null;
		} catch (Exception nocontaud) {
			nocontaud.printStackTrace();
		}
	}

	/**
	 * Lists district employees whose leave date is today or earlier and who still have a pesitpos
	 * row for the year in the district whose begin and end dates span today.
	 */
	void writeOutContractNoActiveHRMaster(PCLDataLink dlink, PrintStream ps,
			String districtS, String contractYrS) {
		try {
			System.out.println();
			System.out
					.println("AUDITING FOR ALL INACTIVE EMPLOYEES WITH A CONTRACT IN THE HR SYSTEM...");
			System.out.println();

			ps.println();
			ps
					.println("ALL INACTIVE EMPLOYEES WITH AN ACTIVE CONTRACT:");
			ps.println();

			// A row with a null begindate or enddate fails the between test, so such contracts do
			// not cause an employee to be listed.
			ResultSet aRS = dlink
					.executeQuery("select distinct pessn,pelastname,pefirstname,peleavedate "
							+ "from personalinfo "
							+ "where pedistrict='"
							+ districtS
							+ "' "
							+ "and (peleavedate is not null and peleavedate <= current_date) "
							+ "and recnum in (select distinct ref from pesitpos where "
							+ "schoolyr='"
							+ contractYrS
							+ "' "
							+ "and substr(site,1,3)='"
							+ districtS
							+ "' "
							+ "and (current_date >= begindate and current_date <= enddate) ) "
							+ "order by pelastname,pefirstname");

			if (aRS != null && aRS.first()) {
				do {

					// GET THE VALUES...
					String essnS = aRS.getString("pessn");
					String lnameS = aRS.getString("pelastname");
					String fnameS = aRS.getString("pefirstname");
					// The leave date is printed as the driver's text for the column, after
					// trimming.
					String ldateS = aRS.getString("peleavedate");

					// SANITY CHECK...
					if (essnS == null)
						essnS = "";
					essnS = essnS.trim();
					if (lnameS == null)
						lnameS = "";
					lnameS = lnameS.trim();
					if (fnameS == null)
						fnameS = "";
					fnameS = fnameS.trim();
					if (ldateS == null)
						ldateS = "";
					ldateS = ldateS.trim();

					// WRITE THE MESSAGE OUT...
					ps.println("INACTIVE EMPLOYEE WITH CONTRACT(s):  "
							+ essnS + ", " + lnameS + " " + fnameS
							+ ":  LDATE:  " + ldateS);

				} while (aRS.next());
			}
			aRS = null;
		} catch (Exception nocontaud) {
			nocontaud.printStackTrace();
		}
	}

	/**
	 * Builds a map from the trimmed SSN to [recnum, leave date] for every personalinfo row in the
	 * district; nulls become empty strings.
	 */
	HashMap getHRMasterRecs(PCLDataLink dlink, String districtS) {

		HashMap rHM = new HashMap();

		try {
			ResultSet rRS = dlink
					.executeQuery("select recnum, pessn, peleavedate "
							+ "from personalinfo where pedistrict='"
							+ districtS + "'");

			if (rRS != null && rRS.first()) {
				do {

					// GET THE RECNUM, SSN AND PUT SSN TO RECNUM/LDATE...
					String recnumS = rRS.getString("recnum");
					String ssnS = rRS.getString("pessn");
					String ldateS = rRS.getString("peleavedate");

					// SANITY CHECK...
					if (recnumS == null)
						recnumS = "";
					recnumS = recnumS.trim();

					if (ssnS == null)
						ssnS = "";
					ssnS = ssnS.trim();

					if (ldateS == null)
						ldateS = "";
					ldateS = ldateS.trim();

					// STORE IT...
					Vector infoV = new Vector(1, 1);
					// If two rows share an SSN, the later row in the result replaces the earlier
					// one, and rows with a null SSN all collapse under the key "".
					infoV.addElement(recnumS);
					infoV.addElement(ldateS);

					// ADD IT...
					rHM.put(ssnS, (Vector) infoV.clone());

					infoV = null;
				} while (rRS.next());
			}
			rRS = null;
		} catch (Exception getpinfo) {
			getpinfo.printStackTrace();
		}

		return rHM;
	}

	/**
	 * Builds a map from ref to [total salary text, annual minutes Integer] for the given year and
	 * district, using pestaff joined to personalinfo.
	 */
	HashMap getTotalSal(PCLDataLink dlink, String districtS, String curryrS) {

		HashMap retHM = new HashMap();

		try {
			// With distinct over four columns, a ref with several different pestaff rows yields
			// several rows, and the last one read wins in the map.
			ResultSet rRS = dlink.executeQuery("select distinct personalrec,"
					+ "totalsalary,contractday,minute from pestaff,"
					+ " personalinfo where schoolyr='" + curryrS + "' and "
					+ "personalrec = personalinfo.recnum "
					+ "and pedistrict = '" + districtS + "'");

			if (rRS != null && rRS.first()) {
				do {

					// GET THE PERS ID AND TOTAL SALARY...
					String refS = rRS.getString("personalrec");
					String tsalS = rRS.getString("totalsalary");
					String daysS = rRS.getString("contractday");
					String minsS = rRS.getString("minute");

					// SANITY CHECK...
					if (refS == null)
						refS = "";
					refS = refS.trim();
					if (tsalS == null)
						tsalS = "";
					tsalS = tsalS.trim();
					if (daysS == null)
						daysS = "";
					daysS = daysS.trim();
					if (minsS == null)
						minsS = "";
					minsS = minsS.trim();

					if (minsS.equals(""))
						minsS = "0";
					if (daysS.equals(""))
						daysS = "0";

					// keep at most the first 3 characters of daysS...
					try {

						// Contract days are cut to their first three characters before parsing;
						// for example, "180" stays "180", and a value longer than three characters
						// loses everything after the third.
						if (daysS.length() > 3)
							daysS = daysS.substring(0, 3);
					} catch (Exception fixdays) {
						fixdays.printStackTrace();
					}

					// compute the annual minutes...
					int annualminsI = 0;
					// Example: 180 days times 400 minutes gives 72000 annual minutes. A value that
					// does not parse leaves 0.
					try {
						annualminsI = Integer.parseInt(daysS)
								* Integer.parseInt(minsS);
					} catch (Exception compann) {
						compann.printStackTrace();
					}

					if (tsalS.equals(""))
						tsalS = "0";
					// Rows with a blank ref are dropped, so they can never match a ref looked up
					// by processContractFile or processContracts.
					if (!refS.equals("")) {

						// put this along with the ref...
						Vector tV = new Vector(1, 1);
						tV.addElement(tsalS);
						tV.addElement(annualminsI);

						retHM.put(refS, (Vector) tV.clone());
						tV = null;
					}
				} while (rRS.next());
			}
			rRS = null;
		} catch (Exception getsal) {
			getsal.printStackTrace();
		}
		return retHM;
	}

	/**
	 * Returns the distinct non-blank spschool values for the sponsor year and district, in result
	 * order; the contains test in processContractFile compares them as trimmed strings.
	 */
	Vector getSponsorSchools(PCLDataLink dlink, String schyrS, String district) {

		Vector retV = new Vector(1, 1);

		try {
			ResultSet sRS = dlink
					.executeQuery("select distinct spschool from sponsor "
							+ "where spyear='" + schyrS + "' and "
							+ "spdistrict = '" + district + "'");

			if (sRS != null && sRS.first()) {
				String schnumS = "";

				do {

					schnumS = sRS.getString("spschool");

					// SANITY CHECK...
					if (schnumS == null)
						schnumS = "";
					schnumS = schnumS.trim();

					// Blank school numbers are left out, so an empty school from the CSV is never
					// accepted here; such rows are already dropped earlier in any case.
					if (!schnumS.equals("")) {

						// ALLOW ADDING THE SCHOOL...
						retV.addElement(schnumS);
					}
				} while (sRS.next());

				schnumS = null;
			}
			sRS = null;
		} catch (Exception getspon) {
			getspon.printStackTrace();
		}

		return retV;
	}

	/**
	 * Deletes every pesitpos row for the year and district whose salary1 is null or not positive.
	 * startRun calls it once, before any CSV row is read.
	 */
	void deleteAllNonSalary1Contracts(PCLDataLink dlink, String yrS,
			String districtS) {

		try {
			// The district match uses the first three characters of site, so districtS must be
			// exactly three characters long for any row to match.
			dlink.executeUpdate("delete from pesitpos where "
					+ "schoolyr='" + yrS + "' "
					+ "and substr(site,1,3)='" + districtS + "' "
					+ "and (salary1 is null or salary1 <= 0)");
		} catch (Exception delcont) {
			delcont.printStackTrace();
		}
	}

	/**
	 * Deletes an employee's rows for the year and district that are not marked as home site. In
	 * SQL, upper(null) != 'Y' is not true, so rows with a null siteflag are kept along with the
	 * 'Y' rows.
	 */
	void deleteAllNonHomeContractsByEmp(PCLDataLink dlink, String districtS,
			String refS, String contractYrS) {
		try {
			dlink.executeUpdate("delete from pesitpos where "
					+ "schoolyr='" + contractYrS + "' "
					+ "and substr(site,1,3)='" + districtS + "' "
					+ "and (upper(siteflag) != 'Y') and ref = '" + refS + "' ");
		} catch (Exception delcont) {
			delcont.printStackTrace();
		}
	}

	// GETS THE CURRENT YEAR AND MONTH
	PamsData getCurrentYearInfo(PCLDataLink dlink) throws Exception {

		// The header names only label the two values; startRun reads them by position.
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);

		headV.addElement("year");
		headV.addElement("month");

		try {
			String dateSql = "select current_date";

			// current_date is taken through a separate Statement from the link, and the first
			// column of the first row is read as text.
			ResultSet dateRs = dlink.createStatement().executeQuery(dateSql);

			if (dateRs != null && dateRs.first()) {
				String curryrS = dateRs.getString(1);

				if (curryrS == null)
					curryrS = "";
				curryrS = curryrS.trim();
				
				// The year is taken from characters 0 to 3 and the month from characters 5 and 6,
				// so the text is expected in year-month-day form with two-digit months. Shorter
				// text throws, leaving the data vector empty.
				String yrS = curryrS.substring(0,4);
				String monthS = curryrS.substring(5,7);
				yrS = yrS.trim();
				monthS = monthS.trim();
				

				curryrS = null;
				
				
				dataV.addElement(yrS);
				dataV.addElement(monthS);

			}
			dateRs = null;
			dateSql = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The PamsData is returned even when the query fails, in which case its data vector holds
		// no year or month.
		return new PamsData(headV, dataV);
	}

	/**
	 * The returned text is stored in ppcreateversiontext on each row this class inserts.
	 */
	String getVersion() {
		return "v07.30.11.1";
	}
}
