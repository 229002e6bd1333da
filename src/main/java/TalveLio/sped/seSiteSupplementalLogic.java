/*
 * Builds a roster of special education students active on an as-of date, with one row per active
 * supplemental service. buildData runs the report only when buildList is present. buildTableData
 * reads optional year, district, school, gender, ethnic, grade, exceptionality, coordinator and
 * as-of filters, then queries stu0001 joined to specialed for the year and district. For each
 * student it fetches IEP and evaluation history through PCLseMisc, applies the filters and strips
 * detail from the exceptionality text with removeExceptDetail. It then walks six service column
 * groups, resolving provider names through a staff map shared across the whole run.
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seSiteSupplementalLogic
	{
	/**
	 * Returns an empty PamsData unless param holds a buildList key.
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa)
		{
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		if(param.containsKey("buildList"))
			result = buildTableData(dlink, param, sa);
					
		return result;
		}
	
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa)
		{
		PamsData result = new PamsData();
		Vector header = new Vector();
		header.addElement("studentName");
		header.addElement("ststateid");
		header.addElement("stschool");
		header.addElement("stethnic");
		header.addElement("stgender");
		header.addElement("stgrade");
		header.addElement("age");
		header.addElement("stbdate");
		header.addElement("seprimeexception");
		header.addElement("servicePlan");
		header.addElement("seplacesrvdetermcode");
		
		header.addElement("seiepfreqm");
		header.addElement("seiepfreqd");
		
		header.addElement("eval");
		header.addElement("iep");
		header.addElement("provider");
		// Sixteen header columns; both row-building branches below append their values in exactly
		// this order.
		result.set_HEADER(header);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Any list filter whose parameter cannot be read is set to this value, and the row loop
		// skips a filter whose list still equals it.
		String _EMPTY = "''";
	/*----------------------------------------------------------------------------*/
		String schoolList 			= "";
		String gradeList			= "";
		String genderList;
		String raceList;

		String district 				= "";
		String year 						= "";
		Date asofDateD 					= null;
		String exceptionCodes		= _EMPTY;
		String servProvidersSidnoList 			= _EMPTY;
		
		// Start of report filters
		try	{year 		= StringUtil.scrub((String)param.get("year"));}
		catch(Exception e)	{year = sa.getCurrentYear();}
		
		// As with year above, a failed read falls back to the secAdd value.
		try	{district = StringUtil.scrub((String)param.get("district"));}
		catch(Exception e)	{district = sa.getDistrict();}
		
		try	{schoolList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("school")));}
		catch(Exception e){schoolList = _EMPTY;}

		try	{genderList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("gender")));}
		catch(Exception e){genderList = _EMPTY;}
		
		try	{raceList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("ethnic")));}
		catch(Exception e){raceList = _EMPTY;}
		
		try	{gradeList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("grades")));}
		catch(Exception e){gradeList = _EMPTY;}

		try	{exceptionCodes = StringUtil.scrub((String)param.get("exceptionality"));}
		catch(Exception e){exceptionCodes = "";}
		
		Vector exceptV = new Vector();
		if(exceptionCodes.contains(",") || !exceptionCodes.equals(""))
			{
			String[] test = exceptionCodes.split(",");
			for(int i = 0; i < test.length; i++)
				exceptV.addElement(StringUtil.scrub(test[i]));
			}

		try	{servProvidersSidnoList = StringUtil.formatCSV(StringUtil.scrub((String)param.get("coordinator")));}
		catch(Exception e){servProvidersSidnoList = _EMPTY;}
		
		// A missing or non-Date asofDate becomes the current moment; both the Date and its
		// yyyy-MM-dd text are passed on to the history lookups, the age calculation and the SQL.
		try	{asofDateD = (Date)param.get("asofDate");}
		catch(Exception e){asofDateD = new Date();}  
		if(asofDateD == null)
			asofDateD = new Date();
		String asOfDateS = sdf.format(asofDateD);
