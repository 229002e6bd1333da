/*
 * Builds a flat report of student permission values for one year and district. Filters come from
 * the parameter map, and year and district fall back to the user's context in secAdd. Selected
 * general permission labels become stuadd column names, and selected custom permission names
 * become uuids through SetupValue.getCustomPerms. One SQL query is then built whose shape depends
 * on "show" (All, General or Custom). The result set is read twice: first to gather student ids
 * for the club, sport and program membership stores, then to emit one nine-column row per student
 * per permission, with values normalized by getValue.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static helpers; getList is the single entry point and the private methods supply its
 * value mapping, headers and log title.
 */
public class stCustomPermsListLogic
{
	/**
	 * Returns a PamsData whose header comes from getHeaders and whose rows are school, last name,
	 * first name, id, grade, gender, ethnic, permission name and value. Query failures are logged,
	 * not thrown, so callers get whatever rows were added before the failure.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		// Formats the as-of date into the SQL text as a date literal, so the pattern must match
		// what the '::date' cast accepts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// The SQL literal of two quotes doubles as the "no filter" marker for every list; each
		// list is compared to it before an IN clause is added.
		String _EMPTY = "''";

		String year = "";
		String dist = "";
		String schList = _EMPTY;
		String gradeList = _EMPTY;
		String ethList = _EMPTY;
		String gendList = _EMPTY;
		String clubList = _EMPTY;
		String sportList = _EMPTY;
		String progList = _EMPTY;
		
		String genPermList = "";
		String show = "";

		Date asofDate = null;

		boolean useuuid = false;

		try
		{
			// A missing key makes toString throw, which the catch turns into the user's current
			// year; district below falls back the same way.
			year = param.get("year").toString();

		}
		catch(Exception e) { year = sa.getCurrentYear(); }
		
		try
		{
			dist = param.get("district").toString();

		}
		catch(Exception e) { dist = sa.getDistrict(); }
		
		try
		{
			// A missing or unusable value falls back to _EMPTY, which later leaves out the school
			// IN clause; the grade, gender, ethnic, club, sport and program lists below behave the
			// same.
			schList = StringUtil.formatCSV((String)param.get("school"));

		}
		catch(Exception e) { schList = _EMPTY; }
		
		try
		{
			gradeList = StringUtil.formatCSV((String)param.get("grades"));

		}
		catch(Exception e) { gradeList = _EMPTY; }
		
		try
		{
			gendList = StringUtil.formatCSV((String)param.get("gender"));

		}
		catch(Exception e) { gendList = _EMPTY; }
		
		try
		{
			ethList = StringUtil.formatCSV((String)param.get("ethnic"));

		}
		catch(Exception e) { ethList = _EMPTY; }
		
		try
		{
			clubList = StringUtil.formatCSV((String)param.get("club"));

		}
		catch(Exception e) { clubList = _EMPTY; }
		
		try
		{
			sportList = StringUtil.formatCSV((String)param.get("sport"));

		}
		catch(Exception e) { sportList = _EMPTY; }
		
		try
		{
			progList = StringUtil.formatCSV((String)param.get("programs"));

		}
		catch(Exception e) { progList = _EMPTY; }
		
		try
		{
			// Defaults to "All"; the query is shaped only for "All", "General" and "Custom".
			show = param.get("show").toString();

		}
		catch(Exception e) { show = "All"; }
		
		isInCodeStore inClubs = null;
		isInCodeStore inSports = null;
		isInCodeStore inPrograms = null;
		
		String genPermS = "";
		String custPermList = "";
		String nonCPermList = "";
		String permList = "";
		
		try
		{
			// The comma-separated names of the permissions to report; if the key is missing this
			// stays "", which later selects every general column.
			permList = StringUtil.scrub((String)param.get("perms"));
			
		}
		catch(Exception e) { }

		
		try
		{
			if(!permList.equals(""))
			{
				//BUILD GENERAL PERMS--------------------------------------------------------	
				if(show.equals("All") || show.equals("General"))
				{
					// Each token must equal a display label exactly. Tokens that match no label,
					// such as custom permission names, add nothing here. Each hit adds ", column "
					// to genPermS so the text can follow the fixed SELECT columns; for example
					// "Evaluation,Dental Examination" gives ", saperm_test_eva , saperm_dental_e
					// ".
					StringTokenizer str = new StringTokenizer(permList, ",");

					
					while(str.hasMoreTokens())
					{
						String token = str.nextToken();

						if(token.equals("Video/Photograph"))
						{
							genPermList += "AND saperm_photo_vt IS NOT NULL ";
							genPermS += ", saperm_photo_vt ";
						}
						else if(token.equals("Evaluation"))
						{
							genPermList += "AND saperm_test_eva IS NOT NULL ";
							genPermS += ", saperm_test_eva ";
						}
						else if (token.equals("Leave School"))
						{
							genPermList += "AND saperm_lv_w IS NOT NULL ";
							genPermS += ", saperm_lv_w ";
						}
						else if (token.equals("Non-Invasive Research"))
						{
							genPermList += "AND sanon_invasive_r IS NOT NULL ";
							genPermS += ", sanon_invasive_r ";
						}
						else if (token.equals("Access to Internet on Campus"))
						{
							genPermList += "AND saperm_acces_in IS NOT NULL ";
							genPermS += ", saperm_acces_in ";
						}
						else if (token.equals("Remove from Public Lists"))
						{
							genPermList += "AND stoptout IS NOT NULL ";
							genPermS += ", stoptout ";
						}
						else if (token.equals("Acceptable Use"))
						{
							genPermList += "AND saacceptableuse IS NOT NULL ";
							genPermS += ", saacceptableuse ";
						}
						else if (token.equals("Emergency/Routine Medical"))
						{
							genPermList += "AND saperm_emer_r IS NOT NULL ";
							genPermS += ", saperm_emer_r ";
						}
						else if (token.equals("Dorm Counselor/Teacher Medical"))
						{
							genPermList += "AND saperm_dorm_med IS NOT NULL ";
							genPermS += ", saperm_dorm_med ";
						}	
						else if (token.equals("OTC Medical"))
						{
							genPermList += "AND saotcpermission IS NOT NULL ";
							genPermS += ", saotcpermission ";
						}
						else if (token.equals("Bus Transportation to Health Clinic"))
						{
							genPermList += "AND sabustransclinic IS NOT NULL ";
							genPermS += ", sabustransclinic ";
						}
						else if (token.equals("Vision Screening"))
						{
							genPermList += "AND saperm_vision_ex IS NOT NULL ";
							genPermS += ", saperm_vision_ex ";
						}
						else if (token.equals("Dental Examination"))
						{
							genPermList += "AND saperm_dental_e IS NOT NULL ";
							genPermS += ", saperm_dental_e ";
						}
						else if (token.equals("Tuberculosis Test"))
						{
							genPermList += "AND saperm_tb_test IS NOT NULL ";
							genPermS += ", saperm_tb_test ";
						}
						else if (token.equals("Disable Student Record Web Access"))
						{
							genPermList += "AND sasecparperm IS NOT NULL ";
							genPermS += ", sasecparperm ";
						}
					}
				}

				//BUILD CUSTOM LIST---------------------------------------------------------
				if(show.equals("All") || show.equals("Custom"))
				{
					// Asks for the district's custom permissions with no blank row; each returned
					// row holds the name in column 0 and the uuid in column 1.
					HashMap param2 = new HashMap();
					param2.put("district", dist);
					param2.put("allowBlank", false);
					param2.put("show", "Custom");
	
					PamsData permPD = SetupValue.getCustomPerms(con, param2, sa);
					
					permPD.first();
					for(int i=0; i < permPD.getRowCount(); i++)
					{
						Vector row = permPD.getRow(i);
						
						String rowS = (String)row.get(0);
						String uuid = (String)row.get(1);
	
						// Collects every custom uuid, selected or not, so it can serve as a NOT IN
						// list when nothing was selected.
						nonCPermList += "'" + uuid + "', ";
										
						// The name is matched as a substring of the whole permList text, and the
						// second test keeps a uuid from being added twice.
						if(permList.contains(rowS) && !custPermList.contains(uuid))
						{
							useuuid = true;
							custPermList += "'" + uuid + "', ";
						}
						
					}
	
					if(!custPermList.equals(""))
					{
						// Drops the trailing ", "; for example "'a', 'b', " becomes "'a', 'b'".
						custPermList = custPermList.substring(0, custPermList.length()-2);
					}
					else
					{
						custPermList = _EMPTY;
					}
					
					try
					{
						// With no custom permissions the list is "", substring(0, -2) throws, and
						// the catch leaves it empty.
						nonCPermList = nonCPermList.substring(0, nonCPermList.length()-2);
					}
					catch(Exception e) { }
				}
			}
			else
			{
				genPermS = "";
				custPermList = _EMPTY;
			}
		}
		catch(Exception e)
		{
			// Any failure while building the lists falls back to no general columns and no custom
			// uuid filter.
			genPermS = "";
			custPermList = _EMPTY;
		}
		
		//GET ASOFDATE-------------------------------------------------------------
		try { asofDate = (Date)param.get("asofdate"); }
		catch(Exception e) { asofDate = new Date(); }

		boolean useNoCustomList = false;
		
		// With no permissions requested, all fifteen general columns are selected. Otherwise, when
		// no custom name matched but the district has custom permissions, the list switches to
		// every custom uuid and useNoCustomList turns the join into NOT IN. For example,
		// "Evaluation" alone under "All" joins only permissions that are not configured custom
		// ones.
		if(genPermS.equals("") && permList.equals(""))
		{ 
			genPermS = ", saperm_photo_vt, saperm_test_eva, saperm_lv_w, sanon_invasive_r, saperm_acces_in, stoptout, saacceptableuse, saperm_emer_r, saperm_dorm_med, saotcpermission, sabustransclinic, saperm_vision_ex, saperm_dental_e, saperm_tb_test, sasecparperm ";
		}
		else if(custPermList.equals(_EMPTY) && !nonCPermList.equals(""))
		{
			custPermList = nonCPermList;
			useNoCustomList = true;
		}
		
		pd.set_HEADER(getHeaders());

		String sql = "";

		// The conditions sit in the ON clause of the outer join, so students with no matching
		// permission still come back once, with null psname and psvalue.
		if(show.equals("All"))
		{
			sql = "SELECT stschool, stlname, stfname, stsidno, stgrade, stgender, stethnic, psname, psvalue ";
			sql += genPermS;
			sql += "FROM stu0001 LEFT OUTER JOIN stuadd ON (sasidno = stsidno AND sadistrict = stdistrict) " 
				+ "LEFT OUTER JOIN permissions ON (pssidno = stsidno AND psdistrict = stdistrict AND psschool = stschool ";
						
			if(!custPermList.equals(_EMPTY))
			{
				if(useNoCustomList)
				{
					sql += "AND pspermuuid NOT IN (" + custPermList + ") ";
				}
				else
				{
					sql += "AND pspermuuid IN (" + custPermList + ") ";				
				}
			}

			sql += ") LEFT OUTER JOIN permission_control ON (pspermuuid = permuuid) " 
					+ "WHERE styear=? AND stdistrict=? ";		
			// The null case keeps rows where the permission_control join found nothing, including
			// students with no permission row.
			sql += "AND (pminactive = false OR pminactive IS NULL) ";
			
			if(!schList.equals(_EMPTY)) //SCHOOL LIST
			{
				sql += "AND stschool IN(" + schList + ") ";
			}
		}
		
		// Only stu0001 and stuadd are joined, so each student comes back once with the selected
		// general columns and no psname or psvalue.
		if(show.equals("General"))
		{
			sql = "SELECT stschool, stlname, stfname, stsidno, stgrade, stgender, stethnic ";
			sql += genPermS;
			sql += "FROM stu0001 LEFT OUTER JOIN stuadd ON (sasidno = stsidno AND sadistrict = stdistrict) " 
				+ "WHERE styear=? AND stdistrict=? ";

			if(!schList.equals(_EMPTY)) //SCHOOL LIST
			{
				sql += "AND stschool IN(" + schList + ") ";
			}
		}
		else if(show.equals("Custom"))
		{
			sql = "SELECT stschool, stlname, stfname, stsidno, stgrade, stgender, stethnic, psname, psvalue FROM stu0001 "
					+ "LEFT OUTER JOIN permissions ON (pssidno = stsidno AND psdistrict = stdistrict AND psschool = stschool ";

			// The list is compared with pspermuuid only when at least one name matched (useuuid);
			// otherwise the same list is compared with psname.
			if(!custPermList.equals(_EMPTY))
			{
				if(useuuid)
				{
					sql += "AND pspermuuid IN (" + custPermList + ") ";
				}
				else
				{
					sql += "AND psname IN (" + custPermList + ") ";
				}
			}

			sql += ") LEFT OUTER JOIN permission_control ON (pspermuuid = permuuid) " 
					+ "WHERE styear=? AND stdistrict=? ";		
			sql += "AND (pminactive = false OR pminactive IS NULL) ";

			
			if(!schList.equals(_EMPTY)) //SCHOOL LIST
			{
				// Repeating psschool = stschool in WHERE drops rows where the outer join found
				// nothing, so this mode lists only students with at least one matching permission.
				sql += "AND stschool IN(" + schList + ") " +
						"AND psschool = stschool ";
			}
			else
			{
				sql += "AND stschool = psschool ";
			}	
		}
		
		// The grade, gender and ethnic filters below apply in every mode.
		if(!gradeList.equals(_EMPTY))  //GRADE LIST
		{
			sql += "AND stgrade IN (" + gradeList + ") ";
		}

		if(!gendList.equals(_EMPTY))  //GENDER LIST
		{
			sql += "AND stgender IN (" + gendList + ") ";
		}

		if(!ethList.equals(_EMPTY))  //ETHNIC LIST
		{
			sql += "AND stethnic IN (" + ethList + ") ";
		}
		
		//ASOFDATE LOGIC
		if(asofDate != null)
		{
			// Keeps students enrolled on the as-of date: the leave date is null or on or after it,
			// and the entry date is null or on or before it.
			sql += "AND ((stldate IS NULL OR stldate >= '" + sdf.format(asofDate) + "'::date) " +
					"AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) + "'::date)) ";
		}

		// Both orderings keep each student's rows next to each other in the common case, which the
		// second pass relies on through origSid to emit general rows once per student.
		if(show.equals("General"))
		{
			sql += "ORDER BY stschool, stlname, stfname, stsidno";
		}
		else
		{
			sql += "ORDER BY stschool, stlname, stfname, psname";
		}
		

		PreparedStatement ps = null;
		try
		{
			String sidnos = "";
			// A scrollable result set is needed because the rows are walked twice, with
			// beforeFirst rewinding between the passes.
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Only year and district are bound; every other filter is already inlined into the SQL
			// text.
			ps.setString(1, year);
			ps.setString(2, dist);
			ResultSet rs = ps.executeQuery();

			if(rs.first())
			{
				// first() only proves the result is non-empty; rewinding lets the loop start at
				// the first row.
				rs.beforeFirst();

				String origSid = "";
				
				while(rs.next())
				{
					// origSid is not changed in this loop, so every row's id is appended and a
					// student with several permission rows is listed several times.
					String sidno = StringUtil.scrub(rs.getString("stsidno"));

					if(!origSid.equals(sidno))
					{
						sidnos += sidno + ",";		
					}
				}
				if(sidnos.length() >= 0)
				{
					// Removes the trailing comma; the result set is non-empty here, so the string
					// has at least one character.
					sidnos = sidnos.substring(0, sidnos.length()-1);
				}

				if(!clubList.equals(_EMPTY))
				{
					// Each membership store is built only when its filter was given, from the
					// as-of date, district, category, code list and the gathered ids. It is then
					// queried per student below.
					inClubs = new isInCodeStore(asofDate, con, dist, "CLUBS", clubList, sidnos);			
				}
				
				if(!sportList.equals(_EMPTY))
				{
					inSports = new isInCodeStore(asofDate, con, dist, "SPORTS", sportList, sidnos);
				}
				
				if(!progList.equals(_EMPTY))
				{
					inPrograms = new isInCodeStore(asofDate, con, dist, "PROGRAMS", progList, sidnos);
				}

				rs.beforeFirst();
			
				while(rs.next())
				{
					// A row survives only if the student passes every active club, sport and
					// program filter, so the filters combine with AND.
					boolean use = true;
					
					String sidno = StringUtil.scrub(rs.getString("stsidno"));

					if(sidno.equals("7029969"))
					{
						System.out.println("HERE>>");
					}
					
					if(!clubList.equals(_EMPTY))
					{
						if(!inClubs.isInCodeStore(sidno))
						{
							use = false;
						}
					}

					if(!sportList.equals(_EMPTY))
					{
						if(!inSports.isInCodeStore(sidno))
						{
							use = false;
						}
					}

					if(!progList.equals(_EMPTY))
					{
						if(!inPrograms.isInCodeStore(sidno))
						{
							use = false;
						}
					}

					if(use)
					{
						Vector row = new Vector();
						String temp = "";
	
						String stschool = StringUtil.scrub(rs.getString("stschool"));
						String stlname = StringUtil.scrub(rs.getString("stlname"));
						String stfname = StringUtil.scrub(rs.getString("stfname"));
						String stsidno = StringUtil.scrub(rs.getString("stsidno"));
						String stgrade = StringUtil.scrub(rs.getString("stgrade"));
						String stgender = StringUtil.scrub(rs.getString("stgender"));
						String stethnic = StringUtil.scrub(rs.getString("stethnic"));
						
						//OK BUILD DATA FROM STUDENT INFO AND ADDRESS TABLES -------------------------------------------------------------------
						if(!show.equals("Custom"))
						{
							//Because of the JOIN student appears in ResultSet as many times as he has rows in different permissions table,
							//so we do not need do add info from stuadd table after we already added it before.
							if(!origSid.equals(sidno))
							{					
								// Each selected general column becomes its own output row, labeled
								// with the same display text used in the token mapping. This makes
								// general and custom permissions share the psname and psvalue
								// layout.
								if(genPermS.contains("saperm_photo_vt"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Video/Photograph");
									
									temp = StringUtil.scrub(rs.getString("saperm_photo_vt"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
								
								if(genPermS.contains("saperm_test_eva"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Evaluation");
									
									temp = StringUtil.scrub(rs.getString("saperm_test_eva"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
								
								if(genPermS.contains("saperm_lv_w"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Leave School");
									
									temp = StringUtil.scrub(rs.getString("saperm_lv_w"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
								
								if(genPermS.contains("sanon_invasive_r"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Non-Invasive Research");
									
									temp = StringUtil.scrub(rs.getString("sanon_invasive_r"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
								
								if(genPermS.contains("saperm_acces_in"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Access to Internet on Campus");
									
									temp = StringUtil.scrub(rs.getString("saperm_acces_in"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}

								if(genPermS.contains("stoptout"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Remove from Public Lists");
									
									temp = StringUtil.scrub(rs.getString("stoptout"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
							
								if(genPermS.contains("saacceptableuse"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Acceptable Use");
			
									temp = StringUtil.scrub(rs.getString("saacceptableuse"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
							
								if(genPermS.contains("saperm_emer_r"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Emergency/Routine Medical");
	
									temp = StringUtil.scrub(rs.getString("saperm_emer_r"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
							
								if(genPermS.contains("saperm_dorm_med"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Dorm Counselor/Teacher Medical");
	
									temp = StringUtil.scrub(rs.getString("saperm_dorm_med"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
															
								if(genPermS.contains("saotcpermission"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("OTC Medical");
	
									temp = StringUtil.scrub(rs.getString("saotcpermission"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
							
								if(genPermS.contains("sabustransclinic"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Bus Transportation to Health Clinic");
	
									temp = StringUtil.scrub(rs.getString("sabustransclinic"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}
							
								if(genPermS.contains("saperm_vision_ex"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Vision Screening");
	
									temp = StringUtil.scrub(rs.getString("saperm_vision_ex"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}	

								if(genPermS.contains("saperm_dental_e"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Dental Examination");
	
									temp = StringUtil.scrub(rs.getString("saperm_dental_e"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}	

								if(genPermS.contains("saperm_tb_test"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Tuberculosis Test");
	
									temp = StringUtil.scrub(rs.getString("saperm_tb_test"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}	

								if(genPermS.contains("sasecparperm"))
								{
									row = new Vector();
									row.addElement(stschool);
									row.addElement(stlname);
									row.addElement(stfname);
									row.addElement(stsidno);
									row.addElement(stgrade);
									row.addElement(stgender);
									row.addElement(stethnic);
									row.addElement("Disable Student Record Web Access");
	
									temp = StringUtil.scrub(rs.getString("sasecparperm"));
									temp = getValue(temp);
									row.addElement(temp);
									pd.addRow(row);
								}	
							}
						}
						
						//BUILD FROM PERMISSION DATA IF NOT EQUALS GENERAL------------------------------------------------------------------------
						if(!show.endsWith("General"))
						{						
							// Used for "All" and "Custom". An empty name means the outer join
							// found no permission for this row, so no custom row is emitted.
							String psname = StringUtil.scrub(rs.getString("psname")); //Permission Name

							if(!psname.equals(""))
							{
								row = new Vector();
								row.addElement(stschool);
								row.addElement(stlname);
								row.addElement(stfname);
								row.addElement(stsidno);
								row.addElement(stgrade);
								row.addElement(stgender);
								row.addElement(stethnic);
								
								// The non-greedy pattern removes each tag on its own; for example
								// "Field<br />Trip&nbsp;Form" becomes "FieldTrip Form".
								String stripped = psname.replaceAll("\\<.*?\\>", ""); //strip HTML tags such as <br />
								if(stripped.contains("&nbsp;"))
								{
									stripped = stripped.replaceAll("&nbsp;", " "); //strip &nbsp;
								}
								row.addElement(stripped);
								
								temp = StringUtil.scrub(rs.getString("psvalue"));
								temp = getValue(temp);
								row.addElement(temp);
								pd.addRow(row);
							}
						}
					}
					
					// Updated for every row, including ones the filters skipped, so the
					// once-per-student check always compares with the row just before.
					origSid = sidno;
				}

			}
		}
		catch(Exception e) 
		{
			// Any SQL or processing failure is logged under the user's name, and pd is returned
			// with the rows built so far.
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "Error in ResultSet ", e.getStackTrace());
		}
		finally
		{
			// Closing the statement also closes its ResultSet under JDBC rules; a failure while
			// closing is ignored.
			if(ps != null)
			{
				try { ps.close(); }
				catch(Exception e) { }
			}
		}
		
		return pd;
	}
	
	/**
	 * Normalizes a stored flag for display. Null, blank, "f" and "N" become "N", and "t" and "Y"
	 * become "Y"; anything else is returned trimmed. For example, " t " becomes "Y" and "Maybe"
	 * stays "Maybe".
	 */
	private static String getValue(String value)
	{
		String psvalue = value;

		psvalue = (psvalue == null) ? "" : psvalue.trim();

		if(psvalue.equals("f") || psvalue.equals("") || psvalue.equals("N"))
		{
			psvalue = "N";
		}
		else if(psvalue.equals("t") || psvalue.equals("Y"))
		{
			psvalue = "Y";
		}
		
		return psvalue;
	}
	
	/**
	 * The nine names follow the order in which getList adds values to each row, so the two must
	 * change together.
	 */
	private static Vector getHeaders()
	{
		Vector headers = new Vector(1,1);
		headers.addElement("stschool");
		headers.addElement("stlname");
		headers.addElement("stfname");
		headers.addElement("stsidno");
		headers.addElement("stgrade");
		headers.addElement("stgender");
		headers.addElement("stethnic");
		headers.addElement("psname");
		headers.addElement("psvalue");
		return headers;
	}
	
	/**
	 * Tags log entries written by getList with this class's name.
	 */
	private static String getTitle() 
	{ 
		return " <stCustomPermsListLogic> "; 
	}
}
