/*
 * Builds in-memory rows for five fixed-width export files (teachers, sections, courses, students
 * and schedules) by querying school tables over a JDBC connection. Each record becomes a Vector of
 * trimmed strings, each cut to a set width. Every create method returns a Vector of row Vectors.
 * Bad arguments give an empty Vector, and a thrown exception is printed while the rows gathered so
 * far are still returned. The methods are linked through the public vectors of the class: the
 * teacher pass records teacher keys that have no personnel record, and the section pass skips
 * them. The section pass records course and section keys that the course and schedule passes read,
 * and the student pass records student keys that the schedule pass reads. On one instance, then,
 * teacher must run before section, section before course and schedule, and student before
 * schedule.
 */
package TalveLio.exports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Instances carry state between calls, and nothing in this class clears the four public vectors. A
 * second export on the same instance therefore keeps the keys of the first, and they go on
 * filtering and extending later results. Every stored key joins codes with no separator; for
 * example, district "001", school "050" and id "1234" give "0010501234".
 */
public class pinnacleCronDataExport{  
    
    //used to store teacher ids that are invalid
    public Vector  invalidTeaIdsV = new Vector(1,1);
    
    //used to store valid sections
    public Vector  validSectionsV = new Vector(1,1);
    
    //used to store valid student ids
    public Vector  validStusV = new Vector(1,1);
    
