package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import resource.ResourceManager;

public class reMastEditorLogic {
  
  
    /**  
     Returns HQ (Highly Qualified) Areas for courses.  <BR><BR> */
 
    public PamsData getCourseHQhmpPD()
        throws Exception
    {
        String dataS = "/text/NCLB_Core_Courses_w_HQ_Cats.csv";
        String fileline;
        BufferedReader br;
        ResourceManager rm = new ResourceManager();
        // The path is absolute on the classpath. If the file is absent, the stream is null and
        // building the reader fails before any line is read.
        br = new BufferedReader(new InputStreamReader(((Object) rm).getClass().getResourceAsStream(dataS)));
        rm = null;
        int firstcomma = 0;
        int secondcomma = 0;
        String HQvalue = "";
        String HQflags = "";
        // The first line holds column headers and is discarded; each row has two elements but only
        // one header name is given.
        fileline = br.readLine();  // headers
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headersV.addElement("hqval");
        Vector tmpV;  // codes, HQ flags and text
        while ((fileline = br.readLine()) != null)
        {		  	
            // get the first comma
            firstcomma = fileline.indexOf(",");
            // get the second comma
            secondcomma = fileline.indexOf(",", (firstcomma + 1));
            // get HQ value
            HQvalue = fileline.substring((firstcomma + 1), secondcomma);
            HQflags = "";
            // Flags are re-joined with commas, so "C1,X  Y,Some text" becomes the row ["C1",
            // {"X,Y", "Some text"}]. getFlagsStillNeeded and getMessageForHQ split index 0 on
            // commas and read index 1 as the text.
            StringTokenizer tk1 = new StringTokenizer(HQvalue, " ");
            while (tk1.hasMoreTokens()) {
                String value = tk1.nextToken().toString();
                if (!(value.equals("")))
                {
                    if (HQflags.equals(""))
                    {
                        HQflags = value;
                    }
                    else {
                        HQflags = HQflags + "," + value;
                    }
                }
            }
            tk1 = null;
            tmpV = new Vector(1,1);
            // get course code
            tmpV.addElement(fileline.substring(0,firstcomma));
            // get HQ flags, code text
            tmpV.addElement(new String[] {HQflags, fileline.substring((secondcomma+1))});
            dataV.addElement(tmpV);
            tmpV = null;
        }
        try {
            br.close();
            br = null;
        } catch(Exception io) {}
        return new PamsData(headersV, dataV);
    }


    
    public String getFlagsStillNeeded(String cocorcodeS, Vector hrhqflagV, HashMap courseHQFlagsHMP)
        throws Exception {
        if (!(cocorcodeS == null || cocorcodeS.equals("")))
        {
            if (!(courseHQFlagsHMP == null || courseHQFlagsHMP.isEmpty()))
            {
                if (courseHQFlagsHMP.containsKey(cocorcodeS))
                {
                    String HQNeededS = "";
                    StringTokenizer tk1 = new StringTokenizer(
                            (((String[]) courseHQFlagsHMP.get(cocorcodeS))[0]), ",");
                    if (tk1 != null) {						
                        while (tk1.hasMoreTokens()) {
                            String value = tk1.nextToken().toString();
                            if (value == null)
                                value = "";
                            value = value.trim();
                            // Holding one flag is enough. As soon as the staff member has any of
                            // the course's flags, the result is reset to empty and the loop stops.
                            // Only when none match is every course flag returned, comma-joined.
                            // For course flags "A,B", a staff member holding B gives "", and one
                            // holding only C gives "A,B".
                            if (hrhqflagV.contains(value)) {
                                HQNeededS = "";
                                break;
                            } else if (!hrhqflagV.contains(value)) {
                                if (HQNeededS.equals(""))
                                    HQNeededS = value;
                                else
                                    HQNeededS += ("," + value);
                            }
                        }
                    }
                    return HQNeededS;
                }
                else {
                    return "";
                }
            } else {
                return "";
            }
        }
        else {
            return "";
        }
    }
    
