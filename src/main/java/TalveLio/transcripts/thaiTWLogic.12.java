package TalveLio.transcripts;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Grade conversion helpers. They use the district, school and year scale ranges stored in the
 * switches table.
 */
public class thaiTWLogic {

    /**
     * Maps one cell value by column. Columns 3, 7 and 11 turn a percentage into a letter; columns
     * 4, 8 and 12 turn a letter into points. Any other column, an unmatched letter, or an error
     * returns "".
     */
    private static String returnGrade(secAdd sa, PCLDataLink conn, HashMap changeData, Object value, String curSemester, String GDELevel) {

        int colNum = -1;
        int rowNum = -1;
        studentRecord stRec = null;

        String szEmpty = "";
        HashMap timeData = new HashMap();


        String nwSchoolCode;
        try {
            
            // A null changeData or a missing key throws inside the try, and the field falls back
            // to an empty string.
            nwSchoolCode = changeData.get("school").toString();
        } catch (Exception eee) {
            nwSchoolCode = szEmpty;
        }

        String nwSchoolYear;
        try {
            nwSchoolYear = changeData.get("year").toString();
        } catch (Exception eee) {
            nwSchoolYear = szEmpty;
        }


        String nwDistCode;
        try {
            nwDistCode = changeData.get("district").toString();
        } catch (Exception eee) {
            nwDistCode = szEmpty;
        }

        try {
            // colNum stays -1 when "col" is missing or not an Integer, so neither conversion
            // branch runs.
            colNum = (Integer) changeData.get("col");
        } catch (Exception eee) {
            ;
        }

        try {
            rowNum = (Integer) changeData.get("row");
        } catch (Exception eee) {
            rowNum = -1;
        }

        String nwChangeVal;
        try {
            nwChangeVal = changeData.get("changeVal").toString();
        } catch (Exception eee) {
            nwChangeVal = szEmpty;
        }


        try {
            stRec = (studentRecord) changeData.get("stuRecord");
        } catch (Exception eee) {
            stRec = null;
        }


        // Every bound starts at 0.0 and is only replaced when a scale row is found.
        Float nPointsA = Float.parseFloat("0.000");
        Float nPointsB = Float.parseFloat("0.000");
        Float nPointsC = Float.parseFloat("0.000");
        Float nPointsD = Float.parseFloat("0.000");

        // Float is immutable, so giving one bound a new value never changes the others that share
        // the same starting object.
        Float naf = nPointsA;
        Float nat = nPointsA;
        Float nbf = nPointsB;
        Float nbt = nPointsB;
        Float ncf = nPointsC;
        Float nct = nPointsC;
        Float ndf = nPointsD;
        Float ndt = nPointsD;
        Float nff = nPointsD;
        Float nft = nPointsD;
        Float aaf = nPointsD;
        Float aat = nPointsD;
        Float abf = nPointsD;
        Float abt = nPointsD;
        Float acf = nPointsD;
        Float act = nPointsD;
        Float adf = nPointsD;
        Float adt = nPointsD;
        Float aff = nPointsD;
        Float aft = nPointsD;

        //// scale grading

        String grading1 = "A = 94.00 100.00";
        String grading2 = "B = 87.00  93.99";
        String grading3 = "C = 77.00  86.99";
        String grading4 = "D = 70.00  76.99";
        String grading5 = "F =  0.00  69.99";

        //// GPA points

        String gpa1 = "A = 4";
        String gpa2 = "B = 3";
        String gpa3 = "C = 2";
        String gpa4 = "D = 1";
        String gpa5 = "F = 0";


        // With no grade level given, level "12" is used to choose the scale row.
        if (GDELevel == null || GDELevel.equals("")) {
            GDELevel = "12";
        }

        ResultSet rs = null;

        // Result columns 1-2 are the grade-level range. Columns 3-12 are from/thru percentage
        // pairs for A, B, C, D, F. Columns 13-22 are from/thru point pairs in the same letter
        // order.
        String sql1 = "select swgsgdfrom, swgsgdthru, swgsnumafrom, swgsnumathru,"
                + "swgsnumbfrom, swgsnumbthru, swgsnumcfrom, swgsnumcthru,"
                + "swgsnumdfrom, swgsnumdthru, swgsnumffrom, swgsnumfthru,"
                + "swgsalpafrom, swgsalpathru, swgsalpbfrom, swgsalpbthru,"
                + "swgsalpcfrom, swgsalpcthru, swgsalpdfrom, swgsalpdthru,"
                + "swgsalpffrom, swgsalpfthru from switches where swdistrict='" + nwDistCode.replace("'", "''") + "'";

        // School "700" drops the school filter, so the scale row can come from any school in the
        // district for that year.
        if ((nwSchoolCode.equals("700") == false)) {
            sql1 += " and swschool='" + nwSchoolCode.replace("'", "''") + "'";
        }
        // Single quotes are doubled so the values stay inside their SQL literals. The level must
        // fall within the row's swgsgdfrom..swgsgdthru range. For example, level "12" matches a
        // row with from 9 and thru 12.
        sql1 += " and swyear='" + nwSchoolYear.replace("'", "''") + "' and to_number(swgsgdfrom, '999') <= '" + GDELevel.replace("'", "''") + "'"
                + " and to_number(swgsgdthru, '999') >='" + GDELevel.replace("'", "''") + "'" + " and swrectype='01' "
                + "and swgsaltscale !='Y'";


        // The full SQL text is logged under the user's name before it runs.
        miscLogFile.log(sa.getUserName(), _Class(),   "<Grade Ranges SQL> " + sql1 + "");

        // A null ResultSet shows up as a NullPointerException on rs.first() and is caught below.
        try {

             rs = conn.executeQuery(sql1, false);


            // Only the first matching row is read. If no row matches, or the query fails, every
            // bound stays 0, so any percentage of 0 or more returns "A".
            if (rs.first()) {
                naf = rs.getFloat(3);
                nat = rs.getFloat(4);
                nbf = rs.getFloat(5);
                nbt = rs.getFloat(6);
                ncf = rs.getFloat(7);
                nct = rs.getFloat(8);
                ndf = rs.getFloat(9);
                ndt = rs.getFloat(10);
                nff = rs.getFloat(11);
                nft = rs.getFloat(12);

                aaf = rs.getFloat(13);
                aat = rs.getFloat(14);
                abf = rs.getFloat(15);
                abt = rs.getFloat(16);
                acf = rs.getFloat(17);
                act = rs.getFloat(18);
                adf = rs.getFloat(19);
                adt = rs.getFloat(20);
                aff = rs.getFloat(21);
                aft = rs.getFloat(22);

                int SCALE_WIDTH = 22;
                DecimalFormat df = new DecimalFormat("0.000");
                String szSpace = " ";



                // build percentage scale info
                while (grading1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading1 = "A = " + df.format(naf) + szSpace + df.format(nat);
                }

                // Reset so each line gets its own gap, worked out from its own numbers.
                szSpace = " ";
                while (grading2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading2 = "B = " + df.format(nbf) + szSpace + df.format(nbt);
                }

                szSpace = " ";
                while (grading3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading3 = "C = " + df.format(ncf) + szSpace + df.format(nct);
                }
                szSpace = " ";

                while (grading4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading4 = "D = " + df.format(ndf) + szSpace + df.format(ndt);
                }
                szSpace = " ";

                while (grading5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading5 = "F = " + df.format(nff) + szSpace + df.format(nft);
                }
                szSpace = " ";

                // build numeric gpa point scale info
                while (gpa1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa1 = "A = " + df.format(aaf) + szSpace + df.format(aat);
                }

                szSpace = " ";
                while (gpa2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa2 = "B = " + df.format(abf) + szSpace + df.format(abt);
                }

                szSpace = " ";
                while (gpa3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa3 = "C = " + df.format(acf) + szSpace + df.format(act);
                }
                szSpace = " ";

                while (gpa4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa4 = "D = " + df.format(adf) + szSpace + df.format(adt);
                }
                szSpace = " ";

                while (gpa5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa5 = "F = " + df.format(aff) + szSpace + df.format(aft);
                }
                szSpace = " ";



            }

            rs.close();

        } catch (SQLException smsg) {
            System.out.println("SQL error: " + sql1 + "  " + smsg);
        } catch (NullPointerException npe) {
            System.out.println("NullPointer error: " + sql1);
        }


        String s1a = "";
        String s1n = "";

        String s2a = "";
        String s2n = "";


        String sql = "";
        // convert a percentage to a letter, or a letter to grade points, by column
        try {

            if (colNum == 3 || colNum == 7 || colNum == 11) {
                // A non-numeric or null value throws here. It is logged below and the method
                // returns "".
                Float grade = Float.parseFloat(value.toString());

                // A has no upper bound, so any grade at or above naf is "A". Other bands are
                // inclusive on both ends. A value between one band's thru and the next band's from
                // matches no band and returns "F"; for example 93.995 with B thru 93.99 and A from
                // 94.
                if (grade >= naf) {
                    return "A";
                } else if (grade >= nbf && grade <= nbt) {
                    return "B";
                } else if (grade >= ncf && grade <= nct) {
                    return "C";
                } else if (grade >= ndf && grade <= ndt) {
                    return "D";
                } else {
                    return "F";
                }

            } else if ((colNum == 4 || colNum == 8 || colNum == 12)) {
                // Only values of one or two characters are mapped. A to D must match exactly,
                // while "F" matches any short value containing F. Longer strings, and short ones
                // like "A+", fall through and the method returns "".
                if (value.toString().length() <= 2) {
                    if (value.toString().equals("A")) {
                        return "4";
                    } else if (value.toString().equals("B")) {
                        return "3";
                    } else if (value.toString().equals("C")) {
                        return "2";
                    } else if (value.toString().equals("D")) {
                        return "1";
                    } else if (value.toString().contains("F")) {
                        return "0";
                    }
                }


            }

        } catch (Exception err) {
            // Every conversion failure ends here, and the method then returns "".
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: " + "returnGrade()", err.getStackTrace());

        }


        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        pdRow.add(s1n);
        pdRow.add(s1a);
        pdRow.add(s2n);
        pdRow.add(s2a);
        retPD.get_HEADER().add("s1n");
        retPD.get_HEADER().add("s1a");
        retPD.get_HEADER().add("s2n");
        retPD.get_HEADER().add("s2a");
        retPD.get_ROWS().add(pdRow);


        // Reached only when no conversion branch returned a value.
        return "";
    }

