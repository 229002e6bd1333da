/*
 * Moves a student from an old sidno to a new one by rewriting the id column across many tables,
 * all through one PCLDataLink built from the caller's connection. process first runs the core
 * student, address, 504, program, schedule, attendance, discipline, grade, transcript and
 * gradebook updates and a dellog entry as one transaction. It commits only if every one of those
 * steps left success true, and rolls back otherwise. Only after a commit does it update special
 * ed, a long list of other tables through changeTable, and the health record, each then committed
 * on its own. Steps report failure by printing it, and most also clear the shared success flag
 * that process returns.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PCLChangeSidno {

    private String oldsidno;
    private String newsidno;
    private String district;
    private String school;
    /**
     * Needs at least four characters: process appends characters 0-1 to the start date and 2-3 to
     * the end date, so a shorter year throws out of process.
     */
    private String year;
    private String lname;
    private String fname;
    /**
     * Shared result flag: process sets it true, each failing step that tracks failure sets it
     * false, and callers may read it after process returns.
     */
    public boolean success;
    private String datefrom;
    private String dateto;
    /**
     * Only written to the dellog row, as are school and the user name taken from sa.
     */
    private String recnum;
    private secAdd sa = null;
    /**
     * Stores the identifiers only; no database work happens until process is called.
     */
    public PCLChangeSidno(String oldsid, String newsid, String yr, String sch, String dis, String lastname, String firstname, String recnum, secAdd sa) {
        System.out.println("Version = " + getVersion());
        this.oldsidno = oldsid;
        this.newsidno = newsid;
        this.district = dis;
        this.school = sch;
        this.year = yr;
        this.lname = lastname;
        this.fname = firstname;
        this.recnum = recnum;
        this.sa = sa;
    }

    public boolean process(Connection con) {
        // Must come first, because every update method goes through dlink, which is null until
        // this sets it.
        getConnection(con);
        success = true;
        try {
            //turn autocommit off
            con.setAutoCommit(false);
        } catch (SQLException e) {
            // A failure here is only printed; the updates below still run with whatever commit
            // mode the connection already had.
            e.printStackTrace();
            String message = "Error setting AutoCommit to false: " + e;
            displayError(message);
        }
        datefrom = "08/01/20";
        dateto = "06/15/20";
        // With year "2021", datefrom becomes "08/01/2020" and dateto becomes "06/15/2021".
        datefrom = datefrom + this.year.substring(0,2);
        dateto = dateto + this.year.substring(2,4);
        System.out.println("datefrom = " + datefrom);
        System.out.println("dateto = " + dateto);
        // These run in this order inside one transaction; each catches its own error, so a failure
        // does not stop the later ones but clears success, and the whole group is then rolled back
        // below.
        changeStu();
        changeStuadd();
        change504();
        changeProgram();
        changeSched();
        changeAttend();
        changeDisc();
        changeGrades();
        changeTrans();
        changeGradebook();
        // The log row is written inside the same transaction, so it is kept only when the sidno
        // change itself commits.
        addToDeleteLog();
        if (success) {
            try {
                System.out.println("committing changes...");
                con.commit();
                // Restoring auto-commit here means every update after this block commits as soon
                // as it runs.
                con.setAutoCommit(true);
            } catch (SQLException e) {
                e.printStackTrace();
                String message = "Error while saving changes:" + e;
                displayError(message);
                // A failed commit makes the result false and tries a rollback, whose own failure
                // is only printed.
                success = false;
                try {
                    con.rollback();
                    con.setAutoCommit(true);
                } catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            }
        } else {
            try {
                con.rollback();
                con.setAutoCommit(true);
            } catch (SQLException sqle) {
                sqle.printStackTrace();
                String message = "Error while undoing changes:" + sqle;
                displayError(message);
            }
        }
        // Runs only after a successful commit; when the main change was rolled back, special ed
        // and the remaining tables are left on the old sidno.
        if (!success) {
            return success;
        }
        // From here on success can still turn false through changeTable, but the core change is
        // already committed, so a false return does not mean nothing was changed.
        changeSped();
        //Other Programs
        changeTable("altschedprd", "scsidno", "scdistrict");
        changeTable("healthplan", "hpsidno", "hpdistrict");
        // An empty district column name makes changeTable match on sidno alone, as for callsch
        // here and tardy below.
        changeTable("callsch", "chsidno", "");
        changeTable("codestore", "cssidno", "csdistrict");
        changeTable("consultation", "cosidno", "codistrict");
        changeTable("dental", "desidno", "dedistrict");
        changeTable("editresults", "ersidno", "erdistrict");
        changeTable("emergency", "emsidno", "emdistrict");
        changeTable("healcom", "hcsidno", "hcdistrict");
        changeTable("healemg", "hesidno", "hedistrict");
        changeTable("healhear", "hrsidno", "hrdistrict");
        changeTable("healhgt", "htsidno", "htdistrict");
        changeTable("healhis", "hhsidno", "hhdistrict");
        changeTable("healill", "hlsidno", "hldistrict");
        changeTable("healimm", "hisidno", "hidistrict");
        changeTable("healletters", "hesidno", "hedistrict");
        changeTable("healsco", "hssidno", "hsdistrict");
        changeTable("healthform", "hfsidno", "hfdistrict");
        changeTable("healthlog", "helogsidno", "helogdistrict");
        changeTable("healthplan", "hpsidno", "hpdistrict");
        changeTable("healthsibling", "hesibsidno", "hesibdistrict");
        changeTable("healvis", "hvsidno", "hvdistrict");
        changeTable("hearing", "hrsidno", "hrdistrict");
        changeTable("hehomemed", "hmsidno", "hmdistrict");
        changeTable("ikrc", "iksidno", "ikdistrict");
        changeTable("immunizations", "imsidno", "imdistrict");
        changeTable("letterlog", "llsidno", "lldistrict");
        changeTable("medicaid", "mcsidno", "mcdistrict");
        changeTable("medicaidservice", "mcservsidno", "mcservdistrict");
        changeTable("medication", "medsidno", "meddistrict");
        changeTable("messenger", "smsidno", "smdistrict");
        changeTable("msintlog", "mssidno", "msdistrict");
        changeTable("pclog", "pcsidno", "pcdistrict");
        changeTable("pbspoints", "ppsidno", "ppdistrict");
        changeTable("prescriptionlog", "plsidno", "pldistrict");
        changeTable("sblcint", "sbsidno", "sbdistrict");
        changeTable("sblcmast", "sbsidno", "sbdistrict");
        changeTable("sblcmeet", "sbsidno", "sbdistrict");
        changeTable("schedprdauto", "scsidno", "scdistrict");
        changeTable("schedreq", "srsidno", "srdistrict");
        changeTable("schedulechange", "scsidno", "scdistrict");
        changeTable("scoliosis", "slsidno", "sldistrict");
        changeTable("stugpa", "gpsidno", "gpdistrict");
        changeTable("stucontactperms", "cpsidno", "cpdistrict");
        changeTable("studaily", "sdsidno", "sddistrict");
        changeTable("studentclasses", "sidno", "district");
        changeTable("stulog", "slsidno", "sldistrict");
        changeTable("stulogin", "slsidno", "sldistrict");
        changeTable("tardy", "tasidno", "");
        changeTable("test_scores", "tssidno", "tsdistrict");
        changeTable("victim", "visidno", "vidistrict");
        changeTable("vision", "visidno", "vidistrict");
        changeTable("vocational", "vosidno", "vodistrict");
        changeTable("weight", "wesidno", "wedistrict");
        // Runs last; its errors are printed but, unlike changeTable, leave success as it is.
        changeHealth();

        return success;
    }

    /**
     * Builds "update T set S = ? where S = ?" and, when districtField is not empty, appends " and
     * D = ? " bound to this.district; for example ("tardy", "tasidno", "") yields "update tardy
     * set tasidno = ? where tasidno = ?" bound to the new then the old sidno. Any number of
     * matched rows, zero included, counts as success, and an exception clears success.
     * districtField must not be null, since the equals check sits outside the try.
     */
    private void changeTable(String table, String sidnoField, String districtField) {
        String sql = "update " + table + " set " + sidnoField + " = ? ";
        sql = sql + "where " + sidnoField + " = ?";
        if (!districtField.equals("")) {
            sql = sql + " and " + districtField + " = ? ";
        }
        try {
            System.out.println(sql);
            if (!districtField.equals("")) {
                runUpdate(sql, this.newsidno, this.oldsidno, this.district);
            } else {
                runUpdate(sql, this.newsidno, this.oldsidno);
            }
        } catch (Exception e) {
            String message = "Error while running query: " + e;
            e.printStackTrace(); 
            displayError(message);
            success = false;
        }
        
    }
    
    /**
     * Matches only rows whose district, last name, first name and old sidno all agree, so a name
     * mismatch leaves the row untouched without any error; the returned row count is not checked.
     */
    private void changeStu() {
        String stuSql = "update stu0001 set stsidno = ? ";
        stuSql = stuSql + "where stdistrict = ? ";
        stuSql = stuSql + "and stlname = ? ";
        stuSql = stuSql + "and stfname = ? ";
        stuSql = stuSql + "and stsidno = ?";
        int records = 0;

        try {
            System.out.println(stuSql);
            records = runUpdate(stuSql, this.newsidno, this.district, this.lname, this.fname, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Same four-way match as changeStu, on the health table; it runs after the commit, so its
     * update stands on its own.
     */
    private void changeHealth() {
        String stuSql = "update health set hesidno = ? ";
        stuSql = stuSql + "where hedistrict = ? ";
        stuSql = stuSql + "and helname = ? ";
        stuSql = stuSql + "and hefname = ? ";
        stuSql = stuSql + "and hesidno = ?";
        int records = 0;

        try {
            System.out.println(stuSql);
            records = runUpdate(stuSql, this.newsidno, this.district, this.lname, this.fname, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
        }
    }

    /**
     * Same district, name and old-sidno match as changeStu, applied to stuadd.
     */
    private void changeStuadd() {
        String stuSql = "update stuadd set sasidno = ? ";
        stuSql = stuSql + "where sadistrict = ? ";
        stuSql = stuSql + "and salname = ? ";
        stuSql = stuSql + "and safname = ? ";
        stuSql = stuSql + "and sasidno = ?";
        int records = 0;

        try {
            System.out.println(stuSql);
            records = runUpdate(stuSql, this.newsidno, this.district, this.lname, this.fname, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Matches on sidno and district only, so program rows move whatever names they store.
     */
    private void changeProgram() {
        String stuSql = "update programs set prsidno = ? ";
        stuSql = stuSql + "where prsidno = ? ";
        stuSql = stuSql + "and prdistrict = ?";
        int records = 0;

        try {
            System.out.println(stuSql);
            records = runUpdate(stuSql, this.newsidno, this.oldsidno, this.district);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Name-and-district match like changeStu, on st504.
     */
    private void change504() {
        String stuSql = "update st504 set sfsidno = ? ";
        stuSql = stuSql + "where sfdistrict = ? ";
        stuSql = stuSql + "and sflname = ? ";
        stuSql = stuSql + "and sffname = ? ";
        stuSql = stuSql + "and sfsidno = ?";
        int records = 0;

        try {
            System.out.println(stuSql);
            records = runUpdate(stuSql, this.newsidno, this.district, this.lname, this.fname, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Name-and-district match like changeStu, on schedprd, where the first-name column is
     * scfsname.
     */
    private void changeSched() {
        String schSql = "update schedprd set scsidno = ? ";
        schSql = schSql + "where scdistrict = ? ";
        schSql = schSql + "and sclname = ? ";
        schSql = schSql + "and scfsname = ? ";
        schSql = schSql + "and scsidno = ?";
        int records = 0;

        try {
            System.out.println(schSql);
            records = runUpdate(schSql, this.newsidno, this.district, this.lname, this.fname, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Same match as changeStu with the clauses in another order; the values are bound as last
     * name, first name, district, old sidno to line up with the placeholders.
     */
    private void changeAttend() {
        String atnSql = "update attendance set atsidno = ? ";
        atnSql = atnSql + "where atlname = ? ";
        atnSql = atnSql + "and atfname = ? ";
        atnSql = atnSql + "and atdistrict = ? ";
        atnSql = atnSql + "and atsidno = ?";
        int records = 0;

        try {
            System.out.println(atnSql);
            records = runUpdate(atnSql, this.newsidno, this.lname, this.fname, this.district, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Here first name comes before last name in the where clause, and the bound values follow that
     * order.
     */
    private void changeDisc() {
        String diSql = "update discipline set disidno = ? ";
        diSql = diSql + "where didistrict = ? ";
        diSql = diSql + "and difname = ? and ";
        diSql = diSql + "dilname = ? ";
        diSql = diSql + "and disidno = ?";
        int records = 0;

        try {
            System.out.println(diSql);
            records = runUpdate(diSql, this.newsidno, this.district, this.fname, this.lname, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Bound in last name, first name, district, old sidno order to match the clause.
     */
    private void changeGrades() {
        String grSql = "update grades set grsidno = ? ";
        grSql = grSql + "where grlname = ? ";
        grSql = grSql + "and grfname = ? ";
        grSql = grSql + "and grdistrict = ? ";
        grSql = grSql + "and grsidno = ?";
        int records = 0;

        try {
            System.out.println(grSql);
            records = runUpdate(grSql, this.newsidno, this.lname, this.fname, this.district, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Bound in the same order as changeGrades, matching this clause.
     */
    private void changeTrans() {
        String trSql = "update transcpt set trsidno = ? ";
        trSql = trSql + "where trlname = ? ";
        trSql = trSql + "and trfname = ? ";
        trSql = trSql + "and trdistrict = ? ";
        trSql = trSql + "and trsidno = ?";
        int records = 0;

        try {
            System.out.println(trSql);
            records = runUpdate(trSql, this.newsidno, this.lname, this.fname, this.district, this.oldsidno);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Matches assign_grade rows on sidno and agdistrict only, without names.
     */
    private void changeGradebook() {
        String gbookSql = "update assign_grade set sidno = ? ";
        gbookSql = gbookSql + "where sidno = ? and agdistrict = ?";
        int records = 0;

        try {
            System.out.println(gbookSql);
            records = runUpdate(gbookSql, this.newsidno, this.oldsidno, this.district);
        } catch (Exception e) {
            e.printStackTrace();
            String message = "Error while running query: " + e;
            displayError(message);
            success = false;
        }
    }

    /**
     * Updates the six special ed tables by last name, first name and old sidno with no district
     * filter, then updates the stu0001 row separately with the district included. Every statement
     * here is prepared with true as the second argument, unlike the false used by runUpdate.
     * Neither part touches success: errors are only printed, and a failure in one special ed
     * statement skips the statements after it but not the student master update.
     */
    private void changeSped() {
        Connection coCon = null;
        Statement coStmt = null;

        try {
            String speSql = "update specialed set sesidno= ? where selname = ? and sesidno = ? and sefname = ?";
            String spe1Sql = "update specialedeval set sesidno= ? where selname = ? and sesidno = ? and sefname = ? ";
            String spe2Sql = "update specialediep set sesidno= ? where selname = ? and sesidno = ? and sefname = ? ";
            String spe3Sql = "update specialedservices set sesidno= ? where selname = ? and sesidno = ? and sefname = ? ";
            String spe4Sql = "update specialedifsp set sesidno= ? where selname = ? and sesidno = ? and sefname = ? ";
            String spe5Sql = "update specialedhistory set sesidno= ? where selname = ? and sesidno = ? and sefname = ? ";

            PreparedStatement spstmt  = dlink.prepareStatement(speSql, true);
            PreparedStatement spstmt1 = dlink.prepareStatement(spe1Sql, true);
            PreparedStatement spstmt2 = dlink.prepareStatement(spe2Sql, true);
            PreparedStatement spstmt3 = dlink.prepareStatement(spe3Sql, true);
            PreparedStatement spstmt4 = dlink.prepareStatement(spe4Sql, true);
            PreparedStatement spstmt5 = dlink.prepareStatement(spe5Sql, true);
            spstmt.setString(1,this.newsidno);
            spstmt.setString(2,this.lname);
            spstmt.setString(3,this.oldsidno);
            spstmt.setString(4,this.fname);
            spstmt1.setString(1,this.newsidno);
            spstmt1.setString(2,this.lname);
            spstmt1.setString(3,this.oldsidno);
            spstmt1.setString(4,this.fname);
            spstmt2.setString(1,this.newsidno);
            spstmt2.setString(2,this.lname);
            spstmt2.setString(3,this.oldsidno);
            spstmt2.setString(4,this.fname);
            spstmt3.setString(1,this.newsidno);
            spstmt3.setString(2,this.lname);
            spstmt3.setString(3,this.oldsidno);
            spstmt3.setString(4,this.fname);
            spstmt4.setString(1,this.newsidno);
            spstmt4.setString(2,this.lname);
            spstmt4.setString(3,this.oldsidno);
            spstmt4.setString(4,this.fname);
            spstmt5.setString(1,this.newsidno);
            spstmt5.setString(2,this.lname);
            spstmt5.setString(3,this.oldsidno);
            spstmt5.setString(4,this.fname);

            int records = 0;
            System.out.println(spstmt.toString());
            // Executed in order, so an exception from one table leaves the later tables on the old
            // sidno.
            records = spstmt.executeUpdate();
            records = spstmt1.executeUpdate();
            records = spstmt2.executeUpdate();
            records = spstmt3.executeUpdate();
            records = spstmt4.executeUpdate();
            records = spstmt5.executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            String message = e + "";
            // An error whose text contains "Relation 'specialed'" past its first character is
            // dropped silently; any other error is printed with advice to contact the central
            // office.
            if (message.indexOf("Relation 'specialed'") > 0) {
                //missing special ed tables are not reported
            } else {
                String error = "There was an error while updating special ed.  \nContact your central office and inform them about the sidno change.\nThe error was: \n\n" + e;
                displayError(error);
            }
        }
        //update the student master at the central office
        try {
            String stSql = "update stu0001 set stsidno = ? where stlname = ? " + "and stsidno = ? and stfname = ? and stdistrict = ?";
            PreparedStatement stustmt = dlink.prepareStatement(stSql, true);
            stustmt.setString(1,this.newsidno);
            stustmt.setString(2,this.lname);
            stustmt.setString(3,this.oldsidno);
            stustmt.setString(4,this.fname);
            stustmt.setString(5,this.district);
            System.out.println(stustmt.toString());
            stustmt.executeUpdate();
        } catch (Exception e) {
            //didn't work so connection could be bad, un-configured or something
            //else.
            e.printStackTrace();
            String message = "There was an error while updating the student master at the central office.  \nContact your central office and inform them about the sidno change.\nThe error was: \n\n" + e;
            displayError(message);
        }
    }
    /**
     * Replaces dlink on each call; process calls it once before any update.
     */
    private void getConnection(Connection con) {
        dlink = new PCLDataLink(con);
    }

    /**
     * Binds each value as a string to placeholders 1..n in the order given and returns the
     * affected row count; for example runUpdate(sql, new, old, district) sets ?1 to new, ?2 to old
     * and ?3 to district. Exceptions are not caught here, so each caller decides whether to clear
     * success.
     */
    private int runUpdate(String sql, String... values) throws Exception {
        PreparedStatement ps = dlink.prepareStatement(sql, false);
        for (int i = 0; i < values.length; i++) {
            ps.setString(i + 1, values[i]);
        }
        return ps.executeUpdate();
    }
    
    private void displayError(String message) {
        System.out.println(message);
    }

    private void displayRedError(String message) {
        System.out.println(message);
    }
    
    /**
     * Inserts one dellog row naming stu0001 and the old sidno, with the new sidno in the reason
     * text. A null sa makes getUserName throw inside the try, which clears success and so rolls
     * back the whole sidno change.
     */
    private void addToDeleteLog() {
    
        try {
            Date delDate = new Date();
            // The timestamp is stored as a formatted string such as 2021-03-04 09:05:07, not as a
            // date value.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String delDateS = sdf.format(delDate);
            
            String insertSql = "INSERT INTO dellog (dedistrict, deschool, derecnum, desidno, detable, deuser, detimestamp, dereason) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
            runUpdate(insertSql,
                    fixData(this.district),
                    fixData(this.school),
                    fixData(this.recnum),
                    fixData(this.oldsidno),
                    fixData("stu0001"),
                    fixData(sa.getUserName()),
                    fixData(delDateS),
                    fixData("Student Sidno Change: " + this.newsidno));
        } catch (Exception e) {
            success = false;
            String message = "Error while running query: " + e;
            displayError(message);
            e.printStackTrace();
        }
    }

    //trims a value for the insert list, blank values become null
    private static String fixData(String data) {
        // Null is treated as blank, so both null and "   " come out as null, while " 12 " comes
        // out as "12".
        if (data == null) {
            data = "";
        }
        data = data.trim();
        if (data.equals("")) {
            data = null;
        }
        return data;
    }
    private String getVersion() {
        return "04.05.10.1";
    }
    /**
     * Set only by getConnection and read by every update method.
     */
    private PCLDataLink dlink = null;
}
