/*
 * Builds a report of students enrolled on an as-of date in the chosen district, year and schools
 * whose father, mother or guardian has a military flag or works on federal property. getList reads
 * optional request parameters and falls back to values from the secAdd object when they are
 * missing. It builds a header, runs one parameterized query over stu0001 and turns each student
 * row into a row whose columns follow the header's order. The filled table is returned as the only
 * row of an outer PamsData whose single header is the report title. splitList and placeholders
 * supply the school IN list and its matching question marks.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stMilitaryAccessFileLogic{
	public static PamsData getList(Connection con,HashMap param,com.belbetec.PamsDataTypes.Types.secAdd sa){
		String _EMPTY = "''";
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		isSped is = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		String year = null;
		try{
			// A missing key makes get return null and toString throw, so the catch falls back to
			// the current year from sa; district below uses the same pattern.
			year = param.get("year").toString();
		}catch(Exception e){
			year = sa.getCurrentYear();
		}
		String district = null;
		try{
			district = param.get("district").toString();
		}catch(Exception e){
			district = sa.getDistrict();
		}
		Vector schoolV = new Vector();
		try{
			// A null or non-String school parameter lands in the catch and leaves the list empty.
			schoolV = splitList((String)param.get("school"));
		}catch(Exception e){
			schoolV = new Vector();
		}
		// An empty school list would give "IN ()"; adding one empty string keeps one placeholder
		// so the SQL stays well formed.
		if(schoolV.isEmpty()){
			schoolV.add("");
		}
		Date asOf = null;
		try{
			// A value of another type throws ClassCastException and is treated as absent, and an
			// absent date defaults to now.
			asOf = (Date)param.get("asOf");
		}catch(Exception e){
			asOf = null;	
		}
		if(asOf == null){
			asOf = new Date();
		}
		boolean useNewAddress = false;
		try{
			useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue();
		}catch(Exception e){
			useNewAddress = false;
		}		
		
		AddressRecord mailAddressRecord = new AddressRecord();
		AddressRecord e911AddressRecord = new AddressRecord();		
		
		// The yyyy-MM-dd string is bound twice: the entry date must be on or before it and the
		// leave date after it, so a student leaving on the as-of date itself is excluded.
		String asOfS = sdf.format(asOf);
		String sql = "SELECT * FROM stu0001 WHERE stschool IN ("+placeholders(schoolV.size())+") " +
		"AND stdistrict = ? AND styear = ? " +
		"AND (stedate IS NULL OR stedate <= ?) " +
		"AND (stldate IS NULL OR stldate > ?) " +
		"AND (stfmilitary = 'Y' OR stmmilitary = 'Y' OR stgmilitary = 'Y' " +
		"OR stfworksonfedprop = 'Y' OR stgworksonfedprop = 'Y' "+
		"OR stmworksonfedprop = 'Y')";
		
		is = new isSped(asOf,con);
		// Header order must match the order values are appended to rowV below. With useNewAddress
		// the header's address columns come from getMailAddressVector and each row's come from
		// getAddressDataVector, so those two must return the same number of entries in the same
		// order.
		Vector headerV = new Vector();
		headerV.add("lname");
		headerV.add("suffix");
		headerV.add("fname");
		headerV.add("mname");
		if(useNewAddress) {
			Vector addressV = getAddressData.getMailAddressVector();
			for(int i=0; i<addressV.size();i++) {
				headerV.addElement(addressV.elementAt(i));
			}							
		} else {			
			headerV.add("address1");
			headerV.add("address2");
			headerV.add("city");
			headerV.add("state");
			headerV.add("zip");
			headerV.add("zip4");
		}
		headerV.add("pbranch");
		headerV.add("prank");
		headerV.add("plname");
		headerV.add("psuffix");
		headerV.add("pfname");
		headerV.add("pmidname");
		headerV.add("plives");
		headerV.add("pworks");
		headerV.add("bdate");
		headerV.add("grade");
		headerV.add("issped");
		headerV.add("school");
		headerV.add("ssn");
		
		pd.set_HEADER(headerV);
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			// A scrollable result set is required because rs.first() followed by rs.beforeFirst()
			// moves the cursor backwards.
			ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound in SQL order: for schools "A,B" that is A at 1, B at 2,
			// district at 3, year at 4 and the as-of date at 5 and 6.
			int idx = 1;
			for(int i=0; i<schoolV.size(); i++){
				ps.setString(idx++, (String)schoolV.elementAt(i));
			}
			ps.setString(idx++, district);
			ps.setString(idx++, year);
			ps.setString(idx++, asOfS);
			ps.setString(idx++, asOfS);
			rs = ps.executeQuery();
			// first() only tests that a row exists; beforeFirst() rewinds so the while loop does
			// not skip that row.
			if(rs.first()){
				rs.beforeFirst();
				
				while(rs.next()){
					String lname = rs.getString("stlname");
					String suffix = rs.getString("stsuffix");
					String fname = rs.getString("stfname");
					String mname = rs.getString("stmidname");
					String sidno = rs.getString("stsidno");
									
					// 911 address
					String address1911 = "";
					String address2911 = "";
					String city911 = "";
					String state911 = "";
					String zip911 = "";
					String zip4911 = "";
					
					// With new addresses only the first street line is built, from house number,
					// street name and suffix. It only decides which address record's full column
					// set goes into the row.
					if(useNewAddress) {
						try{
							e911AddressRecord = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rs.getString("staddressad911uuid")));
						}catch(Exception e){
							e911AddressRecord = new AddressRecord();
						}//end try/catch
						
						address1911 = StringUtil.scrub(e911AddressRecord.getAdhouseno()+" "+e911AddressRecord.getAdstreetname()+" "+e911AddressRecord.getAdstreetsuffix());											
					} else {
						address1911 = rs.getString("staddress1911");
						address2911 = rs.getString("staddress2911");
						city911 = rs.getString("stcity911");
						state911 = rs.getString("ststate911");
						zip911 = rs.getString("stzip911");
						zip4911 = rs.getString("stzip4911");
					}				
					
					// mailing address
					String address1 = "";
					String address2 = "";
					String city = "";
					String state = "";
					String zip = "";
					String zip4 = "";
					
					if(useNewAddress) {
						try{
							mailAddressRecord = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rs.getString("staddressaduuid")));
						}catch(Exception e){
							mailAddressRecord = new AddressRecord();
						}//end try/catch
						
						address1 = StringUtil.scrub(mailAddressRecord.getAdhouseno()+" "+mailAddressRecord.getAdstreetname()+" "+mailAddressRecord.getAdstreetsuffix());											
					} else {
						address1 = rs.getString("staddress1");
						address2 = rs.getString("staddress2");
						city = rs.getString("stcity");
						state = rs.getString("ststate");
						zip = rs.getString("stzip");
						zip4 = rs.getString("stzip4");
					}
					
					String school = rs.getString("stschool");
					rs.getString("stdistrict");
					String bdate = rs.getString("stbirthdate");
					String grade = rs.getString("stgrade");
					
					String plname = "";
					String pfname = "";
					String pmidname = "";
					String psuffix = "";
					String pworks = "";
					String plives = "";
					String pbranch = "";
					String prank = "";
					String ssnS = rs.getString("stssn");
					
					// The three parent checks run in order and each later match overwrites the
					// earlier one, so guardian wins over mother and mother over father when
					// several are flagged. A row selected only by a works-on-federal-property flag
					// keeps empty parent fields.
					if(rs.getString("stfmilitary")!=null &&
							rs.getString("stfmilitary").equals("Y")){
						plname = rs.getString("stflname");
						pfname = rs.getString("stffname");
						pmidname = rs.getString("stfmidname");
						psuffix = rs.getString("stfsuffix");
						pworks = rs.getString("stfworksonfedprop");
						plives = rs.getString("stflivesonfedprop");
						pbranch = rs.getString("stfmilbranch");
						prank = rs.getString("stfmilrank");
					}
					if(rs.getString("stmmilitary")!=null &&
							rs.getString("stmmilitary").equals("Y")){
						plname = rs.getString("stmlname");
						pfname = rs.getString("stmfname");
						pmidname = rs.getString("stmmidname");
						psuffix = rs.getString("stmsuffix");
						pworks = rs.getString("stmworksonfedprop");
						plives = rs.getString("stmlivesonfedprop");
						pbranch = rs.getString("stmmilbranch");
						prank = rs.getString("stmmilrank");
					}
					if(rs.getString("stgmilitary")!=null &&
							rs.getString("stgmilitary").equals("Y")){
						plname = rs.getString("stglname");
						pfname = rs.getString("stgfname");
						pmidname = rs.getString("stgmidname");
						psuffix = rs.getString("stgsuffix");
						pworks = rs.getString("stgworksonfedprop");
						plives = rs.getString("stglivesonfedprop");
						pbranch = rs.getString("stgmilbranch");
						prank = rs.getString("stgmilrank");
					}
					
					Vector rowV = new Vector();
					rowV.add(lname);
					rowV.add(suffix);
					rowV.add(fname);
					rowV.add(mname);
					
					// A non-empty 911 first line makes the 911 address fill the address columns;
					// otherwise the mailing address does, so each row carries one address set.
					if(useNewAddress) {						
						System.out.println("address1:"+address1+"  address1911:"+address1911);
						if ((address1911!=null && !address1911.equals(""))){									
							Vector e911DataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressad911uuid")),sa);					
							for(int i=0; i<e911DataV.size();i++) {
								rowV.addElement(e911DataV.elementAt(i));
							}
						} else {
							Vector mailDataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressaduuid")),sa);					
							for(int i=0; i<mailDataV.size();i++) {
								rowV.addElement(mailDataV.elementAt(i));
							}
						}
					}else {						
						if ((address1911!=null && !address1911.equals(""))){									
							rowV.add(address1911);
							rowV.add(address2911);
							rowV.add(city911);
							rowV.add(state911);
							rowV.add(zip911);
							rowV.add(zip4911);						
						} else {
							rowV.add(address1);
							rowV.add(address2);
							rowV.add(city);
							rowV.add(state);
							rowV.add(zip);
							rowV.add(zip4);
						}
					}
					rowV.add(pbranch);
					rowV.add(prank);
					rowV.add(plname);
					rowV.add(psuffix);
					rowV.add(pfname);
					rowV.add(pmidname);
					rowV.add(plives);
					rowV.add(pworks);
					rowV.add(bdate);
					rowV.add(grade);
					// isSped is built once for asOf before the query and asked per student with
					// the same date in MM/dd/yyyy form; the answer fills the issped column with Y
					// or N.
					if(is.wasSpedStudent(sidno,sdf2.format(asOf))){
						rowV.add("Y");
					}else{
						rowV.add("N");
					}
					rowV.add(school);
					rowV.add(ssnS);
					
					pd.addRow(rowV);
				}
			}
		}catch(Exception e){
			System.out.println("<ERROR> Processing query: "+e);
			e.printStackTrace();
		}finally{
			try{ if(rs != null) rs.close(); }catch(Exception e){}
			try{ if(ps != null) ps.close(); }catch(Exception e){}
		}
		
		PamsData returnPd = new PamsData();
		Vector returnHeaderV = new Vector();
		returnHeaderV.add("Military Access File");

		returnPd.set_HEADER(returnHeaderV);
		returnPd.get_ROWS().addElement(pd);
		return returnPd;
	}

	/**
	 * Splits a comma list, trims each piece and drops blanks, so "A, ,B" gives [A, B] and null
	 * gives an empty vector.
	 */
	private static Vector splitList(String csv){
		Vector v = new Vector();
		if(csv != null){
			String[] parts = csv.split(",");
			for(int i=0; i<parts.length; i++){
				String p = parts[i].trim();
				if(p.length() > 0){
					v.add(p);
				}
			}
		}
		return v;
	}

	/**
	 * Returns n comma-joined question marks, e.g. 3 gives "?,?,?" and 0 gives an empty string.
	 */
	private static String placeholders(int n){
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<n; i++){
			if(i > 0){
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}
