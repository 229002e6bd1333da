/*
 * Builds an at-risk student report for one district and school year from the stu0001 table. It
 * produces three things: a count grid by school and grade column, drill-down lists of the students
 * behind a grid cell, and the list of codes a user can pick. The public entry method chooses among
 * them by which key the params map holds. The count path and both list paths apply the same
 * filters (gender, ethnic list, students active on an as-of date) and the same at-risk test. The
 * count and the "other" list walk rows sorted by district and school and notice a school change by
 * comparing each row with the previous one. They then step the cursor back one row, which is why
 * each query runs on a scrollable result set.
 */
package TalveLio.stumaster;

import TalveLio.discipline.siDisciplineAuditLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Has only static methods and no fields, so each call keeps its state in locals and nothing
 * carries over between requests except through the connection passed in.
 */
public class stAtRiskMemLogic
{
  /*
	 * This class counts and lists the students at risk by school and grade.
	 * A student is at risk when he carries one of the selected spec, english
	 * proficiency, lunch or breakfast codes, or (optionally) is old for his grade.
	 */
//--------------------------------------------------------------------------
	/*require 3 params
	 * 1) con  the database connection
	 * 2) params HashMap
	 * 3) secAdd object
	 * return PamsData :
	 *  CountTable: the school/grade count table
	 *  mode: the student detail list for the selected school and column
	 *  codes: the codes that can be selected
	 */
	public static PamsData stAtRiskMemLogic(Connection con,HashMap params, secAdd add) {
        // The keys are tested in the order CountTable, mode, codes, so a map that holds more than
        // one gets only the first branch. A map with none of them gets back the empty PamsData
        // made here.
        PamsData result = new PamsData();
    	// One PCLDataLink wraps the caller's connection and is handed to every helper, so all
    	// queries and code-store lookups share that connection.
    	PCLDataLink dlink = new PCLDataLink(con);
    	HashMap tmp = new HashMap();
	// The count grid is nested: the single row of the result is the whole PamsData built by
	// codeList, with its own rows and headers, under the outer header "Main".
	if(params.containsKey("CountTable")){
		    		Vector head = new Vector();
		    		head.addElement("Main");
		    		result.get_ROWS().addElement(stAtRiskMemLogic.codeList(dlink,params,add));
		    		result.set_HEADER(head);
		    	}else if(params.containsKey("mode")){ 
		    		// SelectSchool is either a school code from the grid's first column or one of
		    		// the two pseudo codes specialList writes on its last rows. Those are "OTH"
		    		// for the OTHER row and "SUM" for the ALL SCHOOL row. SelectColumn is one of
		    		// the grid header names from getMainHeaders.
		    		String site = params.get("SelectSchool").toString().trim();
		    		site = site.trim();
		    		String lcode = params.get("SelectColumn").toString().trim();
		    		lcode = lcode.trim();
		    		// The "other" column and the OTHER row go to MakeNewDetailList, which lists
		    		// only at-risk students whose grade is outside the counted grade columns.
		    		// Every other cell goes to MakeDetailList.
		    		if(lcode.compareTo("other") == 0 || (site.compareTo("OTH") == 0)){
		    			result = stAtRiskMemLogic.MakeNewDetailList(dlink,params, add);
		    		}else{
		    			result = stAtRiskMemLogic.MakeDetailList(dlink,params, add);
		    		}
		    	}else if(params.containsKey("codes")){
		    		// Returns the selectable codes as rows of two strings, code then description,
		    		// under the headers the caller later reads back. specialList and the list
		    		// methods read the chosen codes from the "code" column of the CodesV table.
		    		result.set_ROWS(stAtRiskMemLogic.setCodePanel());
		    		Vector head = new Vector();
		    		head.add("code");
		    		head.add("desc");
		    		result.set_HEADER(head);
		    	}
		return result;
	} //end stAtRiskMemLogic--------------------------------------------------------------------
	
//--------------------------------------------------------------------------
	/*This is used to make the first the table that holds all 
	 * schools and the counts
	 */
	private static PamsData codeList(PCLDataLink dlink,HashMap params, secAdd sa){
		// Needs CurYear, CurDistrict, showRGI, Ethnic and ActiveOnDate in params. The call to
		// specialList below also needs IncludeOlder, Age and CodesV; a missing key makes toString
		// throw before any query runs.
		String 	schoolYear = params.get("CurYear").toString().trim(); 
		String 	District = params.get("CurDistrict").toString().trim(); 
		String showRGI = params.get("showRGI").toString().trim();
		boolean maleFlag = false;
		boolean femaleFlag = false;
		if(showRGI.equals("MALE")){ maleFlag = true;}
		else if (showRGI.equals("FEMALE")){ femaleFlag = true;}
		else { maleFlag = true; femaleFlag = true;}
		// The ethnic selection is turned into a quoted CSV. The value compared with "''" below
		// decides whether an ethnic filter is added at all.
		String ethnicS = StringUtil.formatCSV((String)params.get("Ethnic"));
		// The as-of date is parsed and re-formatted, then pasted into the query text as a literal
		// rather than bound as a parameter.
		String asOfDATE = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));
		//build query
    	String query = "Select distinct stdistrict, stschool, stethnic, stsidno, stgrade, stbreakfast, stenglishprof, "+
									"age(now(), stbirthdate) as age from stu0001 where styear = ?";
		 // Year and district are bound through args in this order. Any placeholders added later
		 // must be appended to args in the same order in which they appear in the text.
		 query = query +" and stdistrict = ?";
		 Vector args = new Vector();
		 args.addElement(schoolYear);
		 args.addElement(District);
		// Any showRGI value other than MALE or FEMALE adds no gender clause, so both genders are
		// counted.
		if(showRGI.equals("MALE")){query = query +" and stgender = 'M'";}
		if(showRGI.equals("FEMALE")){query = query +" and stgender = 'F'";}
		 // inList appends one bound value per ethnic code and returns the matching run of question
		 // marks. It must run here, after year and district, to keep args in step with the
		 // placeholders.
		 if(!ethnicS.equals("''")){
	    		query = query +" and stethnic in ("+inList(ethnicS, args)+")";
	     }
		// A student counts as active when he has not left by the as-of day and has entered on or
		// before it. A student who left on that very day is excluded; one who entered on it is
		// included.
		query = query +" and (stldate is null or stldate > '"+asOfDATE+"')" +
				" and (stedate is null or stedate <= '"+asOfDATE+"')";
		// specialList writes a school's row when the school column changes from one row to the
		// next, so rows of a school must be adjacent. This sort is what guarantees that.
		query = query + " order by stdistrict, stschool";
		miscLogFile.log(sa.getUserName(),"stAtRiskMemLogic",query);
		// getStus gives null when no student matched. specialList then returns an empty vector, so
		// the grid has no rows at all, not even OTHER or ALL SCHOOL.
		ResultSet tmpRS = getStus(dlink,query, args, sa);
		Vector list = specialList(dlink,tmpRS,params, sa);
		PamsData report = new PamsData();
		report.set_ROWS(list);
		// The 20 header names line up one to one with the 20 cells specialList puts in every row:
		// the school code, the name, inf, presch, prek, k, grades 01 to 12, other and total.
		report.set_HEADER(stAtRiskMemLogic.getMainHeaders());
		return report;
	}//-------------------------------------------------------------------------
	/**
	 * Splits a quoted CSV on commas, strips one pair of outer single quotes from each item and
	 * turns doubled quotes back into single ones. Each value is added to args, and the method
	 * returns as many comma-separated question marks as it added. For "'A','B''C'", args gains A
	 * and B'C and the result is "?,?".
	 */
	private static String inList(String csv, Vector args){
		StringBuffer marks = new StringBuffer();
		String[] items = csv.split(",");
		for(int i = 0; i < items.length; i++){
			String item = items[i].trim();
			// Only items at least two characters long that both start and end with a quote are
			// unwrapped. Any other item is bound exactly as it appears after trimming.
			if(item.length() > 1 && item.startsWith("'") && item.endsWith("'")){
				item = item.substring(1, item.length() - 1).replace("''", "'");
			}
			args.addElement(item);
			// The first mark has no comma before it. Three items give "?,?,?".
			marks.append(i == 0 ? "?" : ",?");
		}
		return marks.toString();
	}
	/**
	 * Runs a parameterised query and binds every arg with setString, so numeric-looking values
	 * such as the year are sent as text.
	 */
	private static ResultSet getStus(PCLDataLink dlink,String query, Vector args, secAdd sa){
		ResultSet myRS = null;
		try{
			// The scroll-insensitive type is needed because callers call first(), last() and
			// previous() on the returned set. A forward-only set would fail on those calls.
			PreparedStatement ps = dlink.getConnection().prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// JDBC parameter indexes start at 1, so args element i fills placeholder i + 1.
			for(int i = 0; i < args.size(); i++){
				ps.setString(i + 1, args.get(i).toString());
			}
			myRS = ps.executeQuery();
			// On success the set comes back with its cursor already on the first row. An empty
			// set, or any exception (logged together with the query), yields null, so callers read
			// null as "no rows".
			if(myRS.first()){  //rs.first() returns false when rs is empty!
				return myRS;
			}
		}catch(Exception rsEx){
			miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic",
					"Error 9: in 'getStusRS', rsEx is: " + rsEx);
			miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", "queryS is: " + query);
		}
		return null; //null when no records were found
	}
	/**
	 * Runs an unparameterised query through the link's own executeQuery. It returns the set
	 * positioned on its first row, or null when execution fails, when the set is empty, or when
	 * reading the first row throws.
	 */
	private static ResultSet getStus(PCLDataLink dlink,String query, secAdd sa){
		 boolean debug = false;
     	 // initialize..
	    	ResultSet myRS = null; 
		try 
		{
			String newQuery = query;
			try{
				myRS = dlink.executeQuery(newQuery,false);
				// debug is fixed to false, so the query is only logged on failure.
				if (debug) {miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", "queryS is: " + newQuery);}
	        	}
				catch(Exception rsEx) {
		        	miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
		        			"Error 9: in 'getStusRS', rsEx is: " + rsEx);
		        	miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
		        			"queryS is: " + newQuery);
					return null;
				}
				// check for count of 0
		        try  {
                	if(myRS.first()){  //rs.first() returns false when rs is empty!
                		return myRS;
                	}
		        	} catch(Exception processRSEx) {
		        		miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
		        				" Error 17: in 'getStus', exception processRSEx is:  "  + processRSEx);
		        		String msg =  "ERROR - No records were found for:\n\n";
		        		return null;
		        	}
		}
		catch(Exception RSEx) {
	 	miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
	        	"in 'getStus', exception RSEx is:  "  + RSEx);
	return myRS;
	    
	  } //end catch ex
	String msg =  "No records were found for:\n\n";
	return null; //null when no records were found
	}/*
	 * Count the at risk students for each School/Grade
	 * and add the OTHER and ALL SCHOOL rows at the end
	 */
	private static Vector specialList(PCLDataLink dlink,ResultSet stusRS, HashMap params, secAdd sa) {
    	// Builds the count grid, one row per school, from the student set sorted by district and
    	// school. Each student is tested for risk and counted in one grade column of the current
    	// school. When the school changes, the school's row is written and its counts are added to
    	// the ALL SCHOOL sums. Schools with no sponsor name go into OTHER instead of getting their
    	// own row. The OTHER and ALL SCHOOL rows are appended after the last school.
    	String 	schoolYear = params.get("CurYear").toString().trim(); //0
    	String 	district = params.get("CurDistrict").toString().trim(); //0
		Vector returnV = new Vector(1,1);
		// CodesV is the table of selected codes. It must have a "code" column, and a missing table
		// throws inside the loop; the catch below then returns the rows built so far.
		PamsData codeTable = (PamsData)params.get("CodesV");
		
		// Each collects comma-separated quoted values. After schools A and B are found missing,
		// missingSchool reads "'A', 'B'".
		String missingSchool = "";
       	String missingGrade = "";
       	// The as-of date decides which SPEC and LUNCH codes the code stores treat as current.
       	Date asofDate = siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim());
       	isInCodeStore inSpec  = null;
    	isInCodeStore inLunch  = null;
    	boolean checkAge = false;
    	// The age rule runs only when IncludeOlder is exactly the text "true".
    	String tempCheck = params.get("IncludeOlder").toString().trim();
    	if(tempCheck.equals("true")){
    		checkAge = true;
    	}
    	// A blank Age leaves the offset at 0. A non-numeric Age is logged and also leaves 0, so
    	// the count still runs.
    	int myAge = 0;
    	try{
    		if(!params.get("Age").toString().trim().equals("")){
    			myAge = Integer.parseInt(params.get("Age").toString().trim());
    		}
    	}catch(Exception numberption){
    		miscLogFile.logStackTrace(sa.getUserName(),"stAtRiskMemLogic", numberption.getMessage(),numberption.getStackTrace());
    	}//end catch
    	
	    try 
		{
			// The labeled block lets the null and error cases leave with break and fall through to
			// return the empty vector.
			stRiskMainLoop: 
			{
			    if (stusRS == null) {
			    	break stRiskMainLoop;
			    } // if rs is null there is nothing to count
					
			    try {
			    	// This first call only exists to catch and log a cursor failure. The next call
			    	// both positions the cursor and tests for an empty set.
			    	stusRS.first(); 
			    }
			    catch(Exception convertFirstEx) {
			    	miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
			    	"Error 38: in 'specialList', exception convertFirstEx is:  "  + convertFirstEx);
			        break stRiskMainLoop;
				}
				if (stusRS.first()) {//rs.first() returns false when rs is empty!
				    //process the first student
					
					inSpec  = new isInCodeStore(asofDate,dlink.getConnection(), district, "SPEC", "");
				    inLunch  = new isInCodeStore(asofDate,dlink.getConnection(), district, "LUNCH", "");
				    
					// Three sets of counters share one column layout. The plain ones (inc, pres,
					// prek, k, k1 to k12, kO, total) hold the current school. The O ones sum
					// schools without a sponsor name, and the S ones sum every school.
					String prevSite="";
					String dist="";
					String prevDist="";
					int inc = 0;
					int pres = 0;
					int prek = 0;
					int k1 = 0;
					int k2 = 0;
					int k3 = 0;
					int k = 0;
					
					int Oinc = 0;
					int Opres = 0;
					int Oprek = 0;
					int O1 = 0;
					int O2 = 0;
					int O3 = 0;
					int Ok = 0;
					int Sinc = 0;
					int Spres = 0;
					int Sprek = 0;
					int Sk1 = 0;
					int Sk2 = 0;
					int Sk3 = 0;
					int Sk = 0;
					int k4 = 0;
					int k5 = 0;
					int k6 = 0;
					int k7 = 0;
					int k8 = 0;
					int k9 = 0;
					int O4 = 0;
					int O5 = 0;
					int O6 = 0;
					int O7 = 0;
					int O8 = 0;
					int O9 = 0;
					int Sk4 = 0;
					int Sk5 = 0;
					int Sk6 = 0;
					int Sk7 = 0;
					int Sk8 = 0;
					int Sk9 = 0;
					int k10 = 0;
					int k11 = 0;
					int k12 = 0;
					int kO = 0;
					int O10 = 0;
					int O11 = 0;
					int O12 = 0;
					int OO = 0;
					int Sk10 = 0;
					int Sk11 = 0;
					int Sk12 = 0;
					int SkO = 0;
					
					int total = 0;
					int Stotal = 0;
					int Ototal = 0;
					
					
	            	stusRS.last(); //row count of the students
	                int rowCount = stusRS.getRow(); 
					int procCounter = 1;
					// last() and getRow() give the row count. The cursor must then be returned to
					// the first row before the do-while reads it.
					stusRS.first();
					String site;
					do {
					     //process the student
					   procCounter = procCounter +1;
		       			 boolean atRisk = false;
		       			 boolean se1 = false;
		       			 boolean se2 = false;
					Vector colsV = new Vector(1,1);
				    // A null or blank school becomes the empty string. That is also the value
				    // prevSite starts with, so the change test below never fires on the very first
				    // row.
				    site = stusRS.getString("stschool");
				    if (site == null || site.equals("")){site = "";}
				    site = site.trim();
		    		
		    		dist = stusRS.getString("stdistrict");
				    if (dist == null || dist.equals("")){dist = "";}
				    dist = dist.trim();
		    		
		    		// in case the next site in the record set is different we collect the counts and write them 
				    	   if(!site.equals(prevSite) && !prevSite.equals("")){ 
				    		   // The current row belongs to the next school but is not counted in
				    		   // this pass. Stepping back one row means the loop's next() returns
				    		   // to it, and prevSite has been updated by then. Trace with rows A,
				    		   // A, B: at B the A row is written and the cursor goes back to the
				    		   // second A. prevSite becomes B, next() lands on B again, and B is
				    		   // now counted under school B.
				    		   stusRS.previous();
				    		   procCounter = procCounter -1;
				    		   //get the name for this prevSite
				    		   String query = "Select spname from sponsor where spyear = ? and spdistrict = ? and ";
				    		   	query = query + " spschool = ? ";
				    		   Vector args = new Vector();
				    		   args.addElement(schoolYear);
				    		   args.addElement(prevDist);
				    		   args.addElement(prevSite);
				    		   // The school name comes from sponsor for the same year and the
				    		   // district of the finished school. Null means no sponsor row, and
				    		   // that school is sent to the missing-school branch.
				    		   ResultSet tmp = getStus(dlink,query, args, sa);
				    		   if(tmp != null){
				    		   String school = tmp.getString("spname");
				    		   // A sponsor row with a blank name shows the school code in the name
				    		   // column.
				    		   if (school == null || school.equals("")){school =prevSite;}
				    		   school = school.trim();
				    		   //load the vector and load the cols we collected
				    		   colsV = new Vector (1,1);
				    		   // The cell order must match getMainHeaders. FixZeros turns every
				    		   // zero count into an empty cell.
				    		   colsV.addElement(prevSite);
				    		   colsV.addElement(school);
				    		   colsV.addElement(FixZeros(String.valueOf(inc)));
				    		   colsV.addElement(FixZeros(String.valueOf(pres)));
				    		   colsV.addElement(FixZeros(String.valueOf(prek)));
				    		   colsV.addElement(FixZeros(String.valueOf(k)));
				    		   colsV.addElement(FixZeros(String.valueOf(k1)));
				    		   colsV.addElement(FixZeros(String.valueOf(k2)));
				    		   colsV.addElement(FixZeros(String.valueOf(k3)));
				    		   colsV.addElement(FixZeros(String.valueOf(k4)));
				    		   colsV.addElement(FixZeros(String.valueOf(k5)));
				    		   colsV.addElement(FixZeros(String.valueOf(k6)));
				    		   colsV.addElement(FixZeros(String.valueOf(k7)));
				    		   colsV.addElement(FixZeros(String.valueOf(k8)));
				    		   colsV.addElement(FixZeros(String.valueOf(k9)));
				    		   colsV.addElement(FixZeros(String.valueOf(k10)));
				    		   colsV.addElement(FixZeros(String.valueOf(k11)));
				    		   colsV.addElement(FixZeros(String.valueOf(k12)));
				    		   colsV.addElement(FixZeros(String.valueOf(kO)));
				    		   colsV.addElement(FixZeros(String.valueOf(total)));
				    		   
				    		   returnV.addElement(colsV);
				    		   //add up the counts for ALL SCHOOL
				    		   Sinc = Sinc + Integer.parseInt(inc+"");
				    		   // Each parseInt(x + "") turns the int into text and back, which
				    		   // yields the same value.
				    		   Spres = Spres + Integer.parseInt(pres+"");
				    		   Sprek = Sprek + Integer.parseInt(prek+"");
				    		   Sk = Sk + Integer.parseInt(k+"");
				    		   Sk1 = Sk1 + Integer.parseInt(k1+"");
				    		   Sk2 = Sk2 + Integer.parseInt(k2+"");
				    		   Sk3 = Sk3 + Integer.parseInt(k3+"");
				    		   Sk4 = Sk4 + Integer.parseInt(k4+"");
				    		   Sk5 = Sk5 + Integer.parseInt(k5+"");
				    		   Sk6 = Sk6 + Integer.parseInt(k6+"");
				    		   Sk7 = Sk7 + Integer.parseInt(k7+"");
				    		   Sk8 = Sk8 + Integer.parseInt(k8+"");
				    		   Sk9 = Sk9 + Integer.parseInt(k9+"");
				    		   Sk10 = Sk10 + Integer.parseInt(k10+"");
				    		   Sk11 = Sk11 + Integer.parseInt(k11+"");
				    		   Sk12 = Sk12 + Integer.parseInt(k12+"");
				    		   SkO = SkO + Integer.parseInt(kO+"");
				    		   Stotal = Stotal + Integer.parseInt(total+"");
				    		 //zero out counts for next school
				    			
				    		   k1 = 0;
				    		   // Clearing the counters after the row is written keeps one school's
				    		   // counts out of the next school's row.
				    		   k2 = 0;
				    		   k3 = 0;
				    		   k = 0;
				    		   k4 = 0;
				    		   k5 = 0;
				    		   k6 = 0;
				    		   k7 = 0;
				    		   k8 = 0;
				    		   k9 = 0;
				    		   k10 = 0;
				    		   k11 = 0;
				    		   k12 = 0;
				    		   kO = 0;
				    		   inc = 0;
				    		   pres = 0;
				    		   prek = 0;
				    		   total = 0;
				    		   }else{
				    			   // A school without a sponsor row gets no row of its own. Its
				    			   // counts go into both OTHER and ALL SCHOOL, so ALL SCHOOL
				    			   // equals the listed schools plus OTHER. If school A shows total
				    			   // 4 and school B is missing with total 3, OTHER shows 3 and ALL
				    			   // SCHOOL shows 7.
				    			   if(missingSchool.compareTo("") == 0){
				    				   missingSchool = missingSchool +"'"+prevSite+"'";
				    			   }else{
				    				   missingSchool = missingSchool +", '"+ prevSite+"'";
				    			   } 
				    			   //school is missing so the counts go to ALL SCHOOL and OTHER
				    			   Sinc = Sinc + Integer.parseInt(inc+"");
				    			   Spres = Spres + Integer.parseInt(pres+"");
				    			   Sprek = Sprek + Integer.parseInt(prek+"");
				    			   Sk = Sk + Integer.parseInt(k+"");
				    			   Sk1 = Sk1 + Integer.parseInt(k1+"");
				    			   Sk2 = Sk2 + Integer.parseInt(k2+"");
				    			   Sk3 = Sk3 + Integer.parseInt(k3+"");
				    			   Sk4 = Sk4 + Integer.parseInt(k4+"");
				    			   Sk5 = Sk5 + Integer.parseInt(k5+"");
				    			   Sk6 = Sk6 + Integer.parseInt(k6+"");
				    			   Sk7 = Sk7 + Integer.parseInt(k7+"");
				    			   Sk8 = Sk8 + Integer.parseInt(k8+"");
				    			   Sk9 = Sk9 + Integer.parseInt(k9+"");
				    			   Sk10 = Sk10 + Integer.parseInt(k10+"");
				    			   Sk11 = Sk11 + Integer.parseInt(k11+"");
				    			   Sk12 = Sk12 + Integer.parseInt(k12+"");
				    			   SkO = SkO + Integer.parseInt(kO+"");
				    			   Stotal = Stotal + Integer.parseInt(total+"");
				    			   //add up the totals for OTHER
				    			   O1 = O1 +k1;
				    			   O2 = O2 +k2;
				    			   O3 = O3 +k3;
				    			   Ok = Ok +k;
				    			   O4 = O4 +k4;
				    			   O5 = O5 +k5;
				    			   O6 = O6 +k6;
				    			   O7 = O7 +k7;
				    			   O8 = O8 +k8;
				    			   O9 = O9 +k9;
				    			   O10 = O10 +k10;
				    			   O11 = O11 +k11;
				    			   O12 = O12 +k12;
				    			   OO = OO +kO;
				    			   Oinc = Oinc +inc;
				    			   Opres = Opres +pres;
				    			   Oprek = Oprek +prek;
				    			   Ototal = Ototal +total;
				    			   //zero out counts for next school
				    			   k1 = 0;
				    			   k2 = 0;
				    			   k3 = 0;
				    			   k = 0;
				    			   k4 = 0;
				    			   k5 = 0;
				    			   k6 = 0;
				    			   k7 = 0;
				    			   k8 = 0;
				    			   k9 = 0;
				    			   k10 = 0;
				    			   k11 = 0;
				    			   k12 = 0;
				    			   kO = 0;
				    			   inc = 0;
				    			   pres = 0;
				    			   prek = 0;
				    			   total = 0;
				    		   }

				    	   }else{
				    		     //This is still the same school we are counting so collect as we go
				    		   
				    		  	 String sidno = stusRS.getString("stsidno");
							     if (sidno == null || sidno == ""){sidno = "";}
							     sidno = sidno.trim();
								 
								 String grade = stusRS.getString("stgrade");
							     if (grade == null || grade == ""){grade = "";}
							     grade = grade.trim();
								 // getCodes returns all of the student's SPEC codes as one string.
								 // The risk tests below search it by substring.
								 String specCodes  = inSpec.getCodes(sidno);
							     // The two flags are set independently here, so a student can
							     // carry both. In the grade buckets below, SE1 is tested first and
							     // wins.
							     if(specCodes.contains("SE1")){se1 = true;}
							     if(specCodes.contains("SE2")){se2 = true;}
								 String english = stusRS.getString("stenglishprof");
							     if (english == null || english == ""){english = "";}
							     english = english.trim();
							     String lunch =  inLunch.getCode(sidno);
							     // A student with no current lunch code is treated as having
							     // "LU3". That value can then match a selected code like any real
							     // one.
							     if(lunch == null){lunch = "LU3";}
							     if(lunch.equals("")){lunch = "LU3";}
							     
								 String breakfast = stusRS.getString("stbreakfast");
							     if (breakfast == null || breakfast == ""){breakfast = "";}
							     breakfast = breakfast.trim();
								 // The age rule flags a student whose age is more than grade + Age
								 // + 2 years. With grade "05" and Age 1 the limit is 8, so age 9
								 // is flagged and age 8 is not.
								 if(checkAge){
									 String age = stusRS.getString("age");
								     if (age == null || age == ""){age = "";}
								    // Only the first two characters of a longer age text are kept,
								    // then trimmed. A text that starts "9 years" gives "9", and
								    // one that starts "12 years" gives "12".
								    if(age.length() > 3){
								    	age = age.substring(0, 2);
								    	age = age.trim();
								    }
								    if(age.length() > 0){
								     	 try{
								     		 // A grade such as "-1" parses, while a non-numeric
								     		 // grade or age throws. The empty catch then skips the
								     		 // age rule and the code test decides.
								     		 int ageI = Integer.parseInt(age);
								     		int gradeI = Integer.parseInt(grade);
								     		if(ageI > (gradeI + myAge + 2)){
							     			atRisk = true;
							     			}
								     	 }catch(Exception e){}
							     }
								 }//end if checkAge
								 // The code test runs only when the age rule has not already
								 // flagged the student. It stops at the first selected code that
								 // matches the spec text, english proficiency, lunch code or
								 // breakfast value.
								 if(!atRisk){
								 for(int xx = 0; xx < codeTable.getRowCount(); xx++){
								 int index = codeTable.getColumnIndex("code");
								 
								 String code =codeTable.getRow(xx).get(index).toString().trim();
						    	 //test the spec, english, lunch and breakfast codes
						    	 if(specCodes.contains(code)){atRisk = true;break;}
						    	 if(english.compareTo(code) == 0){atRisk = true;break;}
						    	 if(lunch.compareTo(code) == 0){atRisk = true;break;}
						    	 if(breakfast.compareTo(code) == 0){atRisk = true;break;}
						    	 }//end for loop
								 }
						     if(atRisk){
						     
						         // Each at-risk student lands in exactly one column. Grades "01"
						         // to "12" and "00" have their own columns. Grade "-1" goes to
						         // pres when SE1 is present, otherwise to inc when SE2 is present,
						         // otherwise to prek. Any other grade, including a blank one, goes
						         // to kO.
						         if (grade.equals("01")) {k1 = k1+1;}
						         else if (grade.equals("02")) {k2 = k2+1;}
						         else if (grade.equals("03")) {k3 = k3+1;}
						         else if (grade.equals("04")) {k4 = k4+1;}
						         else if (grade.equals("05")) {k5 = k5+1;}
						         else if (grade.equals("06")) {k6 = k6+1;}
						         else if (grade.equals("07")) {k7 = k7+1;}
						         else if (grade.equals("08")) {k8 = k8+1;}
						         else if (grade.equals("09")) {k9 = k9+1;}
						         else if (grade.equals("10")) {k10 = k10+1;}
						         else if (grade.equals("11")) {k11 = k11+1;}
						         else if (grade.equals("12")) {k12 = k12+1;}
						         else if (grade.equals("00")) {k = k+1;}
						         else if (grade.equals("-1") && (se1)) {pres = pres+1;}
						         else if (grade.equals("-1") && (se2)) {inc = inc+1;}
						         else if (grade.equals("-1")) {prek = prek+1;}
						         
						         else {
						        	 // An unexpected grade is recorded in missingGrade each time
						        	 // it occurs, so repeats appear more than once.
						        	 if(missingGrade.compareTo("") == 0){
		        			    		 missingGrade = missingGrade +"'"+grade+"'";
		        			    	 }else{
			        			    	 missingGrade = missingGrade +", '"+ grade+"'";
		        			    	 } 
						        	 kO = kO+1;
						         }
						         // total counts every at-risk student of the school once, whatever
						         // column he landed in. It therefore equals the sum of the
						         // school's other columns.
						         total = total+1;
						     }//end at risk
								     
				    	   } //end else the codes have the same stschool
				    	   // Also runs after a step-back. The re-read row then matches prevSite
				    	   // and is counted in the else branch.
				    	   prevSite = site; // a new prev site for the next site
				    	   prevDist = dist;
				}while (stusRS.next());
				     
				// one more time for the last school
				Vector colsV = new Vector(1,1);
				// The loop ends before the last school's row is written, so it is written here.
				// After the loop, site and dist still hold the last row's values, which equal
				// prevSite and prevDist.
				String query = "Select spname from sponsor where spyear = ? and spdistrict = ? and ";
	    		   	query = query + " spschool = ? ";
	    		 Vector args = new Vector();
	    		 args.addElement(schoolYear);
	    		 args.addElement(dist);
	    		 args.addElement(site);
	    		 ResultSet tmp = getStus(dlink,query, args, sa);
	    		 if(tmp != null){
	    		String school = tmp.getString("spname");
	    		   // Same fallback as in the loop: a blank sponsor name shows the school code.
	    		   if (school == null || school.equals("")){school =prevSite;}
	    		   school = school.trim();
	    		   colsV = new Vector (1,1);
	    		   colsV.addElement(prevSite);
	    		   colsV.addElement(school);
	    		   colsV.addElement(FixZeros(String.valueOf(inc)));
	    		   colsV.addElement(FixZeros(String.valueOf(pres)));
	    		   colsV.addElement(FixZeros(String.valueOf(prek)));
	    		   colsV.addElement(FixZeros(String.valueOf(k)));
	    		   colsV.addElement(FixZeros(String.valueOf(k1)));
	    		   colsV.addElement(FixZeros(String.valueOf(k2)));
	    		   colsV.addElement(FixZeros(String.valueOf(k3)));
	    		   colsV.addElement(FixZeros(String.valueOf(k4)));
	    		   colsV.addElement(FixZeros(String.valueOf(k5)));
	    		   colsV.addElement(FixZeros(String.valueOf(k6)));
	    		   colsV.addElement(FixZeros(String.valueOf(k7)));
	    		   colsV.addElement(FixZeros(String.valueOf(k8)));
	    		   colsV.addElement(FixZeros(String.valueOf(k9)));
	    		   colsV.addElement(FixZeros(String.valueOf(k10)));
	    		   colsV.addElement(FixZeros(String.valueOf(k11)));
	    		   colsV.addElement(FixZeros(String.valueOf(k12)));
	    		   colsV.addElement(FixZeros(String.valueOf(kO)));
	    		   colsV.addElement(FixZeros(String.valueOf(total)));
	    		   returnV.addElement(colsV);
	    		   //add up the counts for ALL SCHOOL
	    		   Sinc = Sinc + Integer.parseInt(inc+"");
	    		   Spres = Spres + Integer.parseInt(pres+"");
	    		   Sprek = Sprek + Integer.parseInt(prek+"");
	    		   Sk = Sk + Integer.parseInt(k+"");
	    		   Sk1 = Sk1 + Integer.parseInt(k1+"");
	    		   Sk2 = Sk2 + Integer.parseInt(k2+"");
	    		   Sk3 = Sk3 + Integer.parseInt(k3+"");
	    		   Sk4 = Sk4 + Integer.parseInt(k4+"");
	    		   Sk5 = Sk5 + Integer.parseInt(k5+"");
	    		   Sk6 = Sk6 + Integer.parseInt(k6+"");
	    		   Sk7 = Sk7 + Integer.parseInt(k7+"");
	    		   Sk8 = Sk8 + Integer.parseInt(k8+"");
	    		   Sk9 = Sk9 + Integer.parseInt(k9+"");
	    		   Sk10 = Sk10 + Integer.parseInt(k10+"");
	    		   Sk11 = Sk11 + Integer.parseInt(k11+"");
	    		   Sk12 = Sk12 + Integer.parseInt(k12+"");
	    		   SkO = SkO + Integer.parseInt(kO+"");
	    		   Stotal = Stotal + Integer.parseInt(total+"");
				}else{
					// Same rule as in the loop: the last school without a sponsor row is folded
					// into both OTHER and ALL SCHOOL.
					if(missingSchool.compareTo("") == 0){
		    			 missingSchool = missingSchool +"'"+prevSite+"'";
		    		 }else{
		    			 missingSchool = missingSchool +", '"+ prevSite+"'";
		    		 } 
					//if school is missing so we take the counts and add to total of other
					//add up the counts for ALL SCHOOL
		   		   Sinc = Sinc + Integer.parseInt(inc+"");
		    		   Spres = Spres + Integer.parseInt(pres+"");
		    		   Sprek = Sprek + Integer.parseInt(prek+"");
		    		   Sk = Sk + Integer.parseInt(k+"");
		    		   Sk1 = Sk1 + Integer.parseInt(k1+"");
		    		   Sk2 = Sk2 + Integer.parseInt(k2+"");
		    		   Sk3 = Sk3 + Integer.parseInt(k3+"");
		    		   Sk4 = Sk4 + Integer.parseInt(k4+"");
		    		   Sk5 = Sk5 + Integer.parseInt(k5+"");
		    		   Sk6 = Sk6 + Integer.parseInt(k6+"");
		    		   Sk7 = Sk7 + Integer.parseInt(k7+"");
		    		   Sk8 = Sk8 + Integer.parseInt(k8+"");
		    		   Sk9 = Sk9 + Integer.parseInt(k9+"");
		    		   Sk10 = Sk10 + Integer.parseInt(k10+"");
		    		   Sk11 = Sk11 + Integer.parseInt(k11+"");
		    		   Sk12 = Sk12 + Integer.parseInt(k12+"");
		    		   SkO = SkO + Integer.parseInt(kO+"");
		    		   Stotal = Stotal + Integer.parseInt(total+"");
		    		   //add up the totals for OTHER
		    		   O1 = O1 +k1;
		    		   O2 = O2 +k2;
		    		   O3 = O3 +k3;
		    		   Ok = Ok +k;
		    		   O4 = O4 +k4;
		    		   O5 = O5 +k5;
		    		   O6 = O6 +k6;
		    		   O7 = O7 +k7;
		    		   O8 = O8 +k8;
		    		   O9 = O9 +k9;
		    		   O10 = O10 +k10;
		    		   O11 = O11 +k11;
		    		   O12 = O12 +k12;
		    		   OO = OO +kO;
		    		   Oinc = Oinc +inc;
		    		   Opres = Opres +pres;
		    		   Oprek = Oprek +prek;
		    		   Ototal = Ototal +total;
				}
					
					    		   //load the vector and load the cols we collected
					    		   colsV = new Vector (1,1);
					    		   // The OTHER row is written whenever the set had rows and no
					    		   // exception occurred, even when no school was missing. All its
					    		   // cells are then empty because of FixZeros. "OTH" in the first
					    		   // cell is the SelectSchool value the entry method routes to
					    		   // MakeNewDetailList.
					    		   colsV.addElement("OTH");
					    		   colsV.addElement("OTHER");
					    		   colsV.addElement(FixZeros(String.valueOf(Oinc)));
					    		   colsV.addElement(FixZeros(String.valueOf(Opres)));
					    		   colsV.addElement(FixZeros(String.valueOf(Oprek)));
					    		   colsV.addElement(FixZeros(String.valueOf(Ok)));
					    		   colsV.addElement(FixZeros(String.valueOf(O1)));
					    		   colsV.addElement(FixZeros(String.valueOf(O2)));
					    		   colsV.addElement(FixZeros(String.valueOf(O3)));
					    		   colsV.addElement(FixZeros(String.valueOf(O4)));
					    		   colsV.addElement(FixZeros(String.valueOf(O5)));
					    		   colsV.addElement(FixZeros(String.valueOf(O6)));
					    		   colsV.addElement(FixZeros(String.valueOf(O7)));
					    		   colsV.addElement(FixZeros(String.valueOf(O8)));
					    		   colsV.addElement(FixZeros(String.valueOf(O9)));
					    		   colsV.addElement(FixZeros(String.valueOf(O10)));
					    		   colsV.addElement(FixZeros(String.valueOf(O11)));
					    		   colsV.addElement(FixZeros(String.valueOf(O12)));
					    		   colsV.addElement(FixZeros(String.valueOf(OO)));
					    		   colsV.addElement(FixZeros(String.valueOf(Ototal)));
					    		   
					    		   returnV.addElement(colsV);
					    		   colsV = new Vector (1,1);
					    		   // "SUM" in the first cell is the SelectSchool value the list
					    		   // queries treat as "all schools".
					    		   colsV.addElement("SUM");
					    		   colsV.addElement("ALL SCHOOL");
					    		   colsV.addElement(FixZeros(String.valueOf(Sinc)));
					    		   colsV.addElement(FixZeros(String.valueOf(Spres)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sprek)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk1)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk2)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk3)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk4)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk5)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk6)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk7)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk8)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk9)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk10)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk11)));
					    		   colsV.addElement(FixZeros(String.valueOf(Sk12)));
					    		   colsV.addElement(FixZeros(String.valueOf(SkO)));
					    		   colsV.addElement(FixZeros(String.valueOf(Stotal)));
					    		   
					    		   returnV.addElement(colsV);
				} //end rs.first()
			} //end main loop
	} catch(Exception convertRSEx) {
			// Any read error ends the count. The school rows written so far are returned, without
			// the OTHER and ALL SCHOOL rows if the error came before them.
			miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
				"Error 39: in 'sblcList', exception convertRSEx is:  "  + convertRSEx);
			miscLogFile.logStackTrace(sa.getUserName(), "stAtRiskMemLogic", convertRSEx.getMessage(),convertRSEx.getStackTrace());
		return returnV;
	}
	    
	  return returnV;
	} //ends specialList--------------------------------------------------------------------
	/**
	 * Blanks zero counts so the grid only shows non-empty cells. Any other value passes through
	 * after scrub.
	 */
	private static String FixZeros(String temp){
		 temp = StringUtil.scrub(temp);
		 if(temp.equals("0")){temp = "";}
		 return temp;
	}
	private static Vector getMainHeaders(){
		Vector head = new Vector();
		head.addElement("stschool"); head.addElement("SchoolName");
		head.addElement("inf"); head.addElement("presch");
		head.addElement("prek"); head.addElement("k");
		head.addElement("01");head.addElement("02");
		head.addElement("03");head.addElement("04");
		head.addElement("05");head.addElement("06");
		head.addElement("07");head.addElement("08");
		head.addElement("09");head.addElement("10");
		head.addElement("11");head.addElement("12");
		head.addElement("other");head.addElement("total");
		return head;
	}
	
	/**
	 * Lists the at-risk students behind one grid cell. SelectSchool narrows the query to one
	 * school unless it is SUM, and SelectColumn narrows it to one stored grade. detailList then
	 * applies the risk test and the inf, presch and prek splits.
	 */
	private static PamsData MakeDetailList(PCLDataLink dlink,HashMap params, secAdd sa){
		PamsData tableData = new PamsData();
		String 	schoolYear = params.get("CurYear").toString().trim(); //0
    	String 	District = params.get("CurDistrict").toString().trim(); //0
    	String showRGI = params.get("showRGI").toString().trim();
    	 boolean maleFlag = false ;
    	 boolean femaleFlag = false;
    	 if(showRGI.equals("MALE")){ maleFlag = true;}
		 else if (showRGI.equals("FEMALE")){ femaleFlag = true;}
		 else { maleFlag = true; femaleFlag = true;}
    	 String ethnicS = StringUtil.formatCSV((String)params.get("Ethnic"));
    	 String asOfDATE = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));
		String missingGrade = "''";
       	String missingSchool = "''";
       	String site = params.get("SelectSchool").toString().trim(); //
		//get rid of the spaces
		site = site.trim();
		String lcode = params.get("SelectColumn").toString().trim();
		lcode = lcode.trim();
		
		// No distinct is used here, unlike the count query, and the name, gender and ethnic
		// columns are added for the list.
		String query = "Select stdistrict, stschool, stethnic, stsidno, stgrade, stbreakfast, " +
				"stenglishprof,  age(now(), stbirthdate) as age, stfname, stlname, stmidname," +
				"stgender, stethnic  from stu0001 where styear = ?";
    	query = query +" and stdistrict = ?";
    	Vector args = new Vector();
    	args.addElement(schoolYear);
    	args.addElement(District);
		// SUM, the ALL SCHOOL row, lists students of every school, so no school placeholder is
		// bound.
		if(site.compareTo("SUM") == 0 || (site.compareTo("OTH") == 0)){
			//we want all the schools, nothing else to qualify
		}else{
			query = query + " and stschool = ?  ";
			args.addElement(site);
		}
				
				// The active-on-date rule is the same as in the count, so a listed student is one
				// the count could have included.
				query = query +" and (stldate is null or stldate > '"+asOfDATE+"')" +
						" and (stedate is null or stedate <= '"+asOfDATE+"')";
				if(showRGI.equals("MALE")){query = query +" and stgender = 'M'";}
				if(showRGI.equals("FEMALE")){query = query +" and stgender = 'F'";}
				 // The ethnic placeholders come after the optional school placeholder, which
				 // matches the order of their values in args.
				 if(!ethnicS.equals("''")){
			    		query = query +" and stethnic in ("+inList(ethnicS, args)+")";
			     }
			    // inf, presch and prek share the grade "-1" filter. detailList separates them by
			    // spec code. Any column with no branch here, such as "total", adds no grade
			    // filter, so all at-risk students of the school are listed.
			    if(lcode.compareTo("inf") == 0){
			    	query = query + "and stgrade = '-1' ";
			    }else if(lcode.compareTo("presch") == 0){
			    	query = query + "and stgrade = '-1' ";
			    }else if(lcode.compareTo("prek") == 0){
			   	query = query + "and stgrade = '-1' ";
			    }else if(lcode.compareTo("k") == 0){
			   	query = query + "and stgrade = '00' ";
			    }else if(lcode.compareTo("01") == 0){
			   	query = query + "and stgrade = '01' ";
			    }else if(lcode.compareTo("02") == 0){
			   	query = query + " and stgrade = '02' ";
			    }else if(lcode.compareTo("03") == 0){
			   	query = query + "and stgrade = '03' ";
			    }else if(lcode.compareTo("04") == 0){
			   	query = query + "and stgrade = '04' ";
			    }else if(lcode.compareTo("05") == 0){
			   	query = query + "and stgrade = '05' ";
			    }else if(lcode.compareTo("06") == 0){
			   	query = query + "and stgrade = '06' ";
			    }else if(lcode.compareTo("07") == 0){
			   	query = query + "and stgrade = '07' ";
			    }else if(lcode.compareTo("08") == 0){
			   	query = query + "and  stgrade = '08' ";
			    }else if(lcode.compareTo("09") == 0){
			    	query = query + "and stgrade = '09'";
			     }else if(lcode.compareTo("10") == 0){
			    	query = query + "and stgrade = '10'";
			    }else if(lcode.compareTo("11") == 0){
			    	query = query + "and stgrade = '11'";
			    }else if(lcode.compareTo("12") == 0){
			    	query = query + "and stgrade = '12'";
			    }else if(lcode.compareTo("other") == 0){
			    	//no grade filter
			    }
		
		// Sorting by last, first and middle name, then id, gives the alphabetical list. The count
		// query's school order is not needed because detailList does not track schools.
		query = query + " order by stlname, stfname, stmidname, stsidno";
		// A null set from an empty or failed query makes detailList return an empty vector, so the
		// table has headers only.
		ResultSet tmp = getStus(dlink,query, args, sa);
		
		
	try{
		Vector List = new Vector();
		List = detailList(tmp,dlink,params,lcode, sa);
		
		// The whole row vector is written to the log on every call.
		miscLogFile.log(sa.getUserName(),"stAtRiskMemLogic","List: "+ List);
		tableData.set_ROWS(List);
	}catch(Exception dnd){
	miscLogFile.log(sa.getUserName(),"stAtRiskMemLogic","Table Error 4: "+ dnd);
	miscLogFile.logStackTrace(sa.getUserName(),"stAtRiskMemLogic", dnd.getMessage(),dnd.getStackTrace());
	}
			
	// Headers are set even after an error, so the caller always gets the eight column names.
	tableData.set_HEADER(getDetailHeaders());
	return tableData;
	}
	/**
	 * Turns the student set into eight-column rows for the at-risk students and adds a blank row
	 * and a "Total: n" row at the end. The inf and presch columns keep only students with SE2 or
	 * SE1, and prek drops both. This mirrors how specialList splits grade "-1".
	 */
	private static Vector detailList(ResultSet stusRS,PCLDataLink dlink,HashMap params, String lcode, secAdd sa){
		Vector returnV = new Vector(1,1);
		boolean atRisk = false;

		String Empty = "";
		String District = params.get("CurDistrict").toString().trim(); //0
		Date asofDate = siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim());
		boolean checkAge = false;
    	String tempCheck = params.get("IncludeOlder").toString().trim();
    	if(tempCheck.equals("true")){
    		checkAge = true;
    	}
    	int myAge = 0;
    	try{
    		if(!params.get("Age").toString().trim().equals("")){
    			myAge = Integer.parseInt(params.get("Age").toString().trim());
    		}
    	}catch(Exception numberption){
    		miscLogFile.logStackTrace(sa.getUserName(),"stAtRiskMemLogic",numberption.getMessage(),numberption.getStackTrace());
    	}//end catch
		// The same CodesV table as in the count, read through its "code" column.
		PamsData codeTable = (PamsData)params.get("CodesV");
		
		try 
		{
			stRiskMainLoop: 
			{
			    if (stusRS == null) {
			    	break stRiskMainLoop;
			    } // if rs is null there is nothing to list
					
			    try {
			    	stusRS.first(); 
			    }
			    catch(Exception convertFirstEx) {
			    	miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
			    	"Error 38: in 'specialList', exception convertFirstEx is:  "  + convertFirstEx);
			    	miscLogFile.logStackTrace(sa.getUserName(), "stAtRiskMemLogic",convertFirstEx.getMessage(),convertFirstEx.getStackTrace());
			        break stRiskMainLoop;
				}
				// getStus never returns an empty set, so this else branch is reached only when the
				// set arrives some other way. It returns no rows and no total line.
				if (stusRS.first()) {//rs.first() returns false when rs is empty!
				    //process the first student
					
            	stusRS.last(); //row count of the students
                int rowCount = stusRS.getRow(); 
				int count = 0;
				int total = 0; 
				int procCounter = 1;
				stusRS.first();
				boolean se1 = false;
				boolean se2 = false;
				boolean checkSe = false;
				
				// Only the prek column removes SE1 and SE2 students. The risk test still runs for
				// them first.
				if(lcode.compareTo("prek") == 0){
					checkSe = true;
				}
				// The stores are built after the empty checks and use the same district and as-of
				// date as the count.
				isInCodeStore inSpec  = new isInCodeStore(asofDate,dlink.getConnection(), District, "SPEC", "");
			    isInCodeStore inLunch  = new isInCodeStore(asofDate,dlink.getConnection(), District, "LUNCH", "");
				// continue in a do-while jumps to the next() test, so a skipped student still
				// advances the cursor.
				stRiskLookerLoop: do {
					     //process the student
		       			 String sidno = "";
		       			 atRisk = false;
						 se1 = false;
						 se2 = false;
			    	     String last ="";
			    	     String mid =  "";
			    	     String first =  "";
			    	     String grade =  "";
			    	     String gender =  "";
			    	     String ethnic =  "";
			    	     String site =  "";
			    	     String lunch =  "";
					     String SpecCodes = "";
					Vector colsV = new Vector(1,1);
				    site = stusRS.getString("stschool");
				    if (site == null || site.equals("")){site = "";}
				    site = site.trim();
				    	last = stusRS.getString("stlname");
				    	if (last == null || last.equals(Empty)){last = "";}
						 last = last.trim();
						 first = stusRS.getString("stfname");
						 if (first == null || first.equals(Empty)){first = "";}
						 first = first.trim();
						 mid = stusRS.getString("stmidname");
						 if (mid == null || mid.equals(Empty)){mid = "";}
						 mid = mid.trim();
						 // A middle name longer than one character becomes its initial with a
						 // period, so "Ann" gives "A.". A single character stays as it is, without
						 // the period.
						 if(mid.length() > 1){
							 mid = mid.substring(0, 1) + ".";
						 }
						 sidno = stusRS.getString("stsidno");
						 if (sidno == null || sidno.equals(Empty)){sidno = "";}
						 sidno = sidno.trim();
						 grade = stusRS.getString("stgrade");
						 if (grade == null || grade.equals(Empty)){grade = "";}
						 grade = grade.trim();
						 gender = stusRS.getString("stgender");
						 if (gender == null || gender.equals(Empty)){gender = "";}
						 gender = gender.trim();
						 ethnic = stusRS.getString("stethnic");
						 if (ethnic == null || ethnic.equals(Empty)){ethnic = "";}
						 ethnic = ethnic.trim();
						 
						 // getCode here, where the count used getCodes. With else-if, se2 is set
						 // only when SE1 is absent, so SE1 wins as it does in the count's grade
						 // buckets.
						 SpecCodes  = inSpec.getCode(sidno);
						 if(SpecCodes.contains("SE1")){se1 = true;}
						 else if(SpecCodes.contains("SE2")){se2 = true;}
						 
						 // the infant column lists SE2 students only, the preschool column SE1 students only
						 if(lcode.compareTo("inf") == 0){
							 if(!se2){
								 continue stRiskLookerLoop;
							 }
							 
						 }else if(lcode.compareTo("presch") == 0){
								 if(!se1){
									 continue stRiskLookerLoop;
								 }
								 
							 }
						 //we will test below for the codes (SE1 SE2 EL1 EL2 EL3 FRL LI4 stbreak stenglish )
						 String english = stusRS.getString("stenglishprof");
					     if (english == null || english.equals(Empty)){english = "";}
					     english = english.trim();
					     // No "LU3" default is applied here. The lunch cell shows exactly what the
					     // store returns.
					     lunch =  inLunch.getCode(sidno);
						 String breakfast = stusRS.getString("stbreakfast");
					     if (breakfast == null || breakfast.equals(Empty)){breakfast = "";}
					     breakfast = breakfast.trim(); 
				    	
					     // The age rule and its two-character parse are the same as in
					     // specialList, using the same Age offset.
					     if(checkAge){
							 String age = stusRS.getString("age");
						     if (age == null || age.equals(Empty)){age = "";}
						     if(age.length() > 3){
						    	age = age.substring(0, 2);
						    	age = age.trim();
						     }
						     if(age.length() > 0){
						     	 try{
						     		 int ageI = Integer.parseInt(age);
						     		int gradeI = Integer.parseInt(grade);
						     		
						     		if(ageI > (gradeI + myAge + 2)){
					     			atRisk = true;
					     			}
						     	 }catch(Exception e){
						     		
						     	 }
						     	 
						     }
								 }//end if checkAge
								 // The same first-match code test as in the count. A student
								 // already flagged by age skips it.
								 if(!atRisk){
								for(int xx = 0; xx < codeTable.getRowCount(); xx++){
                            		
									 int index = codeTable.getColumnIndex("code");
								 
								 String code = codeTable.getRow(xx).get(index).toString().trim();
								if(SpecCodes.contains(code)){atRisk = true;break;}
						    	 if(english.compareTo(code) == 0){atRisk = true;break;}
						    	 if(lunch.compareTo(code) == 0){atRisk = true;break;}
						    	 if(breakfast.compareTo(code) == 0){atRisk = true;break;}
							}
								 }//end if !atRisk
									// For the prek column, any student with SE1 or SE2 is dropped
									// even when flagged, matching the count, where those students
									// went to pres or inc.
									if(checkSe){
										if(se1){atRisk=false;}
									}
									if(checkSe){if(se2){atRisk=false;}}
									// The eight cells follow getDetailHeaders. Lunch and breakfast
									// share one cell, separated by a space.
									if(atRisk){
									colsV = new Vector();
									colsV.addElement(site);
									colsV.addElement(sidno);
									colsV.addElement(last+" "+first+" "+mid);
									colsV.addElement(grade);
									colsV.addElement(gender);
									colsV.addElement(ethnic);
									colsV.addElement(lunch+" "+breakfast);
									colsV.addElement(SpecCodes);
									total = total + 1;
									 
							     returnV.addElement(colsV);
									}
				}while(stusRS.next()); //end stusRS.next()!
				// A blank spacer row, then a row with the running total in the second cell. Both
				// use eight cells so the table stays rectangular.
				Vector colsV = new Vector();
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				returnV.addElement(colsV);
				 colsV = new Vector();
				colsV.addElement("");
				colsV.addElement("Total: "+String.valueOf(total));
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				 returnV.addElement(colsV);
				
				}else {
					// Logs only. The empty vector goes back without total rows.
					miscLogFile.log(sa.getUserName(),"stAtRiskMemLogic","no students in the result set");
				return returnV;
				}
				
			} //end main loop
	} catch(Exception convertRSEx) {
			// A read error mid-list returns the rows so far, without the spacer and total rows.
			miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
				"Error 39: in 'specialList', exception convertRSEx is:  "  + convertRSEx);
			miscLogFile.logStackTrace(sa.getUserName(),"stAtRiskMemLogic",convertRSEx.getMessage(), convertRSEx.getStackTrace());
		return returnV;
	}
	   return returnV;
	}
	/**
	 * Builds the list for the "other" column and for the OTHER row. The query is shaped like the
	 * count query but carries name columns and is sorted by district and school for
	 * newDetailList's school tracking. For OTH no school filter is added, so students of every
	 * school in the district are considered.
	 */
	private static PamsData MakeNewDetailList(PCLDataLink dlink,HashMap params, secAdd sa){
	String 	schoolYear = params.get("CurYear").toString().trim(); //0
	String 	District = params.get("CurDistrict").toString().trim(); //0
	String showRGI = params.get("showRGI").toString().trim();
	boolean maleFlag = false ;
	boolean femaleFlag = false;
		if(showRGI.equals("MALE")){ maleFlag = true;}
		else if (showRGI.equals("FEMALE")){ femaleFlag = true;}
		else { maleFlag = true; femaleFlag = true;}
		String ethnicS = StringUtil.formatCSV((String)params.get("Ethnic"));
		String asOfDATE = siDisciplineAuditLogic.formatDate(siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim()));
		String site = params.get("SelectSchool").toString().trim(); //
		site = site.trim();
		String lcode = params.get("SelectColumn").toString().trim();
		lcode = lcode.trim();
	//Build the query from stu0001
		String query = "Select distinct stdistrict, stschool, stethnic, stsidno, stgrade, stbreakfast, " +
    	"stenglishprof,stlname,stfname,stmidname,stgender, "+
    	"age(now(), stbirthdate) as age from stu0001 where styear = ?";
    	query = query +" and stdistrict = ?";
    	Vector args = new Vector();
    	args.addElement(schoolYear);
    	args.addElement(District);
		// SUM and OTH both leave the school open. Any other SelectSchool value is bound as the
		// school code.
		if(site.compareTo("SUM") == 0 || (site.compareTo("OTH") == 0)){
			//we want all the schools, nothing else to qualify
		}else{
		query = query + " and stschool = ?  ";
		args.addElement(site);
		}
		  
			    query = query + " ";
			    // "other" has no branch here, so the "other" column is fetched for all grades.
			    // newDetailList then keeps only grades outside the counted columns.
			    if(lcode.compareTo("inf") == 0){
			    	query = query + "and stgrade = '-1' ";
			    }else if(lcode.compareTo("presch") == 0){
			    	query = query + "and stgrade = '-1' ";
			    }else if(lcode.compareTo("prek") == 0){
			   	query = query + "and stgrade = '-1' ";
			    }else if(lcode.compareTo("k") == 0){
			   	query = query + "and stgrade = '00' ";
			    }else if(lcode.compareTo("01") == 0){
			   	query = query + "and stgrade = '01' ";
			    }else if(lcode.compareTo("02") == 0){
			   	query = query + " and stgrade = '02' ";
			    }else if(lcode.compareTo("03") == 0){
			   	query = query + "and stgrade = '03' ";
			    }else if(lcode.compareTo("04") == 0){
			   	query = query + "and stgrade = '04' ";
			    }else if(lcode.compareTo("05") == 0){
			   	query = query + "and stgrade = '05' ";
			    }else if(lcode.compareTo("06") == 0){
			   	query = query + "and stgrade = '06' ";
			    }else if(lcode.compareTo("07") == 0){
			   	query = query + "and stgrade = '07' ";
			    }else if(lcode.compareTo("08") == 0){
			   	query = query + "and  stgrade = '08' ";
			    }else if(lcode.compareTo("09") == 0){
			    	query = query + "and stgrade = '09'";
			     }else if(lcode.compareTo("10") == 0){
			    	query = query + "and stgrade = '10'";
			    }else if(lcode.compareTo("11") == 0){
			    	query = query + "and stgrade = '11'";
			    }else if(lcode.compareTo("12") == 0){
			    	query = query + "and stgrade = '12'";
			    }
			    
				// The gender, ethnic and date clauses follow the grade clause. The ethnic
				// placeholders are still last in the text, matching their position in args.
				if(showRGI.equals("MALE")){query = query +" and stgender = 'M'";}
				if(showRGI.equals("FEMALE")){query = query +" and stgender = 'F'";}
				 if(!ethnicS.equals("''")){
			    		query = query +" and stethnic in ("+inList(ethnicS, args)+")";
			     }
				query = query +" and (stldate is null or stldate > '"+asOfDATE+"')" +
						" and (stedate is null or stedate <= '"+asOfDATE+"')";
				// newDetailList compares each row's school with the previous one, so it needs rows
				// of a school to be adjacent, as in the count.
				query = query + " order by stdistrict, stschool";
				ResultSet tmpRS = getStus(dlink,query, args, sa);
				//now, convert the ResultSet into a Vector
				Vector list = newDetailList(dlink,tmpRS,params, sa);
				PamsData report = new PamsData();
				report.set_ROWS(list);
				report.set_HEADER(getDetailHeaders());
				return report;
   }
	/**
	 * Walks the same kind of sorted set as specialList, applies the inf and presch skips, the age
	 * rule and the code test. It lists only at-risk students whose grade is outside 01 to 12, 00
	 * and -1, which are the students the count put in its "other" column. A spacer row and a
	 * "Total: n" row always follow.
	 */
	private static Vector newDetailList(PCLDataLink dlink,ResultSet stusRS, HashMap params, secAdd sa) {
	Vector returnV = new Vector(1,1);
	PamsData codeTable = (PamsData)params.get("CodesV");
	boolean atRisk = false;
	boolean se1 = false;
	boolean se2 = false;
	String missingSchool = "";
	String missingGrade = "";
    String 	schoolYear = params.get("CurYear").toString().trim(); //0
    String   lcode = params.get("SelectColumn").toString().trim();
    lcode = lcode.trim();
    Date asofDate = siDisciplineAuditLogic.UnformatDate(params.get("ActiveOnDate").toString().trim());
    boolean checkAge = false;
	String tempCheck = params.get("IncludeOlder").toString().trim();
	if(tempCheck.equals("true")){
		checkAge = true;
	}
	int myAge = 0;
	try{
		if(!params.get("Age").toString().trim().equals("")){
			myAge = Integer.parseInt(params.get("Age").toString().trim());
		}
	}catch(Exception numberption){
		miscLogFile.logStackTrace(sa.getUserName(),"stAtRiskMemLogic",numberption.getMessage(),numberption.getStackTrace());
	}//end catch
	int total = 0; 
	String District = params.get("CurDistrict").toString().trim(); //0
    String Empty = "";
    isInCodeStore inSpec  = null;
	isInCodeStore inLunch  = null;
    try 
		{
	    // A null set skips the walk, but the spacer and "Total: 0" rows below are still returned.
	    if (stusRS != null) {
	    try {
	    stusRS.first(); //positions the cursor at the first stu
	    } 
	    catch(Exception convertFirstEx) {
	    	miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
	    	"Error 38: in 'specialList', exception convertFirstEx is:  "  + convertFirstEx);
	    	miscLogFile.logStackTrace(sa.getUserName(), "stAtRiskMemLogic",convertFirstEx.getMessage(),convertFirstEx.getStackTrace());
	        return returnV;
		}    
	    
		 // A set with no first row returns an empty vector, without total rows.
		 if(!stusRS.first()){
			 return returnV;
		 }
			 inSpec  = new isInCodeStore(asofDate,dlink.getConnection(), District, "SPEC", "");
			 inLunch  = new isInCodeStore(asofDate,dlink.getConnection(), District, "LUNCH", "");
		String english = "";
		String lunch = "";
		String breakfast = "";
		String sidno = "";
		String mid = "";
		String grade = "";
		String specCodes = "";
		String prevSite="";
		String dist="";
		String prevDist="";
		int inc = 0;
		int pres = 0;
		int prek = 0;
		int k1 = 0;
		int k2 = 0;
		int k3 = 0;
		int k = 0;
				
		int Oinc = 0;
		int Opres = 0;
		int Oprek = 0;
		int O1 = 0;
		int O2 = 0;
		int O3 = 0;
		int Ok = 0;
		int Sinc = 0;
		int Spres = 0;
		int Sprek = 0;
		int Sk1 = 0;
		int Sk2 = 0;
		int Sk3 = 0;
		int Sk = 0;
		int k4 = 0;
		int k5 = 0;
		int k6 = 0;
		int k7 = 0;
		int k8 = 0;
		int k9 = 0;
		int O4 = 0;
		int O5 = 0;
		int O6 = 0;
		int O7 = 0;
		int O8 = 0;
		int O9 = 0;
		int Sk4 = 0;
		int Sk5 = 0;
		int Sk6 = 0;
		int Sk7 = 0;
		int Sk8 = 0;
		int Sk9 = 0;
		int k10 = 0;
		int k11 = 0;
		int k12 = 0;
		int kO = 0;
		int O10 = 0;
		int O11 = 0;
		int O12 = 0;
		int OO = 0;
		int Sk10 = 0;
		int Sk11 = 0;
		int Sk12 = 0;
		int SkO = 0;
		int Stotal = 0;
		int Ototal = 0;
		stusRS.last(); //row count of the students
        int rowCount = stusRS.getRow(); 
		int procCounter = 1;
		stusRS.first();
		
		String site;
		String lastName;
		String first;
		String gender;
		String ethnic;
		
		// The loop shares the school-change step-back of specialList, but it writes no per-school
		// rows. A change only moves the cursor back, so the changed row is tested on its next
		// read.
		stRiskLookerLoop: do {
			 procCounter = procCounter +1;
			 atRisk = false;
			 se1 = false;
			 se2 = false;
			Vector colsV = new Vector(1,1);
			site = stusRS.getString("stschool");
			if (site == null || site.equals("")){site = "";}
			site = site.trim();
			
			dist = stusRS.getString("stdistrict");
			if (dist == null || dist.equals("")){dist = "";}
			dist = dist.trim();
			
			lastName = stusRS.getString("stlname");
			if (lastName == null || lastName.equals(Empty)){lastName = "";}
			lastName = lastName.trim();
			
			 first = stusRS.getString("stfname");
			 if (first == null || first.equals(Empty)){first = "";}
			 first = first.trim();
			 
			mid = stusRS.getString("stmidname");
			 if (mid == null || mid.equals(Empty)){mid = "";}
			 mid = mid.trim();
			 if(mid.length() > 1){
				 mid = mid.substring(0, 1) + ".";
			 }
			 
			 gender = stusRS.getString("stgender");
			 if (gender == null || gender.equals(Empty)){gender = "";}
			 gender = gender.trim();
			 
			 ethnic = stusRS.getString("stethnic");
		     if (ethnic == null || ethnic.equals(Empty)){ethnic = "";}
		     ethnic = ethnic.trim();
			
			sidno = stusRS.getString("stsidno");
		     if (sidno == null || sidno.equals("")){sidno = "";}
		     sidno = sidno.trim();
			grade = stusRS.getString("stgrade");
		     if (grade == null || grade.equals("")){grade = "";}
		     grade = grade.trim();
		   
		     // SE1 wins over SE2, as in detailList. inf keeps only SE2 students and presch only
		     // SE1 students.
		     specCodes  = inSpec.getCode(sidno);
		     if(specCodes.contains("SE1")){se1 = true;}else if (specCodes.contains("SE2")){se2 = true;} 
			 
			 // the infant column lists SE2 students only, the preschool column SE1 students only
			 if(lcode.compareTo("inf") == 0){
				 if(!se2){
				 continue stRiskLookerLoop;
				 }
				 
			 }else if(lcode.compareTo("presch") == 0){
					 if(!se1){
					 continue stRiskLookerLoop;
					 }
					 
				 }
			
			//we will test below for the codes (SE1 SE2 EL1 EL2 EL3 FRL LI4 stbreak stenglish )
			 english = stusRS.getString("stenglishprof");
		     if (english == null || english.equals("")){english = "";}
		     english = english.trim();
		     lunch =  inLunch.getCode(sidno);
		    breakfast = stusRS.getString("stbreakfast");
		     if (breakfast == null || breakfast.equals("")){breakfast = "";}
		     breakfast = breakfast.trim(); 
			
			// The age rule runs before the school-change test. On a step-back pass its result is
			// discarded, because atRisk is reset when the row is read again.
			if(checkAge){
			 String age = stusRS.getString("age");
		     if (age == null || age.equals("")){age = "";}
		     if(age.length() > 3){
		    	age = age.substring(0, 2);
		    	age = age.trim();
		     }
		     if(age.length() > 0){
		     	 try{
		     		 int ageI = Integer.parseInt(age);
		     		int gradeI = Integer.parseInt(grade);
		     		
		     		if(ageI > (gradeI + myAge + 2)){
	     			atRisk = true;
	     			}
		     	 }catch(Exception e){
		     	 }
		     	 
		     }
			}//end if check age
			 // Rows skipped by the inf or presch test leave prevSite unchanged. So the first kept
			 // row of a new school still differs from prevSite and triggers the step-back. For
			 // A(kept), B(skipped), B(kept): the third row steps back to the second, prevSite
			 // becomes B, and the third row is then tested.
			 if(!site.equals(prevSite) && !prevSite.equals("")){
				 stusRS.previous();
				 procCounter = procCounter -1;
				 String query = "Select spname from sponsor where spyear = ? and spdistrict = ? and ";
	    		   	query = query + " spschool = ? ";
				 Vector args = new Vector();
				 args.addElement(schoolYear);
				 args.addElement(prevDist);
				 args.addElement(prevSite);
				 ResultSet tmp = getStus(dlink,query, args, sa);
				 if(tmp != null){
					 // The sponsor name is read but not placed in any row, because this list shows
					 // school codes only.
					 String school = tmp.getString("spname");
					 if (school == null || school.equals("")){school =prevSite;}
					 school = school.trim();
					 
				 }else{
					 // this row is read again under its own school and tested there
				 }
			 }else{
			
				// The same first-match test against the selected codes as in the count, skipped
				// when the age rule already flagged the student.
				if(!atRisk){
				for(int xx = 0; xx < codeTable.getRowCount(); xx++){
               		
					 int index = codeTable.getColumnIndex("code");
				 
				 String code =codeTable.getRow(xx).get(index).toString().trim();
				if(specCodes.contains(code)){atRisk = true;break;}
		    	 if(english.compareTo(code) == 0){atRisk = true;break;}
		    	 if(lunch.compareTo(code) == 0){atRisk = true;break;}
		    	 if(breakfast.compareTo(code) == 0){atRisk = true;break;}
			}//end for loop
				}
				
			 // The branch order copies the count's grade buckets. Every recognised grade does
			 // nothing, so only the final else, the count's kO bucket, produces a row.
			 if(atRisk){
			       // students of the counted grade columns are not listed here, only the other grades
			       if (grade.equals("01")) {
			       }
			         else if (grade.equals("02")) {
				       }
			         else if (grade.equals("03")) {
					       }
			         else if (grade.equals("04")) {
			        }
			         else if (grade.equals("05")) {
				       }
			         else if (grade.equals("06")) {
					       }
			         else if (grade.equals("07")) {
			        }
			         else if (grade.equals("08")) {
				       }
			         else if (grade.equals("09")) {
					       }
			         else if (grade.equals("10")) {
			        }
			         else if (grade.equals("11")) {
				       }
			         else if (grade.equals("12")) {
					       }
			         else if (grade.equals("00")) {
			        }
			         else if (grade.equals("-1") && (se1 == true)) {
				       }
			         else if (grade.equals("-1") && (se2 == true)) {
					       }
			         else if (grade.equals("-1")) {
			         }else {
			        	 // The eight cells follow getDetailHeaders. Unlike the count, lunch has no
			        	 // "LU3" default here.
			        	 colsV = new Vector();
						 colsV.addElement(site);
						 colsV.addElement(sidno);
						 colsV.addElement(lastName+" "+first+" "+mid);
						 colsV.addElement(grade);
						 colsV.addElement(gender);
						 colsV.addElement(ethnic);
						 colsV.addElement(lunch+" "+breakfast);
						 colsV.addElement(specCodes);
						 
						
						total = total+1;
						returnV.addElement(colsV);
			         }
		}//end if(atRisk) 
			}
			// This line is reached only by rows that were not skipped with continue. That is what
			// makes the step-back trace above hold.
			prevSite = site; // a new prev site for the next site
    	    prevDist = dist;
}while (stusRS.next()); //while rs.next()
		
									Vector colsV = new Vector(1,1);
									String query = "Select spname from sponsor where spyear = ? and spdistrict = ? and ";
						    		   	query = query + " spschool = ? ";
						    		 Vector args = new Vector();
						    		 args.addElement(schoolYear);
						    		 args.addElement(dist);
						    		 args.addElement(site);
						    		 ResultSet tmp = getStus(dlink,query, args, sa);
						    		 if(tmp != null){
						    		String school = tmp.getString("spname");
						    		   if (school == null || school.equals("")){school =prevSite;}
						    		   school = school.trim(); 
									}else{
										// the last row was already tested and listed in the loop
									}
	    }
			    			
				  // Added whenever no exception occurred, including after a null set. An empty
				  // OTHER list therefore still shows "Total: 0".
				  Vector colsV = new Vector();
		    
				   colsV.addElement("");
				   colsV.addElement("");
				   colsV.addElement("");
				   colsV.addElement("");
				   colsV.addElement("");
				   colsV.addElement("");
				   colsV.addElement("");
				   colsV.addElement("");
				  returnV.addElement(colsV);
				colsV = new Vector();
				colsV.addElement("");
				colsV.addElement("Total: "+String.valueOf(total));
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				colsV.addElement("");
				 returnV.addElement(colsV);
		} catch(Exception convertRSEx) {
			// An error returns the rows listed so far. Whether the total rows are present depends
			// on where the error happened.
			miscLogFile.log(sa.getUserName(), "stAtRiskMemLogic", 
				"Error 39: in 'sblcList', exception convertRSEx is:  "  + convertRSEx);
			miscLogFile.logStackTrace(sa.getUserName(),"stAtRiskMemLogic",convertRSEx.getMessage(), convertRSEx.getStackTrace());
		  }
	  return returnV;
	}
	
	/**
	 * Eight names, one for each cell that detailList and newDetailList put in a row, in the same
	 * order.
	 */
	private static Vector getDetailHeaders(){
		Vector head = new Vector();
		head.addElement("stschool");head.addElement("stsidno");head.addElement("name");
		head.addElement("stgrade");head.addElement("stgender");head.addElement("stethnic");
		head.addElement("lunch");head.addElement("spec");
		return head;
	}
	/**
	 * Reads four code lists through manReader and turns each non-empty line into a two-cell row:
	 * the code before the first space, and the rest of the line as the description. The rows come
	 * in the order english_prof, lunch_code, breakfast_code, sped1, and duplicates across lists
	 * are kept.
	 */
	private static Vector setCodePanel(){
    	manReader manualLoader = new manReader();
    	Vector codeRow = new Vector();
    	Vector codeCol = new Vector();
    	Vector columns = new Vector(Arrays.asList(new String[]{"#","Description"}));
    	String tmp = null;
    	int pos = -1;
		Vector tmpArray1;
		// Each list element holds one line. A null line is treated as empty and skipped.
		tmpArray1 = manualLoader.getVector("english_prof"); 
		for(int i = 0;i<tmpArray1.size();i++) {
		   tmp = (String)tmpArray1.get(i); //has the code and the description
		   tmp = tmp != null ? tmp.trim() : "";
		   if(!tmp.equals("")) {
		      // Lines are trimmed first, so a space at index greater than 0 splits code from
		      // description. A line with no space is dropped. "X1 Some text" splits at index 2
		      // into "X1" and " Some text" before scrub.
		      if (tmp.indexOf(' ') > 0) {
		      	  codeCol = new Vector();
		      	  pos = tmp.indexOf(' ');	
		          // A line whose first word is ">" gives no row.
		          if(!StringUtil.scrub(tmp.substring(0, pos)).equals(">")) {
		              codeCol.addElement(StringUtil.scrub(tmp.substring(0, pos))); 	
				      codeCol.addElement(StringUtil.scrub(tmp.substring(pos)));   
		              codeRow.addElement(codeCol);
		          }
		      }
		   }
		}
		Vector tmpArray2;
		// Lunch codes use the same split and skip rules as the english list.
		tmpArray2 = manualLoader.getVector("lunch_code"); 
		for(int i = 0;i<tmpArray2.size();i++) {
		   tmp = (String)tmpArray2.get(i); //has the code and the description
		   tmp = tmp != null ? tmp.trim() : "";
		   if(!tmp.equals("")) {
		      if (tmp.indexOf(' ') > 0) {
		      	  codeCol = new Vector();
		      	  pos = tmp.indexOf(' ');	
		          if(!StringUtil.scrub(tmp.substring(0, pos)).equals(">")) {
		              codeCol.addElement(StringUtil.scrub(tmp.substring(0, pos))); 	
				      codeCol.addElement(StringUtil.scrub(tmp.substring(pos)));   
		              codeRow.addElement(codeCol);
		          }
		      }
		   }
		}
		Vector tmpArray3;
		// Breakfast codes use the same split and skip rules.
		tmpArray3 = manualLoader.getVector("breakfast_code"); 
		for(int i = 0;i<tmpArray3.size();i++) {
		   tmp = (String)tmpArray3.get(i); //has the code and the description
		   tmp = tmp != null ? tmp.trim() : "";
		   if(!tmp.equals("")) {
		      if (tmp.indexOf(' ') > 0) {
		      	  codeCol = new Vector();
		      	  pos = tmp.indexOf(' ');	
		          if(!StringUtil.scrub(tmp.substring(0, pos)).equals(">")) {
		              codeCol.addElement(StringUtil.scrub(tmp.substring(0, pos))); 	
				      codeCol.addElement(StringUtil.scrub(tmp.substring(pos)));   
		              codeRow.addElement(codeCol);
		          }
		      }
		   }
		}
		Vector tmpArray;
		// The special codes are read last. They are the ones specialList and the list methods
		// search by substring in each student's SPEC code string.
		tmpArray = manualLoader.getVector("sped1"); 
		for(int i = 0;i<tmpArray.size();i++) {
		   tmp = (String)tmpArray.get(i); //has the code and the description
		   tmp = tmp != null ? tmp.trim() : "";
		   if(!tmp.equals("")) {
		      if (tmp.indexOf(' ') > 0) {
		      	  codeCol = new Vector();
		      	  pos = tmp.indexOf(' ');	
		          if(!StringUtil.scrub(tmp.substring(0, pos)).equals(">")) {
		              codeCol.addElement(StringUtil.scrub(tmp.substring(0, pos))); 	
				      codeCol.addElement(StringUtil.scrub(tmp.substring(pos)));   
		              codeRow.addElement(codeCol);
		          }
		      }
		   }
		}
    	
    	// Returns the rows only. The caller pairs them with the headers "code" and "desc".
    	return codeRow;
	}
}//end stAtRiskMemLogic
