/*
 * Builds a student report for one district, school set and year. It keeps only students enrolled
 * across the whole date range whose grade converts to -1 and who either hold a SPEC code P09, SE1
 * or TAN or have any of the three military flags set to Y. stLA4ReportLogic runs the query and
 * classifies each row with two code stores. It keeps the category counts in a HashMap that also
 * carries the row Vector under the key "data". AddCount raises one count, addTotals appends a
 * final TOTALS row from the counts, and getHeaders names the 16 columns that every row lines up
 * with.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stLA4ReportLogic {
	
	/**
	 * CurDist, CurYear, StartDate and EndDate must be present, because toString on a missing one
	 * throws before any try block, and the dates are expected in yyyy-MM-dd form. Returns the
	 * listed students followed by one TOTALS row.
	 */
	public static PamsData stLA4ReportLogic(Connection con,HashMap params,secAdd add){
		
		PCLDataLink dlink    = new PCLDataLink(con);
		PamsData TableData      = new PamsData();
		String _EMPTY 		= "''";
		String query			;
		String district			;
		String school			;
		String year				;
		String dateTo			;
		String dateFrom			;
		String order			;
	
		// stf2 reads the incoming yyyy-MM-dd dates and stf1 rewrites them as MM-dd-yyyy to match
		// the to_date masks used in the query.
		SimpleDateFormat stf1  	= new SimpleDateFormat("MM-dd-yyyy");
		SimpleDateFormat stf2 	= new SimpleDateFormat("yyyy-MM-dd");
		isInCodeStore inSpec 	= null;
		isInCodeStore inLunch  	= null;
		// Holds the parsed end date once parsing succeeds, and both code stores use it as their
		// as-of date; if EndDate cannot be parsed, the stores are built for the current moment.
		Date day 				= new Date();	
			
		//					  	CurDist			
		district =				  params.get("CurDist").toString().trim();
		//					  	 CurSchool
		school   = StringUtil.formatCSV((String)params.get("CurSchool"));
		//					  	   CurYear		
		year     =                params.get("CurYear").toString().trim();
		
		dateTo   =			      params.get("EndDate").toString() .trim();	
		dateFrom =				  params.get("StartDate").toString().trim();
		order	 = StringUtil.scrub((String)params.get("order"));
		
		// A parse failure is only printed, and any date not yet converted is left in its incoming
		// form for the query's MM-dd-yyyy mask to read.
		try{
			day 		= stf2.parse(dateTo);
			dateTo 		= stf1.format(day);
			Date day2 	= stf2.parse(dateFrom);
			dateFrom 	= stf1.format(day2);
		}
		catch(Exception par){par.printStackTrace();}
		
		// Keeps students who entered on or before the range start (or have no entry date) and had
		// not left by the range end (or have no leave date), and whose grade converts to -1 under
		// the '00' mask; single quotes in the text values are doubled before concatenation.
		query = "select sthomeroom, stschool, sthomeroom,stgrade, stlname, " +
		"stfname, stmidname, stsidno," +
		" stfee0,stfee1, stfee2, stfee3, stfee4, stfee5, stfee6, stfee7, stfee8, stfee9," +
		" stfee10, stfee11, stfeeamount0,stfeeamount1, stfeeamount2, stfeeamount3, stfeeamount4, stfeeamount5," +
		" stfeeamount6, stfeeamount7, stfeeamount8, stfeeamount9, stfeeamount10, stfeeamount11," +
		" stmmilitary, stfmilitary, stgmilitary," +
		"stdistrict, styear, recnum from stu0001 where stdistrict= '"+ district.replace("'", "''") +"' "+
		"AND stschool IN ("+ school +") AND styear = '"+year.replace("'", "''")+"' "+
		"AND (stldate IS NULL OR stldate > to_date('"+dateTo.replace("'", "''")+"', 'MM-dd-yyyy')) "+
		"AND (stedate IS NULL OR stedate <= to_date('"+dateFrom.replace("'", "''")+"', 'MM-dd-yyyy')) "+
		"AND to_number(stgrade,'00') = '-1' ";
		// Any order value other than exactly School Order sorts by student name first.
		if (order.equals("School Order"))
			query+="ORDER BY stschool, stgrade, stlname, stfname";
		else
			query+="ORDER BY stlname, stfname, stschool, stgrade";
		
		// These locals only seed the Counter map with zero; the running counts live in the map
		// from here on.
		int flTotal  = 0;  //Free Lunch
		int rlTotal	 = 0;  //Reduced lunch
		int fpTotal	 = 0;  //Full Paying
		int milTotal = 0;  //Relative in Military
		int la4Total = 0;  //la4
		int pkTotal	 = 0;  //PK
		int tanfTotal= 0;  //tanf
		
		// The key strings must match exactly in AddCount, addTotals and the row loop, because all
		// of them read and rewrite the entries by key.
		HashMap Counter = new HashMap();
		Counter.put("flTotal",  flTotal);	
		Counter.put("rlTotal",  rlTotal);  
		Counter.put("fpTotal",  fpTotal);	
		Counter.put("milTotal", milTotal);  
		Counter.put("la4Total", la4Total);
		Counter.put("pkTotal",  pkTotal);	
		Counter.put("tanfTotal",tanfTotal); 
		// When no student qualifies, addTotals receives this empty Vector, so the result is only
		// the TOTALS row.
		Counter.put("data", new Vector());	
		
		// The SPEC store supplies the program codes and the LUNCH store the lunch code, both for
		// this district as of day.
		inSpec = new isInCodeStore(day,con,district,"SPEC","");
		inLunch= new isInCodeStore(day,con,district,"LUNCH","");
		Vector head = new Vector();
		Vector data = new Vector();
		

		try{
			ResultSet rs    = dlink.executeQuery(query,false);	
			rs.beforeFirst();
			// Each row is classified on its own, and use becomes true only from a SPEC code or a
			// military flag, never from lunch status alone.
			while(rs.next()){
				
				//This one is used to determine to user or not the student
				boolean use    = false;
				//these are booleans used to know what kind student we have
				boolean la4b   = false;
				boolean pkb    = false;
				boolean tanb   = false;
				boolean LU1b   = false;
				boolean LU2b   = false;
				boolean mil    = false;
				
				//Values to obtain
				String sidno   = StringUtil.scrub(rs.getString("stsidno"));
				String lname   = StringUtil.scrub(rs.getString("stlname"));
				String fname   = StringUtil.scrub(rs.getString("stfname"));
				String stschool= StringUtil.scrub(rs.getString("stschool"));
				String stgrade = StringUtil.scrub(rs.getString("stgrade"));
				String mname   = StringUtil.scrub(rs.getString("stmidname"));
				String hr      = StringUtil.scrub(rs.getString("sthomeroom"));
				String mmil	   = StringUtil.scrub(rs.getString("stmmilitary"));
				String fmil	   = StringUtil.scrub(rs.getString("stfmilitary"));
				String gmil	   = StringUtil.scrub(rs.getString("stgmilitary"));
					
				String name= lname.trim() +", "+fname.trim();
				// Only the middle initial is added; for example, last Ab, first Cd and middle Ef
				// give "Ab, Cd E".
				name =(mname!=null && mname.length() > 0)?name + " "+mname.charAt(0):name;
				
				//Testing if the student is in special codes
				String codes = "";
				// The contains tests run in priority order, so a student holding both P09 and SE1
				// counts only toward la4Total, and at most one program column is ever marked.
				if(inSpec.isInCodeStore(sidno)){
					codes = inSpec.getCodes(sidno);
					
					if(codes.contains("P09")){
						Counter = AddCount(Counter,"la4Total",1);
						la4b=true;
						use =true;
					}
					else if(codes.contains("SE1")){
						Counter = AddCount(Counter,"pkTotal",1);
						pkb=true;
						use =true;
					}
					else if(codes.contains("TAN")){
						Counter = AddCount(Counter,"tanfTotal",1);
						tanb=true;
						use =true;
					}
				}
				
				//Testing if the student is in Lunch codes
				String lunch ="";
				// Only an exact LU1 (free) or LU2 (reduced) code sets a flag; any other or missing
				// code later makes the student full paying.
				if(inLunch.isInCodeStore(sidno)){
					lunch = inLunch.getCode(sidno);
					if(lunch.equals("LU1"))LU1b =true;
					else if(lunch.equals("LU2"))LU2b=true;
				}
				
				//Testing if the student has a military relative and counting it
				if(mmil.equals("Y") || fmil.equals("Y") || gmil.equals("Y")){
					// A student adds one to milTotal even when more than one of the three flags is
					// Y.
					Counter = AddCount(Counter,"milTotal",1);
					mil=true;
					use =true;
				}
				


				// The lunch totals are counted only inside this branch, and every other count also
				// sets use, so all totals refer to listed students only.
				if(use){
					//if this student have any of the characteristics ie. military, special prog, etc
					//Then add it to the result list of the report

					Vector row = new Vector();
					row.add(stschool);//school
					row.add(name);  //name
					row.add(sidno); //id
					row.add(stgrade);//grade
					// Free lunch wins over reduced lunch. For example, a P09 student with no lunch
					// code gets Y under FP and adds 1 to fpTotal.
					if(LU1b){//free lunch
						Counter = AddCount(Counter,"flTotal",1);
						row.add("Y");
						row.add("");
						row.add("");
					}
					else if(LU2b){//reduce lunch check it off
						Counter = AddCount(Counter,"rlTotal",1);
						row.add("");
						row.add("Y");
						row.add("");
					}
					else{
						Counter.put("data",data);
						Counter = AddCount(Counter,"fpTotal",1);
						row.add("");
						row.add("");
						row.add("Y");
					}
					
					if(mil)row.add("Y");//Military Relative
					else   row.add("");
					
					row.add(hr);//homeroom
					
					if(la4b){
						row.add("Y");//La4
						row.add("");
						row.add("");
					}
					else if(pkb){
						row.add("");
						row.add("Y");//Pk
						row.add("");
					}
					else if(tanb){
						row.add("");
						row.add("");
						row.add("Y");//Tanf
					}
					else{
						row.add("");
						row.add("");
						row.add("");
					}
					
					// The full SPEC code string is kept, so codes beyond the one marked column
					// stay visible.
					row.add(codes);
					row.add(StringUtil.scrub(rs.getString("stdistrict")));
					row.add(StringUtil.scrub(rs.getString("styear")));
					row.add(StringUtil.scrub(rs.getString("recnum")));
					
					data.add(row);
					Counter.put("data",data);
				}
			}	
		}
		
		catch (Exception e){
			// Any failure during the query or the loop discards every collected row and all
			// totals, and returns only the headers with an empty row set.
			e.printStackTrace();
			TableData.set_HEADER(getHeaders());
			TableData.set_ROWS(new Vector());
			return TableData;
		}
		// Totals are appended only on the normal path, always as the last row.
		Counter= addTotals(Counter);
		data =(Vector)Counter.get("data");
		head=getHeaders();
		
		TableData.set_HEADER(head);
		TableData.set_ROWS(data);
		return TableData;
	}
    
    /**
     * Parses the seven counts back from Counter through toString and appends a 16-column TOTALS
     * row whose count cells sit under FL, RL, FP, Military, la4, pknoncat and tanf. If any count
     * fails to parse, nothing is appended and the rows come back without totals.
     */
    private static HashMap addTotals(HashMap Counter) {

    	Vector data =(Vector)Counter.get("data");
    	//Add all the totals passed if there is something to add	
    	try{	int flTotal   = Integer.parseInt(Counter.get("flTotal") .toString().trim());	
    	int rlTotal	  = Integer.parseInt(Counter.get("rlTotal") .toString().trim());	  
    	int fpTotal	  = Integer.parseInt(Counter.get("fpTotal") .toString().trim());	
    	int milTotal  = Integer.parseInt(Counter.get("milTotal").toString().trim());  
    	int la4Total  = Integer.parseInt(Counter.get("la4Total").toString().trim());	
    	int pkTotal	  = Integer.parseInt(Counter.get("pkTotal") .toString().trim());	
    	int tanfTotal = Integer.parseInt(Counter.get("tanfTotal").toString().trim()); 
    	//Create and add the total row
    	Vector row    = new Vector();
    	row.add("TOTALS");//Set a title to identify it
    	row.add("");row.add("");row.add("");//Blank name, id and grade columns
    	row.add(""+flTotal+"");//Free Lunch
    	row.add(""+rlTotal+"");//Reduced Lunch
    	row.add(""+(fpTotal)+"");   //Full Paying
    	row.add(""+milTotal);      //Military
    	row.add("");         //homeroom
    	row.add(""+la4Total+"");   //la4
    	row.add(""+pkTotal+"");    //PK
    	row.add(""+tanfTotal+"");  //tanf
    	
    	row.add("");//codes
    	row.add("");//district
    	row.add("");//year
    	row.add("");//recnum
    	
    	data.addElement(row);
    	}
    	catch(Exception nuE){nuE.printStackTrace();}
		Counter.put("data",data);
    	return Counter;
		
	}

	/**
	 * Adds Value to the number stored under key and writes the sum back into the same map, which
	 * is also returned; for example, fpTotal 2 with Value 1 becomes 3. A missing key or a
	 * non-numeric value is reported and leaves the map unchanged.
	 */
	private static HashMap AddCount(HashMap Counter,String key,int Value){
    	
		///Getting the original Value 
    	int temp = 0;
    	try{
    		temp = Integer.parseInt(Counter.get(key).toString().trim());
    		temp+=Value;
    		Counter.put(key,temp);
    	}
    	catch(Exception num){
    		System.out.println("Error updating counter: "+key);
    		num.printStackTrace();}
		return Counter;
	}

	/**
	 * Both the normal path and the error path use this list, so a new column has to be added here
	 * and in the row builders of stLA4ReportLogic and addTotals, at the same position.
	 */
	private static Vector getHeaders() {
		Vector head =new Vector();
		head.addElement("stschool");
		head.addElement("name");
		head.addElement("stsidno");
		head.addElement("stgrade");
		head.addElement("FL");
		head.addElement("RL");
		head.addElement("FP");
		head.addElement("Military");
		head.addElement("sthomeroom");
		head.addElement("la4");
		head.addElement("pknoncat");
		head.addElement("tanf");
		head.addElement("stspec");
		head.addElement("stdistrict");
		head.addElement("styear");
		head.addElement("recnum");
		return head;
	}
	
}
