/*
 * Builds student enrollment breakdowns from the stu0001 table for two parallel periods: unsuffixed
 * fields and vectors serve the first period (AsOfT, fromDateT, year), and fields ending in 2 serve
 * the second (AsOfT2, fromDateT2, and year2 or a school-year code derived from fromDateT2).
 * SetData must run first. Then either LoadList/LoadList2 query and sort in one step, or a
 * makeInfoOn... method fills the shared cursor CentralQuery and the matching Fill...Chart method
 * walks it, sorting each student record into gender, ethnic or entry/leave-code vectors and
 * returning counts as strings. The BuildGrades... and BuildTotalGrades... methods read distinct
 * grades into the second cursor CentralQuery2 and count the already-filled gender vectors per
 * grade, accumulating the e* counters read by the getters. Every query drops the school filter
 * when the school number is "700", and database errors are printed or swallowed rather than
 * thrown.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * All methods read and overwrite the same instance fields, so a second report run on one instance
 * replaces the vectors of the first, and each getter reflects only the last call that rebuilt its
 * vector.
 */
public class stuCGraphsLogic {

    /**
     * Wraps the same connection as dbcon; only the single-argument Query and Query2 overloads use
     * it, passing finished SQL text.
     */
    PCLDataLink dlink=null;   
    /**
     * Cursor replaced by each Query call and read by LoadList, LoadList2 and the Fill methods; a
     * Fill method reads whatever query ran last, so the matching makeInfoOn... call must come
     * right before it.
     */
    private ResultSet CentralQuery=null;
    /**
     * Second cursor holding only distinct grades, so the grade builders can loop over grades
     * without disturbing CentralQuery or the per-student vectors.
     */
    private ResultSet CentralQuery2=null;
    /**
     * Used by prepareQuery to create scrollable, read-only statements; the first(), last() and
     * getRow() calls on both cursors depend on that scroll type.
     */
    private Connection dbcon=null;
    
    public stuCGraphsLogic(Connection dcon) 
    {
        dlink=new PCLDataLink(dcon);
        dbcon=dcon;
    }
    
    /**
     * Report parameters copied in by SetData; they keep their empty defaults until SetData runs,
     * and an empty AsOfT or fromDateT makes the substring calls in LoadList's non-gender branch
     * throw StringIndexOutOfBoundsException.
     */
    String year="";
    String year2="";
    String schoolDistrictS="";
    String schoolNumberS="";
    String AsOfT="";
    String fromDateT="";
   	String AsOfT2="";
    String fromDateT2="";
	/**
	 * Chooses the branch in LoadList and LoadList2: true loads gender and ethnic vectors, false
	 * loads entry and leave vectors.
	 */
	boolean genderC=false;
    
        
    /**
     * Stores values as given without checks: LDate goes to AsOfT2 and EDate to fromDateT2. Later
     * code slices dates by position as MM/dd/yyyy, with month at characters 0-1, day at 3-4 and
     * year at 6-9 or the last four characters, so other formats give wrong comparisons or
     * exceptions.
     */
    public void SetData(String Year, String Year2, String district,  String schoolNumber, String asOf, String FromDate, String LDate, String EDate, boolean gender)
    {
        year=Year;
        year2=Year2;
        schoolDistrictS=district;
        schoolNumberS=schoolNumber;
        AsOfT=asOf;
        fromDateT=FromDate;
      	AsOfT2=LDate;
        fromDateT2=EDate;
	genderC=gender;
    }
    
    /**
     * Runs the first-period query chosen by genderC and sorts every returned student into the
     * unsuffixed vectors in one pass; unlike FillGenderChart and FillEntryChart it returns no
     * counts, so results are reached only through the getters.
     */
    public void LoadList()
    {
	String rsleaveDate="";
	String rsentryDate="";
	if (genderC) 			
	{
		// Keeps rows whose leave date is null or on/after AsOfT and whose entry date is null or
		// on/before fromDateT, for the first-period year, district and school, ordered by last
		// name, first name and id.
		String SelectS="SELECT DISTINCT stsidno, stlname, stfname, sthphone, sthphone1, stldate, stedate, "+
      				"stgender, stethnic, stgrade, stssn FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
            			"and (stedate <= ? or stedate IS NULL) "+
				"and styear = ? "+
				"and stdistrict=? "+
				"and stschool = ? "+
				"ORDER BY stlname, stfname, stsidno";
		// Bound in order to the five placeholders above; if the SQL changes, this array must stay
		// aligned with its ? marks.
		String[] params={AsOfT, fromDateT, year, schoolDistrictS, schoolNumberS};
  				
			// School number "700" removes the stschool condition so the whole district is read,
			// and the parameter array loses its last element to match.
			if (schoolNumberS.equals("700"))
			{
				SelectS="SELECT DISTINCT stsidno, stlname, stfname, sthphone, sthphone1, stldate, stedate, "+
	      					"stgender, stethnic, stgrade, stssn FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
        		      			"and (stedate <= ? or stedate IS NULL) "+
                	      			"and styear = ? "+
                       		       		"and stdistrict=? "+
	                      			" ORDER BY stlname, stfname, stsidno";
				params=new String[]{AsOfT, fromDateT, year, schoolDistrictS};
			}

		
			// Replaces CentralQuery; if the query throws, Query prints the error and the previous
			// cursor stays in place and is read below.
			Query(SelectS, params);
			System.out.println(SelectS);
			
			
			// All thirteen vectors are recreated before the loop so records from an earlier call
			// never mix with this one; getters obtained earlier keep pointing at the old objects.
			whiteV=new Vector(1,1);
			blackV =new Vector(1,1);
			OtherS=new Vector(1,1);
			maleV=new Vector(1,1);
			femaleV=new Vector(1,1);
			OtherRV=new Vector(1,1);
			whiteF=new Vector(1,1);
			whiteM=new Vector(1,1);
			blackF =new Vector(1,1);
			blackM=new Vector(1,1);
			OtherF=new Vector(1,1);
			OtherM=new Vector(1,1);
			allVector=new Vector(1,1);
			
			
        // Rewinds the cursor; a null cursor or cursor error is ignored here and instead surfaces
        // in the loop, whose catch prints the stack trace.
        try{
        try{
        	 CentralQuery.first();
        }catch (Exception e){}
    	}catch (NullPointerException e){}
    
        	int male     = 0;
        	int female   = 0;
        	int black    = 0;
        	int white    = 0;
       		int otherS   = 0;
        	int otherR   = 0;
        	int Mblack   = 0;
        	int Mwhite   = 0;
        	int Mother   = 0;
        	int Fblack   = 0;
        	int Fwhite   = 0;
        	int Fother   = 0;
     
     		try{
      			 do
    			  {
		
	        	// getValue turns SQL NULL into "", so eth and gend are never null and the
	        	// equalsIgnoreCase calls below cannot throw.
	        	String eth  = getValue("stethnic");
		      	String gend = getValue("stgender");
        			
        			// Each student becomes a seven-element Vector: [0] "last, first", [1] stsidno,
        			// [2] stgrade, [3] stedate, [4] stldate, [5] stethnic, [6] stgender;
        			// CountEthnicInGrade and CountOtherEthnicInGrade read indexes 2 and 5, so this
        			// order must not change.
        			Vector Sidno = new Vector(1,1);
        	
        			Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
        			Sidno.addElement(getValue("stsidno"));
        			Sidno.addElement(getValue("stgrade")); 
        			Sidno.addElement(getValue("stedate")); 		             
        			Sidno.addElement(getValue("stldate"));
        			Sidno.addElement(eth);
				Sidno.addElement(gend);
        			// The same Vector object goes into allVector and into the buckets below, so an
        			// edit to one record shows in every list that holds it.
        			allVector.addElement(Sidno);		
        	
     		// Move female record to female vector
   			if  (gend.equalsIgnoreCase("F"))
        			{
        				// Gender is matched case-insensitively on "F" and "M"; a female record
        				// lands in femaleV and in exactly one of blackF, whiteF or OtherF.
        				femaleV.addElement(Sidno);
        				// Within a gender, stethnic "1" goes to the black bucket, "0" to the white
        				// bucket and any other value, including "", to the Other bucket.
        				if (eth.equalsIgnoreCase("1"))
        				{
        					blackF.addElement(Sidno); 
       		 			}
	        			else if (eth.equalsIgnoreCase("0"))
        				{
        					whiteF.addElement(Sidno);
        				}
        				else 
        				{
 	       					OtherF.addElement(Sidno);
        				}
        			}	
        			else if (gend.equalsIgnoreCase("M"))// move male records to male vector
        			{
        				maleV.addElement(Sidno); 
	        			if (eth.equalsIgnoreCase("1"))
        				{
       		 				blackM.addElement(Sidno); 
        	 			}
        				else if (eth.equalsIgnoreCase("0"))
       		 			{
       						whiteM.addElement(Sidno); 
        				}
        				else 
        				{
        					OtherM.addElement(Sidno); 
 		       		 	}
        		
        			}
        			else
        			{
        				// Records whose gender is neither "F" nor "M", including an empty gender,
        				// land only here and in one ethnic bucket below, never in a per-gender
        				// ethnic bucket.
        				OtherS.addElement(Sidno); 
        			}  
        		// Ethnic Cataloging regardless of sex
        			if (eth.equalsIgnoreCase("1"))
        			{
        				// Every record, whatever its gender, also lands in exactly one of blackV,
        				// whiteV or OtherRV, so their sizes add up to allVector's size.
        				blackV.addElement(Sidno); 
        			}
	        		else if (eth.equalsIgnoreCase("0"))
        			{
       	 				whiteV.addElement(Sidno); 
        			}
        			else 
        			{
        				OtherRV.addElement(Sidno); 
        			}
	        	}while( CentralQuery.next());
	        }catch (Exception sqle){
	        	sqle.printStackTrace();
        	}
      	}
      	else
      	{
		//build a date for "as of"	
            	String asOfDate=AsOfT;
            	
            	// Rebuilds AsOfT from MM/dd/yyyy as yyyy-MM-dd by slicing characters 6-9, 0-1 and
            	// 3-4, so it can be compared as text with the stldate and stedate values read
            	// below; input shorter than ten characters throws before any query runs.
            	String asOfDateCompare=asOfDate;
      		asOfDateCompare=asOfDateCompare.substring(6,10)+"-"+asOfDateCompare.substring(0,2)+"-"+asOfDateCompare.substring(3,5);
		//build a date for "from date"
			String fromDate=fromDateT;
          		
          		String fromDateCompare=fromDate;
       		// Same conversion for fromDateT; fixed-width digit strings in year-month-day order
       		// sort as text the same way as the dates they spell, which the compareTo checks below
       		// rely on.
       		fromDateCompare=fromDateCompare.substring(6,10)+"-"+fromDateCompare.substring(0,2)+"-"+fromDateCompare.substring(3,5);
			
		// Selects students whose entry date or leave date lies between fromDate and asOfDate, both
		// ends inclusive; the unconverted MM/dd/yyyy strings are the ones bound here.
		String SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
      				"stgrade FROM stu0001 WHERE (   (stedate >= ? and stedate <= ?) "+
            			"       or (stldate >= ? and stldate <= ?) )"+
				"and styear = ? "+
				"and stdistrict=? "+
				"and stschool = ? "+ 
				"ORDER BY stlname, stfname, stsidno"; 
		// The entry window and the leave window each take the same pair, so fromDate and asOfDate
		// appear twice in placeholder order before year, district and school.
		String[] params={fromDate, asOfDate, fromDate, asOfDate, year, schoolDistrictS, schoolNumberS};
		if (schoolNumberS.equals("700"))
		{
			SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
       				"stgrade FROM stu0001 WHERE (   (stedate >= ? and stedate <= ?) "+
           			"       or (stldate >= ? and stldate <= ?) )"+
	            		"and styear = ? "+
        	    		"and stdistrict = ? "+ 
            			"ORDER BY stlname, stfname, stsidno";
			params=new String[]{fromDate, asOfDate, fromDate, asOfDate, year, schoolDistrictS};
		}
		
				Query(SelectS, params);
				System.out.println(SelectS);
			
			// Recreates the entry/leave buckets and allVector; gender vectors from an earlier
			// gender load are left as they were.
			entryV=new Vector(1,1);
			leaveV =new Vector(1,1);
			E2=new Vector(1,1);
			E5=new Vector(1,1);
			E7=new Vector(1,1);
			L4=new Vector(1,1);
			L3=new Vector(1,1);
			L66=new Vector(1,1);
			L65=new Vector(1,1);
			L68=new Vector(1,1);
			L64=new Vector(1,1);
			LO=new Vector(1,1);
			EO=new Vector(1,1);
			allVector=new Vector(1,1);
	
        		//find entry & leave students
        		int count=0;
        		try{
        		try{
        			CentralQuery.first();
        		}catch (Exception e){}
        	}catch (NullPointerException e){}
		
        		try{
		        	do
		    	 	{
		    	 	  // A NullPointerException while building one record is swallowed per row, so
		    	 	  // the loop moves on to the next row instead of ending.
		    	 	  try{ 
	      		 	    	String leaves = getValue("stlcode");
		            			String entry  = getValue("stecode");
			            		// Entry/leave records use a different seven-element layout from
			            		// gender records: [0] name, [1] stsidno, [2] stgrade, [3] entry
			            		// date, [4] entry code, [5] leave date, [6] leave code.
			            		Vector Sidno = new Vector(1,1);

	    		        		Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
	        				Sidno.addElement(getValue("stsidno"));
	        				Sidno.addElement(getValue("stgrade"));
	            				rsleaveDate=getValue("stldate");
	            				rsentryDate=getValue("stedate");
	            				Sidno.addElement(rsentryDate );  
	            				Sidno.addElement(entry);
	            				Sidno.addElement(rsleaveDate);
	            				Sidno.addElement(leaves);
			            		allVector.addElement(Sidno);
	
	    		         	// Sort students by leave and entry code
	    		    	   	int fromCheck=0;
	            				int toCheck=0;
            				// A leave code of fewer than two characters, including an empty one,
            				// is not classified at all; a longer code always goes into one code
            				// bucket whether or not its date is inside the window, while leaveV
            				// only takes dates inside it.
            				if (leaves != null && leaves.length() > 1)
            				{
	            				// Leave codes are compared case-insensitively with L4, L3, 66, 65,
	            				// 64 and 68; any other code of two or more characters goes to LO.
	            				if (leaves.equalsIgnoreCase("L4")) { L4.addElement(Sidno);}
			    		    else if (leaves.equalsIgnoreCase("L3")){ L3.addElement(Sidno);}
	            				else if (leaves.equalsIgnoreCase("66")){ L66.addElement(Sidno);	}
	            				else if (leaves.equalsIgnoreCase("65")){ L65.addElement(Sidno);}
	            				else if (leaves.equalsIgnoreCase("64")){ L64.addElement(Sidno);}
	            				else if (leaves.equalsIgnoreCase("68")){	L68.addElement(Sidno);}
		    		        else {	LO.addElement(Sidno);}
        				        	
        				        	// Both ends are inclusive: a leave date equal to
        				        	// asOfDateCompare gives compareTo 0 and is kept. An empty
        				        	// leave date sorts before any non-empty bound and is skipped.
        				        	if (rsleaveDate.compareTo(fromDateCompare) >= 0  && rsleaveDate.compareTo(asOfDateCompare) <= 0)
			            		{
    			      		 		leaveV.addElement(Sidno);
		            				}
            				}
            		
	        		    		// Entry codes are matched case-sensitively, unlike leave codes, so
	        		    		// "e2" falls into EO; as with leaves, the code buckets ignore the
	        		    		// date window and only entryV applies it.
	        		    		if (entry !=null && entry.length() > 1)
	        		    		{
		        				if (entry.equals("E2"))
		            			{E2.addElement(Sidno);}
	    		        	                	else if(entry.equals("E5")) 
		            			{E5.addElement(Sidno);}
   			            				else if(entry.equals("E7"))
			            			{
			            				E7.addElement(Sidno);}
        				            		else {EO.addElement(Sidno);} // add other students to EO
        				            	
		            				fromCheck=rsentryDate.compareTo(fromDateCompare);
	    		            		toCheck=rsentryDate.compareTo(asOfDateCompare);
		            				if (rsentryDate.compareTo(fromDateCompare) >= 0   && rsentryDate.compareTo(asOfDateCompare) <= 0)
				            	{
		            					entryV.addElement(Sidno);
						 }	
	        			    }
	    		        	}catch (NullPointerException e){}
	    		        }while( CentralQuery.next());
	    		}catch (Exception sqle){
	    			sqle.printStackTrace();
        			}
			
      }
	}

