package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds staff and course rows for export from result sets, with one column per entry of the
 * caller's report layout vector.
 */
public class stScantronLogic
{

	/**
	 * Builds one staff row per person with a resolved site id, exports the rows, and returns them
	 * with the ssn-to-staff-id map.
	 */
	public PamsData displaypersonnelresults(HashMap inHM)
	{
		String outfileS = "";
		String schoolDistrictS = "";
		HashMap empssnHM = new HashMap();
		String exportpathS = "";
		PCLDataLink dlink = null;
		Vector siteidmapV = null;
		String siteidS = "";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		boolean siteidfileReadBool = false;
		Vector staffRptinfoV = new Vector(1,1);
		Vector tschoolV = new Vector(1,1);

		try
		{
			// The keys exportpathS, siteidfileReadBool, schoolDistrictS and outfileS must be
			// present. A missing one throws here, the outer catch logs it, nothing is exported,
			// and the result carries empty staff data.
			exportpathS = inHM.get("exportpathS").toString();

			if(exportpathS == null) exportpathS = "";
			exportpathS = exportpathS.trim();

			if(exportpathS.equals(""))
			{
				exportpathS = this.getExportPath();
				if(exportpathS == null) exportpathS = "";
				exportpathS = exportpathS.trim();
			}

			siteidfileReadBool = Boolean.valueOf(inHM.get("siteidfileReadBool").toString()).booleanValue();
			dlink = (PCLDataLink)inHM.get("dlink");
			siteidmapV = (Vector)inHM.get("siteidmapV");
			if(siteidmapV == null) siteidmapV = new Vector(1,1);
			ResultSet personalinfoRS = (ResultSet)inHM.get("personalinfoRS");
			staffRptinfoV = (Vector)inHM.get("staffRptinfoV");
			if(staffRptinfoV == null) staffRptinfoV = new Vector(1,1);
			empssnHM = (HashMap)inHM.get("empssnHM");
			if(empssnHM == null) empssnHM = new HashMap();
			schoolDistrictS = inHM.get("schoolDistrictS").toString();

			if(schoolDistrictS == null) schoolDistrictS = "";
			schoolDistrictS = schoolDistrictS.trim();

			outfileS = inHM.get("outfileS").toString();

			if(outfileS == null) outfileS = "";
			outfileS = outfileS.trim();
			try
			{
				if(outfileS == null) outfileS = "";
				outfileS = outfileS.trim();

				// first() needs a scrollable result set. The do-while handles the first row before
				// calling next().
				if(personalinfoRS != null && personalinfoRS.first())
				{
					String siteS = "";
					String objS = "";
					String essnS = "";
					String distS = "";
					String schS = "";
					String fnameS = "";
					String mnameS = "";
					String lnameS = "";
					String pwordS = "";
					String idS = "";
					String emailS = "";
					boolean isWorkEmailB = false;

					do
					{
						siteS = personalinfoRS.getString("site");
						if(siteS == null) siteS = "";
						siteS = siteS.trim();
						objS = personalinfoRS.getString("obj");
						if(objS == null) objS = "";
						objS = objS.trim();
						distS = "";
						schS = "";

						try
						{
							//-the site is the district number followed by the school number
							if(siteS.length() > schoolDistrictS.length())
							{
								// With schoolDistrictS "001" and site "001042", distS is "001" and
								// schS is "042". A site no longer than schoolDistrictS leaves both
								// empty.
								distS = siteS.substring(0,schoolDistrictS.length());
								schS = siteS.substring(schoolDistrictS.length());

								if(distS == null) distS = "";
								distS = distS.trim();
								if(schS == null) schS = "";
								schS = schS.trim();
							}
						}
						catch(Exception getid)
						{
							System.out.println("in staff export of stScantronExport, exception getid is:  " + getid.toString());
						}

						siteidS = "";

						//-get the id from the map
						PamsData sPD = this.getSiteId(distS,schS,siteidfileReadBool,dlink,siteidmapV);

						try
						{
							if(sPD != null && sPD.getRowCount() > 0)
							{
								siteidmapV = sPD.getRow(0);
								siteidS = sPD.get_ROWS().elementAt(1).toString();
							}
						}
						catch(Exception gsite)
						{
							gsite.printStackTrace();
						}

						if(siteidS == null) siteidS = "";
						siteidS = siteidS.trim();

						siteidfileReadBool = true;

						// Staff whose site id comes back empty are left out of the export and of
						// empssnHM.
						if(!siteidS.equals(""))
						{
							fnameS = personalinfoRS.getString("pefirstname");
							if(fnameS == null) fnameS = "";
							fnameS = fnameS.trim();
							fnameS = truncvals(fnameS,20);

							lnameS = personalinfoRS.getString("pelastname");
							if(lnameS == null) lnameS = "";
							lnameS = lnameS.trim();
							lnameS = truncvals(lnameS,32);

							mnameS = personalinfoRS.getString("pemiddlename");
							if(mnameS == null) mnameS = "";
							mnameS = mnameS.trim();
							mnameS = truncvals(mnameS,1);

							essnS = personalinfoRS.getString("pessn");
							if(essnS == null) essnS = "";
							essnS = essnS.trim();

							idS = "";

							if(!distS.equals("065"))
							{
								//-staff id is the first initial and last name, followed by the last four of the ssn
								try
								{
									if(!fnameS.equals(""))
									{
										// With fname "Mary", lname "Van Dorn" and ssn "123456789",
										// the id is "MVanDorn6789". The four ssn digits are added
										// after truncvals(…,12), so the id can reach 16
										// characters.
										idS = fnameS.substring(0,1);
									}
									idS = idS.trim();
									idS += lnameS;
									idS = idS.trim();
									idS = idS.replaceAll(" ","");
									idS = truncvals(idS,12);
									if(essnS.length() > 3)
									{
										idS += essnS.substring(essnS.length() - 4);
									}

									idS = idS.trim();
									idS = idS.replaceAll(" ","");
								}
								catch(Exception bid)
								{
									bid.printStackTrace();
								}
							}
							else
							{
								try
								{
									idS = personalinfoRS.getString("pesid");
									if(idS == null) idS = "";
									idS = idS.trim();
									idS = truncvals(idS,16);
								}
								catch(Exception bid)
								{
									bid.printStackTrace();
								}
							}

							// A duplicate ssn overwrites the earlier id. The map goes back to the
							// caller in the result.
							empssnHM.put(essnS,idS);

							emailS = "";

							try
							{
								String etype1S = personalinfoRS.getString("peemailtype1");
								String etype2S = personalinfoRS.getString("peemailtype2");
								String etype3S = personalinfoRS.getString("peemailtype3");
								String email1S = personalinfoRS.getString("peemail1");
								String email2S = personalinfoRS.getString("peemail2");
								String email3S = personalinfoRS.getString("peemail3");

								if(etype1S == null) etype1S = "";
								etype1S = etype1S.trim();
								if(etype2S == null) etype2S = "";
								etype2S = etype2S.trim();
								if(etype3S == null) etype3S = "";
								etype3S = etype3S.trim();

								if(email1S == null) email1S = "";
								email1S = email1S.trim();
								if(email2S == null) email2S = "";
								email2S = email2S.trim();
								if(email3S == null) email3S = "";
								email3S = email3S.trim();

								//-an email of type 01 is preferred, otherwise the first non-empty one is used
								if(etype1S.equals("01")) emailS = email1S;
								// A later type-01 email overrides an earlier one, so email3 wins
								// when several are type 01.
								if(etype2S.equals("01")) emailS = email2S;
								if(etype3S.equals("01")) emailS = email3S;

								// isWorkEmailB is only set in the fallback below, so the domain
								// rewrite never touches a type-01 email.
								isWorkEmailB = false;

								if(emailS.equals(""))
								{
									if(!email1S.equals(""))
									{
										emailS = email1S;
										if(etype1S.equals("02")) isWorkEmailB = true;
									}
									else if(!email2S.equals(""))
									{
										emailS = email2S;
										if(etype2S.equals("02")) isWorkEmailB = true;
									}
									else if(!email3S.equals(""))
									{
										emailS = email3S;
										if(etype3S.equals("02")) isWorkEmailB = true;
									}
								}

								if(isWorkEmailB)
								{
									if(distS.equals("009"))
									{
										try
										{
											if(emailS.indexOf("@") > -1)
											{
												emailS = emailS.substring(0,(emailS.indexOf("@") + 1)) + "schools.example";
											}
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
								}
							}
							catch(Exception e) { };

							pwordS = "";

							if(!distS.equals("009"))
							{
								try
								{
									if(essnS.length() > 4 && lnameS.length() > 1)
									{
										// The password is the first letter of the last name
										// followed by the last five ssn digits. "Smith" with
										// "123456789" gives "S56789". Any condition failing leaves
										// it empty.
										pwordS = essnS.substring(essnS.length() - 5,essnS.length());
										pwordS = lnameS.substring(0,1) + pwordS;
									}
								}
								catch(Exception createemppwd)
								{
									System.out.println("in staff export of stScantronExport, exception createemppwd is:  " + createemppwd.toString());
								}
							}
							else
							{
								pwordS = "PASSWORD_PLACEHOLDER";
							}

							Vector infoV = null;
							String hS = "";
							Vector colsV = new Vector(1,1);
							//-now that we are done building the values to output, use them to add a row to the staff vector
							for(int nI = 0; nI < staffRptinfoV.size(); nI++)
							{
								infoV = (Vector)staffRptinfoV.elementAt(nI);
								hS = infoV.elementAt(0).toString();
								if(hS == null) hS = "";
								hS = hS.trim();
								if(hS.equals("SITEID") )
								{
									colsV.addElement(siteidS);
								}
								else if(hS.equals("STAFFID"))
								{
									colsV.addElement(idS);
								}
								else if(hS.equals("FNAME"))
								{
									colsV.addElement(fnameS);
								}
								else if(hS.equals("MNAME"))
								{
									colsV.addElement(mnameS);
								}
								else if(hS.equals("LNAME"))
								{
									colsV.addElement(lnameS);
								}
								else if(hS.equals("EMAIL"))
								{
									colsV.addElement(emailS);
								}
								else if(hS.equals("PASSWORD"))
								{
									colsV.addElement(pwordS);
								}
								else if(hS.equals("SECURITYPOSITION"))
								{
									if(!objS.equals("111"))
									{
										// "AD" is written only when obj is exactly "111".
										colsV.addElement("TX");
									}
									else
									{
										colsV.addElement("AD");
									}
								}
							}

							tschoolV.addElement(colsV);
							colsV = null;
						}

					}while(personalinfoRS.next());
				}

				// A single row of empty strings, one per configured column, is exported when no
				// staff qualify.
				if(tschoolV == null || tschoolV.size() < 1)
				{
					Vector colsV = new Vector(1,1);
					//-no staff were found, so export a single empty row
					for(int nI = 0; nI < staffRptinfoV.size(); nI++) colsV.addElement("");
					tschoolV.addElement(colsV);
					colsV = null;
				}

				try
				{
					exportVector(outfileS,tschoolV,staffRptinfoV,exportpathS);
				}
				catch(Exception disptblerr)
				{
					System.out.println("in method 'displaypersonnelresults', exception 'disptblerr' is:  " + disptblerr.toString());
					disptblerr.printStackTrace();
				}
			}
			catch(Exception testresorserr)
			{
				System.out.println("in method 'displaypersonnelresults', exception 'testresorserr' is:  " + testresorserr.toString());
				testresorserr.printStackTrace();
			}
		}
		catch(Exception displayclassresultserr)
		{
			System.out.println("in method 'displaypersonnelresults', exception 'displayclassresultserr' is:  " + displayclassresultserr.toString());
			displayclassresultserr.printStackTrace();
		}

		// The error slot is always "". Failures are only logged, and the method always returns.
		headV.addElement("error");
		headV.addElement("empssnHM");
		headV.addElement("staffv");
		dataV.addElement("");
		dataV.addElement(empssnHM);
		dataV.addElement(tschoolV);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
	/**
	 * Builds one course row per distinct course number, skipping state code "999999", exports the
	 * rows, and returns them.
	 */
	public PamsData displaycourseresults(HashMap inHM)
	{
		String inoutfileS = "";
		Vector courseRptinfoV = new Vector(1,1);
		String exportpathS = "";
		String uppergdS = "";
		String lowergdS = "";
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		Vector tschoolV = new Vector(1,1);

		try
		{
			exportpathS = inHM.get("exportpathS").toString();

			if(exportpathS == null) exportpathS = "";
			exportpathS = exportpathS.trim();

			if(exportpathS.equals(""))
			{
				exportpathS = this.getExportPath();
				if(exportpathS == null) exportpathS = "";
				exportpathS = exportpathS.trim();
			}

			ResultSet coursesRS = (ResultSet)inHM.get("coursesRS");
			courseRptinfoV = (Vector)inHM.get("courseRptinfoV");
			if(courseRptinfoV == null) courseRptinfoV = new Vector(1,1);
			String schoolDistrictS = inHM.get("schoolDistrictS").toString();

			if(schoolDistrictS == null) schoolDistrictS = "";
			schoolDistrictS = schoolDistrictS.trim();

			inoutfileS = inHM.get("inoutfileS").toString();

			if(inoutfileS == null) inoutfileS = "";
			inoutfileS = inoutfileS.trim();

			//-get a list of the transcript group codes
			String line = "";
			manReader mr = new manReader();
			Vector descV = mr.getVector("groupcode");
			mr = null;

			if(inoutfileS == null) inoutfileS = "";
			inoutfileS = inoutfileS.trim();
			if(coursesRS != null && coursesRS.first())
			{
				Vector infoV = null;
				String hS = "";

				//-the 'usedcrsnamesV' variable is used for making sure the course number
				//-is going to be unique for all exported courses.
				Vector usedcrsnamesV = new Vector(1,1);

				String crsnameS = "";
				String gdS = "";
				String statecodeS = "";
				String grpcodeS = "";
				String coursecatS = "";
				String coursenumberS = "";

				do
				{
					crsnameS = coursesRS.getString("cocorlocal");
					if(crsnameS == null) crsnameS = "";
					crsnameS = crsnameS.trim();
					// Commas, semicolons and colons are removed from the name before it is capped
					// at 64.
					crsnameS = crsnameS.replaceAll(",","");
					crsnameS = crsnameS.replaceAll(";","");
					crsnameS = crsnameS.replaceAll(":","");
					crsnameS = this.truncvals(crsnameS,64);

					gdS = coursesRS.getString("cogdfrom");
					if(gdS == null) gdS = "";
					gdS = gdS.trim();
					statecodeS = coursesRS.getString("cocorcode");

					if(statecodeS == null) statecodeS = "";
					statecodeS = statecodeS.trim();

					// Skipped rows are not recorded in usedcrsnamesV and produce no row.
					if(!statecodeS.equals("999999"))
					{
						statecodeS = this.truncvals(statecodeS,64);
						grpcodeS = coursesRS.getString("cogroup");
						if(grpcodeS == null) grpcodeS = "";
						grpcodeS = grpcodeS.trim();

						coursecatS = "";

						try
						{
							if(!grpcodeS.equals(""))
							{
								if(descV != null && descV.size() > 0)
								{
									for(int dI = 0; dI < descV.size(); dI++)
									{
										line = descV.elementAt(dI).toString();
										if(line == null) line = "";
										line = line.trim();
										if(!line.equals(""))
										{
											// The first line starting with the group code wins.
											// Only its first character is dropped to form the
											// category.
											if(line.startsWith(grpcodeS))
											{
												coursecatS = line.substring(1,line.length());
												break;
											}
										}
									}
								}
							}
						}
						catch(Exception getgrpdesc)
						{
							System.out.println("in course file export, exception getgprdesc is:  " + getgrpdesc.toString());
							System.out.println("was trying to get the transcript group code description for group code:  " + grpcodeS);
						}

						if(coursecatS == null) coursecatS = "";
						coursecatS = coursecatS.trim();
						coursecatS = this.truncvals(coursecatS,64);

						if(!gdS.equals(""))
						{
							if(gdS.length() < 2) gdS = "0" + gdS;
						}

						//-the course number is the course name followed by the grade
						coursenumberS = crsnameS;

						if(!gdS.equals(""))
						{
							try
							{

								// The grade goes back through parseInt, so padding is lost.
								// "Algebra I" with grade "09" gives "Algebra I 9". A non-numeric
								// grade leaves just the name. The 20-character cap applies after
								// the grade is appended.
								int gdI = Integer.parseInt(gdS);
								coursenumberS += " " + String.valueOf(gdI);
							}
							catch(Exception eai)
							{
							}
						}

						if(coursenumberS == null) coursenumberS = "";
						coursenumberS = coursenumberS.trim();
						coursenumberS = this.truncvals(coursenumberS,20);

						lowergdS = "";
						uppergdS = "";
						int gdI = -1;

						try
						{
							if(!gdS.equals(""))
							{
								gdI = Integer.parseInt(gdS);
								// Grades above 7 give the range 8 to 12. Lower grades give a
								// single-grade range. An empty or non-numeric grade leaves both
								// bounds empty.
								if(gdI > 7)
								{
									lowergdS = "8";
									uppergdS = "12";
								}
								else
								{
									lowergdS = String.valueOf(gdI);
									uppergdS = String.valueOf(gdI);
								}
							}
						}
						catch(Exception egi)
						{
						}

						// Only the first course with a given number is exported. Later duplicates
						// are dropped after truncation, so names that match in their first 20
						// characters collide.
						if(!usedcrsnamesV.contains(coursenumberS))
						{ 
							Vector colsV = new Vector(1,1);
							//-now that we are done building the values to output, use them to add a row to the course vector
							for(int nI = 0; nI < courseRptinfoV.size(); nI++)
							{
								infoV = (Vector)courseRptinfoV.elementAt(nI);
									hS = infoV.elementAt(0).toString();
									if(hS == null) hS = "";
									hS = hS.trim();
									if(hS.equals("COURSENUMBER"))
									{
										colsV.addElement(coursenumberS);
									}
									else if(hS.equals("COURSENAME"))
									{
										colsV.addElement(crsnameS);
									}
									else if(hS.equals("COURSECATEGORY"))
									{
										colsV.addElement(coursecatS);
									}
									else if(hS.equals("LOWERGRADE"))
									{
										colsV.addElement(lowergdS);
									}
									else if(hS.equals("UPPERGRADE"))
									{
										colsV.addElement(uppergdS);
									}
							}

							tschoolV.addElement(colsV);
							colsV = null;
						}

						usedcrsnamesV.addElement(coursenumberS);

					}
				}while(coursesRS.next());
			}

			// A single row of empty strings, one per configured column, is exported when no course
			// qualifies.
			if(tschoolV == null || tschoolV.size() < 1)
			{
				Vector colsV = new Vector(1,1);
				//-no courses were found, so export a single empty row
				for(int nI = 0; nI < courseRptinfoV.size(); nI++) colsV.addElement("");
				tschoolV.addElement(colsV);
				colsV = null;
			}

			try
			{
				exportVector(inoutfileS,tschoolV,courseRptinfoV,exportpathS);
			}
			catch(Exception disptblerr)
			{
				System.out.println("in method 'displaycourseresults', exception 'disptblerr' is:  " + disptblerr.toString());
				disptblerr.printStackTrace();
			}
		}
		catch(Exception displaycourseresultserr)
		{
			System.out.println("in method 'displaycourseresults', exception 'displaycourseresultserr' is:  " + displaycourseresultserr.toString());
			displaycourseresultserr.printStackTrace();
		}

		headV.addElement("error");
		headV.addElement("coursesV");
		dataV.addElement("");
		dataV.addElement(tschoolV);
		return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
	}
}
