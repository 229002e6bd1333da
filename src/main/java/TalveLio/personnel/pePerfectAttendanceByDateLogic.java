/*
 * Builds a perfect-attendance report for one district over a date range. getList reads the request
 * parameters, works out the selected schools, the exclusion codes and whether staff are keyed by
 * staff ID or SSN, and then calls buildInfoForPerfectAtndByDate to produce rows of school, name,
 * key and a subcontract flag. That builder gets employees with transactions in the range from
 * peReadEmployeeTransactionRecords and sets aside anyone whose transaction reason is not excluded.
 * It then walks the district's personnel records and keeps those whose contracts cover a selected
 * school and who had not left before the start date. The same entry point returns the
 * exclusion-code setup list instead when the buildExclusionCodes parameter is present.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class pePerfectAttendanceByDateLogic {
    /**
     * Each parameter lookup sits in its own try, so a missing or mistyped entry becomes an empty
     * or single-space value instead of aborting the report. Year and district are read before the
     * exclusion-code check because that branch needs the district.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa){

        String schoolyear = "", district = "", schoolList = "", exclcodes = "",
               dateFromS = "", dateToS = "", idssn = "", year = "";
       
        SimpleDateFormat sdf2 = new SimpleDateFormat ("MM/dd/yyyy");

        try{
            // schoolyear is the year parameter's first two characters expanded by formatYear, so a
            // value starting "23" becomes "2023"; it keys the contract queries, while the raw year
            // is matched against sponsor.spyear.
            schoolyear = formatYear(StringUtil.scrub((String)param.get("year")));
            year = StringUtil.scrub((String)param.get("year"));
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getClassName(), " problem getting  year from Hash!",e.getStackTrace());        
        }

        try{
            district = StringUtil.scrub((String)param.get("district"));
        }catch(Exception e){
            miscLogFile.logStackTrace(sa.getUserName(), getClassName(), " problem getting district from Hash!",e.getStackTrace());        
        }

        // When the caller only wants the exclusion-code choices, they are returned here, and the
        // school, date and code parameters are never read on this path.
        if(param.containsKey("buildExclusionCodes"))
           return  buildAtndExclusionCodePD(con, district, sa);
        
        try{
            schoolList = StringUtil.scrub((String)param.get("school"));
        }catch(Exception e){
            schoolList = " ";
        }//try-catch
        try{
            exclcodes = StringUtil.scrub((String)param.get("exclCodes"));
        }catch(Exception e){
            exclcodes = " ";
        }//try-catch
        // Dates become MM/dd/yyyy text, and the builder and getContractRefsSchools both parse that
        // exact layout, partly by character position, so the format here and there must change
        // together.
        try{
          dateFromS = sdf2.format((Date)param.get("DateFrom"));
        }catch(Exception e){
            dateFromS = " ";
        }//try-catch
        try{
          dateToS = sdf2.format((Date)param.get("DateTo"));
        }catch(Exception e){
            dateToS = " ";
        }//try-catch
        try{
          idssn = StringUtil.scrub((String)param.get("idSsn"));
        }catch(Exception e){
            idssn = " ";
        }//try-catch
        // Only the exact text "Staff ID" switches to staff-ID keys; any other value, including the
        // " " fallback, keys employees by SSN.
        Boolean useIdBool = false; 
        if("Staff ID".equals(idssn))
         useIdBool = true;
        
       
        // Maps the district to a Vector of selected school codes; buildInfoForPerfectAtndByDate
        // looks the schools up by the same district string.
        HashMap selschoolsHM = new HashMap();
       //generate a list of all schools for 'All' if none selected!
       if(" ".equals(schoolList) || "".equals(schoolList) || schoolList == null){
           
            // With no school chosen, every school sponsored in that year and district is gathered
            // in spschool order into a comma-separated list, so the split below treats "all" the
            // same way as an explicit selection. On a SQL error the list keeps its blank value.
            String query = "SELECT DISTINCT spschool from sponsor where " +
                           "spschool is not null and spyear = ? and spdistrict = ? ORDER BY spschool";
            
            PCLDataLink dlinkS = new PCLDataLink(con);
            ResultSet rs = null;
            try {
                PreparedStatement ps = dlinkS.prepareStatement(query);
                ps.setString(1, year);
                ps.setString(2, district);
                rs = ps.executeQuery();
                rs.beforeFirst();
                while(rs.next()){
                    if(" " .equals(schoolList) || "".equals(schoolList)|| schoolList == null)
                        schoolList = StringUtil.scrub(rs.getString("spschool"));
                    else
                        schoolList += "," + StringUtil.scrub(rs.getString("spschool"));
                }//while
            } catch (SQLException ex) {
                Logger.getLogger(pePerfectAttendanceByDateLogic.class.getName()).log(Level.SEVERE, null, ex);
            }


        }//if

        // Duplicate school codes collapse into one Vector entry: "101,102,101" yields [101, 102]
        // under the district key.
        String[] selschool = schoolList.split(",");
        for(int sI=0; sI < selschool.length; sI++){
            if(selschoolsHM.containsKey(district)){
                Vector schsV = (Vector)selschoolsHM.get(district);
                if(!(schsV.contains(selschool[sI])))
                    schsV.addElement(selschool[sI]);
                selschoolsHM.put(district,schsV);
                schsV = null;
            }else{
                Vector tmpV = new Vector(1,1);
                tmpV.addElement(selschool[sI]);
                selschoolsHM.put(district, tmpV);
                tmpV = null;
            }//if
        }//for sI
        // The exclusion codes are kept exactly as given and are later compared with reason codes
        // that have been padded to two characters.
        String[] exclCodes = exclcodes.split(",");
        Vector exclcodesV = new Vector();
        for(int eI=0; eI < exclCodes.length; eI++)
            exclcodesV.addElement(exclCodes[eI]);

      
        
        // Report column names; the builder also uses the header count to size the blank row it
        // returns when nobody qualifies.
        Vector headerV = new Vector(1,1);
        headerV.addElement("school");
        headerV.addElement("name");
        headerV.addElement("pesid"); 
        headerV.addElement("pessn");
        headerV.addElement("subcontract"); 
       

        PamsData pd = new PamsData();

        pd.set_HEADER(headerV);
     

      try{
        Vector emprecordsV = buildInfoForPerfectAtndByDate(district, selschoolsHM, dateFromS, dateToS,
                                                         headerV, con, schoolyear, exclcodesV, useIdBool);

        // A null from the builder is replaced with an empty Vector so the caller still gets the
        // header with no rows; an exception leaves the header in place and the rows unset.
        if (emprecordsV == null) emprecordsV = new Vector(1, 1);
        pd.set_ROWS(emprecordsV);
        } catch (Exception ex) {
               Logger.getLogger(pePerfectAtndByDateReportLogic.class.getName()).log(Level.SEVERE, null, ex);
            }


       return pd;
    }

    

    /**
     * Builds checkbox-style rows of [Boolean false, reason code, description] from the district's
     * reason descriptions and sorts them by code using plain String comparison, so "10" sorts
     * before "9". Failures are printed and the rows collected so far are kept. If no row exists, a
     * single row of false and two empty strings is added, so callers always receive at least one
     * row.
     */
    public static Vector buildAtndExclusionCodesVector(Connection conn, String schoolDistrictS) {
	   Vector reasonsV = new Vector(1,1); 
       try{
         peReadEmployeeTransactionRecords tr = new peReadEmployeeTransactionRecords(conn);
	     HashMap reasonsHM = tr.getReasonDescriptions(schoolDistrictS);
         tr = null;
	     if(reasonsHM == null) reasonsHM = new HashMap();
         Iterator it = reasonsHM.keySet().iterator();
         while(it.hasNext()){
			 String rcodeS = it.next().toString();
			 if(rcodeS == null) rcodeS = "";
		   rcodeS = rcodeS.trim();
		   String descS = reasonsHM.get(rcodeS).toString();
		   if(descS == null) descS = "";
		   descS = descS.trim();
	       Vector tmpV = new Vector(1,1);
		   tmpV.addElement(new Boolean(false));
		   tmpV.addElement(rcodeS);
		   tmpV.addElement(descS); 
		   reasonsV.addElement(tmpV.clone());
		   tmpV = null;
		}//while
		if(reasonsV.size() > 0){
			//sort vector of vectors by ascending reason codes 
			try{
				 Collections.sort(reasonsV,new Comparator(){
 			     public int compare(Object o1, Object o2){  
					Vector v1 = (Vector)o1;
					Vector v2 = (Vector)o2;
					//get reason code from both vectors
					String val1S = v1.elementAt(1).toString();
					String val2S =  v2.elementAt(1).toString();
					if(val1S == null) val1S = "";
					val1S = val1S.trim();
				    if(val2S == null) val2S = "";
					val2S = val2S.trim();
      				return val1S.compareTo(val2S);
				}//compare 
			});
		  }catch(Exception sortv){
			  sortv.printStackTrace();
		  }
	   }
       }catch(Exception ex){
		   ex.printStackTrace();
		   System.out.println("Exception is: " + ex.getMessage() +
	       " - unable to get employeeAbsenceCodesFor in 'readInAbsenceCodes'");
	   }
       if(reasonsV == null) reasonsV = new Vector(1,1);
       if(reasonsV.size() < 1){
		   Vector tmpV = new Vector(1,1);
		   tmpV.addElement(new Boolean(false));
		   tmpV.addElement("");tmpV.addElement("");
		   reasonsV.addElement(tmpV.clone());
	   }
       return reasonsV;
    }

    /**
     * Produces the value/descr list for the exclusion-code setup box: a blank value/description
     * pair comes first, followed by one row per non-empty district-specific absence code. Errors
     * are logged and the rows built so far are returned.
     */
    private static PamsData buildAtndExclusionCodePD(Connection conn, String district, secAdd sa){
        PamsData result = new PamsData();
        Vector header = new Vector();
        header.addElement("value");
        header.addElement("descr");
        result.set_HEADER(header);

        try{
            PCLDataLink dlink = new PCLDataLink(conn);
			// The "900" district value is replaced by sa's default district before the codes are
			// looked up.
			if(district.equals("900"))
		 	   district = sa.getDefaultDistrict();
            Vector temp = new Vector();
            temp.addElement("");
            temp.addElement("");
            result.addRow(temp);
            String[] defaultReasonList = EmpSubPostLogic.buildDistrictSpecificCodes(dlink, district, "emp_absence_code", sa);
            for(int i = 0 ; i < defaultReasonList.length ; i++){
                Vector row = new Vector();
                String entry = StringUtil.scrub(defaultReasonList[i]);
                if(!entry.equals("")){
                    String code = "";
                    String description = "";
                    // Entries are split at the first space: "05 Sick leave" gives code "05" and,
                    // as the description, the scrubbed remainder starting at that space. An entry
                    // with no space serves as both code and description.
                    if(entry.contains(" ")){
                        code = StringUtil.scrub(entry.substring(0,entry.indexOf(" ")));
                        description = StringUtil.scrub(entry.substring(entry.indexOf(" ")));
                    }else{
                        code = entry;
                        description = entry;
                    }
                    row.addElement(code);
                    row.addElement(description);
                    result.addRow(row);
                }
            }
        }catch(Exception ex){
            miscLogFile.log(sa.getUserName(), "pePerfectAttendanceByDateLogic.buildAtndExclusionCodePD()", "Error trying to build the attendance exclusion code data for the setup box.");
            miscLogFile.logStackTrace(sa.getUserName(), "pePerfectAttendanceByDateLogic.buildAtndExclusionCodePD()", ex.getMessage(), ex.getStackTrace());
        }

        return result;
    }
	
                                                         
    /**
     * Returns report rows of [school, name, key, key, subcontract flag] for one district. The
     * steps run in a fixed order: subcontract key lists, contract schools and the start date are
     * prepared first, then transaction records fill idsV, and only then are the district's
     * personnel records filtered. This way idsV, refcontsHM and startC are complete before the
     * filtering loop reads them.
     */
    public static Vector buildInfoForPerfectAtndByDate(String distS, HashMap schHM, String startdateS, String enddateS,
	                       Vector tableheadersV, Connection conn, String schoolyrS, Vector exclCodesV, boolean useIdBool) throws Exception{
		Vector returnV = new Vector(1,1);
		if(exclCodesV == null) exclCodesV = new Vector(1,1);
		PCLDataLink dlinkS = new PCLDataLink(conn);
		distS = StringUtil.scrub(distS);
		startdateS = StringUtil.scrub(startdateS);
		enddateS = StringUtil.scrub(enddateS);
		schoolyrS = StringUtil.scrub(schoolyrS);
		//we must get a list of schools for this district
		//in case one is excluded from the selected schools
		Vector distschsV = (Vector)schHM.get(distS);
		if(distschsV == null) distschsV = new Vector(1,1);
		// contractsV holds two parallel Vectors, staff IDs at index 0 and SSNs at index 1, for
		// people with a sub-object position; they only decide the Y/N subcontract column.
		Vector contractsV = getEmpsIdOrSSNWithSubContract(dlinkS, schoolyrS, distS);
		if(contractsV == null) contractsV = new Vector(1,1);
		HashMap cHM = new HashMap();
		cHM.put("startdate",startdateS);
		cHM.put("enddate",enddateS);
		cHM.put("district", distS);
		cHM.put("contractyr", schoolyrS);
		HashMap refcontsHM = new HashMap();
		// Maps each personal record number to the three-digit school codes where that person holds
		// a non-sub-object position overlapping the date range.
		PamsData cPD = getContractRefsSchools(cHM, dlinkS);
		try{
			if(cPD != null && cPD.getRowCount() > 0){
				refcontsHM = (HashMap)cPD.get_ROWS().elementAt(0);
				if(refcontsHM == null) refcontsHM = new HashMap();
			}
		}catch(Exception gconts){
			gconts.printStackTrace();
		}
		Vector eidsV = new Vector(1,1);
		Vector essnsV = new Vector(1,1);
		try{
			eidsV = (Vector)contractsV.elementAt(0);
		}catch(Exception getids){
			getids.printStackTrace();
		}
		if(eidsV == null ) eidsV = new Vector(1,1);
		try{
			essnsV = (Vector)contractsV.elementAt(1);
		}catch(Exception getids){
			getids.printStackTrace();
		}
		if(essnsV == null ) essnsV = new Vector(1,1);

		GregorianCalendar startC = null;
		try{
           // Parses the MM/dd/yyyy start date by position, so "09/15/2023" gives year 2023, month
           // index 8 and day 15. A blank or malformed date leaves startC null, and Calendar.before
           // then returns false, so nobody is treated as having left.
           startC = new GregorianCalendar(Integer.parseInt(startdateS.trim().substring(6)),
	                                      Integer.parseInt(startdateS.trim().substring(0,2))-1,
	                                      Integer.parseInt(startdateS.trim().substring(3,5)));
	    }catch(Exception schdateerr){
       	  schdateerr.printStackTrace();
		  startC = null;
         
		}
		peReadEmployeeTransactionRecords tr = new peReadEmployeeTransactionRecords(conn);
		// Transaction records in the date range for the selected schools; each row holds an
		// empsByReason at index 0.
		PamsData pd = tr.getEmployeeRecordsByStartDateSchHM(distS, schHM, startdateS, enddateS);
		Vector infoV = new Vector(1,1);
		if(pd != null) infoV = pd.get_ROWS();
		HashMap empInfoHM = new HashMap();
		if(infoV == null) infoV = new Vector(1,1);
		peReadEmployeeTransactionRecords.empsByReason ebr = tr.newEmpsByReason();
		pePeStaffRecord psr = new pePeStaffRecord();
		Vector defrecordsV = new Vector(1, tableheadersV.size());
        for(int rI=0; rI < tableheadersV.size(); rI++)
            defrecordsV.addElement("");

		Vector idsV  = new Vector(1,1);

		GregorianCalendar ldateC = null;
		for(int i = 0; i < infoV.size(); i++){
			Vector tV = (Vector)infoV.elementAt(i);
			ebr = (peReadEmployeeTransactionRecords.empsByReason)tV.elementAt(0);
			String schS = ebr.getSchoolS();
			String tssnS = ebr.getTssnS();
			String tsidS = ebr.getTidS();
			String rcodeS = ebr.getRcodeS();
			if(schS == null) schS = "";
		   schS = schS.trim();
			if(tssnS == null) tssnS = "";
			tssnS = tssnS.trim();
			if(tsidS == null) tsidS = "";
			tsidS = tsidS.trim();
			if(rcodeS == null) rcodeS = "";
			rcodeS = rcodeS.trim();
            // Single-character reason codes are left-padded so they match two-character exclusion
            // codes; "5" is compared as "05".
            if(!rcodeS.equals("") && rcodeS.length() < 2)
				rcodeS = "0"+rcodeS;
                                                                                                       
         //check to see if this list of employees got any absence that we want to exclude
         //as then if that is the case they won't have a perfect attendance
            if(exclCodesV.isEmpty() || !(exclCodesV.contains(rcodeS))) {            
			   if(useIdBool){
				   idsV.addElement(tsidS);
			   }else{
              idsV.addElement(tssnS);
         }
            }//if
		}//for i
		
		// The personnel lookup must be keyed by the same column that filled idsV, otherwise the
		// skip test below would never match.
		String keynameS = "pesid";
		if(!useIdBool) keynameS = "pessn";
		HashMap empNamesHM = getNameLeaveDateByDistAndIDorSSN(conn, keynameS, distS);
		//add in the remaining employees that are severely perfect
		Set nameSet = empNamesHM.keySet();
		Iterator nameIT = nameSet.iterator();
		String empschS = "";
		while(nameIT.hasNext()){
			String keyS = nameIT.next().toString();
			if(keyS == null) keyS = "";
			keyS = keyS.trim();
			// Keys are the district followed by the ID or SSN, so removing the district's length
			// recovers the bare key: district "123" and key "1234567" give "4567".
			String idssnS = keyS.substring(distS.length());
			idssnS = idssnS.trim();
			empschS = "";
			// The test reduces to skipping anyone whose bare key is in idsV; when idsV is empty,
			// nobody is skipped here.
			if(!(idsV.isEmpty()) && !(idsV.isEmpty() == true || idsV.contains(idssnS) == false))
				continue;
			Vector empV = (Vector)empNamesHM.get(keyS);
			if(empV == null) empV = new Vector(1,1);
			boolean contractOkBool = true;
			try{
				//check if employee has atleast 1 school assigned from this district
				if(empV.size() > 0){
					String recnumS = empV.elementAt(2).toString();
					if(recnumS == null) recnumS = "";
					recnumS = recnumS.trim();
					contractOkBool = false;
					if(!(refcontsHM.isEmpty()) && refcontsHM.containsKey(recnumS)){
						Vector empschsV = (Vector)refcontsHM.get(recnumS);
						if(empschsV == null ) empschsV = new Vector(1,1);
						for(int i=0; i < empschsV.size(); i++){
							if(distschsV.contains(empschsV.elementAt(i).toString())){
								contractOkBool = true;
								empschS = empschsV.elementAt(i).toString();
								break;
							}//if
						}//for i
					}//if
				}//if
			}catch(Exception tcontract){
				tcontract.printStackTrace();
			}
			//If employee does have contract in district, then see if they are active then
			if(contractOkBool && empV.size() > 0){
				// Leave dates are read as yyyy-MM-dd by position, so "2023-06-30" gives year 2023,
				// month index 5 and day 30, and an unparsable date counts as no leave. Someone who
				// left before the start date is inactive, while a leave date on or after it keeps
				// them in the report.
				String leavedateS = empV.elementAt(1).toString();
				boolean activeBool = true;
				if(!(leavedateS.equals(""))){
					try{
						ldateC = new GregorianCalendar(Integer.parseInt(leavedateS.trim().substring(0,4)),
						Integer.parseInt(leavedateS.trim().substring(5,7))-1,
						Integer.parseInt(leavedateS.trim().substring(8)));
					}catch(Exception schdateerr){
	      	            schdateerr.printStackTrace();
		                ldateC = null;
         
		            }
					if(ldateC != null && ldateC.before(startC)){
						activeBool = false;
					}
					
				}
				//If they are active, add the information to the overall Vector
				if(activeBool){
					String nameS = empV.elementAt(0).toString();
					if(nameS == null) nameS = "";
					nameS = nameS.trim();
					// Records without a name are dropped even when every other check passes.
					if(nameS.equals("")) continue;
					boolean hassubcontBool = false;
					String hassubcS = "N";
					// The subcontract flag looks up the key in the list that matches the key type:
					// staff IDs when keying by ID, SSNs otherwise.
					if((useIdBool && eidsV.contains(idssnS)) ||
						(!useIdBool && essnsV.contains(idssnS)))
						hassubcS = "Y";
					Vector tmpV = new Vector(1,1);
					// The bare key fills both the pesid and pessn columns.
					tmpV.addElement(empschS);
					tmpV.addElement(nameS);
					tmpV.addElement(idssnS);
					tmpV.addElement(idssnS);
					tmpV.addElement(hassubcS);
					returnV.add(tmpV.clone());
				}//if active
			}//if tcontract
		}//while
		if(returnV == null) returnV = new Vector(1,1);
        // When nobody qualifies, a single blank row with one empty string per header is returned;
        // otherwise the rows are sorted by school code using String comparison.
        if(returnV.size() < 1){
            Vector tmpV = new Vector(1,1);
            for(int hI=0; hI < tableheadersV.size(); hI++)
                tmpV.addElement("");
            returnV.addElement(tmpV.clone());
            tmpV = null;
        }else{
			//Lets sort returnV in school order
			try{
				 Collections.sort(returnV,new Comparator(){
 			     public int compare(Object o1, Object o2){  
					Vector v1 = (Vector)o1;
					Vector v2 = (Vector)o2;
					//get school from both vectors
					String val1S = v1.elementAt(0).toString();
					String val2S =  v2.elementAt(0).toString();
					if(val1S == null) val1S = "";
					val1S = val1S.trim();
				    if(val2S == null) val2S = "";
					val2S = val2S.trim();
      				return val1S.compareTo(val2S);
				}//compare 
			});
		  }catch(Exception sortv){
			  sortv.printStackTrace();
		  }
		}//ifelse
		return returnV;
	}//buildInfoForPerfectAtndByDate

	/**
	 * Maps each SSN in the district to a peReadPersonalInfoRecord that carries only its record
	 * number, with a blank number stored as "0". When several records share an SSN, including
	 * blank ones, the last one read replaces the earlier ones.
	 */
	public static HashMap getPersonalInfoBySSN(Connection conn, String distS) throws Exception{
		HashMap retHM = new HashMap();
        peReadPersonalInfoRecord srec = new peReadPersonalInfoRecord(conn);
		ResultSet sRS = srec.readPersonalInfoRecordByDistAndId("recnum,pessn","",distS,"");
		 if(sRS != null && sRS.first()){
			do{
				peReadPersonalInfoRecord rec = new peReadPersonalInfoRecord();
				String personalrecS = sRS.getString("recnum");
				String ssnS = sRS.getString("pessn");
				if(personalrecS == null) personalrecS = "";
				personalrecS = personalrecS.trim();
				if(personalrecS.equals("")) personalrecS = "0";
				if(ssnS == null) ssnS = "";
				ssnS = ssnS.trim();
				if(ssnS.equals("")) ssnS = "";
				rec.setRecnum(personalrecS);
				retHM.put(ssnS, rec);
       }while(sRS.next());
    }
	return retHM;
}

