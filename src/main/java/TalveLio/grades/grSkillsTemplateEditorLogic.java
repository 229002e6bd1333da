/*
 * Serves the skills report card template editor. methodSelector reads the "mode" entry of the
 * parameter map and routes the call to one of these jobs: building default sections, initializing
 * the editor with schedule type and template data, saving edited section records, looking up
 * schedule type rows, deleting a template, or copying one. Database reads use the given Connection
 * with prepared statements. Template writes are handed to grSkillsReportCardManager, which
 * receives the same parameter map the GUI sent. Results return as PamsData whose rows hold nested
 * Vectors or PamsData objects, and most failures are caught and printed rather than thrown.
 */
package TalveLio.grades;

import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.skillsTemplateRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * The Class grSkillsTemplateEditorLogic.
 * This program is the logic for the Skills Report Card Template Editor.
 */
public class grSkillsTemplateEditorLogic {

    /**
     * The methodSelector reads the "mode" entry of the Hashmap parameters passed in from the gui
     * and runs the operation assigned to that mode.
     *
     * @param con Connection      the place where the connection is located to the database
     * @param parameters HashMap Parameters that are passed in from the gui including the mode
     * @param sa secAdd           variable that is the information for who is logged in
     * @return PamsData           the method returns certain data depending on the mode
     */

