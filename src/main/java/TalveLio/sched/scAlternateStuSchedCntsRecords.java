/*
 * Counts and lists students whose schedule rows carry a non-blank scchar5 code, and splits those
 * rows into parent and alternate course placements. getStudents runs one joined query over student
 * and schedule rows for a set of schools and a grade range. It walks the rows in school, student
 * and code order and files each sidno under a school*->course*->grade key in either the parent map
 * or the alternate map. It then returns one count row per key of the chosen map. The maps are
 * fields that the caller passes in and keeps, so a key's sidno list can feed getStudentRoster,
 * which looks up each alternate's parent course through getParentCourse.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class scAlternateStuSchedCntsRecords {

    // methods:

    //   public Vector getStudents(HashMap infoHM,String asofdateS,String inyrS,String indistS,String ingdfromS,String ingdtoS,HashMap inparCourseStusHM,HashMap inaltCourseStusHM,boolean procAltsBool)
    //   public Vector getStudentRoster(String asofdateS,String inyrS,String indistS,String inschS,String ingdfromS,String ingdtoS,String incoursenameS,String incoursegdS,Vector instusidnosV,boolean procAltsBool)


    PCLDataLink dlink;
    /**
     * Replaced by the caller's map on each getStudents call, then filled with the first row of
     * each school, student and code-letter group.
     */
    public HashMap parCourseStusHM = new HashMap();  //records students, by sch*->course*->grade as key, with list of student sidnos
    /**
     * Replaced by the caller's map on each getStudents call, then filled with the second and later
     * rows of each such group.
     */
    public HashMap altCourseStusHM = new HashMap();  //records students, by sch*->course*->grade as key, with list of student sidnos

    /**
     * Every query in this class is prepared through the link built here from the given connection.
     */
    public scAlternateStuSchedCntsRecords(Connection inconn) throws Exception {
        dlink=new PCLDataLink(inconn);
    }

    /**
     * infoHM maps district keys to Vectors of school values, and only its schools are used; the
     * district bound in the query is always indistS. ingdfromS and ingdtoS must parse as integers,
     * or Integer.parseInt throws out of this method. The caller's maps are filled in place, so if
     * the same maps are passed again, sidnos from earlier calls stay in them and add to the
     * counts.
     */
    public Vector getStudents(HashMap infoHM,String asofdateS,String inyrS,String indistS,String ingdfromS,String ingdtoS,HashMap inparCourseStusHM,HashMap inaltCourseStusHM,boolean procAltsBool) throws Exception {
        //called to retrieve list of students in alternative courses... this uses ResultSet processing and will
        //return Vector containing school, course name, course grade, and count of students with this course name/grade in an ALTERNATE

        //procAltsBool==true means return alternate students list else return parent students list

        parCourseStusHM=inparCourseStusHM;
        altCourseStusHM=inaltCourseStusHM;

        Vector returnV=new Vector(1,1);

        String sschoolS;

        //first, create list of placeholders for the schools, with the school values kept for binding
        String schlistS="";
        Vector schparamsV=new Vector(1,1);
        // Blank district keys and blank school entries are skipped. Each school that is kept adds
        // one '?' and one bound value, so schlistS and schparamsV stay in step; two schools give
        // '?,?'.
        if (infoHM!=null && infoHM.size()>0) {
            Iterator it= infoHM.keySet().iterator();
            while(it.hasNext()){

                // get the district key
                String distkeyS= (String) it.next();

                if (distkeyS==null) distkeyS="";
                distkeyS=distkeyS.trim();

                //get list of schools for this district
                if (!distkeyS.equals("")) {
                    Vector mschoolsV=(Vector)infoHM.get(distkeyS);
                    if (mschoolsV!=null && mschoolsV.size()>0) {
                        for (int mI=0;mI<mschoolsV.size();mI++) {
                            String mschS=(mschoolsV.elementAt(mI)).toString();
                            if (mschS==null) mschS="";
                            mschS=mschS.trim();
                            if (!mschS.equals("")) {
                                if (!schlistS.equals("")) schlistS+=",?";
                                else schlistS="?";
                                schparamsV.addElement(mschS);
                            }
                        } //next mI
                    }
                }
           }
        }

        // Sorting by school, student and code brings all of one student's coded schedule rows
        // together, lowest code first. The parent/alternate test below depends on that order.
        String selS="select distinct stschool,stsidno,stfname,stlname,stmidname,stgrade,stethnic,stgender, sccor,scgrade,scchar5 from stu0001,schedprd where styear=? and stdistrict=? "+
        "and stschool in ("+schlistS+") ";
        selS+="and (to_number(stgrade,'00')>=? and to_number(stgrade,'00')<=?) ";
        if (!asofdateS.equals("")) selS+=" and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
        selS+="and scyear=? and scdistrict=? and scschool=stschool and scsidno=stsidno and (scchar5 is not null and scchar5 <> '') "+  //query to filter for only alternate status students
              "order by stschool,stsidno,scchar5";

        PreparedStatement sPS=dlink.prepareStatement(selS,false);

        // Binding must follow the placeholder order in selS: year, district, each school, grade
        // from, grade to, the as-of date only when it is given, then year and district again. With
        // two schools and a date, the schools take 3 and 4, the grades 5 and 6, the date 7, and
        // year and district 8 and 9.
        sPS.setString(1,inyrS);
        sPS.setString(2,indistS);
        int ndxI=3;
        for (int pI=0;pI<schparamsV.size();pI++) {
            sPS.setString(ndxI,schparamsV.elementAt(pI).toString());
            ndxI++;
        }
        sPS.setInt(ndxI,Integer.parseInt(ingdfromS));
        ndxI++;
        sPS.setInt(ndxI,Integer.parseInt(ingdtoS));
        ndxI++;
        if (!asofdateS.equals("")) {
            sPS.setString(ndxI,asofdateS);
            ndxI++;
        }
        sPS.setString(ndxI,inyrS);
        ndxI++;
        sPS.setString(ndxI,indistS);
        ndxI++;

        ResultSet sRS=sPS.executeQuery(); 
        sPS=null;

        // If first() returns false, no rows matched, and an empty Vector is returned without
        // touching the maps.
        if (sRS!=null && sRS.first()) {

            String lastschS="";
            String lastsidnoS="";
            String lastcourseS="";
            String lastgdS="";
            String lastchar5S="";

            do {

                sschoolS=sRS.getString("stschool");
                String ssidnoS=sRS.getString("stsidno");
                String slnameS=sRS.getString("stlname");
                String sfnameS=sRS.getString("stfname");
                String smnameS=sRS.getString("stmidname");
                String sgdS=sRS.getString("stgrade");
                String sethS=sRS.getString("stethnic");
                String sgenderS=sRS.getString("stgender");
                String scorS=sRS.getString("sccor");
                String scgdS=sRS.getString("scgrade");
                String scchar5S=sRS.getString("scchar5");

                if (sschoolS==null) sschoolS="";
                sschoolS=sschoolS.trim();
                if (ssidnoS==null) ssidnoS="";
                ssidnoS=ssidnoS.trim();
                if (slnameS==null) slnameS="";
                slnameS=slnameS.trim();
                if (sfnameS==null) sfnameS="";
                sfnameS=sfnameS.trim();
                if (smnameS==null) smnameS="";
                smnameS=smnameS.trim();
                if (sgdS==null) sgdS="";
                sgdS=sgdS.trim();
                if (sethS==null) sethS="";
                sethS=sethS.trim();
                if (sgenderS==null) sgenderS="";
                sgenderS=sgenderS.trim();
                if (scorS==null) scorS="";
                scorS=scorS.trim();
                if (scgdS==null) scgdS="";
                scgdS=scgdS.trim();
                if (scchar5S==null) scchar5S="";
                scchar5S=scchar5S.trim();

                // A school number shorter than three characters is left-padded with zeros, so '7'
                // becomes '007'; the map keys use this padded form.
                if (!sschoolS.equals("") && sschoolS.length()<3) {
                    do {
                        sschoolS="0"+sschoolS;
                    } while(sschoolS.length()<3);
                }

                boolean addrecBool=true;
                boolean isparentBool=false;
                boolean ischildBool=false;

                //if school, sidno and first char of char5 all match the previous record, then this is an Alternate
                if (sschoolS.equals(lastschS) && ssidnoS.equals(lastsidnoS) && scchar5S.substring(0,1).equals(lastchar5S.substring(0,1))) {
                    //record as alternate course
                    try {
                        // A row counts as an alternate when its school, sidno and first code
                        // character match the previous row. Because rows are sorted, the first row
                        // of each group goes to the parent map and the rest come here. For codes
                        // A1 and A2 on one student, A1 is the parent and A2 an alternate, and a
                        // following B1 starts a new group.
                        Vector stusidnosV=(Vector)altCourseStusHM.get(sschoolS+"*->"+scorS+"*->"+scgdS);
                        // A new key starts a one-element list. A sidno already in the list is
                        // added again and counts again.
                        if (stusidnosV==null) stusidnosV=new Vector(1,1);
                        stusidnosV.addElement(ssidnoS);
                        altCourseStusHM.put(sschoolS+"*->"+scorS+"*->"+scgdS,stusidnosV);
                    } catch (Exception storepar) { storepar.printStackTrace(); }
                }
                else {
                    //set par flag
                    isparentBool=true;
                    // Parent path: the first row for a new school, a new student or a new code
                    // letter.
                    try {
                        Vector stusidnosV=(Vector)parCourseStusHM.get(sschoolS+"*->"+scorS+"*->"+scgdS);
                        if (stusidnosV==null) stusidnosV=new Vector(1,1);
                        stusidnosV.addElement(ssidnoS);
                        parCourseStusHM.put(sschoolS+"*->"+scorS+"*->"+scgdS,stusidnosV);
                    } catch (Exception storepar) { storepar.printStackTrace(); }
                }

                // These previous-row values carry into the next iteration; the test above reads
                // only the school, sidno and code.
                lastschS=sschoolS;
                lastsidnoS=ssidnoS;
                lastcourseS=scorS;
                lastgdS=scgdS;
                lastchar5S=scchar5S;

            } while(sRS.next());

            //now process altCourseStusHM HashMap
            HashMap procHM=(HashMap)altCourseStusHM.clone();
            // Counts come from a shallow copy of the selected map: the alternate map when
            // procAltsBool is true, otherwise the parent map.
            if (!procAltsBool) procHM=(HashMap)parCourseStusHM.clone(); //process par students

            if (procHM!=null && procHM.size()>0) {

                // A failure while reading keys is printed, and the rows built so far are still
                // returned.
                try {
                    Set altSet=procHM.keySet();
                    Iterator altIT=altSet.iterator();
                    // The loop runs keySet-size times over one iterator, so each key is taken
                    // once. Result order follows HashMap iteration and is not sorted.
                    int numkeysI=altSet.size();
                    for (int sI=0;sI<numkeysI;sI++) {

                        String keyS=altIT.next().toString();
                        if (keyS==null) keyS="";
                        keyS=keyS.trim();

                        //value of keyS is formatted:  sch*->coursename*->coursegrade
                        PCLPamsTokenizer atok=new PCLPamsTokenizer(keyS,"*->");
                        // The key splits back on '*->' into the school, course and grade that were
                        // joined when it was stored.
                        if (atok.countTokens()>0) {
                            String schnumS=atok.nextToken();
                            String coursenameS=atok.nextToken();
                            String coursegdS=atok.nextToken();

                            // The count is the length of the key's sidno list, duplicates
                            // included; a zero count would show as blank.
                            int numstusI=( (Vector) procHM.get(keyS) ).size();
                            String cntS=String.valueOf(numstusI);
                            cntS=cntS.trim();
                            if (cntS.equals("0")) cntS="";

                            Vector cV=new Vector(1,1);  //vector containing school~course~grade~count
                            cV.addElement(schnumS);
                            cV.addElement(coursenameS);
                            cV.addElement(coursegdS);
                            cV.addElement(cntS);

                            returnV.add(cV);

                            cV=null;

                        }

                    } //next sI

                } catch (Exception parsealts) { parsealts.printStackTrace(); }

            }

        }



        return returnV;
    }


    /**
     * Returns one entry per matching coded schedule row for one school, course and grade. Only
     * students whose sidno is in instusidnosV are kept, for example the list stored under one key
     * of the maps that getStudents filled. instusidnosV must not be null, and contains compares
     * with equals, so its sidnos must match the trimmed strings stored there.
     */
    public Vector getStudentRoster(String asofdateS,String inyrS,String indistS,String inschS,String ingdfromS,String ingdtoS,String incoursenameS,String incoursegdS,Vector instusidnosV,boolean procAltsBool) throws Exception {
        //variation on 'getStudents', this will return Vector of data on students in alternative/parent courses, as specified by form inputs

        Vector returnV=new Vector(1,1);
        String sschoolS="";

        String selS="select distinct stschool,stsidno,stfname,stlname,stmidname,stgrade,stethnic,stgender, sccor,scgrade,scchar5 from stu0001,schedprd where styear=? and stdistrict=? and stschool=? "+
        "and (to_number(stgrade,'00')>=? and to_number(stgrade,'00')<=?) ";
        if (!asofdateS.equals("")) selS+=" and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
        selS+="and scyear=? and scdistrict=? and scschool=stschool and scsidno=stsidno and sccor=? and scgrade=? and (scchar5 is not null and scchar5 <> '') "+
              "order by stlname,stfname";

        PreparedStatement sPS=dlink.prepareStatement(selS,false);

        // Parameters 1 to 5 are fixed. An as-of date, when present, takes 6 and moves year,
        // district, course and grade from 6 to 9 up to 7 to 10.
        sPS.setString(1,inyrS);
        sPS.setString(2,indistS);
        sPS.setString(3,inschS);
        sPS.setInt(4,Integer.parseInt(ingdfromS));
        sPS.setInt(5,Integer.parseInt(ingdtoS));
        int ndxI=6;
        if (!asofdateS.equals("")) {
            sPS.setString(ndxI,asofdateS);
            ndxI++;
        }
        sPS.setString(ndxI,inyrS);
        ndxI++;
        sPS.setString(ndxI,indistS);
        ndxI++;
        sPS.setString(ndxI,incoursenameS);
        ndxI++;
        sPS.setString(ndxI,incoursegdS);


        ResultSet sRS=sPS.executeQuery(); 
        sPS=null;

        if (sRS!=null && sRS.first()) {

            do {

                sschoolS=sRS.getString("stschool");
                String ssidnoS=sRS.getString("stsidno");
                String slnameS=sRS.getString("stlname");
                String sfnameS=sRS.getString("stfname");
                String smnameS=sRS.getString("stmidname");
                String sgdS=sRS.getString("stgrade");
                String sethS=sRS.getString("stethnic");
                String sgenderS=sRS.getString("stgender");
                String scorS=sRS.getString("sccor");
                String scgdS=sRS.getString("scgrade");
                String scchar5S=sRS.getString("scchar5");

                if (sschoolS==null) sschoolS="";
                sschoolS=sschoolS.trim();
                if (ssidnoS==null) ssidnoS="";
                ssidnoS=ssidnoS.trim();
                if (slnameS==null) slnameS="";
                slnameS=slnameS.trim();
                if (sfnameS==null) sfnameS="";
                sfnameS=sfnameS.trim();
                if (smnameS==null) smnameS="";
                smnameS=smnameS.trim();
                if (sgdS==null) sgdS="";
                sgdS=sgdS.trim();
                if (sethS==null) sethS="";
                sethS=sethS.trim();
                if (sgenderS==null) sgenderS="";
                sgenderS=sgenderS.trim();
                if (scorS==null) scorS="";
                scorS=scorS.trim();
                if (scgdS==null) scgdS="";
                scgdS=scgdS.trim();
                if (scchar5S==null) scchar5S="";
                scchar5S=scchar5S.trim();

                // The name reads last, first, middle. Trimming drops the trailing space when the
                // middle name is blank, so last 'X', first 'Y' and a blank middle give 'X Y'.
                String nameS=slnameS+" "+sfnameS+" "+smnameS;
                nameS=nameS.trim();

                // Padded as in getStudents, though the entry built below does not include the
                // school.
                if (!sschoolS.equals("") && sschoolS.length()<3) {
                    do {
                        sschoolS="0"+sschoolS;
                    } while(sschoolS.length()<3);
                }

                if (instusidnosV.contains(ssidnoS)) {
                    //include this student in list

                    String parcoursenameS="";
                    String parcoursegdS="";
                    String paraltcdS="";

                    //get associated parent course for alternates
                    if (procAltsBool) {
                        // The parent lookup uses inschS as passed, not the padded school from the
                        // row, together with the row's own code.
                        Vector pV=getParentCourse(inschS,ssidnoS,scchar5S,inyrS,indistS);
                        try {
                            // The three parent fields stay blank unless the lookup returned at
                            // least three values. They always stay blank when procAltsBool is
                            // false.
                            if (pV!=null && pV.size()>2) {
                                parcoursenameS=(pV.elementAt(0)).toString();
                                parcoursegdS=(pV.elementAt(1)).toString();
                                paraltcdS=(pV.elementAt(2)).toString();
                            }
                        } catch (Exception getpinfo) { getpinfo.printStackTrace(); }
                        pV=null;

                        if (parcoursenameS==null) parcoursenameS="";
                        parcoursenameS=parcoursenameS.trim();
                        if (parcoursegdS==null) parcoursegdS="";
                        parcoursegdS=parcoursegdS.trim();
                        if (paraltcdS==null) paraltcdS="";
                        paraltcdS=paraltcdS.trim();
                    }

                    // Each entry always has nine elements, so callers can read the parent fields
                    // at indexes 6, 7 and 8.
                    Vector cV=new Vector(1,1); //containing:  sidno,studname,grade,eth,gender,altcode, and parent course info, if processing Alts
                    cV.addElement(ssidnoS);
                    cV.addElement(nameS);
                    cV.addElement(sgdS);
                    cV.addElement(sethS);
                    cV.addElement(sgenderS);
                    cV.addElement(scchar5S);

                    cV.addElement(parcoursenameS);
                    cV.addElement(parcoursegdS);
                    cV.addElement(paraltcdS);

                    returnV.addElement(cV);
                    cV=null;

                }

            } while(sRS.next());

        }

        return returnV;
    }

    /**
     * Finds the parent course of an alternate. It returns the lowest-coded schedule row of the
     * same student whose code shares the first character, which is the rule getStudents uses to
     * pick parents. For code A3, with rows A1, A2 and A3, it returns A1's course, grade and code.
     * A blank school, sidno or code, no matching rows, or any exception gives an empty Vector,
     * which getStudentRoster treats as no parent.
     */
    Vector getParentCourse(String inschS,String insidnoS,String inaltcodeS,String inyrS,String indistS) {
        //returns vector containing:  parent course name, parent course grade, parent alt code
        Vector retV=new Vector(1,1);

        try {

            if (inschS==null) inschS="";
            inschS=inschS.trim();
            if (insidnoS==null) insidnoS="";
            insidnoS=insidnoS.trim();
            if (inaltcodeS==null) inaltcodeS="";
            inaltcodeS=inaltcodeS.trim();

            // This guard also keeps substring(0,1) below from being called on an empty code.
            if (inschS.equals("") || insidnoS.equals("") || inaltcodeS.equals("")) return retV;

            String pselS="select distinct sccor,scgrade,scchar5 from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and substr(scchar5,1,1)=? order by scchar5";

            PreparedStatement pPS=dlink.prepareStatement(pselS,false);

            pPS.setString(1,inyrS);
            pPS.setString(2,indistS);
            pPS.setString(3,inschS);
            pPS.setString(4,insidnoS);
            pPS.setString(5,inaltcodeS.substring(0,1));


            ResultSet pRS=pPS.executeQuery(); 

            // Because of the order by scchar5, the first row is the lowest code in the letter
            // group.
            if (pRS!=null && pRS.first()) {

                //note, we are ignoring any multiple courses returned... we are just interested in the parent course that has same alt code
                //so return first record retrieved

                String cnameS=pRS.getString("sccor");
                String cgdS=pRS.getString("scgrade");
                String caltcodeS=pRS.getString("scchar5");

                if (cnameS==null) cnameS="";
                cnameS=cnameS.trim();
                if (cgdS==null) cgdS="";
                cgdS=cgdS.trim();
                if (caltcodeS==null) caltcodeS="";
                caltcodeS=caltcodeS.trim();

                retV.addElement(cnameS);
                retV.addElement(cgdS);
                retV.addElement(caltcodeS);

            } //else exit, return empty Vector

            if (pRS!=null) pRS.close();
            pPS.close();
            pPS=null;
            pRS=null;

        } catch (Exception getpar) { getpar.printStackTrace(); }

        if (retV==null) retV=new Vector(1,1);
        return retV;
    }

}
