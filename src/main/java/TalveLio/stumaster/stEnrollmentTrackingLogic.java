/*
 * Reads enrollment rows from the stu0001 table for one district, a set of school years and a set
 * of schools, and reduces each student's ordered rows to the records around a change of school.
 * getStudents returns the result as a Vector of twelve-value row Vectors. The static getList fills
 * a PamsData with the same columns and takes its filters from a parameter map. Both build SQL with
 * one bind marker per list value through placeholders and splitList. Both then walk the rows in
 * student-number order, keeping the last student number, the last school and one pending record
 * between rows. getNextSchoolYear supplies the following year code, so getList queries two
 * consecutive years.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Instances hold a PCLDataLink that only getStudents uses; getList and the helpers are static and
 * build their own link from the Connection they are given.
 */
public class stEnrollmentTrackingLogic {
    /**
     * Wraps the connection passed to the constructor and prepares the getStudents query.
     */
    PCLDataLink dlink;
    /**
     * Sentinel for no grade list: getList falls back to it when the grades parameter cannot be
     * formatted, and then adds no grade filter. The comparison uses equals, so a grades value that
     * formats to these same two characters also drops the filter.
     */
    private static String _EMPTY = "''";

    /**
     * Declares Exception, so callers handle any failure that comes from building the link.
     */
    public stEnrollmentTrackingLogic(Connection inconn) throws Exception{
       dlink = new PCLDataLink(inconn);
    }
    
//STARTS>>>getStudents
    public Vector getStudents(HashMap schoolsHM,String yrlistS, String indistS,String ingdfromS,String ingdtoS) throws Exception {
        // Holds finished rows; a row reaches this Vector only once the student has been seen at a
        // second school.
        Vector returnV = new Vector(1,1);
        Vector schaddedV = new Vector(1,1);
        // Flattened school values from every district, bound one by one into the school IN list.
        Vector schoolsV = new Vector(1,1);
        
        //create comma separated school list
        if(schoolsHM != null && schoolsHM.size() > 0){
            // Only the keys are walked to find the school lists; the query binds indistS as the
            // district, not these keys.
            Iterator it = schoolsHM.keySet().iterator();
            while(it.hasNext()){
                String distkeyS = (String)it.next();
                // A null or blank key is skipped together with its school list.
                if(distkeyS == null) distkeyS = "";
                distkeyS = distkeyS.trim();
                
                if(!distkeyS.equals("")){
                   Vector mschoolsV = (Vector)schoolsHM.get(distkeyS);
                   if(mschoolsV != null && mschoolsV.size() > 0){
                       for(int mI = 0;mI < mschoolsV.size();mI++){
                          // Each element is converted with toString and trimmed, and blank entries
                          // are dropped.
                          String mschS = mschoolsV.elementAt(mI).toString();
                          if(mschS == null) mschS = "";
                          mschS = mschS.trim();
                          
                         if(!mschS.equals("") && !schaddedV.contains(mschS)){
                             schoolsV.addElement(mschS);
                         }//a valid school 
                       }//for each member school
                   }//list of valid member schools is present                    
                }//a valid district(s) is present 
            }//while more districts
        }//list of districts is present 
        
        schaddedV = null;
        // splitList strips the quotes around each year, so "'0809','0910'" binds 0809 and 0910.
        Vector yearsV = splitList(yrlistS);

        //distinct query to avoid double student records
        String selS = "select distinct styear,stschool,stsidno,stfname,stlname,stgrade,stethnic,stgender," +
                         "stedate,stecode,stldate,stlcode,stfcode from stu0001 where styear in (" + placeholders(yearsV.size()) + ") and " +
                         "stdistrict=? " + 
                         "and stschool in (" + placeholders(schoolsV.size()) + ") " + 
                         "and (to_number(stgrade,'00')>=? and to_number(stgrade,'00')<=?) " + 
                         "order by stsidno,stgrade,stedate,stldate";
        
        // The statement is closed in the finally block whatever happens after this point.
        PreparedStatement sPS = dlink.prepareStatement(selS,false);
        try{
        // The bind order must follow the marker order in selS: years, then district, then schools,
        // then the two grade bounds.
        int pI = 1;
        for(int yI = 0;yI < yearsV.size();yI++){
            sPS.setString(pI++,(String)yearsV.elementAt(yI));
        }
        sPS.setString(pI++,indistS);
        for(int sI = 0;sI < schoolsV.size();sI++){
            sPS.setString(pI++,(String)schoolsV.elementAt(sI));
        }
        // Grades are compared as numbers after to_number, so bounds 1 and 5 match stored grades
        // such as 01 through 05.
        sPS.setInt(pI++,Integer.parseInt(ingdfromS));
        sPS.setInt(pI++,Integer.parseInt(ingdtoS));
        ResultSet sRS = sPS.executeQuery();
        
        if(sRS != null){
            // With no rows returnV stays empty; otherwise the do-while handles the first row
            // before calling next.
            if(sRS.first()){
                //assign values
                String lastschS = "";
                String lastsidnoS = "";
                
                
                Vector downloadV = new Vector(1,1);
                Vector nondownloadV = new Vector(1,1);
                
                // Holds at most one pending row: the latest row of the current student at the
                // current school, not yet known to be part of a move. Every row outside the move
                // branch replaces it, so a student seen at only one school never reaches returnV,
                // and a row still pending after the last row is dropped.
                Vector laststurecV = new Vector(1,1);//hold the record for one student at most
                
                do{
                    String syearS = sRS.getString("styear");
                    String sschoolS = sRS.getString("stschool");
                    String slnameS = sRS.getString("stlname");
                    String sfnameS = sRS.getString("stfname");
                    String ssidnoS = sRS.getString("stsidno");
                    String sgdS = sRS.getString("stgrade");
                    String sethS = sRS.getString("stethnic");                    
                    String sgenderS = sRS.getString("stgender");
                    String sedateS = sRS.getString("stedate");
                    
                    String secodeS = sRS.getString("stecode");
                    String sldateS = sRS.getString("stldate");
                    
                    String slcodeS = sRS.getString("stlcode");
                    String sfcodeS = sRS.getString("stfcode");
                    
                    // Each column is turned from null into an empty string and trimmed, so the
                    // comparisons below never meet null.
                    if(syearS == null) syearS = "";
                    syearS = syearS.trim();
                    
                    if(sschoolS == null) sschoolS = "";
                    sschoolS = sschoolS.trim();
                    
                    if(slnameS == null) slnameS = "";
                    slnameS = slnameS.trim();
                    if(sfnameS == null) sfnameS = "";
                    sfnameS = sfnameS.trim();
                    
                    if(ssidnoS == null) ssidnoS = "";
                    ssidnoS = ssidnoS.trim();
                    
                    if(sgdS == null) sgdS = "";
                    sgdS = sgdS.trim(); 
                    
                    if(sethS == null) sethS = "";
                    sethS = sethS.trim(); 
                    
                    if(sgenderS == null) sgenderS = "";
                    sgenderS = sgenderS.trim();                     
                    
                    if(sedateS == null) sedateS = "";
                    sedateS = sedateS.trim();    
                    
                    if(secodeS == null) secodeS = "";
                    secodeS = secodeS.trim();    
                    if(sldateS == null) sldateS = "";
                    sldateS = sldateS.trim();    
                    if(slcodeS == null) slcodeS = "";
                    slcodeS = slcodeS.trim();    
                    if(sfcodeS == null) sfcodeS = "";
                    sfcodeS = sfcodeS.trim(); 
                    
                    // Blank schools stay blank; others are left-padded with zeros to three
                    // characters, so 7 becomes 007 and 12 becomes 012, and longer values are left
                    // as they are.
                    if(!sschoolS.equals("")){
                        if(sschoolS.length() < 3){
                            do{
                                sschoolS = "0" + sschoolS;
                            }while(sschoolS.length() < 3);
                        }
                    }//valid school number
                    
                   // Move branch. Example for student 100 with rows at schools 001, 002, 002: the
                   // first row goes pending; the second flushes that pending 001 row and appends
                   // the 002 row; the third replaces the appended 002 row. returnV ends with two
                   // rows.
                   if(ssidnoS.equals(lastsidnoS) && !lastschS.equals(sschoolS))//same student no for a different school
                    {
                        if(laststurecV == null)  laststurecV = new Vector(1,1);
                        if(laststurecV.size() > 0){
                          // The pending row is the last one seen at the previous school, so it
                          // records where the student was before the move.
                          returnV.addElement((Vector)laststurecV.elementAt(0));//store previous record of a student
                        }//student info is present 
                        
                        // Clearing the pending row here keeps the flushed row from being added a
                        // second time at a later move.
                        laststurecV = new Vector(1,1);
                        lastschS = sschoolS;
                        lastsidnoS = ssidnoS;
                        
                        //init vector
                        Vector cV = new Vector(1,1);
                        
                        cV.addElement(syearS);
                        cV.addElement(sschoolS);
                        cV.addElement(slnameS+" "+sfnameS);
                        cV.addElement(ssidnoS);
                        
                        cV.addElement(sgdS);
                        cV.addElement(sethS);
                        cV.addElement(sgenderS);
                        cV.addElement(sedateS);
                        
                        cV.addElement(secodeS);
                        cV.addElement(sldateS);
                        cV.addElement(slcodeS);
                        cV.addElement(sfcodeS);
                        
                        // Appended directly instead of held pending, so later rows at this same
                        // school overwrite it in place.
                        returnV.addElement(cV);//store this record 
                        cV = null;
                    }
                    else {//new student no, or same student for the same school
                       // Any pending row is discarded here, before either sub-case decides what to
                       // keep.
                       laststurecV = new Vector(1,1);
                       // The previous student's pending row has just been dropped, and this row
                       // becomes the new pending one.
                       if(!ssidnoS.equals(lastsidnoS))
                       {//new student
                           lastschS = sschoolS;
                           lastsidnoS = ssidnoS;
                           
                           Vector cV = new Vector(1,1);
                        
                           cV.addElement(syearS);
                           cV.addElement(sschoolS);
                           cV.addElement(slnameS+" "+sfnameS);
                           cV.addElement(ssidnoS);
                           
                           cV.addElement(sgdS);
                           cV.addElement(sethS);
                           cV.addElement(sgenderS);
                           cV.addElement(sedateS);
                           
                           cV.addElement(secodeS);
                           cV.addElement(sldateS);
                           cV.addElement(slcodeS);
                           cV.addElement(sfcodeS);
                           
                           laststurecV.addElement(cV);
                           cV = null;
                       }//new student 
                       else if(lastschS.equals(sschoolS)){
                            boolean addrecBool = true;
                           if(returnV != null && returnV.size() > 0){//records are present in the return vector
                               //check if the last stored record needs to be overridden
                               Vector testV = (Vector)returnV.elementAt(returnV.size()-1);
                               String tschS = testV.elementAt(1).toString();                                
                               // Index 1 is the padded school and index 3 the student number in
                               // the row layout built above.
                               String tsidnoS = testV.elementAt(3).toString();

                               if (tschS.equals(sschoolS) && tsidnoS.equals(ssidnoS)){//the same student
                                   Vector cV = new Vector(1,1);
                               
                                   cV.addElement(syearS);
                                   cV.addElement(sschoolS);
                                   cV.addElement(slnameS+" "+sfnameS);
                                   cV.addElement(ssidnoS);

                                   cV.addElement(sgdS);
                                   cV.addElement(sethS);
                                   cV.addElement(sgenderS);
                                   cV.addElement(sedateS);

                                   cV.addElement(secodeS);
                                   cV.addElement(sldateS);
                                   cV.addElement(slcodeS);
                                   cV.addElement(sfcodeS);

                                   // Replacing keeps one row per school stint after a move,
                                   // holding the values of the latest row by the ORDER BY (grade,
                                   // then stedate, then stldate).
                                   returnV.setElementAt(cV,returnV.size()-1);
                                   
                                   cV = null;     
                                   addrecBool = false;
                               }//the same student
                           }//records are present in the return vector
                           
                           // Reached while no move is recorded yet for this stint, so the newer
                           // row takes the pending slot and still waits for a move.
                           if(addrecBool){
                             Vector cV = new Vector(1,1);
                               
                             cV.addElement(syearS);
                             cV.addElement(sschoolS);
                             cV.addElement(slnameS+" "+sfnameS);
                             cV.addElement(ssidnoS);

                             cV.addElement(sgdS);
                             cV.addElement(sethS);
                             cV.addElement(sgenderS);
                             cV.addElement(sedateS);

                             cV.addElement(secodeS);
                             cV.addElement(sldateS);
                             cV.addElement(slcodeS);
                             cV.addElement(sfcodeS);

                             laststurecV.addElement(cV);
                             cV = null;                               
                           }//override is not required  
                       }//the previous record of the student is the same school 
                    }//try to override the previous

                }while(sRS.next());//while result set is not empty 
            }//ResultSet has record associated with it 
           sRS.close();
           sRS = null;
        }//ResultSet exists
        }
        finally{
            // Runs even when binding or the query throws; the exception still reaches the caller.
            sPS.close();
            sPS = null;
        }

        if(returnV == null)  returnV = new Vector(1,1);
           
        return returnV;
    }//getStudents method ends <<<

