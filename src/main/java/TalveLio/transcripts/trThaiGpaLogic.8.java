package TalveLio.transcripts;
import com.belbetec.PamsDataTypes.Types.secAdd;

// GPA logic for Thai transcripts. The basic alpha GPA calculation adds a course's points and
// credits into the matching period and grade-record accumulators, and sets the GPA for each one.
public class trThaiGpaLogic{

	private boolean includeIinGPA;
	private boolean noGPAonI;

		 
	private boolean encounteredIp1;
	private boolean encounteredIp2;
	private boolean encounteredIp3;
	private boolean encounteredIp4;
	private boolean encounteredIp5;
	private boolean encounteredIp6;
	private boolean encounteredIp7;
	private boolean encounteredIp8;
	private boolean encounteredIe1;
	private boolean encounteredIe2;
	private boolean encounteredIe3;
	private boolean encounteredIe4;
	private boolean encounteredIs1;
	private boolean encounteredIs2;
	private boolean encounteredIs3;
	private boolean encounteredIs4;
	private boolean encounteredIf1;
	private boolean encounteredIf2;

	private String mark;
	String  gradeRecPeriod; 
	String  gradeRecType = null;  
	 
	String lowp1;
	String lowp2;
	String lowp3;
	String lowp4;
	String lowp5;
	String lowp6;
	String lowp7;
	String lowp8;

	String lows1;
	String lows2;
	String lows3;
	String lows4;

	String lowe1;
	String lowe2;
	String lowe3;
	String lowe4;

	String lowf1;
	String lowf2;
	
	String cor_grade;

	
	/**
	 * semesters is only ever compared with 4. gpny picks the bucket in the 4x4 blocks, in place of
	 * the grade record period.
	 */
	int semesters;
	int gpny;

	float alpqp;				 
				 
				 
				 
	float alpp1Points;
	float alpp1Credits;
	float alpp1Gpa;
	float alpp2Points;
	float alpp2Credits;
	float alpp2Gpa;
	float alpp3Points;
	float alpp3Credits;
	float alpp3Gpa;
	float alpp4Points;
	float alpp4Credits;
	float alpp4Gpa;
	float alpp5Points;
	float alpp5Credits;
	float alpp5Gpa;
	float alpp6Points;
	float alpp6Credits;
	float alpp6Gpa;
	float alpp7Points;
	float alpp7Credits;
	float alpp7Gpa;
	float alpp8Points;
	float alpp8Credits;
	float alpp8Gpa;

	float alps1Points;
	float alps1Credits;
	float alps1Gpa;
	float alps2Points;
	float alps2Credits;
	float alps2Gpa;
	float alps3Points;
	float alps3Credits;
	float alps3Gpa;
	float alps4Points;
	float alps4Credits;
	float alps4Gpa;

	float alpe1Points;
	float alpe1Credits;
	float alpe1Gpa;
	float alpe2Points;
	float alpe2Credits;
	float alpe2Gpa;
	float alpe3Points;
	float alpe3Credits;
	float alpe3Gpa;
	float alpe4Points;
	float alpe4Credits;
	float alpe4Gpa; 

	float alpf1Points;
	float alpf1Credits;
	float alpf1Gpa;
	float alpf2Points;
	float alpf2Credits;
	float alpf2Gpa;
	
	float credit;
	float pWeight;

	/**
	 * Independent flags. Any combination is accepted, and each block whose flags match runs for
	 * the same course.
	 */
	private boolean sched2x8;
	private boolean sched4x4;
	private boolean omitNHonor;
	private boolean omitCourse;
	private boolean isFour;
	private boolean isEight;
	private boolean isTwo;
	
