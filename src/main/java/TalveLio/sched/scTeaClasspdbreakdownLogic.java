/*
 * Builds a teacher-by-class-period breakdown of enrolled students by ethnicity, special category
 * and grade, plus the student list behind one cell of that grid and an employee ethnicity legend.
 * getData picks the work from the "mode" parameter. For GET, getCount runs two queries and builds
 * rows in nested HashMaps keyed school, teacher, period, optional course and grade, then flattens,
 * sorts and formats them. For UPDATE, getList returns the students behind one grid cell, filtered
 * by the clicked column's ethnic group. Every grid column is found by name through the header
 * vector's indexOf, so the headers passed in must contain the names the code uses.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds no state; every method is static and gets its connection, parameters and headers as
 * arguments.
 */
public class scTeaClasspdbreakdownLogic {

    /**
     * Dispatches on the scrubbed "mode" value, compared case-sensitively; any other mode returns
     * the empty PamsData created here, and a null returned by getCount or getList passes straight
     * to the caller.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa) {
        PamsData result = new PamsData();

        //get the parameters from the passed hashmap
        String mode = StringUtil.scrub((String) param.get("mode"));

        //get the data
        if (mode.equals("GET")) {
        	result = getCount(con, param, sa);
        } else if (mode.equals("UPDATE")) {
        	result = getList(con, param, sa);
        } else if (mode.equals("empethlegendcodes")) {//used to get legend codes for employee's ethnicities
            result = getEmplEthLegCodes(con, param, sa);
        }

        return result;
    }

    /**
     * Returns a wrapper PamsData whose header is the "tabs" vector and whose only row is the inner
     * PamsData holding the grid, so callers must unwrap one level to reach the rows.
     */
    private static PamsData getCount(Connection con, HashMap param, secAdd sa) {
        PamsData retPD = new PamsData();
        boolean fastrun = false;
        
        try {
            //setup data link

            PCLDataLink dlink = new PCLDataLink(con);

            PamsData pd = new PamsData();
            Vector uTabs = new Vector();

          //variables
            String year= "";
            String district= "";
            String schList = "";
            Date asofDate = new Date();
            

            boolean combinestuGdsBool = true;
            boolean inclnoloadedBool = true;
            boolean expandRaceBool = true;
            boolean inclcourseBool = true;
            
            // Unboxing a missing key throws a NullPointerException, which is caught and logged, so
            // each option keeps its default of true when absent.
            try {
            	inclcourseBool = (Boolean)param.get("inclcourseBool");
            }catch(Exception e) {
            	miscLogFile.log("", getTitle()+" error getting inclcourseBool", e.getMessage());
            }
            try {
            	expandRaceBool = (Boolean)param.get("expandRace");
            }catch(Exception e) {
            	miscLogFile.log("", getTitle()+" error getting expandRace", e.getMessage());
            }
            try {
            	combinestuGdsBool = (Boolean)param.get("combinestuGdsBool");
            }catch(Exception e) {
            	combinestuGdsBool = true;
            	miscLogFile.log("", getTitle()+" error getting the report multigrade option", e.getMessage());
            }
            try {
            	//includes teachers without students
            	inclnoloadedBool = (Boolean)param.get("inclnoloadedBool");
            }catch(Exception e) {
            	inclnoloadedBool = true;
            	miscLogFile.log("", getTitle()+" error getting the include no loaded option", e.getMessage());
            }

            // A missing key gives null rather than an exception; the null check below then falls
            // back to the current date.
            try{
                asofDate = (Date) param.get("asofDate");
            }catch(Exception e){
                miscLogFile.log("",getTitle() + " error getting asofdate",e.getMessage());
            }

            if(asofDate == null){
                asofDate = new Date();
            }
            //get the as of date string
            String asofdateS = "";
            if(asofDate!=null){
                try {
                    // The MM/dd/yyyy pattern must match the to_date format used in the
                    // enrollment-date filter of the main query.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofDate));
                    sdf = null;
                }catch(Exception gdate) {
                    gdate.printStackTrace();
                    asofdateS = "";
                }
            }

            //get the parameters from the passed hashmap
            try {
                // Casting a missing value gives null without throwing, so only a value of the
                // wrong type ends the method with null.
                uTabs = (Vector) param.get("tabs");
            } catch (Exception e) {
                miscLogFile.log("", getTitle(),
                        "getCount() Error: no tabs");
                return null;
            }
            // The fallback to the security object's current year or district is used only when
            // reading the value throws, not when the key is simply absent.
            try {
            	year = StringUtil.scrub((String) param.get("year"));
            }catch(Exception e) {
            	year = sa.getCurrentYear();
            }
            try {
            	district = StringUtil.scrub((String) param.get("district"));
            }catch(Exception e) {
            	district = sa.getDistrict();
            }
            try {
            	schList = StringUtil.scrub((String) param.get("school"));
            }catch(Exception e) {
            	schList = "";
            }
            // The school list may be quoted and comma separated; splitList reduces it to plain
            // values that are bound as statement parameters, and an empty list means no school
            // filter at all.
            List<String> schoolsL = splitList(schList);

            //get the grid column definitions
            Vector headersV = new Vector(1,1);
            Vector defaultrowV = new Vector(1,1);
            // If "mainHeaders" is missing, headersV stays null, the clone below throws, and the
            // outer catch returns the wrapper with no grid.
            try{
            	headersV = (Vector) param.get("mainHeaders");
            	defaultrowV.setSize(headersV.size());
            }catch(Exception e){
            	e.printStackTrace();
            }

            //put the headers into the PamsData
            pd.set_HEADER((Vector)headersV.clone());

            //build the default row
            try{
	            // Count, percent and total columns start at "0" so incrementCount can parse them,
	            // and all other columns start blank; for headers [dist, cntwhite, total] the
	            // default row is ["", "0", "0"].
	            for(int d=0;d<defaultrowV.size();d++){
	            	String defvalS = "";
	            	//get the header
	            	String tmpheadS = headersV.elementAt(d).toString().trim();
	            	if(tmpheadS.startsWith("cnt") || tmpheadS.startsWith("perc") || tmpheadS.equals("total")){
	            		defvalS = "0";
	            	}
	            	defaultrowV.setElementAt(defvalS,d);
	            }
            }catch(Exception e){
            	e.printStackTrace();
            }
            
            //grade and ethnicity codes
            String multicodeS = "M";
            // Ethnic codes are single characters compared against the student's merged code
            // string, and "M" is the grade key of a combined multigrade row.
            String whitecodeS = "0";
            String blackcodeS = "1";
            String hispaniccodeS = "2";
            String asiancodeS = "3";
            String nativecodeS = "4";
            String pacificcodeS = "5";
            
            //this is the vector of rows for the grid
            Vector allrowsV = new Vector(1,1);
            
            //get the school names
            HashMap schnamesHM = getSchoolNames(year,district,schList,dlink);
            
            //ADD the teachers that aren't loaded first
            if(inclnoloadedBool){
            	// Teachers whose summed regp1 through regp4 is below one get rows up front with
            	// zero counts and category NNNN. These rows go straight into allrowsV and never
            	// enter the HashMap tree, so they are never merged with student rows.
            	try {
            		// The race expression joins non-blank perace1 to perace5, each followed by a
            		// space except the fifth; with perace1 'A' and perace3 'B' only, it yields "A
            		// B ".
            		String selS = "select distinct reschool,reteacher,reperiod,pesex,case when perace1 is null or btrim(perace1)='' then '' else perace1 || ' ' end || case when perace2 is null or btrim(perace2)='' then '' else perace2 || ' ' end || case when perace3 is null or btrim(perace3)='' then '' else perace3 || ' ' end || case when perace4 is null or btrim(perace4)='' then '' else perace4 || ' ' end || case when perace5 is null or btrim(perace5)='' then '' else perace5 end as perace ";
            		if(inclcourseBool)
            			selS += ", recourse ";
            		selS += "from resource,personalinfo "+
            				"where reyear='"+escSql(year)+"' and redistrict='"+escSql(district)+"' ";
            		if(!schoolsL.isEmpty())
            			selS += "and reschool in ("+placeholders(schoolsL.size())+") ";
            		selS += "and pedistrict='"+escSql(district)+"' and pesid=restaffnum "+
            				"group by reschool,reteacher,reperiod ";
            		if(inclcourseBool)
            			selS += ", recourse ";
            		selS += ",pesex,perace having (sum(regp1)+sum(regp2)+sum(regp3)+sum(regp4))<1 order by reteacher,reperiod";
            		if(inclcourseBool)
            			selS += ",recourse";
            		
            		PreparedStatement loadPS = dlink.prepareStatement(selS);
            		// The only parameter markers in this statement are the school markers, so
            		// binding starts at index 1.
            		for(int p=0;p<schoolsL.size();p++)
            			loadPS.setString(p+1, schoolsL.get(p));
            		ResultSet loadRS = loadPS.executeQuery();
            		if(loadRS!=null){
            			loadRS.beforeFirst();
            			
            			while(loadRS.next()){
            				try {
            					String school = StringUtil.scrub(loadRS.getString("reschool"));
            					
            					String schoolnameS = getSchoolName(schnamesHM,school);
            					Vector rowV = (Vector) defaultrowV.clone();
            					
            					// indexOf gives -1 for a header the caller did not supply;
            					// setElementAt then throws, the catch prints it and the break
            					// stops reading the remaining unloaded teachers.
            					rowV.setElementAt(district, headersV.indexOf("dist"));
            					rowV.setElementAt(school, headersV.indexOf("sch"));
            					rowV.setElementAt(schoolnameS, headersV.indexOf("name"));
            					rowV.setElementAt(StringUtil.scrub(loadRS.getString("reteacher")), headersV.indexOf("teaname"));
            					rowV.setElementAt(StringUtil.scrub(loadRS.getString("perace")), headersV.indexOf("teaethnic"));
            					rowV.setElementAt(StringUtil.scrub(loadRS.getString("pesex")), headersV.indexOf("teagender"));
            					
            					rowV.setElementAt(StringUtil.scrub(loadRS.getString("reperiod")), headersV.indexOf("classpd"));
                				// The four category flags are, in order, special education,
                				// English learner, gifted and none of these.
                				rowV.setElementAt("NNNN", headersV.indexOf("category"));
                				
                				if(inclcourseBool)
                					rowV.setElementAt(StringUtil.scrub(loadRS.getString("recourse")),headersV.indexOf("coursename"));
                				else
                					rowV.setElementAt("",headersV.indexOf("coursename"));
		            			
		            			//put this row into allrowsV
                				allrowsV.add((Vector)rowV.clone());
                				
		            			rowV = null;
            				}catch(Exception e) {
      					  		e.printStackTrace();
            					break;
            				}
            				
            			}
            			
            		}
            		
            		try{
    	  			  	if(loadRS!=null){
    	  			  		loadRS.close();
    	  			  		loadRS = null;
    	  			  	}
    	  		  	}catch(Exception e){
    	  			  	e.printStackTrace();
    	  		  	}
            		try{
            			if(loadPS!=null){
            				loadPS.close();
            				loadPS = null;
            			}
            		}catch(Exception e){
            			e.printStackTrace();
            		}
            		
            	}catch(Exception e) {
            		e.printStackTrace();
            	}
            }
            
            /* Build the hashmap of school -> teacher -> class period (-> course)
             * -> student grade and count the students within each class */
    		HashMap allschoolsHM = new HashMap();
    		
    		// Selects one distinct row per student and scheduled section with a non-blank section
    		// code, joined to the teacher's personal record through the section's staff number.
    		String sql = "SELECT distinct stschool, stsidno, scclsprd, sctea, stgrade, stethnic,stsethnic,stenglishprof,pesex,case when perace1 is null or btrim(perace1)='' then '' else perace1 || ' ' end || case when perace2 is null or btrim(perace2)='' then '' else perace2 || ' ' end || case when perace3 is null or btrim(perace3)='' then '' else perace3 || ' ' end || case when perace4 is null or btrim(perace4)='' then '' else perace4 || ' ' end || case when perace5 is null or btrim(perace5)='' then '' else perace5 end as perace ";
    		if(inclcourseBool)
    			sql += ", sccor ";
    		sql += "FROM stu0001, schedprd,personalinfo WHERE styear = '"+escSql(year)+"' and stdistrict='"+escSql(district)+"' ";
    		if(!schoolsL.isEmpty())
    			sql += "and stschool in ("+placeholders(schoolsL.size())+") ";
    		
			// Keeps only students enrolled on the as-of date: entry on or before it and leave date
			// after it, with null meaning open-ended.
			if(!asofdateS.equals("")){
				sql += "and ((stedate is null or stedate<=to_date('"+asofdateS+"','MM/dd/yyyy')) "+
						"and (stldate is null or stldate>to_date('"+asofdateS+"','MM/dd/yyyy'))) ";
    		}
    		
    		sql+= "AND scyear = '"+escSql(year)+"' AND scdistrict = '"+escSql(district)+"' "+
    				"AND scschool = stschool AND scsidno = stsidno "+
					"AND (scsec IS NOT NULL AND scsec <> '') "+
					"and pedistrict='"+escSql(district)+"' and pesid=scstaffnum "+
					"ORDER BY stschool";
			if(inclcourseBool)
				sql += ", sccor ";
			sql += ",scclsprd,stgrade,sctea";
			
			ResultSet rs = null;
			PreparedStatement mainPS = null;
			try {
				mainPS = dlink.prepareStatement(sql);
				for(int p=0;p<schoolsL.size();p++)
					mainPS.setString(p+1, schoolsL.get(p));
				rs = mainPS.executeQuery();
				// first() tests for an empty result; beforeFirst then rewinds so the loop below
				// sees the first row.
				if(rs!=null && rs.first()) {
					//setup the sped object
					isSped isSped1 = null;
		            if(!fastrun){
		                try{
		                    // Built once per run for the as-of date; if construction fails it
		                    // stays null and no student is flagged as special education or gifted.
		                    isSped1 = new isSped(asofDate,con);
		                }catch(Exception e){
		                    e.printStackTrace();
		                }
		            }
		            
		            int spedC = 0;
		            
		            rs.beforeFirst();
					while(rs.next()) {
						//get the school code and name, teacher, classpd, student grade
						String school = StringUtil.scrub(rs.getString("stschool"));
						String schoolnameS = getSchoolName(schnamesHM,school);
						String teanameS = StringUtil.scrub(rs.getString("sctea"));
						String classpdS = StringUtil.scrub(rs.getString("scclsprd"));
						String stugrade= StringUtil.scrub(rs.getString("stgrade"));
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						String stprimaryethnic= StringUtil.scrub(rs.getString("stethnic"));
						String stsecondethnic= StringUtil.scrub(rs.getString("stsethnic"));
						
						String teaEthnic = StringUtil.scrub(rs.getString("perace"));
						String teaGender = StringUtil.scrub(rs.getString("pesex"));
						
						String coursenameS = "";
						if(inclcourseBool)
							coursenameS = StringUtil.scrub(rs.getString("sccor"));
						
						//set up the hashmaps
						HashMap schnumsHM = new HashMap();
						HashMap teanamesHM = new HashMap();
						HashMap classpdsHM = new HashMap();
						HashMap coursenamesHM = new HashMap();
						
						if(allschoolsHM.containsKey(school))
							schnumsHM = (HashMap)allschoolsHM.get(school);
						
						if(schnumsHM.containsKey(teanameS))
							teanamesHM = (HashMap)schnumsHM.get(teanameS);
						
						if(teanamesHM.containsKey(classpdS))
							classpdsHM = (HashMap)teanamesHM.get(classpdS);
						
						if(inclcourseBool && classpdsHM.containsKey(coursenameS))
							coursenamesHM = (HashMap)classpdsHM.get(coursenameS);
						
						//get the appropriate grade key
						String cpdkeyS = stugrade;
						
						//build the appropriate grid rows if needed
						Vector rowV = (Vector) defaultrowV.clone();
						// Takes an existing row when the section (or course) already has this
						// grade, already has an M row, or, with combining on, has any row at all;
						// otherwise a new row is started from the default.
						if((!inclcourseBool && (classpdsHM.containsKey(stugrade) || (combinestuGdsBool && classpdsHM.containsKey(multicodeS)) || (combinestuGdsBool && !classpdsHM.isEmpty() && !classpdsHM.containsKey(stugrade)))) ||
							(inclcourseBool && (coursenamesHM.containsKey(stugrade) || (combinestuGdsBool && coursenamesHM.containsKey(multicodeS)) || (combinestuGdsBool && !coursenamesHM.isEmpty() && !coursenamesHM.containsKey(stugrade))))) {
							try {
								// With combining on, a section or course holds at most one key,
								// because a second grade turns the single row into M and the map
								// is cleared before M is stored. Example: a period holds a 09 row
								// and a grade 10 student arrives, so the 09 row is relabelled M
								// and keeps its counts; later grade 11 and 09 students both go
								// into M.
								if(combinestuGdsBool) {
									if(!inclcourseBool) {
										if(classpdsHM.containsKey(stugrade)) {//existing grade
											rowV = (Vector)classpdsHM.get(cpdkeyS);
										}else {//existing multigrade
											//set the key for the multigrade
											cpdkeyS = multicodeS;
											if(classpdsHM.containsKey(cpdkeyS)) {
												rowV = (Vector)classpdsHM.get(cpdkeyS);
											}else {//no multigrade row and no existing stugrade row for this section
												// The map has exactly one key here, so the first key
												// from the iterator is that single grade row, which
												// is reused as the M row.
												rowV = (Vector)classpdsHM.get(classpdsHM.keySet().iterator().next().toString().trim());
												rowV.setElementAt(cpdkeyS, headersV.indexOf("stugrade"));
											}
										}
									}else {//include the course number
										if(coursenamesHM.containsKey(stugrade)) {//existing grade
											rowV = (Vector)coursenamesHM.get(cpdkeyS);
										}else {//existing multigrade
											//set the key for the multigrade
											cpdkeyS = multicodeS;
											if(coursenamesHM.containsKey(cpdkeyS)) {
												rowV = (Vector)coursenamesHM.get(cpdkeyS);
											}else {//no multigrade row and no existing stugrade row for this section
												rowV = (Vector)coursenamesHM.get(coursenamesHM.keySet().iterator().next().toString().trim());
												rowV.setElementAt(cpdkeyS, headersV.indexOf("stugrade"));
											}
										}
									}
								} else {//NO COMBINE
									if(!inclcourseBool) {
										// Without combining, each grade in a section keeps its own
										// row, so the lookup is by the student's grade alone.
										rowV = (Vector)classpdsHM.get(cpdkeyS);
									}else {
										rowV = (Vector)coursenamesHM.get(cpdkeyS);
									}
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								//put this row into the appropriate Map
								boolean addothBool = true;
								if(!inclcourseBool) {
									if(combinestuGdsBool && !classpdsHM.isEmpty()) {//combine multiple grades
										addothBool = false;
										
										//set the key for the multigrade row
										cpdkeyS = multicodeS;
										
										//build the blank rows for multiple grade
										rowV = (Vector)classpdsHM.get(classpdsHM.keySet().iterator().next().toString().trim());
										
										//set the grade to M
										rowV.setElementAt(cpdkeyS, headersV.indexOf("stugrade"));
									}
								}else {//include the course number
									if(combinestuGdsBool && !coursenamesHM.isEmpty()) {//combine multiple grades
										addothBool = false;
										
										//set the key for the multigrade row
										cpdkeyS = multicodeS;
										
										//build the blank rows for multiple grade
										rowV = (Vector)coursenamesHM.get(coursenamesHM.keySet().iterator().next().toString().trim());
										
										//set the grade to M
										rowV.setElementAt(cpdkeyS, headersV.indexOf("stugrade"));
									}
								}
								
								// A new row gets all its identifying columns and a YYYY category
								// here; the flag update below can only lower flags from Y to N, so
								// the Y start lets the first student set them.
								if(addothBool) {
									//put in the header info
			            			rowV.setElementAt(district, headersV.indexOf("dist"));
			            			rowV.setElementAt(school, headersV.indexOf("sch"));
			            			rowV.setElementAt(schoolnameS, headersV.indexOf("name"));
			            			rowV.setElementAt(teanameS, headersV.indexOf("teaname"));
			            			
			            			rowV.setElementAt(teaEthnic, headersV.indexOf("teaethnic"));
			            			rowV.setElementAt(teaGender, headersV.indexOf("teagender"));
			            			
			            			rowV.setElementAt(classpdS, headersV.indexOf("classpd"));
			            			
			            			rowV.setElementAt(coursenameS, headersV.indexOf("coursename"));
			            			
			            			rowV.setElementAt(cpdkeyS, headersV.indexOf("stugrade"));
			            			rowV.setElementAt("YYYY", headersV.indexOf("category"));
								}
		            			
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						
						//SPED/ELL count
	        			boolean isSpedstuBool = false;
	        			boolean isEllBool = false;
	        			
	        			//GIFTED
	        			boolean isGiftBool = false;
	        			
	        			//check if student is sped
	        			try{
                            // A gifted student is never counted as special education, so
                            // isGiftedTalented overrides the earlier result.
                            if(isSped1!=null){
                                if(isSped1.isSpedStudent(sidno))
                                	isSpedstuBool = true;
                                if(isSped1.isGiftedTalented(sidno)) {
                                	isGiftBool = true;
                                	//if student is gifted it can't be sped
                                	isSpedstuBool = false;
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
	        			
                        //check if student is ell
                        try{
                            // A student counts as an English learner only when stenglishprof is
                            // exactly "02".
                            if(rs.getString("stenglishprof")!=null && rs.getString("stenglishprof").equals("02")){
                            	isEllBool = true;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        
						//update the special category flags
						try {
							// Each flag stays Y only while every student in the row has it, and
							// the fourth flag is Y when the first three are all N. Example: YYYY
							// and a special education student who is not ELL or gifted give YNNN;
							// a next student without special education gives NNNY.
							String categoryS = rowV.elementAt(headersV.indexOf("category")).toString().trim();
							String allspedS = categoryS.substring(0,1);//sped
							String allellS = categoryS.substring(1,2);//ell
							String allgiftS = categoryS.substring(2,3);//gifted

							String nospecgroupS = "N";
							
							//sped
							if(allspedS.equals("Y") && !isSpedstuBool) {
								allspedS = "N";
							}
							//ell
							if(allellS.equals("Y") && !isEllBool) {
								allellS = "N";
							}
							//gifted
							if(allgiftS.equals("Y") && !isGiftBool) {
								allgiftS = "N";
							}
							
							if(allspedS.equals("N") && allellS.equals("N") && allgiftS.equals("N")) {
								nospecgroupS = "Y";
							}
							
							categoryS = allspedS+allellS+allgiftS+nospecgroupS;
							rowV.setElementAt(categoryS, headersV.indexOf("category"));
						}catch(Exception e) {
							e.printStackTrace();
						}

						//get the ethnic count
						// get the student's ethnicity codes
						String stuethS = "";
						// Merges the primary code with each secondary character not already
						// present; primary "2" and secondary "21" give "21", and both blank give
						// "".
						try{
							if(!stprimaryethnic.equals("")) {
								stuethS = stprimaryethnic;
							}
							if(!stsecondethnic.equals("")) {
								for(int e=0;e<stsecondethnic.length();e++) {
									String ethcodeS = stsecondethnic.substring(e,e+1);
									if(!stuethS.contains(ethcodeS)) {
										stuethS+=ethcodeS;
									}
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
						try {
							// A single code increments its own group. With expandRace off, any
							// single code other than white or black also increments cntother, so a
							// Hispanic student adds to both cnthispanic and cntother.
							if(stuethS.length()==1) {//basic race
								if(stuethS.equals(whitecodeS)) {//White
									rowV = incrementCount(rowV,"cntwhite",headersV);
								} else if(stuethS.equals(blackcodeS)) {//Black
									rowV = incrementCount(rowV,"cntblack",headersV);
								} else if(stuethS.equals(hispaniccodeS)) {//Hispanic
									rowV = incrementCount(rowV,"cnthispanic",headersV);
								} else if(stuethS.equals(asiancodeS)) {//Asian
									rowV = incrementCount(rowV,"cntasian",headersV);
								} else if(stuethS.equals(nativecodeS)) {//Native
									rowV = incrementCount(rowV,"cntnatamer",headersV);
								} else if(stuethS.equals(pacificcodeS)) {//Pacific
									rowV = incrementCount(rowV,"cntpacific",headersV);
								} else {
									rowV = incrementCount(rowV,"cntother",headersV);
								}
								if(!expandRaceBool && !stuethS.equals(whitecodeS) && !stuethS.equals(blackcodeS)) {
									rowV = incrementCount(rowV,"cntother",headersV);
								}
							}else {//multi
								// A student with two or more distinct codes always counts in both
								// cntmulti and cntother, whatever expandRace is. One with no code
								// counts in cntother only, as getList's other list has it.
								if(stuethS.length()>1)
									rowV = incrementCount(rowV,"cntmulti",headersV);
								rowV = incrementCount(rowV,"cntother",headersV);
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
						
						//Set total count
						try{
				    		  // Total rises once per student-section row of the result, which is
				    		  // the denominator for every percentage.
				    		  rowV = incrementCount(rowV,"total",headersV);
						 }catch(Exception e){
				    		  e.printStackTrace();
						 }
						
						if(!inclcourseBool) {
							//catch all grades in the multigrade row
							try {
								try {
									// Storing an M key drops every per-grade key first, keeping
									// the section at one row as the combining logic requires.
									if(cpdkeyS.equals(multicodeS)) {
										//clear the classpds hashmap
										classpdsHM.clear();
									}
								}catch(Exception ege) {
									ege.printStackTrace();
								}
								
				    			// The clone is stored and the maps are put back up the chain, so a
				    			// section seen for the first time is linked into the tree here.
				    			classpdsHM.put(cpdkeyS, (Vector)rowV.clone());
				    			
				    			rowV = null;
				    			
				    			//put this object back in the hashmap
				    			teanamesHM.put(classpdS, classpdsHM);
				    			schnumsHM.put(teanameS, teanamesHM);
				    			allschoolsHM.put(school,schnumsHM);
								
							}catch(Exception e2) {
								e2.printStackTrace();
							}
						}
						else {//include the course name
							//catch all grades in the multigrade row
							try {
								try {
									if(cpdkeyS.equals(multicodeS)) {
										//clear the coursenames hashmap
										coursenamesHM.clear();
									}
								}catch(Exception ege) {
									ege.printStackTrace();
								}
								
								coursenamesHM.put(cpdkeyS, (Vector)rowV.clone());
				    			rowV = null;
				    			
				    			//put this object back in the hashmap
				    			classpdsHM.put(coursenameS,coursenamesHM);
				    			teanamesHM.put(classpdS, classpdsHM);
				    			schnumsHM.put(teanameS, teanamesHM);
				    			allschoolsHM.put(school,schnumsHM);
								
							}catch(Exception e2) {
								e2.printStackTrace();
							}
						}
					}
				}
			}catch (Exception e) {
				// A query or row failure is logged and the method goes on to build the grid from
				// whatever rows were already gathered.
				miscLogFile.log("", "<scTeaClasspdbreakdownLogic> ", e.getMessage());
			}
			try{
				if(rs!=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(mainPS!=null){
					mainPS.close();
					mainPS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			/* convert the allschoolsHM hashmap to grid rows */
					
			try {
				// Without a course the period map holds grade keys to rows; with a course it holds
				// course keys to maps of grade keys to rows, so the flattening walks one level
				// deeper.
				if(allschoolsHM!=null && !allschoolsHM.isEmpty()) {
		       		Iterator allIT = allschoolsHM.keySet().iterator();
		       		while(allIT.hasNext()) {
		       			//get the school
		       			String school = allIT.next().toString().trim();
		       			HashMap schnumsHM = (HashMap)allschoolsHM.get(school);
		       			
		       			Iterator schIT = schnumsHM.keySet().iterator();
		       			while(schIT.hasNext()) {
		       				String teanameS = schIT.next().toString().trim();
		       				HashMap teanamesHM = (HashMap)schnumsHM.get(teanameS);
		       				
		       				Iterator teasIT = teanamesHM.keySet().iterator();
		       				while(teasIT.hasNext()) {
		       					String classpdS = teasIT.next().toString().trim();
		       					HashMap classpdsHM = (HashMap)teanamesHM.get(classpdS);
		       					
		       					Iterator cpsIT = classpdsHM.keySet().iterator();
		       					while(cpsIT.hasNext()) {
		       						if(!inclcourseBool) {
			       						//get the grade level
			       						String stugrade = cpsIT.next().toString().trim();
			       						
			       						Vector rowV = (Vector)classpdsHM.get(stugrade);
			       						
			       						allrowsV.add((Vector)rowV.clone());//add this row to the grid
			       						rowV = null;
		       						}else {
		       							//get the course number
			       						String coursenameS = StringUtil.scrub(cpsIT.next().toString());
			       						HashMap coursenamesHM = (HashMap)classpdsHM.get(coursenameS);
			       						
			       						Iterator cnamesIT = coursenamesHM.keySet().iterator();
			       						while(cnamesIT.hasNext()) {
			       							String stugrade = StringUtil.scrub(cnamesIT.next().toString());
	
				       						Vector rowV = (Vector)coursenamesHM.get(stugrade);
				       						
				       						allrowsV.add((Vector)rowV.clone());//add this row to the grid
				       						rowV = null;
			       						}
		       						}
		       					}
		       				}
		       			}
		       		}
				}
	       	 }catch(Exception e) {
	       		 e.printStackTrace();
	       	 }
	       	 
	       	 try {//sort built grid
	       		// Sorts run from least to most significant key; Collections.sort is stable, so the
	       		// final order is school, then teacher, period, course and grade.
	       		if(allrowsV.size()>1) {
		    		try {
		    			//get the column indexes
		    			int gdndxI = headersV.indexOf("stugrade");
			      		int cpndxI = headersV.indexOf("classpd");
			      		int teanamendxI = headersV.indexOf("teaname");
			      		int schnumndxI = headersV.indexOf("sch");
			      		int cnamendxI = headersV.indexOf("coursename");
			      		
			      		allrowsV = sortVector(allrowsV,gdndxI);
			      		
			      		//sort by course
			      		if(inclcourseBool)
			      			allrowsV = sortVector(allrowsV,cnamendxI);
			      		
			      		allrowsV = sortVector(allrowsV,cpndxI);
			      		
			      		allrowsV = sortVector(allrowsV,teanamendxI);
			      		allrowsV = sortVector(allrowsV,schnumndxI);
		    		}catch(Exception sortv) {
		    			sortv.printStackTrace();
		    		}
		    		
		    		//blank out zeros
		    		try {
		    			// Zero counts, percents and totals are blanked before percentages are
		    			// computed, so calcformPercent skips blank counts and their percent
		    			// columns stay blank.
		    			int ttllocI = headersV.indexOf("total");
		    			
		    			List<Integer> cntlocsI = new ArrayList<Integer>();
		    			List<Integer> perclocI = new ArrayList<Integer>();
		    			for(int h=0;h<headersV.size();h++) {
		    				String headS = StringUtil.scrub(headersV.elementAt(h).toString());
		    				if(headS.startsWith("cnt"))
		    					cntlocsI.add(h);
		    				else if(headS.startsWith("perc"))
		    					perclocI.add(h);
		    				
		    			}
		    			
		    			for(int a=0;a<allrowsV.size();a++) {
		    				Vector rowV = (Vector)allrowsV.elementAt(a);
		    				
		    				for(int r=0;r<headersV.size();r++) {
		    					if(cntlocsI.contains(r) || perclocI.contains(r) || r==ttllocI) {
			    					String valS = StringUtil.scrub(rowV.elementAt(r).toString());
			    					if(valS.equals("0"))
			    						rowV.setElementAt("", r);
			    				}
		    				}
		    				
		    				//put the row back in the vector
		    				allrowsV.setElementAt((Vector)rowV.clone(), a);
		    				
		    				rowV = null;
		    			}
		    		}catch(Exception e) {
		    			e.printStackTrace();
		    		}
		    		
		    		try {
		    			//now that all the rows are built, calculate the percentages
		    			for(int a=0;a<allrowsV.size();a++) {
		    				Vector rowV = (Vector)allrowsV.elementAt(a);
		    				// Each count is turned into its percentage of the row total and
		    				// written into the matching percent column.
		    				rowV = calcformPercent(rowV,"cntwhite",headersV,"percwhite","total");
		    				rowV = calcformPercent(rowV,"cntblack",headersV,"percblack","total");
		    				rowV = calcformPercent(rowV,"cnthispanic",headersV,"perchispanic","total");
		    				rowV = calcformPercent(rowV,"cntasian",headersV,"percasian","total");
		    				rowV = calcformPercent(rowV,"cntnatamer",headersV,"percnatamer","total");
		    				rowV = calcformPercent(rowV,"cntpacific",headersV,"percpacific","total");
		    				rowV = calcformPercent(rowV,"cntother",headersV,"percother","total");
		    				rowV = calcformPercent(rowV,"cntmulti",headersV,"percmulti","total");
		    				
		    				//put the row back in the vector
		    				allrowsV.setElementAt((Vector)rowV.clone(), a);
		    			}
	    			}catch(Exception e) {
	    				e.printStackTrace();
	    			}
	    		}
	       	 }catch(Exception e) {
	       		 e.printStackTrace();
	       	 }
			
			
			//free up resources
			headersV = null;
			
			try {
				//now that we have the vector with rows, add them to the PamsData
				for(int s=0;s<allrowsV.size();s++)
					pd.addRow((Vector)allrowsV.elementAt(s));
			}catch(Exception e) {
				e.printStackTrace();
			}

            // The caller's tabs become the outer header and the whole grid becomes its single row.
            retPD.set_HEADER(uTabs);
            retPD.get_ROWS().add(pd);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return retPD;

    }
    
   /**
    * Returns a sorted copy and leaves the input vector unchanged; a failure inside the comparator
    * is caught and the copy comes back as far as it got.
    */
   private static Vector sortVector(Vector insortV, final int sortndxI) {
	   Vector sortV = (Vector) insortV.clone();
	  
	   try {
		   //sort ascending by the column at sortndxI
	       Collections.sort(sortV ,new Comparator()
	       {
	           public int compare(Object o1,Object o2)
	           {
	               Vector v1 = (Vector)o1;
	               Vector v2 = (Vector)o2;
	               
	               // Compares trimmed text, not numbers, so "10" sorts before "9" and zero-padded
	               // grades are needed for numeric order.
	               String val1S = v1.elementAt(sortndxI).toString();
	               String val2S = v2.elementAt(sortndxI).toString();
	               
	               val1S = val1S==null ? "" : val1S.trim();
	               val2S = val2S==null ? "" : val2S.trim();

	               return val1S.compareTo(val2S);
	           }
	       });
	   }catch(Exception e) {
		   e.printStackTrace();
	   }
	   
	   return sortV;
   }
    
   /**
    * Works on a copy and returns it; a blank or non-numeric cell makes parseInt throw, and the
    * copy comes back without the increment.
    */
   private static Vector incrementCount(Vector currrowV, String headnameS, Vector gridheadersV) {
	   Vector retrowV = (Vector)currrowV.clone();
	   
	   try {
		   //get the existing count
		   String multcntS = StringUtil.scrub(retrowV.elementAt(gridheadersV.indexOf(headnameS)).toString());
		   
		   // Stores an Integer rather than a String; later readers call toString before parsing,
		   // so both forms work.
		   retrowV.setElementAt((Integer.parseInt(multcntS)+1), gridheadersV.indexOf(headnameS));
	   }catch(Exception e) {
		   e.printStackTrace();
	   }
	   
	   return retrowV;
   }
   
   /**
    * Computes count times 100 over total in float arithmetic and cuts, without rounding, to two
    * decimals. Example: 1 of 3 gives 33.333332 widened to double, kept as "33.33"; 1 of 2 gives
    * "50.0", which is padded to "50.00".
    */
   private static Vector calcformPercent(Vector currrowV, String cntcolnameS, Vector allheadersV, String perccolnameS, String totalcolnameS) {
	   Vector returnV = (Vector)currrowV.clone();
	   
	   try {
			String cntS = StringUtil.scrub(returnV.elementAt(allheadersV.indexOf(cntcolnameS)).toString());
			if(!cntS.equals("")) {
				String totalS = StringUtil.scrub(returnV.elementAt(allheadersV.indexOf(totalcolnameS)).toString());
				if(!totalS.equals("")) {
					double colpercF =  Integer.parseInt(cntS)*100.0F/Integer.parseInt(totalS);
					
					String colpercS  = String.valueOf(colpercF);
					
					if(!colpercS.contains("."))
						colpercS += ".00";
					else {
						int decLocI = colpercS.indexOf(".");
						
						String remS = "";
						try {
							// Takes two digits after the point, falling back to one digit when the
							// text ends sooner, and to "00" when nothing follows the point.
							remS = colpercS.substring(decLocI+1,decLocI+3);
						}catch(Exception rEx){
							try {
								remS = colpercS.substring(decLocI+1,decLocI+2);
							}catch(Exception rEx2) {
								remS = "00";
							}
						}
						
						try {
							colpercS = colpercS.substring(0,decLocI+1)+remS;
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
					if(!colpercS.contains("."))
						colpercS += ".00";
					else if(colpercS.endsWith(".0"))
						colpercS += "0";
					
					returnV.setElementAt(colpercS, allheadersV.indexOf(perccolnameS));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	   
	   return returnV;
   }

   /**
    * Lists the students behind one grid cell, one row per student, with teacher, period and course
    * echoed from the parameters. A read of year, district, school, teacher, period, grade, column
    * or course name that throws makes the method return null.
    */
   private static PamsData getList(Connection con, HashMap param, secAdd sa) {
	   PamsData pd = new PamsData();
       try {
           //setup data link
           PCLDataLink dlink = new PCLDataLink(con);

           //variables
           String school = "";
           String district = "";
           String year = "";
           String colname = "";
           String teaname = "";
           String classpd = "";
           String stugrade = "";
           String coursenameS = "";
           Date asofdate = null;
           boolean expandRaceBool = true;
           boolean inclcourseBool = false;
           
           try {
           	inclcourseBool = (Boolean)param.get("inclcourseBool");
           }catch(Exception e) {
           	miscLogFile.log("", getTitle()+" error getting inclcourseBool", e.getMessage());
           }
           // The course filter is read only when course breakdown is on; inclcourseBool defaults
           // to false here, unlike in getCount.
           if(inclcourseBool)
        	   try {
                  coursenameS = StringUtil.scrub((String) param.get("coursename"));
        	   }catch(Exception e) {
        		   miscLogFile.log("", getTitle()+" error getting the course name", e.getMessage());
        		   return null;
        	   }
           
           try {
           	expandRaceBool = (Boolean)param.get("expandRace");
           }catch(Exception e) {
           	miscLogFile.log("", getTitle()+" error getting expandRace", e.getMessage());
           }
           try {
        	   year = StringUtil.scrub((String) param.get("year"));
           } catch (Exception e) {
        	   miscLogFile.log("", getTitle()+" error getting year",e.getMessage());
        	   return null;
           }
           try {
        	   district = StringUtil.scrub((String) param.get("district"));
           } catch (Exception e) {
        	   miscLogFile.log("", getTitle()+" error getting district",e.getMessage());
        	   return null;
           }
           try {
        	   school = StringUtil.scrub((String) param.get("school"));
           } catch (Exception e) {
        	   miscLogFile.log("", getTitle()+" error getting school",e.getMessage());
        	   return null;
           }
           try {
        	   teaname = StringUtil.scrub((String) param.get("teaname"));
           } catch (Exception e) {
        	   miscLogFile.log("", getTitle()+" error getting teaname",e.getMessage());
        	   return null;
           }
           try {
        	   classpd = StringUtil.scrub((String) param.get("classpd"));
           } catch (Exception e) {
        	   miscLogFile.log("", getTitle()+" error getting classpd",e.getMessage());
        	   return null;
           }

           try {
        	   stugrade = StringUtil.scrub((String) param.get("stugrade"));
           } catch (Exception e) {
        	   miscLogFile.log("", getTitle()+" error getting stugrade",e.getMessage());
        	   return null;
           }

           try {
        	   colname = StringUtil.scrub((String) param.get("column"));
           }catch(Exception e) {
        	   miscLogFile.log("", getTitle()+" error getting column",e.getMessage());
        	   return null;
           }
           
           // The as-of date is read from the key "asofdate", and a missing value falls back to the
           // current date.
           try{
        	   asofdate = (Date) param.get("asofdate");
            }catch(Exception e){
            	miscLogFile.log("",getTitle() + " error getting asofdate",e.getMessage());
            }
            if(asofdate == null){
            	asofdate = new Date();
            }
            String asofdateS = "";
            if(asofdate!=null){
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    asofdateS = StringUtil.scrub(sdf.format(asofdate));
                    sdf = null;
                }catch(Exception gdate) {
                    gdate.printStackTrace();
                    asofdateS = "";
                }
            }

           //get the grid column definitions
           Vector headersV = (Vector) param.get("headers");
           if(headersV==null){
        	   headersV = new Vector(1,1);
           }
           
           
           try {
        	   //put the headers into the PamsData
               pd.set_HEADER((Vector)headersV.clone());
           }catch(Exception e){
        	   e.printStackTrace();
           }
           
           
           

           // DISTINCT ON keeps one row per school, name and student, and the ORDER BY starts with
           // the same columns as PostgreSQL requires. The name joins last name, suffix, first and
           // middle with spaces, so blank parts leave doubled spaces.
           String sql = "SELECT distinct on (stschool, name, stsidno) stschool,stsidno, stgrade, stethnic, stsethnic, stgender,styear, stdistrict, stu0001.recnum AS strecnum,"+
        		   "coalesce(case when stlname is null then '' else stlname end, '') || ' ' || "+
        		   "coalesce(case when stsuffix is null then '' else stsuffix end, '') || ' ' || "+
        		   "coalesce (case when stfname is null then '' else stfname end) || ' ' || "+
        		   "coalesce(case when stmidname is null then '' else stmidname end) as name "+
        		   "FROM schedprd,stu0001 WHERE scyear='"+escSql(year)+"' and "+
        		   "scdistrict = '"+escSql(district)+"'  and scschool = '"+escSql(school)+"'  "+
        		   "and sctea = '"+escSql(teaname)+"' and scclsprd = '"+escSql(classpd)+"' "+
        		   "and stsidno = scsidno "+
        		   "and styear = '"+escSql(year)+"' and stdistrict = '"+escSql(district)+"' and stschool='"+escSql(school)+"' ";
           // Grade "M" marks a combined multigrade row, so every grade in the section is listed.
           if (!stugrade.equals("M")) {
        	   	sql += "and stgrade = '" + escSql(stugrade) + "' ";
           }
           
           if(!asofdateS.equals("")) {
				sql+="and ((stedate is null or stedate<=to_date('"+asofdateS+"','MM/dd/yyyy')) "+
							"and (stldate is null or stldate>to_date('"+asofdateS+"','MM/dd/yyyy'))) ";
           }

           
           if(inclcourseBool && !coursenameS.equals(""))//add in the course number
        	   sql += " and sccor='"+escSql(coursenameS)+"' ";

           // Returns the comma lists of all configured ethnic codes and of the white and black
           // codes, used for the "other" filter.
           PamsData codesPD = buildEthCodesLists();
           
           String allethcodesS = StringUtil.formatCSV((String)codesPD.get_ROWS().elementAt(codesPD.get_HEADER().indexOf("allethcodes")));
			
		   String whblkethcodesS = StringUtil.formatCSV((String)codesPD.get_ROWS().elementAt(codesPD.get_HEADER().indexOf("whiteblkethcodes")));
	        
           //build the ethnic filter
           if(colname.contains("white")) {
        	   sql += filterEthnic("0");
           }else if(colname.contains("black")) {
        	   sql += filterEthnic("1");
           }else if(colname.contains("hispanic")) {
        	   sql += filterEthnic("2");
           }else if (colname.contains("asian")) {
        	   sql += filterEthnic("3");
           }else if(colname.contains("natamer")) {
        	   sql += filterEthnic("4");
           }else if(colname.contains("pacific")) {
        	   sql += filterEthnic("5");
           }else if(colname.contains("multi")) {   
        	   // Multi means the secondary field holds more than one character, or both fields
        	   // hold one character each and they differ.
        	   sql += "and (length(btrim(stsethnic))>1 OR (length(btrim(stsethnic))=1 and length(btrim(stethnic))=1 AND (btrim(stsethnic)<>btrim(stethnic)))) ";
           }else if(colname.contains("other")) {
        	   if(expandRaceBool) {
        		   // With expanded races, other means a primary code outside the configured list
        		   // and no secondary code from 0 to 5.
        		   sql += "and (stethnic not in ("+allethcodesS+") ";   
        		   for(int s=0;s<6;s++) {
        			   sql += "and stsethnic not like '%"+s+"%' ";   
        		   }
        		   sql += ") ";
        	   }else {
        		   // Without expanded races, other means neither field carries the white or black
        		   // codes, or the student meets the multi condition.
        		   sql += "and (((stethnic is null or stethnic not in ("+whblkethcodesS+")) ";
        		   sql += "and (stsethnic is null or (";
        		   for(int s=0;s<2;s++) {
        			   if(s>0)sql += " and ";
        			   sql += "stsethnic not like '%"+s+"%' ";   
        		   }
        		   sql += "))) or  (length(btrim(stsethnic))>1 OR (length(btrim(stsethnic))=1 and length(btrim(stethnic))=1 AND (btrim(stsethnic)<>btrim(stethnic)))) )";
        	   }
           }

           sql += "ORDER BY stschool,name, stsidno";
           
           ResultSet rs = null;
           try {
        	   rs = dlink.executeQuery(sql);
        	   // last() tests for any rows and beforeFirst rewinds before the loop.
        	   if (rs.last()) {
                   rs.beforeFirst();

                   //get the headers count
                   Vector defaultV = new Vector(1, 1);
                   defaultV.setSize(headersV.size());

                   while (rs.next()) {
                       boolean use = true;
                       Vector row = (Vector) defaultV.clone();
                       
                       row.setElementAt(StringUtil.scrub(rs.getString("stdistrict")),headersV.indexOf("stdistrict"));
                       
                       row.setElementAt(StringUtil.scrub(rs.getString("stschool")), headersV.indexOf("stschool"));
                       
                       row.setElementAt(teaname, headersV.indexOf("teaname"));
                       
                       row.setElementAt(classpd, headersV.indexOf("classperiod"));
                       
                       row.setElementAt(coursenameS, headersV.indexOf("coursename"));
                       
                       row.setElementAt(StringUtil.scrub(rs.getString("stgrade")),headersV.indexOf("stgrade"));
                       
                       row.setElementAt(StringUtil.scrub(rs.getString("stsidno")), headersV.indexOf("stsidno"));
                       
                       // Collapses the doubled spaces left by blank name parts in one pass, so
                       // "Smith  Ann Lee" becomes "Smith Ann Lee".
                       row.setElementAt(StringUtil.scrub(rs.getString("name")).replaceAll("  ", " "), headersV.indexOf("name"));
				   
                       // Uses the same merge as getCount, primary code first and then each new
                       // secondary character, so the list shows the codes the grid counted.
                       String ethS = "";
   						try{
   							String primethS = StringUtil.scrub(rs.getString("stethnic"));
   							ethS = primethS;
   							String secdethS = StringUtil.scrub(rs.getString("stsethnic"));
   							if(!secdethS.equals(ethS)) {
   								for(int s=0;s<secdethS.length();s++) {
   									if(!ethS.contains(secdethS.substring(s,s+1))) {
   										ethS += secdethS.substring(s,s+1);
   									}
   								}
   							}
   						}catch(Exception e){
   							e.printStackTrace();
   						}
   						row.setElementAt(ethS, headersV.indexOf("stethnic"));
   						
   						row.setElementAt(StringUtil.scrub(rs.getString("stgender")),headersV.indexOf("stgender"));
   						
                       row.setElementAt(StringUtil.scrub(rs.getString("styear")), headersV.indexOf("styear"));
                       
                       row.setElementAt(StringUtil.scrub(rs.getString("strecnum")), headersV.indexOf("strecnum"));

                       pd.addRow((Vector) row.clone());
                       row = null;
                   }
                   defaultV = null;
           	   }
        	   
           } catch (Exception e) {
               miscLogFile.log("", getTitle() + " error in getList()", e.getMessage());
           }
           headersV = null;
           try {
        	   if(rs!=null){
        		   rs.close();
        		   rs = null;
        	   }
           }catch(Exception e){
        	   e.printStackTrace();
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;

   }
   
   /**
    * Matches students whose only code is the given one: the primary equals it with the secondary
    * blank or equal, or the secondary equals it with the primary blank or equal.
    */
   private static String filterEthnic(String ethcodeS) {
	   String appendsqlS = "and ((stethnic = '"+ethcodeS+"' and (stsethnic is null or stsethnic='' or stsethnic='"+ethcodeS+"'))  "+
				"or (stsethnic = '"+ethcodeS+"' and (stethnic is null or stethnic='' or stethnic='"+ethcodeS+"'))) ";
	   return appendsqlS;
   }
   
   /**
    * ROWS holds two strings, not row vectors, placed at the positions of their header names, so
    * callers find a list by the header's indexOf.
    */
   private static PamsData buildEthCodesLists() {
	   PamsData codesPD = new PamsData();
	   
	   try {
			String alllistS = "";
			String whblklistS = "";
			
			//create the headers vector
			Vector headV = new Vector(1,1);
			headV.addElement("allethcodes");
			headV.addElement("whiteblkethcodes");
			
			
			//set the headers
			codesPD.set_HEADER((Vector)headV.clone());
			headV = null;
			
			//read all the ethnic codes from the config file
			Vector ethV = getManualEntry("ethnic2010");
			
			for(int e=0;e<ethV.size();e++) {
				String ethlineS = StringUtil.scrub(ethV.elementAt(e).toString());
				
				if(!ethlineS.equals("")) {
					// A config line is a code followed by a space and a description; a non-blank
					// line without a space makes substring throw, and set_ROWS is then never
					// reached.
					String codeS = ethlineS.substring(0,ethlineS.indexOf(" ",0)).trim();
					
					if(!alllistS.equals(""))
						alllistS+=",";
						
					alllistS+=codeS;
					
					// Lines whose text contains white or black in any case also go into the second
					// list, which getList uses for the non-expanded "other" filter.
					if(ethlineS.toLowerCase().contains("white") || ethlineS.toLowerCase().contains("black")) {
						if(!whblklistS.equals(""))
							whblklistS+=",";
						whblklistS+=codeS;
					}
				}
			}
			ethV = null;
			
			//now write the rows
			Vector codesV = new Vector(1,1);
			codesV.add(alllistS);
			codesV.add(whblklistS);
			
			codesPD.set_ROWS((Vector)codesV.clone());
			
			codesV = null;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return codesPD;
   }
   
   /**
    * Returns an empty vector when the manual reader has no entry for the index or throws, so
    * callers can loop without a null check.
    */
   private static Vector getManualEntry(String index) {
       Vector manualV = new Vector();

       try {
           //get the manual entry object
           manReader mr = new manReader();

           //access the specific vector
           manualV = mr.getVector(index);
           if (manualV == null) {
               manualV = new Vector(1, 1);
           }

           //free up resources
           mr = null;

       } catch (Exception e) {
           e.printStackTrace();
       }

       return manualV;
   }
   
   /**
    * Maps school code to name for the year and district. Year and district are parameters 1 and 2,
    * and the schools follow from 3; with no schools, every school in the district is loaded. For a
    * duplicate code the last row read wins.
    */
   private static HashMap getSchoolNames(String yearS,String districtS, String schListS, PCLDataLink dlink) {
	   HashMap schHM = new HashMap();
	   
	   try {
		   List<String> schoolsL = splitList(schListS);
		   String selS = "select distinct spschool,spname from sponsor where spyear=? and spdistrict=? ";
		   if(!schoolsL.isEmpty()) {
			   selS += "and spschool in ("+placeholders(schoolsL.size())+") ";
		   }
		   
		   PreparedStatement schPS = dlink.prepareStatement(selS);
		   schPS.setString(1, yearS);
		   schPS.setString(2, districtS);
		   for(int p=0;p<schoolsL.size();p++) {
			   schPS.setString(p+3, schoolsL.get(p));
		   }
		   
		   ResultSet schRS = schPS.executeQuery();
		   if(schRS!=null) {
			   schRS.beforeFirst();
			   while(schRS.next()) {
				   //put the school number and name in the hashmap
				   schHM.put(StringUtil.scrub(schRS.getString("spschool")), StringUtil.scrub(schRS.getString("spname")));
			   }
		   }
		   
		//free up resources
			try{
				if(schRS!=null){
					schRS.close();
					schRS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(schPS!=null){
					schPS.close();
					schPS = null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	   }catch(Exception e) {
		   e.printStackTrace();
	   }
	   return schHM;
   }
   
   /**
    * Returns an empty name for a code that has no entry in the map.
    */
   private static String getSchoolName(HashMap schnamesHM, String schnumS) {
	   String schnameS = "";
	   
	   try {
		   if(schnamesHM.containsKey(schnumS)) {
			   schnameS = (String)schnamesHM.get(schnumS);
		   }
	   }catch(Exception e) {
		   e.printStackTrace();
	   }
	   return schnameS;
   }
   
   /**
    * Reads the per_race2010 config entry into rows of [code, description], split at the first
    * space, for the employee ethnicity legend.
    */
   private static PamsData getEmplEthLegCodes(Connection con, HashMap param, secAdd sa) {
	   PamsData codesPD = new PamsData();
	   
	   try {
			//create the headers vector
			Vector headV = new Vector(1,1);
			headV.addElement("ethcode");
			headV.addElement("ethdesc");
			
			//set the headers
			codesPD.set_HEADER((Vector)headV.clone());
			headV = null;
			
			//read all the ethnic codes from the config file
			Vector ethV = getManualEntry("per_race2010");
			
			//now write the rows
			Vector allrowsV = new Vector(1,1);
			
			for(int e=0;e<ethV.size();e++) {
				String ethlineS = StringUtil.scrub(ethV.elementAt(e).toString());
				
				if(!ethlineS.equals("")) {
					String codeS = ethlineS.substring(0,ethlineS.indexOf(" ",0)).trim();
					String descS = ethlineS.substring(ethlineS.indexOf(" ",0)).trim();

					Vector rowV = new Vector(1,1);
					rowV.addElement(codeS);
					rowV.addElement(descS);
					
					allrowsV.addElement((Vector)rowV.clone());
					
					rowV = null;
				}
			}
			ethV = null;
			
			//set the rows
			try{
				codesPD.set_ROWS((Vector)allrowsV.clone());
				allrowsV = null;
			}catch(Exception eee){}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	   
	   return codesPD;
   }

   //doubles single quotes so a value can be placed inside a quoted SQL literal
   private static String escSql(String valS) {
	   // Doubles single quotes, so O'Neil becomes O''Neil inside a quoted literal; a null input
	   // returns null.
	   return valS == null ? null : valS.replace("'", "''");
   }

   //splits a comma separated list into its trimmed, unquoted values
   private static List<String> splitList(String listS) {
	   // Example: "'001', '002',," gives [001, 002]; blank parts are skipped and a null list gives
	   // an empty list.
	   List<String> valuesL = new ArrayList<String>();
	   if(listS != null) {
		   for(String partS : listS.split(",")) {
			   String valS = StringUtil.scrub(partS);
			   // Strips one pair of surrounding single quotes; the length check keeps a lone quote
			   // from being cut to nothing.
			   if(valS.length() > 1 && valS.startsWith("'") && valS.endsWith("'"))
				   valS = valS.substring(1, valS.length()-1).trim();
			   if(!valS.equals(""))
				   valuesL.add(valS);
		   }
	   }
	   return valuesL;
   }

   //builds a list of statement parameter markers
   private static String placeholders(int countI) {
	   // Example: 3 gives "?,?,?" and 0 gives ""; callers add an IN clause only for a non-empty
	   // list, because an empty IN list is not valid SQL.
	   StringBuilder sb = new StringBuilder();
	   for(int i=0;i<countI;i++) {
		   if(i>0)
			   sb.append(",");
		   sb.append("?");
	   }
	   return sb.toString();
   }
   
     /**
      * Prefix added to every log message from this class.
      */
     private static String getTitle(){
        return " <scTeaClasspdbreakdownLogic> ";
     }
         
}
