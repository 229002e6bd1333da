/*
 * Reads, inserts, copies and deletes student schedule rows in schedprd and the related tables
 * altschedprd, schedprdauto and schedulechange, and records deletions in dellog. The query methods
 * build SQL text from parameter maps and collect each bound value in a Vector, in the same order
 * as its placeholder, then pass that Vector to setParameters before running the statement.
 * deleteStudentSchedulesBySectSem shows the change path: it reads the old rows first, deletes
 * them, then copies them into schedulechange through writetoschedchange. After each copy,
 * fixStartDate pulls back any start date that lies after the drop date written that day. Most
 * methods catch and print their own exceptions and report failure as a null, false, -1 or a
 * near-empty PamsData rather than by throwing.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Declares no fields, so instances carry no state between calls, and the copy methods can create a
 * fresh instance just to call fixStartDate.
 */
public class scSchedprdRecordUtility {
/**
 * Builds one select over the table named by the dbase entry and returns its open ResultSet.
 * Because every exception is printed and swallowed, a failure returns null. The list entries
 * (yearlist, schoollist and the rest) are pasted into in(...) clauses exactly as given, so callers
 * pass them already quoted. Optional keys are read inside their own try blocks and fall back to
 * defaults: activeonlyBool to true, the others to blank or false.
 */
public ResultSet readStudentSchedules(HashMap params,Connection conn)throws Exception {
	ResultSet retRS = null;
	try {
		PCLDataLink dlink = new PCLDataLink(conn);
		String elementsS = StringUtil.scrub((String)params.get("elements"));
		String dbaseS = StringUtil.scrub((String)params.get("dbase"));
		String yearlistS = StringUtil.scrub((String)params.get("yearlist"));
		String districtlistS = StringUtil.scrub((String)params.get("districtlist"));
		String schoollistS = StringUtil.scrub((String)params.get("schoollist"));
		String semesterlistS = StringUtil.scrub((String)params.get("semesterlist"));
		String classperiodlistS = StringUtil.scrub((String)params.get("classperiodlist"));
		String coursenamelistS = StringUtil.scrub((String)params.get("coursenamelist"));
		String gradelistS = StringUtil.scrub((String)params.get("gradelist"));
		String sectionlistS = StringUtil.scrub((String)params.get("sectionlist"));
		String sidnolistS = StringUtil.scrub((String)params.get("sidnolist"));
		String orderbyS = StringUtil.scrub((String)params.get("orderby"));
		String showqueryS = StringUtil.scrub((String)params.get("showquery"));
		String pulldistinctS = StringUtil.scrub((String)params.get("pulldistinct"));
		// secNotNull may be absent; the resulting null Boolean only skips the non-blank section
		// test at the end of the filters.
		Boolean nonNullSection = (Boolean)params.get("secNotNull");
		
		StringUtil UTIL = new StringUtil();
		
		// Backquotes become single quotes, so a list passed as `A`,`B` reaches SQL as 'A','B'. The
		// element list is converted too, so it may hold quoted literals.
		elementsS 		= elementsS.replaceAll("`", "'");
		yearlistS 		= yearlistS.replaceAll("`", "'");
		districtlistS 	= districtlistS.replaceAll("`", "'");
		schoollistS 	= schoollistS.replaceAll("`", "'");
		semesterlistS 	= semesterlistS.replaceAll("`", "'");
		classperiodlistS= classperiodlistS.replaceAll("`", "'");
		coursenamelistS = coursenamelistS.replaceAll("`", "'");
		gradelistS 		= gradelistS.replaceAll("`", "'");
		sectionlistS 	= sectionlistS.replaceAll("`", "'");
		sidnolistS 		= sidnolistS.replaceAll("`", "'");
		
		// An empty quoted pair is then removed. A list sent as `` turns into '' and then into
		// blank, so its filter is skipped instead of matching empty values. elementsS is left out
		// of this step.
		yearlistS 		= yearlistS.replaceAll("''", "");
		districtlistS 	= districtlistS.replaceAll("''", "");
		schoollistS 	= schoollistS.replaceAll("''", "");
		semesterlistS 	= semesterlistS.replaceAll("''", "");
		classperiodlistS= classperiodlistS.replaceAll("''", "");
		coursenamelistS = coursenamelistS.replaceAll("''", "");
		gradelistS 		= gradelistS.replaceAll("''", "");
		sectionlistS 	= sectionlistS.replaceAll("''", "");
		sidnolistS 		= sidnolistS.replaceAll("''", "");
		
		//active only filter section
		//use the stedate and stldate fields to filter out withdrawn students
		boolean activeOnlyBool = true;
		String asofdateS = "";
		String stuGradeListS = "";
		try{	
			// A missing activeonlyBool unboxes a null, which throws and lands in the catch that
			// keeps the default of true.
			activeOnlyBool = ((Boolean)params.get("activeonlyBool")).booleanValue();
		}catch(Exception eactive){
			activeOnlyBool = true;
			eactive.printStackTrace();
		}
		try{
			asofdateS = StringUtil.scrub((String)params.get("asofdateS"));
		}catch(Exception easof){
			asofdateS = "";
			easof.printStackTrace();
		}
		try{
			stuGradeListS = StringUtil.scrub((String)params.get("stugradelist"));
		}catch(Exception egpl){
			stuGradeListS = "";
			egpl.printStackTrace();
		}
		
		//course longnames
		//sccor = cocorlocal
		//scgrade is joined against cogdfrom via to_number(scgrade,'000')
		String countryS = "";
		String stateS = "";
		String languagecodeS = "";
		boolean showLongnameBool = false;
		try{
			if(params.containsKey("country")){countryS = StringUtil.scrub((String)params.get("country"));}
		}catch(Exception eme){eme.printStackTrace();}
		try{
			if(params.containsKey("state")){stateS = StringUtil.scrub((String)params.get("state"));}
		}catch(Exception eme){eme.printStackTrace();}
		try{
			if(params.containsKey("languagecode")){languagecodeS = StringUtil.scrub((String)params.get("languagecode"));}
		}catch(Exception eme){eme.printStackTrace();}
		try{
			if(params.containsKey("showLongnameBool")){showLongnameBool = ((Boolean)params.get("showLongnameBool")).booleanValue();}
		}catch(Exception eme){eme.printStackTrace();}
		
		//if course longnames have been specified
		//get the coursename table cnname column
		//the table will be joined into the query later
		//needs to be done here because need to know if selS
		//statement contains cnname element 
		//need to avoid having cnname twice
		String selS = "select ";
		// Only the exact text true adds distinct; any other value, including blank, leaves
		// duplicates in.
		if(pulldistinctS.equals("true")){selS = selS+"distinct ";}
		selS = selS+elementsS;
		if(showLongnameBool){
			// contains is a substring test on the whole select text so far, so an element whose
			// name merely includes cnname or couuid counts as already present and is not added
			// again.
			if(!selS.contains("cnname")){selS = selS+", cnname ";}
			if(!selS.contains("couuid")){selS = selS+", couuid ";}
		}
		boolean includeCourseuuidBool = false;
		try{
			if(params.containsKey("includeCourseuuidBool")){includeCourseuuidBool = ((Boolean)params.get("includeCourseuuidBool")).booleanValue();}
		}catch(Exception eme){eme.printStackTrace();}
		 
		// couuid can be requested without long names; the courses join below is added for either
		// flag.
		if(includeCourseuuidBool){if(!selS.contains("couuid")){selS = selS+", couuid ";}}
		
		selS = selS+" from "+dbaseS;
		
		Vector paramsV = new Vector(1,1);
		//the stu0001 table is only joined when filtering by
		//enrollment dates or student grades
		if ((activeOnlyBool || !stuGradeListS.equals("")) && (!asofdateS.equals("") || !stuGradeListS.equals(""))){
			if(!stuGradeListS.equals("")){
				stuGradeListS = stuGradeListS.replaceAll("`","");
				// After backquotes are removed, a grade list with no single quote is passed
				// through StringUtil.formatCSV with false; a list that already holds quotes is
				// used as it stands.
				if(!stuGradeListS.contains("'")){stuGradeListS = StringUtil.formatCSV(stuGradeListS,false);}
			}
			selS = selS+" inner join stu0001 on (styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno ";
			if (!asofdateS.equals("") && activeOnlyBool){
				// A student counts as active on the as-of date when enrolled on or before it and
				// not yet left; a leave date equal to the as-of date counts as gone. Both
				// placeholders take the same MM/dd/yyyy text and are added to paramsV before any
				// later value, matching their place in the SQL.
				selS = selS+"and ((stedate is null or stedate<=to_date(?,'MM/dd/yyyy')) ";
				selS = selS+"and (stldate is null or stldate>to_date(?,'MM/dd/yyyy')))     ";
				paramsV.addElement(asofdateS);
				paramsV.addElement(asofdateS);
			}
			if (!stuGradeListS.equals("")){
				selS = selS+" and stgrade in ("+stuGradeListS+") ";
			}
			selS = selS+") ";	
		}
		
		//if showing long names or course uuids, need to add the course and coursename tables
		if (showLongnameBool || includeCourseuuidBool){
			// The left outer join keeps schedule rows that have no matching course, leaving cnname
			// and couuid null. A course matches on course name and numeric grade, is skipped when
			// cocomm contains an O, and may belong to the row's district or school or carry a
			// blank, null or '700' value there.
			selS = selS+" left outer join courses on (cogdfrom=to_number(scgrade,'000') and cocorlocal=sccor and (cocomm is null or cocomm not like '%O%') and (codistrict=scdistrict or codistrict is null or codistrict='')and (coschool=scschool or coschool='700' or coschool is null or coschool='')) ";
			if(showLongnameBool){
				selS = selS+" left outer join coursename on (cnrefid=couuid ";
				if (!languagecodeS.equals("")){
					// The language placeholder comes after any as-of dates in the SQL text, and
					// its value is added after them too, so positions line up.
					selS = selS+"and cnlang=? ";
					paramsV.addElement(languagecodeS);
				}
				selS = selS+") ";
			}
		}
		
		// Each non-blank list adds an in(...) test. The first one starts filtersS without and;
		// later ones are joined with and. Columns are unqualified, so the table named by dbase and
		// the joined tables must not share these column names.
		String filtersS = "";
		if(!yearlistS.equals("")){
				filtersS = " scyear in ("+yearlistS+") ";
			}
		if(!districtlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scdistrict in ("+districtlistS+") ";
			}else{
				filtersS = " scdistrict in ("+districtlistS+") ";
			}
		}
		if(!schoollistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scschool in ("+schoollistS+") ";
			}else{
				filtersS = " scschool in ("+schoollistS+") ";
			}
		}
		if(!semesterlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scgrdprd in ("+semesterlistS+") ";
			}else{
				filtersS = " scgrdprd in ("+semesterlistS+") ";
			}
		}
		if(!classperiodlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scclsprd in ("+classperiodlistS+") ";
			}else{
				filtersS = " scclsprd in ("+classperiodlistS+") ";
			}
		}
		if(!coursenamelistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and sccor in ("+coursenamelistS+") ";
			}else{
				filtersS = " sccor in ("+coursenamelistS+") ";
			}
		}
		if(!gradelistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scgrade in ("+gradelistS+") ";
			}else{
				filtersS = " scgrade in ("+gradelistS+") ";
			}
		}
		if(!sectionlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scsec in ("+sectionlistS+") ";
			}else{
				filtersS = " scsec in ("+sectionlistS+") ";
			}
		}
		if(!sidnolistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scsidno in ("+sidnolistS+") ";
			}else{
				filtersS = " scsidno in ("+sidnolistS+") ";
			}
		}
		// Blank sections are excluded only when secNotNull is present and true; both a null and an
		// empty-string section fail this test.
		if(nonNullSection!=null){
			if (nonNullSection.booleanValue()){
				if(!filtersS.equals("")){
					filtersS = filtersS+" and scsec is not null and scsec != '' ";
				}else{
					filtersS = " scsec is not null and scsec != '' ";
				}
			}
		}
		// When every list is blank there is no where clause and every row of the joined tables
		// comes back. The order by text is pasted in as given.
		if(!filtersS.equals("")){selS = selS+" where "+filtersS;}
		if(!orderbyS.equals("")){selS = selS+" order by "+orderbyS;}
		// paramsV holds only the as-of dates and the language code, because every list value is
		// already part of the SQL text.
		PreparedStatement sPS = dlink.prepareStatement(selS,false);
		setParameters(sPS,paramsV);
		retRS = sPS.executeQuery();
	}catch(Exception ee){ee.printStackTrace();}
	return retRS;
}

/**
 * Takes the same inputs as the other readStudentSchedules, plus uniondb, a second table with the
 * same columns, and returns the union of the filtered rows from both tables. When both dates are
 * non-null, rows are further limited by their change period. Student filters become a subquery in
 * the where text, because that text is reused after UNION. Any failure is printed and the method
 * returns null.
 */
