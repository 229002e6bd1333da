/*
 * Lists special education students whose specialed student number differs from the stsidno on a
 * student record matched by state id. buildData runs the report only when the parameter map has a
 * buildList key. buildTableData reads the year, district, school, as-of date and CanSeeSASID
 * values, then pulls active specialed rows for the district. For each of those rows it runs a
 * second prepared query against stu0001 by year, district and stssn. Each mismatching student row
 * in the selected schools becomes one eight-column result row.
 */
package TalveLio.sped;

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

/********************************************************************************
// SPED student identification audit logic
*********************************************************************************/

public class seSidnoAuditLogic
	{
	/**
	 * Returns an empty PamsData unless param has a buildList key, so callers must set that key to
	 * get rows; the connection is wrapped in a PCLDataLink that buildTableData uses for every
	 * query.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa)
		{
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		if(param.containsKey("buildList"))
			result = buildTableData(dlink, param, sa);
					
		return result;
		}
		
	private static boolean getDebug()
		{
		return false;
		}

	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa)
		{
		PamsData result = new PamsData();
		Vector header = new Vector();
		header.addElement("spedName");
		header.addElement("ststateid");
		header.addElement("spedSidno");
		header.addElement("stsidno");
		header.addElement("stname");
		header.addElement("stschool");
		header.addElement("stedate");
		header.addElement("stldate");
		// The header names fix the column order; every row added below must append its eight
		// values in this same order.
		result.set_HEADER(header);
		ResultSet rs;
		String query = "";
		String _EMPTY = "''";
	/*----------------------------------------------------------------------------*/
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String schoolList 			= "";
		String gradeList			= "";
		String district 				= "";
		String year 						= "";
		Date asOfDateD 					= null;
		String asOfDateS 				= "";
		String exceptionCodes		= "";
		String placementCodes 	= "";
		String iepTeachers			= _EMPTY;
		String _emptySSN				= "XXX-XX-XXXX";
		
		// If reading a parameter fails, year and district fall back to the caller's current year
		// and district from secAdd.
		try	{year 		= StringUtil.scrub((String)param.get("year"));}
		catch(Exception e){year = sa.getCurrentYear();}
		
		try	{district = StringUtil.scrub((String)param.get("district"));}
		catch(Exception e){district = sa.getDistrict();}
		
		Vector schV = new Vector();
		try	
			{
			schoolList 			= StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));
			String testList = StringUtil.scrub((String)param.get("school"));
			// When the formatted list contains 700, the school filter is cleared and schV stays
			// empty, so every school is kept.
			if(schoolList.contains("700"))
				{
				schoolList = _EMPTY;
				testList = "";
				}
				
			// Splits the raw parameter on commas, so 101,102 gives schV two entries, each passed
			// through scrub, that are later compared by exact equality.
			if(testList.contains(",") || !testList.equals(""))
				{
				String[] test = testList.split(",");
				for(int i = 0; i < test.length; i++)
					schV.addElement(StringUtil.scrub(test[i]));
				}
			
			}
		catch(Exception e){schoolList = _EMPTY;}

		// A missing or non-Date asofDate becomes the current moment; the date is then formatted as
		// yyyy-MM-dd for the SQL text.
		try		{asOfDateD = (Date)param.get("asofDate");}
		catch(Exception e){asOfDateD = new Date();}  
		if(asOfDateD == null)
			asOfDateD = new Date();
		asOfDateS = sdf.format(asOfDateD);
