/*
 * Splits the students enrolled in one school and year into a requested number of groups, so that
 * each group gets a mix of ethnicity codes, genders and GPA bands. getSEG loads students with
 * getStudentList and can drop special-education or non-special-education students using the sped
 * test. It then looks up each student's GPA with getBasicGPA, sorts the records into a three-level
 * bucket matrix and deals the buckets out in turn across the groups. getGroup reads one group back
 * from the returned array. getSEG, getStudentList, getGPA and getGroup print and swallow
 * exceptions instead of throwing.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;
import TalveLio.sped.seGetStuDbaseSpecCodes;
import TalveLio.stumaster.stStudentRecord;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/*
   Returns a PamsData whose single row holds an array of numberOfGroups Vectors (Vector[]).
   Each group Vector holds stStudentRecord objects, distributed round-robin by ethnicity, gender and GPA band.
   testPrevYrBool - use prev year gpa data - determine previous year by subtracting one from each year field; 0304 - 0203
 */
public class StudentEthnicGenderGPADistributer {

    /**
     * The dealing step indexes groups from 0, so innumberOfGroups must be at least 1 whenever any
     * student is placed. sidnolistS and gdlistS use "" to mean no filter.
     */
    public PamsData getSEG(PCLDataLink dlink, String district, String school, String year, Date asOfDate, String order, int innumberOfGroups,
            boolean testPrevYrBool, isSped issped, boolean nonSpedOnlyBool, boolean spedOnlyBool, String sidnolistS, String gdlistS) {

        PamsData pd = new PamsData();

        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        headV.addElement("groups");
        Vector[] groups = null;
        try {
            String curryrS = "";
            int numberOfGroups = innumberOfGroups;
            //get a year string that is the prev year
            if (testPrevYrBool == true) {
                try {
                    String tyrs = year;
                    String fS = year.substring(0, 2);
                    String sS = year.substring(2);
                    int fI = Integer.parseInt(fS);
                    int sI = Integer.parseInt(sS);
                    fI--;
                    sI--;
                    String fyrS = String.valueOf(fI);
                    String syrS = String.valueOf(sI);
                    fyrS = fyrS.trim();
                    syrS = syrS.trim();
                    if (fyrS.length() < 2) {
                        fyrS = "0" + fyrS;
                    }
                    if (syrS.length() < 2) {
                        syrS = "0" + syrS;
                    }
                    curryrS = fyrS + syrS;
                } catch (Exception getcuryr) {
                    getcuryr.printStackTrace();
                }
            }

            if (curryrS == null) {
                curryrS = "";
            }
            curryrS = curryrS.trim();

            // Every group starts as an empty Vector, so each index is present in the result even
            // when no student lands in it.
            groups = new Vector[numberOfGroups];
            for (int k = 0; k < numberOfGroups; k++) {
                groups[k] = new Vector();
            }

            // get list of student records for the current year
            Vector list = getStudentList(dlink, district, school, year, gdlistS, asOfDate, " by stlname, stfname", sidnolistS);
            int size = list.size();

            // students are bucketed by
            //[eth 0, 1, 2 = 2 and above]
            //[Gender 0 = M, 1 = other]
            //[gpa 0 = <1, 1 = <2, 2 = <3, 3 = <4, 4 = 4 and above]
            int numEth = 3;
            int numGender = 2;
            int numGpa = 5;
            // Cells are created on first use; a null cell means no student fell in that
            // combination.
            Vector[][][] matrix = new Vector[numEth][numGender][numGpa];

            scTeamSchedulingUpdateLogic tlogic = new scTeamSchedulingUpdateLogic();
            seGetStuDbaseSpecCodes scodes = new seGetStuDbaseSpecCodes();
            Vector speccodesV = scodes.getCodes();
            if (speccodesV == null) {
                speccodesV = new Vector(1, 1);
            }
            scodes = null;
            if (issped == null) {
                // One isSped instance, built here only when none is passed in, is reused for every
                // student in the loop.
                issped = new isSped(asOfDate, dlink.getConnection(), sidnolistS);
            }

            //individual rows 
            for (int i = 0; i < size; i++) {
                stStudentRecord rec = (stStudentRecord) list.get(i);
                String sidnoS = rec.getSidno();
                if (sidnoS == null) {
                    sidnoS = "";
                }
                sidnoS = sidnoS.trim();
                //is student in sped?
                boolean isSpedBool = false;
                boolean isSped2Bool = false;
                try {
                    // The sped test answers with a first row whose first two elements are read as
                    // boolean strings. Any value other than "true" (ignoring case) counts as
                    // false, and a failed test leaves both flags false, so the student is treated
                    // as non-sped.
                    PamsData sPD = tlogic.testForSped(issped, asOfDate, dlink, sidnoS, year, district, school, speccodesV);
                    if (sPD != null && sPD.getRowCount() > 0) {
                        Vector sV = (Vector) (sPD.get_ROWS().elementAt(0));
                        if (sV == null) {
                            sV = new Vector(1, 1);
                        }
                        if (sV.size() > 0) {
                            isSpedBool = Boolean.parseBoolean(sV.elementAt(0).toString());
                            isSped2Bool = Boolean.parseBoolean(sV.elementAt(1).toString());
                        }
                    }
                } catch (Exception tsped) {
                    tsped.printStackTrace();
                }
                // When both filters are set, nonSpedOnlyBool wins and spedOnlyBool is ignored;
                // with neither set, every student is kept.
                if (((nonSpedOnlyBool == true) && ((isSpedBool == true) || (isSped2Bool == true)))
                        || ((nonSpedOnlyBool != true) && (spedOnlyBool == true) && ((isSpedBool != true) && (isSped2Bool != true)))) {
                    // continue to next record if student is sped and only student non sped records are requested
                    // or if sped  only is requested and non sped student.
                } else {
                    String gender = rec.getGender();
                    String ethnic = rec.getEthnic();
                    float gpa;
                    String testyrS = year;
                    // The prior year replaces the given year only for the GPA lookup; the student
                    // list always comes from the given year.
                    if (testPrevYrBool == true && (curryrS.equals("") == false)) {
                        testyrS = curryrS;
                    }
                    gpa = getBasicGPA(dlink, district, school, testyrS, sidnoS);
                    int iGender;
                    int iEthnic;
                    // Only an exact "M" maps to 0; any other gender code, including lowercase "m",
                    // goes to 1.
                    iGender = (gender.equals("M")) ? 0 : 1;
                    iEthnic = 0;
                    try {
                        iEthnic = Integer.parseInt(ethnic);
                    } catch (Exception e) {
                        iEthnic = 0;
                    }
                    // Ethnic codes that do not parse fall to 0, and codes of 2 or more share
                    // bucket 2, e.g. "5" lands in bucket 2.
                    iEthnic = (iEthnic >= 2) ? 2 : iEthnic;
                    // Bands use half-open ranges on the first GPA value, e.g. 2.99 goes to band 2
                    // and exactly 4.0 to band 4. A student with no stugpa row gets 0 and lands in
                    // band 0.
                    if (gpa < 1) {
                        if (matrix[iEthnic][iGender][0] == null) {
                            matrix[iEthnic][iGender][0] = new Vector();
                        }
                        matrix[iEthnic][iGender][0].add(rec);
                    } else if (gpa < 2) {
                        if (matrix[iEthnic][iGender][1] == null) {
                            matrix[iEthnic][iGender][1] = new Vector();
                        }
                        matrix[iEthnic][iGender][1].add(rec);
                    } else if (gpa < 3) {
                        if (matrix[iEthnic][iGender][2] == null) {
                            matrix[iEthnic][iGender][2] = new Vector();
                        }
                        matrix[iEthnic][iGender][2].add(rec);
                    } else if (gpa < 4) {
                        if (matrix[iEthnic][iGender][3] == null) {
                            matrix[iEthnic][iGender][3] = new Vector();
                        }
                        matrix[iEthnic][iGender][3].add(rec);
                    } else {
                        if (matrix[iEthnic][iGender][4] == null) {
                            matrix[iEthnic][iGender][4] = new Vector();
                        }
                        matrix[iEthnic][iGender][4].add(rec);
                    }
                }
            }

            // currentGroup carries over from cell to cell rather than restarting. With 3 groups, a
            // 4-student cell fills groups 0, 1, 2, 0 and the next cell begins at group 1, so group
            // sizes stay within one of each other.
            int currentGroup = 0;
            for (int i = 0; i < numEth; i++) {
                for (int j = 0; j < numGender; j++) {
                    for (int k = 0; k < numGpa; k++) {
                        Vector cell = matrix[i][j][k];
                        if (cell == null) {
                            System.out.println("Empty cell - " + i + "," + j + "," + k);
                        } else {
                            while (!cell.isEmpty()) {
                                // Records are removed as they are dealt, so this pass empties the
                                // matrix.
                                stStudentRecord rec = (stStudentRecord) cell.remove(0);
                                System.out.print(rec.toString() + "   ");
                                groups[currentGroup].add(rec);
                                currentGroup = currentGroup == (numberOfGroups - 1) ? 0 : currentGroup + 1;
                                System.out.println("group- " + currentGroup);
                            }
                        }
                    }
                }
            }

        } catch (Exception distgpa) {
            // On any failure the stack trace is printed and whatever groups exist at that point
            // are still returned, possibly only partly filled.
            distgpa.printStackTrace();
        }

        dataV.addElement(groups);

        pd.set_ROWS((Vector) dataV.clone());

        return pd;
    }

    
    /**
     * order is appended after the word "order" exactly as given, so it has to begin with "by", as
     * in getSEG's " by stlname, stfname"; null leaves the rows unordered.
     */
    public static Vector getStudentList(PCLDataLink dlink, String district, String school, String year, String gdlistS, Date asOfDate, String order, String sidnolistS) {
        Vector vec = new Vector();

        try {
            //split list strings into their values - quoted or unquoted form
            Vector gdItems = new Vector();
            Vector sidItems = new Vector();
            if (gdlistS.equals("") == false) {
                gdItems = splitList(gdlistS);
            }
            if (sidnolistS.equals("") == false) {
                sidItems = splitList(sidnolistS);
            }
            // The date text matches the 'mm-dd-yyyy' mask of the to_date call below, so students
            // with no stldate, or one after the as-of day, are kept.
            String asOf = format(asOfDate);
            String sql = "SELECT * FROM stu0001 where styear=? and stdistrict=? "
                    + " and stschool=? ";
            //ignore students who left on or before the as-of date
            sql += " and (stldate is null or stldate > to_date(?, 'mm-dd-yyyy')) ";

            //apply grade filter
            if (gdlistS.equals("") == false) {
                sql += " and (to_number(stgrade,'00') in (" + placeholders(gdItems.size()) + ")) ";
            }

            //apply student id filter
            if (sidnolistS.equals("") == false) {
                sql += " and stsidno in (" + placeholders(sidItems.size()) + ") ";
            }
            if (order != null) {
                sql += " order " + order;
            }

            try {
                PreparedStatement pstmt = dlink.prepareStatement(sql, false);
                // Parameters are bound in the order the SQL was built: year, district, school,
                // as-of date, then every grade value, then every student id.
                pstmt.setString(1, year);
                pstmt.setString(2, district);
                pstmt.setString(3, school);
                pstmt.setString(4, asOf);
                int idx = 5;
                for (int g = 0; g < gdItems.size(); g++) {
                    pstmt.setString(idx++, (String) gdItems.elementAt(g));
                }
                for (int s = 0; s < sidItems.size(); s++) {
                    pstmt.setString(idx++, (String) sidItems.elementAt(s));
                }
                ResultSet rs = pstmt.executeQuery();

                // Moving to the last row and back needs a scrollable result set; beforeFirst
                // rewinds so the loop below still reads every row.
                rs.last();
                int rows = rs.getRow();
                rs.beforeFirst();
                int counter = 0;

                while (rs.next()) {
                    // Each record is built from the result set's current row.
                    stStudentRecord rec = new stStudentRecord(rs);
                    vec.addElement(rec);
                }

                rs.close();
                pstmt.close();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Runtime.getRuntime().gc();
            } catch (Exception gcol) {
                gcol.printStackTrace();
            }
        } catch (Exception glist) {
            glist.printStackTrace();
        }
        return vec;
    }

