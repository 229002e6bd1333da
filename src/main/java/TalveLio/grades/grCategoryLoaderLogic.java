/*
 * Backs a category-loader screen. A mode parameter chooses one of three actions: list section
 * records (the left table), list the active category groups for a picker (the right table), or
 * post category-group assignments. An update handles each record in turn: validateRecord first
 * adds a warning row when the section already has assignments tied to categories, then
 * assignCategoryGroupToSection rebuilds the teacher's assignment types from the chosen group and
 * stamps the group on the matching resource rows. All SQL runs through PCLDataLink on the caller's
 * connection, with strings quoted by sqlLiteral. Failures are logged and turned into result rows
 * rather than thrown.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class grCategoryLoaderLogic
{
	/**
	 * Entry point. The mode comparison is case-sensitive, and a missing or unknown mode returns an
	 * empty PamsData. debugMap runs before mode is removed, so the log still shows it, but param
	 * no longer holds it after this call.
	 */
	public static PamsData getData(Connection con,HashMap param,secAdd sa)
	{
		PamsData pd=new PamsData();
		debugMap(param,sa);
		String mode=formatData(param.remove("mode"),"");
		if(mode.equals("UPDATE"))
		{
			pd=updateTable(con,param,sa);
		}
		else if(mode.equals("GET"))
		{
			pd=loadLeftTable(con,param,sa);
		}
		else if(mode.equals("getRightTable"))
		{
			pd=loadRightTable(con,param,sa);
		}
		return pd;
	}
	/**
	 * Reads rows from the "updatedata" PamsData, which must have the columns ctgrouptitle,
	 * recategorytype and record. Warnings do not block an assignment: each record is still
	 * assigned after it is validated.
	 */
	private static PamsData updateTable(Connection con,HashMap param,secAdd sa)
	{
		PamsData returnPD=new PamsData();
		PamsData resultsPD=new PamsData();
		PamsData updatePD=(PamsData)param.get("updatedata");
		try
		{	
			updatePD.beforeFirst();
			while(updatePD.next())
			{
				String currentgroup=formatData(updatePD.getString("ctgrouptitle"), "");
				// An empty group uuid becomes null, and sqlLiteral then writes the bare keyword
				// null. The "= null" tests in the delete and category queries then match no rows,
				// so no assign_type rows are deleted or inserted, while the resource update sets
				// recategorytype to null.
				String uuid=formatData(updatePD.getString("recategorytype"), "").equals("")?null:formatData(updatePD.getString("recategorytype"), "");
				String record=updatePD.getString("record");
				try
				{
					// Validation must run first because it joins on the resource's current
					// recategorytype. Once the assignment rewrites that column, the previous group
					// title can no longer be reported.
					validateRecord(con,sa,resultsPD,currentgroup,record);
					assignCategoryGroupToSection(con,sa,uuid,record);
				}
				catch(Exception exc)
				{
					miscLogFile.logStackTrace(sa.getUserName(), "grCategoryLoaderLogic", exc.getMessage(),exc.getStackTrace());
					// The error row places the group title in column 6 and the exception text in
					// column 8, matching the eight-column header set below. Both called methods
					// catch SQLException themselves, so only other exceptions reach this point.
					try{resultsPD.addRow(new Vector(Arrays.asList("","","","","",currentgroup,"",String.valueOf(exc))));}catch(Exception e){idc();}
				}
			}
		}
		catch(Exception exc)
		{
			// Covers failures in walking updatePD itself, for example a NullPointerException at
			// beforeFirst when "updatedata" is absent.
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryLoaderLogic", exc.getMessage(),exc.getStackTrace());
			try{resultsPD.addRow(new Vector(Arrays.asList("","","","","","","",String.valueOf(exc))));}catch(Exception e){idc();}
		}
		try
		{
			// Any row, whether a warning or an error, switches the response to the results grid
			// instead of the success message.
			if(resultsPD.getRowCount()>0)
			{
				resultsPD.set_HEADER(new Vector(Arrays.asList("Site","Staff Name","Staff ID","Course","Section","New Category Group","Previous Category Group","Error")));
				// returnPD gets one row whose cells follow these headers: the grid, a message,
				// eight column widths (one for each results column) and a title.
				returnPD.set_HEADER(new Vector(Arrays.asList("[RESULTS]","[HEADERMESSAGE]","[WIDTHS]","[TITLE]")));
				Vector row=new Vector();
				row.add(resultsPD);
				row.add("Please review the following sections that contained a pre-existing category group linked to assignments.");
				row.add(new Vector(Arrays.asList(35,150,50,120,60,150,150,300)));
				row.add("Category Loader Master Schedule Warnings");
				returnPD.addRow(row);
			}
			else
			{
				returnPD.set_HEADER(new Vector(Arrays.asList("[SUCCESSMSG]")));
				Vector row=new Vector();
				row.add("<nobr>All Master Schedule transactions have been posted successfully.<br>Your list will now be refreshed to reflect the most recent changes.</nobr>");
				returnPD.addRow(row);
			}
		}catch(Exception exc){idc();}
		return returnPD;
	}	
	/**
	 * Does nothing past the delete when the record is not found. SQLExceptions are logged and not
	 * rethrown, so updateTable does not see them.
	 */
	private static void assignCategoryGroupToSection(Connection con,secAdd sa,String groupuuid,String record)
	{
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		PCLDataLink dlink=new PCLDataLink(con);
		try
		{	
			// Deletes the teacher's assign_type rows under the target group for this record's
			// district, home or vocational school, and year. Without this, posting the same group
			// again would duplicate the categories.
			String sql="delete from assign_type using resource where resource.recnum = "+sqlLiteral(record)+" and redistrict = district and (reschool = school or revocschool = school) and reyear = year and restaffnum = teacher_id and ctuuid = "+sqlLiteral(groupuuid)+"";
			miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
			dlink.executeUpdate(sql,false);
			sql="select reyear, redistrict, reschool, reteacher, restaffnum, resection from resource where resource.recnum = "+sqlLiteral(record);
			miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
			rs=dlink.executeQuery(sql,false);
			// last() returns false on an empty result, so no inserts or updates run. When rows
			// exist, the values are read from the last row.
			if(rs.last())
			{
				String year=formatData(rs.getString("reyear"), "");
				String district=formatData(rs.getString("redistrict"), "");
				String school=formatData(rs.getString("reschool"), "");
				String staff=formatData(rs.getString("reteacher"), "");
				String staffid=formatData(rs.getString("restaffnum"), "");
				String section=formatData(rs.getString("resection"), "");
				GradeManager gradeManager = new GradeManager(con, district, school, year, sa.getUserName(), "(CL)", "");
				gradeManager.setSection(section);
				// Uses the scale uuid for the section's grade post type. When that is empty it
				// falls back to the default type, and the default "Numerical Grade" is stored as
				// "N".
				String gradePostType = gradeManager.getGradeScaleUtility().getScaleUUID(gradeManager.getGradePostType());
				if (gradePostType.isEmpty()){
					gradePostType = gradeManager.getGradeScaleUtility().getDefaultGradeType();
					if(gradePostType.equals("Numerical Grade")){
						gradePostType = "N";
					}
				}
				miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "gradePostType = >"+gradePostType+"<");
				sql="select * from category where cadistrict = "+sqlLiteral(district)+" and cagroupuuid = "+sqlLiteral(groupuuid);
				miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
				rs=dlink.executeQuery(sql,false);
				if(rs.last())
				{
					// last() only tests for rows; beforeFirst rewinds so the loop visits every
					// category in the group.
					rs.beforeFirst();
					while(rs.next())
					{
						String name=formatData(rs.getString("cacategory"), "");
						// The defaults apply only when a column is null. An empty string stays
						// empty, because formatData replaces null values only.
						String points=formatData(rs.getString("cadefaultpoint"), "100");
						String weight=formatData(rs.getString("caweight"), "");
						String color=formatData(rs.getString("cacolor"), "#ffffff;");
						// For example, the default "#ffffff;" becomes "ffffffff": "#" turns into
						// "ff" and ";" is dropped, which gives exactly the 8 characters kept at
						// parameter 9.
						color=color.replaceAll("#", "ff");
						color=color.replaceAll(";", "");
						String uuid=formatData(rs.getString("cauuid"), "");
						// The group and category uuids are inlined through sqlLiteral, while the
						// other values are bound. Both timestamps come from the database.
						sql="INSERT INTO ASSIGN_TYPE (DISTRICT,SCHOOL,YEAR,TEACHER_ID,NAME,GRADE_TYPE, MAX_DEFAULT,WEIGHT_DEFAULT,COLUMN_COLOR,TEACHER_NAME, CREATEDATETIME, CREATEBY, CREATEIP, CHANGEDATETIME, CHANGEBY, CHANGEIP, ctuuid, cauuid) " +
							"VALUES (?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_TIMESTAMP),?,?,(SELECT CURRENT_TIMESTAMP),?,?,"+sqlLiteral(groupuuid)+","+sqlLiteral(uuid)+")";
						pstmt=dlink.prepareStatement(sql,false);
						// The truncations cut each value to 6, 6, 4, 9, 32, 5, 5, 8 and 25
						// characters, in parameter order.
						pstmt.setString(1, StringUtil.truncate(district, 6));
						pstmt.setString(2, StringUtil.truncate(school,6));
						pstmt.setString(3, StringUtil.truncate(year,4));
						pstmt.setString(4, StringUtil.truncate(staffid,9));
						pstmt.setString(5, StringUtil.truncate(name,32));
						pstmt.setString(6, gradePostType);
						pstmt.setString(7, StringUtil.truncate(points,5));
						pstmt.setString(8, StringUtil.truncate(weight,5));
						pstmt.setString(9, StringUtil.truncate(color,8));
						pstmt.setString(10,StringUtil.truncate(staff,25));
						pstmt.setString(11, "(CL)"+sa.getUserName());
						pstmt.setString(12, sa.getSessionID());
						pstmt.setString(13, "(CL)"+sa.getUserName());
						pstmt.setString(14, sa.getSessionID());
						miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", pstmt.toString());
						// A failed insert is logged and the loop carries on, so one bad category
						// does not stop the others.
						try
						{		
							pstmt.executeUpdate();
						}
						catch(Exception exc)
						{
							miscLogFile.logStackTrace(sa.getUserName(), "grCategoryLoaderLogic", exc.getMessage(), exc.getStackTrace());
						}
					}
				}
				// Stamps the group on every resource row with the same district, school, year,
				// section and staff number, not only on the given recnum.
				sql="update resource set recategorytype = "+sqlLiteral(groupuuid)+
					" where redistrict = "+sqlLiteral(district)+" "+
					"and (reschool = "+sqlLiteral(school)+" or revocschool = "+sqlLiteral(school)+") "+
					"and reyear = "+sqlLiteral(year)+" "+
					"and resection = "+sqlLiteral(section)+" "+
					"and restaffnum = "+sqlLiteral(staffid)+"";
				miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
				dlink.executeUpdate(sql);
			}
		}
		catch(SQLException exc)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryLoaderLogic", exc.getMessage(),exc.getStackTrace());
		}
		finally
		{
			if(rs!=null){try{rs.close();rs=null;}catch(Exception ignore){rs=null;}}
			if(pstmt!=null){try{pstmt.close();pstmt=null;}catch(Exception ignore){pstmt=null;}}
		}	
	}
	/**
	 * Appends at most one warning row per record and never throws. The first query looks for
	 * assignments using categories of the section's current group. Only when there are none does
	 * the second query look for any assignment with a non-empty type name.
	 */
	private static void validateRecord(Connection con,secAdd sa,PamsData resultsPD,String currentgroup,String record)
	{
		ResultSet rs=null;
		PCLDataLink dlink=new PCLDataLink(con);
		String sql="select reschool, reteacher, restaffnum, recourse, resection, ctgrouptitle from resource, assign, categorytype, category where resource.recnum = "+sqlLiteral(record)+" and redistrict = cadistrict and redistrict = ctdistrict and recategorytype = ctuuid and recategorytype = cagroupuuid "+
			"and redistrict = district and (reschool = school or revocschool = school) and reyear = year and resection = section "+
			"and cauuid = categoryuuid";
		try
		{	
			miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
			rs=dlink.executeQuery(sql,false);
			// A single warning is added however many assignments match.
			if(rs.last())
			{
				String school=formatData(rs.getString("reschool"), "");
				String staff=formatData(rs.getString("reteacher"), "");
				String staffid=formatData(rs.getString("restaffnum"), "");
				String course=formatData(rs.getString("recourse"), "");
				String section=formatData(rs.getString("resection"), "");
				String previousgroup=formatData(rs.getString("ctgrouptitle"), "");
				try
				{
					Vector row=new Vector();
					row.add(school);
					row.add(staff);
					row.add(staffid);
					row.add(course);
					row.add(section);
					row.add(currentgroup);
					row.add(previousgroup);
					row.add("Pre-existing category group is linked to assignments.");
					resultsPD.addRow(row);
				}catch(Exception e){idc();}
			}
			else
			{
				sql="select reschool, reteacher, restaffnum, recourse, resection from resource, assign where resource.recnum = "+sqlLiteral(record)+" and redistrict = district "+
						"and (reschool = school or revocschool = school) "+
						"and reyear = year and resection = section and (assign_type_name is not null and assign_type_name != '')";
				miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
				rs=dlink.executeQuery(sql,false);
				if(rs.last())
				{
					String school=formatData(rs.getString("reschool"), "");
					String staff=formatData(rs.getString("reteacher"), "");
					String staffid=formatData(rs.getString("restaffnum"), "");
					String course=formatData(rs.getString("recourse"), "");
					String section=formatData(rs.getString("resection"), "");
					// Assignments that exist without a matching current group are reported under
					// the label "USER DEFINED".
					String previousgroup="USER DEFINED";
					try
					{
						Vector row=new Vector();
						row.add(school);
						row.add(staff);
						row.add(staffid);
						row.add(course);
						row.add(section);
						row.add(currentgroup);
						row.add(previousgroup);
						row.add("Pre-existing user defined categories are linked to assignments.");
						resultsPD.addRow(row);
					}catch(Exception e){idc();}
				}
			}
		}
		catch(SQLException exc)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryLoaderLogic", exc.getMessage(),exc.getStackTrace());
		}
		finally
		{
			if(rs!=null){try{rs.close();rs=null;}catch(Exception ignore){rs=null;}}
		}	
	}
	/**
	 * The district, year and school default to the user's own values. The school, grade and group
	 * values may be comma lists that are expanded through formatCSV.
	 */
	private static PamsData loadLeftTable(Connection con,HashMap param,secAdd sa)
	{
		PamsData pd=new PamsData();
		ResultSet rs=null;
		PCLDataLink dlink=new PCLDataLink(con);
		String district=formatData(param.get("district"), sa.getDistrict());
		String year=formatData(param.get("year"), sa.getCurrentYear());
		String school=formatData(param.get("school"), sa.getSchool());
		String grade=formatData(param.get("grade"),"");
		String group=formatData(param.get("group"),"");
		// The case expressions turn a null title into '' and a null cogroup into 0. The record
		// alias feeds the record column that updateTable reads back.
		String sql="select distinct reschool, reteacher, restaffnum, reperiod, recourse, regrade, resection, case when ctgrouptitle is null or ctgrouptitle = '' then '' else ctgrouptitle end, case when cogroup is null then 0 else cogroup end, recategorytype, resource.recnum as record ";
		sql+="from courses, resource LEFT OUTER JOIN categorytype on redistrict = ctdistrict and recategorytype = ctuuid where reyear = "+sqlLiteral(year)+" ";
		// With user district 900, the requested district and school list are used. With user
		// school 700 or a non-empty sites value, the school list is used within the user's own
		// district. Otherwise the request parameters are ignored and only the user's school is
		// used.
		if(sa.getDistrict().equals("900"))
		{
			sql+="and (reschool in ("+StringUtil.formatCSV(school)+") AND redistrict = "+sqlLiteral(district)+") ";
		}
		else if(sa.getSchool().equals("700")||!StringUtil.scrub(sa.getSites()).isEmpty())
		{
			sql+="and (reschool in ("+StringUtil.formatCSV(school)+") AND redistrict = "+sqlLiteral(sa.getDistrict())+") ";	
		}else
		{
			sql+="and (reschool = "+sqlLiteral(sa.getSchool())+" AND redistrict = "+sqlLiteral(sa.getDistrict())+") ";
		}
		if(!grade.equals(""))
		{
			String gradeList=StringUtil.formatCSV(grade);
			// Removes quoted empty entries that are followed by a comma, so blank selections do
			// not enter the IN list.
			gradeList=gradeList.replaceAll("'',", "");
			sql+=" and regrade in ("+gradeList+") ";
		}
		// Course rows must match the school or 700. Because AND binds tighter than OR, the grade
		// must equal cogdfrom exactly, or both must be 8 or higher. For example, regrade "10"
		// matches cogdfrom 9, but regrade "7" matches only cogdfrom 7.
		sql+="and codistrict = redistrict and (coschool = reschool or coschool = '700') and cocorlocal = recourse and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 8 and cogdfrom >= 8) ";
		if(!group.equals(""))
		{
			String groupList=StringUtil.formatCSV(group);
			groupList=groupList.replaceAll("'',", "");
			sql+="and cogroup in ("+groupList+") ";	
		}
		sql+="order by reschool, reteacher, reperiod, recourse";
		try
		{
			miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
			rs=dlink.executeQuery(sql,false);
			pd=miscRS2PD.miscRS2PD(rs);
		}
		catch(SQLException exc)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryLoaderLogic", exc.getMessage(),exc.getStackTrace());
		}
		finally
		{
			if(rs!=null){try{rs.close();rs=null;}catch(Exception ignore){rs=null;}}
		}
		return pd;
	}
	/**
	 * Returns the district's active groups as descr/value pairs sorted by title.
	 */
	private static PamsData loadRightTable(Connection con,HashMap param,secAdd sa)
	{
		PamsData pd=new PamsData();
		ResultSet rs=null;
		PCLDataLink dlink=new PCLDataLink(con);
		String district=formatData(param.get("district"), sa.getDistrict());
		String sql="select ctuuid as descr, ctgrouptitle as value from categorytype where ctdistrict = "+sqlLiteral(district)+" and ctactive = true order by ctgrouptitle";
		try
		{
			miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", sql);
			rs=dlink.executeQuery(sql,false);
			pd=miscRS2PD.miscRS2PD(rs);
			try
			{
				// The blank row at index 0 gives the picker an empty first choice. Posted back, it
				// becomes a null group in updateTable.
				Vector data=new Vector();
		   		data.addElement("");
		   		data.addElement("");
		   		pd.addRow(0,data);
	   		}catch(Exception e){idc();}
		}
		catch(SQLException exc)
		{
			miscLogFile.logStackTrace(sa.getUserName(), "grCategoryLoaderLogic", exc.getMessage(),exc.getStackTrace());
		}
		finally
		{
			if(rs!=null){try{rs.close();rs=null;}catch(Exception ignore){rs=null;}}
		}
		return pd;
	}
	/**
	 * A null object takes the substitute value; either way the result is trimmed and passed
	 * through StringUtil.scrub. sub is dereferenced only when object is null.
	 */
	private static String formatData(Object object,Object sub)
	{
		String value;
		if(object!=null)
		{
			value=object.toString().trim();
		}
		else
		{
			value=sub.toString().trim();
		}
		return StringUtil.scrub(value);
	}
	/**
	 * Builds a PostgreSQL escape-string literal. Backslashes are doubled because E'' treats them
	 * as escapes, and quotes are doubled too, so O'Brien becomes E'O''Brien'. Null gives the
	 * unquoted keyword.
	 */
	private static String sqlLiteral(String value)
	{
		if(value==null)
		{
			return "null";
		}
		return "E'"+value.replace("\\", "\\\\").replace("'", "''")+"'";
	}
	/**
	 * Empty body, called from catch blocks that discard their exception.
	 */
	private static void idc(){}
	/**
	 * Logs every parameter entry between begin and end markers.
	 */
	private static void debugMap(HashMap map,secAdd sa)
	{
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "debugMap() begin");
		while(iterator.hasNext())
		{
			String nextKey=iterator.next().toString();
			Object nextValue=map.get(nextKey);
			miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", nextKey+" = "+nextValue);
		}
		miscLogFile.log(sa.getUserName(), "grCategoryLoaderLogic", "debugMap() end");
	}
}
