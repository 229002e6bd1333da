/*
 * Builds a filtered student listing as a PamsData table from request parameters, falling back to
 * defaults whenever a parameter is missing or has the wrong type. Most filters become conditions
 * in one SQL query against stu0001, and the remaining ones are checked per row in Java. The result
 * set is read twice. The first pass collects every student id so the isInCodeStore, isSped and
 * is504 helpers can answer membership questions for those ids. The second pass turns each
 * surviving row into a data row with computed age, lunch code, guardian, township and range,
 * homeroom, address and health card values. The header is built from the query's column metadata
 * plus fixed computed names, so the select list and the row-building loop must be changed
 * together.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscManualTrans;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods, so no state is kept between calls.
 */
public class stRecruitList  {
    
    /**
     * Returns the listing for the filters in param, taking year and district from sa when param
     * lacks them. If the query finds no rows, the result is a blank PamsData with no header. If a
     * failure happens after the query starts, the rows built so far are returned and the stack
     * trace is printed instead of the exception being thrown.
     */
    public static PamsData getList(Connection con,HashMap param, secAdd sa){
        PamsData pd = new PamsData(); // preset a blank pamsdata
        // Shared link used for the manual lists, the site calendar and every address lookup below.
        PCLDataLink dlink = new PCLDataLink(con);
        // SQL literal for a blank value, used as the "no filter" marker: a list left equal to it
        // adds no condition. A list that begins with it also matches null columns.
        final String _EMPTY = "''";
        // sdf formats dates as SQL literals for the active-date filter; sdf2 gives the MM/dd/yyyy
        // text that wasSpedStudent receives.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        // defaults
        Date asofDate = null;
        // Boxed so that a missing map entry can be detected as null and reset to false; a
        // non-Boolean value throws ClassCastException, and the catch also sets false.
        Boolean showSSN = false;
        Boolean showPSN = false;
        Boolean skipOpt = false;
        Boolean showRemote = false;
        Boolean skipNR = false;
        Boolean activeOnly = false;
        Boolean showTrans = false;
        // Primitive flag, so reading a missing key unboxes null and throws NullPointerException,
        // which the catch turns into false.
        boolean newaddress = false;

        // exception values
        boolean useExceptions = false;
        // Raw comma-separated exceptionality codes; a non-blank value switches on the
        // exceptionality check, which is applied only under "Sped Only".
        String exceptionCodes = "";


        // Each list holds the formatted SQL IN-list text for one filter, or _EMPTY when that
        // filter is unused.
        String district = "";
        String gradeList = "";
        String raceList = "";
        String race2List = "";
        String genderList = "";
        String schoolList = "";
        String teamList = "";
        String specList = "";
        String excSpecList = "";
        String progList = "";
        String excProgList = "";
        String clubList = "";
        String sportList = "";
        String homeList = "";
        String counList = "";
        // show, order, checkLEP and sMillitary hold option labels that are compared against fixed
        // strings such as "Sped Only" or "Grade Order".
        String order = "";
        String show = "";
        String s504 = "";
        String year = "";
        // Defaulting to _EMPTY matches none of the named options, so no LEP or military filter is
        // applied.
        String checkLEP = _EMPTY;
        String sMillitary = _EMPTY;


       
        // Membership checkers built only after the query runs, from the fetched ids. Each stays
        // null unless its list is non-empty, and the row loop guards every use with the same
        // emptiness test; inLunch is always built.
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isInCodeStore inSpec = null;
        isInCodeStore excSpec = null;
        isInCodeStore inPrograms = null;
        isInCodeStore excProg = null;
        isInCodeStore inLunch = null;
        // Left null when show is "ALL"; otherwise it is created before the query runs.
        isSped checkSped = null;

        // Left null when s504 is "All" in any letter case.
        is504 checker504 = null;

        try{
            // A missing "year" makes toString throw NullPointerException, and the catch falls back
            // to the session's current year; district works the same way.
            year = param.get("year").toString();
        }catch(Exception e ){
            year = sa.getCurrentYear();
        }
        try{
            district = param.get("district").toString();
        }catch(Exception e ){
             district = sa.getDistrict();
        }
        try{
            // formatCSV turns the comma-separated request value into the text placed inside an SQL
            // IN clause; a missing value or any failure leaves the filter at _EMPTY.
            schoolList = StringUtil.formatCSV((String)param.get("school"));
        }catch(Exception e ){
            schoolList = _EMPTY;
        }
        try{
            genderList = StringUtil.formatCSV((String)param.get("gender"));
        }catch(Exception e ){
           genderList = _EMPTY;
        }
        try{
            raceList = StringUtil.formatCSV((String)param.get("ethnic"));
        }catch(Exception e ){
            raceList = _EMPTY;
        }
        try{
            race2List = StringUtil.formatCSV((String)param.get("ethnic2"));
        }catch(Exception e ){
           race2List = _EMPTY;
        }
        try{
            gradeList = StringUtil.formatCSV((String)param.get("grades"));
        }catch(Exception e ){
            gradeList = _EMPTY;
        }
        try{
            // Team, homeroom and counselor lists are formatted with the extra false argument,
            // unlike the other lists.
            teamList = StringUtil.formatCSV((String)param.get("team"), false);
        }catch(Exception e ){
           teamList = _EMPTY;
        }
        try{
            specList = StringUtil.formatCSV((String)param.get("specCode"));
        }catch(Exception e ){
           specList = _EMPTY;
        }
        try{
            progList = StringUtil.formatCSV((String)param.get("programs"));
        }catch(Exception e ){
           progList = _EMPTY;
        }
        try{
            excSpecList = StringUtil.formatCSV((String)param.get("excSpec"));
        }catch(Exception e ){
           excSpecList = _EMPTY;
        }
        try{
            excProgList = StringUtil.formatCSV((String)param.get("excProg"));
        }catch(Exception e ){
          excProgList = _EMPTY;
        }
        
        
        try{
            clubList = StringUtil.formatCSV((String)param.get("club"));
        }catch(Exception e ){
          clubList = _EMPTY;
        }
        try{
            sportList = StringUtil.formatCSV((String)param.get("sport"));
        }catch(Exception e ){
            sportList = _EMPTY;
       }
        try{
            // A null homeroom is replaced with "" before formatting instead of relying on the
            // catch.
            homeList = StringUtil.formatCSV((String)param.get("homeroom")==null?"":(String)param.get("homeroom"),false);
        }catch(Exception e ){
            homeList = _EMPTY;
        }
        try{
            counList = StringUtil.formatCSV((String)param.get("counselor"),false);
        }catch(Exception e){
            counList = _EMPTY;
        }
        try{
            // Null is mapped to _EMPTY so that the later equals and equalsIgnoreCase calls never
            // dereference null.
            show = (String)param.get("show");
            if (show == null) show = _EMPTY;
        }catch(Exception e ){
            show =   _EMPTY;
        }
        try{
            s504 = (String)param.get("s504");
        }catch(Exception e ){
            s504 = _EMPTY;
        }
         try{
            checkLEP = (String)param.get("sLEP");
            if (checkLEP == null) checkLEP = _EMPTY;
        }catch(Exception e ){
            checkLEP = _EMPTY;
        }
        
          try{
            sMillitary = (String)param.get("military");
        }catch(Exception e ){
             sMillitary = _EMPTY;
        }

        
        try{
            order = (String)param.get("order");
            if (order == null) order = _EMPTY;
        }catch(Exception e ){
            order = _EMPTY;     
        }
        try{
            // Casting a missing entry yields null without throwing; null is replaced by today
            // further down.
            asofDate = (Date)param.get("asofdate");
        }catch(Exception e ){
           asofDate = new Date();    
        }
        try{
            showSSN = (Boolean)param.get("showSSN");
            if (showSSN==null) showSSN = false;
        }catch(Exception e ){
            showSSN = false;
        }
        try{
            showPSN = (Boolean)param.get("showPSN");
            if (showPSN==null) showPSN = false;
        }catch(Exception e ){
            showPSN = false;
        }
        try{
            skipOpt = (Boolean)param.get("skipOpt");
            if (skipOpt==null) skipOpt = false;
        }catch(Exception e ){
            skipOpt = false;
        }
        
        try{
            showRemote = (Boolean)param.get("showRemote");
            if (showRemote==null) showRemote = false;
        }catch(Exception e ){
            showRemote = false;
        }
        
        try{
            skipNR = (Boolean)param.get("nr");
            if (skipNR==null) skipNR = false;
        }catch(Exception e ){
            skipNR = false;
        }
        
       
        // From here on asofDate is never null, which the active-date text and the sped and 504
        // checkers rely on.
        if (asofDate==null) asofDate = new Date();
        try{
            activeOnly = (Boolean)param.get("activeonly");
            if (activeOnly==null) activeOnly = false;
        }catch(Exception e ){
            activeOnly = false;
        }
        try{
            showTrans = (Boolean)param.get("showtrans");
            if (showTrans==null) showTrans = false;
        }catch(Exception e ){
            showTrans = false;
        }
        try{
            newaddress = (Boolean)param.get("newaddress");
        }catch(Exception e ){
            newaddress = false;
        }
        
        try {
            // The raw exceptionality text is scrubbed before it is split; the catch covers a
            // missing or non-String value.
            exceptionCodes = StringUtil.scrub((String) param.get("exceptionality"));
        } catch (Exception e) {
            exceptionCodes = "";
        }

        Vector exceptV = new Vector();
        // In practice any non-blank value enables the check. Each comma-separated piece is
        // scrubbed and stored as given, so "05,07" yields the entries "05" and "07".
        if (exceptionCodes.contains(",") || !exceptionCodes.equals("")) {
            useExceptions = true;
            String[] test = exceptionCodes.split(",");
            for (int i = 0; i < test.length; i++) {
                exceptV.addElement(StringUtil.scrub(test[i]));
            }
        }

   //get school start date
       SchoolCalendar schCal = new SchoolCalendar(con, district, "700",year);
       Date calStart = new Date();    
            try{	 	
	         calStart = schCal.getSchoolStartDate();
	     }catch(Exception e){
              miscLogFile.logStackTrace(sa.getUserName(),"stRecruitList","Error getting school start date",e.getStackTrace());
             }

        // the sql
        Vector sqlParams = new Vector();
        // Keeps students whose entry date is on or before the as-of date and whose leave date is
        // after it; null dates count as open. A student leaving on the as-of day is excluded,
        // while one entering that day is kept. The dates are embedded as yyyy-MM-dd literals.
        String activeOnlyS = " AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') "
                            +"AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";

        // The phone is built as the area column, then the first three and next four characters of
        // the number column. For example, "555" and "1234567" give "555-123-4567", and with a
        // blank area the result is "123-4567".
        String sql = "SELECT staddressaduuid, BTRIM(stlname) || ' ' || BTRIM(stfname) AS name, BTRIM(stsidno) AS sidno, "+
            "staddress1, staddress2, stadvisor, stcity, ststate, stzip," +
            "staddress1911,staddress2911,stcity911,ststate911,stzip911, " +
            "BTRIM(stlname) AS stlname, BTRIM(stfname) AS stfname, BTRIM(stmidname) AS stmidname, BTRIM(stsuffix) AS stsuffix, " +
            "stmmilitary,stfmilitary,stgmilitary, " +
            "CASE WHEN (sthphone IS NULL OR sthphone ='') THEN substring(sthphone1 FROM 1 FOR 3)||'-'||substring(sthphone1 FROM 4 FOR 4) ELSE sthphone ||'-'||substring(sthphone1 FROM 1 FOR 3)||'-'||substring(sthphone1 FROM 4 FOR 4) END AS stphone, "+
            "stschool, stgrade, stgender, stethnic, stsethnic, stbirthdate, ststuemail, ";
                // Masking with a literal keeps the column name stssn, so the header and the row
                // width are the same whether or not SSNs are shown.
                if(showSSN){
                    sql += "stssn, ";
                     }else{
                    sql += "'XXX-XX-XXXX' AS stssn, ";
                }
            // Names come out as "last, first". When both parts are blank the value is just a
            // comma, which the row loop treats as no name.
            sql += "BTRIM(stglname)||', '|| BTRIM(stgfname) AS stguardian, "+
            "BTRIM(stflname)||', '|| BTRIM(stffname) AS stfather, "+
            "BTRIM(stmlname)||', '|| BTRIM(stmfname) AS stmother, "+
            "ststateid, stfemail, stmemail, stgemail, stresideswithlname, stresideswithfname, stresideswithmidname, "+
            "CASE WHEN (stgworkph IS NULL OR stgworkph ='') THEN substring(stgworkph1 FROM 1 FOR 3)||'-'||substring(stgworkph1 FROM 4 FOR 4) ELSE stgworkph ||'-'||substring(stgworkph1 FROM 1 FOR 3)||'-'||substring(stgworkph1 FROM 4 FOR 4) END AS stgworkph, " +
            "CASE WHEN (stmworkph IS NULL OR stmworkph ='') THEN substring(stmworkph1 FROM 1 FOR 3)||'-'||substring(stmworkph1 FROM 4 FOR 4) ELSE stmworkph ||'-'||substring(stmworkph1 FROM 1 FOR 3)||'-'||substring(stmworkph1 FROM 4 FOR 4) END AS stmworkph, " +
            "CASE WHEN (stfworkph IS NULL OR stfworkph ='') THEN substring(stfworkph1 FROM 1 FOR 3)||'-'||substring(stfworkph1 FROM 4 FOR 4) ELSE stfworkph ||'-'||substring(stfworkph1 FROM 1 FOR 3)||'-'||substring(stfworkph1 FROM 4 FOR 4) END AS stfworkph, " +
            "CASE WHEN (stmcellph IS NULL OR stmcellph ='') THEN substring(stmcellph1 FROM 1 FOR 3)||'-'||substring(stmcellph1 FROM 4 FOR 4) ELSE stmcellph ||'-'||substring(stmcellph1 FROM 1 FOR 3)||'-'||substring(stmcellph1 FROM 4 FOR 4) END AS stmcellph, " +
            "CASE WHEN (stfcellph IS NULL OR stfcellph ='') THEN substring(stfcellph1 FROM 1 FOR 3)||'-'||substring(stfcellph1 FROM 4 FOR 4) ELSE stfcellph ||'-'||substring(stfcellph1 FROM 1 FOR 3)||'-'||substring(stfcellph1 FROM 4 FOR 4) END AS stfcellph, ";
            // showPSN masks the mother, father and guardian numbers together, each under its own
            // column name.
            if(showPSN){
                sql += "stmssn, ";
            }else{
                sql += "'XXXXX' AS stmssn, ";
            }
            if(showPSN){
                sql += "stfssn, ";
            }else{
                sql += "'XXXXX' AS stfssn, ";
            }
            if(showPSN){
                 sql += "stgssn, ";
            }else{
                 sql += "'XXXXX' AS stgssn, ";
            }
            sql += "stadvisor, stteam, sthomeroom,"+
                    "stmorningbusadd1, stmorningbuscity, stmorningbusstate, stmorningbuszip,  steveningbusadd1, steveningbuscity, steveningbusstate, steveningbuszip, stmorningstop, steveningstop, stmorningbus, steveningbus, "+
                    "stecode, stedate, stlcode, stldate, ";

            // The bus address uuid columns exist only under newaddress, and the row loop reads
            // them only under the same flag.
            if(newaddress) {
                sql += "stmorningbusaduuid, steveningbusaduuid, ";
            }
            
            
            // With showTrans, the transfer-from and transfer-to values are blanked unless the
            // entry date is on or after calStart, which is inserted into the comparison as text.
            if (showTrans) {
                sql += "CASE WHEN (stedate >= '" + calStart + "') THEN BTRIM(sttransfrom) " +
                        "ELSE '' END as sttransfrom, ";
                sql += "CASE WHEN (stedate >= '" + calStart + "') THEN BTRIM(sttransto) " +
                        "ELSE '' END as sttransto, ";
            } else {
                sql += "BTRIM(sttransfrom) AS sttransfrom, BTRIM(sttransto) AS sttransto, ";
            }
            // The first two placeholders are always year then district, matching the first two
            // entries in sqlParams.
            sql += "stlunchid, sttownship, strange, stcounselor, stresdistrict, stdistrict, styear, stinterfaceid, sthealthcard, sthealthcardate, sthealthcardval, recnum "+
                 "FROM stu0001 WHERE styear = ? AND stdistrict = ? ";
            sqlParams.add(year);
            sqlParams.add(district);
            // Without showRemote the query keeps only students whose own school is in the list.
            if (!showRemote){
                sql += " AND stschool IN (" + schoolList + ")";
            }
            // With showRemote the query instead keeps students scheduled, through schedprd, in a
            // resource section flagged reisremote. The schedule, resource and student rows are
            // matched on year, district, school and section.
            if (showRemote){
                sql += " AND (";
                // For all schools, the three year placeholders belong to the outer styear, the
                // scheduling join and the remote-section subquery, in that order.
                if (schoolList.equals(_EMPTY)){ //If All Schools Are Selected
                    sql += " (styear = ? "
                            +"AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, "
                            +"schedprd,resource WHERE styear = scyear AND scyear = reyear AND reyear = ? "
                            +"AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict "
                            +"AND stschool = scschool AND scschool = reschool AND revocschool = reschool "
                            +"AND stsidno = scsidno AND resection = scsec AND resection IN (SELECT DISTINCT resection "
                            +"FROM resource WHERE reyear = ? AND reisremote = true) ";
                    sqlParams.add(year);
                    sqlParams.add(year);
                    sqlParams.add(year);
                    // This text is appended after the innermost subquery closes, so its date
                    // columns refer to the stu0001 inside the scsidno subquery. The active-date
                    // filter is applied again to the outer query further down.
                    if (activeOnly){
                        sql += activeOnlyS;
                    }
                } else { //If Individual Scools Selected
                // For chosen schools, the resource rows must belong to the listed schools both by
                // revocschool and in the remote-section subquery. The six placeholders bind as
                // year, year, district, district, year, district.
                sql += " (styear = ? "
                        +"AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, "
                        +"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = ? "
                        +"AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = ? "
                        +"AND stschool = scschool AND scschool = reschool AND revocdistrict = ? "
                        +"AND revocschool IN ("+schoolList+") AND resection = scsec AND stsidno = scsidno "
                        +"AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = ? "
                        +"AND redistrict=? AND reschool IN ("+schoolList+") "
                        +"AND reisremote = true) ";
                sqlParams.add(year);
                sqlParams.add(year);
                sqlParams.add(district);
                sqlParams.add(district);
                sqlParams.add(year);
                sqlParams.add(district);
                    if (activeOnly){
                        sql += activeOnlyS;
                    }                 
                }
               // Closes, in order, the scsidno subquery, the styear group and the group opened
               // after AND.
               sql += "))) "; 
            }
            if (!genderList.equals(_EMPTY)){
                sql += " AND stgender IN (" + genderList + ") ";
            }

            // A list starting with the blank literal means a blank choice was selected, so null
            // values match as well. Otherwise a plain IN condition is used. Secondary ethnicity,
            // grade, team, homeroom and counselor follow the same pattern.
            if (!raceList.equals(_EMPTY) && raceList.startsWith(_EMPTY)) {
                sql += " AND (stethnic IN (" + raceList + ")  or stethnic is null) ";
            } else if (!raceList.equals(_EMPTY)) {
                sql += " AND stethnic IN (" + raceList + ") ";
            }
            
            if (!race2List.equals(_EMPTY) && race2List.startsWith(_EMPTY)) {
                sql += " AND (stsethnic IN (" + race2List + ")  or stsethnic is null) ";
            } else if (!race2List.equals(_EMPTY)) {
                sql += " AND stsethnic IN (" + race2List + ") ";
            }


            if (!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY)){
                sql += " AND (stgrade IN (" + gradeList + ")  or stgrade is null) ";
            }else if (!gradeList.equals(_EMPTY)){
                sql += " AND stgrade IN (" + gradeList + ") ";
            }
            if (!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY) ){
                sql += " AND (stteam IN (" + teamList + ")  or stteam is null) ";
            }else if (!teamList.equals(_EMPTY)){
                sql += " AND stteam IN (" + teamList + ") ";
            }
            if (!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY)){
                sql += " AND (sthomeroom IN (" + homeList + ") or sthomeroom is null) ";
            }else if (!homeList.equals(_EMPTY) ){
                sql += " AND sthomeroom IN (" + homeList + ") ";
            }
            if (!counList.equals(_EMPTY) && counList.startsWith(_EMPTY)){
                sql += " AND (stcounselor IN (" + counList + ") or stcounselor is null) ";
            }else if (!counList.equals(_EMPTY)){
                sql += " AND stcounselor IN (" + counList + ") ";
            }
            // asofDate is always set by this point, so this adds the active-date filter to the
            // outer query whenever activeOnly is on.
            if (asofDate != null && activeOnly){
                sql += activeOnlyS;
            }
            // Keeps rows whose opt-out flag is false or null.
            if (skipOpt){
                sql += " AND (stoptout = 'false' or stoptout is null) ";
            }
            // Collects every entry code whose translation is "NR" and excludes students entered
            // with one of them; students with no entry code are kept.
            if (skipNR) {
                String nrCodes = "";            
                manReader mr = new manReader();
                Vector v = mr.getVector("entry_codes");
                miscManualTrans mt = new miscManualTrans("entry_codes",true);
                for (int i = 0; i < v.size(); i++){
                    // The code is the text before the first space in each list entry, so "E1 text"
                    // gives "E1". An entry without a space makes substring throw, and because this
                    // runs before the try block, the exception leaves getList.
                    if (mt.getTranslatedCodeLeft(v.elementAt(i).toString().substring(0,v.elementAt(i).toString().indexOf(" "))).equals("NR")){
                        nrCodes += "'"+v.elementAt(i).toString().substring(0,v.elementAt(i).toString().indexOf(" "))+"',";
                    }
                }
                // Removes the trailing comma, so "'A','B'," becomes "'A','B'". When no code
                // translates to "NR", no condition is added.
                if (!nrCodes.equals("")) {
                    nrCodes = nrCodes.substring(0,nrCodes.length()-1);
                    sql += " AND (stecode not IN (" + nrCodes + ") or stecode is null) ";
                }
            }
            
            // "LEP Only" keeps rows whose proficiency code is '02'. "Non LEP" keeps every other
            // row, including null and blank codes.
            if (checkLEP.equalsIgnoreCase("LEP Only")) {
            sql += "AND stenglishprof = '02' ";
        }
            if (checkLEP.equalsIgnoreCase("Non LEP")) {
            sql += "AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";
        }
            // Each named order sorts first by its own column and then by last and first name; any
            // other value sorts by name only.
            if(order.equals("Grade Order")){
                sql += " ORDER BY stgrade,stlname,stfname";
            }else if(order.equals("Homeroom Order")){
                sql += " ORDER BY sthomeroom,stlname,stfname";
            }
            else if(order.equals("Counselor Order")){
                sql += " ORDER BY stcounselor,stlname,stfname";
            }else{
                sql += " ORDER BY stlname,stfname";
            }
             // Writes the full query text to standard output on every call.
             System.out.println("Alpha Query is = \n "+sql+"\n\n");

        
        // Created for any value except "ALL", but the row loop consults it only for the exact
        // labels "Sped Only" and "Non Sped".
        if(!show.equalsIgnoreCase("ALL")){
           checkSped = new isSped(asofDate,con); //checks if the student is sped or not
        }
        // if we want to check for 504
        if(!s504.equalsIgnoreCase("All")){
            checker504 = new is504(asofDate, con, district); //checks if the student is 504 or not
        }

        // create manReader
        manReader man = new manReader(sa,dlink);
        
        try {
            ResultSet rs = null;
            PreparedStatement ps = null;
            try {
                // lets get it
                ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                // Every placeholder is bound as a String, by position starting at 1.
                for (int p = 0; p < sqlParams.size(); p++) {
                    ps.setString(p + 1, (String) sqlParams.elementAt(p));
                }
                rs = ps.executeQuery();
                // last() returns false for an empty result, so the header is never set and the
                // blank pd is returned.
                if (rs.last()) {

                    String sidnos = "";
                    rs.beforeFirst();

                    // First pass: gathers the scrubbed id of every row, including rows that later
                    // filters will drop.
                    while (rs.next()) {
                        String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("sidno"));
                        sidnos += sidno + ",";
                    }
                    // Drops the trailing comma, so "123,456," becomes "123,456".
                    if (sidnos.length() >= 0) {
                        sidnos = sidnos.substring(0, sidnos.length() - 1);
                    }
              
                    // With activeOnly, membership is checked as of asofDate, and this constructor
                    // takes the code list before the id list. Both branches of each pair build the
                    // same checker, so any non-empty list gets one.
                    if (activeOnly) {
                        if (!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY)) {
                            inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, sidnos);
                        } else if (!clubList.equals(_EMPTY)) {
                            inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList, sidnos);
                        }
                        if (!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY)) {
                            inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
                        } else if (!sportList.equals(_EMPTY)) {
                            inSports = new isInCodeStore(asofDate, con, district, "SPORTS", sportList, sidnos);
                        }
                        if (!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {
                            inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
                        } else if (!specList.equals(_EMPTY)) {
                            inSpec = new isInCodeStore(asofDate, con, district, "SPEC", specList, sidnos);
                        }
                        if (!excSpecList.equals(_EMPTY)) {
                            excSpec = new isInCodeStore(asofDate, con, district, "SPEC", excSpecList, sidnos);
                        }
                        if (!progList.equals(_EMPTY)) {
                            inPrograms = new isInCodeStore(asofDate, con, district, "PROGRAMS", progList, sidnos);
                        }
                        if (!excProgList.equals(_EMPTY)) {
                            excProg = new isInCodeStore(asofDate, con, district, "PROGRAMS", excProgList, sidnos);
                        }
                        // inLunch gets no code list, so the lunch code can be looked up for every
                        // fetched id.
                        inLunch = new isInCodeStore(asofDate, con, district, "LUNCH", "", sidnos);
                    } else {

                        // Without activeOnly, membership is checked over the school-year window. A
                        // single school uses its own calendar, and a comma-separated school list
                        // uses the code "700" calendar. This constructor takes the id list before
                        // the code list, the reverse of the branch above.
                        String schoolSite = StringUtil.scrub((String) param.get("school"));
                        SchoolCalendar siteCal = null;
                        if (schoolSite.contains(",")) {
                            siteCal = new SchoolCalendar(dlink.getConnection(), district, "700", year);
                        } else {
                            siteCal = new SchoolCalendar(dlink.getConnection(), district, schoolSite, year);
                        }
                        Date startDate = siteCal.getSchoolStartDate();
                        Date endDate = siteCal.getSchoolEndDate();

                        if (!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY)) {
                            inClubs = new isInCodeStore(startDate, endDate, con, district, "CLUBS", sidnos, clubList);
                        } else if (!clubList.equals(_EMPTY)) {
                            inClubs = new isInCodeStore(startDate, endDate, con, district, "CLUBS", sidnos, clubList);

                        }
                        if (!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY)) {
                            inSports = new isInCodeStore(startDate, endDate, con, district, "SPORTS", sidnos, sportList);
                        } else if (!sportList.equals(_EMPTY)) {
                            inSports = new isInCodeStore(startDate, endDate, con, district, "SPORTS", sidnos, sportList);

                        }
                        if (!specList.equals(_EMPTY) && specList.startsWith(_EMPTY)) {

                            inSpec = new isInCodeStore(startDate, endDate, con, district, "SPEC", sidnos, specList);
                        } else if (!specList.equals(_EMPTY)) {
                            inSpec = new isInCodeStore(startDate, endDate, con, district, "SPEC", sidnos, specList);

                        }
                        if (!excSpecList.equals(_EMPTY)) {
                            excSpec = new isInCodeStore(startDate, endDate, con, district, "SPEC", sidnos, excSpecList);
                        }
                        if (!progList.equals(_EMPTY)) {
                            inPrograms = new isInCodeStore(startDate, endDate, con, district, "PROGRAMS", sidnos, progList);
                        }
                        if (!excProgList.equals(_EMPTY)) {
                            excProg = new isInCodeStore(startDate, endDate, con, district, "PROGRAMS", sidnos, excProgList);
                        }
                        inLunch = new isInCodeStore(startDate, endDate, con, district, "LUNCH", sidnos, "");
                    }



                    // The header is the query's columns in select order, then the computed names,
                    // then the address field names.
                    Vector headerV = new Vector(1, 1);

                    for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
                        String col = rs.getMetaData().getColumnName(a);
                        col = (col == null) ? "" : col.trim();
                        // The raw homeroom and counselor columns are left out here, and the row
                        // loop skips them at the same positions, because the computed homeroom
                        // column is added later.
                        if (!col.equals("sthomeroom") && !col.equals("stcounselor")) {
                            headerV.addElement(col);
                        }
                    }


                    // These six names line up with the values appended after the column values:
                    // age, lunch code, guardian name, guardian email, township plus range, and
                    // homeroom.
                    headerV.addElement("stage");
                    headerV.addElement("stlunch");
                    headerV.addElement("guardian");
                    headerV.addElement("pgemail");
                    headerV.addElement("sttandr");
                    headerV.addElement("sthomeroom");


                    // Mail address field names are always added; the morning and evening bus field
                    // names only under newaddress.
                    Vector addressV = getAddressData.getMailAddressVector();
                    for (int a = 0; a < addressV.size(); a++) {
                        headerV.addElement(addressV.elementAt(a));
                    }

                    if (newaddress) {
                        Vector morningBusAddressV = getAddressData.getMorningBusAddressVector();
                        for (int a = 0; a < morningBusAddressV.size(); a++) {
                            headerV.addElement(morningBusAddressV.elementAt(a));
                        }
                        Vector eveningBusAddressV = getAddressData.getEveningBusAddressVector();
                        for (int a = 0; a < eveningBusAddressV.size(); a++) {
                            headerV.addElement(eveningBusAddressV.elementAt(a));
                        }
                    }

                    pd.set_HEADER(headerV);

                    // Rewinds for the second pass, which builds the data rows.
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
                    // use records whether an inclusion filter or the sped, 504 or military filter
                    // passes; exuse records whether an exclusion list passes. A row is written
                    // only if both stay true.
                    boolean use = true;
                    boolean exuse = true;

                    // Maps each district code to its description for the stresdistrict column.
                    PamsData descrPD = man.getPamsData("districts_SchoolBoard_Parish");
                    HashMap descrMap = new HashMap();
                    while (descrPD.next()) {
                        descrMap.put(descrPD.getString("value"), descrPD.getString("descr"));
                    }
                    while (rs.next()) {
                        String addressuuid = StringUtil.scrub(rs.getString("staddressaduuid"));
                        String stmorningbusaduuid = "", steveningbusaduuid = "";
                        if (newaddress) {
                            stmorningbusaduuid = StringUtil.scrub(rs.getString("stmorningbusaduuid"));
                            steveningbusaduuid = StringUtil.scrub(rs.getString("steveningbusaduuid"));
                        }
                        String sidno = StringUtil.scrub(rs.getString("sidno"));
                        String guardian = StringUtil.scrub(rs.getString("stguardian"));
                        // A bare comma means both name parts were blank. The guardian falls back
                        // to the father and then the mother, and the email follows whichever name
                        // is used.
                        if (guardian.equals(",")){
                            guardian = "";
                        }
                        String guardemail = StringUtil.scrub(rs.getString("stgemail"));
                        String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                        // Under "Counselor Order" the counselor value fills the computed homeroom
                        // column, so the header's sthomeroom column holds the counselor in that
                        // ordering.
                        if(order.equals("Counselor Order")){
                            homeroom = StringUtil.scrub(rs.getString("stcounselor"));
                        }
                        if (guardian.equals("")){
                            guardian = StringUtil.scrub(rs.getString("stfather"));
                            if (guardian.equals(",")){
                                guardian = "";
                            }
                            guardemail = StringUtil.scrub(rs.getString("stfemail"));                          
                        }
                        if (guardian.equals("")){
                            guardian = StringUtil.scrub(rs.getString("stmother"));
                            if (guardian.equals(",")){
                                guardian = "";
                            }
                            guardemail = StringUtil.scrub(rs.getString("stmemail"));
                        }
                        // Township and range are joined with no separator, for example "12N" and
                        // "3W" give "12N3W".
                        String sttandr = StringUtil.scrub( rs.getString("sttownship"))+StringUtil.scrub(rs.getString("strange") );
                        String sthealthcard = StringUtil.scrub( rs.getString("sthealthcard")) ;
                        String sthealthcardate = StringUtil.scrub( rs.getString("sthealthcardate")) ;
                        String sthealthcardval = StringUtil.scrub( rs.getString("sthealthcardval")) ;                    
                        
                        
                        
                        
                    // The three military flags are read only when a military filter is chosen;
                    // otherwise they stay blank and no row is dropped.
                    String military1 = "";
                    String military2 = "";
                    String military3 = "";
                        
                    if(sMillitary.equalsIgnoreCase("Military Only")||sMillitary.equalsIgnoreCase("Non Military")) {
                    
                      military1 = StringUtil.scrub( rs.getString("stmmilitary")) ;
                      military2 = StringUtil.scrub( rs.getString("stfmilitary")) ;
                      military3 = StringUtil.scrub( rs.getString("stgmilitary")) ;
                     }
                    
                     // "Military Only" drops a row unless at least one flag is "Y", and "Non
                     // Military" drops a row if any flag is "Y". continue skips the row before the
                     // flag reset below.
                     if(sMillitary.equalsIgnoreCase("Military Only")){
                         if(!military1.equals("Y")&&!military2.equals("Y")&&!military3.equals("Y")){
                            use = false;
                            continue;
                         }
                    }else if(sMillitary.equalsIgnoreCase("Non Military")){
                          if(military1.equals("Y")||military2.equals("Y")||military3.equals("Y")){
                                use = false;
                                continue;
                            }
                    }


                    
                        
                        
                        
                        
                        
                        // Reset for each row so a dropped row cannot affect the next one.
                        use = true;
                        exuse = true;
                        
                        // Each inclusion list requires the student to be found in its code store.
                        // The checker exists whenever the list is non-empty because it was built
                        // under the same test.
                        if (!clubList.equals(_EMPTY)) {
                            if (!inClubs.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }
                        
                        if (!sportList.equals(_EMPTY)) {
                            if (!inSports.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }
                        
                        if (!specList.equals(_EMPTY)) {
                            if (!inSpec.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }
                        
                        // Exclusion lists work the other way: being found in the store clears
                        // exuse.
                        if (!excSpecList.equals(_EMPTY)) {
                            if (excSpec.isInCodeStore(sidno)) {
                                exuse = false;
                            }
                        }
                        
                        if (!progList.equals(_EMPTY)) {
                            if (!inPrograms.isInCodeStore(sidno)) {
                                use = false;
                            }
                        }
                        
                        if (!excProgList.equals(_EMPTY)) {
                            if (excProg.isInCodeStore(sidno)) {
                                exuse = false;
                            }
                        }

                        

                        // "Sped Only" drops students who were not special education on the as-of
                        // date, passing that date as MM/dd/yyyy.
                        if (show.equals("Sped Only")) {
                            if (!checkSped.wasSpedStudent(sidno,sdf2.format(asofDate))) {
                               if(sidno.equals("0174492")){
                                   use = true;
                               }
                                use = false;
                            }
                            // Each exceptionality code is cut at the first "(" and then at the
                            // first ";", scrubbed, and left-padded to two characters. For example,
                            // "7 (x)" becomes "7" and then "07".
                            if (useExceptions) { // lets figure out the exceptions
                                String PrimeExcept = checkSped.getSpedStudentExcept(sidno);
                                String SecondExcept = checkSped.getSpedStudentSecExcept(sidno);
                                if (!PrimeExcept.equals("")) {
                                    if (PrimeExcept.contains("(")) {
                                        PrimeExcept = StringUtil.scrub(PrimeExcept.substring(0, PrimeExcept.indexOf("(")));
                                    }
                                    if (PrimeExcept.contains(";")) {
                                        PrimeExcept = StringUtil.scrub(PrimeExcept.substring(0, PrimeExcept.indexOf(";")));
                                    }
                                    if (PrimeExcept.length() < 2) {
                                        PrimeExcept = "0" + PrimeExcept;
                                    }
                                }
                                if (!SecondExcept.equals("")) {
                                    if (SecondExcept.contains("(")) {
                                        SecondExcept = StringUtil.scrub(SecondExcept.substring(0, SecondExcept.indexOf("(")));
                                    }
                                    if (SecondExcept.contains(";")) {
                                        SecondExcept = StringUtil.scrub(SecondExcept.substring(0, SecondExcept.indexOf(";")));
                                    }
                                    if (SecondExcept.length() < 2) {
                                        SecondExcept = "0" + SecondExcept;
                                    }
                                }
                                // The row is kept only if the primary or the secondary code is in
                                // exceptV. The request entries are compared as given, so only
                                // two-character request codes can match a padded one-digit code.
                                if (!(exceptV.contains(PrimeExcept) || exceptV.contains(SecondExcept))) {
                                    use = false;
                                }
                            }
                        } else if (show.equals("Non Sped")) {
                            if (checkSped.wasSpedStudent(sidno,sdf2.format(asofDate))) {
                                use = false;
                            }
                        }
                        // Rows are filtered by 504 status in the same way; other values of s504
                        // apply no 504 filter.
                        if (s504.equals("504 Only")) {
                            if (!checker504.is504(sidno)) {
                                use = false;
                            }
                        } else if (s504.equals("Non 504")) {
                            if (checker504.is504(sidno)) {
                                use = false;
                            }
                        }
                        if (use) {
                            if (exuse) {
                                Vector v = new Vector();
                                // Copies every query column in order, with null turned into "" and
                                // values trimmed, skipping the raw homeroom and counselor columns
                                // as the header does.
                                for (int i = 0; i < numCol; i++) {
                                    String st = rs.getString(i + 1);
                                    st = (st == null) ? "" : st.trim();
                                    String col = rs.getMetaData().getColumnName(i + 1);
                                    // The residence district becomes the code, a space, and the
                                    // scrubbed description from descrMap.
                                    if (col.equals("stresdistrict")) {
                                        String desc = st + " " + StringUtil.scrub((String) descrMap.get(st));
                                        v.add(desc);
                                        continue;
                                    }
                                    if (!col.equals("sthomeroom") && !col.equals("stcounselor")) {
                                        v.add(st);
                                    }
                                }


                                // Age is computed from the formatted birth date by PCLAgeCalc, not
                                // from the as-of date.
                                String bday = rs.getString("stbirthdate");

                                PCLAgeCalc ageCalc = new PCLAgeCalc(com.belbetec.PamsDataTypes.Util.StringUtil.formatDate(bday));
                                int age = ageCalc.getAge();
                                v.add(String.valueOf(age));
                                String lunch = inLunch.getCode(sidno);

                                // A student with no lunch code gets "LU3".
                                if (lunch.equals("")) {
                                    v.add("LU3");
                                } else {
                                    v.add(lunch);
                                }

                                v.add(guardian);
                                v.add(guardemail);
                                v.add(sttandr);
                                v.add(homeroom);
                                // Under newaddress, the mail, morning bus and evening bus blocks
                                // are looked up by their own uuids. Otherwise all three lookups
                                // use a blank uuid, so every row still gets three blocks of
                                // address values.
                                if (newaddress) {
                                    Vector mailDataV = getAddressData.getAddressDataVector(dlink, addressuuid, sa);
                                    for (int a = 0; a < mailDataV.size(); a++) {
                                        v.add(mailDataV.elementAt(a));
                                    }
                                    Vector morningBusDataV = getAddressData.getAddressDataVector(dlink, stmorningbusaduuid, sa);
                                    for (int a = 0; a < morningBusDataV.size(); a++) {
                                        v.add(morningBusDataV.elementAt(a));
                                    }
                                    Vector eveningBusDataV = getAddressData.getAddressDataVector(dlink, steveningbusaduuid, sa);
                                    for (int a = 0; a < eveningBusDataV.size(); a++) {
                                        v.add(eveningBusDataV.elementAt(a));
                                    }
                                } else {
                                    Vector mailDataV = getAddressData.getAddressDataVector(dlink, "", sa);
                                    for (int a = 0; a < mailDataV.size(); a++) {
                                        v.add(mailDataV.elementAt(a));
                                    }
                                    Vector morningBusDataV = getAddressData.getAddressDataVector(dlink, "", sa);
                                    for (int a = 0; a < morningBusDataV.size(); a++) {
                                        v.add(morningBusDataV.elementAt(a));
                                    }
                                    Vector eveningBusDataV = getAddressData.getAddressDataVector(dlink, "", sa);
                                    for (int a = 0; a < eveningBusDataV.size(); a++) {
                                        v.add(eveningBusDataV.elementAt(a));
                                    }
                                }
                                // The health card values are appended after the address blocks,
                                // although the same three columns were also copied from the query.
                                v.add(sthealthcard);
                                v.add(sthealthcardate);
                                v.add(sthealthcardval);
                                pd.addRow(v);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Rows already added to pd are kept when a later row fails.
                e.printStackTrace();
            }
            // The close calls sit in the outer try, so if preparing the statement failed and rs or
            // ps is still null, the resulting exception is caught and printed there.
            rs.close();
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }
    
    /**
     * Takes "20" plus the first two characters of Year as the calendar year and subtracts the
     * first four characters of birthdate. For example, Year "2425" and birthdate "2010-05-01" give
     * 2024 − 2010 = 14. If parsing fails, the trace is printed and 0 is returned.
     */
    private static int getAge(String birthdate, String Year){
        int age = 0;
        try{
            age= (Integer.parseInt("20"+Year.substring(0, 2)))-(Integer.parseInt(birthdate.substring(0, 4)));

        }catch (Exception e){
            e.printStackTrace();

        }
    return age;
    }
}