/***********************************************************************************/
		PCLseMisc  seMiscUtil = new PCLseMisc(dlink.getConnection());
		
		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Only a value starting with lower-case t keeps the state id column; otherwise it is
		// blanked in each row.
		if(testCanSeeSASID.startsWith("t"))
			CanSeeSASID = true;
		
		try	
			{ 
			String optQuery 			= " AND sedistrict = ? AND sedatabase = 'CURRENT' ";

			// Keeps specialed records whose program exit and jurisdiction end dates are unset or
			// on or after the as-of date; the date is inlined as text, while the district is bound
			// as the only parameter.
			query = "SELECT selname, sefname, semidname, sesuffix, sesidno, sestateidnum FROM specialed " + 
			"WHERE (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') " + 
			"AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "')" +
			optQuery + 
			" ORDER BY selname, sefname, serefernum";

			if(getDebug())
				miscLogFile.log(sa.getUserName(), get_Class(), "query: " + query);
			
			// A scrollable result set is needed so first() can test for rows and beforeFirst() can
			// rewind, letting the while loop's first next() land on the first row.
			PreparedStatement ps = dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, district);
			rs = ps.executeQuery();

			if(rs.first())
				{
				rs.beforeFirst();
				String stuQuery = "SELECT distinct stlname, stfname, stmidname, stsuffix, ststateid, stschool, stethnic, " +
				"stgender, stgrade, stbirthdate, stldate, stedate, stsidno " +
				"FROM stu0001 " +
				"WHERE styear = ? AND stdistrict = ? " +
				"AND stssn = ? ORDER BY stldate, stedate";
				// Prepared once and reused for each specialed row, with only its three parameters
				// rebound.
				PreparedStatement stuPs = dlink.getConnection().prepareStatement(stuQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				while (rs.next())
					{
					// Base special ed student info
					String spedNameS = StringUtil.scrub(rs.getString("selname")) + ", " +
					StringUtil.scrub(rs.getString("sefname")) + " " +
					StringUtil.scrub(rs.getString("semidname"));
					String spedSidnoS = StringUtil.scrub(rs.getString("sesidno"));
					String spedSSNS = StringUtil.scrub(rs.getString("sestateidnum"));
					
					if(getDebug())
						miscLogFile.log(sa.getUserName(), get_Class(), "stuQuery: " + stuQuery);
		
					stuPs.setString(1, year);
					stuPs.setString(2, district);
					// Matches student records by stssn against the specialed state id number, so
					// one specialed row can match several student records for the year.
					stuPs.setString(3, spedSSNS);
					ResultSet stuRs  = stuPs.executeQuery(); 
					if(stuRs.first())
						{
						stuRs.beforeFirst();
						while(stuRs.next())
							{
							// Base student info
							String stuSidnoS = StringUtil.scrub(stuRs.getString("stsidno"));
							String stuNameS = StringUtil.scrub(stuRs.getString("stlname")) + ", " +
							StringUtil.scrub(stuRs.getString("stfname")) + " " +
							StringUtil.scrub(stuRs.getString("stmidname"));
							String schoolS = StringUtil.scrub(stuRs.getString("stschool"));
							
							// Student rows with an empty school always pass; otherwise the school
							// must equal one entry of schV exactly.
							if(schoolS.length() > 0 && schV.size() >= 1)
								{
								boolean foundSchB = false;
								for(int i = 0; i < schV.size(); i++)
									{
									if(StringUtil.scrub(schV.get(i).toString()).equals(schoolS))
										foundSchB = true;
									}
								
								if(!foundSchB)
									continue;
								}
							
							String edateS = StringUtil.scrub(stuRs.getString("stedate"));
							String ldateS = StringUtil.scrub(stuRs.getString("stldate"));
							String sasid = StringUtil.scrub(stuRs.getString("ststateid"));
							
							if(!CanSeeSASID)
								sasid = "";

							// Only mismatches are reported: a student whose stsidno equals the
							// specialed sesidno adds nothing.
							if(!spedSidnoS.equals(stuSidnoS))
								{
								// Build vector of dates and strings
								Vector rowV = new Vector();
								rowV.addElement(spedNameS);
								rowV.addElement(sasid);
								rowV.addElement(spedSidnoS);
								rowV.addElement(stuSidnoS);
								rowV.addElement(stuNameS);
								rowV.addElement(schoolS);
								rowV.addElement(edateS);
								rowV.addElement(ldateS);
								result.addRow(rowV);
								}
							}
						}
					}
				}
			}
		catch (Exception e) 
			{
			// Any failure ends the report early but still returns the rows collected so far, after
			// logging the stack trace.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
			}

		return result;		
		}
	
	private static String get_Class() 
		{ return "seSidnoAuditLogic"; }

	private static void idc()
		{
		}
	}