	// Basic alpha GPA calculation
	private void calcBasicAlpha(secAdd sa) {
		// Parsed before any skip check, so a null or non-numeric gradeRecPeriod throws
		// NumberFormatException even for a mark that would be skipped, and even when only a
		// gpny-keyed block would use it.
		int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

		// Marks compare as strings, so a mark sorting after "F" (such as "G", "F+" or any
		// lowercase mark) is dropped, except "I". Marks sorting before it, such as "A+", "B-" or
		// digits, pass.
		if (mark.compareTo("F") > 0 && !mark.equals("I")) {
			return;
		}

		// if final mark is an I and we shouldn't include it in the gpa, skip
		if (mark.equals("I") && !includeIinGPA && !noGPAonI) {
			return;
		}
		
		if(omitCourse & omitNHonor) return; // skip when both omission options are set
		
		// if the course is non-credit bearing, skip
		if (credit <= 0) {
			return;
		}
		
		// These blocks are separate ifs, not else-ifs. If several schedule flags are set at once,
		// one P course is added once per matching block. gradeRecType must be non-null here, since
		// equals is called on it.
		if (gradeRecType.equals("P") && sched2x8) {
			switch (grdRecPrdInt) { 
			case 1:
				// Running weighted average: points 6.0 over credits 2.0, plus alpqp 3.0 at pWeight
				// 1.0, gives 9.0 / 3.0 = 3.0. P and E totals weigh by pWeight, S and F by credit,
				// so the credit check above bounds only the credit-based totals. Float division
				// does not throw; a zero total yields NaN or Infinity.
				alpp1Points += (alpqp * pWeight);
				alpp1Credits += pWeight;
				alpp1Gpa = alpp1Points / alpp1Credits;
				if (mark.equals("I")) encounteredIp1 = true;
				if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }
				break;
			case 2:
				alpp2Points += (alpqp * pWeight);
				alpp2Credits += pWeight;
				alpp2Gpa = alpp2Points / alpp2Credits;
				if (mark.equals("I")) encounteredIp2 = true;
				if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				break;	
			case 3:		
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }
				break;		
			case 4:
				alpp4Points += (alpqp * pWeight);
				alpp4Credits += pWeight;
				alpp4Gpa = alpp4Points / alpp4Credits;
				if (mark.equals("I")) encounteredIp4 = true;
				if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				break;
			case 5:
				alpp5Points += (alpqp * pWeight);
				alpp5Credits += pWeight;
				alpp5Gpa = alpp5Points / alpp5Credits;
				if (mark.equals("I")) encounteredIp5 = true;
				if (noGPAonI && ((lowp5.equals("I")) || (encounteredIp5))) { alpp5Gpa = 0; }

				break;
			case 6:
				alpp6Points += (alpqp * pWeight);
				alpp6Credits += pWeight;
				alpp6Gpa = alpp6Points / alpp6Credits;
				if (mark.equals("I")) encounteredIp6 = true;
				if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				break;

				}
			}


		// With semesters == 4, periods 1, 2, 4 and 5 land in buckets 2, 4, 6 and 8. Period 3 stays
		// in bucket 3, and 6 to 8 map to themselves. With any other semesters value, every period
		// maps to its own bucket.
		if (gradeRecType.equals("P") && isEight) {
			switch (grdRecPrdInt) {

			case 1:
				if (semesters == 4) {
					alpp2Points += (alpqp * pWeight);
					alpp2Credits += pWeight;
					alpp2Gpa = alpp2Points / alpp2Credits;
					if (mark.equals("I")) encounteredIp2 = true;
					if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				} else {
					alpp1Points += (alpqp * pWeight);
					alpp1Credits += pWeight;
					alpp1Gpa = alpp1Points / alpp1Credits;
					if (mark.equals("I")) encounteredIp1 = true;
					if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }

				}
				break;
			case 2:
				if (semesters == 4) {
					alpp4Points += (alpqp * pWeight);
					alpp4Credits += pWeight;
					alpp4Gpa = alpp4Points / alpp4Credits;
					if (mark.equals("I")) encounteredIp4 = true;
					if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				} else {
					alpp2Points += (alpqp * pWeight);
					alpp2Credits += pWeight;
					alpp2Gpa = alpp2Points / alpp2Credits;
					if (mark.equals("I")) encounteredIp2 = true;
					if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				}

				break;
			case 3:
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

				break;
			case 4:
				if (semesters == 4) {
					alpp6Points += (alpqp * pWeight);
					alpp6Credits += pWeight;
					alpp6Gpa = alpp6Points / alpp6Credits;
					if (mark.equals("I")) encounteredIp6 = true;
					if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				} else {
					alpp4Points += (alpqp * pWeight);
					alpp4Credits += pWeight;
					alpp4Gpa = alpp4Points / alpp4Credits;
					if (mark.equals("I")) encounteredIp4 = true;
					if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				}

				break;
			case 5:
				if (semesters == 4) {
					alpp8Points += (alpqp * pWeight);
					alpp8Credits += pWeight;
					alpp8Gpa = alpp8Points / alpp8Credits;
					if (mark.equals("I")) encounteredIp8 = true;
					if (noGPAonI && ((lowp8.equals("I")) || (encounteredIp8))) { alpp8Gpa = 0; }

				} else {
					alpp5Points += (alpqp * pWeight);
					alpp5Credits += pWeight;
					alpp5Gpa = alpp5Points / alpp5Credits;
					if (mark.equals("I")) encounteredIp5 = true;
					if (noGPAonI && ((lowp5.equals("I")) || (encounteredIp5))) { alpp5Gpa = 0; }

				}

				break;
			case 6:
				alpp6Points += (alpqp * pWeight);
				alpp6Credits += pWeight;
				alpp6Gpa = alpp6Points / alpp6Credits;
				if (mark.equals("I")) encounteredIp6 = true;
				if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				break;
			case 7:
				alpp7Points += (alpqp * pWeight);
				alpp7Credits += pWeight;
				alpp7Gpa = alpp7Points / alpp7Credits;
				if (mark.equals("I")) encounteredIp7 = true;
				if (noGPAonI && ((lowp7.equals("I")) || (encounteredIp7))) { alpp7Gpa = 0; }

				break;
			case 8:
				alpp8Points += (alpqp * pWeight);
				alpp8Credits += pWeight;
				alpp8Gpa = alpp8Points / alpp8Credits;
				if (mark.equals("I")) encounteredIp8 = true;
				if (noGPAonI && ((lowp8.equals("I")) || (encounteredIp8))) { alpp8Gpa = 0; }

				
			}
		}

		// No schedule test here: every period 1 to 8 maps to its own bucket whenever isTwo is set,
		// even alongside sched2x8.
		if (gradeRecType.equals("P") && isTwo) {
			switch (grdRecPrdInt) {

			case 1:
				alpp1Points += (alpqp * pWeight);
				alpp1Credits += pWeight;
				alpp1Gpa = alpp1Points / alpp1Credits;
				if (mark.equals("I")) encounteredIp1 = true;
				if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }

				break;
			case 2:
				alpp2Points += (alpqp * pWeight);
				alpp2Credits += pWeight;
				alpp2Gpa = alpp2Points / alpp2Credits;
				if (mark.equals("I")) encounteredIp2 = true;
				if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				break;
			case 3:
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

				break;
			case 4:
				alpp4Points += (alpqp * pWeight);
				alpp4Credits += pWeight;
				alpp4Gpa = alpp4Points / alpp4Credits;
				if (mark.equals("I")) encounteredIp4 = true;
				if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				break;
			case 5:
				alpp5Points += (alpqp * pWeight);
				alpp5Credits += pWeight;
				alpp5Gpa = alpp5Points / alpp5Credits;
				if (mark.equals("I")) encounteredIp5 = true;
				if (noGPAonI && ((lowp5.equals("I")) || (encounteredIp5))) { alpp5Gpa = 0; }

				break;
			case 6:
				alpp6Points += (alpqp * pWeight);
				alpp6Credits += pWeight;
				alpp6Gpa = alpp6Points / alpp6Credits;
				if (mark.equals("I")) encounteredIp6 = true;
				if (noGPAonI && ((lowp6.equals("I")) || (encounteredIp6))) { alpp6Gpa = 0; }

				break;
			case 7:
				alpp7Points += (alpqp * pWeight);
				alpp7Credits += pWeight;
				alpp7Gpa = alpp7Points / alpp7Credits;
				if (mark.equals("I")) encounteredIp7 = true;
				if (noGPAonI && ((lowp7.equals("I")) || (encounteredIp7))) { alpp7Gpa = 0; }

				break;
			case 8:
				alpp8Points += (alpqp * pWeight);
				alpp8Credits += pWeight;
				alpp8Gpa = alpp8Points / alpp8Credits;
				if (mark.equals("I")) encounteredIp8 = true;
				if (noGPAonI && ((lowp8.equals("I")) || (encounteredIp8))) { alpp8Gpa = 0; }

			}
		}

		// Keyed by gpny, not the grade record period. Period buckets: gpny 1 to p1, 2 to p2, 3 to
		// p3, 4 to p3 or p4, 5 to p4. Semester totals here take half the course credit: credit 1.0
		// and alpqp 3.0 add 1.5 points and 0.5 credits.
		if (gradeRecType.equals("P") && sched4x4 && isFour) {

			switch(gpny) {
			case 1:
				alpp1Points += (alpqp * pWeight);
				alpp1Credits += pWeight;
				alpp1Gpa = alpp1Points / alpp1Credits;
				if (mark.equals("I")) encounteredIp1 = true;
				if (noGPAonI && ((lowp1.equals("I")) || (encounteredIp1))) { alpp1Gpa = 0; }

				// The single | evaluates both sides, so cor_grade must be non-null whenever this
				// runs, even when semesters is 4.
				if (semesters == 4 | cor_grade.equals("40")) {
					alps1Points += (alpqp * (credit/2));
					alps1Credits += credit/2;
					alps1Gpa = alps1Points / alps1Credits;
					if (mark.equals("I")) encounteredIs1 = true;
					if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }

				} 
				break;

			case 2:
				alpp2Points += (alpqp * pWeight);
				alpp2Credits += pWeight;
				alpp2Gpa = alpp2Points / alpp2Credits;
				if (mark.equals("I")) encounteredIp2 = true;
				if (noGPAonI && ((lowp2.equals("I")) || (encounteredIp2))) { alpp2Gpa = 0; }

				if (semesters == 4 | cor_grade.equals("40")) {
					alps2Points += (alpqp * (credit/2));
					alps2Credits += credit/2;
					alps2Gpa = alps2Points / alps2Credits;
					if (mark.equals("I")) encounteredIs2 = true;
					if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

				} 

				break;
			case 3:
				alpp3Points += (alpqp * pWeight);
				alpp3Credits += pWeight;
				alpp3Gpa = alpp3Points / alpp3Credits;
				if (mark.equals("I")) encounteredIp3 = true;
				if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

				break;
			case 4:	
				if (semesters == 4 | cor_grade.equals("40")) {
					alpp3Points += (alpqp * pWeight);
					alpp3Credits += pWeight;
					alpp3Gpa = alpp3Points / alpp3Credits;
					if (mark.equals("I")) encounteredIp3 = true;
					if (noGPAonI && ((lowp3.equals("I")) || (encounteredIp3))) { alpp3Gpa = 0; }

					alps3Points += (alpqp * (credit/2));
					alps3Credits += credit/2;
					alps3Gpa = alps3Points / alps3Credits;
					if (mark.equals("I")) encounteredIs3 = true;
					if (noGPAonI && ((lows3.equals("I")) || (encounteredIs3))) { alps3Gpa = 0; }

				} else {
					alpp4Points += (alpqp * pWeight);
					alpp4Credits += pWeight;
					alpp4Gpa = alpp4Points / alpp4Credits;
					if (mark.equals("I")) encounteredIp4 = true;
					if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				}
				break;

			case 5:
				alpp4Points += (alpqp * pWeight);
				alpp4Credits += pWeight;
				alpp4Gpa = alpp4Points / alpp4Credits;
				if (mark.equals("I")) encounteredIp4 = true;
				if (noGPAonI && ((lowp4.equals("I")) || (encounteredIp4))) { alpp4Gpa = 0; }

				// gpny 5 always feeds semester 4, with no semesters or cor_grade test, unlike gpny
				// 1, 2 and 4.
				alps4Points += (alpqp * (credit/2));
				alps4Credits += credit/2;
				alps4Gpa = alps4Points / alps4Credits;
				if (mark.equals("I")) encounteredIs4 = true;
				if (noGPAonI && ((lows4.equals("I")) || (encounteredIs4))) { alps4Gpa = 0; }

			}

		} 

		// Only periods 1 and 2 count; any other period adds nothing to the S totals.
		if (gradeRecType.equals("S") && sched2x8) {
			switch (grdRecPrdInt) {
			case 1:
				alps1Points += (alpqp * credit);
				alps1Credits += credit;
				alps1Gpa = alps1Points / alps1Credits;
				if (mark.equals("I")) encounteredIs1 = true;
				if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }

				break;
			case 2:
				alps2Points += (alpqp * credit);
				alps2Credits += credit;
				alps2Gpa = alps2Points / alps2Credits;
				if (mark.equals("I")) encounteredIs2 = true;
				if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

			}
		}

		// gpny 3 goes to semester 1 when semesters is 4 or cor_grade is "40", else to semester 3.
		// gpny 6 goes to semester 2. gpny 5 and any other value add nothing.
		if (gradeRecType.equals("S") && sched4x4) {
			switch (gpny) {
			case 1:
				alps1Points += (alpqp * credit);
				alps1Credits += credit;
				alps1Gpa = alps1Points / alps1Credits;
				if (mark.equals("I")) encounteredIs1 = true;
				if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }

				break;
			case 2: 
				alps2Points += (alpqp * credit);
				alps2Credits += credit;
				alps2Gpa = alps2Points / alps2Credits;
				if (mark.equals("I")) encounteredIs2 = true;
				if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

				break;
			case 3: 
				if (semesters == 4 | cor_grade.equals("40")) {
					alps1Points += (alpqp * credit);
					alps1Credits += credit;
					alps1Gpa = alps1Points / alps1Credits;
					if (mark.equals("I")) encounteredIs1 = true;
					if (noGPAonI && ((lows1.equals("I")) || (encounteredIs1))) { alps1Gpa = 0; }
				} else {
					alps3Points += (alpqp * credit);
					alps3Credits += credit;
					alps3Gpa = alps3Points / alps3Credits;
					if (mark.equals("I")) encounteredIs3 = true;
					if (noGPAonI && ((lows3.equals("I")) || (encounteredIs3))) { alps3Gpa = 0; }
				}
				break;
			case 4: 
				alps4Points += (alpqp * credit);
				alps4Credits += credit;
				alps4Gpa = alps4Points / alps4Credits;
				if (mark.equals("I")) encounteredIs4 = true;
				if (noGPAonI && ((lows4.equals("I")) || (encounteredIs4))) { alps4Gpa = 0; }

				break;
			case 6: 
				alps2Points += (alpqp * credit);
				alps2Credits += credit;
				alps2Gpa = alps2Points / alps2Credits;
				if (mark.equals("I")) encounteredIs2 = true;
				if (noGPAonI && ((lows2.equals("I")) || (encounteredIs2))) { alps2Gpa = 0; }

				break;
			
			}
		}

		// Only periods 1 and 2 count; any other period adds nothing to the E totals.
		if (gradeRecType.equals("E") && sched2x8) {
			switch (grdRecPrdInt) {
			case 1:
				alpe1Points += (alpqp * pWeight);
				alpe1Credits += pWeight;
				alpe1Gpa = alpe1Points / alpe1Credits;
				if (mark.equals("I")) encounteredIe1 = true;
				if (noGPAonI && ((lowe1.equals("I")) || (encounteredIe1))) { alpe1Gpa = 0; }

				break;
			case 2:
				alpe2Points += (alpqp * pWeight);
				alpe2Credits += pWeight;
				alpe2Gpa = alpe2Points / alpe2Credits;
				if (mark.equals("I")) encounteredIe2 = true;
				if (noGPAonI && ((lowe2.equals("I")) || (encounteredIe2))) { alpe2Gpa = 0; }
			

			}
		}

		// Same gpny-to-bucket mapping as the S block above, but weighted by pWeight into the E
		// totals.
		if (gradeRecType.equals("E") && sched4x4) {
			switch (gpny) {
			case 1:
				alpe1Points += (alpqp * pWeight);
				alpe1Credits += pWeight;
				alpe1Gpa = alpe1Points / alpe1Credits;
				if (mark.equals("I")) encounteredIe1 = true;
				if (noGPAonI && ((lowe1.equals("I")) || (encounteredIe1))) { alpe1Gpa = 0; }

				break;
			case 2: 
				alpe2Points += (alpqp * pWeight);
				alpe2Credits += pWeight;
				alpe2Gpa = alpe2Points / alpe2Credits;
				if (mark.equals("I")) encounteredIe2 = true;
				if (noGPAonI && ((lowe2.equals("I")) || (encounteredIe2))) { alpe2Gpa = 0; }

				break;
			case 3: 
				if (semesters == 4 | cor_grade.equals("40")) {
					alpe1Points += (alpqp * pWeight);
					alpe1Credits += pWeight;
					alpe1Gpa = alpe1Points / alpe1Credits;
					if (mark.equals("I")) encounteredIe1 = true;
					if (noGPAonI && ((lowe1.equals("I")) || (encounteredIe1))) { alpe1Gpa = 0; }
				} else {
					alpe3Points += (alpqp * pWeight);
					alpe3Credits += pWeight;
					alpe3Gpa = alpe3Points / alpe3Credits;
					if (mark.equals("I")) encounteredIe3 = true;
					if (noGPAonI && ((lowe3.equals("I")) || (encounteredIe3))) { alpe3Gpa = 0; }
				}
				break;
			case 4: 
				alpe4Points += (alpqp * pWeight);
				alpe4Credits += pWeight;
				alpe4Gpa = alpe4Points / alpe4Credits;
				if (mark.equals("I")) encounteredIe4 = true;
				if (noGPAonI && ((lowe4.equals("I")) || (encounteredIe4))) { alpe4Gpa = 0; }

				break;
			case 6: 
				alpe2Points += (alpqp * pWeight);
				alpe2Credits += pWeight;
				alpe2Gpa = alpe2Points / alpe2Credits;
				if (mark.equals("I")) encounteredIe2 = true;
				if (noGPAonI && ((lowe2.equals("I")) || (encounteredIe2))) { alpe2Gpa = 0; }

				break;
		
			}
		}

		// Only period 1 counts; any other period adds nothing to the F totals.
		if (gradeRecType.equals("F") && sched2x8) {
			switch(grdRecPrdInt) {
			case 1: 
				alpf1Points += (alpqp * credit);
				alpf1Credits += credit;
				alpf1Gpa = alpf1Points / alpf1Credits;
				if (mark.equals("I")) encounteredIf1 = true;
				if (noGPAonI && ((lowf1.equals("I")) || (encounteredIf1))) { alpf1Gpa = 0; }
				

			}
		}

		// gpny 1 and 2 feed f1; 3 to 6 feed f2, except that gpny 3 adds nothing when cor_grade is
		// "40". cor_grade must be non-null when gpny is 3.
		if (gradeRecType.equals("F") && sched4x4) {
			switch(gpny) {
			case 1:
			case 2:
				alpf1Points += (alpqp * credit);
				alpf1Credits += credit;
				alpf1Gpa = alpf1Points / alpf1Credits;
				if (mark.equals("I")) encounteredIf1 = true;
				if (noGPAonI && ((lowf1.equals("I")) || (encounteredIf1))) { alpf1Gpa = 0; }

	
				break;
			case 3:
				if (cor_grade.equals("40")) {
					break;
				} else {
					alpf2Points += (alpqp * credit);
					alpf2Credits += credit;
					alpf2Gpa = alpf2Points / alpf2Credits;
					if (mark.equals("I")) encounteredIf2 = true;
					if (noGPAonI && ((lowf2.equals("I")) || (encounteredIf2))) { alpf2Gpa = 0; }

				}
				break;
			case 4:
			case 5:
			case 6:
				alpf2Points += (alpqp * credit);
				alpf2Credits += credit;
				alpf2Gpa = alpf2Points / alpf2Credits;
				if (mark.equals("I")) encounteredIf2 = true;
				if (noGPAonI && ((lowf2.equals("I")) || (encounteredIf2))) { alpf2Gpa = 0; }

				break;

			}
		}
	}
}
