package TalveLio.personnel;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class pePayrollIntegratorLogic {

	/**
	 * Retrieve the employees of a district and return them in a PamsData resultset
	 * @param dlink the data link used to run the queries
	 * @param param a hash holding "Year", "District", "School", "StartDate" and "EndDate"
	 * @param IDList comma separated staff IDs to limit the list to, or empty for all employees
	 * @param sa the security info of the calling user
	 * @return PamsData with the columns pelastname, pefirstname, pemiddlename, pejobclass, pessn, pesid, minute, recnum;
	 *         on error it holds the rows built so far
	 */
	private static PamsData getEmployeeList(PCLDataLink dlink, HashMap param, String IDList, secAdd sa){
		
		PamsData EmpDataPd = new PamsData();
		
		//Header Info
		Vector header = new Vector();
		header.addElement("pelastname");
		header.addElement("pefirstname");
		header.addElement("pemiddlename");
		header.addElement("pejobclass");
		header.addElement("pessn");
		header.addElement("pesid");
		header.addElement("minute");
		header.addElement("recnum");
		
		// The header is set before the try so that even a failed query returns the full set of
		// columns.
		EmpDataPd.set_HEADER(header);
		
		try{
			
			String Year = (String)param.get("Year");
		    Year = StringUtil.scrub(Year);
         
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  	
		         
			String District = (String)param.get("District");
         	District = StringUtil.scrub(District);
			
			String School = (String)param.get("School");
         	School = StringUtil.scrub(School);
         	
			Date StartDate = (Date)param.get("StartDate");
			if(StartDate == null){
				StartDate = new Date();
			}
			
			Date EndDate = (Date)param.get("EndDate");
			if(EndDate == null){
				EndDate = new Date();
			}
					
         	String sidSection = "";
         	Vector sidValues = new Vector();
         	// Each comma-separated ID gets its own placeholder and is trimmed, so "12, 34" gives "
         	// and pesid in (?, ?) " with values "12" and "34".
         	if(!IDList.equals("")) {
         		String[] ids = IDList.split(",");
         		StringBuffer marks = new StringBuffer();
         		for (int i = 0; i < ids.length; i++) {
         			if (marks.length() > 0) {
         				marks.append(", ");
         			}
         			marks.append("?");
         			sidValues.addElement(ids[i].trim());
         		}
         		sidSection = " and pesid in (" + marks.toString() + ") ";
         	}
         	
         
         	String var_start = sdf.format(StartDate);
         	String var_End = sdf.format(EndDate);
         	         	
         	//employees
        	String queryS = "select pelastname, pefirstname, pemiddlename, pejobclass, pessn, pesid, recnum ";
         	queryS += "FROM personalinfo WHERE ";
         	queryS += "pedistrict = ? " + sidSection + " order by pelastname, pefirstname, pemiddlename";
         	         
         	miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", "Employee Query: " + queryS);
         	
			PreparedStatement empPS = dlink.prepareStatement(queryS, true);
			empPS.setString(1, District);
			// The district is parameter 1, so the IDs are bound from index 2 in list order.
			for (int i = 0; i < sidValues.size(); i++) {
				empPS.setString(2 + i, (String)sidValues.elementAt(i));
			}
			ResultSet dataSet = empPS.executeQuery();
			
			//assemble results in a PamsData
			if (dataSet.first()){
				// first() only tests for an empty result; rewinding here lets the while loop start
				// from the first row.
				dataSet.beforeFirst();
				
				String pselS = "select minute from pestaff where schoolyr=? and personalrec=?";	
				
				PreparedStatement pPS = dlink.prepareStatement(pselS, true);
								
				while(dataSet.next()){
					Vector row = new Vector();
					row.addElement(StringUtil.scrub(dataSet.getString("pelastname")));
					row.addElement(StringUtil.scrub(dataSet.getString("pefirstname")));
					row.addElement(StringUtil.scrub(dataSet.getString("pemiddlename")));
					row.addElement(StringUtil.scrub(dataSet.getString("pejobclass")));
					row.addElement(StringUtil.scrub(dataSet.getString("pessn")));
					row.addElement(StringUtil.scrub(dataSet.getString("pesid")));
					String recnum = StringUtil.scrub(dataSet.getString("recnum"));
					//get the minutes, if exist; default to blank
					String minute = "";
					// A failed minutes lookup, such as a non-numeric recnum, only blanks that
					// row's minute and the row is still added.
					try {						
						// One statement is reused for every employee, so the previous row's
						// parameters are cleared first.
						pPS.clearParameters();
						pPS.setString(1, Year);
						pPS.setInt(2, Integer.parseInt(recnum));
						ResultSet pRS = pPS.executeQuery();
						// Only the first pestaff row for the year is used.
						if (pRS != null && pRS.first()) {
							minute = StringUtil.scrub(pRS.getString("minute"));
						}
					}catch (Exception exception) {
						miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", "Error trying to get the staff minutes: " + exception.getLocalizedMessage());
					}
					
					// Values must follow the header order, so minute goes before recnum even
					// though recnum was read first.
					row.addElement(minute);
					row.addElement(recnum);
					
					EmpDataPd.addRow(row);
				} //while next
			}
			
		}catch (Exception e){
			
			// Rows added before the failure stay in the returned data.
			miscLogFile.log(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", "Error trying to build the list of district employees.");
			miscLogFile.logStackTrace(sa.getUserName(), "pePayrollIntegratorLogic.getEmployeeList()", e.getMessage(), e.getStackTrace());
		}
		
		return EmpDataPd;
	}
	
	
	
}
