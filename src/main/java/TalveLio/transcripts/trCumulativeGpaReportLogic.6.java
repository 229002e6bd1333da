package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.sched.scCourseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

public class trCumulativeGpaReportLogic {
	/**
	 * Builds one matched row of 29 slots per unused raw record. Same-course records from other
	 * periods are folded into that row, and every row is appended to matchedVector. Slots 3-6,
	 * 7-10 and 11-14 hold semester 1, semester 2 and full year. Slots 23-25 hold their record
	 * numbers and 26-28 their course records.
	 */
	private static void matchRecords(PCLDataLink dlink, HashMap definedDatePeriods, secAdd sa, scCourseRecord[] courseRecords, Vector courseVector, Vector matchedVector, studentRecord stuRecord) {
		final String BLANK_STRING = " ";
		final int NUM_MATCHED_FIELDS = 29;
		Object[] matchedRecord = new Object[NUM_MATCHED_FIELDS];
		Object[] rawRec1 = null;
		Object[] rawRec2 = null;

		// Column representing a semester's grade field
		int gradeColumn = 3;
		// The starting indexes are the semester 1 layout.
		int markColumn = 4;
		int replaceColumn = 6;
		int yearColumn = 5;
		int recColumn = 23;
		int courseColumn = 26;

		String alreadyUsed1 = "N";
		
		int semCounter = 0;
		
		// Each array index represents the period; e.g. alreadySeen[0] == false implies unchecked for 1st semester; [1]=SEM2, [2]=FULL
		boolean alreadySeen[] = new boolean[] {false, false, false};
		
		if(stuRecord.getStdistrict().equals("052")) {
			// For district 052 the rows are sorted by weighted grade points (grade point times
			// credit), highest first. Each comparison rebuilds both course records, so the
			// override steps below repeat for every pair compared. Example: a weighted course with
			// grade point 3 and credit 0.5 gives (3+1)*0.5 = 2.0.
			Collections.sort(courseVector, new Comparator<Object[]>() {
				@Override
				public int compare(Object[] o1, Object[] o2) {
					int value = 0;

					// Get course for this row
					scCourseRecord courseWrapper = initialize_course_record(courseRecords, ((String)o1[22]).trim(), stuRecord);

					// Get comm code for this row
					String comm1 = ((String)o1[61]).isEmpty() && o1[28].toString().isEmpty() ? courseWrapper.getCocomm() : ((String)o1[61]).toUpperCase();
					
					// Check to see whether comm code isn't same as course's default comm code then set it
					if (!o1[28].toString().isEmpty())
						courseWrapper.setCocomm(((String)o1[61]).toUpperCase());
					
					// Set local code
					if (!o1[24].toString().isEmpty())
						courseWrapper.setCocorcode((String)o1[24]);
					
					// Get credit for this row
					String cup1 = o1[28].toString().isEmpty() ? courseWrapper.getCocredit() : o1[28].toString();
					float cup = 0;
					try {
						// A credit that raises NumberFormatException counts as 0, so that row's
						// weighted value is 0.
						cup = parseFloat(cup1);
					}
					catch (NumberFormatException e) {
						cup = 0;
					}
						
					// Get grade point for this row
					float gp1Orig = convertAlpha(((String)o1[30]).toUpperCase(),0);
					float gp1 = gp1Orig;
					
					if (isWeightedCourse(courseWrapper, comm1))
						gp1 = gp1 > 1 ? gp1 + 1 : gp1;
					
					gp1 *= cup; // Calculate total cumulative grade points (GP * credit)
					

					
					// Get course for next row
					courseWrapper = initialize_course_record(courseRecords, ((String)o2[22]).trim(), stuRecord);

					// Get comm code for next row
					String comm2 = ((String)o2[61]).isEmpty() && o2[28].toString().isEmpty() ? courseWrapper.getCocomm() : ((String)o2[61]).toUpperCase();
					
					// Check to see whether comm code isn't same as course's default comm code then set it
					if (!o2[28].toString().isEmpty())
						courseWrapper.setCocomm(((String)o2[61]).toUpperCase());
					
					// Set local code
					if (!o2[24].toString().isEmpty())
						courseWrapper.setCocorcode((String)o2[24]);					

					// Get credit amount for next row
					String cup2 = o2[28].toString().isEmpty() ? courseWrapper.getCocredit() : o2[28].toString();
					cup = 0;
					try {
						cup = parseFloat(cup2);
					}
					catch (NumberFormatException e) {
						cup = 0;
					}
					
					// Get grade point for next row
					float gp2Orig = convertAlpha(((String)o2[30]).toUpperCase(),0);
					float gp2 = gp2Orig;
					
					if (isWeightedCourse(courseWrapper, comm2))
						gp2 = gp2 > 1 ? gp2 + 1 : gp2;
					
					gp2 *= cup;
					
					// The operands are reversed (o2 against o1), which gives the descending order.
					value = (Float.valueOf(gp2).compareTo(Float.valueOf(gp1)));
					
					if (value == 0) // A tie on weighted grade points, compare the unweighted grade point
						value = (Float.valueOf(gp2Orig).compareTo(Float.valueOf(gp1Orig)));

					return value;
				}
			});
		}

		// Loop through the students raw records and match up semester
		for (int i = 0; i < courseVector.size(); i++) {
			rawRec1 = (Object[]) courseVector.elementAt(i);
			matchedRecord = new Object[NUM_MATCHED_FIELDS];

			// Period tracking restarts for every outer row. Only the current matched row's periods
			// count.
			for (int ii = 0; ii < 3; ii++)
				alreadySeen[ii] = false;
			
			semCounter = 1;
			
			alreadyUsed1 = rawRec1[62].toString();
			// Rows already taken as a partner by an earlier row are skipped, so each raw record
			// feeds at most one matched row.
			if (!alreadyUsed1.equals("Y")) // We haven't processed the first raw record
			{
				// Column 62 marks a raw record as already used in a match
				rawRec1[62] = "Y";
				String trrectype = rawRec1[3].toString().trim();
				String trrecperiod = rawRec1[4].toString().trim();
				int rec1 = 23;
				// Any record that is not semester 1 or 2 marks the full-year period as seen.
				if (trrectype.equals("S") && trrecperiod.equals("1")) // Record is first semester
					alreadySeen[0] = true;
				else if (trrectype.equals("S") && trrecperiod.equals("2")) // Record is second semester
					alreadySeen[1] = true;
				else // Record is full year
					alreadySeen[2] = true;

				if (trrectype.equals("S") && trrecperiod.equals("1")) // Record is first semester
				{
					gradeColumn = 3;
					markColumn = 4;
					replaceColumn = 6;
					yearColumn = 5;
					rec1 = 23;
					courseColumn = 26;
				} else if (trrectype.equals("S") && trrecperiod.equals("2")) // Record is second semester
				{
					gradeColumn = 7;
					markColumn = 8;
					replaceColumn = 10;
					yearColumn = 9;
					rec1 = 24;
					courseColumn = 27;
				} else if (trrectype.equals("F")) // Record is full year
				{
					gradeColumn = 11;
					markColumn = 12;
					replaceColumn = 14;
					yearColumn = 13;
					rec1 = 25;
					courseColumn = 28;
				}

				matchedRecord[rec1] = rawRec1[0]; // Pull the
													// EPS record
													// number for
													// the first
													// record
													// processed
				// OK So we have the first record and need to see if there is a
				// second match
				String trcorlocal1 = rawRec1[22].toString().trim();
				String trschyear1 = rawRec1[26].toString().trim();
				String trrectype1 = rawRec1[3].toString().trim();
				String trrecperiod1 = rawRec1[4].toString().trim();

				// Initialize this course's record in case there is a row for the first record and not the match
				scCourseRecord courseWrapper = initialize_course_record(courseRecords, trcorlocal1, stuRecord);

				// Check to see whether comm code isn't same as course's default comm code then set it
				if (!rawRec1[28].toString().isEmpty())
					courseWrapper.setCocomm(((String)rawRec1[61]).toUpperCase());

				// Set local code
				if (!rawRec1[24].toString().isEmpty())
					courseWrapper.setCocorcode((String)rawRec1[24]);	
				
				// Set the course group to this course as well in case there is a row for the first record and not the match
				String cogroup = courseWrapper.getGroup();
				
				matchedRecord[0] = BLANK_STRING;
				matchedRecord[1] = rawRec1[33];
				
				// If the course group is empty, use the value from the course record; fail safe if the raw record doesn't have a group number
				if (matchedRecord[1] == null || matchedRecord[1].toString().trim().length() == 0)
					matchedRecord[1] = cogroup;
				
				// If the group is not in the range, change it to 0
				matchedRecord[1] = (parseInt(matchedRecord[1].toString()) > 9) ? "0" : matchedRecord[1];
				
				matchedRecord[2] = rawRec1[22];

				matchedRecord[3] = BLANK_STRING; // 3 Final Grade Semester 1
				matchedRecord[4] = BLANK_STRING; // 4 Mark Semester 1
				matchedRecord[5] = BLANK_STRING; // 5 Year of Semester 1
				// The replace flags start false. The record of that period overwrites its flag
				// below.
				matchedRecord[6] = false;		 // 6 Replace Flag (T or F) on Semester 1
				matchedRecord[7] = BLANK_STRING; // 7 Final Grade Semester 2
				matchedRecord[8] = BLANK_STRING; // 8 Mark Semester 2
				matchedRecord[9] = BLANK_STRING; // 9 Year of Semester 2
				matchedRecord[10] = false;		 // 10 Replace Flag (T or F) on Semester 2
				matchedRecord[11] = BLANK_STRING; // 11 Final Grade Full Year
				matchedRecord[12] = BLANK_STRING; // 12 Mark Full Year
				matchedRecord[13] = BLANK_STRING; // 13 Year of Full Year
				matchedRecord[14] = false;		 // 14 Replace Flag (T or F) on Full Year

				try {
					matchedRecord[15] = formatNumber(rawRec1[28].toString());
				} catch (NullPointerException e) {
					matchedRecord[15] = BLANK_STRING;
				}
				
				try {
					matchedRecord[16] = formatNumber(rawRec1[29].toString());
				} catch (NullPointerException e) {
					matchedRecord[16] = BLANK_STRING;
				}
				// An empty earned credit becomes "0.0", so the totals still see a number.
				if (matchedRecord[16].toString().length() == 0)
					matchedRecord[16] = "0.0";

				matchedRecord[17] = BLANK_STRING;

				if (rawRec1[61].toString().length() != 0 || // Check whether a comm code or credit is present
						rawRec1[28].toString().length() != 0)
					matchedRecord[17] = rawRec1[61].toString(); // 17 Community Code			

				// Column 63 equal to "1" gives the code "G".
				if (rawRec1[63].equals(
						new String("1"))) // Check to see whether technical record flag is on
					matchedRecord[18] = "G"; // 18 code
				else
					matchedRecord[18] = BLANK_STRING; // 18 code

				matchedRecord[20] = rawRec1[24]; // 20 Original Course Code
				// Slot 22 is not assigned before this point, so here it always becomes a blank.
				if (matchedRecord[22] == null) // To handle case where record isn't found in EPS
					matchedRecord[22] = BLANK_STRING;

				// Fall back to the course's code when the original course code is empty
				if (matchedRecord[20].toString().length() == 0)
					matchedRecord[20] = courseWrapper.getCourseCode();
				if (matchedRecord[20].toString().length() == 0)
					matchedRecord[20] = courseWrapper.getCourseCode();

				// Add in for first record passed
				matchedRecord[gradeColumn] = rawRec1[27]; // Final Grade
				matchedRecord[markColumn] = rawRec1[30]; // Final Mark
				matchedRecord[replaceColumn] = rawRec1[34]; // Replace Flag
				matchedRecord[yearColumn] = rawRec1[26]; // School Year
				matchedRecord[courseColumn] = courseWrapper;
					
				// Nulls in slots 0-25 become blanks. Course slots 26-28 stay null for periods with
				// no record.
				for (int o = 0; o < NUM_MATCHED_FIELDS-3; o++) {
					if (matchedRecord[o] == null)
						matchedRecord[o] = BLANK_STRING;
				}									

				// Skip inner loop for district 052, order is already set
				if (!stuRecord.getStdistrict().equals("052"))
				{
					// Look for unused records of the same course in another period
					for (int j = 0; j < courseVector.size(); j++) {
						rawRec2 = (Object[]) courseVector.elementAt(j);
						
						// semCounter counts the periods filled in this row. At 3 all periods are
						// taken.
						if (semCounter == 3)
							break;
						
						String alreadyUsed2 = BLANK_STRING;

						alreadyUsed2 = rawRec2[62].toString();
						if (!alreadyUsed2.equals("Y")) {
							String trcorlocal2 = rawRec2[22].toString().trim();
							String trschyear2 = rawRec2[26].toString().trim();
							String trrectype2 = rawRec2[3].toString().trim();
							String trrecperiod2 = rawRec2[4].toString().trim();

							// Stop once every period has been filled
							if (alreadySeen[0] && alreadySeen[1] && alreadySeen[2])
								break;
							
							// We have the first record imported so we need to check and see if there is a match
							// on the other records

							boolean hasSeqRecperiod = false;
							// Pairs are semester 1 with semester 2, or a semester with a full-year
							// record. Two full-year records never pair.
							if (trrectype1.equals("S") && trrectype2.equals("S")) {
								if ((trrecperiod2.equals("2") && trrecperiod1.equals("1"))
										|| (trrecperiod2.equals("1") && trrecperiod1.equals("2")))
									hasSeqRecperiod = true;
								else
									hasSeqRecperiod = false;
							} else if ((trrectype1.equals("S") && trrectype2.equals("F")) || (trrectype1.equals("F") && trrectype2.equals("S")))
								hasSeqRecperiod = true;

							// Rows pair only on the same local course code. Their school years
							// must be equal, or either one blank.
							if ((trcorlocal1.equals(trcorlocal2)) && ((trschyear1.equals(trschyear2)) || trschyear1.length() == 0 || trschyear2.length() == 0) && hasSeqRecperiod) {
								if (!rawRec2[62].toString().equals("Y")) {
									// We can match the two rows so we need to add them to the matched
									// list but when it comes to note generation we can't assume that
									// we have full year notes to accompany.
									
									// Initialize this course's record
									courseWrapper = initialize_course_record(courseRecords, trcorlocal1, stuRecord);

									// Check to see whether comm code isn't same as course's default comm code then set it
									if (!rawRec2[28].toString().isEmpty())
										courseWrapper.setCocomm(((String)rawRec2[61]).toUpperCase());

									// Set local code
									if (!rawRec2[24].toString().isEmpty())
										courseWrapper.setCocorcode((String)rawRec2[24]);			
									
									if (trrectype2.equals("S") && trrecperiod2.equals("1")) // Record is first semester
									{
										// A period already filled leaves this partner unmarked, so
										// a later outer pass can use it as a first record.
										if (alreadySeen[0])
											continue;
										alreadySeen[0] = true;
									} else if (trrectype2.equals("S") && trrecperiod2.equals("2")) // Record is second semester
									{
										if (alreadySeen[1])
											continue;
										alreadySeen[1] = true;
									} else // Record is full year
									{
										if (alreadySeen[2])
											continue;
										alreadySeen[2] = true;
									}

									// The partner is marked used only after its period is
									// accepted, so skipped partners stay available.
									rawRec2[62] = "Y";									
									semCounter++;
									
									if (trrectype2.equals("S") && trrecperiod2.equals("1")) // Record is first
																							// semester
									{
										gradeColumn = 3;
										markColumn = 4;
										replaceColumn = 6;
										yearColumn = 5;
										recColumn = 23;
										courseColumn = 26;
									} else if (trrectype2.equals("S") && trrecperiod2.equals("2")) // Record is
																									// second
																									// semester
									{
										gradeColumn = 7;
										markColumn = 8;
										replaceColumn = 10;
										yearColumn = 9;
										recColumn = 24;
										courseColumn = 27;
									} else if (trrectype2.equals("F")) // Record is full year
									{
										gradeColumn = 11;
										markColumn = 12;
										replaceColumn = 14;
										yearColumn = 13;
										recColumn = 25;
										courseColumn = 28;
									}

									matchedRecord[gradeColumn] = rawRec2[27]; // Final Grade
									matchedRecord[markColumn] = rawRec2[30]; // Final Mark
									matchedRecord[replaceColumn] = rawRec2[34]; // Replace Flag
									matchedRecord[yearColumn] = rawRec2[26]; // School Year
									matchedRecord[courseColumn] = courseWrapper;
									
									// The community code is taken again from each accepted
									// partner, so the last one wins.
									matchedRecord[17] = BLANK_STRING;

									if (rawRec2[61].toString().length() != 0 || // Check whether a comm code or credit is present
											rawRec2[28].toString().length() != 0)
										matchedRecord[17] = rawRec2[61].toString(); // 17 Community Code	
									
									// The original course code changes only when the partner has a
									// non-blank one.
									if (rawRec2[24].toString().trim().length() != 0)
										matchedRecord[20] = rawRec2[24].toString().trim();
									
									if (rawRec1[0] != null)
										matchedRecord[recColumn] = rawRec2[0];
									else
										matchedRecord[recColumn] = BLANK_STRING;
									
									if (semCounter == 3)
										break;
									
								}
							}
						}
					} // End of Inner For Loop
				}

				// The row is added whether or not any partner was found.
				matchedVector.add(matchedRecord);
			}

		}
	}

	
	/**
	 * Sums slot 15 over all matched rows. Values that raise NumberFormatException, such as the
	 * blank default, are skipped and not counted. An empty vector gives 0.
	 */
	private static float getCuPTotal(Vector matchedVector) {
		float accum = 0;

		for (int i = 0; i < matchedVector.size(); i++) {
			Object[] obj = (Object[]) matchedVector.elementAt(i);
			String CuP = obj[15].toString();

			try {
				accum += parseFloat(CuP);
			} catch (NumberFormatException e) {
				continue;
			}
		}
		return accum;
	}

	/**
	 * Sums slot 16 over all matched rows. Values that raise NumberFormatException are skipped, and
	 * an empty vector gives 0.
	 */
	private static float getCuETotal(Vector matchedVector) {
		float accum = 0;

		for (int i = 0; i < matchedVector.size(); i++) {
			Object[] obj = (Object[]) matchedVector.elementAt(i);
			String CuE = obj[16].toString();

			try {
				accum += parseFloat(CuE);
			} catch (NumberFormatException e) {
				continue;
			}
		}
		return accum;
	}
}
