package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class peImportPEPLogic {
	
	// Generates a new staff id and inserts the demographic record; returns the error text and whether the record was inserted.
	public static PamsData insertPersonalinfoRec(String ssner, String distr, String plast, String psuf, String pfirst, String pmiddle,  
			String psex, String prac, String pcerttyp, String pcertno, String pcertsuf, String pexcept, String pedul, String pretireds, 
			String pretiree, String peEmployeeStatusCode, Vector pephqV, String liverace2S, String liverace3S, 
			String liverace4S, String liverace5S, String liveethS, String hiredateS, PCLDataLink dlink, PreparedStatement insertIntoPersonalinfo) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean hrRecordInserted = false;
		String newStaffid = "";
		String errorS = "";
		webHRMaster pHRU = null;
		HashMap sHM = null;
		try {
			pHRU = new webHRMaster(dlink.getConnection());
			HashMap warningHM = new HashMap();
			warningHM.put("exceptionError", "");
			sHM = null;
			sHM = pHRU.generateNextStaffID(dlink.getConnection(), distr, warningHM, null);
			if (sHM != null) {
				if (!sHM.isEmpty()) {
					try {
						newStaffid = sHM.get("nextSID").toString();
						if (newStaffid==null) {
							newStaffid = "";
						}
						newStaffid = newStaffid.trim();
					} catch (Exception gid) {
						gid.printStackTrace();
					}
				}
			}
			pHRU = null;
		} catch (Exception geninf) {
			geninf.printStackTrace();
		}
		// With no staff id nothing is inserted, and the result carries an empty error text with
		// hrRecordInserted false.
		if (!newStaffid.equals("")) {
			try {
				miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
				// Each value goes through trimData with its own width before binding; the widths
				// follow the parameter order below.
				distr = mu.trimData(distr,3);
				ssner = mu.trimData(ssner,9);
				newStaffid = mu.trimData(newStaffid,6);
				plast = mu.trimData(plast,20);
				psuf = mu.trimData(psuf,3);
				pfirst = mu.trimData(pfirst,15);
				pmiddle = mu.trimData(pmiddle,15);
				psex = mu.trimData(psex,10);
				prac = mu.trimData(prac,10);
				pcerttyp = mu.trimData(pcerttyp,4);
				pcertno = mu.trimData(pcertno,6);
				pcertsuf = mu.trimData(pcertsuf,1);
				pexcept = mu.trimData(pexcept,1);
				pedul = mu.trimData(pedul,10);
				pretireds = mu.trimData(pretireds,2);
				pretiree = mu.trimData(pretiree,1);
				peEmployeeStatusCode = mu.trimData(peEmployeeStatusCode,2);
				liverace2S = mu.trimData(liverace2S, 10);
				liverace3S = mu.trimData(liverace3S, 10);
				liverace4S = mu.trimData(liverace4S, 10);
				liverace5S = mu.trimData(liverace5S, 10);
				liveethS = mu.trimData(liveethS, 10);
				hiredateS = mu.trimData(hiredateS, 10);
				java.sql.Date hireDate = null;
				// The hire date must be yyyy-MM-dd. An empty or unparsable value leaves hireDate
				// null, and the record is still inserted with a null date.
				if (!hiredateS.equals("")) {
					try {
						hireDate = StringUtil.parseSqlDate(hiredateS,"yyyy-MM-dd");
					} catch (Exception getad) {
						getad.printStackTrace();
					}
				}
				insertIntoPersonalinfo.setString(1, distr);
				insertIntoPersonalinfo.setString(2, ssner);
				insertIntoPersonalinfo.setString(3, newStaffid);
				insertIntoPersonalinfo.setString(4,plast);
				insertIntoPersonalinfo.setString(5,psuf);
				insertIntoPersonalinfo.setString(6,pfirst);
				insertIntoPersonalinfo.setString(7,pmiddle);
				insertIntoPersonalinfo.setString(8,psex);
				insertIntoPersonalinfo.setString(9,prac);
				insertIntoPersonalinfo.setString(10,pcerttyp);
				insertIntoPersonalinfo.setString(11,pcertno);
				insertIntoPersonalinfo.setString(12,pcertsuf);
				insertIntoPersonalinfo.setString(13,pexcept);
				insertIntoPersonalinfo.setString(14,pedul);
				insertIntoPersonalinfo.setString(15,pretireds);
				insertIntoPersonalinfo.setString(16,pretiree);
				insertIntoPersonalinfo.setString(17, peEmployeeStatusCode);
				// pephqV needs at least 14 elements (indexes 0 to 13). Fewer throws here, so
				// nothing is inserted and the error text is returned.
				insertIntoPersonalinfo.setString(18, mu.trimData(pephqV.get(0).toString(),80));
				insertIntoPersonalinfo.setString(19, mu.trimData(pephqV.get(1).toString(),80));
				insertIntoPersonalinfo.setString(20, mu.trimData(pephqV.get(2).toString(),80));
				insertIntoPersonalinfo.setString(21, mu.trimData(pephqV.get(3).toString(),80));
				insertIntoPersonalinfo.setString(22, mu.trimData(pephqV.get(4).toString(),80));
				insertIntoPersonalinfo.setString(23, mu.trimData(pephqV.get(5).toString(),80));
				insertIntoPersonalinfo.setString(24, mu.trimData(pephqV.get(6).toString(),80));
				insertIntoPersonalinfo.setString(25, mu.trimData(pephqV.get(7).toString(),80));
				insertIntoPersonalinfo.setString(26, mu.trimData(pephqV.get(8).toString(),80));
				insertIntoPersonalinfo.setString(27, mu.trimData(pephqV.get(9).toString(),80));
				insertIntoPersonalinfo.setString(28, mu.trimData(pephqV.get(10).toString(),80));
				insertIntoPersonalinfo.setString(29, mu.trimData(pephqV.get(11).toString(),80));
				insertIntoPersonalinfo.setString(30, mu.trimData(pephqV.get(12).toString(),80));
				insertIntoPersonalinfo.setString(31, mu.trimData(pephqV.get(13).toString(),80));
				// Parameter 32 is always bound as "N".
				insertIntoPersonalinfo.setString(32, "N");
				insertIntoPersonalinfo.setString(33, liverace2S);
				insertIntoPersonalinfo.setString(34,liverace3S);
				insertIntoPersonalinfo.setString(35,liverace4S);
				insertIntoPersonalinfo.setString(36,liverace5S);			
				insertIntoPersonalinfo.setString(37,liveethS);					
				if (hireDate==null) {
					insertIntoPersonalinfo.setDate(38,null);
				} else {
					insertIntoPersonalinfo.setDate(38,hireDate);
				}
				// do update
				insertIntoPersonalinfo.executeUpdate();
				// This is set only when executeUpdate returned without an exception.
				hrRecordInserted = true;
				mu = null;
			} catch (Exception ex) {
				System.out.println("An error occurred while inserting Demographic Record for SSN: '"+ssner+"', record not added, in insertPersonalinfoRec() in peImportPEPLogic!");
				ex.printStackTrace();
				errorS = "An error occurred while inserting Demographic Record for SSN: '"+ssner+"', record not added, in insertPersonalinfoRec() in peImportPEPLogic!"+ex.toString();
			}
		} else {
			System.out.println("UNABLE TO GENERATE A NEW STAFFID !!!");
		}

		headV.addElement("error");
		headV.addElement("hrRecordInserted");
		
		dataV.addElement(errorS);
		dataV.addElement(hrRecordInserted);
		
		// Result columns are error and hrRecordInserted, in that order.
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}	
	
	// Merges the PEP HQ areas into the stored HQ list and sets the 14 area/method pairs on myPS starting at index x.
	public static PamsData addHQDataToPreparedStatement(int x, PreparedStatement myPS, String ssn, Vector pephqV, PCLDataLink dlink, PreparedStatement getPersonalinfo, String logdistrictS) {
		Vector hrhqareaV = new Vector(1,1);
		Vector hrhqmethodV = new Vector(1,1);
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean problemFound = false;
		PamsData pPD = null;
		// get existing HQ record data
		try {
			pPD = null;
			// If the record is found, this appends its 14 stored areas and methods. Otherwise both
			// vectors stay empty.
			pPD = getHRHQData(ssn, hrhqareaV, hrhqmethodV, getPersonalinfo, logdistrictS, dlink);
		} catch (Exception ghq) {
			ghq.printStackTrace();
		}
		if (pPD != null) {
			if (pPD.getRowCount() > 0) {
				try {
					String ierrS = pPD.get_ROWS().elementAt(0).toString();
					if (ierrS==null) {
						ierrS = "";
					}
					ierrS = ierrS.trim();
					if (!ierrS.equals("")) {
						System.out.println("ERROR 'adding hq to pstmt'..."+ierrS);
					}
					// The second element of the first row is the problem flag. When it is true, no
					// parameter is set on myPS and it is returned unchanged.
					problemFound = Boolean.valueOf(pPD.get_ROWS().elementAt(1).toString()).booleanValue();
				} catch (Exception preq) {
					preq.printStackTrace();
				}
			}
		}
		// 14 slots
		for (int i = 0; i < 14; i++) {
			// The padding makes the vectors 14 long when no record exists, or 28 when one does.
			// Only the first 14 entries are ever bound.
			hrhqareaV.addElement("");
			hrhqmethodV.addElement("");
		}
		if (!problemFound) {
			// if not already in hq list add
			miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
			// fill new list with PEP record HQs
			for (int pep = 0; pep < pephqV.size(); pep++) {
				// Duplicates are found by exact string match. An empty PEP entry never fills a
				// slot. Once the first 14 slots are full, further new areas are dropped.
				if (!hrhqareaV.contains(pephqV.get(pep).toString())) {
					// put it in the first empty slot of the HQ list
					for (int hr = 0; hr < 14; hr++) {
						if (hrhqareaV.get(hr).toString().equals("")) {
							hrhqareaV.set(hr, mu.trimData(pephqV.get(pep).toString().trim(),80));
							// A newly added area has no method, so its method binds as null.
							hrhqmethodV.set(hr, "");
							break;
						}
					}
				}
			}
			// go through Vector of existing HQArea and Methods (max 14) and add to PreparedStatement
			for (int i = 0; i < 14; i++) {
				try {
					if (i < hrhqareaV.size()) {
						// Empty strings bind as SQL null rather than "".
						myPS.setString(x++, hrhqareaV.get(i).toString().equals("") ? null : hrhqareaV.get(i).toString());
						myPS.setString(x++, hrhqmethodV.get(i).toString().equals("") ? null : hrhqmethodV.get(i).toString());
					} else {
						myPS.setString(x++, null);
						myPS.setString(x++, null);
					}
				} catch (Exception ex) {
					// On failure this returns at once, and the remaining parameters of myPS stay
					// unset.
					System.out.println("An error occurred while setting HQ Areas and Methods in the PreparedStatement, in addHQDataToPreparedStatement() in peImportPEPLogic!");
					ex.printStackTrace();
					headV.addElement("error");
					headV.addElement("problemFound");
					headV.addElement("myPS");
					dataV.addElement("An error occurred while setting HQ Areas and Methods in the PreparedStatement, in addHQDataToPreparedStatement() in peImportPEPLogic!..."+ex.toString());
					dataV.addElement("true");
					dataV.addElement(myPS);
					return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
				}
			}
		}

		headV.addElement("error");
		headV.addElement("problemFound");
		headV.addElement("myPS");
		
		dataV.addElement("");
		dataV.addElement(problemFound);
		dataV.addElement(myPS);

		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	
	// Appends the stored HQ areas and methods of the record to pHQAreaV and pHQMethodV.
	private static PamsData getHRHQData(String ssn, Vector pHQAreaV, Vector pHQMethodV, PreparedStatement getPersonalinfo, String logdistrictS, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean problemFound = false;
		String errorS = "";
		ResultSet rs = null;
		PCLPersonnelFunctions pePersonnelFunctions = new PCLPersonnelFunctions(dlink.getConnection());
		try {
			getPersonalinfo.setString(1,ssn);
			getPersonalinfo.setString(2,logdistrictS);
			rs = getPersonalinfo.executeQuery();
			// first() needs a scrollable result set. On a forward-only one it throws, and that is
			// reported as a problem.
			if (rs.first()) {
				String hqareaS = null;
				for (int i = 1; i < (14+1); i++) {
					hqareaS = pePersonnelFunctions.getValue(rs,"pehqarea"+i);
					pHQAreaV.add(hqareaS);
					// The method column pehqhowN is read only when the matching pehqareaN is
					// non-empty. Otherwise "" is appended to keep both vectors aligned.
					if (hqareaS.equals("")) {
						pHQMethodV.add("");
					} else {
						pHQMethodV.add(pePersonnelFunctions.getValue(rs,"pehqhow"+i));
					}
				}
			}
		} catch (Exception ex) {
			problemFound = true;
			System.out.println("An error occurred while retrieving HQ Information for SSN: '"+ssn+"' in getHRHQData() in peImportPEPLogic!");
	        ex.printStackTrace();
	        errorS = ex.toString();
		}
        // The result set is closed whether or not the read failed.
        pePersonnelFunctions.closeResultSet(rs);
        pePersonnelFunctions = null;
		headV.addElement("error");
		headV.addElement("problemFound");
		dataV.addElement(errorS);
		dataV.addElement(problemFound);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
}
