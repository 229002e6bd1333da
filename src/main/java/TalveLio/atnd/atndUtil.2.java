package TalveLio.atnd;

import TalveLio.grades.grMarkingPeriod;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class atndUtil {

	/**
	 * Returns one row per student with headers atndRecord, atndVec and hasRollCall. Returns null
	 * when the section is locked, when no student matches, or on any error in the main query,
	 * which is logged.
	 */
	public static PamsData getAtndRecordsByCourse(Connection con, HashMap parameters, String altQuery, String hbQuery, secAdd sa){
		/*
		 *THIS METHOD RETURNS ALL THE ATTENDANCE RECORDS FOR SPECIFIED COURSE.
		 * 
		 * PARAMETERS READ:
		 * 
		 * parameters.put("year" 		 , 	String year);
		 * parameters.put("district" 	 , 	String district);
		 * parameters.put("school" 		 , 	String school);
		 * parameters.put("inactiveDate" , 	String inactiveDate);
		 * parameters.put("cp" 			 , 	String cp);
		 * parameters.put("gp" 			 , 	String gp);
		 * parameters.put("teacherid" 	 , 	String teaID);
		 * parameters.put("section" 	 , 	String section);
		 * parameters.put("scanning"     ,     String scanningFlag);
		 * parameters.put("permissions"  ,     String permissions);
		 * parameters.put("nonTESec"     ,     Boolean nonTESec);
		 * parameters.put("userlang"     ,     String userLang);
		 * parameters.put("country"      ,     String country);
		 */
		String year		= StringUtil.scrub((String)parameters.get("year"));
		String district	= StringUtil.scrub((String)parameters.get("district"));
		String school	= StringUtil.scrub((String)parameters.get("school"));
		String inactiveDate = StringUtil.scrub((String)parameters.get("inactiveDate"));
		String cp = StringUtil.scrub((String)parameters.get("cp"));
		String gp = StringUtil.scrub((String)parameters.get("gp"));
		String teaID = StringUtil.scrub((String)parameters.get("teacherid"));
		String section = StringUtil.scrub((String)parameters.get("section"));
		String scanningFlag = StringUtil.scrub((String)parameters.get("scanning"));
		String permissions = StringUtil.scrub((String)parameters.get("permissions"));
		sa.getStaffID();
		boolean isTE = sa.getUserProfile().equals("TE") ? true:false;
		boolean nonTESec = false;
		try
		{
			// A missing key unboxes null and throws, and a non-Boolean value fails the cast. Both
			// land in the catch and mean false.
			nonTESec = (Boolean) parameters.get("nonTESec");
		}catch(Exception e)
		{
			nonTESec = false;
		}
		if(nonTESec){
			// nonTESec makes a non-TE user follow the TE path, including the lock check and the
			// per-staff CASE columns.
			isTE = true;
		}
		
		String userLang = StringUtil.scrub((String)parameters.get("userlang"));
		String country = StringUtil.scrub((String)parameters.get("country"));
		
		ResultSet rs = null;
		
		PamsData atndRecords = null;
		
		PCLDataLink dlink = new PCLDataLink(con);
		isInCodeStore inSpecVIR = null;
		isInCodeStore inSpecALT = null;
		isInCodeStore inSpecHB = null;
		isInCodeStore inSpecPAR = null;
		
	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	    Date asOfDate = new Date();
	    
	    if(isTE){
	    	String denySql = "SELECT relockdeny FROM resource WHERE reyear = ? "
	    				   + "AND redistrict = ? AND reschool = ? "
	    				   + "AND restaffnum = ? AND resection = ?";
	    	try{
	    		List<Object> denyParams = new ArrayList<Object>();
	    		denyParams.add(year);
	    		denyParams.add(district);
	    		denyParams.add(school);
	    		denyParams.add(teaID);
	    		denyParams.add(section);
		    	// If a resource row has relockdeny set, the method returns null, the same result a
		    	// caller gets when no students match. With no row, first() is false and getBoolean
		    	// throws, which is swallowed, so a missing row means not locked.
		    	rs = executeBound(con, denySql, denyParams);
		    	if(rs != null){
		    		rs.first();
		    		boolean lock = rs.getBoolean("relockdeny");
		    		if(lock){
		    			return null;
		    		}
		    	}
	    	}
	    	catch(Exception e){
	    	}
	    }
	    try
	    {
	    	// inactiveDate is tried as MM/dd/yyyy, then as yyyy-MM-dd. If both fail, asOfDate
	    	// stays at the current time, while the query still binds the raw inactiveDate string.
	    	asOfDate = sdf.parse(inactiveDate);
	    }catch(Exception e){
	    	try {
	    		asOfDate = sdf2.parse(inactiveDate);
	    	} catch (Exception e2) {
	    		e2.printStackTrace();
			}
	    }

    	// Gives the semester for each grade as of asOfDate.
    	grMarkingPeriod grmp = new grMarkingPeriod(con, year, district, school);
    	Calendar date = new GregorianCalendar();
    	GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(asOfDate);
		date.setTime(asOfDate);
		
		String sections = "";
		List<Object> sectionParams = new ArrayList<Object>();
		try
		{
			String reSql =   "SELECT resection, regrade FROM resource WHERE reyear = ? "
						   + "AND redistrict = ? AND reschool = ? "
						   + "AND reperiod = ? AND (restaffnum = ? OR (reteamid1 = ?) "
						   + "OR (reteamid2 = ?) OR (reteamid3 = ?) "
						   + "OR (reteamid4 = ?) OR (reteamid5 = ?)) "
						   + "ORDER BY regrade";
			List<Object> reParams = new ArrayList<Object>();
			reParams.add(year);
			reParams.add(district);
			reParams.add(school);
			reParams.add(cp);
			// Six copies cover restaffnum and reteamid1 through reteamid5.
			for(int t=0;t<6;t++)
				reParams.add(teaID);
			
		    ResultSet reRS = executeBound(con, reSql, reParams);
			if(reRS != null){
				reRS.beforeFirst();
							
				while (reRS.next()) {
						
					String resection = StringUtil.scrub(reRS.getString("resection"));
					String regrade = StringUtil.scrub(reRS.getString("regrade"));
					int sem = grmp.getSemester(gc, regrade);
					// For TH with these grades, semesters 1 and 2 fold to 1 and semesters 3 and 4
					// fold to 2. Any other value passes through unchanged.
					if(sa.getCountry().equalsIgnoreCase("TH") && (regrade.equals("151") || regrade.equals("152") ||regrade.equals("153") || regrade.equals("161") || regrade.equals("162") || regrade.equals("163"))){
						if (sem == 1 || sem == 2) {
							sem = 1;
						} else if (sem == 3 || sem == 4) {
							sem = 2;
						}
					}
					String semS = String.valueOf(sem);

					// Each section adds two placeholders, so sectionParams gets its semester and
					// section in the same order.
					sections += "(scsec = resection AND scgrdprd = ? AND resection = ?) OR ";
					sectionParams.add(semS);
					sectionParams.add(resection);
				}
					
				// Trims the trailing " OR " (four characters, leading space included). For example
				// "(a) OR (b) OR " becomes "(a) OR (b)".
				if(sections.endsWith("OR ")){
					int index = sections.length();
					sections = sections.substring(0,index-4);
				}
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}

				
		// Calendar numbers days Sunday=1 through Saturday=7. Sunday adds no day filter. Each other
		// day also accepts rows whose Monday to Friday flags are all null, all empty or all 'N',
		// so such rows match every day.
		int day = date.get(GregorianCalendar.DAY_OF_WEEK);

		String DOW = "";
		if (day == 2) {
			DOW = "AND (remon = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N'))";
		} 
		else if (day == 3) {
			DOW = "AND (retue = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N'))";
		} 
		else if (day == 4) {
			DOW = "AND (rewed = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		} 
		else if (day == 5) {
			DOW = "AND (rethu = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		} 
		else if (day == 6) {
			DOW = "AND (refri = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		} 
		else if (day == 7) {
			DOW = "AND (resat = 'Y' or (remon is null and retue is null and rewed is null and rethu is null and refri is null) or (remon = '' and retue = '' and rewed = '' and rethu = '' and refri = '')or (remon = 'N' and retue = 'N' and rewed = 'N' and rethu = 'N' and refri = 'N')) ";
		}
		else { //sunday
			DOW = " ";
		}  

		
		//this method looks for entries in resource for a selected section
		//if there is an entry, then we use the reperiod, regrade and resection
		//in the schedprd search criteria
		//if there is no entry in resource, then we use DOW, period and grade
		
   		String query = "SELECT DISTINCT stu0001.recnum AS strecnum, " 
   					 + "stlname, stfname, stmidname, stsuffix," 
   					 + "CASE WHEN(strosterid is null or strosterid = '') THEN '9999' ELSE " 
   					 + "strosterid END::int4 AS rosterid, stu0001.ststutitle, "
   					 + "stu0001.staliasfname, stu0001.staliaslname, stu0001.staliasmidname, stu0001.staliassuffix, "
   					 + "stgrade, stsidno, sthomeroom, sthomeroomsid, stschool, stdistrict, stgender, " 
   					 + "CASE WHEN (stsidno IN ("+altQuery+")) THEN 'true' ELSE 'false' END AS stalt, "
   					 + "CASE WHEN (stsidno IN ("+hbQuery+")) THEN 'true' ELSE 'false' END AS sthomebound, ";
   		// Values are added in the order their placeholders appear in the growing query string. Any
   		// clause moved or inserted must move its values to the matching place.
   		List<Object> queryParams = new ArrayList<Object>();
   					 
   		if(isTE){
   					query += "CASE WHEN restaffnum = ? THEN 'OK' "
   					 + "WHEN reteamid1 = ? THEN reteamid1 " 
				   	 + "WHEN reteamid2 = ? THEN reteamid2 "
					 + "WHEN reteamid3 = ? THEN reteamid3 "
					 + "WHEN reteamid4 = ? THEN reteamid4 " 
					 + "WHEN reteamid5 = ? THEN reteamid5 ELSE 'user' END AS staff, "
							
   					 + "CASE WHEN restaffnum = ? THEN 'OK' " 
   					 + "WHEN reteamid1 = ? THEN reteamaccess1 " 
				   	 + "WHEN reteamid2 = ? THEN reteamaccess2 "
					 + "WHEN reteamid3 = ? THEN reteamaccess3 "
					 + "WHEN reteamid4 = ? THEN reteamaccess4 " 
					 + "WHEN reteamid5 = ? THEN reteamaccess5 ELSE CAST(? AS varchar) END AS perm ";
   					// Twelve teacher ids fill the two CASE expressions (six WHENs each), then
   					// permissions fills the final ELSE CAST.
   					for(int t=0;t<12;t++)
   						queryParams.add(teaID);
   					queryParams.add(permissions);
   		}
   		else{
   			query += "CAST(? AS varchar) AS perm ";
   			queryParams.add(permissions);
   		}
   		
		query += "FROM stu0001, resource, schedprd WHERE scdistrict = ? AND scdistrict = stdistrict AND scdistrict = redistrict ";
		queryParams.add(district);

		// For school 700 the school and staff/team filters are left out. Rows are then matched on
		// district, year, period and sections only.
		if(!school.equals("700")){
			query += "AND ((reschool = ?) OR (revocschool = ?)) AND (restaffnum = ? " +
			"OR (reteamid1 = ?) "+
			"OR (reteamid2 = ?) OR (reteamid3 = ?) "+
			"OR (reteamid4 = ?) OR (reteamid5 = ?)) "; 
			queryParams.add(school);
			queryParams.add(school);
			for(int t=0;t<6;t++)
				queryParams.add(teaID);
		}

		query += "AND scschool = stschool AND scschool = reschool AND scyear = ? AND scyear = styear AND scyear = reyear "+
		"AND scsidno = stsidno AND (stu0001.stedate <= ? OR stu0001.stedate IS NULL) "+
		"AND (stu0001.stldate > ? OR stu0001.stlcode IS NULL OR stu0001.stlcode = '') ";
		queryParams.add(year);
		queryParams.add(inactiveDate);
		queryParams.add(inactiveDate);
		
		// When the resource lookup found no sections or failed, the query falls back to the gp and
		// cp values passed in.
		if(!sections.equals("")){
			query += "AND (" + sections + ") AND scclsprd = ? " + DOW;
			queryParams.addAll(sectionParams);
			queryParams.add(cp);
		}
		else{
			query += "AND scgrdprd = ? AND scclsprd = ? " + DOW;
			queryParams.add(gp);
			queryParams.add(cp);
		}

   		// Blank roster ids were turned into 9999, so they sort after ids below 9999.
   		if(country.equalsIgnoreCase("TH"))
   			query += "ORDER BY rosterid asc, stgender DESC, stsidno";
   		else
   			query += "ORDER BY stlname, stfname, stmidname";
   		
   		String specVIR = "'VIR','ALT','HB','PAR','HS'";
		try
        {
			rs = executeBound(con, query, queryParams);

			// Builds a comma list of every student id, then rewinds the result set so the row loop
			// can start again at the first row.
			String sidnos = "";
			String hmrmName = "";
			rs.beforeFirst();
            while (rs.next()) {
            	String sidno = StringUtil.scrub(rs.getString("stsidno"));
            	sidnos += sidno+",";
            }
            
            if(sidnos.length()>0){
            	sidnos = sidnos.substring(0, sidnos.length()-1);
            }
            
            rs.beforeFirst();
            
			// Looks up special codes for all listed students in one call, as of asOfDate.
			isInCodeStore inSpec = new isInCodeStore(asOfDate, con, district, "SPEC", specVIR, sidnos);
            
            //attendance point scanning
            HashMap scanIDs = new HashMap();
            if(scanningFlag.equals("true")){
				atPointScanning scanning = new atPointScanning();
				HashMap scanMap = new HashMap();
				scanMap.put("district"	, district);
				scanMap.put("school"	, school);
				scanMap.put("sidnos"	, sidnos);
				scanMap.put("currDate", asOfDate);
				scanIDs = scanning.getScannedIDs(con, scanMap, sa);
			}
            else{
            	// Without scanning, every listed student is marked scanned.
            	String[] sidnoA = sidnos.split(",");
            	for(int a=0;a<sidnoA.length;a++)
            		scanIDs.put(sidnoA[a], sidnoA[a]);
            }
            
			if (rs != null && rs.first()) {
               //we have records!
				Vector data = new Vector();
				Vector headers = new Vector();
				headers.add("atndRecord");
				headers.add("atndVec");
				headers.add("hasRollCall");
				
				// Computed once and attached unchanged to every row.
				boolean hasRollCall = atndUtil.hasRollCallRecord(con, parameters, sa);
				
				do {
					String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));
					Vector rowV = new Vector();
					Vector atVec = new Vector();
					//get student info
					atndRecord stuAtndRecord = loadStudentData(rs, userLang, country, sa);
					
					loadAtndRecordsForStudent(con, stuAtndRecord, stuAtndRecord.getAtsidno(), StringUtil.scrub(inactiveDate), sa);
					
						if(country.equalsIgnoreCase("TH")){
							String lname = StringUtil.scrub(rs.getString("stlname"));
							String fname = StringUtil.scrub(rs.getString("stfname"));
							String alname = StringUtil.scrub(rs.getString("staliaslname"));
							String afname = StringUtil.scrub(rs.getString("staliasfname"));
							//Rosterid and alias come first in the grid
							atVec.add(stuAtndRecord.getAtrosterid());
							atVec.add(stuAtndRecord.getAtnickname());
							
							String name = fname+" "+lname;
							if(!stuAtndRecord.getAtsuffix().equals(""))
								name += ", "+stuAtndRecord.getAtsuffix();

							hmrmName = "";
							if(!teachSid.equals("")){
								String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname FROM personalinfo where pesid = ? "
										+ "AND pedistrict = ?";
								ResultSet thaiRS = null;
								try
								{
									List<Object> thaiParams = new ArrayList<Object>();
									thaiParams.add(teachSid);
									thaiParams.add(district);
									thaiRS = executeBound(con, thaiSql, thaiParams);
									if(thaiRS.first()){
										String pLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pelastname"));
										String pFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pefirstname"));
										String aLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiaslname"));
										String aFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiasfname"));

										// The homeroom teacher's alias is used only for TH users
										// and only when both alias parts are present. Otherwise
										// the legal name is used.
										if(userLang.equalsIgnoreCase("TH")){
											if(!aLName.equals("") && !aFName.equals("")){
												hmrmName = aFName+" "+ aLName;
											}
											else{
												hmrmName = pFName+" "+pLName;
											}
										}
										else{
											hmrmName = pFName+" "+pLName;
										}
									}
								}catch(Exception e){
									miscLogFile.logStackTrace("",getTitle(),"Error in thaiRS ",e.getStackTrace());
								}
							}
							
							// For TH users, when both alias parts exist, the student name becomes
							// alias last name then alias first name, with no suffix.
							if(userLang.equalsIgnoreCase("TH") && !alname.equals("") && !afname.equals("")){
								name = alname+" "+afname;
							}
							
							atVec.add(name);
						}
						else{
							atVec.add(stuAtndRecord.getFullName());
						}

						// The trailing numbers count positions from the name at 0. In the TH
						// layout, roster id and nickname come first, so every position shifts by
						// two.
						atVec.add(stuAtndRecord.getOutHrMin());//1
						atVec.add(stuAtndRecord.getAtcocd());//2
						atVec.add(stuAtndRecord.getAtcoe());//3
						atVec.add(stuAtndRecord.getAtcoreason());//4
						atVec.add(stuAtndRecord.getInHrMin());//5
						atVec.add(stuAtndRecord.getAtcicd());//6
						atVec.add(stuAtndRecord.getAtcie());//7
						atVec.add(stuAtndRecord.getAtcireason());//8
						atVec.add(stuAtndRecord.getAtdrexcd());//9
						
						atVec.add(stuAtndRecord.getStgrade());//10
						atVec.add(stuAtndRecord.getAtsidno());//11
						if (country.equalsIgnoreCase("TH"))
							atVec.add(hmrmName);
						else
							atVec.add(stuAtndRecord.getSthomeroom());//12
						
						atVec.add(StringUtil.scrub(rs.getString("strecnum")));//13
						
						String virStu = "N";
						String parStu = "N";

						String code = inSpec.getCodes(stuAtndRecord.getAtsidno());
						if(!code.equals(""))
							System.out.println("code = "+code);
						// Codes are matched as substrings. Either HB or HS marks a student
						// homebound.
						if (inSpec != null && code.contains("ALT"))
						{
							stuAtndRecord.setAtAltSite(true);
						}
						if (inSpec != null && ( code.contains("HB") || code.contains("HS") ) )
						{
							stuAtndRecord.setHomebound(true);
						}
						// ALT takes precedence over HB when both apply.
						if(stuAtndRecord.isAtAltSite())
							atVec.add("ALT");
						else if(stuAtndRecord.isHomebound())
							atVec.add("HB");
						else
							atVec.add("");
						
						if(inSpec!=null)
						{
							if (code.contains("VIR")) {
								virStu = "Y";
							}
						}
						else virStu = "N";
						stuAtndRecord.setVirtual(virStu);
						
						if(inSpec!=null)
						{
							if(code.contains("PAR"))
								parStu = "Y";
						}
						else parStu = "N";
						stuAtndRecord.setPartial(parStu);
						
						
						atVec.add(virStu);
						atVec.add(parStu);
						atVec.add(StringUtil.scrub(rs.getString("stschool")));

						String scanned = "N";
						if(scanIDs.containsKey(stuAtndRecord.getAtsidno())){
							scanned = "Y";
						}
						atVec.add(scanned);
						atVec.add(StringUtil.scrub(rs.getString("perm")));
						
						rowV.add(stuAtndRecord);
						rowV.add(atVec);
						rowV.add(hasRollCall);
					
					data.add(rowV);
					
				} while (rs.next());
				atndRecords = new PamsData(headers, data);
				atndRecords.beforeFirst();
			}
		}
		catch (Exception ex) {
			miscLogFile.logStackTrace(sa.getUserName(),getTitle(),"",ex.getStackTrace());
		}
		return atndRecords;
		
	}
	
	private static ResultSet executeBound(Connection con, String sql, List<Object> params) throws SQLException {
		// Every statement is scroll-insensitive because callers call first() and beforeFirst() and
		// walk the same result set more than once. Every value is bound as Types.OTHER, so the
		// server infers each type from its placeholder, and the list order must match placeholder
		// order exactly.
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i=0;i<params.size();i++){
			ps.setObject(i+1, params.get(i), Types.OTHER);
		}
		return ps.executeQuery();
	}
	
	/**
	 * The names are joined with commas and then split, so no name may contain a comma. The array
	 * holds 59 entries in the listed order.
	 */
	private static String[] getAtndRecordElements(){
		String atndJS = "recnum"+","+
						"atrecdate"+","+
						"atsidno"+","+
						"atcohr"+","+
						"atcomin"+","+
						"atcocd"+","+
						"atcoe"+","+
						"atcoreason"+","+
						
						"atcihr"+","+
						"atcimin"+","+
						"atcicd"+","+
						"atcie"+","+
						"atcireason"+","+
						"atschool"+","+
						"atdistrict"+","+
						"atsent"+","+
						
						"atsentdate"+","+
						"atchar0"+","+
						"atchar1"+","+
						"atchar2"+","+
						"atchar3"+","+
						"atchar4"+","+
						"atchar5"+","+
						"atchar6"+","+
						"atchar7"+","+
						
						"atchar8"+","+
						"atchar9"+","+
						"atfloat0"+","+
						"atfloat1"+","+
						"atfloat2"+","+
						"atfloat3"+","+
						"atfloat4"+","+
						"atfloat5"+","+
						
						"atfloat6"+","+
						"atfloat7"+","+
						"atfloat8"+","+
						"atfloat9"+","+
						"atdrexcd"+","+
						"atdrexcuse"+","+
						"atdrposted"+","+
						"atdrexreason"+","+
						
						"atlname"+","+
						"atfname"+","+
						"atmidname"+","+
						"atsuffix"+","+
						"atrexcd"+","+
						"atchangedate"+","+
						"atcreatedate"+","+
						"atwho"+","+
						
						"atcreatetime"+","+
						"atchangetime"+","+
						"atchangewho"+","+
						"atchangeversion"+","+
						"atversion"+","+
						"athealth"+","+
						"atsevere"+","+
						"atsection"+","+
						
						"atcoursename"+","+
						"atcoursecode";
		
		String[] stuElements = atndJS.split(",");
		
		return stuElements;
	}
	

	
}
