/*
 * Serves a roster grid for entering pediculosis screenings for many students at once. The entry
 * method reads param "mode": GET builds the grid, while UPDATE writes its rows to the pediculosis
 * table and then rebuilds the grid from the same params, so both paths return the same column
 * layout. The grid lists students enrolled as of AsOfDate, filtered by school, grade and an
 * optional homeroom or class roster. Each student is joined with their screening on ScreeningDate,
 * if one exists. Every row carries the student recnum and the screening recnum, and a screening
 * recnum of 0 tells updateRows to insert rather than update.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class hePediculosisLoaderLogic 
{
	public static PamsData hePediculosisLoaderLogic(Connection con, HashMap param, secAdd sa) 
	{
		PamsData result = new PamsData();
		String	logicMode	= "";
		try
		{
			// If "mode" is missing, the exception is printed and logicMode stays "", so an empty
			// PamsData is returned; any mode other than GET or UPDATE returns an empty one as
			// well.
			logicMode = param.get("mode").toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		PCLDataLink dlink = new PCLDataLink(con);
		
		if (logicMode.equals("GET"))
		{
			if(getDebug())System.out.println("about to build main table data");
			
			result = buildMainTableData(dlink, param, sa);
		}
		else if (logicMode.equals("UPDATE"))
		{
			if(getDebug())System.out.println("about to update main table data");
			
			result = updateRows(dlink, param, sa);
		}
		return result;
	}
	
	private static PamsData buildMainTableData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		PamsData result = new PamsData();
		
		// Column names that the rows below must match one for one and in order, twelve columns in
		// all; updateRows later reads strecnum, plpass, plcomments and plrecnum by these names.
		Vector header = new Vector();
		header.addElement("stname");	//student
		header.addElement("stsidno");
		header.addElement("stschool");
		header.addElement("stgrade");
		header.addElement("sthomeroom");
		header.addElement("stbirthdate");
		header.addElement("plnurse");
		header.addElement("plscreendate");
		header.addElement("plpass");	//result
		header.addElement("plcomments");
		header.addElement("strecnum");
		header.addElement("plrecnum");
		result.set_HEADER(header);
		
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			String Year = StringUtil.scrub((String)param.get("Year"));
			String District = StringUtil.scrub((String)param.get("District"));
			// SchoolList feeds the IN clause, while the raw School value fills each row's school
			// column and the class roster subquery.
			String SchoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("School")));
			String School = StringUtil.scrub((String)param.get("School"));
			String GradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("Grades")));
			String Nurse = StringUtil.scrub((String)param.get("NurseName"));
			Date AsOfDate = (Date)param.get("AsOfDate");
			Date ScreeningDate = (Date)param.get("ScreeningDate");
			String RosterType  = StringUtil.scrub((String)param.get("RosterType"));
			String HomeroomName = ""; String CourseName = "";
						
			if(RosterType.equals("HOMEROOM"))
			{
			  HomeroomName  = StringUtil.scrub((String)param.get("Homeroom"));
			  HomeroomName = StringUtil.formatCSV(HomeroomName, false);
			}
			else if(RosterType.equals("CLASS"))
			{
			  CourseName = StringUtil.scrub((String)param.get("Course"));
			}
			StringUtil.scrub((String)param.get("TableOrder"));
		
			// Maps stored pass/fail codes to display text; codes with no entry are shown as
			// stored.
			HashMap healthPassFailMap = heVisionLoader.buildManualMap(dlink, "pediculosispassfail", sa);
			
			//students on the roster; each student's screening is looked up separately below
			String studentquery = "select stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stbirthdate, sthomeroom, recnum from stu0001 where styear = '" + Year + "' and stdistrict = '" + District + "' and stschool in (" + SchoolList + ") " +
					"AND (stldate is null or stldate > '" + sdf.format(AsOfDate) + "') AND (stedate is null or stedate <= '" + sdf.format(AsOfDate) + "' )";
			
			// A list of just '' means no grade was chosen, so no grade filter is added.
			if( ! GradeList.equals("''") )
			  studentquery = studentquery + " and stgrade in (" + GradeList + ") ";
			
			String orderbyS = " order by stlname, stfname, stmidname, stsuffix";	
			String RosterClause = "";
			
			if(RosterType.equals("HOMEROOM"))
			{
			  if( !HomeroomName.equals("''") )
			  {
			    // When the homeroom list includes an empty value, students with a blank or null
			    // homeroom are matched too.
			    if(! HomeroomName.contains("''"))
			      RosterClause = RosterClause + " and sthomeroom in (" + HomeroomName + ") ";
			    else
			      RosterClause = RosterClause + " and (sthomeroom in (" + HomeroomName + ") or sthomeroom = '' or sthomeroom is null) ";
			  }	  
			
			  orderbyS = " order by sthomeroom, stlname, stfname, stmidname, stsuffix";	
			}
			else if (RosterType.equals("CLASS"))
			{
			  // A class roster limits students to those scheduled in section CourseName at the
			  // chosen school, district and year.
			  RosterClause = RosterClause + " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '" + District + "' AND scyear = '" + Year + "' AND scschool = '" + School + "' " +
					  "AND scsec = '" + CourseName + "')";
			}
			
			studentquery = studentquery + RosterClause + orderbyS;
			
			if(getDebug())System.out.println("running main query: " + studentquery);
			
			ResultSet rs  = dlink.executeQuery(studentquery);
			String pediculosisQuery = "select recnum, plnurse, plpass, plcomments from pediculosis where pldistrict = ? and plsidno = ? and plscreendate = ?";
			// Prepared once and reused for each student; the scroll-insensitive type lets first()
			// be called on its results.
			PreparedStatement screenStmt = dlink.getConnection().prepareStatement(pediculosisQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			try
			{
			// first() tests whether any student was found, and beforeFirst() rewinds so the while
			// loop starts from the first student.
			if (rs.first())
			{
				rs.beforeFirst();
				while (rs.next())
				{
					String stuRecnum = StringUtil.scrub(rs.getString("recnum"));
					String sidno = StringUtil.scrub(rs.getString("stsidno"));
					
					String name = StringUtil.scrub(rs.getString("stlname")) + ", " + StringUtil.scrub(rs.getString("stfname")) + " " +StringUtil.scrub(rs.getString("stmidname"));
					String grade = StringUtil.scrub(rs.getString("stgrade"));
					
					Vector row = new Vector();
					row.addElement(name);	//student
					row.addElement(sidno);
					row.addElement(School);
					row.addElement(grade);
					row.addElement(StringUtil.scrub(rs.getString("sthomeroom")));
					row.addElement(StringUtil.scrub(rs.getString("stbirthdate")));
					
					screenStmt.setString(1, District);
					screenStmt.setString(2, sidno);
					screenStmt.setString(3, sdf.format(ScreeningDate));
					String plrecnum = "0";
					ResultSet ScreenResult  = screenStmt.executeQuery();
					// Only the first matching screening is used if a student has several on the
					// same date.
					if (ScreenResult.first())
					{
						row.addElement(StringUtil.scrub(ScreenResult.getString("plnurse")));
						// Shows ScreeningDate, which equals the stored plscreendate because the
						// query matched on it.
						row.addElement(sdf.format(ScreeningDate));
						String resultCode = StringUtil.scrub(ScreenResult.getString("plpass"));
						if (healthPassFailMap.containsKey(resultCode))
						{
							resultCode = StringUtil.scrub((String)healthPassFailMap.get(resultCode));
						}
						row.addElement(resultCode);
						row.addElement(StringUtil.scrub(ScreenResult.getString("plcomments")));
						plrecnum = StringUtil.scrub(ScreenResult.getString("recnum"));
					}
					else
					{
						//no screening yet: default nurse and date, blank result and comments
						row.addElement(Nurse);
						row.addElement(sdf.format(ScreeningDate));
						row.addElement("");
						row.addElement("");
					}
					
					row.addElement(stuRecnum); 	//strecnum
					// Stays "0" when no screening was found, which updateRows treats as an insert.
					row.addElement(plrecnum); 	//plrecnum
					result.addRow(row);
				}//end of students
			
			}
			}
			finally
			{
				screenStmt.close();
			}
		
		} 
		catch (Exception e)
		{
			miscLogFile.log(sa.getUserName(), "hePediculosisLoader.buildMainTableData()", "Error gathering the data for the main table.");
			miscLogFile.logStackTrace(sa.getUserName(), "hePediculosisLoader.buildMainTableData()", e.getMessage(), e.getStackTrace());
		}
		return result;
	}
	
	private static PamsData updateRows(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		// Expects the grid in the layout built by buildMainTableData, read by column name.
		PamsData tableData = (PamsData)param.get("updatedata");
		try
		{
			
			if(getDebug())
			{
				System.out.println("headers: " + tableData.get_HEADER());
				System.out.println("rows: " + tableData.get_ROWS());
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String Nurse = StringUtil.scrub((String)param.get("NurseName"));
			Date ScreeningDate = (Date)param.get("ScreeningDate");
			// Every row is saved with the nurse and screening date from the params, not with the
			// row's own plnurse or plscreendate.
			String FormattedScreeningDate = sdf.format(ScreeningDate);
			
			tableData.beforeFirst();
			
			while(tableData.next())
			{
				// A non-numeric strecnum throws, and the catch stops the remaining rows; rows
				// already written stay written.
				int recnum = Integer.parseInt(tableData.getString("strecnum"));
				heStudent student = new heStudent(dlink.getConnection(), recnum, sa, "stu0001", true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false);
				
				// Scrubbed before the one-character cut below, so a value such as "Pass" would be
				// stored as "P".
				String plpassValue = StringUtil.scrub(tableData.getString("plpass"));
				
				//plpass holds a single character, so truncate longer values
				if (plpassValue.length() > 1) plpassValue = plpassValue.substring(0, 1);
				
				String sqlInsert = "INSERT INTO pediculosis (plcreatedate, plcreatewho, plnurse, plscreendate, plpass, plcomments, pldistrict, plschool, plgrade, plsidno, plssn, pllname, plfname, plmidname) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
				
				String sqlUpdate = "UPDATE pediculosis SET " +
		                   " plchangedate=?" +
		                   ", " + "plchangewho=?" +
		                   ", " + "plnurse=?" +
		                   ", " + "plscreendate=?" +
		                   ", " + "plpass=?" +
		                   ", " + "plcomments=?" +
		                   ", " + "pldistrict=?" +
		                   ", " + "plschool=?" +
		                   ", " + "plgrade=?" +
		                   ", " + "plsidno=?" +
		                   ", " + "plssn=?" +
		                   ", " + "pllname=?" +
		                   ", " + "plfname=?" +
		                   ", " + "plmidname=?" +
		                   "  WHERE recnum = ?";
						
				String sqlStatement = null;
				boolean isUpdate = false;
				String plrecnum = StringUtil.scrub(tableData.getString("plrecnum"));
				// An empty or "0" plrecnum means the row had no screening on that date.
				if(plrecnum.equals("0") || plrecnum.equals(""))
				{
					//There's no record in the table, insert it
					sqlStatement = sqlInsert;
				}
				else
				{
					sqlStatement = sqlUpdate;
					isUpdate = true;
				}
				
				// A new statement is prepared for each row and closed in finally, even when
				// executeUpdate throws.
				PreparedStatement ps = dlink.getConnection().prepareStatement(sqlStatement);
				try
				{
					// Parameters 1 and 2 fill the create date and user on insert, or the change
					// date and user on update, since both statements list those columns first;
					// parameter 15, the recnum, is bound only for updates.
					ps.setString(1, sdf.format(new Date()));
					ps.setString(2, sa.getUserName());
					ps.setString(3, Nurse);
					ps.setString(4, FormattedScreeningDate);
					ps.setString(5, plpassValue);
					ps.setString(6, tableData.getString("plcomments"));
					ps.setString(7, StringUtil.scrub(student.get("stdistrict")));
					ps.setString(8, StringUtil.scrub(student.get("stschool")));
					ps.setString(9, StringUtil.scrub(student.get("stgrade")));
					ps.setString(10, StringUtil.scrub(student.get("stsidno")));
					ps.setString(11, StringUtil.scrub(student.get("stssn")));
					ps.setString(12, StringUtil.scrub(student.get("stlname")));
					ps.setString(13, StringUtil.scrub(student.get("stfname")));
					ps.setString(14, StringUtil.scrub(student.get("stmidname")));
					if (isUpdate) ps.setString(15, plrecnum);
					ps.executeUpdate();
				}
				finally
				{
					ps.close();
				}
				
			}
		}
		catch (Exception ef)
		{
			miscLogFile.log(sa.getUserName(), "hePediculosisLoader.updateRows()", "Error updating pediculosis records.");
			miscLogFile.logStackTrace(sa.getUserName(), "hePediculosisLoader.updateRows()", ef.getMessage(), ef.getStackTrace());
		}
		// The grid is always rebuilt from the same params, even after an error, so new screenings
		// come back with their recnums.
		return buildMainTableData(dlink, param, sa);
	}
	
	private static boolean getDebug()
	{
		// Returns true, so every debug print in this class runs.
		return true;
	}
}