    /**
     * Second-period twin of LoadList with the same genderC branching, routing rules and record
     * layouts; it reads AsOfT2 and fromDateT2, fills the vectors ending in 2, and filters on the
     * first-period year field.
     */
    public void LoadList2()
    {
	String rsleaveDate="";
	String rsentryDate="";
	if (genderC) 
	{
		// Same null-or-bounded date filter as the first-period gender load, applied with AsOfT2 as
		// the leave-date bound and fromDateT2 as the entry-date bound.
		String SelectS="SELECT DISTINCT stsidno, stlname, stfname, sthphone, sthphone1, stldate, stedate, "+
      				"stgender, stethnic, stgrade, stssn FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
            			"and (stedate <= ? or stedate IS NULL) "+
				"and styear = ? "+
				"and stdistrict=? "+
				"and stschool = ? "+ 
				"and stdistrict = ? "+ 
				"ORDER BY stlname, stfname, stsidno";
		String[] params={AsOfT2, fromDateT2, year, schoolDistrictS, schoolNumberS, schoolDistrictS};

			if (schoolNumberS.equals("700"))
			{
				SelectS="SELECT DISTINCT stsidno, stlname, stfname, sthphone, sthphone1, stldate, stedate, "+
		      			"stgender, stethnic, stgrade, stssn FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
	      	      			"and (stedate <= ? or stedate IS NULL) "+
        	     			"and styear = ? "+
                	   		"and stdistrict=? "+
        	         		"and stdistrict = ? "+ 
                	 		"ORDER BY stlname, stfname, stsidno";
				params=new String[]{AsOfT2, fromDateT2, year, schoolDistrictS, schoolDistrictS};
			}
			Query(SelectS, params);
			


			
			// Recreates the thirteen second-period gender vectors; the first-period vectors stay
			// untouched.
			whiteV2=new Vector(1,1);
			blackV2 =new Vector(1,1);
			OtherS2=new Vector(1,1);
			maleV2=new Vector(1,1);
			femaleV2=new Vector(1,1);
			OtherRV2=new Vector(1,1);
			whiteF2=new Vector(1,1);
			whiteM2=new Vector(1,1);
			blackF2 =new Vector(1,1);
			blackM2=new Vector(1,1);
			OtherF2=new Vector(1,1);
			OtherM2=new Vector(1,1);
			allVector2=new Vector(1,1);
		
        
        try{
        	 CentralQuery.first();
        }catch (Exception e){}
    
     		// Unlike LoadList, an exception in this loop is swallowed without a stack trace, so a
     		// failed read simply leaves the vectors partly filled.
     		try{
      			 do
    			  {
		
	        			// Record layout matches LoadList's gender records, so BuildGrade2 and
	        			// BuildGradeVector2 can count them by grade at index 2 and ethnic code at
	        			// index 5.
	        			String eth  = getValue("stethnic");
		      		String gend = getValue("stgender");
        		
	        			Vector Sidno = new Vector(1,1);
        	
	        			Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
	        			Sidno.addElement(getValue("stsidno"));
	        			Sidno.addElement(getValue("stgrade")); 
	        			Sidno.addElement(getValue("stedate")); 		             
	        			Sidno.addElement(getValue("stldate"));
	        			Sidno.addElement(eth);
					Sidno.addElement(gend);
	        			allVector2.addElement(Sidno);		
	        	
   		  	 if (gend.equalsIgnoreCase("F"))
   				{
   					femaleV2.addElement(Sidno);
   					if (eth.equalsIgnoreCase("1"))
   					{
   						blackF2.addElement(Sidno); 
   			 		}
	       			 	else if (eth.equalsIgnoreCase("0"))
   					{
   						whiteF2.addElement(Sidno);
   					}
   					else 
   					{
 	      					OtherF2.addElement(Sidno);
   					}
   				}	
   				else if (gend.equalsIgnoreCase("M"))
   				{
   					maleV2.addElement(Sidno); 
	       			 	if (eth.equalsIgnoreCase("1"))
   					{
    		 				blackM2.addElement(Sidno); 
       	 			}
   					else if (eth.equalsIgnoreCase("0"))
    		 			{
   						whiteM2.addElement(Sidno); 
   					}
   					else 
   					{
   						OtherM2.addElement(Sidno); 
		       		 	}
   					
   			}
   			else
   			{
      	 				OtherS2.addElement(Sidno); 
   			}  
	       		// Ethnic Cataloging regardless of sex
   				if (eth.equalsIgnoreCase("1"))
   				{
      					blackV2.addElement(Sidno); 
   				}
    				else if (eth.equalsIgnoreCase("0"))
   				{
      	 				whiteV2.addElement(Sidno); 
   				}
   				else 
   				{
   					OtherRV2.addElement(Sidno); 
   				}
	        	}while( CentralQuery.next());
        	}	catch (Exception e){}
	} 
	else
	{	
	 	// Same MM/dd/yyyy to yyyy-MM-dd slicing as LoadList, applied to the second-period dates;
	 	// input shorter than ten characters throws here.
	 	String asOfDate=AsOfT2;
		String asOfDateCompare=asOfDate;
      		asOfDateCompare=asOfDateCompare.substring(6,10)+"-"+asOfDateCompare.substring(0,2)+"-"+asOfDateCompare.substring(3,5);
		String fromDate=fromDateT2;
          	String fromDateCompare=fromDate;
       		fromDateCompare=fromDateCompare.substring(6,10)+"-"+fromDateCompare.substring(0,2)+"-"+fromDateCompare.substring(3,5);
	
		// Selects students whose entry or leave date lies between fromDate and asOfDate inclusive,
		// for the first-period year, district and school.
		String SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
      				"stgrade FROM stu0001 WHERE (   (stedate >= '"+fromDate+"' and stedate <= '"+asOfDate+"') "+
            			"       or (stldate >= '"+fromDate+"' and stldate <= '"+asOfDate+"') )"+
				"and styear = '"+year+"' "+
				"and stdistrict='"+schoolDistrictS+"' "+
				"and stschool = '"+schoolNumberS+
				"' and stdistrict = '"+schoolDistrictS+"' "+ 
				"ORDER BY stlname, stfname, stsidno"; 
   					
		if (schoolNumberS.equals("700"))
		{
			SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
				"stgrade FROM stu0001 WHERE (   (stedate >= '"+fromDate+"' and stedate <= '"+asOfDate+"') "+
				"       or (stldate >= '"+fromDate+"' and stldate <= '"+asOfDate+"') )"+
				"and styear = '"+year+"' "+
				"and stdistrict = '"+schoolDistrictS+"' "+ 
				"ORDER BY stlname, stfname, stsidno";
		}
		// Runs through dlink rather than prepareQuery; the first() call inside Query then needs a
		// scrollable cursor from dlink, as required by JDBC.
		Query(SelectS);

			// Recreates the second-period entry/leave vectors and allVector2; the classification
			// below follows LoadList's rules but writes to the buckets ending in 2.
			entryV2=new Vector(1,1);
			leaveV2 =new Vector(1,1);
			E22=new Vector(1,1);
			E52=new Vector(1,1);
			E72=new Vector(1,1);
			L42=new Vector(1,1);
			L32=new Vector(1,1);
			L662=new Vector(1,1);
			L652=new Vector(1,1);
			L682=new Vector(1,1);
			L642=new Vector(1,1);
			LO2=new Vector(1,1);
			EO2=new Vector(1,1);
			allVector2=new Vector(1,1);

		//find entry & leave students
        		try{
        			CentralQuery.first();
        		}catch (Exception e){}
		
        		try{
		        	do
		    	 	{
		    	 		 try{
		    		  		String leaves = getValue("stlcode");
	            				String entry  = getValue("stecode");
	    		            		Vector Sidno = new Vector(1,1);

		    	        		Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
	        					Sidno.addElement(getValue("stsidno"));
	        					Sidno.addElement(getValue("stgrade"));
	            					rsleaveDate=getValue("stldate");
	            					rsentryDate=getValue("stedate");
	            					Sidno.addElement(rsentryDate);
	            					Sidno.addElement(entry); 
            						Sidno.addElement(rsleaveDate);
	            					Sidno.addElement(leaves);
		            				allVector2.addElement(Sidno);
	
	    		        		// Sort students by leave and entry code
	    		    	    		if (leaves != null && leaves.length() > 1)
	            				{
	            					if (leaves.equalsIgnoreCase("L4")) { L42.addElement(Sidno); }
	            					else if (leaves.equalsIgnoreCase("L3")){  L32.addElement(Sidno); }
	            					else if (leaves.equalsIgnoreCase("66")){	L662.addElement(Sidno);	}
	            					else if (leaves.equalsIgnoreCase("65")){ L652.addElement(Sidno); }
	            					else if (leaves.equalsIgnoreCase("64")){ L642.addElement(Sidno); }
	            					else if (leaves.equalsIgnoreCase("68")){ L682.addElement(Sidno); }
		    		        		else { LO2.addElement(Sidno); }
	    		        			
	    		        			if (rsleaveDate.compareTo(fromDateCompare) >= 0  && rsleaveDate.compareTo(asOfDateCompare) <= 0)
	            					{
	    		        				leaveV2.addElement(Sidno);
	            					}
	            				}
            			
	        		    		if (entry !=null && entry.length() > 1)
	        		    		{
	            					if (entry.equals("E2"))
	            					{ E22.addElement(Sidno); }
	        		        	        else if(entry.equals("E5"))
				            			{E52.addElement(Sidno); }
   			            			else if(entry.equals("E7"))
				            			{
				            				E72.addElement(Sidno); }
		        				        else {  EO2.addElement(Sidno); } // add other students to EO2
        				        	
		            				if (rsentryDate.compareTo(fromDateCompare) >= 0   && rsentryDate.compareTo(asOfDateCompare) <= 0)
		            				{
		            					entryV2.addElement(Sidno); }
				       		 }	
	    		        	}catch (NullPointerException e){}
	    		        }while( CentralQuery.next());
	    		}catch (Exception e){}
	
	}
    }
    
   

    
    /**
     * Only loads the first-period gender rows into CentralQuery; FillGenderChart(true) must follow
     * to turn them into vectors and counts. It selects fewer columns than LoadList's gender query,
     * none of which the Fill methods need.
     */
    public void makeInfoOnGender()
    {
	   	
	
			String SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, "+
	      		"stgender, stethnic, stgrade FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
            		"and (stedate <= ? or stedate IS NULL) "+
			"and styear = ? "+
			"and stdistrict=? "+
			"and stschool = ? "+
                		"ORDER BY stlname, stfname, stsidno";
			// Placeholder order is leave-date bound, entry-date bound, year, district, then
			// school; the "700" branch drops the last entry.
			String[] params={AsOfT, fromDateT, year, schoolDistrictS, schoolNumberS};
			if (schoolNumberS.equals("700"))
			{
				SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, "+
		      			"stgender, stethnic, stgrade FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
	      	      			"and (stedate <= ? or stedate IS NULL) "+
        	     			"and styear = ? "+
                	   		"and stdistrict = ? "+ 
        	         		"ORDER BY stlname, stfname, stsidno";
				params=new String[]{AsOfT, fromDateT, year, schoolDistrictS};
			}
			Query(SelectS, params);
	}
    