    public Vector getMessageForHQ(String tstatecodeS, String tstaffnumS, 
            HashMap courseHQFlagsHMP, String indistS, String usecoipS, Connection inconn)
        throws Exception
    {
        Vector msgV = new Vector(1,1);
        if (tstatecodeS == null) {
            tstatecodeS = "";
        }
        tstatecodeS = tstatecodeS.trim();
        if (tstaffnumS == null) {
            tstaffnumS = "";
        }
        tstaffnumS = tstaffnumS.trim();
        if (!(tstatecodeS.equals("") || tstaffnumS.equals("")) ) {
            Vector hrhqflagV = new Vector(1,1);
            try {
                boolean coipRBbool = true; // use coip record
                if (usecoipS == null) {
                    usecoipS = "";
                }
                usecoipS = usecoipS.trim();
                // A blank value means true, and anything other than the exact lowercase "true"
                // turns it off.
                if (usecoipS.equals("")) {
                    usecoipS = "true";
                }
                if (!(usecoipS.equals("true"))) {
                    coipRBbool = false;
                }
                PamsData hpd = fetchHRHQFlags(tstaffnumS, indistS, coipRBbool, inconn);
                hrhqflagV = hpd.get_ROWS();
                hpd = null;
            } catch (Exception gethqv) {
                gethqv.printStackTrace();
            }
            String emphqS = "";
            String neededmsgS = "";
            String hqneededS = getFlagsStillNeeded(tstatecodeS, hrhqflagV, courseHQFlagsHMP);
            if (hqneededS == null) {
                hqneededS = "";
            }
            hqneededS = hqneededS.trim();
            if (!(hqneededS.equals(""))) 
            {
                for (int hI = 0; hI < hrhqflagV.size(); hI++) {
                    String hqS = hrhqflagV.elementAt(hI).toString();
                    if (hqS == null) {
                        hqS = "";
                    }
                    hqS = hqS.trim();
                    if (!(hqS.equals(""))) {
                        if (!(emphqS.equals("")) ) {
                            emphqS += "\n" + hqS;
                        } else {
                            emphqS = hqS;
                        }
                    }
                }
                try
                {
                    // The description is only the text before the first comma of the course text,
                    // so "Algebra I, Part 1" shows as "Algebra I". Empty course text makes
                    // nextToken throw; that is caught and leaves neededmsgS empty.
                    StringTokenizer descTok = new StringTokenizer(
                            (((String[]) courseHQFlagsHMP.get(tstatecodeS))[1]), ",");
                    String descS = descTok.nextToken().toString();
                    if (descS == null) {
                        descS = "";
                    }
                    descS = descS.trim();
                    // Every flag of the course is listed here with the same description, not only
                    // the flags returned by getFlagsStillNeeded. The still-needed result only
                    // decides whether any message is built.
                    StringTokenizer tk1 = new StringTokenizer(
                            (((String[]) courseHQFlagsHMP.get(tstatecodeS))[0]), ",");
                    while (tk1.hasMoreTokens()) {
                        String value = tk1.nextToken().toString();
                        if (value == null)
                            value = "";
                        value = value.trim();
                        if (!(value.equals("")))
                        {
                            if (!(neededmsgS.equals(""))) {
                                neededmsgS += "\n" + value + " - " + descS;
                            } else {
                                neededmsgS = value + " - " + descS;
                            }
                        }
                    }
                } catch (Exception gethqdesc) {
                    gethqdesc.printStackTrace();
                }
                // The result is either empty or exactly two strings. It is empty for blank inputs,
                // an unknown course, or a flag already held. Otherwise it holds the staff's flags
                // joined by newlines, then the course's "flag - description" lines.
                msgV.addElement(emphqS);
                msgV.addElement(neededmsgS);
            }
        }
        if (msgV == null) {
            msgV = new Vector(1,1);
        }
        return msgV;
    }


