/*
 * Builds an X12 837 professional claim file (version 005010X222A1) for one district's Medicaid
 * billing group and stores it through jdriveLogic. A caller constructs the object with the year,
 * district and billing group, then calls beginNewTransmit or beginReTransmit. Each of these picks
 * vision/hearing or general mode, validates the district defaults with checkDefaults, clears sent
 * flags and calls writeFile. writeFile writes the interchange envelope and billing-provider loop,
 * then appends one subscriber loop per unsent student, built by writeStuRecord or
 * writeVisionStuRecord, which also mark each service row as sent. The countSegments field carries
 * the ST-to-SE segment total across these methods, and problems become rows in ErrorData rather
 * than exceptions.
 */
package TalveLio.sped;

import TalveLio.jdrive.jdriveLogic;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscPreferences;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * Each instance is bound to one district and billing group; countSegments, errorNoService and
 * retransmit change during a run, so one instance serves one transmission at a time.
 */
public class seInputMedicaidTransmit5010 {
	PCLDataLink dLink = null;
	miscPreferences GRPPreference;
	secAdd _SA;

	String YEAR = "";
	String DISTRICT = "";
	String SCHOOLNUM = "";
	String BILLNO = "";

	String userLogin = "";
	String FileName = "";
	boolean newBuildConfirmed = false;

	SimpleDateFormat displayf = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Matches database date text of the form yyyy-MM-dd; callers later cut that text by fixed
	 * character positions into CCYYMMDD.
	 */
	SimpleDateFormat pgf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat descriptionDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Stamps the stored file title and export name to the minute, giving text of the form
	 * yyyy_MM_dd_HHmm.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HHmm");

	// services dated before this use ICD-9 diagnosis qualifiers
	String DxCodeChangeDate = "10/01/2015";
	/**
	 * When true, writeFile builds the control number from the current HHmm time plus the padded
	 * group instead of year, district and group; beginReTransmit sets it before writeFile and
	 * clears it afterwards.
	 */
	boolean retransmit = false;
	/**
	 * Running count of segments from ST through SE. writeFile resets it to 5 once ST, BHT, NM1*41,
	 * PER and NM1*40 are written, and every writer adds one for each segment it appends.
	 */
	int countSegments = 0;
	/**
	 * Chosen by isVisionHearingBillingGroup at the start of each transmit; it decides which record
	 * writer writeFile calls for every student.
	 */
	boolean isVisionHearing = false;
	/**
	 * One-column table with the header errorMessage; each AddErrorMessage call adds one row, and
	 * callers read it through getErrorData after a transmit.
	 */
	public PamsData ErrorData = new PamsData();
	/**
	 * Set by a record writer when a student produced no service lines; writeFile reads it to
	 * reject that student and clears it before the next one.
	 */
	boolean errorNoService = false;
	/**
	 * Set by the three-argument makeString whenever a required field is empty.
	 */
	boolean emptyFieldError = false;

	StringBuilder errorCheck = new StringBuilder("");

	/**
	 * Thirty characters that illegalCharCheck strips from names and addresses; position 28 holds
	 * '.', which is removed instead of becoming a space.
	 */
	private char[] badCharacter = new char[30];


