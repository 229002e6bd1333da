package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.transcripts.trSiteCodesUtility;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.siteCodesRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Reads master schedule records from resourceauto and loads one scMastSchedRecord per row.
 * Failures are printed, not thrown.
 */
public class reMastEditorLogic {
	
public PamsData readMasterScheduleRecordsAutoPD(HashMap inHM, 
												PCLDataLink dlink, 
												secAdd SA) throws Exception {
	// The result has two rows, "mschedPD" and "errormsg", in that order. Readers take them by
	// position, so the header and row order must stay the same.
	PamsData readPD=new PamsData();
	String errorS="";
	// setup the return vector first
	Vector headV=new Vector(1,1);
	headV.addElement("mschedPD");
	headV.addElement("errormsg");
	readPD.set_HEADER((Vector)headV.clone());
	headV=null;
	
	// create new pamsdata object for return result
	PamsData mschedPD=new PamsData();
	try{
		// setup the header in the secondary pamsdata object
		Vector headers=new Vector();
		headers.add("MSched Record");
		mschedPD.set_HEADER((Vector)headers.clone());
		headers=null;
		
		String inclobjS=StringUtil.scrub((String) inHM.get("inclobs"));
		String schoolNumberS=(String) inHM.get("schoolnumber");
		String defsortS=StringUtil.scrub((String) inHM.get("defsortorder"));
		String schoolYearS=StringUtil.scrub((String) inHM.get("schoolyear"));
		String schoolDistrictS=StringUtil.scrub((String) inHM.get("schooldistrict"));
		String FromGradeSet=StringUtil.scrub((String) inHM.get("fromgrade"));
		String ToGradeSet=StringUtil.scrub((String) inHM.get("tograde"));
		String FromPeriodSet=StringUtil.scrub((String) inHM.get("frompd"));
		String ToPeriodSet=StringUtil.scrub((String) inHM.get("topd"));
		String inclcrsqS=StringUtil.scrub((String) inHM.get("inccoursequery"));
		String whoranS=StringUtil.scrub((String) inHM.get("whoran"));
		String timeranS=StringUtil.scrub((String) inHM.get("timeran"));
		String originS="";
		
		schoolNumberS=schoolNumberS==null?"":schoolNumberS.trim();
		
		if (inHM.containsKey("origin")) {
			originS = StringUtil.scrub(StringUtil.scrub((String) inHM.get("origin")));
		}
		
		boolean webSortingBool=false;
		boolean limitTorunBool=false;
		try {
			webSortingBool=Boolean.parseBoolean(StringUtil.scrub((String) inHM.get("websorting")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			limitTorunBool=Boolean.parseBoolean(StringUtil.scrub((String) inHM.get("limitTorunBool")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// setup inclobsRbool
		if (!inclobjS.equals("false")) {
			inclobjS="true";
		}
		
		// setup the defsortorderRBbool
		if (!defsortS.equals("false")) {
			defsortS="true";
		}
		// setup the inccoursequery
		if (!inclcrsqS.equals("false")) {
			inclcrsqS="true";
		}
		
		boolean inclobsRbool=Boolean.parseBoolean(inclobjS);
		boolean defsortorderRBbool=Boolean.parseBoolean(defsortS);
		boolean includeCourseQuerybool=Boolean.parseBoolean(inclcrsqS);
		com.belbetec.PamsDataTypes.Types.scMastSchedRecord ms[]=null;
		ResultSet mschedRS=null;
		
		String resoelementsS=" * ";
		
		// A single school is wrapped in quotes, for example 12 becomes '12'. A comma list goes
		// through formatCSV. A value that already has quotes is left as it is. The quotes are
		// removed again by splitQuotedList before binding.
		if ((!schoolNumberS.equals("")) && (!schoolNumberS.equals("ALL"))) {
			// convert school list into comma delimited list of quoted school numbers
			try{
				if (schoolNumberS.contains(",")) {
					if (!schoolNumberS.contains("'")) {
						schoolNumberS=StringUtil.formatCSV(schoolNumberS,false);
					}
				}else{
					if (!schoolNumberS.contains("'")) {
						schoolNumberS="'"+schoolNumberS+"'";
					}
				}
			} catch(Exception makelist) {
				makelist.printStackTrace();
			}
		}
		// This returns null if building or running the query fails. That case is handled the same
		// as no rows, so the blank default record is used.
		mschedRS=rereadResourceAutoRecords(inclobsRbool,
													schoolNumberS,
													defsortorderRBbool,
													schoolYearS,
													schoolDistrictS,
													FromGradeSet,
													ToGradeSet,
													FromPeriodSet,
													ToPeriodSet,
													includeCourseQuerybool,
													resoelementsS,
													webSortingBool,
													dlink,"",limitTorunBool,whoranS,timeranS,originS);
		
		// read the records to the array and close the recordset - one record per array element
		scMastSchedUtility msutil=new scMastSchedUtility();
		Vector dataV=new Vector();
		String gdlistS=formatForList(FromGradeSet,ToGradeSet);
		// The cursor goes to last() and getRow() to size the array, then back to first(). This
		// needs a scrollable result set.
		if ((mschedRS!=null) && (mschedRS.first())) {
			mschedRS.last();
			int numrowsI=mschedRS.getRow();
			mschedRS.first();

			ms=new com.belbetec.PamsDataTypes.Types.scMastSchedRecord[numrowsI];
			
			int ndxI=-1;
			PamsData tPD=null;
			Vector rowV=null;
			HashMap coursesHM=new HashMap();
			HashMap oHM=new HashMap();
			
			// only the needed course fields are requested
			oHM.put("inclInactiveBool", inclobsRbool);
			oHM.put("district", schoolDistrictS);
			oHM.put("schoollist", schoolNumberS);
			oHM.put("gradelist", gdlistS);
			oHM.put("elements"," codistrict,coschool,cocorlocal,cogdfrom,cocomm,cocorcode,cocredit,couuid ");
			oHM.put("orderby", "");

			// do the loop now
				do {
					ndxI++;
					
					try{
						// coursesHM is passed in and replaced by element 1 of the returned rows.
						// This lets the map carry over from one result row to the next.
						oHM.put("resultSet",mschedRS);
						oHM.put("coursesHM", coursesHM);
						tPD=msutil.loadSingleRecord(dlink, oHM);
						ms[ndxI]=(com.belbetec.PamsDataTypes.Types.scMastSchedRecord) ((com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0));
						coursesHM=(HashMap) ((HashMap) tPD.get_ROWS().elementAt(1));
						tPD=null;
					}catch(Exception e){
						e.printStackTrace();
					}
					// add the new row into the pamsdata object
					rowV=new Vector();
					rowV.add(ms[ndxI]);
					mschedPD.addRow((Vector)rowV.clone());
					rowV=null;
				} while(mschedRS.next());
				// end of loop
				try{mschedRS.close(); mschedRS=null;} catch(Exception e) {e.printStackTrace();}
				
				coursesHM=null;
				oHM=null;
			}else{
				// create a blank default record
				HashMap oHM=new HashMap();

				oHM.put("resultSet",null);
				ms=new com.belbetec.PamsDataTypes.Types.scMastSchedRecord[1];
				PamsData tPD=null;
				Vector rowV=null;
				try{
					tPD=msutil.loadSingleRecord(dlink, oHM);
					ms[0]=(com.belbetec.PamsDataTypes.Types.scMastSchedRecord) ((com.belbetec.PamsDataTypes.Types.scMastSchedRecord) tPD.get_ROWS().elementAt(0));
					tPD=null;
				}catch(Exception e){
					e.printStackTrace();
				}
				oHM=null;
				
				// add the new row into the pamsdata object
				rowV=new Vector();
				rowV.add(ms[0]);
				mschedPD.addRow((Vector)rowV.clone());
				rowV=null;
			}
			inHM=null;
			msutil=null;
			dataV=null;
			gdlistS=null;
			try {
				if (mschedRS!=null) {
					mschedRS.close();
					mschedRS=null;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// The error code prefix is kept. mschedPD is still returned with whatever rows were
			// loaded before the failure.
			errorS="e001238  "+e.toString();
		}
		// set the mschedPD into the return result now
		try {
			Vector rowsV=new Vector(1,1);
			rowsV.addElement(mschedPD);
			rowsV.addElement(errorS);
			readPD.set_ROWS((Vector)rowsV.clone());
			rowsV=null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return readPD;
	}

	/**
	 * Builds and runs the resourceauto select. The bind order further down must follow exactly the
	 * order in which the clauses are appended here.
	 */
	public ResultSet rereadResourceAutoRecords(boolean inclobsRbool, 
																			String schoolNumberS, 
																			boolean defsortorderRBbool, 
																			String schoolYearS, 
																			String schoolDistrictS,
																			String FromGradeSet,
																			String ToGradeSet,
																			String FromPeriodSet,
																			String ToPeriodSet,
																			boolean includeCourseQuerybool,
																			String resoelementsS,
																			boolean webSortingBool, 
																			PCLDataLink dlink,
																			String sectionS,
																			boolean limitTorunBool,
																			String whoranS,String timeranS,String originS)
	throws Exception {
	// reads the auto resource records matching the given selection
	ResultSet rs=null;
	try{
		schoolNumberS=schoolNumberS==null?"":schoolNumberS.trim();
		schoolYearS=StringUtil.scrub(schoolYearS);

		schoolDistrictS=StringUtil.scrub(schoolDistrictS);
		FromGradeSet=StringUtil.scrub(FromGradeSet);
		ToGradeSet=StringUtil.scrub(ToGradeSet);
		FromPeriodSet=StringUtil.scrub(FromPeriodSet);
		ToPeriodSet=StringUtil.scrub(ToPeriodSet);
		originS=StringUtil.scrub(originS);
		
		// parse the grade and period ranges into comma delimited items
		String gdlistS=formatForList(FromGradeSet,ToGradeSet);
		String pdlistS=formatForList(FromPeriodSet,ToPeriodSet);
		gdlistS=gdlistS==null?"":gdlistS;
		pdlistS=pdlistS==null?"":pdlistS;
		
		// split the comma delimited lists into individual values
		Vector districtV=new Vector();
		// districtV is filled only for a comma list. A single district is bound on its own, at the
		// second parameter.
		if (schoolDistrictS.contains(",")) {
			districtV=splitQuotedList(schoolDistrictS);
		}
		Vector schoolV=new Vector();
		if (!schoolNumberS.equals("") && !schoolNumberS.equals("ALL")) {
			schoolV=splitQuotedList(schoolNumberS);
		}
		Vector gradeV=new Vector();
		if (!gdlistS.equals("")) {
			gradeV=splitQuotedList(gdlistS);
		}
		Vector periodV=new Vector();
		if (!pdlistS.equals("")) {
			periodV=splitQuotedList(pdlistS);
		}

		// calculate the proper selection criteria
		String stresoqueryS="SELECT "+resoelementsS;
		
		String stresoendqueryS=" FROM resourceauto WHERE reyear = ? ";
		if (!schoolDistrictS.equals("")) {
			if (!schoolDistrictS.contains(",")) {
				stresoendqueryS+=" and redistrict = ? ";
			} else {
				stresoendqueryS+=" and redistrict in ("+listMarkers(districtV.size())+") ";
			}
		}
		if (!schoolNumberS.equals("") && !schoolNumberS.equals("ALL")) {
			stresoendqueryS+=" and reschool in ("+listMarkers(schoolV.size())+") ";
		}
		
		if (!gdlistS.equals("")) {
			// Rows with an empty or null regrade always match, whatever grade list is given. The
			// same holds for reperiod below.
			stresoendqueryS+=" and ((regrade = '' or regrade is null) or (regrade in ("+listMarkers(gradeV.size())+"))) ";
		}
		
		if (!pdlistS.equals("")) {
			stresoendqueryS+=" and ((reperiod = '' or reperiod is null) or (reperiod in ("+listMarkers(periodV.size())+"))) ";
		}
		
		if (!sectionS.equals("")) {
			stresoendqueryS+=" and resection=? ";
		}
		
		if (limitTorunBool) {
			stresoendqueryS+=" and rewhoran=? and retimeran=? ";
		}
		
		//Add filter for origin
		try {
			scCreateAutoResourceDBase rb = new scCreateAutoResourceDBase();
			// The origin filter text is appended as returned. No bind values are added for it
			// below.
			stresoendqueryS+=rb.addOriginFilter(originS);
			rb = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//Add order by
		stresoendqueryS+="ORDER BY ";
		if (webSortingBool) {
			if (defsortorderRBbool) {
				stresoendqueryS+="reschool,reteacher, reperiod, recourse";
			}else{
				stresoendqueryS+="reschool, reteacher, resemester4, resemester3, resemester2, resemester, reperiod,recourse";
			}
		}else{
			stresoendqueryS+="recourse,regrade,reschool";
		}

		PreparedStatement ps=null;
		
		String queryS="";
		if(includeCourseQuerybool) {
			queryS=stresoqueryS+stresoendqueryS;
		} else {
			// Without the course query, an empty cocorcode column is added so the result always
			// carries that column.
			queryS=stresoqueryS+", '' as cocorcode "+stresoendqueryS;
		}
		
		ps=dlink.prepareStatement(queryS,false);
		
		// Parameter 1 is always the year. Every bind after it moves nxtndxI forward, so the counts
		// must match the markers from listMarkers.
		ps.setString(1, schoolYearS);
		
		int nxtndxI=2;
		
		if ((!schoolDistrictS.equals("")) && (!schoolDistrictS.contains(","))) {
			ps.setString(nxtndxI, schoolDistrictS);
			nxtndxI++;
		}
		
		for (int dI=0;dI<districtV.size();dI++) {
			ps.setString(nxtndxI, (String) districtV.elementAt(dI));
			nxtndxI++;
		}
		
		for (int sI=0;sI<schoolV.size();sI++) {
			ps.setString(nxtndxI, (String) schoolV.elementAt(sI));
			nxtndxI++;
		}
		
		for (int gI=0;gI<gradeV.size();gI++) {
			ps.setString(nxtndxI, (String) gradeV.elementAt(gI));
			nxtndxI++;
		}
		
		for (int pI=0;pI<periodV.size();pI++) {
			ps.setString(nxtndxI, (String) periodV.elementAt(pI));
			nxtndxI++;
		}
		
		if (!sectionS.equals("")) {
			ps.setString(nxtndxI, sectionS);
			nxtndxI++;
		}
		
		if (limitTorunBool) {
			ps.setString(nxtndxI, whoranS);
			nxtndxI++;
			ps.setString(nxtndxI, timeranS);
			nxtndxI++;
		}
		
		rs=ps.executeQuery();
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return rs;
	}
	
	/**
	 * Splits on commas and trims each item. Quotes are removed only when an item both starts and
	 * ends with one. For example "'12', '34'" gives [12, 34]. Trailing empty items are dropped by
	 * String.split, so "a,b," gives [a, b].
	 */
	private Vector splitQuotedList(String listS) {
		// splits a comma delimited list, removing any surrounding single quotes from each item
		Vector itemsV=new Vector();
		String[] partsA=listS.split(",");
		for (int pI=0;pI<partsA.length;pI++) {
			String itemS=partsA[pI].trim();
			if (itemS.length()>=2 && itemS.startsWith("'") && itemS.endsWith("'")) {
				itemS=itemS.substring(1,itemS.length()-1);
			}
			itemsV.add(itemS);
		}
		return itemsV;
	}
	
	/**
	 * Builds the bind markers for an IN list. For example, 3 gives "?,?,?" and 0 gives "".
	 */
	private String listMarkers(int countI) {
		StringBuilder sb=new StringBuilder();
		for (int mI=0;mI<countI;mI++) {
			if (mI>0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * Builds a three-column site pick list: district name, school name, school number. When there
	 * are no sites, or the read fails, it holds one row of three empty strings.
	 */
	private PamsData buildSiteSelectionData(HashMap param,							    							
		       										   					    						PCLDataLink dlink,
		       										   					    						secAdd SA,
		       										   					    						trSiteCodesUtility sites) 
		       										   					    					throws Exception{
		
			PamsData buildPD=new PamsData();
			Vector headV=new Vector(1,1);
			Vector dataV=new Vector(1,1);
			
			try {
				headV.addElement("distname");
				headV.addElement("schoolname");
				headV.addElement("distschoolnum");
				
				PamsData sitePD=sites.getTablePickElements();
				
				if (sitePD!=null) {
					Vector infoV=sitePD.get_ROWS();
					if (infoV==null) {
						infoV=new Vector(1,1);
					}
					
					siteCodesRecord siteRec=null;
					if (infoV.size()>0) {
						for (int sI=0;sI<infoV.size();sI++) {
							Vector sV=(Vector)infoV.elementAt(sI);
							siteRec=(siteCodesRecord)sV.elementAt(0);
							
							String distnameS=StringUtil.scrub(siteRec.getDistrictname());
							String schnameS=StringUtil.scrub(siteRec.getSchoolname());
							String distschnumS=StringUtil.scrub(siteRec.getSchool());
							
							Vector tV=new Vector(1,1);
							tV.addElement(distnameS);
							tV.addElement(schnameS);
							tV.addElement(distschnumS);
							dataV.add((Vector)tV.clone());
							tV=null;
						}
					} else {
						Vector tV=new Vector(1,1);
						tV.addElement("");
						tV.addElement("");
						tV.addElement("");
						dataV.add((Vector)tV.clone());
						tV=null;					
					}
				} else {
					// Un-successful read - create empty record data
					Vector tV=new Vector(1,1);
					tV.addElement("");
					tV.addElement("");
					tV.addElement("");
					dataV.add((Vector)tV.clone());
					tV=null;					
				}
			} catch(Exception e) {
				e.printStackTrace();
				// log a problem message
				if (SA!=null) {
					miscLogFile.logStackTrace(SA.getUserName(),
				 											   "reMastEditorLogic.buildSiteSelectionData",
				 											   e.toString()+"  Problem fetching the site code records",
				 											   e.getStackTrace());	
				}
			}
			
			// Add the loaded data to the return object
			try {
				buildPD.set_HEADER((Vector)headV.clone());
				buildPD.set_ROWS((Vector)dataV.clone());
			} catch(Exception e) {
				e.printStackTrace();
				// log a problem message
				if (SA!=null) {
					miscLogFile.logStackTrace(SA.getUserName(),
				 											   "reMastEditorLogic.buildSiteSelectionData",
				 											   e.getMessage()+"  Problem building the site code records",
				 											   e.getStackTrace());
				}
			}
			
			return buildPD;
					
		}
	
	/**
	 * Counts distinct scsidno for the section and semester. Students with a leave date on or
	 * before today are excluded.
	 */
	public PamsData countAllStusForSectionSem(String yearS, 
																	   String districtS, 
																	   String resoSchoolS, 
																	   String secS, 
																	   PCLDataLink dlink,
																	   String semesterS) throws Exception {
		int cntI=0;
		ResultSet rs=null;
		PreparedStatement cPS = null;
		try{
			yearS=StringUtil.scrub(yearS);
			districtS=StringUtil.scrub(districtS);
			resoSchoolS=StringUtil.scrub(resoSchoolS);
			secS=StringUtil.scrub(secS);
			semesterS=StringUtil.scrub(semesterS);
			String sectSemS="SELECT count(distinct scsidno) AS cnt "+
							    "from schedprd,stu0001,resource "+
							    "where reyear=? and redistrict=? and resection = ? and scyear=reyear and scdistrict=redistrict "+
							    "and scschool IN (select distinct reschool from resource where reyear=? and redistrict=? and "+
							    "(revocdistrict is null or revocdistrict='' or revocdistrict=?) and RESECTION=SCSEC and (reschool=? or revocschool=?) ) "+
							    "and scsec=resection and styear=reyear and stdistrict=redistrict and stschool=scschool "+
							    "and scgrdprd=? and stsidno = scsidno "+
							    "and (stldate is null or stldate > current_date)";
			// Nine binds. Year and district are bound twice because the subquery needs its own
			// copies. District is bound again for the revocdistrict match, and resoSchoolS twice
			// for reschool or revocschool. semesterS is compared with scgrdprd.
			cPS=dlink.prepareStatement(sectSemS);
			cPS.setString(1, yearS);
			cPS.setString(2, districtS);
			cPS.setString(3, secS);
			cPS.setString(4, yearS);
			cPS.setString(5, districtS);
			cPS.setString(6, districtS);
			cPS.setString(7, resoSchoolS);
			cPS.setString(8, resoSchoolS);
			cPS.setString(9, semesterS);
			rs=cPS.executeQuery();
	     } catch(Exception e){
	    	 e.printStackTrace();
	     }
		
		try{
			if(rs!=null && rs.first()){
				String mscntS=StringUtil.scrub(rs.getString("cnt"));
				if(!mscntS.equals("")){
					cntI=Integer.parseInt(mscntS);
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Both closes are attempted even when the query failed. A failure or an empty count leaves
		// the result at 0.
		try{cPS.close();cPS=null;}catch(Exception e){}
		try{rs.close();rs=null;}catch(Exception e){}
		if(cntI < 0){
			cntI=0;
		}
		Vector headV=new Vector(1,1);
		headV.addElement("count");
		Vector rowsV=new Vector(1,1);
		rowsV.addElement(cntI);
		return new PamsData(headV,rowsV);	
	}
	
	/**
	 * Field keys in a fixed order. This list and getRemoteSiteElements differ only in their first
	 * two entries.
	 */
	public Vector getUpdateRemoteSitesVector() {
		Vector retV = new Vector(1,1);
		retV.addElement("staffchanged");
		retV.addElement("coursechanged");
		retV.addElement("semchanged");
		retV.addElement("remotemaxchanged");
		retV.addElement("reperiod");
		retV.addElement("regradetype");
		retV.addElement("renumperiods");
		retV.addElement("comments");
		retV.addElement("room");
		retV.addElement("reportsect");
		retV.addElement("weight");
		retV.addElement("weightid");
		retV.addElement("gradeuuid");
		retV.addElement("recourseweight");
		retV.addElement("recourseuuid");
		retV.addElement("placesetting");
		
		return retV;
	}
	
	public Vector getRemoteSiteElements() {
		Vector retV = new Vector(1,1);
		retV.addElement("recollegehrs");
		retV.addElement("repostsecondsite");
		retV.addElement("semchanged");
		retV.addElement("remotemaxchanged");
		retV.addElement("reperiod");
		retV.addElement("regradetype");
		retV.addElement("renumperiods");
		retV.addElement("comments");
		retV.addElement("room");
		retV.addElement("reportsect");
		retV.addElement("weight");
		retV.addElement("weightid");
		retV.addElement("gradeuuid");
		retV.addElement("recourseweight");
		retV.addElement("recourseuuid");
		retV.addElement("placesetting");
		return retV;
	}
	
	/**
	 * Lists employees with status code '02' who have no leave date or one after today. Each row
	 * has eight values, matching the eight headers set at the end.
	 */
	public PamsData getVocationalEmployeeListing(HashMap param,							    							
			   					    						PCLDataLink dlink,
			   					    						secAdd sa) throws Exception{
		
		PamsData pd = new PamsData();
		
		try{
			String district = "";
			if (param.containsKey("district")) {
				district = StringUtil.scrub(param.get("district").toString());
			}
			
			String sqlS = "SELECT distinct on(pelastName,pefirstName,pemiddleName, pegensuffix, pesid) " +
							"personalinfo.recnum, trim(pelastName) as pelastName, " +
							"trim(pefirstName) as pefirstName, " +
							"case when pemiddleName is null then '' else trim(pemiddleName) end as pemiddleName, " +
							"pegenSuffix, pesid, peJobClass " +
							"from personalinfo ";

			// For district "900" no parameter is bound and every pedistrict present in
			// personalinfo matches.
			if(!district.equals("900")){
				sqlS += " where pedistrict = ?";
			}else{
				sqlS += " where pedistrict in (select distinct pedistrict from personalinfo) ";
			}
			
			sqlS+=" and peemployeestatuscode='02' and (peleavedate is null or peleavedate>current_date) ";
			sqlS+= " order by pelastName, pefirstName, pemiddleName, pegenSuffix, pesid";
			try{
				PreparedStatement ps = dlink.prepareStatement(sqlS,false);
				if(!district.equals("900")){
					ps.setString(1, district);
				}
				ResultSet rs = ps.executeQuery();
				
				if(rs!=null && rs.first()){
					// first() only tests for any rows. beforeFirst() lets the while(next) loop
					// start at the first row.
					rs.beforeFirst();
					String CurSid = "";
					while(rs.next()){
						Vector v = new Vector();
						
						String name = "";
						String suffix = StringUtil.scrub(rs.getString("pegensuffix"));
						
						// The name is built as last, suffix, first, middle. For example LAST, JR,
						// FIRST and an empty middle name give "LAST JR FIRST ", with a trailing
						// space.
						name = StringUtil.scrub(rs.getString("pelastname"));
						if(!suffix.equals("")){
							name += " "+suffix;
						}
						name += " "+StringUtil.scrub(rs.getString("pefirstname"))+" "+StringUtil.scrub(rs.getString("pemiddleName")); 
						
						
						v.add(name);
						v.add(suffix);
						v.add(rs.getString("pesid"));
						
						String tempSid = StringUtil.scrub(rs.getString("pesid"));
						
						v.add(district);
						v.add("");
						v.add("");
						v.add("");
						v.add("");
						
						// A row is skipped only when its pesid matches the row just before it. The
						// same pesid further apart is still added.
						if(!CurSid.equals(tempSid)){
							CurSid = tempSid;
							pd.addRow(v);
						}
					}
				}else{
					// With no employees, one row of eight empty strings is returned.
					Vector v = new Vector();
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					v.add("");
					pd.addRow(v);
				}
			}catch(Exception e){
				e.printStackTrace();
								
				miscLogFile.log(sa.getUserName(),
								 "reMastEditorLogic",
								 "Error in the getVocationalEmployeeListing() method." );
			}
		}catch(Exception e){
			e.printStackTrace();
			
			miscLogFile.log(sa.getUserName(),
							 		  "reMastEditorLogic",
							 		  "Error in the getVocationalEmployeeListing() method." );
		}
		
		try{
			Vector hV=new Vector(1,1);
			hV.addElement("pename");
			hV.addElement("pegensuffix");
			hV.addElement("pesidno");
			hV.addElement("pedistrict");
			hV.addElement("peschool");
			hV.addElement("peobj");
			hV.addElement("pefunc");
			hV.addElement("recnum");
			
			pd.set_HEADER((Vector)hV.clone());
			hV=null;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return pd;
	}
}