    /**
     * Same lookup and conversion as returnGrade. Only the default grade level differs.
     */
    private static String returnGradeThai(secAdd sa, PCLDataLink conn, HashMap changeData, Object value, String curSemester, String GDELevel) {

        int colNum = -1;
        int rowNum = -1;
        studentRecord stRec = null;

        String szEmpty = "";
        HashMap timeData = new HashMap();


        String nwSchoolCode;
        try {
            
            nwSchoolCode = changeData.get("school").toString();
        } catch (Exception eee) {
            nwSchoolCode = szEmpty;
        }

        String nwSchoolYear;
        try {
            nwSchoolYear = changeData.get("year").toString();
        } catch (Exception eee) {
            nwSchoolYear = szEmpty;
        }


        String nwDistCode;
        try {
            nwDistCode = changeData.get("district").toString();
        } catch (Exception eee) {
            nwDistCode = szEmpty;
        }

        try {
            colNum = (Integer) changeData.get("col");
        } catch (Exception eee) {
            ;
        }

        try {
            rowNum = (Integer) changeData.get("row");
        } catch (Exception eee) {
            rowNum = -1;
        }

        String nwChangeVal;
        try {
            nwChangeVal = changeData.get("changeVal").toString();
        } catch (Exception eee) {
            nwChangeVal = szEmpty;
        }


        try {
            stRec = (studentRecord) changeData.get("stuRecord");
        } catch (Exception eee) {
            stRec = null;
        }


        Float nPointsA = Float.parseFloat("0.000");
        Float nPointsB = Float.parseFloat("0.000");
        Float nPointsC = Float.parseFloat("0.000");
        Float nPointsD = Float.parseFloat("0.000");

        Float naf = nPointsA; // A alphabetic grade low value %
        Float nat = nPointsA; // A alphabetic grade high value %
        Float nbf = nPointsB; // B alphabetic grade low value %
        Float nbt = nPointsB; // B alphabetic grade high value %
        Float ncf = nPointsC; // C alphabetic grade low value %
        Float nct = nPointsC; // C alphabetic grade high value %
        Float ndf = nPointsD; // D alphabetic grade low value %
        Float ndt = nPointsD; // D alphabetic grade high value %
        Float nff = nPointsD; // F alphabetic grade low value %
        Float nft = nPointsD; // F alphabetic grade high value %
        Float aaf = nPointsD; // A alphabetic grade low value points
        Float aat = nPointsD; // A alphabetic grade high value points
        Float abf = nPointsD; // B alphabetic grade low value points
        Float abt = nPointsD; // B alphabetic grade high value points
        Float acf = nPointsD; // C alphabetic grade low value points
        Float act = nPointsD; // C alphabetic grade high value points
        Float adf = nPointsD; // D alphabetic grade low value points
        Float adt = nPointsD; // D alphabetic grade high value points
        Float aff = nPointsD; // F alphabetic grade low value points
        Float aft = nPointsD; // F alphabetic grade high value points

        //// scale grading

        String grading1 = "A = 94.00 100.00";
        String grading2 = "B = 87.00  93.99";
        String grading3 = "C = 77.00  86.99";
        String grading4 = "D = 70.00  76.99";
        String grading5 = "F =  0.00  69.99";
        String grading6 = "P = 70.00  100.00";

        //// GPA points

        String gpa1 = "A = 4";
        String gpa2 = "B = 3";
        String gpa3 = "C = 2";
        String gpa4 = "D = 1";
        String gpa5 = "F = 0";
        String gpa6 = "P = 1";


        // With no grade level given, "163" is used. It fits within the three digits of the '999'
        // mask that the query compares against.
        if (GDELevel == null || GDELevel.equals("")) {
            GDELevel = "163";
        }

        ResultSet rs = null;

        String sql1 = "select swgsgdfrom, swgsgdthru, swgsnumafrom, swgsnumathru,"
                + "swgsnumbfrom, swgsnumbthru, swgsnumcfrom, swgsnumcthru,"
                + "swgsnumdfrom, swgsnumdthru, swgsnumffrom, swgsnumfthru,"
                + "swgsalpafrom, swgsalpathru, swgsalpbfrom, swgsalpbthru,"
                + "swgsalpcfrom, swgsalpcthru, swgsalpdfrom, swgsalpdthru,"
                + "swgsalpffrom, swgsalpfthru from switches where swdistrict='" + nwDistCode.replace("'", "''") + "'";

        // School "700" drops the school filter, as in returnGrade.
        if ((nwSchoolCode.equals("700") == false)) {
            sql1 += " and swschool='" + nwSchoolCode.replace("'", "''") + "'";
        }
        // Single quotes are doubled so the values stay inside their SQL literals, and the level
        // must fall within the row's grade range.
        sql1 += " and swyear='" + nwSchoolYear.replace("'", "''") + "' and to_number(swgsgdfrom, '999') <= '" + GDELevel.replace("'", "''") + "'"
                + " and to_number(swgsgdthru, '999') >='" + GDELevel.replace("'", "''") + "'" + " and swrectype='01' "
                + "and swgsaltscale !='Y'";


        miscLogFile.log(sa.getUserName(), _Class(),   "<Grade Ranges SQL> " + sql1 + "");

        try {

            rs = conn.executeQuery(sql1, false);


            // Only the first row is read. With no row, or a failed query, all bounds stay 0, so
            // any percentage of 0 or more returns "A".
            if (rs.first()) {
                naf = rs.getFloat(3);
                nat = rs.getFloat(4);
                nbf = rs.getFloat(5);
                nbt = rs.getFloat(6);
                ncf = rs.getFloat(7);
                nct = rs.getFloat(8);
                ndf = rs.getFloat(9);
                ndt = rs.getFloat(10);
                nff = rs.getFloat(11);
                nft = rs.getFloat(12);

                aaf = rs.getFloat(13);
                aat = rs.getFloat(14);
                abf = rs.getFloat(15);
                abt = rs.getFloat(16);
                acf = rs.getFloat(17);
                act = rs.getFloat(18);
                adf = rs.getFloat(19);
                adt = rs.getFloat(20);
                aff = rs.getFloat(21);
                aft = rs.getFloat(22);

                int SCALE_WIDTH = 22;
                DecimalFormat df = new DecimalFormat("0.000");
                String szSpace = " ";



                // build percentage scale info
                while (grading1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading1 = "A = " + df.format(naf) + szSpace + df.format(nat);
                }

                szSpace = " ";
                while (grading2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading2 = "B = " + df.format(nbf) + szSpace + df.format(nbt);
                }

                szSpace = " ";
                while (grading3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading3 = "C = " + df.format(ncf) + szSpace + df.format(nct);
                }
                szSpace = " ";

                while (grading4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading4 = "D = " + df.format(ndf) + szSpace + df.format(ndt);
                }
                szSpace = " ";

                while (grading5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    grading5 = "F = " + df.format(nff) + szSpace + df.format(nft);
                }
                szSpace = " ";

                // build numeric gpa point scale info
                while (gpa1.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa1 = "A = " + df.format(aaf) + szSpace + df.format(aat);
                }

                szSpace = " ";
                while (gpa2.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa2 = "B = " + df.format(abf) + szSpace + df.format(abt);
                }

                szSpace = " ";
                while (gpa3.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa3 = "C = " + df.format(acf) + szSpace + df.format(act);
                }
                szSpace = " ";

                while (gpa4.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa4 = "D = " + df.format(adf) + szSpace + df.format(adt);
                }
                szSpace = " ";

                while (gpa5.length() < SCALE_WIDTH) {
                    szSpace = szSpace + " ";
                    gpa5 = "F = " + df.format(aff) + szSpace + df.format(aft);
                }
                szSpace = " ";



            }

            rs.close();

        } catch (SQLException smsg) {
            System.out.println("SQL error: " + sql1 + "  " + smsg);
        } catch (NullPointerException npe) {
            System.out.println("NullPointer error: " + sql1);
        }


        String s1a = "";
        String s1n = "";

        String s2a = "";
        String s2n = "";


        String sql = "";
        // convert a percentage to a letter, or a letter to grade points, by column
        try {

            if (colNum == 3 || colNum == 7 || colNum == 11) {
                Float grade = Float.parseFloat(value.toString());

                // A has no upper bound, and the other bands are inclusive on both ends. A value
                // that falls between bands returns "F".
                if (grade >= naf) {
                    return "A";
                } else if (grade >= nbf && grade <= nbt) {
                    return "B";
                } else if (grade >= ncf && grade <= nct) {
                    return "C";
                } else if (grade >= ndf && grade <= ndt) {
                    return "D";
                } else {
                    return "F";
                }

            } else if ((colNum == 4 || colNum == 8 || colNum == 12)) {
                // Only one- or two-character values are mapped. A to D must match exactly, while F
                // matches by containment. Anything else returns "".
                if (value.toString().length() <= 2) {
                    if (value.toString().equals("A")) {
                        return "4";
                    } else if (value.toString().equals("B")) {
                        return "3";
                    } else if (value.toString().equals("C")) {
                        return "2";
                    } else if (value.toString().equals("D")) {
                        return "1";
                    } else if (value.toString().contains("F")) {
                        return "0";
                    }
                }


            }

        } catch (Exception err) {
            // This log label reads returnGrade() even though it comes from returnGradeThai. Any
            // failure here makes the method return "".
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: " + "returnGrade()", err.getStackTrace());

        }


        PamsData retPD = new PamsData();
        Vector pdRow = new Vector();
        pdRow.add(s1n);
        pdRow.add(s1a);
        pdRow.add(s2n);
        pdRow.add(s2a);
        retPD.get_HEADER().add("s1n");
        retPD.get_HEADER().add("s1a");
        retPD.get_HEADER().add("s2n");
        retPD.get_HEADER().add("s2a");
        retPD.get_ROWS().add(pdRow);


        return "";
    }
}
