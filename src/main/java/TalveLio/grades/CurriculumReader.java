package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Builds unit, activity and GLE lists either from the text file "commtxt/<fileName>.jtf" or from
 * the CCMANUAL table; each result is a Vector of Strings.
 */
public class CurriculumReader {
	private static final boolean DEBUG = false;
	private static final boolean DEBUG2 = false;
	private PCLDataLink dLink;

	/**
	 * Reads the table of contents: every entry line holding ":" is kept up to its first ".", so
	 * "Unit 3: Numbers....12" gives "Unit 3: Numbers". Blank lines inside the table are skipped.
	 * If the file doesn't exist, an empty Vector is returned.
	 */
	public Vector getUnits(String fileName, int value) {
		Vector units = new Vector(1, 1);
		String line = "";
		String pathFile = "commtxt/" + fileName + ".jtf";
		FileReader fileReader = null;
		BufferedReader reader = null;
		boolean doUnits = false;

		File file = new File(pathFile);

		if (file.exists()) {
			try {
				fileReader = new FileReader(file);
				reader = new BufferedReader(fileReader);

				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// Start at the beginning of the table of contents
					if (line.equals("Table of Contents"))
						doUnits = true;
					// If we are past the end of the table of contents, get out
					else if (doUnits & ((line.indexOf(":") > -1) | (line.equals("")))) {
						if (line.indexOf(":") > -1) {
							line = line.substring(0, line.indexOf(".") > -1 ? line.indexOf(".") : line.length());
							units.addElement(line);
						}
					} else if (doUnits)
						break;
				}

			} catch (FileNotFoundException fnfe) {
				System.out.println("entered catch: File Not Found Exception");
			} catch (IOException ioe) {
				System.out.println("entered catch: IOException");
			} finally {
				try {
					if (fileReader != null)
						fileReader.close();
					fileReader = null;

					if (reader != null)
						reader.close();
					reader = null;
				} catch (IOException ioe2) {
				}
			}
		}
		return units;
	}

	private int getPublishYear(String schoolYear) {
		int pubYear = 0;

		try {
			// The first two characters become a four-digit year, e.g. "0809" gives 2008;
			// non-numeric input leaves 0.
			pubYear = Integer.parseInt("20" + schoolYear.substring(0, 2));
		} catch (NumberFormatException nfe) {
		}

		return pubYear;
	}

	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String escapeSql(String value) {
		return value != null ? value.replace("'", "''") : null;
	}

	public Vector getUnits(String schoolYear, String fileName, Connection con) {
		dLink = new PCLDataLink(con);
		Vector units = new Vector(1, 1);
		String sql;
		ResultSet rs;

		// Put District Specific Unit at top of Vector
		units.addElement("Unit 0:  District Specific Unit");

		try {
			// From 2008 on, these files use the standards of file 6888
			boolean useNextLowestStandard = (getPublishYear(schoolYear) >= 2008)
					& "6889|6910|6929|6946".indexOf(fileName) > -1;
			if (useNextLowestStandard) {
				fileName = "6888";
			}
			sql = "SELECT DISTINCT CCPUBYEAR, CCUNITDESC FROM CCMANUAL WHERE CCPUBYEAR <= "
				+ getPublishYear(schoolYear) + " AND CCFILE = '" + escapeSql(fileName)
				+ "' ORDER BY CCPUBYEAR DESC";
			// Rows arrive newest year first, and only years up to the publish year are included.
			rs = dLink.executeQuery(sql, false);

			// Need to make sure we only return the most recent units to use
			String testYear = "";
			// Only rows of the newest year are kept. With years 2009, 2009, 2007 two rows are
			// added, and the first change of year ends the loop.
			while (rs.next()) {
				if (testYear.equals("")) {
					testYear = (rs.getString(1) != null ? rs.getString(1).trim() : "");
				}

				if (testYear.equals(rs.getString(1).trim())) {
					units.addElement(rs.getString(2) != null ? rs.getString(2).trim() : "");
				} else {
					break;
				}
			}

			rs.close();
			rs = null;

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return units;
	}

	public Vector getTopics(String fileName, String unit, int value) {
		Vector activities = new Vector(1, 1);
		String line = "";
		String pathFile = "commtxt/" + fileName + ".jtf";
		FileReader fileReader = null;
		BufferedReader reader = null;
		boolean foundUnit = false;
		boolean doActivities = false;

		File file = new File(pathFile);
		unit = (unit != null ? unit.trim() : "");
		// Takes the unit title after ": " while skipping one more character, so "Unit 3:  Numbers"
		// (two spaces) gives "Numbers".
		String TITLE_BREAK = (unit.indexOf(": ") > -1 ? unit.substring(unit.indexOf(": ") + 3, unit
				.length()) : "");

		if (file.exists()) {
			try {
				fileReader = new FileReader(file);
				reader = new BufferedReader(fileReader);

				while ((line = reader.readLine()) != null) {
					line = line.trim();

					// Text like "Unit 3: Numbers, Operations, and Mathematical
					// Reasoning"
					if ((line.indexOf(TITLE_BREAK) > -1) & (line.indexOf("..") < 0)) {
						foundUnit = true;
					}

					else if ((foundUnit) & (line.equals("Sample Activities"))) {
						doActivities = true;
					} else if (doActivities & ((line.indexOf("Activity ") > -1) & (line.indexOf(":") > -1) | (line.equals("")))) {
						// May or may not carry over to the next line
						if (line.indexOf("Activity ") > -1) {
							// Get the rest of the line
							while (line.indexOf(")") < 0) {
								String nextLine = reader.readLine();
								if (nextLine == null)
									break;
								line += " " + nextLine;
								line = line.trim();
							}
							activities.addElement(line);
						}

					} else if (doActivities & (line.indexOf("Sample Assessments") > -1))
						break;
				}

			} catch (FileNotFoundException fnfe) {
				System.out.println("entered catch: File Not Found Exception");
			} catch (IOException ioe) {
				System.out.println("entered catch: IOException");
			} finally {
				try {
					if (fileReader != null)
						fileReader.close();
					fileReader = null;

					if (reader != null)
						reader.close();
					reader = null;
				} catch (IOException ioe2) {
				}
			}
		}
		return activities;
	}

	public Vector getTopics(String schoolYear, String fileName, String unit, Connection con) {
		dLink = new PCLDataLink(con);
		Vector activities = new Vector(1, 1);
		String sql;
		ResultSet rs;

		// Put District Specific Activity at top of Vector
		activities.addElement("Activity 0:  District Specific Activity");

		try {
			// From 2008 on, these files use the standards of file 6888
			boolean useNextLowestStandard = (getPublishYear(schoolYear) >= 2008)
					& "6889|6910|6929|6946".indexOf(fileName) > -1;
			if (useNextLowestStandard) {
				fileName = "6888";
			}
			// to_number makes activities sort numerically within a year, so 2 comes before 10.
			sql = "SELECT DISTINCT CCPUBYEAR, to_number(CCACTIVITY, '99') as CCACTIVITY, CCACTIVITYDESC "
				+ "FROM CCMANUAL WHERE CCPUBYEAR <= "
				+ getPublishYear(schoolYear)
				+ " AND CCFILE = '"
				+ escapeSql(fileName)
				+ "' AND CCUNIT = '" + escapeSql(unit) + "' ORDER BY CCPUBYEAR DESC, CCACTIVITY";
			rs = dLink.executeQuery(sql, false);

			// Need to make sure we only return the most recent topics to use
			String testYear = "";
			while (rs.next()) {
				if (testYear.equals("")) {
					testYear = (rs.getString(1) != null ? rs.getString(1).trim() : "");
				}

				if (testYear.equals(rs.getString(1).trim())) {
					activities.addElement(rs.getString(3) != null ? rs.getString(3).trim() : "");
				} else {
					break;
				}
			}

			rs.close();
			rs = null;

		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return activities;
	}

	public Vector getUnitGLEs(String schoolYear, String fileName, String unit, Connection con) {
		dLink = new PCLDataLink(con);
		Vector activities = new Vector(1, 1);
		String sql;
		String WHERE_CLAUSE = "";
		ResultSet rs;
		String testYear;

		// Handle unknown units first
		// Fetch all GLEs for fileName
		if (unit.equals("0")) {
			WHERE_CLAUSE = "CCFILE = '" + escapeSql(fileName) + "'";

			// Paired files are queried together
			if (fileName.equals("6888") | fileName.equals("6889")) {
				WHERE_CLAUSE = "(CCFILE = '6888' OR CCFILE = '6889')";
			} else if (fileName.equals("6890") | fileName.equals("6891")) {
				WHERE_CLAUSE = "(CCFILE = '6890' OR CCFILE = '6891')";
			} else if (fileName.equals("6892") | fileName.equals("6893")) {
				WHERE_CLAUSE = "(CCFILE = '6892' OR CCFILE = '6893')";
			} else if (fileName.equals("6894") | fileName.equals("6895")) {
				WHERE_CLAUSE = "(CCFILE = '6894' OR CCFILE = '6895')";
			} else if (fileName.equals("6896") | fileName.equals("6897")) {
				WHERE_CLAUSE = "(CCFILE = '6896' OR CCFILE = '6897')";
			} else if (fileName.equals("6898") | fileName.equals("6899")) {
				WHERE_CLAUSE = "(CCFILE = '6898' OR CCFILE = '6899')";
			}

			try {
				// DISTINCT ON keeps one row per GLE number within each year.
				sql = "SELECT DISTINCT ON (CCPUBYEAR, CCGLE) CCPUBYEAR, CCGLEDESC, CCGLE "
					+ "FROM CCMANUAL WHERE CCPUBYEAR <= " + getPublishYear(schoolYear)
					+ " AND " + WHERE_CLAUSE + " ORDER BY CCPUBYEAR DESC, CCGLE";
				rs = dLink.executeQuery(sql, false);
				// Need to make sure we only return the most recent topics to
				// use
				testYear = "";
				while (rs.next()) {
					if (testYear.equals("")) {
						testYear = (rs.getString(1) != null ? rs.getString(1).trim() : "");
					}

					// Check date of latest year
					if (testYear.equals(rs.getString(1).trim())) {
						activities.addElement(rs.getString(2) != null ? rs.getString(2).trim()
								: "");
					} else {
						break;
					}
				}

				rs.close();
				rs = null;

			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		// Now handle known units
		else {

			try {
				// From 2008 on, these files use the standards of file 6888
				boolean useNextLowestStandard = (getPublishYear(schoolYear) >= 2008)
						& "6889|6910|6929|6946".indexOf(fileName) > -1;
				if (useNextLowestStandard) {
					fileName = "6888";
				}

				sql = "SELECT DISTINCT CCPUBYEAR, CCGLEDESC, CCGLE FROM CCMANUAL WHERE CCPUBYEAR <= "
					+ getPublishYear(schoolYear)
					+ " AND CCFILE = '"
					+ escapeSql(fileName)
					+ "' AND CCUNIT = '" + escapeSql(unit) + "' ORDER BY CCPUBYEAR DESC, CCGLE";
				rs = dLink.executeQuery(sql, false);

				// Need to make sure we only return the most recent topics to
				// use
				testYear = "";
				while (rs.next()) {
					if (testYear.equals("")) {
						testYear = (rs.getString(1) != null ? rs.getString(1).trim() : "");
					}

					// Check date of latest year
					if (testYear.equals(rs.getString(1).trim())) {
						activities.addElement(rs.getString(2) != null ? rs.getString(2).trim()
								: "");
					} else {
						break;
					}
				}

				rs.close();
				rs = null;

			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		return activities;
	}

	/**
	 * Reads GLE lines from the heading "Grade-Level Expectations (GLEs)" up to "Sample Activities"
	 * within the matched unit. Lines continued on later lines are joined into one entry.
	 */
	public Vector getUnitGLEs(String fileName, String unit, int value) {
		Vector activities = new Vector(1, 1);
		String line;
		String pathFile = "commtxt/" + fileName + ".jtf";
		FileReader fileReader = null;
		BufferedReader reader = null;
		boolean foundUnit = false;
		boolean doActivities = false;
		// Heading after which the GLE lines start
		final String BEGIN_LINE = "Grade-Level Expectations (GLEs)";
		// Table header that is skipped over
		final String TABLE_HEADER = "GLE Text and Benchmarks";
		// Heading at which the GLE lines end
		final String BREAK_LINE = "Sample Activities";
		String ACTIVITY_BREAK = ". ";

		unit = (unit != null ? unit.trim() : "");
		String TITLE_BREAK = (unit.indexOf(": ") > -1 ? unit.substring(unit.indexOf(": ") + 3, unit
				.length()) : "");
		// Page footer text that is not part of a GLE line
		String PAGE_BREAK = (unit.indexOf(": ") > -1 ? unit.substring(unit.indexOf(": ") + 3, unit
				.length()) : "");
		File file = new File(pathFile);
		if (file.exists()) {
			try {
				fileReader = new FileReader(file);
				reader = new BufferedReader(fileReader);

				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// Text like "Unit 3: Numbers, Operations, and Mathematical
					// Reasoning"
					if ((line.indexOf(TITLE_BREAK) > -1) & (line.indexOf("..") < 0)) {
						foundUnit = true;
					}

					else if ((foundUnit) & (line.indexOf(BEGIN_LINE) > -1)) {
						doActivities = true;
					} else if (doActivities & (line.indexOf(ACTIVITY_BREAK) > -1)) {
						// May or may not carry over to the next line
						String tmpLine;
						// Position to step back to when the next activity starts
						int markLimit = (int) Math.min(file.length() + 1, Integer.MAX_VALUE);
						reader.mark(markLimit);

						// Get the rest of the line
						while ((tmpLine = reader.readLine()) != null) {
							// If next line starts activity, this isn't a
							// multiple-line activity
							if (tmpLine.indexOf(ACTIVITY_BREAK) > -1
									| tmpLine.trim().equals("")) {
								// Steps back so the outer loop handles this line itself.
								reader.reset();
								tmpLine = "";
								break;
							} else {
								// If line starts with page break, or reached
								// table header, don't continue processing
								// this line, just end the line
								if (tmpLine.indexOf(PAGE_BREAK) > -1
										| tmpLine.indexOf(TABLE_HEADER) > -1) {
									// Page footers and the table header add nothing, but reading
									// still goes on past them.
									tmpLine = "";
								}
								// If this is last part of line, and next line
								// continues activity, don't process the rest
								// of next
								// line
								if (line.trim().endsWith(")") & tmpLine.indexOf(")") < 0) {
									tmpLine = "";
								}
								line += (tmpLine.equals("") ? "" : " " + tmpLine);
								reader.mark(markLimit);
							}
						}
						line = line.trim();
						activities.addElement(line);
					} else if (doActivities & (line.indexOf(BREAK_LINE) > -1)) {
						break;
					}
				}

			} catch (FileNotFoundException fnfe) {
				System.out.println("entered catch: File Not Found Exception");
			} catch (IOException ioe) {
				System.out.println("entered catch: IOException");
				ioe.printStackTrace();
			} finally {
				try {
					if (fileReader != null)
						fileReader.close();
					fileReader = null;

					if (reader != null)
						reader.close();
					reader = null;
				} catch (IOException ioe2) {
				}
			}
		}
		return activities;
	}
}