public ResultSet readStudentSchedules(HashMap params,Connection conn,Date fromDate, Date toDate)throws Exception {
	ResultSet retRS = null;
	try {
		PCLDataLink dlink = new PCLDataLink(conn);
		String elementsS = StringUtil.scrub((String)params.get("elements"));
		String dbaseS = StringUtil.scrub((String)params.get("dbase"));
		// uniondb names the table for the second half of the UNION; it gets the same elements,
		// joins and filters as dbase.
		String uniondbaseS = StringUtil.scrub((String)params.get("uniondb"));
		String yearlistS = StringUtil.scrub((String)params.get("yearlist"));
		String districtlistS = StringUtil.scrub((String)params.get("districtlist"));
		String schoollistS = StringUtil.scrub((String)params.get("schoollist"));
		String semesterlistS = StringUtil.scrub((String)params.get("semesterlist"));
		String classperiodlistS = StringUtil.scrub((String)params.get("classperiodlist"));
		String coursenamelistS = StringUtil.scrub((String)params.get("coursenamelist"));
		String gradelistS = StringUtil.scrub((String)params.get("gradelist"));
		String sectionlistS = StringUtil.scrub((String)params.get("sectionlist"));
		String sidnolistS = StringUtil.scrub((String)params.get("sidnolist"));
		String orderbyS = StringUtil.scrub((String)params.get("orderby"));
		String showqueryS = StringUtil.scrub((String)params.get("showquery"));
		String pulldistinctS = StringUtil.scrub((String)params.get("pulldistinct"));
		Boolean nonNullSection = (Boolean)params.get("secNotNull");
		
		StringUtil UTIL = new StringUtil();
		
		elementsS 		= elementsS.replaceAll("`", "'");
		yearlistS 		= yearlistS.replaceAll("`", "'");
		districtlistS 	= districtlistS.replaceAll("`", "'");
		schoollistS 	= schoollistS.replaceAll("`", "'");
		semesterlistS 	= semesterlistS.replaceAll("`", "'");
		classperiodlistS= classperiodlistS.replaceAll("`", "'");
		coursenamelistS = coursenamelistS.replaceAll("`", "'");
		gradelistS 		= gradelistS.replaceAll("`", "'");
		sectionlistS 	= sectionlistS.replaceAll("`", "'");
		sidnolistS 		= sidnolistS.replaceAll("`", "'");
		
		yearlistS 		= yearlistS.replaceAll("''", "");
		districtlistS 	= districtlistS.replaceAll("''", "");
		schoollistS 	= schoollistS.replaceAll("''", "");
		semesterlistS 	= semesterlistS.replaceAll("''", "");
		classperiodlistS= classperiodlistS.replaceAll("''", "");
		coursenamelistS = coursenamelistS.replaceAll("''", "");
		gradelistS 		= gradelistS.replaceAll("''", "");
		sectionlistS 	= sectionlistS.replaceAll("''", "");
		sidnolistS 		= sidnolistS.replaceAll("''", "");
		
		
		boolean activeOnlyBool = true;
		String asofdateS = "";
		String stuGradeListS = "";
		try{	
			activeOnlyBool = ((Boolean)params.get("activeonlyBool")).booleanValue();
		}catch(Exception eactive){
			activeOnlyBool = true;
			eactive.printStackTrace();
		}
		try{
			asofdateS = StringUtil.scrub((String)params.get("asofdateS"));
		}catch(Exception easof){
			asofdateS = "";
			easof.printStackTrace();
		}
		try{
			stuGradeListS = StringUtil.scrub((String)params.get("stugradelist"));
		}catch(Exception egpl){
			stuGradeListS = "";
			egpl.printStackTrace();
		}
		
		//course longnames
		//sccor = cocorlocal
		//scgrade is joined against cogdfrom via to_number(scgrade,'000')
		String countryS = "";
		String stateS = "";
		String languagecodeS = "";
		boolean showLongnameBool = false;
		try{
			if(params.containsKey("country")){countryS = StringUtil.scrub((String)params.get("country"));}
		}catch(Exception eme){eme.printStackTrace();}
		try{
			if(params.containsKey("state")){stateS = StringUtil.scrub((String)params.get("state"));}
		}catch(Exception eme){eme.printStackTrace();}
		try{
			if(params.containsKey("languagecode")){languagecodeS = StringUtil.scrub((String)params.get("languagecode"));}
		}catch(Exception eme){eme.printStackTrace();}
		try{
			if(params.containsKey("showLongnameBool")){showLongnameBool = ((Boolean)params.get("showLongnameBool")).booleanValue();}
		}catch(Exception eme){eme.printStackTrace();}
		
		//if course longnames have been specified
		//get the coursename table cnname column
		//the table will be joined into the query later
		//needs to be done here because need to know if selS
		//statement contains cnname element 
		//need to avoid having cnname twice
		String selS = "select ";
		if(pulldistinctS.equals("true")){selS = selS+"distinct ";}
		selS = selS+elementsS;
		if(showLongnameBool){
			if(!selS.contains("cnname")){selS = selS+", cnname ";}
			if(!selS.contains("couuid")){selS = selS+", couuid ";}
		}
		boolean includeCourseuuidBool = false;
		try{
			if(params.containsKey("includeCourseuuidBool")){includeCourseuuidBool = ((Boolean)params.get("includeCourseuuidBool")).booleanValue();}
		}catch(Exception eme){eme.printStackTrace();}
		if(includeCourseuuidBool){if(!selS.contains("couuid")){selS = selS+", couuid ";}}
		selS = selS+" from "+dbaseS;
		Vector paramsV = new Vector(1,1);
		// Holds values for placeholders inside filtersS, kept apart from paramsV. filtersS is
		// emitted once per half of the union, so these values must be appended once for each copy.
		Vector filterParamsV = new Vector(1,1);
		
		if (showLongnameBool || includeCourseuuidBool){
			selS = selS+" left outer join courses on (cogdfrom=to_number(scgrade,'000') and cocorlocal=sccor and (cocomm is null or cocomm not like '%O%') and (codistrict=scdistrict or codistrict is null or codistrict='')and (coschool=scschool or coschool='700' or coschool is null or coschool='')) ";
			if(showLongnameBool){
				selS = selS+" left outer join coursename on (cnrefid=couuid ";
				if(!languagecodeS.equals("")){
					selS = selS+"and cnlang=? ";
					// This language value belongs to the first half's coursename join and so
					// precedes every filter value.
					paramsV.addElement(languagecodeS);
				}
				selS = selS+") ";
			}
		}		
		
		String filtersS = "";
		if(!yearlistS.equals("")){
				filtersS = " scyear in ("+yearlistS+") ";
			}
		if(!districtlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scdistrict in ("+districtlistS+") ";
			}else{
				filtersS = " scdistrict in ("+districtlistS+") ";
			}
		}
		if(!schoollistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scschool in ("+schoollistS+") ";
			}else{
				filtersS = " scschool in ("+schoollistS+") ";
			}
		}
		if(!semesterlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scgrdprd in ("+semesterlistS+") ";
			}else{
				filtersS = " scgrdprd in ("+semesterlistS+") ";
			}
		}
		if(!classperiodlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scclsprd in ("+classperiodlistS+") ";
			}else{
				filtersS = " scclsprd in ("+classperiodlistS+") ";
			}
		}
		if(!coursenamelistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and sccor in ("+coursenamelistS+") ";
			}else{
				filtersS = " sccor in ("+coursenamelistS+") ";
			}
		}
		if(!gradelistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scgrade in ("+gradelistS+") ";
			}else{
				filtersS = " scgrade in ("+gradelistS+") ";
			}
		}
		if(!sectionlistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scsec in ("+sectionlistS+") ";
			}else{
				filtersS = " scsec in ("+sectionlistS+") ";
			}
		}
		if(!sidnolistS.equals("")){
			if(!filtersS.equals("")){
				filtersS = filtersS+" and scsidno in ("+sidnolistS+") ";
			}else{
				filtersS = " scsidno in ("+sidnolistS+") ";
			}
		}
		if(nonNullSection!=null){
			if (nonNullSection.booleanValue()){
				if(!filtersS.equals("")){
					filtersS = filtersS+" and scsec is not null and scsec != '' ";
				}else{
					filtersS = " scsec is not null and scsec != '' ";
				}
			}
		}
		
		//the student filter is a subquery here so that it applies
		//to both halves of the union
		if ((activeOnlyBool || !stuGradeListS.equals("")) && (!asofdateS.equals("") || !stuGradeListS.equals(""))){
			if(!stuGradeListS.equals("")){
				stuGradeListS = stuGradeListS.replaceAll("`","");
				if(!stuGradeListS.contains("'")){stuGradeListS = StringUtil.formatCSV(stuGradeListS,false);}
			}
			// The clause is prefixed with and only when an earlier filter exists. Example: with a
			// district filter the text continues with and scsidno in (select ...); with no other
			// filter it starts the where clause by itself. The subquery is correlated to the outer
			// row's year, district, school and student.
			filtersS = filtersS + (filtersS.equals("") ? "" : "and ") + "scsidno in (select distinct stsidno from stu0001 where styear=scyear and stdistrict=scdistrict and stschool=scschool and stsidno=scsidno ";
			// As in the join form, a student is active when enrolled on or before the as-of date
			// and not yet left by it; the two date values go to filterParamsV, not paramsV.
			if (!asofdateS.equals("") && activeOnlyBool){
				filtersS = filtersS+" and ((stedate is null or stedate<=to_date(?,'MM/dd/yyyy')) ";
				filtersS = filtersS+"and (stldate is null or stldate>to_date(?,'MM/dd/yyyy'))) ";
				filterParamsV.addElement(asofdateS);
				filterParamsV.addElement(asofdateS);
			}
			if (!stuGradeListS.equals("")){
				filtersS = filtersS+"and stgrade in ("+stuGradeListS+") ";
			}
			filtersS = filtersS+") ";	
		}
		
		//keep records without change dates, or whose change period
		//overlaps the requested date range
		if(fromDate != null && toDate != null){
			// Rows are kept when either change date is null, or when the change period overlaps
			// the requested range and the start and drop dates differ. The range bounds are pasted
			// in as quoted text from Date.toString, so their form depends on the Date class the
			// caller passes.
			filtersS = filtersS+(filtersS.equals("") ? "" : "and ")+"(scchangestartdate is null or scchangedropdate is null or (scchangestartdate is not null and (scchangestartdate, scchangedropdate) OVERLAPS ('"+fromDate+"', '"+toDate+"') AND (scchangedropdate is null or scchangestartdate != scchangedropdate))) ";
		}
		
		if(!filtersS.equals("")){selS = selS+" where "+filtersS;}
		
		// Bound values are now the first half's language code followed by its filter dates. The
		// second half adds its own language code, and then the filter dates again, which is the
		// order in which those placeholders appear in the full text.
		paramsV.addAll(filterParamsV);
		//the same select and filters are applied to the union table
		selS = selS+" UNION select ";
		if(pulldistinctS.equals("true")){selS = selS+"distinct ";}
		selS = selS+elementsS;
		if(showLongnameBool){
			if(!selS.contains("cnname")){selS = selS+", cnname ";}
			if(!selS.contains("couuid")){selS = selS+", couuid ";}
		}
		if(includeCourseuuidBool){if(!selS.contains("couuid")){selS = selS+", couuid ";}}
		// Without distinct, UNION in SQL still removes duplicate rows across the two tables.
		selS = selS+" from "+uniondbaseS;
		if(showLongnameBool || includeCourseuuidBool){
			selS = selS+" left outer join courses on (cogdfrom=to_number(scgrade,'000') and cocorlocal=sccor and (cocomm is null or cocomm not like '%O%') and (codistrict=scdistrict or codistrict is null or codistrict='')and (coschool=scschool or coschool='700' or coschool is null or coschool='')) ";
			if(showLongnameBool){
				selS = selS+" left outer join coursename on (cnrefid=couuid ";
				if(!languagecodeS.equals("")){
					selS = selS+"and cnlang=? ";
					paramsV.addElement(languagecodeS);
				}
				selS = selS+") ";
			}
		}
		if(!filtersS.equals("")){selS = selS+" where "+filtersS;}
		
		// The order by applies to the combined union result and must name columns present in the
		// element list.
		if(!orderbyS.equals("")){selS = selS+" order by "+orderbyS;}
		// Second copy of the filter values, for the where clause of the union half.
		paramsV.addAll(filterParamsV);
		PreparedStatement sPS = dlink.prepareStatement(selS,false);
		setParameters(sPS,paramsV);
		retRS = sPS.executeQuery();
	}catch(Exception ee){ee.printStackTrace();}
	return retRS;
}

/**
 * Selects schedule rows under the alias S, left-joined to resource rows R of the same year,
 * district, school and section, so elements may name columns from either table. Unlike
 * readStudentSchedules, nothing is caught here and exceptions reach the caller. Every listed key
 * must be present in params, since each value is read with toString. The table defaults to
 * schedprd and the language to en, and lists are used without backquote conversion.
 */
public ResultSet readStudentSchedulesWithLoadCounts(HashMap params,Connection conn)throws Exception {
	PCLDataLink dlink = new PCLDataLink(conn);
	ResultSet retRS = null;
	String elementsS = (params.get("elements")).toString();
	String dbaseS = "schedprd";
	String yearlistS = (params.get("yearlist")).toString();
	String districtlistS = (params.get("districtlist")).toString();
	String schoollistS = (params.get("schoollist")).toString();
	String semesterlistS = (params.get("semesterlist")).toString();
	String classperiodlistS = (params.get("classperiodlist")).toString();
	String coursenamelistS = (params.get("coursenamelist")).toString();
	String gradelistS = (params.get("gradelist")).toString();
	String sectionlistS = (params.get("sectionlist")).toString();
	String sidnolistS = (params.get("sidnolist")).toString();
	String orderbyS = (params.get("orderby")).toString();
	String showqueryS = (params.get("showquery")).toString();
	String pulldistinctS = (params.get("pulldistinct")).toString();
	String languagecodeS = "en";
	boolean showLongnameBool = false;
	try{
		// The keys here are showlongnamesBool and languagecodeS, which differ from the
		// showLongnameBool and languagecode keys read by readStudentSchedules.
		if(params.containsKey("showlongnamesBool")){showLongnameBool = ((Boolean)params.get("showlongnamesBool")).booleanValue();}
	}catch(Exception eme){eme.printStackTrace();showLongnameBool = false;}
	languagecodeS = "en";
	try{
		if(params.containsKey("languagecodeS")){languagecodeS = StringUtil.scrub((String)params.get("languagecodeS"));}
	}catch(Exception eme){eme.printStackTrace();languagecodeS = "en";}
	
	// The dbase entry replaces the default table only when the key exists.
	if(params.containsKey("dbase")){dbaseS = StringUtil.scrub((params.get("dbase")).toString());}
		StringUtil UTIL = new StringUtil();
	if(pulldistinctS == null){pulldistinctS = "";}
	if(showqueryS == null){showqueryS = "";}
	if(orderbyS == null){orderbyS = "";}
	if(elementsS == null){elementsS = "";}
	if(yearlistS == null){yearlistS = "";}
	if(districtlistS == null){districtlistS = "";}
	if(schoollistS == null){schoollistS = "";}
	if(semesterlistS == null){semesterlistS = "";}
	if(classperiodlistS == null){classperiodlistS = "";}
	if(coursenamelistS == null){coursenamelistS = "";}
	if(gradelistS == null){gradelistS = "";}
	if(sectionlistS == null){sectionlistS = "";}
	if(sidnolistS == null){sidnolistS = "";}
	pulldistinctS = pulldistinctS.trim();
	showqueryS = showqueryS.trim();
	orderbyS = orderbyS.trim();
	
	elementsS = elementsS.trim();
	yearlistS = yearlistS.trim();
	districtlistS = districtlistS.trim();
	schoollistS = schoollistS.trim();
	semesterlistS = semesterlistS.trim();
	classperiodlistS = classperiodlistS.trim();
	coursenamelistS = coursenamelistS.trim();
	gradelistS = gradelistS.trim();
	sectionlistS = sectionlistS.trim();
	sidnolistS = sidnolistS.trim();
	String selS = "select ";
	if(pulldistinctS.equals("true")){selS = selS+"distinct ";}
	selS = selS+elementsS+" ";
	if (showLongnameBool){
		// Only cnname is added to the select list; couuid is not, although the courses join is
		// still added below.
		if(!selS.contains("cnname")){selS = selS+", cnname ";}
	}
	Vector paramsV = new Vector(1,1);
	// The resource join keeps schedule rows that have no matching section in resource, with R
	// columns null.
	selS = selS+" from "+dbaseS+" AS S left outer join resource AS R ON ";
	selS = selS+"(r.reyear=s.scyear and r.redistrict=s.scdistrict ";
	selS = selS+"and r.reschool=s.scschool and r.resection=s.scsec) ";
	if (showLongnameBool){
		// courses and coursename columns are unqualified and meet the schedule columns by their
		// unique names.
		selS = selS+" left outer join courses on (cogdfrom=to_number(scgrade,'000') and cocorlocal=sccor and (cocomm is null or cocomm not like '%O%') and (codistrict=scdistrict or codistrict is null or codistrict='')and (coschool=scschool or coschool='700' or coschool is null or coschool='')) ";
		selS = selS+" left outer join coursename on (cnrefid=couuid ";
		if (!languagecodeS.equals("")){
			selS = selS+"and cnlang=? ";
			paramsV.addElement(languagecodeS);
		}
		selS = selS+") ";
	}
	String filtersS = "";
	//schedule fields are qualified with the table alias
	if(!yearlistS.equals("")){
			filtersS = " s.scyear in ("+yearlistS+") ";
		}
	if(!districtlistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.scdistrict in ("+districtlistS+") ";
		}else{
			filtersS = " s.scdistrict in ("+districtlistS+") ";
		}
	}
	if(!schoollistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.scschool in ("+schoollistS+") ";
		}else{
			filtersS = " s.scschool in ("+schoollistS+") ";
		}
	}
	if(!semesterlistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.scgrdprd in ("+semesterlistS+") ";
		}else{
			filtersS = " s.scgrdprd in ("+semesterlistS+") ";
		}
	}
	if(!classperiodlistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.scclsprd in ("+classperiodlistS+") ";
		}else{
			filtersS = " s.scclsprd in ("+classperiodlistS+") ";
		}
	}
	if(!coursenamelistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.sccor in ("+coursenamelistS+") ";
		}else{
			filtersS = " s.sccor in ("+coursenamelistS+") ";
		}
	}
	if(!gradelistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.scgrade in ("+gradelistS+") ";
		}else{
			filtersS = " s.scgrade in ("+gradelistS+") ";
		}
	}
	if(!sectionlistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.scsec in ("+sectionlistS+") ";
		}else{
			filtersS = " s.scsec in ("+sectionlistS+") ";
		}
	}
	if(!sidnolistS.equals("")){
		if(!filtersS.equals("")){
			filtersS = filtersS+" and s.scsidno in ("+sidnolistS+") ";
		}else{
			filtersS = " s.scsidno in ("+sidnolistS+") ";
		}
	}
	if(!filtersS.equals("")){selS = selS+" where "+filtersS;}
	if(!orderbyS.equals("")){selS = selS+" order by "+orderbyS;}
	PreparedStatement sPS = dlink.prepareStatement(selS,false);
	setParameters(sPS,paramsV);
	retRS = sPS.executeQuery();
	return retRS;
}

