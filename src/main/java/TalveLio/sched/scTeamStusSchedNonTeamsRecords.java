/*
 * Finds students who have a team and sit in scheduled sections whose resource team is blank or
 * differs from the student's team, for one year, district, grade range and set of schools.
 * getStudents builds a placeholder list from the schools in the district map and binds values in
 * the same order the SQL placeholders appear. It merges rows that share school, name, class period
 * and section into one entry whose grading periods are joined by commas. It then sorts the entries
 * by key and blanks repeated student details. The result set and its statement are closed in the
 * finally block.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

public class scTeamStusSchedNonTeamsRecords
	{
	/**
	 * Set once in the constructor and used by getStudents to prepare the query.
	 */
	PCLDataLink dlink;

	public scTeamStusSchedNonTeamsRecords(Connection inconn)
		throws Exception
		{

		dlink = new PCLDataLink(inconn);
	
		}//end of constructor method



	/**
	 * Only the map's values (vectors of school numbers) are used; the keys are just skipped when
	 * blank. asofdateS must not be null, and "" turns off the leave-date filter. The grade bounds
	 * must parse as integers or parseInt throws. Each returned row is a 16-element vector
	 * described at the row build below.
	 */
	public java.util.Vector getStudents(HashMap infoHM, String asofdateS, String inyrS, String indistS, String ingdfromS, String ingdtoS)
		throws Exception
		{
		java.util.Vector returnV = new java.util.Vector(1,1);

		//one placeholder per school, the school numbers are bound below
		String schlistS = "";
		java.util.Vector schlistV = new java.util.Vector(1,1);

		if ( (infoHM != null) && (infoHM.size() > 0) )
			{
			java.util.Iterator it = infoHM.keySet().iterator();

			while (it.hasNext() == true)
				{
				String distkeyS = (String)it.next();

				if (distkeyS == null)
					distkeyS = "";

				distkeyS = distkeyS.trim();

				if (distkeyS.equals("") == false)
					{
					java.util.Vector mschoolsV = (java.util.Vector)infoHM.get(distkeyS);

					if ( (mschoolsV != null) && (mschoolsV.size() > 0) )
						{
						for (int mI=0; mI<mschoolsV.size(); mI++)
							{

							String mschS = mschoolsV.elementAt(mI).toString();
							if (mschS == null)
								mschS = "";

							mschS = mschS.trim();

							if (mschS.equals("") == false)
								{
								// A comma goes before every placeholder but the first, so three
								// schools give "?,?,?". schlistV gets the school numbers in that
								// same order, so their bind positions line up.
								if (schlistS.equals("") == false)
									{
									schlistS = schlistS + ",?";
									}//end of IF, not first school to concatenate to list
								else
									{
									schlistS = "?";
									}//not equals

								schlistV.addElement(mschS);
								}//end of IF, valid school number in list
							
							}//end of FOR, each school in list
						
						}//end of IF, valid school list for this district
					
					}//end of IF, district not null
				
				}//end of while, each key in map
			
			}//end of IF, valid school hash map

		// With no schools the query is never built, which avoids an empty "in ()" clause.
		if (schlistV.size() == 0)
			return returnV;
		
		String selS = "select distinct stschool,stsidno,stfname,stlname,stgrade,stethnic,stgender,stteam,sccor,scgrade,scsec,scclsprd,scgrdprd,sctea,scclsrm,restaffnum,reteam from stu0001,schedprd,resource where styear=? and stdistrict=? and stschool in (" + schlistS + ") ";

		selS = selS + "and (stteam is not null and stteam <> '') ";

		// Grades are compared as numbers, and both bounds are inclusive.
		selS = selS + "and (to_number(stgrade,'00')>=? and to_number(stgrade,'00')<=?) ";

		if (asofdateS.equals("") == false)
			{
			// This adds one placeholder, so the binding below must test the same condition or
			// every later position shifts by one. A student is kept if they have no leave date or
			// left after the as-of date.
			selS = selS + " and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
			}//end of IF, valid as of date
		
		// The final reteam test is what picks the mismatched records: the section's resource team
		// is null, or it differs from the student's team after both are trimmed.
		selS = selS + "and scyear=? and scdistrict=? and scschool=stschool and scsidno=stsidno and (scsec is not null and scsec <> '') and reyear=? and redistrict=? and reschool=stschool and resection=scsec and (reteam is null or btrim(reteam) <> btrim(stteam)) order by stschool,stlname,stfname,scclsprd,scgrdprd";

		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		sPS.setString(1, inyrS);
		sPS.setString(2, indistS);

		// Bind positions: year at 1, district at 2, then schools from 3. For example, with two
		// schools and an as-of date, the schools take 3-4, the grade bounds 5-6, the date 7, and
		// the second year/district pairs 8-11.
		int ndxI = 3;

		for (int lI=0; lI<schlistV.size(); lI++)
			{
			sPS.setString(ndxI, schlistV.elementAt(lI).toString());
			ndxI = ndxI + 1;
			}//end of FOR, each school in list

		sPS.setInt(ndxI,Integer.parseInt(ingdfromS));
		ndxI = ndxI + 1;
		sPS.setInt(ndxI,Integer.parseInt(ingdtoS));
		ndxI = ndxI + 1;

		if ((asofdateS.equals("")) == false)
			{
			sPS.setString(ndxI,asofdateS);
			ndxI = ndxI + 1;
			}//end of IF, valid as of date
		
		sPS.setString(ndxI, inyrS);
		ndxI = ndxI + 1;
		sPS.setString(ndxI, indistS);
		ndxI = ndxI + 1;
		sPS.setString(ndxI, inyrS);
		ndxI = ndxI + 1;
		sPS.setString(ndxI, indistS);
		ndxI = ndxI + 1;

		ResultSet sRS = sPS.executeQuery();

		// The statement is still reachable through sRS.getStatement() and is closed in finally.
		sPS = null;

		try
			{

		if ( (sRS != null) && (sRS.first() == true) )
			{

			// Keys look like "005*Smith Ann*3*12" (school, "last first", class period, section).
			// Values are 12-element vectors of student and schedule fields.
			java.util.HashMap stusHM = new java.util.HashMap();

			do {
				String sschoolS = sRS.getString("stschool");

				String steamS = sRS.getString("stteam");

				String ssidnoS = sRS.getString("stsidno");

				String slnameS = sRS.getString("stlname");

				String sfnameS = sRS.getString("stfname");

				String sgdS = sRS.getString("stgrade");

				String sethS = sRS.getString("stethnic");

				String sgenderS = sRS.getString("stgender");

				String scorS = sRS.getString("sccor");

				String scgdS = sRS.getString("scgrade");

				String sectionS = sRS.getString("scsec");

				String teaS = sRS.getString("sctea");

				String idS = sRS.getString("restaffnum");

				String roomS = sRS.getString("scclsrm");

				String cpS = sRS.getString("scclsprd");

				String semS = sRS.getString("scgrdprd");

				String rteamS = sRS.getString("reteam");

				if (sschoolS == null)
					sschoolS = "";
				sschoolS = sschoolS.trim();

				if (steamS == null)
					steamS = "";
				steamS = steamS.trim();

				if (ssidnoS == null)
					ssidnoS = "";
				ssidnoS = ssidnoS.trim();

				if (slnameS == null)
					slnameS = "";
				slnameS = slnameS.trim();

				if (sfnameS == null)
					sfnameS = "";
				sfnameS = sfnameS.trim();

				if (sgdS == null)
					sgdS = "";
				sgdS = sgdS.trim();

				if (sethS == null)
					sethS = "";
				sethS = sethS.trim();

				if (sgenderS == null)
					sgenderS = "";
				sgenderS = sgenderS.trim();

				if (scorS == null)
					scorS = "";
				scorS = scorS.trim();

				if (scgdS == null)
					scgdS = "";
				scgdS = scgdS.trim();

				if (sectionS == null)
					sectionS = "";
				sectionS = sectionS.trim();

				if (teaS == null)
					teaS = "";
				teaS = teaS.trim();

				if (idS == null)
					idS = "";
				idS = idS.trim();

				if (roomS == null)
					roomS = "";
				roomS = roomS.trim();

				if (cpS == null)
					cpS = "";
				cpS = cpS.trim();

				if (semS == null)
					semS = "";
				semS = semS.trim();

				if (rteamS == null)
					rteamS = "";
				rteamS = rteamS.trim();

				// Pads the school number to three digits, e.g. "7" becomes "007". This way the
				// string-sorted keys put school 7 before school 12.
				if ( 	(sschoolS.equals("") == false) &&
					(sschoolS.length() < 3) )
					{
					do {
						sschoolS = "0" + sschoolS;
						} while (sschoolS.length() < 3);
					}//end of IF, single or double digit school number

				boolean addrecBool = true;

				try
					{

					// A repeated key means the same student, period and section appeared again,
					// typically for another grading period. Only element 10 changes: "1" plus a
					// new "2" gives "1,2". The other fields keep the first row's values.
					if (stusHM.containsKey(sschoolS + "*" + slnameS + " " + sfnameS + "*" + cpS + "*" + sectionS) == true)
						{
						java.util.Vector cV = (java.util.Vector)stusHM.get(sschoolS + "*" + slnameS + " " + sfnameS + "*" + cpS + "*" + sectionS);

						String hmsemS = cV.elementAt(10).toString();

						if (hmsemS == null)
							hmsemS = "";
						hmsemS = hmsemS.trim();

						hmsemS = hmsemS + "," + semS;

						cV.setElementAt(hmsemS,10);

						stusHM.put(sschoolS + "*" + slnameS + " " + sfnameS + "*" + cpS + "*" + sectionS, cV);						
						}//end of IF, school number and student name on hash map
					else
						{
						// Element order 0-11 here must match the elementAt indexes read back after
						// sorting.
						java.util.Vector cV = new java.util.Vector(1,1);
						cV.addElement(ssidnoS);
						cV.addElement(steamS);
						cV.addElement(sgdS);
						cV.addElement(sethS);
						cV.addElement(sgenderS);
						cV.addElement(teaS);
						cV.addElement(idS);
						cV.addElement(scorS);
						cV.addElement(scgdS);
						cV.addElement(roomS);
						cV.addElement(semS);
						cV.addElement(rteamS);

						stusHM.put(sschoolS + "*" + slnameS + " " + sfnameS + "*" + cpS + "*" + sectionS, cV);
						}//not on hash map
					}//end of TRY
				catch (Exception storestu)
					{
					// A failure on one row is printed and the loop moves on to the next row.
					storestu.printStackTrace();
					}//end of catch
				

				}while (sRS.next() == true);


			//sort the students map by school, student name, period and section
			java.util.Map sortedMap = new java.util.TreeMap(stusHM);

			// The TreeMap orders by the whole key string, so the SQL order by is replaced. Within
			// a student, class periods sort as text, so "10" comes before "2".
			if ( (sortedMap != null) && (sortedMap.size() > 0) )
				{

				try
					{

					java.util.Set altSet = sortedMap.keySet();
					java.util.Iterator altIT = altSet.iterator();

					int numkeysI = altSet.size();

					String lastschS = "";
					String lastsidnoS = "";

					for ( int sI=0; sI<numkeysI; sI++)
						{
						String keyS = altIT.next().toString();

						if (keyS == null)
							keyS = "";
						keyS = keyS.trim();

						 PCLPamsTokenizer atok = new PCLPamsTokenizer(keyS, "*");

						if (atok.countTokens() > 0)
							{

							String schnumS = atok.nextToken();

							String nameS = atok.nextToken();

							String cpS = atok.nextToken();

							String sectionS = atok.nextToken();

							if (schnumS == null)
								schnumS = "";
							schnumS = schnumS.trim();
			
							if (nameS == null)
								nameS = "";
							nameS = nameS.trim();

							if (cpS == null)
								cpS = "";
							cpS = cpS.trim();

							if (sectionS == null)
								sectionS = "";
							sectionS = sectionS.trim();

							java.util.Vector stuV = (java.util.Vector)sortedMap.get(keyS);

							if (stuV == null)
								stuV = new java.util.Vector(1,1);

							if (stuV.size() > 0)
								{
		
								String sidnoS = stuV.elementAt(0).toString();

								String steamS = stuV.elementAt(1).toString();
		
								String gdS = stuV.elementAt(2).toString();

								String ethS = stuV.elementAt(3).toString();

								String genderS = stuV.elementAt(4).toString();

								String teaS = stuV.elementAt(5).toString();
		
								String idS = stuV.elementAt(6).toString();
	
								String courseS = stuV.elementAt(7).toString();
		
								String coursegdS = stuV.elementAt(8).toString();

								String roomS = stuV.elementAt(9).toString();

								String semsS = stuV.elementAt(10).toString();

								String rteamS = stuV.elementAt(11).toString();

								if (sidnoS == null)
									sidnoS = "";
								sidnoS = sidnoS.trim();

								if (steamS == null)
									steamS = "";
								steamS = steamS.trim();

								if (gdS == null)
									gdS = "";
								gdS = gdS.trim();
	
								if (ethS == null)
									ethS = "";
								ethS = ethS.trim();

								if (genderS == null)
									genderS = "";
								genderS = genderS.trim();
	
								if (teaS == null)
									teaS = "";
								teaS = teaS.trim();
	
								if (idS == null)
									idS = "";
								idS = idS.trim();

								if (courseS == null)
									courseS = "";
								courseS = courseS.trim();
	
								if (coursegdS == null)
									coursegdS = "";
								coursegdS = coursegdS.trim();
	
								if (roomS == null)
									roomS = "";
								roomS = roomS.trim();

								if (semsS == null)
									semsS = "";
								semsS = semsS.trim();

								if (rteamS == null)
									rteamS = "";
								rteamS = rteamS.trim();

								// A separate copy is blanked so lastsidnoS still tracks the real
								// id of the previous row.
								String osidnoS = sidnoS;

								// When consecutive sorted rows have the same school and student
								// id, the student's name, team, id, grade, ethnicity and gender
								// are cleared. Only the first row shows them, e.g. a student in
								// periods 1 and 3 gets details on the period-1 row only.
								if (schnumS.equals(lastschS) == true)
								{
								if (sidnoS.equals(lastsidnoS) == true)
									{
									nameS = "";
									gdS = "";
									ethS = "";
									genderS = "";
									steamS = "";
									osidnoS = "";
									}
	
								}//end of IF, same student

								lastschS = schnumS;

								lastsidnoS = sidnoS;

								// Output order: school, name, student team, id, grade, ethnicity,
								// gender, section, resource team, teacher, staff number, course,
								// course grade, room, class period, grading periods.
								java.util.Vector cV = new java.util.Vector(1,1);
								cV.addElement(schnumS);
								cV.addElement(nameS);
								cV.addElement(steamS);
								cV.addElement(osidnoS);
								cV.addElement(gdS);
								cV.addElement(ethS);
								cV.addElement(genderS);
								cV.addElement(sectionS);
								cV.addElement(rteamS);
								cV.addElement(teaS);
								cV.addElement(idS);
								cV.addElement(courseS);
								cV.addElement(coursegdS);
								cV.addElement(roomS);
								cV.addElement(cpS);
								cV.addElement(semsS);
								returnV.add(cV);
								cV = null;
								}//end of stuv size
							}//valid key out of sorted map
						}//end of FOR, each key in sorted map
					}//end of TRY, parse each token in the sorted map
				catch (Exception parsealts)
					{
					// An exception here stops the remaining keys, but rows already added stay in
					// returnV.
					parsealts.printStackTrace();
					}//end of catch
	
				}//end of IF, valid sorted map

			}//end of IF, valid result set

			}//end of TRY, read the result set
		finally
			{
			// Runs even when reading fails, so the result set and the statement behind it are
			// closed.
			if (sRS != null)
				{
				java.sql.Statement sST = sRS.getStatement();
				sRS.close();
				if (sST != null)
					sST.close();
				}
			}//end of finally

		return returnV;
		}//end of getstudents method

	}//end of class
