package TalveLio.atnd;
import TalveLio.health.heHealthDetailDataLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.atndRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Static helpers for the attendance screens: warning text, staff name lookup, AtndDash
 * preferences, admit slip rows and photo tables. Each method logs its failures through miscLogFile
 * and returns whatever it had built so far instead of throwing.
 */
public class atndUtil{
    /**
     * Builds the warning message of a student from the alarm codes of the
     * student record and the health alerts of the student.
     *
     * @param dlink - Database link
     * @param year - school year
     * @param district - district of the student
     * @param school - school of the student
     * @param sidno - student id
     * @param sa - secAdd With General User Information
     * @return - HashMap with "recnum" and "warning"
     */
	public static HashMap getWarningMsg(PCLDataLink dlink, String year, String district, String school, String sidno,
            secAdd sa) {
		// Both keys are set on a normal finish. If the query or a later step throws, the map can
		// come back with neither key or with only "recnum".
		HashMap warnHM = new HashMap();
		String warning 		= "";
		manReader manExt = new manReader(dlink);
		// The scrubbed district is used both in the query and in the health lookup below.
		district			= StringUtil.scrub(district);
		// quotes are doubled so the values stay inside the SQL literals
		String yearSQL		= (year == null ? null : year.replace("'", "''"));
		String sidnoSQL		= (sidno == null ? null : sidno.replace("'", "''"));
		String districtSQL	= (district == null ? null : district.replace("'", "''"));

		String warnQuery
			= "SELECT recnum, stalarm0, stalarm1, stalarm2, stalarm3, stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stalarm9, stcomments FROM stu0001 WHERE styear = '"+yearSQL+"' "
				+ "AND stsidno = '"+sidnoSQL+"' AND stdistrict = '"+districtSQL+"' AND stlcode IS NULL "
				+ "ORDER BY stalarm0, stalarm1, stalarm2, stalarm3, "
				+ "stalarm4, stalarm5, stalarm6, stalarm7, stalarm8, stalarm9, stcomments";

		try{
			ResultSet rs = dlink.executeQuery(warnQuery, false);
			// Only the first row of the ordered result is used. With no row, both keys are set to
			// "".
			if (rs.first()) {
				boolean hasAlarm = false;
				warnHM.put("recnum", checkRS(rs, "recnum", sa));
				warning = "";
				for (int a = 0; a < 10; a++) {
					String alarmCode = checkRS(rs, "stalarm"+a, sa);
					String alarm = manExt.getDescription("alarms", alarmCode);
					// Everything up to and including the first space is dropped. A description
					// with no space is kept whole, because indexOf gives -1 and substring(0)
					// returns the full text.
					alarm = alarm.substring(alarm.indexOf(" ") + 1);
					if (!alarm.equals("")) {
						hasAlarm = true;
						warning += "<li>"+escapeHtml(alarm)+"</li>";
					}
				}
				// Check health record for warning messages
				HashMap hMap = new HashMap();
				hMap.put("WebHealth","WebHealth");
				hMap.put("year", year);
				hMap.put("district", district);
				hMap.put("school", school);
				hMap.put("sidno", sidno);
				
				 Connection con1 = dlink.getConnection();
				  try {
				      PamsData result =heHealthDetailDataLogic.heHealthDetailDataLogic(con1, hMap, sa);
				      Vector alertV = result.getRow(0);
					PamsData alert = (PamsData)alertV.get(0); 
					// last() is true only when the result has a row. first() then moves back so
					// that row can be read.
					if (alert.last()) {
						alert.first();
					  	String conditions	= StringUtil.scrub(alert.getString("conditions"));
					  	String othercond	= StringUtil.scrub(alert.getString("otherHealth"));
					  	String allergy		= StringUtil.scrub(alert.getString("allergies"));
					  	String othallergy	= StringUtil.scrub(alert.getString("otherAllergy"));
					  	String medallergy	= StringUtil.scrub(alert.getString("allergicToMedication"));
					  	if (!conditions.equals("")) 	warning += "<li>"+escapeHtml(conditions)+"</li>";
					  	if (!othercond.equals("")) 	warning += "<li>"+escapeHtml(othercond)+"</li>";
					  	if (!allergy.equals("")) 		warning += "<li>"+escapeHtml(allergy)+"</li>";
					  	if (!othallergy.equals("")) 	warning += "<li>"+escapeHtml(othallergy)+"</li>";
					  	if (!medallergy.equals("")) 	warning += "<li>"+escapeHtml(medallergy)+"</li>";
					  	// warning already holds any alarm items, so this also stays true when only
					  	// alarms were found.
					  	if (!warning.equals("")) hasAlarm = true;
					}
				  }   catch (Exception e) { 
						// A failed health lookup is only logged. The alarm items already gathered
						// are kept.
						miscLogFile.log(sa.getUserName(), getTitle(), "error 2 at getWarningMsg");
				  }
				
				// "^" separates the list items from the student comment. With no alarm or health
				// item, the whole warning, comment included, becomes "".
				warning += "^";
				if (hasAlarm) {
					String stuComment = checkRS(rs, "stcomments", sa);
					warning += stuComment;
				}
				else
					warning = "";

				warnHM.put("warning", warning);
			}
			else{
				warnHM.put("recnum", "");
				warnHM.put("warning", "");
			}
		}catch(Exception sqle) {
			miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", sqle.getStackTrace());
		}
		return warnHM;
	}
    