    public static PamsData methodSelector(Connection con, HashMap parameters, secAdd sa) {
        // Starts empty, so a missing or unrecognised mode, and the deleteTemplate mode, return a
        // PamsData with no rows.
        PamsData returnData = new PamsData();
        String executor = "";
        try {
            // A missing "mode" key makes toString throw on the null value; the exception is
            // swallowed and executor stays "", which matches no branch below.
            executor = parameters.get("mode").toString();
        } catch (Exception e) {
        }
        // Written into the caller's own map before dispatch, so every helper and manager call
        // below sees program=templateEditor in the parameters it is handed.
        parameters.put("program", "templateEditor");

        // Default sections are built in memory and need no Connection.
        if (executor.equals("loadDefault")) {
            returnData = loadDefaultSections(parameters, sa);

        } else if (executor.equals("initialize")) {
            // The returned row holds two cells: index 0 is the schedule type PamsData and index 1
            // is whatever getTemplate returns.
            Vector data = new Vector();
            grSkillsReportCardManager gprm = new grSkillsReportCardManager();
            // The calls run in a fixed order: fixOptions first, then the two reads, then
            // deleteOptions, so both reads happen between fixOptions and deleteOptions.
            gprm.fixOptions(con, parameters, sa);
            data.add(getSchedType(con, parameters, sa));
            data.add(gprm.getTemplate(con, parameters, sa));
            gprm.deleteOptions(con, parameters, sa);
            try {
                // If addRow fails the error is printed and returnData goes back without the row.
                returnData.addRow(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (executor.equals("saveTemplate")) {
            // saveTemplate returns the sections in the form they were processed, one PamsData per
            // section.
            returnData = saveTemplate(con, parameters, sa);
        } else if (executor.equals("getSchedType")) {
            // Same lookup as in initialize, returned on its own rather than wrapped in a row.
            returnData = getSchedType(con, parameters, sa);
        } else if (executor.equals("deleteTemplate")) {
            // Deletes with the last argument false, the same flag saveTemplate passes when
            // tabToClear is "all", then calls deleteOptions; nothing is added to returnData.
            grSkillsReportCardManager grcm = new grSkillsReportCardManager();
            grcm.deleteTemplate(con, parameters, sa, false);
            grcm.deleteOptions(con, parameters, sa);
        } else if (executor.equals("copyTemplate") || executor.equals("overwrite")) {
            // Both modes share copyTemplate, which reads "mode" again: copyTemplate copies only
            // into an empty target, while overwrite copies regardless.
            returnData = copyTemplate(con, parameters, sa);
        } 
        return returnData;
    }

    /**
     * The getSchedType method
     *
     * @param con Connection   the place where the connection is located to the database 		
     * @param parameters 		HashMap Parameters that are passed in from the gui
     * @param sa secAdd           variable that is the information for who is logged in			 
     * @return PamsData           our return data
     */

    private static PamsData getSchedType(Connection con, HashMap parameters, secAdd sa) {
        PamsData schedType = new PamsData();
        String school;
        try {
            // Each lookup falls back to "" when the key is missing, because toString on the null
            // value throws and the catch supplies the default.
            school = parameters.get("school").toString();
        } catch (Exception e) {
            school = "";
        }
        String district;
        try {
            district = parameters.get("district").toString();
        } catch (Exception e) {
            district = "";
        }
        String year;
        try {
            year = parameters.get("year").toString();
        } catch (Exception e) {
            year = "";
        }
        String grade;
        try {
            grade = parameters.get("grade").toString();
        } catch (Exception e) {
            grade = "";
        }
        // Stays false unless the district's System option row holds "t" or "true"; it decides
        // which grade filter is appended to the switches query below.
        boolean newgradelevel = false;
        String gsSql = "select wovalue from weboptions where wodistrict = ?"
                + " and wologin = 'System' and woparameter = 'synewgradelevel'";
        ResultSet rsGradeSW = null;
        PreparedStatement gsStmt = null;
        try {
            // A scroll-insensitive result set is requested so first() can be called, which JDBC
            // does not allow on a forward-only result set.
            gsStmt = con.prepareStatement(gsSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            gsStmt.setString(1, district);
            rsGradeSW = gsStmt.executeQuery();
            if (rsGradeSW.first()) {
                String newSW = rsGradeSW.getString("wovalue");
                // The stored value passes through StringUtil.scrub before the two comparisons; any
                // other value, or no row at all, leaves the flag false, and a query error is
                // printed and also leaves it false.
                newgradelevel = Boolean.valueOf((StringUtil.scrub(newSW).equals("t") || StringUtil.scrub(newSW).equals("true")) ? true : false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rsGradeSW != null) rsGradeSW.close();
            } catch (Exception e) {
            }
            try {
                if (gsStmt != null) gsStmt.close();
            } catch (Exception e) {
            }
        }
        // The base filter binds school, district and year as parameters 1 to 3 and limits rows to
        // swrectype '03'.
        String sql = "select swgpschedtype, swgpgdfrom, swgpgdthru, swgrades from switches where swschool = ? "
                + "and swdistrict = ? and swyear = ? and swrectype = '03'";
        // With the new grade-level option the grade is matched as a substring of swgrades;
        // otherwise it must fall inside the numeric swgpgdfrom to swgpgdthru range. An empty grade
        // adds no clause, so every schedule row for that school, district and year comes back.
        if (newgradelevel) {
            if (!grade.equals("")) {
                sql += " and swgrades Like ?";
            }
        } else {
            if (!grade.equals("")) {
                // Both bounds and the grade are converted with a two-digit number mask, so for
                // grade "5" a row with swgpgdfrom "03" and swgpgdthru "06" matches because 3 <= 5
                // <= 6.
                sql += " and to_number(swgpgdfrom,'99') <= to_number(?,'99')  and to_number(swgpgdthru,'99') >= to_number(?,'99')";
            }
        }
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, school);
            stmt.setString(2, district);
            stmt.setString(3, year);
            // The binding must mirror the clause appended above: one extra parameter for the LIKE
            // form, two for the range form, none when grade is empty, or the statement fails on a
            // parameter count mismatch.
            if (!grade.equals("")) {
                if (newgradelevel) {
                    // For grade 5 the bound value is %5%, so any swgrades text containing the
                    // character 5 matches.
                    stmt.setString(4, "%" + grade + "%");
                } else {
                    stmt.setString(4, grade);
                    stmt.setString(5, grade);
                }
            }
            rs = stmt.executeQuery();
            // The header is set only when at least one row exists, so an empty result returns a
            // PamsData with neither header nor rows.
            if (rs.first()) {
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    String col = rs.getMetaData().getColumnName(a);
                    // Column names are trimmed and a null name becomes "", so the header keeps one
                    // entry per column.
                    col = col == null ? "" : col.trim();
                    headerV.addElement(col);
                }
                schedType.set_HEADER(headerV);
                // first() already moved the cursor onto row one; rewinding here makes the next()
                // loop start from that row instead of skipping it.
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        // JDBC columns are 1-based, hence i + 1; null values become "" and the
                        // rest are trimmed.
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();
                        v.add(st);
                    }
                    schedType.addRow(v);
                }
            }
        } catch (Exception e) {
            // Any SQL error is printed, and the rows added before it are still returned.
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception e) {
            }
            try {
                if (stmt != null) stmt.close();
            } catch (Exception e) {
            }
        }
        return schedType;
    }

    /**
     * The saveTemplate method
     *
     * @param con Connection   the place where the connection is located to the database 		
     * @param parameters 		HashMap Parameters that are passed in from the gui
     * @param sa secAdd           variable that is the information for who is logged in			 
     * @return PamsData           our return data
     */
    private static PamsData saveTemplate(Connection con, HashMap parameters, secAdd sa) {
        // Sections maps a section name such as "Section 3" to a Vector of skillsTemplateRecord
        // objects. The result is one row of seven cells, one per section, each holding a PamsData
        // of that section's records.
        HashMap<String, Vector> Sections = new HashMap<String, Vector>();
        grSkillsReportCardManager grcm = new grSkillsReportCardManager();
        // deleteOptions and createTable run before any record is read, so they happen even when
        // "sectionsv" is missing.
        grcm.deleteOptions(con, parameters, sa);
        grSkillsReportCardManager.createTable(con, parameters, sa);
        boolean alreadyDeleted = false;

        try {
            // If "sectionsv" is absent, Sections becomes null and the keySet call below throws;
            // that is caught and an empty sectionData is returned.
            Sections = (HashMap) parameters.get("sectionsv");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tabToClear = "";
        try {
            // tabToClear picks the action for records that already have a recnum: "" inserts or
            // updates them, "all" deletes the template with the false flag, and any other value
            // deletes with the true flag.
            tabToClear = parameters.get("tabToClear").toString();
        } catch (Exception e) {
        }
        boolean isDistrictTemplate = true;

        try {
            // A missing key yields null, and unboxing null into the boolean throws, so the flag
            // keeps its default of true.
            isDistrictTemplate = (Boolean) parameters.get("isDistrictTemplate");
        } catch (Exception e) {
        }

        PamsData sectionData = new PamsData();

        // Seven fixed section names. A map key's position in this list decides which cell of data
        // receives that section's PamsData, so key "Section 3" lands at index 3.
        Vector dataHead = new Vector();
        dataHead.add("Section 0");
        dataHead.add("Section 1");
        dataHead.add("Section 2");
        dataHead.add("Section 3");
        dataHead.add("Section 4");
        dataHead.add("Section 5");
        dataHead.add("Section 6");
        // Cells start as "", so a section absent from the map still leaves a placeholder at its
        // position.
        Vector data = new Vector();
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");

        try {
            for (String key : Sections.keySet()) {

                Vector recs = Sections.get(key);
                skillsTemplateRecord record;
                PamsData sectionPD = new PamsData();
                // Column names for the rows produced by recordAsVector; this header is rebuilt for
                // every section.
                Vector recHead = new Vector();
                recHead.add("recnum");
                recHead.add("year");
                recHead.add("district");
                recHead.add("school");
                recHead.add("sectionType");
                recHead.add("gridx");
                recHead.add("gridy");
                recHead.add("Description");
                recHead.add("DescriptionCheckBoxes");
                recHead.add("GP1");
                recHead.add("GP2");
                recHead.add("GP3");
                recHead.add("GP4");
                recHead.add("GP5");
                recHead.add("GP6");
                recHead.add("grade");
                recHead.add("shade");
                recHead.add("Final");
                recHead.add("bold");
                recHead.add("center");

               
                sectionPD.set_HEADER(recHead);
                // Null entries are skipped entirely and produce no row.
                for (int k = 0; k < recs.size(); k++) {
                    record = (skillsTemplateRecord) recs.elementAt(k);
                    if (record != null) {
                        // The current record is stored in the shared parameter map before any
                        // manager call, so those calls receive it through parameters; the key is
                        // overwritten on every iteration.
                        parameters.put("record", record);
                        if (record == null || !record.getRecnum().isEmpty()) {
                            // This branch covers existing records, those with a non-empty recnum,
                            // and acts according to tabToClear.
                            if (tabToClear.equals("all")) {
                                if (!alreadyDeleted) {
                                    // Only the first existing record triggers the delete;
                                    // alreadyDeleted stops later records from repeating it, and
                                    // those later records pass through unwritten. The new empty
                                    // skillsTemplateRecord that replaces this one is what gets
                                    // added to the result for this row.
                                    grcm.deleteTemplate(con, parameters, sa, false);
                                    record = new skillsTemplateRecord();
                                    alreadyDeleted = true;
                                }
                            } else if (tabToClear.equals("")) {

                                // For a district template, records whose school is not "700" are
                                // inserted as new rows. Records from school "700", and every
                                // record when isDistrictTemplate is false, are updated instead.
                                if (isDistrictTemplate && !record.getSchool().equals("700")) {
                                    grcm.insertNewTemplate(con, parameters, sa);
                                } else {
                                    grcm.updateTemplate(con, parameters, sa);
                                }

                            } else {

                                // The same once-only delete as the "all" case, but with the flag
                                // true.
                                if (!alreadyDeleted) {
                                    grcm.deleteTemplate(con, parameters, sa, true);
                                    record = new skillsTemplateRecord();
                                    alreadyDeleted = true;
                                }
                            }
                        } else if (record.getRecnum().isEmpty()&&!record.getDescription().isEmpty()) {
                            grcm.insertNewTemplate(con, parameters, sa);
                        
                        }else if (record.getRecnum().isEmpty()&& !record.getShade().isEmpty()){
                            grcm.insertNewTemplate(con, parameters, sa);

                        }

                        // Every non-null record is added to the section result in its current
                        // form, whether or not it was written.
                        sectionPD.addRow(record.recordAsVector());
                    }
                }
                // indexOf returns -1 for a key not found in dataHead, and set then throws; the
                // catch below prints the error and sectionData is returned without its row.
                data.set(dataHead.indexOf(key), sectionPD);
            }
            // The single row holds the seven section cells in dataHead order.
            sectionData.addRow(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sectionData;
    }

    /**
     * The copyTemplate method
     *
     * @param con Connection   the place where the connection is located to the database 		
     * @param parameters 		HashMap Parameters that are passed in from the gui
     * @param sa secAdd           variable that is the information for who is logged in			 
     * @return PamsData           our return data
     */
    private static PamsData copyTemplate(Connection con, HashMap parameters, secAdd sa) {
        // Copies a template into the target named by the cp-prefixed keys. It refuses when that
        // target already has rows, unless the mode is overwrite. The result is one row holding a
        // single Boolean that tells whether the copy ran.
        PamsData copyResults = new PamsData();
        String school;
        try {
            // The target school, team, year and grade come from the cp-prefixed keys, while
            // district is shared with the source; each defaults to "" when absent.
            school = parameters.get("cpschool").toString();
        } catch (Exception e) {
            school = "";
        }
        String team;
        try {
            team = parameters.get("cpteam").toString();
        } catch (Exception e) {
            team = "";
        }
        String year;
        try {
            year = parameters.get("cpyear").toString();
        } catch (Exception e) {
            year = "";
        }
        String grade;
        try {
            grade = parameters.get("cpgrade").toString();
        } catch (Exception e) {
            grade = "";
        }
        String district;
        try {
            district = parameters.get("district").toString();
        } catch (Exception e) {
            district = "";
        }

        String mode;
        try {
            mode = parameters.get("mode").toString();
        } catch (Exception e) {
            mode = "";
        }
        Vector retV = new Vector();
        grSkillsReportCardManager gprcm = new grSkillsReportCardManager();
        Boolean noRecs = false;
        HashMap params = new HashMap();
        params.putAll(parameters);
        params.put("year", year);
        params.put("school", school);
        params.put("team", team);
        params.put("grade", grade);

        // Checks whether the target already has template rows; year, district, school and grade
        // are always bound as parameters 1 to 4.
        String checkRecsQ = "Select * from skillsrctemplate where year=? and district=?"
                + " and school=? and grade=?";
        // Team is filtered only when one is given, so an empty team applies no team condition.
        if (!team.equals("")) {
            checkRecsQ += " and team=?";
        }

        try {
            PreparedStatement stmt = con.prepareStatement(checkRecsQ, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, year);
            stmt.setString(2, district);
            stmt.setString(3, school);
            stmt.setString(4, grade);
            if (!team.equals("")) {
                stmt.setString(5, team);
            }
            ResultSet rs = stmt.executeQuery();
            // noRecs is true only when the query ran and returned no row; if preparing or running
            // the query throws, it stays false.
            noRecs = !rs.first();
        } catch (Exception e) {
        }
        // With mode copyTemplate and an existing target row, the result is [false] and nothing is
        // copied. With no target rows, or with mode overwrite, deleteOptions runs, then copyLogic
        // receives the original map with its cp-prefixed keys, and the result is [true].
        if (noRecs || mode.equals("overwrite")) {
            HashMap saveMap = new HashMap();
            saveMap.putAll(parameters);
            gprcm.deleteOptions(con, parameters, sa);
            gprcm.copyLogic(con, parameters, sa);
            retV.add(true);
        } else {
            retV.add(false);
        }
        try {
            copyResults.addRow(retV);
        } catch (Exception e) {
        }
        return copyResults;
    }

    /**
     * The loadDefaultSections method
     *
     * @param parameters       HashMap Parameters that are passed in from the gui including the district			 
     * @param sa secAdd           variable that is the information for who is logged in			 
     * @return PamsData           our return data
     */
    private static PamsData loadDefaultSections(HashMap parameters, secAdd sa) {
        // Builds fixed starter content for the seven editor sections without touching the
        // database. The result has two rows: the first holds the seven section PamsData objects in
        // order, and the second a one-cell Vector with the district name.
        PamsData allData = new PamsData();
        Vector pdRow = new Vector();
        PamsData dataSection0 = new PamsData();
        PamsData dataSection1 = new PamsData();
        PamsData dataSection2 = new PamsData();
        PamsData dataSection3 = new PamsData();
        PamsData dataSection4 = new PamsData();
        PamsData dataSection5 = new PamsData();
        PamsData dataSection6 = new PamsData();

        // Header columns are the description, its checkbox text, and six columns GP1 to GP6.
        Vector headerV = new Vector();
        headerV.add("Description");
        headerV.add("DescriptionCheckBoxes");
        headerV.add("GP1");
        headerV.add("GP2");
        headerV.add("GP3");
        headerV.add("GP4");
        headerV.add("GP5");
        headerV.add("GP6");

        dataSection0.set_HEADER(headerV);
        dataSection1.set_HEADER(headerV);
        dataSection2.set_HEADER(headerV);
        dataSection3.set_HEADER(headerV);
        dataSection4.set_HEADER(headerV);
        dataSection5.set_HEADER(headerV);
        dataSection6.set_HEADER(headerV);
        dataSection6.get_HEADER().add(0, "recnum");
        
        try {
            //Section 0
            Vector sec0Row1 = new Vector();
            // Each default row has nine cells: a blank leading cell, the description, the checkbox
            // text, then six Booleans; in this row the first four are true and the last two false.
            sec0Row1.add(" ");
            sec0Row1.add("Conference needed");
            sec0Row1.add(" ");
            sec0Row1.add(true);
            sec0Row1.add(true);
            sec0Row1.add(true);
            sec0Row1.add(true);
            sec0Row1.add(false);
            sec0Row1.add(false);
            dataSection0.addRow(sec0Row1);

            Vector sec0Row2 = new Vector();
            sec0Row2.add(" ");
            sec0Row2.add("Promotional outlook");
            sec0Row2.add(" ");
            sec0Row2.add(false);
            sec0Row2.add(true);
            sec0Row2.add(true);
            sec0Row2.add(false);
            sec0Row2.add(false);
            sec0Row2.add(false);
            dataSection0.addRow(sec0Row2);

            Vector sec0Row3 = new Vector();
            sec0Row3.add(" ");
            sec0Row3.add("Grade placement for next year");
            sec0Row3.add(" ");
            sec0Row3.add(true);
            sec0Row3.add(true);
            sec0Row3.add(true);
            sec0Row3.add(true);
            sec0Row3.add(false);
            sec0Row3.add(false);
            dataSection0.addRow(sec0Row3);

            //Section 1
            Vector sec1Row0 = new Vector();
            sec1Row0.add(" ");
            sec1Row0.add("Listens attentively");
            sec1Row0.add(" ");
            sec1Row0.add(true);
            sec1Row0.add(true);
            sec1Row0.add(true);
            sec1Row0.add(true);
            sec1Row0.add(false);
            sec1Row0.add(false);
            dataSection1.addRow(sec1Row0);

            Vector sec1Row1 = new Vector();
            sec1Row1.add(" ");
            sec1Row1.add("Displays developmentally appropriate work habits");
            sec1Row1.add(" ");
            sec1Row1.add(false);
            sec1Row1.add(true);
            sec1Row1.add(true);
            sec1Row1.add(false);
            sec1Row1.add(false);
            sec1Row1.add(false);
            dataSection1.addRow(sec1Row1);

            Vector sec1Row2 = new Vector();
            sec1Row2.add(" ");
            sec1Row2.add("Works independently");
            sec1Row2.add(" ");
            sec1Row2.add(true);
            sec1Row2.add(true);
            sec1Row2.add(true);
            sec1Row2.add(true);
            sec1Row2.add(false);
            sec1Row2.add(false);
            dataSection1.addRow(sec1Row2);

            Vector sec1Row3 = new Vector();
            sec1Row3.add(" ");
            sec1Row3.add("Follows directions");
            sec1Row3.add(" ");
            sec1Row3.add(true);
            sec1Row3.add(true);
            sec1Row3.add(true);
            sec1Row3.add(true);
            sec1Row3.add(false);
            sec1Row3.add(false);
            dataSection1.addRow(sec1Row3);

            Vector sec1Row4 = new Vector();
            sec1Row4.add(" ");
            sec1Row4.add("Begins and finishes work on time");
            sec1Row4.add(" ");
            sec1Row4.add(true);
            sec1Row4.add(true);
            sec1Row4.add(true);
            sec1Row4.add(true);
            sec1Row4.add(false);
            sec1Row4.add(false);
            dataSection1.addRow(sec1Row4);

            Vector sec1Row5 = new Vector();
            sec1Row5.add(" ");
            sec1Row5.add("Organizes/cares for personal materials");
            sec1Row5.add(" ");
            sec1Row5.add(true);
            sec1Row5.add(true);
            sec1Row5.add(true);
            sec1Row5.add(true);
            sec1Row5.add(false);
            sec1Row5.add(false);
            dataSection1.addRow(sec1Row5);

            Vector sec1Row6 = new Vector();
            sec1Row6.add(" ");
            sec1Row6.add("Works neatly");
            sec1Row6.add(" ");
            sec1Row6.add(true);
            sec1Row6.add(true);
            sec1Row6.add(true);
            sec1Row6.add(true);
            sec1Row6.add(false);
            sec1Row6.add(false);
            dataSection1.addRow(sec1Row6);

            //Section 2
            Vector sec2Row0 = new Vector();
            sec2Row0.add(" ");
            sec2Row0.add("Follows classroom rules");
            sec2Row0.add(" ");
            sec2Row0.add(true);
            sec2Row0.add(true);
            sec2Row0.add(true);
            sec2Row0.add(true);
            sec2Row0.add(false);
            sec2Row0.add(false);
            dataSection2.addRow(sec2Row0);

            Vector sec2Row1 = new Vector();
            sec2Row1.add(" ");
            sec2Row1.add("Follows daily routine");
            sec2Row1.add(" ");
            sec2Row1.add(true);
            sec2Row1.add(true);
            sec2Row1.add(true);
            sec2Row1.add(true);
            sec2Row1.add(false);
            sec2Row1.add(false);
            dataSection2.addRow(sec2Row1);

            Vector sec2Row2 = new Vector();
            sec2Row2.add(" ");
            sec2Row2.add("Respects authority");
            sec2Row2.add(" ");
            sec2Row2.add(true);
            sec2Row2.add(true);
            sec2Row2.add(true);
            sec2Row2.add(true);
            sec2Row2.add(false);
            sec2Row2.add(false);
            dataSection2.addRow(sec2Row2);

            Vector sec2Row3 = new Vector();
            sec2Row3.add(" ");
            sec2Row3.add("Exhibits self-control");
            sec2Row3.add(" ");
            sec2Row3.add(true);
            sec2Row3.add(true);
            sec2Row3.add(true);
            sec2Row3.add(true);
            sec2Row3.add(false);
            sec2Row3.add(false);
            dataSection2.addRow(sec2Row3);

            Vector sec2Row4 = new Vector();
            sec2Row4.add(" ");
            sec2Row4.add("Shares/interacts positively with peers");
            sec2Row4.add(" ");
            sec2Row4.add(true);
            sec2Row4.add(true);
            sec2Row4.add(true);
            sec2Row4.add(true);
            sec2Row4.add(false);
            sec2Row4.add(false);
            dataSection2.addRow(sec2Row4);

            Vector sec2Row5 = new Vector();
            sec2Row5.add(" ");
            sec2Row5.add("Conduct GRADE (A,B,C,D,F)");
            sec2Row5.add(" ");
            sec2Row5.add(true);
            sec2Row5.add(true);
            sec2Row5.add(true);
            sec2Row5.add(true);
            sec2Row5.add(false);
            sec2Row5.add(false);
            dataSection2.addRow(sec2Row5);

            //Section 3
            Vector sec3Row0 = new Vector();
            sec3Row0.add(" ");
            sec3Row0.add("Count by ones to ");
            // Section 3 rows carry choice text in the third cell, which the other sections leave
            // blank.
            sec3Row0.add("5, 10, 20, 30, 31+");
            sec3Row0.add(true);
            sec3Row0.add(true);
            sec3Row0.add(true);
            sec3Row0.add(true);
            sec3Row0.add(false);
            sec3Row0.add(false);
            dataSection3.addRow(sec3Row0);

            Vector sec3Row1 = new Vector();
            sec3Row1.add(" ");
            sec3Row1.add("Counts set of 20 objects using 1-1 correspondence ");
            sec3Row1.add("5, 10, 20, 30, 31+");
            sec3Row1.add(true);
            sec3Row1.add(true);
            sec3Row1.add(true);
            sec3Row1.add(true);
            sec3Row1.add(false);
            sec3Row1.add(false);
            dataSection3.addRow(sec3Row1);

            Vector sec3Row2 = new Vector();
            sec3Row2.add(" ");
            sec3Row2.add("Use ordinals 1-10 to discuss position ");
            sec3Row2.add("");
            sec3Row2.add(false);
            sec3Row2.add(false);
            sec3Row2.add(true);
            sec3Row2.add(true);
            sec3Row2.add(false);
            sec3Row2.add(false);
            dataSection3.addRow(sec3Row2);

            Vector sec3Row3 = new Vector();
            sec3Row3.add(" ");
            sec3Row3.add("Identifies numerals to ");
            sec3Row3.add("5, 10, 20, 30, 31+");
            sec3Row3.add(true);
            sec3Row3.add(true);
            sec3Row3.add(true);
            sec3Row3.add(true);
            sec3Row3.add(false);
            sec3Row3.add(false);
            dataSection3.addRow(sec3Row3);

            Vector sec3Row4 = new Vector();
            sec3Row4.add(" ");
            sec3Row4.add("Identifies numbers before, after, or between numbers on a line number chart ");
            sec3Row4.add("5, 10, 20, 30, 31+");
            sec3Row4.add(false);
            sec3Row4.add(false);
            sec3Row4.add(true);
            sec3Row4.add(true);
            sec3Row4.add(false);
            sec3Row4.add(false);
            dataSection3.addRow(sec3Row4);

            Vector sec3Row5 = new Vector();
            sec3Row5.add(" ");
            sec3Row5.add("Identifies coins ");
            sec3Row5.add("penny, nickel, dime, quarter");
            sec3Row5.add(false);
            sec3Row5.add(false);
            sec3Row5.add(false);
            sec3Row5.add(true);
            sec3Row5.add(false);
            sec3Row5.add(false);
            dataSection3.addRow(sec3Row5);

            //Section 4
            Vector sec4Row0 = new Vector();
            // Sections 4 to 6 use "" rather than " " for the leading and checkbox cells.
            sec4Row0.add("");
            sec4Row0.add("Creating rhyming words ");
            sec4Row0.add("");
            sec4Row0.add(false);
            sec4Row0.add(false);
            sec4Row0.add(false);
            sec4Row0.add(true);
            sec4Row0.add(false);
            sec4Row0.add(false);
            dataSection4.addRow(sec4Row0);

            Vector sec4Row1 = new Vector();
            sec4Row1.add("");
            sec4Row1.add("Identifies words beginning with the same sound ");
            sec4Row1.add("");
            sec4Row1.add(false);
            sec4Row1.add(false);
            sec4Row1.add(true);
            sec4Row1.add(true);
            sec4Row1.add(false);
            sec4Row1.add(false);
            dataSection4.addRow(sec4Row1);

            Vector sec4Row2 = new Vector();
            sec4Row2.add("");
            sec4Row2.add("Recognizes that 2 of 3 sounds are the same ");
            sec4Row2.add("");
            sec4Row2.add(false);
            sec4Row2.add(true);
            sec4Row2.add(true);
            sec4Row2.add(true);
            sec4Row2.add(false);
            sec4Row2.add(false);
            dataSection4.addRow(sec4Row2);

            Vector sec4Row3 = new Vector();
            sec4Row3.add("");
            sec4Row3.add("Deletes or adds beginning, middle or final sounds to a word ");
            sec4Row3.add("");
            sec4Row3.add(false);
            sec4Row3.add(false);
            sec4Row3.add(false);
            sec4Row3.add(true);
            sec4Row3.add(false);
            sec4Row3.add(false);
            dataSection4.addRow(sec4Row3);

            Vector sec4Row4 = new Vector();
            sec4Row4.add("");
            sec4Row4.add("Segments individual sounds in words having 2-5 sounds ");
            sec4Row4.add("");
            sec4Row4.add(false);
            sec4Row4.add(true);
            sec4Row4.add(true);
            sec4Row4.add(true);
            sec4Row4.add(false);
            sec4Row4.add(false);
            dataSection4.addRow(sec4Row4);

            Vector sec4Row5 = new Vector();
            sec4Row5.add("");
            sec4Row5.add("Identifies the beginning sound of spoken words ");
            sec4Row5.add("");
            sec4Row5.add(true);
            sec4Row5.add(true);
            sec4Row5.add(true);
            sec4Row5.add(true);
            sec4Row5.add(false);
            sec4Row5.add(false);
            dataSection4.addRow(sec4Row5);

            //Section 5
            Vector sec5Row0 = new Vector();
            // Section 5 rows set only the first of the six Booleans.
            sec5Row0.add("");
            sec5Row0.add("A ");
            sec5Row0.add("");
            sec5Row0.add(true);
            sec5Row0.add(false);
            sec5Row0.add(false);
            sec5Row0.add(false);
            sec5Row0.add(false);
            sec5Row0.add(false);
            dataSection5.addRow(sec5Row0);

            Vector sec5Row1 = new Vector();
            sec5Row1.add("");
            sec5Row1.add("B ");
            sec5Row1.add("");
            sec5Row1.add(true);
            sec5Row1.add(false);
            sec5Row1.add(false);
            sec5Row1.add(false);
            sec5Row1.add(false);
            sec5Row1.add(false);
            dataSection5.addRow(sec5Row1);

            Vector sec5Row2 = new Vector();
            sec5Row2.add("");
            sec5Row2.add("C ");
            sec5Row2.add("");
            sec5Row2.add(true);
            sec5Row2.add(false);
            sec5Row2.add(false);
            sec5Row2.add(false);
            sec5Row2.add(false);
            sec5Row2.add(false);
            dataSection5.addRow(sec5Row2);

            Vector sec5Row3 = new Vector();
            sec5Row3.add("");
            sec5Row3.add("D ");
            sec5Row3.add("");
            sec5Row3.add(true);
            sec5Row3.add(false);
            sec5Row3.add(false);
            sec5Row3.add(false);
            sec5Row3.add(false);
            sec5Row3.add(false);
            dataSection5.addRow(sec5Row3);

            Vector sec5Row4 = new Vector();
            sec5Row4.add("");
            sec5Row4.add("E ");
            sec5Row4.add("");
            sec5Row4.add(true);
            sec5Row4.add(false);
            sec5Row4.add(false);
            sec5Row4.add(false);
            sec5Row4.add(false);
            sec5Row4.add(false);
            dataSection5.addRow(sec5Row4);

            //Section 6
            Vector sec6Row0 = new Vector();
            sec6Row0.add("");
            sec6Row0.add("a ");
            sec6Row0.add("");
            sec6Row0.add(true);
            sec6Row0.add(true);
            sec6Row0.add(true);
            sec6Row0.add(true);
            sec6Row0.add(false);
            sec6Row0.add(false);
            dataSection6.addRow(sec6Row0);

            Vector sec6Row1 = new Vector();
            sec6Row1.add("");
            sec6Row1.add("and ");
            sec6Row1.add("");
            sec6Row1.add(true);
            sec6Row1.add(true);
            sec6Row1.add(true);
            sec6Row1.add(true);
            sec6Row1.add(false);
            sec6Row1.add(false);
            dataSection6.addRow(sec6Row1);

            Vector sec6Row2 = new Vector();
            sec6Row2.add("");
            sec6Row2.add("are ");
            sec6Row2.add("");
            sec6Row2.add(true);
            sec6Row2.add(true);
            sec6Row2.add(true);
            sec6Row2.add(true);
            sec6Row2.add(false);
            sec6Row2.add(false);
            dataSection6.addRow(sec6Row2);

            Vector sec6Row3 = new Vector();
            sec6Row3.add("");
            sec6Row3.add("away ");
            sec6Row3.add("");
            sec6Row3.add(true);
            sec6Row3.add(true);
            sec6Row3.add(true);
            sec6Row3.add(true);
            sec6Row3.add(false);
            sec6Row3.add(false);
            dataSection6.addRow(sec6Row3);

            Vector sec6Row4 = new Vector();
            sec6Row4.add("");
            sec6Row4.add("come ");
            sec6Row4.add("");
            sec6Row4.add(true);
            sec6Row4.add(true);
            sec6Row4.add(true);
            sec6Row4.add(true);
            sec6Row4.add(false);
            sec6Row4.add(false);
            dataSection6.addRow(sec6Row4);

            Vector sec6Row5 = new Vector();
            sec6Row5.add("");
            sec6Row5.add("do ");
            sec6Row5.add("");
            sec6Row5.add(true);
            sec6Row5.add(true);
            sec6Row5.add(true);
            sec6Row5.add(true);
            sec6Row5.add(false);
            sec6Row5.add(false);
            dataSection6.addRow(sec6Row5);

            // Sections are added in order, so index n of this row is section n, matching the
            // Section n positions that saveTemplate uses.
            pdRow.add(dataSection0);
            pdRow.add(dataSection1);
            pdRow.add(dataSection2);
            pdRow.add(dataSection3);
            pdRow.add(dataSection4);
            pdRow.add(dataSection5);
            pdRow.add(dataSection6);
            Vector distVec = new Vector();

            String district;
            try {
                // The district code comes from the parameters, or "" when missing, and is trimmed
                // before the lookup.
                district = parameters.get("district").toString();
            } catch (Exception e) {
                district = "";
            }
            manReader manDesc = new manReader();
            // manReader returns the description stored for this code under "districts".
            String distName = manDesc.getDescription("districts", district.trim());
            try {
                // The first four characters of the description are dropped. If the description is
                // null or shorter than four characters, the call throws and the lookup is retried
                // with the district held in sa.
                distVec.add(distName.substring(4));
            } catch (Exception e) {
                try {
                    distName = manDesc.getDescription("districts", sa.getDistrict());
                    distVec.add(distName.substring(4));
                } catch (Exception es) {
                    // When both lookups fail a fixed fallback name is used, so this row always
                    // holds exactly one cell.
                    distVec.add("Acme");
                }
            }
            // An exception from addRow is printed, and allData is returned with the rows added so
            // far.
            allData.addRow(pdRow);
            allData.addRow(distVec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allData;
    }
}
