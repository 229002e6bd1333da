package TalveLio.discipline;
import TalveLio.communications.sendMessageLogic;
import TalveLio.misc.PCLCheckParam;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscPreferences;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.disciplineRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class diEmailDisc {
	private class emailSendingData {
		private int processedCount 		= 0;
		private String message			= "";
		public emailSendingData() { }
		public void setProcessedCount(int count) { processedCount = count; }
		public void setMessage(String message) { this.message = message; }
		public int getProcessedCount() { return processedCount; }
		public String getMessage() { return message; }
	}

	/**
	 * Sends the discipline e-mails for the requested types
	 *
	 * @param con
	 * @param param
	 * @param sa
	 */
	public PamsData processEmail(Connection con, HashMap param, secAdd sa) {
		// When true, getEmailTo replaces all recipients with one fixed address.
		boolean DEBUG = false;
		miscLogFile.log(sa.getUserName(), getTitle(), "DEBUG: "+DEBUG);
		// Each result row is [Boolean error flag, String message].
		PamsData pd = new PamsData(); pd.set_HEADER(new Vector(Arrays.asList(new String[] {"errors", "results"})));
		try {
			PCLDataLink dlink = new PCLDataLink( con ); // Data Link to the database
			Vector types = (Vector) getParamValue(param, "emailtype", null);
			String RecNum = ((String) getParamValue(param, "recnum", "")).trim();
			disciplineRecord record = (disciplineRecord) getParamValue(param, "record", null);

			String username = StringUtil.scrub(sa.getUserName());
			// A blank login becomes NOLOGIN. getEmailTo reads it from param to load preferences.
			if (username.equals("")) { username = "NOLOGIN"; }
			param.put("username",username);

			// Either a recnum or a record object is required, and "-1" counts as no recnum.
			if ((RecNum.equals("") || RecNum.equals("-1")) && record == null) {
				String msg = "<nobr>A current discipline record is needed to send the discipline e-mail.<br>Please contatct your District Technology Coordinator.</nobr>";
				pd.addRow(new Vector(Arrays.asList(true, msg)));
				return pd;
			}
			// Null or empty types yield a PamsData with the header and no rows.
			if (types!=null && !types.isEmpty()) {
				String type = ""; // Types: major, minor, notify
				String sYear = (String) getParamValue(param, "year", ""); // the schoolyr
				String District = (String) getParamValue(param, "district", "");
				Boolean isSped = (Boolean) getParamValue(param, "issped", false);
				sendMessageLogic sml = new sendMessageLogic( con, sYear, District, false, false );
				// Called once with an empty type before the loop, so every type shares the same
				// discipline info in param.
				param = setDiscInfo(dlink, param, type, sa);

				StringBuilder returnMsg = new StringBuilder( "" );
				String returnMessage = "";
				String emailType = "";
				Vector tmp;
				StringBuilder content;
				String subject;
				int emailsProcessed = 0;
				int errorCount = 0;
				for (int t=0;t<types.size();t++) {
					type = StringUtil.scrub( (String)types.get(t) );

					if (type.equals("minor")) 	  { emailType = "Minor"; }
					else if (type.equals("notify")) { emailType = "Notification"; }
					else if (type.equals("major"))  { emailType = (isSped) ? "Sped" : "Discipline"; }
					miscLogFile.log(sa.getUserName(), getTitle(), "Referral type: "+type);

					// Minor referrals are sent only when tooManyMinors is true. Other types always
					// send.
					if (!type.equals("minor") || tooManyMinors(dlink, param, sa)) {
						miscLogFile.log(sa.getUserName(), getTitle(), "Running diEmailDisc with recnum "+RecNum+" and EmailType: "+type);

						if (hasANS(sa)) { // EMAIL WORKFLOW -- as it happens
							miscLogFile.log(sa.getUserName(), getTitle(), "using as it happens");
							miscLogFile.log(sa.getUserName(), getTitle(),"Sending with ANS...");
							// The ANS path overwrites returnMessage and emailsProcessed for each
							// type, while the legacy path adds to emailsProcessed.
							emailSendingData esd = runAsItHappensEmails(dlink, param, type, sml, DEBUG, sa);
							returnMessage = esd.getMessage();
							emailsProcessed = esd.getProcessedCount();
						} else {
							miscLogFile.log(sa.getUserName(), getTitle(), "using legacy settings");

							tmp = getEmailTo(dlink, param, type, DEBUG, sa);
							content = getDiscMessage(dlink, param, type, sa);
							subject = getSubject(dlink, param, type, sa);

							// Blank addresses are skipped and not counted. A failed send still
							// counts as processed.
							for (int i=0;i<tmp.size();i++) {
								if (!StringUtil.scrub( tmp.get(i).toString() ).equals("")) {
									try {
										sml.send(subject, content.toString(), tmp.get(i).toString(), false);
									} catch (Exception e) {
										// The failure heading is written once per type because
										// errorCount is reset after each type.
										if (errorCount == 0) {
											if (returnMsg.length() > 0) { returnMsg.append("<br>"); }
											returnMsg.append("The following "+ emailType +" e-mails failed to send:<br>");
										}
										returnMsg.append("Email to " + tmp.get(i).toString() + " not sent due to : " + e.getMessage() + "<br>");
										errorCount++;
									}
									emailsProcessed++;
								}
							}
							// Each extra record gets its own message to the same recipients.
							// recnum, record, name, sidno and grade in param are overwritten and
							// keep the last record's values for later types.
							if (param.containsKey("perprecs")) {
								PamsData perpPD = new PamsData();
								perpPD = (PamsData) param.get("perprecs");
								disciplineRecord mainRef = null;
								perpPD.beforeFirst();
								while (perpPD.next()) {
									Vector row = perpPD.getRow();
									disciplineRecord rec = (disciplineRecord) row.get(0);
									param.put("recnum", ""+rec.getRecnum());
									param.put("record", rec);
									//name
									if (rec.getMidName().equals("")) {
										param.put("name", rec.getFirstName()+" "+rec.getLastName());
									} else {
										param.put("name", rec.getFirstName()+" "+rec.getMidName()+" "+rec.getLastName());
									}
									//sidno
									param.put("sidno", rec.getSidno());
									//grade
									param.put("grade", rec.getGrade());
									content = getDiscMessage(dlink, param, type, sa);
									subject = getSubject(dlink, param, type, sa);
									for (int i=0;i<tmp.size();i++) {
										if (!StringUtil.scrub( tmp.get(i).toString() ).equals( "" )) {
											try {
												sml.send(subject, content.toString(), tmp.get(i).toString(), false);
											} catch (Exception e) {
												if (errorCount == 0) {
													if (returnMsg.length() > 0) { returnMsg.append("<br>"); }
													returnMsg.append("The following "+ emailType +" e-mails failed to send:<br>");
												}
												returnMsg.append("Email to " + tmp.get( i ).toString() + " not sent due to : " + e.getMessage() + "<br>");
												errorCount++;
											}
											emailsProcessed++;
										}
									}
								}
							}
							errorCount = 0;
							tmp = null; content = null; subject = null; emailType = null;
						}
					}
				}
				// When nothing was processed, no row is added and the caller gets only the header.
				if (emailsProcessed > 0) {
					Vector row = new Vector();
					// An ANS message is appended after any legacy failure text and marks the
					// result as an error.
					if (!returnMessage.equals("")) {
						returnMsg.append(returnMessage);
						returnMsg.append("<br>Please contact your District Technology Coordinator");
						miscLogFile.log(sa.getUserName(), getTitle(), "EMAIL RESULTS CONTAINED ERRORS!!!-1");
						row.add(true);
					} else {
						if (returnMsg.length() > 0) {
							returnMsg.append("<br>Please contact your District Technology Coordinator");
							miscLogFile.log(sa.getUserName(), getTitle(), "EMAIL RESULTS CONTAINED ERRORS!!!-2");
							row.add(true);
						} else {
							returnMsg.append("Emails to Administration Completed Successfully.");
							row.add(false);
						}
					}
					row.add(returnMsg.toString());
					pd.addRow(row);
				}
				type = null; sml = null; sYear = null; District = null;
			}
		} catch (Exception e) {miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());}
		return pd;
	}

	/**
	 * Returns a Vector of emails to be sent by the sendMessageLogic
	 * @param dlink
	 * @param param
	 * @param type
	 * @param DEBUG
	 * @param sa
	 * @return
	 */
	private static Vector getEmailTo(PCLDataLink dlink, HashMap param, String type, boolean DEBUG, secAdd sa) {
		// Never null. On any failure the addresses gathered so far are returned.
		Vector tmp = new Vector(1,1);
		try {
			type = StringUtil.scrub( type );
			String sYear = (String) getParamValue(param, "year", ""); // the schoolyr
			String District = (String) getParamValue(param, "district", "");
			String SchoolNo = (String) getParamValue(param, "school", "");
			String StuSidno = (String) getParamValue(param, "sidno", "");
			String username = (String) getParamValue(param, "username", "");
			boolean majorType = type.equals("major");
			Boolean isSuspension	= (Boolean) getParamValue(param, "issusp", false);
			Boolean isSpedStudent	= (Boolean) getParamValue(param, "issped", false);
			Boolean is504 = (Boolean) getParamValue(param, "is504", false);
			// Get emails from parameters
			miscPreferences mp = new miscPreferences(sa.getDistrict(),sa.getSchool(),username,"discReports",dlink.getConnection());
			// building query with what we have
			List<String> queryArgs = new ArrayList<String>();
			// Picks the first of the three email slots whose type is '02'. DISTINCT covers name
			// and chosen address together, so one address can still come back twice under
			// different names.
			String QueryStr = "SELECT DISTINCT pefirstname, pelastname, CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END AS peemail"+
												" FROM personalinfo WHERE (peleavedate IS NULL OR peleavedate >= current_date)"+
												" AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE schoolyr = ? "+
												"AND (begindate IS NULL OR begindate <= current_date) "+
												"AND (enddate IS NULL OR enddate >= current_date) ";
			// Binds the IN subquery's schoolyr. Only the first two characters of the year are
			// used, e.g. "2324" gives "2023". A year shorter than two characters throws here, and
			// the outer catch returns an empty list.
			queryArgs.add("20"+sYear.substring(0,2));
			// hostSite may be empty. The suspension, notify and minor branches add it only when
			// non-empty.
			String hostSite = getStSite(dlink, sYear, District, StuSidno, sa);
			if (majorType) {
				if (isSuspension) {
					// Placeholders are bound in the order they are appended to queryArgs, so every
					// SQL fragment and its argument must be added together.
					QueryStr += "AND ( ((site = ?";
					queryArgs.add(District+SchoolNo);
					if (!hostSite.equals( "" )) { QueryStr += " or site = ?"; queryArgs.add(hostSite); }
					// District 023 also includes func 2490.
					if (District.equals("023")) {
						QueryStr += ") AND (obj='111' AND func IN ('2410','2420','2490'))) ";
					} else {
						QueryStr += ") AND (obj='111' AND func IN ('2410','2420'))) ";
					}
					// Districts 066 and 055 do not get the district-wide func 2110/2111
					// recipients.
					if (!(District.equals("066") || District.equals("055"))) {
						QueryStr += "OR (site like ? AND obj='111' AND func IN ('2110','2111')) ";
						queryArgs.add(District+"%");
					}
					// District 057 never gets the district-wide sped recipients.
					if (isSpedStudent && !District.equals( "057" ) ) {
						QueryStr += "OR (site like ? AND obj IN ('111') AND func IN ('2123','2212')) ";
						queryArgs.add(District+"%");
					}
					// Closes the OR group opened by "AND ( ".
					QueryStr += ")";
				} else {
					if (isSpedStudent && !District.equals( "057" )) { //sped Rule
						// Three placeholders bound in order: the district's 700 site, the school
						// site, then hostSite.
						QueryStr += "AND ( site in (?,?, ?) AND (obj IN ('111') AND func IN ('2123','2212')) ) ";
						queryArgs.add(District+"700");
						queryArgs.add(District+SchoolNo);
						queryArgs.add(hostSite);
					} else if (District.equals("023")) { // 2490 func code to district
						QueryStr += "AND ( (obj='111' AND func IN ('2410','2420','2490') AND (site = ? or site = ?) )) ";
						queryArgs.add(District+SchoolNo);
						queryArgs.add(hostSite);
					} else {
						QueryStr += "AND ( (obj='111' AND func IN ('2410','2420') AND (site = ? or site = ?) )) ";
						queryArgs.add(District+SchoolNo);
						queryArgs.add(hostSite);
					}
				}
			} else if (type.equals("notify")) {
				if (District.equals("023")) { // 2490 func code to district
					QueryStr += "AND ((obj='111' AND func IN ('2410','2420','2490') and (site = ?";
				} else {
					QueryStr += "AND ((obj='111' AND func IN ('2410','2420') and (site = ?";
				}
				queryArgs.add(District+SchoolNo);
				if (!hostSite.equals( "" )) { QueryStr += " or site = ?"; queryArgs.add(hostSite); }
				QueryStr += ")))";
			} else if (type.equals("minor")) {
				if (District.equals("023")) { // 2490 func code to district
					QueryStr += "AND ((obj='111' AND func IN ('2410','2420','2490') and (site = ?";
				} else {
					QueryStr += "AND ((obj='111' AND func IN ('2410','2420') and (site = ?";
				}
				queryArgs.add(District+SchoolNo);
				if (!hostSite.equals("")) { QueryStr += " OR site = ?"; queryArgs.add(hostSite); }
				QueryStr += ")))";
			}
			// Closes the "recnum IN (" subquery. A type other than major, notify or minor adds no
			// site filter, so only the year and date conditions apply.
			QueryStr += " ) ";
			PreparedStatement ps = null;
			try {
				// A scrollable result set is required because rs.first() is called below.
				ps = dlink.getConnection().prepareStatement(QueryStr, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				for (int a=0;a<queryArgs.size();a++) {
					ps.setString(a+1, queryArgs.get(a));
				}
				ResultSet rs = ps.executeQuery();
				if ( rs!=null && rs.first() ) {
					do {
						String EmAddy = rs.getString("peemail");
						EmAddy = (EmAddy != null) ? EmAddy.trim() : "";
						if (!EmAddy.equals( "" )) {
							tmp.add(EmAddy);
						}
					} while (rs.next());
				}
			} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
			finally {
				// Closing errors are ignored so the preference recipients below are still added.
				if (ps != null) { try { ps.close(); } catch (Exception e) { } }
			}
			try {

				if (isSpedStudent && majorType) {
					try { // sped1
						// Each slot has its own try, so a failed lookup skips only that slot. A
						// stored text value of "null" is treated as empty.
						String sped1T = mp.getPreference("discReports", "sped1").trim();
						if (sped1T != null && !sped1T.equals("null")) {
							sped1T = sped1T.trim();
						} else {
							sped1T = "";
						}
						if (!sped1T.equals( "" )) { tmp.add(sped1T); }
					} catch (Exception e) { }

					try { // sped2
						String sped2T = mp.getPreference("discReports", "sped2").trim();
						if (sped2T != null && !sped2T.equals("null")) {
							sped2T = sped2T.trim();
						} else {
							sped2T = "";
						}
						if (!sped2T.equals( "" )) { tmp.add(sped2T); }
					} catch (Exception e) { }

					try { // sped3
						String sped3T = mp.getPreference("discReports", "sped3").trim();
						if (sped3T != null && !sped3T.equals("null")) {
							sped3T = sped3T.trim();
						} else {
							sped3T = "";
						}
						if (!sped3T.equals( "" )) { tmp.add(sped3T); }
					} catch (Exception e) { }

					try { //sped4
						String sped4T = mp.getPreference("discReports", "sped4").trim();
						if (sped4T != null && !sped4T.equals("null")) {
							sped4T = sped4T.trim();
						} else {
							sped4T = "";
						}
						if (!sped4T.equals( "" )) { tmp.add(sped4T); }
					} catch (Exception e) { }
					
					//getting sped notifications from MEG emails
					PCLCheckParam checkParm = new PCLCheckParam(dlink);
					// The MEG value is a comma-separated list, and empty tokens are skipped. This
					// lookup has no try of its own, so a failure here also skips the suspension
					// and 504 recipients.
					String emails = checkParm.checkParam( District, "MEG", "Discipline Notification" );
					PCLPamsTokenizer pt  = new PCLPamsTokenizer( emails, "," );
					while (pt.hasMoreTokens()) {
						String data = pt.nextToken();
						if ( !data.equals("") ) {
							tmp.add( data );
						}
					}
				}

				if (isSuspension && majorType) {
					try { // Susp1
						String susp1T = mp.getPreference("discReports", "susp1").trim();
						if (susp1T != null && !susp1T.equals("null")) {
							susp1T = susp1T.trim();
						} else {
							susp1T = "";
						}
						if (!susp1T.equals( "" )) { tmp.add(susp1T); }
					} catch (Exception e) { }

					try { // Susp2
						String susp2T = mp.getPreference("discReports", "susp2").trim();
						if (susp2T != null && !susp2T.equals("null")) {
							susp2T = susp2T.trim();
						} else {
							susp2T = "";
						}
						if (!susp2T.equals( "" )) { tmp.add(susp2T); }
					} catch (Exception e) { }

					try { // Susp3
						String susp3T = mp.getPreference("discReports", "susp3").trim();
						if (susp3T != null && !susp3T.equals("null")) {
							susp3T = susp3T.trim();
						} else {
							susp3T = "";
						}
						if (!susp3T.equals( "" )) { tmp.add(susp3T); }
					} catch (Exception e) { }

					try { //Susp4
						String susp4T = mp.getPreference("discReports", "susp4").trim();
						if (susp4T != null && !susp4T.equals("null")) {
							susp4T = susp4T.trim();
						} else {
							susp4T = "";
						}
						if (!susp4T.equals( "" )) { tmp.add(susp4T); }
					} catch (Exception e) { }
				}

				if (is504 && majorType) {

					try { // t5041
						String t5041 = mp.getPreference("discReports", "t5041").trim();
						if (t5041 != null && !t5041.equals("null")) {
							t5041 = t5041.trim();
						} else {
							t5041 = "";
						}
						if (!t5041.equals( "" )) { tmp.add(t5041); }
					} catch (Exception e) { }

					try { // t5042
						String t5042 = mp.getPreference("discReports", "t5042").trim();
						if (t5042 != null && !t5042.equals("null")) {
							t5042 = t5042.trim();
						} else {
							t5042 = "";
						}
						if (!t5042.equals( "" )) { tmp.add(t5042); }
					} catch (Exception e) { }

					try { // t5043
						String t5043 = mp.getPreference("discReports", "t5043").trim();
						if (t5043 != null && !t5043.equals("null")) {
							t5043 = t5043.trim();
						} else {
							t5043 = "";
						}
						if (!t5043.equals( "" )) { tmp.add(t5043); }
					} catch (Exception e) { }

					try { //t5044
						String t5044 = mp.getPreference("discReports", "t5044").trim();
						if (t5044 != null && !t5044.equals("null")) {
							t5044 = t5044.trim();
						} else {
							t5044 = "";
						}
						if (!t5044.equals( "" )) { tmp.add(t5044); }
					} catch (Exception e) { }

					// Unlike the sped MEG lookup, a failure here is logged and the addresses
					// collected so far are kept.
					try {
						PCLCheckParam checkParm = new PCLCheckParam(dlink);
						String emails = checkParm.checkParam( District, "MEG", "Discipline 504 Notify" );
						PCLPamsTokenizer pt  = new PCLPamsTokenizer( emails, "," );
						while (pt.hasMoreTokens()) {
							String data = pt.nextToken();
							if ( !data.equals("") ) {
								tmp.add( data );
							}
						}
					} catch (Exception e) {
						miscLogFile.log(sa.getUserName(), getTitle(), "No 504 Notifications found");
					}
				
				}

				
			} catch (Exception e) { e.printStackTrace(); miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }

			miscLogFile.log(sa.getUserName(), getTitle(), "EmailTo: "+tmp.toString()+" DEBUG: "+DEBUG);
		} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
		//hard coded e-mail for debugging
		if (DEBUG) { tmp = new Vector( Arrays.asList("support@school-mail.example") ); }
		// The list is also stored in param under "EmailTo". Addresses are never de-duplicated
		// across the query, the preferences and MEG.
		if (param!=null) { param.put("EmailTo", tmp); }
		return tmp;
	}

}
