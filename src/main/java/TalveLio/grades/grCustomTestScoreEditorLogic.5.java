package TalveLio.grades;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Arrays;
import java.util.Vector;

public class grCustomTestScoreEditorLogic {

    /**
     * Builds one PamsData cell per header column, in header order. headertype and headeruuid must
     * be parallel to headername and at least as long, or elementAt throws.
     */
    public static Vector initNewRow(secAdd sa, Vector headertype, Vector headertitle, Vector headername, Vector headeruuid, String typeUUID) {

        Vector row = new Vector();

        for (int i = 0; i < headername.size(); i++) {
            row.addElement(getColumnPD(sa, (String) headertype.elementAt(i), (String) headeruuid.elementAt(i), "", (String) headername.elementAt(i), ""));
        }

        // the TEST and TYPE columns are initialized with their header titles
        if (!typeUUID.isEmpty()) {
            // typeUUID is a comma-separated list and blank entries are skipped. Every listed test
            // must have both a TEST and a TYPE column in headername. Otherwise indexOf returns -1
            // and elementAt throws.
            String[] tmpUUID = typeUUID.split(",");

            for (String tmpUUID1 : tmpUUID) {
                if (!tmpUUID1.isEmpty()) {
                    String test = StringUtil.scrub(tmpUUID1);

                    String column = "TEST" + test;
                    String value = (String) headertitle.elementAt(headername.indexOf(column));
                    row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, value), headername.indexOf(column));

                    column = "TYPE" + test;
                    value = (String) headertitle.elementAt(headername.indexOf(column));
                    row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf(column)), "", "", column, value), headername.indexOf(column));
                }
            }
        }

        return row;
    }

    /**
     * Fills the demographic cells of a row built by initNewRow. Every column named below must
     * exist in headername or the lookup throws. The attendance and discipline columns are only
     * required when their flags are set. Otherwise those cells keep the empty values from
     * initNewRow.
     */
    private static void loadDemographics(secAdd sa, boolean checkSped, isSped sped, PamsData Except, Vector row, Vector headertype, Vector headername, studentRecord stuRecord, String order, boolean showAttendance, String prevAttendance, String currAttendance, boolean showDiscipline, String prevDiscipline, String currDiscipline) {
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stschool")), "", "", "stschool", stuRecord.getStschool()), headername.indexOf("stschool")); // School
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stsisschool")), "", "", "stsisschool", stuRecord.getStsisschool()), headername.indexOf("stsisschool")); // SIS School
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stlname")), "", "", "stlname", stuRecord.getStlname()), headername.indexOf("stlname")); // Last
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stfname")), "", "", "stfname", stuRecord.getStfname()), headername.indexOf("stfname")); // First
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stsidno")), "", "", "stsidno", stuRecord.getStsidno()), headername.indexOf("stsidno")); // ID
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("ststateid")), "", "", "ststateid", stuRecord.getStstateid()), headername.indexOf("ststateid")); // State ID
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stssn")), "", "", "stssn", stuRecord.getStssn()), headername.indexOf("stssn"));
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("stbirthdate")), "", "", "stbirthdate", stuRecord.getStbirthdate()), headername.indexOf("stbirthdate")); // Birthdate

        // Get Special Ed Long (description) and Short (code) now...
        String except = "";
        String exceptionality = "";
        if (checkSped && sped.isSpedStudent(stuRecord.getStsidno())) {
            except = sped.getSpedStudentExcept(stuRecord.getStsidno());
            exceptionality = getSpedExceptionDescription(returnCode(except), Except, sa);
            // When no description is found for the code, the raw value from the sped lookup is
            // shown instead.
            if (exceptionality.equals("")) {
                exceptionality = except;
            }
        }
        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("spedexcept")), "", "", "spedexcept", exceptionality), headername.indexOf("spedexcept")); // Sped Exceptionality

        // "Last Name" and any unrecognised order both leave the order cell empty. Only the other
        // choices copy a student field into it.
        if (order.equals("Last Name")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", ""), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Grade")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStgrade()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Homeroom")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getSthomeroom()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Counselor")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStcounselor()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Advisor")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStadvisor()), headername.indexOf("order")); // Sort Order
        } else if (order.equals("Team")) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", stuRecord.getStteam()), headername.indexOf("order")); // Sort Order
        } else {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("order")), "", "", "order", ""), headername.indexOf("order")); // Sort Order
        }

        row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("recnum")), "", "", "recnum", stuRecord.getRecnum()), headername.indexOf("recnum")); // record number

        // Previous and Current Attendance
        if (showAttendance) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("PREV ATND")), "", "", "PREV ATND", prevAttendance), headername.indexOf("PREV ATND")); // Prev ATND
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("CURR ATND")), "", "", "CURR ATND", currAttendance), headername.indexOf("CURR ATND")); // Curr ATND
        }

        // Previous and Current Discipline
        if (showDiscipline) {
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("PREV DISC")), "", "", "PREV DISC", prevDiscipline), headername.indexOf("PREV DISC")); // Prev DISC
            row.setElementAt(getColumnPD(sa, (String) headertype.elementAt(headername.indexOf("CURR DISC")), "", "", "CURR DISC", currDiscipline), headername.indexOf("CURR DISC")); // Curr DISC
        }
    }

    /**
     * Wraps one cell as a one-row PamsData with a fixed five-field header. The order of the
     * addElement calls below must match that header.
     */
    public static PamsData getColumnPD(secAdd sa, String typeuuid, String definitionuuid, String uuid, String attrib, Object value) {
        PamsData dataPD = new PamsData();
        dataPD.set_HEADER(new Vector(Arrays.asList("typeuuid", "definitionuuid", "uuid", "attrib", "value")));

        Vector data = new Vector();
        data.addElement(typeuuid);
        data.addElement(definitionuuid);
        data.addElement(uuid);
        data.addElement(attrib);
        data.addElement(value);
        try {
            // Logging happens before addRow, so a logged cell may still fail to be added.
            if (debug()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getColumnPD: " + data);
            }
            // Any exception from addRow is swallowed. The caller then gets a PamsData holding only
            // the header, with no row.
            dataPD.addRow(data);
        } catch (Exception e) {
        }
        return dataPD;
    }

    public static void setColumnPTL(secAdd sa, studentRecord student, Vector row, Vector headertitle, Vector headeruuid, String testvalue, String column, Object value) {
        // ELA
        if ("abb5621f-f5c9-40b6-8b4b-5b19003aacb2, 54231237-20c1-40e2-bc4f-089909259178, 7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6, 31a1e021-16a3-4f8d-93a4-b44d8b466b50, 6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e, caeb7496-722c-40fa-b267-6d96f73f3a93, 8cde0f1a-0c06-458f-b6a3-23727a4f4913, 630d10f9-284b-4d4c-aebb-6bbd4e36e4da, 7b7ccef3-a756-43db-a160-41d991646054, 40ce48e6-aeb7-4936-ae54-3fad227044a9".contains(testvalue)) {
            if ("00b85165-3898-4403-82da-bf7d55195fe0, 37696ba4-fefb-4ba6-bda7-358c395b88c4, 99503541-80f0-4ab8-8ad3-02ef26de643d, c1e6faf9-4eb3-4ede-bf53-70ed3a487cda, d0246779-ddf3-4086-889e-260ef3478d0f, 5ecad880-d469-4066-8c96-4a8525097d20, 5751f3bf-5349-4ca8-9ac9-7640d58f43bf, 46b0e541-b9b0-4901-95cd-917285b541d8, 79778ebf-240f-44e6-837a-2f4858be1bc1, 1c35caf5-1df4-42f8-bdd0-bc14c1dcf349".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    val = formatDataToString((String) value, "0");
                    // A null value is scored as 0. A value that is not a String or not an integer
                    // throws here and is caught below, so the PTL cell is written with an empty
                    // deficit instead of keeping its old value.
                    int score = (Integer.parseInt(val));
                    // The grade is read from the cell whose header title is "Grade". If that title
                    // is missing, indexOf gives -1 and the lookup throws into the catch. If the
                    // cell's value is null, the student record's grade is used.
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    // Each subject branch passes its own fixed constant to getDeficit. Keep that
                    // constant paired with the branch's column list and its PTL prefix.
                    deficit = formatData(getDeficit(testvalue, score, 1, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                // The target column must exist in headeruuid as "ELA PTL" plus the column UUID.
                // This write is outside the try, so a missing column throws to the caller.
                row.setElementAt(getColumnPD(sa, testvalue, "ELA PTL" + column, "", "UUIDELA PTL" + column, deficit), headeruuid.indexOf("ELA PTL" + column)); // ELA PTL
            } // MATH
            else if ("ba88b119-b3b4-4b7d-8bab-691be9e5b27b, 1409306a-8310-4604-a704-15f5606b6097, 95c0a3be-baf6-4f06-994c-99bf1b1efb11, c17b38c0-8ca5-45b1-bffb-db9cad50ac27, a2632ed9-1d7e-4898-98db-9c2150b55305, 12862f3d-6ae7-4c8b-8e42-c2c643146e78, 1d008a86-51a3-4d15-a58e-91809d33e176, f80fb605-35a0-4929-8d6a-2dc42f2f906c, 57315276-40f8-43ca-99ee-8d4759d3d2a2, 70c0c416-d92a-4702-a0ca-459f29e28890".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    val = formatDataToString((String) value, "0");
                    int score = (Integer.parseInt(val));
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    deficit = formatData(getDeficit(testvalue, score, 3, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                row.setElementAt(getColumnPD(sa, testvalue, "MATH PTL" + column, "", "UUIDMATH PTL" + column, deficit), headeruuid.indexOf("MATH PTL" + column)); // MATH PTL
            } // SCIENCE
            else if ("a5c9be4c-7a41-46af-9da1-61be5fed393a, 35fe7b6d-dd48-4e90-92e9-7066070050a7, ce370832-7244-4c0b-bf17-867a466100e6, 4932487f-10c6-40cf-993e-05a9f60aac8b, 30234549-d34a-4f0d-a18a-1dbcd6c83d3e, 8eb52974-8b99-4e54-b8d4-9fec8599db56, b34fb55a-d9b4-43cb-b527-69edba2fe47c, 08694f17-ee7f-472b-b2c4-a1d9e5dd6cab, 922486db-d18b-43d1-889c-8d20e46c0409, 2f684d55-46c8-4457-88b7-d25b6c796d6a".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    val = formatDataToString((String) value, "0");
                    int score = (Integer.parseInt(val));
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    deficit = formatData(getDeficit(testvalue, score, 5, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                row.setElementAt(getColumnPD(sa, testvalue, "SCI PTL" + column, "", "UUIDSCI PTL" + column, deficit), headeruuid.indexOf("SCI PTL" + column)); // SCIENCE PTL
            } // SOCIAL STUDIES
            else if ("f2919e1f-372e-4714-94b4-4f6ba6b49675, 1948cb2a-2b11-4195-87ad-36eccbff22c2, 8613f59b-b5aa-4486-828c-6a163835ff07, acde8026-5c87-4ea5-85c7-7f24bae74786, 90042679-1cba-4f23-825d-bce936f77db3, 2dabe9e4-dc4b-46d7-a7d5-e03f5e959383, 16961e27-f25d-4d72-be51-51a6c24edae9, ede4594e-b3f3-4305-9443-726c2a46faa6, 060857ec-66c5-4b62-b719-b922852a291f".contains(column)) {
                String val = "";
                String deficit = "";
                try {
                    val = formatDataToString((String) value, "0");
                    int score = (Integer.parseInt(val));
                    PamsData gradeColumnPD = (PamsData) row.elementAt(headertitle.indexOf("Grade"));
                    gradeColumnPD.first();
                    deficit = formatData(getDeficit(testvalue, score, 4, formatDataToString(gradeColumnPD.getString("value"), student.getStgrade())), "");
                } catch (java.lang.Exception e) {
                    deficit = "";
                }
                row.setElementAt(getColumnPD(sa, testvalue, "SOC PTL" + column, "", "UUIDSOC PTL" + column, deficit), headeruuid.indexOf("SOC PTL" + column)); // SOC PTL
            }
        }
    }

    /**
     * Null falls back to sub, and both results are trimmed. sub must not be null. For example,
     * null with "0" gives "0", and " 12 " gives "12".
     */
    private static String formatDataToString(Object obj, Object sub) {
        return obj != null ? obj.toString().trim() : sub.toString().trim();
    }
}
