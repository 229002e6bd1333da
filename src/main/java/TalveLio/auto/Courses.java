package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.scSchedMaintUtility;

import com.belbetec.PamsDataTypes.Types.courseRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class holds the course rows for one district and school in a vector sorted by first
 * character, together with an index from each upper-case first character to that character's start
 * and exclusive end in the vector.
 */
public class Courses
{
	/**
	* Constructor.  Loads the course records.
	* @param inHM
	* @param dlink
	*/
	public Courses(HashMap inHM, PCLDataLink dlink)
	{
		super();
		// The records and the index are filled during construction. A failed load leaves both
		// empty, and the lookups then return nothing.
		load(inHM, dlink);
	}

	private HashMap cnamesNdxHM = new HashMap(); 	//{
								//	Loaded by the load() method.  The upper-case
								//	first character of the course name is used as
								//	the key and each value is a Vector holding the
								//	starting and ending positions of the courses
								//	with that first character in the records vector,
								//	so a search only has to look between those two
								//	positions.
								//}

	private String countryS = "US";

	/**
	* Finds the course named by 'cocorlocal' for the grade 'cogdfrom' that
	* belongs to the given school, to no school or to track 700.  If none
	* is found, getCourseNoSchool() is used.
	* @param inHM
	* @param school
	* @return crsRecord
	*/
	public crsRecord getCourse(HashMap inHM, String school)
	{
		secAdd SA = (secAdd)inHM.get("secAdd");
		
		try
		{
			
			// A null school is treated as blank, so only blank or "700" schools can match it.
			if (school == null) { school = ""; }
			school = school.trim();
			
			String cocorlocal = (String)inHM.get("cocorlocal"); cocorlocal = StringUtil.scrub(cocorlocal);
			int crsgdI = 0; String cogdfromS = (String)inHM.get("cogdfrom"); cogdfromS = StringUtil.scrub(cogdfromS);
			// A missing or non-numeric grade is treated as 0.
			try { crsgdI = Integer.parseInt(cogdfromS); }
			catch (NumberFormatException e) { crsgdI = 0; }
			
			// setRecords accepts null, so the vector is recreated before its size is read.
			if (getRecords() == null) { setRecords(new Vector(1,1)); }
			
			int startposI = 0; int endposI = getRecords().size();
			
			// The following try-catch is used to optimize the loop and prevent
			// a search on the entire records vector.
			try
			{
				startposI = getStartCourseNameLoc(cocorlocal, SA);
				endposI = getEndCourseNameLoc(cocorlocal, SA);
				// A negative position means the first character is not in the index, so the search
				// falls back to the full vector.
				if (startposI < 0) { startposI = 0; }
				if (endposI < 0) { endposI = getRecords().size(); }
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.getCourse", e.getMessage() + ".  Problem the getting the starting or ending vector position for the course fetch.", e.getStackTrace()); }
			}
			
			for (int i = startposI; i < endposI; i++)
			{
				crsRecord c = getCourseRecord(i);
				boolean isProperGrade = false;
				String corlocal = c.getCocorlocal(); corlocal = StringUtil.scrub(corlocal);				
				String coschool = c.getCoschool(); coschool = StringUtil.scrub(coschool);
				
				// A course matches when the name matches regardless of case, the school is the
				// caller's own, blank or "700", and the grade is equal.
				if (corlocal.equalsIgnoreCase(cocorlocal) && (coschool.equalsIgnoreCase(school) || coschool.equals("") || coschool.equals("700")))
				{
					// A record with a blank or non-numeric grade is skipped and the search goes on.
					try { isProperGrade = (Integer.parseInt(c.getCogdfrom()) == crsgdI); }
					catch (NumberFormatException e) { isProperGrade = false; }
					if (isProperGrade)
					{
						return c;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.getCourse", e.getMessage() + ".  Problem getting the 'course'.", e.getStackTrace()); }
		}

		// The course was never found, keep looking...
		return getCourseNoSchool(inHM);
	}

	/**
	* Use this method when the normal course lookup fails.  The school
	* is ignored and the grade is matched against the country's lowest
	* high school grade.
	* @param inHM
	* @return crsRecord, or null if not found
	*/
	public crsRecord getCourseNoSchool(HashMap inHM)
	{
		secAdd SA = null;
		
		try
		{
			SA = (secAdd)inHM.get("secAdd");
			
			if (getRecords() == null) { setRecords(new Vector(1,1)); }
						
			int lowhsgradeI = 8;		//	The true low HS grade minus 1
			int truelowhsgradeI = 9;	//	(except for TH).
			
			// Look up the low high school grade for the country.
			try
			{
				scSchedMaintUtility sutil = new scSchedMaintUtility();
				
				// Note:  mapSponsorGradeLevels returns a HashMap in its first row
				HashMap cgdsHM = (HashMap)sutil.mapSponsorGradeLevels(getCountry()).get_ROWS().elementAt(0);
				
				String lowgradeS = (String)((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(getCountry()).get_ROWS().elementAt(0).toString().trim())).elementAt(0);

				sutil = null;
				cgdsHM = null;
								
				// For every country except TH, the cut-off is one below the country's lowest high
				// school grade. Example: a lowest grade of 9 gives 8. If the lookup fails or is
				// blank, the defaults of 8 and 9 stay in place.
				if (!lowgradeS.equals("")) { truelowhsgradeI = Integer.parseInt(lowgradeS); lowhsgradeI = truelowhsgradeI; if (!getCountry().equals("TH")) { lowhsgradeI--; } }
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
									
			// A missing or non-numeric grade throws here, and the method then returns null.
			int stugradeI = Integer.parseInt((String)inHM.get("cogdfrom"));
			
			String cocorlocal = (String)inHM.get("cocorlocal"); cocorlocal = StringUtil.scrub(cocorlocal);
			
			int startposI = 0; int endposI = getRecords().size();
			
			// The following try-catch is used to optimize the loop and prevent
			// a search on the entire records vector.
			try
			{
				startposI = getStartCourseNameLoc(cocorlocal, SA);
				endposI = getEndCourseNameLoc(cocorlocal, SA);
				if (startposI < 0) { startposI = 0; }
				if (endposI < 0) { endposI = getRecords().size(); }
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.getCourseNoSchool", e.getMessage() + ".  Problem the getting the starting or ending vector position for the course fetch.", e.getStackTrace()); }
			}
			
			for (int i = startposI; i < endposI; i++)
			{
				crsRecord c = getCourseRecord(i);
				boolean isProperGrade = false;
				String corlocal = c.getCocorlocal(); corlocal = StringUtil.scrub(corlocal);
				
				if (corlocal.equalsIgnoreCase(cocorlocal))
				{
					// With a cut-off of 8, a student grade of 10 matches the first course graded 9
					// or above, a grade of 6 needs an exact match, and a grade of 8 matches the
					// first course graded 8 or above.
					try {
					if (stugradeI > lowhsgradeI)
					{
						isProperGrade = (Integer.parseInt(c.getCogdfrom()) > lowhsgradeI);
					}
					else if (stugradeI < lowhsgradeI)
					{
						isProperGrade = (Integer.parseInt(c.getCogdfrom()) == stugradeI);
					}
					else
					{
						isProperGrade = (Integer.parseInt(c.getCogdfrom()) > (lowhsgradeI-1));
					}
					} catch (NumberFormatException e) { isProperGrade = false; }
					 
					if (isProperGrade)
					{
						return c;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.getCourseNoSchool", e.getMessage() + ".  Problem getting the course without using the 'school'.", e.getStackTrace()); }
		}

		// The course was never found, no longer keep looking...
		return null;
	}


	//#####################################################################	
	// Loads the course records for the district and school and builds
	// the first character index (cnamesNdxHM).
	//#####################################################################
	public void load(HashMap inHM, PCLDataLink dlink)
	{
		secAdd SA = null;
		
		try
		{
			SA = (secAdd)inHM.get("secAdd");
			// The "debug" key must be present in inHM; if it is missing, the whole load is
			// abandoned in the outer catch and no records are loaded.
			boolean DEBUG = Boolean.parseBoolean(inHM.get("debug").toString());
			String districtS = (String)inHM.get("district");
			String schoolS = (String)inHM.get("school");
			
			districtS = StringUtil.scrub(districtS);
			schoolS = StringUtil.scrub(schoolS);

			// Escape quotes so the values can't break out of the SQL literals
			districtS = districtS.replace("'", "''");
			schoolS = schoolS.replace("'", "''");
						
			// Rows are ordered by the first character of the course name so that all courses
			// sharing a first character sit next to each other in the records vector; the
			// first-character index built below depends on that order. Grades 88 and 99, comments
			// containing O and blank course names are left out.
			String sql = 	"Select substring(cocorlocal,1,1) as c1,* from courses where " + 
							"(not cocomm like '%O%' or cocomm is null) and " +
							"(codistrict='" + districtS + "' or codistrict is null or codistrict='') " +
							"and cogdfrom !='88' and cogdfrom != '99' and (coschool is null or coschool ='' or " +
							"coschool='700' or coschool='" + schoolS + "') " + 
							" and (cocorlocal is not null and trim(cocorlocal)<>'') " + "order by c1";
			
			ResultSet rs = dlink.executeQuery(sql, false);
			// The row count is taken by moving to the last row and back, so dlink must return a
			// result set that can scroll backwards.
			rs.last();
			int size = rs.getRow();

			rs.beforeFirst();
			String lastcharS = "";
			int posI = -1;
			int currrowI = -1;
			
			while (rs.next())
			{
				try
				{
					crsRecord rec = new crsRecord(rs);
					
					// A blank semester count is derived from the credit: .5 gives 1, 1 gives 2 and
					// 2 gives 4. Any other credit leaves it blank.
					if(rec.getCosemesters() == null || rec.getCosemesters().length() == 0 || rec.getCosemesters().trim().equals("")){
						// Default the semesters from the credit
						if (rec.getCocredit().equals(".5"))
							rec.setCosemesters("1");
						else if (rec.getCocredit().equals("1"))
							rec.setCosemesters("2");
						else if (rec.getCocredit().equals("2"))
							rec.setCosemesters("4");
					}
					
					if (DEBUG)
					{
						System.out.println("<CS ADDING>" + rec.getCocorlocal() + ": Credit: " + rec.getCocredit() + " Grade: " + rec.getCogdfrom());
					}
					
					addCourseRecord(rec);
					
					String courseFCharS = StringUtil.scrub(rec.getCocorlocal());

					try
					{
						if (!courseFCharS.equals(""))
						{
							courseFCharS = courseFCharS.substring(0, 1);
							courseFCharS = courseFCharS.toUpperCase();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// posI must advance once for every record added above so that it stays equal
					// to that record's position in the records vector.
					posI++;
					currrowI = rs.getRow();
					
					// A new first character starts a new index entry. Example: sorted names Art,
					// Alg, Bio give A = [0, 2] and B = [2, 3], so the stored end is one past the
					// last matching position.
					if (!courseFCharS.equals(lastcharS))
					{
						try
						{
							// The first position (0) is the vector position the
							// courses start at and the second position is
							// where they end.
							Vector iV = new Vector(1,1);
							
							if (getcnamesNdxHM().containsKey(courseFCharS))
							{
								iV = (Vector)getcnamesNdxHM().get(courseFCharS);
							}
							else
							{
								// Both slots start empty. An end that is never filled in cannot be
								// parsed, so getEndCourseNameLoc returns -1 and callers then
								// search to the end of the vector.
								iV.addElement("");
								iV.addElement("");
							}
							
							// Set the starting position for the key
							iV.setElementAt(posI, 0);
							
							// Store a copy so each key keeps its own positions.
							getcnamesNdxHM().put(courseFCharS, (Vector)iV.clone());
							
							// This code sets the ending position
							// of the previous key.
							if (!lastcharS.equals(""))
							{
								//	Retrieve the previous positions Vector from the HashMap
								Vector lastposV = (Vector)getcnamesNdxHM().get(lastcharS);
								// The previous key ends where this one starts, which keeps the end
								// position exclusive.
								lastposV.setElementAt(posI, 1);
								getcnamesNdxHM().put(lastcharS, (Vector)lastposV.clone());
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
							if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.load", e.getMessage() + ".  Problem storing the positions for courses.", e.getStackTrace()); }
						} // END try/catch

					} // END IF
					
					// Set the variable for next iteration
					lastcharS = courseFCharS;
					
					// If it's the last record, set the ending position for its
					// key and store the vector back in the HashMap.
					if (posI == (size-1))
					{
						try
						{
							Vector iV = new Vector(1,1);
							
							if (getcnamesNdxHM().containsKey(courseFCharS))
							{
								iV = (Vector)getcnamesNdxHM().get(courseFCharS);
								iV.setElementAt(size, 1);
							}
							else
							{
								iV.addElement(posI);
								iV.addElement(size);
							}
							
							getcnamesNdxHM().put(courseFCharS, (Vector)iV.clone());
						}
						catch (Exception e)
						{
							e.printStackTrace();
							if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.load", e.getMessage() + ".  Problem storing the position for the last course record.", e.getStackTrace()); }
						} // END try/catch
					} // END if (posI == (size-1))
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			} // END WHILE
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.load", e.getMessage() + ".  Problem loading the course records.", e.getStackTrace()); }
		}
	} // END load()


	/**
	* Determines only if the course name 'corlocal' exists in this
	* object's list of course records.
	* @param inHM
	* @return boolean
	*/
	public boolean courseExists(HashMap inHM)
	{
		secAdd SA = null;
		
		String tempS = "";
		
		try
		{
			// This method reads the key "corlocal", not "cocorlocal" as the other lookups do.
			String corlocal = (String)inHM.get("corlocal");
			corlocal = StringUtil.scrub(corlocal);
			tempS = corlocal;
			
			if (getRecords() == null) { setRecords(new Vector(1,1)); }
			
			SA = (secAdd)inHM.get("secAdd");
			
			int startposI = 0; int endposI = getRecords().size();
			
			// The following try-catch is used to optimize the loop and prevent
			// a search on the entire records vector.
			try
			{
				startposI = getStartCourseNameLoc(corlocal, SA);
				endposI = getEndCourseNameLoc(corlocal, SA);
				if (startposI < 0) { startposI = 0; }
				if (endposI < 0) { endposI = getRecords().size(); }
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.courseExists", e.getMessage() + ".  Problem the getting the starting or ending vector position for the course fetch.", e.getStackTrace()); }
			}
			
			for (int i = startposI; i < endposI; i++)
			{
				crsRecord c1 = getCourseRecord(i);
				
				// Record names are only trimmed here before they are compared, not scrubbed.
				if (c1.getCocorlocal().trim().equalsIgnoreCase(corlocal))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.courseExists", e.getMessage() + ".  Problem found while testing to determine if a course exists.", e.getStackTrace()); }
		}

		return false;
	}


	/**
	* Counts the offerings of the supplied course in the MasterSchedule
	* object and stores the count in the matching course record here.
	*/
	public void setOfferings(HashMap inHM)
	{
		int offeringsI = 0;
		
		secAdd SA = null;
		
		try
		{
			MasterSchedule mast = (MasterSchedule)inHM.get("MasterSchedule");
			SA =(secAdd)inHM.get("secAdd");
			crsRecord crsRec = (crsRecord)inHM.get("crsRecord");
			// If no course record is supplied, the method returns without counting.
			if (crsRec == null) { return; }
			String corlocal = crsRec.getCocorlocal(); corlocal = StringUtil.scrub(corlocal);
			
			offeringsI = mast.countOfferings(corlocal);
			crsRec.setOfferings(offeringsI);
			// The updated record replaces the stored record with the same record number. If no
			// stored record matches, nothing is stored.
			setCourseRecordByRecordNumber(crsRec, SA);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.setOfferings", e.getMessage() + ".  Problem setting the number of offerings for a course.", e.getStackTrace()); }
		}
	}


	private Vector records = new Vector(1, 1);

	public Vector getRecords() { return records; }
	public void setRecords(Vector v) { records = v; }

	public void addCourseRecord(crsRecord crec)
	{
		records.addElement(crec);
	}

	/**
	 * This is an inner class, so a record can only be created through a Courses instance.
	 */
	public class crsRecord extends courseRecord
	{
		int _offerings = 0;
		/**
		 * The master resource set is transient, so Java serialization leaves it out.
		 */
		transient ResourceSet _mastRecords;

		// Constructor
		public crsRecord() { super(); }
		/**
		 * Fields are copied from the current row only. The cursor must already be positioned on
		 * that row.
		 */
		public crsRecord(ResultSet rs) { loadCourseRecord(rs); }


		/**
		* Return the number of offerings the course has.
		*/
		public int getOfferings()
		{
			return _offerings;
		}


		/**
		* Set the offerings for this course.
		* @param _inofferings
		*/
		public void setOfferings(int _inofferings)
		{
			_offerings = _inofferings;
		}

		/**
		* Return this object.
		* @return
		*/
		public crsRecord getCrsRecord()
		{
			return this;
		}

		/**
		* Stores a reference to the master records resource set.
		* @param inset
		*/
		public void setResourceSet(ResourceSet inset)
		{
			_mastRecords = inset;
		}

		/**
		* @return
		*/
		public ResourceSet getResourceSet()
		{
			return _mastRecords;
		}


		/**
		*Loads the record with information from the current ResultSet row.
		*Every field is passed through StringUtil.scrub().
		*/
		public void loadCourseRecord(ResultSet rs)
		{
			// Fields are filled in the order listed. If one column fails to read, the fields after
			// it keep their defaults and the error is only printed.
			try
			{
				setCochar0(StringUtil.scrub(rs.getString("cochar0")));
				setCochar1(StringUtil.scrub(rs.getString("cochar1")));
				setCochar2(StringUtil.scrub(rs.getString("cochar2")));
				setCochar3(StringUtil.scrub(rs.getString("cochar3")));
				setCochar4(StringUtil.scrub(rs.getString("cochar4")));
				setCochar5(StringUtil.scrub(rs.getString("cochar5")));
				setCochar6(StringUtil.scrub(rs.getString("cochar6")));
				setCochar7(StringUtil.scrub(rs.getString("cochar7")));
				setCochar8(StringUtil.scrub(rs.getString("cochar8")));
				setCochar9(StringUtil.scrub(rs.getString("cochar9")));

				setCocomm(StringUtil.scrub(rs.getString("cocomm")));
				setCocorcode(StringUtil.scrub(rs.getString("cocorcode")));
				setCocorlocal(StringUtil.scrub(rs.getString("cocorlocal")));
				setCocorlocalnum(StringUtil.scrub(rs.getString("cocorlocalnum")));
				setCocorstate(StringUtil.scrub(rs.getString("cocorstate")));
				setCocredit(StringUtil.scrub(rs.getString("cocredit")));
				setCodistrict(StringUtil.scrub(rs.getString("codistrict")));
				setCoduelcr(StringUtil.scrub(rs.getString("coduelcr")));

				setCofloat1(StringUtil.scrub(rs.getString("cofloat1")));
				setCofloat2(StringUtil.scrub(rs.getString("cofloat2")));
				setCofloat3(StringUtil.scrub(rs.getString("cofloat3")));
				setCofloat4(StringUtil.scrub(rs.getString("cofloat4")));
				setCofloat5(StringUtil.scrub(rs.getString("cofloat5")));
				setCofloat6(StringUtil.scrub(rs.getString("cofloat6")));
				setCofloat7(StringUtil.scrub(rs.getString("cofloat7")));
				setCofloat8(StringUtil.scrub(rs.getString("cofloat8")));
				setCofloat9(StringUtil.scrub(rs.getString("cofloat9")));

				setCogdfrom(StringUtil.scrub(rs.getString("cogdfrom")));
				setCogroup(StringUtil.scrub(rs.getString("cogroup")));
				setCoperiods(StringUtil.scrub(rs.getString("coperiods")));
				setCoprereq1(StringUtil.scrub(rs.getString("coprereq1")));
				setCoprereq2(StringUtil.scrub(rs.getString("coprereq2")));
				setCoprereq3(StringUtil.scrub(rs.getString("coprereq3")));
				setCoprereq4(StringUtil.scrub(rs.getString("coprereq4")));
				setCoschool(StringUtil.scrub(rs.getString("coschool")));
				setCosemesters(StringUtil.scrub(rs.getString("cosemesters")));
				setCostd(StringUtil.scrub(rs.getString("costd")));
				setRecnum(StringUtil.scrub(rs.getString("recnum")));
				setCouuid(StringUtil.scrub(rs.getString("couuid")));

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		} // END loadCourseRecord()

	} // END crsRecord (nested class)


	/**
	* Returns the course record at the given position of the records vector.
	* @return - crsRecord
	*/
	public crsRecord getCourseRecord(int indexI)
	{
		return (crsRecord)getRecords().get(indexI);
	}

	/**
	* Replaces the course record at the given position of the records vector.
	* @param incrsrec
	* @param indexI
	*/
	public void setCourseRecord(crsRecord incrsrec, int indexI)
	{
		records.setElementAt(incrsrec, indexI);
	}


	/**
	* Replaces the stored course record that has the same record number
	* as the supplied one.
	* @param incrsrec
	* @param SA
	*/
	public void setCourseRecordByRecordNumber(crsRecord incrsrec, secAdd SA)
	{
		try
		{
			int startposI = 0; int endposI = getRecords().size(); String cnameS = "";

			try
			{
				cnameS = incrsrec.getCocorlocal();
				cnameS = StringUtil.scrub(cnameS);
				
				// With a blank name the whole vector is searched.
				if (!cnameS.equals(""))
				{
					startposI = getStartCourseNameLoc(cnameS, SA);
					endposI = getEndCourseNameLoc(cnameS, SA);
					if (startposI < 0) { startposI = 0; }
					if (endposI < 0) { endposI = getRecords().size(); }
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.setCourseRecordByRecordNumber", e.getMessage() + ".  Problem the getting the starting or ending vector position for the course fetch.", e.getStackTrace()); }
			}

			for (int i = startposI; i < endposI; i++)
			{
				crsRecord crsRec = getCourseRecord(i);
				// Only the first record with an equal record number is replaced.
				if (crsRec.getRecnum().trim().equals(incrsrec.getRecnum().trim()))
				{
					setCourseRecord(incrsrec, i);
					return;
				} // END if
			} // END for

		} // END try
		catch (Exception e)
		{
			e.printStackTrace();
		} // END try/catch


	} // END setCourseRecordByRecordNumber()


	/**
	* Returns the first character index of the records vector.
	* @return
	*/
	public HashMap getcnamesNdxHM()
	{
		return cnamesNdxHM;
	}

	public void setcnamesNdxHM(HashMap incnamesNdxHM)
	{
		cnamesNdxHM = incnamesNdxHM;
	}


	/**
	* This method is used to obtain the beginning location in the records
	* Vector for the courses starting with the same character as the
	* supplied name.  This information is stored in the HashMap cnamesNdxHM.
	*
	* @param coursenameS
	* @return int -- -1 if no location is known
	* @throws Exception
	*/
	public int getStartCourseNameLoc(String coursenameS, secAdd SA) throws Exception
	{
		int sposI = -1;

		try
		{
			coursenameS = StringUtil.scrub(coursenameS);
			// An empty name makes substring throw, and the catch then returns -1. A name that
			// starts with a space trims to empty and also gives -1.
			String scharS = coursenameS.substring(0, 1).toUpperCase();
			scharS = scharS.trim();

			if (!scharS.isEmpty() && getcnamesNdxHM().containsKey(scharS))
			{
				sposI = Integer.parseInt(((Vector)getcnamesNdxHM().get(scharS)).elementAt(0).toString());
			}
		}
		catch (Exception e)
		{
			System.out.println(); System.out.println("ERROR 'getStartCourseNameLoc' ... IN coursenameS WAS:  " + coursenameS ); System.out.println();
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.getStartCourseNameLoc", e.getMessage() + ".  Problem the getting the starting or ending vector position for the course fetch.", e.getStackTrace()); }
		}

		return sposI;
	} // END getStartCourseNameLoc()


	/**
	* This method is used to obtain the ending location in the records
	* Vector for the courses starting with the same character as the
	* supplied name.  This information is stored in the HashMap cnamesNdxHM.
	*
	* @param coursenameS
	* @return int -- -1 if no location is known
	* @throws Exception
	*/
	public int getEndCourseNameLoc(String coursenameS, secAdd SA) throws Exception
	{
		int eposI = -1;

		try
		{
			coursenameS = StringUtil.scrub(coursenameS);
			// This follows the same rules as getStartCourseNameLoc, but it returns the exclusive
			// end position.
			String scharS = coursenameS.substring(0, 1).toUpperCase();
			scharS = scharS.trim();

			if (!scharS.isEmpty() && getcnamesNdxHM().containsKey(scharS))
			{
				eposI = Integer.parseInt(((Vector)getcnamesNdxHM().get(scharS)).elementAt(1).toString());
			}

		}
		catch (Exception e)
		{
			System.out.println(); System.out.println("ERROR 'getEndCourseNameLoc' ... IN coursenameS WAS:  " + coursenameS); System.out.println();
			e.printStackTrace();
			if (SA != null) { miscLogFile.logStackTrace(SA.getUserName(), "Courses.getEndCourseNameLoc", e.getMessage() + ".  Problem the getting the starting or ending vector position for the course fetch.", e.getStackTrace()); }
		}

		return eposI;
	} // END getEndCourseNameLoc()

	public void setCountry(String incountryS) throws Exception
	{
		try
		{
			countryS = incountryS;
			countryS = StringUtil.scrub(countryS);

			// A country that scrubs to blank falls back to "US", which is also the initial value.
			if (countryS.equals("")) { countryS = "US"; }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getCountry() throws Exception
	{
		return countryS;
	}

} // Courses
