/*
 * Builds district CSV extracts of student demographics, student schedules and a staff roster, and
 * writes them to a folder named in the district's web options. The constructor runs the whole job
 * at once through buildExportRecords. That method reads the options, works out the year, district
 * and school list, and then runs each enabled extract. Each extract fills a PamsData header plus
 * rows, and exportData turns it into a quoted CSV file. The ELL/other demographics are never
 * written on their own: they are only joined onto the demographics rows by combineStuRecords, and
 * only when both of those extracts are switched on.
 */
package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;
import TalveLio.stumaster.stRecruitList;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

//desc - version is:  09.26.16.1
public class EllevationExportCronLogic
{
	/**
	 * Constructing the object runs the export. Any exception is printed and swallowed, so a caller
	 * cannot tell from the constructor whether any file was written.
	 */
	public EllevationExportCronLogic(PCLDataLink indlink, String indistrictS, secAdd SA) throws Exception
	{
		try
		{
			System.out.println();
			System.out.println("IN EllevationExportCronLogic - version is:  09.26.16.1");
			System.out.println();

			// Every failure below ends in a printed stack trace, so one failing extract does not
			// stop the ones after it.
			buildExportRecords(indlink, indistrictS, SA);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Flags are set to defaults, then each may be overridden by a web option of the same or a
	 * related name. The options lookup needs the zero-padded district, so padding must happen
	 * before getWebOptionValues is called.
	 */
	private void buildExportRecords(PCLDataLink indlink, String indistrictS, secAdd SA) throws Exception
	{
		try
		{
			PCLDataLink dlink = indlink;

			// The digits of the database's current date become the suffix of every file name. If
			// the date cannot be read, the job still runs and writes names such as
			// "elv-student-data-.csv".
			String currdateS = getCurrDate(dlink);
			if(currdateS.equals(""))
				System.out.println("Could not generate the date for the file name for the Ellevation export cron");

			// These are the defaults when an option is absent: only the demographics file is
			// built, and all three active-only filters are on.
			boolean buildStuELLFileB = false;
			boolean buildStuDemoFileB = true;
			boolean buildStuSchedsFileB = false;
			boolean buildStaffRosterFileB = false;
			boolean activestusEllOthFilesBool = true;
			boolean activestusRecruitFileBool = true;
			boolean activestusscheduleFileBool = true;
			boolean removeleadingstBool = false;

			// If reading the year fails, yearS stays empty and the later queries bind an empty
			// year.
			String districtS = StringUtil.scrub(indistrictS);
			String yearS = "";

			try
			{			
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = StringUtil.scrub(gy.getDate());

				gy = null;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// District codes are left-padded with zeros to three characters, so "7" becomes "007"
			// and "42" becomes "042". An empty district is left empty.
			if(districtS.equals("") == false)
			{
				while(districtS.length() < 3)
					districtS = "0" + districtS;
			}

			// build/get needed info *****************************************

			String exporttopathS = "";

			// get the web options for this district ********************
			HashMap optsHM = getWebOptionValues(districtS, dlink);
			// A district with no rows in weboptions exports nothing. The same holds when
			// exportpath is missing or blank.
			if(optsHM == null)
				optsHM = new HashMap();
			if(optsHM.isEmpty())
				return;
			try
			{
				if(optsHM.containsKey("exportpath") == true)
					exporttopathS = StringUtil.scrub((String)optsHM.get("exportpath"));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The path is joined directly to the file name in exportData, so the option value must
			// end with its own separator.
			if(exporttopathS.equals(""))
				return;

			// Holds the column names to keep, taken from the comma-separated "exportfields" option
			// and trimmed. When it is empty, exportData writes every column. One list is applied
			// to all three files, so a header named in only one file filters only that file.
			Vector recruitElementsV = new Vector(1,1);

			try
			{
				if(optsHM.containsKey("exportfields") == true)
				{
					String exportfieldsS = StringUtil.scrub((String)optsHM.get("exportfields"));
					String fields[] = exportfieldsS.split(",");
					for(int f=0;f < fields.length;f++)
						recruitElementsV.add(fields[f].trim());
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			System.out.println("EllevationExportCronLogic ==> recruitElementsV size is:  " + recruitElementsV.size());

			// Boolean.parseBoolean returns true only for "true" in any letter case. Any other
			// text, including "Y" or "1", turns the flag off.
			try
			{
				if(optsHM.containsKey("activestusEllOthFiles") == true)
					activestusEllOthFilesBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("activestusEllOthFiles")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(optsHM.containsKey("activestusRecruitFile") == true)
					activestusRecruitFileBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("activestusRecruitFile")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(optsHM.containsKey("activestusscheduleFile") == true)
					activestusscheduleFileBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("activestusscheduleFile")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(optsHM.containsKey("buildStuELLFileB") == true)
					buildStuELLFileB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("buildStuELLFileB")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(optsHM.containsKey("buildStuDemoFileB") == true)
					buildStuDemoFileB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("buildStuDemoFileB")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				// When set, the "st" prefix is stripped from the demographics headers.
				// combineStuRecords then looks up its key columns by the shortened names.
				if(optsHM.containsKey("removeleadst") == true)
					removeleadingstBool = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("removeleadst")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(optsHM.containsKey("buildStuSchedsFileB") == true)
					buildStuSchedsFileB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("buildStuSchedsFileB")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(optsHM.containsKey("buildStaffRosterFileB") == true)
					buildStaffRosterFileB = Boolean.parseBoolean(StringUtil.scrub((String)optsHM.get("buildStaffRosterFileB")));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Passed to the recruit list as its special-code filter. It falls back to a fixed code
			// when the option is absent.
			String specialcodesS = "";
			try
			{
				if(optsHM.containsKey("specialcodes") == true)
					specialcodesS = StringUtil.scrub((String)optsHM.get("specialcodes"));
				else
					specialcodesS = getSpecCodes();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// The three file names share the date suffix. A second run on the same day overwrites
			// the earlier files, because FileWriter truncates.
			String studemofilenameS = "elv-student-data-" + currdateS + ".csv";
			String stuschedsfilenameS = "elv-student-schedules-data-" + currdateS + ".csv";
			String staffrosterfilenameS = "elv-staff-roster-data-" + currdateS + ".csv";
			// By default, the schools are every school with a sponsor row for the year and
			// district. The "processschlist" option replaces this list entirely rather than adding
			// to it.
			String schlistS = getSchoolsList(yearS, districtS, dlink);

			try
			{
				if(optsHM.containsKey("processschlist") == true)
					schlistS = StringUtil.scrub((String)optsHM.get("processschlist"));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// get the ELL/OTH info ******************************************
			HashMap ellothHM = new HashMap();
			try
			{
				// The ELL/other data goes into a map keyed by school^sidno^edate^ldate^lcode, so
				// the demographics rows can find their match later.
				if(buildStuELLFileB == true)
				{
					HashMap stuHM = new HashMap();
					stuHM.put("year", yearS);
					stuHM.put("district", districtS);
					stuHM.put("schoollist", schlistS);
					stuHM.put("activeonly", activestusEllOthFilesBool);
					ellothHM = getNonRecruiterDemographics(dlink, stuHM, SA);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			PamsData alldemoginfoPD = new PamsData();

			// get all the student demographic info ***************************
			try
			{
				// The demographics extract uses stRecruitList with a fixed parameter set. SSN,
				// PSN, remote and transfer columns are off, all 504 states are included, and every
				// student is shown.
				if(buildStuDemoFileB == true)
				{
					stRecruitList req = new stRecruitList();

					HashMap stuHM = new HashMap();
					stuHM.put("year", yearS);
					stuHM.put("district", districtS);
					stuHM.put("school", schlistS);
					stuHM.put("specCode", specialcodesS);
					stuHM.put("activeonly", activestusRecruitFileBool);
					stuHM.put("showSSN", false);
					stuHM.put("showPSN", false);
					stuHM.put("showRemote", false);
					stuHM.put("nr", false);
					stuHM.put("skipOpt", false);
					stuHM.put("order", "");
					stuHM.put("show", "ALL");
					stuHM.put("s504", "All");
					stuHM.put("showtrans", false);
					stuHM.put("sLEP", "''");

					PamsData expinfoPD = req.getList(dlink.getConnection(), stuHM, SA);
					req = null;

					// Merging happens only when the ELL data was also requested. Otherwise the
					// recruit list is written as returned, with the unwanted columns still in it,
					// because removeUnusedColumns runs only inside combineStuRecords.
					if(buildStuELLFileB == true)
						alldemoginfoPD = combineStuRecords(expinfoPD, ellothHM, SA, removeleadingstBool);
					else
						alldemoginfoPD = expinfoPD;
					exportData(alldemoginfoPD, exporttopathS, studemofilenameS, recruitElementsV);

					expinfoPD = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// get all the student schedule info *****************************
			try
			{
				// The schedule and staff extracts get the raw school list. Each one quotes it
				// itself before building SQL.
				if(buildStuSchedsFileB == true)
				{
					HashMap stuHM = new HashMap();
					stuHM.put("year", yearS);
					stuHM.put("district", districtS);
					stuHM.put("schoollist", schlistS);
					stuHM.put("activeonly", activestusscheduleFileBool);

					PamsData schedsPD = buildStuSchedsFile(dlink, stuHM, SA);
					exportData(schedsPD, exporttopathS, stuschedsfilenameS, recruitElementsV);
					schedsPD = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// get all the staff roster info *********************************
			try
			{
				if(buildStaffRosterFileB == true)
				{
					HashMap stuHM = new HashMap();
					stuHM.put("year", yearS);
					stuHM.put("district", districtS);
					stuHM.put("schoollist", schlistS);

					PamsData srosterPD = buildStaffRosterFile(dlink, stuHM, SA);
					exportData(srosterPD, exporttopathS, staffrosterfilenameS, recruitElementsV);
					srosterPD = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Appends the ELL/other columns to each demographics row. First the sensitive and helper
	 * columns are dropped. Next each row is brought to the header's width. Then the row's
	 * five-part key is looked up in ellothHM. A row with no match gets blank ELL/other cells, so
	 * every output row has the same width.
	 */
	private PamsData combineStuRecords(PamsData studemoPD, HashMap ellothHM, secAdd SA, boolean removeleadingstBool)
	{
		PamsData alldemoginfoPD = new PamsData();

		try
		{
			Vector studemoheadV = new Vector(1,1);
			try
			{
				// The column removal must happen before the header is cloned, so that header
				// positions and row positions agree.
				studemoPD = removeUnusedColumns(studemoPD, removeleadingstBool);
				studemoheadV = (Vector)studemoPD.get_HEADER().clone();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Only the first row's length is compared with the header. If the header has 20 names
			// and row 0 has 18 cells, addtorowI becomes 2 and every row is later padded with two
			// blanks. If row 0 has 22 cells, every row is cut to 20 here instead.
			int addtorowI = 0;

			try
			{
				Vector testrowV = new Vector(1,1);

				try
				{
					testrowV = (Vector)studemoPD.getRow(0).clone();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				int headcntI = studemoheadV.size();
				int rowelemcntI = testrowV.size();
				testrowV = null;

				int diffI = headcntI - rowelemcntI;
				if(diffI > 0)
					addtorowI = diffI;
				else if(diffI < 0)
				{
					try
					{
						for(int s=0;s < studemoPD.getRowCount();s++)
						{
							Vector tmpV = studemoPD.getRow(s);
							tmpV.setSize(headcntI);
							studemoPD.get_ROWS().setElementAt((Vector)tmpV.clone(), s);
							tmpV = null;
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// The ELL/other header is taken from whichever map entry the iterator gives first.
			// Every entry is built with the same header in getNonRecruiterDemographics, so any one
			// of them will do.
			Vector stuellothheadV = new Vector(1,1);

			if(ellothHM.isEmpty() == false)
			{
				Iterator ellothIT = ellothHM.keySet().iterator();
				if(ellothIT.hasNext() == true)
					stuellothheadV = ((PamsData)ellothHM.get(StringUtil.scrub(ellothIT.next().toString()))).get_HEADER();

				ellothIT = null;
			}

			String tmpheadsS = "";

			for(int s=0;s < stuellothheadV.size();s++)
			{
				if(tmpheadsS.equals("") == false)
					tmpheadsS = tmpheadsS + ",";
				tmpheadsS = tmpheadsS + StringUtil.scrub(stuellothheadV.elementAt(s).toString());
			}

			System.out.println("ELL/OTH headers:  " + tmpheadsS);

			// add the ellothheadV to the studemoheadV ***********
			studemoheadV.addAll((Vector)stuellothheadV.clone());

			// update the sturowV with the ELL/OTH info **********
			alldemoginfoPD.set_HEADER((Vector)studemoheadV.clone());

			// This blank filler has one cell per ELL/other column and is used for students with no
			// ELL/other entry.
			Vector defrestV = new Vector(1,1);
			defrestV.setSize(stuellothheadV.size());
			for(int d=0;d < defrestV.size();d++)
				defrestV.setElementAt("", d);

			Vector sturowdefV = new Vector(1,1);

			try
			{
				if(addtorowI > 0)
				{
					for(int a=0;a < addtorowI;a++)
						sturowdefV.addElement("");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			for(int d=0;d < studemoPD.getRowCount();d++)
			{
				// add in any missed columns to the row to match the header size
				Vector sturowV = (Vector)studemoPD.getRow(d).clone();
				try
				{
					if(sturowdefV.size() > 0)
						sturowV.addAll((Vector)sturowdefV.clone());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// The key columns are found by name in the header. The prefixed names are used
				// unless removeleadingstBool stripped "st", while "sidno" is looked up the same
				// way in both cases.
				String schnameS = "stschool";
				String edatenameS = "stedate";
				String ldatenameS = "stldate";
				String lcodenameS = "stlcode";

				if(removeleadingstBool == true)
				{
					schnameS = "school";
					edatenameS = "edate";
					ldatenameS = "ldate";
					lcodenameS = "lcode";
				}

				String stuschS = StringUtil.scrub(sturowV.elementAt(studemoheadV.indexOf(schnameS)).toString());
				String sidnoS = StringUtil.scrub(sturowV.elementAt(studemoheadV.indexOf("sidno")).toString());
				String edateS = StringUtil.scrub(sturowV.elementAt(studemoheadV.indexOf(edatenameS)).toString());
				String ldateS = StringUtil.scrub(sturowV.elementAt(studemoheadV.indexOf(ldatenameS)).toString());
				String lcodeS = StringUtil.scrub(sturowV.elementAt(studemoheadV.indexOf(lcodenameS)).toString());
				// The key must be built exactly as in getNonRecruiterDemographics, in the same
				// order with the same "^" separator and with scrubbed values. For example, school
				// "012", sidno "12345", empty dates and code "E" give "012^12345^^^E". Any
				// difference means no match, and the row gets blank ELL/other cells.
				String stukeyS = stuschS + "^" + sidnoS + "^" + edateS + "^" + ldateS + "^" + lcodeS;

				if(ellothHM.containsKey(stukeyS) == true)
					sturowV.addAll((Vector)((PamsData)ellothHM.get(stukeyS)).getRow(0).clone());
				else
					sturowV.addAll((Vector)defrestV.clone());

				alldemoginfoPD.addRow((Vector)sturowV.clone());

				sturowV = null;
			}

			// clean up
			studemoheadV = null;
			stuellothheadV = null;
			ellothHM = null;
			studemoPD = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(alldemoginfoPD);
	}

	/**
	 * Removes the listed columns from the header and from every row, and can strip a leading "st"
	 * from the remaining header names. The header Vector is changed in place, and the rows are
	 * replaced with edited copies.
	 */
	private PamsData removeUnusedColumns(PamsData studemoPD, boolean removeleadingstBool)
	{
		PamsData retstudemoPD = studemoPD;

		try
		{
			Vector demoheadV = retstudemoPD.get_HEADER();

			// These are the columns that are dropped. Any that are absent from the header are
			// skipped.
			String rheadersS[] = {"staddressaduuid", "stssn", "stmssn", "stfssn", "stgssn", "recnum"};
			Vector removelocsV = new Vector(1,1);

			// Each position is recorded after the earlier removals, so replaying them in order on
			// a row removes the same cells. For example, with header [a, stssn, b, recnum], stssn
			// is recorded as 1 and the header becomes [a, b, recnum]. Then recnum is recorded as
			// 2. A row [1, 2, 3, 4] loses index 1 and then index 2, leaving [1, 3].
			for(int h=0;h < rheadersS.length;h++)
			{
				if(demoheadV.contains(rheadersS[h].toString().trim()) == true)
				{
					removelocsV.addElement(demoheadV.indexOf(rheadersS[h].toString().trim()));
					demoheadV.removeElementAt(demoheadV.indexOf(rheadersS[h].toString().trim()));
				}
			}

			// Only the header names change here; the row values stay as they are. For example,
			// "stschool" becomes "school". A two-letter name "st" would become empty.
			if(removeleadingstBool == true)
			{
				for(int d=0;d < demoheadV.size();d++)
				{
					if(demoheadV.elementAt(d).toString().trim().startsWith("st") == true)
					{
						try
						{
							demoheadV.setElementAt(demoheadV.elementAt(d).toString().trim().substring(2), d);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}

			// now remove all the unwanted columns from the row

			for(int d=0;d < retstudemoPD.get_ROWS().size();d++)
			{
				Vector stuinfoV = retstudemoPD.getRow(d);

				for(int r=0;r < removelocsV.size();r++)
					stuinfoV.removeElementAt((Integer)removelocsV.elementAt(r));

				retstudemoPD.get_ROWS().setElementAt((Vector)stuinfoV.clone(), d);

				stuinfoV = null;
			}

			retstudemoPD.set_HEADER((Vector)demoheadV.clone());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(retstudemoPD);
	}

	/**
	 * Queries stu0001 for the ELL, contact and program data of each enrollment. It works out the
	 * homeless, 504, SPED, gifted and retained flags, and returns a map from
	 * school^sidno^edate^ldate^lcode to a one-row PamsData with the 17-column header below. On any
	 * failure it returns whatever entries were built so far.
	 */
	private HashMap getNonRecruiterDemographics(PCLDataLink dlink, HashMap paramsHM, secAdd SA)
	{
		boolean run504Bool = true;
		boolean fastrunBool = false;

		HashMap stusHM = new HashMap();

		try
		{
			Vector headV = new Vector(1,1);

			headV.addElement("Country Entry Date");
			headV.addElement("Country of Birth");
			headV.addElement("Citizenship");
			headV.addElement("English Prof");
			headV.addElement("LEP Year");
			headV.addElement("Fund");
			headV.addElement("Language");
			headV.addElement("Home Language");
			headV.addElement("Native Language");
			headV.addElement("Emergency Contact Name");
			headV.addElement("Emergency Contact Phone");
			headV.addElement("Emergency Contact Email");
			headV.addElement("Homeless");
			headV.addElement("504");
			headV.addElement("Gifted/Talented");
			headV.addElement("SPED");
			headV.addElement("Retained");

			String yearS = StringUtil.scrub((String)paramsHM.get("year"));
			String districtS = StringUtil.scrub((String)paramsHM.get("district"));
			String schlistS = StringUtil.scrub((String)paramsHM.get("schoollist"));

			try
			{
				if(schlistS.equals("") == false && schlistS.contains("'") == false)
					schlistS = StringUtil.formatCSV(schlistS);
			}
			catch(Exception e)
			{
				schlistS = "";
				e.printStackTrace();
			}

			// "activeonly" must be present as a Boolean. If it is missing, the cast fails, the
			// outer catch runs, and an empty map comes back.
			boolean activeonlyBool = ((Boolean)paramsHM.get("activeonly")).booleanValue();

			// The names are joined as last, suffix, first and middle with single spaces between
			// them. Empty parts leave double spaces, which noExtraSpaces later collapses. The
			// phone and email columns of the emergency, guardian, father and mother contacts feed
			// buildPhone and the contact fallback below.
			String selS = "select distinct stschool,stgrade,stsidno,stedate,stldate,stlcode,ststateid,stusentrydate,stbirthcountry,stcitzncountry,stenglishprof," +
				"'' as lepyear,stlepsource,stlanguagecode,sthomelangcode,stnativelangcode,stgender,stethnic,stsethnic," +
				"coalesce(case when stlname is null then '' else stlname end, '') || ' ' || coalesce(case when stsuffix is null then '' else stsuffix end, '') || ' ' || " +
				"coalesce (case when stfname is null then '' else stfname end) || ' ' || coalesce(case when stmidname is null then '' else stmidname end) as stuname, " +
				"sthphone,sthphone1," +
				"coalesce(case when stelname is null then '' else stelname end, '') || ' ' || coalesce(case when stesuffix is null then '' else stesuffix end, '') || ' ' || " +
				"coalesce (case when stefname is null then '' else stefname end) || ' ' || coalesce(case when stemidname is null then '' else stemidname end) as emergname, " +
				"stehomeph,stehomeph1,steworkph,steworkph1,stecellph,stecellph1," +
				"coalesce(case when stglname is null then '' else stglname end, '') || ' ' || coalesce(case when stgsuffix is null then '' else stgsuffix end, '') || ' ' || " +
				"coalesce (case when stgfname is null then '' else stgfname end) || ' ' || coalesce(case when stgmidname is null then '' else stgmidname end) as guardname, " +
				"stghomeph,stghomeph1,stgworkph,stgworkph1,stgcellph,stgcellph1," +
				"coalesce(case when stflname is null then '' else stflname end, '') || ' ' || coalesce(case when stfsuffix is null then '' else stfsuffix end, '') || ' ' || " +
				"coalesce (case when stffname is null then '' else stffname end) || ' ' || coalesce(case when stfmidname is null then '' else stfmidname end) as fathername, " +
				"stfhomeph,stfhomeph1,stfworkph,stfworkph1,stfcellph,stfcellph1," +
				"coalesce(case when stmlname is null then '' else stmlname end, '') || ' ' || coalesce(case when stmsuffix is null then '' else stmsuffix end, '') || ' ' || " +
				"coalesce (case when stmfname is null then '' else stmfname end) || ' ' || coalesce(case when stmmidname is null then '' else stmmidname end) as mothername, " +
				"stmhomeph,stmhomeph1,stmworkph,stmworkph1,stmcellph,stmcellph1,stgemail, stfemail, stmemail,stfcode from stu0001 ";

			// In active-only mode, an enrollment counts when it has started by, and has not ended
			// on or before, a reference date. That date is today, or the calendar start clstart if
			// today is earlier. So before school opens, students are judged as of the first day.
			if(activeonlyBool == true)
				selS = selS + "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";

			selS = selS + "where styear=? and stdistrict=? ";
			if(schlistS.equals("") == false)
				selS = selS + "and stschool in (" + schlistS + ") ";
			if(activeonlyBool == true)
				selS = selS + " and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))) ";
			// Ordering by school lets the per-school calendar work below run once for each school.
			selS = selS + "order by stschool,stgrade, stedate desc, stldate desc";

			PreparedStatement stuPS = dlink.prepareStatement(selS, false);
			stuPS.setString(1, yearS);
			stuPS.setString(2, districtS);
			ResultSet stuRS = stuPS.executeQuery();
			if(stuRS != null)
			{
				stuRS.beforeFirst();

				Vector defrowV = new Vector(1,1);
				defrowV.setSize(headV.size());
				for(int r=0;r < defrowV.size();r++)
					defrowV.setElementAt("", r);

				String lastschS = "";
				Date laststartD = null;
				Date lastendD = null;

				isSped isSpedstu = null;
				is504 isStu504 = null;
				isInCodeStore homelessCS = null;
				isInCodeStore migrantCS = null;

				Vector retaincodesV = readRetainedCodes(SA);

				Vector usedV = new Vector(1,1);

				HashMap langdescHM = getLanguages(SA);

				while(stuRS.next())
				{
					String stuschS = StringUtil.scrub(stuRS.getString("stschool"));
					String sidnoS = StringUtil.scrub(stuRS.getString("stsidno"));
					String edateS = StringUtil.scrub(stuRS.getString("stedate"));
					String ldateS = StringUtil.scrub(stuRS.getString("stldate"));
					String lcodeS = StringUtil.scrub(stuRS.getString("stlcode"));

					// In active-only mode, only the first row per student ID is kept, which is the
					// lowest school and grade, then the latest entry and leave dates. It is still
					// stored under its full five-part key, so any other enrollment of that student
					// in the demographics file finds no match and gets blanks.
					if(activeonlyBool == true)
					{
						if(usedV.contains(sidnoS) == true)
							continue;
						else
							usedV.addElement(sidnoS);
					}
					else
					{
						if(usedV.contains(stuschS + "^" + sidnoS + "^" + edateS + "^" + ldateS + "^" + lcodeS) == true)
							continue;
						else
							usedV.addElement(stuschS + "^" + sidnoS + "^" + edateS + "^" + ldateS + "^" + lcodeS);
					}

					String gdS = StringUtil.scrub(stuRS.getString("stgrade"));
					noExtraSpaces(StringUtil.scrub(stuRS.getString("stuname")));
					StringUtil.scrub(stuRS.getString("ststateid"));
					String usedateS = StringUtil.scrub(stuRS.getString("stusentrydate"));
					String birthcounS = StringUtil.scrub(stuRS.getString("stbirthcountry"));
					String citzncounS = StringUtil.scrub(stuRS.getString("stcitzncountry"));
					String engprofS = StringUtil.scrub(stuRS.getString("stenglishprof"));
					String lepyrS = StringUtil.scrub(stuRS.getString("lepyear"));
					String lepsourceS = StringUtil.scrub(stuRS.getString("stlepsource"));
					String langcdS = StringUtil.scrub(stuRS.getString("stlanguagecode"));
					String homelangcdS = StringUtil.scrub(stuRS.getString("sthomelangcode"));
					String natlandcdS = StringUtil.scrub(stuRS.getString("stnativelangcode"));
					StringUtil.scrub(stuRS.getString("stgender"));
					String primethnicS = StringUtil.scrub(stuRS.getString("stethnic"));
					String secondethnicS = StringUtil.scrub(stuRS.getString("stsethnic"));
					String ethnicS = "";

					// With the flags as set, this block runs whenever the school changes. The
					// helper objects are rebuilt only when the new school's calendar dates differ
					// from the previous school's.
					if(fastrunBool == false || run504Bool == true)
					{
						if(stuschS.equals(lastschS) == false)
						{
							try
							{
								HashMap calHM = new HashMap();

								try
								{
									PCLCalendarType10Record cal10 = new PCLCalendarType10Record(dlink.getConnection());
									calHM = cal10.getCalendarDates(yearS, districtS, stuschS);
									cal10 = null;
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}

								if(calHM == null)
									calHM = new HashMap();

								// The calendar map is keyed by year+district+school. Element 0 is
								// the session start and element 1 is the end, both as yyyy-MM-dd.
								// A blank date falls back to the current moment.
								if(calHM.containsKey(yearS + districtS + stuschS) == true)
								{
									Vector dV = (Vector)calHM.get(yearS + districtS + stuschS);
									if(dV == null)
										dV = new Vector(1,1);
									if(dV.size() > 0)
									{
										String startdateS = dV.elementAt(0).toString();
										startdateS = StringUtil.scrub(startdateS);
										String enddateS = dV.elementAt(1).toString();
										enddateS = StringUtil.scrub(enddateS);

										SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
										Date startD = new Date();
										if(startdateS.equals("") == false)
											startD = sdf.parse(startdateS);
										Date endD = new Date();
										if(enddateS.equals("") == false)
											endD = sdf.parse(enddateS);

										// When the calendar has no entry for a school, the
										// previous school's helpers stay in place. Its students
										// are then checked against those helpers.
										if(laststartD == null || lastendD == null || laststartD.equals(startD) == false || lastendD.equals(endD) == false)
										{
											// get the sped objects for this school in the current session period startD to endD *****
											if(fastrunBool == false)
											{
												try
												{
													isSpedstu = new isSped(startD, endD, dlink.getConnection());
												}
												catch(Exception e)
												{
													e.printStackTrace();
												}

												try
												{
													homelessCS = new isInCodeStore(startD, endD, dlink.getConnection(), districtS, "PROGRAMS", "'48','49','50','51'");
												}
												catch(Exception e)
												{
													e.printStackTrace();
												}

												try
												{
													migrantCS = new isInCodeStore(startD, endD, dlink.getConnection(), districtS, "PROGRAMS", "'21'");
												}
												catch(Exception e)
												{
													e.printStackTrace();
												}
											}

											// The 504 checker depends only on the session end
											// date, so it is rebuilt only when that date changes.
											if(run504Bool == true)
											{
												if(laststartD == null || lastendD.equals(endD) == false)
												{
													// create a is504 for this building with the session end date ************
													try
													{
														isStu504 = new is504(endD, dlink.getConnection(), districtS);
													}
													catch(Exception srec)
													{
														srec.printStackTrace();
													}
												}
											}
										}

										laststartD = startD;
										lastendD = endD;
									}
								}
								else
								{
									System.out.println("Ellevation cron --> no calendar records available for yearS: (" + yearS + "), " +
										"district: (" + districtS + "), and school: (" + stuschS +  ")");
								}

								calHM = null;
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}

					// This is updated on every row, so the calendar work above runs only when the
					// school changes.
					lastschS = stuschS;

					try
					{
						// The primary ethnicity is used, or the secondary one when the primary is
						// blank, cut to its first character. For example, "HW" becomes "H".
						ethnicS = primethnicS;
						if(ethnicS.equals(""))
							ethnicS = secondethnicS;
						if(ethnicS.length() > 1)
							ethnicS = ethnicS.substring(0, 1).trim();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					String emergnameS = noExtraSpaces(StringUtil.scrub(stuRS.getString("emergname")));
					String guardnameS = noExtraSpaces(StringUtil.scrub(stuRS.getString("guardname")));
					String fathernameS = noExtraSpaces(StringUtil.scrub(stuRS.getString("fathername")));
					String mothernameS = noExtraSpaces(StringUtil.scrub(stuRS.getString("mothername")));

					// The contact is the first non-blank name among the emergency contact,
					// guardian, father and mother. The email starts as the guardian's and switches
					// to the father's or mother's only when that parent is chosen. If the chosen
					// contact has no phone, the student's home phone is used.
					String emergcontnameS = emergnameS;
					String emergcontphoneS = "";
					String emergcontemailS = StringUtil.scrub(stuRS.getString("stgemail"));
					String defemergphoneS = formatPhone(StringUtil.scrub(stuRS.getString("sthphone")),StringUtil.scrub(stuRS.getString("sthphone1")));
					emergcontphoneS = buildPhone(stuRS, "e");

					if(emergcontnameS.equals(""))
					{
						emergcontnameS = guardnameS;
						emergcontphoneS = buildPhone(stuRS, "g");
					}
					if(emergcontnameS.equals(""))
					{
						emergcontnameS = fathernameS;
						emergcontphoneS = buildPhone(stuRS, "f");
						emergcontemailS = StringUtil.scrub(stuRS.getString("stfemail"));
					}
					if(emergcontnameS.equals(""))
					{
						emergcontnameS = mothernameS;
						emergcontphoneS = buildPhone(stuRS, "m");
						emergcontemailS = StringUtil.scrub(stuRS.getString("stmemail"));
					}

					if(emergcontphoneS.equals(""))
						emergcontphoneS = defemergphoneS;

					String isHomelessS = "N";
					String is504S = "N";
					String isGifttalS = "N";
					String isSpecS = "N";
					String isRetainedS = "N";

					// Every flag defaults to "N". A helper that could not be built, or a lookup
					// that throws, leaves it at "N".
					if(homelessCS != null)
					{
						try
						{
							if(homelessCS.isInCodeStore(sidnoS) == true)
								isHomelessS = "Y";
						}
						catch(Exception e)
						{
							isHomelessS = "N";
							e.printStackTrace();
						}
					}

					try
					{
						if(isStu504 != null)
						{
							if(isStu504.is504(sidnoS) == true)
								is504S = "Y";
						}
					}
					catch(Exception e)
					{
						is504S = "N";
						e.printStackTrace();
					}

					if(isSpedstu != null)
					{
						try
						{
							if(isSpedstu.isSpedStudent(sidnoS) == true)
								isSpecS = "Y";
						}
						catch(Exception e)
						{
							isSpecS = "N";
							e.printStackTrace();
						}

						try
						{
							if(isSpedstu.isGiftedTalented(sidnoS) == true)
								isGifttalS = "Y";
						}
						catch(Exception e)
						{
							isGifttalS = "N";
							e.printStackTrace();
						}
					}

					// Retention is matched against the fail codes read from the manual. District
					// "393" gets the year and grade instead of "Y", so year "1617" and grade "05"
					// give "1617 05".
					String isretainedS = "N";

					try
					{
						String fcodeS = StringUtil.scrub(stuRS.getString("stfcode"));
						if(retaincodesV.contains(fcodeS) == true)
						{
							if(districtS.equals("393") == true)
								isretainedS = yearS + " " + gdS;
							else
								isretainedS = "Y";
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					String langdescS = "";
					String homelangdescS = "";
					String nativelangdescS = "";

					try
					{
						langdescS = getLangdescs(langcdS, langdescHM);
						homelangdescS = getLangdescs(homelangcdS, langdescHM);
						nativelangdescS = getLangdescs(natlandcdS, langdescHM);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					// Cells are placed by header name on a copy of an all-blank row, so reordering
					// headV does not move values into the wrong column.
					Vector rowV = (Vector)defrowV.clone();

					rowV.setElementAt(usedateS, headV.indexOf("Country Entry Date"));
					rowV.setElementAt(birthcounS, headV.indexOf("Country of Birth"));
					rowV.setElementAt(citzncounS, headV.indexOf("Citizenship"));
					rowV.setElementAt(engprofS, headV.indexOf("English Prof"));
					rowV.setElementAt(lepyrS, headV.indexOf("LEP Year"));
					rowV.setElementAt(lepsourceS, headV.indexOf("Fund"));
					rowV.setElementAt(langdescS, headV.indexOf("Language"));
					rowV.setElementAt(homelangdescS, headV.indexOf("Home Language"));
					rowV.setElementAt(nativelangdescS, headV.indexOf("Native Language"));
					rowV.setElementAt(emergcontnameS, headV.indexOf("Emergency Contact Name"));
					rowV.setElementAt(emergcontphoneS, headV.indexOf("Emergency Contact Phone"));
					rowV.setElementAt(emergcontemailS, headV.indexOf("Emergency Contact Email"));
					rowV.setElementAt(isHomelessS, headV.indexOf("Homeless"));
					rowV.setElementAt(is504S, headV.indexOf("504"));
					rowV.setElementAt(isGifttalS, headV.indexOf("Gifted/Talented"));
					rowV.setElementAt(isSpecS, headV.indexOf("SPED"));
					rowV.setElementAt(isretainedS, headV.indexOf("Retained"));

					PamsData studemoPD = new PamsData();
					studemoPD.set_HEADER((Vector)headV.clone());
					studemoPD.addRow((Vector)rowV.clone());
					stusHM.put(stuschS + "^" + sidnoS + "^" + edateS + "^" + ldateS + "^" + lcodeS, studemoPD);

					rowV = null;
				}

				// clean up
				defrowV = null;
			}

			try
			{
				if(stuRS != null)
				{
					stuRS.close();
					stuRS = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if(stuPS != null)
				{
					stuPS.close();
					stuPS = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(stusHM);
	}

	/**
	 * Turns a language code into its description through the manual's language map. An empty code,
	 * an unknown code or an empty description all give "English".
	 */
	private String getLangdescs(String langcdS, HashMap langdescHM)
	{
		String stulanguageS = "English";

		try
		{
			langcdS = (langcdS == null ? "" : langcdS.trim());
			if(langcdS.equals("") == false)
			{
				if(langdescHM.containsKey(langcdS) == true)
					stulanguageS = (String)langdescHM.get(langcdS);
			}
			if(stulanguageS.equals("") == true)
				stulanguageS = "English";
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(stulanguageS);
	}

	/**
	 * Builds one schedule row per student section from schedprd joined to stu0001 by school and
	 * student ID, using the 11 columns below. It returns the header alone if the query fails.
	 */
	private PamsData buildStuSchedsFile(PCLDataLink dlink, HashMap paramsHM, secAdd SA)
	{
		PamsData schedPD = new PamsData();

		try
		{
			Vector headV = new Vector(1,1);

			headV.addElement("Sch");
			headV.addElement("Section");
			headV.addElement("Teacher ID");
			headV.addElement("Teacher");
			headV.addElement("Course");
			headV.addElement("Gd");
			headV.addElement("Cp");
			headV.addElement("Gp");
			headV.addElement("Room");
			headV.addElement("Sidno");
			headV.addElement("StuName");

			schedPD.set_HEADER((Vector)headV.clone());

			String yearS = StringUtil.scrub((String)paramsHM.get("year"));
			String districtS = StringUtil.scrub((String)paramsHM.get("district"));
			String schlistS = StringUtil.scrub((String)paramsHM.get("schoollist"));

			try
			{
				if(schlistS.equals("") == false && schlistS.contains("'") == false)
					schlistS = StringUtil.formatCSV(schlistS);
			}
			catch(Exception e)
			{
				schlistS = "";
				e.printStackTrace();
			}

			boolean activeonlyBool = ((Boolean)paramsHM.get("activeonly")).booleanValue();

			// The student name is built like the demographics names but with each part trimmed.
			String selS = "select distinct scschool,scsec,scstaffnum,sctea,sccor,scgrade,scclsprd,scgrdprd,scclsrm,scsidno," +
				"coalesce(case when stlname is null then '' else trim(stlname) end, '') || ' ' || coalesce(case when stsuffix is null then '' else trim(stsuffix) end, '') || ' ' || " +
				"coalesce (case when stfname is null then '' else trim(stfname) end) || ' ' || coalesce(case when stmidname is null then '' else trim(stmidname) end) as stuname, " +
				"stedate,stldate,stlcode from schedprd,stu0001 ";

			if(activeonlyBool == true)
				selS = selS + "join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' ";

			selS = selS + "where scyear=? and scdistrict=? ";
			if(schlistS.equals("") == false)
				selS = selS + "and scschool in (" + schlistS + ") ";
			// There are four placeholders, bound in order as year, district, year, district. Rows
			// whose section is null or blank are skipped.
			selS = selS + "and (scsec is not null and trim(scsec)<>'') and styear=? and stdistrict=? and stschool=scschool and stsidno=scsidno ";
			if(activeonlyBool == true)
				selS = selS + " and ((stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))) ";
			selS = selS + "order by scsidno, stedate desc, stldate desc";

			PreparedStatement stuPS = dlink.prepareStatement(selS, false);
			stuPS.setString(1, yearS);
			stuPS.setString(2, districtS);
			stuPS.setString(3, yearS);
			stuPS.setString(4, districtS);
			ResultSet schedRS = stuPS.executeQuery();
			if(schedRS != null)
			{
				schedRS.beforeFirst();

				Vector defrowV = new Vector(1,1);
				defrowV.setSize(headV.size());
				for(int r=0;r < defrowV.size();r++)
					defrowV.setElementAt("", r);

				Vector usedV = new Vector(1,1);

				while(schedRS.next())
				{
					String stuschS = StringUtil.scrub(schedRS.getString("scschool"));
					String sidnoS = StringUtil.scrub(schedRS.getString("scsidno"));
					String sectionS = StringUtil.scrub(schedRS.getString("scsec"));
					String gpS = StringUtil.scrub(schedRS.getString("scgrdprd"));
					String edateS = StringUtil.scrub(schedRS.getString("stedate"));
					String ldateS = StringUtil.scrub(schedRS.getString("stldate"));
					String lcodeS = StringUtil.scrub(schedRS.getString("stlcode"));

					if(activeonlyBool == true)
					{
						// one row per section of each active student, whatever the enrollment record
						if(usedV.contains(stuschS + "^" + sectionS + "^" + gpS + "^" + sidnoS) == true)
							continue;
						else
							usedV.addElement(stuschS + "^" + sectionS + "^" + gpS + "^" + sidnoS);
					}
					else
					{
						// Without active-only, the same section can appear once for each
						// enrollment record of the student.
						if(usedV.contains(stuschS + "^" + sectionS + "^" + gpS + "^" + sidnoS + "^" + edateS + "^" + ldateS + "^" + lcodeS) == true)
							continue;
						else
							usedV.addElement(stuschS + "^" + sectionS + "^" + gpS + "^" + sidnoS + "^" + edateS + "^" + ldateS + "^" + lcodeS);
					}

					String teaidS = StringUtil.scrub(schedRS.getString("scstaffnum"));
					String teanameS = noExtraSpaces(StringUtil.scrub(schedRS.getString("sctea")));
					String courseS = StringUtil.scrub(schedRS.getString("sccor"));
					String gdS = StringUtil.scrub(schedRS.getString("scgrade"));
					String cpS = StringUtil.scrub(schedRS.getString("scclsprd"));
					String roomS = StringUtil.scrub(schedRS.getString("scclsrm"));
					String stunameS = noExtraSpaces(StringUtil.scrub(schedRS.getString("stuname")));

					Vector rowV = (Vector)defrowV.clone();

					rowV.setElementAt(stuschS, headV.indexOf("Sch"));
					rowV.setElementAt(sectionS, headV.indexOf("Section"));
					rowV.setElementAt(teaidS, headV.indexOf("Teacher ID"));
					rowV.setElementAt(teanameS, headV.indexOf("Teacher"));
					rowV.setElementAt(courseS, headV.indexOf("Course"));
					rowV.setElementAt(gdS, headV.indexOf("Gd"));
					rowV.setElementAt(cpS, headV.indexOf("Cp"));
					rowV.setElementAt(gpS, headV.indexOf("Gp"));
					rowV.setElementAt(roomS, headV.indexOf("Room"));
					rowV.setElementAt(sidnoS, headV.indexOf("Sidno"));
					rowV.setElementAt(stunameS, headV.indexOf("StuName"));

					schedPD.addRow((Vector)rowV.clone());

					rowV = null;
				}

				// clean up
				usedV = null;
				defrowV = null;
			}

			// clean up
			headV = null;

			try
			{
				if(schedRS != null)
				{
					schedRS.close();
					schedRS = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if(stuPS != null)
				{
					stuPS.close();
					stuPS = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(schedPD);
	}
	
	/**
	 * Lists staff for the district from personalinfo and pesitpos for the current and previous
	 * contract years. Rows are limited to flagged sites whose code begins with the district and to
	 * staff with no past leave date, and each staff ID is kept once per school.
	 */
	private PamsData buildStaffRosterFile(PCLDataLink dlink, HashMap paramsHM, secAdd SA)
	{
		PamsData staffPD = new PamsData();

		try
		{
			Vector headV = new Vector(1,1);

			headV.addElement("Last Name");
			headV.addElement("First Name");
			headV.addElement("Middle Name");
			headV.addElement("Staff ID No.");
			headV.addElement("School");
			headV.addElement("Email");
			headV.addElement("Role");

			staffPD.set_HEADER((Vector)headV.clone());

			StringUtil.scrub((String)paramsHM.get("year"));
			String districtS = StringUtil.scrub((String)paramsHM.get("district"));
			String schlistS = StringUtil.scrub((String)paramsHM.get("schoollist"));

			try
			{
				if(schlistS.equals("") == false && schlistS.contains("'") == false)
					schlistS = StringUtil.formatCSV(schlistS);
			}
			catch(Exception e)
			{
				schlistS = "";
				e.printStackTrace();
			}

			String contractyrS = "";
			String prevcontractyrS = "";

			// get the current school year ***************************

			contractyrS = getCurrentYearInfo(dlink);
			if(contractyrS.equals("") == true)
			{
				System.out.println();
				System.out.println("UNABLE TO GET THE CURRENT YEAR FOR THE ELLEVATION EXPORT CRON");
				System.out.println();
			}

			// For a year value such as "1718", getCurrentYearInfo gives "2017", so the years
			// queried are "2016" and "2017". A blank year fails to parse, and the query then
			// matches empty year strings.
			try
			{
				prevcontractyrS = String.valueOf(Integer.parseInt(contractyrS) - 1);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// The site code is the district prefix followed by the school. With district "007" and
			// site "007012", the school is "012". The email is the first of the three address
			// slots marked type '02' that is not blank.
			String selS = "select distinct pelastname,pefirstname,pemiddlename,pesid,substring(site,length(?)+1) as school,obj,func,begindate,enddate," +
				"case when peemailtype1='02' and (peemail1 is not null and peemail1<>'') " + 
				"then btrim(peemail1) when peemailtype2='02' and (peemail2 is not null and peemail2<>'') " + 
				"then btrim(peemail2) when peemailtype3='02' and (peemail3 is not null and peemail3<>'')  " + 
				"then btrim(peemail3) end as peemail " + 
				"from personalinfo,pesitpos " + 
				"where pedistrict=? " + 
				"and ref=personalinfo.recnum and schoolyr in ('" + prevcontractyrS + "','" + contractyrS + "' )  " + 
				"and substring(site,1,length(?))=? and siteflag='Y' " + 
				"and (peleavedate is null or peleavedate>current_date) ";

			if(schlistS.equals("") == false)
				selS = selS + "and substring(site,length(?)+1) in (" + schlistS + ") ";
			selS = selS + "order by pesid,begindate desc,enddate desc";

			// Every placeholder takes the district. The fifth exists only when a school list was
			// appended, so this binding must stay in step with the SQL built above.
			PreparedStatement staffPS = dlink.prepareStatement(selS, false);
			staffPS.setString(1, districtS);
			staffPS.setString(2, districtS);
			staffPS.setString(3, districtS);
			staffPS.setString(4, districtS);
			if(schlistS.equals("") == false)
				staffPS.setString(5, districtS);

			ResultSet staffRS = staffPS.executeQuery();
			if(staffRS != null)
			{
				staffRS.beforeFirst();

				Vector defrowV = new Vector(1,1);
				defrowV.setSize(headV.size());
				for(int r=0;r < defrowV.size();r++)
					defrowV.setElementAt("", r);

				Vector usedV = new Vector(1,1);

				HashMap objdescHM = new HashMap();

				try
				{
					manReader mr = new manReader();
					objdescHM = mr.getHashMap("pep_object_desc");
					mr = null;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// Rows come ordered by staff ID and then the latest begin date, so the first row
				// seen for each school and ID is the most recent assignment, and its object code
				// sets the role.
				while(staffRS.next())
				{
					String idS = StringUtil.scrub(staffRS.getString("pesid"));
					String schS = StringUtil.scrub(staffRS.getString("school"));
					if(usedV.contains(schS + "^" + idS) == true)
						continue;
					else
						usedV.addElement(schS + "^" + idS);
					String lnameS = StringUtil.scrub(staffRS.getString("pelastname"));
					String fnameS = StringUtil.scrub(staffRS.getString("pefirstname"));
					String mnameS = StringUtil.scrub(staffRS.getString("pemiddlename"));
					String emailS = StringUtil.scrub(staffRS.getString("peemail"));

					// The role is the manual's description for the object code, or "Unknown" when
					// there is none.
					String roleS = "";
					try
					{
						String objectS = StringUtil.scrub(staffRS.getString("obj"));
						if(objdescHM.containsKey(objectS) == true)
							roleS = (String)objdescHM.get(objectS);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

					if(roleS.equals("") == true)
						roleS = "Unknown";

					Vector rowV = (Vector)defrowV.clone();

					rowV.setElementAt(lnameS, headV.indexOf("Last Name"));
					rowV.setElementAt(fnameS, headV.indexOf("First Name"));
					rowV.setElementAt(mnameS, headV.indexOf("Middle Name"));
					rowV.setElementAt(idS, headV.indexOf("Staff ID No."));
					rowV.setElementAt(schS, headV.indexOf("School"));
					rowV.setElementAt(emailS, headV.indexOf("Email"));
					rowV.setElementAt(roleS, headV.indexOf("Role"));

					staffPD.addRow((Vector)rowV.clone());

					rowV = null;
				}

				// clean up
				usedV = null;
				defrowV = null;
			}

			// clean up
			headV = null;

			try
			{
				if(staffRS != null)
				{
					staffRS.close();
					staffRS = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				if(staffPS != null)
				{
					staffPS.close();
					staffPS = null;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(staffPD);
    }

	/**
	 * Makes a four-digit year from the first two characters of the current-year value, so "1718"
	 * gives "2017". Any failure leaves the result empty.
	 */
	private String getCurrentYearInfo(PCLDataLink dlink) throws Exception
	{
		String centuryyrS = "";

		try
		{
			String curryrS = "";

			try
			{						
				getCurrYear gy = new getCurrYear(dlink.getConnection());
				curryrS = StringUtil.scrub(gy.getDate());
				gy = null;
			}
			catch(Exception getyr)
			{
				getyr.printStackTrace();
			}

			try
			{
				centuryyrS = "20" + curryrS.substring(0,2);
			}
			catch(Exception getcentyr)
			{
				getcentyr.printStackTrace();
			}
			centuryyrS = centuryyrS.trim();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(centuryyrS);
	}

	/**
	 * Reads the manual's "fail_code" list. Each line is a code followed by a description, split on
	 * spaces, and only the codes whose second word is exactly "Retained" are kept.
	 */
	private Vector readRetainedCodes(secAdd SA)
	{
		Vector rV = new Vector(1,1);

		try
		{
			manReader mr = new manReader();
			Vector codesV = mr.getVector("fail_code");
			if(codesV == null)
				codesV = new Vector(1,1);
			if(codesV.isEmpty() == false)
			{
				StringTokenizer stok = null;
				String lineS = "";
				String codeS = "";
				String descS = "";

				for(int c=0;c < codesV.size();c++)
				{
					lineS = codesV.elementAt(c).toString();
					if(lineS == null)
						lineS = "";
					lineS = lineS.trim();
					if(lineS.equals("") == false)
					{
						// A non-blank line with only one word makes nextToken throw. Reading then
						// stops at the outer catch, and the method returns the codes gathered so
						// far.
						stok = new StringTokenizer(lineS, " ");
						codeS = stok.nextToken();
						descS = stok.nextToken();
						descS = StringUtil.scrub(descS);
						
						if(descS.equals("Retained") == true)
						{
							codeS = StringUtil.scrub(codeS);
							if(codeS.equals("") == false)
								rV.addElement(codeS);
						}
					}
				}

				// clean up
				lineS = null;
				codeS = null;
				descS = null;
			}

			// clean up
			mr = null;
			codesV = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(SA != null)
				miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.readRetainedCodes", e.getMessage() + "  " + "Problem reading the retention codes from the Manual ", e.getStackTrace());
		}

		if(rV == null)
			rV = new Vector(1,1);

		return(rV);
	}

	/**
	 * Tries the work, home and cell numbers of one contact, in that order, and returns the first
	 * non-blank one. The type letter selects the columns, so "g" reads stgworkph and stgworkph1
	 * first.
	 */
	private String buildPhone(ResultSet stuRS, String phonetypeS)
	{
		String phoneS = "";
		try
		{
			phoneS = formatPhone(StringUtil.scrub(stuRS.getString("st" + phonetypeS + "workph")), StringUtil.scrub(stuRS.getString("st" + phonetypeS + "workph1")));
			if(phoneS.equals(""))
				phoneS = formatPhone(StringUtil.scrub(stuRS.getString("st" + phonetypeS + "homeph")), StringUtil.scrub(stuRS.getString("st" + phonetypeS + "homeph1")));
			if(phoneS.equals(""))
				phoneS = formatPhone(StringUtil.scrub(stuRS.getString("st" + phonetypeS + "cellph")), StringUtil.scrub(stuRS.getString("st" + phonetypeS + "cellph1")));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(phoneS);
	}

	/**
	 * Joins the area code and number, then strips dashes and parentheses. For example, "(555)" and
	 * "123-4567" give "5551234567". Spaces and other characters are left in.
	 */
	private String formatPhone(String area, String value)
	{
		String phoneS = "";
		try
		{
			area = StringUtil.scrub(area);
			value = StringUtil.scrub(value);

			phoneS = area + value;
			phoneS = phoneS.replaceAll("-", "");
			if(phoneS.contains("(") == true)
			{
				while(phoneS.contains("(") == true)
				{
					try
					{
						phoneS = phoneS.substring(0, phoneS.indexOf("(")) + phoneS.substring(phoneS.indexOf("(") + 1);
					}
					catch(Exception formph)
					{
						formph.printStackTrace();
					}
				}
			}
			if(phoneS.contains(")") == true)
			{
				while(phoneS.contains(")") == true)
				{
					try
					{
						phoneS = phoneS.substring(0, phoneS.indexOf(")")) + phoneS.substring(phoneS.indexOf(")") + 1);
					}
					catch(Exception formph)
					{
						formph.printStackTrace();
					}
				}
			}
			if(phoneS.contains("-") == true)
				phoneS = phoneS.replaceAll("-", "");
			phoneS = StringUtil.scrub(phoneS);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(phoneS);
	}

	/**
	 * The manual's language map, keyed by language code, is read once per run and used by
	 * getLangdescs.
	 */
	private HashMap getLanguages(secAdd SA)
	{
		HashMap countryHM = new HashMap();

		try
		{
			manReader mread = new manReader(SA);
			countryHM = mread.getHashMap("language");
			mread = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(countryHM);
	}

	/**
	 * Returns the mapped description, or the code itself when the map has no entry for it.
	 */
	private String convertLanguageCode(String countrycodeS, HashMap countrysHM)
	{
		String countryS = countrycodeS;

		try
		{
			if(countrysHM.containsKey(countrycodeS) == true)
				countryS = StringUtil.scrub((String)countrysHM.get(countrycodeS));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(countryS);
	}

	/**
	 * Writes a PamsData as CSV. The first line holds the header names; after it comes one line per
	 * row, with every value wrapped in double quotes. Only the columns named in recruitElementsV
	 * are kept, or all of them when it is empty. A null PamsData writes nothing.
	 */
	private void exportData(PamsData stuinfoPD, String exporttopathS, String filenameS, Vector recruitElementsV)
	{
		try
		{
			System.out.println("ELLEVATION OUTFILE:  (" + exporttopathS + filenameS + ")");

			// export the records in stuinfoPD
			if(stuinfoPD != null)
			{
				stuinfoPD.beforeFirst();

				// FileWriter creates or truncates the file itself, so the later createNewFile call
				// only confirms that a regular file exists at the path.
				FileWriter myFile = new FileWriter(exporttopathS + filenameS);
				File outPut = new File(exporttopathS + filenameS);
				outPut.createNewFile();
				if(outPut.isFile() == false)
				{
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE ELLEVATION DATA, UNABLE TO CREATE OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exporttopathS + filenameS);
					System.out.println("**************************************************");
					return;
				}

				// write the header record **************************************************
				PrintWriter pw;
				try
				{
					pw = new PrintWriter(myFile);
				}
				catch(Exception printWREx)
				{
					System.out.println("**************************************************");
					System.out.println("UNABLE TO EXPORT THE ELLEVATION DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + exporttopathS + filenameS);
					System.out.println("**************************************************");
					return;
				}

				try
				{
					// The initial capacity is one less than the column count; the buffer grows as
					// needed. A comma is put before every value except the first one written, so
					// filtered-out columns leave no empty fields.
					StringBuffer outS = new StringBuffer(stuinfoPD.getHeaderCount()-1);

					for(int n = 0; n < stuinfoPD.getHeaderCount(); n++)
					{
						try
						{
							String headS = StringUtil.scrub(stuinfoPD.get_HEADER().elementAt(n).toString());

							if(recruitElementsV.isEmpty() == true || recruitElementsV.contains(headS) == true)
							{
								headS = "\"" + headS + "\"";  //Quotes for "Text" - string

								if (outS.length() > 0)
									headS = "," + headS;

								outS.append(headS);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}

					pw.println(outS);
					outS = null;
				}
				catch(Exception e)
				{
					System.out.println("Problem building the Ellevation header record");
					e.printStackTrace();
				}

				// write the detail records *************************************************
				try
				{
					while(stuinfoPD.next())
					{
						StringBuffer outS = new StringBuffer(stuinfoPD.getHeaderCount()-1);

						for(int n = 0; n < stuinfoPD.getHeaderCount(); n++)
						{
							String headS = StringUtil.scrub(stuinfoPD.get_HEADER().elementAt(n).toString());

							if(recruitElementsV.isEmpty() == true || recruitElementsV.contains(headS) == true)
							{
								// Commas and quotes inside a value are replaced with spaces, so
								// the quoting never breaks. A value that reads as the text "null"
								// is written as empty.
								String valS = removeInvalidCharsFixLen(StringUtil.scrub(stuinfoPD.getCell(n, stuinfoPD.getCurrentRow())), -1);

								if(valS.equals("null") == true)
									valS = "";

								valS = "\"" + valS + "\"";  //Quotes for "Text" - string

								if(outS.length() > 0)
									valS = "," + valS;

								outS.append(valS);
							}
						}

						pw.println(outS);

						outS = null;
					}
				}
				catch(Exception e)
				{
					System.out.println("Problem building the Ellevation data records");
					e.printStackTrace();
				}

				try
				{
					pw.flush();
					pw.close();
					pw = null;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					myFile.close();
					myFile = null;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// clean up
				outPut = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads every parameter-and-value pair of the "ellevationexport" application for one district.
	 * A parameter that appears with more than one value keeps the last one read.
	 */
	private HashMap getWebOptionValues(String indistS, PCLDataLink dlink)
	{
		HashMap iHM = new HashMap();

		try
		{
			String selS = "SELECT DISTINCT woparameter, wovalue FROM weboptions WHERE woapplication = 'ellevationexport' AND wodistrict = ?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);

			ResultSet sRS = sPS.executeQuery();
			if(sRS != null)
			{
				sRS.beforeFirst();
				while(sRS.next())
				{
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(iHM);
	}

	/**
	 * Makes a value safe to put inside a quoted CSV field by turning each comma and double quote
	 * into a space. For example, Smith, "Jr" becomes "Smith   Jr ". The length argument is not
	 * applied.
	 */
	public String removeInvalidCharsFixLen(String valueS, int maxlenI) throws Exception
	{
		String retS = "";

		try
		{
			retS = StringUtil.scrub(valueS);
			if(retS.equals("") == true)
				return("");

			try
			{
				if(retS.contains(",") == true)
					retS = retS.replaceAll(",", " ");				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				if(retS.contains("\"") == true)
					retS = retS.replaceAll("\"", " ");				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(retS);
	}

	/**
	 * Trims the value and collapses any run of spaces to one, so "Doe  Jr  John" becomes "Doe Jr
	 * John". Null gives "".
	 */
	private String noExtraSpaces(String invalS)
	{
		String newvalS = invalS;

		try
		{
			newvalS = newvalS == null ? "" : newvalS.trim();
			while(newvalS.contains("  ") == true)
				newvalS = newvalS.replaceAll("  ", " ");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(newvalS);
	}

	/**
	 * Returns the text with every semicolon removed. A null input is caught and returned as null.
	 */
	private String parseException(String inexceptionS)
	{
		String exceptionS = inexceptionS;

		try
		{
			exceptionS = exceptionS.replaceAll(";", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(exceptionS);
	}

	/**
	 * Takes the database's current date rather than the JVM clock. The dashes are removed so the
	 * digits can go straight into a file name.
	 */
	private String getCurrDate(PCLDataLink dlink)
	{
		String dateS = "";

		try
		{
			ResultSet cRS = dlink.executeQuery("select current_date as cdate");
			if(cRS != null && cRS.first() == true)
			{
				dateS = StringUtil.scrub(cRS.getString("cdate"));
				dateS = dateS.replaceAll("-", "");
			}
			if(cRS != null)
			{
				cRS.close();
				cRS = null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(dateS);
	}

	/**
	 * Returns the sponsor schools for the year and district as one comma-separated string,
	 * skipping blank codes. Callers quote it before putting it in an IN clause.
	 */
	private String getSchoolsList(String yearS, String districtS, PCLDataLink dlink)
	{
		String schlistS = "";

		try
		{
			PreparedStatement sPS = dlink.prepareStatement("select distinct spschool from sponsor where spyear=? and spdistrict=?", false);
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS != null)
			{
				sRS.beforeFirst();
				while(sRS.next())
				{
					String schS = StringUtil.scrub(sRS.getString("spschool"));
					if(schS.equals("") == false)
					{
						if(schlistS.equals("") == false)
							schlistS = schlistS + ",";
						schlistS = schlistS + schS;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return(schlistS);
	}

	/**
	 * This fixed code is used as the special-code filter when the "specialcodes" option is absent.
	 */
	private String getSpecCodes()
	{
		String specS = "UA1";

		return(specS);
	}
}