    /**
     * Second-period counterpart of makeInfoOnGender: same filter on AsOfT2 and fromDateT2 but with
     * year2, feeding FillGenderChart2 or FillGenderChart(false).
     */
    public void makeInfoOnGender2()
    {
	
		String SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, "+
	      			"stgender, stethnic, stgrade FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
            			"and (stedate <= ? or stedate IS NULL) "+
				"and styear = ? "+
				"and stdistrict=? "+
				"and stschool = ?";

			// The ORDER BY clause is appended only after the WHERE clause is complete, giving the
			// same ordering as the "700" query below.
			SelectS+=" ORDER BY stlname, stfname, stsidno";
			String[] params={AsOfT2, fromDateT2, year2, schoolDistrictS, schoolNumberS};
			if (schoolNumberS.equals("700"))
			{
				SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, "+
		      			"stgender, stethnic, stgrade FROM stu0001 WHERE (stldate >= ? or stldate IS NULL) "+
	      	      			"and (stedate <= ? or stedate IS NULL) "+
        	     			"and styear = ? "+
                	   		"and stdistrict=? "+
        	         		" ORDER BY stlname, stfname, stsidno";
				params=new String[]{AsOfT2, fromDateT2, year2, schoolDistrictS};
			}
			System.out.println(SelectS);
			Query(SelectS, params);
	}
	
    
    /**
     * With first true, rebuilds the first-period gender vectors from CentralQuery and returns
     * twelve counts as strings; with false it delegates to FillGenderChart2. It reads whatever
     * CentralQuery holds, so makeInfoOnGender (or makeInfoOnGender2 for false) must run just
     * before.
     */
    public Vector FillGenderChart(boolean first){

	if (first)
	{
	//initialize Vectors
	whiteV=new Vector(1,1);
	blackV =new Vector(1,1);
	OtherS=new Vector(1,1);
	maleV=new Vector(1,1);
	femaleV=new Vector(1,1);
	OtherRV=new Vector(1,1);
	whiteF=new Vector(1,1);
	whiteM=new Vector(1,1);
	blackF =new Vector(1,1);
	blackM=new Vector(1,1);
	OtherF=new Vector(1,1);
	OtherM=new Vector(1,1);
	allVector=new Vector(1,1);
		
	int count=0;
    	int male     = 0;
    	int female   = 0;
    	int black    = 0;
    	int white    = 0;
    	int otherS   = 0;
    	int otherR   = 0;
    	int c        = 0;
    	int Mblack   = 0;
    	int Mwhite   = 0;
    	int Mother   = 0;
    	int Fblack   = 0;
    	int Fwhite   = 0;
    	int Fother   = 0;
    	
    	try{
	    	 // The cursor is rewound here, so calling the method twice after one query yields the
	    	 // same counts and freshly rebuilt vectors both times.
	    	 CentralQuery.first();
	    	 
	
	        do
	        {
	        	String eth  = getValue("stethnic");
	        	String gend = getValue("stgender");
	        		
	        	Vector Sidno = new Vector(1,1);
	        	
	        	Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
	        	Sidno.addElement(getValue("stsidno"));
	        	Sidno.addElement(getValue("stgrade")); 
	        	Sidno.addElement(getValue("stedate")); 		             
	        	Sidno.addElement(getValue("stldate"));
	        	Sidno.addElement(eth);
			Sidno.addElement(gend);
	        	allVector.addElement(Sidno);		
	        	
        		// Move female record to female vector and count female
        		if  (gend.equalsIgnoreCase("F"))
        		{
        			// Each counter rises together with an addElement, so every counter equals the
        			// size of its vector when the loop ends.
        			female++;
        			femaleV.addElement(Sidno);
        			if (eth.equalsIgnoreCase("1"))
        			{
        				Fblack++;
        				blackF.addElement(Sidno); 
       		 		}
        			else if (eth.equalsIgnoreCase("0"))
        			{
        				Fwhite++;
        				whiteF.addElement(Sidno);
        			}
        			else 
        			{
 	       				Fother++;
 	       				OtherF.addElement(Sidno);
        			}
        		}	
        		else if (gend.equalsIgnoreCase("M"))// move male records to male vector and count male
        		{
        			male++;
        			maleV.addElement(Sidno); 
        			if (eth.equalsIgnoreCase("1"))
        			{
       		 			Mblack++;
       		 			blackM.addElement(Sidno); 
        			}

        			else if (eth.equalsIgnoreCase("0"))
       		 		{
        				Mwhite++;
       					whiteM.addElement(Sidno); 
        			}
        			else 
        			{
        				Mother++;
        				OtherM.addElement(Sidno); 
 		       			}
        			
        		}
        		else
        		{
       	 			// Example: rows (F,"1"), (M,"0") and ("","2") give male 1, female 1, otherS 1,
       	 			// Fblack 1, Mwhite 1, and in the ethnic block below black 1, white 1, otherR
       	 			// 1.
       	 			otherS++;
        			OtherS.addElement(Sidno); 
        		}  
        		// Ethnic Cataloging regardless of sex
        		if (eth.equalsIgnoreCase("1"))
        		{
	        		black++;
       	 			blackV.addElement(Sidno); 
        		}
        		else if (eth.equalsIgnoreCase("0"))
        		{
       	 			white++;
       	 			whiteV.addElement(Sidno); 
        		}
        		else 
        		{
        			otherR++;
        			OtherRV.addElement(Sidno); 
        		}
	        }while( CentralQuery.next());

		}catch (Exception e){}
		count=  Mwhite+Fwhite+Mblack+Fblack+Mother+Fother;

		// The order is the contract with callers: index 0 male, 1 female, 2 black, 3 white, 4
		// other gender, 5 other ethnic, 6-8 male black/white/other, 9-11 female black/white/other;
		// inserting an entry shifts every later position.
		Vector temp=new Vector();
		temp.add(String.valueOf(male) );
		temp.add(String.valueOf(female));
		temp.add(String.valueOf(black) );
		temp.add(String.valueOf(white));
		temp.add(String.valueOf(otherS) );
		temp.add(String.valueOf(otherR));
		temp.add(String.valueOf(Mblack) );
		temp.add(String.valueOf(Mwhite));
		temp.add(String.valueOf(Mother) );
		temp.add(String.valueOf(Fblack));
		temp.add(String.valueOf(Fwhite) );
		temp.add(String.valueOf(Fother));
		return temp;
	}
	else
	{
		return FillGenderChart2();
	}
  }
   
