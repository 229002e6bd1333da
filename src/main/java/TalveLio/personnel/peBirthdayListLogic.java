/*
 * Builds a birthday list of active staff for one district and school year, optionally narrowed to
 * schools, a birth month and a day range, and returns it as a PamsData table. getData reads the
 * request map, falling back to the secAdd context for missing or badly typed values, then
 * assembles a SQL query whose placeholder order must match the sqlParams list. Each result row is
 * reshaped into a Vector whose column order mirrors getHeaders. processPhone formats each phone
 * number and formatYear turns the year parameter into a four-digit year.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class peBirthdayListLogic {

  
  /**
   * Each parameter is read in its own try block, so a missing key or a wrong type only resets that
   * one value to its fallback. A null Boolean for option or useDay throws on unboxing and becomes
   * false. On any database failure the error is logged and the table is still returned, holding
   * the header and whatever rows were added before the failure.
   */
  public static PamsData getData(Connection con, HashMap param,secAdd sa) {
    PCLDataLink    dlink  = new PCLDataLink(con); 
    final PamsData pd = new PamsData();
    // Marker meaning no school filter: schList keeps this value when formatting fails, and the IN
    // clause is added only when schList differs from it.
    final String   _EMPTY = "''";
    ResultSet      rs     = null;
		
	String		   sql 	  = "";
		
	String 		   year  = "";
    String         district       = "";
	String         schList        = _EMPTY;
	String         order          = "";
	String         sort           = "";
	String         month          = "";
	String         dayFrom        = "";
	String         dayTo          = "";
	String         opt2month      = "";
	boolean        option         = false;
	boolean        useDay         = false;
	Date           asofdate       = new Date();
	ArrayList<String> sqlParams   = new ArrayList<String>();
	PreparedStatement ps          = null;
    try {
      year  = (String)param.get("year");
      // A null year throws inside formatYear and is caught below, so the context's current year is
      // used instead.
      year  = formatYear(year);
    }
    catch(Exception e) { year  = sa.getCurrentYear();
    }
    try { district      = (String)param.get("district");
      if (district == null) district = sa.getDistrict();
    }
    catch(Exception e) { district = sa.getDistrict();}
    try { schList  = StringUtil.formatCSV((String) param.get("school"));
    }
    catch(Exception e) { schList = _EMPTY; }
	try { order  = (String) param.get("order");
      if (order == null) order = "";
    }
    catch(Exception e) { order = ""; }
	try { sort  = (String) param.get("sort");
      if (sort == null) sort = "";
    }
    catch(Exception e) { sort = ""; }
	try { month  = (String) param.get("month"); 
    }
 catch(Exception e) { month = sa.getCurrentYear(); }  
	try { dayFrom  = (String) param.get("day1"); 
    }
    catch(Exception e) { dayFrom = sa.getCurrentYear(); } 
	try { dayTo  = (String) param.get("day2"); 
    }
    catch(Exception e) { dayTo = sa.getCurrentYear(); }
	try { option  = (Boolean) param.get("option"); 
    }
    catch(Exception e) { option = false; }
	try { useDay  = (Boolean) param.get("useDay"); 
    }
    catch(Exception e) { useDay = false; }
	try { asofdate  = (Date) param.get("asofdate"); 
      if (asofdate == null) asofdate = new Date();
    }
    catch(Exception e) { asofdate = new Date(); }
	// Only the first two characters of month are kept, e.g. "03/15" gives "03", to match
	// to_char(pebirthdate, 'MM'); a null or one-character month gives "".
	try { opt2month = month != null && month.length() >= 2 ? 
          month.substring(0,2) : "";
	} 
    catch(Exception e) { opt2month = ""; }
	
    pd.set_HEADER(getHeaders());

         
		// DISTINCT ON must lead with the ORDER BY's first expression
		String byDate = order.equals("Alpha") ? "" : sort.equals("Month") ? "to_char(pebirthdate, 'MM/DD/YYYY'), " : "to_char(pebirthdate, 'YYYY-MM-DD'), ";
		sql = "SELECT DISTINCT ON (" + byDate + "pelastname, pefirstname, pemiddlename) pelastname, pefirstname, pemiddlename, "
			+   "pejobclass, obj, func, pestreet1, peaptrmno1, pecity1, pestatecode1, pezipcode1, site, pesid, pesex, "
			+   "perace1, perace2, perace3, perace4, perace5, pecommunicationnotype1, pecommunicationnotype2, pecommunicationnotype3,"
			+   "pecommunicationnotype4, pecommunicationnotype5, pecommunicationnotype6, pecommunicationnotype7, "
			+   "pecommunicationnotype8, pecommunicationno1, pecommunicationno2, pecommunicationno3, pecommunicationno4, "
			+   "pecommunicationno5, pecommunicationno6, pecommunicationno7, pecommunicationno8 ";
		
		if (sort.equals("Month")) {
		  sql += ", to_char(pebirthdate, 'MM/dd/yyyy') as pebirthdate ";
		}
		else {
		  sql += ", to_char(pebirthdate, 'yyyy-MM-dd') as pebirthdate ";
		}
			// The site code starts with the district code and the rest identifies the school. For
			// district "012" and site "0120050", SUBSTR(site, 1, 3) is "012" and SUBSTR(site, 4)
			// is "0050".
			sql += "FROM personalinfo, pesitpos "
			+   "WHERE personalinfo.recnum = pesitpos.ref "
			+   "AND pedistrict = ? "
			+	"AND schoolyr = '" + year + "' "
			+   "AND SUBSTR(site, 1, " + district.length() + ") = ? "
			+	"AND ((peleavedate IS NULL OR peleavedate <= '" + asofdate + "'::date) "
			+	"AND (peleavereason IS NULL OR peleavereason = '')) ";
			// Added twice because the query has two district placeholders, pedistrict and the site
			// prefix, and they are bound in list order.
			sqlParams.add(district);
			sqlParams.add(district);
				
			if (!schList.equals(_EMPTY)) {
			  sql += "AND SUBSTR(site, " + (district.length() + 1) + ") IN (" + schList + ") ";
			}
			
			// The day range is only applied inside the month filter, so useDay has no effect
			// unless option is true.
			if (option) {
				sql += "AND pebirthdate >= '1900-01-01' AND to_char(pebirthdate, 'MM') = ? ";
				sqlParams.add(opt2month);
			
				if (useDay) {
					// Days are compared as 'DD' text, so dayFrom and dayTo need two digits with a
					// leading zero: "5" sorts after "15" as a string, while "05" does not.
					sql += "AND pebirthdate >= '1900-01-01' AND to_char(pebirthdate, 'DD') >= ? ";
					sql += "AND to_char(pebirthdate, 'DD') <= ? ";
					sqlParams.add(dayFrom);
					sqlParams.add(dayTo);
				}
			}
		
			// This choice must agree with byDate above, which picks the same leading expression
			// for DISTINCT ON.
			if (order.equals("Alpha")) {
				sql += "ORDER BY pelastname, pefirstname, pemiddlename";
			}
			else if (sort.equals("Month")) {
				sql += "ORDER BY to_char(pebirthdate, 'MM/DD/YYYY'), pelastname, pefirstname, pemiddlename";	
			}
			else {
				sql += "ORDER BY to_char(pebirthdate, 'YYYY-MM-DD'), pelastname, pefirstname, pemiddlename";
			}
		
		
    try {
      // A scrollable result set is required because rs.first() and rs.beforeFirst() move the
      // cursor backwards.
      ps  = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // JDBC placeholders are numbered from 1, so list entry i binds to placeholder i + 1, in the
      // order the values were added.
      for (int i = 0; i < sqlParams.size(); i++) {
        ps.setString(i + 1, sqlParams.get(i));
      }
      rs  = ps.executeQuery();
      // first() checks whether any row exists, and beforeFirst() rewinds so the while loop still
      // reads that first row.
      if (rs.first()) {
        rs.beforeFirst();
        while(rs.next()) {
			
		  String lname        = StringUtil.scrub(rs.getString("pelastname"));
		  String fname        = StringUtil.scrub(rs.getString("pefirstname"));
		  String mname        = StringUtil.scrub(rs.getString("pemiddlename"));
		  String jobC         = StringUtil.scrub(rs.getString("pejobclass"));
		  // Job class is cut to its first nine characters.
		  if(jobC.length()>9)
			  jobC=jobC.substring(0,9);
		  String obj          = StringUtil.scrub(rs.getString("obj"));
		  String func         = StringUtil.scrub(rs.getString("func"));
		  String pht1         = StringUtil.scrub(rs.getString("pecommunicationnotype1"));
		  String pht2         = StringUtil.scrub(rs.getString("pecommunicationnotype2"));
		  String pht3         = StringUtil.scrub(rs.getString("pecommunicationnotype3"));
		  String pht4         = StringUtil.scrub(rs.getString("pecommunicationnotype4"));
		  String pht5         = StringUtil.scrub(rs.getString("pecommunicationnotype5"));
		  String pht6         = StringUtil.scrub(rs.getString("pecommunicationnotype6"));
		  String pht7         = StringUtil.scrub(rs.getString("pecommunicationnotype7"));
		  String pht8         = StringUtil.scrub(rs.getString("pecommunicationnotype8"));
		  String phone1       = StringUtil.scrub(rs.getString("pecommunicationno1"));
			if(!phone1.equals("")) 
				phone1 = processPhone(phone1);
		  String phone2       = StringUtil.scrub(rs.getString("pecommunicationno2"));
			if(!phone2.equals("")) 
				phone2 = processPhone(phone2);
		  String phone3       = StringUtil.scrub(rs.getString("pecommunicationno3"));
			if(!phone3.equals("")) 
				phone3 = processPhone(phone3);
		  String phone4       = StringUtil.scrub(rs.getString("pecommunicationno4"));
			if(!phone4.equals("")) 
				phone4 = processPhone(phone4);
		  String phone5       = StringUtil.scrub(rs.getString("pecommunicationno5"));
			if(!phone5.equals("")) 
				phone5 = processPhone(phone5);
		  String phone6       = StringUtil.scrub(rs.getString("pecommunicationno6"));
			if(!phone6.equals("")) 
				phone6 = processPhone(phone6);
		  String phone7       = StringUtil.scrub(rs.getString("pecommunicationno7"));
			if(!phone7.equals("")) 
				phone7 = processPhone(phone7);
		  String phone8       = StringUtil.scrub(rs.getString("pecommunicationno8"));
			if(!phone8.equals("")) 
				phone8 = processPhone(phone8);
		  String add1         = StringUtil.scrub(rs.getString("pestreet1"));
		  String add2         = StringUtil.scrub(rs.getString("peaptrmno1"));
			if(!add2.equals("")){
				// The apartment is appended straight onto the street text, and an empty string
				// later fills the apartment column.
				add1 = add1 + add2;
			}
		  String city         = StringUtil.scrub(rs.getString("pecity1"));
		  String state        = StringUtil.scrub(rs.getString("pestatecode1"));
		  String zip          = StringUtil.scrub(rs.getString("pezipcode1"));
		  String bdate        = StringUtil.scrub(rs.getString("pebirthdate"));
		  String school		  = StringUtil.scrub(rs.getString("site"));
			// The site code is split by length. Four to six characters give a three-character
			// district and the rest as school, while seven or more give four and the rest, e.g.
			// "0120050" becomes "0120" and "050". Three or fewer characters leave both values as
			// the whole site.
			if(school.length()>3){
				if(school.length()<7){
					school=school.substring(3);
				}else{
					school=school.substring(4);
				}
			}
		  String dist		  = StringUtil.scrub(rs.getString("site"));
			if(dist.length()>3){
				if(dist.length()<7){
					dist=dist.substring(0,3);
				}else{
					dist=dist.substring(0,4);
				}
			}
		  String sid          = StringUtil.scrub(rs.getString("pesid"));
		  String gender       = StringUtil.scrub(rs.getString("pesex"));
		  String eth1         = StringUtil.scrub(rs.getString("perace1"));
		  String eth2         = StringUtil.scrub(rs.getString("perace2"));
		  String eth3         = StringUtil.scrub(rs.getString("perace3"));
		  String eth4         = StringUtil.scrub(rs.getString("perace4"));
		  String eth5         = StringUtil.scrub(rs.getString("perace5"));
		  
		  // Non-empty race codes are joined with commas in slot order 1 to 5.
		  String eth= "";
		  if(!eth1.equals("")){
			  eth = eth+eth1;
		  }
		  if(!eth2.equals("")){
			  eth = eth+","+eth2;
		  }
		  if(!eth3.equals("")){
			  eth = eth+","+eth3;
		  }
		  if(!eth4.equals("")){
			  eth = eth+","+eth4;
		  }
		  if(!eth5.equals("")){
			  eth = eth+","+eth5;
		  }
	 
          // Seventeen values are added in the same order as getHeaders, so adding or moving a
          // column means changing both places.
          Vector rowV = new Vector(1, 1);
			
		  rowV.addElement(dist);
		  rowV.addElement(school);
		  rowV.addElement(lname);
		  rowV.addElement(fname);
		  rowV.addElement(mname);
		  rowV.addElement(jobC);
		  rowV.addElement(obj + func); 
			// Only the first of the eight communication slots whose type code is "06" supplies the
			// phone column; if none match, the column is empty.
			if			(pht1.equals("06")) {rowV.addElement(phone1);}
			else if(pht2.equals("06")) {rowV.addElement(phone2);}
			else if(pht3.equals("06")) {rowV.addElement(phone3);}
			else if(pht4.equals("06")) {rowV.addElement(phone4);}
			else if(pht5.equals("06")) {rowV.addElement(phone5);}
			else if(pht6.equals("06")) {rowV.addElement(phone6);}
			else if(pht7.equals("06")) {rowV.addElement(phone7);}
			else if(pht8.equals("06")) {rowV.addElement(phone8);}
			else                    {rowV.addElement("");}       
		  rowV.addElement(add1);
		  rowV.addElement("");
		  rowV.addElement(city);
		  rowV.addElement(state);
		  rowV.addElement(zip);
		  rowV.addElement(bdate);
		  rowV.addElement(sid);
		  rowV.addElement(gender);
		  rowV.addElement(eth);
			
          pd.addRow(rowV);
        }
      }
    } 
    catch(Exception e) {	miscLogFile.logStackTrace("", "<peBirthdayListLogic> ",
                                                      "Error in result set",
													  e.getStackTrace());
		
    }
    finally {
      // Closing the statement also closes its result set under JDBC, so rs needs no separate
      // close.
      if (ps != null) {
        try { ps.close(); } catch(Exception e) { }
      }
    }
    return pd;

}

  /**
   * Reads the first two characters as a number and adds a century prefix: under 10 gets "200" (5
   * gives "2005"), 10 to 49 gets "20" (23 gives "2023"), and 50 or more gets "19". A non-numeric
   * prefix leaves year2 at 0, giving "2000". A string shorter than two characters or a null throws
   * to the caller.
   */
  private static String formatYear(String year) {
    int    year2 = 0;
    String value = "";

    try {
      year2 = Integer.parseInt(year.substring(0,2));
    }
    catch(NumberFormatException nfe) { System.out.println("no value for year2 " + nfe); }

    if(year2 < 50) {
      if(year2 < 10) {
        value = "200" + year2;
      }
      else {
        value = "20" + year2;
      }
    }
    else {
      value = "19" + year2;
    }
    return value;
  }
	  
  /**
   * These names label the columns of each row built in getData, in the same order.
   */
  private static Vector getHeaders() {
	  Vector headerV = new Vector();
	  
      headerV.add("dist");
      headerV.add("school");
      headerV.add("pelastname");
      headerV.add("pefirstname");
      headerV.add("pemiddlename");
      headerV.add("pejobclass");
      headerV.add("objfunction");
      headerV.add("phone");
      headerV.add("pestreet1");
      headerV.add("peaptrmno1");
      headerV.add("pecity1");
      headerV.add("pestatecode1");
      headerV.add("pezipcode1");
      headerV.add("pebirthdate");
      headerV.add("pesid");
      headerV.add("gender");
      headerV.add("ethnic");
      
	  
	  return headerV;
  }
  
  /**
   * Strips dots, parentheses, dashes and spaces, cuts off any text from an uppercase "EXT" onward,
   * and then formats the result by its length. For example, "(555) 123-4567 EXT 12" becomes
   * "5551234567" and is returned as "555-123-4567". Seven characters become "123-4567", and more
   * than ten give "555-123-4567-" followed by the remainder. Any other length is returned stripped
   * but without dashes.
   */
  public static String processPhone(String phone) {  
	String area = "";
	String num1 = "";
	String num2 = "";
	String fullnumber= "";
	String ext= "";
	int extpos = 0;
	
	//First step is to remove all punctuation and spaces
	phone  = phone.replace('.',' ');
	phone  = phone.replace('(',' ');
	phone  = phone.replace(')',' ');
	phone  = phone.replace('-',' ');     		
	phone  = phone.replaceAll(" ","");	
	// The search is case-sensitive, so a lowercase "ext" stays in the number and changes its
	// length.
	extpos = phone.indexOf("EXT");

	//Drop the extension, if any.
	if (extpos>=0){
		ext    = phone.substring(extpos+3, phone.length());
		phone  = phone.substring(0, extpos);
		phone  = phone.replaceAll("EXT", "");
	}
	
	
	//Then format it depending on its length
		if(phone.length() == 7){
			area = "";
			num1 = phone.substring(0,3);
			num2 = phone.substring(3); 
			phone = num1 + "-" + num2;
		} else if (phone.length() == 10){
			area = phone.substring(0,3);
			num1 = phone.substring(3,6);
			num2 = phone.substring(6); 
			phone = area + "-" + num1 + "-" + num2;
		} else if (phone.length() > 10){
			area = phone.substring(0,3);
			num1 = phone.substring(3,6);
			num2 = phone.substring(6,10);
			phone = area + "-" + num1 + "-" + num2 + "-" + phone.substring(10);
		}
		return phone;
	}
  
}
