/*
 * Builds the single-row data set for a discipline parent letter. Either constructor stores the
 * discipline record and the parameter map, wraps the connection in a PCLDataLink and runs
 * generateData at once. generateData looks up the student's address and the sponsor's phone and
 * name, formats the student and staff names, and stores the result for getData. Any exception that
 * escapes generateData is logged by the constructor, and getData then returns null.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getAddressData;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class diParentLetter {

	/**
	 * pd stays null until generateData has built the header and the single data row.
	 */
	private disciplineRecord _REC = null;
	private PamsData pd = null;
	private HashMap _PARAM = null;
	private PCLDataLink dlink = null;
	/**
	 * Optional user context; generateData substitutes a new secAdd when none was given, and its
	 * user name tags the log lines.
	 */
	private secAdd sa = null;
	private final String VERSION	= "06.06.2015 ML";
	
	public diParentLetter (disciplineRecord rec, HashMap param, Connection con){
		_REC = rec;
		_PARAM = param;
		try { dlink = new PCLDataLink(con); 
			generateData();
		} catch (Exception e){
			miscLogFile.logStackTrace("", "diParentLetter","", e.getStackTrace());
		}
	}
	
	/**
	 * Same as the three-argument form, but log entries carry the user name from the given secAdd.
	 */
	public diParentLetter (disciplineRecord rec, HashMap param, Connection con, secAdd sa){
		_REC = rec;
		_PARAM = param;
		this.sa = sa;
		try { dlink = new PCLDataLink(con); 
			generateData();
		} catch (Exception e){
			miscLogFile.logStackTrace(sa.getUserName(),"diParentLetter","", e.getStackTrace());
		}
	}
	
	private void generateData() throws Exception{
		Connection con = dlink.getConnection();
		if (sa == null) {sa = new secAdd();}
		miscLogFile.log(sa.getUserName(),"diParentLetter","Version: " + getVersion());
		String _YEAR = "";
		String _DISTRICT = "";
		String _SCHOOL = "";
		
		// Year has no fallback: if the key is missing it stays empty and is still bound into the
		// query below.
		try {_YEAR = _PARAM.get("year").toString();} catch (Exception e){ System.out.println("Error with YEAR : " + e.getMessage());}
		// District and school fall back to the discipline record's own values when the key is
		// absent.
		try {_DISTRICT = _PARAM.get("district").toString();} catch (Exception e){_DISTRICT = _REC.getDistrict();}
		try {_SCHOOL = _PARAM.get("school").toString();} catch (Exception e){_SCHOOL = _REC.getSchool();}
		
		// Joins the student master to the sponsor row of the same year, district and school; the
		// sponsor row supplies the two phone columns and spname.
		String SelectS = "SELECT stethnic,stgender,stbirthdate,staddress1, staddress2 ,stcity, ststate, stzip, staddressaduuid, " +
				"btrim(spphone1) AS phone, btrim(spphone2) AS phone2, spname ";	       
        SelectS += "FROM stu0001, sponsor ";          
        SelectS += "WHERE stsidno = ? ";
        SelectS += "AND styear = ? AND spyear = styear ";
        SelectS += "AND stdistrict = ? AND spdistrict = stdistrict "; 
        SelectS += "AND stschool = ? AND spschool = stschool ";
        // A school value of 700 in the parameters is replaced by the record's school, so the
        // student row is matched at that school instead.
        String schoolValue = (!_SCHOOL.equals("700")) ? _SCHOOL : _REC.getSchool();
        // Rows are sorted by leave date descending and only the first one is read below.
        SelectS += "ORDER BY stldate DESC" ;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
        	ps = con.prepareStatement(SelectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	ps.setString(1, String.valueOf(_REC.getSidno()));
        	ps.setString(2, _YEAR);
        	ps.setString(3, _DISTRICT);
        	ps.setString(4, String.valueOf(schoolValue));
        	rs = ps.executeQuery();
        } catch (Exception e){}
        String street = "";
        String city = "";
        String state = "";
        String zip = "";
        String phone = "";
        String school8 = "";
        String apt = "";
        String stAddUUID = "";
        String address = "";
        AddressRecord addr = new AddressRecord();
        try{if (rs.first()) { 
	          street = StringUtil.scrub(rs.getString("staddress1"));
	          apt = StringUtil.scrub(rs.getString("staddress2"));
	          city = StringUtil.scrub(rs.getString("stcity"));
	          state = StringUtil.scrub(rs.getString("ststate"));
	          zip = StringUtil.scrub(rs.getString("stzip"));
	          stAddUUID = StringUtil.scrub(rs.getString("staddressaduuid"));
	          
	          PCLCheckParam checkParam = new PCLCheckParam(dlink);
	  		// This district setting picks the address source: "true" formats the stored address by
	  		// its UUID, anything else packs the plain street fields into an AddressRecord and
	  		// formats that.
	  		String newAdd = checkParam.checkParam(_DISTRICT, "stuMaster", "syaddress");
	  		if(newAdd.equalsIgnoreCase("true")){
	  			address = getAddressData.getAddressFormat(sa, dlink, stAddUUID);
	  		}else{
	  				addr.setAdstreetname(street);
	  				addr.setAdsubstreet1(apt);
	  				addr.setAdcity(city);
	  				addr.setAdprovincestate(state);
	  				addr.setAdzip(zip);
	  			address = getAddressData.getAddressFormat(sa, addr);
	  		}
		         
	          // The two trimmed phone columns are joined into one string before formatting.
	          phone = StringUtil.formatPhone((rs.getString("phone") + rs.getString("phone2")));
	          
	          school8 = StringUtil.scrub(rs.getString("spname"));
	         }
              }catch (Exception e){}
        try {rs.close();} catch (Exception e){}
        try {ps.close();} catch (Exception e){}
        String name = StringUtil.scrub(_REC.getFirstName()) + " " + StringUtil.scrub(_REC.getLastName());
        // long names keep only the first given name
        if (name.length() > 22){
        	String firstt = StringUtil.scrub(_REC.getFirstName());
        	StringTokenizer str = new StringTokenizer(firstt, " ");
        	name = str.nextToken() + " " + StringUtil.scrub(_REC.getLastName());
        }
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String currentdate = dateFormat.format(new Date());  
                
        // Looks up the disciplinarian's full name in FL order; an empty result falls back to the
        // disciplinarian name stored on the record.
        HashMap staffHM = new HashMap();
    	staffHM.put("staffid", _REC.getDisciplinarianID());
    	staffHM.put("district", _DISTRICT);
    	staffHM.put("order", "FL");
    	String fullName = discUtil.getStaffFullName( con, staffHM, sa);
        
        try{ 
        	// Header keys and row values are positional: each tmpV entry must be added in the same
        	// order as its key in he.
        	Vector he = new Vector();
	        he.add("studentName");
	        he.add("address1");
	        he.add("refno");
	        he.add("principal");
	        he.add("phone");
	        he.add("spname");
	        he.add("currentdate");
	        Vector printTableV = new Vector();
	        Vector tmpV = new Vector();
	        tmpV.add(name);
	        tmpV.add(address);
	        tmpV.add(StringUtil.scrub(_REC.getRefNum()));
	        if (!fullName.equals(""))tmpV.add(StringUtil.scrub(fullName));
	        else tmpV.add(StringUtil.scrub(_REC.getDisciplinarian()));
	        tmpV.add(phone);
	        tmpV.add(school8);
	        tmpV.add(currentdate);
	        
	        printTableV.add(tmpV);
	        
	        // Reached only when the whole row was built; an exception above leaves pd null.
	        pd = new PamsData(he, printTableV);
	        
         }catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(),"diParentLetter","", e.getStackTrace());}
	}

	public PamsData getData(){return pd;}
	
	public String getVersion(){ return VERSION ;}
	
}
