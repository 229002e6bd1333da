package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.vocationalRecord;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scIGPLogic {
	/**
	 * Fills the caller's map in place and returns that same map. A null record returns it
	 * unchanged. Each field has its own try so one bad lookup leaves the other keys intact.
	 */
	private static HashMap getStudentVocDescriptions(HashMap incddescHM,
			vocationalRecord voRecord, manReader manRead, String procyearS,
			HashMap oldibccodesHM, HashMap ibccodes2015HM,
			HashMap ibccodes2017HM){
		HashMap codesdescHM = incddescHM;
		try{
			if(voRecord != null){
				/*vocational data there*/
				//TOPS eligibility
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVotopeligibility(), "tops_eligibility_igp",manRead,new HashMap());
					codesdescHM.put("pottops", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//postsecondary plans
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVopostsec(), "postsecondary_plans",manRead,new HashMap());
					codesdescHM.put("secondplans", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//diploma endorsements
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVodiploma_end2(), "diploma_endorsements",manRead,new HashMap());
					codesdescHM.put("diplendorsements", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//career options codes vocareeroption
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVocareeroption(), "career_option_codes",manRead,new HashMap());
					dispvalueS = buildDescription(dispvalueS);
					codesdescHM.put("careeroptcodes", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				//PostHS Work Plans vocareerint
				try{
					String dispvalueS = getCodesDescriptions(voRecord.getVocareerint(), "postsecondary_plans_igp",manRead,new HashMap());
					codesdescHM.put("posthsworkplans", dispvalueS);
				}catch(Exception e){
					e.printStackTrace();
				}
				/*voc codes: clusters, concentration areas, program types and local industry certifications*/
				try{
					// Each of the four reference maps is loaded once and reused for its four
					// numbered slots.
					HashMap voc_codesHM = manRead.getHashMap("vocational_codes");
					HashMap voc_concentHM =manRead.getHashMap("vocational_concentration");
					HashMap voc_progHM =manRead.getHashMap("vocational_program");
					HashMap voc_certHM =manRead.getHashMap("vocational_certification");
					codesdescHM.put("cluster1", getCodesDescriptions(voRecord.getVovotype1(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("cluster2", getCodesDescriptions(voRecord.getVovotype2(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("cluster3", getCodesDescriptions(voRecord.getVovotype3(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("cluster4", getCodesDescriptions(voRecord.getVovotype4(), "vocational_codes",manRead,voc_codesHM));
					codesdescHM.put("concentration1", getCodesDescriptions(voRecord.getVovoarea1(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("concentration2", getCodesDescriptions(voRecord.getVovoarea2(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("concentration3", getCodesDescriptions(voRecord.getVovoarea3(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("concentration4", getCodesDescriptions(voRecord.getVovoarea4(), "vocational_concentration",manRead,voc_concentHM));
					codesdescHM.put("programType1", getCodesDescriptions(voRecord.getVoprogtype1(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("programType2", getCodesDescriptions(voRecord.getVoprogtype2(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("programType3", getCodesDescriptions(voRecord.getVoprogtype3(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("programType4", getCodesDescriptions(voRecord.getVoprogtype4(), "vocational_program",manRead,voc_progHM));
					codesdescHM.put("localIndustrial1", getCodesDescriptions(voRecord.getVocerttype1(), "vocational_certification",manRead,voc_certHM));
					codesdescHM.put("localIndustrial2", getCodesDescriptions(voRecord.getVocerttype2(), "vocational_certification",manRead,voc_certHM));
					codesdescHM.put("localIndustrial3", getCodesDescriptions(voRecord.getVocerttype3(), "vocational_certification",manRead,voc_certHM));
					codesdescHM.put("localIndustrial4", getCodesDescriptions(voRecord.getVocerttype4(), "vocational_certification",manRead,voc_certHM));
					
					voc_codesHM = null;
					voc_concentHM = null;
					voc_progHM = null;
					voc_certHM = null;					
				}catch(Exception e){
					e.printStackTrace();
				}
			} //end if voRecord != null
		}catch(Exception e){
				e.printStackTrace();
		}
			
			
		return codesdescHM;
	}//end getStudentVocDescriptions


private static String getCodesDescriptions(String incodesS, String manindexS, manReader manRead, HashMap cddescHM){
	String codesdescsS = "";
	try{
		// A null or empty map is loaded from manRead under manindexS. Callers that pass a new
		// HashMap force this load, so the same map can't be reused between fields.
		if((cddescHM == null || cddescHM.isEmpty()) && !manindexS.equals("") && manRead != null){
			cddescHM = manRead.getHashMap(manindexS); 
		}
		String alltypesS = "";
		String[] codesS = incodesS.split(",");
		for(int t = 0; t < codesS.length; t++){
			String codeS = codesS[t].trim();
			if (cddescHM.containsKey(codeS)){
				String descS = (String) cddescHM.get(codeS);
				descS = descS == null ? "" : descS.trim();
				// Commas inside a description become spaces, so ", " stays the only separator.
				// With codes "A, B" and map {A:"Alpha, x", B:"Beta"} the result is "A Alpha  x, B
				// Beta". Codes not in the map are dropped.
				descS = descS.replaceAll(",", " ");
				if(!codesdescsS.equals(""))
					codesdescsS = codesdescsS + ", ";
				codesdescsS = codesdescsS + codeS +" " +descS;
			}
		}
		codesS = null;
		alltypesS = null;
	}catch(Exception e){
		e.printStackTrace();
	}
	return codesdescsS;
}//end getCodesDescriptions

/**
 * Removes at most one leading and one trailing comma: ", a, b," gives "a, b", but ",,a" gives
 * ",a". Null gives "".
 */
private String removeExtraCommas(String valueS){
	String retvalueS = valueS;
	try{
		retvalueS = retvalueS == null ? "" : retvalueS.trim();
		if(retvalueS.startsWith(","))
			retvalueS = retvalueS.substring(1).trim();
		if(retvalueS.endsWith(","))
			retvalueS = retvalueS.substring(0,retvalueS.length() -1 ).trim();
	}catch(Exception e){
		e.printStackTrace();
	}
	
	return retvalueS;
}//end removeExtraCommas


/**
 * Returns year -> (school number -> name). Rows with any blank field are skipped, and a repeated
 * school number in a year keeps the last name read.
 */
private static HashMap getSchoolNamesAllYears(PCLDataLink dlink, String districtS){
	HashMap allschnamesHM = new HashMap();
	try{
		// Quotes are doubled to stay inside the SQL literal. A null district becomes the text
		// "null" through String.valueOf.
		ResultSet sRS = dlink.executeQuery("select distinct spyear,spschool, spname from sponsor where spdistrict='"+String.valueOf(districtS).replace("'", "''")+"'");
		if(sRS != null){
			while(sRS.next()){
				String spyearS = StringUtil.scrub(sRS.getString("spyear"));
				String schnameS = StringUtil.scrub(sRS.getString("spname"));
				String schnumberS = StringUtil.scrub(sRS.getString("spschool"));
				if(!spyearS.equals("") && !schnameS.equals("") && !schnumberS.equals("")){
					HashMap schnamesHM = new HashMap();
					if(allschnamesHM.containsKey(spyearS)){
						schnamesHM = (HashMap) allschnamesHM.get(spyearS);
					}
					schnamesHM.put(schnumberS, schnameS);
					allschnamesHM.put(spyearS, schnamesHM);
				}
			}
		}
		try{
			if(sRS != null){
				sRS.close();
				sRS = null;
			}
		}catch(Exception closesp){
			closesp.printStackTrace();
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	
	return allschnamesHM;
}//end getSchoolNamesAllYears


public static String getTime (){
	String timeOutput = "";
	try{
		String currentMin = "mm";
		String currentHour = "HH";
		String currentSec = "ss";
		// Formats the current local time in 24-hour form, e.g. "14:05:09".
		SimpleDateFormat timeFormatter = new SimpleDateFormat(currentHour+":"+currentMin+":"+currentSec);
		Date hourMin = new Date();
		timeOutput = timeFormatter.format(hourMin);
	}catch (Exception gettime){
		gettime.printStackTrace();
	}
	
	return timeOutput;
}//end getTime

private static String convToShortTestAchieveLevel(String longdescS){
	String shortnameS = longdescS;
	try{
		if(!shortnameS.equals("")){
			shortnameS = shortnameS.toUpperCase();
			try{
				shortnameS = shortnameS.substring(0,4);
			}catch(Exception e){
				try{
					shortnameS = shortnameS.substring(0,3);
				}catch(Exception s){
					
				}
			}
			// Matching uses the original string and is case-sensitive: "EXCELLENT" gives "XLNT",
			// "excellent" gives "EXC". Any other value longer than 3 gives its first 3 letters
			// upper-cased, e.g. "Proficient" gives "PRO". Shorter values are only upper-cased, so
			// "ab" gives "AB".
			if(longdescS.equals("EXCELLENT"))
				shortnameS = "XLNT";
			else if(longdescS.equals("GOOD"))
				shortnameS = "GOOD";
			else if(longdescS.equals("FAIR"))
				shortnameS = "FAIR";
			else if(longdescS.equals("NEEDS IMPROVEMENT"))
				shortnameS = "NIMP";
			else if(longdescS.equals("PENDING"))
				shortnameS = "PEND";
			else if(longdescS.equals("ALTERNATE"))
				shortnameS = "ALTN";
			else if(longdescS.equals("GROWTH"))
				shortnameS = "GRTH";
			else if(longdescS.equals("EXEMPT"))
				shortnameS = "EXPT";
			else if(longdescS.equals("ADVANCED"))
				shortnameS = "ADV"; 
			else if(longdescS.equals("APPROACHING BASIC"))
				shortnameS = "APP"; 
			else if(longdescS.equals("BASIC"))
				shortnameS = "BAS"; 
			else if(longdescS.equals("MASTERY"))
				shortnameS = "MAS";
			else if(longdescS.equals("UNSATISFACTORY"))
				shortnameS = "UNS";
			else if(longdescS.length() > 3){
				shortnameS = longdescS.substring(0,3).toUpperCase();
			}
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	
	// Caps the result at 4 characters. A null input fails both blocks and is returned as null.
	try{
		if(shortnameS.length() > 4)
			shortnameS = shortnameS.substring(0, 4);
	}catch(Exception lenx){}
	
	return shortnameS;
}//end convToShortTestAchieveLevel






/**
 * True only when the district has at least one ACTIVE DOC product row. Any query failure leaves it
 * false.
 */
private static boolean checkDocArchiveForIBC(PCLDataLink dlink, String district){
	boolean useDAS = false;
	try{
		ResultSet prodRS = dlink.executeQuery("Select * from products where prdistrict='"+String.valueOf(district).replace("'", "''")+"' "+
												"and prname='DOC' and prstatus='ACTIVE'");
		if(prodRS != null){
			//doc product exist now does it have a count
			if(prodRS.first()){
				//doc exist
				useDAS = true;
			}
		}
		prodRS.close();
		prodRS = null;
	}catch(Exception correctibcref){
		correctibcref.printStackTrace();
	}
	
	return useDAS;
}//end checkDocArchiveForIBC



/**
 * Returns dfidno -> Vector of 4-element Vectors [year, code, description, idno], one per archive
 * row. Rows with a blank year, idno or code are skipped. On error the map built so far is returned
 * after logging.
 */
private static HashMap getIBCDAS(String district, PCLDataLink dlink,secAdd sa,
		String yearS, HashMap oldibccodesHM, HashMap ibccodes2015HM, HashMap ibccodes2017HM){
	HashMap ibcHM = new HashMap();
	try{
		boolean useOldCodes = false;
		try{
			if(!yearS.equals("")){
				int voyearI = Integer.parseInt(yearS);
				// Years below 1500 look up descriptions in the old code map. Empty or unparsable
				// years fall through to the newer maps.
				if(voyearI < 1500)
					useOldCodes = true;
			}
		}catch(Exception voyearerror){
			//unparsable year: keep the newer code reference files
		}
		String escDistrict = String.valueOf(district).replace("'", "''");
		String dasSql  = "select distinct dfyear,dfcode,dfidno from docarchivefs where dfdistrict='"+escDistrict+"' and dfcatuuid in "+
		" (select distinct dauuid from docarchive where damenu='student' and daisibc is true and dadistrict='"+escDistrict+"')";
		ResultSet dasrs = dlink.executeQuery(dasSql,false);
		// first() only tests for at least one row; beforeFirst() rewinds so the while loop still
		// reads that first row instead of skipping it.
		if(dasrs.first()){
			dasrs.beforeFirst();
			while(dasrs.next()){
				String dfyearS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(dasrs.getString("dfyear"));
				String idnoS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(dasrs.getString("dfidno"));
				String num = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(dasrs.getString("dfcode"));
				if(!dfyearS.equals("")&& !idnoS.equals("") && !num.equals("")){
					String descS = "";
					if(useOldCodes){
						//before this year use old codes
						try{
							if(oldibccodesHM.containsKey(num))
								descS = StringUtil.scrub((String) oldibccodesHM.get(num));
						}catch(Exception herr){
							//assume data was correct, because this is not vital to work, we just wont display a description
						}
					}else{
						//over and equal to this year, use new code reference files
						try{
							// The 2015 map is tried first, and the 2017 map only when the 2015
							// lookup gives a blank description. A code missing from all maps keeps
							// an empty description but its row is still added.
							if(ibccodes2015HM.containsKey(num))
								descS = StringUtil.scrub((String) ibccodes2015HM.get(num));
							if(descS.equals("")){
								try{
									if(ibccodes2017HM.containsKey(num))
										descS = StringUtil.scrub((String) ibccodes2017HM.get(num));
								}catch(Exception j){
									//assume data was correct, because this is not vital to work, we just wont display a description
								}
							}
						}catch(Exception mlmerr){
							//assume data was correct, because this is not vital to work, we just wont display a description
						}
						
					}
					Vector allinbcInfoV = new Vector(1,1);
					if(ibcHM.containsKey(idnoS)) //this hash is keyed by idno
						allinbcInfoV = (Vector) ibcHM.get(idnoS);
					Vector ibcinfoV = new Vector(1,1);
					ibcinfoV.addElement(dfyearS);
					ibcinfoV.addElement(num);
					ibcinfoV.addElement(descS);
					ibcinfoV.addElement(idnoS);
					// The inner row is stored as a copy, and the map value is replaced by a copy
					// of the list that includes the new row.
					allinbcInfoV.addElement((Vector) ibcinfoV.clone());
					ibcinfoV = null;
					ibcHM.put(idnoS, (Vector) allinbcInfoV.clone());
				}//end if important vars are not nothing
			}//end while more in das that are ibc relat
		}
		dasrs.close();
	}catch(Exception e){
		miscLogFile.logStackTrace(sa.getUserName(),
				"scIGPLogic --> getIBCDAS",
				"Error: getIBCDAS()",
				e.getStackTrace());
	}
	
	return ibcHM;
}//end getIBCDAS

public static String getVersion() {
	String version = "11.03.17.1 JQD";
	return version;
} //end getVersion

	
private static PamsData getVocationalData(PCLDataLink dlink,
		HashMap param, secAdd sa){
	PamsData returnData = new PamsData();
	String sql;
	ResultSet rs;
	Vector rowV;
	vocationalRecord voRecord = new vocationalRecord();
	manReader manRead = new manReader(sa, dlink);
	String sidnoS = StringUtil.scrub((String) param.get("sidnos"));
	String districtS = StringUtil.scrub((String) param.get("district"));
	String yearS = StringUtil.scrub((String) param.get("year"));
	//data we want returned
	returnData.get_HEADER().addElement("vocationalrecord");
	//manReader reference snipets
	manRead.getHashMap("ibc_cert");
	manRead.getHashMap("ibc_cert_2015");
	manRead.getHashMap("ibc_cert_2017");
	try{
		//get vocational records
		sql = "select * from vocational where vosidno = '"+ String.valueOf(sidnoS).replace("'", "''")+"' and voyear <= '"+String.valueOf(yearS).replace("'", "''")+"' "+
				"and vodistrict = '"+String.valueOf(districtS).replace("'", "''")+"' order by voyear ";
		rs = dlink.executeQuery(sql);
		// Rows are ordered by voyear, so last() picks the latest record at or before the requested
		// year. At most one row is returned.
		if (rs.last()){
			rowV = new Vector();
			voRecord.setVoibc(StringUtil.scrub(rs.getString("voibc")));
			voRecord.setVopostsec(StringUtil.scrub(rs.getString("vopostsec")));
			voRecord.setVodiploma_end2(StringUtil.scrub(rs.getString("vodiploma_end2")));
			voRecord.setVocareeroption(StringUtil.scrub(rs.getString("vocareeroption")));
			voRecord.setVocareerint(StringUtil.scrub(rs.getString("vocareerint")));
			voRecord.setVotopeligibility(StringUtil.scrub(rs.getString("votopeligibility")));
			voRecord.setVovotype1(StringUtil.scrub(rs.getString("vovotype1")));
			voRecord.setVovotype2(StringUtil.scrub(rs.getString("vovotype2")));
			voRecord.setVovotype3(StringUtil.scrub(rs.getString("vovotype3")));
			voRecord.setVovotype4(StringUtil.scrub(rs.getString("vovotype4")));
			voRecord.setVovoarea1(StringUtil.scrub(rs.getString("vovoarea1")));
			voRecord.setVovoarea2(StringUtil.scrub(rs.getString("vovoarea2")));
			voRecord.setVovoarea3(StringUtil.scrub(rs.getString("vovoarea3")));
			voRecord.setVovoarea4(StringUtil.scrub(rs.getString("vovoarea4")));
			voRecord.setVoprogtype1(StringUtil.scrub(rs.getString("voprogtype1")));
			voRecord.setVoprogtype2(StringUtil.scrub(rs.getString("voprogtype2")));
			voRecord.setVoprogtype3(StringUtil.scrub(rs.getString("voprogtype3")));
			voRecord.setVoprogtype4(StringUtil.scrub(rs.getString("voprogtype4")));
			voRecord.setVocerttype1(StringUtil.scrub(rs.getString("vocerttype1")));
			voRecord.setVocerttype2(StringUtil.scrub(rs.getString("vocerttype2")));
			voRecord.setVocerttype3(StringUtil.scrub(rs.getString("vocerttype3")));
			voRecord.setVocerttype4(StringUtil.scrub(rs.getString("vocerttype4")));
			voRecord.setVoemployment(StringUtil.scrub(rs.getString("voemployment")));
			voRecord.setVocommunityserv(StringUtil.scrub(rs.getString("vocommunityserv")));
			rowV.addElement(voRecord);
			returnData.addRow(rowV);
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	return returnData;
}//end getVocationalData
/**
 * Appends [course, credit] rows to the caller's vector for every transcript row whose honors text
 * contains type as a substring. beforeFirst() makes the scan start at the top whatever the cursor
 * position. An exception stops the scan silently and keeps the rows already added.
 */
private static void getTransData(PamsData stutransPD, Vector dataRowV, String type){
	try{
		stutransPD.beforeFirst();
			while(stutransPD.next()){
				String credit = stutransPD.getString("CE");
				String honors = stutransPD.getString("honors");
				String course = stutransPD.getString("course");
				if(honors.contains(type)){
					Vector rowV = new Vector();
					rowV.addElement(course);
					rowV.addElement(credit);
					dataRowV.addElement(rowV);
				}//end honors contains type
			}//end while
	}catch(Exception e){}
}//end getTransData

}//end scIGPLogic
