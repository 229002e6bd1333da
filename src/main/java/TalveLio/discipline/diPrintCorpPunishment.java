/*
 * Builds the single-row data set for a printable corporal punishment incident form from the
 * discipline record passed under the "rec" key of a parameter map. The constructor calls
 * generateData, which sets a fixed list of 31 header names and appends the row built by
 * getDataRow. That row combines sponsor name and address lookups, the student's enrollment record,
 * staff names from discUtil, referral counts and the action summaries that setActions appends
 * last. Along the way the caller's map is changed: normalized incidentDate and actionDate values
 * and the two action tables are put into it. Failures print a stack trace and leave a shorter or
 * empty row rather than throwing.
 */
package TalveLio.discipline;

import TalveLio.misc.GetEthnic;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Instances are meant to be used once: the constructor does all the database work, and the getters
 * afterwards only return what it stored.
 */
public class diPrintCorpPunishment {

    /**
     * Headers and rows for getPD; headers is rebuilt on every generateData call, while data is
     * created once and gains one more row per call.
     */
    private Vector data = null;
    private Vector headers = null;
    /**
     * Supplies the default year and district when the parameter map lacks them.
     */
    private secAdd sa = null;
    /**
     * Start as empty tables so their getters never return null; setActions replaces them with
     * one-row tables when it reaches its end.
     */
    private PamsData TeacherActions = new PamsData();
    private PamsData AdminActions = new PamsData();

    /**
     * Creates a new instance of diPrintCorpPunishment
     */
    public diPrintCorpPunishment(Connection con, HashMap param, secAdd sa) {
        // sa must be set before generateData runs, because getDataRow and setActions read their
        // defaults from it.
        this.sa = sa;
        //make the data
        generateData(con, param);
    }

    public Vector getData() {
        return data;
    }

    public Vector getHeaders() {
        return headers;
    }

    /**
     * Builds a new PamsData from the current headers and rows on every call.
     */
    public PamsData getPD() {
        PamsData pd = new PamsData(headers, data);
        return pd;
    }