    //STARTS>>>getList
    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        // A fresh link for each call, since this static method cannot reach an instance's dlink.
        PCLDataLink dlink = new PCLDataLink(con);
        ResultSet sRS = null;
        PreparedStatement sPS = null;
        
        // Column names in the same order as the twelve values added to each row below.
        Vector headerV = new Vector();
            headerV.add("year");
            headerV.add("school");
            headerV.add("name");
            headerV.add("sidno");
            headerV.add("grade");
            headerV.add("ethnic");
            headerV.add("gender");
            headerV.add("edate");
            headerV.add("ecode");
            headerV.add("ldate");
            headerV.add("lcode");
            headerV.add("fcode");
        
        pd.set_HEADER(headerV);
        //try to get all variables
        
        Vector yearsV = new Vector(1,1);
            try{
               // A missing year makes get return null and toString throw, which leaves yearsV
               // empty. Otherwise the query covers the given year and the next, so 0809 also pulls
               // 0910. A year that is not four characters long is paired with an empty string.
               String year = param.get("year").toString();
               String nextYear = getNextSchoolYear(year);
               yearsV.addElement(year);
               yearsV.addElement(nextYear);
            }
            catch(Exception e){
                yearsV = new Vector(1,1);
            }//year 
        
        String district;
            try{
               // Without a district parameter, the district from sa is used.
               district = param.get("district").toString();
            }
            catch(Exception e){
                district = sa.getDistrict();
            }//district
            
