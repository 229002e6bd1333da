package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps no fields, so every call builds its own maps, vectors and statements from the request map
 * and connection it is given.
 */
public class scClassSizeCharacteristicsReportLogic {

	/**
	 * Returns an empty PamsData unless the map's callmethod value, after StringUtil.scrub, equals
	 * buildreportdata; the connection is wrapped once in a PCLDataLink that every query of the
	 * call shares.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception {
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);	
		

		if ( param.containsKey("callmethod") ) {
			String methodS = StringUtil.scrub((String) param.get("callmethod"));
			
	        if (methodS.equals("buildreportdata")) {
	            pd = buildReportData(dlink,param,SA);
	        }
		}				
		return pd;
	}
	
	
	/**
	 * Builds the detail and summary class size report data
	 * @param PCLDataLink,HashMap,secAdd
	 * @return PamsData
	 * @throws Exception
	 */		
    private PamsData buildReportData(PCLDataLink dlink, HashMap param, secAdd SA) throws Exception {
        // The reply is one flat row whose five values sit at the same positions as the five header
        // names below: status, message, detail PamsData, summary PamsData and the permission value
        // echoed back.
        Vector dataV;
        PamsData rptPD = new PamsData();
        PamsData detailPD = new PamsData();
        PamsData summaryPD = new PamsData();
        Vector rheadV = new Vector(1,1);
        rheadV.addElement("permerr");
        rheadV.addElement("errormessage");
        rheadV.addElement("detailpd");
        rheadV.addElement("summarypd");
        rheadV.addElement("retpermission");
        rptPD.set_HEADER((Vector) rheadV.clone()); //Needed for return data header
        rheadV = null;
        // NA is kept when the map has no permissions entry, so a missing entry fails the check
        // below like any other value that is not RO or RW.
        String permS = "NA";
        try {
            if ( param.containsKey("permissions") ) {
                permS = StringUtil.scrub((String) param.get("permissions"));
            }
            
            // Any value but RO or RW, such as NA or an empty string, returns at once with status
            // permerror, empty detail and summary data and the rejected value in the last field;
            // no query runs.
            if ((!permS.equals("RO")) && (!permS.equals("RW"))) {
                dataV = new Vector(1,1);
                dataV.addElement("permerror");
                dataV.addElement("");
                dataV.addElement(detailPD);
                dataV.addElement(summaryPD);
                dataV.addElement(permS);
                rptPD.set_ROWS((Vector) dataV.clone());
                return rptPD;
            }
            
            // Year and district are bound to every query below; the school and grade lists are
            // cleaned by fixList and split into bind values by splitList, and an empty list leaves
            // its vector empty so its IN clause is left out.
            String schoolYearS = StringUtil.scrub(((String) param.get("year")));
            String schoolDistrictS = StringUtil.scrub(((String) param.get("district")));
            String selSchnumListS = fixList(StringUtil.scrub(((String) param.get("detrptschools"))));
            String stugradesS = fixList(StringUtil.scrub(((String) param.get("grades"))));
            Vector gradeValuesV = splitList(stugradesS);
            Vector schoolValuesV = splitList(selSchnumListS);
            
            // schoolsToProcV keeps every piece of the split, blanks included, in list order, and
            // printDetailReport walks schools in this order; an empty list still gives one blank
            // entry, since splitting an empty string yields one empty piece, while a null list
            // makes split throw and the vector stays empty.
            Vector schoolsToProcV = new Vector(1,1);
            
            try {   //Build vector of school numbers
                String schnumS;
                String schools[] = selSchnumListS.split(","); 
                          
                for (int s=0;s<schools.length;s++) {
                     schnumS = schools[s].trim();
                     schnumS = schnumS.replaceAll("'",""); 
                     
                     // Quotes are stripped here too, so these numbers compare equal to the bare
                     // school strings held in the detail entries.
                     schoolsToProcV.addElement(schnumS); 					
                }//next s	
                schools = null;

            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            // A value of another type makes this cast throw, which ends in the error row built at
            // the outer catch; an absent date leaves every date bind value as an empty string.
            Date asofD = (Date)param.get("asofD");
            String asofdateS =  "";
            
            if (asofD != null) {
                try {	 
                    // The MM/dd/yyyy pattern matches the MM/DD/YYYY mask the queries pass to
                    // to_date; if formatting fails the date falls back to an empty string.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofD));
                    sdf = null;
                }
                catch(Exception e) {
                    e.printStackTrace();
                    asofdateS = "";
                }
            }
            
            // The semester is bound as scgrdprd in both count queries; elemgds, msgds and hsgds
            // are comma lists of grade levels, one list per school level, read without scrubbing,
            // so a missing one reaches getLowHighGrades as null and yields an empty vector.
            String currSemeS = StringUtil.scrub(((String) param.get("semester")));
            String elemgds = (String) param.get("elemgds");
            String msgds = (String) param.get("msgds");
            String hsgds = (String) param.get("hsgds");
           
            fixList(StringUtil.scrub((String) param.get("tgroups")));

            // actcoursesV holds one course-plus-grade key per activity course and is matched later
            // against each section's recourse followed by its regrade.
            Vector actcoursesV = new Vector(1,1);
            
            try {  //Build activity courses vector
                
                // First build the activity course vector                 
                Vector activitycoursesV = (Vector) param.get("coursesV");
                // A missing coursesV entry is treated as an empty list, so no course counts as an
                // activity course.
                if (activitycoursesV == null) {
                    activitycoursesV = new Vector(1,1);
                }
                
                if (!activitycoursesV.isEmpty()) {                
                    for (int a=0;a<activitycoursesV.size();a++) {                 
                        // Each entry is read through toString and split on commas; only entries
                        // with exactly three parts count, the first part is ignored, and the key
                        // is the second part followed by the third.
                        String coursesrowS = StringUtil.scrub(activitycoursesV.elementAt(a).toString());
                        String[] cinfo = coursesrowS.split(",");
                            
                        if (cinfo.length == 3) {                    
                            String cnameS = StringUtil.scrub(cinfo[1]);
                            String cgdS = StringUtil.scrub(cinfo[2]);
                        
                            // A one-character grade is zero-padded to two so the key lines up with
                            // a two-digit regrade: course ART with grade 5 gives ART05, grade 10
                            // gives ART10, and an empty grade gives just ART.
                            if ((!cgdS.equals("")) && (cgdS.length() < 2)) {
                                cgdS = "0" + cgdS;
                            }
                        
                            actcoursesV.addElement(cnameS+cgdS);
                        }                    
                    }//next a	
                }		     
                activitycoursesV = null;
            
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            
            // The six bounds start empty and stay empty when a grade list is missing or blank,
            // because elementAt on an empty vector throws and the catch below only logs it.
            String lelemgdS = "";
            String helemgdS = "";
            String lmidgdS = "";
            String hmidgdS = "";
            String lhsgdS = "";
            String hhsgdS = "";
            // getLowHighGrades sorts the pieces as strings, so the first and last elements are the
            // lowest and highest in string order: 03,01,02 gives low 01 and high 03.
            Vector gdsV = getLowHighGrades(elemgds);
            
            try {
                lelemgdS = gdsV.elementAt(0).toString().trim(); 
                helemgdS = gdsV.elementAt(gdsV.size()-1).toString().trim();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            gdsV = getLowHighGrades( msgds );
            
            try {
                lmidgdS = gdsV.elementAt(0).toString().trim(); 
                hmidgdS = gdsV.elementAt(gdsV.size()-1).toString().trim();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            gdsV = getLowHighGrades( hsgds );
            
            try {
                lhsgdS = gdsV.elementAt(0).toString().trim(); 
                hhsgdS = gdsV.elementAt(gdsV.size()-1).toString().trim();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            gdsV = null;
            
            // buildSchoolTypes reads these six bounds back from this same map, so they must be
            // stored before it runs; the key hslowgdlvlS) with its closing parenthesis is the same
            // key read there, and both sides must change together.
            param.put("elemlowgdlvlS",lelemgdS);
            param.put("elemhighgdlvlS",helemgdS);
            param.put("midlowgdlvlS",lmidgdS);
            param.put("midhighgdlvlS",hmidgdS);
            param.put("hslowgdlvlS)",lhsgdS);
            param.put("hshighgdlvlS",hhsgdS);

            //Set up the school types vector
            HashMap schTypesHM = buildSchoolTypes(dlink,param);        
            
            
            // currcntI is reused for every summary increment in the section loop below.
            int currcntI = 0;            
            
            // Range counters are keyed by school type plus size band: types e, m, h and c, each
            // also with an a suffix for activity courses, and bands 120, 2126, 2733 and 34plus,
            // giving 32 keys that all start at the string 0.
            HashMap schTypeRangeCountsHM = new HashMap();
            
            schTypeRangeCountsHM.put("e120","0");schTypeRangeCountsHM.put("e2126","0");schTypeRangeCountsHM.put("e2733","0");schTypeRangeCountsHM.put("e34plus","0");
            schTypeRangeCountsHM.put("ea120","0");schTypeRangeCountsHM.put("ea2126","0");schTypeRangeCountsHM.put("ea2733","0");schTypeRangeCountsHM.put("ea34plus","0");
            schTypeRangeCountsHM.put("m120","0");schTypeRangeCountsHM.put("m2126","0");schTypeRangeCountsHM.put("m2733","0");schTypeRangeCountsHM.put("m34plus","0");
            schTypeRangeCountsHM.put("ma120","0");schTypeRangeCountsHM.put("ma2126","0");schTypeRangeCountsHM.put("ma2733","0");schTypeRangeCountsHM.put("ma34plus","0");
            schTypeRangeCountsHM.put("h120","0");schTypeRangeCountsHM.put("h2126","0");schTypeRangeCountsHM.put("h2733","0");schTypeRangeCountsHM.put("h34plus","0");
            schTypeRangeCountsHM.put("ha120","0");schTypeRangeCountsHM.put("ha2126","0");schTypeRangeCountsHM.put("ha2733","0");schTypeRangeCountsHM.put("ha34plus","0");
            schTypeRangeCountsHM.put("c120","0");schTypeRangeCountsHM.put("c2126","0");schTypeRangeCountsHM.put("c2733","0");schTypeRangeCountsHM.put("c34plus","0");
            schTypeRangeCountsHM.put("ca120","0");schTypeRangeCountsHM.put("ca2126","0");schTypeRangeCountsHM.put("ca2733","0");schTypeRangeCountsHM.put("ca34plus","0");
            
            // Total counters hold one running section count per type; they rise only together with
            // a band counter, so each type's four band counts add up to its total and the summary
            // can show each band as a share of it.
            HashMap schTypeTotalCountsHM = new HashMap();
            schTypeTotalCountsHM.put("e","0");
            schTypeTotalCountsHM.put("ea","0");
            schTypeTotalCountsHM.put("m","0");
            schTypeTotalCountsHM.put("ma","0");
            schTypeTotalCountsHM.put("h","0");
            schTypeTotalCountsHM.put("ha","0");
            schTypeTotalCountsHM.put("c","0");
            schTypeTotalCountsHM.put("ca","0");	
            
            String selS;
            PreparedStatement sPS;
            ResultSet rRS;        
            
            // schedprdcntsHM maps school^section to the number of distinct students scheduled
            // there; a section missing from the map counts as zero later.
            HashMap schedprdcntsHM = new HashMap();
            
            try {  //Count scheduled students per school section                
                
                // Joins schedule rows to students of the same year, district and school, filtered
                // by grading period, the optional grade list and the as-of date: the student
                // entered on or before it, has not left on or before it, and the change start is
                // on or before it, with null dates counting as open.
                selS = "select count(distinct scsidno) as cnt,scschool,scsec from schedprd,stu0001 where scyear=? and scdistrict=? and scgrdprd=? and styear=? and stdistrict=? and stschool=scschool ";
                
                // The grade filter is added only when grades were given, and its marker count
                // equals gradeValuesV's size, because the bind loop below fills exactly one marker
                // per grade.
                if (gradeValuesV.size() > 0) {
                    selS = selS + " and stgrade in (" + placeholderList(gradeValuesV.size()) + ") ";
                }
                
                selS = selS + "and stsidno=scsidno and (stedate is null or stedate<=to_date(?,'MM/DD/YYYY')) and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) and (scchangestartdate is null or scchangestartdate <= to_date(?,'MM/DD/YYYY')) group by scschool,scsec";
                
                
                sPS = dlink.prepareStatement(selS,false);        
                int pI = 1;
                // Bind order must follow the marker order in selS: year, district, semester, year,
                // district, then each grade, then the as-of date three times; with two grades the
                // date markers are 8, 9 and 10.
                sPS.setString(pI++,schoolYearS);sPS.setString(pI++,schoolDistrictS);sPS.setString(pI++,currSemeS);sPS.setString(pI++,schoolYearS);sPS.setString(pI++,schoolDistrictS);
                for (int g=0;g<gradeValuesV.size();g++) {
                    sPS.setString(pI++,(String) gradeValuesV.elementAt(g));
                }
                sPS.setString(pI++,asofdateS);sPS.setString(pI++,asofdateS);sPS.setString(pI++,asofdateS);
                
                rRS = sPS.executeQuery();
                
                if (rRS != null) {
                    rRS.beforeFirst();
                    
                    while(rRS.next()) { 
                        
                        // Counts are keyed by school and section exactly as the query returns them
                        // after scrub, the same way the resource rows build their lookup keys.
                        String schS = StringUtil.scrub(rRS.getString("scschool"));
                        String sectionS = StringUtil.scrub(rRS.getString("scsec"));
                        // A blank count is stored as 0 so Integer.parseInt in the section loop
                        // never meets an empty string.
                        String cntS = StringUtil.scrub(rRS.getString("cnt"));
                        if (cntS.equals("")) {
                            cntS = "0";
                        }
                        // The ^ separator keeps school and section apart in one key, so school 01
                        // with section 23 never meets school 012 with section 3.
                        schedprdcntsHM.put(schS+"^"+sectionS,cntS);
                    }
                    
                }
                
                // Closing happens only on the success path; if the query throws, the outer catch
                // logs it and the map stays empty or partial, so those sections count zero
                // scheduled students.
                try {
                    if (rRS != null) {
                        rRS.close();
                        rRS = null;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (sPS != null) {
                        sPS.close();
                        sPS = null;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            
            
            // schedchangecntsHM counts distinct students per school^section from the
            // schedule-change table; this count is added to the scheduled count to give the class
            // size.
            HashMap schedchangecntsHM = new HashMap();
            
            try {  //Count schedule change students per school section
                
                // Same shape as the first count query plus one more test, that the change has not
                // been dropped on or before the as-of date, which adds a fourth date marker.
                selS = "select count(distinct scsidno) as cnt,scschool,scsec from schedulechange,stu0001 where scyear=? and scdistrict=? and scgrdprd=? and styear=? and stdistrict=? and stschool=scschool ";
                
                if (gradeValuesV.size() > 0) {
                    selS = selS + " and stgrade in (" + placeholderList(gradeValuesV.size()) + ") ";
                }
                
                selS = selS + "and stsidno=scsidno and (stedate is null or stedate<=to_date(?,'MM/DD/YYYY')) and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) and (scchangestartdate is null or scchangestartdate <= to_date(?,'MM/DD/YYYY')) and (scchangedropdate is null or scchangedropdate>to_date(?,'MM/DD/YYYY')) group by scschool,scsec";
                
                sPS = dlink.prepareStatement(selS,false);        
                int pI = 1;
                sPS.setString(pI++,schoolYearS);sPS.setString(pI++,schoolDistrictS);sPS.setString(pI++,currSemeS);sPS.setString(pI++,schoolYearS);sPS.setString(pI++,schoolDistrictS);
                for (int g=0;g<gradeValuesV.size();g++) {
                    sPS.setString(pI++,(String) gradeValuesV.elementAt(g));
                }
                // Four date binds here against three in the first query; with n grade values the
                // dates fill markers 6+n through 9+n, so two grades put them at 8 to 11.
                sPS.setString(pI++,asofdateS);sPS.setString(pI++,asofdateS);sPS.setString(pI++,asofdateS);sPS.setString(pI++,asofdateS);
                
                ResultSet sRS = sPS.executeQuery();
                if (sRS != null) {
                    sRS.beforeFirst();
                    
                    while(sRS.next()) {
                        
                        String schS = StringUtil.scrub(sRS.getString("scschool"));
                        String sectionS = StringUtil.scrub(sRS.getString("scsec"));
                        String cntS = StringUtil.scrub(sRS.getString("cnt"));
                        if (cntS.equals("")) {
                            cntS = "0";
                        }
                        schedchangecntsHM.put(schS+"^"+sectionS,cntS);
                    }
                    
                }
                
                try {
                    if (sRS != null) {
                        sRS.close();
                        sRS = null;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (sPS != null) {
                        sPS.close();
                        sPS = null;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            // Detail entries are split into eight vectors, n for non-activity and a for activity
            // sections, one per size band; each entry is a three-element vector of school, section
            // and size, kept in the order the resource query returns them.
            Vector n120V = new Vector(1,1);
            Vector n2126V = new Vector(1,1);
            Vector n2733V = new Vector(1,1);
            Vector n34plusV = new Vector(1,1);
            Vector a120V = new Vector(1,1);
            Vector a2126V = new Vector(1,1);
            Vector a2733V = new Vector(1,1);
            Vector a34plusV = new Vector(1,1);
            
            // The same section query runs twice: pass 0 fills only the detail vectors and pass 1
            // only raises the summary counters, so no section is counted twice in either report.
            boolean detailRptBool = true;
            
            int classsizeI = 0;
            
            for (int r=0;r<2;r++) { //Detail and Summary report
            
                if (r > 0) {
                    detailRptBool = false;
                }	
                
                // Each distinct section, course, grade and school of the year and district is one
                // class; ordering by school first keeps each detail vector grouped by school, so
                // printDetailReport can take a school's entries from the vector fronts in one run.
                selS = "select distinct resection,recourse,regrade,reschool from resource where reyear=? and redistrict=? ";
                
                // Only the detail pass filters by the chosen schools; the summary pass always
                // covers every school of the district.
                boolean schoolFilterBool = detailRptBool && (schoolValuesV.size() > 0);
                
                if (schoolFilterBool) {
                    selS = selS + "and reschool in(" + placeholderList(schoolValuesV.size()) + ")";
                }
                
                // With the filter, the closing parenthesis meets order directly; without it, the
                // space after redistrict=? separates the clauses.
                selS = selS + "order by reschool,regrade,recourse";
                
                PreparedStatement rPS = dlink.prepareStatement(selS,false);
                // Markers 1 and 2 are year and district and the school values follow from marker
                // 3, so three schools fill markers 3, 4 and 5.
                rPS.setString(1,schoolYearS);
                rPS.setString(2,schoolDistrictS);
                if (schoolFilterBool) {
                    for (int s=0;s<schoolValuesV.size();s++) {
                        rPS.setString(3+s,(String) schoolValuesV.elementAt(s));
                    }
                }
                
                rRS = rPS.executeQuery();
                
                String sectS;
                String courseS;
                String gdS;
                String schS;
                String schedcntS;
                String changecntS;
                String currcntS;
                String schrangetypeS;
                String rangetypeS;
                String schtypeS;
                String totalcntS;
                String csizeS;
                
                if (rRS != null) {
                    rRS.beforeFirst();
                    
                    while(rRS.next()) {
                        
                        // Values are scrubbed so the count-map keys and the activity key are built
                        // from strings in the same form as when the maps were filled.
                        sectS = StringUtil.scrub(rRS.getString("resection"));
                        courseS = StringUtil.scrub(rRS.getString("recourse"));
                        gdS = StringUtil.scrub(rRS.getString("regrade"));
                        schS = StringUtil.scrub(rRS.getString("reschool"));					
                        
                        // A section with no entry in a count map counts zero; scrub plus the blank
                        // check below keeps parseInt from seeing an empty value.
                        schedcntS = "0";
                        
                        try {//find schedprd cnt
                            if (schedprdcntsHM.containsKey(schS+"^"+sectS)) {
                                schedcntS = StringUtil.scrub((String)schedprdcntsHM.get(schS+"^"+sectS));
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        if (schedcntS.equals("")) {
                            schedcntS = "0";
                        }
                        
                        changecntS = "0";
                        
                        try {//find changecntS cnt
                            if (schedchangecntsHM.containsKey(schS+"^"+sectS)) {
                                changecntS = StringUtil.scrub((String)schedchangecntsHM.get(schS+"^"+sectS));
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        if (changecntS.equals("")) {
                            changecntS = "0";
                        }
                        
                        //Size of the class is the scheduled class members plus the changed members
                        classsizeI = Integer.parseInt(schedcntS)+Integer.parseInt(changecntS);
                        
                        // skip classes with no members
                        if (classsizeI < 1) {
                            // A skipped section is left out of both passes, so neither the detail
                            // rows nor the type totals count it, and summary percentages are
                            // shares of sections that have students.
                            continue;
                        }
                        
                        // Class size is scheduled plus changed students, for example 18 plus 3
                        // gives 21; the type comes from the map built by buildSchoolTypes by exact
                        // string match on the school number, so the reschool value must match the
                        // three-digit form built there.
                        schtypeS = getSchType(schS,schTypesHM);
                           
                        // A blank type falls back to c, the combination group, the same default
                        // getSchType gives.
                        if (schtypeS.equals("")) {
                            schtypeS = "c";
                        }
                        
                        // An activity course adds the a suffix, so an elementary activity section
                        // is counted under ea and goes to the a vectors in the detail pass.
                        if (actcoursesV.contains(courseS+gdS)) {
                            schtypeS = schtypeS + "a";
                        }
                        
                        rangetypeS = "";
                        
                        try {	
                            
                            // Bands: 1 to 20 gives 120, 21 to 26 gives 2126, 27 to 33 gives 2733,
                            // 34 and more gives 34plus, so a class of 26 is 2126 and one of 27 is
                            // 2733; the detail branch below repeats these cutoffs, so both must
                            // change together.
                            if (classsizeI < 21) {
                                rangetypeS = "120";
                            }
                            else if (classsizeI < 27) {
                                rangetypeS = "2126";
                            }
                            else if (classsizeI < 34) {
                                rangetypeS = "2733";
                            }
                            else {
                                rangetypeS = "34plus";
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        if (!detailRptBool) { // count type of school with range types for the summary report    
                            
                            // Combines type and band, for example ma plus 2733 gives ma2733, one
                            // of the 32 keys set up earlier; a key outside that set is not counted
                            // at all.
                            schrangetypeS = schtypeS + rangetypeS;
                            
                            
                            currcntS = "0";
                            
                            try {	
                                
                                if (schTypeRangeCountsHM.containsKey(schrangetypeS)) {
                                    
                                    // Counters are kept as strings, so each increment parses, adds
                                    // one and stores the text back: 0 becomes 1, then 2.
                                    currcntS = StringUtil.scrub(schTypeRangeCountsHM.get(schrangetypeS).toString());
                                    
                                    if (currcntS.equals("")) {
                                        currcntS = "0";
                                    }
                                                                           
                                    currcntI = Integer.parseInt(currcntS);					
                                    currcntI++;					
                                    currcntS = String.valueOf(currcntI);
                                    
                                    schTypeRangeCountsHM.put(schrangetypeS,currcntS);
                                    
                                    //increment type total count
                                    if (schTypeTotalCountsHM.containsKey(schtypeS)) {
                                        // The type total is raised only when its band counter was
                                        // raised, which keeps every total equal to the sum of its
                                        // four bands.
                                        totalcntS = schTypeTotalCountsHM.get(schtypeS).toString();
                                    
                                        if (totalcntS == null) {
                                            totalcntS = "";
                                        }
                                                                               
                                        totalcntS = totalcntS.trim();
                                        
                                        int ttlcntI = Integer.parseInt(totalcntS);
                                        
                                        ttlcntI++;
                                        
                                        totalcntS = String.valueOf(ttlcntI);
                                        
                                        schTypeTotalCountsHM.put(schtypeS,totalcntS);	
                                    }
                                }			
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else { // build the detail report entries
                            
                            try {
                                
                                csizeS = StringUtil.scrub(String.valueOf(classsizeI));
        
                                if (csizeS.equals("0")) {
                                    csizeS = "";
                                }
        
                                // Each detail entry holds school, section and size, read by
                                // position 0, 1 and 2 in printDetailReport and its helpers.
                                Vector cV = new Vector(1,1);
                                cV.addElement(schS);
                                cV.addElement(sectS);
                                cV.addElement(csizeS);
                                
                                // Same band cutoffs as the summary pass; the a suffix picks the
                                // activity vector, so an activity section of 30 goes to a2733V and
                                // a non-activity one of 30 to n2733V.
                                if (classsizeI < 21) {
                                    if (!schtypeS.endsWith("a")) {
                                        n120V.addElement(cV);
                                    }
                                    else {
                                        a120V.addElement(cV);
                                    }
                                }
                                else if (classsizeI < 27) {
                                    if (!schtypeS.endsWith("a")) {
                                        n2126V.addElement(cV);
                                    }
                                    else {
                                        a2126V.addElement(cV);
                                    }
                                }
                                else if (classsizeI < 34) {
                                    if (!schtypeS.endsWith("a")) {
                                        n2733V.addElement(cV);
                                    }
                                    else {
                                        a2733V.addElement(cV);
                                    }
                                }
                                else {
                                    if (!schtypeS.endsWith("a")) {
                                        n34plusV.addElement(cV);
                                    }
                                    else {
                                        a34plusV.addElement(cV);
                                    }
                                }
                                
                                cV=null;
                            
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }	
                        }					
                    }
                }
                
                // Result set and statement are closed at the end of each pass, and rRS and rPS are
                // assigned afresh on the next pass.
                try {
                    if (rRS != null) {
                        rRS.close();
                        rRS = null;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (rPS != null) {
                        rPS.close();
                        rPS = null;
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            
            }//Next
            
            
            // The detail output follows the order of schoolsToProcV, while the summary needs the
            // counters and the type map so it can list each type's schools.
            detailPD = printDetailReport(n120V,n2126V,n2733V,n34plusV,a120V,a2126V,a2733V,a34plusV,schoolDistrictS,schoolYearS,dlink,schoolsToProcV);
            
            summaryPD = printSummaryReport(schTypeRangeCountsHM,schTypeTotalCountsHM,schTypesHM,schoolDistrictS,schoolYearS,dlink);
            
        }
        catch (Exception e) {
            // Any exception that escapes the inner catches lands here and returns status error
            // with code e001709 and the exception text, carrying whichever detail and summary data
            // was already assigned.
            e.printStackTrace();
            dataV = new Vector(1,1);
            dataV.addElement("error");
            dataV.addElement("e001709 " + e.toString());
            dataV.addElement(detailPD);
            dataV.addElement(summaryPD);
            dataV.addElement(permS);
            rptPD.set_ROWS((Vector) dataV.clone());
            return rptPD;
        }
            
        try {
            // On success the status and message are both blank.
            dataV = new Vector(1,1);
            dataV.addElement("");
            dataV.addElement("");
            dataV.addElement(detailPD);
            dataV.addElement(summaryPD);
            dataV.addElement(permS);
            rptPD.set_ROWS((Vector) dataV.clone());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return rptPD;
    }


	
	/**
     * Cleans up a list for the IN clause in dynamic sql. Strips quotes and
     * back quotes and formats the list with StringUtil.formatCSV.
     * 
     * @param inlistS String
     * @return String
     * @throws Exception
     */
	private String fixList(String inlistS) throws Exception {
		// An empty list is returned as is; a null list makes equals throw, so the catch logs it
		// and null comes back, which splitList turns into an empty vector while the plain split in
		// buildReportData throws and is caught there.
		String listS = inlistS;
		
		try {
			// Make sure we have a list
			if (!listS.equals("")) {
			    
			    // Strip the tick marks
                listS = listS.replaceAll("`","");
                // Both backticks and single quotes are removed before formatting, so a quoted list
                // such as '01','02' reaches formatCSV as 01,02.
                listS = listS.replaceAll("'","");

                listS = StringUtil.formatCSV(listS,false);
				
			}//endif no list
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return listS;
	}
	
	
	

    /**
     * Splits a comma separated list into its non-empty values
     * @param listS String
     * @return Vector
     */
    private Vector splitList(String listS) {
        // Blank pieces are dropped, so trailing or doubled commas add nothing: 01, '02',,03 gives
        // 01, 02 and 03; null gives an empty vector, which callers read as no filter.
        Vector valuesV = new Vector(1,1);
        if (listS != null) {
            String[] parts = listS.split(",");
            for (int i=0;i<parts.length;i++) {
                String valS = parts[i].trim().replaceAll("'","");
                if (!valS.equals("")) {
                    valuesV.addElement(valS);
                }
            }
        }
        return valuesV;
    }

    /**
     * Builds a list of bind markers for an IN clause
     * @param countI int
     * @return String
     */
    private String placeholderList(int countI) {
        // Gives one ? per bind value joined by commas, so 3 gives ?,?,? and 0 gives an empty
        // string; callers only call it when the count is above zero.
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<countI;i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Groups the district's schools by type (e, m, h, c) using their grade ranges
     * @param PCLDataLink dlink,HashMap param
     * @return HashMap
     * @throws Exception
     */	
    private HashMap buildSchoolTypes(PCLDataLink dlink, HashMap param) throws Exception {
        // Returns a map from type letter e, m, h or c to a vector of three-digit school numbers; a
        // type with no school has no key, and any failure keeps the map as built so far.
        HashMap returnHM = new HashMap();
        
        try {			
            String schoolYearS = StringUtil.scrub(((String) param.get("year")));
            String schoolDistrictS = StringUtil.scrub(((String) param.get("district")));
            // Each distinct sponsor school of the year and district is classed once, and the sort
            // keeps equal numbers next to each other for the repeat check below.
            String selS = "select distinct spschool from sponsor where spyear=? and spdistrict=? order by spschool";
                    
            PreparedStatement tPS = dlink.prepareStatement(selS,false);        
            tPS.setString(1,schoolYearS);tPS.setString(2,schoolDistrictS);
                    
            ResultSet tRS = tPS.executeQuery();
            
            // first() both tests for at least one row and moves the cursor, so the beforeFirst
            // call below is needed to read again from the first row.
            if ((tRS != null) && (tRS.first())) {
                
                String lowgdS;
                String highgdS;
                String schnumS;

                // All six bounds must parse as integers; an empty one, from a missing or blank
                // grade list, throws here and the outer catch returns an empty map, so every
                // school then counts as c.
                int elemlowgdlvlI = Integer.parseInt(StringUtil.scrub((String) param.get("elemlowgdlvlS")));
                int elemhighgdlvlI = Integer.parseInt(StringUtil.scrub((String) param.get("elemhighgdlvlS")));
                int midlowgdlvlI = Integer.parseInt(StringUtil.scrub((String) param.get("midlowgdlvlS")));
				int midhighgdlvlI = Integer.parseInt(StringUtil.scrub((String) param.get("midhighgdlvlS")));
				int hslowgdlvlI = Integer.parseInt(StringUtil.scrub((String) param.get("hslowgdlvlS)")));
				int hshighgdlvlI = Integer.parseInt(StringUtil.scrub((String) param.get("hshighgdlvlS")));

				int lowgdI;
				int highgdI;
				
				Vector schoolsV;              
			
				// rlog supplies each school's sponsored grades through getsponsorgrades on the
				// link's own connection.
				reMastEditorLogic rlog = new reMastEditorLogic();
	            Vector spgradesV = new Vector(1,1);
	            String lastschS = "";

                tRS.beforeFirst();
                while(tRS.next()) { 
					
                    schnumS = StringUtil.scrub(tRS.getString("spschool"));
                    
					if (!schnumS.equals("")) {
						// School numbers are zero-padded to three characters, so 7 becomes 007 and
						// 45 becomes 045.
						if (schnumS.length() < 3) {
							do {
								schnumS = "0" + schnumS;
							} while (schnumS.length() < 3);
	                    }
								
						// Grades are fetched only when the number differs from the previous row;
						// since spgradesV is cleared at the end of every row, a repeat of the
						// previous number finds no grades and is skipped, so no school is listed
						// twice.
						if (!schnumS.equals(lastschS)) {
							spgradesV = rlog.getsponsorgrades(schoolYearS,schoolDistrictS,schnumS,dlink.getConnection());
							
							if (spgradesV == null) {
								spgradesV = new Vector(1,1);
	                        }
						}
											
						lastschS = schnumS;
						
						if ((spgradesV != null) && (spgradesV.size() > 0)) {
							// The first and last grades are read as the school's low and high, so
							// the order of the list returned by getsponsorgrades decides the
							// range.
							lowgdS = StringUtil.scrub(spgradesV.elementAt(0).toString());
							highgdS = StringUtil.scrub(spgradesV.elementAt(spgradesV.size()-1).toString());
							

							if ((!lowgdS.equals("")) && (!highgdS.equals(""))) {
								// Grades must be numeric here; a non-numeric grade throws, and the
								// outer catch stops the scan while keeping the schools already
								// classed.
								lowgdI = Integer.parseInt(lowgdS);
								highgdI = Integer.parseInt(highgdS);
								
								// If we have grades below the elementary range make
								// them equal to the lowest elementary grade
								if (lowgdI < elemlowgdlvlI) {
									lowgdI =elemlowgdlvlI;
	                            }
								// Raising the high grade too keeps a school whose whole range lies
								// below elementary inside it: with an elementary low of 1, grades
								// 0 to 0 become 1 to 1 and class as e instead of falling to c.
								if (highgdI < elemlowgdlvlI) {
									highgdI =elemlowgdlvlI;
	                            }
								
								
								// Put this school in the appropriate category
								
								//
								// Elem : Low & High within elemlowgdlvlS and elemhighgdlvlS
								// Mid : Low & High within midlowgdlvlS and midhighgdlvlS
								//
								if ((lowgdI>=elemlowgdlvlI) && (lowgdI<=elemhighgdlvlI) && (highgdI>=elemlowgdlvlI) && (highgdI<=elemhighgdlvlI))  { 
									
									// Tests run in the order e, m, h, so a range that fits more
									// than one level goes to the first; with elementary 1 to 5,
									// middle 6 to 8 and high 9 to 12, grades 2 to 4 give e, 6 to 8
									// give m and 4 to 7 give c.
									schoolsV = new Vector(1,1);
									
									// An existing vector is fetched and appended to, so the put
									// below stores the same vector back; the fresh vector only
									// serves the first school of a type.
									if (returnHM.containsKey("e")) {
										schoolsV = (Vector)returnHM.get("e");
										if (schoolsV == null) {
											schoolsV = new Vector(1,1);
	                                    }
	                                }
									schoolsV.addElement(schnumS);
									
									returnHM.put("e", schoolsV);	
								}
								else if ((lowgdI>=midlowgdlvlI) && (lowgdI<=midhighgdlvlI) && (highgdI>=midlowgdlvlI) && (highgdI<=midhighgdlvlI)) { 
									
									schoolsV = new Vector(1,1);
									
									if (returnHM.containsKey("m")) {
										schoolsV = (Vector)returnHM.get("m");
										if (schoolsV == null) {
											schoolsV = new Vector(1,1);
	                                    }
	                                }
									schoolsV.addElement(schnumS);
			
									returnHM.put("m", schoolsV);						
								}
								//
								// High : Low & High within hslowgdlvlS and hshighgdlvlS
								// Combo : Mix does not fall within any of above ranges
								//
								else if ((lowgdI>=hslowgdlvlI) && (lowgdI<=hshighgdlvlI) && (highgdI>=hslowgdlvlI) && (highgdI<=hshighgdlvlI)) { 
									
									schoolsV = new Vector(1,1);
									
									if (returnHM.containsKey("h")) {
										schoolsV = (Vector)returnHM.get("h");
										if (schoolsV == null) {
											schoolsV = new Vector(1,1);
	                                    }
	                                }
									schoolsV.addElement(schnumS);
			
									returnHM.put("h", schoolsV);					
								}
								else {
									
									schoolsV = new Vector(1,1);
									
									if (returnHM.containsKey("c")) {
										schoolsV = (Vector)returnHM.get("c");
										if (schoolsV == null) {
											schoolsV = new Vector(1,1);
	                                    }
	                                }
									schoolsV.addElement(schnumS);
			
									returnHM.put("c", schoolsV);	
								}
								
							}
							
						}
						
						spgradesV = null;
				 
						
					}

                }
				rlog = null;
            }
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	
		return returnHM;
	}
	
	
	
    /**
     * Specific to this report function
     * @param String comalist
     * @return Vector
     * @throws Exception
     */		
    private Vector getLowHighGrades(String gdlistS) throws Exception {
        // Splits the comma list and sorts the pieces as strings without trimming, so two-digit
        // grades such as 09 and 10 keep numeric order while 9 would sort after 10; a null or empty
        // list gives an empty vector, the null case through the caught exception.
        Vector lowhighV = new Vector(1,1);
    
        try {
            if (!gdlistS.equals("")) {
                
                lowhighV.addAll(Arrays.asList(gdlistS.split(",")));
                
                try {
                    Collections.sort(lowhighV);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }    
            }	 
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		
		return lowhighV;
	}
	
	
    /**
     * Finds the type of the given school, "c" when none is found
     * @param String inschnumS,HashMap inschTypesHM
     * @return String
     * @throws Exception
     */		
    private String getSchType(String inschnumS,HashMap inschTypesHM) 
            throws Exception 
    {
        // Walks the type keys in the map's own iteration order and returns the first type whose
        // vector holds the exact school string; a school in no vector, or any exception such as a
        // null vector, gives c.
        String returntypeS = "";
        
        try {
        
            String typeS;
    
            Vector schoolsV;
    		
    		Set keysSet = inschTypesHM.keySet();
    		
    		Iterator kIt = keysSet.iterator();
    		
            for (int tI=0;tI<keysSet.size();tI++) {
                typeS =  StringUtil.scrub((kIt.next()).toString());
    
                schoolsV = (Vector)inschTypesHM.get(typeS);
    			
                if (schoolsV.contains(inschnumS)) {
                    returntypeS = typeS;
    				break;
                }
            }//next tI;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		
		returntypeS = StringUtil.scrub(returntypeS);
		
		if (returntypeS.equals("")) {
			returntypeS = "c";
        }
		
		return returntypeS;
	}
	
    /**
     * Specific to this report function
     * @param HashMap inschTypesHM,String fetchTypeS(e,m,h,c only no activity)
     * @return String
     * @throws Exception
     */	
    private String getSchoolsForType(HashMap inschTypesHM, String fetchTypeS) 
            throws Exception 
    {
        // Joins one type's school numbers with commas in the order they were added, skipping
        // blanks: 003 and 007 give 003,007, and a type absent from the map gives an empty string,
        // shown as a blank cell.
        String retS = "";
        
        try {	
            Vector tschoolsV = (Vector)inschTypesHM.get(fetchTypeS);
                    
            if ((tschoolsV != null) && (tschoolsV.size() > 0)) {
    
                for (int tsI=0;tsI<tschoolsV.size();tsI++) {
                    String mschS = StringUtil.scrub(tschoolsV.elementAt(tsI).toString());
                                    
                    if (!mschS.equals("")) {
    
                        if (retS.equals("")) {
                            retS = mschS;
                        }
                        else {
                            retS = retS + "," + mschS;
                        }		
                    }
                }
                
            }
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		
		retS = StringUtil.scrub(retS);
		
		return retS;
	}
	
	/**
	 * Specific to this report function
	 * @param PCLDataLink dlink
	 * @throws Exception
	 */	
    private PamsData printDetailReport(Vector n120V, Vector n2126V,
								 Vector n2733V, Vector n34plusV, 
                                 Vector a120V, Vector a2126V, 
    							 Vector a2733V, Vector a34plusV,
    							 String schoolDistrictS, String schoolYearS, 
    							 PCLDataLink dlink,
                                 Vector schoolsToProcV ) throws Exception {
        // Builds rows of 17 cells: the school number, then a section and size pair for each band
        // vector in the order n120, n2126, n2733, n34plus, a120, a2126, a2733, a34plus; a school's
        // sections sit side by side, one per band column, so three small classes and one large one
        // give three rows, the first also holding the large one.
        PamsData detPD = new PamsData();
        Vector tblDataV = new Vector(1,1);
        
        try {	
            Vector tblHeadersV = new Vector(1,1);
            tblHeadersV.addElement("SCHOOLNUM");
            tblHeadersV.addElement("1TO20SECT");
            tblHeadersV.addElement("1TO20NUM");
            tblHeadersV.addElement("21TO26SECT");
            tblHeadersV.addElement("21TO26NUM");
            tblHeadersV.addElement("27TO33SECT");
            tblHeadersV.addElement("27TO33NUM");
            tblHeadersV.addElement("34PLUSSECT");
            tblHeadersV.addElement("34PLUSNUM");
            tblHeadersV.addElement("a1TO20SECT");
            tblHeadersV.addElement("a1TO20NUM");
            tblHeadersV.addElement("a21TO26SECT");
            tblHeadersV.addElement("a21TO26NUM");
            tblHeadersV.addElement("a27TO33SECT");
            tblHeadersV.addElement("a27TO33NUM");
            tblHeadersV.addElement("a34PLUSSECT");
            tblHeadersV.addElement("a34PLUSNUM");
            detPD.set_HEADER((Vector) tblHeadersV.clone()); //Needed for return data header
            String distnameS = StringUtil.scrub(schoolDistrictS);
            
            try { // get the district name
            	String dselS = "select spname from sponsor where spyear=? and spdistrict=? and spschool='700'";
                PreparedStatement dPS = dlink.prepareStatement(dselS,false);
                dPS.setString(1,schoolYearS);
                dPS.setString(2,schoolDistrictS);
                ResultSet dRS = dPS.executeQuery();
                if ((dRS != null) && (dRS.first())) {
                   distnameS = StringUtil.scrub(dRS.getString("spname"));
				}	
				
				try {
					if (dRS != null) {
						dRS.close();
						dRS = null;
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				try {
					if (dPS != null) {
						dPS.close();
						dPS = null;
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}					
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            // Null band vectors become empty ones, so the size test and the eight getVectorsData
            // calls below can treat all of them alike.
            if (n120V == null) {
                n120V = new Vector(1,1);
            }	
            if (n2126V == null) {
                n2126V = new Vector(1,1);
            }	
            if (n2733V == null) {
                n2733V = new Vector(1,1);
            }	
            if (n34plusV == null) {
                n34plusV = new Vector(1,1);
            }
            if (a120V == null) {
                a120V = new Vector(1,1);
            }	
            if (a2126V == null) {
                a2126V = new Vector(1,1);
            }	
            if (a2733V == null) {
                a2733V = new Vector(1,1);
            }	
            if (a34plusV == null) {
                a34plusV = new Vector(1,1);
            }
            
            String procschoolS;
            boolean hasElemsBool;
            boolean addrowBool;
            boolean hasprocschoolBool;
            Vector rowV;            

            // The school list is cloned, so removing schools as they are finished leaves the
            // caller's vector untouched.
            Vector procdSchoolsV = (Vector)schoolsToProcV.clone();
            
            // With every vector empty the walk is skipped and only the Total row is added below.
            if ((n120V.size() > 0) || (n2126V.size() > 0)  || (n2733V.size() > 0) || (n34plusV.size() > 0) || (a120V.size() > 0) || (a2126V.size() > 0)  || (a2733V.size() > 0) || (a34plusV.size() > 0)) {
            
                // The first school is read but left in the list, so the first switch takes the
                // same school again and removes it, and the pass after that finds nothing at the
                // fronts and moves on to the second school.
                hasElemsBool = false;
                addrowBool = false;
                
                //get first school to process procschoolS 
                procschoolS = StringUtil.scrub(procdSchoolsV.elementAt(0).toString());
                
                hasprocschoolBool = false;
                
                // The three flag arrays hold one slot per band vector in the order of the calls
                // below: whether the vector had entries, whether its front belonged to the current
                // school, and whether it gave up an entry in this pass.
                boolean[] hasElemsBools = new boolean[8];
                
                for (int b=0;b<hasElemsBools.length;b++) {                
                    hasElemsBools[b] = true;
                }
                
                boolean[] hasschoolsBools = new boolean[8];
                
                for (int b=0;b<hasschoolsBools.length;b++) {                
                    hasschoolsBools[b] = true;
                }
                
                boolean[] addrowBools = new boolean[8];
                
                for (int b=0;b<addrowBools.length;b++) {                
                    addrowBools[b] = false;
                }
                
                // Each pass takes at most one entry from the front of each band vector, and only
                // an entry of the current school, so one pass yields at most one new row.
                do {
                    
                    addrowBool = false;
                    hasprocschoolBool = false;
                    
                    try {
                        for (int h=0;h<addrowBools.length;h++) {                
                            addrowBools[h] = false;
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    hasElemsBool = false;
                    
                    // A fresh blank row of 17 cells; getVectorsData fills a band's cells here only
                    // when no earlier row of the school has that band's column free.
                    Vector colsV = new Vector(1,1);
                    
                    for (int cI=0;cI<tblHeadersV.size();cI++) {		
                        colsV.addElement("");
                    }
    
                    try { //n120V
                        // The column arguments are the section column tested for a free slot, the
                        // same section column to write, and the size column after it: 1 and 2 for
                        // this band, rising by two per band up to 15 and 16.
                        PamsData vectPD = getVectorsData(n120V,procschoolS,tblDataV,colsV,1,1,2);
                        
                        // getVectorsData hands back clones, so the band vector, tblDataV and colsV
                        // must be reassigned from its result; the inner row vectors are shared, so
                        // cells it filled in earlier rows stay filled.
                        n120V = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[0] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[0] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[0] = addrowBool;
                        
                        vectPD = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    try { //n2126V
    
                        // Same steps for the 21 to 26 non-activity band: columns 3 and 4, flag
                        // slot 1.
                        PamsData vectPD = getVectorsData(n2126V,procschoolS,tblDataV,colsV,3,3,4);
                        
                        n2126V = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[1] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[1] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[1] = addrowBool;
                        
                        vectPD = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    try { //n2733V
    
                        // Same steps for the 27 to 33 non-activity band: columns 5 and 6, flag
                        // slot 2.
                        PamsData vectPD = getVectorsData(n2733V,procschoolS,tblDataV,colsV,5,5,6);
                        
                        n2733V = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[2] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[2] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[2] = addrowBool;
                        
                        vectPD = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    try { //n34plusV
    
                        // Same steps for the 34 and more non-activity band: columns 7 and 8, flag
                        // slot 3.
                        PamsData vectPD = getVectorsData(n34plusV,procschoolS,tblDataV,colsV,7,7,8);
                        
                        n34plusV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[3] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[3] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[3] = addrowBool;
                        
                        vectPD = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
    
                    try { //a120V
    
                        // Activity bands start here: 1 to 20 uses columns 9 and 10 and flag slot
                        // 4.
                        PamsData vectPD = getVectorsData(a120V,procschoolS,tblDataV,colsV,9,9,10);
                        
                        a120V = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[4] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[4] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[4] = addrowBool;
                        
                        vectPD = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    try { //a2126V
    
                        // Activity 21 to 26 band: columns 11 and 12, flag slot 5.
                        PamsData vectPD = getVectorsData(a2126V,procschoolS,tblDataV,colsV,11,11,12);
                        
                        a2126V = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[5] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[5] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[5] = addrowBool;
                        
                        vectPD = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    try { //a2733V
    
                        // Activity 27 to 33 band: columns 13 and 14, flag slot 6.
                        PamsData vectPD = getVectorsData(a2733V,procschoolS,tblDataV,colsV,13,13,14);
                        
                        a2733V = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[6] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[6] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[6] = addrowBool;
                        
                        vectPD = null;
                        
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    try { //a34plusV
    
                        // Activity 34 and more band: columns 15 and 16, flag slot 7, the last
                        // cells of the row.
                        PamsData vectPD = getVectorsData(a34plusV,procschoolS,tblDataV,colsV,15,15,16);
                        
                        a34plusV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("procvector"));
                        
                        hasElemsBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasElemsBool"))).booleanValue();
                        hasElemsBools[7] = hasElemsBool;
                        
                        hasprocschoolBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("hasprocschoolBool"))).booleanValue();
                        hasschoolsBools[7] = hasprocschoolBool;                    
                        
                        tblDataV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("tblDataV"));
                        colsV = (Vector)vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("colsV"));
                        
                        addrowBool = ((Boolean) vectPD.get_ROWS().elementAt(vectPD.get_HEADER().indexOf("addrowBool"))).booleanValue();
                        addrowBools[7] = addrowBool;
                        
                        vectPD = null;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                     
                    // The row is kept when any band gave up an entry in this pass, whether into
                    // this row or into a free cell of an earlier row.
                    addrowBool = false;  
                    
                    try {
                        for (int h=0;h<addrowBools.length;h++) {                
                            if (addrowBools[h]) {
                                addrowBool = true;
                                break;
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    if ((colsV != null) && (addrowBool)) {
                        // A clone is stored because colsV is dropped here and rebuilt at the start
                        // of the next pass.
                        tblDataV.addElement((Vector) colsV.clone());
                    }
                    colsV = null;
                    
                    // The school is finished only when no band vector's front belongs to it.
                    hasprocschoolBool = false;
                    
                    try {
                        for (int h=0;h<hasschoolsBools.length;h++) {                
                            if (hasschoolsBools[h]) {
                                hasprocschoolBool = true;
                                break;
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    // The walk goes on while any band vector still had entries at the start of
                    // this pass, so the last pass is the one that finds all eight empty.
                    hasElemsBool = false;
                    
                    try {
                        for (int h=0;h<hasElemsBools.length;h++) {                
                            if (hasElemsBools[h]) {
                                hasElemsBool = true;
                                break;
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    
                    // When no vector's front entry belongs to the current school, the next school
                    // is taken from the cloned list and removed from it, or, once the list is
                    // used up, from the lowest front entry left in the vectors. The school flags
                    // are reset to true for the new school.
                    if (!hasprocschoolBool) {
                        try {
                            // If no vector still has the current school at its front then
                            // we go to the next school in the list
                                    
                            if ((procdSchoolsV != null) && (procdSchoolsV.size() > 0)) {
    
                                if (procdSchoolsV.size() > 0) {
                                    // The chosen list sets the school order of the rows; a listed
                                    // school with no sections only costs one pass that finds
                                    // nothing.
                                    procschoolS = StringUtil.scrub(procdSchoolsV.elementAt(0).toString());
                                    procdSchoolsV.removeElementAt(0);
                                }
                                else {
                                    procschoolS = "";
                                }	
                            }
                            else {
                                // This fallback is what reports sections of schools outside the
                                // chosen list, and of every school when the list was blank.
                                procschoolS = nextPendingSchool(new Vector[] {n120V,n2126V,n2733V,n34plusV,a120V,a2126V,a2733V,a34plusV});
                            }
                            
                            for (int b=0;b<hasschoolsBools.length;b++) {                
                                hasschoolsBools[b] = true;
                            }  
                        }
                        catch (Exception nxtsch) {
                        
                            for (int b=0;b<hasschoolsBools.length;b++) {                
                                hasschoolsBools[b] = true;
                            }
                            
                            nxtsch.printStackTrace();
                        }
                        
                    }
            
                } while(hasElemsBool);//wend more elements to report
            }////endif one or more vectors have elements to report
            
            
            // Totals count the non-blank section cells of each band as its number of sections and
            // add up its size cells, reading every row by fixed positions 1 through 16.
            int ttlsect120I = 0;
            int ttl120I = 0;
            
            int ttlsect2126I = 0;
            int ttl2126I = 0;
            
            int ttlsect2733I = 0;
            int ttl2733I = 0;
            
            int ttlsect34plusI = 0;
            int ttl34plusI = 0;
            
            int ttlsecta120I = 0;
            int ttla120I = 0;
            
            int ttlsecta2126I = 0;
            int ttla2126I = 0;
            
            int ttlsecta2733I = 0;
            int ttla2733I = 0;
            
            int ttlsecta34plusI = 0;
            int ttla34plusI = 0;
            
            String tsect120S;
            String t120S;
            String tsect2126S;
            String t2126S;
            String tsect2733S;
            String t2733S;
            String tsect34plusS;
            String t34plusS;
            String tsecta120S;
            String ta120S;
            String tsecta2126S;
            String ta2126S;
            String tsecta2733S;
            String ta2733S;
            String tsecta34plusS;
            String ta34plusS;
            
            try { //subtotals
            
                // Blank size cells read as 0, so rows with sizes 18 and 15 in the 1 to 20 band and
                // a blank in a third row give 2 sections and 33 students.
                for (int cntI=0;cntI<tblDataV.size();cntI++) {
                    rowV = (Vector)tblDataV.elementAt(cntI);
                    
                    tsect120S = StringUtil.scrub(rowV.elementAt(1).toString());
                    t120S = StringUtil.scrub(rowV.elementAt(2).toString());
                    
                    tsect2126S = StringUtil.scrub(rowV.elementAt(3).toString());
                    t2126S = StringUtil.scrub(rowV.elementAt(4).toString());
                    
                    tsect2733S = StringUtil.scrub(rowV.elementAt(5).toString());
                    t2733S = StringUtil.scrub(rowV.elementAt(6).toString());
                    
                    tsect34plusS = StringUtil.scrub(rowV.elementAt(7).toString());
                    t34plusS = StringUtil.scrub(rowV.elementAt(8).toString());
                    
                    tsecta120S = StringUtil.scrub(rowV.elementAt(9).toString());
                    ta120S = StringUtil.scrub(rowV.elementAt(10).toString());
                    
                    tsecta2126S = StringUtil.scrub(rowV.elementAt(11).toString());
                    ta2126S = StringUtil.scrub(rowV.elementAt(12).toString());
                    
                    tsecta2733S = StringUtil.scrub(rowV.elementAt(13).toString());
                    ta2733S = StringUtil.scrub(rowV.elementAt(14).toString());
                    
                    tsecta34plusS = StringUtil.scrub(rowV.elementAt(15).toString());
                    ta34plusS = StringUtil.scrub(rowV.elementAt(16).toString());
                    
            
                    if (!tsect120S.equals("")) {
                        ttlsect120I++;
                    }
                    
                    if (t120S.equals("")) {
                        t120S ="0";
                    }
                    
                    ttl120I = ttl120I + Integer.parseInt(t120S);
                    
                    if (!tsect2126S.equals("")) {
                        ttlsect2126I++;
                    }
                    
                    if (t2126S.equals("")) {
                        t2126S ="0";
                    }
                    
                    ttl2126I = ttl2126I + Integer.parseInt(t2126S);
                    
                    if (!tsect2733S.equals("")) {
                        ttlsect2733I++;
                    }
                    
                    if (t2733S.equals("")) {
                        t2733S ="0";
                    }
                    
                    ttl2733I = ttl2733I + Integer.parseInt(t2733S);
                    
                    if (!tsect34plusS.equals("")) {
                        ttlsect34plusI++;
                    }
            
                    if (t34plusS.equals("")) {
                        t34plusS ="0";
                    }
                    
                    ttl34plusI = ttl34plusI + Integer.parseInt(t34plusS);
                     
                    if (!tsecta120S.equals("")) {
                        ttlsecta120I++;
                    }
                    
                    if (ta120S.equals("")) {
                        ta120S ="0";
                    }
                    
                    ttla120I = ttla120I + Integer.parseInt(ta120S);
                    
                    if (!tsecta2126S.equals("")) {
                        ttlsecta2126I++;
                    }
                    
                    if (ta2126S.equals("")) {
                        ta2126S ="0";
                    }
                    
                    ttla2126I = ttla2126I + Integer.parseInt(ta2126S);
                    
                    if (!tsecta2733S.equals("")) {
                        ttlsecta2733I++;
                    }
                    
                    if (ta2733S.equals("")) {
                        ta2733S ="0";
                    }
                    
                    ttla2733I = ttla2733I + Integer.parseInt(ta2733S);
                    
                    if (!tsecta34plusS.equals("")) {
                        ttlsecta34plusI++;
                    }
            
                    if (ta34plusS.equals("")) {
                        ta34plusS ="0";
                    }
                    
                    ttla34plusI = ttla34plusI + Integer.parseInt(ta34plusS);
            
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            String ttlsect120S = StringUtil.scrub(String.valueOf(ttlsect120I));
            String ttl120S = StringUtil.scrub(String.valueOf(ttl120I));
            
            String ttlsect2126S = StringUtil.scrub(String.valueOf(ttlsect2126I));
            String ttl2126S = StringUtil.scrub(String.valueOf(ttl2126I));
            
            String ttlsect2733S = StringUtil.scrub(String.valueOf(ttlsect2733I));
            String ttl2733S = StringUtil.scrub(String.valueOf(ttl2733I));
            
            String ttlsect34plusS = StringUtil.scrub(String.valueOf(ttlsect34plusI));
            String ttl34plusS = StringUtil.scrub(String.valueOf(ttl34plusI));
            
            String ttlsecta120S = StringUtil.scrub(String.valueOf(ttlsecta120I));
            String ttla120S = StringUtil.scrub(String.valueOf(ttla120I));
            
            String ttlsecta2126S = StringUtil.scrub(String.valueOf(ttlsecta2126I));
            String ttla2126S = StringUtil.scrub(String.valueOf(ttla2126I));
            
            String ttlsecta2733S = StringUtil.scrub(String.valueOf(ttlsecta2733I));
            String ttla2733S = StringUtil.scrub(String.valueOf(ttla2733I));
            
            String ttlsecta34plusS = StringUtil.scrub(String.valueOf(ttlsecta34plusI));
            String ttla34plusS = StringUtil.scrub(String.valueOf(ttla34plusI));
            
            // Zero totals print as blank cells, like zero counts elsewhere in both reports.
            if (ttlsect120S.equals("0")) {
                ttlsect120S = "";
            }
            if (ttl120S.equals("0")) {
                ttl120S = "";
            }
            
            if (ttlsect2126S.equals("0")) {
                ttlsect2126S = "";
            }
            if (ttl2126S.equals("0")) {
                ttl2126S = "";
            }
            
            if (ttlsect2733S.equals("0")) {
                ttlsect2733S = "";
            }
            if (ttl2733S.equals("0")) {
                ttl2733S = "";
            }
            
            if (ttlsect34plusS.equals("0")) {
                ttlsect34plusS = "";
            }
            if (ttl34plusS.equals("0")) {
                ttl34plusS = "";
            }
            
            if (ttlsecta120S.equals("0")) {
                ttlsecta120S = "";
            }
            if (ttla120S.equals("0")) {
                ttla120S = "";
            }
            
            if (ttlsecta2126S.equals("0")) {
                ttlsecta2126S = "";
            }
            if (ttla2126S.equals("0")) {
                ttla2126S = "";
            }
            
            if (ttlsecta2733S.equals("0")) {
                ttlsecta2733S = "";
            }
            if (ttla2733S.equals("0")) {
                ttla2733S = "";
            }
            
            if (ttlsecta34plusS.equals("0")) {
                ttlsecta34plusS = "";
            }
            if (ttla34plusS.equals("0")) {
                ttla34plusS = "";
            }
            
            
            Vector tcolsV = new Vector(1,1);
            
            // The Total row is appended after all school rows and uses the same 17-cell layout.
            tcolsV.addElement("Total");
            tcolsV.addElement(ttlsect120S);
            tcolsV.addElement(ttl120S);
            tcolsV.addElement(ttlsect2126S);
            tcolsV.addElement(ttl2126S);
            tcolsV.addElement(ttlsect2733S);
            tcolsV.addElement(ttl2733S);
            tcolsV.addElement(ttlsect34plusS);
            tcolsV.addElement(ttl34plusS);
            
            tcolsV.addElement(ttlsecta120S);
            tcolsV.addElement(ttla120S);
            tcolsV.addElement(ttlsecta2126S);
            tcolsV.addElement(ttla2126S);
            tcolsV.addElement(ttlsecta2733S);
            tcolsV.addElement(ttla2733S);
            tcolsV.addElement(ttlsecta34plusS);
            tcolsV.addElement(ttla34plusS);
            
            tblDataV.addElement((Vector) tcolsV.clone());	
            
            tcolsV = null;
    
            try {
                try {
                    if (tblDataV == null) {
                        tblDataV = new Vector(1,1);
                    }
                        
                    if (tblDataV.size() < 1) { //no records display blank record
                        Vector cV = new Vector(1,1);
                        
                        for (int hI=0;hI<tblHeadersV.size();hI++) {		
                            cV.addElement("");
                        }
                        
                        tblDataV.addElement((Vector) cV.clone());
                        
                    }	
                    
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		
		try {
		    // Rows are set from a clone of the table, so an exception earlier in the method still
		    // returns the header with whatever rows were built.
		    detPD.set_ROWS((Vector) tblDataV.clone());
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
		
		return detPD;
	}
	
	
    /**
     * Returns the smallest school number, in string order, among the first entries of the
     * non-empty band vectors, or an empty string when all are empty or null: fronts 012 and 005
     * give 005.
     */
    private String nextPendingSchool(Vector[] rangeVectors) {
        String nextS = "";
        boolean foundBool = false;
        for (int v=0;v<rangeVectors.length;v++) {
            if ((rangeVectors[v] != null) && (rangeVectors[v].size() > 0)) {
                String schS = StringUtil.scrub(((Vector)rangeVectors[v].elementAt(0)).elementAt(0).toString());
                // The found flag lets the first non-empty vector set the start value; without it
                // no school would ever compare below the starting empty string.
                if ((!foundBool) || (schS.compareTo(nextS) < 0)) {
                    nextS = schS;
                    foundBool = true;
                }
            }
        }
        return nextS;
    }

    /**
     * Builds eight type rows, elementary, middle, high and combination each followed by its
     * activity row, then a Total row, each of 11 cells: label, a percent and count pair per size
     * band, the type total and the type's school list; each percent is a band's section count over
     * that type's own total.
     */
    private PamsData printSummaryReport(HashMap inschTypeRangeCountsHM, HashMap inschTypeTotalCountsHM, HashMap inschTypesHM, String schoolDistrictS, String schoolYearS,PCLDataLink dlink) throws Exception {	
        PamsData summPD = new PamsData();
        Vector tblDataV = new Vector(1,1);
        
        try {
            Vector tblHeadersV = new Vector(1,1);
            tblHeadersV.addElement("SCHOOLTYPE");
            tblHeadersV.addElement("1TO20PERC");
            tblHeadersV.addElement("1TO20NUM");    
            tblHeadersV.addElement("21TO26PERC");
            tblHeadersV.addElement("21TO26NUM");    
            tblHeadersV.addElement("27TO33PERC");
            tblHeadersV.addElement("27TO33NUM");    
            tblHeadersV.addElement("34PLUSPERC");
            tblHeadersV.addElement("34PLUSNUM");
            tblHeadersV.addElement("TOTAL");
            tblHeadersV.addElement("SCHOOLSFORTYPE");
            summPD.set_HEADER((Vector) tblHeadersV.clone()); //Needed for return data header
            tblHeadersV = null;
        
            // All 64 cell strings start blank, so a band whose key is never met, or whose type
            // total is zero, shows empty cells.
            String c120nS = "";
            String c120pS = "";
            
            String c2126nS = "";
            String c2126pS = "";
            
            String c2733nS = "";
            String c2733pS = "";
            
            String c34plusnS = "";
            String c34pluspS = "";
            
            String ca120nS = "";
            String ca120pS = "";
            
            String ca2126nS = "";
            String ca2126pS = "";
            
            String ca2733nS = "";
            String ca2733pS = "";
            
            String ca34plusnS = "";
            String ca34pluspS = "";
            
            String e120nS = "";
            String e120pS = "";
            
            String e2126nS = "";
            String e2126pS = "";
            
            String e2733nS = "";
            String e2733pS = "";
            
            String e34plusnS = "";
            String e34pluspS = "";
            
            String ea120nS = "";
            String ea120pS = "";
            
            String ea2126nS = "";
            String ea2126pS = "";
            
            String ea2733nS = "";
            String ea2733pS = "";
            
            String ea34plusnS = "";
            String ea34pluspS = "";
            
            String h120nS = "";
            String h120pS = "";
            
            String h2126nS = "";
            String h2126pS = "";
            
            String h2733nS = "";
            String h2733pS = "";
            
            String h34plusnS = "";
            String h34pluspS = "";
            
            String ha120nS = "";
            String ha120pS = "";
            
            String ha2126nS = "";
            String ha2126pS = "";
            
            String ha2733nS = "";
            String ha2733pS = "";
            
            String ha34plusnS = "";
            String ha34pluspS = "";
            
            String m120nS = "";
            String m120pS = "";
            
            String m2126nS = "";
            String m2126pS = "";
            
            String m2733nS = "";
            String m2733pS = "";
            
            String m34plusnS = "";
            String m34pluspS = "";
            
            String ma120nS = "";
            String ma120pS = "";
            
            String ma2126nS = "";
            String ma2126pS = "";
            
            String ma2733nS = "";
            String ma2733pS = "";
            
            String ma34plusnS = "";
            String ma34pluspS = "";
            
        
            String typeS;
            String schoolsS;
            float percF;
            String ttlS;
            
            Set keysSet = inschTypeRangeCountsHM.keySet();
            
            Iterator kIt = keysSet.iterator();
        
            // All eight total keys must be present; a missing one throws on toString and the outer
            // catch returns just the header with no rows.
            String ttleS = StringUtil.scrub(inschTypeTotalCountsHM.get("e").toString());
            String ttleaS = StringUtil.scrub(inschTypeTotalCountsHM.get("ea").toString());
            String ttlmS = StringUtil.scrub(inschTypeTotalCountsHM.get("m").toString());
            String ttlmaS = StringUtil.scrub(inschTypeTotalCountsHM.get("ma").toString());
            String ttlhS = StringUtil.scrub(inschTypeTotalCountsHM.get("h").toString());
            String ttlhaS = StringUtil.scrub(inschTypeTotalCountsHM.get("ha").toString());
            String ttlcS = StringUtil.scrub(inschTypeTotalCountsHM.get("c").toString());
            String ttlcaS = StringUtil.scrub(inschTypeTotalCountsHM.get("ca").toString());
            
            if (ttleS.equals("")) { ttleS = "0"; }
            if (ttleaS.equals("")) { ttleaS = "0"; }
            if (ttlmS.equals("")) { ttlmS = "0"; }
            if (ttlmaS.equals("")) { ttlmaS = "0"; }
            if (ttlhS.equals("")) { ttlhS = "0"; }
            if (ttlhaS.equals("")) { ttlhaS = "0"; }
            if (ttlcS.equals("")) { ttlcS = "0"; }
            if (ttlcaS.equals("")) { ttlcaS = "0"; }
            
            // Type totals are parsed once and serve both as divisors and as the total column.
            int ttleI = Integer.parseInt(ttleS);
            int ttleaI = Integer.parseInt(ttleaS);
            int ttlmI = Integer.parseInt(ttlmS);
            int ttlmaI = Integer.parseInt(ttlmaS);
            int ttlhI = Integer.parseInt(ttlhS);
            int ttlhaI = Integer.parseInt(ttlhaS);
            int ttlcI = Integer.parseInt(ttlcS);
            int ttlcaI = Integer.parseInt(ttlcaS);
            
            String cntS;
        
            // Walks all 32 range keys in the map's iteration order; the order does not matter
            // because each key writes only its own two cells.
            for (int tI=0;tI<keysSet.size();tI++) {
                
                typeS = StringUtil.scrub((kIt.next()).toString());
                cntS = StringUtil.scrub(inschTypeRangeCountsHM.get(typeS).toString());
                if (cntS.equals("")) { cntS = "0"; }
            
                // For c120: a count of 3 against a c total of 4 gives 3/4, shown as 75.0; a zero
                // count gives a blank percent and count, and a zero total skips the division so
                // the percent stays blank.
                if (typeS.equals("c120")) {
                    c120nS = cntS;
                    
                    if (ttlcI > 0) {
                        percF = (Float.parseFloat(c120nS))/ttlcI;
                        c120pS = formatForStrPercent(percF);
                    }
                    
                    if (c120nS.equals("0")) {
                        c120nS = "";
                    }
                }
                else if (typeS.equals("c2126")) {
                    c2126nS = cntS;
                    
                    if (ttlcI > 0) {
                        percF = (Float.parseFloat(c2126nS))/ttlcI;
                        c2126pS = formatForStrPercent(percF);
                    }
                    
                    if (c2126nS.equals("0")) {
                        c2126nS = "";
                    }
                }
                else if (typeS.equals("c2733")) {
                    c2733nS = cntS;
                    
                    if (ttlcI > 0) {
                        percF = (Float.parseFloat(c2733nS))/ttlcI;
                        c2733pS = formatForStrPercent(percF);
                    }
                    
                    if (c2733nS.equals("0")) {
                        c2733nS = "";
                    }
                }
                else if (typeS.equals("c34plus")) {
                    c34plusnS = cntS;
                    
                    if (ttlcI > 0) {
                        percF = (Float.parseFloat(c34plusnS))/ttlcI;
                        c34pluspS = formatForStrPercent(percF);
                    }
                    
                    if (c34plusnS.equals("0")) {
                        c34plusnS = "";
                    }
                    
                }
                else if (typeS.equals("ca120")) {
                    // Activity keys divide by the activity total of the same level, here ca, not
                    // by the c total, so activity rows are shares of activity sections only.
                    ca120nS = cntS;
                    
                    if (ttlcaI > 0) {
                        percF = (Float.parseFloat(ca120nS))/ttlcaI;
                        ca120pS = formatForStrPercent(percF);
                    }
                    
                    if (ca120nS.equals("0")) {
                        ca120nS = "";
                    }
                }
                else if (typeS.equals("ca2126")) {
                    ca2126nS = cntS;
                    
                    if (ttlcaI > 0) {
                        percF = (Float.parseFloat(ca2126nS))/ttlcaI;
                        ca2126pS = formatForStrPercent(percF);
                    }
                    
                    if (ca2126nS.equals("0")) {
                        ca2126nS = "";
                    }
                }
                else if (typeS.equals("ca2733")) {
                    ca2733nS = cntS;
                    
                    if (ttlcaI > 0) {
                        percF = (Float.parseFloat(ca2733nS))/ttlcaI;
                        ca2733pS = formatForStrPercent(percF);
                    }
                    
                    if (ca2733nS.equals("0")) {
                        ca2733nS = "";
                    }
                }
                else if (typeS.equals("ca34plus")) {
                    ca34plusnS = cntS;
                    
                    if (ttlcaI > 0) {
                        percF = (Float.parseFloat(ca34plusnS))/ttlcaI;
                        ca34pluspS = formatForStrPercent(percF);
                    }
                    
                    if (ca34plusnS.equals("0")) {
                        ca34plusnS = "";
                    }
                }
                else if (typeS.equals("e120")) {
                    // Elementary bands divide by the e total; an e2126 count of 1 against an e
                    // total of 4 gives 25.0.
                    e120nS = cntS;
                    
                    if (ttleI > 0) {
                        percF = (Float.parseFloat(e120nS))/ttleI;
                        e120pS = formatForStrPercent(percF);
                    }
                    
                    if (e120nS.equals("0")) {
                        e120nS = "";
                    }
                }
                else if (typeS.equals("e2126")) {
                    e2126nS = cntS;
                    
                    if (ttleI > 0) {
                        percF = (Float.parseFloat(e2126nS))/ttleI;
                        e2126pS = formatForStrPercent(percF);
                    }
                    
                    if (e2126nS.equals("0")) {
                        e2126nS = "";
                    }
                }
                else if (typeS.equals("e2733")) {
                    e2733nS = cntS;
                    
                    if (ttleI > 0) {
                        percF = (Float.parseFloat(e2733nS))/ttleI;
                        e2733pS = formatForStrPercent(percF);
                    }
                    
                    if (e2733nS.equals("0")) {
                        e2733nS = "";
                    }
                }
                else if (typeS.equals("e34plus")) {
                    e34plusnS = cntS;
                    
                    if (ttleI > 0) {
                        percF = (Float.parseFloat(e34plusnS))/ttleI;
                        e34pluspS = formatForStrPercent(percF);
                    }
            
                    if (e34plusnS.equals("0")) {
                        e34plusnS = "";
                    }
                }
                else if (typeS.equals("ea120")) {
                    ea120nS = cntS;
                    
                    if (ttleaI > 0) {
                        percF = (Float.parseFloat(ea120nS))/ttleaI;
                        ea120pS = formatForStrPercent(percF);
                    }
                    
                    if (ea120nS.equals("0")) {
                        ea120nS = "";
                    }
                }
                else if (typeS.equals("ea2126")) {
                    ea2126nS = cntS;
                    
                    if (ttleaI > 0) {
                        percF = (Float.parseFloat(ea2126nS))/ttleaI;
                        ea2126pS = formatForStrPercent(percF);
                    }
                    
                    if (ea2126nS.equals("0")) {
                        ea2126nS = "";
                    }
                }
                else if (typeS.equals("ea2733")) {
                    ea2733nS = cntS;
                    
                    if (ttleaI > 0) {
                        percF = (Float.parseFloat(ea2733nS))/ttleaI;
                        ea2733pS = formatForStrPercent(percF);
                    }
                    
                    if (ea2733nS.equals("0")) {
                        ea2733nS = "";
                    }
                }
                else if (typeS.equals("ea34plus")) {
                    ea34plusnS = cntS;
                    
                    if (ttleaI > 0) {
                        percF = (Float.parseFloat(ea34plusnS))/ttleaI;
                        ea34pluspS = formatForStrPercent(percF);
                    }
                    
                    if (ea34plusnS.equals("0")) {
                        ea34plusnS = "";
                    }
                }
                else if (typeS.equals("m120")) {
                    // Middle bands use the m total and the ma keys below use the ma total, in the
                    // same way as the other levels.
                    m120nS = cntS;
                    
                    if (ttlmI > 0) {
                        percF = (Float.parseFloat(m120nS))/ttlmI;
                        m120pS = formatForStrPercent(percF);
                    }
            
                    if (m120nS.equals("0")) {
                        m120nS = "";
                    }
                }
                else if (typeS.equals("m2126")) {
                    m2126nS = cntS;
                    
                    if (ttlmI > 0) {
                        percF = (Float.parseFloat(m2126nS))/ttlmI;
                        m2126pS = formatForStrPercent(percF);
                    }
            
                    if (m2126nS.equals("0")) {
                        m2126nS = "";
                    }
                }
                else if (typeS.equals("m2733")) {
                    m2733nS = cntS;
                    
                    if (ttlmI > 0) {
                        percF = (Float.parseFloat(m2733nS))/ttlmI;
                        m2733pS = formatForStrPercent(percF);
                    }
            
                    if (m2733nS.equals("0")) {
                        m2733nS = "";
                    }
                }
                else if (typeS.equals("m34plus")) {
                    m34plusnS = cntS;
                    
                    if (ttlmI > 0) {
                        percF = (Float.parseFloat(m34plusnS))/ttlmI;
                        m34pluspS = formatForStrPercent(percF);
                    }
            
                    if (m34plusnS.equals("0")) {
                        m34plusnS = "";
                    }
                }
                else if (typeS.equals("ma120")) {
                    ma120nS = cntS;
                    
                    if (ttlmaI > 0) {
                        percF = (Float.parseFloat(ma120nS))/ttlmaI;
                        ma120pS = formatForStrPercent(percF);
                    }
            
                    if (ma120nS.equals("0")) {
                        ma120nS = "";
                    }
                }
                else if (typeS.equals("ma2126")) {
                    ma2126nS = cntS;
                    
                    if (ttlmaI > 0) {
                        percF = (Float.parseFloat(ma2126nS))/ttlmaI;
                        ma2126pS = formatForStrPercent(percF);
                    }
            
                    if (ma2126nS.equals("0")) {
                        ma2126nS = "";
                    }
                }
                else if (typeS.equals("ma2733")) {
                    ma2733nS = cntS;
                    
                    if (ttlmaI > 0) {
                        percF = (Float.parseFloat(ma2733nS))/ttlmaI;
                        ma2733pS = formatForStrPercent(percF);
                    }
            
                    if (ma2733nS.equals("0")) {
                        ma2733nS = "";
                    }
                }
                else if (typeS.equals("ma34plus")) {
                    ma34plusnS = cntS;
                    
                    if (ttlmaI > 0) {
                        percF = (Float.parseFloat(ma34plusnS))/ttlmaI;
                        ma34pluspS = formatForStrPercent(percF);
                    }
            
                    if (ma34plusnS.equals("0")) {
                        ma34plusnS = "";
                    }
                }
                else if (typeS.equals("h120")) {
                    // High bands use the h total and the ha keys below use the ha total.
                    h120nS = cntS;
                    
                    if (ttlhI > 0) {
                        percF = (Float.parseFloat(h120nS))/ttlhI;
                        h120pS = formatForStrPercent(percF);
                    }
            
                    if (h120nS.equals("0")) {
                        h120nS = "";
                    }
                }
                else if (typeS.equals("h2126")) {
                    h2126nS = cntS;
                    
                    if (ttlhI > 0) {
                        percF = (Float.parseFloat(h2126nS))/ttlhI;
                        h2126pS = formatForStrPercent(percF);
                    }
            
                    if (h2126nS.equals("0")) {
                        h2126nS = "";
                    }
                }
                else if (typeS.equals("h2733")) {
                    h2733nS = cntS;
                    
                    if (ttlhI > 0) {
                        percF = (Float.parseFloat(h2733nS))/ttlhI;
                        h2733pS = formatForStrPercent(percF);
                    }
            
                    if (h2733nS.equals("0")) {
                        h2733nS = "";
                    }
                }
                else if (typeS.equals("h34plus")) {
                    h34plusnS = cntS;
                    
                    if (ttlhI > 0) {
                        percF = (Float.parseFloat(h34plusnS))/ttlhI;
                        h34pluspS = formatForStrPercent(percF);
                    }
            
                    if (h34plusnS.equals("0")) {
                        h34plusnS = "";
                    }
                }
                else if (typeS.equals("ha120")) {
                    ha120nS = cntS;
                    
                    if (ttlhaI > 0) {
                        percF = (Float.parseFloat(ha120nS))/ttlhaI;
                        ha120pS = formatForStrPercent(percF);
                    }
            
                    if (ha120nS.equals("0")) {
                        ha120nS = "";
                    }
                }
                else if (typeS.equals("ha2126")) {	
                    ha2126nS = cntS;
                    
                    if (ttlhaI > 0) {
                        percF = (Float.parseFloat(ha2126nS))/ttlhaI;
                        ha2126pS = formatForStrPercent(percF);
                    }
            
                    if (ha2126nS.equals("0")) {
                        ha2126nS = "";
                    }
                }
                else if (typeS.equals("ha2733")) {
                    ha2733nS = cntS;
                    
                    if (ttlhaI > 0) {
                        percF = (Float.parseFloat(ha2733nS))/ttlhaI;
                        ha2733pS = formatForStrPercent(percF);
                    }
            
                    if (ha2733nS.equals("0")) {
                        ha2733nS = "";
                    }
                }
                else if (typeS.equals("ha34plus")) {
                    ha34plusnS = cntS;
                    
                    if (ttlhaI > 0) {
                        percF = (Float.parseFloat(ha34plusnS))/ttlhaI;
                        ha34pluspS = formatForStrPercent(percF);
                    }
            
                    if (ha34plusnS.equals("0")) {
                        ha34plusnS = "";
                    }
                }
                
            }
            
            
            String distnameS = schoolDistrictS;
            
            try { // get the district name
            	String dselS = "select spname from sponsor where spyear=? and spdistrict=? and spschool='700'";
                PreparedStatement dPS = dlink.prepareStatement(dselS,false);
                dPS.setString(1,schoolYearS);
                dPS.setString(2,schoolDistrictS);
                ResultSet dRS = dPS.executeQuery();
                
                if ((dRS != null) && (dRS.first())) {
                   distnameS = StringUtil.scrub(dRS.getString("spname"));
                }
                dRS = null;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            Vector tcolsV = new Vector(1,1);
        
            // Row cells follow the header order: label, then percent before count for each band,
            // then total and schools, so changing the header means changing every row built here.
            tcolsV.addElement("Elementary");
            tcolsV.addElement(e120pS);
            tcolsV.addElement(e120nS);
            tcolsV.addElement(e2126pS);
            tcolsV.addElement(e2126nS);
            tcolsV.addElement(e2733pS);
            tcolsV.addElement(e2733nS);
            tcolsV.addElement(e34pluspS);
            tcolsV.addElement(e34plusnS);
            
            // A zero total shows blank; a type with sections shows its count, for example 4.
            ttlS = String.valueOf(ttleI);
            if (ttlS == null) { ttlS = ""; }
            ttlS = ttlS.trim();
            if (ttlS.equals("0")) { ttlS = ""; }
            
            tcolsV.addElement(ttlS);
            
            // Only the four base type rows list their schools; the activity rows leave the last
            // cell blank.
            schoolsS = getSchoolsForType(inschTypesHM,"e");
            tcolsV.addElement(schoolsS);  
        
            tblDataV.addElement(tcolsV);
            // End Elementary
            
            // Elementary Activity
            tcolsV = new Vector(1,1);
            // The activity row of a level shows the same band layout, filled from the ea counters.
            tcolsV.addElement("Elementary Activity Classes");
            tcolsV.addElement(ea120pS);
            tcolsV.addElement(ea120nS);
            tcolsV.addElement(ea2126pS);
            tcolsV.addElement(ea2126nS);
            tcolsV.addElement(ea2733pS);
            tcolsV.addElement(ea2733nS);
            tcolsV.addElement(ea34pluspS);
            tcolsV.addElement(ea34plusnS);
            
            ttlS = String.valueOf(ttleaI);
            if (ttlS == null) { ttlS = ""; }
            ttlS = ttlS.trim();
            if (ttlS.equals("0")) { ttlS = ""; }
            
            tcolsV.addElement(ttlS);
            tcolsV.addElement("");
            tblDataV.addElement(tcolsV);
            //End Elementary Activity
            
            // Middle
            tcolsV = new Vector(1,1);
            tcolsV.addElement("Middle/Jr.High");
            tcolsV.addElement(m120pS);
            tcolsV.addElement(m120nS);
            tcolsV.addElement(m2126pS);
            tcolsV.addElement(m2126nS);
            tcolsV.addElement(m2733pS);
            tcolsV.addElement(m2733nS);
            tcolsV.addElement(m34pluspS);
            tcolsV.addElement(m34plusnS);
            
            ttlS = String.valueOf(ttlmI);
            if (ttlS == null) { ttlS = ""; }
            ttlS = ttlS.trim();
            if (ttlS.equals("0")) { ttlS = ""; }
            
            tcolsV.addElement(ttlS);
            
            schoolsS = getSchoolsForType(inschTypesHM,"m");
            tcolsV.addElement(schoolsS);
            tblDataV.addElement(tcolsV);
            //End Middle
            
            // Middle Activity Classes
            tcolsV = new Vector(1,1);
            tcolsV.addElement("Middle/Jr.High Activity Classes");
            tcolsV.addElement(ma120pS);
            tcolsV.addElement(ma120nS);
            tcolsV.addElement(ma2126pS);
            tcolsV.addElement(ma2126nS);
            tcolsV.addElement(ma2733pS);
            tcolsV.addElement(ma2733nS);
            tcolsV.addElement(ma34pluspS);
            tcolsV.addElement(ma34plusnS);
            
            ttlS = String.valueOf(ttlmaI);
            if (ttlS == null) { ttlS = ""; }
            ttlS = ttlS.trim();
            if (ttlS.equals("0")) { ttlS = ""; }
            
            tcolsV.addElement(ttlS);
            tcolsV.addElement("");
            tblDataV.addElement(tcolsV);
            //End Middle Activity Classes
            
            // High
            tcolsV = new Vector(1,1);
            tcolsV.addElement("High");
            tcolsV.addElement(h120pS);
            tcolsV.addElement(h120nS);
            tcolsV.addElement(h2126pS);
            tcolsV.addElement(h2126nS);
            tcolsV.addElement(h2733pS);
            tcolsV.addElement(h2733nS);
            tcolsV.addElement(h34pluspS);
            tcolsV.addElement(h34plusnS);
            
            ttlS = String.valueOf(ttlhI);
            if (ttlS == null) { ttlS = ""; }
            ttlS = ttlS.trim();
            if (ttlS.equals("0")) { ttlS = ""; }
            
            tcolsV.addElement(ttlS);
            
            schoolsS = getSchoolsForType(inschTypesHM,"h");
            tcolsV.addElement(schoolsS);
            tblDataV.addElement(tcolsV);
            //End High
            
            // High Activity Classes
            tcolsV = new Vector(1,1);
            tcolsV.addElement("High Activity Classes");
            tcolsV.addElement(ha120pS);
            tcolsV.addElement(ha120nS);
            tcolsV.addElement(ha2126pS);
            tcolsV.addElement(ha2126nS);
            tcolsV.addElement(ha2733pS);
            tcolsV.addElement(ha2733nS);
            tcolsV.addElement(ha34pluspS);
            tcolsV.addElement(ha34plusnS);
            
            // Same zero-to-blank step as above, done with scrub instead of trim.
            ttlS = StringUtil.scrub(String.valueOf(ttlhaI));
            if (ttlS.equals("0")) { ttlS = ""; }
            
            tcolsV.addElement(ttlS);
            tcolsV.addElement("");
            tblDataV.addElement(tcolsV);
            //End High Activity
            
            // Combo
            tcolsV = new Vector(1,1);
            tcolsV.addElement("Combination");
            tcolsV.addElement(c120pS);
            tcolsV.addElement(c120nS);
            tcolsV.addElement(c2126pS);
            tcolsV.addElement(c2126nS);
            tcolsV.addElement(c2733pS);
            tcolsV.addElement(c2733nS);
            tcolsV.addElement(c34pluspS);
            tcolsV.addElement(c34plusnS);
            
            ttlS = StringUtil.scrub(String.valueOf(ttlcI));
            if (ttlS.equals("0")) { ttlS = ""; }
            tcolsV.addElement(ttlS);
            
            schoolsS = getSchoolsForType(inschTypesHM,"c");
            tcolsV.addElement(schoolsS);
            
            tblDataV.addElement(tcolsV);
            //End Combo
            
            // Combo Activity Classes
            tcolsV = new Vector(1,1);
            
            tcolsV.addElement("Combination Activity Classes");
            tcolsV.addElement(ca120pS);
            tcolsV.addElement(ca120nS);
            tcolsV.addElement(ca2126pS);
            tcolsV.addElement(ca2126nS);
            tcolsV.addElement(ca2733pS);
            tcolsV.addElement(ca2733nS);
            tcolsV.addElement(ca34pluspS);
            tcolsV.addElement(ca34plusnS);
            
            ttlS = StringUtil.scrub(String.valueOf(ttlcaI));
            if (ttlS.equals("0")) { ttlS = ""; }
            tcolsV.addElement(ttlS);
            
            tcolsV.addElement("");
            
            tblDataV.addElement(tcolsV);
            //End Combo Activity Classes				 					
            
            Vector rowV;
            
            // Totals
            int ttl120I = 0;
            int ttl2126I = 0;
            int ttl2733I = 0;
            int ttl34plusI = 0;
            int ttlsubI = 0;
            
            String t120S;
            String t2126S;
            String t2733S;
            String t34plusS;
            String tsubS;
            
            try { // totals vector to display
                

                // Sums the count columns 2, 4, 6 and 8 and the total column 9 over the eight type
                // rows, reading blanks as 0; the Total row is appended after this loop, so it is
                // not summed into itself.
                for (int cntI=0;cntI<tblDataV.size();cntI++) {
                    rowV = (Vector)tblDataV.elementAt(cntI);
                    
                    t120S = StringUtil.scrub(rowV.elementAt(2).toString());
    
                    t2126S = StringUtil.scrub(rowV.elementAt(4).toString());
                    
                    t2733S = StringUtil.scrub(rowV.elementAt(6).toString());
                    
                    t34plusS = StringUtil.scrub(rowV.elementAt(8).toString());
                        
                    tsubS = StringUtil.scrub(rowV.elementAt(9).toString());
    
                    if (t120S.equals("")) { t120S = "0"; }
                    ttl120I = ttl120I + Integer.parseInt(t120S);
    
                    if (t2126S.equals("")) { t2126S = "0"; }
                    ttl2126I = ttl2126I + Integer.parseInt(t2126S);
                        
                    if (t2733S.equals("")) { t2733S = "0"; }
                    ttl2733I = ttl2733I + Integer.parseInt(t2733S);
                    
                    if (t34plusS.equals("")) { t34plusS = "0"; }
                    ttl34plusI = ttl34plusI + Integer.parseInt(t34plusS);
                    
                    if (tsubS.equals("")) { tsubS = "0"; }
                    ttlsubI = ttlsubI + Integer.parseInt(tsubS);
                }
        
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            
            
            String ttl120S = StringUtil.scrub(String.valueOf(ttl120I));
        
            String ttl2126S = StringUtil.scrub(String.valueOf(ttl2126I));
            
            String ttl2733S = StringUtil.scrub(String.valueOf(ttl2733I));
            
            String ttl34plusS = StringUtil.scrub(String.valueOf(ttl34plusI));
            
            String ttlsubS = StringUtil.scrub(String.valueOf(ttlsubI));
            
        
            if (ttl120S.equals("0")) { ttl120S = ""; }
            
            if (ttl2126S.equals("0")) { ttl2126S = ""; }
        
            if (ttl2733S.equals("0")) { ttl2733S = ""; }
            
            if (ttl34plusS.equals("0")) { ttl34plusS = "";	}
        
            if (ttlsubS.equals("0")) { ttlsubS = "";	}
            
            String t120pS = "";
            String t2126pS = "";
            String t2733pS = "";
            String t34pluspS = "";
            
            try { /* * Check to make sure the ttlsubI is a non-0 value */
                
                // Total-row percentages divide each band sum by the grand total of sections: 4 of
                // 10 sections in the 1 to 20 band give 40.0; each band's parse is guarded by its
                // sum being above 0, since a zero sum was turned into a blank string.
                if (ttlsubI > 0) {
                    if (ttl120I > 0) {
                        percF = (Float.parseFloat(ttl120S))/ttlsubI;
                        t120pS = formatForStrPercent(percF);
                    }
        
                    if (ttl2126I > 0) {
                        percF = (Float.parseFloat(ttl2126S))/ttlsubI;
                        t2126pS = formatForStrPercent(percF);
                    }
        
                    if (ttl2733I > 0) {
                        percF = (Float.parseFloat(ttl2733S))/ttlsubI;
                        t2733pS = formatForStrPercent(percF);
                    }
        
                    if (ttl34plusI > 0) {
                        percF = (Float.parseFloat(ttl34plusS))/ttlsubI;
                        t34pluspS = formatForStrPercent(percF);
                    }
        
                }
                
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        
            if (t120pS.equals("0")) { t120pS = "";	}
        
        
            if (t2126pS.equals("0")) { t2126pS = "";	}
            
        
            if (t2733pS.equals("0")) { t2733pS = "";	}
            
        
            if (t34pluspS.equals("0")) { t34pluspS = "";	}
        
            tcolsV = new Vector(1,1);
            
            // The Total row has the same layout as the type rows, with a blank schools cell.
            tcolsV.addElement("Total");
            tcolsV.addElement(t120pS);
            tcolsV.addElement(ttl120S);		
            tcolsV.addElement(t2126pS);
            tcolsV.addElement(ttl2126S);
            tcolsV.addElement(t2733pS);
            tcolsV.addElement(ttl2733S);
            tcolsV.addElement(t34pluspS);
            tcolsV.addElement(ttl34plusS);
            tcolsV.addElement(ttlsubS);
            tcolsV.addElement("");	
        
            tblDataV.addElement((Vector) tcolsV.clone());
            
            tcolsV = null;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		
		try {
			// Rows go out as a clone; an exception partway still returns the header with the rows
			// built so far.
			summPD.set_ROWS((Vector) tblDataV.clone());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	    
	    return summPD;
    }

    /**
     * Puts the first entry of cntrvecV into a new row when it belongs to the school
     * @param Vector insvecV,Vector cntrvecV,int insAt2I,int insAt3I,String inschnumS
     * @return Vector
     * @throws Exception
     */	
    private Vector addDetailCount(Vector insvecV, Vector cntrvecV, int insAt2I, int insAt3I, String inschnumS) 
            throws Exception 
    {
        // Works on the given row in place and returns that same vector: when cntrvecV's front
        // entry belongs to the school it writes the school into cell 0 and the section and size
        // into the two given columns, leaving the entry for getVectorsData to remove.
        Vector retV = insvecV;
        
        try {
                    
            if ((cntrvecV != null) && (cntrvecV.size() > 0)) {
            
                inschnumS = StringUtil.scrub(inschnumS);
                
                String sectionS;
                String cntS;
                
                Vector tV;
                
                tV = (Vector)cntrvecV.elementAt(0);
                
                String schS = StringUtil.scrub(tV.elementAt(0).toString());
                
                sectionS = StringUtil.scrub(tV.elementAt(1).toString());
                
                cntS = StringUtil.scrub(tV.elementAt(2).toString());
                
                
                // Writing cell 0 tags the new row with its school, which testAvailSlot matches
                // later when it looks for free cells.
                if (schS.equals(inschnumS)) {
                    
                    retV.setElementAt(schS,0);
                    retV.setElementAt(sectionS,insAt2I);
                    retV.setElementAt(cntS,insAt3I);
                    
                }
            
            }//endif cntrvecV has elements
            
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        
        
        return retV;
    }

	
	
    /**
     * Finds the first row of the school with an empty slot in the given column, -1 if none
     * @param Vector intblDataV,String testschS,int testcolI
     * @return int
     * @throws Exception
     */		
    private int testAvailSlot(Vector intblDataV, String testschS, int testcolI) 
            throws Exception 
    {
        // Scans rows from the top and returns the index of the first row of the school whose given
        // column is blank, so earlier rows fill before later ones; a blank school, a negative
        // column or an empty table gives -1.
        int retI = -1;
        
        try {
            
            if ((intblDataV != null) && (intblDataV.size() > 0)) {
                
                testschS = StringUtil.scrub(testschS);
                
                String tschS;
                String sectS;
                
                Vector tV;
                
                
                if ((!testschS.equals("")) && (testcolI > -1)) {
        
                    
                    for (int tI=0;tI<intblDataV.size();tI++) {
                        tV = (Vector)intblDataV.elementAt(tI);            
                        
                        tschS = StringUtil.scrub(tV.elementAt(0).toString());
                        
                        if (tschS.equals(testschS)) {
                            sectS = StringUtil.scrub(tV.elementAt(testcolI).toString());
                            
                            if (sectS.equals("")) { //Found a blank slot return the slot number
                                retI = tI;
                        		
                            	break;
                        					}
                            
                        }
                        
                    } //next tI
        
                }		
        
            }
        
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        
        
        return retI;
    }
	
	
	
    /**
     * Puts the first entry of cntrvecV into the given row of the table
     * @param Vector cntrvecV,Vector intblDataV,int insAt2I,int insAt3I,int insAtSlotI
     * @return Vector
     * @throws Exception
     */	
    private Vector insInAvailSlot(Vector cntrvecV, Vector intblDataV, int insAt2I, int insAt3I, int insAtSlotI) 
            throws Exception 
    {
        // Writes the section and size of cntrvecV's front entry into the given row in place and
        // returns the same table; it does not check the school, which the caller already matched
        // through testAvailSlot, and leaves the entry for the caller to remove.
        Vector retV = intblDataV;
        
        try {		
            if ((cntrvecV != null) && (cntrvecV.size() > 0)) {
            
                Vector insV;
                Vector tV;
                
                tV = (Vector)cntrvecV.elementAt(0);
    
                insV = (Vector)retV.elementAt(insAtSlotI);
                
                insV.setElementAt( StringUtil.scrub(tV.elementAt(1).toString()),insAt2I);
                insV.setElementAt( StringUtil.scrub(tV.elementAt(2).toString()),insAt3I);
                
                retV.setElementAt(insV,insAtSlotI);
                
                insV=null;
            }//endif cntrvecV has elements
            
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        
        
        return retV;
    }

	
	
    /**
     * Specific to this report function
     * @param float
     * @throws Exception
     */	
    private String formatForStrPercent(float wpercR) 
            throws Exception 
    {
        // Turns a fraction into a percent with one decimal: the value times 100 is cut to two
        // decimals, 0.1 is added when the hundredths digit is 5 or more, and the text is cut to
        // one decimal, so 1/3 gives 33.33 then 33.3 and 2/3 gives 66.66, then 66.76, then 66.7.
        String returnS = "";
        
        try {	 
            returnS = StringUtil.scrub(String.valueOf(wpercR));
            float rndF = wpercR;
        
            String percS = StringUtil.scrub(String.valueOf(rndF));
            
            int decLocI;
        
            if (!percS.equals("")) {
                float formpercF = rndF*100;
                String tpercS = StringUtil.scrub(String.valueOf(formpercF));
        
                decLocI = tpercS.indexOf(".",0);
                String hundS = "0";
                String remainderS;
                
                if (decLocI > -1) {
                    remainderS =  StringUtil.scrub(tpercS.substring(decLocI+1,tpercS.length()));
                    
                    // With a single decimal, as in 75.0, the hundredths digit stays 0 and nothing
                    // is added.
                    if (remainderS.length() > 1) { // more precise than two, fix it
                        
                        if (remainderS.length() > 2) {
                            // Keeps two decimals by cutting, not rounding: 33.333336 becomes
                            // 33.33, and its last character is then the hundredths digit.
                            tpercS = tpercS.substring(0,decLocI+3);
                		}
                        
                        hundS = tpercS.substring(tpercS.length()-1,tpercS.length()); //digit in hundredths position
        
                    }
                }
                else {
                    tpercS = tpercS + ".0"; //no decimal place
        		}
        		
                float tpercF = Float.valueOf(tpercS);
                int hundI = Integer.parseInt(hundS);
                
                if (hundI > 4) { //round up
                    // Adding 0.1 and then cutting to one decimal rounds on the hundredths digit:
                    // 66.66 becomes 66.7 while 66.64 stays 66.6.
                    tpercF = tpercF + 0.1f;	
                }
       		
                returnS = StringUtil.scrub(String.valueOf(tpercF));
                
                decLocI = returnS.indexOf(".",0);
                
                if (decLocI > -1) {
                    remainderS =  StringUtil.scrub(returnS.substring(decLocI+1,returnS.length()));
        
                    if (remainderS.length() > 1) { //keep one decimal place	
                        // Float text such as 66.759995 or 66.76 is cut to one decimal, giving 66.7
                        // either way.
                        returnS = returnS.substring(0,decLocI+2);
        				}
                    
                }
                else {
                    returnS = returnS + ".0"; //convert to having 1 place after the decimal point
        			}
                   
            }
            
        }
        catch(Exception e) {
        	e.printStackTrace();
        	// On failure the unformatted float text comes back, for example 0.33333334 rather than
        	// 33.3.
        	returnS = String.valueOf(wpercR); //restore to un-processed string
            
        }
        
        try {
            
            if (!returnS.equals("")) {
                float tfltF = Float.valueOf(returnS);
                
                // Zero, and any value too small to change 1.0f when added to it, comes back blank,
                // which is how zero counts end up as empty percent cells in the summary.
                if ( (tfltF + 1.0f) == 1.0f) { //it is empty or zero
                    returnS = "";
                }
            }
            
        }
        catch(Exception e) {
        	e.printStackTrace();
        }

        returnS = StringUtil.scrub(returnS);
		
    	return returnS;
    }	

    /**
     * Reports the first entry of a range vector when it belongs to the school being processed
     * @param Vector rangetypeV,String procschoolS,Vector tblDataV,Vector colsV,int testcolI,int sectionnumbercolI,int numbercolI
     * @return PamsData
     * @throws Exception
     */	
    private PamsData getVectorsData(Vector rangetypeV,String procschoolS,Vector tblDataV,Vector colsV,int testcolI,int sectionnumbercolI,int numbercolI) 
            throws Exception 
    {
        // Packs six results into a PamsData whose header names them and whose single row holds
        // them in the same order: the band vector after any removal, whether it had entries,
        // whether its front belonged to the school, the table, the pending row and whether an
        // entry was taken.
        PamsData vecPD = new PamsData();
        
        vecPD.get_HEADER().addElement("procvector");
        vecPD.get_HEADER().addElement("hasElemsBool");
        vecPD.get_HEADER().addElement("hasprocschoolBool");
	    vecPD.get_HEADER().addElement("tblDataV");
	    vecPD.get_HEADER().addElement("colsV");
	    vecPD.get_HEADER().addElement("addrowBool");
    
        boolean hasElemsBool = false;
        boolean hasprocschoolBool = false;
        boolean addrowBool = false;	
    	
     	try {
    		
     		// Only the front entry is examined, so a school's entries are taken in one run only
     		// while they sit together at the front of each vector.
     		if (rangetypeV.size() > 0) { //has elements to report
    			
     			hasElemsBool = true;
    			
    			Vector tV = (Vector)rangetypeV.elementAt(0);
    			
    			String schS = StringUtil.scrub(tV.elementAt(0).toString());
    			
    			if (schS.equals(procschoolS)) { // only process school being considered and remove after reported
    				hasprocschoolBool = true;
      				
      				// A free cell in an earlier row of the same school is preferred; only when
      				// none exists does the entry go into the pending row.
      				int availSlotI = testAvailSlot(tblDataV,schS,testcolI);
      				if (availSlotI > -1) { // insert in slot
      				
      					tblDataV = insInAvailSlot(rangetypeV,tblDataV,sectionnumbercolI,numbercolI,availSlotI);
      				
      				}
      				else { // we need to add a new row
      		        
      					colsV = addDetailCount(colsV,rangetypeV,sectionnumbercolI,numbercolI,schS);
                        
      				 }
      				
    				addrowBool = true;
    				// Removing the entry is what moves the walk forward; without it the same
    				// section would be reported again on every pass.
    				rangetypeV.removeElementAt(0);
    			}
    			
    		}

		} catch (Exception e) {
			e.printStackTrace();
		}
        
        try {
            
            Vector rowV = new Vector(1,1);
            
            // Clones are returned, so the caller must take the vector, table and row from this
            // result; the booleans are autoboxed into Boolean objects, which the caller unboxes.
            rowV.addElement((Vector)rangetypeV.clone());
            rowV.addElement(hasElemsBool);
            rowV.addElement(hasprocschoolBool);
            rowV.addElement((Vector)tblDataV.clone());
            rowV.addElement((Vector)colsV.clone());
            rowV.addElement(addrowBool);
            vecPD.set_ROWS((Vector)rowV.clone());
            rowV = null;
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
		
		return vecPD;
	}

}
