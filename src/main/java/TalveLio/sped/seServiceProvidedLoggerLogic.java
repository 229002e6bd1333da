/*
 * Serves a special-education service logging screen. A single entry point checks which request
 * flag is present in the params map and routes to one of two kinds of handler: loaders that read
 * staff, student, evaluation, IEP, service and service-log tables through a PCLDataLink, or save
 * and delete handlers that write the servicelog table. Every result goes back as a PamsData table
 * whose header names its columns, and many cells hold nested PamsData tables. The loaders share
 * the District, sesidno and provider keys from params together with the caller's secAdd. The save
 * and delete paths end by rebuilding the service-log list, so the client always receives current
 * rows. Most database failures are caught and logged, which leaves empty or partial tables instead
 * of throwing.
 */
package TalveLio.sped;

import TalveLio.misc.FindOne;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Holds no fields and every member is static, so each call builds its own lookup caches and
 * nothing carries over between requests.
 */
public class seServiceProvidedLoggerLogic {


    /**
     * Checks the flags in a fixed order and runs only the first match, so a map carrying both
     * GetInitData and SaveServiceLog only loads init data. When none of the flags is present, the
     * empty PamsData with no header is returned.
     */
    public static PamsData seServiceProvidedLoggerLoad(Connection con, HashMap params,secAdd sa) {
        PamsData result = new PamsData();

        PCLDataLink dlink = new PCLDataLink(con);

        // The init response is one row of three cells: the resolved staff SSN, the service-log
        // list, and the defaults table built by getDefaults.
        if (params.containsKey("GetInitData")){

            result.get_HEADER().add("userSSN");
            result.get_HEADER().add("recordsPD");
            result.get_HEADER().add("defaultsPD");

            try {
                String userSSN = getStaffSSN(dlink, params, sa);
                // The resolved SSN is written back into the caller's params map before the list
                // and defaults calls, so they and any later code sharing the map see it under
                // ProviderSSID. An empty string is stored when no staff record is found.
                params.put("ProviderSSID",userSSN);

                Vector data = new Vector();
                data.add(userSSN);
                data.add(FindOne.buildServiceLogList(dlink, params, sa));
                data.add(getDefaults(dlink, params, sa));

                result.addRow(data);
            } catch (Exception e) {
                // If any step throws, the header is kept but no row is added, so the client gets
                // three column names and zero rows.
                e.printStackTrace();
            }

        }
        else if (params.containsKey("LoadStudentData")) {
            // Each remaining branch replaces the empty result with the table its handler builds.
            result = buildStudentData(dlink, params, sa);
        }
        else if (params.containsKey("GetServiceList")){
            result = gatherServiceLogData(dlink, params, sa);
        }
        else if (params.containsKey("SaveServiceLog")) {
            result = SaveServiceLog(dlink, params, sa);
        }
        else if (params.containsKey("DeleteServiceLogRec")){
            result = DeleteServiceLogRecord(dlink, params, sa);
        }
        else if (params.containsKey("GetAbsenceRecords")){
            result = buildAbsentRecordList(dlink, params, sa);
        }

        return result;

    }

