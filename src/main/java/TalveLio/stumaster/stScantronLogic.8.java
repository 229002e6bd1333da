package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds export rows for class rosters and student groups, writes them with exportVector and
 * returns the rows in a PamsData.
 */
public class stScantronLogic {

//GET CURRENT CLASS ROSTER RECORDS
// ********************************
// This method reads the student schedule records of the selected schools and exports selected information to a csv file
// Inputs:  HashMap containing the following info:  boolean siteidfileReadBool = whether or not the siteid file was successfully read, String terrebonneDistS = district code for Terrebonne parish district, Vector schoolsV = list of schools selected, HashMap rHM = runtime hash symbol table for reading databases, String exportpathS = path to export file, HashMap crsstcodeHM = course symbol table for filling in student teacher group codes, PCLDataLink dlink = current database link, Vector siteidmapV = resultset/vector from siteid file data (containing mapping of district/school code to siteid), Vector validSectionsV = list of sections to report, Vector schedTypesV = list of valid schedule types (used for picking current semester), Vector stuClassRptinfoV = list of information to report, String schoolYearS = current school year, String schoolDistrictS = district of school doing the export, String outfileS = filename for export, String asofdateS = date as of which export data is to be collected (for picking current semester)
public PamsData displayclassrosterresults(HashMap inHM)
{
	ResultSet schedprdRS= null;
	String inoutfileS= "";
	String inasofdateS= "";
	Vector validSectionsV= new Vector(1,1);
	Vector tschoolV= new Vector(1,1);
	Vector stuClassRptinfoV= null;
	Vector schedTypesV= null;
	Vector siteidmapV= null;
	PCLDataLink dlink= null;
	HashMap crsstcodeHM= null;
	String exportpathS= "";
	String hS= "";
	HashMap rHM= null;
	Vector schoolsV= null;
	String schoolYearS = "";
	String schoolDistrictS = "";
	boolean siteidfileReadBool= false;
	String terrebonneDistS= "";
	String errS= "";
	Vector headV= new Vector(1,1);
	Vector dataV= new Vector(1,1);
	PamsData rPD= null;
	
	try
	{
		//Collect the inputs
		siteidfileReadBool= (Boolean.valueOf(inHM.get("siteidfileReadBool").toString())).booleanValue();

		terrebonneDistS= StringUtil.scrub(inHM.get("terrebonneDistS").toString());

		schoolsV= (Vector)inHM.get("schoolsV");

		rHM= (HashMap)inHM.get("rHM");

		// A missing lookup table or list is replaced by an empty one, so later loops run zero
		// times instead of failing.
		if (rHM== null)
		{
			rHM= new HashMap();
		}

		exportpathS= inHM.get("exportpathS").toString();

		if (exportpathS== null)
		{
			exportpathS= "";
		}

		exportpathS= exportpathS.trim();

		// A blank export path falls back to getExportPath(). A null from that becomes "".
		if (exportpathS.equals(""))
		{
			exportpathS= getExportPath();

			if (exportpathS == null)
			{
				exportpathS = "";
			}

			exportpathS= exportpathS.trim();
		}

		crsstcodeHM= (HashMap)inHM.get("crsstcodeHM");

		if (crsstcodeHM== null)
		{
			crsstcodeHM= new HashMap();
		}

		dlink= (PCLDataLink)inHM.get("dlink");

		siteidmapV= (Vector)inHM.get("siteidmapV");

		if (siteidmapV == null)
		{
			siteidmapV= new Vector(1,1);
		}

		validSectionsV= (Vector)inHM.get("validSectionsV");

		schedTypesV= (Vector)inHM.get("schedTypesV");

		stuClassRptinfoV= (Vector)inHM.get("stuClassRptinfoV");

		if (validSectionsV == null)
		{
			validSectionsV= new Vector(1,1);
		}

		if (schedTypesV == null)
		{
			schedTypesV= new Vector(1,1);
		}

		if (stuClassRptinfoV == null)
		{
			stuClassRptinfoV= new Vector(1,1);
		}

		schoolYearS= inHM.get("schoolYearS").toString();

		schoolDistrictS= inHM.get("schoolDistrictS").toString();

		if (schoolYearS== null)
		{
			schoolYearS= "";
		}

		schoolYearS= schoolYearS.trim();

		if (schoolDistrictS== null)
		{
			schoolDistrictS= "";
		}

		schoolDistrictS= schoolDistrictS.trim();

		inoutfileS= inHM.get("outfileS").toString();

		if (inoutfileS == null)
		{
			inoutfileS = "";
		}

		inoutfileS = inoutfileS.trim();

		inasofdateS= inHM.get("asofdateS").toString();

		if (inasofdateS== null)
		{
			inasofdateS= "";
		}

		inasofdateS= inasofdateS.trim();

		if (inoutfileS== null)
		{
			inoutfileS= "";
		}

		inoutfileS= inoutfileS.trim();

		if (inasofdateS== null)
		{
			inasofdateS= "";
		}

		inasofdateS= inasofdateS.trim();
    	
    	try
    	{
    		rHM.put("fileselectedS", "Class Roster schedprd");  	
			for (int tI= 0; tI< schoolsV.size(); tI++)
			{
				String selschS= schoolsV.elementAt(tI).toString();
				
				if (selschS == null)
				{
					selschS= "";
				}
				
				selschS= selschS.trim();

				if (!selschS.equals(""))
				{
					schedprdRS= null;
	    			// Each readdatabases call covers one school. The code is stored already
	    			// wrapped in single quotes.
	    			rHM.put("schinlistS", "'" + selschS + "'");
	    			
	    			// Reset before every school so the flag left by the previous school's read is
	    			// not reused.
	    			rHM.put("schedprdreadBool", false);
	    			
	    			//Fetch the schedule records for the given school
	    			rPD= readdatabases(rHM);
	    			
	    			if (rPD != null && rPD.getRowCount() > 0)
	    			{
	    				//Check the read error and get the schedule ResultSet
	    				try
	    				{
	    					// Row element 0 holds the read error text. It is only logged, and the
	    					// ResultSet at element 10 is still used if present.
	    					errS= rPD.get_ROWS().elementAt(0).toString();

	    					if (errS == null)
	    					{
	    						errS= "";
	    					}

	    					errS= errS.trim();

	    					if (!errS.equals(""))
	    					{
	    						System.out.println("ERROR FOUND WHILE READING THE SCHEDULES FOR SCHOOL ("+selschS+")");
	    					}

	    					schedprdRS= (ResultSet)rPD.get_ROWS().elementAt(10);
	    				}
	    				catch (Exception ginfo)
	    				{
	    					ginfo.printStackTrace();
	    				}
	    			}

	    			// first() needs a scrollable ResultSet. An empty result skips the school.
	    			if (schedprdRS != null && schedprdRS.first())
	    			{
	    				int cntrI= 0;

	    				System.out.println();
	    				System.out.println("PROCESSING THE SELECTED STUDENT SCHEDULE RECORDS...school:  "+selschS);

	    				do
	    				{
	    					cntrI++;

	    					// Progress output: a dot every 100 records and a count line every
	    					// 1000.
	    					if (cntrI%100== 0)
	    					{
	    						System.out.print(".");
	    					}

	    					if (cntrI%1000== 0)
	    					{
	    						System.out.println("Current schedule record count:  "+cntrI);
	    					}

	    					String crsS= schedprdRS.getString("sccor");

	    					if (crsS== null)
	    					{
	    						crsS= "";
	    					}

	    					crsS= crsS.trim();

	    					//Exclude certain characters from course numbers
	    					crsS= crsS.replace(",", "");
	    					crsS= crsS.replace(";", "");
	    					crsS= crsS.replaceAll(":", "");

	    					String tempsectS= schedprdRS.getString("scsec");

	    					if (tempsectS== null)
	    					{
	    						tempsectS= "";
	    					}

	    					tempsectS= tempsectS.trim();

	    					String gdS= schedprdRS.getString("scgrade");

	    					if (gdS== null)
	    					{
	    						gdS= "";
	    					}

	    					gdS= gdS.trim();

	    					//Pad grade levels with leading 0 if single digit
	    					if (!gdS.equals(""))
	    					{
	    						// Only one-character grades are padded: "9" becomes "09", while
	    						// "10" and "KG" are unchanged.
	    						if (gdS.length()< 2)
	    						{
	    							gdS= "0"+gdS;
	    						}
	    					}

	    					//Ensure the course/grade is valid, and get appropriate course values
	    					Vector validV= hasValidTGrp(crsS, gdS, crsstcodeHM);

	    					if (validV== null)
	    					{
	    						validV= new Vector(1,1);
	    					}

	    					// If validV has fewer than three elements, the exception is logged and
	    					// the record still counts as valid with an empty code. gdS then keeps
	    					// its padded value.
	    					boolean validBool= true;
	    					String stcodeS= "";

	    					try
	    					{
	    						validBool= (Boolean.valueOf(String.valueOf(validV.elementAt(0)))).booleanValue();
	    						gdS= (String)validV.elementAt(1);
	    						stcodeS= (String)validV.elementAt(2);
	    					}
	    					catch (Exception valgrp)
	    					{
	    						valgrp.printStackTrace();
	    					}

	    					if (validBool)
	    					{
	    						if (stcodeS== null)
	    						{
	    							stcodeS= "";
	    						}

	    						stcodeS= stcodeS.trim();

	    						if (!stcodeS.equals("999999"))
	    						{
	    							//Get the district code
	    							String distS= schedprdRS.getString("scdistrict");

	    							if (distS== null)
	    							{
	    								distS= "";
	    							}

	    							distS= distS.trim();

	    							if (!distS.equals(""))
	    							{
	    								// District and school codes are left-padded to three
	    								// digits, so "7" becomes "007". Empty codes stay empty.
	    								if (distS.length()< 3)
	    								{
	    									while (distS.length()< 3)
	    									{
	    										distS= "0"+distS;
	    									}
	    								}
	    							}

	    							//Get the school code
	    							String schS= schedprdRS.getString("scschool");

	    							if (schS== null)
	    							{
	    								schS= "";
	    							}

	    							schS= schS.trim();

	    							if (!schS.equals(""))
	    							{
	    								if (schS.length()< 3)
	    								{
	    									while (schS.length()< 3)
	    									{
	    										schS= "0"+schS;
	    									}
	    								}
	    							}

	    							//Retrieve the Section from the current schedule record
	    							String sectionS= schedprdRS.getString("scsec");

	    							if (sectionS== null)
	    							{
	    								sectionS= "";
	    							}

	    							sectionS= sectionS.trim();

	    							// The section is cut to 20 characters before the lookup.
	    							// validSectionsV entries must use the same form,
	    							// district+school+section, e.g. "001"+"012"+"A3" gives
	    							// "001012A3".
	    							sectionS= truncvals(sectionS, 20);

	    							if (validSectionsV.contains(distS+schS+sectionS))
	    							{
	    								//Get the term/grading period
	    								String term = schedprdRS.getString("scgrdprd");

	    								if (term == null)
	    								{
	    									term = "";
	    								}

	    								term = term.trim();

	    								//Get the current semester as of the export date
	    								String currsemeS= getCurrentSemester(schoolYearS, schS, gdS, schoolDistrictS, schedTypesV, dlink, inasofdateS);

	    								if (currsemeS== null)
	    								{
	    									currsemeS= "";
	    								}

	    								currsemeS= currsemeS.trim();

	    								if (currsemeS.equals(""))
	    								{
	    									currsemeS= "1";
	    								}

	    								//Ensure this record matches the current semester
	    								if (term.equals(currsemeS))
	    								{
	    									//Get site ID from the siteid file
	    									String siteidS= "";

	    									//Fetch associated siteid for this school/record/siteid map
	    									PamsData sPD= getSiteId(distS, schS, siteidfileReadBool, dlink, siteidmapV);

	        								try
	        								{
	        									if (sPD != null && sPD.getRowCount() > 0)
	        									{
	        										//Get the siteidmap vector for this school
	        										siteidmapV= sPD.getRow(0);

	        										//Get the siteid
	        										siteidS= sPD.get_ROWS().elementAt(1).toString();
	        									}

	        								}
	        								catch (Exception gsite)
	        								{
	        									gsite.printStackTrace();
	        								}

	    									if (siteidS== null)
	    									{
	    										siteidS= "";
	    									}

	    									siteidS= siteidS.trim();

	    									//Mark the siteid file as read
	    									siteidfileReadBool= true;

	    									//Only export records that have a siteid
	    									if (!siteidS.equals(""))
	    									{
	    										//Get sidno
	    										String schedsidnoS= schedprdRS.getString("scsidno");

	    										if (schedsidnoS== null)
	    										{
	    											schedsidnoS= "";
	    										}

	    										schedsidnoS= schedsidnoS.trim();

	    										//Get other student/schedule data
	    										String ssnS= schedprdRS.getString("stssn");

	    										if (ssnS== null)
	    										{
	    											ssnS= "";
	    										}

	    										ssnS= ssnS.trim();

	    										String fnameS= schedprdRS.getString("stfname");

	    										if (fnameS== null)
	    										{
	    											fnameS= "";
	    										}

	    										fnameS= fnameS.trim();

	    										String lnameS= schedprdRS.getString("stlname");

	    										if (lnameS== null)
	    										{
	    											lnameS= "";
	    										}

	    										lnameS= lnameS.trim();

	    										String sidnoS= schedsidnoS;

	    										if (sidnoS== null)
	    										{
	    											sidnoS= "";
	    										}

	    										sidnoS= sidnoS.trim();

	    										//Validate length
	    										sidnoS= truncvals(sidnoS, 16);

	    										//Strip leading zeroes from the student id number if Terrebonne district
	    										if (distS.equals(terrebonneDistS))
	    										{
	    											sidnoS= stripSidnoLeadZeros(sidnoS);

	    											if (sidnoS== null)
	    											{
	    												sidnoS= "";
	    											}

	    											sidnoS= sidnoS.trim();
	    										}

	    										//Create course number+grade level content
	    										String coursenumberS= crsS;

	    										if (!gdS.equals(""))
	    										{
	    											try
	    											{
	    												// parseInt drops the grade's leading zero: "ENG1"
	    												// with grade "09" becomes "ENG1 9". A non-numeric
	    												// grade leaves the course number without a grade.
	    												int gdI= Integer.parseInt(gdS);
	    												coursenumberS+= " "+String.valueOf(gdI);
	    											}
	    											catch (Exception ee){}
	    										}

	    										//Validate length
	    										if (coursenumberS== null)
	    										{
	    											coursenumberS= "";
	    										}

	    										coursenumberS= coursenumberS.trim();
	    										// The 20-character limit applies after the grade is
	    										// appended.
	    										coursenumberS= truncvals(coursenumberS, 20);

	    										//Create the array for this student
	    										Vector colsV= new Vector(1,1);

	        									// Column order follows stuClassRptinfoV. Element 0
	        									// of each entry is the tag. An unrecognised tag adds
	        									// no column, so a row can have fewer values than the
	        									// header list.
	        									for (int nI= 0; nI< stuClassRptinfoV.size(); nI++)
	        									{
	        										Vector infoV= (Vector)stuClassRptinfoV.elementAt(nI);

	        										hS= infoV.elementAt(0).toString();

	        										if (hS== null)
	        										{
	        											hS= "";
	        										}

	        										hS= hS.trim();

	        										if (hS.equals("SITEID"))
	        										{
	        											colsV.addElement(siteidS);
	        										}
	        										else if (hS.equals("STUDENTID"))
	        										{
	        											colsV.addElement(sidnoS);
	        										}
	        										else if (hS.equals("COURSENUMBER"))
	        										{
	        											colsV.addElement(coursenumberS);
	        										}
	        										else if (hS.equals("SECTIONNUMBER"))
	        										{
	        											colsV.addElement(sectionS);
	        										}
	        									}

	        									//Add this student's row to the export rows
	        									tschoolV.addElement(colsV);
	        									colsV= null;
	    									}//If there is a siteid entry
	    								}//If the current and record terms are equal
	    							}//If the record section is valid
	    						}//If this is not the filler course 999999
	    					}//If the record grade level passed validation
	    				}
	    				while (schedprdRS.next());
	    			}//Records found matching the criteria passed

					try
					{
						//Release the ResultSet variable
						schedprdRS.close();
						schedprdRS= null;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}//If a school number is given
			}//While there are additional schools being requested

			// With no matching records, one row of blanks, one per report column, is exported
			// instead of an empty file body.
			if (tschoolV== null || tschoolV.size()< 1)
			{
				Vector colsV= new Vector(1,1);

	    		for (int nI= 0; nI< stuClassRptinfoV.size(); nI++)
				{
					colsV.addElement("");
				}

	    		tschoolV.addElement(colsV);
	    		colsV= null;
			}

    		//Write the export file
			try
			{
				// Export failures are only logged. The rows are still returned.
				exportVector(inoutfileS, tschoolV, stuClassRptinfoV, exportpathS);
			}
			catch (Exception disptblerr)
			{
				System.out.println("in method 'displayclassrosterresults', exception 'disptblerr' is:  "+disptblerr.toString());
				disptblerr.printStackTrace();
			}
    	}//Try
    	catch(Exception testresorostrserr)
    	{
    		System.out.println("in method 'displayclassrosterresults', exception 'testresorostrserr' is:  "+testresorostrserr.toString());
    		testresorostrserr.printStackTrace();
    	}
	}//Try
	catch (Exception displayclassrosterresultserr)
	{
		System.out.println("in method 'displayclassrosterresults', exception 'displayschoolresultserr' is:  "+displayclassrosterresultserr.toString());
		displayclassrosterresultserr.printStackTrace();
	}

	// "error" is always returned as "", even after a caught exception. Vector.clone is shallow, so
	// the returned data shares tschoolV itself.
	headV.addElement("error");
	headV.addElement("stuclassV");
	dataV.addElement("");
	dataV.addElement(tschoolV);

	return (new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
}//End of displayclassrosterresults


//GET STUDENT GROUP RECORDS
/*******************************/
//NOTE:  Collect student group rows from the given student records and export them
//Inputs:  HashMap containing all inputs
public PamsData displaystudentgroupresults(HashMap inHM)
{
	Vector stuGrpRptinfoV= null;
	HashMap stussnHM= new HashMap();
	HashMap schnamesHM= new HashMap();
	ResultSet stu0001RS= null;
	PCLDataLink dlink= null;
	Vector siteidmapV= null;
	String exportpathS= "";
	boolean siteidfileReadBool= false;
	String terrebonneDistS= "";
	String inoutfileS= "";
	Vector stusV= new Vector(1,1);

	try
	{
		//Collect the inputs
		siteidfileReadBool= (Boolean.valueOf(inHM.get("siteidfileReadBool").toString())).booleanValue();

		terrebonneDistS= StringUtil.scrub(inHM.get("terrebonneDistS").toString());

		exportpathS= inHM.get("exportpathS").toString();

		if (exportpathS== null)
		{
			exportpathS= "";
		}

		exportpathS= exportpathS.trim();

		if (exportpathS.equals(""))
		{
			exportpathS= getExportPath();

			if (exportpathS == null)
			{
				exportpathS = "";
			}

			exportpathS= exportpathS.trim();
		}

		dlink= (PCLDataLink)inHM.get("dlink");

		siteidmapV= (Vector)inHM.get("siteidmapV");

		if (siteidmapV == null)
		{
			siteidmapV= new Vector(1,1);
		}

		stuGrpRptinfoV= (Vector)inHM.get("stuGrpRptinfoV");

		if (stuGrpRptinfoV == null)
		{
			stuGrpRptinfoV= new Vector(1,1);
		}

		// The caller's map is filled in place and also returned under "stussnHM".
		stussnHM= (HashMap)inHM.get("stussnHM");

		if (stussnHM== null)
		{
			stussnHM= new HashMap();
		}

		schnamesHM= (HashMap)inHM.get("schnamesHM");

		if (schnamesHM== null)
		{
			schnamesHM= new HashMap();
		}

		inoutfileS= inHM.get("outfileS").toString();

		if (inoutfileS == null)
		{
			inoutfileS = "";
		}

		inoutfileS = inoutfileS.trim();

		if (inoutfileS== null)
		{
			inoutfileS= "";
		}

		inoutfileS= inoutfileS.trim();

    	try
    	{
			// first() rewinds the caller's ResultSet, so iteration always starts at the first row.
			// The ResultSet is not closed here.
			stu0001RS= (ResultSet)inHM.get("stu0001RS");

			//Get the current student groups
			if (stu0001RS != null && stu0001RS.first())
			{
				do
				{
					//Get the district
					String distS= stu0001RS.getString("stdistrict");

					if (distS== null)
					{
						distS= "";
					}

					distS= distS.trim();

					if (!distS.equals(""))
					{
						if (distS.length()< 3)
						{
							while (distS.length()< 3)
							{
								distS= "0"+distS;
							}
						}
					}

					//Retrieve the school code
					String schS= stu0001RS.getString("stschool");

					if (schS== null)
					{
						schS= "";
					}

					schS= schS.trim();

					if (!schS.equals(""))
					{
						if (schS.length()< 3)
						{
							while (schS.length()< 3)
							{
								schS= "0"+schS;
							}
						}
					}

					//Get site ID from the siteid file
					String siteidS= "";

					//Fetch associated siteid for this school/record/siteid map
					PamsData sPD= getSiteId(distS, schS, siteidfileReadBool, dlink, siteidmapV);

					try
					{
						if (sPD != null && sPD.getRowCount() > 0)
						{
							//Get the siteidmap vector for this school
							siteidmapV= sPD.getRow(0);

							//Get the siteid
							siteidS= sPD.get_ROWS().elementAt(1).toString();
						}

					}
					catch (Exception gsite)
					{
						gsite.printStackTrace();
					}

					if (siteidS== null)
					{
						siteidS= "";
					}

					siteidS= siteidS.trim();

					//Mark the siteid file as read
					siteidfileReadBool= true;

					//Only export students that have a siteid
					if (!siteidS.equals(""))
					{
						//Extract student fields
						String stusidnoS= stu0001RS.getString("stsidno");

						if (stusidnoS== null)
						{
							stusidnoS= "";
						}

						stusidnoS= stusidnoS.trim();

						//Validate length
						stusidnoS= truncvals(stusidnoS, 16);

						String fnameS= stu0001RS.getString("stfname");

						if (fnameS== null)
						{
							fnameS= "";
						}

						fnameS= fnameS.trim();

						String lnameS= stu0001RS.getString("stlname");

						if (lnameS== null)
						{
							lnameS= "";
						}

						lnameS= lnameS.trim();

						String ssnS= stu0001RS.getString("stssn");

						if (ssnS== null)
						{
							ssnS= "";
						}

						ssnS= ssnS.trim();

						String sidnoS= stusidnoS;

						if (sidnoS== null)
						{
							sidnoS= "";
						}

						sidnoS= sidnoS.trim();

						//Validate length
						sidnoS= truncvals(sidnoS, 16);

						//Map the ssn to the student id number
						stussnHM.put(ssnS, sidnoS);

						//Strip leading zeroes from the student id number if Terrebonne district
						if (distS.equals(terrebonneDistS))
						{
							sidnoS= stripSidnoLeadZeros(sidnoS);

							if (sidnoS== null)
							{
								sidnoS= "";
							}

							sidnoS= sidnoS.trim();
						}

						//Determine school name
						String schnameS= "";

						if (schnamesHM != null)
						{
							// School names are keyed by padded district+school, e.g. "001"+"012"
							// gives "001012".
							Object schnameO= schnamesHM.get(distS+schS);
							schnameS= schnameO == null ? "" : schnameO.toString();
						}

						//Assign value to School Name field
						if (schnameS== null)
						{
							schnameS= "";
						}

						schnameS= schnameS.trim();
						// The school name is written as the GROUPNAME column, cut to 50
						// characters.
						schnameS= truncvals(schnameS, 50);

						//Create the array for this student
						Vector colsV= new Vector(1,1);

        				// Only SITEID, STUDENTID and GROUPNAME produce values. Other tags add no
        				// column.
        				for (int nI= 0; nI< stuGrpRptinfoV.size(); nI++)
        				{
        					Vector infoV= (Vector)stuGrpRptinfoV.elementAt(nI);

        					String hS= infoV.elementAt(0).toString();

        					if (hS== null)
        					{
        						hS= "";
        					}

        					hS= hS.trim();

        					if (hS.equals("SITEID"))
        					{
        						colsV.addElement(siteidS);
        					}
        					else if (hS.equals("STUDENTID"))
        					{
        						colsV.addElement(sidnoS);
        					}
        					else if (hS.equals("GROUPNAME"))
        					{
        						colsV.addElement(schnameS);
        					}
        				}

        				//Add this student's row to the export rows
        				stusV.addElement(colsV);
        				colsV= null;
					}//If there is a siteid entry
				}
				while (stu0001RS.next());
			}

			// With no exported students, one blank row sized to stuGrpRptinfoV is written.
			if (stusV== null || stusV.size()< 1)
			{
				Vector colsV= new Vector(1,1);

				for (int nI= 0; nI< stuGrpRptinfoV.size(); nI++)
				{
					colsV.addElement("");
				}

				stusV.addElement(colsV);
				colsV= null;
			}

			//Write the export file
			try
			{
				exportVector(inoutfileS, stusV, stuGrpRptinfoV, exportpathS);
			}
			catch (Exception disptblerr)
			{
				System.out.println("in method 'displaystudentgroupresults', exception 'disptblerr' is:  "+disptblerr.toString());
				disptblerr.printStackTrace();
			}
    	}//Try
    	catch(Exception teststurserr)
    	{
    		System.out.println("in method 'displaystudentgroupresults', exception 'teststurserr' is:  "+teststurserr.toString());
    		teststurserr.printStackTrace();
    	}
	}//Try
	catch (Exception displaystudentresultserr)
	{
		System.out.println("in method 'displaystudentgroupresults', exception 'displaystudentresultserr' is:  "+displaystudentresultserr.toString());
		displaystudentresultserr.printStackTrace();
	}

	// Returns the SSN-to-id map along with the rows. "error" is always "".
	Vector headV= new Vector(1,1);
	Vector dataV= new Vector(1,1);
	headV.addElement("error");
	headV.addElement("stussnHM");
	headV.addElement("stusV");
	dataV.addElement("");
	dataV.addElement(stussnHM);
	dataV.addElement(stusV);

	return(new PamsData((Vector)headV.clone(), (Vector)dataV.clone()));
}//End displaystudentgroupresults
}
