/*
 * Builds PamsData tables of sponsor records for one district and year, optionally narrowed to a
 * list of schools. Both public methods read the same two Boolean flags and the same district,
 * school and year parameters from the HashMap. When reading or cleaning a parameter throws, they
 * fall back to the secAdd login data. They then pass the filter through listValues and
 * placeholders into runQuery, which binds it as statement parameters. getData returns a compact
 * table whose columns depend on the flags, while getPrintData selects every column and expands
 * grade, facility and program codes into Y/N columns. Each method sets the header first and then
 * adds one row per record in the same column order, so a column change must be made in both the
 * header and the row code.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no fields; every method is static and works only on its arguments and the database it is
 * given.
 */
public class sySponsorListLogic{
	/**
	 * splits a comma separated list into its values, removing surrounding quotes
	 */
	private static String[] listValues(String csv){
		// Splitting happens on every comma, quoted or not. An empty input yields a single empty
		// value.
		String[] parts = csv.split(",");
		String[] values = new String[parts.length];
		for(int i = 0; i < parts.length; i++){
			String v = parts[i].trim();
			// The length test keeps a lone quote from reaching substring(1, 0), which would throw.
			// Example: the trimmed item 'A''B' loses its outer quotes to become A''B, and the
			// doubled quote then collapses, giving A'B.
			if(v.length() >= 2 && v.startsWith("'") && v.endsWith("'")){
				v = v.substring(1, v.length() - 1).replaceAll("''", "'");
			}
			values[i] = v;
		}
		return values;
	}
	