    /**
     * Splits on commas and strips one pair of surrounding single quotes, collapsing doubled quotes
     * inside, e.g. "'09', 10" gives 09 and 10, and "'O''B'" gives O'B. String.split drops trailing
     * empty parts, so "9,10," yields two items, while an empty middle part stays as an empty item.
     */
    private static Vector splitList(String listS) {
        Vector items = new Vector();
        String[] parts = listS.split(",");
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
                p = p.substring(1, p.length() - 1).replace("''", "'");
            }
            items.addElement(p);
        }
        return items;
    }

    /**
     * Builds one marker per value, e.g. 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Returns only the first of the four values getGPA reads, the gpgpaalpcf column.
     */
    public static float getBasicGPA(PCLDataLink dlink, String district, String school, String year, String sidno) {
        return getGPA(dlink, district, school, year, sidno)[0];
    }

    public static float[] getGPA(PCLDataLink dlink, String district, String school, String year, String sidno) {

        // All four values stay 0 when the student has no stugpa row for that year or the query
        // fails, so callers see 0 in both cases.
        float[] gpas = new float[4];

        try {
            year = StringUtil.scrub(year);
            district = StringUtil.scrub(district);
            school = StringUtil.scrub(school);
            sidno = StringUtil.scrub(sidno);
            String sql = "select gpgpaalpcf, gpgpanumcf, gpgpaadjalpcf, gpgpaadjnumcf "
                    + "FROM stugpa WHERE gpyear = ? "
                    + "AND gpdistrict = ? "
                    + "AND gpschool = ? "
                    + "AND gpsidno = ?";
            PreparedStatement gpaPS = dlink.prepareStatement(sql, false);
            gpaPS.setString(1, year);
            gpaPS.setString(2, district);
            gpaPS.setString(3, school);
            gpaPS.setString(4, sidno);
            ResultSet rs = gpaPS.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
                gpas[0] = rs.getFloat("gpgpaalpcf");
                gpas[1] = rs.getFloat("gpgpanumcf");
                gpas[2] = rs.getFloat("gpgpaadjalpcf");
                gpas[3] = rs.getFloat("gpgpaadjnumcf");
            }

            rs.close();
            gpaPS.close();
            
        } 
        catch (Exception e) {
            e.printStackTrace();
        }

        return gpas;

    }
    
    

    /**
     * Returns the group at index, or a new empty Vector when the array is null, the index is out
     * of range or the slot is null, so callers never receive null.
     */
    public Vector getGroup(int index, Vector[] groups) {
        Vector retV = new Vector(1, 1);
        try {
            retV = groups[index];
        } catch (Exception ggrp) {
            ggrp.printStackTrace();
        }
        if (retV == null) {
            retV = new Vector(1, 1);
        }
        return retV;
    }

    public static String format(Date date) { 
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        final SimpleDateFormat FORMAT = new SimpleDateFormat("MM-dd-yyyy");
        return FORMAT.format(date); 
    }

}