    public PamsData fetchHRHQFlags(String staffnumS, String indistS, boolean coipRBbool, Connection inconn)
        throws Exception
    {
        Vector hrhqflagV = new Vector();
        if (staffnumS == null)
        {
            staffnumS = "";
        }
        staffnumS = staffnumS.trim();
        String psqlS = "select pehqarea1, pehqarea2, pehqarea3, pehqarea4, pehqarea5,"+
        " pehqarea6, pehqarea7, pehqarea8, pehqarea9, pehqarea10,"+
        " pehqarea11, pehqarea12, pehqarea13, pehqarea14 from personalinfo"+
        " where pedistrict=? and pesid=?";
        PreparedStatement put = null;
        PCLDataLink plink = new PCLDataLink(inconn);
        put = plink.prepareStatement(psqlS,true);
        put.setString(1, indistS);
        put.setString(2, staffnumS);            
        ResultSet getHRHQFlagsRS = put.executeQuery();
        if (!(getHRHQFlagsRS == null) )
        {
            // Only the first matching row is read, and first() needs a scrollable result set from
            // prepareStatement.
            if (getHRHQFlagsRS.first())
            {				
                // This reads columns pehqarea1 to pehqarea14. Blank areas are dropped, so the list
                // holds only the held flags, in column order.
                for (int i = 1; i < 15; i++)
                {
                    String hqS = getHRHQFlagsRS.getString("pehqarea" + i);
                    if (hqS == null) {
                        hqS = "";
                    }
                    hqS = hqS.trim();
                    if (!(hqS.equals("")) ) {
                        hrhqflagV.add(hqS);
                    }
                }
            }
        }
        try {
            getHRHQFlagsRS.close();
            getHRHQFlagsRS = null;
        } catch (Exception pee) {
            }
        try {
            put.close();
            put = null;
        } catch (Exception pee) {
            }
        if (hrhqflagV == null) {
            hrhqflagV = new Vector(1,1);
        }
        Vector headersV = new Vector(1,1);
        headersV.addElement("hqflag");	
        return new PamsData(headersV, hrhqflagV);
    }


    public PamsData getcoursesteatedbaseCategoryPD(String instcodeS, PCLDataLink dlink)
        throws Exception
    {	
        String mcatS = "";
        Vector headsV = new Vector(1,1);
        headsV.addElement("cocat");	
        Vector dataV = new Vector(1,1);

        if (instcodeS == null) {
            instcodeS = "";
        }
        instcodeS = instcodeS.trim();
        // A blank code returns a single "" row, as does an unknown code below, so the data always
        // holds exactly one plain String.
        if (instcodeS.equals("")) {
            dataV.addElement(mcatS);
            return new PamsData(headsV, dataV);
        }
        PreparedStatement ps = null;
        ps = dlink.prepareStatement("select cocat from coursestate where cocode = ?",false);
        ps.setString(1, instcodeS);
        ResultSet crsstRS = ps.executeQuery();

        if (!(crsstRS == null) ) {
            if (crsstRS.first()) {
                mcatS = crsstRS.getString("cocat");
            }
        }			
        crsstRS = null;
        if (mcatS == null) {
            mcatS = "";
        }
        mcatS = mcatS.trim();
        dataV.addElement(mcatS);
        crsstRS = null;
        ps = null;	
        return new PamsData(headsV, dataV);
    }

    public PamsData readAssignmentPD(String schoolYearS, String reDistrict, 
            String reSchool, String oSection, PCLDataLink dlink)
        throws Exception
    {
        if (schoolYearS == null)
        {
            schoolYearS = "";
        }
        schoolYearS = schoolYearS.trim();
        if (reDistrict == null) {
            reDistrict = "";
        }
        reDistrict = reDistrict.trim();
        if (reSchool == null) {
            reSchool = "";
        }
        reSchool = reSchool.trim();
        if (oSection == null) {
            oSection = "";
        }
        oSection = oSection.trim();
        String assignchkS = "select section from assign where year = ? and district = ? and school = ? and section = ? ";
        PreparedStatement apsPS = dlink.prepareStatement(assignchkS,false);
        apsPS.setString(1, schoolYearS);
        apsPS.setString(2, reDistrict);
        apsPS.setString(3, reSchool);
        apsPS.setString(4, oSection);
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headersV.addElement("assignment");
        Vector assignV = new Vector(1,1);
        assignV.addElement("false");
        // The data holds one row, itself a one-element Vector holding "true" when a matching
        // assign record exists and "false" otherwise.
        ResultSet aRS = apsPS.executeQuery();
        if (!(aRS == null) ) {
            if (aRS.first()) {
                assignV = new Vector(1,1);
                assignV.addElement("true");
            }
        }
        aRS = null;
        apsPS = null;
        assignchkS = null;
        dataV.add(assignV);
        return new PamsData(headersV, dataV);
    }


