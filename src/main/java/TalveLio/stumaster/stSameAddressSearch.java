/*
 * Finds students of one year and district whose primary or 911 address and city match the given
 * ones, returning their names, id, grade, school and record number. The "avs" flag selects exact
 * equality; without it both address and city are prefix matched, using only the first 10
 * characters of the address. Any school value other than 700 limits the search to that school, and
 * 700 searches the whole district and orders by name only.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stSameAddressSearch {
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeQuote(String s){
		return s == null ? null : s.replace("'", "''");
	}

	public static PamsData sameAddressSearch(Connection con,HashMap param,secAdd sa){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnData = new PamsData();
		String address = StringUtil.scrub((String)param.get("address"));
		String city = escapeQuote(StringUtil.scrub((String)param.get("city"))); 
		String schoolYear = escapeQuote(StringUtil.scrub((String)param.get("year")));
		String siteDis = escapeQuote(StringUtil.scrub((String)param.get("district")));
		String siteNum = escapeQuote(StringUtil.scrub((String)param.get("school")));
		// A missing or non-Boolean "avs" value throws on unboxing or cast, which is caught and
		// leaves prefix matching in force.
		boolean avs = false;
		try{
			avs = (Boolean)param.get("avs");
		}catch(Exception ex){
			
		}
		// Header order matches the order in which each row vector is filled below.
		returnData.get_HEADER().addElement("stlname");
		returnData.get_HEADER().addElement("stsuffix");
		returnData.get_HEADER().addElement("stfname");
		returnData.get_HEADER().addElement("stmidname");
		returnData.get_HEADER().addElement("stsidno");
		returnData.get_HEADER().addElement("stgrade");
		returnData.get_HEADER().addElement("stschool");
		returnData.get_HEADER().addElement("recnum");
		try {
			String addSql = "select stlname,stsuffix,stfname,stmidname,stsidno,stgrade,stschool,recnum from stu0001 where ";
			if (address==null)
				address="";
			address = address.trim();
			// A blank address becomes a single space, so the search matches a one-space address
			// exactly or addresses starting with a space, rather than every address.
			if (address.equals("")){
				address=" ";
			}
			if (avs){
				addSql += "((staddress1 = '"+escapeQuote(address)+"' and ";
				addSql += "stcity = '"+city+"' ) or ";
				addSql += "(staddress1911 = '"+escapeQuote(address)+"' and ";
				addSql += "stcity911 = '"+city+"' ))";
			}else{
				// A 15-character address keeps only its first 10 characters before the LIKE prefix
				// pattern is built.
				if (address.length()>10){
					address = address.substring(0, 10);
				}
				addSql += "((staddress1 like '"+escapeQuote(address)+"%' and ";
				addSql += "stcity like '"+city+"%' ) or ";
				addSql += "(staddress1911 like '"+escapeQuote(address)+"%' and ";
				addSql += "stcity911 like '"+city+"%' ))";
			}
			
			addSql += " and ";
			
			addSql += "styear = '"+schoolYear+"' and ";
			addSql += "stdistrict = '"+siteDis+"' ";
			if (!siteNum.equals("700")){
				addSql += "and stschool = '"+siteNum+"'";
				addSql += "order by stdistrict,stschool,styear,stlname,stfname,stsidno";
			}else{
				addSql += "order by stlname,stfname,stsidno";	
			}
			
			// Prints the finished SQL to standard output before running it.
			System.out.println("addSql = "+addSql);
			ResultSet rs = dlink.executeQuery(addSql);
			while(rs.next()){
				Vector rowV = new Vector(1,1);
				rowV.addElement(StringUtil.scrub(rs.getString("stlname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stsuffix")));
				rowV.addElement(StringUtil.scrub(rs.getString("stfname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stmidname")));
				rowV.addElement(StringUtil.scrub(rs.getString("stsidno")));
				rowV.addElement(StringUtil.scrub(rs.getString("stgrade")));
				rowV.addElement(StringUtil.scrub(rs.getString("stschool")));
				rowV.addElement(StringUtil.scrub(rs.getString("recnum")));
				returnData.addRow(rowV);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return returnData;
	}
}
