package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class scEndCourseExportLogic{

	// Builds the section-by-section schedule table for a school, collecting each student's
	// demographic, program and exceptionality fields.
	private PamsData getSchedulesForSectionsForSchool(HashMap inHM, PCLDataLink dlink, secAdd sa){
		// Always false here; it is only passed through to the student info query.
		boolean fastrunBool = false;
		PamsData tblPD = new PamsData();
		HashMap schsectsHM = new HashMap();
		Vector tblV = new Vector(1,1);	// build header
		tblV.addElement("schsectsHM");
		// The table has a single column and, once built, a single row whose only cell maps each
		// section to its list of student rows.
		tblPD.set_HEADER((Vector) tblV.clone());
		tblV = null;
		try{
			// get incoming parameters
			isInCodeStore inLunch = (isInCodeStore) inHM.get("inLunch");
			is504 isStu504 = (is504) inHM.get("isStu504");
			isInCodeStore migranthomelessPG = (isInCodeStore) inHM.get("migranthomelessPG");
			isInCodeStore careerPG = (isInCodeStore) inHM.get("careerPG");
			isSped myJsped = (isSped) inHM.get("myJsped");
    	String Year	= StringUtil.scrub((String) inHM.get("Year"));
    	String District = StringUtil.scrub((String) inHM.get("District"));
    	String school	= StringUtil.scrub((String) inHM.get("School"));
    	String AsOfDate	= StringUtil.scrub((String) inHM.get("AsOfDate"));
    	String sectionListS = StringUtil.scrub((String) inHM.get("sectionlist"));
    	Date asofdateD = null;
    	try{
    		// An unparsable date leaves asofdateD null, and that null is what the lunch lookup
    		// receives.
    		asofdateD = buildDate(AsOfDate);
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	try{
    		if (!sectionListS.equals("")){
    			sectionListS = sectionListS.replaceAll("`", "");
    			// Backticks are stripped first; a list that still contains a single quote is
    			// passed on as is.
    			if (!sectionListS.contains("'")){	// skip input that is already formatted as quoted CSV
    				sectionListS = StringUtil.formatCSV(sectionListS,false);
    			}
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	// Both flags must be present; a missing one throws and is caught by the outermost catch,
    	// which skips the whole build and leaves the section map empty.
    	boolean tsdlformatBool = ((Boolean) inHM.get("tsdlformatBool")).booleanValue();
    	boolean useSisschBool = ((Boolean) inHM.get("useSisschBool")).booleanValue();
    	boolean wholestunameB = false;
    	try{
    		if (inHM.containsKey("wholestunameB")){
    			wholestunameB = ((Boolean) inHM.get("wholestunameB")).booleanValue();
    		}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	String semlistS = "";
    	try{
    		if (inHM.containsKey("semesters")){
    			semlistS = StringUtil.scrub((String) inHM.get("semesters"));
    		}
      }
      catch(Exception e){
      	e.printStackTrace();
      }
      HashMap exceptHM = new HashMap();
      try{
        manReader mr = new manReader();
        exceptHM = mr.getHashMap("eocexceptmappings");
        mr = null;
      }
      catch(Exception e){
        e.printStackTrace();
      }
			try{
				HashMap sectionsHM = new HashMap();
				try{
					HashMap siHM = new HashMap();	// use the student info hashmap to get student details
					siHM.put("year",Year);
					siHM.put("district",District);
					siHM.put("fromschool","");
					siHM.put("toschool","");
					siHM.put("asofdate",AsOfDate);
					siHM.put("stufromgd","");
					siHM.put("stutogd","");
					siHM.put("semlist",semlistS);
					siHM.put("useSISSchoolBool",useSisschBool);
					siHM.put("schoolList",school);
					siHM.put("addDatesBool","true");	// get the student schedule start and end dates
					siHM.put("section",sectionListS);
					siHM.put("inLunch",inLunch);
					siHM.put("isSped",myJsped);
					siHM.put("fastrunBool",fastrunBool);
					PamsData ePD = getStuInfoHashMap(siHM,dlink,sa);
					siHM = null;
					if (ePD != null){
						Vector sectinfoV = (Vector) ePD.get_ROWS().elementAt(ePD.get_HEADER().indexOf("sectionsHM"));
		  			sectionsHM = (HashMap) sectinfoV.elementAt(0);
		  			sectinfoV = null;
		  		}
		  		ePD = null;
				}
				catch(Exception gstus){
					gstus.printStackTrace();
				}
				Iterator sectIT = sectionsHM.keySet().iterator();
				while (sectIT.hasNext()){	// section loop
					String section = StringUtil.scrub(sectIT.next().toString());
					Vector myRightTableVector = new Vector(1,1);
					Vector sturowsV = (Vector) sectionsHM.get(section);
					// A failure on one student drops only that student's row; the rest of the
					// section is still written.
					for (int s=0; s < sturowsV.size(); s++){	// student loop
						try{
							Vector sinfoV = (Vector) sturowsV.elementAt(s);
							String sidno = StringUtil.scrub(sinfoV.elementAt(0).toString());
							String fname = StringUtil.scrub(sinfoV.elementAt(1).toString());
		  						String midname = StringUtil.scrub(sinfoV.elementAt(2).toString());
		  						String lname = StringUtil.scrub(sinfoV.elementAt(3).toString());
		  						String suffix = StringUtil.scrub(sinfoV.elementAt(4).toString());
		  						String ssn = StringUtil.scrub(sinfoV.elementAt(5).toString());
		  						String bdate = StringUtil.scrub(sinfoV.elementAt(6).toString());
		  						String gender = StringUtil.scrub(sinfoV.elementAt(7).toString());
		  						String grade = StringUtil.scrub(sinfoV.elementAt(8).toString());
		  						String ethnic = StringUtil.scrub(sinfoV.elementAt(10).toString());
		  						String englishprof = StringUtil.scrub(sinfoV.elementAt(11).toString());
		  						String schedcourse = StringUtil.scrub(sinfoV.elementAt(15).toString());
							
							// format the variables
		  						midname = (midname.length() > 1)?midname.substring(0,1):midname;
		  						// Only 10-character values are reordered, e.g. "2005-03-14"
		  						// becomes "03/14/2005"; any other length passes through unchanged.
		  						bdate = (bdate.length() == 10)?(bdate = bdate.substring(5,7) + "/" + bdate.substring(8,10) + "/" + bdate.substring(0,4)):bdate;   // change from yyyy-mm-dd to mm/dd/yyyy format
		  						// Pads single-digit grades, e.g. "9" becomes "09"; an empty grade
		  						// becomes "0".
		  						grade = (grade.length() < 2)?(grade = "0" + grade):grade;

		  						fname = removeNumbers(fname);
		  						midname = removeNumbers(midname);
		  						lname = removeNumbers(lname);
		  						fname = removeInvalidChars(fname," ");
		  						midname = removeInvalidChars(midname," ");
		  						lname = removeInvalidChars(lname," ");
		  						suffix = removeInvalidChars(suffix," ");
		  						
		  						// The checks run in order and the last match wins, so a value
		  						// containing 2 or 3 gives "2", one containing only 1 gives "1",
		  						// and anything else defaults to "1".
		  						String lep = "1";   // english proficiency level
		  						if (englishprof.indexOf("1") > -1){
		  							lep = "1";
		  						}
		  						if (englishprof.indexOf("2") > -1){
		  							lep = "2";
		  						}
		  						if (englishprof.indexOf("3") > -1){
		  							lep = "2";
		  						}
		  						String lunchS = "0";	// FRPL
		  						try{
		  							lunchS = getLunch(sidno,inLunch,District,asofdateD);
		  						}
		  						catch(Exception e){
		  							e.printStackTrace();
		  						}
		  						String is504S = "N";	// section 504 status
		  						try{
		  							is504S = get504(sidno,isStu504);
		  						}
		  						catch(Exception srec){
		  							srec.printStackTrace();
		  						}
		  						String homelessS = "N";
		  						try{
		  							homelessS = getHomeless(sidno,migranthomelessPG);
		  						}
		  						catch(Exception e){
		  							homelessS = "N";
		  						}
		  						String careerPathS = "N";
		  						try{
		  							careerPathS = getCareer(sidno,careerPG);
		  						}
		  						catch(Exception e){
		  							careerPathS = "N";
		  						}
		  						String migrantS = "N";
		  						try{
		  							migrantS = getMigrant(sidno,migranthomelessPG);
		  						}
		  						catch(Exception e){
		  							migrantS = "N";
		  						}
		  						if (!migrantS.equals("Y")){
		  							migrantS = "N";
		  						}
		  						// anything other than "Y" is reported as "N".
		  						
									// use the student's SIS school when requested and present.
			  					String sisschoolS = StringUtil.scrub(sinfoV.elementAt(13).toString());
			  					if ((useSisschBool) && (!sisschoolS.equals(""))){
			  						// school is not reset per student, so once a non-blank SIS
			  						// school is used, later students with a blank one keep that
			  						// value rather than the School parameter.
			  						school = sisschoolS;
			  					}
			  					String origschS = StringUtil.scrub(sinfoV.elementAt(14).toString());
			  					
			  					// student section enroll start and end dates
			  					String sdateS = "";
			  					String edateS = "";
			  					try{
			  						// Dates are read only when the row has more than 16 elements;
			  						// with exactly 17, reading element 17 throws, so the start
			  						// date is kept and the end date stays blank.
			  						if (sinfoV.size()>16){
			  							sdateS = StringUtil.scrub(sinfoV.elementAt(16).toString());
			  							edateS = StringUtil.scrub(sinfoV.elementAt(17).toString());
			  						}
			  					}
			  					catch(Exception e){
			  						
			  					}
			  					
			  					// get the primary exceptionality code; outside the TSDL format it is converted.
			  					String primexceptS = "";
			  					try{
			  						primexceptS = chk_prim_excep(sidno,exceptHM,myJsped);	// pass in the exceptHM for valid EPEN's
			  					}
			  					catch(Exception e){
			  						e.printStackTrace();
			  					}
			  					String pexceptionS = primexceptS;
			  					try{
			  						if (!tsdlformatBool){	// convert the primary exceptionality code
			  							pexceptionS = convertPrimExceptionality(primexceptS,exceptHM);
			  							// codes 33 and 34 are reported as 02
			  							if ((primexceptS.equals("33")) || (primexceptS.equals("34"))){
			  								pexceptionS = "02";
			  							}
			  						}
			  					}
			  					catch(Exception e){
			  						e.printStackTrace();
			  					}
			  					String educclassS = getEducClass(primexceptS,is504S);
			  					// A blank placement is written as "0", and in either case the
			  					// primary disability column is emptied.
			  					if (!tsdlformatBool){	// outside the TSDL format, clear the primary exceptionality when the educational placement is blank or 0, otherwise, leave it in.
			  						if ((educclassS.equals("")) || (educclassS.equals("0"))){
			  							if (educclassS.equals("")){
			  								educclassS = "0";
			  							}
			  							pexceptionS = "";
			  						}
			  					}
			  					// Column order here is the export layout; keep it in step with
			  					// whatever reads these rows.
			  					Vector row = new Vector(1,1);
		  						row.addElement(school);	// agency
		  						row.addElement(schedcourse);	// schedcourse
		  						row.addElement(section);	// class#
					  			row.addElement(fname);
			  						row.addElement(midname);
			  						row.addElement(lname);
		  						row.addElement(suffix);
		  						row.addElement(sidno);
		  						row.addElement(ssn);
		  						row.addElement(bdate);
		  						row.addElement(gender);
		  						row.addElement(grade);
		  						row.addElement(educclassS);	// classification
		  						row.addElement(lep);	// LEP #
		  						row.addElement(ethnic);	// race/ethnicity
		  						row.addElement(lunchS);	// economic disadvantaged FRPL
		  						row.addElement(migrantS);	// MIGRANT Y/N
		  						row.addElement(is504S);	// SECTION 504
		  						row.addElement(pexceptionS);	// primary disability
		  						row.addElement(homelessS);	// HOMELESS
		  						row.addElement(careerPathS);	// CAREERPATH
		  						row.addElement(origschS);  // school of origin
		  						row.addElement(sdateS);  // enroll section start date
		  						row.addElement(edateS);  // enroll section end date
		  						myRightTableVector.addElement((Vector) row.clone());
		  						row = null;
		  						sinfoV = null;
		  					}
		  					catch(Exception e){
									e.printStackTrace();		
								}
								
		  					
						}	// end student loop
						// A copy is stored per section, so a section whose students all failed
						// still appears with an empty list.
						schsectsHM.put(section,(Vector) myRightTableVector.clone());
					} // end section loop
					sectIT = null;
			}
			catch(Exception sqle){
  			System.out.println("error at pams.sched.scEndCourseExport.create_Rtable_vector()");
  			sqle.printStackTrace();
  		}
		exceptHM = null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// This row is added even when an earlier step failed, so callers always get one row, at
		// worst holding an empty or partial section map.
		try{
			Vector secthmrowV = new Vector(1,1);
			secthmrowV.addElement(schsectsHM);
			tblPD.addRow((Vector) secthmrowV.clone());
			secthmrowV = null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return tblPD;
	}

}