/**
 * Passes a blank course uuid to the next overload.
 */
public void insertUnscheduledRequest(String sidnoS,String stulastnameS,String stufirstnameS,String stumidnameS,String statecodeS,String coursenameS,String teacherS,String coursegradeS,String staffnumberS,String scheduledateS,String scheduletypeS,String halfyearS,String alternatecodeS,String teacherrequestedS,String yearS,String districtS,String schoolS,PCLDataLink dlink,String mschedcommentS)throws Exception{
	insertUnscheduledRequest(sidnoS,stulastnameS,stufirstnameS,stumidnameS,statecodeS,coursenameS,teacherS,coursegradeS,staffnumberS,scheduledateS,scheduletypeS,halfyearS,alternatecodeS,teacherrequestedS,yearS,districtS,schoolS,dlink,mschedcommentS,"");
}
/**
 * Passes a blank log name to the next overload.
 */
public void insertUnscheduledRequest(String sidnoS,String stulastnameS,String stufirstnameS,String stumidnameS,String statecodeS,String coursenameS,String teacherS,String coursegradeS,String staffnumberS,String scheduledateS,String scheduletypeS,String halfyearS,String alternatecodeS,String teacherrequestedS,String yearS,String districtS,String schoolS,PCLDataLink dlink,String mschedcommentS,String schedcourseuuidS)throws Exception{
	insertUnscheduledRequest(sidnoS,stulastnameS,stufirstnameS,stumidnameS,statecodeS,coursenameS,teacherS,coursegradeS,staffnumberS,scheduledateS,scheduletypeS,halfyearS,alternatecodeS,teacherrequestedS,yearS,districtS,schoolS,dlink,mschedcommentS,schedcourseuuidS,"");
}
/**
 * Packs the arguments under the map keys that insertUnscheduledRequestedCourse reads. The data
 * link goes under dlink, the course uuid under courseuuid and the log name under userchange.
 * Failures are printed here and not rethrown.
 */
public void insertUnscheduledRequest(String sidnoS,String stulastnameS,String stufirstnameS,String stumidnameS,String statecodeS,String coursenameS,String teacherS,String coursegradeS,String staffnumberS,String scheduledateS,String scheduletypeS,String halfyearS,String alternatecodeS,String teacherrequestedS,String yearS,String districtS,String schoolS,PCLDataLink dlink,String mschedcommentS,String schedcourseuuidS,String lognameS)throws Exception{
	try{
		HashMap cHM = new HashMap();
		cHM.put("sidnoS",sidnoS);
		cHM.put("stulastnameS",stulastnameS);
		cHM.put("stufirstnameS",stufirstnameS);
		cHM.put("stumidnameS",stumidnameS);
		cHM.put("statecodeS",statecodeS);
		cHM.put("coursenameS",coursenameS);
		cHM.put("teacherS",teacherS);
		cHM.put("coursegradeS",coursegradeS);
		cHM.put("staffnumberS",staffnumberS);
		cHM.put("scheduledateS",scheduledateS);
		cHM.put("scheduletypeS",scheduletypeS);
		cHM.put("halfyearS",halfyearS);
		cHM.put("alternatecodeS",alternatecodeS);
		cHM.put("teacherrequestedS",teacherrequestedS);
		cHM.put("yearS",yearS);
		cHM.put("districtS",districtS);
		cHM.put("schoolS",schoolS);
		cHM.put("dlink",dlink);
		cHM.put("mschedcommentS",mschedcommentS);
		cHM.put("courseuuid",schedcourseuuidS);
		cHM.put("userchange",lognameS);
		insertUnscheduledRequestedCourse(cHM);
	}catch(Exception e){e.printStackTrace();}
}
/**
 * Inserts one schedprd request row. Its column list leaves out scsec and scgrdprd, the fields by
 * which getUnschedRequestForLoader and deleteUnscheduledRequestByCourse recognise a request. The
 * map must hold a PCLDataLink under dlink. The method returns without a write when student, year,
 * district, school, course or grade is blank, and prints any failure.
 */
public void insertUnscheduledRequestedCourse(HashMap inHM)throws Exception{
	try{
		String sidnoS = StringUtil.scrub((String)inHM.get("sidnoS"));
		String stulastnameS = StringUtil.scrub((String)inHM.get("stulastnameS"));
		String stufirstnameS = StringUtil.scrub((String)inHM.get("stufirstnameS"));
		String stumidnameS = StringUtil.scrub((String)inHM.get("stumidnameS"));
		String statecodeS = StringUtil.scrub((String)inHM.get("statecodeS"));
		String coursenameS = StringUtil.scrub((String)inHM.get("coursenameS"));
		String teacherS = StringUtil.scrub((String)inHM.get("teacherS"));
		String coursegradeS = StringUtil.scrub((String)inHM.get("coursegradeS"));
		String staffnumberS = StringUtil.scrub((String)inHM.get("staffnumberS"));
		String scheduledateS = StringUtil.scrub((String)inHM.get("scheduledateS"));
		String scheduletypeS = StringUtil.scrub((String)inHM.get("scheduletypeS"));
		String halfyearS = StringUtil.scrub((String)inHM.get("halfyearS"));
		String alternatecodeS = StringUtil.scrub((String)inHM.get("alternatecodeS"));
		String teacherrequestedS = StringUtil.scrub((String)inHM.get("teacherrequestedS"));
		String yearS = StringUtil.scrub((String)inHM.get("yearS"));
		String districtS = StringUtil.scrub((String)inHM.get("districtS"));
		String schoolS = StringUtil.scrub((String)inHM.get("schoolS"));
		String mschedcommentS = StringUtil.scrub((String)inHM.get("mschedcommentS"));
		String uuidS = "";
		try{if(inHM.containsKey("courseuuid")){uuidS = StringUtil.scrub((String)inHM.get("courseuuid"));}}catch(Exception ike){ike.printStackTrace();}
		String userchangeS = "";
		try{if(inHM.containsKey("userchange")){userchangeS = StringUtil.scrub((String)inHM.get("userchange"));}}catch(Exception ike){ike.printStackTrace();}
		String templateidS = "";
		// templateid has no overload argument and is read only when a caller supplies the map
		// directly.
		try{if(inHM.containsKey("templateid")){templateidS = StringUtil.scrub((String)inHM.get("templateid"));}}catch(Exception ike){ike.printStackTrace();}
		PCLDataLink dlink = (PCLDataLink)inHM.get("dlink");
		
		// Any required value left blank returns here silently, with no row written and no error.
		if(sidnoS.equals("") || yearS.equals("") || districtS.equals("") || schoolS.equals("") || coursenameS.equals("") || coursegradeS.equals("")){return;}
		// The start date is SQL text, not a bound value: current_date once school has started, or
		// the literal null before the first school day. If the first-day check itself fails,
		// current_date stays.
		String sdateS = "current_date";
		try{
			scSchedMaintUtility sutil = new scSchedMaintUtility();
			HashMap hm = new HashMap();
			hm.put("getIsAfterFirstDay","");
			hm.put("year",yearS);
			hm.put("district",districtS);
			hm.put("school",schoolS);
			PamsData iPD = sutil.isAfterFirstSchoolDay(hm,dlink);
			Vector afsV = iPD.get_ROWS();
			// isAfterFirstSchoolDay returns its answer as the first element of its rows; only the
			// text true counts as started.
			String isafterS = ((afsV.elementAt(0)).toString());
			afsV = null;
			if(isafterS == null){isafterS = "";}
			isafterS = isafterS.trim();
			if(isafterS.equals("true")){
				//the start date is the current date
			}else{
				//before the first school day the start date is left null
				sdateS = "null";
			}
		}catch(Exception testfday){
			testfday.printStackTrace();
		}
		
		// The change time from buildSchedChangeTime is quoted directly into the SQL; a blank
		// result becomes the literal null.
		String currtimeS = scSchedMaintUtility.buildSchedChangeTime();
		if(currtimeS.equals("")){
			currtimeS = "null";
		}else{
			currtimeS = "'"+currtimeS+"'";
		}
		// The statement has 23 columns: 16 placeholders, the start-date text, the comment and user
		// placeholders, then template id, current_date for scscheddate, the course uuid and the
		// change time. paramsV's 18 values fill the first 18 placeholders. Template id and uuid
		// each add a placeholder and a value together only when non-blank, so the counts stay
		// equal.
		String insS = "insert into schedprd (scsidno,sclname,scfsname,scmidname,sccorcode,sccor,sctea,scgrade,scyear,scschool,scstaffnum,scdistrict,scschtype,schalfyear,scchar5,scchar3,scchangestartdate,sccomments, scuserchange,sctemplateid,scscheddate,sccourseuuid,sctimechange ) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"+sdateS+",?,?";
		Vector paramsV = new Vector(Arrays.asList(new Object[]{sidnoS,stulastnameS,stufirstnameS,stumidnameS,statecodeS,coursenameS,teacherS,coursegradeS,yearS,schoolS,staffnumberS,districtS,scheduletypeS,halfyearS,alternatecodeS,teacherrequestedS,mschedcommentS,userchangeS}));
		if(!templateidS.equals("")){
			insS = insS+",?";
			paramsV.addElement(templateidS);
		}else{
			insS = insS+",null";
		}
		insS = insS+",current_date ";
		if (!uuidS.equals("")){
			insS = insS + ",? ";
			paramsV.addElement(uuidS);
		}else{
			insS = insS + ",null ";
		}
		insS = insS + ", "+currtimeS;
		insS = insS + ")";
		PreparedStatement insPS = dlink.prepareStatement(insS,false);
		setParameters(insPS,paramsV);
		insPS.executeUpdate();
	}catch(Exception e){e.printStackTrace();}
}

/**
 * Makes sure schedprd and schedulechange each have a text column named sccomments, adding it where
 * the probe finds it missing. Every error is ignored, and createIndexesBool has no effect here.
 */
public void addNewElements(boolean createIndexesBool,PCLDataLink dlink)throws Exception{
	try{
		testElementsAlterTables("sccomments",false,true,"text","schedprd",dlink);
	}catch(Exception e){}
	try{
		testElementsAlterTables("sccomments",false,true,"text","schedulechange",dlink);
	}catch(Exception e){}
}
/**
 * Probes for a column with a one-row select on dbase. When the failure message contains does not
 * exist and altercolBool is set, it adds the column with type coltypeS. A blank element does
 * nothing; a probe that succeeds, or fails for any other reason, changes nothing. useBool is
 * passed through as prepareStatement's second argument.
 */
public void testElementsAlterTables(String elementS,boolean useBool,boolean altercolBool,String coltypeS,String dbase,PCLDataLink dlink)throws Exception{
	if(elementS == null){elementS = "";}
	elementS = elementS.trim();
	if(!elementS.equals("")){
		String sqlS = "select "+elementS+" from "+dbase+" limit 1";
		try{
			dlink.prepareStatement(sqlS,useBool).executeQuery();
		}
		catch(Exception excp){
			//add the column when the test select reports that it is missing
			if (excp.toString().indexOf("does not exist",0)>-1){
				if(altercolBool){
					try{
						alterTable(elementS,coltypeS,dbase,dlink);
					}catch(Exception singleE){
					}
				}
			}
		}
	}
}
/**
 * Adds the column with an alter table statement. A blank name or type returns without running
 * anything, and a failure reaches the caller.
 */
public void alterTable(String columnnameS,String coltypeS,String dbase,PCLDataLink dlink)throws Exception{
	if(columnnameS == null){columnnameS = "";}
	columnnameS = columnnameS.trim();
	if(coltypeS == null){coltypeS = "";}
	coltypeS = coltypeS.trim();
	if(columnnameS.equals("") || coltypeS.equals("")){return;}
		dlink.executeUpdate("alter table "+dbase+" add column "+columnnameS+" "+coltypeS,false);
}

/**
 * Tells whether courseS shares the first letter of its alternate code with an earlier course of
 * the same student, where earlier means earlier in the alternate-code sort order. Only non-blank
 * codes take part. The answer therefore depends on that order: of two courses coded F, only the
 * one sorted second is reported as an alternate.
 */
public boolean isStuCourseAlternate(String yearS,String districtS,String schoolS,String sidnoS,String courseS,PCLDataLink dlink)throws Exception{
	boolean isAltBool = false;
	if(yearS == null){yearS = "";}
	yearS = yearS.trim();
	if(districtS == null){districtS = "";}
	districtS = districtS.trim();
	if(schoolS == null){schoolS = "";}
	schoolS = schoolS.trim();
	if(sidnoS == null){sidnoS = "";}
	sidnoS = sidnoS.trim();
	if(courseS == null){courseS = "";}
	courseS = courseS.trim();
	// Rows come in code order, so per-letter counts build up in the same order in which the target
	// course is tested.
	String selS = "select distinct scsec,sccor,scchar5 from schedprd where scyear=? and scdistrict=? and scschool=? and scsidno=? and (scchar5 is not null and scchar5 <> '') order by scchar5";
	PreparedStatement sPS = dlink.prepareStatement(selS,false);
	sPS.setString(1,yearS);
	sPS.setString(2,districtS);
	sPS.setString(3,schoolS);
	sPS.setString(4,sidnoS);
	ResultSet sRS = sPS.executeQuery();
	if(sRS != null){
		if(sRS.first()){
			HashMap altcntHM = new HashMap();//count by alpha code prefix
			HashMap altcrsgdHM = new HashMap();//coursename as key, alt code as value - to eliminate dups - if the same course has both an F and FE for instance
			do{
				String coursenameS = sRS.getString("sccor");
				String altcodeS = sRS.getString("scchar5");
				if(coursenameS == null){coursenameS = "";}
				coursenameS = coursenameS.trim();
				if(altcodeS == null){altcodeS = "";}
				altcodeS = altcodeS.trim();
				String altalphaS = "";
				// The first character groups the codes. A code that is all spaces trims to empty,
				// throws here and is skipped.
				try{altalphaS = altcodeS.substring(0,1);}catch(Exception subst){}
				if(!altalphaS.equals("")){
					// Only a course's first row counts toward its letter. Later rows of the same
					// course add nothing and cannot trigger the test, because the course is
					// already in altcrsgdHM.
					if(!altcrsgdHM.containsKey(coursenameS)){
						if(altcntHM.containsKey(altalphaS)){
							int cntI = Integer.parseInt(altcntHM.get(altalphaS).toString());
							cntI++;
							altcntHM.put(altalphaS,cntI);
						}else{altcntHM.put(altalphaS,1);}
						// Example: rows MATH F then ART F with courseS ART. MATH sets the F count
						// to 1, ART raises it to 2, so the result is true. With courseS MATH the
						// count is 1 when MATH is reached, so the result is false.
						if(coursenameS.equals(courseS)){
							if(altcntHM.containsKey(altalphaS)){
								int cntI = Integer.parseInt(altcntHM.get(altalphaS).toString());
								if(cntI > 1){
									isAltBool = true;
									break;
								}
							}
						}
					}
					altcrsgdHM.put(coursenameS,altcodeS);
				}
			}while(sRS.next());
		}
	}
	sPS = null;
	sRS = null;
	return isAltBool;
}
/**
 * Deletes a student's rows in one section and/or semester list, logs the first deleted row, and
 * can copy the old rows into schedulechange. It returns a PamsData with header numdeleted and the
 * deleted count as text. A failure before the delete leaves the header with no data row.
 */
