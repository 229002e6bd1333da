/*
 * Builds two outputs from a JDBC Connection: a filtered short list of stu0001 rows, and 124-column
 * print rows for contact-verification letters. getList runs the permission check, turns filter
 * parameters into quoted lists and assembles a parameterized SELECT, optionally with
 * remote-section subqueries over schedprd and resource. It then drops rows in Java by sped status
 * and code-store membership. printMultiple loads chosen stu0001 rows with their stuadd and
 * stucontactperms rows and passes each student through getPrintData and getPrintRow. All queries
 * go through executeQuery, with inList adding bind values in placeholder order, so clause order
 * and parameter order must change together.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.stuContactPermsRecord;
import com.belbetec.PamsDataTypes.Types.stuaddRecord;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import com.belbetec.PamsDataTypes.Util.stuContactPermsUtility;
import com.belbetec.PamsDataTypes.Util.stuaddUtility;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Has only static methods and no fields, so every call builds its own PCLDataLink, date formats
 * and result sets from the Connection passed in. Nothing here closes that Connection; its lifetime
 * stays with the caller.
 */
public class stShortFormListLogic {

    /**
     * Returns either a one-row error PamsData from checkErrors, or a PamsData whose header is the
     * ten selected stu0001 column names and whose rows are the matching students as trimmed
     * strings. If the query finds nothing, the returned PamsData has neither header nor rows. Any
     * exception during parsing or querying is logged, and whatever rows were already added are
     * still returned.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        miscLogFile.log(sa.getUserName(), "stShortFormListLogic", "<getList>");
        PamsData pd;
        PCLDataLink dlink = new PCLDataLink(con);
        // checkErrors never returns null: it gives an empty PamsData when the caller's permission
        // is RW or RO, and a PamsData holding one error row otherwise, so a row count above zero
        // means access was refused.
        pd = checkErrors(dlink, param, sa); // << Check for errors.
        try{
            // Leaves before any SQL is built, so a refused caller gets the error row back
            // unchanged, with the ERRORPDMSG and TITLE header, instead of student data.
            if (pd.getRowCount() > 0)
                return pd;
            // Setup local variables.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // sdf writes yyyy-MM-dd literals into the SQL text, while sdf2 parses the default
            // 07/01 date and formats the date given to isSped.wasSpedStudent. Swapping the two
            // would change both the SQL comparison text and the sped lookup.
            SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
            // EMPTY is the two-character text '' and serves as the "no filter" sentinel: each list
            // still equal to it skips its clause. A list that merely starts with it has a blank
            // first entry, and several filters below then also accept NULL in that column.
            String EMPTY = "''";
            String year = "",        district = EMPTY,  schoolList = EMPTY,     genderList = EMPTY,
                   raceList = EMPTY, gradeList = EMPTY, teamList = EMPTY,        specList = EMPTY,
                   clubList = EMPTY, sportList = EMPTY, homeList = EMPTY,        counList = EMPTY,
                   recnums = EMPTY,  sidnoList = EMPTY, show = "";
            Boolean showRemote = false, active = false;
            Date asofDate = null;
            isSped is = null;
            isInCodeStore inClubs = null, inSports = null, inSpec = null;
            // If reading or scrubbing the year parameter throws, the session's current year is
            // used, so year is bound as the first parameter of every general search.
            try { year = StringUtil.scrub((String) param.get("year")); }                                   catch(Exception e){ year = sa.getCurrentYear(); }
            // The fallback wraps the session district in single quotes so it has the same quoted
            // form formatCSV produces; inList depends on that form when it strips the outer
            // quotes, for example 'X' becomes the single bind value X.
            try { district = TalveLio.misc.StringUtil.formatCSV((String) param.get("district")); }                       catch(Exception e){ district = "\'"+sa.getDistrict()+"\'"; }
            try { schoolList = TalveLio.misc.StringUtil.formatCSV((String) param.get("school")); }                       catch(Exception e){ schoolList = EMPTY; }
            try { sidnoList = TalveLio.misc.StringUtil.formatCSV((String) param.get("sidno")); }                         catch(Exception e){ sidnoList = EMPTY; }
            try { recnums = TalveLio.misc.StringUtil.formatCSV((String) param.get("recnums")); }                         catch(Exception e){ recnums = EMPTY; }
            try { genderList = TalveLio.misc.StringUtil.formatCSV((String) param.get("gender")); }                       catch(Exception e){ genderList = EMPTY; }
            try { raceList = TalveLio.misc.StringUtil.formatCSV((String) param.get("ethnic")); }                         catch(Exception e){ raceList = EMPTY; }
            try { gradeList = TalveLio.misc.StringUtil.formatCSV((String) param.get("grade")); }                         catch(Exception e){ gradeList = EMPTY; }
            try { teamList = TalveLio.misc.StringUtil.formatCSV((String) param.get("team"), false); }                    catch(Exception e){ teamList = EMPTY; }
            try { specList = TalveLio.misc.StringUtil.formatCSV((String) param.get("spec")); }                           catch(Exception e){ specList = EMPTY; }
            try { clubList = TalveLio.misc.StringUtil.formatCSV((String) param.get("club")); }                           catch(Exception e){ clubList = EMPTY; }
            try { sportList = TalveLio.misc.StringUtil.formatCSV((String) param.get("sport")); }                         catch(Exception e){ sportList = EMPTY; }
            try { homeList = TalveLio.misc.StringUtil.formatCSV((param.get("homeroom") == null ? "" : (String) param.get("homeroom")), false); }                       catch(Exception e){ homeList = EMPTY; }
            try { counList = TalveLio.misc.StringUtil.formatCSV((String) param.get("counselor"), false); }               catch(Exception e){ counList = EMPTY; }
            // Only the exact texts "All", "Sped Only" and "Non Sped" are tested later. Any other
            // value, including the EMPTY fallback, still builds an isSped but filters nothing.
            try { show = StringUtil.scrub((String) param.get("sped")); }                                   catch(Exception e){ show = EMPTY; }
            // showRemote must be a java.lang.Boolean; a missing key or another type makes the
            // unboxing or cast throw, and the search falls back to the ordinary school filter.
            try { showRemote = ((Boolean) param.get("showRemote")).booleanValue(); }                       catch(Exception e){ showRemote = false; }
            // asOfDate must be a java.util.Date; any other type throws ClassCastException and is
            // treated as absent.
            try { asofDate = (Date) param.get("asOfDate"); }                                               catch(Exception e){ asofDate = null; }
            // Only a caller-supplied asOfDate sets active, which adds the enrollment-date clause;
            // a computed default date still drives the sped and code-store checks but never adds
            // that clause.
            if (asofDate == null){
                try{ // If no date was given for asOfDate, default to 07/01.
                    // Builds MM/dd/yyyy from the last two characters of year. For example, year
                    // "2024" is below 7070, so date becomes "07/01/" + "20" + "24" = 07/01/2024; a
                    // year of 7070 or more takes the "19" prefix instead.
                    int yearInt = Integer.parseInt(year);
                    String date = "07/01/";
                    if (yearInt >= 7070)
                        date += "19"+year.substring(2);
                    else
                        date += "20"+year.substring(2);
                    // A non-numeric year, a year shorter than two characters or a parse failure
                    // lands in the catch, and today's date becomes asofDate.
                    asofDate = sdf2.parse(date);}
                catch(Exception e){ asofDate = new Date(); }}
            else
                active = true;
            // Prepare query.
            String activesql = 
                "AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate IS NULL) " + 
                "AND (stlcode IS NULL OR (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "')) ";
            // The selected column order here becomes the header of the returned PamsData, and the
            // loop below copies every column by position, so adding or reordering columns changes
            // what callers receive.
            String sql = "SELECT recnum, stdistrict, stschool, styear, stlname, stfname, stmidname, stsuffix, stsidno, sthomeroom FROM stu0001 WHERE ";
            // Values must be added in the same order their ? placeholders appear in sql, because
            // executeQuery binds them by position with setString.
            List<String> sqlParams = new ArrayList<String>();
            // A recnum list replaces the whole general search: year, district, school, remote,
            // demographic, code-store and active filters are not applied in that mode.
            if (!recnums.equals(EMPTY)){
                // When recnums specified.
                sql += "stu0001.recnum IN ("+inList(recnums, sqlParams)+") ";}
            else{
                // When general search was ran.
                sqlParams.add(year);
                // year is added before the district list because styear=? comes first in the text.
                // The parenthesis opened before stdistrict stays open until the ") " appended
                // after the remote block.
                sql += "styear=? AND (stdistrict IN ("+inList(district, sqlParams)+") ";
                // Without showRemote, students are limited to the listed schools. With it, the
                // school list moves into the remote-section subquery and stschool itself is not
                // filtered.
                if (!showRemote)
                    sql += " AND stschool IN ("+inList(schoolList, sqlParams)+")";
                // Appends AND ( styear = ? AND stsidno IN (SELECT ... resection IN (SELECT ...)
                // ...)) so that only students scheduled into sections whose resource row has
                // reisremote = true match. The three closing parentheses appended after the branch
                // close these groups.
                if (showRemote){
                    sql += " AND (";
                    // With no schools given, the remote match is limited only by year and by
                    // district and school equality across stu0001, schedprd and resource, so
                    // remote students from any school matching those joins can be returned.
                    if (schoolList.equals(EMPTY)){
                        // Where district = filter and school = none.
                        sql += " (styear = ? AND stsidno IN "+
                                "(SELECT DISTINCT scsidno "+
                                "FROM stu0001, schedprd,resource "+
                                "WHERE styear = scyear "+
                                "AND scyear = reyear AND reyear = ? "+
                                "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict "+
                                "AND stschool = scschool AND scschool = reschool AND revocschool = reschool "+
                                "AND stsidno = scsidno AND resection = scsec AND resection IN "+
                                "(SELECT DISTINCT resection FROM resource "+
                                "WHERE reyear = ? "+
                                "AND reisremote = true) ";
                        // These three year values bind the styear, outer reyear and inner reyear
                        // placeholders of the string just appended; they can follow the
                        // concatenation here only because that string calls inList nowhere.
                        sqlParams.add(year);
                        sqlParams.add(year);
                        sqlParams.add(year);
                        // In remote mode activesql is appended inside the scsidno subquery, after
                        // the inner resection subquery closes, so its stedate and stldate tests
                        // apply there rather than at the outer level.
                        if(active)
                            sql += activesql;}
                    else{
                        // Where district and school filter specified.
                        sqlParams.add(year);
                        sqlParams.add(year);
                        sql += " (styear = ? AND stsidno IN "+
                                "(SELECT DISTINCT scsidno "+
                                "FROM stu0001, schedprd, resource "+
                                "WHERE styear = scyear "+
                                "AND scyear = reyear AND reyear = ? "+
                                "AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict IN ("+inList(district, sqlParams)+") "+
                                "AND stschool = scschool AND scschool = reschool AND revocdistrict IN ("+inList(district, sqlParams)+") "+
                                "AND revocschool IN ("+inList(schoolList, sqlParams)+") AND resection = scsec AND stsidno = scsidno "+
                                "AND resection IN (SELECT DISTINCT resection "+
                                "FROM resource "+
                                "WHERE reyear = ? ";
                        // Binds the inner reyear placeholder; it must come before the statement
                        // that follows, whose inList calls add the inner redistrict and reschool
                        // values.
                        sqlParams.add(year);
                        sql += "AND redistrict IN ("+inList(district, sqlParams)+") "+
                                "AND reschool IN ("+inList(schoolList, sqlParams)+") "+
                                "AND reisremote = true) ";
                        if (active)
                            sql += activesql;}
                    // Closes, in order, the scsidno subquery, the styear group and the AND ( group
                    // opened for the remote block.
                    sql += "))) "; }
                // Closes the parenthesis opened before stdistrict IN, so every clause after this
                // point is ANDed with the whole district and school condition.
                sql += ") ";
                // When the sidno list has a blank first entry, for example '','A', students with a
                // NULL stsidno also match. inList binds both "" and "A", so the clause becomes
                // stsidno IN (?,?) OR stsidno IS NULL.
                if (!sidnoList.equals(EMPTY) && sidnoList.startsWith(EMPTY))
                    sql += "AND (stsidno IN ("+inList(sidnoList, sqlParams)+") OR stsidno IS NULL) ";
                else if(!sidnoList.equals(EMPTY))
                    sql += "AND stsidno IN ("+inList(sidnoList, sqlParams)+") ";
                // Unlike the other demographic lists, gender has no IS NULL variant, so a blank
                // entry is only compared as a value.
                if (!genderList.equals(EMPTY))
                    sql += "AND stgender IN ("+inList(genderList, sqlParams)+") ";
                if (!raceList.equals(EMPTY) && raceList.startsWith(EMPTY))
                    sql += "AND (stethnic IN ("+inList(raceList, sqlParams)+")  OR stethnic IS NULL) ";
                else if (!raceList.equals(EMPTY))
                    sql += "AND stethnic IN ("+inList(raceList, sqlParams)+") ";
                if (!gradeList.equals(EMPTY) && gradeList.startsWith(EMPTY))
                    sql += "AND (stgrade IN ("+inList(gradeList, sqlParams)+")  OR stgrade IS NULL) ";
                else if (!gradeList.equals(EMPTY))
                    sql += "AND stgrade IN ("+inList(gradeList, sqlParams)+") ";
                if (!teamList.equals(EMPTY) && teamList.startsWith(EMPTY))
                    sql += "AND (stteam IN ("+inList(teamList, sqlParams)+")  OR stteam IS NULL) ";
                else if (!teamList.equals(EMPTY))
                    sql += "AND stteam IN ("+inList(teamList, sqlParams)+") ";
                // Spec, club and sport filters are not expressed in SQL. Whenever their list is
                // given, an isInCodeStore is built for the district with the quotes stripped, and
                // each fetched row is tested against it later. Both branches build the same
                // object.
                if (!specList.equals(EMPTY) && specList.startsWith(EMPTY))
                    inSpec = new isInCodeStore(asofDate, con, district.replaceAll("\'", ""), "SPEC", specList);
                else if (!specList.equals(EMPTY))
                    inSpec = new isInCodeStore(asofDate, con, district.replaceAll("\'", ""), "SPEC", specList);
                if (!clubList.equals(EMPTY) && clubList.startsWith(EMPTY))
                    inClubs = new isInCodeStore(asofDate, con, district.replaceAll("\'", ""), "CLUBS", clubList);
                else if (!clubList.equals(EMPTY))
                    inClubs = new isInCodeStore(asofDate, con, district.replaceAll("\'", ""), "CLUBS", clubList);
                if (!sportList.equals(EMPTY) && sportList.startsWith(EMPTY))
                    inSports = new isInCodeStore(asofDate, con, district.replaceAll("\'", ""), "SPORTS", sportList);
                else if (!sportList.equals(EMPTY))
                    inSports = new isInCodeStore(asofDate, con, district.replaceAll("\'", ""), "SPORTS", sportList);
                // Homeroom and counselor follow the same pattern as sidno: a blank first entry
                // widens the match to NULL, and any other list restricts to the listed values.
                if (!homeList.equals(EMPTY) && homeList.startsWith(EMPTY))
                    sql += "AND (sthomeroom IN ("+inList(homeList, sqlParams)+") OR sthomeroom IS NULL) ";
                else if (!homeList.equals(EMPTY))
                    sql += "AND sthomeroom IN ("+inList(homeList, sqlParams)+") ";
                if (!counList.equals(EMPTY) && counList.startsWith(EMPTY))
                    sql += "AND (stcounselor IN ("+inList(counList, sqlParams)+") OR stcounselor IS NULL) ";
                else if (!counList.equals(EMPTY))
                    sql += "AND stcounselor IN ("+inList(counList, sqlParams)+") ";
                // Applies activesql at the outer level: the start date must be on or before
                // asofDate or NULL, and either stlcode is NULL or stldate is NULL or later than
                // asofDate.
                if (active)
                    sql += activesql;}              
            // The row order of the result comes only from this ORDER BY, because the Java filters
            // below drop rows without reordering them.
            sql += "ORDER BY stdistrict, stschool, sthomeroom, stlname,stfname";

            ResultSet rs = null;
            // is stays null only when show is "All". The loop touches it only for "Sped Only" and
            // "Non Sped", so that null is never dereferenced there.
            if (!show.equals("All"))
                is = new isSped(asofDate, con);

            try{
                miscLogFile.log(sa.getUserName(), "stShortFormListLogic", "getList: "+sql);
                boolean use;
                // executeQuery returns a scroll-insensitive set, which the last and beforeFirst
                // calls below require.
                rs = executeQuery(con, sql, sqlParams.toArray(new String[0]));
                // last returns true only when at least one row exists, so the header is set only
                // for non-empty results. beforeFirst then rewinds so next starts at the first row.
                if (rs.last()){
                    // Add the headers.
                    Vector headerV = new Vector(1, 1);
                    // Header names come from the result metadata, trimmed, with a null name
                    // replaced by "", giving one header entry per selected column.
                    for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
                        String col;
                        col = rs.getMetaData().getColumnName(a);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);}
                    pd.set_HEADER(headerV);
                    // Load the data.
                    rs.beforeFirst();
                    // numCol is read once, outside the loop, and sizes every data row, so each row
                    // has exactly as many entries as the header.
                    int numCol = rs.getMetaData().getColumnCount();
                    use = true;

                    // use starts true for every row and any failing check clears it. The sped
                    // choice and each given code-store list must all pass, so these checks act as
                    // an AND of all active filters.
                    while (rs.next()){
                        use = true;
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        // SPED check.
                        if(show.equals("Sped Only")){
                            // The sped test is asked per student for the asofDate text in
                            // MM/dd/yyyy form. "Sped Only" keeps students for whom it returns
                            // true, and "Non Sped" keeps those for whom it returns false.
                            if(!is.wasSpedStudent(sidno, sdf2.format(asofDate)))
                                use = false;}
                        else if (show.equals("Non Sped"))
                            if(is.wasSpedStudent(sidno, sdf2.format(asofDate)))
                                use = false;
                        // SPECIAL POPS check.
                        if(!specList.equals(EMPTY))
                            if (!inSpec.isInCodeStore(sidno))
                                use = false;
                        // Clubs and sports are tested the same way as spec, each list only when it
                        // was given. A student must be found in every supplied code store to be
                        // kept.
                        if(!clubList.equals(EMPTY))
                            if (!inClubs.isInCodeStore(sidno))
                                use = false;
                        if(!sportList.equals(EMPTY))
                            if (!inSports.isInCodeStore(sidno))
                                use = false;
                        // Rows that fail any check are skipped completely, so the PamsData row
                        // count can be smaller than the number of rows the query returned.
                        if (use){
                          // Add the data.
                           Vector v = new Vector();
                           for (int i = 0; i < numCol; i++){
                               String st;
                               // Columns are read by position 1..numCol as strings; a SQL NULL
                               // becomes "" and every other value is trimmed.
                               st = rs.getString(i+1);
                               st = st == null ? "" : st.trim();
                               v.add(st);
                               st = null;}
                           pd.addRow(v);}
                        sidno = null;}
                    // Free var.
                    rs.close();
                    dlink = null;
                    sdf = sdf2 = null;
                    year = district = schoolList = genderList = raceList = gradeList = teamList = specList = clubList = sidnoList = sportList = homeList = counList = show = recnums = null;
                    }
            }catch(Exception e){
                // Errors while running or reading the query are logged with the stack trace, and
                // pd is returned with the header and any rows added before the failure.
                miscLogFile.logStackTrace(sa.getUserName(), "stShortFormListLogic", "", e.getStackTrace());}}
        catch(Exception e){
            // Catches failures from parameter handling and SQL assembly, so getList returns pd
            // instead of throwing.
            miscLogFile.logStackTrace(sa.getUserName(), "stShortFormListLogic", "", e.getStackTrace());}
        // Returns one of three shapes: the permission error row, the filtered student list, or an
        // empty PamsData.
        return pd;
    }

    // Creates a vector for the jasper report data headers.
    private static Vector getJasperHeaders(){
        // Names are the column keys of the print row, and getPrintRow must add its values in
        // exactly this order and count, 124 entries. Inserting a name here needs a matching value
        // at the same position there.
        Vector header = new Vector();
        header.addElement("letterText");//1
        header.addElement("stuName");//2
        header.addElement("stuAddy1");//3
        header.addElement("stuCityStateZip");//4
        header.addElement("stuHomeroom");//5
        header.addElement("stuPaddy1");//6
        header.addElement("stuPcityStateZip");//7
        header.addElement("stuSsn");//8
        header.addElement("stuPhone");//9
        header.addElement("stuGender");//10
        header.addElement("stuBdate");//11
        header.addElement("stuFname");//12
        header.addElement("stuFaddy1");//13
        header.addElement("stuFaddy2");//14
        header.addElement("stuFcity");//15
        header.addElement("stuFstate");//16
        header.addElement("stuFzip");//17
        header.addElement("stuFhPhone");//18
        header.addElement("stuFhPhone1");//19
        header.addElement("stuFcPhone");//20
        header.addElement("stuFcPhone1");//21
        header.addElement("stuFwPhone");//22
        header.addElement("stuFwPhone1");//23
        header.addElement("stuFbPhone");//24
        header.addElement("stuFbPhone1");//25
        header.addElement("stuFemp");//26
        header.addElement("stuFemail");//27
        header.addElement("stuMname");//28
        header.addElement("stuMaddy1");//29
        header.addElement("stuMaddy2");//30
        header.addElement("stuMcity");//31
        header.addElement("stuMstate");//32
        header.addElement("stuMzip");//33
        header.addElement("stuMhPhone");//34
        header.addElement("stuMhPhone1");//35
        header.addElement("stuMcPhone");//36
        header.addElement("stuMcPhone1");//37
        header.addElement("stuMwPhone");//38
        header.addElement("stuMwPhone1");//39
        header.addElement("stuMbPhone");//40
        header.addElement("stuMbPhone1");//41
        header.addElement("stuMemp");//42
        header.addElement("stuMemail");//43
        header.addElement("stuEname");//44
        header.addElement("stuEaddy1");//45
        header.addElement("stuEaddy2");//46
        header.addElement("stuEcity");//47
        header.addElement("stuEstate");//48
        header.addElement("stuEzip");//49
        header.addElement("stuEhPhone");//50
        header.addElement("stuEhPhone1");//51
        header.addElement("stuEcPhone");//52
        header.addElement("stuEcPhone1");//53
        header.addElement("stuEwPhone");//54
        header.addElement("stuEwPhone1");//55
        header.addElement("stuEbPhone");//56
        header.addElement("stuEbPhone1");//57
        header.addElement("stuEemp");//58
        header.addElement("stuGname");//59
        header.addElement("stuGaddy1");//60
        header.addElement("stuGaddy2");//61
        header.addElement("stuGcity");//62
        header.addElement("stuGstate");//63
        header.addElement("stuGzip");//64
        header.addElement("stuGhPhone");//65
        header.addElement("stuGhPhone1");//66
        header.addElement("stuGcPhone");//67
        header.addElement("stuGcPhone1");//68
        header.addElement("stuGwPhone");//69
        header.addElement("stuGwPhone1");//70
        header.addElement("stuGbPhone");//71
        header.addElement("stuGbPhone1");//72
        header.addElement("stuGemp");//73
        header.addElement("stuGemail");//74
        header.addElement("stuResidesWith");//75
        header.addElement("stuSchool");//76
        header.addElement("schAddress");//77
        header.addElement("schCityStateZip");//78
        // showMailHeader is always "true"; getPrintRow adds that literal at position 79.
        header.addElement("showMailHeader");//79
        header.addElement("stuYear");//80
        header.addElement("stuGrade");//81
        header.addElement("stuPaddy2");//82
        header.addElement("stuPRace");//83
        header.addElement("stuSRace");//84
        header.addElement("allowVideo");//85
        header.addElement("allowEvaluation");//86
        header.addElement("allowLeave");//87
        header.addElement("allowInvasive");//88
        header.addElement("allowInternet");//89
        header.addElement("allowParent");//90
        // The thirty f, m and g entries from fhTardy to gcEvnt are filled from the jcommPerms
        // vector in order: father home, father cell, mother home, mother cell, guardian home,
        // guardian cell, each with tardy, attendance, discipline, grades and event.
        header.addElement("fhTardy");//91
        header.addElement("fhAtnd");//92
        header.addElement("fhDisc");//93
        header.addElement("fhGrds");//94
        header.addElement("fhEvnt");//95
        header.addElement("fcTardy");//96
        header.addElement("fcAtnd");//97
        header.addElement("fcDisc");//98
        header.addElement("fcGrds");//99
        header.addElement("fcEvnt");//100
        header.addElement("mhTardy");//101
        header.addElement("mhAtnd");//102
        header.addElement("mhDisc");//103
        header.addElement("mhGrds");//104
        header.addElement("mhEvnt");//105
        header.addElement("mcTardy");//106
        header.addElement("mcAtnd");//107
        header.addElement("mcDisc");//108
        header.addElement("mcGrds");//109
        header.addElement("mcEvnt");//110
        header.addElement("ghTardy");//111
        header.addElement("ghAtnd");//112
        header.addElement("ghDisc");//113
        header.addElement("ghGrds");//114
        header.addElement("ghEvnt");//115
        header.addElement("gcTardy");//116
        header.addElement("gcAtnd");//117
        header.addElement("gcDisc");//118
        header.addElement("gcGrds");//119
        header.addElement("gcEvnt");//120
        // The three psn entries carry the values of the father, mother and guardian ssn getters,
        // placed after the thirty permission columns.
        header.addElement("stuFpsn");//121
        header.addElement("stuMpsn");//122
        header.addElement("stuGpsn");//123
        // schoolName takes its value from the sponsor lookup with the fixed school code "700"
        // rather than the student's own school, whose name fills stuSchool at position 76.
        header.addElement("schoolName");//124
        return header;
    }

    /**
     * Returns a PamsData with the 124 print headers and one slot per requested recnum, each
     * student's row placed at the index recnumOrder gives for that recnum. Slots for recnums with
     * no stu0001 row remain null, and a failure partway through leaves later slots null.
     */
    public static PamsData printMultiple(Connection con, HashMap param, secAdd sa){
        PamsData returnPD = new PamsData();
        returnPD.set_HEADER(getJasperHeaders());
        try{
            PCLDataLink dlink = new PCLDataLink(con);
            HashMap recnumOrder = null;
            // The default '-1' keeps the SQL and the slot count valid when printRecnums is
            // missing; it yields one slot and one bind value.
            String recnums = "\'-1\'";
            try { recnums = TalveLio.misc.StringUtil.formatCSV((String) param.get("printRecnums")); }    catch(Exception e){ recnums = "\'-1\'"; }
            // recnumOrder must map each recnum string to an Integer slot index between 0 and the
            // number of recnums minus one. A missing entry yields -1, and Vector.set then throws,
            // which ends the loop through the inner catch.
            try { recnumOrder = (HashMap) param.get("recnumOrder"); }                      catch(Exception e){ }
            stuaddUtility stuaddU = null;
            studentUtility su = new studentUtility();
            String district = (String) param.get("district");
            // The stuadd query is limited to the sidnos passed in, not to the students the recnums
            // select. A student whose sidno is not in that list gets a null stuadd record.
            String sids = TalveLio.misc.StringUtil.formatCSV((String) param.get("sidnos"));
            String year = (String) param.get("year");
            List<String> addParams = new ArrayList<String>();
            addParams.add(district);
            // All stuadd rows for the district and sidno list are fetched once and scanned for
            // each student, rather than queried per student.
            String sqlAdd = "SELECT * FROM stuadd WHERE sadistrict = ? "+
                       "AND sasidno IN ("+inList(sids, addParams)+")";
            boolean showSSN = false;
            try { showSSN = ((Boolean) param.get("showSSN")).booleanValue(); }             catch(Exception e){ }
            ResultSet rs;
            // Pads the row vector with nulls to the number of comma-separated recnums, for example
            // '5','9' gives two slots, so set can place rows by index in any order.
            returnPD.get_ROWS().setSize(recnums.split(",").length);
            try{
                ResultSet rsAdd = executeQuery(con, sqlAdd, addParams.toArray(new String[0]));
                List<String> recParams = new ArrayList<String>();
                // ORDER BY stlname sets only the processing order; the final order in returnPD
                // comes from recnumOrder.
                String sql = "SELECT * FROM stu0001 WHERE recnum IN ("+inList(recnums, recParams)+") ORDER BY stlname";
                rs = executeQuery(con, sql, recParams.toArray(new String[0]));
                // first both checks for an empty result and needs the scrollable set; beforeFirst
                // then rewinds so the while loop also visits the first row.
                if (rs.first()){
                    rs.beforeFirst();
                    while(rs.next()){
                        // Load headers for stumaster.
                        Vector rowV = new Vector(1, 1);
                        Vector headerV = new Vector(1, 1);
                        // Copies the whole current row, with column names as header, into a
                        // one-row PamsData, since studentUtility builds a studentRecord from
                        // PamsData rather than from a ResultSet.
                        for(int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
                            headerV.addElement(rs.getMetaData().getColumnName(a));
                            rowV.addElement(rs.getString(a));}
                        PamsData stuPD = new PamsData();
                        stuPD.set_HEADER(headerV);
                        Vector srV = new Vector();
                        srV.add(rowV);
                        stuPD.set_ROWS(srV);
                        su.setPamsData(stuPD);
                        studentRecord sr =  su.getStudentRecord();
                        stuaddRecord sta = null;
                        // Linear scan of the shared stuadd set for each student. The first row
                        // whose trimmed sasidno equals the student's sidno wins, and break stops
                        // the search; with no match sta stays null.
                        if (rsAdd.first()){
                            rsAdd.beforeFirst();
                            // Find the stuadd row for this student.
                            while (rsAdd.next()){
                                if (rsAdd.getString("sasidno").trim().equals(sr.getStsidno())){
                                    Vector rowVAdd = new Vector(1, 1);
                                    Vector headerVAdd = new Vector(1, 1);
                                    for(int a = 1; a <= rsAdd.getMetaData().getColumnCount(); a++){
                                        headerVAdd.addElement(rsAdd.getMetaData().getColumnName(a));
                                        rowVAdd.addElement(rsAdd.getString(a));}
                                    PamsData stuaddPD = new PamsData();
                                    stuaddPD.set_HEADER(headerVAdd);
                                    Vector saV = new Vector();
                                    saV.add(rowVAdd);
                                    stuaddPD.set_ROWS(saV);
                                    stuaddU = new stuaddUtility();
                                    stuaddU.setPamsData(stuaddPD);
                                    sta =  stuaddU.getStuaddRecord();
                                    break;}}}
                        // Contact permissions are queried per student with district and sidno
                        // bound. No rows leave permsPD as an empty PamsData, which getPrintRow
                        // treats as all permissions false.
                        String sqlPerm = "SELECT * FROM stucontactperms WHERE cpdistrict = ? "+
                                         "AND cpsidno = ?";
                        ResultSet rsPerm = executeQuery(con, sqlPerm, district, sr.getStsidno());
                        PamsData permsPD = new PamsData();
                        if(rsPerm.first()){
                            Vector headerpermV = new Vector(1, 1);
                            for(int a = 1; a <= rsPerm.getMetaData().getColumnCount(); a++)
                                headerpermV.addElement(rsPerm.getMetaData().getColumnName(a));
                            Vector cpV = new Vector();
                            rsPerm.beforeFirst();
                            while(rsPerm.next()){
                                Vector rowpermV = new Vector(1, 1);
                                for(int a = 1; a <= rsPerm.getMetaData().getColumnCount(); a++)
                                    rowpermV.addElement(rsPerm.getString(a));
                                cpV.add(rowpermV);}
                            PamsData stuPermPD = new PamsData();
                            stuPermPD.set_HEADER(headerpermV);
                            stuPermPD.set_ROWS(cpV);
                            stuContactPermsUtility permU = new stuContactPermsUtility();
                            permU.setPamsData(stuPermPD);
                            stuContactPermsRecord[] cp = permU.getStuContactPermsArray();
                            // loadContactPermsData always returns six rows in a fixed order,
                            // replacing the raw permission rows with the layout getPrintRow reads.
                            permsPD = loadContactPermsData(cp);}
                        // These keys are the ones getPrintData reads, so renaming one here without
                        // changing it there silently leaves that value null.
                        HashMap printMap = new HashMap();
                        try{
                            printMap.put("conPerms", permsPD);
                            printMap.put("stuRecord", sr);
                            printMap.put("stuAddRec", sta);
                            printMap.put("year", year);
                            printMap.put("showSSN", showSSN);}
                        catch(Exception e){ e.printStackTrace(); }
                        // Builds the single print row for this student and stores it at its
                        // requested slot, unboxing the Integer from recnumOrder.
                        returnPD.get_ROWS().set(((Integer) getParamValue(recnumOrder, sr.getRecnum(), -1)).intValue(), getPrintData(con, printMap, sa).getRow(0));
                        }
                }
            }catch(Exception e){
                // Any failure in the query or row loop is printed to stdout here, and rows placed
                // before it stay in returnPD.
                System.out.println("error printing multiple: "+e.toString());
                e.printStackTrace();
            }
        }catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "stShortFormListLogic", "printMultiple", e.getStackTrace()); }
        return returnPD;
    }

    /**
     * Wraps getPrintRow into a PamsData with the 124 print headers and exactly one row. param must
     * hold stuRecord, conPerms, stuAddRec, year and showSSN; a failure is logged and a PamsData
     * without rows is returned.
     */
    public static PamsData getPrintData(Connection con, HashMap param, secAdd sa){
            boolean showSSN = false;
            // A missing or non-Boolean showSSN throws here and leaves showSSN false, so the
            // student SSN column is blank.
            try{ showSSN = ((Boolean) param.get("showSSN")).booleanValue(); } catch(Exception e){ e.printStackTrace(); }
            PamsData pd = new PamsData();
            try{
                PCLDataLink dlink = new PCLDataLink(con);
                studentRecord stu = (studentRecord) param.get("stuRecord");
                PamsData permsPD = (PamsData) param.get("conPerms");
                stuaddRecord saRecord = (stuaddRecord) param.get("stuAddRec");
                String year = (String) param.get("year");
                pd.set_HEADER(getJasperHeaders());
                // getPrintRow returns a vector holding one row vector, which becomes the whole
                // rows vector of pd; callers take getRow(0).
                pd.set_ROWS(getPrintRow(dlink, stu, year, saRecord, permsPD, showSSN, sa));
            }catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "stShortFormListLogic", "getPrintData", e.getStackTrace()); }
            return pd;
    }

    /**
     * Flattens one student into 124 string entries ordered like getJasperHeaders. Every
     * studentRecord getter used must return a non-null String, because equals is called on it
     * directly; the literal text "null" is replaced by "". Exceptions from those calls propagate
     * to getPrintData.
     */
    private static Vector getPrintRow(PCLDataLink dlink, studentRecord stu, String year, stuaddRecord sa, PamsData permsPD, boolean showSSN, secAdd _SA) throws Exception{
        // Setup local variables.
        // Student info.
        String Lname = stu.getStlname();
        if (Lname.equals("null"))
            Lname="";
        String Fname = stu.getStfname();
        if (Fname.equals("null"))
            Fname="";
        String MidName = stu.getStmidname();
        if (MidName.equals("null"))
            MidName="";
        // Joins last, first and middle names with single spaces and no comma, so blank parts leave
        // extra spaces, for example a blank middle name gives "Last First ".
        String stuName = Lname + " " + Fname + " " + MidName;

        String staddress1 = stu.getStaddress1();
        if (staddress1.equals("null"))
            staddress1="";
        String staddress2 = stu.getStaddress2();
        if (staddress2.equals("null"))
            staddress2="";
        // Street lines are joined with one space, so a blank second line leaves a trailing space.
        String stuAddy1 = staddress1 + " " + staddress2;

        String stcity = stu.getStcity();
        if (stcity.equals("null"))
           stcity="";
        String ststate = stu.getStstate();
        if (ststate.equals("null"))
            ststate="";
        String stzip = stu.getStzip();
        if (stzip.equals("null"))
            stzip="";
        // City, state and zip are joined with single spaces, without the comma getSchoolParams
        // uses for the school address.
        String stuCityStateZip = stcity +" " + ststate +" "+ stzip;

        String stuHomeroom = stu.getSthomeroom();
        if (stuHomeroom.equals("null"))
            stuHomeroom="";

        String staddress1911 = stu.getStaddress1911();
        if (staddress1911.equals("null"))
            staddress1911="";        
        String staddress2911 = stu.getStaddress2911();
        if (staddress2911.equals("null"))
            staddress2911="";
        // The 911 address getters fill stuPaddy1 at position 6 and stuPaddy2 at position 82
        // unchanged, and stuPcityStateZip at position 7 is joined like the other city lines.
        String stuPaddy1 = staddress1911;
        String stuPaddy2 = staddress2911;

        String stcity911 = stu.getStcity911();
        if (stcity911.equals("null"))
           stcity911="";
        String ststate911 = stu.getStstate911();
        if (ststate911.equals("null"))
            ststate911="";
        String stzip911 = stu.getStzip911();
        if (stzip911.equals("null"))
            stzip911="";
        String stuPcityStateZip = stcity911 +" " + ststate911 +" "+ stzip911;

        String stuSsn = stu.getStssn();
        if (stuSsn.equals("null"))
            stuSsn="";
        // Only the student's own SSN is cleared by showSSN; the father, mother and guardian values
        // read from the ssn getters below are added as they are.
        if (!(showSSN))
            stuSsn="";

        String sthphone = stu.getSthphone();
        if (sthphone.equals("null"))
            sthphone="";
        String sthphone1 = stu.getSthphone1();
        if (sthphone1.equals("null"))
            sthphone1="";
        String sthphoneext = stu.getSthphoneext();
        if (sthphoneext.equals("null"))
            sthphoneext="";
        // The three phone parts are trimmed and joined before formatting, so for example "555",
        // "1234" and "" reach formatPhone as "5551234".
        String stuPhone = sthphone.trim()+sthphone1.trim()+sthphoneext.trim();
        stuPhone = StringUtil.formatPhone(stuPhone);

        String stuGender = stu.getStgender();
        if (stuGender.equals("null"))
            stuGender="";
        String stuBdate = stu.getStbirthdate();
        if (stuBdate.equals("null"))
            stuBdate="";

        // Resides with info.
        String stresideslname = stu.getStresideswithlname();
        if(stresideslname.equals("null"))
            stresideslname = "";
        String stresidesfname = stu.getStresideswithfname();
        if(stresidesfname.equals("null"))
            stresidesfname = "";
        String stresidesmidname = stu.getStresideswithmidname();
        if(stresidesmidname.equals("null"))
            stresidesmidname = "";
        // A comma follows the last name only when a first name exists, so "Last", "First", "M"
        // gives "Last, First M", while a blank first name gives "Last  M".
        String rcomma = (stresidesfname.equals("")) ? "" : ",";
        String stuResidesWith = stresideslname+rcomma+" "+stresidesfname+" "+stresidesmidname;

        // Father info.
        String stflname = stu.getStflname();
        if(stflname.equals("null"))
            stflname = "";
        String stffname = stu.getStffname();
        if(stffname.equals("null"))
            stffname = "";
        String stfmidname = stu.getStfmidname();
        if(stfmidname.equals("null"))
            stfmidname = "";
        // Father, mother, emergency and guardian names use the same rule as the resides-with name:
        // a comma only when the first name is non-blank.
        String fcomma = (stffname.equals("")) ? "" : ",";
        String stuFname = stflname+fcomma+" "+stffname+" "+stfmidname;

        String stuFaddy1 = stu.getStfaddress1();
        if(stuFaddy1.equals("null"))
            stuFaddy1 = "";
        String stuFaddy2 = stu.getStfaddress2();
        if(stuFaddy2.equals("null"))
            stuFaddy2 = "";
        String stuFcity = stu.getStfcity();
        if (stuFcity.equals("null"))
           stuFcity="";
        String stuFstate = stu.getStfstate();
        if (stuFstate.equals("null"))
            stuFstate="";
        String stuFzip = stu.getStfzip();
        if (stuFzip.equals("null"))
            stuFzip="";

        // Each contact's phone parts are kept separately here; below, the raw first part fills one
        // column and the joined formatted number fills the next.
        String stuFhPhone = stu.getStfhomeph();
        if (stuFhPhone.equals("null"))
            stuFhPhone="";
        String stuFhPhone1 = stu.getStfhomeph1();
        if (stuFhPhone1.equals("null"))
            stuFhPhone1="";
        String stuFhPhoneext = stu.getStfhomephext();
        if (stuFhPhoneext.equals("null"))
            stuFhPhoneext="";
        String stuFcPhone = stu.getStfcellph();
        if (stuFcPhone.equals("null"))
            stuFcPhone="";
        String stuFcPhone1 = stu.getStfcellph1();
        if (stuFcPhone1.equals("null"))
            stuFcPhone1 ="";
        String stuFwPhone = stu.getStfworkph();
        if (stuFwPhone.equals("null"))
            stuFwPhone="";
        String stuFwPhone1 = stu.getStfworkph1();
        if (stuFwPhone1.equals("null"))
            stuFwPhone1="";
        String stuFwPhoneext = stu.getStfworkphext();
        if (stuFwPhoneext.equals("null"))
            stuFwPhoneext="";
        String stuFbPhone = stu.getStfbeeper();
        if (stuFbPhone.equals("null"))
            stuFbPhone="";
        String stuFbPhone1 = stu.getStfbeeper1();
        if (stuFbPhone1.equals("null"))
            stuFbPhone1="";

        String stuFemp = stu.getStfemp();
        if (stuFemp.equals("null"))
            stuFemp="";
        String stuFemail = stu.getStfemail();
        if (stuFemail.equals("null"))
            stuFemail="";
        String stuFpsn = stu.getStfssn();
        if (stuFpsn.equals("null"))
            stuFpsn="";

        // Mother info.
        String stmlname = stu.getStmlname();
        if(stmlname.equals("null"))
            stmlname = "";
        String stmfname = stu.getStmfname();
        if(stmfname.equals("null"))
            stmfname = "";
        String stmmidname = stu.getStmmidname();
        if(stmmidname.equals("null"))
            stmmidname = "";
        String mcomma = (stmfname.equals("")) ? "" : ",";
        String stuMname = stmlname+mcomma+" "+stmfname+" "+stmmidname;

        String stuMaddy1 = stu.getStmaddress1();
        if(stuMaddy1.equals("null"))
            stuMaddy1 = "";
        String stuMaddy2 = stu.getStmaddress2();
        if(stuMaddy2.equals("null"))
            stuMaddy2 = "";
        String stuMcity = stu.getStmcity();
        if (stuMcity.equals("null"))
           stuMcity ="";
        String stuMstate = stu.getStmstate();
        if (stuMstate.equals("null"))
            stuMstate ="";
        String stuMzip = stu.getStmzip();
        if (stuMzip.equals("null"))
           stuMzip ="";

        String stuMhPhone = stu.getStmhomeph();
        if (stuMhPhone.equals("null"))
            stuMhPhone="";
        String stuMhPhone1 = stu.getStmhomeph1();
        if (stuMhPhone1.equals("null"))
            stuMhPhone1="";
        String stuMhPhoneext = stu.getStmhomephext();
        if (stuMhPhoneext.equals("null"))
            stuMhPhoneext ="";
        String stuMcPhone = stu.getStmcellph();
        if (stuMcPhone.equals("null"))
            stuMcPhone ="";
        String stuMcPhone1 = stu.getStmcellph1();
        if (stuMcPhone1.equals("null"))
            stuMcPhone1 ="";
        String stuMwPhone = stu.getStmworkph();
        if (stuMwPhone.equals("null"))
            stuMwPhone="";
        String stuMwPhone1 = stu.getStmworkph1();
        if (stuMwPhone1.equals("null"))
            stuMwPhone1="";
        String stuMwPhoneext = stu.getStmworkphext();
        if (stuMwPhoneext.equals("null"))
            stuMwPhoneext="";
        String stuMbPhone = stu.getStmbeeper();
        if (stuMbPhone.equals("null"))
            stuMbPhone="";
        String stuMbPhone1 = stu.getStmbeeper1();
        if (stuMbPhone1.equals("null"))
            stuMbPhone1="";

        String stuMemp = stu.getStmemp();
        if (stuMemp.equals("null"))
            stuMemp="";
        String stuMemail = stu.getStmemail();
        if (stuMemail.equals("null"))
            stuMemail="";
        String stuMpsn = stu.getStmssn();
        if (stuMpsn.equals("null"))
            stuMpsn="";

        // Emergency info.
        String stelname = stu.getStelname();
        if(stelname.equals("null"))
            stelname = "";
        String stefname = stu.getStefname();
        if(stefname.equals("null"))
            stefname = "";
        String stemidname = stu.getStemidname();
        if(stemidname.equals("null"))
            stemidname = "";
        String ecomma = (stefname.equals("")) ? "" : ",";
        String stuEname = stelname+ecomma+" "+stefname+" "+stemidname;

        String stuEaddy1 = stu.getSteaddress1();
        if(stuEaddy1.equals("null"))
            stuEaddy1 = "";
        String stuEaddy2 = stu.getSteaddress2();
        if(stuEaddy2.equals("null"))
            stuEaddy2 = "";
        String stuEcity = stu.getStecity();
        if (stuEcity.equals("null"))
           stuEcity ="";
        String stuEstate = stu.getStestate();
        if (stuEstate.equals("null"))
            stuEstate="";
        String stuEzip = stu.getStezip();
        if (stuEzip.equals("null"))
            stuEzip="";

        String stuEhPhone = stu.getStehomeph();
        if (stuEhPhone.equals("null"))
            stuEhPhone="";
        String stuEhPhone1 = stu.getStehomeph1();
        if (stuEhPhone1.equals("null"))
            stuEhPhone1="";
        String stuEhPhoneext = stu.getStehomephext();
        if (stuEhPhoneext.equals("null"))
            stuEhPhoneext="";
        String stuEcPhone = stu.getStecellph();
        if (stuEcPhone.equals("null"))
            stuEcPhone="";
        String stuEcPhone1 = stu.getStecellph1();
        if (stuEcPhone1.equals("null"))
            stuEcPhone1="";
        String stuEwPhone = stu.getSteworkph();
        if (stuEwPhone.equals("null"))
            stuEwPhone="";
        String stuEwPhone1 = stu.getSteworkph1();
        if (stuEwPhone1.equals("null"))
            stuEwPhone1="";
        String stuEwPhoneext = stu.getSteworkphext();
        if (stuEwPhoneext.equals("null"))
            stuEwPhoneext="";
        String stuEbPhone = stu.getStebeeper();
        if (stuEbPhone.equals("null"))
            stuEbPhone="";
        String stuEbPhone1 = stu.getStebeeper1();
        if (stuEbPhone1.equals("null"))
            stuEbPhone1="";

        String stuEemp = stu.getSteemp();
        if (stuEemp.equals("null"))
            stuEemp="";

        // Guardian info.
        String stglname = stu.getStglname();
        if(stglname.equals("null"))
            stglname = "";
        String stgfname = stu.getStgfname();
        if(stgfname.equals("null"))
            stgfname = "";
        String stgmidname = stu.getStgmidname();
        if(stgmidname.equals("null"))
            stgmidname = "";
        String gcomma = (stgfname.equals("")) ? "" : ",";
        String stuGname = stglname+gcomma+" "+stgfname+" "+stgmidname;

        String stuGaddy1 = stu.getStgaddress1();
        if(stuGaddy1.equals("null"))
            stuGaddy1 = "";
        String stuGaddy2 = stu.getStgaddress2();
        if(stuGaddy2.equals("null"))
            stuGaddy2 = "";
        String stuGcity = stu.getStgcity();
        if (stuGcity.equals("null"))
           stuGcity ="";
        String stuGstate = stu.getStgstate();
        if (stuGstate.equals("null"))
            stuGstate="";
        String stuGzip = stu.getStgzip();
        if (stuGzip.equals("null"))
            stuGzip="";

        String stuGhPhone = stu.getStghomeph();
        if (stuGhPhone.equals("null"))
            stuGhPhone="";
        String stuGhPhone1 = stu.getStghomeph1();
        if (stuGhPhone1.equals("null"))
            stuGhPhone1="";
        String stuGhPhoneext = stu.getStghomephext();
        if (stuGhPhoneext.equals("null"))
            stuGhPhoneext="";
        String stuGcPhone = stu.getStgcellph();
        if (stuGcPhone.equals("null"))
            stuGcPhone="";
        String stuGcPhone1 = stu.getStgcellph1();
        if (stuGcPhone1.equals("null"))
            stuGcPhone1="";
        String stuGwPhone = stu.getStgworkph();
        if (stuGwPhone.equals("null"))
            stuGwPhone="";
        String stuGwPhone1 = stu.getStgworkph1();
        if (stuGwPhone1.equals("null"))
            stuGwPhone1="";
        String stuGwPhoneext = stu.getStgworkphext();
        if (stuGwPhoneext.equals("null"))
            stuGwPhoneext="";
        String stuGbPhone = stu.getStgbeeper();
        if (stuGbPhone.equals("null"))
            stuGbPhone="";
        String stuGbPhone1 = stu.getStgbeeper1();
        if (stuGbPhone1.equals("null"))
            stuGbPhone1="";

        String stuGemp = stu.getStgemp();
        if (stuGemp.equals("null"))
            stuGemp="";
        String stuGemail = stu.getStgemail();
        if (stuGemail.equals("null"))
            stuGemail="";
        String stuGpsn = stu.getStgssn();
        if (stuGpsn.equals("null"))
            stuGpsn="";

        // School info.
        HashMap schInfo = getSchoolParams(dlink.getConnection(), year, stu.getStdistrict(), stu.getStschool());
        String SchoolName = StringUtil.scrub((String) schInfo.get("SchoolName"));
        String schAddress = StringUtil.scrub((String) schInfo.get("Address"));
        String schCityStateZip = StringUtil.scrub((String) schInfo.get("CityStateZip"));
        String grade = stu.getStgrade();
        if (grade.equals("null"))
            grade="";
        String pRace = stu.getStethnic();
        if (pRace.equals("null"))
            pRace="";
        String sRace = stu.getStsethnic();
        if (sRace.equals("null"))
            sRace="";
        // -- END

        Vector rowV = new Vector();// Creates a vector for row data.
        // getLetterText ignores its argument, so every row carries the same fixed letter text in
        // column 1.
        rowV.addElement(getLetterText(_SA));//1
        rowV.addElement(stuName);//2
        rowV.addElement(stuAddy1);//3
        rowV.addElement(stuCityStateZip);//4
        rowV.addElement(stuHomeroom);//5
        rowV.addElement(stuPaddy1);//6
        rowV.addElement(stuPcityStateZip);//7
        rowV.addElement(stuSsn);//8
        rowV.addElement(stuPhone);//9
        
        // Only a trimmed "F" prints as Female; every other value, including blank, prints as Male.
        if (stuGender.trim().equals("F")){
            stuGender="Female";}
        else {
            stuGender = "Male";}
        rowV.addElement(stuGender);//10
        
        rowV.addElement(stuBdate);//11
        rowV.addElement(stuFname);//12
        rowV.addElement(stuFaddy1);//13
        rowV.addElement(stuFaddy2);//14
        rowV.addElement(stuFcity);//15
        rowV.addElement(stuFstate);//16
        rowV.addElement(stuFzip);//17
        rowV.addElement(stuFhPhone);//18
        // Home and work numbers are formatted from first part, second part and extension joined,
        // and cell numbers from the first two parts only. All three use the two-argument
        // formatPhone with the session.
        rowV.addElement(StringUtil.formatPhone(stuFhPhone+stuFhPhone1+stuFhPhoneext, _SA));//19
        rowV.addElement(stuFcPhone);//20
        rowV.addElement(StringUtil.formatPhone(stuFcPhone+stuFcPhone1, _SA));//21
        rowV.addElement(stuFwPhone);//22
        rowV.addElement(StringUtil.formatPhone(stuFwPhone+stuFwPhone1+stuFwPhoneext, _SA));//23
        rowV.addElement(stuFbPhone);//24
        // The formatted beeper column uses only the second beeper part through the one-argument
        // formatPhone, while the column before it holds the raw first part.
        rowV.addElement(StringUtil.formatPhone(stuFbPhone1));//25
        rowV.addElement(stuFemp);//26
        rowV.addElement(stuFemail);//27
        rowV.addElement(stuMname);//28
        rowV.addElement(stuMaddy1);//29
        rowV.addElement(stuMaddy2);//30
        rowV.addElement(stuMcity);//31
        rowV.addElement(stuMstate);//32
        rowV.addElement(stuMzip);//33
        rowV.addElement(stuMhPhone);//34
        rowV.addElement(StringUtil.formatPhone(stuMhPhone+stuMhPhone1+stuMhPhoneext, _SA));//35
        rowV.addElement(stuMcPhone);//36
        rowV.addElement(StringUtil.formatPhone(stuMcPhone+stuMcPhone1, _SA));//37
        rowV.addElement(stuMwPhone);//38
        rowV.addElement(StringUtil.formatPhone(stuMwPhone+stuMwPhone1+stuMwPhoneext, _SA));//39
        rowV.addElement(stuMbPhone);//40
        rowV.addElement(StringUtil.formatPhone(stuMbPhone1));//41
        rowV.addElement(stuMemp);//42
        rowV.addElement(stuMemail);//43
        rowV.addElement(stuEname);//44
        rowV.addElement(stuEaddy1);//45
        rowV.addElement(stuEaddy2);//46
        rowV.addElement(stuEcity);//47
        rowV.addElement(stuEstate);//48
        rowV.addElement(stuEzip);//49
        rowV.addElement(stuEhPhone);//50
        rowV.addElement(StringUtil.formatPhone(stuEhPhone+stuEhPhone1+stuEhPhoneext, _SA));//51
        rowV.addElement(stuEcPhone);//52
        rowV.addElement(StringUtil.formatPhone(stuEcPhone+stuEcPhone1, _SA));//53
        rowV.addElement(stuEwPhone);//54
        rowV.addElement(StringUtil.formatPhone(stuEwPhone+stuEwPhone1+stuEwPhoneext, _SA));//55
        rowV.addElement(stuEbPhone);//56
        rowV.addElement(StringUtil.formatPhone(stuEbPhone1));//57
        rowV.addElement(stuEemp);//58
        rowV.addElement(stuGname);//59
        rowV.addElement(stuGaddy1);//60
        rowV.addElement(stuGaddy2);//61
        rowV.addElement(stuGcity);//62
        rowV.addElement(stuGstate);//63
        rowV.addElement(stuGzip);//64
        rowV.addElement(stuGhPhone);//65
        rowV.addElement(StringUtil.formatPhone(stuGhPhone+stuGhPhone1+stuGhPhoneext, _SA));//66
        rowV.addElement(stuGcPhone);//67
        rowV.addElement(StringUtil.formatPhone(stuGcPhone+stuGcPhone1, _SA));//68
        rowV.addElement(stuGwPhone);//69
        rowV.addElement(StringUtil.formatPhone(stuGwPhone+stuGwPhone1+stuGwPhoneext, _SA));//70
        rowV.addElement(stuGbPhone);//71
        rowV.addElement(StringUtil.formatPhone(stuGbPhone1));//72
        rowV.addElement(stuGemp);//73
        rowV.addElement(stuGemail);//74
        rowV.addElement(stuResidesWith);//75
        rowV.addElement(SchoolName);//76
        rowV.addElement(schAddress);//77
        rowV.addElement(schCityStateZip);//78
        // Column 79 is always the text "true"; column 80 repeats the year passed in rather than a
        // field of the student record.
        rowV.addElement("true");//79
        rowV.addElement(year);//80
        rowV.addElement(grade);//81
        rowV.addElement(stuPaddy2);//82
        rowV.addElement(pRace);//83
        rowV.addElement(sRace);//84
        // State contact permissions.
        String video = "", eval = "", leave = "", invasive = "", internet = "", parnet = "";
        // sa here is the stuadd record, not the session. When printMultiple found no stuadd row it
        // is null, the six values stay "", and every state permission column prints "false".
        if (sa != null){
            video = sa.getSaperm_photo_vt();
            if (video.equals("null"))
                video="";
            eval = sa.getSaperm_test_eva();
            if (eval.equals("null"))
                eval="";
            leave = sa.getSaperm_lv_w();
            if (leave.equals("null"))
                leave="";
            invasive = sa.getSanon_invasive_r();
            if (invasive.equals("null"))
                invasive="";
            internet = sa.getSaperm_acces_in();
            if (internet.equals("null"))
                internet="";
            parnet = sa.getSasecparperm();
            if (parnet.equals("null"))
                parnet="";}
        Vector perms = new Vector();
        // Six slots default to "false", and only an exact "Y" turns a slot to "true". For example
        // a video value of "y" or "Yes" still prints "false".
        for(int i = 0; i < 6; i++)
            perms.add("false");
        if (video.equals("Y"))
            perms.setElementAt("true", 0);
        else
            perms.setElementAt("false", 0);
        if (eval.equals("Y"))
            perms.setElementAt("true", 1);
        else
            perms.setElementAt("false", 1);
        if (leave.equals("Y"))
            perms.setElementAt("true", 2);
        else
            perms.setElementAt("false", 2);
        if (invasive.equals("Y"))
            perms.setElementAt("true", 3);
        else
            perms.setElementAt("false", 3);
        if (internet.equals("Y"))
            perms.setElementAt("true", 4);
        else
            perms.setElementAt("false", 4);
        if (parnet.equals("Y"))
            perms.setElementAt("true", 5);
        else
            perms.setElementAt("false", 5);
        // Add to row.
        rowV.addElement(perms.elementAt(0).toString());//A1
        // The six state permission flags fill columns 85 to 90 in the order video, evaluation,
        // leave, invasive, internet, parent.
        rowV.addElement(perms.elementAt(1).toString());//A2
        rowV.addElement(perms.elementAt(2).toString());//A3
        rowV.addElement(perms.elementAt(3).toString());//A4
        rowV.addElement(perms.elementAt(4).toString());//A5
        rowV.addElement(perms.elementAt(5).toString());//A6
        // Jcomm permissions.
        Vector jcommPerms = new Vector();
        // Thirty slots default to "false". Index 0 to 9 hold father home then cell, 10 to 19
        // mother, and 20 to 29 guardian, each five as tardy, attendance, discipline, grades,
        // event.
        for (int i = 0; i < 30; i++)
            jcommPerms.addElement("false");
        try{
            // permsPD is the six-row table from loadContactPermsData or an empty PamsData. first
            // on an empty table skips the loop, and a null permsPD throws into the outer catch, so
            // in both cases all thirty slots stay "false".
            if (permsPD.first()){
                permsPD.beforeFirst();
                while(permsPD.next()){
                    String type = permsPD.getString("type");
                    String contact = permsPD.getString("person");
                    // Rows are routed by the exact person and type texts written by createData.
                    // Any other person or type leaves its slots at "false".
                    if (contact.equals("MOTHER")){
                        if (type.equals("HOME")){
                            try{
                                System.out.println("PERMSPD ROW: "+permsPD.getRow().toString());
                                System.out.println("ENDED UP HERE: "+permsPD.getObject("tardy"));
                                // Copies the stored "true" or "false" text for each message column
                                // into the mother's home slots 10 to 14; a failure in one group is
                                // printed and leaves that group's remaining slots unchanged.
                                jcommPerms.setElementAt( permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 10);
                                jcommPerms.setElementAt( permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 11);
                                jcommPerms.setElementAt( permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 12);
                                jcommPerms.setElementAt( permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 13);
                                jcommPerms.setElementAt( permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 14);}
                            catch(Exception e) { e.printStackTrace(); }}
                        else if (type.equals("CELL")){
                            try{
                                jcommPerms.setElementAt( permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 15);
                                jcommPerms.setElementAt( permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 16);
                                jcommPerms.setElementAt( permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 17);
                                jcommPerms.setElementAt( permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 18);
                                jcommPerms.setElementAt( permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 19);}
                            catch(Exception e) { e.printStackTrace(); }}}
                    else if (contact.equals("FATHER")){
                        if (type.equals("HOME")){
                            try{
                                jcommPerms.setElementAt( permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 0);
                                jcommPerms.setElementAt( permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 1);
                                jcommPerms.setElementAt( permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 2);
                                jcommPerms.setElementAt( permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 3);
                                jcommPerms.setElementAt( permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 4);}
                            catch(Exception e) { e.printStackTrace(); }}
                        else if (type.equals("CELL")){
                            try{
                                jcommPerms.setElementAt( permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 5);
                                jcommPerms.setElementAt( permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 6);
                                jcommPerms.setElementAt( permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 7);
                                jcommPerms.setElementAt( permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 8);
                                jcommPerms.setElementAt( permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 9);}
                            catch(Exception e) { e.printStackTrace(); }}}
                    else if (contact.equals("GUARDIAN")){
                        if (type.equals("HOME")){
                            try{
                                jcommPerms.setElementAt( permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 20);
                                jcommPerms.setElementAt( permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 21);
                                jcommPerms.setElementAt( permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 22);
                                jcommPerms.setElementAt( permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 23);
                                jcommPerms.setElementAt( permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 24);}
                            catch(Exception e) { e.printStackTrace(); }}
                        else if (type.equals("CELL")){
                            try{
                                jcommPerms.setElementAt( permsPD.getObject("tardy").equals(null) ? "false" : permsPD.getObject("tardy"), 25);
                                jcommPerms.setElementAt( permsPD.getObject("att").equals(null) ? "false" : permsPD.getObject("att"), 26);
                                jcommPerms.setElementAt( permsPD.getObject("disc").equals(null) ? "false" : permsPD.getObject("disc"), 27);
                                jcommPerms.setElementAt( permsPD.getObject("grade").equals(null) ? "false" : permsPD.getObject("grade"), 28);
                                jcommPerms.setElementAt( permsPD.getObject("event").equals(null) ? "false" : permsPD.getObject("event"), 29);}
                            catch(Exception e) { e.printStackTrace(); }}}}}}
        catch(Exception e){ e.printStackTrace(); }
        
        // The thirty permission values fill columns 91 to 120 in index order, which is why the
        // slot layout above must match the fh, fc, mh, mc, gh, gc order in getJasperHeaders.
        rowV.addElement(jcommPerms.elementAt(0).toString());//B1
        rowV.addElement(jcommPerms.elementAt(1).toString());//B2
        rowV.addElement(jcommPerms.elementAt(2).toString());//B3
        rowV.addElement(jcommPerms.elementAt(3).toString());//B4
        rowV.addElement(jcommPerms.elementAt(4).toString());//B5
        rowV.addElement(jcommPerms.elementAt(5).toString());//B6
        rowV.addElement(jcommPerms.elementAt(6).toString());//B7
        rowV.addElement(jcommPerms.elementAt(7).toString());//B8
        rowV.addElement(jcommPerms.elementAt(8).toString());//B9
        rowV.addElement(jcommPerms.elementAt(9).toString());//B10
        rowV.addElement(jcommPerms.elementAt(10).toString());//B11
        rowV.addElement(jcommPerms.elementAt(11).toString());//B12
        rowV.addElement(jcommPerms.elementAt(12).toString());//B13
        rowV.addElement(jcommPerms.elementAt(13).toString());//B14
        rowV.addElement(jcommPerms.elementAt(14).toString());//B15
        rowV.addElement(jcommPerms.elementAt(15).toString());//B16
        rowV.addElement(jcommPerms.elementAt(16).toString());//B17
        rowV.addElement(jcommPerms.elementAt(17).toString());//B18
        rowV.addElement(jcommPerms.elementAt(18).toString());//B19
        rowV.addElement(jcommPerms.elementAt(19).toString());//B20
        rowV.addElement(jcommPerms.elementAt(20).toString());//B21
        rowV.addElement(jcommPerms.elementAt(21).toString());//B22
        rowV.addElement(jcommPerms.elementAt(22).toString());//B23
        rowV.addElement(jcommPerms.elementAt(23).toString());//B24
        rowV.addElement(jcommPerms.elementAt(24).toString());//B25
        rowV.addElement(jcommPerms.elementAt(25).toString());//B26
        rowV.addElement(jcommPerms.elementAt(26).toString());//B27
        rowV.addElement(jcommPerms.elementAt(27).toString());//B28
        rowV.addElement(jcommPerms.elementAt(28).toString());//B29
        rowV.addElement(jcommPerms.elementAt(29).toString());//B30
        // The father, mother and guardian ssn values fill columns 121 to 123 and are not cleared
        // by showSSN.
        rowV.addElement(stuFpsn);//A12
        rowV.addElement(stuMpsn);//A13
        rowV.addElement(stuGpsn);//A14
        // Runs a second sponsor query with school code "700" and adds its SchoolName as column
        // 124; with no matching row the map lacks the key and the column is null.
        rowV.add(getSchoolParams(dlink.getConnection(), year, stu.getStdistrict(), "700").get("SchoolName"));//A15

        Vector returnV = new Vector();
        System.out.println(rowV);
        returnV.add(rowV);
        // The row is wrapped in an outer vector so getPrintData can set it directly as the rows of
        // a PamsData.
        return returnV;
    }

    /**
     * Returns the same fixed text for every call; the session argument is not read.
     */
    private static String getLetterText(secAdd sa){
        return  "Having correct contact information for your child is very important to the school he or she "+
                "attends as well as our School System.\n\n"+
                "Please review the information below to ensure our records are accurate.  Please correct any errors or "+
                "omissions, sign, and return to your child's school. If all information is accurate and no changes are "+
                "neccessary, please sign and return to your child's school.\n\n"+
                "This information is an important aspect of the Student Progress Center as well as school to home "+
                "communications including emergency notifications.\n\n"+
                "Thank you for your cooperation.";
    }

    /**
     * Folds the raw permission records into a fixed six-row table with columns tardy, att, disc,
     * grade, event, type and person. Each combination of person, type and message keeps the value
     * of the last record that names it, and combinations with no record stay false.
     */
    private static PamsData loadContactPermsData(stuContactPermsRecord[] contactPerms){
        // Setup local variables.
        String contact = "";
        String type = "";
        Boolean value = false;
        String message = "";

        Boolean mhtardy = false, mhatt = false, mhdisc = false, mhgrade = false, mhevent = false,
                mctardy = false, mcatt = false, mcdisc = false, mcgrade = false, mcevent = false,
                fhtardy = false, fhatt = false, fhdisc = false, fhgrade = false, fhevent = false,
                fctardy = false, fcatt = false, fcdisc = false, fcgrade = false, fcevent = false,
                ghtardy = false, ghatt = false, ghdisc = false, ghgrade = false, ghevent = false,
                gctardy = false, gcatt = false, gcdisc = false, gcgrade = false, gcevent = false;

        // contactPerms must be non-null with non-null elements. Only MOTHER, FATHER and GUARDIAN
        // with HOME or CELL, and the messages TARDY, ATND, DISC, GRDS and EVNT are recognized;
        // other records are ignored.
        for(int i = 0; i < contactPerms.length; i++){
            contact = contactPerms[i].getCpcontactpersion();
            type = contactPerms[i].getCpcontacttype();
            // getCpvalue must return a non-null Boolean, because booleanValue is called on it
            // whenever the message matches.
            value = contactPerms[i].getCpvalue();
            message = contactPerms[i].getCpmessagetype();
            if (contact.equals("MOTHER")){
                if (type.equals("HOME")){
                    if(message.equals("TARDY")){
                        System.out.println("HERE2: "+value.toString());
                        if (value.booleanValue())
                            mhtardy = true;
                        else
                            mhtardy = false;
                        System.out.println("MHTARDY just to CHECK: "+mhtardy.toString());}
                    else if(message.equals("ATND")){
                        if (value.booleanValue())
                            mhatt = true;
                        else
                            mhatt = false;}
                    else if(message.equals("DISC")){
                        if (value.booleanValue())
                            mhdisc = true;
                        else
                            mhdisc = false;}
                    else if(message.equals("GRDS")){
                        if (value.booleanValue())
                            mhgrade = true;
                        else
                            mhgrade = false;}
                    else if(message.equals("EVNT")){
                        if (value.booleanValue())
                            mhevent = true;
                        else
                            mhevent = false;}}
                else if (type.equals("CELL")){
                    if(message.equals("TARDY")){
                        if (value.booleanValue())
                            mctardy = true;
                        else
                            mctardy = false;}
                    else if(message.equals("ATND")){
                        if (value.booleanValue())
                            mcatt = true;
                        else
                            mcatt = false;}
                    else if(message.equals("DISC")){
                        if (value.booleanValue())
                            mcdisc = true;
                        else
                            mcdisc = false;}
                    else if(message.equals("GRDS")){
                        if (value.booleanValue())
                            mcgrade = true;
                        else
                            mcgrade = false;}
                    else if(message.equals("EVNT")){
                        if (value.booleanValue())
                            mcevent = true;
                        else
                            mcevent = false;} }}
            else if (contact.equals("FATHER")){
                if (type.equals("HOME")){
                    if(message.equals("TARDY")){
                        if (value.booleanValue())
                            fhtardy = true;
                        else
                            fhtardy = false;}
                    else if(message.equals("ATND")){
                        if (value.booleanValue())
                            fhatt = true;
                        else
                            fhatt = false;}
                    else if(message.equals("DISC")){
                        if (value.booleanValue())
                            fhdisc = true;
                        else
                            fhdisc = false;}
                    else if(message.equals("GRDS")){
                        if (value.booleanValue())
                            fhgrade = true;
                        else
                            fhgrade = false;}
                    else if(message.equals("EVNT")){
                        if (value.booleanValue())
                            fhevent = true;
                        else
                            fhevent = false;}}
                else if (type.equals("CELL")){
                    if(message.equals("TARDY")){
                        if (value.booleanValue())
                            fctardy = true;
                        else
                            fctardy = false;}
                    else if(message.equals("ATND")){
                        if (value.booleanValue())
                            fcatt = true;
                        else
                            fcatt = false;}
                    else if(message.equals("DISC")){
                        if (value.booleanValue())
                            fcdisc = true;
                        else
                            fcdisc = false;}
                    else if(message.equals("GRDS")){
                        if (value.booleanValue())
                            fcgrade = true;
                        else
                            fcgrade = false;}
                    else if(message.equals("EVNT")){
                        if (value.booleanValue())
                            fcevent = true;
                        else
                            fcevent = false;} }}
            else if (contact.equals("GUARDIAN")){
                if (type.equals("HOME")){
                    if(message.equals("TARDY")){
                        if (value.booleanValue())
                            ghtardy = true;
                        else
                            ghtardy = false;}
                    else if(message.equals("ATND")){
                        if (value.booleanValue())
                            ghatt = true;
                        else
                            ghatt = false;}
                    else if(message.equals("DISC")){
                        if (value.booleanValue())
                            ghdisc = true;
                        else
                            ghdisc = false;}
                    else if(message.equals("GRDS")){
                        if (value.booleanValue())
                            ghgrade = true;
                        else
                            ghgrade = false;}
                    else if(message.equals("EVNT")){
                        if (value.booleanValue())
                            ghevent = true;
                        else
                            ghevent = false;}}
                else if (type.equals("CELL")){
                    if(message.equals("TARDY")){
                        if (value.booleanValue())
                            gctardy = true;
                        else
                            gctardy = false;}
                    else if(message.equals("ATND")){
                        if (value.booleanValue())
                            gcatt = true;
                        else
                            gcatt = false;}
                    else if(message.equals("DISC")){
                        if (value.booleanValue())
                            gcdisc = true;
                        else
                            gcdisc = false;}
                    else if(message.equals("GRDS")){
                        if (value.booleanValue())
                            gcgrade = true;
                        else
                            gcgrade = false;}
                    else if(message.equals("EVNT")){
                        if (value.booleanValue())
                            gcevent = true;
                        else
                            gcevent = false;}}}}

        // The rows are added in the order mother home, mother cell, father home, father cell,
        // guardian home, guardian cell; getPrintRow finds them by the person and type columns, not
        // by position.
        PamsData contactPD = new PamsData();
        contactPD.set_HEADER(getPermHeaders());
        Vector mhData = createData(mhtardy, mhatt, mhdisc, mhgrade, mhevent, "HOME", "MOTHER");
        System.out.println("MHDATA: "+mhData);
        Vector mcData = createData(mctardy, mcatt, mcdisc, mcgrade, mcevent, "CELL", "MOTHER");
        Vector fhData = createData(fhtardy, fhatt, fhdisc, fhgrade, fhevent, "HOME", "FATHER");
        Vector fcData = createData(fctardy, fcatt, fcdisc, fcgrade, fcevent, "CELL", "FATHER");
        Vector ghData = createData(ghtardy, ghatt, ghdisc, ghgrade, ghevent, "HOME", "GUARDIAN");
        Vector gcData = createData(gctardy, gcatt, gcdisc, gcgrade, gcevent, "CELL", "GUARDIAN");

        // Add Data to PamsData.
        try{
            // A failure adding a row is printed, and the table is returned with whatever rows were
            // added before it.
            contactPD.addRow(mhData);
            contactPD.addRow(mcData);
            contactPD.addRow(fhData);
            contactPD.addRow(fcData);
            contactPD.addRow(ghData);
            contactPD.addRow(gcData);}
        catch(Exception e){ System.out.println("Error while loading contacts: "+e.getMessage()); }
        return contactPD;
    }
    // Used for appending data to a vector.
    private static Vector createData(Boolean tardyCI, Boolean attndCI, Boolean discCI, Boolean gradeCI, Boolean eventCI, String type, String person){
        // Produces one row in getPermHeaders order: the five flags as "true" or "false" text, then
        // type and person. All arguments must be non-null, since toString is called on each
        // Boolean.
        Vector dataV = new Vector();
        dataV.addElement(tardyCI.toString());
        dataV.addElement(attndCI.toString());
        dataV.addElement(discCI.toString());
        dataV.addElement(gradeCI.toString());
        dataV.addElement(eventCI.toString());
        dataV.addElement(type);
        dataV.addElement(person);
        return dataV;
    }

    /**
     * Returns the trimmed spname of the first sponsor row for the year, district and school, or ""
     * when no row matches, the name is NULL or the query fails.
     */
    private static String get_schoolInfo(String Year, String District, String school, PCLDataLink dlink){
        String Name = "";
        String sql = "SELECT spname, sppaddress1 FROM sponsor WHERE spyear =? "+
                     "AND spdistrict =? AND spschool =? LIMIT 1";
        try{
        ResultSet rs = executeQuery(dlink.getConnection(), sql, Year, District, school);
                if (rs.first()){
                    // String.valueOf turns a SQL NULL into the text "null", which the next line
                    // maps back to "".
                    String value = String.valueOf(rs.getString("spname")).trim();
                    if (value.equals("null")) value = "";
                        Name = value;
                }
        }catch (Exception sqle){
            System.out.println("error at pams.stumaster.stStuShortInfo.get_school " + sqle.toString());
            sqle.printStackTrace();}
        return Name;
    }

    /**
     * Returns a map built from the first sponsor row for the year, district and school. With no
     * matching row, or on error, the map is empty and callers get null from every get.
     */
    private static HashMap getSchoolParams(Connection con, String year, String district, String school){
        PCLDataLink dlink = new PCLDataLink(con);
        HashMap parameters = new HashMap();
        String sql = "SELECT DISTINCT spschool, spname, spmaddress1, spmaddress2, spmcity, spstate, " +
                     "spmzip, spmzip4, spphone1, spphone2 FROM sponsor WHERE spyear = ? " +
                     "AND spdistrict = ? "+
                     "AND spschool = ? LIMIT 1";
        try{
            ResultSet rs = executeQuery(dlink.getConnection(), sql, year, district, school);
                // Zip and zip4 combine only when zip4 is non-blank, for example "12345" and "6789"
                // give "12345-6789", and phone1 plus phone2 are joined before formatPhone.
                if(rs.first()){
                    // Local variables
                    String name = StringUtil.scrub(rs.getString("spname")),
                           address = StringUtil.scrub(rs.getString("spmaddress1")),
                           address2 = StringUtil.scrub(rs.getString("spmaddress2")),
                           city = StringUtil.scrub(rs.getString("spmcity")),
                           state = StringUtil.scrub(rs.getString("spstate")),
                           zip = StringUtil.scrub(rs.getString("spmzip")),
                           zip4 = StringUtil.scrub(rs.getString("spmzip4")),
                           fullZip = zip4.equals("") ? zip : zip +"-"+zip4,
                           phone1 = StringUtil.scrub(rs.getString("spphone1")),
                           phone2 = StringUtil.scrub(rs.getString("spphone2")),
                           fullPhone = StringUtil.formatPhone(phone1+phone2);
                    // Add to parameters
                    parameters.put(school+"Phone", fullPhone);
                    // CityStateZip joins city, a comma, state and the full zip, for example "Town,
                    // ST 12345-6789". The phone key is prefixed with the school code, so it
                    // differs per school.
                    parameters.put("SchoolName", name);
                    parameters.put("Address", address +" "+ address2);
                    parameters.put("CityState", city +", "+ state);
                    parameters.put("CityStateZip", city +", "+ state +" "+ fullZip);}
        }catch(Exception e){ e.printStackTrace(); }
        return parameters;
    }

    // Creates a vector for the headers for stuContactPerms.
    private static Vector getPermHeaders(){
            // These column names are what getPrintRow reads from the permission table; the order
            // must match the values createData appends.
            Vector headersV = new Vector();
            headersV.addElement("tardy");
            headersV.addElement("att");
            headersV.addElement("disc");
            headersV.addElement("grade");
            headersV.addElement("event");
            headersV.addElement("type");
            headersV.addElement("person");
            return headersV;
    }

    // Check for errors.
    private static PamsData checkErrors(PCLDataLink dlink, HashMap param, secAdd sa){
        // Builds the error PamsData from getPermMessage. If building it fails the exception is
        // logged, and the method still returns an empty PamsData, so the caller proceeds as if
        // access were allowed.
        miscLogFile.log(sa.getUserName(), "discUtil", "Checking for errors.....");
        PamsData pd = null;
            try{
                pd = setErrorPD("PERMISSION DENIED", getPermMessage(param, sa), sa);} 
            catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "stShortFormListLogic", "getErrorPD", e.getStackTrace()); }
        return (pd == null) ? new PamsData() : pd;
    }

    private static PamsData setErrorPD(String title, String message, secAdd sa){
        try{
            // An empty message means access is allowed, and null tells checkErrors to return an
            // empty PamsData instead of an error row.
            if (message.equals(""))
                return null;
            PamsData pd = new PamsData();
            // The row holds the message under ERRORPDMSG and the title under TITLE, one row only.
            pd.set_HEADER(new Vector(Arrays.asList(new String[]{"ERRORPDMSG", "TITLE"})));
            pd.addRow(new Vector(Arrays.asList(new String[]{message, title})));
            return pd;}
        catch (Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "stShortFormListLogic", "setErrorPD", e.getStackTrace()); }
        return null;
    }

    private static String getPermissions(HashMap param, secAdd sa){
        String perms = "NA";
        try{
            // A missing permissions key throws here and leaves "NA", which getPermMessage then
            // treats as denied.
            perms = param.get("permissions").toString();}
        catch(Exception e){ miscLogFile.logStackTrace(sa.getUserName(), "discUtil", "", e.getStackTrace()); }
        miscLogFile.log(sa.getUserName(), "discUtil", "[PERMISSIONS] - "+perms);
        return perms;
    }

    private static String getPermMessage(HashMap param, secAdd sa){
        String perm = getPermissions(param, sa);
        // Only RW or RO, in any letter case, pass; every other value, including "NA", yields the
        // denial message.
        if (perm.equalsIgnoreCase("RW") || perm.equalsIgnoreCase("RO"))
            return "";
        else
            return "Permission Denied. If you feel this is incorrect, then please contact an administrator.";
    }

    /**
     * Binds every value as a string in the order given, so callers must pass values in placeholder
     * order. The result set is scroll-insensitive and read-only, which the first, last and
     * beforeFirst calls elsewhere require.
     */
    private static ResultSet executeQuery(Connection con, String sql, String... params) throws SQLException{
        PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++)
            ps.setString(i + 1, params[i]);
        return ps.executeQuery();
    }

    // Binds each value of a formatCSV list ('a','b') as it was given and returns the matching placeholders.
    private static String inList(String csv, List<String> params){
        // Expects a list that starts and ends with a single quote. For example 'A','B' becomes
        // A',' B after dropping the outer quotes, and splitting on ',' gives A and B. The limit -1
        // keeps blank entries, including a trailing blank.
        String[] vals = csv.substring(1, csv.length() - 1).split("','", -1);
        // Values are appended to the shared list at the moment this is called, which is why
        // callers must call it in the same order its placeholders appear in the SQL.
        params.addAll(Arrays.asList(vals));
        // Returns one placeholder per value, for example "?,?" for two values, joined by commas.
        return "?" + ",?".repeat(vals.length - 1);
    }

    /**
     * Returns the stored value for key, or defaultValue when the map has no such key, holds null
     * for it, or is itself null, since that null access throws into the catch.
     */
    private static Object getParamValue(HashMap param, String key, Object defaultValue){
        try{
            if (!param.containsKey(key))
                return defaultValue;
            else{
                Object retObj = param.get(key);
                return retObj == null ? defaultValue : retObj;}}
        catch(Exception e){ return defaultValue; }
    }
}