    //used to store courses/grades for section records that were processed
    //each entry is district+school+course+grade
    public Vector  sectionsCrsGdV = new Vector(1,1);

    
    // public functions
	public Vector createTeacherFile(String yearS, 
                                    Vector distschoolsV, 
                                    Connection myconn)
    {
        // Builds one row per teacher per school, with fifteen fields in this order: key
        // (district+school+staff id, cut to 15), SSN, first name, last name, room, street, city,
        // state, zip, home phone, school work phone, gender, district, school and an always-empty
        // last field. Teachers whose id has no personalinfo row produce no row, and their keys go
        // into invalidTeaIdsV for createSectionFile to skip.
        Vector returnV = new Vector(1,1);
        try{

            // Each guard below returns the still-empty vector rather than null, so callers can
            // always iterate the result.
            if (myconn == null){
                System.out.println("CREATE TEACHER FILE:  connection 'myconn' is null, unable to generate the export files");
                return returnV;
            }

            // A null year is treated like a blank one and rejected the same way.
            if (yearS == null){ yearS = ""; }
            yearS = yearS.trim();
            if (yearS.equals("")){
                System.out.println("CREATE TEACHER FILE:  year is empty, unable to generate the export files");
                return returnV;
            }            


            // Each element must itself be a Vector with the district at index 0 and the school at
            // index 1. An element that is not a Vector, or a null at either index, throws and ends
            // the whole loop through the catch at the bottom, so the schools after it are not
            // exported.
            if (distschoolsV == null || distschoolsV.size() < 1){
                System.out.println("CREATE TEACHER FILE:  district/school vector is empty, unable to generate the export files");
                return returnV;
            }

            //used to store ids processed
            Vector teasProcessedV = new Vector(1,1);

            // teasProcessedV lives across all schools, but its keys include the school, so the
            // same staff id at two schools is handled once per school.
            for (int lI = 0; lI < distschoolsV.size(); lI ++){
                Vector cV = (Vector)distschoolsV.elementAt(lI);
                String distS = cV.elementAt(0).toString();
                String schS = cV.elementAt(1).toString();

                if (distS == null){ distS = ""; }
                distS = distS.trim();

                if (schS == null){ schS = ""; }
                schS = schS.trim();

                System.out.println("");
                System.out.println("EXPORING TEACHER FILE for district:  "+distS+" and school:  "+schS);

                // A pair with a blank district or school is logged above and then skipped.
                if (distS.equals("") || schS.equals("")){ continue; }


                //get the sponsor phone number
                String spselS = "select spphone1,spphone2 from sponsor where spyear=? "+
                                "and spdistrict=? and spschool=?";
                // Only the first sponsor row is read, and its two phone columns are joined without
                // a separator. For example, "555" and "123-4567" give "555123-4567". With no
                // sponsor row the work phone stays empty. This one value goes on every teacher row
                // of the school.
                PreparedStatement spPS = myconn.prepareStatement(spselS);
                spPS.setString(1,yearS);
                spPS.setString(2,distS);
                spPS.setString(3,schS);
                ResultSet spRS = spPS.executeQuery();
                spPS = null;
                String workphoneS = "";

                if (spRS != null && spRS.next()){
                    String ph1S = spRS.getString("spphone1");
                    String ph2S = spRS.getString("spphone2");
                    if (ph1S == null){ ph1S = ""; }
                    ph1S = ph1S.trim();

                    if (ph2S == null){ ph2S = ""; }
                    ph2S = ph2S.trim();

                    workphoneS = ph1S+ph2S;
                }//end if found the sponsor

                spRS = null;
                // Cutting to 12 after the join means a long first phone part can push the second
                // part out entirely.
                workphoneS = truncvals(workphoneS,12);

                //get all distinct teacher ids for this district and school
                String selS = "select distinct restaffnum,reroom from resource where "+
                              "reyear=? and redistrict=? and reschool=?"+
                              " order by restaffnum";
                // One row comes back per distinct staff number and room, sorted by staff number,
                // so a teacher with several rooms arrives in consecutive rows. Only the first of
                // those rows is exported, because teasProcessedV stops the rest. Which room comes
                // first among one teacher's rows is not fixed by the ORDER BY.
                PreparedStatement tPS = myconn.prepareStatement(selS);
                tPS.setString(1,yearS);
                tPS.setString(2,distS);
                tPS.setString(3,schS);
                ResultSet tRS = tPS.executeQuery();
                tPS = null;

                // next() has already moved to the first row, so the do-while handles that row
                // before calling next() again.
                if (tRS != null && tRS.next()){
                    do{
                        String idS = tRS.getString("restaffnum");
                        if (idS == null){ idS = ""; }
                        idS = idS.trim();

                        // continue inside a do-while jumps to the while test, so the cursor still
                        // advances; a blank id is neither exported nor recorded as processed.
                        if (idS.equals("")){ continue; }

                        //don't process this teacher if we've already processed him                    
                        if (teasProcessedV.contains(distS+schS+idS)){
                            //do nothing
                        }
                        else{
                            // The room comes from the first row seen for this teacher and is cut
                            // to 10 only when personnel info is found.
                            String roomS = tRS.getString("reroom");
                            if (roomS == null){ roomS = ""; }
                            roomS = roomS.trim();
                            
                            //retrieve the personnel demographic info
                            selS = "select pessn,pelastname,pefirstname,pemiddlename,pestreet1,pecity1,pestatecode1,pezipcode1,"+
                                   "pecommunicationno1,pesex from personalinfo where pesid=?";
                            // tPS is reused here for the per-teacher lookup and closed after it.
                            // The lookup is by staff id alone, so one person listed at two schools
                            // gets a row under each school key.
                            tPS = myconn.prepareStatement(selS);
                            tPS.setString(1,idS);
                            ResultSet pinfoRS = tPS.executeQuery();
                            // Only the first matching personalinfo row is used.
                            if (pinfoRS != null && pinfoRS.next()){
                                String tssnS = pinfoRS.getString("pessn");
                                String lnameS = pinfoRS.getString("pelastname");
                                String fnameS = pinfoRS.getString("pefirstname");
                                String streetS = pinfoRS.getString("pestreet1");
                                String cityS = pinfoRS.getString("pecity1");
                                String stateS = pinfoRS.getString("pestatecode1");
                                String zipS = pinfoRS.getString("pezipcode1");
                                String hphoneS = pinfoRS.getString("pecommunicationno1");
                                String genderS = pinfoRS.getString("pesex");
                                String stateidS = "";

                                roomS = truncvals(roomS,10);

                                // Example: district "001", school "050" and id "1234567" give
                                // "0010501234567", which is 13 characters and kept whole; a longer
                                // join loses its tail. Only this output copy is cut;
                                // invalidTeaIdsV and teasProcessedV hold the full key.
                                String outidS = distS+schS+idS;
                                outidS = truncvals(outidS,15);
                        
                                // Each column gets the same treatment: null becomes empty,
                                // surrounding spaces are trimmed, and the value is cut to its
                                // field width, for example 11 for the SSN, 40 for the street and 2
                                // for the state.
                                if (tssnS == null){ tssnS = ""; }
                                tssnS = tssnS.trim();
                                tssnS = truncvals(tssnS,11);

                                if (lnameS == null){ lnameS = ""; }
                                lnameS = lnameS.trim();
                                lnameS = truncvals(lnameS,15);

                                if (fnameS == null){ fnameS = ""; }
                                fnameS = fnameS.trim();
                                fnameS = truncvals(fnameS,15);

                                if (streetS == null){ streetS = ""; }
                                streetS = streetS.trim();
                                streetS = truncvals(streetS,40);

                                if (cityS == null){ cityS = ""; }
                                cityS = cityS.trim();
                                cityS = truncvals(cityS,20);

                                if (stateS == null){ stateS = ""; }
                                stateS = stateS.trim();
                                stateS = truncvals(stateS,2);

                                if (zipS == null){ zipS = ""; }
                                zipS = zipS.trim();
                                zipS = truncvals(zipS,10);

                                if (hphoneS == null){ hphoneS = ""; }
                                hphoneS = hphoneS.trim();
                                hphoneS = truncvals(hphoneS,12);

                                if (genderS == null){ genderS = ""; }
                                genderS = genderS.trim();
                                genderS = truncvals(genderS,1);

                                // Position in this vector is the column position in the teacher
                                // row, so reordering these calls changes the meaning of every
                                // output column.
                                Vector tmpV = new Vector(1,1);
                                tmpV.addElement(outidS);
                                tmpV.addElement(tssnS);
                                tmpV.addElement(fnameS);
                                tmpV.addElement(lnameS);
                                tmpV.addElement(roomS);
                                tmpV.addElement(streetS);
                                tmpV.addElement(cityS);
                                tmpV.addElement(stateS);
                                tmpV.addElement(zipS);
                                tmpV.addElement(hphoneS);
                                tmpV.addElement(workphoneS);
                                tmpV.addElement(genderS);
                                tmpV.addElement(distS);
                                tmpV.addElement(schS);
                                tmpV.addElement("");

                                returnV.addElement(tmpV);
                                tmpV = null;
                            }//end if found the personnel info
                            else{
                                //store the invalid teacher id
                                String validS = distS+schS+idS;
                                validS = validS.trim();
                                if (!invalidTeaIdsV.contains(validS)){ 
                                    invalidTeaIdsV.addElement(validS); 
                                }
                            }//end else the teacher id is not found
                            // The personnel result set and statement are closed per teacher, since
                            // a new statement is prepared for each one.
                            if (pinfoRS != null){ pinfoRS.close(); }
                            tPS.close();
                        }//end else we haven't processed this teacher already

                        // The key is recorded whether or not personnel info was found, so later
                        // rows for the same teacher in other rooms are skipped in both cases.
                        if (!teasProcessedV.contains(distS+schS+idS)){
                            teasProcessedV.addElement(distS+schS+idS);
                        }
                    }while(tRS.next());
                }//end if found teachers for this district and school

            }//end loop thru districts and schools

            teasProcessedV = null;
            
        }
        catch(Exception createteafileerr){
            // Any SQL or runtime error lands here. The remaining schools are not exported, but the
            // rows already added are still returned.
            createteafileerr.printStackTrace();
            System.out.println("in method 'createTeacherFile' of pinncleCronDataExport.java, "+
                               "exception 'createteafileerr' is:  "+createteafileerr.toString());
        }
        
        if (returnV == null){ returnV = new Vector(1,1); }
        
        return returnV;
    }
    
    
    public Vector createSectionFile(String yearS, 
                                    Vector distschoolsV, 
                                    Connection myconn){
        // Builds one row per distinct staff, room, course, grade, section and period combination,
        // with seven fields: teacher key (cut to 15), course number, section key, period, room,
        // school and district. It relies on invalidTeaIdsV from an earlier createTeacherFile call
        // on this instance; without that call no teacher is filtered out. It also adds to
        // sectionsCrsGdV and validSectionsV, which createCourseFile and createScheduleFile read.
        Vector returnV = new Vector(1,1);

        try{

            if (myconn == null){
                System.out.println("CREATE SECTION FILE:  connection 'myconn' is null, unable to generate the export files");
                return returnV;
            }

            if (yearS == null){ yearS = ""; }
            yearS = yearS.trim();
            if (yearS.equals("")){
                System.out.println("CREATE SECTION FILE:  year is empty, unable to generate the export files");
                return returnV;
            }            

            if (distschoolsV == null || distschoolsV.size() < 1){
                System.out.println("CREATE SECTION FILE:  district/school vector is empty, unable to generate the export files");
                return returnV;
            }

            for (int lI = 0; lI < distschoolsV.size(); lI ++){
                Vector cV = (Vector)distschoolsV.elementAt(lI);
                String distS = cV.elementAt(0).toString();
                String schS = cV.elementAt(1).toString();
                
                if (distS == null){ distS = ""; }
                distS = distS.trim();
                
                if (schS == null){ schS = ""; }
                schS = schS.trim();
                
                System.out.println("");
                System.out.println("EXPORING SECTION FILE for district:  "+distS+" and school:  "+schS);
                
                if (distS.equals("") || schS.equals("")){ continue; }
                
                //get the requisite section info
                String selS = "select distinct restaffnum,reroom,recourse,regrade,resection,reperiod from resource where "+
                              "reyear=? and redistrict=? and reschool=?"+
                              " order by restaffnum,reperiod";
                // Rows are sorted by staff number and then period, and none is dropped here as a
                // duplicate, so a teacher with two sections yields two rows.
                PreparedStatement tPS = myconn.prepareStatement(selS);
                tPS.setString(1,yearS);
                tPS.setString(2,distS);
                tPS.setString(3,schS);
                ResultSet tRS = tPS.executeQuery();
                tPS = null;
                if (tRS != null && tRS.next()){
                    do{
                        String idS = tRS.getString("restaffnum");
                        String coursenameS = tRS.getString("recourse");
                        String gdS = tRS.getString("regrade");
                        String sectionS = tRS.getString("resection");
                        String pdS = tRS.getString("reperiod");
                        String roomS = tRS.getString("reroom");

                        if (idS == null){ idS = ""; }
                        idS = idS.trim();

                        String outidS = distS+schS+idS;
                        // The untruncated key is what gets compared, matching the form
                        // createTeacherFile stored.
                        outidS = outidS.trim();

                        //if this is an invalid teacher id, then skip it
                        if (invalidTeaIdsV.contains(outidS)){ continue; }

                        outidS = truncvals(outidS,15);

                        if (coursenameS == null){ coursenameS = ""; }
                        coursenameS = coursenameS.trim();

                        if (gdS == null){ gdS = ""; }
                        gdS = gdS.trim();
                        // Grades shorter than two characters get a leading zero, so "9" becomes
                        // "09" while "10" is unchanged. The course number is the course plus the
                        // padded grade; for example, "ENG1" and "09" give "ENG109".
                        // createCourseFile and createScheduleFile build the same string, which is
                        // how their records line up with these.
                        if (!gdS.equals("") && gdS.length() < 2){ gdS = "0"+gdS; }

                        String coursenumberS = coursenameS+gdS;
                        coursenumberS = truncvals(coursenumberS,50);

                        if (pdS == null){ pdS = ""; }
                        // The period is padded the same way, "3" becoming "03", and then cut to 2.
                        if (!pdS.equals("") && pdS.length() < 2){ pdS = "0"+pdS; }
                        pdS = truncvals(pdS,2);
                        roomS = truncvals(roomS,10);

                        // The section key is district+school+section, formed before district and
                        // school are cut, and validSectionsV later receives the same combination.
                        String sectoutS = distS+schS+sectionS;
                        sectoutS = truncvals(sectoutS,50);
                        // schS and distS are reassigned to their cut values here and keep them for
                        // the rest of this school's rows.
                        schS = truncvals(schS,10);
                        distS = truncvals(distS,10);

                        Vector tmpV = new Vector(1,1);
                        tmpV.addElement(outidS);
                        tmpV.addElement(coursenumberS);
                        tmpV.addElement(sectoutS);
                        tmpV.addElement(pdS);
                        tmpV.addElement(roomS);
                        tmpV.addElement(schS);
                        tmpV.addElement(distS);
                        returnV.addElement(tmpV);
                        tmpV = null;

                        //check if we still need to add courses that were processed
                        if (!sectionsCrsGdV.contains(distS+schS+coursenumberS)){
                            sectionsCrsGdV.addElement(distS+schS+coursenumberS);
                        }
                        // Section keys are stored trimmed and only once each, and
                        // createScheduleFile checks its own district+school+section against them.
                        String valsectS = distS+schS+sectionS;
                        valsectS = valsectS.trim();
                        if (!validSectionsV.contains(valsectS)){ validSectionsV.addElement(valsectS); }
                    }while(tRS.next());
                }//end if found sections to process
                tRS = null;

            }//end loop thru distschoolsV

        }
        catch(Exception createsectionfileerr){
            createsectionfileerr.printStackTrace();
            System.out.println("in method 'createSectionFile' of pinncleCronDataExport.java, "+
                               "exception 'createsectionfileerr' is:  "+createsectionfileerr.toString());
        }
        
        if (returnV == null){ returnV = new Vector(1,1); }
        
        return returnV;
    }
    
    
    public Vector createCourseFile(Connection myconn){
        // Reads the whole courses table, with no year, district or school filter, and skips rows
        // whose cocomm contains "O". Each row gives seven fields: course number, name, credit,
        // school, district, state code and grade. After a course's own row, it adds a copy for
        // each other school that has a section key for the same course number in sectionsCrsGdV.
        // It must therefore run after createSectionFile; run before, it produces only the table's
        // own rows.
        Vector returnV = new Vector(1,1);
        try{

            if (myconn == null){
                System.out.println("CREATE COURSE FILE:  connection 'myconn' is null, unable to generate the export files");
                return returnV;
            }
            
            //used to prevent duplicate course records
            Vector usedCourseRecsV = new Vector(1,1);
            
            //get all course records
            String selS = "select distinct codistrict,coschool,cogdfrom,cocorlocal,cocredit,cocorcode "+
                          "from courses where (cocomm not like '%O%' or cocomm is null) order by cocorlocal,cogdfrom";
            // Rows are sorted by local course name and then starting grade, and cogdfrom alone
            // supplies the grade.
            ResultSet cRS = myconn.createStatement().executeQuery(selS);
            if (cRS != null && cRS.next()){
                do{
                    String nameS = cRS.getString("cocorlocal");
                    String gdS = cRS.getString("cogdfrom");
                    String credS = cRS.getString("cocredit");
                    String stateidS = cRS.getString("cocorcode");
                    String codistS = cRS.getString("codistrict");
                    String coschS = cRS.getString("coschool");
                    
                    if (nameS == null){ nameS = ""; }
                    nameS = nameS.trim();
                    
                    if (gdS == null){ gdS = ""; }
                    gdS = gdS.trim();
                    // The grade is padded to two characters exactly as in createSectionFile, so
                    // the course numbers of the two files agree.
                    if (!gdS.equals("") && gdS.length() < 2){ gdS = "0"+gdS; }
                    
                    if (codistS == null){ codistS = ""; }
                    codistS = codistS.trim();
                    
                    if (coschS == null){ coschS = ""; }
                    coschS = coschS.trim();
                    // A blank school is replaced by the fixed code "700" before it is used in keys
                    // or output.
                    if (coschS.equals("")){ coschS = "700"; }
                    
                    // Courses with no name or no grade are skipped; in the do-while, continue
                    // still advances the cursor.
                    if (nameS.equals("") || gdS.equals("")){ continue; }
                    
                    //if this is a duplicate of a course we already used, then skip it
                    if (usedCourseRecsV.contains(codistS+coschS+nameS+gdS)){ continue; }
                    
                    if (credS == null){ credS = ""; }
                    credS = credS.trim();
                    
                    if (stateidS == null){ stateidS = ""; }
                    stateidS = stateidS.trim();
                    
                    nameS = truncvals(nameS,80);
                    // A blank credit becomes "0.0", and a number is re-printed through Float, so
                    // "3" becomes "3.0" and "0.50" becomes "0.5". Text that does not parse is kept
                    // as it was. The result is then cut to 3 characters, so "10.0" becomes "10."
                    // and "0.25" becomes "0.2".
                    if (credS.equals("")){ credS = "0.0"; }
                    try{
                        float credF = Float.parseFloat(credS);
                        credS = String.valueOf(credF);
                    }
                    catch(Exception formcred){
                        formcred.printStackTrace();
                        System.out.println("exception formcred is:  "+formcred.toString());
                    }
                    credS = truncvals(credS,3);
                    stateidS = truncvals(stateidS,10);
                    // The name, already cut to 80, plus the grade is cut to 50. The grade
                    // therefore survives whole only when the name is at most 48 characters.
                    String coursenumberS = nameS+gdS;
                    coursenumberS = truncvals(coursenumberS,50);
                    coschS = truncvals(coschS,10);
                    codistS = truncvals(codistS,10);
                    
                    Vector cV = new Vector(1,1);
                    cV.addElement(coursenumberS);
                    cV.addElement(nameS);
                    cV.addElement(credS);
                    cV.addElement(coschS);
                    cV.addElement(codistS);
                    cV.addElement(stateidS);
                    cV.addElement(gdS);
                    returnV.addElement(cV);
                    cV = null;
                    
                    //for each other school where a section exists for this course,
                    //also add a course record for that school
                    boolean crsFoundBool = false;
                    if (sectionsCrsGdV != null && sectionsCrsGdV.size() > 0){
                        crsFoundBool = false;
                        
                        //check if a section record(s) exists for this course and if so, then
                        //create course records for each of those schools
                        Vector addSchoolsV = new Vector(1,1);
                        // Every recorded course key is scanned for each course row, so the work
                        // grows with courses times section keys.
                        for (int sI = 0; sI < sectionsCrsGdV.size(); sI ++){
                            String testrecS = sectionsCrsGdV.elementAt(sI).toString();
                            if (testrecS == null){ testrecS = ""; }
                            testrecS = testrecS.trim();
                            if (testrecS.equals("")){ continue; }
                            // Example: "001050ENG109" yields course number "ENG109" from position
                            // 6 on and school "050" from positions 3 to 5. The district in the key
                            // is not compared, and each copy takes the course's own district. A
                            // key shorter than six characters makes substring throw, which ends
                            // the whole course pass through the outer catch.
                            if (testrecS.substring(6).equals(coursenumberS)){
                                String schS = testrecS.substring(3,6);
                                if (schS == null){ schS = ""; }
                                schS = schS.trim();
                                // The course's own school already received its row above, so it is
                                // left out of the extra schools.
                                if (schS.equals(coschS)){ continue; }
                                if (!addSchoolsV.contains(schS)){ addSchoolsV.addElement(schS); }
                            }//end if found a match
                        }
                        
                        // addSchoolsV holds each other school once, however many sections that
                        // school has for this course.
                        if (addSchoolsV != null && addSchoolsV.size() > 0){
                            for (int sI = 0; sI < addSchoolsV.size(); sI ++){
                                String aschS = addSchoolsV.elementAt(sI).toString();
                                if (aschS == null){ aschS = ""; }
                                aschS = aschS.trim();
                                
                                // A school that already has this district, name and grade is
                                // skipped, whether the earlier record came from a table row or a
                                // copy. Recording the key just below makes a later table row for
                                // that school stop at the duplicate check.
                                if (usedCourseRecsV.contains(codistS+aschS+nameS+gdS)){ continue; }
                                
                                cV = new Vector(1,1);
                                cV.addElement(coursenumberS);
                                cV.addElement(nameS);
                                cV.addElement(credS);
                                cV.addElement(aschS);
                                cV.addElement(codistS);
                                cV.addElement(stateidS);
                                cV.addElement(gdS);
                                returnV.addElement(cV);
                                cV = null;
                                
                                usedCourseRecsV.addElement(codistS+aschS+nameS+gdS);
                            }
                        }//end if we found schools for this course
                    }//end if we have course records to process
                    
                    // The course's own key is recorded only after the copies are made, so it never
                    // blocks them.
                    usedCourseRecsV.addElement(codistS+coschS+nameS+gdS);

                }while(cRS.next());
            }//end if found course records
            
        }
        catch(Exception createcoursefileerr){
            createcoursefileerr.printStackTrace();
            System.out.println("in method 'createCourseFile' of pinncleCronDataExport.java, "+
                               "exception 'createcoursefileerr' is:  "+createcoursefileerr.toString());
        }
        
        if (returnV == null){ returnV = new Vector(1,1); }
        return returnV;
    }
    
    
    public Vector createStudentFile(String yearS, 
                                    Vector distschoolsV, 
                                    Connection myconn){
        // Builds one row per distinct student record for each school, with nineteen fields:
        // student key (cut to 15), last, first and middle names, grade, birth date, gender, parent
        // name, street, city, state, zip, home phone, an empty field, emergency phone, alias,
        // another empty field, school and district. Each student's untruncated key is appended to
        // validStusV with no duplicate check, for createScheduleFile.
        Vector returnV = new Vector(1,1);
        try{

            if (myconn == null){
                System.out.println("CREATE STUDENT FILE:  connection 'myconn' is null, unable to generate the export files");
                return returnV;
            }

            if (yearS == null){ yearS = ""; }
            yearS = yearS.trim();
            if (yearS.equals("")){
                System.out.println("CREATE STUDENT FILE:  year is empty, unable to generate the export files");
                return returnV;
            }            

            if (distschoolsV == null || distschoolsV.size() < 1){
                System.out.println("CREATE STUDENT FILE:  district/school vector is empty, unable to generate the export files");
                return returnV;
            }

            //get today's date
            String currDateS = "";
            // Today's date is formatted as MM/dd/yyyy in the default time zone and bound as the
            // fourth parameter. As a result, only students whose stldate is null or greater than
            // it are read. If formatting fails the value stays empty and the query still runs.
            try {
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(TimeZone.getDefault());
                currDateS = sdf.format(cal.getTime());
                currDateS = currDateS.trim();
            }
            catch(Exception getcurrdate){
                System.out.println("in method 'getSponsorDistSchools', problem generating current date, "+
                                   "exception 'getcurrdate' is:  "+getcurrdate.toString());
            }
        
            if (currDateS == null){ currDateS = ""; }
            currDateS = currDateS.trim();

            for (int lI = 0; lI < distschoolsV.size(); lI ++){
                Vector cV = (Vector)distschoolsV.elementAt(lI);
                String distS = cV.elementAt(0).toString();
                String schS = cV.elementAt(1).toString();
                
                if (distS == null){ distS = ""; }
                distS = distS.trim();
                
                if (schS == null){ schS = ""; }
                schS = schS.trim();
                
                System.out.println("");
                System.out.println("EXPORING STUDENT FILE for district:  "+distS+" and school:  "+schS);
                
                if (distS.equals("") || schS.equals("")){ continue; }
                
                //get the requisite student info
                String selS = "select distinct stsidno,stlname,stfname,stmidname,stgrade,stgender,stflname,stffname,"+
                              "stmlname,stmfname,stglname,stgfname,staddress1,stcity,ststate,stzip,stzip4,"+
                              "sthphone,sthphone1,stfworkph, stfworkph1,stmworkph, stmworkph1,stgworkph, stgworkph1,"+
                              "staliaslname,staliasfname,"+
                              "substr(stbirthdate,6,2) || '/' || substr(stbirthdate,9,2) || '/' || substr(stbirthdate,0,5) as bdate "+
                              "from stu0001 where styear=? "+
                              "and stdistrict=? and stschool=? and (stldate is null or stldate>?) "+
                              "order by stlname,stfname";
                // The birth date is built in SQL from substrings of stbirthdate joined with "/"
                // and is cut to 10 characters below. Rows are sorted by last name and then first
                // name. DISTINCT covers every selected column, so two rows for one student that
                // differ in any column both come through.
                PreparedStatement sPS = myconn.prepareStatement(selS);
                sPS.setString(1,yearS);
                sPS.setString(2,distS);
                sPS.setString(3,schS);
                sPS.setString(4,currDateS);
                ResultSet sRS = sPS.executeQuery();
                sPS = null;
                if (sRS != null && sRS.next()){
                    do{
                        String sidnoS = sRS.getString("stsidno");
                        String lnameS = sRS.getString("stlname");
                        String fnameS = sRS.getString("stfname");
                        String mnameS = sRS.getString("stmidname");
                        String stgradeS = sRS.getString("stgrade");
                        String dobS = sRS.getString("bdate");
                        String genderS = sRS.getString("stgender");
                        String parentS = "";
                        String flnameS = sRS.getString("stflname");
                        String ffnameS = sRS.getString("stffname");
                        String mlnameS = sRS.getString("stmlname");
                        String mfnameS = sRS.getString("stmfname");
                        String glnameS = sRS.getString("stglname");
                        String gfnameS = sRS.getString("stgfname");
                        String streetS = sRS.getString("staddress1");
                        String cityS = sRS.getString("stcity");
                        String stateS = sRS.getString("ststate");
                        String zipS = sRS.getString("stzip");
                        String zip4S = sRS.getString("stzip4");
                        String stuphoneS = "";
                        String stuphone1S = sRS.getString("sthphone");
                        String stuphone2S = sRS.getString("sthphone1");
                        String doctorS = "";
                        String emergencyPhoneS = "";
                        String fphone1S = sRS.getString("stfworkph");
                        String fphone2S = sRS.getString("stfworkph1");
                        String mphone1S = sRS.getString("stmworkph");
                        String mphone2S = sRS.getString("stmworkph1");
                        String gphone1S = sRS.getString("stgworkph");
                        String gphone2S = sRS.getString("stgworkph1");
                        String aliasS = "";
                        String alnameS = sRS.getString("staliaslname");
                        String afnameS = sRS.getString("staliasfname"); 
                        
                        if (sidnoS == null){ sidnoS = ""; }
                        sidnoS = sidnoS.trim();
                        String valstuS = distS+schS+sidnoS;
                        valstuS = valstuS.trim();
                        // The key is trimmed and untruncated, the same form createScheduleFile
                        // builds for its lookup.
                        validStusV.addElement(valstuS);

                        valstuS = truncvals(valstuS,15); 
                        
                        if (lnameS == null){ lnameS = ""; }
                        lnameS = lnameS.trim();
                        lnameS = truncvals(lnameS,20);
                        
                        if (fnameS == null){ fnameS = ""; }
                        fnameS = fnameS.trim();
                        fnameS = truncvals(fnameS,20);
                        
                        if (mnameS == null){ mnameS = ""; }
                        mnameS = mnameS.trim();
                        mnameS = truncvals(mnameS,15);
                        
                        if (stgradeS == null){ stgradeS = ""; }
                        stgradeS = stgradeS.trim();
                        // The grade is padded like the others, "5" becoming "05", before being cut
                        // to 10.
                        if (!stgradeS.equals("") && stgradeS.length() < 2){ stgradeS = "0"+stgradeS; }
                        stgradeS = truncvals(stgradeS,10);
                        
                        if (dobS == null){ dobS = ""; }
                        dobS = dobS.trim();
                        dobS = truncvals(dobS,10);
                        
                        if (genderS == null){ genderS = ""; }
                        genderS = genderS.trim();
                        genderS = truncvals(genderS,1);
                        
                        //handle the parent and emergency vars
                        if (fphone1S == null){ fphone1S = ""; }
                        fphone1S = fphone1S.trim();
                        
                        if (fphone2S == null){ fphone2S = ""; }
                        fphone2S = fphone2S.trim();
                        
                        if (mphone1S == null){ mphone1S = ""; }
                        mphone1S = mphone1S.trim();
                        
                        if (mphone2S == null){ mphone2S = ""; }
                        mphone2S = mphone2S.trim();
                        
                        if (gphone1S == null){ gphone1S = ""; }
                        gphone1S = gphone1S.trim();
                        
                        if (gphone2S == null){ gphone2S = ""; }
                        gphone2S = gphone2S.trim();
                        
                        if (flnameS == null){ flnameS = ""; }
                        flnameS = flnameS.trim();
                        
                        if (ffnameS == null){ ffnameS = ""; }
                        ffnameS = ffnameS.trim();
                        
                        if (mlnameS == null){ mlnameS = ""; }
                        mlnameS = mlnameS.trim();
                        
                        if (mfnameS == null){ mfnameS = ""; }
                        mfnameS = mfnameS.trim();
                        
                        if (glnameS == null){ glnameS = ""; }
                        glnameS = glnameS.trim();
                        
                        if (gfnameS == null){ gfnameS = ""; }
                        gfnameS = gfnameS.trim();
                        
                        // The parent is the first of father, mother and guardian whose last name
                        // is not blank, written as "last first". The emergency phone is that
                        // person's two work-phone parts joined. Example: with a blank father, and
                        // mother "Lee" and "Ann" with phones "555" and "1234", the parent is "Lee
                        // Ann" and the phone "5551234".
                        if (!flnameS.equals("")){
                            parentS = flnameS+" "+ffnameS;
                            emergencyPhoneS = fphone1S;
                            if (!fphone2S.equals("")){ emergencyPhoneS += fphone2S; }
                        }
                        
                        parentS = parentS.trim();
                        
                        if (parentS.equals("") && !mlnameS.equals("")){
                            parentS = mlnameS+" "+mfnameS;
                            emergencyPhoneS = mphone1S;
                            if (!mphone2S.equals("")){  emergencyPhoneS += mphone2S; }
                        }
                        
                        parentS = parentS.trim();
                        
                        if (parentS.equals("") && !glnameS.equals("")){
                            parentS = glnameS+" "+gfnameS;
                            emergencyPhoneS = gphone1S;
                            if (!gphone2S.equals("")){  emergencyPhoneS += gphone2S; }
                        }
                        
                        parentS = parentS.trim();
                        
                        emergencyPhoneS = emergencyPhoneS.trim();
                        // If the chosen person has no work phone, the first non-blank work phone
                        // of father, then mother, then guardian is used, even when that person's
                        // name is blank.
                        if (emergencyPhoneS.equals("") && (!fphone1S.equals("") || !fphone2S.equals(""))){
                            emergencyPhoneS = fphone1S+fphone2S;
                        }
                        
                        if (emergencyPhoneS.equals("") && (!mphone1S.equals("") || !mphone2S.equals(""))){
                            emergencyPhoneS = mphone1S+mphone2S;
                        }
                        
                        if (emergencyPhoneS.equals("") && (!gphone1S.equals("") || !gphone2S.equals(""))){
                            emergencyPhoneS = gphone1S+gphone2S;
                        }
                        
                        emergencyPhoneS = emergencyPhoneS.trim();
                        emergencyPhoneS = truncvals(emergencyPhoneS,12);
                        
                        if (streetS == null){ streetS = ""; }
                        streetS = streetS.trim();
                        streetS = truncvals(streetS,40);
                        
                        if (cityS == null){ cityS = ""; }
                        cityS = cityS.trim();
                        
                        if (stateS == null){ stateS = ""; }
                        stateS = stateS.trim();

                        cityS = truncvals(cityS,20);
                        stateS = truncvals(stateS,2);
                        
                        if (zipS == null){ zipS = ""; }
                        zipS = zipS.trim();
                        
                        if (zip4S == null){ zip4S = ""; }
                        zip4S = zip4S.trim();
                        // Zip and zip+4 are joined with no separator, "12345" and "6789" giving
                        // "123456789", which fits the 10-character width.
                        zipS = zipS+zip4S;
                        zipS = truncvals(zipS,10);
                        
                        if (stuphone1S == null){ stuphone1S = ""; }
                        stuphone1S = stuphone1S.trim();
                        
                        if (stuphone2S == null){ stuphone2S = ""; }
                        stuphone2S = stuphone2S.trim();
                        
                        // The two home-phone parts are joined the same way and cut to 12.
                        stuphoneS = stuphone1S+stuphone2S;
                        stuphoneS = stuphoneS.trim();
                        stuphoneS = truncvals(stuphoneS,12);
                        
                        // Each phone fills in for the other when blank; if both are blank, both
                        // stay blank.
                        if (emergencyPhoneS.equals("")){ emergencyPhoneS = stuphoneS; }
                        if (stuphoneS.equals("")){ stuphoneS = emergencyPhoneS; }
                        
                        if (alnameS == null){ alnameS = ""; }
                        alnameS = alnameS.trim();
                        
                        if (afnameS == null){ afnameS = ""; }
                        afnameS = afnameS.trim();
                        
                        // The alias is "last first", trimmed so that a missing part leaves no
                        // stray space, then cut to 12.
                        aliasS = alnameS+" "+afnameS;
                        aliasS = aliasS.trim();
                        aliasS = truncvals(aliasS,12);
                        
                        // Position in this vector is the column position of the student row; the
                        // two empty strings hold their columns open.
                        Vector tmpV = new Vector(1,1);
                        tmpV.addElement(valstuS);
                        tmpV.addElement(lnameS);
                        tmpV.addElement(fnameS);
                        tmpV.addElement(mnameS);
                        tmpV.addElement(stgradeS);
                        tmpV.addElement(dobS);
                        tmpV.addElement(genderS);
                        tmpV.addElement(parentS);
                        tmpV.addElement(streetS);
                        tmpV.addElement(cityS);
                        tmpV.addElement(stateS);
                        tmpV.addElement(zipS);
                        tmpV.addElement(stuphoneS);
                        tmpV.addElement("");
                        tmpV.addElement(emergencyPhoneS);
                        tmpV.addElement(aliasS);
                        tmpV.addElement("");
                        tmpV.addElement(schS);
                        tmpV.addElement(distS);
                        returnV.addElement(tmpV);
                        tmpV = null;
                    }while(sRS.next());
                }//end if found students to process
                
            }//end loop thru distschoolsV
            
        }
        catch(Exception createstufileerr){
            // Any error here stops the remaining schools while keeping the rows already built.
            createstufileerr.printStackTrace();
            System.out.println("in method 'createStudentFile' of pinncleCronDataExport.java, "+
                               "exception 'createstufileerr' is:  "+createstufileerr.toString());
        }
        
        if (returnV == null){ returnV = new Vector(1,1); }
        
        return returnV;
    }
    
    
    public Vector createScheduleFile(String yearS, 
                                     Vector distschoolsV, 
                                     Connection myconn){

        // Builds six-field schedule rows: student key (cut to 15), course id, section key, grading
        // period, school and district. A row is kept only when its student key is in validStusV
        // and its section key in validSectionsV. createStudentFile and createSectionFile must
        // therefore have run on this instance first, or this returns no rows.
        Vector returnV = new Vector(1,1);
        
        try{

            if (myconn == null){
                System.out.println("CREATE SCHEDULE FILE:  connection 'myconn' is null, unable to generate the export files");
                return returnV;
            }

            if (yearS == null){ yearS = ""; }
            yearS = yearS.trim();
            if (yearS.equals("")){
                System.out.println("CREATE SCHEDULE FILE:  year is empty, unable to generate the export files");
                return returnV;
            }            

            if (distschoolsV == null || distschoolsV.size() < 1){
                System.out.println("CREATE SCHEDULE FILE:  district/school vector is empty, unable to generate the export files");
                return returnV;
            }

            for (int lI = 0; lI < distschoolsV.size(); lI ++){
                Vector cV = (Vector)distschoolsV.elementAt(lI);
                String distS = cV.elementAt(0).toString();
                String schS = cV.elementAt(1).toString();
                
                if (distS == null){ distS = ""; }
                distS = distS.trim();
                
                if (schS == null){ schS = ""; }
                schS = schS.trim();
                
                System.out.println("");
                System.out.println("EXPORING SCHEDULE FILE for district:  "+distS+" and school:  "+schS);
                
                if (distS.equals("") || schS.equals("")){ continue; }
                
                //need to only preserve schedule info for students that were processed and
                //for sections that were processed
                String selS = "select distinct scsidno,sccor,scgrade,scsec,scgrdprd from schedprd "+
                              "where scyear=? and scdistrict=? and scschool=? "+
                              "and (scsec is not null and scsec <> '') "+
                              "order by scsidno,scgrdprd";

                // Only rows with a non-blank section are read, sorted by student and then grading
                // period.
                PreparedStatement sPS = myconn.prepareStatement(selS);
                sPS.setString(1,yearS);
                sPS.setString(2,distS);
                sPS.setString(3,schS);
                ResultSet sRS = sPS.executeQuery();
                sPS = null;
                if (sRS != null && sRS.next()){
                    do{
                        String sidnoS = sRS.getString("scsidno");
                        String courseS = sRS.getString("sccor");
                        String gdS = sRS.getString("scgrade");
                        String sectionS = sRS.getString("scsec");
                        String semesterS = sRS.getString("scgrdprd");

                        if (sidnoS == null){ sidnoS = ""; }
                        sidnoS = sidnoS.trim();
                        
                        if (courseS == null){ courseS = ""; }
                        courseS = courseS.trim();
                        
                        if (sectionS == null){ sectionS = ""; }
                        sectionS = sectionS.trim();
                        
                        if (semesterS == null){ semesterS = ""; }
                        semesterS = semesterS.trim();
                        // Grading period and grade are padded to two characters, "1" becoming
                        // "01", by the same rule used for grades in the other files.
                        if (!semesterS.equals("") && semesterS.length() < 2){ semesterS = "0"+semesterS; }
                        
                        if (gdS == null){ gdS = ""; }
                        gdS = gdS.trim();
                        if (!gdS.equals("") && gdS.length() < 2){ gdS = "0"+gdS; }
                        
                        //if this student has already been processed, then include the schedule record
                        String valstuS = distS+schS+sidnoS;
                        valstuS = valstuS.trim();
                        // The student key is built in the same untruncated form createStudentFile
                        // stored.
                        if (validStusV.contains(valstuS)){
                            
                            //if this section already processed, then store the schedule
                            //record
                            String valsectS = distS+schS+sectionS;
                            valsectS = valsectS.trim();
                            // The section key must match one recorded by createSectionFile for the
                            // same district and school.
                            if (validSectionsV.contains(valsectS)){
                                
                                valstuS = truncvals(valstuS,15);
                                // The course id is course plus padded grade, the same string
                                // createSectionFile and createCourseFile use as the course number;
                                // for example, "ENG1" and "09" give "ENG109".
                                String crsidS = courseS+gdS;
                                if (crsidS == null){ crsidS = ""; }
                                crsidS = crsidS.trim();
                                crsidS = truncvals(crsidS,50);
                                
                                valsectS = truncvals(valsectS,50);
                                semesterS = truncvals(semesterS,2);
                                // schS and distS are reassigned to their cut values and keep them
                                // for the rest of this school's rows.
                                schS = truncvals(schS,10);
                                distS = truncvals(distS,10);
                                
                                Vector tmpV = new Vector(1,1);
                                tmpV.addElement(valstuS);
                                tmpV.addElement(crsidS);
                                tmpV.addElement(valsectS);
                                tmpV.addElement(semesterS);
                                tmpV.addElement(schS);
                                tmpV.addElement(distS);
                                returnV.addElement(tmpV);
                                tmpV = null;
                            }//end if the section was already processed
                            
                        }//end if this student has already been processed
                        
                    }while(sRS.next());
                }//end if found students to process
                
            }//end loop thru distschoolsV
            
        }
        catch(Exception createschedfileerr){
            // An error ends the remaining schools, and the rows already built are returned.
            createschedfileerr.printStackTrace();
            System.out.println("in method 'createScheduleFile' of pinncleCronDataExport.java, "+
                               "exception 'createschedfileerr' is:  "+createschedfileerr.toString());
        
        }
        
        if (returnV == null){ returnV = new Vector(1,1); }
        
        return returnV;
    }
    
    
    /******************** HELPER FUNCTIONS ***************************/
    
    //utility to truncate strings according to specified length
    String truncvals(String instrS, 
                     int inlenI){
        // Returns "" for a null, blank or all-space string, or for a length below 1. Otherwise it
        // returns the trimmed string, cut to its first inlenI characters when longer. Example: "
        // ABCDEF " with 3 gives "ABC", and with 10 gives "ABCDEF". Because it always trims, values
        // that already fit still lose their surrounding spaces.
        try{
            if (instrS == null){ instrS = ""; }
            instrS = instrS.trim();
            
            if (instrS.equals("")){ return ""; }
            
            if (inlenI < 1){ return ""; }
            
            if (instrS.length() <= inlenI){ return instrS; }
            
            instrS = instrS.substring(0,inlenI);
            
        }
        catch(Exception truncstrerr){
            System.out.println("in method 'truncvlas' exception truncstrerr is:  "+truncstrerr.toString());
            truncstrerr.printStackTrace();
        }
        
        return instrS;
    }
    
    
}//end pinncleCronDataExport.java
