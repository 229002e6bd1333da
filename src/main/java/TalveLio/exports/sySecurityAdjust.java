/*
 * Applies one pipe-separated staff line at a time to one district's adminpass security rows.
 * processLine parses the line and removes the user when an inactive date is present. Otherwise it
 * looks the user up in adminpass by user name and in personalinfo by payroll id, then picks one
 * action. It may rebuild rows from a profile template through adjustProfile, change the school or
 * sites through adjustSchool or adjustSites, or do nothing. Statements are built as strings with
 * values passed through sqlEscape and run on the shared data link; errors are printed, never
 * thrown, and the returned map names the action taken.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;

import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class sySecurityAdjust {
	public static String getVersion() { return _VERSION; }
	
	private String _DISTRICT = "";
	private PCLDataLink _DLINK = null;
	/**
	 * While true, every insert, update and delete statement is printed before it runs.
	 */
	private boolean _DEBUG_SQL = true;
	private boolean _DEBUG = true;
	private final static String _VERSION = "9.8.15";
	
	/**
	 * Constructor
	 * 
	 * @param district
	 * @param dlink
	 */
	public sySecurityAdjust (String district, PCLDataLink dlink)
	{
		_DISTRICT = district;
		_DLINK = dlink;
	}
	
	/**
	 * Process a line
	 * 
	 * @param line pipe separated payroll id, user name, profile, school, optional inactive date and optional sites
	 * @return
	 */
	public HashMap processLine(String line) {
		
		// Holds the keys id, username and result. If parsing or a query fails, the exception is
		// printed and whatever was put so far is returned.
		HashMap result = new HashMap();
		
		String payrollid = "";
		String userName = "";
		String profile = "";
		String school = "";
		String inactiveD = "";
		String addSites = "";
		
		boolean existHR = false;
		boolean existAD = false;
		
		try {
			PCLPamsTokenizer stz = new PCLPamsTokenizer(line,"|");
			payrollid =stz.nextToken();
			userName =stz.nextToken();
			profile =stz.nextToken();
			school =stz.nextToken();
			result.put("id", payrollid);
			result.put("username", userName);
			
			// A line without the optional fifth or sixth field makes nextToken throw; the field
			// then stays an empty string.
			try{
				inactiveD = stz.nextToken();
			} catch(Exception  inactiveD_ex) {
				//no worries
			}

			try{
				addSites = stz.nextToken();
			} catch(Exception  addSites_ex) {
				//no worries
			}
			
			System.out.println("INACTIVE : " + inactiveD);
			System.out.println("ADDSITES : " + addSites);

			
			// Any non-empty inactive date removes every adminpass row for the user in this
			// district, whatever the other fields say.
			if(!inactiveD.equals("")){
				if(_DEBUG){
					System.out.println(" - DELETE USER ");
				}
				result.put("result", "DELETE USER");

				delSecurity(userName);
				
				return result;
			}
						
			//check if in AD
			String sqlAD = "select * from adminpass where addistrict='" + sqlEscape(_DISTRICT) + "' and upper(aduser)='" + sqlEscape(userName.toUpperCase()) + "'";
			ResultSet rsAD = _DLINK.executeQuery(sqlAD);
			// first() leaves the cursor on the user's first adminpass row, which the comparison
			// below reads for the current profile, school and sites.
			if(rsAD.first()){
				existAD = true;
			}
			
			//check if in HR
			String sqlHR = "select * from personalinfo where pedistrict='" + sqlEscape(_DISTRICT) + "' and pepayrollid='" + sqlEscape(payrollid) + "'";
			ResultSet rsHR = _DLINK.executeQuery(sqlHR);
			if(rsHR.first()){
				existHR = true;
			}
			
			
			if(existAD && existHR){
				if(_DEBUG){
					System.out.print(payrollid + "*" + userName  + "*" + profile + "*" + school + " - in AD & HR");
				}
				
				String tempProfile = StringUtil.scrub(rsAD.getString("adprofile"));
				String tempSchool = StringUtil.scrub(rsAD.getString("adschool"));
				String tempSites = StringUtil.scrub(rsAD.getString("adsites"));
				
				boolean changeProfile = false;
				boolean changeSchool = false;
				boolean changeSite = false;
				
				if(!tempProfile.equals(profile)){
					changeProfile = true;
				} 
				if(!tempSchool.equals(school)){
					changeSchool = true;
				} 
				
				// The user's own school is removed from the site list before comparing. For
				// example, sites "101,102" with school "102": the match starts at 4 and the
				// preceding comma moves it to 3, leaving "101".
				addSites = stripSchool(addSites, tempSchool);
				
				System.out.println("--- Sites : " + tempSites + ":" + addSites);
				
				if(!tempSites.equals(addSites)){
					changeSite = true;
				}
												
				//1 profile change - rebuild the user's security from the profile
				if(changeProfile){
					// Builds the display name as last name, space, first name, then a space and
					// the middle initial when a middle name exists.
					String name = StringUtil.scrub(rsHR.getString("pelastname")) + " " + StringUtil.scrub(rsHR.getString("pefirstname"));
					
					String mname = StringUtil.scrub(rsHR.getString("pemiddlename"));
					if(!mname.equals("")){
						name += " " + mname.substring(0,1);
					}
					
					String staffid = StringUtil.scrub(rsHR.getString("pesid"));
					result.put("result", "PROFILE CHANGE");
					adjustProfile(profile,school,userName,school,name,staffid, addSites);
				} else if(!changeProfile && changeSchool){
					result.put("result", "SCHOOL CHANGE");
					adjustSchool(school,userName, addSites);
				} else if(!changeProfile && !changeSchool && changeSite){
					result.put("result", "SCHOOL SITE");
					adjustSites(userName, addSites);
				} else{
					result.put("result", "DO NOTHING");
				}
				System.out.println();
			}else if(existAD && !existHR){
				if(_DEBUG){
					System.out.print(payrollid + "*" + userName  + "*" + profile + "*" + school + " - in AD  and not in HR");
				}

				if(!inactiveD.equals("")){
					result.put("result", "DELETE USER");
					delSecurity(userName);
				}
				
				result.put("result", "DO NOTHING");
				System.out.println();
			}else if(!existAD && existHR){
				//add
				String name = StringUtil.scrub(rsHR.getString("pelastname")) + " " + StringUtil.scrub(rsHR.getString("pefirstname"));
				
				String mname = StringUtil.scrub(rsHR.getString("pemiddlename"));
				if(!mname.equals("")){
					name += " " + mname.substring(0,1);
				}
				
				String staffid = StringUtil.scrub(rsHR.getString("pesid"));
				result.put("result", "ADD USER");
				adjustProfile(profile,school,userName,school,name,staffid, addSites);
			}else{
				if(_DEBUG){
					System.out.println(payrollid + "*" + userName  + "*" + profile + "*" + school + " - not in AD  and not in HR");
				}
				result.put("result", "DO NOTHING");
			}
		
			rsAD.close();
			rsHR.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Template rows are adminpass rows for the profile, district and school whose aduser is empty.
	 * The user's existing rows are deleted, and one row is inserted per template with the user's
	 * lower-case name, school, display name, staff id, current timestamp and sites.
	 */
	private void adjustProfile(String profile, String school, String username, String userSchool, String name, String staffid, String addSites){
		
		try{
			String sql = "select * from adminpass where adprofile='" + sqlEscape(profile) + "' and " +
						   "addistrict='" + sqlEscape(_DISTRICT) + "' and " +
						   "adschool='" + sqlEscape(school) + "' and " +
						   "aduser=''";
			
			ResultSet rs = _DLINK.executeQuery(sql);
			// The user's rows are deleted only once a template exists, so a user with no matching
			// template keeps the old rows. When no template exists for a school other than "700",
			// the method calls itself once with school "700"; a call for "700" never recurses, so
			// the fallback ends there.
			if (rs.first()) {
				rs.beforeFirst();
				delSecurity(username);
				while(rs.next()){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					
					String aduser = username.toLowerCase();
					String adprofile = profile;
					String adusetype = StringUtil.scrub(rs.getString("adusetype"));
					String adcat = StringUtil.scrub(rs.getString("adcat"));
					String adprogram = StringUtil.scrub(rs.getString("adprogram"));
					String adlogtype = StringUtil.scrub(rs.getString("adlogtype"));
					// userSchool, not the template school, is stored, so a row copied from the
					// fallback template still records the user's real school.
					String adschool = userSchool;
					String addistrict = _DISTRICT;
					String adcreate = sdf.format(new Date());
					String adtea = name;
					String adid = staffid;
					String adcreatewho = "AUTO-sySecurityAdjust";
					String adcountry = StringUtil.scrub(rs.getString("adcountry"));
					String adstate = StringUtil.scrub(rs.getString("adstate"));
					String adaction = StringUtil.scrub(rs.getString("adaction"));
					String adactionperm = StringUtil.scrub(rs.getString("adactionperm"));
					
					String sqlI = "insert into adminpass (aduser,adprofile,adusetype,adcat,adprogram,adlogtype,adschool,addistrict,adcreate,adtea,adid,adcreatewho,adcountry,adstate,adaction,adactionperm,adsites) " +
								  "values('" + sqlEscape(aduser) + "','" + sqlEscape(adprofile) + "','" + sqlEscape(adusetype) + "','" + sqlEscape(adcat) + "','" + sqlEscape(adprogram) + "','" + sqlEscape(adlogtype) + "','" + sqlEscape(adschool) + "','" + sqlEscape(addistrict) + "','" +
								  adcreate + "','" + sqlEscape(adtea) + "','" + sqlEscape(adid) + "','" + adcreatewho + "'" + ",'" + sqlEscape(adcountry) + "','" + sqlEscape(adstate) + "','" + sqlEscape(adaction) + "','" + sqlEscape(adactionperm) + "','" +
								  sqlEscape(addSites) + "')";
					
					if(_DEBUG_SQL){
						System.out.println("<INSERT> " + sqlI);
					}

					_DLINK.execute(sqlI);
				}
			} else if (!"700".equals(school)) {
				// no template for this school, fall back to the school 700 template
				adjustProfile(profile, "700", username, school, name, staffid, addSites);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates every row of the user in this district, matched case-insensitively. It also rewrites
	 * aduser in lower case, the form adjustProfile inserts.
	 */
	private void adjustSchool(String school, String username, String addSites){
		try{
			String sqlU = "update adminpass set adschool='" + sqlEscape(school) + "', aduser='" + sqlEscape(username.toLowerCase()) + "', adsites='" + sqlEscape(addSites) + "' where addistrict='" + sqlEscape(_DISTRICT) + "' and upper(aduser)='" + sqlEscape(username.toUpperCase()) + "'";
		
			if(_DEBUG_SQL){
				System.out.println("<UPDATE SCHOOL> " + sqlU);
			}

			_DLINK.execute(sqlU);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Same matching and lower-casing as adjustSchool, but only the sites change.
	 */
	private void adjustSites(String username, String addSites){
		try{
			String sqlU = "update adminpass set aduser='" + sqlEscape(username.toLowerCase()) + "', adsites='" + sqlEscape(addSites) + "' where addistrict='" + sqlEscape(_DISTRICT) + "' and upper(aduser)='" + sqlEscape(username.toUpperCase()) + "'";
		
			if(_DEBUG_SQL){
				System.out.println("<UPDATE SITES> " + sqlU);
			}

			_DLINK.execute(sqlU);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every row of the user in this district, matching the name case-insensitively.
	 */
	private void delSecurity(String username){
		try{
			String sqlD = "delete from adminpass where addistrict='" + sqlEscape(_DISTRICT) + "'" + " and upper(aduser)='" + sqlEscape(username.toUpperCase()) + "'";
			
			if(_DEBUG_SQL){
				System.out.println("<DELETE> " + sqlD);
			}
			
			_DLINK.execute(sqlD);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// doubles single quotes so a value can sit inside a quoted SQL literal
	private String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Removes school from a comma-separated site list, together with the comma in front of it when
	 * there is one. A list equal to the school becomes empty.
	 */
	private String stripSchool(String original, String school) {
		String temp = original; 
		
		try {
			if (temp.equals(school)) {
				temp = "";
			} else if (temp.contains(school)) {
				int start = temp.indexOf(school);
				int end = start + school.length();
				
				if (start != 0) {
					if (temp.substring(start - 1, start).equals(",")) {
						start -= 1;
					}
					
					temp = original.substring(0, start) + original.substring(end);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return temp;
	}
}
