/*
 * Builds a per-student attendance summary table (a header vector plus row vectors in a PamsData)
 * for one district and year, choosing the variant from keys in the request params. The public
 * entry method checks the permissions value and hands off to Security, BuildTable or
 * BuildTableOld. Both builders turn the params into a query on stu0001 joined to sponsor, run it
 * through PCLDataLink, and drop students that fail the program, club, sport, special-code and sped
 * filters. They then read each student's counts from AttendanceByDay. BuildTableOld also counts
 * school days through getTotalDays, derives days present, and appends reg ed, sped and grand total
 * rows. Failures are logged through miscLogFile, and whatever rows were built up to that point are
 * returned.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has no fields: every call builds its own state, so one instance can serve repeated requests.
 */
public class atSummaryReportLogic {
	/**
	 * Declared with a void return type, so Java treats this as an ordinary method that does
	 * nothing, not as a constructor; the class still gets the default constructor.
	 */
	public void atSummaryReportLogic() {
	}

	/**
	 * Returns the table for one request. When neither BuildTableData nor BuildTableDataOld is
	 * present and permissions are not denied, it returns a fresh PamsData with no header or rows
	 * set.
	 */
	public PamsData atSummaryReportLogic(Connection Con, HashMap params, secAdd sa) {
		PamsData result = new PamsData();
		// "NA" is the deny value, so a request without a permissions key gets the denial table.
		String perm = "NA";
		if (params.containsKey("permissions")) {
			perm = StringUtil.scrub(params.get("permissions").toString());
		}
		// Any permissions value other than "NA" lets the request through. BuildTableData is tested
		// before BuildTableDataOld, so when both keys are present the newer builder runs.
		if (perm.equals("NA")) {
			result = Security(perm, params);
		} else if (params.containsKey("BuildTableData")) {
            result = BuildTable(Con, params, sa);
		} else if (params.containsKey("BuildTableDataOld")) {
		    result = BuildTableOld(Con, params, sa);
		}
		return result;
	}

	/**
	 * Returns a one-row table that uses the same header as BuildTableOld, so the client can render
	 * the denial in the usual grid. The perm argument is not read here.
	 */
	private PamsData Security(String perm, HashMap params) {
		PamsData table = new PamsData();
		Vector head = new Vector();
		head.addElement("school");
		head.addElement("schoolname");
		head.addElement("name");
		head.addElement("dateofbirth");
		head.addElement("age");
		// The sped column exists only when the Lan key is absent, which matches both builders and
		// keeps the column count the same.
		if (!params.containsKey("Lan")) {
			 head.addElement("sped");
		}
		head.addElement("homeroom");
		head.addElement("full");
		head.addElement("half");
		head.addElement("other");
		head.addElement("unexcused");
		head.addElement("suspend");
		head.addElement("excused");
		head.addElement("exten");
		head.addElement("otpresent");
		head.addElement("present");
		head.addElement("sid");
		head.addElement("grade");
		head.addElement("advisor");
		head.addElement("year");
		head.addElement("district");
		head.addElement("recnum");
		Vector data = new Vector();
		Vector row = new Vector();
		// Fills the row with one empty cell per header column, so the row is exactly as wide as
		// the header.
		for(int i = 0; i < head.size(); i++) {
			row.addElement("");
		}
		// Removing index 1 and then inserting at index 1 swaps the blank schoolname cell for the
		// message without changing the width. Without the Lan key the row stays at 22 cells, and
		// with it at 21.
		row.remove(1);
		row.add(1,"Permission Denied. If You Feel This Is Incorrect, Please Contact Administrator.");	
		data.addElement(row);
		table.set_HEADER(head);
		table.set_ROWS(data);
		return table;
	}

