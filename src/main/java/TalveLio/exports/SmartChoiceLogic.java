/*
 * Builds the Smart Choice student export for one district and school year. getStuData first runs a
 * student query, narrowed to the schools set through setschoollist, and a test-score query that it
 * folds into a per-student map. It then walks the student rows once, adding GPA from grGpaUtility
 * and special-education data from isSped, and returns a PamsData with the header and one row per
 * student id. writeOutFile turns a header vector and row vectors into delimited text joined by
 * delimiterS. setschoollist and setAddSiteidElem must be called before getStuData to take effect,
 * and getWebOptionValues reads the district's SmartChoice option pairs.
 */
package TalveLio.exports;

import TalveLio.grades.grGpaUtility;
import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class SmartChoiceLogic {

	private String yearS = "";
	/**
	 * Separator shared by removeDelimiter, which blanks it out of field values, and writeOutFile,
	 * which joins columns with it.
	 */
	private String delimiterS = ",";
	private String district = "";	
	private Vector useTeachersV = new Vector(1,1);
	private Vector useStudentsV = new Vector(1,1);
	private String schoollistS = "";
	/**
	 * Only the exact string "true" adds the trailing SiteID column. getStuData checks it for both
	 * the header and every row, so their widths stay equal.
	 */
	private String addsiteIdelemS = "false";
	private String siteidHeaderS = "SiteID";
	private String statusHeaderS = "Status";

	/**
	 * Only the district and year are kept, and dlink is not stored. getStuData binds its own yearS
	 * parameter rather than this field.
	 */
	public SmartChoiceLogic(PCLDataLink dlink, String schoolYearS, String district){
		try{
			System.out.println("INSIDE SmartChoiceLogic version:  " + getVersion());
		}catch(Exception e){
			e.printStackTrace();
		}

		this.district = district;

		try{
			yearS = schoolYearS;
		}catch(Exception yeare){
			yeare.printStackTrace();
		}
	}

	/**
	 * getStuData:  returns the student data for the Smart Choice export.
	 *
	 * @return  PamsData with the export headers and one row per student id (demographics,
	 * 			guardian contact info, IEP status, GPA and test levels)
	 */
	public PamsData getStuData(String yearS, String currentdateS, PCLDataLink dlink) throws Exception{
		PamsData infoPD = new PamsData();
		Vector headV = new Vector(1,1);
	
        // Header order must match the order in which each row vector is filled below, since
        // writeOutFile pairs columns only by position.
        headV.addElement("student_district_id");
        headV.addElement("studentid");
        headV.addElement("fname");
        headV.addElement("lname");
		headV.addElement("mname");
        headV.addElement("suffix");
        headV.addElement("currentschool");
        headV.addElement("current_grade");
		
		headV.addElement("dob");
        headV.addElement("gender");
        headV.addElement("grade");
		headV.addElement("race");

		headV.addElement("address");
        headV.addElement("address2");
        headV.addElement("city");
        headV.addElement("state");
		headV.addElement("zip");

        headV.addElement("iep");
        headV.addElement("iep_exceptionality");

        headV.addElement("guardian1fname");
        headV.addElement("guardian1lname");
        headV.addElement("guardian1address");
        headV.addElement("guardian1address2");
        headV.addElement("guardian1city");
        headV.addElement("guardian1state");
        headV.addElement("guardian1zip");
        headV.addElement("guardian1phone");
        headV.addElement("guardian1phone2");
        headV.addElement("guardian1busphone");
        headV.addElement("guardian1email");

        headV.addElement("deliverable_eoc_alg");
        headV.addElement("deliverable_eoc_eng");
        headV.addElement("deliverable_gpa");
        headV.addElement("deliverable_ileap_eng");
        headV.addElement("deliverable_ileap_math");
        headV.addElement("deliverable_leap_english");
        headV.addElement("deliverable_leap_math");

		if(addsiteIdelemS.equals("true")){
			headV.addElement(siteidHeaderS);
       }

       infoPD.set_HEADER((Vector)headV.clone());
	   headV = null;

	   grGpaUtility gr = new grGpaUtility();

	   try{
			// asofDate (today, yyyy-MM-dd) is passed to the GPA utility. The calendar year string
			// limits test scores to dates whose text starts with the current year.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			System.out.println(dateFormat.format(date));
			
			String asofDate = dateFormat.format(date);
			

		    Calendar now = Calendar.getInstance();
    		int year = now.get(Calendar.YEAR);
			String yearInString = String.valueOf(year);

			Vector dataV = new Vector(1,1);
            // Keeps students of the given year and district whose grade is not 12 and whose entry
            // code is outside the excluded list. Enrollment must be active on today, or on the
            // calendar start when today falls before it. The join needs a calendar row of type 10
            // for the student's school.
            String selS = "select distinct stdistrict,stsidno,stlname,stfname,stmidname,stsuffix, " + 
					"stschool, stgrade,stbirthdate,stethnic,stgender,staddress1,staddress2, stcity, ststate, stzip, " + 
					"stgfname,stglname,stgaddress1,stgaddress2,stgcity,stgstate,stgzip,stghomeph,stghomeph1," + 
					"stgcellph,stgcellph1,stgworkph,stgworkph1," + 
					"stgemail " + 
					"from stu0001 " + 
					"join calendar on clyear=styear and cldistrict=stdistrict and clschool=stschool and cltype = '10' " + 
					"where styear=? and stdistrict = ? " + 
					"and stgrade != '12' " + 
					"and stecode NOT IN ('NR','F1','EV','PP','AE','PS','RE','WL','DC','TR') " + 
					"and (stedate is null or stedate<=(case when current_date<clstart then clstart else current_date end)) " +
					"and (stldate is null or stldate>(case when current_date<clstart then clstart else current_date end))  ";


			// Each school in the parsed list adds one "?" placeholder, so three schools give "and
			// stschool in (?,?,?) ". An empty list leaves the query unrestricted by school.
			Vector schoolsV = parseSchoolList(schoollistS);
			if(schoolsV.size() > 0){
				StringBuffer placeholdersS = new StringBuffer();
				for(int sI = 0; sI < schoolsV.size(); sI++){
					if(sI > 0){
						placeholdersS.append(",");
					}
					placeholdersS.append("?");
				}
				selS += "and stschool in (" + placeholdersS.toString() + ") ";
			}

			System.out.println("SQL Query for Student ==> \n" + selS);

			// Stays null if isSped cannot be built. Later checks then skip the gifted/talented
			// grade change and leave iep and exceptionality blank.
			isSped jsped = null;
			try{
				jsped = new isSped(new Date(), dlink.getConnection());				
			}catch(Exception eS){
				eS.printStackTrace();
			}	

			PreparedStatement stuPS = dlink.prepareStatement(selS, false);
			// Parameters 1 and 2 are year and district, and schools bind from index 3 in list
			// order. This matches the placeholders appended after the where clause.
			stuPS.setString(1, yearS);
			stuPS.setString(2, district);
			for(int sI = 0; sI < schoolsV.size(); sI++){
				stuPS.setString(3 + sI, schoolsV.elementAt(sI).toString());
			}
			ResultSet pRS = stuPS.executeQuery();
			if(pRS != null){
				
				//Check for test scores

				HashMap testsHM = new HashMap();
				// Pulls Level, Ela Level and Math Level results for ILEAP, LEAP and EOC tests in
				// US/LA. It accepts district rows for either '900' or this district, and uses the
				// three bound district parameters below.
				String sql = "select distinct ttlabel, tssidno, tscourse, tssection, tstestdate, tsvalue, tdlabel,tttesttype ";
				sql = sql + "from testtype, testscore, testdefinition ";
				sql = sql + "where tscountry = 'US' and tscountry = ttcountry and tscountry = tdcountry and tscountry = tdcountry ";
				sql = sql + "and tsstate = 'LA' and tsstate = ttstate and tsstate = tdstate and ttstate = tdstate ";
				sql = sql + "and tsdistrict in ('900',?) and tddistrict in ('900',?) and ttdistrict in ('900',?) ";
				sql = sql + "and ttuuid = tstypeuuid and ttuuid = tdtypeuuid and tstypeuuid = tdtypeuuid and  tduuid=tsdefinitionuuid ";
				sql = sql + "and tdlabel in ('Level','Ela Level','Math Level') AND tsvalue in ('Unsatisfactory','Approaching Basic','Basic','Mastery','Advanced','Retest','Initial','Incomplete','Exempt','EXCELLENT','GOOD','FAIR','NEEDS IMPROVEMENT','PENDING','ALTERNATE', 'GROWTH','EXEMPT') AND tttesttype IN ('US-LA-ILEAP','US-LA-LEAP','US-LA-EOC') AND tstestdate::text like '" + yearInString + "%' ";

				String eocalg = "";
				String eoceng = "";
				String ileapeng = "";
				String ileapmath = "";
				String leapeng = "";
				String leapmath = "";

				System.out.println("\n===================================\n");
				System.out.println("\n SQL ==> \n" + sql);

				PreparedStatement testPS = dlink.prepareStatement(sql, false);
				testPS.setString(1, district);
				testPS.setString(2, district);
				testPS.setString(3, district);
				ResultSet rs = testPS.executeQuery();
				if(rs != null){
					System.out.println("\n Processing Test Labels ... ");

					rs.beforeFirst();
					boolean use2 = true;
					while(rs.next()){
						eocalg = "";
						eoceng = "";
						ileapeng = "";
						ileapmath = "";
						leapeng = "";
						leapmath = "";

						// testsHM maps a scrubbed student id to six values: EOC algebra, EOC
						// English, ILEAP English, ILEAP math, LEAP English, LEAP math. Each row
						// starts from the student's stored vector, so values from earlier rows
						// survive and a later row for the same slot replaces an earlier one.
						String sidnoS = StringUtil.scrub(rs.getString("tssidno"));
						if(testsHM.containsKey(sidnoS)){
							Vector prevV = (Vector)testsHM.get(sidnoS);
							eocalg = prevV.elementAt(0).toString();
							eoceng = prevV.elementAt(1).toString();
							ileapeng = prevV.elementAt(2).toString();
							ileapmath = prevV.elementAt(3).toString();
							leapeng = prevV.elementAt(4).toString();
							leapmath = prevV.elementAt(5).toString();
						}
						
						String tsvalue = StringUtil.scrub(rs.getString("tsvalue"));
						String tscourse = StringUtil.scrub(rs.getString("tscourse"));
						String tttesttype = StringUtil.scrub(rs.getString("tttesttype"));


						// The slot is chosen by test type plus a case-limited course prefix. EOC
						// courses starting ENG/eng fill English, and ALG/alg or GEO/geo fill the
						// algebra slot. A course matching no prefix changes nothing.
						if(tttesttype.equals("US-LA-EOC")){

							if(tscourse.startsWith("ENG") || tscourse.startsWith("eng")){
								eoceng = tsvalue;
							}

							if(tscourse.startsWith("ALG") || tscourse.startsWith("alg") || tscourse.startsWith("geo") || tscourse.startsWith("GEO")){
								eocalg = tsvalue;
							}
								
						}

						if(tttesttype.equals("US-LA-ILEAP")){

							if(tscourse.startsWith("ENG") || tscourse.startsWith("eng")){
								ileapeng = tsvalue;
							}

							if(tscourse.startsWith("MAT") || tscourse.startsWith("mat")){
								ileapmath = tsvalue;
							}	

						}

						if(tttesttype.equals("US-LA-LEAP")){

							if(tscourse.startsWith("ENG") || tscourse.startsWith("eng")){
								leapeng = tsvalue;
							}							

							if(tscourse.startsWith("MAT") || tscourse.startsWith("mat")){
								leapmath = tsvalue;
							}

						}

						Vector testsV = new Vector(1,1);
						testsV.addElement(eocalg);
						testsV.addElement(eoceng);
						testsV.addElement(ileapeng);
						testsV.addElement(ileapmath);
						testsV.addElement(leapeng);
						testsV.addElement(leapmath);

						testsHM.put(sidnoS, (Vector)testsV.clone());

						testsV = null;
					}
				}
				
				//parse for actual data
				Vector usedV = new Vector(1,1);

				pRS.beforeFirst();
				System.out.println("\n Processing Students ... ");

				boolean use = true;
				while(pRS.next()){
					String idS = StringUtil.scrub(StringUtil.scrub(pRS.getString("stsidno")));

					if(usedV.contains(idS)){
						use = false;
					}else{
						usedV.addElement(idS);
						use = true;
					} 

					if(use == true){

						String distrctS = removeDelimiter(StringUtil.scrub(pRS.getString("stdistrict")));
						// Name parts have the delimiter replaced by spaces and are then reduced to
						// the characters validateData accepts.
						String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stfname"))));
						String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stlname"))));
						String midnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stmidname"))));
						String stsuffixS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("stsuffix"))));
						String schoolS = StringUtil.scrub(pRS.getString("stschool"));

						String dob = StringUtil.scrub(pRS.getString("stbirthdate"));
						String gender = StringUtil.scrub(pRS.getString("stgender"));
						String ethnic = StringUtil.scrub(pRS.getString("stethnic"));

						String address1 =  StringUtil.scrub(pRS.getString("staddress1")); 
						String address2 = StringUtil.scrub(pRS.getString("staddress2"));
						String stcity = StringUtil.scrub(pRS.getString("stcity"));
						String ststate = StringUtil.scrub(pRS.getString("ststate"));
						String stzip = StringUtil.scrub(pRS.getString("stzip"));
						
						String stgfname = StringUtil.scrub(pRS.getString("stgfname"));
						String stglname = StringUtil.scrub(pRS.getString("stglname"));
						String stgaddress1 = StringUtil.scrub(pRS.getString("stgaddress1"));
						String stgaddress2 = StringUtil.scrub(pRS.getString("stgaddress2"));
						String stgcity = StringUtil.scrub(pRS.getString("stgcity"));
						String stgstate = StringUtil.scrub(pRS.getString("stgstate"));
						String stgzip = StringUtil.scrub(pRS.getString("stgzip"));
						String stghomeph = StringUtil.scrub(pRS.getString("stghomeph"));
						String stghomeph1 = StringUtil.scrub(pRS.getString("stghomeph1"));
						String stgcellph = StringUtil.scrub(pRS.getString("stgcellph"));
						String stgcellph1 = StringUtil.scrub(pRS.getString("stgcellph1"));
						String stgworkph = StringUtil.scrub(pRS.getString("stgworkph"));
						String stgworkph1 = StringUtil.scrub(pRS.getString("stgworkph1"));
						String stgemail = StringUtil.scrub(pRS.getString("stgemail"));

						// Commas are deleted outright from addresses and email, so these fields
						// cannot split a comma-delimited line.
						address1 = address1.replaceAll(",", "").trim();
						address2 = address2.replaceAll(",", "").trim();
						stgemail = stgemail.replaceAll(",", "").trim();
						stgaddress1 = stgaddress1.replaceAll(",", "").trim();
						stgaddress2 = stgaddress2.replaceAll(",", "").trim();

			  			// One-character grades get a leading zero and are then parsed back to an
			  			// int string. So "8" becomes "08" and then "8", and "-1" passes through
			  			// unchanged.
			  			String sgdS = StringUtil.scrub(pRS.getString("stgrade"));
				  		if(!sgdS.equals("")){
							if(sgdS.length() < 2){
								sgdS = "0" + sgdS;
							}

							try{
								sgdS = String.valueOf(Integer.parseInt(sgdS));
							}catch(Exception e){
								e.printStackTrace();
							}	
						}

						// grade is the current grade plus one: "8" gives "9", and "-1" gives "0",
						// which becomes "K". A non-numeric grade leaves grade empty.
						String grade = "";
						try{
							int grd = Integer.parseInt(sgdS);
							grd = grd + 1;

							grade = Integer.toString(grd);
						}catch(NumberFormatException gradeE){
							gradeE.printStackTrace();
						}
						if(grade.equals("-1")){
							grade = "PK";
						}

						if(grade.equals("00") || grade.equals("0")){
							grade = "K";
						}

						// The current grade column shows "-1" as PK and 0 as K.
						if(sgdS.equals("-1")){
							sgdS = "PK";
						}

						if(sgdS.equals("00") || sgdS.equals("0")){
							sgdS = "K";
						}

						// Only a student whose next grade is PK and who is active gifted/talented
						// per isSped gets PS.
						if(jsped != null && jsped.isActiveGiftedTalented(idS) && grade.equals("PK")){
							grade = "PS";
						}

						//ETHNICITY
						if(!ethnic.equals("")){
							if(ethnic.length() > 1){
								ethnic = ethnic.substring(0,1);
							}

							if(ethnic.equals("0")){
								ethnic = "White";
							}else if(ethnic.equals("1")){
								ethnic = "Black";
							}else if(ethnic.equals("2")){
								ethnic = "Hispanic";
							}else if(ethnic.equals("3")){
								ethnic = "Asian";
							}else if(ethnic.equals("4")){
								ethnic = "Native American/Alaskan Native";
							}else if(ethnic.equals("5")){
								ethnic = "Hawaiian/Pacific Islander";
							}else{
								ethnic = "Other";
							}	
						}else{
							ethnic = "Other";
						}

						//PRIME EXCEPTIONALITY
						String PrimeExcept = "";
						String iep = "";
						try{
							if(jsped != null){
								String PrimeExceptCode = jsped.getSpedStudentExcept(idS);
								if(!PrimeExceptCode.equals("")){
									if(PrimeExceptCode.contains("(")){
										PrimeExceptCode = StringUtil.scrub(PrimeExceptCode.substring(0, PrimeExceptCode.indexOf("(")));
									}
									if(PrimeExceptCode.contains(";")){
										PrimeExceptCode = StringUtil.scrub(PrimeExceptCode.substring(0, PrimeExceptCode.indexOf(";")));
									}

									if(PrimeExceptCode.length() < 2){
										PrimeExceptCode = "0" + PrimeExceptCode;
									}		
								}	

								if(!PrimeExceptCode.equals("")){
									PrimeExcept = convertCodeToDesc(PrimeExceptCode);
									iep = "Y";
								}else{
									iep = "N";
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}


						//Guardian Contact Info
						String Phone = "";
						String CellPhone = "";
						String WorkPhone = "";

						// A seven-character number is hyphenated after three characters and
						// prefixed with the area code in parentheses when one exists. So area
						// "504" with "1234567" gives "(504)123-4567". An empty number leaves the
						// phone empty even when an area code exists.
						if(!stghomeph1.equals("")){
							if(stghomeph1.length() == 7){
								stghomeph1 = stghomeph1.substring(0,3) + "-" + stghomeph1.substring(3,7);
							}

							if(!stghomeph.equals("")){
								Phone =  "(" + stghomeph + ")" + stghomeph1;
							}else{
								Phone =  stghomeph + stghomeph1;
							}
						}

						if(!stgcellph1.equals("")){
							if(stgcellph1.length() == 7){
								stgcellph1 = stgcellph1.substring(0,3) + "-" + stgcellph1.substring(3,7);
							}
							
							if(!stgcellph.equals("")){
								CellPhone =  "(" + stgcellph + ")" + stgcellph1;
							}else{
								CellPhone =  stgcellph + stgcellph1;
							}
						}

						if(!stgworkph1.equals("")){
							if(stgworkph1.length() == 7){
								stgworkph1 = stgworkph1.substring(0,3) + "-" + stgworkph1.substring(3,7);
							}
							
							if(!stgworkph.equals("")){
								WorkPhone =  "(" + stgworkph + ")" + stgworkph1;
							}else{
								WorkPhone =  stgworkph + stgworkph1;
							}
						}

						String GPA = "";
						// The shared grGpaUtility is re-pointed at each student before reading the
						// cumulative GPA. Any failure yields an empty GPA instead of dropping the
						// row.
						try{
							gr.setStudent(dlink, district, schoolS, yearS, idS, asofDate);
							GPA = gr.getCurYearCumGpa();
						}catch(Exception gpaE){
							GPA = "";
						}

						//TEST SCORES
						eocalg = "";
						eoceng = "";
						ileapeng = "";
						ileapmath = "";
						leapeng = "";
						leapmath = "";

						try{
							if(testsHM.containsKey(idS)){
								Vector testsV = (Vector)testsHM.get(idS);
								
								//get the test values
								eocalg = testsV.elementAt(0).toString();
								eoceng = testsV.elementAt(1).toString();
								ileapeng = testsV.elementAt(2).toString();
								ileapmath = testsV.elementAt(3).toString();
								leapeng = testsV.elementAt(4).toString();
								leapmath = testsV.elementAt(5).toString();

								testsV = null;
							}
						}catch(Exception testE){
							testE.printStackTrace();
						}


						// The student id fills both the student_district_id and studentid columns.
						// The remaining order follows the header, with GPA between the EOC and
						// ILEAP pairs.
						Vector tmpV = new Vector(1,1);
						tmpV.addElement(idS);
						tmpV.addElement(idS); 				tmpV.addElement(fnameS);
						tmpV.addElement(lnameS); 			tmpV.addElement(midnameS);
						tmpV.addElement(stsuffixS);			

						tmpV.addElement(schoolS); 			tmpV.addElement(sgdS);

						tmpV.addElement(dob);				tmpV.addElement(gender);
						tmpV.addElement(grade);				tmpV.addElement(ethnic);

						tmpV.addElement(address1);			tmpV.addElement(address2);
						tmpV.addElement(stcity);			tmpV.addElement(ststate);
						tmpV.addElement(stzip);

						tmpV.addElement(iep);	
						tmpV.addElement(PrimeExcept);		

						tmpV.addElement(stgfname);			tmpV.addElement(stglname);
						tmpV.addElement(stgaddress1);		tmpV.addElement(stgaddress2);
						tmpV.addElement(stgcity);			tmpV.addElement(stgstate);
						tmpV.addElement(stgzip);			tmpV.addElement(Phone);
						tmpV.addElement(CellPhone);			tmpV.addElement(WorkPhone);
						tmpV.addElement(stgemail);

						tmpV.addElement(eocalg);			tmpV.addElement(eoceng);
						tmpV.addElement(GPA);

						tmpV.addElement(ileapeng);			tmpV.addElement(ileapmath);
						tmpV.addElement(leapeng);			tmpV.addElement(leapmath);

						if(addsiteIdelemS.equals("true")){
							tmpV.addElement(schoolS); 
						}

						dataV.add((Vector)(tmpV.clone()));
						tmpV = null;
					}
				}
			}

			// A close failure is ignored so the collected rows are still stored.
			try{
				pRS.close();
				pRS = null;
			}catch(Exception e){
			}

			// Rows are stored only when the whole block succeeds. On an exception the returned
			// PamsData carries the header and set_ROWS is never called.
			infoPD.set_ROWS((Vector)(dataV.clone()));
			headV = null;
			dataV = null;
			}catch(Exception e){
		        e.printStackTrace();
	    	}
		return infoPD;
	}

	/**
	 * Replaces each occurrence of delimiterS with a space and trims the result. With "," this
	 * turns "Smith,Jr" into "Smith Jr". Null or blank input returns "".
	 */
	public String removeDelimiter(String changevalS) throws Exception {
        String newstrS = changevalS;

        try{		
			changevalS = changevalS == null? "" : changevalS.trim();

			if(changevalS.equals("")){
				return "";
			}

			int remcharlenI = (delimiterS).length();

			try{
				if(changevalS.indexOf(delimiterS,0) > -1){
					// Each pass rewrites the first remaining occurrence, so the loop runs once per
					// delimiter in the value.
					do{
						String fpartS = "";
						String lpartS = "";
						fpartS = changevalS.substring(0, changevalS.indexOf(delimiterS,0));
						lpartS = changevalS.substring((changevalS.indexOf(delimiterS,0) + remcharlenI), (changevalS.length()));

						changevalS = fpartS + " " + lpartS;
					}while(changevalS.indexOf(delimiterS,0) > -1);

					newstrS = changevalS;
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			newstrS = newstrS == null? "" : newstrS.trim();
        }catch(Exception error){
	        error.printStackTrace();
	    }

	    return newstrS;
    }

    /**
	 * writeOutFile:
	 *
	 * @param  infoV  Vector of data to be entered into the file
	 * @param  headV  Vector of headers for the file
	 * @exception Exception
	 **/
	public void writeOutFile(Vector infoV,Vector headV,String outfilenameS,String exportpathS,String filetypeS) throws Exception {

        try{
			// The output path is simple string concatenation, so exportpathS needs its own
			// trailing separator.
			String fileName = exportpathS + outfilenameS;
			fileName = fileName == null ? "" : fileName.trim();

			// The FileWriter creates the file before the isFile check. The check fails mainly when
			// the path names a directory or something that is not a regular file.
			FileWriter myFile = new FileWriter(fileName);
			File outPut = new File(fileName);
			outPut.createNewFile();

			if (outPut.isFile() == false) {
				System.out.println("*************************************************************");
				System.out.println("SmartChoiceLogic EXPORT 1 UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName);
				System.out.println("*************************************************************");
			}

			else {

				try{
					PrintWriter pw = new PrintWriter(myFile);

					try{
						//Let's export the headers first
						StringBuffer houtS = new StringBuffer();

						// Delimiters go between columns only, with none after the last, and each
						// line ends with "\n". The header block and the data block catch errors
						// separately, so a header failure still lets rows be written.
						for (int uI = 0;uI < headV.size(); uI++){
							String headS = headV.elementAt(uI).toString();
							headS = headS == null? "" : headS.trim();

							if(uI < (headV.size() - 1)){
								headS = headS + delimiterS;
							}

							houtS.append(headS);
						}
						houtS.append("\n");
						pw.print(houtS);
						houtS = null;
					}catch(Exception e){
				        e.printStackTrace();
				    }

					try{
						//Write out DATA
						for (int eI=0; eI<infoV.size(); eI++) {

							StringBuffer outS = new StringBuffer();
							Vector rowV = (Vector)(infoV.elementAt(eI));

							for (int uI = 0;uI < rowV.size(); uI++){
								String valS = rowV.elementAt(uI).toString();
								valS = valS == null? "" : valS.trim();

								if(uI < (rowV.size() - 1)){
									valS = valS + delimiterS;
								}

								outS.append(valS);
							}

							outS.append("\n");
							pw.print(outS);
							outS = null;
						}

					}catch(Exception e){
				        e.printStackTrace();
				    }


					try {
						pw.flush();
						pw.close();
						pw = null;
						System.out.println();
						System.out.println("JUST EXPORTED " + filetypeS + " DATA TO:  " + fileName);
					}catch(Exception closeoldpw){
						closeoldpw.printStackTrace();
					}
				}

				catch(Exception printWREx){
					System.out.println("***************************************************************");
					System.out.println("SmartChoiceLogic EXPORT UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO WRITE TO OUTPUTFILE");
					System.out.println("FILENAME WAS:  " + fileName);
					System.out.println("***************************************************************");
				}
			}

			// The FileWriter is closed after the PrintWriter that wraps it. Errors here and
			// everywhere in the method are printed, not rethrown.
			try {
				myFile.close();
				myFile = null;
			} catch (Exception closeoldmyFile) {
				closeoldmyFile.printStackTrace();
			}

			try
		    {
		    	outPut = null;
		    } catch (Exception closeoldoutPut) {
				closeoldoutPut.printStackTrace();
			}
		}catch(Exception writetofile){
	        writetofile.printStackTrace();
	    }
	}


	/**
	 * Returns a parameter-to-value map of the SmartChoice web options for one district, and a
	 * repeated parameter keeps the last value read. On failure it returns whatever was read so
	 * far.
	 */
	public HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA){
		HashMap iHM = new HashMap();
		try{
			String selS = "select distinct woparameter,wovalue from weboptions where woapplication='SmartChoice' and wodistrict=?";
			PreparedStatement sPS = dlink.prepareStatement(selS, false);
			sPS.setString(1, indistS);
			ResultSet sRS = sPS.executeQuery();
			if(sRS != null){
				sRS.beforeFirst();
				while(sRS.next()){
					iHM.put(StringUtil.scrub(sRS.getString("woparameter")), StringUtil.scrub(sRS.getString("wovalue")));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Logging happens only when a secAdd is supplied, because its user name goes into the
			// log entry.
			if(SA != null){
				miscLogFile.logStackTrace(SA.getUserName(), "SmartChoiceLogic.startCron",e.getMessage() + "  Problem getting the weboptions ",e.getStackTrace());
			}
		}
		return iHM;
	}

	/**
	 * getSchoolYear
	 *
	 * @return school year formatted like 11-12
	 */
	private String getSchoolYear(String yearS){
		String schyrS = "";
		try{
			// Splits after the first two characters, so "1112" gives "11-12". Input shorter than
			// two characters throws, which is caught, and the method returns "".
			schyrS = yearS.substring(0,2) + "-" + yearS.substring(2);
    		schyrS = schyrS.trim();
		}catch(Exception e){
			e.printStackTrace();
		}
		return schyrS;
	}

	/**
	 * Expects a comma-separated list, optionally single-quoted. It is parsed only when getStuData
	 * runs.
	 */
	public void setschoollist(String inschoollistS){
		this.schoollistS = inschoollistS;
	}

	/**
	 * Turns "'001', '002'" into ["001","002"]. Each trimmed part loses one pair of surrounding
	 * single quotes, and doubled quotes inside become single. Empty parts are dropped, and a null
	 * or blank list gives an empty vector.
	 */
	private Vector parseSchoolList(String listS){
		Vector schoolsV = new Vector(1,1);
		if(listS == null || listS.trim().equals("")){
			return schoolsV;
		}
		String[] partsA = listS.split(",");
		for(int pI = 0; pI < partsA.length; pI++){
			String partS = partsA[pI].trim();
			if(partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'")){
				partS = partS.substring(1, partS.length() - 1).replace("''", "'").trim();
			}
			if(!partS.equals("")){
				schoolsV.addElement(partS);
			}
		}
		return schoolsV;
	}

	/**
	 * Any value other than "true" turns the SiteID column off.
	 */
	public void setAddSiteidElem(String fileperS){
		this.addsiteIdelemS = fileperS;
	}

	public String getAddSiteidElem(){
		return this.addsiteIdelemS;
	}

	/**
	 * Rebuilds the trimmed value from characters that PCLAsciiCharacterTest accepts (numbers
	 * allowed), plus '.' and '@'. Null or blank input returns "". If the test throws, the trimmed
	 * value is returned unfiltered.
	 */
	private String validateData(String stringValS) {

		String newValS = stringValS;
		try{
			newValS = newValS == null? "" : newValS.trim() ;

			if(!newValS.equals("")){

				try{
					boolean allownumsBool = true;
					String newnameS = "";
					PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();

					for(int c = 0; c < newValS.length(); c++){
						char nchar = newValS.charAt(c);
						if(atest.testForAsciiValue(nchar, false, allownumsBool, true) || nchar == '.' || nchar == '@'){
							newnameS = newnameS + String.valueOf(nchar);
						}
					}

					atest = null;

					newValS = newnameS;
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		}catch(Exception error){
	        error.printStackTrace();
	    }

		return newValS;
	}


	/**
	 * Maps a special-education exceptionality code to its description. Null or blank returns "".
	 */
	public String convertCodeToDesc(String excodeS) throws Exception{
	    if(excodeS == null){
	        excodeS = "";
	    }

	    excodeS = excodeS.trim();

	    if(excodeS.equals("")){
	      return "";
	    }

	    // A one-digit code is left-padded, so "7" matches "07". Without this, single-digit codes
	    // would fall through to the empty result.
	    if(excodeS.length() < 2){
	      excodeS = "0" + excodeS;
	    }

	    if(excodeS.equals("01")){
	        return "Autism";
	    }

	    if(excodeS.equals("02")){
	        return "Visual Impairment - Blindness";
	    }

	    if(excodeS.equals("03")){
	        return "Hearing Impairment - Deafness";
	    }

	    if(excodeS.equals("04")){
	        return "Deaf-Blindness";
	    }

	    if(excodeS.equals("05")){
	        return "Emotional Disturbance";
	    }

	    if(excodeS.equals("07")){
	        return "Developmental Delay";
	    }

	    if(excodeS.equals("08")){
	        return "Hearing Impairment - Hard of Hearing";
	    }

	    if(excodeS.equals("11")){
	        return "Specific Learning Disability";
	    }

	    if(excodeS.equals("12")){
	        return "Intellectual Disability - Mild";
	    }

	    if(excodeS.equals("13")){
	        return "Intellectual Disability - Moderate";
	    }

	    if(excodeS.equals("14")){
	        return "Intellectual Disability - Severe";
	    }

	    if(excodeS.equals("16")){
	        return "Multiple Disabilities";
	    }

	    if(excodeS.equals("24")){
	        return "No Exceptionality";
	    }

	    if(excodeS.equals("18")){
	        return "Orthopedic Impairments";
	    }

	    if(excodeS.equals("19")){
	        return "Other Health Impairment";
	    }

	    if(excodeS.equals("27")){
	        return "Gifted";
	    }

	    if(excodeS.equals("28")){
	        return "Speech or Language Impairment";
	    }

	    if(excodeS.equals("32") || excodeS.equals("33") || excodeS.equals("34")){
	        return "Talented";
	    }

	    if(excodeS.equals("25")){
	        return "Traumatic Brain Injury";
	    }

	    if(excodeS.equals("99")){
			return "Unable to complete Evaluation Process";
		}

	    if(excodeS.equals("20")){
	        return "Visual Impairment - Partially Seeing";
	    }

	    if(excodeS.equals("")){
			return "Other";
		}

	    // Any code not listed above maps to an empty description.
	    return "";
	}

	public String getVersion() {
		return "v10.26.17.1 SV";
	}
}
