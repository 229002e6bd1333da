package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetConnectionURL;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic
{

	/**
	 * Builds one row Vector per course in coursesRS, keeping only courses that pass the school
	 * filter. The result set must be scrollable because first() is used, and the cursor is left
	 * past the last row. Columns read outside a try block must exist, or the exception leaves the
	 * method. The result is an empty Vector, never null, when there are no rows.
	 */
	public Vector getCourses (String inschnumS, ResultSet coursesRS, boolean usegradeDBaseBool,boolean showlongnameBool,boolean addLongnameUUIDBool,String schoolDistrictS,String countryS,String stateS,PCLDataLink dlink) throws Exception
	{
		Vector coursesV = new Vector (1,1);

		//try to read the courses table and see if the resultset
		//is opened and has values in it
		if (coursesRS != null && coursesRS.first())
		{
			try
			{
				inschnumS = StringUtil.scrub(inschnumS);

				// The school filter below looks for the school wrapped in single quotes, so the
				// list is expected in quoted form such as '101','205'. Backticks count as quotes.
				// A list with no quote at all goes through formatCSV; one with any quote is kept
				// as it is.
				if (inschnumS.equals("") == false)
				{
					inschnumS = inschnumS.replaceAll("`","'");

					if (inschnumS.contains("'") == false)
					{
						inschnumS = StringUtil.formatCSV(inschnumS);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			countryS = StringUtil.scrub(countryS);
			stateS = StringUtil.scrub(stateS);

			HashMap gdtypesHM = new HashMap ();

			// A failed lookup is only printed. The map then stays empty, and with the grade
			// database on every grade type comes out empty.
			try
			{
				if (usegradeDBaseBool == true)
				{
					// single quotes are doubled so the values stay inside their SQL literals
					String selS = "select distinct gttitle,gtuuid from gradescaletype where gtdistrict='"+String.valueOf(schoolDistrictS).replace("'","''")+"' " +
							  "and gtcountry='"+String.valueOf(countryS).replace("'","''")+"' and gtstate='"+String.valueOf(stateS).replace("'","''")+"' ";

					ResultSet gRS = dlink.executeQuery(selS);

					if (gRS != null)
					{
						while (gRS.next())
						{
							String titleS = StringUtil.scrub(gRS.getString("gttitle"));
							String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));

							// A later row with the same uuid replaces the earlier title.
							gdtypesHM.put(uuidS,titleS);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The loop starts on the row first() moved to, so the first course is not skipped.
			do
			{
				String locS = "";
				String gdS = "";
				String pdS = "";
				String schS = "";
				String commS = "";
				String stdS = "";
				String credS = "";
				String objS = "";
				String stcdS = "";
				String semeS = "";
				String gdtypeS = "";
				String tgrpS = "";
				String weightS = "";
				String gdscaleuuidsS = "";
				String wgtidS = "";
				String longnameS = "";
				String longnameuuidS = "";

				locS = StringUtil.scrub(coursesRS.getString("cocorlocal"));

				gdS = StringUtil.scrub(coursesRS.getString("cogdfrom"));
				pdS = StringUtil.scrub(coursesRS.getString("coperiods"));
				schS = StringUtil.scrub(coursesRS.getString("coschool"));
				commS = StringUtil.scrub(coursesRS.getString("cocomm"));
				stdS = StringUtil.scrub(coursesRS.getString("costd"));
				credS = StringUtil.scrub(coursesRS.getString("cocredit"));
				objS = StringUtil.scrub(coursesRS.getString("coobjfunct"));
				stcdS = StringUtil.scrub(coursesRS.getString("cocorcode"));
				semeS = StringUtil.scrub(coursesRS.getString("cosemesters"));
				gdtypeS = StringUtil.scrub(coursesRS.getString("cogradetype"));
				tgrpS = StringUtil.scrub(coursesRS.getString("cogroup"));
				if (showlongnameBool == true)
				{
					try
					{
						longnameS = StringUtil.scrub(coursesRS.getString("colongname"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				try
				{
					longnameuuidS = StringUtil.scrub(coursesRS.getString("couuid"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				boolean addwgtBool = false;
				boolean addgdscaleidBool = false;
				boolean addwgtidBool = false;

				// weight, gradeuuid and weightid are optional columns. When one is absent,
				// getString throws and the value stays "".
				try
				{
					weightS = StringUtil.scrub(coursesRS.getString("weight"));
					addwgtBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				try
				{
					gdscaleuuidsS = StringUtil.scrub(coursesRS.getString("gradeuuid"));
					addgdscaleidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				//override/mod gradetype value
				if (usegradeDBaseBool == true)
				{
					// In this mode the cogradetype column is ignored. The uuid list stands in
					// until titles replace it below.
					gdtypeS = gdscaleuuidsS;
				}

				try
				{
					// With the grade database on, the uuid list is turned into titles in the same
					// order, and unknown uuids are dropped. Example: gradeuuid "a1, b2, zz" with
					// map {a1=Letter, b2=Pass} builds ",Letter,Pass". If no uuid is known, the
					// grade type ends up empty.
					if (gdscaleuuidsS.equals("") == false && usegradeDBaseBool == true)
					{
						String gradetypeS = "";

						String[] gduuids = gdscaleuuidsS.split(",");

						for (int g=0;g<gduuids.length;g++)
						{
							String guuidS = StringUtil.scrub(gduuids[g]);

							if (gdtypesHM.containsKey(guuidS) == true)
							{
								String gtypeS = StringUtil.scrub((String)gdtypesHM.get(guuidS));
								gradetypeS = gradetypeS + ","+gtypeS;
							}
						}

						gdtypeS = gradetypeS;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//strip leading and trailing commas from the grade type list
				try
				{
					// Every title was appended with a comma in front, so a leading comma is always
					// expected. Trimming inside the loops also drops blank entries at the ends,
					// e.g. "A, ," becomes "A". Empty entries in the middle are kept.
					if (gdtypeS.endsWith(","))
					{
						while (gdtypeS.endsWith(","))
						{
							gdtypeS = gdtypeS.substring(0,gdtypeS.length()-1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					if (gdtypeS.startsWith(","))
					{
						while (gdtypeS.startsWith(","))
						{
							gdtypeS = gdtypeS.substring(1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					wgtidS = StringUtil.scrub(coursesRS.getString("weightid"));
					addwgtidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				// the course gets added if no school filter is set, the filter is school 700, the course's
				// school is one of the ones entered, or the course's school is 700 or empty
				if (inschnumS.equals("") == true || inschnumS.equals("'700'") == true ||
				    inschnumS.contains("'"+schS+"'") == true || schS.equals("700") == true || schS.equals("") == true)
				{
					// A group of "0" is shown as no group.
					if (tgrpS.equals("0") == true)
					{
						tgrpS = "";
					}

					// A one-character grade is zero padded, e.g. "9" becomes "09", to match the
					// two-digit codes of creategdsVector. "-1" is already two characters and is
					// left alone.
					if (gdS.equals("") == false && gdS.length() < 2)
					{
						gdS = "0" + gdS;
					}

					gdtypeS = (gdtypeS == null) ? "" : gdtypeS.trim();

					// Callers read rows by position: location, grade, semesters, periods, school,
					// comm, std, credit, objfunct, corcode, grade type, group, weight, gradeuuid,
					// weightid, then long name and uuid only when their flags are set.
					Vector rowV = new Vector (1,1);

					rowV.addElement(locS);
					rowV.addElement(gdS);
					rowV.addElement(semeS);
					rowV.addElement(pdS);
					rowV.addElement(schS);
					rowV.addElement(commS);
					rowV.addElement(stdS);
					rowV.addElement(credS);
					rowV.addElement(objS);
					rowV.addElement(stcdS);
					rowV.addElement(gdtypeS);
					rowV.addElement(tgrpS);
					rowV.addElement(weightS);
					rowV.addElement(gdscaleuuidsS);
					rowV.addElement(wgtidS);
					if (showlongnameBool == true)
					{
						try
						{
							rowV.addElement(longnameS);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					if (addLongnameUUIDBool == true)
					{
						rowV.addElement(longnameuuidS);
					}

					// clone it and put it into the table
					coursesV.addElement((Vector) rowV.clone());
					rowV = null;
				}
			}
			while (coursesRS.next());
		}

		//its possible that we have an empty table
		//so return empty not null
		if (coursesV == null)
		{
			coursesV = new Vector (1,1);
		}

		return coursesV;
	}

	/**
	 * Same rows as the other getCourses, except that the grade column can be replaced for TH.
	 * param must not be null.
	 */
	public Vector getCourses (String inschnumS, ResultSet coursesRS, boolean usegradeDBaseBool,boolean showlongnameBool,boolean addLongnameUUIDBool,String schoolDistrictS,String countryS,String stateS,PCLDataLink dlink,HashMap param) throws Exception
	{
		HashMap gradesHM = new HashMap ();
		// When present, the "gradesHM" entry must be a non-null HashMap with String values. It is
		// only read for TH with long names on.
		if (param.containsKey("gradesHM") == true)
		{
			gradesHM = (HashMap) param.get("gradesHM");
		}
		Vector coursesV = new Vector (1,1);

		//try to read the courses table and see if the resultset
		//is opened and has values in it
		if (coursesRS != null && coursesRS.first())
		{
			try
			{
				inschnumS = StringUtil.scrub(inschnumS);

				if (inschnumS.equals("") == false)
				{
					inschnumS = inschnumS.replaceAll("`","'");

					if (inschnumS.contains("'") == false)
					{
						inschnumS = StringUtil.formatCSV(inschnumS);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			schoolDistrictS = StringUtil.scrub(schoolDistrictS);
			countryS = StringUtil.scrub(countryS);
			stateS = StringUtil.scrub(stateS);

			HashMap gdtypesHM = new HashMap ();

			try
			{
				if (usegradeDBaseBool == true)
				{
					// single quotes are doubled so the values stay inside their SQL literals
					String selS = "select distinct gttitle,gtuuid from gradescaletype where gtdistrict='"+String.valueOf(schoolDistrictS).replace("'","''")+"' " +
							  "and gtcountry='"+String.valueOf(countryS).replace("'","''")+"' and gtstate='"+String.valueOf(stateS).replace("'","''")+"' ";

					ResultSet gRS = dlink.executeQuery(selS);

					if (gRS != null)
					{
						while (gRS.next())
						{
							String titleS = StringUtil.scrub(gRS.getString("gttitle"));
							String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));

							gdtypesHM.put(uuidS,titleS);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			do
			{
				String locS = "";
				String gdS = "";
				String pdS = "";
				String schS = "";
				String commS = "";
				String stdS = "";
				String credS = "";
				String objS = "";
				String stcdS = "";
				String semeS = "";
				String gdtypeS = "";
				String tgrpS = "";
				String weightS = "";
				String gdscaleuuidsS = "";
				String wgtidS = "";
				String longnameS = "";
				String longnameuuidS = "";

				locS = StringUtil.scrub(coursesRS.getString("cocorlocal"));

				gdS = StringUtil.scrub(coursesRS.getString("cogdfrom"));
				pdS = StringUtil.scrub(coursesRS.getString("coperiods"));
				schS = StringUtil.scrub(coursesRS.getString("coschool"));
				commS = StringUtil.scrub(coursesRS.getString("cocomm"));
				stdS = StringUtil.scrub(coursesRS.getString("costd"));
				credS = StringUtil.scrub(coursesRS.getString("cocredit"));
				objS = StringUtil.scrub(coursesRS.getString("coobjfunct"));
				stcdS = StringUtil.scrub(coursesRS.getString("cocorcode"));
				semeS = StringUtil.scrub(coursesRS.getString("cosemesters"));
				gdtypeS = StringUtil.scrub(coursesRS.getString("cogradetype"));
				tgrpS = StringUtil.scrub(coursesRS.getString("cogroup"));
				if (showlongnameBool == true)
				{
					try
					{
						longnameS = StringUtil.scrub(coursesRS.getString("colongname"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				try
				{
					longnameuuidS = StringUtil.scrub(coursesRS.getString("couuid"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				boolean addwgtBool = false;
				boolean addgdscaleidBool = false;
				boolean addwgtidBool = false;

				try
				{
					weightS = StringUtil.scrub(coursesRS.getString("weight"));
					addwgtBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				try
				{
					gdscaleuuidsS = StringUtil.scrub(coursesRS.getString("gradeuuid"));
					addgdscaleidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				//override/mod gradetype value
				if (usegradeDBaseBool == true)
				{
					gdtypeS = gdscaleuuidsS;
				}

				try
				{
					if (gdscaleuuidsS.equals("") == false && usegradeDBaseBool == true)
					{
						String gradetypeS = "";

						String[] gduuids = gdscaleuuidsS.split(",");

						for (int g=0;g<gduuids.length;g++)
						{
							String guuidS = StringUtil.scrub(gduuids[g]);

							if (gdtypesHM.containsKey(guuidS) == true)
							{
								String gtypeS = StringUtil.scrub((String)gdtypesHM.get(guuidS));
								gradetypeS = gradetypeS + ","+gtypeS;
							}
						}

						gdtypeS = gradetypeS;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//strip leading and trailing commas from the grade type list
				try
				{
					if (gdtypeS.endsWith(","))
					{
						while (gdtypeS.endsWith(","))
						{
							gdtypeS = gdtypeS.substring(0,gdtypeS.length()-1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					if (gdtypeS.startsWith(","))
					{
						while (gdtypeS.startsWith(","))
						{
							gdtypeS = gdtypeS.substring(1);
							gdtypeS = gdtypeS.trim();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try
				{
					wgtidS = StringUtil.scrub(coursesRS.getString("weightid"));
					addwgtidBool = true;
				}
				catch (Exception e)
				{
					//eat it
				}

				// the course gets added if no school filter is set, the filter is school 700, the course's
				// school is one of the ones entered, or the course's school is 700 or empty
				if (inschnumS.equals("") == true || inschnumS.equals("'700'") == true ||
				    inschnumS.contains("'"+schS+"'") == true || schS.equals("700") == true || schS.equals("") == true)
				{
					if (tgrpS.equals("0") == true)
					{
						tgrpS = "";
					}

					if (gdS.equals("") == false && gdS.length() < 2)
					{
						gdS = "0" + gdS;
					}

					gdtypeS = (gdtypeS == null) ? "" : gdtypeS.trim();

					Vector rowV = new Vector (1,1);

					rowV.addElement(locS);
					// for TH the grade shown is taken from gradesHM when it has an entry for it
					if (showlongnameBool == true && countryS.equalsIgnoreCase("TH"))
					{
						// The lookup key is the padded grade, e.g. "09", not "9". A missing or
						// blank entry keeps the grade itself.
						rowV.addElement(StringUtil.scrub((String)gradesHM.get(gdS)).equals("")?gdS:StringUtil.scrub((String)gradesHM.get(gdS)));
					}
					else
					rowV.addElement(gdS);
					rowV.addElement(semeS);
					rowV.addElement(pdS);
					rowV.addElement(schS);
					rowV.addElement(commS);
					rowV.addElement(stdS);
					rowV.addElement(credS);
					rowV.addElement(objS);
					rowV.addElement(stcdS);
					rowV.addElement(gdtypeS);
					rowV.addElement(tgrpS);
					rowV.addElement(weightS);
					rowV.addElement(gdscaleuuidsS);
					rowV.addElement(wgtidS);
					if (showlongnameBool == true)
					{
						try
						{
							rowV.addElement(longnameS);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					if (addLongnameUUIDBool == true)
					{
						rowV.addElement(longnameuuidS);
					}

					// clone it and put it into the table
					coursesV.addElement((Vector) rowV.clone());
					rowV = null;
				}
			}
			while (coursesRS.next());
		}

		//its possible that we have an empty table
		//so return empty not null
		if (coursesV == null)
		{
			coursesV = new Vector (1,1);
		}

		return coursesV;
	}


	/**
	 * Builds display rows whose layout differs from getCourses: the grade comes first, and there
	 * is no grade type or weight. With long names on, colongname and couuid must exist, because
	 * they are read outside any try block. The school filter compares one school exactly, with no
	 * quotes.
	 */
	public Vector getCoursesDisplayTable (String inschnumS, ResultSet coursesRS, boolean showLongnameBool, boolean usegradeDBaseBool) throws Exception
	{
		Vector coursesV = new Vector (1,1);

		if (inschnumS == null)
		{
			inschnumS = "";
		}

		inschnumS = inschnumS.trim();

		//try to read the courses table and see if the resultset
		//is opened and has values in it
		if (coursesRS != null && coursesRS.first())
		{
			do
			{
				String locS = "";
				String gdS = "";
				String pdS = "";
				String schS = "";
				String commS = "";
				String stdS = "";
				String credS = "";
				String objS = "";
				String stcdS = "";
				String semeS = "";
				String stcourseS = "";
				String locnumS = "";
				String ptyS = "";
				String seqS = "";
				String voedS = "";
				String grpS = "";
				String schoolS = "";
				String uuidS = "";
				String longnameS = "";

				locS = coursesRS.getString("cocorlocal");
				gdS = coursesRS.getString("cogdfrom");
				pdS = coursesRS.getString("coperiods");
				schS = coursesRS.getString("coschool");
				commS = coursesRS.getString("cocomm");
				stdS = coursesRS.getString("costd");
				credS = coursesRS.getString("cocredit");
				objS = coursesRS.getString("coobjfunct");
				stcdS = coursesRS.getString("cocorcode");
				semeS = coursesRS.getString("cosemesters");

				stcourseS = coursesRS.getString("cocorstate");
				locnumS = coursesRS.getString("cocorlocalnum");
				ptyS = coursesRS.getString("coprereq1");
				seqS = coursesRS.getString("coprereq2");
				voedS = coursesRS.getString("covoed");
				grpS = coursesRS.getString("cogroup");
				schoolS = coursesRS.getString("coschool");

				if (showLongnameBool == true)
				{
					uuidS = StringUtil.scrub(coursesRS.getString("couuid"));
					longnameS = StringUtil.scrub(coursesRS.getString("colongname"));
				}

				// schS is used in the filter before the other fields are cleaned, so it is made
				// non-null here.
				if (schS == null)
				{
					schS = "";
				}

				schS = schS.trim();

				// the course gets added if no school filter is set, the filter is school 700, the course's
				// school matches the one entered, or the course's school is 700 or empty
				if (inschnumS.equals("") == true || inschnumS.equals("700") == true ||
				    schS.equals(inschnumS) == true || schS.equals("700") == true || schS.equals("") == true)
				{
					if (locS == null)
					{
						locS = "";
					}

					locS = locS.trim();

					if (gdS == null)
					{
						gdS = "";
					}

					gdS = gdS.trim();

					if (pdS == null)
					{
						pdS = "";
					}

					pdS = pdS.trim();

					if (schS == null)
					{
						schS = "";
					}

					schS = schS.trim();

					if (commS == null)
					{
						commS = "";
					}

					commS = commS.trim();

					if (stdS == null)
					{
						stdS = "";
					}

					stdS = stdS.trim();

					if (credS == null)
					{
						credS = "";
					}

					credS = credS.trim();

					if (objS == null)
					{
						objS = "";
					}

					objS = objS.trim();

					if (stcdS == null)
					{
						stcdS = "";
					}

					stcdS = stcdS.trim();

					if (semeS == null)
					{
						semeS = "";
					}

					semeS = semeS.trim();

					if (stcourseS == null)
					{
						stcourseS = "";
					}

					stcourseS = stcourseS.trim();

					if (locnumS == null)
					{
						locnumS = "";
					}

					locnumS = locnumS.trim();

					if (ptyS == null)
					{
						ptyS = "";
					}

					ptyS = ptyS.trim();

					if (seqS == null)
					{
						seqS = "";
					}

					seqS = seqS.trim();

					if (voedS == null)
					{
						voedS = "";
					}

					voedS = voedS.trim();

					if (grpS == null)
					{
						grpS = "";
					}

					grpS = grpS.trim();

					if (schoolS == null)
					{
						schoolS = "";
					}

					schoolS = schoolS.trim();

					if (gdS.equals("") == false && gdS.length() < 2)
					{
						gdS = "0" + gdS;
					}

					Vector rowV = new Vector (1,1);

					// Fifteen columns, or seventeen with long name and uuid, in this order.
					rowV.addElement(gdS);
					rowV.addElement(locS);
					rowV.addElement(credS);
					rowV.addElement(commS);
					rowV.addElement(stdS);
					rowV.addElement(semeS);
					rowV.addElement(pdS);
					rowV.addElement(stcdS);
					rowV.addElement(stcourseS);
					rowV.addElement(locnumS);
					rowV.addElement(ptyS);
					rowV.addElement(seqS);
					rowV.addElement(voedS);
					rowV.addElement(grpS);
					rowV.addElement(schoolS);

					if (showLongnameBool == true)
					{
						rowV.addElement(longnameS);
						rowV.addElement(uuidS);
					}

					// clone it and put it into the table
					coursesV.addElement((Vector) rowV.clone());

					rowV = new Vector (1,1);
				}
			}
			while (coursesRS.next());
		}

		//its possible that we have an empty table
		//so return empty not null
		if (coursesV == null)
		{
			coursesV = new Vector (1,1);
		}

		return coursesV;
	}

	/**
	 * Grade choices in the same two-digit form as the padded cogdfrom, with "-1" first and "99"
	 * last.
	 */
	public Vector creategdsVector () throws Exception
	{
		Vector gdsV = new Vector (1,1);

		gdsV.addElement("-1");
		gdsV.addElement("00");
		gdsV.addElement("01");
		gdsV.addElement("02");
		gdsV.addElement("03");
		gdsV.addElement("04");
		gdsV.addElement("05");
		gdsV.addElement("06");
		gdsV.addElement("07");
		gdsV.addElement("08");
		gdsV.addElement("09");
		gdsV.addElement("10");
		gdsV.addElement("11");
		gdsV.addElement("12");
		gdsV.addElement("99");

		return gdsV;
	}

	public Vector createcpsVector () throws Exception
	{
		Vector cpsV = new Vector (1,1);

		cpsV.addElement("01");
		cpsV.addElement("02");
		cpsV.addElement("03");
		cpsV.addElement("04");
		cpsV.addElement("05");
		cpsV.addElement("06");
		cpsV.addElement("07");
		cpsV.addElement("08");
		cpsV.addElement("99");

		return cpsV;
	}

	/**
	 * Reads the current row only and does not move the cursor. A blank field name, a null result
	 * set or a null value gives "". An unknown column throws.
	 */
	public String getCourseValue (ResultSet coursesRS, String Field) throws Exception
	{
		String Value;

		if (Field == null)
		{
			Field = "";
		}

		Field = Field.trim();

		if (Field.equals(""))
		{
			return "";
		}

		if (coursesRS == null)
		{
			return "";
		}

		Value = coursesRS.getString(Field);

		if (Value == null)
		{
			Value = "";
		}

		Value = Value.trim();

		return Value;
	}

	public String getCurrDateTimeStamp () throws Exception
	{
		String currdtS = "";
		// The timestamp uses the JVM's default time zone and locale.
		SimpleDateFormat dateform = new SimpleDateFormat ();
		GregorianCalendar realDate = new GregorianCalendar ();

		dateform.applyPattern("yyyy-MM-dd hhhh:mm:ss");
		currdtS = dateform.format(realDate.getTime());

		if (currdtS == null)
		{
			currdtS = "";
		}

		currdtS = currdtS.trim();

		realDate = null;
		dateform = null;

		return currdtS;
	}

	/**
	 * Trims before cutting, so maxlenI counts characters after trimming. Example: "  abcdef " with
	 * 3 gives "abc". null gives "". A negative maxlenI throws for any non-blank string.
	 */
	public String truncstring (String invalS, int maxlenI) throws Exception
	{
		String stringS = invalS;

		if (stringS == null)
		{
			stringS = "";
		}

		stringS = stringS.trim();

		if (stringS.equals("") == false)
		{
			if (stringS.length() > maxlenI)
			{
				stringS = stringS.substring(0,maxlenI);
			}
		}

		return stringS;
	}

	/**
	 * Returns a one-column, one-row PamsData whose "dbasename" cell holds the name taken from the
	 * connection URL. The cell is "" when no name is found.
	 */
	public PamsData getdbasePD (Connection inconn) throws Exception
	{
		String dbasenameS = "pams";
		miscGetConnectionURL gurl = new miscGetConnectionURL(inconn);
		dbasenameS = gurl.getDbaseName();
		gurl = null;

		if (dbasenameS == null)
		{
			dbasenameS = "";
		}

		dbasenameS = dbasenameS.trim();

		if (dbasenameS == null)
		{
			dbasenameS = "pams";
		}

		dbasenameS = dbasenameS.trim();

		PamsData retPD = null;

		Vector headersV = new Vector (1,1);
		Vector dataV = new Vector (1,1);
		Vector tmpV = new Vector (1,1);

		headersV.addElement("dbasename");

		tmpV.addElement(dbasenameS);

		// Each data row is a Vector aligned with headersV, so it holds exactly one value here.
		dataV.add((Vector) tmpV.clone());

		tmpV = null;

		retPD = new PamsData(headersV,dataV);

		return retPD;
	}
}
