/*
 * Builds a flat student immunization table for one district and year: one output row per student
 * per vaccine record, with student, address, phone, school, grade and immunization id columns
 * repeated on each row. buildMainTable runs a filtered student query and fetches a
 * sidno-to-immunization-id map once. It then calls buildImmunizationList for every student and
 * clones a per-student template row for each vaccine entry. The header is assembled last in the
 * same column order the rows use, so changing one side means changing the other.
 */
package TalveLio.health;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heLINKS {

	/**
	 * Does no work; callers use the static buildMainTable instead.
	 */
	public heLINKS(Connection con, HashMap param, secAdd sa) {
		

	}

	private static String getVersion() {
		return "05.02.13";
	}

	private static String getThisClass() {
		return "heLINKS";
	}

	private static boolean getDebug(){
		return false;
	}

	/**
	 * Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Neil
	 * becomes O''Neil; null is passed through unchanged.
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * Returns the table even when something fails. An exception anywhere before the header is set
	 * leaves a result with no header and only the rows added so far.
	 */
	public static PamsData buildMainTable(Connection con, HashMap param, secAdd sa){
		
		PamsData result = new PamsData();
		
		try {
			PCLDataLink dlink = new PCLDataLink(con);
			//Get the paramaters
						
			String Year = StringUtil.scrub((String) param.get("year"));
			String District = StringUtil.scrub((String) param.get("district"));
			String School = StringUtil.scrub((String) param.get("school"));
			String Grade = StringUtil.scrub((String) param.get("grade"));
			String Ethnic = StringUtil.scrub((String) param.get("race"));
			String Gender = StringUtil.scrub((String) param.get("gender"));
			String ActiveSetting = StringUtil.scrub((String) param.get("activestatus"));
			String BirthMonth = StringUtil.scrub((String) param.get("birthmonth"));
			
			boolean showSSN = false, newAdd = false;
			PCLCheckParam checkParam = new PCLCheckParam(dlink);
			// Decides the address source for both rows and header: when true, address columns come
			// from getAddressData by the student's address UUID, otherwise from the five address
			// fields in stu0001.
			newAdd = Boolean.valueOf(checkParam.checkParam(District,"stuMaster", "syaddress"));
						
			String mainQuery = "select stlname, stfname, stsidno, stssn, stgender, stethnic, stgrade, stschool, stbirthdate, " +
					"staddress1, staddress2, stcity, ststate, stzip, staddressaduuid, stghomeph, stghomeph1 " +
					"from stu0001 where styear = '"+escapeSql(Year)+"' and stdistrict = '"+escapeSql(District)+"' ";
			
			// Each filter below is skipped when its parameter is empty or contains ALL anywhere,
			// so a list like "ALL,001" also disables the filter.
			if(!School.equals("") && !School.contains("ALL")){
				mainQuery += " AND stschool IN ("+StringUtil.formatCSV(escapeSql(StringUtil.scrub(School)))+") ";
			}
			if(!Grade.equals("") && !Grade.contains("ALL")){
				mainQuery += " AND stgrade IN ("+StringUtil.formatCSV(escapeSql(StringUtil.scrub(Grade)))+") ";
			}
			if(!Ethnic.equals("") && !Ethnic.contains("ALL")){
				mainQuery += " AND stethnic IN ("+StringUtil.formatCSV(escapeSql(StringUtil.scrub(Ethnic)))+") ";
			}
			if(!Gender.equals("") && !Gender.contains("ALL")){
				mainQuery += " AND stgender IN ("+StringUtil.formatCSV(escapeSql(StringUtil.scrub(Gender)))+") ";
			}
			if(!BirthMonth.equals("") && !BirthMonth.contains("ALL")){
				mainQuery += " AND date_part('month', stbirthdate) IN ("+StringUtil.formatCSV(escapeSql(StringUtil.scrub(BirthMonth)))+")  ";
			}
			
			// Only ACTIVE and INACTIVE add conditions; any other non-empty value leaves the status
			// unfiltered.
			if(!ActiveSetting.contains("ALL") && !ActiveSetting.trim().equalsIgnoreCase("") ){
				if (ActiveSetting.equalsIgnoreCase("ACTIVE")){
					//only students who do not have the checkbox marked off
					mainQuery += " AND stold != 'Y'  ";
					//only students who do not have a leave date listed would show up
					mainQuery += " AND (stldate is null or stldate >= '" + (new Date()) + "') ";
				}else if (ActiveSetting.equalsIgnoreCase("INACTIVE")){
					//Only students with a date would show up here
					mainQuery += " AND stldate is not null ";
				}
			}
			
			//option for showSSN
			try {showSSN = ((Boolean) param.get("showSSN")).booleanValue();} 
			catch (Exception e) { showSSN = false; }
				
			//order the output
			mainQuery += " order by stlname, stfname"; 
			
			if(getDebug())
				System.out.println(getThisClass()+".buildMainTable():: main query: "+mainQuery);
			
			ResultSet rSet = dlink.executeQuery(mainQuery);
			// first() checks the result is non-empty, and beforeFirst() rewinds so the while
			// loop's first next() lands on row one; this needs a scrollable result set.
			if(rSet.first()){
				rSet.beforeFirst();
				
				//build the immunization id hashmap
				HashMap ImmuneMap = buildImmuneIdMap(dlink, Year, District, School, sa);
				
				while(rSet.next()){
					//get the SSN
					String SSN = "XXX-XXX-XXX";
					if(showSSN){
						SSN = StringUtil.scrub(rSet.getString("stssn"));
					}
					//Template row
					Vector templateRowV = new Vector();
					String sidno = StringUtil.scrub(rSet.getString("stsidno"));
					String stAddUUID = StringUtil.scrub(rSet.getString("staddressaduuid"));
					templateRowV.addElement(sidno);
					templateRowV.addElement(SSN);
					templateRowV.addElement(StringUtil.scrub(rSet.getString("stfname")));
					templateRowV.addElement(StringUtil.scrub(rSet.getString("stlname")));
					templateRowV.addElement(StringUtil.scrub(rSet.getString("stbirthdate")));
					if(newAdd){						
						Vector mailDataV = getAddressData.getAddressDataVector(dlink, stAddUUID, sa);
						for(int ia=0;ia<mailDataV.size();ia++){
							templateRowV.add(mailDataV.elementAt(ia));
						}						
					}
					else{
						templateRowV.addElement(StringUtil.scrub(rSet.getString("staddress1")));
						templateRowV.addElement(StringUtil.scrub(rSet.getString("staddress2")));
						templateRowV.addElement(StringUtil.scrub(rSet.getString("stcity")));
						templateRowV.addElement(StringUtil.scrub(rSet.getString("ststate")));
						templateRowV.addElement(StringUtil.scrub(rSet.getString("stzip")));
					}
					// The two phone fields are concatenated before formatting, e.g. an area code
					// part and a number part become one string for formatPhone.
					String phoneNumber = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone( StringUtil.scrub(rSet.getString("stghomeph")) + StringUtil.scrub(rSet.getString("stghomeph1")) );
					templateRowV.addElement(phoneNumber);
					templateRowV.addElement(StringUtil.scrub(rSet.getString("stschool")));
					templateRowV.addElement(StringUtil.scrub(rSet.getString("stgrade")));
					
					String heimmunizationid = "";
					if(ImmuneMap.containsKey(sidno)){
						heimmunizationid = StringUtil.scrub((String) ImmuneMap.get(sidno));
					}
					templateRowV.addElement(heimmunizationid);										
					
					//Add the immunization data
					try{
						//Get the immunization data
						PamsData listPD = buildImmunizationList(dlink, District, sidno, sa);
						// Students with no usable vaccine records add no rows at all, so they do
						// not appear in the output.
						if(listPD.first()){
							listPD.beforeFirst();
							while(listPD.next()){
								// Each vaccine row gets its own copy of the template; the shallow
								// clone is enough because only strings are appended after it.
								Vector row = (Vector)templateRowV.clone();
								row.addElement(listPD.getString("imvaccinetype"));
								row.addElement(listPD.getString("imdate1"));
								row.addElement(listPD.getString("imdaterecent"));
								result.addRow(row);
							}
						}
						
					}
					catch(Exception ex2){
						miscLogFile.log(sa.getUserName(), getThisClass()+".buildMainTable()", "Error adding the immunization data to the template row.");
						miscLogFile.logStackTrace(sa.getUserName(), getThisClass()+".buildMainTable()", ex2.getMessage(), ex2.getStackTrace());
					}

					
				}//\\end while rSet
			}
			else{
				if(getDebug())
					System.out.println(getThisClass()+".buildMainTable():: main query returned no results");
			}
			
			//Set the headers
			Vector header = new Vector();
			header.addElement("stsidno");
			header.addElement("stssn");
			header.addElement("stfname");
			header.addElement("stlname");
			header.addElement("stbirthdate");
			
			// Must match the address columns appended to each row, from the same newAdd decision.
			if(newAdd){
				Vector addressV = getAddressData.getMailAddressVector();
				for(int a=0;a<addressV.size();a++){
					header.addElement(addressV.elementAt(a));
				}				
			}
			else{
				header.addElement("staddress1");
				header.addElement("staddress2");
				header.addElement("stcity");
				header.addElement("ststate");
				header.addElement("stzip");
			}

			header.addElement("stgphone");
			header.addElement("stschool");
			header.addElement("stgrade");
			header.addElement("heimmunizationid");
			header.addElement("imvaccinetype");
			header.addElement("imdate1");
			header.addElement("imdaterecent");
			result.set_HEADER(header);
	
		
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getThisClass()+".buildMainTable()", "Error building the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), getThisClass()+".buildMainTable()", e.getMessage(), e.getStackTrace());
		}
		
		return result;
	}

	
	/**
	 * Limits health rows to students in the same district, year and school list as the main
	 * report, but ignores the grade, race, gender and month filters. When a sidno appears more
	 * than once, the last row read wins. Errors are logged and a partial or empty map is returned.
	 */
	private static HashMap buildImmuneIdMap(PCLDataLink dlink, String Year, String District, String School, secAdd sa){
		
		HashMap IDMap = new HashMap();
		
		String mainQuery = "select hesidno, heimmunizationid from health where hedistrict = '"+escapeSql(District)+"' and hesidno in (select distinct stsidno from stu0001 where styear = '"+escapeSql(Year)+"' and stdistrict = '"+escapeSql(District)+"'";
		if(!School.equals("") && !School.contains("ALL")){
			mainQuery += " AND stschool IN ("+StringUtil.formatCSV(escapeSql(StringUtil.scrub(School)))+") ";
		}
		mainQuery += ") and heimmunizationid is not null";
		
		try {
			if(getDebug())
				System.out.println(getThisClass()+".buildImmuneIdMap():: main query: "+mainQuery);
			
			ResultSet rs = dlink.executeQuery(mainQuery);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String sidno = StringUtil.scrub(rs.getString("hesidno"));
					String immuneID = StringUtil.scrub(rs.getString("heimmunizationid"));
					
					// Blank ids and blank sidnos are dropped, so a missing key in the map means no
					// id.
					if(!immuneID.equals("") && !sidno.equals("")){
						IDMap.put(sidno, immuneID);
					}
				}
			}
			else{
				if(getDebug())
					System.out.println(getThisClass()+".buildImmuneIdMap():: query returned no results");
			}
		} 
		catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getThisClass()+".buildImmuneIdMap()", "Error building the main table data.");
			miscLogFile.logStackTrace(sa.getUserName(), getThisClass()+".buildImmuneIdMap()", e.getMessage(), e.getStackTrace());
		}		
		return IDMap;
	}
	
	
	/**
	 * The header is set before querying so an empty or failed lookup still returns a table with
	 * the three expected columns. Rows come ordered by vaccine type, then by first date.
	 */
	private static PamsData buildImmunizationList(PCLDataLink dlink, String District, String Sidno, secAdd sa){
		PamsData listPD = new PamsData();
		Vector header = new Vector();
		header.addElement("imvaccinetype");
		header.addElement("imdate1");
		header.addElement("imdaterecent");
		listPD.set_HEADER(header);

		try {
			String query = "select * from immunizations where imdistrict = '"+escapeSql(District)+"' and imsidno = '"+escapeSql(Sidno)+"' order by imvaccinetype, imdate1";
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					String immCode = StringUtil.scrub(rs.getString("imvaccinetype"));
					// Records with a blank vaccine type are skipped entirely.
					if(!immCode.equals("")){
						Vector row = new Vector();
						row.addElement(immCode);
						row.addElement(StringUtil.scrub(rs.getString("imdate1")));
						
						//Determine the most recent date
						String mostRecent = StringUtil.scrub(rs.getString("imdate1"));
						Date RecentDate = rs.getDate("imdate1");
						// Scans imdate1 through imdate6 and keeps the string of the latest
						// non-blank date. For example, with imdate1 2012-09-01 and imdate3
						// 2013-02-10, mostRecent ends as 2013-02-10. The first non-blank date is
						// taken whenever no date is held yet.
						for(int i=1;i<7;i++){
							String testS = StringUtil.scrub(rs.getString("imdate"+i));
							Date testD = rs.getDate("imdate"+i);
							if(!testS.equals("") && (RecentDate == null || testD.after(RecentDate))){
								RecentDate = testD;
								mostRecent = testS;
							}							
						}						
						row.addElement(mostRecent);
						listPD.addRow(row);
					}
				}
			}
			
		} catch (Exception e) {
			miscLogFile.log(sa.getUserName(), getThisClass()+".buildImmunizationList()", "Error building the immunization data.");
			miscLogFile.logStackTrace(sa.getUserName(), getThisClass()+".buildImmunizationList()", e.getMessage(), e.getStackTrace());
		}
		
		return listPD;
	}


}
