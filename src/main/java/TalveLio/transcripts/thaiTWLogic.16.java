package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Private static helpers that build PamsData sections (header plus rows) for transcript types
 * "01", "02" and "03". Anything else falls back to "03".
 */
public class thaiTWLogic {

    private static PamsData getGpaxData(Connection con, HashMap param, secAdd sa) {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {
            // A "district" in param overrides the session district. If the lookup, cast or scrub
            // throws, the session district is kept.
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        String transType = "03";
        try {
            // A missing "transType" makes toString throw, which leaves the default "03".
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        // normalize the transcript type to one of "01", "02" or "03"
        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            // A missing "sidno" becomes "", so the query then matches only rows whose thsidno is
            // empty.
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }

        String recnum = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql = "select * from thaigpax where thcountry = ?"
                + " and thstate = ? "
                + " and thdistrict = ?"
                + " and thgpatype = ?"
                + " and thsidno=?";
        try {
            miscLogFile.log(sa.getUserName(), _Class(), "getGpaxData: " + sql);
            pstmt = dlink.prepareStatement(sql, false);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, transType);
            pstmt.setString(5, sidno);
            rs = pstmt.executeQuery();
            pd = miscRS2PD.miscRS2PD(rs);
            rs.close();
            pstmt.close();

        } catch (SQLException e) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        // After an SQLException this is still the empty PamsData created above.
        return pd;

    }

