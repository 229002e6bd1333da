package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds the October master schedule table resourceoct from the resource table for one year and
 * district. The order is: existence test, resource structure update, table check or creation, load
 * count initialization, indexes, and then the row copy.
 */
public class scCreateOctMasterScheduleLogic
{

	/**
	 *  inits
	 */
	public scCreateOctMasterScheduleLogic ()
	{
		System.out.println();
		System.out.println("*** RUNNING scCreateOctMasterScheduleLogic version 04.22.14.1 MLM");
		System.out.println();	     		       
	}
	
	
	/**
	 * Parses the HashMap and calls the appropriate methods
	 * @param param  HashMap of values
	 * @param con    The Connection to the databases
	 * @param sa     The secAdd object
	 * @throws Exception
	 */
	public PamsData makeCalls (
      HashMap param,
      Connection con,
      secAdd sa) throws Exception
   {
      // Init
      PamsData pd = new PamsData();
      PCLDataLink dlink = new PCLDataLink(con);
      		
      // Only the startUpdate key triggers work. Either way the caller gets back a PamsData with no
      // header or row content. The outcome of the update is reported only through console output
      // and the log.
      if (param.containsKey("startUpdate")) 
      {
    	 startUpdate(param, dlink, sa);
         pd = new PamsData(new Vector(1,1),new Vector(1,1));
      }
      
      return pd;
   }// end makeCalls
	
	
	/**
	 * Creates the October master schedule for the current year and the
	 * passed district, unless it already exists and no delete was requested
	 * @param inHM
	 * @param dlink
	 * @param sa
	 */
	public void startUpdate (
		HashMap inHM,
		PCLDataLink dlink,
		secAdd sa) 
	{
	  try
	  {

	    String districtS = (String)inHM.get("district");
	    	    if (districtS == null) districtS = "";
	    districtS = districtS.trim();
	    
	    boolean deleteOldRecordsBool = false;
	    if (inHM.containsKey("deleteOldRecordsBool")) 
	    {
		  deleteOldRecordsBool = (Boolean.parseBoolean((String)inHM.get("deleteOldRecordsBool")));
	    }	
			
			
	    // Determine the year that the requested transaction should reside in	    
	    String yearS = "";
	    try 
	    {
			// The year comes from getCurrYear. Any failure leaves it empty, and the update then
			// runs with an empty year.
			getCurrYear gy = new getCurrYear(dlink.getConnection());
            yearS = gy.getDate();
            gy = null;
		} 
	    catch (Exception getyr) 
	    {
	    	getyr.printStackTrace(); 
		}
	    
	    if (yearS == null) yearS = "";
	    yearS = yearS.trim();
	    
	    System.out.println("IN 'scCreateOctMasterScheduleLogic'...processing..." +
	    		"yearS:  ("+yearS+") , districtS:  ("+districtS+")");
	    
	    // These checks only print a message. The steps below still run with the empty value.
	    if (yearS.equals("")) System.out.println("CAN NOT CONTINUE...THE YEAR IS EMPTY");
	    if (districtS.equals("")) System.out.println("CAN NOT CONTINUE...THE DISTRICT IS EMPTY");
	    
	    System.out.println("TESTING FOR EXISTING RECORDS, IF FOUND, NO RECORDS " +
	    		"WILL BE CHANGED");
	    
	    PamsData rPD = testForExistingRecords (yearS,districtS,dlink,sa);
	    
	    boolean existB = true;
	    
	    try 
	    {
			// A missing or empty result from the existence test ends the update without creating
			// anything.
			if ((rPD == null) || (rPD.getRowCount() <= 0)) return;
			
			Vector rV = rPD.get_ROWS();
			if (rV == null) rV = new Vector(1,1);
			
			if (rV.size() <= 0) return;
			
			// Boolean.valueOf yields true only for "true" in any case. Any other text in the first
			// row counts as no records existing.
			existB = (Boolean.valueOf((rV.elementAt(0).toString())).booleanValue());
		    		    			    
		    // Records are built when none exist for the year and district, or when the caller asks
		    // to replace them. In the replace case, copyAllResourceToOctober deletes the old rows
		    // first.
		    if ((existB == false) || (deleteOldRecordsBool == true)) 
		    {
		       System.out.println("NO RECORDS EXISTS IN THE OCTOBER MASTER SCHEDULE " +
		    		"FOR YEAR "+yearS+" AND DISTRICT "+districtS+".  THE PROGRAM " +
		    		"WILL TRY TO CREATE THEM");
		       
		       // The resource structure must be current
		       // BEFORE we create the records.		    
		       updateResourceStructure(dlink, sa);
	    		    	  
		       // Make sure the resourceoct table exists
		       PamsData cPD = createNewResourceOctDbase(dlink, sa);
		       
		       // This starts as true, so an unreadable result from the table check is treated as
		       // success. Only an explicit false stops the copy.
		       boolean createdB = true;
		       		        
		       
	           try 
	           {
		         if ((cPD != null) && (cPD.getRowCount() > 0)) 
		         {
			        Vector cnV = cPD.get_ROWS();
			        if (cnV == null) cnV = new Vector(1,1);
			        if (cnV.size() > 0) createdB = Boolean.valueOf((cnV.elementAt(0).toString())).booleanValue();
		         }
	           } 
		       catch (Exception e) 
		       {
			     e.printStackTrace();  
			   }
		       
		       
		       if (createdB == true) 
		       {
		       
		       // MAKE SURE THE RESOURCE COUNTS ARE CORRECT
		       cPD = intializeResourceLoadCounts(dlink, yearS, districtS, sa);
		       
		       // A false result here is only printed. Index creation and the copy still run.
		       boolean initokB = true;
		        
		           try 
		           {
			         if ((cPD != null) && (cPD.getRowCount() > 0)) 
			         {
				        Vector cnV = cPD.get_ROWS();
				        if (cnV == null) cnV = new Vector(1,1);
				        if (cnV.size() > 0) initokB = Boolean.valueOf((cnV.elementAt(0).toString())).booleanValue();
			         }
		           } 
			       catch (Exception e) 
			       {
				     e.printStackTrace();  
				   }
			       
			       if (initokB == false)
			       {
			    	   System.out.println("The 'resource' counts were not properly initialized");
			       }
		       
		       // Make sure the resourceoct indexes exist
			       createNewResourceOctIndexes(dlink, sa);
			       
		       // NOW Copy ALL current resource records to resourceoct
		       	    	    	  
		       cPD = copyAllResourceToOctober (dlink, sa, yearS, districtS, deleteOldRecordsBool);
		       
		       boolean copiedOkB = true;
		        
		           try 
		           {
			         if ((cPD != null) && (cPD.getRowCount() > 0)) 
			         {
				        Vector cnV = cPD.get_ROWS();
				        if (cnV == null) cnV = new Vector(1,1);
				        if (cnV.size() > 0) copiedOkB = Boolean.valueOf((cnV.elementAt(0).toString())).booleanValue();
			         }
		           } 
			       catch (Exception e) 
			       {
				     e.printStackTrace();  
				   }	    	    
			    
			       if (copiedOkB == false)
			       {
			    	  System.out.println("THE OCTOBER MASTER SCHEDULE WAS NOT COPIED !!!");
			    	  return;	  
			       }
		       
		       System.out.println("THE OCTOBER MASTER SCHEDULE WAS COPIED !!!");
		       return;
		       
		       } else System.out.println("A PROBLEM WAS FOUND WHILE CREATING/VERIFYING THE OCTOBER MASTER SCHEDULE 'resourceoct'");
		    
		    } else System.out.println("THE OCTOBER MASTER SCHEDULE FOR YEAR "+yearS+" AND " +
		    		"DISTRICT "+districtS+" ALREADY EXISTS.  NO RECORDS WILL BE CREATED ");
 		       	    
	    } 
	    catch (Exception e) 
	    {
			e.printStackTrace();
			System.out.println("AN ERROR WAS FOUND WHILE TESTING FOR AN EXISTING RESOURCE OCT MASTER SCHEDULE.  NO RECORDS WERE BE CREATED");
		}
			    
	    
	    
	  }
	  catch (Exception scron)
	  {
		  scron.printStackTrace();
		  System.out.println("AN ERROR WAS FOUND WHILE TESTING FOR AN EXISTING RESOURCE OCT MASTER SCHEDULE.  NO RECORDS WERE BE CREATED");
		  return;
	  }
	  
	  return;		
	}//end startUpdate
		
	
	/**
	 * Tests whether resourceoct records exist for the year and district
	 * Return from this method:  
	 *     PamsData containing true if records exist, otherwise false
	 * @param inyearS
	 * @param indistrictS
	 * @param dlink PCLDataLink
	 * @param sa secAdd
	 */
	PamsData testForExistingRecords (
		String inyearS,
		String indistrictS,
		PCLDataLink dlink,
		secAdd sa) 
	{		
	  
	  PamsData rPD = new PamsData();
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
    
	  headV.addElement("existsBool");	    
	  rPD.set_HEADER((Vector)headV.clone());
	  // If the query throws because resourceoct does not exist, existBool is set false. Any other
	  // failure keeps this initial true. startUpdate then treats the records as existing and
	  // creates nothing unless a delete was requested.
	  boolean existBool = true;
		   		  		    
	  try
	  {
				
		   String yearS = inyearS;
		   String districtS = indistrictS;
		   // scrub is applied to both year and district so the lookup uses the same cleaned values
		   // as the count initialization and the copy.
		   yearS = StringUtil.scrub(yearS);
		   districtS = StringUtil.scrub(districtS);
		   		   		   
		   
		   String selS = 
			   "select count(1) as cnt from resourceoct " +
			   "where reyear=? and redistrict=?";		   						
		              
		   PreparedStatement sPS = dlink.prepareStatement(selS,false);		   
		   sPS.setString(1, yearS);
		   sPS.setString(2, districtS);
         
         ResultSet sRS = sPS.executeQuery();
         
         // The count is read only when the query returns a row. No row, or a count that does not
         // parse (which leaves cntI at 0), reports false.
         if ((sRS != null) && (sRS.first()) == true)
         {
        	String cntS = sRS.getString("cnt");
        	cntS = StringUtil.scrub(cntS);
        	int cntI = 0;
        	
        	try 
        	{
				cntI = Integer.parseInt(cntS);
			} 
        	catch (Exception e) 
			{
					e.printStackTrace();
			}
        				
        	if (cntI < 1) existBool = false; else existBool = true;
         }
         else
         {
        	// either couldn't find it or couldn't access it.
        	existBool = false;
         }
			
		// close the sql statement to save resources
		try { sPS.close(); sRS.close(); } catch (Exception e) {}
		sRS = null;
		sPS = null;
		
	  }
	  catch (Exception e)
	  {
		 e.printStackTrace();
		 if (String.valueOf(e).indexOf("does not exist", 0) > -1) existBool = false;
		 if (sa != null)
		 {
		   miscLogFile.logStackTrace(sa.getUserName(), 
		      "scCreateOctMasterScheduleLogic.testForExistingRecords", e.getMessage() +
		      "  Problem testing for existing resourceoct records.", e.getStackTrace());
		 }		 
	  }
	    
	  try                      
	  {
	    dataV.addElement(existBool);
			
	    rPD.set_ROWS((Vector)dataV.clone());			
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
		if (sa != null)
		{
		  miscLogFile.logStackTrace(sa.getUserName(), 
		      "scCreateOctMasterScheduleLogic.testForExistingRecords", e.getMessage() +
		      "  Problem building the return information.", e.getStackTrace());
		}		 
	  }
		
	    
	  return(rPD);
		  	  
	}
	
