package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.stumaster.stScantronLogic;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stDataWiseExportLogic {

	/**
	 * Builds one export row per student and section for every school in the comma list, under the
	 * header "scheduleRecords". Each row holds 15 values in fixed order: state code, course,
	 * school, term group, state code, school, teacher, class period, cycle id, section, student
	 * id, start date, end date, course id, school+section. Readers depend on these positions.
	 */
	private PamsData getScheduleRecords(String yearS, String districtS, String schoollistS, secAdd SA, PCLDataLink dlink, boolean isCurrentYearBool, Vector sidnoschoolsV, boolean runByTermBool, HashMap semDatesTypeHM, HashMap calStartEndDatesHM, int termI, stScantronLogic slogic, String currdate, boolean limitCurrTermBool, String curryrS, Vector schedTypesV, String gradelevelsS) {

		//*** DataObject to return
		PamsData rPD = new PamsData();

		//*** Header for the data
		Vector headV = new Vector(1, 1);

		//*** Data to process
		Vector dataV = new Vector(1, 1);

		//*** Setup the Header
		headV.addElement("scheduleRecords");

		// Any failure below is logged, and the rows gathered so far are still returned.
		try{

			//*** scrub the data
			yearS = StringUtil.scrub(yearS);
			districtS = StringUtil.scrub(districtS);

			//*** check the school and format that
			if( !schoollistS.equals("") && !schoollistS.contains("'")) {
				// A list that already holds quotes is left as it is. Quotes are stripped from each
				// token when the schools are walked.
				schoollistS = StringUtil.formatCSV(schoollistS);
				schoollistS = schoollistS.trim();
			}

			//**** Should inactive data be included: NO for curr year and YES for previous years
			boolean includeObsBool = false;
			// Only past years include inactive courses. The flag is passed both to the course load
			// and to the course lookup.
			if( isCurrentYearBool == false) {
				includeObsBool = true;
			}

			//*** HashMaps for holding important course info
			HashMap coursesActiveBySchNameGdHM = new HashMap();
			HashMap coursesActiveByNameGdHM = new HashMap();
			HashMap coursesActiveByNameHM = new HashMap();

			HashMap coursesInActiveBySchNameGdHM = new HashMap();
			HashMap coursesInActiveByNameGdHM = new HashMap();
			HashMap coursesInActiveByNameHM = new HashMap();

			//**** Get all the existing courses into hash collections
			PamsData cPD = getCourseInfo(dlink, districtS, SA, includeObsBool);

			//*** check the result
			if(cPD != null){
				try{

					//*** get the data
					Vector coursesV = cPD.get_ROWS();
					if( coursesV == null) coursesV = new Vector(1, 1);
					if( coursesV.isEmpty() == false){
						// The course rows are read by position: three active maps, then three
						// inactive maps. If a cast fails partway, the maps not yet assigned stay
						// empty.
						coursesActiveBySchNameGdHM = (HashMap) coursesV.elementAt(0);
						coursesActiveByNameGdHM = (HashMap) coursesV.elementAt(1);
						coursesActiveByNameHM = (HashMap) coursesV.elementAt(2);

						coursesInActiveBySchNameGdHM = (HashMap) coursesV.elementAt(3);
						coursesInActiveByNameGdHM = (HashMap) coursesV.elementAt(4);
						coursesInActiveByNameHM = (HashMap) coursesV.elementAt(5);
					}
					coursesV = null;

				}catch(Exception e){
					e.printStackTrace();
					if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem parsing the course data for processing", e.getStackTrace());
				}
			}
			cPD = null;

			//*** scrub the data stuctures
			if(coursesActiveBySchNameGdHM == null) coursesActiveBySchNameGdHM = new HashMap();
			if(coursesActiveByNameGdHM == null) coursesActiveByNameGdHM = new HashMap();
			if(coursesActiveByNameHM == null) coursesActiveByNameHM = new HashMap();

			if(coursesInActiveBySchNameGdHM == null) coursesInActiveBySchNameGdHM = new HashMap();
			if(coursesInActiveByNameGdHM == null) coursesInActiveByNameGdHM = new HashMap();
			if(coursesInActiveByNameHM == null) coursesInActiveByNameHM = new HashMap();

			//*** value exists vector
			Vector existsV = new Vector(1, 1);

			//*** tokenize the school list
			StringTokenizer stok = new StringTokenizer(schoollistS, ",");

			//*** grade levels to restrict the query to
			Vector gradelevelsV = new Vector(1, 1);
			// Quotes and blanks are dropped. Each remaining grade becomes one bind value, starting
			// at parameter 7.
			StringTokenizer gtok = new StringTokenizer(gradelevelsS, ",");
			while(gtok.hasMoreTokens()){
				String gradeS = gtok.nextToken();
				if(gradeS == null) gradeS = "";
				gradeS = gradeS.trim().replaceAll("'", "").trim();
				if( !gradeS.equals("")) gradelevelsV.addElement(gradeS);
			}

			//*** build the query
			String selS = "";
			PreparedStatement sPS = null;
			ResultSet sRS = null;

			//*** data elements
			String teaidS = "";
			String sidnoS = "";
			String courseS = "";
			String cgdS = "";
			String sectionS = "";
			String sdateS = "";
			String statecodeS = "";
			String tgroupS = "";
			String classpdS = "";
			String courseidS = "";
			String cycleidS = "";
			String enddateS = "";
			String semS = "";

			//*** HashMap that contains info on the resources assigned to students
			HashMap resoHM = null;

			//*** only compute this once
			GregorianCalendar currdateG = null;
			try {

				//*** Date formatter
				SimpleDateFormat dateform = new SimpleDateFormat();
				dateform.applyPattern("MM/dd/yyyy");

				//*** The date processors
				GregorianCalendar realDate = new GregorianCalendar();
				// The current date is read as MM/dd/yyyy: year from index 6, month from 0-1, day
				// from 3-4. The month is reduced by one because GregorianCalendar months start at
				// zero, so "09" becomes 8. Any parse failure leaves the date null.
				if( !currdate.equals("")) currdateG = new GregorianCalendar(Integer.parseInt(currdate.trim().substring(6)),Integer.parseInt(currdate.trim().substring(0,2))-1,Integer.parseInt(currdate.trim().substring(3,5)));

				//*** scrub vars
				realDate = null;
				dateform = null;

			}catch(Exception dateerr) {
				dateerr.printStackTrace();
				currdateG = null;
			}

			// Shared across all schools, so each missing school+grade term is reported only once.
			Vector termsdgerrorV = new Vector(1,1);

			//**** process each school
			while(stok.hasMoreTokens()){

				//*** get current school
				String spschoolS = stok.nextToken();
				if(spschoolS == null) spschoolS = "";
				spschoolS = spschoolS.trim();
				spschoolS = spschoolS.replaceAll("'", "");

				System.out.println();
				System.out.println("****************** BUILD SCHED DATA FOR SCHOOL 'spschoolS':  ("+spschoolS+")");
				System.out.println();

				//**** reset the course resource hash map and load for this school
				resoHM = null;
				// Resources are reloaded for each school and looked up by school+section.
				resoHM = getResource(dlink, yearS, districtS, spschoolS, SA);
				if(resoHM == null) resoHM = new HashMap();

				System.out.println();
				System.out.println("****************** resoHM size for school:  ("+spschoolS+") is:  "+resoHM.size());
				System.out.println();

				//*** build the table query
				selS = "select distinct scschool,scsidno,sccor,scgrade,scsec,scchangestartdate,scstaffnum,sccorcode,scclsprd,stgrade,stedate,stldate,scgrdprd from schedprd,stu0001 where scyear=? and scdistrict=? and scschool=? and styear=? and stdistrict=? and stschool=? and stsidno=scsidno ";

				//*** check the grade levels
				if( !gradelevelsV.isEmpty()) {
					// The number of placeholders must equal the number of grades bound in the loop
					// after the six fixed values.
					selS+=" and stgrade in (";
					for(int g = 0; g < gradelevelsV.size(); g++) {
						if(g > 0) selS+=",";
						selS+="?";
					}
					selS+=") ";
				}

				//**** hash of terms organized by grade level
				HashMap termsHM = new HashMap();

				//**** Either run by term or run by next div
				if(runByTermBool){

					//*** query restriction for the term
					String restselS = "";

					try {

						//*** This method will return the term for the grade level
						PamsData tPD = buildSemList(semDatesTypeHM, termI, yearS, spschoolS, currdateG, districtS, schedTypesV, dlink, currdate, slogic, limitCurrTermBool);
						// Row 0 is an SQL restriction appended to the query as written, and row 1
						// maps grade to term number. The restriction must add no placeholders,
						// because binding stops after the grades.
						if(tPD != null && tPD.getRowCount() > 0) {

							//*** Get whats important
							restselS = tPD.get_ROWS().elementAt(0).toString();

							termsHM = (HashMap) tPD.get_ROWS().elementAt(1);

						}
						if(restselS == null) restselS = "";
						restselS = restselS.trim();

						if(termsHM == null) termsHM = new HashMap();


						System.out.println();
						System.out.println("************FROM 'buildSemList', restselS for school:  ("+spschoolS+") is:  "+restselS);
						System.out.println();

					}catch(Exception e) {
						e.printStackTrace();
					}

					//*** restriction exists
					if( !restselS.equals("")) {
						selS+=restselS;
					}
					else {
						System.out.println("**** UNABLE TO FIND THE 'TERM' FOR THE SCHEDULE EXPORT FILE FOR SCHOOL: ("+spschoolS+") QUERY (RUNNING BY TERM SO THIS IS REQUIRED !!!)");
						// When running by term, a school with no term restriction or no term map
						// produces no rows at all.
						continue;
					}

					//*** check whether I found the terms
					if( termsHM == null || termsHM.isEmpty()) {
						System.out.println("**** UNABLE TO FIND THE 'TERM' FOR THE SCHEDULE EXPORT FILE FOR SCHOOL: ("+spschoolS+") HASH MAP (RUNNING BY TERM SO THIS IS REQUIRED !!!)");
						continue;
					}
				}
				else {
					// Without a term, only schedule rows that have a section are read.
					selS+="and (scsec is not null and scsec <> '') ";
				}

				//*** order by
				selS+=" order by scsidno, stedate desc, stldate desc";


				//*** get prepared statement
				sPS = dlink.prepareStatement(selS, false);

				//*** set to null
				sRS = null;

				//*** set the values
				sPS.setString(1, yearS);
				// Parameters 1-3 filter schedprd and 4-6 filter stu0001 by year, district and
				// school.
				sPS.setString(2, districtS);
				sPS.setString(3, spschoolS);
				sPS.setString(4, yearS);
				sPS.setString(5, districtS);
				sPS.setString(6, spschoolS);
				for(int g = 0; g < gradelevelsV.size(); g++) {
					sPS.setString(7 + g, gradelevelsV.elementAt(g).toString());
				}

				System.out.println("QUERY TO GET SET OF SCHEDULES:  "+sPS.toString());

				//*** execute
				sRS = sPS.executeQuery();

				//**** format the data
				if( sRS != null ){

					//*** scroll to beginning
					sRS.beforeFirst();


					//**** sched info vector
					Vector schedinfoV = new Vector(1, 1);

					//**** establish data contained in the vector
					existsV = new Vector(1, 1);


					//**** process the result set
					while ( sRS.next()){

						try {

							//*** get the data
							teaidS = sRS.getString("scstaffnum");
							sidnoS = sRS.getString("scsidno");
							courseS = sRS.getString("sccor");
							cgdS = sRS.getString("scgrade");
							sectionS = sRS.getString("scsec");
							sdateS = sRS.getString("scchangestartdate");

							enddateS = sRS.getString("stldate");

							statecodeS = sRS.getString("sccorcode");
							tgroupS = "";
							classpdS = sRS.getString("scclsprd");
							cycleidS = "";

							//*** grading period
							semS = sRS.getString("scgrdprd");

							//*** scrub the values
							semS = StringUtil.scrub(semS);
							teaidS = StringUtil.scrub(teaidS);
							sidnoS = StringUtil.scrub(sidnoS);
							courseS = StringUtil.scrub(courseS);
							cgdS = StringUtil.scrub(cgdS);
							sectionS = StringUtil.scrub(sectionS);
							sdateS = StringUtil.scrub(sdateS);

							enddateS = StringUtil.scrub(enddateS);

							statecodeS = StringUtil.scrub(statecodeS);


							//**** Is the student in the sidnoschoolsV
							if( runByTermBool ) {

								//***  don't check terms if not needed
								if(!sidnoschoolsV.contains(yearS+sidnoS+spschoolS)) {
									continue;
								}
							}
							else {
								if(!sidnoschoolsV.contains(yearS+sidnoS+spschoolS)) {
									continue;
								}
							}


							//*** Classperiod correction
							if( !classpdS.equals("") && classpdS.length()<2) {
								// Single-character periods and grades are zero-padded, so "3"
								// becomes "03". This matches the grade keys used for terms and
								// dates. Resource values assigned below replace these without
								// padding.
								classpdS = "0"+classpdS;
							}

							//*** grade level correction
							if( !cgdS.equals("") && cgdS.length()<2) {
								cgdS = "0"+cgdS;
							}

							//*** Assume, that value in SCHEDPRD is correct
							//*** check whether a resource was assigned to this section, if so then prefer this data over that in SCHEDPRD
							try {

								//*** check if this school/section exists in hash map and if so then get the value and set
								if( resoHM.containsKey(spschoolS+sectionS)) {


									//*** get the vector
									Vector rV = (Vector) resoHM.get(spschoolS+sectionS);
									if(rV == null) rV = new Vector(1, 1);
									if( rV.size() > 0 ) {
										String tcourseS = rV.elementAt(0).toString();
										String tgdS = rV.elementAt(1).toString();
										String tcpS = rV.elementAt(2).toString();
										String tteaidS = rV.elementAt(3).toString();
										cycleidS = rV.elementAt(4).toString();

										//*** blank check
										if(cycleidS == null) cycleidS = "";
										cycleidS = cycleidS.trim();

										//*** assign values if they exist
										if( tcourseS != null && !tcourseS.equals("")) courseS = tcourseS;
										if( tgdS != null && !tgdS.equals("")) cgdS = tgdS;
										if( tcpS != null && !tcpS.equals("")) classpdS = tcpS;
										if( tteaidS != null && !tteaidS.equals("")) teaidS = tteaidS;
									}
									rV = null;

								}

							}catch(Exception e) {
								e.printStackTrace();
								if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem getting the information from resource", e.getStackTrace());
							}


							//*** only process rows with a course and a grade
							if(!courseS.equals("") && !cgdS.equals("") ) {
								//*********** Course Info ***********
								//*** used to determine the StateCode and Termgroup
								Vector courseinfoV = getStateCodeTGrpFromCourses(coursesActiveBySchNameGdHM, coursesActiveByNameGdHM, coursesActiveByNameHM,
																				 coursesInActiveBySchNameGdHM, coursesInActiveByNameGdHM, coursesInActiveByNameHM,
																				 spschoolS, courseS, cgdS, SA, includeObsBool);
								// A non-blank state code from the course maps replaces the one
								// from the schedule. The term group is taken as it comes.
								if( courseinfoV == null ) courseinfoV = new Vector(1, 1);
								if( courseinfoV.size() > 0 ) {
									String stcodeS = (String) courseinfoV.elementAt(0);
									tgroupS = (String) courseinfoV.elementAt(1);

									stcodeS = StringUtil.scrub(stcodeS);
									tgroupS = StringUtil.scrub(tgroupS);

									if( !stcodeS.equals("")) statecodeS = stcodeS;
								}
								courseinfoV = null;
								//*** end of course info ***


								//*************************
								//*** see whether this data exists
								//*************************
								if(existsV.contains(sectionS+sidnoS) ) {
									continue;
								}
								existsV.addElement(sectionS+sidnoS);


								//*** clear info
								schedinfoV = new Vector(1, 1);


								//*** TERMGROUP OR STATECODE
								schedinfoV.addElement(statecodeS);

								//*** SPS_ and PL_
								schedinfoV.addElement(courseS);

								//*** SITE
								schedinfoV.addElement(spschoolS);

								//*** TERM
								schedinfoV.addElement(tgroupS);

								//*** STATECODE
								schedinfoV.addElement(statecodeS);

								//*** DISTRICTCODE
								schedinfoV.addElement(spschoolS);

								//*** TEA
								schedinfoV.addElement(teaidS);

								//*** class period
								schedinfoV.addElement(classpdS);

								//*** CYCLE IDENTIFIER
								schedinfoV.addElement(cycleidS);

								//*** LocalInfo
								schedinfoV.addElement(sectionS);

								//*** student id
								schedinfoV.addElement(sidnoS);

								//**** term for the current grade
								int datetermI = 0;

								//*** determine the term for the current grade
								try {

									//*** does this grade and it's associated terms exist
									if(termsHM.containsKey(cgdS)) datetermI =Integer.parseInt(String.valueOf(termsHM.get(cgdS)));
									else {
										// The term stays 0 when the grade has no entry, so the
										// term date lookups below use term 0.
										if( !termsdgerrorV.contains(spschoolS+" "+cgdS)) {
											termsdgerrorV.addElement(spschoolS+" "+cgdS);
											System.out.println("**** DID NOT FIND A 'TERM' IN termsHM for grade (spschoolS+' '+cgdS):  ("+spschoolS+" "+cgdS+")");
										}
									}

								}catch(Exception e) {
									e.printStackTrace();
								}


								//*** get the course start/end and school start/end dates as dates
								GregorianCalendar startdateG = null;
								if( !sdateS.equals("")) {

									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										// Dates are read as yyyy-MM-dd: year 0-3, month 5-6 minus
										// one, day from 8 on. A parse failure leaves the date
										// null, which skips the comparisons that use it.
										startdateG = new GregorianCalendar(Integer.parseInt(sdateS.trim().substring(0,4)),Integer.parseInt(sdateS.trim().substring(5,7))-1,Integer.parseInt(sdateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										startdateG = null;
									}
								}

								//*** course end date
								GregorianCalendar enddateG = null;
								if( !enddateS.equals("")) {

									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										enddateG = new GregorianCalendar(Integer.parseInt(enddateS.trim().substring(0,4)),Integer.parseInt(enddateS.trim().substring(5,7))-1,Integer.parseInt(enddateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										enddateG = null;
									}
								}



								//*** school dates dates
								String sectsdateS = "";
								String sectedateS = "";

								//*** if it is not a run by term, get the dates from the calendar table
								//******** First is it or is it not a run by term
								if( !runByTermBool ){

									// Calendar keys are "START"/"END" + year + district + school.
									if( calStartEndDatesHM.containsKey("START"+yearS+districtS+spschoolS)) sectsdateS = (String) calStartEndDatesHM.get("START"+yearS+districtS+spschoolS);
									if( calStartEndDatesHM.containsKey("END"+yearS+districtS+spschoolS)) sectedateS = (String) calStartEndDatesHM.get("END"+yearS+districtS+spschoolS);

								}
								else {

									//*** get start date of the current term
									if( semDatesTypeHM.containsKey("F"+datetermI+yearS+spschoolS+cgdS)) sectsdateS = (String) semDatesTypeHM.get("F"+datetermI+yearS+spschoolS+cgdS);
									// Term dates are keyed "F"/"T" + term + year + school + grade.
									// The school calendar is used when the term has no entry.
									if(sectsdateS.equals("")) {
										if( calStartEndDatesHM.containsKey("START"+yearS+districtS+spschoolS)) sectsdateS = (String) calStartEndDatesHM.get("START"+yearS+districtS+spschoolS);
									}

									//*** get end date of the current term
									if( semDatesTypeHM.containsKey("T"+datetermI+yearS+spschoolS+cgdS)) sectedateS = (String) semDatesTypeHM.get("T"+datetermI+yearS+spschoolS+cgdS);
									if(sectedateS.equals("")) {
										if( calStartEndDatesHM.containsKey("END"+yearS+districtS+spschoolS)) sectedateS = (String) calStartEndDatesHM.get("END"+yearS+districtS+spschoolS);
									}

								}

								sectsdateS = StringUtil.scrub(sectsdateS);
								sectedateS = StringUtil.scrub(sectedateS);



								GregorianCalendar sectsdateG = null;
								GregorianCalendar sectedateG = null;
								if( !sectsdateS.equals("")) {
									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										sectsdateG = new GregorianCalendar(Integer.parseInt(sectsdateS.trim().substring(0,4)),Integer.parseInt(sectsdateS.trim().substring(5,7))-1,Integer.parseInt(sectsdateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										sectsdateG = null;
									}
								}

								if( !sectedateS.equals("")) {
									try {

										//*** Date formatter
										SimpleDateFormat dateform = new SimpleDateFormat();
										dateform.applyPattern("yyyy-MM-dd");

										//*** The date processors
										GregorianCalendar realDate = new GregorianCalendar();
										sectedateG = new GregorianCalendar(Integer.parseInt(sectedateS.trim().substring(0,4)),Integer.parseInt(sectedateS.trim().substring(5,7))-1,Integer.parseInt(sectedateS.trim().substring(8)));

										//*** scrub vars
										realDate = null;
										dateform = null;

									}catch(Exception dateerr) {
										dateerr.printStackTrace();
										sectedateG = null;
									}
								}


								//*** NOW HANDLE START DATE
								//*** START_DATE
								//*** use school start date if course.sdate is blank
								if(sdateS.equals("")) {
									try {

										// A blank schedule start takes the term or calendar start,
										// and may stay blank.
										sdateS = sectsdateS;

										//*** scrub the value
										sdateS = StringUtil.scrub(sdateS);

									}catch(Exception e) {
										e.printStackTrace();

										if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem getting the school start date", e.getStackTrace());
									}
								}
								//*** if the student schedule start date is before the school start date, then set the student schedule date = school start date
								else {
									try {

										if(startdateG != null && sectsdateG != null) {

											// A start before the term start is moved up to the
											// term start.
											if(startdateG.before(sectsdateG)) {
												if( !sectsdateS.equals("")) sdateS = sectsdateS;
											}

										}

									}catch(Exception e) {
										e.printStackTrace();
									}

								}

								schedinfoV.addElement(sdateS);


								//*** NOW HANDLE END DATE
								//*** END_DATE
								//*** if the end date is after the term end date, send the term end date
								if(!enddateS.equals("")){
									try {

										//****  exclude if the end date is before the semester start
										boolean contBool = false;
										if(enddateG != null && sectsdateG != null) {
											if(enddateG.before(sectsdateG)) {
												contBool = true;
											}
										}
										// Rows that ended before the term started are dropped. The
										// pair is already recorded as seen, so later rows for the
										// same section and student are skipped too.
										if(contBool) continue;

										//**** if end date is after the semester end date then set to the semester end date
										if(enddateG != null && sectedateG != null) {
											// An end date after the term end is cut back to the
											// term end.
											if(enddateG.after(sectedateG)) {
												enddateS = sectedateS;
											}
										}

										//*** scrub the value
										enddateS = StringUtil.scrub(enddateS);

									}catch(Exception e) {
										e.printStackTrace();
									}
								}
								else {
									// A blank end date takes the term or calendar end.
									enddateS = sectedateS;
								}

								//*** scrub the value
								try {
									enddateS = StringUtil.scrub(enddateS);

								}catch(Exception e) {
									e.printStackTrace();
								}

								schedinfoV.addElement(enddateS);


								//*** SIS_IDENTIFIER / LEARNING STANDARD ID
								if( !statecodeS.equals("") && !courseS.equals("") ){

									try {

										//**** the course id is the state code followed by the course (at most its last 8 characters)

										//*** set the prefix
										courseidS = statecodeS;

										//*** set the last digits to be the same as course
										if( courseS.length() > 7 ) courseidS+=courseS.substring(courseS.length()-8);
										else courseidS+=courseS;

									}catch(Exception e) {
										e.printStackTrace();
									}

								}
								schedinfoV.addElement(courseidS);


								//*** LOCAL_IDENTIFIER
								schedinfoV.addElement(spschoolS+sectionS);


								//**** add the record to the data vector
								dataV.addElement((Vector) schedinfoV.clone());
								schedinfoV = null;
							}


						}catch(Exception e) {
							e.printStackTrace();
						}



					}

					schedinfoV = null;

				}
				// Result set and statement are closed for each school. A failure to close the
				// result set is ignored.
				try {
					sRS.close();
					sRS = null;
				}catch(Exception e) { }
				try {
					sPS.close();
					sPS = null;
				}catch(Exception e) {
					e.printStackTrace();
				}
			}


			//** scrub vars
			termsdgerrorV = null;
			resoHM = null;

			teaidS = "";
			sidnoS = "";
			courseS = "";
			cgdS = "";
			sectionS = "";
			sdateS = "";

			statecodeS = "";
			tgroupS = "";
			classpdS = "";
			cycleidS = "";

			courseidS = "";

			existsV = null;

		}catch(Exception e){
			e.printStackTrace();

			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem processing the student schedule data", e.getStackTrace());
		}

		//*** set the data in the return object
		try{

			// Copies are stored so the return object does not share the working vectors.
			rPD.set_HEADER((Vector) headV.clone());
			rPD.set_ROWS((Vector) dataV.clone());

		}catch(Exception e){
			e.printStackTrace();

			if(SA != null) miscLogFile.logStackTrace(SA.getUserName(), "stDataWiseExportLogic.getScheduleRecords", e.getMessage()+"  Problem setting the schedule data in the return pams data object", e.getStackTrace());
		}

		return rPD;
	}

}
