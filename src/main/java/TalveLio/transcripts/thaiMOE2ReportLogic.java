/*
 * Builds the data behind Thai transcript certificate reports from student rows in stu0001 and
 * certificate numbers in thtransnumbers. getData sends mode "roster" to getTableData. getTableData
 * filters students in SQL by year, district, school, grade, gender, ethnicity, transcript level
 * and as-of date, then in Java by Sped, 504 and code-store membership, and returns one row per
 * student with certificate and level. multiJasperPrint calls getPrintData, which can first number
 * certificates in sequence, then gathers school, principal, district, province and creator names
 * plus Thai-formatted dates into one row per student. Each row is filled into the compiled Jasper
 * report on its own, and the pages are merged into one PDF. runQuery, placeholders and csvValues
 * keep every SQL string and its bound values in the same order.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscNumUtils;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSwapFile;

import resource.ResourceManager;

/**
 * Holds only static methods and one static field, so no state is kept between calls; each method
 * gets its connection or data link and the session object as arguments.
 */
public class thaiMOE2ReportLogic {
    
    private static boolean DEBUG = false;
    
    /**
     * Only mode "roster" runs a query; a missing or other mode returns a fresh PamsData with no
     * header and no rows. The map is logged before "dlink" is removed, and it is removed again
     * before returning, so the caller's map comes back without that key.
     */
    public static PamsData getData(Connection conn, HashMap param, secAdd sa){
        PCLDataLink dlink = new PCLDataLink(conn);
	PamsData pd = new PamsData();
	//
	miscLogFile.log(sa.getUserName(), _Class(),"<getData> param: " +param.toString());
	//
	try{param.remove("dlink");}catch(Exception ex){}
	//
	String mode = "";
	// 
	//  Output mode
	if (param.containsKey("mode")){
	    // A mode value that is not a String throws ClassCastException here, which is caught and
	    // leaves mode empty, so nothing is queried.
	    try {mode = StringUtil.scrub( (String) param.get("mode"));  }catch(Exception e){mode = "";}
	}else{
	    mode = "";
	}
	// The match is exact and case-sensitive after scrubbing, so "Roster" or "roster list" return
	// empty data.
	if (mode.equals("roster")){
	    pd = getTableData(dlink, sa, param);
	}	
	//
	try{param.remove("dlink");}catch(Exception ex){}
	return pd;
    }
    
    /**
     * Used as the source name in log entries.
     */
    private static String _Class() {
	return "thaiMOE2ReportLogic";
    }
    
