/*
 * Builds a report table of special-education students and the services active for them on a given
 * as-of date. The public entry method calls buildTableData only when the params map has a
 * "LoadTable" key. buildTableData runs the student query from BuildMainQuery and uses isSped to
 * keep special-ed students who are not gifted-talented. It then runs the service query from
 * BuildServiceQuery once per student, giving one row per active service, or one row with blank
 * service columns. Every row lines up with the sixteen keys from BuildHeaderVector.
 */
package TalveLio.sped;

import TalveLio.misc.CheckInstructionalDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stCAPProgReportLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class seCAPSpedServiceTrackingLogic 
{

	/**
	 * Only the presence of "LoadTable" is checked, not its value; without it the caller gets an
	 * empty PamsData.
	 */
	public static PamsData seCAPSpedServiceTrackingLogic( Connection con, HashMap params,
														 secAdd sa)
	{
		PamsData result = new PamsData();
 
		if( params.containsKey( "LoadTable" ) )
		{
			result = buildTableData(con, params, sa);
		}
		
  		return result;
	}

	/**
	 * Always returns true, so every query text and no-data message below is written to the log.
	 */
	private static boolean GetDebug()
	{
		return true;
	}

	/**
	 * Errors are logged, never thrown. If the main query fails partway, the rows collected so far
	 * are still returned under the full header.
	 */
	private static PamsData buildTableData( Connection con, HashMap params, secAdd sa ) 
	{
		final String EMPTY = "''";
	
		PamsData TableData = new PamsData();
		Vector header = BuildHeaderVector();
		Vector data = new Vector();
		
		PCLDataLink dlink = new PCLDataLink(con);
		CheckInstructionalDay ckday = new CheckInstructionalDay(con);
		
		SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat goodDate = new SimpleDateFormat("MM/dd/yyyy");

		
		String year = "";
		String district = "";
		Date AsOfDate = new Date();
		String AsOfDateS = "";
		String ExceptionRange = "";		// What exceptions we are looking for
		String GenderR = "";
		
		// A missing key makes toString throw here. Every value read after the failing one keeps
		// its default set above.
		try
		{
			year = StringUtil.scrub(params.get("Year").toString());
			district = StringUtil.scrub(params.get("District").toString());
			AsOfDate = (Date)params.get("AsOfDate");
			AsOfDateS = dataBaseDate.format(AsOfDate);
			ExceptionRange = StringUtil.scrub(params.get("Exception").toString());
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "Error getting setup data from parameter hashmap.");
			miscLogFile.logStackTrace(sa.getUserName(), "seCAPSpedServiceTrackingLogic", e.getMessage(), e.getStackTrace());
		}

		
		// Read in special ed exception codes
		PamsData Except = new PamsData();
		Vector Edata = new Vector();
		// Both lookup tables get a code/descrip header so that FindDescription can turn a raw code
		// into display text.
		Edata = stCAPProgReportLogic.CreateDataHeaders(Edata, "exception", true, sa );
		Vector Ehead = new Vector();
		Ehead.addElement("code");
		Ehead.addElement("descrip");
		Except.set_HEADER(Ehead);
		Except.set_ROWS(Edata);
	
		// Read in special ed services codes
		PamsData ServData = new PamsData();
		Vector Sdata = new Vector();
		Sdata = stCAPProgReportLogic.CreateDataHeaders(Sdata, "sped_iepservices", true, sa );
		Vector Shead = new Vector();
		Shead.addElement("code");
		Shead.addElement("descrip");
		ServData.set_HEADER(Shead);
		ServData.set_ROWS(Sdata);

		
		try
		{
			String query = BuildMainQuery(params, sa);
			if (GetDebug())
			{
				miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "Query: " + query);
			}
			
			ResultSet rs = dlink.executeQuery(query);
		
			// first() tests for any rows and beforeFirst() rewinds, so the while loop below still
			// sees row one; this needs a scrollable result set. The isSped checker is built once
			// for the as-of date and shared by all students.
			if (rs.first())
			{
				isSped CheckSped = new isSped(AsOfDate,con);
				
				rs.beforeFirst();
			
			String mname = "";
			
			
			String Site = "";
			String sidno = "";
			String SSN = "";
			String dob = "";
			String Gender = "";
			String ethnic = "";
			String grade = "";

			String ServiceQuery = BuildServiceQuery(params, sa);
			if (GetDebug())
			{
				miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "ServiceQuery: " + ServiceQuery);
			}
			// Prepared once and reused for every student; only parameter 1, the student id,
			// changes per call.
			PreparedStatement ServiceStmt = dlink.prepareStatement(ServiceQuery);
				
			while ( rs.next() )
			{
				String fname = "";
				String lname = "";
				// Each student has a separate try, so a failure is logged under that name and the
				// loop moves on to the next student.
				try
				{
					fname = StringUtil.scrub(rs.getString("stfname"));
					mname = StringUtil.scrub( rs.getString("stmidname"));
					lname = StringUtil.scrub( rs.getString("stlname"));
					
					Site = StringUtil.scrub( rs.getString("stschool"));
					sidno = StringUtil.scrub( rs.getString("stsidno"));
					SSN = StringUtil.scrub( rs.getString("stssn"));
					dob = StringUtil.scrub( rs.getString("stbirthdate"));
					Gender = StringUtil.scrub( rs.getString("stgender"));
					ethnic = StringUtil.scrub( rs.getString("stethnic"));
					grade = StringUtil.scrub( rs.getString("stgrade"));
					
					String PrimeExcept = "";
					String PrimeExceptCode = "";
					String IEPDate = "";
					String EvalDate = "";
					String ServiceGroup = "";
					
					//Ignore gifted and talented kids
					if (CheckSped.isSpedStudent(sidno) && !CheckSped.isGiftedTalented(sidno) )
					{
						PrimeExceptCode = CheckSped.getSpedStudentExcept(sidno);
						PrimeExcept = PrimeExceptCode;
						// PrimeExceptCode holds the ReturnCode form and drives the exception
						// filter below. PrimeExcept is replaced next by the description, or
						// "Interim" when no exception is recorded.
						PrimeExceptCode = stCAPProgReportLogic.ReturnCode(PrimeExceptCode);

						String except = CheckSped.getSpedStudentExcept(sidno);
						PrimeExcept = stCAPProgReportLogic.FindDescription(stCAPProgReportLogic.ReturnCode(except), Except, sa);

						if (except.equals(""))
						{
							PrimeExcept = "Interim";
						}

						IEPDate = CheckSped.getSpedStudentIEPDate(sidno);
						EvalDate = CheckSped.getSpedStudentEvalDate(sidno);
					
						// The student is skipped only when an exception range was given and the
						// student has a code that is not in it. Students with no code are always
						// kept. contains is a substring test, so code "2" passes a range that only
						// lists "12".
						if (!ExceptionRange.equals("") && !PrimeExceptCode.equals("") && !(ExceptionRange.contains(PrimeExceptCode)))
						{
							continue;
						}
						
						Vector row = new Vector();
					
						// The first nine columns are name, birth date, school, blank LRE, grade,
						// exception, IEP date, and blank BISserv and BISprov.
						row.addElement(lname + ", " + fname);
						row.addElement(dob);
						row.addElement(Site);
						row.addElement("");
						row.addElement(grade);
						row.addElement(PrimeExcept);
						row.addElement(IEPDate);
						row.addElement("");
						row.addElement("");
				
						try
						{
							// A failure here is ignored, because setString below overwrites the
							// single parameter anyway.
							ServiceStmt.clearParameters();
						}
						catch(Exception e)
						{
						
						}
						ServiceStmt.setString(1, sidno);
						ResultSet PrSet = ServiceStmt.executeQuery();
					
						if (PrSet.first())
						{
							PrSet.beforeFirst();
							
							while (PrSet.next())
							{
								// Build row data for each service record returned
								Vector tempRow = (Vector)row.clone();
								
								String ServCode = StringUtil.scrub(PrSet.getString("seservicecode"));
								String ServiceDesc = ServCode;
								ServiceDesc = stCAPProgReportLogic.FindDescription(ServCode, ServData, sa);
								String ProvNum = "";
								String ServiceStartDate = StringUtil.scrub(PrSet.getString("seservstartdate"));
								String Min = StringUtil.scrub(PrSet.getString("seservfreqm"));
								String Day = StringUtil.scrub(PrSet.getString("seservfreqd"));
								int MinPerWeek = 0;
								int MinuteCount = 0;
								int DayCount = 0;
					
								// Minutes per week are seservfreqm times seservfreqd; for example,
								// 30 and 5 give 150. If either is blank the value stays 0 and is
								// shown as an empty cell. A non-numeric value throws and is caught
								// by the per-student handler, which ends that student's remaining
								// services.
								if (!Min.equals("") && !Day.equals(""))
								{
									MinuteCount = Integer.parseInt(Min);
									DayCount = Integer.parseInt(Day);
									MinPerWeek = (MinuteCount * DayCount);
								}
					
								if (MinPerWeek == 0)
									tempRow.addElement("");
								else
									tempRow.addElement(MinPerWeek);
					
								// The remaining seven columns are start date, service description,
								// blank discStatus, DiscDays and IPauthority, and the evaluation
								// date under secomprptdisspvdate.
								tempRow.addElement(ServiceStartDate);
								tempRow.addElement(ServiceDesc);
								tempRow.addElement("");
								tempRow.addElement("");
								tempRow.addElement("");
								tempRow.addElement(EvalDate);
						
								data.addElement((Vector)tempRow.clone());
							}
						}
						else
						{
							// No services found
							row.addElement("");			// MinPerWeek
							row.addElement("");			// Date
							row.addElement("");			// Service description
							row.addElement("");
							row.addElement("");
							row.addElement("");
							row.addElement(EvalDate);
					
							// A qualifying student with no service active on the as-of date still
							// gets exactly one row.
							data.addElement((Vector)row.clone());
							
							if (GetDebug())
							{
								miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "No active services found based on the as of date: " + AsOfDateS);
							}
						}
					}
				}
				catch(Exception e)
				{
					miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "Error getting data for the student " + lname + ", " + fname);
					miscLogFile.logStackTrace(sa.getUserName(), "seCAPSpedServiceTrackingLogic", e.getMessage(), e.getStackTrace());
				}
				
			}
		}
		else
		{
				// When no student matches at all, one all-blank row sized to the header is added.
				// A result where students matched but none qualified has no rows.
				if (GetDebug())
				{
					miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "Main query returned no data.");
				}
				Vector row = new Vector();
			
				for( int i = 0; i < header.size(); i++) 
				{
					row.addElement("");
				}
					data.addElement( row );			
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "Error building the table data.");
			miscLogFile.logStackTrace(sa.getUserName(), "seCAPSpedServiceTrackingLogic", e.getMessage(), e.getStackTrace());
		}

   		// The header is always set, even after a caught error, so the column layout stays fixed.
   		TableData.set_HEADER( header ); 
 		TableData.set_ROWS( data );

		return TableData;
	}

	
	/**
	 * Produces SQL text for stu0001, limited to the year and district. It adds an in-list for each
	 * school, grade, ethnic or gender selection that did not format to EMPTY, and keeps only
	 * students enrolled on the as-of date.
	 */
	private static String BuildMainQuery( HashMap params, secAdd sa )
	{
		final String EMPTY = "''";
		String query = "";
		boolean maleFlag = false;
		boolean femaleFlag = false;
 		String year = "";
		String district = "";
		String schoolRange = "";
		String gradeRange = "";
		String ethnicRange = "";
		String genderSelection = "";		
		String AsOfDateS = "";
		Date AsOfDate = new Date();
		SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
		
		try
		{
			year = StringUtil.scrub(params.get("Year").toString());
			district = StringUtil.scrub(params.get("District").toString());
			schoolRange = StringUtil.formatCSV(StringUtil.scrub(params.get("School").toString()));
			gradeRange = StringUtil.formatCSV(StringUtil.scrub(params.get("Grade").toString()));
			ethnicRange = StringUtil.formatCSV(StringUtil.scrub(params.get("Ethnic").toString()));
			genderSelection = StringUtil.formatCSV(StringUtil.scrub(params.get("Gender").toString()));
 			AsOfDate = (Date)params.get("AsOfDate");
			AsOfDateS = dataBaseDate.format(AsOfDate);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "BuildMainQuery::Error getting setup data from parameter hashmap. ");
			miscLogFile.logStackTrace(sa.getUserName(), "seCAPSpedServiceTrackingLogic", e.getMessage(), e.getStackTrace());
		}
		
		query = "select stlname, stfname, stmidname, stgender, stethnic, stgrade, stbirthdate, stsidno, stssn, stschool ";
		query = query + " from stu0001 where styear = '" + year + "' and stdistrict = '" + district + "'";
		
		// The school filter is also dropped whenever the formatted list contains "700" anywhere in
		// its text.
		if (!schoolRange.equals(EMPTY) && !schoolRange.contains("700"))
		{
			query = query + " and stschool in (" + schoolRange + ") ";
		}
		
		if (!gradeRange.equals(EMPTY))
		{	
			query = query + " and stgrade in (" + gradeRange + ")";
		}
		
		if (!ethnicRange.equals(EMPTY))
		{	
			query = query + " and stethnic in (" + ethnicRange + ")";
		}
		
		if (!genderSelection.equals(EMPTY))
		{
			query = query + "AND stgender IN (" + genderSelection + ") ";
		}
		
		// A student is kept if stldate is null, or if stedate is on or before the as-of date and
		// stldate is on or after it. Dates are compared in yyyy-MM-dd form.
		query = query + " and (stldate is null or (stedate <= '" + AsOfDateS + "' and stldate >= '" + AsOfDateS + "'))";
		// Sorting by school first groups the report rows by site, then by name within each site.
		query = query + " order by stschool, stlname, stfname, stmidname";
		
		return query;
	}
	
	
	/**
	 * The only placeholder is the student id, bound per student by buildTableData. A service is
	 * active if it starts on or before the as-of date and is not terminated before it. Newest
	 * start dates come first.
	 */
	private static String BuildServiceQuery( HashMap params, secAdd sa )
	{
		final String EMPTY = "''";
		String query = "";
 		String district = "";
		String AsOfDateS = "";
		Date AsOfDate = new Date();
		SimpleDateFormat dataBaseDate = new SimpleDateFormat("yyyy-MM-dd");
		
		try
		{
			district = StringUtil.scrub(params.get("District").toString());
 			AsOfDate = (Date)params.get("AsOfDate");
			AsOfDateS = dataBaseDate.format(AsOfDate);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "seCAPSpedServiceTrackingLogic", "BuildServiceQuery::Error getting setup data from parameter hashmap. ");
			miscLogFile.logStackTrace(sa.getUserName(), "seCAPSpedServiceTrackingLogic", e.getMessage(), e.getStackTrace());
		}
		
		query = "SELECT * FROM specialedservices WHERE sesidno = ? " +
				"AND (seservterminationdate is null OR seservterminationdate >='"+ AsOfDateS + "') "+
				"AND seservstartdate <= '" + AsOfDateS + "' ORDER BY seservstartdate DESC";
		return query;
	}
	
	/**
	 * The order must match the addElement calls in buildTableData: nine student columns, then
	 * seven service columns, sixteen in all.
	 */
	private static Vector BuildHeaderVector()
	{
		Vector head = new Vector();
		head.addElement("name");
		head.addElement("stbirthdate");
		head.addElement("stschool");
		head.addElement("LRE");
		head.addElement("stgrade");
		head.addElement("seextendedprimeexcept");
		head.addElement("separsignplcdate");
		head.addElement("BISserv");
		head.addElement("BISprov");
		head.addElement("spedMin");
		head.addElement("seservstartdate");
		head.addElement("ServiceDescrip");
		head.addElement("discStatus");
		head.addElement("DiscDays");
		head.addElement("IPauthority");
		head.addElement("secomprptdisspvdate");

		return head;
	}

}
