/*
 * Audits student course requests for a schedule-request screen and edits parent requests.
 * makeCalls picks one handler from a marker key in the parameter map, and each handler returns a
 * PamsData of header and row vectors. For the audit grid, buildAuditInfoForGrid loads student
 * records, schedprd requests, master-schedule teachers, course state codes and grade history once.
 * auditAStudent then turns each student's requests into one row of credit totals and error counts.
 * getAuditErrorCourses repeats the same checks for one student and lists the requests behind one
 * error column. convertPrecords and revertParentRequest rewrite schedprd rows from parent requests
 * behind an "RW" permission check; the class holds no state.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscReadSchedprdRecord;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Has no fields, so every call works only through its parameter map, the PCLDataLink it is handed
 * and the values it returns; one instance can serve calls in any order.
 */
public class scRequestAuditLogic 
{
	/**
	 * Tests the marker keys in a fixed order and runs only the first one present; the marker's own
	 * value is never read. When no marker matches, the empty PamsData made at the start is
	 * returned. The PCLDataLink is a new wrapper around the caller's connection, and makeCalls
	 * never closes that connection.
	 */
	public PamsData makeCalls(HashMap param, Connection con, secAdd secadd ) throws Exception
	{
		PamsData pd = new PamsData();
		
		PCLDataLink dlink = new PCLDataLink(con);
	
		// If a map carries two markers, the earlier branch in this chain wins, so moving branches
		// changes which handler runs for such maps.
		if ( param.containsKey("auditRequestRecordsForGrid") )
		{
			pd = buildAuditInfoForGrid(param, dlink, secadd );
		}
		else if (param.containsKey("getAuditErrorCourses"))
		{
			pd = getAuditErrorCourses(param, dlink);
		}
		else if ( param.containsKey("getParentConversionCourses") )
		{
			pd = getParentConversionCourses(param, dlink);
		}
		else if ( param.containsKey("revertParentRequest") )
		{
			pd = revertParentRequest(param, dlink, secadd);
		}
		else if ( param.containsKey("deleteRequestByYrDistSchSidnoRecnum") )
		{
			pd = deleteRequestByYrDistSchSidnoRecnumPD(param, dlink, secadd);
		}
		else if ( param.containsKey("getTranscriptGroupTableData") )
		{
			pd = getTranscriptGroupTableDataPD();
		}
		else if (param.containsKey("getTableHiddenColsPD"))
		{
			// The fieldstate value is cast straight to String; a value of another type throws
			// ClassCastException out of makeCalls rather than being logged.
			pd = getHiddenColsPD((String)param.get("fieldstate"));
		}
		else if ( param.containsKey("getConvertParentRequestHelpPD") )
		{
			pd = getConvertParentRequestHelpPD();	
		}
		else if ( param.containsKey("getConvertParentRequestSingleStuHelpPD") )
		{
			pd = getConvertParentRequestSingleStuHelpPD();
		}
		else if ( param.containsKey("convertPrecords") )
		{
			pd = convertPrecords(param, dlink, secadd);
		}
		else if ( param.containsKey("getRequestLoaderRequestTips") )
		{
			pd = getRequestLoaderRequestTableTipsPD(dlink);
		}
		else if ( param.containsKey("getRequestLoaderRequestErrGridTips") )
		{
			pd = getRequestLoaderRequestErrorGridTableTipsPD(param,dlink);
		}
		else if ( param.containsKey("getRequestLoaderRequestParConversionTips") )
		{
			pd = getRequestLoaderRequestParConversionTipsPD(param,dlink);
		}
		else if ( param.containsKey("setTranscriptGroupSelectionTips") )
		{
			pd = setTranscriptGroupSelectionTipsPD();
		}
		else if ( param.containsKey("getManualEntryString") )
		{
			pd = getManualEntryStringPD(param);
		}
		else if ( param.containsKey("testForGradesTScriptRecords") )
		{
			// This branch does little itself: getGradesTranscripts adds its own keys to the same
			// map and hands it on to scCourseRequestLogic.
			pd = getGradesTranscripts(param, dlink, secadd);
		}
		
		return pd;
	}
	