        String schoolList;
            try{
                // If formatting throws, the school list is empty; otherwise splitList below breaks
                // it into single values.
                schoolList = StringUtil.formatCSV((String) param.get("school"));
            }
            catch(Exception e){
                schoolList = "";
            }//schools
            
        String gradeList;
            try{
                // If formatting throws, the _EMPTY sentinel turns the grade filter off.
                gradeList = StringUtil.formatCSV((String) param.get("grades"));
            }
            catch(Exception e){
                gradeList = _EMPTY;
            }//grades
        
        //construct sql string

            Vector schoolsV = splitList(schoolList);
            // Stays empty when no grade filter applies, so the grade binding loop binds nothing.
            Vector gradesV = new Vector(1,1);

            String sql = "select distinct styear,stschool,stsidno,stfname,stlname,stgrade,stethnic,stgender," +
                             "stedate,stecode,stldate,stlcode,stfcode from stu0001 where styear in (" + placeholders(yearsV.size()) + ") and " +
                             "stdistrict= ? " + 
                             "and stschool in (" + placeholders(schoolsV.size()) + ") ";
                       
            // Unlike getStudents, grades are matched as strings in an IN list, not as a numeric
            // range.
            if (!gradeList.equals(_EMPTY)) {            
                gradesV = splitList(gradeList);
                sql += "and stgrade in (" + placeholders(gradesV.size()) + ") ";
            }
            sql += " order by stsidno,stgrade,stedate,stldate";
        
