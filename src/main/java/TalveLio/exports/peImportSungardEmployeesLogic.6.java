package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Private helpers for the employee import. They build and run personalinfo updates and read HR
 * data, web options and free slots for a district.
 */
public class peImportSungardEmployeesLogic {
    
    /**
     * Sets status code, race, sex and, when given, highest edu, plus the 14 HQ area/how pairs if
     * upHQinfoBool is set. It works on the row matching ssn and district. Errors are logged, not
     * thrown.
     */
    private void updateDemographic2(String code,String retiree, String retire, String highestedu, String race, String sex, String ssn, Vector pephqV, boolean upHQinfoBool, PCLDataLink dlink, String districtS) {
	// Two separate updates, depending on whether a highest edu level was given.
        try {		
			if (!highestedu.equals("")) {
				String updemo2S = "update personalinfo set peemployeestatuscode = ?, pehighestedu = ?, perace1 = ?, pesex = ? ";
				if (upHQinfoBool) {
					updemo2S = updemo2S + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? ";
				}
				// The audit columns are literals, not placeholders, so they don't shift the
				// parameter numbers that follow.
				updemo2S = updemo2S + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
				updemo2S = updemo2S + " where pessn = ? and pedistrict=? ";
				PreparedStatement updateDemographic2PS = dlink.prepareStatement(updemo2S);
				updateDemographic2PS.setString(1, code);
				updateDemographic2PS.setString(2, highestedu);
				updateDemographic2PS.setString(3, race);
				updateDemographic2PS.setString(4, sex);
				if (upHQinfoBool) {
					// The 14 area/how pairs fill placeholders 5 through 32, so ssn and district go
					// to 33 and 34. The row is updated only when addHQDataToPreparedStatement
					// returns false.
					if (!addHQDataToPreparedStatement(5,updateDemographic2PS, ssn, pephqV, dlink,districtS)) {
						updateDemographic2PS.setString(33, ssn);
						updateDemographic2PS.setString(34, districtS);
						updateDemographic2PS.executeUpdate();						
						System.out.println("UPDEMO2 - JUST UPDATED a personalinfo record for pessn:  " + ssn);
					}
				}
				else {
					updateDemographic2PS.setString(5, ssn);
					updateDemographic2PS.setString(6, districtS);
					updateDemographic2PS.executeUpdate();				
					System.out.println("UPDEMO2 - JUST UPDATED a personalinfo record for pessn:  " + ssn);
				}
				try {
					updateDemographic2PS.close();
					updateDemographic2PS = null;
				}	catch (Exception e) {}
				
			}
			else {
			// the highest edu level is blank, so it is left out of the update
				String updemo2sql = "update personalinfo set peemployeestatuscode = ?, perace1 = ?, pesex = ? ";
				// Here the audit columns come before the HQ columns. They carry no placeholders,
				// so the HQ values still start at index 4.
				updemo2sql = updemo2sql + ", pechangewhotext='METHODSIMPORTCRON', pechangedatetimestamp=current_date,pechangeversiontext='" + getVersion() + "' ";
				if (upHQinfoBool) {
					updemo2sql = updemo2sql + ", pehqarea1 = ?, pehqhow1 = ?, pehqarea2 = ?, pehqhow2 = ?, pehqarea3 = ?, pehqhow3 = ?, pehqarea4 = ?, pehqhow4 = ?, pehqarea5 = ?, pehqhow5 = ?, pehqarea6 = ?, pehqhow6 = ?, pehqarea7 = ?, pehqhow7 = ?, pehqarea8 = ?, pehqhow8 = ?, pehqarea9 = ?, pehqhow9 = ?, pehqarea10 = ?, pehqhow10 = ?, pehqarea11 = ?, pehqhow11 = ?, pehqarea12 = ?, pehqhow12 = ?, pehqarea13 = ?, pehqhow13 = ?, pehqarea14 = ?, pehqhow14 = ? "; 
				}
				updemo2sql = updemo2sql + "where pessn = ? and pedistrict=? ";
				PreparedStatement updateDemographic2PSWithoutEduLvlPS = dlink.prepareStatement(updemo2sql);
				updateDemographic2PSWithoutEduLvlPS.setString(1, code);
				updateDemographic2PSWithoutEduLvlPS.setString(2, race);
				updateDemographic2PSWithoutEduLvlPS.setString(3, sex);
				if (upHQinfoBool) {
					// Without the edu column every index moves down by one. The HQ pairs fill 4
					// through 31, and ssn and district take 32 and 33. Nothing is updated when
					// addHQDataToPreparedStatement returns true.
					if (!addHQDataToPreparedStatement(4,updateDemographic2PSWithoutEduLvlPS, ssn, pephqV, dlink,districtS)) {
						updateDemographic2PSWithoutEduLvlPS.setString(32, ssn);
						updateDemographic2PSWithoutEduLvlPS.setString(33, districtS);
						updateDemographic2PSWithoutEduLvlPS.executeUpdate();						
						System.out.println("UPDEMO2 (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
					}
				}
				else {
					updateDemographic2PSWithoutEduLvlPS.setString(4, ssn);
					updateDemographic2PSWithoutEduLvlPS.setString(5, districtS);
					updateDemographic2PSWithoutEduLvlPS.executeUpdate();				
					System.out.println("UPDEMO2 (2) - JUST UPDATED a personalinfo record for pessn:  " + ssn);
				}
				try {
					updateDemographic2PSWithoutEduLvlPS.close();
					updateDemographic2PSWithoutEduLvlPS = null;
				}	catch (Exception e) {}
				
			}  // END ELSE IF HIGHEST EDU IS BLANK
		} // END TRY	
		catch(Exception e) {
            e.printStackTrace();
            System.out.println();
            System.out.println("An error occurred while executing PreparedStatement updateDemographicPS, in 'updateDemographic2()' in peImportMethodsEmployeesAuto!");
            System.out.println("exception 'e' is:  " + e.toString());
		}
	}	

	private String findBlankSlot(ResultSet rs,int slot, int numVariables,String variableName1,String variableName2, String dataType, String dataNumber) {
		try {
			variableName1 = (variableName1 == null) ? "" : variableName1.trim();
			variableName2 = (variableName2 == null) ? "" : variableName2.trim();
			dataType = (dataType == null) ? "" : dataType.trim();
			dataNumber = (dataNumber == null) ? "" : dataNumber.trim();
			
			// a slot is only looked for when dataNumber is not empty
                        if (!dataNumber.equals("")) {
			
				int blankSlot1 = 0;
				int blankSlot2 = 0;
				// slots whose type matches but whose number differs
				int overrideSlot1 = 0;
				int overrideSlot2 = 0;
			
				// Only slots 1 through numVariables - 1 are scanned. If any slot already holds the
				// same type and number, the result is empty, so a duplicate is never added.
				for (int i=1;i<numVariables;i++) {
				try {
					String dbType = StringUtil.scrub(rs.getString(variableName1 + i));
    					if (dbType.equals(dataType)) {
						String dbNumber = StringUtil.scrub(rs.getString(variableName2 + i));
						if (dbNumber.equals(dataNumber)) {
							return "";
						}
						else {
							if (overrideSlot1 == 0) {
								overrideSlot1 = i;
							}
							else if (overrideSlot2 == 0) {
								overrideSlot2 = i;
							}
						}
						// A slot whose type matches but whose number is blank counts as free. So
						// does any slot whose type column is empty.
						if (dbNumber.equals("")) {
							if (blankSlot1 == 0) {
								blankSlot1 = i;
							}
							else if (blankSlot2 == 0) {
								blankSlot2 = i;
							}
						}
					}
					else {
						// checking to make sure the slot is empty if the variable types do not match				
						
						String varnameS = StringUtil.scrub(rs.getString(variableName1 + i));
						if (varnameS.equals("")) {
							if (blankSlot1 == 0) {
								blankSlot1 = i;
							}
							else if (blankSlot2 == 0) {
								blankSlot2 = i;
							}
						}
					}
				}
				catch (Exception ex) {
					// A failure reading one slot is logged, and the scan goes on with the next.
					ex.printStackTrace();
				}
			}
			
			// Slot 1 takes the first free slot and slot 2 the second, so two items can be placed
			// in one pass without landing in the same slot. For example, with names "typ" and
			// "num" and the third slot the first free one, slot 1 gives "typ3 = 'A', num3 = '7'".
			if (slot == 1) {
				if (blankSlot1 != 0) {
					return variableName1 +  blankSlot1 + " = '" + dataType.replace("'", "''") + "', " + variableName2 + blankSlot1 + " = '" + dataNumber.replace("'", "''") +"'";
				}
				else {
					return "";
				}
			}
			else if (slot == 2) {
				if (blankSlot2 != 0) {
					return variableName1 +  blankSlot2 + " = '" + dataType.replace("'", "''") + "', " + variableName2 + blankSlot2 + " = '" + dataNumber.replace("'", "''") +"'";
				}
				else {
					return "";
				}
			}
                        }
			return "";
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
	}
	
	/**
	 * x is the numeric suffix on each column name. For example, x = 2 with pecity2 blank and item2
	 * "Oak" appends "pecity2 = 'Oak'". Quotes in the items are doubled before they go into the
	 * SQL. Errors are logged, not thrown, even though the method declares throws.
	 */
	private void buildAddressQuery(int x,ResultSet tempRS,StringBuffer tempBuffer,String item1, String item2,String item3,String item4,String item5,String item6,String item7) throws Exception {
		
		try {
			item1 = (item1 == null) ? "" : item1.trim();
			item2 = (item2 == null) ? "" : item2.trim();
			item3 = (item3 == null) ? "" : item3.trim();
			item4 = (item4 == null) ? "" : item4.trim();
			item5 = (item5 == null) ? "" : item5.trim();
			item6 = (item6 == null) ? "" : item6.trim();
			item7 = (item7 == null) ? "" : item7.trim();
			
			boolean useCountryInfo = false;
			
			// PEAPTRMNO = item1
			
			String taptnoS = tempRS.getString("peAptRmNo" + x);
			taptnoS = (taptnoS == null) ? "" : taptnoS.trim();
			
			// A column is written only when the stored value is blank and the incoming one isn't,
			// so existing address data is never overwritten.
			if (taptnoS.equals("") && !item1.equals("") && (!item1.equals("") || !taptnoS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"peAptRmNo" + x + " = '" + item1.replace("'", "''") + "'"));
			}			
			
			
			
			// PECITY = item2
			String tcityS = tempRS.getString("pecity" + x);
			tcityS = (tcityS == null) ? "" : tcityS.trim();
			if (tcityS.equals("") && !item2.equals("") && (!item2.equals("") || !tcityS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pecity" + x + " = '" + item2.replace("'", "''") + "'"));
			}			
			
			
			// PESTATECODE = item3
			String tstcodeS = tempRS.getString("pestateCode" + x);
			tstcodeS = (tstcodeS == null) ? "" : tstcodeS.trim();
			if (tstcodeS.equals("") && !item3.equals("") && (!item3.equals("") || !tstcodeS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pestateCode" + x + " = '" + item3.replace("'", "''") + "'"));
			}			
			
			
			// PESTATENAME = item4
			String tstnameS = tempRS.getString("pestateName" + x);
			tstnameS = (tstnameS == null) ? "" : tstnameS.trim();
			if (tstnameS.equals("") && !item4.equals("") && (!item4.equals("") || !tstnameS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pestateName" + x + " = '" + item4.replace("'", "''") + "'"));
			}			
			
			
			// PEZIPCODE = item5
			String tzipS = tempRS.getString("pezipCode" + x);
			tzipS = (tzipS == null) ? "" : tzipS.trim();
			if (tzipS.equals("") && !item5.equals("") && (!item5.equals("") || !tzipS.equals(""))) {
				useCountryInfo = true;
				tempBuffer.append(appendToQuery(tempBuffer,"pezipCode" + x + " = '" + item5.replace("'", "''") + "'"));
			}			
							
			// PECOUNTRYCODE = item6
			String tcountrycodeS = tempRS.getString("pecountryCode" + x);
			tcountrycodeS = (tcountrycodeS == null) ? "" : tcountrycodeS.trim();
			// Country code and name are filled only when one of the five fields above was filled
			// in this call. A country is never added to an address left otherwise untouched.
			if (tcountrycodeS.equals("") && !item6.equals("") && (useCountryInfo || !tcountrycodeS.equals(""))) {
				tempBuffer.append(appendToQuery(tempBuffer,"pecountryCode" + x + " = '" + item6.replace("'", "''") + "'"));
			}			
			
			// PECOUNTRYNAME = item7
			String tcountrynameS = tempRS.getString("pecountryName" + x);
			tcountrynameS = (tcountrynameS == null) ? "" : tcountrynameS.trim();
			if (tcountrynameS.equals("") && !item7.equals("") && (useCountryInfo || !tcountrynameS.equals(""))) {
				tempBuffer.append(appendToQuery(tempBuffer,"pecountryName" + x + " = '" + item7.replace("'", "''") + "'"));
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("in method 'buildAddressQuery', exception 'e' is:  " + e.toString());
		}		
	}
	
	/**
	 * Returns only the piece to add; the caller does the append. An empty buffer gets no leading
	 * comma, so the first fragment starts the list.
	 */
	private String appendToQuery(StringBuffer query, String temp) {
		temp = (temp == null) ? "" : temp.trim();
	
		if (query.toString().equals("")) {
			return temp;
		}
		else {
			return ", " + temp;
		}		
	}
		
	private Vector getVector(String code, PCLDataLink dlink) {
		Vector tempVector = new Vector(1,1);
		try {
			
			code = (code == null) ? "" : code.trim();
		
			manReader mr = new manReader(dlink);				
			tempVector = mr.getVector(code);
			mr = null;
		}
		catch (Exception e) {
		
			e.printStackTrace();
		}
		// make sure a null isn't returned
		if (tempVector == null) {
			// Callers always get a Vector, which is empty when manReader fails or returns null.
			tempVector = new Vector(1,1);
		}
		
		return tempVector;			
	}
        
    private class mStringTokenizer {
            /**
             * delim must be non-null, since its length is read here.
             */
            public mStringTokenizer(String source, String delim) {
                    data=source;
                    breaker=delim;
                    breakerlen=breaker.length();
                    tokens=getTokenCount();
            }
            
            /**
             * This is the number of delimiters, one less than the number of tokens nextToken
             * yields. For example, "a,b,c" gives 2 here but three tokens.
             */
            public int countTokens() {
                    return tokens;
            }
            
            // Looks for how many tokens exists in the source string using the delimter.
            private int getTokenCount() {
                    boolean ending=false;
                    int currtokens=0;
                    int pos=0;
                    while (true) {
                            pos = data.indexOf(breaker, pos + 1);
                            if (pos < 0) {
                                    ending=true;
                            }
                            else {
                                    currtokens=currtokens+1;
                            }
                            if (ending)
                                    break;
                    }
            return currtokens;
            }
            
            // Returns whether there is any more token to return
            public boolean hasMoreTokens() {
                    // Allows delimiters + 1 calls. An empty source still yields one empty token.
                    if (tokencount <= tokens) {
                            return true;
                    }
                    else {
                            return false;
                    }
            }
            
            // Returns the next token.
            public String nextToken() {
                    String token = null;
                    // When no further delimiter follows, the rest of the string is the last token.
                    // A leading delimiter is not split on, so ",a" comes back whole.
                    if (data.indexOf(breaker, currpos+breakerlen) < 0 ) {
                            token = data.substring(oldpos,data.length());
                    }
                    else {
                            currpos = data.indexOf(breaker, currpos + breakerlen);
                            token = data.substring(oldpos,currpos);
                    }
                    oldpos = currpos + breakerlen;
                    tokencount++;
            return token;
            }
            
            public int getCurrentToken() {
                    return tokencount;
            }
            
            int breakerlen = 0;
            int oldpos=0;
            int currpos=0;
            int tokencount=0;
            int tokens=0;
            String data = null;
            String breaker = null;
	}
	
	
    private HashMap getWebOptionValues(PCLDataLink dlink, String indistS) {
        HashMap iHM = new HashMap();
        try {
            String selS = "select distinct woparameter,wovalue from weboptions where woapplication = 'sungardimportcron' and wodistrict=?";
            PreparedStatement sPS = dlink.prepareStatement(selS,false);
            sPS.setString(1,indistS);
            
            ResultSet sRS = sPS.executeQuery();
            
            if (sRS != null) {
                sRS.beforeFirst();
                
                while (sRS.next()) {
                    // Keys and values are scrubbed. If a parameter appears with several values,
                    // the last row read wins. On any error the map holds whatever was read so far,
                    // possibly nothing.
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return iHM;
    }	
	
	/*
	* Fetches the HR demographic info (ids, names, job class, sublocations, status, retirement,
	* highest edu, race and sex) for a person by SSN and district.  An empty SSN gives all blank fields.
	*/
	private String[] getDemographicsFromHR(String ssn, String districtS, PCLDataLink dlink) {
		int numelemsI = 17;
		String[] empinfo = new String[numelemsI];
		try {
			ssn = (ssn == null) ? "" : ssn.trim(); 
			
			// An empty SSN gives blank strings here, not nulls, and no query is run.
			if (ssn.equals("")) {
				try {
					empinfo = new String[numelemsI];
					for (int eI=0;eI<numelemsI;eI++) {
						empinfo[eI] = "";
					}
					return empinfo;
				}

				catch (Exception e) {
					e.printStackTrace();
					return empinfo;
				}				
			}
						
			String sql = "select recnum, pesid, pelastname, pefirstname, pemiddlename, peCertType, peCertNo, peCertSuffix, peCertExcept, peCertArea, peCertIssue, peCertValid, pejobclass, pesubloc1, pesubloc2, pesubloc3, pesubloc4, pesubloc5, peemployeestatuscode, peretiree, peretire, pehighestedu, perace1, pesex from personalinfo where pessn = ? and pedistrict=?";
			PreparedStatement getDemographicsFromHRPS = dlink.prepareStatement(sql);
			
			getDemographicsFromHRPS.setString(1,ssn);
			getDemographicsFromHRPS.setString(2,districtS);
			
			ResultSet rs = getDemographicsFromHRPS.executeQuery();
						
			// Only the first matching row is used. With no match, or after an SQLException, the 17
			// entries stay null rather than blank.
			if (rs != null && rs.first()) {
				String sidS = rs.getString("pesid");
				sidS = (sidS == null) ? "" : sidS.trim();
				String recnoS = rs.getString("recnum");
				recnoS = (recnoS == null) ? "" : recnoS.trim();
				String lnameS = rs.getString("pelastname");
				lnameS = (lnameS == null) ? "" : lnameS.trim();
				String fnameS = rs.getString("pefirstname");
				fnameS = (fnameS == null) ? "" : fnameS.trim();
				String midnameS = rs.getString("pemiddlename");
				midnameS = (midnameS == null) ? "" : midnameS.trim();
				String jobclassS = rs.getString("pejobclass");
				jobclassS = (jobclassS == null) ? "" : jobclassS.trim();	
				String sloc1S = rs.getString("pesubloc1");
				sloc1S = (sloc1S == null) ? "" : sloc1S.trim();
				String sloc2S = rs.getString("pesubloc2");
				sloc2S = (sloc2S == null) ? "" : sloc2S.trim();
				String sloc3S = rs.getString("pesubloc3");
				sloc3S = (sloc3S == null) ? "" : sloc3S.trim();
				String sloc4S = rs.getString("pesubloc4");
				sloc4S = (sloc4S == null) ? "" : sloc4S.trim();
				String sloc5S = rs.getString("pesubloc5");
				sloc5S = (sloc5S == null) ? "" : sloc5S.trim();
				String statcdS = rs.getString("peemployeestatuscode");
				statcdS = (statcdS == null) ? "" : statcdS.trim();
				String retireeS = rs.getString("peretiree");
				retireeS = (retireeS == null) ? "" : retireeS.trim();
				String retireS = rs.getString("peretire");
				retireS = (retireS == null) ? "" : retireS.trim();
				String heducS = rs.getString("pehighestedu");
				heducS = (heducS == null) ? "" : heducS.trim();
				String raceS = rs.getString("perace1");
				raceS = (raceS  == null) ? "" : raceS.trim();
				String genderS = rs.getString("pesex");
				genderS = (genderS  == null) ? "" : genderS.trim();
				
					// Layout: 0 sid, 1 recnum, 2–4 last, first and middle name, 5 job class, 6–10
					// sublocations 1–5, 11 status code, 12 retiree, 13 retire, 14 highest edu, 15
					// race, 16 sex. The cert columns in the select are not copied.
					empinfo[0] = sidS;
					empinfo[1] = recnoS;
					empinfo[2] = lnameS;
					empinfo[3] = fnameS;
					empinfo[4] = midnameS;
					empinfo[5] = jobclassS;
					empinfo[6] = sloc1S;
					empinfo[7] = sloc2S;
					empinfo[8] = sloc3S;
					empinfo[9] = sloc4S;
					empinfo[10] = sloc5S;					
					empinfo[11] = statcdS;
					empinfo[12] = retireeS;
					empinfo[13] = retireS;
					empinfo[14] = heducS;
					empinfo[15] = raceS;
					empinfo[16] = genderS;
			}
		}
		catch (SQLException readpinfoerr) {
			System.out.println("in method 'getDemographicsFromHR', exception 'readpinfoerr' is:  " + readpinfoerr.toString());
		}
		
		// fall back to blank fields if empinfo is empty
		try {
			if (empinfo.length < 1) {
				empinfo = new String[numelemsI];
				for (int eI=0;eI<numelemsI;eI++) {
					empinfo[eI] = "";
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println();
			System.out.println("in method 'getDemographicsFromHR', exception 'e' is:  " + e.toString());
		}
		return empinfo;
	}
        
    }