/************************************************************************************/
		boolean CanSeeSASID = false;
		// Only a value starting with lower-case t keeps the state id in the rows.
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		if(testCanSeeSASID.startsWith("t"))
			CanSeeSASID = true;
		
		try	
			{
			PCLseMisc seMiscUtil = new PCLseMisc(dlink.getConnection());
			// staffList is built from the coordinator parameter and is used again at row time to
			// keep only services whose provider number it contains.
			String staffList = seMiscUtil.getStaffSSNList(dlink, district, servProvidersSidnoList, sa);
			
			HashMap staffDataMap = new HashMap();
			// When coordinators were selected, their staff data is loaded up front; otherwise
			// staffDataMap starts empty and is filled one provider at a time as services are read.
			if(!servProvidersSidnoList.equals(_EMPTY))
				{
				HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, staffList, sa);
				staffDataMap.putAll(testMap);
				}
			
			String stdistOption 			= " AND stdistrict = ? ";

			// Column positions matter: stbirthdate is column 9, and the six service groups start
			// at columns 15, 21, 27, 33, 39 and 45. Each group holds the service code, provider
			// code, provider number, minutes, days and termination date. Only students with stold
			// not Y and no leave date are returned.
			String query = "SELECT stlname, stfname, stmidname, stsuffix, stschool, stethnic, " +
					"stgender, securgrade,  stbirthdate, " +
					"seprimexceptcode, sesecexceptcode1, " +
					"secomprptdisspvdate, separsignplcdate, " +
					"seplacesrvdetermcode, " +
					"sesupspservcode1, sesupservprovcode1, sesupservprovnum1, sesupservfreqm1, sesupservfreqd1, sesupservtermdate1, " +
					"sesupspservcode2, sesupservprovcode2, sesupservprovnum2, sesupservfreqm2, sesupservfreqd2, sesupservtermdate2," +
					"sesupspservcode3, sesupservprovcode3, sesupservprovnum3, sesupservfreqm3, sesupservfreqd3, sesupservtermdate3," +
					"sesupspservcode4, sesupservprovcode4, sesupservprovnum4, sesupservfreqm4, sesupservfreqd4, sesupservtermdate4," +
					"sesupspservcode5, sesupservprovcode5, sesupservprovnum5, sesupservfreqm5, sesupservfreqd5, sesupservtermdate5," +
					"sesupspservcode6, sesupservprovcode6, sesupservprovnum6, sesupservfreqm6, sesupservfreqd6, sesupservtermdate6," +
					"stgrade, sesecexceptcode2, sesecexceptcode3, " +
					"sesecexceptcode4, sesecexceptcode5, sesecexceptcode6, " +
					"seservplandate, seextendedprimeexcept, seextendedsecexcept, " +
					"sesidno, ststateid " +
					"FROM stu0001, specialed " +
					"WHERE stsidno = sesidno and (seprogexitdate is null OR seprogexitdate >= '" + asOfDateS + "') " +
					"AND (sejurisenddate is null OR sejurisenddate >= '" + asOfDateS + "') " +
					"AND stold != 'Y' AND stldate is null AND styear = ? " + stdistOption +
					" AND sedatabase = 'CURRENT' " +
					"ORDER BY stlname, stfname";

			// Year and district are bound while the as-of date is inlined; the scrollable result
			// set lets first() test for rows and beforeFirst() rewind before the loop.
			PreparedStatement ps = dlink.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
			if(rs.first())
				{
				rs.beforeFirst();
				// Passed to getEvalHistoryInfo for each student and orders evaluations newest
				// first by secomprptdisspvdate.
				String evalQuery = "SELECT * FROM specialedeval " + 
				"WHERE sesidno = ? and secomprptdisspvdate is not null ORDER BY secomprptdisspvdate DESC";
				while(rs.next())
					{
					String nameS = StringUtil.scrub(rs.getString("stlname")) + ", " +
					StringUtil.scrub(rs.getString("stfname")) + " " +
					StringUtil.scrub(rs.getString("stmidname"));

					String raceS = "";
					String sexS = "";
					String gradeS= "";
					String DOBS = "";
					String ageS = "";
					String except1S = "";
					String except2S = "";
					String speechS = "";
					String placementS = "";
					String minutesS = "";
					String daysS = "";
					String evalS = "";
					String iepS = "";
					String servPrivS = "";
					String providerNumS = "";
					String providerNameS = "";
					String sasid = "";
					
					// Both history lookups run before any filter, so every joined student costs
					// these queries even when it is skipped later.
					Vector iepV = seMiscUtil.getIepHistoryInfo(rs.getString("sesidno"), asofDateD, asOfDateS, dlink.getConnection());
					Vector evalV = seMiscUtil.getEvalHistoryInfo(rs.getString("sesidno"), evalQuery, asofDateD, asOfDateS, dlink.getConnection());
					
					// Positions used below: iepV element 0 fills iepS and servPrivS and element 3
					// the placement; evalV elements 0, 1 and 2 give the eval column, the primary
					// code and the secondary text.
					iepS = StringUtil.scrub((String)iepV.get(0));
					servPrivS = StringUtil.scrub((String)iepV.get(0));

					String schoolS = StringUtil.scrub(rs.getString("stschool"));
					// The school, grade, ethnic and gender filters test whether the formatted list
					// text contains the student's value and skip the student when it does not.
					if(!schoolList.equals(_EMPTY))
						if(!schoolList.contains(schoolS))continue;
					if (schoolS.length() == 6)
						iepS = servPrivS;

					DOBS = StringUtil.scrub(rs.getString("stbirthdate"));

					gradeS = StringUtil.scrub(rs.getString("stgrade"));
					if(!gradeList.equals(_EMPTY))
						if(!gradeList.contains(gradeS))continue;

					placementS = StringUtil.scrub(iepV.get(3).toString());

					raceS = StringUtil.scrub(rs.getString("stethnic"));
					if(!raceList.equals(_EMPTY))
						if(!raceList.contains(raceS))continue;
					
					sexS = StringUtil.scrub(rs.getString("stgender"));
					if(!genderList.equals(_EMPTY))
						if(!genderList.contains(sexS))continue;
					
					Calendar todayC = new GregorianCalendar();
						todayC.setTime(asofDateD);
					// Age is computed from stbirthdate, column 9, as of the as-of date rather than
					// today.
					int ageI = PCLseMisc.calcAge(rs.getDate(9), todayC);
					ageS = "" + ageI;
					evalS = StringUtil.scrub(evalV.get(0).toString());
					String prime = StringUtil.scrub(evalV.get(1).toString());
					
					// Exceptionality filter; students without a primary code are skipped when filtering
					if(!exceptionCodes.equals(""))
						{
						//Select if primary exceptionality code matches one selected
						String testingExceptionality = "";
						if(prime.equals("")){continue;}
						// Only the first two characters of the primary code are tested, so a
						// primary code of ab12 is kept when the exceptionality text contains ab.
						testingExceptionality = StringUtil.scrub(prime.substring(0, 2));
						if(!exceptionCodes.contains(testingExceptionality)){continue;}
						}
					
					except1S = seMiscUtil.getSerExcept(prime);
					except2S = StringUtil.scrub(evalV.get(2).toString());
					//remove any detail from the string
					String allExceptionsS = removeExceptDetail(except1S + " " + except2S);
					sasid = StringUtil.scrub(rs.getString("ststateid"));
					
					if(!CanSeeSASID)
						sasid = "";

					// Each of the six service groups is examined, and a group with a nonzero
					// service code and no termination date produces its own row, so one student
					// can appear up to six times.
					int sp = -1;
					for(int i = 15; i < 50; i+=6)
						{
						if(rs.getInt(i) != 0 && rs.getDate(i+5) == null)//active and date is blank go for it
							{
							sp = rs.getInt(i);
							// Service code 1 marks the servicePlan column with X; other codes
							// leave it blank.
							if(sp == 1)
								speechS = "X";
							else
								speechS = "";

							minutesS = StringUtil.scrub(rs.getString(i+3));
							daysS = StringUtil.scrub(rs.getString(i+4));
							providerNumS = StringUtil.scrub(rs.getString(i+2));
							
							if(!providerNumS.equals(""))
								{
								// Provider names come from staffDataMap; a provider not yet
								// present is loaded on first sight and kept for later students,
								// and element 0 of its staff vector is the name.
								if(staffDataMap.containsKey(providerNumS))
									{
									Vector staffDataV = (Vector)staffDataMap.get(providerNumS);
									providerNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
									}
								else
									{
									HashMap testMap = seMiscUtil.getStaffDataMap(dlink, district, providerNumS, sa);
									staffDataMap.putAll(testMap);
									if(staffDataMap.containsKey(providerNumS))
										{
										Vector staffDataV = (Vector)staffDataMap.get(providerNumS);
										providerNameS = StringUtil.scrub((String)staffDataV.elementAt(0));
										}
									}
								}
							
							// With no name found, the provider number is shown masked from its
							// sixth character on, so 123456789 becomes XXX-XX-6789.
							if(providerNameS.equals("") && !providerNumS.equals(""))
								providerNameS = "XXX-XX-" + StringUtil.scrub(providerNumS.substring(5));

							// With coordinators selected, only services whose provider number
							// appears in staffList are reported; otherwise every active service is
							// reported.
							if(!servProvidersSidnoList.equals(_EMPTY))
								{
								//Collect the info only for those coordinators selected
								if(!providerNumS.equals("") && staffList.contains(providerNumS))
									{
									// Compose record and place in result
									Vector rowV = new Vector();
									rowV.addElement(nameS);
									rowV.addElement(sasid);
									rowV.addElement(schoolS);
									rowV.addElement(raceS);
									rowV.addElement(sexS);
									rowV.addElement(gradeS);
									rowV.addElement(ageS);
									rowV.addElement(DOBS);
									rowV.addElement(allExceptionsS);
									rowV.addElement(speechS);
									rowV.addElement(placementS);
									rowV.addElement(minutesS);
									rowV.addElement(daysS);
									rowV.addElement(evalS);
									rowV.addElement(iepS);
									rowV.addElement(providerNameS);

									result.addRow(rowV);
									}
								}
							else
								{
								// Compose record and place in result
								Vector rowV = new Vector();
								rowV.addElement(nameS);
								rowV.addElement(sasid);
								rowV.addElement(schoolS);
								rowV.addElement(raceS);
								rowV.addElement(sexS);
								rowV.addElement(gradeS);
								rowV.addElement(ageS);
								rowV.addElement(DOBS);
								rowV.addElement(allExceptionsS);
								rowV.addElement(speechS);
								rowV.addElement(placementS);
								rowV.addElement(minutesS);
								rowV.addElement(daysS);
								rowV.addElement(evalS);
								rowV.addElement(iepS);
								rowV.addElement(providerNameS);

								result.addRow(rowV);
								}
							}
						}
					}
				}
			}
		catch (Exception e)
			{
			// Any failure stops the loop, but the rows already added are still returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() + ".buildTableData(): ", e.getMessage(), e.getStackTrace());
			}
			
		return result;
		}
	
	/**
	 * Strips detail from exceptionality text in three passes. Each parenthesised part is removed,
	 * or everything from an unclosed bracket onward. Each colon through the next semicolon becomes
	 * a comma, or the text is cut at a colon with no semicolon after it. Finally, a single
	 * trailing semicolon is dropped. For example, A (x) B:y;C becomes A  B,C.
	 */
	private static String removeExceptDetail(String exceptS)
		{
		// Each pass removes the first opening bracket, so the loop always ends.
		while(exceptS.contains("("))
			{
			int closeI = exceptS.indexOf(")", exceptS.indexOf("("));
			exceptS = exceptS.substring(0, exceptS.indexOf("(")) + (closeI < 0 ? "" : exceptS.substring(closeI+1));
			}
		
		// Each pass removes the first colon it finds, so the loop always ends.
		while(exceptS.contains(":"))
			{
			if(exceptS.indexOf(";", exceptS.indexOf(":")) > -1)
				{
				exceptS = exceptS.substring(0, exceptS.indexOf(":")) + "," + exceptS.substring(exceptS.indexOf(";", exceptS.indexOf(":"))+1);
				}
			else
				exceptS = exceptS.substring(0, exceptS.indexOf(":"));
			}
  	
 	// The length check guards the substring, so a lone semicolon is left as it is.
 	if(exceptS.length() > 1)
			if(exceptS.substring(exceptS.length()-1).equals(";"))
				exceptS = exceptS.substring(0, exceptS.length()-1);
		return exceptS;
		}
	
	private static boolean getDebug()
		{
		return false;
		}

	private static String get_Class() 
		{ return "seSiteSupplementalLogic"; }

	private static void idc()
		{
		}
	}
