/*
 * Serves skills report card grade entry: a "mode" value in the request map picks one helper, and
 * each helper returns a PamsData whose rows bundle its results for the caller. Query helpers read
 * district, school, year and section from the same map and run parameterized SQL through a
 * PCLDataLink built on the given connection. Saving walks the edited grade records and sends each
 * one to an insert or an update, then makes one delete call. Print building turns a template and a
 * student's graded records into a keyed parameter map and one data row whose columns are found by
 * name in a header chosen by card type. The request map is shared and changed along the way
 * (course, mode, school, recnum, record), so later helpers see values that earlier ones wrote.
 */
package TalveLio.grades;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.skillsGradeRecord;
import com.belbetec.PamsDataTypes.Types.skillsTemplatePrint;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;
import com.belbetec.PamsDataTypes.Util.skillsRCUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 *  Class providing logic for skills report card grade entry: courses, students,
 *  grades, locks, saving edited grades and print data.
 */
public class grSkillsRCGradeEntryLogic {
        
        /**
         * Compares the "mode" value against six fixed names, and each matching branch adds exactly
         * one row to the returned PamsData. A missing or unknown mode matches no branch, so an
         * empty PamsData with no rows is returned.
         */
        public static PamsData methodSelector(Connection con, HashMap params, secAdd sa){
            // Drops any "dlink" entry before the map reaches the helpers. A failing remove is
            // ignored.
            try{params.remove("dlink");}catch(Exception e){}
            PamsData returnData = new PamsData();
            String executor="";
            String course = "";
            String sidno = "";

            // Each lookup is wrapped because a missing key makes get() return null and toString()
            // throw. The catch leaves the default "", so an absent "mode" ends up as "" and
            // selects no branch.
            try{executor = params.get("mode").toString();} catch (Exception e){}
            try{course = params.get("course").toString();} catch (Exception e){}
            // Writes the course back so that later reads of "course" from the same map, such as
            // the one in saveEditedRecords, get "" rather than null when the caller left it out.
            params.put("course", course);
            try{ sidno = params.get("sidno").toString();  }catch(Exception e){}

            
            // The row holds the teacher's sections first and the students for the request's
            // section second.
            if(executor.equals("getCourses")){
                Vector row = new Vector();
                row.add(SetupValue.getTeachersSections(new PCLDataLink(con), params));
                row.add(getStudents(con, params, sa, course));
                try{  returnData.addRow(row);    }catch(Exception e){}
            }else
            if(executor.equals("getStudents")){
                grSkillsReportCardManager rpManager = new grSkillsReportCardManager();
                Vector row = new Vector();
                row.add(grSkillsReportCardManager.getTemplate(con, params, sa));
                // The shared map's mode is overwritten before the template editor's selector is
                // reused. The template has already been fetched under the original mode. The map
                // still holds "getSchedType" after this call returns, so the caller's map is
                // changed.
                params.put("mode", "getSchedType");
                row.add(grSkillsTemplateEditorLogic.methodSelector(con, params, sa));
                row.add(getStudents(con, params, sa, course));
                row.add(getLocks(con, params, sa, course));
                try{  returnData.addRow(row);    }catch(Exception e){}
            }else
            if(executor.equals("getStudentData")){
                // The order matters here. getStudentData may replace "school" with the student's
                // school and set "recnum" in the map. getStudentGrades then receives the map with
                // those values already in place. The row holds the student record first and the
                // grouped grades second.
                returnData = new PamsData();
                Vector returnV = new Vector();
                returnV.add(getStudentData(con, params, sa, sidno));
                returnV.add(getStudentGrades(con, params, sa));
                try{ returnData.addRow(returnV);  }catch(Exception e){ e.printStackTrace();     }
            }else
             if(executor.equals("saveEditedRecords")) {
                // The save result is discarded, so this mode always returns an empty PamsData.
                saveEditedRecords(con, params, sa);
             }
            else
            if(executor.equals("getTemplate")){
                grSkillsReportCardManager rpManager = new grSkillsReportCardManager();
                Vector row = new Vector();
                row.add(grSkillsReportCardManager.getTemplate(con, params, sa));                
                row.add(getLocks(con, params, sa, course));
                try{  returnData.addRow(row);    }catch(Exception e){}
            }else
            if(executor.equals("printCard")){
               // The print data is wrapped as the single element of the single row.
               PCLDataLink dlink = new PCLDataLink(con);
               Vector row = new Vector();
               row.add(getPrintData( dlink, sa, params));
               try{  returnData.addRow(row);    }catch(Exception e){}
            }
            // Any branch whose addRow throws also returns a PamsData without that row.
            return returnData;            
        }
       
        /**
         * Fetches the student's grade records through the report card manager and reads them back
         * as an array through skillsRCUtility. It then files each record into one of eight buckets
         * by the section number in its location. The result has headers S0 to S7 and a single row
         * of eight Vectors, so the column index equals the section number for sections 0 to 6.
         */
        private static PamsData getStudentGrades(Connection con, HashMap parameters, secAdd sa){
            try{parameters.remove("dlink");}catch(Exception e){}
            grSkillsReportCardManager rcManager = new grSkillsReportCardManager();
            PamsData studentData = rcManager.getStudentGrades(con, parameters, sa);
            skillsRCUtility skillsRCUtil = new skillsRCUtility();
            skillsRCUtil.setPamsData(studentData);
            PamsData dataRecs = new PamsData();
            Vector headerV = new Vector();
                headerV.add("S0");
                headerV.add("S1");
                headerV.add("S2");
                headerV.add("S3");
                headerV.add("S4");
                headerV.add("S5");
                headerV.add("S6");
                headerV.add("S7");
            dataRecs.set_HEADER(headerV);
            Vector dataV = new Vector();
            Vector dataRecs0 = new Vector();
            Vector dataRecs1 = new Vector();
            Vector dataRecs2 = new Vector();
            Vector dataRecs3 = new Vector();
            Vector dataRecs4 = new Vector();
            Vector dataRecs5 = new Vector();
            Vector dataRecs6 = new Vector();
            Vector dataRecs7 = new Vector();


            for(int i = 0; i < skillsRCUtil.getSkillsGradeRecordArray().length; i++){

                skillsGradeRecord currRec = skillsRCUtil.getSkillsGradeRecordArray()[i];
                String section = "";
                try{
                    // Location strings have the form "s<section>x<col>y<row>". For "s3x2y1",
                    // indexOf("x") is 2 and substring(1,2) gives "3". A "comment" location has no
                    // "x", so substring(1,-1) throws, section stays "", and the record lands in
                    // S7. A null location also ends in S7.
                    int loc = currRec.getLocation().indexOf("x");
                    section = currRec.getLocation().substring(1,loc);

                }catch(Exception e){}

                // Only the exact strings "0" to "6" get their own bucket. Any other section text,
                // such as "10", "", or a value that was not parsed, falls to the last bucket.
                if(section.equals("0")){
                    dataRecs0.add(currRec);
                }else if(section.equals("1")){
                    dataRecs1.add(currRec);
                }else if(section.equals("2")){
                    dataRecs2.add(currRec);
                }else if(section.equals("3")){
                    dataRecs3.add(currRec);
                }else if(section.equals("4")){
                    dataRecs4.add(currRec);
                }else if(section.equals("5")){
                    dataRecs5.add(currRec);
                }else if(section.equals("6")){
                    dataRecs6.add(currRec);
                }else{
                    currRec.toStringServer();
                    dataRecs7.add(currRec);
                }
            }
            // The buckets are added in the same order as the S0 to S7 header, so each Vector sits
            // under its section's column.
            try{
                dataV.add(dataRecs0);
                dataV.add(dataRecs1);
                dataV.add(dataRecs2);
                dataV.add(dataRecs3);
                dataV.add(dataRecs4);
                dataV.add(dataRecs5);
                dataV.add(dataRecs6);
                dataV.add(dataRecs7);

                dataRecs.addRow(dataV);

            }catch(Exception e){
                e.printStackTrace();
            }


            return dataRecs;
        }
    
