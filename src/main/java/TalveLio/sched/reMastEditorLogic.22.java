package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic {
	// Assignment Info routines
	public PamsData courseExistsInGradesAssignmentsPD(String yearS, String origdistS, String origschoolS, 
			String sectionS, PCLDataLink dlink) throws Exception {
		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		
		try {
			headV.addElement("dbase");
			
			yearS = (yearS == null) ? "" : yearS.trim();
			origdistS = ((origdistS == null) ? "" : origdistS.trim());
			origschoolS = ((origschoolS == null) ? "" : origschoolS.trim());
			sectionS = ((sectionS == null) ? "" : sectionS.trim());
			// grades
			try {
				PamsData gPD = readGradesPD(yearS,origdistS,origschoolS,sectionS,dlink);
				Vector tmpV = new Vector(1,1);
				if (gPD != null) {
					tmpV = gPD.get_ROWS();
				}
				gPD = null;
				Vector tV = (Vector)tmpV.elementAt(0);
				String hasgradesS = (tV.elementAt(0)).toString();
				tmpV = null;
				tV = null;
				hasgradesS = (hasgradesS == null) ? "" : hasgradesS.trim();
				if (hasgradesS.equals("true"))
					rowsV.addElement("grades");
			}
			catch (Exception e) {} 
	
			// assignments
			try {
				PamsData apd = readAssignmentPD(yearS,origdistS,origschoolS,sectionS,dlink);
				Vector tV = new Vector(1,1);
				if (apd != null) 
					tV = apd.get_ROWS();
				apd = null;
	
				Vector aV = (Vector)tV.elementAt(0);
				String assignexistS = (aV.elementAt(0)).toString();
				assignexistS = (assignexistS == null) ? "" : assignexistS.trim();
				if (assignexistS.equals("true"))
					rowsV.addElement("assignments");
				aV = null;
				tV = null;
			}
			catch (Exception e) {}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return new PamsData( ( (Vector)headV.clone() ), ( (Vector)rowsV.clone() ) );
	} // courseExistsInGradesAssignmentsPD

	public PamsData getCourseSemCountValuePD(String districtS, String schoolS, String coursenameS, 
			String coursegdS, Connection conn) throws Exception {
		
		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headsV.addElement("semesters");
		
		scCourseRecord scr = new scCourseRecord(conn,districtS,schoolS,coursegdS,coursenameS);
		String semS = scr.getSemesters();
		if (semS == null)
			semS = "";
		semS = semS.trim();
		dataV.add(semS);
		scr = null;
		return new PamsData(headsV,dataV);
	} // getCourseSemCountValuePD
	
	public PamsData getRosterForSectionSem(String schoolYearS,String usedbasenameS,String reSect,
			String rowsdistnumS,String rowsschnumS,int gpI,boolean activeOnlyBool,
			Date asofdateD,PCLDataLink plink,boolean webSortingBool,HashMap extrasHM) throws Exception {

		Vector headV = new Vector(1,1);
		Vector rowsV = new Vector(1,1);
		headV.addElement("lastname");
		headV.addElement("firstname");
		headV.addElement("grade");
		headV.addElement("race");
		headV.addElement("blno");
		headV.addElement("sidno");
		headV.addElement("homeroom");
		headV.addElement("district");
		headV.addElement("school");
		headV.addElement("sisschool");
		headV.addElement("teacher");
		headV.addElement("section");
		headV.addElement("classperiod");
		headV.addElement("stateid");
		
		boolean forGrpTeaCourseReportBool = false; // used when called from sched grptac report
		try {
			if (extrasHM.containsKey("forGrpTeaCourseReportBool"))
				forGrpTeaCourseReportBool = ((Boolean)extrasHM.get("forGrpTeaCourseReportBool")).booleanValue();
		} catch (Exception e) { e.printStackTrace(); }
		if (forGrpTeaCourseReportBool) {
			headV.addElement("coursename");
			headV.addElement("coursegrade");
			headV.addElement("tgroup");
		}
		String sqlschoolsS = "";
		String coursessqlgradesS = "";
		String countryS = "US";
		String courseList = "";
		String groupS = "";
		String grades = "";
		
		boolean inclSectionBool = false;
		
		Vector schoolsV = new Vector(1,1);
		
		PamsData rPD = null;
		try {
			if (forGrpTeaCourseReportBool) {
				sqlschoolsS = (String)extrasHM.get("sqlschoolsS");
				coursessqlgradesS = (String)extrasHM.get("coursessqlgradesS");
				countryS = (String)extrasHM.get("countryS");
				courseList = (String)extrasHM.get("courseList");
				groupS = (String)extrasHM.get("groupS");
				grades = (String)extrasHM.get("grades");
				
				try {
					String[] schools = sqlschoolsS.split(",");
					for (int s=0; s < schools.length; s++) {
						String schS = schools[s];
						schS = schS.replaceAll("'","");
						schoolsV.addElement(schS);
					}
				} catch (Exception e) {e.printStackTrace();}
			}
			
		// get sections for semester first
		if (!forGrpTeaCourseReportBool) {
			rPD = getResoInfoForYearSection(schoolYearS,
				"redistrict,reschool,resection,revocdistrict,revocschool",
				"redistrict,reschool",usedbasenameS,webSortingBool,plink,rowsdistnumS,reSect);
		}
		else {
			HashMap resoHM = new HashMap();
			resoHM.put("school",sqlschoolsS);
			resoHM.put("gradelist",coursessqlgradesS);
			resoHM.put("coursegradelist",coursessqlgradesS);
			resoHM.put("testremotesects",Boolean.TRUE);
			resoHM.put("obsOnlyB",Boolean.FALSE);
			resoHM.put("country",countryS);
			resoHM.put("",Boolean.TRUE);
			resoHM.put("selectedcourses",courseList);
			resoHM.put("getdistict",Boolean.TRUE);
			resoHM.put("group",groupS);
			switch (gpI) {
				case 1:
					resoHM.put("limits1bool",Boolean.TRUE);
					break;
				case 2:
					resoHM.put("limits2bool",Boolean.TRUE);
					break;
				case 3:
					resoHM.put("limits3bool",Boolean.TRUE);
					break;
				case 4:
					resoHM.put("limits4bool",Boolean.TRUE);
					break;
			} // switch gpi
			String elementsS = " redistrict,reschool,resection,revocdistrict,revocschool "; 
			rPD = getResoInfoForYearSection(schoolYearS,
							elementsS,"redistrict,reschool","resource",false,plink,rowsdistnumS,"",resoHM);
		}
		} catch (Exception getinfo) { getinfo.printStackTrace(); }

		Vector distschssectsV = new Vector(1,1);
		if (rPD != null)
			distschssectsV = rPD.get_ROWS();
		if (distschssectsV == null) { distschssectsV = new Vector(1,1); }
		rPD = null;
		String distschlistS = "";
		// take sections found and create a list for where clause IN clause
		
		Vector distschsectV = new Vector(1,1); // used for grptac
		if (!forGrpTeaCourseReportBool) {
			for (int dI=0; dI < distschssectsV.size(); dI++) {
				Vector infoV = (Vector)distschssectsV.elementAt(dI);
				if (infoV == null)
					infoV = new Vector(1,1);
				if (infoV.size() > 0) {
					String odistS = StringUtil.scrub(infoV.elementAt(0).toString());
					String oschS = StringUtil.scrub(infoV.elementAt(1).toString());
					String osectionS = StringUtil.scrub(infoV.elementAt(2).toString());
					String ovdistS = StringUtil.scrub(infoV.elementAt(3).toString());
					String ovschS = StringUtil.scrub(infoV.elementAt(4).toString());
					
					if ((osectionS.equals(reSect)) && ((odistS.equals(rowsdistnumS) && oschS.equals(rowsschnumS))
							|| (ovdistS.equals(rowsdistnumS) && ovschS.equals(rowsschnumS)))) {
						if (!distschlistS.equals(""))
							distschlistS += ",'" + odistS+oschS + "'";
						else
							distschlistS = "'" + odistS+oschS + "'";
					}
				}
			} // for 
		}
		else { // forGrpTeaCourseCount
			for (int dI=0; dI < distschssectsV.size(); dI++) {
				Vector infoV = (Vector)distschssectsV.elementAt(dI);
				if (infoV == null)
					infoV = new Vector(1,1);
				if (infoV.size() > 0) {
					String odistS = StringUtil.scrub(infoV.elementAt(0).toString());
					String oschS = StringUtil.scrub(infoV.elementAt(1).toString());
					String osectionS = StringUtil.scrub(infoV.elementAt(2).toString());
					String ovdistS = StringUtil.scrub(infoV.elementAt(3).toString());
					StringUtil.scrub(infoV.elementAt(4).toString());
					
					// district^school list for the IN clause
					String distschtestS = "'"+odistS+"^"+oschS+"'";
					if (!distschlistS.contains(distschtestS)) {
						if (!distschlistS.equals(""))
							distschlistS += ",";
						distschlistS += distschtestS;
					}
					
					if (!distschsectV.contains(ovdistS+"^"+oschS+"^"+osectionS))
						distschsectV.addElement(ovdistS+"^"+oschS+"^"+osectionS);
				}
			} // for 
		} // forGrpTeaCount
		// now get records in married join with student table
		String asofdateS = "";
		// get asofdate
		if (asofdateD != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				asofdateS = sdf.format(asofdateD);
				asofdateS = (asofdateS == null) ? "" : asofdateS.trim();
				sdf = null;
			}
			catch (Exception gdate) {gdate.printStackTrace(); asofdateS = "";}
		}

		String filterS = " trim(scdistrict)||trim(scschool) ";
		if (forGrpTeaCourseReportBool) {
			if (inclSectionBool)
				filterS = " trim(scdistrict)||'^'||trim(scschool)||'^'||trim(scsec) ";
			else
				filterS = " trim(scdistrict)||'^'||trim(scschool) ";
		}
		
		String stuqS = "select distinct ";
		if (forGrpTeaCourseReportBool)
			stuqS += " scsec,sccor,scgrade,cogroup, ";
		stuqS	+= "stlname,stfname,stgrade,stsidno,"+
		"stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate, case when stsisschool is null then '' else"+
		" stsisschool end as stsisschool, stethnic,ststateid FROM stu0001,schedprd ";
		if (forGrpTeaCourseReportBool)
			stuqS += ", courses,resource ";
		stuqS += "WHERE scyear='"+schoolYearS+"' "+
		"and ((" + filterS + " in ("+distschlistS+")) "+
		" ) ";
		if (!reSect.equals(""))
			stuqS += "and scsec='"+reSect+"' ";
		stuqS += 
		"and scgrdprd='"+gpI+"' "+
		"and styear='"+schoolYearS+"' "+
		"and stdistrict=scdistrict "+
		"and stschool=scschool "+
		"and stsidno=scsidno ";
		
		if (forGrpTeaCourseReportBool) {
			stuqS += "and reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec "+
			"and recourseuuid=couuid and ( (cocomm is null or cocomm not like '%O%') and (codistrict='"+rowsdistnumS+"') "+
			"and (coschool='700' or coschool=reschool) and (couuid=recourseuuid) ) ";
		}
		
		if (!courseList.equals(""))
			stuqS += " and recourse in ("+courseList+") ";
	
		if (!grades.equals(""))
			stuqS += " and regrade in ("+grades+") ";
			
		if (!groupS.equals(""))
			stuqS += "and cogroup in ("+groupS+") ";
		boolean useasofdateBool = false; // test if actually used
		if (activeOnlyBool) {
			String usedateS = asofdateS;
			usedateS = (usedateS == null) ? "" : usedateS.trim();
			if (!usedateS.equals("")) {
				stuqS += " AND (stedate is null or stedate <= to_date('"+usedateS+"','MM/DD/YYYY')) ";
				stuqS += " AND (stldate is null or stldate > to_date('"+usedateS+"','MM/DD/YYYY')) ";
				useasofdateBool = true;
				stuqS += " AND (scchangestartdate is null or scchangestartdate <= to_date('"
					+usedateS+"','MM/DD/YYYY')) " +
					" UNION " +
					" select distinct ";
				if (forGrpTeaCourseReportBool)
					stuqS += " scsec,sccor,scgrade,cogroup, ";
				stuqS	+= "stlname,stfname,stgrade,stsidno,  "+
				"stdistrict,stschool,stfloat8,sthomeroom,stedate,stldate, case when stsisschool is null then '' else"+
				" stsisschool end as stsisschool, stethnic,ststateid  from schedulechange, stu0001 ";
				if (forGrpTeaCourseReportBool)
					stuqS += ", courses,resource ";
				stuqS += "WHERE scyear='"+schoolYearS+"' "+
				"and ((" + filterS + " in ("+distschlistS+")) "+
				" ) ";
				if (!reSect.equals(""))
					stuqS += "and scsec='"+reSect+"' ";
				stuqS += 
				"and styear = scyear and stdistrict = scdistrict "+
				" and scgrdprd='"+gpI+"' "+
				" and stschool = scschool and scsidno = stsidno ";
				if (forGrpTeaCourseReportBool) {
					stuqS += "and reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec "+
					"and recourseuuid=couuid and ( (cocomm is null or cocomm not like '%O%') and (codistrict='"+rowsdistnumS+"') "+
					"and (coschool='700' or coschool=reschool) and (couuid=recourseuuid) ) ";
				}

				if (!courseList.equals(""))
					stuqS += " and recourse in ("+courseList+") ";
				if (!grades.equals(""))
					stuqS += " and regrade in ("+grades+") ";
				if (!groupS.equals(""))
					stuqS += "and cogroup in ("+groupS+") ";
				stuqS += " AND (stedate is null or stedate <= to_date('"+usedateS+"','MM/DD/YYYY')) ";
				stuqS += " AND (stldate is null or stldate > to_date('"+usedateS+"','MM/DD/YYYY')) ";
				stuqS += " and (scchangestartdate is null or scchangestartdate <= to_date('"
				+usedateS+"','MM/DD/YYYY')) " +
				" and scchangedropdate > to_date('"+usedateS+"','MM/DD/YYYY') ";
			}
		}
		stuqS += " order by stlname,stfname,stedate desc, stldate desc";

		ResultSet sRS = plink.executeQuery(stuqS,false);
		if ((sRS != null) && (sRS.first())) {
			Vector tmpV = new Vector(1,1);
			Vector usedsidnosV = new Vector(1,1);
			do {
				String lnameS = setEmpty(sRS.getString("stlname"));
				String fnameS = setEmpty(sRS.getString("stfname"));
				String gradeS = setEmpty(sRS.getString("stgrade"));
				String sidnoS = setEmpty(sRS.getString("stsidno"));
				String distS = setEmpty(sRS.getString("stdistrict"));
				String schS = setEmpty(sRS.getString("stschool"));
				String homeroomS = setEmpty(sRS.getString("sthomeroom"));
				String sisschoolS = setEmpty(sRS.getString("stsisschool"));
				String ethnicS = setEmpty(sRS.getString("stethnic"));
				String stateidS = setEmpty(sRS.getString("ststateid"));
				String blknoS = "";
				String sectionS = "";
				
				if (forGrpTeaCourseReportBool) {
					sectionS = setEmpty(sRS.getString("scsec"));
					if (!distschsectV.contains(rowsdistnumS+"^"+schS+"^"+sectionS))
						continue;
				}
				double flt8 = 0;
				try {
					flt8 = sRS.getDouble("stfloat8");
				}
				catch (Exception e) { e.printStackTrace(); }
				blknoS = String.valueOf(flt8);
				if (!blknoS.equals("")) {
					try {
						if (blknoS.indexOf(".",0) > -1) {
							blknoS = blknoS.substring(blknoS.indexOf(".",0)+1);
							blknoS = blknoS.trim();
						}
					}
					catch (Exception pblk) { pblk.printStackTrace(); }
				}
				if (!blknoS.equals("")) {
					try {
						if (Integer.parseInt(blknoS) < 1) {
							blknoS = "";
						}
					} catch (Exception e) {}
				}
				if ((!gradeS.equals("")) && (gradeS.length() < 2))
					gradeS = "0" + gradeS;

				if (!forGrpTeaCourseReportBool) {
					if (!usedsidnosV.contains(sidnoS)) {
						tmpV = new Vector(1,1);
						tmpV.addElement(lnameS); tmpV.addElement(fnameS);
						tmpV.addElement(gradeS);
						tmpV.addElement(ethnicS);
						tmpV.addElement(blknoS);
						tmpV.addElement(sidnoS); tmpV.addElement(homeroomS);
						tmpV.addElement(distS); tmpV.addElement(schS);
						tmpV.addElement(sisschoolS);
						tmpV.addElement("");
						tmpV.addElement("");
						tmpV.addElement("");
						tmpV.addElement(stateidS);
						rowsV.addElement( tmpV.clone() );
						usedsidnosV.addElement(sidnoS);
					}
				}
				else {
					String coursenameS = setEmpty(sRS.getString("sccor"));
					String crsgdS = setEmpty(sRS.getString("scgrade"));
					String tgrpS =  setEmpty(sRS.getString("cogroup"));
					
					tmpV = new Vector(1,1);
					tmpV.addElement(lnameS); tmpV.addElement(fnameS);
					tmpV.addElement(gradeS);
					tmpV.addElement(ethnicS);
					tmpV.addElement(blknoS);
					tmpV.addElement(sidnoS); tmpV.addElement(homeroomS);
					tmpV.addElement(distS); tmpV.addElement(schS);
					tmpV.addElement(sisschoolS);
					tmpV.addElement("");
					tmpV.addElement(sectionS);
					tmpV.addElement("");
					tmpV.addElement(stateidS);
					tmpV.addElement(coursenameS);
					tmpV.addElement(crsgdS);
					tmpV.addElement(tgrpS);
					rowsV.addElement( tmpV.clone() );
				}
				tmpV = null;
			} while (sRS.next());
			usedsidnosV = null;
		}
		sRS = null;

		if (rowsV.size() < 1) {
			Vector trowsV = new Vector(1,1);
			for (int hI=0; hI < headV.size(); hI++)
				trowsV.addElement("");
			rowsV.add(trowsV.clone());
		}
		distschssectsV = null;
		return new PamsData(headV,rowsV);
	} // getRosterForSectionSem
	
	public String setEmpty(String invalS) {
		String valS = "";
		valS = (invalS == null) ? "" : invalS.trim();
		return valS;
	}
	
	public PamsData getSchoolName(String schoolYearS,String schoolDistrictS,String schoolNumberS,
			Connection conn) throws Exception {
		PCLGetSchoolName gsn = new PCLGetSchoolName(conn);
		String schnameS = gsn.GetSchoolName(schoolYearS, schoolNumberS, schoolDistrictS);
		gsn = null;
		schnameS = (schnameS == null) ? "" : schnameS.trim();
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("schname");
		dataV.addElement(schnameS);
		return new PamsData(headV,dataV);
	} // getSchoolName	

}