	/**
	 * Returns a fixed two-column table, element and tipdesc, that pairs each audit-grid column id
	 * with a tip key. The ids are the same header names auditAStudent writes into, so a column
	 * renamed there needs its row renamed here. The per-code columns that auditAStudent fills,
	 * named "codetype" plus a type code, have no rows of their own; only the generic "codetype"
	 * and "nocodetype" rows exist.
	 */
	public PamsData getRequestLoaderRequestTableTipsPD(PCLDataLink dlink ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		
		headV.addElement("element");
		headV.addElement("tipdesc");	
		
		try
		{
			// Each row is cloned into rowsV and tV is then replaced, so no later edit of tV can
			// reach a stored row; the same pattern repeats for every row below.
			Vector tV = new Vector(1,1);
			tV.addElement("sel");
			tV.addElement("tt001182");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("stuname");
			tV.addElement("tt000251");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("sidno");
			tV.addElement("tt000041");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grade");
			tV.addElement("tt000049");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp1");
			tV.addElement("tt001159");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp2");
			tV.addElement("tt001160");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp3");
			tV.addElement("tt001161");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp4");
			tV.addElement("tt001162");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp5");
			tV.addElement("tt001163");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp6");
			tV.addElement("tt001164");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp7");
			tV.addElement("tt001165");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grp8");
			tV.addElement("tt001166");
			rowsV.addElement((Vector)tV.clone());
			tV = null;

			tV = new Vector(1,1);
			tV.addElement("grp9");
			tV.addElement("tt001167");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
									
			tV = new Vector(1,1);
			tV.addElement("tc");
			tV.addElement("tt001168");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
											
			tV = new Vector(1,1);
			tV.addElement("cr");
			tV.addElement("tt001169");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("el");
			tV.addElement("tt001170");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("ps");
			tV.addElement("tt001171");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("po");
			tV.addElement("tt001172");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("tp");
			tV.addElement("tt001173");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("ha");
			tV.addElement("tt001174");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("ob");
			tV.addElement("tt001175");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("du");
			tV.addElement("tt001176");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("un");
			tV.addElement("tt001177");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("tr");
			tV.addElement("tt001178");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("nc");
			tV.addElement("tt001179");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("ms");
			tV.addElement("tt001180");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("rt");
			tV.addElement("tt001181");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("gdl");
			tV.addElement("tt001183");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
											
			tV = new Vector(1,1);
			tV.addElement("tscript");
			tV.addElement("tt002373");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
											
			tV = new Vector(1,1);
			tV.addElement("gradescurr");
			tV.addElement("tt002374");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
											
			tV = new Vector(1,1);
			tV.addElement("gradesprev");
			tV.addElement("tt002375");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
											
			tV = new Vector(1,1);
			tV.addElement("alt");
			tV.addElement("tt002709");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
												
			tV = new Vector(1,1);
			tV.addElement("parreq");
			tV.addElement("tt001184");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
				
			tV = new Vector(1,1);
			tV.addElement("parreqalt");
			tV.addElement("tt003463");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
									
			tV = new Vector(1,1);
			tV.addElement("recnum");
			tV.addElement("tt000635");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
					
			tV = new Vector(1,1);
			tV.addElement("nocodetype");
			tV.addElement("tt003247");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
					
			tV = new Vector(1,1);
			tV.addElement("codetype");
			tV.addElement("tt003248");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch (Exception storetip)
		{
			storetip.printStackTrace();
		}
			
		return new PamsData(headV,rowsV);
	}
	
	/**
	 * Builds the tip table for the error grid that getAuditErrorCourses fills. It has the same
	 * element/tipdesc shape as the request-table tips, but the tip key for the mansched column
	 * depends on the caller's colclickistea flag.
	 */
	public PamsData getRequestLoaderRequestErrorGridTableTipsPD(HashMap param, PCLDataLink dlink ) throws Exception
	{
		boolean colclickedIsTeaBool = false;
		if ( param.containsKey("colclickistea") )
		{
			// The value goes through toString and Boolean.parseBoolean, so only the text "true"
			// (case ignored) gives true; any other text leaves the first mansched tip in use.
			colclickedIsTeaBool = Boolean.parseBoolean(param.get("colclickistea").toString());
		}
		
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		
		headV.addElement("element");
		headV.addElement("tipdesc");	
		
		try
		{
			Vector tV = new Vector(1,1);
			tV.addElement("sel");
			tV.addElement("tt001195");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("sidno");
			tV.addElement("tt000041");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("coursename");
			tV.addElement("tt001196");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grade");
			tV.addElement("tt001197");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("section");
			tV.addElement("tt001198");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("semester");
			tV.addElement("tt001199");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("teacher");
			tV.addElement("tt001200");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			// getAuditErrorCourses puts the request's teacher rather than the Yes/No
			// manual-schedule flag into mansched when the error column is rt, so the caller can
			// ask for the second tip key here.
			tV = new Vector(1,1);
			tV.addElement("mansched");
			if ( !colclickedIsTeaBool )
			{
				tV.addElement("tt001201");
			}
			else
			{
				tV.addElement("tt001202");
			}
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("year");
			tV.addElement("tt001203");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("district");
			tV.addElement("tt001204");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("school");
			tV.addElement("tt001205");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("recnum");
			tV.addElement("tt001206");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
									
			tV = new Vector(1,1);
			tV.addElement("alt");
			tV.addElement("tt002711");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch (Exception storetip)
		{
			storetip.printStackTrace();
		}	
		
		return new PamsData(headV,rowsV);
	}	
	
	/**
	 * Gives tips for the five columns of the parent-conversion grid that
	 * getParentConversionCourses fills. The grade row reuses the same tip key as the error grid's
	 * grade row.
	 */
	public PamsData getRequestLoaderRequestParConversionTipsPD(HashMap param, PCLDataLink dlink ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		
		headV.addElement("element");
		headV.addElement("tipdesc");	
		
		try
		{
			Vector tV = new Vector(1,1);
			tV.addElement("sel");
			tV.addElement("tt001224");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("parreq");
			tV.addElement("tt001225");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("grade");
			tV.addElement("tt001197");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("origreq");
			tV.addElement("tt001226");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("genreq");
			tV.addElement("tt001227");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
		}
		catch (Exception storetip)
		{
			storetip.printStackTrace();
		}	
		
		return new PamsData(headV,rowsV);
	}
	
	/**
	 * Returns the credit one scheduled piece of a course is worth. Blank, unparsable or
	 * non-positive credit gives 0. With a section, the credit is split across the semester count;
	 * with no section but a half-year value, it is halved. Example: credit "1.0", section "A",
	 * blank semester count gives 1.0/2 = 0.5. Credit "1.0", blank section, half-year "Y" also
	 * gives 0.5.
	 */
	private float computecrscreditfloatval(String halfYrS, String increditS, String crsnumsemeS, String sectionS )
	{
		float newtmpcrF = 0.0f;
		
		try
		{
			if ( halfYrS == null ) { halfYrS = ""; }
			halfYrS = halfYrS.trim();
			
			// The raw credit and semester strings are copied into locals so they can be
			// null-guarded and trimmed without touching the arguments' meaning to callers.
			String outcrS = increditS;
			String numsemeS = crsnumsemeS;
			
			if ( outcrS == null ) { outcrS = ""; }
			outcrS = outcrS.trim();
			if ( outcrS.equals("") )
			{
				// A blank credit becomes "0.00", so it parses cleanly and then hits the zero
				// return below instead of logging a parse failure.
				outcrS = "0.00";
			}
			
			if ( numsemeS == null ) { numsemeS = ""; }
			numsemeS = numsemeS.trim();
			
			float tmpcrF = 0.0f;
			try
			{ 
				tmpcrF = Float.valueOf(outcrS); 
			} 
			catch ( Exception chkconvcrfltex2 ) 
			{   
				chkconvcrfltex2.printStackTrace();
				tmpcrF = 0.0f;
			}
			
			// Zero and negative credits stop here, so no negative share is ever divided out.
			if ( tmpcrF <= 0 ) { return 0.0f; }
			
			//check to see if half yr course
			try
			{
				// newtmpcrF is set before the section test, so if sectionS is null the
				// NullPointerException from equals is caught below and the undivided credit is
				// returned.
				newtmpcrF = tmpcrF;
				// A section takes precedence over the half-year value; a sectioned course is never
				// also halved.
				if ( !sectionS.equals("") )
				{
					int numsemI = 0;
					if ( !numsemeS.equals("") )
					{
						numsemI = Integer.parseInt(numsemeS);
					}
					else
					{
						// With no semester count, the number of semesters comes from the credit:
						// at least 1.0 means 2 semesters, less means 1. So 0.5 with a blank count
						// stays 0.5, and 2.0 becomes 1.0.
						if ( tmpcrF >= 1.0f)
						{
							numsemI = 2;
						}
						else
						{
							numsemI = 1;
						}
					}
					
					// numsemI is promoted to float for the division. Example: credit 1.5 with
					// count "3" gives 0.5.
					newtmpcrF = tmpcrF/numsemI;
				}
				else if ( !halfYrS.equals("") )
				{
					newtmpcrF = tmpcrF * .5f;	
				}
			}
			catch ( Exception e ) { e.printStackTrace(); }
		}
		catch ( Exception computehlfyrcr )
		{
			computehlfyrcr.printStackTrace();
		}
	    
		return newtmpcrF;
	}

	/**
	 * Builds a map from course name plus two-digit grade, such as "ENG1" + "09", to a Vector of
	 * the other requested column values in element-list order. cocorlocal and cogdfrom are left
	 * out of that Vector. auditAStudent reads activeCoursesHM Vectors by position 0 to 5 as
	 * credit, group, honors, semesters, state code and code type. When a caller builds those maps
	 * here, the element list's order decides which value sits at each position.
	 */
	public HashMap getCoursesHashMapNameGradeKey(HashMap inHMap, PCLDataLink dlink) throws Exception
	{
		HashMap cHM = new HashMap();
		
		try
		{
			// Each get(...).toString() throws NullPointerException when its key is missing. The
			// outer catch logs it and the still-empty map is returned.
			String districtS = inHMap.get("district").toString();
			String schoolS = inHMap.get("school").toString();
			String gdfromS = inHMap.get("gdfrom").toString();
			String gdtoS = inHMap.get("gdto").toString();
			String elementlistS = inHMap.get("elementlist").toString();
			String orderbyS = inHMap.get("orderby").toString();
			String activeonlyS = inHMap.get("activecoursesBool").toString();
			
			districtS = ( districtS == null ) ? "" : districtS.trim();
			schoolS = ( schoolS == null ) ? "" : schoolS.trim();
			gdfromS = ( gdfromS == null ) ? "" : gdfromS.trim();
			gdtoS = ( gdtoS == null ) ? "" : gdtoS.trim();
			elementlistS = ( elementlistS == null ) ? "" : elementlistS.trim();
			orderbyS = ( orderbyS == null ) ? "" : orderbyS.trim();
			activeonlyS = (activeonlyS == null ) ? "" : activeonlyS.trim();
			
			// Every row reads cocorlocal and cogdfrom to build its key, so both are forced into
			// the list. For example "cocredit" becomes "cogdfrom, cocredit" and then "cocorlocal,
			// cogdfrom, cocredit". The test is a substring test, so any element whose name
			// contains these words also counts as present.
			if ( elementlistS.equals("") )
			{
				elementlistS = " cocorlocal, cogdfrom ";
			}
			else
			{
				if ( !elementlistS.contains("cogdfrom") )
				{
					elementlistS = "cogdfrom, " + elementlistS;
				}
				
				if ( !elementlistS.contains("cocorlocal") )
				{
					elementlistS = "cocorlocal, " + elementlistS;
				}
			}
			
			// Empty means active courses only. Any text other than exactly "true" becomes "false",
			// so the later parseBoolean sees only these two values.
			if ( activeonlyS.equals("") ) { activeonlyS = "true"; }
			if ( !activeonlyS.equals("true") ) { activeonlyS = "false"; }
			
			// Unparsable grade bounds keep these defaults, so a bad gdfrom or gdto widens the
			// range rather than failing.
			int gdfromI = -1;
			int gdtoI = 99;
			try
			{
				gdfromI = Integer.parseInt(gdfromS);	
			}
			catch ( Exception e ) {}
			
			try
			{
				gdtoI = Integer.parseInt(gdtoS);
			}
			catch ( Exception e ) {}
			
			scCourseUtility cutil = new scCourseUtility();
			ResultSet cRS = scCourseUtility.getCoursesWithGdRange(districtS, schoolS, gdfromI, gdtoI, Boolean.parseBoolean(activeonlyS), dlink, elementlistS, orderbyS);
			
			// first() both tests for an empty result and needs a scrollable ResultSet from
			// getCoursesWithGdRange; with no rows the map stays empty.
			if ( cRS != null && cRS.first() )
			{
				//a Vector is created based on the given elements
				Vector cinfoV = new Vector(1,1);
				do
				{
					// A new tokenizer is made for every row because the loop below uses up its
					// tokens.
					PCLPamsTokenizer stok = new PCLPamsTokenizer(elementlistS, ",");
					
					String courseS = cRS.getString("cocorlocal");
					String gdS = cRS.getString("cogdfrom");
					courseS = ( courseS == null ) ? "" : courseS.trim();
					gdS = ( gdS == null ) ? "" : gdS.trim();
					
					// Rows without a course name or grade are skipped because they cannot form a
					// key.
					if ( !courseS.equals("") && !gdS.equals("") )
					{
						if ( gdS.length() < 2 )
						{
							// Pads one-digit grades, so "9" becomes "09" and course "ENG1" keys as
							// "ENG109", the form auditAStudent looks up.
							gdS = "0" + gdS;
						}

						cinfoV = new Vector(1,1);
						while ( stok.hasMoreTokens() )
						{
							String elemnameS = stok.nextToken();
							elemnameS = ( elemnameS == null ) ? "" : elemnameS.trim();
							
							// The key columns are already in the map key, so they are left out and
							// the Vector holds only the remaining elements, in list order.
							if ( elemnameS.equals("cocorlocal") || elemnameS.equals("cogdfrom") ) { continue; }
							
							String valueS = cRS.getString(elemnameS);
							valueS = ( valueS == null ) ? "" : valueS.trim();
							cinfoV.addElement(valueS);						
						}
						// A later row with the same name and grade replaces the earlier Vector, so
						// only the last such row survives.
						cHM.put(courseS + gdS, (Vector)cinfoV.clone());
						cinfoV = null;
					}
							
					stok = null;
				}
				while ( cRS.next() );
				
				cinfoV = null;
			}
			
			cutil = null;
		
			// If cRS is null, close() throws NullPointerException, which this empty catch
			// swallows.
			try
			{
				cRS.close();
				cRS = null;
			}
			catch ( Exception cerr )
			{
				
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		
		return cHM;
	}
	
	/**
	 * Copies the request's course keys (coursegdfrom, courseelementlist and so on) into the names
	 * getCoursesHashMapNameGradeKey expects. The resulting map is returned as the single data
	 * element under header "courseshmap". The toString calls are outside any try, so a missing key
	 * throws NullPointerException out of this method.
	 */
	public PamsData getCoursesHashMapPD(HashMap inparam, PCLDataLink dlink, secAdd SA ) throws Exception
	{
		HashMap cHM = new HashMap();	
		cHM.put("district", inparam.get("district").toString());
		cHM.put("school", inparam.get("school").toString());
		cHM.put("gdfrom", inparam.get("coursegdfrom").toString());
		cHM.put("gdto", inparam.get("coursegdto").toString());
		cHM.put("elementlist", inparam.get("courseelementlist").toString());
		cHM.put("orderby", inparam.get("courseorderby").toString());
		cHM.put("activecoursesBool", inparam.get("activecoursesBool").toString());
		
		HashMap tcourseHM = getCoursesHashMapNameGradeKey(cHM, dlink);
		// Defensive only; the helper always returns a map, empty on failure.
		if ( tcourseHM == null ) { tcourseHM = new HashMap(); }
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("courseshmap");
		dataV.addElement(tcourseHM);
		cHM = null;
		
		return new PamsData(headV,dataV);
	}

	/**
	 * Returns true when the grades table has at least one row for this district, school, student
	 * and course. Null arguments become empty strings before binding. A failed query logs and
	 * returns false. The order by clause does not affect the answer, because only first() is
	 * tested.
	 */
	private boolean isCourseInGrades(String courseNameS, String sidnoS, String gdS, String distS, String schNumS, PCLDataLink dlink )
	{
		boolean inGradesBool = false;
		
		try
		{
			if ( courseNameS == null ) { courseNameS = ""; }
			courseNameS = courseNameS.trim();
			
			if ( sidnoS == null ) { sidnoS = ""; }
			sidnoS = sidnoS.trim();
			
			if ( gdS == null ) { gdS = ""; }
			gdS = gdS.trim();
			
			if ( distS == null ) { distS = ""; }
			distS = distS.trim();
			
			if ( schNumS == null ) { schNumS = ""; }
			schNumS = schNumS.trim();
			
			ResultSet gradesRS = null;
			String queryS = "select btrim(grrectype||grrecperiod) as period,grrecdate,grgrade," +
							"grcorlocal,grschyear,grmark from grades where grdistrict=? and " + 
							"grschool=? and grsidno=? and grcorlocal=? order by grschyear desc, grrecdate desc";
			PreparedStatement ps = null;
			try
			{
				ps = dlink.prepareStatement(queryS, false);

				ps.setString(1, distS);
				ps.setString(2, schNumS);
				ps.setString(3, sidnoS);
				ps.setString(4, courseNameS);
				
				gradesRS = ps.executeQuery();
			}
			catch ( Exception rsEx )
			{
				rsEx.printStackTrace();
				return false;
			}
			
			try
			{
				if ( gradesRS != null )
				{
					// first() needs a scrollable result from prepareStatement; an exception here
					// also gives false.
					if ( gradesRS.first() )
					{
						inGradesBool = true;	
					}
				}
			}
			catch ( Exception processRSEx )
			{
				processRSEx.printStackTrace();
				inGradesBool = false;
			}
		}
		catch ( Exception checkgradesex )
		{
			checkgradesex.printStackTrace();
		}
		
		return inGradesBool;
	}
	
	/**
	 * Same test as isCourseInGrades but against transcpt, matching only student and course with no
	 * district or school filter; any failure gives false.
	 */
	private boolean isCourseInTranscripts(String courseS, String mySidnoS, PCLDataLink dlink )
	{
		boolean isInTscriptBool = false;
		
		try
		{
			ResultSet transRS = null;
			String queryS = "select trsidno,trcorlocal,trschyear,trmark,trgrade, btrim(trrectype||trrecperiod) as period, " +
							"trrecdate from transcpt where trsidno=? and trcorlocal=?" +
							" order by trschyear desc, trrecdate desc";
			PreparedStatement ps = null;
			try
			{
				ps = dlink.prepareStatement(queryS, false);

				ps.setString(1, mySidnoS);
				ps.setString(2, courseS);
				
				transRS = ps.executeQuery();
			}
			catch ( Exception rsEx )
			{
				rsEx.printStackTrace();
				return false;
			}
			
			try
			{
				if ( transRS != null )
				{
					if ( transRS.first() )
					{
						isInTscriptBool = true;	
					}
					else
					{
						isInTscriptBool = false;		
					}
				}
			}
			catch ( Exception processRSEx )
			{
				processRSEx.printStackTrace();
				isInTscriptBool = false;
			}
		}
		catch ( Exception transAllEx )
		{
			transAllEx.printStackTrace();
			isInTscriptBool = false;
		}
		
		return isInTscriptBool;
	}
	
	
	/**
	 * Reads the manual entry named by manindex through manReader and returns its non-blank lines,
	 * trimmed, under the single header "manentry". The data Vector holds the strings directly, not
	 * row Vectors. When addEmptyLineBool is true, one empty string is put at position 0. Without
	 * manindex, only that optional blank is returned.
	 */
	private PamsData getManualEntryStringPD(HashMap inparam)
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		boolean addemptyLineBool = false;
		try
		{
			if ( inparam.containsKey("addEmptyLineBool") )
			{
				addemptyLineBool = Boolean.parseBoolean(inparam.get("addEmptyLineBool").toString());
			}
		}
		catch ( Exception getemp )
		{
			getemp.printStackTrace();
		}
		try
		{	
			if ( inparam.containsKey("manindex") )
			{
				String manIndexS = inparam.get("manindex").toString();
				manIndexS = ( manIndexS == null ) ? "" : manIndexS.trim();
				manReader mr = null;

				secAdd SA = null;
				try
				{
					if ( inparam.containsKey("secAdd") )
					{
						// A value of the wrong type throws ClassCastException, which is logged,
						// and SA stays null, so the no-argument manReader is used instead.
						SA = (secAdd)inparam.get("secAdd");
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				if ( SA == null ) 
				{ 
					mr = new manReader(); 
				}
				else
				{
					mr = new manReader(SA);
				}
				
				if ( mr != null ) 
				{
                	Vector valueVec = mr.getVector(manIndexS);
                	mr = null;
				
                	// If getVector returns null, size() throws; the outer catch logs it and no
                	// manual lines are returned.
                	for ( int vI = 0; vI < valueVec.size(); vI++ )
                	{
                		String lineS = valueVec.elementAt(vI).toString();
                		lineS = ( lineS == null ) ? "" : lineS.trim();
                		
                		if ( !lineS.equals("") )
                		{
                			dataV.addElement(lineS);
                		}
                	}
                	valueVec = null;
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		headV.addElement("manentry");
		
		// The blank is inserted after reading, so it comes first even when the manual has no
		// lines.
		if ( addemptyLineBool )
		{
			dataV.insertElementAt("", 0);
		}
			
		return new PamsData(headV,dataV);
	}
	
	/**
	 * Turns a grid state string like the sample below into the list of column ids marked
	 * visible:false. The text is split on "{", and each piece is kept only if it contains
	 * visible:false. The id is the text between the first two double quotes. A null fieldStateS
	 * makes StringTokenizer throw, which is logged, giving an empty list.
	 */
	public PamsData getHiddenColsPD(String fieldStateS) 
	{
		Vector headerV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headerV.addElement("hidden");
		
		try
		{
			//{id:"cocor",visible:false},{id:"cocomm",visible:false},{id:"cocredit",visible:false},
			StringTokenizer stok = new StringTokenizer(fieldStateS, "{");
			while ( stok.hasMoreTokens() )
			{
				String value = stok.nextToken().toString();
				
				if ( value.equals("") ) { continue; }
				
				if ( !value.contains("visible:false") ) { continue; }
				
				// Trace: the piece id:"cocor",visible:false}, splits on the quote into id:, cocor
				// and ,visible:false}, so the second token gives "cocor".
				StringTokenizer vtok = new StringTokenizer(value, "\"");
				// A piece with no double quote yields one token and is skipped.
				if ( vtok.countTokens() > 1 )
				{
					vtok.nextToken();
					String cnameS = vtok.nextToken();
					cnameS = ( cnameS == null ) ? "" : cnameS.trim();
					if ( !cnameS.equals("") )
					{
						dataV.addElement(cnameS);
					}
				}
				vtok = null;
			}
			stok = null;
		}
		catch ( Exception gethidden )
		{
			gethidden.printStackTrace();
		}
		
		return new PamsData(headerV,dataV);
	}
	
	/**
	 * Fixed tip table for the transcript-group selection grid, with the same element/tipdesc shape
	 * as the other tip tables.
	 */
	public PamsData setTranscriptGroupSelectionTipsPD() throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		
		headV.addElement("element");
		headV.addElement("tipdesc");	
		
		try
		{
			Vector tV = new Vector(1,1);
			tV.addElement("sel");
			tV.addElement("tt001005");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("group");
			tV.addElement("tt001006");
			rowsV.addElement((Vector)tV.clone());
			tV = null;
			
			tV = new Vector(1,1);
			tV.addElement("groupdesc");
			tV.addElement("tt001007");
			rowsV.addElement((Vector)tV.clone());
			tV = null;			
		}
		catch (Exception storetip)
		{
			storetip.printStackTrace();
		}
			
		return new PamsData(headV,rowsV);
	}
	
	/**
	 * Lists transcript groups from the "groupcode" manual entry as two-column rows, group and
	 * description. Each line is split at its first space, so "1 English credits" gives "1" and
	 * "English credits", and a line with no space gives the whole line and "".
	 */
	public PamsData getTranscriptGroupTableDataPD() throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		headV.addElement("group");
		headV.addElement("groupdesc");
		
		HashMap tHM = new HashMap();
		tHM.put("manindex", "groupcode");
		PamsData tgroupsPD = getManualEntryStringPD(tHM);
		// getManualEntryStringPD stores plain strings as rows, so each element is read with
		// toString rather than cast to a row Vector.
		Vector groupsV = tgroupsPD.get_ROWS();
		
		Vector tV = new Vector(1,1);
		tgroupsPD = null;
		
		try
		{
			String entryS = "";
			String tgroupS = "";
			String tdescS = "";
			
			for ( int vI = 0; vI < groupsV.size(); vI++ )
			{
				entryS = groupsV.elementAt(vI).toString();
				entryS = ( entryS == null ) ? "" : entryS.trim();
				if ( entryS.equals("") ) { continue; }
				
				tgroupS = "";
				tdescS = "";
				
				if ( entryS.indexOf(" ",0) > -1 )
				{
					tgroupS = entryS.substring(0,entryS.indexOf(" ",0));
					tdescS = entryS.substring(entryS.indexOf(" ",0)+1);
				}
				else
				{
					tgroupS = entryS;
				}
				
				tV = new Vector(1,1);
				tV.addElement(tgroupS);
				tV.addElement(tdescS);
				dataV.addElement((Vector)tV.clone());
				tV = null;
			}
		}
		catch ( Exception blist )
		{
			blist.printStackTrace();
		}
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * Builds one audit row per student. Every lookup the students share is loaded first: requests
	 * per sidno, student records per recnum, the master schedule, state-code groupings and two
	 * years of graded courses. auditAStudent then fills each row from those maps, running only its
	 * transcript query per student. Rows follow the caller's headers order and are sorted by their
	 * second cell. Without student recnums, only the header is returned.
	 */
	public PamsData buildAuditInfoForGrid(HashMap param, PCLDataLink dlink, secAdd SA ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		secAdd mysa = (secAdd)param.get("mysecadd");
		HashMap activecoursesHM = (HashMap)param.get("activeCoursesHM");
		HashMap inactiveCoursesHM = (HashMap)param.get("inactiveCoursesHM");
		
		Vector coursetypeV = new Vector(1,1);
		try
		{
			if ( param.containsKey("coursetypeV") )
			{
				coursetypeV = (Vector)param.get("coursetypeV");
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		if ( coursetypeV == null ) { coursetypeV = new Vector(1,1); }
		
		//keep only the leading code of each course type entry
		try
		{
			// Keeps only the code before the first space, so "H1 Honors" becomes "H1".
			// setElementAt writes into the caller's own coursetypeV, so the caller sees the
			// shortened codes afterwards. These codes seed the per-code credit totals in
			// auditAStudent.
			for ( int c = 0; c < coursetypeV.size(); c++ )
			{
				String lineS = StringUtil.scrub(coursetypeV.elementAt(c).toString());
				String codeS = lineS;
				if ( codeS.contains(" ") )
				{
					codeS = codeS.substring(0, codeS.indexOf(" ")).trim();
				}
				coursetypeV.setElementAt(codeS, c);
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		// The headers are required; a missing key throws NullPointerException out of the method.
		// Their order fixes the cell position of every column in every row.
		Vector headersV = (Vector)param.get("headers");
		for ( int hI = 0; hI < headersV.size(); hI++ )
		{
			headV.addElement(headersV.elementAt(hI).toString());
		}
		headersV = null;
		
		String yearS = StringUtil.scrub((String)param.get("year"));
		String districtS = StringUtil.scrub((String)param.get("district"));
		String schoolS = StringUtil.scrub((String)param.get("school"));
		String numsemesS = StringUtil.scrub((String)param.get("numsemesters"));
		String numperiodsS = StringUtil.scrub((String)param.get("pdsperday"));
		
		PamsData sturecnumsPD = (PamsData)param.get("sturecnumsPD");
		if ( sturecnumsPD != null && sturecnumsPD.getRowCount() > 0 )
		{
			HashMap stuHM = new HashMap();
			stuHM.put("year", yearS);
			stuHM.put("district", districtS);
			stuHM.put("school", schoolS);
			stuHM.put("dlink", dlink);
			// A blank stusidno reads requests for every student at the school.
			// getRequestsforStudents then keeps only the sidnos listed in sturecnumsPD.
			stuHM.put("stusidno", "");
			stuHM.put("sturecnumsPD", sturecnumsPD);
			// This unboxing is outside any try, so a missing activeonlyBool throws
			// NullPointerException out of buildAuditInfoForGrid.
			stuHM.put("activeonlyBool", ((Boolean)param.get("activeonlyBool")).booleanValue());
			stuHM.put("asofdateS", StringUtil.scrub((String)param.get("asofdateS")));
			stuHM.put("stugradelist", StringUtil.scrub((String)param.get("stugradelist")));
			HashMap reqHM = getRequestsforStudents(stuHM);
			
			HashMap stuRecordsHM = new HashMap();
			try
			{
				boolean activeonlyBool = true;
				String asofdateS = "";
				String gradelistS = "";
				try
				{
					// Read again inside its own try, where a value of the wrong type falls back to
					// false. getRequestsforStudents instead defaults to true when it cannot read
					// the flag.
					activeonlyBool = (Boolean)param.get("activeonlyBool");
				}
				catch ( Exception e )
				{
					activeonlyBool = false;
					e.printStackTrace();
				}
				try
				{
					asofdateS = StringUtil.scrub((String)param.get("asofdateS"));
				}
				catch ( Exception e )
				{
					asofdateS = "";
					e.printStackTrace();
				}
				try
				{
					gradelistS = StringUtil.scrub((String)param.get("stugradelist"));
				}
				catch ( Exception e )
				{
					gradelistS = "";
					e.printStackTrace();
				}
				// The returned map is keyed by the stu0001 recnum text, which is the same value
				// read from sturecnumsPD's "recnum" column below.
				stuRecordsHM = getStudentRecords(yearS, districtS, schoolS, dlink, activeonlyBool, asofdateS, gradelistS);
			}
			catch ( Exception getsrecs )
			{
				getsrecs.printStackTrace();
			}
			if ( stuRecordsHM == null ) { stuRecordsHM = new HashMap(); }
			
			// auditAStudent calls contains on this Vector, outside any try, for each credited
			// non-alternate request. A null tgroups therefore ends the whole build with an
			// exception.
			Vector seltgroupsV = (Vector)param.get("tgroups");
			HashMap mschedHM = getMSched(yearS, districtS, schoolS, dlink);
			HashMap stuauditinfoHM = new HashMap();
			// getRequestsforStudents has already walked sturecnumsPD to the end, so the cursor is
			// reset before the student loop below.
			sturecnumsPD.beforeFirst();
			
			String prevyrS = "";
			Vector yrlistV = new Vector(1,1);
			yrlistV.addElement(yearS);
			try
			{
				if ( !yearS.equals("") )
				{
					// Subtracts 101 from the year number and pads to four digits, for example
					// "0910" gives 910 - 101 = 809, then "0809"; "2324" gives "2223". Only one
					// zero is added. A blank year leaves only the current year in the list, and a
					// non-numeric year is logged with the same result.
					prevyrS = String.valueOf(Integer.parseInt(yearS)-101); 
					if ( prevyrS.length() < 4 )
					{
						prevyrS = "0" + prevyrS;
					}
					
					if ( !prevyrS.equals("") )
					{
						yrlistV.addElement(prevyrS);
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
			// gradesHM maps year to sidno to a map with two entries. "gradescourses" holds the
			// course names graded that year. "courses" holds those names plus every course sharing
			// one of their state codes.
			HashMap gradesHM = new HashMap();
			HashMap transcHM = new HashMap();
			ResultSet queryRS = null;
			HashMap activeSchHM = new HashMap();
			HashMap inactiveSchHM = new HashMap();
			// The four maps send a course name to its state codes. They are split by whether
			// coschool is 700 or the audited school, and by active versus inactive, where inactive
			// means cocomm contains "O". coursesbyStcdHM is the reverse map, from state code to
			// course names.
			HashMap active700HM = new HashMap();
			HashMap inactive700HM = new HashMap();
			HashMap coursesbyStcdHM = new HashMap();
			
			//state codes by course name, grouped by active/inactive and school/district-wide courses
			try
			{
				// Courses with no district are included, and the state code from getNinesStatecode
				// is excluded, so that code never links courses together.
				String selS = "select distinct cocorlocal,cocomm,coschool,cocorcode from courses where (codistrict=? or codistrict is null or codistrict='') and cocorcode<>'" + getNinesStatecode() + "' ";
				Vector schlistV = new Vector(1,1);
				if ( !schoolS.equals("") )
				{
					String schlistS = schoolS;
					// Backquotes are removed and the list is split, so "'101','102'" binds as 101
					// and 102. If nothing is left, one "" is added so the IN list still has at
					// least one placeholder.
					schlistS = schlistS.replaceAll("`", "");
					schlistV = splitListValues(schlistS);
					if ( schlistV.size() == 0 )
					{
						schlistV.addElement("");
					}
					// The school placeholders come after the district's, so they bind from
					// parameter index 2, as the loop below does.
					selS = selS + "and (coschool='700' or coschool in (" + buildPlaceholders(schlistV.size()) + ") " + "or coschool is null or coschool='') ";
				}
				
				PreparedStatement cPS = dlink.prepareStatement(selS, true);
				cPS.setString(1, districtS);
				for ( int p = 0; p < schlistV.size(); p++ )
				{
					cPS.setString(p + 2, schlistV.elementAt(p).toString());
				}
				ResultSet cRS = cPS.executeQuery();
				if ( cRS != null )
				{
					try
					{
						cRS.beforeFirst();
						while ( cRS.next() )
						{
							String cnameS = StringUtil.scrub(cRS.getString("cocorlocal"));
							String honS = StringUtil.scrub(cRS.getString("cocomm"));
							String schS = StringUtil.scrub(cRS.getString("coschool"));
							String stcodeS = StringUtil.scrub(cRS.getString("cocorcode"));
							boolean activeBool = true;
							boolean crs700Bool = false;
							boolean crsSchBool = false;
							boolean crsOthSchBool = false;
							
							if ( honS.contains("O") )
							{
								activeBool = false;
							}
							
							// A course whose school is neither 700 nor the audited school gets no
							// group map; grpHM stays a throwaway map. The course still goes into
							// coursesbyStcdHM below.
							if ( schS.equals("700") )
							{
								crs700Bool = true;
							}
							else if ( schS.equals(schoolS) )
							{
								crsSchBool = true;
							}
							else
							{
								crsOthSchBool = true;
							}
							
							HashMap grpHM = new HashMap();
							if ( crs700Bool )
							{
								if ( activeBool )
								{
									grpHM = active700HM;
								}
								else
								{
									grpHM = inactive700HM;
								}
							}
							else if ( crsSchBool )
							{
								if ( activeBool )
								{
									grpHM = activeSchHM;
								}
								else
								{
									grpHM = inactiveSchHM;
								}
							}
							
							Vector stcodesV = new Vector(1,1);
							if ( grpHM.containsKey(cnameS) )
							{
								stcodesV = (Vector)grpHM.get(cnameS);
							}
							if ( !stcodesV.contains(stcodeS) )
							{
								stcodesV.addElement(stcodeS);
							}
							// The updated Vector is cloned back in, so each stored Vector is owned
							// by its map, and each state code is listed once per course name.
							grpHM.put(cnameS, (Vector)stcodesV.clone());
							stcodesV = null;
							
							Vector coursenamesV = new Vector(1,1);
							if ( coursesbyStcdHM.containsKey(stcodeS) )
							{
								coursenamesV = (Vector)coursesbyStcdHM.get(stcodeS);
							}
							if ( !coursenamesV.contains(cnameS) )
							{
								coursenamesV.addElement(cnameS);
							}
							coursesbyStcdHM.put(stcodeS, (Vector)coursenamesV.clone());
							coursenamesV = null;
						}
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
				
				try
				{
					cPS.close();
					cPS = null;
				}
				catch ( Exception e ) {}
				
				try
				{
					cRS.close();
					cRS = null;
				}
				catch ( Exception e ) {}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
			// Selects the distinct year, course and student triples from grades for the current
			// and previous year, limited to students enrolled at this school in the audited year.
			// Binding order is the year list, then district, year, district and school.
			String queryS = "select distinct grschyear,grcorlocal,grsidno from grades " +
							"where grschyear in (" + buildPlaceholders(yrlistV.size()) + ") and grdistrict=? " +
							"and grsidno in (select distinct stsidno from stu0001 where " +
							"styear=? and stdistrict=? and stschool = ?) ";
			PreparedStatement ps = null;
			try
			{
				ps = dlink.prepareStatement(queryS, false);
				int pI = 1;
				for ( int y = 0; y < yrlistV.size(); y++ )
				{
					ps.setString(pI++, yrlistV.elementAt(y).toString());
				}
				ps.setString(pI++, districtS);
				ps.setString(pI++, yearS);
				ps.setString(pI++, districtS);
				ps.setString(pI++, schoolS);
				queryRS = ps.executeQuery();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
			try
			{
				if ( queryRS != null )
				{
					queryRS.beforeFirst();
					while ( queryRS.next() )
					{
						String yrS = StringUtil.scrub(queryRS.getString("grschyear"));
						String sidnoS = StringUtil.scrub(queryRS.getString("grsidno"));
						String courseS = StringUtil.scrub(queryRS.getString("grcorlocal"));
						
						//for the current year the inactive courses are not considered
						HashMap tmpinactiveSchHM = inactiveSchHM;
						HashMap tmpinactive700HM = inactive700HM;
						if ( yrS.equals(yearS) )
						{
							tmpinactiveSchHM = new HashMap();
							tmpinactive700HM = new HashMap();
						}
						
						// getStateCodes takes the first hit in this order: active school, active
						// 700, inactive school, inactive 700. A course in none of them gets no
						// equivalents.
						Vector stcodesV = getStateCodes(active700HM, activeSchHM, tmpinactive700HM, tmpinactiveSchHM, courseS);
						
						HashMap yearsHM = new HashMap();
						if ( gradesHM.containsKey(yrS) )
						{
							yearsHM = (HashMap)gradesHM.get(yrS);
						}
						
						HashMap sidnoHM = new HashMap();
						HashMap coursenamesHM = new HashMap();
						if ( yearsHM.containsKey(sidnoS) )
						{
							sidnoHM = (HashMap)yearsHM.get(sidnoS);
						}
						
						if ( sidnoHM.containsKey("courses") )
						{
							coursenamesHM = (HashMap)sidnoHM.get("courses");
						}
						// The graded course itself always enters "courses"; the loop below adds
						// every course sharing any of its state codes.
						coursenamesHM.put(courseS,"");
						
						try
						{
							for ( int s = 0; s < stcodesV.size(); s++ )
							{
								String crsstcodeS = StringUtil.scrub(stcodesV.elementAt(s).toString());
								if ( !crsstcodeS.equals("") )
								{
									// A fresh empty Vector goes in for each code, so matches never
									// carry over from one state code to the next; they merge only
									// into coursenamesHM.
									Vector matchcnamesV = getCoursesForStatecodes(crsstcodeS, coursesbyStcdHM, new Vector(1,1));
									for ( int m = 0; m < matchcnamesV.size(); m++ )
									{
										String crsnameS = StringUtil.scrub(matchcnamesV.elementAt(m).toString());
										if ( !coursenamesHM.containsKey(crsnameS) )
										{
											coursenamesHM.put(crsnameS,"");
										}
									}
									matchcnamesV = null;
								}
							}
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
						stcodesV = null;
						
						HashMap gradesCoursesHM = new HashMap();
						if ( sidnoHM.containsKey("gradescourses") )
						{
							gradesCoursesHM = (HashMap)sidnoHM.get("gradescourses");
						}
						gradesCoursesHM.put(courseS,"");
						// The nested maps are changed in place; the puts matter only when a map
						// was newly created for this year or student.
						sidnoHM.put("gradescourses",gradesCoursesHM);
						sidnoHM.put("courses",coursenamesHM);
						yearsHM.put(sidnoS,sidnoHM);
						gradesHM.put(yrS,yearsHM);
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
			try
			{
				if ( queryRS != null )
				{
					queryRS.close();
					queryRS = null;
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
			try
			{
				if ( ps != null )
				{
					ps.close();
					ps = null;
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
			// Students missing from stuRecordsHM, such as those dropped by the active, date or
			// grade filters, get no row.
			while ( sturecnumsPD.next() )
			{
				String sturecnumS = StringUtil.scrub(sturecnumsPD.getString("recnum"));
				if ( !sturecnumS.equals("") && stuRecordsHM.containsKey(sturecnumS) )
				{
					// stuauditinfoHM is keyed by sidno, so two recnums with the same sidno leave
					// only the later student's row.
					stuauditinfoHM = auditAStudent(stuauditinfoHM, dataV, sturecnumS, yearS, districtS, schoolS, numsemesS, numperiodsS, seltgroupsV, mysa, dlink, mschedHM, reqHM, headV, activecoursesHM, inactiveCoursesHM, stuRecordsHM, SA, coursetypeV, gradesHM, transcHM, coursesbyStcdHM);
				}
			}
			
			// HashMap order is arbitrary, which is why the rows are sorted afterwards.
			Iterator sIT = stuauditinfoHM.keySet().iterator();
			while ( sIT.hasNext() )
			{
				String sidnoaudS = StringUtil.scrub(sIT.next().toString());
				dataV.addElement((Vector)stuauditinfoHM.get(sidnoaudS));
			}
			
			reqHM = null;
			stuRecordsHM = null;
		}
		
		try
		{
			if ( dataV != null && dataV.size() > 1 )
			{
				// Sorts by the string in position 1 of each row, using String.compareTo, which is
				// case-sensitive. If a cell there is null, toString throws and the catch logs it,
				// so the rows are returned in whatever order the sort left them.
				Collections.sort(dataV, new Comparator()
				{
					@Override
					public int compare(Object o1, Object o2)
					{
						Vector v1 = (Vector)o1;
						Vector v2 = (Vector)o2;
						String val1S = v1.elementAt(1).toString();
						String val2S = v2.elementAt(1).toString();
						
						val1S = ( val1S == null ) ? "" : val1S.trim();
						val2S = ( val2S == null ) ? "" : val2S.trim();
						
						return val1S.compareTo(val2S);
					}
				});
			}
		}
		catch ( Exception sortv )
		{
			sortv.printStackTrace();
		}
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * Maps each course in the resource table for this year, district and school to the distinct
	 * teachers listed for it; a blank teacher is kept as "". auditAStudent and
	 * getAuditErrorCourses use it for the ms check (course missing) and the rt check (teacher
	 * missing). Query failures are not caught here.
	 */
	public HashMap getMSched(String yearS, String districtS, String schoolS, PCLDataLink dlink ) throws Exception
	{
		HashMap mschedHM = new HashMap();
		
		String selS = "select distinct recourse, reteacher from resource where reyear=? and redistrict=? and reschool=? ";
		PreparedStatement mPS = dlink.prepareStatement(selS, false);
		mPS.setString(1, yearS);
		mPS.setString(2, districtS);
		mPS.setString(3, schoolS);
		ResultSet mschedRS = mPS.executeQuery();
		if ( mschedRS != null)
		{
			if ( mschedRS.first() )
			{
				Vector teasV = new Vector(1,1);
				do
				{
					String teaS = StringUtil.scrub(mschedRS.getString("reteacher"));
					String courseS = StringUtil.scrub(mschedRS.getString("recourse"));
					teasV = new Vector(1,1);
					if ( mschedHM.containsKey(courseS) )
					{
						teasV = (Vector)mschedHM.get(courseS);
						// Each teacher is kept once per course; the Vector is then cloned back
						// into the map.
						if ( !teasV.contains(teaS) ) { teasV.addElement(teaS); }
					}
					else
					{
						teasV.addElement(teaS);
					}
					
					mschedHM.put(courseS, (Vector)teasV.clone());
					teasV = null;
				}
				while ( mschedRS.next() );
			}
		}
		
		return mschedHM;
	}
	
	/**
	 * Builds the grid row for one student recnum and stores it in stuinfoHM under the student's
	 * sidno, returning the same map. Counts are kept in PamsBuckets keyed by column name: tr for
	 * requests counted, un for unscheduled, du, nc, ob, ms, rt, gdl, alt, parreq and parreqalt.
	 * Credit totals are kept in the float locals. Each row's cells follow headsV, and any cell not
	 * set stays null.
	 */
	private HashMap auditAStudent(HashMap stuinfoHM, Vector dataV, String sturecnumS, String yearS, String districtS, String schoolS, String numsemesS, String numperiodsS, Vector seltgroupsV, secAdd mysa, PCLDataLink dlink, HashMap mschedHM, HashMap stureqHM, Vector headsV, HashMap activecoursesHM, HashMap inactiveCoursesHM, HashMap stuRecordsHM, secAdd SA, Vector coursetypeV, HashMap gradesHM, HashMap transcHM, HashMap coursesbyStcdHM ) throws Exception
	{
		HashMap bucketsHM = new HashMap();
		
		studentRecord sturec = null;
		try
		{
			sturec = (studentRecord)stuRecordsHM.get(sturecnumS);
		}
		catch ( Exception e )
		{
			sturec = null;
		}
		// An unknown recnum returns the map unchanged, so that student gets no row.
		if ( sturec == null )
		{
			return stuinfoHM;
		}

		// grp1cntF to grp9cntF add up the credit of non-alternate requests whose course group text
		// is exactly "1" to "9".
		float grp1cntF = 0.0f;
		float grp2cntF = 0.0f;
		float grp3cntF = 0.0f;
		float grp4cntF = 0.0f;
		float grp5cntF = 0.0f;
		float grp6cntF = 0.0f;
		float grp7cntF = 0.0f;
		float grp8cntF = 0.0f;
		float grp9cntF = 0.0f;
		float ttlGrpF = 0.0f;
		float ttlCrElecCoursesF = 0.0f;
		float ttlCrTopsF = 0.0f;
		float altcntF = 0.0f;
		int dupCntI = 0;
		int singledupCntI = 0;
		// The grades and transcript counters are filled near the end and capped at the tr count.
		int noTransRequestsI = 0;
		int noCurrYrGradesRequestsI = 0;
		int noPrevYrGradesRequestsI = 0;
		int noHalfCrRequestsI = 0;
		
		//codetypeS, credittotal
		HashMap codetypesFltHM = new HashMap();
		try
		{
			// Every code from coursetypeV starts at 0, so each known code's column gets a value,
			// "0.0" included. The "nocode" entry collects credit of courses with a blank code
			// type.
			codetypesFltHM.put("nocode",0.0f);
			for ( int c = 0; c < coursetypeV.size(); c++ )
			{
				String typecdS = StringUtil.scrub(coursetypeV.elementAt(c).toString());
				if ( !typecdS.equals("") )
				{
					codetypesFltHM.put(typecdS, 0.0f);
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
									
		String sidnoS = StringUtil.scrub(sturec.getStsidno());
		String lnameS = StringUtil.scrub(sturec.getStlname());
		String fnameS = StringUtil.scrub(sturec.getStfname());
		String stugdS = StringUtil.scrub(sturec.getStgrade());
		// Pads to two digits, such as "9" to "09", matching the padded grades of requests and the
		// grade test below.
		if ( !stugdS.equals("") && stugdS.length() < 2 )
		{
			stugdS = "0" + stugdS;
		}
			
		String stunameS = lnameS;
		if ( !fnameS.equals("") )
		{
			stunameS = stunameS + " " + fnameS;
		}
		
		Vector sinfoV = new Vector(1,1);
		// setSize fills every cell with null. indexOf gives -1 for a missing header, and
		// setElementAt(-1) then throws out of this method. So sel, stuname, sidno, grade, ps, po
		// and recnum must be in the headers.
		sinfoV.setSize(headsV.size());
		sinfoV.setElementAt("false",headsV.indexOf("sel"));
		sinfoV.setElementAt(stunameS,headsV.indexOf("stuname"));
		sinfoV.setElementAt(sidnoS,headsV.indexOf("sidno"));
		sinfoV.setElementAt(stugdS,headsV.indexOf("grade"));
		
		String cnamesS = "";
		String statecodesS = "";
		
		if ( stureqHM.containsKey(sidnoS) )
		{
			Vector schedsV = (Vector)stureqHM.get(sidnoS);
			if ( schedsV == null ) { schedsV = new Vector(1,1); }
			if ( schedsV.size() > 0 )
			{
				boolean obsErrBool = false;
				boolean gdlErrBool = false;
				boolean reqteacherErrBool = false;
				boolean coursesErrBool = false;
				boolean duplicatedCourseBool = false;
				boolean mastschedErrBool = false;
				boolean halfyrBool = false;
				String manSchedS = "";
				String lastCourseNameS = "";
				Vector stucoursesV = new Vector(1,1);
				Vector dupcrsesV = new Vector(1,1);
				int gdlCntI = 0;
				
				// Holds section ids, and the course name beside each. Only the first request seen
				// for a section is processed; later ones skip everything, including the
				// lastCourseNameS update.
				Vector countedScheduledV = new Vector(1,1);
				for ( int sI = 0; sI < schedsV.size(); sI++ )
				{
					com.belbetec.PamsDataTypes.Types.scSchedRecord srec = (com.belbetec.PamsDataTypes.Types.scSchedRecord)schedsV.elementAt(sI);
					
					String semS = StringUtil.scrub(srec.getGrdprd());
					String pdS = StringUtil.scrub(srec.getClsprd());
					String courseS = StringUtil.scrub(srec.getCourse());
					String gdS = StringUtil.scrub(srec.getGrade());
					String schtypeS = StringUtil.scrub(srec.getSchtype());
					String halfyrS = StringUtil.scrub(srec.getHalfyear());
					String char8S = StringUtil.scrub(srec.getChar8()); //auto sched 
					String teaS = StringUtil.scrub(srec.getTeacher());
					String char3S = StringUtil.scrub(srec.getChar3());
					String sectionS = StringUtil.scrub(srec.getSection());
					String alternateCodeS = StringUtil.scrub(srec.getChar5());
					String stcodeS = StringUtil.scrub(srec.getCorcode());
					int recnumI = srec.getRecnum();
					
					//multiple schedules for sections of one course are counted once per section
					if ( !sectionS.equals("") )
					{
						if ( countedScheduledV.contains(sectionS) ) { continue; }
						countedScheduledV.addElement(sectionS);
						countedScheduledV.addElement(courseS);
					}
					
					//don't check old autoscheduled courses
					if ( !char8S.equals("AUTOS") )
					{
						boolean isaltBool = false;
						// A request is an alternate when its code equals getGeneralaltcode(), or
						// when the text after the first character is a number above 1. For example
						// "A2" gives 2, an alternate. "A1" gives 1, not an alternate. "AX" logs a
						// NumberFormatException and is not an alternate.
						if ( !alternateCodeS.equals("") )
						{
							if ( alternateCodeS.equals(getGeneralaltcode()) )
							{
								isaltBool = true;
							}
							else if ( alternateCodeS.length() > 1 )
							{
								try
								{
									String tmpaS = alternateCodeS.substring(1);
									if ( Integer.parseInt(tmpaS) > 1 )
									{
										isaltBool = true;
									}
								}
								catch ( Exception testalt )
								{
									testalt.printStackTrace();
								}
							}
						}
						
						if ( !isaltBool )
						{
							// tr counts every processed non-alternate request; it sets the ps/po
							// balance and caps the grades and transcript counts.
							bucketsHM = createIncrementBuckets(bucketsHM, "tr", 1);
						}
						
						int testgpI = 0;
						try
						{
							if ( !semS.equals("") )
							{
								// A blank semester stays 0, and a non-numeric one is logged and
								// stays 0; both then fail the 1 to 4 range test below.
								testgpI = Integer.parseInt(semS);
							}
						}
						catch ( Exception convgp )
						{
							convgp.printStackTrace();
						}
						
						//check that scheduled class schedule value in (1,2,3,4) - used for UI grid
						boolean gpschedBool = true;
						if ( testgpI < 1 || testgpI > 4 )
						{
							gpschedBool = false;
						}
											
						// un counts non-alternate requests with no class period or with a semester
						// outside 1 to 4.
						if ( !isaltBool && (pdS.equals("") || !gpschedBool) )
						{
							bucketsHM = createIncrementBuckets(bucketsHM, "un", 1);
						}
						
						obsErrBool = false;
						coursesErrBool = false;
						
						String credS = "";
						String grpS = "";
						String honorS = "";
						String semesS = "";
						String crsstcodeS = "";
						String codetypeS = "";
						
						halfyrBool = false;
						// Half-year means a semester other than "0" with a blank or "UN" period,
						// or any half-year value. For example semester "1" with period "" is
						// half-year; semester "1" with period "3" and no half-year value is not.
						if ( (!semS.equals("0") && !semS.equals("") && (pdS.equals("") || pdS.equals("UN")) ) || !halfyrS.equals("") )
						{
							halfyrBool = true;
						}
						
						float coCreditF = 0.0f;
						float origCreditF = 0.0f;
		
						//check course validity
						try
						{	
							Vector tV = new Vector(1,1);
							// The key is course name plus padded grade, such as "ENG1" + "09".
							// Active courses are checked first. A course found only as inactive
							// sets ob, unless it is an alternate. A course in neither map sets nc
							// and earns no credit.
							if ( activecoursesHM.containsKey(courseS+gdS) )
							{
								tV = (Vector)activecoursesHM.get(courseS+gdS);
							}
							else if ( inactiveCoursesHM.containsKey(courseS+gdS) )
							{
								tV = (Vector)inactiveCoursesHM.get(courseS+gdS);
								if ( !isaltBool )
								{
									obsErrBool = true;
								}
							}
							else
							{
								coursesErrBool = true;
							}
							
							if ( tV.size() > 0 )
							{
								try
								{
									// Positions 0 to 5 are read as credit, group, honors,
									// semesters, state code and code type. A shorter Vector throws
									// part way, which is logged, keeping the values read so far. A
									// non-blank course state code replaces the request's own.
									credS = StringUtil.scrub(tV.elementAt(0).toString());
									grpS = StringUtil.scrub(tV.elementAt(1).toString());
									honorS = StringUtil.scrub(tV.elementAt(2).toString());
									semesS = StringUtil.scrub(tV.elementAt(3).toString());
									crsstcodeS = StringUtil.scrub(tV.elementAt(4).toString());
									codetypeS = StringUtil.scrub(tV.elementAt(5).toString());
									if ( !crsstcodeS.equals("") )
									{
										stcodeS = crsstcodeS;
									}
								}
								catch ( Exception e )
								{
									e.printStackTrace();
								}
							}
							tV = null;
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
						
						try
						{
							// A student below grade 9 must request courses of the same grade. A
							// student at 9 or above is flagged only for courses below 9. For
							// example student "07" with course "08" is flagged, "10" with "11" is
							// not, and "10" with "08" is. Non-numeric grades raise an exception
							// that the catch ignores.
							if ( !isaltBool && (!stugdS.equals("") && !gdS.equals("")) )
							{
								int stugdI = Integer.parseInt(stugdS);
								int schedgdI = Integer.parseInt(gdS);
								if ( stugdI < 9 )
								{
									if ( schedgdI != stugdI )
									{
										gdlErrBool = true;
										gdlCntI++;
									}
								}
								else if ( schedgdI < 9 )
								{ 
									gdlErrBool = true;
									gdlCntI++;
								}
							}
						}
						catch ( Exception e )
						{
							e.equals(e);
						}
						
						if ( !semS.equals("") )
						{
							manSchedS = "Yes";
						}
						else
						{
							manSchedS = "No";
						}	
						
						mastschedErrBool = false;
						Vector teasV = new Vector(1,1);
						// A course missing from the master schedule sets ms unless the request is
						// an alternate. The teacher check below also treats it as an error.
						if ( !mschedHM.containsKey(courseS) )
						{
							if ( !isaltBool )
							{
								mastschedErrBool = true;
							}
						}
						else
						{
							try
							{
								teasV = (Vector)mschedHM.get(courseS);
								if ( teasV == null )
								{
									teasV = new Vector(1,1);
								}
							}
							catch ( Exception getteas )
							{
								getteas.printStackTrace();
							}
						}
						
						reqteacherErrBool = false;
						// Only requests with char3 "T", a teacher and no section are checked. The
						// teacher must be among the master-schedule teachers for the course.
						if ( !isaltBool && char3S.equals("T") && !teaS.equals("") && sectionS.equals("") ) //only check for User TRs
						{
							if ( !mastschedErrBool )
							{
								if ( !teasV.contains(teaS) )
								{
									reqteacherErrBool = true;
								}
							}
							else
							{
								//requested course is not part of the sched - error
								reqteacherErrBool = true;
							}
						}
									
						// Credit needs a known course with non-blank credit text. parseFloat is
						// outside any try here, so unparsable credit text throws out of
						// auditAStudent and ends the whole grid build.
						if ( !coursesErrBool && !credS.equals("") )
						{
							coCreditF = Float.parseFloat(credS);
							origCreditF = coCreditF;
							if ( halfyrBool )
							{
								// A half-year request counts half its credit, such as 1.0 counting
								// as 0.5.
								coCreditF = coCreditF * .5f;
							}
							else
							{
								//check to see if part of a year long course - look for section..
								try
								{
									if ( !sectionS.equals("") )
									{ 
										int schedsemeI = 0;
										int numsemI = 0;
										
										try
										{
											com.belbetec.PamsDataTypes.Types.scSchedRecord tsrec = null;
											// Counts every request of this student with the same
											// section, including auto-scheduled and alternate
											// ones, even though only the first is processed above.
											for ( int tI = 0; tI < schedsV.size(); tI++ )
											{
												tsrec = (com.belbetec.PamsDataTypes.Types.scSchedRecord)schedsV.elementAt(tI);
												String tsectionS = StringUtil.scrub(tsrec.getSection());
												
												if ( tsectionS.equals(sectionS) )
												{
													schedsemeI++;
												}
											}
											tsrec = null;
										}
										catch ( Exception testsem )
										{
											testsem.printStackTrace();
										}
			
										if ( !semesS.equals("") )
										{
											try
											{
												numsemI = Integer.parseInt(semesS);
											}
											catch ( Exception e ) {}
										}
										else if ( coCreditF < 1.0f )		numsemI = 1;
										else if ( coCreditF == 1.0f )		numsemI = 2;
										else if ( coCreditF == 1.5f )		numsemI = 3;
										else if ( coCreditF == 2.0f )		numsemI = 4;
										else								numsemI = 2;
										
										// Credit is split by semesters and multiplied by the
										// section's record count. For example 1.0 over "2"
										// semesters with the section seen once gives 0.5, and seen
										// twice gives 1.0.
										coCreditF = ((origCreditF / numsemI) * schedsemeI);
									}
									else if ( !halfyrS.equals("") )
									{
										coCreditF = coCreditF * .5f;
									}
								}
								catch ( Exception e )
								{
									e.printStackTrace();
								}
							}
							
							//chop off any values after the tenth 
							coCreditF = formatCreditFloat(coCreditF);
							
							//store credits
							if ( !isaltBool )
							{
								if ( grpS.equals("1") )
								{
									grp1cntF +=coCreditF;
								}
								else if ( grpS.equals("2") )
								{
									grp2cntF +=coCreditF;
								}
								else if ( grpS.equals("3") )
								{
									grp3cntF +=coCreditF;
								}
								else if ( grpS.equals("4") )
								{
									grp4cntF +=coCreditF;
								}
								else if ( grpS.equals("5") )
								{
									grp5cntF +=coCreditF;
								}
								else if ( grpS.equals("6") )
								{
									grp6cntF +=coCreditF;
								}
								else if ( grpS.equals("7") )
								{
									grp7cntF +=coCreditF;
								}
								else if ( grpS.equals("8") )
								{
									grp8cntF +=coCreditF;
								}
								else if ( grpS.equals("9") )
								{
									grp9cntF +=coCreditF;
								}
								
								//total groups
								if ( seltgroupsV.contains(grpS) )
								{
									ttlGrpF +=coCreditF;
								}
								
								//groups 8/9 - electives, total
								if ( grpS.equals("8") | grpS.equals("9") )
								{
									ttlCrElecCoursesF += coCreditF;
								}
								
								//total topics/honors courses reqed
								if ( honorS.indexOf("T",0) > -1 )
								{
									// tp adds up credit of courses whose honors text contains a
									// capital "T" anywhere.
									ttlCrTopsF+=coCreditF;
								}
								
								//get number of half-yr classes scheduled
								if ( origCreditF == .5f )
								{
									// ha counts requests whose course credit was exactly 0.5
									// before any halving or splitting.
									noHalfCrRequestsI++;
								}
							}
							else
							{
								// Alternate credit goes only to alt and never into the group, cr,
								// el or tp totals.
								altcntF += coCreditF;
							}
							
							try
							{
								// This step runs for alternates too, so code-type totals include
								// alternate credit. A blank code type counts as "nocode"; codes
								// not listed in coursetypeV are dropped.
								String keyS = codetypeS;
								if ( codetypeS.equals("") )
								{
									keyS = "nocode";
								}
								
								if ( codetypesFltHM.containsKey(keyS))
								{
									float eFlt = (Float)codetypesFltHM.get(keyS);
									eFlt += coCreditF;
									
									codetypesFltHM.put(keyS, eFlt);
								}
							}
							catch ( Exception e )
							{
								e.printStackTrace();
							}
						}
						
						//sets DU count
						duplicatedCourseBool = false;
						if ( !isaltBool )
						{
							// stucoursesV holds course names of non-alternate requests seen so
							// far. du goes up once per course name that repeats, however many
							// times it repeats.
							if ( stucoursesV.contains(courseS) )
							{
								duplicatedCourseBool = true;
								dupCntI++;
								if ( !dupcrsesV.contains(courseS) )
								{
									dupcrsesV.addElement(courseS);
									bucketsHM = createIncrementBuckets(bucketsHM, "du", 1);
								}
							}
							else
							{
								stucoursesV.addElement(courseS);
							}
													
							// Each error kind adds 1 to its own bucket, so one request can raise
							// several counts at once.
							if (coursesErrBool | obsErrBool | duplicatedCourseBool | mastschedErrBool | reqteacherErrBool | gdlErrBool)
							{
								if ( coursesErrBool )
								{
									bucketsHM = createIncrementBuckets(bucketsHM, "nc", 1);
								}
								
								if ( obsErrBool )
								{
									bucketsHM = createIncrementBuckets(bucketsHM, "ob", 1);
								}
								
								if ( mastschedErrBool )
								{
									bucketsHM = createIncrementBuckets(bucketsHM, "ms", 1);
								}
								
								if ( reqteacherErrBool )
								{
									bucketsHM = createIncrementBuckets(bucketsHM, "rt", 1);
								}
								
								if ( gdlErrBool )
								{
									bucketsHM = createIncrementBuckets(bucketsHM, "gdl", 1);
								}
									
								String convertS =  "";
		
								// Flags are cleared so the next request starts clean; gdlErrBool
								// is reset only here.
								if ( coursesErrBool )
								{
									coursesErrBool = false;
								}
								if ( obsErrBool )
								{
									obsErrBool = false;
								}
								if ( mastschedErrBool )
								{
									mastschedErrBool = false;
								}
								if ( gdlErrBool )
								{
									gdlErrBool = false;
								}
								if ( duplicatedCourseBool )
								{
									duplicatedCourseBool = false;
									if ( sI == schedsV.size()-1 && courseS.equals(lastCourseNameS) )
									{
										dupCntI = 0;
									}
								}
							}
						}
						else
						{
							//alternate code
							bucketsHM = createIncrementBuckets(bucketsHM, "alt", 1);
						}
						
						//collect course names/state codes
						try
						{
							// Collects each distinct course name, alternates included, as a quoted
							// list such as ",'ENG1','ALG1'". Its state code is appended only when
							// the name is new, so the two lists stay parallel.
							if ( !courseS.equals("") && !cnamesS.contains("'" + courseS + "'") )
							{
								cnamesS = cnamesS + ",'" + courseS + "'";
								statecodesS = statecodesS + ",'" + stcodeS + "'";
							}
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
					}
					
					// Requests skipped earlier for a repeated section never reach this line.
					lastCourseNameS = courseS;
				}
				
				countedScheduledV = null;
			}
		}
		
		//add parent requests
		try
		{
			scParentRequestUtility sru = new scParentRequestUtility(dlink.getConnection());
			int numpNormalreqI = 0;
			int numpAltalreqI = 0;
			try
			{
				PamsData cntPD = sru.countStuRecsByType(yearS, districtS, schoolS, sidnoS);
				if ( cntPD.getRowCount() > 0 )
				{
					// get_ROWS() is indexed straight by the header positions of "normal" and
					// "alternate", so the counts must come back as a single row of cell values. A
					// failure is logged and both counts stay 0.
					numpNormalreqI = Integer.parseInt(cntPD.get_ROWS().elementAt(cntPD.get_HEADER().indexOf("normal")).toString());	
					numpAltalreqI = Integer.parseInt(cntPD.get_ROWS().elementAt(cntPD.get_HEADER().indexOf("alternate")).toString());	
				}
				cntPD = null;
			}
			catch ( Exception cntrecs )
			{
				cntrecs.printStackTrace();
			}
			sru = null;
			
			if ( numpNormalreqI > 0 )
			{
				// Only non-zero counts make a bucket, so students without parent requests keep
				// these cells blank.
				bucketsHM = createIncrementBuckets(bucketsHM, "parreq", numpNormalreqI);
			}
			
			if ( numpAltalreqI > 0 )
			{
				bucketsHM = createIncrementBuckets(bucketsHM, "parreqalt", numpAltalreqI);
			}
		}
		catch ( Exception getpreq )
		{
			getpreq.printStackTrace();
		}
		
		int trCntI = 0;
		try
		{
			if ( bucketsHM.containsKey("tr") )
			{
				PamsBucket pbuck = (PamsBucket)bucketsHM.get("tr");
				String cntS = StringUtil.scrub(String.valueOf(pbuck.getCount("tr")));
				if ( cntS.equals("") ) { cntS = "0"; }
				
				trCntI = Integer.parseInt(cntS);
				
				cntS = null;
				pbuck = null;
			}
		}
		catch ( Exception gettr )
		{
			gettr.printStackTrace();
		}
		
		int psI = 0;
		try
		{
			// Open slots are semesters times periods, halved by integer division, minus tr. For
			// example 2 x 7 / 2 = 7: tr 6 gives ps "1", tr 9 gives po "2", tr 7 leaves both blank.
			// Non-numeric inputs give 0 and both blank.
			psI = (Integer.parseInt(numsemesS)*Integer.parseInt(numperiodsS))/2 - trCntI;
		}
		catch ( Exception calcPdsEx )
		{
			calcPdsEx.printStackTrace();
			psI = 0;
		}
		
		String psS = "";
		String poS = "";
		if ( psI != 0 )
		{
			if ( psI < 0 )
			{
				poS =  poS + Math.abs(psI);
			}
			else
			{
				psS = String.valueOf(psI);
			}
		}
		else
		{
			psS = "";
			poS = "";
		} 
		sinfoV.setElementAt(psS,headsV.indexOf("ps"));
		sinfoV.setElementAt(poS,headsV.indexOf("po"));
		// A zero total leaves its cell null rather than "0.0"; the header for a non-zero total
		// must exist, or setElementAt(-1) throws out of the method.
		if ( grp1cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp1cntF),headsV.indexOf("grp1")); }
		if ( grp2cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp2cntF),headsV.indexOf("grp2")); }
		if ( grp3cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp3cntF),headsV.indexOf("grp3")); }
		if ( grp4cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp4cntF),headsV.indexOf("grp4")); }
		if ( grp5cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp5cntF),headsV.indexOf("grp5")); }
		if ( grp6cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp6cntF),headsV.indexOf("grp6")); }
		if ( grp7cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp7cntF),headsV.indexOf("grp7")); }
		if ( grp8cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp8cntF),headsV.indexOf("grp8")); }
		if ( grp9cntF > 0 ) { sinfoV.setElementAt(String.valueOf(grp9cntF),headsV.indexOf("grp9")); }
		if ( altcntF > 0 ) { sinfoV.setElementAt(String.valueOf(altcntF),headsV.indexOf("alt")); }
		// tc sums only groups 1 to 9; credit with any other group text goes only into cr, tp and
		// the code-type totals.
		float ttlF = grp1cntF + grp2cntF + grp3cntF + grp4cntF + grp5cntF + grp6cntF + grp7cntF + grp8cntF + grp9cntF;
		if ( ttlF > 0 ) { sinfoV.setElementAt(String.valueOf(ttlF),headsV.indexOf("tc")); }
		if ( ttlGrpF > 0 ) { sinfoV.setElementAt(String.valueOf(ttlGrpF),headsV.indexOf("cr")); }
		if ( ttlCrElecCoursesF > 0 ) { sinfoV.setElementAt(String.valueOf(ttlCrElecCoursesF),headsV.indexOf("el")); }
		if ( ttlCrTopsF > 0 ) { sinfoV.setElementAt(String.valueOf(ttlCrTopsF),headsV.indexOf("tp")); }
		if ( noHalfCrRequestsI > 0 ) { sinfoV.setElementAt(String.valueOf(noHalfCrRequestsI),headsV.indexOf("ha")); }
		
		try
		{
			// "nocode" goes to nocodetype, and each other code goes to the header "codetype" plus
			// the code, such as "codetypeAP", only when that header exists.
			Iterator codeIT = codetypesFltHM.keySet().iterator();
			while ( codeIT.hasNext() )
			{
				String keyS = codeIT.next().toString().trim();
				if ( keyS.equals("nocode") )
				{
					sinfoV.setElementAt(String.valueOf(((Float)codetypesFltHM.get(keyS)).floatValue()),headsV.indexOf("nocodetype"));
				}
				else
				{
					String headervalS = "codetype" + keyS;
					if ( headsV.contains(headervalS) )
					{
						sinfoV.setElementAt(String.valueOf(((Float)codetypesFltHM.get(keyS)).floatValue()),headsV.indexOf(headervalS));
					}
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		//requested courses found in grades (current/previous year) and transcripts
		try
		{
			String prevyrS = "";
			String yrlistS = "'" + yearS + "'";
			
			try
			{
				if ( !yearS.equals("") )
				{
					// Same previous-year rule as buildAuditInfoForGrid, so the keys match
					// gradesHM: "0910" gives "0809".
					prevyrS = String.valueOf(Integer.parseInt(yearS)-101); 
					if ( prevyrS.length() < 4 )
					{
						prevyrS = "0" + prevyrS;
					}
					
					if ( !prevyrS.equals("") )
					{
						yrlistS = yrlistS + ",'" + prevyrS + "'";
					}
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			
			try
			{
				try
				{
					if ( cnamesS.startsWith(",") ) { cnamesS = cnamesS.substring(1);cnamesS = cnamesS.trim(); }
				}
				catch ( Exception e ) { e.printStackTrace(); }
				
				try
				{
					if ( statecodesS.startsWith(",") ) { statecodesS = statecodesS.substring(1);statecodesS = statecodesS.trim(); }
				}
				catch ( Exception e ) { e.printStackTrace(); }
				
				// After the leading comma is removed, "'ENG1','ALG1'" splits into "'ENG1'" and
				// "'ALG1'"; an empty list gives one empty element, which never matches a course.
				String[] courses = cnamesS.split(",");
				String[] statecodes = statecodesS.split(",");
				
				Vector matchcnamesV = new Vector(1,1);
				try
				{
					Vector procV = new Vector(1,1);
					// Each distinct state code is looked up in coursesbyStcdHM, and the course
					// names sharing it are added to matchcnamesV for the transcript query.
					for ( int s = 0; s < statecodes.length; s++ )
					{
						String statecodeS = statecodes[s].trim();
						if ( !procV.contains(statecodeS) )
						{
							procV.addElement(statecodeS);
							statecodeS = statecodeS.replaceAll("'","");
							if ( !statecodeS.equals("") )
							{
								matchcnamesV = getCoursesForStatecodes(statecodeS, coursesbyStcdHM, matchcnamesV);
							}
						}
					}
					procV = null;
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				String yrS = prevyrS;
				try
				{
					// Pass 0 checks the previous year and pass 1 the current year, using the grade
					// maps loaded once for all students.
					for ( int y = 0; y < 2; y++ )
					{
						if ( y == 1 )
						{
							yrS = yearS;
						}
						
						if ( gradesHM.containsKey(yrS) )
						{
							HashMap yearsHM = (HashMap)gradesHM.get(yrS);
							if ( yearsHM.containsKey(sidnoS) )
							{
								HashMap sidnoHM = (HashMap)yearsHM.get(sidnoS);
								HashMap coursenamesHM = new HashMap();
								HashMap gradesCoursesHM = new HashMap();
								if ( sidnoHM.containsKey("courses") )
								{
									coursenamesHM = (HashMap)sidnoHM.get("courses");
								}
								if ( sidnoHM.containsKey("gradescourses") )
								{
									gradesCoursesHM = (HashMap)sidnoHM.get("gradescourses");
								}
								
								Vector processedcoursesV = new Vector(1,1);
								for ( int c = 0; c < courses.length; c++ )
								{
									String coursenameS = courses[c].trim();
									coursenameS = coursenameS.replaceAll("'","");
									if ( !processedcoursesV.contains(coursenameS) )
									{
										processedcoursesV.addElement(coursenameS);
										// Each distinct requested name graded that year adds 1 to
										// its count, capped at tr. For example tr 3 with 5 matches
										// stays 3.
										if ( coursenamesHM.containsKey(coursenameS) && gradesCoursesHM.containsKey(coursenameS) )
										{
											if ( yrS.equals(prevyrS) )
											{
												if ( ++noPrevYrGradesRequestsI > trCntI )
												{
													noPrevYrGradesRequestsI = trCntI;
												}
											}
											else if ( ++noCurrYrGradesRequestsI > trCntI )
											{
												noCurrYrGradesRequestsI = trCntI;
											}
										}
									}
								}
							}
						}
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				try
				{
					String courselistS = "";
					try
					{
						if ( !cnamesS.equals("") )
						{
							courselistS = cnamesS;
						}
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
					
					// The transcript list is the requested names plus every name sharing their
					// state codes, each quoted once.
					for ( int m = 0; m < matchcnamesV.size(); m++ )
					{
						String crsS = StringUtil.scrub(matchcnamesV.elementAt(m).toString());
						if ( !courselistS.contains("'" + crsS + "'") )
						{
							if ( !courselistS.equals("") )
							{
								courselistS = courselistS + ",";
							}
							courselistS = courselistS + "'" + crsS + "'";
						}
					}
					
					if ( !courselistS.equals("") )
					{
						// One count per distinct transcript course found, capped at tr. The cap
						// matters because equivalent names can return more courses than were
						// requested.
						String queryS = "select distinct trcorlocal from transcpt where trdistrict=? and trsidno=? and trcorlocal in (" + courselistS + ") ";
						ResultSet queryRS = null;
						PreparedStatement ps = null;
						try
						{
							ps = dlink.prepareStatement(queryS, false);
							ps.setString(1, districtS);
							ps.setString(2, sidnoS);
							queryRS = ps.executeQuery();
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
						
						try
						{
							if ( queryRS != null )
							{
								queryRS.beforeFirst();
								Vector processedcoursesV = new Vector(1,1);
								while ( queryRS.next() )
								{
									if ( ++noTransRequestsI > trCntI )
									{
										noTransRequestsI = trCntI;
									}
									matchcnamesV = null;
								}
								processedcoursesV = null;
							}
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
						
						try
						{
							if ( queryRS != null )
							{
								queryRS.close();
								queryRS = null;
							}
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
						
						try
						{
							if ( ps != null )
							{
								ps.close();
								ps = null;
							}
						}
						catch ( Exception e )
						{
							e.printStackTrace();
						}
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				courses = null;
				statecodes = null;
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		if ( noTransRequestsI > 0 ) { sinfoV.setElementAt(String.valueOf(noTransRequestsI),headsV.indexOf("tscript")); }
		if ( noCurrYrGradesRequestsI > 0 ) { sinfoV.setElementAt(String.valueOf(noCurrYrGradesRequestsI),headsV.indexOf("gradescurr")); }
		if ( noPrevYrGradesRequestsI > 0 ) { sinfoV.setElementAt(String.valueOf(noPrevYrGradesRequestsI),headsV.indexOf("gradesprev")); }
		sinfoV.setElementAt(sturecnumS, headsV.indexOf("recnum"));
		
		try
		{
			Iterator sIT = bucketsHM.keySet().iterator();
			while ( sIT.hasNext() )
			{
				String audkeyS = StringUtil.scrub(sIT.next().toString());
				PamsBucket pbuck = (PamsBucket)bucketsHM.get(audkeyS);
				String cntS = StringUtil.scrub(String.valueOf(pbuck.getCount(audkeyS)));
				// Zero counts show as blank cells. A bucket whose header is missing throws, and
				// the catch then ends the loop, so the buckets left in the iteration are not
				// written.
				if ( cntS.equals("0") )
				{
					cntS = "";
				}
				
				if ( (audkeyS.equals("parreq") || audkeyS.equals("parreqalt")) && (!cntS.equals("") && !cntS.equals("0")) )
				{
					// Parent request counts are shown with a suffix, such as "3 'P' Requests".
					sinfoV.setElementAt(cntS + " 'P' Requests", headsV.indexOf(audkeyS));
				}
				else
				{
					sinfoV.setElementAt(cntS, headsV.indexOf(audkeyS));
				}
			}
			sIT = null;
		}
		catch ( Exception updata )
		{
			updata.printStackTrace();
		}
		
		// A clone is stored under the sidno, so a later recnum with the same sidno replaces this
		// row.
		stuinfoHM.put(sidnoS, (Vector)sinfoV.clone());
		bucketsHM = null;
		sinfoV = null;
		
		return stuinfoHM;
	}
	
	/**
	 * Keeps one PamsBucket per key, with the key as its title, and adds bucketAmtI to that title's
	 * count. For example ("du", 1) gives 1, and a second call gives 2. The map passed in is
	 * changed in place and returned, so callers reassigning the result see the same object.
	 */
	public HashMap createIncrementBuckets(HashMap inHM, String keyS, int bucketAmtI ) throws Exception
	{
		HashMap retHM = inHM;
		if ( !retHM.containsKey(keyS) )
		{
			PamsBucket pbuck = new PamsBucket();
			pbuck.addTitle(keyS, bucketAmtI);
			retHM.put(keyS, pbuck);
		}
		else 
		{
			PamsBucket pbuck = (PamsBucket)retHM.get(keyS);
			int cntI = pbuck.getCount(keyS);
			cntI += bucketAmtI;
			pbuck.addTitle(keyS, cntI);
			
			// The put stores the same bucket object again; the count change was already made on
			// it.
			retHM.put(keyS, pbuck);
		}
		
		return retHM;
	}

	/**
	 * Reads the year, district and school's schedprd requests and groups them into a map from
	 * sidno to a Vector of scSchedRecord, in the query's scchar5, sccor order. Grades are padded
	 * to two digits. Any failure is logged, and the map built so far is returned.
	 */
	public HashMap getRequestsforStudents(HashMap param ) throws Exception
	{
		HashMap retHMap = new HashMap();
		
		try
		{
			String yearS = StringUtil.scrub((String)param.get("year"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String schoolS = StringUtil.scrub((String)param.get("school"));
			PCLDataLink dlink = (PCLDataLink)param.get("dlink");
			String stusidnoS = StringUtil.scrub((String)param.get("stusidno"));
			PamsData sturecnumsPD = (PamsData)param.get("sturecnumsPD");
			
			scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
			HashMap readHM = new HashMap();
		
			// The element list and order-by text are passed through as column fragments, and the
			// year, district and school go in as single-quoted list values.
			readHM.put("elements", " scsidno, scgrdprd, scclsprd,sccor, scgrade, scschtype, schalfyear, scchar8, sctea, scchar3, scsec, scchar5, schedprd.recnum,sccorcode ");
			readHM.put("dbase", "schedprd");
			readHM.put("yearlist", "'" + yearS + "'");
			readHM.put("districtlist", "'" + districtS + "'");
			readHM.put("schoollist", "'" + schoolS + "'");

			readHM.put("semesterlist", "");
			readHM.put("classperiodlist", "");
			readHM.put("coursenamelist", "");
			readHM.put("gradelist", "");
			readHM.put("sectionlist", "");
			
			if ( stusidnoS.equals("") )
			{
				// A blank sidno leaves the student filter empty, so requests of every student at
				// the school are read.
				readHM.put("sidnolist", "");
			}
			else
			{
				readHM.put("sidnolist", "'" + stusidnoS + "'");
			}
			
			readHM.put("orderby", " scchar5,sccor ");
			readHM.put("showquery", "true");
			
			try
			{
				// If the flag is missing or of another type, it defaults to true here, unlike the
				// false fallback in buildAuditInfoForGrid.
				readHM.put("activeonlyBool", ((Boolean)param.get("activeonlyBool")).booleanValue());
			}
			catch ( Exception e )
			{
				readHM.put("activeonlyBool", true);
				e.printStackTrace();
			}
			
			try
			{
				readHM.put("asofdateS", StringUtil.scrub((String)param.get("asofdateS")));
			}
			catch ( Exception e )
			{
				readHM.put("asofdateS", "");
				e.printStackTrace();
			}
			
			try
			{
				readHM.put("stugradelist", StringUtil.scrub((String)param.get("stugradelist")));
			}
			catch ( Exception e )
			{
				readHM.put("stugradelist", "");
				e.printStackTrace();
			}
			
			ResultSet sRS = sutil.readStudentSchedules(readHM, dlink.getConnection());
			if ( sRS != null )
			{
				if ( sRS.first() )
				{
					Vector testsidnosV = new Vector(1,1);
					try
					{
						if ( sturecnumsPD != null )
						{
							if ( sturecnumsPD.getRowCount() > 0 )
							{
								// This walks sturecnumsPD to its end; callers that reuse it must
								// reset the cursor, as buildAuditInfoForGrid does.
								sturecnumsPD.beforeFirst();
								while ( sturecnumsPD.next() )
								{
									String sidnoS = StringUtil.scrub(sturecnumsPD.getString("stusidno"));
									if ( sidnoS.equals("") ) { continue; }
									if ( !testsidnosV.contains(sidnoS) ) { testsidnosV.addElement(sidnoS); }
								}
							}
						}
					}
					catch ( Exception e ) { e.printStackTrace(); }
					
					sRS.beforeFirst();
					while ( sRS.next() )
					{
						String sidnoS = StringUtil.scrub(sRS.getString("scsidno"));
						
						//only keep the requested students, if any were given
						try
						{
							// With no sidnos in sturecnumsPD, every student's requests are kept;
							// otherwise only listed students are kept.
							if ( testsidnosV.size() > 0 )
							{
								if ( !testsidnosV.contains(sidnoS) ) { continue; }
							}
						}
						catch ( Exception e ) { e.printStackTrace(); }
						
						String semS = StringUtil.scrub(sRS.getString("scgrdprd"));
						String pdS = StringUtil.scrub(sRS.getString("scclsprd"));
						String courseS = StringUtil.scrub(sRS.getString("sccor"));
						String gdS = StringUtil.scrub(sRS.getString("scgrade"));
						String schtypeS = StringUtil.scrub(sRS.getString("scschtype"));
						String halfyrS = StringUtil.scrub(sRS.getString("schalfyear"));
						String char8S = StringUtil.scrub(sRS.getString("scchar8")); //auto sched 
						String teaS = StringUtil.scrub(sRS.getString("sctea"));
						String char3S = StringUtil.scrub(sRS.getString("scchar3"));
						String sectionS = StringUtil.scrub(sRS.getString("scsec"));
						String alternateCodeS = StringUtil.scrub(sRS.getString("scchar5"));
						String recnumS = StringUtil.scrub(sRS.getString("recnum"));
						String statecodeS = StringUtil.scrub(sRS.getString("sccorcode"));
						
						if ( !gdS.equals("") && gdS.length() < 2 )
						{
							gdS = "0" + gdS;
						}
						
						com.belbetec.PamsDataTypes.Types.scSchedRecord srec = new  com.belbetec.PamsDataTypes.Types.scSchedRecord();
						srec.setGrdprd(semS);
						srec.setClsprd(pdS);
						srec.setCourse(courseS);
						srec.setGrade(gdS);
						srec.setSchtype(schtypeS);
						srec.setHalfyear(halfyrS);
						srec.setChar8(char8S);
						srec.setTeacher(teaS);
						srec.setChar3(char3S);
						srec.setSection(sectionS);
						srec.setChar5(alternateCodeS);
						// A non-numeric recnum throws NumberFormatException, which the outer catch
						// logs, so the remaining rows are lost and the map is returned as it
						// stands.
						srec.setRecnum(Integer.parseInt(recnumS));
						srec.setCorcode(statecodeS);

						Vector tV = new Vector(1,1);
						if ( retHMap.containsKey(sidnoS) )
						{
							tV = (Vector)retHMap.get(sidnoS);
							if ( tV == null ) { tV = new Vector(1,1); }
						}
						tV.addElement(srec);
						
						// The clone that is put back is the Vector fetched on the next row for the
						// same student, so appends keep building.
						retHMap.put(sidnoS, (Vector)tV.clone());
						tV = null;
					}
					
					testsidnosV = null;
				}
			}
			sRS = null;
			
			if ( retHMap == null ) { retHMap = new HashMap(); }
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return retHMap;
	}
	
	/**
	 * Maps each stu0001 recnum at the given year, district and school to a studentRecord holding
	 * sidno, names and grade. A repeated recnum keeps the last row. Query failures are not caught
	 * here.
	 */
	private HashMap getStudentRecords( String yearS, String districtS, String schoolS, PCLDataLink dlink, boolean activeonlyBool, String asofdateS, String gradelistS ) throws Exception
	{
		HashMap stuHM = new HashMap();
		
		String selS = "select distinct recnum,stsidno,stlname,stfname,stgrade from stu0001 where styear=? and stdistrict=? and stschool=? ";
		
		if ( activeonlyBool && !asofdateS.equals("") )
		{
			// Applied only when active-only is set and a date is given. The student must have
			// entered on or before that date and not left by it; the date must be MM/dd/yyyy text.
			selS = selS + "and ((stedate is null or stedate<=to_date(?,'MM/dd/yyyy')) and (stldate is null or stldate>to_date(?,'MM/dd/yyyy')) )";
		}
		
		try
		{
			if ( !gradelistS.equals("") )
			{
				// Backquotes and single quotes are removed, and StringUtil.formatCSV rebuilds the
				// list that goes into the IN clause.
				gradelistS = gradelistS.replaceAll("`", "");
				gradelistS = gradelistS.replaceAll("'", "");
				if ( !gradelistS.contains("'") )
				{
					gradelistS = StringUtil.formatCSV(gradelistS,false);
				}
				
				selS = selS + "and stgrade in (" + gradelistS + ") ";
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		selS = selS + "order by stsidno ";
		
		PreparedStatement sPS = dlink.prepareStatement(selS, false);
		
		sPS.setString(1, yearS);
		sPS.setString(2, districtS);
		sPS.setString(3, schoolS);
		
		// Placeholders 4 and 5 exist only when the date clause was added, so this test must stay
		// the same as the one above.
		if ( activeonlyBool && !asofdateS.equals("") )
		{
			sPS.setString(4, asofdateS);
			sPS.setString(5, asofdateS);
		}
		
		ResultSet sRS = sPS.executeQuery();
		if ( sRS != null )
		{
			if ( sRS.first() )
			{
				do
				{
					studentRecord sturec = new studentRecord();
					String recnumS = StringUtil.scrub(sRS.getString("recnum"));
					String sidnoS = StringUtil.scrub(sRS.getString("stsidno"));
					String lnameS = StringUtil.scrub(sRS.getString("stlname"));
					String fnameS = StringUtil.scrub(sRS.getString("stfname"));
					String stugdS = StringUtil.scrub(sRS.getString("stgrade"));
					
					sturec.setStsidno(sidnoS);
					sturec.setStlname(lnameS);
					sturec.setStfname(fnameS);
					sturec.setStgrade(stugdS);
					
					stuHM.put(recnumS, sturec);
				}
				while ( sRS.next() );
			}
		}
		
		return stuHM;
	}
	
	/**
	 * Runs the same request checks as auditAStudent for one student, given by sidno and stugrade.
	 * It returns one row for each request behind the error column named by errcol: nc, ob, ms, rt,
	 * gdl, alt or du. Each row starts from defV, which holds sel "false", sidno, grade, year,
	 * district and school. Then course, section, semester, teacher, mansched, recnum and altcode
	 * are filled.
	 */
	public PamsData getAuditErrorCourses( HashMap param, PCLDataLink dlink ) throws Exception
	{
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		try
		{
			HashMap activecoursesHM = (HashMap)param.get("activeCoursesHM");
			HashMap inactiveCoursesHM = (HashMap)param.get("inactiveCoursesHM");
				
			String yearS = StringUtil.scrub((String)param.get("year"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String schoolS = StringUtil.scrub((String)param.get("school"));
			
			String sidnoS = StringUtil.scrub((String)param.get("sidno"));
			String stugdS = StringUtil.scrub((String)param.get("stugrade"));
			
			String errcolumnS = StringUtil.scrub((String)param.get("errcol"));
			String errcolcountS = StringUtil.scrub((String)param.get("errcolcount"));			
			
			HashMap mschedHM = getMSched(yearS, districtS, schoolS, dlink);
			
			// The caller's headers replace the empty Vector. A missing header makes
			// setElementAt(-1) throw, which the outer catch logs, returning the rows added so far.
			headsV = (Vector)param.get("headers");
			if ( headsV == null )
			{
				headsV = new Vector(1,1);
			}
			
			scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
			
			int dupCntI = 0;
			
			if ( !stugdS.equals("") )
			{
				if ( stugdS.length() < 2 )
				{
					stugdS = "0" + stugdS;
				}	
			}
			
			Vector defV = new Vector(1,1);
			defV.setSize(headsV.size());
			defV.setElementAt("false",headsV.indexOf("sel"));
			defV.setElementAt(sidnoS,headsV.indexOf("sidno"));
			defV.setElementAt(stugdS,headsV.indexOf("grade"));
			defV.setElementAt(yearS,headsV.indexOf("year"));
			defV.setElementAt(districtS,headsV.indexOf("district"));
			defV.setElementAt(schoolS,headsV.indexOf("school"));

			Vector sinfoV = (Vector)defV.clone();

			HashMap stuHM = new HashMap();
			stuHM.put("year", yearS);
			stuHM.put("district", districtS);
			stuHM.put("school", schoolS);
			stuHM.put("dlink", dlink);
			stuHM.put("stusidno", sidnoS);
			stuHM.put("sturecnumsPD", null);
			// A missing activeonlyBool throws here; the outer catch logs it and only the header
			// comes back. No stugradelist is passed for this single-student read.
			stuHM.put("activeonlyBool", ((Boolean)param.get("activeonlyBool")).booleanValue());
			stuHM.put("asofdateS", StringUtil.scrub((String)param.get("asofdateS")));
			
			HashMap stureqHM = getRequestsforStudents(stuHM);
			if ( stureqHM == null )
			{
				stureqHM = new HashMap();
			}
			
			if ( stureqHM.containsKey(sidnoS) )
			{
				Vector regreqsV = (Vector)stureqHM.get(sidnoS);
				if ( regreqsV == null ) { regreqsV = new Vector(1,1); }
				if ( regreqsV.size() > 0 )
				{
					boolean obsErrBool = false;
					boolean gdlErrBool = false;
					boolean reqteacherErrBool = false;
					boolean coursesErrBool = false;
					boolean duplicatedCourseBool = false;
					boolean mastschedErrBool = false;
					
					boolean halfyrBool = false;
					String manSchedS = "";
					String lastCourseNameS = "";
					Vector stucoursesV = new Vector(1,1);
					Vector dupcrsesV = new Vector(1,1);
					
					int gdlCntI = 0;
					
					Vector countedScheduledV = new Vector(1,1);
					for ( int sI = 0; sI < regreqsV.size(); sI++ )
					{
						com.belbetec.PamsDataTypes.Types.scSchedRecord srec = (com.belbetec.PamsDataTypes.Types.scSchedRecord)regreqsV.elementAt(sI);
						
						String semS = StringUtil.scrub(srec.getGrdprd());
						String pdS = StringUtil.scrub(srec.getClsprd());
						String courseS = StringUtil.scrub(srec.getCourse());
						String gdS = StringUtil.scrub(srec.getGrade());
						String schtypeS = StringUtil.scrub(srec.getSchtype());
						String halfyrS = StringUtil.scrub(srec.getHalfyear());
						String char8S = StringUtil.scrub(srec.getChar8()); //auto sched 
						String teaS = StringUtil.scrub(srec.getTeacher());
						String char3S = StringUtil.scrub(srec.getChar3());
						String sectionS = StringUtil.scrub(srec.getSection());
						String alternateCodeS = StringUtil.scrub(srec.getChar5());
						int recnumI = srec.getRecnum();
						
						//multiple schedules for sections of one course are counted once per section
						if ( !sectionS.equals("") )
						{
							if ( countedScheduledV.contains(sectionS) ) { continue; }
							countedScheduledV.addElement(sectionS);
							countedScheduledV.addElement(courseS);
						}
						
						//don't check old autoscheduled courses
						if ( char8S.equals("AUTOS") )
						{
							continue;
						}
						else
						{
							boolean isaltBool = false;
							if ( !alternateCodeS.equals("") )
							{
								if ( alternateCodeS.equals(getGeneralaltcode()) )
								{
									isaltBool = true;
								}
								else if ( alternateCodeS.length() > 1 )
								{
									try
									{
										String tmpaS = alternateCodeS.substring(1);
										if ( Integer.parseInt(tmpaS) > 1 )
										{
											isaltBool = true;
										}
									}
									catch ( Exception testalt )
									{
										testalt.printStackTrace();
									}
								}
							}
							
							obsErrBool = false;
							coursesErrBool = false;
							
							String credS = "";
							String semesS = "";
							
							halfyrBool = false;
							if ( (!semS.equals("0") && !semS.equals("") && (pdS.equals("") || pdS.equals("UN")) ) || !halfyrS.equals("") )
							{
								halfyrBool = true;
							}
							
							float coCreditF = 0.0f;
							float origCreditF = 0.0f;
			
							//check course validity
							try
							{	
								Vector tV = new Vector(1,1);
								if ( activecoursesHM.containsKey(courseS+gdS) )
								{
									tV = (Vector)activecoursesHM.get(courseS+gdS);
								}
								else if ( inactiveCoursesHM.containsKey(courseS+gdS) )
								{
									tV = (Vector)inactiveCoursesHM.get(courseS+gdS);
									// Here ob is set even for alternates, and ms and rt below
									// ignore alternates too. The final row test still drops
									// alternates from every column but alt.
									obsErrBool = true;
								}
								else
								{
									coursesErrBool = true;
								}
																
								if ( tV.size() > 0 )
								{
									try
									{
										credS = StringUtil.scrub(tV.elementAt(0).toString());
										semesS = StringUtil.scrub(tV.elementAt(3).toString());
									}
									catch ( Exception getcvals )
									{
										getcvals.printStackTrace();
									}
								}
							}
							catch ( Exception getcrsinfo )
							{
								getcrsinfo.printStackTrace();
							}
							
							try
							{
								if ( !isaltBool && !stugdS.equals("") && !gdS.equals("") )
								{
									int stugdI = Integer.parseInt(stugdS);
									int schedgdI = Integer.parseInt(gdS);
									
									if ( stugdI < 9 )
									{
										if ( schedgdI != stugdI )
										{
											gdlErrBool = true;
											gdlCntI++;
										}
									}
									else if ( schedgdI < 9 )
									{ 
										gdlErrBool = true;
										gdlCntI++;
									}
								}
							}
							catch ( Exception e )
							{
								e.printStackTrace();
							}
							
							if ( !semS.equals("") )
							{
								manSchedS = "Yes";
							}
							else
							{
								manSchedS = "No";
							}	
							
							mastschedErrBool = false;
							Vector teasV = new Vector(1,1);
							
							if ( !mschedHM.containsKey(courseS) )
							{
								mastschedErrBool = true;
							}
							else
							{
								try
								{
									teasV = (Vector)mschedHM.get(courseS);
									if ( teasV == null )
									{
										teasV = new Vector(1,1);
									}
								}
								catch ( Exception e )
								{
									e.printStackTrace();
								}
							}
							
							reqteacherErrBool = false;
							if ( char3S.equals("T") && !teaS.equals("") && sectionS.equals("") ) //only check for User TRs
							{
								if ( !mastschedErrBool )
								{
									if ( !teasV.contains(teaS) )
									{
										reqteacherErrBool = true;
									}
								}
								else
								{
									//requested course is not part of the sched - error
									reqteacherErrBool = true;
								}
							}
										
							if ( !coursesErrBool && !credS.equals("") )
							{
								coCreditF = Float.parseFloat(credS);
								origCreditF = coCreditF;
								if ( halfyrBool )
								{
									coCreditF = coCreditF * .5f;
								}
								else
								{
									//check to see if part of a year long course - look for section..
									try
									{
										if ( !sectionS.equals("") )
										{ 
											int schedsemeI = 0;
											int numsemI = 0;
											
											try
											{
												com.belbetec.PamsDataTypes.Types.scSchedRecord tsrec = null;
												for ( int tI = 0; tI < regreqsV.size(); tI++ )
												{
													tsrec = (com.belbetec.PamsDataTypes.Types.scSchedRecord)regreqsV.elementAt(tI);
													String tsectionS = StringUtil.scrub(tsrec.getSection());
													
													if ( tsectionS.equals(sectionS) )
													{
														schedsemeI++;
													}
												}
												tsrec = null;
											}
											catch ( Exception testsem )
											{
												testsem.printStackTrace();
											}
				
											if ( !semesS.equals("") )
											{
												try
												{
													numsemI = Integer.parseInt(semesS);
												}
												catch ( Exception e ) {}
											}
											else if ( coCreditF < 1.0f )		numsemI = 1;
											else if ( coCreditF == 1.0f )		numsemI = 2;
											else if ( coCreditF == 1.5f )		numsemI = 3;
											else if ( coCreditF == 2.0f )		numsemI = 4;
											else								numsemI = 2;
											
											coCreditF = ((origCreditF / numsemI) * schedsemeI);
										}
										else if ( !halfyrS.equals("") )
										{
											coCreditF = coCreditF * .5f;
										}
									}
									catch ( Exception e )
									{
										e.printStackTrace();
									}
								}
							}
							
							//sets DU count
							duplicatedCourseBool = false;
							if ( stucoursesV.contains(courseS) )
							{
								// Only the first repeat of each course name adds a row, and it
								// shows that repeated request's data, not the first request's.
								if ( !isaltBool && errcolumnS.equals("du") )
								{
									duplicatedCourseBool = true;
									dupCntI++;
									if ( !dupcrsesV.contains(courseS) )
									{
										dupcrsesV.addElement(courseS);
										
										sinfoV = (Vector)defV.clone();
										sinfoV.setElementAt(courseS,headsV.indexOf("coursename"));
										sinfoV.setElementAt(gdS,headsV.indexOf("grade"));
										sinfoV.setElementAt(sectionS,headsV.indexOf("section"));
										sinfoV.setElementAt(semS,headsV.indexOf("semester"));
										sinfoV.setElementAt(teaS,headsV.indexOf("teacher"));
										sinfoV.setElementAt(manSchedS,headsV.indexOf("mansched"));
										sinfoV.setElementAt(String.valueOf(recnumI),headsV.indexOf("recnum"));
										sinfoV.setElementAt(alternateCodeS,headsV.indexOf("altcode"));
										
										dataV.addElement((Vector)sinfoV.clone());
										sinfoV = null;
									}
								}
							}
							else
							{
								stucoursesV.addElement(courseS);
							}
													
							// && binds tighter than ||. So a row is added for a non-alternate
							// request with the chosen error, for an alternate with a code when
							// errcol is "alt", or for a duplicate, which is already listed above.
							if ( !isaltBool && (coursesErrBool && errcolumnS.equals("nc")
									|| obsErrBool && errcolumnS.equals("ob")
									|| mastschedErrBool && errcolumnS.equals("ms")
									|| reqteacherErrBool && errcolumnS.equals("rt")
									|| gdlErrBool && errcolumnS.equals("gdl"))
									|| isaltBool && errcolumnS.equals("alt") && !alternateCodeS.equals("")
									|| duplicatedCourseBool && !isaltBool )
							{
								if ( !duplicatedCourseBool )
								{
									sinfoV = (Vector)defV.clone();
									sinfoV.setElementAt(courseS,headsV.indexOf("coursename"));
									sinfoV.setElementAt(gdS,headsV.indexOf("grade"));
									sinfoV.setElementAt(sectionS,headsV.indexOf("section"));
									sinfoV.setElementAt(semS,headsV.indexOf("semester"));
									sinfoV.setElementAt(teaS,headsV.indexOf("teacher"));
									// For the rt column, the mansched cell holds the requested
									// teacher instead of "Yes" or "No".
									if ( !errcolumnS.equals("rt") )
									{
										sinfoV.setElementAt(manSchedS,headsV.indexOf("mansched"));
									}
									else
									{
										sinfoV.setElementAt(teaS,headsV.indexOf("mansched"));
									}
									sinfoV.setElementAt(String.valueOf(recnumI),headsV.indexOf("recnum"));
									sinfoV.setElementAt(alternateCodeS,headsV.indexOf("altcode"));
									
									dataV.addElement((Vector)sinfoV.clone());
									sinfoV = null;	
								}
								
								if ( coursesErrBool )
								{
									coursesErrBool = false;
								}
								if ( obsErrBool )
								{
									obsErrBool = false;
								}
								if ( mastschedErrBool )
								{
									mastschedErrBool = false;
								}
								if ( gdlErrBool )
								{
									gdlErrBool = false;
								}
								if ( reqteacherErrBool )
								{
									reqteacherErrBool = false;
								}
								if ( duplicatedCourseBool )
								{
									duplicatedCourseBool = false;
									if ( sI == regreqsV.size()-1 && courseS.equals(lastCourseNameS) )
									{
										dupCntI = 0;
									}
								}
							}
						}
						
						lastCourseNameS = courseS;
					}
				}
			}
			
			sinfoV = null;
			
			sutil = null;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
				
		return new PamsData(headsV,dataV);
	}
	
	/**
	 * Deletes a request only when permissions is exactly "RW" after scrub. Otherwise it returns
	 * permerr with the fixed message key and echoes the permission under newperm. The delete
	 * itself is handed to scSchedprdRecordUtility with the same input map.
	 */
	public PamsData deleteRequestByYrDistSchSidnoRecnumPD( HashMap inHM, PCLDataLink dlink, secAdd SA ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		String permS = "NA";
		if ( inHM.containsKey("permissions") ) 
		{
			permS = inHM.get("permissions").toString();
		}
		
		permS = StringUtil.scrub(permS);
		if ( !permS.equals("RW") )
		{
			headV.addElement("permerr");
			dataV.addElement("e000945");
	
			headV.addElement("newperm");
			dataV.addElement(permS);
	
			return new PamsData(headV,dataV);
		}
		
		scSchedprdRecordUtility sutil = new scSchedprdRecordUtility();
		return sutil.delSchedprdByRecnumYrDistSchSidno(inHM, dlink, SA);
	}
	
	/**
	 * Returns formatted help for the batch parent-conversion screen. The flags go to
	 * scFormatManualHelpHTML as strings, and only the index differs from the single-student
	 * version below.
	 */
	public PamsData getConvertParentRequestHelpPD() throws Exception
	{		
		scFormatManualHelpHTML sform = new scFormatManualHelpHTML();
		HashMap infoHM = new HashMap();
		infoHM.put("replacePds", "true");
		infoHM.put("index","helpscRequestAuditParentConversionBatch");
		infoHM.put("addSpaceToEndBool", "true");
		return sform.formatHelp(infoHM);
	}
	
	public PamsData getConvertParentRequestSingleStuHelpPD() throws Exception
	{		
		scFormatManualHelpHTML sform = new scFormatManualHelpHTML();
		HashMap infoHM = new HashMap();
		infoHM.put("replacePds", "true");
		infoHM.put("index","helpscRequestAuditParentConversion");
		infoHM.put("addSpaceToEndBool", "true");
		return sform.formatHelp(infoHM);
	}
	
	/**
	 * Turns a student's parent requests into schedprd rows after the same "RW" check. Each
	 * selected parent request is inserted only when no schedprd row has its course and grade.
	 * Unless it is a general alternate, every schedprd row for its counselor course is then
	 * deleted and logged. Returns "converted" false if any step failed.
	 */
	public PamsData convertPrecords( HashMap inHM, PCLDataLink dlink, secAdd SA ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		try
		{
			String permS = "NA";
			if ( inHM.containsKey("permissions") ) 
			{
				permS = StringUtil.scrub(inHM.get("permissions").toString());
			}
			
			permS = StringUtil.scrub(permS);
			if ( !permS.equals("RW") )
			{
				headV.addElement("permerr");
				dataV.addElement("e000945");
		
				headV.addElement("newperm");
				dataV.addElement(permS);
		
				return new PamsData(headV,dataV);
			}
		}
		catch ( Exception e ) { e.printStackTrace(); }
		
		String incsidnoS = "";
		String incyrS = "";
		String incdistS = "";
		String incschS = "";
		String incoursenameS = "";
		String incoursegdS = "";
		
		try
		{
			if ( inHM.containsKey("sidno") ) 
			{
				incsidnoS = StringUtil.scrub(inHM.get("sidno").toString());
			}
			if ( inHM.containsKey("year") ) 
			{
				incyrS = StringUtil.scrub(inHM.get("year").toString());
			}
			if ( inHM.containsKey("district") ) 
			{
				incdistS = StringUtil.scrub(inHM.get("district").toString());
			}
			if ( inHM.containsKey("school") ) 
			{
				incschS = StringUtil.scrub(inHM.get("school").toString());
			}
			if ( inHM.containsKey("coursename") ) 
			{
				incoursenameS = StringUtil.scrub(inHM.get("coursename").toString());
			}
			if ( inHM.containsKey("coursegd") ) 
			{
				incoursegdS = StringUtil.scrub(inHM.get("coursegd").toString());
			}
		}
		catch ( Exception e ) { e.printStackTrace(); }
		
		boolean updatedBool = false;
		boolean failedBool = false;
		
		try
		{
			// Without student, year, district or school, an empty PamsData with no "converted"
			// flag is returned.
			if ( incsidnoS.equals("") || incyrS.equals("") || incdistS.equals("") || incschS.equals("") ) { return new PamsData(headV,dataV); }
		
			scParentRequestUtility sru = new scParentRequestUtility(dlink.getConnection());
			
			ResultSet sRS = null;
			try
			{
				sRS = sru.fetchAllParentRequestRecords(incyrS, incdistS, incschS, incsidnoS, " srcor,srgrade", "recnum,srsidno,srlname,srfsname,srmidname,srcorcode,srcor,srgrade,srhalfyear,srcounselorcourse,srchar5");
			}
			catch ( Exception e ) { e.printStackTrace(); failedBool = true; }
			
			try
			{
				if ( sRS != null )
				{
					sRS.beforeFirst();
					miscReadSchedprdRecord schedrec = new miscReadSchedprdRecord();
					while ( sRS.next() )
					{
						String pcourseS = StringUtil.scrub(sRS.getString("srcor"));
						String pgdS = StringUtil.scrub(sRS.getString("srgrade"));
						// Grades are padded so the match against coursegd, such as "09", works for
						// one-digit grades.
						if ( !pgdS.equals("") ) { if ( pgdS.length() < 2 ) { pgdS = "0" + pgdS; } }
						
						// The filter is off only when both coursename and coursegd are "ALL";
						// otherwise the name and grade must both match. For example "ENG1"/"09"
						// keeps only ENG1 grade 09.
						if ( !incoursenameS.equals("ALL") || !incoursegdS.equals("ALL") )
						{
							if ( !pcourseS.equals(incoursenameS) || !pgdS.equals(incoursegdS) ) { continue; }
						}
						
						String recnumS = StringUtil.scrub(sRS.getString("recnum"));
						String lnameS = StringUtil.scrub(sRS.getString("srlname"));
						String fnameS = StringUtil.scrub(sRS.getString("srfsname"));
						String midnameS = StringUtil.scrub(sRS.getString("srmidname"));
						String statecodeS = StringUtil.scrub(sRS.getString("srcorcode"));
						String halfyearS = StringUtil.scrub(sRS.getString("srhalfyear"));
						String counselorcourseS = StringUtil.scrub(sRS.getString("srcounselorcourse"));
						String reqtypeS = StringUtil.scrub(sRS.getString("srchar5"));
						
						String enameS = lnameS;
						if ( !fnameS.equals("") )
						{
							if ( !enameS.equals("") )
							{
								enameS = enameS + ", " + fnameS;
							}
							else
							{
								enameS = fnameS;
							}
						}
						
						if ( !midnameS.equals("") )
						{
							if ( !enameS.equals("") )
							{
								enameS = enameS + " " + midnameS;
							}
							else
							{
								enameS = midnameS;
							}
						}
						
						try
						{
							// The existence check uses student, course and grade; an existing row
							// means nothing is inserted or deleted for this request.
							ResultSet eRS = schedrec.fetchSchedprdRecordByCourse(incyrS, incdistS, incschS, dlink.getConnection(), "sccor,scgrade", "", "", true, "", incsidnoS, pcourseS, pgdS);
							boolean existsBool = false;
							if ( eRS != null )
							{
								if ( eRS.first() )
								{
									existsBool = true;
								}
							}
							
							try
							{
								if ( eRS != null )
								{
									eRS.close();
									eRS = null;
								}
							}
							catch ( Exception e ) { e.printStackTrace(); }
							
							if ( !existsBool )
							{
								// Values are put into the statement text with escapeSql doubling
								// their single quotes. The row gets school type 'L', today's date
								// and the parent request's type in scchar5.
								String insS = 	"insert into schedprd (scsidno,sclname,scfsname,scmidname,sccorcode,sccor,scgrade," +
												"scyear,scschtype,scschool,scdistrict,schalfyear,scscheddate,scchar5) values " +
												"('" + escapeSql(incsidnoS) + "','" + escapeSql(lnameS) + "','" + escapeSql(fnameS) + "','" + escapeSql(midnameS) + "'," +
												"'" + escapeSql(statecodeS) + "','" + escapeSql(pcourseS) + "','" + escapeSql(pgdS) + "','" + escapeSql(incyrS) + "'," +
												"'L','" + escapeSql(incschS) + "','" + escapeSql(incdistS) + "','" + escapeSql(halfyearS) + "',current_date," +
												"'" + escapeSql(reqtypeS) + "')";
								dlink.executeUpdate(insS, false);
								
								//delete original(s)
								if ( !reqtypeS.equals(getGeneralaltcode()) && !counselorcourseS.equals("") )
								{
									try
									{
										ResultSet esRS = schedrec.fetchSchedprdRecordByCourse(incyrS, incdistS, incschS, dlink.getConnection(), "recnum,sccor", "", "", true, "", incsidnoS, counselorcourseS, "");
										if ( esRS != null )
										{
											esRS.beforeFirst();
											
											scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
											while ( esRS.next() )
											{
												String srecnumS = StringUtil.scrub(esRS.getString("recnum"));
												
												boolean delokBool = schedrec.deleteFromSchedprdByRecnum(dlink.getConnection(), srecnumS);
												try
												{
													if ( delokBool )
													{
														srec.writeToDeleteLog(dlink, srec.buildDelHashMap("Request audit - converting parent records deleting schedprd by recnum", incdistS, incschS, incsidnoS,  "schedprd", "Request Audit", incyrS, "Section - NA", "Teacher - NA", "Class period - NA", "Semester - NA", "Course - NA", srecnumS), SA );
													}
												}
												catch ( Exception e ) { e.printStackTrace(); }
											}
											
											srec = null;
										}
										
										try
										{
											if ( esRS != null )
											{
												esRS.close();
												esRS = null;
											}
										}
										catch ( Exception e ) { e.printStackTrace(); }
									}
									catch ( Exception e ) { e.printStackTrace(); }
									
									updatedBool = true;
								}
							}
						}
						catch ( Exception insertreq )
						{
							insertreq.printStackTrace();
							failedBool = true;
						}
						
						// With a single course chosen, the loop stops after the first record that
						// passes the filter, whether or not it was inserted.
						if ( !incoursenameS.equals("ALL") ) { break; }
					}
					
					schedrec = null;
				}
			}
			catch ( Exception e ) { e.printStackTrace(); failedBool = true; }
			
			try
			{
				if ( sRS != null )
				{
					sRS.close();
					sRS = null;
				}
			}
			catch ( Exception e ) { e.printStackTrace(); }
		}
		catch ( Exception upprec )
		{
			upprec.printStackTrace();
			failedBool = true;
		}
		
		headV.addElement("converted");
		// A request skipped because its row already existed still counts as a success.
		dataV.addElement(failedBool ? "false" : "true");
		
		return new PamsData(headV,dataV);
	}

	/**
	 * Lists the student's parent requests as rows of five cells: Boolean false, parent course,
	 * grade, counselor course, and "Y" for a general alternate or "". The caller's headers are
	 * used as given. With no requests, one placeholder row of false followed by blanks, one per
	 * header, is returned instead.
	 */
	public PamsData getParentConversionCourses( HashMap inHM, PCLDataLink dlink ) throws Exception
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		Vector headersV = new Vector(1,1);
		if ( inHM.containsKey("headers") )
		{
			headersV = (Vector)inHM.get("headers");
		}
		
		if ( headersV == null ) { headersV = new Vector(1,1); }
		headV = (Vector)headersV.clone();
		
		String mYearS = "";
		String mDistS = "";
		String mSchoolS = "";
		String stusidnoS = "";
				
		if ( inHM.containsKey("year") )
		{
			mYearS = StringUtil.scrub(inHM.get("year").toString());
		}
		
		if ( inHM.containsKey("district") )
		{
			mDistS = StringUtil.scrub(inHM.get("district").toString());
		}
		
		if ( inHM.containsKey("school") )
		{
			mSchoolS = StringUtil.scrub(inHM.get("school").toString());
		}
		
		if ( inHM.containsKey("sidno") )
		{
			stusidnoS = StringUtil.scrub(inHM.get("sidno").toString());
		}
		
		Vector parreqV = fetchAllParentRequestsRecords(mYearS, mDistS, mSchoolS, dlink, stusidnoS);
		if ( parreqV == null ) { parreqV = new Vector(1,1); }
		if ( parreqV.size() > 0 )
		{
			for ( int rI = 0; rI < parreqV.size(); rI++ )
			{
				Vector tV = (Vector)parreqV.elementAt(rI);
				
				String pcorS = StringUtil.scrub(tV.elementAt(1).toString());
				String pcgdS = StringUtil.scrub(tV.elementAt(2).toString());
				String ccorS = StringUtil.scrub(tV.elementAt(3).toString());
				String reqtypeS = StringUtil.scrub(tV.elementAt(4).toString());
				String oreqtypeS = "";
				if ( reqtypeS.equals(getGeneralaltcode()) )
				{
					oreqtypeS = "Y";
				}
				
				Vector colsV = new Vector(1,1);
				
				colsV.addElement(new Boolean(false));
				colsV.addElement(pcorS);
				colsV.addElement(pcgdS);
				colsV.addElement(ccorS);
				colsV.addElement(oreqtypeS);
				dataV.addElement((Vector)colsV.clone());
				colsV = null;
			}	
		}
		else
		{
			Vector colsV = new Vector(1,1);
			for ( int rI = 0; rI < headersV.size(); rI++ )
			{
				if ( rI > 0 )
				{
					colsV.addElement("");
				}
				else
				{
					colsV.addElement(new Boolean(false));
				}
			}
			dataV.addElement((Vector)colsV.clone());
			colsV = null;
		}
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * Returns the student's parent requests as Vectors of sidno, course, padded grade, counselor
	 * course and request type, ordered by course and grade. A blank year, district, school or
	 * sidno returns an empty Vector, and a failed query is swallowed with the same result.
	 */
	public Vector fetchAllParentRequestsRecords( String inyrS, String indistS, String inschS, PCLDataLink dlink, String insidnoS )
	{
		Vector returnV = new Vector(1,1);
		
		try
		{
			inyrS = StringUtil.scrub(inyrS);
			indistS = StringUtil.scrub(indistS);
			inschS = StringUtil.scrub(inschS);
			insidnoS = StringUtil.scrub(insidnoS);
			
			if ( inyrS.equals("") || indistS.equals("") || inschS.equals("") || insidnoS.equals("") ) 
			{ 
				return returnV; 
			}
			
			scParentRequestUtility sru = new scParentRequestUtility(dlink.getConnection());
			
			ResultSet rRS = null;
			try
			{
				rRS = sru.fetchAllParentRequestRecords(inyrS, indistS, inschS, insidnoS, " srcor,srgrade ", " srcor,srgrade,srcounselorcourse,srchar5 ");
			}
			catch ( Exception e ) {}
			if ( rRS != null )
			{
				if ( rRS.first() )
				{
					do
					{
						String corS = StringUtil.scrub(rRS.getString("srcor"));
						String cgdS = StringUtil.scrub(rRS.getString("srgrade"));
						if ( !cgdS.equals("") && cgdS.length() < 2 )
						{
							cgdS = "0" + cgdS;
						}
						
						String ccounscorS = StringUtil.scrub(rRS.getString("srcounselorcourse"));
						String reqtypeS = StringUtil.scrub(rRS.getString("srchar5"));
							
						Vector cV = new Vector(1,1);
						
						cV.addElement(insidnoS);
						cV.addElement(corS);
						cV.addElement(cgdS);
						cV.addElement(ccounscorS);
						cV.addElement(reqtypeS);
						returnV.addElement(cV);
						cV = null;
					}
					while ( rRS.next() );
				}
			}
			rRS = null;
		}
		catch ( Exception fparentreq )
		{
			fparentreq.printStackTrace();
		}
		
		if ( returnV == null ) { returnV = new Vector(1,1); }
		
		return returnV;
	}
	
	/**
	 * Undoes a parent conversion after the "RW" check. For each parent record matching parcourse,
	 * padded parcoursegd and origcourse, it deletes the student's schedprd rows for both courses
	 * and logs each delete. It then inserts the original course again. insokflag is "true" once
	 * any record matched, even if the insert failed.
	 */
	public PamsData revertParentRequest( HashMap inHM, PCLDataLink dlink, secAdd SA )
	{
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		
		String permS = "NA";
		if ( inHM.containsKey("permissions") ) 
		{
			permS = inHM.get("permissions").toString();
		}
		
		permS = StringUtil.scrub(permS);
		if ( !permS.equals("RW") )
		{
			headV.addElement("permerr");
			dataV.addElement("e000945");
	
			headV.addElement("newperm");
			dataV.addElement(permS);
	
			return new PamsData(headV,dataV);
		}
		
		headV.addElement("insokflag");
		
		boolean revertedBool = false;
		
		String inparcourseS = "";
		String inparcoursegdS = "";
		String inorigcourseS = "";
		String yearS = "";
		String districtS = "";
		String schoolS = "";
		String sidnoS = "";
		
		if ( inHM.containsKey("parcourse") ) { inparcourseS = inHM.get("parcourse").toString(); }
		inparcourseS = StringUtil.scrub(inparcourseS);
		if ( inHM.containsKey("parcoursegd") ) { inparcoursegdS = inHM.get("parcoursegd").toString(); }
		inparcoursegdS = StringUtil.scrub(inparcoursegdS);
		if ( inHM.containsKey("origcourse") ) { inorigcourseS = inHM.get("origcourse").toString(); }
		inorigcourseS = StringUtil.scrub(inorigcourseS);
		if ( inHM.containsKey("year") ) { yearS = inHM.get("year").toString(); }
		yearS = StringUtil.scrub(yearS);
		if ( inHM.containsKey("district") ) { districtS = inHM.get("district").toString(); }
		districtS = StringUtil.scrub(districtS);
		if ( inHM.containsKey("school") ) { schoolS = inHM.get("school").toString(); }
		schoolS = StringUtil.scrub(schoolS);
		if ( inHM.containsKey("sidno") ) { sidnoS = inHM.get("sidno").toString(); }
		sidnoS = StringUtil.scrub(sidnoS);
		
		// All three course keys are required; without them the result is insokflag "false" and
		// nothing is read.
		if ( inparcourseS.equals("") || inparcoursegdS.equals("") || inorigcourseS.equals("") ) { dataV.addElement("false"); return new PamsData(headV,dataV); }
		
		try
		{
			scParentRequestUtility sru = new scParentRequestUtility(dlink.getConnection());
			
			ResultSet rRS = null;
			try
			{
				// All columns are fetched so that the name fields used for the insert can be read
				// from the same parent row.
				rRS = sru.fetchAllParentRequestRecords(yearS, districtS, schoolS, sidnoS, "", "*");
			}
			catch ( Exception e ) {}
			
			if ( rRS != null )
			{
				if ( rRS.first() )
				{
					miscReadSchedprdRecord schedrec = new miscReadSchedprdRecord();
					do
					{
						String corS = StringUtil.scrub(rRS.getString("srcor"));
						if ( corS == null ) { corS = ""; }
						corS = corS.trim();
						if ( corS.equals(inparcourseS) )
						{
							String cgdS = StringUtil.scrub(rRS.getString("srgrade"));
							if ( !cgdS.equals("") && cgdS.length() < 2 )
							{
								cgdS = "0" + cgdS;
							}
							if ( cgdS.equals(inparcoursegdS) )
							{
								String ccounscorS = StringUtil.scrub(rRS.getString("srcounselorcourse"));
								if ( ccounscorS.equals(inorigcourseS) )
								{
									ResultSet eRS = schedrec.fetchSchedprdRecord(yearS, districtS, schoolS, dlink.getConnection(), "*", "", "", true, "", sidnoS );
									boolean origexistsBool = false;
									boolean parentexistsBool = false;
									
									Vector origrecnumsV = new Vector(1,1);
									Vector parentrecnumsV = new Vector(1,1);
									String origgdS = "";
									if ( eRS != null )
									{
										if ( eRS.first() )
										{
											do
											{
												String scorS = StringUtil.scrub(eRS.getString("sccor"));
												String sgdS = StringUtil.scrub(eRS.getString("scgrade"));
												String srecnumS = StringUtil.scrub(eRS.getString("recnum"));
												if ( scorS.equals(inorigcourseS) )
												{
													origrecnumsV.addElement(srecnumS);
													origexistsBool = true;
													// The original course's grade comes from the last
													// matching row. The parent course's grade is used
													// only if no original row came first.
													origgdS = sgdS;
												}
												if ( scorS.equals(inparcourseS) )
												{
													parentrecnumsV.addElement(srecnumS);
													parentexistsBool = true;
													if ( origgdS.equals("") )
													{
														origgdS = sgdS;
													}
												}
											}
											while ( eRS.next() );
										}
									}
									eRS = null;
									
									if ( origgdS.equals("") )
									{
										// With neither course in schedprd, the grade falls back to
										// "09" for the course-record lookup.
										origgdS = "09";
									}
									
									//delete parent(s)
									try
									{
										if ( parentexistsBool )
										{
											if ( parentrecnumsV != null )
											{
												if ( parentrecnumsV.size() > 0 )
												{
													scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
													for ( int pI = 0; pI < parentrecnumsV.size(); pI++ )
													{
														String delrecnumS = StringUtil.scrub(parentrecnumsV.elementAt(pI).toString());
														boolean delokB = schedrec.deleteFromSchedprdByRecnum(dlink.getConnection(), delrecnumS);
														try
														{
															if ( delokB )
															{
																srec.writeToDeleteLog(dlink, srec.buildDelHashMap("Request audit - reverting parent records deleting schedprd by `existing` recnum", districtS, schoolS, "", "schedprd", "Request Audit", yearS, "Section - NA", "Teacher - NA", "Class period - NA", "Semester - NA", "Course - NA", delrecnumS), SA);
															}
														}
														catch ( Exception e ) { e.printStackTrace(); }
													}
													srec = null;
												}
											}
										}
									}
									catch ( Exception delpreq )
									{
										delpreq.printStackTrace();
									}
									
									//delete orig(s)
									try
									{
										if ( origexistsBool )
										{
											if ( origrecnumsV != null )
											{
												if ( origrecnumsV.size() > 0 )
												{
													scSchedprdRecordUtility srec = new scSchedprdRecordUtility();
													for ( int pI = 0; pI < origrecnumsV.size(); pI++ )
													{
														String delrecnumS = StringUtil.scrub(origrecnumsV.elementAt(pI).toString());
														boolean delokB = schedrec.deleteFromSchedprdByRecnum(dlink.getConnection(), delrecnumS);
														try
														{
															if ( delokB )
															{
																srec.writeToDeleteLog(dlink, srec.buildDelHashMap("Request audit - reverting parent records deleting schedprd by `original` recnum", districtS, schoolS, "", "schedprd", "Request Audit", yearS, "Section - NA", "Teacher - NA", "Class period - NA", "Semester - NA", "Course - NA", delrecnumS), SA);
															}
														}
														catch ( Exception e ) { e.printStackTrace(); }
													}
													srec = null;
												}
											}
										}
									}
									catch ( Exception delpreq )
									{
										delpreq.printStackTrace();
									}
									
									//insert orig
									try
									{
										String crsgdS = "";
										String crsstcodeS = "";
										scCourseRecord cr = new scCourseRecord(dlink.getConnection(), districtS, schoolS, origgdS, inorigcourseS);
										crsstcodeS = StringUtil.scrub(cr.getCourseCode());
										crsgdS = StringUtil.scrub(String.valueOf(cr.getGrade()));
										
										// The grade comes from the course record for district,
										// school, grade and course. Non-numeric text throws, which
										// is logged, so nothing is inserted, yet the revert still
										// reports true.
										int crsgdI = Integer.parseInt(crsgdS);
										if ( crsgdI > -2 )
										{
											if ( !crsgdS.equals("") && crsgdS.length() < 2 )
											{
												crsgdS = "0" + crsgdS;
											}
											
											String plnameS = StringUtil.scrub(rRS.getString("srlname"));
											String pfnameS = StringUtil.scrub(rRS.getString("srfsname"));
											String pmidnameS = StringUtil.scrub(rRS.getString("srmidname"));
											
											String halfyrS = "";
											
											// The row is inserted with a blank half-year and no
											// scchar5 value, so the parent request's type is not
											// carried over.
											String insS = 	"insert into schedprd (scsidno,sclname,scfsname,scmidname,sccorcode,sccor,scgrade," +
															"scyear,scschtype,scschool,scdistrict,schalfyear,scscheddate) values " +
															"('" + escapeSql(sidnoS) + "','" + escapeSql(plnameS) + "','" + escapeSql(pfnameS) + "','" + escapeSql(pmidnameS) + "'," +
															"'" + escapeSql(crsstcodeS) + "','" + escapeSql(inorigcourseS) + "','" + escapeSql(crsgdS) + "','" + escapeSql(yearS) + "'," +
															"'L','" + escapeSql(schoolS) + "','" + escapeSql(districtS) + "','" + escapeSql(halfyrS) + "',current_date)";
											dlink.executeUpdate(insS, false);
										}
									}
									catch ( Exception insorig )
									{
										insorig.printStackTrace();
									}
									
									revertedBool = true;
								}
							}
						}
					}
					while ( rRS.next() );
				}
			}
			rRS = null;
		}
		catch ( Exception revreq )
		{
			revreq.printStackTrace();
		}
		
		if ( revertedBool )
		{
			dataV.addElement("true");
		}
		else
		{
			dataV.addElement("false");
		}
		
		return new PamsData(headV,dataV);
	}
	
	/**
	 * Truncates a credit to one decimal place through its string form, with no rounding. For
	 * example 0.75 gives "0.75", cut to "0.7"; 1.0 stays "1.0". If parsing fails, the input comes
	 * back unchanged.
	 */
	public float formatCreditFloat( float incredF )
	{
		float rcreditF = incredF;
		
		try
		{
			String credS = Float.toString(rcreditF);
			
			if ( !credS.contains(".") )
			{
				credS = credS + ".0";
			}
			else
			{
				if ( credS.endsWith(".") )
				{
					credS = credS + "0";
				}
				else
				{
					credS = credS.substring(0, credS.indexOf(".") + 2);
				}
			}
			
			rcreditF = Float.parseFloat(credS);
		}
		catch ( Exception fcred )
		{
			fcred.printStackTrace();
			rcreditF = incredF;
		}
		
		return rcreditF;
	}
	
	/**
	 * Adds the testForGradesTScriptRecords marker to the caller's own map and passes that map to
	 * scCourseRequestLogic.makeCalls. When buildCourseStateCodeListBool is present, it first adds
	 * courselist and statecdslist built from the student's non-alternate requests. Those lists
	 * keep a leading comma, such as ",'ENG1','ALG1'". They are set only when the student has at
	 * least one request. The year is read from schedyear.
	 */
	private PamsData getGradesTranscripts( HashMap inHM, PCLDataLink dlink, secAdd SA )
	{
		PamsData tPD = new PamsData();
		
		try
		{
			inHM.put("testForGradesTScriptRecords", "");
			
			//get courses for student..
			try
			{
				if ( inHM.containsKey("buildCourseStateCodeListBool") )
				{
					String yearS = StringUtil.scrub((String)inHM.get("schedyear"));
					String districtS = StringUtil.scrub((String)inHM.get("district"));
					String schoolS = StringUtil.scrub((String)inHM.get("school"));
					String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
					
					String cnamesS = "";
					String statecodesS = "";
					
					HashMap stuHM = new HashMap();
					stuHM.put("year", yearS);
					stuHM.put("district", districtS);
					stuHM.put("school", schoolS);
					stuHM.put("dlink", dlink);
					stuHM.put("stusidno", sidnoS);
					stuHM.put("sturecnumsPD", null);
					stuHM.put("activeonlyBool", ((Boolean)inHM.get("activeonlyBool")).booleanValue());
					stuHM.put("asofdateS", StringUtil.scrub((String)inHM.get("asofdateS")));
					stuHM.put("stugradelist", StringUtil.scrub((String)inHM.get("stugradelist")));
					
					HashMap reqHM = getRequestsforStudents(stuHM);
					if ( reqHM.containsKey(sidnoS) )
					{
						Vector schedsV = (Vector)reqHM.get(sidnoS);
						if ( schedsV == null ) { schedsV = new Vector(1,1); }
						if ( schedsV.size() > 0 )
						{			
							Vector countedScheduledV = new Vector(1,1);
							for ( int sI = 0; sI < schedsV.size(); sI++ )
							{
								com.belbetec.PamsDataTypes.Types.scSchedRecord srec = (com.belbetec.PamsDataTypes.Types.scSchedRecord)schedsV.elementAt(sI);
								
								String courseS = StringUtil.scrub(srec.getCourse());
								String char8S = StringUtil.scrub(srec.getChar8()); //auto sched 
								String sectionS = StringUtil.scrub(srec.getSection());
								String alternateCodeS = StringUtil.scrub(srec.getChar5());
								String stcodeS = StringUtil.scrub(srec.getCorcode());
								int recnumI = srec.getRecnum();
								
								//multiple schedules for sections of one course are counted once per section
								if ( !sectionS.equals("") )
								{
									// Only section ids are tracked here, so later requests for the
									// same section are skipped.
									if ( countedScheduledV.contains(sectionS) ) { continue; }
									countedScheduledV.addElement(sectionS);
								}
								
								//don't check old autoscheduled courses
								if ( char8S.equals("AUTOS") )
								{
									continue;
								}
								else
								{
									boolean isaltBool = false;
									if ( !alternateCodeS.equals("") )
									{
										if ( alternateCodeS.equals(getGeneralaltcode()) )
										{
											isaltBool = true;
										}
										else if ( alternateCodeS.length() > 1 )
										{
											try
											{
												String tmpaS = alternateCodeS.substring(1);
												if ( Integer.parseInt(tmpaS) > 1 )
												{
													isaltBool = true;
												}
											}
											catch ( Exception testalt )
											{
												testalt.printStackTrace();
											}
										}
									}
									
									if ( !isaltBool )
									{
										try
										{
											if ( !courseS.equals("") && !cnamesS.contains("'" + courseS + "'") )
											{
												cnamesS = cnamesS + ",'" + courseS + "'";
											}
											
											// State codes are kept unique on their own, so unlike
											// in auditAStudent this list is not parallel to the
											// course list.
											if ( !stcodeS.equals("") && !statecodesS.contains("'" + stcodeS + "'") )
											{
												statecodesS = statecodesS + ",'" + stcodeS + "'";
											}
										}
										catch ( Exception e )
										{
											e.printStackTrace();
										}
									}
								}
							}
							
							countedScheduledV = null;
							
							inHM.put("courselist", cnamesS);
							inHM.put("statecdslist", statecodesS);
						}
						schedsV = null;
					}
					
					reqHM = null;
				}
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		
			scCourseRequestLogic rlogic = new scCourseRequestLogic();
			tPD = rlogic.makeCalls(inHM, dlink.getConnection(), SA);
			rlogic = null;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return tPD;
	}
	
	/**
	 * Returns the Vector stored in the first map that has the course, in the order active school,
	 * active 700, inactive school, inactive 700. The Vector is not copied, so callers must not
	 * change it. A course in none of the maps gets a new empty Vector.
	 */
	private Vector getStateCodes( HashMap active700HM, HashMap activeSchHM, HashMap inactive700HM, HashMap inactiveSchHM, String courseS )
	{
		Vector stcodesV = new Vector(1,1);
		
		try
		{
			if ( activeSchHM.containsKey(courseS) )
			{
				stcodesV = (Vector)activeSchHM.get(courseS);
			}
			else if ( active700HM.containsKey(courseS) )
			{
				stcodesV = (Vector)active700HM.get(courseS);
			}
			else if ( inactiveSchHM.containsKey(courseS) )
			{
				stcodesV = (Vector)inactiveSchHM.get(courseS);
			}
			else if ( inactive700HM.containsKey(courseS) )
			{
				stcodesV = (Vector)inactive700HM.get(courseS);
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return stcodesV;
	}
	
	private Vector getCoursesForStatecodes( String statecodeS, HashMap coursesbyStcdHM, Vector inmatchcnamesV )
	{
		// The clone happens outside the try, so a null Vector throws here. The caller's Vector is
		// never changed, and names are added only to the copy.
		Vector cnamesV = (Vector)inmatchcnamesV.clone();
		
		try
		{
			if ( cnamesV == null ) { cnamesV = new Vector(1,1); }
			if ( coursesbyStcdHM.containsKey(statecodeS) )
			{
				Vector stcdnamesV = (Vector)coursesbyStcdHM.get(statecodeS);
				for ( int c = 0; c < stcdnamesV.size(); c++ )
				{
					if ( !cnamesV.contains(stcdnamesV.elementAt(c)) )
					{
						// Names already present are skipped, so adding the same code twice leaves
						// the result unchanged.
						cnamesV.addElement(stcdnamesV.elementAt(c));
					}
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return cnamesV;
	}

	private String buildTime()
	{
		String currtimeS = "";
		
		try
		{
			SimpleDateFormat hf = new SimpleDateFormat("HH:mm:ss:ms");
			currtimeS = hf.format(new Date());
			hf = null;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return currtimeS;
	}

	private String getNinesStatecode()
	{
		// buildAuditInfoForGrid's course query excludes this state code, so courses with it never
		// join an equivalence group.
		return "999999";
	}

	private String getGeneralaltcode()
	{
		// Every alternate check and the parent-request type tests compare against this code, so
		// changing it changes what counts as a general alternate everywhere in the class.
		return "GA";
	}
	
	//doubles single quotes so a value can be placed inside a quoted SQL literal
	private String escapeSql( String valS )
	{
		// Null becomes an empty string and each single quote is doubled, so "it's" becomes "it''s"
		// inside the quoted literal.
		if ( valS == null ) { return ""; }
		return valS.replace("'", "''");
	}
	
	//splits a comma separated list, removing quotes around each value
	private Vector splitListValues( String listS )
	{
		// Trace: "'101', '10''2', ,x" gives 101, 10'2 and x. Outer quotes are stripped, doubled
		// quotes are undone, blank entries are dropped, and unquoted values are kept as they are.
		// A null list gives an empty Vector.
		Vector valuesV = new Vector(1,1);
		if ( listS == null ) { return valuesV; }
		StringTokenizer stok = new StringTokenizer(listS, ",");
		while ( stok.hasMoreTokens() )
		{
			String valS = stok.nextToken().trim();
			if ( valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'") )
			{
				valS = valS.substring(1, valS.length() - 1).replace("''", "'").trim();
			}
			if ( !valS.equals("") )
			{
				valuesV.addElement(valS);
			}
		}
		return valuesV;
	}
	
	private String buildPlaceholders( int countI )
	{
		// Gives "?,?,?" for 3. Both callers ensure at least one value (the school list adds "" and
		// the year list always has the audited year), so an empty IN list never occurs.
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < countI; i++ )
		{
			sb.append(( i > 0 ) ? ",?" : "?");
		}
		return sb.toString();
	}

}
