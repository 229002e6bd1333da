/*
 * Builds the rows of a report that pairs remote sections with the local sections that take them.
 * The method takes the year, district and an optional comma-separated school list from a parameter
 * map and runs one query for remote sections and for non-remote sections whose host school and
 * section match a remote one. The query sorts each remote row ahead of its matching local rows.
 * The loop turns each result into a 13-column row: course, number, section, host school and four
 * host periods, then a local school and four local periods. The first local row after a remote row
 * is merged into that remote row's last five columns, and later local rows get rows of their own.
 * The header from the map and the built rows are returned in a PamsData, with failures logged
 * rather than thrown.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the data for the remote sections report.
 */
public class scRemoteSectionsReportLogic {


    /**
     * Reads the keys "header", "year", "district" and "schoollist" from param; sa is only used for
     * the user name when logging and may be null. Every exception is caught, so the caller always
     * gets a PamsData, holding whatever rows were built before a failure.
     */
    public static PamsData buildReportData(Connection con, HashMap param, secAdd sa) {
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);

        try {
            PCLDataLink dlink = new PCLDataLink(con);
            // The header vector is used as given; a missing key or a null value leaves an empty
            // header.
            if (param.containsKey("header")) {
                headV = (Vector) param.get("header");
            }
            if (headV == null) {
                headV = new Vector(1, 1);
            }
            String yearS = "";
            String districtS = "";
            String schoollistS = "";
            if (param.containsKey("year")) {
                yearS = (String) param.get("year");
            }
            yearS = StringUtil.scrub(yearS);

            if (param.containsKey("district")) {
                districtS = (String) param.get("district");
            }
            districtS = StringUtil.scrub(districtS);

            if (param.containsKey("schoollist")) {
                schoollistS = (String) param.get("schoollist");
            }

            // With no school list, the array stays empty, no IN filters are added, and every
            // school in the district is reported.
            String[] schoolsA = new String[0];
            if (!schoollistS.equals("")) { // only when schools were given
                // One leading and one trailing comma are stripped before splitting: ",101,102,"
                // becomes "101,102" and then {"101","102"}; spaces are kept here and trimmed only
                // when bound.
                if (schoollistS.startsWith(",")) {
                    schoollistS = schoollistS.substring(1);
                }
                if (schoollistS.endsWith(",")) {
                    schoollistS = schoollistS.substring(0, (schoollistS.length() - 1));
                }

                // split the school string into values for the sql
                schoolsA = schoollistS.split(",");
            }
            // Builds one placeholder per school, so two schools give "?,?", used in both IN lists.
            StringBuffer schoolMarksSB = new StringBuffer();
            for (int i = 0; i < schoolsA.length; i++) {
                schoolMarksSB.append(i == 0 ? "?" : ",?");
            }
            String schoolMarksS = schoolMarksSB.toString();
            // The first branch picks remote sections; the second, added below, picks local
            // sections in the same district taught from a different school whose host school and
            // section pair appears among the remote sections.
            String sqlS = "select reisremote as rem, btrim(recourse) as course_name," +
                    "(select cocorcode from courses where cocorlocal || cogdfrom = recourse || regrade limit 1) as course_number," +
                    "btrim(resection) as section_number,btrim(reschool) as school,regp1,regp2,regp3,regp4 from resource where " +
                    "reyear=? and redistrict=? and ((reisremote is true ";

            if (schoolsA.length > 0) {
                sqlS += "and reschool in (" + schoolMarksS + ") ";
            }
            sqlS += ")";

            // pull the non-remote sections that match the remote ones
            sqlS += "or (reisremote is false " +
                    "and revocdistrict=? and revocschool<>reschool and " +
                    "revocschool||resection in (" +
                    "select distinct reschool||resection from resource where reyear=? and redistrict=? and reisremote is true ";
            if (schoolsA.length > 0) {
                sqlS += "and reschool in (" + schoolMarksS + ") ";
            }
            // Closes the subquery, the second branch and the whole where condition.
            sqlS += ")))";

            // The loop depends on this order: within a section and host school, the remote row
            // comes first (reisremote desc), followed by its matching local rows.
            sqlS += "order by resection,(case when reisremote is true then reschool else revocschool end),reisremote desc,reschool";

            // Values must be bound in the order the placeholders appear: year, district, the
            // schools, then district, year, district for the second branch, then the schools
            // again; two schools give 9 parameters.
            PreparedStatement rPS = dlink.prepareStatement(sqlS, true);
            int paramIdx = 1;
            rPS.setString(paramIdx++, yearS);
            rPS.setString(paramIdx++, districtS);
            for (int i = 0; i < schoolsA.length; i++) {
                rPS.setString(paramIdx++, schoolsA[i].trim());
            }
            rPS.setString(paramIdx++, districtS);
            rPS.setString(paramIdx++, yearS);
            rPS.setString(paramIdx++, districtS);
            for (int i = 0; i < schoolsA.length; i++) {
                rPS.setString(paramIdx++, schoolsA[i].trim());
            }
            // Prints the full statement text to standard output.
            System.out.println("query to read resource:  " + rPS.toString());
            ResultSet rRS = rPS.executeQuery();
            if (rRS != null) {
                rRS.beforeFirst();
                String remS = "";
                String cnameS = "";
                String stcodeS = "";
                String sectionS = "";
                String schnumS = "";
                String h1ldS = "";
                String h2ldS = "";
                String h3ldS = "";
                String h4ldS = "";
                String lastsectS = "";
                String lastremoteS = "";

                String rschnumS = ""; // local school for remote host information
                String r1ldS = "";
                String r2ldS = "";
                String r3ldS = "";
                String r4ldS = "";

                // True right after a remote row, so the next local row fills that remote row
                // instead of adding a new one; it starts true.
                boolean firstRemSectBool = true; // control switching back to host section for next remote section row
                while (rRS.next()) {
                    // reset the values for the current row
                    remS = "";
                    cnameS = "";
                    stcodeS = "";
                    sectionS = "";
                    schnumS = "";
                    h1ldS = "";
                    h2ldS = "";
                    h3ldS = "";
                    h4ldS = "";
                    rschnumS = "";
                    r1ldS = "";
                    r2ldS = "";
                    r3ldS = "";
                    r4ldS = "";

                    // parse out the returned row information
                    remS = rRS.getString("rem");
                    remS = StringUtil.scrub(remS);
                    schnumS = rRS.getString("school");
                    h1ldS = rRS.getString("regp1");
                    h2ldS = rRS.getString("regp2");
                    h3ldS = rRS.getString("regp3");
                    h4ldS = rRS.getString("regp4");
                    schnumS = StringUtil.scrub(schnumS);
                    h1ldS = StringUtil.scrub(h1ldS);
                    h2ldS = StringUtil.scrub(h2ldS);
                    h3ldS = StringUtil.scrub(h3ldS);
                    h4ldS = StringUtil.scrub(h4ldS);

                    // blank out the period values that are zero
                    if (h1ldS.equals("0")) {
                        h1ldS = "";
                    }
                    if (h2ldS.equals("0")) {
                        h2ldS = "";
                    }
                    if (h3ldS.equals("0")) {
                        h3ldS = "";
                    }
                    if (h4ldS.equals("0")) {
                        h4ldS = "";
                    }

                    // Only remote rows carry the course name, course number and section; local
                    // rows leave those columns "".
                    if (remS.equals("t")) {// remote section
                        cnameS = rRS.getString("course_name");
                        stcodeS = rRS.getString("course_number");
                        sectionS = rRS.getString("section_number");

                        cnameS = StringUtil.scrub(cnameS);
                        stcodeS = StringUtil.scrub(stcodeS);
                        sectionS = StringUtil.scrub(sectionS);
                        firstRemSectBool = true; // reset the switch
                    } else {
                        // reset the variables for the local section
                        rschnumS = schnumS;
                        schnumS = "";
                        // populate the remote section information
                        r1ldS = h1ldS;
                        r2ldS = h2ldS;
                        r3ldS = h3ldS;
                        r4ldS = h4ldS;
                        // reset the local properties
                        h1ldS = "";
                        h2ldS = "";
                        h3ldS = "";
                        h4ldS = "";
                    } // not a remote section row

                    // Merging happens only for the first local row after a remote row, whose row
                    // is the last one in dataV.
                    if (firstRemSectBool && !remS.equals("t")) {
                        // update the host site section row with information about the first remotely scheduled row
                        try {
                            Vector hostV = (Vector) dataV.elementAt(dataV.size() - 1);
                            if (hostV == null) {
                                hostV = new Vector(1, 1);
                            }
                            if (hostV.size() > 0) {
                                // Indexes 8 to 12 are the local school and four local periods.
                                // With remote row [Algebra, A1, 01, 101, 1, "", "", "", "", "",
                                // "", "", ""] and local school 205 in period 3, the row becomes
                                // [..., 205, "", "", 3, ""].
                                hostV.setElementAt(rschnumS, 8);
                                hostV.setElementAt(r1ldS, 9);
                                hostV.setElementAt(r2ldS, 10);
                                hostV.setElementAt(r3ldS, 11);
                                hostV.setElementAt(r4ldS, 12);
                                dataV.setElementAt((Vector) hostV.clone(), (dataV.size() - 1));
                            }
                            hostV = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (sa != null) {
                                miscLogFile.logStackTrace(sa.getUserName(), "scRemoteSectionsReportLogic.buildReportData", e.getMessage() + "  Problem updating the host site row with the first remotely " +
                                        "scheduled row.", e.getStackTrace());
                            }
                        } // fails when no row has been added yet
                    } else {
                        // Adds a new row for every remote row and for every further local row;
                        // elements follow the order of the 13 columns.
                        Vector iV = new Vector(1, 1);
                        iV.addElement(cnameS);
                        iV.addElement(stcodeS);
                        iV.addElement(sectionS);
                        iV.addElement(schnumS);
                        iV.addElement(h1ldS);
                        iV.addElement(h2ldS);
                        iV.addElement(h3ldS);
                        iV.addElement(h4ldS);
                        iV.addElement(rschnumS);
                        iV.addElement(r1ldS);
                        iV.addElement(r2ldS);
                        iV.addElement(r3ldS);
                        iV.addElement(r4ldS);
                        dataV.addElement((Vector) iV.clone());
                        iV = null;
                    } // remote or first row local

                    // Any local row ends the merge window, so later local rows for the same remote
                    // section each add a row.
                    if (!remS.equals("t")) {
                        firstRemSectBool = false; // further local rows get a row of their own
                    }
                } // go through all the rows
                remS = null;
                cnameS = null;
                stcodeS = null;
                sectionS = null;
                schnumS = null;
                h1ldS = null;
                h2ldS = null;
                h3ldS = null;
                h4ldS = null;
                lastsectS = null;
                lastremoteS = null;
                rschnumS = null;
                r1ldS = null;
                r2ldS = null;
                r3ldS = null;
                r4ldS = "";
            } // got resource rows
        } catch (Exception e) {
            // A failure part-way leaves the rows built so far in dataV, and they are still
            // returned below.
            e.printStackTrace();
            if (sa != null) {
                miscLogFile.logStackTrace(sa.getUserName(), "scRemoteSectionsReportLogic.buildReportData", e.getMessage() +
                        "  Problem building the information for the remote sections report.", e.getStackTrace());
            }
        }

        // Header and rows are set in separate try blocks, so a failure setting one does not stop
        // the other; both receive copies of the vectors.
        try {
            rPD.set_HEADER((Vector) headV.clone());
        } catch (Exception e) {
            e.printStackTrace();
            if (sa != null) {
                miscLogFile.logStackTrace(sa.getUserName(), "reMastEditorLogic.buildReportData", e.getMessage() +
                        "  Problem adding the header to the PamsData object.", e.getStackTrace());
            }
        }

        try {
            rPD.set_ROWS((Vector) dataV.clone());
        } catch (Exception e) {
            e.printStackTrace();
            if (sa != null) {
                miscLogFile.logStackTrace(sa.getUserName(), "reMastEditorLogic.buildReportData", e.getMessage() +
                        "  Problem adding the data to the PamsData object.", e.getStackTrace());
            }
        }
        return rPD;
    }
}
