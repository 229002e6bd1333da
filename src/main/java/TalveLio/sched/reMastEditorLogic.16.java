package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {

	/**
	 * this function only returns the start and end date of the district's school year
	 * this is for use in the resource master editor.
	 */
	public PamsData getSchoolCalendarStartEndDatesVectorPD(String indistS, String inschS, String schoolYearS, PCLDataLink dlink) throws Exception{
		String calqS = "";
		PreparedStatement calPS = null;

		ResultSet calRS = null;
		// Null arguments become trimmed empty strings, so no bound parameter is ever null.
		if (schoolYearS == null){
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();

		if (indistS == null){
			indistS = "";
		}
		indistS = indistS.trim();

		if (inschS == null){
			inschS = "";
		}
		inschS = inschS.trim();

		// Matches the school's own calendar rows and also district-wide rows (school '700', null
		// or empty). Only the first row in clschool order is used, so that sort order decides
		// which row's dates are returned when several match.
		calqS = "SELECT distinct clstart, clend, clschool from calendar where clyear=? and cldistrict=? and (clschool=? or clschool = '700' or clschool is null or clschool = '') and cltype = '10' order by clschool";
		calPS = dlink.prepareStatement(calqS, false);
		calPS.setString(1, schoolYearS);
		calPS.setString(2, indistS);
		calPS.setString(3, inschS);
		calRS = calPS.executeQuery();
		java.util.Date sdate = null;
		java.util.Date edate = null;
		try{
			if (calRS!=null){
				// With no matching row both dates stay null and come back as empty strings. A read
				// error is swallowed the same way.
				if (calRS.first()){
					sdate = calRS.getDate("clstart");
					edate = calRS.getDate("clend");
				}
			}
		}catch(Exception e){
		}

		String calsdateS = formatInternalDateToExternal(sdate);
		String caledateS = formatInternalDateToExternal(edate);

		if (calsdateS == null){
			calsdateS = "";
		}
		calsdateS = calsdateS.trim();

		if (caledateS == null){
			caledateS = "";
		}
		caledateS = caledateS.trim();

		try{
			calRS.close();
			calRS = null;
		}catch(Exception e){}

		try{
			calPS.close();
			calPS = null;
		}catch(Exception e){}

		// The result is always one row holding the start date, then the end date.
		Vector dataV = new Vector(1,1);

		try{
			Vector rowV = new Vector(1,1);
			rowV.addElement(calsdateS);
			rowV.addElement(caledateS);
			dataV.add((Vector)rowV);
		}catch(Exception add){
			add.printStackTrace();
		}
		Vector headers = new Vector(1,1);
		headers.addElement("Date");
		return (new PamsData(headers, dataV));

	}

	/**
	 * Null gives an empty string. Otherwise the output is a two-digit month, a two-digit day and a
	 * four-digit year, separated by slashes.
	 */
	public String formatInternalDateToExternal(java.util.Date indate) throws Exception{
		if (indate == null){
			return "";
		}
		java.text.SimpleDateFormat dateform = new java.text.SimpleDateFormat();
		dateform.applyPattern("MM/dd/yyyy");
		return (dateform.format(indate));
	}

	/**
	 * select distinct the school numbers from the given resource table
	 * PamsData a vector of strings in the '_ROWS' of the PamsData
	 */
	@SuppressWarnings("unused")
	public PamsData getResourceSchoolNumbers(String usedbasenameS, String schoolYearS, String indistS, PCLDataLink dlink) throws Exception{
		if (usedbasenameS == null){
			usedbasenameS = "";
		}
		usedbasenameS = usedbasenameS.trim();
		// the table name cannot be bound as a parameter, so only plain identifiers are accepted
		if (!usedbasenameS.matches("[A-Za-z0-9_.$]*")){
			throw new Exception("Invalid table name: " + usedbasenameS);
		}
		if (schoolYearS == null){
			schoolYearS = "";
		}
		schoolYearS = schoolYearS.trim();
		if (indistS == null){
			indistS = "";
		}
		indistS = indistS.trim();

		String selS = "SELECT DISTINCT reschool FROM " + usedbasenameS +
					  " WHERE " +
					  "reyear=? and redistrict=? and (reschool is not null and reschool <> '') " +
					  "order by reschool";
		PreparedStatement rPS = dlink.prepareStatement(selS, false);
		rPS.setString(1, schoolYearS);
		rPS.setString(2, indistS);
		ResultSet rRS = rPS.executeQuery();

		Vector returnV = new Vector(1,1);

		if (rRS != null){
			// first() already positions on row one, so do/while reads it before next() advances. A
			// row that fails to read is skipped and the rest are still collected.
			if (rRS.first()){
				do{
					try{
						returnV.addElement(StringUtil.scrub(rRS.getString("reschool")));
					}catch(Exception sch){
						sch.printStackTrace();
					}
				}while(rRS.next());
			}
		}
		rRS = null;
		rPS = null;

		if (returnV == null){
			returnV = new Vector(1,1);
		}

		Vector headers = new Vector();
		headers.add("school");
		return (new PamsData(headers, returnV));
	}

	/**
	 * a wrapper called initializeCounts except it takes parameters rather than a HashMap;
	 * this makes it callable from a web-enabled piece of code
	 *
	 * @return PamsData where the first row element of _ROWS is the string haserrS. The second row element of _ROWS is a string errmsgS and contains any error messages.
	 */
	public PamsData initializeCounts(String yearS, String districtS, String schoolS, boolean initAllSchoolsBool, String resourceDatabaseS, boolean activeOnlyBool, String activeDateS, boolean testRemoteBool, String insectionS, PCLDataLink dlink) throws Exception{
		/**
		 * return these two objects as rows not vectors
		 */
		PamsData iPD = new PamsData();

		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("haserr");
		headV.addElement("errmsg");
		String haserrS = "";
		String errmsgS = "";

		try{
			// These keys are the names the HashMap overload is given. The booleans are stored
			// boxed.
			HashMap initHM = new HashMap();
			initHM.put("year",yearS);
			initHM.put("district",districtS);
			initHM.put("resourceDatabase", resourceDatabaseS);
			initHM.put("section", insectionS);
			initHM.put("activeDate", activeDateS);
			initHM.put("initAllSchoolsBool",	initAllSchoolsBool);
			initHM.put("activeOnlyBool",		activeOnlyBool);
			initHM.put("testRemoteBool",		testRemoteBool);
			initHM.put("school",				schoolS);
			PamsData cPD = initializeCounts(initHM, dlink);

			try{
				if (cPD != null){
					// The first two row elements are read as haserr and errmsg. Any failure leaves
					// both as empty strings.
					if (cPD.getRowCount() > 0){
						haserrS = StringUtil.scrub((cPD.get_ROWS()).elementAt(0).toString());
						errmsgS = StringUtil.scrub((cPD.get_ROWS()).elementAt(1).toString());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			cPD = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		// The caller always gets one two-element row, even when the inner call threw.
		try{
			dataV.addElement(haserrS);
			dataV.addElement(errmsgS);
			iPD.set_HEADER((Vector)headV.clone());
			iPD.set_ROWS((Vector)dataV.clone());
		}catch(Exception e){
			e.printStackTrace();
		}

		return (iPD);
	}


}
