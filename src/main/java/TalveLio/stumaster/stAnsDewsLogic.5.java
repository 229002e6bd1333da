package TalveLio.stumaster;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class stAnsDewsLogic {

	private final Connection con;
	private final String district;
	private final String year;

	/*
	 * Works out the credit value and the CUP value for a student's course
	 * from the grade and record rows.
	 */
	private class grGradeAssistant {


		private String year;
		private String district;
		private String school;
		/**
		 * Set by getCUE as a side result and read after the call. It stays "" until a schedule
		 * rule assigns it.
		 */
		private String CUP = "";
		private java.sql.Connection con = null;

		/**
		 *
		 * getCUE
		 * Method to determine the credit value and the CUP value for a course
		 * @param sidno 		The student id
		 * @param grade 		The grade level
		 * @param course 		The local course code
		 * @return the credit value; the CUP value is kept in CUP
		 */
		public String getCUE(String sidno, String grade, String course) {

			boolean showCalc = false;
			float fCredit = 0f;
			String partialAllowed = "Y";
			String alpha = "";
			String recordType = "";
			String recordPeriod = ""; // Record Period
			String gpny = ""; // Grade Per Yr
			String halfCredit = "";
			String value = "";
			String s1alpha = "";
			String s2alpha = "";
			String s3alpha = "";
			String s4alpha = "";
			boolean passS1 = false;
			boolean passS2 = false;
			boolean passS3 = false;
			boolean passS4 = false;
			boolean passF1 = false;
			boolean passF2 = false;
			boolean hasS1 = false;
			boolean hasS2 = false;
			boolean hasS3 = false;
			boolean hasS4 = false;
			boolean hasF1 = false;
			boolean hasF2 = false;
			boolean hasP1 = false; // Period 1 exists
			boolean hasP2 = false; // Period 2 exists
			boolean hasP3 = false; // Period 3 exists
			boolean hasP4 = false; // Period 4 exists
			boolean hasP5 = false; // Period 5 exists
			boolean hasP6 = false; // Period 6 exists
			boolean hasP7 = false; // Period 7 exists
			boolean hasP8 = false; // Period 8 exists
			boolean violation = false; // Was this a violation, 0 credit flag

			// A credit of zero or less becomes "NC". Otherwise it is the float as text, for
			// example 1.0 gives "1.0".
			String fullCredit = getCredit() <= 0.0 ? "NC" : getCredit() + "";
			String schedType = getSchedule();

			// #####################################################
			// Get partial credits allowed
			if (!fullCredit.equals("NC") & !fullCredit.equals("")) {
				// Half of the full credit. For example, 1.0 gives 0.25 only when the credit is
				// 0.5. A credit of 0.5 halves to 0.25, which is not above 0.25, so halfCredit
				// stays at the full "0.5".
				fCredit = Float.parseFloat(fullCredit) / 2;
				try {
					// Only the last row's swrcpartialcredit is used. With no row, a credit of
					// "NC", or an SQL error, partialAllowed stays "Y".
					ResultSet recType = getRecordType(grade, "04");
					recType.last();
					if (recType.last()) partialAllowed = recType.getString("swrcpartialcredit");
					recType.close();
					recType = null;
				} catch (java.sql.SQLException e) {
					System.out.println("ERROR getRecordType 04: " + e);
				}
				if (fCredit > 0.25)
					halfCredit = fCredit + "";
				else
					halfCredit = fullCredit;
			} else {
				halfCredit = fullCredit;
			}

			// #####################################################
			// Get grades
			try {
				PreparedStatement pstmt = con.prepareStatement("SELECT grrectype,grrecperiod,grmark,grgpny FROM GRADES "
						+ "WHERE grsidno = ? AND grcorlocal = ? AND grschyear = ? ");
				pstmt.setString(1, sidno);
				pstmt.setString(2, course);
				pstmt.setString(3, year);
				java.sql.ResultSet gradesRS = pstmt.executeQuery();
				while (gradesRS.next()) {
					recordType = gradesRS.getString("grrectype");
					recordPeriod = gradesRS.getString("grrecperiod");
					alpha = gradesRS.getString("grmark");
					gpny = gradesRS.getString("grgpny");
					// A missing gpny is read as "0", so it matches none of the numbered semester
					// tests.
					if (gpny != null)
						gpny = gpny.trim();
					else
						gpny = "0";
					// A missing mark is read as "F", so that row counts as failed.
					if (alpha != null)
						alpha = alpha.toUpperCase().trim();
					else
						alpha = "F";
					if (recordType.equalsIgnoreCase("F")) {
						// A final counts as the second final when gpny is 4, or when gpny is 3 on
						// schedule 4 or 8; every other final row counts as the first final.
						if (((schedType.equals("4") | schedType.equals("8")) & gpny.equals("3")) | gpny.equals("4")) {
							hasF2 = true;
							if (alpha.indexOf("F") == -1) passF2 = true;
						} else {
							hasF1 = true;
							if (alpha.indexOf("F") == -1) passF1 = true;
						}
						if (alpha.indexOf("*") > -1) violation = true;
						if (alpha.indexOf("#") > -1) violation = true;
						if (alpha.indexOf("@") > -1) violation = true;
						if (alpha.toUpperCase().indexOf("I") > -1) {
							passF1 = false;
							passF2 = false;
							violation = true;
						}
						if (alpha.toUpperCase().indexOf("W") > -1) {
							passF1 = false;
							passF2 = false;
							violation = true;
						}
					} else if (recordType.equalsIgnoreCase("S")) {
						// The order of these tests matters: gpny 1 and 2 are checked first. On
						// schedule 4 or 8, gpny 3 goes to S1 when isBothTerms() is true and to S3
						// otherwise. On other schedules, period 1 goes to S1. gpny 4 goes to S4,
						// and anything left goes to S2.
						if (gpny.equals("1")) {
							hasS1 = true;
							s1alpha = alpha;
							if (alpha.indexOf("F") == -1) passS1 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS1 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS1 = false;
						} else if (gpny.equals("2")) {
							hasS2 = true;
							s2alpha = alpha;
							if (alpha.indexOf("F") == -1) passS2 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS2 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS2 = false;
						} else if (((schedType.equals("4") | schedType.equals("8")) & isBothTerms()) & gpny.equals("3")) {
							hasS1 = true;
							s1alpha = alpha;
							if (alpha.indexOf("F") == -1) passS1 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS1 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS1 = false;
						} else if ((schedType.equals("4") | schedType.equals("8")) & gpny.equals("3")) {
							hasS3 = true;
							s3alpha = alpha;
							if (alpha.indexOf("F") == -1) passS3 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS3 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS3 = false;
						} else if (!(schedType.equals("4") | schedType.equals("8")) & recordPeriod.equals("1")) {
							hasS1 = true;
							s1alpha = alpha;
							if (alpha.indexOf("F") == -1) passS1 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS1 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS1 = false;
						} else if (gpny.equals("4")) {
							hasS4 = true;
							s4alpha = alpha;
							if (alpha.indexOf("F") == -1) passS4 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS4 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS4 = false;
						} else {
							hasS2 = true;
							s2alpha = alpha;
							if (alpha.indexOf("F") == -1) passS2 = true;
							if (alpha.toUpperCase().indexOf("I") > -1)
								passS2 = false;
							if (alpha.toUpperCase().indexOf("W") > -1)
								passS2 = false;
						}
					} else if (recordType.equalsIgnoreCase("P")) {
						if (recordPeriod.equals("1"))
							hasP1 = true;
						else if (recordPeriod.equals("2"))
							hasP2 = true;
						else if (recordPeriod.equals("3"))
							hasP3 = true;
						else if (recordPeriod.equals("4"))
							hasP4 = true;
						else if (recordPeriod.equals("5"))
							hasP5 = true;
						else if (recordPeriod.equals("6"))
							hasP6 = true;
						else if (recordPeriod.equals("7"))
							hasP7 = true;
						else if (recordPeriod.equals("8"))
							hasP8 = true;
					}
				}
				gradesRS.close();
				gradesRS = null;
				pstmt.close();
				pstmt = null;
			} catch (java.sql.SQLException ge) {
				// The error is only printed, and credit is worked out from whatever rows were read
				// before it.
				System.out.println("ERROR gradesRS: " + ge);
			}

			// #####################################################
			// If partial credit is NOT allowed
			if (!partialAllowed.equalsIgnoreCase("Y")) {
				if (passF1) value = fullCredit;
				if (passF2) value = fullCredit;
				if (!isHalfTerm()) {
					if (fCredit > 0.25 & passF1 & hasS1 & !hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF1 & !hasS1 & hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & hasS3 & !hasS4) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & !hasS3 & hasS4) {
						value = halfCredit;
					}
				}
				// Two passed semesters with no first final earn full credit.
				if (!hasF1 & passS1 & passS2)
					value = fullCredit;
				if (!hasF2 & passS3 & passS4)
					value = fullCredit;

				// On a half-term course, any passed semester without its matching final earns full
				// credit.
				if (isHalfTerm()) {
					if (!hasF1 & passS1) value = fullCredit;
					if (!hasF1 & passS2) value = fullCredit;
					if (!hasF2 & passS3) value = fullCredit;
					if (!hasF2 & passS4) value = fullCredit;
				}

				// These half-credit rules are skipped when the district or the school matches any
				// code tested here.
				if (!district.equals("2421") & (!district.equals("031") & !school.equals("013")) & (!district.equals("039") & !school.equals("003")) & !district.equals("016") & !district.equals("048") & !district.equals("004") & !district.equals("001")) {
					if (!hasF1 & passS1 & !hasS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF1 & !hasS1 & passS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & !hasS3 & passS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & passS3 & !hasS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
				}

				// A final that fails and carries a violation mark clears the credit, but the
				// district rules after this can still set it again.
				if ((hasF1 | hasF2) & !passF1 & !passF2 & violation) value = "";
				if (district.equals("053")) {
					if (passF1 & !passS2) value = halfCredit;
					if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) value = halfCredit;
					if (passF2 & !passS4) value = halfCredit;
					if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) value = halfCredit;
					if (passF1 & s1alpha.indexOf("*") > -1) value = halfCredit;
					if (passF2 & s3alpha.indexOf("*") > -1) value = halfCredit;
				}
				// Credit here is fCredit times the number of passed semesters. For example, 0.5
				// times 3 gives "1.5".
				if (district.equals("016") & !(hasF1 | hasF2) & !isBothTerms()) {
					int passed = 0;
					if (passS1) passed++;
					if (passS2) passed++;
					if (passS3) passed++;
					if (passS4) passed++;
					if (passed > 0) {
						value = Float.toString(fCredit * passed);
					} else {
						value = "";
					}
				}

			} else {
				// #####################################################
				// If partial credit is allowed
				if (passF1) value = fullCredit;
				if (passF2) value = fullCredit;

				// Each passed semester adds fCredit. For example, fCredit 0.5 with S1 and S3
				// passed gives "1.0". With nothing passed this gives "0.0", not "".
				if (!(isHalfTerm()) & !passF1 & !passF2) {
					float iVal = 0;
					if (fCredit > 0.25 & passS1) iVal += fCredit;
					if (fCredit > 0.25 & passS2) iVal += fCredit;
					if (fCredit > 0.25 & passS3) iVal += fCredit;
					if (fCredit > 0.25 & passS4) iVal += fCredit;
					value = iVal + "";
				} else if (!isHalfTerm()) {
					if (fCredit > 0.25 & passF1 & hasS1 & !hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF1 & !hasS1 & hasS2) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & hasS3 & !hasS4) {
						value = halfCredit;
					}
					if (fCredit > 0.25 & passF2 & !hasS3 & hasS4) {
						value = halfCredit;
					}
				}

				if (isHalfTerm()) {
					if (!hasF1 & passS1) value = fullCredit;
					if (!hasF1 & passS2) value = fullCredit;
					if (!hasF2 & passS3) value = fullCredit;
					if (!hasF2 & passS4) value = fullCredit;
				}

				// When partial credit is allowed, passing one semester gives half credit even if
				// the other semester failed. The branch above gives half credit only when the
				// other semester has no row at all.
				if (!district.equals("2421") & (!district.equals("031") & !school.equals("013")) & (!district.equals("039") & !school.equals("003")) & !district.equals("016")) {
					if (!hasF1 & passS1 & !passS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF1 & !passS1 & passS2 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & !passS3 & passS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
					if (!hasF2 & passS3 & !passS4 & !(isHalfTerm())) {
						value = halfCredit;
					}
				}

				if (district.equals("053")) {
					if (passF1 & !passS2) value = halfCredit;
					if (passF1 & hasS1 & !passS1 & s2alpha.equals("D")) value = halfCredit;
					if (passF2 & !passS4) value = halfCredit;
					if (passF2 & hasS3 & !passS3 & s4alpha.equals("D")) value = halfCredit;
					if (passF1 & s1alpha.indexOf("*") > -1) value = halfCredit;
					if (passF2 & s3alpha.indexOf("*") > -1) value = halfCredit;
				}
				if (district.equals("016") & !(hasF1 | hasF2) & !isBothTerms()) {
					int passed = 0;
					if (passS1) passed++;
					if (passS2) passed++;
					if (passS3) passed++;
					if (passS4) passed++;
					if (passed > 0) {
						value = Float.toString(fCredit * passed);
					} else {
						value = "";
					}
				}

			}

			// #####################################################
			// Work out the CUP value for the schedule type
			if (schedType.equals("6")) {
				CUP = halfCredit;
				if (isHalfTerm() & hasP1 & hasP2 & hasP3) CUP = fullCredit;
				if (isHalfTerm() & hasP4 & hasP5 & hasP6) CUP = fullCredit;
				if (isHalfTerm() & hasS1) CUP = fullCredit;
				if (isHalfTerm() & hasS2) CUP = fullCredit;
				if ((hasP1 | hasP2 | hasP3) & (hasP4 | hasP5 | hasP6)) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6) & hasF1) CUP = fullCredit;
				// No period rows and no first final leave CUP empty.
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6 | hasF1)) CUP = "";
			} else if (schedType.equals("9")) {
				CUP = halfCredit;
				if (isHalfTerm() & hasP1 & hasP2) CUP = fullCredit;
				if (isHalfTerm() & hasP4 & hasP5) CUP = fullCredit;
				if (isHalfTerm() & hasS1) CUP = fullCredit;
				if (isHalfTerm() & hasS2) CUP = fullCredit;
				if ((hasP1 | hasP2) & (hasP4 | hasP5)) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP4 | hasP5) & hasF1) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP4 | hasP5 | hasF1)) CUP = "";
			} else if (schedType.equals("4")) {
				CUP = halfCredit;
				if (hasP1 & hasP2) CUP = fullCredit;
				if (hasP3 & hasP4) CUP = fullCredit;
				if ((hasP1 | hasP2) & (hasP3 | hasP4)) CUP = fullCredit;
				// Three periods outside both-terms give three halves. For example, fCredit 0.5
				// gives "1.5".
				if ((hasP1 | hasP2) & (hasP3 & hasP4) & !isBothTerms()) CUP = fCredit * 3 + "";
				if ((hasP1 & hasP2) & (hasP3 | hasP4) & !isBothTerms()) CUP = fCredit * 3 + "";
				if (hasP1 & hasP2 & hasP3 & hasP4 & !isBothTerms()) CUP = fCredit * 4 + "";
				if (!(hasP1 | hasP2 | hasP3 | hasP4) & (hasF1 | hasF2)) CUP = fullCredit;
				// Small-credit courses scale by period count. For example, fCredit 0.25 with all
				// four periods gives "1.0" on one term and "2.0" otherwise.
				if (fCredit <= .25) {
					if (isOneTerm()) {
						if (hasP1 & hasP2) CUP = fCredit * 2 + "";
						if (hasP3 & hasP4) CUP = fCredit * 2 + "";
						if ((hasP1 | hasP2) & (hasP3 | hasP4)) CUP = fCredit * 2 + "";
						if ((hasP1 | hasP2) & (hasP3 & hasP4)) CUP = fCredit * 3 + "";
						if ((hasP1 & hasP2) & (hasP3 | hasP4)) CUP = fCredit * 3 + "";
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 4 + "";
					} else {
						if (hasP1 & hasP2) CUP = fCredit * 4 + "";
						if (hasP3 & hasP4) CUP = fCredit * 4 + "";
						if ((hasP1 | hasP2) & (hasP3 | hasP4)) CUP = fCredit * 4 + "";
						if ((hasP1 | hasP2) & (hasP3 & hasP4)) CUP = fCredit * 6 + "";
						if ((hasP1 & hasP2) & (hasP3 | hasP4)) CUP = fCredit * 6 + "";
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 8 + "";
					}
				}
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasF1 | hasF2)) CUP = "";
			} else if (schedType.equals("8")) {
				CUP = halfCredit;
				if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fullCredit;
				if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fullCredit;
				if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6 | hasP7 | hasP8)) CUP = fullCredit;
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6 | hasP7 | hasP8) & (hasF1 | hasF2))
					CUP = fullCredit;
				if (fCredit <= .25) {
					if (isOneTerm()) {
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 2 + "";
						if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fCredit * 2 + "";
						if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6 | hasP7 | hasP8))
							CUP = fCredit * 2 + "";
						// These lines overwrite the two-times values above when a full half of
						// periods is present.
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 4 + "";
						if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fCredit * 4 + "";
					} else {
						if (hasP1 & hasP2 & hasP3 & hasP4) CUP = fCredit * 4 + "";
						if (hasP5 & hasP6 & hasP7 & hasP8) CUP = fCredit * 4 + "";
						if ((hasP1 | hasP2 | hasP3 | hasP4) & (hasP5 | hasP6 | hasP7 | hasP8))
							CUP = fCredit * 4 + "";
						if (hasP1 & hasP2 & hasP3 & hasP4 & hasP5 & hasP6 & hasP7 & hasP8)
							CUP = fCredit * 8 + "";
					}
				}
				if (!(hasP1 | hasP2 | hasP3 | hasP4 | hasP5 | hasP6 | hasP7 | hasP8 | hasF1 | hasF2))
					CUP = "";
			}
			return value;
		}

	}

}