//method that expects the key column name (pesid or pessn) and the district
public static HashMap getNameLeaveDateByDistAndIDorSSN(Connection conn, String keynameS, String districtS) throws Exception{
	HashMap retHM = new HashMap();
	peReadPersonalInfoRecord srec = new peReadPersonalInfoRecord(conn);
	if(districtS == null) districtS = "";
	districtS = districtS.trim();
    ResultSet sRS = srec.readPersonalInfoRecordByDistAndId("recnum,peleavedate,pelastname,pefirstname," +
	                                                        "pemiddlename,pedistrict,"+keynameS,"",districtS,"");
	if(sRS != null && sRS.first()){
		do{
		   String recnumS = sRS.getString("recnum");	
     	   String lnameS = sRS.getString("pelastname");
           String fnameS = sRS.getString("pefirstname");
		   String mnameS = sRS.getString("pemiddlename");
	       String idS = sRS.getString(keynameS);
		   String distS = sRS.getString("pedistrict");
		   String ldateS = sRS.getString("peleavedate");
		   if(recnumS == null) recnumS = "";
		   recnumS = recnumS.trim();
		   if(lnameS == null) lnameS = "";
		   lnameS = lnameS.trim();
		   if(fnameS == null) fnameS = "";
		   fnameS = fnameS.trim();
		   if(mnameS == null) mnameS = "";
		   mnameS = mnameS.trim();
		   if(idS == null) idS = "";
		   idS = idS.trim();
		   if(distS == null) distS = "";
		   distS = distS.trim();
		   if(ldateS == null) ldateS = "";
		   ldateS = ldateS.trim();
		   String nameS = lnameS;
		   if(!(fnameS.equals(""))) nameS += (" " + fnameS);
		   if(!(mnameS.equals(""))) nameS += (" " + mnameS);
		   Vector tmpV = new Vector(1,1);
		   tmpV.addElement(nameS);
		   tmpV.addElement(ldateS);
		   tmpV.addElement(recnumS);
		   retHM.put(distS+idS, tmpV.clone());
		   tmpV = null;
		}while(sRS.next());
	}
	return retHM;
}//getNameLeaveDateByDistAndIDorSSN

