package TalveLio.atnd;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atndUtil {
	/**
	 * Records one attendance scan for a student and returns one PamsData row describing the
	 * outcome. Reads parameter keys such as date (yyyy-MM-dd), sidno, school, year, type and
	 * defaultInfo.
	 */
	public static PamsData saveScanRecord(Connection con, HashMap parameters, secAdd sa){
		PamsData returnData = new PamsData();
		SimpleDateFormat hhF = new SimpleDateFormat("HH");
        SimpleDateFormat mmF = new SimpleDateFormat("mm");
        SimpleDateFormat mmddyyyy = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        String todayTime = timestamp.format(today);
        
        returnData.get_HEADER().addElement("type");
        returnData.get_HEADER().addElement("message");
        returnData.get_HEADER().addElement("atndrecord");
        returnData.get_HEADER().addElement("alerts");
        returnData.get_HEADER().addElement("tardyHistory");
        
        PCLDataLink dlink = new PCLDataLink(con);
        manReader mr = new manReader(dlink);
        
        PamsData atndCodeD = mr.getPamsData("stuabsensecodes");
        
        String date = StringUtil.scrub((String)parameters.get("date"));
        Date currentDate = new Date();
        Date postDate = new Date();
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyy-MM-dd");
	    // If the date cannot be parsed, postDate stays as today. The attendance lookups below then
	    // use today's date, while the student query still uses the raw string.
	    try{
            postDate = yyyymmdd.parse(date);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    String postDateS = mmddyyyy.format(postDate);
        String scansidno = StringUtil.scrub((String)parameters.get("sidno"));
        String district = StringUtil.scrub((String)parameters.get("district"));
        String school = StringUtil.scrub((String)parameters.get("school"));
        String year = StringUtil.scrub((String)parameters.get("year"));
        String who = StringUtil.scrub((String)parameters.get("who"));
        String scanType = StringUtil.scrub((String)parameters.get("type"));
        String defaultInfo = StringUtil.scrub((String)parameters.get("defaultInfo"));
        String setupStart = StringUtil.scrub((String)parameters.get("setupStart"));
        String setupEnd = StringUtil.scrub((String)parameters.get("setupEnd"));
        String country = StringUtil.scrub((String) parameters.get("country"));
        String userlang = StringUtil.scrub((String) parameters.get("userlang"));
        String[] overrideA = StringUtil.scrub((String) parameters.get("overrideCode")).split(",");
        boolean sidnoscan = true;
        // A missing or non-Boolean sidnoscan throws here and leaves the default. Lookups therefore
        // go by stsidno unless the caller passes false, in which case stinterfaceid is matched.
        try{
        	sidnoscan = (Boolean) parameters.get("sidnoscan");
        }catch(Exception e){
        	
        }
        // Scanned ids shorter than seven characters are left-padded with zeros, e.g. "4521"
        // becomes "0004521". Longer ids are used as they are.
        if(scansidno.length() < 7){
        	int zeros = 7 - scansidno.length();
        	for(int i = 0; i < zeros; i++){
        		scansidno = "0" + scansidno;
        	}
        }
        

        String alerts = "";
        String stuSql = "select stlname, stfname, stmidname, stsuffix, stsidno, " +
        				"stedate, stldate, case when stldate is null then current_date else stldate end as newdate, " +
        				"stschool, stgrade, sthomeroom, sthomeroomsid, staliasfname, staliaslname, " +
        				"stalarm0, stalarm1, stalarm2, stalarm3, stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stalarm9 from stu0001 where ";
        if(sidnoscan){
        	stuSql += "stsidno = ? ";
        }else{
        	stuSql += "stinterfaceid = ? ";
        }
        stuSql += "and styear = ? " +
        		"and stdistrict = ? " +
        		"and (stedate is null or stedate <= ?) " +
        		"and (stldate is null or stldate > ?) " +
        		"and stschool = ? " +
        		"order by stedate desc, newdate desc";
        try{
        	System.out.println(stuSql);
        	// The requested date is bound to both the enrollment check and the leave check, so
        	// only enrollments active on that day match. The ordering puts the latest enrollment
        	// first, counting an open-ended leave date as today, and only the first row is used.
        	ResultSet rs = runQuery(con, stuSql, scansidno, year, district, date, date, school);
        	
        	if(!rs.first()){
        		// Error messages start with a one-digit code followed by details, here the padded
        		// id.
        		String type = "error";
        		String message = "1" + scansidno;
        		Vector rowV = new Vector(1, 1);
        		rowV.addElement(type);
        		rowV.addElement(message);
        		returnData.addRow(rowV);
        		return returnData;
        	}else{
        		Vector absV = mr.getVector("alarms");
        		String grade = StringUtil.scrub(rs.getString("stgrade"));
        		String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
        		String teachSid = StringUtil.scrub(rs.getString("sthomeroomsid"));
        		// In Thailand, the homeroom shown becomes the homeroom teacher's name instead of
        		// the sthomeroom value. Aliases are used only for Thai-language users, and only
        		// when both alias names are set. If the lookup finds nothing or fails, the
        		// sthomeroom value stays.
        		if (country.equalsIgnoreCase("TH") && !teachSid.equals("")) {
        			String thaiSql = "SELECT pelastname, pefirstname, pealiaslname, pealiasfname " +
        				"FROM personalinfo where pesid = ? " +
        				"AND pedistrict = ?";
        			ResultSet thaiRS = null;
        			try {
        				thaiRS = runQuery(con, thaiSql, teachSid, district);
        				if (thaiRS.first()) {
        					String pLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pelastname"));
        					String pFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pefirstname"));
        					String aLName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiaslname"));
        					String aFName = TalveLio.misc.StringUtil.scrub(thaiRS.getString("pealiasfname"));
        					if (userlang.equalsIgnoreCase("TH")) {
        						if (!aLName.equals("") && !aFName.equals("")) {
        							homeroom = aFName + " " + aLName;
        						} else {
        							homeroom = pFName + " " + pLName;
        						}
        					} else {
        						homeroom = pFName + " " + pLName;
        					}
        				}
        			} catch (Exception e) {
        				miscLogFile.logStackTrace("", "SetupValue.getHomeroomTeachers", "Error in thaiRS ", e.getStackTrace());
        			}
        		}
        		String sidno = StringUtil.scrub(rs.getString("stsidno"));
        		// Each non-blank alarm column adds the last "alarms" entry that starts with its
        		// code, or empty text if none does. Entries are joined with ", " and the trailing
        		// separator is cut off, e.g. two matches give "entryA, entryB".
        		for(int a = 0; a < 10; a++){
        			String alarm = StringUtil.scrub(rs.getString("stalarm" + a));
        			String descr = "";
        			for(int i = 0; i < absV.size(); i++){
        				String rowData = (String)absV.elementAt(i);
        				if(rowData.startsWith(alarm)){
        					descr = rowData;
        				}
        			}
        			if(!alarm.equals("")){
        				alerts += descr + ", ";
        			}
        		}
        		if(alerts.length() > 0){
        			alerts = alerts.substring(0, (alerts.length() - 2));
        		}
        		SchoolCalendar sc = new SchoolCalendar(con, district, school, year, grade);

                String schoolStartHour = sc.getSchoolStartHour();
                String schoolStartMin = sc.getSchoolStartMinutes();
                String schoolEndHour = sc.getSchoolEndHour();
                String schoolEndMin = sc.getSchoolEndMinutes();
                
                // A setupStart or setupEnd of the form "HH:mm" replaces the calendar's start or
                // end time.
                if(!setupStart.equals("")){
                	schoolStartHour = setupStart.split(":")[0];
                	schoolStartMin = setupStart.split(":")[1];
                }
                if(!setupEnd.equals("")){
                	schoolEndHour = setupEnd.split(":")[0];
                	schoolEndMin = setupEnd.split(":")[1];
                }
                
                // When the school parameter is "700", the student's own school is used for the
                // inserted record.
                if(school.equals("700")){
                	school = rs.getString("stschool");
                }
                
                // The time comes from the clock at the moment of the scan, not from the posted
                // date. A scan posted to another day still uses the current hour and minute.
                String hour = hhF.format(currentDate);  
                String min = mmF.format(currentDate);
                String timeS = hour + min;
                String startTimeS = schoolStartHour + schoolStartMin;
                String endTimeS = schoolEndHour + schoolEndMin;
                
                //Reject scans taken before school starts or after it ends
                try{
                	// Times are compared as HHmm numbers, e.g. 07:45 becomes 745 and 15:30 becomes
                	// 1530. If any part fails to parse, the window check is skipped and the scan
                	// carries on.
                	int time = Integer.parseInt(timeS);
                	int starttime = Integer.parseInt(startTimeS);
                	int endtime = Integer.parseInt(endTimeS);
                	if(time < starttime){
                		String type = "error";
                        String message = "2" + hour + ":" + min;
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement(type);
                        rowV.addElement(message);
                        returnData.addRow(rowV);
                        return returnData;
                	}else if(time > endtime){
                		String type = "error";
                        String message = "3" + hour + ":" + min;
                        Vector rowV = new Vector(1, 1);
                        rowV.addElement(type);
                        rowV.addElement(message);
                        returnData.addRow(rowV);
                        return returnData;
                	}
                }catch(Exception e){
                	e.printStackTrace();
                }
                
                String code = "14";
                String excuse = "U";
                String reason = "Tardy/to/class";
                
                String cocd = "";
                String cohr = "";
                String comin = "";
                String coreason = "";
                String coex = "";
                String cicd = "";
                String cihr = "";
                String cimin = "";
                String cireason = "";
                String ciex = "";

                // Class Tardy uses only the first two space-separated words of defaultInfo. It
                // writes the same code, time, excuse and reason to both the check-out and check-in
                // sides.
                if(scanType.equals("Class Tardy")){
                	code = "14";
                	//default info is "<excuse> <reason>"
                	String[] defaultSplit = defaultInfo.split(" ");
                	excuse = defaultSplit[0];
                	reason = defaultSplit[1];
                	
                	cocd = code;
                    cohr = hour;
                    comin = min;
                    coreason = reason;
                    coex = excuse;
                    
                    cicd = code;
                    cihr = hour;
                    cimin = min;
                    cireason = reason;
                    ciex = excuse;
                    
                }else{

	                // The last code row whose value equals defaultInfo wins. Its descr gives the
	                // excuse as the first word and the reason as the rest, e.g. "U Tardy to class"
	                // gives excuse "U" and reason "Tardy to class". With no match, code 14, excuse
	                // "U" and reason "Tardy/to/class" remain.
	                atndCodeD.beforeFirst();
	                while(atndCodeD.next()){
	                	String value = atndCodeD.getString("value");
	                	if(value.equals(defaultInfo)){
	                		String descr = atndCodeD.getString("descr");
	                		code = value;
	                		try{
	                			String[] info = descr.split(" ");
	                			excuse = info[0];
	                			reason = "";
	                			for(int a = 1; a < info.length; a++){
	                				reason += info[a] + " ";
	                			}
	                			reason = reason.trim();
	                		}catch(Exception e){
	                			e.printStackTrace();
	                		}
	                	}
	                }
	                if(scanType.equals("Check Out")){
	                	String oldAtSql = "select atrecdate, atsidno, atcohr, atcomin, atcihr, atcimin from attendance " +
	                			"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is null";
	                	ResultSet oldAtRs = runQuery(con, oldAtSql, sidno, postDateS);
	                	// Only one open check out per student per day is allowed. A second one is
	                	// refused with code 4, and the time of the open one is reported.
	                	if(oldAtRs.first()){
	                		//There is already an open check out. Return error.
	                		String oldcohr = oldAtRs.getString("atcohr");
	                		String oldcomin = oldAtRs.getString("atcomin");
	                		
	                		String type = "error";
	                        String message = "4" + sidno + "," + oldcohr + ":" + oldcomin;
	                        Vector rowV = new Vector(1, 1);
	                        rowV.addElement(type);
	                        rowV.addElement(message);
	                        returnData.addRow(rowV);
	                        return returnData;
	                	}
	                	
	                	cocd = code;
	                	cohr = hour;
	                	comin = min;
	                	coreason = reason;
	                	coex = excuse;
	                }
	                if(scanType.equals("Check In")){
	                	cocd = StringUtil.scrub((String)parameters.get("default1stpd"));
	                	if(cocd.equals("")){
	                		cocd = code;
	                		coex = excuse;
	                		coreason = reason;
	                	}else{
	                		// getReasons answers "code,excuse,reason", so the three fields are
	                		// read back by position.
	                		String[] exline = getReasons(atndCodeD, cocd).split(",");
	                		cocd = exline[0];
	                		coex = exline[1];
	                		coreason = exline[2];
	                	}
	                	// The check-out side of a check-in record is set to the school start time,
	                	// so the record spans from the start of the day until the scan time.
	                	cohr = schoolStartHour;
	                	comin = schoolStartMin;
	                	
	                	cicd = code;
	                	cihr = hour;
	                	cimin = min;
	                	cireason = reason;
	                	ciex = excuse;
	                	
	                	//Look for an open record started by an earlier check out
	                	String oldAtSql = "select recnum, atrecdate, atsidno, atcohr, atcomin, atcihr, atcimin from attendance " +
                		"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is null";
	                	ResultSet oldAtRs = runQuery(con, oldAtSql, sidno, postDateS);
	                	// An open record left by an earlier check out today is closed by this
	                	// scan. The scan fills in the check-in side, marks the record 'scanin'
	                	// with the save date and time, and returns without reaching the insert
	                	// path.
	                	if(oldAtRs.first()){
	                		//There is a record that was started by a check out. Update it and return.
	                		try{
	                			String atrecnum = oldAtRs.getString("recnum");
	                			String saveDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	                			String saveTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
	                			String updateSql = "update attendance set atcihr = ?, " +
	                					"atcimin = ?, " +
	                					"atcicd = ?, " +
	                					"atcie = ?, " +
	                					"atcireason = ?, " +
	                					"atchar2 = 'scanin', atchar3 = ?, atchar4 = ? where recnum = ? returning *";
	                			ResultSet updateRs = runQuery(con, updateSql, cihr, cimin, cicd, ciex, cireason, saveDate, saveTime, atrecnum);
	                			if(updateRs.first()){
	                				atndRecord ar = new atndRecord();
	                				loadAtndData(ar, updateRs, sa);
	                				ar.setStgrade(grade);
	                        		ar.setSthomeroom(homeroom);
	                				String type = "success";
	                                String message = "";
	                                Vector rowV = new Vector(1, 1);
	                                rowV.addElement(type);
	                                rowV.addElement(message);
	                                rowV.addElement(ar);
	                                rowV.addElement("");
	                                returnData.addRow(rowV);
	                                return returnData;
	                			}else{
	                				//The update returned no row. Return an error
	                				String type = "error";
	                                String message = "5" + sidno;
	                                Vector rowV = new Vector(1, 1);
	                                rowV.addElement(type);
	                                rowV.addElement(message);
	                                returnData.addRow(rowV);
	                                return returnData;
	                			}
	                		}catch(Exception e){
	                			e.printStackTrace();
		                		String type = "error";
		                        String message = "6" + sidno + "," + e.getMessage();
		                        Vector rowV = new Vector();
		                        rowV.addElement(type);
		                        rowV.addElement(message);
		                        returnData.addRow(rowV);
		                        return returnData;
	                		}
	                	}else{
	                		//There wasn't a record to update. Make sure the student isn't already checked in
	                		String checkInSql = "select recnum, atrecdate, atsidno, atcohr, atcomin, atcihr, atcimin from attendance " +
	                			"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is not null";
	                		ResultSet checkInRs = runQuery(con, checkInSql, sidno, postDateS);
	                		// A closed record for today means the student was already checked in,
	                		// so a second check in is refused with code 7.
	                		if(checkInRs.first()){
	                			//Student was checked in already, error and return.
	                			String type = "error";
	                	        String time = (String)StringUtil.scrub(checkInRs.getString("atcihr")) + ":" + (String)StringUtil.scrub(checkInRs.getString("atcimin"));
	                	        String message = "7" + sidno + "," + time;
	                	        Vector rowV = new Vector(1, 1);
	                	        rowV.addElement(type);
	                	        rowV.addElement(message);
	                	        returnData.addRow(rowV);
		                        return returnData;
	                		}
	                		//Student was just absent. Proceed in normal code as a check in.
	                	}
	                }
                }
                String lname = StringUtil.scrub(rs.getString("stlname"));
                String fname = StringUtil.scrub(rs.getString("stfname"));
                String midname = StringUtil.scrub(rs.getString("stmidname"));
                String suffix = StringUtil.scrub(rs.getString("stsuffix"));
                String afname = StringUtil.scrub(rs.getString("staliasfname"));
                String alname = StringUtil.scrub(rs.getString("staliaslname"));
                String currDateS = mmddyyyy.format(currentDate);
                //Figure out if this is part of a timeblock or an actual record
                //Need to check this within the attendance table.
                String checkActiveSql = "select recnum, atrecdate, atcohr, atcomin, atcocd from attendance " +
        			"where atsidno = ? and atrecdate = ? and atcohr is not null and atcihr is null"; 
                ResultSet checkActiveRs = runQuery(con, checkActiveSql, sidno, postDateS);
                String recnum = "";
                // An open record (checked out, not yet back in) normally blocks the scan with code
                // 8. It is reused by recnum only when getPresent returns true and its check-out
                // code equals the first overrideCode entry. The update below then overwrites that
                // record instead of inserting a new one.
                if(checkActiveRs.first()){
                	boolean isPresent = getPresent(district, sidno, date, dlink);
                	boolean error = false;
                	if(isPresent){
                		String atcocd = checkActiveRs.getString("atcocd");
                		recnum = checkActiveRs.getString("recnum");
                		if(atcocd.equals(overrideA[0])){
                			//The present period is an override, which if rescanned it should be ok
                			error = false;
                		}else{
                			error = true;
                		}
                		
                	}else{
	                	error = true;
                	}
	                if(error){
		                	String type = "error";
		                    String time = (String)StringUtil.scrub(checkActiveRs.getString("atcohr")) + ":" + (String)StringUtil.scrub(checkActiveRs.getString("atcomin"));
		                    String message = "8" + sidno + "," + time;
		                    Vector rowV = new Vector(1, 1);
		                    rowV.addElement(type);
		                    rowV.addElement(message);
		                    returnData.addRow(rowV);
		                    return returnData;
	                	}
                }
                
                // A record with this exact check-out hour and minute for the student and day means
                // the scan is a repeat. Nothing is written, and a success row with an empty record
                // is still returned.
                String checkAttSql = "select atrecdate, atcohr, atcomin from attendance where atsidno = ? " +
                			"and atrecdate = ? and atcohr = ? and atcomin = ?";
                ResultSet checkRS = runQuery(con, checkAttSql, sidno, postDateS, hour, min);
                
                atndRecord ar = new atndRecord();
                
                if(!checkRS.first()){
                	// No record exists for this time. Update the active record or insert a new one.

                	String dataSql = "";
                	String[] dataParams;
                	if(!recnum.equals("")){
                		dataSql = "update attendance set atcohr=?, " +
                			"atcomin = ?, " +
                			"atcocd = ?, " +
                			"atcoe = ?, " +
                			"atcoreason = ?, " +
                			"atcihr = ?, " +
                			"atcimin = ?, " +
                			"atcicd = ?, " +
                			"atcie = ?, " +
                			"atcireason = ?, " +
                			"atchangewho = ? " +
                			" where recnum = ? returning *";
                		// Twelve values: eleven for the SET list in order, then recnum for the
                		// WHERE clause.
                		dataParams = new String[]{sqlValue(cohr), sqlValue(comin), sqlValue(cocd), sqlValue(coex),
                			sqlValue(coreason), sqlValue(cihr), sqlValue(cimin), sqlValue(cicd), sqlValue(ciex),
                			sqlValue(cireason), sqlValue("scan"), recnum};
                	}else{
	                	String insertSql = "insert into attendance " +
	                			"(atrecdate, " +
	                			"atsidno, " +
	                			"atcohr, " +
	                			"atcomin, " +
	                			"atcocd, " +
	                			"atcoe, " +
	                			"atcoreason, " +
	                			"atcihr, " +
	                			"atcimin, " +
	                			"atcicd, " +
	                			"atcie, " +
	                			"atcireason, " +
	                			"atschool, " +
	                			"atdistrict, " +
	                			"atlname, " +
	                			"atfname, " +
	                			"atmidname, " +
	                			"atsuffix, " +
	                			"atcreatedate, " +
	                			"atwho, " +
	                			"atchar1, " +
	                			"atcreatetime) VALUES (";
	        	        // There are 22 columns and 22 placeholders, and dataParams lists its 22
	        	        // values in the same order. Adding a column means changing all three
	        	        // together.
	        	        insertSql += "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
	                    insertSql += ") returning *";
	                    dataParams = new String[]{sqlValue(postDateS), sqlValue(sidno), sqlValue(cohr), sqlValue(comin),
	                    	sqlValue(cocd), sqlValue(coex), sqlValue(coreason), sqlValue(cihr), sqlValue(cimin),
	                    	sqlValue(cicd), sqlValue(ciex), sqlValue(cireason), sqlValue(school), sqlValue(district),
	                    	sqlValue(lname), sqlValue(fname), sqlValue(midname), sqlValue(suffix), sqlValue(currDateS),
	                    	sqlValue(who), sqlValue("scan"), sqlValue(todayTime)};
	                    
	                    dataSql = insertSql;
                	}

                    ResultSet insertRs = runQuery(con, dataSql, dataParams);
                    if(insertRs.first()){
                    	loadAtndData(ar, insertRs, sa);
                    	// For Thai-language users in Thailand, alias names replace the names on
                    	// the returned record when either alias is present. The inserted row keeps
                    	// stlname and stfname.
                    	if (country.equalsIgnoreCase("TH") && userlang.equalsIgnoreCase("TH")) {
                    		if (!alname.equals("") || !afname.equals("")) {
                    			ar.setAtfname(afname);
                    			ar.setAtlname(alname);
                    		}
                    	}
                    	ar.setStgrade(grade);
                		ar.setSthomeroom(homeroom);
                    }
                }
                
                // Success rows carry type, message, the record and the alert text, matching the
                // first four header columns. Error rows carry only type and message. Alert text is
                // filled in only for Check Out.
                String type = "success";
                String message = "";
                Vector rowV = new Vector(1, 1);
                rowV.addElement(type);
                rowV.addElement(message);
                rowV.addElement(ar);
                //Send alerts if we are checking out with a skipped type reason
                if(scanType.equals("Check Out")){
                	if(coreason.equals("Skipped")){
                		parameters.put("commType", 0);
                		parameters.put("atndRecord", ar);
                		atMessages.sendAtndEmails(con, parameters, sa);
                	}
                	rowV.addElement(alerts);
                }else{
                	rowV.addElement("");
                }
                //Send alerts if we are checking in with a skipped type reason
                if(scanType.equals("Check In")){
                	if(cireason.equals("Skipped")){
                		parameters.put("commType", 1);
                		parameters.put("atndRecord", ar);
                		atMessages.sendAtndEmails(con, parameters, sa);
                	}
                }
                
                //Send alerts for a Class Tardy
                if(scanType.equals("Class Tardy")){
                	// Class Tardy always sends, and the tardy history found through the "dist" key
                	// is added to the parameters first.
                	parameters.put("dist", district);
                	PamsData table = getTardyHistory(con, parameters, sa);
                	parameters.put("tardyTablePD", table);
                	parameters.put("commType", 3);
                	parameters.put("atndRecord", ar);
                	atMessages.sendAtndEmails(con, parameters, sa);
                }
                
                returnData.addRow(rowV);
                return returnData;
        	}
        }catch(Exception e){
        	// Unexpected failures report the exception message with no code prefix.
        	String type = "error";
            String message = e.getMessage();
            Vector rowV = new Vector(1, 1);
            rowV.addElement(type);
            rowV.addElement(message);
            returnData.addRow(rowV);
            e.printStackTrace();
        }
        return returnData;
	}
	
	/**
	 * Looks up testcode in the code list and answers "code,excuse,reason", with the excuse taken
	 * from the first word of descr and the reason from the rest. If nothing matches, each field is
	 * a single space. When several rows match, the last one wins.
	 */
	private static String getReasons(PamsData atndCodeD, String testcode){
		String codeexreason = "";
 		String code = " ";
		String excuse = " ";
		String reason = " ";
		try{
            atndCodeD.beforeFirst();
            while(atndCodeD.next()){
            	String value = atndCodeD.getString("value");
            	if(value.equals(testcode)){
            		String descr = atndCodeD.getString("descr");
            		code = value;
            		try{
            			String[] info = descr.split(" ");
            			excuse = info[0];
            			reason = "";
            			for(int a = 1; a < info.length; a++){
            				reason += info[a] + " ";
            			}
            			reason = reason.trim();
            		}catch(Exception e){
            			e.printStackTrace();
            		}
            	}
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        codeexreason = code + "," + excuse + "," + reason;
		return codeexreason;
	}
	
	/**
	 * Statements are scrollable so callers can call first() to test for a row and then read from
	 * it. Parameters are bound as strings in order, starting at index 1, so each list passed must
	 * match the placeholders one for one.
	 */
	private static ResultSet runQuery(Connection con, String sql, String... params) throws SQLException{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < params.length; i++){
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Null, blank or whitespace-only values become SQL NULL rather than empty text. Other values
	 * are stored trimmed, e.g. " 07 " is bound as "07".
	 */
	private static String sqlValue(String data){
		if(data == null){
			return null;
		}
		data = data.trim();
		return data.equals("") ? null : data;
	}
	
	private static String fixSql(String data){
		if(data == null){
			data = "";
		}
		data = data.trim();
		if(data.equals("")){
			data = "null";
		}else{
			data = "'" + data + "'";
		}
		return data;
	}
}
