package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class grStudentTestScores {

	private boolean useCustomTestScore = false;
	private studentRecord student;
	
	
	private String getQueryAddon(String country, String state, String district, String sidno, String testType, Date testDate, String levelName, String leveluuid, String scoreName, String scoreuuid){
		String addon = "";

		//if score name is empty
		if(scoreName.isEmpty()){
			leveluuid = leveluuid.isEmpty() ? "is null" : "= '" + leveluuid + "'";
			addon +=
					"(select tsvalue " +
					"from testscore, testdefinition " +
					"where tdcountry = '" + country + "' " +
					"and tdcountry = tscountry " +
					"and tdstate = '" + state + "' " +
					"and tdstate = tsstate " +
					"and tsdistrict = '" + district + "' " +
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " +
					"and tduuid " + leveluuid + " " +
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + levelName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + leveluuid + ") as tt_" + levelName + ", ";
		} 
		//if level name is empty
		else if(levelName.isEmpty()){
			scoreuuid = scoreuuid.isEmpty() ? "is null" : "= '" + scoreuuid + "'";
			addon +=
					"(select tsvalue " +
					"from testscore, testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdcountry = tscountry " + 
					"and tdstate = '" + state + "' " + 
					"and tdstate = tsstate " + 
					"and tsdistrict = '" + district + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " + 
					"and tduuid " + scoreuuid + " " + 
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + scoreName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + scoreuuid + ") as tt_" + scoreName + ", " +
					"(select ROUND(avg(to_number(textcat('0',TSVALUE),text(99999999)))) " +
					"from testscore " +
					"where tscountry = '" + country + "' " +
					"and tsstate = '" + state + "' " + 
					"and tsdistrict = '" + district + "' " + 
					"and tstypeuuid = '" + testType + "' " + 
					"and tsdefinitionuuid " + scoreuuid + " " +
					"and tstestdate = '" + testDate + "') as dist_" + scoreName + ", ";
		} 
		//if neither name is empty
		else {
			leveluuid = leveluuid.isEmpty() ? "is null" : "= '" + leveluuid + "'";
			scoreuuid = scoreuuid.isEmpty() ? "is null" : "= '" + scoreuuid + "'";
			addon += 
					"(select tsvalue " +
					"from testscore, testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdcountry = tscountry " + 
					"and tdstate = '" + state + "' " + 
					"and tdstate = tsstate " + 
					"and tsdistrict = '" + district + "' " +
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " + 
					"and tduuid " + leveluuid + " " + 
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + levelName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + leveluuid + ") as tt_" + levelName + ", " +
					"(select tsvalue " + 
					"from testscore, testdefinition where tdcountry = '" + country + "' " + 
					"and tdcountry = tscountry " + 
					"and tdstate = '" + state + "' " + 
					"and tdstate = tsstate " + 
					"and tsdistrict = '" + district + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tdtypeuuid = tstypeuuid " + 
					"and tduuid " + scoreuuid + " " + 
					"and tduuid = tsdefinitionuuid " + 
					"and tssidno = '" + sidno + "' " + 
					"and tstestdate = '" + testDate + "') as " + scoreName + ", " +
					"(select tdtooltip " + 
					"from testdefinition " + 
					"where tdcountry = '" + country + "' " + 
					"and tdstate = '" + state + "' " + 
					"and tdtypeuuid = '" + testType + "' " + 
					"and tduuid " + scoreuuid + ") as tt_" + scoreName + ", " +
					"(select ROUND(avg(to_number(textcat('0',TSVALUE),text(99999999)))) " +
					"from testscore " +
					"where tscountry = '" + country + "' " +
					"and tsstate = '" + state + "' " + 
					"and tsdistrict = '" + district + "' " + 
					"and tstypeuuid = '" + testType + "' " + 
					"and tsdefinitionuuid " + scoreuuid + " " +
					"and tstestdate = '" + testDate + "') as dist_" + scoreName + ", ";
		}

		return addon;
	}
	
	private PamsData getPamsDataTestScores(int testType, Date beginDate, Date endDate){
		PamsData pd = new PamsData();
		
		//Set headers
		pd.set_HEADER(getHeaderVector(testType));
		
		//Set data
		pd.set_ROWS(getDataVector(testType, beginDate, endDate));
		
		return pd;
	}
	
	public Vector getHeaderVector(int testType){
		Vector headerV;
		
		switch(testType){
			case 1:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 2:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 3:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Composite"}));
				break;
			case 4:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Writing",
						"Reading",
						"Math"}));
				break;
			case 5:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Merit",
						"Achieve"}));
				break;
			case 6:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 7:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Composite"}));
				break;
			case 8:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Composite"}));
				break;
			case 9:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 10:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 11:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Course",
						"Scale",
						"Level",
						"Score",
						"Grade",
						"Weight"}));
				break;
			case 12:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Area",
						"Score"}));
				break;
			case 13:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Re1",
						"Re2",
						"Re3",
						"Re4",
						"La1",
						"La2",
						"La3",
						"La4",
						"Ma1",
						"Ma2",
						"Ma3",
						"Ma4",
						"Sc1",
						"Sc2",
						"Sc3",
						"Sc4"}));
				break;
			case 14:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Language",
						"Comprehension",
						"Composite",
						"Reading",
						"Writing",
						"Listening",
						"Speaking"}));
				break;
			case 21:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 22:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 23:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Reading",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 24:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 25:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"ELA Score",
						"ELA Level",
						"Math Score",
						"Math Level"}));
				break;
			case 26:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science"}));
				break;
			case 27:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"Overall",
						"RFI",
						"AM",
						"LI"}));
				break;
			case 28:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"DIST",
						"SCH",
						"GD",
						"English",
						"Math",
						"Science",
						"Social Studies"}));
				break;
			case 29:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"DATE",
						"English",
						"Math",
						"Reading",
						"Science",
						"Composite",
						"STEM"}));
				break;
			default:
				headerV = new Vector<String>(Arrays.asList(new String[] {
						"Field0",
						"Field1",
						"Field2",
						"Field3",
						"Field4",
						"Field5",
						"Field6",
						"Field7",
						"Field8"}));
		}
		
		return headerV;
	}


	public Vector getDataVector(int testType, Date beginDate, Date endDate){
		boolean useCurrentYear;
		Vector dataV;
		
		if (beginDate == null || endDate == null) useCurrentYear = false;
		else useCurrentYear = true;
		
		dataV = new Vector<Vector<String>>();
		
		if(student == null) 
			dataV = getEmptyDataVector(testType);
		else if(useCustomTestScore) {
			
			switch(testType){
				case 1:
					dataV = buildCustomRows(1, "abb5621f-f5c9-40b6-8b4b-5b19003aacb2", beginDate, endDate);
					break;
				case 2:
					dataV = buildCustomRows(2, "54231237-20c1-40e2-bc4f-089909259178", beginDate, endDate);
					break;
				case 3:
					dataV = buildCustomRows(3, "6e1fbae5-ac2e-4bcf-937e-500921464dd0", beginDate, endDate);
					break;
				case 4:
					dataV = buildCustomRows(4, "90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f", beginDate, endDate);
					break;
				case 5:
					dataV = buildCustomRows(5, "e15bdfba-8497-4d3c-8a6e-c1788007fae1", beginDate, endDate);
					break;
				case 6:
					dataV = buildCustomRows(6, "caeb7496-722c-40fa-b267-6d96f73f3a93", beginDate, endDate);
					break;
				case 7:
					dataV = buildCustomRows(7, "26782e13-e482-4f66-bd7e-30d728933112", beginDate, endDate);
					break;
				case 8:
					dataV = buildCustomRows(8, "3668df49-d200-49e8-a053-2adbdf6d7960", beginDate, endDate);
					break;
				case 9:
					dataV = buildCustomRows(9, "7b7ccef3-a756-43db-a160-41d991646054", beginDate, endDate);
					break;
				case 10:
					dataV = buildCustomRows(10, "40ce48e6-aeb7-4936-ae54-3fad227044a9", beginDate, endDate);
					break;
				case 11:
					dataV = buildCustomRows(11, "859b5e6b-e93a-42f7-ba0e-314f8af8930d", beginDate, endDate);
					break;
				case 12:
					dataV = buildCustomRows(12, "577f93cb-bb93-4f0d-8e34-778432131a50", beginDate, endDate);
					break;
				case 13:
					dataV = buildCustomRows(13, "8982d3eb-08d6-4c4a-8939-6fee78154a38", beginDate, endDate);
					break;
				case 14:
					dataV = buildCustomRows(14, "86bce327-35fa-435a-a633-9ccbf360b7b4", beginDate, endDate);
					break;
				case 21:
					dataV = buildCustomRows(21, "7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6", beginDate, endDate);
					break;
				case 22:
					dataV = buildCustomRows(22, "31a1e021-16a3-4f8d-93a4-b44d8b466b50", beginDate, endDate);
					break;
				case 23:
					dataV = buildCustomRows(23, "8cde0f1a-0c06-458f-b6a3-23727a4f4913", beginDate, endDate);
					break;
				case 24:
					dataV = buildCustomRows(24, "630d10f9-284b-4d4c-aebb-6bbd4e36e4da", beginDate, endDate);
					break;
				case 25:
					dataV = buildCustomRows(25, "a38fafda-7c10-404e-b413-ba24f4abc330", beginDate, endDate);
					break;
				case 26:
					dataV = buildCustomRows(26, "6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e", beginDate, endDate);
					break;
				case 27:
					dataV = buildCustomRows(27, "9c3d1a32-5cf3-41be-a54f-b1123a4a9a61", beginDate, endDate);
					break;
				case 28:
					dataV = buildCustomRows(28, "dd44621a-c08c-4c3b-8486-c47ee373888e", beginDate, endDate);
					break;
				case 29:
					dataV = buildCustomRows(29, "5cf7cc19-aa4b-4829-8574-c6a7095424c2", beginDate, endDate);
					break;
				default:
					dataV = getEmptyDataVector(testType);
					break;
			}
			
		} else {
			switch(testType){
				case 1:
					dataV = buildRows(1, useCurrentYear);
					break;
				case 2:
					dataV = buildRows(2, useCurrentYear);
					break;
				case 3:
					dataV = buildRows(3, useCurrentYear);
					break;
				case 4:
					dataV = buildRows(4, useCurrentYear);
					break;
				case 5:
					dataV = buildRows(5, useCurrentYear);
					break;
				case 6:
					dataV = buildRows(6, useCurrentYear);
					break;
				case 7:
					dataV = buildRows(7, useCurrentYear);
					break;
				case 8:
					dataV = buildRows(8, useCurrentYear);
					break;
				case 9:
					dataV = buildRows(9, useCurrentYear);
					break;
				case 10:
					dataV = buildRows(10, useCurrentYear);
					break;
				case 11:
					dataV = buildRows(11, useCurrentYear);
					break;
				case 12:
					dataV = buildRows(12, useCurrentYear);
					break;
				case 13:
					dataV = buildRows(13, useCurrentYear);
					break;
				case 14:
					dataV = buildRows(14, useCurrentYear);
					break;
				case 21:
					dataV = buildRows(21, useCurrentYear);
					break;
				case 22:
					dataV = buildRows(22, useCurrentYear);
					break;
				case 23:
					dataV = buildRows(23, useCurrentYear);
					break;
				case 24:
					dataV = buildRows(24, useCurrentYear);
					break;
				case 25:
					dataV = buildRows(25, useCurrentYear);
					break;
				default:
					dataV = getEmptyDataVector(testType);
					break;
			}
		}
		
		return dataV;
	}
	
}