  /**
   * Second-period twin of FillGenderChart(true): same loop, routing and twelve-entry result, but
   * it recreates and fills only the vectors ending in 2 and never touches the first-period
   * vectors.
   */
  public Vector FillGenderChart2(){
		
	whiteV2=new Vector(1,1);
	blackV2 =new Vector(1,1);
	OtherS2=new Vector(1,1);
	maleV2=new Vector(1,1);
	femaleV2=new Vector(1,1);
	OtherRV2=new Vector(1,1);
	whiteF2=new Vector(1,1);
	whiteM2=new Vector(1,1);
	blackF2 =new Vector(1,1);
	blackM2=new Vector(1,1);
	OtherF2=new Vector(1,1);
	OtherM2=new Vector(1,1);
	allVector2=new Vector(1,1);
		
	int count=0;
   	int male     = 0;
	int female   = 0;
	int black    = 0;
	int white    = 0;
	int otherS   = 0;
	int otherR   = 0;
	int c        = 0;
	int Mblack   = 0;
	int Mwhite   = 0;
	int Mother   = 0;
	int Fblack   = 0;
	int Fwhite   = 0;
	int Fother   = 0;
    	
	try{
		 CentralQuery.first();
		 
		do
		{
			String eth  = getValue("stethnic");
			String gend = getValue("stgender");
				
			Vector Sidno = new Vector(1,1);
			
			Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
			Sidno.addElement(getValue("stsidno"));
			Sidno.addElement(getValue("stgrade")); 
			Sidno.addElement(getValue("stedate")); 		             
			Sidno.addElement(getValue("stldate"));
			Sidno.addElement(eth);
			Sidno.addElement(gend);
			allVector2.addElement(Sidno);		
			
			if  (gend.equalsIgnoreCase("F"))
			{
				female++;
				femaleV2.addElement(Sidno);
				if (eth.equalsIgnoreCase("1"))
				{
					Fblack++;
					blackF2.addElement(Sidno); 
		 		}
				else if (eth.equalsIgnoreCase("0"))
				{
					Fwhite++;
					whiteF2.addElement(Sidno);
				}
				else 
				{
						Fother++;
						OtherF2.addElement(Sidno);
				}
			}	
			else if (gend.equalsIgnoreCase("M"))// move male records to male vector and count male
			{
				male++;
				maleV2.addElement(Sidno); 
				if (eth.equalsIgnoreCase("1"))
				{
		 			Mblack++;
		 			blackM2.addElement(Sidno); 
				}

				else if (eth.equalsIgnoreCase("0"))
		 		{
					Mwhite++;
					whiteM2.addElement(Sidno); 
				}
				else 
				{
					Mother++;
					OtherM2.addElement(Sidno); 
	       			}
				
			}
			else
			{
						otherS++;
				OtherS2.addElement(Sidno); 
			}  
			// Ethnic Cataloging regardless of sex
			if (eth.equalsIgnoreCase("1"))
			{
				black++;
						blackV2.addElement(Sidno); 
			}
			else if (eth.equalsIgnoreCase("0"))
			{
						white++;
						whiteV2.addElement(Sidno); 
			}
			else 
			{
				otherR++;
				OtherRV2.addElement(Sidno); 
			}
		}while( CentralQuery.next());

	}catch (Exception e){}
	count=  Mwhite+Fwhite+Mblack+Fblack+Mother+Fother;

	Vector temp=new Vector();
	temp.add(String.valueOf(male) );
	temp.add(String.valueOf(female));
	temp.add(String.valueOf(black) );
	temp.add(String.valueOf(white));
	temp.add(String.valueOf(otherS) );
	temp.add(String.valueOf(otherR));
	temp.add(String.valueOf(Mblack) );
	temp.add(String.valueOf(Mwhite));
	temp.add(String.valueOf(Mother) );
	temp.add(String.valueOf(Fblack));
	temp.add(String.valueOf(Fwhite) );
	temp.add(String.valueOf(Fother));
	return temp;
 }
		
     /**
      * Loads the first-period entry/leave rows into CentralQuery for FillEntryChart(true):
      * students whose entry or leave date lies between fromDateT and AsOfT inclusive, in year,
      * school and district. FillEntryChart re-checks each row against the converted dates.
      */
     public void makeInfoOnLeaves()
    {
	// students who entered or left between the from date and the as-of date
		String SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
	      	"stgrade FROM stu0001 WHERE ((stedate >= ? and stedate <= ?) "+
            	"or (stldate >= ? and stldate <= ?"+
		")) "+
		"and styear = ? "+
		"and stschool = ? "+
		"and stdistrict = ? "+ 
		"ORDER BY stlname, stfname, stsidno"; 
		// Placeholder order is from/as-of twice, then year, school and district; here school comes
		// before district, unlike the gender queries.
		String[] params={fromDateT, AsOfT, fromDateT, AsOfT, year, schoolNumberS, schoolDistrictS};
		if (schoolNumberS.equals("700"))
		{
			SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
	 		"stgrade FROM stu0001 WHERE ((stedate >= ? and stedate <= ?) "+
        		"or (stldate >= ? and stldate <= ?"+
			")) "+
			"and styear = ? "+
			"and stdistrict = ? "+ 
			"ORDER BY stlname, stfname, stsidno"; 
			params=new String[]{fromDateT, AsOfT, fromDateT, AsOfT, year, schoolDistrictS};
			
		}
		System.out.println(SelectS);
		Query(SelectS, params);
   
          		
    	}
    
   /**
    * Second-period entry/leave query. Its year filter is not year2 but the four-digit code
    * getSchoolYear derives from fromDateT2, so rows match only where styear equals that code, for
    * example "0506".
    */
   public void makeInfoOnLeaves2()
    {
	// students who entered or left between the from date and the as-of date
		String SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
	      	"stgrade FROM stu0001 WHERE ((stedate >= ? and stedate <= ?) "+
			"or (stldate >= ? and stldate <= ?)) "+
      	    	"  and styear = ? "+
		"and stdistrict=? "+
		"and stschool = ?";
			
		SelectS+=" ORDER BY stlname, stfname, stsidno"; 		
		// getSchoolYear runs while this array is built, so a fromDateT2 that is too short or has a
		// non-numeric year throws here before any query runs.
		String[] params={fromDateT2, AsOfT2, fromDateT2, AsOfT2, getSchoolYear(fromDateT2), schoolDistrictS, schoolNumberS};

		if (schoolNumberS.equals("700"))
		{
			SelectS="SELECT DISTINCT stsidno, stlname, stfname, stldate, stedate, stlcode, stecode, "+
	 		"stgrade FROM stu0001 WHERE ((stedate >= ? and stedate <= ?) "+
        		"or (stldate >= ? and stldate <= ?)) "+
			"and styear = ? "+
			"and stdistrict=? "+
			"ORDER BY stlname, stfname, stsidno"; 
			params=new String[]{fromDateT2, AsOfT2, fromDateT2, AsOfT2, getSchoolYear(fromDateT2), schoolDistrictS};
			
		}
		System.out.println(SelectS);
   		Query(SelectS, params);          		
   
    	}
    
   /**
    * With first true, re-sorts the rows in CentralQuery, normally from makeInfoOnLeaves, into the
    * first-period entry/leave vectors and returns eighteen counts as strings; with false it
    * delegates to FillEntryChart2. Unlike LoadList, a record enters a code bucket only when its
    * date is inside the window, and allVector is not touched.
    */
   public Vector FillEntryChart(boolean first){
	if (first)
	{
		//initialize Vectors
		entryV=new Vector(1,1);
		leaveV =new Vector(1,1);
		E2=new Vector(1,1);
		E5=new Vector(1,1);
		E7=new Vector(1,1);
		L4=new Vector(1,1);
		L3=new Vector(1,1);
		L66=new Vector(1,1);
		L65=new Vector(1,1);
		L68=new Vector(1,1);
		L64=new Vector(1,1);
		LO=new Vector(1,1);
		EO=new Vector(1,1);
			
		int count=0;
		int c=0;

		String asofDate=AsOfT;//get date string
		String fromDate=fromDateT;//get date string
		try
		{
        		// last() followed by getRow() gives the row count, for example 42 for 42 rows, and
        		// first() then rewinds. On any failure count stays 0 and the loop below is
        		// skipped, so an empty or failed query yields all-zero counts and empty vectors.
        		CentralQuery.last();	
            		count = CentralQuery.getRow();
	        		
        		//row count, then back to the first row
      			CentralQuery.first();
		}
		catch (Exception e)
		{
			//if no records then skip
		}
			
		//asofdate and fromdate need to be changed to yyyymmdd format
		
		if (AsOfT.length() > 5)
		{
       			// Rebuilds the as-of date as yyyyMMdd from the last four characters (year), 0-1
       			// (month) and 3-4 (day), so MM/dd/yyyy input becomes eight digits comparable with
       			// the converted column dates; input of five characters or fewer is compared as
       			// typed.
       			asofDate=AsOfT.substring(AsOfT.length()-4,AsOfT.length())+AsOfT.substring(0,2)+
							AsOfT.substring(3,5);
		}
       		if (fromDateT.length() > 5)
    		{
    	fromDate =fromDateT.substring(fromDateT.length()-4,fromDateT.length())+fromDateT.substring(0,2)+
							fromDateT.substring(3,5);	
    		}
		
    		int c2=0;
    		int leave4=0;
    		int leave3=0;
    		int OutSTL=0;
    		int Correct=0;
    		int InSTL=0;
    		int NonPub=0;
    		int VocT=0;
    		int HomeT=0;
    		int OtherGain=0;
    		int OthL=0;
    		int leave=0;
    		int gain=0;
    		int OthG=0;
    		int OutSTG=0;
    		int InSTG=0;
    		int NonPubG=0;
    		try{	
            		if (count > 0)
            		{
            			do
                		{		
	                		// getValue returns "" for SQL NULL, so the length checks below treat a
	                		// missing date or code as empty rather than throwing.
	                		String leaves   = getValue("stlcode");
            	    			String entry    = getValue("stecode");
                			String leaveDate = getValue("stldate");
			               	String entryDate   = getValue("stedate");
            		    		Vector Sidno = new Vector(1,1);

           					Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
                			Sidno.addElement(getValue("stsidno"));
		               		Sidno.addElement(getValue("stgrade"));
                			Sidno.addElement(entryDate);  
          			    	Sidno.addElement(entry);
		               		Sidno.addElement(leaveDate);
		               		Sidno.addElement(leaves);

			         	//Count leave and entry students within the dates
    					if (leaveDate.length()>5)
                			{
                				// Drops the dashes from a yyyy-MM-dd column value by taking
                				// characters 0-3, 5-6 and 8-9; leave dates of five characters or
                				// fewer, including empty ones, count as no leave and skip this
                				// block.
                				leaveDate  =leaveDate.substring(0,4)+leaveDate.substring(5,7)+leaveDate.substring(8,10);
                            			System.out.println("Leave:"+leaveDate+" Entry:"+entryDate+" From:"+fromDate+" asOf:"+asofDate);
                				// Inclusive window: a leave date equal to fromDate or asofDate is
                				// counted.
                				if (leaveDate.compareTo(fromDate) >= 0  && leaveDate.compareTo(asofDate) <= 0)
			 	               	{
                				
                					// Leave codes are matched case-insensitively; each in-window
                					// leaver raises exactly one code counter plus leave, so OutSTL
                					// + InSTL + NonPub + VocT + Correct + HomeT + OthL always
                					// equals leave.
                					if (leaves.equalsIgnoreCase("L4")){OutSTL++;  L4.addElement(Sidno);}
			             		else if (leaves.equalsIgnoreCase("L3")){ InSTL++;  L3.addElement(Sidno);}
			             		else if (leaves.equalsIgnoreCase("66")){NonPub++;	L66.addElement(Sidno);}
			             		else if (leaves.equalsIgnoreCase("65")){VocT++;	L65.addElement(Sidno);}
			             		else if (leaves.equalsIgnoreCase("64")){Correct++;               L64.addElement(Sidno);}
			             		else if (leaves.equalsIgnoreCase("68")){HomeT++;  L68.addElement(Sidno);}
				            	else {OthL++; LO.addElement(Sidno);}
				             	
				             	leave++;
				             	leaveV.addElement(Sidno);

				    		}
		                	}
	
    			        	if (entryDate.length()>5)
                			{
                			// Same dash removal for the entry date, giving yyyyMMdd for comparison
                			// with the converted bounds.
                			entryDate = entryDate.substring(0,4) + entryDate.substring(5,7) + entryDate.substring(8,10);
	                			if (!entryDate.equals("") && entryDate.compareTo(fromDate) >= 0  && entryDate.compareTo(asofDate) <= 0)
	                			{
	                				// Entry codes are matched case-sensitively; OutSTG + InSTG +
	                				// NonPubG + OthG always equals gain, and entryV ends with the
	                				// same records as the four entry buckets together.
	                				if (entry.equals("E2")){OutSTG++;E2.addElement(Sidno);}
			        	        	else if(entry.equals("E5")) {InSTG++;E5.addElement(Sidno);}
	    				            	else if(entry.equals("E7")) {NonPubG++; E7.addElement(Sidno);}
				            		else {OthG++;  EO.addElement(Sidno);} // add other students to EO
			        			    	gain++;
        					    	entryV.addElement(Sidno);
                				}
                			}
            				}while( CentralQuery.next());
			   	}
			}catch (Exception e){}
		// Callers read by position: 4 L4, 5 code 64, 6 L3, 7 code 66, 8 code 65, 9 code 68, 11
		// other leaves, 12 all leaves, 13 all entries, 14 other entries, 15 E2, 16 E5, 17 E7.
		Vector temp=new Vector();
		temp.add(String.valueOf(c));
		temp.add(String.valueOf(c2) );
		temp.add(String.valueOf(leave4) );
		temp.add(String.valueOf(leave3));
		temp.add(String.valueOf(OutSTL) );
		temp.add(String.valueOf(Correct));
		temp.add(String.valueOf(InSTL) );
		temp.add(String.valueOf(NonPub));
		temp.add(String.valueOf(VocT) );
		temp.add(String.valueOf(HomeT));
		temp.add(String.valueOf(OtherGain) );
		temp.add(String.valueOf(OthL));
		temp.add(String.valueOf(leave) );
		temp.add(String.valueOf(gain));
		temp.add(String.valueOf(OthG) );
		temp.add(String.valueOf(OutSTG));
		temp.add(String.valueOf(InSTG) );
		temp.add(String.valueOf(NonPubG));		
		return temp;
	}
	else
	{
		return FillEntryChart2();
	}
  }
  