	/**
	 * updateResourceStructure
	 * @param dlink
	 * @param sa
	 */
	public PamsData updateResourceStructure (
		PCLDataLink dlink,
		secAdd sa)
	{
	  PamsData rPD = new PamsData();
	  // updatedBool is never set true, so this method always returns false. startUpdate does not
	  // read the result.
	  boolean updatedBool = false;
	  		 
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
    
	  headV.addElement("updated");	    
	  rPD.set_HEADER((Vector)headV.clone());
	
	  try
	  {			  	     			
	    reMastEditorLogic rlogic = 
		  new reMastEditorLogic(dlink.getConnection());
	    
	    
	    // Now add any new elements to the 'resource' table
	    try
	    {
	      rlogic.addNewElements (true, "resource", new PCLDataLink (dlink.getConnection()));			  		    
		}
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      if (sa != null)
	      {
	        miscLogFile.logStackTrace(sa.getUserName(), 
	            "scCreateOctMasterScheduleLogic.updateResourceStructure", e.getMessage() +
	           "  Problem adding any new elements to the 'resource' database.", e.getStackTrace());
	      }		  
	    } 
		  
		rlogic = null;
	      		  
	      
	    } 
    catch (Exception e) 
		{
		  e.printStackTrace();
		  if (sa != null)
		  {
		    miscLogFile.logStackTrace(sa.getUserName(), 
		      "scCreateOctMasterScheduleLogic.updateResourceStructure", e.getMessage() + 
		      "  Problem updating the 'resource' database structure.", e.getStackTrace());
		  }		  
		}

