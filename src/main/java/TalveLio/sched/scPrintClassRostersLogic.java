/*
 * Serves three kinds of class roster request over one database connection: a fixed table of column
 * tips, a grid of teacher sections read from the resource table, and print rows for the students
 * in sections the caller picked. makeCalls wraps the Connection in a PCLDataLink and chooses the
 * builder by which key the parameter map holds. The grid path builds its query in getTeas and then
 * walks the returned ResultSet row by row. The report path sorts the caller's section rows with
 * sortVector, then runs one student query per section and grading period. It filters students by
 * 504, SPED and LEP status and lays each one out as a form or roster row whose cells follow
 * getPrintHeaders or getRosterHeaders. Both builders return a two-column PamsData whose single
 * flat row holds an error text and a data PamsData.
 */
package TalveLio.sched;

import TalveLio.misc.AddressRipper;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps no fields; each request builds its own vectors, queries and helper objects, so nothing
 * carries over between calls on one instance.
 */
public class scPrintClassRostersLogic {

	public scPrintClassRostersLogic(){
	}


	/**
	 * Dispatches on which request key the map contains and tests the keys in a fixed order, so a
	 * map holding several of them runs only the first match; the values under those keys are never
	 * read. A map with none of the keys returns the empty PamsData made first. The connection is
	 * wrapped once here, and the same link is handed to whichever builder runs, which issues all
	 * of its statements through it.
	 */
	@SuppressWarnings("unchecked")
	public com.belbetec.PamsDataTypes.Types.PamsData makeCalls(HashMap param, Connection con)throws Exception{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		if(param.containsKey("buildTeaRosterGridData"))
			pd = buildTeaRosterGridData(param, dlink);
		else if(param.containsKey("buildReportData"))
			pd = buildReportData(param, dlink);
		else if(param.containsKey("getRequestLoaderRequestTips"))
			pd = getRosterTableTipsPD(dlink);

		return pd;
	}//end of makeCalls() method


	/**
	 * Returns a fixed two-column table, element then tipdesc, with one row per grid column key;
	 * the tip identifiers are copied through as they stand and no query runs. The keys follow the
	 * same order as the cells of each row built by buildTeaRosterGridData, with the five
	 * co-teacher rows placed after rem and before teateam.
	 */
	@SuppressWarnings("unchecked")
	private PamsData getRosterTableTipsPD(PCLDataLink dlink) throws Exception{

		Vector headV = new Vector(1, 1);
		Vector rowsV = new Vector(1, 1);


		headV.addElement("element");
		headV.addElement("tipdesc");


		try{

			// Each row is a fresh two-element vector, and rowsV keeps a clone of it, so
			// reassigning tV never alters rows already stored.
			Vector tV = new Vector(1, 1);

			tV = new Vector(1, 1);
			tV.addElement("teacher");
			tV.addElement("tt000605");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("id");
			tV.addElement("tt001260");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("course");
			tV.addElement("tt001263");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("gd");
			tV.addElement("tt001264");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("Section");
			tV.addElement("tt000744");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("pd");
			tV.addElement("tt000742");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("rm");
			tV.addElement("tt001265");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("s1");
			tV.addElement("tt001266");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("s2");
			tV.addElement("tt001267");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("s3");
			tV.addElement("tt001268");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("s4");
			tV.addElement("tt001269");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("g1");
			tV.addElement("tt000995");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("g2");
			tV.addElement("tt000996");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("g3");
			tV.addElement("tt000997");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("g4");
			tV.addElement("tt000998");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("sch");
			tV.addElement("tt001270");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("dst");
			tV.addElement("tt001271");
			rowsV.addElement((Vector)tV.clone());

			tV = new Vector(1, 1);
			tV.addElement("rem");
			tV.addElement("tt001272");
			rowsV.addElement((Vector)tV.clone());

			// Adds the five co-teacher rows in a loop: for t = 3 the element is cotea3 and the tip
			// identifier is the shared prefix with 3 appended, giving keys cotea1 through cotea5.
			for(int t = 1; t < 6; t++){
				tV = new Vector(1, 1);
				tV.addElement("cotea"+String.valueOf(t));
				tV.addElement("tt001273" +String.valueOf(t));
				rowsV.addElement((Vector)tV.clone());

			}//end of for(int t = 1; t < 6; t++)

			tV = new Vector(1, 1);
			tV.addElement("teateam");
			tV.addElement("tt000793");
			rowsV.addElement((Vector)tV.clone());

			tV = null;


		}catch(Exception storetip){
			storetip.printStackTrace();
		}

		// Header and rows are passed as clones, so the returned PamsData holds its own vectors
		// rather than the local ones.
		return new PamsData((Vector)headV.clone(), (Vector)rowsV.clone());
	}//end of getRosterTableTipsPD()

	//************************************************************************

