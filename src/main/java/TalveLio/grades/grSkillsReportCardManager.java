/*
 * Stores and reads skills report card templates in SKILLSRCTEMPLATE, per-student marks and
 * comments in IKRC, and template editor options in weboptions, all through PCLDataLink prepared
 * statements. Every public method takes its inputs from a HashMap, either a record object under
 * "record" or loose string keys, and catches and prints exceptions instead of throwing them.
 * getTemplate tries up to four queries in turn and groups the rows it finds into seven section
 * containers. copyLogic first clears the target template through deleteTemplate, copies template
 * rows with an INSERT ... SELECT, and then copies weboptions rows, using filterParameter to
 * rewrite parameter names and compareHash and compareSchoolHash to choose between insert, update
 * and no write. The only state the methods share is the DEBUG flag.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.skillsGradeRecord;
import com.belbetec.PamsDataTypes.Types.skillsTemplateRecord;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class grSkillsReportCardManager 
{
	/**
	 * Turns on extra SQL logging in insertNewTemplate, updateTemplate and deleteTemplate;
	 * deleteTemplate also logs its statement when this is off.
	 */
	private static boolean DEBUG = false;
		  
	public static void createTable(Connection con, HashMap parameters, secAdd sa)
	{
	}
	
	/**
	 * Inserts one template cell taken from the skillsTemplateRecord under "record" and stores the
	 * generated recnum back into that same object, so the caller reads the new key from the record
	 * it passed in.
	 */
	public static void insertNewTemplate(Connection con, HashMap parameters, secAdd sa)
	{
		PCLDataLink dLink = new PCLDataLink(con);
				
		int sectionType = -1;
			
		skillsTemplateRecord record = new skillsTemplateRecord();
		
		// Casting a null to skillsTemplateRecord succeeds, so a missing "record" key leaves record
		// null rather than the fresh instance, and the record calls below then end in the catch
		// blocks.
		try { record = (skillsTemplateRecord)parameters.get("record"); } catch (Exception e) {}
		
		// sectionType stays -1 when the section type does not parse as an integer, and the row is
		// stored with section -1, which getTemplate's 0 to 6 dispatch never places in any section.
		try { sectionType = Integer.parseInt(record.getSectionType()); } catch (Exception e) {}
		
		String version = "";
		try { version = parameters.get("version").toString();	} catch (Exception e) {}
			
		try { version = parameters.get("version").toString();	} catch (Exception e) {}
			
			
		PreparedStatement insertSql = null;
	
		try
		{
			// There are 24 placeholders because createdate and changedate come from CURRENT_DATE
			// subqueries; RETURNING recnum lets executeQuery return the generated key as a one-row
			// result.
			insertSql = dLink.prepareStatement("INSERT INTO SKILLSRCTEMPLATE (district, school, year, sectiontype, gridx, gridy, description, descriptionCB, includeGP1, includeGP2, includeGP3, includeGP4, includeGP5, includeGP6, grade, createby, createversion, createdate, changeby, changeversion, changedate, shade, team, includeFinal, bold, center) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE),?,?,(SELECT CURRENT_DATE),?,?,?,?,?) returning recnum");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		
		ResultSet rs = null;
		
		try
		{				
			insertSql.setString(1, record.getDistrict());
			insertSql.setString(2, record.getSchool());
			insertSql.setString(3, record.getYear());
			insertSql.setInt(4, sectionType);
			// gridx and gridy arrive as strings; a non-numeric value throws here, the outer catch
			// prints it, and no row is inserted.
			insertSql.setInt(5, Integer.parseInt(record.getGridx()));
			insertSql.setInt(6, Integer.parseInt(record.getGridy()));
			insertSql.setString(7, record.getDescription());
			insertSql.setString(8, record.getDescriptionCB());
			insertSql.setBoolean(9, record.getIncludeGP1());
			insertSql.setBoolean(10, record.getIncludeGP2());
			insertSql.setBoolean(11, record.getIncludeGP3());
			insertSql.setBoolean(12, record.getIncludeGP4());
			insertSql.setBoolean(13, record.getIncludeGP5());
			insertSql.setBoolean(14, record.getIncludeGP6());
			insertSql.setString(15, record.getGrade());
			insertSql.setString(16, sa.getUserName());

			// formatData uses the empty-string fallback when "version" is absent; the same value
			// goes into both createversion and changeversion.
			insertSql.setString(17, formatData(parameters.get("version"), ""));
			insertSql.setString(18, sa.getUserName());
			insertSql.setString(19, formatData(parameters.get("version"), ""));
			
			insertSql.setString(20, record.getShade());
			insertSql.setString(21, record.getTeam());
			insertSql.setBoolean(22, record.getIncludeFinal());
			insertSql.setBoolean(23, record.getBold());
			insertSql.setBoolean(24, record.getCenter());
			
			if (DEBUG) miscLogFile.log(" ", "grSkillsReportCardManager", "insertSql:  "+insertSql.toString());
			
			try
			{
				rs = insertSql.executeQuery();
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Moves to the single row produced by RETURNING before recnum is read; if executeQuery
			// failed above, rs is still null and the outer catch ends the method.
			rs.first();
			
			record.setRecnum(rs.getString("recnum"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites every editable column of the row whose recnum matches the record; createby,
	 * createversion and createdate are never touched, and changedate is reset to the current date.
	 */
	public static void updateTemplate(Connection con, HashMap parameters, secAdd sa)
	{
		PCLDataLink dLink = new PCLDataLink(con);
		
		skillsTemplateRecord record = new skillsTemplateRecord();
				
		try { record = (skillsTemplateRecord)parameters.get("record"); } catch (Exception e) {}
		
		
		String version = "";
		try { version = parameters.get("version").toString();	} catch (Exception e) {}
			
			
		PreparedStatement insertSql = null;
		
		try
		{
			insertSql = dLink.prepareStatement("UPDATE SKILLSRCTEMPLATE SET district = ?, school = ?, year = ?, sectiontype = ?, gridx = ?, gridy = ?, description = ?, descriptioncb = ?, includeGP1 = ?, includeGP2 = ?, includeGP3 = ?, includeGP4 = ?, includeGP5 = ?, includeGP6 = ?, grade = ?, changedate = (SELECT CURRENT_DATE), changeversion = ?, changeby = ?, shade = ?, team=?, includeFinal = ?, bold = ?, center = ? WHERE recnum = ? returning recnum");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		
		ResultSet rs = null;
		
		try 
		{
			insertSql.setString(1, record.getDistrict());
			insertSql.setString(2, record.getSchool());
			insertSql.setString(3, record.getYear());
			// Unlike the insert, a non-numeric section type aborts the whole update here instead
			// of falling back to -1.
			insertSql.setInt(4, Integer.parseInt(record.getSectionType()));
			insertSql.setInt(5, Integer.parseInt(record.getGridx()));
			insertSql.setInt(6, Integer.parseInt(record.getGridy()));
			insertSql.setString(7, record.getDescription());
			insertSql.setString(8, record.getDescriptionCB());
			insertSql.setBoolean(9, record.getIncludeGP1());
			insertSql.setBoolean(10, record.getIncludeGP2());
			insertSql.setBoolean(11, record.getIncludeGP3());
			insertSql.setBoolean(12, record.getIncludeGP4());
			insertSql.setBoolean(13, record.getIncludeGP5());
			insertSql.setBoolean(14, record.getIncludeGP6());
			insertSql.setString(15, record.getGrade());
			insertSql.setString(16, formatData(parameters.get("version"), ""));
			insertSql.setString(17, sa.getUserName());
			insertSql.setString(18, record.getShade());	
			insertSql.setString(19, record.getTeam());
			insertSql.setBoolean(20, record.getIncludeFinal());
			insertSql.setBoolean(21, record.getBold());
			insertSql.setBoolean(22, record.getCenter());
			
			// recnum must parse as an integer; it is the key that insertNewTemplate wrote back
			// into the record.
			insertSql.setInt(23, Integer.parseInt(record.getRecnum()));

			if (DEBUG) miscLogFile.log(" ", "grSkillsReportCardManager", "updateSql:  "+insertSql.toString());
			
			rs = insertSql.executeQuery();
			
			rs.first();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the template rows for a district, school, year, grade and team; with singleSection
	 * true it removes only the section named by "tabToClear".
	 */
	public static void deleteTemplate(Connection con, HashMap parameters, secAdd sa, boolean singleSection)
	{
		PCLDataLink dLink = new PCLDataLink(con);
				
		skillsTemplateRecord record = new skillsTemplateRecord();
		
		String school = "";
		try { school = parameters.get("school").toString(); } catch (Exception e) {}
		
		String district = "";
		try { district = parameters.get("district").toString(); } catch (Exception e) {}
		
		String year = "";
		try { year = parameters.get("year").toString(); } catch (Exception e) {}
		
		String grade = "";
		try { grade = parameters.get("grade").toString(); } catch (Exception e) {}
	
		String sectionType = "";
		try { sectionType = parameters.get("tabToClear").toString(); } catch (Exception e) {}
		
		String team = "";
		try { team = parameters.get("team").toString(); } catch (Exception e) {}
		
		PreparedStatement insertSql = null;
		
		try
		{
			// Team is compared with plain SQL equality, so an empty team matches rows whose team
			// is the empty string but not rows whose team is null.
			if (!singleSection) insertSql = dLink.prepareStatement("DELETE FROM SKILLSRCTEMPLATE WHERE district = ? and  school = ? and year = ? and grade = ? and team = ?", false);
			else insertSql = dLink.prepareStatement("DELETE FROM SKILLSRCTEMPLATE WHERE district = ? and  school = ? and year = ? and grade = ? and sectiontype = ? and team = ?", false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}	
		
		ResultSet rs = null;
		
		try
		{				
			insertSql.setString(1, district);
			insertSql.setString(2, school);
			insertSql.setString(3, year);
			insertSql.setString(4, grade);
			insertSql.setString(5, team);
				
			// In single-section mode placeholder 5 is bound first to team and then rebound to the
			// section type, and team moves to placeholder 6; in whole-template mode placeholder 5
			// is the last one.
			if (singleSection)
			{
				insertSql.setString(5, sectionType);
				insertSql.setString(6, team);
			}
			if (DEBUG) miscLogFile.log(" ", "grSkillsReportCardManager", "deleteSQL:  "+insertSql.toString());
			
			int deleteCount = -1;
		
			miscLogFile.log(" ", "grSkillsReportCardManager", "deleteSQL:  "+insertSql.toString());
			
			try 
			{
				deleteCount = insertSql.executeUpdate();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a PamsData whose first row holds seven PamsData sections, indexed 0 to 6 by
	 * sectiontype, and whose second row holds one Boolean that is true when the template came from
	 * one of the '700' queries.
	 */
	public static PamsData getTemplate(Connection con, HashMap parameters, secAdd sa)
	{
		int a = 0;
		PreparedStatement selectSql = null;
		PreparedStatement selectSql2 = null;
		PreparedStatement selectSql3 = null;
		PreparedStatement selectSql4 = null;
		PCLDataLink dLink = new PCLDataLink(con);
		boolean isDistrictTemplate = false;
		
		String year = "";
		try { year = parameters.get("year").toString(); } catch (Exception e) {}
		
		String district = "";
		try { district = parameters.get("district").toString(); } catch (Exception e) {}
		
		String school = "";
		try { school = parameters.get("school").toString(); } catch (Exception e) {}
		
		String grade = "";
		try { grade = parameters.get("grade").toString(); } catch (Exception e) {}
		
		String team = "";
		try { team = parameters.get("team").toString(); } catch (Exception e) {}
		
		String program = "";
		try { program = parameters.get("program").toString(); } catch (Exception e) {}
		
		ResultSet rs = null;
		
		PamsData secContainer = new PamsData();

		PamsData section0 = new PamsData();
		PamsData section1 = new PamsData();
		PamsData section2 = new PamsData();
		PamsData section3 = new PamsData();
		PamsData section4 = new PamsData();
		PamsData section5 = new PamsData();
		PamsData section6 = new PamsData();
		
    	TreeMap<String,Vector> orderedTopD = new TreeMap();
    	TreeMap<String,Vector> orderedRightD = new TreeMap();
    	TreeMap<String,Vector> orderedLoverD = new TreeMap();
    	TreeMap<String,Vector> orderedLeftD = new TreeMap();
    	TreeMap<String,Vector> orderedMiddleD = new TreeMap();
    	TreeMap<String,Vector> orderedGraphsD = new TreeMap();
    	TreeMap<String,Vector> orderedMiddle2D = new TreeMap();
    	
		addTeamField(dLink);
		
		addFinalField(dLink);
		
		addBoldField(dLink);
		
		addCenterField(dLink);
			
		String pStat;
		
		String pStat2;
		
		String pStat3;
		
		String pStat4;
		
		
		try
		{
			boolean found = false;
			boolean teamFound = false;
			
			// The computed location column joins section, gridx and gridy; for example section 2,
			// gridx 3, gridy 1 gives "s2x3y1". In SQL, concatenating a null gives null, so a null
			// part makes the whole location null.
			pStat = "SELECT *,'s'||coalesce(sectiontype)||'x'||coalesce(gridx)||'y'||coalesce(gridy) as location FROM SKILLSRCTEMPLATE WHERE year = ? and district = ? "+
				"and school = ? and grade = ? ";

			// An empty team matches rows whose team is null or blank; any other team needs an
			// exact match and adds a fifth placeholder, which the bind at the end of this block
			// must fill.
			if (team.equals(""))
			{
				pStat += " and (team is null or btrim(team) = '') ";
			}
			else 
			{
				pStat += " and team = ? ";
			}
			
			// Ordering by gridy and then gridx fills each section row by row, left to right,
			// because rows are appended in result order.
			pStat += "order by gridy, gridx";
			
			selectSql = dLink.prepareStatement(pStat);
			selectSql.setString(1, year);
			selectSql.setString(2, district);
			selectSql.setString(3, school);
			selectSql.setString(4, grade);
			if (!team.equals("")) selectSql.setString(5, team);
			
			// Same query as the first, but with school fixed to '700' instead of the caller's
			// school, so the team placeholder moves to position 4.
			pStat2 = "SELECT *,'s'||coalesce(sectiontype)||'x'||coalesce(gridx)||'y'||coalesce(gridy) as location FROM SKILLSRCTEMPLATE WHERE year = ? and district = ? "+
				"and school = '700' and grade = ?";
			
			if (team.equals(""))
			{
				pStat2 += " and (team is null or btrim(team) = '') ";
			}
			else 
			{
				pStat2 += " and team = ? ";
			}

			pStat2 += "order by gridy, gridx";
			
			selectSql2 = dLink.prepareStatement(pStat2);
			selectSql2.setString(1, year);
			selectSql2.setString(2, district);
			selectSql2.setString(3, grade);
			if (!team.equals("")) selectSql2.setString(4, team);
			
			// This query and the next ignore the team and match only rows with no team; they serve
			// as fallbacks when no team-specific template exists.
			pStat3 = "SELECT *,'s'||coalesce(sectiontype)||'x'||coalesce(gridx)||'y'||coalesce(gridy) as location FROM SKILLSRCTEMPLATE WHERE year = ? and district = ? "+
				"and school = ? and grade = ? ";
			
			pStat3 += " and (team is null or btrim(team) = '') ";

			pStat3 += "order by gridy, gridx";
			
			selectSql3 = dLink.prepareStatement(pStat3);
			selectSql3.setString(1, year);
			selectSql3.setString(2, district);
			selectSql3.setString(3, school);
			selectSql3.setString(4, grade);
			
			pStat4 = "SELECT *,'s'||coalesce(sectiontype)||'x'||coalesce(gridx)||'y'||coalesce(gridy) as location FROM SKILLSRCTEMPLATE WHERE year = ? and district = ? "+
				"and school = '700' and grade = ?";
			
			pStat4 += " and (team is null or btrim(team) = '') ";

			pStat4 += "order by gridy, gridx";
			
			selectSql4 = dLink.prepareStatement(pStat4);
			selectSql4.setString(1, year);
			selectSql4.setString(2, district);
			selectSql4.setString(3, grade);
			// Lookup order is: the school with the team, then '700' with the team, then the school
			// without a team, then '700' without a team, stopping at the first query that returns
			// rows. For example, team "A" at a school that has only a team-less template is found
			// by the third query. With an empty team, the third and fourth queries repeat the
			// first and second.
			rs = selectSql.executeQuery();
			
			if (rs.first())
			{
				miscLogFile.log(" ", "grSkillsReportCardManager", "Get Template: "+selectSql.toString());
				miscLogFile.log(" ", "grSkillsReportCardManager", "Template Found for "+year+"-"+district+"-"+grade+"-"+school+"-"+team);
			
				found = true;
				teamFound = true;
			}
			else
			{
				// When "program" is "templateEditor", the search stops after this query, so the
				// editor only ever loads templates that match the team exactly.
				rs = selectSql2.executeQuery();
				
				if (rs.first())
				{
					miscLogFile.log(" ", "grSkillsReportCardManager", "Get Template2: "+selectSql2.toString());
					// isDistrictTemplate is set only on this branch and on the fourth query's
					// branch, both of which read the '700' rows.
					isDistrictTemplate = true;
					miscLogFile.log(" ", "grSkillsReportCardManager", "Template Found for "+year+"-"+district+"-"+grade+"-"+school+"-"+team);
				
					found = true;
					teamFound = true;
				}
				else if (program.equals("templateEditor"))
				{
				}
				else
				{
					rs = selectSql3.executeQuery();
					miscLogFile.log(" ", "grSkillsReportCardManager", "No Template info for "+year+"-"+district+"-"+grade+"-700-"+team);
					
					if (rs.first())
					{
						miscLogFile.log(" ", "grSkillsReportCardManager", "Get Template:3 "+selectSql3.toString());
						miscLogFile.log(" ", "grSkillsReportCardManager", "Template Found for "+year+"-"+district+"-"+grade+"-"+school+"-no team");
					
						found = true;
						teamFound = true;
					}
					else
					{
						rs = selectSql4.executeQuery();
						
						if (rs.first())
						{
							miscLogFile.log(" ", "grSkillsReportCardManager", "Get Template4: "+selectSql4.toString());
							isDistrictTemplate = true;
							miscLogFile.log(" ", "grSkillsReportCardManager", "Template Found for "+year+"-"+district+"-"+grade+"-"+school+"-no team");
							found = true;
							teamFound = true;
						}
						else
						{
							miscLogFile.log(" ", "grSkillsReportCardManager", "No Template info");
						}
					}
				}
			}
			
			if (found)
			{
				// The header holds the result column names followed by five "CB1 Title" to "CB5
				// Title" entries; the same Vector instance is given to all seven sections.
				Vector headerV = new Vector(1, 1);
				
				for (a = 1; a <= rs.getMetaData().getColumnCount(); a++) 
				{
					String col = rs.getMetaData().getColumnName(a);
					col = (col == null ? "" : col.trim());
					headerV.addElement(col);
				}
				
				headerV.add("CB1 Title");
				headerV.add("CB2 Title");
				headerV.add("CB3 Title");
				headerV.add("CB4 Title");
				headerV.add("CB5 Title");
		
				
				section0.set_HEADER(headerV);
				section1.set_HEADER(headerV);
				section2.set_HEADER(headerV);
				section3.set_HEADER(headerV);
				section4.set_HEADER(headerV);
				section5.set_HEADER(headerV);
				section6.set_HEADER(headerV);
				
				// rs.first() already positioned the cursor on row one, so rewinding is needed for
				// the while loop to read that row as well.
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
							
				while (rs.next()) 
				{		
					// Holds up to five checkbox titles split from descriptioncb on commas; each
					// row's values are followed by these five titles, matching the five extra
					// header names.
					String[] cbTitle =  {"", "", "", "", ""};
						
					Vector v = new Vector();
						
					for (int i = 0; i < numCol; i++) 
					{	
						try
						{							
							// headerV.elementAt(i) is the name of column i + 1, because headerV
							// was filled in the same column order.
							if(((String)headerV.elementAt(i)).equals("descriptioncb"))
							{
								String cbTitles = rs.getString(i + 1);
								if(cbTitles != null)
								{
									PamsTokenizerUtil tokenizer = new PamsTokenizerUtil(cbTitles, ",");
									while(tokenizer.hasMoreTokens()) 
									{
										String currTitle = tokenizer.nextToken();
										// Each title goes into the slot given by the tokenizer's
										// current-token number minus one, so the first token fills
										// slot 0.
										cbTitle[tokenizer.getCurrentToken() - 1] = currTitle;
									}
								}
							}
						
							String st = rs.getString(i + 1);
							
							st = (st == null ? "" : st.trim());
							
							boolean gp = true;
										
							// A value read as "t" or "f" becomes a Boolean object, except in the
							// description column, where a description that is literally "t" or "f"
							// stays a string.
							if(st.equals("t") || st.equals("f"))
							{
								if(((String)headerV.elementAt(i)).equals("description"))
								{
									v.add(st);
								}
								else
								{									
									if (st.equals("f")) gp = false;
								
									v.add(new Boolean (gp));
								}
							}
							else
							{
								v.add(st);
							}
						}
						catch (Exception e)
						{
							miscLogFile.log(" ", "grSkillsReportCardManager", "<ERROR> Getting cbDescriptions: "+e.getMessage());
						}
					}
					
					//Add CB Titles
					for (String title : cbTitle)
						v.add(title);
					
					// sectiontype decides which section gets the row; any value other than "0" to
					// "6", such as the -1 that insertNewTemplate can store, is dropped.
					String secNum = rs.getString("sectiontype");
					String gridY = rs.getString("description");
					
					if (secNum.equals("0"))
					{
						section0.addRow(v);
					}
					else if (secNum.equals("1"))
					{
						section1.addRow(v);
					}
					else if (secNum.equals("2"))
					{
						section2.addRow(v);
					}
					else if (secNum.equals("3"))
					{
						section3.addRow(v);
					}
					else if (secNum.equals("4"))
					{
						section4.addRow(v);
					}
					else if (secNum.equals("5"))
					{
						section5.addRow(v);
					}
					else if (secNum.equals("6"))
					{
						section6.addRow(v);
					}
				}
			}
			
			// All seven sections are always added, even when no template was found, so callers can
			// index positions 0 to 6 without checking; an empty section then has no header.
			Vector secRow = new Vector();
			
			secRow.add(section0);
			secRow.add(section1);
			secRow.add(section2);
			secRow.add(section3);
			secRow.add(section4);
			secRow.add(section5);
			secRow.add(section6);
			
			Vector distTemplate = new Vector();
			distTemplate.add(new Boolean(isDistrictTemplate));
			secContainer.addRow(secRow);
			secContainer.addRow(distTemplate);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return secContainer;
	}
	
	/**
	 * Copies the template for year, school, grade and team to cpyear, cpschool, cpgrade and cpteam
	 * in the same district, and then copies the matching template editor options in weboptions to
	 * cpschool.
	 */
	public static void copyLogic(Connection con, HashMap parameters, secAdd sa)
	{
		PCLDataLink dLink = new PCLDataLink(con);
		
		String cpschool = "";
		try { cpschool = parameters.get("cpschool").toString(); } catch (Exception e) {}
	
		String cpteam = "";
		try { cpteam = parameters.get("cpteam").toString(); } catch (Exception e) {}
		
		String cpyear = "";
		try { cpyear = parameters.get("cpyear").toString(); } catch (Exception e) {}
		
		String cpgrade = "";
		try { cpgrade = parameters.get("cpgrade").toString(); } catch (Exception e) {}
		
		String school = "";
		try { school = parameters.get("school").toString(); } catch (Exception e) {}
		
		String team = "";
		try { team = parameters.get("team").toString(); } catch (Exception e) {}
		
		String year = "";
		try { year = parameters.get("year").toString(); } catch (Exception e) {}
		
		String grade = "";
		try { grade = parameters.get("grade").toString(); } catch (Exception e) {}
		
		String gradeS = "";
		// Whatever formatCSV returns is placed as text inside the IN (...) lists of the option
		// queries below rather than bound as a parameter; if formatCSV fails, gradeS stays empty.
		try { gradeS = StringUtil.formatCSV((String) parameters.get("grade")); } catch (Exception e) {}
		
		String district = "";
		try { district = parameters.get("district").toString(); } catch (Exception e) {}
		
		boolean noYear = false;
		// noYear is true only when "noYear" is the string "t"; it selects the woparameter layout
		// that starts with the grade instead of the year.
		try { noYear = parameters.get("noYear").toString().equals("t"); } catch (Exception e) {}
		
		PreparedStatement copySql = null;
		PreparedStatement copySql2 = null;
		PreparedStatement copySql3 = null;
		
		// Delete TEMPLATE if exists
		HashMap deleteParams = new HashMap();
		deleteParams.put("year",cpyear);
		deleteParams.put("district",district);
		deleteParams.put("school",cpschool);
		deleteParams.put("grade",cpgrade);
		deleteParams.put("team",cpteam);
	
		// The target template is cleared before the copy, so copying the same template twice does
		// not leave duplicate cells.
		deleteTemplate(con, deleteParams, sa, false);
		
		String copyS = "";
		
		// With an empty source team, rows whose team is null are matched as well as rows whose
		// team is the empty string.
		String nullTeam = (team.equals("") ? " or team is null" : "");
		
		// The INSERT ... SELECT keeps district, section, grid position, description, flags and the
		// source's create and change fields, and replaces school, year, grade and team.
		// Placeholders 1 to 4 take the target values and 5 to 9 take the source filter.
		copyS = "Insert into skillsrctemplate (district, school, year, sectiontype, gridx, gridy, description, descriptionCB, includeGP1," +
		"includeGP2, includeGP3, includeGP4, includeGP5, includeGP6, grade, createby," +
		"createversion, createdate, changeby, changeversion, changedate, shade, team, includeFinal, bold, center) SELECT district, " +
		"?, ?, sectiontype, " +
		"gridx, gridy, description, descriptionCB, includeGP1," +
		"includeGP2, includeGP3, includeGP4, includeGP5, includeGP6, " + 
		"?, createby," +
		"createversion, createdate, changeby, changeversion, changedate, shade, " +
		"?, includeFinal, bold, center from skillsrctemplate skillTable2 " +
		"where year=? and district=? and school=? and grade=? and (team=? " +
		nullTeam + ")";
		
		try
		{
			copySql = dLink.prepareStatement(copyS);
			copySql.setString(1, cpschool);
			copySql.setString(2, cpyear);
			copySql.setString(3, cpgrade);
			copySql.setString(4, cpteam);
			copySql.setString(5, year);
			copySql.setString(6, district);
			copySql.setString(7, school);
			copySql.setString(8, grade);
			copySql.setString(9, team);
			
			miscLogFile.log(" ", "grSkillsReportCardManager", "COPY SQL: "+copySql.toString());
			
			copySql.executeUpdate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
		//Copy preferences
				
		// WOVALUE is the only thing being changed, every other piece is used for matching.
        
        String getPrefs = "Select * from weboptions where wodistrict = ? and woschool = ? and woapplication='grSkillsTemplateEditor' and wologin='default' and substring(woparameter from 1 for 2) in  (" + gradeS + ");";
        String cpgradeS = "";
        try { cpgradeS = StringUtil.formatCSV(cpgrade); } catch (Exception e) {}
        String getPrefs2 = "Select * from weboptions where wodistrict = ? and woschool = ? and woapplication='grSkillsTemplateEditor' and wologin='default' and substring(woparameter from 1 for 2) in  (" + cpgradeS + ");";
        // Matches two woparameter layouts. The first is a 4-character year, a 2-character grade in
        // the list, and then the team. The second starts with a grade in the list followed by the
        // team, and excludes names whose first 4 characters equal the year or whose characters 5
        // to 6 are a listed grade. The team length is placed in the SQL text, so an empty team
        // compares an empty substring with "".
        String getPrefs3 = "Select * from weboptions where wodistrict = ? and woschool = ? and woapplication='grSkillsTemplateEditor' and wologin='default' and ((substring(woparameter from 1 for 4) =  ? and substring(woparameter from 5 for 2) in (" + gradeS + ") and substring(woparameter from 7 for " + team.length() + ") = ?) or (substring(woparameter from 1 for 4) != ? and substring(woparameter from 5 for 2) not in (" + gradeS + ") and substring(woparameter from 1 for 2) in (" + gradeS + ") and substring(woparameter from 3 for " + team.length() + ") = ?));";
        String getPrefs4 = "Select * from weboptions where wodistrict = ? and woschool = ? and woapplication='grSkillsTemplateEditor' and wologin='default' and ((substring(woparameter from 1 for 4) =  ? and substring(woparameter from 5 for 2) in (" + cpgradeS + ") and substring(woparameter from 7 for " + cpteam.length() + ") = ?) or (substring(woparameter from 1 for 4) != ? and substring(woparameter from 5 for 2) not in (" + cpgradeS + ") and substring(woparameter from 1 for 2) in (" + cpgradeS + ") and substring(woparameter from 3 for " + cpteam.length() + ") = ?));";
        
        try 
        {
        	Boolean schoolOptions = false;
        	Boolean yearpresent = false;
        	ResultSet rs2 = null;
        	//Searches for school options and sets schoolOptions variable
        	copySql2 = dLink.prepareStatement(getPrefs4);
        	// The target school's existing options are looked up first in the year-and-team layout
        	// for cpgrade, and if none exist, by grade prefix alone through getPrefs2.
        	copySql2.setString(1,district);
        	copySql2.setString(2,cpschool);
        	copySql2.setString(3,cpyear);
        	copySql2.setString(4,cpteam);
        	copySql2.setString(5,cpyear);
        	copySql2.setString(6,cpteam);
        	miscLogFile.log(" ","grSkillsReportCardManager","COPY PERF3: " + copySql2.toString());
        	rs2 = copySql2.executeQuery();
        	if(!rs2.first())
        	{
	        	copySql2.clearParameters();
	        	copySql2 = dLink.prepareStatement(getPrefs2);
	        	copySql2.setString(1,district);
	        	copySql2.setString(2,cpschool);
	        	miscLogFile.log(" ","grSkillsReportCardManager","COPY PERF2: " + copySql2.toString());
	        	rs2 = copySql2.executeQuery();
        	}
        	else
        		yearpresent = true;
        	//Get lock status for every column locked=f
        	HashMap schoolMap = null;
        	// schoolOptions records whether the target school already has options; when it is
        	// false, compareHash alone decides each write in the copy loop.
        	if(rs2.first())
        	{
        		schoolOptions = true;
        		schoolMap = new HashMap();
        		//schoolMap maps woparameter to its lock flag (t or f) and woschool + woparameter to wovalue
        		rs2.beforeFirst();
        		while(rs2.next())
        		{
        			if(rs2.getString("wolocked") == null || rs2.getString("wolocked").equals("") || 
        				!(rs2.getString("wolocked").equals("t") || rs2.getString("wolocked").equals("f")))
        				schoolMap.put(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs2.getString("woparameter")),"f");
        			else
        				schoolMap.put(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs2.getString("woparameter")),com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs2.getString("wolocked")));
        			
        			schoolMap.put(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs2.getString("woschool")) + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs2.getString("woparameter")), com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs2.getString("wovalue")));
        		}
        	}
        	yearpresent = false;
        	ResultSet rs = null;
        	// The source options are read the same way: year-and-team layout first, then grade
        	// prefix alone.
        	copySql = dLink.prepareStatement(getPrefs3);
        	copySql.clearParameters();
        	copySql.setString(1,district);
        	copySql.setString(2,school);
        	copySql.setString(3,year);
        	copySql.setString(4,team);
        	copySql.setString(5,year);
        	copySql.setString(6,team);
        	miscLogFile.log(" ","grSkillsReportCardManager","COPY PERF3: " + copySql.toString());
        	rs = copySql.executeQuery();
        	if(!rs.first())
        	{
	        	copySql.clearParameters();
	        	copySql = dLink.prepareStatement(getPrefs);
	        	copySql.setString(1,district);
	        	copySql.setString(2,school);
	        	miscLogFile.log(" ","grSkillsReportCardManager","COPY PERF: " + copySql.toString());
	        	rs = copySql.executeQuery();
        	}
        	else
        		yearpresent = true;
        	if(rs.first())
        	{
        		int a = 0;
				int colcount = rs.getMetaData().getColumnCount(); 
				rs.beforeFirst();
				while(rs.next())
				{
					
					HashMap tempMap = new HashMap();
					HashMap oldMap = new HashMap();
					StringBuilder columns = new StringBuilder("");
					StringBuilder data = new StringBuilder("");
					Vector<String> dataValues = new Vector<String>();
					Vector<String> whereValues = new Vector<String>();
					String newValue = "";
					String whereC = " WHERE ";
					
					// Starts at column 2, so column 1 is neither written into the INSERT nor used
					// in the WHERE clause.
					for(a=2;a<=colcount;a++)
					{
						String colname = rs.getMetaData().getColumnName(a);
						// woschool is replaced by cpschool both in the inserted values and in the
						// WHERE match, so the copy is aimed at the target school.
						if(colname.equals("woschool"))
						{
							columns.append("," + colname);
							data.append(",?");
							dataValues.add(cpschool);
							tempMap.put(colname,cpschool);
							whereC += " AND " + colname + " = ? ";
							whereValues.add(cpschool);
						}
						else if(colname.equals("woparameter")) //This is used to rebuild the woparameter based on the copied grade and year then added into the tempMap
						{
							String value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString("woparameter"));
							try
							{
								if(value.length() > 1)
								{
									// beginIndex is where the parameter name found by
									// filterParameter begins; the text between the grade and
									// beginIndex is the team. If no marker is found,
									// filterParameter returns "", indexOf("") gives 0, and none of
									// the branches below rewrites the value.
									int beginIndex = value.indexOf(filterParameter(value));
									
									if(!noYear)
									{
										// For example, with noYear false, year "abcd", grade "05",
										// team "T1" and value "abcd05T1legend", beginIndex is 8,
										// "abcd05" and "T1" both match, and the value becomes
										// cpyear + cpgrade + cpteam + "legend". A value shorter
										// than 6 characters throws in substring, and the catch
										// keeps it unchanged.
										if(value.substring(0,6).equals(year + grade))
										{
											if(team.length() > 0)
											{
												if(beginIndex > 6)
												{
													if(value.substring(6,beginIndex).equals(team))
													{
														value = cpyear + cpgrade + cpteam + value.substring(beginIndex);
													}
												}
											}
											else if(beginIndex == 6)
											{
												value = cpyear + cpgrade + cpteam + value.substring(beginIndex);
											}
										}
									}
									else if(noYear && value.substring(0,2).equals(grade))
									{
										// The no-year branch also puts cpyear in front, so a
										// source in the grade-first layout is written in the
										// year-prefixed layout unless cpyear is empty.
										if(team.length() > 0)
										{
											if(beginIndex > 2)
											{
												if(value.substring(2,beginIndex).equals(team))
												{
													value = cpyear + cpgrade + cpteam + value.substring(beginIndex);
												}
											}
										}
										else if(beginIndex == 2)
										{
											value = cpyear + cpgrade + cpteam + value.substring(beginIndex);
										}
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							columns.append("," + colname);
							data.append(",?");
							dataValues.add(value);
							tempMap.put(colname,value);
							whereC += " AND " + colname + " = ? ";
							whereValues.add(value);
						}
						else
						{
							String value = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString(colname));
							// A wolocked value other than "t" or "f" is written and matched as
							// "f", while tempMap keeps the unchanged value for the comparison.
							if(colname.equals("wolocked") && !(value.equals("t") || value.equals("f")))
								value = "f";
							columns.append("," + colname);
							data.append(",?");
							dataValues.add(value);
							tempMap.put(colname,com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString(colname)));
							// wovalue is the only column left out of the WHERE clause, so the
							// UPDATE below finds the target row by every other copied column.
							if(colname.equals("wovalue"))
								newValue = value;
							else
							{
								whereC += " AND " + colname + " = ? ";
								whereValues.add(value);
							}
						}
						oldMap.put(colname,com.belbetec.PamsDataTypes.Util.StringUtil.scrub(rs.getString(colname)));
						
					}
					// whereC starts as " WHERE " and every condition adds " AND ", which produces
					// "WHERE  AND" with two spaces; these replacements remove that leading AND.
					whereC = whereC.replace("WHERE AND","WHERE");
					whereC = whereC.replace("WHERE  AND","WHERE");
					int duplicate = 0;
					// tempMap and oldMap take wovalue from the same column, so only woschool,
					// woparameter or other columns can differ here. When nothing changed, for
					// example on a copy onto the same school, year, grade and team, the result is
					// 0.
					duplicate = compareHash(oldMap, tempMap);
					// A 0 from compareHash, or no school options at all, keeps the result as it
					// is: 0 writes nothing and 2 inserts; otherwise the target school's lock flags
					// decide.
					if(!schoolOptions || duplicate == 0)
					{}
					else
					{
						duplicate = compareSchoolHash(tempMap,schoolMap);
					}
					// columns and data each begin with a leading comma from the first append,
					// which is removed here.
					if(duplicate == 2)
					{
						columns.deleteCharAt(0);
						data.deleteCharAt(0);
						String insertStr = "INSERT INTO weboptions ("+columns.toString() + ") VALUES ("+data.toString() + ")";
						miscLogFile.log(" ", "grSkillsReportCardManager", insertStr);
						PreparedStatement insertStatement = dLink.prepareStatement(insertStr, false);
						for (int i = 0; i < dataValues.size(); i++)
							insertStatement.setString(i + 1, dataValues.get(i));
						insertStatement.executeUpdate();
					}
					else if(duplicate == 1)
					{
						columns.deleteCharAt(0);
						data.deleteCharAt(0);
						// The new wovalue is bound first, and the WHERE values then fill
						// placeholders 2 onward in the order they were collected.
						String insertStr = "UPDATE weboptions set wovalue=? " + whereC;
						miscLogFile.log(" ", "grSkillsReportCardManager", insertStr);
						PreparedStatement updateStatement = dLink.prepareStatement(insertStr, false);
						updateStatement.setString(1, newValue);
						for (int i = 0; i < whereValues.size(); i++)
							updateStatement.setString(i + 2, whereValues.get(i));
						updateStatement.executeUpdate();
					}
					// 0: identical option, nothing is written
					// 1: only wovalue differs, the existing option is updated
					// 2: a new option, or one locked by the school, is inserted
				}
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Walks the keys of the first map and stops at the first value that differs from the second
	 * map: 1 if that key is wovalue, 2 for any other key, and 0 if every value matches. When
	 * several keys differ, the result depends on the map's iteration order.
	 */
	private static int compareHash(HashMap oneHM, HashMap twoHM)
    {
		int result = 0;
		//1 indicates a weboptions table to update
		//2 indicates an weboptions table to insert
		try
		{
			Iterator myKeys = oneHM.keySet().iterator();
			while (myKeys.hasNext())
			{ 
				String theKey   = (String)myKeys.next(); 
				String oneValue = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)oneHM.get(theKey));
				String twoValue = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)twoHM.get(theKey));
				
				miscLogFile.log(" ", "grSkillsReportCardManager", "<COMPARE> "+theKey+" *"+oneValue+"*:*"+twoValue+"*");
				if (theKey.equals("wovalue"))
				{
					boolean same = (oneValue.equals(twoValue));
					if (!same)
					{
						result = 1;
						break;
					}
				}
				else
				{
					boolean same = (oneValue.equals(twoValue));
					if (!same)
					{
						result = 2;
						break;
					}
				}
			} //while
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
    } //compareHash
	/**
	 * Returns the part of value starting at the first marker found, checking markers in array
	 * order; for example, "abcd05T1subtitle1" gives "subtitle1". It returns "" when no marker is
	 * present, and the matching is case-sensitive.
	 */
	private static String filterParameter(String value)
	{
		String filteredValue = "";
		//Array location determines the precedence of checking for that String.
		
		String[] possibleParams=new String[11];
		
		possibleParams[0]="Section";
		possibleParams[1]="subtitle";
		possibleParams[2]="legend";
		possibleParams[3]="Allowed";
		possibleParams[4]="report";
		possibleParams[5]="cardType";
		possibleParams[6]="show";
		possibleParams[7]="pScale";
		possibleParams[8]="Bold";
		possibleParams[9]="Center";
		possibleParams[10]="doNotPrintBlank";
		
		for(int i =0 ;i<possibleParams.length; i++){
			
			try
			{
				if(value.contains(possibleParams[i]))
				{
					int beginIndex = value.indexOf(possibleParams[i]);
					filteredValue = value.substring(beginIndex);
					
					// After contains succeeds, indexOf is never negative, so the loop always stops
					// at the first marker that matches.
					if(beginIndex >-1){
						break;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return filteredValue;
	}
	
	/**
	 * Only the woparameter key affects the result; all other keys are only logged.
	 */
	private static int compareSchoolHash(HashMap oneHM, HashMap schoolHM)
    {
		int result = 0;
		//1 indicates a weboptions table to update
		//2 indicates an weboptions table to insert
		try
		{
			Iterator myKeys = oneHM.keySet().iterator();
			while (myKeys.hasNext())
			{ 
				String theKey   = (String)myKeys.next(); 
				String oneValue = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String)oneHM.get(theKey));
				miscLogFile.log(" ", "grSkillsReportCardManager", "<COMPARE> "+theKey+" *"+oneValue+"*");
				//A parameter locked ("t") or missing in the school options gives 2, otherwise 1
				if(theKey.equals("woparameter"))
				{
					String schoollock = "";
					try
					{
						// A parameter that is not in schoolHM gives null, and calling equals on it
						// throws, which the catch turns into 2.
						schoollock = (String)schoolHM.get(oneValue);

						if(schoollock.equals("t"))
						{
							result = 2;
							break;
						}
						result = 1;
					}
					catch(Exception e)
					{
						result = 2;
					}
				}
			} //while
		}//try
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
    } //compareSchoolHash

	/**
	 * Appends the map's Vector values to data in ascending key order, which the TreeMap's sorting
	 * provides.
	 */
	private static void orderData(TreeMap map, PamsData data)
	{
		Iterator mapIt = map.keySet().iterator();
		
		while(mapIt.hasNext())
		{
			String orderKey = (String)mapIt.next();
			
			try
			{
				data.addRow((Vector)map.get(orderKey));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the trimmed text of object, or of sub when object is null; sub must not be null, and
	 * both pass through scrub.
	 */
	private static String formatData(Object object, Object sub)
	{  
	    String value = (object != null ? object.toString().trim() : sub.toString().trim());
	    
		return(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(value));
	}
	
	/**
	 * Binds the 16 values to a statement the caller has already prepared, so the caller's
	 * placeholders must follow the IKRC column order used by the Connection variant below.
	 */
	public static void insertGrade(PreparedStatement insertSql, HashMap parameters, secAdd sa)
	{
		skillsGradeRecord record;
		
		try
		{
			// Only a value of another type under "record" triggers the fallback to an empty
			// record.
			record = (skillsGradeRecord)parameters.get("record");
		}
		catch (Exception e)
		{
			record = new skillsGradeRecord();
		}
		
		String group = record.getGroup();
		
		// For example, a 45-character group is stored as its first 30 characters; only this
		// variant shortens the group, while the Connection variant passes it unchanged.
		if (group.length() > 30) group = group.substring(0, 30);
		
		try
		{
			insertSql.setString(1, record.getDistrict());
			insertSql.setString(2, record.getSchool());
			insertSql.setString(3, record.getYear());
			insertSql.setString(4, record.getSidno());
			insertSql.setString(5, record.getGrade());
			insertSql.setString(6, record.getLname());
			insertSql.setString(7, record.getFname());
			insertSql.setString(8, record.getSubject());
			insertSql.setString(9, record.getCourse());
			insertSql.setString(10, group);
			insertSql.setString(11, record.getLocation());
			
			// isCB is stored as the text "true" or "false" in the twelfth column, which is ikchar1
			// in the IKRC insert.
			insertSql.setString(12,Boolean.toString(record.isIsCB()));
			
			insertSql.setString(13, record.getCbTitle());
			insertSql.setString(14, record.getGP());
			insertSql.setString(15, record.getMark());
			insertSql.setString(16, record.getComment());
			
			try 
			{
				insertSql.executeUpdate();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts one IKRC row from the record over a new PCLDataLink, mapping location to ikchar0,
	 * isCB to ikchar1 and cbTitle to ikchar2.
	 */
	public static void insertGrade(Connection con, HashMap parameters, secAdd sa)
	{
		skillsGradeRecord record;
		
		try
		{
			record = (skillsGradeRecord)parameters.get("record");
		}
		catch (Exception e)
		{
			record = new skillsGradeRecord();
		}
						
		PreparedStatement insertSql = null;
		PCLDataLink dLink = new PCLDataLink(con);
		try
		{
			// A location of "comment" in ikchar0 marks a comment row: updateGrade then writes
			// ikcomment instead of ikmark, and deleteGrade keeps such rows.
			insertSql = dLink.prepareStatement("INSERT INTO IKRC (ikdistrict, ikschool, ikyear, iksidno, ikgrade, iklname, ikfname, iksubject, ikcourse, ikgroup, ikchar0, ikchar1, ikchar2, ikgp, ikmark, ikcomment) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			insertSql.setString(1, record.getDistrict());
			insertSql.setString(2, record.getSchool());
			insertSql.setString(3, record.getYear());
			insertSql.setString(4, record.getSidno());
			insertSql.setString(5, record.getGrade());
			insertSql.setString(6, record.getLname());
			insertSql.setString(7, record.getFname());
			insertSql.setString(8, record.getSubject());
			insertSql.setString(9, record.getCourse());
			insertSql.setString(10, record.getGroup());
			insertSql.setString(11, record.getLocation());
			
			insertSql.setString(12,Boolean.toString(record.isIsCB()));
			
			insertSql.setString(13, record.getCbTitle());
			insertSql.setString(14, record.getGP());
			insertSql.setString(15, record.getMark());
			insertSql.setString(16, record.getComment());
			
			try 
			{
				insertSql.executeUpdate();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates one IKRC row by recnum, writing either the comment or the mark depending on the
	 * record's location; this variant scrubs the value and logs the statement, and the Connection
	 * variant does neither.
	 */
	public static void updateGrade(PCLDataLink dlink, HashMap parameters, secAdd sa) {

		skillsGradeRecord record;
		try
		{
			record = (skillsGradeRecord)parameters.get("record");
		}
		catch (Exception e)
		{
			record = new skillsGradeRecord();
		}
		try {
			PreparedStatement updateSql;
			// Any location other than "comment" updates ikmark, so grid locations such as "s2x3y1"
			// always change the mark.
			if (record.getLocation().equals("comment")) {
				updateSql = dlink.prepareStatement("UPDATE ikrc SET ikcomment = ? WHERE recnum = ?");
				updateSql.setString(1, com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getComment()));
			} else {
				updateSql = dlink.prepareStatement("UPDATE ikrc SET ikmark = ? WHERE recnum = ?");
				updateSql.setString(1, com.belbetec.PamsDataTypes.Util.StringUtil.scrub(record.getMark()));
			}
			updateSql.setString(2, record.getRecnum());
			miscLogFile.log(" ","grSkillsReportCardManager",updateSql.toString());
			updateSql.executeUpdate();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Same choice between comment and mark as the PCLDataLink variant, but it binds the raw value;
	 * if preparing the statement fails, the null statement sends the bind below into its catch.
	 */
	public static void updateGrade(Connection con, HashMap parameters, secAdd sa)
	{
		skillsGradeRecord record;
		
		try
		{
			record = (skillsGradeRecord)parameters.get("record");
		}
		catch (Exception e)
		{
			record = new skillsGradeRecord();
		}
						
		PreparedStatement updateSql = null;
		PCLDataLink dLink = new PCLDataLink(con);
		try
		{
			if (record.getLocation().equals("comment")) {
				updateSql = dLink.prepareStatement("UPDATE ikrc SET ikcomment = ? WHERE recnum = ?");
				updateSql.setString(1, record.getComment());
			}
			else {
				updateSql = dLink.prepareStatement("UPDATE ikrc SET ikmark = ? WHERE recnum = ?");
				updateSql.setString(1, record.getMark());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			updateSql.setString(2, record.getRecnum());

			try 
			{
				updateSql.executeUpdate();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes a student's IKRC rows for a year and district whose mark is null or blank, keeping
	 * rows that already hold a mark and comment rows.
	 */
	public static void deleteGrade(PCLDataLink dlink, HashMap parameters, secAdd sa) {
		String district = "";
		
		String year = "";
		
				
		String sidno = "";
		
		try
		{
			district = parameters.get("district").toString();
		} catch (Exception e)
		{

		}
		
		try
		{
			year = parameters.get("year").toString();
		} catch (Exception e)
		{

		}
		
		try
		{
			sidno = parameters.get("sidno").toString();
		} catch (Exception e)
		{

		}
		
		try {

			// ikchar0 != 'comment' is not true when ikchar0 is null in SQL, so rows with a null
			// ikchar0 are kept as well.
			PreparedStatement deleteSql = dlink.prepareStatement("DELETE from ikrc WHERE iksidno = ? and ikyear = ? and ikdistrict = ? and (ikmark is null or btrim(ikmark) = '') and ikchar0 != 'comment' ", false);
			deleteSql.setString(1, sidno);
			deleteSql.setString(2, year);
			deleteSql.setString(3, district);
			miscLogFile.log(" ","grSkillsReportCardManager",deleteSql.toString());
			deleteSql.executeUpdate();

		} catch (Exception e) {
			
			e.printStackTrace();
		
		}
	}
	
	/**
	 * Same delete as the PCLDataLink variant, run over a new PCLDataLink built on the connection.
	 */
	public static void deleteGrade(Connection con, HashMap parameters, secAdd sa)
	{
		PCLDataLink dLink = new PCLDataLink(con);
		
		String district = "";
		
		String year = "";
		
		String sidno = "";
		
		try
		{
			district = parameters.get("district").toString();
		} catch (Exception e)
		{

		}
		
		try
		{
			year = parameters.get("year").toString();
		} catch (Exception e)
		{

		}
		
		try
		{
			sidno = parameters.get("sidno").toString();
		} catch (Exception e)
		{

		}
		
		try {

			PreparedStatement deleteSql = dLink.prepareStatement("DELETE from ikrc WHERE iksidno = ? and ikyear = ? and ikdistrict = ? and (ikmark is null or btrim(ikmark) = '') and ikchar0 != 'comment' ", false);
			deleteSql.setString(1, sidno);
			deleteSql.setString(2, year);
			deleteSql.setString(3, district);
			miscLogFile.log(" ","grSkillsReportCardManager",deleteSql.toString());
			deleteSql.executeUpdate();

		} catch (Exception e) {
			
			e.printStackTrace();
		
		}
	}

	/**
	 * Returns a PamsData whose header is the IKRC column names and whose rows are all columns as
	 * trimmed strings, with nulls turned into ""; if no rows match, no header is set.
	 */
	public PamsData getStudentGrades(Connection con, HashMap parameters, secAdd sa) {

		String stschool = "";
		
		Boolean showTransfer = false;
		
		PamsData PD = new PamsData();
		PCLDataLink dLink = new PCLDataLink(con);

		String school = "";
		try
		{
			school = parameters.get("school").toString();
		} catch (Exception e)
		{

		}
		
		try
		{
			stschool = parameters.get("stuschool").toString();
			stschool = StringUtil.scrub(stschool);
		}
		catch(Exception e)
		{
			stschool = "";
		}
		
		// A non-empty "stuschool" that differs from "school" replaces it in the school filter.
		if (!stschool.equals("") && !stschool.equals(school))
		{
			school =  stschool;
		}
		
		String district = "";
		try
		{
			district = parameters.get("district").toString();
		} catch (Exception e)
		{

		}
		
		String year = "";
		try
		{
			year = parameters.get("year").toString();
		} catch (Exception e)
		{

		}
		
		String grade = "";
		try
		{
			grade = parameters.get("grade").toString();
		} 
		catch (Exception e)
		{

		}
		
		String course = "";
		try
		{
			course = parameters.get("course").toString();
		} catch (Exception e)
		{

		}
		
		String sidno = "";
		try
		{
			sidno = parameters.get("sidno").toString();
		} catch (Exception e)
		{

		}
		
		try
		{
			// If "includePriorSchool" holds something other than a Boolean, this cast throws
			// before the next line runs and showTransfer stays false; only Boolean.TRUE under
			// "showTransfer" turns it on.
			miscLogFile.log(" ", "grSkillsReportCardManager", "showTransfer"+ (Boolean)parameters.get("includePriorSchool"));
			showTransfer = Boolean.TRUE.equals(parameters.get("showTransfer"));
		}
		catch (Exception e)
		{

		}
		
		PreparedStatement sql;

		addCommentField(dLink);
		
		try {
			// With showTransfer, the school filter is dropped, so the student's rows from every
			// school are returned, ordered by location and then school.
			if (showTransfer) 
			{
				sql = dLink.prepareStatement("SELECT * FROM IKRC WHERE ikyear = ? AND ikdistrict = ? AND iksidno = ? AND ikgrade = ? order by ikchar0,ikschool");
				sql.setString(1, year);
				sql.setString(2, district);
				sql.setString(3, sidno);
				sql.setString(4, grade);
			}
			else
			{
				sql = dLink.prepareStatement("SELECT * FROM IKRC WHERE ikyear = ? AND ikdistrict = ? AND ikschool = ? AND iksidno = ? AND ikgrade = ? order by ikchar0");
				sql.setString(1, year);
				sql.setString(2, district);
				sql.setString(3, school);
				sql.setString(4, sidno);
				sql.setString(5, grade);
			}
			miscLogFile.log(" ", "grSkillsReportCardManager", "SQL SELECT: "+ sql.toString());
			ResultSet rs = sql.executeQuery();
			
			// rs.first() both tests for an empty result and positions the cursor, so the rewind
			// below is needed to read row one in the loop.
			if (rs.first()) {
				int a = 0;
				
				Vector headerV = new Vector(1, 1);
				
				for (a = 1; a <= rs.getMetaData().getColumnCount(); a++) 
				{
					String col = rs.getMetaData().getColumnName(a);
					col = (col == null ? "" : col.trim());
					headerV.addElement(col);
				}
				
				PD.set_HEADER(headerV);
				
				rs.beforeFirst();
				
				int numCol = rs.getMetaData().getColumnCount();
				
				while (rs.next()) {
					Vector v = new Vector();
					
					for (int i = 0; i < numCol; i++) 
					{

						String st = rs.getString(i + 1);
						st = (st == null ? "" : st.trim());

						v.add(st);
					
					}
					PD.addRow(v);
					miscLogFile.log(" ", "grSkillsReportCardManager", v.toString());
				} // while
			} // if
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return PD;
	}
	
	public static void addCommentField(PCLDataLink dLink) {
	}
	
	public static void addTeamField(PCLDataLink dLink) {
	}
	
	public static void addFinalField(PCLDataLink dLink) {
	}
	
	public static void addBoldField(PCLDataLink dLink) {
	}
	
	public static void addCenterField(PCLDataLink dLink) {
	}
	
	//start deleteOptions
	public static void deleteOptions(Connection con, HashMap parameters, secAdd sa)
	{
		try
		{
			PCLDataLink dLink = new PCLDataLink(con);
		
			String gradeS = "";
			
			String school = "";
			try {school = (String)parameters.get("school");} catch (Exception e) {}
			String district = "";
			try {district = (String)parameters.get("district");} catch (Exception e) {}
			String grade = "";
			try {grade = (String)parameters.get("grade");} catch (Exception e) {}
			try { gradeS = StringUtil.formatCSV((String) parameters.get("grade")); } catch (Exception e) {}
			String year = "";
			try {year = (String)parameters.get("year");} catch (Exception e) {}
			
			// Deletes the school's editor options that have a blank or null wovalue and whose
			// woparameter is either year-prefixed with the given year and a listed grade, or
			// starts with a listed grade.
			String cleanSql = "Delete from weboptions where wodistrict = ? and woschool = ? and " + 
				 			"woapplication='grSkillsTemplateEditor' and wologin='default' and (wovalue is null or btrim(wovalue) = '') " +
				 			"and ((substring(woparameter from 1 for 4) = ? and substring(woparameter from 5 for 2) in (" + gradeS + ")) " +
							"or substring(woparameter from 1 for 2) in (" + gradeS + "));";
		
			try
			{
				PreparedStatement cleanStatement = dLink.prepareStatement(cleanSql, false);
				cleanStatement.setString(1, district);
				cleanStatement.setString(2, school);
				cleanStatement.setString(3, year);
			
				miscLogFile.log(" ", "grSkillsReportCardManager", "Clean Preferences: "+ cleanStatement.toString());
			
				cleanStatement.executeUpdate();
			}
			catch (Exception e)
			{}
		}
		catch (Exception ex)
		{ex.printStackTrace();}
	}//end deleteOptions
	
	//start fixOptions
	public static void fixOptions(Connection con, HashMap parameters, secAdd sa)
	{
		try
		{
			PCLDataLink dLink = new PCLDataLink(con);
		
			String gradeS = "";
		
			String school = "";
			try {school = (String)parameters.get("school");} catch (Exception e) {}
			String district = "";
			try {district = (String)parameters.get("district");} catch (Exception e) {}
			String grade = "";
			try {grade = (String)parameters.get("grade");} catch (Exception e) {}
			try { gradeS = StringUtil.formatCSV((String) parameters.get("grade")); } catch (Exception e) {}
			String year = "";
			try {year = (String)parameters.get("year");} catch (Exception e) {}
		
			// Sets wolocked to 'f' wherever it is null, across all of the school's editor options
			// whatever their grade or year, so later lock checks see an explicit flag.
			String fixSql = "Update weboptions set wolocked = 'f' where wodistrict = ? and woschool = ? and " + 
				 			"woapplication='grSkillsTemplateEditor' and wologin='default' and wolocked is null";

			try
			{
				PreparedStatement fixStatement = dLink.prepareStatement(fixSql, false);
				fixStatement.setString(1, district);
				fixStatement.setString(2, school);
			
				miscLogFile.log(" ", "grSkillsReportCardManager", "Fix Preferences: "+ fixStatement.toString());
			
				fixStatement.executeUpdate();
			}
			catch (Exception e)
			{}
		}
		catch (Exception ex)
		{ex.printStackTrace();}
	}//end fixOptions
		
}
