/*
 * Handles grade-type requests chosen by the "mode" parameter. "GET" hands the parameters to
 * FindOne to list course grade scale types. "assignGradeTypeCodes" writes one grade-type value
 * into the courses or resource table for a list of record numbers. It first requires "RW"
 * permission and reports the outcome as a single row of errormsg, permerr and newperm. Any other
 * mode returns an empty PamsData.
 */
package TalveLio.sched;

import TalveLio.misc.FindOne;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

/**
 * Student Grading Type Logic Class
 *
 */
public class scGradeTypeLoaderLogic {

    public scGradeTypeLoaderLogic () {}

    /**
     * 
     * @param param - This is a hashmap corresponding to the parameters and values sent in from the servlet.
     * @param con - This is server the database connection object.
     * @param SA System access. 
     * @return pd
     * @throws Exception - Any error encountered will be reported back to the caller.
     */
	 public PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception {
		 PamsData pd = new PamsData();
		 PCLDataLink dlink = new PCLDataLink(con);

		 String modeS = "";
		 // A missing mode, or a value that is not a String, leaves modeS as "" because the cast
		 // failure is caught; neither branch then matches.
		 try {
			 if (param.containsKey("mode"))
				 modeS = StringUtil.scrub((String)param.get("mode"));
		 } catch(Exception e) {  e.printStackTrace(); }

		 if (modeS.equals("GET")) { 
			 // get the grade type records
			 pd = getGradeTypeRecords(param,dlink,SA);
		 } else if (modeS.equals("assignGradeTypeCodes")) { 
			 // assign grading type code to the specific record
			 pd = assignGradeTypeCodes(param,dlink,SA);
		 }

		 dlink = null;
		 return pd;
	 }

    /**
     * Gets the grade type records.
     * 
     * @param param - This is a hashmap corresponding to the parameters and values sent in from the servlet.
     * @param dlink The database connection layer.
     * @param SA System access rights.
     * @return gtypePD
     */
    public static PamsData getGradeTypeRecords(HashMap param, PCLDataLink dlink, secAdd SA) {
    	PamsData gtypePD = new PamsData();

    	// Failures are only printed, and the caller then receives the empty PamsData created
    	// above.
    	try {
    		FindOne fone = new FindOne();
    		gtypePD = fone.getCourseGradeScaleTypes(dlink, param, SA);
    		fone = null;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return gtypePD;
    }
    
    /**
     * Assign a grade type to a specific record.
     * 
     * @param param
     * @param dlink
     * @param SA
     * @return
     */
    public static PamsData assignGradeTypeCodes(HashMap param, PCLDataLink dlink, secAdd SA) {
    	// The reply always has the three header columns errormsg, permerr and newperm, with
    	// newperm echoing the scrubbed permission text.
    	PamsData assignPD = new PamsData();
    	Vector dataV = new Vector(1,1);
    	Vector headV = new Vector(1,1);
    	String errmsgS = "";
    	headV.addElement("errormsg");
    	headV.addElement("permerr");
    	headV.addElement("newperm");
    	assignPD.set_HEADER((Vector)headV.clone());
    	headV = null;
		
    	String permS = "NA";
    	try {
			if (param.containsKey("permissions"))
				permS = param.get("permissions").toString();
			permS = StringUtil.scrub(permS);
			// Only the exact text "RW" proceeds. Anything else, including the "NA" default when no
			// permissions key is sent, returns the permission message before any database work.
			if (!permS.equals("RW")) {
				// set the return error message and send
				 dataV.addElement("");
				 dataV.addElement("You do not have permission to schedule the students.");
				 dataV.addElement(permS);
				 assignPD.set_ROWS((Vector)dataV.clone());
				 return assignPD;
			}
    		String tablenameS = StringUtil.scrub((String)param.get("updatetable"));
    		String gradetypeuuidListS = StringUtil.scrub((String)param.get("gradetypeuuids"));
    		// The literal text "null" is kept as a marker; below it makes the column be set to SQL
    		// NULL instead of a string.
    		if (!gradetypeuuidListS.equals("") && !gradetypeuuidListS.equals("null")) { 
    			gradetypeuuidListS = gradetypeuuidListS.replaceAll("`","");
    			gradetypeuuidListS = gradetypeuuidListS.replaceAll("'","");
    		}
    		String updaterecnumsS = StringUtil.scrub((String)param.get("updaterecnums"));
    		if (!updaterecnumsS.equals("")) { 
    			updaterecnumsS = updaterecnumsS.replaceAll("`","");
    			updaterecnumsS = updaterecnumsS.replaceAll("'","");
    		}
    		Vector recnumV = new Vector(1,1);
    		StringBuilder placeholdersSB = new StringBuilder();
    		// Each comma-separated entry is parsed to a Long and gets one "?". For example, "12,
    		// 15,20" gives 12, 15 and 20 with "?,?,?". A blank or non-numeric entry throws
    		// NumberFormatException, which lands in the outer catch as errormsg.
    		if (!updaterecnumsS.equals("")) {
    			String[] recnumsA = updaterecnumsS.split(",");
    			for (int i = 0; i < recnumsA.length; i++) {
    				recnumV.addElement(Long.valueOf(recnumsA[i].trim()));
    				if (placeholdersSB.length() > 0) {
    					placeholdersSB.append(",");
    				}
    				placeholdersSB.append("?");
    			}
    		}
    		String sqlS = "";
    		// Only "courses" and "resource" build an update; any other table name leaves sqlS
    		// empty.
    		if (tablenameS.equals("courses")) {
        		try {
    				sqlS = "update courses set cogradetype=? where recnum in ("+placeholdersSB.toString()+") ";
        		} catch(Exception e) { e.printStackTrace(); }
    		} else if (tablenameS.equals("resource")) { 
        		try {
    				sqlS = "update resource set regradetype=? where recnum in ("+placeholdersSB.toString()+") ";
        		} catch(Exception e) { e.printStackTrace(); }
    		}
    		PreparedStatement uPS = dlink.prepareStatement(sqlS);
    		try {
    			// Parameter 1 is the grade-type value, so record numbers bind from parameter 2
    			// onward, hence i + 2.
    			if (gradetypeuuidListS.equals("null")) {
    				uPS.setNull(1, Types.VARCHAR);
    			} else {
    				uPS.setString(1, gradetypeuuidListS);
    			}
    			for (int i = 0; i < recnumV.size(); i++) {
    				uPS.setLong(i + 2, ((Long)recnumV.elementAt(i)).longValue());
    			}
    			uPS.executeUpdate();
    		} finally {
    			try {
    				if (uPS != null) {
    					uPS.close();
    				}
    			} catch(Exception e) { e.printStackTrace(); }
    		}
    	} catch(Exception e) {
    		// The exception text becomes errormsg in the reply; permerr stays empty in this path.
    		errmsgS = e.getMessage();
    		e.printStackTrace();
    	}
        
    	try {
    		// On success errormsg is "", so a caller can tell success by an empty first column.
    		Vector retV = new Vector(1,1);
    		retV.addElement(errmsgS);
    		retV.addElement("");
    		retV.addElement(permS);
    		assignPD.set_ROWS((Vector)retV.clone());
    		retV = null;
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return assignPD;
    }
}
