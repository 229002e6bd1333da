package TalveLio.transcripts;

import TalveLio.atnd.AttendanceByDay;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.transcripts.louisiana.trLASTSLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class trTranscriptWorkstationLogic {

    private static boolean DEBUG() {
        return false;
    }

    private static boolean DEBUGTMP() {
        return false;
    }

    /**
     * This will run the search based on the UI search criteria, or otherwise
     * initialize the information being sent to the UI.
     *
     * @param conn The Connection to be used in the search
     * @param param - HashMap containing the search criteria created by the UI
     * @param sa - secAdd object that tells who the session is for
     * @return PamsData object containing the data collected by the query
     */
    public static PamsData getData(Connection conn, HashMap param, secAdd sa) {
        PCLDataLink dlink = new PCLDataLink(conn);
        PamsData dataReturn = null;
        miscJPAMSUtils mju = new miscJPAMSUtils(conn);
        mju.checkElement("trqpoint", "transcpt", "varchar(8)");

        /* Based on searchdata, we will either search, or use the value stored in the ArrayList to get all students */
        String searchdata = "";

        try {
            searchdata = StringUtil.scrub((String) param.get("searchdata"));
        }
        catch (Exception e) {
            searchdata = "";
        }

        if (!searchdata.equals("")) {
            dataReturn = searchData(conn, param, sa);
        }
        else {
            dataReturn = init(dlink, param, sa);
        }

        return dataReturn;
    }

    /**
     * This will initialize the information being sent to the UI. In the case
     * of edit, this will trigger the update method. In the case of printOfficial,
     * this will trigger the getting of all the relevant information. If the 
     * built HashMap does not contain a mode, this will send back the relevant
     * student information.
     * 
     * @param dlink The PCLDataLink used to query the database
     * @param hm The HashMap of extra information needed to query the database
     * @param sa The secAdd used for user and logging information
     * @return The PamsData containing the relevant information
     */
    private static PamsData init(PCLDataLink dlink, HashMap hm, secAdd sa) {
        
        if(DEBUG()) {
            debugMap(hm, sa);
        }
        
        PamsData returnPD = new PamsData();
        String EMPTY_STRING = "";
        String RW = "RW";
        
        String stuSchool;
        try {
            stuSchool = hm.get("stuSchool").toString();
        }
        catch(Exception e) {
            stuSchool = EMPTY_STRING;
        }
        String sidno;
        try {
            sidno = hm.get("sidno").toString();
        }
        catch(Exception e) {
            sidno = EMPTY_STRING;
        }
        String school;
        try {
            school = hm.get("school").toString();
        }
        catch(Exception e) {
            school = EMPTY_STRING;
        }
        String district;
        try {
            district = hm.get("district").toString();
        }
        catch(Exception e) {
            district = EMPTY_STRING;
        }
        String year;
        try {
            year = hm.get("year").toString();
        }
        catch(Exception e) {
            year = EMPTY_STRING;
        }
        String grade;
        try {
            grade = hm.get("grades").toString();
        }
        catch(Exception e) {
            grade = "09";
        }
        String transType;
        try {
            transType = hm.get("transType").toString();
        }
        catch(Exception e) {
            transType = EMPTY_STRING;
        }
        boolean roundGPA;
        try {
            roundGPA = (boolean) hm.get("roundGPA");
        }
        catch(Exception e) {
            roundGPA = false;
        }
        String mode;
        try {
            mode = hm.get("mode").toString();
        }
        catch(Exception e) {
            mode = "";
        }
        String mode1;
        try {
            mode1 = hm.get("mode1").toString();
        }
        catch(Exception e) {
            mode1 = "";
        }
        int col;
        try {
            col = (int) hm.get("col");
        }
        catch(Exception e) {
            col = -1;
        }
        boolean atDet;
        try {
            atDet = (boolean) hm.get("atDet");
        }
        catch(Exception e) {
            atDet = false;
        }
        boolean atSum;
        try {
            atSum = (boolean) hm.get("atSum");
        }
        catch(Exception e) {
            atSum = false;
        }
        boolean atEnroll;
        try {
            atEnroll = (boolean) hm.get("atEnroll");
        }
        catch(Exception e) {
            atEnroll = false;
        }
        String printType;
        try {
            printType = hm.get("print").toString();
        }
        catch(Exception e) {
            printType = "";
        }
        String perms;
        try {
            perms = hm.get("permissions").toString();
        }
        catch(Exception e) {
            perms = EMPTY_STRING;
        }
        
        String decimalLength = getQPDecimal(sa, dlink, year, district, school, grade);
        
        if (mode.equals("edit")) {
            if (mode1.equals("row1AutoGen")) {
                returnPD = autoGenOtherGrade(dlink, hm, sa);
                autoUpdateGPA(dlink, hm, sa);
            }
            else if ((col == 3) || (col == 7) || (col == 11)) {
                try {
                    Vector dataVec = new Vector();
                    if(perms.equals(RW)) {
                        dataVec = update(sa, dlink, hm, decimalLength).getRow(0);
                        returnPD.addRow(dataVec);
                        autoUpdateGPA(dlink, hm, sa);
                    }
                    else {
                        returnPD.get_HEADER().add("result");
                        returnPD.get_HEADER().add("message");
                        dataVec.add("failed");
                        dataVec.add("You do not have permission to modify this data.");
                        returnPD.addRow(dataVec);
                    }
                }
                catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            }
            else {
                try {
                    Vector dataVec = new Vector();
                    if(perms.equals(RW)) {
                        dataVec = update(sa, dlink, hm, decimalLength).getRow(0);
                        returnPD.addRow(dataVec);
                        autoUpdateGPA(dlink, hm, sa);
                    }
                    else {
                        returnPD.get_HEADER().add("result");
                        returnPD.get_HEADER().add("message");
                        dataVec.add("Failed");
                        dataVec.add("You do not have permission to modify this data.");
                        returnPD.addRow(dataVec);
                    }
                }
                catch (Exception e) {
                	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            }
            return returnPD;
        }
        
        else if (mode.equals("insertNew")) {
        	Vector dataVec = new Vector();
        	if(!perms.equals(RW)) {
        		try {
        			returnPD.get_HEADER().add("result");
        			returnPD.get_HEADER().add("message");
        			dataVec.add("Failed");
        			dataVec.add("You do not have permission to modify this data.");
        			returnPD.addRow(dataVec);
        			return returnPD;
                }
                catch (Exception e) {
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
        	}
        	else {
        		insertRow(sa, dlink, hm, decimalLength);
					autoUpdateGPA(dlink, hm, sa);

        	}
        }
        
        else if (mode.equals("delete")) {
        	Vector dataVec = new Vector();
        	if(!perms.equals(RW)) {
        		try {
        			returnPD.get_HEADER().add("result");
        			returnPD.get_HEADER().add("message");
        			dataVec.add("Failed");
        			dataVec.add("You do not have permission to modify this data.");
        			returnPD.addRow(dataVec);
        			return returnPD;
                }
                catch (Exception e) {
        			miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
        	}
        	else {
				deleteRecs(sa, dlink, hm); autoUpdateGPA(dlink, hm, sa);
        	}
        }

        else if (mode.equals("printOfficial")) {
            Vector dataVec = new Vector();
            dataVec.add(stateData(dlink, hm, sa));

            try {
                returnPD.addRow(dataVec);
            }
            catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
            }
        }
        
        else if(mode.equals("set9th")) {
            String newEntryYear = (String) hm.get("newEntryYear");
            
            if(mode1.equals("set")) {
                set9th(dlink, newEntryYear, district, stuSchool, year, sidno);
            }
            else {
                return get9th(dlink, sidno, stuSchool, district);
            }
        }
        else if (mode.equals("stsAudit")){
			trLASTSLogic mySTS = new trLASTSLogic();
			PamsData pd = mySTS.buildOneStudent(hm, dlink, sa);
				return pd;
        }
        else {
            try {
                Vector dataVec = new Vector();
                PamsData stuInfo = getStuInfo(hm, dlink, sa);
                studentRecord stuRec;
                try {
                    stuRec = (studentRecord) stuInfo.getRow(0).elementAt(0);
                }
                catch(Exception e) {
                    stuRec = new studentRecord();
                }
                hm.put("stuRec", stuRec);
                ArrayList trInfo = getTranscriptInfo(sa, dlink, hm);
                SchoolCalendar schCal = new SchoolCalendar(dlink.getConnection(), district, stuSchool, year);
                Date startDate = schCal.getSchoolStartDate();
                Date endDate = schCal.getSchoolEndDate();
                ArrayList grInfo = getCurrGrades(sa, dlink, hm);
                HashMap gpaData = setGPA(sa, dlink, stuSchool, district, year, sidno, roundGPA);
                try {
                	gpaData.put("stentryyear", set9thYear(sa, dlink, hm, stuRec));
                	gpaData.put("stateCapitol",(sa.getCountry().equalsIgnoreCase("TH"))?"TH":capitolSearch(sa, dlink, district));
                }
                catch(Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
                PamsData rowRecs = createRow(sa, dlink, trInfo, grInfo, hm);
                
                boolean hideScale;
                try {
                    hideScale = Boolean.valueOf(hm.get("hideScale").toString());
                }
                catch(Exception e) {
                    hideScale = false;
                }
                
                PamsData gradingScale = setGradingScale(sa, dlink, stuSchool, grade, year, district, hideScale);
                manReader manDesc = new manReader();
                
                PamsData testData = new PamsData();
                if(printType.equals("multiPrint")) {
                    try {
                        testData = trExitExam.trExitExam(dlink.getConnection(), sa, hm);
                    }
                    catch(Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }
                }
                
                String distName = manDesc.getDescription("districts", district);
                gpaData.put("districtName", distName);
                if(transType.equals("Official")){
                    manReader mr = new manReader(dlink);
					Vector fcodes = mr.getVector("fail_code");
                    String retainedList = "";
                    for(int i = 0; i < fcodes.size(); i++) {
                        String fcode = TalveLio.misc.StringUtil.scrub((String) fcodes.elementAt(i));
                        if(!fcode.equals("")) {
                            String[] fcodeA = fcode.split(" ");
                            if(fcodeA[1].equalsIgnoreCase("Retained")) {
                                retainedList += fcodeA[0] + ",";
                            }
                        }
                    }
                    retainedList = retainedList.trim();
                    if(retainedList.length() > 0) {
                        retainedList = retainedList.substring(0, retainedList.length() - 1);
                    }
                    
                    String gradDate = "";
                    try {
                        gradDate = findGradDate(sa, dlink, stuInfo, district, stuSchool, year, sidno, "", false,hm, retainedList);
                    }
                    catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                    }
                    gpaData.put("gradDate", gradDate);
                }
				else if(transType.equals("Custom")){
					if(atSum) {
						AttendanceByDay atByDay = new AttendanceByDay(dlink.getConnection(), district, stuSchool, year, sidno, startDate.toString(), endDate.toString());
						gpaData.put("atSummary", atByDay.getSummaryDataRows());
					}
					if(atEnroll){
						manReader mr = new manReader(dlink);
						Vector fcodes = mr.getVector("fail_code");
		                Vector skipV = new Vector();

						PamsData EnrollmentTable = getEnrollmentTable(sa, dlink, stuRec, fcodes, skipV);
						   gpaData.put("EnrollmentTable", EnrollmentTable);

					}
				}
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                
                dataVec.add(rowRecs);
                dataVec.add(stuInfo);
                dataVec.add(gpaData);
                dataVec.add(gradingScale);
                dataVec.add(sdf.format(startDate));
                dataVec.add(sdf.format(endDate));
                dataVec.add(testData);
                
                try {
                    returnPD.addRow(dataVec);
                }
                catch (Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
                }
            }
            catch (Exception e) {
                miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Exception init()", e.getStackTrace());
            }
        }
        
        if((mode.equals("edit")) && (!mode1.equals("row1AutoGen"))) {
            returnPD = new PamsData();
        }
        return returnPD;
    }

    private static PamsData getEnrollmentTable(secAdd sa, PCLDataLink dlink, studentRecord student, Vector codes, Vector skipV) {
        PamsData pd = new PamsData();
        pd.set_HEADER(new Vector(Arrays.asList("Grd", "Year", "GPA", "SBLC", "EDate", "LDate", "AYTD", "Homeroom", "School")));
        ResultSet rs = null;
        PreparedStatement ps = null;
        //Pull the gpa_type and gradefinal from switches.
        String gpaType = "AB";
        String gpaFinal = "F"; //By default
    	String sql = "select swyear, swdistrict, swschool, swrcfinalgpa, swrcgpatype from switches "
        		+ "where swyear = ?" 
        		+ " and swdistrict = ?" 
        		+ " and swschool = ?"
        		+ " and swrectype ='04' order by swyear, swdistrict, swschool, swrcfinalgpa";
        try{
        	ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	ps.setString(1, student.getStyear());
        	ps.setString(2, student.getStdistrict());
        	ps.setString(3, student.getStschool());
        	rs = ps.executeQuery();
        	if (rs.first()){
        		gpaType = formatData(rs.getString("swrcgpatype"), "AB");
        		gpaFinal = formatData(rs.getString("swrcfinalgpa"), "F");
        	}
        }
        catch (SQLException sqle){
        	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", sqle.getStackTrace());
        }
        finally {
        	if(ps != null) {
        		try {
        			ps.close();
        		}
        		catch(Exception ignore) { }
        		ps = null;
        	}
        	rs = null;
        }
        String nextYear = student.getStyear();
        int temp = Integer.parseInt(nextYear) + 101;
        nextYear = String.valueOf(temp);
        if(nextYear.length() > 4) {
            nextYear = nextYear.substring(1);
        }
        if(nextYear.length() == 3) {
            nextYear = "0" + nextYear;
        }
        sql = "select distinct case when substring(styear, 3, 1) = '9' then '19' || substring(styear, 3, 2) else '20'"
                + "|| substring(styear, 1, 2) end as year, styear, stgrade, "
                + "sthomeroom, stedate, stldate, stfcode, staytd,stadvisor,stlcode, stschool from stu0001 where"
                + " stdistrict = ?"
                + " and stsidno = ?"
                + " and styear < ? "
                + "and stgrade in('07','08','09','10','11','12') order by stgrade desc, year desc, stedate desc, stldate desc";
        try {
            if(DEBUG()) {
                miscLogFile.log(sa.getUserName(), _Class(), "getEnrollmentTable() sql: " + sql);
            }
            ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, student.getStdistrict());
            ps.setString(2, student.getStsidno());
            ps.setString(3, nextYear);
            rs = ps.executeQuery();
            if(rs.last()) {
                rs.beforeFirst();
                if(DEBUG()) {
                    miscLogFile.log(sa.getUserName(), _Class(), "getEnrollmentTable() header: " + pd.get_HEADER());
                }
                while(rs.next()) {
                    Vector data = new Vector();
                    //Grd
                    data.addElement(formatData(rs.getString("stgrade"), ""));
                    //year
                    data.addElement(formatData(rs.getString("styear"), ""));
					//gpa from the stugpa table, using the grading scale switches
					data.addElement(getGPA(dlink, sa, student.getStdistrict(),  formatData(rs.getString("stschool"), ""), student.getStsidno(), formatData(rs.getString("styear"), ""), gpaType, gpaFinal));
                    //promotion status
                    String fCode = formatData(rs.getString("stfcode"), "");
                    String comm = "";
                    if(!fCode.isEmpty()) {
                        for(int i = 0; i < codes.size(); i++) {
                            comm = codes.elementAt(i).toString();
                            if(comm.indexOf(fCode) == 0) {
                                break;
                            }
                        }
                    }
                    else {
                        comm = formatData(rs.getString("stlcode"), "").isEmpty() ? "Promoted" : "";
                    }
                    data.addElement(comm);
                    //Dates
                    data.addElement(formatData(rs.getString("stedate"), ""));
                    data.addElement(formatData(rs.getString("stldate"), ""));
                    //AYTD
                    float ytd = 0;
                    try {
						AttendanceByDay tmpABD =  new AttendanceByDay(dlink.getConnection(), student.getStdistrict(), formatData(rs.getString("stschool"), ""), formatData(rs.getString("styear"), ""), student.getStsidno(),null,null,skipV, true);
                        Vector sumH = tmpABD.getSummaryColumnNames();
						Vector sumV = tmpABD.getSummaryDataRows();
						String full = (String) sumV.get(sumH.indexOf("F"));
						String half = (String) sumV.get(sumH.indexOf("H"));
                        if(full != null && !full.isEmpty()) {
                            ytd = Float.parseFloat(full);
						}
						if(half != null && !half.isEmpty()) {
							ytd += (Float.parseFloat(half)/2);
						}
                    }
                    catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", e.getStackTrace());
					}
					
                    data.addElement(Float.toString(ytd));
                    data.addElement(formatData(rs.getString("sthomeroom"), ""));
                    data.addElement(formatData(rs.getString("stschool"), ""));
                    try {
                        if(DEBUG()) {
                            miscLogFile.log(sa.getUserName(), _Class(), "getEnrollmentTable() data: " + data);
                        }
                        pd.addRow(data);
                    }
                    catch (Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", e.getStackTrace());
                    }
                }
            }
        }
        catch (SQLException sqle) {
            miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getEnrollmentTable() Exception", sqle.getStackTrace());
        }
        finally {
            if(rs != null) {
            	try {
            		rs.close();
            		rs = null;
            	}
            	catch(Exception ignore) { rs = null; }
            }
            if(ps != null) {
            	try {
            		ps.close();
            	}
            	catch(Exception ignore) { }
            	ps = null;
            }
        }
        return pd;
    }

    private static String getGPA(PCLDataLink dlink, secAdd sa, String district, String school, String sidno, String gpaYear, String gpaType, String gpaFinal) {
		ResultSet rs = null;
		PreparedStatement ps = null;
		String value = "0.00";//Default for no records.
    	String sql = "select gpgpaalpcf, gpgpaalpcs, gpgpaalpcd, gpgpanumcf, gpgpanumcs, gpgpanumcd, " 
			+ "gpgpaadjalpcf, gpgpaadjalpcs, gpgpaadjalpcd, gpgpaadjnumcf, gpgpaadjnumcs, gpgpaadjnumcd"
    		+ " from stugpa where gpdistrict = ?" 
    		+ " and gpschool = ?"
    		+ " and gpyear = ?"
    		+ " and gpsidno = ?";
       try{
			if(DEBUG()) miscLogFile.log(sa.getUserName(), _Class(), "getGPA() sql: " + sql);
        	ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	ps.setString(1, district);
        	ps.setString(2, school);
        	ps.setString(3, gpaYear);
        	ps.setString(4, sidno);
        	rs = ps.executeQuery();
        	if (rs.first()){
				rs.first();
				if ((gpaType.equals("AB"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpaalpcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpaalpcs"), "0.00");
					else value = formatData(rs.getString("gpgpaalpcf"), "0.00");
				}
				if ((gpaType.equals("NB"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpanumcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpanumcs"), "0.00");
					else value = formatData(rs.getString("gpgpanumcf"), "0.00");
				}
				if ((gpaType.equals("AL"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpaadjalpcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpaadjalpcs"), "0.00");
					else value = formatData(rs.getString("gpgpaadjalpcf"), "0.00");
				}
				if ((gpaType.equals("NL"))){
					if ((gpaFinal.equals("D"))) value = formatData(rs.getString("gpgpaadjnumcd"), "0.00");
					else if ((gpaFinal.equals("S"))) value = formatData(rs.getString("gpgpaadjnumcs"), "0.00");
					else value = formatData(rs.getString("gpgpaadjnumcf"), "0.00");
				}
        	}
        }
        catch (SQLException sqle){
        	miscLogFile.logStackTrace(sa.getUserName(), _Class(), "getGPA() Exception", sqle.getStackTrace());
        }
        finally{
        	if(rs != null){
        		try{
        			rs.close();
        			rs = null;
        		}
        		catch(Exception ignore) { rs = null; }
        	}
        	if(ps != null){
        		try{
        			ps.close();
        		}
        		catch(Exception ignore) { }
        		ps = null;
        	}
        }
		return formatStringGpa(value);
    }

}
