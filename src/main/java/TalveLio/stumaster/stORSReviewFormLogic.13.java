package TalveLio.stumaster;
import TalveLio.misc.EncryptPW;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscGetConnectionURL;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.codeStoreRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class stORSReviewFormLogic {
	
	/**
	 * Builds or links a parent web login for the student from the first registration guardian, and
	 * returns an HTML message fragment. If no guardian row is found, or no row changes, the
	 * default "NOT created" text is returned.
	 */
	private static String createSPCLogin (PCLDataLink dlink, String rsuseruuid, String studentUUID, String psn, String recnum, String year, String district) {
		EncryptPW encrypt = new EncryptPW();
		String msg = "<br>SPC Login Account NOT created: Error creating SPC Login";
		try {
			String theSql = "SELECT rg.*, ruusername, rupassword, ruquestion1, ruanswer1, ruquestion2, ruanswer2, rlrelationship "; 
			theSql += "FROM registrationguardians AS rg, registrationstudents, registrationusers, registrationrelationship ";
			theSql += "WHERE rguseruuid = rsuseruuid "; 
			theSql += " AND rguseruuid = ruuuid ";
			theSql += "AND rsstudentuuid = " + StringUtil.prepSql(studentUUID) + " ";
			theSql += "AND rlstudentuuid = rsstudentuuid ";
			theSql += "AND rgguardianuuid = rlguardianuuid ";
			// Only the guardian with the lowest rg.recnum is used when the student has several.
			theSql += "ORDER BY rg.recnum LIMIT 1";
			
			ResultSet rs = dlink.executeQuery(theSql);
			if (rs.first()) {
				String ruusername = StringUtil.scrub(rs.getString("ruusername")).toUpperCase();
				String rlrelationship = StringUtil.scrub(rs.getString("rlrelationship")).toUpperCase();
				// The type letter picks the student column that is written on update (stfssn,
				// stmssn or stgssn). Any relationship that does not start with FATHER or MOTHER is
				// stored as GUARDIAN.
				String type = "";
				if (rlrelationship.startsWith("FATHER")) {
					rlrelationship = "FATHER";
					type = "f";
				} else if (rlrelationship.startsWith("MOTHER")) {
					rlrelationship = "MOTHER";
					type = "m";
				} else {
					rlrelationship = "GUARDIAN";
					type = "g";
				}
				// check if username exists
				String verifysql = "select * from webparent where upper(username) = " +  StringUtil.prepSql(ruusername);
				ResultSet rs2 = dlink.executeQuery(verifysql);
				// The username match ignores case. When the user already exists, no webparent row
				// is added and only that user's wbssn is copied onto the student record.
				if (rs2.first()) {
					String wbssn = StringUtil.scrub(rs2.getString("wbssn"));
					// update only
					String updsql = "UPDATE stu0001 SET st" + type + "ssn = " + StringUtil.prepSql(wbssn) + " ";
					updsql += "WHERE stdistrict = " + StringUtil.prepSql(district) + " ";
					updsql += "AND styear = " + StringUtil.prepSql(year) + " ";
					updsql += "AND recnum = " + StringUtil.prepSql(recnum);
					int updc = dlink.executeUpdate(updsql);
					if (updc > 0) {
						msg = "<br>SPC Login - student linked to existing user";
					}
				} else {
					// insert student information to SPC Tables
					String rglname = StringUtil.prepSql(rs.getString("rglname")).toUpperCase();
					String rgfname = StringUtil.prepSql(rs.getString("rgfname")).toUpperCase();
					String rgmidname = StringUtil.prepSql(rs.getString("rgmidname")).toUpperCase();
					String wbssn = StringUtil.prepSql(psn);
					AddressRecord adRec = getAddressData.getAddressRecord(dlink,rs.getString("rgaddress911uuid"));
					// Each part is trimmed after joining, so empty parts leave no stray spaces.
					// For example, "12", "MAIN" and "" give "12 MAIN".
					String adhouseno = adRec.getAdhouseno() + " " + adRec.getAdstreetname();
					adhouseno = adhouseno.trim();
					adhouseno = adhouseno + " " + adRec.getAdstreetsuffix();
					adhouseno = adhouseno.trim().toUpperCase();
					adhouseno = StringUtil.prepSql(adhouseno);
					String adsubstreet1 = adRec.getAdsubstreet1();
					adsubstreet1 = adsubstreet1.trim().toUpperCase();
					adsubstreet1 = StringUtil.prepSql(adsubstreet1);
					String adcity = StringUtil.prepSql(adRec.getAdcity()).toUpperCase();
					// need to protect against adRec.getAdprovincestate() not existing
					String adprovincestate = "";
					// A null state leaves the value empty instead of failing the whole insert.
					try {
						adprovincestate = adRec.getAdprovincestate().trim();
					} catch (Exception NPE) {
				
					}
					// The state is cut to two characters, so "TXA" becomes "TX".
					if (adprovincestate.length() > 2) {
						adprovincestate = adprovincestate.substring(0,2);
					}
							
					adprovincestate = StringUtil.prepSql(adprovincestate).toUpperCase();
					String aszip = StringUtil.prepSql(adRec.getAdzip());
					String wbhomeph = StringUtil.prepSql(rs.getString("rghomephone"));
					String wbworkph = StringUtil.prepSql(rs.getString("rgworkphone"));
					String wbcellph = StringUtil.prepSql(rs.getString("rgcellphone"));
					String wbemail = StringUtil.prepSql(rs.getString("rgemail"));
					// The password is uppercased before encryption, so the stored login password
					// is case-insensitive on the way in.
					String wbpswd = StringUtil.scrub(rs.getString("rupassword")).toUpperCase();
					String wbsquest1 = StringUtil.prepSql(rs.getString("ruquestion1"));
					String wbsanswer1 = StringUtil.prepSql(rs.getString("ruanswer1")).toUpperCase();
					String wbsquest2 = StringUtil.prepSql(rs.getString("ruquestion2"));
					String wbsanswer2 = StringUtil.prepSql(rs.getString("ruanswer2")).toUpperCase();
					// Values from prepSql are placed bare, while the encrypted password and the
					// relationship are wrapped in quotes here. Keep the column list and the value
					// order in step.
					String insertheader = "INSERT INTO webparent (username, password, wbssn, wblname, wbfname, wbmname, ";
					insertheader += "wbaddress1, wbaddress2, wbcity, wbstate, wbzip, wbrelationship, wbhomeph, ";
					insertheader += "wbworkph, wbcellph, wbemail, wbsquest1, wbsanswer1, wbsquest2, wbsanswer2, ";
					insertheader += "wbchangewho, wbchangetimestamp, wbcreatedatetime, wbuseruuid) VALUES (";
					insertheader += StringUtil.prepSql(ruusername) + ", '";
					insertheader += encrypt.encrypt(wbpswd) + "', ";
					insertheader += wbssn + ", ";
					insertheader += rglname + ", ";
					insertheader += rgfname + ", ";
					insertheader += rgmidname + ", ";
					insertheader += adhouseno + ", ";
					insertheader += adsubstreet1 + ", ";
					insertheader += adcity + ", ";
					insertheader += adprovincestate + ", ";
					insertheader += aszip + ", '";
					insertheader += rlrelationship + "', ";
					insertheader += wbhomeph + ", ";
					insertheader += wbworkph + ", ";
					insertheader += wbcellph + ", ";
					insertheader += wbemail + ", ";
					insertheader += wbsquest1 + ", ";
					insertheader += wbsanswer1 + ", ";
					insertheader += wbsquest2 + ", ";
					insertheader += wbsanswer2 + ", ";
					insertheader += StringUtil.prepSql(ruusername) + ", ";
					// A new random UUID is stored as wbuseruuid for every created login.
					insertheader += "current_timestamp, current_timestamp, '";
					insertheader += UUID.randomUUID().toString() + "') ";
					int icount = dlink.executeUpdate(insertheader);
					if (icount > 0) {
						msg = "<br>SPC Login Account created";
					}
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the lookup, update or insert ends here, and the earlier message is
			// replaced.
			msg = "<br>SPC Login Account NOT created: Error inserting SPC Login Account.";
		}
		return msg;
	}
	
	/**
	 * Copies the student's registration permissions into the permissions table, inserting new rows
	 * or updating existing ones. Returns "success" or "failed^" followed by a reason. newRecord
	 * only changes the wording of the empty-result message.
	 */
	private static String savePermissionData (PCLDataLink dlink, String year, String district, String school, String sidno,  String stuUUID, boolean newRecord, secAdd sa) {
		String message = "success";
		String insertData = "";
		String insertHeader = "INSERT INTO permissions (psyear, psdistrict, psschool, pssidno, pstype, psname, psvalue, pspermuuid, pscreatedate, pscreatewho) VALUES ";
		String updateHeader = "UPDATE permissions SET ";
		String updateData = "";
		String rgpermuuid = "";
		String uuids = "";
		String theSql = "";
		String rgvalue = "";
		String pmname = "";
		String pmtype = "";
		String psrecnum = "";
		String psname = "";
		//Get all Permissions for the student
		manReader mr = new manReader(dlink);
		Vector codes = mr.getVector("permission_code");
		theSql = "SELECT rp.rgpermuuid, rp.rgvalue, pm.recnum AS pmrecnum, pm.pmname, pm.pmtype, ps.recnum AS psrecnum, psname ";
		theSql += "FROM registrationpermissions AS rp LEFT OUTER JOIN permission_control AS pm ON (permuuid = rgpermuuid AND pmdistrict = " + StringUtil.prepSql(district) + ") ";
		theSql += "LEFT OUTER JOIN permissions AS ps ";
		theSql += "ON (pssidno = " + StringUtil.prepSql(sidno) + " and psdistrict = " + StringUtil.prepSql(district) + " ";
		theSql += "AND pspermuuid = rgpermuuid) ";
		theSql += "WHERE rgstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
		// Registration permissions with no district, or an empty one, apply to every district.
		theSql += "AND (rgdistrict = " + StringUtil.prepSql(district) + " OR rgdistrict IS NULL OR rgdistrict = '') ";
		// Newest registration rows come first, so with the duplicate check below the newest value
		// for each permission wins.
		theSql += "ORDER BY rp.recnum DESC";
		ResultSet rs = null;
		Date now = new Date();
		try {
			rs = dlink.executeQuery(theSql);
			if (rs.first()) {
				// first() only tests for an empty result; the cursor is rewound so the first row
				// is not skipped.
				rs.beforeFirst();
				while (rs.next()) {
					insertData = "";
					updateData = "";
					now = new Date();
					rgpermuuid = StringUtil.scrub(rs.getString("rgpermuuid"));
					// The seen list is a comma-joined string checked with contains.
					if (!uuids.contains(rgpermuuid)) {
						uuids += rgpermuuid + ", ";
						rgvalue = StringUtil.scrub(rs.getString("rgvalue"));
						psrecnum = StringUtil.scrub(rs.getString("psrecnum"));
						// An empty psrecnum means the outer join found no permissions row for this
						// student yet, so one is inserted.
						if (psrecnum.equals("")) {
							StringUtil.scrub(rs.getString("pmrecnum"));
							pmname = StringUtil.scrub(rs.getString("pmname"));
							pmtype = StringUtil.scrub(rs.getString("pmtype"));
							for (int i = 0;i < codes.size();i++) {
								// The permission type is matched against the text before the first
								// space of each permission_code entry, and the full entry replaces
								// it.
								if (pmtype.equals(codes.elementAt(i).toString().substring(0, codes.elementAt(i).toString().indexOf(" ")))) {
									pmtype = codes.elementAt(i).toString();
									break;
								}
							}
							// Bold tags are stripped so the stored name is plain text.
							if (pmname.contains("<b>")) {
								pmname = pmname.replace("<b>", "");
								pmname = pmname.replace("</b>", "");
							}
							insertData = insertHeader + "(" + StringUtil.prepSql(year) + ", " + StringUtil.prepSql(district) + ", " +
									StringUtil.prepSql(school) + ", " + StringUtil.prepSql(sidno) + ", " + 
									StringUtil.prepSql(pmtype) + ", " + StringUtil.prepSql(pmname) + ", " + 
									StringUtil.prepSql(rgvalue) + ", " + StringUtil.prepSql(rgpermuuid) + ", " + 
									StringUtil.prepSql(getFormatedNewDate(now)) + ", " + StringUtil.prepSql(sa.getUserName()) + ")";
							try {
								dlink.execute(insertData);
							} catch (Exception e) {
								// A failed row sets the message but the loop goes on; the last
								// failure's text is the one returned.
								message = "failed^Error creating permissions record for " + pmname + ".";
							}
						} else {
							psname = StringUtil.scrub(rs.getString("psname"));
							updateData = updateHeader + "psvalue = " + StringUtil.prepSql(rgvalue) + ", " +
									"pschangedate = " + StringUtil.prepSql(getFormatedNewDate(now)) + ", " +
									"pschangewho = " + StringUtil.prepSql(sa.getUserName()) + " " + 
									"WHERE recnum = " + StringUtil.prepSql(psrecnum) + "";
							try {
								dlink.executeUpdate(updateData);
							} catch (Exception e) {
								message = "failed^Error udpating permissions record for " + psname + ".";
							}
						}
					}
				}
			} else {
				if (newRecord) {
					message = "failed^No permissions were found for this student to insert.";
				} else {
					message = "failed^No permissions were found for this student to update.";
				}
			}
		} catch (Exception e) {
			message = "failed^No permissions were found for this student.";
		}
		return message;
	}
	
	/**
	 * Saves the out-of-zone code through webStuMaster. Returns an empty string on success or
	 * "failed^" followed by a reason.
	 */
	private static String saveOOZData (PCLDataLink dlink, HashMap param, String sidno, String stuUUID, secAdd sa) {
		Connection con = dlink.getConnection();
		String message = "";
		miscGetConnectionURL mscon = new miscGetConnectionURL(con);
		String ip = mscon.getipAddress();
		String zoneBeginDate = "";
		String zoneEndDate = "";
		String zoneReqSch = "";
		String codeRecnum = "";
		String year = "";
		String oozSch = "";
		//get data on the zone application
		String theSql = "SELECT *, codestore.recnum AS csrecnum FROM registrationzoneapp LEFT OUTER JOIN codestore ON (rzcsuuid IS NOT NULL AND rzcsuuid = csuuid) WHERE rzstudentuuid = " + StringUtil.prepSql(stuUUID) + " ";
		theSql += "AND (rzstudentapprovalcode != '' OR rzstudentapprovalcode IS NOT NULL)";
		try {
			// A failed or empty zone query leaves the dates, requested school and code recnum
			// empty.
			ResultSet rsZone = dlink.executeQuery(theSql);
			//if data found get data, otherwise the values stay empty
			if (rsZone.first()) {
				zoneBeginDate = StringUtil.scrub(rsZone.getString("rzbegindate"));
				zoneEndDate = StringUtil.scrub(rsZone.getString("rzenddate"));
				zoneReqSch = StringUtil.scrub(rsZone.getString("rzrequestedsch"));
				codeRecnum = StringUtil.scrub(rsZone.getString("csrecnum"));
			}
		} catch (Exception e) {
			
		}
		year = StringUtil.scrub((String) param.get("year"));
		String district = StringUtil.scrub((String) param.get("district"));
		String entrySch = StringUtil.scrub((String) param.get("entryschool"));
		String zoneSch = StringUtil.scrub((String) param.get("zonesch"));
		oozSch = StringUtil.scrub((String) param.get("oozsch"));
		String oozcode = StringUtil.scrub((String) param.get("oozcode"));
		StringUtil.scrub((String) param.get("oozappcode"));
		try {
			// School values longer than three characters keep only their first three.
			if (entrySch.length() > 3) {
				entrySch = entrySch.substring(0, 3);
			}
		} catch (Exception e) {
				
		}
		try {
			if (zoneSch.length() > 3) {
				zoneSch = zoneSch.substring(0, 3);
			}
		} catch (Exception e) {
				
		}
			
		try {
			if (oozSch.length() > 3) {
				oozSch = oozSch.substring(0, 3);
			}
		} catch (Exception e) {
				
		}
		codeStoreRecord cs = null;
		// We can only resolve the ooz to codestore if the entry school equals the ooz school
		Date now = new Date();
		// When the schools differ, cs stays null and null is passed as "codestore".
		if (entrySch.equals(oozSch)) {
			try {
				cs = new codeStoreRecord();
				// codeRecnum is empty when the zone application has no linked codestore row.
				cs.setRecnum(codeRecnum);
				cs.setCssidno(sidno);
				cs.setCsschool(zoneReqSch);
				cs.setCsdistrict(district);
				cs.setCsyear(year);
				cs.setCstype("OOZ");
				cs.setCscode(oozcode);
				cs.setCsapproveddate(zoneBeginDate);
				cs.setCsbegintype(zoneSch);
				cs.setCsrefsite(entrySch);
				cs.setCsenddate(zoneEndDate);
				cs.setCscreatewho(sa.getUserName());
				cs.setCscreateip(ip);
				cs.setCscreatedate(getFormatedNewDate(now));
			} catch (Exception e) {
				message = "failed^Error creating codestore Record: " + e.getMessage();
				return message;
			}
		}
		//call webStuMaster.java with process = "saveooz"
		HashMap hm = new HashMap();
		hm.put("sidno", sidno);
		hm.put("district", district);
		hm.put("codestore", cs);
		hm.put("process", "saveooz");
		PamsData oozpd = null;
		try {
			oozpd = webStuMaster.stuMasterProcess(con, hm, sa);
			// A null result leaves the message empty, which counts as success.
			if (oozpd != null) {
				oozpd.first();
				PamsData oozerrs = (PamsData) oozpd.getObject("errors");
				if (oozerrs.first()) {
					// Any error text other than "success" is passed back to the caller.
					if (!oozerrs.getString("error").equals("success")) {
						message = "failed^" + oozerrs.getString("error");
					}
				}
			}
		} catch (Exception e) {
			message = "failed^Error creating new OOZ Record: " + e.getMessage();
		}

		return message;
		
	}
}
