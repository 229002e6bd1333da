/*
 * Builds a report of student pairs who look like siblings where at least one of the pair has a
 * military father, mother or guardian. Either public entry point runs buildData only when params
 * holds a BuildTableData key. buildData queries stu0001 for students still enrolled on an as-of
 * date, sorted so that likely siblings sit next to each other, and turns the rows into
 * studentRecord objects through studentUtility. filterAndAdd then checks each record against the
 * one before it with areSiblings and CheckMilitary, and createTableRow builds each matching row in
 * the column order that getHeaders declares. When useNewAddress is set and a secAdd is supplied,
 * the mailing address columns come from getAddressData instead of staddress1.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class stMilitarySiblingLogic {
	
	/**
	 * Instance entry point that always passes a null secAdd, so the expanded mailing address
	 * columns are never used here; without the BuildTableData key it returns the rows of an empty
	 * PamsData.
	 */
	public Vector stMilitarySiblingLogic(Connection con, HashMap params) {
	    PCLDataLink dlink = new PCLDataLink(con);
	    PamsData TableData = new PamsData();
	
	    if(params.containsKey("BuildTableData")) {
	        TableData = buildData(params,dlink,null);
	    }
	    
	    return(TableData.get_ROWS());
	
	}
	
	/**
	 * Static variant that returns the whole PamsData, header included; the supplied secAdd turns
	 * on the expanded mailing address columns when params also sets useNewAddress.
	 */
	public static PamsData stMilitarySiblingLogic(Connection con, HashMap params, secAdd add) {
	    PCLDataLink dlink = new PCLDataLink(con);
	    PamsData TableData = new PamsData();
	
	    if(params.containsKey("BuildTableData")) {
	        TableData = buildData(params,dlink,add);
	    }
	    
	    return(TableData);
	
	}
	
	private static PamsData buildData(HashMap params, PCLDataLink dlink, secAdd sa) {
	
		// A missing or non-Boolean useNewAddress value throws inside the try (null unboxing or
		// ClassCastException), which leaves the flag false.
		boolean useNewAddress = false;
	    try {
	    	useNewAddress = ((Boolean) params.get("useNewAddress")).booleanValue();
		    
	    }catch(Exception colE){
	    	useNewAddress = false;
	    }
	    
	    boolean haveSecAdd = true;
	    if(sa == null){
	    	haveSecAdd = false;
	    }
	    
	    PamsData TableData = new PamsData();
	    Vector dataV = new Vector();
	
	    try {
	
	        studentUtility StuList = new studentUtility();
	
	        //get data from the parameter list
	        String Year = StringUtil.scrub(params.get("Year").toString());
	        String District = StringUtil.scrub(params.get("District").toString());
	        String SchoolS = StringUtil.scrub(params.get("School").toString());
	        // School is read twice: SchoolS keeps the raw value for the single-school test and
	        // bind, and SchoolL runs it through formatCSV for the IN list.
	        String SchoolL = StringUtil.formatCSV(StringUtil.scrub(params.get("School").toString()));
	        String Tdate = StringUtil.scrub(params.get("AsOf").toString());
	
	        //build the query string
	        String query = "";
	
	        //only return students who are still enrolled as of the "as of date"
	        
	        if(useNewAddress){
	        	// staddressaduuid is selected only in this mode because the address lookups later
	        	// read it by name from each row.
	        	query = "SELECT staddressaduuid, staddress1, stedate, stlname, stfname, stmidname, ";
	        }else{
	        	query = "SELECT staddress1, stedate, stlname, stfname, stmidname, ";
	        }
	        
	        // The third placeholder is the as-of date cast to date, so a student is kept when they
	        // have no leave date or one after it.
	        query =  query + "stsidno, stgrade, stschool, stldate, sthphone1, stflname, stffname, stfmidname, stfmilitary, stmlname, stmfname, stmmidname, stmmilitary, stglname, stgfname, stgmidname, stgmilitary " + 
	                         "FROM stu0001 WHERE stdistrict = ? AND " + "styear = ? " +
	                         "AND (stldate IS NULL OR stldate > (?::date)) ";
	
	        //if we were sent a list of school codes
	        //we need to add those to the query instead
	        boolean bindSchool = false;
	        // A School value longer than three characters is treated as a list and inlined into
	        // IN, a value of 700 or an empty value adds no school filter, and anything else is
	        // bound as parameter 4; bindSchool records whether that fourth index exists.
	        if(SchoolS.length() > 3)
	        {
	        	query += "AND stschool IN ("+ SchoolL + ") ";
	        }
	        else if(!SchoolS.equals("700") && !SchoolS.equals(""))
	        {
	        	query += "AND stschool = ? ";
	        	bindSchool = true;
	        }
	        
	
	        // Sorting by last name, then address, then phone puts the students of one household
	        // next to each other, and filterAndAdd relies on this because it only compares
	        // neighbours.
	        if(useNewAddress && sa != null){
	        	query +=  "ORDER BY stlname, staddressaduuid, sthphone1";
	        }else{
	        	query +=  "ORDER BY stlname, staddress1, sthphone1";
	        }
	        // Number of expanded mailing address columns inserted after the first nine header
	        // entries; it stays 0 unless those columns are used.
	        int dataOffset = 0;
	        
	        PreparedStatement prst = dlink.prepareStatement(query,false);
	        prst.setString(1, District);
	        prst.setString(2, Year);
	        prst.setString(3, Tdate);
	        if(bindSchool){
	        	prst.setString(4, SchoolS);
	        }
		
			ResultSet rs = null;
			
			try {
				// execute query and fill rs
				rs = prst.executeQuery();
			}catch (Exception sEx){
				sEx.printStackTrace();
			}
			
	        //read the data into a pamsdata object and then give that object to a student list object
	        if(rs.first()){
	
	        	// Header names double as result set column names in the copy loops below, so every
	        	// entry except the mailing address names must match a selected column.
	        	Vector head = new Vector();
	        	head.addElement("stsidno");
	        	head.addElement("stlname");
	        	head.addElement("stfname");
	        	head.addElement("stmidname");
	        	head.addElement("stgrade");
	        	head.addElement("stschool");
	        	head.addElement("stedate");
	        	head.addElement("stldate");
	        	head.addElement("sthphone1");
        	
	        	// In expanded mode the mailing address column names take the place of staddress1
	        	// at index 9, right after sthphone1.
	        	if(useNewAddress && sa != null){
	        		Vector addressV = getAddressData.getMailAddressVector();
	        		for(int addrIdx = 0; addrIdx < addressV.size(); addrIdx++){
	        			head.addElement(addressV.elementAt(addrIdx));
	        		}
	        		dataOffset = addressV.size();
	        	}else{
	        		head.addElement("staddress1");
	        	}
	        	
	        	head.addElement("stflname");
	        	head.addElement("stffname");
	        	head.addElement("stfmidname");
	        	head.addElement("stfmilitary");
	        	head.addElement("stmlname");
	        	head.addElement("stmfname");
	        	head.addElement("stmmidname");
	        	head.addElement("stmmilitary");
	        	head.addElement("stglname");
	        	head.addElement("stgfname");
	        	head.addElement("stgmidname");
	        	head.addElement("stgmilitary");
	        	
	        	// Placed last so the studentRecord built from these rows can supply
	        	// staddressaduuid to areSiblings and createTableRow.
	        	if(useNewAddress){
	        		head.addElement("staddressaduuid");
	        	}
	        	
	        	
	            Vector data = new Vector();
	            Vector row = new Vector();
	            
	            do {
	            	row = new Vector();
	           
	            	if(useNewAddress && sa != null){
	            		
	            		// The first nine header entries, stsidno through sthphone1, are plain
	            		// columns and are read by name.
	            		for(int i = 0; i < 9; i++) {
	            			row.addElement(StringUtil.scrub(rs.getString(StringUtil.scrub(head.elementAt(i).toString()))));
	            		}
	            		
	            		// The mailing address values are fetched for each row from the student's
	            		// address id; they fill the slots whose header names are not result set
	            		// columns.
	            		Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
	            		
	            		for(int ia = 0; ia < mailDataV.size(); ia++){ 
	            			row.addElement(mailDataV.elementAt(ia));
	            		}
	            		
	            		// Skips past the mailing address names and resumes with the parent
	            		// columns. For example, with 4 address columns the loop restarts at header
	            		// index 13 (stflname) and reads on through staddressaduuid.
	            		for(int i = (9+dataOffset); i < head.size(); i++) {
	            			row.addElement(StringUtil.scrub(rs.getString(StringUtil.scrub(head.elementAt(i).toString()))));
	            		}

	            		
	            	}else{
		            	// Without expanded addresses every header entry, staddress1 included, is a
		            	// real column and is read directly.
		            	for(int i = 0; i < head.size(); i++) {
		            		row.addElement(StringUtil.scrub(rs.getString(StringUtil.scrub(head.elementAt(i).toString()))));
		            		
		            	}
	            	}
	
	            	data.addElement(row);
	            	
	            }while(rs.next());
	            
		        PamsData tempD = new PamsData();
		        tempD.set_HEADER(head);
		        tempD.set_ROWS(data);
		        
		        
		        // The header and rows are handed to studentUtility, which supplies the
		        // studentRecord array; the filter compares its entries in array order, so it
		        // depends on that order following the query's sort.
		        StuList.setPamsData(tempD);
	            //filter the student list down to sibling pairs with a military parent or guardian
	            studentRecord[] StuData = StuList.getStudentRecordArray();
	            if(StuData.length != 0){
	            	System.out.println("stu data is not empty...");
	            }else{
	            	System.out.println("stu data is empty...");
	            }
	            
	            // filterAndAdd is reached only when there is at least one record; otherwise dataV
	            // stays empty.
	            if(StuData == null || StuData.length == 0){
	            	System.out.println("StuData is empty...");
	            }else{
	            	dataV = filterAndAdd(StuData,useNewAddress,dlink, sa);
	            }
	        
	        }else{
	        	System.out.println("query returned no data");
	        }
	        
	    } catch(Exception sQLE) { sQLE.printStackTrace(); }
	
	    
	    //set the header
	    TableData.set_HEADER(getHeaders(useNewAddress));
	    //set the data
	    TableData.set_ROWS(dataV);
	
	    // The output header always comes from getHeaders, so an empty or failed query still
	    // returns the column names with zero rows.
	    return(TableData);
	
	}
	
	/**
	 * Walks the array once, pairing index i with i-1. With three adjacent siblings A, B and C it
	 * yields the pairs (A,B) and (B,C) but never (A,C). A pair becomes a row only if it passes
	 * both areSiblings and CheckMilitary.
	 */
	private static Vector filterAndAdd(studentRecord[] list, boolean useNewAddress, PCLDataLink dlink, secAdd sa) {
	    Vector data = new Vector();
	    if(list ==null || list.length == 0){
	    	System.out.println("No records in set...");
	    }else{
		    int size = list.length;
		    // compare each record with the one before it
		    for(int i=1; i<size; i++) {
		    	studentRecord rec1 = list[i];
		        int j = i-1;
		        studentRecord rec2 = list[j];
		        if(areSiblings(rec1, rec2, useNewAddress, dlink)) {
		        	boolean military = CheckMilitary(rec1,rec2);
		        	if(military == true){
		        		// create row and add to vector
		        		List row = createTableRow(rec1, rec2,useNewAddress, dlink, sa);
		        		data.add(row);
		        	}
		        }
	    	}
	    }
	    return(data);
	}
	

	/**
	 * Two records count as siblings when their first names differ, their last names match, their
	 * student ids differ and their addresses match, all compared ignoring case.
	 */
	private static boolean areSiblings(studentRecord rec1, studentRecord rec2, boolean useNewAddress, PCLDataLink dlink) {
		// compare every part that may be different of the two records and return true
		// if they are siblings, false if not
	
		String sError1 = "";
		String sError2 = "";
		boolean bReturn = false;
		
		try {
		
			String sFName1 = StringUtil.scrub(rec1.getStfname());
		    
		    String sLName1 = StringUtil.scrub(rec1.getStlname());
		    String sFName2 = StringUtil.scrub(rec2.getStfname());
		    String sLName2 = StringUtil.scrub(rec2.getStlname());
		    String sSidno1 = StringUtil.scrub(rec1.getStsidno());
		    sError1 = sSidno1;
		    String sSidno2 = StringUtil.scrub(rec2.getStsidno());
		    sError2 = sSidno2;
		    String sAddress1 = "";
		    String sAddress2 = "";
		    
			AddressRecord mailAddressRecord1 = new AddressRecord();
			AddressRecord mailAddressRecord2 = new AddressRecord();
			
			// In address-id mode the comparable address is the house number, street name and
			// suffix joined with spaces. A failed lookup falls back to an empty AddressRecord so
			// the comparison still runs.
			if(useNewAddress){
			
				try{
					mailAddressRecord1 = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rec1.getStaddressaduuid()));
				}catch (Exception e){
					mailAddressRecord1 = new AddressRecord();
				}
				sAddress1 = StringUtil.scrub(mailAddressRecord1.getAdhouseno() + " " + mailAddressRecord1.getAdstreetname() + " " + mailAddressRecord1.getAdstreetsuffix());
		
				
				try{
					mailAddressRecord2 = getAddressData.getAddressRecord(dlink,StringUtil.scrub(rec2.getStaddressaduuid()));
				}catch (Exception e){
					mailAddressRecord2 = new AddressRecord();
				}
				sAddress2 = StringUtil.scrub(mailAddressRecord2.getAdhouseno() + " " + mailAddressRecord2.getAdstreetname() + " " + mailAddressRecord2.getAdstreetsuffix());
			
			}else{
				sAddress1 = StringUtil.scrub(rec1.getStaddress1());
				sAddress2 = StringUtil.scrub(rec2.getStaddress1());
			}
		    String sPhone1 = StringUtil.scrub(rec1.getSthphone1());
		    String sPhone2 = StringUtil.scrub(rec2.getSthphone1());
		    
			// When either address is empty, both sides compare home phones instead; a record with
			// no address can therefore still match a neighbour that shares its phone.
			if(sAddress1.equals("") || sAddress2.equals("")) {
			    sAddress1 = sPhone1;
			    sAddress2 = sPhone2;
			}
				
		    // these are the conditions necessary for a sibling relationship
		    if(!isStringEq(sFName1, sFName2, true) && isStringEq(sLName1, sLName2, true) && !isStringEq(sSidno1, sSidno2, true) && isStringEq(sAddress1, sAddress2,true)) {
		    	bReturn = true;
		    }

		} catch (StringIndexOutOfBoundsException sioobe){
		    // If building the names or addresses throws StringIndexOutOfBoundsException, the
		    // result becomes whether the student ids captured so far are equal. Both ids are still
		    // empty, and so equal, when the failure happens before they are read.
		    bReturn = isStringEq(sError1,sError2,true);		
			System.out.println("Error in areSiblings() : on student: " + sError1 + " and student: " + sError2);
			sioobe.printStackTrace();
		
		}
	    return(bReturn);
	}
	
	/**
	 * 
	 * @param rec1
	 * @param rec2
	 * @return true if at least one of the parents is in the military. If both of the parents are in the military,
	 * method will still return true.
	 */
	private static boolean CheckMilitary(studentRecord rec1, studentRecord rec2)
	{
		// A record counts as military when any of its father, mother or guardian flags is exactly
		// Y after scrubbing; the three branches below reduce to returning true whenever either
		// record qualifies.
		boolean returner = false;
		boolean rec1Mil = false;
		boolean rec2Mil = false;
		String Fmil1 = StringUtil.scrub(rec1.getStfmilitary());
	    String Mmil1 = StringUtil.scrub(rec1.getStmmilitary());
	    String Gmil1 = StringUtil.scrub(rec1.getStgmilitary());
	    String Fmil2 = StringUtil.scrub(rec2.getStfmilitary());
	    String Mmil2 = StringUtil.scrub(rec2.getStmmilitary());
	    String Gmil2 = StringUtil.scrub(rec2.getStgmilitary());
	    
	    if(Fmil1.equals("Y") || Mmil1.equals("Y") || Gmil1.equals("Y"))
	    	rec1Mil = true;
	    
	    if(Fmil2.equals("Y") || Mmil2.equals("Y") || Gmil2.equals("Y"))
	    	rec2Mil = true;
	    
	    if (rec1Mil && rec2Mil)
	    	returner = true;
	    else if (!rec1Mil && !rec2Mil)
	    {
	    	returner = false;
	    }
	    else
	    {
	    	returner = true;
	    }
	    
	    return returner;
	    
	}
	
