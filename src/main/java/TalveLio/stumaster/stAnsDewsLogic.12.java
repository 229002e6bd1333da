package TalveLio.stumaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Holds a district, a year and a shared connection, and builds the printable GPA line for a
 * student. A send status and a student data object are exposed to callers.
 */
public class stAnsDewsLogic
{
	private final Connection con;

	private final String district;
	private final String year;

    private String[] gradeDisplay = new String[] {"B","Y","Y","B","AB","S","F","Y"};

	// The following are the elements in the array:
	//      0] Marking Period 1
	//      1] Marking Period 2
	//      2] Marking Period 3
	//      3] Marking Period 4
	//      4] Marking Period 5
	//      5] Marking Period 6
	//      6] Semester 1
	//      7] Semester 2
	//      8] Semester 3
	//      9] Semester 4
	//      10] Final
	//      11] Final
	//      12] Cumulative
	//      13] Cumulative Year
	private String[] gpaArray = new String[14];
	private PamsData studentPD = new PamsData();

    /**
     * Starts as true. Nothing shown here ever sets it to false.
     */
    private boolean transmitted = true;

    /**
     * Reads the grade-display switches and the stored GPA row and turns them into one fixed-layout
     * text line. It uses its own connection field, not the outer one.
     */
    private class grGradeAssistant
    {
        private Statement stmt;

        private String year;
        private String district;
        private String school;
        private String showSemester;
        private String showFinal;

        private String dateformat = "yyyy-MM-dd";
        private String timeformat = "hh:mm:ss";
        private String currtime = null;
        private String currdate = null;
        private SimpleDateFormat dateform = new SimpleDateFormat();
        private SimpleDateFormat timeform = new SimpleDateFormat();
        private GregorianCalendar realDate = new GregorianCalendar();

        /**
         * Keeps four decimals so that the rounding step below has one spare digit to cut off.
         */
        private final DecimalFormat dFormat = new DecimalFormat("0.0000");

        private Connection con = null;

