/*
 * Gathers one transcript per student for batch printing and returns them as the rows of a single
 * PamsData. The student list from SetupValue.getStuList supplies the sidno (column 0) and school
 * (column 2); either every row is used, or only the rows matching the comma-separated "sidnos"
 * parameter. The shared param map is changed along the way: it gets "addBlank", "inSpec", "sidno"
 * and "stuSchool", and "inSpec" is removed again before returning. Progress and cancellation go
 * through ProgressLogic, keyed by the caller's "uuid". For country TH, each Thai transcript's
 * inner table is also merged into one combined table, which is added as the last row.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.ProgressLogic;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class trTranscriptMultiPrintLogic {

	public static PamsData getTranscripts(Connection con, HashMap param,
			secAdd sa) {
		// The catch blocks below only cover a failed cast; a missing key gives null and does not
		// fall back to the secAdd value.
		miscLogFile.log(sa.getUserName(),"trTranscriptMultiPrintlogic","<getTranscripts> param: "+param.toString());
		String sidnoList;
		try{
			sidnoList = (String) param.get("sidnos");
		}catch(Exception e){
			sidnoList = "";
		}
		if(sidnoList == null){
			sidnoList = "";
		}
		String country = StringUtil.scrub(sa.getCountry());
		if(country.equals("")){
			country = "US";
		}
		String district;
		try{
			district = (String) param.get("district");
		}catch(Exception e){
			district = sa.getDistrict();
		}
		String year;
		try{
			year = (String) param.get("year");
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		param.put("addBlank", false);
		// for Thailand, combine all student transcripts to one PD...
		PamsData newtableData = new PamsData();
		PamsData tempPD = null;
		Vector tempVector = null;
				
		Vector transcripts = new Vector();
		PamsData studentPD = SetupValue.getStuList(new PCLDataLink(con),param,sa);
		StringBuffer sidnos = new StringBuffer();
		// Keeps "700" if no student row is read or matched; otherwise the school of the last row
		// seen, or of the last listed sidno that was found.
		String lastSchool = "700";
		if(sidnoList.isEmpty()){
			try {			    			
				studentPD.beforeFirst();
				//Get list of sidnos.  Also get last school.
				while (studentPD.next()){
					String tmpSidno = formatData(studentPD.getRow().elementAt(0).toString(),"");
					lastSchool = formatData(studentPD.getRow().elementAt(2).toString(),"");
					// Builds a comma-joined sidno list, e.g. rows 11, 12 give "11,12", for the
					// isInCodeStore lookup.
					if(sidnos.length() < 1){
						sidnos.append(tmpSidno);
					}else{
						sidnos.append(","+tmpSidno);
					}
				}			
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			sidnos.append(sidnoList);
			StringTokenizer tmpstr = new StringTokenizer(sidnoList,",");
			int studentCount = tmpstr.countTokens();
			for(int ii=0;ii<studentCount;ii++){
				String s = formatData(tmpstr.nextToken(),"");
				try {
					String sidno = "";
					String school = "";
					studentPD.beforeFirst();
					while(studentPD.next()){
						sidno = formatData(studentPD.getRow().elementAt(0).toString(),"");
						school = formatData(studentPD.getRow().elementAt(2).toString(),"");
						if(sidno.equals(s)){
							lastSchool = school;
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The calendar's start and end dates limit the code-store lookup, so lastSchool and year
		// must be settled first.
		SchoolCalendar cal = new SchoolCalendar(con,district,lastSchool,year,"12");
		String specPath = "'OM1','OM2','OM3','OM4','OM5','COA','COB','COD','CO4','CTU','CT4','COJ','CCA','TRA','CJA'";
		isInCodeStore inSpec = new isInCodeStore(cal.getSchoolStartDate(), cal.getSchoolEndDate(), con, district, "SPEC", sidnos.toString(), specPath);
		// Placed in param so the per-student getData calls can read it while they run.
		param.put("inSpec",inSpec);
		// Create status object to keep track of the percent completed
		PCLDataLink dlink = new PCLDataLink(con);
		String uuid = (String) param.get("uuid");
		ProgressLogic logic = new ProgressLogic();
		HashMap logicParam = new HashMap();
		String username = sa.getUserName();
		logicParam.put("username", username);
		logicParam.put("programname", "trTranscriptMultiPrintLogic");
		logicParam.put("uuid", uuid);
		logicParam.put("status", "Loading students");
		// These values come straight from param, not from the fallbacks chosen above.
		logicParam.put("year", (String) param.get("year"));
		logicParam.put("district", (String) param.get("district"));
		logicParam.put("school", (String) param.get("school"));
		logic.start(dlink, logicParam);
		int count = 0;			
		
		if(sidnoList.isEmpty()){
			try {
				String sidno = "";
				String school = "";
				int studentCount = studentPD.getRowCount();
				studentPD.beforeFirst();
				while(studentPD.next()){	
					count++;
					// Cancellation and progress are checked only on every 10th student; with 25
					// students, the checks come at 10 and 20. A cancel stops the loop, but
					// transcripts already built are still returned.
					if (count%10==0){
						if (logic.isCancelled(dlink, uuid)){
							break;
						} else{
							logic.setCount(dlink, "Processing student "+count+" out of "+studentCount, count, studentCount, uuid);
							miscLogFile.log(sa.getUserName(),"<trTranscriptMultiPrintLogic>","Processing student "+count+" out of "+studentCount);
						}
					}
					sidno = formatData(studentPD.getRow().elementAt(0).toString(),"");
					school = formatData(studentPD.getRow().elementAt(2).toString(),"");
					// Skipped rows still count toward progress.
					if(sidno.isEmpty() || school.isEmpty()){
						continue;
					}
					param.put("sidno", sidno);
					param.put("stuSchool", school);
					PamsData transcript = null;
					if (country.equalsIgnoreCase("TH")){
						transcript = thaiTWLogic.getData(con, param, sa);
						// Element 7 of row 0 must hold a PamsData. Its header replaces the
						// combined header on every student, so the last one wins, and only its
						// first row is copied.
						tempVector = transcript.getRow(0);
						tempPD = (PamsData) tempVector.elementAt(7);	
						// set header	
						newtableData.set_HEADER(tempPD.get_HEADER());
						// set row data
						newtableData.addRow(tempPD.getRow(0));
					}else{
						transcript = trTranscriptWorkstationLogic.getData(con, param, sa);
					}
					transcripts.add(transcript);
				}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),"trTranscriptMultiPrintLogic","getTranscripts() Exception",e.getStackTrace());
			}
		}else{
			StringTokenizer str = new StringTokenizer(sidnoList,",");
			int studentCount = str.countTokens();
			for(int ii=0;ii<studentCount;ii++){
				
				// Count goes up before the token is read, so a cancel at count 10 also skips the
				// 10th sidno.
				count++;
				if (count%10==0){
					if (logic.isCancelled(dlink, uuid)){
						break;
					} else{
						logic.setCount(dlink, "Processing student "+count+" out of "+studentCount, count, studentCount, uuid);
						miscLogFile.log(sa.getUserName(),"<trTranscriptMultiPrintLogic>","Processing student "+count+" out of "+studentCount);
					}
				}
				String s = formatData(str.nextToken(),"");
				try{
					String sidno = "";
					String school = "";
					// Every listed sidno rescans the whole student list. Sidnos with no match add
					// nothing, repeated ones add repeated transcripts, and the output follows the
					// order of the list.
					studentPD.beforeFirst();
					while(studentPD.next()){
						sidno = formatData(studentPD.getRow().elementAt(0).toString(),"");
						school = formatData(studentPD.getRow().elementAt(2).toString(),"");
						if(sidno.equals(s)){
							param.put("sidno", sidno);
							param.put("stuSchool", school);
							PamsData transcript = null;
							if (country.equalsIgnoreCase("TH")){
								transcript = thaiTWLogic.getData(con, param, sa);
								tempVector = transcript.getRow(0);
								tempPD = (PamsData) tempVector.elementAt(7);	
								// set header	
								newtableData.set_HEADER(tempPD.get_HEADER());
								// set row data
								newtableData.addRow(tempPD.getRow(0));
							}else{
								transcript = trTranscriptWorkstationLogic.getData(con, param, sa);
							}
							transcripts.add(transcript);
							break;
						}
					}	
				}catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(),"trTranscriptMultiPrintLogic","getTranscripts() Exception",e.getStackTrace());
				}
			}
		}
		// Stop is recorded only when the run finished without a cancel.
		if (!logic.isCancelled(dlink, uuid)){
			logic.stop(dlink, uuid);
		}
		if (country.equalsIgnoreCase("TH")){
			// The combined Thai table comes after all per-student transcripts.
			transcripts.add(newtableData);
		}
		PamsData retPD = new PamsData();
		retPD.set_ROWS(transcripts);
		// Taken out so the caller's map does not keep the lookup object.
		param.remove("inSpec");
		return retPD;
	}
	
	/**
	 * Uses the trimmed text of object, or of sub when object is null, or "" when both are null,
	 * and then passes it through StringUtil.scrub; " 123 " is trimmed to "123" first.
	 */
	private static String formatData(Object object,Object sub) {
        String value = object!=null ? object.toString().trim():
            sub!=null ? sub.toString().trim(): "";
        return StringUtil.scrub(value);
	}
}
