package TalveLio.transcripts.louisiana;

import TalveLio.grades.grQualityPoint;
import TalveLio.misc.PCLDataLink;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.util.HashMap;

/**
 * Helpers that derive the credit, college hours, semester code, part number, distance-learning and
 * course-type fields for one transcript row.
 */
public class trLASTSLogic {

	private grQualityPoint getQualityPoint(secAdd sa,PCLDataLink dlink,HashMap qualityPointMap,String gpaType,String district,String school,String year,
			String grade,courseRecord courseWrapper) {

		// Cache key is district|school|year|grade|local course|comm codes. The first
		// grQualityPoint built for a key is reused for later calls with that key.
		grQualityPoint qualityPoint = (grQualityPoint) qualityPointMap.get(district + "|" + school + "|" + year + "|" + grade + "|" + courseWrapper.getCocorlocal() + "|" + courseWrapper.getCocomm());
		if(qualityPoint == null) {
			
			HashMap param = new HashMap();
			param.put("district", district);
			param.put("school", school);
			param.put("year", year);
			param.put("grade", grade);
			param.put("course", courseWrapper.getCocorlocal());
			param.put("codes", courseWrapper.getCocomm());
			// Only the "Alpha Raw" GPA type passes the alpharaw flag to grQualityPoint.
			if (gpaType.equals("Alpha Raw")) {
				param.put("alpharaw", true);
			}
			qualityPoint = new grQualityPoint(dlink.getConnection(),param,sa);
			qualityPointMap.put(district + "|" + school + "|" + year + "|" + grade + "|" + courseWrapper.getCocorlocal() + "|" + courseWrapper.getCocomm(),qualityPoint);
		}
		return qualityPoint;
	}
	
