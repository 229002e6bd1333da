/*
 * Builds a two-step import of teacher schedule records from a comma-separated file. The caller
 * picks the step through the "makecall" key of makeCalls. createTableVector reads the file and
 * keeps rows whose school appears in the sponsor table for the year and district. It joins each
 * kept row to a personnel name and ID by SSN and to the one course with code '999998', then
 * returns a preview table that carries an error text per row. insertRecords takes such rows back
 * under "infoVector" and creates a resource record for each row through reMastEditorLogic, unless
 * a record already exists. Each call builds its own PCLDataLink over the given connection, so no
 * state is kept between calls.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.personnel.PCLPersonnelFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reImportItenerateTeachersLogic
{
	public reImportItenerateTeachersLogic ()
	{
		System.out.println ();
		System.out.println ("IN reImportItenerateTeachersLogic - version is:  04.22.14.1");
		System.out.println ();
	}


	/**
	 * Dispatches on the trimmed "makecall" value to createTableVector, getClassPeriods or
	 * insertRecords. A missing key or any other name returns the empty PamsData made on the first
	 * line.
	 */
	public PamsData makeCalls (HashMap param, Connection inconn) throws Exception
	{
		PamsData pd = new PamsData ();
		PCLDataLink dlink = new PCLDataLink (inconn);

		if (param.containsKey ("makecall"))
		{
			String methodS = param.get ("makecall").toString ();
			if (methodS == null) methodS = "";
			methodS = methodS.trim ();

			if (methodS.equals ("createTableVector"))
			{
				pd = createTableVector (param, dlink);
			}
			else if (methodS.equals ("getClassPeriods"))
			{
				pd = getClassPeriods (dlink);
			}
			else if (methodS.equals ("insertRecords"))
			{
				pd = insertRecords (param, dlink);
			}
		}

		dlink = null;
		return pd;
	}





	/**
	 * Returns a PamsData with headers "data vector" and "error". Slot 0 holds the overall error
	 * text, which stays empty unless an exception escapes the inner handlers; slot 1 holds the
	 * list of rows. Each row has 16 entries: a Boolean flag, 14 columns (DIST through Q4) and the
	 * row's error text. Rows built before an exception are kept, because infoV is filled in place.
	 */
	public PamsData createTableVector (HashMap inHM, PCLDataLink dlink)
	{
		Vector headV = new Vector (1, 1);
		Vector infoV = new Vector (1, 1);
		Vector dataV = new Vector (1, 1);
		String allerrorS = "";
		String errorS = "";

		try
		{
				// get values from the hashmap first
			String fileS = "";
			String schoolYearS = "";
			String districtS = "";
			String classpdS = "";
			String semestersS = "";

			try
			{
				if (inHM.containsKey ("schoolyear"))
				{
					schoolYearS = inHM.get ("schoolyear").toString ();
					if (schoolYearS == null) schoolYearS = "";
					schoolYearS = schoolYearS.trim ();
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}

			try
			{
				if (inHM.containsKey ("district"))
				{
					districtS = inHM.get ("district").toString ();
					if (districtS == null) districtS = "";
					districtS = districtS.trim ();
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}

			// Left-pads a non-empty district with zeros to three characters, so "7" becomes "007"
			// before it is used as a query parameter for sponsors, personnel and courses.
			if (! districtS.equals ("")) while (districtS.length () < 3) districtS = "0" + districtS;

			Vector validschV = getSchools (schoolYearS, districtS, dlink);
			if (validschV == null) validschV = new Vector (1, 1);
			// With no sponsor schools the file is never opened, and the result is a single row
			// whose flag is false and whose last entry is the message.
			if (validschV.isEmpty ())
			{
					// no schools found in the sponsor file
				Vector rowV = new Vector (1, 1);
				rowV.addElement (new Boolean (false));	// VALID
				rowV.addElement ("");	// DIST
				rowV.addElement ("");	// SCH
				rowV.addElement ("");	// TEACHER
				rowV.addElement ("");	// SSN
				rowV.addElement ("");	// TEACHER ID
				rowV.addElement ("");	// OBJFUNCT
				rowV.addElement ("");	// COURSE NAME
				rowV.addElement ("");	// GD
				rowV.addElement ("");	// ROOM
				rowV.addElement ("");	// PD
				rowV.addElement ("");	// Q1
				rowV.addElement ("");	// Q2
				rowV.addElement ("");	// Q3
				rowV.addElement ("");	// Q4
				rowV.addElement ("NO SCHOOLS FOUND IN THE SPONSOR FILE");
				infoV.addElement ((Vector) rowV.clone ());
				rowV = null;
			}
			else
			{
				try
				{
					if (inHM.containsKey ("classperiod"))
					{
						classpdS = inHM.get ("classperiod").toString ();
						if (classpdS == null) classpdS = "";
						classpdS = classpdS.trim ();
					}
				} catch (Exception gval)
				{
					gval.printStackTrace ();
				}

				// Defaults the period to "01" and adds at most one zero, so "3" becomes "03" while
				// "123" is left as it is.
				if (classpdS.equals ("")) classpdS = "01";
				if (classpdS.length () < 2) classpdS = "0" + classpdS;

				try
				{
					if (inHM.containsKey ("semesters"))
					{
						semestersS = inHM.get ("semesters").toString ();
						if (semestersS == null) semestersS = "";
						semestersS = semestersS.trim ();
					}
				} catch (Exception gval)
				{
					gval.printStackTrace ();
				}

				// With no "semesters" value, quarters 1 and 2 are marked; see the digit test
				// further down.
				if (semestersS.equals ("")) semestersS = "1,2";

				try
				{
						// the filename
					if (inHM.containsKey ("importpath"))
					{
						// A missing "importpath" leaves the name empty, so the FileReader below
						// throws. The outer catch then sets the overall error, and the row list
						// ends up holding one empty row.
						fileS = inHM.get ("importpath").toString ();
						if (fileS == null)
							fileS = "";
						fileS = fileS.trim ();
					}
				} catch (Exception gfilename)
				{
					gfilename.printStackTrace ();
				}

				// Maps each personnel SSN of the district to a two-element vector holding the
				// display name and the staff ID; see readEmpInfo.
				HashMap teainfoHM = readEmpInfo (dlink, districtS);
				if (teainfoHM == null) teainfoHM = new HashMap ();
				PCLPersonnelFunctions pfuncts = new PCLPersonnelFunctions (dlink.getConnection ());

				int cntrI = 0;
				FileReader fr = new FileReader (fileS);
				BufferedReader br = new BufferedReader (fr);
				String line = "";
				PCLPamsTokenizer inputTokenizer = null;

					// now get the course that will be used
				HashMap crsHMap = new HashMap ();
				String coursenameS = "";
				String coursegdS = "";
				try
				{
					// get999998Course stores a two-element vector (name, grade) under "infoHMap"
					// in the map it is given, and this code takes the first returned row as that
					// map. When no course is found, the key is absent, cinfoV is null and size()
					// throws; the catch then leaves both strings empty, which produces the error
					// row below.
					PamsData tPD = get999998Course (districtS, dlink, crsHMap);
					if (tPD != null)
					{
						if (tPD.getRowCount () > 0)
						{
							crsHMap = (HashMap) tPD.get_ROWS ().elementAt (0);
						}
					}
					tPD = null;

					Vector cinfoV = (Vector) crsHMap.get ("infoHMap");
					crsHMap = null;

					if (cinfoV.size () > 0)
					{
						coursenameS = cinfoV.elementAt (0).toString ();
						coursegdS = cinfoV.elementAt (1).toString ();
					}
					cinfoV = null;
				} catch (Exception gcrs)
				{
					gcrs.printStackTrace ();
				}

				if (coursenameS == null) coursenameS = "";
				coursenameS = coursenameS.trim ();
				if (coursegdS == null) coursegdS = "";
				coursegdS = coursegdS.trim ();

				// A missing course stops the whole preview with one flagged-false row, so no file
				// line is read.
				if (coursenameS.equals ("") || coursegdS.equals (""))
				{
					Vector rowV = new Vector (1, 1);
					rowV.addElement (new Boolean (false));	// VALID
					rowV.addElement ("");	// DIST
					rowV.addElement ("");	// SCH
					rowV.addElement ("");	// TEACHER
					rowV.addElement ("");	// SSN
					rowV.addElement ("");	// TEACHER ID
					rowV.addElement ("");	// OBJFUNCT
					rowV.addElement ("");	// COURSE NAME
					rowV.addElement ("");	// GD
					rowV.addElement ("");	// ROOM
					rowV.addElement ("");	// PD
					rowV.addElement ("");	// Q1
					rowV.addElement ("");	// Q2
					rowV.addElement ("");	// Q3
					rowV.addElement ("");	// Q4
					rowV.addElement ("UNABLE TO FIND '999998' COURSE RECORD");
					infoV.addElement ((Vector) rowV.clone ());
					rowV = null;
				}
				else
				{
					Vector usedV = new Vector (1, 1);
					// The first line of the file is read and thrown away as a header.
					try { br.readLine (); } catch (Exception skiphead) { skiphead.printStackTrace (); }
					while ((line = br.readLine ()) != null)
					{
						errorS = "";
						cntrI += 1;
						// Prints a dot every 100 lines and a count every 1000 as console progress;
						// this does not affect the result.
						if (cntrI % 100 == 0) System.out.print (".");
						if (cntrI % 1000 == 0) System.out.println ("Current import file line count:  " + cntrI);

						// Columns are read by position: school, two skipped name columns, SSN,
						// then object/function code. Any further columns are ignored.
						inputTokenizer = new PCLPamsTokenizer (line, ",");
						String schS = inputTokenizer.nextToken ();
						if (schS == null) schS = "";
						schS = schS.trim ();
						boolean isok = false;
						// The school is padded to three characters before it is matched, like the
						// sponsor list's values, so "12" matches "012". Rows for any other school
						// are dropped without an error row.
						if (! schS.equals ("")) while (schS.length () < 3) schS = "0" + schS;
						if (validschV.contains (schS))
						{
							isok = true;
						}
						if (isok)
						{
							Vector rowV = new Vector (1, 1);
							if (! schS.equals ("")) while (schS.length () < 3) schS = "0" + schS;
							else errorS = "NO SCHOOL";
								// skip the two name columns
							try
							{
								inputTokenizer.nextToken ();
								inputTokenizer.nextToken ();
							} catch (Exception gnext)
							{
								gnext.printStackTrace ();
							}
							String roomS = "NA";

							// Both values are passed through removeAllUnwantedCharacters with "-"
							// and "/" respectively before trimming and matching.
							String ssnS = pfuncts.removeAllUnwantedCharacters (inputTokenizer.nextToken (), "-");
							if (ssnS == null) ssnS = "";
							ssnS = ssnS.trim ();
							String objfunctS = pfuncts.removeAllUnwantedCharacters (inputTokenizer.nextToken (), "/");
							if (objfunctS == null) objfunctS = "";
							objfunctS = objfunctS.trim ();
							// The key joins school, SSN and object/function code. Only the first
							// line for a key is kept, and later repeats are dropped with no row,
							// even when the first line had errors.
							if (usedV.contains (schS + ssnS + objfunctS)) continue;
							usedV.addElement (schS + ssnS + objfunctS);

							boolean objfokBool = true;
							// The code must parse as an int, so "5100" passes while "51A0", an
							// empty value or a value past the int range such as "99999999999" gets
							// the numeric error. An empty code therefore gets both "OBJFUNCT MUST
							// BE NUMERIC" and "NO OBJFUNCTION".
							try { Integer.parseInt (objfunctS); } catch (Exception tobj) { objfokBool = false; }
							if (! objfokBool)
							{
								if (! errorS.equals ("")) errorS += ",";
								errorS += "OBJFUNCT MUST BE NUMERIC";
							}

							if (ssnS.equals (""))
							{
								if (! errorS.equals ("")) errorS += ",";
								errorS += "NO SSN";
							}

							String tnameS = "";
							String idS = "";
							// Name and ID come only from the personnel map. An SSN that is not in
							// the map leaves both blank and adds "SSN NOT IN HR". A row with an
							// empty SSN and an empty code ends up with "OBJFUNCT MUST BE
							// NUMERIC,NO SSN,SSN NOT IN HR,NO OBJFUNCTION".
							if (teainfoHM.containsKey (ssnS))
							{
								try
								{
									Vector iV = (Vector) teainfoHM.get (ssnS);
									if (iV == null) iV = new Vector (1, 1);
									if (iV.size () > 0)
									{
										tnameS = iV.elementAt (0).toString ();
										idS = iV.elementAt (1).toString ();
										if (tnameS == null) tnameS = "";
										tnameS = tnameS.trim ();
										if (idS == null) idS = "";
										idS = idS.trim ();
									}
								} catch (Exception ginfo)
								{
									ginfo.printStackTrace ();
								}
							}
							else
							{
								if (! errorS.equals ("")) errorS += ",";
								errorS += "SSN NOT IN HR";
							}

							if (objfunctS.equals (""))
							{
								if (! errorS.equals ("")) errorS += ",";
								errorS += "NO OBJFUNCTION";
							}

							if (coursenameS.equals ("") || coursegdS.equals (""))
							{
								if (! errorS.equals ("")) errorS += ",";
								errorS += "MISSING COURSE";
							}

							if (classpdS.equals (""))
							{
								if (! errorS.equals ("")) errorS += ",";
								errorS += "MISSING PERIOD";
							}

							String sem1S = "";
							String sem2S = "";
							String sem3S = "";
							String sem4S = "";
							// Each quarter is marked when its digit appears anywhere in the
							// string. "1,2" marks Q1 and Q2, "12" does the same, and "4" marks
							// only Q4.
							if (semestersS.contains ("1")) sem1S = "Y";
							if (semestersS.contains ("2")) sem2S = "Y";
							if (semestersS.contains ("3")) sem3S = "Y";
							if (semestersS.contains ("4")) sem4S = "Y";

							// Every file row gets a true flag whatever its errors, so the error
							// entry, not the flag, tells whether the row has problems.
							rowV.addElement (new Boolean (true));	// VALID
							rowV.addElement (districtS);	// DIST
							rowV.addElement (schS);	// SCH
							rowV.addElement (tnameS);	// TEACHER
							rowV.addElement (ssnS);	// SSN
							rowV.addElement (idS);	// TEACHER ID
							rowV.addElement (objfunctS);	// OBJFUNCT
							rowV.addElement (coursenameS);	// COURSE NAME
							rowV.addElement (coursegdS);	// GD
							rowV.addElement (roomS);	// ROOM
							rowV.addElement (classpdS);	// PD
							rowV.addElement (sem1S);	// Q1
							rowV.addElement (sem2S);	// Q2
							rowV.addElement (sem3S);	// Q3
							rowV.addElement (sem4S);	// Q4
							rowV.addElement (errorS);
							infoV.addElement ((Vector) rowV.clone ());
							rowV = null;
						}
					}
					inputTokenizer = null;
					fr.close ();
					br.close ();
				}
			}

		} catch (Exception ex)
		{
			ex.printStackTrace ();
			allerrorS = "An error occurred while creating the information, in createTableVector() in peImportEmpDemoLogic..." + ex.toString ();
			System.out.println (allerrorS);
		}

		headV.addElement ("data vector");
		headV.addElement ("error");
		if (infoV == null) infoV = new Vector (1, 1);
		if (infoV.size () < 1) infoV.addElement (new Vector (1, 1));
		dataV.addElement (allerrorS);
		dataV.addElement ((Vector) infoV.clone ());
		return new PamsData ((Vector) headV.clone (), (Vector) dataV.clone ());
	}


	/**
	 * Returns a map from trimmed SSN to a vector holding a display name and the trimmed staff ID.
	 * On a query failure the exception is printed and whatever was collected is returned, possibly
	 * an empty map, in which case every preview row reports "SSN NOT IN HR".
	 */
	public HashMap readEmpInfo (PCLDataLink dlink, String districtS) throws Exception
	{
		HashMap iHM = new HashMap ();
		try
		{
			// Rows come sorted by SSN and then by leave date descending. Because put overwrites,
			// the last row of each SSN wins, which is the one sorted lowest by leave date.
			String selS = "select distinct pessn,pesid,pelastname,pefirstname,pemiddlename,peleavedate from personalinfo where pedistrict=? order by pessn,peleavedate desc";
			PreparedStatement iPS = dlink.prepareStatement (selS);
			iPS.setString (1, districtS);
			ResultSet iRS = iPS.executeQuery ();
			if (iRS != null)
			{
				iRS.beforeFirst ();
				Vector iV = new Vector (1, 1);
				while (iRS.next ())
				{
					String ssnS = iRS.getString ("pessn");
					String idS = iRS.getString ("pesid");
					String lnameS = iRS.getString ("pelastname");
					String fnameS = iRS.getString ("pefirstname");
					String mnameS = iRS.getString ("pemiddlename");

					if (ssnS == null) ssnS = "";
					ssnS = ssnS.trim ();
					if (idS == null) idS = "";
					idS = idS.trim ();
					if (lnameS == null) lnameS = "";
					lnameS = lnameS.trim ();
					if (fnameS == null) fnameS = "";
					fnameS = fnameS.trim ();
					if (mnameS == null) mnameS = "";
					mnameS = mnameS.trim ();

					// The name is built as last name, first name and middle initial, then cut to
					// 18 characters. A 12-character last name and a 9-character first name give 22
					// characters, which become 18.
					String tnameS = lnameS;
					if (! fnameS.equals ("")) tnameS += " " + fnameS;
					if (! mnameS.equals ("")) tnameS += " " + mnameS.substring (0, 1);
					if (tnameS.length () > 18) tnameS = tnameS.substring (0, 18);

					iV = new Vector (1, 1);
					iV.addElement (tnameS);
					iV.addElement (idS);

					iHM.put (ssnS, (Vector) iV.clone ());
					iV = null;
				}
				iV = null;
			}
			iPS = null;
			iRS = null;
		} catch (Exception rinfo) { rinfo.printStackTrace (); }

		return iHM;
	}


	/**
	 * Passes an empty option map to SetupValue.getClassPeriods and returns its result. If that
	 * call throws, the method returns null rather than an empty PamsData.
	 */
	public PamsData getClassPeriods (PCLDataLink dlink) throws Exception
	{
		PamsData classperiodsPD = null;
		try
		{
			classperiodsPD = SetupValue.getClassPeriods (dlink.getConnection (), new HashMap ());
		} catch (Exception gpds)
		{
			gpds.printStackTrace ();
		}
		return classperiodsPD;
	}


	/**
	 * Looks up the course with code '999998' for the district or with no district, excluding rows
	 * whose cocomm contains 'O'. The given map is filled in place and also returned as the single
	 * data entry under header "infoHMap". If no row matches, the map gets no "infoHMap" key.
	 */
	public PamsData get999998Course (String districtS, PCLDataLink dlink, HashMap inschHM) throws Exception
	{
		Vector headV = new Vector (1, 1);
		Vector dataV = new Vector (1, 1);

		HashMap cinfoHM = inschHM;

		try
		{
			if (districtS == null) districtS = "";
			districtS = districtS.trim ();

			String selS = "select distinct cogdfrom,cocorlocal from courses where (codistrict=? or codistrict is null or codistrict='') and (cocomm is null or cocomm not like '%O%') and cocorcode = '999998' ";
			PreparedStatement cPS = dlink.prepareStatement (selS);
			cPS.setString (1, districtS);
			ResultSet cRS = cPS.executeQuery ();
			if (cRS != null)
			{
				// Only the first result row is used. The query sets no order, so when several rows
				// match, the database decides which one is taken.
				if (cRS.first ())
				{
					String cgdS = cRS.getString ("cogdfrom");
					String cnameS = cRS.getString ("cocorlocal");

					if (cnameS == null) cnameS = "";
					cnameS = cnameS.trim ();
					if (cgdS == null) cgdS = "";
					cgdS = cgdS.trim ();
					// A one-character grade gains a leading zero, so "9" becomes "09"; an empty
					// grade stays empty.
					if (! cgdS.equals ("")) if (cgdS.length () < 2) cgdS = "0" + cgdS;

					Vector infoV = new Vector (1, 1);
					infoV.addElement (cnameS);
					infoV.addElement (cgdS);

					cinfoHM.put ("infoHMap", (Vector) infoV.clone ());
					infoV = null;
				}
			}
			cRS = null;
		} catch (Exception getsped)
		{
			getsped.printStackTrace ();
		}

		headV.addElement ("infoHMap");
		dataV.addElement (cinfoHM);

		return new PamsData ((Vector) headV.clone (), (Vector) dataV.clone ());
	}


	/**
	 * Returns a one-entry map from the given school to "highschool", "middle", "lower" or "". The
	 * calendar query filters on year and district only, so the school serves just as the map key
	 * and in the log message.
	 */
	public HashMap getSchoolGdLevel (String schoolYearS, String districtS, String schoolS, PCLDataLink dlink) throws Exception
	{
		HashMap schlHM = new HashMap ();
		schlHM.put (schoolS, "");

		try
		{
			String selS = "select * from calendar where cltype = '10' and clyear=? and cldistrict=? ";
			PreparedStatement cPS = dlink.prepareStatement (selS);
			cPS.setString (1, schoolYearS);
			cPS.setString (2, districtS);
			ResultSet cRS = cPS.executeQuery ();
			if (cRS != null)
			{
				if (cRS.first ())
				{
						// the highest grade flagged decides the level
					for (int gI = 12; gI > -2; gI--)
					{
						// Checks columns clgr12 down to clgr-1, since the loop stops after -1. If
						// grades 6, 7 and 8 are flagged, 8 is hit first and the result is
						// "middle"; a flag at 9 or above gives "highschool". With no "Y" flag the
						// value stays "".
						String egdS = "clgr" + String.valueOf (gI);
						egdS = egdS.trim ();
						String hasgdS = cRS.getString (egdS);

						if (hasgdS == null) hasgdS = "";
						hasgdS = hasgdS.trim ();

						if (hasgdS.equals ("Y"))
						{
							try
							{
								if (gI > 8)
									schlHM.put (schoolS, "highschool");
								else if (gI == 8)
									schlHM.put (schoolS, "middle");
								else
									schlHM.put (schoolS, "lower");

								return schlHM;
							} catch (Exception blvl)
							{
								blvl.printStackTrace ();
								return schlHM;
							}
						}
					}
				}
			}
		} catch (Exception glevel)
		{
			System.out.println ("Problem reading calendar for school: " + schoolS);
			glevel.printStackTrace ();
		}

		return schlHM;
	}


	/**
	 * Returns the distinct sponsor schools for the year and district, trimmed and zero-padded to
	 * three characters, so "12" becomes "012". A failure to prepare or run the query returns the
	 * empty vector, which createTableVector reports as no schools found.
	 */
	public Vector getSchools (String inyearS, String indistS, PCLDataLink dlink) throws Exception
	{
		Vector schV = new Vector (1, 1);

		try
		{
			String mschS = "";
			String queryS = "";
			queryS += "select distinct spschool from sponsor ";
			queryS += "where spyear=? ";
			queryS += "and spdistrict=? ";

			ResultSet spRS = null;
			try
			{
				PreparedStatement spPS = dlink.prepareStatement (queryS);
				spPS.setString (1, inyearS);
				spPS.setString (2, indistS);
				spRS = spPS.executeQuery ();
			} catch (Exception rsEx)
			{
				return schV;
			}
			try
			{
				if (spRS != null)
				{
					if (spRS.first ())
					{
						do
						{
							mschS = spRS.getString ("spschool");

							if (mschS == null) mschS = "";
							mschS = mschS.trim ();

							// Inside a do-while, continue jumps to the next() test, so a blank
							// school is skipped without ending the loop.
							if (mschS.equals ("")) continue;

							if (mschS.length () < 3) while (mschS.length () < 3) mschS = "0" + mschS;
							schV.addElement (mschS);
						} while (spRS.next ());
					}
				}
			} catch (Exception pRS)
			{
				pRS.printStackTrace ();
			}
		} catch (Exception e)
		{
			e.printStackTrace ();
		}

		return schV;
	}



	/**
	 * Returns a PamsData with a single "error" entry, which is empty when every row was handled.
	 * Rows are read from "infoVector" by position with the district at index 0, so each row is the
	 * preview row without its leading flag. Index 3, the SSN, is not read.
	 */
	public PamsData insertRecords (HashMap inHM, PCLDataLink dlink) throws Exception
	{
		Vector headV = new Vector (1, 1);
		Vector dataV = new Vector (1, 1);
		String errorS = "";

		try
		{
			Vector infoV = new Vector (1, 1);
			try
			{
				if (inHM.containsKey ("infoVector"))
				{
					infoV = (Vector) inHM.get ("infoVector");
					if (infoV == null)
						infoV = new Vector (1, 1);
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}
			String schoolYearS = "";
			String districtS = "";
			String lognameS = "";
			String logipS = "";
			String progVersionS = "'";

			try
			{
				if (inHM.containsKey ("schoolyear"))
				{
					schoolYearS = inHM.get ("schoolyear").toString ();
					if (schoolYearS == null) schoolYearS = "";
					schoolYearS = schoolYearS.trim ();
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}
			try
			{
				if (inHM.containsKey ("logname"))
				{
					lognameS = inHM.get ("logname").toString ();
					if (lognameS == null)
						lognameS = "";
					lognameS = lognameS.trim ();
					// Login name and program version are cut to 25 characters and the IP to 15
					// before they are passed to the insert.
					if (lognameS.length () > 25) lognameS = lognameS.substring (0, 25);
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}
			try
			{
				if (inHM.containsKey ("logip"))
				{
					logipS = inHM.get ("logip").toString ();
					if (logipS == null)
						logipS = "";
					logipS = logipS.trim ();
					if (logipS.length () > 15) logipS = logipS.substring (0, 15);
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}
			try
			{
				if (inHM.containsKey ("progVersion"))
				{
					progVersionS = inHM.get ("progVersion").toString ();
					if (progVersionS == null) progVersionS = "";
					progVersionS = progVersionS.trim ();
					if (progVersionS.length () > 25) progVersionS = progVersionS.substring (0, 25);
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}
			try
			{
				if (inHM.containsKey ("district"))
				{
					districtS = inHM.get ("district").toString ();
					if (districtS == null) districtS = "";
					districtS = districtS.trim ();
				}
			} catch (Exception gval)
			{
				gval.printStackTrace ();
			}

			// The district parameter is padded and checked only for presence; each record is
			// created with the district taken from its own row.
			if (! districtS.equals ("")) while (districtS.length () < 3) districtS = "0" + districtS;

			String errmsgS = "";
			// Every failed check is collected, joined by newlines, and no row is inserted. An
			// empty list with no year gives "No records found to import\nNo school year found for
			// importing".
			if (infoV.isEmpty ()) errmsgS = "No records found to import";
			if (schoolYearS.equals (""))
			{
				if (! errmsgS.equals ("")) errmsgS += "\n";
				errmsgS += "No school year found for importing";
			}
			if (districtS.equals (""))
			{
				if (! errmsgS.equals ("")) errmsgS += "\n";
				errmsgS += "No district found for importing";
			}

			if (errmsgS.equals (""))	// only if there are no errors at this point...
			{
				try
				{
					reMastEditorLogic rlogic = new reMastEditorLogic ();

					for (int i = 0; i < infoV.size (); i++)
					{
						Vector tV = (Vector) infoV.elementAt (i);
						String distS = tV.elementAt (0).toString ();
						String schS = tV.elementAt (1).toString ();
						String teaS = tV.elementAt (2).toString ();
						String idS = tV.elementAt (4).toString ();
						String objfunctS = tV.elementAt (5).toString ();
						String courseS = tV.elementAt (6).toString ();
						String gdS = tV.elementAt (7).toString ();
						String roomS = tV.elementAt (8).toString ();
						String cpS = tV.elementAt (9).toString ();
						String sem1S = tV.elementAt (10).toString ();
						String sem2S = tV.elementAt (11).toString ();
						String sem3S = tV.elementAt (12).toString ();
						String sem4S = tV.elementAt (13).toString ();

						distS = StringUtil.scrub (distS);
						schS = StringUtil.scrub (schS);
						teaS = StringUtil.scrub (teaS);
						idS = StringUtil.scrub (idS);
						objfunctS = StringUtil.scrub (objfunctS);
						courseS = StringUtil.scrub (courseS);
						gdS = StringUtil.scrub (gdS);
						roomS = StringUtil.scrub (roomS);
						cpS = StringUtil.scrub (cpS);
						sem1S = StringUtil.scrub (sem1S);
						sem2S = StringUtil.scrub (sem2S);
						sem3S = StringUtil.scrub (sem3S);
						sem4S = StringUtil.scrub (sem4S);

						// Period and grade gain one leading zero when a single character long, so
						// "3" becomes "03", matching the form the preview produces.
						if (! cpS.equals ("")) if (cpS.length () < 2) cpS = "0" + cpS;
						if (! gdS.equals ("")) if (gdS.length () < 2) gdS = "0" + gdS;

						String s1S = "";
						String s2S = "";
						String s3S = "";
						String s4S = "";

						// A quarter becomes "true" only for "Y" in either case; any other value
						// leaves it empty.
						if (sem1S.equalsIgnoreCase ("Y")) s1S = "true";
						if (sem2S.equalsIgnoreCase ("Y")) s2S = "true";
						if (sem3S.equalsIgnoreCase ("Y")) s3S = "true";
						if (sem4S.equalsIgnoreCase ("Y")) s4S = "true";

						if (roomS.equals ("")) roomS = "NA";

						boolean recexistsBool = false;

						// The first returned row is read as section at index 1, error flag at 4
						// and message at 5. A non-empty section means the record exists and the
						// insert is skipped.
						PamsData pd = rlogic.readExistingrecord (1, schoolYearS, distS, schS, false, 0, false, "", new Vector (1, 1), "resource", "", "", "", "", "", roomS, -1, -1, -1, -1, dlink, idS, objfunctS, courseS, gdS, false);

						Vector rV = new Vector (1, 1);
						if (pd != null) rV = pd.get_ROWS ();
						if (rV == null) rV = new Vector (1, 1);
						pd = null;
						if (rV != null)
						{
							if (rV.size () > 0)
							{
								try
								{
									String rsectionS = StringUtil.scrub (((Vector) rV.elementAt (0)).elementAt (1).toString ());
									String rhaserrS = StringUtil.scrub (((Vector) rV.elementAt (0)).elementAt (4).toString ());
									String rerrmsgS = StringUtil.scrub (((Vector) rV.elementAt (0)).elementAt (5).toString ());
									if (! rsectionS.equals ("")) recexistsBool = true;
									// An error flag with a message returns at once with only that
									// message, ending the loop partway, so later rows are not
									// processed.
									if (rhaserrS.equals ("true"))
									{
										if (! rerrmsgS.equals (""))
										{
										headV.addElement ("error");
										dataV.addElement (rerrmsgS);
										return new PamsData ((Vector) headV.clone (), (Vector) dataV.clone ());
										}
									}

								} catch (Exception e)
								{
									e.printStackTrace ();
								}
							}
						}
						rV = null;

						if (! recexistsBool)
						{
							// Empty six-slot arrays are given for each day key, and the day string
							// "MTWRF" is passed with them.
							String[] NewMon = new String[6];
							String[] NewTue = new String[6];
							String[] NewWed = new String[6];
							String[] NewThu = new String[6];
							String[] NewFri = new String[6];
							String[] NewSat = new String[6];

							HashMap hm = new HashMap ();
							hm.put ("usedbasename", "resource");
							hm.put ("newdows", "MTWRF");
							hm.put ("NewMon", NewMon);
							hm.put ("NewTue", NewTue);
							hm.put ("NewWed", NewWed);
							hm.put ("NewThu", NewThu);
							hm.put ("NewFri", NewFri);
							hm.put ("NewSat", NewSat);

							hm.put ("logname", lognameS);
							hm.put ("logip", logipS);
							hm.put ("isafterfirstdayBool", String.valueOf ("true"));
							hm.put ("staffname", teaS);
							hm.put ("staffid", idS);
							hm.put ("coursename", courseS);
							hm.put ("s1", s1S);
							hm.put ("s2", s2S);
							hm.put ("s3", s3S);
							hm.put ("s4", s4S);
							hm.put ("pd", cpS);
							hm.put ("copyCount", 0);
							hm.put ("room", roomS);
							hm.put ("numpds", "1");
							hm.put ("resogd", gdS);
							hm.put ("cdist", distS);
							hm.put ("csch", schS);
							hm.put ("schoolYear", schoolYearS);
							hm.put ("distlearn", "");
							hm.put ("max", "0");
							hm.put ("lock", "");
							hm.put ("lunch", "");
							hm.put ("recsch", schS);
							hm.put ("schoolnumber", schS);
							hm.put ("recdist", distS);
							hm.put ("district", distS);
							hm.put ("vsch", schS);
							hm.put ("vdist", distS);
							hm.put ("objfunc", objfunctS);
							hm.put ("sepsc", "");
							hm.put ("twelvehr", "");
							hm.put ("load1", "0");
							hm.put ("load2", "0");
							hm.put ("load3", "0");
							hm.put ("load4", "0");
							hm.put ("comments", "");
							hm.put ("isremote", "");
							hm.put ("remotemax", "0");
							hm.put ("dowtitle", "");
							hm.put ("progversion", "reImportIternerateTeachersLogic " + progVersionS);
							hm.put ("secAdd", null);

							// The first result row is read as an ok flag at 0, a message at 1 and
							// a section at 2.
							PamsData insPD = rlogic.insertResourceRecord (hm, dlink);

							Vector insokV = new Vector (1, 1);
							if (insPD != null) insokV = insPD.get_ROWS ();
							if (insokV == null) insokV = new Vector (1, 1);

							String section = "";
							if (insokV.size () > 0)
							{
								try
								{
									Vector ierrV = (Vector) insokV.elementAt (0);
									String insokS = ierrV.elementAt (0).toString ();
									if (insokS == null) insokS = "";
									insokS = insokS.trim ();
									section = ierrV.elementAt (2).toString ();
									if (section == null) section = "";
									section = section.trim ();

									if (! insokS.equals ("true"))
									{
										String cerrorS = ierrV.elementAt (1).toString ();
										if (cerrorS == null) cerrorS = "";
										cerrorS = cerrorS.trim ();
										// A failure whose message starts with "INVALID CLASS
										// PERIOD:  " is passed over and the loop goes on to the
										// next row. Any other failure sets the error and breaks
										// out, leaving the remaining rows unprocessed.
										if (! cerrorS.startsWith ("INVALID CLASS PERIOD:  "))
										{
											errorS = "Problem inserting a new record.\n\nERROR:\n\n" + cerrorS;
											break;
										}
									}
									ierrV = null;
								} catch (Exception getinsok) { getinsok.printStackTrace (); }
							}
							insokV = null;
						}
					}
				} catch (Exception irecs)
				{
					// An exception on any row ends the loop and is returned as the error.
					irecs.printStackTrace ();
					errorS = "Insertion error:\n\n" + irecs.toString ();
				}
			}
			else
			{
					// errors, so do no imports
				errorS = errmsgS;
			}
		} catch (Exception ierr)
		{
			ierr.printStackTrace ();
			errorS = "Insertion error:\n\n" + ierr.toString ();
		}

		// The error text is empty after a full run and otherwise holds the first stopping message
		// or the validation messages.
		headV.addElement ("error");
		dataV.addElement (errorS);
		return new PamsData ((Vector) headV.clone (), (Vector) dataV.clone ());
	}

}