        /**
         * Builds the "GPA LINE" text for one student. The fields it prints depend on the switch
         * record and on the schedule code. An unknown schedule code returns "". Any GPA that is
         * missing, unparseable or zero prints as ten blanks.
         */
        public String loadCurYearGpaLine(String year, String district, String school, 
                String sidno, String grade, String schedule) {
            
            // The following are the possible elements in the array:
            //      0] Marking Period 1
            //      1] Marking Period 2
            //      2] Marking Period 3
            //      3] Marking Period 4
            //      4] Marking Period 5
            //      5] Marking Period 6
            //      6] Semester 1
            //      7] Semester 2
            //      8] Semester 3
            //      9] Semester 4
            //      10] Final
            //      11] Final
            //      12] Cumulative
            //      13] Cumulative Year
            
            String[] gpaArray = new String[14];
            // These are the defaults used when no switch row matches or the query fails. Indexes
            // follow the SELECT order: 0 display semester, 1 display final, 2 GPA type, 3 semester
            // GPA style, 4 final GPA style.
            String[] gradeDisplay = new String[]{"Y","Y","AB","S","F"};

            String sql = "";
            
            // Switch type is 04, school switches.
            // Only switch records whose grade range (SWRCGDFROM..SWRCGDTHRU) includes
            // the student's grade are selected; the last matching record is used.

            try
            {
                // Determine which grades will be displayed, including Semester
                // grades, normal or detailed, and final grades.
                sql =
                    "SELECT swrcdispsem,swrcdispfin,swrcgpatype,swrcsemestergpa,swrcfinalgpa " +
                    "FROM SWITCHES WHERE swrectype = '04' AND swyear = ? AND swschool = ? " +
                    "AND swdistrict = ? AND to_number(swrcgdfrom,'00') <= ? " +
                    "AND to_number(swrcgdthru,'00') >= ? ";

                PreparedStatement pstmt = con.prepareStatement(sql);
                pstmt.setString(1, year);
                pstmt.setString(2, school);
                pstmt.setString(3, district);
                pstmt.setString(4, grade);
                pstmt.setString(5, grade);

                ResultSet rs = pstmt.executeQuery();
                // The cursor moves to the last row, so when the grade ranges overlap, the last
                // matching row wins.
                rs.last();
                if(rs.last()) {
                    for (int i = 0; i < 5; i++) {
                        gradeDisplay[i] = rs.getString(i+1);
                        // A null column becomes "" rather than keeping its default. An empty GPA
                        // type (index 2) matches no branch below, so every GPA prints blank.
                        gradeDisplay[i] = gradeDisplay[i] != null ? gradeDisplay[i].trim() : "";
                    }
                }
                rs.close();
                rs = null;
                pstmt.close();
                pstmt=null;

            } catch (SQLException e) {
                System.out.println("GradeDisplay " +  e.getMessage());
			}

            // Get current gpa information
            try {
                String gpaSql =
                    "SELECT * FROM stugpa " +
                    "WHERE gpyear = ? AND gpdistrict = ? AND gpschool = ? AND gpsidno = ? ";

                PreparedStatement pstmt = con.prepareStatement(gpaSql);
                pstmt.setString(1, year);
                pstmt.setString(2, district);
                pstmt.setString(3, school);
                pstmt.setString(4, sidno);

                ResultSet gpaRS = pstmt.executeQuery();
                gpaRS.last();
                // Only one branch loads anything, chosen by GPA type AB, NB, AL or NL. For any
                // other type, all 14 entries stay null.
                if(gpaRS.last()) {
                    // Alpha
                    if(gradeDisplay[2].equals("AB")) {
                        // Load marking periods and semesters. Detailed if necessary.
                        gpaArray[0] = gpaRS.getString("gpgpaalpp1");
                        gpaArray[1] = gpaRS.getString("gpgpaalpp2");
                        gpaArray[2] = gpaRS.getString("gpgpaalpp3");
                        gpaArray[3] = gpaRS.getString("gpgpaalpp4");
                        gpaArray[4] = gpaRS.getString("gpgpaalpp5");
                        gpaArray[5] = gpaRS.getString("gpgpaalpp6");

                        // Semester alpha detailed
                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpaalps1d");
                            gpaArray[7] = gpaRS.getString("gpgpaalps2d");
                            gpaArray[8] = gpaRS.getString("gpgpaalps3d");
                            gpaArray[9] = gpaRS.getString("gpgpaalps4d");
                        // Semester alpha normal
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpaalps1");
                            gpaArray[7] = gpaRS.getString("gpgpaalps2");
                            gpaArray[8] = gpaRS.getString("gpgpaalps3");
                            gpaArray[9] = gpaRS.getString("gpgpaalps4");
                        }

                        // Final/semester alpha detailed
                        if(gradeDisplay[4].trim().equals("D")) {
                            // Index 12 takes the cumulative column that matches the final style
                            // (d, s or f).
                            gpaArray[10] = gpaRS.getString("gpgpaalpf1d");
                            gpaArray[11] = gpaRS.getString("gpgpaalpf2d");
                            gpaArray[12] = gpaRS.getString("gpgpaalpcd");
                        // Final/Semester alpha normal
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpaalpf1s");
                            gpaArray[11] = gpaRS.getString("gpgpaalpf2s");
                            gpaArray[12] = gpaRS.getString("gpgpaalpcs");
                        // Final
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpaalpf1f");
                            gpaArray[11] = gpaRS.getString("gpgpaalpf2f");
                            gpaArray[12] = gpaRS.getString("gpgpaalpcf");
                        }
                        // Index 13 always reads the detailed cumulative column, whatever the final
                        // style.
                        gpaArray[13] = gpaRS.getString("gpgpaalpcd");
                    // Numeric
                    } else if(gradeDisplay[2].equals("NB")) {
                        // Load marking periods and semesters. Detailed if necessary.
                        gpaArray[0] = gpaRS.getString("gpgpanump1");
                        gpaArray[1] = gpaRS.getString("gpgpanump2");
                        gpaArray[2] = gpaRS.getString("gpgpanump3");
                        gpaArray[3] = gpaRS.getString("gpgpanump4");
                        gpaArray[4] = gpaRS.getString("gpgpanump5");
                        gpaArray[5] = gpaRS.getString("gpgpanump6");

                        // Semester detailed
                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpanums1d");
                            gpaArray[7] = gpaRS.getString("gpgpanums2d");
                            gpaArray[8] = gpaRS.getString("gpgpanums3d");
                            gpaArray[9] = gpaRS.getString("gpgpanums4d");
                        // Semester normal
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpanums1");
                            gpaArray[7] = gpaRS.getString("gpgpanums2");
                            gpaArray[8] = gpaRS.getString("gpgpanums3");
                            gpaArray[9] = gpaRS.getString("gpgpanums4");
                        }

                        // Final detailed
                        if(gradeDisplay[4].equals("D")) {
                            gpaArray[10] = gpaRS.getString("gpgpanumf1d");
                            gpaArray[11] = gpaRS.getString("gpgpanumf2d");
                            gpaArray[12] = gpaRS.getString("gpgpanumcd");
                        // Final/Semester normal
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpanumf1s");
                            gpaArray[11] = gpaRS.getString("gpgpanumf2s");
                            gpaArray[12] = gpaRS.getString("gpgpanumcs");
                        // Final
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpanumf1f");
                            gpaArray[11] = gpaRS.getString("gpgpanumf2f");
                            gpaArray[12] = gpaRS.getString("gpgpanumcf");
                        }
                        gpaArray[13] = gpaRS.getString("gpgpanumcd");
                    // Adjusted alpha
                    } else if(gradeDisplay[2].equals("AL")) {
                        gpaArray[0] = gpaRS.getString("gpgpaadjalpp1");
                        gpaArray[1] = gpaRS.getString("gpgpaadjalpp2");
                        gpaArray[2] = gpaRS.getString("gpgpaadjalpp3");
                        gpaArray[3] = gpaRS.getString("gpgpaadjalpp4");
                        gpaArray[4] = gpaRS.getString("gpgpaadjalpp5");
                        gpaArray[5] = gpaRS.getString("gpgpaadjalpp6");

                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpaadjalps1d");
                            gpaArray[7] = gpaRS.getString("gpgpaadjalps2d");
                            gpaArray[8] = gpaRS.getString("gpgpaadjalps3d");
                            gpaArray[9] = gpaRS.getString("gpgpaadjalps4d");
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpaadjalps1");
                            gpaArray[7] = gpaRS.getString("gpgpaadjalps2");
                            gpaArray[8] = gpaRS.getString("gpgpaadjalps3");
                            gpaArray[9] = gpaRS.getString("gpgpaadjalps4");
                        }

                        if(gradeDisplay[4].equals("D")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjalpf1d");
                            gpaArray[11] = gpaRS.getString("gpgpaadjalpf2d");
                            gpaArray[12] = gpaRS.getString("gpgpaadjalpcd");
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjalpf1s");
                            gpaArray[11] = gpaRS.getString("gpgpaadjalpf2s");
                            gpaArray[12] = gpaRS.getString("gpgpaadjalpcs");
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpaadjalpf1f");
                            gpaArray[11] = gpaRS.getString("gpgpaadjalpf2f");
                            gpaArray[12] = gpaRS.getString("gpgpaadjalpcf");
                        }
                        gpaArray[13] = gpaRS.getString("gpgpaadjalpcd");
                    // Adjusted numeric
                    } else if(gradeDisplay[2].equals("NL")) {
                        gpaArray[0] = gpaRS.getString("gpgpaadjnump1");
                        gpaArray[1] = gpaRS.getString("gpgpaadjnump2");
                        gpaArray[2] = gpaRS.getString("gpgpaadjnump3");
                        gpaArray[3] = gpaRS.getString("gpgpaadjnump4");
                        gpaArray[4] = gpaRS.getString("gpgpaadjnump5");
                        gpaArray[5] = gpaRS.getString("gpgpaadjnump6");

                        if(gradeDisplay[3].equals("D")) {
                            gpaArray[6] = gpaRS.getString("gpgpaadjnums1d");
                            gpaArray[7] = gpaRS.getString("gpgpaadjnums2d");
                            gpaArray[8] = gpaRS.getString("gpgpaadjnums3d");
                            gpaArray[9] = gpaRS.getString("gpgpaadjnums4d");
                        } else {
                            gpaArray[6] = gpaRS.getString("gpgpaadjnums1");
                            gpaArray[7] = gpaRS.getString("gpgpaadjnums2");
                            gpaArray[8] = gpaRS.getString("gpgpaadjnums3");
                            gpaArray[9] = gpaRS.getString("gpgpaadjnums4");
                        }

                        if(gradeDisplay[4].equals("D")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjnumf1d");
                            gpaArray[11] = gpaRS.getString("gpgpaadjnumf2d");
                            gpaArray[12] = gpaRS.getString("gpgpaadjnumcd");
                        } else if(gradeDisplay[4].equals("S")) {
                            gpaArray[10] = gpaRS.getString("gpgpaadjnumf1s");
                            gpaArray[11] = gpaRS.getString("gpgpaadjnumf2s");
                            gpaArray[12] = gpaRS.getString("gpgpaadjnumcs");
                        } else {
                            gpaArray[10] = gpaRS.getString("gpgpaadjnumf1f");
                            gpaArray[11] = gpaRS.getString("gpgpaadjnumf2f");
                            gpaArray[12] = gpaRS.getString("gpgpaadjnumcf");
                        }
                        gpaArray[13] = gpaRS.getString("gpgpaadjnumcd");
                    }
                }