	/**
	 * Produces 19 columns (18 with the Lan key), without year, district or recnum. Each kept
	 * student's eight counts come from AttendanceByDay in the fixed order full, half, other,
	 * unexcused, suspend, excused, ND, OP, and present is left blank.
	 */
	private PamsData BuildTable(Connection Con, HashMap params, secAdd sa) {
	    PamsData table = new PamsData();
        Vector data = new Vector();
        Vector row = new Vector();
        Vector head = new Vector();
        
        head.addElement("school");
        head.addElement("schoolname");
        head.addElement("name");
        head.addElement("dateofbirth");
        head.addElement("age");
        if ( !params.containsKey("Lan") ) {
          head.addElement("sped");
        }
        head.addElement("homeroom");
        head.addElement("full");
        head.addElement("half");
        head.addElement("other");
        head.addElement("unexcused");
        head.addElement("suspend");
        head.addElement("excused");
        head.addElement("exten");
        head.addElement("otpresent");
        head.addElement("present");
        head.addElement("sid");
        head.addElement("grade");
        head.addElement("advisor");
            
        // MM/dd/yyyy is the form used in the Active Span leave-date clause below.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
        
        boolean Debug=false;
        String Empty="''";
        
        // Only the presence of the Debug key matters; its value is ignored. The flag is passed on
        // to getTotalDays to log the calendar day count.
        if(params.containsKey("Debug")){
            Debug = true;
        }
        
        String[] cds = {"F","H","O","U","S","E", "ND", "OP" };
        
        String year="";
        String dist="";
        String school="";
        String grade="";
        String gradeFrom="";
        String gradeTo="";
        
        String skipCodes="";
        String PageBreak="";
        String Team = "";
        String Minimum="";
        
        int MinDay=0;
        String Club = "";
        String Sport = "";
        String Program = "";
        String SpecCode = "";
      
        String SpedOpt = "";
        
        Date DateFrom = null;
        Date DateTo = null;
        String active = "";
        boolean remote = false;
        
        isInCodeStore inClubs=null;
        isInCodeStore inSports=null;
        isInCodeStore inSpec=null;
        isInCodeStore inPrograms=null;
        
        boolean clubs = true;
        boolean sports = true;
        boolean programs = true;
        boolean specCodes = true;
        
        // formatData takes the param when it is non-null and otherwise the secAdd value. If the
        // param is not a String, the cast throws and the catch uses the secAdd value without
        // trimming or scrubbing.
        try { year = formatData(params.get("year"),sa.getCurrentYear());                     } catch (Exception e) { year = sa.getCurrentYear();        }
        try { dist = formatData(params.get("district"),sa.getDistrict()); } catch (Exception e) { dist = sa.getDistrict();      }
        
        // The school list goes through formatCSV for the IN clauses below. A missing value falls
        // back to an empty string.
        try { school=StringUtil.formatCSV((String)params.get("school")); }
        catch (Exception e) { school="";        }
        
        // When grades is present, its CSV feeds the IN clause. Otherwise the gdFrom and gdTo
        // bounds are read, and those feed only the numeric range clause used when the Lan key is
        // set.
        if(params.containsKey("grades")){
           grade=StringUtil.formatCSV(StringUtil.scrub((params.get("grades").toString())));
        }else{
            gradeFrom=StringUtil.scrub(params.get("gdFrom").toString());
            gradeTo=StringUtil.scrub(params.get("gdTo").toString());
        }
        
        try { skipCodes = StringUtil.scrub((String)params.get("skipCodes"));                } catch (Exception e) { skipCodes = "";     }
        try { PageBreak=StringUtil.scrub(params.get("PageBreak").toString());               } catch (Exception e) { PageBreak="";       }
        // "''" is the marker for no team filter, tested before the stteam clause is added.
        try { Team=StringUtil.formatCSV(StringUtil.scrub(params.get("Team").toString()));    } catch (Exception e) { Team="''";          }
        try { Minimum=StringUtil.scrub(params.get("MinimumDays").toString());               } catch (Exception e) { Minimum="";         }
        // A blank MinimumDays leaves MinDay at 0, and non-numeric text falls back to 1.
        try { if ( !Minimum.equals("") ) { MinDay=Integer.parseInt(Minimum); }              } catch (Exception e) { MinDay = 1; }        
        
        // toString on a missing param throws, which clears the matching flag. A present value
        // keeps the flag true, and its CSV then decides whether a code-store lookup is built.
        try { Club=StringUtil.formatCSV(StringUtil.scrub(params.get("Club").toString()));          } catch(Exception e) { clubs = false; }
        try { Sport=StringUtil.formatCSV(StringUtil.scrub(params.get("Sport").toString()));        } catch(Exception e) { sports = false; }
        try { Program=StringUtil.formatCSV(StringUtil.scrub(params.get("Program").toString()));    } catch(Exception e) { programs = false; }
        try { SpecCode=StringUtil.formatCSV(StringUtil.scrub(params.get("SpecialCode").toString()));} catch(Exception e) { specCodes = false; }
        
        // A missing show value leaves SpedOpt empty. Only "Non Sped" and "Sped Only" are acted on
        // below, so the empty value keeps every student.
        try { SpedOpt=StringUtil.scrub(params.get("show").toString());                      	} catch(Exception e) { }
       
        // A missing active value defaults to "Active Only" here, which keeps only students without
        // a leave date. BuildTableOld defaults to "" instead, which adds no leave-date clause.
        try { active=(String)params.get("active"); if ( active == null ) active = "Active Only"; }       catch (Exception e) {       active = "Active Only"; }
        // Unboxing a null Boolean throws NullPointerException, which the catch turns into false
        // when the remote key is missing.
        try { remote = (Boolean)params.get("remote");   }       catch (Exception e) {       remote = false; }
        
        // Casting null to Date succeeds, so a missing key leaves the variable null without
        // reaching the catch. Only a non-Date value falls back to the current time.
        try { DateFrom= (Date) params.get("StartDate"); }       catch (Exception e) {       DateFrom = new Date(); }
        try { DateTo= (Date) params.get("EndDate");     }       catch (Exception e) {       DateTo = new Date();   }
        // Built once with the end date and then asked about each student by sidno inside the loop.
        isSped CheckSped = new isSped(DateTo,Con);
        
        // The null check covers a missing key, because the cast of null itself does not throw.
        Boolean military = false;
        try {
			military = (Boolean)params.get("military");
			if ( military == null ) military = false;
		} catch (Exception e) {
			military = false;
		}

        
        // The age column is computed in SQL as whole years since the birthdate. The left outer
        // join keeps students that have no sponsor row, and their null spname is scrubbed later.
        String sql = 	"SELECT stsidno, stadvisor, stlname, stfname, stmidname, stgrade, sthomeroom, stteam, stethnic, " +
        				"stgender, stteam, stldate, stschool, sthomeroom, stu0001.recnum, stssn, stsuffix, stbirthdate, " +
        				"sthomeroomsid,(date_part('year', age(CAST(stbirthdate AS date)))) AS age, " +
        				"stedate, spname FROM stu0001 left outer join sponsor on (spschool = stschool and " +
        				"stdistrict = spdistrict and styear = spyear) WHERE stdistrict='" + dist + "' ";
		
        // remote students: those scheduled into remote sections offered by the selected schools
        if(remote){
        	// In remote mode the student's home school must be outside the selected list. So the
        	// report lists only outside students scheduled into remote-flagged sections that the
        	// selected schools offer.
        	sql +=	"AND ((styear = '" + year + "' AND stsidno IN " +
				    "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
				    "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
				    "AND stdistrict = scdistrict AND scdistrict = redistrict " + 
				    "AND redistrict = '" + dist + "' AND stschool = scschool " +
				    "AND scschool = reschool AND revocdistrict = '" + dist + "' " +
				    "AND revocschool IN (" + school + ") AND resection = scsec " +
				    "AND stsidno = scsidno AND resection IN " +
				    "(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
				    "AND redistrict = '" + dist + "' AND reschool IN (" + school + ") " +
				    "AND reisremote = true))) ) " +
					"AND stschool NOT IN (" + school + ") ";
        } else if (!school.contains("700")){
        	// Reached only when remote is false and the school CSV text does not contain the
        	// substring 700. Otherwise no school restriction is added, so every school in the
        	// district is returned.
        	sql += "AND stschool IN (" + school + ") ";
		}
        
        // The year filter is appended after the school clauses. The remote clause also checks the
        // year inside its own subquery.
        sql += "AND styear= '" + year + "' ";
        // Without the Lan key, stgrade must be in the grade list. With it, to_number turns the
        // grade into a number for a range test, so gdFrom 3 and gdTo 5 keep grades '03', '04' and
        // '05'.
        if( !params.containsKey("Lan")){
            sql += "AND stgrade IN (" + grade + ") ";
            
        }else{
            sql += "AND to_number(stgrade,'00') >='" + gradeFrom + "' AND to_number(stgrade,'00') <='" + gradeTo + "' ";
        }
        
       // "Active Span" also keeps students whose leave date falls from DateFrom to DateTo
       // inclusive. Any other active value adds nothing, so students who have left are included.
       if ( active.equals("Active Only") ) {
                sql += "AND (stldate IS NULL) ";
       } else if ( active.equals("Active Span") ) {
                sql += "AND (stldate IS NULL OR (stldate  >= '" + sdf.format(DateFrom) + "' " +
                                "AND stldate <= '" + sdf.format(DateTo) + "')) ";     
       }
       // A student passes if any one of the three military flag columns is 'Y'.
       if ( military ) {            
            sql += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
		}
       
       if( !Team.equals("''") ){
    	   sql += "AND stteam IN (" + Team + ") ";
       }
       
       // The PageBreak choice sets the leading sort key so rows group by that value, with last and
       // first name breaking ties. The ORDER BY must be appended last, after every WHERE piece.
       if( PageBreak.equals("Homeroom") ){
    	   sql += "ORDER BY sthomeroom, stlname, stfname";
       }else if( PageBreak.equals("School") ){
    	   sql += "ORDER BY stschool, stlname, stfname";
       }else if( PageBreak.equals("Advisor") ){
    	   sql += "ORDER BY stadvisor, stlname, stfname";
       }else if( PageBreak.equals("Grade") ){
    	   sql += "ORDER BY stgrade, stlname, stfname";
       }else{
    	   sql += " ORDER BY stlname, stfname";
       }
       
       // A lookup helper is built only when its filter has a value. It gets the end date,
       // district, a category name and the CSV list, and is asked per sidno in the loop. The loop
       // tests the same condition, so a helper is never used while null.
       if ( (!Program.equals("''")) && programs ) {            
           inPrograms = new isInCodeStore(DateTo,Con,dist,"PROGRAMS",Program);
       }
	   if( (!Club.equals("''")) && clubs ){	   
	      inClubs = new isInCodeStore(DateTo,Con,dist, "CLUBS", Club);        
	   }           
	   if ( (!Sport.equals("''")) && sports ) {            
           inSports = new isInCodeStore(DateTo,Con,dist,"SPORTS",Sport);
       }
       if ( (!SpecCode.equals("''")) && specCodes ) {            
           inSpec = new isInCodeStore(DateTo,Con,dist,"SPEC",SpecCode);
       }
        
		// Logs the finished SQL under the user's name before it runs, so the exact filter set can
		// be traced.
		miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Main query: " + sql);
		
       // The same link runs the student query and the calendar queries in getTotalDays.
       PCLDataLink dlink = new PCLDataLink(Con);
       
       try{
           PamsBucket newData = new PamsBucket();
           PamsBucket dayData = new PamsBucket();
           PamsBucket periodData = new PamsBucket();
           
           ResultSet rs = null;
           
           Vector sidnoV = new Vector();
           
           rs = dlink.executeQuery(sql);
           
           // The skip codes are split on commas without trimming, so "P, E" yields "P" and " E".
           // With no codes the vector stays empty; BuildTableOld falls back to P and E in that
           // case.
           Vector skipCodeV = new Vector(1,1);
           
        // Put skip code vector together;
           if ( !skipCodes.equals("") ) {
               String[] skipCodesA = skipCodes.split(",");
               for ( int a = 0 ; a < skipCodesA.length ; a++ ) {
            	   skipCodeV.addElement(skipCodesA[a]);
               }
           }
           
           // first() tests for at least one row, and beforeFirst() rewinds so that next() starts
           // at that row. This needs a scrollable result set. With no rows, the else branch adds
           // one blank row.
           if(rs.first()){
        	   rs.beforeFirst();
        	   
        	   while(rs.next()){
        		   String name = "";
                   String midname = "";
                   String sidno = "";
                   String bday = "";
                   String schoolname = "";
                   String age = "";

                   String stSchool = "";
                   String stGrade = "";
                   String EntryDate = "";
                   String LeaveDate = "";
                   String homeroom = "";
                   String advisor = "";
                   String sped = "";
                   
        		   // Names read as "Last, First M.", using only the first character of the middle
        		   // name.
        		   name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname"));
                   midname = StringUtil.scrub(rs.getString("stmidname"));
                   if ( !midname.equals("") ) { 
                	   name += " " + midname.substring(0,1) + "."; 
                   }
                   
                   sidno = StringUtil.scrub(rs.getString("stsidno"));
                   bday = StringUtil.scrub(rs.getString("stbirthdate"));
                   schoolname = StringUtil.scrub(rs.getString("spname"));
                   age = StringUtil.scrub(rs.getString("age"));
                   
                   //** By Club, Sport, or Programs
                   if ( (programs) && (!Program.equals("''")) ) {
                       if ( !inPrograms.isInCodeStore(sidno) ) { continue; }               
                   }
                   if ( (clubs) && (!Club.equals("''")) ) {
                       if ( !inClubs.isInCodeStore(sidno) ) { continue; }
                   }
                   if ( (sports) && (!Sport.equals("''")) ) {
                       if ( !inSports.isInCodeStore(sidno) ) { continue; }
                   }
                   if ( (specCodes) && (!SpecCode.equals("''")) ) {
                       if ( !inSpec.isInCodeStore(sidno) ) { continue; }
                   }
                   
                   //** Filter by Special Education
                   
                   if ( CheckSped.isSpedStudent(sidno) ) { 
                           if ( (SpedOpt.equals("Non Sped")) ) { 
                        	   continue; 
                        	}  
                           if ( params.containsKey("Lan") ) { 
                           	 name = name + "*"; 
                           } else { 
                        	   sped = "Y"; 
                           }
                   } else if ( SpedOpt.equals("Sped Only") ) { 
                       continue;                    
                   } 
                   
                   stSchool = StringUtil.scrub(rs.getString("stschool"));
                   stGrade = StringUtil.scrub(rs.getString("stgrade"));
                   EntryDate = StringUtil.scrub(rs.getString("stedate"));
                   LeaveDate = StringUtil.scrub(rs.getString("stldate"));
                   homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                   advisor = StringUtil.scrub(rs.getString("stadvisor"));                           
                        
                   // Any exception from the calendar lookup is logged with the student's name and
                   // id and leaves 0, rather than stopping the report.
                   int totalDays = 0;
                   try{
                	   totalDays = getTotalDays(sa, dlink, year, dist, stSchool, stGrade, EntryDate, LeaveDate, Debug);
                   }catch(Exception e){
                       totalDays = 0;
                       miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Error trying to find the total days for student: " + name + " : " + sidno);
                       miscLogFile.logStackTrace(sa.getUserName(),"atSummaryReportLogic",e.getMessage(), e.getStackTrace());
                   }
                   
                   // One attendance object is built per student for that student's school, with
                   // the skip codes and the true flag. Its summary vector is indexed as listed in
                   // the block below.
                   AttendanceByDay AttendAct = new AttendanceByDay(Con, dist, stSchool, year, sidno, skipCodeV, true);
                   
                   Vector SummaryRow = AttendAct.getSummaryDataRows();
                   /*
                    * 0 0 = Total days
                    * 0 1 = Days Present
                    * 0 2 = Full Days
                    * 0 3 = Half Days
                    * 0 4 = Other Days
                    * 0 5 = Unexcused Days
                    * 0 6 = Suspended Days
                    * 0 7 = Excused Days
                    * 0 8 = ND
                    * 0 9 = OP
                    */  
                        
                   int full = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(2)),sa);
                   // parseInt logs and returns 0 for blank or non-integer text. A count such as
                   // "2.5" therefore becomes 0 here, while MakeNumber in BuildTableOld truncates
                   // it to 2.
                   int half = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(3)),sa);
                   int other = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(4)),sa);
                   int unexcused = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(5)),sa);
                   int suspend = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(6)),sa);
                   int excused = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(7)),sa);
                   int ndays = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(8)),sa);
                   int odays = parseInt(StringUtil.scrub((String)SummaryRow.elementAt(9)),sa);
                        
                   row = new Vector();
            	   row.addElement(stSchool);
            	   row.addElement(schoolname);
            	   row.addElement(name);
            	   row.addElement(bday);
            	   row.addElement(age);
            	   if ( !params.containsKey("Lan") ) { 
            		  row.addElement(sped);
            	   }
            	   row.addElement(homeroom);
            	   // Zero counts show as blank cells and others as Integer objects, so these
            	   // columns mix strings and numbers.
            	   row.addElement(full == 0 ? "" : full);
            	   row.addElement(half == 0 ? "" : half);
            	   row.addElement(other == 0 ? "" : other);
            	   row.addElement(unexcused == 0 ? "" : unexcused);
            	   row.addElement(suspend == 0 ? "" : suspend);
            	   row.addElement(excused == 0 ? "" : excused);
            	   // ND and OP counts land in the exten and otpresent columns by position,
            	   // following the header order.
            	   row.addElement(ndays == 0 ? "" : ndays);
            	   row.addElement(odays == 0 ? "" : odays);
            	   // Present stays blank in this builder, but the cell is kept so sid, grade and
            	   // advisor line up with the header.
            	   row.addElement("");// present
            	   row.addElement(sidno); // id number of the student          	   
            	   row.addElement(stGrade); //grade
            	   row.addElement(advisor); //advisor
            	   data.addElement(row);
                   
        	   }//end while(rs.next())
        	   
           }else{
        	   // The row is still the empty vector from the start of the method, so the table gets
        	   // a single all-blank row as wide as the header.
        	   miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Query returned no students.");
        	   for(int i = 0; i < head.size(); i++) { row.addElement(""); }
        	   data.addElement(row);
           }
           
       }catch(Exception e){
    	   // A failure in the query or the loop is only logged. The rows collected before it are
    	   // still returned.
    	   miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Error loading table data.");
    	   miscLogFile.logStackTrace(sa.getUserName(),"atSummaryReportLogic",e.getMessage(), e.getStackTrace());
           
       }
       
       table.set_HEADER(head);
       table.set_ROWS(data);
		
       return table;
	
	}
	
	/**
	 * Appends a comma to a non-empty value, so "A" becomes "A,", while "" is returned unchanged.
	 */
	private String AddLast(String Value) {
		if ( !Value.equals("") ) {
			Value = Value + ",";
		}
		return Value;
	}
	
	
	/**
	 * Produces 22 columns (21 with the Lan key). For each kept student, days present is the
	 * school-day count minus full days plus half of the half days. Students below MinimumDays are
	 * dropped, and reg ed, sped and grand total rows are appended whenever the query returned
	 * rows.
	 */
	private PamsData BuildTableOld(Connection Con, HashMap params, secAdd sa) {
		PamsData table = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(Con);
		
		// sdfA gives the MM/dd/yyyy strings that getTotalDays parses with to_date. sdf2 gives ISO
		// dates for the Active Span clause and the AttendanceByDay date params.
		SimpleDateFormat sdfA = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		
		boolean Debug=false;
		// _EMPTY ("''") marks a CSV filter with no value. EMPTY_STRING is the blank table cell.
		String _EMPTY="''";
		String EMPTY_STRING="";
		
		if(params.containsKey("Debug")){
		    Debug = true;
		}
		
		Vector data = new Vector();
		Vector head = new Vector();
		head.addElement("school");
		head.addElement("schoolname");
		head.addElement("name");
		head.addElement("dateofbirth");
		head.addElement("age");
		if ( !params.containsKey("Lan") ) {
			 head.addElement("sped");
		}
		head.addElement("homeroom");
		head.addElement("full");
		head.addElement("half");
		head.addElement("other");
		head.addElement("unexcused");
		head.addElement("suspend");
		head.addElement("excused");
		head.addElement("exten");
		head.addElement("otpresent");
		head.addElement("present");
		head.addElement("sid");
		head.addElement("grade");
		head.addElement("advisor");
		head.addElement("year");
		head.addElement("district");
		head.addElement("recnum");
		
		String[] cds = {"F","H","O","U","S","E", "ND", "OP" };
		Vector skipVec = new Vector();
		
		String year="";
		String dist="";
		String school=_EMPTY;
		String School = "";
		String grade=_EMPTY;
		String homeroomT=_EMPTY;
		String gradeFrom="";
		String gradeTo="";
		String skipCodes="";
		String TeamS = "";	
		String Minimum="";
		String clubS = "";
		String sportS = "";
		String Program = _EMPTY;
		String programS = "";
		String SpecCodeS = "";
		
		String SpedOpt = EMPTY_STRING;
		
		String PageBreak = "";
		String active = "";
		int MinDay=0;
		
		Date DateFrom = null;
		Date DateTo = null;
		boolean remote = false;
		
		isInCodeStore inClubs=null;
		isInCodeStore inSports=null;
		isInCodeStore inSpec=null;
		isInCodeStore inPrograms=null;
		boolean clubs = true;
        boolean sports = true;
        boolean programs = true;
        boolean specCodes = true;		
		
		try { year = formatData(params.get("year"),sa.getCurrentYear());                     } catch (Exception e) { year = sa.getCurrentYear();                 }
        try { dist = formatData(params.get("district"),sa.getDistrict()); } catch (Exception e) { dist = sa.getDistrict();               }
		
        // school holds the quoted CSV for SQL IN clauses, while School keeps the raw scrubbed text
        // that is passed to the calendar-based getTotalDays.
        try { school=StringUtil.formatCSV(params.get("school").toString());                  } catch (Exception e) { school="''";                }
		try { School=StringUtil.scrub(params.get("school").toString());                      } catch (Exception e) { School="";                   }
        // One try covers both forms, so any failure leaves grade at the "''" marker and adds no
        // grade clause. gdFrom and gdTo are read but feed no clause in this builder.
        try { if (params.containsKey("grades") ){grade=StringUtil.formatCSV(params.get("grades").toString());}else{gradeFrom=StringUtil.scrub(params.get("gdFrom").toString());gradeTo=StringUtil.scrub(params.get("gdTo").toString());} } catch (Exception e) { }
        
		// The homeroom list gets its own CSV form and drives a sthomeroom filter that only this
		// builder has.
		try { homeroomT=StringUtil.formatCSV(params.get("homeroom").toString(),false);       } catch (Exception e) { homeroomT="''";             }
        
        // This builder reads the key skipCode, not skipCodes.
        try { skipCodes = StringUtil.scrub(params.get("skipCode").toString());               } catch (Exception e) { skipCodes = "";             }
        // The raw team text is kept here and quoted token by token below.
        try { TeamS=params.get("Team").toString();                                           } catch (Exception e) { TeamS = "''";               }
		try { Minimum=StringUtil.scrub(params.get("MinimumDays").toString());                } catch (Exception e) { Minimum="";                 }
		// A missing active value becomes "", which adds no leave-date clause.
		try { active=(String)params.get("active"); if ( active == null ) active = "";        } catch (Exception e) { active = "";                }
		try { remote = (Boolean)params.get("remote");                                        } catch (Exception e) { remote = false;             }
        try { if ( !Minimum.equals("") ) { MinDay=Integer.parseInt(Minimum); }               } catch (Exception e) { MinDay = 1;                 }        
        // The club, sport, program and special-code flags stay true in this builder, so the "''"
        // marker alone decides whether a filter applies.
        try { clubS=StringUtil.formatCSV(params.get("Club").toString());                     } catch(Exception e) { clubS = "''";                }
        try { sportS=StringUtil.formatCSV(params.get("Sport").toString());                   } catch(Exception e) { sportS = "''";               }
        try { Program=StringUtil.formatCSV(params.get("Program").toString());                } catch(Exception e) { Program = "''";              }
        try { SpecCodeS=StringUtil.formatCSV(params.get("SpecialCode").toString());          } catch(Exception e) { SpecCodeS = "''";            }
        
        try { SpedOpt=StringUtil.scrub(params.get("show").toString());                      } catch(Exception e) { SpedOpt = EMPTY_STRING;       }
        
        try { PageBreak=StringUtil.scrub(params.get("PageBreak").toString());               } catch (Exception e) { PageBreak="";               }
        
        try { DateFrom= (Date) params.get("StartDate");                                     } catch (Exception e) { DateFrom = new Date();      }
        try { DateTo= (Date) params.get("EndDate");                                         } catch (Exception e) { DateTo = new Date();        }
        Boolean military = false;
        try {
			military = (Boolean)params.get("military");
			if ( military == null ) military = false;
		} catch (Exception e) {
			military = false;
		}
        
		// Builds a quoted IN list: each comma token is trimmed, its single quotes are doubled, and
		// it is wrapped in quotes. For example, "A, B" becomes 'A','B'. The loop stops one token
		// early so the last token gets no trailing comma.
		String aTeam = EMPTY_STRING;
		if( !TeamS.equals("") && !TeamS.equals("''") ) {
			StringTokenizer team = new StringTokenizer(TeamS,",");
			String tmpT = EMPTY_STRING;
			int temp = team.countTokens() ;
			for ( int i = 0; i < (temp-1); i++) {
				tmpT=team.nextToken().trim();
				aTeam += "'" + tmpT.replace("'", "''") + "',";
			}
			
			tmpT=team.nextToken().trim();
			aTeam += "'" + tmpT.replace("'", "''") + "'";
		}
		
        // Put skip code vector together;
        if ( !skipCodes.equals("") ) {
            String[] skipCodesA = skipCodes.split(",");
            for ( int a = 0 ; a < skipCodesA.length ; a++ ) {
                skipVec.addElement(skipCodesA[a]);
            }
        }
        
        // When no skip codes are given, P and E are used.
        if ( skipVec.size() < 1 ) {
            skipVec.addElement("P");
            skipVec.addElement("E");
        }
		
		isSped CheckSped = new isSped(DateTo,Con);
		
		// Same base query as BuildTable, with the year test placed in the initial WHERE.
		String sql = "SELECT stsidno, stadvisor, stlname, stfname, stmidname, stgrade, sthomeroom, " +
				"stteam, stethnic, stgender, stteam, stldate, stschool, sthomeroom, stu0001.recnum, " +
				"stssn, stsuffix, stbirthdate, sthomeroomsid, (date_part('year', age(CAST(stbirthdate AS date)))) AS age," +
				"stedate, spname FROM stu0001 left outer join sponsor on (spschool = stschool and stdistrict = spdistrict and styear = spyear) WHERE stdistrict='" + dist + "' AND styear= '" + year + "' " ;   
		if( !homeroomT.equals("''") ) {
		    sql += "AND sthomeroom IN (" + homeroomT + ") ";
		}
		
		if(remote){
            sql += "AND ((styear = '" + year + "' AND stsidno IN " +
                    "(SELECT DISTINCT scsidno FROM stu0001, schedprd, resource " +
                    "WHERE styear = scyear AND scyear = reyear AND reyear = '" + year + "' " +
                    "AND stdistrict = scdistrict AND scdistrict = redistrict " + 
                    "AND redistrict = '" + dist + "' AND stschool = scschool " +
                    "AND scschool = reschool AND revocdistrict = '" + dist + "' " +
                    "AND revocschool IN (" + school + ") AND resection = scsec " +
                    "AND stsidno = scsidno AND resection IN " +
                    "(SELECT DISTINCT resection FROM resource WHERE reyear = '" + year + "' " +
                    "AND redistrict = '" + dist + "' AND reschool IN (" + school + ") " +
                    "AND reisremote = true))) ) " +
                    "AND stschool NOT IN (" + school + ") ";        
                    
		}else if (!school.equals(_EMPTY) ) {            
            // Without remote, the school restriction applies only when a school list was given.
            sql += " AND stschool IN (" + school + ")";            
        }
		
		if ( !grade.equals(_EMPTY) ) {
			sql += " AND stgrade IN (" + grade + ") ";    
		}
		
		if ( active.equals("Active Only") ) {		    
			sql += " AND (stldate IS NULL ) ";
		} else if ( active.equals("Active Span") ) {
			// Active Span keeps students with no leave date or with one from DateFrom to DateTo
			// inclusive, in ISO form.
			sql += "AND (stldate IS NULL OR (stldate  >= '" + sdf2.format(DateFrom) + "' " +
					"AND stldate <= '" + sdf2.format(DateTo) + "')) ";			
		}
		
		// An empty aTeam means no Team value was given, so no team clause is added.
		if ( !aTeam.equals(EMPTY_STRING) ) {
			sql += "AND stteam IN (" + aTeam + ") ";
		}
		
		if ( military ) {
			sql += "AND (stgmilitary = 'Y' OR stmmilitary = 'Y' OR stfmilitary = 'Y') ";
		}

		if( PageBreak.equals("Homeroom") ){
			sql += "ORDER BY sthomeroom, stlname, stfname";
		} else if( PageBreak.equals("School") ){
			sql += "ORDER BY stschool, stlname, stfname";
		} else if( PageBreak.equals("Advisor") ){
			sql += "ORDER BY stadvisor, stlname, stfname";
		} else if( PageBreak.equals("Grade") ){
			sql += "ORDER BY stgrade, stlname, stfname";
		} else {
			sql += " ORDER BY stlname, stfname";
		}
		

        
		miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Main query: " + sql);
		//***** Initialize isInCodeStore Classes
		
		if ( (!Program.equals(_EMPTY)) && programs ) {            
            inPrograms = new isInCodeStore(DateTo,Con,dist,"PROGRAMS",Program);
        }           
        if ( (!clubS.equals(_EMPTY)) && clubs ) {            
            inClubs = new isInCodeStore(DateTo,Con,dist,"CLUBS",clubS);
        }           
        if ( (!sportS.equals(_EMPTY)) && sports ) {            
            inSports = new isInCodeStore(DateTo,Con,dist,"SPORTS",sportS);
        }           
        if ( (!SpecCodeS.equals(_EMPTY)) && specCodes ) {            
            inSpec = new isInCodeStore(DateTo,Con,dist,"SPEC",SpecCodeS);
        }
		
		try {
			HashMap scHM = new HashMap();
			HashMap tmpParams = new HashMap();
			String tempDateFrom = sdf2.format(DateFrom);
			String tempDateThru = sdf2.format(DateTo);
			// Starts as a school-wide count with blank grade, entry and leave dates, or 0 when no
			// school was chosen, and is overwritten for each student. The totals rows print the
			// value left at the end after the slash.
			int totalDays = ( school.equals(_EMPTY) ) ? 0 : getTotalDays(sa,dlink,year,dist,School,"","","",Debug);
			// Only indexes 0 to 7 are filled, one per summary count. The arrays accumulate reg ed,
			// sped and combined sums.
			int [] totals = new int[9];
			int [] spedTotals = new int[9];
			int[] grandTotals = new int[9];
			
			int dayTotals = 0;  // reg_ed days attended + sped days attended
			int daySpedPresent = 0;
			int dayRegPresent = 0;
			
			int regSize = 0;
			int spedSize = 0;		
			
			String startDateS = null;
			String endDateS = null;
			try {
				//Find start and end of the main school year. Default 07/01/year[0-1] to 06/30/year[1-2]
				int startY = Integer.parseInt(year.substring(0, 2));
				// The first two digits of year form a two-digit start year: values above 70 are
				// kept and the rest get 100 added, as years offset from 1900. For example, "2324"
				// gives 23, then 123, so new Date(123, 6, 1) is July 1, 2023, with months counted
				// from 0.
				startY = (startY > 70 ? startY : startY + 100);
				if (DateFrom == null) { 
					startDateS = sdfA.format(new Date(startY, 6, 1)); 
				} else { 
					startDateS = sdfA.format(DateFrom); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				//Find start and end of the main school year. Default 07/01/year[0-1] to 06/30/year[1-2]
				int endY = Integer.parseInt(year.substring(2, 4));
				endY = (endY > 70 ? endY : endY + 100);
				// For example, "2324" gives 24, then 124, so the default end is June 30, 2024. If
				// that date has already passed, today is used instead.
				if (DateTo == null) { 
					Date endDate = new Date(endY, 5, 30);
					if (endDate.before(new Date())) {
						endDate = new Date();
					}
					endDateS = sdfA.format(endDate); 
				} else { 
					endDateS = sdfA.format(DateTo); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs the student query through the two-argument form of executeQuery.
			ResultSet rs = dlink.executeQuery(sql, false);
			
			// With no rows nothing is added at all, not even totals rows, so the table has a
			// header and no data.
			if ( rs.first() ) {
			    rs.beforeFirst();
			    
				while ( rs.next() ) {
					String stsidno = StringUtil.scrub(rs.getString("stsidno"));
                    String stlname = StringUtil.scrub(rs.getString("stlname"));
                    String stfname = StringUtil.scrub(rs.getString("stfname"));
                    String stmidname = StringUtil.scrub(rs.getString("stmidname"));
                    String Sgrade = StringUtil.scrub(rs.getString("stgrade"));
                    String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                    String team = StringUtil.scrub(rs.getString("stteam"));
                    String school2 = StringUtil.scrub(rs.getString("stschool"));
                    String sthomeroom = StringUtil.scrub(rs.getString("sthomeroom"));
                    String strecnum = StringUtil.scrub(rs.getString("recnum"));
                    String ssn = StringUtil.scrub(rs.getString("stssn"));
                    String suffix = StringUtil.scrub(rs.getString("stsuffix"));
                    String gender = StringUtil.scrub(rs.getString("stgender"));
                    String ethnic = StringUtil.scrub(rs.getString("stethnic"));
                    String bday = StringUtil.scrub(rs.getString("stbirthdate"));
                    String bday2 = StringUtil.scrub(rs.getString("stbirthdate")); // for display
					String stuSchool = StringUtil.scrub(rs.getString("stschool"));
					String ldate = StringUtil.scrub(rs.getString("stldate"));
					String edate = StringUtil.scrub(rs.getString("stedate"));
					String sthomeroomsid = StringUtil.scrub(rs.getString("sthomeroomsid"));
                    String stadvisor = StringUtil.scrub(rs.getString("stadvisor"));
                    String schoolname = StringUtil.scrub(rs.getString("spname"));
                    String age = StringUtil.scrub(rs.getString("age"));
                    String stteam = StringUtil.scrub(rs.getString("stteam"));
					
					//** By Club, Sport, or Programs
					
					if ( (programs) && (!Program.equals(_EMPTY)) ) {
			            // Each active membership filter must match, or the student is skipped
			            // before any attendance or calendar work.
			            if ( !inPrograms.isInCodeStore(stsidno) ) { continue; }
			        }
			        if ( (clubs) && (!clubS.equals(_EMPTY)) ) {
			            if ( !inClubs.isInCodeStore(stsidno) ) { continue; }
			        }
			        if ( (sports) && (!sportS.equals(_EMPTY)) ) {
			            if ( !inSports.isInCodeStore(stsidno) ) { continue; }
			        }
			        if ( (specCodes) && (!SpecCodeS.equals(_EMPTY)) ) {
			            if ( !inSpec.isInCodeStore(stsidno) ) { continue; }
			        }
					
					// Gathers the columns in a fixed order. The indexes read below are 0 sidno, 1
					// to 5 name parts, grade and homeroom, 8 school, 10 recnum, 17 district, 18
					// year and 21 advisor.
					String[] rec = {stsidno, stlname, stfname, stmidname, Sgrade, homeroom, team, ldate, school2, sthomeroom, strecnum, ssn, suffix, ethnic, gender, bday, stuSchool, dist, year, sthomeroomsid, edate, stadvisor, stteam};
					
					Vector row = new Vector();
					
					/*
					 * Name formatting 
					 */
					
					String sidno = rec[0];
					String lname = rec[1];
					String fname = rec[2];
					String mname = rec[3];
					String gradeSt = rec[4];
					String hr = rec[5];
					String Year = rec[18];
					String District = rec[17];
					String recnum = rec[10];
					
					// Name format is "Last, First M.", the same as in BuildTable.
					String name = lname + ", " + fname;
					if (!mname.equals(EMPTY_STRING)) {
						name += " " + mname.substring(0, 1) + ".";
					}
					
					lname = null;
					mname = null;
					fname = null;
					
					//**
					String sped = EMPTY_STRING;
					// b keeps the sped status for the Lan star and to choose which totals bucket
					// each count goes into.
					boolean b = CheckSped.isSpedStudent(sidno);
					
					// Unlike BuildTable, the sped value is set even with the Lan key, but the
					// column is left out then. The star is added later only when SpedOpt is "All".
					if ( CheckSped.isSpedStudent(sidno) ) { 
						if ( SpedOpt.equals("Non Sped") ) { continue; } 
						sped = "Y";
					} else if ( SpedOpt.equals("Sped Only") ) {
						continue;
					}
					
					// advisor shown as first name plus initial
					String advisor = rec[21];
					// The advisor becomes the first token plus the initial of the second, so
					// "SMITH JOHN" becomes "SMITH J.". For a one-word advisor, getToken returns ""
					// and charAt(0) throws, and the catch keeps the original text.
					if (advisor != null && advisor.trim().length() > 0) {
						try {
							advisor = getToken(advisor, " ", 0) +
							' '+
							getToken(advisor, " ", 1).charAt(0) +
							'.';
						} catch (Exception e) {
							// could not get the advisor name
						}
					}
					

					String schoolSt = rec[8];
					
					if (sidno.equals("0131417")) {
						int i = 0;
					}
					
					//* cache one school calendar per year, district, school and grade
					SchoolCalendar sc = null;
					// The cache key joins year, district, school and grade with "|", so students
					// sharing all four reuse one calendar object.
					if (scHM.containsKey(year + "|" + dist + "|" + schoolSt + "|" + gradeSt)) {
							sc = (SchoolCalendar)scHM.get(year + "|" + dist + "|" + schoolSt + "|" + gradeSt);
					} else { 
						//use grade-specific school calendar, in case we need it.
						sc = new SchoolCalendar(Con, dist, year, schoolSt, gradeSt); 
						scHM.put(year + "|" + dist + "|" + schoolSt + "|" + gradeSt, sc);
							
					}
					
					// Create hashmap for the attendance object;
					tmpParams.put("district",dist);
					tmpParams.put("school",schoolSt);
					tmpParams.put("year",year);
					tmpParams.put("grade",gradeSt);
					tmpParams.put("sidno",sidno);
					tmpParams.put("dateFrom",tempDateFrom);
					tmpParams.put("dateThru",tempDateThru);
					tmpParams.put("skipVec",skipVec);
					tmpParams.put("useSkipCodes",true);
					
					AttendanceByDay AttendAct = new AttendanceByDay(Con, tmpParams);
					
					tmpParams.clear();
					
					// Index 0 of the summary is the total and index 1 is present. Indexes 2 to 9
					// are the counts that getSummary reads.
					Vector SummaryRow = AttendAct.getSummaryDataRows();
					
					if ( Debug ) {
					    miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","  SummaryRow: " + SummaryRow);
					}
					
					// The eight counts come back as ints, with decimals cut off. A null summary
					// gives all zeros.
					int[] sum = getSummary(SummaryRow);
					
					AttendAct = null;
					int criteriaTotal = 0;
					float total = 0;
					// total weights half days as one half. For example, 3 full and 2 half days
					// give 4.0, and a MinimumDays of 5 would then drop the student. A MinDay of 0
					// keeps everyone, because total is never negative.
					for (int h = 0; h < 8; h++) {
						String cd = cds[h];
						if (h == 0) { total += Float.parseFloat(String.valueOf(sum[h])); } // full days
						if (h == 1) { total += Float.parseFloat(String.valueOf(sum[h])) / 2; } // half days count as half
						criteriaTotal += sum[h]; //** keeps count of all attendance days
					}
							
					if (total < MinDay) {
						continue;
					}
					
					/*
					 * Setting Total Days
					 */
					
					try {
						// Counts the distinct school dates between the chosen start and end
						// strings for this student. Any failure is logged and leaves 0.
						tmpParams.clear();
						tmpParams.put("year", year);
						tmpParams.put("district", dist);
						tmpParams.put("school", schoolSt);
						tmpParams.put("sidno", sidno);
						tmpParams.put("startD", startDateS);
						tmpParams.put("endD", endDateS);
						totalDays = getTotalDays(tmpParams, dlink, sa);
						
					} catch (Exception e) {
						totalDays = 0;
						miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Error trying to find the total days for student: " + name + " : " + sidno);
						miscLogFile.logStackTrace(sa.getUserName(),"atSummaryReportLogic",e.getMessage(), e.getStackTrace());

					}

					row = new Vector();

					row.addElement(schoolSt);
					row.addElement(schoolname);
					if ( params.containsKey("Lan") && SpedOpt.equals("All") && b) { name += "*"; }
					row.addElement(name);
					row.addElement(bday2);
					row.addElement(age);
					if ( !params.containsKey("Lan") ) { 	row.addElement(sped);	}
					row.addElement(hr);
					// The eight counts fill the full through otpresent columns, with zero shown
					// blank. Each is also added to the grand sums and to either the sped or the
					// reg ed sums, depending on b.
					for (int o9 = 0; o9 < 8; o9++) {
					    
						if (sum[o9] == 0) {
							row.addElement(EMPTY_STRING);
						} else {
							row.addElement(sum[o9]);
						}
						if (b) {
							spedTotals[o9] += sum[o9];
						} else {
							totals[o9] += sum[o9];
							
						}
						grandTotals[o9] += sum[o9];
					
					}
					
					// For example, 170 school days minus 4.0 weighted days gives 166.0, stored as
					// a Float. A result of zero is shown blank.
					float daysPresent = Float.parseFloat(String.valueOf(totalDays)) - total;
					row.addElement((daysPresent == 0) ? EMPTY_STRING : new Float(daysPresent));
					if ( Debug ) {
					    miscLogFile.log(sa.getUserName(),"atSummaryReportLogic",name + "  totalDays: " + totalDays + "  daysPresent: " + daysPresent);
					}
					// These accumulators are ints, so compound assignment casts back to int and
					// drops any fraction. For example, 166.5 adds 166.
					dayTotals += daysPresent;
					
					if (b) {
						spedSize++;
						daySpedPresent += daysPresent;
					} else {
						regSize++;
						dayRegPresent += daysPresent;
					}				
					
					// The trailing cells follow the header order: sid, grade, advisor, year,
					// district, recnum.
					row.addElement(sidno);
                	row.addElement(gradeSt);
                	row.addElement(advisor);
					row.addElement(Year);
					row.addElement(District);
					row.addElement(recnum);
					
					
					data.addElement(row);
					
					sidno = null;
					lname = null;
					fname = null;
					mname = null;
					gradeSt = null;
					hr = null;
					sped = null;

					advisor = null;
					schoolSt = null;
					bday2 = null;
					schoolname = null;
					age = null;
				
				}// end while for
				
				// Each totals row has blanks for the leading columns and its label in the name
				// column. The sped blank is added only when that column exists. Then come the
				// eight sums, the present cell and six blanks, so the row is as wide as the
				// header.
				Vector row2 = new Vector();		
				row2.addElement(EMPTY_STRING);
                row2.addElement(EMPTY_STRING);
			    row2.addElement("REG ED TOTALS");
			    row2.addElement(EMPTY_STRING);
			    row2.addElement(EMPTY_STRING);
			    if ( !params.containsKey("Lan") ) { 	    row2.addElement(EMPTY_STRING);	}      	   
			    row2.addElement(EMPTY_STRING);
				for (int i = 0; i < 8; i++) {
					if (totals[i] == 0) {
						row2.addElement(EMPTY_STRING);
					} else {
						row2.addElement(new Integer(totals[i]));
					}
				}
				// Average days present per reg ed student. For example, 332 over 2 students gives
				// "166.00/170". DecimalFormat(".00") drops the leading zero, so 0.5 prints as
				// ".50". A zero sum prints "0", which also covers a count of zero students.
				float avg = ((float)dayRegPresent) / regSize;
				String tem = dayRegPresent > 0 ? new DecimalFormat(".00").format(avg) : "0";
				row2.addElement(tem+ "/" + totalDays + EMPTY_STRING);
				
				row2.addElement(EMPTY_STRING);//leave the student info empty for totals rows
				row2.addElement(EMPTY_STRING);
				row2.addElement(EMPTY_STRING);
								
				row2.addElement(EMPTY_STRING);
				row2.addElement(EMPTY_STRING);
				row2.addElement(EMPTY_STRING);
			
				data.addElement(row2);
			    
			    Vector row3 = new Vector();   
			    row3.addElement(EMPTY_STRING);
                row3.addElement(EMPTY_STRING);
			    row3.addElement("SPED TOTALS");
			    row3.addElement(EMPTY_STRING);
			    row3.addElement(EMPTY_STRING);
			    if ( !params.containsKey("Lan") ) { 	    row3.addElement(EMPTY_STRING);	}      	   
			    row3.addElement(EMPTY_STRING);
				for (int i = 0; i < 8; i++) {
					if (spedTotals[i] == 0) {
						row3.addElement(EMPTY_STRING);
					} else {
						row3.addElement(new Integer(spedTotals[i]));
					}
				}
				// The same average, using only the sped students and their own count.
				avg = ((float)daySpedPresent) / spedSize;
				tem = daySpedPresent > 0 ? new DecimalFormat(".00").format(avg) : "0";
				row3.addElement(tem+ "/" + totalDays + EMPTY_STRING);
				row3.addElement(EMPTY_STRING);//leave the student info empty for totals rows
				row3.addElement(EMPTY_STRING);
				row3.addElement(EMPTY_STRING);
								
				row3.addElement(EMPTY_STRING);
				row3.addElement(EMPTY_STRING);
				row3.addElement(EMPTY_STRING);
			
				data.addElement(row3);
			    
			    Vector row4 = new Vector();
			    row4.addElement(EMPTY_STRING);
                row4.addElement(EMPTY_STRING);
			    row4.addElement("GRAND TOTALS");
			    row4.addElement(EMPTY_STRING);
			    row4.addElement(EMPTY_STRING);
			    if ( !params.containsKey("Lan") ) { 	    row4.addElement(EMPTY_STRING);	}      	   
			    row4.addElement(EMPTY_STRING);
				for (int i = 0; i < 8; i++) {
					if (grandTotals[i] == 0) {
						row4.addElement(EMPTY_STRING);
					} else {
						row4.addElement(new Integer(grandTotals[i]));
					}
				}
				// The average over all kept students, formatted without the zero-sum test used in
				// the two rows above.
				avg = ((float)(dayRegPresent + daySpedPresent)) / (regSize + spedSize);
				tem = new DecimalFormat(".00").format(avg);
				row4.addElement(tem+ "/" + totalDays + EMPTY_STRING);
				
				row4.addElement(EMPTY_STRING);//leave the student info empty for totals rows
				row4.addElement(EMPTY_STRING);
				row4.addElement(EMPTY_STRING);
								
				row4.addElement(EMPTY_STRING);
				row4.addElement(EMPTY_STRING);
				row4.addElement(EMPTY_STRING);
			
				data.addElement(row4);
				
				//Clear objects
				scHM = null;
				startDateS = null;
				endDateS = null;
				tmpParams = null;
				skipVec = null;
				tempDateFrom = null;
				tempDateThru = null;
				tem = null;
			}
			
		} catch(Exception e){
			// A failure is logged, and the rows built so far are returned, which may be missing
			// the totals rows.
			miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Error loading table data.");
			miscLogFile.logStackTrace(sa.getUserName(),"atSummaryReportLogic",e.getMessage(), e.getStackTrace());
            
		}
		
        // Debug dumps the row count, header and every row to the log.
        if ( Debug ) {
            miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Size of data: " + data.size());
            miscLogFile.log(sa.getUserName(),"atSummaryReportLogic",head.toString());
            miscLogFile.log(sa.getUserName(),"atSummaryReportLogic",data.toString());
        }
		
		sdfA = null;
		sdf2 = null;
		dlink = null;
		year=null;
		dist=null;
		school=null;
		School=null;
		grade=null;
		gradeFrom=null;
		gradeTo=null;
		skipCodes=null;
		TeamS=null;
		Minimum=null;
		clubS=null;
		sportS=null;
		Program=null;
		programS=null;
		SpecCodeS=null;
		SpedOpt = null;
		DateFrom = null;
		DateTo = null;
		
		table.set_HEADER(head);
		table.set_ROWS(data);
		
		return table;
		
	}
		
	@SuppressWarnings("unused")
    private boolean inValidTeam(String[] rec, String teams) {
		// Returns true when the scrubbed value at index 64 of rec appears as a substring of teams,
		// so "A" is found in "'AB'". A blank value returns false.
		String team1 = StringUtil.scrub(rec[64]);
		
		// if team1 is empty, then no team was selected.
		if (team1.equals("")) { return false; }
		
		return teams.contains(team1);
	}
	
	/**
	 * Needs at least ten elements, because indexes 2 to 9 map to result slots 0 to 7. Indexes 0
	 * and 1, the total and present values, are ignored.
	 */
	private int[] getSummary(Vector totals){
						
		int[] t = new int[8];		
		
		if ( totals == null ) {
			return t;
		} else {
			String full = StringUtil.scrub(totals.elementAt(2).toString());
			String half = StringUtil.scrub(totals.elementAt(3).toString());		
			String other = StringUtil.scrub(totals.elementAt(4).toString());
			String unexcused = StringUtil.scrub(totals.elementAt(5).toString());
			String suspend = StringUtil.scrub(totals.elementAt(6).toString());
			String excused = StringUtil.scrub(totals.elementAt(7).toString());

			String ndays = StringUtil.scrub(totals.elementAt(8).toString());
			String odays = StringUtil.scrub(totals.elementAt(9).toString());

			int [] temp = new int[8];
			
			temp[0] = MakeNumber(full);
			temp[1] = MakeNumber(half);
			temp[2] = MakeNumber(other);
			temp[3] = MakeNumber(unexcused);
			temp[4] = MakeNumber(suspend);
			temp[5] = MakeNumber(excused);
			temp[6] = MakeNumber(ndays);  // ndays
			temp[7] = MakeNumber(odays);  // odays

			return temp;
		}
	}

	/**
	 * Blank text gives 0. Text is cut at the first period, so "2.5" gives 2, while ".5" becomes ""
	 * and parses to 0 through the catch. Any other non-integer text also gives 0.
	 */
	private int MakeNumber(String value){
		int temp = 0;
		if ( value.equals("") ) {
			return temp;
		}
		
		try { 
			if ( value.contains(".") ) {
				value = value.substring(0,value.indexOf("."));
			}
			temp = Integer.parseInt(value); 
		} catch(Exception e) {
			temp = 0;
		}
		return temp;
	}
	
	
	public int countTokens(String text, String delim) {
		// Adjacent delimiters produce no empty tokens, so "A  B" split on a space counts 2.
		StringTokenizer st = new StringTokenizer(text, delim);
		return st.countTokens();
	}

	/**
	 * Returns the token at the zero-based index, or "" when the index is at or past the count. For
	 * example, getToken("A B C", " ", 1) gives "B" and index 3 gives "".
	 */
	public String getToken(String text, String delim, int index) {
		StringTokenizer st = new StringTokenizer(text, delim);
		String value = "";
		int count = st.countTokens();
		for (int i = 0; (st.hasMoreTokens())&&(i <= index); i++) {
			value = st.nextToken();
		}
		
		if (index >= count) {
			return "";
		} else {
			return value;
		}
	}
	
	public int getTotalDays( HashMap param, PCLDataLink dlink, secAdd sa ) throws Exception {
        // All six keys must be present. A missing one throws NullPointerException, which the
        // caller catches and turns into 0.
        String year = param.get("year").toString();
        String district = param.get("district").toString();        
        String school = param.get("school").toString();
        String sidno = param.get("sidno").toString();
        String startD = param.get("startD").toString();  
        String endD = param.get("endD").toString();

        // generate_series lists every date from startD to endD inclusive. A date counts when it is
        // on or after the entry date and before the leave date, and inside a matching cltype '10'
        // row for the school, '700' or blank. The grade flag must be Y, the day must not be Sunday
        // or Saturday (to_char 'D' gives 1 and 7), and the date must not fall in any '20', '30' or
        // '50' range. DISTINCT collapses repeats from several calendar rows.
        String sql = "SELECT DISTINCT (to_date('" + startD + "', 'MM/DD/YYYY') + s.a) AS dates FROM " +
        	"generate_series(0,(to_date('" + endD + "', 'MM/DD/YYYY'))-to_date('" + startD + "', 'MM/DD/YYYY')) AS s(a), " +
            "calendar, stu0001 WHERE styear = '" + year + "' AND stdistrict = '" + district +
            "' AND stsidno = '" + sidno + "' ";
        
        sql += "AND (stedate <= (to_date('" + startD + "', 'MM/DD/YYYY') + s.a) OR stedate IS NULL) " +
        	"AND (stldate > (to_date('" + startD + "', 'MM/DD/YYYY') + s.a) OR stldate IS NULL) " +
            "AND clyear = styear AND cldistrict = stdistrict AND clschool IN ('', '700', '" + school + "') " +
            "AND (case when (stgrade = '00') then (clgr0 ='Y') " +
            "when (stgrade = '01') then (clgr1 ='Y') " +
            "when (stgrade = '02') then (clgr2 ='Y') " +
            "when (stgrade = '03') then (clgr3 ='Y') " +
            "when (stgrade = '04') then (clgr4 ='Y') " +
            "when (stgrade = '05') then (clgr5 ='Y') " +
            "when (stgrade = '06') then (clgr6 ='Y') " +
            "when (stgrade = '07') then (clgr7 ='Y') " +
            "when (stgrade = '08') then (clgr8 ='Y') " +
            "when (stgrade = '09') then (clgr9 ='Y') " +
            "when (stgrade = '10') then (clgr10 ='Y') " +
            "when (stgrade = '11') then (clgr11 ='Y') " +
            "when (stgrade = '12') then (clgr12 ='Y') " +
            "when (stgrade = '-1') then (clgrpk ='Y' OR clgrpkse ='Y' OR clgrpkinf ='Y') else false end) " +
            "AND cltype = '10' AND clstart <= (to_date('" + startD + "', 'MM/DD/YYYY') + s.a) " + 
            "AND clend >= (to_date('" + startD + "', 'MM/DD/YYYY') + s.a) " +
            "AND to_char((to_date('" + startD + "', 'MM/DD/YYYY') + s.a), 'D') NOT IN ('1', '7') " +
            "AND (to_date('" + startD + "', 'MM/DD/YYYY') + s.a) NOT IN " +
            "(SELECT DISTINCT clstart + generate_series(0,(clend-clstart)) FROM calendar " +
            "WHERE clyear = '" + year + "' AND cldistrict = '" + district + "' AND clschool IN ('', '700', '" + school + "') " +
            "AND cltype IN ('20', '30', '50')) " +
            "ORDER BY (to_date('" + startD + "', 'MM/DD/YYYY') + s.a)";
        
        year=null;
        district=null;        
        school=null;
        sidno=null;
        startD=null;  
        endD=null;
        
        
        int days = 0;
        // last() needs a scrollable result set. The last row's number equals the row count, and an
        // empty result leaves 0.
        ResultSet rs = dlink.executeQuery(sql, true);
        
        if (rs.last()) { 
        	// the number of the last row is the number of school days
        	days = rs.getRow();
        }
        
        rs = null;
        
        return days;
    }
		
	/**
	 * Counts school days by date arithmetic rather than SQL. It takes the first matching term row,
	 * clips it to the student's entry and leave dates, and counts the inclusive days up to today
	 * or the end. It then subtracts distinct weekday holidays and weekend days up to today and
	 * adds back weekend days inside '60' ranges. For a Monday-to-Friday term already over, with no
	 * holidays, the result is 5.
	 */
	public int getTotalDays(secAdd sa, PCLDataLink dlink, String year, String district, String school, String Grade, String stuEntryDate, 
            String stuLeaveDate, boolean Debug) throws Exception {
        
        long MS_IN_DAY = 86400000; // = 1000 * 60 * 60 * 24
        
        // Builds all nine calendar queries at once, because each step below tries three of them in
        // turn.
        HashMap Querys = create_queries(district,school,Grade,year);
        String query1 = Querys.get("query1").toString();
        String query1_20 = Querys.get("query1_20").toString();
        String query1_60 = Querys.get("query1_60").toString();
        String query2 = Querys.get("query2").toString();
        String query2_20 = Querys.get("query2_20").toString();
        String query2_60 = Querys.get("query2_60").toString();
        String query3 = Querys.get("query3").toString();
        String query3_20 = Querys.get("query3_20").toString();
        String query3_60 = Querys.get("query3_60").toString();
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        
        int val = 0;
        
        ResultSet rs = null;
        String whoseQuery = "";
        long time = 0;
        
        try{
            
            rs = dlink.executeQuery(query1, false);
            
            whoseQuery = "query1";
            
            // Falls back from the school-and-grade query to the school-only query, and then to
            // rows whose school starts with 70 or is blank or null. Each step runs only when the
            // one before returned nothing.
            if (!rs.first()) {
                rs = dlink.executeQuery(query2, false);
                whoseQuery = "query2";

                if (!rs.first()) {
                    rs = dlink.executeQuery(query3, false);
                    whoseQuery = "query3";
                }
            }
            
            // Only the first row is read, through if rather than while, so one term row sets the
            // bounds.
            rs.beforeFirst();
            
            java.util.Date dStart = null;
            java.util.Date dEnd = null;
            
            java.util.Date dStart_term = null;
            java.util.Date dEnd_term = null;
            
            java.util.Date now = new java.util.Date();
            
            java.util.Date stuStart = null;
            java.util.Date stuEnd = null;
            
            if (rs.next()) {
                String start = rs.getString("clstart");
                String end = rs.getString("clend");                
                
                
                // The _term dates keep the calendar bounds, while dStart and dEnd are narrowed to
                // the student below.
                dStart_term = dStart = sdf.parse(start);
                dEnd_term = dEnd = sdf.parse(end);
                
                // A blank entry or leave date falls back to the term's own start or end.
                if (!stuEntryDate.equals("")) {                    
                    stuStart = sdf.parse(stuEntryDate);
                } else {                    
                    stuStart = sdf.parse(start);
                }
                if (!stuLeaveDate.equals("")) {                    
                    stuEnd = sdf.parse(stuLeaveDate);
                } else {                    
                    stuEnd = sdf.parse(end);
                }
                
                if ( (!stuStart.equals("")) && ( (stuStart.after(dStart)) ) ) { dStart = stuStart; }
                if ( (!stuEnd.equals("")) && ( (stuEnd.before(dEnd)) ) ) { dEnd = stuEnd; }
                
                // If today is before the end, counting stops at today, so a mid-year run gives the
                // days elapsed so far.
                if (now.compareTo(dEnd) < 0) {
                    time = now.getTime() - dStart.getTime();
                } else {
                    time = dEnd.getTime() - dStart.getTime();
                
                }                
                
                // Adding one day makes the count inclusive. For example, September 4 to September
                // 8 is 4 days apart, and adding one gives 5.
                time = time+MS_IN_DAY;
                val = (int)(time/MS_IN_DAY);
                
                if ( Debug ) {
                	miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","days in calendar >"+val+"<");
                }
                
            }
            rs.close();
            
            //***remove weekday holidays (types 20, 30, 50) up to today from time
            rs = dlink.executeQuery(query1_20, false);
            // Uses the same three-step fallback for the '20', '30' and '50' rows. The first of
            // these queries matches the school with = and quotes rather than IN.
            if (!rs.first()){
                rs = dlink.executeQuery(query2_20, false);
                if(!rs.first()) rs = dlink.executeQuery(query3_20, false);
            }
            rs.beforeFirst();
            java.util.Date dt = null;
            Vector weekdays = new Vector();
            while(rs.next()) {
                String start = rs.getString("clstart");
                String end = rs.getString("clend");
                // Each holiday range is clipped to the student's dates before its days are walked.
                dStart = sdf.parse(start);
                dEnd = sdf.parse(end);
                if (!stuStart.equals("") && (stuStart.after(dStart))) dStart = stuStart;
                if (!stuEnd.equals("") && (stuEnd.before(dEnd))) dEnd = stuEnd;
                long lStart = dStart.getTime();
                long lEnd = dEnd.getTime();                
                
                for(long l = lStart; l <= lEnd; l+= MS_IN_DAY){
                
                    dt = new java.util.Date(l);                    
             
                    // getDay returns 0 for Sunday and 6 for Saturday, so only weekdays are
                    // counted. They must be on or before today and strictly after the term start.
                    // The weekdays vector removes each date only once, even when holiday rows
                    // overlap.
                    if (dt.getDay() != 0 && dt.getDay() != 6){
                        
                        //make sure we only account for days in the main calendar (PK-12)                        
                                                
                        if (dt.compareTo(now) <= 0 && dt.after(dStart_term)) {
                            
                            String dateString = sdf.format(dt);
                                                        
                            if (!weekdays.contains(dateString)) {
                                time -= MS_IN_DAY;
                                weekdays.addElement(dateString);
                            }
                        }
                    }                    
                }
            }
            Vector weekends = new Vector();
            
            //***remove weekends of the student's term up to today, then add back weekend days of type 60 entries
            
            if (!stuStart.equals("") && (stuStart.after(dStart_term))) dStart_term = stuStart;
            if (!stuEnd.equals("") && (stuEnd.before(dEnd_term))) dEnd_term = stuEnd;
            
            //** get days from dStart_term to dEnd_term
            long lStart = dStart_term.getTime();
            long lEnd = dEnd_term.getTime();     
            
            for(long l = lStart; l <= lEnd; l+= MS_IN_DAY){
                
                dt = new java.util.Date(l);
         
                // Each Saturday and Sunday up to today is removed once, so a finished two-week
                // span loses 4 days.
                if (dt.getDay() == 0 || dt.getDay() == 6){                
                    
                    if (dt.compareTo(now) <= 0) {                        
                        
                        String dateString = sdf.format(dt);
                        
                        if (!weekends.contains(dateString)) {
                            time -= MS_IN_DAY;
                            weekends.addElement(dateString);
                        }
                    }
                }                    
            }
            
            //***
            rs = dlink.executeQuery(query1_60, false);
            if (!rs.first()){
                rs = dlink.executeQuery(query2_60, false);
                if(!rs.first()) rs = dlink.executeQuery(query3_60, false);
            }
            rs.beforeFirst();
            while(rs.next()){
                String start = rs.getString("clstart");
                String end = rs.getString("clend");
                dStart = sdf.parse(start);
                dEnd = sdf.parse(end);
                if(!stuStart.equals("") && (stuStart.after(dStart))) dStart = stuStart;
                if(!stuEnd.equals("") && (stuEnd.before(dEnd))) dEnd = stuEnd;
                long lStart2 = dStart.getTime();
                long lEnd2 = dEnd.getTime();
                for(long l = lStart2; l <= lEnd2; l+= MS_IN_DAY){
                    dt = new java.util.Date(l);
                    if (dt.getDay() == 0 || dt.getDay() == 6){
                        time += MS_IN_DAY;
                    }
                }
            }			

		}catch (SQLException sqle) {
			// Only SQLException is caught here, and the count reached so far is still returned.
			// Other exceptions, such as date parse errors, go to the caller, which logs them and
			// uses 0.
			miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","error at getTotalDays ");
			miscLogFile.logStackTrace(sa.getUserName(),"atSummaryReportLogic",sqle.getMessage(), sqle.getStackTrace());
		}
        // Integer division drops any partial day left in time.
        return (int)(time/MS_IN_DAY);
	}
	
	/**
	 * Returns nine SQL strings keyed query1 through query3_60. School is inserted as given, inside
	 * IN (...) or quotes. A grade that matches none of the listed values, such as "" or "13",
	 * leaves element blank, so those queries apply no grade flag.
	 */
	private HashMap create_queries(String district, String school, String grade, String year){
	    HashMap Querys = new HashMap();    
	    String element = "";
	    if ( grade.equals("00") ) {
	    	element = " AND clgr0 ='Y'";
        }
        if ( grade.equals("01") ) { 
        	element = " AND clgr1 ='Y'"; 
        }
        if ( grade.equals("02") ) {
        	element = " AND clgr2 ='Y'";
        }
        if ( grade.equals("03") ){
        	element = " AND clgr3 ='Y'";
        }
        if ( grade.equals("04") ){
        	element = " AND clgr4 ='Y'";
        }
        if ( grade.equals("05") ){
        	element = " AND clgr5 ='Y'";
        }
        if ( grade.equals("06") ){
        	element = " AND clgr6 ='Y'";
        }
        if ( grade.equals("07") ) {
        	element = " AND clgr7 ='Y'";
        }
        if ( grade.equals("08") ){
        	element = " AND clgr8 ='Y'";
        }
        if ( grade.equals("09") ) {
        	element = " AND clgr9 ='Y'";
        }
        if ( grade.equals("10") ) {
        	element = " AND clgr10 ='Y'";
        }
        if ( grade.equals("11") ) {
        	element = " AND clgr11 ='Y'";
        }
        if ( grade.equals("12") ) {
        	element = " AND clgr12 ='Y'";
        }
        if ( grade.equals("-1") ) {
        	element = " AND (clgrpk ='Y' OR clgrpkse ='Y' OR clgrpkinf ='Y')";
        }
//	QUERY.1
	    String query1 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND cltype ='10' AND clschool IN (" + school + ")" + element;
	    
   // QUERY.20
	    String query1_20 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND (cltype ='20' OR cltype ='30'" +
        " OR cltype ='50') AND clschool ='" + school + "'" + element;    
  // QUERY.60
	    String query1_60 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND cltype ='60' AND clschool IN (" + school + ")" + element;
	
	
    //QUERY.2
	    String query2 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND cltype ='10' AND clschool IN (" + school + ")";
	    
 //QUERY.20
	    String query2_20 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND (cltype ='20' OR cltype ='30'" +
        " OR cltype ='50') AND clschool IN (" + school + ")";    
 //QUERY.60
	    String query2_60 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND cltype ='60' AND clschool IN (" + school + ")" + element;
	
	
 //QUERY.3
	    String query3 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND cltype ='10' AND (clschool like" +
        " '70%' OR btrim(clschool) ='' OR clschool IS NULL)";
	    
//QUERY.20
	    String query3_20 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND (cltype ='20' OR cltype ='30'" +
        " OR cltype ='50') AND (clschool like" +
        " '70%' OR btrim(clschool) ='' OR clschool IS NULL)";    
//QUERY.60
	    String query3_60 = "SELECT clstart,clend FROM calendar WHERE clyear ='" + year + "'" +
        " AND cldistrict ='" + district + "' AND cltype ='60' AND clschool IN (" + school + ")" + element;
	    
	    // query2 and query2_20 drop the grade flag, and the query3 pair match school codes
	    // starting with 70 or blank. All three '60' queries use the same school IN list and grade
	    // flag.
	    Querys.put("query1", query1);
	    Querys.put("query1_20", query1_20);
	    Querys.put("query1_60", query1_60);
	    Querys.put("query2", query2);
	    Querys.put("query2_20", query2_20);
	    Querys.put("query2_60", query2_60);
	    Querys.put("query3", query3);
	    Querys.put("query3_20", query3_20);
	    Querys.put("query3_60", query3_60);
	    
	    return Querys;
	}
	
	/**
	 * Any parse failure is logged under the user's name and gives 0, so blank cells count as zero.
	 */
	private static int parseInt(String code, secAdd sa) {
		int value;
		try {
			value = Integer.parseInt(code);
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"atSummaryReportLogic","Error while doing parseInt");
			value = 0;
		}
		return value;
	}
	
	/**
	 * A non-null object must be a String, or the cast throws. It is trimmed, and the library
	 * StringUtil.scrub is then applied. If both arguments are null, the NullPointerException
	 * reaches the caller's catch.
	 */
	private static String formatData(Object object, Object sub) {
		String value = object != null 
				? ((String) object).trim() 
				: ((String) sub).trim();
		return com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value);
	}

	
}