        /**
         * Reads the marking-period lock flags and the deny flag from the resource row that matches
         * year, district, school and section. The result has a nine-column header and one row of
         * Booleans. If the query throws, the header is returned with no row.
         */
        private static PamsData getLocks(Connection con, HashMap parameters, secAdd sa, String course){
            // Returns locks based on district, school, year, section
            PCLDataLink dLink = new PCLDataLink(con);
            PamsData pd = new PamsData();
            Vector headerV = new Vector();
            headerV.add("lock1");
            headerV.add("lock2");
            headerV.add("lock3");
            headerV.add("lock4");

            headerV.add("lock5");
            headerV.add("lock6");
            headerV.add("lock7");
            headerV.add("lock8");
            headerV.add("deny");
            pd.set_HEADER(headerV);
            String sql = "";
            String school = "";
            String district = "";
            String year = "";
            String section = "";


            try{
                try{school = parameters.get("school").toString(); } catch(Exception e){ school = "";}
                try{district = parameters.get("district").toString();} catch (Exception e){ district = "";}
                try{year = parameters.get("year").toString();} catch (Exception e){ year = "";}
                try{section = parameters.get("section").toString();} catch (Exception e){ section = "";}
                sql = "select relockmp1,relockmp2,relockmp3,relockmp4,relockmp5,relockmp6,relockmp7,relockmp8,relockdeny  from resource where reyear=? and redistrict=? and reschool=? "
                       + " and resection=?";

                // Only the SQL text is logged, not the bound values.
                miscLogFile.log(sa.getUserName(), "grSkillsRCGradeEntryLogic", sql);

                PreparedStatement pstmt = dLink.prepareStatement(sql, false);
                pstmt.setString(1, year);
                pstmt.setString(2, district);
                pstmt.setString(3, school);
                pstmt.setString(4, section);
                ResultSet rs = pstmt.executeQuery();

                // Only the first matching resource row is used, even if more than one matches.
                if(rs.first()){
                    Vector rowV = new Vector();
                    // JDBC getBoolean returns false for an SQL NULL, so a lock column that is not
                    // set reads as unlocked.
                    rowV.add(rs.getBoolean("relockmp1"));
                    rowV.add(rs.getBoolean("relockmp2"));   
                    rowV.add(rs.getBoolean("relockmp3"));   
                    rowV.add(rs.getBoolean("relockmp4"));   
                    rowV.add(rs.getBoolean("relockmp5"));   
                    rowV.add(rs.getBoolean("relockmp6"));   
                    rowV.add(rs.getBoolean("relockmp7"));   
                    rowV.add(rs.getBoolean("relockmp8"));   
                    rowV.add(rs.getBoolean("relockdeny"));   

                    pd.addRow(rowV);
                }
                else{ // No values found, returns false for all locks
                    // Adds nine false values, one for each header column, so callers get a full
                    // row even when the section has no resource record.
                    Boolean noAcc = false;
                    Vector rowV = new Vector();
                    for(int i = 0; i<9; i++){
                        rowV.add(noAcc);
                    }
                    pd.addRow(rowV);
                    

                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return pd;
        }
    
        /**
         * Lists the distinct courses scheduled for a staff member in a year and district. It then
         * loads the students for the first course code found. The result holds two rows: the
         * course PamsData first and a Vector with the student PamsData second.
         */
        private static PamsData getCourses(Connection con, HashMap parameters, secAdd sa) {
            PamsData totalPD = new PamsData();
            PCLDataLink dLink = new PCLDataLink(con);
            PamsData PD = new PamsData();
            String sql = "";
            String firstCourse = "";
            
            String school = "";
            String district = "";
            String year = "";
            String grade = "";
            String staffID = ""; // Staff number
            
            try{school = parameters.get("school").toString(); } catch(Exception e){ school = "";}
            try{district = parameters.get("district").toString();} catch (Exception e){ district = "";}
            try{year = parameters.get("year").toString();} catch (Exception e){ year = "";}
            try{grade = parameters.get("grade").toString();} catch (Exception e){ grade = "";}
            try{staffID = parameters.get("staffID").toString();} catch (Exception e){ staffID = "";}
            
            // PostgreSQL DISTINCT ON (sccor) keeps one row for each course value, joining schedule
            // rows to this staff member's resource rows on year, section and school.
            sql = "select distinct  on (sccor) sccor, scgrade, sccorcode from schedprd, resource where reyear = ? and restaffnum=?"
                    + " and resource.reyear = schedprd.scyear " +
                    " and resection = scsec and reschool=scschool and scdistrict = ? ";
           
            ResultSet rs = null;
            try { 
                PreparedStatement pstmt = dLink.prepareStatement(sql, false);
                pstmt.setString(1, year);
                pstmt.setString(2, staffID);
                pstmt.setString(3, district);
                rs = pstmt.executeQuery();
                // firstCourse takes the course code of the first row. With no rows it stays "" and
                // PD keeps no header or rows.
                if (rs.first()) {
                    firstCourse = rs.getString("sccorcode");

                    Vector headerV = new Vector(1,1);
                    // The header is built from the result set's own column names, trimmed, so
                    // callers address columns by name.
                    for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                        String col = rs.getMetaData().getColumnName(colIdx);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    PD.set_HEADER(headerV);
                    // Rewinds the cursor because first() already moved onto row one. Without this,
                    // the while loop would start at row two and drop the first course.
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Vector v = new Vector();
                        for (int i = 0; i < numCol; i++) {
                            String st = rs.getString(i + 1);
                            // Null columns become "" and all values are trimmed, so every cell is
                            // a non-null String.
                            st = (st == null) ? "" : st.trim();
                            v.add(st);
                        }
                        PD.addRow(v);
                    }
                }

                Vector stuV = new Vector();
                stuV.add(getStudents(con, parameters, sa, firstCourse));

                Vector courseV = new Vector();
                courseV.add(PD);

                // Courses are added before students, and callers depend on that row order.
                totalPD.addRow(courseV);
                totalPD.addRow(stuV);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            return totalPD;
        }
    
        /**
         * Lists students scheduled in the request's section for that section's staff member,
         * within the district, school and year. The header comes from the query's column names,
         * and each row is trimmed Strings. Students whose STLCODE is non-empty are excluded. An
         * empty result or an exception leaves PD with no header.
         */
        private static PamsData getStudents(Connection con, HashMap parameters, secAdd sa, String course) {
            PCLDataLink dLink = new PCLDataLink(con);
            PamsData PD = new PamsData();
            String firstCourse = "";
            
            String school = "";
            String district = "";
            String year = "";
            String grade = "";
            String staffID = ""; // Staff number
            String section="";
            
            try{school = parameters.get("school").toString(); } catch(Exception e){ school = "";}
            try{district = parameters.get("district").toString();} catch (Exception e){ district = "";}
            try{year = parameters.get("year").toString();} catch (Exception e){ year = "";}
            try{grade = parameters.get("grade").toString();} catch (Exception e){ grade = "";}
            try{staffID = parameters.get("staffID").toString();} catch (Exception e){ staffID = "";}
            try{section = parameters.get("section").toString();} catch (Exception e){ section = "";}
            
            
            // DISTINCT ON keeps one row per student even when several schedule rows match.
            // PostgreSQL requires the ORDER BY to begin with the DISTINCT ON expressions, and the
            // extra STTEAM sort makes the row with the lowest team win. The name uses coalesce, so
            // a null last name with first name "Ann" gives ", Ann".
            String qStr = "SELECT distinct on (BTRIM(STLNAME), STFNAME, STSIDNO) coalesce(stlname,'')||', '||coalesce(stfname,'') as name, stsidno, stteam, stgrade, stu0001.recnum, stschool " +
                            "FROM STU0001, SCHEDPRD, RESOURCE " +
                            "WHERE REDISTRICT = ? AND STDISTRICT = REDISTRICT AND SCDISTRICT = REDISTRICT " +
                            "AND RESCHOOL = ? AND (STSCHOOL = RESCHOOL OR REVOCSCHOOL = RESCHOOL) " +
                            "AND SCSCHOOL = STSCHOOL AND REYEAR = ? AND STYEAR = REYEAR AND SCYEAR = REYEAR AND STSIDNO = SCSIDNO " +
                            "AND (STLCODE is null OR STLCODE = '') AND RESECTION = ? AND SCSEC = RESECTION "
                            + " AND RESTAFFNUM = SCSTAFFNUM "
                            + "ORDER BY BTRIM(STLNAME), STFNAME, STSIDNO, STTEAM";     
            
            try {
                PreparedStatement pstmt = dLink.prepareStatement(qStr, false);
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, section);
               
                ResultSet rs = null;

                rs = pstmt.executeQuery();
                // No match leaves PD with no header and no rows.
                if (rs.first()) {

                    Vector headerV = new Vector(1,1);
                    for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++) {
                        String col = rs.getMetaData().getColumnName(colIdx);
                        col = col == null ? "" : col.trim();
                        headerV.addElement(col);
                    }
                    PD.set_HEADER(headerV);
                    // Rewinds after first() so the loop below also copies the first student.
                    rs.beforeFirst();
                    int numCol = rs.getMetaData().getColumnCount();
                    while (rs.next()) {
                        Vector v = new Vector();
                        for (int i = 0; i < numCol; i++) {
                            String st = rs.getString(i + 1);
                            st = (st == null) ? "" : st.trim();
                            v.add(st);
                        }
                        PD.addRow(v);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return PD;
        }
    
        /**
         * Finds the student's recnum by district, school, year and ID, then builds the full
         * student master record from the updated map. The result is a single row holding one
         * studentRecord. If the master build yields no usable row, a blank studentRecord is
         * returned instead.
         */
        private static PamsData getStudentData(Connection con, HashMap parameters, secAdd sa, String sidno){
            PCLDataLink dLink = new PCLDataLink(con);
            PamsData PD = new PamsData();
            String sql = "";
            String recnum = "";
            
            String school = "";
            String district = "";
            String year = "";
            String grade = "";
            
            String strecnum = "";
            String stschool ="";
            
            try{school = parameters.get("school").toString();   }   catch(Exception e){ school = "";} 
            
            // Example: when the building school is "010" and stuschool is "020", both the query
            // and the map switch to "020". The master record build and any later helper reading
            // "school" then use the student's school.
            try{stschool = StringUtil.scrub(parameters.get("stuschool").toString());    }   catch(Exception e){ stschool ="";}
            if(((!stschool.equals("")) &&  (!stschool.equals(school)) )){//ensure use stu school vs building school
                school = stschool;
                parameters.put("school", stschool);
            }
            
            
            try{district = parameters.get("district").toString();}      catch (Exception e){ district = "";}
            try{year = parameters.get("year").toString();}              catch (Exception e){  year = "";}
            try{grade = parameters.get("grade").toString();}            catch (Exception e){  grade = "";}
            
            // A recnum supplied by the caller is copied into "recnum" first. If the lookup below
            // finds the student, its recnum overwrites this value.
            try{strecnum = StringUtil.scrub(parameters.get("strecnum").toString());}    catch (Exception e){  strecnum = "";}
            if( !strecnum.equals("")){
                parameters.put("recnum", strecnum);
            }


            // Filtering on one ID and keeping distinct stsidno gives at most one row.
            sql = "SELECT distinct on (stsidno) * FROM stu0001 where stdistrict = ? and stschool = ? and styear = ? and stsidno=?"
                    ;
            recnum="";
            ResultSet rs = null;
            try { 
                PreparedStatement pstmt = dLink.prepareStatement(sql, false);
                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, sidno);
                rs = pstmt.executeQuery();
                if (rs.first()) {
                   // Puts the database recnum into the shared map, which is how
                   // buildStuMasterRecord receives it.
                   recnum = rs.getString("recnum");
                   parameters.put("recnum",recnum);
                }

            } catch(Exception e){
                e.printStackTrace();
            }
            studentRecord stuRecord = new studentRecord();
            // The master record builder reads its keys from the same map that was just updated
            // with school and recnum.
            PamsData stuRec = webStuMaster.buildStuMasterRecord(con, parameters, sa);
            
            try{
                // A missing row or a different element type throws here, and the blank
                // studentRecord created above is kept.
                stuRecord = (studentRecord) stuRec.getRow(0).elementAt(0);
            }catch(Exception e){
                
            }
            
            
            PamsData studentData = new PamsData();
            Vector dataV = new Vector();
            dataV.add(stuRecord);
            
            try{studentData.addRow(dataV); }catch(Exception e){e.printStackTrace();}
            
            return studentData;
        }
    
        /**
         * Takes the edited skills grade records from "editedRecords" and handles each one in list
         * order. A record with an empty recnum is filled with student and course details and
         * inserted. Any other record is updated. After the loop, deleteGrade runs once with the
         * same map, but only if every record was handled without an exception. Any exception stops
         * the remaining records and skips the delete.
         */
        public static PamsData saveEditedRecords(Connection con, HashMap parameters, secAdd sa) {
            String district = "";
            String school = "";
            String year = "";
            String grade = "";
            String course = "";
            String sidno = "";
            
            String stschool ="";
            
            
            // This blank record is replaced by whatever "stuRec" holds. When the key is absent,
            // get() returns null and the cast succeeds, so stuRec becomes null and the name
            // lookups on the insert path throw.
            studentRecord stuRec = new studentRecord();
            
            try{school = StringUtil.scrub(parameters.get("school").toString());   }   catch(Exception e){ school = "";} 
            try{stschool = StringUtil.scrub(parameters.get("stuschool").toString());    }   catch(Exception e){ stschool ="";}
            if(((!stschool.equals("")) &&  (!stschool.equals(school)) )){//ensure use stu school vs building school
                school = stschool;
                parameters.put("school", stschool);
            }
            
            try{district = parameters.get("district").toString();}      catch (Exception e){ district = "";}
            try{year = parameters.get("year").toString();}              catch (Exception e){ year = "";}
            try{grade = parameters.get("grade").toString();}            catch (Exception e){ grade = "";}
            try{course = parameters.get("course").toString();}          catch (Exception e){ course = "";}
            try{sidno = parameters.get("sidno").toString();}            catch(Exception e){ sidno = "";} 
            // A cast of a non-studentRecord value throws and is caught, leaving the blank record
            // in place.
            try{stuRec = (studentRecord) parameters.get("stuRec");}     catch(Exception e){ }

            
            

            Vector editedRecords;
            try{
                // An absent key gives null rather than an exception. In that case size() throws
                // inside the try below, so nothing is saved or deleted.
                editedRecords = (Vector) parameters.get("editedRecords");
            }catch(Exception e){
                editedRecords = new Vector();
            }            
              
            try{
                grSkillsReportCardManager rcManager = new grSkillsReportCardManager();
                PCLDataLink dlink = new PCLDataLink(con);
                // A single insert statement with sixteen placeholders is prepared once and passed
                // to insertGrade for each new record, instead of being prepared on every pass.
                PreparedStatement insertSql = dlink.prepareStatement("INSERT INTO IKRC (ikdistrict, ikschool, ikyear, iksidno, ikgrade, iklname, ikfname, iksubject, ikcourse, ikgroup, ikchar0, ikchar1, ikchar2, ikgp, ikmark, ikcomment) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                
                for(int i = 0; i<editedRecords.size(); i++){
                    skillsGradeRecord curRec = (skillsGradeRecord)editedRecords.elementAt(i);
                    // An empty recnum marks a record that has no row yet, and such records go down
                    // the insert path.
                    if(curRec.getRecnum().equals("")){
                        // insert SQL statement
                        curRec.setSidno(sidno);
                        curRec.setDistrict(district);
                        curRec.setSchool(school);
                        curRec.setYear(year);
                        curRec.setGrade(grade);
                        curRec.setLname(stuRec.getStlname());
                        curRec.setFname(stuRec.getStfname());
                        curRec.setCourse(course);
                        // The current record reaches the manager through the shared map under
                        // "record", replacing the previous record on each pass.
                        parameters.put("record", curRec);
                        grSkillsReportCardManager.insertGrade( insertSql,  parameters, sa);
                    }
                    else{   
                        // UPDATE SQL statement
                        parameters.put("record", curRec);
                        // Updates get the dlink rather than the prepared insert, and their fields
                        // are used as sent.
                        grSkillsReportCardManager.updateGrade( dlink, parameters, sa);
                    }

                }
                
                // delete grades
                grSkillsReportCardManager.deleteGrade(dlink, parameters, sa);
            }catch(Exception e){
                e.printStackTrace();
            }
            
            // Callers always receive an empty PamsData and get no success or failure status from
            // it.
            return new PamsData();
            
        }

        /**
         * Builds report card print data in three stages. First, the template tabs are flattened
         * into templateParams: per-cell text, style and shade flags, plus one flag string per
         * section. Next, the attendance totals and the school's sponsor details are looked up.
         * Last, each print record's mark or comment is placed into one data row at the column its
         * location maps to. The result always ends with a single row of [card PamsData,
         * templateParams]. The card data stays empty when no sponsor row exists or when an earlier
         * step throws.
         */
        private static PamsData getPrintData(PCLDataLink dlink, secAdd sa, HashMap param) {
            miscLogFile.log(sa.getUserName(), "grSkillsRCGradeEntryLogic", "param:" + param.toString());
            PamsData pd = new PamsData();
            PamsData onePagePD = new PamsData();
            PamsData altPagePD = new PamsData();
            PamsData twoPagePD = new PamsData();
            HashMap templateParams = new HashMap();

            String team = "";
            String cardType = ""; // "Two" for two page, "Alt" for alt format, otherwise one page

            String sql = "";
            try {
                param.remove("dlink");
            } catch (Exception e) {
            }
            ;

            try {
                String year = "";
                String district = "";
                String school = "";
                String grade = "";
                String sidno = "";

                // These are comparison values for the school and grade checks below. _EMPTY is the
                // literal two-quote text, not an empty string.
                final String _EMPTY = "''";
                final String _BLANK = "";
                final String _NULL = null;

                Date asOfDate = null;
                String atndStart = null;
                String atndEnd = null;
                boolean showTransfer = false;
                Boolean hasSchool = false;
                Boolean hasGrade = false;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String teamCodes = null;

                // A missing key gives null without an exception, so the session year is used only
                // when the value is not a String and the cast throws, for example an Integer. The
                // district and school fallbacks below follow the same rule.
                try {
                    year = (String) param.get("year");
                } catch (Exception e) {
                    year = sa.getCurrentYear();
                }
                ;
                try {
                    district = (String) param.get("district");
                } catch (Exception e) {
                    district = sa.getDistrict();
                }
                ;
                try {
                    school = StringUtil.scrub((String) param.get("school"));
                } catch (Exception e) {
                    school = StringUtil.scrub(sa.getSchool());
                }
                ;
                try {
                    grade = StringUtil.scrub((String) param.get("grade"));
                } catch (Exception e) {
                }
                ;

                // Both flags are true only when the value is neither "" nor the two-quote text.
                hasSchool = !school.equals(_NULL) && !school.equals(_BLANK) && !school.equals(_EMPTY) && !school.equals("''");
                hasGrade = !grade.equals(_NULL) && !grade.equals(_BLANK) && !grade.equals(_EMPTY) && !grade.equals("''");
                try {
                    sidno = (String) param.get("sidno");
                } catch (Exception e) {
                }
                ;
                try {
                    team = StringUtil.scrub((String) param.get("team"));
                } catch (Exception e) {
                }
                ;
                try {
                    cardType = StringUtil.scrub((String) param.get("cardType"));
                } catch (Exception e) {
                }
                ;

                asOfDate = new java.util.Date();
                Connection con = dlink.getConnection();
                // Attendance is counted over the school calendar year. A start or end date that
                // cannot be read or formatted falls back to today's date, so a missing end date
                // makes the range end today.
                SchoolCalendar sc = new SchoolCalendar(con, district, school, year);
                try {
                    atndStart = sdf.format(sc.getSchoolStartDate());
                } catch (Exception e) {
                    atndStart = sdf.format(new java.util.Date());
                }

                try {
                    atndEnd = sdf.format(sc.getSchoolEndDate());
                } catch (Exception e) {
                    atndEnd = sdf.format(new java.util.Date());
                }


                String schedType = "";
                try {
                    // A schedule type of "6" adds the fifth and sixth period flags to each
                    // section's flag string. It also sends "A" marks to period 6 instead of period
                    // 4.
                    schedType = StringUtil.scrub((String) param.get("schType"));
                } catch (Exception e) {
                }
                ;

                studentRecord stuRec;
                // Both a missing key and a non-studentRecord value end with a blank record, so the
                // later name and homeroom getters are called on an object rather than on null.
                try {
                    stuRec = (studentRecord) param.get("stuRec");
                } catch (Exception e) {
                    stuRec = new studentRecord();
                }
                if (stuRec == null) {
                    stuRec = new studentRecord();
                }

                Vector printRecords;
                try {
                    // An absent or null list becomes an empty Vector, and then no marks are
                    // placed.
                    printRecords = (Vector) param.get("printRecords");
                } catch (Exception e) {
                    printRecords = new Vector();
                }
                if (printRecords == null) {
                    printRecords = new Vector();
                }


                PamsData templatePD = null;

                try {
                    // A missing template leaves templatePD null. getRow(0) then throws into the
                    // outer catch, which skips everything up to the final assembly, so both the
                    // card data and templateParams come back empty.
                    templatePD = (PamsData) param.get("template");
                } catch (Exception e) {
                    templatePD = new PamsData();
                }
                // Row 0 of the template holds one section PamsData per tab, so this is the number
                // of tabs.
                int maxTabs = templatePD.getRow(0).size();

                // Each tab's rows describe template cells through the sectiontype, gridx, gridy,
                // description, descriptioncb, shade, bold, center and include* columns.
                for (int i = 0; i < maxTabs; i++) {
                    PamsData sectionPD = (PamsData) templatePD.getRow(0).elementAt(i);

                    String currSection = "0";
                    String showMP = "";
                    String showKey = "Section" + currSection + "ShowMP";
                    sectionPD.beforeFirst();
                    while (sectionPD.next()) {
                        // sectiontype supplies the section number that is used in every key built
                        // for this cell.
                        String section = StringUtil.scrub(sectionPD.getString("sectiontype"));
                        String gridx = StringUtil.scrub(sectionPD.getString("gridx"));
                        String gridy = StringUtil.scrub(sectionPD.getString("gridy"));
                        String description = StringUtil.scrub(sectionPD.getString("description"));
                       String cbdescription = StringUtil.scrub(sectionPD.getString("descriptioncb"));

                        // Skill or learning note template portion
                        String shade = StringUtil.scrub(sectionPD.getString("shade"));
                        // Example: section "3", gridx "2", gridy "1" gives "s3x2y1". The
                        // description, shade, Bold and Center values are stored under this key and
                        // its suffixed forms.
                        String key = "s" + section + "x" + gridx + "y" + gridy;
                        String keyF = "s" + section + "x" + gridx + "final";
                        
                     // On two-page cards, section 3 and 4 cells split descriptioncb on commas into
                     // five checkbox titles, stored as y1 to y5 of that column. Example: "A,B" for
                     // section 3, gridx 0 sets s3x0y1 to "A" and s3x0y2 to "B". A token that
                     // cannot be read leaves its title "".
                     if(cardType.equals("Two")){
                       
                            if(section.equals("3") || section.equals("4")){
                           // These titles share keys with cell descriptions, so a row of the same
                           // column with gridy 1 to 5 overwrites a title when it comes later, and
                           // its own description is replaced when it comes earlier.
                           PamsTokenizerUtil tokenizer = new PamsTokenizerUtil(cbdescription, ",");
                           for(int k=1; k<6; k++){
                                String cbTitle = "";
                           try{ cbTitle = tokenizer.nextToken();}catch(Exception e){}
                               String newKey = "s" + section + "x" + gridx + "y" + k;
                                templateParams.put(newKey, cbTitle);
                           }
                            }
                      } else{ //not 2 page card type
                        // Other card types default the y1 to y5 keys to blank for every section and column.
                        for(int k=1; k<6; k++){
                        String newKey = "s" + section + "x" + gridx + "y" + k;
                        // containsKey keeps these defaults from overwriting a description or title
                        // already stored. A later row's description still replaces the blank.
                        if(!templateParams.containsKey(newKey)) templateParams.put(newKey, "");
                        }
                    }
                        
                        showMP = "";
                        showKey = "Section" + section + "ShowMP";
                        
                        try {
                            // Flags build up per section across rows. The existing string for
                            // "Section<n>ShowMP" is read here and then extended. For the first row
                            // of a section the key is missing, toString() throws, and the string
                            // starts from "".
                            showMP = templateParams.get(showKey).toString();
                        } catch (Exception e) {
                        }

                        templateParams.put(key, description);
                        templateParams.put(key + "shade", shade);
                        boolean bold = false;
                        boolean center = false;
                        try {
                            // A null value fails on unboxing and a non-Boolean value fails on the
                            // cast. Both leave the flag false, and the same holds for center and
                            // the include flags below.
                            bold = (Boolean) sectionPD.getObject("bold");
                        } catch (Exception eb) {
                            bold = false;
                        }
                        templateParams.put(key + "Bold", bold);
                        try {
                            center = (Boolean) sectionPD.getObject("center");
                        } catch (Exception ec) {
                            center = false;
                        }
                        templateParams.put(key + "Center", center);

                       
                        //GP Marks portion
                        boolean shadeGP1 = false;
                        boolean shadeGP2 = false;
                        boolean shadeGP3 = false;
                        boolean shadeGP4 = false;
                        boolean shadeGP5 = false;
                        boolean shadeGP6 = false;
                        boolean shadeFinal = false;

                        try {
                            shadeGP1 = (Boolean) sectionPD.getObject("includegp1");
                        } catch (Exception s1) {
                            shadeGP1 = false;
                        }
                       
                        try {
                            shadeGP2 = (Boolean) sectionPD.getObject("includegp2");
                        } catch (Exception s1) {
                            shadeGP2 = false;
                        }
                        try {
                            shadeGP3 = (Boolean) sectionPD.getObject("includegp3");
                        } catch (Exception s1) {
                            shadeGP3 = false;
                        }
                        try {
                            shadeGP4 = (Boolean) sectionPD.getObject("includegp4");
                        } catch (Exception s1) {
                            shadeGP4 = false;
                        }
                        try{
                            shadeGP5 = (Boolean) sectionPD.getObject("includegp5");
                            
                        }catch(Exception s1){
                            shadeGP5 = false;
                        }
                        try{
                            shadeGP6 = (Boolean) sectionPD.getObject("includegp6");
                            
                        }catch(Exception s1){
                            shadeGP6 = false;
                        }
                        try {
                            shadeFinal = (Boolean) sectionPD.getObject("includefinal");
                        } catch (Exception s1) {
                            shadeFinal = false;
                        }

                        // Each template row adds five characters in row order, or seven when the
                        // schedule type is "6". Example with type "9" and gp1 true, gp2 false, gp3
                        // true, gp4 false, final true: "tftft" is appended.
                        showMP = showMP + (shadeGP1 ? "t" : "f");
                        showMP = showMP + (shadeGP2 ? "t" : "f");
                        showMP = showMP + (shadeGP3 ? "t" : "f");
                        showMP = showMP + (shadeGP4 ? "t" : "f");
                        try{
                            // Periods 5 and 6 join the string only for a schedule type of "6",
                            // though their shade keys below are written for every type.
                            if(schedType.equals("6")){                            
                                showMP = showMP + (shadeGP5 ? "t" : "f");
                                showMP = showMP + (shadeGP6 ? "t" : "f");
                            }

                        }catch(Exception e){

                        }
                        
                        showMP = showMP + (shadeFinal ? "t" : "f");



                        // Writes one shade flag per period, 1 to 6, for this cell. Rows that share
                        // a column key overwrite each other, so the last row read wins.
                        for (int j = 1; j <= 6; j++) {
                            String shadeKey = "";
                           if (section.equals("6")  && !cardType.equals("Alt")) { // section 6 keys use the grid cell number
                                // Example: gridx 4, gridy 2 gives cell 4 + 2*13 = 30 and key
                                // "s6x30gp1shade". A non-numeric gridx or gridy throws here into
                                // the outer catch and ends template processing.
                                int cell = Integer.parseInt(gridx) + (Integer.parseInt(gridy) * 13);
                                shadeKey = "s" + section + "x" + cell + "gp" + j + "shade";
                            } else {
                                shadeKey = "s" + section + "x" + gridx + "gp" + j + "shade";
                            }
                            // Logs every shade key along with the period 1 to 4 flags that fed it.
                            miscLogFile.log(sa.getUserName(), "grSkillsRCGradeEntryLogic", "shadeKey: " + shadeKey + "section:" + section + " gridx: " + gridx + " gridy: " + gridy + " j:" + j + " include gp1:" + shadeGP1 + " gp2:" + shadeGP2 + " gp3:" + shadeGP3 + " gp4:" + shadeGP4);
                            switch (j) {
                                case 1: {
                                    templateParams.put(shadeKey, shadeGP1);
                                    break;
                                }
                                case 2: {
                                    templateParams.put(shadeKey, shadeGP2);
                                    break;
                                }
                                case 3: {
                                    templateParams.put(shadeKey, shadeGP3);
                                    break;
                                }
                                case 4: {
                                    templateParams.put(shadeKey, shadeGP4);
                                    break;
                                }
                                case 5:{
                                    templateParams.put(shadeKey, shadeGP5);
                                    
                                    break;
                                }
                                case 6:{
                                    templateParams.put(shadeKey, shadeGP6);
                                    
                                    break;
                                }
                            }
                        }

                        String shadeKey = "";
                        // The final-shade key uses the cell number for section 6 on any card, and
                        // also for every section on Alt cards. Example on an Alt card: section 2,
                        // gridx 1, gridy 3 gives "s2x40finalshade", while its period keys stay
                        // "s2x1gp<j>shade".
                        if (section.equals("6") || cardType.equals("Alt")) {
                            int cell = Integer.parseInt(gridx) + (Integer.parseInt(gridy) * 13);
                            shadeKey = "s" + section + "x" + cell + "finalshade";
                        } else {
                            shadeKey = "s" + section + "x" + gridx + "finalshade";
                        }
                        templateParams.put(shadeKey, shadeFinal);
                        // Stores the extended flag string so the next row of the same section can
                        // continue it.
                        templateParams.put(showKey, showMP);
                    }
                }

                // After all tabs, sections 0 to 6 each get a flag string even if the template had
                // no rows for them. Each string is passed to rPad with "f" and a fixed length for
                // its section.
                for (int j = 0; j <= 6; j++) {
                    String showMP = "";
                    String showKey = "Section" + j + "ShowMP";
                    try {
                        // A section that had no template rows has no key, so the string stays ""
                        // before padding.
                        showMP = templateParams.get(showKey).toString();
                    } catch (Exception e) {
                    }
;
                    if (j == 0) {
                        // Section 0 uses length 67, and sections 1 to 6 use 42, 36, 156, 192, 156
                        // and 234.
                        showMP = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(showMP, "f", 67);
                    }
                    if (j == 1) {
                        showMP = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(showMP, "f", 42);
                    }
                    if (j == 2) {
                        showMP = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(showMP, "f", 36);
                    }

                    if (j == 3) {
                        showMP = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(showMP, "f", 156);
                    }

                    if (j == 4) {
                        showMP = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(showMP, "f", 192);
                    }

                    if (j == 5) {
                        showMP = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(showMP, "f", 156);
                    }

                    if (j == 6) {
                        showMP = com.belbetec.PamsDataTypes.Util.StringUtil.rPad(showMP, "f", 234);
                    }
                    // Overwrites the accumulated string with its padded form.
                    templateParams.put(showKey, showMP);
                }


                try {
                    // The image path is built from the district code, so district "009" gives
                    // "images/FlexCardSeal-009.jpg".
                    templateParams.put("WATERMARK", "images/FlexCardSeal-" + district + ".jpg"); 
                } catch (Exception e) {
                    e.printStackTrace();
                }


                miscLogFile.log(sa.getUserName(), "grSkillsRCGradeEntryLogic", "printdata template params-1: " + templateParams.toString());

                skillsTemplatePrint stp = new skillsTemplatePrint();
                // All three layouts are built here, and cardType decides below which one supplies
                // the header and blank data row.
                Vector onePgHeader = stp.get1pgHeader(6);
                Vector altTwoPgHeader = stp.getAlt2pgHeader(6);
                Vector twoPgHeader = stp.GetHeaders();
                String stuName = "";


                Vector skip = new Vector();
                // The skip list passed to AttendanceByDay holds only "P".
                skip.add("P");
                AttendanceByDay atByDay = new AttendanceByDay(dlink.getConnection(), district, school, year, sidno, atndStart, atndEnd, skip); // attendance for the school calendar date range
                Vector atByDayV = null;
                String F = "";
                String H = "";
                String O = "";
                String U = "";
                String S = "";
                String E = "";
                String ND = "";
                String OP = "";

                try {
                    // Elements 2 to 9 of the summary fill the eight totals in that order. If the
                    // Vector is shorter, the read throws at the first missing index, values
                    // already read are kept, and the rest stay "".
                    atByDayV = atByDay.getSummaryDataRows();
                    F = atByDayV.elementAt(2).toString();
                    H = atByDayV.elementAt(3).toString();
                    O = atByDayV.elementAt(4).toString();
                    U = atByDayV.elementAt(5).toString();
                    S = atByDayV.elementAt(6).toString();
                    E = atByDayV.elementAt(7).toString();
                    ND = atByDayV.elementAt(8).toString();
                    OP = atByDayV.elementAt(9).toString();
                    // f h o u s e nd op
                } catch (Exception e) {
                }


                // The school's sponsor row supplies the school name, principal and phone. The data
                // row is built only when this row exists. Otherwise pd gets no header and the card
                // PamsData gets no row.
                sql = "select spname,spprinclname,spprincfname,spphone1,spphone2 from sponsor where spschool = ?"+" and spyear=? and spdistrict=?";
                try {
                    PreparedStatement pstmt = dlink.prepareStatement(sql, false);
                    pstmt.setString(1, school);
                    pstmt.setString(2, year);
                    pstmt.setString(3, district);
                    ResultSet rs = pstmt.executeQuery();
                    // Only the first sponsor row is used.
                    if (rs.first()) {
                    Vector dataV = null;
                    Vector header = null;
                    // pd receives the same header as the card PamsData, so every indexOf lookup
                    // below on pd's header gives a position in dataV.
                    if(cardType.equals("Two")){
                        twoPagePD.set_HEADER(twoPgHeader);
                        pd.set_HEADER(twoPgHeader);

                        header = twoPgHeader;
                        dataV = stp.dataRow();
                    } else if(cardType.equals("Alt")) { // alt print option
                        altPagePD.set_HEADER(altTwoPgHeader);
                        pd.set_HEADER(altTwoPgHeader);
                        
                      header = altTwoPgHeader;
                      dataV = stp.getAlt2pgDataRow(6);
                    } else{ //1 pg card
                        onePagePD.set_HEADER(onePgHeader);
                        pd.set_HEADER(onePgHeader);
                        header = onePgHeader;
                        dataV = stp.get1pgDataRow(6);
                    }
                    //set retrieved values and placement based on header for data vector
                        try {

                        // indexOf returns -1 for a name that is not in the header, and
                        // setElementAt(-1) throws. That is caught here. The unguarded calls below
                        // instead jump to the catch at the end of the sponsor block and drop the
                        // whole row.
                        dataV.setElementAt((StringUtil.scrub(rs.getString("spname"))), pd.get_HEADER().indexOf("SchoolName"));
                    } catch (Exception e2) {
                    } 
                    // The name is first name followed by last name, unlike the "last, first" form
                    // used in the student list.
                    stuName = StringUtil.scrub(stuRec.getStfname()) + " " + StringUtil.scrub(stuRec.getStlname());
                    
                        dataV.setElementAt(stuName, pd.get_HEADER().indexOf("StudentName"));
                        dataV.setElementAt(StringUtil.scrub(stuRec.getSthomeroom()), pd.get_HEADER().indexOf("HomeroomTeacher"));
                    
                    String princName = "";
                    try{
                    princName = (StringUtil.scrub(rs.getString("spprincfname")) + " " + StringUtil.scrub(rs.getString("spprinclname")));
                    
                    }catch(Exception e){
                        
                    }
                    
                    // The principal name stays "" if either name column cannot be read.
                    dataV.setElementAt(princName, pd.get_HEADER().indexOf("Principal"));
                    dataV.setElementAt(team, pd.get_HEADER().indexOf("team"));
                    dataV.setElementAt(cardType, pd.get_HEADER().indexOf("cardType"));
                    dataV.setElementAt(school, pd.get_HEADER().indexOf("school"));
                    dataV.setElementAt(sidno, pd.get_HEADER().indexOf("StudentID"));
                    dataV.setElementAt(grade, pd.get_HEADER().indexOf("grade"));
                    
                    try{
                        // Both phone fields are joined before formatting. If that fails, the
                        // column keeps whatever the blank data row held.
                        dataV.setElementAt(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone((StringUtil.scrub(rs.getString("spphone1")) + StringUtil.scrub(rs.getString("spphone2"))), sa ), pd.get_HEADER().indexOf("schphone"));  
                    } catch(Exception e){ }
                    
                    
                    // Each attendance total goes to the column named by its letter code.
                    dataV.setElementAt(F, pd.get_HEADER().indexOf("F"));
                    dataV.setElementAt(H, pd.get_HEADER().indexOf("H"));
                    dataV.setElementAt(O, pd.get_HEADER().indexOf("O"));
                    dataV.setElementAt(U, pd.get_HEADER().indexOf("U"));
                    dataV.setElementAt(S, pd.get_HEADER().indexOf("S"));
                    dataV.setElementAt(E, pd.get_HEADER().indexOf("E"));
                    dataV.setElementAt(ND, pd.get_HEADER().indexOf("ND"));
                    dataV.setElementAt(OP, pd.get_HEADER().indexOf("OP"));
                    Vector studentCourses = new Vector();
                    HashMap courseKeys = new HashMap();
                    // Each print record is either a comment or a graded cell. Records are handled
                    // in list order, so a later record with the same target column overwrites an
                    // earlier one.
                    for (int i = 0; i < printRecords.size(); i++) {
                        skillsGradeRecord curRec = (skillsGradeRecord) printRecords.elementAt(i);
                        
                        String location = "";
                        curRec.getSchool();
                        location = curRec.getLocation();
                        boolean isCB = curRec.isIsCB();

                        
                        // Comment records go to the column "comment" plus their period, so period
                        // "2" goes to "comment2". Blank comments are skipped.
                        if (location.equals("comment")) {
                            String gp = curRec.getGP();
                            String comment = curRec.getComment();
                            int index = pd.get_HEADER().indexOf("comment" + gp);
                            // A period "P" comment is also copied to the Placement column.
                            if (gp.equals("P") && comment != null && !comment.trim().isEmpty() ){// placement comment
                                dataV.setElementAt(comment, pd.get_HEADER().indexOf("Placement"));
                            }
                            if (index > -1 && comment != null && !comment.trim().isEmpty()) {
                                dataV.setElementAt(comment, index);
                            }
                        } else {
                            int section = 99;
                            int x = 99;
                            int y = 99;
                            String gp = curRec.getGP();
                            String mark = curRec.getMark();
                            
                               if(!location.equals("")){
                                   // Example: "s3x12y4" gives startx 2 and starty 5, so section 3,
                                   // x 12, y 4. A location without "x" or "y", or with non-numeric
                                   // parts, throws into the sponsor block's catch and ends the
                                   // row.
                                   int startx = location.indexOf("x");
                                   int starty = location.indexOf("y");
                                   section = Integer.parseInt(location.substring(1, startx));
                                   x = Integer.parseInt(location.substring(startx+1, starty));
                                   y = Integer.parseInt(location.substring(starty+1));
                               }
                               
                                String placement = "";
                                // Two-page cards map each cell to a named column. Numbers below 10
                                // are zero-padded to two digits.
                                if(cardType.equals("Two")){
                                       int tempX = 0;

                                       switch(section){
                                           case 0:

                                               // Sections 0, 1 and 2 share the "SH" prefix and are
                                               // told apart by offsets of 14, 1 and 8. Example:
                                               // section 0, x 2, period "1" gives tempX 16 and
                                               // "SH16GR1".
                                               tempX = x+14;
                                               //gp: 1,2,A
                                               placement = "SH"+((tempX<10)?("0"+tempX):tempX)+"GR" + gp;
                                               break;
                                           case 1:
                                               // Example: section 1, x 0, period "2" gives
                                               // "SH01GR2".
                                               tempX = x+1; //pd index starts at zero, need cell num starting at 1
                                               placement = "SH"+((tempX<10)?("0"+tempX):tempX)+"GR" + gp;
                                               break;
                                           case 2:
                                               tempX = x+8;

                                               placement = "SH"+((tempX<10)?("0"+tempX):tempX)+"GR" + gp;
                                               break;
                                           case 3:
                                               tempX = x+1;
                                               // A "v" mark on a checkbox record goes to the
                                               // checkbox column, so x 4, y 0 gives "R05CB1". Any
                                               // other mark gives "MA05GR" plus the period.
                                               if(mark.equals("v") && isCB){
                                                   placement = "R"+ ((tempX<10)?("0"+tempX):tempX)+ "CB" + (y+1);
                                               }
                                               else{
                                                   placement = "MA"+((tempX<10)?("0"+tempX):tempX)+"GR" + gp; 
                                               }

                                               break;
                                           case 4:
                                               tempX = x+1;
                                               // Section 4 follows the same rule as section 3, with
                                               // "Q" and "LA" prefixes, so x 4, y 1 with a "v"
                                               // checkbox gives "Q05CB2".
                                               if(mark.equals("v") &&  isCB){
                                                    placement ="Q" + ((tempX<10)?("0"+tempX):tempX)+ "CB" + (y+1);
                                               }
                                               else{
                                                    placement = "LA"+((tempX<10)?("0"+tempX):tempX)+"GR" + gp;
                                               }
                                               break;
                                           case 5:
                                               String val = "";
                                               // Row 0 has no number in its name. Example: x 0, y 0
                                               // gives "AK1", and x 0, y 2 gives "A3K1". The period
                                               // is not part of these names.
                                               if(y==0){
                                                   val = "";
                                               }else{
                                                   val = y+1+"";
                                               }
                                               placement = "A" + val+ "K"+(x+1);
                                               break;

                                            case 6:
                                                    // The row number counts cells across a 13-wide grid
                                                    // from 1. Example: x 4, y 2 gives 2*13 + 4 + 1 = 31
                                                    // and "LAPS31GR" plus the period.
                                                    String row = (y * 13 + x + 1) + "";
                                                    placement = "LAPS"+ row+ "GR" + gp;
                                               break;
                                           default:  
                                               break;
                                   }//end switch statement for 2page
                               } else { 
                               // Other card types use the template-style keys. "F" goes to the
                               // final column, and any other period goes to
                               // "s<section>x<x>gp<period>", so section 2, x 5, period "3" gives
                               // "s2x5gp3".
                               if (gp.equals("F")) {
                                        placement = "s" + section + "x" + x + "final";
                                    } else if (gp.equals("A")) {
                                        // "A" marks go to period 6 for a schedule type of "6" and
                                        // to period 4 for every other type.
                                        if(schedType.equals("6")){
                                            placement = "s" + section + "x" + x + "gp" + 6;
                                        }else if(schedType.equals("9")){
                                            placement = "s" + section + "x" + x + "gp" + 4;
                                        }else {
                                            placement = "s" + section + "x" + x + "gp" + 4;
                                        }                                        
                                    } else {
                                        placement = "s" + section + "x" + x + "gp" + gp;
                                    } 
                               }
                                

                                // A placement missing from the chosen header gives -1, and the
                                // mark is skipped without an error. Blank marks are skipped too.
                                int index = pd.get_HEADER().indexOf(placement);
                                if (index > -1 && section != 99 && mark != null && !mark.trim().isEmpty()) { // 99 means no location was parsed
                                    dataV.setElementAt(mark, index);
                                    miscLogFile.log(sa.getUserName(), "grSkillsRCGradeEntryLogic", "placement:" + placement + " index:" + index + " mark:" + mark);
                                }
                               
                            }
                           
                    }
                    //end i loop
                    
                    if(district.equals("009")){	

                    }
                    // The finished row goes to the PamsData for the chosen card type, and only
                    // that one is returned below.
                    if(cardType.equals("Two")){
                        twoPagePD.addRow(dataV);
                    } else if(cardType.equals("Alt")) { // alt print option
                        altPagePD.addRow(dataV);
                    } else{ //1 pg
                        onePagePD.addRow(dataV);
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

     
            // The final row is [card PamsData, templateParams]. It is assembled even after an
            // exception above, so callers always receive it.
            Vector templatePar = new Vector();

            if(cardType.equals("Two")){
                templatePar.add(twoPagePD);
            } else if(cardType.equals("Alt")) { // alt print option
                templatePar.add(altPagePD);
            } else{ //1 pg
                templatePar.add(onePagePD);       
            }

            templatePar.add(templateParams);
            miscLogFile.log(sa.getUserName(), "grSkillsRCGradeEntryLogic", "printdata template params " + templateParams.toString());
            try {
                // If no sponsor row was found, pd has no header, but this row is still added.
                pd.addRow(templatePar);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
             // pd carries the chosen layout's header, which is set only when a sponsor row was
             // found, and a single row of [card data, template map].
             return pd;
        }
}
