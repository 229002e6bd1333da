/*
 * Lists students with their vehicle and parking details for one year and district, optionally
 * narrowed by school, grade, gender and ethnic lists. getList reads each parameter in its own try,
 * builds the SQL, runs it, and copies each row into a PamsData. Errors at any stage are logged,
 * and whatever was gathered is returned.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stTransportationLogic {
	/**
	 * A missing or failing parameter is logged and left as an empty string, so the query still
	 * runs. Year and district are bound as parameters, while the lists are pasted into IN clauses.
	 */
	public static PamsData getList(Connection con,  HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			String year  = "";
			String district = "";
			String schoolList = "";
			String gradeList = "";
			String genderList = "";
			String ethnicList = "";
			
			// Only logs the caller's district and school from sa; the query filters on the
			// district parameter instead.
			miscLogFile.log(sa.getUserName(), "stTransportationLogic", "<SECURITY> district:" + sa.getDistrict() + " school:" + sa.getSchool());
			
			try {
				year = param.get("year").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", " problem getting year from HashMap", e.getStackTrace());
			}
			
			try {
				district = param.get("district").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", " problem getting district from HashMap", e.getStackTrace());
			}
			
			try {
				schoolList = StringUtil.formatCSV((String)param.get("school")); 
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", " problem getting school from HashMap", e.getStackTrace());
			}
			
			try {
				gradeList = StringUtil.formatCSV((String)param.get("grades"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", " problem getting grades from HashMap", e.getStackTrace());
			}
			
			try {
				genderList = StringUtil.formatCSV((String)param.get("gender"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", " problem getting gender from HashMap", e.getStackTrace());
			}
			
			try {
				ethnicList = StringUtil.formatCSV((String)param.get("ethnic"));
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", " problem getting ethnic from HashMap", e.getStackTrace());
			}
			
			String sql = 	"select stlname, stfname, stmidname, stsidno, stschool, stgrade, stgender, stethnic, " +
				             "stvehicleyear, stvehiclemake, stvehiclemodel, stlicenseplate, stvehicleparkingtag, stvehicleparkingassign, stdriverlicense, styear, stdistrict, (stu0001.recnum) as strecnum " +
				             "from stu0001 " +
				             "where styear = ? " +
				             "and stdistrict = ? ";
			
			// Each filter is added only when its list differs from "''", which is the value
			// treated as no selection.
			if(!schoolList.equals("''")){
				sql += " and stschool in (" + schoolList + ")";
			}
			
			if(!gradeList.equals("''")){
				sql += " and stgrade in (" + gradeList + ")";
			}
			
			if(!genderList.equals("''")){
				sql += " and stgender in (" + genderList + ")";
			}
			
			if(!ethnicList.equals("''")){
				sql += " and stethnic in (" + ethnicList + ")";
			}
			
			sql += " order by stlname, stfname, stmidname";
			
            try{
            	HashMap dataHM = new HashMap();
            	ResultSet rs = null;
            	PreparedStatement ps = null;
            	try {
            		System.out.println("stTransportation = " + sql);
            		miscLogFile.log(sa.getUserName(), "stTransportationLogic", "<SQL stTransportation> " + sql);
					ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					ps.setString(1, year);
					ps.setString(2, district);
					rs = ps.executeQuery();
					// last() is false on an empty result, so then no header is set and pd comes
					// back with neither header nor rows. beforeFirst() rewinds the cursor before
					// the loop, and both calls need the scroll-insensitive type.
					if(rs.last()){
						
						// The first four names differ from the SQL column names, but their order
						// matches the values added to v below, and that order is what keeps
						// columns and values aligned.
						Vector headerV = new Vector(1,1);
						headerV.addElement("name");
						headerV.addElement("sidno");
						headerV.addElement("school");
						headerV.addElement("grade");
						headerV.addElement("stgender");
						headerV.addElement("stethnic");
						headerV.addElement("stvehicleyear");
						headerV.addElement("stvehiclemake");
						headerV.addElement("stvehiclemodel");
						headerV.addElement("stlicenseplate");
						headerV.addElement("stvehicleparkingtag");
						headerV.addElement("stvehicleparkingassign");
						headerV.addElement("stdriverlicense");
						headerV.addElement("styear");
						headerV.addElement("stdistrict");
						headerV.addElement("strecnum");
						pd.set_HEADER(headerV);
						
						rs.beforeFirst();
    					while(rs.next()){
    						dataHM.clear();
    						Vector v = new Vector();
    						
    						String lname = StringUtil.scrub(rs.getString("stlname"));
    						String fname = StringUtil.scrub(rs.getString("stfname"));
    						String midname = StringUtil.scrub(rs.getString("stmidname"));
    						String sidno = StringUtil.scrub(rs.getString("stsidno"));
    						String school = StringUtil.scrub(rs.getString("stschool"));
    						String grade = StringUtil.scrub(rs.getString("stgrade"));
    						String gender = StringUtil.scrub(rs.getString("stgender"));
    						String ethnic = StringUtil.scrub(rs.getString("stethnic"));
    						String vYear = StringUtil.scrub(rs.getString("stvehicleyear"));
    						String vMake = StringUtil.scrub(rs.getString("stvehiclemake"));
    						String vModel = StringUtil.scrub(rs.getString("stvehiclemodel"));
    						String vLicensePlate = StringUtil.scrub(rs.getString("stlicenseplate"));
    						String vParkingTag = StringUtil.scrub(rs.getString("stvehicleparkingtag"));
    						String vParkingAssign = StringUtil.scrub(rs.getString("stvehicleparkingassign"));
    						String vDriverLicense = StringUtil.scrub(rs.getString("stdriverlicense"));
    						String styear = StringUtil.scrub(rs.getString("styear"));
    						String stdistrict = StringUtil.scrub(rs.getString("stdistrict"));
    						// recnum is selected under the alias strecnum so each row can be tied
    						// back to its stu0001 record.
    						String strecnum = StringUtil.scrub(rs.getString("strecnum"));
    						
    						// With last name X, first name Y and an empty middle name, this gives
    						// "X, Y " with a trailing space.
    						String fullName = lname + ", " + fname + " " + midname;
    						
    						v.addElement(fullName);
    						v.addElement(sidno);
    						v.addElement(school);
    						v.addElement(grade);
    						v.addElement(gender);
    						v.addElement(ethnic);
    						v.addElement(vYear);
    						v.addElement(vMake);
    						v.addElement(vModel);
    						v.addElement(vLicensePlate);
    						v.addElement(vParkingTag);
    						v.addElement(vParkingAssign);
    						v.addElement(vDriverLicense);
    						v.addElement(styear);
    						v.addElement(stdistrict);
    						v.addElement(strecnum);
    						
    						pd.addRow(v);
    					}
					}
				} catch (Exception e) {
					// pd keeps the rows already added. rs and ps are still closed after this
					// block, and a failure while closing is caught by the next handler.
					miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", "", e.getStackTrace());
				}
            	
            	rs.close();
            	if(ps != null){
            		ps.close();
            	}
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", "", e.getStackTrace());
			}
			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), "stTransportationLogic", "", e.getStackTrace());
		}
		
		return pd;
	}
}
