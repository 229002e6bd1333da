package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stScantronLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds the DataWise student file(s), one per year and term pass, and writes them through
 * exportVector. It returns the year + sidno + school keys of every student exported.
 */
public class stDataWiseExportLogic 
{

    /**
     * Builds and writes the student export for each year in the list, each term pass and each
     * school. The return value is never null: its header is "sidnoschoolsV" and its single row
     * holds the Vector of keys. Problems are logged and printed, not thrown, and processing
     * continues wherever a step can be skipped.
     */
    private PamsData buildStudentData (String yearS, String districtS, String schoolS, 
                                        secAdd SA, PCLDataLink dlink, String datawiseStuFileNameS, 
                                        String exportpathS, boolean currYrRunBool, boolean runByTermBool,
                                        HashMap semEnrollsHM,String yearsListS, String curryrS,
										HashMap semDatesTypeHM, HashMap calStartEndDatesHM, stScantronLogic slogic,
										String processingDateS, boolean limitToCurrentTermBool, String gradelevelsS,
                                        String procschoolsS)
    {
    
        PamsData rPD = new PamsData();
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        Vector sidnoschoolsV = new Vector(1,1);
        
        // The header name and the single-row layout are what callers read to get the exported
        // keys.
        headV.addElement("sidnoschoolsV");

        boolean buildokBool = false;
        
        boolean success = false;
        
        // Create the path to export the files that are needed.
        try
        {
            // An empty export path leaves success false, so the method returns the empty key list
            // below without exporting anything. A null path throws and takes the catch branch with
            // the same result.
            if (!exportpathS.equals(""))
            {
                System.out.println("stDataWiseExportLogic->buildStudentData ::: GOING TO TRY TO CREATE new File(exportpathS) "+
                                   "where exportpathS is:  " + exportpathS);
                success = new File(exportpathS).mkdirs();
                success = true;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (SA!=null)
            {
                miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
                                              e.getMessage()+"  Problem creating the 'folder' to export the DataWise data to",e.getStackTrace());
            }
            
            // Put the sidnos and schools into the pams data object.
            try
            {
                // Even on failure the result keeps the normal shape, one header and one row
                // holding the key Vector, so callers can always read row 0.
                dataV.addElement((Vector)sidnoschoolsV.clone());

                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                
                if (SA!=null)
                {
                    miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
                                              e2.getMessage()+"  Problem building the error to return for the 'student file' export "+
                                              "location creation process.",e2.getStackTrace());
                }
                
            }
            return rPD;
        }
        