	/**
	 * Copies the Year, District and BillingGroup params through StringUtil.scrub and fixes the
	 * file title. A missing or non-String param throws inside the try, is printed, and leaves the
	 * remaining fields at their defaults.
	 */
	public seInputMedicaidTransmit5010(PCLDataLink dlink,
			HashMap params, secAdd sa) {

		// characters that are stripped from values written to the file

		badCharacter[0] = '!';
		badCharacter[1] = '@';
		badCharacter[2] = '#';
		badCharacter[3] = '$';
		badCharacter[4] = '%';
		badCharacter[5] = '^';
		badCharacter[6] = '&';
		badCharacter[7] = '*';
		badCharacter[8] = '(';
		badCharacter[9] = ')';
		badCharacter[10] = '_';
		badCharacter[11] = '+';
		badCharacter[12] = '=';
		badCharacter[13] = '\\';
		badCharacter[14] = '/';
		badCharacter[15] = '`';
		badCharacter[16] = ',';
		badCharacter[17] = '{';
		badCharacter[18] = '}';
		badCharacter[19] = '[';
		badCharacter[20] = ']';
		badCharacter[21] = ';';
		badCharacter[22] = '?';
		badCharacter[23] = ':';
		badCharacter[24] = '~';
		badCharacter[25] = '|';
		badCharacter[26] = '<';
		badCharacter[27] = '>';
		badCharacter[28] = '.';
		badCharacter[29] = '-';

		try {
			_SA = sa;

			dLink = dlink;

			YEAR = StringUtil.scrub((String) params.get("Year"));
			DISTRICT = StringUtil.scrub((String) params
					.get("District"));
			BILLNO = StringUtil.scrub((String) params
					.get("BillingGroup"));

			userLogin = StringUtil.scrub(sa.getUserName());
			System.out.println("userLogin: " + userLogin);

			ErrorData = new PamsData();

			// The single header column must exist before any error row is added, so each message
			// lands in the errorMessage column.
			Vector header = new Vector();
			header.addElement("errorMessage");
			this.ErrorData.set_HEADER(header);

			Date today = new Date();
			pgf.format(today).replace("-", "");

			String dateTime = this.dateFormat.format(new Date());

			// The title is fixed here, so a file written later still carries the construction
			// minute, while the export description uses the time of writing.
			this.FileName = "MedicaidBilling_" + this.BILLNO + "_" + dateTime
					+ ".phy";

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first defaults row for the district and adds one error row per empty required
	 * field. It returns false if any required field is empty or anything throws, and true
	 * otherwise. When no defaults row exists, no checks run and it returns true. The three phone
	 * parts are checked separately, so an incomplete number can add the same message up to three
	 * times.
	 */
	public boolean checkDefaults() {
		try {
			String defQuery = "SELECT * from medicaiddefaults where mddistrict = ? limit 1";
			ResultSet defRs = query(defQuery, this.DISTRICT);
			boolean haserror = false;

			if (defRs.first()) {
				if (makeString(defRs.getString("mdsuborgname")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Submitter Organization Name!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdsubidnum")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Submitter ID Number!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdsubconname")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Submitter Contact Name!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdsubcontelarea")).equals("")) {
					AddErrorMessage(
							"Missing Defaults",
							"Empty Required Field on Default Submitter Contact Telephone Number!");
					haserror = true;
				}
				if (makeString(defRs.getString("mdsubcontelprefix")).equals("")) {
					AddErrorMessage(
							"Missing Defaults",
							"Empty Required Field on Default Submitter Contact Telephone Number!");
					haserror = true;
				}
				if (makeString(defRs.getString("mdsubcontelephone")).equals("")) {
					AddErrorMessage(
							"Missing Defaults",
							"Empty Required Field on Default Submitter Contact Telephone Number!");
					haserror = true;
				}

				// Email and fax parts add no error, so they may be empty; writeFile then leaves
				// the EM and FX elements out of the PER segment.
				if (makeString(defRs.getString("mdsubconemail")).equals("")) {
				}

				if (makeString(defRs.getString("mdsubconfaxarea")).equals("")) {
				}
				if (makeString(defRs.getString("mdsubconfaxprefix")).equals(
						"")) {
				}
				if (makeString(defRs.getString("mdsubconfaxphone")).equals("")) {
				}

				if (makeString(defRs.getString("mdsubrecorgname")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Receiver Name!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdsubreccode")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Receiver Code!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdprovbilladd1")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Billing Provider Address Line 1!");
					haserror = true;
				}
				if (makeString(defRs.getString("mdprovbilladd2")).equals("")) {
				}

				if (makeString(defRs.getString("mdprovbillcity")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Billing Provider City!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdprovbillstate")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Billing Provider State!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdprovbillzip")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Billing Provider Zip Code!");
					haserror = true;
				}

				if (makeString(defRs.getString("mdempid")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Employee ID Number!");
					haserror = true;
				}

				// Provider number check
				if (makeString(defRs.getString("mdprovidnum")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Provider ID Number!");
					haserror = true;
				}

				// Provider NPI check
				if (makeString(defRs.getString("mdnpinumber")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default NPI number!");
					haserror = true;
				}

				// Empty claim and service default fields raise no error here; the record writers
				// check the per-service copies instead.
				if (makeString(defRs.getString("mdclaimfacility")).equals(""))
					;

				if (makeString(defRs.getString("mdclaimprovsign")).equals(""))
					;

				if (makeString(defRs.getString("mdclaimprovaccept")).equals(""))
					;

				if (makeString(defRs.getString("mdclaimbenefits")).equals(""))
					;

				if (makeString(defRs.getString("mdclaimrelease")).equals(""))
					;

				if (makeString(defRs.getString("mdclaimpatientsign")).equals(
						""))
					;

				if (makeString(defRs.getString("mdclaimprogram")).equals(""))
					;

				if (makeString(defRs.getString("mdclaimepsdt")).equals(""))
					;

				if (makeString(defRs.getString("mdclaimcond")).equals(""))
					;

				if (makeString(defRs.getString("mdservprodqual")).equals(""))
					;

				if (makeString(defRs.getString("mdservunit")).equals(""))
					;
				if (makeString(defRs.getString("mdservepsdt")).equals(""))
					;

				if (makeString(defRs.getString("mdsiteno")).equals(""))
					;

				// The vision and hearing site code is required for every billing group, not only
				// vision/hearing ones.
				if (makeString(defRs.getString("mdvhsitecode")).equals("")) {
					AddErrorMessage("Missing Defaults",
							"Empty Required Field on Default Vision and Hearing Site Code!");
					haserror = true;
				}

			}
			defRs.close();
			if (haserror == true) {
				return false;
			} else
				return true;
		} catch (java.lang.Exception sqle) {
			System.out.println("Exception in Check Defaults: " + sqle);
			sqle.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the ConsolidatedClaimRecords preference for the district and returns true only when
	 * its scrubbed text is exactly "true". Any other value, including "TRUE", and any exception
	 * yield false.
	 */
	public boolean ConsolidateClaims(PCLDataLink dlink, String District) {
		boolean canConsolidate = false;
		miscPreferences checkPref = new miscPreferences(District, "700",
				"SYSTEM", "MedicaidInputBilling", dlink);
		String test = "";
		try {
			test = StringUtil.scrub(checkPref
					.getPreference("ConsolidatedClaimRecords"));
		} catch (java.lang.Exception e) {
			test = "false";
		}

		if (test.equals("true")) {
			canConsolidate = true;
		}
		return canConsolidate;
	}

	public PamsData getErrorData() {
		return this.ErrorData;
	}

	/**
	 * The type is only printed; only the message is stored as a row. A failure while adding the
	 * row is passed to idk, which ignores it.
	 */
	private void AddErrorMessage(String type, String message) {
		try {
			System.out.println(type + ": " + message);
			Vector row = new Vector();

			row.addElement(message);
			this.ErrorData.addRow(row);
		} catch (java.lang.Exception e) {
			idk();
		}

	}

	/**
	 * Takes the latest transmit date across every billing group in the district, not only the
	 * current one. It returns null when no service has a transmit date, because getString maps SQL
	 * NULL to null, and an empty string when the query throws.
	 */
	public String getLastTransmission() {
		String lastDate = "";
		String select = "SELECT max(mcservtransmitdate) FROM medicaidservice where mcservdistrict = ?";

		try {
			ResultSet dateRS = query(select, this.DISTRICT);
			if (dateRS.first()) {
				lastDate = dateRS.getString(1);
			}
		} catch (java.lang.Exception sqle) {
			System.out.println("Exception get last transmit date: " + sqle);
			sqle.printStackTrace();
		}
		System.out.println("last transmission = " + lastDate);
		return lastDate;
	}

	/**
	 * Order matters: the vision/hearing flag must be set before writeFile, and nothing is reset or
	 * written unless checkDefaults passes.
	 */
	public void beginNewTransmit() {
		isVisionHearing = isVisionHearingBillingGroup();
		boolean check = checkDefaults();
		System.out.println("Checked defaults and check = " + check);
		if (check == true) {
			// Only rows whose sent flag holds a value other than 'Y' are nulled; SQL's != is never
			// true for NULL, so rows already null are untouched. Rows already sent stay 'Y' and
			// are left out of writeFile's student query.
			String updateTrans = "UPDATE medicaidservice set mcservsent = null WHERE mcservsent != 'Y' and mcservbillno = ?"
					+ " and mcservdistrict = ?";
			Update(updateTrans, this.BILLNO, this.DISTRICT);
			writeFile();
			try {
				String billQuery = "SELECT max(mcservbillno) from medicaidservice where mcservdistrict = ?";
				ResultSet groupRs = query(billQuery, this.DISTRICT);
				groupRs.last();
				int maxBill = groupRs.getInt(1);
				groupRs.close();
				maxBill++;
				System.out.println("New billing group number = " + maxBill);
			} catch (Exception ex) {
				String message = ex.getMessage();
				System.out.println(message);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns an empty string when a new transmit needs no confirmation, otherwise a warning for
	 * the user. Today's date is turned into midnight by formatting and reparsing it, so any
	 * transmit date today or later for this group triggers the warning. A null date, meaning the
	 * group was never sent, does not. An exception also returns an empty string.
	 */
	public String checkBillingGroupForTransmissionFile() {
		String confirm = "";
		try {
			String billQuery = "SELECT max(mcservtransmitdate) from medicaidservice WHERE mcservbillno = ?"
					+ " and mcservdistrict = ?";
			ResultSet groupRs = query(billQuery, this.BILLNO, this.DISTRICT);
			groupRs.last();
			Date lastTransmitD = groupRs.getDate(1);
			groupRs.close();
			System.out.println("Last Transmit = " + lastTransmitD);

			Date dayD = new Date();
			String strndateS = pgf.format(dayD);
			Date mydateD = pgf.parse(strndateS);

			System.out.println("Today = " + mydateD);

			// groupRs.last() and getDate(1) read the single MAX row; a group with no rows gives
			// null and falls into the no-warning branch.
			if (lastTransmitD == null || lastTransmitD.before(mydateD)) {

			} else {
				// The date shown comes from getLastTransmission, which is district-wide, so it can
				// differ from the date that triggered the warning.
				String date = getLastTransmission();
				confirm = "Warning: A transmit file was created already on "
						+ date + ". "
						+ "\nAre you sure you wish to create another NEW TRANSMIT?";
			}

		} catch (Exception ex) {
			String message = "Transmit file creation time check: "
					+ ex.getMessage();
			System.out.println(message);
			ex.printStackTrace();
		}

		return confirm;
	}

	/**
	 * Marks the run as a retransmit so writeFile uses a time-based control number. It then clears
	 * the sent flag on every row of the group, sent or not, so writeFile's unsent-rows query
	 * selects the whole group again. The reset runs before checkDefaults.
	 */
	public void beginReTransmit() {
		isVisionHearing = isVisionHearingBillingGroup();
		this.retransmit = true;
		resetCurrentBillingGroup(BILLNO);
		boolean check = checkDefaults();
		if (check == true) {
			writeFile();
			this.retransmit = false;
		}
	}

	/**
	 * Unlike the update in beginNewTransmit, this nulls the sent flag on all rows of the group,
	 * including those marked 'Y'.
	 */
	private void resetCurrentBillingGroup(String number) {
		try {
			String resUpdate = "UPDATE medicaidservice set mcservsent = null where mcservdistrict = ?"
					+ " and mcservbillno = ?";
			PreparedStatement ps = prepare(resUpdate, this.DISTRICT, number);
			ps.executeUpdate();
			ps.close();
			System.out.println("reset medicaidservice");
		} catch (java.lang.Exception e) {
			String message = "Resetting medicaidservice - " + e.getMessage();
			System.out.println(message);
			e.printStackTrace();
		}
	}

	/**
	 * Runs literal SQL through dLink and prints every exception in a SQLException chain. Nothing
	 * is rethrown, so callers cannot tell whether the update applied.
	 */
	private void Update(String UpdateS) {
		try {
			dLink.executeUpdate(UpdateS, true);
		} catch (java.sql.SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				String message3 = "SQL Exception: Update " + ex.getMessage();
				ex = ex.getNextException();
				System.out.println(message3);
			}
		} catch (java.lang.Exception e) {
			String message = "Exception: Update " + e.getMessage();
			System.out.println(message);
		}
	}

	/**
	 * Binds values to the ? markers in order, then reports failures the same way as the
	 * one-argument form, by printing them.
	 */
	private void Update(String UpdateS, String... values) {
		try {
			PreparedStatement ps = prepare(UpdateS, values);
			ps.executeUpdate();
			ps.close();
		} catch (java.sql.SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				String message3 = "SQL Exception: Update " + ex.getMessage();
				ex = ex.getNextException();
				System.out.println(message3);
			}
		} catch (java.lang.Exception e) {
			String message = "Exception: Update " + e.getMessage();
			System.out.println(message);
		}
	}

	/**
	 * Uses a scroll-insensitive, read-only statement so callers can call first, last, beforeFirst
	 * and getRow on the results. Values bind as strings to parameters 1 through n in the order
	 * given.
	 */
	private PreparedStatement prepare(String sql, String... values)
			throws SQLException {
		PreparedStatement ps = dLink.getConnection().prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i]);
		}
		return ps;
	}

	private ResultSet query(String sql, String... values) throws SQLException {
		return prepare(sql, values).executeQuery();
	}

	/**
	 * Left-pads with zeros to the given width, then keeps only the first pad characters. For
	 * example, "42" with width 5 gives "00042", and "1234567" with width 5 gives "12345".
	 */
	private String padString(String            aString,
            int               pad)
            {
    while(aString.length()<pad)
       {
        aString = "0" + aString;
       }
    
    if (aString.length() >= pad) aString = aString.substring(0,pad);
    return(aString);
    }

	/**
	 * Replaces each badCharacter occurrence with a space, except '.', which is removed. The result
	 * then goes through makeString, so "St. John-Smith" becomes "St John Smith" before scrubbing.
	 * An empty input runs no passes.
	 */
	private String illegalCharCheck(String temp) {
		String newST = "";
		int charIndex = 0;
		int howManyTimes = temp.length();
		// Each inner pass changes only the first occurrence of each character. Repeating as many
		// times as the string is long covers the worst case, where every character is a bad one.
		for (int pass = 0; pass < howManyTimes; pass++) {
			for (int i = 0; i < 30; i++) {
				charIndex = temp.indexOf(badCharacter[i]);
				if (charIndex >= 0) {
					// only if it is a . replace with nothing otherwise replace
					// with " "
					if (i == 28) {
						newST = temp.substring(0, charIndex)
								+ temp.substring(charIndex + 1);
						temp = newST;
					} else {
						newST = temp.substring(0, charIndex) + " "
								+ temp.substring(charIndex + 1);
						temp = newST;
					}
				}
			}
		}
		return makeString(temp);
	}

	/**
	 * Every caller compares the result with .equals, so the code depends on this returning a
	 * non-null string.
	 */
	private String makeString(String temp) {
		return StringUtil.scrub(temp);
	}

	/**
	 * Same scrub, but an empty result also adds a "Data Error" row naming the field and student
	 * and sets emptyFieldError. The empty value is still returned and written to the file.
	 */
	private String makeString(String temp, String field, String student) {
		temp = makeString(temp);
		if (temp.equals("")) {
			AddErrorMessage("Data Error", "Empty value for " + field
					+ " field for " + student + ".");
			emptyFieldError = true;
		}
		return temp;
	}

	/**
	 * Appends the subscriber segments NM1*IL, N3, N4, DMG and REF*SY from the first row of the
	 * student data, then the three-segment payer block, adding 5 and 3 to countSegments. An
	 * exception stops partway and leaves sb with whatever was appended before it.
	 */
	private void writeHeader(PamsData rs, StringBuffer sb, String sidno,
			String payerInfo) {

		String elements = "stlname, stfname, stmidname, stsuffix, stsidno, stssn, stschool, stgrade, stgender, stbirthdate, staddress1, staddress2, stcity, ststate, stzip, sthphone, sthphone1, stgfname, stffname, stmfname, stgfname, stgmidname, stglname, stffname, stfmidname, stflname, stmfname, stmmidname, stmlname";

		try {

			rs.first();
			String patlnameS = illegalCharCheck(makeString(rs
					.getString("stlname")));
			String patfnameS = illegalCharCheck(makeString(rs
					.getString("stfname")));
			String patmidnameS = illegalCharCheck(makeString(rs
					.getString("stmidname")));
			String patsuffixS = illegalCharCheck(makeString(rs
					.getString("stsuffix")));
			String StudentName = patlnameS + ", " + patfnameS + " "
					+ patmidnameS;

			// The Medicaid number comes from the eligibility table rather than the student row; an
			// empty number adds an error row but the segment is still written.
			String medicaidnumS = makeString(
					getMedicaidNumber(sidno, this.BILLNO), "medicaid number",
					StudentName);

			String patadd1S = illegalCharCheck(makeString(rs
					.getString("staddress1")));
			String patadd2S = illegalCharCheck(makeString(rs
					.getString("staddress2")));
			String patcityS = illegalCharCheck(makeString(rs
					.getString("stcity")));
			String patstateS = illegalCharCheck(makeString(rs
					.getString("ststate")));
			String patzipS = makeString(rs.getString("stzip"));
			// A zip shorter than five characters is blanked on purpose, so the required-field
			// check below reports it.
			if (patzipS.length() < 5)
				patzipS = "";
			patzipS = illegalCharCheck(makeString(patzipS, "zipcode",
					StudentName));

			// Length limits apply after character cleaning, so removed punctuation does not count
			// against them.
			patlnameS = StringUtil.truncate(patlnameS, 60);
			patfnameS = StringUtil.truncate(patfnameS, 35);
			patmidnameS = StringUtil.truncate(patmidnameS, 25);
			patadd1S = StringUtil.truncate(patadd1S, 55);
			patadd2S = StringUtil.truncate(patadd2S, 55);
			patcityS = StringUtil.truncate(patcityS, 30);

			// A null birthdate makes format throw, which ends the header here; otherwise the
			// yyyy-MM-dd text is cut by position into yyyyMMdd.
			String bithDateS = pgf.format((java.util.Date) rs
					.getObject("stbirthdate"));
			String patbirthdateS = makeString(bithDateS, "birthdate",
					StudentName);
			if (patbirthdateS.equals(""))
				;
			else {
				String yr = patbirthdateS.substring(0, 4);
				String mo = patbirthdateS.substring(5, 7);
				String day = patbirthdateS.substring(8, 10);
				patbirthdateS = yr + mo + day;
			}
			String genderS = makeString(rs.getString("stgender"), "gender",
					StudentName);
			String patssnS = makeString(rs.getString("stssn"),
					"social security number", StudentName);

			// NM1*IL*1*(LastName)*(FirstName)*(Middle)**(Suffix)*MI*(MedicaidNumber)
			sb.append("NM1*IL*1*" + patlnameS + "*" + patfnameS + "*");
			sb.append(patmidnameS + "**" + patsuffixS + "*MI*");
			sb.append(medicaidnumS + "~");

			sb.append("N3*" + patadd1S);
			if (!patadd2S.equals(""))
				sb.append("*" + patadd2S);
			sb.append("~");

			sb.append("N4*" + patcityS + "*" + patstateS + "*" + patzipS + "~");
			sb.append("DMG*D8*" + patbirthdateS + "*" + genderS + "~");
			sb.append("REF*SY*" + patssnS + "~");
			countSegments += 5;
			// payerInfo holds exactly three segments (NM1*PR, N3 and N4), which is why the count
			// rises by 3.
			sb.append(payerInfo);
			countSegments += 3;
		} catch (Exception se) {
			System.out.println("In writeHeader and " + se);
			se.printStackTrace();
		}
	}

	/**
	 * Builds the whole interchange in memory: ISA and GS headers, ST and the submitter/receiver
	 * loops, billing provider HL 1, then one HL per accepted student. It closes with SE, GE and
	 * IEA and hands the bytes to jdriveLogic. The student writers mark services sent while the
	 * text is built, before the file is stored. Any exception outside the export block abandons
	 * the file and is only printed.
	 */
	private void writeFile() {
		try {
			System.out.println("check do i writeFile?");
			StringBuilder fileB = new StringBuilder();

			Date todayD = new Date();
			System.out.println("todayD = " + todayD);
			SimpleDateFormat medicaidDatef = new SimpleDateFormat("yyyyMMdd");
			// The ISA segment uses a six-digit yyMMdd date, while GS and BHT use yyyyMMdd; all
			// three share the four-digit HHmm time.
			SimpleDateFormat medicaidDate2f = new SimpleDateFormat("yyMMdd");
			SimpleDateFormat medicaidTimef = new SimpleDateFormat("HHmm");
			SimpleDateFormat medicaidTimef2 = new SimpleDateFormat("HHmmss");

			String dateS = medicaidDatef.format(todayD);
			String timeS = medicaidTimef.format(todayD);
			String date2S = medicaidDate2f.format(todayD);
			boolean canConsolidateClaimsB = ConsolidateClaims(dLink,
					this.DISTRICT);
			if (canConsolidateClaimsB)
				System.out.println("    using canConsolidateClaimsB");

			String defQuery = "SELECT * from medicaiddefaults where mddistrict = ?";
			ResultSet defRs = query(defQuery, this.DISTRICT);
			// Only the first defaults row is used; with no row, the getString calls throw and the
			// whole file is abandoned.
			defRs.first();
			String subOrgName = StringUtil.truncate(
					illegalCharCheck(makeString(defRs
							.getString("mdsuborgname"))), 60);
			String subId = makeString(defRs.getString("mdsubidnum"));
			String provId = makeString("");

			// An empty provider number adds an error row with a blank student name.
			provId = makeString(defRs.getString("mdprovidnum"),
					"provider number", "");

			String subConName = makeString(defRs.getString("mdsubconname"));
			String subConPhone1 = makeString(defRs.getString("mdsubcontelarea"));
			String subConPhone2 = makeString(defRs
					.getString("mdsubcontelprefix"));
			String subConPhone3 = makeString(defRs
					.getString("mdsubcontelephone"));
			String subConEmail = makeString(defRs.getString("mdsubconemail"));
			String subConFax1 = makeString(defRs.getString("mdsubconfaxarea"));
			String subConFax2 = makeString(defRs.getString("mdsubconfaxprefix"));
			String subConFax3 = makeString(defRs.getString("mdsubconfaxphone"));

			String recOrgName = makeString(defRs.getString("mdsubrecorgname"));
			String recCode = makeString(defRs.getString("mdsubreccode"));

			String provAdd1 = illegalCharCheck(makeString(defRs
					.getString("mdprovbilladd1")));
			String provAdd2 = illegalCharCheck(makeString(defRs
					.getString("mdprovbilladd2")));
			String provCity = illegalCharCheck(makeString(defRs
					.getString("mdprovbillcity")));
			String provState = illegalCharCheck(makeString(defRs
					.getString("mdprovbillstate")));
			String provZip = illegalCharCheck(makeString(defRs
					.getString("mdprovbillzip")));

			String empId = illegalCharCheck(makeString(defRs
					.getString("mdempid")));

			String npiNo = illegalCharCheck(makeString(
					defRs.getString("mdnpinumber"), "NPI number", ""));

			String siteNo = illegalCharCheck(makeString(
					defRs.getString("mdvhsitecode"), "V/H SITE CODE)", ""));

			Date today = new Date();

			// The control number is the fourth character of YEAR, the district and the group
			// padded to five digits. A retransmit uses HHmm plus the padded group instead, so
			// "1430" with group "42" gives "143000042". A YEAR shorter than four characters throws
			// here and no file is written.
			String y = YEAR.substring(3, 4);
			String bill = padString(BILLNO, 5);
			String controlNum = "";
			if (this.retransmit) {
				controlNum = timeS + bill;
			} else
				controlNum = y + this.DISTRICT + bill;

			// The submitter ID is followed by eight spaces before going into ISA06; GS02 and
			// NM1*41 use the unpadded subId.
			String SUBID = subId + "        ";

			// The payer block is built once and passed into each student's header, so every
			// subscriber loop repeats the same NM1*PR, N3 and N4.
			StringBuffer payerInfoB = new StringBuffer();

			// NM1*PR*2*(BillingCompanyName)*****PI*(ReceiverCode)
			payerInfoB.append("NM1*PR*2*" + subOrgName + "*****PI*" + recCode
					+ "~");

			// N3*(BillingCompanyStreetAddress)*(BillingCompanyAddress2)
			payerInfoB.append("N3*" + provAdd1);
			if (!provAdd2.equals(""))
				payerInfoB.append("*" + provAdd2);
			payerInfoB.append("~");

			// N4*(BillingCompanyCity)*(BillingCompanyState)*(BillingCompanyZip)
			payerInfoB.append("N4*" + provCity + "*" + provState + "*"
					+ provZip + "~");

			// ISA Segment
			fileB.append("ISA*00*          *00*          *ZZ*" + SUBID + "*");
			fileB.append("ZZ*" + recCode + "*" + date2S + "*" + timeS + "*^*");
			fileB.append("00501*" + controlNum + "*1*P*:~");

			// GS Segment
			fileB.append("GS*HC*" + subId + "*" + recCode + "*" + dateS + "*"
					+ timeS + "*" + this.BILLNO + "*");
			fileB.append("X*005010X222A1~");

			// ST Segment
			fileB.append("ST*837*" + controlNum + "*005010X222A1~");

			// BHT Segment
			fileB.append("BHT*0019*00*" + controlNum + "*" + dateS + "*"
					+ timeS + "*CH~");
			// NM1*41*2*(SubmitterName)*****46*(SubmitterID)~
			fileB.append("NM1*41*2*" + subOrgName + "*****46*" + subId + "~");
			// PER*IC*(ContactName)*TE*(Phone)*EM*(Email)*FX*(Fax)~
			fileB.append("PER*IC*" + subConName + "*TE*" + subConPhone1
					+ subConPhone2 + subConPhone3);

			if (!subConEmail.equals(""))
				fileB.append("*EM*" + subConEmail);

			if (!subConFax1.equals(""))
				fileB.append("*FX*" + subConFax1 + subConFax2 + subConFax3);

			fileB.append("~");
			// NM1*40*2*(ReceiverName)*****46*(ReceiverCode)~
			fileB.append("NM1*40*2*" + recOrgName + "*****46*" + recCode + "~");

			// ISA and GS sit outside the ST-to-SE count, so the count restarts at the five
			// segments written since ST.
			countSegments = 5;

			// HL*(HierarchicalID)*(ParentID)*(LevelCode)*(ChildCode)~
			fileB.append("HL*1**20*1~");

			// NM1*85*2*(ProviderOrganizationName)*****XX*(BillingProviderNPI)~
			fileB.append("NM1*85*2*" + subOrgName + "*****XX*" + npiNo + "~");
			fileB.append("N3*" + provAdd1);
			if (!provAdd2.equals(""))
				fileB.append("*" + provAdd2);
			fileB.append("~");
			fileB.append("N4*" + provCity + "*" + provState + "*" + provZip
					+ "~");
			// REF*EI*(EmployerId)~
			fileB.append("REF*EI*" + empId + "~");
			countSegments += 5;

			// DISTINCT over name and sidno yields one row per student with at least one service in
			// the group that is not marked 'Y'.
			String medQuery = "SELECT distinct mcservlname, mcservfname, mcservsidno from medicaidservice where mcservbillno = ?"
					+ " "
					+ "AND (mcservsent is null or mcservsent != 'Y') and mcservdistrict = ?";
			System.out.println(medQuery);
			ResultSet medRs = query(medQuery, this.BILLNO, this.DISTRICT);
			medRs.last();
			int rsSize = medRs.getRow();
			int count = 0;
			// Starts at 1 because the billing provider already used HL 1; only accepted students
			// advance it, so rejected students leave no gaps in the numbering.
			int HLcount = 1;
			medRs.beforeFirst();
			while (medRs.next()) {
				count++;
				String stuSidno = StringUtil.scrub(medRs.getString("mcservsidno"));
				String studentRec = "";
				if (isVisionHearing) {
					studentRec = writeVisionStuRecord(stuSidno,
							payerInfoB.toString(), provId, controlNum);
				} else {
					studentRec = writeStuRecord(stuSidno,
							payerInfoB.toString(), provId, controlNum,
							canConsolidateClaimsB);
				}
				// A student is rejected when the writer returned nothing, meaning no student data
				// row was found for YEAR, or when errorNoService is set because no service lines
				// were written. A rejected record is not appended, but countSegments already
				// includes its segments.
				if (errorNoService || studentRec.equals("")) {
					// error
					if (studentRec.equals("")) {
						String lname = makeString(medRs
								.getString("mcservlname"));
						String fname = makeString(medRs
								.getString("mcservfname"));

						AddErrorMessage("Service Error", fname + " " + lname
								+ " will not be transmitted due to the software "
								+ "not being able to find the Student Sidno "
								+ stuSidno + " in the selected School Year "
								+ YEAR + ".");
					} else {
						String lname = makeString(medRs
								.getString("mcservlname"));
						String fname = makeString(medRs
								.getString("mcservfname"));
						AddErrorMessage(
								"Service Error",
								fname
										+ " "
										+ lname
										+ " has no medicaid services and will not be transmitted.");
					}
				} else {
					HLcount++;

					// HL*(HierarchicalID)*(ParentID)*(LevelCode)*(ChildCode)~
					fileB.append("HL*" + HLcount + "*1*22*0~");
					// SBR*P*(patient's relationship to subscriber)
					fileB.append("SBR*P*18*******MC~");
					countSegments += 2;
					fileB.append(studentRec);

					String recS = "";

					String StmtUpdate = "UPDATE medicaid set "
							+ "mcsent = 'Y', "
							+ "mcsuborgname = '" + subOrgName + "', "
							+ "mcsubidnum = '" + subId + "', "
							+ "mcsubconname = '" + subConName + "', "
							+ "mcsubcontelarea = '" + subConPhone1 + "', "
							+ "mcsubcontelprefix = '" + subConPhone2 + "', "
							+ "mcsubcontelephone = '" + subConPhone3 + "', "
							+ "mcsubconemail = '" + subConEmail + "', "
							+ "mcsubconfaxarea = '" + subConFax1 + "', "
							+ "mcsubconfaxprefix = '" + subConFax2 + "', "
							+ "mcsubconfaxphone = '" + subConFax3 + "', "
							+ "mcrecorgname = '" + recOrgName + "', "
							+ "mcreccode = '" + recCode + "', "
							+ "mcprovbilladd1 = '" + provAdd1 + "', "
							+ "mcprovbilladd2 = '" + provAdd2 + "', "
							+ "mcprovbillcity = '" + provCity + "', "
							+ "mcprovbillstate = '" + provState + "', "
							+ "mcprovbillzip ='" + provZip + "', "
							+ "mcprovidnum = '" + provId + "', "
							+ "mcempid = '" + empId + "', "
							+ "mctransmitdate  = '" + today + "', "
							+ "mcicn = '" + controlNum + "' "
							+ "WHERE recnum = '" + recS + "'";
				}
				// Cleared after every student so one empty result does not reject the next.
				errorNoService = false;
			}
			medRs.close();

			// The extra one counts the SE segment itself, which is part of the ST-to-SE total.
			countSegments++;

			// SE, GE and IEA repeat the control numbers used in ST, GS and ISA; the 1 in GE and
			// IEA says one transaction set and one functional group were sent.
			fileB.append("SE*" + countSegments + "*" + controlNum + "~");

			fileB.append("GE*1*" + this.BILLNO + "~");

			fileB.append("IEA*1*" + controlNum + "~");

			// Converted using the platform's default charset.
			byte[] testArray = fileB.toString().getBytes();

			try {
				HashMap jDriveParam = new HashMap();
				jDriveParam.put("username", _SA.getUserName());
				jDriveParam.put("userid", _SA.getStaffID());
				jDriveParam.put("uname", _SA.getUserName());
				jDriveParam.put("uid", _SA.getStaffID());
				jDriveParam.put("country", "US");
				jDriveParam.put("state", "LA");
				jDriveParam.put("district", DISTRICT);
				jDriveParam.put("recordtype", "");

				// seInputMedicaidLogic fills dirparams from the user and district values. Its
				// BillingDir entry becomes the target directory, and only dirparams is passed to
				// getData in addfile mode.
				HashMap dirparams = seInputMedicaidLogic
						.setMedicaidExportParameters(dLink, jDriveParam, null);

				String dateTime = this.dateFormat.format(new Date());
				String descripDate = descriptionDateFormat.format(new Date());
				String fileExportDescS = "Medicaid Billing File for Billing Group: "
						+ this.BILLNO + " imported on " + descripDate;
				String outpathS = this.DISTRICT + "_MedicaidBilling_"
						+ this.BILLNO + "_" + dateTime;
				dirparams.put("mode", "addfile");
				dirparams.put("desc", fileExportDescS);
				dirparams.put("title", this.FileName);
				dirparams.put("data", testArray);
				dirparams.put("dir",
						StringUtil.scrub((String) dirparams.get("BillingDir")));

				jDriveParam.put("dir",
						StringUtil.scrub((String) dirparams.get("BillingDir")));
				jDriveParam.put("mode", "addfile");
				jDriveParam.put("desc", fileExportDescS);
				jDriveParam.put("title", this.FileName);
				jDriveParam.put("data", testArray);

				jdriveLogic.getData(dLink.getConnection(), dirparams, _SA);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			String message = e.getMessage();
			System.out.println(message);
			e.printStackTrace();
		}

	}

	/**
	 * Builds a vision/hearing student's subscriber loop and claims. It returns an empty string
	 * when the student has no data row for YEAR. Every service row of the student in the group is
	 * marked sent, stamped on its vision or hearing record, and written as LX, SV1 and DTP. Rows
	 * sharing a claim sub ID share one CLM header with K3, CRC, HI, NM1*82 and PRV segments. It
	 * sets errorNoService when there are no rows.
	 */
	private String writeVisionStuRecord(String stuSidno, String payerInfo,
			String provID, String controlNumber) {
		StringBuffer resultB = new StringBuffer();
		String result = "";
		try {
			Date TestICD10ChangeDate = null;
			// Services dated before this parsed DxCodeChangeDate get ICD-9 qualifiers; the rest
			// get ICD-10 qualifiers.
			TestICD10ChangeDate = this.displayf.parse(this.DxCodeChangeDate);

			String sidnoS = stuSidno;

			String billnoS = this.BILLNO;

			PamsData testPD = seInputMedicaidLogic
					.gatherStudentDataForServiceImport(dLink, this.YEAR,
							this.DISTRICT, "", stuSidno, _SA);
			testPD.first();
			// writeFile treats the empty return as "student not found in the school year".
			if (!testPD.first())
				return "";

			String elements = "stlname, stfname, stmidname, stsuffix, stsidno, stssn, stschool, stgrade, stgender, stbirthdate, staddress1, staddress2, stcity, ststate, stzip, sthphone, sthphone1, stgfname, stffname, stmfname, stgfname, stgmidname, stglname, stffname, stfmidname, stflname, stmfname, stmmidname, stmlname";

			String patlnameS = illegalCharCheck(makeString(
					testPD.getString("stlname"), "patient last name", sidnoS));
			String patfnameS = illegalCharCheck(makeString(
					testPD.getString("stfname"), "patient first name", sidnoS));
			String patmnameS = makeString(testPD.getString("stmidname"));
			String StudentName = patlnameS + ", " + patfnameS + " " + patmnameS;

			String bithDateS = pgf.format((java.util.Date) testPD
					.getObject("stbirthdate"));
			String patbirthdateS = makeString(bithDateS, "birthdate",
					StudentName);
			String stuSchool = StringUtil.scrub(testPD.getString("stschool"));

			if (patbirthdateS.equals(""))
				;
			else {
				String yr = patbirthdateS.substring(0, 4);
				String mo = patbirthdateS.substring(5, 7);
				String day = patbirthdateS.substring(8, 10);

				patbirthdateS = yr + mo + day;
			}

			String TestprodIDS = "";

			String transactcodeS = getTransactCode();
			int serviceCounter = 0;
			String nextClaimidS = "";
			// Selects every service row of the student in the group, whatever its sent flag,
			// ordered by claim sub ID so all lines of one claim arrive together.
			String servQuery = "SELECT * from medicaidservice where mcservsidno = ?"
					+ " AND "
					+ "mcservbillno = ?"
					+ " and mcservdistrict = ?"
					+ " order by mcclaimsubid";
			ResultSet servRs = query(servQuery, sidnoS, billnoS, this.DISTRICT);

			// A sentinel that no real claim ID is expected to equal, so the first row always opens
			// a claim.
			nextClaimidS = "PRINT CLAIM";
			servRs.beforeFirst();
			
			writeHeader(testPD, resultB, sidnoS, payerInfo);

			while (servRs.next()) {

				String recS = makeString(servRs.getString("recnum"));

				Date today = new Date();
				// Each row is marked sent and stamped with provider number and control number
				// before its segments are built, so a later exception still leaves it marked.
				String updateS = "UPDATE medicaidservice set mcservsent = 'Y', mcservtransmitdate  = '"
						+ today
						+ "', "
						+ "mcservprovidernum = ?"
						+ ", mcservicn = ?"
						+ " "
						+ "WHERE recnum = '" + recS + "'";
				Update(updateS, provID, controlNumber);

				serviceCounter++;

				String healthRecNum = makeString(servRs
						.getString("mcservhealthrecnum"));
				TestprodIDS = makeString(servRs.getString("mcservprodid"));
				// The product code picks the table: 99173 stamps the vision record and 92551 the
				// hearing record. Any other code stamps the same recnum in both tables.
				if (!healthRecNum.equals("") && TestprodIDS.equals("99173")) {// vision
					String consultUpdate = "UPDATE vision set vitransmit = '"
							+ today + "' where recnum = '" + healthRecNum + "'";
					Update(consultUpdate);
				} else if (!healthRecNum.equals("")
						&& TestprodIDS.equals("92551")) {// hearing
					String consultUpdate = "UPDATE hearing set hrtransmit = '"
							+ today + "' where recnum = '" + healthRecNum + "'";
					Update(consultUpdate);
				} else {
					if (!healthRecNum.equals("")) {
						String consultUpdate = "UPDATE vision set vitransmit = '"
								+ today
								+ "' where recnum = '"
								+ healthRecNum
								+ "'";
						Update(consultUpdate);
					}
					if (!healthRecNum.equals("")) {
						String consultUpdate = "UPDATE hearing set hrtransmit = '"
								+ today
								+ "' where recnum = '"
								+ healthRecNum
								+ "'";
						Update(consultUpdate);
					}
				}

				String claimidS = makeString(
						servRs.getString("mcclaimsubid"), "claim id number",
						StudentName);
				String chargesS = makeString(
						servRs.getString("mcclaimtotalcharges"),
						"total claim charges", StudentName);

				// Text longer than two characters drops a trailing ".00" and then its first
				// character, so "$125.00" becomes "125" and "$12.50" becomes "12.50". Commas are
				// removed afterwards.
				int chLen = chargesS.length();
				if (chLen > 2) {
					String temp = chargesS.substring(chLen - 2, chLen);
					if (temp.equals("00"))
						chargesS = chargesS.substring(0, chLen - 3);
					chargesS = chargesS.substring(1);
				}

				if (chargesS.contains(","))
					chargesS = StringUtil.scrub(chargesS.replaceAll(",", ""));

				String facilityS = makeString(
						servRs.getString("mcclaimfacility"), "facility",
						StudentName);
				String provSignS = makeString(
						servRs.getString("mcclaimprovsign"),
						"provider signature", StudentName);
				String benefitsS = makeString(
						servRs.getString("mcclaimbenefits"),
						"benefits assigned", StudentName);
				String releaseS = makeString(
						servRs.getString("mcclaimrelease"),
						"release information", StudentName);
				String programS = makeString(servRs.getString("mcclaimprogram"));
				String delayS = makeString(servRs.getString("mcclaimdelay"));
				String priorAuthorS = makeString(servRs
						.getString("mcclaimpriorauthor"));
				String initialS = makeString(servRs
						.getString("mcclaiminitialdate"));

				// Non-empty dates are cut by position from yyyy-MM-dd to yyyyMMdd, so they must be
				// at least ten characters long.
				if (initialS.equals(""))
					;
				else {
					String yr = initialS.substring(0, 4);
					String mo = initialS.substring(5, 7);
					String day = initialS.substring(8, 10);
					initialS = yr + mo + day;
				}
				String srvDateS = makeString(servRs.getString("mcservdate"));
				Date testServDate = null;
				// testServDate stays null when the service date is empty, which later selects the
				// ICD-10 qualifier.
				if (srvDateS != null && !srvDateS.equals("")) {
					testServDate = pgf.parse(srvDateS);
					String yr = srvDateS.substring(0, 4);
					String mo = srvDateS.substring(5, 7);
					String day = srvDateS.substring(8, 10);
					srvDateS = yr + mo + day;
				}

				String prodQualS = makeString(servRs.getString("mcservprodqual"));
				String prodIDS = makeString(servRs.getString("mcservprodid"));

				String amountS = makeString(servRs.getString("mcservamount"),
						"service amount", StudentName);
				int amLen = amountS.length();
				if (amLen > 2) {
					String temp = amountS.substring(amLen - 2, amLen);
					if (temp.equals("00"))
						amountS = amountS.substring(0, amLen - 3);
					amountS = amountS.substring(1);
				}

				if (amountS.contains(","))
					amountS = StringUtil.scrub(amountS.replaceAll(",", ""));

				String unitS = makeString(servRs.getString("mcservunit"),
						"service units", StudentName);
				String quantityS = makeString(
						servRs.getString("mcservquantity"),
						"service quantity", StudentName);
				String epsdtS = makeString(servRs.getString("mcservepsdt"));
				String familyS = makeString(servRs.getString("mcservfamily"));

				// Index 0 is the taxonomy code written in PRV, indexes 1 and 2 are the names
				// written in NM1*82, and the rest are read but not written.
				String[] provS = new String[6];
				provS[0] = makeString(servRs.getString("mcprovrefidcode"));
				provS[1] = illegalCharCheck(makeString(servRs
						.getString("mcprovlname")));
				provS[2] = illegalCharCheck(makeString(servRs
						.getString("mcprovfname")));
				provS[3] = illegalCharCheck(makeString(servRs
						.getString("mcprovmidname")));
				provS[4] = illegalCharCheck(makeString(servRs
						.getString("mcprovsuffix")));
				provS[5] = makeString(servRs.getString("mcprovssn"));

				String sc = makeString(servRs.getString("mcservsc"));
				String suspCond = makeString(servRs.getString("mcservsuspcond"));
				String suspCondCare = makeString(servRs
						.getString("mcservsuspcondcare"));
				String refReason = makeString(servRs
						.getString("mcservrefreason"));
				String refDrFName = StringUtil.truncate(
						makeString(servRs.getString("mcservrefdrfname")), 5);
				String refDrLName = StringUtil.truncate(
						makeString(servRs.getString("mcservrefdrlname")), 15);
				String refDrAC = makeString(servRs.getString("mcservrefdrac"));
				String refDrPrefix = makeString(servRs
						.getString("mcservrefdrprefix"));
				String refDrPhone = makeString(servRs
						.getString("mcservrefdrphone"));
				// fall back to the referral panel doctor when none is on the service
				if (refDrLName.length() < 1) {
					// checkReferral fills the vector only when suspCond is exactly "B" or "C", so
					// a multi-letter condition keeps the empty doctor fields.
					Vector tempVec = new Vector();
					checkReferral(tempVec, suspCond, stuSchool);
					if (tempVec.size() > 0) {
						refDrLName = tempVec.elementAt(0).toString();
						refDrFName = tempVec.elementAt(1).toString();
						refDrAC = tempVec.elementAt(2).toString();
						refDrPrefix = tempVec.elementAt(3).toString();
						refDrPhone = tempVec.elementAt(4).toString();
					}
				}

				String immUpToDate = makeString(servRs
						.getString("mcservimmuptodate"));
				String immUpToDateReason = makeString(servRs
						.getString("mcservimmuptodatereas"));
				String apptDate = makeString(servRs
						.getString("mcservapptdate"));
				// The appointment date becomes six digits, yyMMdd, by taking characters 2-3, 5-6
				// and 8-9 of the yyyy-MM-dd text.
				if ((apptDate == null) || (apptDate.equals("")))
					;
				else {
					String yr = apptDate.substring(2, 4);
					String mo = apptDate.substring(5, 7);
					String day = apptDate.substring(8, 10);
					apptDate = yr + mo + day;
				}

				if (refReason.length() != 0)
					refReason = illegalCharCheck(refReason);

				// A new claim header starts whenever the sub ID differs from the previous row's,
				// which depends on the ORDER BY keeping each claim's rows together.
				if (!claimidS.equals(nextClaimidS)) {

					// Line numbering restarts at 1 for each claim, so LX counts lines within a
					// claim, not across the student.
					serviceCounter = 1;
					// CLM*(ClaimSubmitterID)*(TotalChargeAmount)***(FacilityCode):B:(FrequencyCode)

					resultB.append("CLM*" + claimidS + "*" + chargesS
							+ "***" + facilityS + ":"
							+ "B" + ":" + transactcodeS);
					// Leading asterisks move program and delay into later CLM elements. The delay
					// needs two more asterisks when there is no program text to fill the gap,
					// giving ten against eight.
					if (!programS.equals(""))
						programS = "**" + programS;
					if ((!delayS.equals("")) && (programS.equals("")))
						delayS = "**********" + delayS;
					else if (!delayS.equals(""))
						delayS = "********" + delayS;

					String provAcceptS = makeString(servRs
							.getString("mcclaimprovaccept"));
					String patientSignS = makeString(servRs
							.getString("mcclaimpatientsign"));
					resultB.append("*" + provSignS + "*" + provAcceptS + "*"
							+ benefitsS + "*");
					// When patient signature, program and delay are all empty, the release code
					// ends the segment with no trailing '*'.
					if (patientSignS.equals("") && programS.equals("")
							&& delayS.equals(""))
						resultB.append(releaseS + "" + patientSignS + programS
								+ delayS + "~");
					else
						resultB.append(releaseS + "*" + patientSignS + programS
								+ delayS + "~");

					if (!initialS.equals("")) {
						// DTP*431*D8*(Date)
						resultB.append("DTP*431*D8*" + initialS + "~");
						countSegments++;
					}
					// An empty immunization flag is sent as Y; a reason is appended only when the
					// flag is N.
					if (immUpToDate.equals(""))
						immUpToDate = "Y";
					String k3AddOn = "K3*IM$" + immUpToDate;
					if (immUpToDate.equals("N"))
						k3AddOn = k3AddOn + "$" + immUpToDateReason + "~";
					else
						k3AddOn = k3AddOn + "~";
					resultB.append(k3AddOn);
					countSegments++;

					// K3*SC$Y$(SuspectedCondition)(Care) per condition letter, or K3*SC$(sc)
					k3AddOn = "K3*SC$" + sc;
					// With sc Y, one K3 is written per condition letter, each followed by the care
					// code. For example, suspCond "BC" with care "O" gives K3*SC$Y$BO and
					// K3*SC$Y$CO. With sc Y and an empty suspCond, no K3*SC segment is written.
					if (sc.equals("Y")) {
						String[] scArray = new String[suspCond.length()];
						for (int i = 0; i < suspCond.length(); i++) {
							scArray[i] = suspCond.substring(i, i + 1);
						}
						for (int j = 0; j < scArray.length; j++) {
							k3AddOn = "K3*SC$Y$" + scArray[j]
									+ suspCondCare + "~";
							resultB.append(k3AddOn);
							countSegments++;
						}
					} else {
						k3AddOn = k3AddOn + "~";
						resultB.append(k3AddOn);
						countSegments++;
					}

					// Care code O, in either case, adds a K3*R1 referral segment. An empty
					// referral reason is defaulted by letter: a condition containing B gets H579,
					// otherwise one containing C gets H9390.
					if (suspCondCare.equalsIgnoreCase("O")) {
						if (refReason.equals("")) {
							if (suspCond.equals("B")
									|| suspCond.startsWith("B")
									|| suspCond.contains("B")) {
								refReason = "H579";
							} else if (suspCond.equals("C")
									|| suspCond.startsWith("C")
									|| suspCond.contains("C")) {
								refReason = "H9390";
							}
						}

						k3AddOn = "K3*R1$" + suspCond + "$" + apptDate + "$"
								+ refReason + "$" + refDrLName + "$"
								+ refDrFName + "$" + refDrAC + refDrPrefix
								+ refDrPhone + "~";
						resultB.append(k3AddOn);
						countSegments++;
					}

					// CRC
					if (!refReason.equals("")) {
						// The referral reason, which the O branch above may have just set, takes
						// priority. Otherwise sc Y gives S2, and any other sc gives N*NU.
						resultB.append("CRC*ZZ*Y*ST~");
						countSegments++;
					} else if (sc.equals("Y")) {
						resultB.append("CRC*ZZ*Y*S2~");
						countSegments++;
					} else if (sc.equals("N")) {
						resultB.append("CRC*ZZ*N*NU~");
						countSegments++;
					} else {
						resultB.append("CRC*ZZ*N*NU~");
						countSegments++;
					}

					// Counts the CLM segment written at the start of this claim.
					countSegments++;

					// the service date decides between ICD-9 (BK) and ICD-10 (ABK)
					String primaryDiagnosisS = makeString(servRs
							.getString("mcclaimhealthcarecode"),
							"Diagnosis Code 1 ", StudentName);

					// Compared with the DxCodeChangeDate cut-off: earlier services use BK and
					// later or undated ones use ABK.
					if (testServDate != null
							&& testServDate.before(TestICD10ChangeDate)) {
						resultB.append("HI*BK:" + primaryDiagnosisS + "~");

					} else {
						resultB.append("HI*ABK:" + primaryDiagnosisS + "~");

					}
					countSegments++;

					// NM1*82*1*(lastName)*(firstName)
					resultB.append("NM1*82*1*");
					resultB.append(provS[1] + "*" + provS[2] + "~");
					// PRV*PE*PXC*(taxonomycode)
					resultB.append("PRV*PE*PXC*" + provS[0] + "~");
					countSegments += 2;
				}// end of first line of a claim

				// Remembered so the next row with the same sub ID adds only a service line.
				nextClaimidS = claimidS;
				// LX*1~
				resultB.append("LX*" + serviceCounter + "~");

				// Each non-empty modifier adds ":" plus its value after the product code.
				// Modifiers 1 and 3 set to A and B give qualifier:product:A:B, with empty ones
				// leaving no gap.
				StringBuilder modifierSet = new StringBuilder("");

				String modifierTest1 = makeString(servRs
						.getString("mcservprodmod1"));
				if (!modifierTest1.equals(""))
					modifierSet.append(":").append(modifierTest1);

				String modifierTest2 = makeString(servRs
						.getString("mcservprodmod2"));
				if (!modifierTest2.equals(""))
					modifierSet.append(":").append(modifierTest2);

				String modifierTest3 = makeString(servRs
						.getString("mcservprodmod3"));
				if (!modifierTest3.equals(""))
					modifierSet.append(":").append(modifierTest3);

				String modifierTest4 = makeString(servRs
						.getString("mcservprodmod4"));
				if (!modifierTest4.equals(""))
					modifierSet.append(":").append(modifierTest4);

				resultB.append("SV1*" + prodQualS
						+ ":" + prodIDS + StringUtil.scrub(modifierSet.toString()) + "*"
						+ amountS + "*");
				// Every vision/hearing line points to diagnosis 1, the only code in the HI
				// segment.
				resultB.append(unitS + "*" + quantityS + "***1~");

				// DTP*472*D8*(ServiceDate CCYYMMDD)
				resultB.append("DTP*472*D8*" + srvDateS + "~");

				// Counts LX, SV1 and DTP for this line.
				countSegments += 3;
			}

			// Rows for this student in the group may all be missing; writeFile then rejects the
			// student.
			if (serviceCounter == 0)
				errorNoService = true;

		} catch (Exception e) {
			String message = e.getMessage();
			System.out.println(message);
			e.printStackTrace();
		}
		// On an exception the partly built text is still returned, and writeFile appends it if
		// errorNoService is not set.
		result = resultB.toString();
		return result;
	}

	/**
	 * Builds a general student's subscriber loop. It works like writeVisionStuRecord but stamps
	 * consultation records, writes up to four diagnoses, line pointers, EPSDT/family and prior
	 * authorization. It can merge lines that share student, product and service date when
	 * canConsolidateClaimsB is true. It returns an empty string when no student data row exists
	 * and sets errorNoService when no line was counted.
	 */
	private String writeStuRecord(String stuSidno, String payerInfo,
			String provID, String controlNumber, boolean canConsolidateClaimsB) {
		StringBuffer resultB = new StringBuffer();
		String result = "";
		try {
			Date TestICD10ChangeDate = null;
			TestICD10ChangeDate = this.displayf.parse(this.DxCodeChangeDate);

			String sidnoS = stuSidno;

			String billnoS = this.BILLNO;

			PamsData testPD = seInputMedicaidLogic
					.gatherStudentDataForServiceImport(dLink, this.YEAR,
							this.DISTRICT, "", stuSidno, _SA);
			testPD.first();
			if (!testPD.first())
				return "";

			String elements = "stlname, stfname, stmidname, stsuffix, stsidno, stssn, stschool, stgrade, stgender, stbirthdate, staddress1, staddress2, stcity, ststate, stzip, sthphone, sthphone1, stgfname, stffname, stmfname, stgfname, stgmidname, stglname, stffname, stfmidname, stflname, stmfname, stmmidname, stmlname";

			String patlnameS = illegalCharCheck(makeString(
					testPD.getString("stlname"), "patient last name", stuSidno));
			String patfnameS = illegalCharCheck(makeString(
					testPD.getString("stfname"), "patient first name", stuSidno));
			String patmnameS = makeString(testPD.getString("stmidname"));
			String StudentName = patlnameS + ", " + patfnameS + " " + patmnameS;

			String bithDateS = pgf.format((java.util.Date) testPD
					.getObject("stbirthdate"));
			String patbirthdateS = makeString(bithDateS, "birthdate",
					StudentName);
			if (patbirthdateS.equals(""))
				;
			else {
				String yr = patbirthdateS.substring(0, 4);
				String mo = patbirthdateS.substring(5, 7);
				String day = patbirthdateS.substring(8, 10);
				patbirthdateS = yr + mo + day;
			}

			String genderS = makeString(testPD.getString("stgender"), "gender",
					StudentName);
			String patssnS = makeString(testPD.getString("stssn"),
					"social security number", StudentName);

			String transactcodeS = getTransactCode();
			int serviceCounter = 0;
			String nextClaimidS = "";
			// Sorting by claim, then date, then product keeps claim lines together and puts rows
			// with the same consolidation key next to each other.
			String servQuery = "SELECT * from medicaidservice where mcservsidno = ?"
					+ " AND "
					+ "mcservbillno = ?"
					+ " and mcservdistrict = ?"
					+ " order by mcclaimsubid, mcservdate, mcservprodid";
			ResultSet servRs = query(servQuery, sidnoS, billnoS, this.DISTRICT);

			nextClaimidS = "PRINT CLAIM";
			servRs.beforeFirst();
			
			writeHeader(testPD, resultB, sidnoS, payerInfo);
			HashMap HasBeenBilledMap = new HashMap();
			PamsBucket ClaimCounts = new PamsBucket();
			PamsBucket UnitsPerClaim = new PamsBucket();
			HashMap PricingMap = new HashMap();
			// The first pass over the rows builds, for each student-product-date key, a
			// ClaimCounts entry and a UnitsPerClaim entry from the non-zero quantities. The second
			// pass then reads the merged quantity for each key.
			if (canConsolidateClaimsB) {
				PricingMap = seInputMedicaidLogic
						.buildPriceMapForCPTCodes(dLink);
				while (servRs.next()) {
					String Sidno = StringUtil.scrub(servRs.getString("mcservsidno"));
					String productId = StringUtil.scrub(servRs
							.getString("mcservprodid"));
					String serviceDate = StringUtil.scrub(servRs
							.getString("mcservdate"));
					String units = StringUtil.scrub(servRs
							.getString("mcservquantity"));

					// The key joins the scrubbed sidno, product and raw date text with hyphens,
					// for example S1-P1- followed by the date text.
					String Key = Sidno + "-" + productId + "-" + serviceDate;
					ClaimCounts.add(Key);

					// An empty or "0" quantity adds no units. Non-numeric text makes parseInt
					// throw, which ends the record after the header.
					if (!units.equals("") && !units.equals("0")) {
						int unitCount = Integer.parseInt(units);
						UnitsPerClaim.add(Key, unitCount);

					}
				}
			}

			// Rewinds the scrollable result so the writing pass starts again from the first row.
			servRs.beforeFirst();

			while (servRs.next()) {

				String recS = makeString(servRs.getString("recnum"));

				Date today = new Date();
				// Every row is marked sent here, including rows later skipped as duplicates under
				// consolidation.
				String updateS = "UPDATE medicaidservice set mcservsent = 'Y', mcservtransmitdate  = '"
						+ today
						+ "', "
						+ "mcservprovidernum = ?"
						+ ", mcservicn = ?"
						+ " "
						+ "WHERE recnum = '" + recS + "'";
				Update(updateS, provID, controlNumber);

				String healthRecNum = makeString(servRs.getString("mcservhealthrecnum"));
				// A linked health record gets the consultation table's Medicaid transmit stamp.
				if(!healthRecNum.equals("")){
				String consultUpdate = "UPDATE consultation set comedicaidtransmit = '"
						+ today
						+ "' where recnum = '"
						+ healthRecNum
						+ "'";
				Update(consultUpdate);
				}

				String claimidS = makeString(servRs.getString("mcclaimsubid"),
						"claim id number", StudentName);
				String chargesS = makeString(
						servRs.getString("mcclaimtotalcharges"),
						"total claim charges", StudentName);

				// Same trimming as the vision writer: "$125.00" becomes "125" and "$12.50" becomes
				// "12.50".
				int chLen = chargesS.length();
				if (chLen > 2) {
					String temp = chargesS.substring(chLen - 2, chLen);
					if (temp.equals("00"))
						chargesS = chargesS.substring(0, chLen - 3);
					chargesS = chargesS.substring(1);
				}

				if (chargesS.contains(","))
					chargesS = StringUtil.scrub(chargesS.replaceAll(",", ""));

				String facilityS = makeString(
						servRs.getString("mcclaimfacility"), "facility",
						StudentName);
				String provSignS = makeString(
						servRs.getString("mcclaimprovsign"),
						"provider signature", StudentName);
				String benefitsS = makeString(
						servRs.getString("mcclaimbenefits"),
						"benefits assigned", StudentName);
				String releaseS = makeString(
						servRs.getString("mcclaimrelease"),
						"release information", StudentName);
				String programS = makeString(servRs.getString("mcclaimprogram"));
				String delayS = makeString(servRs.getString("mcclaimdelay"));
				String priorAuthorS = makeString(servRs
						.getString("mcclaimpriorauthor"));
				String initialS = makeString(servRs
						.getString("mcclaiminitialdate"));

				if (initialS.equals(""))
					;
				else {
					String yr = initialS.substring(0, 4);
					String mo = initialS.substring(5, 7);
					String day = initialS.substring(8, 10);
					initialS = yr + mo + day;
				}

				// Unlike the vision writer, the date text is not scrubbed before it is parsed and
				// cut by position.
				String srvDateS = servRs.getString("mcservdate");
				Date testServDate = null;
				if (srvDateS != null && !srvDateS.equals("")) {
					testServDate = pgf.parse(srvDateS);
					String yr = srvDateS.substring(0, 4);
					String mo = srvDateS.substring(5, 7);
					String day = srvDateS.substring(8, 10);
					srvDateS = yr + mo + day;
				}

				String prodQualS = makeString(servRs.getString("mcservprodqual"));
				String prodIDS = makeString(servRs.getString("mcservprodid"));

				String amountS = makeString(servRs.getString("mcservamount"),
						"service amount", StudentName);
				int amLen = amountS.length();
				if (amLen > 2) {
					String temp = amountS.substring(amLen - 2, amLen);
					if (temp.equals("00"))
						amountS = amountS.substring(0, amLen - 3);
					amountS = amountS.substring(1);
				}

				if (amountS.contains(","))
					amountS = StringUtil.scrub(amountS.replaceAll(",", ""));

				String unitS = makeString(servRs.getString("mcservunit"),
						"service units", StudentName);
				String quantityS = makeString(
						servRs.getString("mcservquantity"),
						"service quantity", StudentName);
				String epsdtS = makeString(servRs.getString("mcservepsdt"));
				String familyS = makeString(servRs.getString("mcservfamily"));

				String[] provS = new String[6];
				provS[0] = makeString(servRs.getString("mcprovrefidcode"));
				provS[1] = illegalCharCheck(makeString(servRs
						.getString("mcprovlname")));
				provS[2] = illegalCharCheck(makeString(servRs
						.getString("mcprovfname")));
				provS[3] = illegalCharCheck(makeString(servRs
						.getString("mcprovmidname")));
				provS[4] = illegalCharCheck(makeString(servRs
						.getString("mcprovsuffix")));
				provS[5] = makeString(servRs.getString("mcprovssn"));

				if (canConsolidateClaimsB) {
					String Sidno = StringUtil.scrub(servRs.getString("mcservsidno"));
					String serviceDate = StringUtil.scrub(servRs
							.getString("mcservdate"));
					String Key = Sidno + "-" + prodIDS + "-" + serviceDate;

					// Later rows with a key already written are skipped entirely, so one SV1
					// carries the merged quantity for that key.
					if (HasBeenBilledMap.containsKey(Key)) {
						continue;
					} else {
						HasBeenBilledMap.put(Key, Key);
						quantityS = "" + UnitsPerClaim.getCountS(Key);
						serviceCounter++;
						// The price text is cut before a "(" note and after a "$". For example,
						// "$12.50 (each)" becomes "$12.50" and then "12.50". A product missing
						// from PricingMap or text that fails to parse throws and ends the record.
						String tempAmountS = StringUtil.scrub((String) PricingMap
								.get(prodIDS));
						// now parse string
						if (tempAmountS.contains(" ")
								|| tempAmountS.contains("(")) {
							tempAmountS = StringUtil.scrub(tempAmountS.substring(0,
									tempAmountS.indexOf("(")));
						}
						if (tempAmountS.contains("$")) {
							tempAmountS = StringUtil.scrub(tempAmountS.substring(tempAmountS
									.indexOf("$") + 1));
						}

						// The amount is unit price times merged quantity; a price of 12.5 times 3
						// units gives 37.5, written as "37.50".
						double quan = Double.parseDouble(quantityS);
						double amount = Double.parseDouble(tempAmountS) * quan;
						amountS = "" + amount;
						String testAmount = "" + amount;
						// now if we are using a period, format to two places
						if (amountS.contains(".")) {
							String zeros = StringUtil.scrub(testAmount
									.substring(testAmount.indexOf(".") + 1));
							if (zeros.length() != 2) { // don't mess with
														// amounts that are
														// good!
								if (zeros.length() > 2) {
									// round to 2 places
									amountS = String.format(Locale.US, "%.2f", amount);
								} else if (zeros.length() == 1) {
									amountS = amountS + "0";
								} else if (zeros.equals("")) {
									amountS = amountS + ".00";
								}
							}
						} else
							amountS = amountS + ".00";
					}
				} else {
					// Without consolidation every row is its own line, and the amount stays the
					// per-row service amount.
					serviceCounter++;
				}

				// A claim header is written when the sub ID changes. The quantity is still taken
				// only from the row that opens it, so consolidation never splits a claim.
				if (!claimidS.equals(nextClaimidS)) {

					serviceCounter = 1;

					// CLM*(ClaimSubmitterID)*(TotalChargeAmount)***(FacilityCode):B:(FrequencyCode)

					resultB.append("CLM*" + claimidS + "*" + chargesS
						+ "***" + facilityS + ":"
						+ "B" + ":" + transactcodeS);
					if (!programS.equals(""))
						programS = "**" + programS;
					if ((!delayS.equals("")) && (programS.equals("")))
						delayS = "**********" + delayS;
					else if (!delayS.equals(""))
						delayS = "********" + delayS;

					String provAcceptS = makeString(servRs.getString("mcclaimprovaccept"));
					String patientSignS = makeString(servRs.getString("mcclaimpatientsign"));
					resultB.append("*" + provSignS + "*" + provAcceptS + "*" + benefitsS + "*");
					if (patientSignS.equals("") && programS.equals("") && delayS.equals(""))
						resultB.append(releaseS + "" + patientSignS + programS + delayS + "~");
					else
						resultB.append(releaseS + "*" + patientSignS + programS + delayS + "~");

					if (!initialS.equals("")) {
						// DTP*431*D8*(Date)
						resultB.append("DTP*431*D8*" + initialS + "~");
						countSegments++;
					}

					// Diagnosis 1 is required; codes 2 to 4 are added only when present, so the HI
					// segment has one to four entries.
					String primaryDiagnosisS = makeString(servRs.getString("mcclaimhealthcarecode"),"Diagnosis Code 1 ", StudentName);
					String diagnosis2S = makeString(servRs.getString("mcclaimhealthcarecode2"));
					String diagnosis3S = makeString(servRs.getString("mcclaimhealthcarecode3"));
					String diagnosis4S = makeString(servRs.getString("mcclaimhealthcarecode4"));

					String epsdtGivenS = makeString(servRs.getString("mcclaimepsdt"),"Was an EPSDT referral given to the patient? ",StudentName);
					String epsdtGivenCondS = makeString(servRs.getString("mcclaimcond"), "EPSDT Condition ", StudentName);

					// A fixed REF*D9 value is written on every general claim, followed by CRC
					// built from the claim's EPSDT answer and condition, both of which are
					// required.
					resultB.append("REF*D9*17312345600006351~");
					resultB.append("CRC*ZZ*" + epsdtGivenS + "*"+ epsdtGivenCondS + "~");

					// the service date decides between ICD-9 (BK/BF) and ICD-10 (ABK/ABF)
					if (testServDate != null&& testServDate.before(TestICD10ChangeDate)) {
						// Secondary codes use BF before the cut-off date and ABF after it,
						// matching the primary BK or ABK.
						resultB.append("HI*BK:" + primaryDiagnosisS);
						if (!diagnosis2S.equals(""))
							resultB.append("*BF:" + diagnosis2S);
						if (!diagnosis3S.equals(""))
							resultB.append("*BF:" + diagnosis3S);
						if (!diagnosis4S.equals(""))
							resultB.append("*BF:" + diagnosis4S);
					} else {
						resultB.append("HI*ABK:" + primaryDiagnosisS);
						if (!diagnosis2S.equals(""))
							resultB.append("*ABF:" + diagnosis2S);
						if (!diagnosis3S.equals(""))
							resultB.append("*ABF:" + diagnosis3S);
						if (!diagnosis4S.equals(""))
							resultB.append("*ABF:" + diagnosis4S);
					}
					resultB.append("~");

					// Counts CLM, REF*D9, CRC and HI.
					countSegments += 4;

					// NM1*82*1*(lastName)*(firstName)
					resultB.append("NM1*82*1*");
					resultB.append(provS[1] + "*" + provS[2] + "~");
					// PRV*PE*PXC*(taxonomycode)
					resultB.append("PRV*PE*PXC*" + provS[0] + "~");
					countSegments += 2;
				} // end of first line of a claim

				nextClaimidS = claimidS;

				// diagnosis code pointers for the SV1 segment
				String diagnosisRefS = makeString(servRs.getString("mcservdiagnosisref"),"Diagnosis Code Pointer", StudentName);
				String diagnosisRef2S = makeString(servRs.getString("mcservdiagnosisref2"));
				String diagnosisRef3S = makeString(servRs.getString("mcservdiagnosisref3"));
				String diagnosisRef4S = makeString(servRs.getString("mcservdiagnosisref4"));

				// LX*1~
				resultB.append("LX*" + serviceCounter + "~");

				StringBuilder modifierSet = new StringBuilder("");

				String modifierTest1 = makeString(servRs.getString("mcservprodmod1"));
				if (!modifierTest1.equals(""))
					modifierSet.append(":").append(modifierTest1);

				String modifierTest2 = makeString(servRs.getString("mcservprodmod2"));
				if (!modifierTest2.equals(""))
					modifierSet.append(":").append(modifierTest2);

				String modifierTest3 = makeString(servRs.getString("mcservprodmod3"));
				if (!modifierTest3.equals(""))
					modifierSet.append(":").append(modifierTest3);

				String modifierTest4 = makeString(servRs.getString("mcservprodmod4"));
				if (!modifierTest4.equals(""))
					modifierSet.append(":").append(modifierTest4);

				resultB.append("SV1*" + prodQualS
						+ ":" + prodIDS + StringUtil.scrub(modifierSet.toString()) + "*"
						+ amountS + "*");
				resultB.append(unitS + "*" + quantityS + "***" + diagnosisRefS);
				if (!diagnosisRef2S.equals(""))
					resultB.append(":" + diagnosisRef2S);
				if (!diagnosisRef3S.equals(""))
					resultB.append(":" + diagnosisRef3S);
				if (!diagnosisRef4S.equals(""))
					resultB.append(":" + diagnosisRef4S);

				// EPSDT goes four elements after the pointers and family one element after EPSDT.
				// Without EPSDT, five asterisks put family in the same element it would otherwise
				// reach.
				if (!epsdtS.equals(""))
					resultB.append("****" + epsdtS);
				if (!familyS.equals("") && !epsdtS.equals(""))
					resultB.append("*" + familyS);
				else if (!familyS.equals("") && epsdtS.equals(""))
					resultB.append("*****" + familyS);

				resultB.append("~");
				// DTP*472*D8*(ServiceDate CCYYMMDD)
				resultB.append("DTP*472*D8*" + srvDateS + "~");

				// A prior authorization number adds a REF*G1 segment under this service line.
				if (!priorAuthorS.equals("")) {
					// REF*G1*(PriorAuthorizationNo)
					resultB.append("REF*G1*" + priorAuthorS + "~");
					countSegments++;
				}

				// Counts LX, SV1 and DTP for this line.
				countSegments += 3;
			}

			// Under consolidation a student whose rows were all skipped keeps the counter at 0,
			// which also triggers the no-service rejection.
			if (serviceCounter == 0)
				errorNoService = true;

		} catch (Exception e) {
			String message = e.getMessage();
			System.out.println(message);
			e.printStackTrace();
		}
		result = resultB.toString();
		return result;
	}

	/**
	 * Returns the most recent non-empty Medicaid number for the student in the district, choosing
	 * the latest eligibility year and month with the highest number as tie-break. It returns an
	 * empty string when none is found or the query throws.
	 */
	private String getMedicaidNumber(String stuSidno, String billingGroup) {
		String medicaidNumber = "";
		try {
			String query = "select distinct medhhyear, medhhmonth, medicaidnumber "
					+ "from medicaideligibility "
					+ "where medistrict = ?"
					+ " and (medicaidnumber is not null and medicaidnumber != '') "
					+ "and mesidno = ? "
					+ "order by medhhyear desc, medhhmonth desc, medicaidnumber desc limit 1";

			ResultSet rs = query(query, this.DISTRICT, stuSidno);
			if (rs.first()) {
				medicaidNumber = StringUtil.scrub(rs.getString("medicaidnumber"));
			}
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		return medicaidNumber;
	}

	/**
	 * Supplies the claim frequency code placed after "B" in each CLM composite.
	 */
	private String getTransactCode() {
		return "1";
	}

	/**
	 * Loads the referral-panel preferences for the district, the student's school and the login
	 * user, and appends last name, first name, area code, prefix and phone in that order. It uses
	 * the vision doctor for "B" and the hearing doctor for "C". The caller reads those five
	 * positions by index.
	 */
	private void checkReferral(Vector vec, String letter, String stuSchool) {
		// fills vec with the referring doctor for the condition letter from
		// the referral panel preferences
		System.out.println("letter = " + letter);

		GRPPreference = new miscPreferences(this.DISTRICT, stuSchool,
				userLogin, "GetReferralPanel", dLink.getConnection());
		GRPPreference.checkTable();
		try {
			String drLNameVision = GRPPreference.getPreference("drLNameVision");
			String drFNameVision = GRPPreference.getPreference("drFNameVision");
			String acVision = GRPPreference.getPreference("drACVision");
			String prefixVision = GRPPreference.getPreference("drPrefixVision");
			String phoneVision = GRPPreference.getPreference("drPhoneVision");

			String drLNameHearing = GRPPreference
					.getPreference("drLNameHearing");
			String drFNameHearing = GRPPreference
					.getPreference("drFNameHearing");
			String acHearing = GRPPreference.getPreference("drACHearing");
			String prefixHearing = GRPPreference
					.getPreference("drPrefixHearing");
			String phoneHearing = GRPPreference.getPreference("drPhoneHearing");
			// Only an exact single letter matches; any other text leaves the vector empty.
			if (letter.equals("B")) {
				vec.addElement(drLNameVision);
				vec.addElement(drFNameVision);
				vec.addElement(acVision);
				vec.addElement(prefixVision);
				vec.addElement(phoneVision);
			} else if (letter.equals("C")) {
				vec.addElement(drLNameHearing);
				vec.addElement(drFNameHearing);
				vec.addElement(acHearing);
				vec.addElement(prefixHearing);
				vec.addElement(phoneHearing);
			}
		} catch (java.lang.Exception oops) {
			System.out.println("Vec is empty");
		}
	}

	/**
	 * Decides the mode from a single row of the group, taken without ordering, by comparing its
	 * mcclaimhealthcarecode with the two product codes that writeVisionStuRecord routes to vision
	 * and hearing. No row or an exception gives false, which selects the general writer.
	 */
	private boolean isVisionHearingBillingGroup() {
		boolean returnBoo = false;

		String servQuery = "SELECT mcclaimhealthcarecode from medicaidservice where mcservbillno = ?"
				+ " and mcservdistrict = ?"
				+ " limit 1";

		try {
			ResultSet servRs = query(servQuery, this.BILLNO, this.DISTRICT);
			if (servRs.first()) {
				String test = makeString(servRs
						.getString("mcclaimhealthcarecode"));

				if (test.equals("99173") || test.equals("92551")) {
					returnBoo = true;
				}
				servRs.close();
			}

		} catch (java.lang.Exception se) {
			System.out.println("In isDotKidFile  and " + se.getLocalizedMessage());
			se.printStackTrace();
		}
		return returnBoo;
	}

	/**
	 * Receives control when AddErrorMessage fails and does nothing, so that failure is ignored.
	 */
	private void idk() {
	}
}
