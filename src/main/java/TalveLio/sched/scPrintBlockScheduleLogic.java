package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.scBlockRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds block schedule print data with one row per section class period, split by whether the
 * block uses 2 or 4 semesters.
 */
public class scPrintBlockScheduleLogic
{
	public PamsData makeCalls(HashMap param, Connection con) throws Exception
	{
		PamsData pd = new PamsData();

		//Create Proper Data Link Instance
		PCLDataLink dlink = new PCLDataLink(con);

		// Only a request carrying the "printBlockSchedule" key builds data; any other request gets
		// an empty PamsData.
		if (param.containsKey("printBlockSchedule"))
		{
			pd = buildBlockSchedulePrintData(param, dlink);
		}

		return pd;
	}

    /**
     * Deals with building the 2D arrays to hold the block schedule data. The
     * array is returned to display it to the user.
     * @param inHM = HashMap holding: year,district,school,blocknolist
     * @exception Exception passing up the call chain
     * @return PamsData object containing the data
     */
    public PamsData buildBlockSchedulePrintData(HashMap inHM, PCLDataLink dlink)
    throws Exception
    {
        //Error string to hold messages
        String errorS = "";

        //Init vectors
        Vector headV = new Vector(1,1);
        // Column names, in the order every data row is built below. Some columns are read by
        // position (7 class period, 13 semester, 16 number of semesters), so keep this list and
        // the row-building order in step.
        Vector headersV = new Vector(1,1);
        Vector sem2V = new Vector(1,1);
        Vector sem4V = new Vector(1,1);

        //Build headers
        headersV.addElement("schoolname");
        headersV.addElement("blocknumber");
        headersV.addElement("district");
        headersV.addElement("schoolnumber");
        headersV.addElement("homeroom");
        headersV.addElement("homeroomnumber");
        headersV.addElement("grade");
        headersV.addElement("cp");
        headersV.addElement("room");
        headersV.addElement("coursename");
        headersV.addElement("tea");
        headersV.addElement("section");
        headersV.addElement("dow");
        headersV.addElement("sem");
        headersV.addElement("stcode");
        headersV.addElement("blockdesc");
        headersV.addElement("numsemesters");
        headersV.addElement("loadcnt");

        //Build Header vectors
        headV.addElement("vectorheaders");
        // Names for the first three data entries, in order. The fourth data entry is the error
        // string and has no name here.
        headV.addElement("2sem");
        headV.addElement("4sem");

        //Init for null exceptions
        Vector defV = new Vector(1,1);
        // Placeholder row with one empty string per header column, used only when no rows are
        // produced.
        for (int dI = 0; dI < headersV.size(); dI++)
        {
            defV.addElement("");
        }

        try
        {
            //Build a basic vector containing the data points to display
            //from the query
            String yearS = inHM.get("year").toString();
            String districtS = inHM.get("district").toString();
            String schoolS = inHM.get("school").toString();
            String blocknumberlistS = inHM.get("blocknolist").toString();

            //Clean up the values
            yearS = StringUtil.scrub(yearS);
            districtS = StringUtil.scrub(districtS);
            schoolS = StringUtil.scrub(schoolS);
            blocknumberlistS = StringUtil.scrub(blocknumberlistS);

            //Get school name
            //Build query to get the school name
            String spnameS = "";
            // A failed school name lookup only leaves the name empty; the rest of the report is
            // still built.
            try
            {
                String spS = "select spname from sponsor where "
                + "spyear=? and spdistrict=? and spschool=?";

                PreparedStatement spPS = dlink.prepareStatement(spS, false);
                spPS.setString(1, yearS);
                spPS.setString(2, districtS);
                spPS.setString(3, schoolS);
                ResultSet spRS = spPS.executeQuery();
                // first() needs a scrollable result set; on a forward-only one it throws, which is
                // caught below and leaves the school name empty.
                if (spRS != null && spRS.first())
                {
                    //Get result
                    spnameS = spRS.getString("spname");
                }
                spRS = null;

                //Scrub
                if (spnameS == null)
                {
                    spnameS = "";
                }
                spnameS = spnameS.trim();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            //Make a preliminary MSCHED query, so we can get the course and
            //MSched dow and number of periods per section from one query
            HashMap resoHM = new HashMap();
            // The school is passed wrapped in single quotes as the school list argument. The map
            // keys are built from column values, so the lookups below use the unquoted school.
            PamsData resoPD = this.getMSchedInfo(yearS, districtS, "'"+schoolS+"'", dlink);
            try
            {
                //Get hashmap & error string
                resoHM = (HashMap)((Vector)resoPD.get_ROWS().elementAt(0)).elementAt(0);
                // This error text is replaced if the block loop later fails with an exception.
                errorS = StringUtil.scrub((String)((Vector)resoPD.get_ROWS().elementAt(0)).elementAt(1));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            resoPD = null;
            if (resoHM == null)
            {
                resoHM = new HashMap();
            }

            //Get instance of scBlockSchedFastLoaderLogic
            scBlockSchedFastLoaderLogic blogic = new scBlockSchedFastLoaderLogic();
            scBlockRecord brec = null;

            //Read courses
            ResultSet coursesRS = null;
            try
            {
            	//Get all course records
            	scCourseUtility cutil = new scCourseUtility();
            	// All courses from grade -2 to 999 for the district and school, read once and
            	// reused for every row's standard code lookup. The result set stays null if the
            	// read fails.
            	coursesRS = cutil.getCoursesWithGdRange(districtS, schoolS, -2, 999, true, dlink,
            			"cogdfrom,cocorlocal,cocomm,cocorcode,costd,codistrict,couuid", "");
            	cutil = null;
            }
            catch (Exception rcourse)
            {
                rcourse.printStackTrace();
            }

            //Build query
            try
            {
            	String numsemeS = "02";
                StringTokenizer stok = new StringTokenizer(blocknumberlistS, ",");
                while (stok.hasMoreTokens())
                {
                	// Reset for each block, so a 4-semester block does not push later blocks into
                	// the 4-semester list.
                	numsemeS = "02";
                	// Rows for the current block only. They are sorted and then copied into sem2V
                	// or sem4V as a unit.
                	Vector lastblockV = new Vector(1,1);
                    String blocknumberS = stok.nextToken();
                    blocknumberS = StringUtil.scrub(blocknumberS);

                    //Local result set vars
                    ResultSet myRS = null;

                    //Read the block schedule and the loads
                    //at the same time
                    try
                    {
                        //Build string to hold the desired data elements
                        HashMap bHM = new HashMap();

                        //Build elements string
                        bHM.put("elements", " blyear,bldistrict,blschool,blno,blcorpd,blroom,"
                        		+ "blcorgp,bltea,blresec,bldow,blcor,regp1,regp2,regp3,regp4,"
                        		+ "renumperiods,regrade, blhroom, blhrtea, blhrgrade, bldow,"
                        		+ "blnotes,recourseuuid ");

                        //Build cb vector to hold search fields
                        bHM.put("year", yearS);
                        bHM.put("districtlist", districtS);
                        bHM.put("schoollist", schoolS);
                        bHM.put("semesterlist", "");
                        bHM.put("classperiodlist", "");
                        bHM.put("coursenamelist", "");
                        bHM.put("sectionlist", "");
                        bHM.put("blocknolist", blocknumberS);
                        // Rows arrive ordered by class period, then section. The home room header
                        // is taken from the first qualifying row in this order.
                        bHM.put("orderby", " blcorpd,blresec ");
                        bHM.put("showquery", "true");
                        bHM.put("pulldistinct", "true");

                        //Read in block schedule
                        myRS = blogic.readBlockSchedulesWithLoadCounts(bHM, dlink.getConnection());
                    }
                    catch (Exception getblkrs)
                    {
                        getblkrs.printStackTrace();
                    }

                    // A block with no rows, or whose read failed, adds nothing to either list.
                    if (myRS != null && myRS.first())
                    {
                        //Init for home room data vars
                        String blocknotesS = "";
                        String hroomteaS = "";
                        String hrroomnumberS = "";
                        String hrgradeS = "";
                        boolean headFoundBool = false;

                        //Loop the result set
                        do
                        {
                            //Load the block record
                            brec = loadPrintBlockRecord(myRS, dlink);

                            //Get number of periods
                            String numpdS = "1";
                            try
                            {
                                numpdS = myRS.getString("renumperiods");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            numpdS = StringUtil.scrub(numpdS);
                            // Defaults to 1 period. An empty or unparsable value, or one below 1,
                            // still gives exactly one row for the section.
                            int numpdsI = 1;
                            if (!numpdS.equals(""))
                            {
                                try
                                {
                                    numpdsI = Integer.parseInt(numpdS);
                                }
                                catch (Exception pds)
                                {
                                    pds.printStackTrace();
                                }
                            }
                            //Force a single class period
                            if (numpdsI < 1)
                            {
                                numpdsI = 1;
                            }

                            //Get course grade, need it to get standard code
                            String coursegdS = "";
                            try
                            {
                                coursegdS = myRS.getString("regrade");
                            }
                            catch (Exception getgd)
                            {
                                getgd.printStackTrace();
                            }
                            coursegdS = StringUtil.scrub(coursegdS);
                            // Same padding as the MSched grades, e.g. "9" becomes "09". Only
                            // single-character grades are padded.
                            if (!coursegdS.equals("") && coursegdS.length() < 2)
                            {
                                coursegdS = "0"+coursegdS;
                            }

                            //Get course load data for this course and course grade
                            String ld1S = "";
                            String ld2S = "";
                            String ld3S = "";
                            String ld4S = "";
                            try
                            {
                                //Scrub
                                ld1S = StringUtil.scrub(myRS.getString("regp1"));
                                ld2S = StringUtil.scrub(myRS.getString("regp2"));
                                ld3S = StringUtil.scrub(myRS.getString("regp3"));
                                ld4S = StringUtil.scrub(myRS.getString("regp4"));
                            }
                            catch (Exception getld)
                            {
                                getld.printStackTrace();
                            }

                            //Get section
                            String blockresecS = StringUtil.scrub(brec.getBlockresec());

                            //Get home room for header
                            String tmphrteaS = StringUtil.scrub(brec.getBlockhrtea());
                            String tmphrgdS = StringUtil.scrub(brec.getBlockhrgrade());
                            // The home room header comes from the first row that has no section,
                            // or that has a section together with both a home room teacher and a
                            // grade. Once set it is not replaced, and the block notes come from
                            // the same row. Rows built before a header is found keep empty home
                            // room columns.
                            if (!headFoundBool && hroomteaS.equals("") && hrgradeS.equals("")
                                    && (blockresecS.equals("") || 
                                    		(!blockresecS.equals("") && !tmphrteaS.equals("") && !tmphrgdS.equals(""))))
                            {
                                //Set teacher and grade
                            	//Pick up the first valid value
                            	headFoundBool = true;
                            	blocknotesS = StringUtil.scrub(brec.getBlocknotes());
                                hroomteaS = tmphrteaS;
                                hrroomnumberS = brec.getBlockhroom();
                                hrgradeS = tmphrgdS;

                                //Scrub
                                blocknotesS = StringUtil.scrub(blocknotesS);
                                hroomteaS = StringUtil.scrub(hroomteaS);
                                hrroomnumberS = StringUtil.scrub(hrroomnumberS);
                                hrgradeS = StringUtil.scrub(hrgradeS);
                            }

                            //Continue if not empty
                            if (!blockresecS.equals(""))
                            {
                                // Rows without a section only feed the home room header above and
                                // add no printed rows.
                                String teaS = StringUtil.scrub(brec.getBlocktea());
                                String secS = StringUtil.scrub(brec.getBlockresec());
                                String courseS = StringUtil.scrub(brec.getBlockcor());
                                String roomS = StringUtil.scrub(brec.getBlockroom());
                                String semS = StringUtil.scrub(brec.getBlockcorgp());
                                String cpS = StringUtil.scrub(brec.getBlockcorpd());
                                String dowS = StringUtil.scrub(brec.getBlockdow());
                                String stcodeS = "";

                                //Fill in DOW from MSched using the prelim query
                                if (!secS.equals(""))
                                {
                                    //Only when the block has no dow of its own
                                    if (dowS.equals(""))
                                    {
                                        // getMSchedSectionInfo always returns one element. The dow
                                        // falls back to "MTWRF" when the section has no MSched
                                        // entry or no day is flagged.
                                        try
                                        {
                                            //Get dow from info, MTWRF
                                            Vector mschedV = getMSchedSectionInfo(resoHM, districtS, schoolS, secS);
                                            if (mschedV == null)
                                            {
                                                mschedV = new Vector(1,1);
                                            }
                                            //Grab best guess
                                            if (mschedV.size() > 0)
                                            {
                                                //Assign
                                                dowS = mschedV.elementAt(0).toString();
                                            }
                                            mschedV = null;
                                        }
                                        catch (Exception getdow)
                                        {
                                            getdow.printStackTrace();
                                        }
                                    }

                                    //Scrub
                                    dowS = StringUtil.scrub(dowS);

                                    //Save number of semesters
                                    if (semS.equals("3") || semS.equals("4"))
                                    {
                                        // One row in semester 3 or 4 is enough to move the whole
                                        // block into the 4-semester list. The value is "4", not
                                        // "04"; only its difference from "02" is tested before
                                        // column 16 is rewritten.
                                        numsemeS = "4";
                                    }

                                    //Load course standard code using the course number, grade and district
                                    Vector crsV = new Vector(1,1);
                                    if (!coursegdS.equals("") && !courseS.equals(""))
                                    {
	                                    // Only called when both course and grade are present.
	                                    // coursesRS may still be null here if the course read
	                                    // failed above.
	                                    crsV = blogic.getstdstatecodes(courseS,
	                                    		coursegdS, districtS, coursesRS);
                                    }
                                    // Only the first returned code is used; when none comes back,
                                    // the column stays empty.
                                    if (crsV != null && crsV.size() > 0)
                                    {
                                    	try
                                    	{
                                    		//Grab the state code
                                    		stcodeS = StringUtil.scrub(crsV.elementAt(0).toString());
                                    	}
                                    	catch (Exception getstdstate)
                                    	{
                                    		getstdstate.printStackTrace();
                                    	}
                                    }
                                    crsV = null;

                                    //Loop over class periods the section spans,
                                    //adding one row per class period
                                    for (int pI = 0; pI < numpdsI; pI++)
                                    {
                                        //Increment the class period and use it for printing
                                        if (pI > 0 && !cpS.equals(""))
                                        {
                                            // One printed row per period the section spans. From
                                            // the second row on, the period goes up by one, so a
                                            // section at "03" spanning 2 periods prints "03" and
                                            // "04". A period that is not numeric stays the same on
                                            // every row.
                                            try
                                            {
                                                int cpI = Integer.parseInt(cpS);
                                                cpI++;
                                                cpS = String.valueOf(cpI);
                                                cpS = cpS.trim();
                                            }
                                            catch (Exception getncp)
                                            {
                                                getncp.printStackTrace();
                                            }
                                        }
                                        // Pad to two digits so the string sort on column 7 follows
                                        // numeric order; "4" becomes "04".
                                        if (!cpS.equals("") && cpS.length() < 2)
                                        {
                                            cpS = "0"+cpS;
                                        }

                                        //Basic course data info
                                        //Adds to the 2D data array
                                        Vector cV = new Vector(1,1);
                                        cV.addElement(spnameS); //Add school name
                                        cV.addElement(blocknumberS); //Add block number
                                        cV.addElement(districtS); //Add school district
                                        cV.addElement(schoolS); //Add the school number
                                        cV.addElement(hroomteaS); //Add HR teacher name
                                        cV.addElement(hrroomnumberS); //Add HR room number
                                        cV.addElement(hrgradeS); //Add HR grade
                                        cV.addElement(cpS); //Add the class period
                                        cV.addElement(roomS); //Add the course room
                                        cV.addElement(courseS); //Add the course name
                                        cV.addElement(teaS); //Add the teacher name
                                        cV.addElement(secS); //Add the section
                                        cV.addElement(dowS); //Add the group dow
                                        cV.addElement(semS); //Add the semester
                                        cV.addElement(stcodeS); //Add the std course code
                                        cV.addElement(blocknotesS); //Add the course notes
                                        // Provisional value, overwritten for every row of the
                                        // block once the block's semester count is known.
                                        cV.addElement(numsemeS); //Add the number of block semesters
                                        String loadS = "";
                                        // The load column takes regp1 to regp4 by semester, e.g.
                                        // semester "2" uses regp2. Any other semester, or an empty
                                        // load, prints "0".
                                        if (semS.equals("1"))
                                        {
                                            loadS = ld1S;
                                        }
                                        else if (semS.equals("2"))
                                        {
                                            loadS = ld2S;
                                        }
                                        else if (semS.equals("3"))
                                        {
                                            loadS = ld3S;
                                        }
                                        else if (semS.equals("4"))
                                        {
                                            loadS = ld4S;
                                        }
                                        if (loadS.equals(""))
                                        {
                                            loadS = "0";
                                        }
                                        cV.addElement(loadS); //Add the course load

                                        //Set the data row
                                        lastblockV.addElement((Vector)cV.clone());

                                        //Clear element
                                        cV = null;
                                    }
                                }
                            }
                        }
                        while (myRS.next());

                        //Sort, we could have a lastblockV empty, this blows up the sort
                        //Check type and size before trying to sort
                        if (lastblockV == null)
                        {
                            lastblockV = new Vector(1,1);
                        }
                        if (lastblockV.size() > 0)
                        {
	                        //Sort the last block by CP
	                        try
	                        {
	                            Collections.sort(lastblockV, new Comparator()
	                            {
	                                public int compare(Object o1, Object o2)
	                                {
	                                    Vector v1 = (Vector)o1;
	                                    Vector v2 = (Vector)o2;

	                                    // Index 7 is the class period. The compare is on strings,
	                                    // so it only gives numeric order because periods were
	                                    // padded to two digits. "09" sorts before "10", but an
	                                    // unpadded "9" would sort after "10".
	                                    String val1S = StringUtil.scrub(v1.elementAt(7).toString());
	                                    String val2S = StringUtil.scrub(v2.elementAt(7).toString());

	                                    return val1S.compareTo(val2S);
	                                }
	                            });
	                        }
	                        catch (Exception sortv)
	                        {
	                            sortv.printStackTrace();
	                        }

	                        //Sort by semester after the semester has been determined
	                        try
	                        {
	                            // Second sort, on the semester column (index 13). Collections.sort
	                            // is stable, so rows that share a semester keep the class period
	                            // order from the first sort. The result is grouped by semester,
	                            // with class periods ascending inside each group. Keep the two
	                            // sorts in this order.
	                            Collections.sort(lastblockV, new Comparator()
	                            {
	                                public int compare(Object o1, Object o2)
	                                {
	                                    Vector v1 = (Vector)o1;
	                                    Vector v2 = (Vector)o2;

	                                    String val1S = StringUtil.scrub(v1.elementAt(13).toString());
	                                    String val2S = StringUtil.scrub(v2.elementAt(13).toString());

	                                    return val1S.compareTo(val2S);
	                                }
	                            });
	                        }
	                        catch (Exception sortv)
	                        {
	                            sortv.printStackTrace();
	                        }

	                        //Update the master array
	                		if (numsemeS.equals("02"))
	                		{
	                			try
	                			{
	                    			for (int lI = 0; lI < lastblockV.size(); lI++)
	                    			{
	                    				//Save the number of semesters back into each row
		                        		Vector tV = (Vector)lastblockV.elementAt(lI);
		                        		// Column 16 holds whatever numsemeS was when each row was
		                        		// built, so early rows can carry "02" in a block that
		                        		// turns out to be 4-semester. Every row of the block is
		                        		// set to the final value here.
		                        		tV.setElementAt("02", 16);
				                		lastblockV.setElementAt((Vector)tV.clone(), lI);
	
				                		//Add as one
				                		sem2V.addElement((Vector)lastblockV.elementAt(lI));
	                    			}
	                			}
	                			catch (Exception setlblk)
	                			{
	                				setlblk.printStackTrace();
	                			}
	                		}
	                		else
	                		{
	                			try
	                			{
	                    			for (int lI = 0; lI < lastblockV.size(); lI++)
	                    			{
	                    				//Save the number of semesters back into each row
		                        		Vector tV = (Vector)lastblockV.elementAt(lI);
		                        		tV.setElementAt("04", 16);
				                		lastblockV.setElementAt((Vector)tV.clone(), lI);
	
				                		//Add as one
	                					sem4V.addElement((Vector)lastblockV.elementAt(lI));
	                    			}
	                			}
	                			catch (Exception setlblk)
	                			{
	                				setlblk.printStackTrace();
	                			}
	            			}
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure in the block loop clears the rows of every block already processed,
                // so the output is all or nothing. errorS takes the exception message, which may
                // be null.
                errorS = e.getMessage();
                e.printStackTrace();

            	//Set empty vectors
            	sem2V = new Vector(1,1);
                sem4V = new Vector(1,1);
            }
        }
        catch (Exception e)
        {
            // Reached e.g. when year, district, school or blocknolist is missing from inHM, since
            // get(...).toString() throws on null. The vectors stay empty and get the placeholder
            // row below.
            e.printStackTrace();
            errorS = e.getMessage();
        }

        //Pad for null values
        if (sem2V == null)
        {
            sem2V = new Vector(1,1);
        }
        if (sem4V == null)
        {
            sem4V = new Vector(1,1);
        }

        //Check
        if (sem2V.isEmpty() && sem4V.isEmpty())
        {
            // Guarantees at least one data row. When nothing was found, a row of empty strings,
            // one per header, goes into the 2-semester list.
            sem2V.addElement((Vector)defV.clone());
        }
        defV = null;

        //Build the pams data object
        Vector dataV = new Vector(1,1);
        // Data layout is headers, 2-semester rows, 4-semester rows, then the error string.
        dataV.addElement((Vector)headersV.clone());
        dataV.addElement((Vector)sem2V.clone());
        dataV.addElement((Vector)sem4V.clone());

        //Add the error as well
        dataV.addElement(errorS);

        //Return
        return new PamsData((Vector)headV.clone(), (Vector)dataV.clone());
    }

    /**
     * Reads the resource records and loads the MSched section data into a
     * hashmap for ease of use.
     * @param yrS = String year
     * @param distlistS = String district
     * @param schlistS = String school list
     * @param dlink = PCLDataLink conn
     * @return PamsData whose first row holds the MSched HashMap and the error string
     */
    @SuppressWarnings("unchecked")
	private PamsData getMSchedInfo(String yrS, String distlistS, String schlistS, PCLDataLink dlink)
    {
        PamsData mschedPD = new PamsData();

        //Init variables
        String errorS = "";
        HashMap rHM = new HashMap();

        //Read the MSched info
        try
        {
        	//Get instance of reMastEditorLogic
        	reMastEditorLogic rlogic = new reMastEditorLogic(dlink.getConnection());

            //Set local result set
            ResultSet rRS = null;

            //Read in the resource records
            try
            {
            	//Read in the resource records
            	PamsData readPD = rlogic.rereadResourceRecords(false, "resource", schlistS,
						true, yrS, distlistS, "-1", "999", "01", "99",
						true, " redistrict,reschool,resection,remon,retue,rewed,"
						+ "rethu,refri,resat,redowtitle, renumperiods,recourse,regrade",
						false, dlink, "", new HashMap());
                // rereadResourceRecords returns the ResultSet as its first row and the error text
                // as its second.
                rRS = (ResultSet)readPD.get_ROWS().elementAt(0);
                errorS = (String)readPD.get_ROWS().elementAt(1);

                //Scrub
                errorS = (errorS == null ? "" : errorS.trim());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

			Vector errorV = new Vector();
			Vector headers = new Vector();
			headers.add("MSched Record");

            //Loop the records
            if (rRS != null && rRS.first())
            {
                // last() and getRow() need a scrollable result set. The cursor is moved back to
                // the first row before the loop.
                rRS.last();
                int records = rRS.getRow();
                rRS.first();
                int ndxI = -1;

                do
                {
                    //Get vals
                    String rdistS = StringUtil.scrub(rRS.getString("redistrict"));
                    String rschS = StringUtil.scrub(rRS.getString("reschool"));
                    String rsectS = StringUtil.scrub(rRS.getString("resection"));
                    String monS = StringUtil.scrub(rRS.getString("remon"));
                    String tueS = StringUtil.scrub(rRS.getString("retue"));
                    String wedS = StringUtil.scrub(rRS.getString("rewed"));
                    String thuS = StringUtil.scrub(rRS.getString("rethu"));
                    String friS = StringUtil.scrub(rRS.getString("refri"));
                    String satS = StringUtil.scrub(rRS.getString("resat"));
                    String titleS = StringUtil.scrub(rRS.getString("redowtitle"));
                    String numpdS = StringUtil.scrub(rRS.getString("renumperiods"));
                    String courseS = StringUtil.scrub(rRS.getString("recourse"));
                    String gradeS = StringUtil.scrub(rRS.getString("regrade"));

                    //Grade
                    if (!gradeS.equals("") && gradeS.length() < 2)
                    {
                        gradeS = "0"+gradeS;
                    }

                    //Build data vector
                    Vector tV = new Vector(1,1);
                    // Row layout is 0 to 5 for the Monday to Saturday flags, 6 title, 7 number of
                    // periods, 8 course, 9 grade. The key is district, school and section joined
                    // without a separator. A later record with the same key replaces the earlier
                    // one.
                    tV.addElement(monS);
                    tV.addElement(tueS);
                    tV.addElement(wedS);
                    tV.addElement(thuS);
                    tV.addElement(friS);
                    tV.addElement(satS);
                    tV.addElement(titleS);
                    tV.addElement(numpdS);
                    tV.addElement(courseS);
                    tV.addElement(gradeS);

                    //Add
                    rHM.put(rdistS + rschS + rsectS, (Vector)tV.clone());
                    tV = null;
                }
                while(rRS.next());
            }
            else
            {
            	//Init
            	Vector tV = new Vector(1,1);
            	// With no records the map still holds one entry, under the empty key, with ten
            	// empty strings. Lookups find it only when district, school and section are all
            	// empty.
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");
            	tV.addElement("");

            	//Add
            	rHM.put("", (Vector)tV.clone());
            }
        }
        catch (Exception getreso)
        {
            getreso.printStackTrace();
        }

        //Set the rows
        try
        {
            Vector rowsV = new Vector(1,1);
            // Always returns one row, even when the read failed: the map, possibly empty, and the
            // error string.
            rowsV.addElement(rHM);
            rowsV.addElement(errorS);
            mschedPD.addRow((Vector)rowsV.clone());
            rowsV = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //Return the data
        return mschedPD;
    }

    /**
     * Private routine returns the dow for a section based on the MSched record.
     * @param resoinfoHM = HashMap containing the MSched record
     * @param districtS = String for the district
     * @param schoolS = String for the school
     * @param secS = String for the section
     */
    private Vector getMSchedSectionInfo(HashMap resoinfoHM, String districtS, String schoolS, String secS)
    {
        Vector rV = new Vector(1,1);
        String dowS = "";
        try
        {
            // A missing key, an empty entry or an exception all end in the "MTWRF" default below.
            if (resoinfoHM.containsKey(districtS+schoolS+secS))
            {
                //Get vector
                Vector tV = (Vector)resoinfoHM.get(districtS+schoolS+secS);

                //Check if not null
                if (tV == null)
                {
                    tV = new Vector(1,1);
                }

                //Loop
                if (tV.size() > 0)
                {
                    //Get vals
                    String monS = StringUtil.scrub(tV.elementAt(0).toString());
                    String tueS = StringUtil.scrub(tV.elementAt(1).toString());
                    String wedS = StringUtil.scrub(tV.elementAt(2).toString());
                    String thuS = StringUtil.scrub(tV.elementAt(3).toString());
                    String friS = StringUtil.scrub(tV.elementAt(4).toString());
                    String satS = StringUtil.scrub(tV.elementAt(5).toString());
                    String gradeS = StringUtil.scrub(tV.elementAt(9).toString());

                    //Check dow
                    if (monS.equalsIgnoreCase("Y"))
                    {
                        // Letters are added in week order, M T W R F S for Monday to Saturday
                        // flagged "Y" in any case. Flags on Monday, Wednesday and Friday give
                        // "MWF".
                        dowS = "M";
                    }
                    if (tueS.equalsIgnoreCase("Y"))
                    {
                        if (!dowS.equals(""))
                        {
                            dowS = dowS+"T";
                        }
                        else
                        {
                            dowS = "T";
                        }
                    }
                    if (wedS.equalsIgnoreCase("Y"))
                    {
                        if (!dowS.equals(""))
                        {
                            dowS = dowS+"W";
                        }
                        else
                        {
                            dowS = "W";
                        }
                    }
                    if (thuS.equalsIgnoreCase("Y"))
                    {
                        if (!dowS.equals(""))
                        {
                            dowS = dowS+"R";
                        }
                        else
                        {
                            dowS = "R";
                        }
                    }
                    if (friS.equalsIgnoreCase("Y"))
                    {
                        if (!dowS.equals(""))
                        {
                            dowS = dowS+"F";
                        }
                        else
                        {
                            dowS = "F";
                        }
                    }
                    if (satS.equalsIgnoreCase("Y"))
                    {
                        if (!dowS.equals(""))
                        {
                            dowS = dowS+"S";
                        }
                        else
                        {
                            dowS = "S";
                        }
                    }
                }
            }
        }
        catch (Exception getdow)
        {
            getdow.printStackTrace();
            dowS = "MTWRF";
        }

        //Default to the full week
        if (dowS.equals(""))
        {
            // The default covers Monday to Friday only; Saturday appears only when flagged.
            dowS = "MTWRF";
        }

        //Add it
        rV.addElement(dowS);

        //Return the data
        return rV;
    }

    /**
     * Routine to retrieve the number of class periods
     * for a section from the MSched record.
     * @param districtS = String for the district
     * @param schoolS = String for the school
     * @param sectionS = String for the section
     * @param resoinfoHM = HashMap containing the MSched record
     */
    private String getNumberClassPeriods(String districtS, String schoolS,
                                    String sectionS, HashMap resoinfoHM)
    {
        // Reads index 7 of the MSched entry, or "1" when the section has no entry. The stored
        // value is returned without a number check.
        String nperiodsS = "1";
        try
        {
            if (resoinfoHM.containsKey(districtS+schoolS+sectionS))
            {
                //Get vector
                Vector tV = (Vector)resoinfoHM.get(districtS+schoolS+sectionS);

                //Check if not null
                if (tV == null)
                {
                    tV = new Vector(1,1);
                }

                //Loop
                if (tV.size() > 0)
                {
                    //Get vals
                    nperiodsS = StringUtil.scrub(tV.elementAt(7).toString());
                }
            }
        }
        catch (Exception getpds)
        {
            getpds.printStackTrace();
        }

        //Return the data
        return nperiodsS;
    }

    /**
     * Routine to load a scBlockRecord from the passed resultset, extracts only the data
     * from the scBlockRecord columns plus the load for the block's semester.
     * @param rs = Block record result set
     */
    public scBlockRecord loadPrintBlockRecord(ResultSet rs, PCLDataLink pcl) throws Exception
    {
        scBlockRecord temp = new scBlockRecord();

        if (rs != null)
        {
            // A missing block column throws out of this method. A missing regp column is caught
            // below and leaves the load unset.
            temp.setBlockyear(rs.getString("blyear"));
            temp.setBlockdistrict(rs.getString("bldistrict"));
            temp.setBlockschool(rs.getString("blschool"));
            temp.setBlockno(rs.getString("blno"));
            temp.setBlockcorpd(rs.getString("blcorpd"));
            temp.setBlockroom(rs.getString("blroom"));
            temp.setBlockcorgp(rs.getString("blcorgp"));
            temp.setBlocktea(rs.getString("bltea"));
            temp.setBlockhroom(rs.getString("blhroom"));
            temp.setBlockhrtea(rs.getString("blhrtea"));
            temp.setBlockhrgrade(rs.getString("blhrgrade"));
            temp.setBlockdow(rs.getString("bldow"));
            temp.setBlocknotes(rs.getString("blnotes"));

            //Get load
            String loadS = "0";
            // Semester stays 0 when blcorgp is empty or not a number. That matches no case in the
            // switch, so the load is "0".
            int semesterI = 0;
            try
            {
                //Get semester
                try
                {
                    String semS = StringUtil.scrub(temp.getBlockcorgp());
                    if (!semS.equals(""))
                    {
                        semesterI = Integer.parseInt(semS);
                    }
                }
                catch (Exception getsem)
                {
                    getsem.printStackTrace();
                }

                //Set the load
                switch (semesterI)
                {
                    case 1:
                        //Get load
                        loadS = StringUtil.scrub(rs.getString("regp1"));
                        break;
                    case 2:
                        //Get load
                        loadS = StringUtil.scrub(rs.getString("regp2"));
                        break;
                    case 3:
                        //Get load
                        loadS = StringUtil.scrub(rs.getString("regp3"));
                        break;
                    case 4:
                        //Get load
                        loadS = StringUtil.scrub(rs.getString("regp4"));
                        break;
                }

                //Test
                if (loadS.equals(""))
                {
                    loadS = "0";
                }

                //Set it
                temp.setBlockload(loadS);
            }
            catch (Exception getload)
            {
                getload.printStackTrace();
            }

            //Course, section and dow
            temp.setBlockcor(rs.getString("blcor"));
            // Course and section are set after the load. The caller skips rows whose section is
            // empty.
            temp.setBlockresec(rs.getString("blresec"));
            temp.setBlockdow(rs.getString("bldow"));
        }

        //Return loaded block record
        return temp;
    }

    private String getVersion()
    {
        return "v07.07.15.1 MLM";
    }
}