      /**
       * Second-period twin of FillEntryChart(true): converts AsOfT2 and fromDateT2 the same way,
       * reads CentralQuery, normally from makeInfoOnLeaves2, fills the vectors ending in 2, and
       * returns the same eighteen-position layout.
       */
      public Vector FillEntryChart2(){
		entryV2=new Vector(1,1);
		leaveV2 =new Vector(1,1);
		E22=new Vector(1,1);
		E52=new Vector(1,1);
		E72=new Vector(1,1);
		L42=new Vector(1,1);
		L32=new Vector(1,1);
		L662=new Vector(1,1);
		L652=new Vector(1,1);
		L682=new Vector(1,1);
		L642=new Vector(1,1);
		LO2=new Vector(1,1);
		EO2=new Vector(1,1);
		
		String asofDate=AsOfT2;//get date string
		String fromDate=fromDateT2;//get date string
		int count=0;
		int c=0;
		try{
        		CentralQuery.last();	
            		count = CentralQuery.getRow();
	        		
        		//row count, then back to the first row
      			CentralQuery.first();
		}
		catch (Exception e)
		{
			//if no records then skip
		}
			
		//asofdate and fromdate need to be changed to yyyymmdd format
		

		if (AsOfT2.length() > 5)
		{
       			asofDate=AsOfT2.substring(AsOfT2.length()-4,AsOfT2.length())+AsOfT2.substring(0,2)+
							AsOfT2.substring(3,5);
		}
      	 	if (fromDateT2.length() > 5)
    		{
    			fromDate =fromDateT2.substring(fromDateT2.length()-4,fromDateT2.length())+fromDateT2.substring(0,2)+
							fromDateT2.substring(3,5);	
					
    		}
		
    		int c2=0;
    		int leave4=0;
    		int leave3=0;
    		int OutSTL=0;
    		int Correct=0;
    		int InSTL=0;
    		int NonPub=0;
    		int VocT=0;
    		int HomeT=0;
    		int OtherGain=0;
    		int OthL=0;
    		int leave=0;
    		int gain=0;
    		int OthG=0;
    		int OutSTG=0;
    		int InSTG=0;
    		int NonPubG=0;
    		try{	
    			if (count > 0)
        			{
            			do
                		{		
	                		String leaves   = getValue("stlcode");
            	    			String entry    = getValue("stecode");
               				String leaveDate = getValue("stldate");
		               		String entryDate = getValue("stedate");
            		    		Vector Sidno = new Vector(1,1);

            				Sidno.addElement(getValue("stlname")+", "+getValue("stfname"));
                			Sidno.addElement(getValue("stsidno"));
		               		Sidno.addElement(getValue("stgrade"));
                			Sidno.addElement(entryDate);  
          			    	Sidno.addElement(entry);
	            				Sidno.addElement(leaveDate);
        	        			Sidno.addElement(leaves);

				         	//Count leave and entry students within the dates
					if (leaveDate.length()>5)
                			{
                				leaveDate  = leaveDate.substring(0,4)+leaveDate.substring(5,7)+leaveDate.substring(8,10);

    		            			if (leaveDate.compareTo(fromDate) >= 0  && leaveDate.compareTo(asofDate) <= 0)
	                			{
	                				if (leaves.equalsIgnoreCase("L4")){OutSTL++;  L42.addElement(Sidno);}
	                	 	else if (leaves.equalsIgnoreCase("L3")){ InSTL++; L32.addElement(Sidno);}
	                		 	else if (leaves.equalsIgnoreCase("66")){NonPub++;	L662.addElement(Sidno);	}
	                		 	else if (leaves.equalsIgnoreCase("65")){VocT++;        L652.addElement(Sidno);}
	                		 	else if (leaves.equalsIgnoreCase("64")){Correct++;               L642.addElement(Sidno);}
	                		 	else if (leaves.equalsIgnoreCase("68")){HomeT++;  L682.addElement(Sidno);}
					         else {OthL++; LO2.addElement(Sidno);}
					     	leave++;
	    	                			leaveV2.addElement(Sidno);
	    	            			}
		                	}
 	
    			        	if (entryDate.length()>5)
                			{ 
    					entryDate = entryDate.substring(0,4) + entryDate.substring(5,7) + entryDate.substring(8,10);
	                			if (entryDate.compareTo(fromDate) >= 0  && entryDate.compareTo(asofDate) <= 0)
	                			{
	                				if (entry.equals("E2")){OutSTG++; E22.addElement(Sidno);}
			        	        else if(entry.equals("E5")){InSTG++;  E52.addElement(Sidno);}
	    				       else if(entry.equals("E7")){NonPubG++; E72.addElement(Sidno);}
				            	else {OthG++;  EO2.addElement(Sidno);} // add other students to EO2
					    	gain++;
                    				entryV2.addElement(Sidno);
                        		}
                			}
            				}while( CentralQuery.next());
			   }
			}catch (Exception e){}
		count=leave;
		int count2=gain;
		Vector temp=new Vector();
		temp.add(String.valueOf(c));
		temp.add(String.valueOf(c2) );
		temp.add(String.valueOf(leave4) );
		temp.add(String.valueOf(leave3));
		temp.add(String.valueOf(OutSTL) );
		temp.add(String.valueOf(Correct));
		temp.add(String.valueOf(InSTL) );
		temp.add(String.valueOf(NonPub));
		temp.add(String.valueOf(VocT) );
		temp.add(String.valueOf(HomeT));
		temp.add(String.valueOf(OtherGain) );
		temp.add(String.valueOf(OthL));
		temp.add(String.valueOf(leave) );
		temp.add(String.valueOf(gain));
		temp.add(String.valueOf(OthG) );
		temp.add(String.valueOf(OutSTG));
		temp.add(String.valueOf(InSTG) );
		temp.add(String.valueOf(NonPubG));		
		return temp;
  }
  /**
   * Produces one fixed-width text row per distinct grade of year2, counted from the first-period
   * gender vectors, so a gender LoadList or FillGenderChart(true) must fill them first. It zeroes
   * all twelve e* counters, which BuildGrade and its helpers add to, so afterwards the getE*C
   * getters hold the per-code totals over all grades.
   */
  public Vector BuildGradesBody(int added)
  {
  	e2=0;e3=0;e4=0;e9=0;e2F=0;e3F=0;e4F=0;e9F=0;e2M=0;e3M=0;e4M=0;e9M=0;
  	Vector gradeHead=new Vector();
  	String SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE stschool = ? and stdistrict = ? and styear = ? ORDER BY stgrade";
  	String[] params={schoolNumberS, schoolDistrictS, year2};
  	if (schoolNumberS.equals("700"))
	{
		SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE   stdistrict = ? and styear = ? ORDER BY stgrade";
		params=new String[]{schoolDistrictS, year2};
	}
	// Grades go into CentralQuery2, leaving CentralQuery and the per-student vectors unchanged.
	Query2(SelectS, params);
	try
	{
		 CentralQuery2.first();
	}catch (Exception e){}   
	   
	String Header="";
	String Grade="";
	try
	{
		do
		{
			// The trimmed grade text must equal the stgrade text at index 2 of each record, since
			// the counting helpers compare with equals.
			Grade=getValue2("stgrade");
			Header=BuildGrade(Grade);
			gradeHead.add(Header);
			Grade=getValue2("stgrade");
			
	  	}while(CentralQuery2.next());
	 }catch (Exception sqle){}
	 return gradeHead;
   }
   
