/*
 * Builds the data for a printed receipt. printReceipt reads request parameters, then collects the
 * school header from schoolData, the payer name from getVendorName, a receipt number (stored or
 * from getReceiptNum), and one row per fund distribution with its description from getFundDesc.
 * The total is passed to getAmountWord for the written-out amount line. Everything is packed into
 * nested PamsData: one row holding the header map and a table whose single cell is the line-item
 * table. Each helper issues one SQL query through PCLDataLink, with values escaped by quoteSql.
 * Most failures are logged or swallowed, leaving empty strings in place of values.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class fiReceiptLogic {

    /**
     * Keeps no state; all work is done by the static methods, so callers never need an instance.
     */
    public fiReceiptLogic(Connection con, HashMap param, secAdd sa) {
    }

    /**
     * The result has one row of two cells: a HashMap of header values (school fields, DATE,
     * recFrom, recNum, amountRec, sumRec) and a PamsData headed jtmds-RECTABLE whose one row holds
     * the line-item table with columns comments, fundname, fundno, cat, amount.
     */
    public static PamsData printReceipt(Connection con, HashMap param, secAdd sa) {
        PamsData returnPD = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        PamsData mainPD = new PamsData();
        PamsData recPD = new PamsData();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String todayS = sdf.format(today);
        HashMap hm = new HashMap();
        // The school fields returned by schoolData are the base of the header map; the
        // receipt-specific keys are added to that same map further down.
        hm = schoolData(dlink, param, sa);
        Vector headerV = new Vector();
        headerV.add("jtmds-RECTABLE");
        mainPD.set_HEADER(headerV);
        Vector mainV = new Vector();
        String district = "";
        String school = "";
        String recFrom = "";
        String payDate = "";
        String ckno = "";
        String vendno = "";
        String vendRef = "";
        String miscName = "";
        String recnum = "";
        Date payD = new Date();
        PamsData fdccb = new PamsData();

        // Each parameter read is guarded: if the cast or the scrub throws, the value from the
        // catch is used. For district that is the user's own district from sa; most other fields
        // fall back to an empty string.
        try {
            district = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            district = sa.getDistrict();
        }

        try {
            school = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            school = "";
        }

        try {
            recFrom = StringUtil.scrub((String) param.get("recFrom"));
        } catch (Exception e) {
            recFrom = "";
        }

        try {
            // A missing or non-Date payDate makes format throw, so payDate stays empty and the
            // header later uses today's date. A supplied date is written yyyy-MM-dd, while today's
            // date is written MM-dd-yyyy.
            payD = (Date) param.get("payDate");
            payDate = sdf1.format(payD);

        } catch (Exception e) {
            System.out.println("HERE 2");
        }

        try {
            ckno = StringUtil.scrub((String) param.get("ckno"));
        } catch (Exception e) {
            ckno = "";
        }

        try {
            vendno = StringUtil.scrub((String) param.get("vendno"));
        } catch (Exception e) {
            // The "99999" vendor number is used only when reading vendno throws, not when it is
            // merely blank.
            vendno = "99999";
        }

        try {
            vendRef = StringUtil.scrub((String) param.get("vendref"));
        } catch (Exception e) {
            vendRef = "";
        }

        try {
            miscName = StringUtil.scrub((String) param.get("miscName"));
        } catch (Exception e) {
            miscName = "";
        }

        try {
            recnum = StringUtil.scrub((String) param.get("recnum"));
        } catch (Exception e) {
            recnum = "";
        }

        try {
            // A missing fdccb leaves this null. The loop below then throws at beforeFirst, the
            // outer catch logs it, and no line items, amountRec or sumRec are produced.
            fdccb = (PamsData) param.get("fdccb");
        } catch (Exception e) {
            fdccb = null;
        }

        if (miscName.equals("")) {
            // Without an explicit name, the payer name comes from the vendor table, preferring
            // this school's entry over the shared "700" entry.
            miscName = getVendorName(dlink, vendno, school);
        }

        if (payDate.equals("")) {
            hm.put("DATE", todayS);
        } else {
            hm.put("DATE", payDate);
        }

        hm.put("recFrom", miscName);
        Vector recHead = new Vector();
        recHead.add("comments");
        recHead.add("fundname");
        recHead.add("fundno");
        recHead.add("cat");
        recHead.add("amount");
        recPD.set_HEADER(recHead);

        String fdccbFund = "";
        String fdccbDist = "";
        String fdccbComm = "";
        String fdccbCat = "";

        // A receipt number already stored for this recnum is reused, so reprinting the same
        // receipt keeps its number.
        String recS = "SELECT glreceipt FROM gledger WHERE recnum = '" + quoteSql(recnum) + "'";
        ResultSet rs = null;
        String receiptNum = "";
        try {
            rs = dlink.executeQuery(recS);
            if (rs != null) {
                // The result of first() is not checked; with no matching row getString throws, the
                // empty catch swallows it, and receiptNum stays empty so the fallback below runs.
                rs.first();
                receiptNum = StringUtil.scrub(rs.getString("glreceipt"));
            }
        } catch (Exception e) {

        }

        if (receiptNum.equals("")) {
            // No stored number, so the next one after the highest DEP receipt for this district
            // and school is computed; this can still be empty if that lookup fails.
            receiptNum = getReceiptNum(dlink, district, school);
        }
        hm.put("recNum", receiptNum);

        // The currency format uses the default locale, for example 1234.5 becomes "$1,234.50".
        // substring(1) further down drops the leading symbol before the text is spelled out.
        NumberFormat currFormat = NumberFormat.getCurrencyInstance();
        double amountRec = 0;
        String amountRecS = "";

        try {
            fdccb.beforeFirst();
            while (fdccb.next()) {
                fdccbFund = StringUtil.scrub(fdccb.getString("fund"));
                // Distribution rows without a fund are skipped and add nothing to the total.
                if (fdccbFund.equals("")) {
                    continue;
                } else {
                    fdccbDist = StringUtil.scrub(fdccb.getString("dist"));
                    // A whole amount such as "25" becomes "25.00" before it is parsed.
                    if (!fdccbDist.contains(".")) {
                        fdccbDist += ".00";
                    }
                    fdccbComm = StringUtil.scrub(fdccb.getString("comments"));
                    fdccbCat = StringUtil.scrub(fdccb.getString("category"));

                    String fundDesc = getFundDesc(dlink, fdccbFund, school, district);

                    Vector rowV = new Vector();
                    // The row's comment column shows the distribution's own comment, or the vendor
                    // reference when that is blank.
                    if (!fdccbComm.equals("")) {
                        rowV.add(fdccbComm);
                    } else {
                        rowV.add(vendRef);
                    }
                    rowV.add(fundDesc);
                    rowV.add(fdccbFund);
                    rowV.add(fdccbCat);

                    // A non-numeric dist throws here and jumps to the outer catch. Rows already
                    // added stay in recPD, but the total, the words line and the table cell below
                    // are never set.
                    double tempD = Double.valueOf(fdccbDist);
                    // Example: distributions 100 and 25.50 give amountRec 125.5, formatted
                    // "$125.50", and "125.50" goes to getAmountWord.
                    amountRec = amountRec + tempD;
                    String tempAmntRecS = currFormat.format(tempD);
                    rowV.add(tempAmntRecS);
                    recPD.addRow(rowV);
                }
            }
            amountRecS = currFormat.format(amountRec);
            hm.put("amountRec", amountRecS);

            String sumRecS = getAmountWord(amountRecS.substring(1));
            hm.put("sumRec", sumRecS);

            // The line-item table becomes the one cell of mainPD's one row.
            mainV.add(recPD);
            try{
            mainPD.addRow(mainV);
            }catch(Exception e)
            {
                 miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Error creating mainPD in printInvoice() ", e.getStackTrace());
            }

        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                    "Error in printInvoice result set", e.getStackTrace());
        }

        // The return row is built even after earlier failures, so callers always get the header
        // map, possibly with an empty mainPD.
        Vector returnV = new Vector();
        returnV.add(hm);
        returnV.add(mainPD);

        try {
            returnPD.addRow(returnV);
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                    "Error creating returnPD in printInvoice() ", e.getStackTrace());
        }
        return returnPD;

    }

    /**
     * Returns the sponsor's name, address, phone and fax under SCHOOL* keys, or an empty map when
     * the query fails or finds nothing. Year defaults to the user's current year and district to
     * the user's district.
     */
    public static HashMap schoolData(PCLDataLink dlink, HashMap param, secAdd sa) {
        HashMap hm = new HashMap();
        String year = "";
        String dist = "";
        String school = "";

        try {
            year = StringUtil.scrub((String) param.get("year"));
        } catch (Exception e) {
            year = sa.getCurrentYear();
        }

        try {
            dist = StringUtil.scrub((String) param.get("district"));
        } catch (Exception e) {
            dist = sa.getDistrict();
        }

        try {
            school = StringUtil.scrub((String) param.get("school"));
        } catch (Exception e) {
            school = sa.getDistrict();
        }

        // Phone and fax are assembled in SQL as prefix-first three-next four. Example: spphone1
        // "555" and spphone2 "1234567" give "555-123-4567". A null spphone1 becomes a single
        // space.
        String schSql = "SELECT spname, sppaddress1, sppcity, spstate, sppzip, COALESCE(spphone1, ' ') || '-' || SUBSTRING(spphone2 FROM 1 FOR 3) || '-' || SUBSTRING(spphone2 FROM 4 FOR 4) AS spphone, "
                + " COALESCE(spphone1, ' ') || '-' || SUBSTRING(spfax FROM 1 FOR 3) || '-' || SUBSTRING(spfax FROM 4 FOR 4) AS spfax FROM sponsor WHERE spyear = '" + quoteSql(year) + "' "
                + "AND spdistrict = '" + quoteSql(dist) + "' AND spschool = '" + quoteSql(school) + "' ";

        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(schSql);
            // last() is true only when the query returned rows; the cursor is then rewound so the
            // loop sees every row. A null result set throws here, and the exception is logged.
            if (rs.last()) {
                rs.beforeFirst();

                // When several sponsor rows match, each put overwrites the previous value, so the
                // last row's values remain.
                while (rs.next()) { // fills the map with school data.

                    hm.put("SCHOOLNAME", StringUtil.scrub(rs.getString("spname")));
                    hm.put("SCHOOLADD1", StringUtil.scrub(rs.getString("sppaddress1")));
                    hm.put("SCHOOLCITY", StringUtil.scrub(rs.getString("sppcity")));
                    hm.put("SCHOOLSTATE", StringUtil.scrub(rs.getString("spstate")));
                    hm.put("SCHOOLZIP", StringUtil.scrub(rs.getString("sppzip")));
                    hm.put("SCHOOLPHONE", StringUtil.scrub(rs.getString("spphone")));
                    hm.put("SCHOOLFAX", StringUtil.scrub(rs.getString("spfax")));
                }
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                    "Error in schoolData ", e.getStackTrace());
        }
        return hm;
    }

    /**
     * Returns the account description for a fund, or an empty string when the fund number is
     * blank, nothing matches, or the query fails.
     */
    private static String getFundDesc(PCLDataLink dlink, String fundNum, String sch, String dist) {
        String desc = "";
        if (!fundNum.equals("")) {
            
            // The match is on the school itself, the shared "700" school, or a blank or null
            // school, limited to glttype "00". Ordering by glpaydate descending with LIMIT 1 takes
            // the most recent description.
            String query = "SELECT glacctdesc FROM gledger WHERE gldistrict = '" + quoteSql(dist) + "' " +
                            "AND (glschool IN ('" + quoteSql(sch) + "','700',' ','') OR glschool IS NULL) " +
                            "AND glaccount ='" + quoteSql(fundNum) + "' AND glttype = '00' " +
                            "ORDER BY glpaydate DESC LIMIT 1 ";
            try {
                ResultSet rs = null;
                rs = dlink.executeQuery(query, false);
                if (rs.first()) {
                    desc = rs.getString("glacctdesc");
                    // A null description is turned into an empty string rather than returned as
                    // null.
                    desc = desc != null ? desc.trim() : "";
                } else {
                    desc = "";
                }
            } catch (Exception e) {
                miscLogFile.logStackTrace("", getTitle(), "Error in getFundDesc()", e.getStackTrace());
            }
        }
        return desc;
    }

    /**
     * Returns the vendor's name, or an empty string when no row matches or the query fails.
     */
    public static String getVendorName(PCLDataLink dlink, String vendno, String school) {
        String vendName = "";
        String sql = "SELECT veschool, vevendor FROM vendor WHERE vevenno = '" + quoteSql(vendno) + "' "
                + "AND (veschool = '" + quoteSql(school) + "' OR veschool = '700')";
        ResultSet rs = null;
        try {
            rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            // The first row supplies a default name. With no rows, next() returns false and
            // getString throws, which the catch turns into an empty name.
            rs.next();
            vendName = StringUtil.scrub(rs.getString("vevendor"));
            rs.beforeFirst();
            // A row whose veschool equals the requested school overrides the default, so the
            // school's own vendor name wins over the "700" entry.
            while (rs.next()) {
                String tempSch = StringUtil.scrub(rs.getString("veschool"));
                if (tempSch.equals(school)) {
                    vendName = StringUtil.scrub(rs.getString("vevendor"));
                }
            }
        } catch (Exception e) {
            vendName = "";
        }
        return vendName;
    }

    /**
     * Returns the number after the highest glreceipt already recorded on DEP rows for the district
     * and school. The result is empty when the query fails.
     */
    private static String getReceiptNum(PCLDataLink dlink, String dist, String sch) {
        String recNum = "";
        String sql = "SELECT MAX(glreceipt) FROM gledger WHERE glckno = 'DEP' AND gldistrict = '" + quoteSql(dist) + "' AND glschool = '" + quoteSql(sch) + "'";
        ResultSet rs = null;
        try {
            rs = dlink.executeQuery((sql), false);
            rs.beforeFirst();
            rs.next();
            // The MAX aggregate is read by the column label "max".
            String maxNum = StringUtil.scrub(rs.getString("max"));
            if (!maxNum.equals("")) {
                // Example: a highest receipt of "1041" yields "1042". An empty max leaves the
                // result empty, and a non-numeric value throws, is logged, and also leaves it
                // empty.
                recNum = String.valueOf(Long.parseLong(maxNum) + 1);
            }
        } catch (Exception e) {
            miscLogFile.logStackTrace("", getTitle(), "Error in getReceiptNum()", e.getStackTrace());
        }
        return recNum;
    }

    /**
     * Spells out a dollar amount such as "12,345.60" as check-style words. Commas are removed and
     * the text is split at "."; the length of the dollar part decides which character is the
     * hundred-thousands, ten-thousands, thousands, hundreds, tens and units digit. Only dollar
     * parts of one to six digits produce words.
     */
    public static String getAmountWord(String number) {
        String sumRec = "";
        String six = ""; // six hundred
        String five = ""; // fifty
        String four = ""; // thousands
        String three = "";  // five  hundred
        String two = ""; // thirty
        String one = ""; // nine dollars
        String tenth = ""; // and 00/100

        number = number.trim();
        number = number.replaceAll(",", ""); // removes commas 

        StringTokenizer tokenizer = new StringTokenizer(number, ".");
        boolean skip = false;

        // An empty or blank input has no token and throws NoSuchElementException; there is no
        // catch here, so the exception reaches the caller.
        String dollar = tokenizer.nextToken();

        int value = dollar.length();

        if (value == 6) {
            char sixC = dollar.charAt(0);

            if (sixC == '1') {
                six = "ONE HUNDRED ";
            } else if (sixC == '2') {
                six = "TWO HUNDRED ";
            } else if (sixC == '3') {
                six = "THREE HUNDRED ";
            } else if (sixC == '4') {
                six = "FOUR HUNDRED ";
            } else if (sixC == '5') {
                six = "FIVE HUNDRED ";
            } else if (sixC == '6') {
                six = "SIX HUNDRED ";
            } else if (sixC == '7') {
                six = "SEVEN HUNDRED ";
            } else if (sixC == '8') {
                six = "EIGHT HUNDRED ";
            } else if (sixC == '9') {
                six = "NINE HUNDRED ";
            }
        }

        // The ten-thousands digit is the first character for five digits and the second for six.
        if ((value == 5) || (value == 6)) {

            char fiveC;
            if (value == 5) {
                fiveC = dollar.charAt(0);
            } else {
                fiveC = dollar.charAt(1);
            }

            if (fiveC == '1') {
                // A leading 1 in the ten-thousands place means a teen thousand, such as "12"
                // giving "TWELVE THOUSAND ". skip stops the thousands block below from replacing
                // it.
                skip = true;
                five = "";
                char fourC;
                if (value == 5) {
                    fourC = dollar.charAt(1);
                } else {
                    fourC = dollar.charAt(2);
                }

                if (fourC == '0') {
                    four = "TEN THOUSAND ";
                } else if (fourC == '1') {
                    four = "ELEVEN THOUSAND ";
                } else if (fourC == '2') {
                    four = "TWELVE THOUSAND ";
                } else if (fourC == '3') {
                    four = "THIRTEEN THOUSAND ";
                } else if (fourC == '4') {
                    four = "FOURTEEN THOUSAND ";
                } else if (fourC == '5') {
                    four = "FIFTEEN THOUSAND ";
                } else if (fourC == '6') {
                    four = "SIXTEEN THOUSAND ";
                } else if (fourC == '7') {
                    four = "SEVENTEEN THOUSAND ";
                } else if (fourC == '8') {
                    four = "EIGHTEEN THOUSAND ";
                } else if (fourC == '9') {
                    four = "NINETEEN THOUSAND ";
                }
            } else if (fiveC == '0') {
                five = "";
            } else if (fiveC == '2') {
                five = "TWENTY ";
            } else if (fiveC == '3') {
                five = "THIRTY ";
            } else if (fiveC == '4') {
                five = "FORTY ";
            } else if (fiveC == '5') {
                five = "FIFTY ";
            } else if (fiveC == '6') {
                five = "SIXTY ";
            } else if (fiveC == '7') {
                five = "SEVENTY ";
            } else if (fiveC == '8') {
                five = "EIGHTY ";
            } else if (fiveC == '9') {
                five = "NINETY ";
            }
        }

        if ((value >= 4) && (value <= 6) && (!skip)) // skip is used to prevent repeat thousands
        {
            char fourC;
            if (value == 4) {
                fourC = dollar.charAt(0);
            } else if (value == 5) {
                fourC = dollar.charAt(1);
            } else
            {
                fourC = dollar.charAt(2);
            }

            if (fourC == '1') {
                four = "ONE THOUSAND ";
            } else if (fourC == '0') {
                // A zero thousands digit still writes the word "THOUSAND ", so "20000" reads
                // "TWENTY THOUSAND " rather than dropping the unit.
                four = "THOUSAND ";
            } else if (fourC == '2') {
                four = "TWO THOUSAND ";
            } else if (fourC == '3') {
                four = "THREE THOUSAND ";
            } else if (fourC == '4') {
                four = "FOUR THOUSAND ";
            } else if (fourC == '5') {
                four = "FIVE THOUSAND ";
            } else if (fourC == '6') {
                four = "SIX THOUSAND ";
            } else if (fourC == '7') {
                four = "SEVEN THOUSAND ";
            } else if (fourC == '8') {
                four = "EIGHT THOUSAND ";
            } else if (fourC == '9') {
                four = "NINE THOUSAND ";
            }
        }

        if ((value >= 3) && (value <= 6))
        {
            char threeC;
            if (value == 3) {
                threeC = dollar.charAt(0);
            } else if (value == 4) {
                threeC = dollar.charAt(1);
            } else if (value == 5) {
                threeC = dollar.charAt(2);
            } else
            {
                threeC = dollar.charAt(3);
            }

            if (threeC == '1') {
                three = "ONE HUNDRED ";
            } else if (threeC == '0') {
                // A zero hundreds digit adds nothing, so "1050" reads "ONE THOUSAND FIFTY DOLLARS
                // ".
                three = "";
            } else if (threeC == '2') {
                three = "TWO HUNDRED ";
            } else if (threeC == '3') {
                three = "THREE HUNDRED ";
            } else if (threeC == '4') {
                three = "FOUR HUNDRED ";
            } else if (threeC == '5') {
                three = "FIVE HUNDRED ";
            } else if (threeC == '6') {
                three = "SIX HUNDRED ";
            } else if (threeC == '7') {
                three = "SEVEN HUNDRED ";
            } else if (threeC == '8') {
                three = "EIGHT HUNDRED ";
            } else if (threeC == '9') {
                three = "NINE HUNDRED ";
            }
        }

        if ((value >= 2) && (value <= 6)) // skip is used to prevent repeat lines.
        {
            // skip is reset here so a teen-thousand flag from above cannot suppress the units
            // below; it is then set again only for a teen in the tens place.
            skip = false;
            char twoC;

            if (value == 2) {
                twoC = dollar.charAt(0);
            } else if (value == 3) {
                twoC = dollar.charAt(1);
            } else if (value == 4) {
                twoC = dollar.charAt(2);
            } else if (value == 5) {
                twoC = dollar.charAt(3);
            } else
            {
                twoC = dollar.charAt(4);
            }

            if (twoC == '1') {
                // A tens digit of 1 spells the teen together with DOLLARS, for example "...13"
                // giving "THIRTEEN DOLLARS ", and skip keeps the units block from overwriting it.
                skip = true;
                two = "";
                char oneC;

                if (value == 2) {
                    oneC = dollar.charAt(1);
                } else if (value == 3) {
                    oneC = dollar.charAt(2);
                } else if (value == 4) {
                    oneC = dollar.charAt(3);
                } else if (value == 5) {
                    oneC = dollar.charAt(4);
                } else
                {
                    oneC = dollar.charAt(5);
                }

                if (oneC == '0') {
                    one = "TEN DOLLARS ";
                } else if (oneC == '1') {
                    one = "ELEVEN DOLLARS ";
                } else if (oneC == '2') {
                    one = "TWELVE DOLLARS ";
                } else if (oneC == '3') {
                    one = "THIRTEEN DOLLARS ";
                } else if (oneC == '4') {
                    one = "FOURTEEN DOLLARS ";
                } else if (oneC == '5') {
                    one = "FIFTEEN DOLLARS ";
                } else if (oneC == '6') {
                    one = "SIXTEEN DOLLARS ";
                } else if (oneC == '7') {
                    one = "SEVENTEEN DOLLARS ";
                } else if (oneC == '8') {
                    one = "EIGHTEEN DOLLARS ";
                } else if (oneC == '9') {
                    one = "NINETEEN DOLLARS ";
                }
            } else if (twoC == '0') {
                two = "";
            } else if (twoC == '2') {
                two = "TWENTY ";
            } else if (twoC == '3') {
                two = "THIRTY ";
            } else if (twoC == '4') {
                two = "FORTY ";
            } else if (twoC == '5') {
                two = "FIFTY ";

            } else if (twoC == '6') {
                two = "SIXTY ";

            } else if (twoC == '7') {
                two = "SEVENTY ";
            } else if (twoC == '8') {
                two = "EIGHTY ";
            } else if (twoC == '9') {
                two = "NINETY ";
            }
        }

        if ((value >= 1) && (value <= 6) && (!skip)) // skip is used to prevent repeat lines.
        {
            char oneC;

            if (value == 1) {
                oneC = dollar.charAt(0);
            } else if (value == 2) {
                oneC = dollar.charAt(1);
            } else if (value == 3) {
                oneC = dollar.charAt(2);
            } else if (value == 4) {
                oneC = dollar.charAt(3);
            } else if (value == 5) {
                oneC = dollar.charAt(4);
            } else
            {
                oneC = dollar.charAt(5);
            }

            if (oneC == '1') {
                one = "ONE DOLLARS ";
            } else if (oneC == '0') {
                // A zero units digit still adds "DOLLARS ", so "20" reads "TWENTY DOLLARS ".
                one = "DOLLARS ";
            } else if (oneC == '2') {
                one = "TWO DOLLARS ";
            } else if (oneC == '3') {
                one = "THREE DOLLARS ";
            } else if (oneC == '4') {
                one = "FOUR DOLLARS ";
            } else if (oneC == '5') {
                one = "FIVE DOLLARS ";
            } else if (oneC == '6') {
                one = "SIX DOLLARS ";
            } else if (oneC == '7') {
                one = "SEVEN DOLLARS ";
            } else if (oneC == '8') {
                one = "EIGHT DOLLARS ";
            } else if (oneC == '9') {
                one = "NINE DOLLARS ";
            }
        }
        // take care of "and zero cents if applicable
        String cent = tokenizer.nextToken();

        value = cent.length();

        // Example: "12345.60" gives "TWELVE THOUSAND THREE HUNDRED FORTY FIVE DOLLARS and 60/100".
        // A one-digit cents part such as "5" is padded to "50/100", and a cents part longer than
        // two digits adds no cents text.
        if (value == 2) {
            tenth = "and " + cent.charAt(0) + cent.charAt(1) + "/100";
        } else if (value == 1) {
            tenth = "and " + cent.charAt(0) + "0/100";
        } else if (value == 0) {
            tenth = "and " + "00/100";
        }
        sumRec = six + five + four + three + two + one + tenth;
        return sumRec;

    }

    /**
     * The class label written with each log entry from this class.
     */
    private static String getTitle() {
        String _TITLE = " <fiReceiptLogic> ";
        return _TITLE;
    }

    /**
     * Doubles each single quote so a value stays inside its SQL string literal, for example O'Neil
     * becomes O''Neil. A null becomes an empty string.
     */
    private static String quoteSql(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
}