    /**
     * Resolves the current user's SSN in one of two ways. A staff ID on the session is looked up
     * directly in personalinfo; otherwise the login name is first mapped to a staff ID through
     * adminpass. Every miss, and any exception, yields "" and never null.
     */
    private static String getStaffSSN(PCLDataLink dlink, HashMap params, secAdd sa) {
        try {

            String district = StringUtil.scrub( (String) params.get("District") );
            String staffID = StringUtil.scrub( sa.getStaffID() );
            String username = StringUtil.scrub( sa.getUserName() );

            // A non-empty session staff ID always wins; the login name is consulted only when the
            // staff ID is blank.
            if (!staffID.equals("")) {

                String sql = "select pessn from personalinfo where pedistrict = '"  + sqlText(district) + "' and pesid = '" + sqlText(staffID) + "'";
                ResultSet rs = dlink.executeQuery( sql );

                // Only the first row is used if several share the same district and staff ID.
                if (rs.first()) {
                    return StringUtil.scrub( rs.getString("pessn") );
                }
                else return "";

            }
            else {

                if (username.equals("")) {
                    return "";
                }
                else {

                    // On the login route, the adid found for the login in adminpass is treated as
                    // the staff ID for the second personalinfo lookup.
                    String adminSql = "select adid from adminpass where addistrict = '" + sqlText(district) + "' and adlogin = '" + sqlText(username) + "'";
                    ResultSet adminRS = dlink.executeQuery( adminSql );

                    if (adminRS.first()) {

                        String tempStaffID = StringUtil.scrub( adminRS.getString("adid") );

                        String sql = "select pessn from personalinfo where pedistrict = '"  + sqlText(district) + "' and pesid = '" + sqlText(tempStaffID) + "'";
                        ResultSet rs = dlink.executeQuery( sql );

                        if (rs.first()) {
                            return StringUtil.scrub( rs.getString("pessn") );
                        }
                        else return "";

                    }
                    else return "";

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Bundles three per-district reference tables into one row, with one nested PamsData per cell
     * in header order: medicaid codes, progress details, proficiency scales.
     */
    private static PamsData getDefaults(PCLDataLink dlink, HashMap params, secAdd sa) {

        PamsData pd = new PamsData();

        pd.get_HEADER().add("medicaidPD");
        pd.get_HEADER().add("progressDetailsPD");
        pd.get_HEADER().add("proficiencyPD");

        try {

            Vector data = new Vector();
            data.add(getDefaultMedicaidCodesPerService(dlink, params, sa));
            data.add(getProgressDetails(dlink, params, sa));
            data.add(getProficiencyPD(dlink, params, sa));
            pd.addRow(data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Collects four kinds of per-service settings from weboptions. Each is stored under a
     * parameter name of the form prefix:servicecode, for school 700, the System login and this
     * application. Each match becomes a row (servicecode, type, code). For example, woparameter
     * defaultDxCodeForService:X1 with value V yields (X1, defaultDxCode, V).
     */
    private static PamsData getDefaultMedicaidCodesPerService(PCLDataLink dlink, HashMap params, secAdd sa) {
        PamsData pd = new PamsData();

        pd.get_HEADER().add("servicecode");
        pd.get_HEADER().add("type");
        pd.get_HEADER().add("code");

        String district = StringUtil.scrub( (String)params.get("District"));

        // Each prefix is read in its own try block, so a failure on one keeps the rows already
        // gathered by the others.
        try {

            String sql = "select woparameter, wovalue from weboptions where wodistrict = '" + sqlText(district) + "' and woschool = '700' " +
                    "and wologin = 'System' and woapplication = 'seServiceProvidedLogger' and woparameter like 'defaultDxCodeForService:%' ";
            ResultSet rs = dlink.executeQuery(sql);

            // first() tests for an empty result and beforeFirst() rewinds, so the while loop also
            // visits the first row. This needs a scrollable ResultSet, and the same idiom recurs
            // throughout the file.
            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    String woparameter = StringUtil.scrub( rs.getString("woparameter") );
                    String wovalue = StringUtil.scrub( rs.getString("wovalue") );

                    Vector data = new Vector();
                    // replaceAll treats the prefix as a regular expression. The prefix contains no
                    // special characters, so only the literal prefix is removed and whatever
                    // follows the colon becomes the service code.
                    data.add( woparameter.replaceAll("defaultDxCodeForService:","") );
                    data.add("defaultDxCode");
                    data.add(wovalue);
                    pd.addRow(data);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Same read as above for default CPT codes, tagged defaultCptCode.
            String sql = "select woparameter, wovalue from weboptions where wodistrict = '" + sqlText(district) + "' and woschool = '700' " +
                    "and wologin = 'System' and woapplication = 'seServiceProvidedLogger' and woparameter like 'defaultCptCodeForService:%' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    String woparameter = StringUtil.scrub( rs.getString("woparameter") );
                    String wovalue = StringUtil.scrub( rs.getString("wovalue") );

                    Vector data = new Vector();
                    data.add( woparameter.replaceAll("defaultCptCodeForService:","") );
                    data.add("defaultCptCode");
                    data.add(wovalue);
                    pd.addRow(data);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Per-service lists of allowed diagnosis codes; wovalue is passed through whole, with
            // no splitting here.
            String sql = "select woparameter, wovalue from weboptions where wodistrict = '" + sqlText(district) + "' and woschool = '700' " +
                    "and wologin = 'System' and woapplication = 'seServiceProvidedLogger' and woparameter like 'dxCodeListForService:%' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    String woparameter = StringUtil.scrub( rs.getString("woparameter") );
                    String wovalue = StringUtil.scrub( rs.getString("wovalue") );

                    Vector data = new Vector();
                    data.add( woparameter.replaceAll("dxCodeListForService:","") );
                    data.add("dxCodeList");
                    data.add(wovalue);
                    pd.addRow(data);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Per-service CPT code lists, tagged cptCodeList and passed through unchanged like the
            // diagnosis lists.
            String sql = "select woparameter, wovalue from weboptions where wodistrict = '" + sqlText(district) + "' and woschool = '700' " +
                    "and wologin = 'System' and woapplication = 'seServiceProvidedLogger' and woparameter like 'cptCodeListForService:%' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    String woparameter = StringUtil.scrub( rs.getString("woparameter") );
                    String wovalue = StringUtil.scrub( rs.getString("wovalue") );

                    Vector data = new Vector();
                    data.add( woparameter.replaceAll("cptCodeListForService:","") );
                    data.add("cptCodeList");
                    data.add(wovalue);
                    pd.addRow(data);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Returns every progress category/detail pair for the district, one row per pair. The rows are
     * sorted by service, then category, then detail, so the client receives them grouped.
     */
    private static PamsData getProgressDetails(PCLDataLink dlink, HashMap params, secAdd sa) {

        PamsData pd = new PamsData();
        pd.get_HEADER().add("servicecode");
        pd.get_HEADER().add("category");
        pd.get_HEADER().add("detail");

        try {

            String district = StringUtil.scrub( (String)params.get("District"));

            String sql = "select spservice, spcategory, spdetail from serviceprogressdetail where spdistrict = '" + sqlText(district) + "'" +
                    "order by spservice, spcategory, spdetail ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    String spservice = StringUtil.scrub( rs.getString("spservice") );
                    String spcategory = StringUtil.scrub( rs.getString("spcategory") );
                    String spdetail = StringUtil.scrub( rs.getString("spdetail") );

                    Vector data = new Vector();
                    data.add(spservice);
                    data.add(spcategory);
                    data.add(spdetail);
                    pd.addRow(data);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;

    }

    /**
     * Returns one row per service with its proficiency scale text for the district. No ordering is
     * requested, so rows arrive in whatever order the database returns them.
     */
    private static PamsData getProficiencyPD(PCLDataLink dlink, HashMap params, secAdd sa) {
        PamsData pd = new PamsData();
        pd.get_HEADER().add("servicecode");
        pd.get_HEADER().add("proficiency");

        try {

            String district = StringUtil.scrub( (String)params.get("District"));

            String sql = "select spservice, spscale from serviceproficiencyscale where spdistrict = '" + sqlText(district) + "' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    String spservice = StringUtil.scrub( rs.getString("spservice") );
                    String spscale = StringUtil.scrub( rs.getString("spscale") );

                    Vector data = new Vector();
                    data.add(spservice);
                    data.add(spscale);
                    pd.addRow(data);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pd;
    }

    /**
     * Builds a single-row table for one student: eight demographic cells, the latest evaluation
     * date and primary exceptionality, the latest IEP meeting date and teacher, and the nested
     * service-log list. The row is appended only after every step succeeds; on an exception the
     * table keeps its thirteen-column header with no rows.
     */
    private static PamsData buildStudentData(PCLDataLink dlink,
                                             HashMap params,
                                             secAdd sa) {


        PamsData stuData = new PamsData();
        stuData.get_HEADER().add("stlname");
        stuData.get_HEADER().add("stfname");
        stuData.get_HEADER().add("stmidname");
        stuData.get_HEADER().add("stsuffix");
        stuData.get_HEADER().add("stgrade");
        stuData.get_HEADER().add("stschool");
        stuData.get_HEADER().add("segrade");
        stuData.get_HEADER().add("stbirthdate");
        stuData.get_HEADER().add("EvalDate");
        stuData.get_HEADER().add("PrimaryExceptionality");
        stuData.get_HEADER().add("IEPDate");
        stuData.get_HEADER().add("IEPTeacher");
        stuData.get_HEADER().add("ServiceLogData");

        Vector rowV = new Vector();

        //gather student data
        try {

            String YearS = StringUtil.scrub( (String) params.get("Year") );
            String DistrictS = StringUtil.scrub( (String)params.get("District"));
            String schoolNumber = StringUtil.scrub( (String) params.get("School") );

            // The School value may hold several schools; formatCSV prepares it for the IN clause
            // below.
            schoolNumber = StringUtil.formatCSV(schoolNumber);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The as-of date is always today. As a result, asofdateOption below is always added,
            // and sttestdate falls back to today for students with no leave date.
            java.util.Date ASOFDATE = new java.util.Date();
            String AsOfDateS = sdf.format(ASOFDATE);
            String seSidno = StringUtil.scrub((String)params.get("sesidno"));

            String stuElem = "Select stlname, stfname, stmidname, stsuffix, stgrade, " +
                    "stedate, stecode, stschool, stdistrict, stsidno, " +
                    "stgender, stethnic, stsethnic, stlcode, stldate, " +
                    "stssn, stbirthdate, stbirthcity, stbirthstate, " +
                    "stbirthdist, case when stldate is null then '"+AsOfDateS+"' else stldate end as sttestdate, " +
                    "sttransfrom, sttransto, recnum " +
                    "FROM stu0001";


            String schquery;
            // A school value containing 700 removes the school filter, widening the search to
            // every school in the district.
            if( schoolNumber.contains("700") ){
                schquery = "";
            }
            else  schquery = " AND stschool in (" + schoolNumber + ")";

            String stdistOption = " AND stdistrict = '"+sqlText(DistrictS)+"' ";
            String asofdateOption = "";
            if( !AsOfDateS.equals("") ){
                // Requires an entry date on or before today, or no entry date at all. The
                // leave-date clauses cover both the null and the non-null case.
                asofdateOption = " AND ( ((stedate is null OR stedate<='"+AsOfDateS+"') "
                        + "AND stldate is null) OR "
                        + "((stedate is null OR "
                        + "stedate<='"+AsOfDateS+"') and (stldate <= '"+AsOfDateS+"' OR stldate is not null)) ) ";
            }

            // The student is matched by either the student ID or the SSN column in the requested
            // year, and years starting with 9 are excluded. The newest year, then the latest test
            // date, wins through limit 1.
            String pquery = stuElem
                    + " WHERE (stsidno = '"+sqlText(seSidno)+"' or stssn = '"+sqlText(seSidno)+"') AND styear = '"+sqlText(YearS)+"'"
                    + stdistOption+schquery+asofdateOption
                    + " AND styear not like '9%' "
                    + "order by styear DESC, sttestdate DESC limit 1";


            ResultSet rs = dlink.executeQuery(pquery);

            // Because of limit 1, the loop adds exactly eight cells, matching the first eight
            // header names.
            if( rs.first() ){
                rs.beforeFirst();

                while( rs.next() ){

                    rowV.addElement( StringUtil.scrub( rs.getString("stlname") ) );
                    rowV.addElement( StringUtil.scrub( rs.getString("stfname") ) );
                    rowV.addElement( StringUtil.scrub( rs.getString("stmidname") ) );
                    rowV.addElement( StringUtil.scrub( rs.getString("stsuffix") ) );
                    rowV.addElement( StringUtil.scrub( rs.getString("stgrade") ) );
                    rowV.addElement( StringUtil.scrub( rs.getString("stschool") ) );
                    // segrade comes from the specialed table via getSpedGrade, not from stu0001.
                    rowV.addElement( getSpedGrade(dlink, DistrictS, seSidno) );
                    rowV.addElement( StringUtil.scrub( rs.getString("stbirthdate") ) );

                }

            }
            else {

                // With no matching enrolment row, eight blanks keep the later cells aligned with
                // their headers.
                rowV.addElement( "" );
                rowV.addElement( "" );
                rowV.addElement( "" );
                rowV.addElement( "" );
                rowV.addElement( "" );
                rowV.addElement( "" );
                rowV.addElement( "" );
                rowV.addElement( "" );

            }

            // gather the data from the eval and iep records
            String IEPDate = "";
            String IEPTeacher = "";
            String EvalDate = "";
            String PrimaryExceptionality = "";
            String PrimeExept = "";

            // The evaluation date and exceptionality stay "" when no evaluation row exists.
            PamsData evalRec = getEvalData(dlink, DistrictS, seSidno, sa);
            if (evalRec.first()) {
                EvalDate = StringUtil.scrub( evalRec.getString("secomprptdisspvdate") );
                PrimaryExceptionality = StringUtil.scrub( evalRec.getString("seextendedprimeexcept") );

                //Obtain the Primary Exceptionality Description
                PamsData Except = new PamsData();
                Vector Edata = new Vector();
                // Loads the exceptionality code table from the sped manual resource as (code,
                // descrip) rows, so FindDescription can search it.
                Edata = CreateDataHeaders(Edata, "exception", true, sa);
                Vector Ehead = new Vector();
                Ehead.addElement("code");
                Ehead.addElement("descrip");
                Except.set_HEADER(Ehead);
                Except.set_ROWS(Edata);
                // ReturnCode cuts the stored value down to its bare code before the lookup. For
                // example, "SLD (x);" loses its semicolon and everything from the parenthesis
                // onward.
                PrimeExept =  FindDescription(ReturnCode(PrimaryExceptionality), Except, sa);
            }

            PamsData iepRec = getIEPData(dlink, DistrictS, seSidno, sa);
            if (iepRec.first()) {
                IEPDate = StringUtil.scrub( iepRec.getString("seiepplccommeetdate") );
                IEPTeacher = StringUtil.scrub( iepRec.getString("IEPTeacher") );
            }

            rowV.addElement(EvalDate);
            // The cell shows the raw stored value followed by its description, separated by a
            // space. When nothing matches, FindDescription returns the code itself, so the code
            // text appears twice.
            rowV.addElement(PrimaryExceptionality + " " + PrimeExept);
            rowV.addElement(IEPDate);
            rowV.addElement(IEPTeacher);

            // The same params map drives the nested service-log list, so the sesidno and provider
            // filters used there apply to this student.
            rowV.addElement(gatherServiceLogData(dlink, params, sa));

            stuData.addRow(rowV);

        } catch (Exception e) {
            // Failures here go to the application log keyed by the user, not to standard error.
            miscLogFile.log(sa.getUserName(), get_Class()+".buildStudentData()", " Error gathering the student data and the service log records: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        return stuData;
    }

    /**
     * Returns the first securgrade found for the student in the district, or "" when there is no
     * specialed row or the query fails.
     */
    private static String getSpedGrade(PCLDataLink dlink, String DistrictS, String SidnoS) {

        String grade = "";

        try {

            String sql = "select securgrade from specialed where sedistrict = '"+sqlText(DistrictS)+"' and sesidno = '"+sqlText(SidnoS)+"' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                grade = StringUtil.scrub( rs.getString("securgrade") );

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return grade;

    }

    /**
     * Fetches the most recent evaluation by report date. The district filter is added only when
     * district-site enforcement is on; otherwise a matching student ID from any district is
     * accepted.
     */
    private static PamsData getEvalData(PCLDataLink dlink, String DistrictS, String SidnoS, secAdd sa) {

        PamsData record = new PamsData();
        Vector header = new Vector();

        try {
            String query = "select secomprptdisspvdate, seextendedprimeexcept, seextendedsecexcept " +
                    "FROM specialedeval " +
                    "where sesidno = '"+sqlText(SidnoS)+"' ORDER BY secomprptdisspvdate DESC limit 1";

            if( seSpedMasterLogic.getEnforceDistrictSite() ){
                query = "select secomprptdisspvdate, seextendedprimeexcept, seextendedsecexcept " +
                        "FROM specialedeval " +
                        "where svdistrict = '"+sqlText(DistrictS)+"' and sesidno = '"+sqlText(SidnoS)+"' "+
                        "ORDER BY secomprptdisspvdate DESC limit 1";
            }

            ResultSet rs = dlink.executeQuery( query );
            ResultSetMetaData rsmd = rs.getMetaData();

            // The header is taken from the query's metadata, so its names follow the select-list
            // order that the row values use below.
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                header.add(rsmd.getColumnName(i));
            }

            if( rs.first() ){

                Vector rowV = new Vector();

                rowV.addElement( StringUtil.scrub(rs.getString("secomprptdisspvdate")) );
                rowV.addElement( StringUtil.scrub(rs.getString("seextendedprimeexcept")) );
                rowV.addElement( StringUtil.scrub(rs.getString("seextendedsecexcept")) );

                record.addRow(rowV);

            }

        } catch( Exception e ){
            miscLogFile.log(sa.getUserName(), get_Class()+".getEvalData()", " Error gathering the student's eval data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        // The header is set even when no row was found, so the caller's first() simply returns
        // false and the fields stay blank.
        record.set_HEADER(header);

        return record;

    }

    /**
     * Fetches the most recent IEP meeting row and resolves the teacher value to a display name.
     * The header starts with the added IEPTeacher column, followed by the query's own columns.
     * Each row therefore holds the resolved name, the meeting date and the raw teacher value, in
     * that order.
     */
    private static PamsData getIEPData(PCLDataLink dlink, String DistrictS, String SidnoS, secAdd sa) {

        PamsData record = new PamsData();
        Vector header = new Vector();
        header.addElement("IEPTeacher");

        try {
            String query = "select seiepplccommeetdate, seiepteacher " +
                    "FROM specialediep " +
                    "where sesidno = '"+sqlText(SidnoS)+"' ORDER BY seiepplccommeetdate DESC limit 1";

            if( seSpedMasterLogic.getEnforceDistrictSite() ){
                query = "select seiepplccommeetdate, seiepteacher " +
                        "FROM specialediep " +
                        "where sidistrict = '"+sqlText(DistrictS)+"' and sesidno = '"+sqlText(SidnoS)+"' "+
                        "ORDER BY seiepplccommeetdate DESC limit 1";
            }
            ResultSet rs = dlink.executeQuery( query );
            ResultSetMetaData rsmd = rs.getMetaData();

            for( int i = 1; i <= rsmd.getColumnCount(); i++ ){
                header.add( rsmd.getColumnName(i) );
            }


            String StaffName;
            String StaffSSN;

            // A name cache keyed by the teacher value, created fresh on each call.
            HashMap StaffMap = new HashMap();

            if( rs.first() ){

                Vector rowV = new Vector();

                StaffSSN = StringUtil.scrub( rs.getString("seiepteacher") );

                if (StaffMap.containsKey(StaffSSN)) {
                    StaffName = StringUtil.scrub( (String)StaffMap.get(StaffSSN) );
                }
                else {
                    HashMap data = seSpedMasterLogic.getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
                    StaffName = StringUtil.scrub((String)data.get("Name"));
                    StaffMap.put(StaffSSN, StaffName);
                }

                // When no name is found, the teacher value is shown masked through
                // FormatHiddenSSN.
                if ( StringUtil.scrub(StaffName).equals("") ) {
                    StaffName = FormatHiddenSSN( StaffSSN );
                }

                //staff name
                rowV.addElement(StaffName);
                rowV.addElement( StringUtil.scrub(rs.getString("seiepplccommeetdate")) );
                rowV.addElement( StringUtil.scrub(rs.getString("seiepteacher")) );

                record.addRow(rowV);

            }


        } catch( Exception e ){
            miscLogFile.log(sa.getUserName(), get_Class()+".getIEPData()", " Error gathering the student's iep data: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        record.set_HEADER(header);
        return record;

    }

    /**
     * Returns one row holding two nested tables: the student's service-log entries visible to the
     * caller, and the active services list. Each service-log row carries three display columns,
     * every servicelog column as stored, the provider's supervisor ID and name, and three columns
     * describing the absence that a make-up entry covers.
     */
    public static PamsData gatherServiceLogData(PCLDataLink dlink, HashMap params, secAdd sa){

        PamsData result = new PamsData();

        result.get_HEADER().add("recordList");
        result.get_HEADER().add( "ServiceList" );

        PamsData recordList = new PamsData();

        //gather service log records data
        try {

            recordList.get_HEADER().add("service");
            recordList.get_HEADER().add("providerName");
            recordList.get_HEADER().add("Status");

            String DistrictS = StringUtil.scrub( (String)params.get("District"));
            String seSidno = StringUtil.scrub( (String)params.get("sesidno"));
            // An optional service code narrows the log to that one service.
            String ServiceCodeLimiter = StringUtil.scrub( (String)params.get("ServiceCodeLimiter"));

            String ServiceCodeOption = "";
            if( !ServiceCodeLimiter.equals("") ){
                ServiceCodeOption = " and slservice = '" + sqlText(ServiceCodeLimiter) + "' ";
            }

            //get the sidnos that the user has access to
            String ProviderID = StringUtil.scrub( StringUtil.scrub((String)params.get("ProviderID")) );
            // The provider filter starts from an explicit ProviderID and falls back to the session
            // staff ID.
            if (ProviderID.equals("")) {
                ProviderID = StringUtil.scrub( sa.getStaffID() );
            }

            //add in any other staff provider access this user has
            String ProviderSSID = StringUtil.scrub( StringUtil.scrub((String)params.get("ProviderSSID")) );
            // When ProviderSSID is set, the staff IDs of everyone whose service supervisor is that
            // SSN are appended, so a supervisor also sees entries logged by their staff. For
            // example, own ID S1 with supervisees S2 and S3 gives S1,S2,S3.
            if (!ProviderSSID.equals("")) {
                ProviderID =  getServiceProviderIDs(dlink, DistrictS, ProviderSSID, ProviderID);
            }


            ProviderID = StringUtil.formatCSV(ProviderID);

            //build in the whereclause options
            String ProviderOption = "";
            // The provider filter is dropped only for profile AD at school 700; those users see
            // every provider's entries for the student.
            if ( !(StringUtil.scrub(sa.getUserProfile()).equals("AD") && StringUtil.scrub(sa.getSchool()).equals("700")) ) {
                ProviderOption = " and slprovider in (" + ProviderID + ") ";
            }


            // Entries come back with the newest service start date first.
            String query = "select * from servicelog where sldistrict = '"+sqlText(DistrictS)+"' and slsidno = '"+sqlText(seSidno)+"'"+ServiceCodeOption+ProviderOption+" order by slservestartdate desc";

            ResultSet rs = dlink.executeQuery(query);

            ResultSetMetaData rsmd = rs.getMetaData();

            //build meta data for datalist
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                recordList.get_HEADER().add( rsmd.getColumnName(i) );
            }
            // These five names must stay in step with the cells appended after the converted
            // record below, or values will sit under the wrong headers.
            recordList.get_HEADER().add( "supervisorID" );
            recordList.get_HEADER().add( "supervisorName" );
            recordList.get_HEADER().add( "AbsentService" );
            recordList.get_HEADER().add( "AbsentProvider" );
            recordList.get_HEADER().add( "AbsentStartrDate" );


            String StaffName;
            String StatusCode;
            String ServiceCode;
            String StaffSidno;
            HashMap StaffMap = new HashMap();
            HashMap ServiceCodeMap = new HashMap();
            HashMap StatusMap = new HashMap();

            // The same result set is read in two passes. The first gathers the make-up UUIDs, and
            // the second builds the rows, so the absence details can be fetched in a single query
            // between them.
            if (rs.first()) {

                //get list of UUIDs for all the records in this list that are Make Up Service for absences
                StringBuilder AbsentList = new StringBuilder("");
                rs.beforeFirst();
                int absentCount = 0;
                // Builds a comma-separated list of the non-empty slmakeupuuid values. For UUIDs a,
                // b and c it becomes "a, b, c", with a separator added before every value except
                // the first.
                while (rs.next()) {
                    String AbsentID = StringUtil.scrub( rs.getString("slmakeupuuid") );
                    if ( !AbsentID.equals("") ) {
                        //if past the first record then add a comma
                        if (absentCount > 0) {
                            AbsentList.append(", ");
                            AbsentList.append(AbsentID);
                        }
                        //otherwise can jsut add to the log
                        else {
                            AbsentList.append(AbsentID);
                        }
                        absentCount++;
                    }
                }

                manReader manReadObj = new manReader(dlink);
                // The code-to-description tables for service codes and log statuses are loaded
                // once per call and reused for every row.
                ServiceCodeMap = manReadObj.getHashMap("iepservices");
                StatusMap = manReadObj.getHashMap("servicelogtype");

                // Maps each referenced absence UUID to its service, provider and date. An empty
                // list yields an empty map without running a query.
                HashMap MadeUpServiceMap = gatherMadeUpAbsentServicesList(dlink, params, StringUtil.scrub(AbsentList.substring(0).toString()), sa);


                //reset rs
                rs.beforeFirst();

                //used Ids
                String supervisorID;

                // The first pass left the cursor past the end, so it was rewound before this loop;
                // each row now becomes one entry of recordList.
                while (rs.next()) {

                    Vector rowV = new Vector();

                    //description of service code
                    ServiceCode = StringUtil.scrub( rs.getString("slservice") );
                    // A known code gets its description appended; for example, code X1 with
                    // description Speech shows as "X1 Speech". Unknown or empty codes are shown as
                    // stored.
                    if ( ServiceCodeMap.containsKey(ServiceCode) && !ServiceCode.equals("") ) {
                        ServiceCode += " " + StringUtil.scrub( (String)ServiceCodeMap.get(ServiceCode) );
                    }

                    //staff name
                    StaffSidno = StringUtil.scrub(rs.getString("slprovider"));
                    // Names are cached per provider ID for this call, so a provider who appears on
                    // many rows costs one lookup.
                    if( StaffMap.containsKey(StaffSidno) ){
                        StaffName = StringUtil.scrub( (String)StaffMap.get(StaffSidno) );
                    }
                    else {
                        HashMap data = seSpedMasterLogic.getStaffMemberName(dlink, DistrictS, StaffSidno, true, sa);
                        StaffName = StringUtil.scrub( (String)data.get("Name") );
                        StaffMap.put(StaffSidno, StaffName);
                    }

                    //description of status
                    StatusCode = StringUtil.scrub( rs.getString("slservicetype") );
                    // Unlike the service code, a known status code is replaced by its description
                    // instead of having it appended.
                    if ( StatusMap.containsKey(StatusCode) && !StatusCode.equals("") ) {
                        StatusCode = StringUtil.scrub( (String)StatusMap.get(StatusCode) );
                    }

                    //add the needed db recs to the datalist
                    rowV.add( ServiceCode );
                    rowV.add( StaffName );
                    rowV.add( StatusCode );

                    //add all the datalist recs to the row
                    Vector testRow = miscRS2PD.processRecordConvert(rs, rsmd);

                    // Copies every converted servicelog column in metadata order, matching the
                    // header columns added from rsmd.
                    for (int i = 0; i < testRow.size(); i++) {
                        rowV.add( testRow.get(i) );
                    }

                    //add supervisor info
                    supervisorID = getSupervisorID(dlink, DistrictS, StaffSidno);
                    // The supervisor ID comes from the provider's personalinfo row. Its name is
                    // cached in the same StaffMap, keyed by the supervisor ID.
                    String supervisorName;

                    if (StaffMap.containsKey(supervisorID)) {
                        supervisorName = StringUtil.scrub( (String)StaffMap.get(supervisorID) );
                    }
                    else {
                        HashMap data = seSpedMasterLogic.getStaffMemberName(dlink, DistrictS, supervisorID, sa);
                        supervisorName = StringUtil.scrub((String)data.get("Name"));
                        StaffMap.put(supervisorID, supervisorName);
                    }

                    // An unresolved supervisor is shown masked; an empty supervisor ID stays "".
                    if ( supervisorName.equals("") ) {
                        supervisorName = FormatHiddenSSN( supervisorID );
                    }

                    rowV.addElement(supervisorID);
                    rowV.addElement( supervisorName );

                    //add in Make-Up Service Data
                    String AbsentID = StringUtil.scrub( rs.getString("slmakeupuuid") );
                    // Rows that are not make-ups get three blank absence cells.
                    if (AbsentID.equals("")) {
                        rowV.add("");
                        rowV.add("");
                        rowV.add("");
                    }
                    else if ( MadeUpServiceMap.containsKey(AbsentID) ) {

                        Vector data = (Vector)MadeUpServiceMap.get(AbsentID);
                        rowV.add( StringUtil.scrub( (String)data.elementAt(0) ) );
                        rowV.add( StringUtil.scrub( (String)data.elementAt(1) ) );
                        rowV.add( StringUtil.scrub( (String)data.elementAt(2) ) );

                    }
                    else {
                        // An absence UUID that the lookup did not find for this district and
                        // student shows the UUID itself in the first cell, with the other two
                        // blank.
                        rowV.add( AbsentID );
                        rowV.add( "" );
                        rowV.add( "" );
                    }

                    recordList.addRow(rowV);
                }

            }

        } catch (Exception e) {
            // A failure here still lets the active services be attached below, alongside whatever
            // header and rows recordList already holds.
            e.printStackTrace();
        }


        //gather active services
        try {

            // The lists are attached in a separate try, so the outer row can still be built after
            // the log query has failed.
            Vector row = new Vector();
            row.addElement( recordList );
            row.addElement( gatherActiveServicesList(dlink, params, sa) );

            result.addRow( row );

        } catch( Exception e ){
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        return result;
    }

    /**
     * Returns providerID with the distinct staff IDs supervised by providerSSN appended, comma
     * separated. When providerID is empty, the first ID found starts the list. On failure, the IDs
     * gathered so far are returned.
     */
    private static String getServiceProviderIDs(PCLDataLink dlink, String district, String providerSSN, String providerID) {

        String ids = providerID;

        try {

            String sql = "select distinct pesid from personalinfo where pedistrict = '"+sqlText(district)+"' and peservicesupervisorid = '"+sqlText(providerSSN)+"' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    if (ids.equals("")) {
                        ids = StringUtil.scrub( rs.getString("pesid") );
                    }
                    else {
                        ids += "," + StringUtil.scrub( rs.getString("pesid") );
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;

    }

    /**
     * Lists the student's services that have no termination date, newest start first, one row per
     * service with the provider's name, staff ID and supervisor. Each row also carries a key
     * joining the raw service code and the provider's staff ID with an underscore, for example
     * X1_S2.
     */
    private static PamsData gatherActiveServicesList(PCLDataLink dlink, HashMap params, secAdd sa) {

        PamsData List = new PamsData();


        //make headers
        List.get_HEADER().add("ServiceCode");
        List.get_HEADER().add("ProviderName");
        List.get_HEADER().add("seservstartdate");
        List.get_HEADER().add("seservfreqd");
        List.get_HEADER().add("seservfreqm");
        List.get_HEADER().add("sslocation");
        List.get_HEADER().add("seservicecode");
        List.get_HEADER().add("seservprovnum");
        List.get_HEADER().add("providersidno");
        List.get_HEADER().add("supervisorID");
        List.get_HEADER().add("supervisorName");
        List.get_HEADER().add("value");
        List.get_HEADER().add("servicekey");

        try {


            manReader manReadObj = new manReader(dlink);
            HashMap ServiceCodeMap = manReadObj.getHashMap("iepservices");


            String DistrictS = StringUtil.scrub( (String)params.get("District"));
            String seSidno = StringUtil.scrub( (String)params.get("sesidno"));

            //add in any other staff provider access this user has
            String ProviderSSID = StringUtil.scrub( (String)params.get("ProviderSSID") );
            // Extends the SSN list with every staff member supervised by ProviderSSID. With no
            // ProviderSSID, the list stays empty.
            if (!ProviderSSID.equals("")) {
                ProviderSSID =  getServiceProviderSSNs(dlink, DistrictS, ProviderSSID);
            }

            ProviderSSID = StringUtil.formatCSV(ProviderSSID);

            //build in the whereclause options
            String ProviderOption = "";
            // Same exemption as the service-log list: profile AD at school 700 sees every
            // provider's services.
            if ( !(StringUtil.scrub(sa.getUserProfile()).equals("AD") && StringUtil.scrub(sa.getSchool()).equals("700")) ) {
                ProviderOption = " and seservprovnum in (" + ProviderSSID + ") ";
            }


            String query = "select * from specialedservices where sesidno = '" + sqlText(seSidno) + "'"+
                    ProviderOption+
                    " and seservterminationdate is null order by seservstartdate desc";

            // The district condition is added only under district-site enforcement; otherwise only
            // the student ID filters the rows.
            if( seSpedMasterLogic.getEnforceDistrictSite() ){
                query = "select * from specialedservices where ssdistrict = '" + sqlText(DistrictS) + "' and sesidno = '" + sqlText(seSidno) + "'"+
                        ProviderOption+
                        " and seservterminationdate is null order by seservstartdate desc";
            }
            ResultSet rs = dlink.executeQuery(query);
            if ( rs.first() ) {

                //prepare rs
                rs.beforeFirst();
                HashMap StaffMap = new HashMap();
                HashMap StaffSidnoMap = new HashMap();
                String Key;
                String StaffName;
                String StaffSSN;
                String StaffSidno;




                while(rs.next()){

                    //description of service code
                    String ServiceCode = StringUtil.scrub( rs.getString("seservicecode") );
                    if ( ServiceCodeMap.containsKey(ServiceCode) && !ServiceCode.equals("") ) {
                        ServiceCode += " " + StringUtil.scrub( (String)ServiceCodeMap.get(ServiceCode) );
                    }

                    //staff name
                    StaffSSN = StringUtil.scrub(rs.getString("seservprovnum"));
                    // Two caches keyed by provider SSN hold the name and the staff ID, so each
                    // provider is looked up once per call.
                    if( StaffMap.containsKey(StaffSSN) ){
                        StaffName = StringUtil.scrub( (String)StaffMap.get(StaffSSN) );
                        StaffSidno = StringUtil.scrub( (String)StaffSidnoMap.get(StaffSSN) );
                    }
                    else {
                        HashMap data = seSpedMasterLogic.getStaffMemberName(dlink, DistrictS, StaffSSN, sa);
                        StaffName = StringUtil.scrub( (String)data.get("Name") );
                        StaffSidno = StringUtil.scrub((String)data.get("Sidno"));
                        StaffMap.put(StaffSSN, StaffName);
                        StaffSidnoMap.put(StaffSSN, StaffSidno);
                    }

                    if ( StringUtil.scrub(StaffName).equals("") ) {
                        StaffName = FormatHiddenSSN( StaffSSN );
                    }

                    //add supervisor info
                    String supervisorID = getSupervisorID(dlink, DistrictS, StaffSidno);
                    // The supervisor is found from the provider's staff ID. Its name and staff ID
                    // are cached in the same maps, under the supervisor ID.
                    String supervisorName;
                    if (StaffMap.containsKey(supervisorID)) {

                        supervisorName = StringUtil.scrub( (String)StaffMap.get(supervisorID) );

                    } else {

                        HashMap data = seSpedMasterLogic.getStaffMemberName(dlink, DistrictS, supervisorID, sa);
                        supervisorName = StringUtil.scrub((String)data.get("Name"));
                        String supervisorSidno = StringUtil.scrub((String)data.get("Sidno"));
                        StaffMap.put(supervisorID, supervisorName);
                        StaffSidnoMap.put(supervisorID, supervisorSidno);

                    }

                    if ( supervisorName.equals("") ) {
                        supervisorName = FormatHiddenSSN( supervisorID );
                    }

                    // The key uses the raw service code, not the description-expanded form.
                    Key = StringUtil.scrub( rs.getString("seservicecode") )+"_"+StaffSidno;

                    Vector row = new Vector();
                    row.add(ServiceCode);
                    row.add(StaffName);
                    row.addElement( StringUtil.scrub(rs.getString("seservstartdate")) );
                    row.addElement( StringUtil.scrub(rs.getString("seservfreqd")) );
                    row.addElement( StringUtil.scrub(rs.getString("seservfreqm")) );
                    row.addElement( StringUtil.scrub(rs.getString("sslocation")) );
                    row.addElement( StringUtil.scrub(rs.getString("seservicecode")) );
                    row.addElement( StaffSSN );
                    row.addElement( StaffSidno );
                    row.addElement( supervisorID );
                    row.addElement( supervisorName );
                    // The value column repeats the expanded service code that is shown in the
                    // first column.
                    row.add( ServiceCode );
                    row.addElement(Key);
                    List.addRow( row );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return List;
    }

    /**
     * Works like getServiceProviderIDs but collects personalinfo SSNs. It starts from providerSSN
     * itself, so the supervisor's own services stay included.
     */
    private static String getServiceProviderSSNs(PCLDataLink dlink, String district, String providerSSN) {

        String ssns = providerSSN;

        try {

            String sql = "select distinct pessn from personalinfo where pedistrict = '"+sqlText(district)+"' and peservicesupervisorid = '"+sqlText(providerSSN)+"' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {

                rs.beforeFirst();
                while (rs.next()) {

                    if (ssns.equals("")) {
                        ssns = StringUtil.scrub( rs.getString("pessn") );
                    }
                    else {
                        ssns += "," + StringUtil.scrub( rs.getString("pessn") );
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssns;

    }

    /**
     * Resolves make-up references. Takes a comma-separated list of servicelog record UUIDs and
     * returns a map from each UUID found to a three-element vector: service with description,
     * provider name, and start date as MM/dd/yyyy HH:mm. The search is limited to the requested
     * district and student.
     */
    private static HashMap gatherMadeUpAbsentServicesList(PCLDataLink dlink, HashMap params, String LogList, secAdd sa) {
        HashMap RecordMap = new HashMap();

        try {

            // An empty list returns the empty map before any query is built.
            if ( LogList.equals("") ) return RecordMap;

            String DistrictS = StringUtil.scrub( (String)params.get("District"));
            String seSidno = StringUtil.scrub( (String)params.get("sesidno"));


            // formatCSV prepares the list for the IN clause.
            String query =  "select * FROM servicelog "+
                    "where sldistrict = '"+sqlText(DistrictS)+"' and slsidno = '"+sqlText(seSidno)+"' "+
                    "and slrecorduuid in ("+StringUtil.formatCSV(LogList)+") "+
                    "ORDER BY slservestartdate DESC";

            ResultSet rs = dlink.executeQuery(query);
            if ( rs.first() ) {
                String StaffSidno;
                String StaffName;
                String ServiceCode;
                HashMap StaffMap = new HashMap();
                HashMap ServiceCodeMap = new HashMap();



                manReader manReadObj = new manReader(dlink);
                ServiceCodeMap = manReadObj.getHashMap("iepservices");


                java.text.SimpleDateFormat timestampformatter = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm");
                java.sql.Date StartDate;
                String DateOfAbsenceS;
                String RecordIDS;
                rs.beforeFirst();
                while( rs.next() ){

                    //description of service code
                    ServiceCode = StringUtil.scrub( rs.getString("slservice") );
                    if ( ServiceCodeMap.containsKey(ServiceCode) && !ServiceCode.equals("") ) {
                        ServiceCode += " " + StringUtil.scrub( (String)ServiceCodeMap.get(ServiceCode) );
                    }

                    //staff name
                    StaffSidno = StringUtil.scrub(rs.getString("slprovider"));
                    if( StaffMap.containsKey(StaffSidno) ){
                        StaffName = StringUtil.scrub( (String)StaffMap.get(StaffSidno) );
                    }
                    else {
                        HashMap data = seSpedMasterLogic.getStaffMemberName(dlink, DistrictS, StaffSidno, true, sa);
                        StaffName = StringUtil.scrub( (String)data.get("Name") );
                        StaffMap.put(StaffSidno, StaffName);
                    }

                    DateOfAbsenceS = "";
                    // A missing start date leaves the date cell empty instead of failing the row.
                    StartDate = rs.getDate("slservestartdate");
                    if (StartDate != null) {
                        DateOfAbsenceS = timestampformatter.format(StartDate);
                    }

                    RecordIDS = StringUtil.scrub( rs.getString("slrecorduuid") );


                    Vector row = new Vector();
                    row.addElement(ServiceCode);
                    row.addElement(StaffName);
                    row.addElement(DateOfAbsenceS);


                    // The map is keyed by the record's own UUID, which is the value that make-up
                    // entries store in slmakeupuuid.
                    RecordMap.put(RecordIDS, row);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return RecordMap;
    }

    /**
     * Lists absence entries (slservicetype A) that no make-up entry has claimed yet, newest first.
     * Each row gives service, provider name, date and record UUID.
     */
    private static PamsData buildAbsentRecordList(PCLDataLink dlink, HashMap params, secAdd sa) {


        PamsData recordList = new PamsData();
        Vector header = new Vector();
        header.addElement("ServiceCode");
        header.addElement("ProviderName");
        header.addElement("StartDate");
        header.addElement("slrecorduuid");


        recordList.set_HEADER(header);

        try {

            String DistrictS = StringUtil.scrub( (String)params.get("District"));
            String seSidno = StringUtil.scrub( (String)params.get("sesidno"));
            String ServiceCodeLimiter = "";
            // Both filters are optional; a missing or blank key adds no condition.
            if ( params.containsKey("ServiceCodeLimiter") ) {
                ServiceCodeLimiter = StringUtil.scrub( (String)params.get("ServiceCodeLimiter"));
            }
            String ServiceProvider = "";
            if ( params.containsKey("ProviderID") ) {
                ServiceProvider = StringUtil.scrub((String)params.get("ProviderID"));
            }

            String ServiceCodeOption = "";
            if( !ServiceCodeLimiter.equals("") ){
                ServiceCodeOption = " AND slservice = '" + sqlText(ServiceCodeLimiter) + "'";
            }

            String ProviderOption = "";
            if ( !ServiceProvider.equals("") ) {
                ProviderOption = " AND slprovider = '" + sqlText(ServiceProvider) + "'";
            }

            // Excludes absences whose UUID appears in any entry's slmakeupuuid. The subquery
            // carries the same service and provider filters, so a make-up logged under a different
            // service or provider does not hide the absence. The is-not-null test matters because
            // a NULL in a NOT IN list makes every comparison unknown and would filter out all
            // rows.
            String AbsentSection = " AND slrecorduuid not in (select slmakeupuuid from servicelog where sldistrict = '" + sqlText(DistrictS) + "' and slsidno = '" + sqlText(seSidno) + "'"+ServiceCodeOption+ProviderOption+" AND slmakeupuuid is not null)";

            String query = "select * FROM servicelog " +
                    "where sldistrict = '"+sqlText(DistrictS)+"' and slsidno = '"+sqlText(seSidno)+"'"+ServiceCodeOption+ProviderOption+AbsentSection+" AND slservicetype = 'A' ORDER BY slservestartdate DESC";


            ResultSet rs = dlink.executeQuery(query);
            if (rs.first()) {

                java.text.SimpleDateFormat timestampformatter = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm");
                String StaffSidno;
                String StaffName;
                String ServiceCode;
                HashMap StaffMap = new HashMap();
                HashMap ServiceCodeMap = new HashMap();


                manReader manReadObj = new manReader(dlink);
                ServiceCodeMap = manReadObj.getHashMap("iepservices");




                java.sql.Date StartDate;
                String DateOfAbsenceS;
                rs.beforeFirst();
                while (rs.next()) {

                    Vector rowV = new Vector();

                    //description of service code
                    ServiceCode = StringUtil.scrub( rs.getString("slservice") );
                    if ( ServiceCodeMap.containsKey(ServiceCode) && !ServiceCode.equals("") ) {
                        ServiceCode += " " + StringUtil.scrub( (String)ServiceCodeMap.get(ServiceCode) );
                    }


                    //staff name
                    StaffSidno = StringUtil.scrub(rs.getString("slprovider"));
                    if( StaffMap.containsKey(StaffSidno) ){
                        StaffName = StringUtil.scrub( (String)StaffMap.get(StaffSidno) );
                    }
                    else {
                        HashMap data = seSpedMasterLogic.getStaffMemberName(dlink, DistrictS, StaffSidno, true, sa);
                        StaffName = StringUtil.scrub( (String)data.get("Name") );
                        StaffMap.put(StaffSidno, StaffName);
                    }

                    DateOfAbsenceS = "";
                    StartDate = rs.getDate("slservestartdate");
                    if (StartDate != null) {
                        // Uses the same date format as gatherMadeUpAbsentServicesList, so both
                        // lists show absence dates alike.
                        DateOfAbsenceS = timestampformatter.format(StartDate);
                    }

                    rowV.addElement(ServiceCode);
                    rowV.addElement(StaffName);
                    rowV.addElement(DateOfAbsenceS);

                    String RecordID = StringUtil.scrub( rs.getString("slrecorduuid") );

                    // This UUID is what a make-up entry stores in slmakeupuuid to point back at
                    // the absence.
                    rowV.addElement(RecordID);

                    recordList.addRow( rowV );

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recordList;
    }




    /*
    * <summary>
    * Saves a Service Log record
    * </summary>
    * @param dlink Database link
    * @param params Request values, including the "SaveServiceLog" data with all the element/value
    * pairs required to either update the Service Log record or create it in the DB
    * @param sa User security data
    *
    * @return Returns the a PamsData object containing the updated Service Log and Error List
    * ready to be serialized and transmitted to the client
    */
    public static PamsData SaveServiceLog(PCLDataLink dlink, HashMap params, secAdd sa){

        // The result is one row: the refreshed service-log list and an error message that stays ""
        // on success.
        PamsData result = new PamsData();
        Vector resultHeader = new Vector();
        resultHeader.addElement("ServiceLog");
        resultHeader.addElement("Message");
        result.set_HEADER(resultHeader);
        String ErrorMessage = "";

        String seSidno = "";
        try{

            String user = sa.getLastName() + ", " + sa.getFirstName();
            String userloginS = sa.getUserName();
            String YearS = StringUtil.scrub( (String)params.get("Year"));
            String DistrictS = StringUtil.scrub( (String)params.get("District"));

            java.text.SimpleDateFormat timestampformatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date TodaysDate = new java.util.Date();

            seSidno = StringUtil.scrub( (String)params.get("sesidno"));


            // Expects a PamsData with element and currentValue columns, one row per servicelog
            // column to write, plus an optional recnum row.
            PamsData ServiceSaveData = (PamsData)params.get("SaveServiceLog");

            //get recnum to see if this is a new or saved record
            String ServiceRecnum = "";
            if( ServiceSaveData.first() ){

                ServiceSaveData.beforeFirst();
                // Finds the recnum row; last() moves the cursor to the end, so the loop stops
                // right after the match.
                while( ServiceSaveData.next() ){

                    String element = StringUtil.scrub( ServiceSaveData.getString("element") );
                    if( element.equals("recnum") ) {
                        ServiceRecnum = StringUtil.scrub( ServiceSaveData.getString("currentValue") );
                        ServiceSaveData.last();
                    }
                }

                String saveQuery;
                // Allowed element names are read from servicelog's live column list. An element
                // that is not a real column throws before any SQL runs, aborting the save with an
                // error message.
                HashSet columns = getServiceLogColumns(dlink);

                // A blank or "0" recnum means a new record; any other value means an update.
                if( ServiceRecnum.equals("") || ServiceRecnum.equals("0") ){

                    // The creation fields are always set from the request and the session, with
                    // the creator recorded as the login name.
                    String fields = "slsidno, sldistrict, slcreatewho, slcreatedatetime";
                    String values = "'"+sqlText(seSidno)+"', '"+sqlText(DistrictS)+"', '"+sqlText(userloginS)+"', '"+TodaysDate+"'";

                    if( ServiceSaveData.first() ){
                        ServiceSaveData.beforeFirst();
                        while(ServiceSaveData.next()){

                            String element = StringUtil.scrub( ServiceSaveData.getString("element") );

                            if( element.equals("recnum") ) continue;
                            if( !columns.contains(element.toLowerCase()) ) {
                                throw new Exception("Unknown Service Log field: " + element);
                            }

                            String itemdata = StringUtil.scrub( ServiceSaveData.getString("currentValue") );

                            // An empty UUID is written as SQL null. Other empty values are left
                            // out of the insert entirely, so the column's default applies.
                            if( element.contains("uuid") && itemdata.equals("") ){
                                fields += ", " + element;
                                values += ", " + "null";
                            }
                            else if (!itemdata.equals("") ){
                                fields += ", " + element;
                                values += ", '"+sqlText(itemdata)+"'";
                            }

                        }
                    }

                    // The returning clause makes the insert produce a result set, which is why it
                    // is run through executeQuery below.
                    saveQuery = "INSERT INTO servicelog ("+fields+") VALUES ("+values+") returning recnum";

                } else {

                    saveQuery = "update servicelog set ";

                    String fieldAndDataS = "";
                    if( ServiceSaveData.first() ){
                        ServiceSaveData.beforeFirst();
                        while(ServiceSaveData.next()){

                            String element = StringUtil.scrub( ServiceSaveData.getString("element") );

                            if( element.equals("recnum") ) continue;
                            if( !columns.contains(element.toLowerCase()) ) {
                                throw new Exception("Unknown Service Log field: " + element);
                            }

                            String itemdata = StringUtil.scrub( ServiceSaveData.getString("currentValue") );
                            // Empty UUID and date fields are cleared to null. Every other field is
                            // written even when empty, as ''.
                            if( element.contains("uuid") && itemdata.equals("") ) {
                                fieldAndDataS += ", " + element + " = null";
                            }
                            else if( element.contains("date") && itemdata.equals("") ){
                                fieldAndDataS += ", " + element + " = null";
                            }
                            else {
                                fieldAndDataS += ", " + element + " = '" + sqlText(itemdata) + "'";
                            }

                        }
                    }
                    // Each pair was added with a leading comma, so dropping the first character
                    // and trimming turns ", a = '1', b = null" into "a = '1', b = null".
                    fieldAndDataS = fieldAndDataS.substring(1).trim();

                    // The change stamp records "Last, First" from the session, whereas inserts
                    // record the login name. The where clause also matches district and student,
                    // so a recnum belonging to another student updates nothing.
                    saveQuery += fieldAndDataS + ", "+
                            "slchangewho = '"+sqlText(user)+"', "+
                            "slchangedatetime = '"+TodaysDate+"' "+
                            "where recnum = '"+sqlText(ServiceRecnum)+"' and sldistrict = '"+sqlText(DistrictS)+"' and slsidno = '"+sqlText(seSidno)+"'";
                }


                // The insert goes through executeQuery because of its returning clause; the update
                // uses executeUpdate.
                if( ServiceRecnum.equals("") || ServiceRecnum.equals("0") ){
                    dlink.executeQuery(saveQuery);
                }
                else dlink.executeUpdate(saveQuery);

            }

        } catch (Exception e) {
            // The message names the student and the exception text and is returned to the client
            // in the Message cell.
            ErrorMessage = "An error occurred while trying to save the Service Log record for student " + seSidno + ":  " + e.getLocalizedMessage();
            miscLogFile.log(sa.getUserName(), get_Class()+".SaveServiceLog()", " Error trying to save the student's Service Log record: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }


        //Build the PamsData object to bet returned
        try{

            Vector row = new Vector();
            // The list is rebuilt from the same params whether or not the save worked.
            row.addElement( gatherServiceLogData(dlink, params, sa) );
            row.addElement( ErrorMessage );

            result.addRow( row );

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class()+".SaveServiceLog()", " Error trying to gather the list of Service Log records: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        return result;

    }

    /*
    * <summary>
    * Deletes a Service Log Record
    * </summary>
    * @param dlink Database link
    * @param params Request values, including "ServiceLogRecnum" identifying the Service Log record
    * @param sa User security data
    *
    * @return Returns the a PamsData object containing the updated Service Log and Error List
    * ready to be serialized and transmitted to the client
    */
    public static PamsData DeleteServiceLogRecord(PCLDataLink dlink, HashMap params, secAdd sa){

        // The first cell holds the full gatherServiceLogData table, meaning the record list plus
        // the active services, not a bare service list.
        PamsData result = new PamsData();
        Vector resultHeader = new Vector();
        resultHeader.addElement("ServiceList");
        resultHeader.addElement("Message");
        result.set_HEADER(resultHeader);
        String ErrorMessage = "";
        String seSidno = "";


        try{

            String YearS = StringUtil.scrub( (String)params.get("Year"));
            String DistrictS = StringUtil.scrub( (String)params.get("District"));
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
            java.util.Date ASOFDATE = (java.util.Date)params.get("AsOfDate");
            if( ASOFDATE == null ) {
                ASOFDATE = new java.util.Date();
            }
            String AsOfDateS = sdf.format(ASOFDATE);
            seSidno = StringUtil.scrub( (String)params.get("sesidno"));


            String ServiceRecnum = StringUtil.scrub( (String)params.get("ServiceLogRecnum") );


            // Deletion needs both the student ID and the district. If either is missing, a message
            // says which one and nothing is deleted.
            if( !seSidno.equals("") && !DistrictS.equals("") ){

                // The district condition is added only under district-site enforcement. The
                // student ID condition is always present, so a recnum belonging to another student
                // deletes nothing.
                if( seSpedMasterLogic.getEnforceDistrictSite() ){
                    dlink.execute("delete from servicelog where sldistrict = '"+sqlText(DistrictS)+"' and recnum = '"+sqlText(ServiceRecnum)+"' and slsidno = '"+sqlText(seSidno)+"'");
                } else {
                    dlink.execute("delete from servicelog where recnum = '"+sqlText(ServiceRecnum)+"' and slsidno = '"+sqlText(seSidno)+"'");
                }

            }
            else {

                if( seSidno.equals("") ){
                    ErrorMessage = "Unable to delete the Service Log record for student`s Special Ed record missing the Sidno.";
                }
                else {
                    ErrorMessage = "Unable to delete the Service Log record for student " + seSidno
                            + " due to missing district data.";
                }

            }

        } catch (Exception e) {
            ErrorMessage = "An error occurred while trying to delete the Service Log for student " + seSidno + ":  " + e.getMessage();
            miscLogFile.log(sa.getUserName(), get_Class()+".DeleteServiceLogRecord()", " Error trying to delete the student's Service Log record: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }


        //Build the PamsData object to bet returned
        try{

            Vector row = new Vector();
            // The refreshed list is returned after the delete attempt, whether it succeeded or
            // not.
            row.addElement( gatherServiceLogData(dlink, params, sa) );
            row.addElement( ErrorMessage );

            result.addRow( row );

        } catch (Exception e) {
            miscLogFile.log(sa.getUserName(), get_Class()+".DeleteServiceLogRecord()", " Error trying to gather the list of Service Log records: " + e.getLocalizedMessage());
            miscLogFile.logStackTrace(sa.getUserName(), get_Class(), e.getMessage(), e.getStackTrace());
        }

        return result;
    }

    /**
     * Reads a code table whose entries have the form "code description". Appends to head either
     * the codes alone (descrip false) or two-element [code, description] vectors (descrip true).
     * For example, entry "AU Autism" adds "AU" or ["AU", "Autism"]. Empty entries and entries with
     * no space are skipped, and head is both modified and returned.
     */
    private static java.util.Vector CreateDataHeaders(Vector head, String ManH, boolean descrip, secAdd add){
        //Builds the meta data for the code table objects
        manReader mr = new manReader();
        boolean found75 = false;

        Vector temp = new Vector();
        //Determine if manual or BOE table reader needs to be used
        if(ManH.contains("except") || ManH.contains("sped_"))
        {
            // Exception and sped_ tables are read from the bundled /text/spedManual.txt resource,
            // with the sped_ prefix removed from the section name. All other tables go through
            // manReader's default source.
            if( ManH.contains("sped_") ) ManH = ManH.replace("sped_", "");
            resource.ResourceManager rm = new resource.ResourceManager();
            InputStream infile = rm.getClass().getResourceAsStream("/text/spedManual.txt");
            temp = mr.getVector(ManH, infile);
        }
        else temp = mr.getVector(ManH);

        //Add the header values to the pams data
        if (!descrip) {
            for(int x=0;x<temp.size(); x++) {
                String value = StringUtil.scrub((String)temp.elementAt(x));
                if(!value.equals("") && value.contains(" ")) {
                    // Splits at the first space only, so descriptions may themselves contain
                    // spaces.
                    String partA = value.substring(0,value.indexOf(" ")).trim();
                    head.addElement(partA);
                }
            }
        }
        else {
            try {
                for(int x=0;x<temp.size(); x++) {
                    Vector row = new Vector();
                    String value = StringUtil.scrub((String)temp.elementAt(x));
                    if(!value.equals("") && value.contains(" ")) {
                        String partA = value.substring(0,value.indexOf(" ")).trim();
                        String partB = value.substring(value.indexOf(" ")+1).trim();
                        row.addElement(partA);
                        row.addElement(partB);
                        head.addElement(row);
                    }
                }
            }
            catch (Exception e) {
                miscLogFile.logStackTrace(add.getUserName(), "diCAPProgReportLogic", e.getMessage(), e.getStackTrace());
            }
        }

        return head;
    }

    /**
     * Searches a (code, descrip) table row by row. Returns "" for an empty code or an empty table.
     * Returns the code itself when the table has rows but none match, or when the search throws.
     */
    private static String FindDescription(String Code, PamsData ManEntry, secAdd add) {
        //Find the pams data
        String descrip = "";

        if (!Code.equals("")) {
            try {
                //Move cursor back to the first line of pams data object
                if (ManEntry.first()) {

                    //reset cursor
                    ManEntry.beforeFirst();

                    //run through the pams data object rows until the matching Code is found
                    while (ManEntry.next()) {

                        String Tcode = StringUtil.scrub(ManEntry.getString("code"));

                        if (Tcode.equals(Code)) {

                            descrip = StringUtil.scrub(ManEntry.getString("descrip"));
                            // Jumping to the last row ends the loop after the first match.
                            ManEntry.last();

                        }

                    }

                    if (descrip.equals("")) {
                        descrip = Code;
                    }

                }
            } catch (Exception exception) {
                miscLogFile.log(add.getUserName(), "diCAPProgReportLogic", " Couldn't find the manual entry description for code: "+Code);
                miscLogFile.logStackTrace(add.getUserName(), "diCAPProgReportLogic", exception.getMessage(), exception.getStackTrace());
                descrip = Code;
            }
        }

        return StringUtil.scrub( descrip );
    }

    /**
     * Removes every semicolon, then keeps only the text before the first "(". For example, "SLD
     * (x);" becomes "SLD " before the final scrub. Empty input gives "".
     */
    private static String ReturnCode(String Code) {

        String temp = "";

        Code = StringUtil.scrub( Code );
        //Check if the Code is not empty
        if( !Code.equals("") ){

            if( Code.contains(";") ){
                Code = Code.replaceAll(";", "");
            }

            if (Code.contains("(")) {
                int stop  = Code.indexOf("(");
                temp = Code.substring(0, stop);
            }
            else temp = Code;

        }

        temp = StringUtil.scrub( temp );
        return temp;
    }


    /**
     * The class name used as the source tag in log entries.
     */
    private static String get_Class(){
        return "seServiceProvidedLoggerLogic";
    }

    /**
     * Doubles each single quote so the value fits inside a quoted SQL literal; for example, O'Neil
     * becomes O''Neil. Null becomes "".
     */
    private static String sqlText(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * The always-false condition returns no rows but still yields the table's metadata. Names are
     * lowercased to match the lowercased element comparison in SaveServiceLog.
     */
    private static HashSet getServiceLogColumns(PCLDataLink dlink) throws Exception {
        HashSet columns = new HashSet();
        ResultSet rs = dlink.executeQuery("select * from servicelog where 1 = 0");
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            columns.add(rsmd.getColumnName(i).toLowerCase());
        }
        return columns;
    }

    /**
     * Keeps the characters from index 5 onward behind a fixed mask, so a nine-digit value
     * 123456789 shows as XXX-XX-6789. Empty input yields "".
     */
    private static String FormatHiddenSSN(String ssn) {

        String value = "";

        if ( !ssn.equals("") ){
            value = "XXX-XX-"+StringUtil.scrub( ssn.substring(5) );
        }

        return value;
    }

    /**
     * Returns the service supervisor ID from the staff member's personalinfo row, or "" when no
     * row is found or the query fails.
     */
    private static String getSupervisorID(PCLDataLink dlink, String district, String staffid) {
        try {

            String sql = "select peservicesupervisorid from personalinfo where pedistrict = '"+sqlText(district)+"' and pesid = '"+sqlText(staffid)+"' ";
            ResultSet rs = dlink.executeQuery(sql);

            if (rs.first()) {
                return StringUtil.scrub( rs.getString("peservicesupervisorid") );
            }
            else return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
