/*
 * Builds and sends discipline notification e-mails for a saved discipline referral, and reports
 * the outcome as a PamsData table with errors and results columns. processEmail first copies the
 * referral's details into the shared param map through setDiscInfo. Then, for each requested type,
 * it either runs the As It Happens program rules in runAsItHappensEmails when hasANS passes, or
 * builds a recipient list with getEmailTo and an HTML body with getDiscMessage. The param map is
 * the shared state: later helpers read what earlier ones stored, so getEmailTo must run before
 * getDiscMessage. The per-student loops overwrite name, sidno, grade and record in that same map.
 */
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
import java.text.SimpleDateFormat;
import java.util.Date;
import TalveLio.system.syANSMEGProgramFormLogic;
import com.belbetec.PamsDataTypes.Types.ProductsRecord;
import java.sql.SQLException;
import java.sql.Types;
import TalveLio.communications.cmGetEmails;
import TalveLio.misc.manReader;

/**
 * The class has no instance fields of its own, only the private result type. processEmail is the
 * one public entry point. It is an instance method, which it must be in order to call
 * runAsItHappensEmails and the As It Happens helpers, which are also instance methods. The lookup,
 * query and HTML helpers are static and get their data from the param map or from explicit
 * arguments.
 */
public class diEmailDisc {
    /**
     * This class holds the return value of runAsItHappensEmails. processedCount is the number of
     * sends and message gathers the failures of them all. A fresh instance has 0 and an empty string.
     */
    private class emailSendingData {

        private int processedCount;
        private String message;

        public emailSendingData() {
            processedCount = 0;
            message = "";
        }

        public void setProcessedCount(int processedCount) {
            this.processedCount = processedCount;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getProcessedCount() {
            return this.processedCount;
        }

        public String getMessage() {
            return this.message;
        }
    }