public PamsData deleteStudentSchedulesBySectSem(PCLDataLink dlink,secAdd SA,HashMap paramHM)throws Exception{
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	try{
		String delreasonS = StringUtil.scrub((String)paramHM.get("delreasonS"));
		String yearS = StringUtil.scrub((String)paramHM.get("yearS"));
		String districtS = StringUtil.scrub((String)paramHM.get("districtS"));
		String schoolS = StringUtil.scrub((String)paramHM.get("schoolS"));
		String sidnoS = StringUtil.scrub((String)paramHM.get("sidnoS"));
		String sectionS = StringUtil.scrub((String)paramHM.get("sectionS"));
		String semestersS = StringUtil.scrub((String)paramHM.get("semestersS"));
		String lognameS = StringUtil.scrub((String)paramHM.get("lognameS"));
		String startdateS = StringUtil.scrub((String)paramHM.get("startdateS"));
		String dbaseS = StringUtil.scrub((String)paramHM.get("dbaseS"));
		// writeToSchedChgB must be present; a missing entry unboxes null, throws, and skips
		// everything below.
		boolean writeToSchedChgB = ((Boolean)paramHM.get("writeToSchedChgB")).booleanValue();
		String enddateS = StringUtil.scrub((String)paramHM.get("enddateS"));
		String callingprognameS = StringUtil.scrub((String)paramHM.get("callingprognameS"));
		try{
			// Backquotes in the semester list become single quotes, so `1`,`2` is then used as it
			// stands.
			semestersS = semestersS.replaceAll("`","'");
		}catch(Exception estendel){
			estendel.printStackTrace();
		}
		
		
		headV.addElement("numdeleted");
		dbaseS = StringUtil.scrub(dbaseS);
		// A blank table name means schedprd.
		if(dbaseS.equals("")){dbaseS = "schedprd";}
		
		//read the old records before they are deleted
		ResultSet oldRS = getOldSchedRecsForBySectSem(yearS,districtS,schoolS,sidnoS,sectionS,semestersS,dlink,dbaseS);
		
		String delS = "DELETE FROM "+dbaseS+" WHERE scyear= ? "+
		" and scdistrict=? and scschool=? "+
		" and scsidno=? ";
		// Year, district, school and student always bound; section adds a placeholder only when
		// given, and semesters are pasted into the text.
		Vector paramsV = new Vector(Arrays.asList(new Object[]{yearS,districtS,schoolS,sidnoS}));
		if(!sectionS.equals("")){
			delS = delS+"and scsec=? ";
			paramsV.addElement(sectionS);
		}
		if(!semestersS.equals("")){
			// A list that already contains quotes is used as given; otherwise it goes through
			// StringUtil.formatCSV first.
			delS = delS+"and scgrdprd in ("+(semestersS.contains("'") ? semestersS : StringUtil.formatCSV(semestersS))+") ";
		}
		PreparedStatement dPS = dlink.prepareStatement(delS,false);
		setParameters(dPS,paramsV);
		int dcntI = dPS.executeUpdate();
		// Only the first old row is written to the delete log, with its teacher, period, course
		// and record number, plus the semester list as passed in.
		if(dcntI > 0){
			if(oldRS != null){
				if(oldRS.first()){
					writeToDeleteLog(dlink,
					buildDelHashMap(delreasonS,districtS,schoolS,sidnoS,dbaseS,callingprognameS,yearS,
					sectionS,StringUtil.scrub(oldRS.getString("sctea")),StringUtil.scrub(oldRS.getString("scclsprd")),
					semestersS,StringUtil.scrub(oldRS.getString("sccor")),StringUtil.scrub(oldRS.getString("recnum"))),SA);
				}
			}
		}
		dataV.addElement(String.valueOf(dcntI));
		
		// The schedulechange copy runs only when something was deleted, and its failure does not
		// change the returned count.
		if(writeToSchedChgB){
			if(dcntI > 0){
				try{
					writetoschedchange(oldRS,yearS,districtS,schoolS,dlink,lognameS,startdateS,enddateS);
				}catch(Exception writeschedchange){
					writeschedchange.printStackTrace();
				}
			}
		}
	}catch(Exception e){e.printStackTrace();}
	return new PamsData((Vector)headV.clone(),(Vector)dataV.clone());
}

/**
 * Inserts one row into schedprd, or into altschedprd when isAlternateSched is true. It returns a
 * PamsData with header insertedOkBool and the text true or false. isafterfirstdayBool must be in
 * the map; without it the toString call throws and the result is false. When a secAdd is supplied,
 * errors are also written to the user's log file.
 */
public PamsData insertScheduleByValues(PCLDataLink dlink,HashMap inHM)throws Exception{
	PamsData iPD = new PamsData();
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	boolean insertedOkBool = false;
	headV.addElement("insertedOkBool");
	secAdd SA = null;
	try{
		String dbaseS = "schedprd";
		boolean isAlternateSchedBool = false;
		if(inHM.containsKey("isAlternateSched")){isAlternateSchedBool = (Boolean.parseBoolean(StringUtil.scrub((inHM.get("isAlternateSched")).toString())));}
		if(isAlternateSchedBool){dbaseS = "altschedprd";}
		boolean isafterfirstdayBool = (Boolean.parseBoolean(StringUtil.scrub((inHM.get("isafterfirstdayBool")).toString())));
		boolean setAsManualBool = true;
		if(inHM.containsKey("setAsManualBool")){setAsManualBool = (Boolean.parseBoolean(StringUtil.scrub((inHM.get("setAsManualBool")).toString())));}
		if(inHM.containsKey("secAdd")){SA = (secAdd)inHM.get("secAdd");}
		//all input variables are used to populate query fields
		String lnameS = StringUtil.scrub((String)inHM.get("lname"));
		String fnameS = StringUtil.scrub((String)inHM.get("fname"));
		String midnameS = StringUtil.scrub((String)inHM.get("midname"));
		String coursegdS = StringUtil.scrub((String)inHM.get("coursegd"));
		String sidnoS = StringUtil.scrub((String)inHM.get("sidno"));
		String roomS = StringUtil.scrub((String)inHM.get("room"));
		String coursenameS = StringUtil.scrub((String)inHM.get("coursename"));
		String teacherS = StringUtil.scrub((String)inHM.get("teacher"));
		String semS = StringUtil.scrub((String)inHM.get("sem"));
		String yearS = StringUtil.scrub((String)inHM.get("year"));
		String schoolS = StringUtil.scrub((String)inHM.get("school"));
		String districtS = StringUtil.scrub((String)inHM.get("district"));
		String sectionS = StringUtil.scrub((String)inHM.get("section"));
		String cpS = StringUtil.scrub((String)inHM.get("classperiod"));
		String dowS = StringUtil.scrub((String)inHM.get("dow"));
		String cocorcodeS = StringUtil.scrub((String)inHM.get("cocorcode"));
		String staffidS = StringUtil.scrub((String)inHM.get("staffid"));
		String schedtypeS = StringUtil.scrub((String)inHM.get("schedtype"));
		String scchangestartdateS = "";
		String scchangeenddateS = "";
		String schedstartdateS = "";
		String schedenddateS = "";
		//course uuid stored with the schedule record
		String longnameuuidS = "";
		String alternatecodeS = "";
		String lognameS = "";
		try{if(inHM.containsKey("logname")){lognameS = StringUtil.scrub((String)inHM.get("logname"));}}catch(Exception e){e.printStackTrace();}
		// The alternate code is kept only when it is exactly GA; every other value is stored as
		// blank.
		try{if(inHM.containsKey("alternatecode")){alternatecodeS = StringUtil.scrub((String)inHM.get("alternatecode"));if(!alternatecodeS.equals("GA")){alternatecodeS = "";}}}catch(Exception e){e.printStackTrace();}
		// With a section, the start date is a placeholder when schedstartdate is given and
		// current_date otherwise, and the end date is a placeholder or null. Without a section
		// both are the literal null.
		if(!sectionS.equals("")){
			try{longnameuuidS = StringUtil.scrub((String)inHM.get("longnameuuid"));}catch(Exception e){e.printStackTrace();}
			try{schedstartdateS = StringUtil.scrub((String)inHM.get("schedstartdate"));if(!schedstartdateS.equals("")){scchangestartdateS = "to_date(?,'MM/dd/yyyy') ";}}catch(Exception e){e.printStackTrace();}
			if(scchangestartdateS.equals("")){scchangestartdateS = "current_date";}
			
			
			try{schedenddateS = StringUtil.scrub((String)inHM.get("schedenddate"));if(!schedenddateS.equals("")){scchangeenddateS = "to_date(?,'MM/dd/yyyy') ";}}catch(Exception e){}
			if(scchangeenddateS.equals("")){scchangeenddateS = "null";}
		}else{
			scchangestartdateS = "null";
			scchangeenddateS = "null";
		}
		// The uuid value is kept aside while longnameuuidS becomes either a placeholder or the
		// literal null in the SQL.
		String longnameuuidvalS = longnameuuidS;
		if(longnameuuidS.equals("")){
			longnameuuidS = "null";
		}else{
			longnameuuidS = "?";
		}
			
		String currtimeS = scSchedMaintUtility.buildSchedChangeTime();
		if(currtimeS.equals("")){
			currtimeS = "null";
		}else{
			currtimeS = "'"+currtimeS+"'";
		}
		
			String insS = "INSERT INTO "+dbaseS+" (sclname, scfsname, scmidname, scgrade, "+
			" scsidno, scclsrm, sccor, sctea, scgrdprd, scyear, scschool, "+
			" scdistrict, scsec, scclsprd, scdow, scfloat6, sccorcode, ";
		//before the first school day the start date column is left out
		if (!isafterfirstdayBool && scchangestartdateS.equals("current_date")){
			insS = insS + "scstaffnum, scschtype,scscheddate,scchangedropdate,sccourseuuid,scchar5,sctimechange,scuserchange)";
		}else{
				insS = insS + "scstaffnum, scschtype, scchangestartdate,scscheddate,scchangedropdate,sccourseuuid,scchar5,sctimechange,scuserchange)";
			}
		
			insS = insS +
			" VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
			// Fifteen placeholders fill sclname through scdow. Then come the manual flag text and
			// three placeholders for sccorcode, scstaffnum and scschtype, matching the first 18
			// values in paramsV.
			String InsertS = insS + ", ?, ?,? ";
			Vector paramsV = new Vector(Arrays.asList(new Object[]{lnameS,fnameS,midnameS,coursegdS,sidnoS,roomS,coursenameS,teacherS,semS,yearS,schoolS,districtS,sectionS,cpS,dowS,cocorcodeS,staffidS,schedtypeS}));
			// setAsManualBool false writes null to scfloat6; otherwise the literal '12.22' is
			// written, which delete checks when deciding whether a row may be removed.
			String manflagS = "'12.22'";
			if(!setAsManualBool){
				manflagS = "null";
			}
			// Example: a sectioned row before the first day with no start date. This branch maps
			// current_date to scscheddate and binds only end date, uuid, alternate code and user.
			// The other branch binds the start date first, when one was given.
			if (!isafterfirstdayBool && scchangestartdateS.equals("current_date")){
				InsertS = InsertS+", "+manflagS+",?,?,?, current_date,"+scchangeenddateS+","+longnameuuidS+",?,"+currtimeS+",?)";
			}else{
				InsertS = InsertS+", "+manflagS+",?,?,?, "+scchangestartdateS+", current_date,"+scchangeenddateS+","+longnameuuidS+",?,"+currtimeS+",?)";
				if(!schedstartdateS.equals("")){paramsV.addElement(schedstartdateS);}
			}
			// These appends follow placeholder order: start date, end date, uuid, alternate code,
			// user; the last two are always bound.
			if(!schedenddateS.equals("")){paramsV.addElement(schedenddateS);}
			if(!longnameuuidvalS.equals("")){paramsV.addElement(longnameuuidvalS);}
			paramsV.addElement(alternatecodeS);
			paramsV.addElement(lognameS);
			
			PreparedStatement insPS = dlink.prepareStatement(InsertS,false);
			setParameters(insPS,paramsV);
			insPS.executeUpdate();
		
		// Reached only when every step above succeeded; any exception leaves it false.
		insertedOkBool = true;
	}catch(Exception e){
		e.printStackTrace();
		if(SA != null){miscLogFile.logStackTrace(SA.getUserName(),"scSchedprdRecordUtility.insertScheduleByValues",e.getMessage()+".  Problem inserting the schedprd record",e.getStackTrace());}
	}
	try{
		iPD.set_HEADER((Vector)headV.clone());
		dataV.addElement(String.valueOf(insertedOkBool));
		iPD.set_ROWS((Vector)dataV.clone());
	}catch(Exception e){
		e.printStackTrace();
		if(SA != null){miscLogFile.logStackTrace(SA.getUserName(),"scSchedprdRecordUtility.insertScheduleByValues",e.getMessage()+".  Problem storing the return call information",e.getStackTrace());}
	}
	return iPD;
}

//checks whether a matching schedule record already exists for the student and course
public boolean checkexisting(boolean chkschchgBool, String msectS,String msemeS,String mclsprdS,boolean checkschtypeautoBool,boolean checkchar8autoBool,boolean checkfor9sBool,PCLDataLink dlink,String myrS,String mdistS,String mschS,String msidnoS , String mcourseS , String mcrsgdS,boolean isAltSchedB)throws Exception{
	// Starts false and becomes true only when the query returns at least one row; query failures
	// leave it false.
	boolean inschedprdBool = false;
	try{
		ResultSet mRS = null;
		String csqlS = "select scsidno,sccor,scgrade,scyear,scschool,scdistrict from ";
		// An alternate schedule takes priority over chkschchgBool; otherwise schedulechange or
		// schedprd is searched.
		if(isAltSchedB){csqlS += "altschedprd ";}
		else if(chkschchgBool){csqlS+= "schedulechange ";}else{csqlS+= "schedprd ";}
		
		csqlS = csqlS+"where scyear=? and scdistrict=?"+
		" and scschool=? "+
		"and scsidno=? and sccor=? and scgrade=? ";
		Vector paramsV = new Vector(Arrays.asList(new Object[]{myrS,mdistS,mschS,msidnoS,mcourseS,mcrsgdS}));
		if(!msectS.equals("")){csqlS = csqlS+"and scsec=? ";paramsV.addElement(msectS);}
		boolean usesemeBool = false;
		if(!msemeS.equals("")){
			int semeI = -10;
			try{
				semeI = Integer.parseInt(msemeS);
			}catch(Exception convsemetoint){
				convsemetoint.printStackTrace();
				semeI = -10;
			}
			// Only a semester that parses to a positive number narrows the search. Example: 2 adds
			// scgrdprd=?, while 0 or S1 is ignored, so any semester matches.
			if(semeI > 0){
				usesemeBool = true;
				csqlS = csqlS+"and scgrdprd=? ";
				paramsV.addElement(msemeS);
			}
		}
		boolean useclsprdBool = false;
		if(!mclsprdS.equals("")){
			int clsprdI = -10;
			try{
				clsprdI = Integer.parseInt(mclsprdS);
			}catch(Exception e){
				e.printStackTrace();
				clsprdI = -10;
			}
			// Class period follows the same rule: non-numeric or non-positive values are ignored.
			if(clsprdI > 0){
				useclsprdBool = true;
				csqlS = csqlS+"and scclsprd=? ";
				paramsV.addElement(mclsprdS);
			}
		}
		// Excludes rows whose schedule type is A, while keeping null and blank types.
		if(checkschtypeautoBool){csqlS = csqlS+" and (scschtype <> 'A' or scschtype is null or scschtype = '') ";}
		//skip records flagged as computer scheduled
		if(checkchar8autoBool){csqlS = csqlS+" and (scchar8 <> 'AUTOS' or scchar8 is null or scchar8 = '') ";}
		//ignore multi-module floaters
		if(checkfor9sBool){csqlS+=" and (scsec <> '999999999999') ";}
		
		PreparedStatement cPS = dlink.prepareStatement(csqlS,false);
		setParameters(cPS,paramsV);
		mRS = cPS.executeQuery();
		if(mRS != null){
			if(mRS.first()){
				inschedprdBool = true;
			}
		}
	}catch(Exception checkexist){checkexist.printStackTrace();
	}
	return inschedprdBool;
}

