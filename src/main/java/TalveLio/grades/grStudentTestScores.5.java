package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grStudentTestScores {
	private PCLDataLink dLink;
	private secAdd sa = new secAdd();
	private studentRecord student;

	private Statistics stats = new Statistics();

	private TestScores ts;
	private String EMPTY_STRING = "";
	
	private Vector scores = new Vector();
	
	private Vector grades = new Vector();
	
	/**
	 * Builds the score data set (value, rowkey, columnkey) for a content area or group code.
	 * @param contentArea
	 */
	public PamsData getScoreDataSetPD(final String contentArea){
		PamsData pd = new PamsData();
		pd.set_HEADER(new Vector(Arrays.asList(new String[] { "value", "rowkey", "columnkey" })));
		// Unknown names that are not numeric leave group 0; a numeric string is used directly as
		// the group code.
		int group=0;
		if(contentArea.equals("English")){
			group=1;
		}else if(contentArea.equals("Math")){
			group=3;
		}else if(contentArea.equals("Social Studies")){
			group=4;
		}else if(contentArea.equals("Science")){
			group=5;
		}else{
			try{
				group = Integer.parseInt(contentArea);
			}catch(NumberFormatException e){
				// Unknown content area. 
			}
		}

		// The statistics and both lists are fields, so they are cleared on every call to keep
		// earlier results out.
		stats.reset();
		grades = new Vector();
		scores = new Vector();
		
		getGradeScores(group);
		
		// Sorting by yearKey is what makes entries of the same year adjacent; the loop below only
		// merges runs of equal columnKey, so unsorted input would give several averages for one
		// year.
		Collections.sort(grades,CMP_TestScores);
		
		int total=grades.size();
		String compareYear=EMPTY_STRING;
		for(int index=0;index<total;index++){
			ts=(TestScores)grades.elementAt(index);
			
			// The empty compareYear means no group is open yet, so the first entry always starts a
			// group; later entries join it while their columnKey matches.
			if(compareYear.equals(EMPTY_STRING)|(ts.columnKey().equals(compareYear))){
				compareYear=ts.columnKey();
				stats.addDatum(ts.value());
			}else{
				// A year change closes the open group as one averaged entry; for example, 80 and
				// 90 in one year followed by 70 in the next give 85 for the first year.
				TestScores gs = new TestScores(stats.getMeanDouble(),"GRADES",compareYear,getIntegerSchoolYear(compareYear));
				scores.addElement(gs);
				
				stats.reset();
				stats.addDatum(ts.value());
				compareYear = ts.columnKey();
			}
			
			// The loop never sees a following year for the last group, so it is closed here with
			// the keys of the final entry.
			if((index==(total-1))&(stats.getNum()>0)){
				TestScores gs = new TestScores(stats.getMeanDouble(),ts.rowKey(),ts.columnKey(),ts.yearKey());
				scores.addElement(gs);
			}
		}
		
		// Custom scores are appended after the yearly grade averages, and the list is sorted again
		// so both kinds interleave by year.
		getCustomTestScores(group);
		
		Collections.sort(scores,CMP_TestScores);
		total=scores.size();
		try{
			for(int index=0;index<total;index++){
				ts=(TestScores)scores.elementAt(index);
				Vector v = new Vector(1,1);
				v.addElement(ts.value());
				v.addElement(ts.rowKey());
				v.addElement(ts.columnKey());
				pd.addRow(v);
			}
		}catch(Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
		}
		return(pd);
	}

	/**
	 * Orders by yearKey ascending only; equal years compare as equal, and Collections.sort is
	 * stable, so those keep their insertion order.
	 */
	public static Comparator CMP_TestScores = new Comparator<TestScores>(){
		
		@Override
		public int compare(TestScores objA, TestScores objB) {
			int BEFORE = -1; 
			int AFTER = 1;
			int EQUAL = 0;
			
			if(objA.yearKey()<objB.yearKey()){
				return(BEFORE);
			}else if(objA.yearKey()==objB.yearKey()){
				return(EQUAL);
			}else{
				return(AFTER);
			}
		}
	};

	/**
	 * Get a single row of empty values matching the header of the given test type.
	 * @param testType
	 */
	private Vector getEmptyDataVector(int testType){
		// Returns a list holding exactly one row, with one blank value per header column.
		Vector header = getHeaderVector(testType);
		Vector rows = new Vector();
		Vector data = new Vector();
		for(int i=0;i<header.size();i++){
			data.addElement(EMPTY_STRING);
		}
		rows.addElement(data);
		return(rows);
	}

	private Vector buildRows(int testType,boolean useCurrentYear){

		Vector header = getHeaderVector(testType);
		Vector rows = new Vector();
		
		String TEST = "00";
		// DISTINCT ON keeps one row per combination of the listed test columns, and rows arrive
		// newest test year and month first.
		String qString = "SELECT DISTINCT ON (TSTESTYEAR, TSTESTMONTH, TSGEEMLA, TSGEEMA, TSGEESC, TSGEESS, TSEOCCOURSENAME, TSSATSUBJCODE, TSSATSUBJSCORE) * FROM TEST WHERE TSDISTRICT = ? AND (TSSIDNO = ? OR TSSSN = ?) ";

		if(testType>0){
			// Pads the type to two digits, so 7 becomes "07" and 12 stays "12"; zero or below adds
			// no type filter.
			TEST=testType>9?String.valueOf(testType):"0"+String.valueOf(testType);
			qString += "AND TSTESTTYPE = '" + TEST + "' ";
		}
		
		if(useCurrentYear){
			qString += "AND TSYEAR = ? ";
		}
		
		qString+="ORDER BY TSTESTYEAR DESC, TSTESTMONTH DESC";
		
		PreparedStatement pstmt;
		ResultSet rs;

		// Both identifiers must be present even though the query matches either one; otherwise a
		// single blank row sized to the header is returned without querying.
		if(student.getStsidno().isEmpty()||student.getStssn().isEmpty()){
			Vector data = new Vector(1,1);
			for(int ii=0;ii<header.size();ii++){
				data.addElement(EMPTY_STRING);
			}
			rows.addElement(data);

			return(rows);
		}

		try {
			pstmt = dLink.prepareStatement(qString,true);

			pstmt.setString(1,student.getStdistrict());
			pstmt.setString(2,student.getStsidno());
			pstmt.setString(3,student.getStssn());
			// The fourth parameter exists only when the year filter was appended, so this check
			// must stay in step with the one that builds the query.
			if(useCurrentYear){
				pstmt.setString(4,String.valueOf(student.getStyear()));
			}
			
			if(debug())miscLogFile.log(sa.getUserName(),_Class(),"buildRows: "+pstmt.toString());

			rs = pstmt.executeQuery();
			
			// first() tests for an empty result; beforeFirst() rewinds so the loop still reads the
			// first row, which needs a scrollable result set.
			if(!rs.first()){
				Vector data = new Vector(1,1);
				for(int ii=0;ii<header.size();ii++){
					data.addElement(EMPTY_STRING);
				}
				rows.addElement(data);
			}else{
				rs.beforeFirst();
				
				while(rs.next()){
					String tDistrict = formatData(rs.getString("TSTESTDISTRICT"),"");
					String tSchool = formatData(rs.getString("TSTESTSCHOOL"),"");
					String tMonth = formatData(rs.getString("TSTESTMONTH"),"");
					String tYear = formatData(rs.getString("TSTESTYEAR"),"");
					String tGrade = formatData(rs.getString("TSTESTGRADE"),"");
					
					Vector data = new Vector(1,1);
					// These four columns lead every row whatever the test type; the date is shown
					// as month/year.
					data.addElement(tMonth+"/"+tYear);
					data.addElement(tDistrict);
					data.addElement(tSchool);
					data.addElement(tGrade);

					// Types below 3 and 6, 9, 10, 21 and 23 take the reading-plus-four-subject
					// layout, 22 and 24 take the four subjects only, and the rest have their own
					// columns.
					if(testType>=3&&testType!=6&&testType!=9&&testType!=10&&testType!=21&&testType!=23){
						if(testType!=22&&testType!=24){
							if (testType==3){
								//ACT
								data.addElement(formatData(rs.getString("TSACTREAD"),""));
								data.addElement(formatData(rs.getString("TSACTENG"),""));
								data.addElement(formatData(rs.getString("TSACTMATH"),""));
								data.addElement(formatData(rs.getString("TSACTREASON"),""));
								data.addElement(formatData(rs.getString("TSACTCOMP"),""));
							}else if (testType==4){
								//SAT
								data.addElement(formatData(rs.getString("TSSATSCORE"),""));
								data.addElement(formatData(rs.getString("TSSATVERBSCORE"),""));
								data.addElement(formatData(rs.getString("TSSATMATHSCORE"),""));
							}else if (testType==5){
								//NMSQT
								data.addElement(formatData(rs.getString("TSNMERIT"),""));
								data.addElement(formatData(rs.getString("TSNACHIEVE"),""));
							}else if (testType==7){
								//TSACTPLAN
								data.addElement(formatData(rs.getString("TSACTREAD"),""));
								data.addElement(formatData(rs.getString("TSACTENG"),""));
								data.addElement(formatData(rs.getString("TSACTMATH"),""));
								data.addElement(formatData(rs.getString("TSACTREASON"),""));
								data.addElement(formatData(rs.getString("TSACTCOMP"),""));
							}else if (testType==8){
								//TSACTEXPLO
								data.addElement(formatData(rs.getString("TSACTREAD"),""));
								data.addElement(formatData(rs.getString("TSACTENG"),""));
								data.addElement(formatData(rs.getString("TSACTMATH"),""));
								data.addElement(formatData(rs.getString("TSACTREASON"),""));
								data.addElement(formatData(rs.getString("TSACTCOMP"),""));
							}else if (testType==11){
								//TSEOC
								data.addElement(formatData(rs.getString("TSEOCCOURSENAME"),""));
								data.addElement(formatData(rs.getString("TSEOCSCALESCORE"),""));
								data.addElement(formatData(rs.getString("TSEOCACHIEVEMENT"),""));
								data.addElement(formatData(rs.getString("TSEOCSCORE"),""));
								data.addElement(formatData(rs.getString("TSEOCGRADE"),""));
								data.addElement(getCourseWeight(formatData(rs.getString("TSEOCCLASSSECTION"),"")));
							}else if (testType==12){
								//TSSAT
								data.addElement(formatData(rs.getString("TSSATSUBJCODE"),""));
								data.addElement(formatData(rs.getString("TSSATSUBJSCORE"),""));
							}else if (testType==13){
								//TSGATES
								data.addElement(formatData(rs.getString("TSREADTOTSTANSCORE"),""));
								data.addElement(formatData(rs.getString("TSREADTOTNATSTANINE"),""));
								data.addElement(formatData(rs.getString("TSREADTOTNORMCUREQ"),""));
								data.addElement(formatData(rs.getString("TSREADTOTNATPERCRANK"),""));
								data.addElement(formatData(rs.getString("TSLANSTANSCORE"),""));
								data.addElement(formatData(rs.getString("TSLANNATSTANINE"),""));
								data.addElement(formatData(rs.getString("TSLANNORCUREQ"),""));
								data.addElement(formatData(rs.getString("TSLANNATPERRANK"),""));
								data.addElement(formatData(rs.getString("TSMATTOTSTANSCORE"),""));
								data.addElement(formatData(rs.getString("TSMATTOTNATSTAN"),""));
								data.addElement(formatData(rs.getString("TSMATTOTNORCUREQ"),""));
								data.addElement(formatData(rs.getString("TSMATTOTNATPERRANK"),""));							
								data.addElement(formatData(rs.getString("TSSURCORTOTSTANSC"),""));
								data.addElement(formatData(rs.getString("TSSURCORTOTNATSTAN"),""));
								data.addElement(formatData(rs.getString("TSSURCORTOTNORCUREQ"),""));
								data.addElement(formatData(rs.getString("TSSURCORTOTNATPERRNK"),""));
							}else if (testType==14){
								//LEP
								data.addElement(formatData(rs.getString("tseldanativelanguage"),""));
								data.addElement(formatData(rs.getString("tseldacomprehensionlevel"),""));
								String composite = formatData(rs.getString("tseldacompositescore"),"")+" "+formatData(rs.getString("tseldacompositelevel"),"");
								data.addElement(composite);
								String reading = formatData(rs.getString("tseldareadingscalescore"),"")+" "+formatData(rs.getString("tseldareadinglevel"),"");
								data.addElement(reading);
								String writing = formatData(rs.getString("tseldawritingscalescore"),"")+" "+formatData(rs.getString("tseldawritinglevel"),"");
								data.addElement(writing);
								String listening = formatData(rs.getString("tseldalisteningscalescore"),"")+" "+formatData(rs.getString("tseldalisteninglevel"),"");
								data.addElement(listening);
								String speaking = formatData(rs.getString("tseldaspeakingscalescore"),"")+" "+formatData(rs.getString("tseldaspeakinglevel"),"");
								data.addElement(speaking);
							} else if (testType==25) {
								// PARCC
								data.addElement(formatData(rs.getString("tsparccelascalescore"),""));
								data.addElement(formatData(rs.getString("tsparccelaacheivementlevel"),""));
								data.addElement(formatData(rs.getString("tsparccmathscalescore"),""));
								data.addElement(formatData(rs.getString("tsparccmathacheivementlevel"),""));
							} else{
								for(int ii=0;ii<header.size();ii++){
									data.addElement("");
								}
							}
						}else{
							String score;
							String aLevel;

							score = formatData(rs.getString("TSELASCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEEMLA"),"");
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
							score = formatData(rs.getString("TSMATHSCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEEMA"),"");
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
							score = formatData(rs.getString("TSSCISCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEESC"),"");
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
							score = formatData(rs.getString("TSSOCSCALESCORE"),"");
							aLevel = formatData(rs.getString("TSGEESS"),"");
							data.addElement(score+" "+AchievementType.parseValue(aLevel));
						}
					}else{
						String score;
						String aLevel;
						
						score = formatData(rs.getString("TSREADSUBSCALESCORE"),"");
						aLevel = formatData(rs.getString("TSREADSUBTESTSTATUS"),"");
						data.addElement(score+" "+ReadingType.parseValue(aLevel));

						score = formatData(rs.getString("TSELASCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEEMLA"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
						score = formatData(rs.getString("TSMATHSCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEEMA"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
						score = formatData(rs.getString("TSSCISCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEESC"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
						score = formatData(rs.getString("TSSOCSCALESCORE"),"");
						aLevel = formatData(rs.getString("TSGEESS"),"");
						data.addElement(score+" "+AchievementType.parseValue(aLevel));
					}
					rows.addElement(data);
				}
			}
		
			rs.close();
			rs=null;
			pstmt.close();
			pstmt=null;
		} catch (SQLException sqle) {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),sqle.getMessage(),sqle.getStackTrace());
		}

		return(rows);
	}

	private Vector buildCustomRows(int testType,String type,Date beginDate,Date endDate){

		Vector header = getHeaderVector(testType);
		if(debug())miscLogFile.log(sa.getUserName(),_Class(),"header: "+header);
		Vector rows = new Vector();

		// Without a student id or a type uuid, no query runs and a single blank row is returned.
		if(!student.getStsidno().isEmpty()&&!type.isEmpty()){
			String selectSQL = new StringBuilder().append("select * from testscore where tscountry = ?")
					.append(" and tsstate = ?")
					.append(" and tsdistrict = ? ")
					.append("and tstypeuuid = ? and tssidno = ?")
					.append(" ").toString();

			// The date filter applies only when both bounds are given; a single bound is ignored.
			if(beginDate!=null&&endDate!=null){
				selectSQL += "and tstestdate >= '" + beginDate + "' and tstestdate <= '" + endDate + "' ";
			}

			// This ordering keeps rows of the same date, course and section adjacent, which the
			// grouping loop depends on.
			selectSQL += "order by tstestdate desc, tscourse, tssection";

			try {
				PreparedStatement pstmt = dLink.prepareStatement(selectSQL,true);
				pstmt.setString(1,sa.getCountry());
				pstmt.setString(2,sa.getState());
				pstmt.setString(3,student.getStdistrict());
				pstmt.setString(4,type);
				pstmt.setString(5,student.getStsidno());

				if(debug())miscLogFile.log(sa.getUserName(),_Class(),"buildCustomRows: "+pstmt.toString());

				ResultSet rs = pstmt.executeQuery();

				if(!rs.first()){
					Vector data = new Vector(1,1);
					for(int ii=0;ii<header.size();ii++){
						data.addElement(EMPTY_STRING);
					}
					rows.addElement(data);
				}else{
					rs.beforeFirst();

					// Values are grouped into one row per test date, course and section.
					HashMap attributeMap = new HashMap();
					String compareDate = "";
					String compareCourse = "";
					String compareSection = "";

					while(rs.next()){
						String testDate = formatData(rs.getString("tstestdate"),"");
						String testCourse = formatData(rs.getString("tscourse"),"");
						String testSection = formatData(rs.getString("tssection"),"");

						// The first row seeds the comparison keys so it does not close an empty
						// group.
						if(compareDate.isEmpty()){
							compareDate = testDate;
							compareCourse = testCourse;
							compareSection = testSection;
						}

						// Any change of date, course or section closes the previous group as one
						// row before a fresh map is started.
						if(!compareDate.equals(testDate)||!compareCourse.equals(testCourse)||!compareSection.equals(testSection)){
							rows.addElement(loadCustomDataRow(attributeMap,testType,compareDate,compareCourse,compareSection));
							compareDate = testDate;
							compareCourse = testCourse;
							compareSection = testSection;
							attributeMap = new HashMap();
						}

						// A definition uuid repeated within one group keeps only the value read
						// last.
						attributeMap.put(formatData(rs.getString("tsdefinitionuuid"),""),formatData(rs.getString("tsvalue"),""));
					}

					// The final group is never closed inside the loop, so it is added here.
					if(!attributeMap.isEmpty()){
						rows.addElement(loadCustomDataRow(attributeMap,testType,compareDate,compareCourse,compareSection));
					}
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),_Class(),e.getMessage(),e.getStackTrace());
			}
		}else{
			Vector data = new Vector(1,1);
			for(int ii=0;ii<header.size();ii++){
				data.addElement(EMPTY_STRING);
			}
			rows.addElement(data);
		}

		return(rows);
	}

}
