/*
 * Lists students in one year and district who have a special-education service active today and no
 * matching schedule row, optionally limited to given schools, service codes and courses. getList
 * scrubs the request values, turns the comma lists into SQL lists, builds a single query, and
 * binds only year and district. Each result row becomes a Vector in the same column order as
 * getHeader and is added to the PamsData. Errors are logged, and whatever was built so far is
 * still returned.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scSPEDStudentsWithNoSchedulesLogic {
	
	/**
	 * A key missing from param leaves its value as "", and an empty value means that filter is
	 * left out of the query.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink( con );
	
		String year 		= "";
		String district 	= "";
		String school   	= "";
		String course  		= "";
		String coursename 	= "";
		String country 		= "";
        String spedservice  = "";
        String schoolList   = "";
        isSped is = null;
		
		if(param.containsKey("year"))
			year = StringUtil.scrub((String) param.get("year"));
		if(param.containsKey("district"))
			district = StringUtil.scrub((String) param.get("district"));
		if(param.containsKey("school"))
			school = StringUtil.scrub((String) param.get("school"));
		if(param.containsKey("course"))
			course = StringUtil.scrub((String) param.get("course"));
		if(param.containsKey("coursename"))
			coursename = StringUtil.scrub((String) param.get("coursename"));
		if(param.containsKey("country"))
			country = StringUtil.scrub((String) param.get("country"));
		if(param.containsKey("spedservice"))
			spedservice = StringUtil.scrub((String) param.get("spedservice"));
		
		String spedservices = "";
		// The service list is cleaned before formatting; for example ",A,,B" loses its leading
		// comma to give "A,,B", then the doubled comma collapses to give "A,B".
		if(!spedservice.equals("")){
	        if(spedservice.startsWith(",")){
	        	spedservice = spedservice.substring(1);
	        }
	        spedservice = spedservice.replaceAll(",,",",");
			spedservices = StringUtil.formatCSV(spedservice);
        }
		// The school filter is added later only when this list is neither empty nor just "''".
		if(!school.equals(""))
			schoolList = StringUtil.formatCSV(school);
		
        String courses = "";
      
        if(!course.equals("")){
            if(course.startsWith(",")){
                course = course.substring(1);
            }
            course = course.replaceAll(",,",",");
            // Courses go through the same cleanup as services, but formatCSV is called here with
            // an extra false argument.
            courses = StringUtil.formatCSV(course,false);
        }
		
        // The as-of moment is the time of the call; it is formatted as yyyy-MM-dd and written into
        // the service date window below.
        java.util.Date asofDate = new java.util.Date();

		boolean use = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String sidno = "";
		String sql = "";

		pd.set_HEADER( getHeader() );
		Vector rowV = new Vector();
		ResultSet rs = null;
		PreparedStatement ps = null;

		 try{
			 
			 	//get all students with SPED services
				sql = "select stsidno, stlname, stfname, stmidname, stsuffix, sthomeroom, stethnic, stgender, stschool from stu0001 " +
						"where styear = ? and stdistrict = ? ";
				// An empty list or a bare "''" means no school restriction, so every school in the
				// district qualifies.
				if(!schoolList.equals("") && !schoolList.equals("''")){
					sql += " and stschool in (" + schoolList + ") ";
				}
				sql += " and stsidno in (select sesidno from specialedservices where ";
				// The raw spedservice value is tested, so spedservices is used only when the
				// cleanup above has built it.
				if(!spedservice.equals(""))
					sql += "seservicecode in (" + spedservices + ") and ";
				//only services that have started and are not terminated as of today
				sql += " (seservstartdate is not null and seservstartdate <= '" + sdf.format(asofDate) + "')" +
						" and (seservterminationdate is null or seservterminationdate >= '" + sdf.format(asofDate) + "')) ";
				
				//filter out students with schedules
				sql += " and stsidno not in (select scsidno from schedprd where scsidno = stsidno " +
						"and stdistrict = scdistrict and styear = scyear ";
				// The course filter narrows which schedule rows count as a schedule, so a student
				// scheduled only in other courses still appears in the list.
				if(!course.equals("")){
					sql += "and sccor in (" + courses + ") ";
				}
				sql += ") ";

				// The full SQL is logged under the user's name before it runs.
				miscLogFile.log(sa.getUserName(), "scSPEDStudentsWithNoSchedulesLogic", "sql: " + sql);
				ps = dlink.prepareStatement(sql);
				// Only year and district are placeholders; every other filter value is already
				// written into the SQL text.
				ps.setString(1, year);
				ps.setString(2, district);
				rs = ps.executeQuery();
				// last() returns false on an empty result, so no rows are read in that case; it
				// needs a result set that can move backward, and beforeFirst rewinds it for the
				// loop.
				if(rs.last()){ //test to make sure the ResultSet is not empty (no results returned)
				     String sidnos = "";
				     rs.beforeFirst();//done testing the ResultSet; move cursor back to the beginning.
				     while(rs.next()){

						sidno = StringUtil.scrub(rs.getString("stsidno"));

			             // Each row gets a new Vector because pd keeps the one passed in, and the
			             // element order must match getHeader.
			             rowV = new Vector();
			             rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
			             rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
			             rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
			             rowV.addElement(StringUtil.scrub(rs.getString("stfname")));               
			             rowV.addElement(StringUtil.scrub(rs.getString("stmidname")));
			             rowV.addElement(StringUtil.scrub(rs.getString("stsuffix")));
			             rowV.addElement(StringUtil.scrub(rs.getString("stethnic")));
			             rowV.addElement(StringUtil.scrub(rs.getString("stgender")));
			             rowV.addElement(StringUtil.scrub(rs.getString("sthomeroom")));
			             pd.addRow(rowV);
						
					}//end while(rs.next());
		
				 }//end if
	        }
	        catch(Exception e){
	            // On any failure the error is logged and pd still returns with its header and any
	            // rows already added.
	            miscLogFile.log(sa.getUserName(), "scSPEDStudentsWithNoSchedulesLogic", "getList() Error trying to gather the table data.");
	            miscLogFile.logStackTrace(sa.getUserName(), "scSPEDStudentsWithNoSchedulesLogic", e.getMessage(), e.getStackTrace());
	        }
	        finally{
	            // Each close has its own try so that a failure closing rs does not stop ps from
	            // being closed.
	            try{ if(rs != null) rs.close(); }catch(Exception e){}
	            try{ if(ps != null) ps.close(); }catch(Exception e){}
	        }
		return pd;
	}

	/**
	 * Column labels in the order buildRow-style rows are filled in getList; changing one order
	 * without the other misaligns the grid.
	 */
	private static Vector getHeader(){
		Vector head = new Vector();
		head.addElement("stschool");
		head.addElement("stsidno");
		head.addElement("stlname");
		head.addElement("stfname");
		head.addElement("stmidname");
		head.addElement("stSuffix");
		head.addElement("stethnic");
		head.addElement("stgender");
		head.addElement("sthomeroom");
		return head;
	}

}