    private static PamsData getAcademicStanding(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<getAcademicStanding> param: " + param.toString());

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        String transType = "03";
        try {
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }
        sidno = StringUtil.scrub(sidno);

        Vector rows = new Vector<Vector>();
        Vector header = new Vector(Arrays.asList(new String[]{"26.1A", "26.1B", "26.1C", "26.1A(1)", "26.1B(1)", "26.1C(1)", "26.2A", "26.2B", "26.3A", "26.3B", "26.4A", "26.4B"}));
        String type = "5a5ef866-f5f2-4762-af26-aa5c36e7e6c9";

        // transType is already normalized, so contains here behaves like equals.
        if (transType.contains("01")) {
            type = "445ee338-76f1-4c1b-8ff1-bedd7c497fda";
            // Type "01" has 8 columns, while "02" and "03" use the 12 above. loadCustomDataRow
            // must add exactly this many cells, in this order.
            header = new Vector(Arrays.asList(new String[]{"2.1A", "2.1B", "2.2A", "2.2B", "2.3A", "2.3B", "2.4A", "2.4B"}));
        } else if (transType.contains("02")) {
            type = "d82fea2a-a12f-468b-b588-2e7274bd3b2d";
        }
        pd.set_HEADER(header);

        String selectSQL = "select * from testscore where tscountry = ? and tsstate = ?"
                + " and tsdistrict = ? "
                + "and tstypeuuid = ? and tssidno = ? order by tstestdate desc, tscourse, tssection";
        miscLogFile.log(sa.getUserName(), _Class(), "selectSQL: " + selectSQL);

        try {
            // The result set must be scrollable because first() and beforeFirst() below throw on a
            // forward-only cursor.
            PreparedStatement pstmt = con.prepareStatement(selectSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, type);
            pstmt.setString(5, sidno);
            ResultSet rs = pstmt.executeQuery();
            // With no scores, the caller still gets one row of blank cells, one per header column.
            if (!rs.first()) {
                // no scores: a single row of empty cells matching the header
                Vector data = new Vector(1, 1);
                for (int ii = 0; ii < header.size(); ii++) {
                    data.addElement("");
                }
                rows.addElement(data);
            } else {
                // first() already sits on row one, so without rewinding, the while loop's first
                // next() would skip it.
                rs.beforeFirst();
                HashMap attributeMap = new HashMap();
                while (rs.next()) {
                    // Rows are keyed by definition uuid, so a later row replaces an earlier one.
                    // Because rows are ordered by tstestdate desc, the oldest test date wins for a
                    // repeated definition.
                    attributeMap.put(formatData(rs.getString("tsdefinitionuuid"), ""), formatData(rs.getString("tsvalue"), ""));
                }
                if (!attributeMap.isEmpty()) {
                    rows.addElement(loadCustomDataRow(attributeMap, transType));
                }
            }
        } catch (Exception e) {
            // Any failure leaves rows empty, so the result has a header and no data rows.
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        pd.set_ROWS(rows);
        return pd;
    }

    /**
     * Builds one row with a fixed column order per transcript type: 8 cells for "01" and 12
     * otherwise, matching the header set in getAcademicStanding. A definition with no score gives
     * "".
     */
    private static Vector loadCustomDataRow(HashMap attributeMap, String transType) {
        Vector data = new Vector(1, 1);
        if (transType.contains("01")) {
            data.addElement(formatData((String) attributeMap.get("32f8cfae-2488-424f-9c04-141817c71700"), ""));
            data.addElement(formatData((String) attributeMap.get("f047eae6-459d-40b6-841d-8d5b0c7f8fc9"), ""));
            data.addElement(formatData((String) attributeMap.get("4f128b9e-6c52-4ce6-add4-558b6eb49d58"), ""));
            data.addElement(formatData((String) attributeMap.get("8d4f1321-c9ea-4558-ab5c-d21c1028e1a1"), ""));
            data.addElement(formatData((String) attributeMap.get("30944484-fdf9-4273-9d8c-2aebea624ffe"), ""));
            data.addElement(formatData((String) attributeMap.get("70f3c88e-76c1-4119-90e4-a3c3ceeb5599"), ""));
            data.addElement(formatData((String) attributeMap.get("2dc43829-02bb-4ceb-b647-84eed87a8da5"), ""));
            data.addElement(formatData((String) attributeMap.get("f71036a0-b02f-4dac-8da0-896158e5d5c8"), ""));

        } else if (transType.contains("02")) {
            data.addElement(formatData((String) attributeMap.get("07d1b301-c9f9-4149-9585-6049ec449ccb"), ""));
            data.addElement(formatData((String) attributeMap.get("3f85d6fd-76d4-4708-85de-bd695e2109e0"), ""));
            data.addElement(formatData((String) attributeMap.get("21f82958-e3f6-43a9-80c6-d95327abcfe9"), ""));
            data.addElement(formatData((String) attributeMap.get("8090370b-3182-453d-a12b-64f1ecaaba95"), ""));
            data.addElement(formatData((String) attributeMap.get("dc005c5f-9006-46c6-b2d7-eed1f2c5b3d2"), ""));
            data.addElement(formatData((String) attributeMap.get("897e0fb7-df14-4768-a238-a08ebac63b2b"), ""));
            data.addElement(formatData((String) attributeMap.get("254bbf15-a670-4acd-ba29-6dbc2078681b"), ""));
            data.addElement(formatData((String) attributeMap.get("1491f622-0ff6-4216-9ff1-48dcaf699e5f"), ""));
            data.addElement(formatData((String) attributeMap.get("f5888faa-1b8c-46bf-826d-f9bddf20daf2"), ""));
            data.addElement(formatData((String) attributeMap.get("7ed68bc4-b11b-4d8a-8edc-3ac76d7f9f2e"), ""));
            data.addElement(formatData((String) attributeMap.get("5308bc97-91a0-426f-8100-ae25280673e3"), ""));
            data.addElement(formatData((String) attributeMap.get("2842125d-2e66-44ce-a149-2c83287a5eda"), ""));
        } else {
            data.addElement(formatData((String) attributeMap.get("7b006106-84de-46bc-9348-3431b47a41e9"), ""));
            data.addElement(formatData((String) attributeMap.get("1d6abcbb-395e-4a29-a4ea-c07d96fcf05a"), ""));
            data.addElement(formatData((String) attributeMap.get("0228e683-e96b-4f3e-bd46-45fa4778de45"), ""));
            data.addElement(formatData((String) attributeMap.get("bcbeb218-dde1-4ebc-8850-e93322c7eef3"), ""));
            data.addElement(formatData((String) attributeMap.get("2a9f2669-36ff-4da9-95a0-6f2fea80a074"), ""));
            data.addElement(formatData((String) attributeMap.get("b0c0985f-72b7-49e0-88d4-815ecd130861"), ""));
            data.addElement(formatData((String) attributeMap.get("c81f2521-6d4d-4b0d-9a24-e780c854373d"), ""));
            data.addElement(formatData((String) attributeMap.get("8fd5d575-12e9-40e7-9c89-87b8e2f13e12"), ""));
            data.addElement(formatData((String) attributeMap.get("e8f905e8-f729-4091-898d-39a3e0c67d5e"), ""));
            data.addElement(formatData((String) attributeMap.get("628e5fa2-0535-42e9-b4a7-9f6e8d8d5616"), ""));
            data.addElement(formatData((String) attributeMap.get("72269703-abc1-4f96-a2b6-c504f1d7bc6f"), ""));
            data.addElement(formatData((String) attributeMap.get("91eba4f7-4c61-4e60-a49c-38c2f6f14b2b"), ""));
        }
        return data;
    }

    /**
     * Same flow as getAcademicStanding, but for a different set of test types. All three
     * transcript types share one 10-column header.
     */
    private static PamsData getOnetResults(Connection con, HashMap param, secAdd sa) {
        miscLogFile.log(sa.getUserName(), _Class(), "<getOnetResults> param: " + param.toString());

        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        String country = sa.getCountry();
        String state = sa.getState();
        String district = sa.getDistrict();
        try {
            district = TalveLio.misc.StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        String transType = "03";
        try {
            transType = param.get("transType").toString();
        } catch (Exception e) {
            transType = "03";
        }

        if (transType.contains("01")) {
            transType = "01";
        } else if (transType.contains("02")) {
            transType = "02";
        } else {
            transType = "03";
        }

        String sidno = "";
        try {
            sidno = param.get("sidno").toString();
        } catch (Exception e) {
            sidno = "";
        }
        sidno = StringUtil.scrub(sidno);

        // Scores are read into the map by definition uuid, so for a repeated definition the oldest
        // test date wins, as in getAcademicStanding.
        Vector rows = new Vector<Vector>();
        Vector header = new Vector(Arrays.asList(new String[]{"thai", "math", "science", "social", "english", "thai(1)", "math(1)", "science(1)", "social(1)", "english(1)"}));
        String type = "0f8c6e7e-d9d0-45c1-b014-22da6dfa533f";

        if (transType.contains("01")) {
            type = "e14fd9c9-dd7b-4c6b-922a-8876e13fcd83";
        } else if (transType.contains("02")) {
            type = "79ed997e-09c5-46ff-b574-3c4a3eaf5b1e";
        }
        pd.set_HEADER(header);

        String selectSQL = "select * from testscore where tscountry = ? and tsstate = ?"
                + " and tsdistrict = ? "
                + "and tstypeuuid = ? and tssidno = ? order by tstestdate desc, tscourse, tssection";
        miscLogFile.log(sa.getUserName(), _Class(), "selectSQL: " + selectSQL);

        try {
            // Scrollable for the same reason as in getAcademicStanding: first() and beforeFirst()
            // are both used.
            PreparedStatement pstmt = con.prepareStatement(selectSQL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, country);
            pstmt.setString(2, state);
            pstmt.setString(3, district);
            pstmt.setString(4, type);
            pstmt.setString(5, sidno);
            ResultSet rs = pstmt.executeQuery();
            // With no scores, the row is 10 blank cells so it lines up with the header.
            if (!rs.first()) {
                Vector data = new Vector(1, 1);
                for (int ii = 0; ii < header.size(); ii++) {
                    data.addElement("");
                }
                rows.addElement(data);
            } else {
                // Rewind so that next() starts from the first row again.
                rs.beforeFirst();
                HashMap attributeMap = new HashMap();
                while (rs.next()) {
                    attributeMap.put(formatData(rs.getString("tsdefinitionuuid"), ""), formatData(rs.getString("tsvalue"), ""));
                }
                if (!attributeMap.isEmpty()) {
                    rows.addElement(loadOnetDataRow(attributeMap, transType));
                }
            }
        } catch (Exception e) {
            // On failure, rows stays empty and only the header is returned.
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
        }

        pd.set_ROWS(rows);
        return pd;
    }

    /**
     * transType is not used here. Every type gets the same 10 cells, in the order of the header in
     * getOnetResults, and a definition with no score gives "".
     */
    private static Vector loadOnetDataRow(HashMap attributeMap, String transType) {
        Vector data = new Vector(1, 1);

        data.addElement(formatData((String) attributeMap.get("9801e4b1-c0ba-41a7-a136-32ffe047c197"), ""));
        data.addElement(formatData((String) attributeMap.get("1b271b07-0322-494a-8a1b-035dcd0ed5a5"), ""));
        data.addElement(formatData((String) attributeMap.get("15f1fa26-69b7-4a80-bcde-b971700664ee"), ""));
        data.addElement(formatData((String) attributeMap.get("c1bf4235-bde6-4ac7-b118-3bdef85a599d"), ""));
        data.addElement(formatData((String) attributeMap.get("fbf2a9da-567e-4e71-910f-60c4d3efd271"), ""));
        data.addElement(formatData((String) attributeMap.get("36ecc344-7fe1-43d6-a97e-6180cd655c2c"), ""));
        data.addElement(formatData((String) attributeMap.get("a99afa33-7821-40a1-a5ce-d2917979b3e9"), ""));
        data.addElement(formatData((String) attributeMap.get("38d37e50-e816-4504-b83a-7f7470a04978"), ""));
        data.addElement(formatData((String) attributeMap.get("2e6cf320-c319-416a-bcab-26c23fe6eb14"), ""));
        data.addElement(formatData((String) attributeMap.get("48d498f3-f522-4524-9319-afe2161cec45"), ""));

        return data;
    }

    /**
     * formatData method 1.) returns sub as a trimmed string when obj passed is null 2.)
     * otherwise returns obj.toString after trimming it
     *
     * @param obj e.g. row.get() object for this project
     * @param sub e.g. "" assigns default string value
     * @return String
     */
    private static String formatData(Object obj, Object sub) {
        // sub must not be null: a null obj with a null sub throws NullPointerException. For
        // example, obj " 3.50 " gives "3.50", and obj null with sub "" gives "".
        return obj != null ? obj.toString().trim() : sub.toString().trim();
    }

}
