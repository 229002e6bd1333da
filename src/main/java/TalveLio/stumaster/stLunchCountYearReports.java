package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import resource.ResourceManager;

/**
 * <p>
 * Title: stLunchCountYearReports.java
 * </p>
 * 
 * <p>
 * Description: Creates a PDF Report Comparing Lunches between LU1 - LU4 over
 * two years.
 * </p>
 */

public class stLunchCountYearReports {
	private PCLDataLink dlink = null;
	private Vector districts = new Vector();
	private ResourceManager rm = new ResourceManager();

	private Vector headers = null;

	/**
	 * Indexes 0 to 3 hold the LU1 to LU4 counts. getValue refills them for each district.
	 */
	private String[] prevLunch = new String[4];
	private String[] curLunch = new String[4];

	private String prevYear = "";
	private String curYear = "";

	// * * * * * * * * * * * * * * * * * * * * * *
	// _____________ Constructors...

	public stLunchCountYearReports(PCLDataLink dlink, Vector districts, String prevYear, String curYear) {
		this.dlink = dlink;
		this.districts = districts;
		this.prevYear = prevYear;
		this.curYear = curYear;

		// The constructor writes every PDF. headers must be set first because generateReports
		// loops over it.
		setLunchByMonthCategories();
		generateReports();
	}

	public void setLunchByMonthCategories() {
		headers = new Vector();

		headers.add("LU1");
		headers.add("LU2");
		headers.add("LU3");
		headers.add("LU4");
	}

	public void generateReports() {
		try {
			// For each distinct district, pull in the appropriate data and
			// create the reports.

			for (int i = 0; i < districts.size(); i++) {
				// Each district has its own try, so a failure skips only that district.
				try {
					String dist = (String) districts.elementAt(i);
					// Quotes are doubled so the district cannot break out of the SQL literal.
					String query = "select suparameter, suvalue from susummary where sudistrict = '" + String.valueOf(dist).replace("'", "''")
							+ "' and (suparameter LIKE '%enrollment.lu%') ";
					System.out.println("QUERY IS : " + query);
					ResultSet rs = dlink.executeQuery(query, false);

					// first() tests for rows and also places the cursor on the first one, which
					// getValue's do-while reads before it calls next().
					if ((rs != null) && rs.first()) {
						getValue(rs);

						// Load the Jasper report:
						InputStream reportFile = rm.getClass().getResourceAsStream("/jasper/lunchCountBar.jasper");
						JasperReport jasperReport = (JasperReport) JRLoader.loadObject(reportFile);

						// The Custom Map will hold the Reports Parms:
						Map parameters = new HashMap();
						// The headers and data vectors hold the data:
						Vector reportHeaders = new Vector();
						Vector data = new Vector();

						// These names must match the report's fields. series carries the year each
						// row belongs to.
						reportHeaders.add("series");
						reportHeaders.add("key");
						reportHeaders.add("value");
						reportHeaders.add("label");

						// Eight rows in all: the four previous-year counts first, then the four
						// current-year ones.
						for (int j = 0; j < headers.size(); j++) {
							Vector temp = new Vector();
							temp.add(prevYear);
							temp.add(headers.elementAt(j).toString());
							// A missing count is null here, and parseLong throws, so no file is
							// written for this district.
							temp.add(new Long(Long.parseLong(prevLunch[j])));
							temp.add("LU" + (j + 1) + ": " + prevLunch[j]);
							data.add(temp);
						}
						for (int j = 0; j < headers.size(); j++) {
							Vector temp = new Vector();
							temp.add(curYear);
							temp.add(headers.elementAt(j).toString());
							temp.add(new Long(Long.parseLong(curLunch[j])));
							temp.add("LU" + (j + 1) + ": " + curLunch[j]);
							data.add(temp);
						}

						// Make the report data:
						JTable table = new JTable(data, reportHeaders);

						// Set up the report parms:
						parameters.put("Header.TopLeft", "DISTRICT: " + dist);
						parameters.put("Header.MiddleLeft", "");
						parameters.put("Header.BottomLeft", "");
						parameters.put("Header.Title", "Lunch Compare");
						parameters.put("Header.SubTitle", "For years " + prevYear + "/" + curYear);
						parameters.put("Header.Date", new java.util.Date());
						parameters.put("Header.MiddleRight", "");
						parameters.put("Header.BottomRight", "");

						// This bit o code will create a byte array, and then
						// print it to a file:
						// Make the report:
						byte[] bytes = JasperRunManager.runReportToPdf(jasperReport, parameters, new JRTableModelDataSource(table.getModel()));

						// The district text is prepended directly to the file name, and an
						// existing file is overwritten.
						FileOutputStream fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/") + dist + "lunchYearCompare.pdf");
						for (int j = 0; j < bytes.length; j++) {
							fos.write(bytes[j]);
						}
						fos.flush();
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// * * * * * * * * * * * * * * * * * * * *
	// ______ Private helper Functions:
	private String getValue(ResultSet rs) {
		// Always returns 0. Unmatched parameters are ignored, and a repeated parameter keeps the
		// last value read.
		String returnValue = "0";

		try {
			// Re-initialize the arrays in case they hold from old reports:
			prevLunch = new String[4];
			curLunch = new String[4];

			do {
				String suparameter = rs.getString("suparameter");
				if (suparameter == null || suparameter.equals("null")) {
					suparameter = "0";
				} else
					suparameter = suparameter.trim();

				String suvalue = rs.getString("suvalue");
				// A null or null-text value counts as 0.
				if (suvalue == null || suvalue.equals("null")) {
					suvalue = "0";
				} else
					suvalue = suvalue.trim();

				//* * * * * * * * * * * * * * * * * * * * * * * * * *
				//_______ Figure out which return value we're getting:
				if (suparameter.contains("previous.enrollment")) {
					if (suparameter.equals("previous.enrollment.lu1")) {
						prevLunch[0] = suvalue;
					} else if (suparameter.equals("previous.enrollment.lu2")) {
						prevLunch[1] = suvalue;
					} else if (suparameter.equals("previous.enrollment.lu3")) {
						prevLunch[2] = suvalue;
					} else if (suparameter.equals("previous.enrollment.lu4")) {
						prevLunch[3] = suvalue;
					}
				} else if (suparameter.contains("current.enrollment")) {
					if (suparameter.equals("current.enrollment.lu1")) {
						curLunch[0] = suvalue;
					} else if (suparameter.equals("current.enrollment.lu2")) {
						curLunch[1] = suvalue;
					} else if (suparameter.equals("current.enrollment.lu3")) {
						curLunch[2] = suvalue;
					} else if (suparameter.equals("current.enrollment.lu4")) {
						curLunch[3] = suvalue;
					}
				}// End Big IF-ELSE Block
			} while (rs.next());
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = "0";
		}
		return returnValue;
	}
}