            try{
                System.out.println("stEnrollment Query is: " + sql);
                sPS = dlink.prepareStatement(sql, false);
                // Markers are bound in the order they appear in sql: years, then district, then
                // schools, then grades when present.
                int pI = 1;
                for(int yI = 0;yI < yearsV.size();yI++){
                    sPS.setString(pI++, (String)yearsV.elementAt(yI));
                }
                sPS.setString(pI++, district);
                for(int sI = 0;sI < schoolsV.size();sI++){
                    sPS.setString(pI++, (String)schoolsV.elementAt(sI));
                }
                for(int gI = 0;gI < gradesV.size();gI++){
                    sPS.setString(pI++, (String)gradesV.elementAt(gI));
                }
                // On any failure above, the error is printed and sRS stays null; the next block
                // then throws on sRS, and its catch ends processing with pd holding only the
                // header.
                sRS = sPS.executeQuery();
            } catch(Exception e) {
                System.out.println("ERROR in sql: " + e);
                e.printStackTrace();
            }
            
             //assign values
                String lastschS = "";
                String lastsidnoS = "";
                
                
                Vector downloadV = new Vector(1,1);
                Vector nondownloadV = new Vector(1,1);
                
                // Same pending-row rule as getStudents: it is replaced on every row outside the
                // move branch, so students never seen at a second school add nothing to pd.
                Vector laststurecV = new Vector(1,1);//hold the record for one student at most, it gets replaced
                  //loop through result set
                try{
                     // first is used only for the log line; beforeFirst rewinds so that the loop's
                     // first next lands on the first row.
                     if(sRS.first()) System.out.println("RS.FIRST SUCCESSFUL");
                     else System.out.println("RS.FIRST NOT HAPPENING");
                    sRS.beforeFirst();
                    while(sRS.next()){
                        String syearS = null;
                        String sschoolS = null;
                        String slnameS = null;
                        String sfnameS = null;
                        String ssidnoS = null;
                        String sgdS = null;
                        String sethS = null;                    
                        String sgenderS = null;
                        String sedateS = null;
                    
                        String secodeS = null;
                        String sldateS = null;
                    
                        String slcodeS = null;
                        String sfcodeS = null;
                        
                        // A failing column read is printed and leaves that column and every later
                        // one in this block null; the checks below turn those into empty strings.
                        try{
                            syearS = sRS.getString("styear");
                            sschoolS = sRS.getString("stschool");
                            slnameS = sRS.getString("stlname");
                            sfnameS = sRS.getString("stfname");
                            ssidnoS = sRS.getString("stsidno");
                            sgdS = sRS.getString("stgrade"); 
                            sethS = sRS.getString("stethnic");                   
                            sgenderS = sRS.getString("stgender");
                            sedateS = sRS.getString("stedate");
                            secodeS = sRS.getString("stecode");
                            sldateS = sRS.getString("stldate");
                            slcodeS = sRS.getString("stlcode");
                            sfcodeS = sRS.getString("stfcode");
                        }//try
                        catch(Exception e){
                            e.printStackTrace();
                        }//catch
                        
                        if(syearS == null) syearS = "";
                        syearS = syearS.trim();

                        if(sschoolS == null) sschoolS = "";
                        sschoolS = sschoolS.trim();
                    
                        if(slnameS == null) slnameS = "";
                        slnameS = slnameS.trim();
                        
                        if(sfnameS == null) sfnameS = "";
                        sfnameS = sfnameS.trim();
                    
                        if(ssidnoS == null) ssidnoS = "";
                        ssidnoS = ssidnoS.trim();
                    
                        if(sgdS == null) sgdS = "";
                        sgdS = sgdS.trim(); 
                    
                        if(sethS == null) sethS = "";
                        sethS = sethS.trim(); 
                    
                        if(sgenderS == null) sgenderS = "";
                        sgenderS = sgenderS.trim();                     
                    
                        if(sedateS == null) sedateS = "";
                        sedateS = sedateS.trim();    
                    
                        if(secodeS == null) secodeS = "";
                        secodeS = secodeS.trim();
                        
                        if(sldateS == null) sldateS = "";
                        sldateS = sldateS.trim();    
                        
                        if(slcodeS == null) slcodeS = "";
                        slcodeS = slcodeS.trim();    
                        
                        if(sfcodeS == null) sfcodeS = "";
                        sfcodeS = sfcodeS.trim();                    
                        
                        System.out.println("NAME IS : " + slnameS);
                        
                        // Blank schools stay blank; shorter values are zero-padded to three
                        // characters, so 5 becomes 005.
                        if(!sschoolS.equals("")){
                            if(sschoolS.length() < 3){
                                do{
                                    sschoolS = "0" + sschoolS;
                                }while(sschoolS.length() < 3);
                            }
                        }//valid school number
                        
                        // Same move rule as getStudents: flush the pending row, then add this row
                        // directly so later rows at the new school can overwrite it.
                        if(ssidnoS.equals(lastsidnoS) && !lastschS.equals(sschoolS)){//same student no for a different school
                            if(laststurecV == null) laststurecV = new Vector(1,1);
                            if(laststurecV.size() > 0){
                                try{
                                    // A failing addRow is printed and the loop goes on, so a row
                                    // can be lost without stopping the list.
                                    pd.addRow((Vector)laststurecV.elementAt(0));//store previous record of a student
                                }
                                catch(Exception e){e.printStackTrace();}
                            }//student info is present
                           
                        laststurecV = new Vector(1,1);
                        Vector cV = new Vector(1,1);
                        cV.addElement(syearS);
                        cV.addElement(sschoolS);
                        cV.addElement(slnameS+" "+sfnameS);
                        cV.addElement(ssidnoS);
                        
                        cV.addElement(sgdS);
                        cV.addElement(sethS);
                        cV.addElement(sgenderS);
                        cV.addElement(sedateS);
                        
                        cV.addElement(secodeS);
                        cV.addElement(sldateS);
                        cV.addElement(slcodeS);
                        cV.addElement(sfcodeS);
                        
                        try{
                            pd.addRow(cV);
                        }//try
                        catch(Exception e){
                            e.printStackTrace();
                        }//catch, store this record
                        // Here the last values are updated after the rows are stored; nothing
                        // reads them in between, so the outcome matches getStudents.
                        lastschS = sschoolS;
                        lastsidnoS = ssidnoS;
                        }//same student, new location
                        else {//new student no, or same student for the same school
                        laststurecV = new Vector(1,1);
                        // Inside this else the student number either differs or the school
                        // matches, so this test picks out the same-student, same-school case, and
                        // the final else handles a new student.
                        if(ssidnoS.equals(lastsidnoS) && lastschS.equals(sschoolS)){//location stays the same, same student
                            boolean addrecBool = true;
                            if(pd != null && pd.getRowCount() > 0){//student info is present in pd dataset
                                //check if the last stored record needs to be overridden
                                Vector testV = null;
                                
                                try{
                                    // If getRow throws, testV stays null and the next line throws;
                                    // the outer catch turns that into the end of row processing.
                                    testV = pd.getRow(pd.getRowCount() - 1);
                                }
                                catch(Exception e){System.out.println("ERROR at getRowCount: "+e);}
                                String tschS = testV.elementAt(1).toString();
                                String tsidnoS = testV.elementAt(3).toString();
                                if (tschS.equals(sschoolS) && tsidnoS.equals(ssidnoS)){//the same student
                                    Vector cV = new Vector(1,1);
                                    
                                    cV.addElement(syearS);
                                    cV.addElement(sschoolS);
                                    cV.addElement(slnameS+" "+sfnameS);
                                    cV.addElement(ssidnoS);
                                    
                                    cV.addElement(sgdS);
                                    cV.addElement(sethS);
                                    cV.addElement(sgenderS);
                                    cV.addElement(sedateS);
                                    
                                    cV.addElement(secodeS);
                                    cV.addElement(sldateS);
                                    cV.addElement(slcodeS);
                                    cV.addElement(sfcodeS);
                                    // Replaces the last row in place, as returnV.setElementAt does
                                    // in getStudents.
                                    pd.get_ROWS().setElementAt(cV,pd.getRowCount() - 1);
                                    
                                    cV = null;     
                                    addrecBool = false;
                                }//THE SAME STUDENT
                            }//THERE IS STUDENT RECORD IN DATASET PD
                            
                            // No move has been recorded yet for this stint, so the newer row takes
                            // the pending slot.
                            if(addrecBool){
                                Vector cV = new Vector(1,1);
                                cV.addElement(syearS);
                                cV.addElement(sschoolS);
                                cV.addElement(slnameS+" "+sfnameS);
                                cV.addElement(ssidnoS);
                                
                                cV.addElement(sgdS);
                                cV.addElement(sethS);
                                cV.addElement(sgenderS);
                                cV.addElement(sedateS);
                                
                                cV.addElement(secodeS);
                                cV.addElement(sldateS);
                                cV.addElement(slcodeS);
                                cV.addElement(sfcodeS);
                                laststurecV.addElement(cV);
                            }//override is not required  
                        }//same school
                        else{
                               // New student: the previous student's pending row was discarded
                               // above, and this row becomes pending.
                               Vector cV = new Vector(1,1);
                               
                               cV.addElement(syearS);
                               cV.addElement(sschoolS);
                               cV.addElement(slnameS+" "+sfnameS);
                               cV.addElement(ssidnoS);

                               cV.addElement(sgdS);
                               cV.addElement(sethS);
                               cV.addElement(sgenderS);
                               cV.addElement(sedateS);

                               cV.addElement(secodeS);
                               cV.addElement(sldateS);
                               cV.addElement(slcodeS);
                               cV.addElement(sfcodeS);

                               laststurecV.addElement(cV);
                               cV = null;
                              lastschS = sschoolS;
                              lastsidnoS = ssidnoS;
                           }//new student
                    }//try to override the previous
                    }//while result set is not empty 
                            
                              
                }//try
                catch(Exception e){
                    // Any exception stops the loop; rows already added stay in pd.
                    System.out.println("ERROR in while loop " + e);
                    e.printStackTrace();
                }//catch
                finally{
                    try{
                        // Each is checked for null, since either may never have been created.
                        if(sRS != null) sRS.close();
                        if(sPS != null) sPS.close();
                    }
                    catch(Exception e){e.printStackTrace();}
                }
        return pd;
    }//getList
    
    