	/**
	 * Returns a credit string, "000" by default. Any exception returns the value as far as it was
	 * computed. A null S1Replaced or S2Replaced flag throws on unboxing and leaves the unsplit
	 * credit.
	 */
	private String getCreditValue(PamsData transcript,HashMap experienceCredit,boolean useExperienceCredits,String recordType,String creditType) {
		
		String value = "000";
		try {
			if (recordType.equals("F1")) {
				value = removeDecimal(StringUtil.scrub(transcript.getString(creditType)), 3);
			} else {
				value = removeDecimal(StringUtil.scrub(transcript.getString("CP")), 3);
			}

			// Use experience credit when the state code is found among the experience credits.
			if (useExperienceCredits && experienceCredit.containsKey(StringUtil.scrub(transcript.getString("stateCode")))) {
				// Experience credit replaces the read credit before any semester split, so an S1
				// or S2 row can still be halved from "100".
				value = "100";
			}

			if (!recordType.equals("F1")) {
					String markS1 = convertLetterGrade(StringUtil.scrub(transcript.getString("S1a")));
					String markS2 = convertLetterGrade(StringUtil.scrub(transcript.getString("S2a")));
					boolean replacedS1 = (Boolean) transcript.getObject("S1Replaced");
					boolean replacedS2 = (Boolean) transcript.getObject("S2Replaced");

					// CP credit for a semester row is halved when the other semester also has a
					// mark, or when both semesters were replaced.
					if (creditType.contains("CP") && recordType.equals("S1")) {
						if (markS2.isEmpty() == false || (replacedS1 && replacedS2)) {
							try {
								double val = Double.parseDouble(value) / (double) 2.0;
								// Example: "100" parses to 100.0 and halves to 50.0. Below 100 a
								// "0" is prefixed, giving "050.0" before removeDecimal.
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);
							} catch (Exception noAction) {
							}
						}
					} else if (creditType.contains("CE") && recordType.equals("S1")) {
						// CE credit is halved only when S1 is not an F and both semesters have
						// unreplaced marks, or both were replaced.
						if (!markS1.contains("F") && ((markS1.isEmpty() == false && replacedS1 == false && markS2.isEmpty() == false && replacedS2 == false)
								|| (replacedS1 && replacedS2))) {

							try {
								double val = Double.parseDouble(value) / (double) 2.0;
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);

							} catch (Exception noAction) {
							}
						} else if (markS1.contains("F") == false && markS1.isEmpty() == false && replacedS1 == false
								&& (markS2.isEmpty() || replacedS2)) {

							// Only S1 counts here, so it takes the full credit from the creditType
							// column.
							value = removeDecimal(StringUtil.scrub(transcript.getString(creditType)), 3);

						}else{
							// An F, a missing S1 mark or a replaced S1 mark earns no CE credit for
							// this row.
							value = "000";
						}
					} else if (creditType.contains("CP") && recordType.equals("S2")) {
						if (markS1.isEmpty() == false || (replacedS1 && replacedS2)) {
							try {

								double val = Double.parseDouble(value) / (double) 2.0;
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);
							} catch (Exception noAction) {
							}
						}
					} else if (creditType.contains("CE") && recordType.equals("S2")) {
						// Mirror of the S1 CE rules with the semesters swapped.
						if (!markS2.contains("F") && ((markS2.isEmpty() == false && replacedS2 == false && markS1.isEmpty() == false && replacedS1 == false)
								|| (replacedS1 && replacedS2))) {

							try {

								double val = Double.parseDouble(value) / (double) 2.0;
								value = removeDecimal(val < 100 ? "0"+String.valueOf(val) : String.valueOf(val), 3);

							} catch (Exception noAction) {
							}
						} else if (markS2.contains("F") == false && markS2.isEmpty() == false && replacedS2 == false
								&& (markS1.isEmpty() || replacedS1)) {

							value = removeDecimal(StringUtil.scrub(transcript.getString(creditType)), 3);

						}else{
							value = "000";
						}
					}

			}
		} catch (Exception e) {
		}
		return value;
	}

	private String getCollegeHours(PamsData transcript,transcriptRecord tranRecord,String recordType,int semesterCount) {
		
		String value = "0000";
		try {
			// The "0" prefix is added before removeDecimal pads the hours to four characters. Any
			// error yields "0000".
			value = removeDecimal("0"+StringUtil.scrub(tranRecord.getTrcollegehour()), 4);
		} catch (Exception e) {
			value = "0000";
		}
		return value;
	}

	/**
	 * Returns {semesterCode, partNumber}. Recovery takes precedence over summer, and both override
	 * any other code. On an exception, whatever was set so far is returned.
	 */
	private String[] getSemesterCodePartNumber(PamsData transcript,String scheduleType,String recordType,int semesterCount, String letterGrade,HashMap experienceCredit,boolean useExperienceCredits) {

		String[] value = new String[2];
		String semesterCode = "";
		String partNumber = "";
		

		// A missing or mistyped record keeps these empty defaults instead of failing the whole
		// lookup.
		transcriptRecord S1Record = new transcriptRecord();
		transcriptRecord S2Record = new transcriptRecord();
		transcriptRecord F1Record = new transcriptRecord();
		try{
					S1Record = (transcriptRecord) transcript.getObject("S1Record");
			}catch(Exception e){}
		try{
					S2Record = (transcriptRecord) transcript.getObject("S2Record");
			}catch(Exception e){}
		
		try{
					F1Record = (transcriptRecord) transcript.getObject("F1Record");
			}catch(Exception e){}

		
		// Schedule types "4" and "8" allow the B3 and B4 codes.
		boolean is4x4 = (scheduleType.equals("4") || scheduleType.equals("8"));
		
		try {
			boolean has2Parts = false;
			boolean peParts = false;
			
			// The PE part check is disabled: the part number is only set when both S1 and S2 have a mark.
			boolean chkPeParts = false;
			boolean chkAllParts = false;
	
			// Both flags are false, so peParts stays false and only has2Parts can add a default
			// part number.
			if ((StringUtil.scrub(transcript.getString("group")).contains("6") && chkPeParts) || chkAllParts) {
				if (StringUtil.scrub(transcript.getString("CP")).equals("0.5")) {
					peParts = partNumberRequired(transcript);
				}
			}
	
			if (!recordType.equals("F1")) {
				has2Parts = partNumberRequired(transcript);
			}
	
			// P and E grades never get a default part number from the two-part check.
			if (letterGrade.equals("P") || letterGrade.equals("E")) {
				has2Parts = false;
				peParts = false;
				partNumber = "";
			}
	
			if (useExperienceCredits && experienceCredit.containsKey(StringUtil.scrub(transcript.getString("stateCode")))) {
				// A year course split over other than 2 or 4 semesters, or a half-credit course,
				// is coded by semester. Otherwise S1/S2 rows keep plain S1/S2.
				if ((semesterCount != 2 && semesterCount != 4) || StringUtil.scrub(transcript.getString("CP")).equals("0.5")) {
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						semesterCode = StringUtil.scrub(transcript.getString("CP")).equals("0.5") ? "S1" : "Y1";
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = F1Record.getTrpart();
	
					} else if (recordType.equals("S2")) {
	
						semesterCode = "B2";
	
						if(is4x4 && S2Record.getTrgpny().equals("4")){
							semesterCode = "B4";
						}
						
						// District "052" always reports S2 here, overriding B2 and B4.
						if(S2Record.getTrdistrict().equals("052")){
							semesterCode = "S2";
						}
						
	
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
						partNumber = S2Record.getTrpart();
						// A part number stored on the record wins over the default "1" or "2".
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						semesterCode = (semesterCount == 1 && StringUtil.scrub(transcript.getString("CP")).equals("0.5")) ? "B1" : "S1";
	
						if (is4x4 && semesterCount == 1) {
							semesterCode = "B1";
						}
	
						if (semesterCode.equals("B1")) {
							if(is4x4 && S1Record.getTrgpny().equals("3")){
								semesterCode = "B3";
							}
							// District "052" turns B1 or B3 back into S1.
							if(S1Record.getTrdistrict().equals("052")){
								semesterCode = "S1";
							}
						}
						
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				} else {
	
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
						partNumber = F1Record.getTrpart();
					} else if (recordType.equals("S2")) {
						semesterCode = "S2";
	
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
						partNumber = S2Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						semesterCode = "S1";
	
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				}
			} else {
				if ((semesterCount != 2 && semesterCount != 4) || StringUtil.scrub(transcript.getString("CP")).equals("0.5")) {
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						semesterCode = StringUtil.scrub(transcript.getString("CP")).equals("0.5") ? "S1" : "Y1";
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = F1Record.getTrpart();
	
					} else if (recordType.equals("S2")) {
						semesterCode = (semesterCount == 1 && StringUtil.scrub(transcript.getString("CP")).equals("0.5")) ? "B2" : "S2";
						
						if(is4x4 && S2Record.getTrgpny().equals("4")){
							semesterCode = "B4";
						}
						
						if(S2Record.getTrdistrict().equals("052")){
							semesterCode = "S2";
						}
						
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
	
						partNumber = S2Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						semesterCode = (semesterCount == 1 && StringUtil.scrub(transcript.getString("CP")).equals("0.5")) ? "B1" : "S1";
						
						if (is4x4 && semesterCount == 1) {
							semesterCode = "B1";
						}
	
						if (semesterCode.equals("B1")) {
							if(is4x4 && S1Record.getTrgpny().equals("3")){
								semesterCode = "B3";
							}
							if(S1Record.getTrdistrict().equals("052")){
								semesterCode = "S1";
							}
						}
	
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				} else {
	
					semesterCode = "Y1";
					if (recordType.equals("F1")) {
						if (F1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (F1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
						partNumber = F1Record.getTrpart();
					} else if (recordType.equals("S2")) {
						semesterCode = "S2";
	
						if (S2Record.getTrrecovery()) {
							semesterCode = "C2";
						} else if (S2Record.getTrsummer()) {
							semesterCode = "Z2";
						}
						partNumber = S2Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "2";
						}
	
					} else if (recordType.equals("S1")) {
						semesterCode = "S1";
	
						if (S1Record.getTrrecovery()) {
							semesterCode = "C1";
						} else if (S1Record.getTrsummer()) {
							semesterCode = "Z1";
						}
	
						partNumber = S1Record.getTrpart();
						if (partNumber.isEmpty() && (peParts | has2Parts)) {
							partNumber = "1";
						}
	
					}
	
				}
			}
	
		} catch (Exception e) {

		}
		value[0] = semesterCode;
		value[1] = partNumber;

		return value;
	}
	
	/**
	 * True only when some row with the current state code has an unreplaced S1 mark and some row
	 * has an unreplaced S2 mark. The two marks may come from different rows.
	 */
	private boolean partNumberRequired(PamsData transcript) {
		boolean foundS1 = false;
		boolean foundS2 = false;
		
		try {

			// The scan moves the shared cursor, so the caller's row is saved here and restored
			// after the scan. An error inside the loop still reaches the restore.
			int currentRow = transcript.getCurrentRow();
			
			String statecode = StringUtil.scrub(transcript.getString("stateCode"));
			try {
					transcript.beforeFirst();
					while(transcript.next()){
					if (StringUtil.scrub(transcript.getString("stateCode")).equals(statecode) ) {
						String mark = convertLetterGrade(StringUtil.scrub(transcript.getString("S1a")));
						boolean replaced = (Boolean) transcript.getObject("S1Replaced");
						if(mark.isEmpty()==false && replaced==false){
							foundS1 = true;
						}
						mark = convertLetterGrade(StringUtil.scrub(transcript.getString("S2a")));
						replaced = (Boolean) transcript.getObject("S2Replaced");
						if(mark.isEmpty()==false && replaced==false){
							foundS2 = true;
						}
					}
				}
			} catch (Exception e) {
			}
		
			transcript.setRow(currentRow);
			
		} catch (Exception e) {
		}
		
		return (foundS1 && foundS2);
	}

	
	/**
	 * Returns {distance-learning code, site}. Two spaces mean no code.
	 */
	private String[] get_DistanceCorType(HashMap map, transcriptRecord tranRecord) {
		String[] value = new String[2];

		String sectionNum = "";
		String distLearn = "  ";
		String distSite = "";

		String sidno = StringUtil.scrub(tranRecord.getTrsidno());
		String year = StringUtil.scrub(tranRecord.getTrschyear());
		String trsection = StringUtil.scrub(tranRecord.getTrsection());
		String dLearn = StringUtil.scrub(tranRecord.getTrchar3());

		if(!trsection.equals("")){
			sectionNum =trsection;
		}

		// The first digit found in order 1 to 5 decides the code, so "31" gives "01".
		if(!dLearn.equals("")){
			if (dLearn.contains("1")) {
				distLearn = "01";
			} else if (dLearn.contains("2")) {
				distLearn = "02";
			} else if (dLearn.contains("3")) {
				distLearn = "03";
			} else if (dLearn.contains("4")) {
				distLearn = "04";
			} else if (dLearn.contains("5")) {
				distLearn = "05";
			} else {
				distLearn = "  ";
			}

		}

		// A code on the record itself wins over the section lookup, and the site is left empty.
		if (!distLearn.equals("  ")) {
			value[0] = distLearn;
			value[1] = distSite;

			return value;
		}
		
		if(!sectionNum.equals("")){

			// The map is keyed sidno|year|section and holds {code, site}.
			String[] tmpvalue = (String[]) map.get(sidno + "|" + year + "|" + sectionNum);
			if (tmpvalue != null) {
				distLearn = tmpvalue[0];
				distSite = tmpvalue[1];
			}
		}

		value[0] = distLearn;
		value[1] = distSite;

		return value;

	}
	
	/**
	 * Course codes starting "50" or "60" map to SE or GT whatever the comm codes are.
	 */
	private String get_CourseTypeCode(courseRecord courseRec) {
		String corType = courseRec.getCocomm();
		String corCat = courseRec.getCocategory();
		String corCode = courseRec.getCocorcode();
		// A one-character course code is compared as is and matches neither "50" nor "60".
		if (corCode.length() > 1) {
			corCode = corCode.substring(0, 2);
		}
		if (corType.equals("") && corCat.equals("SPCE") && corCode.equals("50")) {
			corType = "SE";
		} else if (corType.equals("") && corCat.equals("SPCE") && corCode.equals("60")) {
			corType = "GT";
		} else if (corCode.equals("50")) {
			corType = "SE";
		} else if (corCode.equals("60")) {
			corType = "GT";
		} else if (corType.equals("") && corCat.equals("SPCE")) {
			corType = "SE";
		} else if (corType.equals("")) {
			corType = "RG";
		} else if (corType.indexOf("D") > -1) {
			corType = "DE";
		} else if (corType.indexOf("J") > -1) {
			corType = "DA";
		} else if (corType.indexOf("K") > -1) {
			corType = "DI";
		} else if (corType.indexOf("5") > -1) {
			corType = "TA";
		} else if (corType.indexOf("3") > -1) {
			corType = "GT";
		} else if (corType.indexOf("V") > -1 || corType.indexOf("4") > -1) {
			corType = "AP";
		} else if (corType.indexOf("6") > -1) {
			corType = "IB";
		} else if (corType.indexOf("1") > -1) {
			corType = "SE";
		} else if (corType.indexOf("H") > -1 || corType.indexOf("C") > -1) {
			corType = "HR";
		} else if (corType.indexOf("7") > -1) {
			corType = "HR";
		} else {
			corType = "RG";
		}

		return corType;

	}
	
	
}
