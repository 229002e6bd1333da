/*
 * Imports bus assignments for one district from a quoted, comma-separated text file and writes
 * them onto student rows in stu0001. The config file supplies the file's directory and name, and
 * the current school year is read from the database. For district 009 only, a summer calendar is
 * checked, and the same values are also written under a derived summer year when today falls in a
 * summer session. The import then reads one line at a time and runs one update per student for
 * each target year, until end of file or the first blank line. Errors are printed and skipped
 * rather than thrown.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class stEdulogBusImportLogic {

	public void importRecords(PCLDataLink dlink, String districtS) throws Exception {

		try {

			System.out.println("INSIDE OF stEdulogBusImportLogic...version 06.23.14.1 QRS");

			// The config path is fixed; only its first two lines are used (directory, then file
			// name).
			String configfileS = "/usr/local/java/edulogimport.config";

			String importfilelocS = ""; // path location of the bus file to import, first line of the config file
			String importfilenameS = ""; // file name of the bus file to import, second line of the config file

			try {

				FileReader tfr = new FileReader(configfileS);
				BufferedReader tbr = new BufferedReader(tfr);
				importfilelocS = tbr.readLine(); // read first line (file location to read from)
				importfilenameS = tbr.readLine(); // read second line (file name to read from)

				tbr = null;
				tfr = null;

			} catch (Exception readexportpatherr) {

				System.out.println("in method 'main', exception 'readexportpatherr' is:  " + readexportpatherr.toString());
				System.out.println("path to read in import path (configfileS) is:  " + configfileS);

			} // try/catch

			// readLine returns null when the config file has fewer lines, and the catch above
			// leaves the defaults as "", so both cases end the import here.
			importfilelocS = (importfilelocS == null ? "" : importfilelocS.trim());

			if (importfilelocS.equals("")) {

				System.out.println("Unable to find the file location for the file name to import from config file:  " + configfileS + ".  Please be sure the config file exists " +
										"on the client's server.");

				return;
			}

			importfilenameS = (importfilenameS == null ? "" : importfilenameS.trim());

			if (importfilenameS.equals("")) {

				System.out.println("Unable to find the file name to import from config file:  " + configfileS + ".  Please be sure the config file exists " +
										"on the client's server.");

				return;
			}

			BufferedReader br = null;
			try {

				System.out.println();
				System.out.println("Attempting to open the following file for import:  " + importfilelocS + importfilenameS);

				// Directory and name are joined with no separator added, so the first config line
				// must end with one, e.g. "/data/" + "bus.csv".
				FileReader tfr = new FileReader(importfilelocS + importfilenameS);
				br = new BufferedReader(tfr);

				tfr = null;

			} catch(Exception bufreader) {

				bufreader.printStackTrace();

			} // try/catch

			String yearS = "";

			try {

				getCurrYear gy = new getCurrYear(dlink.getConnection());
				yearS = gy.getDate();
				gy = null;

			} catch (Exception getyr) {
				getyr.printStackTrace();
			} // try/catch

			// A failed lookup leaves yearS as "", and the updates then use that empty year.
			yearS = (yearS == null ? "" : yearS.trim());

			String summeryrS = "";

			boolean hasSummerBool = false;

			// Only district 009 looks for an active summer session; for every other district
			// summeryrS ends up "" and each student gets a single update.
			if (districtS.equals("009")) {

				try {

					String repdate = null;

					SimpleDateFormat dateform = new SimpleDateFormat();
					String dateformat = "MM/dd/yyyy";

					String currdate = null;
					GregorianCalendar realDate = new GregorianCalendar();
					dateform.applyPattern(dateformat);
					// Today is formatted as MM/dd/yyyy and parsed back into a calendar at
					// midnight, which drops the time of day so that equals() against the midnight
					// start and end dates below can match on the same day.
					currdate = dateform.format(realDate.getTime());

					currdate = currdate == null ? "" : currdate.trim();

					int tempMonth = (Integer.valueOf(currdate.substring(0,2))).intValue()-1;
					int tempDay = (Integer.valueOf(currdate.substring(3,5))).intValue();
					int tempYear = (Integer.valueOf(currdate.substring(6,10))).intValue();

					GregorianCalendar currdateC = new GregorianCalendar(tempYear, tempMonth, tempDay);

					String monthS = currdate.substring(0,2);
					String dayS = currdate.substring(3,5);

					monthS = monthS.trim();
					dayS = dayS.trim();

					try {

						// The summer calendar year is the school year plus 100, so "2014" becomes
						// "2114"; a year that isn't numeric throws here and no summer write
						// happens.
						summeryrS = String.valueOf(Integer.parseInt(yearS)+100);

						String selS = "select distinct clschool,clstart,clend from calendar where clyear=? and cldistrict=? and cltype='10'";
						PreparedStatement sPS = dlink.prepareStatement(selS, true);
						sPS.setString(1, summeryrS);
						sPS.setString(2, districtS);
						ResultSet sRS = sPS.executeQuery();

						if(sRS != null) {

							sRS.beforeFirst();

							try {

								while (sRS.next()) {

									String schoolS = String.valueOf(sRS.getString("clschool"));
									String startdateS = String.valueOf(sRS.getString("clstart")); // YYYY-MM-DD
									String enddateS = String.valueOf(sRS.getString("clend")); // YYYY-MM-DD

									// Dates are YYYY-MM-DD, so "2014-06-10" gives month 6-1=5, day
									// "10" from offset 8 to the end, and year 2014.
									tempMonth = (Integer.valueOf(startdateS.substring(5,7))).intValue()-1; // -1 to be in gcal format (0-11)
									tempDay = (Integer.valueOf(startdateS.substring(8))).intValue();
									tempYear = (Integer.valueOf(startdateS.substring(0,4))).intValue();

									GregorianCalendar cals = new GregorianCalendar(tempYear, tempMonth, tempDay);

									tempMonth = (Integer.valueOf(enddateS.substring(5,7))).intValue()-1; // -1 to be in gcal format (0-11)
									tempDay = (Integer.valueOf(enddateS.substring(8))).intValue();
									tempYear = (Integer.valueOf(enddateS.substring(0,4))).intValue();

									GregorianCalendar cale = new GregorianCalendar(tempYear, tempMonth, tempDay);

									// The range is inclusive at both ends; the first school whose
									// session contains today sets the flag and stops the scan.
									if ((currdateC.equals(cals) || currdateC.after(cals)) && ((currdateC.before(cale) || currdateC.equals(cale)))) {

										hasSummerBool = true;
										break;

									} // IF

								} // WHILE

							} catch (Exception e) {
								e.printStackTrace();
							} // try/catch

						} // IF

					} catch (Exception e) {
								e.printStackTrace();
					} // try/catch

				} catch (Exception e) {
					e.printStackTrace();
				} // try/catch

			} // if district is 009

			// A summer year that was computed but matched no active session is cleared, which
			// turns off the second update.
			if (!hasSummerBool) { // re-set summer year

				summeryrS = "";

			} // IF

			// One prepared statement is reused for every line and both years, with all nine
			// parameters bound again each time.
			PreparedStatement uPD = dlink.prepareStatement("update stu0001 set stmorningbus=?, steveningbus=?, stmorningbusadd1=?, steveningbusadd1=?, stmorningbustime=?, steveningbustime=? where styear=? and stdistrict=? and stsidno=?", true);

			String text = "";
			int count = 0;

			do {

				count++;

				// Prints a dot every 100 lines and the running count every 1000; at 1000 both the
				// dot and the count are printed.
				if (count % 100 == 0) {

					System.out.print(".");
				}

				if (count % 1000 == 0) {

					System.out.println(count);
				} // if

				// End of file becomes "", so the loop ends on end of file or on the first line
				// that is blank after trimming, whichever comes first.
				text = br.readLine();

				if (text == null) {

					text = "";
				}

				text = text.trim();

				if (!text.equals("")) {

				    try {

						// Splitting on quote-comma-quote leaves a stray quote on the first and
						// last fields of a quoted line; valid() removes it.
						PCLPamsTokenizer tok = new PCLPamsTokenizer(text, "\",\"");

						// Field order is student id, morning bus, evening bus, morning address,
						// evening address, morning time, evening time; a line with an empty id is
						// skipped.
						String sidnoS = valid(StringUtil.scrub(tok.nextToken()));

						if (!sidnoS.equals("")) {

							try {

					    		String mornpickupbusnoS = "";
					    		String eveningdropoffbusnoS = "";
					    		String mornaddrS = "";
					    		String evenaddrS = "";
					    		String morntimeS = "";
					    		String eventimeS = "";

								// Each field is read in its own try, so if reading one throws,
								// that field stays "" and the update still runs with the others.
								try {
									mornpickupbusnoS = valid(StringUtil.scrub(tok.nextToken()));
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									eveningdropoffbusnoS = valid(StringUtil.scrub(tok.nextToken()));
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									mornaddrS = valid(StringUtil.scrub(tok.nextToken()));
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									evenaddrS = valid(StringUtil.scrub(tok.nextToken()));
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									morntimeS = valid(StringUtil.scrub(tok.nextToken()));
								} catch (Exception e) {
									e.printStackTrace();
								}

								try {
									eventimeS = valid(StringUtil.scrub(tok.nextToken()));
								} catch (Exception e) {
									e.printStackTrace();
								}

								mornpickupbusnoS = StringUtil.scrub(mornpickupbusnoS);
								eveningdropoffbusnoS = StringUtil.scrub(eveningdropoffbusnoS);
								mornaddrS = StringUtil.scrub(mornaddrS);
								evenaddrS = StringUtil.scrub(evenaddrS);
								morntimeS = StringUtil.scrub(morntimeS);
								eventimeS = StringUtil.scrub(eventimeS);

								// Bus numbers and times are cut to 5 characters and addresses to
								// 35.
								if (mornpickupbusnoS.length() > 5) {mornpickupbusnoS = mornpickupbusnoS.substring(0, 5);}
								if (eveningdropoffbusnoS.length() > 5) {eveningdropoffbusnoS = eveningdropoffbusnoS.substring(0, 5);}
								if (mornaddrS.length() > 35) {mornaddrS = mornaddrS.substring(0, 35);}
								if (evenaddrS.length() > 35) {evenaddrS = evenaddrS.substring(0, 35);}
								if (morntimeS.length() > 5) {morntimeS = morntimeS.substring(0, 5);}
								if (eventimeS.length() > 5) {eventimeS = eventimeS.substring(0, 5);}

								uPD.setString(1, mornpickupbusnoS);
								uPD.setString(2, eveningdropoffbusnoS);
								uPD.setString(3, mornaddrS);
								uPD.setString(4, evenaddrS);
								uPD.setString(5, morntimeS);
								uPD.setString(6, eventimeS);
								uPD.setString(7, yearS);
								uPD.setString(8, districtS);
								uPD.setString(9, sidnoS);

								uPD.executeUpdate();

								// The summer write sits in its own try, so its failure leaves the
								// school-year update already done.
								try {

									if (!summeryrS.equals("")) {

										uPD.setString(1, mornpickupbusnoS);
										uPD.setString(2, eveningdropoffbusnoS);
										uPD.setString(3, mornaddrS);
										uPD.setString(4, evenaddrS);
										uPD.setString(5, morntimeS);
										uPD.setString(6, eventimeS);
										uPD.setString(7, summeryrS);
										uPD.setString(8, districtS);
										uPD.setString(9, sidnoS);

										uPD.executeUpdate();

									} // if

								} catch (Exception e) {
									e.printStackTrace();
								} // try

							} catch (Exception ginfo) {
								ginfo.printStackTrace();
							} // try/catch

						} // if sidno

				    } catch (Exception e) {
						e.printStackTrace();
				    } // try/catch

				} // if (!text.equals(""))

			} while (text.length() > 0);

			uPD = null;
			text = null;
			br = null;

		} catch (Exception irecs) {
			irecs.printStackTrace();
		} // try/catch

	} // importRecords

	// strips one leading and one trailing quote character (`, ' or ")
	private String valid(String valueS) {

		String retvalueS = valueS;

		try {

			// Null becomes ""; trimming first lets the quote checks see the real first and last
			// characters, e.g. `"12345` becomes 12345.
			retvalueS = (retvalueS == null ? "" : retvalueS.trim());

			if (retvalueS.startsWith("`") || retvalueS.startsWith("'") || retvalueS.startsWith("\"")) {retvalueS = retvalueS.substring(1);}
			// A value that was only a single quote is empty after the first strip, so endsWith
			// finds nothing and "" is returned.
			if (retvalueS.endsWith("`") || retvalueS.endsWith("'") || retvalueS.endsWith("\"")) {retvalueS = retvalueS.substring(0, retvalueS.length()-1);}

		} catch (Exception e) {

			e.printStackTrace();

		} // try/catch

		return retvalueS;

	} // valid

} // stEdulogBusImportLogic