  /**
   * Same as BuildGradesBody but counts the second-period vectors through BuildGrade2; the grade
   * list also comes from year2.
   */
  public Vector BuildGradesBody2(int added)
  {
  	e2=0;e3=0;e4=0;e9=0;e2F=0;e3F=0;e4F=0;e9F=0;e2M=0;e3M=0;e4M=0;e9M=0;
  	Vector gradeHead=new Vector();
  	String SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE stschool = ? and stdistrict = ? and styear = ? ORDER BY stgrade";
  	String[] params={schoolNumberS, schoolDistrictS, year2};
   	if (schoolNumberS.equals("700"))
	{
		SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE   stdistrict = ? and styear = ? ORDER BY stgrade";
		params=new String[]{schoolDistrictS, year2};
	}

 		Query2(SelectS, params);
	try
	{
		 CentralQuery2.first();
	}catch (Exception e){}   
	   
	String Header="";
	String Grade="";
	try
	{
		do
		{
			Grade=getValue2("stgrade");
			Header=BuildGrade2(Grade);
			gradeHead.add(Header);
			Grade=getValue2("stgrade");
	  	}while(CentralQuery2.next());
	 }catch (Exception sqle){}
	 return gradeHead;
   }
/**
 * Builds the grade table as data: one 22-element vector per grade from BuildGradeVector, then a
 * TOTALS vector, all appended to the totalVector field. That field is created once per instance
 * and never cleared here, so a second call, or a later BuildTotalGradesBody2, appends after the
 * earlier rows.
 */
public Vector BuildTotalGradesBody()
  {
  	e2=0;e3=0;e4=0;e9=0;e2F=0;e3F=0;e4F=0;e9F=0;e2M=0;e3M=0;e4M=0;e9M=0;
  	String SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE stschool = "+
                         "? and stdistrict = ? and styear = ? ORDER BY stgrade";
  	String[] params={schoolNumberS, schoolDistrictS, year2};
  	if (schoolNumberS.equals("700"))
	{
		SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE   stdistrict = "+
                        "? and styear = ? ORDER BY stgrade";
		params=new String[]{schoolDistrictS, year2};
	}

  	Query2(SelectS, params);
  	
  	try
	{
		 CentralQuery2.first();
	}catch (Exception e){}   
	   
	String Grade="";
	Vector temp=new Vector(1,1);
	try
	{
	  
		do
		{
			Grade=getValue2("stgrade");
			temp=BuildGradeVector(Grade);
			// Each grade row also adds its ethnic-code counts to e2..e9, e2F..e9F and e2M..e9M,
			// which the totals row below reads.
			totalVector.addElement(temp);
	  	}while(CentralQuery2.next());
                // The white and black totals are sizes of the whole vectors, while the e2..e9
                // totals were summed grade by grade by the BuildGradeVector calls above.
                int whites=whiteV.size();
                int blacks=blackV.size();
		int whiteMi=whiteM.size();
		int blackMi=blackM.size();
		int whiteFi=whiteF.size();
		int blackFi=blackF.size();
                
		// totalEthnic adds the six column totals; for example whites 10, blacks 8, e2 1, e3 0, e4
		// 2 and e9 0 give 21.
		int totalEthnic=whites+blacks+e2+e3+e4+e9;

		int totalEthF=whiteFi+blackFi+e2F+e3F+e4F+e9F;
		int totalEthM=whiteMi+blackMi+e2M+e3M+e4M+e9M;
           
		Vector finalVector=new Vector(1,1);
		// The totals vector mirrors a grade vector's 22 positions: label, six ethnic counts and
		// their total, then the same seven for females and for males.
		finalVector.addElement("TOTALS: ");
		finalVector.addElement(new Integer(whites).toString());
                finalVector.addElement(new Integer(blacks).toString()); 
		finalVector.addElement(new Integer(e2).toString());
		finalVector.addElement(new Integer(e3).toString());
		finalVector.addElement(new Integer(e4).toString());
                finalVector.addElement(new Integer(e9).toString());
		finalVector.addElement(new Integer(totalEthnic).toString());
                finalVector.addElement(new Integer(whiteFi).toString());
                finalVector.addElement(new Integer(blackFi).toString());
                finalVector.addElement(new Integer(e2F).toString());
                finalVector.addElement(new Integer(e3F).toString());
                finalVector.addElement(new Integer(e4F).toString());
                finalVector.addElement(new Integer(e9F).toString());
                finalVector.addElement(new Integer(totalEthF).toString());
                finalVector.addElement(new Integer(whiteMi).toString());
                finalVector.addElement(new Integer(blackMi).toString());
                finalVector.addElement(new Integer(e2M).toString());
                finalVector.addElement(new Integer(e3M).toString());
                finalVector.addElement(new Integer(e4M).toString());
                finalVector.addElement(new Integer(e9M).toString());
                finalVector.addElement(new Integer(totalEthM).toString());
                totalVector.addElement(finalVector);
                
                
                
	 }catch (Exception sqle){}
	 return totalVector;
   }
   
/**
 * Second-period version of BuildTotalGradesBody, using BuildGradeVector2 and the vectors ending in
 * 2, and appending to the same totalVector.
 */
public Vector BuildTotalGradesBody2()
  {
  	e2=0;e3=0;e4=0;e9=0;e2F=0;e3F=0;e4F=0;e9F=0;e2M=0;e3M=0;e4M=0;e9M=0;
  	String SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE stschool = "+
                         "? and stdistrict = ? and styear = ? ORDER BY stgrade";
  	String[] params={schoolNumberS, schoolDistrictS, year2};
   	if (schoolNumberS.equals("700"))
	{
		SelectS="SELECT DISTINCT stgrade FROM stu0001 WHERE   stdistrict = "+
                         "? and styear = ? ORDER BY stgrade";
		params=new String[]{schoolDistrictS, year2};
	}
  	Query2(SelectS, params);
  	try
	{
		 CentralQuery2.first();
	}catch (Exception e){}   
	   
	String Grade="";
	Vector temp=new Vector(1,1);
	try
	{

		do
		{	
			Grade=getValue2("stgrade");
			
			temp=BuildGradeVector2(Grade);
			totalVector.addElement(temp);
	  	}while(CentralQuery2.next());
                int whites=whiteV2.size();
                int blacks=blackV2.size();
		int whiteMi=whiteM2.size();
		int blackMi=blackM2.size();
		int whiteFi=whiteF2.size();
		int blackFi=blackF2.size();
                
		int totalEthnic=whites+blacks+e2+e3+e4+e9;

		int totalEthF=whiteFi+blackFi+e2F+e3F+e4F+e9F;
		int totalEthM=whiteMi+blackMi+e2M+e3M+e4M+e9M;
           
		Vector finalVector=new Vector(1,1);
		finalVector.addElement("TOTALS: ");
		finalVector.addElement(new Integer(whites).toString());
                finalVector.addElement(new Integer(blacks).toString()); 
		finalVector.addElement(new Integer(e2).toString());
		finalVector.addElement(new Integer(e3).toString());
		finalVector.addElement(new Integer(e4).toString());
                finalVector.addElement(new Integer(e9).toString());
		finalVector.addElement(new Integer(totalEthnic).toString());
                finalVector.addElement(new Integer(whiteFi).toString());
                finalVector.addElement(new Integer(blackFi).toString());
                finalVector.addElement(new Integer(e2F).toString());
                finalVector.addElement(new Integer(e3F).toString());
                finalVector.addElement(new Integer(e4F).toString());
                finalVector.addElement(new Integer(e9F).toString());
                finalVector.addElement(new Integer(totalEthF).toString());
                finalVector.addElement(new Integer(whiteMi).toString());
                finalVector.addElement(new Integer(blackMi).toString());
                finalVector.addElement(new Integer(e2M).toString());
                finalVector.addElement(new Integer(e3M).toString());
                finalVector.addElement(new Integer(e4M).toString());
                finalVector.addElement(new Integer(e9M).toString());
                finalVector.addElement(new Integer(totalEthM).toString());
                totalVector.addElement(finalVector);
                
	 }catch (Exception sqle){}
	 return totalVector;
   }
   
    /**
     * Counts records whose index 2 (grade) equals Grade and index 5 (ethnic code) equals
     * matchEthnic, both with equals; every element must be a Vector in the gender layout. Example:
     * grade/code pairs (3,"2"), (3,"4"), (4,"2") give 1 for Grade "3" and matchEthnic "2".
     */
    public int CountOtherEthnicInGrade(String Grade, String matchEthnic, Vector temp)
    {
  	int count=0;
  	for (int a=0;a<temp.size();a++)
  	{
  		Vector tempV=(Vector)temp.elementAt(a);
  		if (tempV.elementAt(2).equals(Grade))// stgrade=2
  		{
  			if (tempV.elementAt(5).equals(matchEthnic))//stethnic=5
  				count++;
  		}
  	}
  	return count;
  }
   /**
    * Counts records whose index 2 equals Grade and ignores ethnicity, so it only gives an ethnic
    * count when temp is already split by code, as whiteV or blackF are.
    */
   public int CountEthnicInGrade(String Grade, Vector temp)
   {
   	int count=0;
   	for (int a=0;a<temp.size();a++)
   	{
   		Vector tempV=(Vector)temp.elementAt(a);
   		if (tempV.elementAt(2).equals(Grade))
   			count++;
   	}
   	return count;
   }
   
