/*
 * Lists open special-education services in a district for students whose special-education record
 * has a program exit date. buildData runs buildTableData only when a buildList key is present.
 * buildTableData queries every service with no termination date. For each service it looks up the
 * student's specialed records for name and exit date and, if there is an exit date, the student's
 * stu0001 row for school and state ID. A row is added only when the school passes the optional
 * school filter, in the column order of the header.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

public class seExceptionSuppServiceLogic {

	/** Creates a new instance of seExceptionSuppServiceLogic */
	public seExceptionSuppServiceLogic() {
	}

	/**
	 * Build the report data
	 * @param con connection
	 * @param param report inputs
	 * @param sa security/address info of the user
	 * @return result PamsData of All needed data
	 */
	public static PamsData buildData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		if(param.containsKey("buildList")){
			result = buildTableData(dlink, param, sa);
		}
		return result;
	}

	/**
	 * Lists open services of students who have a program exit date.
	 *
	 * @param dlink data link
	 * @param param report inputs
	 * @param sa security/address info of the user
	 * @return the report data
	 */
	private static PamsData buildTableData(PCLDataLink dlink, HashMap param, secAdd sa) {
		// marker for an empty CSV list
		String _EMPTY = "''";
		PamsData result = new PamsData();
		// The nine header names match the order of the values added to rowV below.
		Vector header = new Vector();
		header.addElement("studentName");
		header.addElement("stsidno");
		header.addElement("ststateid");
		header.addElement("stschool");
		header.addElement("seprogexitdate");
		header.addElement("seservstartdate");
		header.addElement("seservterminationdate");
		header.addElement("seservicecode");
		header.addElement("seservdetailcode");

		result.set_HEADER(header);
		SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
		
		//Input
        Date asofDateD = null;
		String _DISTRICT = _EMPTY;
		String _PRSCHOOL_CSV = _EMPTY;
		
		String myYear = ENTRY_EMPTY;

		//get academic year
		try{
			myYear  = StringUtil.scrub((String)param.get(INPUT_YEAR));
		}
		catch(Exception e){
			myYear = sa.getCurrentYear();
		}

		//get district
		try{
			_DISTRICT = StringUtil.scrub((String)param.get(INPUT_DISTRICT));
		}
		catch(Exception e){
			_DISTRICT = sa.getDistrict();
		}

        
        GregorianCalendar todayC = new GregorianCalendar();
        
		//get Student Criteria
		try{
			// Falls back to the quoted-empty sentinel only when reading the input throws; the
			// sentinel means no school restriction.
			_PRSCHOOL_CSV = StringUtil.formatCSV(StringUtil.scrub((String)param.get(INPUT_SCHOOL)));
		}
		catch(Exception e){
			_PRSCHOOL_CSV = _EMPTY;
		}

		
		//get As Of date
		try{
            asofDateD =(Date)param.get(INPUT_AS_OF_DATE);
		}
		catch(Exception e){
			asofDateD = new Date();
		}
		if(asofDateD == null){
			// A missing as-of date defaults to today.
			asofDateD = new Date();
		}
		String asOfDateS = sdf.format(asofDateD);

		//Check if see sasid
		boolean CanSeeSASID = false;
		String testCanSeeSASID = StringUtil.scrub((String)param.get("CanSeeSASID"));
		// Only a flag starting with lowercase t reveals state IDs; otherwise the state ID column
		// stays blank.
		if(testCanSeeSASID.startsWith("t")) {
			CanSeeSASID = true;
		}

		////////////////////////////
		//Get student query section
		//
		try{
			String asofdateOption = "";
			if(!asOfDateS.equals("")){
				asofdateOption = " AND ( ((stedate is null OR stedate<='" + asOfDateS + "') " +
										"AND stldate is null) " +
										"OR ((stedate is null OR " +
										"stedate<='" + asOfDateS + "') and (stldate <= '" + asOfDateS + "' OR " +
										"stldate is not null)) ) ";
            }
            /////
			String query = "SELECT specialedservices.selname," +
			"specialedservices.sefname,specialedservices.semidname," +
			"specialedservices.sesidno,specialedservices.seservstartdate," +
			"specialedservices.seservterminationdate,specialedservices.seservdetailcode," +
			"specialedservices.recnum,specialedservices.seservicecode FROM specialedservices, " +
			"specialed WHERE specialedservices.seservterminationdate is null " +
			"and specialedservices.sesidno = specialed.sesidno and sedistrict = '" + _DISTRICT + "' " +
			"ORDER BY specialedservices.selname,specialedservices.recnum";

			// Services come ordered by the service record's last name and recnum. Calling first()
			// and then beforeFirst() tests for rows and rewinds, which needs a scrollable result
			// set.
			ResultSet rs = dlink.executeQuery(query);
			if(rs.first()){
				rs.beforeFirst();
				while(rs.next()){
					
					String sidnoS = StringUtil.scrub(rs.getString("sesidno"));
					String sesdtS = StringUtil.scrub(rs.getString("seservstartdate"));
					String setdtS = StringUtil.scrub(rs.getString("seservterminationdate"));
					String recS = StringUtil.scrub(rs.getString("recnum"));
					String sescS = StringUtil.scrub(rs.getString("seservicecode"));
					String sesc2S = StringUtil.scrub(rs.getString("seservdetailcode"));

					//specialed small query
					String stQuery = "SELECT selname,sefname,semidname,sesuffix,sesidno," +
					"seprogexitdate,recnum FROM specialed WHERE sesidno = '" +
					sidnoS + "' ORDER BY selname,recnum";
					// One extra query per service fetches all specialed records for that student.
					ResultSet strs = dlink.executeQuery(stQuery,false);

					int nCounter = 0;
					String exitS = "";
					String refRecnumS = "";
					
					String nameS = ENTRY_EMPTY;
					// The name comes from the first specialed row, while the loop leaves exitS and
					// refRecnumS holding the last row's values, so the exit date used is that of
					// the final record in selname, recnum order.
					if (strs.first()) {
						nameS = StringUtil.scrub(strs.getString("selname")) +
						", " + StringUtil.scrub(strs.getString("sefname")) + " " +
						StringUtil.scrub(strs.getString("semidname"));

						strs.beforeFirst();
						while (strs.next()) {
						nCounter = strs.getRow();
						exitS = StringUtil.scrub(strs.getString("seprogexitdate"));
						refRecnumS = StringUtil.scrub(strs.getString("recnum"));
						if (getDebug()) { miscLogFile.log(sa.getUserName(), get_Class() + ".buildTableData(): ", "srReportDateExp Message 561  ROW " + nCounter + "---" +exitS + " --- " + refRecnumS);}
						}
					}

					//Get school code
					if (!exitS.equals("")) {
						//student query section
						String stschool = "";
						// Only students whose last specialed record has an exit date reach this
						// lookup. The school comes from the last stu0001 row in the district by
						// recnum, and no row is added when the student has none there.
						String st2Query = "SELECT stsidno, ststateid, stschool, recnum FROM " +
						"stu0001 WHERE stsidno = '" + sidnoS + "' " +
						"AND stdistrict = '" + _DISTRICT + "' " +
						"ORDER BY stsidno, recnum";
						ResultSet rs2 = dlink.executeQuery(st2Query,false);
						if(rs2.last()){
							if(rs2.last()){
								stschool = StringUtil.scrub(rs2.getString("stschool"));
							}
							else{
								stschool = "";
							}
							
						//Restrict by school code
						if(_PRSCHOOL_CSV.equals(_EMPTY) || stschool.equals("") || _PRSCHOOL_CSV.contains(stschool)){
          
						//Add Data if passed all filters
						String sasid  ="";
						// Reached when no schools were chosen, the school is blank, or the code
						// occurs as text in the quoted school CSV; the text test means code 1 also
						// matches a list holding '12'.
						if(CanSeeSASID) {
						sasid = StringUtil.scrub(rs2.getString("ststateid"));
						}
						else {sasid = "";
						}
						if(getDebug()){miscLogFile.log(sa.getUserName(), get_Class() + ".buildTableData(): ", "srReportDateExp Message 586 " + stschool + " --- " +stQuery);}
						Vector rowV = new Vector();
						
						//Add data to vector
						rowV.addElement(nameS);rowV.addElement(sidnoS);	rowV.addElement(sasid);;rowV.addElement(stschool);
						rowV.addElement(exitS);rowV.addElement(sesdtS);	rowV.addElement(setdtS);;rowV.addElement(sescS);rowV.addElement(sesc2S);
						result.addRow(rowV);
            
						}
						}
					}
				}
			}
			//
			////////
		}
		catch(Exception e){
			// Errors are logged with the user name, and the rows added before the failure are
			// still returned.
			miscLogFile.logStackTrace(sa.getUserName(), get_Class() +
			".buildTableData(): ", e.getMessage(), e.getStackTrace());
		}
		
		return result;
	}



    ////////////////////////////
	//debug control and helpers
	//
	private static boolean getDebug(){return false;}
	private static String get_Class(){return "seExceptionSuppServiceLogic";}
	private static void idc(){} //debug convenience method
	//
	////////////////////////
    
	private final static String INPUT_YEAR = "year";
	/**
	 * Keys the caller must use in the param map.
	 */
	private final static String INPUT_DISTRICT = "district";	//district code
	private final static String INPUT_SCHOOL = "school";	//school codes
	
	private final static String INPUT_AS_OF_DATE = "asofDate";	//Dates
	private final static String ENTRY_EMPTY = "";
}
