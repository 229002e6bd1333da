package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.assignmentUtility;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class grLessonBookLogic {
    /**
     * holds section info
     */
    static class Section
    {
        String section;
        String period;
        String grade;
        String name;
        String school;
        String gradetype;
        public Section()
        {
        	section = "";
            period = "";
            grade = "";
            name = "";
            school = "";
            gradetype = "";
        }
        public String getSection()
        {return section;}
        public String getPeriod()
        {return period;}
        public String getGrade()
        {return grade;}
        public String getName()
        {return name;}
        public String getSchool()
        {return school;}
        public String getGradeType()
        {return gradetype;}
        public void setSection(String s)
        {section = s;}
        public void setPeriod(String p)
        {period = p;}
        public void setGrade(String g)
        {grade = g;}
        public void setName(String n)
        {name = n;}
        public void setSchool(String sc)
        {school = sc;}
        public void setGradeType(String gt)
        {gradetype = gt;}
    }
    private static Section[] getSections(PCLDataLink dlink, secAdd sa, String year, String district, String school, String staffID, Boolean UseCustomScales){

    	Section[] s = null;
    	
        //TEACHER ADDITIONAL SITES
		String sites = sa.getSchool();
		if(!StringUtil.scrub(sa.getSites()).equals(""))
			sites += ","+sa.getSites();
		String sitesList = StringUtil.formatCSV(sites);
    	
        // initialize switches hash with grade number and standard to use for certain grades for grade scales
        HashMap swgrades = new HashMap();
        if (UseCustomScales) {
        	// pull in standard to use for certain grade numbers from switches
            String chkQuery3 = "select swgsstandard,swgsalternate, swgrades from switches where swyear = '" +
                    				year+"' and swdistrict = '"+district+"' "+
                    				"and swschool = '"+school+"' and swrectype = '15' order by swrectype";
        	miscLogFile.log(sa.getUserName(),"grLessonBookLogic.getSections","lessonBook.getSections() - switches query:"+chkQuery3);
        	try {
        		ResultSet rs3 = dlink.executeQuery(chkQuery3,false);
        		if(rs3.last()){
                    rs3.beforeFirst();
                    while(rs3.next()){
                    	String swstandard = StringUtil.scrub(rs3.getString("swgsstandard"));
                    	String swalternate = StringUtil.scrub(rs3.getString("swgsalternate"));
                    	String[] grades = StringUtil.scrub(rs3.getString("swgrades")).split(",");
                    	// add each grade and the standard to use in a hash
                    	for(int a=0;a<grades.length;a++){
                    	   if(!swstandard.isEmpty()) {
                    	      if (!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length() > 0) {
                    		     swgrades.put(grades[a],swstandard);
                    	         if(grades[a].substring(0,1).equals("0")){
                    		        swgrades.put(grades[a].substring(1),swstandard);
                    	         }
                    	      } 
                    	   } else if (!swalternate.isEmpty()){
                    		  if (!grades[a].equals("") && !grades[a].isEmpty() && grades[a].length() > 0) {
                    		     swgrades.put(grades[a],swalternate);
                    	         if(grades[a].substring(0,1).equals("0")){
                    		        swgrades.put(grades[a].substring(1),swalternate);
                    	         }
                    	      } 
                    	   }
                    	
                    	}
                    }
        		}
            } catch (Exception e) {
            	miscLogFile.log(sa.getUserName(),"grLessonBookLogic","lessonBook.getSections() - switches error:"+e.getMessage()+" "+e.getCause());
            	e.printStackTrace();
            }
        }
    	String sql = "";
    	if(StringUtil.scrub(staffID).equals("")){
    		sql = "SELECT distinct on (reperiod, recourse, resection, reschool) resource.*, cogradetype from resource, courses where "+
    			  "reyear='"+year+"' and redistrict='"+district+"' ";
				  
				if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
					sql += "and (reschool='"+school+"' ) ";
				} else {
					sql += "and (reschool='"+school+"'  or reschool in ("+sitesList+")) ";
				}

		sql +=	  "and recourse = cocorlocal and (coschool = reschool or coschool = '700') "+
				  "and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) "+
		          "order by reperiod, recourse, resection, reschool";

    	} else {
    		sql = "SELECT distinct on (reperiod, recourse, resection, reschool) resource.*, cogradetype from resource, courses where "+
    			  "reyear='"+year+"' and redistrict='"+district+"' ";
			if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
				sql += "and (reschool='"+school+"' ) ";
			} 
			else {
				sql += "and (reschool='"+school+"'  or reschool in ("+sitesList+")) ";
			}
			sql += "and restaffnum='"+staffID+"' "+
		           "and recourse = cocorlocal and (coschool = reschool or coschool = '700') "+
    			   "and (to_number(regrade,'99') = cogdfrom or to_number(regrade,'99') >= 9 and cogdfrom >= 9) "+
    			   "order by reperiod, recourse, resection, reschool";
    	}
        ResultSet rs = null;
		miscLogFile.log(sa.getUserName(),"grLessonBookLogic",sql);
        try {
            rs = dlink.executeQuery(sql,false);
            if (rs.first()) {
                rs.last();
                int numSections = rs.getRow();
                s = new Section[numSections];
                rs.first();
                for (int i = 0; i < numSections; i++) {
                	try {
	                    s[i] = new Section();
	                    s[i].setGrade(rs.getString("regrade"));
	                    s[i].setSection(rs.getString("resection").trim());
	                    s[i].setPeriod(rs.getString("reperiod"));
	                    s[i].setName(rs.getString("recourse"));
	                	s[i].setSchool(rs.getString("reschool"));

	                	String reGradeType = StringUtil.scrub(rs.getString("regradetype"));
	                	String coGradeType = StringUtil.scrub(rs.getString("cogradetype"));
	                	if(!reGradeType.isEmpty() && !reGradeType.equals(""))
	                		s[i].setGradeType(reGradeType);
	                	// otherwise fill in with the course gradetype
	                	else if (!coGradeType.isEmpty() && !coGradeType.equals(""))
	                		s[i].setGradeType(coGradeType);
	                	
	                	if (UseCustomScales && (reGradeType.isEmpty() || reGradeType.equals("")) && (coGradeType.isEmpty() || coGradeType.equals(""))) {
	                	// check switches for a grade scale to use for this
	                		String regrade = rs.getString("regrade");
	                		String switchesScale = "";
	                		try{
	                			switchesScale = (String) swgrades.get(regrade);
	                		} catch (Exception ew){
	                			switchesScale = "";
	                		}
	                		switchesScale = StringUtil.scrub(switchesScale);
	                		if(!switchesScale.equals(""))
	                			s[i].setGradeType(switchesScale);
	                	}
	                	
	                	
	                    rs.next();
                	} catch (Exception e) {
                		miscLogFile.log(sa.getUserName(),"grLessonBookLogic.getSections","Problem creating grade scale type : "+e.getMessage());
                		e.printStackTrace();
                	}
                }
            }
        } catch (Exception e) {
			miscLogFile.log(sa.getUserName(),"grLessonBookLogic","lessonBook.getSections() - "+e.getMessage());
            e.printStackTrace();
        }
        return s;
    }
    /**
     * Build list
     *
     * @param dlink
     * @param sa
     * @param district 
     * @param year
     * @param section
     * @param row
     * @param staffNum
     * @param cdate
     * @param school
     * @return
     */
    private static PamsData buildList(PCLDataLink dlink, secAdd sa, String district, String year, String section, int row, String staffNum, Date cdate, String school){
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(cdate);
        cal.set(GregorianCalendar.DAY_OF_WEEK,row);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String cur_date = sdf.format(cal.getTime());
        String lessons = "SELECT * from assign,resource where CASE WHEN date_taught_to is null THEN date_assigned = '"+cur_date+"' "+
        		"ELSE date_assigned<='"+cur_date+"' and date_taught_to >= '"+cur_date+"' "+
        		"end and reyear=year and redistrict = '"+district+"' and district=redistrict and school=reschool and section=resection"+
        		" and reyear='"+year+"' and resection='"+section+"' and restaffnum='"+staffNum+"' "+        		
                " and school='"+school+"' "+
                "order by name";

        String assign = "select * from assign,resource where redistrict = '"+district+"' and district = redistrict and year = reyear and school = reschool "+
        				" and section = resection and reyear ='"+year+"' and resection='"+section+"' and restaffnum ='"+staffNum+"' and date_due ='"+cur_date+"' "+
                      "AND islesson is false AND CASE WHEN date_taught_to is null THEN date_assigned !='"+cur_date+"' ELSE  date_taught_to < '"+cur_date+"' "+
        			"end  and school='"+school+"' "+
        		"order by name";

        ResultSet rs = null;
        ResultSet rs1 = null;
        PamsData retPD = new PamsData();
        PamsData tempPD = new PamsData();
        Vector currLessonPlans = new Vector();
        Vector dueLessonPlans = new Vector();
        assignmentUtility assUtil = new assignmentUtility();
        try {
            try {
				miscLogFile.log(sa.getUserName(),"<grLessonBookLogic.buildList-lessons>",lessons);
                rs = dlink.executeQuery(lessons,false);
				if(rs.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs.getMetaData().getColumnCount();a++){
				        String col = rs.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD.set_HEADER(headerV);
				    rs.beforeFirst();
				    int numCol = rs.getMetaData().getColumnCount();
				    while(rs.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = (String)rs.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD.addRow(v);
				    }
				}
            }
            catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
            }
            rs = null;
            assUtil.setPamsData(tempPD);
            assignmentRecord[] assignments = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments.length;i++){
                currLessonPlans.add(assignments[i]);
            }

            PamsData tempPD2 = new PamsData();
            try{
            	tempPD2 = new PamsData();
	    		miscLogFile.log(sa.getUserName(),"grLessonBookLogic.buildList-assign",assign);
			    rs1 = dlink.executeQuery(assign,false);
			    if(rs1.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs1.getMetaData().getColumnCount();a++){
				        String col = rs1.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD2.set_HEADER(headerV);
				    rs1.beforeFirst();
				    int numCol = rs1.getMetaData().getColumnCount();
				    while(rs1.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = (String)rs1.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD2.addRow(v);
				    }
			    }
			}  
			catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
			}  
			rs1 = null;

            assUtil.setPamsData(tempPD2);
            assignmentRecord[] assignments2 = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments2.length;i++){
                dueLessonPlans.add(assignments2[i]);
            }
	} 
        catch (Exception e) { e.printStackTrace(); }
        retPD = new PamsData();
        try{
            retPD.addRow(currLessonPlans);
            retPD.addRow(dueLessonPlans);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return retPD;
    }
    /**
     * Build list for a teacher
     *
     * @param dlink
     * @param sa
     * @param district 
     * @param year
     * @param staffNum
     * @param cdate
     * @param school
     * @return
     */
    private static PamsData buildList(PCLDataLink dlink, secAdd sa, String district, String year, String staffNum, Date cdate, String school){

		String sites = sa.getSchool();
		if(!StringUtil.scrub(sa.getSites()).equals(""))
			sites += ","+sa.getSites();
		String sitesList = StringUtil.formatCSV(sites);

        String lessons = "SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	lessons += "and (reschool=school) ";
        } else {
        	lessons += "and (reschool=school or reschool in ("+sitesList+")) ";
        }
        lessons += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is true and school='"+school+"' ";
        
        lessons += " UNION SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict  " +
        		" and reyear='"+year+"' and lp_staffid = '"+staffNum+"' and resection = lp_othersec AND islesson is true and school='"+school+"' ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	lessons += "and (reschool=school) ";
        } else {
        	lessons += "and (reschool=school or reschool in ("+sitesList+")) ";
        }  
        lessons += " AND (assign.recnum not in (";
        	lessons += "SELECT assign.recnum from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        	if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        		lessons += "and (reschool=school) ";
        	} else {
        		lessons += "and (reschool=school or reschool in ("+sitesList+")) ";
        	}
        	lessons += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is true and school='"+school+"' ";
        lessons += ")) ";
        
        lessons +=	"order by name";

        String assign = "SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	assign += "and (reschool=school) ";
        } else {
        	assign += "and (reschool=school or reschool in ("+sitesList+")) ";
        }
        assign += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is false and school='"+school+"' ";
        
        assign += " UNION SELECT * from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict  " +
        		" and reyear='"+year+"' and lp_staffid = '"+staffNum+"' and resection = lp_othersec AND islesson is false and school='"+school+"' ";
        if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        	assign += "and (reschool=school) ";
        } else {
        	assign += "and (reschool=school or reschool in ("+sitesList+")) ";
        }  
        assign += " AND (assign.recnum not in (";
        	assign += "SELECT assign.recnum from assign,resource where  reyear=year and redistrict = '"+district+"' and district=redistrict ";
        	if(sitesList.equals("''") || sitesList.equals("") || StringUtil.scrub(sites).equals("")){
        		assign += "and (reschool=school) ";
        	} else {
        		assign += "and (reschool=school or reschool in ("+sitesList+")) ";
        	}
        	assign += " and reyear='"+year+"' and restaffnum = '"+staffNum+"' and resection=section AND islesson is false and school='"+school+"' ";
        assign += ")) ";
        
        assign +=	"order by name";
        ResultSet rs = null;
        ResultSet rs1 = null;
        PamsData retPD = new PamsData();
        PamsData tempPD = new PamsData();
        Vector currLessonPlans = new Vector();
        Vector dueLessonPlans = new Vector();
        assignmentUtility assUtil = new assignmentUtility();
        try {
            try {
				miscLogFile.log(sa.getUserName(),"<grLessonBookLogic.buildList-lessons>",lessons);
                rs = dlink.executeQuery(lessons,false);
				if(rs.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs.getMetaData().getColumnCount();a++){
				        String col = rs.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD.set_HEADER(headerV);
				    rs.beforeFirst();
				    int numCol = rs.getMetaData().getColumnCount();
				    while(rs.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = (String)rs.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD.addRow(v);
				    }
				}
            }
            catch(Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
            }
            rs = null;
            assUtil.setPamsData(tempPD);
            assignmentRecord[] assignments = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments.length;i++){
                currLessonPlans.add(assignments[i]);
            }

            PamsData tempPD2 = new PamsData();
            try{
            	tempPD2 = new PamsData();
	    		miscLogFile.log(sa.getUserName(),"grLessonBookLogic.buildList-assign",assign);
			    rs1 = dlink.executeQuery(assign,false);
			    if(rs1.last()){
				    Vector headerV = new Vector(1,1);
				    for(int a=1;a<=rs1.getMetaData().getColumnCount();a++){
				        String col = rs1.getMetaData().getColumnName(a);
				        col = col==null?"":col.trim();
				        headerV.addElement(col);
				    }
				    tempPD2.set_HEADER(headerV);
				    rs1.beforeFirst();
				    int numCol = rs1.getMetaData().getColumnCount();
				    while(rs1.next()){
                                        Vector v = new Vector();
                                        for(int i=0;i<numCol;i++){
                                            String st = (String)rs1.getString(i+1);
                                            st = st==null?"":st.trim();
                                            v.add(st);
                                        }
                                        tempPD2.addRow(v);
				    }
			    }
			}  
			catch(Exception e){
				miscLogFile.logStackTrace(sa.getUserName(),"<trTranscriptWorkstation>","Error: getStuInfo()",e.getStackTrace());
			}  
			rs1 = null;

            assUtil.setPamsData(tempPD2);
            assignmentRecord[] assignments2 = assUtil.getAssignmentRecordArray();
            for(int i=0;i<assignments2.length;i++){
                dueLessonPlans.add(assignments2[i]);
            }
	} 
        catch (Exception e) { e.printStackTrace(); }
        retPD = new PamsData();
        try{
            retPD.addRow(currLessonPlans);
            retPD.addRow(dueLessonPlans);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return retPD;
    }

}