 /**
  * Builds one 125-character row: "GRADE g" right-aligned in 11 characters, three spaces, white,
  * black and code "2", "3", "4", "9" counts each left-aligned in 5, the 7-wide row total, then the
  * 37-character female and male blocks. Records in OtherRV with any other code appear in no
  * column.
  */
 public String BuildGrade(String Grade)
 {
 	String returnS="";
 	int studentCount=0;
 	int totalCount=0;
 	studentCount=CountEthnicInGrade(Grade,whiteV);
 	totalCount=studentCount;
 	String GradeS="GRADE "+Grade;
 	// Example: Grade "3" with 12 white students starts the row with "    GRADE 3", three spaces
 	// and "12   ".
 	returnS=CutLineL(GradeS,11)+"   "+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountEthnicInGrade(Grade,blackV);
 	totalCount=totalCount+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"2",OtherRV);
 	totalCount=totalCount+studentCount;
        e2=e2+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"3",OtherRV);
 	totalCount=totalCount+studentCount;
        e3=e3+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"4",OtherRV);
 	totalCount=totalCount+studentCount;
        e4=e4+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"9",OtherRV);
 	totalCount=totalCount+studentCount;
        e9=e9+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5)+
 	CutLineR(new Integer(totalCount).toString(),7);
 	returnS=returnS+BuildGradeF(Grade)+BuildGradeM(Grade);
 	return returnS;
 }
    
 /**
  * Same row layout as BuildGrade, counted from the second-period vectors and adding to the same
  * e2..e9 counters.
  */
 public String BuildGrade2(String Grade)
 {
 	String returnS="";
 	int studentCount=0;
 	int totalCount=0;
 	studentCount=CountEthnicInGrade(Grade,whiteV2);
 	totalCount=studentCount;
 	String GradeS="GRADE "+Grade;
 	returnS=CutLineL(GradeS,11)+"   "+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountEthnicInGrade(Grade,blackV2);
 	totalCount=totalCount+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"2",OtherRV2);
 	totalCount=totalCount+studentCount;
        e2=e2+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"3",OtherRV2);
 	totalCount=totalCount+studentCount;
        e3=e3+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"4",OtherRV2);
 	totalCount=totalCount+studentCount;
        e4=e4+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
 	studentCount=CountOtherEthnicInGrade(Grade,"9",OtherRV2);
 	totalCount=totalCount+studentCount;
        e9=e9+studentCount;
 	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5)+
 	CutLineR(new Integer(totalCount).toString(),7);
 	returnS=returnS+BuildGradeF2(Grade)+BuildGradeM2(Grade);
 	return returnS;
 }
   /**
    * Male block of a row: white, black and the four code counts from whiteM, blackM and OtherM,
    * each 5 wide, then the 7-wide total, 37 characters in all; the code counts also go into
    * e2M..e9M.
    */
   public String BuildGradeM(String Grade)
   {
   	String returnS="";
   	int studentCount=CountEthnicInGrade(Grade,whiteM);
   	int totalCount=studentCount;
   	returnS=CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountEthnicInGrade(Grade,blackM);
   	totalCount=totalCount+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"2",OtherM);
   	totalCount=totalCount+studentCount;
        e2M=e2M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"3",OtherM);
   	totalCount=totalCount+studentCount;
        e3M=e3M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"4",OtherM);
   	totalCount=totalCount+studentCount;
        e4M=e4M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"9",OtherM);
   	totalCount=totalCount+studentCount;
        e9M=e9M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5)+
   	CutLineR(new Integer(totalCount).toString(),7);
   	return returnS;
   }
   
    /**
     * Male block counted from the second-period male vectors, with the same 37-character layout
     * and the same e2M..e9M accumulation.
     */
    public String BuildGradeM2(String Grade)
   {
   	String returnS="";
   	int studentCount=CountEthnicInGrade(Grade,whiteM2);
   	int totalCount=studentCount;
   	returnS=CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountEthnicInGrade(Grade,blackM2);
   	totalCount=totalCount+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"2",OtherM2);
   	totalCount=totalCount+studentCount;
        e2M=e2M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"3",OtherM2);
   	totalCount=totalCount+studentCount;
        e3M=e3M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"4",OtherM2);
   	totalCount=totalCount+studentCount;
        e4M=e4M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"9",OtherM2);
   	totalCount=totalCount+studentCount;
        e9M=e9M+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5)+
   	CutLineR(new Integer(totalCount).toString(),7);
   	return returnS;
   }
   
   /**
    * Female block counted from whiteF, blackF and OtherF in the same 37-character layout as
    * BuildGradeM, adding its code counts to e2F..e9F.
    */
   public String BuildGradeF(String Grade)
   {
   	String returnS="";
   	int studentCount=CountEthnicInGrade(Grade,whiteF);
   	int totalCount=studentCount;
   	returnS=CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountEthnicInGrade(Grade,blackF);
   	totalCount=totalCount+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"2",OtherF);
   	totalCount=totalCount+studentCount;
        e2F=e2F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"3",OtherF);
   	totalCount=totalCount+studentCount;
        e3F=e3F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"4",OtherF);
   	totalCount=totalCount+studentCount;
         e4F=e4F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"9",OtherF);
   	totalCount=totalCount+studentCount;
         e9F=e9F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5)+
   	CutLineR(new Integer(totalCount).toString(),7);
   	return returnS;
   }
    /**
     * Female block counted from the second-period female vectors, adding to the same e2F..e9F
     * counters.
     */
    public String BuildGradeF2(String Grade)
   {
   	String returnS="";
   	int studentCount=CountEthnicInGrade(Grade,whiteF2);
   	int totalCount=studentCount;
   	returnS=CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountEthnicInGrade(Grade,blackF2);
   	totalCount=totalCount+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"2",OtherF2);
   	totalCount=totalCount+studentCount;
        e2F=e2F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"3",OtherF2);
   	totalCount=totalCount+studentCount;
        e3F=e3F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"4",OtherF2);
   	totalCount=totalCount+studentCount;
         e4F=e4F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5);
   	studentCount=CountOtherEthnicInGrade(Grade,"9",OtherF2);
   	totalCount=totalCount+studentCount;
         e9F=e9F+studentCount;
   	returnS=returnS+CutLineR(new Integer(studentCount).toString(),5)+
   	CutLineR(new Integer(totalCount).toString(),7);
   	return returnS;
   }
   
  /**
   * Vector counterpart of BuildGrade: "GRADE g" at index 0, white, black and codes "2", "3", "4",
   * "9" at 1-6, total at 7, then the female and male helpers append 8-14 and 15-21, all as
   * unpadded strings. It adds to e2..e9 as BuildGrade does, so calling both after one reset counts
   * those grades twice.
   */
  public Vector BuildGradeVector(String Grade)
  {
    Vector tempV=new Vector(1,1);
    String returnS="";
    int studentCount=0;
    int totalCount=0;
    //add 1 for whites
    studentCount=CountEthnicInGrade(Grade,whiteV);
    
    totalCount=studentCount;
    String GradeS="GRADE "+Grade;
    tempV.addElement(GradeS);
    tempV.addElement(new Integer(studentCount).toString());
    //add 2 for blacks
    studentCount=CountEthnicInGrade(Grade,blackV);
   	totalCount=totalCount+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    //add 3 for other
    studentCount=CountOtherEthnicInGrade(Grade,"2",OtherRV);
   	totalCount=totalCount+studentCount;
        e2=e2+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"3",OtherRV);
   	totalCount=totalCount+studentCount;
        e3=e3+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"4",OtherRV);
   	totalCount=totalCount+studentCount;
        e4=e4+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"9",OtherRV);
    
    totalCount=totalCount+studentCount;
    e9=e9+studentCount;
    tempV.addElement(new Integer(studentCount).toString());
    tempV.addElement(new Integer(totalCount).toString());
    //build for F
    AdjustFemaleVector(Grade,tempV);
    //build for M.
    AdjustMaleVector(Grade,tempV);
    return tempV;
  }
    /**
     * Appends seven strings to tempV in place (white, black, four codes, total from whiteF, blackF
     * and OtherF) and adds the code counts to e2F..e9F; it must run before AdjustMaleVector to
     * keep the female columns at indexes 8-14.
     */
    public void AdjustFemaleVector(String Grade,Vector tempV)
    {
    //add 1 for whites
    int studentCount=CountEthnicInGrade(Grade,whiteF);
    int totalCount=studentCount;
    tempV.addElement(new Integer(studentCount).toString());
    //add 2 for blacks
    studentCount=CountEthnicInGrade(Grade,blackF);
   	totalCount=totalCount+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    //add 3 for other
    studentCount=CountOtherEthnicInGrade(Grade,"2",OtherF);
   	totalCount=totalCount+studentCount;
        e2F=e2F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"3",OtherF);
   	totalCount=totalCount+studentCount;
        e3F=e3F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"4",OtherF);
   	totalCount=totalCount+studentCount;
        e4F=e4F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"9",OtherF);
   	totalCount=totalCount+studentCount;
        e9F=e9F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
   	tempV.addElement(new Integer(totalCount).toString());
    }
    /**
     * Appends the male seven strings from whiteM, blackM and OtherM at indexes 15-21 and adds the
     * code counts to e2M..e9M.
     */
    public void AdjustMaleVector(String Grade,Vector tempV)
    {
    //add 1 for whites
    int studentCount=CountEthnicInGrade(Grade,whiteM);
    int totalCount=studentCount;
    tempV.addElement(new Integer(studentCount).toString());
    //add 2 for blacks
    studentCount=CountEthnicInGrade(Grade,blackM);
   	totalCount=totalCount+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    //add 3 for other
    studentCount=CountOtherEthnicInGrade(Grade,"2",OtherM);
   	totalCount=totalCount+studentCount;
        e2M=e2M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"3",OtherM);
   	totalCount=totalCount+studentCount;
        e3M=e3M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"4",OtherM);
   	totalCount=totalCount+studentCount;
        e4M=e4M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"9",OtherM);
   	totalCount=totalCount+studentCount;
        e9M=e9M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
   	tempV.addElement(new Integer(totalCount).toString());
    }
  /**
   * Second-period counterpart of BuildGradeVector, counting the vectors ending in 2 into the same
   * 22-position layout and the same e2..e9 counters.
   */
  public Vector BuildGradeVector2(String Grade)
  {
    Vector tempV=new Vector(1,1);
    String returnS="";
    int studentCount=0;
    int totalCount=0;
    //add 1 for whites
    studentCount=CountEthnicInGrade(Grade,whiteV2);
    
    totalCount=studentCount;
    String GradeS="GRADE "+Grade;
    tempV.addElement(GradeS);
    tempV.addElement(new Integer(studentCount).toString());
    //add 2 for blacks
    studentCount=CountEthnicInGrade(Grade,blackV2);
   	totalCount=totalCount+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    //add 3 for other
    studentCount=CountOtherEthnicInGrade(Grade,"2",OtherRV2);
   	totalCount=totalCount+studentCount;
        e2=e2+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"3",OtherRV2);
   	totalCount=totalCount+studentCount;
        e3=e3+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"4",OtherRV2);
   	totalCount=totalCount+studentCount;
        e4=e4+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"9",OtherRV2);
    
    totalCount=totalCount+studentCount;
    e9=e9+studentCount;
    tempV.addElement(new Integer(studentCount).toString());
    tempV.addElement(new Integer(totalCount).toString());
    //build for F
    AdjustFemaleVector2(Grade,tempV);
    //build for M.
    AdjustMaleVector2(Grade,tempV);
    return tempV;
  }
  
    /**
     * Appends the second-period female columns at indexes 8-14 and adds the code counts to
     * e2F..e9F.
     */
    public void AdjustFemaleVector2(String Grade,Vector tempV)
    {
    //add 1 for whites
    int studentCount=CountEthnicInGrade(Grade,whiteF2);
    int totalCount=studentCount;
    tempV.addElement(new Integer(studentCount).toString());
    //add 2 for blacks
    studentCount=CountEthnicInGrade(Grade,blackF2);
   	totalCount=totalCount+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    //add 3 for other
    studentCount=CountOtherEthnicInGrade(Grade,"2",OtherF2);
   	totalCount=totalCount+studentCount;
        e2F=e2F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"3",OtherF2);
   	totalCount=totalCount+studentCount;
        e3F=e3F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"4",OtherF2);
   	totalCount=totalCount+studentCount;
        e4F=e4F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"9",OtherF2);
   	totalCount=totalCount+studentCount;
        e9F=e9F+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
   	tempV.addElement(new Integer(totalCount).toString());
    }
    /**
     * Appends the second-period male columns at indexes 15-21 and adds the code counts to
     * e2M..e9M.
     */
    public void AdjustMaleVector2(String Grade,Vector tempV)
    {
    //add 1 for whites
    int studentCount=CountEthnicInGrade(Grade,whiteM2);
    int totalCount=studentCount;
    tempV.addElement(new Integer(studentCount).toString());
    //add 2 for blacks
    studentCount=CountEthnicInGrade(Grade,blackM2);
   	totalCount=totalCount+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    //add 3 for other
    studentCount=CountOtherEthnicInGrade(Grade,"2",OtherM2);
   	totalCount=totalCount+studentCount;
        e2M=e2M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"3",OtherM2);
   	totalCount=totalCount+studentCount;
        e3M=e3M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"4",OtherM2);
   	totalCount=totalCount+studentCount;
        e4M=e4M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
    studentCount=CountOtherEthnicInGrade(Grade,"9",OtherM2);
   	totalCount=totalCount+studentCount;
        e9M=e9M+studentCount;
   	tempV.addElement(new Integer(studentCount).toString());
   	tempV.addElement(new Integer(totalCount).toString());
    }
  //Private Methods-----------------------------------------------------
    private  void  Query(String Query)
	{
		try{
			System.out.println("Current Query: \n"+Query);
                        // The SQL text goes to dlink unchanged; if executeQuery throws,
                        // CentralQuery keeps its previous cursor, and every exception, including
                        // one from first(), is printed and not rethrown.
                        CentralQuery = dlink.executeQuery(Query,false);
			CentralQuery.first();
		      
	        }catch (Exception ex) {
	        	ex.printStackTrace();
		}  
	}
    /**
     * Runs a bound query through prepareQuery and moves the new cursor to its first row. If
     * preparing or executing throws, CentralQuery keeps the previous cursor, so the next Load or
     * Fill call reads that earlier query's rows.
     */
    private  void  Query(String Query, String[] params)
	{
		try{
			System.out.println("Current Query: \n"+Query);
			CentralQuery = prepareQuery(Query, params).executeQuery();
			CentralQuery.first();
	        }catch (Exception ex) {
	        	ex.printStackTrace();
		}
	}
   /**
    * Same as the bound Query but assigns CentralQuery2, which only the grade builders read.
    */
   private  void  Query2(String Query, String[] params)
	{
		try{
			System.out.println("Current Query 2: \n"+Query);
			CentralQuery2 = prepareQuery(Query, params).executeQuery();
			CentralQuery2.first();
	        }catch (Exception ex) {
	        	ex.printStackTrace();
		}
	}
   /**
    * Binds every parameter as a string at positions 1..n in array order; the array length must
    * match the number of ? marks, or JDBC throws when binding or executing.
    */
   private PreparedStatement prepareQuery(String Query, String[] params) throws SQLException
	{
		PreparedStatement ps = dbcon.prepareStatement(Query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i=0;i<params.length;i++)
			ps.setString(i+1, params[i]);
		return ps;
	}
   /**
    * Raw-text counterpart of Query2, going through dlink like the single-argument Query.
    */
   private  void  Query2(String Query)
	{
		try{
			System.out.println("Current Query 2: \n"+Query);
            		CentralQuery2 = dlink.executeQuery(Query,false);
			CentralQuery2.first();
		       		
	        }catch (Exception ex) {
	        	ex.printStackTrace();
		}
	}
    
    
    /**
     * Reads a column of the current CentralQuery row as trimmed text. SQL NULL makes getString
     * return null and trim() throw, which the inner catch turns into ""; a null cursor does the
     * same. Other errors, such as an unknown column or no current row, print a stack trace and
     * also give "".
     */
    private String getValue(String Field){
    	String temp="";
    	try {
			try{
	            temp = CentralQuery.getString(Field).trim();
			}catch (NullPointerException npe) {
					temp="";
				}
		}catch (Exception sqle) {
       		sqle.printStackTrace();
       		temp="";
       	}
		
		return temp;
	
    }
    
    /**
     * Same as getValue but reads CentralQuery2, so the grade loops can read grades while
     * CentralQuery stays positioned.
     */
    private String getValue2(String Field){
    	
    	String temp="";
    	try {
    	
			try{
	            temp = CentralQuery2.getString(Field).trim();

        	}catch (NullPointerException npe) 
				{temp="";}
    			
		}catch (Exception sqle) {
      			sqle.printStackTrace();
      			temp="";
      		}
		
		return temp;
	
    }
    
    /**
     * Centers text in a field of width cut: each pass, with i stepping by two, adds a space on
     * both sides, then the result is cut to width. Example: "7" with cut 5 gives "  7  "; "ab"
     * with cut 5 grows to six characters and is cut to "  ab ".
     */
    private String CutLineC(String valueS, int cut)
    {
    	valueS=valueS.trim();
    	int length=valueS.length();
    	for (int i=0;i<cut-length;i++,i++)
    		valueS=" "+valueS+" ";
    	if (valueS.length() > cut)
    	{
    		valueS=valueS.substring(0,cut);
    	}
    	return valueS;
    }

    /**
     * Left-aligns: trims, pads with spaces on the right up to cut and truncates anything longer,
     * so for the widths used here the result is exactly cut characters. Example: "12" with cut 5
     * gives "12   "; "123456" gives "12345".
     */
    private String CutLineR(String valueS, int cut)
    {
    	valueS=valueS.trim();
    	int length=valueS.length();
    	for (int i=0;i<cut-length;i++)
    		valueS=valueS+" ";
    	if (valueS.length() > cut)
    	{
    		valueS=valueS.substring(0,cut);
    	}
    	return valueS;
    }
    
    /**
     * Right-aligns by padding on the left up to cut, truncating from the right if longer. Example:
     * "GRADE 3" (7 characters) with cut 11 gives "    GRADE 3".
     */
    private String CutLineL(String valueS, int cut)
    {
    	valueS=valueS.trim();
    	int length=valueS.length();
    	for (int i=0;i<cut-length;i++)
    		valueS=" "+valueS;
    	if (valueS.length() > cut)
    	{
    		valueS=valueS.substring(0,cut);
    	}
    	return valueS;
    }

    /**
     * Returns a four-digit school-year code from an MM/dd/yyyy date: two digits of the starting
     * year followed by two of the ending year. The first four characters are compared as text with
     * "07/31", and the year comes from the last four characters.
     */
    private String getSchoolYear(String Date)
	{
      	String compare=Date.substring(0,4);//compare the month/day to July 31
    	
      	//until July 31 the year of the date is the later year of the school year
      	//after July 31st the school year runs into the next year
      	String lastYear=Date.substring((Date.length()-4),Date.length());
      	int lastYearNum=0;
      	String currdate="";
      	// If the prefix sorts after "07/31", the date's year starts the school year: year part
      	// 2005 gives "05" + "06" = "0506".
      	if (compare.compareTo("07/31") > 0)
      	{
      		lastYearNum=Integer.parseInt(lastYear);
      		lastYearNum=lastYearNum+1;
      		currdate=new Integer(lastYearNum).toString();
      		lastYearNum--;
      		String currdate2=new Integer(lastYearNum).toString();
      		currdate=currdate2.substring(currdate2.length()-2,currdate2.length())+
      		currdate.substring(currdate.length()-2,currdate.length());
      		
      	}
      	else
	      	{
      			// Otherwise the date's year ends the school year: year part 2005 gives "04" + "05"
      			// = "0405". A non-numeric year part throws NumberFormatException to the caller.
      			lastYearNum=Integer.parseInt(lastYear);
      			currdate=new Integer(lastYearNum).toString();
      		  	lastYearNum--;
      			String currdate2=new Integer(lastYearNum).toString();
      			currdate=currdate2.substring(currdate2.length()-2,currdate2.length())+
      			currdate.substring(currdate.length()-2,currdate.length());
	} 
	return currdate;
	}
   
   /**
    * Drops references to every student vector and to allVector, allVector2 and totalVector; the
    * cursors and e* counters are not changed. The Load and Fill methods recreate their own
    * vectors, but totalVector is only created with the instance, so after this call it stays null.
    */
   public void closeAll()
   {
   	entryV=null;
	leaveV =null;
	E2=null;
	E5=null;
	E7=null;
	L4=null;
	L3=null;
	L66=null;
	L65=null;
	L68=null;
	LO=null;
	EO=null;
	L64=null;
	whiteV=null;
	blackV =null;
	OtherS=null;
	maleV=null;
	femaleV=null;
	OtherRV=null;
	whiteF=null;
	whiteM=null;
	blackF =null;
	blackM=null;
	OtherF=null;
	OtherM=null;
	entryV2=null;
	leaveV2 =null;
	E22=null;
	E52=null;
	E72=null;
	L42=null;
	L32=null;
	L662=null;
	L652=null;
	L682=null;
	LO2=null;
	EO2=null;
	L642=null;
	whiteV2=null;
	blackV2 =null;
	OtherS2=null;
	maleV2=null;
	femaleV2=null;
	OtherRV2=null;
	whiteF2=null;
	whiteM2=null;
	blackF2 =null;
	blackM2=null;
	OtherF2=null;
	OtherM2=null;	
	allVector=null;
	allVector2=null;
	totalVector=null;
   	
   }
   
   /**
    * First-period entry/leave buckets, filled by LoadList with genderC false or by
    * FillEntryChart(true); each holds shared record Vectors in the entry/leave layout.
    */
   private Vector entryV=new Vector(1,1);
   private Vector leaveV =new Vector(1,1);
   private Vector E2=new Vector(1,1);
   private Vector E5=new Vector(1,1);
   private Vector E7=new Vector(1,1);
   private Vector L4=new Vector(1,1);
   private Vector L3=new Vector(1,1);
   private Vector L66=new Vector(1,1);
   private Vector L65=new Vector(1,1);
   private Vector L68=new Vector(1,1);
   private Vector LO=new Vector(1,1);
   private Vector EO=new Vector(1,1);
   private Vector L64=new Vector(1,1);
   /**
    * First-period gender and ethnic buckets, filled by LoadList with genderC true or by
    * FillGenderChart(true) and counted per grade by BuildGrade and BuildGradeVector; records hold
    * grade at index 2 and ethnic code at 5.
    */
   private Vector whiteV=new Vector(1,1);
   private Vector blackV =new Vector(1,1);
   private Vector OtherS=new Vector(1,1);
   private Vector maleV=new Vector(1,1);
   private Vector femaleV=new Vector(1,1);
   private Vector OtherRV=new Vector(1,1);
   private Vector whiteF=new Vector(1,1);
   private Vector whiteM=new Vector(1,1);
   private Vector blackF =new Vector(1,1);
   private Vector blackM=new Vector(1,1);
   private Vector OtherF=new Vector(1,1);
   private Vector OtherM=new Vector(1,1);
   /**
    * Second-period entry/leave buckets, filled by LoadList2 with genderC false or by
    * FillEntryChart2.
    */
   private Vector entryV2=new Vector(1,1);
   private Vector leaveV2 =new Vector(1,1);
   private Vector E22=new Vector(1,1);
   private Vector E52=new Vector(1,1);
   private Vector E72=new Vector(1,1);
   private Vector L42=new Vector(1,1);
   private Vector L32=new Vector(1,1);
   private Vector L662=new Vector(1,1);
   private Vector L652=new Vector(1,1);
   private Vector L682=new Vector(1,1);
   private Vector LO2=new Vector(1,1);
   private Vector EO2=new Vector(1,1);
   private Vector L642=new Vector(1,1);
   /**
    * Second-period gender and ethnic buckets, filled by LoadList2 with genderC true or by
    * FillGenderChart2 and counted by BuildGrade2 and BuildGradeVector2.
    */
   private Vector whiteV2=new Vector(1,1);
   private Vector blackV2 =new Vector(1,1);
   private Vector OtherS2=new Vector(1,1);
   private Vector maleV2=new Vector(1,1);
   private Vector femaleV2=new Vector(1,1);
   private Vector OtherRV2=new Vector(1,1);
   private Vector whiteF2=new Vector(1,1);
   private Vector whiteM2=new Vector(1,1);
   private Vector blackF2 =new Vector(1,1);
   private Vector blackM2=new Vector(1,1);
   private Vector OtherF2=new Vector(1,1);
   private Vector OtherM2=new Vector(1,1);	
   /**
    * allVector and allVector2 receive every record read by the Load methods and the gender Fill
    * methods, whatever its bucket; the entry Fill methods do not add to them.
    */
   private Vector allVector=new Vector(1,1);
   private Vector allVector2=new Vector(1,1);
   /**
    * Created once per instance and appended to by both BuildTotalGradesBody methods, which return
    * this same object.
    */
   private Vector totalVector=new Vector(1,1);
   // working variables
   private int e2=0;
   private int e3=0;
   private int e4=0;
   private int e9=0;
   private int y=0;
   private int e2M=0;
   private int e3M=0;
   private int e4M=0;
   private int e9M=0;
   private int e2F=0;
   private int e3F=0;
   private int e4F=0;
   private int e9F=0;
   
   /**
    * These counters are meaningful only after a BuildGrades... or BuildTotalGrades... call, which
    * zeroes them and then sums each ethnic-code column over every grade it built.
    */
   public int getE2C(){return e2;}
   public int getE3C(){return e3;}
   public int getE4C(){return e4;}
   public int getE9C(){return e9;}
   public int getY(){return y;}
   public int getE2MC(){return e2M;}
   public int getE3MC(){return e3M;}
   public int getE4MC(){return e4M;}
   public int getE9MC(){return e9M;}
   public int getE2FC(){return e2F;}
   public int getE3FC(){return e3F;}
   public int getE4FC(){return e4F;}
   public int getE9FC(){return e9F;}
   /**
    * These getters return the live fields rather than copies, so a caller that edits them changes
    * what later Build calls count; after closeAll they return null until the matching Load or Fill
    * call runs again.
    */
   public Vector getentryV(){return entryV;}
   public Vector getleaveV(){return leaveV;}
   public Vector getE2(){return E2;}
   public Vector getE5(){return E5;}
   public Vector getE7(){return E7;}
   public Vector getL4(){return L4;}
   public Vector getL3(){return L3;}
   public Vector getL66(){return L66;}
   public Vector getL65(){return L65;}
   public Vector getL68(){return L68;}
   public Vector getLO(){return LO;}
   public Vector getEO(){return EO;}
   public Vector getL64(){return L64;}
   public Vector getwhiteV(){return whiteV;}
   public Vector getblackV(){return blackV;}
   public Vector getOtherS(){return OtherS;}
   public Vector getmaleV(){return maleV;}
   public Vector getfemaleV(){return femaleV;}
   public Vector getOtherRV(){return OtherRV;}
   public Vector getwhiteF(){return whiteF;}
   public Vector getwhiteM(){return whiteM;}
   public Vector getblackF(){return blackF;}
   public Vector getblackM(){return blackM;}
   public Vector getOtherF(){return OtherF;}
   public Vector getOtherM(){return OtherM;}
   public Vector getentryV2(){return entryV2;}
   public Vector getleaveV2(){return leaveV2;}
   public Vector getE22(){return E22;}
   public Vector getE52(){return E52;}
   public Vector getE72(){return E72;}
   public Vector getL42(){return L42;}
   public Vector getL32(){return L32;}
   public Vector getL662(){return L662;}
   public Vector getL652(){return L652;}
   public Vector getL682(){return L682;}
   public Vector getLO2(){return LO2;}
   public Vector getEO2(){return EO2;}
   public Vector getL642(){return L642;}
   public Vector getwhiteV2(){return whiteV2;}
   public Vector getblackV2(){return blackV2;}
   public Vector getOtherS2(){return OtherS2;}
   public Vector getmaleV2(){return maleV2;}
   public Vector getfemaleV2(){return femaleV2;}
   public Vector getOtherRV2(){return OtherRV2;}
   public Vector getwhiteF2(){return whiteF2;}
   public Vector getwhiteM2(){return whiteM2;}
   public Vector getblackF2(){return blackF2;}
   public Vector getblackM2(){return blackM2;}
   public Vector getOtherF2(){return OtherF2;}
   public Vector getOtherM2(){return OtherM2;}	
   public Vector getallVector(){return allVector;}
   public Vector getallVector2(){return allVector2;}
   public Vector gettotalVector(){return totalVector;}
}
