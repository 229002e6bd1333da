/*
 * Drives a school-nurse consultation grid. A dispatcher reads which keys are present in the
 * request map and hands the request to a roster loader, a batch saver or a single-record delete.
 * The loader left-joins students to consultations and returns a PamsData. Its header and each of
 * its rows must list columns in the same order, because the saver reads that grid back by column
 * name. Saving and deleting both finish by calling the loader again with the same map, so the
 * caller gets either a refreshed roster or a one-row failure table. Every statement is assembled
 * as a string and run through a PCLDataLink wrapping the caller's connection.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heConsultationLoaderLogic {

	
	/**
	 * Entry point: picks one action from the keys in param and returns that action's PamsData
	 * unchanged.
	 */
	public static PamsData heConsultationLoader(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		// Keys are tested in this order, and only the first one present runs. Both saveTable and
		// SaveRec go to the batch saver. A map holding none of the four keys returns an empty
		// PamsData.
		if(param.containsKey("loadTable")) {
			pd = getStudents(con, param, sa);
			
		}else if(param.containsKey("saveTable")) {
			pd = saveConsultations(con, param, sa);
			
		}else if(param.containsKey("SaveRec")) {
			pd = saveConsultations(con, param, sa);
			
		}else if(param.containsKey("DeleteRec")) {
			pd = deleteConsultation(con, param, sa);
			
		}
		return pd;
	}
	

	/**
	 * Builds the roster grid: one row per student and matching consultation, limited by year,
	 * district, school, grade, enrollment date and roster type, with request defaults laid over
	 * the stored consultation values.
	 */
	public static PamsData getStudents(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		// The column order set here is the contract for the row vectors built in the loop below. A
		// column added or moved here must be added or moved at the same place in rowV, or every
		// later value shifts under the wrong header.
		Vector headerV = new Vector();
		headerV.add("delete");
		headerV.add("stschool");
		headerV.add("stsidno");
		headerV.add("stlname");
		headerV.add("stfname");
		headerV.add("stmidname");
		headerV.add("sthomeroom");
		headerV.add("stgrade");
		headerV.add("coscreendate");
		headerV.add("cotime");
		headerV.add("cotimeout");
		headerV.add("counit");
		headerV.add("colateentry");
		headerV.add("cocptcode");
		headerV.add("cocptcodedesc");
		headerV.add("codxcode");
		headerV.add("codxcodedesc");
		headerV.add("coreason");
		headerV.add("coaction");
		headerV.add("coheight");
		headerV.add("coweight");
		headerV.add("cobmi");
		headerV.add("cobpsystolic");
		headerV.add("cobpdyastolic");
		headerV.add("copulse");
		headerV.add("cotemperature");
		headerV.add("coresp");
		headerV.add("cooxygensaturation");
		headerV.add("cobloodglucose");
		headerV.add("courineoutput");
		headerV.add("conurse");
		headerV.add("coage");
		headerV.add("comedicaidtransmit");
		headerV.add("cotransmit");	
		headerV.add("strecnum");
		headerV.add("corecnum");
		headerV.add("origcoscreendate");
		headerV.add("save");
		
		Vector rowV = new Vector();
		pd.set_HEADER( headerV );

		// The same yyyy-MM-dd pattern both parses this fixed cutover and formats the date filters
		// in the query. It also has to match the text the database returns for coscreendate.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date DxCodeTestDate = new Date();
		try {
			// If the parse failed, DxCodeTestDate would stay at the current time and the
			// diagnosis-map choice below would move with it; the failure is only logged.
			DxCodeTestDate = sdf.parse("2015-10-01");
			
		} catch (ParseException ex) {
			miscLogFile.log(sa.getUserName(),
					"heConsulatationLoaderLogic", " Error:parsing date 2015-10-01 message: " + ex.getMessage() + "  cause: "
							+ ex.getCause());
			miscLogFile.logStackTrace(sa.getUserName(), "<heConsulatationLoaderLogic>", "Error: ",
					ex.getStackTrace());
		}
		
		// Two code-to-description lookups built once per call. Which one a row uses depends on
		// whether its screening date falls before the cutover.
		HashMap DiagnosisCodeICD10Map = heVisionLoader.buildManualMap(dlink, "medicaid_icd10_diagnosis_codes", sa);
		HashMap oldDiagnosisCodeICD9Map = heVisionLoader.buildManualMap(dlink, "medicaid_diagnosis_codes", sa);
		
		
		// *** get parameters
		String year = "";
		String district = "";
		String schoolList = "";
		String school = "";
		String NurseName = "";
		String RosterType = "";
		String TableOrder = "";
		String HomeroomName = "";
		String CourseName = "";
		String GradeList = "";

		Date asOfDate = null;
		Date ScreeningDate = null;
		
		if (param.containsKey("Year")) {
			year = StringUtil.scrub((String) param.get("Year"));
		}
		
		if (param.containsKey("District")) {
			district = StringUtil.scrub((String) param.get("District"));
		}

		if (param.containsKey("School")) {
			// schoolList is the quoted list for the IN filter. school keeps the raw value, which
			// the CLASS roster subquery compares with a single equals.
			schoolList = StringUtil.formatCSV(StringUtil.scrub((String) param.get("School")));
			school = StringUtil.scrub((String) param.get("School"));
		}
		
		if (param.containsKey("AsOfDate")) {
			asOfDate = (Date) param.get("AsOfDate");
		}

		if (param.containsKey("ScreeningDate")) {
			ScreeningDate = (Date) param.get("ScreeningDate");
		}

		if (param.containsKey("NurseName")) {
			NurseName = StringUtil.scrub((String) param.get("NurseName"));
		}

		if (param.containsKey("RosterType")) {
			RosterType = StringUtil.scrub((String) param.get("RosterType"));
		}

		if (param.containsKey("TableOrder")) {
			TableOrder = StringUtil.scrub((String) param.get("TableOrder"));
		}

		if (param.containsKey("Grades")) {
			// Grades are run through sqlEscape rather than scrub before quoting, so an apostrophe
			// inside a grade value is doubled, e.g. O'K becomes O''K.
			GradeList = StringUtil.formatCSV(sqlEscape((String) param.get("Grades")));
		}

		// Homeroom and Course are read only for their roster type. A HOMEROOM request with no
		// Homeroom key passes null into scrub.
		if (RosterType.equals("HOMEROOM")) {
			HomeroomName = StringUtil.scrub((String)param.get("Homeroom"));
			HomeroomName = StringUtil.formatCSV(HomeroomName, false);
		} else if (RosterType.equals("CLASS")) {
			CourseName = StringUtil.formatCSV(StringUtil.scrub((String)param.get("Course")), false);			
		}

		// A non-blank default replaces the stored value in every row of the grid, including rows
		// that already hold a saved consultation. conurse, the transmit fields and the diagnosis
		// description have no default.
		String coscreendateDefault = "";
		String cotimeDefault = "";
		String cotimeoutDefault = "";
		String cocptcodeDefault = "";
		String cocptcodedescDefault = "";
		String codxcodeDefault = "";
		String coreasonDefault = "";
		String coactionDefault = "";
		String coheightDefault = "";
		String coweightDefault = "";
		String cobmiDefault = "";
		String cobpsystolicDefault = "";
		String cobpdyastolicDefault = "";
		String copulseDefault = "";
		String cotemperatureDefault = "";
		String corespDefault = "";
		String cooxygensaturationDefault = "";
		String cobloodglucoseDefault = "";
		String courineoutputDefault = "";
		String counitDefault = "";

		if (param.containsKey("coscreendateDefault")) {
			coscreendateDefault = StringUtil.scrub((String) param.get("coscreendateDefault"));
		}
		if (param.containsKey("cotimeDefault")) {
			cotimeDefault = StringUtil.scrub((String) param.get("cotimeDefault"));
		}
		if (param.containsKey("cotimeoutDefault")) {
			cotimeoutDefault = StringUtil.scrub((String) param.get("cotimeoutDefault"));
		}
		if (param.containsKey("cocptcodeDefault")) {
			cocptcodeDefault = StringUtil.scrub((String) param.get("cocptcodeDefault"));
		}
		if (param.containsKey("cocptcodedescDefault")) {
			cocptcodedescDefault = StringUtil.scrub((String) param.get("cocptcodedescDefault"));
		}
		if (param.containsKey("codxcodeDefault")) {
			codxcodeDefault = StringUtil.scrub((String) param.get("codxcodeDefault"));
		}
		if (param.containsKey("coreasonDefault")) {
			coreasonDefault = StringUtil.scrub((String) param.get("coreasonDefault"));
		}
		if (param.containsKey("coactionDefault")) {
			coactionDefault = StringUtil.scrub((String) param.get("coactionDefault"));
		}
		if (param.containsKey("coheightDefault")) {
			coheightDefault = StringUtil.scrub((String) param.get("coheightDefault"));
		}
		if (param.containsKey("coweightDefault")) {
			coweightDefault = StringUtil.scrub((String) param.get("coweightDefault"));
		}
		if (param.containsKey("cobmiDefault")) {
			cobmiDefault = StringUtil.scrub((String) param.get("cobmiDefault"));
		}
		if (param.containsKey("cobpsystolicDefault")) {
			cobpsystolicDefault = StringUtil.scrub((String) param.get("cobpsystolicDefault"));
		}
		if (param.containsKey("cobpdyastolicDefault")) {
			cobpdyastolicDefault = StringUtil.scrub((String) param.get("cobpdyastolicDefault"));
		}
		if (param.containsKey("copulseDefault")) {
			copulseDefault = StringUtil.scrub((String) param.get("copulseDefault"));
		}
		if (param.containsKey("cotemperatureDefault")) {
			cotemperatureDefault = StringUtil.scrub((String) param.get("cotemperatureDefault"));
		}
		if (param.containsKey("corespDefault")) {
			corespDefault = StringUtil.scrub((String) param.get("corespDefault"));
		}
		if (param.containsKey("cooxygensaturationDefault")) {
			cooxygensaturationDefault = StringUtil.scrub((String) param.get("cooxygensaturationDefault"));
		}
		if (param.containsKey("cobloodglucoseDefault")) {
			cobloodglucoseDefault = StringUtil.scrub((String) param.get("cobloodglucoseDefault"));
		}
		if (param.containsKey("courineoutputDefault")) {
			courineoutputDefault = StringUtil.scrub((String) param.get("courineoutputDefault"));
		}
		if (param.containsKey("counitDefault")) {
			counitDefault = StringUtil.scrub((String) param.get("counitDefault"));
		}

		
		String studentquery = "select stlname, stfname, stmidname, stsuffix, stsidno, stssn, stschool, stgrade, sthomeroom, stu0001.recnum as strecnum, coscreendate, cotime, coreason, coaction, conurse, codxcode, cotransmitdate, comedicaidtransmit, colateentry, cobpsystolic, cobpdyastolic, copulse, cotemperature, coresp, cooxygensaturation, coheight, coweight, cobmi, cobloodglucose, courineoutput, cocptcode, counit, cotimeout, consultation.recnum as corecnum  from stu0001 ";
		// The outer join keeps students who have no consultation; their consultation columns come
		// back null. A student with several consultations in the year appears once per
		// consultation.
		studentquery = studentquery + " left outer join consultation on (stsidno = cosidno and styear = coyear and stdistrict = codistrict ";
		if (ScreeningDate != null) {
			// The screening-date test sits inside the ON clause, not WHERE. Students with no
			// consultation on that date still get a row with empty consultation fields instead of
			// dropping off the roster.
			studentquery = studentquery + " and coscreendate = '"	+ sdf.format(ScreeningDate) + "' ";
		}
		studentquery = studentquery + ") ";
		studentquery = studentquery + "where styear = '" + year + "' " + "and stdistrict = '"	+ district + "' ";
		// The filter is skipped both when the list is empty and when it is only an empty quoted
		// pair, so no school selection means every school in the district and year.
		if (!schoolList.equals("''") && !schoolList.equals("")) {
			studentquery = studentquery + " and stschool in (" + schoolList
					+ ") ";
		}
		if (!GradeList.equals("''") && !GradeList.equals("")) {
			studentquery = studentquery + " and stgrade in (" + GradeList
					+ ") ";
		}

		// Keeps students enrolled on asOfDate: leave date missing or after it, and entry date
		// missing or on or before it.
		if (asOfDate != null) {
			studentquery = studentquery
					+ "AND (stldate is null or stldate > '" + sdf.format(asOfDate)
					+ "') AND (stedate is null or stedate <= '"
					+ sdf.format(asOfDate) + "' ) ";
		}

		String RosterClause = "";
		if (RosterType.equalsIgnoreCase("HOMEROOM")) {
			if (!HomeroomName.equals("''") && !HomeroomName.equals("")) {
				// If the homeroom list contains an empty entry, e.g. '101','', the clause also
				// matches blank and null homerooms, which an IN list alone would not catch for
				// null.
				if (!HomeroomName.contains("''")) {
					RosterClause = RosterClause
							+ " and sthomeroom in (" + HomeroomName + ") ";
				} else {
					RosterClause = RosterClause
							+ " and (sthomeroom in (" + HomeroomName
							+ ") or sthomeroom = '' or sthomeroom is null) ";
				}

			}
		} else if (RosterType.equalsIgnoreCase("CLASS")) {
			// CLASS limits the roster to students scheduled in any of the chosen sections at the
			// single school value. GRADE adds nothing, since the Grades filter above already
			// applies.
			RosterClause = RosterClause
					+ " AND stsidno in (select distinct scsidno from schedprd where scdistrict = '"
					+ district
					+ "' AND scyear = '"
					+ year
					+ "' AND scschool = '"
					+ school
					+ "' " + "AND scsec in (" + CourseName + ")) ";
		} else if (RosterType.equalsIgnoreCase("GRADE")) {
		}

		// Only HOMEROOM changes the sort. Every other TableOrder value, including a blank one,
		// sorts by name.
		String orderbyS = " order by stlname, stfname, stmidname, stsuffix";
		if (TableOrder.equalsIgnoreCase("HOMEROOM")) {
			orderbyS = " order by sthomeroom, stlname, stfname, stmidname, stsuffix";
		} else if (TableOrder.equalsIgnoreCase("STUDENT NAME")) {
			orderbyS = " order by stlname, stfname, stmidname, stsuffix";
		} else {
			orderbyS = " order by stlname, stfname, stmidname, stsuffix";
		}

		studentquery = studentquery + RosterClause + orderbyS;

		miscLogFile.log(sa.getUserName(), "heConsulatationLoaderLogic",
				studentquery);

		try {
			ResultSet rs = dlink.executeQuery( studentquery );

			
			// first() returns false on an empty result, which leaves a grid with a header and no
			// rows. beforeFirst() then rewinds, so the while loop's first next() lands on row one
			// instead of skipping it. Both calls need a scrollable ResultSet.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					String stlname			= StringUtil.scrub(rs.getString("stlname"));
					String stfname			= StringUtil.scrub(rs.getString("stfname"));
					String stmidname		= StringUtil.scrub(rs.getString("stmidname"));
					String stsuffix			= StringUtil.scrub(rs.getString("stsuffix"));
					String stsidno			= StringUtil.scrub(rs.getString("stsidno"));
					String stschool			= StringUtil.scrub(rs.getString("stschool"));
					String stgrade			= StringUtil.scrub(rs.getString("stgrade"));
					String sthomeroom		= StringUtil.scrub(rs.getString("sthomeroom"));
					String strecnum			= "";
					// Both record numbers are fetched through aliases. A lookup failure leaves
					// them blank, and a blank corecnum later tells the saver to insert instead of
					// update.
					try { strecnum				= StringUtil.scrub(rs.getString("strecnum")); } catch (Exception e) { strecnum = ""; }
					String corecnum			= "";
					try { corecnum				= StringUtil.scrub(rs.getString("corecnum")); } catch (Exception e) { corecnum = ""; }
					String coscreendate		= StringUtil.scrub(rs.getString("coscreendate"));
					String cotime			= StringUtil.scrub(rs.getString("cotime"));
					
					String coreason			= StringUtil.scrub(rs.getString("coreason"));
					String coaction			= StringUtil.scrub(rs.getString("coaction"));
					String conurse			= StringUtil.scrub(rs.getString("conurse"));
					String codxcode			= StringUtil.scrub(rs.getString("codxcode"));
					String cotransmitdate	= StringUtil.scrub(rs.getString("cotransmitdate"));
					String comedicaidtransmit = StringUtil.scrub(rs.getString("comedicaidtransmit"));
					boolean colateentry		= rs.getBoolean("colateentry");
					String cobpsystolic		= StringUtil.scrub(rs.getString("cobpsystolic"));
					String cobpdyastolic	= StringUtil.scrub(rs.getString("cobpdyastolic"));
					String copulse			= StringUtil.scrub(rs.getString("copulse"));
					String cotemperature	= StringUtil.scrub(rs.getString("cotemperature"));
					String coresp			= StringUtil.scrub(rs.getString("coresp"));
					String cooxygensaturation	= StringUtil.scrub(rs.getString("cooxygensaturation"));
					String coheight			= StringUtil.scrub(rs.getString("coheight"));
					String coweight			= StringUtil.scrub(rs.getString("coweight"));
					String cobmi			= StringUtil.scrub(rs.getString("cobmi"));
					String cobloodglucose		= StringUtil.scrub(rs.getString("cobloodglucose"));
					String courineoutput		= StringUtil.scrub(rs.getString("courineoutput"));
					String cocptcode		= StringUtil.scrub(rs.getString("cocptcode"));
					String counit			= StringUtil.scrub(rs.getString("counit"));
					String cotimeout		= StringUtil.scrub(rs.getString("cotimeout"));
					String cocptcodedesc = "";
					String coage = "";
					String dxCodeDesc = "";
					
					// testScreenDate stays at the current time when coscreendate is blank (a
					// student without a consultation) or fails to parse. Such rows are then sorted
					// against the cutover as if screened now.
					Date testScreenDate = new Date();
					try {
						if(!coscreendate.equals("")) {
							testScreenDate = sdf.parse(coscreendate);
						}
					}catch(ParseException ex) {
						miscLogFile.log(sa.getUserName(),"heConsulatationLoaderLogic", " Error parsing consultation screen date - " + coscreendate);
					}
					
					// Dates on or after the cutover read the ICD-10 map, and earlier ones read the
					// older map. A code missing from the chosen map leaves the description blank.
					if( testScreenDate.equals(DxCodeTestDate) || testScreenDate.after(DxCodeTestDate)) {
						if(DiagnosisCodeICD10Map.containsKey(codxcode)) {
							dxCodeDesc = StringUtil.scrub((String)DiagnosisCodeICD10Map.get(codxcode));
						}						
					}else {
						if(oldDiagnosisCodeICD9Map.containsKey(codxcode)) {
							dxCodeDesc = StringUtil.scrub((String)oldDiagnosisCodeICD9Map.get(codxcode));
						}	
					}
					

					rowV = new Vector();
					rowV.add( "" );
					rowV.add( stschool );
					rowV.add( stsidno );
					rowV.add( stlname );
					rowV.add( stfname );
					rowV.add( stmidname );
					rowV.add( sthomeroom );
					rowV.add( stgrade );
					
					// Each ternary keeps the database value unless the matching request default is
					// non-blank. For example, a default time of 09:00 shows on every row even
					// where 10:30 is stored.
					rowV.add( StringUtil.scrub(coscreendateDefault).equals("") ? coscreendate : coscreendateDefault);
					rowV.add( StringUtil.scrub(cotimeDefault).equals("")       ? cotime : cotimeDefault);
					rowV.add( StringUtil.scrub(cotimeoutDefault).equals("")    ? cotimeout : cotimeoutDefault);
					rowV.add( StringUtil.scrub(counitDefault).equals("")       ? counit : counitDefault);
					// Late entry goes in as a Boolean object, not a string; the saver casts this
					// cell back to Boolean.
					rowV.add( Boolean.valueOf(colateentry) );
					
					rowV.add( StringUtil.scrub(cocptcodeDefault).equals("")     ? cocptcode : cocptcodeDefault);
					rowV.add( StringUtil.scrub(cocptcodedescDefault).equals("") ? cocptcodedesc : cocptcodedescDefault);
					rowV.add( StringUtil.scrub(codxcodeDefault).equals("")      ? codxcode : codxcodeDefault);
					// The description is looked up from the stored code. When codxcodeDefault
					// overrides the code shown, this description can belong to a different code.
					rowV.add( dxCodeDesc );
					rowV.add( StringUtil.scrub(coreasonDefault).equals("")      ? coreason : coreasonDefault);
					
					rowV.add( StringUtil.scrub(coactionDefault).equals("")      ? coaction : coactionDefault);
					rowV.add( StringUtil.scrub(coheightDefault).equals("")      ? coheight : coheightDefault);
					rowV.add( StringUtil.scrub(coweightDefault).equals("")      ? coweight : coweightDefault);
					rowV.add( StringUtil.scrub(cobmiDefault).equals("")         ? cobmi : cobmiDefault);
					rowV.add( StringUtil.scrub(cobpsystolicDefault).equals("")  ? cobpsystolic : cobpsystolicDefault);
					
					rowV.add( StringUtil.scrub(cobpdyastolicDefault).equals("") ? cobpdyastolic : cobpdyastolicDefault);
					rowV.add( StringUtil.scrub(copulseDefault).equals("")       ? copulse : copulseDefault);
					rowV.add( StringUtil.scrub(cotemperatureDefault).equals("") ? cotemperature : cotemperatureDefault);
					rowV.add( StringUtil.scrub(corespDefault).equals("")        ? coresp : corespDefault);
					rowV.add( StringUtil.scrub(cooxygensaturationDefault).equals("") ? cooxygensaturation : cooxygensaturationDefault);
					
					rowV.add( StringUtil.scrub(cobloodglucoseDefault).equals("") ? cobloodglucose : cobloodglucoseDefault);
					rowV.add( StringUtil.scrub(courineoutputDefault).equals("")  ? courineoutput : courineoutputDefault);
					rowV.add( conurse );

					// coage and the leading delete cell are always blank here.
					rowV.add( coage );
					rowV.add( comedicaidtransmit );
					// The column headed cotransmit carries cotransmitdate.
					rowV.add( cotransmitdate );
					rowV.add( strecnum );
					rowV.add( corecnum );
					// origcoscreendate keeps the stored date even when a default replaced the
					// displayed coscreendate, so the grid still shows what the record held before
					// editing.
					rowV.add( coscreendate );

					rowV.add( "" );
					
					
					// A row that PamsData refuses is logged and skipped, and the loop moves on to
					// the next student.
					try { pd.addRow( rowV ); } catch (Exception ex ) {
						miscLogFile.log(sa.getUserName(), "heConsulatationLoaderLogic" , " Error adding row to pamsdata - " + ex.getMessage() + "  " + ex.getCause());
						miscLogFile.logStackTrace( sa.getUserName(), "<heConsulatationLoaderLogic>", "Error: Error adding row to pamsdata", ex.getStackTrace());
					}
					
				}
				
			}
			return pd;			
		}catch (SQLException ex) {
			miscLogFile.log(sa.getUserName(),
					"heConsulatationLoaderLogic", " Error: message: " + ex.getMessage() + "  cause: "
							+ ex.getCause());
			miscLogFile.logStackTrace(sa.getUserName(), "<heConsulatationLoaderLogic>", "Error: ",
					ex.getStackTrace());
	
			// Any SQL failure replaces the whole grid with the two-column result/message table, so
			// a caller cannot receive a partly filled roster from this path.
			return returnErrorMessage("Error: getting student roster" +
					" message: " + ex.getMessage() + "  cause: " + ex.getCause());		
		}
	}
	
	/**
	 * Walks the edited grid passed in under studentdata and, for each row, inserts or updates one
	 * consultation record. It makes sure a health record exists for the student first, then
	 * returns a reloaded roster.
	 */
	public static PamsData saveConsultations(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String year = "";
		String district = "";
		
		if (param.containsKey("Year")) {
			year = StringUtil.scrub((String) param.get("Year"));
		}
		
		if (param.containsKey("District")) {
			district = StringUtil.scrub((String) param.get("District"));
		}
		
		PamsData studentdata = new PamsData();
		// A missing key leaves an empty PamsData to iterate over.
		if(param.containsKey("studentdata")) {
			studentdata = (PamsData)param.get("studentdata");
		}
		
		
		try {
			studentdata.beforeFirst();
			while(studentdata.next()) {
				String stschool = StringUtil.scrub(studentdata.getString("stschool"));
				String stsidno = StringUtil.scrub(studentdata.getString("stsidno"));
				String stlname = StringUtil.scrub(studentdata.getString("stlname"));
				String stfname = StringUtil.scrub(studentdata.getString("stfname"));
				String stmidname = StringUtil.scrub(studentdata.getString("stmidname"));
				String sthomeroom = StringUtil.scrub(studentdata.getString("sthomeroom"));
				String stgrade = StringUtil.scrub(studentdata.getString("stgrade"));

				String coscreendate		= StringUtil.scrub(studentdata.getString("coscreendate"));
				String cotime		= StringUtil.scrub(studentdata.getString("cotime"));
				String cotimeout		= StringUtil.scrub(studentdata.getString("cotimeout"));
				String counit		= StringUtil.scrub(studentdata.getString("counit"));
				// The cell is cast and unboxed directly, so it must hold a non-null Boolean as
				// placed by getStudents. Any other content throws into the outer catch and ends
				// the whole batch.
				boolean colateentry		= (Boolean) studentdata.getObject("colateentry");
				String cocptcode		= StringUtil.scrub(studentdata.getString("cocptcode"));
				String cocptcodedesc		= StringUtil.scrub(studentdata.getString("cocptcodedesc"));
				String codxcode		= StringUtil.scrub(studentdata.getString("codxcode"));
				String coreason		= StringUtil.scrub(studentdata.getString("coreason"));
				String coaction		= StringUtil.scrub(studentdata.getString("coaction"));
				String coheight		= StringUtil.scrub(studentdata.getString("coheight"));
				String coweight		= StringUtil.scrub(studentdata.getString("coweight"));
				String cobmi		= StringUtil.scrub(studentdata.getString("cobmi"));
				String cobpsystolic		= StringUtil.scrub(studentdata.getString("cobpsystolic"));
				String cobpdyastolic		= StringUtil.scrub(studentdata.getString("cobpdyastolic"));
				String copulse		= StringUtil.scrub(studentdata.getString("copulse"));
				String cotemperature		= StringUtil.scrub(studentdata.getString("cotemperature"));
				String coresp		= StringUtil.scrub(studentdata.getString("coresp"));
				String cooxygensaturation		= StringUtil.scrub(studentdata.getString("cooxygensaturation"));
				String cobloodglucose		= StringUtil.scrub(studentdata.getString("cobloodglucose"));
				String courineoutput		= StringUtil.scrub(studentdata.getString("courineoutput"));
				String conurse		= StringUtil.scrub(studentdata.getString("conurse"));
				String coage		= StringUtil.scrub(studentdata.getString("coage"));
				String comedicaidtransmit		= StringUtil.scrub(studentdata.getString("comedicaidtransmit"));
				String cotransmit		= StringUtil.scrub(studentdata.getString("cotransmit"));
				String strecnum		= StringUtil.scrub(studentdata.getString("strecnum"));
				String corecnum		= StringUtil.scrub(studentdata.getString("corecnum"));
				
				
				// The student is reloaded by record number. recnumLiteral throws on a blank or
				// non-numeric strecnum, which also ends the batch; rows handled before it are not
				// revisited.
				String sqlStatement = " SELECT recnum, stdistrict, styear, stschool, stgrade, stsidno, stssn, stlname, stfname, stmidname, stsuffix FROM stu0001 WHERE recnum = " + recnumLiteral(strecnum);
				String stssn = "";
				ResultSet studentRS = dlink.executeQuery( sqlStatement );

				// A record number that matches no student is logged and that row is skipped
				// without saving.
				if(!studentRS.first()) {
					miscLogFile.log(sa.getUserName(), "heConsulatationLoaderLogic",
							" ERROR - no record found - " + sqlStatement);					
					continue;
				}else {
					// Identity fields from the stored student replace the grid's copies, so edits
					// to name, school or grade in the grid are not written.
					stssn = StringUtil.scrub(studentRS.getString("stssn"));
					stschool = StringUtil.scrub(studentRS.getString("stschool"));
					stsidno = StringUtil.scrub(studentRS.getString("stsidno"));
					stlname = StringUtil.scrub(studentRS.getString("stlname"));
					stfname = StringUtil.scrub(studentRS.getString("stfname"));
					stmidname = StringUtil.scrub(studentRS.getString("stmidname"));
					stgrade = StringUtil.scrub(studentRS.getString("stgrade"));
					
					
					// The health record is matched on district and student id only. One is
					// inserted with the student's details and creator when none exists, so each
					// student has a health record before consultation data is written.
					sqlStatement = " SELECT * FROM health WHERE hedistrict = '" + StringUtil.scrub(studentRS.getString("stdistrict")) + "' AND hesidno = '" + StringUtil.scrub(studentRS.getString("stsidno")) + "' ";
					ResultSet healthRS = dlink.executeQuery(sqlStatement);
					if(!healthRS.first()) {
						sqlStatement = " INSERT INTO health (hesidno, hedistrict, hessn, helname, hefname, hemidname, hecreatedate, hecreatewho) "
								+ "VALUES ('" + StringUtil.scrub(studentRS.getString("stsidno")) + "', '" + StringUtil.scrub(studentRS.getString("stdistrict")) + "', '"
								+ StringUtil.scrub(studentRS.getString("stssn")) + "', '" + StringUtil.scrub(studentRS.getString("stlname")) +"', '"
								+ StringUtil.scrub(studentRS.getString("stfname")) + "', '" + StringUtil.scrub(studentRS.getString("stmidname")) + "', '"
								+ new Date() + "', '" + sa.getUserName() + "') ";
						
						dlink.executeUpdate(sqlStatement);
					}
				}
				
				// check IP Address
				String ipaddressS = "";
				try {
					// The address recorded is that of the host running this code. On failure it
					// stays blank and the save goes on.
					InetAddress localaddr = InetAddress.getLocalHost();
					ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "<sponsorEdLogic>", "Error: SaveScaleRecord() -1",
							e.getStackTrace());
				}
				
				
				// Either Update or Insert Consultation Table Entry
				if(corecnum.equals("") || corecnum.equals("0")) {
			
		    		// A blank or zero corecnum means the row came from the outer join without a
		    		// consultation, so a new record is created. Create and change timestamps are
		    		// Date.toString text and late entry is written as true or false.
		    		String sqlInsert = "insert into consultation (cosidno, colname, cofname, comidname, cosuffix, cossn, coschool, cograde, coscreendate, cotime, coreason, coaction, conurse, cochangedate, codxcode, conurseid, cocreatedate, cocreatewho, cocreateip, cochangewho, cochangeip, codistrict, coyear, colateentry, cobpsystolic, cobpdyastolic, copulse, cotemperature, coresp, cooxygensaturation, coheight, coweight, cobmi, cobloodglucose, courineoutput, cocptcode, counit, cotimeout)"
		    				+ "VALUES ('" + stsidno + "', " + "'" + stlname + "', " + "'" + stfname + "', " + "'" + stmidname +"', " + "'" 
		    				+ StringUtil.scrub(studentRS.getString("stsuffix")) + "', " + "'" + StringUtil.scrub(studentRS.getString("stssn")) + "', " + "'" + stschool + "', " + "'" + stgrade + "', " + "'"
		    				+ coscreendate + "', " + "'" + cotime + "', " + "'" + coreason + "', " + "'" + coaction + "', " + "'"
		    				+ conurse + "', " + "'" + new Date() + "', " + "'" + codxcode + "', " + "'" + sa.getStaffID() + "', " + "'"
		    				+ new Date() + "', " + "'" + sa.getUserName() + "', " + "'" + ipaddressS + "', " + "'" + sa.getUserName() + "', " + "'"
		    				+ ipaddressS + "', " + "'" + district + "', " + "'" + year + "', " + "'" + colateentry + "', " + "'"
		    				+ cobpsystolic + "', " + "'" + cobpdyastolic + "', " + "'" + copulse + "', " + "'"
		    				+ cotemperature + "', " + "'" + coresp + "', " + "'" + cooxygensaturation + "', "+ "'"
		    				+ coheight + "', " + "'" + coweight + "', " +"'" + cobmi + "', "+ "'"
		    				+ cobloodglucose + "', " + "'" + courineoutput + "', " + "'" + cocptcode + "', " + "'"
		    				+ counit + "', " + "'" + cotimeout + "' " + ") ";
		    		
		    		dlink.executeUpdate(sqlInsert, true);
					
				}else {
					
					// Updates change only clinical, timing and audit columns, matched by record
					// number. Student identity columns and the create audit fields keep their
					// original values.
					String sqlUpdate = "UPDATE consultation SET coscreendate='" + coscreendate + "', "
										+ "cotime='" + cotime + "', "
										+ "coreason='" + coreason + "', "
										+ "coaction='" + coaction + "', "
										+ "conurse='" + conurse + "', "
										+ "cochangedate='" + new Date() + "', "
										+ "codxcode='" + codxcode + "', "
										+ "conurseid='" + sa.getStaffID() + "', "
										+ "cochangewho='" + sa.getUserName() + "', "
										+ "cochangeip='" + ipaddressS + "', "
										+ "colateentry='" + colateentry + "', "
										+ "cobpsystolic='" + cobpsystolic + "', "
										+ "cobpdyastolic='" + cobpdyastolic + "', "
										+ "copulse='" + copulse + "', "
										+ "cotemperature='" + cotemperature + "', "
										+ "coresp='" + coresp + "', "
										+ "cooxygensaturation='" + cooxygensaturation + "', "
										+ "coheight='" + coheight + "', "
										+ "coweight='" + coweight + "', "
										+ "cobmi='" + cobmi + "', "
										+ "cobloodglucose='" + cobloodglucose + "', "
										+ "courineoutput='" + courineoutput + "', "
										+ "cocptcode='" + cocptcode+ "', "
										+ "counit='" + counit + "', "
										+ "cotimeout='" + cotimeout + "' "
										+ " WHERE recnum = " + recnumLiteral(corecnum);
										
					
					dlink.executeUpdate(sqlUpdate, true);
					
				}
				
			}
				
		}catch (Exception ex) {
			// Any exception in the loop returns the failure table and skips the reload; rows
			// already written before it stay written.
			miscLogFile.log(sa.getUserName(),
					"heConsulatationLoaderLogic", "Error: saving consultation record message: " + ex.getMessage() + "  cause: "
							+ ex.getCause());
			miscLogFile.logStackTrace(sa.getUserName(), "<heConsulatationLoaderLogic>", "Error: saving consultation record ",
					ex.getStackTrace());
	
			return returnErrorMessage("Error: saving consultation record" +
					" message: " + ex.getMessage() + "  cause: " + ex.getCause());		
		}

		// Reloads with the same param. Any default values still in the map are laid over the
		// freshly saved data again.
		pd = getStudents(con, param, sa);
		
		return pd;
	}

	/**
	 * Sends a deletion notice, then deletes one consultation by record number and returns the
	 * reloaded roster, or a failure table if the delete throws.
	 */
	private static PamsData deleteConsultation(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = new PamsData();
		String ErrorString = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// *** get parameters
		String year = "";
		String district = "";
		String school = "";
		String NurseName = "";
		String HomeroomName = "";
		String CourseName = "";

		String sidno = "";
		String strecnum		= "";
		String corecnum		= "";

		Date asOfDate = null;
		Date ScreeningDate = null;
		
		if (param.containsKey("Year")) {
			year = StringUtil.scrub((String) param.get("Year"));
		}
		
		if (param.containsKey("District")) {
			district = StringUtil.scrub((String) param.get("District"));
		}

		if (param.containsKey("School")) {
			school = StringUtil.scrub((String) param.get("School"));
		}
		
		if (param.containsKey("ScreeningDate")) {
			ScreeningDate = (Date) param.get("ScreeningDate");
		}

		if (param.containsKey("NurseName")) {
			NurseName = StringUtil.scrub((String) param.get("NurseName"));
		}

		if (param.containsKey("sidno")) {
			sidno = StringUtil.scrub((String) param.get("sidno"));
		}

		if (param.containsKey("strecnum")) {
			strecnum = StringUtil.scrub((String)param.get("strecnum"));
		}

		if (param.containsKey("corecnum")) {
			corecnum = StringUtil.scrub((String)param.get("corecnum"));
		}

		boolean successful = true;
		heEmailHealth SendEmail = new heEmailHealth();
		//email HashMap
		HashMap dataMap = gatherConsultationDataForDeleteNotification(dlink, district, sidno, corecnum, sa);
		// Request keys are merged after the gathered student data, so any same-named key in param
		// overwrites it.
		dataMap.putAll(param);
		dataMap.put("emailtype","Consultation");
		dataMap.put("SchoolName", "School " + school);
		
		// The notice is built and sent before the delete, while the record can still be read. It
		// goes out even when the delete then fails.
		SendEmail.processEmail(con, dataMap, sa);

		try {
			// A blank or non-numeric corecnum throws here and is reported through the same failure
			// table as a database error.
			String sqlDeleteStmt = "DELETE FROM consultation WHERE recnum = " + recnumLiteral(corecnum);
			dlink.executeUpdate( sqlDeleteStmt );
		}catch(Exception e) {
			miscLogFile.log(sa.getUserName(),
					"heConsulatationLoaderLogic", " Error: deleting consultation record message: " + e.getMessage() + "  cause: "
							+ e.getCause());
			miscLogFile.logStackTrace(sa.getUserName(), "<heConsulatationLoaderLogic>", "Error: deleting consultation record ",
					e.getStackTrace());
			e.printStackTrace();
			successful = false;

			return returnErrorMessage("Error: deleting consultation record" +
					" message: " + e.getMessage() + "  cause: " + e.getCause());				
		}

		// Getting this far means the delete did not throw; the roster is rebuilt from the same
		// request map.
		pd = getStudents(con, param, sa);
		
		return pd;
	}
	
	/**
	 * Normalizes a record number to plain digits by parsing it as a long, e.g. 0042 becomes 42.
	 * Blank, non-numeric or out-of-range input throws NumberFormatException to the caller.
	 */
	private static String recnumLiteral(String recnum) {
		return Long.toString(Long.parseLong(StringUtil.scrub(recnum)));
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted literal, e.g. O'Neil becomes
	 * O''Neil. A null input is returned as null.
	 */
	private static String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds a one-row table with columns result and message, holding failed and the given text,
	 * which every error path in the class returns.
	 */
	private static PamsData returnErrorMessage(String message) {
        PamsData result = new PamsData();

        Vector head = new Vector();
        head.addElement("result");
        head.addElement("message");

        Vector data = new Vector();
        Vector row = new Vector();
		row.addElement("failed");
		row.addElement(message);
		// A copy of the row is stored, so the table does not share the local row vector.
		data.addElement(row.clone());

        result.set_HEADER(head);
        result.set_ROWS(data);

        return result;
    }

    /**
     * Collects the data for the deletion notice: student name, grade and id when a student is
     * found, plus the consultation record under recordData.
     */
    private static HashMap gatherConsultationDataForDeleteNotification(PCLDataLink dlink, String District, String sidno, String recnum, secAdd sa){
        HashMap studentData = new HashMap();
        PamsData recordData = new PamsData();
        //get student info
        try {
            // limit 1 keeps a single student row. Ordering is ascending by leave and entry dates
            // and descending only by year, so that ordering decides which enrollment supplies the
            // name and grade.
            String query = "select stlname, stfname, stmidname, stsidno, stschool, stgrade, styear, stedate, stldate from stu0001 where stdistrict = '" +
            				District + "' AND stsidno = '" + 
            				sidno +"' order by stldate, stedate, styear desc limit 1";
            ResultSet rs = dlink.executeQuery(query);
        
			if (rs.first()) {

				// Name text takes the form Last, First Middle.
				String name = StringUtil.scrub(rs.getString("stlname"))
						+ ", " + StringUtil.scrub(rs.getString("stfname"))
						+ " " + StringUtil.scrub(rs.getString("stmidname"));
				studentData.put("StudentName", name);
				studentData.put("Grade", StringUtil.scrub(rs.getString("stgrade")));
				studentData.put("Sidno", sidno);
			}
			
            //get consultation record data
            String query2 = "select * from consultation where recnum = '" + recnum + "'";
            // The record number is compared as a quoted string here, unlike the numeric literal
            // used for the delete itself.
            ResultSet rs2 = dlink.executeQuery(query2);
            if(rs2.first()) {
            	 recordData = miscRS2PD.miscRS2PD(rs2);
            }
            // recordData is always put once the queries succeed, as an empty PamsData when no
            // consultation matches.
            studentData.put("recordData", recordData);
       }catch(Exception e) {
            // Failures are only logged, so the caller may get a map without recordData and the
            // notice is still sent.
            miscLogFile.log(sa.getUserName(), heConsultationLoaderLogic.class.getName() + ".gatherConsultationDataForDeleteNotification()", "Error getting the consultation record data.");
            miscLogFile.logStackTrace(sa.getUserName(), heConsultationLoaderLogic.class.getName() + ".gatherConsultationDataForDeleteNotification()",
                    e.getMessage(), e.getStackTrace());    
        }

        // The returned map is mutable, and the caller adds request keys and email settings to it.
        return studentData;
    }	
}