/**
 * Finds the district's staff holding a position in the given year whose object code is in the
 * sub-object list, at sites whose leading characters equal the district code. Returns [IDs, SSNs]
 * as parallel Vectors in result order; with no rows or on an error both are empty, so callers can
 * read index 0 and index 1.
 */
public static Vector getEmpsIdOrSSNWithSubContract(PCLDataLink dlink, String schoolyrS, String schooldistS) throws Exception{
	 Vector returnV = new Vector(1,1);
	 try{
		 PCLPersonnelFunctions pfunct = new PCLPersonnelFunctions(dlink.getConnection());
         String subobjsS = pfunct.getsubobjectCodesList(dlink);
		 pfunct = null;
		 String sqlS = "select pessn,pesid from personalinfo where pedistrict = ? " + 
		              "and recnum in (select distinct ref from pesitpos where " + 
					  "schoolyr=? and substr(site,1," + schooldistS.length() +")=? " + 
					  "and obj in (" + subobjsS + "))";
			PreparedStatement rPS = dlink.prepareStatement(sqlS);
			rPS.setString(1, schooldistS);
			rPS.setString(2, schoolyrS);
			rPS.setString(3, schooldistS);
			ResultSet rRS = rPS.executeQuery();
			Vector idsV = new Vector(1,1);
			Vector ssnsV = new Vector(1,1);
			if(rRS != null && rRS.first()){
				do{
				  String ssnS = rRS.getString("pessn");
				  String pesidS = rRS.getString("pesid");
				  if(ssnS == null) ssnS = "";
				  ssnS = ssnS.trim();
				  if(pesidS == null) pesidS = "";
				  pesidS = pesidS.trim();
				  idsV.addElement(pesidS);
				  ssnsV.addElement(ssnS);
				}while(rRS.next());
				returnV.addElement(idsV.clone());
				returnV.addElement(ssnsV.clone());
				idsV = null;
				ssnsV = null;
			}
	 }catch(Exception scont){
		 scont.printStackTrace();
	 }
     if(returnV == null) returnV = new Vector(1,1);
	 if(returnV.size() < 1){
		returnV.addElement(new Vector(1,1));
		returnV.addElement(new Vector(1,1));
	 }
	 return returnV;
}//getEmpsIdOrSSNWithSubContract