	/**
	 * Produces one marker per bound value, separated by commas: n = 3 gives "?, ?, ?" and n = 0
	 * gives an empty string.
	 */
	private static String placeholders(int n){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < n; i++){
			if(i > 0){
				sb.append(", ");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	
	/**
	 * Binds district to index 1, year to 2 and each school from index 3 on, so the SQL must list
	 * spdistrict, then spyear, then the in-list in that order. The scroll-insensitive type is
	 * needed because callers call first() and beforeFirst(), which a forward-only result set
	 * rejects.
	 */
	private static ResultSet runQuery(Connection con, String sql, String district, String year, String[] schools) throws Exception{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		int idx = 1;
		ps.setString(idx++, district);
		ps.setString(idx++, year);
		if(schools != null){
			for(int i = 0; i < schools.length; i++){
				ps.setString(idx++, schools[i]);
			}
		}
		return ps.executeQuery();
	}
	
	/**
	 * creates a PamsData object from database calls
	 * @param con Database connection
	 * @param param HashMap of priority Parameters
	 * @param sa Security/Login Data
	 * @return PamsData object filled with header/data
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa){
		// A missing or non-Boolean value throws a NullPointerException or ClassCastException, and
		// the flag stays false.
		boolean useNewAddress = false;
		try {
			useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue();
		} catch (Exception ex){
			useNewAddress = false;
		}
		
		boolean useNewGrades = false;
		try {
			useNewGrades = ((Boolean)param.get("useNewGrades")).booleanValue();
		} catch (Exception ex){
			useNewGrades = false;
		}
		
		PamsData pd = new PamsData();
		// Any exception from here on is swallowed, and pd is returned as far as it got, possibly
		// with a header and only some rows.
		try{
			PCLDataLink dlink = new PCLDataLink(con);
			String sql = "";
			String district = "";
			String school = "";
			String year = "";
			
			try{
				// The fallback to the login district runs only when the cast or scrub throws.
				district = StringUtil.scrub((String)param.get("district"));
			} catch (Exception ex1){
				district = sa.getDistrict();
			}
			
			try{
				// formatCSV's output is later taken apart by listValues as a comma list of values
				// that may be single-quoted.
				school = StringUtil.formatCSV((String)param.get("school"));
			} catch (Exception ex1){
				school = sa.getSchool();
			}
			
			try{
				year = StringUtil.scrub((String)param.get("year"));
			} catch (Exception ex1){
				year = sa.getCurrentYear();
			}
			
			// nphone joins the two phone parts into one string, and nname is built as "last,
			// first".
			sql = "select spdistrict, spschool, spname, spphone1 || spphone2 as nphone, spprinclname || ', ' || spprincfname as nname, ";
			sql += "spprincemail, ";
			
			// In the new-address mode only the address key is selected; the address fields are
			// looked up per row at 185.
			if(useNewAddress){
				sql += "sppaddruuid, ";
			} else {
				sql += "sppaddress1, sppaddress2, sppcity, spstate, sppzip, ";
			}
			
			// The new-grade mode reads one spgrades column instead of eighteen separate grade
			// columns.
			if(useNewGrades){
				sql += "spgrades ";
			} else {
				sql += "spgrse, spgrpkinf, spgrpkse, spgrpk, spgr0, spgr1, spgr2,";
				sql += "spgr3, spgr4, spgr5, spgr6, spgr7, spgr8, spgr9, spgr10, spgr11, spgr12, spgr15 ";
			}
			sql += "from sponsor where spdistrict = ? ";
			sql += "and spyear = ? ";
			String[] schools = null;
			// The school filter applies only when the school string, with its quotes removed, is
			// neither empty nor "700"; otherwise every school for the district and year is
			// returned. Example: '101','205' gives schools {101, 205} and appends "in (?, ?)". The
			// order by clause is only added in this branch.
			if(!school.replace("'", "").equals("") && !school.replace("'", "").equals("700")){
				schools = listValues(school);
				sql += " and spschool in ("+placeholders(schools.length)+") order by spdistrict, spschool";
			}
			
			ResultSet rs = runQuery(con, sql, district, year, schools);
			// first() tests whether any row exists. If none does, no header is set and an empty
			// PamsData is returned. beforeFirst() rewinds so the loop's first next() lands on row
			// one.
			if(rs.first()){
				rs.beforeFirst();
				// The position of each name here must match the position of the value added to
				// rowV at 178 onward.
				Vector header = new Vector();
				header.add("spdistrict");
				header.add("spschool");
				header.add("spname");
				header.add("nphone");
				header.add("nname");
				header.add("spprincemail");
				if(useNewAddress){
					// The header takes its address column names from this vector, and each row
					// takes its values from getAddressDataVector at 185, so the two must line up
					// in count and order.
					Vector paddressV = getAddressData.getSchoolPhysicalAddressVector();
					for(int am = 0; am<paddressV.size(); am++){
						header.addElement(paddressV.elementAt(am));
					}
				} else {
					header.add("sppaddress1");
					header.add("sppaddress2");
					header.add("sppcity");
					header.add("spstate");
					header.add("sppzip");
				}
				
				if(useNewGrades){
					header.add("spgrades");
				} else {
					header.add("spgrse");
					header.add("spgrpkinf");
					header.add("spgrpkse");
					header.add("spgrpk");
					header.add("spgr0");
					header.add("spgr1");
					header.add("spgr2");
					header.add("spgr3");
					header.add("spgr4");
					header.add("spgr5");
					header.add("spgr6");
					header.add("spgr7");
					header.add("spgr8");
					header.add("spgr9");
					header.add("spgr10");
					header.add("spgr11");
					header.add("spgr12");
					header.add("spgr15");
				}
				pd.set_HEADER(header);
				
				while(rs.next()){
					Vector rowV = new Vector();
					rowV.add(StringUtil.scrub(rs.getString("spdistrict")));
					rowV.add(StringUtil.scrub(rs.getString("spschool")));
					rowV.add(StringUtil.scrub(rs.getString("spname")));
					// The joined phone is scrubbed first and then passed to the library's phone
					// formatter.
					rowV.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("nphone"))));
					rowV.add(StringUtil.scrub(rs.getString("nname")));
					rowV.add(StringUtil.scrub(rs.getString("spprincemail")));
					if(useNewAddress){
						// Each row makes its own address lookup through dlink, keyed by the
						// scrubbed address key.
						Vector physDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("sppaddruuid")), sa);
						for(int ia = 0; ia<physDataV.size(); ia++){
							rowV.addElement(physDataV.elementAt(ia));
						}
					}else {
						rowV.add(StringUtil.scrub(rs.getString("sppaddress1")));
						rowV.add(StringUtil.scrub(rs.getString("sppaddress2")));
						rowV.add(StringUtil.scrub(rs.getString("sppcity")));
						rowV.add(StringUtil.scrub(rs.getString("spstate")));
						rowV.add(StringUtil.scrub(rs.getString("sppzip")));
					}
					
					if(useNewGrades){
						// In the old mode the eighteen grade values are copied as stored, unlike
						// getPrintData, which reduces them to Y or N.
						rowV.add(StringUtil.scrub(rs.getString("spgrades")));
					} else {
						rowV.add(StringUtil.scrub(rs.getString("spgrse")));
						rowV.add(StringUtil.scrub(rs.getString("spgrpkinf")));
						rowV.add(StringUtil.scrub(rs.getString("spgrpkse")));
						rowV.add(StringUtil.scrub(rs.getString("spgrpk")));
						rowV.add(StringUtil.scrub(rs.getString("spgr0")));
						rowV.add(StringUtil.scrub(rs.getString("spgr1")));
						rowV.add(StringUtil.scrub(rs.getString("spgr2")));
						rowV.add(StringUtil.scrub(rs.getString("spgr3")));
						rowV.add(StringUtil.scrub(rs.getString("spgr4")));
						rowV.add(StringUtil.scrub(rs.getString("spgr5")));
						rowV.add(StringUtil.scrub(rs.getString("spgr6")));
						rowV.add(StringUtil.scrub(rs.getString("spgr7")));
						rowV.add(StringUtil.scrub(rs.getString("spgr8")));
						rowV.add(StringUtil.scrub(rs.getString("spgr9")));
						rowV.add(StringUtil.scrub(rs.getString("spgr10")));
						rowV.add(StringUtil.scrub(rs.getString("spgr11")));
						rowV.add(StringUtil.scrub(rs.getString("spgr12")));
						rowV.add(StringUtil.scrub(rs.getString("spgr15")));
					}
					
					pd.addRow(rowV);
				}
			}
			
		} catch (Exception ex){
		}
		// The caller gets an empty table both when no rows match and when the query fails before
		// the header is set.
		return pd;
	}
	
/**
 * Builds the print table for the same district, year and school filter as getData. It reads the
 * full sponsor row and returns contact, grade, address, flag, facility, program and email columns.
 * Unlike getData, it prints the stack trace of any failure before returning the partial table.
 */
public static PamsData getPrintData(Connection con, HashMap param, secAdd sa){
		
		boolean useNewAddress = false;
		try {
			useNewAddress = ((Boolean)param.get("useNewAddress")).booleanValue();
		} catch (Exception ex){
			useNewAddress = false;
		}
		
		boolean useNewGrades = false;
		try {
			useNewGrades = ((Boolean)param.get("useNewGrades")).booleanValue();
		} catch (Exception ex){
			useNewGrades = false;
		}
		
		PamsData pd = new PamsData();
		// Unlike in getData, the link is created outside the try, so anything its constructor
		// throws reaches the caller instead of being swallowed.
		PCLDataLink dlink = new PCLDataLink(con);
		try{
			String sql1 = "";
			String district = "";
			String school = "";
			String year = "";
			
			try{
				district = StringUtil.scrub((String)param.get("district"));
			} catch (Exception ex1){
				district = sa.getDistrict();
			}
			
			try{
				school = StringUtil.formatCSV((String)param.get("school"));
			} catch (Exception ex1){
				school = sa.getSchool();
			}
			
			try{
				year = StringUtil.scrub((String)param.get("year"));
			} catch (Exception ex1){
				year = sa.getCurrentYear();
			}
			
			// Selecting every column lets the row loop read any field by name, including the fax,
			// middle name, facility and program columns that getData never selects.
			sql1 = "select * from sponsor where spdistrict = ? and spyear = ? ";
	
			String[] schools = null;
			// Same filter rule as in getData: an empty or "700" school string means all schools,
			// and only a filtered query gets the order by clause.
			if(!school.replace("'", "").equals("") && !school.replace("'", "").equals("700")){
				schools = listValues(school);
				sql1 += " and spschool in ("+placeholders(schools.length)+") order by spdistrict, spschool";
			}
			
			ResultSet rs = runQuery(con, sql1, district, year, schools);
			if(rs.first()){
				rs.beforeFirst();
				
				// The order of these names is the contract for each rowV below, so inserting a
				// column here needs a matching add at the same position in the loop.
				Vector header = new Vector();
				header.add("sFACILITY");
				header.add("sDISTRICT");
				header.add("sPRINCIPAL");
				header.add("sPHONE");
				header.add("sFAX");
				
				if(useNewGrades){
					// In the new-grade mode a single sGradelevel column replaces the eighteen sGRA
					// columns.
					header.add("sGradelevel");
				} else {
					// The eighteen sGRA names line up in order with spgrse, spgrpkinf, spgrpkse,
					// spgrpk and spgr0 through spgr12 and spgr15 at 443 to 460.
					header.add("sGRA35");
					header.add("sGRA15");
					header.add("sGRA20");
					header.add("sGRA24");
					header.add("sGRA25");
					header.add("sGRA01");
					header.add("sGRA02");
					header.add("sGRA03");
					header.add("sGRA04");
					header.add("sGRA05");
					header.add("sGRA06");
					header.add("sGRA07");
					header.add("sGRA08");
					header.add("sGRA09");
					header.add("sGRA10");
					header.add("sGRA11");
					header.add("sGRA12");
					header.add("sGRA40");
				}
				
				// The eight address columns are present in both modes. Only their contents differ:
				// split fields in the old mode, whole formatted addresses in the new one.
				header.add("sPADDR");
				header.add("sPCITY");
				header.add("sPSTATE");
				header.add("sPZIP");
				header.add("sMADDR");
				header.add("sMCITY");
				header.add("sMSTATE");
				header.add("sMZIP");
				// These eleven names pair in order with the columns read at 487 to 497. For
				// example, the eighth, sDAYCONT, receives spicode.
				header.add("sCITYLIMITS");
				header.add("sSUBMITASR");
				header.add("sBUSINESSP");
				header.add("sTUITION");
				header.add("sSUBMITSIS");
				header.add("sCONGRESS");
				header.add("sORGPAT");
				header.add("sDAYCONT");
				header.add("sPRIFUND");
				header.add("sINSTTYPE");
				header.add("sRELIGION");
				header.add("sFACILITY01");
				header.add("sFACILITY02");
				header.add("sFACILITY03");
				header.add("sFACILITY04");
				header.add("sFACILITY05");
				header.add("sFACILITY06");
				header.add("sFACILITY07");
				header.add("sFACILITY08");
				header.add("sFACILITY09");
				header.add("sFACILITY10");
				header.add("sFACILITY11");
				header.add("sFACILITY12");
				header.add("sFACILITY13");
				header.add("sFACILITY14");
				header.add("sFACILITY15");
				header.add("sFACILITY16");
				header.add("sFACILITY17");
				header.add("sFACILITY18");
				header.add("sFACILITY19");
				header.add("sFACILITY20");
				header.add("sFACILITY21");
				header.add("sFACILITY22");
				header.add("sFACILITY23");
				header.add("sFACILITY24");
				// sFACILITY26 comes before sFACILITY99 here, and the rows add them in that same
				// order at 641 and 642.
				header.add("sFACILITY26");
				header.add("sFACILITY99");
				header.add("sPROGRAMS01");
				header.add("sPROGRAMS02");
				header.add("sPROGRAMS03");
				header.add("sPROGRAMS04");
				header.add("sPROGRAMS05");
				header.add("sPROGRAMS06");
				header.add("sPROGRAMS07");
				header.add("sPROGRAMS08");
				header.add("sPROGRAMS09");
				header.add("sPROGRAMS10");
				header.add("sPROGRAMS11");
				header.add("sPROGRAMS12");
				header.add("sPROGRAMS13");
				header.add("sPROGRAMS14");
				header.add("sPROGRAMS15");
				header.add("sPROGRAMS16");
				header.add("sPROGRAMS17");
				header.add("sPROGRAMS18");
				header.add("sPROGRAMS19");
				header.add("sPROGRAMS20");
				header.add("sPROGRAMS21");
				header.add("sPROGRAMS22");
				header.add("sPROGRAMS23");
				header.add("sPROGRAMS24");
				header.add("sPROGRAMS25");
				header.add("sPROGRAMS26");
				header.add("sPROGRAMS27");
				header.add("sPROGRAMS28");
				header.add("sPROGRAMS29");
				header.add("sPROGRAMS30");
				header.add("sPROGRAMS31");
				header.add("sPROGRAMS32");
				header.add("sPROGRAMS33");
				header.add("sPROGRAMS34");
				header.add("sPROGRAMS35");
				header.add("sPROGRAMS36");
				header.add("sPROGRAMS37");
				header.add("sPROGRAMS38");
				header.add("sPROGRAMS39");
				header.add("sPROGRAMS40");
				header.add("sPROGRAMS41");
				header.add("sPROGRAMS42");
				header.add("sPROGRAMS43");
				header.add("sPROGRAMS44");
				header.add("sPROGRAMS45");
				header.add("sPROGRAMS46");
				header.add("sPROGRAMS47");
				header.add("sPROGRAMS99");
				header.add("sEMAIL");
			
				pd.set_HEADER(header);
			
				while(rs.next()){
					Vector rowV = new Vector();
					// The facility column is the school code and the school name joined by one
					// space.
					rowV.add(StringUtil.scrub(rs.getString("spschool")) + " " + StringUtil.scrub(rs.getString("spname")));
					rowV.add(StringUtil.scrub(rs.getString("spdistrict")));
					// An empty middle name leaves two spaces, so Ann, empty and Lee print as "Ann
					// Lee".
					rowV.add(StringUtil.scrub(rs.getString("spprincfname")) + " " + StringUtil.scrub(rs.getString("spprincmidname")) + " " + StringUtil.scrub(rs.getString("spprinclname")));
					
					String nphone = "";
					try
					{
						// If building or formatting the phone throws, the error is printed and the
						// column becomes empty instead of ending the row.
						nphone = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("spphone1")) + StringUtil.scrub(rs.getString("spphone2")));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						nphone = "";
					}
					// The already formatted phone is scrubbed and passed through the formatter a
					// second time before it is stored.
					rowV.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(nphone)));
					
					String nfax = "";
					try
					{
						// The fax is the area code column followed by the number column, handled
						// the same way as the phone.
						nfax = com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(rs.getString("spareafax")) + StringUtil.scrub(rs.getString("spfax")));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						nfax = "";
					}
					rowV.add(com.belbetec.PamsDataTypes.Util.StringUtil.formatPhone(StringUtil.scrub(nfax)));
					
					if(useNewGrades){
						rowV.add(StringUtil.scrub(rs.getString("spgrades")));
					} else {
						// Anything other than exactly "Y" after scrubbing becomes "N", so a stored
						// "y" or an empty value prints as "N".
						rowV.add( (StringUtil.scrub(rs.getString("spgrse")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgrpkinf")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgrpkse")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgrpk")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr0")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr1")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr2")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr3")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr4")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr5")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr6")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr7")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr8")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr9")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr10")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr11")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr12")).equals("Y") ? "Y" : "N") );
						rowV.add( (StringUtil.scrub(rs.getString("spgr15")).equals("Y") ? "Y" : "N") );
					}
					
					if(useNewAddress){
						// Both addresses come back as single formatted strings. Each goes into the
						// first slot of its group of four, and the remaining three slots are
						// filled with scrubbed empty strings.
						String maddress = getAddressData.getAddressFormat(sa, dlink, StringUtil.scrub(rs.getString("spmaddruuid")));
						String paddress = getAddressData.getAddressFormat(sa, dlink, StringUtil.scrub(rs.getString("sppaddruuid")));
					
						rowV.add(StringUtil.scrub(paddress));
						rowV.add(StringUtil.scrub(""));
						rowV.add(StringUtil.scrub(""));
						rowV.add(StringUtil.scrub(""));
						rowV.add(StringUtil.scrub(maddress));
						rowV.add(StringUtil.scrub(""));
						rowV.add(StringUtil.scrub(""));
						rowV.add(StringUtil.scrub(""));
					} else {
						rowV.add(StringUtil.scrub(rs.getString("sppaddress1")));
						rowV.add(StringUtil.scrub(rs.getString("sppcity")));
						rowV.add(StringUtil.scrub(rs.getString("spstate")));
						rowV.add(StringUtil.scrub(rs.getString("sppzip")));
						rowV.add(StringUtil.scrub(rs.getString("spmaddress1")));
						rowV.add(StringUtil.scrub(rs.getString("spmcity")));
						// The mailing state is read from spstate, the same column used for the
						// physical state at 478.
						rowV.add(StringUtil.scrub(rs.getString("spstate")));
						rowV.add(StringUtil.scrub(rs.getString("spmzip")));
					}
					
					
					// These eleven values are copied as stored, in the order sCITYLIMITS through
					// sRELIGION in the header.
					rowV.add(StringUtil.scrub(rs.getString("spcitylimits")));
					rowV.add(StringUtil.scrub(rs.getString("spasrflag")));
					rowV.add(StringUtil.scrub(rs.getString("spbuspartner")));
					rowV.add(StringUtil.scrub(rs.getString("sptuition")));
					rowV.add(StringUtil.scrub(rs.getString("spsisflag")));
					rowV.add(StringUtil.scrub(rs.getString("spcongress")));
					rowV.add(StringUtil.scrub(rs.getString("sporgpatterncode")));
					rowV.add(StringUtil.scrub(rs.getString("spicode")));
					rowV.add(StringUtil.scrub(rs.getString("spifund")));
					rowV.add(StringUtil.scrub(rs.getString("spitype")));
					rowV.add(StringUtil.scrub(rs.getString("spreligious")));

					//buildFACILITY
					String sFacility = "";
					try
					{
						// The facility field is read as a run of two-digit codes, each of which
						// switches on one Y/N column.
						sFacility = StringUtil.scrub(rs.getString("spfacilitytype"));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						sFacility = "";
					}
					String sTemp1 = "";

					// Every facility column starts as "N" and only turns "Y" when its code appears
					// in the field.
					String sFACILITY01 = "N";
					String sFACILITY02 = "N";
					String sFACILITY03 = "N";
					String sFACILITY04 = "N";
					String sFACILITY05 = "N";
					String sFACILITY06 = "N";
					String sFACILITY07 = "N";
					String sFACILITY08 = "N";
					String sFACILITY09 = "N";
					String sFACILITY10 = "N";
					String sFACILITY11 = "N";
					String sFACILITY12 = "N";
					String sFACILITY13 = "N";
					String sFACILITY14 = "N";
					String sFACILITY15 = "N";
					String sFACILITY16 = "N";
					String sFACILITY17 = "N";
					String sFACILITY18 = "N";
					String sFACILITY19 = "N";
					String sFACILITY20 = "N";
					String sFACILITY21 = "N";
					String sFACILITY22 = "N";
					String sFACILITY23 = "N";
					String sFACILITY24 = "N";
					String sFACILITY99 = "N";
					String sFACILITY26 = "N";	
					
					int nLength = 0;
					int nTemp = 0;
					
					// A field shorter than two characters leaves nLength at 0, so the loop below
					// never runs and every column stays "N".
					if(sFacility.length()>= 2)
					{
						nLength = sFacility.length();
					}
					// Pairs are read at offsets 0, 2, 4 and so on, and an odd trailing character
					// is ignored. Example: "01260" yields 01 and 26, sets sFACILITY01 and
					// sFACILITY26, and drops the final 0.
					for(int i = 0; i < nLength-1; i+=2)
					{
						sTemp1 = sFacility.substring(i,i+2);
						try
						{
							// A pair that is not a number throws, is printed and is skipped while
							// the other pairs are still processed. A numeric code with no case
							// below, such as 25 or 00, changes nothing.
							nTemp = Integer.parseInt(sTemp1);
							switch(nTemp)
							{
								
								case 1: sFACILITY01 = "Y";
									break;
								case 2: sFACILITY02 = "Y";
									break;
								case 3: sFACILITY03 = "Y";
									break;
								case 4: sFACILITY04 = "Y";
									break;
								case 5: sFACILITY05 = "Y";
									break;
								case 6: sFACILITY06 = "Y";
									break;
								case 7: sFACILITY07 = "Y";
									break;
								case 8: sFACILITY08 = "Y";
									break;
								case 9: sFACILITY09 = "Y";
									break;
								case 10: sFACILITY10 = "Y";
									break;
								case 11: sFACILITY11 = "Y";
									break;
								case 12: sFACILITY12 = "Y";
									break;
								case 13: sFACILITY13 = "Y";
									break;
								case 14: sFACILITY14 = "Y";
									break;
								case 15: sFACILITY15 = "Y";
									break;
								case 16: sFACILITY16 = "Y";
									break;
								case 17: sFACILITY17 = "Y";
									break;
								case 18: sFACILITY18 = "Y";
									break;
								case 19: sFACILITY19 = "Y";
									break;
								case 20: sFACILITY20 = "Y";
									break;
								case 21: sFACILITY21 = "Y";
									break;
								case 22: sFACILITY22 = "Y";
									break;
								case 23: sFACILITY23 = "Y";
									break;
								case 24: sFACILITY24 = "Y";
									break;
								case 26: sFACILITY26 = "Y";
									break;
								case 99: sFACILITY99 = "Y";
									break;	
							}								
						}
						catch(Exception e)
						{
							e.printStackTrace();
							nTemp = 0;
						}
					}
					
	
					// The order 01 to 24, then 26, then 99 matches the header at 332 to 357.
					rowV.add(StringUtil.scrub(sFACILITY01));
					rowV.add(StringUtil.scrub(sFACILITY02));
					rowV.add(StringUtil.scrub(sFACILITY03));
					rowV.add(StringUtil.scrub(sFACILITY04));
					rowV.add(StringUtil.scrub(sFACILITY05));
					rowV.add(StringUtil.scrub(sFACILITY06));
					rowV.add(StringUtil.scrub(sFACILITY07));
					rowV.add(StringUtil.scrub(sFACILITY08));
					rowV.add(StringUtil.scrub(sFACILITY09));
					rowV.add(StringUtil.scrub(sFACILITY10));
					rowV.add(StringUtil.scrub(sFACILITY11));
					rowV.add(StringUtil.scrub(sFACILITY12));
					rowV.add(StringUtil.scrub(sFACILITY13));
					rowV.add(StringUtil.scrub(sFACILITY14));
					rowV.add(StringUtil.scrub(sFACILITY15));
					rowV.add(StringUtil.scrub(sFACILITY16));
					rowV.add(StringUtil.scrub(sFACILITY17));
					rowV.add(StringUtil.scrub(sFACILITY18));
					rowV.add(StringUtil.scrub(sFACILITY19));
					rowV.add(StringUtil.scrub(sFACILITY20));
					rowV.add(StringUtil.scrub(sFACILITY21));
					rowV.add(StringUtil.scrub(sFACILITY22));
					rowV.add(StringUtil.scrub(sFACILITY23));
					rowV.add(StringUtil.scrub(sFACILITY24));
					rowV.add(StringUtil.scrub(sFACILITY26));
					rowV.add(StringUtil.scrub(sFACILITY99));
					
					//build program
					String sPrograms = "";
					try
					{
						// The program field uses the same two-digit scheme as the facility field,
						// with codes 1 to 47 and 99.
						sPrograms = StringUtil.scrub(rs.getString("spprograms"));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						sPrograms = "";
					}
					String sPROGRAMS01 = "N";
					String sPROGRAMS02 = "N";
					String sPROGRAMS03 = "N";
					String sPROGRAMS04 = "N";
					String sPROGRAMS05 = "N";
					String sPROGRAMS06 = "N";
					String sPROGRAMS07 = "N";
					String sPROGRAMS08 = "N";
					String sPROGRAMS09 = "N";
					String sPROGRAMS10 = "N";
					String sPROGRAMS11 = "N";
					String sPROGRAMS12 = "N";
					String sPROGRAMS13 = "N";
					String sPROGRAMS14 = "N";
					String sPROGRAMS15 = "N";
					String sPROGRAMS16 = "N";
					String sPROGRAMS17 = "N";
					String sPROGRAMS18 = "N";
					String sPROGRAMS19 = "N";
					String sPROGRAMS20 = "N";
					String sPROGRAMS21 = "N";
					String sPROGRAMS22 = "N";
					String sPROGRAMS23 = "N";
					String sPROGRAMS24 = "N";
					String sPROGRAMS25 = "N";
					String sPROGRAMS26 = "N";
					String sPROGRAMS27 = "N";
					String sPROGRAMS28 = "N";
					String sPROGRAMS29 = "N";
					String sPROGRAMS30 = "N";
					String sPROGRAMS31 = "N";
					String sPROGRAMS32 = "N";
					String sPROGRAMS33 = "N";
					String sPROGRAMS34 = "N";
					String sPROGRAMS35 = "N";
					String sPROGRAMS36 = "N";
					String sPROGRAMS37 = "N";
					String sPROGRAMS38 = "N";
					String sPROGRAMS39 = "N";
					String sPROGRAMS40 = "N";
					String sPROGRAMS41 = "N";
					String sPROGRAMS42 = "N";
					String sPROGRAMS43 = "N";
					String sPROGRAMS44 = "N";
					String sPROGRAMS45 = "N";
					String sPROGRAMS46 = "N";
					String sPROGRAMS47 = "N";
					String sPROGRAMS99 = "N";
					
					// The counters are reset so that the facility pass leaves nothing behind for
					// the program pass.
					nLength = 0;
					nTemp = 0;
					
					if(sPrograms.length()>= 2)
					{
						nLength = sPrograms.length();
					}
					// As with facilities, a pair that does not parse is printed and skipped, and
					// codes without a case leave every column at "N".
					for(int i = 0; i < nLength-1; i+=2)
					{
						sTemp1 = sPrograms.substring(i,i+2);
						try
						{
							nTemp = Integer.parseInt(sTemp1);
							switch(nTemp)
							{
								
								case 1: sPROGRAMS01 = "Y";
									break;
								case 2: sPROGRAMS02 = "Y";
									break;
								case 3: sPROGRAMS03 = "Y";
									break;
								case 4: sPROGRAMS04 = "Y";
									break;
								case 5: sPROGRAMS05 = "Y";
									break;
								case 6: sPROGRAMS06 = "Y";
									break;
								case 7: sPROGRAMS07 = "Y";
									break;
								case 8: sPROGRAMS08 = "Y";
									break;
								case 9: sPROGRAMS09 = "Y";
									break;
								case 10: sPROGRAMS10 = "Y";
									break;
								case 11: sPROGRAMS11 = "Y";
									break;
								case 12: sPROGRAMS12 = "Y";
									break;
								case 13: sPROGRAMS13 = "Y";
									break;
								case 14: sPROGRAMS14 = "Y";
									break;
								case 15: sPROGRAMS15 = "Y";
									break;
								case 16: sPROGRAMS16 = "Y";
									break;
								case 17: sPROGRAMS17 = "Y";
									break;
								case 18: sPROGRAMS18 = "Y";
									break;
								case 19: sPROGRAMS19 = "Y";
									break;
								case 20: sPROGRAMS20 = "Y";
									break;
								case 21: sPROGRAMS21 = "Y";
									break;
								case 22: sPROGRAMS22 = "Y";
									break;
								case 23: sPROGRAMS23 = "Y";
									break;	
								case 24: sPROGRAMS24 = "Y";
									break;
								case 25: sPROGRAMS25 = "Y";
									break;
								case 26: sPROGRAMS26 = "Y";
									break;
								case 27: sPROGRAMS27 = "Y";
									break;
								case 28: sPROGRAMS28 = "Y";
									break;
								case 29: sPROGRAMS29 = "Y";
									break;
								case 30: sPROGRAMS30 = "Y";
									break;
								case 31: sPROGRAMS31 = "Y";
									break;
								case 32: sPROGRAMS32 = "Y";
									break;
								case 33: sPROGRAMS33 = "Y";
									break;
								case 34: sPROGRAMS34 = "Y";
									break;
								case 35: sPROGRAMS35 = "Y";
									break;
								case 36: sPROGRAMS36 = "Y";
									break;
								case 37: sPROGRAMS37 = "Y";
									break;	
								case 38: sPROGRAMS38 = "Y";
									break;
								case 39: sPROGRAMS39 = "Y";
									break;
								case 40: sPROGRAMS40 = "Y";
									break;
								case 41: sPROGRAMS41 = "Y";
									break;
								case 42: sPROGRAMS42 = "Y";
									break;
								case 43: sPROGRAMS43= "Y";
									break;
								case 44: sPROGRAMS44 = "Y";
									break;
								case 45: sPROGRAMS45 = "Y";
									break;
								case 46: sPROGRAMS46 = "Y";
									break;
								case 47: sPROGRAMS47 = "Y";
									break;
								case 99: sPROGRAMS99 = "Y";
									break;	
							}								
						}
						catch(Exception e)
						{
							e.printStackTrace();
							nTemp = 0;
						}
					}
				
					// The order 01 to 47 and then 99 matches the header at 358 to 405.
					rowV.add(StringUtil.scrub(sPROGRAMS01));
					rowV.add(StringUtil.scrub(sPROGRAMS02));
					rowV.add(StringUtil.scrub(sPROGRAMS03));
					rowV.add(StringUtil.scrub(sPROGRAMS04));
					rowV.add(StringUtil.scrub(sPROGRAMS05));
					rowV.add(StringUtil.scrub(sPROGRAMS06));
					rowV.add(StringUtil.scrub(sPROGRAMS07));
					rowV.add(StringUtil.scrub(sPROGRAMS08));
					rowV.add(StringUtil.scrub(sPROGRAMS09));
					rowV.add(StringUtil.scrub(sPROGRAMS10));
					rowV.add(StringUtil.scrub(sPROGRAMS11));
					rowV.add(StringUtil.scrub(sPROGRAMS12));
					rowV.add(StringUtil.scrub(sPROGRAMS13));
					rowV.add(StringUtil.scrub(sPROGRAMS14));
					rowV.add(StringUtil.scrub(sPROGRAMS15));
					rowV.add(StringUtil.scrub(sPROGRAMS16));
					rowV.add(StringUtil.scrub(sPROGRAMS17));
					rowV.add(StringUtil.scrub(sPROGRAMS18));
					rowV.add(StringUtil.scrub(sPROGRAMS19));
					rowV.add(StringUtil.scrub(sPROGRAMS20));
					rowV.add(StringUtil.scrub(sPROGRAMS21));
					rowV.add(StringUtil.scrub(sPROGRAMS22));
					rowV.add(StringUtil.scrub(sPROGRAMS23));
					rowV.add(StringUtil.scrub(sPROGRAMS24));
					rowV.add(StringUtil.scrub(sPROGRAMS25));
					rowV.add(StringUtil.scrub(sPROGRAMS26));
					rowV.add(StringUtil.scrub(sPROGRAMS27));
					rowV.add(StringUtil.scrub(sPROGRAMS28));
					rowV.add(StringUtil.scrub(sPROGRAMS29));
					rowV.add(StringUtil.scrub(sPROGRAMS30));
					rowV.add(StringUtil.scrub(sPROGRAMS31));
					rowV.add(StringUtil.scrub(sPROGRAMS32));
					rowV.add(StringUtil.scrub(sPROGRAMS33));
					rowV.add(StringUtil.scrub(sPROGRAMS34));
					rowV.add(StringUtil.scrub(sPROGRAMS35));
					rowV.add(StringUtil.scrub(sPROGRAMS36));
					rowV.add(StringUtil.scrub(sPROGRAMS37));
					rowV.add(StringUtil.scrub(sPROGRAMS38));
					rowV.add(StringUtil.scrub(sPROGRAMS39));
					rowV.add(StringUtil.scrub(sPROGRAMS40));
					rowV.add(StringUtil.scrub(sPROGRAMS41));
					rowV.add(StringUtil.scrub(sPROGRAMS42));
					rowV.add(StringUtil.scrub(sPROGRAMS43));
					rowV.add(StringUtil.scrub(sPROGRAMS44));
					rowV.add(StringUtil.scrub(sPROGRAMS45));
					rowV.add(StringUtil.scrub(sPROGRAMS46));
					rowV.add(StringUtil.scrub(sPROGRAMS47));
					rowV.add(StringUtil.scrub(sPROGRAMS99));
							
					// The email is the final column, matching sEMAIL at the end of the header.
					rowV.add(StringUtil.scrub(rs.getString("spprincemail")));
					
					pd.addRow(rowV);
				}
			}
		} catch (Exception ex){
			// After a failure the trace is printed and pd is returned with whatever header and
			// rows were already added.
			ex.printStackTrace();
		}
		return pd;
	}
}