/**
 * Passes no secAdd, so the delete log records the user as UNKNOWN USER.
 */
public void deleteUnscheduledRequestByCourse(HashMap inHM,PCLDataLink dlink)throws Exception{
	deleteUnscheduledRequestByCourse(inHM,dlink,null);
}
/**
 * Deletes a student's request rows, meaning those with blank, space, 0 or null semester,
 * optionally limited to one course and grade. When rows were removed it logs a single dellog
 * entry. year, district, school and sidno must be present; a missing one throws and nothing is
 * deleted.
 */
public void deleteUnscheduledRequestByCourse(HashMap inHM,PCLDataLink dlink,secAdd SA)throws Exception{	
	try{
		String yearS = StringUtil.scrub(inHM.get("year").toString());
		String districtS = StringUtil.scrub(inHM.get("district").toString());
		String schoolS = StringUtil.scrub(inHM.get("school").toString());
		String sidnoS = StringUtil.scrub(inHM.get("sidno").toString());
		String uuid = "";
		String coursenameS = "";
		if(inHM.containsKey("coursename")){
			try{
				coursenameS = StringUtil.scrub(inHM.get("coursename").toString());
			}catch(Exception getgd){
				getgd.printStackTrace();
			}
		}
		String coursegdS = "";
		if(inHM.containsKey("grade")){
			try{
				coursegdS = StringUtil.scrub(inHM.get("grade").toString());
				// A one-character grade is padded to two: 9 becomes 09, which is the form the
				// request loader also produces.
				if(!coursegdS.equals("") && coursegdS.length() < 2){coursegdS = "0"+coursegdS;}
			}catch(Exception getgd){
				getgd.printStackTrace();
			}
		}
		boolean isAlternateSchedBool = false;
		if(inHM.containsKey("isAlternateSched")){isAlternateSchedBool = (Boolean.parseBoolean((inHM.get("isAlternateSched")).toString()));}
		String dbaseS = "schedprd";
		if(isAlternateSchedBool){dbaseS = "altschedprd";}
		
		String deleteS = "DELETE FROM "+dbaseS+" WHERE "+
		" scyear = ? "+
		" and scdistrict=? "+
		" and scschool=? "+
		" and scsidno = ? ";
		Vector paramsV = new Vector(Arrays.asList(new Object[]{yearS,districtS,schoolS,sidnoS}));
		if(!coursenameS.equals("")){
			deleteS = deleteS+" and sccor = ? ";
			paramsV.addElement(coursenameS);
		}
		if(!coursegdS.equals("")){
			deleteS = deleteS+" and scgrade = ? ";
			paramsV.addElement(coursegdS);
		}
		// This clause keeps scheduled rows, which carry a semester, out of the delete even when
		// course and grade match.
		deleteS = deleteS+" and (scgrdprd = '' or scgrdprd = ' ' or scgrdprd = '0' or scgrdprd IS NULL) ";
		PreparedStatement dPS = dlink.prepareStatement(deleteS,false);
		setParameters(dPS,paramsV);
		int insI = dPS.executeUpdate();
		
		// delreasonS and callingprognameS must be in the map for the log entry; if either is
		// missing the log step fails, but the delete already done stays.
		try{
			if(insI > 0){
				writeToDeleteLog(dlink,
					buildDelHashMap(StringUtil.scrub((inHM.get("delreasonS")).toString()),
					districtS,schoolS,sidnoS,dbaseS,StringUtil.scrub((inHM.get("callingprognameS")).toString()),yearS,"","","","",coursenameS,""),SA);
			}
		}catch(Exception e){e.printStackTrace();}
	}catch(Exception e){
		e.printStackTrace();
	}
}
/**
 * Calls the full version with an empty extras map, so alternate codes are left out.
 */
public PamsData getUnschedRequestForLoader(String yearS,String districtS,String schoolS,String sidnoS,Vector headersV,PCLDataLink dlink)throws Exception{return getUnschedRequestForLoader(yearS,districtS,schoolS,sidnoS,headersV,dlink,new HashMap());}
/**
 * Lists a student's request rows (no section, with course and grade) from the given year on, one
 * row per distinct year, course, grade, teacher and uuid. Each row starts with a blank cell, and
 * rows always number at least one. The headers are copied from headersV and should match the row
 * width: six cells, or seven with addalternates.
 */
public PamsData getUnschedRequestForLoader(String yearS,String districtS,String schoolS,String sidnoS,Vector headersV,PCLDataLink dlink,HashMap extrasHM)throws Exception{
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	try{
		boolean addalternatesBool = false;
		try{if(extrasHM.containsKey("addalternates")){addalternatesBool = ((Boolean)extrasHM.get("addalternates")).booleanValue();}}catch(Exception e){e.printStackTrace();}
		for(int hI=0;hI < headersV.size(); hI++){
			headV.addElement(headersV.elementAt(hI).toString());
		}
		yearS = StringUtil.scrub(yearS);
		districtS = StringUtil.scrub(districtS);
		schoolS = StringUtil.scrub(schoolS);
		sidnoS = StringUtil.scrub(sidnoS);
		
		//unscheduled requests are schedule records without a section
		//the courses table is joined to get the course uuid when the record has none
		String selS = "select distinct scyear,sccor,scgrade,sctea,sccourseuuid,couuid ";
		//sorts the GA alternate code after the other alternate codes
		String altgasortS = "ZZZZZZZZZZGA";
		// Alternate codes sort through this column, with null shown as blank and GA replaced by
		// the sort key declared above.
		if(addalternatesBool){selS = selS+", case when scchar5 is null then '' when scchar5='GA' then '"+altgasortS+"' else scchar5 end as scchar5 ";}
		// When a row has no course uuid it is matched to courses by name, two-digit grade and the
		// same district and school rules as the read methods; otherwise it is matched by uuid. The
		// left outer join keeps rows with no course match.
		selS = selS+"from schedprd left outer join courses on (CASE when sccourseuuid is null then cocorlocal=sccor and cogdfrom=to_number(scgrade,'00') and (cocomm is null or cocomm not like '%O%') and (codistrict=scdistrict or codistrict is null or codistrict='') and (coschool=scschool or coschool='700' or coschool is null or coschool='') else couuid=sccourseuuid END) where scdistrict=? and scschool=? and scsidno=? and (scsec is null or scsec = '') and (sccor is not null and sccor <> '') and (scgrade is not null and scgrade <> '') ";
		// The year test is inclusive and open-ended, so later years are listed too.
		if(!yearS.equals("")){selS = selS+"and scyear >= ? ";}
		if(!addalternatesBool){selS = selS+"order by scyear,sccor, scgrade";}
		else{selS = selS+"order by scyear, scchar5, sccor, scgrade";}//with alternate code added in
		PreparedStatement sPS = dlink.prepareStatement(selS,false);
		// Placeholder positions are fixed: district, school, student, then year only when it is
		// non-blank.
		sPS.setString(1,districtS);
		sPS.setString(2,schoolS);
		sPS.setString(3,sidnoS);
		if(!yearS.equals("")){sPS.setString(4,yearS);}
		ResultSet sRS = sPS.executeQuery();
		if(sRS != null){
			if(sRS.first()){
				Vector tV = new Vector(1,1);
				do{
					String yrS = StringUtil.scrub(sRS.getString("scyear"));
					String courseS = StringUtil.scrub(sRS.getString("sccor"));
					String gdS = StringUtil.scrub(sRS.getString("scgrade"));
					String reqteaS = StringUtil.scrub(sRS.getString("sctea"));
					String uuidS = StringUtil.scrub(sRS.getString("sccourseuuid"));
					String couuidS = StringUtil.scrub(sRS.getString("couuid"));
					String alternatecodeS = "";
					if(addalternatesBool){
						try{alternatecodeS = StringUtil.scrub(sRS.getString("scchar5"));}catch(Exception e){e.printStackTrace();}
						// The sort key is turned back into GA for the caller.
						if(alternatecodeS.equals(altgasortS)){
							alternatecodeS = "GA";
						}
					}
					// The row's own uuid wins; the uuid from the course lookup fills in only when
					// it is blank.
					if(uuidS.equals("")){uuidS = couuidS;}
					// A one-character grade is padded: 9 becomes 09. A blank grade becomes just 0,
					// but the query excludes blank grades.
					if(gdS.length() < 2){gdS = "0"+gdS;}
					tV = new Vector(1,1);
					tV.addElement("");//leading blank cell
					tV.addElement(yrS);
					tV.addElement(courseS);
					tV.addElement(gdS);
					tV.addElement(reqteaS);
					if(addalternatesBool){tV.addElement(alternatecodeS);}
					tV.addElement(uuidS);
					dataV.addElement((Vector)tV.clone());
					tV = null;
				}while(sRS.next());
			}
		}
		sPS   = null;
		sRS  = null;
		

		
		if(dataV == null){dataV = new Vector(1,1);}
		// The blank row is as wide as headersV, not as wide as a data row.
		if(dataV.isEmpty()){
			//always return at least one row, blank for every header
			Vector tV = new Vector(1,1);
			for(int hI=0;hI < headersV.size(); hI++){
				tV.addElement("");
			}
			dataV.addElement((Vector)tV.clone());	
			tV = null;
		}
	}catch(Exception e){e.printStackTrace();}
	return new PamsData(headV,dataV);
}

/**
 * Copies every row of inRS into schedulechange, one insert per row, and returns true when all rows
 * were handled. Before the first school day it writes nothing and returns false. The column list
 * comes from inRS metadata, skipping the first column, so inRS must have been selected from a
 * table whose later columns exist in schedulechange. Rows already inserted stay when a later row
 * fails.
 */