    public void generateData(Connection con, HashMap param) {
        try {
            //set the headers
            try {
                // The order of these names must match the order in which values are added to the
                // row, so that each name lines up with its value.
                headers = new Vector();
                headers.add("year");
                headers.add("district");
                headers.add("school");
                headers.add("schoolName");
                headers.add("districtName");
                headers.add("userDate");
                headers.add("defaultDate");
                headers.add("addressInfo");
                headers.add("reportDate");
                headers.add("incidentDate");
                headers.add("incidentTime");
                headers.add("location");
                headers.add("actionDate");
                headers.add("incidentCodes");
                headers.add("disciplinarian");
                headers.add("cpName");
                headers.add("cpTitle");
                headers.add("stuName");
                headers.add("stuAge");
                headers.add("stgender");
                headers.add("stgrade");
                headers.add("stsidno");
                headers.add("stethnic");
                headers.add("remarks");
                headers.add("referredByName");
                headers.add("priorRefCount");
                headers.add("directions");
                headers.add("disSignDate");
                headers.add("referralsAfter");
                headers.add("cpTeaActions");
                headers.add("cpAdminActions");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //init the data
            if (data == null) {
                // Only created when absent, so calling generateData again adds a further row
                // instead of replacing the first one.
                data = new Vector();
            }
            //add the row data
            data.add(getDataRow(con, param));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of generateData()

    private Vector getDataRow(Connection con, HashMap parameter) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Vector row = new Vector();
        // Read before the null check below; getHashValue returns the default null when the map
        // itself is null.
        disciplineRecord record = (disciplineRecord) getHashValue(parameter, "rec", null);
        //ensure the parameter is not null
        parameter = parameter == null ? new HashMap() : parameter;
        //get the details for the report
        String year = getHashValue(parameter, "year", sa.getCurrentYear()).toString();
        String district = getHashValue(parameter, "district", sa.getDistrict()).toString();
        String school = getHashValue(parameter, "school", "").toString();
        String sidno = getHashValue(parameter, "stsidno", "").toString();
        //make sure we have an incidentDate and actionDate in the parameters
        try {
            //make sure we have an incident date
            if (!parameter.containsKey("incidentDate") && record != null) {
                // Only filled in when the caller supplied no value, so an explicit entry in the
                // map always wins.
                parameter.put("incidentDate", record.getRefDate());
            }
            //make sure we have an actionDate
            if (!parameter.containsKey("actionDate") && record != null) {
                //check the corp punishment date
                if (StringUtil.scrub(record.getDicpdate()).equals("")) {
                    // With no dicpdate, the date paired with the first admin action coded "12" is
                    // used, or an empty string when none of the four codes matches.
                    parameter.put("actionDate", getActionDate(record, "12"));
                } else {
                    parameter.put("actionDate", StringUtil.scrub(record.getDicpdate()));
                }
            }
            //make sure we have the right date format
            parameter.put("incidentDate", formatDate(StringUtil.scrub(getHashValue(parameter, "incidentDate", "").toString())));
            parameter.put("actionDate", formatDate(StringUtil.scrub(getHashValue(parameter, "actionDate", "").toString())));
            //get the info
            Vector sponsorInfo = getDistrictSponsor(new PCLDataLink(con), year, district, school);
            // When record is null this prints a trace and returns null, and the block below is
            // skipped, so sr is only used together with a record.
            studentRecord sr = getStudentRecord(new PCLDataLink(con), year, district, sidno, record);
            // Without a record nothing is added, so the report receives a row with no values.
            if (record != null) {
                //set the disciplinarian
                String disciplinarian = "";
                //set the corporal punishments information
                HashMap cpHM = new HashMap();
                // When a corporal punishment staff name is recorded, that staff ID is looked up;
                // otherwise the disciplinarian's ID is used. Either way cpName is then replaced by
                // the full name that discUtil returns for the ID.
                String cpName = StringUtil.scrub(record.getDicpstaffName());
                if (!cpName.equals("")) {
                    cpHM.put("staffid", record.getDicpstaffID());
                } else {
                    cpHM.put("staffid", record.getDisciplinarianID());
                }
                cpHM.put("district", district);
                cpHM.put("order", "FL");
                //get the format corporal punishment stuff
                cpName = discUtil.getStaffFullName(con, cpHM, sa);
                String cpTitle = StringUtil.scrub(record.getDicptitle());
                // A non-empty title gets a " / " prefix so it can follow the name directly; an
                // empty title stays empty.
                cpTitle = cpTitle.equals("") ? cpTitle : (" / " + cpTitle);
                //add the data
                row.add(StringUtil.scrub(year));
                row.add(StringUtil.scrub(record.getDistrict()));
                row.add(StringUtil.scrub(record.getSchool()));
                // schoolName comes from sponsor slot 1 and districtName from slot 0;
                // getVectorValue turns unfilled null slots into empty strings.
                row.add(getVectorValue(sponsorInfo, 1, "").toString());
                row.add(getVectorValue(sponsorInfo, 0, "").toString());
                row.add(sdf.format(new Date()));
                //default date flag
                row.add(false);
                row.add(getVectorValue(sponsorInfo, 2, "").toString());
                row.add(sdf.format(new Date()));
                // The incidentDate column uses the record's referral date directly, not the
                // normalized parameter value; the actionDate column below does read the parameter.
                row.add(StringUtil.formatDate(record.getRefDate()));
                row.add(StringUtil.scrub(formatTime(record.getTime())));
                row.add(StringUtil.scrub(record.getLocation() + " " + record.getLocationDesc()));
                row.add(getHashValue(parameter, "actionDate", "").toString());
                row.add(StringUtil.scrub(record.getSisIncident() + " " + record.getSisIncDesc()));
                //set the disciplinarian information
                HashMap discHM = new HashMap();
                // The disciplinarian name is always resolved from the disciplinarian ID, whichever
                // ID was used for cpName.
                discHM.put("staffid", record.getDisciplinarianID());
                discHM.put("district", district);
                discHM.put("order", "FL");
                disciplinarian = discUtil.getStaffFullName(con, discHM, sa);
                row.add(disciplinarian);
                //add the corp punishment info
                row.add(StringUtil.scrub(cpName));
                row.add(cpTitle);
                //add the student info
                row.add(StringUtil.scrub(sr.getFullName()));
                row.add(StringUtil.scrub("" + (new PCLAgeCalc(sr.getStbirthdate()).getAge())));
                row.add(StringUtil.scrub(sr.getStgender()));
                row.add(StringUtil.scrub(sr.getStgrade()));
                row.add(StringUtil.scrub(sr.getStsidno()));
                // The ethnic code is translated by GetEthnic for the report year.
                row.add(StringUtil.scrub((new GetEthnic().get_race(sr.getStethnic(), year))));
                //add the remarks
                row.add(StringUtil.scrub(record.getRemarks()));
                // referredByName joins the staff first and last names from the record. It is
                // followed by the prior count, the directions text, the signature date and the
                // referralsAfter count from getPostRefCount.
                row.add(StringUtil.scrub(record.getStaffFirstName() + " " + record.getStaffLastName()));
                //add the prior ref count
                row.add(getPriorRefCount(record));
                //add the directions
                row.add(getDirections());
                //add the disciplinarian signature date
                row.add(StringUtil.formatDate(record.getDiscSignDate()));
                //get the post ref counts
                row.add(getPostRefCount(new PCLDataLink(con), record, year));
                //set the actions
                setActions(con, parameter, row);
            }//got a record for the sidno
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Collects distinct teacher and admin action codes from the student's referrals in the same
     * school year, up to and including this one, and appends the two summaries to the row. The
     * same strings are also stored as one-row tables in the TeacherActions and AdminActions fields
     * and put into param under those names.
     */
    private void setActions(Connection con, HashMap param, Vector row) {
        PCLDataLink dlink = new PCLDataLink(con);
        // Each summary starts with its bold label, so it is never empty, even when no action is
        // found.
        String adminActions = getBoldStyle("Admin Actions: ");
        String teaActions = getBoldStyle("Teacher Actions: ");
        try {
            disciplineRecord rec = (disciplineRecord) getHashValue(param, "rec", null);
            String year = getHashValue(param, "year", sa.getCurrentYear()).toString();
            // The year is read as two-character pairs: a year value AABB gives a range from
            // 07-01-20AA to 06-30-20BB. A year shorter than two characters throws into the outer
            // catch, and then neither action column is added.
            String startD = "07-01-20" + StringUtil.scrub(year.substring(0, 2));
            String endD = "06-30-20" + StringUtil.scrub(year.substring(2));
            String refno = StringUtil.scrub(rec.getRefNum());
            // Admin actions are limited to those dated on or before cpDate, which falls back to
            // the referral date when dicpdate is blank.
            String cpDate = StringUtil.scrub(rec.getDicpdate());
            //check for cpDate
            cpDate = cpDate.equals("") ? StringUtil.scrub(rec.getRefDate()) : cpDate;
            // For referral "1" the teacher codes are not limited further, because the outer WHERE
            // already keeps only referral numbers up to it; for later referrals only teacher codes
            // from earlier referrals count.
            String teaQuery = refno.equals("1") ? "true"
                    : "direfno < '" + refno + "'";
            // Teacher codes that are blank or "98" become empty strings. An admin code is kept
            // when it is not "14" (dibus Y or y) or not "12" (any other dibus value), is not null
            // and is dated no later than cpDate. The date columns are selected too, but the loop
            // below ignores them because their names start with "di".
            String sql = "select distinct "
                    //tacodes
                    + "case when (btrim(ditacode1) != '' and ditacode1 != '98' and "
                    + teaQuery + ") "
                    + "then coalesce(ditacode1,'')||' '||coalesce(ditadesc1,'') else '' end as tacode1, "
                    + "case when (btrim(ditacode2) != ''and ditacode2 != '98' and "
                    + teaQuery + ") "
                    + "then coalesce(ditacode2,'')||' '||coalesce(ditadesc2,'') else '' end as tacode2, "
                    + "case when (btrim(ditacode3) != ''and ditacode3 != '98' and "
                    + teaQuery + ") "
                    + "then coalesce(ditacode3,'')||' '||coalesce(ditadesc3,'') else '' end as tacode3, "
                    + "case when (btrim(ditacode4) != ''and ditacode4 != '98' and "
                    + teaQuery + ") "
                    + "then coalesce(ditacode4,'')||' '||coalesce(ditadesc4,'') else '' end as tacode4, "
                    //adcodes
                    + "case when ((case when(dibus in ('Y', 'y')) then (btrim(diadact1) != '14') "
                    + "else (btrim(diadact1) != '12') end) and diadact1 is not null and (diact1date <= '" + cpDate + "')) "
                    + "then coalesce(diadact1,'')||' '||coalesce(diaddesc1,'') else '' end as adcode1, "
                    + "diact1date, "
                    + "case when ((case when(dibus in ('Y', 'y')) then (btrim(diadact2) != '14') "
                    + "else (btrim(diadact2) != '12') end) and diadact2 is not null and (diact2date <= '" + cpDate + "')) "
                    + "then coalesce(diadact2,'')||' '||coalesce(diaddesc2,'') else '' end as adcode2, "
                    + "diact2date, "
                    + "case when ((case when(dibus in ('Y', 'y')) then (btrim(diadact3) != '14') "
                    + "else (btrim(diadact3) != '12') end) and diadact3 is not null and (diact3date <= '" + cpDate + "')) "
                    + "then coalesce(diadact3,'')||' '||coalesce(diaddesc3,'') else '' end as adcode3, "
                    + "diact3date, "
                    + "case when ((case when(dibus in ('Y', 'y')) then (btrim(diadact4) != '14') "
                    + "else (btrim(diadact4) != '12') end) and diadact4 is not null and (diact4date <= '" + cpDate + "')) "
                    + "then coalesce(diadact4,'')||' '||coalesce(diaddesc4,'') else '' end as adcode4, "
                    + "diact4date "
                    + "from discipline where "
                    + "didistrict = '" + StringUtil.scrub(rec.getDistrict()) + "' "//district
                    + "and (dirdate >= '" + startD + "' and dirdate <= '" + endD + "') "//date
                    + "and disidno = '" + StringUtil.scrub(rec.getSidno()) + "' "//sidno
                    + "and direfno <= '" + StringUtil.scrub(rec.getRefNum()) + "' ";
            try {
                ResultSet rs = dlink.executeQuery(sql);
                //vars for checking what we are putting into the strings
                HashMap teaActHM = new HashMap();
                HashMap adActHM = new HashMap();
                //get the number of columns
                int colCount = rs.getMetaData().getColumnCount();
                rs.beforeFirst();
                while (rs.next()) {
                    for (int c = 1; c <= colCount; c++) {
                        String colName = rs.getMetaData().getColumnName(c);
                        String value = StringUtil.scrub(rs.getString(colName));
                        //check for a value
                        if (!value.equals("")) {
                            //check for teacher actions
                            if (colName.startsWith("ta") && !teaActHM.containsKey(value)) {
                                teaActHM.put(value, null);
                                teaActions += value + ", ";
                            } else if (colName.startsWith("ad") && !adActHM.containsKey(value)) {
                                adActHM.put(value, null);
                                adminActions += value + ", ";
                            }
                        }
                    }//end of col loop
                }//end of recordset loop
            } catch (Exception e) {
                e.printStackTrace();
            }
            //remove the ", " from the end of the string if there is one
            if (adminActions.endsWith(", ")) {
                // Trims the trailing separator; a summary with no codes keeps just its label.
                adminActions = adminActions.substring(0, adminActions.length() - 2);
            }
            if (teaActions.endsWith(", ")) {
                teaActions = teaActions.substring(0, teaActions.length() - 2);
            }
            //set the pd for the actions
            //teacher actions
            PamsData teaActPD = new PamsData();
            Vector header = new Vector();
            header.add("cpTeaActions");
            Vector teaData = new Vector();
            teaData.add(teaActions);
            teaActPD.set_HEADER(header);
            teaActPD.addRow(teaData);
            TeacherActions = teaActPD;
            // Put into param as well as the field, so a caller holding the map can read the table
            // without this object. The teacher summary is appended to the row before the admin one
            // to match the header order.
            param.put("TeacherActions", teaActPD);
            //vector for this
            row.add(teaActions);
            //admin actions
            PamsData adminActPD = new PamsData();
            Vector header2 = new Vector();
            header2.add("cpAdminActions");
            Vector adminData = new Vector();
            adminData.add(adminActions);
            adminActPD.set_HEADER(header2);
            adminActPD.addRow(adminData);
            AdminActions = adminActPD;
            param.put("AdminActions", adminActPD);
            //vector for this
            row.add(adminActions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of setActions()

    public PamsData getTeacherActionsTable() {
        return TeacherActions;
    }

    public PamsData getAdminActionsTable() {
        return AdminActions;
    }

    /**
     * Loads the enrollment row that is active on the referral date: entry date on or before it,
     * and no leave date or one after it, newest entry first, one row at most. Names and values are
     * trimmed into a PamsData that studentUtility turns into a studentRecord; any error prints a
     * trace and returns null.
     */
    private static studentRecord getStudentRecord(PCLDataLink dlink, String year, String district, String sidno, disciplineRecord rec) {
        studentRecord sr = null;
        try {
            // Single quotes in sidno are doubled so the value stays one SQL string literal.
            String sql = "select * from stu0001 where styear = '" + year + "' "
                    + "and stdistrict = '" + district + "' and "
                    + "stsidno = '" + sidno.replace("'", "''") + "' and"
                    + " (stedate <= '" + rec.getRefDate() + "' "
                    + "and (stldate is null or stldate > '" + rec.getRefDate() + "')) "
                    + "order by stedate desc limit 1";
            ResultSet rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            //create the vector
            PamsData stuPD = new PamsData();
            //build the header
            if (rs.last()) {
                // Reached only when rs.last() found a row; otherwise no header is set and
                // studentUtility gets an empty PamsData.
                Vector headerV = new Vector(1, 1);
                for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                    String col = rs.getMetaData().getColumnName(a);
                    col = col == null ? "" : col.trim();
                    headerV.addElement(col);
                }
                stuPD.set_HEADER(headerV);
                // Rewound after the header is built so the loop below starts from the first row.
                rs.beforeFirst();
                int numCol = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Vector v = new Vector();
                    for (int i = 0; i < numCol; i++) {
                        String st = rs.getString(i + 1);
                        st = st == null ? "" : st.trim();
                        v.add(st);
                    }
                    stuPD.addRow(v);
                }
            }
            studentUtility su = new studentUtility();
            su.setPamsData(stuPD);
            sr = su.getStudentRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }//end of getStudentRecord()

    /**
     * Returns four slots: 0 the name from the sponsor row for school "700", 1 the school sponsor
     * name, 2 its address block, 3 a state name. If several rows for other schools come back, the
     * last one read fills slots 1 to 3.
     */
    private Vector getDistrictSponsor(PCLDataLink dlink, String year, String district, String school) {
        Vector dSponsorV = new Vector();
        // Presizing to four null elements lets setElementAt fill any slot in any order; slots that
        // are never filled stay null.
        dSponsorV.setSize(4);
        // The school parameter is turned into a list by formatCSV, and "700" is always added so
        // the district row is fetched too.
        String schoolList = TalveLio.misc.StringUtil.formatCSV(school);
        String sql = "SELECT distinct spcounty, spschool, spname, spphone1, spphone2, "
                + "sppaddress1, sppaddress2, spmaddress1, spmaddress2, sppcity, spstate, sppzip, sppzip4 FROM sponsor "
                + "where spdistrict = '" + district + "' and "
                + "spschool in (" + schoolList + ", '700') "
                + "and spyear = '" + year + "'";
        try {
            ResultSet rs = dlink.executeQuery(sql, false);
            rs.beforeFirst();
            while (rs.next()) {
                String spSchool = StringUtil.scrub(rs.getString("spschool"));
                if (spSchool.equals("700")) {
                    dSponsorV.setElementAt(StringUtil.scrub(rs.getString("spname")), 0);
                } else {
                    //set up the address
                    String spAddress1 = StringUtil.scrub(rs.getString("sppaddress1"));
                    String spAddress2 = StringUtil.scrub(rs.getString("sppaddress2"));
                    String spmAddress1 = StringUtil.scrub(rs.getString("spmaddress1"));
                    String spmAddress2 = StringUtil.scrub(rs.getString("spmaddress2"));
                    String spCity = StringUtil.scrub(rs.getString("sppcity"));
                    String spState = StringUtil.scrub(rs.getString("spstate"));
                    String spZip = StringUtil.scrub(rs.getString("sppzip"));
                    String spZip4 = StringUtil.scrub(rs.getString("sppzip4"));
                    //set the full address info
                    String tmpAdd = spAddress1 + spAddress2 + spCity + spState + spZip + spZip4;
                    // Physical lines are shown only when at least one physical field is set;
                    // mailing lines only when they differ from the physical ones.
                    String address = !tmpAdd.equals("") ? (spAddress1 + " " + spAddress2) : "";
                    String mAddress = ((spAddress1.equals(spmAddress1) && spAddress2.equals(spmAddress2)) ? "" : (spmAddress1 + " " + spmAddress2));
                    // City, state and ZIP appear only when all three are set, and the ZIP+4 suffix
                    // only then, giving for example "City, ST ZIP-ZIP4".
                    String cityStZip = ((spCity.equals("") || spState.equals("") || spZip.equals("") ? "" : (spCity + ", " + spState + " " + spZip)));
                    cityStZip += (spZip4.equals("") || cityStZip.equals("") ? "" : ("-" + spZip4));
                    // The two phone fields are joined before formatPhone formats them.
                    String phone = StringUtil.scrub(rs.getString("spphone1")) + StringUtil.scrub(rs.getString("spphone2"));
                    //set the elements in the vector
                    String stState = StringUtil.scrub(rs.getString("spstate"));
                    // Lines are joined with newlines. The city and phone lines are added only once
                    // something precedes them, so a row with neither a physical nor a mailing
                    // address gives an empty block.
                    String info = StringUtil.scrub(address);
                    info += StringUtil.scrub(mAddress).equals("") ? mAddress : ("\n" + mAddress);
                    info += info.equals("") ? "" : ("\n" + cityStZip);
                    info += info.equals("") ? "" : ("\n" + StringUtil.formatPhone(phone));
                    dSponsorV.setElementAt(StringUtil.scrub(rs.getString("spname")), 1);
                    dSponsorV.setElementAt(info, 2);
                    // A state ending in "LA" or equal to "MS" gets a full state name; any other
                    // state gives an empty string.
                    dSponsorV.setElementAt(stState.endsWith("LA") ? "LOUISIANA"
                            : (stState.equals("MS") ? "MISSISSPPI" : ""), 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dSponsorV;
    }

    /**
     * Fixed directions text for the form, with a bold label.
     */
    private String getDirections() {
        return getBoldStyle("Directions: ") + "This form is to be used by schools "
                + "to document the details of each instance of the administration of "
                + "corporal punishment as a disciplinary measure.";
    }

    /**
     * Wraps text in styled-text markup that sets bold and a bold PDF font when the report renders
     * it.
     */
    private String getBoldStyle(String text) {
        return "<style isBold=\"true\" pdfFontName=\"Helvetica-Bold\">"
                + text + "</style>";
    }

    /**
     * Counts referrals before this one as the referral number minus one, floored at zero: "4"
     * gives "3", "1" gives "0", and an unparseable number prints a trace and gives "0".
     */
    private String getPriorRefCount(disciplineRecord rec) {
        int count = 0;
        try {
            count = Integer.parseInt(StringUtil.scrub(rec.getRefNum())) - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count <= 0 ? "0" : ("" + count);
    }

    /**
     * Returns how many referral numbers lie between this referral and the latest earlier one in
     * the same school year, student and district that matches. A match has admin code "14" with
     * dibus 'Y', admin code "12" with dibus N, null or blank, or teacher code "98". For example,
     * referral 7 with the last match at 4 gives "3"; a first referral, no match or any error gives
     * "0".
     */
    private String getPostRefCount(PCLDataLink dlink, disciplineRecord rec, String year) {
        try {
            int refno = Integer.parseInt(StringUtil.scrub(rec.getRefNum()));
            String startD = "07-01-20" + StringUtil.scrub(year.substring(0, 2));
            String endD = "06-30-20" + StringUtil.scrub(year.substring(2));
            // A first referral cannot have an earlier one, so no query is needed.
            if (refno <= 1) {
                return "0";
            }
            //find the last prior corporal punishment referral
            String sql = "select case when(max(direfno)::int4 is null) then 0 else max(direfno)::int4 end as lastCorp from discipline where "
                    + "(dirdate >= '" + startD + "' and dirdate <= '" + endD + "') "
                    + "and disidno = '" + StringUtil.scrub(rec.getSidno()) + "' "
                    + "and didistrict = '" + StringUtil.scrub(rec.getDistrict()) + "' "
                    + "and direfno < '" + StringUtil.scrub(rec.getRefNum()) + "' "
                    + "and ((dibus = 'Y' and (('14' in (diadact1, diadact2, diadact3, diadact4)))) "
                    + "or ((dibus = 'N' or dibus is null or btrim(dibus) = '') "
                    + "and ('12' in (diadact1, diadact2, diadact3, diadact4))) "
                    + "or '98' in (ditacode1, ditacode2, ditacode3, ditacode4)) ";
            // The query's case expression turns a null maximum into 0, so zero below means no
            // earlier match.
            ResultSet rs = dlink.executeQuery(sql);
            if (rs.first()) {
                int lastCorp = rs.getInt("lastCorp");
                return lastCorp == 0 ? "0" : ("" + (refno - lastCorp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Checks the four admin action codes in order and returns the date paired with the first one
     * equal to code, or an empty string when none matches.
     */
    private String getActionDate(disciplineRecord rec, String code) {
        String retDate = "";
        if (StringUtil.scrub(rec.getAdActCode1()).equals(code)) {
            retDate = StringUtil.scrub(rec.getAdActDate1());
        } else if (StringUtil.scrub(rec.getAdActCode2()).equals(code)) {
            retDate = StringUtil.scrub(rec.getAdActDate2());
        } else if (StringUtil.scrub(rec.getAdActCode3()).equals(code)) {
            retDate = StringUtil.scrub(rec.getAdActDate3());
        } else if (StringUtil.scrub(rec.getAdActCode4()).equals(code)) {
            retDate = StringUtil.scrub(rec.getAdActDate4());
        }
        return retDate;
    }

    /**
     * Converts server dates in yyyy-MM-dd form to MM/dd/yyyy; blank values, values without a dash
     * and values that fail to parse are returned scrubbed but otherwise unchanged.
     */
    private String formatDate(String value) {
        //format the dates
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
        if (!StringUtil.scrub(value).equals("")) {
            try {
                //check for a - in it
                if (value.contains("-")) {
                    Date tmpDate = sdfServer.parse(value);
                    value = sdf.format(tmpDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return StringUtil.scrub(value);
    }//end of formatDate()

    /**
     * Turns an HHMM time into HH:MM by left-padding to four digits: "930" gives "09:30", "1415"
     * gives "14:15" and an empty value gives "00:00". Longer values keep every digit after the
     * first two.
     */
    private String formatTime(String value) {
        try {
            value = StringUtil.scrub(value);
            int length = value.length();
            for (int r = length; r < 4; r++) {
                value = "0" + value;
            }
            String hours = StringUtil.scrub(value).substring(0, 2);
            String mins = StringUtil.scrub(value).substring(2);
            return hours + ":" + mins;
        } catch (Exception e) {
            //we have to return the value here
            return value;
        }
    }

    /**
     * Returns defaultValue when the key is absent or maps to null, and also when hm is null, since
     * the exception from get is caught.
     */
    private Object getHashValue(HashMap hm, String key, Object defaultValue) {
        try {
            Object returnValue = hm.get(key);
            return returnValue == null ? defaultValue : returnValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns defaultValue for a null element or an index outside the vector, since the
     * out-of-range exception is caught.
     */
    private Object getVectorValue(Vector vec, int index, Object defaultValue) {
        try {
            Object returnValue = vec.get(index);
            return returnValue == null ? defaultValue : returnValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}//end of class diPrintCorpPunishment
