/*
 * Produces a missing-grades audit. For each requested marking record and grade level it builds a
 * UNION of SQL selects that find students enrolled in sections with no matching row in grades,
 * then fills one output row per student and section with the grades already on record. getList
 * reads the request map and resolves the schedule type through getSwitches when none is given. It
 * asks getDoNotPostUuid for grade types to exclude and addRemote for remote-section conditions,
 * and escapes text spliced into SQL with escapeLiteral. The output PamsData holds the query's
 * columns followed by the caller's grade field names, whose positions come from a one-row index
 * table, and country code TH changes grade defaults, name order and grade display.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class grMissGradesAuditLogic {
	
    /**
     * Returns an empty PamsData when the query yields no rows or throws. Most parameter lookups
     * fall back to a default when their key is missing or has the wrong type; GradeFieldV has no
     * fallback and must be a non-null Vector.
     */
    public static PamsData getList(Connection con, HashMap param, secAdd sa){
        PamsData pd = new PamsData();
        // One data link on the caller's connection serves every query in this call, including the
        // one in getDoNotPostUuid; getSwitches opens its own link on the same connection.
        PCLDataLink dlink = new PCLDataLink(con);
        // _EMPTY is the two-character SQL literal '' and marks a list that applies no filter; the
        // local formatCSV of an empty string yields exactly this text.
        String _EMPTY = "\'\'";
        String year;
        String district;
        String school;
        String gradeList;
        String teacherList;
        String country = "";
        Date asofDate = null;
        String MarkList;
        // Starts as an empty vector, but the assignment from the map below replaces it with
        // whatever is stored under GradeFieldV, including null.
        Vector GradeFieldV = new Vector();
        Boolean show = false;
        Boolean showRemote = false;
        SimpleDateFormat      sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The second formatter replaces the first, so the main query compares stedate and stldate
        // against MM/dd/yyyy text, while addRemote formats its own dates as yyyy-MM-dd.
        sdf = new SimpleDateFormat("MM/dd/yyyy");
        
        // A missing year key makes toString throw on null, so the catch supplies the current year
        // from sa; district below works the same way.
        try { year = param.get("year").toString(); }
        catch (Exception e) { year = sa.getCurrentYear(); }

        try { district = param.get("district").toString(); }
        catch (Exception e) { district = sa.getDistrict(); };

        try { school = (String) param.get("school"); }
        catch (Exception e) { school = ""; };

        // The values are escaped once here so every later concatenation into SQL can reuse them;
        // escapeLiteral passes null through, so an absent school stays null.
        year = escapeLiteral(year);
        district = escapeLiteral(district);
        school = escapeLiteral(school);

        try { gradeList = (String) param.get("grades"); }
        catch (Exception e) { gradeList = _EMPTY; };

        // With no teacher key, escapeLiteral returns null and formatCSV throws on it, so the list
        // falls back to _EMPTY; an empty string also ends as '' through formatCSV. Example: "12,
        // 15" becomes '12','15' for the restaffnum IN clause.
        try { teacherList = formatCSV(escapeLiteral((String) param.get("teacher"))); }
        catch (Exception e) { teacherList = _EMPTY; };

        // Boolean.TRUE.equals is false for a missing key or any non-Boolean value, so only a real
        // Boolean true turns on the extra course-code condition in the query.
        try { show = Boolean.TRUE.equals(param.get("show"));
        }
        catch (Exception e) { show = false; };

        try { asofDate = (Date) param.get("asofDate");
        }
        catch (Exception e) { asofDate = new Date(); };
        // Casting null does not throw, so this second check is what gives a missing date the
        // current time.
        if (asofDate == null) asofDate = new Date();

        try { MarkList = (String) param.get("MarkList");
        }
        catch (Exception e) { MarkList = ""; };

        // With this key missing, the vector becomes null and the size() calls below throw. No
        // index row is built, the outer try ends before any header is set, and getList returns an
        // empty result.
        try { GradeFieldV = (Vector) param.get("GradeFieldV");
        }
        catch (Exception e) { e.printStackTrace();};
        
        try { showRemote = Boolean.TRUE.equals(param.get("showRemote"));
        }
        catch (Exception e) { showRemote = false; }

		// A country value that is present but blank falls back to the user's country, the same as
		// an absent key.
		if (param.containsKey("country") == true) {
			country = StringUtil.scrub((String) param.get("country"));
			if(country.equals(""))
	        {
				country = StringUtil.scrub(sa.getCountry());
	        }                			
		}
		else {
			country = StringUtil.scrub(sa.getCountry());						
		}

		// Reads the district's synewgradelevel web option. Only a scrubbed value of t or true sets
		// the flag; a missing row or a query error leaves it false.
		boolean newgradelevel = false;
		String gsSql = "select wovalue from weboptions where wodistrict = '"
				+ district + "' and wologin = 'System' and woparameter = 'synewgradelevel'";
		ResultSet rsGradeSW = null;
		try {
			rsGradeSW = dlink.executeQuery(gsSql);

			if (rsGradeSW.first()) {
				String newSW = rsGradeSW.getString("wovalue");
				newgradelevel = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("t") || com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("true") ? new Boolean(true) : new Boolean(false);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// SetupValue.getGrades takes its inputs through this map, and the reference is dropped
		// right after the call.
		HashMap gdHM = new HashMap();
		gdHM.put("sa", sa);
		gdHM.put("dlink", dlink);
		
		PamsData gradesPD = SetupValue.getGrades(gdHM);
		gdHM = null;

		HashMap gradeMap = new HashMap();
		
		// For TH a grade code to description map is built from the setup grades, skipping rows
		// with a blank value, and is later used to display stgrade. It is also stored in the
		// caller's param map under gradehash, so the caller can read it after this call.
		if(country.equalsIgnoreCase("TH"))
		{
			try
			{
				if(gradesPD != null)
				if (gradesPD.getRowCount()>0)
				{
					// beforeFirst followed by next visits every setup grade row from the first
					// one.
					gradesPD.beforeFirst();

					String gradeS = "";
					String descrS = "";

					while(gradesPD.next())
					{
						gradeS = StringUtil.scrub(gradesPD.getString("value"));
						descrS = StringUtil.scrub(gradesPD.getString("descr"));

						if(!gradeS.equals(""))
						{
							gradeMap.put(gradeS, descrS);
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				param.put("gradehash", gradeMap);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Computed once and spliced into every NOT IN list of the query, so all UNION members
		// exclude the same grade types.
		String _UUID = getDoNotPostUuid(dlink, sa, district);

		String sql = "";

        // Grade tokens are escaped one by one. TH drops 100 and other countries drop -1 and 99,
        // comparing trimmed tokens while storing the kept token untrimmed. Example: "09,99,10"
        // outside TH gives [09, 10].
        StringTokenizer gdTok = new StringTokenizer(gradeList,",");
        Vector gdlvls = new Vector();
        while (gdTok.hasMoreTokens()) {
			String nextTok = gdTok.nextToken();
			if (country.equalsIgnoreCase("TH")) {
				if ( !nextTok.trim().equals("100") ) {
			    	gdlvls.add(escapeLiteral(nextTok));
				}
			}
			else {
				if ( !nextTok.trim().equals("-1") && !nextTok.trim().equals("99") ) {
				gdlvls.add(escapeLiteral(nextTok));
				}
			}
        }
        // Add list of ALL grades if none was set
		if (gdlvls.isEmpty() == true)
        {
			// An absent grades value and one made only of dropped tokens both reach this default,
			// which is used without escaping.
			if(country.equalsIgnoreCase("TH"))
			{
				gdlvls = new Vector(Arrays.asList(new String[] {"111", "112", "113", "131", "132", "133", "141", "142", "143", "151", "152", "153", "161", "162", "163"}));	
			}
			else
			{
		        gdlvls = new Vector(Arrays.asList(new String[] {"00", "01", "02", "03", "04", "05", "06", "07", "08",
                    									"09", "10", "11", "12"}));			
			}
        }

		if(GetDebug())
			miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> Grades: " + gdlvls.toString());
		
		PamsData GradeIndexPD = new PamsData();
		
		// Single row mapping each grade field name to its column index
		try{
			if (GradeFieldV.size() > 0){
				GradeIndexPD.set_HEADER(GradeFieldV);
				Vector teData = new Vector();
				// Example: GradeFieldV [scclsrm, scclsprd, S11] gives a header of those names and
				// the row "0","1","2", so looking up S11 later returns "2".
				for (int i = 0; i < GradeFieldV.size(); i++){
					teData.addElement(i +"");
				}
				GradeIndexPD.addRow(teData);
			}
		}catch(Exception grIndexEXC){grIndexEXC.printStackTrace();}
		
		
		
		// The schedule type decides how F, E, S and P grade rows are mapped onto grade columns
		// further down.
		String SchedTypeValue = "";
		
		try{
			SchedTypeValue = (String) param.get("SchedType");
		}catch(Exception e){SchedTypeValue="";}
		if(SchedTypeValue == null) SchedTypeValue = "";
		
		// A caller-supplied SchedType skips the switches lookup. Otherwise the first schedule type
		// that getSwitches returns is used and any others are ignored; when none is found the
		// value stays empty, which changes the F mapping and the final else branch of the grade
		// loop.
		if(SchedTypeValue.equals("")){
			try{
				PamsData SchedTypePD = getSwitches(con, param, sa); 
				
				if(SchedTypePD.first()){
					SchedTypeValue = SchedTypePD.getString(0);
				}else{
					miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> No schedule type found using the grMissGradesAuditLogicLogic.getSwitches() function!!!");
					miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> Year: " + year + " District: " + district + " School: " + school + " Grades: " + gradeList);
				}
				
			}catch(Exception e){e.printStackTrace();}
		}
		
        String rec = "";
        String recPeriod = "";
        String recPeriodTmp = "";
        String recType = "";
        String sem = "";
        String gpny = "";
        Vector recs2 = new Vector();
        HashMap remDups = new HashMap();
        HashMap MarkMap = new HashMap();
		// Mark tokens -1 and 99 are dropped; the kept tokens are trimmed only when they are read
		// in the loop below.
		StringTokenizer MarkTok = new StringTokenizer(MarkList,",");
		Vector MarkVector = new Vector();
		while (MarkTok.hasMoreTokens()) {
			String nextTok = MarkTok.nextToken();
		    if (!nextTok.trim().equals("-1") &&
               !nextTok.trim().equals("99")) {
               MarkVector.add(nextTok);
            }
		}
		
		if(GetDebug())
			miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> MarkVector: " + MarkVector);
		
		GregorianCalendar gDate = new GregorianCalendar();
		gDate.setTime(asofDate);
		// Every mark is paired with every grade level, and remDups gathers the levels for each
		// mark as a comma list, so each distinct mark yields one query block. Example: marks [S12]
		// and grades [09, 10] give remDups {S12=09,10}, while recs2 records S12 twice for the
		// debug log.
		for (int x = 0; x < MarkVector.size(); x++){
			for (int i = 0; i < gdlvls.size(); i++)
			{
				try
				{
					String Mark = MarkVector.elementAt(x).toString().trim();
					
                		String currRec = Mark;
                		recs2.addElement(currRec);
                		if (GetDebug() && MarkMap.containsKey(Mark))
                			miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> gdLevel: " + gdlvls.elementAt(i) + "  asofDate: " + asofDate.getTime() + "  currRec: " + currRec);
                		if(remDups.containsKey(currRec)){
                			remDups.put(currRec,remDups.get(currRec).toString()+ "," + gdlvls.elementAt(i).toString());
                		}else{
                			remDups.put(currRec,gdlvls.elementAt(i));
                		}
                }
				catch(Exception e)
				{
					e.printStackTrace();
				}
            }
		}
		
		
		if(GetDebug())
			miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> recs: " + recs2.toString());
		
		// HashMap iteration order is unspecified, so the order of UNION members can vary; the
		// final ORDER BY fixes the output order.
		Iterator iter = remDups.keySet().iterator();
		while(iter.hasNext()){
	        // Each mark needs at least three characters. The first is the grades record type, the
	        // second the record period, the third is matched against scgrdprd, and the last is
	        // kept in gpny; this loop has no try, so a shorter mark throws out of getList.
	        // Example: P44Y gives type P, period 4 and sem 4.
	        rec = iter.next().toString();
            recType = escapeLiteral(rec.substring(0,1));
            recPeriod = escapeLiteral(rec.substring(1,2));
            recPeriodTmp = recPeriod;
            sem = escapeLiteral(rec.substring(2,3));
            gpny = rec.substring(rec.length()-1,rec.length());
            // The grade levels gathered for this mark become the quoted list of the stgrade IN
            // clause.
            String inGrades = StringUtil.formatCSV((String)remDups.get(rec));
            
            if(GetDebug())
            	miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> Rec: " + rec);
            
            // For P records the four-semester select joins grades on the next period, so 3 looks
            // up 4 and 4 looks up 5. recPeriod itself stays unchanged for the first select.
            if(recType.equals("P"))
            {
            	if(recPeriod.equals("3")){
            		recPeriodTmp = "4";
            	}
            	if(recPeriod.equals("4")){
            		recPeriodTmp = "5";
            	}
            }

		// The first select covers sections not flagged Y in all four resemester columns. The LEFT
		// OUTER JOIN combined with "grcorlocal is null" further down keeps only enrolments that
		// have no grades row for this record type and period.
		if (recType.equals("P"))
                {
                    // foursem is 0 for non four-semester sections and 1 for four-semester sections
                    sql += "SELECT distinct stschool, resemester,scsidno,sctea,sccor,scclsprd,scclsrm,scsec, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, stsidno,stgrade, stedate, stldate, grcorlocal, stdistrict, styear, stu0001.recnum, 0 as foursem, strosterid " +
                    "FROM resource,stu0001, schedprd " +
                    "LEFT OUTER JOIN  grades ON grrectype='" + recType + "' and grrecperiod='" + recPeriod + "' and grschyear=scyear and grcorlocal=sccor and " +
                    "grsidno=scsidno " +
                    "WHERE (resemester != 'Y' or resemester is null or resemester2 != 'Y' or resemester2 is null or resemester3 != 'Y' or resemester3 is null or resemester4 != 'Y' or resemester4 is null ) ";

                    	  // With showRemote the resource row is not tied to the schedule or
                    	  // student school, and the school filter is dropped below; addRemote then
                    	  // supplies the remote-section conditions instead.
                    	  if(showRemote)
                    	  {
                    		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and scschool = stschool and reyear=scyear and reyear=styear and redistrict=stdistrict and reteacher=sctea ";
                    	  }
                    	  else
                    	  {
                    		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and reschool=scschool and reyear=scyear and reyear=styear and reschool=stschool and redistrict=stdistrict and reteacher=sctea ";
                    	  }
                     
                    	// A student counts as enrolled when stedate is on or before the as-of date
                    	// and stldate is after it, with null meaning open-ended; scyear and styear
                    	// must both equal the year.
                    	sql += " " +
                         " and scsec=resection AND scyear = '" + year +
                         "' AND styear = '" + year + "' " + 
                         "AND " +
                         "(stldate > '" + sdf.format(asofDate) + 
                         "' OR stldate is null) AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate is null) ";
                         // A list left at _EMPTY adds no filter, so an absent teacher value lets
                         // every staff number through.
                         if(!inGrades.equals(_EMPTY))
                         {
                        	 sql += "AND stgrade in  (" + inGrades + ") ";
                         }
                         if(!teacherList.equals(_EMPTY))
                         {
                        	 sql += "AND restaffnum in (" + teacherList + ") ";
                         }
                         if(showRemote)
                         {
                        	 // Remote mode keeps only the district filter here, so sections at any
                        	 // school of the district qualify before addRemote narrows them.
                        	 sql = sql + " AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
                         }   
                         else
                         {
                        	 sql = sql + " AND stschool = '" + school + "' AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
                         }
                     	 // A section's course qualifies when its COCORLOCAL matches and its grade
                     	 // fits. For REGRADE up to 8, COGDFROM must equal it; above 8, COGDFROM
                     	 // must also be above 8. District and school must match or be blank, or
                     	 // the school may be 700. The grade type, taken from REGRADETYPE when set
                     	 // and from COGRADETYPE otherwise, must not be in the getDoNotPostUuid
                     	 // list.
                     	 sql += "AND RECOURSE IN (SELECT DISTINCT COCORLOCAL FROM COURSES WHERE RECOURSE = COCORLOCAL AND ((to_number(REGRADE, '00') <= 8 AND to_number(REGRADE,'00') = COGDFROM AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                     			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)) " +
                     			"OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                     			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL))) AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
                     			"OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID + ") or COGRADETYPE is null))) ";
                     	 // Both branches close the IN subquery; show first adds the COCORCODE
                     	 // condition inside it.
                     	 sql = sql + ( show ? "AND (COCORCODE != '999999' or COCORCODE is null)) " : ") ");
                    	  
                    	  if(showRemote)
                    	  {
                    		  // addRemote is appended after the course subquery has been closed,
                    		  // so its conditions apply to the outer select.
                    		  sql += addRemote(year, district, school, asofDate);
                    	  }
                     
                     // For P records with periods 5 to 8 only the first select is built, so
                     // four-semester sections are not audited for those periods.
                     if(recPeriod.equals("5") || recPeriod.equals("6") || recPeriod.equals("7") || recPeriod.equals("8"))
                     {
                             ;
                     }
                     else
                     {
                     // The second select covers sections flagged Y in all four resemester columns
                     // and joins grades on recPeriodTmp, so a four-semester section counts as
                     // missing by the shifted period.
                     sql = sql + " UNION ";
                     sql += "SELECT distinct stschool, resemester,scsidno,sctea,sccor,scclsprd,scclsrm,scsec, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, stsidno,stgrade, stedate, stldate, grcorlocal, stdistrict, styear, stu0001.recnum, 1 as foursem, strosterid " +
                     "FROM resource,stu0001, schedprd " +
                     "LEFT OUTER JOIN  grades ON grrectype='" + recType + "' and grrecperiod='" + recPeriodTmp + "' and grschyear=scyear and grcorlocal=sccor and " +
                     "grsidno=scsidno " +
                     "WHERE (resemester = 'Y' and resemester2 = 'Y' and resemester3 = 'Y' and resemester4 = 'Y') ";

                     	  if(showRemote)
                    	  {
                    		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and scschool = stschool and reyear=scyear and reyear=styear and redistrict=stdistrict and reteacher=sctea ";
                    	  }
                    	  else
                    	  {
                    		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and reschool=scschool and reyear=scyear and reyear=styear and reschool=stschool and redistrict=stdistrict and reteacher=sctea ";
                    	  }
                     		sql += " " +
                              " and scsec=resection AND scyear = '" + year +
                              "' AND styear = '" + year + "' " + 
                              "AND " +
                              "(stldate > '" + sdf.format(asofDate) + 
                              "' OR stldate is null) AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate is null) ";
                              if(!inGrades.equals(_EMPTY))
                              {
                             	 sql += "AND stgrade in  (" + inGrades + ") ";
                              }
                              if(!teacherList.equals(_EMPTY))
                              {
                             	 sql += "AND restaffnum in (" + teacherList + ") ";
                              }  
                              if(showRemote)
                              {
                             	 sql = sql + " AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
                              }   
                              else
                              {
                             	 sql = sql + " AND stschool = '" + school + "' AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
                              }
                         	 sql += "AND RECOURSE IN (SELECT DISTINCT COCORLOCAL FROM COURSES WHERE RECOURSE = COCORLOCAL AND ((to_number(REGRADE, '00') <= 8 AND to_number(REGRADE,'00') = COGDFROM AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                         			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)) " +
                         			"OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                         			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL))) AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
                         			"OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID + ") or COGRADETYPE is null))) ";
                         	 sql = sql + ( show ? "AND (COCORCODE != '999999' or COCORCODE is null)) " : ") ");
                        	  
                        	  if(showRemote)
                        	  {
                        		  sql += addRemote(year, district, school, asofDate);
                        	  }
                     }
		}
		else if(!recType.equals("E") && !recType.equals("S"))
                          {
                    	  sql += "SELECT distinct stschool, resemester,scsidno,sctea,sccor,scclsprd,scclsrm,scsec, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, stsidno,stgrade, stedate, stldate, grcorlocal, stdistrict, styear, stu0001.recnum, 0 as foursem, strosterid " +
                          "FROM resource,stu0001, schedprd " +
                          "LEFT OUTER JOIN  grades ON grrectype='" + recType + "' and grrecperiod='" + recPeriod + "' and grschyear=scyear and grcorlocal=sccor and " +
                          "grsidno=scsidno " +
                          "WHERE (resemester != 'Y' or resemester is null or resemester2 != 'Y' or resemester2 is null or resemester3 != 'Y' or resemester3 is null or resemester4 != 'Y' or resemester4 is null ) ";


                          	  if(showRemote)
                        	  {
                        		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and scschool = stschool and reyear=scyear and reyear=styear and redistrict=stdistrict and reteacher=sctea ";
                        	  }
                        	  else
                        	  {
                        		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and reschool=scschool and reyear=scyear and reyear=styear and reschool=stschool and redistrict=stdistrict and reteacher=sctea ";
                        	  }
                          		sql += " " +
                                   " and scsec=resection AND scyear = '" + year +
                                   "' AND styear = '" + year + "' " + 
                                   "AND " +
                                   "(stldate > '" + sdf.format(asofDate) + 
                                   "' OR stldate is null) AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate is null) ";
                                   if(!inGrades.equals(_EMPTY))
                                   {
                                  	 sql += "AND stgrade in  (" + inGrades + ") ";
                                   }
                                   if(!teacherList.equals(_EMPTY))
                                   {
                                  	 sql += "AND restaffnum in (" + teacherList + ") ";
                                   }
                                   if(showRemote)
                                   {
                                  	 sql = sql + " AND scdistrict = '" + district + "' and grcorlocal is null ";
                                   }   
                                   else
                                   {
                                  	 sql = sql + " AND stschool = '" + school + "' AND scdistrict = '" + district + "' and grcorlocal is null ";
                                   }                          
                              	 sql += "AND RECOURSE IN (SELECT DISTINCT COCORLOCAL FROM COURSES WHERE RECOURSE = COCORLOCAL AND ((to_number(REGRADE, '00') <= 8 AND to_number(REGRADE,'00') = COGDFROM AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                              			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)) " +
                              			"OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                              			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL))) AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
                              			"OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID + ") or COGRADETYPE is null))) ";
                              	 sql = sql + ( show ? "AND (COCORCODE != '999999' or COCORCODE is null)) " : ") ");
                            	  
                            	  if(showRemote)
                            	  {
                            		  sql += addRemote(year, district, school, asofDate);
                            	  }
                                   sql = sql + " UNION ";
                                   sql += "SELECT distinct stschool, resemester,scsidno,sctea,sccor,scclsprd,scclsrm,scsec, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, stsidno,stgrade, stedate, stldate, grcorlocal, stdistrict, styear, stu0001.recnum, 1 as foursem, strosterid " +
                                   "FROM resource,stu0001, schedprd " +
                                   "LEFT OUTER JOIN  grades ON grrectype='" + recType + "' and grrecperiod='" + recPeriod + "' and grschyear=scyear and grcorlocal=sccor and " +
                                   "grsidno=scsidno " +
                                   "WHERE (resemester = 'Y' and resemester2 = 'Y' and resemester3 = 'Y' and resemester4 = 'Y') ";


                                   	  if(showRemote)
                                	  {
                                		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and scschool = stschool and reyear=scyear and reyear=styear and redistrict=stdistrict and reteacher=sctea ";
                                	  }
                                	  else
                                	  {
                                		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and reschool=scschool and reyear=scyear and reyear=styear and reschool=stschool and redistrict=stdistrict and reteacher=sctea ";
                                	  }
                                  		sql += " " +
                                           " and scsec=resection AND scyear = '" + year +
                                           "' AND styear = '" + year + "' " + 
                                           "AND " +
                                           "(stldate > '" + sdf.format(asofDate) + 
                                           "' OR stldate is null) AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate is null) ";
                                           if(!inGrades.equals(_EMPTY))
                                           {
                                          	 sql += "AND stgrade in  (" + inGrades + ") ";
                                           }
                                           if(!teacherList.equals(_EMPTY))
                                           {
                                          	 sql += "AND restaffnum in (" + teacherList + ") ";
                                           }
                                           if(showRemote)
                                           {
                                          	 sql = sql + " AND scdistrict = '" + district + "' and grcorlocal is null ";
                                           }   
                                           else
                                           {
                                          	 sql = sql + " AND stschool = '" + school + "' AND scdistrict = '" + district + "' and grcorlocal is null ";
                                           }
                                      	 sql += "AND RECOURSE IN (SELECT DISTINCT COCORLOCAL FROM COURSES WHERE RECOURSE = COCORLOCAL AND ((to_number(REGRADE, '00') <= 8 AND to_number(REGRADE,'00') = COGDFROM AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                                      			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)) " +
                                      			"OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                                      			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL))) AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
                                      			"OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID + ") or COGRADETYPE is null))) ";
                                      	 sql = sql + ( show ? "AND (COCORCODE != '999999' or COCORCODE is null)) " : ") ");
                                    	  
                                    	  if(showRemote)
                                    	  {
                                    		  sql += addRemote(year, district, school, asofDate);
                                    	  }

                          }
                else
                {
                            // E and S records filter on scgrdprd like P. Their four-semester
                            // select is skipped for periods 3 and 4 and otherwise joins on
                            // recPeriodTmp, which for these types always equals recPeriod.
                            sql += "SELECT distinct stschool, resemester,scsidno,sctea,sccor,scclsprd,scclsrm,scsec, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, stsidno,stgrade, stedate, stldate, grcorlocal, stdistrict, styear, stu0001.recnum, 0 as foursem, strosterid " +
                            "FROM resource,stu0001, schedprd " +
                            "LEFT OUTER JOIN  grades ON grrectype='" + recType + "' and grrecperiod='" + recPeriod + "' and grschyear=scyear and grcorlocal=sccor and " +
                            "grsidno=scsidno " +
                            "WHERE (resemester != 'Y' or resemester is null or resemester2 != 'Y' or resemester2 is null or resemester3 != 'Y' or resemester3 is null or resemester4 != 'Y' or resemester4 is null ) ";


                        	  if(showRemote)
                        	  {
                        		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and scschool = stschool and reyear=scyear and reyear=styear and redistrict=stdistrict and reteacher=sctea ";
                        	  }
                        	  else
                        	  {
                        		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and reschool=scschool and reyear=scyear and reyear=styear and reschool=stschool and redistrict=stdistrict and reteacher=sctea ";
                        	  }
                        		sql += " " +
                                 " and scsec=resection AND scyear = '" + year +
                                 "' AND styear = '" + year + "' " + 
                                 "AND " +
                                 "(stldate > '" + sdf.format(asofDate) + 
                                 "' OR stldate is null) AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate is null) ";
                                 if(!inGrades.equals(_EMPTY))
                                 {
                                	 sql += "AND stgrade in  (" + inGrades + ") ";
                                 }
                                 if(!teacherList.equals(_EMPTY))
                                 {
                                	 sql += "AND restaffnum in (" + teacherList + ") ";
                                 }
                                 if(showRemote)
                                 {
                                	 sql = sql + " AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
                                 }   
                                 else
                                 {
                                	 sql = sql + " AND stschool = '" + school + "' AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
                                 }
                            	 sql += "AND RECOURSE IN (SELECT DISTINCT COCORLOCAL FROM COURSES WHERE RECOURSE = COCORLOCAL AND ((to_number(REGRADE, '00') <= 8 AND to_number(REGRADE,'00') = COGDFROM AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                            			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)) " +
                            			"OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
                            			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL))) AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
                            			"OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID + ") or COGRADETYPE is null))) ";
                            	 sql = sql + ( show ? "AND (COCORCODE != '999999' or COCORCODE is null)) " : ") ");
                        	  
                        	  if(showRemote)
                        	  {
                        		  sql += addRemote(year, district, school, asofDate);
                        	  }
                      if(recPeriod.equals("3") || recPeriod.equals("4"))
                        {
                    	  ;
            }
                      else
                      {
		sql = sql + " UNION ";
                  sql += "SELECT distinct stschool, resemester,scsidno,sctea,sccor,scclsprd,scclsrm,scsec, coalesce(stlname, ' ')||', '||coalesce(stfname, ' ')||' '||coalesce(stmidname,' ') as name, stsidno,stgrade, stedate, stldate, grcorlocal, stdistrict, styear, stu0001.recnum, 1 as foursemm, strosterid " +
                  "FROM resource,stu0001, schedprd " +
                  "LEFT OUTER JOIN  grades ON grrectype='" + recType + "' and grrecperiod='" + recPeriodTmp + "' and grschyear=scyear and grcorlocal=sccor and " +
                  "grsidno=scsidno " +
                  "WHERE (resemester = 'Y' and resemester2 = 'Y' and resemester3 = 'Y' and resemester4 = 'Y') ";

                  	  if(showRemote)
                	  {
                		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and scschool = stschool and reyear=scyear and reyear=styear and redistrict=stdistrict and reteacher=sctea ";
                	  }
                	  else
                	  {
                		  sql = sql + "and scsidno = stsidno  and redistrict=scdistrict and reschool=scschool and reyear=scyear and reyear=styear and reschool=stschool and redistrict=stdistrict and reteacher=sctea ";
                	  }
	               		sql += " " +
	                        " and scsec=resection AND scyear = '" + year +
	                        "' AND styear = '" + year + "' " + 
	                        "AND " +
	                        "(stldate > '" + sdf.format(asofDate) + 
	                        "' OR stldate is null) AND (stedate <= '" + sdf.format(asofDate) + "' OR stedate is null) ";
	                        if(!inGrades.equals(_EMPTY))
	                        {
	                       	 sql += "AND stgrade in  (" + inGrades + ") ";
	                        }
	                        if(!teacherList.equals(_EMPTY))
	                        {
	                       	 sql += "AND restaffnum in (" + teacherList + ") ";
	                        }
	                        if(showRemote)
	                        {
	                       	 sql = sql + " AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
	                        }   
	                        else
	                        {
	                       	 sql = sql + " AND stschool = '" + school + "' AND scdistrict = '" + district + "' and grcorlocal is null and scgrdprd = '" + sem + "' ";
	                        }
	                   	 sql += "AND RECOURSE IN (SELECT DISTINCT COCORLOCAL FROM COURSES WHERE RECOURSE = COCORLOCAL AND ((to_number(REGRADE, '00') <= 8 AND to_number(REGRADE,'00') = COGDFROM AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
	                   			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL)) " +
	                   			"OR ((to_number(REGRADE,'00') > 8 AND COGDFROM > 8) AND (codistrict = REDISTRICT OR codistrict IS NULL OR codistrict = '') " +
	                   			"AND (coschool = RESCHOOL OR coschool = '700' OR coschool = '' OR coschool IS NULL))) AND ((REGRADETYPE NOT IN (" + _UUID + ") AND REGRADETYPE != '' AND REGRADETYPE IS NOT NULL) " +
	                   			"OR ((REGRADETYPE IS NULL OR REGRADETYPE = '') AND (COGRADETYPE NOT IN (" + _UUID + ") or COGRADETYPE is null))) ";
	                   	 sql = sql + ( show ? "AND (COCORCODE != '999999' or COCORCODE is null)) " : ") ");
	                	  
	                	  if(showRemote)
	                	  {
	                		  sql += addRemote(year, district, school, asofDate);
	                	  }
                		}
                      }

		// UNION links this block to the next one, and nothing is added after the last block, so
		// ORDER BY follows it directly. With no marks no block is appended and the statement holds
		// only the ORDER BY clause.
		if (iter.hasNext())
                {
                sql = sql + " UNION ";
            }
		}

		// Rows from all blocks are sorted together by teacher, class period and student name.
		sql += " ORDER BY sctea, scclsprd, name";

        ResultSet rs = null;
        try
        {
        	if(GetDebug())
        		miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic", "<SQL grMissGradesAuditLogic> " + sql);
        	
        	// rs.last() tests for any row; after the header is built the cursor is rewound with
        	// beforeFirst to read every row.
        	rs = dlink.executeQuery(sql, false);
        	if(rs.last()){
        		// Puts the index table on its single row so that getString by field name returns
        		// that field's column position.
        		GradeIndexPD.first();
        		// Build header information from the ResultSet's metadata
        		Vector headerV = new Vector(1,1);
        		// Get column names from the ResultSetMetaData
        		for(int a = 1 ; a <= rs.getMetaData().getColumnCount(); a++){
        			// Column names are trimmed, with null read as empty, so header names line up
        			// with lookups such as scclsrm and scclsprd.
        			String col = rs.getMetaData().getColumnName(a);
        			col = col == null? "" : col.trim();
        			headerV.addElement(col);
        		}

        		// Grade field names follow the query columns in the header, in the same order in
        		// which each row appends temp after its query values.
        		for(int i = 0; i < GradeFieldV.size(); i++ )
        		{
        			headerV.addElement(StringUtil.scrub((String)GradeFieldV.elementAt(i)));
        		}
        		
        		pd.set_HEADER(headerV);
        		int numCol  = rs.getMetaData().getColumnCount();
        		String classroom = "";
        		String classperiod = "";
        		rs.beforeFirst();
        		while (rs.next()){
        			// Room and period are read before the column loop because both the TH stgrade
        			// display and the temp slots use them.
        			classroom = StringUtil.scrub(rs.getString("scclsrm"));
        			classperiod = StringUtil.scrub(rs.getString("scclsprd"));
        			Vector v = new Vector();

        			// Every query value is trimmed, with null turned into an empty string, before
        			// any TH rewrite.
        			for(int i = 0; i < numCol; i++){
        				String st = rs.getString(i+1);
        				st = st == null? "" : st.trim();

						if(country.equalsIgnoreCase("TH"))
						{
							// Example: "Smith, Ann B" becomes "Ann B Smith". A name with no comma
							// makes substring(0,-1) throw, and the catch keeps the original text.
							if(rs.getMetaData().getColumnName(i+1).equalsIgnoreCase("name"))
							{
								String templname = "";
								String restofnameS = "";
								int spacelocI = 0;

								try
								{
									if(StringUtil.scrub(st).length() > 0)
									{
										spacelocI = st.indexOf(",",0);
										templname = StringUtil.scrub(st.substring(0,spacelocI));
										restofnameS = StringUtil.scrub(st.substring(spacelocI +1,st.length()));
										st = StringUtil.scrub(restofnameS + " " + templname);
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}

							}

							// The teacher value is split at its first space and the two halves are
							// swapped, so "A B" becomes "B A"; with no space the catch keeps the
							// value as it is.
							if(rs.getMetaData().getColumnName(i+1).equalsIgnoreCase("sctea"))
							{
								String templname = "";
								String restofnameS = "";
								int spacelocI = 0;

								try
								{
									if(StringUtil.scrub(st).length() > 0)
									{
										spacelocI = st.indexOf(" ",0);
										templname = StringUtil.scrub(st.substring(0,spacelocI));
										restofnameS = StringUtil.scrub(st.substring(spacelocI +1,st.length()));
										st = StringUtil.scrub(restofnameS + " " + templname);
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}

							}

							// The grade code is replaced by the first word of its description in
							// gradeMap, and the classroom is then appended. Example: description
							// "Year 1" with room 5 shows "Year/5"; a code not in the map keeps its
							// code, and the room is appended in either case.
							if(rs.getMetaData().getColumnName(i+1).equalsIgnoreCase("stgrade"))
							{
									try
									{
										if(StringUtil.scrub(st).length() > 0 && gradeMap.containsKey(st))
										{
											if(StringUtil.scrub((String)gradeMap.get(st)).contains(" "))
												st = StringUtil.scrub(((String)gradeMap.get(st))).substring(0,StringUtil.scrub(((String)gradeMap.get(st))).indexOf(" "));
											else
												st = StringUtil.scrub(((String)gradeMap.get(st)));
										}
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}

									if(!classroom.equals(""))
									{
										st += "/" + classroom;
									}
							}

						}

  						v.add(st);
        			}
        			// These raw values key the per-student grade lookup and its error log, not the
        			// rewritten display values.
        			String sidno = rs.getString("scsidno")!=null ? rs.getString("scsidno").trim() : "";
        			String name = rs.getString("name")!=null ? rs.getString("name").trim() : "";
        			String course = rs.getString("sccor")!=null ? rs.getString("sccor").trim() : "";
        			// foursem reads as 0 when null; only 1 allows the S13, P44 and P55 remaps
        			// below.
        			String semfour = rs.getString("foursem")!=null ? rs.getString("foursem").trim() : "0";
        			// Fetches every grade the student has in this course for the year. When two
        			// rows map to the same column, the later row in grrectype, grrecperiod, grgpny
        			// order overwrites the earlier one.
        			String GradeSelect = "select * from grades where grschyear = '"
        				+ year + "' and grdistrict = '" + district + "' and " +
        						"grsidno = '" + escapeLiteral(sidno) + "' and grcorlocal = '" +
        						escapeLiteral(course) + "'" + " order by grrectype, grrecperiod, grgpny";


        			Vector temp = new Vector();


        			// temp holds one empty slot per grade field. Removing and then adding at the
        			// same index replaces a slot without shifting the others.
        			for (int i = 0; i < GradeFieldV.size(); i++){
        				temp.add("");
        			}

        			try
        			{
        				// If scclsrm is not a grade field, any exception from the lookup or parse
        				// is ignored and temp is left unchanged; the period slot below follows the
        				// same pattern.
        				String indexroom = StringUtil.scrub(GradeIndexPD.getString("scclsrm"));
        				int MyIndexroom = Integer.parseInt(indexroom);
        				temp.remove(MyIndexroom);
        				temp.add(MyIndexroom,classroom);
        			}catch(Exception e){}

        			try
        			{
        				String indexperiod = StringUtil.scrub(GradeIndexPD.getString("scclsprd"));
        				int MyIndexperiod = Integer.parseInt(indexperiod);
        				temp.remove(MyIndexperiod);
        				temp.add(MyIndexperiod,classperiod);
        			}catch(Exception e){}

        			try{
        				ResultSet GrRS;
        				GrRS = dlink.executeQuery(GradeSelect);
        				// first() is false on an empty result, so a student with no grades keeps
        				// empty slots apart from room and period.
        				if(GrRS.first())
        				{
        					GrRS.beforeFirst();
        					// recType, recPeriod, gpNY, TotalGrade, AlphaGrade for the course
        					while(GrRS.next())
        					{
        						String grRecType = GrRS.getString("grrectype")!=null ? GrRS.getString("grrectype").trim() : "";
        						String grRecPeriod = GrRS.getString("grrecperiod")!=null ? GrRS.getString("grrecperiod").trim() : "";
        						String grgpny = GrRS.getString("grgpny")!=null ? GrRS.getString("grgpny").trim() : "";
        						// JDBC getInt returns 0 for SQL NULL, so a missing total shows as
        						// 0.
        						String NumGRD = GrRS.getInt("grtotgp") + "";
        						String AlphaGRD = GrRS.getString("grmark")!=null ? GrRS.getString("grmark").trim() : "";
        						// The key joins type, period and grgpny; for example F, 1 and 6
        						// give F16.
        						String tempMarkPrd = grRecType + grRecPeriod + grgpny;
        				

									if(GetDebug())
										miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","tempMarkPrd>" + tempMarkPrd);

									String tempGrade = "";
									// TH shows the numeric total alone; elsewhere the total and
									// the mark are joined, so 85 and B give "85 B".
									if(country.equalsIgnoreCase("TH"))
									{
										tempGrade = StringUtil.scrub(NumGRD);
									}
									else
									{
										tempGrade = NumGRD + " " + AlphaGRD;						
									}

            						// Under schedule types 6 or 9, F13 and F16 share the F13
            						// column; under 4 or 8, F11 and F12 go to F11 and F13 and F14
            						// go to F13, and other keys are emptied and skipped. Other
            						// schedule types use type plus period without grgpny. Example:
            						// under type 6 with rows F13 and F16, F16 sorts later, so its
            						// grade ends up in F13.
            						if(grRecType.equals("F")){
            							// Map tempMarkPrd onto the final column for the listed schedule types, otherwise clear it
            							if(SchedTypeValue.equals("6")){
            									if(tempMarkPrd.equals("F13") || tempMarkPrd.equals("F16"))
            										tempMarkPrd = "F13";
            								else
            									tempMarkPrd = "";
            							}
            							else if(SchedTypeValue.equals("9")){
        									if(tempMarkPrd.equals("F13") || tempMarkPrd.equals("F16"))
        										tempMarkPrd = "F13";
        									else
        										tempMarkPrd = "";
            							}
            							else if(SchedTypeValue.equals("4")){
            								if(tempMarkPrd.equals("F11") || tempMarkPrd.equals("F12"))
            									tempMarkPrd = "F11";
            								else if(tempMarkPrd.equals("F13") || tempMarkPrd.equals("F14"))
            									tempMarkPrd = "F13";
            								else
            									tempMarkPrd = "";
            							}
            							else if(SchedTypeValue.equals("8")){
            								if(tempMarkPrd.equals("F11") || tempMarkPrd.equals("F12"))
            									tempMarkPrd = "F11";
            								else if(tempMarkPrd.equals("F13") || tempMarkPrd.equals("F14"))
            									tempMarkPrd = "F13";
            								else
            									tempMarkPrd = "";
            							}
            							else tempMarkPrd = grRecType + grRecPeriod;

            							if(!tempMarkPrd.equals(""))
            							{
            								// Any failure here, such as a key with no grade field,
            								// ends this student's grade loop. The catch below logs
            								// it, and the row keeps the grades placed so far.
            								String index = StringUtil.scrub(GradeIndexPD.getString(tempMarkPrd));
            								int MyIndex = Integer.parseInt(index);
            								temp.remove(MyIndex);
            								temp.add(MyIndex,tempGrade);
            							}
            						}
            						else if(grRecType.equals("E")){
            							// Under schedule types 4 and 8, E13 moves to E11 and E26
            							// to E22; other keys keep their full three-part name.
            							if(SchedTypeValue.equals("4")|| SchedTypeValue.equals("8")){
            								if(tempMarkPrd.equals("E13"))
            									tempMarkPrd = "E11";
            								if(tempMarkPrd.equals("E26"))
            									tempMarkPrd = "E22";
            							}

            							if(!tempMarkPrd.equals(""))
            							{
            								String index = StringUtil.scrub(GradeIndexPD.getString(tempMarkPrd));
            								int MyIndex = Integer.parseInt(index);
            								temp.remove(MyIndex);
            								temp.add(MyIndex,tempGrade);
            							}
            						}
            						else if(grRecType.equals("S")){
            							// S13 moves to S11 only for four-semester sections, while
            							// S26 moves to S22 for any section.
            							if(SchedTypeValue.equals("4")|| SchedTypeValue.equals("8")){
            								if(tempMarkPrd.equals("S13") && semfour.equals("1"))
            									tempMarkPrd = "S11";
            								if(tempMarkPrd.equals("S26"))
            									tempMarkPrd = "S22";
            							}
            							if(!tempMarkPrd.equals(""))
            							{
            								String index = StringUtil.scrub(GradeIndexPD.getString(tempMarkPrd));
            								int MyIndex = Integer.parseInt(index);
            								temp.remove(MyIndex);
            								temp.add(MyIndex,tempGrade);
            							}
            						}
            						else if(grRecType.equals("P")){
            							// P44 and P55 move back one period, to P33 and P44, only
            							// for four-semester sections under types 4 and 8. This
            							// matches the forward shift used by the query's
            							// four-semester select.
            							if(SchedTypeValue.equals("4")|| SchedTypeValue.equals("8")){
            								if(tempMarkPrd.equals("P44") && semfour.equals("1"))
            									tempMarkPrd = "P33";
            								if(tempMarkPrd.equals("P55") && semfour.equals("1"))
            									tempMarkPrd = "P44";
            							}
            							if(!tempMarkPrd.equals(""))
            							{
            								String index = StringUtil.scrub(GradeIndexPD.getString(tempMarkPrd));
            								int MyIndex = Integer.parseInt(index);
            								temp.remove(MyIndex);
            								temp.add(MyIndex,tempGrade);
            							}
            						}

            						else
            						{
            							// Other record types use the full key when a schedule type
            							// is known, and type plus period when none was found.
            							if(!SchedTypeValue.equals(""))

            							{
									String index = StringUtil.scrub(GradeIndexPD.getString(tempMarkPrd));
									int MyIndex = Integer.parseInt(index);
									temp.remove(MyIndex);
									temp.add(MyIndex,tempGrade);
            							}
        							else
        							{
        								tempMarkPrd = grRecType + grRecPeriod;

        								String index = StringUtil.scrub(GradeIndexPD.getString(tempMarkPrd));
        								int MyIndex = Integer.parseInt(index);
        								temp.remove(MyIndex);
        								temp.add(MyIndex,tempGrade);
        							}
            						}
        					}
        				}
        			}catch(Exception ex2)
        			{
                                    miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","<grMissGradesAuditLogic> Error trying to retrieve the grades for " + name + " in course " + course);
                                    miscLogFile.logStackTrace(sa.getUserName(),"grMissGradesAuditLogic",
                                                ex2.getMessage(), ex2.getStackTrace());
        			}
        			// Append the grade fields after the result columns
					
        			for (int i = 0; i < GradeFieldV.size(); i++){
        				v.add(StringUtil.scrub((String)temp.elementAt(i)));
        			}

        			pd.addRow(v);
        		}
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        return pd;
    }

	/**
	 * Builds the remote-section conditions added to each select when showRemote is set. The
	 * student must be enrolled, as of asofDate, in a remote section whose revocschool is the given
	 * school while the student's own school is another one. The caller must pass year, district
	 * and school already escaped.
	 */
	private static String addRemote(String year, String district, String school, Date asofDate)
	{
		SimpleDateFormat      sdf = new SimpleDateFormat("yyyy-MM-dd");
		  
		String sql = " AND (styear = '" + year + "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, " +
		"schedprd, resource WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
		  "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = '" + district + "' ";

		// The section's revocdistrict must equal its district and its revocschool must equal its
		// own school, so the remote section belongs to the given school.
		sql += "AND stschool = scschool AND (revocschool IN ('" + school + "') and stschool not in ('"+school+"')) ";
		sql += "AND redistrict = revocdistrict AND revocschool = reschool ";
		sql += "AND resection = scsec AND stsidno = scsidno ";
		sql += "AND reisremote = true ";
		sql += " AND (stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "') " +
		"AND (stldate IS NULL OR stldate > '" + sdf.format(asofDate) + "') ";
		  sql += ")) ";
		  
		// The outer conditions repeat the section, student and remote checks on the main query's
		// own row and add revocschool != stschool, so the audited section itself must also be
		// remote.
		sql += "AND resection = scsec AND stsidno = scsidno ";
		sql += "AND reisremote = true AND (revocschool IN ('" + school + "') and stschool not in ('"+school+"') and revocschool != stschool) ";
		  
		  return sql;
	}
	
	/**
	 * Returns a quoted, comma-separated list that always starts with 'D' and adds the gtuuid of
	 * every grade scale type with gtnogrades true. For example, rows u1 and u2 give 'D','u1','u2'.
	 * The leading literal keeps the NOT IN lists non-empty even when the query finds nothing or
	 * fails.
	 */
	private static String getDoNotPostUuid(PCLDataLink dlink, secAdd sa,
			String district) {
		StringBuffer uuids = new StringBuffer();
		uuids.append("'D'");
		
		ResultSet rs = null;
		String selectSql = "select gtuuid from gradescaletype where gtnogrades = 'true'";
		try {
			rs = dlink.executeQuery(selectSql, false);
			if(rs.first()) {
				rs.beforeFirst();
				while(rs.next()) {
					uuids.append(",'");
					uuids.append(escapeLiteral(StringUtil.scrub(rs.getString("gtuuid"))));
					uuids.append("'");
				}
			}
			// The result set is closed here on success; the finally block closes it when an
			// exception left it open.
			rs.close();
			rs = null;
		} catch(Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),"grMissGradesAuditLogic",
							            e.getMessage(), e.getStackTrace());
		} finally {
			if(rs != null) {
				try {
					rs.close();
					rs = null;
				} catch(Exception e) {}
			}
		}
		return uuids.toString();
	}
    
	/**
	 * Function will take in all the parameters used for getList and<br>
	 * will return all the SchedTypes in the switches table based on the given parameters.<br>
	 * @param con Database Connection
	 * @param param Parameter Hash
	 * @param sa Security Access Object
	 * @return PamsData with a single Column representing the SwType(s) for the given Parameters
	 */
	public static PamsData getSwitches(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		// Set up header
		Vector header = new Vector();
		// Each row holds one swgpschedtype value under this single header; the header is set only
		// after the rows are added.
		header.add("rectype");

		String district = "";
		String schoolList = "";
		String year = "";
		String gradeList = "";
		String country = "";

		try{year = param.get("year").toString();}
		catch(Exception e){year = sa.getCurrentYear();}
		try{district = param.get("district").toString();}
		catch(Exception e){district = sa.getDistrict();}
		// Escaped the same way as in getList before being spliced into SQL.
		year = escapeLiteral(year);
		district = escapeLiteral(district);
		if (param.containsKey("country")) {
			country = StringUtil.scrub((String) param.get("country"));
			if(country.equals(""))
			{
				country = StringUtil.scrub(sa.getCountry());
			}
		}
		else {
			country = StringUtil.scrub(sa.getCountry());
		}
		// School and grade lists are escaped and then quoted by StringUtil.formatCSV; if that
		// throws, schools fall back to an empty string and grades to ''.
		try{schoolList = StringUtil.formatCSV(escapeLiteral((String)param.get("school")));}
		catch(Exception e){schoolList = "";}
		try{gradeList = StringUtil.formatCSV(escapeLiteral((String)param.get("grades")));}
		catch(Exception e){gradeList = "\'\'";}

		boolean newgradelevel = false;
		String gsSql = "select wovalue from weboptions where wodistrict = '"
				+ district + "' and wologin = 'System' and woparameter = 'synewgradelevel'";
		ResultSet rsGradeSW = null;
		try {
			rsGradeSW = dlink.executeQuery(gsSql);

			if (rsGradeSW.first()) {
				String newSW = rsGradeSW.getString("wovalue");
				newgradelevel = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("t") || com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("true") ? new Boolean(true) : new Boolean(false);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only switch rows with swrectype 03 for the year, district and listed schools count;
		// without the new grade-level option, rows with swgpgdfrom 40 are also excluded.
		String sql1 = "SELECT distinct swgpschedtype FROM switches " +
						 "WHERE swyear = '" + year + "' " +
                         "AND swdistrict = '" + district + "' " +
                         "AND swschool in (" + schoolList + ") " +
                         "AND swrectype='03' ";
						 if (!newgradelevel)
								sql1 += "and swgpgdfrom !='40' ";
        	 StringTokenizer st;
        	 st = new StringTokenizer(gradeList,",");

		// '' applies no grade filter. A list with commas becomes an OR of one condition per token,
		// and a single grade gets one condition.
		if (gradeList == null || gradeList.equals("\'\'")){
			// no grade filter
		}
		else if (gradeList.contains(",")){

            // Filter the switches by grade level
            sql1 += " AND (";
            while (st.hasMoreTokens()) {
                 String gradeTok = st.nextToken();
                 // Tokens keep their quotes from formatCSV, for example '09', so they go straight
                 // into to_number or the ~ match. Empty tokens are skipped, and without the new
                 // grade-level option so is any token containing 99.
                 if (!newgradelevel ?
					 (!gradeTok.equals("''") && !gradeTok.contains("99")) :
					 (!gradeTok.equals("''"))) {
                     	// With the new grade-level option, swgrades is tested with the ~
                     	// regular-expression operator. Otherwise the grade must lie between
                     	// swgpgdfrom and swgpgdthru, read in three-digit format for TH and
                     	// two-digit format elsewhere. Example: '10' passes a row with from 09 and
                     	// thru 12.
                     	if(country.equalsIgnoreCase("TH"))
					 	{ 
                     		if (newgradelevel)
                     		{
                     			sql1 += "swgrades ~" + gradeTok + " or ";
                     		}
                     		else
                     		{
			                     sql1 += "(to_number(swgpgdfrom,'000') <= to_number(" + gradeTok 
			                     		+ ",'000') AND to_number(swgpgdthru,'000') >= to_number(" + gradeTok + ",'000')) or ";
                     		}
					 	}
					 	else 
                     	{
                     		if (newgradelevel)
                     		{
                     			sql1 += "swgrades ~" + gradeTok + " or ";
                     		}
                     		else
                     		{
			                     sql1 += "(to_number(swgpgdfrom,'00') <= to_number(" + gradeTok 
			                     		+ ",'00') AND to_number(swgpgdthru,'00') >= to_number(" + gradeTok + ",'00')) or ";
                     		}
                     	}
				 }
			}
			// Removes the trailing "or " left after the last condition before the parenthesis is
			// closed.
			sql1 = sql1.substring(0, sql1.length() - 3);
			sql1 += ") ";
		}
		else
		{
			if(country.equalsIgnoreCase("TH")) 
			{ 
				if (newgradelevel)
				{
					sql1 += " AND (swgrades ~" + gradeList + ") ";
				}
				else
				{               
					sql1 += " AND (to_number(swgpgdfrom,'000') <= to_number(" + gradeList 
                     		+ ",'000') AND to_number(swgpgdthru,'000') >= to_number(" + gradeList + ",'000')) ";
				}
           }
			else 
			{
				if (newgradelevel)
				{
					sql1 += " AND (swgrades ~" + gradeList + ") ";
				}
				else
				{
					sql1 += " AND (to_number(swgpgdfrom,'00') <= to_number(" + gradeList 
							+ ",'00') AND to_number(swgpgdthru,'00') >= to_number(" + gradeList + ",'00')) ";
				}
			}
		}
		sql1 += " ORDER BY swgpschedtype";
	try
	{
		if(GetDebug())
			miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic", "<SQL grMissGradesAuditLogic.getSwitches1> " + sql1);


		// first() followed by beforeFirst skips the loop on an empty result; each row adds one
		// scrubbed schedule type, in ascending order.
		ResultSet rs = dlink.executeQuery(sql1);
		if(rs.first())
		{
			rs.beforeFirst();
			while(rs.next())
			{
				Vector row = new Vector();
				row.add(StringUtil.scrub(rs.getString("swgpschedtype")));
				if(GetDebug())
					miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic","sched type: " + StringUtil.scrub(rs.getString("swgpschedtype")));
				pd.addRow(row);
			}
		}
		else
		{
			if(GetDebug())
				miscLogFile.log(sa.getUserName(),"grMissGradesAuditLogic", "<SQL grMissGradesAuditLogic.getSwitches1> No Results");
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	pd.set_HEADER(header);
	return pd;

	
	}
	
	/**
	 * Always returns false, so every log call guarded by GetDebug is skipped.
	 */
	private static boolean GetDebug ()
	{
	    return(false);
	}

	/**
	 * Doubles backslashes and single quotes so that a value can sit inside a quoted SQL literal.
	 * Example: O'Hara becomes O''Hara. Null is returned as null.
	 */
	private static String escapeLiteral(String value)
	{
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Wraps asof in a GregorianCalendar and returns whatever mp.getMP gives for that calendar and
	 * the grade.
	 */
	private static String getRec(grMarkingPeriod mp, String grade, Date asof){
            String rec = "";
            GregorianCalendar calDate = new GregorianCalendar();
            calDate.setTime(asof);
            rec = mp.getMP(calDate,grade);
			return rec;
	}
	
	/**
	 * Format a list of items from one of the following form:<br>
	 * <code>item1, item2, item3, item4, ...</code>
	 * To<br>
	 * <code>'item1', 'item2', 'item3', 'item4', ...</code>
	 *
	 * @param text List of items to change to a valid comma delimitered string
	 * @return text Comma delimited string on the form 'item1', 'item2', ...
	 */
	public static String formatCSV (String text) {
		final String COMMA = ",";
		// Uses a comma delimiter with trimming switched on.
		return formatCSV (text, COMMA, true);

	}

	/**
	 * Format a list of items from one of the following form:<br>
	 * <code>item1, item2, item3, item4, ...</code>
	 * To<br>
	 * <code>'item1', 'item2', 'item3', 'item4', ...</code>
	 *
	 * @param text List of items to change to a valid comma delimitered string
	 * @param trim Trims each item if set to true
	 * @return text Comma delimited string on the form 'item1', 'item2', ...
	 */
	public static String formatCSV (String text, boolean trim) {
		final String COMMA = ",";
		// Uses a comma delimiter and lets the caller choose whether items are trimmed.
		return formatCSV (text, COMMA, trim);
	}

	/**
	 * Format a list of items from one of the following form:<br>
	 * <code>item1, item2, item3, item4, ...</code>
	 * To<br>
	 * <code>'item1', 'item2', 'item3', 'item4', ...</code>
	 * @param text List of items to change to a valid comma delimitered string
	 * @param delim String to use as the delimiter
	 * @param trim Trims each item if set to true
	 * @return text Format delimited string
	 */
	public static String formatCSV (String text, String delim, boolean trim) {
		// With trim on, spaces at the ends and around each delimiter are removed; then each
		// delimiter is wrapped in quotes and the whole string is enclosed. Example: " a , b "
		// becomes 'a','b', and an empty text becomes ''. The delimiter is used as a regular
		// expression, text must not be null, and items are not escaped.
		final String QUOTE = "'";
		String value = "''";
		if (trim)
			text = text.trim().replaceAll("\\s*" + delim + "\\s*", delim);
		value = text.replaceAll(delim, QUOTE + delim + QUOTE);

		return QUOTE + value + QUOTE;
	}
	
	/**
	 * Splits on commas, scrubs each item and keeps empty items. Example: "a,,b" adds a at stop 1
	 * and an empty item at stop 2. indexOf then returns -1, so the tail b is added and stop is
	 * pushed past the length to end the loop. A list without commas gives one scrubbed element,
	 * and list must not be null.
	 */
	public static Vector buildVectorFromList(String list) {
		Vector TempV  = new Vector();
		int start = 0;
		int stop = 0;
		int temp = 0;
		String scht = "";
		if (list.contains(",")) {
			while(stop < list.length()) {
				stop = list.indexOf(",", start);
				if(stop > 0) {
					TempV.addElement(StringUtil.scrub(list.substring(start, stop)));
				}
				else {
					stop = list.length();
					TempV.addElement(StringUtil.scrub(list.substring(start, stop)));
					stop = stop + 10;
				}
				start = stop + 1;
			}
		} else {
			TempV.addElement(StringUtil.scrub(list));
		}
		return TempV;
	}

}