public boolean writetoschedchange(ResultSet inRS, String yearS,String districtS,String schoolS,PCLDataLink dlink,String lognameS,String startdateS,String enddateS){
	try{
		if(inRS != null){
			if(inRS.first()){
				boolean isafterfirstdayBool = true;
				try{
					scSchedMaintUtility sutil = new scSchedMaintUtility();
					HashMap hm = new HashMap();
					hm.put("getIsAfterFirstDay","");
					hm.put("year",yearS);
					hm.put("district",districtS);
					hm.put("school",schoolS);
						
					PamsData iPD = sutil.isAfterFirstSchoolDay(hm,dlink);
					Vector afsV = iPD.get_ROWS();
					String isafterS = ((afsV.elementAt(0)).toString());
					afsV = null;
					if(isafterS == null){isafterS = "";}
					isafterS = isafterS.trim();
					if(isafterS.equals("true")){
						//changes are recorded from the first school day on
					}else{
						isafterfirstdayBool = false;
					}
				}catch(Exception getfday){
					getfday.printStackTrace();
				}
				// A failed first-day check leaves the flag true, so the copy still goes ahead.
				if(isafterfirstdayBool){
				}else{
					return false;
				}
				// The change time is HH:mm text of the current moment, at most five characters.
				String currtimeS = "";
				try{
					String currentMin = "mm";
					String currentHour ="HH";
					SimpleDateFormat formatter = new SimpleDateFormat(currentHour);
					SimpleDateFormat formatter1 = new SimpleDateFormat(currentMin);
					SimpleDateFormat timeFormatter = new SimpleDateFormat(currentHour+":"+currentMin);

					Date hourMin = new Date();
					currtimeS = timeFormatter.format(hourMin);
				}catch(Exception e){e.printStackTrace();}
				if(currtimeS == null){currtimeS = "";}
				currtimeS = currtimeS.trim();
				if(currtimeS.length() > 5){
					try{currtimeS = currtimeS.substring(0,5);}catch(Exception trimtime){trimtime.printStackTrace();}
				}
				int numFieldsI = inRS.getMetaData().getColumnCount();
				// Field2, ..., FieldN, LastField - the first column is skipped
				String insertStTop = "insert into schedulechange (";
				// Columns 2 through N-1 are followed by a comma and column N closes the list, so
				// the first column of inRS is never copied.
				for (int nextFldI = 2; nextFldI < numFieldsI; nextFldI++)	{
					insertStTop += inRS.getMetaData().getColumnName(nextFldI) + ", ";
				}
				insertStTop += inRS.getMetaData().getColumnName(numFieldsI);
				insertStTop += ") VALUES (";
				String sectionS = "";
				String semesterListS = "";
				String sidnoS = "";
				String tcurrDateS = "";
				try{
					// Today's date as yyyy-MM-dd is parsed back into a calendar for the drop-date
					// comparison below.
					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					sdf.setTimeZone(TimeZone.getDefault());
					tcurrDateS = sdf.format(cal.getTime());
				}catch(Exception e){e.printStackTrace();}
				
				tcurrDateS = (tcurrDateS == null ? "" : tcurrDateS.trim());
				GregorianCalendar currdateC = null;
				
				try{
					currdateC = new GregorianCalendar(
					Integer.parseInt(tcurrDateS.trim().substring(0,4)), //four digit year passed in
					Integer.parseInt(tcurrDateS.trim().substring(5,7))-1, //months based 0-11, so one needs to be subtracted
					Integer.parseInt(tcurrDateS.trim().substring(8)));
				}catch(Exception e){e.printStackTrace();}
				// Each row starts from the shared column list with its own parameter Vector.
				do{
					String insertSt = insertStTop;
					Vector paramsV = new Vector(1,1);
					for (int nextFldI = 2; nextFldI <= numFieldsI; nextFldI++){
				      Object tmpObj = null;	
				      String fvalS = "";
				      boolean isstrBool = false;
				      try{
				      	String fldS = inRS.getMetaData().getColumnName(nextFldI);
							if(fldS == null){fldS = "";}
							fldS = fldS.trim();
							// The section, semester and student of the row are kept for the
							// fixStartDate call after its insert.
							if(fldS.equals("scsec")){
								sectionS = StringUtil.scrub(inRS.getString("scsec"));
							}else if(fldS.equals("scgrdprd")){
								semesterListS = StringUtil.scrub(inRS.getString("scgrdprd"));
							}else if(fldS.equals("scsidno")){
								sidnoS = StringUtil.scrub(inRS.getString("scsidno"));
							}
							
							// With enddateS blank, the record's own drop date is read as
							// yyyy-MM-dd text. If it is missing, or enddateS was given, the value
							// is startdateS (MM/dd/yyyy) or, failing that, current_date. enddateS
							// itself is never written, since it only switches off the record's own
							// date.
							if(fldS.equals("scchangedropdate")){
								//the record's own drop date is used unless it lies after today,
								//otherwise the given start date or the current date
			      			String recenddateS = "";
			      			String formatS = "MM/dd/yyyy";
			      			if(enddateS.equals("")){
			      				try{
			      					recenddateS = StringUtil.scrub(inRS.getString("scchangedropdate"));
			      					formatS = "yyyy-MM-dd";
			      				}catch(Exception e){e.printStackTrace();}
			      			}
			      			if(recenddateS.equals("")){
			      				if(startdateS.equals("")){
			      					insertSt += "current_date ";
			      				}else{
		      						insertSt += "to_date(?,'MM/dd/yyyy') ";paramsV.addElement(startdateS);
		      					}
		      				}else{
		      					String recdropdateS = recenddateS;
		      					try{
		      						GregorianCalendar dropdateC = null;
		      						try{
		      							dropdateC = new GregorianCalendar(
		      							Integer.parseInt(recenddateS.trim().substring(0,4)), //four digit year passed in
		      							Integer.parseInt(recenddateS.trim().substring(5,7))-1, //months based 0-11, so one needs to be subtracted
		      							Integer.parseInt(recenddateS.trim().substring(8)));
     						         }catch(Exception e){e.printStackTrace();}

				    				// A record drop date later than today is replaced by today's
				    				// date, so a copied drop date never lies in the future.
				    				if(currdateC.before(dropdateC)){
		      						recdropdateS = tcurrDateS;
		      					}
		      				}catch(Exception e){e.printStackTrace();}
			      				insertSt += "to_date(?,'"+formatS+"') ";paramsV.addElement(recdropdateS);
			      			}
								// The separator depends on the column position because the list
								// closes after the last column.
								if(nextFldI < numFieldsI) {insertSt += ", ";} 
								else {insertSt += ") ";}
							}else if(fldS.equals("sctimechange") || fldS.equals("scuserchange")){
								if(fldS.equals("sctimechange")){
									if(nextFldI < numFieldsI) {
										// The change time is quoted into the text, while the user
										// name is bound.
										insertSt += "'"+currtimeS+"',";
									}else {
										insertSt += "'"+currtimeS+"')";
									}
								}else{//scuserchange
									if(nextFldI < numFieldsI) {
										insertSt += "?,";paramsV.addElement(lognameS);
									}else {
										insertSt += "?)";paramsV.addElement(lognameS);
									}
								}
							}else if (fldS.equals("scdropdate")){
								//the drop date records the date of the change
			      		insertSt += " current_date, ";
			      	}else if (fldS.equals("sccourseuuid")){
			      					//sccourseuuid may be null and is always quoted
				      					String testNullS = inRS.getString(fldS);
										// A null uuid is written as the literal null; any other
										// uuid is bound.
										if(testNullS!=null){
			      					if(nextFldI < numFieldsI) {insertSt += "?, ";paramsV.addElement(inRS.getString(fldS));} 
			      					else {insertSt += "?)";paramsV.addElement(inRS.getString(fldS));}
			      				}else{
			      					if(nextFldI < numFieldsI) {insertSt += "null,";} 
			      					else {insertSt += "null)";}
			      				}
			      			}else{
			      				// Types codes 1, 12, 91, 92 and 93 are CHAR, VARCHAR, DATE, TIME
			      				// and TIMESTAMP in java.sql.Types; those values are bound. Values
			      				// of other types are pasted into the text as their getString form,
			      				// and a null among them prints as null, which SQL reads as NULL.
			      				int colTypeI = (inRS.getMetaData().getColumnType(nextFldI));
			      				if (colTypeI==1 || colTypeI==91 || colTypeI==92 || colTypeI==93 || colTypeI==12){
			      					//then need to surround the value with quotes
			      					String testNullS = inRS.getString(inRS.getMetaData().getColumnName(nextFldI));
									if(testNullS!=null){
			      						if(nextFldI < numFieldsI) {
												insertSt += "?, ";paramsV.addElement(inRS.getString(inRS.getMetaData().getColumnName(nextFldI)));
				      						} 
			      						else {
			      							insertSt += "?)";paramsV.addElement(inRS.getString(inRS.getMetaData().getColumnName(nextFldI)));
			      						}
			      					}else{
			      						if(nextFldI < numFieldsI){insertSt += "null,";} 
			      						else{insertSt += "null)";}
			      					}
				      			}else{
				      				//not a string value type
				      				if(nextFldI < numFieldsI) {insertSt += inRS.getString(inRS.getMetaData().getColumnName(nextFldI))+", ";} 
				      				else {insertSt += inRS.getString(inRS.getMetaData().getColumnName(nextFldI))+")";} 
			      				}
			      			}
				      	}catch(Exception e3){
				      		// One failing column stops the whole copy with false, and rows
				      		// inserted earlier are kept.
				      		e3.printStackTrace();
				      		return false;
				      	}
				    	}

				    try{
				    	if(insertSt==null){insertSt = "";}
				    	insertSt = insertSt.trim();
				    	if(insertSt.equals("")){
				    		return false;
				    	}
				    	// Rows with a blank section are built but not inserted.
				    	if(!sectionS.equals("")){
				    			PreparedStatement insPS = dlink.prepareStatement(insertSt,false );
				    			setParameters(insPS,paramsV);
				    			insPS.executeUpdate();
				      try{
										//the start date of each changed section must not
										//lie after its drop date
										scSchedprdRecordUtility recu = new scSchedprdRecordUtility();
										// Runs after each insert, so the new schedulechange row,
										// whose scdropdate is today, is already in place to be
										// checked.
										recu.fixStartDate(yearS,districtS,schoolS,sectionS,semesterListS,sidnoS,dlink);
										recu = null;
								}catch(Exception e){
									e.printStackTrace();
								}
								
								
				    	}
					}catch (Exception e)	{
						e.printStackTrace();
					  return false;
					}
				}
				while (inRS.next());
				return true;
			}else{
				return false;
			}
		}
	}catch(Exception getschfordel){
		getschfordel.printStackTrace();
		return false;
	}
	return false;
}

/**
 * Copies matching schedprd rows of one student and course, optionally one section and one
 * semester, into schedulechange, then runs fixStartDate for each. It returns the update count of
 * the last insert, or 0 when nothing matched. insectionS must not be null.
 */
public static int copyRecord2(Connection c, String district, String school, String year, String sidno, String course, String gp, String insectionS,PCLDataLink dlink,String logidS,String startdateS)throws Exception{
  int n = 0;
     // A one-row select provides the column metadata used to build both lists of every insert.
     String  sql = "select * from schedprd limit 1";
     PreparedStatement getPS = dlink.prepareStatement(sql,false);
     sql = "select * from schedprd where recnum = ?";
         
     ResultSet trs = getPS.executeQuery();
     ResultSetMetaData metaData = null;
     metaData = trs.getMetaData();
     trs.close();
     // A blank log id is recorded as systemuser.
     if(logidS == null){logidS = "";}
     logidS = logidS.trim();
     if(logidS.equals("")){logidS = "systemuser";}

     if(gp == null){gp = "";}
 		gp = gp.trim();
 		String currdate = "";
 		SimpleDateFormat dateform = new SimpleDateFormat();
    	String dateformat = "MM/dd/yyyy";
    	GregorianCalendar realDate = new GregorianCalendar();
    	dateform.applyPattern(dateformat);
    	// Today's date in MM/dd/yyyy form is used for the drop dates below.
    	currdate = dateform.format(realDate.getTime());

     if(currdate == null){currdate = "";}
 		currdate = currdate.trim();

     String  psql = "select * from schedprd where "+
     "scdistrict = ? and scschool = ? and scyear = ? and scsidno = ? and sccor = ? ";
     // The section is bound at position 6 only when it is non-blank.
     if(!insectionS.equals("")){psql = psql+"and scsec = ?";}
     PreparedStatement getPS2 = dlink.prepareStatement(psql,false);
     getPS2.setString(1,district);
     getPS2.setString(2,school);
     getPS2.setString(3,year);
     getPS2.setString(4,sidno);
     getPS2.setString(5,course);
     if(!insectionS.equals("")){getPS2.setString(6,insectionS);}
     ResultSet rs = getPS2.executeQuery();
     
     rs.beforeFirst();
     while(rs.next()) {
     		Object val = null;
        // The semester is tested row by row in Java as an exact trimmed match, for example gp 2
        // skips rows with 1 or 12.
        if (gp != null && !gp.equals("")) {
        	String gp2 = (rs.getString("scgrdprd"));
        	if(gp2 == null){gp2 = "";}
        	gp2 = gp2.trim();
            if (!gp2.equals(gp)) continue;
        }

        try {
            Vector paramsV = new Vector(1,1);
            sql = "insert into schedulechange(";
		        int len = metaData.getColumnCount();
		        int logidelenumI = -1;
		        int logtimeelemnumI = -1;
		        int dropdateelemnumI = -1;
		        int maindropdateI = -1;
		        String yearS = "";
						String districtS = "";
						String schoolS = "";
						String sectionS = "";
						String semesterListS = "";
						String sidnoS = "";				        

	        	// Every column except recnum is named, and the positions of the four overridden
	        	// columns are noted. Both loops walk the same metadata and skip the same column,
	        	// so these indexes match in the value loop.
	        	for (int i=0; i<len; i++) {
	        		String field = metaData.getColumnLabel(i+1);
	        		if (field.equals("recnum")) continue;
	        		if(field.equals("scuserchange")){
	        		logidelenumI = i;
	        	}else if(field.equals("sctimechange")){
	        		logtimeelemnumI = i;
	        	}else if(field.equals("scchangedropdate")){
	        		dropdateelemnumI = i;
	        	}else if(field.equals("scdropdate")){
	        		maindropdateI = i;
	        	}

	            sql += field + ",";
	            }
	            
	            sql = sql.substring(0,sql.length()-1);
	            sql += ")values(";
	        	len = metaData.getColumnCount();
	        	for (int i=0; i<len; i++) {
	        		String field = metaData.getColumnLabel(i+1);
	        		if (field.equals("recnum")) continue;
	        		try{
	           		val = rs.getObject(field);
	           	}catch(Exception e){
								}
								if(field.trim().equals("scyear")){
									yearS = StringUtil.scrub(String.valueOf(val));
								}else if(field.trim().equals("scdistrict")){
									districtS = StringUtil.scrub(String.valueOf(val));
								}else if(field.trim().equals("scschool")){
									schoolS = StringUtil.scrub(String.valueOf(val));
								}else if(field.trim().equals("scsec")){
									sectionS = StringUtil.scrub(String.valueOf(val));
								}else if(field.trim().equals("scgrdprd")){
									semesterListS = StringUtil.scrub(String.valueOf(val));
								}else if(field.trim().equals("scsidno")){
									sidnoS = StringUtil.scrub(String.valueOf(val));
								}
								// Four values replace the copied ones: user is the log id, time is
								// the current HH:mm, scchangedropdate is startdateS or today, and
								// scdropdate is today.
								if(i == logidelenumI){
		            	//the user that made the change
		            	val = logidS;
		            }else if(i == logtimeelemnumI){
		            	String currtimeS = "";
		            	try{
		            		currtimeS = getTime();
		            	}catch(Exception e){e.printStackTrace();}
		            	if(currtimeS == null){currtimeS = "";}
		            	currtimeS = currtimeS.trim();
		            	val = currtimeS;
		            }else if(i == dropdateelemnumI){
		            	if(startdateS.equals("")){val = currdate;}else{val = startdateS;} 
		            }else if(i==maindropdateI){
		             	val = currdate;
		            }

	           		// Non-null values are bound as trimmed text; a null becomes the literal null
	           		// in the values list.
	           		if(val!=null){
	           			sql += "?,";
	           			paramsV.addElement(val.toString().trim());
	           		}
	           		else
	           			sql += null +",";
	        	}
        	// Dropping the last comma and closing the parenthesis completes the values list for
        	// this row.
        	sql = sql.substring(0,sql.length()-1)+')';
        	PreparedStatement insPS = dlink.prepareStatement(sql,false);
        	setParameters(insPS,paramsV);
        	// n is overwritten on each row, so with several rows it holds the last insert's count.
        	n = insPS.executeUpdate();
        	try{
								//the start date of each changed section must not
								//lie after its drop date
								scSchedprdRecordUtility recu = new scSchedprdRecordUtility();
								recu.fixStartDate(yearS,districtS,schoolS,sectionS,semesterListS,sidnoS,dlink);
								recu = null;
						}catch(Exception e){
							e.printStackTrace();
						}
	    }
	    catch (ClassCastException e) {
	    	e.printStackTrace();
	    }
	  }

  rs.close();
  return n;
}

/**
 * Returns the current time in the default zone as HH:mm, or blank if formatting fails.
 */
public static String getTime(){
	String timeOutput = "";
	try{
		String currentMin = "mm";
		String currentHour ="HH";
		SimpleDateFormat formatter = new SimpleDateFormat(currentHour);
		SimpleDateFormat formatter1 = new SimpleDateFormat(currentMin);
		SimpleDateFormat timeFormatter = new SimpleDateFormat(currentHour+":"+currentMin);

		Date hourMin = new Date();
		timeOutput = timeFormatter.format(hourMin);
	}catch(Exception e){e.printStackTrace();}
	return timeOutput;
}

/**
 * Copies one schedprd row into schedulechange and returns the insert count. The row is either inRS
 * at its current position or the row looked up by recnum when inRS is null. The same four columns
 * as in the other copyRecord2 are replaced, and then fixStartDate runs.
 */