//STARTS>>>getNextSchoolYear
    private static String getNextSchoolYear(String schoolYearS){
            String nextyS = "";
            try{
                if(schoolYearS.length() == 4){
                    String yr1S = schoolYearS.substring(0,2);
                    String yr2S = schoolYearS.substring(2);
                    int yr1I = Integer.parseInt(yr1S);
                    int yr2I = Integer.parseInt(yr2S);
                    yr1I = yr1I + 1;
                    yr2I = yr2I + 1;
                    
                    yr1S = String.valueOf(yr1I);
                    yr1S = yr1S.trim();
                    
                    yr2S = String.valueOf(yr2I);
                    yr2S = yr2S.trim();
                    
                    // Padding restores the leading zero that parseInt removed, as in 09.
                    if(yr1S.length() < 2) yr1S = "0"+ yr1S;
                    if(yr2S.length() < 2) yr2S = "0"+ yr2S;
                    
                    nextyS = yr1S+""+yr2S;
                }
            }
            catch(Exception getnextyr){getnextyr.printStackTrace();}
            
            if(nextyS == null) nextyS = "";
            nextyS = nextyS.trim();
            
            return nextyS;
        }//getNextSchoolYear method ends 

    //splits a comma separated list of (optionally quoted) values
    private static Vector splitList(String listS){
        Vector valuesV = new Vector(1,1);
        if(listS == null || listS.trim().equals("")) return valuesV;
        String[] partsA = listS.split(",");
        for(int i = 0;i < partsA.length;i++){
            String pS = partsA[i].trim();
            // A lone quote has length 1, so it is kept as it is.
            if(pS.length() >= 2 && pS.startsWith("'") && pS.endsWith("'")){
                pS = pS.substring(1,pS.length()-1).replace("''","'");
            }
            valuesV.addElement(pS);
        }
        return valuesV;
    }

    //builds a list of bind markers
    private static String placeholders(int countI){
        StringBuffer sb = new StringBuffer();
        for(int i = 0;i < countI;i++){
            if(i > 0) sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }
//<<<ENDS    
}