	/**
	 * Sends the discipline e-mails for the requested types
	 *
	 * @param con
	 * @param param
	 * @param sa
	 */
	public PamsData processEmail(Connection con, HashMap param, secAdd sa) {
		// DEBUG is a local constant set to false and passed down to getEmailTo and
		// runAsItHappensEmails. Those are private, and this is their only caller shown, so their
		// recipient-override branches are not taken on this path. Setting it to true makes each of
		// those places replace its computed recipient list with a single fixed address. That
		// includes the legacy per-row loop, which reuses getEmailTo's list.
		boolean DEBUG = false;
		miscLogFile.log(sa.getUserName(), getTitle(), "DEBUG: "+DEBUG);
		// The result table always carries the header pair errors, results. A row is added only on
		// the early-return path below or when at least one send was attempted. The row holds a
		// Boolean error flag at index 0 and an HTML message at index 1, so callers must also
		// handle a table that has only its header.
		PamsData pd = new PamsData(); pd.set_HEADER(new Vector(Arrays.asList(new String[] {"errors", "results"})));
		try {
			PCLDataLink dlink = new PCLDataLink( con ); // Data Link to the database
			// emailtype is expected to hold a Vector of type strings. getParamValue returns the
			// null default when the key is absent, when its value is null, or when it equals the
			// text null or an empty string. The null check below then skips all sending. A value
			// of another class fails this cast and jumps to the outer catch.
			Vector types = (Vector) getParamValue(param, "emailtype", null);
			// The record number is trimmed here. An empty value and -1 both mean no stored record
			// number, and the record object in param must then identify the referral instead.
			String RecNum = ((String) getParamValue(param, "recnum", "")).trim();
			disciplineRecord record = (disciplineRecord) getParamValue(param, "record", null);

			String username = StringUtil.scrub(sa.getUserName());
			if (username.equals("")) { username = "NOLOGIN"; }
			// Stored back into param because getEmailTo and runAsItHappensEmails read username
			// from the map, not from the session. A blank session user name is replaced by NOLOGIN
			// before it is stored.
			param.put("username",username);

			// This is the precondition for setDiscInfo, which looks the referral up either by
			// recnum or by fields of the record object. With neither available it would have
			// nothing to query and would dereference a null record. So the method stops here with
			// one error row (true, message) and sends nothing.
			if ((RecNum.equals("") || RecNum.equals("-1")) && record == null) {
				String msg = "<nobr>A current discipline record is needed to send the discipline e-mail.<br>Please contatct your District Technology Coordinator.</nobr>";
				pd.addRow(new Vector(Arrays.asList(true, msg)));
				return pd;
			}
			// An absent or empty type vector skips every send. The bare header table is returned
			// with no error row, the same shape as a run in which no send was attempted.
			if (types!=null && !types.isEmpty()) {
				String type = ""; // Types: major, minor, notify
				String sYear = (String) getParamValue(param, "year", ""); // the schoolyr
				String District = (String) getParamValue(param, "district", "");
				// issped is read here only to label failure messages for major referrals.
				// getEmailTo, getDiscMessage and runAsItHappensEmails each read the same key again
				// from param for recipients and content.
				Boolean isSped = (Boolean) getParamValue(param, "issped", false);
				// One sendMessageLogic instance is built for the school year and district and
				// reused for every send in this call. That includes the per-row sends in the
				// legacy loop and in runAsItHappensEmails, which receives this same object.
				sendMessageLogic sml = new sendMessageLogic( con, sYear, District, false, false );
				// Runs once, before the type loop, so every type sees the same looked-up referral
				// fields. It rewrites recnum, name, sidno, grade, school, schoolname, the incident
				// and action HTML and the other keys it sets, in this same map. type is passed
				// empty because setDiscInfo does not read it.
				param = setDiscInfo(dlink, param, type, sa);

				// returnMsg gathers legacy-path failures as HTML, and returnMessage gathers the
				// failure strings returned by runAsItHappensEmails. Both are merged into the
				// single result row after the loop, legacy text first.
				StringBuilder returnMsg = new StringBuilder( "" );
				String returnMessage = "";
				String emailType = "";
				Vector tmp;
				StringBuilder content;
				String subject;
				// emailsProcessed counts attempts, not successes. The legacy path adds one per
				// nonblank recipient address, and the As It Happens path adds one per send call.
				// errorCount only decides when to write a type's failure header.
				int emailsProcessed = 0;
				int errorCount = 0;
				// Types are handled in the order the caller listed them. Because the legacy
				// perprecs loop and the notify program change param in place, a later type can
				// read values left by an earlier one.
				for (int t=0;t<types.size();t++) {
					// Type strings are scrubbed before comparison. A value other than minor,
					// notify or major leaves emailType unchanged from the previous iteration. It
					// is still routed to hasANS and the legacy helpers, which treat it as having
					// no matching rule.
					type = StringUtil.scrub( (String)types.get(t) );

					// emailType only labels the failure header in returnMsg. For example, a major
					// referral whose issped value is true reports failures under the heading for
					// Sped e-mails, and one without it under Discipline.
					if (type.equals("minor")) 	  { emailType = "Minor"; }
					else if (type.equals("notify")) { emailType = "Notification"; }
					else if (type.equals("major"))  { emailType = (isSped) ? "Sped" : "Discipline"; }
					miscLogFile.log(sa.getUserName(), getTitle(), "Referral type: "+type);

					// Minor referrals are gated by tooManyMinors, which returns true once the
					// referrals posted after the last one with an administrative action reach the
					// threshold. Every other type goes through unconditionally, and the
					// short-circuit keeps the two counting queries from running for those types.
					if (!type.equals("minor") || tooManyMinors(dlink, param, sa)) {
						miscLogFile.log(sa.getUserName(), getTitle(), "Running diEmailDisc with recnum "+RecNum+" and EmailType: "+type);

						// hasANS is evaluated again for each type, but it depends only on the
						// session's product record and today's date, so all types in one call take
						// the same path. The As It Happens path uses the district's program
						// settings. The else branch uses the staff position query and the
						// discReports preferences.
						if (hasANS(sa)) { // EMAIL WORKFLOW -- as it happens
							miscLogFile.log(sa.getUserName(), getTitle(), "using as it happens");
							miscLogFile.log(sa.getUserName(), getTitle(),"Sending with ANS...");
							// Both paths add to emailsProcessed, and the ANS path also adds its
							// message for each type to returnMessage.
							emailSendingData esd = runAsItHappensEmails(dlink, param, type, sml, DEBUG, sa);
							// The As It Happens message holds only the failure text returned by
							// the send calls. An empty string therefore means those sends
							// succeeded or none were made; errors caught inside the program blocks
							// are logged but not returned.
							returnMessage += esd.getMessage();
							emailsProcessed += esd.getProcessedCount();
						} else {
							miscLogFile.log(sa.getUserName(), getTitle(), "using legacy settings");

							// Order matters here. getEmailTo stores its list under EmailTo in
							// param, and getDiscMessage reads that key to print the stakeholder
							// line. If the calls were swapped, the body would list the previous
							// type's recipients, or, on the first type, fail the Vector cast and
							// come back empty.
							tmp = getEmailTo(dlink, param, type, DEBUG, sa);
							content = getDiscMessage(dlink, param, type, sa);
							// The subject is built from the same param values as the body. An
							// unrecognised type gives an empty subject, but such a type also gets
							// an empty body, so each of its recipients is reported as a failure
							// before any send.
							subject = getSubject(dlink, param, type, sa);

							// Each nonblank address gets its own send call with the same subject
							// and body, inside its own try, so one failure does not stop the
							// remaining addresses.
							for (int i=0;i<tmp.size();i++) {
								if (!StringUtil.scrub( tmp.get(i).toString() ).equals("")) {
									try {
										// getDiscMessage returns an empty builder on any internal
										// failure. Throwing here turns that into a per-recipient
										// failure line instead of sending a blank message, and the
										// loop still counts the attempt.
										if (content.length() == 0) { throw new Exception("The e-mail message could not be built"); }
										sml.send(subject, content.toString(), tmp.get(i).toString(), false);
									} catch (Exception e) {
										// The header for a type is written once, before its first
										// failure. When returnMsg already holds text from an
										// earlier type, a line break separates the two blocks.
										if (errorCount == 0) {
											if (returnMsg.length() > 0) { returnMsg.append("<br>"); }
											returnMsg.append("The following "+ emailType +" e-mails failed to send:<br>");
										}
										// Each failure line names the address and the exception
										// message, and ends with a line break so lines stack in
										// the result cell.
										returnMsg.append("Email to " + tmp.get(i).toString() + " not sent due to : " + e.getMessage() + "<br>");
										errorCount++;
									}
									// Counted whether or not the send failed. A run where every
									// address fails therefore still produces a result row, flagged
									// as an error, instead of the header-only table.
									emailsProcessed++;
								}
							}
							// perprecs, when present, holds a PamsData whose rows carry a
							// disciplineRecord in their first column. Each row gets its own
							// message, sent to the same list tmp that getEmailTo computed for the
							// main student. Unlike the notify program in runAsItHappensEmails, no
							// row is filtered out by sidno or event id here.
							if (param.containsKey("perprecs")) {
								PamsData perpPD = new PamsData();
								perpPD = (PamsData) param.get("perprecs");
								disciplineRecord mainRef = null;
								// beforeFirst rewinds the shared PamsData so the loop starts from
								// its first row, whatever position an earlier reader left it at.
								perpPD.beforeFirst();
								while (perpPD.next()) {
									Vector row = perpPD.getRow();
									disciplineRecord rec = (disciplineRecord) row.get(0);
									// These puts overwrite the main student's values in the shared
									// map. Only recnum, record, name, sidno and grade change, so
									// schoolname and the incident and action HTML in the body
									// still come from the referral that setDiscInfo looked up.
									// Later types in the outer loop read the last row's values.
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
									// Body and subject are rebuilt for this row because both read
									// name, sidno and grade from param. errorCount carries over
									// from the main sends, so a type shows one failure header even
									// when failures come from both the main student and rows here.
									content = getDiscMessage(dlink, param, type, sa);
									subject = getSubject(dlink, param, type, sa);
									for (int i=0;i<tmp.size();i++) {
										if (!StringUtil.scrub( tmp.get(i).toString() ).equals( "" )) {
											try {
												if (content.length() == 0) { throw new Exception("The e-mail message could not be built"); }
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
							// Resetting errorCount makes the next type start a new header block in
							// returnMsg. Without the reset its failures would be appended under
							// the previous type's heading.
							errorCount = 0;
							tmp = null; content = null; subject = null; emailType = null;
						}
					}
				}
				// With zero attempts no row is added. pd then carries only its header, the same as
				// when no types were given.
				if (emailsProcessed > 0) {
					Vector row = new Vector();
					// As It Happens failures take this branch. Any legacy failure text comes
					// first, the As It Happens text is appended after it, then the contact line,
					// and the error flag is true.
					if (!returnMessage.equals("")) {
						returnMsg.append(returnMessage);
						returnMsg.append("<br>Please contact your District Technology Coordinator");
						miscLogFile.log(sa.getUserName(), getTitle(), "EMAIL RESULTS CONTAINED ERRORS!!!-1");
						row.add(true);
					} else {
						// Legacy failures on their own also flag the row as an error. Only when
						// both texts are empty does the row report success, with a false flag.
						if (returnMsg.length() > 0) {
							returnMsg.append("<br>Please contact your District Technology Coordinator");
							miscLogFile.log(sa.getUserName(), getTitle(), "EMAIL RESULTS CONTAINED ERRORS!!!-2");
							row.add(true);
						} else {
							returnMsg.append("Emails to Administration Completed Successfully.");
							row.add(false);
						}
					}
					// The row layout matches the header set above: index 0 is the error Boolean,
					// index 1 the HTML message shown to the user.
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
		// tmp is both the result and the list stored under EmailTo at the end. It can hold the
		// same address more than once, since the position query, the discReports preference slots
		// and the MEG parameter lists are appended one after another without merging.
		Vector tmp = new Vector(1,1);
		try {
			type = StringUtil.scrub( type );
			// year is a school-year code whose first two characters give the start year. With
			// fewer than two characters the substring below throws, and the outer catch leaves tmp
			// empty. It is still stored under EmailTo.
			String sYear = (String) getParamValue(param, "year", ""); // the schoolyr
			String District = (String) getParamValue(param, "district", "");
			String SchoolNo = (String) getParamValue(param, "school", "");
			String StuSidno = (String) getParamValue(param, "sidno", "");
			// username is the value processEmail stored, or NOLOGIN. It is passed, with the
			// session district and school, to the miscPreferences constructor that the slot reads
			// below use.
			String username = (String) getParamValue(param, "username", "");
			// Only major referrals add the sped, suspension and 504 preference recipients further
			// down. They also get the widest site rules in the query.
			boolean majorType = type.equals("major");
			// issusp, issped and is504 default to false when absent or empty. A value of any other
			// class fails its cast, and the outer catch then leaves tmp empty.
			Boolean isSuspension	= (Boolean) getParamValue(param, "issusp", false);
			Boolean isSpedStudent	= (Boolean) getParamValue(param, "issped", false);
			Boolean is504 = (Boolean) getParamValue(param, "is504", false);
			// Get emails from parameters
			miscPreferences mp = new miscPreferences(sa.getDistrict(),sa.getSchool(),username,"discReports",dlink.getConnection());
			// building query with what we have
			List<String> queryArgs = new ArrayList<String>();
			// The base query takes, for each person whose leave date is unset or not yet past, the
			// first of three e-mail slots whose type code is 02. People are limited to those with
			// a pesitpos position for the school year that is active today. The IN subquery is
			// left open; each type branch adds its conditions before the final closing
			// parenthesis.
			String QueryStr = "SELECT DISTINCT pefirstname, pelastname, CASE WHEN peemailtype1 = '02' THEN peemail1 WHEN peemailtype2 = '02' THEN peemail2 WHEN peemailtype3 = '02' THEN peemail3 ELSE NULL END AS peemail"+
												" FROM personalinfo WHERE (peleavedate IS NULL OR peleavedate >= current_date)"+
												" AND recnum IN (SELECT DISTINCT ref FROM pesitpos WHERE schoolyr = ? "+
												"AND (begindate IS NULL OR begindate <= current_date) "+
												"AND (enddate IS NULL OR enddate >= current_date) ";
			// Only the first two characters of year are bound, prefixed with 20. A year code AABB
			// binds schoolyr 20AA.
			queryArgs.add("20"+sYear.substring(0,2));
			// hostSite is the district-plus-school code of the student's latest open enrollment,
			// from getStSite, or an empty string. It lets staff at that site be matched alongside
			// the referral's own school.
			String hostSite = getStSite(dlink, sYear, District, StuSidno, sa);
			// Major referrals split on issusp. With a suspension, the clause ORs together the
			// school-site rule and district-wide rules. Without one, it picks exactly one of three
			// narrower rules.
			if (majorType) {
				if (isSuspension) {
					// Values are added to queryArgs in the same order as the question marks are
					// appended, because they are bound by position below. A new condition must add
					// its value at the same point where it adds its marker.
					QueryStr += "AND ( ((site = ?";
					queryArgs.add(District+SchoolNo);
					// The host site is added only when known, so an empty hostSite adds no second
					// site condition in this branch.
					if (!hostSite.equals( "" )) { QueryStr += " or site = ?"; queryArgs.add(hostSite); }
					// District 023 adds function 2490 to the list in this branch and in the notify
					// and minor branches below. Other districts use 2410 and 2420 only.
					if (District.equals("023")) {
						QueryStr += ") AND (obj='111' AND func IN ('2410','2420','2490'))) ";
					} else {
						QueryStr += ") AND (obj='111' AND func IN ('2410','2420'))) ";
					}
					// Districts 066 and 055 skip this rule. Every other district adds staff with
					// object 111 and function 2110 or 2111 at any site whose code starts with the
					// district, matched by the pattern district followed by %.
					if (!(District.equals("066") || District.equals("055"))) {
						QueryStr += "OR (site like ? AND obj='111' AND func IN ('2110','2111')) ";
						queryArgs.add(District+"%");
					}
					// District 057 is left out of this clause even for students flagged issped.
					// Elsewhere it matches object 111 with function 2123 or 2212 at any site of
					// the district.
					if (isSpedStudent && !District.equals( "057" ) ) {
						QueryStr += "OR (site like ? AND obj IN ('111') AND func IN ('2123','2212')) ";
						queryArgs.add(District+"%");
					}
					// Closes the group opened by AND ( so the ORed rules stay together and do not
					// escape the surrounding AND conditions on leave date, year and position
					// dates.
					QueryStr += ")";
				} else {
					// Without a suspension, a sped student outside district 057 gets this rule
					// instead of the administrator rule. It binds three sites: the district code
					// plus 700, the referral's school, and hostSite, which is bound as given even
					// when empty.
					if (isSpedStudent && !District.equals( "057" )) { //sped Rule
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
			// Closes the IN subquery opened in the base query. A type that is none of major,
			// notify or minor reaches here with only the year and date conditions, so it matches
			// everyone with an active position that year.
			QueryStr += " ) ";
			PreparedStatement ps = null;
			try {
				// A scrollable, read-only result set is requested because rs.first() is used below
				// to test for rows before the do-while loop.
				ps = dlink.getConnection().prepareStatement(QueryStr, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// JDBC markers are 1-based, so queryArgs index a binds to marker a+1.
				for (int a=0;a<queryArgs.size();a++) {
					ps.setString(a+1, queryArgs.get(a));
				}
				ResultSet rs = ps.executeQuery();
				// first() both tests for an empty result and positions on the first row, so the
				// do-while reads that row before it calls next().
				if ( rs!=null && rs.first() ) {
					do {
						String EmAddy = rs.getString("peemail");
						// A null or blank peemail is skipped rather than added as an empty entry.
						// The CASE yields null when none of the three slots has type 02.
						EmAddy = (EmAddy != null) ? EmAddy.trim() : "";
						if (!EmAddy.equals( "" )) {
							tmp.add(EmAddy);
						}
					} while (rs.next());
				}
			} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
			finally {
				// The statement is closed whether or not the query succeeded. Query errors are
				// logged, and the preference and parameter recipients below are still added.
				if (ps != null) { try { ps.close(); } catch (Exception e) { } }
			}
			try {

				// For a major referral on a sped student, the four discReports slots sped1 to
				// sped4 are read one at a time. Each slot has its own try, so a failed read,
				// including one for an absent value, is swallowed and the next slot is still
				// tried.
				if (isSpedStudent && majorType) {
					try { // sped1
						String sped1T = mp.getPreference("discReports", "sped1").trim();
						// A stored value equal to the text null counts as empty, so such a slot
						// adds nothing to the list.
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
					// Extra recipients come from the district's MEG parameter Discipline
					// Notification, read as a comma-separated string with empty tokens skipped.
					// Unlike the slot reads, a failure here has no local catch. It jumps to the
					// catch below and skips the suspension and 504 additions that follow.
					String emails = checkParm.checkParam( District, "MEG", "Discipline Notification" );
					PCLPamsTokenizer pt  = new PCLPamsTokenizer( emails, "," );
					while (pt.hasMoreTokens()) {
						String data = pt.nextToken();
						if ( !data.equals("") ) {
							tmp.add( data );
						}
					}
				}

				// Suspension recipients come from slots susp1 to susp4 and are added for major
				// referrals only, after any sped recipients.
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

				// 504 recipients come from slots t5041 to t5044 and then from the MEG parameter
				// Discipline 504 Notify. Here the parameter read has its own catch, so a failure
				// only logs a note.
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

			// The log line records the final list in insertion order: query results, then sped,
			// suspension and 504 recipients.
			miscLogFile.log(sa.getUserName(), getTitle(), "EmailTo: "+tmp.toString()+" DEBUG: "+DEBUG);
		} catch (Exception e) { miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace()); }
		//hard coded e-mail for debugging
		if (DEBUG) { tmp = new Vector( Arrays.asList("support@school-mail.example") ); }
		// Stored under EmailTo so getDiscMessage can print the stakeholder line. The same Vector
		// object is returned and stored, so a change made through one reference is seen through
		// the other.
		if (param!=null) { param.put("EmailTo", tmp); }
		return tmp;
	}


    /**
     * Loads one discipline row and copies its display values into param as strings, returning the
     * same map. The row is found by recnum when one is given other than -1. Otherwise it is
     * matched on district, school, referral number, referral date, sidno and event id from the
     * record object, newest recnum first. When no row is found, every key is still written, with
     * empty strings except recnum.
     */
    private static HashMap setDiscInfo(final PCLDataLink dlink, final HashMap param, final String type, final secAdd sa) {
        //Values Set from the disciplineRecord that is passed in
        try {
            // RecNum starts as the caller's value and is replaced by the row's recnum when a row
            // is found. The lookup by record fields therefore also fills in the record number.
            String RecNum = (String) getParamValue(param, "recnum", "");
            final disciplineRecord rec = (disciplineRecord) getParamValue(param, "record", null);
            final String sYear = (String) getParamValue(param, "year", "");
            String District = (String) getParamValue(param, "district", "");

            // sdf gives day-level dates for the referral and action date cells. dateFormat gives
            // date and time for the create and change stamps.
            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

            //Student record information
            String StuName = "";
            String StuSidno = "";
            String StuGrade = "";
            String SchoolNo = "";
            String SchoolName = "";
            String RefNo = "";
            String RefDate = "";
            String RefTime = "";
            String IncInfo = "";
            String ActInfo = "";
            String Bus = "";
            String createDate = "";
            String changeDate = "";

            String TeacherName = "";
            String TeacherComments = "";
            String RefComments = "";

            String QueryStr = "SELECT * FROM discipline WHERE ";
            // The recnum path doubles single quotes so the value stays inside its SQL literal; for
            // example 1'2 is written as 1''2.
            if (!RecNum.equals("") && !RecNum.equals("-1")) {
                QueryStr += "recnum = '" + RecNum.replace("'", "''") + "' ";
            } else {
                // Without a recnum the record object must be non-null. processEmail guarantees
                // this by returning early when both are absent. Descending recnum with limit 1
                // picks the newest row when several match.
                QueryStr += "didistrict = '" + rec.getDistrict() + "' and dischool = '" + rec.getSchool() + "' ";
                QueryStr += "and direfno = '" + rec.getRefNum() + "' and dirdate = '" + rec.getRefDate() + "' ";
                QueryStr += "and disidno = '" + rec.getSidno() + "' and dieventid = '" + rec.getDieventid() + "' ";
                QueryStr += "order by recnum desc limit 1";
            }
            miscLogFile.log(sa.getUserName(), getTitle(), "QueryStr: " + QueryStr);

            // The result set must support first(), which is used both to test for a row and to
            // position on it.
            final ResultSet rs = dlink.executeQuery(QueryStr, false);
            if (rs != null && rs.first()) {

                String tmp = "";
                try {
                    //Get the recnum, Students sidno, and grade
                    RecNum = StringUtil.scrub(rs.getString("recnum"));
                    StuSidno = rs.getString("disidno");
                    StuSidno = StuSidno != null ? StuSidno.trim() : "";

                    StuGrade = rs.getString("digrade");
                    StuGrade = StuGrade != null ? StuGrade.trim() : "";

                } catch (final Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                }

                try {
                    //Get the district and student name
                    District = rs.getString("didistrict");
                    District = District != null ? District.trim() : "";
                    SchoolNo = rs.getString("dischool");
                    SchoolNo = SchoolNo != null ? SchoolNo.trim() : "";

                    // The name comes from the student table for the year, district and sidno. If
                    // that finds no currently open enrollment, the record object's full name is
                    // used, which needs rec to be non-null.
                    StuName = getStudentName(dlink, sYear, District, SchoolNo, StuSidno);
                    if (StuName.equals("")) {
                        StuName = StringUtil.scrub(rec.getFullName());
                    }

                    // The school name is looked up with the school number just read from the row,
                    // and that same number is later stored under school in param.
                    SchoolName = GetSchoolName(dlink, sYear, District, SchoolNo, sa);

                    //Get the Referral Number, Referral Date, and Referral Time
                    RefNo = rs.getString("direfno");
                    RefNo = RefNo != null ? RefNo.trim() : "";

                    // A null referral date makes format throw. That jumps to the catch for this
                    // whole group and leaves the referral time, bus flag, teacher name, comments
                    // and the create and change dates empty.
                    final Date tmpDate = rs.getDate("dirdate");
                    RefDate = sdf.format(tmpDate);

                    RefTime = rs.getString("dirtime");
                    RefTime = RefTime != null ? RefTime.trim() : "";
                    final int length = RefTime.length();
                    // The referral time is stored as digits without a separator. A colon goes
                    // before the last two characters, so 1030 becomes 10:30 and 930 becomes 9:30.
                    // A value shorter than two characters throws, with the same effect as a null
                    // date above.
                    RefTime = RefTime.substring(0, length - 2) + ":" + RefTime.substring(length - 2);

                    //Set incidents or Actions Taken based on if the type is Bus or normal
                    Bus = rs.getString("dibus");
                    Bus = Bus != null ? Bus.trim() : "";
                    // Upper-casing means a stored y and a stored Y both select the bus date rules
                    // in the action loop below. The value is stored under isbus in the same form.
                    Bus = Bus.toUpperCase();

                    tmp = rs.getString("direpbyfname");
                    TeacherName = tmp != null ? tmp.trim() : "";

                    tmp = rs.getString("direpbylname");
                    tmp = tmp != null ? tmp.trim() : "";

                    // The referring teacher name is the first name, followed by a space and the
                    // last name only when the trimmed last name is not empty.
                    if (!tmp.equals("")) {
                        TeacherName += " " + tmp;
                    }

                    RefComments = rs.getString("diicomm");
                    RefComments = RefComments != null ? RefComments.trim() : "";

                    TeacherComments = rs.getString("diincdesc");
                    TeacherComments = TeacherComments != null ? TeacherComments.trim() : "";

                    // Format createdate/changedate on record
                    try {
                        // The pattern reads a timestamp cut down to seconds, followed by a dash
                        // and two digits. The substring steps below bring longer values to that
                        // shape before parsing.
                        final SimpleDateFormat tmpSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SS");
                        //Format createdate
                        String crDateStr = StringUtil.scrub(rs.getString("dicreatedate"));

                        try {
                            crDateStr.length();
                            // A value longer than 22 characters keeps characters 0 to 18, the date
                            // and time to the second, plus characters 23 to 25, dropping 19 to 22.
                            // A 26-character value thus becomes 22 characters in the pattern's
                            // shape. A value of 23 to 25 characters makes substring throw; that is
                            // logged and the string is left uncut.
                            if (crDateStr.length() > 22) {
                                final String tempD = crDateStr.substring(0, 19);
                                final String tempSS = crDateStr.substring(23, 26);
                                crDateStr = tempD + tempSS;
                            }
                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot substring create date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }

                        try {
                            // An empty stamp is skipped, so createdate stays empty. A stamp that
                            // does not fit the pattern logs a parse failure and also leaves it
                            // empty.
                            if (!crDateStr.equals("")) {
                                final Date crtsdate = tmpSdf.parse(crDateStr);
                                miscLogFile.log(sa.getUserName(), getTitle(), "crtsdate");
                                createDate = StringUtil.scrub(dateFormat.format(crtsdate));
                            }
                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot parse create date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }

                        //Format changedate
                        String chDateStr = StringUtil.scrub(rs.getString("dichangedate"));
                        try {
                            // The change stamp is cut and parsed the same way as the create stamp,
                            // with the same outcome for short or malformed values.
                            if (chDateStr.length() > 22) {
                                final String tempD = chDateStr.substring(0, 19);
                                final String tempSS = chDateStr.substring(23, 26);
                                chDateStr = tempD + tempSS;
                            }
                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot substring change date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }

                        try {
                            if (!chDateStr.equals("")) {
                                final Date chtsdate = tmpSdf.parse(chDateStr);
                                changeDate = StringUtil.scrub(dateFormat.format(chtsdate));
                            }

                        } catch (final Exception e) {
                            miscLogFile.logStackTrace(sa.getUserName(), getTitle(),
                                    "Cannot parse change date - diEmailDisc.setDiscInfo()", e.getStackTrace());
                        }//end catch
                    } catch (final Exception e) {
                        miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                    }//end catch

                } catch (final Exception e1) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e1.getStackTrace());
                }

                // Incidents and actions are read from four numbered column sets, suffixes 1 to 4.
                // A blank code skips its set, so gaps in the numbering just produce fewer table
                // rows.
                try {

                    //Read through the 4 incidents and the 4 actions
                    for (int i = 1; i < 5; i++) {
                        //Get the incident code and description
                        String code = rs.getString("diicode" + i);
                        code = code != null ? code.trim() : "";

                        String desc = rs.getString("diicdesc" + i);
                        desc = desc != null ? desc.trim() : "";

                        //Add to the incident info if the code exists
                        if (!code.equals("")) {

                            // Each incident becomes one HTML table row of code and description.
                            // The rows are joined without a table wrapper; getDiscMessage and
                            // getAsItHappensContent add the wrapper.
                            IncInfo += "<tr><td>" + code + "</td><td>" + desc + "</td></tr>\r\n";
                        }//end if

                        //Get action code and description
                        code = rs.getString("diadact" + i);
                        code = code != null ? code.trim() : "";

                        desc = rs.getString("diaddesc" + i);
                        desc = desc != null ? desc.trim() : "";

                        //Set up for start date and end date
                        String startday = "";
                        String endday = "";

                        //If entry is from the bus system
                        if (Bus.equals("Y")) {
                            //Checking if action code is 09 or 10
                            if (code.equals("09") || code.equals("10")) {
                                //Get from date
                                try {
                                    // For bus referrals, action codes 09 and 10 take their dates
                                    // from difromdate and ditodate. A null or unreadable date
                                    // prints Unknown instead of failing the row.
                                    final Date tmpDate = rs.getDate("difromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }
                                //Get to Date
                                try {
                                    final Date tmpDate = rs.getDate("ditodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                // IF code equals 08
                            } else if (code.equals("08")) {
                                //Get from date
                                try {
                                    // Bus action 08 uses the diofromdate and diotodate pair. Other
                                    // bus codes, apart from 09, 10 and 15, get blank date cells.
                                    final Date tmpDate = rs.getDate("diofromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to Date
                                try {
                                    final Date tmpDate = rs.getDate("diotodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                //If code equals 15
                            } else if (code.equals("15")) {
                                //Get from date
                                try {
                                    // Action 15 uses diexphdate and diexprdate, for both bus and
                                    // non-bus referrals.
                                    final Date tmpDate = rs.getDate("diexphdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to Date
                                try {
                                    final Date tmpDate = rs.getDate("diexprdate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }
                            }

                            //If entry is not from the bus system
                        } else {
                            //If action code is 10, 11, or 32
                            if (code.equals("10") || code.equals("11") || code.equals("32")) {
                                //Get from date
                                try {
                                    // Non-bus referrals map the codes differently. Codes 10, 11
                                    // and 32 use difromdate and ditodate, 09 uses the diofromdate
                                    // pair, 15 the diexph pair, and other codes get blank dates.
                                    final Date tmpDate = rs.getDate("difromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to date
                                try {
                                    final Date tmpDate = rs.getDate("ditodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                //If action code is 09
                            } else if (code.equals("09")) {
                                // Get from date
                                try {
                                    final Date tmpDate = rs.getDate("diofromdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to date
                                try {
                                    final Date tmpDate = rs.getDate("diotodate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }

                                //If action code is 15
                            } else if (code.equals("15")) {
                                //Get from Date
                                try {
                                    final Date tmpDate = rs.getDate("diexphdate");
                                    startday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    startday = "Unknown";
                                }

                                //Get to date
                                try {
                                    final Date tmpDate = rs.getDate("diexprdate");
                                    endday = sdf.format(tmpDate);
                                } catch (final Exception ex) {
                                    endday = "Unknown";
                                }
                            }
                        }

                        //Add to Action taken if code exists
                        if (!code.equals("")) {

                            // An action row has four cells: code, description, start date and
                            // return date. All four action sets read the same date columns of this
                            // record, so two actions with the same code print the same dates.
                            ActInfo += "<tr><td>" + code + "</td><td>" + desc + "</td><td>" + startday + "</td><td>"
                                    + endday + "</td></tr>\r\n";
                        }//if
                    }//for

                } catch (final Exception e2) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e2.getStackTrace());
                }//catch
            } else {
                // When no row is found, the puts below still run, so the map gets empty values for
                // every field and keeps the caller's RecNum.
                miscLogFile.log(sa.getUserName(), getTitle(), "No discipline record found for recnum: " + RecNum);
            }
            //Set all values in the param map
            param.put("recnum", RecNum);
            param.put("name", StuName);
            param.put("sidno", StuSidno);
            param.put("grade", StuGrade);
            param.put("school", SchoolNo);
            param.put("schoolname", SchoolName);
            param.put("refno", RefNo);
            param.put("refdate", RefDate);
            param.put("reftime", RefTime);
            param.put("incinfo", IncInfo);
            param.put("actinfo", ActInfo);
            param.put("isbus", Bus);
            param.put("teachername", TeacherName);
            param.put("teachercomments", TeacherComments);
            param.put("refcomments", RefComments);
            param.put("createdate", createDate);
            param.put("changedate", changeDate);
        } catch (final Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return param;
    }

    //Sets up the subject for the email based on type
    private static String getSubject(final PCLDataLink dlink, final HashMap param, final String type,
            final secAdd sa) {
        // The subject depends only on type and on the name, school and grade values in param. An
        // unrecognised type returns an empty subject rather than an error.
        try {
            final String StuName = (String) getParamValue(param, "name", "");
            final String SchoolName = (String) getParamValue(param, "schoolname", "");
            final String School = (String) getParamValue(param, "school", "");
            final String grade = (String) getParamValue(param, "grade", "");

            // Major uses the school name, minor the school number with a Grade suffix, and notify
            // the school name with the grade. For a major referral of A B at School S the subject
            // is Discipline Notification For A B at School S.
            if (type.equals("major")) {
                return "Discipline Notification For " + StuName + " at " + SchoolName + ".";
            } else if (type.equals("minor")) {
                return "Office Referral Notification For " + StuName + " at School #" + School + "  Grade " + grade
                        + ".";
            } else if (type.equals("notify")) {
                return "Office Referral Notification For " + StuName + " at " + SchoolName + "  Grade " + grade + ".";
            } else {
                return "";
            }
        } catch (final Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
            return "";
        }
    }

    //Create an HTML message for the email
    private static StringBuilder getDiscMessage(final PCLDataLink dlink, final HashMap param, final String type,
            final secAdd sa) {
        // Builds the legacy HTML body for one type from values that setDiscInfo and getEmailTo
        // stored in param. Any exception, including an absent EmailTo list or record, is caught
        // here and yields an empty builder. processEmail then reports a build failure for each
        // recipient instead of sending.
        try {
            //Build the recipient list shown at the end of the HTML page
            final Vector tmp = (Vector) getParamValue(param, "EmailTo", "");
            // Vector.toString wraps the list in square brackets with comma-space separators, so
            // cutting the first and last characters turns [a, b] into a, b. When EmailTo is
            // absent, the empty-string default fails the Vector cast and the whole method returns
            // an empty builder.
            String EmailList = tmp.toString();
            EmailList = EmailList.substring(1, EmailList.length() - 1);

            // The record object is required: its referral number and its create and change fields
            // are read directly, so a null record ends in the empty-builder fallback.
            final disciplineRecord rec = (disciplineRecord) getParamValue(param, "record", null);

            final String refNo = StringUtil.scrub(rec.getRefNum());
            final String sYear = (String) getParamValue(param, "year", "");
            final String District = (String) getParamValue(param, "district", "");

            final String School = (String) getParamValue(param, "school", "");
            final String StuName = (String) getParamValue(param, "name", "");
            final String StuSidno = (String) getParamValue(param, "sidno", "");
            final String StuGrade = (String) getParamValue(param, "grade", "");
            final String SchoolName = (String) getParamValue(param, "schoolname", "");
            final String IncInfo = (String) getParamValue(param, "incinfo", "");
            final String ActInfo = (String) getParamValue(param, "actinfo", "");
            final Boolean isSpedStudent = (Boolean) getParamValue(param, "issped", false);
            final Boolean is504 = (Boolean) getParamValue(param, "is504", false);
            final String TeacherName = (String) getParamValue(param, "teachername", "");
            final String TeacherComments = (String) getParamValue(param, "teachercomments", "");
            final String RefComments = (String) getParamValue(param, "refcomments", "");

            // url is only used by the notify branch, where getNotify passes it to addStuPic as the
            // base of the picture link.
            final String url = (String) getParamValue(param, "url", "");

            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");

            StringBuilder content = null;
            String logText = "";
            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

            // The audit sentence always names the creator and the create date. It adds the
            // modifier and change date when a change user is recorded. A null create date makes
            // format throw and empties the whole message.
            logText = "This record was created on " + sdf.format(rec.getDicreatedate()) + " by "
                    + StringUtil.scrub(rec.getDicreatewho()) + ". ";
            if (!StringUtil.scrub(rec.getDichangewho()).equals("")) {
                logText += "This record was modified on " + sdf.format(rec.getDichangedate()) + " by "
                        + StringUtil.scrub(rec.getDichangewho()) + ". ";
            }

            //If type is major generate HTML message
            if (type.equals("major")) {
                // The major body is a full HTML page: header, student line and flags come first.
                // The incident and action tables are appended only when setDiscInfo found codes
                // for them.
                content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n<small><i>This Email was generated by the JPams Communications System by Example Vendor.</i></small><br>\r\n");
                content.append("<center><h3>Discipline Notification for ").append(StuName).append(".</h3></center>\r\n \r\n");
                content.append("This message is to inform you that a discipline record was posted or modified for ").append(StuName).append(", SID# ").append(StuSidno).append(", ");
                content.append("Grade ").append(StuGrade).append(" at ").append(SchoolName).append(".  ");
                //If student is Special Ed or 504
                if (isSpedStudent && !is504) {
                    // The three flag combinations each add exactly one bold line. With neither
                    // flag set, nothing is added.
                    content.append("<b>This student is a Special Ed student.</b>  ");
                } else if (!isSpedStudent && is504) {
                    content.append("<b>This student is a 504 student.</b>  ");
                } else if (isSpedStudent && is504) {
                    content.append("<b>This student is a Special Ed and a 504 student.</b>  ");
                }

                content.append(logText);

                content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. The details of this record is listed below.<br />\r\n<br />\r\n");

                //If IncInfo exists add to HTML page
                if (!IncInfo.equals("")) {
                    // IncInfo already holds finished table rows, so only the table head and the
                    // closing wrapper are added around it.
                    content.append("<center><h3>Incidents</h3><br />\r\n");
                    content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
                    content.append(IncInfo);
                    content.append("</table></center>\r\n<br />\r\n<br />\r\n");
                }

                //If ActInfo exists, add to HTML page
                if (!ActInfo.equals("")) {
                    content.append("<center><h3>Actions Taken</h3><br />\r\n");
                    content.append(
                            "<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
                    content.append(ActInfo);
                    content.append("</table></center>\r\n<br />\r\n<br />\r\n");
                }

                // if type is notify generate HTML
            } else if (type.equals("notify")) {
                // Notify uses the shared getNotify layout. getAsItHappensContent also uses it for
                // program 1013, so both paths send the same page shape.
                content = getNotify(dlink, url, District, School, sYear, logText, StuName, StuSidno, StuGrade,
                        TeacherName, refNo, RefComments, TeacherComments, IncInfo, sa, content);

                //If type is minor generate HTML page
            } else if (type.equals("minor")) {
                // The minor body warns that a run of minor referrals has no administrative action.
                // It then lists every referral for the student in the school year and the
                // student's schedule.
                content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n<small><i>This Email was generated by the JPams Communications System by Example Vendor.</i></small><br /><br />\r\n");
                content.append("Referred By: ").append(TeacherName).append("<br /><br />");
                content.append("<center><h3>Multiple Referrals Without Action Notification for ").append(StuName).append(".</h3></center>\r\n \r\n");
                content.append("This message is to inform you that four or more discipline records, classified as minor, have been posted ");
                content.append("for ").append(StuName).append(", SID# ").append(StuSidno).append(", Grade ").append(StuGrade)
                        .append(" ,with no administrative actions.  You may wish to review these referrals ");
                content.append("for further action.<br />\r\n<br />\r\nThis email warning is reset by posting an administrative action on the latest referral. ");
                content.append(logText);

                String query;

                // Quotes in district and sidno are doubled so they stay inside the SQL literals.
                // The range for a year code AABB runs from 20AA-07-01 to 20BB-06-30, newest
                // referral first. A year shorter than two characters throws and empties the
                // message.
                query = "SELECT direfno, dirdate, didistrict, dischool, ditacode1, ditacode2, ditacode3, ditacode4, diadact1, dilocate, diicomm FROM discipline WHERE didistrict = '"
                        + District.replace("'", "''") + "' " + "AND disidno = '" + StuSidno.replace("'", "''") + "' AND dirdate >='20"
                        + sYear.substring(0, 2)
                        + "-07-01' AND dirdate <= '20" + sYear.substring(2) + "-06-30' order by dirdate DESC";

                // A failure while listing referrals is logged and the body continues without the
                // table, so the schedule and the stakeholder line are still added.
                try {
                    String bgcolor = "#FFFFFF";
                    int i = 0;
                    final ResultSet refRS = dlink.executeQuery(query, false);
                    if (refRS != null && refRS.first()) {
                        content.append("<BR><BR><center><table style='font-size:12;' cellpadding = '2'>")
                                .append("<tr><th>Dist</th><th>Sch</th><th>Ref #</th><th>Ref Date</th><th>Loc</th><th>Type</th><th>Comments</th></tr>");

                        do {
                            String direfno = refRS.getString("direfno");
                            // Each column is read as text, and SQL null or the text null becomes
                            // an empty cell.
                            if (direfno != null && !direfno.equals("null")) {
                                direfno = direfno.trim();
                            } else {
                                direfno = "";
                            }

                            String dirdate = refRS.getString("dirdate");
                            if (dirdate != null && !dirdate.equals("null")) {
                                dirdate = dirdate.trim();
                            } else {
                                dirdate = "";
                            }

                            String didistrict = refRS.getString("didistrict");
                            if (didistrict != null && !didistrict.equals("null")) {
                                didistrict = didistrict.trim();
                            } else {
                                didistrict = "";
                            }

                            String dischool = refRS.getString("dischool");
                            if (dischool != null && !dischool.equals("null")) {
                                dischool = dischool.trim();
                            } else {
                                dischool = "";
                            }

                            String ditacode1 = refRS.getString("ditacode1");
                            if (ditacode1 != null && !ditacode1.equals("null")) {
                                ditacode1 = ditacode1.trim();
                            } else {
                                ditacode1 = "";
                            }

                            String ditacode2 = refRS.getString("ditacode2");
                            if (ditacode2 != null && !ditacode2.equals("null")) {
                                ditacode2 = ditacode2.trim();
                            } else {
                                ditacode2 = "";
                            }

                            String ditacode3 = refRS.getString("ditacode3");
                            if (ditacode3 != null && !ditacode3.equals("null")) {
                                ditacode3 = ditacode3.trim();
                            } else {
                                ditacode3 = "";
                            }

                            String ditacode4 = refRS.getString("ditacode4");
                            if (ditacode4 != null && !ditacode4.equals("null")) {
                                ditacode4 = ditacode4.trim();
                            } else {
                                ditacode4 = "";
                            }

                            String diadact1 = refRS.getString("diadact1");
                            if (diadact1 != null && !diadact1.equals("null")) {
                                diadact1 = diadact1.trim();
                            } else {
                                diadact1 = "";
                            }

                            String dilocate = refRS.getString("dilocate");
                            if (dilocate != null && !dilocate.equals("null")) {
                                dilocate = dilocate.trim();
                            } else {
                                dilocate = "";
                            }

                            String diicomm = refRS.getString("diicomm");
                            if (diicomm != null && !diicomm.equals("null")) {
                                diicomm = diicomm.trim();
                            } else {
                                diicomm = "";
                            }

                            // Row shading alternates, starting with gray on the first row (index
                            // 0), then white.
                            if (i % 2 == 0) {
                                bgcolor = "#CCCCCC";
                            } else {
                                bgcolor = "#FFFFFF";
                            }
                            content.append(
                                    "<tr bgcolor = " + "'" + bgcolor + "'" + "> <td>" + didistrict + "</td> <td>"
                                            + dischool + "</td> <td>" + direfno + "</td> <td>" + dirdate + "</td> <td>"
                                            + dilocate);

                            // A referral is labelled MINOR when its first administrative action
                            // code is empty and none of its four teacher action codes is 06.
                            // Anything else is labelled MAJOR.
                            if (diadact1.equals("")
                                    && (!ditacode1.equals("06") && !ditacode2.equals("06") && !ditacode3.equals("06")
                                    && !ditacode4.equals("06"))) {
                                content.append("<td>MINOR</td>");
                            } else {
                                content.append("<td>MAJOR</td>");
                            }
                            content.append("</td> <td>" + diicomm + "</td>");

                            content.append("</tr>");
                            i++;
                        } while (refRS.next());
                        content.append("</table></center>");
                    }
                } catch (final Exception e) {
                    miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
                }
                // The schedule table follows the referral list. addStuSched returns the same
                // builder and logs its own failures.
                content = addStuSched(dlink, District, School, sYear, StuSidno, sa, content);
            }
            // Add the Email listing and close the HTML page
            content
                    .append("\r\n<b>This message is being sent to the following stakeholders:</b> " + EmailList + "<br />");
            // The footer carries the fixed tag from getVersion and the send time, formatted as
            // hours, minutes, seconds, a dash and milliseconds.
            content.append("<p><i><small>" + getVersion() + " - Time: " + timeFormat.format(new Date())
                    + "</small></i>");
            content.append("</body></html>\r\n");
            miscLogFile.log(sa.getUserName(), getTitle(), "Message: " + content.toString());
            return content;
        } catch (final Exception e) {
            // Any failure yields an empty message
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
        }
        return new StringBuilder("");
    }

   // Add Student picture
   private static StringBuilder addStuPic(PCLDataLink dlink, String url, String district, String year, String sidno, StringBuilder content) {
      // use the appropriate connection

      dlink.getConnection();
      HashMap param = new HashMap();
      param.put("district", district);
      param.put("year", year);
      // The image source is the caller's base url plus PictureServlet, with district, year and
      // sidno query values and ShowNoImage=false, placed without quotes in the src attribute. With
      // an empty url the link is relative.
      String picURL = url + "PictureServlet?district=" + district + "&year=" + year + "&sidno=" + sidno + "&ShowNoImage=false";
      content.append("<center><img src=").append(picURL).append("></center>");

      return content;
   }

   // Add Student Schedule
   private static StringBuilder addStuSched(PCLDataLink dlink, String district, String school, String year, String sidno, secAdd sa, StringBuilder content) {
      // Failures anywhere in fetching or writing the schedule are logged, and the builder is
      // returned with whatever was appended before the failure.
      try {
         Vector schedV = new Vector();
         // getSemSched returns String[] rows. The sort is on index 6, which is also printed as the
         // SEMESTER cell.
         schedV = sortVectorOfArray_String(getSemSched(dlink, district, school, year, sidno, sa), 6, true, sa);
         //Now that we have the sorted schedule, write it out.
         if (schedV.size() > 0) {
            // With no schedule rows nothing is written, not even the header row.
            content.append("<table style='font-size:12;'><center><tr colspan='5'><th>SEMESTER</th><th>PERIOD</th><th>COURSE</th><th>ROOM #</th><th>TEACHER</th></tr>");
            String bgcolor = "#FFFFFF";
            for (int i = 0; i < schedV.size(); i++) // write out the rest of rows
            {
               // white / gray color
               if (i % 2 == 0)
                  bgcolor = "#CCCCCC";
               else
                  bgcolor = "#FFFFFF";
               // Rows alternate gray and white starting with gray, matching the referral table
               // shading.
               content.append("<tr colspan='5' bgcolor = '" + bgcolor + "'>");
               String[] record = (String[]) schedV.elementAt(i);
               // 0-scclsprd, 1-scclsrm, 2-sccor, 3-sctea, 4-scdow, 5-scsec, 6-scgrdprd, 7-schalfyear
               content.append("<td>" + record[6] + "</td>");
               content.append("<td>" + record[0] + "</td>");
               content.append("<td>" + record[2] + "</td>");
               content.append("<td>" + record[1] + "</td>");
               content.append("<td>" + record[3] + "</td></tr>");
            }
            content.append("</center></table>");
         }
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
      }
      return content;
   }

   // Check to see if too many minors have occurred
   private static boolean tooManyMinors(PCLDataLink dlink, HashMap param, secAdd sa) {
      // LastFullRefNo stays 0 when no referral in the year has an administrative action, so every
      // referral numbered above 0 is counted.
      int LastFullRefNo = 0;
      // The threshold is 4 unless the district's As It Happens program 1014 supplies a different
      // number in its progoption.
      int minorRefThreshold = 4; // default value
      try {
         // Without the ANS product the default threshold is used. Errors while reading the
         // settings, such as a non-numeric option, are ignored and keep the threshold set so far.
         if (hasANS(sa)) {
            //Read the district's ANS program options.
            String district = (String) getParamValue(param, "district", "");
            HashMap params = new HashMap();
            params.put("mode", "AsItHappensList");
            params.put("district", district);
            // The program list is requested with mode AsItHappensList for the district;
            // runAsItHappensEmails makes the same request.
            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);
            // see how many minor refs we can have
            if (ansPD.first()) {
               ansPD.beforeFirst();
               while (ansPD.next()) {
                  // progid is read as an Integer object. If a later row also has id 1014, its
                  // option wins, since the loop does not stop at the first match.
                  if (((Integer) ansPD.getObject("progid")).intValue() == 1014) {
                     minorRefThreshold = (Integer.parseInt(StringUtil.scrub(ansPD.getString("progoption"))));
                  }
               }
            }
         }
      } catch (Exception e1) {
         // keep going
      }

      // see how many minor refs they have
      try {
         String sYear = (String) getParamValue(param, "year", "");
         String District = (String) getParamValue(param, "district", "");
         String Sidno = (String) getParamValue(param, "sidno", "");
         // A year code AABB gives the range 20AA-07-01 to 20BB-06-30 for both queries.
         String yearStart = "20" + sYear.substring(0, 2) + "-07-01";
         String yearEnd = "20" + sYear.substring(2) + "-06-30";

         // get the highest refno that has an action defined
         String QueryStr = "SELECT max(direfno) FROM discipline "
               + "WHERE didistrict = ? AND disidno = ? AND dirdate >= ? AND dirdate <= ? "
               + "AND diadact1 IS NOT NULL AND btrim(diadact1) <> '' ";
         // The first query finds the highest referral number in the year whose first
         // administrative action code is nonblank after btrim.
         PreparedStatement ps = dlink.prepareStatement(QueryStr, false);
         ps.setString(1, District);
         ps.setString(2, Sidno);
         // dates are sent untyped so the database reads them like quoted literals
         ps.setObject(3, yearStart, Types.OTHER);
         ps.setObject(4, yearEnd, Types.OTHER);
         ResultSet rs = ps.executeQuery();
         if (rs != null && rs.first()) {
            // max returns SQL null when no row qualifies, and getInt reads that null as 0.
            LastFullRefNo = rs.getInt("max");
         }
         // get number of minors since last full ref
         QueryStr = "SELECT count(*) FROM discipline "
               + "WHERE didistrict = ? AND disidno = ? AND dirdate >= ? AND dirdate <= ? "
               + "AND direfno > " + String.valueOf(LastFullRefNo) + " ";
         // The second query counts referrals in the same year numbered above that one. The bound
         // is appended as a number rather than a marker because it comes from getInt. With a
         // threshold of 4 and a last actioned referral 12, referrals 13 to 16 give a count of 4
         // and the method returns true.
         ps = dlink.prepareStatement(QueryStr, false);
         ps.setString(1, District);
         ps.setString(2, Sidno);
         ps.setObject(3, yearStart, Types.OTHER);
         ps.setObject(4, yearEnd, Types.OTHER);
         rs = ps.executeQuery();
         if (rs != null && rs.first()) {
            int test = rs.getInt("count");
            // The test is greater-or-equal, so reaching the threshold is enough.
            if (test >= minorRefThreshold) {
               return true;
            }
         }
         // Reached when the count is below the threshold or when the count query returned no row.
         miscLogFile.log(sa.getUserName(), getTitle(), "MINORS < " + minorRefThreshold);
      } catch (Exception ex) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
      }
      // An error in either query also gives false, so a failed check means no minor e-mail is
      // sent.
      return false;
   }

   /**
    * Returns the district and school codes joined into one site code for the student's most recent
    * enrollment in the year that has no leave date. It returns an empty string when there is no
    * such row or the query fails. getEmailTo uses it as the second site for staff matching.
    */
   private static String getStSite(PCLDataLink dlink, String Year, String district, String sidno, secAdd sa) {
      String RetStr = "";

      try {

         String schYr = StringUtil.scrub(Year);
         // coalesce turns a null district or school into an empty string so the join still yields
         // text. Ordering by stedate descending with limit 1 picks the latest entry.
         PreparedStatement ps = dlink.prepareStatement("SELECT (coalesce(stdistrict,'')||coalesce(stschool,'')) as site, stedate FROM stu0001 WHERE styear = ? and stdistrict = ? "
               + "AND stsidno = ? and stldate is null order by stedate desc limit 1", false);
         ps.setString(1, schYr);
         ps.setString(2, district);
         ps.setString(3, sidno);
         ResultSet rs = ps.executeQuery();
         if (rs != null && rs.first()) {
            RetStr = StringUtil.scrub(rs.getString("site"));
         }
      } catch (Exception e) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
      }

      return RetStr;
   }

   /**
    * Returns the student's name for the year, district and sidno, joined as first, middle, last
    * and suffix. It returns an empty string when no enrollment is open today or when the query
    * fails. The school argument is not used in the query.
    */
   private static String getStudentName(PCLDataLink dlink, String year, String district, String school, String sidno) {

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Date today = new Date();
      String name = "";

      try {
         // The enrollment window is checked against today's date, formatted yyyy-MM-dd: entry date
         // on or before today and leave date after today, each open when null.
         String sql = "SELECT stfname, stmidname, stlname, stsuffix FROM stu0001 WHERE styear = ? "
               + "AND stdistrict = ? "
               + "AND stsidno = ? "
               + "AND (stedate IS NULL OR stedate <= '" + sdf.format(today) + "') "
               + "AND (stldate IS NULL OR stldate > '" + sdf.format(today) + "') ";
         PreparedStatement ps = dlink.prepareStatement(sql, false);
         ps.setString(1, year);
         ps.setString(2, district);
         ps.setString(3, sidno);
         ResultSet rs = ps.executeQuery();
         if (rs.first()) {
            String stfname = StringUtil.scrub(rs.getString("stfname"));
            String stmidname = StringUtil.scrub(rs.getString("stmidname"));
            String stlname = StringUtil.scrub(rs.getString("stlname"));
            String stsuffix = StringUtil.scrub(rs.getString("stsuffix"));
            // The parts are joined one at a time, in the order first, middle, last, suffix, and
            // each join is passed through StringUtil.scrub.
            name = StringUtil.scrub(stfname + " " + stmidname);
            name = StringUtil.scrub(name + " " + stlname);
            name = StringUtil.scrub(name + " " + stsuffix);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return name;
   }

   /**
    * Reads the school name from the sponsor table for the year, district and school number. It
    * returns an empty string when no row matches, the name is null, or the query fails.
    */
   private static String GetSchoolName(PCLDataLink dlink, String year, String district, String SchoolNum, secAdd sa) {
      String RetStr = "";
      try {
         PreparedStatement ps = dlink.prepareStatement("SELECT spname FROM sponsor WHERE spyear = ? AND spdistrict = ? AND spschool = ? ", false);
         ps.setString(1, year);
         ps.setString(2, district);
         ps.setString(3, SchoolNum);
         ResultSet rs = ps.executeQuery();

         if (rs != null && rs.first()) {
            RetStr = rs.getString("spname");
            RetStr = (RetStr != null) ? RetStr.trim() : "";
         }
      } catch (Exception ex) {
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", ex.getStackTrace());
      }
      return RetStr;
   }

   /**
    * A fixed tag printed in the footer of both the legacy and the As It Happens bodies, next to
    * the send time.
    */
   private static String getVersion() {
      return "diEmailDisc 09.23.11";
   }

   /**
    * Reads one key from param with a fallback. The default is returned when the key is absent, its
    * value is null, the value equals the text null or an empty string, or any exception occurs.
    * Otherwise the stored object is returned uncast. Boolean false and empty Vectors come back as
    * stored, since they do not equal those strings.
    */
   private static Object getParamValue(HashMap param, String key, Object defaultValue) {
      try {
         if (!param.containsKey(key))
            return defaultValue;
         else {
            Object retObj = param.get(key);

            if (retObj == null || retObj.equals("null") || retObj.equals(""))
               return defaultValue;
         }

         return param.get(key); // if default value is not used
      } catch (Exception ex) {
         return defaultValue;
      }
   }

   // bubble sort for a vector of type String[] on column c (array locations start at 0)
   private static java.util.Vector sortVectorOfArray_String(java.util.Vector v, int c, boolean desc, secAdd sa) {
      // Sorts a copy, so the caller's Vector keeps its order; the copy holds the same array
      // objects.
      java.util.Vector tempListVec = new java.util.Vector(v);
      String[] row, row2;
      boolean flipped;
      int comp;
      String s2, s;
      Comparable compareVal1, compareVal2;
      int rows = tempListVec.size();
      // Each outer pass moves one row to position i, and the next pass checks one pair fewer. A
      // pass with no swap returns right away.
      for (int i = rows - 1; i >= 0; i--) {
         flipped = false;
         for (int j = 0; j < i; j++) {
            row = (String[]) tempListVec.elementAt(j);
            row2 = (String[]) tempListVec.elementAt(j + 1);
            // Cells are compared as strings, so 10 sorts before 9. getSemSched turns null cells
            // into empty strings, so toString has a value to work on.
            s = row[c].toString();
            s2 = row2[c].toString();
            compareVal2 = (Comparable) s;
            compareVal1 = (Comparable) s2;
            // comp compares the later row's cell with the earlier row's cell.
            comp = compareVal1.compareTo(compareVal2);
            if (desc) {
               // With desc true, a swap happens when the later cell sorts before the earlier one.
               // Cells 3 then 1 become 1 then 3, so the result runs from the lowest to the highest
               // string.
               if (comp < 0) {
                  tempListVec.setElementAt(row2, j);
                  tempListVec.setElementAt(row, j + 1);
                  flipped = true;
               }
            } else {
               if (c > 0) {
                  tempListVec.setElementAt(row2, j);
                  tempListVec.setElementAt(row, j + 1);
                  flipped = true;
               }
            }
         }
         if (!flipped)
            return tempListVec;
      }
      return tempListVec;
   }

   /**
    * Reads the student's schedule for the year into String[9] rows, trimmed and with nulls as
    * empty strings, keeping only rows that have a section. For school 700 the school filter is
    * dropped. A failure to prepare or run the query gives an empty or partly filled Vector; the
    * method does not return null.
    */
   private static Vector getSemSched(PCLDataLink dlink, String district, String school, String year, String sidno, secAdd sa) {
      try {
         PreparedStatement schedWithSchoolPS = null;
         // Rows are read by column name, so the select order does not matter to the copying code.
         // Ordering is by class period, then recnum, before the caller's own sort.
         String sql = "select schalfyear, scclsrm, scclsprd, scgrdprd, sccor, sctea, scdow, scsec, scstaffnum, scdow, sccorcode from schedprd where scdistrict = ? and scyear = ?";

         // school 700 reads the classes of all schools
         if (!school.equals("700"))
            sql += " and scschool = ? and scsidno = ? order by scclsprd, recnum";
         else
            sql += " and scsidno = ? order by scclsprd, recnum";

         try {
            // If prepare fails, the statement stays null. The setString calls below then throw a
            // NullPointerException, which the SQLException catch does not handle, so the outer
            // catch returns an empty Vector.
            schedWithSchoolPS = dlink.prepareStatement(sql, false);
         } catch (Exception e) {
            miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.static", e.getStackTrace());
         }

         // The bindings must match the SQL chosen above: four markers for a specific school, three
         // for 700.
         if (!school.equals("700")) {
            java.util.Vector temp = new java.util.Vector();
            try {
               schedWithSchoolPS.setString(1, district);
               schedWithSchoolPS.setString(2, year);
               schedWithSchoolPS.setString(3, school);
               schedWithSchoolPS.setString(4, sidno);

               ResultSet rs2 = schedWithSchoolPS.executeQuery();

               rs2.beforeFirst();
               while (rs2.next()) {
                  String[] rec = new String[9];
                  rec[0] = rs2.getString("scclsprd");
                  rec[1] = rs2.getString("scclsrm");
                  rec[2] = rs2.getString("sccor");
                  rec[3] = rs2.getString("sctea");
                  rec[4] = rs2.getString("scdow");
                  rec[5] = rs2.getString("scsec");
                  rec[6] = rs2.getString("scgrdprd");
                  rec[7] = rs2.getString("schalfyear");
                  rec[8] = rs2.getString("sccorcode");
                  // Nulls become empty strings here so later checks and the sort can call methods
                  // on every cell.
                  for (int i = 0; i < rec.length; i++)
                     rec[i] = (rec[i] != null) ? rec[i].trim() : "";

                  // Rows without a section (index 5) are dropped.
                  if ((rec[5] != null) && (!rec[5].equals("")))
                     temp.addElement(rec);

               }
               rs2.close();
            } catch (SQLException e) {
               miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.getSemSched", e.getStackTrace());
            }
            return temp;
         } else {
            java.util.Vector temp = new java.util.Vector();

            try {
               schedWithSchoolPS.setString(1, district);
               schedWithSchoolPS.setString(2, year);
               schedWithSchoolPS.setString(3, sidno);

               ResultSet rs2 = schedWithSchoolPS.executeQuery();
               rs2.beforeFirst();
               while (rs2.next()) {
                  String[] rec = new String[9];
                  rec[0] = rs2.getString("scclsprd");
                  rec[1] = rs2.getString("scclsrm");
                  rec[2] = rs2.getString("sccor");
                  rec[3] = rs2.getString("sctea");
                  rec[4] = rs2.getString("scdow");
                  rec[5] = rs2.getString("scsec");
                  rec[6] = rs2.getString("scgrdprd");
                  rec[7] = rs2.getString("schalfyear");
                  rec[8] = rs2.getString("sccorcode");
                  for (int i = 0; i < rec.length; i++)
                     rec[i] = (rec[i] != null) ? rec[i].trim() : "";
                  if (!rec[5].equals(""))
                     temp.addElement(rec);
               }
               rs2.close();
            } catch (SQLException e) {
               miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.getSemSched", e.getStackTrace());
            }
            return temp;
         }
      } catch (Exception e) {
         // set to empty vector
         miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "scUtility.getSemSched", e.getStackTrace());
         return new Vector();
      }
   }

   // Check to see if the current user has a copy of ANS
   private static boolean hasANS(secAdd sa) {
      // Returns true when the session's product map has an ANS entry with status ACTIVE or TRIAL
      // and today falls within its date range; an unreadable bound counts as open. An absent entry
      // throws on the status read, is logged, and returns false.
      try {
         ProductsRecord pr = (ProductsRecord) sa.getProducts().get("ANS");
         // The status is compared with the ACTIVE and TRIAL values read from the record itself.
         if (pr.getPrstatus().equals(pr.ACTIVE) || pr.getPrstatus().equals(pr.TRIAL)) {
            //Check the date constraints on this product if they exist.
            try {
               SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
               java.util.Date today = null;
               java.util.Date dateFrom = null;
               java.util.Date dateTo = null;
               Boolean dateFromB = true;
               Boolean dateToB = true;
               today = new java.util.Date();
               // Formatting and re-parsing through yyyy-MM-dd drops the time of day, so
               // comparisons are by calendar day. The bounds get the same treatment.
               today = sdf.parse(sdf.format(today));

               try {
                  // A null or unformattable from-date marks that bound as absent instead of
                  // failing the check.
                  dateFrom = sdf.parse(sdf.format(pr.getPrdatefrom()));
               } catch (Exception e) {
                  dateFromB = false;
               }

               try {
                  dateTo = sdf.parse(sdf.format(pr.getPrdateto()));
               } catch (Exception e) {
                  dateToB = false;
               }

               // Both bounds are inclusive, so a product whose range ends today still counts as
               // available.
               if ((dateFromB) && (dateToB)) {
                  if ((today.after(dateFrom) || today.equals(dateFrom)) && (today.before(dateTo) || today.equals(dateTo))) {
                     return true;
                  } else {
                     return false;
                  }
               } else if ((dateFromB) && (!dateToB)) {
                  if (today.after(dateFrom) || today.equals(dateFrom)) {
                     return true;
                  } else {
                     return false;
                  }
               } else if ((!dateFromB) && (dateToB)) {
                  if (today.before(dateTo) || today.equals(dateTo)) {
                     return true;
                  } else {
                     return false;
                  }
               } else if ((!dateFromB) && (!dateToB)) {
                  // With neither bound readable, an ACTIVE or TRIAL status alone is enough.
                  return true;
               } else {
                  return false;
               }
            } catch (Exception e) {
               // An unexpected error in the date checks returns true, so the product counts as
               // available when its dates cannot be evaluated.
               return true;
            }
         } else {
            return false;
         }
      } catch (Exception e) {
         miscLogFile.log(sa.getUserName(), getTitle(), "Couldn't find ANS in products table");
         return false;
      }
   }

    // type selects which notifications run: "major", "notify" or "minor"
    private emailSendingData runAsItHappensEmails(PCLDataLink dlink, HashMap param, String type, sendMessageLogic sml, boolean DEBUG, secAdd sa) {
        // returnMessage collects the failure text of each send and count the number of send calls.
        // Both go into the emailSendingData result.
        String returnMessage = "";
        int count = 0;
        try {
            String sYear = (String) getParamValue(param, "year", "");
            String district = (String) getParamValue(param, "district", "");
            String school = (String) getParamValue(param, "school", "");
            Boolean isSped = (Boolean) getParamValue(param, "issped", false);
            Boolean is504 = (Boolean) getParamValue(param, "is504", false);
            Boolean isSusp = (Boolean) getParamValue(param, "issusp", false);
            String username = (String) getParamValue(param, "username", "");
            String StuSidno = (String) getParamValue(param, "sidno", "");
            // isESL comes from the student table, matched by year and sidno, and gates programs
            // 1037 and 1038.
            Boolean isESL = getIsESL(dlink, sYear, StuSidno);
            // The preferences object is built once and passed to getAdditionalEmails in every
            // program block.
            miscPreferences mp = new miscPreferences(sa.getDistrict(), sa.getSchool(), username, "discReports", dlink.getConnection());

            // get the data for the main record they just saved, this data will be used in the as it happens email logic
            disciplineRecord rec = (disciplineRecord) getParamValue(param, "record", null);
            // The record object must be present, since every value below is read from it. A null
            // record throws into the outer catch, which logs and returns a result with a zero
            // count and no message.
            String recExp = StringUtil.scrub(rec.getRecommendExp());
            String adAct1 = StringUtil.scrub(rec.getAdActCode1());
            String adAct2 = StringUtil.scrub(rec.getAdActCode2());
            String adAct3 = StringUtil.scrub(rec.getAdActCode3());
            String adAct4 = StringUtil.scrub(rec.getAdActCode4());
            // Only an exact Y after scrubbing marks the record as bus. The flag picks which
            // administrative action code counts as a recommended expulsion.
            boolean isBus = false;
            String bus = StringUtil.scrub(rec.getIsBus());
            if (bus.equals("Y")) {
                isBus = true;
            }
            // the expulsion recommendation emails are only sent when the recommended expulsion was not already set on load
            boolean hasRecExpulsionOnLoad;
            // hasRecExpulsionOnLoad comes from the caller. When it is absent, unboxing the null
            // throws and the value falls back to false, so the expulsion programs can still run.
            try {
                hasRecExpulsionOnLoad = (Boolean) param.get("hasRecExpulsionOnLoad");
            } catch (Exception e) {
                hasRecExpulsionOnLoad = false;
            }
            boolean recExpulsion = false;
            Date hearingDate;
            // A failure reading the hearing date is treated as no hearing date.
            try {
                hearingDate = rec.getDimanhearing();
            } catch (Exception e) {
                hearingDate = null;
            }
            // A recommendation is inferred from the action codes when no hearing date is set: code
            // 20 on bus referrals and 29 on others, in any of the four slots. A
            // recommend-expulsion value of Y or E sets it whatever the hearing date.
            if (isBus) {
                if ((adAct1.equals("20") || adAct2.equals("20") || adAct3.equals("20") || adAct4.equals("20")) && hearingDate == null) {
                    recExpulsion = true;
                }
            } else {
                if ((adAct1.equals("29") || adAct2.equals("29") || adAct3.equals("29") || adAct4.equals("29")) && hearingDate == null) {
                    recExpulsion = true;
                }
            }
            if (recExp.equals("Y") || recExp.equals("E")) {
                recExpulsion = true;
            }
            // grades PK-5, for the expulsion recommendation emails
            boolean isPKto5 = false;
            // grades 6-8, for the expulsion recommendation emails
            boolean is6to8 = false;
            // grades 9-12, for the expulsion recommendation emails
            boolean is9to12 = false;
            // Grades are split into bands for the expulsion programs: 5 and below, 6 to 8, and
            // above 8. For example, grade 07 parses to 7 and selects 6 to 8. A non-numeric grade
            // is logged and leaves all three false, so none of programs 1019 to 1027 run.
            String stuGrade = StringUtil.scrub(rec.getGrade());
            if (!stuGrade.equals("")) {
                try {
                    int grade = Integer.parseInt(stuGrade);
                    if (grade <= 5) {
                        isPKto5 = true;
                    } else if (grade > 5 && grade <= 8) {
                        is6to8 = true;
                    } else if (grade > 8) {
                        is9to12 = true;
                    }
                } catch (Exception e) {
                    miscLogFile.log(sa.getUserName(), getTitle(), "error parsing grade to int");
                }
            }
            // The ISS and OSS checks come from the record and gate program 1044.
            boolean isISS = rec.isISSSuspension();
            boolean isOSS = rec.isOSSSuspension();
            // load all emails  and feature options
            HashMap params = new HashMap();
            params.put("mode", "AsItHappensList");
            params.put("district", district);
            // Every program setting for the district is loaded once. Each block below rescans this
            // same PamsData, which is why each one rewinds it with beforeFirst.
            PamsData ansPD = syANSMEGProgramFormLogic.processData(dlink.getConnection(), params, sa);

            // START MAJOR DISCIPLINE --------------------------------------------------------------------------------------------------- BEGIN
            if (type.equals("major")) {
                // report 1008, can include the referring teacher in the email recipients
                String reportNum = "1008"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                // first() is used only to test for rows; beforeFirst then rewinds so the while
                // loop also sees the first row.
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        // progid is compared as text through String.valueOf, so an Integer 1008
                        // matches the string 1008.
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                // A disabled program ends the scan for this block with no send and
                                // nothing added to returnMessage.
                                break;
                            }
                            // If anything below throws, the catch logs it and the scan moves on to
                            // later rows. The break at the end of the try is reached only after a
                            // pass that did not throw.
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                // send the current form data to cmGetEmails to return the correct staff records based on the following rules
                                String emailInclude = StringUtil.scrub(ansPD.getString("emailto"));
                                // When progoption is the text true, the referring teacher's staff
                                // id is added to the include list. That happens only if the record
                                // has a staff id and one of its four teacher action codes is 06.
                                // An include list 12,34 with staff id 56 becomes 12,34,56.
                                if (StringUtil.scrub(ansPD.getString("progoption")).equals("true")) {
                                    String referringTeacherId = rec.getStaffID();
                                    String teaAct1 = StringUtil.scrub(rec.getTacode1());
                                    String teaAct2 = StringUtil.scrub(rec.getTacode2());
                                    String teaAct3 = StringUtil.scrub(rec.getTacode3());
                                    String teaAct4 = StringUtil.scrub(rec.getTacode4());
                                    // teacher action 06 - include the referring teacher when the teacher id exists
                                    if (!referringTeacherId.equals("") && (teaAct1.equals("06") || teaAct2.equals("06") || teaAct3.equals("06") || teaAct4.equals("06"))) {
                                        if (emailInclude.equals("")) {
                                            emailInclude = emailInclude + referringTeacherId;
                                        } else {
                                            emailInclude = emailInclude + "," + referringTeacherId;
                                        }
                                    }

                                }
                                // The include list goes to cmGetEmails together with the
                                // exclusions, staff groups, site code and get700 flag from this
                                // program's settings.
                                emailParams.put("emailTo", emailInclude);
                                // now send cmGetEmails the rest of the current form data
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                // A nonblank cmGetEmails result is joined with the program's
                                // manual addresses. Otherwise the manual addresses alone are used.
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    // Blank tokens from leading, trailing or doubled commas are
                                    // skipped. Entries are added unscrubbed; sendAsItHappensEmail
                                    // scrubs them when joining.
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                // getAdditionalEmails adds the sped, 504 and suspension preference
                                // slots for this student's flags. The result is the same for every
                                // program block in one run.
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                // An empty recipient list skips both the send and the count. The
                                // block still ends at the break below.
                                if (!emailTo.isEmpty()) {
                                    // Content and subject are built from param, which at this
                                    // point holds the main record's values.
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    // A failed send returns an HTML failure line that builds up in
                                    // returnMessage; a successful send adds nothing.
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    // count goes up once per send call, not once per recipient,
                                    // unlike the legacy path in processEmail.
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                // Errors caught here are only logged. They are not added to
                                // returnMessage.
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1013, office referral notification
            if (type.equals("notify")) {
                // do not send this notification when any administrator action is entered
                if (adAct1.equals("") && adAct2.equals("") && adAct3.equals("") && adAct4.equals("")) {
                    // Program 1013 is for referrals without administrative action. Any nonblank
                    // code in the four action slots skips it with a log note.
                    String reportNum = "1013"; // sets the report number corresponding to the email-related program number
                    Vector emailTo = new Vector();
                    if (ansPD.first()) {
                        ansPD.beforeFirst();
                        while (ansPD.next()) {
                            if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                                // check if report is enabled
                                if (!((Boolean) ansPD.getObject("isenabled"))) {
                                    miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                    break;
                                }
                                try {
                                    String EmailList = "";
                                    HashMap emailParams = new HashMap();
                                    emailParams.put("district", district);
                                    emailParams.put("objFunc", ansPD.getString("objfunc"));
                                    emailParams.put("emailTo", ansPD.getString("emailto"));
                                    emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                    emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                    emailParams.put("SiteCode", (district + school));
                                    emailParams.put("get700", true);
                                    // now get the emails to be sent to
                                    cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                    if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                        EmailList = StringUtil.scrub(emails.getEmails());
                                        // now add the manual emails, if any
                                        if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                            EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                        }
                                    } else {
                                        // otherwise use only the manual emails
                                        EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                    // now add the prepared valid emails to the main email array
                                    String[] emailA = EmailList.split(",");
                                    int emailI = emailA.length;
                                    for (int i = 0; i < emailI; i++) {
                                        if (!StringUtil.scrub(emailA[i]).equals("")) {
                                            emailTo.add(emailA[i]);
                                        }
                                    }
                                    // add in staff from the email preferences
                                    String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                    emailA = additionalEmails.split(",");
                                    emailI = emailA.length;
                                    for (int i = 0; i < emailI; i++) {
                                        if (!StringUtil.scrub(emailA[i]).equals("")) {
                                            emailTo.add(emailA[i]);
                                        }
                                    }
                                    // when developer debugging, send to the support address only
                                    if (DEBUG) {
                                        emailTo = new Vector();
                                        emailTo.addElement("support@vendor.example");
                                    }
                                    if (!emailTo.isEmpty()) {
                                        String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                        String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                        returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                        // The main student's notice is counted before the per-row
                                        // sends below. Each of those adds its own count and
                                        // failure text.
                                        count++;
                                        // now send same email to any perps on the office referral
                                        if (param.containsKey("perprecs")) {
                                            // Each matching perprecs row gets a separate 1013
                                            // message, sent to the same emailTo list built for the
                                            // main student. Its recipients are not recomputed per
                                            // row.
                                            String mainSidno = rec.getSidno();
                                            String mainEventID = String.valueOf(rec.getEventID());
                                            PamsData perpPD = (PamsData) param.get("perprecs");
                                            perpPD.beforeFirst();
                                            while (perpPD.next()) {
                                                Vector row = perpPD.getRow();
                                                // rec is reassigned for every row, while param
                                                // changes only for matching rows. Afterwards both
                                                // hold the last values seen. Later blocks here are
                                                // not reached for notify, but processEmail's later
                                                // types read the changed param.
                                                rec = (disciplineRecord) row.get(0);
                                                if (!rec.getSidno().equals(mainSidno) && String.valueOf(rec.getEventID()).equals(mainEventID)) {
                                                    // if the sidno is different from the main sidno and the eventid is the same, then send this email
                                                    param.put("recnum", "" + rec.getRecnum());
                                                    param.put("record", rec);
                                                    // carry over to content for {STUDENT} replacement
                                                    if (rec.getMidName().equals("")) {
                                                        param.put("name", rec.getFirstName() + " " + rec.getLastName());
                                                    } else {
                                                        param.put("name", rec.getFirstName() + " " + rec.getMidName() + " " + rec.getLastName());
                                                    }
                                                    param.put("sidno", rec.getSidno());
                                                    param.put("grade", rec.getGrade());
                                                    // create the content with {STUDENT} replaced with individual student info each run of loop
                                                    content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                                    subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                                    count++;
                                                }
                                            } // End of while (perpPD.next())
                                        } // End of  if (param.containsKey("perprecs"))
                                    } // End of if (!emailTo.isEmpty())
                                    // Stops scanning once the program has been handled, so a
                                    // second row with the same progid is not used.
                                    break;
                                } // End of try
                                catch (Exception e) {
                                    miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "Administrator action found - do not send office referral notification");
                }
            }
            // report 1014, minor discipline
            if (type.equals("minor")) {
                // Program 1014 is reached only after processEmail's tooManyMinors check passed.
                // This block adds no further condition of its own.
                String reportNum = "1014"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                // send the current form data to cmGetEmails to return the correct staff records based on the following rules
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                // now send cmGetEmails the rest of the current form data
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1015, special ed
            if (type.equals("major") && isSped) {
                // Program 1015 runs for major referrals of sped students. Like 1016 and 1022 to
                // 1024, it also passes the IEP teacher option to cmGetEmails.
                String reportNum = "1015"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    // The IEP option is read by position, from column 15 of the
                                    // program row. A non-Boolean value or an absent column leaves
                                    // it false.
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                // sendToIEPTeacher and iepSidno are extra keys that only the sped
                                // programs pass. cmGetEmails receives the student's sidno together
                                // with the flag.
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1016, special ed suspension
            if (type.equals("major") && isSped && isSusp) {
                // Program 1016 needs a major referral, a sped student and a suspension. Such a
                // student receives both the 1015 and the 1016 messages when both programs are
                // enabled.
                String reportNum = "1016"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    // Same positional read of column 15 as in program 1015.
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1017, 504
            if (type.equals("major") && is504) {
                // Program 1017 is the 504 counterpart of 1015. It has no IEP teacher option.
                String reportNum = "1017"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // report 1018, 504 suspension
            if (type.equals("major") && is504 && isSusp) {
                // Program 1018 needs major, 504 and suspension, and sends in addition to 1017.
                String reportNum = "1018"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade PK-5 recommended expulsion
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && isPKto5) {
                // Programs 1019 to 1021 need a major referral with an inferred or recorded
                // expulsion recommendation that was not present when the form loaded. They differ
                // only by grade band. The bands do not overlap, so at most one of the three sends.
                String reportNum = "1019"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 6-8 recommended expulsion
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is6to8) {
                // The grade 6 to 8 counterpart of program 1019.
                String reportNum = "1020"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 9-12 recommended expulsion
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is9to12) {
                // The counterpart of program 1019 for grades above 8.
                String reportNum = "1021"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade PK-5 recommended expulsion SPED
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && isPKto5 && isSped) {
                // Programs 1022 to 1024 add the sped condition to 1019 to 1021 and pass the IEP
                // teacher option. A sped student therefore gets both the general and the sped
                // expulsion message for the same band.
                String reportNum = "1022"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    // Same positional read of column 15 as in program 1015.
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 6-8 recommended expulsion SPED
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is6to8 && isSped) {
                // The grade 6 to 8 sped counterpart of program 1022.
                String reportNum = "1023"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 9-12 recommended expulsion SPED
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is9to12 && isSped) {
                // The sped counterpart of program 1022 for grades above 8.
                String reportNum = "1024"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // determine if they can send to IEP teacher for this program
                                boolean sendToIEPTeacher = false;
                                try {
                                    sendToIEPTeacher = (Boolean) ansPD.getRow().get(15);
                                } catch (Exception e) {
                                    sendToIEPTeacher = false;
                                }
                                emailParams.put("sendToIEPTeacher", sendToIEPTeacher);
                                emailParams.put("iepSidno", StuSidno);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade PK-5 recommended expulsion 504
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && isPKto5 && is504) {
                // Programs 1025 to 1027 add the 504 condition to the grade-band expulsion rules,
                // without the IEP option.
                String reportNum = "1025"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 6-8 recommended expulsion 504
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is6to8 && is504) {
                // The grade 6 to 8 504 counterpart of program 1025.
                String reportNum = "1026"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // grade 9-12 recommended expulsion 504
            if (type.equals("major") && recExpulsion && !hasRecExpulsionOnLoad && is9to12 && is504) {
                // The 504 counterpart of program 1025 for grades above 8.
                String reportNum = "1027"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // ESL
            if (type.equals("major") && isESL) {
                // Program 1037 runs for major referrals of students that getIsESL flags.
                String reportNum = "1037"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                String EmailList = "";
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // ESL suspension
            if (type.equals("major") && isESL && isSusp) {
                // Program 1038 adds the suspension condition to 1037, and sends in addition to it.
                String reportNum = "1038"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                emailParams.put("emailTo", ansPD.getString("emailto"));
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                String EmailList;
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
            // ISS, OSS
            if (type.equals("major") && (isISS || isOSS)) {
                // Program 1044 runs for major referrals with an ISS or OSS suspension on the
                // record. It can add the student's scheduled teachers to the include list.
                String reportNum = "1044"; // sets the report number corresponding to the email-related program number
                Vector emailTo = new Vector();
                if (ansPD.first()) {
                    ansPD.beforeFirst();
                    while (ansPD.next()) {
                        if ((String.valueOf(ansPD.getObject("progid"))).equals(reportNum)) {
                            miscLogFile.log(sa.getUserName(), getTitle(), "running as it happens settings for program " + reportNum);
                            // check if report is enabled
                            if (!((Boolean) ansPD.getObject("isenabled"))) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "program " + reportNum + " is disabled in the as it happens settings");
                                break;
                            }
                            try {
                                HashMap emailParams = new HashMap();
                                emailParams.put("district", district);
                                emailParams.put("objFunc", ansPD.getString("objfunc"));
                                // check the feature option to see whether to include the scheduled teachers
                                String emailInclude = StringUtil.scrub(ansPD.getString("emailto"));
                                boolean sendToScheduledTeachers = false;
                                // progoption holds field:value pairs separated by asterisks. For
                                // a:1*sendToScheduledTeachers:true, the second pair sets the flag.
                                // The first colon in a pair splits field from value.
                                String[] options = StringUtil.scrub(ansPD.getString("progoption")).split("\\*");
                                for (int i = 0; i < options.length; i++) {
                                    // skip options without a field:value separator
                                    if (options[i].indexOf(":") < 0) {
                                        // A pair without a colon is skipped instead of making
                                        // substring throw.
                                        continue;
                                    }
                                    // separate field from value
                                    String field = options[i].substring(0, options[i].indexOf(":"));
                                    // get value from options sent to form
                                    String value = options[i].substring((options[i].indexOf(":") + 1));
                                    if (field.equals("sendToScheduledTeachers")) {
                                        try {
                                            // Boolean.valueOf returns true only for the text true,
                                            // in any letter case; any other value leaves the flag
                                            // false.
                                            sendToScheduledTeachers = Boolean.valueOf(value);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                                // The query finds distinct staff numbers on resource rows whose
                                // district, year, school and section match the student's schedule
                                // rows for this year and school.
                                if (sendToScheduledTeachers) {
                                    // get the scheduled teachers for the student for the year
                                    String sql = "select distinct restaffnum from schedprd,resource where scsidno=? and scyear=? and scschool=? and scdistrict=? and redistrict=scdistrict and reyear=scyear and reschool=scschool and resection=scsec";
                                    PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                                    ps.setString(1, StuSidno);
                                    ps.setString(2, sYear);
                                    ps.setString(3, school);
                                    ps.setString(4, district);
                                    ResultSet rs = ps.executeQuery();
                                    // Each nonblank staff number is appended with a comma, giving
                                    // the same list shape as the teacher addition in program 1008.
                                    if (rs.first()) {
                                        rs.beforeFirst();
                                        while (rs.next()) {
                                            String staffnum = StringUtil.scrub(rs.getString("restaffnum"));
                                            if (!staffnum.equals("")) {
                                                // if the teacher id was not blank, then add to email include list
                                                if (emailInclude.equals("")) {
                                                    emailInclude = emailInclude + staffnum;
                                                } else {
                                                    emailInclude = emailInclude + "," + staffnum;
                                                }
                                            }
                                        } // end while statement
                                    }
                                }
                                // The include list, with any scheduled teachers added, goes to
                                // cmGetEmails as emailTo. The other keys match those of the other
                                // programs.
                                emailParams.put("emailTo", emailInclude);
                                emailParams.put("emailExclude", ansPD.getString("emailexclude"));
                                emailParams.put("staffGroups", ansPD.getString("staffgroups"));
                                emailParams.put("SiteCode", (district + school));
                                emailParams.put("get700", true);
                                // now get the emails to be sent to
                                cmGetEmails emails = new cmGetEmails(dlink, emailParams);
                                String EmailList;
                                if (!StringUtil.scrub(emails.getEmails()).equals("")) {
                                    EmailList = StringUtil.scrub(emails.getEmails());
                                    // now add the manual emails, if any
                                    if (!StringUtil.scrub(ansPD.getString("manualemail")).equals("")) {
                                        EmailList = EmailList + "," + StringUtil.scrub(ansPD.getString("manualemail"));
                                    }
                                } else {
                                    // otherwise use only the manual emails
                                    EmailList = StringUtil.scrub(ansPD.getString("manualemail"));
                                }
                                // now add the prepared valid emails to the main email array
                                String[] emailA = EmailList.split(",");
                                int emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // add in staff from the email preferences
                                String additionalEmails = getAdditionalEmails(mp, isSped, is504, isSusp);
                                emailA = additionalEmails.split(",");
                                emailI = emailA.length;
                                for (int i = 0; i < emailI; i++) {
                                    if (!StringUtil.scrub(emailA[i]).equals("")) {
                                        emailTo.add(emailA[i]);
                                    }
                                }
                                // when developer debugging, send to the support address only
                                if (DEBUG) {
                                    emailTo = new Vector();
                                    emailTo.addElement("support@vendor.example");
                                }
                                if (!emailTo.isEmpty()) {
                                    String content = getAsItHappensContent(dlink, param, reportNum, emailTo, sa);
                                    String subject = getAsItHappensSubject(Integer.parseInt(reportNum), param);
                                    returnMessage += sendAsItHappensEmail(sml, emailTo, content, subject);
                                    count++;
                                }
                                break;
                            } catch (Exception e) {
                                miscLogFile.log(sa.getUserName(), getTitle(), "error in program " + reportNum + ": " + e.getMessage());
                            }
                        }
                    }
                } else {
                    miscLogFile.log(sa.getUserName(), getTitle(), "no ans records found");
                }
            }
        } catch (Exception e) {
            // Errors outside the program blocks, such as a null record or a failed settings load,
            // end the run. The result keeps the message and count gathered so far.
            miscLogFile.log(sa.getUserName(), getTitle(), "error in runAsItHappensEmails: " + e.getMessage());
        }
        // The message gathers the failure of every send. The count is the number of send
        // calls made, including the extra per-student sends in the notify branch.
        emailSendingData esd = new emailSendingData();
        // processEmail adds the count to emailsProcessed and appends the message after any legacy
        // failure text.
        esd.setMessage(returnMessage);
        esd.setProcessedCount(count);
        return esd;
    }

    // Builds a comma-separated list of extra email addresses from the discReports
    // preferences, choosing the groups to include by the flags passed in.
    private String getAdditionalEmails(miscPreferences mp, boolean isSped, boolean is504, boolean isSuspExp) {
        // tmp gathers nonblank slot values, each followed by a comma, in the order sped1 to 4,
        // t5041 to 4, then susp1 to 4. With isSped and isSuspExp, and only sped1 set to A and
        // susp2 set to B, the result is A,B.
        String tmp = "";
        // Each slot read has its own try, so an absent slot or a failed read adds nothing and the
        // next slot is still tried.
        if (isSped) {
            // SPED
            try {
                //sped1
                String sped1T = mp.getPreference("discReports", "sped1").trim();
                if ( (sped1T == null) || sped1T.equals("null")) {
                    sped1T = "";
                }
                else {
                    sped1T = sped1T.trim();
                }

                //If the sped1 recipient in discReports doesn't have a string value, do nothing.
                if (!sped1T.equals("")) {
                    //Otherwise add the sped1 recipient to the list.
                    tmp += sped1T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //sped2
                String sped2T = mp.getPreference("discReports", "sped2").trim();
                if ( (sped2T == null) || sped2T.equals("null")) {
                    sped2T = "";
                }
                else {
                    sped2T = sped2T.trim();
                }

                //If the sped2 recipient in discReports doesn't have a string value, do nothing.
                if (!sped2T.equals("")) {
                    //Otherwise add the sped2 recipient to the list.
                    tmp += sped2T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //sped3
                String sped3T = mp.getPreference("discReports", "sped3").trim();
                if ( (sped3T == null) || sped3T.equals("null")) {
                    sped3T = "";
                }
                else {
                    sped3T = sped3T.trim();
                }

                //If the sped3 recipient in discReports doesn't have a string value, do nothing.
                if (!sped3T.equals("")) {
                    //Otherwise add the sped3 recipient to the list.
                    tmp += sped3T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //sped4
                String sped4T = mp.getPreference("discReports", "sped4").trim();
                if ( (sped4T == null) || sped4T.equals("null")) {
                    sped4T = "";
                }
                else {
                    sped4T = sped4T.trim();
                }

                //If the sped4 recipient in discReports doesn't have a string value, do nothing.
                if (!sped4T.equals("")) {
                    //Otherwise add the sped4 recipient to the list.
                    tmp += sped4T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

        }
        //done retrieving sped recipients....

////////NOW GET 504 RECIPIENTS
        if (is504) {
            // 504
            try {
                //t5041
                String t5041 = mp.getPreference("discReports", "t5041").trim();
                if ( (t5041 == null) || t5041.equals("null")) {
                    t5041 = "";
                }
                else {
                    t5041 = t5041.trim();
                }

                //If the t5041 recipient in discReports doesn't have a string value, do nothing.
                if (!t5041.equals("")) {
                    //Otherwise add the t5041 recipient to the list.
                    tmp += t5041 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //t5042
                String t5042 = mp.getPreference("discReports", "t5042").trim();
                if ( (t5042 == null) || t5042.equals("null")) {
                    t5042 = "";
                }
                else {
                    t5042 = t5042.trim();
                }

                //If the t5042 recipient in discReports doesn't have a string value, do nothing.
                if (!t5042.equals("")) {
                    //Otherwise add the t5042 recipient to the list.
                    tmp += t5042 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //t5043
                String t5043 = mp.getPreference("discReports", "t5043").trim();
                if ( (t5043 == null) || t5043.equals("null")) {
                    t5043 = "";
                }
                else {
                    t5043 = t5043.trim();
                }

                //If the t5043 recipient in discReports doesn't have a string value, do nothing.
                if (!t5043.equals("")) {
                    //Otherwise add the t5043 recipient to the list.
                    tmp += t5043 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //t5044
                String t5044 = mp.getPreference("discReports", "t5044").trim();
                if ( (t5044 == null) || t5044.equals("null")) {
                    t5044 = "";
                }
                else {
                    t5044 = t5044.trim();
                }

                //If the t5044 recipient in discReports doesn't have a string value, do nothing.
                if (!t5044.equals("")) {
                    //Otherwise add the t5044 recipient to the list.
                    tmp += t5044 + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }
        }
        //done retrieving 504 recipients....

        if (isSuspExp) {
        ////////NOW GET SUSPENSION/EXPULSION RECIPIENTS
            try {
                //susp1
                String susp1T = mp.getPreference("discReports", "susp1").trim();
                // isSuspExp receives the caller's issusp flag. These are the same susp1 to susp4
                // slots that getEmailTo reads.
                if ( (susp1T == null) || susp1T.equals("null")) {
                    susp1T = "";
                }
                else {
                    susp1T = susp1T.trim();
                }

                //If the susp1 recipient in discReports doesn't have a string value, do nothing.
                if (!susp1T.equals("")) {
                    //Otherwise add the susp1 recipient to the list.
                    tmp += susp1T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //susp2
                String susp2T = mp.getPreference("discReports", "susp2").trim();
                if ( (susp2T == null) || susp2T.equals("null")) {
                    susp2T = "";
                }
                else {
                    susp2T = susp2T.trim();
                }

                //If the susp2 recipient in discReports doesn't have a string value, do nothing.
                if (!susp2T.equals("")) {
                    //Otherwise add the susp2 recipient to the list.
                    tmp += susp2T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //susp3
                String susp3T = mp.getPreference("discReports", "susp3").trim();
                if ( (susp3T == null) || susp3T.equals("null")) {
                    susp3T = "";
                }
                else {
                    susp3T = susp3T.trim();
                }

                //If the susp3 recipient in discReports doesn't have a string value, do nothing.
                if (!susp3T.equals("")) {
                    //Otherwise add the susp3 recipient to the list.
                    tmp += susp3T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

            try {
                //susp4
                String susp4T = mp.getPreference("discReports", "susp4").trim();
                if ( (susp4T == null) || susp4T.equals("null")) {
                    susp4T = "";
                }
                else {
                    susp4T = susp4T.trim();
                }

                //If the susp4 recipient in discReports doesn't have a string value, do nothing.
                if (!susp4T.equals("")) {
                    //Otherwise add the susp4 recipient to the list.
                    tmp += susp4T + ",";
                }
            }
            catch (Exception x) {
                //If the preference doesn't get retrieved, do nothing.
            }

        }
        //done retrieving suspension/expulsion recipients....

        //Now remove last comma if necessary:
        if (tmp.endsWith(",")) {
            // Only the one trailing comma is removed. With no slot set the result is an empty
            // string, which splits into one empty token that callers skip.
            tmp = tmp.substring(0, tmp.length()-1);
        }

        return tmp;

    }

	/**
	 * Builds the HTML body for one As It Happens program number from the param values and the
	 * record object, and returns it as a string. Names, grade, school name and comments are
	 * HTML-escaped; the incident and action rows from setDiscInfo go in as prepared markup. A
	 * number not handled below leaves content null and makes the footer append throw.
	 */
	private String getAsItHappensContent(PCLDataLink dlink, HashMap param, String reportNum, Vector emailTo, secAdd sa)
	{
		StringBuilder content = null;

		// The record must be present, since the reference number and audit fields come from it. A
		// null value throws out of this method to the caller's catch, which logs the program error
		// without sending.
		disciplineRecord rec = (disciplineRecord)getParamValue(param, "record", null);
		String refNo = StringUtil.scrub(rec.getRefNum());
		// escapeHtml turns a null into the text null. The empty-string defaults from getParamValue
		// prevent that for absent keys.
		String StuName = escapeHtml((String)getParamValue(param, "name", ""));
		String StuSidno = (String)getParamValue(param, "sidno", "");
		String StuGrade = escapeHtml((String)getParamValue(param, "grade", ""));
		String SchoolName = escapeHtml((String)getParamValue(param, "schoolname", ""));
		// IncInfo and ActInfo are already HTML table rows, so they are not escaped.
		String IncInfo = (String)getParamValue(param, "incinfo", "");
		String ActInfo = (String)getParamValue(param, "actinfo", "");
		String RefComments = escapeHtml((String)getParamValue(param, "refcomments", ""));
		String TeacherComments  = escapeHtml((String)getParamValue(param, "teachercomments", ""));
		String TeacherName = escapeHtml((String)getParamValue(param, "teachername", ""));
		String district = (String)getParamValue(param, "district", "");
		String sYear = (String)getParamValue(param, "year", "");
		String school = (String)getParamValue(param, "school", "");
		String url = (String)getParamValue(param, "url", "");

		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss-SS");
		String EmailList = "";
		// The stakeholder line is the Vector's bracketed text with the brackets cut off, so [a, b]
		// shows as a, b. An empty Vector leaves the line empty.
		if ( emailTo.size() > 0 ) {
			EmailList = emailTo.toString();
			EmailList = EmailList.substring(1, EmailList.length() - 1);
		}

		// Manual addition/replacement
		manReader mr = new manReader();
		// manualNames holds the entries manReader returns for ansAsItHappens. The footer and the
		// subject each read an entry as a program number, a space, then a display name.
		Vector manualNames = mr.getVector("ansAsItHappens");

		// Set up the log text to be displayed. This tells what(create or change), when, and who
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// The same audit sentence as the legacy body, with the user names escaped. A null create
		// date makes format throw out of the method.
		String logText = "This record was created on " + sdf.format(rec.getDicreatedate()) + " by " +
			escapeHtml(StringUtil.scrub(rec.getDicreatewho())) + ". ";
		// A change user means the record was modified
		if ( !StringUtil.scrub(rec.getDichangewho()).equals("") ) {
			logText += "This record was modified on " + sdf.format(rec.getDichangedate()) + " by " +
				escapeHtml(StringUtil.scrub(rec.getDichangewho())) + ". ";
		} // changed by anybody


		// Program 1008 is the general notice: student line, audit text, then the incident and
		// action tables when present.
		if ( reportNum.equals("1008") ) {
			// As It Happens Discipline Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			/* Add the create/modify log text */
			content.append(logText);
			 
			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1013") ) {
			// 1013 reuses getNotify, so this page matches the legacy notify body except for the
			// footer lines added below.
			content = getNotify(dlink, url, district, school, sYear, logText, StuName, StuSidno, StuGrade,
				TeacherName, refNo, RefComments, TeacherComments, IncInfo, sa, content);
		} else if ( reportNum.equals("1014") ) {
			// Warning Discipline Notification without any administrative action
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"Referred By: " + TeacherName + "<br /><br />" +
				"<center><h3>Multiple Referrals Without Action Notification for " + StuName + ".</h3></center>\r\n "
				+ "\r\n");
			// The 1014 text speaks of a set number of minor records, matching the threshold that
			// tooManyMinors reads from program 1014's option.
			content.append("This message is to inform you that the set " +
				"number of minor discipline records with no administrative actions has been posted " +
				"for " + StuName + ", SID# " +
				StuSidno + ", Grade " +
				StuGrade + ".  You may wish to review these referrals " +
				"for further action.<br />\r\n<br />\r\n" +
				"This email warning is reset by posting an administrative action on the latest referral. ");

			/* Add the create/modify log text */
			content.append(logText);

			// Add any other referrals in the current year that may have been posted.
			String query = "SELECT direfno, dirdate, didistrict, dischool, ditacode1, ditacode2, " +
				"ditacode3, ditacode4, diadact1, dilocate, diicomm FROM discipline " +
				"WHERE didistrict = '" + district.replace("'", "''") + "' AND disidno = '" + StuSidno.replace("'", "''") + "' " +
				"AND dirdate >='20" + sYear.substring(0,2) + "-07-01' " + 
				"AND dirdate <= '20" + sYear.substring(2) + "-06-30' order by dirdate DESC";

			// The same referral listing query as the legacy minor body, with the shown values
			// escaped here. A failure skips the table but keeps the schedule and the footer.
			try {
				String bgcolor = "#FFFFFF";
				int i = 0;
				ResultSet refRS = dlink.executeQuery(query,false);
				if ( (refRS != null) && refRS.first()) {
					content.append("<BR><BR><center><table style='font-size:12;' cellpadding = '2'>" +
						"<tr><th>Dist</th><th>Sch</th><th>Ref #</th><th>Ref Date</th><th>Loc</th>" +
						"<th>Type</th><th>Comments</th></tr>");
					do
					{
						String direfno = refRS.getString("direfno");
						if ( (direfno != null) && !direfno.equals("null") )
							direfno = direfno.trim();
						else
							direfno = "";

						String dirdate = refRS.getString("dirdate");
						if ( (dirdate != null) && !dirdate.equals("null") )
							dirdate = dirdate.trim();
						else
							dirdate = "";

						String didistrict = refRS.getString("didistrict");
						if ( (didistrict != null) && !didistrict.equals("null") )
							didistrict = didistrict.trim();
						else
							didistrict = "";

						String dischool = refRS.getString("dischool");
						if ( (dischool != null) && !dischool.equals("null") )
							dischool = dischool.trim();
						else
							dischool = "";

						String ditacode1 = refRS.getString("ditacode1");
						if ( (ditacode1 != null) && !ditacode1.equals("null") )
							ditacode1 = ditacode1.trim();
						else
							ditacode1 = "";

						String ditacode2 = refRS.getString("ditacode2");
						if ( (ditacode2 != null) && !ditacode2.equals("null") )
							ditacode2 = ditacode2.trim();
						else
							ditacode2 = "";

						String ditacode3 = refRS.getString("ditacode3");
						if ( (ditacode3 != null) && !ditacode3.equals("null") )
							ditacode3 = ditacode3.trim();
						else
							ditacode3 = "";

						String ditacode4 = refRS.getString("ditacode4");
						if ( (ditacode4 != null) && !ditacode4.equals("null") )
							ditacode4 = ditacode4.trim();
						else
							ditacode4 = "";

						String diadact1 = refRS.getString("diadact1");
						if ( (diadact1 != null) && !diadact1.equals("null") )
							diadact1 = diadact1.trim();
						else
							diadact1 = "";

						String dilocate = refRS.getString("dilocate");
						if ( (dilocate != null) && !dilocate.equals("null") )
							dilocate = dilocate.trim();
						else
							dilocate = "";

						String diicomm = refRS.getString("diicomm");
						if ( (diicomm != null) && !diicomm.equals("null") )
							diicomm = diicomm.trim();
						else
							diicomm = "";

						// Shading alternates gray, then white, from the first row.
						if ( i % 2 == 0 )
							bgcolor = "#CCCCCC";
						else
							bgcolor = "#FFFFFF";

						// Let's colorize these records
						content.append("<tr bgcolor = '" + bgcolor + "'> " +
							"<td>" + escapeHtml(didistrict) + "</td> " +
							"<td>" + escapeHtml(dischool) + "</td> " +
							"<td>" + escapeHtml(direfno) + "</td> " +
							"<td>" + escapeHtml(dirdate) + "</td> " +
							"<td>" + escapeHtml(dilocate));

						// Let's figure out MAJOR versus MINOR in table
						if ( diadact1.equals("") && !ditacode1.equals("06") &&
							!ditacode2.equals("06") && !ditacode3.equals("06") &&
							!ditacode4.equals("06") )
							content.append("<td>MINOR</td>");
						else
							content.append("<td>MAJOR</td>");

						content.append("</td> " +
							"<td>" + escapeHtml(diicomm) + "</td>");
						content.append("</tr>");
						i++;
					}
					while (refRS.next());
					content.append("</table></center>");
				}
			}
			catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(), getTitle(), "", e.getStackTrace());
			}

			// Add Student Scheduling Details
			content = addStuSched(dlink, district, school, sYear, StuSidno, sa, content);

		} else if ( reportNum.equals("1015") ) {
			// As It Happens Discipline Notification for Special Ed
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			// Program 1015 adds the bold sped line after the student sentence.
			content.append("<b>This is a Special Ed student.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below. <br />\r\n<br />\r\n");
			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1016") ) {
			// As It Happens for Special Ed Suspension/Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			content.append("<b>This is a Special Ed student.</b> ");
			// 1016 adds both the sped line and the suspension line.
			content.append("<b>A suspension or expulsion action has been taken.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1017") ) {
			// As It Happens for 504 Discipline Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");

			// 1017 adds the 504 line; 1018 below adds it together with the suspension line.
			content.append("<b>This is a 504 student.</b> ");
			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1018") ) {
			// As It Happens for 504 Suspension/Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A suspension or expulsion action has been taken.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1019") ) {
			// As It Happens for Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			// Programs 1019 to 1021 share this text. The grade band only decides which program
			// ran, not what the body says.
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1020") ) {
			// As It Happens for Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1021") ) {
			// As It Happens for Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1022") ) {
			// As It Happens for Special Ed Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			// 1022 to 1024 put the sped line together with the expulsion line.
			content.append("<b>This is a Special Ed student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1023") ) {
			// As It Happens for Special Ed Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a Special Ed student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1024") ) {
			// As It Happens for Special Ed Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a Special Ed student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1025") ) {
			// As It Happens for 504 Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			// 1025 to 1027 put the 504 line together with the expulsion line.
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1026") ) {
			// As It Happens for 504 Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if ( reportNum.equals("1027") ) {
			// As It Happens for 504 Expulsion Notification
			content = new StringBuilder("<html><head><title>Message</title></head><body>\r\n" +
				"<center><h3>Discipline Notification for " + StuName + ".</h3></center>\r\n \r\n");
			content.append("This message is to inform you that a discipline record was posted or modified for " +
				StuName + ", SID# " +
				StuSidno + ", " + "Grade " +
				StuGrade + " at " + SchoolName + ". ");
			content.append("<b>This is a 504 student.</b> ");
			content.append("<b>A recommended expulsion action has been posted and no hearing date has been set.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
				"The details of this record is listed below.<br />\r\n<br />\r\n");

			// Add incidents to the content
			if ( !IncInfo.equals("") ) {
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");

				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

			// Add Actions to the content
			if ( !ActInfo.equals("") ) {
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td>" +
					"<td>Start Date</td><td>Return Date</td></thead>\r\n");

				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if (reportNum.equals("1037")) //ESL As It Happens
		{
			content = new StringBuilder(
					"<html><head><title>Message</title></head><body>\r\n"
					+ "<center><h3>Discipline Notification for "
					+ StuName + ".</h3></center>\r\n \r\n");

			content.append("This message is to inform you that a discipline record was posted or modified for "
					+ StuName + ", SID# "
					+ StuSidno + ", " + "Grade "
					+ StuGrade + " at " + SchoolName + ". ");

			// 1037 adds an ESL line; 1038 below adds it together with the suspension line.
			content.append("<b>This is an ESL student.</b> ");

			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. "
					+ "The details of this record is listed below.<br />\r\n<br />\r\n");

			if (!IncInfo.equals(""))
			{
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
			if (!ActInfo.equals(""))
			{
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if (reportNum.equals("1038"))
		{  //ESL Suspension/Expulsion As It Happens
			content = new StringBuilder(
					"<html><head><title>Message</title></head><body>\r\n"
					+ "<center><h3>Discipline Notification for "
					+ StuName + ".</h3></center>\r\n \r\n");

			content.append("This message is to inform you that a discipline record was posted or modified for "
					+ StuName + ", SID# "
					+ StuSidno + ", " + "Grade "
					+ StuGrade + " at " + SchoolName + ". ");

			content.append("<b>This is an ESL student.</b> ");
			content.append("<b>A suspension or expulsion action has been taken.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
					"The details of this record is listed below.<br />\r\n<br />\r\n");

			if (!IncInfo.equals(""))
			{
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
			if (!ActInfo.equals(""))
			{
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
		} else if (reportNum.equals("1044"))
		{
			// The ISS line takes precedence: when both ISS and OSS are set, only the ISS dates are
			// printed. Dates are the record's stored string values, unformatted.
			boolean isISS = rec.isISSSuspension();
			String difromdate = rec.getDifromdate();
			String ditodate = rec.getDitodate();

			boolean isOSS = rec.isOSSSuspension();
			String diofromdate = rec.getDiofromdate();
			String diotodate = rec.getDiotodate();

			content = new StringBuilder(
					"<html><head><title>Message</title></head><body>\r\n"
					+ "<center><h3>Discipline Notification for "
					+ StuName + ".</h3></center>\r\n \r\n");

			content.append("This message is to inform you that a discipline record was posted or modified for "
					+ StuName + ", SID# "
					+ StuSidno + ", " + "Grade "
					+ StuGrade + " at " + SchoolName + ". ");

			if (isISS)
			{
				content.append("<b>A ISS action has been taken for the dates " + difromdate + " to " + ditodate + ".</b> ");
			}
			else
				if (isOSS)
				{
					content.append("<b>A OSS action has been taken for the dates " + diofromdate + " to " + diotodate + ".</b> ");
				}

			// The assignments request is added for 1044 whether the suspension is ISS or OSS.
			content.append("<b>Please send in all assignments for this student during this time frame.</b> ");

			/* Add the create/modify log text */
			content.append(logText);

			content.append("You may desire to forward this email to your staff on a \"Need To Know\" basis. " +
					"The details of this record is listed below.<br />\r\n<br />\r\n");

			if (!IncInfo.equals(""))
			{
				content.append("<center><h3>Incidents</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Incident Description</td></thead>\r\n");
				content.append(IncInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}
			if (!ActInfo.equals(""))
			{
				content.append("<center><h3>Actions Taken</h3><br />\r\n");
				content.append("<table>\r\n<thead><td>Code</td><td>Action Description</td><td>Start Date</td><td>Return Date</td></thead>\r\n");
				content.append(ActInfo);
				content.append("</table></center>\r\n<br />\r\n<br />\r\n");
			}

		}

		// Every program gets the same footer: stakeholder list, version tag and time, an optional
		// display name from manualNames, then a closing line.
		content.append("<br />\r\n" +
			"<b>This message is being sent to the following stakeholders:</b> " +
			EmailList + "<br />");

		content.append("<p><i><small>" + getVersion() + " - Time: " + 
			timeFormat.format(new Date()) + "</small></i><br /");

		// Add custom manual edits for this
		String manualName = "";
		// Later matching entries replace earlier ones, so the last entry whose leading number
		// equals reportNum supplies the name. An entry without a space makes substring throw. That
		// leaves this method, and the caller skips the send for that program.
		for ( int i = 0; i < manualNames.size(); i++)
		{
			if ( manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(reportNum) )
			{
				manualName = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ")+1);
			}
		}

		if ( !manualName.equals("") )
		{
			content.append("><i><small>" + manualName + "</small></i><br />");
		}

		content.append("<small><i>This Email was generated by the JPams Communications System by Acme Schoolware.</i></small>");
		content.append("</body></html>\r\n");


		try {
			return(content.toString());
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return("");
		}
	}

    /**
     * Replaces the five HTML-special characters with entities and copies every other character.
     * For example, A & "B" <b> becomes A &amp; &quot;B&quot; &lt;b&gt;. A null argument becomes
     * the text null through String.valueOf.
     */
    private static String escapeHtml(String text) {
        String str = String.valueOf(text);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Tag passed as the source of each log call in this class.
     */
    private static String getTitle() {
        String title = "<diEmailDisc>";
        return title;
    }

    /**
     * Builds the subject from the manReader display name for the program number, then the
     * student's name, grade and school. For an entry 1008 Alert and student A B in grade 7 at
     * School S, the subject is Alert For A B, two spaces, Grade 7 at School S. With no matching
     * entry the subject is empty.
     */
    private String getAsItHappensSubject(int progID, HashMap param) {
        String subject = "";

        String StuName = (String) getParamValue(param, "name", "");
        String SchoolName = (String) getParamValue(param, "schoolname", "");
        String Grade = (String) getParamValue(param, "grade", "");
        //get the list of names
        Vector manualNames = new Vector();

        manReader mr = new manReader();
        manualNames = mr.getVector("ansAsItHappens");

        //check for matching program id
        for (int i = 0; i < manualNames.size(); i++) {
            // As in the body footer, the last matching entry wins, and an entry without a space
            // throws out to the caller.
            if (manualNames.get(i).toString().substring(0, manualNames.get(i).toString().indexOf(" ")).equals(String.valueOf(progID))) {
                subject = manualNames.get(i).toString().substring(manualNames.get(i).toString().indexOf(" ") + 1) + " For " + StuName + "  Grade " + Grade + " at " + SchoolName + ".";
            }
        }

        return subject;
    }

    /**
     * Sends one message to the whole list at once, as a comma-joined list of scrubbed nonblank
     * entries. Returns an HTML failure line naming that list and the error, or an empty string on
     * success.
     */
    private String sendAsItHappensEmail(sendMessageLogic sml, Vector emailTo, String content, String subject) {
        String sendTo = "";

        try {
            for (int i = 0; i < emailTo.size(); i++) {
                if (!StringUtil.scrub((String) emailTo.get(i)).equals("")) {
                    sendTo += StringUtil.scrub((String) emailTo.get(i)) + ",";
                }
            }

            // Removes the trailing comma left by the join loop. An all-blank Vector leaves sendTo
            // empty, and it is still passed to the send call.
            if (sendTo.endsWith(",")) {
                sendTo = sendTo.substring(0, sendTo.length() - 1);
            }

            // Logged with an empty user name, since no user is passed into this method.
            miscLogFile.log("", getTitle(), "Final sending list: " + sendTo);

            try {
                sml.send(subject, content, sendTo, false);
            } catch (Exception e) {
                e.printStackTrace();
                // The failure line ends with <br>, so several lines can be joined directly in
                // returnMessage.
                return "Email to " + sendTo + " not sent due to: " + e.getMessage() + "<br>";
            }
        } catch (Exception e) {
            // Errors outside the send call, such as a non-String entry failing the cast, are
            // printed and reported as an empty string, the same as success.
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Builds the office referral page. A 750-pixel table shows the student details, reference
     * number and audit text beside the student picture; it is followed by incidents, the incident
     * description, teacher comments and the schedule. logText is inserted as given, without
     * escaping here.
     */
    private static StringBuilder getNotify(PCLDataLink dlink, String url, String District, String School, String sYear,
            String logText, String StuName, String StuSidno, String StuGrade, String TeacherName, String refNo,
            String RefComments, String TeacherComments, String IncInfo, secAdd sa, StringBuilder content) {

        content = new StringBuilder(
                "<html><body><table width='750px'><th colspan='3'><center><h3>Office Discipline Referral Notification</h3></center></th>"
                + "<tr><td colspan='2'><b>Name:</b> " + escapeHtml(StuName) + "<br>"
                + "<b>Sidno:</b>  " + escapeHtml(StuSidno) + "<br>"
                + "<b>Grade:</b>  " + escapeHtml(StuGrade) + "<br>"
                + "<b>Ref By:</b> " + escapeHtml(TeacherName) + "<br>"
                + "<b>Ref No:</b>  " + escapeHtml(refNo) + "<br>"
                + logText + "</td><td colspan='1' float='right'>");
        // addStuPic appends the picture tag into the right-hand cell before the table is closed.
        content = addStuPic(dlink, url, District, sYear, StuSidno, content);

        content.append("</td></tr></table>");
        // The incident table is added only when setDiscInfo found incident codes. The description
        // and comment sections are always added, even when they are empty.
        if (!IncInfo.equals("")) {
            content.append("<table width='750px'>");
            content.append("<th colspan='3'><center><h3>Incidents</h3></center></th>");
            content.append("</table>");
            content.append("<div style='width:750px' align='center'>");
            content.append("<table>");
            content.append("<tr><td><b>Code</b></td><td><b>Incident Description</b></td></tr>");
            content.append(IncInfo);
            content.append("</table></div><br>");
        }

        // Incident Description shows RefComments, read from diicomm, and Teacher Comments shows
        // TeacherComments, read from diincdesc; both are escaped.
        content.append("<b>Incident Description:</b><br />\r\n" + escapeHtml(RefComments) + "<br />\r\n<br />\r\n");
        content.append("<b>Teacher Comments:</b><br />\r\n" + escapeHtml(TeacherComments) + "<br />\r\n<br />\r\n");
        content.append("<div style='width:750px' align='center'>");
        // The schedule goes inside a centered 750-pixel div so it lines up with the tables above.
        content = addStuSched(dlink, District, School, sYear, StuSidno, sa, content);
        content.append("</div>");

        return content;
    }

    /**
     * Returns true when the student table has at least one row for the year and sidno whose
     * stenglishprof is 02. District and school are not part of the filter. A query failure prints
     * a stack trace and returns false.
     */
    private boolean getIsESL(PCLDataLink dlink, String year, String sidno) {
        boolean isESL = false;

        try {
            // quotes are doubled so the values cannot break out of the SQL literals
            String safeYear = year == null ? null : year.replace("'", "''");
            String safeSidno = sidno == null ? null : sidno.replace("'", "''");
            String sql = "select count(1) from stu0001 where stenglishprof = '02' and styear = '" + safeYear + "' and stsidno = '" + safeSidno + "' ";
            ResultSet rs = dlink.executeQuery(sql);

            // count(1) yields one row with a column named count, and first() positions on it.
            if (rs.first()) {
                int count = rs.getInt("count");
                if (count > 0) {
                    isESL = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isESL;
    }
}