public static int copyRecord2(PCLDataLink dlink, String recnum,String lognameS,ResultSet inRS,String startdateS)throws Exception{
  int n = 0;
  int recnoI = 0;
     String  sql = "select * from schedprd limit 1";
     PreparedStatement getPS = dlink.prepareStatement(sql,false);
     sql = "select * from schedprd where recnum = ?";
     PreparedStatement getPS3 = dlink.prepareStatement(sql,false);
     ResultSet trs = getPS.executeQuery();
     ResultSetMetaData metaData = null;
     metaData = trs.getMetaData();
     trs.close();
 	try{
 		// The recnum checks apply only when no ResultSet was passed: blank, 0 or below 1 returns 0
 		// without writing.
 		if(inRS == null){
 			recnum = StringUtil.scrub(recnum);
 			if(recnum.equals("") || recnum.equals("0")){return n;}
 			recnoI = Integer.parseInt(recnum);
 			if(recnoI < 1){return n;}
 		}
 	}catch(Exception testrecno){
 		testrecno.printStackTrace();
 	}
     // A blank log name is recorded as systemuser.
     String usernameS = "";
     try{
     	usernameS = lognameS;
     	if(usernameS.equals("")){usernameS = "systemuser";}
     }catch(Exception e){e.printStackTrace();}
     usernameS = StringUtil.scrub(usernameS);
     if(usernameS.equals("")){usernameS = "systemuser";}
     ResultSet rs = null;
     // A passed ResultSet is used at its current row as is; the caller must already have
     // positioned it.
     if(inRS != null){
     	rs = inRS;
     	if(rs == null){return n;}
     }else{
 	    getPS3.setInt(1,recnoI);
 	    rs = getPS3.executeQuery();
 	    if(rs == null){return n;}
 	    rs.first();
 	}
     // Today's date in MM/dd/yyyy form, used for both drop-date columns unless startdateS is
     // given.
     String mycurrdateS = "";
		try{
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
			sdf.setTimeZone(TimeZone.getDefault());
			mycurrdateS = StringUtil.scrub(sdf.format(cal.getTime()));
		}catch(Exception e){e.printStackTrace();}

 		String currtimeS = "";
				try{
					String currentMin = "mm";
					String currentHour ="HH";
					SimpleDateFormat formatter = new SimpleDateFormat(currentHour);
					SimpleDateFormat formatter1 = new SimpleDateFormat(currentMin);
					SimpleDateFormat timeFormatter = new SimpleDateFormat(currentHour+":"+currentMin);
					Date hourMin = new Date();
						currtimeS = StringUtil.scrub(timeFormatter.format(hourMin));
				}catch(Exception e){e.printStackTrace();}
     
     String yearS = "";
		String districtS = "";
		String schoolS = "";
		String sectionS = "";
		String semesterListS = "";
		String sidnoS = "";     
  	
     	Object val = null;
     try{
     	Vector paramsV = new Vector(1,1);
     	String sql2 = "insert into schedulechange(";
        int len = metaData.getColumnCount();
        int logidelenumI = -1;
        int logtimeelemnumI = -1;
        int dropelemnumI = -1;
        int dropdateelemI = -1;
      	// The column positions found here are the same indexes the value loop below compares,
      	// because both loops skip recnum at the same point.
      	for (int i=0; i<len; i++) {
        		String field = metaData.getColumnLabel(i+1);
        		if (field.equals("recnum")) continue;
        		if(field.equals("scuserchange")){
        			logidelenumI = i;
        		}else if(field.equals("sctimechange")){
        				logtimeelemnumI = i;
        		}else if(field.equals("scchangedropdate")){
        				dropelemnumI = i;
        		}else if(field.equals("scdropdate")){
        				dropdateelemI = i;
        		}
            	sql2 += field + ",";
       }
        
        sql2 = sql2.substring(0,sql2.length()-1);
        sql2 += ") values (";
        len = metaData.getColumnCount();
        for (int i=0; i<len; i++) {
        		String field = metaData.getColumnLabel(i+1);
        		if (field.equals("recnum")) continue;
        		try{
        			val = rs.getObject(field);
           	}catch(Exception e){
           	}
           	if(field.trim().equals("scyear")){
							yearS = StringUtil.scrub(String.valueOf(val));
						}else if(field.trim().equals("scdistrict")){
							districtS = StringUtil.scrub(String.valueOf(val));
						}else if(field.trim().equals("scschool")){
							schoolS = StringUtil.scrub(String.valueOf(val));
						}else if(field.trim().equals("scsec")){
							sectionS = StringUtil.scrub(String.valueOf(val));
						}else if(field.trim().equals("scgrdprd")){
							semesterListS = StringUtil.scrub(String.valueOf(val));
						}else if(field.trim().equals("scsidno")){
							sidnoS = StringUtil.scrub(String.valueOf(val));
						}
            // scchangedropdate takes startdateS when given, else today; scdropdate is always
            // today; the user and time replace the copied values.
            if(i == dropelemnumI){
            	if(startdateS.equals("")){val = mycurrdateS;}else{val = startdateS;} 
            }else if(i == logidelenumI){
            	val = usernameS;
            }else if(i == logtimeelemnumI){
            	val = currtimeS;
            }else if(i == dropdateelemI){
            	val = mycurrdateS;
            }
	           	if(val!=null){
	           		sql2 += "?,";
	           		paramsV.addElement(val.toString().trim());
	           	}
	           	else
	           		sql2 += null +",";
	        }
    	// The trailing comma is replaced by the closing parenthesis.
    	sql2 = sql2.substring(0,sql2.length()-1)+')';
    	PreparedStatement insPS = dlink.prepareStatement(sql2,false);
    	setParameters(insPS,paramsV);
    	n = insPS.executeUpdate();
    	try{
							//the start date of each changed section must not
							//lie after its drop date
							scSchedprdRecordUtility recu = new scSchedprdRecordUtility();
							recu.fixStartDate(yearS,districtS,schoolS,sectionS,semesterListS,sidnoS,dlink);
							recu = null;
					}catch(Exception e){
						e.printStackTrace();
					}
    	}
    	catch(ClassCastException e) {
    		e.printStackTrace();
    	}
    	catch(Exception err){
    		err.printStackTrace();
    	}

  return n;
}
/**
 * Selects every column of the student's rows in dbaseS, optionally narrowed by section and
 * semester list, and returns the open ResultSet or null on failure.
 * deleteStudentSchedulesBySectSem uses it with the same filters as its delete.
 */
public ResultSet getOldSchedRecsForBySectSem(String yearS,String districtS,String schoolS,String sidnoS,String sectionS,String semestersS,PCLDataLink dlink,String dbaseS){
	ResultSet rRS = null;
	try{
		dbaseS = StringUtil.scrub(dbaseS);
		String getdelcntS = "select * from "+dbaseS+" "+
		"where scyear = ? and "+
		"scdistrict = ? and scschool = ? and scsidno = ? ";
		
		if(!sectionS.equals("")){getdelcntS = getdelcntS+"and scsec=? ";}
		if(!semestersS.equals("")){
			// A list without quotes goes through StringUtil.formatCSV before being pasted into the
			// in clause; a quoted list is used as given.
			if(!semestersS.contains("'")){semestersS = StringUtil.formatCSV(semestersS);}
			getdelcntS = getdelcntS+"and scgrdprd in ("+semestersS+") ";
		}
		getdelcntS = getdelcntS.trim();
		PreparedStatement delps = dlink.prepareStatement(getdelcntS,false);
		delps.setString(1,yearS);
		delps.setString(2,districtS);
		delps.setString(3,schoolS);
		delps.setString(4,sidnoS);
		// The section is bound at position 5 only when it is non-blank, matching its placeholder.
		if(!sectionS.equals("")){delps.setString(5,sectionS);}
		rRS = delps.executeQuery();
	}catch(Exception getorecs){
		getorecs.printStackTrace();
	}
	return rRS;
}
/**
 * Deletes one schedprd row by record number, optionally also requiring year, district, school and
 * student to match. On success it returns an empty PamsData. On failure it returns header delerror
 * with the exception text, padded with a blank second column.
 */
public PamsData delSchedprdByRecnumYrDistSchSidno(HashMap paramsHM, PCLDataLink dlink,secAdd SA)throws Exception{
	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	try{
		String recnumS = "";
	 	String yearS = "";
	 	String districtS = "";
	 	String schoolS = "";
	 	String sidnoS = "";
	 	if(paramsHM.containsKey("recnum")){recnumS = paramsHM.get("recnum").toString();}
	 	if(paramsHM.containsKey("year")){yearS = paramsHM.get("year").toString();}
	 	if(paramsHM.containsKey("district")){districtS = paramsHM.get("district").toString();}
	 	if(paramsHM.containsKey("school")){schoolS = paramsHM.get("school").toString();}
	 	if(paramsHM.containsKey("sidno")){sidnoS = paramsHM.get("sidno").toString();}
	 	recnumS = StringUtil.scrub(recnumS);
	 	yearS = StringUtil.scrub(yearS);
	 	districtS = StringUtil.scrub(districtS);
	 	schoolS = StringUtil.scrub(schoolS);
	 	sidnoS = StringUtil.scrub(sidnoS);
	 	//blank attributes are left out of the delete filter
	 	String delS = "delete from schedprd where recnum=? ";
	 	if(!yearS.equals("")){delS += "and scyear=? ";}
	 	if(!districtS.equals("")){delS += "and scdistrict=? ";}
	 	if(!schoolS.equals("")){delS += "and scschool=? ";}
	 	if(!sidnoS.equals("")){delS += "and scsidno=? ";}
	 	PreparedStatement dPS = dlink.prepareStatement(delS,false);
	 	// recnum must parse as an integer; a blank or non-numeric value throws and produces the
	 	// delerror result.
	 	dPS.setInt(1,Integer.parseInt(recnumS));
	 	// Example: recnum 15 with only year and student given builds recnum=? and scyear=? and
	 	// scsidno=?, binding positions 1, 2 and 3.
	 	int ndxI = 2;
	 	if(!yearS.equals("")){dPS.setString(ndxI,yearS);ndxI++;}
	 	if(!districtS.equals("")){dPS.setString(ndxI,districtS);ndxI++;}
	 	if(!schoolS.equals("")){dPS.setString(ndxI,schoolS);ndxI++;}
	 	if(!sidnoS.equals("")){dPS.setString(ndxI,sidnoS);ndxI++;}
	 	int delI = dPS.executeUpdate();
	 	try{
			if(delI > 0){
				// The log entry uses not applicable for the course name and the record number as
				// the record reference; missing delreasonS or callingprognameS only skips the log.
				writeToDeleteLog(dlink,
					buildDelHashMap(StringUtil.scrub((paramsHM.get("delreasonS")).toString()),
					districtS,schoolS,sidnoS,"schedprd",StringUtil.scrub((paramsHM.get("callingprognameS")).toString()),yearS,"","","","","not applicable",recnumS),SA);
			}
		}catch(Exception e){e.printStackTrace();}
	}catch(Exception delrec){
		delrec.printStackTrace();
		headV.addElement("delerror");
		dataV.addElement(delrec.toString());
		headV.addElement("");
		dataV.addElement("");
		return new PamsData(headV,dataV);
	}
	return new PamsData(new Vector(1,1),new Vector(1,1));
}
/**
 * Passes a blank log name to the full version.
 */
public static int updateStartDate(Date date, String district, String school, String year, String sidno,String section, PCLDataLink dlink)throws Exception{
	return updateStartDate(date,district,school,year,sidno,section,dlink,"");
}
/**
 * Sets scchangestartdate, the change time and the user on every schedprd row of the student's
 * section. It returns the number of rows updated, or -1 when anything fails.
 */
public static int updateStartDate(Date date, String district, String school, String year, String sidno,String section, PCLDataLink dlink,String lognameS)throws Exception{
	int n = -1;
	try {
		String currtimeS = scSchedMaintUtility.buildSchedChangeTime();
		if(currtimeS.equals("")){
			currtimeS = "null";
		}else{
			currtimeS = "'"+currtimeS+"'";
		}
		// The date is formatted as MM/dd/yyyy in the default zone and parsed back by to_date in
		// the database.
		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
		sdf.setTimeZone(TimeZone.getDefault());
		String dateS = StringUtil.scrub(sdf.format(date));
		String s = "update schedprd set scchangestartdate = to_date(?,'MM/DD/YYYY'),"+
		"sctimechange="+currtimeS+",scuserchange=? "+
		"where "+
		"scyear = ? and scdistrict = ? and scschool = ? and scsidno = ?"+
		" and scsec = ? ";		
		PreparedStatement updatePS = dlink.prepareStatement(s,false);
		updatePS.setString(1,dateS);
		updatePS.setString(2,lognameS);
		updatePS.setString(3,year);
		updatePS.setString(4,district);
		updatePS.setString(5,school);
		updatePS.setString(6,sidno);
		updatePS.setString(7,section);
		
		n = updatePS.executeUpdate();
	}catch (Exception e) {e.printStackTrace();}
	return n;
}

/**
 * Lists every section of a course from resource whose vocational school and district equal its
 * own, so rows pointing elsewhere are left out. Each element is an 18-item Vector: course,
 * section, period, four semester flags, four grading-period values, teacher, room, recnum, max,
 * staff number, grade, team. Errors return the rows collected so far.
 */
public static Vector getAllSectionsNONRemote(String district, String school, String year, String recourse,PCLDataLink dlink,boolean limitByTeamBool){
	//finds the class sections of the course that are not remote
	Vector vec = new Vector();
	try{
			
			String sql = "select recourse, resection, reperiod, resemester, resemester2, resemester3, remax, resemester4, regrade, regp1, regp2, regp3, regp4, reteacher, reroom, recnum, restaffnum, case when reteam is null then '' else reteam end as reteam from resource where ";
		
		  	sql += " reyear=? and redistrict=? and reschool=? ";
				sql += " and recourse = ? and revocschool=reschool  and revocdistrict=redistrict ";			  	
			  	// With team limiting on, sections come ordered by team descending; otherwise the
			  	// order is whatever the database returns.
			  	if(limitByTeamBool){
					sql += " order by reteam desc";
				}
			  	PreparedStatement getSectPSaNONRemote = dlink.prepareStatement(sql,false);
			  	getSectPSaNONRemote.setString(1, year);
				getSectPSaNONRemote.setString(2, district);
				getSectPSaNONRemote.setString(3, school);
				
				getSectPSaNONRemote.setString(4, recourse);
				
			  	ResultSet rs = getSectPSaNONRemote.executeQuery();
			  	rs.beforeFirst();
			  	while (rs.next()){
			  		Vector row = new Vector();
			  		String section = rs.getString("resection");//section
			  		String period = rs.getString("reperiod");//period
			  		String resem = rs.getString("resemester");//sem1
			  		String resem2 = rs.getString("resemester2");//sem2
			  		String resem3 = rs.getString("resemester3");//sem3
			  		String resem4 = rs.getString("resemester4");//sem4
			  		String regp1 = rs.getString("regp1");//P1
			  		String regp2 = rs.getString("regp2");//P2
			  		String regp3 = rs.getString("regp3");//P3
			  		String regp4 = rs.getString("regp4");//P4
			  		String reroom = rs.getString("reroom");
			  		String reteacher = rs.getString("reteacher");
			  		String recnum = rs.getString("recnum");
			  		String remax = rs.getString("remax");
			  		String restaffnum = rs.getString("restaffnum");
			  		String regrade = rs.getString("regrade");//grade
			  		String reteam = rs.getString("reteam");
			  		
			  		//set defaults for null values
			  		section = (section != null ? section.trim() : "");
			  		period = (period != null ? period.trim() : "");
			  		// Semester flags default to N when null or blank, while other text fields
			  		// default to blank. Teacher and room are passed through unchanged and may be
			  		// null, and the staff number is not trimmed.
			  		resem = (resem != null ? resem.trim() : "N");
			  		resem2 = (resem2 != null ? resem2.trim() : "N");
			  		resem3 = (resem3 != null ? resem3.trim() : "N");
			  		resem4 = (resem4 != null ? resem4.trim() : "N");
			  		regp1 = (regp1 != null ? regp1.trim() : "");
			  		regp2 = (regp2 != null ? regp2.trim() : "");
			  		regp3 = (regp3 != null ? regp3.trim() : "");
			  		regp4 = (regp4 != null ? regp4.trim() : "");
			  		remax = (remax != null ? remax.trim() : "");
			  		resem = (resem.length() != 0 ? resem : "N");
			  		resem2 = (resem2.length() != 0 ? resem2 : "N");
			  		resem3 = (resem3.length() != 0 ? resem3 : "N");
			  		resem4 = (resem4.length() != 0 ? resem4 : "N");
			  		recnum = (recnum != null ? recnum.trim() : "");
			  		restaffnum = (restaffnum != null ? restaffnum : "");
			  		regrade = (regrade != null ? regrade.trim() : "");
			  		reteam = (reteam != null ? reteam.trim() : "");
			  		
			  		// The course name comes from the argument, not from the row.
			  		row.addElement(recourse);
					row.addElement(section); //section
					row.addElement(period); //period
					row.addElement(resem);  //sem1
					row.addElement(resem2);  //sem2
					row.addElement(resem3);  //sem3
					row.addElement(resem4);  //sem4
					row.addElement(regp1); //P1
				    row.addElement(regp2); //P2
				    row.addElement(regp3); //P3
				    row.addElement(regp4); //P4
					row.addElement(reteacher);
					row.addElement(reroom);
					row.addElement(recnum);
					row.addElement(remax);
					row.addElement(restaffnum);
					row.addElement(regrade); //grade
					row.addElement(reteam);
					vec.addElement(row);
					
			  	}
	  }catch(Exception e){
	  	e.printStackTrace();
	  }
	  return vec;
}