    try
    {	
	  dataV.addElement(updatedBool);			
	  rPD.set_ROWS((Vector)dataV.clone());			
	}
	catch (Exception e)
	{
      e.printStackTrace();
      if (sa != null)
      {
        miscLogFile.logStackTrace(sa.getUserName(), 
          "scCreateOctMasterScheduleLogic.updateResourceStructure", e.getMessage() + 
          "  Problem building the return information.", e.getStackTrace());
      }		  
	}
    
	return(rPD);
    
	    
	}
	
	
	/**
	 * Insure the resourceoct table and fields exist.
	 * If the table is missing it is created using the
	 * layout of the resource table.
	 * Return from this method:  
	 *     PamsData containing true if the table is ok,
	 *     otherwise false
	 * @param dlink PCLDataLink
	 * @param sa secAdd
	 */
	PamsData createNewResourceOctDbase (
		PCLDataLink dlink,
		secAdd sa) 
	{		
	  
	  PamsData rPD = new PamsData();
	  boolean createdOkBool = true;
	  
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
	    
	  headV.addElement("createdok");	    
	  rPD.set_HEADER((Vector)headV.clone());
	  		
	  try
	  {
		ResultSet mschedRS = null;		   		      
						
    	  // Use the resource table as the basis for the new table
     	  boolean resoErrBool = true;
     	  		
		  try
		  {
		    // One row of resource is read only for its result set metadata. The new resourceoct
		    // table copies resource's column names and types from it.
		    String cS = "select * from resource limit 1";
		     			     
		    mschedRS = dlink.executeQuery(cS, false);
		    resoErrBool = false;			    
		  }
		  catch (Exception e)
		  {
		    resoErrBool = true;
            createdOkBool = false;
		    e.printStackTrace();
		    if (sa != null)
		    {
		      miscLogFile.logStackTrace(sa.getUserName(), 
		         "scCreateOctMasterScheduleLogic.createNewResourceOctDbase", e.getMessage() + 
		         "Problem creating the 'resourceoct' database.", e.getStackTrace());
		    }		    
		  }
		  if (resoErrBool == false)
		  {
	       boolean oktocreateBool = true;

	       String cS = "select * from resourceoct limit 1";
	       
	       ResultSet chgRS = null;
		   reMastEditorLogic rlogic = 
		      new reMastEditorLogic(dlink.getConnection());
		   try
		   {
		      // If this select succeeds, the table already exists. Only addNewElements runs
		      // against it, and a failure there is printed without changing createdOkBool.
		      chgRS = dlink.executeQuery (cS, false);
		      
		      // The table exists, now check for any new required elements
		      try
		      {
		        rlogic.addNewElements (true, "resourceoct", new PCLDataLink (dlink.getConnection()));			  		    
		      }
		      catch (Exception createnewelem)
		      {
		        createnewelem.printStackTrace();
		      }
		   }
		   catch (Exception e)
		   {
			 String saveerrmsgS = e.toString();
			 if (saveerrmsgS == null) saveerrmsgS = "";
			 saveerrmsgS = saveerrmsgS.trim();
			 			 			  
			 // If the database was not found...create it
		     if (saveerrmsgS.toString().indexOf("does not exist", 0) > -1)
		     {
			   try
			   {        			    
			     // create the new resourceoct table from the resource layout
				 int numFieldsI = mschedRS.getMetaData().getColumnCount();
			   
				 int nextFieldI = 0;				 
				 
				 int lenI = 0;
				 int nextColI = 0;
			     String colnameS = "";
			     String coltypeS = "";
			     int colTypeI = -1;
			     
			     char quoteC = '"';
			 
			     // recnum is declared first, with a default drawn from resourceoct_recnum_seq. The
			     // loop below skips resource's own recnum column so it is not declared twice.
			     String csqlS = "create table resourceoct ("+
			     					   quoteC+"recnum"+quoteC+" integer " + 
			     					   "DEFAULT nextval('resourceoct_recnum_seq'::text) NOT NULL, ";
			     
			     
			     for (nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++)
			     {			      
			       colnameS = mschedRS.getMetaData().getColumnName(nextFieldI);
			       if (colnameS == null) colnameS = "";
			       colnameS = colnameS.trim();
			      
			       colTypeI = mschedRS.getMetaData().getColumnType(nextFieldI);

			       coltypeS = "";
			       coltypeS = mschedRS.getMetaData().getColumnTypeName(nextFieldI);
			       if (coltypeS == null) coltypeS = "";
			       coltypeS = coltypeS.trim();
			    
			       lenI = mschedRS.getMetaData().getColumnDisplaySize(nextFieldI);
			    
			       String typeS = coltypeS;
					   
					  if (colnameS.equals("recnum") != true)
					  { 
						  if (colnameS.equals("") != true)
						  {
						   // bpchar columns, and any column reported as Types.CHAR (1), become
						   // fixed-width character columns sized by the display size. A display
						   // size of 5 gives "character (5)". Other columns reuse the source type
						   // name unchanged.
						   if (coltypeS.equals("bpchar") || (colTypeI == 1))
						   {
						       coltypeS = "character";
							   typeS = coltypeS+" "+"("+lenI+")";
						   }
					    
						   csqlS += mschedRS.getMetaData().getColumnName(nextFieldI);
							 
						   csqlS += " "+typeS;
						 
						   // Columns are separated by commas. The last column is followed by the
						   // primary key constraint on recnum and the closing parenthesis.
						   if (nextFieldI < numFieldsI)
						   {
							 csqlS += ",";
						   }
						   else
						   {							     
							 // add the primary key
		                    String pkeyS = ", Constraint "+quoteC+"resourceoct_pkey"+quoteC
		                         +" Primary Key ("+quoteC+"recnum"+quoteC+")";
		                    csqlS += pkeyS+")";
						   }
						 }             	         
					  } // IF 
					    
			     } // for
		     
			     if (csqlS == null) csqlS = "";
			     csqlS = csqlS.trim();
			         
                 System.out.println("*** In method 'createNewResourceOctDbase' query 'csqlS' to create new resourceoct dbase is:  "+csqlS);
                 try
                 { 					       
                  dlink.executeUpdate(csqlS, false);										      
                 }
                 catch (Exception createnewfileerr)
                 {
                   createdOkBool = false;
			       System.out.println("in method 'createNewResourceOctDbase' of scCreateOctMasterScheduleLogic.java, exception createnewfileerr is:  "+createnewfileerr.getMessage());
			       System.out.println("exe - Problem creating the 'resourceoct' database.");			       
                 }                    
                 				
				   // The sequence is created after the table and starts at 1. It is the source of
				   // the recnum default declared above.
				   csqlS = "create sequence resourceoct_recnum_seq start 1";
										    
				   try
				   {
				     dlink.executeUpdate(csqlS, false);
				     try { chgRS.close(); chgRS = null; } 
				     catch (Exception e1) {}
				   }
				   catch (Exception e2) 
				   {		 
                     createdOkBool = false;
					 System.out.println("in method 'createNewResourceOctDbase' of scCreateOctMasterScheduleLogic.java, exception createnewseq is:  "+e2.getMessage());
			         System.out.println("Problem creating the recnum seq for the 'resourceoct'");			    					    										    											
				   }	
               } 
			   catch (Exception e2) 
			   {		 
                 e2.printStackTrace();
                 createdOkBool = false;
		         System.out.println("Problem creating the 'resourceoct' database");			    					    											
			   }		    				     				     				     				
			 } // if the database was not found...create it
			 else
			 {
				// A database error
			    // occurred not caused 
				// by the database not
				// existing
			    e.printStackTrace();
			    createdOkBool = false;
			    System.out.println("Problem verifying the 'resourceoct' database.");
			 }
															
	       }
		   		   		    		   
           rlogic = null;
				
		// close the sql statement
		try { chgRS.close(); chgRS = null; } catch (Exception e) {}
		
	  }
	  else // if resoErrBool == false
	  {
		  // If resource itself cannot be read, nothing is checked or created, and the result is
		  // false.
		  createdOkBool = false;
	  }
			   								
		// close the sql statement
		try { mschedRS.close(); mschedRS = null; } catch (Exception e) {}
		mschedRS = null;		   	      	      		      		      		      		     
	    
	  }
	  catch (Exception e)
	  {
		createdOkBool = false;
	    e.printStackTrace();
	    System.out.println("ALL - Problem creating the 'resourceoct' database.");
		if (sa != null)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), 
	         "scCreateOctMasterScheduleLogic.createNewResourceOctDbase", e.getMessage() + 
	         "Problem creating the 'resourceoct' database.", e.getStackTrace());
	    }		    
	  }
	    
	  try                      
	  {
	    dataV.addElement(createdOkBool);
			
	    rPD.set_ROWS((Vector)dataV.clone());			
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
		if (sa != null)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), 
	         "scCreateOctMasterScheduleLogic.createNewResourceOctDbase", e.getMessage() + 
	         "  Problem testing for/creating the 'resourceoct' database.", e.getStackTrace());
	    }		    
	  }
		
	    
	  return(rPD);
		  	  
	}
	
	
	/**
	 * Initialize the load counts
	 * @param dlink
	 * @param inyearS
	 * @param indistrictS
	 * @param sa
	 */
	public PamsData intializeResourceLoadCounts (
		PCLDataLink dlink,
		String inyearS,
		String indistrictS,
		secAdd sa)	
	{
		
	  PamsData rPD = new PamsData();
	  boolean initOkBool = true;
	  
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
    
	  headV.addElement("initOkBool");	    
	  rPD.set_HEADER((Vector)headV.clone());
	  
	  try
	  {
	     String yearS = inyearS;
	     String districtS = indistrictS;
	     yearS = StringUtil.scrub(yearS);
	     districtS = StringUtil.scrub(districtS);
		     
	     
	     Vector gradesV = new Vector(1,1);	     
         // Grade codes run from -1 to 12. Single characters are padded to two, so 0 becomes "00",
         // 5 becomes "05", and -1 and 12 stay as they are.
         for (int gI = -1; gI < 13; gI++)
         {
	        String gdS = String.valueOf(gI);
	        if (gdS == null) gdS = "";
	        gdS = gdS.trim();
	        if (gdS.length() < 2) gdS = "0"+gdS;
	        gradesV.addElement(gdS);	        
         }
         		         
         // Now get a list of schools in resource for the
         // requested year and district
         String selS = "select distinct reschool from resource where reyear=? and redistrict=?";
           		
		 PreparedStatement rPS = dlink.prepareStatement(selS,false);
		 selS = null;
		 rPS.setString(1, yearS);
		 rPS.setString(2, districtS);		      
		 
		 ResultSet rRS = rPS.executeQuery();
		 // The distinct school list only confirms that resource has at least one school for the
		 // year and district. With none, initOkBool is false and no counts are initialized. The
		 // initialization itself covers all schools through initAllSchoolsBool with a blank
		 // school.
		 if ((rRS != null) && (rRS.first()) == true)
		 {		   
		  reMastEditorLogic rlogic = 
		      new reMastEditorLogic(dlink.getConnection());
				    
		  String repdate = null;
				 
		  SimpleDateFormat dateform = new SimpleDateFormat();
		  String dateformat = "MM/dd/yyyy";
		  String currdate = "";
		  GregorianCalendar realDate = new GregorianCalendar();
				    
		  dateform.applyPattern(dateformat);
		  // This is today's date in MM/dd/yyyy form, used as the activeDate for the count
		  // initialization.
		  currdate = 
		     dateform.format(realDate.getTime());	    
		    
		  // Layout the parameters using a HashMap
		  HashMap initHM = new HashMap();
		  initHM.put("year", yearS);
		  initHM.put("district", districtS);
		  initHM.put("resourceDatabase", "resource");
		  initHM.put("section", "");
		  initHM.put("activeDate",currdate); 
		  //if initAllSchoolsBool == true, school should be blank
		  initHM.put("initAllSchoolsBool", true);
		  initHM.put("activeOnlyBool", true);
		  initHM.put("testRemoteBool", true);
		  initHM.put("school", "");
		        
		  // Now initialize the counts for all schools
		  PamsData uPD = 
		      rlogic.initializeCounts(initHM, dlink);
		    
		  	    	
  	      try 
	      {
	        if ((uPD != null) && (uPD.getRowCount() > 0))
	        {
		       // The result row is read as an error flag at index 0 and a message at index 1. A
		       // row with fewer elements throws here and is only printed. The message is logged
		       // only when the flag is "true" and the message is not empty.
		       String haserrS = StringUtil.scrub(uPD.get_ROWS().elementAt(0).toString());
		       String errmsgS = StringUtil.scrub(uPD.get_ROWS().elementAt(1).toString());
			     
		       if (haserrS.equals("true") && (!errmsgS.equals("")))
		       {
			     Exception e = new Exception(errmsgS);
			     miscLogFile.logStackTrace(sa.getUserName(), "Create Oct Master Schedule count.", errmsgS, 
				        e.getStackTrace());
		       }
	        }// count ok	    	    
	      } 
	      catch (Exception e) 
	      {
		    e.printStackTrace();
		  }
		
	      uPD = null;
	    
	     } 
	     else
	     {
	       // Errors reported by initializeCounts are logged but do not change initOkBool. Only a
	       // missing school list or an exception sets it false.
	       initOkBool = false;	
	     }
		
		 rPS = null;
		 rRS = null;
		   	    
	  } 
	  catch (Exception e) 
	  {
	    initOkBool = false;
		e.printStackTrace();
	    System.out.println("Problem updating the master schedule load counts.");	    
	    
	    if (sa != null)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), 
	        "scCreateOctMasterScheduleLogic.intializeResourceLoadCounts", e.getMessage() + 
	        "  Problem initializing the 'resource' load counts.", e.getStackTrace());	      
	    }	    		
	  }
	    
	  // store the results for return				   
	  try
	  {
	    dataV.addElement(initOkBool);
	    
	    rPD.set_ROWS((Vector)dataV.clone());						
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
		System.out.println("Unable to add the results of the init process to the pams data object.");
		if (sa != null)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), 
	          "scCreateOctMasterScheduleLogic.intializeResourceLoadCounts", e.getMessage() +  
	        "  Unable to add the results of the init process to the pams data object.", e.getStackTrace());	      
	    }	 
	  }		
	    
	  return(rPD);
	}
	
	
	/**
	 * Create any missing indexes needed by the resourceoct database
	 * @param dlink
	 * @param sa
	 */
	public PamsData createNewResourceOctIndexes (
		PCLDataLink dlink,
	    secAdd sa)
	{
      PamsData rPD = new PamsData();
      Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);		      
		      
	  headV.addElement("indexedOkBool");	    
	  rPD.set_HEADER((Vector)headV.clone());
	  boolean indexedOkBool = true;
	    
		// recreate the new index
		String createS = 
		    "create index reoctjg_resource_index on resourceoct (reyear,resection,reperiod,recourse);";
		     
	    try
	    {
	      dlink.executeUpdate(createS, false);
	           	
	      System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctjg_resource_index");
	    }
	    catch (Exception e)
	    {
		  // if the error message returned is not what we desire, then print the error
	      if ((e.toString().indexOf("already exists",0)) < 0) 
	      System.out.println("exception createreyrdisschgdpdindex is:  "+e.toString());
	    }
	    
		   			   			
	    // recreate the new index
		createS = 
		    "create index reoctcls_index on resourceoct (redistrict,reschool,reyear,recourse," +
		    "reperiod,reroom);";
		     
	    try
	    {
	      dlink.executeUpdate(createS, false);
           	
	      System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctcls_index");
	    }
	    catch (Exception e)
	    {
		  // if the error message returned is not what we desire, then print the error
	      if ((e.toString().indexOf("already exists",0)) < 0) 
	      System.out.println("exception createreyrdisschgdpdindex is:  "+e.toString());
	    }
	    
	    
	    // recreate the new index
		createS = 
		    "create index reoctdis_index on resourceoct (redistrict,reschool,reyear,resection);";
		     
	    try
	    {
	      dlink.executeUpdate(createS, false);
           	
	      System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctdis_index");
	    }
	    catch (Exception e)
	    {
		  // if the error message returned is not what we desire, then print the error
	      if ((e.toString().indexOf("already exists",0)) < 0) 
	      System.out.println("exception createreyrdisschgdpdindex is:  "+e.toString());
	    }
	    
	    	     
	    
	    // recreate the new index
		createS = 
		    "create index reoctgrade_index on resourceoct" +
		    " (redistrict,reschool,reyear,regrade);";
		     
	    try
	    {
	      dlink.executeUpdate(createS, false);
           	
	      System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctgrade_index");
	    }
	    catch (Exception e)
	    {
		  // if the error message returned is not what we desire, then print the error
	      if ((e.toString().indexOf("already exists",0)) < 0) 
	      System.out.println("exception createreyrdisschgdpdindex is:  "+e.toString());
	    }
	         
	    	     
	    
	    
	    // recreate the new index
		createS = 
		    "create index reocttcopd_index on resourceoct" +
		    " (redistrict,reschool,reyear,reteacher,recourse,reperiod);";
		     
	    try
	    {
	      dlink.executeUpdate(createS, false);
           	
	      System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reocttcopd_index");
	    }
	    catch (Exception e)
	    {
		  // if the error message returned is not what we desire, then print the error
	      if ((e.toString().indexOf("already exists",0)) < 0) 
	      System.out.println("exception createreyrdisschgdpdindex is:  "+e.toString());
	    }
	    
	    
	    
	    // recreate the new index	    	      	      
	    createS = 
		    "create index reoctyrdisgdpd on resourceoct" +
		    " (reyear,redistrict,regrade,reperiod);";
		     
	    try
	    {
	      // The table is reindexed only when this last index was newly created. If it already
	      // existed, the reindex is skipped.
	      dlink.executeUpdate(createS, false);
	           	           
	      // reindex the table
	      createS = "reindex table resourceoct;";
		   
	      try
	      {
	        // reindex the table
	    	dlink.executeUpdate(createS, false);
	    		    	
	  	  }
	  	  catch (Exception e)
		  {
		    e.printStackTrace();
		  }
	      
	      System.out.println();
          System.out.println("CREATED NEW resourceoct INDEX:  reoctyrdisgdpd and reindexed the table resourceoct");
	    }
	    catch (Exception e)
	    {
		  // if the error message returned is not what we desire, then print the error
	      if ((e.toString().indexOf("already exists",0)) < 0) 
	      System.out.println("exception createreyrdisgdpdindex is:  "+e.toString());
	    }
	  
	    
	    try
	    {		
          // indexedOkBool is never changed above, so this result is always true.
          dataV.addElement(indexedOkBool);
	      rPD.set_ROWS((Vector)dataV.clone());						
	    }
	    catch (Exception e)
	    {
		  e.printStackTrace();
		  System.out.println("Unable to add the results of the init process to the pams data object.");
		  if (sa != null)
	      {
	        miscLogFile.logStackTrace(sa.getUserName(), 
	          "scCreateOctMasterScheduleLogic.createNewResourceOctIndexes", e.getMessage() +  
	          "  Unable to add the results of the init process to the pams data object.", e.getStackTrace());	      
	      }
		 			 
	    }	    
	
	  return (rPD);
	}	
	
	
	/**
	 * Copies the resource records for the requested year and district
	 * into the resourceoct table
	 * @param dlink
	 * @param sa
	 * @param inyearS
	 * @param indistrictS
	 * @param deleteOldRecordsBool indicates if the existing resourceoct records should be deleted first
	 */
    PamsData copyAllResourceToOctober (
    	PCLDataLink dlink,
	    secAdd sa,
	    String inyearS, 
	    String indistrictS, 
	    boolean deleteOldRecordsBool)
	{
      PamsData rPD = new PamsData();
      Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);		      
		      
	  headV.addElement("copiedOkBool");	    
	  rPD.set_HEADER((Vector)headV.clone());
	  boolean copiedOkBool = true;
	  
	  // Copy all the resource records for the requested year and district
	  // to the October master schedule area
      String currSqlS = "";
	  String insertS = "";
	  String wholeQueryS = "";
	  String restS = "";
	  
	  
	  ResultSet oldRecsRS = null;
	  int ttlNumOldRecsI = 0;
	  
      int numFieldsI = 0;
      int colTypeI = 0;
      int myuuidtypeI = 9999;
      
      
      String recnumS = "";
      String testNullS = "";      
	  	  	
		    	
	  try
	  { 	            
	    String yearS = inyearS;
		String districtS = indistrictS;
		yearS = StringUtil.scrub(yearS);
		districtS = StringUtil.scrub(districtS);
	    
		// This selects every column of resource for the year and district. The metadata of this
		// result set drives both the insert column list and the value formatting.
		currSqlS = "select * from resource where reyear=? and redistrict=? ";		           
		
		oldRecsRS = null;
		
		try 
		{
		   PreparedStatement cPS = dlink.prepareStatement(currSqlS, false);		   
	       cPS.setString(1,yearS);                  
	       cPS.setString(2,districtS);                  
	       oldRecsRS = cPS.executeQuery();
		} 
		catch (Exception e) 
		{
		   e.printStackTrace();
		   // If the select cannot be prepared or run, the method returns false before touching
		   // resourceoct.
		   String msg = "Unable to retrieve existing master schedule records for:  ";
	       msg += "YEAR: "+yearS;
           msg += "  DIST:    "+districtS;
           msg += "  SCHOOL:  ANY SCHOOL. ";       
           msg += "  No new records can be copied to the October SIS master schedule database. ";
           
           System.out.println("currSqlS is: "+currSqlS);
           
           try { oldRecsRS.close(); } catch (Exception uw) {}
               
           // Log the problem and error message
           if (sa != null)
	       {
	         miscLogFile.logStackTrace(sa.getUserName(), "scCreateOctMasterScheduleLogic.copyAllResourceToOctober",
	              e.getMessage()+
	    	      msg, e.getStackTrace());
	       }
	       
		   // flag the failure
           dataV.addElement(false);		   		   	
	   		      
	       rPD.set_ROWS((Vector)dataV.clone());
	       
	       // These records will not be added anyway
		   copiedOkBool = false;
		   return(rPD);	 
		}
	            
			    
		try
		{
		  // With no source rows, the method returns false. startUpdate then reports that the
		  // schedule was not copied.
		  if ((oldRecsRS == null) || (oldRecsRS.first()) != true)
		  {
		    // There were NOT any master schedule records found for this 
		    // year and district
            String msg = "No master schedule records were found to copy for:  ";
            msg += "YEAR: "+yearS+" ";
            msg += "DIST:    "+districtS+" ";
            msg += "SCHOOL:  ANY SCHOOL ";       
            msg += "No new records can be copied. ";
                           
            // Now close the sql statements
            try { oldRecsRS.close(); } catch (Exception cse) {}			  							    			  			
			
            // flag the failure
            dataV.addElement(false);		   		   	
   		      
            rPD.set_ROWS((Vector)dataV.clone());
	       
            return(rPD);
		  } // if original records were NOT found 
			    
		} 
		catch (Exception e) 
		{
		   // If the cursor cannot be moved to the first row, the method returns false with nothing
		   // deleted or inserted.
		   String msg = "Unable to go to first record in master schedule:  YEAR: "+yearS+" ";
		   msg += "DIST:    "+districtS+" ";
		   msg += "SCHOOL:  ANY SCHOOL ";       
		   msg += "No new records can be created. ";
            
		   System.out.println("currSqlS is: "+currSqlS);
            	      
		   try { oldRecsRS.close(); } catch (Exception uw) {}		        
           
		   // Log the problem and error message
		   if (sa != null)
	       {
	          miscLogFile.logStackTrace(sa.getUserName(), "scCreateOctMasterScheduleLogic.copyAllResourceToOctober",
	              e.getMessage()+
	    	      msg, e.getStackTrace());
	       }
	       		      	
		   // flag the failure
	       dataV.addElement(false);		   		   	
   		      
	       rPD.set_ROWS((Vector)dataV.clone());
	       
	       // These records will not be added anyway
		   copiedOkBool = false;
		   
		   return(rPD);
		}
	   
		
		ttlNumOldRecsI = 0;
		
		try 
		{	 
	      oldRecsRS.last();
	      ttlNumOldRecsI = oldRecsRS.getRow();								
		} 
	    catch (Exception e) {}
	    	
		// This moves the cursor back to the first row after counting. The do/while below reads the
		// current row before calling next(), so it must start on row one.
		try { oldRecsRS.first(); } catch (Exception e) {}
			    
		numFieldsI = 0;
		try 
		{
		  // delete any existing records
		  if ((deleteOldRecordsBool == true))
		  {
		    try 
		    {
		    	String delS = "delete from resourceoct where reyear=? and redistrict=?";
		    	PreparedStatement dPS = dlink.prepareStatement(delS, false);
		    	dPS.setString(1, yearS);
		    	dPS.setString(2, districtS);
		    	dPS.executeUpdate();
		    	dPS = null;						  	  				  
			} 
		    catch (Exception e) 
			{
			  e.printStackTrace();
		      // Log the problem and error message
		      if (sa != null)
		      {
		        miscLogFile.logStackTrace(sa.getUserName(), 
		              "scCreateOctMasterScheduleLogic.copyAllResourceToOctober",
		              e.getMessage()+ 
		              "Problem deleting the existing October SIS Master Schedule records.\n\n"+
		              "The new records will not be copied !",
		              e.getStackTrace());
		      }		      		  
		      
		      // flag the failure
			  dataV.addElement(false);		   		   	
		   		      
			  rPD.set_ROWS((Vector)dataV.clone());			  
			  return(rPD);
			}
		  }
	    		     
		  // Column metadata comes from the resource result set. resourceoct must have every one of
		  // these columns, which the table creation and addNewElements steps are there to ensure.
		  numFieldsI = oldRecsRS.getMetaData().getColumnCount();
	      int nextColI = 0;
	      colTypeI = 0;
	      myuuidtypeI = 9999;
	    	      	      			    
		  // For each record formulate a new record to create the new schedule items
	      recnumS = "";
	      restS = "";
	      wholeQueryS = "";
	      testNullS = "";
			     
	      insertS = "insert into resourceoct (";		            		            		            		            		     	    
	    			
		  try
		  {
		    for (int nextFieldI = 1; nextFieldI <= numFieldsI; nextFieldI++)
		    {	    
			  // recnum is left out of the column list so that resourceoct's own sequence default
			  // assigns new record numbers. Source record numbers are never carried over.
			  if (oldRecsRS.getMetaData().getColumnName(nextFieldI).equals("recnum") != true)  
			  {
			    // Build the column list of the insert command
				if (nextFieldI < numFieldsI)
		        {
				  insertS += oldRecsRS.getMetaData().getColumnName(nextFieldI)+",";
				}
				else
				{
				  insertS += oldRecsRS.getMetaData().getColumnName(nextFieldI);
				}		      			    				    
			  }
			    
			}
		  }
		  catch (Exception e)
		  {
		    e.printStackTrace();
		  }

		  insertS += ") values (";	 // closes the column list		  
           
		  // This builds and runs one literal insert per source row. Values are written into the
		  // SQL text rather than bound as parameters.
		  do
		  {
	         // initialize for next record		      	      
		     restS = "";
	         
		     try
		     {
		       recnumS = oldRecsRS.getString("recnum");
			   if (recnumS == null) recnumS = "0";
			   recnumS = recnumS.trim();			   
		     }
		     catch (Exception recEx)
		     {
		       recnumS = "0";
		     }
                            
		     try 
		     {
			   for (int nextFldI = 1; nextFldI <= numFieldsI; nextFldI++)
		       {
				 if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("recnum") != true)
				 {
				   if (oldRecsRS.getMetaData().getColumnName(nextFldI).equals("reundo") == true)
				   {
				     // The reundo column is never copied. Every October row gets an empty string
				     // there, whatever the source row held.
				     if (nextFldI < numFieldsI) { restS += "'',"; } else { restS += "'')"; };							   
				   }					    
				   else
				   {
				     colTypeI = oldRecsRS.getMetaData().getColumnType(nextFldI);
							
				     // If 1111 exists (date and/or time) convert to
					 // 93 (timestamp) for complete conversion below
					 if (colTypeI == 1111)
					 {
					   // CONVERT TO TIMESTAMP
					   colTypeI = 93;
					 }
					 // Date/time text from getString is quoted as is so the time part is kept
					 if ((colTypeI == Types.TIMESTAMP) || (colTypeI == Types.TIME)) colTypeI = Types.VARCHAR;
					
				     // A uuid column is tagged with the local marker myuuidtypeI so that it is
				     // quoted like character data. The marker is only compared inside this method.
				     if (oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("uuid") == true)
	                 {
					   colTypeI = myuuidtypeI;
					 }							      							     			      							      																																							    
						    			          
					 // Character, date/time and uuid values must be
					 // enclosed in single quotes in the literal query
				     if ((colTypeI == Types.CHAR) ||
								 (colTypeI == Types.DATE) ||
								 (colTypeI == Types.TIME) ||
								 (colTypeI == Types.TIMESTAMP) ||
								 (colTypeI == Types.VARCHAR) ||
								 (colTypeI == myuuidtypeI))
							    
					 { 
				        testNullS = oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI));
				        
			            // Take only the first 10 characters of the rechar fields
			            try
			            {
				          // Columns whose names start with rechar are cut to their first 10
				          // characters before insert. For example, "ABCDEFGHIJKL" is stored as
				          // "ABCDEFGHIJ". Shorter values and nulls pass through unchanged.
				          if (oldRecsRS.getMetaData().getColumnName(nextFldI).startsWith("rechar") &&
				        	     (testNullS != null) && (testNullS.length() > 10))
				          {
					        testNullS = testNullS.substring(0, 10); 	  				  
				          }
			            }
			            catch (Exception e)
			            {
				          e.printStackTrace();
			            }
				        
					    // Handle null values and the time/timestamp types
						if (testNullS == null)
						{		
						  // Every column but the last ends with a comma, and the last one closes
						  // the values list with ")". This must match the column list built above,
						  // which follows the same ordering and the same recnum skip.
						  if (nextFldI < numFieldsI) 
						  { 
							if ((colTypeI == Types.TIMESTAMP) || (colTypeI == Types.TIME))
							{
							  restS += "to_timestamp(null,'yyyy-MM-dd'), ";						        		    
							}
							else
							{
							  restS += "null,"; 							  
							} 
						  } 
						  else // (nextFldI == numFieldsI)
						  { 
						    if ((colTypeI == Types.TIMESTAMP) || (colTypeI == Types.TIME))						      
						    {
							  restS += "to_timestamp(null,'yyyy-MM-dd')) "; 											      										     
						    }
						    else 
						    {   
						      restS += "null)"; 							  
						    } 
						  }						      							    						      
						}
						else // is ok to use a new single quoted value
						{
						  if (nextFldI < numFieldsI) 
						  {
							if ((colTypeI == Types.TIMESTAMP) || (colTypeI == Types.TIME))
							{
							  // Quotes inside the value are doubled before it is wrapped in single
							  // quotes, so O'Neil is written as 'O''Neil'. Time and timestamp
							  // values are sent as plain quoted text.
							  restS += "to_timestamp('"+
							           oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)).replace("'", "''")+
							           "','yyyy-MM-dd'),";						        		    
							}
							else
							{
							  restS += "'"+
							           oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)).replace("'", "''")+
							           "',";
							}  
						  } 
						  else // (nextFldI == numFieldsI)
						  { 
						    if ((colTypeI == Types.TIMESTAMP) || (colTypeI == Types.TIME))
						    {
						      restS += "to_timestamp('"+
						      		   oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)).replace("'", "''")+
							  	       "','yyyy-MM-dd'))"; 
						    }
						    else 
						    { 
						      restS += "'"+
						      		   oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI)).replace("'", "''")+
								       "')"; 
						    } 
						  }						      							    						      
						} 
								    									     							    									     
					 } // if (colTypeI == Types.CHAR)
					 // "false" is NOT seen as false, so must capture it and clean it up
					 else if (oldRecsRS.getMetaData().getColumnTypeName(nextFldI).equals("bool") == true)
				     {
					    // Boolean values come back as 't' or 'f'
					    String boolvalS = oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI));
					    if (boolvalS == null) boolvalS = "";
					    // Boolean columns come back as "t" or "f". Only "t" (any case) becomes
					    // true. "f", null and any other text all become false.
					    if (boolvalS.equalsIgnoreCase("t")) 
						{
						  boolvalS = "true";
						}
						else
						{
						  boolvalS = "false";
					    }
						    
					 	if (nextFldI < numFieldsI) 
					 	{ 
						  restS += boolvalS+",";
			   		 	}
						else
						{
						  restS += boolvalS+")";
						}

				 
					 }
					 else // all other data types (integer, etc.) are good to go
				     {
					   if (nextFldI < numFieldsI) 
					   { 
						 // Integers and other unquoted types are appended exactly as getString
						 // returns them. A SQL NULL becomes the text null through string
						 // concatenation, which the insert reads as a null value.
						 restS += oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI))+",";
					   }
					   else
				       {
						 restS += oldRecsRS.getString(oldRecsRS.getMetaData().getColumnName(nextFldI))+")";							        	
					   }
                    	
					 }
				   }// end else
				 }// if not recnum
				 else 
				 { 
				   // do nothing for the recnum since it is auto-generated
				 }										      					        
		       }//for each column

			   wholeQueryS = insertS+restS;
		       			      
			   try
			   {
			     // Only an update count other than 1 is reported. A failed or odd insert is
			     // printed or logged and the loop moves on to the next row. Individual row
			     // failures set the returned copiedOkBool to false.
			     if (dlink.executeUpdate (wholeQueryS, false) != 1)
			     {
			       copiedOkBool = false;
			       System.out.println("*** Unable to insert record:  "+oldRecsRS.getString("recnum"));
			     }																										
			   }
			   catch (Exception e)
			   {
			     e.printStackTrace();
                 copiedOkBool = false;
                 System.out.println("in 'copyAllResourceToOctober', Exception insertEx is:  "+e.toString());
                 System.out.println("record with recnum: "+recnumS+" will not be created");
                 System.out.println("wholeQueryS was:  "+wholeQueryS);
                 // log
                 if (sa != null)
                 {
                   miscLogFile.logStackTrace(sa.getUserName(), "scCreateOctMasterScheduleLogic.copyAllResourceToOctober",
                      e.getMessage()+"Unable to insert record:  "+recnumS, e.getStackTrace());
                 }
			   }
		     } 
		     catch (Exception e) 
			 {
		       e.printStackTrace();
		       copiedOkBool = false;
		       System.out.println("in 'copyAllResourceToOctober', Exception createEx1 is:  "+e);
			     
		       System.out.println("record with recnum: "+recnumS+" will not be created");
			   System.out.println("wholeQueryS was:  "+wholeQueryS);
			   // log
               if (sa != null)
			   {
				 miscLogFile.logStackTrace(sa.getUserName(), "scCreateOctMasterScheduleLogic.copyAllResourceToOctober",
					  e.getMessage()+"ALL - Unable to insert record:  "+recnumS, e.getStackTrace());
			   }
			 }					  					  
		  } 
		  while (oldRecsRS.next());      
          
	      // This message prints even if some individual inserts failed above.
	      System.out.println("All schools master schedule's have been copied to the\nOctober submission master schedule.");
	      
	      try { oldRecsRS.close(); } catch (Exception e) {}
			
	    	
	    } 
		catch (Exception e) 
		{
	      e.printStackTrace();
	      System.out.println("in 'copyAllResourceToOctober', Exception procRSEx is:  "+e.toString());
				      
		  // now close the sql statement
		  try { oldRecsRS.close(); } catch (Exception e2) {}
				      
		  // log
		  if (sa != null)
		  {
			miscLogFile.logStackTrace(sa.getUserName(), "scCreateOctMasterScheduleLogic.copyAllResourceToOctober",
				e.getMessage()+"There was a problem creating the new records", e.getStackTrace());
		  }			      	
		  // flag the failure
		  dataV.addElement(false);		   		   	
		      
		  rPD.set_ROWS((Vector)dataV.clone());
		  return(rPD);              
		}	      	      
      }//try
      catch (Exception e)
      {
        // An exception that escapes the inner handlers marks the copy as failed. Rows inserted
        // before it stay in resourceoct.
        copiedOkBool = false;
        e.printStackTrace();
        System.out.println("in 'copyAllResourceToOctober', Exception createRecsEx is:  "+e);
        // log
        if (sa != null)
        {
	      miscLogFile.logStackTrace(sa.getUserName(), "scCreateOctMasterScheduleLogic.copyAllResourceToOctober",
	          e.getMessage()+"Unable to create the new year's schedule.  The records may not have been created.", e.getStackTrace());
        }		      		  
      }// catch
	    
	    	    	    	    	     	   
	  try
	  {	    	      
		oldRecsRS.close();
	    oldRecsRS = null;
	  }
      catch (Exception e)
	  {
        e.printStackTrace(); 
        System.out.println("was trying to close 'oldRecsRS'");
	  }
	  
	  // store the results for return				   
	  try
	  {
	    // copiedOkBool is false after a failure path, including any individual row insert that
	    // failed.
	    dataV.addElement(copiedOkBool);
	    rPD.set_ROWS((Vector)dataV.clone());						
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
		System.out.println("Unable to add the results of the init process to the pams data object.");
		if (sa != null)
	    {
	      miscLogFile.logStackTrace(sa.getUserName(), 
	          "scCreateOctMasterScheduleLogic.createNewResourceOctIndexes", e.getMessage() +  
	        "  Unable to add the results of the init process to the pams data object.", e.getStackTrace());	      
	    }	 
	  }	
			
	  return(rPD);
	}	
	
}// end scCreateOctMasterScheduleLogic