/**
 * Reads positions for the contract year at sites starting with the district, whose object codes
 * are outside the sub-object list and whose dates overlap the range: begindate on or before the
 * end date and enddate on or after the start date. Returns a PamsData with header "contractsHMap"
 * and one row that is the map itself. A missing input key throws at toString, which is caught, and
 * the result is an empty map.
 */
public static PamsData getContractRefsSchools(HashMap inHM, PCLDataLink dlink) throws Exception{
	 Vector headV = new Vector(1,1);
	 Vector dataV = new Vector(1,1);
	 HashMap cHM = new HashMap();
	 try{
		 PCLPersonnelFunctions pfunct = new PCLPersonnelFunctions(dlink.getConnection());
         String subobjsS = pfunct.getsubobjectCodesList(dlink);
		 String startdateS = inHM.get("startdate").toString();
		 String enddateS  = inHM.get("enddate").toString();
		 String districtS = inHM.get("district").toString();
		 String contractyrS = inHM.get("contractyr").toString();
		 if(startdateS == null) startdateS = "";
		 startdateS = startdateS.trim();
		 if(enddateS == null) enddateS = "";
		 enddateS = enddateS.trim();
		 if(districtS == null) districtS = "";
		 districtS = districtS.trim();
		 if(contractyrS == null) contractyrS = "";
		 contractyrS = contractyrS.trim();
     	 java.sql.Date sdateD = StringUtil.parseSqlDate(startdateS, "MM/dd/yyyy");
     	 java.sql.Date edateD = StringUtil.parseSqlDate(enddateS, "MM/dd/yyyy");
		 String sqlS = "select distinct ref,site from pesitpos where schoolyr=? and site like ? " +
		                     "and obj not in (" + subobjsS + ") " +
                             "and (begindate <= ? and enddate >= ?) ";
		 PreparedStatement sPS = dlink.prepareStatement(sqlS);
		 sPS.setString(1, contractyrS);
		 sPS.setString(2, districtS + "%");
         sPS.setDate(3, edateD);
         sPS.setDate(4, sdateD);
		 ResultSet sRS = sPS.executeQuery();
		 if(sRS != null){
		 	sRS.beforeFirst();
			String schnumS = "";
			Vector schoolsV = new Vector(1,1);
			while(sRS.next()){
				String refS = sRS.getString("ref");
				String siteS = sRS.getString("site");
				if(refS == null) refS = "";
				refS = refS.trim();
				if(siteS == null) siteS = "";
				siteS = siteS.trim();
				schnumS = "";
				if(!(siteS.equals(""))){
					// The school code is the site text after the district prefix, left-padded to
					// three digits: district "12" and site "127" give "7", which is stored as
					// "007". Sites with nothing after the prefix are skipped.
					schnumS = siteS.substring(districtS.length());
					schnumS = schnumS.trim();
					if(schnumS.equals("")) continue;
					while(schnumS.length() < 3){
						schnumS = "0" + schnumS;
					}//while
					schoolsV = new Vector(1,1);
					if(cHM.containsKey(refS))
						schoolsV = (Vector)cHM.get(refS);
					if(!(schoolsV.contains(schnumS)))
						schoolsV.addElement(schnumS);
					cHM.put(refS, schoolsV.clone());
					schoolsV = null;
				}//if
			}//while
			schnumS = null;
		 }//if yes results
		 sRS = null;
		 sPS = null;
	 
	 }catch(Exception gcont){
		 gcont.printStackTrace();
	 }
     headV.addElement("contractsHMap");
	 dataV.addElement(cHM);
	 return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
	
}

    /**
     * Turns the first two characters into a year in the 2000s; input shorter than two characters
     * prints the error and returns an empty string.
     */
    private static String formatYear(String year){
        String temp = "";
        try{
            temp = "20" + year.substring(0,2);
        }catch(Exception e){
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Fixed name used as the source in log entries.
     */
    private static String getClassName(){
        return "pePerfectAttendanceByDateLogic";
    }

    public void idk(){}
}
