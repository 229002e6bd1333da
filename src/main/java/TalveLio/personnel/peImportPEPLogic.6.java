package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Vector;

public class peImportPEPLogic {

/**
 * Returns PamsData with fields "error" and "recordInserted". A zero hrRecnum inserts nothing and
 * returns an empty error with recordInserted false; failures are reported in "error" instead of
 * thrown.
 */
public static PamsData insertPestaffRec(int hrRecnum, String ssnS,
			String contYearS, String expYrS,String sabbaticalS, String paidYrsS, String totalSalaryS,
			String salRedCodeS, String empTypeS, String contractDaysS, String contractDaysMinutesS,
			PreparedStatement pestaffInsert, PCLDataLink dlink, 
			HashMap tenuremap, boolean notenureB, String demandSalaryAmountS, String psPerformanceSalaryAmtS) throws Exception {
	java.util.Vector fieldV = new java.util.Vector(1, 1);
	java.util.Vector valueV = new java.util.Vector(1, 1);
	boolean recordInserted = false;
	
	miscJPAMSUtils mu = new miscJPAMSUtils(dlink.getConnection());
	if(hrRecnum != 0) {//do no import if record not found!
		try {
			String tenurestatusS = getTenureNotAppStatusCode();
			String tenurereasonS = "";
			String tenureadddateS = "";
			String tenurelostdateS = "";
			demandSalaryAmountS = demandSalaryAmountS == null ? "" : demandSalaryAmountS.trim();
			psPerformanceSalaryAmtS = psPerformanceSalaryAmtS == null ? "" : psPerformanceSalaryAmtS.trim();
			// Blank or null amounts are stored as "000000".
			if (demandSalaryAmountS.equals(""))
				demandSalaryAmountS = "000000";
			if (psPerformanceSalaryAmtS.equals(""))
				psPerformanceSalaryAmtS = "000000";			
			//take the tenure values from the map when one is given
			if(!tenuremap.isEmpty()) {
				try{
					// A key missing from the map gives null here. A null date string then fails at
					// its equals call below, and that column is set to null.
					tenurestatusS = (String)tenuremap.get("status");
					tenurereasonS = (String)tenuremap.get("reason");
					tenureadddateS = (String)tenuremap.get("addeddate");
					tenurelostdateS = (String)tenuremap.get("lostdate");
				} catch(Exception e){
					tenurestatusS = getTenureNotAppStatusCode();
					tenurereasonS = "";
					tenureadddateS = "";
					tenurelostdateS = "";
					e.printStackTrace();
				}
			}
			// Blank or non-numeric counts throw here, and the catch below returns the error
			// without inserting.
			int yrs = Integer.parseInt(expYrS);
			int ts = Integer.parseInt(totalSalaryS);
			int pips = Integer.parseInt(paidYrsS);
			int cdm = Integer.parseInt(contractDaysMinutesS);
			pestaffInsert.setString(1,
				mu.trimData(contYearS,4));
			pestaffInsert.setInt(2, yrs);
			pestaffInsert.setString(3,
				mu.trimData(sabbaticalS,1));
			pestaffInsert.setInt(4, pips);
			pestaffInsert.setInt(5, ts);
			pestaffInsert.setString(6,
				mu.trimData(salRedCodeS,2));
			pestaffInsert.setString(7,
					mu.trimData(empTypeS,1));
			pestaffInsert.setString(8,
					mu.trimData(contractDaysS,5));
			pestaffInsert.setInt(9, cdm);
			pestaffInsert.setInt(10, hrRecnum);
			pestaffInsert.setString(11, demandSalaryAmountS);
			pestaffInsert.setString(12, psPerformanceSalaryAmtS);
		// With notenureB true, only parameters 1 to 12 are bound.
		if(!notenureB) {
			pestaffInsert.setString(13, tenurestatusS);
			pestaffInsert.setString(14, tenurereasonS);
			
			java.sql.Date adddateD = null;
			java.sql.Date lostdateD = null;

			// A date that fails to parse only prints the trace, and the column is set to null, so
			// the insert still runs.
			try {
				if (!tenureadddateS.equals(""))
					adddateD = StringUtil.parseSqlDate(tenureadddateS, "yyyy-MM-dd");
			} catch (Exception getad) {
				getad.printStackTrace();
			}
			try {
				if (!tenurelostdateS.equals(""))
					lostdateD = StringUtil.parseSqlDate(tenurelostdateS,"yyyy-MM-dd");
			} catch (Exception getad) {
				getad.printStackTrace();
			}
			 if(adddateD != null) {
			        pestaffInsert.setDate(15, adddateD);
			 } else {
			        pestaffInsert.setNull(15, java.sql.Types.NULL);
			 }
			 if(lostdateD != null) {
			        pestaffInsert.setDate(16, lostdateD);
			 } else {
			        pestaffInsert.setNull(16, java.sql.Types.NULL);
			 }
			
			
		} //end of if(!notenureB)
		
		pestaffInsert.executeUpdate();
		recordInserted = true;
	} catch(Exception ex) {
		System.out.println("An error occurred while inserting pestaff record for ssn: '"+ ssnS + 
				"', record not added, in "+
				"insertPestaffRec() in peImportPEPLogic!");
		ex.printStackTrace();
		fieldV.addElement("error");
		fieldV.addElement("recordInserted");
		valueV.addElement("An error occurred while inserting pestaff record for ssn: '"+ ssnS +
				"', record not added, in insertPestaffRec() in peImportPEPLogic!");
		valueV.addElement(recordInserted);
		return new com.belbetec.PamsDataTypes.Types.PamsData((java.util.Vector)fieldV.clone(), 
				(java.util.Vector)valueV.clone());
	}
	} //end of if recnum != 0
	mu = null;
	fieldV.addElement("error");
	fieldV.addElement("recordInserted");
	valueV.addElement("");
	valueV.addElement(recordInserted);
	return new com.belbetec.PamsDataTypes.Types.PamsData((java.util.Vector)fieldV.clone(), 
			(java.util.Vector)valueV.clone());
}
	
/**
 * Matches degdesc against each entry's text before its first "-" and returns the text before its
 * first space. For example, "BA-1 Bachelor" with "BA" gives "BA-1". An entry lacking "-" or a
 * space throws, which ends the search and returns "".
 */
public static String convertEduLvl (String degdesc, java.util.Vector degCodesV) {
	try {
	for(int xi=0; xi<degCodesV.size(); xi++) {
		if(degCodesV.get(xi).toString().substring(0,
				degCodesV.get(xi).toString().indexOf("-"))
				.equals(degdesc))
			return degCodesV.get(xi).toString().substring(0,
				degCodesV.get(xi).toString().indexOf(" "));
	} //end of for(int xi=0; xi<degCodesV.size(); xi++)
	} catch(Exception cedu) {
		cedu.printStackTrace();
	}
	return "";
}

}