	@SuppressWarnings("unchecked")
	private PamsData buildTeaRosterGridData(HashMap param, PCLDataLink dlink) throws Exception{

		// Builds the teacher-section grid. The result has columns error and dataPD and a single
		// flat row: an error text, empty on success, and a PamsData whose header is the caller's
		// header list and whose rows are one vector per resource row. It returns early with only a
		// blank row when the caller asks for an empty table, when getTeas reports an error, or
		// when no section matches. Otherwise it reads every row of the result set, looks up
		// co-teacher names, and closes the result set before returning.
		Vector dataV = new Vector(1, 1);
		Vector retheadV = new Vector(1, 1);
		Vector retdataV = new Vector(1, 1);
		String errorS = "";

		retheadV.addElement("error");
		retheadV.addElement("dataPD");

		PamsData tPD = new PamsData();
		PamsData teasPD = null;

		try{
			Vector defV = new Vector(1, 1);

			Vector headV = new Vector(1, 1);
			// The caller's header list sets both the grid's column names and how many cells the
			// blank default row gets; a missing or null list gives a header with no columns and an
			// empty default row.
			if(param.containsKey("headers"))
				headV = (Vector)param.get("headers");
			if(headV == null) headV = new Vector(1, 1);
			tPD.set_HEADER((Vector)headV.clone());
			Vector cV = new Vector(1, 1);

			// A column named _checkboxField gets Boolean false in the default row and every other
			// column gets an empty string, so headers teacher, _checkboxField, id start the table
			// with the row "", false, "".
			for(int hI = 0; hI < headV.size(); hI++){
				if(!headV.elementAt(hI).toString().equals("_checkboxField") )
					cV.addElement("");
				else
					cV.addElement(new Boolean(false));
			}//end of for(int hI = 0; hI < headV.size(); hI++)


			headV = null;
			defV.addElement((Vector)cV.clone());
			cV = null;
			// tPD holds this single blank row until the data rows replace it at the end; every
			// early return below hands the caller this blank table.
			tPD.set_ROWS((Vector)defV.clone());
			defV = null;

			boolean showEmptyTableBool = true;
			// Defaults to true, so a map without showemptytable, or with a non-Boolean value,
			// makes the cast or unboxing throw, and the method then returns the blank table
			// without querying anything.
			try{
				showEmptyTableBool = ((Boolean)param.get("showemptytable")).booleanValue();
			}catch(Exception sempty){
				sempty.printStackTrace();
			}
			if(showEmptyTableBool){
				//only wanted to set up empty columns.....
				retdataV.addElement("");
				retdataV.addElement(tPD);
				return new PamsData((Vector)retheadV.clone(), (Vector)retdataV.clone());

			}//end of if(showEmptyTableBool)

			// Year and district pass through StringUtil.scrub, while the school list is only
			// trimmed, with null taken as empty; getTeas formats and quotes it later.
			String yearS = StringUtil.scrub((String)param.get("year"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String schoolS = (String)param.get("school");
			schoolS = schoolS == null ? "" : schoolS.trim();
			// The remote, non-remote and co-teacher switches also default to true when their key
			// is missing or not a Boolean; getTeas treats remote and non-remote both true as no
			// filter at all.
			boolean remoteSectsBool = true;
			try{
				remoteSectsBool = ((Boolean)param.get("remoteSectsBool")).booleanValue();
			}catch(Exception gbool){
				gbool.printStackTrace();
			}

			boolean nonremoteSectsBool = true;
			try{
				nonremoteSectsBool = ((Boolean)param.get("nonremoteSectsBool")).booleanValue();
			}catch(Exception gbool){
				gbool.printStackTrace();
			}

			boolean printcoteasBool = true;
			try{
				printcoteasBool = ((Boolean)param.get("printcoteasBool")).booleanValue();
			}catch(Exception gbool){
				gbool.printStackTrace();
			}

			// The three filter lists are cleaned by getListFromMap, which yields an empty string
			// for a missing key, so getTeas then adds no in() clause for that list.
			String teacheridList = getListFromMap(param, "teacheridlist");
			String coursenameListS = getListFromMap(param, "coursenamelist");
			String tgroupListS = getListFromMap(param, "transcriptgrplist");

			ResultSet teasRS = null;

			try{
				// The keys here are the names getTeas reads: the school text goes under schoollist
				// and the list from transcriptgrplist goes under tgrouplist, not under the
				// caller's key names.
				HashMap tHMap = new HashMap();

				tHMap.put("remoteSectsBool", new Boolean(remoteSectsBool));
				tHMap.put("nonremoteSectsBool", new Boolean(nonremoteSectsBool));
				tHMap.put("schoollist", schoolS);
				tHMap.put("schoolyear", yearS);
				tHMap.put("district", districtS);
				tHMap.put("teacheridlist", teacheridList);
				tHMap.put("coursenamelist", coursenameListS);
				tHMap.put("tgrouplist", tgroupListS);

				teasPD = getTeas(tHMap, dlink);

				tHMap = null;

				// getTeas stores its result as one flat row, so element 0 of get_ROWS() is the
				// error text and element 1 the ResultSet. A non-empty error is returned at once,
				// with the getTeas PamsData as the data part instead of the grid.
				if(teasPD != null && teasPD.getRowCount() > 0){

					//first row element is the error, second the result set
					errorS = teasPD.get_ROWS().elementAt(0).toString();
					if(errorS == null) errorS = "";
					errorS = errorS.trim();
					if(!errorS.equals("")){
						retdataV.addElement(errorS);
						retdataV.addElement(teasPD);
						return new PamsData((Vector)retheadV.clone(), (Vector)retdataV.clone());

					}//end of if(!errorS.equals(""))
					teasRS = (ResultSet)teasPD.get_ROWS().elementAt(1);

				}//end of if(teasPD != null && teasPD.getRowCount() > 0)

				teasPD = null;

			}catch(Exception gteas){
				gteas.printStackTrace();
			}

			// first() both tests for at least one row and needs a scrollable result set. A null
			// set, an empty set or an exception while unpacking the getTeas result all lead to the
			// same not-found message with the blank table.
			if(teasRS == null || !teasRS.first()){
				retdataV.addElement("No teachers were found for your options");
				retdataV.addElement(tPD);
				return new PamsData((Vector)retheadV.clone(), (Vector)retdataV.clone());

			}//end of if(return or teasRS == null || !teasRS.first())


			try{
				//we have results and we need to produce the rows to go into the PD
				String teaS = "";
				String courseS = "";
				String pdS = "";
				String rmS = "";
				String sem1S = "";
				String sem2S = "";
				String gradeS = "";
				String sem3S = "";
				String sem4S = "";
				String sectS = "";
				String ld1S = "";
				String ld2S = "";
				String ld3S = "";
				String ld4S = "";
				String tmpSchS = "";
				String tmpDistS = "";
				String tmpgdS = "";
				String idS = "";
				String isremoteS = "";
				String cotea1S = "";
				String cotea2S = "";
				String cotea3S = "";
				String cotea4S = "";
				String cotea5S = "";
				String teateamS = "";

				int ld1I = 0, ld2I = 0, ld3I = 0, ld4I = 0;
				// first() above moved the cursor onto row one, so it is rewound here; otherwise
				// the loop's first next() would skip that row.
				teasRS.beforeFirst();

				// One reMastEditorLogic instance serves every co-teacher name lookup in this loop
				// and is dropped afterwards.
				reMastEditorLogic melog = new reMastEditorLogic();

				while(teasRS.next()){

					// okB turns false when any column read throws, and the whole resource row is
					// then left out instead of being stored half-filled.
					boolean okB = true;

					try{
						teaS = StringUtil.scrub(teasRS.getString("reteacher"));
						idS = StringUtil.scrub(teasRS.getString("restaffnum"));
						courseS = StringUtil.scrub(teasRS.getString("recourse"));
						gradeS = StringUtil.scrub(teasRS.getString("regrade"));
						pdS = StringUtil.scrub(teasRS.getString("reperiod"));

						rmS = StringUtil.scrub(teasRS.getString("reroom"));

						// Each semester flag is reduced to Y or N: only an exact Y after scrubbing
						// stays Y, so null, lowercase y or any other text becomes N.
						sem1S = StringUtil.scrub(teasRS.getString("resemester"));
						if(!sem1S.equals("Y")) sem1S = "N";
						sem2S = StringUtil.scrub(teasRS.getString("resemester2"));
						if(!sem2S.equals("Y")) sem2S = "N";
						sem3S = StringUtil.scrub(teasRS.getString("resemester3"));
						if(!sem3S.equals("Y")) sem3S = "N";
						sem4S = StringUtil.scrub(teasRS.getString("resemester4"));
						if(!sem4S.equals("Y")) sem4S = "N";

						sectS = StringUtil.scrub(teasRS.getString("resection"));

						// getInt returns 0 for SQL NULL under JDBC, so a missing regp value shows
						// as 0; appending the int to an empty string turns it into text, so 12
						// becomes "12".
						ld1I = teasRS.getInt("regp1");
						ld1S = "";
						ld1S +=ld1I;
						ld2I = teasRS.getInt("regp2");
						ld2S = "";
						ld2S +=ld2I;
						ld3I = teasRS.getInt("regp3");
						ld3S = "";
						ld3S +=ld3I;
						ld4I = teasRS.getInt("regp4");
						ld4S = "";
						ld4S +=ld4I;

						tmpSchS = StringUtil.scrub(teasRS.getString("reschool"));
						tmpDistS = StringUtil.scrub(teasRS.getString("redistrict"));
						tmpgdS = StringUtil.scrub(teasRS.getString("regrade"));
						// The remote flag is read as text: t or true in any case marks the row Y,
						// and anything else, including f or null, leaves the cell empty.
						isremoteS = StringUtil.scrub(teasRS.getString("reisremote"));
						if(isremoteS.equalsIgnoreCase("t") || isremoteS.equalsIgnoreCase("true"))
							isremoteS = "Y";
						else
							isremoteS = "";

						teateamS = StringUtil.scrub(teasRS.getString("reteam"));

						// Cleared for every row, so names looked up for an earlier row never show
						// on a row whose ids are empty or whose lookup throws.
						cotea5S = "";
						cotea4S = "";
						cotea3S = "";
						cotea2S = "";
						cotea1S = "";

						// Co-teacher ids are read only when co-teacher columns are wanted; each
						// non-empty id becomes a name through GetStaffName for the requested
						// district, cut to 25 characters.
						if(printcoteasBool){
							try{
								String coteaid1S = StringUtil.scrub(teasRS.getString("reteamid1"));
								String coteaid2S = StringUtil.scrub(teasRS.getString("reteamid2"));
								String coteaid3S = StringUtil.scrub(teasRS.getString("reteamid3"));
								String coteaid4S = StringUtil.scrub(teasRS.getString("reteamid4"));
								String coteaid5S = StringUtil.scrub(teasRS.getString("reteamid5"));

								if(!coteaid1S.equals(""))
									cotea1S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(districtS, coteaid1S, dlink, null)), 25);

								if(!coteaid2S.equals(""))
									cotea2S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(districtS, coteaid2S, dlink, null)), 25);

								if(!coteaid3S.equals(""))
									cotea3S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(districtS, coteaid3S, dlink, null)), 25);

								if(!coteaid4S.equals(""))
									cotea4S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(districtS, coteaid4S, dlink, null)), 25);

								if(!coteaid5S.equals(""))
									cotea5S = StringUtil.truncate(StringUtil.scrub(melog.GetStaffName(districtS, coteaid5S, dlink, null)), 25);


							}catch(Exception e){
								// A failed lookup only prints the trace; names found before the
								// failure are kept and the row is still stored.
								e.printStackTrace();
							}

						}//end of if(printcoteasBool)



					}catch(Exception e){
						e.printStackTrace();
						okB = false;

					}//end of try/catch(Exception e)

					if(okB){
						// The cell order here must match the headers the caller passed and the tip
						// keys: teacher, id, course, grade, section, period, room, four semester
						// flags, four regp values, school, district, remote flag, the optional
						// five co-teachers, then team. The grade cell comes from regrade.
						Vector colsV = new Vector(1, 1);

						colsV.addElement(teaS);
						colsV.addElement(idS);
						colsV.addElement(courseS);
						colsV.addElement(tmpgdS);
						colsV.addElement(sectS);
						colsV.addElement(pdS);
						colsV.addElement(rmS);
						colsV.addElement(sem1S);
						colsV.addElement(sem2S);
						colsV.addElement(sem3S);
						colsV.addElement(sem4S);
						colsV.addElement(ld1S);
						colsV.addElement(ld2S);
						colsV.addElement(ld3S);
						colsV.addElement(ld4S);
						colsV.addElement(tmpSchS);
						colsV.addElement(tmpDistS);
						colsV.addElement(isremoteS);
						// With printcoteasBool false the row has five fewer cells, so the caller's
						// header list has to leave out the co-teacher columns too.
						if(printcoteasBool){
							colsV.addElement(cotea1S);
							colsV.addElement(cotea2S);
							colsV.addElement(cotea3S);
							colsV.addElement(cotea4S);
							colsV.addElement(cotea5S);
						}
						colsV.addElement(teateamS);

						dataV.addElement((Vector)colsV.clone());

						colsV = null;

					}//end of if( ok )

				}//end of while( results )

				melog = null;

			}catch(Exception createVectEx){
				// If walking the result set fails, every row built so far is discarded and the
				// grid comes back with no rows and no error text.
				createVectEx.printStackTrace();
				dataV = new Vector(1, 1);

			}//end of try/catch(Exception e) create vectors

			//clean up after yourself
			try{
				// The result set from getTeas is closed here after the loop, because getTeas
				// leaves its statement open so the set stays readable.
				if(teasRS != null){
					teasRS.close();
					teasRS = null;
				}//end of if(teasRS != null)
			}catch(Exception e){
				e.printStackTrace();
			}



		}catch(Exception bteas){
			bteas.printStackTrace();

		}

		// Setting the rows drops the blank default row, so a result set whose rows all failed
		// gives a grid with headers and no rows; on this path errorS is still empty, since a
		// non-empty error has already returned.
		tPD.set_ROWS((Vector)dataV.clone());
		retdataV.addElement(errorS);
		retdataV.addElement(tPD);



		return new PamsData((Vector)retheadV.clone(), (Vector)retdataV.clone());
	}//end of buildTeaRosterGridData() method


	//************************************************************************

	@SuppressWarnings("unchecked")
	private PamsData getTeas(HashMap inHM, PCLDataLink dlink) throws Exception{

		// Builds and runs the section query for the grid. The result is a PamsData headed error
		// and resultset whose rows vector is a single flat pair: the error text and the open
		// ResultSet, or an error key and null when preparing or executing fails. The caller owns
		// the ResultSet and has to close it.
		PamsData pd = new PamsData();
		Vector headV = new Vector(1, 1);
		Vector dataV = new Vector(1, 1);
		String errorS = "";

		ResultSet returnRS = null;

		try{

			// Unlike the caller's defaults, both flags start false here, so a map without them
			// adds no remote filter.
			boolean remoteSectsBool = false;
			boolean nonremoteSectsBool = false;

			if(inHM.containsKey("remoteSectsBool"))
				remoteSectsBool = ((Boolean)inHM.get("remoteSectsBool")).booleanValue();
			if(inHM.containsKey("nonremoteSectsBool"))
				nonremoteSectsBool = ((Boolean)inHM.get("nonremoteSectsBool")).booleanValue();


			headV.addElement("error");
			headV.addElement("resultset");
			pd.set_HEADER(headV);

			String schinlistS = "";
			String schoolYearS = "";
			String schoolDistrictS = "";
			if(inHM.containsKey("schoollist"))
				schinlistS = (String)inHM.get("schoollist");
			// A school list without any single quote is first passed through StringUtil.formatCSV;
			// either way quoteList then wraps each item in quotes, and an empty list stays empty
			// so no school clause is added.
			schinlistS = schinlistS == null ? "" : schinlistS.trim();
			if(!schinlistS.contains("'"))
				schinlistS = StringUtil.formatCSV(schinlistS);
			schinlistS = quoteList(schinlistS);

			if(inHM.containsKey("schoolyear"))
				schoolYearS = StringUtil.scrub((String)inHM.get("schoolyear"));
			if(inHM.containsKey("district"))
				schoolDistrictS = StringUtil.scrub((String)inHM.get("district"));

			// The three lists are read without a containsKey check; quoteList returns an empty
			// string for an empty list, and an empty result means no in() clause below.
			String teacheridlistS = quoteList((String)inHM.get("teacheridlist"));

			String coursenamelistS = quoteList((String)inHM.get("coursenamelist"));

			String tgrouplistS = quoteList((String)inHM.get("tgrouplist"));

			String selectS = "select reteacher,recourse,reperiod,reroom,resection,regp1,regp2,regp3,regp4,resemester,resemester2,resemester3,resemester4,reschool,redistrict,regrade,restaffnum,reisremote,reteamid1,reteamid2,reteamid3,reteamid4,reteamid5,reteam from resource ";

			// With a tgrouplist, an inner join to courses keeps only resource rows whose course
			// and grade match a courses row in one of the listed groups. Courses rows with a null
			// or empty district match every district, rows whose coschool is null, empty or 700
			// match every school, and rows whose cocomm contains O are left out.
			// to_number(regrade,'00') lets the text grade compare with cogdfrom as a number.
			if(!tgrouplistS.equals("")){
				//limit the courses returned to only those within TG
				selectS += "join courses on (cocorlocal=recourse and cogdfrom=to_number(regrade,'00') and (codistrict=redistrict or codistrict is null or codistrict='') and (coschool=reschool or coschool='700' or coschool is null or coschool='') and (cocomm is null or cocomm not like '%O%') and cogroup in ("+tgrouplistS+")  ";
				selectS += ") ";

			}//end of if(!tgrouplistS.equals(""))

			// Year and district are the only bound parameters, in that order, matching the two
			// setString calls below; every list is already quoted and spliced into the text.
			selectS += "where reyear=? and redistrict=? ";

			if(!schinlistS.equals(""))
				selectS += "and reschool in ("+schinlistS+") ";

			if(!teacheridlistS.equals(""))
				selectS += "and restaffnum in ("+teacheridlistS+") ";

			if(!coursenamelistS.equals(""))
				selectS += "and recourse in ("+coursenamelistS+") ";

			//filtering for remote/nonremote sections
			//the remote section is defined as follows:
			//reisremote is true(remote) or if it's false then if reschool <> revocschool or redistrict<>revocdistrict
			if(remoteSectsBool && !nonremoteSectsBool)
				selectS += " and (reisremote is true or (reisremote is false and (revocschool<>reschool or revocdistrict<>redistrict))) ";
			else if(nonremoteSectsBool && !remoteSectsBool)
				selectS += " and (reisremote is false and revocdistrict=redistrict and revocschool=reschool) ";

			// The remote filter above is added only when exactly one of the two flags is set; with
			// both true or both false, sections of every kind are returned. Rows come back grouped
			// by school, then teacher, period and course, which is the order the grid shows them.
			selectS += "order by reschool,reteacher,reperiod,recourse";


			//now execute the select and build the vectors of data
			PreparedStatement tPS = null;

			try{
				//note we're returning the result set so don't close the statement
				tPS = dlink.prepareStatement(selectS, false);

				tPS.setString(1, schoolYearS);
				tPS.setString(2, schoolDistrictS);

				returnRS = tPS.executeQuery();

			}catch(Exception e){
				e.printStackTrace();
				// On failure the error slot gets a message key, which buildTeaRosterGridData
				// passes back as its error text, and the result set slot is null.
				errorS = "m000973";
				returnRS = null;
			}

		}catch(Exception gteas){
			gteas.printStackTrace();
		}

		// The rows vector is the flat pair itself, not a vector of rows, which is why the caller
		// reads elements 0 and 1 directly.
		dataV.addElement(errorS);
		dataV.addElement(returnRS);

		pd.set_ROWS((Vector)dataV.clone());


		return pd;
	}//end of getTeas() method


	//***********************************************************************************************


	@SuppressWarnings("unchecked")
	private Vector getPrintHeaders(){

		// Column names for the form layout. Their order is the cell order buildReportData uses for
		// each form row, from the teacher in cell 0 to the counselor in cell 32, so adding or
		// moving a name means changing that row in step.
		Vector pheadersV = new Vector(1, 1);

		pheadersV.addElement("classtea");
		pheadersV.addElement("school");

		pheadersV.addElement("course");
		pheadersV.addElement("gd");
		pheadersV.addElement("cp");
		pheadersV.addElement("gp");

		pheadersV.addElement("statedesc");
		pheadersV.addElement("code");
		pheadersV.addElement("rm");

		pheadersV.addElement("stuname");
		pheadersV.addElement("stusidno");

		pheadersV.addElement("stustateid");
		pheadersV.addElement("stuLEPstatus");
		pheadersV.addElement("stuspedstatus");
		pheadersV.addElement("stu504status");

		pheadersV.addElement("stugd");
		pheadersV.addElement("stuhmrm");
		pheadersV.addElement("stugender");
		pheadersV.addElement("stuethnic");
		pheadersV.addElement("stuphone");

		pheadersV.addElement("studistrict");
		pheadersV.addElement("stuschool");
		pheadersV.addElement("stusignature");

		pheadersV.addElement("cotea1");
		pheadersV.addElement("cotea2");
		pheadersV.addElement("cotea3");
		pheadersV.addElement("cotea4");
		pheadersV.addElement("cotea5");

		pheadersV.addElement("stuaddress");

		pheadersV.addElement("stuadvisor");

		pheadersV.addElement("teateam");
		pheadersV.addElement("stuteam");

		pheadersV.addElement("stucounselor");

		return pheadersV;
	}//end of getPrintHeaders()


	/**
	 * Column names for the roster layout, built from the same switches buildReportData uses when
	 * it adds roster cells, so Phone, the co-teachers, 504, SPED and LEP appear exactly when those
	 * cells do. print504statBool, printspedstatBool and printLEPstatBool must be in param as
	 * Booleans, since a missing key makes the unboxing throw. printSSN only renames the id column;
	 * the roster cell holds the SSN or the state id to match.
	 */
	@SuppressWarnings("unchecked")
	private Vector getRosterHeaders(boolean printteleBool, boolean printcoteasBool, boolean printSSN, HashMap param){

		Boolean print504statBool = ((Boolean)param.get("print504statBool")).booleanValue();
		Boolean printspedstatBool = ((Boolean)param.get("printspedstatBool")).booleanValue();
		Boolean printLEPstatBool = ((Boolean)param.get("printLEPstatBool")).booleanValue();

		Vector pheadersV = new Vector(1, 1);

		pheadersV.addElement("Dst");
		pheadersV.addElement("Sch");
		pheadersV.addElement("Section");
		pheadersV.addElement("Teacher");

		pheadersV.addElement("Course");
		pheadersV.addElement("Gd");
		pheadersV.addElement("Cp");
		pheadersV.addElement("Gp");
		pheadersV.addElement("Room");

		pheadersV.addElement("Sidno");
		if(printSSN)
			pheadersV.addElement("SSN");
		else
			pheadersV.addElement("SASID");
		pheadersV.addElement("StuName");
		pheadersV.addElement("StuGd");
		pheadersV.addElement("Homeroom");
		pheadersV.addElement("G");
		pheadersV.addElement("Eth");

		if(printteleBool)
			pheadersV.addElement("Phone");

		if(printcoteasBool){
			pheadersV.addElement("CoTea1");
			pheadersV.addElement("CoTea2");
			pheadersV.addElement("CoTea3");
			pheadersV.addElement("CoTea4");
			pheadersV.addElement("CoTea5");
		}//end of if(printcoteasBool)

		pheadersV.addElement("StuAdvisor");
		pheadersV.addElement("StuCounselor");

		if(print504statBool)
			pheadersV.addElement("504");
		if(printspedstatBool)
			pheadersV.addElement("SPED");
		if(printLEPstatBool)
			pheadersV.addElement("LEP");

		return pheadersV;
	}//end of getRosterHeaders()


	//***********************************************************************************

	@SuppressWarnings({ "unused", "unchecked" })
	private PamsData buildReportData(HashMap param, PCLDataLink con) throws Exception{
		// Builds the print rows for the class roster report from the caller's list of sections.
		// For every section row in infoV and every grading period it meets in, it runs one student
		// query, drops repeated students, applies the 504, LEP and SPED filters, and adds a form
		// row with state course code, description and address line, or a roster row. The result
		// has the same shape as the grid builder's, columns error and dataPD with one flat row,
		// except that the data part is null when no row was produced.
		secAdd  sa = new secAdd();
		Vector stgradesV = new Vector(1, 1);
		Vector prtVectorV = new Vector(1, 1);
		Vector retheadV = new Vector(1, 1);
		Vector retdataV = new Vector(1, 1);
		Vector codesV = new Vector(1, 1);
		String errorS = "";
		retheadV.addElement("error");
		retheadV.addElement("dataPD");

		PamsData tPD = new PamsData();

		boolean showSSNb = false;

		try{
			//stugradesS = grades separated by commas, empty for all the grades
			String schoolYearS = StringUtil.scrub((String)param.get("year"));
			String districtS = StringUtil.scrub((String)param.get("district"));
			String stugradesS = StringUtil.scrub((String)param.get("stugrades"));
			String tmpasofdateS = StringUtil.scrub((String)param.get("asofdateS"));
			String formatS = StringUtil.scrub((String)param.get("formtype"));

			//class period display and filter
			String periodlistS = StringUtil.scrub((String)param.get("classperiodlist"));

			// A format key, when present, overrides formtype; only form and roster produce rows.
			if(param.containsKey("format"))
				formatS = StringUtil.scrub((String)param.get("format"));

			// printSSNb defaults to false, so the report shows state ids unless the caller asks
			// for SSNs.
			if(param.containsKey("printSSNb"))
				showSSNb = ((Boolean)param.get("printSSNb")).booleanValue();


			try{
				//now add quotes if need be
				if(!stugradesS.equals("")){
					// Backticks become single quotes; a list that still has no quote goes through
					// formatCSV, and quoteList then wraps each item, so grade items 9 and 10 end
					// up as '9','10' for the in() test against to_number(stgrade,'00').
					stugradesS = stugradesS.replaceAll("`", "'");
					if(!stugradesS.contains("'"))
						stugradesS = StringUtil.formatCSV(stugradesS, false);
					stugradesS = quoteList(stugradesS);
				}//end of if(!stugradesS.equals(""))
			}catch(Exception e){e.printStackTrace();}


			try{
				//now add quotes if need be
				if(!periodlistS.equals("")){
					periodlistS = periodlistS.replaceAll("`", "'");
					if(!periodlistS.contains("'"))
						periodlistS = StringUtil.formatCSV(periodlistS, false);
					periodlistS = quoteList(periodlistS);
				}//end of if(!periodlistS.equals(""))

			}catch(Exception e){e.printStackTrace();}


			// Course code and description for every course row usable in this district, keyed by
			// district, school, course and two-digit grade; only form rows read it.
			HashMap stateHM = getStateCodeAndDescription(districtS, con);

			Vector prtinfoV = (Vector)param.get("infoV");

			// These switches are read without checks, so each one must be in param as a Boolean; a
			// missing key throws into the outer catch, which returns no rows and an error text
			// naming the exception.
			boolean spedonlyBool = ((Boolean)param.get("spedonlyBool")).booleanValue();
			boolean nonspedBool = ((Boolean)param.get("nonspedBool")).booleanValue();

			boolean only504Bool = ((Boolean)param.get("only504Bool")).booleanValue();
			boolean non504Bool = ((Boolean)param.get("non504Bool")).booleanValue();

			boolean byhroomB = ((Boolean)param.get("byhroomB")).booleanValue();

			boolean sem1selBool = ((Boolean)param.get("sem1selBool")).booleanValue();
			boolean sem2selBool = ((Boolean)param.get("sem2selBool")).booleanValue();
			boolean sem3selBool = ((Boolean)param.get("sem3selBool")).booleanValue();
			boolean sem4selBool = ((Boolean)param.get("sem4selBool")).booleanValue();

			boolean nosemselectedBool = false;

			boolean printspedstatBool = ((Boolean)param.get("printspedstatBool")).booleanValue();
			boolean print504statBool = ((Boolean)param.get("print504statBool")).booleanValue();
			boolean printLEPstatBool = ((Boolean)param.get("printLEPstatBool")).booleanValue();

			boolean printteleBool = ((Boolean)param.get("printteleBool")).booleanValue();
			boolean printcoteasBool = ((Boolean)param.get("printcoteasBool")).booleanValue();

			boolean printstuaddrBool = ((Boolean)param.get("printstuaddrBool")).booleanValue();
			boolean printonlysempdB =((Boolean)param.get("printonlysempdBool")).booleanValue();

			boolean byadvisorB = ((Boolean)param.get("byadvisorB")).booleanValue();

			boolean onlyLEPBool = ((Boolean)param.get("onlyLEPBool")).booleanValue();
			boolean nonLEPBool = ((Boolean)param.get("nonLEPBool")).booleanValue();

			boolean printteamB = ((Boolean)param.get("printteamB")).booleanValue();
			boolean bycounselorB = ((Boolean)param.get("bycounselorB")).booleanValue();

			boolean printSIS = ((Boolean)param.get("printSIS")).booleanValue();

			// The class-period filter applies only when printing just the selected grading
			// periods; otherwise it is cleared and no scclsprd clause is added.
			if(!printonlysempdB) periodlistS = "";

			if(!sem1selBool && !sem2selBool && !sem3selBool && !sem4selBool)
				nosemselectedBool = true;



			// A date that does not parse leaves asofD null, and that null is what the 504 and SPED
			// helpers receive, while the text itself still drives the SQL date checks. The format
			// then picks the header set: getPrintHeaders for form, getRosterHeaders for roster.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date asofD = null;
			try{
				asofD = sdf.parse(tmpasofdateS);
			}catch(Exception cdate){
				cdate.printStackTrace();
			}


			//adjust headers
			if(formatS.equals("form"))
				tPD.set_HEADER((Vector)getPrintHeaders().clone());

			else if(formatS.equals("roster"))
				tPD.set_HEADER((Vector)getRosterHeaders(printteleBool, printcoteasBool, showSSNb, param).clone());

			//grab the students of each section, filter them by the settings
			//and build the rows that go into the report

			boolean errorReached = false;
			boolean gpOkBool = true;
			boolean cpOkBool = true;
			boolean Cancelled = false;
			boolean MoreData = true;
			boolean noStusBool = false;
			int max = 0;
			int z = 0;
			int size = 0, realstucntI = 0;
			String CheckRepeat = "";
			String[] Values = null;
			String lastSection = "";
			String lastGrading = "";
			String lastClass = "";
			String lastPeriod = "";
			String Sidno = "";
			String tmpFnameS = "";
			String tmpGradeS = "";
			String tmpGenderS = "";
			String tmpEthnicS = "";
			String tmpHRoomS = "";
			String tmpSidnoS = "";
			String allSidsS = "";
			String SelectS = "";
			String tmpS = "";
			String Selector = "";
			String LastSidno = "";
			String TeachersNameS = "";
			String teaidS = "";
			String CourseS = "";
			String CurrentGradeS = "";
			String CurrentSection = "";
			String ClassPeriodS = "";
			String RoomS = "";
			String s1S = "";
			String s2S = "";
			String s3S = "";
			String s4S = "";
			String currentSchoolS = "";
			String currentDistS = "";
			String sectionisremoteS = "";

			String stuis504S = " ";
			String stuisspedS = " ";

			String cotea1S = "";
			String cotea2S = "";
			String cotea3S = "";
			String cotea4S = "";
			String cotea5S = "";

			String addresslineS = "";
			String teateamS = "";
			String stuteamS = "";

			String stuisLEPS = " ";

			String stustateid = "";

			int colI = 0;

			ResultSet StudentQuery = null;

			PamsData rPD = null;
			// Fetches district, school, section and the revoc district and school of every
			// resource row for the year; the remote-section branch uses these to find every
			// district and school pair that shares a section, and a failure leaves the list empty.
			try{
				reMastEditorLogic rlogic = new reMastEditorLogic(con.getConnection());
				try{
					rPD = rlogic.getResoInfoForYearSection(schoolYearS, "redistrict,reschool,resection,revocdistrict,revocschool ", "redistrict,reschool", "resource", false, con, districtS, "");

				}catch(Exception getinfo){
					getinfo.printStackTrace();
				}
			}catch(Exception getrrecs){
				getrrecs.printStackTrace();
			}

			Vector distschssectsV = new Vector(1, 1);
			if(rPD != null)
				distschssectsV = rPD.get_ROWS();
			if(distschssectsV == null) distschssectsV = new Vector(1, 1);
			rPD = null;

			is504 is5041 = null;
			// The 504 helper is built only when a 504 filter or the 504 column is requested; while
			// it is null no student is filtered by 504 and the status cell stays blank.
			if(only504Bool || non504Bool || print504statBool){
				try{
					is5041 = new is504(asofD, con.getConnection(), districtS);
				}catch(Exception g504){
					g504.printStackTrace();
				}
			}

			isSped issped = null;
			// Built only when a SPED filter or the SPED column is requested; while it is null no
			// SPED filter runs and the SPED cell stays blank.
			if(spedonlyBool || nonspedBool || printspedstatBool){
				//helper class to run through all the sped data and give status of each kid.
				try{
					issped = new isSped(asofD, con.getConnection());
				}catch(Exception gsped){
					gsped.printStackTrace();
				}
			}

			//get the school names
			HashMap schnamesHM = new HashMap();
			SetupValue svalue = new SetupValue();
			SetupValue value = svalue;
			// School names for the year and district; in each row element 0 is the school number
			// and element 1 the name.
			PamsData schnamesPD = SetupValue.getAllSchools(con, null, schoolYearS, districtS, "");
			svalue = null;

			try{

				Vector namesV = schnamesPD.get_ROWS();
				if(namesV == null) namesV = new Vector(1, 1);

				for(int n = 0; n < namesV.size(); n++){
					Vector tV = (Vector)namesV.elementAt(n);
					if(tV == null) tV = new Vector(1, 1);
					String schnumS = StringUtil.scrub(tV.elementAt(0).toString());
					String schnameS = StringUtil.scrub(tV.elementAt(1).toString());
					if(!schnumS.equals("")){
						// Numbers are left-padded with zeros to three characters, so 7 is stored
						// as 007; lookups later use the section's school exactly as given, so only
						// a school number in that padded form finds its name.
						while(schnumS.length() < 3){
							schnumS = "0"+ schnumS;
						}
						schnameS = schnameS.trim();
						schnamesHM.put(schnumS, schnameS);
					}
					tV = null;
				}//end of for(int n = 0; n < namesV.size(); n++)

			}catch(Exception gnames){
				gnames.printStackTrace();
			}
			schnamesPD = null;

			//sort incoming vector
			//0 -  teacherstr
			//1 -  teacherid
			//2 - course
			//3 - gd
			//4 - section
			//5 - period
			//6 - room
			//7 - sem1
			//8 - sem2
			//9 - sem3
			//10 - sem4
			//11 - school
			//12 - district

			if(prtinfoV != null && prtinfoV.size() > 0){
				// Collections.sort is stable, so sorting by course, then period, teacher, school
				// and district leaves the rows ordered by district first, then school, teacher,
				// period and course. Columns compare as trimmed text, so period 10 sorts before
				// period 9.
				try{
					prtinfoV = sortVector(prtinfoV, 2);
					prtinfoV = sortVector(prtinfoV, 5);
					prtinfoV = sortVector(prtinfoV, 0);
					prtinfoV = sortVector(prtinfoV, 11);
					prtinfoV = sortVector(prtinfoV, 12);
				}catch(Exception sinfo){
					sinfo.printStackTrace();
				}

			}//end of if(prtinfoV != null && prtinfoV.size() > 0)
			
			
			//district setting: addresses come from the address records
			boolean newAdd = false;
			// Boolean.valueOf gives true only for the text true in any case, so a null or other
			// setting, or an exception, keeps the column-based address path.
			PCLCheckParam checkParam = new PCLCheckParam(con);		
			try{
				newAdd = Boolean.valueOf(checkParam.checkParam(districtS, "stuMaster", "syaddress"));
			}catch(Exception e){
				newAdd = false;
			}//end of checkParam		
			
			AddressRipper AdRip = null;

			// One pass per section row. Cells 0 to 19 are read, so a row needs at least twenty
			// cells; a shorter or bad row throws into the per-row catch and is skipped without any
			// error text.
			for(int rowI = 0; rowI < prtinfoV.size(); rowI++){
				// Reset for every section, so a student seen in the previous section is not
				// mistaken for a repeat.
				LastSidno = "";
				try{

					Vector rV = (Vector)prtinfoV.elementAt(rowI);
					if(rV == null) rV = new Vector(1, 1);
					if(rV.size() > 0){
						//0 -  teacherstr
						TeachersNameS = StringUtil.scrub(rV.elementAt(0).toString());
						//1 -  teacherid
						teaidS = StringUtil.scrub(rV.elementAt(1).toString());
						//2 - course
						CourseS = StringUtil.scrub(rV.elementAt(2).toString());
						//3 - gd
						CurrentGradeS = StringUtil.scrub(rV.elementAt(3).toString());
						//4 - section
						CurrentSection = StringUtil.scrub(rV.elementAt(4).toString());
						//5 - period
						ClassPeriodS = StringUtil.scrub(rV.elementAt(5).toString());
						//6 - room
						RoomS = StringUtil.scrub(rV.elementAt(6).toString());
						//7 - sem1
						s1S = StringUtil.scrub(rV.elementAt(7).toString());
						//8 - sem2
						s2S = StringUtil.scrub(rV.elementAt(8).toString());
						//9 - sem3
						s3S = StringUtil.scrub(rV.elementAt(9).toString());
						//10 - sem4
						s4S = StringUtil.scrub(rV.elementAt(10).toString());
						//11 - school
						currentSchoolS = StringUtil.scrub(rV.elementAt(11).toString());
						//12 - district
						currentDistS = StringUtil.scrub(rV.elementAt(12).toString());

						//13 - remote section flag for multicampus
						sectionisremoteS = StringUtil.scrub(rV.elementAt(13).toString());

						//14 - cotea1
						cotea1S = StringUtil.scrub(rV.elementAt(14).toString());
						//15 - cotea2
						cotea2S = StringUtil.scrub(rV.elementAt(15).toString());
						//16 - cotea3
						cotea3S = StringUtil.scrub(rV.elementAt(16).toString());
						//17 - cotea4
						cotea4S = StringUtil.scrub(rV.elementAt(17).toString());
						//18 - cotea5
						cotea5S = StringUtil.scrub(rV.elementAt(18).toString());


						//19 - team
						stuteamS = StringUtil.scrub(rV.elementAt(19).toString());

						// The raw co-teacher names are kept because the form branch overwrites
						// cotea1S to cotea5S with numbered labels for each student; the roster
						// branch prints cotea1S to cotea5S as read from the section row.
						String origcotea1S = cotea1S;
						String origcotea2S = cotea2S;
						String origcotea3S = cotea3S;
						String origcotea4S = cotea4S;
						String origcotea5S = cotea5S;

						//collect the grading periods this section meets in
						Vector sV = new Vector(1, 1);
						// && binds tighter than ||, so a period is added when the section meets in
						// it, its flag being Y, and either only selected periods are printed and
						// this one was selected, or all periods are printed. Example: s1 Y, s2 N,
						// s3 Y with printonlysempdB and only sem1 selected gives just 1; without
						// printonlysempdB it gives 1 and 3.
						if((printonlysempdB && s1S.equals("Y")) && sem1selBool || !printonlysempdB && s1S.equals("Y"))
							sV.addElement("1");
						if((printonlysempdB && s2S.equals("Y")) && sem2selBool || !printonlysempdB && s2S.equals("Y"))
							sV.addElement("2");
						if((printonlysempdB && s3S.equals("Y")) && sem3selBool || !printonlysempdB && s3S.equals("Y"))
							sV.addElement("3");
						if((printonlysempdB && s4S.equals("Y")) && sem4selBool || !printonlysempdB && s4S.equals("Y"))
							sV.addElement("4");

						//the selects check the entry, leave and schedule change dates
						//so we only collect applicable students
						for(int s = 0; s < sV.size(); s++){
							// Each grading period runs its own student query, so a student in a
							// section meeting in periods 1 and 3 can appear twice, once with each
							// period in the gp cell.
							int semcntrI = Integer.parseInt(StringUtil.scrub(sV.elementAt(s).toString()));

							//this select is the normal select for non-remote sections.
							if(sectionisremoteS.equals("")){

								// Non-remote section: only students of the section's own district
								// and school. The query is a UNION of students scheduled into the
								// section for this grading period in schedprd and students brought
								// in by schedulechange records who have no schedprd row for it.
								if(formatS.equals("form")){

									// The form select also reads both street and 911 address
									// columns and their address uuids, because the address line is
									// built from one set or the other.
									SelectS = "SELECT distinct stlname,stfname,stmidname,stsidno,stethnic,stgender,sthomeroom,sthphone1,sthphone,stgrade,stdistrict,stschool,stsethnic,staddress1,staddress2,stcity,ststate,stzip,stzip4,staddressaduuid, staddress1911,staddress2911,stcity911,stzip911,ststate911,staddressad911uuid, stenglishprof, stadvisor, stssn, ststateid, stteam, stcounselor, stsisschool ";


									// With printteamB the query also selects reteam and joins
									// resource and schedprd, tied to the student and section by
									// the conditions added after the subquery.
									if(printteamB)
										SelectS += ", reteam ";
									SelectS += "FROM stu0001 ";

									if(printteamB)
										SelectS += ", resource, schedprd ";
									SelectS += "WHERE styear='"+schoolYearS+"' and stdistrict='"+currentDistS+"' ";

									SelectS += "and stschool='"+currentSchoolS+"' ";

									// With an as-of date a student counts only when enrolled on
									// it: entry date empty or on or before the date, and leave
									// date empty or after it.
									if(!tmpasofdateS.equals(""))
										SelectS += "and ((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
										+"and (stldate is null or stldate>to_date('"+tmpasofdateS+"','yyyy-MM-dd') )) ";

									if(!stugradesS.equals(""))
										SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";

									// The subquery keeps students with a schedprd row for this
									// section and grading period, optionally in the chosen class
									// periods and with a change start on or before the as-of date.
									SelectS += "and stsidno in (SELECT distinct scsidno FROM schedprd WHERE scyear='"+schoolYearS+"' and scdistrict='"+currentDistS+"' ";

									SelectS += "and scschool='"+currentSchoolS+"' ";

									SelectS += "and scsec='"+CurrentSection+"' and scgrdprd='"+String.valueOf(semcntrI)+"' ";

									if(!periodlistS.equals(""))
										SelectS += " and scclsprd in ("+periodlistS+") ";

									if(!tmpasofdateS.equals(""))
										SelectS += " AND (scchangestartdate is null or scchangestartdate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) ";

									SelectS += ") ";

									if(printteamB){
										SelectS += " and (scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno"
													+" and scsec='"+CurrentSection+"') ";
										SelectS += " and (reyear=styear and redistrict=stdistrict and reschool=stschool and resection=scsec) ";


									}//end of if(printteamB)


									//also include students from schedule changes
									SelectS += " UNION "
												+" select distinct stlname,stfname,stmidname,stsidno,stethnic,stgender,sthomeroom,sthphone1,sthphone,stgrade,stdistrict,stschool,stsethnic,staddress1,staddress2,stcity,ststate,stzip,stzip4, staddressaduuid, staddress1911,staddress2911,stcity911,stzip911,ststate911, staddressad911uuid, stenglishprof, stadvisor, stssn, ststateid, stteam, stcounselor, stsisschool ";
									if(printteamB)
										SelectS += ", reteam ";

									SelectS += " from schedulechange, stu0001 ";

									if(printteamB)
										SelectS += ", resource ";

									// The second half of the UNION selects the same columns in the
									// same order, which UNION requires, from schedulechange joined
									// to the student record.
									SelectS += "where  scyear = '"+schoolYearS+"' and scdistrict='"+currentDistS+"' ";

									SelectS += "and scschool='"+currentSchoolS+"' ";

									SelectS += "and scsec = '"+CurrentSection+"' ";
									SelectS += "and scgrdprd='"+String.valueOf(semcntrI)+"' ";

									SelectS += "and styear = scyear and stdistrict = scdistrict ";
									SelectS += " and stschool = scschool and scsidno = stsidno ";

									//date checks
									if(!tmpasofdateS.equals("")){
										// A schedule change counts only when the as-of date falls
										// inside it: start empty or on or before the date, and
										// drop date after it.
										SelectS += " AND (((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
																+" AND (stldate is null or stldate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) "
																//check student & section dates - make sure
																//student in section on asofdate
																//schedulechange.scchangestartdate<=asofdate and schedulechange.scchangedropdate>asofdate
																+" and ((scchangestartdate is null or scchangestartdate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
																+" and scchangedropdate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) ";
									}//end of if(!tmpasofdateS.equals(""))


									if(!stugradesS.equals(""))
										SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";

									//nested select to make sure the student is not already in the section
									SelectS += " and scsidno not in (select distinct scsidno from schedprd  where scyear='"+schoolYearS+"' and scdistrict='"+districtS+"' ";
									// Students who already have a schedprd row for this section
									// and grading period are excluded here, so nobody is listed by
									// both halves.
									SelectS += " and schedulechange.scschool = schedprd.scschool and scsec = '"+CurrentSection+"' "
												+" and scgrdprd='"+String.valueOf(semcntrI)+"' ";

									if(!periodlistS.equals(""))
										SelectS += " and scclsprd in ("+periodlistS+") ";

									//same check here because kid may
									//be in this section on different dates
									if(!tmpasofdateS.equals(""))
										SelectS += " AND (scchangestartdate is null or scchangestartdate<=to_date('"+tmpasofdateS+"','yyyy-MM-dd')) ";

									SelectS += ") ";

									if(printteamB){
										SelectS += " and (scyear=styear and scdistrict=stdistrict and scschool=stschool and scsidno=stsidno"
													+" and scsec='"+CurrentSection+"') ";
										SelectS += " and (reyear=styear and redistrict=stdistrict and reschool=stschool and resection=scsec) ";

									}//end of if(printteamB)


								}else if(formatS.equals("roster")){

									// The roster select has fewer columns: no address, middle name
									// or team columns, since roster rows never show them.
									SelectS = "SELECT "
									+"stdistrict,stschool,stlname,stfname,stsidno,stethnic,stgender,sthomeroom,stgrade,stsethnic,sthphone1,sthphone, stadvisor,stenglishprof,stssn,ststateid,stcounselor, stsisschool ";

									SelectS += "FROM stu0001 WHERE styear='"+schoolYearS+"' and stdistrict='"+currentDistS+"' ";

									SelectS += "and stschool='"+currentSchoolS+"' ";

									if(!tmpasofdateS.equals(""))
										SelectS += "and ((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
										+"and (stldate is null or stldate > to_date('"+tmpasofdateS+"','yyyy-MM-dd') )) ";

									if(!stugradesS.equals(""))
										SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";

									SelectS += "and stsidno in (SELECT distinct scsidno FROM schedprd WHERE scyear='"+schoolYearS+"' and scdistrict='"+currentDistS+"' ";

									SelectS += "and scschool='"+currentSchoolS+"' ";

									SelectS += "and scsec='"+CurrentSection+"' and scgrdprd='"+String.valueOf(semcntrI)+"' ";

									if(!periodlistS.equals(""))
										SelectS += " and scclsprd in ("+periodlistS+") ";

									if(!tmpasofdateS.equals(""))
										SelectS += " AND (scchangestartdate is null or scchangestartdate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) ";

									SelectS += ") ";
									//also include students from schedule changes
									SelectS += " UNION "
												+" select "
												+"stdistrict,stschool,stlname,stfname,stsidno,stethnic,stgender,sthomeroom,stgrade,stsethnic,sthphone1,sthphone, stadvisor,stenglishprof,stssn,ststateid,stcounselor, stsisschool  "
												+"from schedulechange, stu0001 where  scyear = '"+schoolYearS+"' and scdistrict='"+currentDistS+"' ";

									SelectS += "and scschool='"+currentSchoolS+"' ";

									SelectS += "and scsec = '"+CurrentSection+"' ";
									SelectS += "and scgrdprd='"+String.valueOf(semcntrI)+"' ";

									SelectS += "and styear = scyear and stdistrict = scdistrict ";
									SelectS += " and stschool = scschool and scsidno = stsidno ";

									//date checks
									if(!tmpasofdateS.equals("")){
										SelectS += " AND (((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
																+" AND (stldate is null or stldate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) "
																//check student & section dates - make sure
																//student in section on asofdate
																//schedulechange.scchangestartdate<=asofdate and schedulechange.scchangedropdate>asofdate
																+" and ((scchangestartdate is null or scchangestartdate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
																+" and scchangedropdate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) ";

									}//end of if(!tmpasofdateS.equals(""))


									if(!stugradesS.equals(""))
										SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";

									//nested select to make sure the student is not already in the section
									SelectS += " and scsidno not in (select distinct scsidno from schedprd  where scyear='"+schoolYearS+"' and scdistrict='"+districtS+"' ";
									SelectS += " and schedulechange.scschool = schedprd.scschool and scsec = '"+CurrentSection+"' "
												+" and scgrdprd='"+String.valueOf(semcntrI)+"' ";

									if(!periodlistS.equals(""))
										SelectS += " and scclsprd in ("+periodlistS+") ";

									//same check here because kid may
									//be in this section on different dates
									if(!tmpasofdateS.equals(""))
										SelectS += " AND (scchangestartdate is null or scchangestartdate<=to_date('"+tmpasofdateS+"','yyyy-MM-dd')) ";

									SelectS += ") ";

								}//end of if/else for the roster format, etc...(else)

							}else{
								//remote section: build the list of district+school pairs
								//that share this section to get the allowable students
								Vector istarsectsV = new Vector(1, 1);

								//distschssectsV rows have the following format
								//0 - dist
								//1 - sch
								//2 - section
								//3 - revoc dist
								//4 - revoc sch

								String distschlistS = "";
								// Collects every district and school pair holding this section
								// within the section's district where either its own school or its
								// revoc school is the current school.
								for(int dI = 0; dI < distschssectsV.size(); dI++){

									Vector infoV = (Vector)distschssectsV.elementAt(dI);
									if(infoV == null) infoV = new Vector(1, 1);

									if(infoV.size() > 0){

										String odistS = StringUtil.scrub(infoV.elementAt(0).toString());
										String oschS = StringUtil.scrub(infoV.elementAt(1).toString());
										String osectionS = StringUtil.scrub(infoV.elementAt(2).toString());
										String ovdistS = StringUtil.scrub(infoV.elementAt(3).toString());
										String ovschS = StringUtil.scrub(infoV.elementAt(4).toString());

										if(osectionS.equals(CurrentSection) &&
												(odistS.equals(currentDistS))
												&& ((odistS.equals(currentDistS) && oschS.equals(currentSchoolS))
															|| (ovdistS.equals(currentDistS) && ovschS.equals(currentSchoolS)))){

											// Each match becomes one quoted item with district and
											// school run together, so district 12 and school 005
											// give '12005', compared below against
											// btrim(scdistrict)||btrim(scschool).
											if(!distschlistS.equals(""))
												distschlistS += ",'"+odistS+oschS+"'";
											else
												distschlistS = "'"+odistS+oschS+"'";

										}//end of if(osectionS.equals(CurrentSection))



									}//end of if(infoV.size() > 0)

								}//end of for(int dI = 0; dI < distschssectsV.size(); dI++)

								if(formatS.equals("form")){

									// The remote form select joins stu0001 to schedprd directly
									// instead of using a subquery, taking students from any of the
									// collected district and school pairs.
									SelectS = "SELECT distinct stlname,stfname,stmidname,stsidno,stethnic,stgender,sthomeroom,sthphone1,sthphone,stgrade,stdistrict,stschool,stsethnic,staddress1,staddress2,stcity,ststate,stzip,stzip4, staddressaduuid, staddress1911,staddress2911,stcity911,stzip911,ststate911, staddressad911uuid, stenglishprof, stadvisor, stssn, ststateid, stteam, stcounselor, stsisschool ";
									if(printteamB)
										SelectS += ", reteam ";

									SelectS += "FROM stu0001,schedprd ";

									if(printteamB)
										SelectS += ", resource ";

									SelectS += "WHERE scyear='"+schoolYearS+"' ";

									SelectS += "and btrim(scdistrict)||btrim(scschool) in ("+distschlistS+") "
												+"and scsec='"+CurrentSection+"' "
												+"and scgrdprd='"+String.valueOf(semcntrI)+"' "
												+"and styear='"+schoolYearS+"' "
												+"and stdistrict=scdistrict "
												+"and stschool=scschool "
												+"and stsidno=scsidno ";

									if(!periodlistS.equals(""))
										SelectS += " and scclsprd in ("+periodlistS+") ";

									if(!stugradesS.equals(""))
										SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";

									// This if covers only the next append; the team join, the
									// UNION and everything after it are added whether or not an
									// as-of date is given.
									if(!tmpasofdateS.equals(""))
										//same check here because kid may
										//be in this section on different dates
										SelectS += "and (((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
												+"and (stldate is null or stldate > to_date('"+tmpasofdateS+"','yyyy-MM-dd') )) "
												+" AND (scchangestartdate is null or scchangestartdate<=to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) ";

										// With printteamB, resource is tied to the schedule row's
										// year, district, school and section so that reteam can be
										// selected.
										if(printteamB)
											SelectS += " and (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) ";

										// The UNION half for schedule changes spans the same
										// district and school pairs and drops students already
										// scheduled in schedprd for this section and period.
										SelectS += " UNION "
												+" select distinct stlname,stfname,stmidname,stsidno,stethnic,stgender,sthomeroom,sthphone1,sthphone,stgrade,stdistrict,stschool,stsethnic,staddress1,staddress2,stcity,ststate,stzip,stzip4,staddressaduuid, staddress1911,staddress2911,stcity911,stzip911,ststate911, staddressad911uuid, stenglishprof, stadvisor, stssn, ststateid, stteam, stcounselor, stsisschool ";
										if(printteamB)
											SelectS += ", reteam ";

										SelectS += "from schedulechange, stu0001 ";
										if(printteamB)
											SelectS += ", resource ";

										SelectS += "where scyear = '"+schoolYearS+"' "

										+"and btrim(scdistrict)||btrim(scschool) in ("+distschlistS+") "
										+"and scsec = '"+CurrentSection+"' "
										+"and scgrdprd='"+String.valueOf(semcntrI)+"' "

										+"and styear = scyear and stdistrict = scdistrict "
										+"and stschool = scschool and scsidno = stsidno ";

										if(!periodlistS.equals(""))
											SelectS += " and scclsprd in ("+periodlistS+") ";

										//date checks
										if(!tmpasofdateS.equals(""))
										SelectS += " AND (((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
															+" AND (stldate is null or stldate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) "
															//check student & section dates - make sure
															//student in section on asofdate
															//schedulechange.scchangestartdate<=asofdate and schedulechange.scchangedropdate>asofdate
															+" and ((scchangestartdate is null or scchangestartdate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
															+" and scchangedropdate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) ";

										if(!stugradesS.equals(""))
											SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";

										//nested select to make sure the student is not already in the section
										SelectS += " and scsidno not in (select distinct scsidno from schedprd  where scyear='"+schoolYearS+"' and scdistrict='"+districtS+"' ";
										SelectS += " and schedulechange.scschool = schedprd.scschool and scsec = '"+CurrentSection+"' "
													+" and scgrdprd='"+String.valueOf(semcntrI)+"' ";

										//same check here because kid may
										//be in this section on different dates
										if(!tmpasofdateS.equals(""))
											SelectS += " AND (scchangestartdate is null or scchangestartdate<=to_date('"+tmpasofdateS+"','yyyy-MM-dd')) ";

										SelectS += ") ";

										if(printteamB)
											SelectS += " and (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) ";


								}else if(formatS.equals("roster")){


									// The remote roster select has the same columns as the
									// non-remote roster select, so both feed the same roster row
									// code below.
									SelectS = "SELECT "
											+"stdistrict,stschool,stlname,stfname,stsidno,stethnic,stgender,sthomeroom,stgrade,stsethnic,sthphone1,sthphone, stadvisor,stenglishprof, stssn, ststateid, stcounselor, stsisschool ";

									SelectS += "FROM stu0001,schedprd WHERE scyear='"+schoolYearS+"' ";

									SelectS +=	"and btrim(scdistrict)||btrim(scschool) in ("+distschlistS+") "
												+"and scsec='"+CurrentSection+"' "
												+"and scgrdprd='"+String.valueOf(semcntrI)+"' ";

										if(!tmpasofdateS.equals(""))
											SelectS += "and ((scchangestartdate is null or scchangestartdate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
											+"and ((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) and (stldate is null or stldate > to_date('"+tmpasofdateS+"','yyyy-MM-dd') ))) ";

										SelectS += "and styear='"+schoolYearS+"' "
												+"and stdistrict=scdistrict "
												+"and stschool=scschool "
												+"and stsidno=scsidno ";

												if(!periodlistS.equals(""))
													SelectS += " and scclsprd in ("+periodlistS+") ";

												if(!stugradesS.equals(""))
													SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";


												//also include students from schedule changes
												SelectS += " UNION "
													+" select "
													+"stdistrict,stschool,stlname,stfname,stsidno,stethnic,stgender,sthomeroom,stgrade,stsethnic,sthphone1,sthphone, stadvisor, stenglishprof, stssn, ststateid, stcounselor, stsisschool  "
													+"from schedulechange, stu0001 where  scyear = '"+schoolYearS+"' "

													+"and btrim(scdistrict)||btrim(scschool) in ("+distschlistS+") "
													+"and scsec = '"+CurrentSection+"' "
													+"and scgrdprd='"+String.valueOf(semcntrI)+"' "
													+"and styear = scyear and stdistrict = scdistrict "
													+"and stschool = scschool and scsidno = stsidno ";


												if(!stugradesS.equals(""))
													SelectS += "and to_number(stgrade,'00') in ("+stugradesS+") ";


													// As in the form branch, this if covers only the
													// following append; the not-in subquery below is
													// always added.
													if(!tmpasofdateS.equals(""))
														//same check here because kid may
														//be in this section on different dates
														SelectS += " AND (((stedate is null or stedate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
															+" AND (stldate is null or stldate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) "

															+" and ((scchangestartdate is null or scchangestartdate <= to_date('"+tmpasofdateS+"','yyyy-MM-dd')) "
															+" and scchangedropdate > to_date('"+tmpasofdateS+"','yyyy-MM-dd'))) ";



													//nested select to make sure the student is not already in the section
													SelectS += " and scsidno not in (select distinct scsidno from schedprd  where scyear='"+schoolYearS+"' and scdistrict='"+districtS+"' ";
													SelectS += " and schedulechange.scschool = schedprd.scschool and scsec = '"+CurrentSection+"' "
																+"and scgrdprd='"+String.valueOf(semcntrI)+"' ";

													if(!periodlistS.equals(""))
														SelectS += " and scclsprd in ("+periodlistS+") ";

													//same check here because kid may
													//be in this section on different dates
													if(!tmpasofdateS.equals(""))
														SelectS += " AND (scchangestartdate is null or scchangestartdate<=to_date('"+tmpasofdateS+"','yyyy-MM-dd'))";
													SelectS += ") ";


								}//end of if(formatS.equals("roster"))(else if)

							}//end of if/else for remote sections(else)


							// Sort keys are stacked in a fixed order: with byhroomB and
							// bycounselorB set the clause reads order by
							// sthomeroom,stcounselor,stlname,stfname, and with no switch it is
							// last name then first name.
							SelectS += "order by ";

							if(byhroomB)
								SelectS += "sthomeroom,";

							//order by advisor
							if(byadvisorB)
								SelectS += "stadvisor,";

							if(bycounselorB)
								SelectS += "stcounselor,";


							SelectS += "stlname,stfname";

							try{
								// The query runs through the data link; a failure only prints the
								// trace, and the check below decides whether any rows are read.
								StudentQuery = con.executeQuery(SelectS, false);
							}catch(Exception e){
								e.printStackTrace();
							}
							int maxSizeI = 0;
							boolean pass = false;

							try{
								// first() and last() need a scrollable result set; pass becomes
								// true only when at least one student row exists, and any cursor
								// error skips this grading period.
								if(StudentQuery != null && StudentQuery.first()){
									pass = true;
									StudentQuery.last();
									maxSizeI = StudentQuery.getRow();
									StudentQuery.first();

								}//end of if( true / false(else))

							}catch(Exception sqle){
								sqle.printStackTrace();
								pass = false;
							}

							//**Fill vectors
							if(pass){
								try{

									// Reset per grading period, so the repeat check only compares
									// students within one query's results.
									LastSidno = "";
									// Rewinds because the row count above left the cursor on the
									// first row.
									StudentQuery.beforeFirst();

									while(StudentQuery.next()){

										//will default to blanks and set at the form level
										stuisspedS = " ";
										stuis504S = " ";
										String phone = "";

										try{
											// A missing sidno becomes an empty string, which still
											// takes part in the repeat check.
											Sidno = StringUtil.scrub(StudentQuery.getString("stsidno"));

										}catch(Exception e){
											e.printStackTrace();
											Sidno = "";
										}

										//SSN or state id
										if(showSSNb){
											// The id cell holds the SSN when printSSNb is set and
											// the state id otherwise, matching the SSN or SASID
											// roster header.
											try{
												stustateid = StringUtil.scrub(StudentQuery.getString("stssn"));

											}catch(Exception e){
												e.printStackTrace();
												stustateid = "";
											}

										}else{

											try{
												stustateid = StringUtil.scrub(StudentQuery.getString("ststateid"));

											}catch(Exception e){
												e.printStackTrace();
												stustateid = "";
											}
										}

										//skip repeated rows for the same student
										if(!Sidno.equals(LastSidno)){
											// Only the row just before is compared, so a student
											// is dropped as a repeat only when both rows come back
											// next to each other.
											LastSidno = Sidno;


											try{
												String prtphoneS = "";

												String Last = "";
												try{

													Last = StringUtil.scrub(StudentQuery.getString("stlname"));

													tmpFnameS = StringUtil.scrub(StudentQuery.getString("stfname"));
													tmpGradeS = StringUtil.scrub(StudentQuery.getString("stgrade"));
													tmpHRoomS = StringUtil.truncate(StringUtil.scrub(StudentQuery.getString("sthomeroom")),25);
													tmpGenderS = StringUtil.scrub(StudentQuery.getString("stgender"));
													tmpEthnicS = StringUtil.scrub(StudentQuery.getString("stethnic"));

													String tmpSEthnicS = StringUtil.scrub(StudentQuery.getString("stsethnic"));

													//team columns are only selected for the form layout
													if(formatS.equals("form") && printteamB){
														// Team values are read only for the form layout with
														// printteamB, the one case where the query selects
														// them; otherwise stuteamS keeps the value from the
														// section row and teateamS stays empty for the whole
														// report.
														try{
															stuteamS = StringUtil.scrub(StudentQuery.getString("stteam"));

														}catch(Exception e){
															e.printStackTrace();
														}

														try{
															teateamS = StringUtil.scrub(StudentQuery.getString("reteam"));

														}catch(Exception e){
															e.printStackTrace();
														}

													}//end of if(formatS.equals("form") && printteamB)

													// Any secondary ethnicity value makes the ethnicity
													// cell show M.
													if(!tmpSEthnicS.equals("")) tmpEthnicS = "M";

													phone = StringUtil.scrub(StudentQuery.getString("sthphone1"));

													// The home phone is split after three characters, so
													// 5551234 becomes 555-1234, and prefixed with the
													// area code in parentheses; a phone of three
													// characters or fewer leaves the phone cell empty.
													if(!phone.equals("") && phone.length() > 3){
														try{
															phone = phone.substring(0, 3)+"-"+phone.substring(3, phone.length());

														}catch(Exception e){
														}

														try{
															String psS = "";
															psS = StringUtil.scrub(StudentQuery.getString("sthphone"));

															// An empty area code is printed as three spaces
															// inside the parentheses, so phone cells keep the
															// same width.
															if(psS.equals("")) psS = "   ";
															prtphoneS = "("+psS+") "+phone;

														}catch(Exception e){
															e.printStackTrace();
														}

													}//end of if(!phone.equals("") && phone.length() > 3)

												}catch(Exception e){
													e.printStackTrace();
												}

												LastSidno = Sidno;


												//start var setting
												String pschnameS = "";
												try{
													// The school name is looked up by the section's
													// school, not the student's; an unknown school
													// leaves only the number in the school cell.
													if(schnamesHM.containsKey(currentSchoolS))
														pschnameS = StringUtil.scrub((String)schnamesHM.get(currentSchoolS));

												}catch(Exception e){
													e.printStackTrace();
												}//end of try/catch

												// These reads sit outside the inner try, so a
												// failure here skips the student entirely through
												// the enclosing catch.
												String studistS = StringUtil.scrub(StudentQuery.getString("stdistrict"));

												String stuschoolS = StringUtil.scrub(StudentQuery.getString("stschool"));
												String stuadvisorS = StringUtil.scrub(StudentQuery.getString("stadvisor"));

												String stucounselorS = StringUtil.scrub(StudentQuery.getString("stcounselor"));

												String stsisschool = StringUtil.scrub(StudentQuery.getString("stsisschool"));

												// Starts true and any filter below may clear it; a
												// cleared student produces no row.
												boolean stuokBool = true;


												//use the SIS school when requested
												if(printSIS && !stsisschool.equals(""))
													stuschoolS = stsisschool;


												//504 filter and status
												if(is5041 != null){
													// only504Bool keeps just 504 students and non504Bool
													// drops them; the status is marked Y only when the
													// 504 column is requested.
													try{
														if(only504Bool && !is5041.is504(Sidno)){
															stuokBool = false;

														}else if(non504Bool && is5041.is504(Sidno)){
															stuokBool = false;

														}//end of ifs for 504 filter


														if(print504statBool && is5041.is504(Sidno)){
															stuis504S = "Y";
														}

													}catch(Exception t504){
														t504.printStackTrace();
													}

												}//end of if(is5041 != null)


												//LEP status comes from the English proficiency code (02 or 03)
												String Stenglishprof = StringUtil.scrub(StudentQuery.getString("stenglishprof"));

												// Reset for every student; the LEP cell shows Y only
												// when the LEP column is requested.
												stuisLEPS = " ";

												if(printLEPstatBool){
													boolean isLEP = false;

													if(Stenglishprof.equals("02"))
														isLEP = true;

													else if(Stenglishprof.equals("03"))
														isLEP = true;

													if(isLEP){
														stuisLEPS = "Y";

													}//end of if(isLEP)

												}//end of if(printLEPstatBool)


												// The LEP filters run whether or not the column is
												// printed: onlyLEPBool drops students whose code is
												// neither 02 nor 03, and nonLEPBool drops those
												// whose code is one of them.
												boolean stuLEPS = false;
												try{

													if(Stenglishprof.equals("02"))
														stuLEPS = true;

													else if(Stenglishprof.equals("03"))
														stuLEPS = true;

													if(onlyLEPBool && !stuLEPS){
														stuokBool = false;

													}else if(nonLEPBool && stuLEPS){
														stuokBool = false;

													}
												}catch(Exception tLEP){
													tLEP.printStackTrace();
												}



												// SPED checks run only for students still kept, and
												// a student the helper reports as gifted and
												// talented is treated as not SPED in every branch.
												if(stuokBool && issped != null){

													try{

														// With spedonlyBool a student stays only if SPED and
														// not gifted and talented, and is then marked Y even
														// when the SPED column is off; nonspedBool drops
														// exactly those students; otherwise the mark is set
														// only for the SPED column.
														if(spedonlyBool){
															if(!issped.isSpedStudent(Sidno)){
																stuokBool = false;
															}else if(issped.isGiftedTalented(Sidno)){
																stuokBool = false;
															}else{
																stuisspedS = "Y";
															}

														}else if(nonspedBool){

															if(issped.isSpedStudent(Sidno) && !issped.isGiftedTalented(Sidno)){
																stuokBool = false;

																stuisspedS = "Y";

															}

														}else if(printspedstatBool && issped.isSpedStudent(Sidno) && !issped.isGiftedTalented(Sidno)){
															stuisspedS = "Y";

														}//end of sped filter and status code


													}catch(Exception tsped){
														tsped.printStackTrace();
													}

												}//end of if(stuokBool && issped != null)



												if(stuokBool){
													//start report print stuff

													try{
														// The section grade is padded to two digits, so 9
														// becomes 09, the same padding
														// getStateCodeAndDescription applies to cogdfrom, so
														// the keys line up.
														String tgdS = CurrentGradeS;
														if(!tgdS.equals("") && tgdS.length() < 2) tgdS = "0"+tgdS;

														Vector stV = new Vector(1, 1);
														String code = "";
														String desc = "";

														// The state code lookup tries three keys in order:
														// district+school+course+grade, then
														// district+700+course+grade, then 700+course+grade;
														// the first present wins, and with none the code and
														// description stay empty.
														if(formatS.equals("form")){
															if(stateHM.containsKey(currentDistS+
																		currentSchoolS+
																		CourseS+
																		tgdS))
																stV = (Vector)stateHM.get(currentDistS+
																			currentSchoolS+
																			CourseS+
																			tgdS);

															else if(stateHM.containsKey(currentDistS+
																			"700"+
																			CourseS+
																			tgdS))
																stV = (Vector)stateHM.get(currentDistS+
																			"700"+
																			CourseS+
																			tgdS);

																	else if(stateHM.containsKey(
																					"700"+
																					CourseS+
																					tgdS))
																				stV = (Vector)stateHM.get(
																						"700"+
																						CourseS+
																						tgdS);

															if(stV.size() > 0){
																try{
																	code = StringUtil.scrub(stV.elementAt(0).toString());
																	desc = StringUtil.scrub(stV.elementAt(1).toString());

																}catch(Exception getst){
																	getst.printStackTrace();
																}

															}//end of if(stV.size() > 0)


														try{
															
															//address from the address records
															if (newAdd){
																// With the district setting on, the address is
																// formatted from the address records by uuid,
																// preferring the street address and falling back to
																// the 911 one.
																String stAddUUID = StringUtil.scrub(StudentQuery.getString("staddressaduuid"));													
																String stAdd911UUID = StringUtil.scrub(StudentQuery.getString("staddressad911uuid"));
																
																String tempAdd = getAddressData.getAddressFormat(sa,con, stAddUUID);
																String tempAdd911 = getAddressData.getAddressFormat(sa,con, stAdd911UUID);
																// The formatted street address is tested with
																// spaces, commas and newlines removed, so a result
																// made only of separators counts as empty and the
																// 911 address is used instead; newlines become
																// spaces in the stored line.
																String tempRemoved = tempAdd;
																tempRemoved = tempRemoved.replaceAll(" ", "");
																tempRemoved = tempRemoved.replaceAll(",","");
																tempRemoved = tempRemoved.replaceAll("\n","");
																if (!tempRemoved.equals("")){
																	addresslineS = tempAdd.replaceAll("\n"," ");
																}else{
																	addresslineS = tempAdd911.replaceAll("\n"," ");
																	// A 911 address that formats to nothing but a comma
																	// is printed as empty.
																	if (addresslineS.trim().equals(","))
																		addresslineS = "";
																}
															}else{
															
																//get the address string
																String addr1S = StringUtil.scrub(StudentQuery.getString("staddress1"));
																// Without the setting, the address comes from the
																// student columns, parsed into parts and rebuilt
																// into one line.
																String aptS = StringUtil.scrub(StudentQuery.getString("staddress2"));
																String cityS = StringUtil.scrub(StudentQuery.getString("stcity"));
																String stateS = StringUtil.scrub(StudentQuery.getString("ststate"));
																String zipS = StringUtil.scrub(StudentQuery.getString("stzip"));
	
																String zip4S = StringUtil.scrub(StudentQuery.getString("stzip4"));
	
	
																//911 address
																String addr9111S = StringUtil.scrub(StudentQuery.getString("staddress1911"));
																String apt911S = StringUtil.scrub(StudentQuery.getString("staddress2911"));
																String city911S = StringUtil.scrub(StudentQuery.getString("stcity911"));
																String zip911S = StringUtil.scrub(StudentQuery.getString("stzip911"));
																String state911S = StringUtil.scrub(StudentQuery.getString("ststate911"));
	
	
																String housenumS = "";
																String streetdirectionS = "";
																String streetnameS = "";
																String stuaptS = "";
																String stucityS = city911S;
																String stuzipS = zip911S;
																String stustateS = state911S;
																String streetsufxS = "";
	
																String uaddr1S = addr9111S;
																String uaddr2S = apt911S;
																//if no 911 address use street address
																if(addr9111S.equals("")){
																	uaddr1S = addr1S;
																	uaddr2S = aptS;
																	stucityS = cityS;
																	stuzipS = zipS;
																	stustateS = stateS;
	
																}
	
	
																try{
																	//use parser class to split the address
	
	
																	AdRip = null;
																	// AddressRipper splits the two address lines into
																	// parts read below by key; a null or empty map
																	// leaves house number, direction, street and
																	// apartment empty, so only city, state and zip
																	// appear.
																	AdRip = new AddressRipper(uaddr1S, uaddr2S);
																	HashMap AddrMap = AdRip.getAddressHashMap();
	
																	//fill vars
																	if(AddrMap != null && !AddrMap.isEmpty()){
	
																		if(AddrMap.containsKey("LOT-APT-FULL"))
																			stuaptS = StringUtil.scrub(AddrMap.get("LOT-APT-FULL").toString());
																		if(AddrMap.containsKey("HOUSE-NO"))
																			housenumS = StringUtil.scrub(AddrMap.get("HOUSE-NO").toString());
																		if(AddrMap.containsKey("ST-DIR"))
																			streetdirectionS = StringUtil.scrub(AddrMap.get("ST-DIR").toString());
																		if(AddrMap.containsKey("ST-FULL-NAME"))
																			streetnameS = StringUtil.scrub(AddrMap.get("ST-FULL-NAME").toString());
	
																		if(AddrMap.containsKey("ALPH-SUFX"))
																			streetsufxS = StringUtil.scrub(AddrMap.get("ALPH-SUFX").toString());
	
																		if(!streetdirectionS.equals("")){
																			try{
																				//split address from house number
																				String tmpaddrS = uaddr1S;
																				tmpaddrS = tmpaddrS.trim();
	
																				//make sure housenumS is contained in the string
																				if(!housenumS.equals("") && tmpaddrS.contains(housenumS)){
																					tmpaddrS = tmpaddrS.replace(housenumS, "");
																					tmpaddrS = tmpaddrS.trim();
																				}//end of if(!housenumS.equals("") && tmpaddrS.contains(housenumS))
	
																				//the direction is not at the start,
																				//so the rest is most likely the street name
																				if(!tmpaddrS.startsWith(streetdirectionS)){
																					streetnameS = tmpaddrS;
																					streetdirectionS = "";
																				}//end of if(!tmpaddrS.startsWith(streetdirectionS))
	
																				tmpaddrS = null;
	
																			}catch(Exception shnum){
																				shnum.printStackTrace();
																			}
																		}//end of if(!streetdirectionS.equals(""))
	
	
																		if(streetnameS.equals("")){
																			try{
																				if(AddrMap.containsKey("LOT-APT-FULL"))
																					streetnameS = StringUtil.scrub(AddrMap.get("LOT-APT-FULL").toString());
	
																			}catch(Exception getapt){
																				getapt.printStackTrace();
																			}
	
																		}else{
	
																			try{
																				//make sure I'm not storing a street direction or housenumber as streetname
																				String newstnameS = "";
	
																				StringTokenizer aToken = new StringTokenizer(uaddr1S, " ", false);
	
																				while (aToken.hasMoreTokens()) {
																					String token = aToken.nextToken();
																					token = token.trim();
																					if (!token.equals(housenumS)) {
																						if (!token.equals(streetdirectionS)) {
																							if (!newstnameS.equals("")) {
																								newstnameS = newstnameS + " " + token;
																							}//end of if(!newstnameS.equals(""))
																							else {
																								newstnameS = token;
																							}//end of if(!newstnameS.equals(""))

																						}//end of if (!token.equals(streetdirectionS))
																					}//end of if (!token.equals(housenumS))

																				}//end of while(aToken.hasMoreTokens())

																				streetnameS = newstnameS;
																			}catch(Exception baddr){
																				baddr.printStackTrace();
																			}//end of try/catch(Exception baddr)
	
																		}
	
																	}//end of if(AddrMap != null && !AddrMap.isEmpty())
	
																	AdRip = null;
																	AddrMap = null;
	
	
																}catch(Exception getaddr){
																	getaddr.printStackTrace();
																}
	
																//clean up the street name
																if(!streetnameS.equals("")){
																	//get rid of 1/2 stuff if any
																	if(streetnameS.contains("1/2"))
																		streetnameS = streetnameS.replace("1/2", "");
																	else if(streetnameS.contains("1/ 2"))
																		streetnameS = streetnameS.replace("1/ 2", "");
	
																	// The street name is then cleaned in steps: a 1/2 or
																	// 1/ 2 is removed, dots and commas become spaces,
																	// and the text is cut at the first # and then at the
																	// first APT or, failing that, LOT.
																	streetnameS = streetnameS.trim();
	
																	//remove all dots and replace with spaces
																	try{
																		if(streetnameS.contains(".")){
																			while(streetnameS.contains(".")){
																				streetnameS = streetnameS.replace(".", " ");
	
																			}//end of while(streetnameS.contains("."))
	
																		}//end of if(streetnameS.contains("."))
	
																	}catch(Exception remopd){
																		remopd.printStackTrace();
	
																	}//end of try/catch()
	
	
																	//remove commas
																	try{
																		if(streetnameS.contains(",")){
																			while(streetnameS.contains(",")){
																				streetnameS = streetnameS.replace(",", " ");
	
																			}//end of while(streetnameS.contains(","))
	
																		}//end of if(streetnameS.contains(","))
	
																	}catch(Exception remopd){
																		remopd.printStackTrace();
	
																	}//end of try/catch()
	
																	//cut off at a #
																	try{
																		if(streetnameS.contains("#")){
																			streetnameS = streetnameS.substring(0, streetnameS.indexOf("#"));
	
																		}//end of if(streetnameS.contains("#"))
	
																	}catch(Exception remopd){
																		remopd.printStackTrace();
	
																	}//end of try/catch()
	
	
																	//cut off at APT or LOT
																	try{
																		// Only one of APT or LOT is cut, APT first; both
																		// tests need a leading space, so a street name
																		// starting with APT is kept.
																		if(streetnameS.contains(" APT")){
																			streetnameS = streetnameS.substring(0, streetnameS.indexOf(" APT"));
	
																		}else if(streetnameS.contains(" LOT")){
																			streetnameS = streetnameS.substring(0, streetnameS.indexOf(" LOT"));
																		}//end of if/else(streetnameS.contains(" LOT"))
	
	
																	}catch(Exception remopd){
																		remopd.printStackTrace();
	
																	}//end of try/catch()
	
	
																}//end of big if(!streetnameS.equals(""))
	
	
																//address line = house# + " " + streetdirection + " " + streetname
																addresslineS = housenumS;
																// Parts are joined so an empty part adds no
																// separator: house number, direction, street name
																// and apartment with single spaces, then a comma and
																// space before the city, then single spaces before
																// state and zip; a record with only city and zip
																// gives the city, a space and the zip.
																if(!streetdirectionS.equals("")){
																	if(!addresslineS.equals(""))
																		addresslineS += " ";
																	addresslineS += streetdirectionS;
																}//end of if(!streetdirectionS.equals(""))
																if(!streetnameS.equals("")){
																	if(!addresslineS.equals(""))
																		addresslineS += " ";
																	addresslineS += streetnameS;
																}//end of if(!streetnameS.equals(""))

																//then the apt
																if(!stuaptS.equals("")){
																	if(!addresslineS.equals(""))
																		addresslineS += " ";
																	addresslineS += stuaptS;
																}//end of if(!stuaptS.equals(""))

																//then city + ", " + state + " " + zip
																if(!stucityS.equals("")){
																	if(!addresslineS.equals(""))
																		addresslineS += ", ";
																	addresslineS += stucityS;
																}//end of if(!stucityS.equals(""))
																if(!stustateS.equals("")){
																	if(!addresslineS.equals(""))
																		addresslineS += " ";
																	addresslineS += stustateS;

																}
																if(!stuzipS.equals("")){
																	if(!addresslineS.equals(""))
																		addresslineS += " ";
																	addresslineS += stuzipS;

																}
															}
														}catch(Exception e){e.printStackTrace();}

														// Form row: 33 cells in the order of
														// getPrintHeaders; the course cell holds the course
														// and section separated by three spaces, and the
														// signature cell is always empty.
														Vector cV = new Vector(1, 1);
														//0 teacher "last, first" + " - " + teacherid
														cV.addElement(TeachersNameS + " - " + teaidS);
														//1 school "schoolid" + " " + schoolname
														cV.addElement(currentSchoolS + " " + pschnameS);
														//2 course
														cV.addElement(CourseS+"   "+ CurrentSection);
														//3 grade
														cV.addElement(CurrentGradeS);
														//4 period
														cV.addElement(ClassPeriodS);
														//5 gp
														cV.addElement(String.valueOf(semcntrI));
														//6 desc
														cV.addElement(desc);
														//7 code
														cV.addElement(code);
														//8 room
														cV.addElement(RoomS);
														//9 name last, First
														cV.addElement(Last + ", "+ tmpFnameS);
														//10 sidno
														cV.addElement(Sidno);

														//11 ssn or state id
														cV.addElement(stustateid);

														//12 stuLEPstatus
														cV.addElement(stuisLEPS);
														//13 stuspedstatus
														cV.addElement(stuisspedS);
														//14 stu504status
														cV.addElement(stuis504S);


														//15 gd
														cV.addElement(tmpGradeS);
														//16 hroom
														cV.addElement(tmpHRoomS);
														//17 gender
														cV.addElement(tmpGenderS);
														//18 ethnic
														cV.addElement(tmpEthnicS);
														//19 phone
														cV.addElement(prtphoneS);
														//20 district
														cV.addElement(studistS);
														//21 school
														cV.addElement(stuschoolS);
														//22 signature
														cV.addElement("");

														//23 - 27 cotea1 - cotea5

														cotea1S = "";
														cotea2S = "";
														cotea3S = "";
														cotea4S = "";
														cotea5S = "";

														//number the co-teachers that are present
														int cntrI = 1;

														// Present co-teachers are numbered consecutively but
														// keep their slots: with only the second and fourth
														// names set, the second cell reads 1 - A, the fourth
														// 2 - B, and the others stay empty.
														if(!origcotea1S.equals("")){
															cotea1S = String.valueOf(cntrI) + " - " +origcotea1S;
															cntrI++;
														}//end of if(!origcotea1S.equals(""))
														if(!origcotea2S.equals("")){
															cotea2S = String.valueOf(cntrI) + " - " +origcotea2S;
															cntrI++;
														}//end of if(!origcotea2S.equals(""))
														if(!origcotea3S.equals("")){
															cotea3S = String.valueOf(cntrI) + " - " +origcotea3S;
															cntrI++;
														}//end of if(!origcotea3S.equals(""))
														if(!origcotea4S.equals("")){
															cotea4S = String.valueOf(cntrI) + " - " +origcotea4S;
															cntrI++;
														}//end of if(!origcotea4S.equals(""))
														if(!origcotea5S.equals("")){
															cotea5S = String.valueOf(cntrI) + " - " +origcotea5S;

														}//end of if(!origcotea5S.equals(""))

														cV.addElement(cotea1S);
														cV.addElement(cotea2S);
														cV.addElement(cotea3S);
														cV.addElement(cotea4S);
														cV.addElement(cotea5S);

														//28 - address
														cV.addElement(addresslineS);

														//29 - Advisor
														cV.addElement(stuadvisorS);

														//30 - teacher team
														cV.addElement(teateamS);

														//31 - student team
														cV.addElement(stuteamS);

														//32 - counselor
														cV.addElement(stucounselorS);

														// A clone is stored, so later edits of cV never
														// touch the stored row.
														prtVectorV.addElement((Vector)cV.clone());

														cV = null;

														}else if(formatS.equals("roster")){

															//**ROSTER Layout

															Vector cV = new Vector(1, 1);

															// Roster row: cells in the order of getRosterHeaders
															// under the same switches; the name cell is last
															// name and first name separated only by a space,
															// unlike the form layout.
															cV.addElement(studistS);
															cV.addElement(stuschoolS);
															cV.addElement(CurrentSection);
															cV.addElement(TeachersNameS);
															cV.addElement(CourseS);
															cV.addElement(CurrentGradeS);
															cV.addElement(ClassPeriodS);
															cV.addElement(String.valueOf(semcntrI));
															cV.addElement(RoomS);
															cV.addElement(Sidno);

															//either ssn or state id
															cV.addElement(stustateid);
															cV.addElement(Last + " "+ tmpFnameS);
															cV.addElement(tmpGradeS);
															cV.addElement(tmpHRoomS);
															cV.addElement(tmpGenderS);
															cV.addElement(tmpEthnicS);

															if(printteleBool)
																  cV.addElement(prtphoneS);

															if(printcoteasBool){
																cV.addElement(cotea1S);
																cV.addElement(cotea2S);
																cV.addElement(cotea3S);
																cV.addElement(cotea4S);
																cV.addElement(cotea5S);

															}//end of if(printcoteasBool)

															//Advisor
															cV.addElement(stuadvisorS);

															//Counselor
															cV.addElement(stucounselorS);


															//optional 504, SPED and LEP status columns
															if(print504statBool)
																cV.addElement(stuis504S);
															if(printspedstatBool)
																cV.addElement(stuisspedS);

															// When the LEP column is on, a student failing
															// onlyLEPBool or nonLEPBool goes to the next student
															// through continue, so no row is stored; the LEP
															// filter above drops such students first, so this
															// agrees with it. Otherwise the cell holds Y or a
															// single space.
															if(printLEPstatBool){
																if(onlyLEPBool){
																	boolean isLEP = false;

																	if(Stenglishprof.equals("02"))
																		isLEP = true;

																	else if(Stenglishprof.equals("03"))
																		isLEP = true;

																	if(isLEP) stuisLEPS = "Y";
																	if(stuisLEPS.equals("Y"))
																		cV.addElement(stuisLEPS);
																	else continue;

																}else if(nonLEPBool){

																	boolean isLEP = false;

																	if(Stenglishprof.equals("02"))
																		isLEP = true;

																	else if(Stenglishprof.equals("03"))
																		isLEP = true;

																	if(isLEP) stuisLEPS = "Y";
																	if(stuisLEPS.equals("Y"))
																		continue;
																	else cV.addElement(stuisLEPS);

																}else cV.addElement(stuisLEPS);

															}//end of if(printLEPstatBool)

															prtVectorV.addElement((Vector)cV.clone());

															cV = null;

														}//end of if/else(formatS.equals("form"))

													}catch(Exception storeprt){
														storeprt.printStackTrace();
													}

												}//end of if(stuokBool)

											}catch(Exception e){e.printStackTrace();}

										}//end of Sidno filter

									}//end of while(StudentQuery.next)

									// The student result set is closed once this grading period's
									// rows are read; errors while closing are ignored.
									try{StudentQuery.close();}catch(Exception e){}

								}catch(Exception e){
									e.printStackTrace();
								}//end of try/catch
							}//end if(pass == true)

						}//end of for(int s = 0; s < sV.size(); s++)

					}//end of if(rV.size() > 0)

				}catch(Exception prow){
					prow.printStackTrace();
				}//end of try/catch(Exception prow)

			}//end of for(int rowI = 0; rowI < prtinfoV.size(); rowI++)

			checkParam = null;

		}catch(Exception bdata){
			bdata.printStackTrace();
			// Any exception reaching here, such as a missing switch in param, becomes the error
			// text with the exception's own description; rows already built are still returned.
			errorS = "e000004 Server side buildReportData(): "+bdata.toString();
		}

		// No rows means the data part is null rather than an empty PamsData, so the caller must
		// check for null before reading it.
		if(prtVectorV != null && prtVectorV.size() > 0)
			tPD.set_ROWS((Vector)prtVectorV.clone());
		else{
			//no data so just don't process
			tPD = null;
		}

		retdataV.addElement(errorS);
		retdataV.addElement(tPD);

		return new PamsData((Vector)retheadV.clone(), (Vector)retdataV.clone());
	}//end of buildReportData() method




	/**
	 * Reads every course row usable in the district, including rows with a null or empty district,
	 * and maps district+school+course+grade to a two-cell vector of state code and description.
	 * The key always starts with the requested district, even for district-less rows, and a later
	 * row with the same key replaces an earlier one. Any failure returns whatever was stored so
	 * far, possibly an empty map.
	 */
	private HashMap getStateCodeAndDescription(String indistS, PCLDataLink dlink){

		HashMap retHM = new HashMap();

		try{
			if(indistS == null) indistS = "";
			indistS = indistS.trim();


			// Course rows whose cocomm contains O are skipped, the same rule getTeas uses when it
			// joins courses.
			String sql = "select distinct coschool, cocorlocal, cogdfrom, cocorcode, cocorstate from courses where (codistrict=? or codistrict is null or codistrict='') and (cocomm is null or cocomm not like '%O%')";
			
			PreparedStatement getStateInfoPS = dlink.prepareStatement(sql, false);
			getStateInfoPS.setString(1, indistS);

			ResultSet rs = getStateInfoPS.executeQuery();

			try{
				if(rs != null){
					rs.beforeFirst();

					while(rs.next()){
						//cocorcode,cocorstate
						String code = StringUtil.scrub(rs.getString("cocorcode"));
						String desc = StringUtil.scrub(rs.getString("cocorstate"));
						String sch = StringUtil.scrub(rs.getString("coschool"));

						String cnameS = StringUtil.scrub(rs.getString("cocorlocal"));
						String gdS = StringUtil.scrub(rs.getString("cogdfrom"));
						// Grades are padded to two digits, so 9 becomes 09, matching the key
						// buildReportData builds from the section grade.
						if(!gdS.equals("") && gdS.length() < 2) gdS = "0"+gdS;

						//store in hashmap keyed by district, school, course and grade

						Vector cV = new Vector(1, 1);
						cV.addElement(code);
						cV.addElement(desc);

						retHM.put(indistS+sch+cnameS+gdS, (Vector)cV.clone());

						cV = null;

					}//end of while(rs.next())

				}
			}catch(Exception e){
				e.printStackTrace();
			}

			rs.close();

		}catch(Exception e){
			e.printStackTrace();
		}

		return retHM;
	}//end of getStateCodeAndDescription() method




	/**
	 * Returns a sorted shallow copy: the outer vector is cloned and the row vectors are shared.
	 * Collections.sort is stable, which buildReportData relies on when it sorts by several columns
	 * one after another.
	 */
	@SuppressWarnings("unchecked")
	private Vector sortVector(Vector sortV, final int sortcolI){
		Vector retV = (Vector)sortV.clone();
		if(retV == null) retV = new Vector(1, 1);

		if(retV.size() > 0){
			try{

				Collections.sort(retV, new Comparator(){
					public int compare(Object o1, Object o2){
						Vector v1 = (Vector)o1;
						Vector v2 = (Vector)o2;
						// Rows compare by the trimmed text of one column with String.compareTo, so
						// the order follows character codes and is case-sensitive, with 10 before
						// 9; every row must have that column, or the comparison throws into the
						// catch.
						String val1S = ((v1.elementAt(sortcolI)).toString());
						String val2S = ((v2.elementAt(sortcolI)).toString());
						val1S = val1S == null ? "" : val1S.trim();
						val2S = val2S == null ? "" : val2S.trim();
						return val1S.compareTo(val2S);
					}}
				);
			}catch(Exception sortv){
				sortv.printStackTrace();
			}
		}//end of if

		return retV;
	}//end of sortVector() method


	//***********************************************************************************************


	/**
	 * this method is used to pull a list of some kind out of a map after we
	 * have performed some logic on it.
	 * passed list is removing a leading comma, replacing the ticks (`) with ' and making sure single ticks are passed in.
	 * returns an empty string if empty.
	 */
	private String getListFromMap(HashMap param, String keyS){

		// The result is empty when the key is missing, holds a value that is not a String, or
		// holds only a pair of quotes; otherwise it is the formatCSV text, not yet quoted item by
		// item, which quoteList does later.
		String hmvalueS = "";

		try{
			String hmListS = StringUtil.scrub((String)param.get(keyS));

			// Only one leading comma is removed, so ,,a becomes ,a.
			if(hmListS.startsWith(",")){
				hmListS = hmListS.substring(1);
				hmListS = hmListS.trim();
			}//end of if(hmListS.startsWith(","))

			if(!hmListS.equals("")){

				hmListS = hmListS.replaceAll("`", "'");
				if(hmListS.equals("''")) hmListS = "";

				if(!hmListS.equals("") )
					hmListS = StringUtil.formatCSV(hmListS, false);

			}//if(!hmListS.equals(""))

			hmvalueS = hmListS;

		}catch(Exception e){
			e.printStackTrace();
		}

		return hmvalueS;
	}//end of getListFromMap()


	/**
	 * wraps each comma separated value in single quotes for use in an in() list,
	 * doubling any single quote inside a value.
	 */
	private String quoteList(String listS){
		// Splits on commas, trims each item, strips one pair of enclosing single quotes, doubles
		// any quote left inside and wraps the item in quotes: a, 'b' ,O'x gives 'a','b','O''x'.
		// StringTokenizer skips empty items, so a,,b gives 'a','b', and an empty list gives an
		// empty string, which callers treat as no filter. A null list throws in the
		// StringTokenizer constructor.
		String retS = "";
		StringTokenizer tok = new StringTokenizer(listS, ",");
		while(tok.hasMoreTokens()){
			String itemS = tok.nextToken().trim();
			// The length check keeps a lone quote from being stripped; it is doubled and wrapped
			// instead, giving four quotes.
			if(itemS.length() > 1 && itemS.startsWith("'") && itemS.endsWith("'"))
				itemS = itemS.substring(1, itemS.length() - 1);
			if(!retS.equals("")) retS += ",";
			retS += "'" + itemS.replace("'", "''") + "'";
		}
		return retS;
	}//end of quoteList()



}//end of class scPrintClassRostersLogic