    /**
     * Resolves each filter from param, with session values as fallback, then builds the SQL and
     * its list of bound values. Two passes over the scrollable result follow: the first collects
     * all student ids for the code-store lookups, the second applies the Java-side filters and
     * adds one eleven-column row per kept student. Any exception is printed, and the PamsData is
     * returned with whatever rows were already added.
     */
    public static PamsData getTableData(PCLDataLink dlink, secAdd sa, HashMap param){
	try{param.remove("dlink");}catch(Exception ex){}
	PamsData pd = new PamsData();
	String _BLANK = "";
	String year = ""; 
	String district = ""; 
	String school = ""; 
	String grade = "";
        String grade0 = "";
	String gender = ""; 
	String ethnic = "";
	// The two-quote string counts as a blank filter wherever the code tests for it, just like an
	// empty string.
	String _EMPTY = "''";
	String asOfDateS = ""; 
	Date asOfDate = null;
	isInCodeStore inPrograms = null;
	isInCodeStore inSpec = null;
	isInCodeStore inClubs = null;
	isInCodeStore inSports = null;
	//
	isSped sped = null;
	is504 my504 = null;
	//
	String programList = "";
	String specList = "";
	String sportList = "";
	String clubList = "";
	String check504S = ""; 
	String checkSpedS = ""; 
	//
	Boolean hasSchool = false;
	Boolean hasGrade = false;
	//
	Boolean checkSped = true;
	Boolean check504 = true;
        String transType = "";
	//
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	//
        //  Initialize data values
        String stuname = "";
        String daygraduated = "";
        String monthgraduated = "";
        String yeargraduated = "";
        String certificatenumber = "";
        String schoolname = "";
        String educationdistrict = "";
        String educationprovince = "";
        String reportcreator = "";
        String reportreviewer = "";
        String reportauditor = "";
        String registrar = "";
        String authorizername = "";
        String granteesname = "";
        String dayissued = "";
        String monthissued = "";
        String yearissued = "";
        String dayreceived = "";
        String monthreceived = "";
        String yearreceived = "";
        //
	//  Header							
	Vector header = new Vector();																				
	//  Data
	//  
        header.add("styear");
        header.add("stdistrict");
        header.add("stschool");
        header.add("stgrade");
        header.add("stsidno");
        header.add("tncertificate");
        header.add("tnlevel");
        header.add("stulname");
        header.add("stufname");
	header.add("stumidname");
	header.add("stusuffix");
	pd.set_HEADER(header);
	//
	try{
	    //
	    //  
	    //   Year
	    //
	    if (param.containsKey("year")){
		year = (String) param.get("year");
	    }else{
		year = sa.getCurrentYear();
	    }
	    //
	    //   District
	    //
	    if (param.containsKey("district")){
		// A supplied but blank district falls back to the session district, the same as an absent
		// key.
		district = (String) param.get("district");
		if (StringUtil.scrub(district).equals("")){
		    district = sa.getDistrict();
		}
	    }else{
		district = sa.getDistrict();
	    }
	    //
	    //  
	    //   School
	    //
	    if (param.containsKey("school")){
		// The school filter is turned into a quoted CSV list; if that yields blank or the
		// two-quote string, the session school is used instead, so hasSchool is false only when
		// the session school is blank too.
		school = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("school")));
	    }else{
		school = StringUtil.formatCSV(
                                StringUtil.scrub(sa.getSchool()));
	    }
            if ( school.equals("") || school.equals("''")){
                school = StringUtil.formatCSV(
                                StringUtil.scrub(sa.getSchool()));
            }
	    // Decides whether the outer stschool IN clause is added to the student query.
	    hasSchool = (!((school.equals(null)) ||
			   (school.equals(_BLANK)) ||
			    (school.equals(_EMPTY)) ||
			     (school.equals("''"))));
	    //
	    //  
	    //   Grade
	    //
	    if (param.containsKey("grade")){
		// Grade has no session fallback: without a "grade" key, hasGrade is false and every grade
		// passes, subject to the transcript-level range.
		grade = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("grade")));
	    }
	    hasGrade = (!((grade.equals(null)) ||
			   (grade.equals(_BLANK)) ||
			    (grade.equals(_EMPTY)) ||
			     (grade.equals("''"))));
	    //
	    //  
	    //   gender
	    //
	    if (param.containsKey("gender")){
		gender = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("gender")));
	    }
	    //
	    //  
	    //   ethnic
	    //
	    if (param.containsKey("ethnic")){
		ethnic = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("ethnic")));
	    }
	    //
	    //  
	    //   asOfDate
	    //
	    if (param.containsKey("asofDate")){
		try{
		    // "asofDate" (capital D) must hold a Date object; any other type throws
		    // ClassCastException here, which is caught and gives the current date. Only asOfDate
		    // feeds the leave and entry date clauses of the SQL.
		    asOfDate = (Date) param.get("asofDate");
		}catch (Exception ex2){
		    asOfDate = new Date();
		}
	    }else{
		asOfDate = new Date();
	    }
	    if (param.containsKey("asofdate")){
		try{
		    // The lowercase "asofdate" key is read separately as a string, and when it is absent
		    // today's date is formatted as yyyy-MM-dd.
		    asOfDateS = StringUtil.scrub( (String) param.get("asofdate"));
		}catch (Exception ex2){
		    asOfDateS = sdf.format(new Date());
		}
	    }else{
		asOfDateS = sdf.format(new Date());
	    }
            //
            //
            if (param.containsKey("transType")){
               transType = StringUtil.scrub((String) param.get("transType"));
            }else{
               transType = "";
            }
            // Normalises the transcript type: any text containing a level label, or the bare code,
            // becomes "01", "02" or "03". Any other value passes through unchanged, for example
            // "04", and then no grade-range clause is added.
            if ((transType.contains("01 Primary")) || ( transType.equals("01")) ){
               transType = "01";
            }else{
                if ((transType.contains("02 Lower Secondary")) || ( transType.equals("02"))){
                    transType = "02";
                }else{
                    if ((transType.contains("03 Upper Secondary")) ||( transType.equals("03"))){
                        transType = "03";
                    }
                }
            }	    
	    //
	    //
	    //   checkSped
	    //
	    if (param.containsKey("checkSped")){
		// The raw text is kept in checkSpedS for the row loop: "exclude" drops Sped students,
		// "only" keeps just them, and any other value besides "All" leaves the check on but
		// excludes no one.
		checkSpedS = StringUtil.scrub((String) param.get("checkSped"));
		if (checkSpedS.equals("All")){
		    //
		    //  All students are used, no Sped check is needed.
		    //
		    checkSped = false;
		}
	    }else{
		 checkSped = false;
	    }
	    //
	    //   check504
	    //
	    if (param.containsKey("check504")){
		check504S = StringUtil.scrub((String) param.get("check504"));
		if (check504S.equals("All")){
		    //
		    //  All students are used, no 504 check is needed.
		    //
		    check504 = false;
		}
	    }else{
		check504 = false;
	    }
	    //
	    //
	    //   Clubs
	    //
	    if (param.containsKey("club")){
		// Absent activity lists become the two-quote string, which turns off both the matching
		// isInCodeStore setup and the matching row check.
		clubList = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("club")));
	    }else{
		clubList = _EMPTY;
	    }
	    //
	    //   Sports
	    //
	    if (param.containsKey("sport")){
		sportList = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("sport")));
	    }else{
		sportList = _EMPTY;
	    }
	    //
	    //   Specializations
	    //
	    if (param.containsKey("spec")){
		specList = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("spec")));
	    }else{
		specList = _EMPTY;
	    }	    
	    //
	    //   Programs
	    //
	    if (param.containsKey("programs")){
		programList = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("programs")));
	    }else{
		programList = _EMPTY;
	    }	    
	    //
	    //
            List<String> values = new ArrayList<String>();
            // csvValues unquotes the CSV list, e.g. "'A1','B2'" gives [A1, B2], and
            // placeholders(2) then writes "?,?" for it.
            List<String> schoolValues = csvValues(school);
            String sql =  "select styear, stdistrict, stschool, stgrade, stsidno, stlname, " +
                            "stfname, stmidname, stsuffix, ststutitle , " +
                            "staliastitle, staliasfname, staliaslname, staliasmidname, staliassuffix" +
                            " , stgender, stethnic, stssn, stlcode, stgraduationdate, stldate ";
                        // This scalar subquery gets each student's certificate number from
                        // thtransnumbers by matching student id, district and the normalised
                        // level. It binds the school list, then year, district and level, in that
                        // order.
                        sql = sql + " ,(select tncertificate from thtransnumbers where stschool in ("+placeholders(schoolValues.size())+") and styear = ? and stdistrict = ? ";
                        values.addAll(schoolValues);
                        values.add(year);
                        values.add(district);
                        sql = sql + " and tnsidno = stsidno and tndistrict = stdistrict and tnlevel = ? ";
                        values.add(transType);
                        sql = sql + ") as tncertificate ";
                        //
                        sql = sql + " ,(select tnlevel from thtransnumbers where stschool in ("+placeholders(schoolValues.size())+") and styear = ? and stdistrict = ? ";
                        values.addAll(schoolValues);
                        values.add(year);
                        values.add(district);
                        sql = sql + " and tnsidno = stsidno and tndistrict = stdistrict and tnlevel = ? ";
                        values.add(transType);
                        sql = sql + ") as tnlevel ";
                        //
                        sql = sql + " from stu0001 where  styear=? and stdistrict=? ";
                        values.add(year);
                        values.add(district);
		// Each optional IN clause adds its values right after those already in the list, so the
		// order of these blocks fixes the bind order.
		if (hasSchool){
		    sql = sql + "and stschool in (" + placeholders(schoolValues.size()) + ") ";
		    values.addAll(schoolValues);
		}
		if (hasGrade){
		    List<String> gradeValues = csvValues(grade);
		    sql = sql + "and stgrade in (" + placeholders(gradeValues.size()) + ") ";
		    values.addAll(gradeValues);
		}
		//
		//  Gender
		//
		if (!(gender.equals("") || gender.equals("''"))){
		    List<String> genderValues = csvValues(gender);
		    sql = sql + "and stgender in (" + placeholders(genderValues.size()) + ") ";
		    values.addAll(genderValues);
		}
		//
		//  Ethnic
		//
		if (!(ethnic.equals("") || ethnic.equals("''")) ){
		    List<String> ethnicValues = csvValues(ethnic);
		    sql = sql + "and stethnic in (" + placeholders(ethnicValues.size()) + ") ";
		    values.addAll(ethnicValues);
		}
                
                //
                //  Get the students by TranscripType (transType)
                //  Transcript Type 01-03 based on grade of Primary-the grade in (to_number(stgrade,'999') >='131' and to_number(stgrade,'999') <='163') "+
                //                  Lower Secondary - the grade in (to_number(stgrade,'999') >='151' and to_number(stgrade,'999') <='163') "+
                //                  Upper Secondary - the grade in (to_number(stgrade,'999')>='161' and to_number(stgrade,'999')<='163') "+
		if ((transType.contains("01 Primary")) || ( transType.equals("01")) ){
                   sql = sql +" and (to_number(stgrade,'999') >='131' and to_number(stgrade,'999') <='163') ";
                }else{
                    if ((transType.contains("02 Lower Secondary")) || ( transType.equals("02")) ){
                        sql = sql +" and (to_number(stgrade,'999') >='151' and to_number(stgrade,'999') <='163') ";
                    }else{
                        if ((transType.contains("03 Upper Secondary")) || ( transType.equals("03")) ){
                            sql = sql +" and (to_number(stgrade,'999') >='161' and to_number(stgrade,'999') <='163') ";
                        }
                    }
                }
		// Keeps students who have no leave date or leave after the as-of date, and who have no
		// entry date or entered on or before it, both formatted as yyyy-MM-dd.
		sql = sql + "and (stldate is null or stldate > '" + sdf.format(asOfDate) +
                            "') and (stedate is null or stedate <='" + sdf.format(asOfDate) + "')";
		sql = sql + " order by stsidno";
		miscLogFile.log(sa.getUserName(), "thaiMOE2ReportLogic", "thaiMOE2ReportLogic-getTableData " + sql);
		ResultSet rs = null;
		// runQuery gives a scroll-insensitive result, which is what lets the code call first(),
		// beforeFirst() and a second full pass below.
		rs = runQuery(dlink, sql, values);
		String sidnoList = "";
		boolean use = true;
		//
                String staliaslname = "";
                String staliasfname = "";
                String staliasmidname = "";
                String staliassuffix = "";
                String staliastitle = "";
		// first() only tests for an empty result. With no rows, every lookup object is skipped and
		// the data holds just the header.
		if (rs.first()){
		    rs.beforeFirst();
		    // The first pass builds the comma-joined id list, e.g. "101,102,103", that is passed
		    // to each isInCodeStore below.
		    while(rs.next()){
			//
			String sidno = StringUtil.scrub(rs.getString("stsidno"));
			if (StringUtil.scrub(sidnoList).equals("")){
			    sidnoList = sidnoList + sidno;
			}else{
			    sidnoList = sidnoList + "," + sidno;
			}
		    }
		    // Each code store is built only under the same non-blank, non-empty-quoted test used
		    // in the row checks, so a store is never null when its check runs.
		    if (!(StringUtil.scrub(programList).equals(_BLANK)) &&
			  !(StringUtil.scrub(programList).equals(_EMPTY))){
			inPrograms = new isInCodeStore(asOfDate, dlink.getConnection(),
						       district, "PROGRAMS", programList,
						       sidnoList);
		    }
		    if (!(StringUtil.scrub(specList).equals(_BLANK)) &&
			  !(StringUtil.scrub(specList).equals(_EMPTY))){
			inSpec = new isInCodeStore(asOfDate, dlink.getConnection(),
						   district, "SPEC", specList,
						   sidnoList);
		    }
		    if (!(StringUtil.scrub(clubList).equals(_BLANK)) &&
			  !(StringUtil.scrub(clubList).equals(_EMPTY))){
			inClubs = new isInCodeStore(asOfDate, dlink.getConnection(),
						    district, "CLUBS", clubList,
						    sidnoList);
		    }
		    if (!(StringUtil.scrub(sportList).equals(_BLANK)) &&
			  !(StringUtil.scrub(sportList).equals(_EMPTY))){
			inSports = new isInCodeStore(asOfDate, dlink.getConnection(),
						     district, "SPORTS", sportList,
						     sidnoList);
		    }
		    //
		    //   
		    //  Initialize the Special Ed routine
		    if (checkSped){
                        // The Sped and 504 helpers get the current date, not asOfDate.
                        Date spedDate = new Date();
			sped = new isSped(spedDate, district, dlink.getConnection());
		    }
		    //
		    if (check504){
			Date s504Date = new Date();
			my504 = new is504(s504Date, dlink.getConnection(),district);
		    }
                    //
                    //
		    rs.beforeFirst();
		    while(rs.next()){
			String sidno = StringUtil.scrub(rs.getString("stsidno"));			
			use = true;
			//
			//
			//  Sped check: "exclude" drops Sped students, "only" keeps only them.
			if(checkSped){
			    // The non-short-circuit & calls isSpedStudent for every row once the check is on,
			    // whatever the mode. The result is the same as with && since the mode test alone
			    // decides the outcome.
			    if ((checkSpedS.equals("exclude")) & (sped.isSpedStudent(sidno))){
				//
				// This is a Sped record and they are to be excluded.
				use = false;
			    }else{
				if ((checkSpedS.equals("only")) & (!sped.isSpedStudent(sidno))){
				    //  This is not a Sped record and only Sped students are used.
				    use = false;
				}
			    }
			}
			//
			//
			//  504 check: "exclude" drops 504 students, "only" keeps only them.
			if (check504){
			    // Same exclude/only logic as the Sped check, applied to the 504 helper.
			    if ((check504S.equals("exclude")) & (my504.is504(sidno))){
				//
				//  This is a 504 record and they are to be excluded.
				use = false;
			    }else{
				if ((check504S.equals("only")) & (!my504.is504(sidno))){
				    //
				    //  This is not a 504 record and only 504 students are used.
				    use = false;
				}
			    }
			}
			//
			//
			if (!(StringUtil.scrub(programList).equals(_BLANK)) &&
			      !(programList.equals(_EMPTY)) &&
				  (!(inPrograms.isInCodeStore(StringUtil.scrub(rs.getString("stsidno")))))){
			    //  They are not in the program list
			    use = false;
			}
			//
			//  Check specialization
			if (!(StringUtil.scrub(specList).equals(_BLANK)) &&
			      !(specList.equals(_EMPTY)) &&
				  (!(inSpec.isInCodeStore(sidno)))){
			    //  They are not in the specialization list
			    use = false;
			}
			//
			//  Check Sports
			if (!(StringUtil.scrub(sportList).equals(_BLANK)) &&
			      !(sportList.equals(_EMPTY)) &&
				  (!(inSports.isInCodeStore(sidno)))){
			    //  They are not in the sports list
			    use = false;
			}
			//
			//  Check Clubs
			if (!(StringUtil.scrub(clubList).equals(_BLANK)) &&
			      !(clubList.equals(_EMPTY)) &&
				  (!(inClubs.isInCodeStore(sidno)))){
			    //  They are not in the club list
			    use = false;
			}
			//
			if (use){
			    //
			    Vector rowV = new Vector();
			    //
			    rowV.add(StringUtil.scrub(rs.getString("styear")));
			    rowV.add(StringUtil.scrub(rs.getString("stdistrict")));
			    rowV.add(StringUtil.scrub(rs.getString("stschool")));
			    rowV.add(StringUtil.scrub(rs.getString("stgrade")));
			    //
			    rowV.add(StringUtil.scrub(rs.getString("stsidno")));
                            // Certificate and level come from the two correlated subqueries and
                            // may be absent when the student has no thtransnumbers row for this
                            // level.
                            rowV.add(StringUtil.scrub(rs.getString("tncertificate")));
                            String tnlevel =  StringUtil.scrub(rs.getString("tnlevel"));
                            // Turns the stored level into a label, e.g. "2" or "02" gives "Lower
                            // Secondary"; any level not covered is shown as stored.
                            if ((transType.contains("01 Primary")) || tnlevel.equals("01") || tnlevel.equals("1")){
                                rowV.add("Primary" );
                            }else{
                                if ((tnlevel.contains("02 Lower Secondary")) || tnlevel.equals("02") || tnlevel.equals("2")){
                                    rowV.add("Lower Secondary" );
                                }else{
                                    if ((tnlevel.contains("03 Upper Secondary")) || tnlevel.equals("03") || tnlevel.equals("3")){
                                       rowV.add( "Upper Secondary" );
                                    }else{
                                        rowV.add(tnlevel);
                                    }
                                }
                            }
                           //
                            staliaslname = StringUtil.scrub(rs.getString("staliaslname"));
                            staliasfname = StringUtil.scrub(rs.getString("staliasfname"));
                            staliasmidname = StringUtil.scrub(rs.getString("staliasmidname"));
                            staliassuffix = StringUtil.scrub(rs.getString("staliassuffix"));
                            staliastitle = StringUtil.scrub(rs.getString("staliastitle"));
                            //
                            if (!(staliasfname.equals("")) && (!staliaslname.equals("")))
                            {
                                rowV.add(StringUtil.scrub(staliaslname));
                                rowV.add(StringUtil.scrub(staliasfname));
                                rowV.add(StringUtil.scrub(staliasmidname));
                                rowV.add(StringUtil.scrub(staliassuffix));
                            }
                            else
                            {   
                                rowV.add(StringUtil.scrub(rs.getString("stlname")));
                                rowV.add(StringUtil.scrub(rs.getString("stfname")));
                                rowV.add(StringUtil.scrub(rs.getString("stmidname")));
                                rowV.add(StringUtil.scrub(rs.getString("stsuffix")));
                            }
			    pd.addRow(rowV);
			}
		    }
		}
		// Closes both the result set and the statement that runQuery opened.
		closeQuery(rs);
		//
		//
	}catch(Exception ex){
	    ex.printStackTrace();
	}
	return pd;
    }
    
    /**
     * Returns one twenty-column row per selected student for the certificate layout. In order it
     * reads the parameters, splits the issued, received and graduation dates into Thai parts, and
     * can write sequential certificate numbers. It then loads district names, each school's name,
     * principal, district and province, and the creator's name, and last queries the students.
     * That query runs after any numbering, so rows show the numbers just written.
     */
    public static PamsData getPrintData(PCLDataLink dlink, HashMap param, secAdd sa){
	try{param.remove("dlink");}catch(Exception ex){}
	PamsData pd = new PamsData();
	// manReader supplies the "district_num" and "states" lookup lists parsed further down.
	manReader mr = new manReader(dlink);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //
        //  Initialize data values
        String stuname = "";
        String daygraduated = "";
        String monthgraduated = "";
        String yeargraduated = "";
        String certificatenumber = "";
        String schoolname = "";
        String educationdistrict = "";
        String educationprovince = "";
        String reportcreator = "";
        String reportreviewer = "";
        String reportauditor = "";
        String registrar = "";
        String authorizername = "";
        String granteesname = "";
        String dayissued = "";
        String monthissued = "";
        String yearissued = "";
        String dayreceived = "";
        String monthreceived = "";
        String yearreceived = "";
        //
        //
        //  Thai version
        //
	//  Header							
        //
	Vector headerV = new Vector(1,1);
        // These twenty names must keep the same order as the addElement calls in the row loop.
        headerV.addElement("stuname");
        headerV.addElement("daybirthdate");
        headerV.addElement("monthbirthdate");
        headerV.addElement("yearbirthdate");
        headerV.addElement("certificatenumber");
        headerV.addElement("schoolname");
        headerV.addElement("educationdistrict");
        headerV.addElement("educationprovince");
        headerV.addElement("reportcreator");
        headerV.addElement("reportreviewer");
        headerV.addElement("reportauditor");
        headerV.addElement("registrar");
        headerV.addElement("authorizername");
        headerV.addElement("granteesname");
        headerV.addElement("dayissued");
        headerV.addElement("monthissued");
        headerV.addElement("yearissued");
        headerV.addElement("dayreceived");
        headerV.addElement("monthreceived");
        headerV.addElement("yearreceived");
        //
	pd.set_HEADER(headerV);
        //
        //

	String asOfDateS = ""; 
	Date asOfDate = null;
	String issuedDateS = "";
	Date issuedDate = null;
	String receivedDateS = "";
	Date receivedDate = null;
	String graduationDateS = "";
	Date graduationDate = null;
	
        //
        //
        boolean useNewCertNo = false;
        boolean useExisting = false;
	String startCertNo = "";
        String transType = "";
        //
        String district = "";
        String year = "";
        String school = "";
        String grade = "";
	//
        //  
        //   School
        //
        if (param.containsKey("school")){
            // Same school fallback as getTableData: a blank or two-quote result falls back to the
            // session school.
            school = StringUtil.formatCSV(
                            StringUtil.scrub( (String) param.get("school")));
        }else{
            school = StringUtil.formatCSV(
                            StringUtil.scrub(sa.getSchool()));
        }
        if ( school.equals("") || school.equals("''")){
            school = StringUtil.formatCSV(
                            StringUtil.scrub(sa.getSchool()));
        }
        //
        //  
        //   Grade
        //
        if (param.containsKey("grade")){
            grade = StringUtil.scrub( (String) param.get("grade"));
        }        
        //
        //   Year
        //
	if (param.containsKey("year")){
	    year = StringUtil.scrub( (String) param.get("year"));
	}else{
	    year = sa.getCurrentYear();
	}
	//
	//   District
	//
	if (param.containsKey("district")){
	    district = StringUtil.scrub( (String) param.get("district"));
	    if (district.equals("")){
		district = sa.getDistrict();
	    }
	}else{
	    district = sa.getDistrict();
	}
        // Only the first, second and third levels are normalised; an unknown type stays as given
        // and adds no grade range to the query.
        if (param.containsKey("transType")){
            transType = StringUtil.scrub((String) param.get("transType"));
        }
        //
        if ((transType.contains("01 Primary")) || ( transType.equals("01")) ){
               transType = "01";
        }else{
            if ((transType.contains("02 Lower Secondary")) || ( transType.equals("02")) ){
                    transType = "02";
            }else{
                if ((transType.contains("03 Upper Secondary")) || ( transType.equals("03")) ){
                    transType = "03";
                }
            }
        }
	//
	if (param.containsKey("startCertNo")){
	    startCertNo = StringUtil.scrub( (String) param.get("startCertNo"));
	}	
        //
        if (param.containsKey("useExisting")){
            // Casting to Boolean throws on a non-Boolean value, and unboxing throws on null;
            // neither is caught here, so the exception goes up to the caller.
            useExisting = (Boolean) param.get("useExisting");
        }
        //
	//
	if (param.containsKey("useNewCertNo")){
	    useNewCertNo = (Boolean) param.get("useNewCertNo");
	}	
        //
	//  
	//   asOfDate
	//
	if (param.containsKey("asofDate")){
	    try{
		asOfDate = (Date) param.get("asofDate");
	    }catch (Exception ex2){
		asOfDate = new Date();
	    }
	}else{
	    asOfDate = new Date();
	}
	if (param.containsKey("asofdate")){
	    try{
		asOfDateS = StringUtil.scrub( (String) param.get("asofdate"));
	    }catch (Exception ex2){
		asOfDateS = sdf.format(new Date());
	    }
	}else{
	    asOfDateS = sdf.format(new Date());
	}
	// Each date has a Date-object key and a lowercase string key. Only the string forms feed the
	// Thai formatting below, and a missing string becomes today's date.
	if (param.containsKey("issuedDate")){
	    try{
		issuedDate = (Date) param.get("issuedDate");
	    }catch (Exception ex2){
		issuedDate = new Date();
	    }
	}else{
	    issuedDate = new Date();
	}
	if (param.containsKey("issueddate")){
	    try{
		issuedDateS = StringUtil.scrub( (String) param.get("issueddate"));
	    }catch (Exception ex2){
		issuedDateS = sdf.format(new Date());
	    }
	}else{
	    issuedDateS = sdf.format(new Date());
	}
	if (param.containsKey("receivedDate")){
	    try{
		receivedDate = (Date) param.get("receivedDate");
	    }catch (Exception ex2){
		receivedDate = new Date();
	    }
	}else{
	    receivedDate = new Date();
	}
	if (param.containsKey("receiveddate")){
	    try{
		receivedDateS = StringUtil.scrub( (String) param.get("receiveddate"));
	    }catch (Exception ex2){
		receivedDateS = sdf.format(new Date());
	    }
	}else{
	    receivedDateS = sdf.format(new Date());
	}
	if (param.containsKey("graduationDate")){
	    try{
		graduationDate = (Date) param.get("graduationDate");
	    }catch (Exception ex2){
		graduationDate = new Date();
	    }
	}else{
	    graduationDate = new Date();
	}
	if (param.containsKey("graduationdate")){
	    try{
		graduationDateS = StringUtil.scrub( (String) param.get("graduationdate"));
	    }catch (Exception ex2){
		graduationDateS = sdf.format(new Date());
	    }
	}else{
	    graduationDateS = sdf.format(new Date());
	}
        
        // getFormatDateThai returns the Thai long date, or an empty string for blank or
        // unparseable input.
        String thaiGraduationDate = getFormatDateThai(graduationDateS, sa);
        String thaiReceivedDate = getFormatDateThai(receivedDateS, sa);
        String thaiIssuedDate = getFormatDateThai(issuedDateS, sa);
        //
        //   Parse thaiDate String to parts
        try { 
            // Splits the long date at its first and last spaces into day, month text and year.
            // With no space, indexOf returns -1, substring throws, the catch runs and the part
            // stays empty.
            daygraduated = StringUtil.scrub(thaiGraduationDate.substring(0,thaiGraduationDate.indexOf(" ")));
        }catch (Exception ex){
            
        }
        try { 
            // The month slice starts at the first space, so it begins with a blank that scrub is
            // expected to remove.
            monthgraduated =  StringUtil.scrub(thaiGraduationDate.substring(thaiGraduationDate.indexOf(" "),thaiGraduationDate.lastIndexOf(" ")));
        }catch (Exception ex){
            
        }
        try { 
            yeargraduated = StringUtil.scrub(thaiGraduationDate.substring(thaiGraduationDate.lastIndexOf(" ")));
        }catch (Exception ex){
            
        }
	
        try { 
            dayissued =  StringUtil.scrub(thaiIssuedDate.substring(0,thaiIssuedDate.indexOf(" ")));
        }catch (Exception ex){
            
        }
        try { 
            monthissued =  StringUtil.scrub(thaiIssuedDate.substring(thaiIssuedDate.indexOf(" "),thaiIssuedDate.lastIndexOf(" ")));
        }catch (Exception ex){
            
        }
        try { 
            yearissued =  StringUtil.scrub(thaiIssuedDate.substring(thaiIssuedDate.lastIndexOf(" ")));
        }catch (Exception ex){
            
        }
        //
        //
        try { 
            dayreceived = StringUtil.scrub(thaiReceivedDate.substring(0,thaiReceivedDate.indexOf(" ")));
        }catch (Exception ex){
            
        }
        try { 
            monthreceived = StringUtil.scrub(thaiReceivedDate.substring(thaiReceivedDate.indexOf(" "),thaiReceivedDate.lastIndexOf(" ")));
        }catch (Exception ex){
            
        }
        try { 
            yearreceived = StringUtil.scrub(thaiReceivedDate.substring(thaiReceivedDate.lastIndexOf(" ")));
        }catch (Exception ex){
            
        }
        //
        //
        if (useNewCertNo){
            
            //
            //   Update the certificate number for each student selected
            //
            int certnumber = 1;
	    try{
		certnumber = Integer.parseInt(formatData(startCertNo, "1"));
	    }catch(Exception ex){				
	    }
            boolean recordexists = false;
            String tnrecnum = "";
            // One map is reused for every student: sidno and tncertificate are overwritten each
            // pass. tnrecnum is set only on the update path and stays in the map afterwards, but
            // the insert ignores it.
            HashMap certHM = new HashMap();
            //
            certHM.put("district", district);
            certHM.put("state", StringUtil.scrub(sa.getState()));
            certHM.put("country",StringUtil.scrub(sa.getCountry()));
            //
            certHM.put("tntype", "");
             //
            certHM.put("tnlevel", transType);
	    //
            //  Loop through the selected students and update or create
            //  each student's certificate record, numbering from startCertNo.
            String[] sidnoList = StringUtil.scrub((String) param.get("sidnos")).split(",");
            //
            for(int i=0; i< sidnoList.length; i++){
                if (!StringUtil.scrub(sidnoList[i]).equals("")){
                    certHM.put("sidno",  StringUtil.scrub(sidnoList[i]));
                    certHM.put("tncertificate", "" + certnumber);
                    // An existing record for this student, district, state, country and level is
                    // updated in place; otherwise a new one is inserted with the same number.
                    tnrecnum = checkTranscriptCertificate(dlink.getConnection(), certHM, sa);
                    if (!StringUtil.scrub(tnrecnum).equals("")){
                        //
                        //  The transcript number exists, need to update
                        //
                        certHM.put("tnrecnum", tnrecnum);
                        updateTranscriptCertificate(dlink.getConnection(), certHM, sa);
                    }else{
                        //
                        //  The transcript number does not exist, need to create
                        //
		        insertTranscriptCertificate(dlink.getConnection(), certHM, sa);
                    }
                    certnumber++;
                }
            }
            //
        }
        //
        //   District names
        //
	Vector districtlist = mr.getVector("district_num");
        String districtlineS = "";
        String codeS = "";
        String descS = "";
        int tempndx = 0;
        String temp = "";
        // Maps district code to description; used only when a school's address gives no district.
        HashMap districtHM = new HashMap();
	for(int i=0; i< districtlist.size(); i++){
	    districtlineS = StringUtil.scrub(districtlist.elementAt(i).toString());
	    if (!districtlineS.equals("")){
		//
		codeS = districtlineS.substring(0, districtlineS.indexOf(" ", 0)).trim();
		tempndx = districtlineS.indexOf(" ")+ 1;
		try{
		    temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(districtlineS.substring(tempndx));
		} catch(Exception ex){
                    temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(districtlineS);
                }
		//
		try{
		    tempndx = temp.indexOf(" ", 0) + 1;
		    temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp.substring(tempndx));
		    
		}catch(Exception trimEx){
		}
		try{
		    descS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp.substring(0,temp.indexOf( " ")));
		}catch(Exception descEx){
                    descS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp);
		}
		districtHM.put(codeS, descS);
	    }
	}
        //
        //
        //   School names
        //
        String principalName = "";
	HashMap schoolData = new HashMap();
	Vector schooldataV = null;
	HashMap schoolNames = new HashMap();
	HashMap schoolPrincipals = new HashMap();
        // The sponsor query looks up each listed school for this district and year; its bind order
        // is district, schools, year.
        List<String> schoolValues = csvValues(school);
        String sponsorsql = "select spschool, spname, spprinclname, spprincfname, spprincmidname, "+
                            "spprincsuffix, spprinctitle, sppaddruuid  from sponsor where spdistrict = ? " + 
                            " and spschool in (" + 
                            placeholders(schoolValues.size()) + 
                            ") and spyear=? ";
        List<String> sponsorValues = new ArrayList<String>();
        sponsorValues.add(district.trim());
        sponsorValues.addAll(schoolValues);
        sponsorValues.add(year);

        try{
	    miscLogFile.log(sa.getUserName(), _Class(), "<SPONSOR QUERY - School Name>" + sponsorsql);
	    ResultSet rs = runQuery(dlink, sponsorsql, sponsorValues);
	    if(rs.first()){
                rs.beforeFirst();
		String spname = "";
		String spschool = "";
                String spprinclname = "";
                String spprincfname = "";
                String spprincmidname = "";
                String spprincsuffix = "";
                String spprinctitle = "";
                //
                principalName = "";
		//
                String schDistrict = "";
                String schProvince = "";
                //
                while(rs.next()){
                    schooldataV = new Vector();
		    //
		    //
		    spname = StringUtil.scrub(rs.getString("spname"));
		    spschool = StringUtil.scrub(rs.getString("spschool"));
                    spprinclname = StringUtil.scrub(rs.getString("spprinclname"));
                    spprincfname = StringUtil.scrub(rs.getString("spprincfname"));
                    spprincmidname = StringUtil.scrub(rs.getString("spprincmidname"));
                    spprincsuffix = StringUtil.scrub(rs.getString("spprincsuffix"));
                    spprinctitle = StringUtil.scrub(rs.getString("spprinctitle"));
                    //
                    principalName = StringUtil.scrub(spprinctitle);
                    principalName = StringUtil.scrub(principalName + " " + 
                                                     StringUtil.scrub(spprincfname));
                    principalName = StringUtil.scrub(principalName + " " + 
                                                     StringUtil.scrub(spprincmidname) );
                    principalName = StringUtil.scrub(principalName + " " + 
                                                     StringUtil.scrub(spprinclname));
                    principalName = StringUtil.scrub(principalName+ " " +
                                                     StringUtil.scrub(spprincsuffix));
		    //
		    schoolNames.put(spschool, spname);
                    schoolPrincipals.put(spschool, principalName);
                    //
                    //  Get Schools District and Province
                    //
		    AddressRecord physAddressRecord = new AddressRecord();
                    String formattedAddr1 = "";
		    try {
                        // If the address lookup fails, the error is logged and physAddressRecord
                        // stays the empty record made above, so district and province fall to the
                        // defaults below.
                        physAddressRecord = getAddressData.getAddressRecord(sa, dlink, rs.getString("sppaddruuid"));
                        formattedAddr1 = physAddressRecord.getFormattedAddress().replace("\n", " ");
		    }catch(Exception ex){
			miscLogFile.logStackTrace(sa.getUserName(), "<thaiMOE2ReportLogic>", "Error: getSchoolName()-Sponsor Physical Address ", ex.getStackTrace());
		    }
                    //
                    schDistrict = physAddressRecord.getAddistrict();
                    schProvince =  physAddressRecord.getAdprovincestate();
                    //
                    //  Province names
                    //
                    //
                    Vector provincelist = mr.getVector("states");
                    HashMap provinceHM = new HashMap();
                    for(int i=0; i< provincelist.size(); i++){
                        String provincelineS = StringUtil.scrub(provincelist.elementAt(i).toString());
                        if (!provincelineS.equals("")){
                            //
                            codeS = provincelineS.substring(0, provincelineS.indexOf(" ", 0)).trim();
                            tempndx = provincelineS.indexOf(" ")+ 1;
                            try{
                                temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(provincelineS.substring(tempndx));
                            } catch(Exception ex){
                                temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(provincelineS);
                            }
                            //
                            try{
                                tempndx = temp.indexOf(" ", 0) + 1;
                                temp = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp.substring(tempndx));

                            }catch(Exception trimEx){
                            }
                            try{
                                descS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp.substring(0,temp.indexOf( " ")));
                            }catch(Exception descEx){
                                descS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(temp);
                            }
                            provinceHM.put(codeS, descS);
                        }
                    }                    
                    //
                    //   Need to get the Province in Thai
                    //
                    schProvince = (String) provinceHM.get(schProvince);
                    if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schProvince).equals("")){
                        schProvince = "คลอกรุงเทพมหานคร";
                    }
                    //
                    //
                    //   Need to get the district in Thai
                    //
                    if (StringUtil.scrub(schDistrict).equals("")){
                        schDistrict = (String) districtHM.get(district);
                    }
                    if (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(schDistrict).equals("")){
                        schDistrict = StringUtil.scrub(physAddressRecord.getAddistrict());
                    }
                    
                    //
		    schooldataV.add(spschool);  
		    schooldataV.add(spname);  
		    schooldataV.add(principalName);  
		    schooldataV.add(schDistrict);  
		    schooldataV.add(schProvince);  
		    //
                    schoolData.put(spschool, schooldataV);
		}
	    }				
	    closeQuery(rs);
	}catch(Exception ex){
	    // Any failure here is logged, and students of schools with no entry later get empty names
	    // and the default province.
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", ex.getStackTrace());			
	}
        //
        /////////////////////////////////////////
        //
        //   Report Creator: the staff member running the report
        //
        String creatorsql = "select distinct pelastname, pefirstname, pemiddlename, pegensuffix, "+
                            "petitle from adminpass, personalinfo  where pesid = adid and pesid = ? " + 
                            " and aduser = ? ";
        List<String> creatorValues = new ArrayList<String>();
        creatorValues.add(sa.getStaffID());
        creatorValues.add(sa.getUserName());
        try{
	    miscLogFile.log(sa.getUserName(), _Class(), "<getPrintData - get report creator name>" + creatorsql);
	    ResultSet rs = runQuery(dlink, creatorsql, creatorValues);
	    if(rs.first()){
                rs.beforeFirst();
		String pelastname = "";
		String pefirstname = "";
                String pemiddlename = "";
                String pegensuffix = "";
                String petitle = "";
		//
                while(rs.next()){
		    //
		    //
		    pelastname = StringUtil.scrub(rs.getString("pelastname"));
		    pefirstname = StringUtil.scrub(rs.getString("pefirstname"));
                    pemiddlename = StringUtil.scrub(rs.getString("pemiddlename"));
                    pegensuffix = StringUtil.scrub(rs.getString("pegensuffix"));
                    petitle = StringUtil.scrub(rs.getString("petitle"));
                    //
                    reportcreator = StringUtil.scrub(petitle);
                    reportcreator = StringUtil.scrub(reportcreator + " " + 
                                                     StringUtil.scrub(pefirstname));
                    reportcreator = StringUtil.scrub(reportcreator + " " + 
                                                     StringUtil.scrub(pemiddlename) );
                    reportcreator = StringUtil.scrub(reportcreator + " " + 
                                                     StringUtil.scrub(pelastname));
                    reportcreator = StringUtil.scrub(reportcreator+ " " +
                                                     StringUtil.scrub(pegensuffix));
		}
	    }else{
                reportcreator = "";
            }
            closeQuery(rs);
	}catch(Exception ex){
	    reportcreator = "";
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), "Error: getSchoolName()", ex.getStackTrace());
	}
        //
        //
        String sidnos = StringUtil.formatCSV(
                                StringUtil.scrub( (String) param.get("sidnos")));
        //
        String sql = "select styear, stdistrict, stschool, stgrade, stsidno, stlname, " +
            "stfname, stmidname, stsuffix, ststutitle , " +
            "staliastitle, staliasfname, staliaslname, staliasmidname, staliassuffix , " +
            "stgender, stethnic, stssn, stgraduationdate, stbirthdate ";
        
        List<String> values = new ArrayList<String>();
        //
        sql = sql + " ,(select tncertificate from thtransnumbers where stschool in ("+placeholders(schoolValues.size())+") and styear = ? and stdistrict = ? ";
        values.addAll(schoolValues);
        values.add(year);
        values.add(district);
        sql = sql + " and tnsidno = stsidno and tndistrict = stdistrict and tnlevel = ? ";
        values.add(transType);
        sql = sql + ") as tncertificate ";
        //
        sql = sql + " from stu0001 where  styear=? and stdistrict=? ";
        values.add(year);
        values.add(district);
            
	if ( !( school.equals("") || school.equals("''")))
        {
            sql = sql + "and stschool in (" + placeholders(schoolValues.size()) + ") ";
            values.addAll(schoolValues);
        }
        //
	//
	if ( !( sidnos.equals("") || sidnos.equals("''")))
        {
            List<String> sidnoValues = csvValues(sidnos);
            sql = sql + "and stsidno in (" + placeholders(sidnoValues.size()) + ") ";
            values.addAll(sidnoValues);
        }
        //
        //  Get the students by TranscriptType (transType)
         if ((transType.contains("01 Primary")) || ( transType.equals("01")) ){
           sql = sql +" and (to_number(stgrade,'999') >='131' and to_number(stgrade,'999') <='163') ";
        }else{
            if ((transType.contains("02 Lower Secondary")) || ( transType.equals("02")) ){
                sql = sql +" and (to_number(stgrade,'999') >='151' and to_number(stgrade,'999') <='163') ";
            }else{
                if ((transType.contains("03 Upper Secondary")) || ( transType.equals("03")) ){
                   sql = sql +" and (to_number(stgrade,'999') >='161' and to_number(stgrade,'999') <='163') ";
                }
            }
        }
	//
        sql = sql + " order by stsidno";
	miscLogFile.log(sa.getUserName(), "thaiMOE2ReportLogic", "thaiMOE2ReportLogic-getTableData " + sql);
	ResultSet rs = null;
        //
        //  Data
        //
        try {
            rs = runQuery(dlink, sql, values);
            String sidnoList = "";
            boolean use = true;
            //
            
            String stschool = "";
            String spname = "";
            String principalname = "";
            
            String stlname = "";
            String stfname = "";
            String stmidname = "";
            String stsuffix = "";
            String ststutitle = "";
            //
            String staliaslname = "";
            String staliasfname = "";
            String staliasmidname = "";
            String staliassuffix = "";
            String staliastitle = "";
            //
            String stbirthdate = "";
            String thaistbirthdate = "";
            //
            Vector rowV = null;
            if (rs.first()){
                rs.beforeFirst();
                while(rs.next()){
                    //
                    //  Schools data, principal name, district, province
                    //
                    stschool = StringUtil.scrub(rs.getString("stschool"));
                    try{
                        // A student whose school has no sponsor entry gets an empty vector, so
                        // each elementAt below throws. The catches then give empty name, principal
                        // and district, and the fixed Thai default for the province.
                        if (schoolData.containsKey(stschool)){
                            schooldataV = (Vector)schoolData.get(stschool);
                        }else{
                            schooldataV = new Vector();
                        }
                    }catch(Exception ev){
                        schooldataV = new Vector();
                    }
                    //
                    try{
                        spname = StringUtil.scrub((String) schooldataV.elementAt(1));
                    }catch(Exception ex){
                        spname = "";
                    }
                    //
                    try{
                        principalname = StringUtil.scrub((String) schooldataV.elementAt(2));
                    }catch(Exception ex){
                        principalname = "";
                    }
                    //
                    try{
                        educationdistrict = StringUtil.scrub((String) schooldataV.elementAt(3));
                    }catch(Exception ex){
                        educationdistrict = "";
                    }
                    //
                    try{
                        educationprovince = StringUtil.scrub((String) schooldataV.elementAt(4));
                    }catch(Exception ex){
                        educationprovince = "คลอกรุงเทพมหานคร";
                    }
                    //
                    //  Students personal name information
                    //
                    stlname = StringUtil.scrub(rs.getString("stlname"));
                    stfname = StringUtil.scrub(rs.getString("stfname"));
                    stmidname = StringUtil.scrub(rs.getString("stmidname"));
                    stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
                    ststutitle = StringUtil.scrub(rs.getString("ststutitle"));
                    //
                    staliaslname = StringUtil.scrub(rs.getString("staliaslname"));
                    staliasfname = StringUtil.scrub(rs.getString("staliasfname"));
                    staliasmidname = StringUtil.scrub(rs.getString("staliasmidname"));
                    staliassuffix = StringUtil.scrub(rs.getString("staliassuffix"));
                    staliastitle = StringUtil.scrub(rs.getString("staliastitle"));
                     //
                    if (!(staliasfname.equals("")) && (!staliaslname.equals("")))
                    {
                        stuname = StringUtil.scrub(staliastitle);
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(staliasfname));
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(staliasmidname));
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(staliaslname));
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(staliassuffix));
                    }
                    else
                    {   
                        stuname = StringUtil.scrub(ststutitle);
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(stfname));
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(stmidname));
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(stlname));
                        stuname = StringUtil.scrub(stuname + " " + StringUtil.scrub(stsuffix));
                    }
                    //
                    //  Transcript records data
                    //
                    stbirthdate = StringUtil.scrub(rs.getString("stbirthdate"));
                    certificatenumber = StringUtil.scrub(rs.getString("tncertificate"));
                    schoolname = StringUtil.scrub(spname);
                    //
                   try {
                       // getFormatDateThai already catches its own errors and returns an empty
                       // string, so a missing or bad birth date usually leads to the blank
                       // branches below.
                       thaistbirthdate = getFormatDateThai(stbirthdate, sa);
                   }catch(Exception ex) {
                       thaistbirthdate = "   ";
                   }
                    
                    //
                    rowV = new Vector();
                    //
                    //  Casting for PAMS data
                    //
                    rowV.addElement(stuname);
                    //
                    //    thaistbirthdate = 03 พฤษภาคม 2557
                    //
                    try {
                        // Day and year of the birth date are converted to Thai digits and the
                        // month text is kept as is. Each part has its own try, so one bad split
                        // blanks only that column.
                        if (!(StringUtil.scrub(thaistbirthdate).equals(""))){
                            rowV.addElement(convertToThaiNumbers(  StringUtil.scrub(thaistbirthdate.substring(0,thaistbirthdate.indexOf(" "))), sa)); 
                        }else{
                            rowV.addElement(""); 
                        }
                    }catch (Exception ex){
                        rowV.addElement(""); 
                    }
                    //
                    try {
                        if (!(StringUtil.scrub(thaistbirthdate).equals(""))){
                            rowV.addElement(StringUtil.scrub(thaistbirthdate.substring(thaistbirthdate.indexOf(" "),thaistbirthdate.lastIndexOf(" ")))); 
                        }else{
                            rowV.addElement(""); 
                        }
                    }catch (Exception ex){
                        rowV.addElement(""); 
                    }
                    //
                    try {
                        if (!(StringUtil.scrub(thaistbirthdate).equals(""))){
                            rowV.addElement(convertToThaiNumbers(  StringUtil.scrub(thaistbirthdate.substring(thaistbirthdate.lastIndexOf(" "))), sa)); 
                        }else{
                            rowV.addElement(""); 
                        }
                    }catch (Exception ex){
                        rowV.addElement(""); 
                    }
                    //
                    //
                    rowV.addElement(convertToThaiNumbers(certificatenumber, sa));
                    rowV.addElement(spname);
                    rowV.addElement(educationdistrict);
                    rowV.addElement(educationprovince);
                    rowV.addElement(reportcreator);
                    rowV.addElement(reportreviewer);
                    rowV.addElement(reportauditor);
                    rowV.addElement(registrar);
                    rowV.addElement(authorizername);
                    rowV.addElement(granteesname);
                    
                    // The issued and received parts were computed once before the loop, so every
                    // row carries the same values.
                    rowV.addElement(convertToThaiNumbers(dayissued, sa));
                    rowV.addElement(monthissued);
                    rowV.addElement(convertToThaiNumbers(yearissued, sa));
                    //
                    rowV.addElement(convertToThaiNumbers(dayreceived, sa));
                    rowV.addElement(monthreceived);
                    rowV.addElement(convertToThaiNumbers(yearreceived, sa));

                    //
                    try {
                        // A failed addRow is logged and only that student's row is lost.
                        pd.addRow(rowV);
                    } catch (Exception ex) {
                        Logger.getLogger(thaiMOE2ReportLogic.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    //
                    //
                }
            }
        } catch (SQLException ex) {
            // On an SQL error the rows built so far are returned, and the finally block closes the
            // result set and its statement.
            Logger.getLogger(thaiMOE2ReportLogic.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            closeQuery(rs);
        }
        //
        //
        return pd;
    }
    
    /**
     * Swaps each ASCII digit 0 to 9 for the matching Thai digit and copies every other character
     * unchanged, so "2557" becomes "๒๕๕๗" and "A-1" becomes "A-๑". An empty input gives "". A null
     * input throws inside the try, is logged, and returns "".
     */
    private static String convertToThaiNumbers(String oldnumbers, secAdd sa){
        //  Replaces each Arabic digit with the Thai digit
        String nstring = "";
       try{
           if (oldnumbers.length() > 0){
                //
                for(int i=0; i< oldnumbers.length();i++){            
                    //
                    if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("0")){
                        nstring = nstring + "๐";
                    }else{
                       if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("1")){
                           nstring = nstring + "๑";
                       }else{
                            if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("2")){
                               nstring = nstring + "๒";
                            }else{
                                if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("3")){
                                    nstring = nstring + "๓";
                                }else{
                                    if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("4")){
                                            nstring = nstring + "๔";
                                       }else{
                                            if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("5")){
                                                nstring = nstring + "๕";
                                                }else{
                                                    if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("6")){
                                                        nstring = nstring + "๖";
                                                        }else{
                                                            if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("7")){
                                                                 nstring = nstring + "๗";
                                                            }else{
                                                                 if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("8")){
                                                                     nstring = nstring + "๘";
                                                                 }else{
                                                                     if (oldnumbers.substring(i, (i+1)).equalsIgnoreCase("9")){
                                                                         nstring = nstring + "๙";
                                                                     }else{
                                                                         nstring = nstring + oldnumbers.substring(i, (i+1));
                                                                     }
                                                                 }
                                                            }
                                                        }
                                                }
                                       }                               
                                }
                            }
                       }
                    }
                } 
            }
        }catch (Exception ex){
          miscLogFile.log(sa.getUserName(), _Class(), "Error: convertToThaiNumbers() " + ex.getMessage() + "  " + ex.getCause());
        }
        return nstring;
    }
    
    /**
     * Parses a yyyy-MM-dd string and reformats it as a long date for the Thai locale. parse reads
     * from the start and may leave trailing text, so a value with a time after the date still
     * parses. Blank input returns "" without parsing; a parse error is logged and also returns "".
     */
    private static String getFormatDateThai(String date, secAdd sa){
          DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));
          SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd");
          //
          String ndate = ""; 
            
          try{
              //
              //  2014-05-02
              //
              if (!(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(date).equals(""))){
                  Date newdate = sdfSQL.parse(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(date));
                  ndate = df.format(newdate);
              }
          }catch(Exception ex){
              miscLogFile.log(sa.getUserName(), _Class(), "Error: getFormatDateThai() " + ex.getMessage() + "  " + ex.getCause());
          }
          return ndate;
   }
    
   /**
    * Formats the current date in the same Thai long style as getFormatDateThai.
    */
   private static String getFormatCurrentDateThai(secAdd sa){
          DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, new Locale("th", "th"));
          //
          String ndate = df.format((new java.util.Date())); 
          return ndate;
   }
   
    /**
     * Returns the recnum of the first thtransnumbers row matching the student, district, state,
     * country and level, or "" when there is none. A blank student id returns "" without querying,
     * and any error also returns "".
     */
    private static String checkTranscriptCertificate(Connection con, HashMap param, secAdd sa){
	String recnum = "";
	PCLDataLink dlink = new PCLDataLink(con);
	//
	//
	String country = formatData(param.get("country"), sa.getCountry());
	String state = formatData(param.get("state"), sa.getState());
	String district = formatData(param.get("district"), sa.getDistrict());
	String sidno = formatData(param.get("sidno"), "");
	String tntype = formatData(param.get("tntype"), "");
	String tnlevel = formatData(param.get("tnlevel"), "");
	//
	//
	if (!(StringUtil.scrub(sidno).equals(""))){
	    //
	    String sql = "select recnum from thtransnumbers where tnsidno = ? " + 
			" and tndistrict = ? " +
			" and tnstate = ? " + 
			" and tncountry = ? " + 
			" and tnlevel = ? ";
	    List<String> values = new ArrayList<String>();
	    values.add(sidno);
	    values.add(district);
	    values.add(state);
	    values.add(country);
	    values.add(tnlevel);
	    ResultSet rs = null;
	    try{
		rs = runQuery(dlink, sql, values);
		boolean use = true;
		//
		//
		if (rs.first()){
                    recnum = rs.getString("recnum");
		}else{
                    recnum = "";
                }
	    }catch(Exception ex){
		recnum = "";
	    }finally{
		closeQuery(rs);
	    }
	}else{
	    recnum = "";
	}
	//
	return recnum;	
    }
   
    /**
     * Inserts a certificate record with tnset and tntranscript set to 0 and the parsed certificate
     * number. The same user and machine address are stored as both creator and last changer. SQL
     * errors are logged and not rethrown, and the method returns an empty string in every case.
     */
    private static String insertTranscriptCertificate(Connection con, HashMap param, secAdd sa){
	String message = "";
	ResultSet rs = null;
	PamsData upt = new PamsData();
	//
	//
	String country = formatData(param.get("country"), sa.getCountry());
	String state = formatData(param.get("state"), sa.getState());
	String district = formatData(param.get("district"), sa.getDistrict());
	String sidno = StringUtil.scrub( formatData(param.get("sidno"), ""));
	String tntype = StringUtil.scrub(formatData(param.get("tntype"), ""));
	String tnlevel = StringUtil.scrub(formatData(param.get("tnlevel"), ""));
	// A missing certificate defaults to "0", and text that fails to parse also gives 0.
	String certificateno = StringUtil.scrub( formatData(param.get("tncertificate"), "0"));
	int certnum = 0;
	try {
	    certnum = miscNumUtils.parseInt(certificateno);
	}catch (Exception ex){
	    certnum = 0;
	}
	//
	PCLDataLink dlink = new PCLDataLink(con);
	PreparedStatement pstmt =null;
	//
	String ipaddressS = "";
	try{
	    // The host address of the machine running this code is written into the create and change
	    // address columns.
	    InetAddress localaddr = InetAddress.getLocalHost();
	    ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
	}catch(Exception e){
	    miscLogFile.logStackTrace(sa.getUserName(), "<thaiMOE2ReportLogic>", "Error: insertTranscriptCertificate() -1", e.getStackTrace());
	}
	//
	String sql = "insert into thtransnumbers(tncountry, " +
						 "tnstate, " +
						 "tndistrict, " +
						 "tnsidno, " +
						 "tntype, " +
						 "tnlevel, " +
						 "tnset, " +
						 "tntranscript, "	+			
						 "tncertificate, " +
						"tncreatewho, " +
						"tncreatedate, " +
						"tncreateip, " +	
						"tnchangewho, " +
						"tnchangedate, " +
						"tnchangeip)" +
		" values (?,?,?,?,?,?,?,?,?,?,(select CURRENT_TIMESTAMP),'"+  ipaddressS +"'," + "?,(select CURRENT_TIMESTAMP), '"+ ipaddressS +"')";
	//
	try{
            pstmt = dlink.prepareStatement(sql, true);
            // There are eleven placeholders: nine record values, then the user name for the
            // creator and for the changer. Timestamps and addresses are inside the SQL text.
            pstmt.setString(1,country);
            pstmt.setString(2,state);
            pstmt.setString(3,district);
            pstmt.setString(4,formatData(sidno, ""));
            pstmt.setString(5,formatData(tntype, ""));
            pstmt.setString(6,formatData(tnlevel, ""));
            pstmt.setInt(7,0) ;
            pstmt.setInt(8,0) ;
            pstmt.setInt(9,certnum) ;
            pstmt.setString(10,sa.getUserName());
            pstmt.setString(11,sa.getUserName());
            miscLogFile.log(sa.getUserName(), "thaiMOE2ReportLogic",pstmt.toString());
            pstmt.executeUpdate();
            pstmt.close();
            pstmt =null;
	}catch(SQLException e){
	    miscLogFile.logStackTrace(sa.getUserName(), "thaiMOE2ReportLogic", e.getMessage(), e.getStackTrace());
	}finally{
	    try{
		if (pstmt != null){
		    pstmt.close();
		    pstmt = null;
		}
	    }catch (Exception e2){
	    }
        }
	//
	return message;	
    }
    
	/**
	 * Sets the changer, change time, change address and certificate number on the single record
	 * matched by country, state, district, student, level and recnum. Errors are logged, and an
	 * empty string is returned in every case.
	 */
	private static String updateTranscriptCertificate(Connection con, HashMap param, secAdd sa){
	String message = "";
	PamsData upt = new PamsData();
	//
	//
	String country = StringUtil.scrub(formatData(param.get("country"), sa.getCountry()));
	String state = StringUtil.scrub(formatData(param.get("state"), sa.getState()));
	String district = StringUtil.scrub(formatData(param.get("district"), sa.getDistrict()));
	String sidno = StringUtil.scrub( formatData(param.get("sidno"), ""));
	String tntype = StringUtil.scrub(formatData(param.get("tntype"), ""));
	String tnlevel = StringUtil.scrub(formatData(param.get("tnlevel"), ""));
	String tnrecnum = StringUtil.scrub( formatData(param.get("tnrecnum"), ""));
	//
	String certificateno = StringUtil.scrub( formatData(param.get("tncertificate"), "0"));
	int certnum = 0;
	try {
	    certnum = miscNumUtils.parseInt(certificateno);
	}catch (Exception ex){
	    certnum = 0;
	}
	//
	PCLDataLink dlink = new PCLDataLink(con);
	//
	String ipaddressS = "";
	try{
	    InetAddress localaddr = InetAddress.getLocalHost();
	    ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
	}catch(Exception e){
	    miscLogFile.logStackTrace(sa.getUserName(), "<thaiMOE2ReportLogic>", "Error: updateTranscriptCertificate() -1", e.getStackTrace());
	}
	//
	String sql =  "update thtransnumbers set ";							
	sql = sql + " tnchangewho = ?" +
						", tnchangedate = (select CURRENT_TIMESTAMP), tnchangeip = '"+  ipaddressS +"' ";
	// certnum is an int from parseInt, so only a number, or 0, is placed into the SQL text.
	sql = sql + ", tncertificate =  " + certnum + " ";
	sql = sql + "where tncountry = ? and tnstate = ? and tndistrict = ? "+
		    "and tnsidno = ? and tnlevel = ? and recnum = ?";
	PreparedStatement pstmt = null;
	//
	try{
	    miscLogFile.log(sa.getUserName(), "thaiMOE2ReportLogic - updateTranscriptCertificate", sql);
	    pstmt = con.prepareStatement(sql);
	    // Bind order follows the SQL: changer first, then the six key columns in the order of the
	    // where clause.
	    pstmt.setString(1, sa.getUserName());
	    pstmt.setString(2, country);
	    pstmt.setString(3, state);
	    pstmt.setString(4, district);
	    pstmt.setString(5, sidno);
	    pstmt.setString(6, tnlevel);
	    pstmt.setString(7, tnrecnum);
	    pstmt.executeUpdate();
	//
	}catch(SQLException e){
	    miscLogFile.logStackTrace(sa.getUserName(), "thaiMOE2ReportLogic - updateTranscriptCertificate", e.getMessage(), e.getStackTrace());
	}finally{
	    try{
		if (pstmt != null){
		    pstmt.close();
		    pstmt = null;
		}
	    }catch (Exception e2){
	    }
	}
	return message;	
    }
    
    /**
     * Binds every value as a string in list order; the list size must match the number of "?" in
     * sql. The statement is scroll-insensitive and read-only so callers can test first() and then
     * rewind. It stays open until closeQuery closes it through rs.getStatement().
     */
    private static ResultSet runQuery(PCLDataLink dlink, String sql, List<String> values) throws SQLException {
        PreparedStatement pstmt = dlink.getConnection().prepareStatement(sql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        for (int i = 0; i < values.size(); i++){
            pstmt.setString(i + 1, values.get(i));
        }
        return pstmt.executeQuery();
    }
    
    /**
     * A null result set is ignored, and close errors are swallowed so cleanup never throws.
     */
    private static void closeQuery(ResultSet rs){
        if (rs == null){
            return;
        }
        try{
            Statement st = rs.getStatement();
            rs.close();
            if (st != null){
                st.close();
            }
        }catch(SQLException e){
        }
    }
    
    /**
     * Splits on commas, trims each part, strips one pair of outer single quotes and turns doubled
     * quotes into one. So "'A1', 'O''B'" gives [A1, O'B]. Null, empty or "''" input gives the
     * one-element list [""], so a caller never gets an empty list and never an empty IN clause.
     */
    private static List<String> csvValues(String csv){
        List<String> values = new ArrayList<String>();
        for (String part : (csv == null ? "" : csv).split(",")){
            String v = part.trim();
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")){
                v = v.substring(1, v.length() - 1);
            }
            values.add(v.replace("''", "'"));
        }
        return values;
    }
    
    /**
     * Writes count comma-separated "?" marks, e.g. 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++){
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
    
    /**
     * Uses the trimmed text of object when it is not null, else of sub, else "", then scrubs it.
     * So formatData(null, "1") is "1" but formatData("", "1") is "".
     */
    private static String formatData(Object object, Object sub){
	String value = "";				
	value = (object != null ? object.toString().trim() : sub != null ? sub.toString().trim() : "");	
	return StringUtil.scrub(value);
    }
    
    /**
     * A null or blank input becomes the text "null,", and anything else is quoted with a trailing
     * comma, e.g. "abc" becomes "'abc',".
     */
    private static String fixData(String data){
		if (data == null){
			data = "";
		}
		data = data.trim();
		if(data.equals("")){data = "null,";}else{data = "'"+data+"',";}
		return data;
	}
    
     /**
      * Takes the session from "secadd" and the print rows from getPrintData. It then loads the
      * compiled report named by "jasperFile" under /jasper/ and fills it once per row, so each
      * student gets separate pages. Every fill's pages are appended to the first print, and the
      * result is exported as one PDF to oStream. Errors at each stage are printed, not thrown.
      */
     public static void multiJasperPrint(ResourceManager resourceManager, 
                                  HashMap parameters, 
                                  OutputStream oStream, 
                                  JRSwapFile swapFile,
                                  Connection con) {
	    //
	    //  Get the data to print	from the DB  
	    //
	    PCLDataLink dlink = new PCLDataLink(con);
	    PamsData tabledata = new PamsData();
            secAdd sa = (secAdd) parameters.get("secadd");
	    try{
		// A failure in getPrintData leaves tabledata empty, so no fills run and only the export is
		// attempted.
		tabledata = getPrintData( dlink, parameters, sa); 
	    }catch(Exception e){}		
	    String reportName = "/jasper/" + com.belbetec.PamsDataTypes.Util.StringUtil.scrub( (String) parameters.get("jasperFile"));
	    // Keeps up to 10 pages in memory and moves the rest to the given swap file during filling.
	    JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(10, swapFile, true);
	    
        
            //
	    JasperPrint mainPrint = null;
	    JasperReport reportFile = null;
	    //
	    //  We assume the jasper is compiled.....
	    //
		try {
			// The report is loaded through ResourceManager's class. If the resource is missing or
			// fails to load, reportFile stays null and each fill below fails and is printed.
			InputStream  reportStream = resourceManager.getClass().getResourceAsStream(reportName);
			reportFile = (JasperReport) JRLoader.loadObject(reportStream);
			//
			//
		} catch (Exception e){
		    e.printStackTrace();
        }

	try{
	    //initialize
	    Vector tdrow =null;
	    Vector temprow = null;
	    Vector tempheader = null;
	    //
	    tabledata.beforeFirst();
	    //
	    //
	    while(tabledata.next()){
	    	//
          	//               
			tempheader = tabledata.get_HEADER();
          	// Each row is wrapped in a one-row JTable so that one fill produces exactly one
          	// student's certificate from the shared header.
          	tdrow = tabledata.getRow(tabledata.getCurrentRow());
          	temprow = new Vector();
          	temprow.add(tdrow);
          	//
          	JTable dataTable = new JTable(temprow,tempheader);
          	//
          	//  Load dataTable in the report
          	//
		parameters.put(JRParameter.REPORT_VIRTUALIZER,swapvirtualizer);
          	//
          	JasperPrint transPrint = null;
          	// 
			try {
				//
				if (mainPrint != null){
					//
					transPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
					//
					java.util.List pages = transPrint.getPages();
					//
					// getting the pages
					for (int j=0; j<pages.size(); j++){
						mainPrint.addPage((JRPrintPage)pages.get(j));
					}
				}else{
					mainPrint = JasperFillManager.fillReport(reportFile, parameters, new JRTableModelDataSource(dataTable.getModel()));
				}
			} catch (Exception e){
						e.printStackTrace();
			}
	    	}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		//
		//  Copy the mainprint array to oStream
		//
			try {
				// Writes the merged print as PDF to the caller's stream; the stream is not closed
				// here, and any export error is printed, not rethrown.
				JRPdfExporter exporterPDF = new JRPdfExporter();
				  exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
				  exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
			  	 exporterPDF.exportReport();
			}
			catch (Exception e){
				e.printStackTrace();
			}
    }    
}