/**
 * Gets the relationship of the first military parent or guardian found for the student.
 * POST: If there is a military parent, will return either "Father", "Mother", or "Guardian".
 * 	     If there is no military parent, returns an empty string
 * @param rec - student record
 */
	private static String GetMilitaryMember(studentRecord rec)
	{
		String member = "";
		String Fmil1 = StringUtil.scrub(rec.getStfmilitary());
	    String Mmil1 = StringUtil.scrub(rec.getStmmilitary());
	    String Gmil1 = StringUtil.scrub(rec.getStgmilitary());
	    
	    // The father flag is checked before the mother flag and the mother flag before the
	    // guardian flag, so a record with both the father and guardian flags set to Y reports
	    // Father.
	    if(Fmil1.equals("Y"))
	    {
	    	member = "Father";
	    }
	    else if(Mmil1.equals("Y"))
	    {
	    	member = "Mother";
	    }
	    else if(Gmil1.equals("Y"))
	    {
	    	member = "Guardian";
	    }
	    else
	    {
	    	member = "";
	    }
	    
	    return member;
	}

	
	/**
	 * Column order must match getHeaders: the address columns come first, then each field for rec1
	 * followed by the same field for rec2.
	 */
	private static List createTableRow(studentRecord rec1, studentRecord rec2, boolean useNewAddress, PCLDataLink dlink, secAdd sa) {
		// create a row and performs string manipulation as needed
	
		List row = new Vector();
		String address = "";
		// The shared address is taken from rec2 when rec1 entered earlier and from rec1 otherwise;
		// in expanded mode the mailing columns are looked up again by that student's address id.
		if(useNewAddress && sa != null){
			
			if(isEarlier(rec1,rec2)){
				Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rec2.getStaddressaduuid()), sa);
				for(int ia = 0; ia < mailDataV.size(); ia++){ 
        			row.add(mailDataV.elementAt(ia));
        		}
			}else{
				Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rec1.getStaddressaduuid()), sa);
				for(int ia = 0; ia < mailDataV.size(); ia++){ 
        			row.add(mailDataV.elementAt(ia));
        		}
				
			}
			
		}else{
			if(isEarlier(rec1,rec2)){
				address = rec2.getStaddress1();
			}else{
				address = rec1.getStaddress1();
			}
			
			row.add(StringUtil.scrub(address));
		}
		row.add(StringUtil.scrub(rec1.getStschool()));
		row.add(StringUtil.scrub(rec2.getStschool()));
		row.add(StringUtil.scrub(createName(rec1)));
		row.add(StringUtil.scrub(createName(rec2)));
		row.add(StringUtil.scrub(rec1.getStsidno()));
		row.add(StringUtil.scrub(rec2.getStsidno()));
		row.add(StringUtil.scrub(rec1.getStgrade()));
		row.add(StringUtil.scrub(rec2.getStgrade()));
		
		row.add(StringUtil.scrub(GetMilitaryMember(rec1)));
		row.add(StringUtil.scrub(GetMilitaryMember(rec2)));
		
		row.add(StringUtil.scrub(rec1.getStldate()));
		row.add(StringUtil.scrub(rec2.getStldate()));
		return(row);
	
	}

	
	private static String createName(studentRecord rec) {
		// returns a name as last, first.. using the lname and fname, stitches them together as a string with a comma delimeter
		String name = "";
		// Builds last name, comma, first name plus a middle initial: Lee, Sam with middle name Kay
		// gives Lee, Sam K., and an empty middle name adds nothing.
		name = StringUtil.scrub(rec.getStlname()) + ", " + StringUtil.scrub(rec.getStfname());
		// adjust middle name
		String mid = StringUtil.scrub(rec.getStmidname());
		if(!mid.equals("")){
			name = name + " " + mid.substring(0,1) + ".";
		}
		return(name);
	}

	
	public static boolean isEarlier(studentRecord rec1, studentRecord rec2) {
		// returns true if first date is earlier than the second date.. implies that the first record is the enrolled
		// student by default, so even if the date is not present as a means for comparison, rec1 will be considered earlier
		// and returned true
		boolean bReturn = false;
		
	    String sDate1 = StringUtil.scrub(rec1.getStedate());
	    String sDate2 = StringUtil.scrub(rec2.getStedate());
	    // An empty entry date on rec1 makes it count as earlier whatever rec2 holds. Otherwise the
	    // dates are compared as text by isBefore, so the result follows the calendar only for
	    // formats whose text order matches date order, such as year-month-day.
	    if(sDate1.equals("")) {
	    	bReturn = true;
	    }
	    else if(isBefore(sDate1,sDate2))
	    {
	    	bReturn = true;
	    }
	    return(bReturn);
	}
	       
	public static boolean isStringEq(String Word1, String Word2, boolean ignoreCase) {
		// compares two strings and returns a boolean.. includes a case flag
		boolean bReturn = false;
		
	    // With ignoreCase true only the case-insensitive test can succeed, and with false only the
	    // exact one: isStringEq("Lee", "LEE", true) is true, but it is false with ignoreCase
	    // false.
	    if(Word1.equalsIgnoreCase(Word2) && ignoreCase) {
	    	bReturn = true;
	    }
	    else if(Word1.equals(Word2) && !ignoreCase){
	    	bReturn = true;
	    }
	    
	    return(bReturn);
	}

	
	public static boolean isBefore(String sItem1, String sItem2) {
		// returns true if the first string sorts before the second, false otherwise
		// an empty first string with a non-empty second string also returns true
		boolean bReturn = false;
		
	    // String.compareTo decides the rest: A before B is true, while B before A and equal
	    // strings are false. An empty first string already sorts before any non-empty one, so this
	    // first branch gives the same answer compareTo would.
	    if(sItem1.equals("") && !sItem2.equals(""))
	    {
	    	bReturn = true;
	    }
	    else if(sItem1.compareTo(sItem2) < 0) 
	    {
	    	bReturn = true;
	    }
	    
	    return(bReturn);
	
	}
	
	/**
	 * Column names for the rows built by createTableRow: in useNewAddress mode the mailing address
	 * names lead, otherwise a single address column does.
	 */
	private static Vector getHeaders(boolean useNewAddress) {
		  
		Vector head = new Vector();
		
		if(useNewAddress){
			Vector addressV = getAddressData.getMailAddressVector();
    		for(int addrIdx = 0; addrIdx < addressV.size(); addrIdx++){
    			head.addElement(addressV.elementAt(addrIdx));
    		}
		}else{
			head.addElement("address");
		}
		head.addElement("stschool1");
		head.addElement("stschool2");
		head.addElement("name1");
		head.addElement("name2");
		head.addElement("stsidno1");
		head.addElement("stsidno2");
		head.addElement("stgrade1");
		head.addElement("stgrade2");
		head.addElement("militarymember1");
		head.addElement("militarymember2");
		head.addElement("stldate1");
		head.addElement("stldate2");
		
		
		return head;
	
	}

}