        if (!success)
        {
    		// Put the sidnos and schools into the pams data object.
            try
            {
            	System.out.println("stDataWiseExportLogic->buildStudentData ::: Program did NOT successfully build the export path:  ("+exportpathS+")");
            	
                dataV.addElement((Vector)sidnoschoolsV.clone());
                
                rPD.set_HEADER((Vector)headV.clone());
                rPD.set_ROWS((Vector)dataV.clone());

            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem building the error to return for the "+
                                   "'student file' export location creation process result.");
                
                if (SA!=null)
                {
                    miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
                                                  e.getMessage()+"  Problem building the error to return for the 'student file' export "+
                                                  "location creation process result.",e.getStackTrace());
                }
                
            }
            return rPD;
        }
        
        // The header order must match the order of values added to tV below: 71 columns, starting
        // with "Internal ID" and "SIS ID", which both carry the sidno.
        Vector theadersV = new Vector(1,1);

        // Build the headers for the student file.
        theadersV.addElement("Internal ID");
        theadersV.addElement("SIS ID");
        theadersV.addElement("first name");
        theadersV.addElement("last name");
        theadersV.addElement("birth date");
        theadersV.addElement("primary school ID");
        theadersV.addElement("grade");
        theadersV.addElement("enrollment status");
        theadersV.addElement("state ID");
        theadersV.addElement("middle name");
        theadersV.addElement("address");
        theadersV.addElement("city");
        theadersV.addElement("state");
        theadersV.addElement("zip code");
        theadersV.addElement("phone number");
        theadersV.addElement("gender");
        theadersV.addElement("ethnic code");
        theadersV.addElement("asian/pacific islander code");
        theadersV.addElement("home language code");
        theadersV.addElement("primary language code");
        theadersV.addElement("country of origin");
        theadersV.addElement("ELD");
        theadersV.addElement("ELL");
        theadersV.addElement("acad subjs prim lang");
        theadersV.addElement("ELD pls");
        theadersV.addElement("RFEP");
        theadersV.addElement("SDAIE");
        theadersV.addElement("EL");
        theadersV.addElement("lunch code");
        theadersV.addElement("at risk");
        theadersV.addElement("gifted");
        theadersV.addElement("healthy start");
        theadersV.addElement("indian ed");
        theadersV.addElement("migrant");
        theadersV.addElement("migrant end elig end date");
        theadersV.addElement("RSP");
        theadersV.addElement("class size reduction");
        theadersV.addElement("mentored");
        theadersV.addElement("state comp education");
        theadersV.addElement("title I");
        theadersV.addElement("title VII");
        theadersV.addElement("parent name");
        theadersV.addElement("parent ed lev code");
        theadersV.addElement("homeroom tea ID");
        theadersV.addElement("school entry date");
        theadersV.addElement("district entry date");
        theadersV.addElement("school mobility");
        theadersV.addElement("district mobility");
        theadersV.addElement("school years enrolled");
        theadersV.addElement("district years enrolled");
        theadersV.addElement("entry US schools date");
        theadersV.addElement("leave date");
        theadersV.addElement("retained");
        theadersV.addElement("matriculation");
        theadersV.addElement("gpa cal grant");
        theadersV.addElement("gpa 4 cumu");
        theadersV.addElement("gpa 4 curr");
        theadersV.addElement("gpa 5 cumu");
        theadersV.addElement("gpa 5 curr");
        theadersV.addElement("HS credits att");
        theadersV.addElement("HS credits ea");
        theadersV.addElement("preschool ID");
        theadersV.addElement("disability code");
        theadersV.addElement("alternate assessment");
        theadersV.addElement("designated instr serv cd 1");
        theadersV.addElement("designated instr serv cd 2");
        theadersV.addElement("designated instr serv cd 3");
        theadersV.addElement("designated instr serv cd 4");
        theadersV.addElement("IEP");
        theadersV.addElement("SDC");
        theadersV.addElement("504");

        // Build the student export data.
        try
        {
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            datawiseStuFileNameS = StringUtil.scrub(datawiseStuFileNameS);
            exportpathS = StringUtil.scrub(exportpathS);
            
            if(schoolS==null)
            {
            	schoolS = "";
            }
            
            schoolS = schoolS.trim();

			// When not running by term, only the single year yearS is processed.
			if (!runByTermBool)
			{
				yearsListS = yearS;
			}
			
			if (semDatesTypeHM==null)
			{
				semDatesTypeHM = new HashMap();
			}
			
			// Get the RETAINED identifiers.
			Vector retainedCodesV = readRetainedCodes(SA);
			
			if (retainedCodesV==null)
			{
				retainedCodesV = new Vector(1,1);
			}
	
			// The list of 'at risk' students.
			Vector atRiskSidnosV = new Vector();
			
			// This uses the caller's currYrRunBool before the year loop reassigns it. The at-risk
			// list is therefore loaded once for the whole run or not at all, and stays empty for
			// every year when the caller passes false.
			if (currYrRunBool)
			{
				atRiskSidnosV = getAtRiskStudents(districtS, dlink, SA);

				if (atRiskSidnosV==null)
				{
					atRiskSidnosV = new Vector(1,1);
				}
			}
			
			String titleVIIvalueS = "";
			
			try
			{
				titleVIIvalueS = this.getTitleVIIValue(SA);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
				if (SA!=null)
				{
					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
												  e.getMessage()+"  Problem getting the Title VII value",e.getStackTrace());
				}
				
			}
			
			if (titleVIIvalueS.equals(""))
			{
				System.out.println("DID NOT FIND THE CODE FOR TITLE VII IN THE MANUAL");
			}
			else
			{
				System.out.println("FOUND THE CODE FOR TITLE VII IN THE MANUAL...IT IS:  "+titleVIIvalueS);
			}
			
			// Get RIGHT NOW's date.
			GregorianCalendar currdateG = null;
			
	        try
	        {
				SimpleDateFormat dateform = new SimpleDateFormat();
				dateform.applyPattern("MM/dd/yyyy");
				GregorianCalendar realDate = new GregorianCalendar();
	
				String currdateS = dateform.format(realDate.getTime());
				
				if (currdateS==null)
				{
					currdateS = "";
				}
				
				currdateS = currdateS.trim();
				
				if (!currdateS.equals(""))
				{			
					// Today's date is formatted as MM/dd/yyyy and read back so the calendar has no
					// time of day: characters 6 onward give the year, 0-1 the month, and 3-4 the
					// day. The month is reduced by one because GregorianCalendar months start at
					// zero, so "03" becomes 2. This date is the inactive-status cutoff for
					// current-year runs that are not by term.
					currdateG = new GregorianCalendar(Integer.parseInt(currdateS.trim().substring(6)),
													  Integer.parseInt(currdateS.trim().substring(0,2))-1,
													  Integer.parseInt(currdateS.trim().substring(3,5)));
				}

				currdateS = null;
				realDate = null;
				dateform = null;
			}
			catch (Exception dateerr)
			{
				dateerr.printStackTrace();
				currdateG = null;
			}
	        		
	    	// yearsListS is comma-separated. Each token is trimmed and processed as one year.
	    	StringTokenizer ytok = new StringTokenizer(yearsListS,",");
	        
	    	System.out.println();
	    	System.out.println("*** DataWise EXPORT ::: PROCESSING MASTER SCHEDULE FOR NUMBER OF YEARS 'ytok':  ("+ytok.countTokens()+")"+
							   ", yearsListS is:  ("+yearsListS+")"+
							   ", runByTermBool is:  "+String.valueOf(runByTermBool));
	    	System.out.println();
	    	
	    	String eyearS = "";

			// Get the personnel information.
			HashMap personnelInfoHM = this.getHRRecords(districtS, dlink, SA);

			// Holds the special education students; the list is built for each year.
			Date spedDate = new Date();
	    	isSped isSpedstu = null;
	    	
	    	HashMap migHM = new HashMap();
	    	
	    	Vector indianEdV = new Vector(1,1);
	    	
	    	Vector schedTypesV = null;
			
			// Declare the HashMap to hold all of the student's effective dates in the district.
			HashMap edatesHM = null;
			
			// Declare the HashMap to hold the number of years in each school by student sidno.
			HashMap yrsinschHM = null;
			
			// Declare the HashMap to hold the number of years in the district by student sidno.
			HashMap yrsindistHM = null;
			
			// Declare the HashMap of active student sidnos by school.
			HashMap activeSchsSidsHM = null;
			
			// Declare the HashMap of GPA values by student.
			HashMap gpaHM = null;
			
	    	while (ytok.hasMoreTokens())
	    	{
	    		eyearS = ytok.nextToken();
	    		
	    		if (eyearS == null) 
	    		{
	    			eyearS = "";
	    		}
	    		
	    		eyearS = eyearS.trim();
	    		
	    		/**
	    		 * 	If NOT running by term, then only one run will be made by student.
	    		 * 	If running by terms, the variable 'currYrRunBool' is set only for the current year.
	    		 */
	    		int numTermsLoopsI = 2;
	    		
	    		if (runByTermBool)
	    		{
	    			// In runs by term, currYrRunBool is recomputed for every year and is true only
	    			// for the year equal to curryrS. Current-year lookups and the choice of cutoff
	    			// date follow that value.
	    			currYrRunBool = false;
	    			
	    			if (eyearS.equals(curryrS))
	    			{
	    				currYrRunBool = true;	
	    			}
	    		}
	    		else
	    		{
	    			numTermsLoopsI = 1;
	    		}
	    		
	    		schedTypesV = new Vector(1,1);
	    		
	    		if (limitToCurrentTermBool)
	    		{
		    		// Create a Vector of the types of schedules where the student master records will be gathered so they can be processed.
		    		schedTypesV = getSchedTypes(eyearS, districtS, dlink);
		    		
		    		if (schedTypesV==null)
		    		{
		    			schedTypesV = new Vector(1,1);
		    		}
	    		
	    			// Only one term is processed.
					numTermsLoopsI = 1;
	    		}
	    		
	    		// Get either the list of all schools, or individual pieces of the list of schools.
	    		String tschlistS = schoolS;
	    		
	    		try
	    		{
	    		
		    		// Use the school list for the year when running by term.
		    		if (runByTermBool && semEnrollsHM.containsKey(eyearS))
		    		{
		    			tschlistS = (String)semEnrollsHM.get(eyearS);
		    		}
	    		
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		
	    		spedDate = new Date();
		    	isSpedstu = null;

		    	// Get these values for only for the CURRENT year.
		    	if (currYrRunBool)
		    	{
					try
					{
						// Get the identifiers for the schools listed.
						String sschoolS = tschlistS;
						
						try
						{
							// The school list is turned into quoted CSV form for isSped unless it
							// is empty or already holds a quote. This current-year isSped covers
							// every listed school at once and uses today's date.
							if (!sschoolS.equals("") && !sschoolS.contains("'"))
							{
								sschoolS = StringUtil.formatCSV(sschoolS, false);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						isSpedstu = new isSped ( spedDate, dlink.getConnection(), eyearS, sschoolS, false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
		    	}
		    	
				edatesHM = new HashMap();
				yrsinschHM = new HashMap();
				yrsindistHM = new HashMap();
				activeSchsSidsHM = new HashMap();
		
				// Load the list of student dates and number of years in the school and district.
				PamsData stuDistPD = this.getStudentDistHistoryDates(districtS, eyearS, dlink, SA, true, false, true,
							  										 edatesHM, yrsinschHM, yrsindistHM, "", true, 
							  										 activeSchsSidsHM, gradelevelsS, procschoolsS);

				if (stuDistPD==null)
				{
					stuDistPD = new PamsData();
				}
				
				try
				{
					
					if (stuDistPD.getRowCount() > 0)
					{
						Vector sV = stuDistPD.get_ROWS();
						
						if (sV == null)
						{
							sV = new Vector(1,1);
						}
						
						// Rows 0-3 of the history result must be, in order: entry dates by sidno,
						// years in school, years in district, and active sidnos by school. If
						// there are fewer rows, elementAt throws and is logged, and the maps
						// already replaced stay replaced.
						edatesHM = (HashMap)sV.elementAt(0);
						yrsinschHM = (HashMap)sV.elementAt(1);
						yrsindistHM = (HashMap)sV.elementAt(2);
						activeSchsSidsHM = (HashMap)sV.elementAt(3);
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
					if (SA!=null)
					{
						miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
									e.getMessage()+"  Problem getting the student history dates from "+
									"the PD returned",e.getStackTrace());
					}
					
				}
				
				// Initialize the HashMaps and Vector if need be.
				if (edatesHM==null)
				{
					edatesHM = new HashMap();
				}
				
				if (yrsinschHM==null)
				{
					yrsinschHM = new HashMap();
				}
				
				if (yrsindistHM==null)
				{
					yrsindistHM = new HashMap();
				}
				
				if (activeSchsSidsHM==null)
				{
					activeSchsSidsHM = new HashMap();
				}
				
				// Load the migrant status and the list of Indian Education students.
				migHM = new HashMap();
				indianEdV = new Vector(1,1);
				
				try
				{
					// Row 0 is the migrant map keyed by school + sidno, and row 1 is the Indian
					// Education sidno list.
					PamsData miPD = getMigrantAndIndiaEdInfo(eyearS, districtS, dlink, SA);
					
					if (miPD==null)
					{
						miPD = new PamsData();
					}
					
					if (miPD.getRowCount() > 0)
					{
						Vector tV = miPD.get_ROWS();
						
						if (tV==null)
						{
							tV = new Vector(1,1);
						}
						
						if (tV.size() > 0)
						{
							migHM = (HashMap)tV.elementAt(0);
							indianEdV = (Vector)tV.elementAt(1);
						}
					}
					
					miPD = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					
					if (SA!=null)
					{
						miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
													e.getMessage()+"  Problem getting the migrant and indian information",
													e.getStackTrace());
					}
					
				}
				
				if (migHM==null)
				{
					migHM = new HashMap();
				}
				
				if (indianEdV==null)
				{
					indianEdV = new Vector(1,1);
				}
			
		    	// Declare the term loop variable.
		    	int termI = 0;
		    	
				gpaHM = new HashMap();

		    	System.out.println();
		    	System.out.println("*** DataWise EXPORT ::: PROCESSING STUDENT RECORDS FOR 'numTermsLoopsI':  ("+numTermsLoopsI+")");
		    	System.out.println();
		    	
		    	for (termI = 1; termI <= numTermsLoopsI; termI++)
		    	{
	
		    		// Process a set of school records into the student records Vector!!
	        		StringTokenizer schtok = new StringTokenizer(tschlistS,",");
	        		
	        		String primschoolS = "";
	        		
	        		String lastschS = "";
	        		
					// Holds the effective end date of the last school processed.
					String lastEndschoolDateS = "";

					// Use an expandable Vector to hold these values in case there are two schools being processed.
	        		Vector exportdataV = new Vector(1,1);

					while(schtok.hasMoreTokens())
	        		{

						primschoolS = schtok.nextToken();
						
						if (primschoolS==null)
						{
							primschoolS = "";
						}
						
						primschoolS = primschoolS.trim();

						// Go to the top of the loop to avoid unnecessary processing.
						if (primschoolS.equals(""))
						{
							continue;
						}
						
				    	try
				    	{
				    		// Quotes are removed so an id given as '5' still pads to "005".
				    		primschoolS = primschoolS.replaceAll("'", "");
				    	}
				    	catch (Exception e)
				    	{
				    		e.printStackTrace();
				    	}

				    	// Pad the school id with leading zeros to three characters.
						if (primschoolS.length()<3)
						{
							for (;primschoolS.length()<3;)
							{
								primschoolS = "0" + primschoolS;
							}
						}
						
						// If the school has no entry in the active map this list stays empty, and
						// every student at that school is dropped below.
						Vector activeSchSidnosV = new Vector(1,1);
						
	    				try
	    				{

	    					if (activeSchsSidsHM.containsKey(primschoolS))
	    					{
	    						activeSchSidnosV = (Vector)activeSchsSidsHM.get(primschoolS);

	    						if (activeSchSidnosV==null)
	    						{
	    							activeSchSidnosV = new Vector(1,1);
	    						}

	    					}
	    					
	    				}
	    				catch (Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    				
	    				String endschoolDateS = "";

						// Reload the school's data when the school changes.
						if (!primschoolS.equals(lastschS))
						{
							gpaHM = new HashMap();

							// Get the hash map of grade point averages for the student.
							try
							{
								PamsData gPD = getStuGPAInformation(dlink, eyearS, districtS, primschoolS, SA);

								Vector tV = gPD.get_ROWS();
								
								if (tV==null)
								{
									tV = new Vector(1,1);
								}
								
								if (!tV.isEmpty())
								{
									gpaHM = (HashMap)tV.elementAt(0);
								}

								gPD = null;
								tV = null;
							}
							catch (Exception e)
							{
								e.printStackTrace();
								
								if (SA!=null)
								{
									miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
															 	  e.getMessage()+"  Problem getting the gpa information from "+
															 	  "the pams data object returned",e.getStackTrace());
								}
								
							}

							if (gpaHM==null)
							{
								gpaHM = new HashMap();
							}
							
							// Load the list of student dates and number of years in the school and district.
							yrsinschHM = new HashMap();
							
							stuDistPD = null;

							try
							{
								// This second history call is made per school with the school id
								// and different flags. yrsinschHM is emptied first so
								// years-in-school values come only from this school's load.
								stuDistPD = this.getStudentDistHistoryDates(districtS, eyearS, dlink, SA, false, true, false,
				  										 					edatesHM, yrsinschHM, yrsindistHM, primschoolS, false,
				  										 					activeSchsSidsHM, gradelevelsS, procschoolsS);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							if (stuDistPD==null)
							{
								stuDistPD = new PamsData();
							}
							
							try
							{
								
								if (stuDistPD.getRowCount() > 0)
								{
									Vector sV = stuDistPD.get_ROWS();
									
									if (sV == null)
									{
										sV = new Vector(1,1);
									}
									
									edatesHM = (HashMap)sV.elementAt(0);
									yrsinschHM = (HashMap)sV.elementAt(1);
									yrsindistHM = (HashMap)sV.elementAt(2);
									activeSchsSidsHM = (HashMap)sV.elementAt(3);
								}
								
							}
							catch (Exception e)
							{
								e.printStackTrace();
								
								if (SA!=null)
								{
									miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																  e.getMessage()+"  Problem getting the student history dates from "+
																  "the PD returned",e.getStackTrace());
								}
								
							}

							// Initialize the HashMaps and Vector if need be.
							if (edatesHM==null)
							{
								edatesHM = new HashMap();
							}
							
							if (yrsinschHM==null)
							{
								yrsinschHM = new HashMap();
							}
							
							if (yrsindistHM==null)
							{
								yrsindistHM = new HashMap();
							}
							
							if (activeSchsSidsHM==null)
							{
								activeSchsSidsHM = new HashMap();
							}

							stuDistPD = null;
			    			
			    			// Use the end date of the school year for the special education processing.
							if (!currYrRunBool || (currYrRunBool && runByTermBool))
							{
								try
								{
									// Use the school's calendar END date when there is one.
									if (calStartEndDatesHM.containsKey("END"+eyearS+districtS+primschoolS))
									{
										endschoolDateS = (String)calStartEndDatesHM.get("END"+eyearS+districtS+primschoolS);
									}

									if (endschoolDateS==null)
									{
										endschoolDateS = "";
									}
									
									endschoolDateS = endschoolDateS.trim();
		
									// The isSped object is rebuilt when the calendar end date is
									// blank or differs from the last school's end date.
									if (endschoolDateS.equals("") || !endschoolDateS.equals(lastEndschoolDateS))
									{
										isSpedstu = null;
										
										try
										{
										
											// With no calendar end date, special education status
											// is taken as of today.
											spedDate =  new Date();
											
											// Parse the school's END date for special education status processing.
											if (!endschoolDateS.equals(""))
											{
												SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
												spedDate = dateFormat.parse(endschoolDateS);
		
												dateFormat = null;
											}
											
											// Create a special education student identification routine...one pass.
											if (spedDate!=null)
											{
												isSpedstu = new isSped (spedDate,
                                										dlink.getConnection(),
                                										eyearS,
                                										"'"+primschoolS+"'", false);
											}
											
											spedDate = null;
											
										}
										catch (Exception e)
										{
											e.printStackTrace();
											
											if (SA!=null)
											{
												miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																		  e.getMessage()+"  Problem creating the 'isSped' object for "+
																		  "a 'non current year run",e.getStackTrace());
											}
											
										}
										
									}

								}
								catch (Exception e)
								{
									e.printStackTrace();
									
									if (SA!=null)
									{
										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
												  					  e.getMessage()+"  Problem creating calendar dates "+
												  					  "and sped processing",e.getStackTrace());
									}
									
								}
	
							}
							
						}
	
						// These are set after the reload block so the next school token is
						// compared with this one.
						lastschS = primschoolS;
						lastEndschoolDateS = endschoolDateS;
				    	
						// Get the records from the student master file.
						PamsData sPD = getStudentRecords(eyearS, districtS, primschoolS, SA, dlink, " order by stschool,stsidno,stedate desc,stldate desc,stgrade", runByTermBool, semDatesTypeHM, 
														 termI, limitToCurrentTermBool, slogic, schedTypesV, processingDateS, gradelevelsS);

	    				if (sPD==null)
	    				{
	    					sPD = new PamsData();
	    				}
	    				
	    				Vector stuRowsV = new Vector(1,1);
	    				
	        			try
	        			{

	        				if (sPD.getRowCount() > 0)
	        				{
								// Load the student data.
								stuRowsV = sPD.get_ROWS();
	        				}
	        				else
	        				{
	        					System.out.println("stDataWiseExportLogic->buildStudentData ::: No student data was found to process for the input criteria eyearS:  "+
	 											   eyearS+", districtS:  "+districtS+", primschoolS:  "+primschoolS+", termI:  "+termI);
	        				}
	        			}
	        			catch (Exception e)
	        			{
	        				e.printStackTrace();
	        				
							System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem getting the student master records");
							
	        				if (SA!=null)
	        				{
	        					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
	 													  e.getMessage()+"  Problem getting the student records",e.getStackTrace());
	        				}
	        				
	        			}
	        			
	        			sPD = null;
	    				
	    				if (stuRowsV==null)
	    				{
	    					stuRowsV = new Vector(1,1);
	    				}
	
		    			// Remove duplicate and inactive students while collecting the year, sidno and school keys.
		    			try
		    			{
		    				Vector addedV = new Vector(1,1);
		    				Vector newV = new Vector(1,1);
		    				
		    				// This pass drops rows with a blank sidno, repeat rows for the same
		    				// sidno, and students missing from this school's active list. It also
		    				// records one key per kept student. The key is eyearS, then the sidno,
		    				// then the school padded to three digits; for sidno 1234 at school 5
		    				// it is eyearS followed by "1234005". Keys add up across years, terms
		    				// and schools, so a run by term adds them once per term pass.
		    				for (int i=0; i < stuRowsV.size(); i++)
		    				{
		    					stStudentRecordExt tstuRec = (stStudentRecordExt)stuRowsV.elementAt(i);
		    					
		    					String sidnoS = tstuRec.getSidno();
		    					
		    					if (sidnoS==null)
		    					{
		    						sidnoS = "";
		    					}
		    					
		    					sidnoS = sidnoS.trim();

		    					if (!sidnoS.equals(""))
		    					{
		    						if (!addedV.contains(sidnoS))
		    						{
		    							
		    	    					// Only keep the student if they are active at the school.
		    							if (!activeSchSidnosV.contains(sidnoS))
		    							{
		    								
		    								tstuRec = null;
		    								
		    								continue;
		    							}
		    							
		    							newV.addElement(tstuRec);
		    							
		    							addedV.addElement(sidnoS);
		    							
		    	    					String tschS = tstuRec.getSchool();
		    	    					
		    	    					if (tschS==null)
		    	    					{
		    	    						tschS = "";
		    	    					}
		    	    					
		    	    					tschS = tschS.trim();
		    	    					
		    	    					if (!tschS.equals(""))
		    	    					{
		    	    						if (tschS.length()<3)
		    	    						{
		    	    							for (;tschS.length()<3;)
		    	    							{
		    	    								tschS = "0" + tschS;
		    	    							}

		    	    						}
		    	    						
		    	    						sidnoschoolsV.addElement(eyearS+sidnoS+tschS);
		    	    					}
		    							
		    						}
		    						
		    					}
		    
		    					tstuRec = null;
		    					
		    				}

		    				addedV = null;
		    				stuRowsV = null;
		    				stuRowsV = (Vector)newV.clone();
		    				newV = null;
		    				
		    			}
		    			catch (Exception e)
		    			{
		    				e.printStackTrace();
		    				
							if (SA!=null)
							{
								miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
														  e.getMessage()+"  Problem sorting the student information by school",e.getStackTrace());
							}
								
		    			}

		    			try
		    			{	
		    				
		    				stStudentRecordExt srecExt = null;
		    				
		    				studentRecord sturec = null;
		    				
		    				// Put the student demographic data into the export Vectors.
		    				for (int sI=0; sI < stuRowsV.size(); sI++)
		    				{
		    					sturec = new studentRecord();
		    					
		    					srecExt = (stStudentRecordExt)stuRowsV.elementAt(sI);
		    					
		    					String idS = StringUtil.scrub(srecExt.getSidno());
		    					String fnameS = StringUtil.scrub(srecExt.getFirstName());
		    					String lnameS = StringUtil.scrub(srecExt.getLastName());
		    					String bdateS = StringUtil.scrub(srecExt.getBirthdate());
		    					String gdS = StringUtil.scrub(srecExt.getGrade());
		    					String lcodeS = StringUtil.scrub(srecExt.getLcode());
		    					String stateidS = StringUtil.scrub(srecExt.getStateid());
		    					String mnameS = StringUtil.scrub(srecExt.getMiddleName());
		    					String addrS = StringUtil.scrub(srecExt.getAddress());
		    					String cityS = StringUtil.scrub(srecExt.getCity());
		    					String stateS = StringUtil.scrub(srecExt.getState());
		    					String zipS = StringUtil.scrub(srecExt.getZip());
		    					String phoneareaS = StringUtil.scrub(srecExt.gethArea());
		    					String phoneS = StringUtil.scrub(srecExt.getHphone());
		    					String genderS = StringUtil.scrub(srecExt.getGender());
		    					String ethnicS = StringUtil.scrub(srecExt.getEthnic());
		    					String asianislanderCdS = "";
		    					String homelangCdS = StringUtil.scrub(srecExt.getHomelangcode());
		    					String primlangCdS = StringUtil.scrub(srecExt.getPrimlangCd());
		    					String countryorigS = StringUtil.scrub(srecExt.getCountryorig());
		    					String eldS = StringUtil.scrub(srecExt.getEnglishProf());
		    					String ellS = "";
		    					String acadSubjPrimLangS = "false";
		    					String eldWithPrimLangS = "false";
		    					String rfepDateS = "";
		    					String sdaieS = "false";
		    					String elcaDateS = "";
		    					String lunchcdS = StringUtil.scrub(srecExt.getLunch());
		    					String atriskS = "false";
		    					String giftedS = "false";
		    					String healthyStartS = "false";
		    					String indianEdS = "false";
		    					String migrantS = "false";
		    					String migrantEndEligEndDateS = "";
		    					String rspS = "false";
		    					String classSizeReductS = "";
		    					String mentoredS = "false";
		    					String stateCompEduS = "false";
		    					String titleIS = "false";
		    					String titleVIIS = "false";
		    					String guardiannameS = StringUtil.scrub(srecExt.getGuardianName());
		    					String fathernameS = StringUtil.scrub(srecExt.getFatherName());
		    					String mothernameS = StringUtil.scrub(srecExt.getMotherName());
		    					String parentEduLvlCdS = StringUtil.scrub(srecExt.getGuardEdLevel());
		    					String fatherEduLvlCdS = StringUtil.scrub(srecExt.getFatherEdLevel());
		    					String motherEduLvlCdS = StringUtil.scrub(srecExt.getMotherEdLevel());
		    					String homeroomIdS = StringUtil.scrub(srecExt.getHomeroomsid());
		    					String counselorIdS = "";
		    					String counselorNameS = StringUtil.scrub(srecExt.getCounselor());
		    					String schoolEdateS = StringUtil.scrub(srecExt.getEdate());
		    					String districtEdateS = "";
		    					String schoolMobilityS = "";
		    					String districtMobilityS = "";
		    					String schoolYrsEnrolledS = "";
		    					String districtYrsEnrolledS = "";
		    					String entryIntoUsSchoolsDateS = StringUtil.scrub(srecExt.getUsEntryDate());
		    					String ldateS = StringUtil.scrub(srecExt.getLdate());
		    					String retainedS = StringUtil.scrub(srecExt.getSBLC());
		    					String matriculationS = "";
		    					String gpaCalGrantS = "";
		    					String gpa4CummS = "";
		    					String gpa4CurrS = "";
		    					String gpa5CummS = "";
		    					String gpa5CurrS = "";
		    					String hsCredsAttemptS = "";
		    					String hsCredsEarnedS = "";
		    					String preschidS = "";
		    					String disabilityCdS = "";
		    					String altAssessmentS = "false";
		    					String servcode1S = "";
		    					String servcode2S = "";
		    					String servcode3S = "";
		    					String servcode4S = "";
		    					String iepS = "false";
		    					String sdcS = "";
		    					String is504S = "";

		    					// Use the father's name if the guardian is missing.
		    					if (guardiannameS.equals(""))
		    					{
		    						guardiannameS = fathernameS;
		    						parentEduLvlCdS = fatherEduLvlCdS;
		    					}
		    					
		    					// Use the mother's name if the guardian and father is missing.
		    					if (guardiannameS.equals(""))
		    					{
		    						guardiannameS = mothernameS;
		    						parentEduLvlCdS = motherEduLvlCdS;
		    					}
		    					
				    			try
				    			{
				    				
			    					// gpaHM is keyed by sidno and holds the data loaded for the
			    					// current school only.
			    					if (gpaHM.containsKey(idS))
			    					{
			    						Vector gpaV = (Vector)gpaHM.get(idS);
			    						
			    						if (gpaV==null)
			    						{
			    							gpaV = new Vector(1,1);
			    						}

			    						if (gpaV.size() > 0)
			    						{
			    							// A GPA vector holds, in order: credits attempted,
			    							// credits earned, 4-point cumulative, 4-point current,
			    							// 5-point cumulative and 5-point current. A shorter
			    							// non-empty vector throws partway through, and the
			    							// values already read are kept.
			    							hsCredsAttemptS = (String)gpaV.elementAt(0);
			    							hsCredsEarnedS = (String)gpaV.elementAt(1);

			    							gpa4CummS = (String)gpaV.elementAt(2);
			    							gpa4CurrS = (String)gpaV.elementAt(3);

			    							gpa5CummS = (String)gpaV.elementAt(4);
			    							gpa5CurrS = (String)gpaV.elementAt(5);
			    						}
			    						
			    						gpaV = null;
			    					}
			    					
				    			}
				    			catch (Exception e)
				    			{
				    				e.printStackTrace();
				    				
				    				if (SA!=null)
				    				{
				    					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
				    											  e.getMessage()+"  Problem getting the gpa information for a student"+
				    											  " id:  ("+idS+") at school:  ("+primschoolS+") ",e.getStackTrace());
				    				}
				    				
				    			}
		    					
		    					// Scrub the GPA values.
		    					hsCredsAttemptS = StringUtil.scrub(hsCredsAttemptS);
		    					hsCredsEarnedS = StringUtil.scrub(hsCredsEarnedS);
		    					
		    					gpa4CummS = StringUtil.scrub(gpa4CummS);
		    					gpa4CurrS = StringUtil.scrub(gpa4CurrS);
		    					
		    					gpa5CummS = StringUtil.scrub(gpa5CummS);
		    					gpa5CurrS = StringUtil.scrub(gpa5CurrS);
		    					
		    					// Special education values.
		    					if (isSpedstu!=null)
		    					{

		    							boolean isSped = isSpedstu.isSpedStudent(idS);
		    							
		    							if (isSped)
		    							{
		    								
		    								// Get the services code.
		    								try
		    								{

		    									String servcodeS = isSpedstu.getSpedStudentServices(idS);
		    									servcodeS = StringUtil.scrub(servcodeS);
		    									
		    									// Only the first four comma-separated service codes
		    									// are exported. "A,B,C,D,E" fills codes 1-4 with A-D
		    									// and ignores E.
		    									StringTokenizer stok = new StringTokenizer(servcodeS,",");
		    									
		    									int tokcntrI = 0;
		    									
		    									while (stok.hasMoreTokens())
		    									{
		    										tokcntrI++;

		    										if (tokcntrI < 5)
		    										{
			    										switch(tokcntrI)
			    										{
			    											case 1:
			    												servcode1S = stok.nextToken();
			    												break;
				    										case 2:
				    											servcode2S = stok.nextToken();
				    											break;
				    										case 3:
				    											servcode3S = stok.nextToken();
				    											break;
				    										case 4:
				    											servcode4S = stok.nextToken();
				    											break;
				    										default:
				    											break;
			    												
			    										}
		    											
		    										}
		    										else
		    										{
		    											break;
		    										}

		    									}
		    									
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the instructional service code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    								servcode1S = StringUtil.scrub(servcode1S);
		    								servcode2S = StringUtil.scrub(servcode2S);
		    								servcode3S = StringUtil.scrub(servcode3S);
		    								servcode4S = StringUtil.scrub(servcode4S);
		    								
		    								// Get the Alternative Assessment code.
		    								try
		    								{
		    									altAssessmentS = isSpedstu.getAssessCode(idS);
		    									altAssessmentS = StringUtil.scrub(altAssessmentS);
		    									
		    									// Any non-empty assessment code is exported as
		    									// "true"; anything else, including a failed lookup,
		    									// becomes "false".
		    									if (!altAssessmentS.equals(""))
		    									{
		    										altAssessmentS = "true";
		    									}
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the alternate assessment code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    								if (!altAssessmentS.equals("true"))
		    								{
		    									altAssessmentS = "false";
		    								}

		    								// Get the IEP information.
		    								try
		    								{
		    									iepS = String.valueOf(isSpedstu.hasIEP(idS));
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the IEP code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    								// Get the disabilities code.
		    								try
		    								{
		    									disabilityCdS = this.getDisabilityCode(idS, isSpedstu, SA);
		    								}
		    								catch (Exception e)
		    								{
		    									e.printStackTrace();
		    									
		    									if (SA!=null)
		    									{
		    										miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    												  					  e.getMessage()+"  Problem getting the disability code",
		    												  					  e.getStackTrace());
		    									}
		    									
		    								}
		    								
		    							}
		    							
		    					}

		    					// Scrub the special ed values.
		    					iepS = StringUtil.scrub(iepS);

		    					if (!iepS.equals("true"))
		    					{
		    						iepS = "false";
		    					}
		    					
		    					disabilityCdS = StringUtil.scrub(disabilityCdS);
		    					
		    					try
		    					{
		    						
									if (edatesHM.containsKey(idS))
									{
			
										Vector iV = (Vector)edatesHM.get(idS);
										
										if (iV==null)
										{
											iV = new Vector(1,1);
										}

										// Only a three-element entry is used. Element 2 is the
										// district entry date that is exported.
										if (iV.size()==3)
										{
											// Set the information into the 'group' values.
											String distentryYrS = (String)iV.elementAt(0);
			
											distentryYrS = StringUtil.scrub(distentryYrS);
			
											String distentrySchS = (String)iV.elementAt(1);
			
											distentrySchS = StringUtil.scrub(distentrySchS);
											
											districtEdateS = (String)iV.elementAt(2);
			
											districtEdateS = StringUtil.scrub(districtEdateS);
									
										}
										
										iV = null;
										
									}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the 'entry' dates",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					try
		    					{
		    						
									// Years in school are stored per sidno as a map from padded
									// school id to count.
									if (yrsinschHM.containsKey(idS))
									{
			
										HashMap tyrsschHM = (HashMap)yrsinschHM.get(idS); 
										
										if (tyrsschHM.containsKey(primschoolS))
										{
											try
											{
												// Integer.valueOf normalizes the stored count, so
												// "03" is exported as "3". A value that is not a
												// number leaves the column empty and is logged.
												schoolYrsEnrolledS = String.valueOf(Integer.valueOf(tyrsschHM.get(primschoolS).toString()));
												
												schoolYrsEnrolledS = schoolYrsEnrolledS.trim();
											}
											catch (Exception e)
											{
												e.printStackTrace();
												
												if (SA!=null)
												{
													miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																				  e.getMessage()+"  "+
																				  "Problem converting the number of years in the school",
																				  e.getStackTrace());
												}
												
											}
											
										}
										
										tyrsschHM = null;
									}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting school years enrolled",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					try
		    					{
		    						
									if (yrsindistHM.containsKey(idS))
									{
	
										try
										{
											districtYrsEnrolledS = String.valueOf(Integer.valueOf(yrsindistHM.get(idS).toString()));
											
											if (districtYrsEnrolledS==null)
											{
												districtYrsEnrolledS = "";
											}
											
											districtYrsEnrolledS = districtYrsEnrolledS.trim();
											
										}
										catch (Exception e)
										{
											e.printStackTrace();
											
											if (SA!=null)
											{
												miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
																			  e.getMessage()+"  "+
																			  "Problem converting the number of years in the district",
																			  e.getStackTrace());
											}
											
										}
										
									}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting district years enrolled",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					// Single-character grades get a leading zero, so "9" becomes "09".
		    					// The padded form is used in the term end date key "T" + termI +
		    					// eyearS + school + grade, for example "T1" + eyearS + "005" +
		    					// "09".
		    					if (!gdS.equals(""))
		    					{
		    						if (gdS.length() < 2)
		    						{
		    							gdS = "0" + gdS;
		    						}
		    					}

		    					try
		    					{
		    						// Get counselor id from the Master Vector of all of the 'personnel' information.
		    						if (!gdS.equals(""))
		    						{
		    							// A grade that is not a number throws here and is logged,
		    							// which leaves the counselor id empty. Only grades 9 and
		    							// up (after padding, "09" and above) look up a counselor.
		    							int gdI = Integer.parseInt(gdS);

		    							// If student is 'secondary', then use the counselor's id instead of the homeroom teacher's id.
		    							if (gdI > 8)
		    							{
		    								
		    								if (personnelInfoHM.size() > 0)
		    								{
		    									try
		    									{
		    										String tcounselorNameS = counselorNameS;
		    										
		    										// Counselor names without a comma are changed to
		    										// "first word, second word" so they can be looked up
		    										// in personnelInfoHM. "X Y" becomes "X, Y" and "X Y
		    										// Z" becomes "X, Y", dropping the third word. A
		    										// single word, or a name that already has a comma,
		    										// is left unchanged.
		    										if (!tcounselorNameS.contains(","))
		    										{
		    		    								// Find the first space.
		    		    								int spcposI = tcounselorNameS.indexOf(" ", 0);
		    		    								
		    		    								if (spcposI > -1)
		    		    								{
		    		    									int spcpos2I = tcounselorNameS.indexOf(" ", spcposI+1);
		    		    									
		    		    									if (spcpos2I > -1)
		    		    									{
		    		    										tcounselorNameS = tcounselorNameS.substring(0,spcposI) + ", " + 
		    		    												tcounselorNameS.substring(spcposI + 1,spcpos2I);
		    		    									}
		    		    									else
		    		    									{
			    		    		    						// Put a comma after the first 'space'.
			    		    		    						tcounselorNameS = tcounselorNameS.substring(0,spcposI) + ", " + 
			    		    		    										  tcounselorNameS.substring(spcposI+1);
		    		    									}

				    		    		    				tcounselorNameS = tcounselorNameS.trim();
				    		    		    				
				    		    		    				counselorNameS = tcounselorNameS;
		    		    								}
		    											
		    										}
		    		    							
		    									}
		    									catch (Exception e)
		    									{
		    										e.printStackTrace();
		    									}
		    									
		    									if (personnelInfoHM.containsKey(counselorNameS))
		    									{
		    										counselorIdS = (String)personnelInfoHM.get(counselorNameS);
		    										
		    										counselorIdS = StringUtil.scrub(counselorIdS);
		    									}

		    								}
		    								
		    							}

		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting counselor id",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					// Swap the HR teacher id for the counselor id.
		    					if (!counselorIdS.equals(""))
		    					{
		    						homeroomIdS = counselorIdS;
		    					}
		    					
		    					if (homeroomIdS.equals("") && !counselorIdS.equals(""))
		    					{
		    						homeroomIdS = counselorIdS;
		    					}
		    					
		    					if (atRiskSidnosV.contains(idS))
		    					{
		    						atriskS = "true";
		    					}
		    					
		    					// An empty ELD code or the code "01" is exported as "false"; any
		    					// other code is exported as "true".
		    					if (!eldS.equals("") && !eldS.equals("01"))
		    					{
		    						eldS = "true";
		    					}
		    					else
		    					{
		    						eldS = "false";
		    					}

		    					// Fill in the migrant status and eligibility end date.
		    					try
		    					{	    						
		    						// Migrant entries are keyed by the padded school id followed
		    						// by the sidno, for example "005" + "1234". The eligibility
		    						// end date is taken only from a two-element vector, at index
		    						// 1.
		    						if (migHM.containsKey(primschoolS+idS))
		    						{
		    							migrantS = "true";
		    							
		    							Vector datesV = (Vector)migHM.get(primschoolS+idS);
		    							
		    							if (datesV==null)
		    							{
		    								datesV = new Vector(1,1);
		    							}
		    								
		    							if (datesV.size()==2)
		    							{
		    								migrantEndEligEndDateS = (String)datesV.elementAt(1);
		    								
		    								if (migrantEndEligEndDateS==null)
		    								{
		    									migrantEndEligEndDateS = "";
		    								}
		    								
		    								migrantEndEligEndDateS = migrantEndEligEndDateS.trim();
		    							}
		    							
		    							datesV = null;
		    						}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the migrant end date",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					try
		    					{
		    						/*
		    						 * 	Create a 'student record' so the 'special programs code' information can
		    						 * 	be easily gathered.
		    						 */									
		    						sturec.setStspec0(StringUtil.scrub(srecExt.getSpec0()));
		    						sturec.setStspec1(StringUtil.scrub(srecExt.getSpec1()));
		    						sturec.setStspec2(StringUtil.scrub(srecExt.getSpec2()));
		    						sturec.setStspec3(StringUtil.scrub(srecExt.getSpec3()));
		    						sturec.setStspec4(StringUtil.scrub(srecExt.getSpec4()));
		    						sturec.setStspec5(StringUtil.scrub(srecExt.getSpec5()));
		    						sturec.setStspec6(StringUtil.scrub(srecExt.getSpec6()));
		    						sturec.setStspec7(StringUtil.scrub(srecExt.getSpec7()));
		    						sturec.setStspec8(StringUtil.scrub(srecExt.getSpec8()));
		    						sturec.setStspec9(StringUtil.scrub(srecExt.getSpec9()));
		    						
		    						if (sturec.is504())
		    						{
		    							is504S = "true";
		    						}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting 504 value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					if (!is504S.equals("true"))
		    					{
		    						is504S = "false";
		    					}
		    					 
		    					try
		    					{
		    						if (sturec.getStspec0().equals("P01") || sturec.getStspec1().equals("P01") || 
		    							sturec.getStspec2().equals("P01") || sturec.getStspec3().equals("P01") || 
		    							sturec.getStspec4().equals("P01") || sturec.getStspec5().equals("P01") || 
		    							sturec.getStspec6().equals("P01") || sturec.getStspec7().equals("P01") || 
		    							sturec.getStspec8().equals("P01") || sturec.getStspec9().equals("P01"))
		    						{
		    							titleIS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the Title I value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}

		    					if (!titleIS.equals("true"))
		    					{
		    						titleIS = "false";
		    					}
		    					
		    					try
		    					{
		    						String lepsourceS = srecExt.getLepSource();
		    						
		    						lepsourceS = StringUtil.scrub(lepsourceS);
		    						
		    						if (lepsourceS.equals(titleVIIvalueS))
		    						{
		    							titleVIIS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the title VII value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}
		    					
		    					if (!titleVIIS.equals("true"))
		    					{
		    						titleVIIS = "false";
		    					}
		    					
		    					try
		    					{
		    						if (srecExt.isGiftedTalented())
		    						{
		    							giftedS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the gifted value",
		    														  e.getStackTrace());
		    						}
		    						
		    					}

		    					if (!giftedS.equals("true"))
		    					{
		    						giftedS = "false";
		    					}
		    					
		    					// Work with the retained value and the list of retained codes.
		    					try
		    					{
		    						// retainedS starts as the student's SBLC code and becomes
		    						// "true" only when that code is in the retained code list.
		    						if (retainedCodesV.indexOf(retainedS) > -1)
		    						{
		    							retainedS = "true";
		    						}
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    						
		    						if (SA!=null)
		    						{
		    							miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
		    														  e.getMessage()+"  Problem getting the retained value from the vector",
		    														  e.getStackTrace());
		    						}
		    						
		    					}

		    					if (!retainedS.equals("true"))
		    					{
		    						retainedS = "false";
		    					}
		    					
		    					String statusS = "A";
		    					
		    					// Mark the student inactive if the leave date is before the end date.
		    					String tendschoolDateS = endschoolDateS;
		    					
		    					try
		    					{
		    						
		    						if (!currYrRunBool || (currYrRunBool && runByTermBool))
		    						{
	    								// The cutoff is cleared here and rebuilt from an end date.
	    								// A term end date for this term, year, school and grade
	    								// takes priority; otherwise the school calendar end date
	    								// is used. If neither exists the cutoff stays null and the
	    								// student stays "A". Current-year runs not by term skip
	    								// this block and keep today's date from the start of the
	    								// method.
	    								currdateG = null;
	    								
	    								try
	    								{
	    									try
	    									{
		    									// Use semester dates instead of the general calendar dates for the end date when this is set for the school.
		    									if (runByTermBool && semDatesTypeHM.containsKey("T"+termI+eyearS+primschoolS+gdS))
		    									{
		    										String semEnddateS = (String)semDatesTypeHM.get("T"+termI+eyearS+primschoolS+gdS);
		    										
		    										if (semEnddateS == null)
		    										{
		    											semEnddateS = "";
		    										}
		    										
		    										semEnddateS = semEnddateS.trim();
		    										
		    										if (!semEnddateS.equals(""))
		    										{
		    											tendschoolDateS = semEnddateS;
		    										}
		    										
		    									}
	    									}
	    									catch (Exception e)
	    									{
	    										e.printStackTrace();
	    									}
	    									
			    							if (!tendschoolDateS.equals(""))
			    							{
			    								// The end date is read as yyyy-MM-dd: characters 0-3
			    								// give the year, 5-6 the month, and 8 onward the
			    								// day. GregorianCalendar months start at zero, so
			    								// "06" becomes 5.
			    								currdateG = new GregorianCalendar(Integer.parseInt(tendschoolDateS.trim().substring(0, 4)),
			    																  Integer.parseInt(tendschoolDateS.trim().substring(5, 7))-1,
			    																  Integer.parseInt(tendschoolDateS.trim().substring(8)));
			    							}
	    								}
	    								catch (Exception e)
	    								{
	    									e.printStackTrace();
	    								}
		    							
		    						}
		    						
		    						if (currdateG != null)
		    						{
		    							if (!ldateS.equals(""))
		    							{
		    								GregorianCalendar leavedateG = null;

		    								try
		    								{
		    									leavedateG = new GregorianCalendar(Integer.parseInt(ldateS.substring(0, 4)),
		    															   		   Integer.parseInt(ldateS.substring(5, 7))-1,
		    															   		   Integer.parseInt(ldateS.substring(8)));
		    								}
		    								catch(Exception userdateerr)
		    								{
		    									userdateerr.printStackTrace();
		    									leavedateG = null;
		    								}

		    								try
		    								{
		    									if (leavedateG != null)
		    									{
		    										// before() is strict, so a student whose leave date
		    										// falls on the cutoff day stays "A". Only a leave
		    										// date earlier than the cutoff marks the student
		    										// "I".
		    										if (leavedateG.before(currdateG))
		    										{
		    									    	statusS = "I";
		    										}
		    									}
		    								}
		    								catch(Exception activeflagerr)
		    								{
		    									activeflagerr.printStackTrace();
		    								}
		    								
		    							}
		    							
		    						}
		    						
		    					}
		    					catch (Exception e)
		    					{
		    						e.printStackTrace();
		    					}				
			    	    		 
			    	    		try
			    	    		{
			    	    		
				    	    		Vector tV = new Vector(1,1);

				    	    		// The values must stay in the same order as theadersV; the
				    	    		// sidno fills both of the first two columns.
				    	    		tV.addElement(idS);
				    				tV.addElement(idS);
						    		tV.addElement(fnameS); 
						    		tV.addElement(lnameS); // "last name"
						    		tV.addElement(bdateS); // "birth date"
						    		tV.addElement(primschoolS); // "primary school ID"
				    				tV.addElement(gdS); // "grade"
				    				tV.addElement(statusS); // "enrollment status" 
						    		tV.addElement(stateidS); // "state ID"
						    		tV.addElement(mnameS); // "middle name"
						    		tV.addElement(addrS); // "address"
						    		tV.addElement(cityS); // "city"
						    		tV.addElement(stateS); // "state"
						    		tV.addElement(zipS); // "zip code"
						    		tV.addElement(phoneareaS+phoneS); // "phone number"
						    		tV.addElement(genderS); // "gender"
						    		tV.addElement(ethnicS); // "ethnic code"
						    		// Columns with no source data are exported as empty strings.
						    		tV.addElement(""); // "asian/pacific islander code"
						    		tV.addElement(homelangCdS); // "home language code"
						    		tV.addElement(primlangCdS); // "primary language code"
						    		tV.addElement(countryorigS); // "country of origin"
						    		tV.addElement(eldS); // "ELD"
						    		tV.addElement(""); // "ELL"
						    		tV.addElement(""); // "acad subjs prim lang"
						    		tV.addElement(""); // "ELD pls"
						    		tV.addElement(""); // "RFEP"
						    		tV.addElement(""); // "SDAIE"
						    		tV.addElement(""); // "EL"
						    		tV.addElement(lunchcdS); // "lunch code"
						    		tV.addElement(atriskS); // "at risk"
						    		tV.addElement(giftedS); // "gifted"
						    		tV.addElement(""); // "healthy start"
						    		tV.addElement(indianEdS); // "indian ed"
						    		tV.addElement(migrantS); // "migrant"
						    		tV.addElement(migrantEndEligEndDateS); // "migrant end elig end date"
						    		tV.addElement(""); // "RSP"
						    		tV.addElement(""); // "class size reduction"
						    		tV.addElement(""); // "mentored"
						    		tV.addElement(""); // "state comp education"
						    		tV.addElement(titleIS); // "title I"
						    		tV.addElement(titleVIIS); // "title VII"
						    		tV.addElement(guardiannameS); // "parent name"
						    		tV.addElement(parentEduLvlCdS); // "parent ed lev code"
						    		tV.addElement(homeroomIdS); // "homeroom tea ID"
						    		tV.addElement(schoolEdateS); // "school entry date"
						    		tV.addElement(districtEdateS); // "district entry date"
						    		tV.addElement(""); // "school mobility"
						    		tV.addElement(""); // "district mobility"
						    		tV.addElement(schoolYrsEnrolledS); // "school years enrolled"
						    		tV.addElement(districtYrsEnrolledS); // "district years enrolled"
						    		tV.addElement(entryIntoUsSchoolsDateS); // "entry US schools date"
						    		tV.addElement(ldateS); // "leave date"
						    		tV.addElement(retainedS); // "retained"
						    		tV.addElement(matriculationS); // "matriculation"
						    		tV.addElement(gpaCalGrantS); // "gpa cal grant"
						    		tV.addElement(gpa4CummS); // "gpa 4 cumu"
						    		tV.addElement(gpa4CurrS); // "gpa 4 curr"
						    		tV.addElement(gpa5CummS); // "gpa 5 cumu"
						    		tV.addElement(gpa5CurrS); // "gpa 5 curr"
						    		tV.addElement(hsCredsAttemptS); // "HS credits att"
						    		tV.addElement(hsCredsEarnedS); // "HS credits ea"
						    		tV.addElement(preschidS); // "preschool ID"
						    		tV.addElement(disabilityCdS); // "disability code"
						    		tV.addElement(altAssessmentS); // "alternate assessment"
						    		tV.addElement(servcode1S); // "designated instr serv cd 1"
						    		tV.addElement(servcode2S); // "designated instr serv cd 2"
						    		tV.addElement(servcode3S); // "designated instr serv cd 3"
						    		tV.addElement(servcode4S); // "designated instr serv cd 4"
						    		tV.addElement(iepS); // "IEP"
						    		tV.addElement(sdcS); // "SDC"
						    		tV.addElement(is504S); // "504"
			    					
			    					exportdataV.addElement((Vector)tV.clone());
			
			    					tV = null;
			    					
			    	    		}
			    	    		catch (Exception e)
			    	    		{
			    	    			e.printStackTrace();

			    	    			System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem storing the student values for export "+
			    	    					           "to "+exportpathS+"/"+datawiseStuFileNameS);
			    	    			
			    	    			if (SA!=null)
			    	    			{
			    						miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
			    												  e.getMessage()+"  Problem storing the student master values "+
			    												  "for export to "+exportpathS+"/"+datawiseStuFileNameS,
			    												  e.getStackTrace());
			    	    			}
			    	    			
			    	    		}
		
		    				}

		    			}
		    			catch (Exception e)
		    			{
		    				e.printStackTrace();
		    				
		    				System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem processing the master schedule records");

		    				if (SA!=null)
		    				{
		    					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
														  e.getMessage()+"  Problem processing the master schedule records",
														  e.getStackTrace());
		    				}
		    				
		    			}
	
					}
	
					// Make sure the data Vector is not null.
		    		if (exportdataV==null)
		    		{
		    			exportdataV = new Vector(1,1);
		    		}
		    		
		    		if (exportdataV.size() < 1)
		    		{
		    			buildokBool = false;
		    		}
		    		
		    		// Append the year and term to the file name when running by term.
		    		String expoutfilenameS = datawiseStuFileNameS;
		    		
		    		// The year and term are appended to the file name for runs by term, except the
		    		// current year when limited to the current term. For example, "students.txt"
		    		// becomes "students_" + eyearS + "_1.txt" for term 1. A name without ".txt"
		    		// makes substring throw at index -1, and the unchanged name is used.
		    		if (runByTermBool && (!eyearS.equals(curryrS) || !limitToCurrentTermBool))
		    		{
		    			try
		    			{
		    				expoutfilenameS = datawiseStuFileNameS.substring(0,datawiseStuFileNameS.indexOf(".txt"));
		    				
		    				expoutfilenameS = expoutfilenameS + "_" + eyearS + "_" + termI + ".txt";
		    			}
		    			catch (Exception e)
		    			{
		    				e.printStackTrace();
		    			}
		    			
		    		}
		    		
		    		System.out.println();
		    		// The path and the name are joined here only for the message; exportVector
		    		// receives them separately.
		    		System.out.println("ABOUT TO EXPORT THE STUDENT DATA TO:  ("+exportpathS+expoutfilenameS+")");
		    		System.out.println();
	    			
		    		PamsData ePD = this.exportVector (expoutfilenameS, exportdataV, theadersV, exportpathS, SA);
		    		
		    		exportdataV = null;
					
		    		if (ePD==null)
		    		{
		    			ePD = new PamsData();
		    		}
		    		
		    		try
		    		{

						// exportVector reports a problem as text in row 0. An empty row, or no
						// rows, means the file was written.
						if (ePD.getRowCount() > 0)
						{
							Vector eV = ePD.get_ROWS();
							
							if (eV == null)
							{
								eV = new Vector(1,1);
							}
							
							if (eV.size() > 0)
							{
								
								String errorS = eV.elementAt(0).toString();
								
								if (errorS==null)
								{
									errorS = "";
								}
								
								errorS = errorS.trim();
								
								if (!errorS.equals(""))
								{
									System.out.println("ERROR FOUND IN THE DataWise export from the 'exportData' method ::: " +
											           errorS);
								}
								else
								{
									buildokBool = true;
								}
							}
							else
							{
								buildokBool = true;
							}
						}
						else
						{
							buildokBool = true;
						}
		        					
	    			}
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();

	    				System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem processing the master schedule records");
	    				
	    				if (SA!=null)
	    				{
	    					miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
														e.getMessage()+"  Problem processing the master schedule records",
														e.getStackTrace());
	    				}

	    			}
	    			
	    			ePD = null;
	    	
		    	}

				// Clear these variables to save memory.
	        	spedDate = null;
		    	isSpedstu = null;
		    	migHM = null;

	    		edatesHM = null;
				yrsinschHM = null;
	    		yrsindistHM = null;

	    		indianEdV = null;
	    		stuDistPD = null;
	    	}
			
			// Clear these variables to save memory.
        	spedDate = null;
	    	isSpedstu = null;
	    	personnelInfoHM = null;
	    	migHM = null;
		
			retainedCodesV = null;
			atRiskSidnosV = null;

    		indianEdV = null;
        	
    		currdateG = null;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();

			System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem building the master schedule records");
			
			if (SA!=null)
			{
				miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
											  e.getMessage()+"  Problem building the master schedule records",e.getStackTrace());
			}
			
		}

        // Put the sidnos and schools into the pams data object.
        try
        {
        	
            // This is the same single-row result shape as the early returns, now holding every key
            // gathered.
            dataV.addElement((Vector)sidnoschoolsV.clone());
            
            rPD.set_HEADER((Vector)headV.clone());
            rPD.set_ROWS((Vector)dataV.clone());

        }
        catch (Exception e)
        {
        	e.printStackTrace();
			
			System.out.println("stDataWiseExportLogic->buildStudentData ::: Problem storing the student's 'built ok' flag");
			
			if (SA!=null)
			{
				miscLogFile.logStackTrace(SA.getUserName(),"stDataWiseExportLogic.buildStudentData",
										  e.getMessage()+"  Problem storing the student's 'built ok' flag",e.getStackTrace());
			}
        	
        }
        
    	dataV = null;
    	headV = null;

        return rPD; 
	
    }	
	
}