    /**
     * Looks up the staff member's name in resource first, then by homeroom id in stu0001. Returns
     * "" when neither matches or both lookups fail.
     */
    private static String getResourceName(Connection con, String year, String dist, String school, String id, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(con);

        String name = "";

        // quotes are doubled so the values stay inside the SQL literals
        year   = (year == null ? null : year.replace("'", "''"));
        dist   = (dist == null ? null : dist.replace("'", "''"));
        school = (school == null ? null : school.replace("'", "''"));
        id     = (id == null ? null : id.replace("'", "''"));

        try {
            String resourceSQL
                    = "SELECT reteacher FROM resource WHERE reyear = '"+year+"' "
                    + "AND redistrict = '"+dist+"' AND reschool = '"+school+"' "
                    + "AND restaffnum = '"+id+"'";
            try {
                ResultSet rs = null;
                rs = dlink.executeQuery(resourceSQL, false);
                rs.beforeFirst();
                // When several rows match, the last row's name wins and a warning is logged once
                // for each row after the first.
                while (rs.next()) {
                    name = checkRS(rs, "reteacher", sa);
                    if (rs.getRow() > 1)
                        miscLogFile.log(sa.getUserName(), getTitle(),
                                "** WARNING ** -- There are more than one teacher with the specified ID --");
                    }
            }   catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }

            // The homeroom lookup runs only when resource gave no name, including when that query
            // threw.
            if (name.equals("")) {
                String stuSQL
                        = "SELECT sthomeroom FROM stu0001 WHERE styear = '"+year+"' "
                        + "AND stdistrict = '"+dist+"' AND stschool = '"+school+"' "
                        + "AND sthomeroomsid = '"+id+"'";
                try {
                    ResultSet stuRS = null;
                    stuRS = dlink.executeQuery(stuSQL, false);
                    stuRS.beforeFirst();
                    while (stuRS.next()) {
                        name = checkRS(stuRS, "sthomeroom", sa);
                        if (stuRS.getRow() > 1)
                            miscLogFile.log(sa.getUserName(), getTitle(),
                                    "** WARNING ** -- There are more than one teacher with the specified ID --");
                    }
                }   catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
            }
        }   catch (Exception ex) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace()); }
        return name;
    }

    //------------------------------------------------------------------------------
    // Reads an AtndDash preference of the user, falling back to the
    // default preference.
    //
    // Returns:
    //      PamsData - one row with the preference value
    //------------------------------------------------------------------------------
    private static PamsData getDefaultPref(Connection con, HashMap param, secAdd sa){
        PamsData prefPD = new PamsData();
        String parameter = (String)param.get("parameter");
        String district  = (String)param.get("district");
        String school    = (String)param.get("school");
        String value = "";
        try{
            miscPreferences mp = new miscPreferences(district,school,sa.getUserName(),con);
            miscPreferences defaultMP = new miscPreferences(district,school,"default",con);

            try{
                // The default preference is read only when reading the user's preference throws. A
                // user value that is empty is returned as it is.
                value = mp.getPreference("AtndDash",parameter);
            }catch(Exception e){
                try{
                    value = defaultMP.getPreference("AtndDash",parameter);
                }catch(Exception ex){
                    value = "";
                    miscLogFile.log(sa.getUserName(), getTitle(), "<LunchOptions were not found in preferences>  value = '"+value+"'");
                }
            }
            // The column is always named "LunchOptions", whatever parameter was read. If a
            // constructor throws, prefPD is returned with no header and no row.
            Vector headers = new Vector();
            headers.add("LunchOptions");
            prefPD.set_HEADER(headers);
            Vector row = new Vector();
            row.add(value);
            prefPD.addRow(row);
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return prefPD;
    }
    
    //------------------------------------------------------------------------------
    // Saves an AtndDash preference for the user and as default preference.
    //
    // Returns:
    //      PamsData - one row with the result message
    //------------------------------------------------------------------------------
    private static PamsData setDefaultPref(Connection con, HashMap param, secAdd sa){
        PamsData prefPD = new PamsData();
        String test = "";
        String msg = "";
        String parameter = (String)param.get("parameter");
        String district  = (String)param.get("district");
        String school    = (String)param.get("school");
        String value     = (String)param.get("value");
        try{
            // The user preference is keyed on the signed-in user's district and school, while the
            // default uses the district and school from param.
            miscPreferences mp = new miscPreferences(sa.getDistrict(),sa.getSchool(),sa.getUserName(),con);
            miscPreferences defaultMP = new miscPreferences(district,school,"default",con);

            try{
                // If setting the user preference throws, the default is not attempted.
                mp.setPreference("AtndDash",parameter,value);
                msg = "Updated user preference and default preference.";
                defaultMP.setPreference("AtndDash",parameter,value);
                msg = "Updated default preference only.";
            }catch(Exception e){
                miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                msg = "No prefereneces were updated.";
            }
            Vector headers = new Vector();
            headers.add("Message");
            prefPD.set_HEADER(headers);
            Vector row = new Vector();
            row.add(msg);
            prefPD.addRow(row);
        }catch(Exception ex){
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
        }
        return prefPD;
    }
    
    /**
     * Builds admit slip rows of 44 columns from the atndRecord values in stuList. "isDR" and
     * "showSign" must be present as Boolean. A missing one fails unboxing, and the result then has
     * no header and no rows.
     */
    private static PamsData setAdmitTable(Connection con, HashMap param, secAdd sa){
        PamsData admitPD = new PamsData();
        SimpleDateFormat sdf1 = new SimpleDateFormat ("yyyy-MM-dd");
        try{
            HashMap stuList = (HashMap)param.get("stuList");
            String year     = (String)param.get("year");
            Date inactive   = (Date)param.get("inactive");
            String pic      = (String)param.get("pic");
            boolean isDRadmit = (Boolean)param.get("isDR");
            boolean showSign = (Boolean)param.get("showSign");

            try{
                // This order must match how values are added. getStartOfAdmitVector fills the
                // first 37 (showSignature through admitComment), and the schedule or DR step adds
                // the last seven (Teacher through isSubDR).
                Vector headers = new Vector();
                headers.add("showSignature");
                headers.add("Title");
                headers.add("locationP");
                headers.add("locationP1");
                headers.add("locationT1");
                headers.add("locationP2");
                headers.add("locationT2");
                headers.add("locationP3");
                headers.add("locationT3");
                headers.add("locationP4");
                headers.add("locationT4");
                headers.add("SchoolYear");
                headers.add("District");
                headers.add("School");
                headers.add("RecDate");
                headers.add("FullName");
                headers.add("Sidno");
                headers.add("Grade");
                headers.add("OutTime");
                headers.add("OutReason");
                headers.add("AbsOutCode");
                headers.add("ExcuseOutCode");
                headers.add("ExcuseInCode");
                headers.add("InTime");
                headers.add("AbsInCode");
                headers.add("InReason");
                headers.add("HeaderMsg");
                headers.add("FooterMsg");
                headers.add("isCheckin");
                headers.add("isCheckout");
                headers.add("isTardy");
                headers.add("isDR");
                headers.add("DRex");
                headers.add("DRposted");
                headers.add("DRcode");
                headers.add("DRreason");
                headers.add("admitComment");
                headers.add("Teacher");
                headers.add("Course");
                headers.add("DOW");
                headers.add("Room");
                headers.add("CP");
                headers.add("hasSched");
                headers.add("isSubDR");
                admitPD.set_HEADER(headers);

                Iterator it = stuList.keySet().iterator();
                HashMap newHM = new HashMap();
                Vector rows = new Vector();
                if(isDRadmit){
                    try{
                        Iterator drIT = stuList.keySet().iterator();
                        while(drIT.hasNext()){
                            Vector data = new Vector();
                            String recordTitle = drIT.next().toString();
                            atndRecord ar = (atndRecord)stuList.get(recordTitle);
                            // Only notes posted today are kept. Today's date in yyyy-MM-dd is
                            // compared with the scrubbed posted date.
                            if(sdf1.format(new Date()).equals(StringUtil.scrub(ar.getAtdrposted()))){
                                data = getStartOfAdmitVector(data,showSign,pic,param,year,ar,"isDR",sa,con);
                                // Six blanks fill Teacher through hasSched and "true" fills
                                // isSubDR, so each of these rows has 37 + 7 = 44 values.
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("");
                                data.add("true");
                                rows.add(data);
                                newHM.put(recordTitle, ar);
                            }
                        }
                        try{
                            it=null;
                            // The main loop then walks the keys that getMostCurrentDate picked
                            // from today's notes. Those keys are read back from stuList.
                            it = getMostCurrentDate(newHM, sa).keySet().iterator();
                        }catch(Exception e){
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                        }
                    }catch(Exception e){
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }
                }
                while (it.hasNext()){
                    Vector data = new Vector();
                    String type = "";
                    String recordTitle = it.next().toString();
                    atndRecord ar = (atndRecord)stuList.get(recordTitle);
                    // The first matching marker wins, so a key containing both "isCheckin" and
                    // "isTardy" is treated as a check-in. A key with no marker gets type "" unless
                    // in DR mode. It then gets no title, no header or footer, and all four flags
                    // false.
                    if (recordTitle.contains("isCheckin")){
                        type = "isCheckin";
                    }
                    else if (recordTitle.contains("isCheckout")){
                        type = "isCheckout";
                    }
                    else if (recordTitle.contains("isTardy")){
                       type = "isTardy";
                    }
                    else if (recordTitle.contains("isDR")){
                        type = "isDR";
                    }
                    else if(isDRadmit){
                        type = "isDR";
                    }
                    data = getStartOfAdmitVector(data,showSign,pic,param,year,ar,type,sa,con);
                    rows = getRowsWithSched(new PCLDataLink(con),rows, data, ar,year,type,sa);
                }
                admitPD.set_ROWS(rows);
            } catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
        } catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
        return admitPD;
    }

    /**
     * Appends the first 37 values of an admit row to data, in header order, and returns the same
     * vector.
     */
    private static Vector getStartOfAdmitVector(Vector data, boolean showSign, String pic, HashMap hm, String year, 
            atndRecord ar, String type, secAdd sa, Connection con){
        manReader mr = new manReader();
        boolean isCheckin = false;
        boolean isCheckout = false;
        boolean isTardy = false;
        boolean isDR = false;
        String admitComment = "";
        data.add(String.valueOf(showSign));
        boolean showDymoPrint = false;
        try{
            // A missing "showDymoPrint" fails unboxing and is read as false.
            showDymoPrint = (Boolean)hm.get("showDymoPrint");
        }catch(Exception e){
            showDymoPrint = false;
        }
        if(type.equals("isCheckin")){
            isCheckin = true;
            admitComment = (String)hm.get("checkInComment");
        }else if(type.equals("isCheckout")){
            isCheckout = true;
            admitComment = (String)hm.get("checkOutComment");
        }else if(type.equals("isTardy")){
            isTardy = true;
            admitComment = (String)hm.get("tardyComment");
        }else if(type.equals("isDR")){
            isDR = true;
            admitComment = (String)hm.get("drNoteComment");
        }
        if(isCheckin){
            // A check-in whose in and out codes are both "14" is titled as a tardy slip.
            if(ar.getAtcicd().equals("14") && ar.getAtcocd().equals("14")){
                data.add("Check In - Tardy Slip");
            }else{
                data.add("Check In - Admit Slip");
            }
        }else if(isCheckout){
            data.add("Check Out Slip");
        }else if(isTardy){
            data.add("Tardy Slip");
        }else if(isDR){
            data.add("Absentee Authorization Form");
        }
        data.add(StringUtil.scrub(pic+"PictureServlet?district="+StringUtil.scrub(ar.getAtdistrict())+"&year="+StringUtil.scrub(year)+"&sidno="+StringUtil.scrub(ar.getAtsidno())));

        ImageIcon image;
        String picUrl;
        int imageCount=0;
        // Exactly four picture and relation pairs are always added. Pictures found come first, in
        // F, M, G, O order, and blanks fill the rest. For example, if only M and O are found, the
        // pairs are Mother, Other, then two blank pairs. Outside TH, all eight values are blank.
        if (sa.getCountry().equalsIgnoreCase("TH")){
            String[] relationTag = { "F", "M", "G", "O" };
            String[] relation    = { "Father", "Mother", "Guardian", "Other" };
            HashMap param = new HashMap();
            param.put("district",StringUtil.scrub(ar.getAtdistrict()));
            param.put("year", StringUtil.scrub(year));
            param.put("ShowNoImage", false);
            PictureTest pc = new PictureTest(param,null);
            pc.changeServer(StringUtil.scrub(ar.getAtdistrict()), StringUtil.scrub(year), con);
            for ( int i=0; i<4; i++ ) {
                image = pc.getStudentImageIcon(StringUtil.scrub(ar.getAtsidno())+relationTag[i],75);
                picUrl = StringUtil.scrub(pic+"PictureServlet?district="+StringUtil.scrub(ar.getAtdistrict())+"&year="+StringUtil.scrub(year)+"&sidno="+StringUtil.scrub(ar.getAtsidno())+relationTag[i]+"&ShowNoImage=false");
                if ( image!=null) {
                    imageCount++;
                    data.add(picUrl);
                    data.add(relation[i]);
                }
            }
            for(int blankImage = imageCount;blankImage < 4;blankImage++){
                data.add("");
                data.add("");
            }
        }else{
            for(int i = 0;i < 4;i++){
                data.add("");
                data.add("");
            }
        }
        data.add(year);
        data.add(ar.getAtdistrict());
        data.add(ar.getAtschool());
        data.add(getFormatRecordDate(ar.getAtrecdate(),sa));
        data.add((sa.getCountry().equalsIgnoreCase("TH")?ar.getFullThaiName():ar.getFullName()));
        data.add(ar.getAtsidno());
        data.add(ar.getStgrade());
        String cotime = (ar.getAtcohr() +":"+ ar.getAtcomin());
        // When hour and minute are both empty, the joined text is just ":", which is sent as "".
        data.add( (cotime.trim().equals(":") ? "" : cotime) );//OutTime
        data.add(ar.getAtcoreason());//OutReason
        data.add(ar.getAtcocd());//AbsOutCode
        data.add(ar.getAtcoe());//ExcuseOutCode
        data.add(ar.getAtcie());//ExcuseInCode
        String citime = (ar.getAtcihr() +":"+ ar.getAtcimin());
        data.add( (citime.trim().equals(":") ? "" : citime) );//InTime
        data.add(ar.getAtcicd());//AbsInCode
        data.add(ar.getAtcireason());//InReason
        if(isCheckin){
            data.add("Please go immediately to the room checked below:");
            data.add("");
        }else if(isCheckout){
            String header;
            String footer;
            Vector outData = mr.getVector("admitCheckOut");
            int size = outData.size();
            // For Dymo printing only the first five lines are used, so the vector needs at least
            // five lines.
            if(showDymoPrint){
                size = 5;
            }
            header = "";
            footer = "";
            String temp;
            for(int i = 0; i < size; i++){
                if(showDymoPrint){
                    temp = outData.get(i).toString();
                    if(i==4){
                        // The fifth line is cut just after the period that precedes ". If". If
                        // that text is absent, indexOf gives -1 and nothing of the line is added.
                        header += temp.substring(0, temp.indexOf(". If") + 1);
                    }else{
                        header += temp + " ";
                    }
                }else{
                    // Without Dymo, lines 0 to 5 form the header and any later lines form the
                    // footer.
                    if(i<6){
                        header += outData.get(i).toString() + " ";
                    }else{
                        footer += outData.get(i).toString() + " ";
                    }
                }
            }
            data.add(header);
            data.add(footer);
        }else if(isTardy){
            data.add("Please go immediately to the room checked below:");
            data.add("");
        }else if (isDR){
            Vector temp = mr.getVector("admitDr");
            String tempS = "";
            int size = temp.size();
            if(showDymoPrint){
                size = 4;
            }
            for(int i = 0; i < size; i++){
                tempS += temp.elementAt(i).toString();
                // The newline test uses the full vector size, so with Dymo and more than four
                // lines every kept line ends in "\n". For example, six lines give four lines, each
                // followed by a newline.
                if(i < (temp.size()-1)){
                    tempS += "\n";
                }
            }
            data.add(tempS);
            data.add("");
        }
        data.add(String.valueOf(isCheckin));
        data.add(String.valueOf(isCheckout));
        data.add(String.valueOf(isTardy));
        data.add(String.valueOf(isDR));
        data.add(ar.getAtdrexcuse());//If excused
        data.add(StringUtil.scrub(StringUtil.formatDate(ar.getAtdrposted())));//DRPosted
        data.add(ar.getAtdrexcd());//DRcode
        data.add(ar.getAtdrexreason());//DRreason
        data.add(admitComment);
        return data;
    }

    /**
     * Formats the record date the same way birth dates are formatted. A date of at least 10
     * characters with "/" at positions 2 and 5 is first converted by formatServerDate.
     */
    private static String getFormatRecordDate(String date, secAdd sa){
        String bdate = "";
        if(date!=null && date.length() > 9 && date.substring(2, 3).equals("/") && date.substring(5, 6).equals("/"))
            date = StringUtil.formatServerDate(date);
        
        HashMap parameters = new HashMap();
        parameters.put("stbirthdate", date);
        HashMap bdHash = webStuMaster.getBDLine(parameters,sa);
        // If getBDLine gives no result, the date is formatted by formatDate. In TH the alternate
        // date comes first, with the standard date in parentheses.
        if(bdHash.isEmpty())
            bdate = StringUtil.formatDate(date);
        else if (sa.getCountry().equalsIgnoreCase("TH")){
            bdate = (String)bdHash.get("staltbdate")+" ("+(String)bdHash.get("stbirthdate")+")";
        }else{
            bdate = (String)bdHash.get("stbirthdate");
        }
        return bdate;
    }

    /**
     * Method for getting an HTML table of the student's and parents' pictures
     * @param  con the database connection
     * @param  parameters  parameters for query
     * @param  sa the security information
     * @return PamsData with the photo table in column StudentPhotoTable.
     */
    private static PamsData getPhotoTable(Connection con, HashMap parameters, secAdd sa){
        String tableS = "";
        String tableC = "";
        if (sa.getCountry().equalsIgnoreCase("TH")){
            String year = (String)parameters.get("year");
            String district = (String)parameters.get("district");
            String sidno = (String)parameters.get("sidno");
            String pic = (String)parameters.get("pic");
            String[] relationTag = { "F", "M", "G", "O", "" };
            String[] relation    = { "Father", "Mother", "Guardian", "Other", "Student" };
            ImageIcon image;
            String picUrl;
            int imageCount=0;
            HashMap param = new HashMap();
            param.put("district",StringUtil.scrub(district));
            param.put("year", StringUtil.scrub(year));
            param.put("ShowNoImage", false);
            PictureTest pc = new PictureTest(param,null);
            pc.changeServer(StringUtil.scrub(district), StringUtil.scrub(year), con);
            tableS = "<TABLE><TR>";
            // The empty last tag looks up the student's own picture. Captions are collected in
            // tableC in the same order, so each caption sits under its picture.
            for ( int i=0; i<5; i++ ) {
                image = pc.getStudentImageIcon(StringUtil.scrub(sidno)+relationTag[i],75);
                if ( image!=null) {
                    picUrl = StringUtil.scrub(pic+"PictureServlet?district="+StringUtil.scrub(district)+"&year="+StringUtil.scrub(year)+"&sidno="+StringUtil.scrub(sidno)+relationTag[i]+"&ShowNoImage=false");
                    tableS += "<TD><IMG SRC='"+escapeHtml(picUrl)+"' WIDTH=56 HEIGHT=75 ALT='"+escapeHtml(relation[i])+"'></TD>";
                    tableC += "<TD>"+relation[i]+"</TD>";
                    imageCount++;
                }
            }
            // With no pictures, an empty string is returned instead of an empty table. Outside TH
            // the value is always "", still as one row with one column.
            if(imageCount==0) tableS = "";
            else tableS += "</TR><TR>"+tableC+"</TR></TABLE>";
        }
        Vector main = new Vector();
        Vector data = new Vector();
        data.add(tableS);
        main.add(data);
        PamsData tempPD = new
                    PamsData(new Vector(Arrays.asList
                                  (new String []{"StudentPhotoTable"})), main);
        return tempPD;
    }

    /**
     * Encodes the five HTML special characters and turns null into "". The single quote is encoded
     * because the IMG attributes are single-quoted.
     */
    private static String escapeHtml(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
}
