/*
 * Builds a vision-screening report table by joining student records to their vision screenings for
 * one school year, narrowing the set with filters read from the param map. LoadTableData builds
 * the SQL from separate fragments (select list, from, where, order by), appends to them as each
 * filter applies, binds only the year as a parameter, and turns each result row into a row of the
 * returned PamsData. When a Function value is supplied, BuildNurseMap first collects the names of
 * district staff holding those positions in that year, and screenings whose nurse is not among
 * them are dropped. The header vector and the per-row addElement calls must stay in the same
 * order, column for column.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.personnel.PCLPersonnelFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class heVisionReport {

	public heVisionReport(Connection con, HashMap param, secAdd sa1) {
		super();
	}
	/**
	 * Any exception is printed and the table is returned anyway. The caller then gets the header
	 * plus whatever rows were added before the failure, which may be none.
	 */
	public static PamsData LoadTableData(Connection con, HashMap param, secAdd sa1)
	{
        // Table header  
		PamsData tableData = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String SQLSTATEMENT = "SELECT ";
	    String SQLFIELDSTOSELECT = " stu0001.recnum as strecnum, stlname, stfname, stmidname, ststateid, stsidno, stschool, stgrade, stethnic, stgender, stedate, stldate, stbirthdate, stssn, sthomeroom ";
        String SQLTABLESTOSELECTFROM = " FROM stu0001 ";
        // The always-true condition lets every later filter be appended uniformly as " AND ...",
        // whether or not an earlier one was added.
        String SQLWHERECLAUSE = " WHERE 1 = 1 ";
        String SQLGROUPBY = " ";
        String	SQLORDERBY = " ORDER BY stlname, stfname, stmidname";
        Vector header = new Vector();
        // "stname" is not a selected column; it is the combined name built for each row. Its
        // position here and in the row must match.
        header.addElement("stname");
        header.addElement("stlname");
        header.addElement("stfname"); 
        header.addElement("stmidname"); 
        
        header.addElement("ststateid"); 
        header.addElement("stsidno"); 
        header.addElement("stschool"); 
        header.addElement("stgrade"); 
        header.addElement("stedate"); 
       
        header.addElement("stldate"); 
        header.addElement("stgender"); 
        header.addElement("stethnic"); 
        header.addElement("stbirthdate");
        // This position always exists in every row, but it holds a masked placeholder unless
        // showSSN is enabled.
        header.addElement("stssn");
        header.addElement("sthomeroom");
        
        header.addElement("viscreendate"); 
        header.addElement("vinearright"); 
        header.addElement("vinearleft"); 
        header.addElement("viacr"); 
        header.addElement("viacl"); 
        header.addElement("vimf"); 
        header.addElement("vimb"); 
        header.addElement("vicv");
        header.addElement("viprescrip"); 
        header.addElement("viglasses"); 
        header.addElement("viscntool"); 
        header.addElement("vipl");
        header.addElement("vicomments"); 
        header.addElement("vinurse"); 
        header.addElement("virf");
        header.addElement("vifollowdate1"); 
        header.addElement("vifollowdate2"); 
        tableData.set_HEADER(header);
        try{
		   //Gather all the data from the parameters and scrub the strings
		   String Year = StringUtil.scrub((String)param.get("year"));
		   String District = StringUtil.scrub((String)param.get("district"));  
		   String School = StringUtil.scrub((String)param.get("school"));  
		   String RACE = StringUtil.scrub((String)param.get("Ethnic"));  
		   String GENDER= StringUtil.scrub((String)param.get("Gender"));  
		   String GRADES = StringUtil.scrub((String)param.get("Grade"));   
		   String  Function =   StringUtil.scrub((String)param.get("Function"));
		   String  HOMEROOM = StringUtil.scrub((String)param.get("Homeroom"));
		   String	FAILURES = StringUtil.scrub((String)param.get("Failures")) ;
		   String	REFERRED = StringUtil.scrub((String)param.get("Referral")) ;
		   String	MEDICAID = StringUtil.scrub((String)param.get("Medicaid")) ;		   
		   
		   java.util.Date FROMDATE = (java.util.Date)param.get("fromdate");
		   java.util.Date TODATE = (java.util.Date)param.get("todate");
		   PCLPersonnelFunctions.formatYear(Year);
		   		   
		   // The map is always built, but it is only applied when Function is non-empty. If
		   // Function is blank, every screening is kept whatever the map holds.
		   HashMap nurseMap = heVisionReport.BuildNurseMap(dlink, Year, District, Function);
		   boolean enforceNurseMap = false;
		   if (!Function.equals(""))
			   enforceNurseMap = true;
		   
		   boolean showSSN = false;
		   // SSNs are shown only when the key is present and its value equals "true", ignoring
		   // case. A missing key or any other value leaves them masked.
		   if (param.containsKey("showSSN"))
		   {
			   String temp = StringUtil.scrub((String)param.get("showSSN"));
			   if (temp.equalsIgnoreCase("true"))
				   showSSN = true;
		   }
		   
		   if(param.containsKey("ActiveOnly")) 
		   {
			   String temp = StringUtil.scrub((String) param.get("ActiveOnly"));
			   if (temp.equalsIgnoreCase("true"))
			   {
				   // Drops students flagged stold = 'Y' and students whose leave date falls before
				   // the report's start date. Students with no leave date are kept.
				   SQLWHERECLAUSE += " AND stold != 'Y'  ";
				   SQLWHERECLAUSE += " AND (stldate is null or stldate >= '"+FROMDATE +"') " ;
			   }
		   }
		   
		   // Each demographic filter is skipped when its value is blank or "ALL". Otherwise
		   // formatCSV turns the value into the contents of an IN list for that column.
		   if (!District.equals("") && !District.equalsIgnoreCase("ALL")) 
	            SQLWHERECLAUSE+=" AND stdistrict IN ("+StringUtil.formatCSV(StringUtil.scrub(District))+")  ";
		   if (!School.equals("") && !School.equalsIgnoreCase("ALL")) 
			   		SQLWHERECLAUSE += " AND stschool IN ("+StringUtil.formatCSV(StringUtil.scrub(School))+") ";
		   if (!RACE.equals("") && !RACE.equalsIgnoreCase("ALL")) 
		   		SQLWHERECLAUSE += " AND stethnic IN ("+StringUtil.formatCSV(StringUtil.scrub(RACE))+") ";
		   if (!GENDER.equals("") && !GENDER.equalsIgnoreCase("ALL")) 
	            SQLWHERECLAUSE += " AND stgender IN ("+StringUtil.formatCSV(StringUtil.scrub(GENDER))+")  "; 
		   if (null != GRADES && !GRADES.equals("") && !GRADES.equalsIgnoreCase("ALL")) 
	            SQLWHERECLAUSE += " AND stgrade IN ("+StringUtil.formatCSV(StringUtil.scrub(GRADES))+") "; 
		   
		   if (null != HOMEROOM && !HOMEROOM.equalsIgnoreCase("ALL") && !StringUtil.scrub(HOMEROOM).equals("")) 
		   {
			   // A formatted list containing an empty quoted entry means a blank homeroom was
			   // selected. In that case the filter also admits students whose homeroom is null,
			   // which an IN list alone would never match.
			   if (StringUtil.formatCSV(HOMEROOM).contains("''"))
			   {
				   SQLWHERECLAUSE += " AND (sthomeroom in ("+StringUtil.formatCSV(HOMEROOM, false) +") OR sthomeroom is null) ";
			   }
			   else 
			   {
					SQLWHERECLAUSE += " AND sthomeroom in ("+StringUtil.formatCSV(HOMEROOM, false) +") ";
			   }
		   }
		   // Screenings are matched on student id and district. The year condition is the only ?
		   // placeholder in the final text, and it is bound at execution.
		   SQLTABLESTOSELECTFROM = SQLTABLESTOSELECTFROM + " JOIN vision ON stsidno = visidno AND stdistrict = vidistrict AND styear = ? ";
	       // Vision columns come first, and both tables' recnum columns are aliased (virecnum,
	       // strecnum) so they stay distinguishable in the result.
	       SQLFIELDSTOSELECT = " vision.recnum AS virecnum, vision.*, "+SQLFIELDSTOSELECT;
		   // Keeps only screenings taken while the student was enrolled: on or after stedate and,
		   // when a leave date exists, on or before it. A screening made after stldate is excluded
		   // even if it lies inside the report range.
		   String activeSelectionOnly = "and ((viscreendate >= stedate and stldate is null) or (viscreendate >= stedate and viscreendate <= stldate)) ";
		   	
		   SQLWHERECLAUSE +=	" AND viscreendate >= '"+FROMDATE +"' "+
			                    "AND viscreendate <= '"+TODATE   +"' "+activeSelectionOnly;;
			// ALL, BOTH or blank add nothing. FAIL keeps a screening if any listed result column
			// holds one of the listed codes. PASS requires none of them to. Any other value
			// requires every result to start with N, with null also allowed for the two
			// near-vision columns. In SQL, NOT IN and NOT LIKE are not true for null, so a row
			// with a null in those columns passes neither the FAIL nor the PASS test.
			if(FAILURES.equalsIgnoreCase("ALL") || FAILURES.equalsIgnoreCase("BOTH") || FAILURES.equalsIgnoreCase("") )
					SQLWHERECLAUSE +=	"";
			else {
			    	if(FAILURES.equals("FAIL")) 
			    					SQLWHERECLAUSE +=	" AND (vimb  IN ('2', '3', '4', 'A') OR vicv IN ('F', 'A') OR vimf IN('F', 'A') OR viacr LIKE 'F%' or viacr = 'A' or viacl LIKE 'F%' or viacl = 'A' or vinearleft LIKE 'F%' or vinearleft = 'A' or vinearright LIKE 'F%' or vinearright = 'A' or vipl IN ('F','A') ) ";
			    	else if(FAILURES.equals("PASS")) 
			    					SQLWHERECLAUSE +=	" AND vimb  NOT IN ('2', '3', '4', 'A') "+
			    											"AND vicv NOT IN ('F', 'A') "+
			    											"AND vimf NOT IN('F', 'A') " +
			    											"AND (viacr NOT LIKE 'F%' and viacr <> 'A') " +
			    											"AND (viacl NOT LIKE 'F%' and viacl <> 'A') " +
			    											"AND (vinearleft NOT LIKE 'F%' and vinearleft <> 'A') " +
			    											"AND (vinearright NOT LIKE 'F%' and vinearright <> 'A') " +
			    											"AND vipl NOT IN ('F','A') ";
			    					else
			    								SQLWHERECLAUSE +=	" AND vimb like 'N%' AND vicv like 'N%' AND vimf like 'N%' " +
			    															"AND viacr like 'N%' AND viacl like 'N%' AND vipl like 'N%' and (vinearright like 'N%' or vinearright is null) AND (vinearleft like 'N%' or vinearleft is null) ";
			    }
			    	
			    	
			    	// check referred 
			  if(REFERRED.equals("ALL") || REFERRED.equals("")  ) 
						SQLWHERECLAUSE +=	"";
					else {
								// Only the exact values REFERRED and NOTREFERRED filter on virf.
								// Any other non-blank value adds no condition.
								if(REFERRED.equals("REFERRED"))   	SQLWHERECLAUSE +=	" AND virf = 'Y' ";
								else if (REFERRED.equals("NOTREFERRED"))	 SQLWHERECLAUSE += " AND virf = 'N' ";
					}
					
					// MEDICAID REPORT
					  if(MEDICAID.equals("ALL") ||  MEDICAID.equals("")   ) 
								SQLWHERECLAUSE +=	"";
							else {
										// vikm is used only as a filter here; it does not appear
										// in the header or in the output rows.
										if(MEDICAID.equals("MEDICAID"))   	SQLWHERECLAUSE +=	" AND vikm = 'Y' ";
										else if (MEDICAID.equals("NOTMEDICAID"))	 SQLWHERECLAUSE += " AND vikm = 'N' ";
							}
					// Unlike the other flags, this check is case-sensitive. Screenings with null
					// comments are kept, and any comment containing ABSENT is dropped.
					if (param.containsKey("RemoveAbsentRecs"))
					{
						String temp = StringUtil.scrub((String)param.get("RemoveAbsentRecs"));
						if (temp.equals("true"))
							SQLWHERECLAUSE += " AND (vicomments is null or vicomments not like ('%ABSENT%')) ";
					}					
			// Rows are ordered by student name, and each student's screenings then follow in date
			// order.
			SQLORDERBY = SQLORDERBY +", viscreendate ";
			String sqlstmt = SQLSTATEMENT + SQLFIELDSTOSELECT + SQLTABLESTOSELECTFROM + SQLWHERECLAUSE + SQLGROUPBY + SQLORDERBY;
		   
		   //Run the constructed query
		   PreparedStatement ps = con.prepareStatement(sqlstmt, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		   // Binds the school year to the styear placeholder added by the join clause.
		   ps.setString(1, Year);
		   ResultSet rs = ps.executeQuery();
		 
		   // first() detects an empty result without consuming a row, and beforeFirst() rewinds so
		   // next() starts at row one. Both calls need the scroll-insensitive type requested when
		   // the statement was prepared; a forward-only result set would reject them.
		   if(rs.first())
		   {
		       rs.beforeFirst();
		       while (rs.next()){
		    	   String nurseName = StringUtil.scrub(rs.getString("vinurse"));
		    	   if (enforceNurseMap)
		    	   {
		    		   // Map keys are "Last, First" strings built by BuildNurseMap. The stored
		    		   // nurse name must match that form exactly to survive this filter.
		    		   if (!nurseMap.containsKey(nurseName))
		    			   continue;
		    	   }
		    	   
		    	   // Student Info
              	   Vector row = new Vector();
		    	   //save off information for student record
              	   /* 
              	    * These fields and order must match what is identified in field header definition at
              	    * the top of this class
              	    */
		    	   String stName = StringUtil.scrub(rs.getString("stlname"))+", "+StringUtil.scrub(rs.getString("stfname"))+" "+StringUtil.scrub(rs.getString("stmidname"));
		    	   // The combined name takes the form "Last, First Middle". With no middle name it
		    	   // keeps a trailing space.
		    	   row.addElement(stName);
		    	   row.addElement(StringUtil.scrub(rs.getString("stlname")));
		    	   row.addElement(StringUtil.scrub(rs.getString("stfname"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stmidname"))); 
		    	   
		    	   row.addElement(StringUtil.scrub(rs.getString("ststateid"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stsidno"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stschool"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stgrade"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stedate"))); 
		    	  
		    	   row.addElement(StringUtil.scrub(rs.getString("stldate"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stgender"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stethnic"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("stbirthdate"))); 
		    	   if (showSSN)
		    	   {
		    		   row.addElement(StringUtil.scrub(rs.getString("stssn"))); 
		    	   }
		    	   else
		    	   {
		    		   // The placeholder keeps the column count fixed so that every later value
		    		   // stays under its header.
		    		   row.addElement("XXX-XX-XXXX");
		    	   }
		    	   row.addElement(StringUtil.scrub(rs.getString("sthomeroom"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("viscreendate"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("vinearright"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("vinearleft")));
		    	   row.addElement(StringUtil.scrub(rs.getString("viacr")));
		    	   row.addElement(StringUtil.scrub(rs.getString("viacl")));	   
		    	   row.addElement(StringUtil.scrub(rs.getString("vimf")));
		    	   row.addElement(StringUtil.scrub(rs.getString("vimb")));
		    	   row.addElement(StringUtil.scrub(rs.getString("vicv")));		
		    	   row.addElement(StringUtil.scrub(rs.getString("viprescrip"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("viglasses"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("viscntool"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("vipl")));
		    	   row.addElement(StringUtil.scrub(rs.getString("vicomments"))); 
		    	   row.addElement(nurseName); 
		    	   row.addElement(StringUtil.scrub(rs.getString("virf")));
		    	   row.addElement(StringUtil.scrub(rs.getString("vifollowdate1"))); 
		    	   row.addElement(StringUtil.scrub(rs.getString("vifollowdate2"))); 
		    	   
		    	   tableData.addRow(row);
		    	 

		       }
		   }
		   

        }catch (Exception e) {
            // No rethrow happens here, so a failing query is only visible in the printed stack
            // trace.
            e.printStackTrace();
		}
 
		return tableData;
	}
	
	/**
	 * Returns a map used as a set of "Last, First" names. Any failure, such as a Year shorter than
	 * two characters, is printed and yields an empty map. When the caller enforces it, an empty
	 * map removes every screening.
	 */
	public static HashMap BuildNurseMap(PCLDataLink dlink, String Year, String District, String functionList)
	{
		HashMap nurseMap = new HashMap();
		try
		{
			// A four-character Year "AABB" becomes the two school years "20AA" and "20BB", and
			// staff rows matching either one are taken.
			String startYear = "20"+StringUtil.scrub(Year.substring(0, 2));
			String endYear   = "20"+StringUtil.scrub(Year.substring(2));
			
			//JOIN POSITION FOR NEEDED FUNCTIONS
	    	String sql = "SELECT DISTINCT pesid, pessn, pelastname, pefirstname, pehiredate, peleavedate, peleavereason, peleavecomment, obj "+
	    				  "FROM personalinfo, pesitpos "+
	    				  "WHERE personalinfo.recnum = pesitpos.ref "+
	    				  "AND pedistrict = '"+quoteLiteral(District)+"' ";
	    	
	    	sql += "AND (schoolyr = '"+quoteLiteral(startYear)+"' OR schoolyr = '"+quoteLiteral(endYear)+"') ";

	    	if(!functionList.equals(""))	//check to see if a function was selected
			{
				// The expected format is three object characters followed by four function
				// characters per entry, entries separated by commas. For example,
				// "123abcd,456efgh" gives the pair (123, abcd), then "456efgh" gives (456, efgh).
				// A value shorter than seven characters throws here and ends in the outer catch.
				String obj =functionList.substring(0,3);
				String func =functionList.substring(3,7);
				sql += "AND ((obj = '"+quoteLiteral(obj)+"' AND func = '"+quoteLiteral(func)+"') ";
				
				//use StringTokenizer if we have a list of functions to search for
				try{
					if(functionList.contains(","))
					{
						// Index 8 skips the first seven-character entry and its comma, so the
						// tokenizer only sees the remaining entries.
						functionList = functionList.substring(8);
						StringTokenizer st = new StringTokenizer(functionList , ","); ;     
						while (st.hasMoreTokens()) {
							obj = st.nextToken();
							String tempObj = obj.substring(0,3);
							func =obj.substring(3);
							sql +="OR (obj = '"+quoteLiteral(tempObj)+"' AND func = '"+quoteLiteral(func)+"') ";
						}	
					}
				}catch(Exception e)
				{ 
					// A failure while tokenizing is only logged. The query keeps the pairs
					// appended so far and is still closed below.
					miscLogFile.logStackTrace("", " <peSeparationListLogic> ", "Error in StringTokenizer of functionlist", e.getStackTrace());
				}
				// Closes the group opened by "AND ((" so the OR alternatives stay bound together
				// under one AND.
				sql += ") ";
			}	
	    	sql +="ORDER BY pehiredate, pelastname, pefirstname, obj";
	    	ResultSet rs = dlink.executeQuery(sql);
	    	 if(rs.first()){
	    		 rs.beforeFirst();
	    		 while(rs.next()){
	    				String firstName = StringUtil.scrub(rs.getString("pefirstname"));
	    				String lastName = StringUtil.scrub(rs.getString("pelastname"));
	    				String Name = lastName+", "+firstName;

	    				// Key and value are the same, so the map works as a set. A person returned
	    				// for several positions still yields one entry.
	    				nurseMap.put(Name, Name);
	    		 }
	    	 }
		}catch(Exception e)
		{ 
			e.printStackTrace(); 
		}
    	return nurseMap;
	}

	private static String quoteLiteral(String value)
	{
		// Doubles single quotes so a value can sit inside a '...' literal in the SQL text. Null
		// becomes empty.
		return value == null ? "" : value.replace("'", "''");
	}
	


}
