package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.templateidRecord;
import com.belbetec.PamsDataTypes.Types.templateschedRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static helpers that build template schedule records and check the templateid and templatesched
 * tables for rows matching a record; the class keeps no state between calls.
 */
public class scTemplateSchedLogic {
			
	/**
	* build and return a templateschedRecord object
	*/
	private static templateschedRecord buildSchedRec(HashMap bHM) 
		throws Exception {
		// Name fields are cast to String, so those keys must hold a String or null. Grade and id
		// keys are read through toString(), so they must be present and non-null. Any exception
		// stops filling at that point: the record comes back with only the earlier fields set, and
		// the error is only printed.
		templateschedRecord rec = new templateschedRecord();
		try {
			rec.setTmsdistrict(StringUtil
									   .scrub((String)bHM.get("district")));
			rec.setTmsschool(StringUtil
									 .scrub((String)bHM.get("school")));
			rec.setTmsname(StringUtil.scrub((String)bHM.get("name")));
			rec.setTmsid(StringUtil.scrub(bHM.get("id").toString()));
			rec.setTmsyeartaken(StringUtil.scrub(bHM.get("yeartaken")
														 .toString()));
			rec.setTmscourse(StringUtil
									 .scrub((String)bHM.get("mcourse")));
			rec.setTmsgrade(StringUtil.scrub(bHM.get("mcoursegd")
													 .toString()));
			rec.setTmscourseid(StringUtil.scrub(bHM.get("mcourseid")
														.toString()));

			rec.setTmsprecrsname1(StringUtil
										  .scrub((String)bHM.get("precoursename1")));
			rec.setTmsprecrsgd1(StringUtil
										.scrub(bHM.get("precoursegd1").toString()));
			rec.setTmsprecrsid1(StringUtil
										.scrub(bHM.get("precourseid1").toString()));
			rec.setTmsprecrsname2(StringUtil
										  .scrub((String)bHM.get("precoursename2")));
			rec.setTmsprecrsgd2(StringUtil
										.scrub(bHM.get("precoursegd2").toString()));
			rec.setTmsprecrsid2(StringUtil
										.scrub(bHM.get("precourseid2").toString()));
			rec.setTmsprecrsname3(StringUtil
										  .scrub((String)bHM.get("precoursename3")));
			rec.setTmsprecrsgd3(StringUtil
										.scrub(bHM.get("precoursegd3").toString()));
			rec.setTmsprecrsid3(StringUtil
										.scrub(bHM.get("precourseid3").toString()));

			rec.setTmscocrsname1(StringUtil
										 .scrub((String)bHM.get("cocoursename1")));
			rec.setTmscocrsgd1(StringUtil
									   .scrub(bHM.get("cocoursegd1").toString()));
			rec.setTmscocrsid1(StringUtil
									   .scrub(bHM.get("cocourseid1").toString()));
			rec.setTmscocrsname2(StringUtil
										 .scrub((String)bHM.get("cocoursename2")));
			rec.setTmscocrsgd2(StringUtil
									   .scrub(bHM.get("cocoursegd2").toString()));
			rec.setTmscocrsid2(StringUtil
									   .scrub(bHM.get("cocourseid2").toString()));
			rec.setTmscocrsname3(StringUtil
										 .scrub((String)bHM.get("cocoursename3")));
			rec.setTmscocrsgd3(StringUtil
									   .scrub(bHM.get("cocoursegd3").toString()));
			rec.setTmscocrsid3(StringUtil
									   .scrub(bHM.get("cocourseid3").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rec;
	}

	/**
	* check to see if an Id entry exists for this user's template string
	*/
	public static PamsData testForExistingIdRecord(HashMap param, 
													   PCLDataLink dlink, 
													   secAdd SA) throws Exception {
		// Returns a PamsData whose first row holds the labels error and recexists, which line up
		// by position with the row set at the end. When errorS is not empty, existsB has stayed
		// false and says nothing about whether the row exists.
		PamsData pd = new PamsData();
		PamsData oPD = new PamsData();
		Vector hV = new Vector(1, 1);
		hV.addElement("error");
		hV.addElement("recexists");
		pd.set_ROWS((Vector)hV.clone());
		hV = null;
		String errorS = "";
		boolean existsB = false;
		try {
			templateidRecord tempRec = (templateidRecord)param.get("templaterecord");
			String yearS = StringUtil.scrub(tempRec.getTmiyear());
			String districtS = StringUtil.scrub(tempRec.getTmidistrict());
			String schoolS = StringUtil.scrub(tempRec.getTmischool());
			String nameS = StringUtil.scrub(tempRec.getTminame());
			String descS = StringUtil.scrub(tempRec.getTmidesc());

			PreparedStatement gPS = null;
			ResultSet rs = null;

			// All five columns must match, and each value is passed through StringUtil.scrub
			// before binding.
			String sql = "select count(1) from templateid WHERE tmiyear=? and tmidistrict=? and tmischool=? and tminame=? and tmidesc=?";

			gPS = dlink.prepareStatement(sql, true);
			gPS.setString(1, yearS);			
			gPS.setString(2, districtS);
			gPS.setString(3, schoolS);
			gPS.setString(4, nameS);
			gPS.setString(5, descS);

			rs = gPS.executeQuery();
			int count = 0;

			if ((rs != null) && rs.first()) {
				// The value is read by the label count, which the select does not alias. If the
				// query changes, keep that label, or getInt throws and the failure is reported
				// through errorS.
				count = rs.getInt("count");
				if (count > 0) {
					existsB = true;
				}
			}
			// Close failures are logged on their own, so they neither set errorS nor change
			// existsB.
			try{
				rs.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingIdRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());
			}
			rs=null;
			try{
				gPS.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingIdRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());	
			}
			gPS = null;
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text is prefixed with a message code and returned in the error column.
			errorS = ("m001926  " + e.getMessage());

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingIdRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		try {
			Vector iV = new Vector(1, 1);
			iV.addElement(errorS);
			iV.addElement(existsB);

			pd.set_ROWS((Vector)iV.clone());
		} catch (Exception e) {
			e.printStackTrace();

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingIdRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		return pd;
	}

	/**
	* check to see if an exact match exists in the database for the template
	* record just read in
	* if it does, the returned boolean is true, indicating not to add
	*/
	public static PamsData testForExistingSchedRecord(HashMap param, 
													  PCLDataLink dlink, 
													  secAdd SA) throws Exception {
		// Matches on district, school, name, id, main course, grade and course id only; no pre- or
		// co-course column takes part in the comparison. The result rows have the same layout as
		// in testForExistingIdRecord.
		PamsData pd = new PamsData();
		PamsData oPD = new PamsData();
		Vector hV = new Vector(1, 1);
		hV.addElement("error");
		hV.addElement("recexists");
		pd.set_ROWS((Vector)hV.clone());
		hV = null;
		String errorS = "";
		boolean existsB = false;
		try {
			int numcoursesI = 3;
			try {
				if (param.containsKey("maxOtherCoursesI")) {
					numcoursesI = Integer.parseInt(param.get("maxOtherCoursesI")
																.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method insertNewDetailRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());
			}
			templateschedRecord tempRec = (templateschedRecord)param.get("templateschedRecord");
			String districtS = StringUtil.scrub(tempRec.getTmsdistrict());
			String schoolS = StringUtil.scrub(tempRec.getTmsschool());
			String nameS = StringUtil.scrub(tempRec.getTmsname());
			String idS = StringUtil.scrub(tempRec.getTmsid());
			String yeartakenS = StringUtil.scrub(tempRec.getTmsyeartaken());
			PreparedStatement gPS = null;
			ResultSet rs = null;

			String sql = "select count(1) from templatesched WHERE tmsdistrict=?"
								+ " and " + "tmsschool=?"
								+ " " + "and tmsname=?"
								+ " ";
			// An empty or 0 id means no id. The query then asks for tmsid is null and adds no
			// placeholder, so the binding below must skip it too.
			boolean idNullB = StringUtil.scrub(idS).equals("")
					 || StringUtil.scrub(idS).equals("0");
			if (idNullB) {
				sql += " and tmsid is null ";
			} else {
				sql += " and tmsid=?";
			}

			String courseS = StringUtil.scrub(tempRec.getTmscourse());
			// Grade must be numeric. An empty or non-numeric value throws here, before any
			// statement is prepared, and the failure ends up in errorS.
			int gradeI = Integer.parseInt(StringUtil.scrub(tempRec.getTmsgrade()));
			sql += (" and tmscourse=?" 
			+ " " 
			+ "and tmsgrade=?");
			String courseIdS = StringUtil.scrub(tempRec.getTmscourseid());
			// Same rule as for the id: an empty or 0 course id matches null rows and adds no
			// placeholder.
			boolean courseIdNullB = courseIdS.equals("")
					 || courseIdS.equals("0");
			if (courseIdNullB) {
				sql += " and tmscourseid is null ";
			} else {
				sql += " and tmscourseid=?";
			}
			gPS = dlink.prepareStatement(sql, true);
			// bind the values in the order their placeholders appear
			int paramI = 1;
			// With id 0 and course id 12 there are six placeholders: district, school, name,
			// course and grade take 1 to 5, and course id takes 6. With both ids set there are
			// seven; with neither, five.
			gPS.setString(paramI++, districtS);
			gPS.setString(paramI++, schoolS);
			gPS.setString(paramI++, nameS);
			if (!idNullB) {
				// Both ids are bound as long values, so non-numeric text throws
				// NumberFormatException.
				gPS.setLong(paramI++, Long.parseLong(idS));
			}
			gPS.setString(paramI++, courseS);
			gPS.setInt(paramI++, gradeI);
			if (!courseIdNullB) {
				gPS.setLong(paramI++, Long.parseLong(courseIdS));
			}
			rs = gPS.executeQuery();
			int count = 0;

			if ((rs != null) && rs.first()) {
				count = rs.getInt("count");
				if (count > 0) {
					existsB = true;
				}
			}
			try{
				rs.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingSchedRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());
			}
			rs=null;
			try{
				gPS.close();
			}
			catch(Exception e){
				e.printStackTrace();
				miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
								"Error in the method testForExistingSchedRecord().");

				miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
										e.getMessage(), e.getStackTrace());	
			}
			gPS=null;
		} catch (Exception e) {
			e.printStackTrace();
			errorS = ("m001926  " + e.getMessage());

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingSchedRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		try {
			Vector iV = new Vector(1, 1);
			iV.addElement(errorS);
			iV.addElement(existsB);

			pd.set_ROWS((Vector)iV.clone());
		} catch (Exception e) {
			e.printStackTrace();

			miscLogFile.log(SA.getUserName(), "scTemplateSchedLogic",
							"Error in the method testForExistingSchedRecord().");

			miscLogFile.logStackTrace(SA.getUserName(), "scTemplateSchedLogic",
									e.getMessage(), e.getStackTrace());
		}
		return pd;
	}

	/**
	 * A null record gives an empty map. The keys here (precourse1, pregd1, preid1 and so on)
	 * differ from the ones buildSchedRec reads, so this map cannot be fed back to it. An exception
	 * leaves only the entries put so far.
	 */
	private static HashMap getRecCourseInfo(templateschedRecord tempRec) {
		HashMap courseHM = new HashMap();
		try {
			if (tempRec != null) {
				courseHM.put("mcourse",
							 StringUtil.scrub(tempRec.getTmscourse()));
				// The main grade keeps a 0 value. Only the course id and the pre- and co-course
				// grades and ids turn 0 into an empty string.
				courseHM.put("mcoursegd",
							 ((StringUtil.scrub(tempRec.getTmsgrade()) == null)
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsgrade())));
				courseHM.put("mcourseid",
							 ((StringUtil.scrub(tempRec.getTmscourseid()) == null)
									  || StringUtil.scrub(tempRec
														  .getTmscourseid())
															  .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec
															.getTmscourseid()));

				courseHM.put("precourse1",
							 StringUtil.scrub(tempRec.getTmsprecrsname1()));
				courseHM.put("pregd1",
							 ((StringUtil.scrub(tempRec.getTmsprecrsgd1()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmsprecrsgd1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsgd1()));
				courseHM.put("preid1",
							 ((StringUtil.scrub(tempRec.getTmsprecrsid1()) == null)
									 || StringUtil.scrub(tempRec.getTmsprecrsid1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsid1()));
				courseHM.put("precourse2",
							 StringUtil.scrub(tempRec.getTmsprecrsname2()));
				courseHM.put("pregd2",
							 ((StringUtil.scrub(tempRec.getTmsprecrsgd2()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmsprecrsgd2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsgd2()));
				courseHM.put("preid2",
							 ((StringUtil.scrub(tempRec.getTmsprecrsid2()) == null)
									 || StringUtil.scrub(tempRec.getTmsprecrsid2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsid2()));
				courseHM.put("precourse3",
							 StringUtil.scrub(tempRec.getTmsprecrsname3()));
				courseHM.put("pregd3",
							 ((StringUtil.scrub(tempRec.getTmsprecrsgd3()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmsprecrsgd3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsgd3()));
				courseHM.put("preid3",
							 ((StringUtil.scrub(tempRec.getTmsprecrsid3()) == null)
									 || StringUtil.scrub(tempRec.getTmsprecrsid3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmsprecrsid3()));

				courseHM.put("cocourse1",
							 StringUtil.scrub(tempRec.getTmscocrsname1()));
				courseHM.put("cogd1",
							 ((StringUtil.scrub(tempRec.getTmscocrsgd1()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsgd1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsgd1()));
				courseHM.put("coid1",
							 ((StringUtil.scrub(tempRec.getTmscocrsid1()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsid1())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsid1()));
				courseHM.put("cocourse2",
							 StringUtil.scrub(tempRec.getTmscocrsname2()));
				courseHM.put("cogd2",
							 ((StringUtil.scrub(tempRec.getTmscocrsgd2()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsgd2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsgd2()));
				courseHM.put("coid2",
							 ((StringUtil.scrub(tempRec.getTmscocrsid2()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsid2())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsid2()));
				courseHM.put("cocourse3",
							 StringUtil.scrub(tempRec.getTmscocrsname3()));
				courseHM.put("cogd3",
							 ((StringUtil.scrub(tempRec.getTmscocrsgd3()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsgd3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsgd3()));
				courseHM.put("coid3",
							 ((StringUtil.scrub(tempRec.getTmscocrsid3()) == null)
									 || StringUtil.scrub(tempRec
														 .getTmscocrsid3())
															 .equals("0")) 
									 ? ""
									 : StringUtil.scrub(tempRec.getTmscocrsid3()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return courseHM;
	}

}
