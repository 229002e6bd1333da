/*
 * Gathers sponsor, staff, student demographic and schedule data for one school and returns each
 * set as a Vector of display strings that callers read by position. The constructor wraps one JDBC
 * connection twice: in a PCLDataLink, used only for the address parameter check and address
 * formatting, and in myCon, which the private executeQuery helper uses for every parameterized SQL
 * query. Each public get_ method runs one or two queries through that helper, turns SQL NULLs into
 * empty strings, applies small phone and address formatting and appends values in a fixed order.
 * SQL errors from the queries are printed and not rethrown, so a failed or empty lookup gives a
 * shorter or empty Vector instead of an exception.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class atAtndDashLogic {

    /**
     * Built over the same connection as myCon; only get_studemo_data uses it, for PCLCheckParam
     * and getAddressData.
     */
    private PCLDataLink dlink;
    /**
     * Connection that executeQuery prepares every statement on; nothing in this class closes it,
     * so the caller keeps ownership of it.
     */
    private java.sql.Connection myCon;
    /**
     * Created once per instance and passed to each getAddressFormat call in get_studemo_data.
     */
    private secAdd sa = new secAdd();

    // constructor ---------------------------------------------------------
    public atAtndDashLogic(java.sql.Connection con) {
        // Any exception from wrapping the connection is printed and swallowed, so construction
        // always returns an object; dlink is assigned before myCon, so a failure in the
        // PCLDataLink constructor also leaves myCon unset.
        super();
        try {
            dlink = new PCLDataLink(con);
            myCon = con;
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //end of constructor

    /**
     * Shared by all four get_ methods: prepares sql on myCon, binds params and hands back an open
     * result set that the caller must close, which each caller does with try-with-resources.
     */
    private ResultSet executeQuery(String sql, String[] params) throws SQLException {
        // Scroll-insensitive so callers can call first() and beforeFirst() on the result.
        // Parameters are bound as strings, 1-based, in array order, so the array length must match
        // the number of "?" placeholders.
        // The statement is closed when the caller closes the returned result set.
        PreparedStatement ps = myCon.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try {
            // For the school lookup, {year, district, school} binds year to placeholder 1,
            // district to 2 and school to 3.
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            // Set on the statement before it is returned, since the caller only receives the
            // result set and has no other way to close the statement.
            ps.closeOnCompletion();
            return ps.executeQuery();
        } catch (SQLException e) {
            // When binding or execution fails there is no result set to trigger closeOnCompletion,
            // so the statement is closed here before the exception reaches the caller's catch
            // block.
            ps.close();
            throw e;
        }
    }

    /**
     * Returns sponsor name, formatted sponsor phone, school day begin time and end time, in that
     * order, taking only the first matching row of each query. If no sponsor row matches, the two
     * times move to indexes 0 and 1; if no calendar row matches, the Vector holds only the two
     * sponsor entries.
     */
    public Vector get_school_data(String userYear, String district, String school) {
        Vector schoolDataV = new Vector();
        String sql = "select spname,spphone1,spphone2 from sponsor where spyear  = ?"
                + " and spdistrict = ?"
                + " and spschool = ?";
        try (ResultSet rs = executeQuery(sql, new String[] {userYear, district, school})) {
            if (rs.first()) {
                // rs.getString returns null for a SQL NULL and String.valueOf turns that into the
                // text "null", which the check below blanks; a stored value that is literally the
                // text null is blanked the same way. Every column read in this class follows this
                // pattern.
                String name = String.valueOf(rs.getString("spname")).trim();
                if (name.equals("null")) {
                    name = "";
                }
                String phone1 = String.valueOf(rs.getString("spphone1")).trim();
                if (phone1.equals("null")) {
                    phone1 = "";
                }
                String phone2 = String.valueOf(rs.getString("spphone2")).trim();
                if (phone2.equals("null")) {
                    phone2 = "";
                }
                // spphone1 is handled as an area code and spphone2 as the local number: "123"
                // becomes "(123)" and "4567890" becomes "456-7890"; values of any other length
                // pass through unchanged.
                if (phone1.length() == 3) {
                    phone1 = "(" + phone1 + ")";
                }
                if (phone2.length() == 7) {
                    phone2 = phone2.substring(0, 3) + "-" + phone2.substring(3, 7);
                }
                schoolDataV.addElement(name);
                // The two phone parts are joined with no separator, giving "(123)456-7890"; a
                // blank area code leaves just the local number.
                schoolDataV.addElement(phone1 + phone2);

            }
        } catch(SQLException sqle) {
            sqle.printStackTrace();
        }

        // Same year, district and school keys against the calendar table, limited to rows whose
        // cltype is the literal '10'.
        sql = "select cldaybeginstime,cldayendstime from calendar where clyear = ?"
                + " and cldistrict = ?"
                + " and clschool = ?"
                + " and cltype ='10'";
        try (ResultSet rs = executeQuery(sql, new String[] {userYear, district, school})) {
            if (rs.first()) {
                String begintime = String.valueOf(rs.getString("cldaybeginstime")).trim();
                if (begintime.equals("null")) {
                    begintime = "";
                }
                String endtime = String.valueOf(rs.getString("cldayendstime")).trim();
                if (endtime.equals("null")) {
                    endtime = "";
                }

                // Times are added as trimmed text with no reformatting.
                schoolDataV.addElement(begintime);
                schoolDataV.addElement(endtime);
            }
        } catch(SQLException sqle) {
            sqle.printStackTrace();
        }

        return schoolDataV;

    } //end of get_school_data

    /**
     * Looks up the staff id for a login in adminpass, then that id's name and phones in
     * personalinfo. The result is empty when no login row matches, ["", id] when the personalinfo
     * row is missing, and ["last, first", id, work phone, cell phone] when both rows exist.
     */
    public Vector get_staff_data(String year, String district, String school, String login) {
        Vector staffV = new Vector();
        String sql = "select adid from adminpass where addistrict = ?"
                + " and adschool = ?"
                + " and aduser = ?";
        // Prints only the SQL text with its placeholders; the bound district, school and login are
        // not shown.
        System.out.println("staffV: " + sql);
        try (ResultSet rs = executeQuery(sql, new String[] {district, school, login})) {
            if (rs.first()) {
                String staffid = String.valueOf(rs.getString("adid")).trim();
                if (staffid.equals("null")) {
                    staffid = "";
                }

                // Placeholder at index 0 so the name can later be written there with setElementAt,
                // keeping the id at index 1 where the second query reads it.
                staffV.addElement("");
                staffV.addElement(staffid);

            }
        } catch(SQLException sqle) {
            sqle.printStackTrace();
        }

        // The personalinfo query needs the id found in adminpass, so it runs only when the first
        // query produced a row.
        if (!staffV.isEmpty()) {
            sql = "select pelastname,pefirstname,"
                    + "pecommunicationnotype1,pecommunicationno1,"
                    + "pecommunicationnotype2,pecommunicationno2, "
                    + "pecommunicationnotype3,pecommunicationno3,"
                    + "pecommunicationnotype4,pecommunicationno4, "
                    + "pecommunicationnotype5,pecommunicationno5,"
                    + "pecommunicationnotype6,pecommunicationno6, "
                    + "pecommunicationnotype7,pecommunicationno7,"
                    + "pecommunicationnotype8,pecommunicationno8 " + "from personalinfo where pesid = ? AND pedistrict = ?";
            System.out.println("staffV: " + sql);

            // personalinfo is matched on the adminpass id and the district only; school is not
            // part of this lookup.
            try (ResultSet rs = executeQuery(sql, new String[] {staffV.elementAt(1).toString(), district})) {
                if (rs.first()) {
                    String last = String.valueOf(rs.getString("pelastname")).trim();
                    if (last.equals("null")) {
                        last = "";
                    }
                    String first = String.valueOf(rs.getString("pefirstname")).trim();
                    if (first.equals("null")) {
                        first = "";
                    }

                    String comm1 = String.valueOf(rs.getString("pecommunicationnotype1")).trim();
                    if (comm1.equals("null")) {
                        comm1 = "";
                    }
                    String phone1 = String.valueOf(rs.getString("pecommunicationno1")).trim();
                    if (phone1.equals("null")) {
                        phone1 = "";
                    }
                    String comm2 = String.valueOf(rs.getString("pecommunicationnotype2")).trim();
                    if (comm2.equals("null")) {
                        comm2 = "";
                    }
                    String phone2 = String.valueOf(rs.getString("pecommunicationno2")).trim();
                    if (phone2.equals("null")) {
                        phone2 = "";
                    }
                    String comm3 = String.valueOf(rs.getString("pecommunicationnotype3")).trim();
                    if (comm3.equals("null")) {
                        comm3 = "";
                    }
                    String phone3 = String.valueOf(rs.getString("pecommunicationno3")).trim();
                    if (phone3.equals("null")) {
                        phone3 = "";
                    }
                    String comm4 = String.valueOf(rs.getString("pecommunicationnotype4")).trim();
                    if (comm4.equals("null")) {
                        comm4 = "";
                    }
                    String phone4 = String.valueOf(rs.getString("pecommunicationno4")).trim();
                    if (phone4.equals("null")) {
                        phone4 = "";
                    }
                    String comm5 = String.valueOf(rs.getString("pecommunicationnotype5")).trim();
                    if (comm5.equals("null")) {
                        comm5 = "";
                    }
                    String phone5 = String.valueOf(rs.getString("pecommunicationno5")).trim();
                    if (phone5.equals("null")) {
                        phone5 = "";
                    }
                    String comm6 = String.valueOf(rs.getString("pecommunicationnotype6")).trim();
                    if (comm6.equals("null")) {
                        comm6 = "";
                    }
                    String phone6 = String.valueOf(rs.getString("pecommunicationno6")).trim();
                    if (phone6.equals("null")) {
                        phone6 = "";
                    }
                    String comm7 = String.valueOf(rs.getString("pecommunicationnotype7")).trim();
                    if (comm7.equals("null")) {
                        comm7 = "";
                    }
                    String phone7 = String.valueOf(rs.getString("pecommunicationno7")).trim();
                    if (phone7.equals("null")) {
                        phone7 = "";
                    }
                    String comm8 = String.valueOf(rs.getString("pecommunicationnotype8")).trim();
                    if (comm8.equals("null")) {
                        comm8 = "";
                    }
                    String phone8 = String.valueOf(rs.getString("pecommunicationno8")).trim();
                    if (phone8.equals("null")) {
                        phone8 = "";
                    }

                    // Both start blank so a person with no matching slot still gets two empty
                    // entries at indexes 2 and 3.
                    String workPh = "";
                    String cellPh = "";

                    // communication type 18 is a work phone, 16 a cell phone
                    if (comm1.equals("18")) {
                        workPh = phone1;
                    }
                    if (comm1.equals("16")) {
                        cellPh = phone1;
                    }
                    if (comm2.equals("18")) {
                        workPh = phone2;
                    }
                    if (comm2.equals("16")) {
                        cellPh = phone2;
                    }
                    if (comm3.equals("18")) {
                        workPh = phone3;
                    }
                    if (comm3.equals("16")) {
                        cellPh = phone3;
                    }
                    if (comm4.equals("18")) {
                        workPh = phone4;
                    }
                    if (comm4.equals("16")) {
                        cellPh = phone4;
                    }
                    if (comm5.equals("18")) {
                        workPh = phone5;
                    }
                    if (comm5.equals("16")) {
                        cellPh = phone5;
                    }
                    if (comm6.equals("18")) {
                        workPh = phone6;
                    }
                    if (comm6.equals("16")) {
                        cellPh = phone6;
                    }
                    if (comm7.equals("18")) {
                        workPh = phone7;
                    }
                    if (comm7.equals("16")) {
                        cellPh = phone7;
                    }
                    if (comm8.equals("18")) {
                        workPh = phone8;
                    }
                    if (comm8.equals("16")) {
                        cellPh = phone8;
                    }

                    // Overwrites the placeholder; a blank last name still yields ", " followed by
                    // the first name.
                    staffV.setElementAt(last + ", " + first, 0);
                    staffV.addElement(workPh);
                    staffV.addElement(cellPh);

                }
            } catch(SQLException sqle) {
                sqle.printStackTrace();
            }
        } //end of if a staff id was found
        return staffV;

    } //end of get_staff_data

    public Vector get_studemo_data(String year, String district, String school, String sidno) {
        Vector stuV = new Vector();
        String sql = "select stbirthdate,stgrade,stethnic,stgender,sthomeroom,"
                + "staddress1911,staddress2911,sthphone, "
                + "stcity911,ststate911,stzip911,"
                + "staddress1,staddress2,stcity,ststate,stzip,sthphone1, staddressaduuid, stgaddressad911uuid, "
                + "stflname,stffname,stfhomeph,stfhomeph1,stfworkph,stfworkph1,stfworkphext,stfcellph,stfcellph1,stfemail, "
                + "stmlname,stmfname,stmhomeph,stmhomeph1,stmworkph,stmworkph1,stmworkphext,stmcellph,stmcellph1,stmemail, "
                + "stglname,stgfname,stghomeph,stghomeph1,stgworkph,stgworkph1,stgworkphext,stgcellph,stgcellph1,stgemail "
                + "from stu0001 where styear = ?"
                + " and stdistrict = ?"
                + " and stschool = ?"
                + " and stsidno = ?";
        try (ResultSet rs = executeQuery(sql, new String[] {year, district, school, sidno})) {
            if (rs.first()) {
                String bdate = String.valueOf(rs.getString("stbirthdate")).trim();
                if (bdate.equals("null")) {
                    bdate = "";
                }
                String grade = String.valueOf(rs.getString("stgrade")).trim();
                if (grade.equals("null")) {
                    grade = "";
                }
                String ethnic = String.valueOf(rs.getString("stethnic")).trim();
                if (ethnic.equals("null")) {
                    ethnic = "";
                }
                String gender = String.valueOf(rs.getString("stgender")).trim();
                if (gender.equals("null")) {
                    gender = "";
                }
                String homeroom = String.valueOf(rs.getString("sthomeroom")).trim();
                if (homeroom.equals("null")) {
                    homeroom = "";
                }

                // The columns ending in 911 feed address911 and the later entries at indexes 6 to
                // 9; the plain address columns below feed address.
                String addy1 = String.valueOf(rs.getString("staddress1911")).trim();
                if (addy1.equals("null")) {
                    addy1 = "";
                }
                String addy2 = String.valueOf(rs.getString("staddress2911")).trim();
                if (addy2.equals("null")) {
                    addy2 = "";
                }
                String city = String.valueOf(rs.getString("stcity911")).trim();
                if (city.equals("null")) {
                    city = "";
                }
                String state = String.valueOf(rs.getString("ststate911")).trim();
                if (state.equals("null")) {
                    state = "";
                }
                String zip = String.valueOf(rs.getString("stzip911")).trim();
                if (zip.equals("null")) {
                    zip = "";
                }

                String bkaddy1 = String.valueOf(rs.getString("staddress1")).trim();
                if (bkaddy1.equals("null")) {
                    bkaddy1 = "";
                }
                String bkaddy2 = String.valueOf(rs.getString("staddress2")).trim();
                if (bkaddy2.equals("null")) {
                    bkaddy2 = "";
                }
                String bkcity = String.valueOf(rs.getString("stcity")).trim();
                if (bkcity.equals("null")) {
                    bkcity = "";
                }
                String bkstate = String.valueOf(rs.getString("ststate")).trim();
                if (bkstate.equals("null")) {
                    bkstate = "";
                }
                String bkzip = String.valueOf(rs.getString("stzip")).trim();
                if (bkzip.equals("null")) {
                    bkzip = "";
                }

                // Used only when the address parameter is on, as the keys passed to
                // getAddressFormat.
                String stAddUUID = String.valueOf(rs.getString("staddressaduuid")).trim();
                String st911AddUUID = String.valueOf(rs.getString("stgaddressad911uuid")).trim();

                String address = "";
                String address911 = "";

                // check if new address feature is implemented
                PCLCheckParam checkParam = new PCLCheckParam(dlink);
                // Looks up the syaddress setting under stuMaster for this district; only a value
                // equal to "true", ignoring case, selects the id-based lookup.
                String newAdd = checkParam.checkParam(district, "stuMaster", "syaddress");

                if (newAdd.equalsIgnoreCase("true")) {
                    // address is built from the staddressaduuid id and address911 from the
                    // stgaddressad911uuid id.
                    address = getAddressData.getAddressFormat(sa, dlink, stAddUUID);
                    address911 = getAddressData.getAddressFormat(sa, dlink, st911AddUUID);
                } else {
                    // Without the parameter, both addresses are built locally from the plain and
                    // the 911 column sets by formatUSAddress.
                    address = formatUSAddress(bkaddy1, bkaddy2, bkcity, bkstate, bkzip);
                    address911 = formatUSAddress(addy1, addy2, city, state, zip);
                }

                String homeph = String.valueOf(rs.getString("sthphone")).trim();
                if (homeph.equals("null")) {
                    homeph = "";
                }
                String homeph1 = String.valueOf(rs.getString("sthphone1")).trim();
                if (homeph1.equals("null")) {
                    homeph1 = "";
                }

                // Same area-code and local-number formatting as the sponsor phone: "123" becomes
                // "(123)" and "4567890" becomes "456-7890".
                if (homeph.length() == 3) {
                    homeph = "(" + homeph + ")";
                }

                if (homeph1.length() == 7) {
                    homeph1 = homeph1.substring(0, 3) + "-" + homeph1.substring(3, 7);
                }

                String flname = String.valueOf(rs.getString("stflname")).trim();
                if (flname.equals("null")) {
                    flname = "";
                }
                String ffname = String.valueOf(rs.getString("stffname")).trim();
                if (ffname.equals("null")) {
                    ffname = "";
                }
                String fhomeph = String.valueOf(rs.getString("stfhomeph")).trim();
                if (fhomeph.equals("null")) {
                    fhomeph = "";
                }
                String fhomeph1 = String.valueOf(rs.getString("stfhomeph1")).trim();
                if (fhomeph1.equals("null")) {
                    fhomeph1 = "";
                }
                String fworkph = String.valueOf(rs.getString("stfworkph")).trim();
                if (fworkph.equals("null")) {
                    fworkph = "";
                }
                String fworkph1 = String.valueOf(rs.getString("stfworkph1")).trim();
                if (fworkph1.equals("null")) {
                    fworkph1 = "";
                }
                String fworkext = String.valueOf(rs.getString("stfworkphext")).trim();
                if (fworkext.equals("null")) {
                    fworkext = "";
                }
                String fcellph = String.valueOf(rs.getString("stfcellph")).trim();
                if (fcellph.equals("null")) {
                    fcellph = "";
                }
                String fcellph1 = String.valueOf(rs.getString("stfcellph1")).trim();
                if (fcellph1.equals("null")) {
                    fcellph1 = "";
                }
                String femail = String.valueOf(rs.getString("stfemail")).trim();
                if (femail.equals("null")) {
                    femail = "";
                }
                // Each home, work and cell pair in this group gets the same two-part formatting,
                // so "123" and "4567890" end up as "(123)456-7890" once joined below.
                if (fhomeph.length() == 3) {
                    fhomeph = "(" + fhomeph + ")";
                }
                if (fhomeph1.length() == 7) {
                    fhomeph1 = fhomeph1.substring(0, 3) + "-" + fhomeph1.substring(3, 7);
                }
                if (fworkph.length() == 3) {
                    fworkph = "(" + fworkph + ")";
                }
                if (fworkph1.length() == 7) {
                    fworkph1 = fworkph1.substring(0, 3) + "-" + fworkph1.substring(3, 7);
                }

                if (fcellph.length() == 3) {
                    fcellph = "(" + fcellph + ")";
                }

                if (fcellph1.length() == 7) {
                    fcellph1 = fcellph1.substring(0, 3) + "-" + fcellph1.substring(3, 7);
                }

                String mlname = String.valueOf(rs.getString("stmlname")).trim();
                if (mlname.equals("null")) {
                    mlname = "";
                }
                String mfname = String.valueOf(rs.getString("stmfname")).trim();
                if (mfname.equals("null")) {
                    mfname = "";
                }
                String mhomeph = String.valueOf(rs.getString("stmhomeph")).trim();
                if (mhomeph.equals("null")) {
                    mhomeph = "";
                }
                String mhomeph1 = String.valueOf(rs.getString("stmhomeph1")).trim();
                if (mhomeph1.equals("null")) {
                    mhomeph1 = "";
                }
                String mworkph = String.valueOf(rs.getString("stmworkph")).trim();
                if (mworkph.equals("null")) {
                    mworkph = "";
                }
                String mworkph1 = String.valueOf(rs.getString("stmworkph1")).trim();
                if (mworkph1.equals("null")) {
                    mworkph1 = "";
                }
                String mworkext = String.valueOf(rs.getString("stmworkphext")).trim();
                if (mworkext.equals("null")) {
                    mworkext = "";
                }
                String mcellph = String.valueOf(rs.getString("stmcellph")).trim();
                if (mcellph.equals("null")) {
                    mcellph = "";
                }
                String mcellph1 = String.valueOf(rs.getString("stmcellph1")).trim();
                if (mcellph1.equals("null")) {
                    mcellph1 = "";
                }
                String memail = String.valueOf(rs.getString("stmemail")).trim();
                if (memail.equals("null")) {
                    memail = "";
                }
                // Same pair formatting for the stm group.
                if (mhomeph.length() == 3) {
                    mhomeph = "(" + mhomeph + ")";
                }
                if (mhomeph1.length() == 7) {
                    mhomeph1 = mhomeph1.substring(0, 3) + "-" + mhomeph1.substring(3, 7);
                }
                if (mworkph.length() == 3) {
                    mworkph = "(" + mworkph + ")";
                }
                if (mworkph1.length() == 7) {
                    mworkph1 = mworkph1.substring(0, 3) + "-" + mworkph1.substring(3, 7);
                }
                if (mcellph.length() == 3) {
                    mcellph = "(" + mcellph + ")";
                }
                if (mcellph1.length() == 7) {
                    mcellph1 = mcellph1.substring(0, 3) + "-" + mcellph1.substring(3, 7);
                }

                String glname = String.valueOf(rs.getString("stglname")).trim();
                if (glname.equals("null")) {
                    glname = "";
                }
                String gfname = String.valueOf(rs.getString("stgfname")).trim();
                if (gfname.equals("null")) {
                    gfname = "";
                }
                String ghomeph = String.valueOf(rs.getString("stghomeph")).trim();
                if (ghomeph.equals("null")) {
                    ghomeph = "";
                }
                String ghomeph1 = String.valueOf(rs.getString("stghomeph1")).trim();
                if (ghomeph1.equals("null")) {
                    ghomeph1 = "";
                }
                String gworkph = String.valueOf(rs.getString("stgworkph")).trim();
                if (gworkph.equals("null")) {
                    gworkph = "";
                }
                String gworkph1 = String.valueOf(rs.getString("stgworkph1")).trim();
                if (gworkph1.equals("null")) {
                    gworkph1 = "";
                }
                String gworkext = String.valueOf(rs.getString("stgworkphext")).trim();
                if (gworkext.equals("null")) {
                    gworkext = "";
                }
                String gcellph = String.valueOf(rs.getString("stgcellph")).trim();
                if (gcellph.equals("null")) {
                    gcellph = "";
                }
                String gcellph1 = String.valueOf(rs.getString("stgcellph1")).trim();
                if (gcellph1.equals("null")) {
                    gcellph1 = "";
                }
                String gemail = String.valueOf(rs.getString("stgemail")).trim();
                if (gemail.equals("null")) {
                    gemail = "";
                }
                // Same pair formatting for the stg group.
                if (ghomeph.length() == 3) {
                    ghomeph = "(" + ghomeph + ")";
                }
                if (ghomeph1.length() == 7) {
                    ghomeph1 = ghomeph1.substring(0, 3) + "-" + ghomeph1.substring(3, 7);
                }
                if (gworkph.length() == 3) {
                    gworkph = "(" + gworkph + ")";
                }
                if (gworkph1.length() == 7) {
                    gworkph1 = gworkph1.substring(0, 3) + "-" + gworkph1.substring(3, 7);
                }
                if (gcellph.length() == 3) {
                    gcellph = "(" + gcellph + ")";
                }

                if (gcellph1.length() == 7) {
                    gcellph1 = gcellph1.substring(0, 3) + "-" + gcellph1.substring(3, 7);
                }

                stuV.addElement(bdate);
                stuV.addElement(grade);
                stuV.addElement(ethnic);
                stuV.addElement(gender);
                stuV.addElement(homeroom);
                if (address911.equals("") || address911.equals(", ")) {
                    stuV.addElement(address);
                } else {
                    stuV.addElement(address911);
                }
                stuV.addElement(addy2);
                stuV.addElement(city);
                stuV.addElement(state);
                stuV.addElement(zip);

                // A name entry is produced only when the last name is present: a blank last name
                // gives "" even if a first name exists, otherwise "last, first".
                stuV.addElement((flname.equals("")) ? "" : flname + ", " + ffname);
                // Area code and local part are joined with no separator, e.g. "(123)" and
                // "456-7890" give "(123)456-7890".
                stuV.addElement(fhomeph + fhomeph1);
                stuV.addElement(fworkph + fworkph1);
                stuV.addElement(fcellph + fcellph1);
                stuV.addElement(femail);

                // Same name and phone rules for the stm group, at indexes 15 to 19.
                stuV.addElement((mlname.equals("")) ? "" : mlname + ", " + mfname);
                stuV.addElement(mhomeph + mhomeph1);
                stuV.addElement(mworkph + mworkph1);
                stuV.addElement(mcellph + mcellph1);
                stuV.addElement(memail);

                // Same name and phone rules for the stg group, at indexes 20 to 24.
                stuV.addElement((glname.equals("")) ? "" : glname + ", " + gfname);
                stuV.addElement(ghomeph + ghomeph1);
                stuV.addElement(gworkph + gworkph1);
                stuV.addElement(gcellph + gcellph1);
                stuV.addElement(gemail);
                
                // The student home phone is appended last, at index 25, after all three contact
                // groups.
                stuV.addElement(homeph + homeph1);


            }
        } catch(SQLException sqle) {
            sqle.printStackTrace();
        }

        return stuV;

    } //end of get_studemo_data

    /**
     * Returns one inner Vector per distinct schedule row, each holding period, room, course,
     * teacher, section and day-of-week strings, ordered by period and then course. sem is bound as
     * the single value inside in(?), so it is compared as one whole string, and a comma-separated
     * list passed in is not split into several values.
     */
    public Vector get_schedule(String year, String district, String school, String sidno, String grade, String sem) {
        Vector schedV = new Vector();
        String sql = "select distinct scclsprd,scclsrm,sccor,sctea,scsec,scdow from schedprd "
                + "where scyear = ?"
                + " and scdistrict = ?"
                + " and scschool = ?"
                + " and scsidno = ?"
                + " and scgrdprd in(?) order by scclsprd,sccor";

        // Prints only the SQL text, not the bound values.
        System.out.println("schedV: " + sql);
        try (ResultSet rs = executeQuery(sql, new String[] {year, district, school, sidno, sem})) {
            // first() only tests that at least one row exists; beforeFirst() then rewinds so the
            // while loop also visits the first row. Both calls rely on the scroll-insensitive
            // result set that executeQuery creates.
            if (rs.first()) {
                rs.beforeFirst();
                while (rs.next()) {
                    String clsprd = String.valueOf(rs.getString("scclsprd")).trim();
                    if (clsprd.equals("null")) {
                        clsprd = "";
                    }
                    String clsrm = String.valueOf(rs.getString("scclsrm")).trim();
                    if (clsrm.equals("null")) {
                        clsrm = "";
                    }
                    String course = String.valueOf(rs.getString("sccor")).trim();
                    if (course.equals("null")) {
                        course = "";
                    }
                    String teacher = String.valueOf(rs.getString("sctea")).trim();
                    if (teacher.equals("null")) {
                        teacher = "";
                    }
                    String section = String.valueOf(rs.getString("scsec")).trim();
                    if (section.equals("null")) {
                        section = "";
                    }
                    String dow = String.valueOf(rs.getString("scdow")).trim();
                    if (dow.equals("null")) {
                        dow = "";
                    }

                    // A new row Vector for each result row, so entries in schedV do not share a
                    // list.
                    Vector row = new Vector();
                    row.addElement(clsprd);
                    row.addElement(clsrm);
                    row.addElement(course);
                    row.addElement(teacher);
                    row.addElement(section);
                    row.addElement(dow);

                    schedV.addElement(row);
                }


            }
        } catch(SQLException sqle) {
            sqle.printStackTrace();
        }

        return schedV;



    } //end of get_schedule

    /**
     * Builds a multi-line address from its parts, each part on its own line. With city "Town",
     * state "ST" and zip "00000" the last line is "Town,ST 00000", with no space after the comma.
     */
    private static String formatUSAddress(String address1, String address2, String city, String state, String zip) {

        // address1 is used as passed, with no scrub check, so it always starts the result even
        // when blank.
        String addr = address1;

        // address2 gets its own line only when StringUtil.scrub of it is not empty.
        if (!StringUtil.scrub(address2).equals("")) {
            addr += "\n" + address2;
        }

        // The city test also controls the state and zip, so a blank city drops all three from the
        // result.
        if (!StringUtil.scrub(city).equals("")) {
            addr += "\n" + city + "," + state + " " + zip;
        }

        return addr;
    }
}
