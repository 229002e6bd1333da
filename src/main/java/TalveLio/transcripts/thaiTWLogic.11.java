package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Types.transcriptRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static helpers that insert a new transcpt row for one student's course when a semester or final
 * value is edited.
 */
public class thaiTWLogic {

    /**
     * Every value is bound as Types.OTHER, so the database works out each column's type, and nulls
     * need no type of their own. The SQL ends in "returning recnum", so it yields rows and runs
     * through executeQuery. The result set is scrollable so callers can call first() on it.
     */
    private static ResultSet executeInsert(PCLDataLink dlink, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = dlink.getConnection().prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i], Types.OTHER);
        }
        return ps.executeQuery();
    }

    /**
     * Returns a row of up to four entries: the value derived from changeVal (only when colNum is
     * one of the known columns), the source record's school year, a marker ("S1Recnum", "S2Recnum"
     * or "FRecnum") and the new recnum. The recnum is empty if the insert fails. For any sem other
     * than S1, S2 or F1 the row comes back empty.
     */
    private static Vector updateNewRecord(secAdd sa, PCLDataLink dlink, HashMap hm, String sem, String decimalLength) {
        /*
            -Retrieves studentRecord()
            -Retrieves This Student's 3 *Records*
            -Checks & Uses proper record to copy
        */
        /*
            Runs a Query to Insert a NEW Record based off
            FROM Transcpt
            VALUES (trrectype = S, trrecperiod = 1)
            VALUES (S, 1) //*CurrentRecord
            VALUES (S, 2) //*OtherRecord
            VALUES (F, 1) //*OtherRecord
        */
        String newRecnum = "";
        String EMPTY_STRING = "";
        int colNum = -1;
        int rowNum = -1;
        Vector pdRow = new Vector();
        
        String schoolYear = "";
        String schoolCourse = "";
        String qRecPeriod = "";
        String qRecType = "";
        
        PamsData record = new PamsData();
        String stuSchool;
        String sidno;
        String school;
        String district;
        String courseuuid = "";
        String year;
        //value that was changed:
        String changeVal;
        //student record taken from the parameter map
        studentRecord stRec;
        
        // Gives year-month-day text; the same string is written as trchangedate.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        
        String trrecdate = s.format(d);
        String trchangedate = s.format(d);
        
        // A missing key makes toString() throw, and the catch turns it into an empty string. The
        // same applies to each string lookup below.
        try {
            stuSchool = hm.get("stuSchool").toString();
        } catch (Exception e) {
            stuSchool = EMPTY_STRING;
        }
        
        try {
            sidno = hm.get("sidno").toString();
        } catch (Exception e) {
            sidno = EMPTY_STRING;
        }
        
        try {
            school = hm.get("school").toString();
        } catch (Exception e) {
            school = EMPTY_STRING;
        }
        
        try {
            district = hm.get("district").toString();
        } catch (Exception e) {
            district = EMPTY_STRING;
        }
        
        try {
            courseuuid = hm.get("courseuuid").toString();
        } catch (Exception e) {
            courseuuid = EMPTY_STRING;
        }
        
        try {
            year = hm.get("year").toString();
        } catch (Exception e) {
            year = EMPTY_STRING;
        }

        try {
            record = (PamsData) hm.get("record");
        } catch (Exception e) {
            record = null;
        }

        // A missing or non-Integer "col" leaves colNum at -1, which matches no column branch. No
        // derived value is added then, and the numeric and mark fields stay empty.
        try {
            colNum = (int) (hm.get("col"));
        } catch (Exception e) {
        }

        try {
            rowNum = (int) hm.get("row");
        } catch (Exception e) {
            rowNum = -1;
        }

        try {
            changeVal = hm.get("changeVal").toString();
        } catch (Exception e) {
            changeVal = EMPTY_STRING;
        }

        // A missing entry gives null. The insert code later dereferences stRec, so the outer catch
        // then skips the insert.
        try {
            stRec = (studentRecord) hm.get("stuRecord");
        } catch (Exception e) {
            stRec = null;
        }
        
        //get the three current records for that class:
        PamsData trRecords = getTrRecs(dlink.getConnection(), hm, sa);
        
        // Row 0 holds up to three records in order: index 0 and 1 are the two semester records and
        // index 2 is the third. An absent entry becomes a blank transcriptRecord, so the getters
        // below still have an object to call.
        transcriptRecord trRec1;
        try {
            trRec1 = (transcriptRecord) trRecords.getRow(0).elementAt(0);
        } catch (Exception e) {
            trRec1 = new transcriptRecord();            
        }
        
        transcriptRecord trRec2;
        try {
            trRec2 = (transcriptRecord) trRecords.getRow(0).elementAt(1);
        } catch (Exception e) {
            trRec2 = new transcriptRecord();            
        }
        
        transcriptRecord trRec3;
        try {
            trRec3 = (transcriptRecord) trRecords.getRow(0).elementAt(2);
        } catch (Exception e) {
            trRec3 = new transcriptRecord();            
        }
	String stgrade = trRec1.getTrgrade();
        if (stgrade.length() <1){
            stgrade = trRec2.getTrgrade();
        }
        
        //if neither semester record exists,
        //copy from the third record instead
        
        if((sem.equals("S1")||sem.equals("S2")) && (trRec1.getRecnum().equals("") && trRec2.getRecnum().equals("")))
        {
            // The S1 insert copies its fields from trRec2 and the S2 insert from trRec1. That is
            // why the third record replaces the record of the other semester.
            if (sem.equals("S1"))
            {
                trRec2 = trRec3;
            }
            else if (sem.equals("S2"))
            {
                trRec1 = trRec3;
            }
        }
        
        try {
            String s1a = "";
            String s1n = "";
            String s2a = "";
            String s2n = "";
            String f1a = "";
            String f1n = "";
            
            String sql = "";
            
            if (sem.equals("S1")) {
	        // Column 3 carries the numeric value (trtotgp) and column 4 the mark (trmark). The
	        // other one comes from returnGrade, given the source record's trgrade. Only the
	        // derived value is pushed to pdRow.
	        if (colNum == 3) {
                //if user enters new percen, it will change it
                s1n = changeVal;
                    s1a = returnGrade(sa, dlink, hm, changeVal, sem, trRec2.getTrgrade());
                    pdRow.add(s1a);
                } else if (colNum == 4) {
                //if user enters new grade, it will change percen
		s1n = returnGrade(sa, dlink, hm, changeVal, sem, trRec2.getTrgrade());
		s1a = changeVal;
                    pdRow.add(s1n);
                }
                
                // These 31 columns must stay in the same order as the VALUES list: 26 placeholders
                // plus 5 literals.
                sql = "insert into transcpt (" + "trdistrict,trschool,trrectype,trrecperiod,"
                        + "trrecdate,trsidno,trlname,trfname,trmidname,trsuffix,"
                        + "trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,"
                        + "trschyear,trtotgp,trmark,"
                        + "trremark,trcomm1,trchangedate,trchangewho,trwho,"
                        + "trrecovery,trsummer,trchar3,trtotgpmis,trtotxtrpts,trcomm";
                // The record type and period are fixed per branch (S/1 here). trrecovery and
                // trsummer are always 'false', and trchar3 is always empty.
                sql += ") " + "values (" 
                        + "?, ?, "
                        + "\'S\', " + "\'1\', " 
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "\'" + false + "\', " + "\'" + false + "\', " 
                        + "\'" + "" + "\', "
                        + "?, ?, ? "
                        + ")";
                sql += " returning recnum";
                // Values follow the placeholders one to one, 26 in all. Student identity comes
                // from stRec and the course data from the other semester's record. Empty
                // courseuuid, trtotgpmis and trtotxtrpts are sent as NULL instead of empty
                // strings.
                Object[] params = {
                        district, stuSchool,
                        trRec2.getTrrecdate(),
                        stRec.getStsidno(), stRec.getStlname(),
                        stRec.getStfname(), stRec.getStmidname(),
                        stRec.getStsuffix(), trRec2.getTrgrade(),
                        trRec2.getTrgender(), trRec2.getTrethnic(),
                        trRec2.getTrcomm2(), trRec2.getTrcorlocal(),
                        //if courseuuid is a null string, make courseuuid = NULL
                        (courseuuid.isEmpty() ? null : courseuuid),
                        trRec2.getTrcorcode(),
                        trRec2.getTrschyear(),
                        formatQualityPoints(decimalLength, s1n),
                        s1a,
                        trRec2.getTrremark(), trRec2.getTrcomm1(),
                        trchangedate, "(WTW)" + sa.getUserName(), "(WTW)" + sa.getUserName(),
                        (trRec2.getTrtotgpmis().equals("") ? null : trRec2.getTrtotgpmis()),
                        (trRec2.getTrtotxtrpts().equals("") ? null : trRec2.getTrtotxtrpts()),
                        trRec2.getTrcomm()
                };
                if (DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "sql insert: " + sql);
                
                // The school year and course are taken from the record whose fields were copied.
                schoolYear = trRec2.getTrschyear();
                schoolCourse = trRec2.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "S";
                
                ResultSet recnumRS = null;
                // When the insert fails, it is only logged. newRecnum stays empty and the school
                // year is still appended.
                try {
                    recnumRS = executeInsert(dlink, sql, params);
                    
                    // Only the first returned row is read, because one insert returns one recnum.
                    if (recnumRS.first()) {
                    
                            newRecnum = recnumRS.getString("recnum");
                            if (DEBUG()) System.out.println("new Recnum = : " + newRecnum);                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
                }
                
                pdRow.add(trRec2.getTrschyear());
            } else if (sem.equals("S2")) {
                // For S2 the numeric value is column 7 and the mark is column 8. Fields are copied
                // from trRec1.
                if (colNum == 7) {
                    s2n = changeVal;
                    s2a = returnGrade(sa, dlink, hm, changeVal, sem, trRec1.getTrgrade());
                    pdRow.add(s2a);
                } else if (colNum == 8) {
                    s2n = returnGrade(sa, dlink, hm, changeVal, sem, trRec1.getTrgrade());
                    s2a = changeVal;
                    pdRow.add(s2n);
                }
                
                sql = "insert into transcpt (" + "trdistrict,trschool,trrectype,trrecperiod,"
                        + "trrecdate,trsidno,trlname,trfname,trmidname,trsuffix,"
                        + "trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,"
                        + "trschyear,trtotgp,trmark,"
                        + "trremark,trcomm1,trchangedate,trchangewho,trwho,"
                        + "trrecovery,trsummer,trchar3,trtotgpmis,trtotxtrpts,trcomm";
                sql += ") " + "values (" 
                        + "?, ?, "
                        + "\'S\', " + "\'2\', " 
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "\'" + false + "\', " + "\'" + false + "\', " 
                        + "\'" + "" + "\', "
                        + "?, ?, ? "
                        + ")";
                sql += " returning recnum";
                Object[] params = {
                        district, stuSchool,
                        trRec1.getTrrecdate(),
                        stRec.getStsidno(), stRec.getStlname(),
                        stRec.getStfname(), stRec.getStmidname(),
                        stRec.getStsuffix(), trRec1.getTrgrade(),
                        trRec1.getTrgender(), trRec1.getTrethnic(),
                        trRec1.getTrcomm2(), trRec1.getTrcorlocal(),
                        (courseuuid.isEmpty() ? null : courseuuid),
                        trRec1.getTrcorcode(),
                        trRec1.getTrschyear(),
                        formatQualityPoints(decimalLength, s2n),
                        s2a,
                        trRec1.getTrremark(), trRec1.getTrcomm1(),
                        trchangedate, "(WTW)" + sa.getUserName(), "(WTW)" + sa.getUserName(),
                        (trRec1.getTrtotgpmis().equals("") ? null : trRec1.getTrtotgpmis()),
                        (trRec1.getTrtotxtrpts().equals("") ? null : trRec1.getTrtotxtrpts()),
                        trRec1.getTrcomm()
                };
                if (DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "sql insert: " + sql);
                
                schoolYear = trRec1.getTrschyear();
                schoolCourse = trRec1.getTrcorlocal();
                qRecPeriod = "2";
                qRecType = "S";
                
                ResultSet recnumRS = null;
                try {
                    recnumRS = executeInsert(dlink, sql, params);
                    
                    if (recnumRS.first()) {
                    
                            newRecnum = recnumRS.getString("recnum");
                            if (DEBUG()) System.out.println("new Recnum = : " + newRecnum);                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
                }
                pdRow.add(trRec1.getTrschyear());
            } else if (sem.equals("F1")) {
                //copy from the first record, or from the second one
                //if the first is empty
                transcriptRecord tmpTranscriptR = trRec1;
                // The final record copies from trRec1 unless it has no student id. In that case it
                // copies from trRec2.
                if(tmpTranscriptR.getTrsidno().equals(""))
                {
                    tmpTranscriptR = trRec2;
                }
                
                // The numeric value is column 11 and the mark is column 12. The grade given to
                // returnGrade is picked by its own test (empty trgrade on trRec1). That test is
                // separate from the sidno test above, so it can come from a different record than
                // the copied fields.
                if (colNum == 11) {
                    f1n = changeVal;
                    f1a = returnGrade(sa, dlink, hm, changeVal, sem, 
                            ((trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade())));
                    pdRow.add(f1a);
                } else if (colNum == 12) {
                    f1n = returnGrade(sa, dlink, hm, changeVal, sem,
                            ((trRec1.getTrgrade().equals("") ? trRec2.getTrgrade() : trRec1.getTrgrade())));
                    f1a = changeVal;
                    pdRow.add(f1n);
                }
                
                sql = "insert into transcpt (" + "trdistrict,trschool,trrectype,trrecperiod,"
                        + "trrecdate,trsidno,trlname,trfname,trmidname,trsuffix,"
                        + "trgrade,trgender,trethnic,trcomm2,trcorlocal,trcourseuuid,trcorcode,"
                        + "trschyear,trtotgp,trmark,"
                        + "trremark,trcomm1,trchangedate,trchangewho,trwho,"
                        + "trrecovery,trsummer,trchar3,"                         
                        + "trtotgpmis,trtotxtrpts,trcomm";
                sql += ") " + "values (" 
                        + "?, ?, "
                        + "\'F\', " + "\'1\', " 
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, "
                        + "\'" + false + "\', " + "\'" + false + "\', " 
                        + "\'" + "" + "\', "
                        + "?, ?, ? "
                        + ")";
                sql += " returning recnum";
                Object[] params = {
                        district, stuSchool,
                        tmpTranscriptR.getTrrecdate(),
                        stRec.getStsidno(), stRec.getStlname(),
                        stRec.getStfname(), stRec.getStmidname(),
                        stRec.getStsuffix(), tmpTranscriptR.getTrgrade(),
                        tmpTranscriptR.getTrgender(), tmpTranscriptR.getTrethnic(),
                        tmpTranscriptR.getTrcomm2(), tmpTranscriptR.getTrcorlocal(),
                        (courseuuid.isEmpty() ? null : courseuuid),
                        tmpTranscriptR.getTrcorcode(),
                        tmpTranscriptR.getTrschyear(),
                        formatQualityPoints(decimalLength, f1n),
                        f1a,
                        tmpTranscriptR.getTrremark(), tmpTranscriptR.getTrcomm1(),
                        trchangedate, "(WTW)" + sa.getUserName(), "(WTW)" + sa.getUserName(),
                        (tmpTranscriptR.getTrtotgpmis().equals("") ? null : tmpTranscriptR.getTrtotgpmis()),
                        (tmpTranscriptR.getTrtotxtrpts().equals("") ? null : tmpTranscriptR.getTrtotxtrpts()),
                        tmpTranscriptR.getTrcomm()
                };
                
                // Unlike the semester branches, this log line is written whether or not DEBUG() is
                // on.
                miscLogFile.log(sa.getUserName(), _Class(), "sql insert: " + sql);
                
                schoolYear = tmpTranscriptR.getTrschyear();
                schoolCourse = tmpTranscriptR.getTrcorlocal();
                qRecPeriod = "1";
                qRecType = "F";
                
                int numInserted = 0;
                ResultSet recnumRS = null;
                try {
                    recnumRS = executeInsert(dlink, sql, params);
                    
                    if (recnumRS.first()) {
                    
                            newRecnum = recnumRS.getString("recnum");
                            if (DEBUG()) System.out.println("new Recnum = : " + newRecnum);                        
                    }
                } catch (Exception e) {
                	e.printStackTrace();
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
                }
                
                pdRow.add(tmpTranscriptR.getTrschyear());
            }
        } catch (Exception e) {
        	// This catches errors raised while building the insert, such as a null stRec. The
        	// method still goes on to append the marker and an empty recnum.
        	e.printStackTrace();
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: updateNewRecord()", e.getStackTrace());
        }
        
        try {
            // The marker names which recnum slot the caller should update; it is followed by the
            // new recnum.
            if (sem.equals("S1")) {
                pdRow.add("S1Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("S2")) {
                pdRow.add("S2Recnum");
                pdRow.add(newRecnum);
            } else if (sem.equals("F1")) {
                pdRow.add("FRecnum");
                pdRow.add(newRecnum);
            }
            
            if (DEBUG())
			{
                System.out.println("new Recnum after: " + newRecnum);
                System.out.println("PDROW: " + pdRow.toString());
            }
        } catch (Exception e) {
        	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: insertRow()", e.getStackTrace());
        }
        return pdRow;
    }
    
}
