package TalveLio.transcripts.louisiana;

import TalveLio.misc.PCLDataLink;
import TalveLio.transcripts.trTranscriptWorkstationLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trLASTSLogic {

	// Build 030 String Rows
	private PamsData build030(HashMap param, studentRecord stuRec, PCLDataLink dlink, boolean useExperienceCredits, PamsData errorPD, PamsData warningPD) {

		// Result columns are sidno and the fixed-width 030 record text. A student can add up to
		// two rows per course (S1 and S2).
		PamsData pd = new PamsData();

		// Setup the PamsData Vector
		Vector headerV = new Vector();
		headerV.add("sidno");
		headerV.add("record030");
		pd.set_HEADER(headerV);

		try {

			// A blank format becomes "0". Any value other than "1" selects the state ID layout.
			String format = StringUtil.scrub((String) param.get("format"));
			if (format.equals("")) {
				format = "0";
			}

			// Send Grad Date Flag
			boolean sendGradDate = false;
			try {
				sendGradDate = StringUtil.scrub((String) param.get("sendGradDate")).equals("true");
			} catch (Exception e) {
				sendGradDate = false;
			}

			// Grad Date
			Date gradDateDI = new Date();
			try {
				// A missing key yields null, not an exception. The fallback applies only when the
				// stored value is not a Date.
				gradDateDI = (Date) param.get("gradDateDI");
			} catch (Exception e) {
				gradDateDI = new Date();
			}

			// Louisiana SBLC Codes
			HashMap sblccodes = (HashMap) param.get("sblccodes");

			// Experience Credits
			HashMap experienceCredit = new HashMap();
			try {
				// As with the grad date, a missing key leaves this null rather than empty.
				experienceCredit = (HashMap) param.get("experienceCredit");
			} catch (Exception e) {

			}

			// Distance Cor Type Map
			HashMap distanceCorTypeMap = new HashMap();
			try {
				distanceCorTypeMap = (HashMap) param.get("distanceCorTypeMap");
			} catch (Exception e) {

			}

			// Header Info
			String year = StringUtil.scrub((String) param.get("year"));
			String sts = "STS";
			String rectype = "030";
			String rptyear = String.valueOf(convertYear(year));
			String lea = StringUtil.scrub((String) param.get("district"));

			// Student Info
			String localid = stuRec.getStsidno();
			String lcode = stuRec.getStlcode();
			String fcode = stuRec.getStfcode();
			String grade = getGradeLvl(stuRec.getStsidno(), stuRec.getStgrade(), param);
			String lastname = stuRec.getStlname();
			String firstname = stuRec.getStfname();
			String ssan = stuRec.getStssn();
			String sasid = stuRec.getStstateid();
			String stschool = stuRec.getStschool();
			String stsisschool = stuRec.getStsisschool();

			// Grad Date
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
			Date graduationdate = null;
			try {
				// A blank or malformed date leaves this null, which getGradDate receives as is.
				graduationdate = sdf1.parse(stuRec.getStgraduationdate());
			} catch (Exception e) {
			}

			// Leave Date
			Date leavedate = null;
			try {
				leavedate = sdf1.parse(stuRec.getStldate());
			} catch (Exception e) {
			}

			// These entries go into the caller's map and must be set before param is handed to the
			// transcript calls below.
			param.put("localid", localid);
			param.put("stateid", sasid);

			secAdd sa = new secAdd();
			sa.setCountry("US");
			sa.setState("LA");

			// Add Parameters Needed
			param.put("sidno", localid);
			param.put("stuSchool", stschool);
			param.put("stuRec", stuRec);
			param.put("grade", grade);
			param.put("includeRawRecord", "true");
			param.put("disableError", "false");

			// Get Transcript Info and Grades
			ArrayList trInfo = trTranscriptWorkstationLogic.getTranscriptInfo(sa, dlink, param);
			ArrayList grInfo = trTranscriptWorkstationLogic.getCurrGrades(sa, dlink, param);

			// Get TranscriptPD
			PamsData transcript = trTranscriptWorkstationLogic.createRow(sa, dlink, trInfo, grInfo, param);

			// Grad Hours Check
			if (transcript.last()) {
				try {
					// The last transcript row holds totals, with earned credits in the "course"
					// column. A value that won't parse counts as 0.00 and takes the error path.
					String totalCreditEarned = StringUtil.scrub(transcript.getString("course"));
					double totalCredits = 0.00;
					try {
						totalCredits = Double.parseDouble(totalCreditEarned);
					} catch (NumberFormatException e) {
					}
					// Substring test against this list rather than an exact match, so a grade such
					// as "1" or "T" also counts. Below half a credit, the student gets error 300
					// and no 030 rows.
					if (totalCredits < 0.50 && "T9,09,10,11,12".contains(grade)) {
						// Error: 0 Credits Pursued
						Vector rowV = new Vector();
						rowV.add(localid);
						rowV.add(stschool);
						rowV.add(lastname + "," + firstname);
						rowV.add("300");
						rowV.add("Student not submitted");
						rowV.add("Zero credit pursued");
						if (debug()) {
							System.out.println("ERROR: " + rowV);
						}
						errorPD.addRow(rowV);
						// Returns only the header, so this student contributes no records.
						return pd;
					} else {
						// Warn if Grad Date and Credits < 24
						if (sendGradDate && grade.equals("12")) {
							try {
								String graddate = "";

								// Get the Grad Date
								graddate = getGradDate(dlink, sblccodes, lea, stschool, year, graduationdate, leavedate, gradDateDI, lcode, fcode);

								// The warning applies only when a grad date was actually produced.
								if (!graddate.isEmpty()) {
									if (transcript.last()) {
										if (totalCredits < 24) {
											// Warn 
											Vector rowV = new Vector();
											rowV.add(localid);
											rowV.add(stschool);
											rowV.add(lastname + "," + firstname);
											rowV.add("223");
											rowV.add("Grad With <24 CUs Earned");
											rowV.add("CUE: " + totalCreditEarned);
											if (debug()) {
												System.out.println("WARNING: " + rowV);
											}
											warningPD.addRow(rowV);
										}
									}
								}
							} catch (Exception e) {
							}
						}
						// Remove the Last Row of Stats
						transcript.get_ROWS().remove(transcript.getRowCount() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (transcript.first()) {

				// Shared by every createTranRecord call for this student, so it tracks state
				// across all of the student's courses.
				HashMap repeatableMap = new HashMap();

				// 030 Initial portion
				StringBuilder row = new StringBuilder();
				row.append(sts);
				row.append(rectype);
				row.append(rptyear);
				row.append(lea);

				if (format.equals("1")) {
					row.append(StringUtil.rPad(ssan, " ", 9));
				} else {
					row.append(StringUtil.rPad(sasid, " ", 10));
				}

				// Shared prefix for every 030 row: "STS", "030", report year, LEA, then the SSN
				// padded to 9 (format "1") or the state ID padded to 10.
				String sts030beginning = row.toString();

				String errorStr = "";

				while (transcript.next()) {

					String stateCode = StringUtil.scrub(transcript.getString("stateCode"));
					// Rows with state code 999999 never produce a record.
					if (stateCode.equals("999999")) {
						continue;
					}

					errorStr = StringUtil.scrub(transcript.getString("posErrors"));

					// Soft Error for possible dup statecode
					if (errorStr.contains("2") && (!experienceCredit.containsKey(stateCode))) {
						Vector rowV = new Vector();
						rowV.add(localid);
						rowV.add(stschool);
						rowV.add(lastname + "," + firstname);
						rowV.add("326");
						rowV.add("Poss Dup State Code");
						rowV.add(StringUtil.scrub(transcript.getString("course")) + " (" + stateCode + ")");
						if (debug()) {
							System.out.println("WARNING: " + rowV);
						}
						warningPD.addRow(rowV);
					}

					// Non-blank final grade that is neither an F nor replaced, unless no credit was earned
					if ((!convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA"))).isEmpty()) && ((!convertLetterGrade(StringUtil.scrub(transcript.getString("FinalA"))).contains("F")) || StringUtil.scrub(transcript.getString("CE")).equals("0.0")) && ((!(boolean) transcript.getObject("FinalReplaced")) || StringUtil.scrub(transcript.getString("CE")).equals("0.0"))) {

						// Table F1

						String recordRow = createTranRecord(sa, dlink, transcript, format, sts030beginning, "F1", param, localid, lea, stschool, stsisschool, lastname, firstname, grade, useExperienceCredits, distanceCorTypeMap, repeatableMap, errorPD, warningPD);

						// An empty string means createTranRecord chose to emit nothing for this
						// table.
						if (!recordRow.isEmpty()) {
							Vector rowV = new Vector();
							rowV.add(localid);
							rowV.add(recordRow);
							pd.addRow(rowV);
						}

					} else {

						// Table S1
						String recordRow = createTranRecord(sa, dlink, transcript, format, sts030beginning, "S1", param, localid, lea, stschool, stsisschool, lastname, firstname, grade, useExperienceCredits, distanceCorTypeMap, repeatableMap, errorPD, warningPD);

						if (!recordRow.isEmpty()) {
							Vector rowV = new Vector();
							rowV.add(localid);
							rowV.add(recordRow);
							pd.addRow(rowV);
						}

						// Table S2
						recordRow = createTranRecord(sa, dlink, transcript, format, sts030beginning, "S2", param, localid, lea, stschool, stsisschool, lastname, firstname, grade, useExperienceCredits, distanceCorTypeMap, repeatableMap, errorPD, warningPD);

						if (!recordRow.isEmpty()) {
							Vector rowV = new Vector();
							rowV.add(localid);
							rowV.add(recordRow);
							pd.addRow(rowV);
						}

					}

				}

			}

		} catch (Exception e) {
			// Any failure returns whatever rows were already built.
			e.printStackTrace();
		}

		return pd;

	}

}
