/*
 * Issues and checks short one-time validation codes for a person identified by first and last
 * name, cell phone and email. The caller builds the object with a request parameter map and a
 * database connection, then calls execute, which picks send, resend or verify from the mode
 * parameter. Sending stores the code in the verify2fa table, creating that table on first use, and
 * then queues an SMS row and/or emails the code. Verifying looks the code up within a
 * fifteen-minute window. Every result uses the same two-column error/message table, where no rows
 * means success.
 */
package TalveLio.security;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SendEmail;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class se2FA {
	/**
	 * Request parameters shared by every mode; the identity keys last, first, cell and email must
	 * carry the same values on send, resend and verify for the lookups to match.
	 */
	private HashMap _PARAM 				= null;
	private PCLDataLink _DLINK			= null;
	/**
	 * Negative so it can be added to the current time: verify2FA accepts only codes created after
	 * now minus fifteen minutes, the same window the email text states.
	 */
	private final int _CODE_TIMEOUT_MIN	= -15;
	/**
	 * Number of characters generateCode emits; the default of 6 matches the varchar(6) vecode
	 * column that send2FA creates.
	 */
	private int _CODE_LENGTH			= 6;
	/**
	 * Size of the alphabet generateCode draws from: 10 gives digits only, and values up to 16 add
	 * A to F.
	 */
	private int _CODE_CHAR_LENGTH		= 10;	//NUMBERS ONLY
	
	// 1. Receive params from the client side
	// 2. Generate Key
	// 3. Add id and key into db
	// 4. Send validation message to the client

	public se2FA(HashMap param, Connection con) {
		_PARAM = param;
		_DLINK = new PCLDataLink(con);
	}
	
	public void setCodeLength(int length) {
		_CODE_LENGTH = length;
	}
	
	/**
	 * Clamps the alphabet size to 1 through 16, since generateCode only has symbols for values 0
	 * to 15; setNumChar(20) stores 16 and setNumChar(0) stores 1, which makes every character 0.
	 */
	public void setNumChar(int number) {
		if (number < 1) {
			_CODE_CHAR_LENGTH = 1;
		} else if (number > 16) {
			_CODE_CHAR_LENGTH = 16;
		} else {
			_CODE_CHAR_LENGTH = number;
		}
	}
	
	/**
	 * Returns null when mode matches none of the three names or when the chosen method throws, so
	 * callers must check for null before reading rows.
	 */
	public PamsData execute() {
		PamsData pd = null;
		try {
			String mode = StringUtil.scrub((String)_PARAM.get("mode"));
			if (mode.equals("send2FA")) {
				pd = send2FA();
			} else if (mode.equals("resend2FA")) {
				pd = resend2FA();
			} else if (mode.equals("verify2FA")) {
				pd = verify2FA();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}
	
	/**
	 * Column layout shared by all responses: a boolean error flag and a message, so a failure is
	 * one row of true plus text.
	 */
	private Vector getHeader() {
		Vector headerV = new Vector();
		headerV.add("error");
		headerV.add("message");
		return headerV;		
	}
	
	// Escapes a value for use inside a single-quoted SQL literal
	private static String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	// Escapes a value for use as HTML text
	private static String htmlEscape(String value) {
		return value == null ? null : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	public PamsData send2FA() {
		PamsData sentPD = new PamsData();
		try {
			sentPD.set_HEADER(getHeader());
			String district = StringUtil.scrub((String)_PARAM.get("district"));
			String lname = StringUtil.scrub((String)_PARAM.get("last"));
			String fname = StringUtil.scrub((String)_PARAM.get("first"));
			String cell = StringUtil.scrub((String)_PARAM.get("cell"));
			String email = StringUtil.scrub((String)_PARAM.get("email"));
			String ip = StringUtil.scrub((String)_PARAM.get("_USER_IP"));
			String title = StringUtil.scrub((String)_PARAM.get("title"));
			// Only run when the first insert fails because the table is missing.
			String sqlT = "create table verify2fa(recnum serial,vefname varchar(64),velname varchar(64), vecellphone varchar(10), veemail text," +
							" vecode varchar(6), vecreatedate timestamp, vecreateip text, vevevalidatedate timestamp,vevalidateip text, vedaily boolean)";
						
			String code = generateCode();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sqlI = "insert into verify2fa (vefname,velname,vecellphone,veemail,vecode,vecreatedate,vecreateip) values " +
							"('" + sqlEscape(fname) + "','" + sqlEscape(lname) + "','" + sqlEscape(cell) + "','" + sqlEscape(email) + "','" + code + "'," +
							"'" + sdf.format(new Date()) + "','" + sqlEscape(ip) + "')"; 

			// Set only once an insert has succeeded; it stays false when the insert failed with an
			// SQL error whose message lacks "does not exist", which leads to the generic error row
			// below.
			boolean built = false;
			try {
				_DLINK.execute(sqlI);
				built = true;
			} catch (SQLException e) {
				e.printStackTrace();
				try {
					// A SQLException with a null message throws here and lands in the catch below,
					// where it is reported as a table creation failure.
					if (e.getMessage().contains("does not exist")) {
						// Table does not exist on this instance. Will create one
						System.out.println(sqlT);
						_DLINK.execute(sqlT);
						_DLINK.execute(sqlI);
						built = true;
					}
				} catch (Exception e1) {
					Vector aRow = new Vector();
					aRow.add(true);
					aRow.add("Could not create the validation tables. Please try the system later.<br><hr><br> " + e1.getMessage());
					sentPD.addRow(aRow);
					return sentPD;
				}
			} catch (Exception e) {
				Vector aRow = new Vector();
				aRow.add(true);
				aRow.add("Could not insert the validation code. Please try the system later.<br><hr><br> " + e.getMessage());
				sentPD.addRow(aRow);
				return sentPD;
			}
			
			// Delivery failures below are only printed, so the response gets no error row and the
			// caller sees success even if no message went out.
			if (built) {
				try {
					if (!StringUtil.scrub(cell).equals("")) {
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
						String sqlJ = "select opdistrict from msoptions where opmodtype = 'bli' and opdistrict = '" + sqlEscape(district) + "' " +
								"and (opschool = '700' or opschool is null) ";
						// SMS is used only when the district has a 'bli' option row for school 700
						// or for no school; the code is then queued as a row in the messenger
						// table rather than sent from here.
						ResultSet rs = _DLINK.executeQuery(sqlJ);
						if (rs.first()) {
							String msg = "Your registration code is " + code;
							getCurrYear gcy = new getCurrYear(_DLINK.getConnection());
							String sqlSMS = "insert into messenger (smdistrict,smschool,smyear,smsidno,smname," +
								"smarena,smcode,smphone,smmessage,smsms,smrecdate,smcreatedatetime) " +
								" values ('" + sqlEscape(district) + "','700','" + gcy.getDate() + "','9999999','" + sqlEscape(fname) + " " + sqlEscape(lname) + "'," +
								"'TF','002'," +
								" '" + sqlEscape(cell) + "','" + msg + "',true,'" + sdf2.format(new Date()) + "','" + sdf.format(new Date()) + "')";
							_DLINK.execute(sqlSMS);
						}
					}
					
					// Independent of the SMS branch, so a request with both cell and email gets
					// the code both ways.
					if (!StringUtil.scrub(email).equals("")) {
						String header = "<b style='font-size:24px'>" + htmlEscape(title) + "</b>"; 
						String msg = "<br><p style='font-size:14px'>Your validation code is:</p><br><div style='font-size:30px;font-weight:bold;border:1px solid black;text-align:center;vertical-align:middle;line-height:100%;border-radius:5px;background-color:#DCDCDC;width:180px;height:35px'>" + code + " </div>";
						msg += "<br><div style='font-size:14px'>This code is valid for 15 minutes. </font></div>";
						String footer = "<br><br><div style='font-size:10px;font-style:italic'>This email was sent due to a validation request from " + ip + "</div>";
						SendEmail se = new SendEmail(district,_DLINK.getConnection());
						se.addSendTo(email);
						se.setTitle(header+msg);
						se.setFooter(footer);
						se.setSubject("Validation code for registration");
						se.send();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Vector aRow = new Vector();
				aRow.add(true);
				aRow.add("Could not create the validation code. Please try the system later.");
				sentPD.addRow(aRow);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Vector aRow = new Vector();
				aRow.add(true);
				aRow.add("Could not create the validation code. Please try the system later.<br><hr><br> " + e.getMessage());
				sentPD.addRow(aRow);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return sentPD;
	}
	
	public PamsData resend2FA() {
		PamsData pd = new PamsData();
		try {
			String lname = StringUtil.scrub((String)_PARAM.get("last"));
			String fname = StringUtil.scrub((String)_PARAM.get("first"));
			String cell = StringUtil.scrub((String)_PARAM.get("cell"));
			String email = StringUtil.scrub((String)_PARAM.get("email"));
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Removes this person's unvalidated codes created since midnight today, compared
			// against a date-only string, so a code made yesterday at 23:59 is kept while today's
			// are replaced by the one send2FA creates next.
			String sqlU = "delete from verify2fa where velname = '" + sqlEscape(lname) + "' and vefname = '" + sqlEscape(fname) + "' " +
							"and vecellphone='" + sqlEscape(cell) + "' and veemail='" + sqlEscape(email) + "' " +
							"and vecreatedate >= '" + sdf.format(new Date()) + "' and vevevalidatedate is null";
			_DLINK.execute(sqlU);
			// send2FA builds a fresh PamsData with its own header, replacing the empty one created
			// above.
			pd = send2FA();
		} catch (Exception e) {
			e.printStackTrace();
			Vector aRow = new Vector();
			aRow.add(true);
			aRow.add("Could not recreate the validation code. Please try the system later.<br><hr><br> " + e.getMessage());
			try {
				pd.addRow(aRow);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return pd;
	}
	
	/**
	 * Builds the code one character at a time: each draw below 100000 is reduced modulo the
	 * alphabet size, and values 10 to 15 become A to F. Example with 16 characters: 48222 % 16 =
	 * 14 gives "E"; with 10, 48222 % 10 = 2 gives "2".
	 */
	public String generateCode() {
		String code = "";
		Random randomGenerator = new SecureRandom();
		for (int i = 0; i < _CODE_LENGTH; i++) {
			int rand = randomGenerator.nextInt(100000);		//get big random num
			int temp = rand % _CODE_CHAR_LENGTH;
			switch(temp) {
				case 10:
					code += "A";
					break;
				case 11:
					code += "B";
					break;
				case 12:
					code += "C";
					break;
				case 13:
					code += "D";
					break;
				case 14:
					code += "E";
					break;
				case 15:
					code += "F";
					break;
				default:
					code += temp;
			}
		}
		return code;
	}
	
	public PamsData verify2FA() {
		PamsData verifyPD = new PamsData();
		try {
			verifyPD.set_HEADER(getHeader());
			String lname = StringUtil.scrub((String)_PARAM.get("last"));
			String fname = StringUtil.scrub((String)_PARAM.get("first"));
			String cell = StringUtil.scrub((String)_PARAM.get("cell"));
			String email = StringUtil.scrub((String)_PARAM.get("email"));
			String ip = StringUtil.scrub((String)_PARAM.get("_USER_IP"));
			String code = StringUtil.scrub((String)_PARAM.get("code"));
			Calendar now = new GregorianCalendar();
			// Shifts now back fifteen minutes to form the expiry cutoff; at 10:30:00 the cutoff
			// formats as 10:15:00, so a code created at 10:14:59 no longer matches.
			now.add(Calendar.MINUTE, _CODE_TIMEOUT_MIN);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A personal code must match all four identity fields, be unvalidated and not be
			// flagged daily.
			String sql = "select * from verify2fa where vecode='" + sqlEscape(code) + "' " +
							"and velname = '" + sqlEscape(lname) + "' and vefname = '" + sqlEscape(fname) + "' " +
							"and vecellphone='" + sqlEscape(cell) + "' and veemail='" + sqlEscape(email) + "' " +
							"and vecreatedate > '" + sdf.format(now.getTime()) + "' and vevevalidatedate is null and (vedaily is null or vedaily = false)";
			ResultSet rs = _DLINK.executeQuery(sql);
			// Only the first match is marked validated, together with the requesting IP, so it
			// cannot match again; the response gets no rows, meaning success.
			if (rs.first()) {
				String recnum = StringUtil.scrub(rs.getString("recnum"));
				String sqlU = "update verify2fa set vevevalidatedate = '" + sdf.format(now.getTime()) + "', " +
								" vevalidateip='" + sqlEscape(ip) + "' where recnum = " + recnum; 
				_DLINK.executeUpdate(sqlU);
			} else {
				//CHECK FOR DAILY VALIDATION CODE. THESE ARE VALID WITHIN 24.
				Calendar daily = new GregorianCalendar();
				daily.add(Calendar.HOUR_OF_DAY, -24); // DAILY CODES ARE VALID FOR 24 HOURS
				// Daily codes are matched on the code alone, ignoring the identity fields, and a
				// match updates nothing, so the same code keeps matching until it is 24 hours old.
				String dailySql = "select * from verify2fa where vecode='" + sqlEscape(code) + "'" +
									" and vecreatedate > '" + sdf.format(daily.getTime()) + "'" +
									" and vevevalidatedate is null and vedaily = true";
				ResultSet rsDaily = _DLINK.executeQuery(dailySql);
				// An error row is added only when neither lookup matches; the submitted code is
				// echoed back in the message.
				if (!rsDaily.first()) {
					Vector aRow = new Vector();
					aRow.add(true);
					aRow.add("No valid verification codes match " + code + ". Please try again");
					verifyPD.addRow(aRow);
				}
			}
		} catch (Exception e) {
			// Query failures give a generic message without the exception text, unlike send2FA.
			e.printStackTrace();
			try {
				Vector aRow = new Vector();
				aRow.add(true);
				aRow.add("Could not verify the validation code. Please try the system later.");
				verifyPD.addRow(aRow);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return verifyPD;
	}
}