/**
 * Sets scchangedropdate on one schedulechange row by record number and returns the update count. A
 * blank recnum returns 0 without a query, and a non-numeric recnum is printed and also gives 0.
 */
public static int updateDropDate(PCLDataLink dlink,Date date,String recnum)throws Exception{
	int n = 0;
	try {
		if(recnum == null){recnum = "";}
		recnum = recnum.trim();
		if(recnum.equals("")){return n;}
		
		String s = "update schedulechange set scchangedropdate = to_date(?,'MM/DD/YYYY') where "+
		" recnum = ? ";
		PreparedStatement endPS2 = dlink.prepareStatement(s,false);
		
		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
		sdf.setTimeZone(TimeZone.getDefault());
		String dateS = StringUtil.scrub(sdf.format(date));
		endPS2.setString(1,dateS);
		endPS2.setInt(2,Integer.parseInt(recnum));
		
		n = endPS2.executeUpdate();
	}catch(Exception uddate){uddate.printStackTrace();}
	return n;
}

/**
 * Deletes one row by record number from the table named by dbasetouseS. It returns a PamsData with
 * header error whose single cell is blank on success or holds the error text. Deleting no rows is
 * not an error.
 */
public PamsData delete(int recnum,boolean DEBUG_CLEAR,secAdd SA,boolean reschedHandSchedBool,String dbasetouseS,PCLDataLink dlink,String whoranS,String whenranS,scCreateAutoSchedDBase sb,String originS,boolean usingi18nBool)
{
	PamsData rPD = new PamsData();

	Vector headV = new Vector(1,1);
	Vector dataV = new Vector(1,1);
	
	String errorS = "";

	
	headV.addElement("error");
	rPD.set_HEADER((Vector)headV.clone());
	headV = null;
	
	try{
		if(sb == null){
			try{
				sb = new scCreateAutoSchedDBase();
			}catch(Exception e){e.printStackTrace();}
		}
		String sql = "delete from "+dbasetouseS+" where recnum = ? ";
		// Unless reschedHandSchedBool is set, only rows whose scfloat6 is not '12.22', the value
		// insertScheduleByValues writes for manual rows, and whose type is blank, null, L, R or Q
		// are removed.
		if(!reschedHandSchedBool){sql = sql+" and (( (scfloat6 != '12.22' or scfloat6 is null) and ( scschtype is null or scschtype = '' or scschtype = 'L' or scschtype = 'R' or scschtype = 'Q' )))";}
		
		// For schedprdauto the row must also match the run's user and time, and sb adds its origin
		// filter text.
		if(dbasetouseS.equals("schedprdauto")){
			sql = sql+" and scwhoran=? and sctimeran=? ";
			sql = sql+sb.addOriginFilter(originS);
		}
		
		
		PreparedStatement deletePS_ = dlink.prepareStatement(sql,false);
		deletePS_.setInt(1, recnum);
		if(dbasetouseS.equals("schedprdauto")){
			deletePS_.setString(2,whoranS);
			deletePS_.setString(3,whenranS);
		}
		deletePS_.executeUpdate();
	}catch(Exception e){
		e.printStackTrace();
		if(SA!=null){miscLogFile.logStackTrace(SA.getUserName(),"scAutoSchedLogic.delete",e.getMessage()+".  Problem deleting a schedule record.",e.getStackTrace());}
		// With usingi18nBool the text starts with the message code e001121; otherwise it ends with
		// a plain description.
		if(usingi18nBool){errorS = "e001121 ERROR:  "+e.toString();}else{errorS = e.toString()+".  Problem deleting a schedule record";}
	}
	try{
		dataV.addElement(errorS);
		rPD.set_ROWS((Vector)dataV.clone());
	}catch(Exception e){e.printStackTrace();}
	return rPD;
}

/**
 * Returns the record numbers of a student's rows for one course, ascending. The array is empty
 * when nothing matches and null when the query fails. For schedprdauto, the run's user, time and
 * origin also filter the rows.
 */
public int[] getRecnumsForCourse(
				  String sidno, // The student identification number
				  String school, // The current school
				  String course, // The course name
		          PCLDataLink dlink,
		          String yearS,
		          String districtS,
		          boolean debugBool,
		          String dbasetouseS,
		          String whoranS,
		          String whenranS,
		          scCreateAutoSchedDBase sb,
		          String originS
		          ){
	int[] returnVal = null;
	try{
		try{
			if(sb == null){
				try{
					sb = new scCreateAutoSchedDBase();
				}catch(Exception e){e.printStackTrace();}
			}
			sidno = StringUtil.scrub(sidno);
			school = StringUtil.scrub(school);
			course = StringUtil.scrub(course);
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);
			whoranS = StringUtil.scrub(whoranS);
			whenranS = StringUtil.scrub(whenranS);
			String sql = "select recnum from "+dbasetouseS+" where "+
						 "scdistrict = ? and "+
						 "scschool   = ? and "+
						 "scyear     = ? and "+
						 "scsidno    = ? and "+
						 "sccor      = ? ";
			if(dbasetouseS.equals("schedprdauto")){
				sql = sql+" and scwhoran=? and sctimeran=? ";
				sql = sql+sb.addOriginFilter(originS);
			}
			sql = sql+" order by recnum";
			PreparedStatement grPS = dlink.prepareStatement(sql,false);
			grPS.setString(1,districtS);
			grPS.setString(2,school);
			grPS.setString(3,yearS);
			grPS.setString(4,sidno);
			grPS.setString(5,course);
			if(dbasetouseS.equals("schedprdauto")){
				grPS.setString(6,whoranS);
				grPS.setString(7,whenranS);
			}
		
		ResultSet rs = grPS.executeQuery();
			if(rs != null){
				// Get the number of rows in the resultset
				rs.last() ;
			
				// After last, getRow gives the row count, or 0 when there is no row, which yields
				// an empty array; beforeFirst then rewinds for the fill loop.
				int count = rs.getRow();
			
				// Determine the return value
				returnVal = new int[count];
			
				int index = 0;
				// Build an array that represents all the elements
				rs.beforeFirst() ;
				while( rs.next() ) {	
					int recnum = rs.getInt("recnum");	
					returnVal[index] = recnum;
					index++;
				}
				try{
					rs.close();
					rs = null;
				}catch(Exception e){}
				try{
					grPS.close();
					grPS = null;
				}catch(Exception e){e.printStackTrace();}
				
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			if(debugBool){System.out.println("scSchedprdRecordUtility.getRecnumsForCourse():EXCEPTION\n" + e.getMessage());}
			// Returns whatever was built before the failure, usually null.
			return returnVal;
		}
	}catch(Throwable e){}
		
	// Return the array we created
	return returnVal;

}

/**
 * In schedulechange, for the student's rows written today with a start date after the drop date,
 * sets the start date equal to the drop date. A blank section matches rows whose section is null
 * or blank, and a semester list narrows the rows when given.
 */
public void fixStartDate(String yearS,String districtS,String schoolS,String sectionS,String semesterListS,String sidnoS,PCLDataLink dlink){
	try{
		// Only rows whose scdropdate is today are touched, so copies made on earlier days keep
		// their dates.
		String upS = "update schedulechange set scchangestartdate=scchangedropdate where scyear=? and scdistrict=? and scschool=? and scsidno=? and scdropdate=current_date and scchangestartdate>scchangedropdate ";
		if(sectionS.equals("")){
			upS = upS+"and (scsec is null or scsec = '') ";
		}else{
			upS = upS + " and scsec=? ";
		}
		// A quoted empty pair counts as no semester. Otherwise quotes are stripped and a single
		// value goes through StringUtil.formatCSV, so '1' becomes 1 before formatting. A
		// comma-separated list is pasted unquoted.
		if(semesterListS.equals("''")){semesterListS = "";}
		if(semesterListS.equals("``")){semesterListS = "";}
		if(!semesterListS.equals("")){
			semesterListS = semesterListS.replaceAll("'","");
			semesterListS = semesterListS.replaceAll("`","");
			if(!semesterListS.contains(",")){semesterListS = StringUtil.formatCSV(semesterListS);}
			if(!semesterListS.equals("")){upS = upS+"and scgrdprd in ("+semesterListS+") ";}
		}
		PreparedStatement uPS = dlink.prepareStatement(upS,true);
		uPS.setString(1,yearS);
		uPS.setString(2,districtS);
		uPS.setString(3,schoolS);
		uPS.setString(4,sidnoS);
		// The section is bound at position 5 only when it is non-blank, matching its placeholder.
		if(!sectionS.equals("")){uPS.setString(5,sectionS);}
		uPS.executeUpdate();
	}catch(Exception e){
		e.printStackTrace();
	}
}
/**
 * Writes one dellog row describing a deletion from the map built by buildDelHashMap. The user
 * comes from sa, or is recorded as UNKNOWN USER. Entries that name neither a section nor a course
 * are skipped unless the reason is one of the whole-schedule reasons listed below.
 */
public void writeToDeleteLog(PCLDataLink dlink,HashMap parameters,secAdd sa){
  try
  {
    String tablenameS = "";
    try{
	  tablenameS = StringUtil.scrub((String)parameters.get("tablename"));
	  // detable is limited to ten characters: schedprdauto is stored as schedprdau.
	  if(tablenameS.length() > 10){tablenameS = tablenameS.substring(0,10);}
    }catch(Exception e){e.printStackTrace();}
    String reason = "";
    try{
			reason = StringUtil.scrub((String)parameters.get("deletereason"));
		}catch(Exception e){e.printStackTrace();}
    try{
    	String sectionS = StringUtil.scrub((String)parameters.get("sectionnumber"));
    	String coursenameS = StringUtil.scrub((String)parameters.get("coursename"));
    	//whole-schedule deletes are logged without section details
    	if(reason.equals("Pattern board - deleting all") || reason.equals("Schedule maintenance - delete schedule") || reason.startsWith("Block fast loader - scheduling students - removes all schedule if section and course are empty") || reason.startsWith("Self contained - deleting all") || reason.startsWith("Student request fast loader - delete schedule")){
    		try{
    			// For these reasons teacher and period are cleared, the section is cleared only
    			// when already blank, and the course is cleared when blank or for self-contained
    			// deletes. The record number is kept only for the student request loader reason.
    			if(sectionS.equals("")){parameters.put("sectionnumber","");}
	  			parameters.put("teachername","");
	  			parameters.put("classperiod","");
	  			if(coursenameS.equals("") || reason.startsWith("Self contained - deleting all")){parameters.put("coursename","");}
	  			if(reason.startsWith("Student request fast loader - delete schedule")){}else{parameters.put("schedrecnum","");}
    		}catch(Exception e){e.printStackTrace();}
    	}else{
    		// A non-listed reason with both section and course blank writes no log row.
    		if(sectionS.equals("") && coursenameS.equals("")){
    			return;
    		}
    	}
    }catch(Exception e){e.printStackTrace();}

		try{
      Date delDate = new Date();
      // The timestamp is local time as yyyy-MM-dd HH:mm:ss text, bound like the other values.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      String delDateS = sdf.format(delDate);
			
      String insertSql = "INSERT INTO dellog (dedistrict, deschool, desidno, detable, deuser, detimestamp, dereason, dedata, derecnum) VALUES (";
      Vector paramsV = new Vector(1,1);
      insertSql += bindData(StringUtil.scrub((String)parameters.get("district")),paramsV);
      insertSql += bindData(StringUtil.scrub((String)parameters.get("school")),paramsV);
      insertSql += bindData(StringUtil.scrub((String)parameters.get("sidno")),paramsV);
      insertSql += bindData(tablenameS,paramsV);
      if(sa != null){
      	try{
      		insertSql += bindData(sa.getUserName(),paramsV);
      	}catch(Exception e){
      		insertSql += bindData("UNKNOWN USER",paramsV);
      		e.printStackTrace();
      	}
      }else{
      	insertSql += bindData("UNKNOWN USER",paramsV);
      }
     
      insertSql += bindData(delDateS,paramsV);
      insertSql += bindData(reason,paramsV);
      // dedata packs program, year, section, teacher, period, semester and course into one
      // readable string; the values are inserted as their scrubbed text.
      insertSql += bindData("Schedule program: "+StringUtil.scrub((String)parameters.get("programname"))+",  "+"Schedule year: "+StringUtil.scrub((String)parameters.get("schedyear"))+",  "+"section: "+StringUtil.scrub((String)parameters.get("sectionnumber"))+",  "+"teacher: "+StringUtil.scrub((String)parameters.get("teachername"))+",  "+"period: "+StringUtil.scrub((String)parameters.get("classperiod"))+",  "+"semester: "+StringUtil.scrub((String)parameters.get("semester"))+",  "+"course name: "+StringUtil.scrub((String)parameters.get("coursename")),paramsV);
      insertSql += bindData(StringUtil.scrub((String)parameters.get("schedrecnum")),paramsV);
      //drop the trailing comma
      insertSql = insertSql.substring(0,insertSql.length()-1);
			insertSql += ")";
			PreparedStatement insPS = dlink.prepareStatement(insertSql,false);
			setParameters(insPS,paramsV);
			insPS.executeUpdate();
    }
    catch (Exception ex)
    {
      miscLogFile.logStackTrace(sa.getUserName(),"scSchedprdRecordUtility","Error in writeToDeleteLog()",ex.getStackTrace());
    }
  }
  catch (Exception e){e.printStackTrace();}
}
private String fixData(String data){
	String retdata = data;
	try{
		retdata = (retdata == null ? "" : retdata.trim());
		if(retdata.equals("")){
			retdata = "null,";
		}else{
			retdata = "'"+retdata+"',";
		}
	}catch(Exception e){e.printStackTrace();}
	return retdata;
}
/**
 * Returns the placeholder text with its trailing comma and records the trimmed value. A blank or
 * null value becomes the literal null with no entry in paramsV, which keeps placeholders and
 * values aligned.
 */
private String bindData(String data,Vector paramsV){
	String retdata = (data == null ? "" : data.trim());
	if(retdata.equals("")){
		return "null,";
	}
	paramsV.addElement(retdata);
	return "?,";
}
/**
 * Binds each value at its 1-based position as its String.valueOf text with Types.OTHER, whatever
 * its Java type. A null element would become the text null, so callers add only non-null values
 * and write SQL null directly into the statement instead.
 */
private static void setParameters(PreparedStatement ps,Vector paramsV)throws Exception{
	for(int pI=0;pI < paramsV.size();pI++){
		ps.setObject(pI+1,String.valueOf(paramsV.elementAt(pI)),Types.OTHER);
	}
}

/**
 * Puts the arguments under the keys writeToDeleteLog reads, for example sectionS under
 * sectionnumber and recnumS under schedrecnum.
 */
public HashMap buildDelHashMap(String reasonS,String distS,String schS,String sidnoS,String tablenameS,String prognameS,
String yearS,String sectionS,String teanameS,String classperiodS,String semS,String coursenameS,String recnumS)throws Exception{
	HashMap delHM = new HashMap();
	try{
		delHM.put("deletereason",reasonS);
		delHM.put("district",distS);
		delHM.put("school",schS);
		delHM.put("sidno",sidnoS);
		delHM.put("tablename",tablenameS);
		delHM.put("programname",prognameS);
		delHM.put("schedyear",yearS);
		delHM.put("sectionnumber",sectionS);
		delHM.put("teachername",teanameS);
		delHM.put("classperiod",classperiodS);
		delHM.put("semester",semS);
		delHM.put("coursename",coursenameS);
		delHM.put("schedrecnum",recnumS);
	}catch(Exception e){
		e.printStackTrace();
	}
	return delHM;
}
}