    public PamsData readGradesPD(String yearS, String districtS, 
            String schoolS, String sectionS, PCLDataLink dlink)
        throws Exception
    {
        if (yearS == null)
        {
            yearS = "";
        }
        yearS = yearS.trim();
        if (districtS == null) {
            districtS = "";
        }
        districtS = districtS.trim();
        if (schoolS == null) {
            schoolS = "";
        }
        schoolS = schoolS.trim();
        if (sectionS == null) {
            sectionS = "";
        }
        sectionS = sectionS.trim();
        // Only rows with grisimport false count, and limit 1 is enough because only existence
        // matters. The result has the same one-row "true"/"false" shape as readAssignmentPD.
        String tgdcheckS = "select grsection from grades where grschyear = ? and grdistrict = ? and grschool = ? and grsection = ? and grisimport is false "+
        " limit 1";
        PreparedStatement gdPS = dlink.prepareStatement(tgdcheckS,false);
        gdPS.setString(1, yearS);
        gdPS.setString(2, districtS);
        gdPS.setString(3, schoolS);
        gdPS.setString(4, sectionS);
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        headersV.addElement("grades");
        Vector gradesV = new Vector(1,1);
        gradesV.addElement("false");
        ResultSet aRS = gdPS.executeQuery();
        if (!(aRS == null) ) {
            if (aRS.first()) {
                gradesV = new Vector(1,1);
                gradesV.addElement("true");
            }
        }
        aRS = null;
        gdPS = null;
        dataV.add((Vector) gradesV.clone());
        gradesV = null;
        return new PamsData(headersV, dataV);
    }

    
    public PamsData isAfterFirstSchoolDayPD(String schoolYearS, String schoolDistrictS, 
            String schoolNumberS, PCLDataLink dlink)
        throws Exception
    {
        boolean isafterfirstdayBool = false;		
        String tcurrDateS = "";
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());	
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(TimeZone.getDefault());	
            tcurrDateS =  sdf.format(cal.getTime());	
        } catch (Exception fgd) {}

        if (tcurrDateS == null) {
            tcurrDateS = "";
        }
        tcurrDateS = tcurrDateS.trim();
        PreparedStatement calPS		 = null;
        ResultSet calRS		 = null;
        boolean calFoundB = false;
        String calqS		 = "SELECT distinct clstart,clschool from calendar where clyear = ? and cldistrict = ? and (clschool = ? or clschool = '700' or clschool is null or clschool = '') and cltype = '10' ";
        calPS = dlink.prepareStatement(calqS,false);
        calPS.setString(1, schoolYearS);
        calPS.setString(2, schoolDistrictS);
        calPS.setString(3, schoolNumberS);
        calRS = calPS.executeQuery();
        String calsdateS = "";
        try {
            if (!(calRS == null) ) {
                // Only the first returned start date is used.
                if (calRS.first()) {
                    calsdateS = calRS.getString("clstart");                
                    if (calsdateS == null) {
                        calsdateS = "";
                    }
                    calsdateS = calsdateS.trim(); // MM/DD/YYYY or YYYY-MM-DD
                } 
            }
        } catch(Exception mrs){}		
        try {
            calRS.close();
            calRS = null;
        } catch (Exception dd) {}
        calPS = null;

        // If either date is missing or empty, the result stays false.
        if (!(calsdateS.equals("") || tcurrDateS.equals(""))) 
        {
            GregorianCalendar startC = null;
            GregorianCalendar currdateC = null;
            //  create current date GregorianCalendar object, YYYY-MM-DD format first
            try {
                // tcurrDateS is always built as MM/dd/yyyy, so this YYYY-MM-DD attempt always
                // fails on the slash at index 2 and the fallback below does the parsing. For
                // example, "03/15/2024" gives year 2024, month index 2 and day 15.
                currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(0,4)),     // year
                                                  Integer.parseInt(tcurrDateS.trim().substring(5,7)) - 1,   // month (zero-based)
                                                  Integer.parseInt(tcurrDateS.trim().substring(8)));         // day                
            } catch (Exception createStartcalEx) {
                try {
                    // MM/DD/YYYY format
                    currdateC = new GregorianCalendar(Integer.parseInt(tcurrDateS.trim().substring(6)),	    // year
                                                      Integer.parseInt(tcurrDateS.trim().substring(0,2)) - 1, // month (zero-based)
                                                      Integer.parseInt(tcurrDateS.trim().substring(3,5)));    // day                	    	
                } catch (Exception dummy) {}
            }
            
            //  create start GregorianCalendar object, YYYY-MM-DD format first
            try {
                startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(0,4)),	    // year
                                               Integer.parseInt(calsdateS.trim().substring(5,7)) - 1,	// month (zero-based)
                                               Integer.parseInt(calsdateS.trim().substring(8)));	    // day                
            } catch (Exception createStartcalEx) {
                try {
                    // MM/DD/YYYY format
                    startC = new GregorianCalendar(Integer.parseInt(calsdateS.trim().substring(6)),	        // year
                                                    Integer.parseInt(calsdateS.trim().substring(0,2)) - 1, 	// month (zero-based)
                                                    Integer.parseInt(calsdateS.trim().substring(3,5)));     // day                	    	
                } catch (Exception mdiss) {}
            }
            // Both calendars are set to midnight, so on the first school day itself before() is
            // false and the result is true. A start of "2024-09-03" with today at 09/03/2024
            // counts as after the first day.
            if (currdateC.before(startC)) {
                isafterfirstdayBool = false;
            } else {
                isafterfirstdayBool = true;
            }
        }

        Vector headersV = new Vector(1,1);
        Vector afdV = new Vector(1,1);
        Vector dataV = new Vector(1,1);

        headersV.addElement("afterfirst");

        // The result is stored as the string "true" or "false" in a single one-element row.
        String afterS = String.valueOf(isafterfirstdayBool);
        if (afterS == null) {
            afterS = "";
        }
        afterS = afterS.trim();
        afdV.addElement(afterS);
        
        dataV.add(afdV);
        return new PamsData(headersV, dataV);
    }

    
    public PamsData getResoSkipByRecnumPD(String usedbasenameS, String firstRecnoS, 
            String schoolYearS, String rowdistS, String rowschS, String oldnameS, 
            String oldidS, PCLDataLink dlink, secAdd SA)
        throws Exception
    {
        Vector headersV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        Vector rowV = new Vector(1,1);
        try {
            if (usedbasenameS == null) {
                usedbasenameS = "";
            }
            usedbasenameS = usedbasenameS.trim(); // table name
            // the table name is put into the query text, so only plain identifiers are accepted
            if (!usedbasenameS.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                throw new IllegalArgumentException("Invalid table name: " + usedbasenameS);
            }
            if (schoolYearS == null) {
                schoolYearS = "";
            }
            schoolYearS = schoolYearS.trim();
            if (rowdistS == null) {
                rowdistS = "";
            }
            rowdistS = rowdistS.trim();
            if (rowschS == null) {
                rowschS = "";
            }
            rowschS = rowschS.trim();
            if (oldnameS == null) {
                oldnameS = "";
            }
            oldnameS = oldnameS.trim();
            if (oldidS == null) {
                oldidS = "";
            }
            oldidS = oldidS.trim();
            String cpdS = 
                    "select recnum, recourse, regrade, resection, revocdistrict, " +
                    "revocschool, reisremote, reroom, redistrict, reschool, reobjfunct from "+usedbasenameS+" where "+
                    "reyear=? and redistrict=? and reschool=? "+
                    "and reteacher=? and restaffnum=? ";
            // A null firstRecnoS throws here and a non-numeric one fails at parseInt; both are
            // caught below and give an empty result. When a number is given, that record is
            // excluded, so only the teacher's other records come back.
            if (!(firstRecnoS.equals("")) ) {
                cpdS += "and recnum <> ?";
            }
            PreparedStatement cpdPS = null;
            cpdPS = dlink.prepareStatement(cpdS, false);
            // Binding order must follow the placeholders: year, district, school, teacher name,
            // staff number, then the optional record number as an int.
            cpdPS.setString(1, schoolYearS);
            cpdPS.setString(2, rowdistS);
            cpdPS.setString(3, rowschS);
            cpdPS.setString(4, oldnameS);
            cpdPS.setString(5, oldidS);
            if (!(firstRecnoS.equals("")) ) {
                cpdPS.setInt(6, Integer.parseInt(firstRecnoS));
            }
            ResultSet cpdRS = cpdPS.executeQuery();
            if (!(cpdRS == null) )
            {
                String mrecnumS = "";
                String mcourseS = "";
                String mgdS = "";
                String msectS = "";
                String mvoccodeS = "";
                String mvocschoolS = "";
                String isremoteS = "";
                String roomS = "";		
                String districtS = "";
                String schoolS = "";			
                String objfunctS = "";		
                if (cpdRS.first())
                {
                    do {
                        mrecnumS = cpdRS.getString("recnum");
                        mcourseS = cpdRS.getString("recourse"); // course code
                        mgdS = cpdRS.getString("regrade");
                        msectS = cpdRS.getString("resection");
                        mvoccodeS = cpdRS.getString("revocdistrict");  // vocational code district
                        mvocschoolS = cpdRS.getString("revocschool");  // vocational code school
                        isremoteS = cpdRS.getString("reisremote"); // remote?  t or f 
                        roomS = cpdRS.getString("reroom");
                        districtS = cpdRS.getString("redistrict");
                        schoolS = cpdRS.getString("reschool");
                        objfunctS = cpdRS.getString("reobjfunct");										
                        districtS = (!(districtS == null)) ? districtS.trim() : "";					
                        schoolS = (!(schoolS == null)) ? schoolS.trim() : "";						
                        mrecnumS = (!(mrecnumS == null)) ? mrecnumS.trim() : "";
                        mcourseS = (!(mcourseS == null)) ? mcourseS.trim() : "";						
                        mgdS = (!(mgdS == null)) ? mgdS.trim() : "";					
                        msectS = (!(msectS == null)) ? msectS.trim() : "";
                        mvoccodeS = (!(mvoccodeS == null)) ? mvoccodeS.trim() : "";
                        mvocschoolS = (!(mvocschoolS == null)) ? mvocschoolS.trim() : "";
                        isremoteS = (!(isremoteS == null)) ? isremoteS.trim() : "";				  									
                        roomS = (!(roomS == null)) ? roomS.trim() : "";					
                        objfunctS = (!(objfunctS == null)) ? objfunctS.trim() : "";
                        // reisremote is normalised so callers only see "true" or "false"; null,
                        // blank and any other value become "false".
                        if (isremoteS.equalsIgnoreCase("t") || isremoteS.equalsIgnoreCase("true"))
                        {
                            isremoteS = "true";
                        }
                        else {
                            isremoteS = "false";
                        }
                        // Each row has 11 columns in this fixed order, indexes 0 to 10. No header
                        // names are added, so callers read them by position.
                        rowV = new Vector(1,1);
                        rowV.addElement(mrecnumS);  // 0
                        rowV.addElement(mcourseS);
                        rowV.addElement(mgdS);
                        rowV.addElement(msectS);
                        rowV.addElement(mvoccodeS);	//  4		
                        rowV.addElement(mvocschoolS);
                        rowV.addElement(isremoteS);
                        rowV.addElement(roomS);  // 7	
                        rowV.addElement(districtS);
                        rowV.addElement(schoolS);  // 9
                        rowV.addElement(objfunctS);		//  10	
                        dataV.add(rowV);
                        rowV = null;
                    } while(cpdRS.next());
                }
            }			
            cpdRS = null;
            cpdPS = null;
        } catch (Exception gskip) {
            gskip.printStackTrace();
            if (!(SA == null))
            {
                miscLogFile.logStackTrace(SA.getUserName(), "reMastEditorLogic.getResoSkipByRecnumPD", 
                    gskip.getMessage()+"  Problem fetching the master schedule records", gskip.getStackTrace());
            }
        }
        return new PamsData(headersV, dataV);
    }    
}
