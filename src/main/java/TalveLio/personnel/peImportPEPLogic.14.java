package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class peImportPEPLogic {

	/**
	 * Static, so rows from every call and every caller land in the same objects.
	 */
	static	PamsData actionsPD = new PamsData();
	static	PamsData systemerrorsPD = new PamsData();

	/**
	 * Spreads one employee's imported PEP salary and minutes across the site position records for
	 * hrRecnum and the school year. Per fund/salary type pair, each record gets total /
	 * countPesitpos and one record gets the share plus the remainder. For example, 1000 over 3
	 * records gives 333, 333 and 334. A read error, or more than five pairs, records a
	 * systemerrorsPD row and returns before any update. Writes happen only when chkSalaryBool is
	 * true.
	 */
	public static void updatePesitposRecSalaryAll(int hrRecnum, int countPesitpos, ResultSet myResults, PCLDataLink dlink,
													PreparedStatement	getPeptopameoyForSsnPstmt, PreparedStatement	updateAllPesitposSalaryPstmt,
													boolean chkSalaryBool, PreparedStatement	getPesitposForSsnPstmt, 
													PreparedStatement	updateOnePesitposSalaryPstmt, PreparedStatement	countPesitpos1300Pstmt, 
													String lastname, String gensuffix, String firstname, String middlename,
													Vector inpepdataV) throws Exception {
		try {
			PCLPersonnelFunctions	pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
			miscJPAMSUtils	mu = new miscJPAMSUtils (dlink.getConnection());
								
			HashMap pepSalFundTypeHMP = new HashMap();
			HashMap pepSalFundTypeSalType3HMP = new HashMap();
			
			int mins = 0, hmpSal, salary, minutes;
			ResultSet	rs = null;
			String hmpKey = "";
			
			String pepSSN = PCLPersonnelFunctions.getValue(myResults, "pepssn");
			// get unique Fund Account code / salary type code combinations
			// and combine any duplicates
			// and total minutes
			try {
				getPeptopameoyForSsnPstmt.setString(1, pepSSN);
				rs = getPeptopameoyForSsnPstmt.executeQuery();
			
				// first() tests for an empty result and beforeFirst() rewinds, so the loop still
				// reads the first row. This needs a scrollable result set.
				if (rs.first()) {
					rs.beforeFirst();
					while(rs.next()) {
						// Each PEP row carries up to five fund columns, pepfund1 to pepfund5. An
						// empty fund column skips that set.
						for (int i=1;i<6;i++) {
							if (!PCLPersonnelFunctions.getValue(rs, "pepfund"+i).equals("")) {
								hmpKey = PCLPersonnelFunctions.getValue(rs, "pepfund"+i) + PCLPersonnelFunctions.getValue(rs, "pepsaltype"+i);
								salary = PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "pepsal"+i));
								if (PCLPersonnelFunctions.getValue(rs, "pepsaltype"+i).equals("3")) {
									hmpSal = 0;
									if (pepSalFundTypeSalType3HMP.containsKey(hmpKey)) {
										hmpSal = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
									}
									// A parsed value of -1 is added as 0. Equal fund and salary
									// type pairs from different rows are summed into one entry.
									pepSalFundTypeSalType3HMP.put(hmpKey, new int[] {(hmpSal+(salary == -1 ? 0 : salary))});
								} else {
									hmpSal = 0;
									if (pepSalFundTypeHMP.containsKey(hmpKey)) {
										hmpSal = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
									}
									pepSalFundTypeHMP.put(hmpKey, new int[] {(hmpSal+(salary == -1 ? 0 : salary))});
								}
							}
						}
						// Minutes are totalled over all PEP rows, independent of fund, and split
						// like salaries below.
						minutes = PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "pepminutes"));
						mins += (minutes == -1 ? 0 : minutes);
					}
				}
			} catch (Exception ex) {
				// Read errors are recorded and the method returns without touching any site
				// position record.
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("PEP summary read error");
				syserrV.addElement("An error occurred while reading summary of PEP info for SSN: '" + pepSSN + "' for update, in updatePesitposRecSalaryAll() in peImportPEPLogicSalary!");
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV=null;
				return;
			}
			
			Set	keys0 = pepSalFundTypeHMP.keySet();
			Iterator it0 = keys0.iterator();
			Set	keys3 = pepSalFundTypeSalType3HMP.keySet();
			Iterator it3 = keys3.iterator();
			
			hmpKey = "";
			// pemmoey supports 5 sets of fund account code and salary type code
			if (keys0.size()+keys3.size() > 5) {
				Vector syserrV = new Vector(1, 1);
				syserrV.addElement("Fund account code/Salary type code comibinations error");
				syserrV.addElement("An error occurred, there are too many Fund Account Code / Salary Type Code Combinations for automatic update of contracts for Employee SSN: '" + pepSSN + "', in updatePesitposRecSalaryAll() in peImportPEPLogic!");
				systemerrorsPD.addRow((Vector) syserrV.clone());
				syserrV=null;
				return;
			}
			
			// get Fund Account Code Salary Typ Code Combinations
			// first two digits are fund account code, last digit is salary type code
			// salary can be 0
			int minsPlusRem = 0;
			int sal1 = 0, sal2 = 0, sal3 = 0, sal4 = 0, sal5 = 0;
			int sal1PlusRem = 0, sal2PlusRem = 0, sal3PlusRem = 0, sal4PlusRem = 0, sal5PlusRem = 0;
			String fund1 = "", fund2 = "", fund3 = "", fund4 = "", fund5 = "";
			String saltype1 = "", saltype2 = "", saltype3 = "", saltype4 = "", saltype5 = "";
			
			// get first combination, if any
			if (it0.hasNext()) {
				// Which pair lands in which of the five slots follows HashMap iteration order,
				// which is not defined.
				hmpKey = it0.next().toString();
				sal1 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				// This split assumes every fund code is exactly two characters. The key was built
				// as fund followed by salary type, so a shorter or longer fund code would shift
				// the salary type.
				fund1 = hmpKey.substring(0,2);
				saltype1 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					// The remainder goes on top of one share so the records still add up to the
					// total. For example, 1000 / 3 gives sal1 = 333 and sal1PlusRem = 333 + 1 =
					// 334. When countPesitpos is not positive, sal1 keeps the whole total and
					// sal1PlusRem stays 0.
					sal1PlusRem = (int) (sal1/countPesitpos)+(sal1%countPesitpos);
					sal1 = (int) (sal1/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get second combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal2 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund2 = hmpKey.substring(0,2);
				saltype2 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal2PlusRem = (int) (sal2/countPesitpos)+(sal2%countPesitpos);
					sal2 = (int) (sal2/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get third combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal3 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund3 = hmpKey.substring(0,2);
				saltype3 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal3PlusRem = (int) (sal3/countPesitpos)+(sal3%countPesitpos);
					sal3 = (int) (sal3/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get fourth combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal4 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund4 = hmpKey.substring(0,2);
				saltype4 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal4PlusRem = (int) (sal4/countPesitpos)+(sal4%countPesitpos);
					sal4 = (int) (sal4/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next
			
			// get fifth combination, if any
			if (it0.hasNext()) {
				hmpKey = it0.next().toString();
				sal5 = ((int[]) pepSalFundTypeHMP.get(hmpKey))[0];
				fund5 = hmpKey.substring(0,2);
				saltype5 = hmpKey.substring(2);
				if (countPesitpos > 0) {
					sal5PlusRem = (int) (sal5/countPesitpos)+(sal5%countPesitpos);
					sal5 = (int) (sal5/countPesitpos);
				} // count pesitpos > 0
			} // it0 has next

			if (countPesitpos > 0) {
				minsPlusRem = (int) (mins/countPesitpos)+(mins%countPesitpos);
				mins = (int) (mins/countPesitpos);
			} // count pesitpos > 0
			
			try {
				Vector colsV = null;

				// no salary type 3 combinations
				if (keys3.size() == 0) {
					updateAllPesitposSalaryPstmt.setInt(1, mins);
					updateAllPesitposSalaryPstmt.setInt(2, sal1);
					updateAllPesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
					updateAllPesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
					updateAllPesitposSalaryPstmt.setInt(5, sal2);
					updateAllPesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
					updateAllPesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
					updateAllPesitposSalaryPstmt.setInt(8, sal3);
					updateAllPesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
					updateAllPesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
					updateAllPesitposSalaryPstmt.setInt(11, sal4);
					updateAllPesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
					updateAllPesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
					updateAllPesitposSalaryPstmt.setInt(14, sal5);
					updateAllPesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
					updateAllPesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
					updateAllPesitposSalaryPstmt.setInt(17, hrRecnum);
					updateAllPesitposSalaryPstmt.setString(18, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
					// Parameters are bound either way. With chkSalaryBool false nothing is
					// written, but the action row below is still recorded.
					if (chkSalaryBool) {
						updateAllPesitposSalaryPstmt.executeUpdate();
					}

					// Any mismatch between a share and its PlusRem value triggers a second write.
					// It goes only to the first record returned by getPesitposForSsnPstmt and
					// overwrites the value that record got from the bulk update above.
					if (sal1 != sal1PlusRem || sal2 != sal2PlusRem || sal3 != sal3PlusRem || sal4 != sal4PlusRem || sal5 != sal5PlusRem || mins != minsPlusRem) {
						getPesitposForSsnPstmt.setInt(1, hrRecnum);
						getPesitposForSsnPstmt.setString(2, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
						rs = getPesitposForSsnPstmt.executeQuery();
						if (rs.first()) {
							updateOnePesitposSalaryPstmt.setInt(1, minsPlusRem);
							updateOnePesitposSalaryPstmt.setInt(2, sal1PlusRem);
							updateOnePesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
							updateOnePesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
							updateOnePesitposSalaryPstmt.setInt(5, sal2PlusRem);
							updateOnePesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
							updateOnePesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
							updateOnePesitposSalaryPstmt.setInt(8, sal3PlusRem);
							updateOnePesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
							updateOnePesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
							updateOnePesitposSalaryPstmt.setInt(11, sal4PlusRem);
							updateOnePesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
							updateOnePesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
							updateOnePesitposSalaryPstmt.setInt(14, sal5PlusRem);
							updateOnePesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
							updateOnePesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
							// A recnum that is not numeric throws here and ends up in the catch
							// below.
							updateOnePesitposSalaryPstmt.setInt(17, Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "recnum")));
							if (chkSalaryBool) {
								updateOnePesitposSalaryPstmt.executeUpdate();
							}
						} // site pos records exist
					} // salary/minutes remainder > 0.  Update another site pos rec
				
					// Action row columns are name with suffix, first name, middle name, SSN, two
					// empty columns and the message.
					colsV = new Vector(1, 1);
					colsV.add((lastname + " " + gensuffix).trim());
					colsV.add(firstname);
					colsV.add(middlename);
					colsV.add(pepSSN);
					colsV.add("");
					colsV.add("");
					colsV.add("All employee contracts updated in HR");
					actionsPD.addRow((Vector) colsV.clone());
					colsV=null;
					
				} else {
					// salary type 3 combinations present
					countPesitpos1300Pstmt.setInt(1,hrRecnum);
					countPesitpos1300Pstmt.setString(2, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
					rs = countPesitpos1300Pstmt.executeQuery();
					if (rs.first())	
						countPesitpos = PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "count"));
				
					// A slot counts as free when its share is 0, so a non-type-3 pair whose share
					// is 0 is taken over here. The non-type-3 pairs fill the first keys0.size()
					// slots, and the total check allows at most five pairs. So at least
					// keys3.size() slots are free, and every type 3 pair gets one.
					if (sal1 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal1 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund1 = hmpKey.substring(0,2);
							saltype1 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal1PlusRem = (int) (sal1/countPesitpos)+(sal1%countPesitpos);
								sal1 = (int) (sal1/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal2 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal2 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund2 = hmpKey.substring(0,2);
							saltype2 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal2PlusRem = (int) (sal2/countPesitpos)+(sal2%countPesitpos);
								sal2 = (int) (sal2/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal3 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal3 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund3 = hmpKey.substring(0,2);
							saltype3 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal3PlusRem = (int) (sal3/countPesitpos)+(sal3%countPesitpos);
								sal3 = (int) (sal3/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal4 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal4 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund4 = hmpKey.substring(0,2);
							saltype4 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal4PlusRem = (int) (sal4/countPesitpos)+(sal4%countPesitpos);
								sal4 = (int) (sal4/countPesitpos);
							} // count pesitpos > 0
						}
					}
				
					if (sal5 == 0) {
						if (it3.hasNext()) {
							hmpKey = it3.next().toString();
							sal5 = ((int[]) pepSalFundTypeSalType3HMP.get(hmpKey))[0];
							fund5 = hmpKey.substring(0,2);
							saltype5 = hmpKey.substring(2);
							if (countPesitpos > 0) {
								sal5PlusRem = (int) (sal5/countPesitpos)+(sal5%countPesitpos);
								sal5 = (int) (sal5/countPesitpos);
							} // count pesitpos > 0
						}
					}

					getPesitposForSsnPstmt.setInt(1, hrRecnum);
					getPesitposForSsnPstmt.setString(2, PCLPersonnelFunctions.getValue(myResults, "pepschoolyr"));
					rs = getPesitposForSsnPstmt.executeQuery();
					if (rs.first()) {
						rs.beforeFirst();
						boolean first1300 = true;
						while (rs.next()) {
							// Records with func from 1301 to 1399 take the contract branch. All
							// other records take the non-contract branch. Those get the plain
							// shares and mins, never the PlusRem values, and get type 3 slots
							// written as 0 with empty fund and type.
							if (!(PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "func")) > 1300 && PCLPersonnelFunctions.parseInteger(PCLPersonnelFunctions.getValue(rs, "func")) < 1400)) {
								// update non-contracts
								updateOnePesitposSalaryPstmt.setInt(1, mins);
								if (saltype1.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(2, 0);
									updateOnePesitposSalaryPstmt.setString(3, "");
									updateOnePesitposSalaryPstmt.setString(4, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(2, sal1);
									updateOnePesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
									updateOnePesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
								}
								if (saltype2.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(5, 0);
									updateOnePesitposSalaryPstmt.setString(6, "");
									updateOnePesitposSalaryPstmt.setString(7, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(5, sal2);
									updateOnePesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
									updateOnePesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
								}
								if (saltype3.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(8, 0);
									updateOnePesitposSalaryPstmt.setString(9, "");
									updateOnePesitposSalaryPstmt.setString(10, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(8, sal3);
									updateOnePesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
									updateOnePesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
								}
								if (saltype4.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(11, 0);
									updateOnePesitposSalaryPstmt.setString(12, "");
									updateOnePesitposSalaryPstmt.setString(13, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(11, sal4);
									updateOnePesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
									updateOnePesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
								}
								if (saltype5.equals("3")) {
									updateOnePesitposSalaryPstmt.setInt(14, 0);
									updateOnePesitposSalaryPstmt.setString(15, "");
									updateOnePesitposSalaryPstmt.setString(16, "");
								} else {
									updateOnePesitposSalaryPstmt.setInt(14, sal5);
									updateOnePesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
									updateOnePesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
								}
								updateOnePesitposSalaryPstmt.setInt(17, Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "recnum")));
							} else {
								// update contracts
								if (first1300) {
									updateOnePesitposSalaryPstmt.setInt(1, minsPlusRem);
									updateOnePesitposSalaryPstmt.setInt(2, sal1PlusRem);
									updateOnePesitposSalaryPstmt.setInt(5, sal2PlusRem);
									updateOnePesitposSalaryPstmt.setInt(8, sal3PlusRem);
									updateOnePesitposSalaryPstmt.setInt(11, sal4PlusRem);
									updateOnePesitposSalaryPstmt.setInt(14, sal5PlusRem);
									first1300 = false;
								} else {
									updateOnePesitposSalaryPstmt.setInt(1, mins);
									updateOnePesitposSalaryPstmt.setInt(2, sal1);
									updateOnePesitposSalaryPstmt.setInt(5, sal2);
									updateOnePesitposSalaryPstmt.setInt(8, sal3);
									updateOnePesitposSalaryPstmt.setInt(11, sal4);
									updateOnePesitposSalaryPstmt.setInt(14, sal5);
								}
								updateOnePesitposSalaryPstmt.setString(3, mu.trimData(fund1, 2));
								updateOnePesitposSalaryPstmt.setString(4, mu.trimData(saltype1, 1));
								updateOnePesitposSalaryPstmt.setString(6, mu.trimData(fund2, 2));
								updateOnePesitposSalaryPstmt.setString(7, mu.trimData(saltype2, 1));
								updateOnePesitposSalaryPstmt.setString(9, mu.trimData(fund3, 2));
								updateOnePesitposSalaryPstmt.setString(10, mu.trimData(saltype3, 1));
								updateOnePesitposSalaryPstmt.setString(12, mu.trimData(fund4, 2));
								updateOnePesitposSalaryPstmt.setString(13, mu.trimData(saltype4, 1));
								updateOnePesitposSalaryPstmt.setString(15, mu.trimData(fund5, 2));
								updateOnePesitposSalaryPstmt.setString(16, mu.trimData(saltype5, 1));
								updateOnePesitposSalaryPstmt.setInt(17, Integer.parseInt(PCLPersonnelFunctions.getValue(rs, "recnum")));
							}
							
							if (chkSalaryBool) {
								updateOnePesitposSalaryPstmt.executeUpdate();
							}
						} // while site pos recs
						
						colsV = new Vector(1, 1);
						colsV.add((lastname + " " + gensuffix).trim());
						colsV.add(firstname);
						colsV.add(middlename);
						colsV.add(pepSSN);
						colsV.add("");
						colsV.add("");
						colsV.add("All employee contracts updated in HR");
						actionsPD.addRow((Vector) colsV.clone());
						colsV=null;					
					} // site pos records exist
				}
			} catch (Exception ex) {
					System.out.println("An error occurred while updating ALL Site Position Records for SSN: '" + pepSSN + "', in updatePesitposRecSalaryAll() in peImportPEPLogic!");
					ex.printStackTrace();
			}
			PCLPersonnelFunctions.closeResultSet(rs);
			pePersonnelFunctions = null;
			mu = null;
			
		} catch (Exception upsalall) {
			upsalall.printStackTrace();
			Vector syserrV = new Vector(1, 1);
			syserrV.addElement("Contract salary update error");
			syserrV.addElement("ERROR updating site position record salaries..." + upsalall.toString());
			systemerrorsPD.addRow((Vector) syserrV.clone());
			syserrV=null;				
		}
	} // updatePesitposRecSalaryAll

}