			    // Let's clean up some objects
			    gpaRS.close();
			    gpaRS = null;
			    pstmt.close();
			    pstmt=null;

            } catch(SQLException gpaException) {
                gpaException.printStackTrace();
            }

		    // This runs even when a query failed. Entries that were never loaded are null and end
		    // up blank.
		    for (int i = 0; i < 14; i++)
		    {
			    // A null becomes "0" and so prints as blanks.
			    gpaArray[i] = gpaArray[i] != null ? gpaArray[i].trim() : "0";

				// Round to three decimal places.
				// First, we turn the string into a float.
				float gpa;
			    try {
		            // Non-numeric text is treated as zero, so it also prints as blanks.
		            gpa = Float.parseFloat(gpaArray[i]);
		        } catch (NumberFormatException nfe) {
		            gpaArray[i] = "0";
		            gpa = 0;
		        }
				// Adding 0.0005 and then cutting to three decimals rounds half up. For example,
				// 3.4567 becomes 3.4572, formats as "3.4572" and is cut to "3.457". Likewise
				// 2.9996 becomes "3.000".
				gpa = gpa + (float) 0.0005;

				gpaArray[i] = dFormat.format(gpa);
				// Keeps the whole part and exactly three decimals. The format always gives four,
				// so this always cuts one digit.
				if(gpaArray[i].length() > gpaArray[i].indexOf(".") + 4)
					gpaArray[i] = gpaArray[i].substring(0, gpaArray[i].indexOf(".") + 4);

				// Ten spaces stand in for a zero GPA. Inputs below 0.0005, including 0, format to
				// "0.000" and are blanked here.
				if(gpaArray[i].equals("0.000"))
					gpaArray[i] = "          ";
		    }

       		// Semester columns (6 to 9) are blanked only when the display-semester switch is
       		// exactly "N". An empty switch still shows them.
       		if(gradeDisplay[0].equals("N")) {
               	gpaArray[6] = "          ";
           		gpaArray[7] = "          ";
                gpaArray[8] = "          ";
               	gpaArray[9] = "          ";
            }

     		// Finals (10 and 11) are blanked unless the switch is exactly "Y". Cumulative entries
     		// 12 and 13 are never blanked here.
     		if(!gradeDisplay[1].equals("Y")) {
                gpaArray[10] = "          ";
            	gpaArray[11] = "          ";
            }

            // The schedule code decides which entries appear and in what order. Each label is
            // followed by a value that is either 3-decimal text or ten blanks.
            if  (schedule.equals("6"))					// 6 marking periods
            {
       	        return "GPA LINE    " +
                     "P1=" + gpaArray[0] +
                     "   P2=" + gpaArray[1] +
                     "   P3=" + gpaArray[2] +
                     "   S1=" + gpaArray[6] +
                     "   P4=" + gpaArray[3] +
                     "   P5=" + gpaArray[4] +
                     "   P6=" + gpaArray[5] +
                     "   S2=" + gpaArray[7] +
                     "   FIN=" + gpaArray[10] +
                     "   CU YR=" + gpaArray[13];
            }
            else if (schedule.equals("9"))					// 4 marking periods
            {
                // Schedule 9 prints entries 3 and 4 as P3 and P4, and prints no P5 or P6.
                return "GPA LINE    " +
                       "P1=" + gpaArray[0] +
                       "   P2=" + gpaArray[1] +
                       "   S1=" + gpaArray[6] +
                       "   P3=" + gpaArray[3] +
                       "   P4=" + gpaArray[4] +
                       "   S2=" + gpaArray[7] +
                       "   FIN=" + gpaArray[10] +
                       "   CU YR=" + gpaArray[13];

            }
            else if (schedule.equals("4") | schedule.equals("8"))
            {
                // Semester schedules print cumulative entry 12, not 13, under CU YR, and they use
                // final entries 10 and 11 as FALL and SPR.
                return "GPA LINE    " +
                       "S1=" + gpaArray[6] +
                       "   S2=" + gpaArray[7] +
                       "   FALL=" + gpaArray[10] +
                       "   S3=" + gpaArray[8] +
                       "   S4=" + gpaArray[9] +
                       "   SPR=" + gpaArray[11] +
                       "   CU YR=" + gpaArray[12];
            } else {
                // Any other schedule code, including an empty string, gives an empty line. A null
                // schedule throws.
                return "";
            }
        }

		// Only prints the message to the console.
        private void showErrorDialog(String title, String message) {
            // The title is ignored; only the message is written to standard output.
            System.out.println("ERROR: " + message);
        }
       	/**
       	 * Drops references to the helper's own fields. It does not close or null the connection,
       	 * and it does not clear anything the GPA method uses.
       	 */
       	public void cleanup() {
				if(stmt != null)
					stmt = null;
				if(year != null)
					year = null;
				if(district != null)
					district = null;
				if(school != null)
					school = null;
				if(showSemester != null)
					showSemester = null;
				if(showFinal != null)
					showFinal = null;
				if(dateform != null)
					dateform = null;
				if(timeform != null)
					timeform = null;
				if(dateformat != null)
					dateformat = null;
				if(timeformat != null)
					timeformat = null;
				if(currtime != null)
					currtime = null;
				if(currdate != null)
					currdate = null;
				if(realDate != null)
					realDate = null;
        }
    }

	/**
	 * Returns the send status, which is true unless something else sets it.
	 */
	public boolean getTransmissionStatus()
	{
		return transmitted;
	}

	/**
	 * Returns the same PamsData instance on every call, so changes made by a caller are visible to
	 * this object.
	 */
	public PamsData getStudentPD()
	{
		return studentPD;
	}


}
