/*
 * Builds three PDF reports per district from monthly DEWS referral and intervention counts. The
 * constructor sets the August-to-July month labels and then runs generateReports, so creating an
 * instance writes the files. For each district, generateReports reads summary rows and passes them
 * to getValue. getValue sorts the values into four twelve-slot vectors held in fields.
 * generateReports then reads those fields to build table models for JasperReports templates,
 * writing the current bar chart, the previous bar chart and the current data table in that order.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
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
 * Holds the per-district month values between getValue and the report code. The fields are reused
 * and overwritten as each district is processed.
 */
public class sbDEWSReferralReports {

	private PCLDataLink dlink		= null;
	/**
	 * District names, used both in the SQL filter and as the prefix of each output file name.
	 */
	private Vector districts		= new Vector();
	private ResourceManager rm 		= new ResourceManager();
	private Vector headers			= null;
	/**
	 * Twelve string counts each, index 0 being August, in the same order as headers; getValue
	 * replaces all four per district.
	 */
	private Vector previousRef		= new Vector();
	private Vector currentRef		= new Vector();
    private Vector previousInt		= new Vector();
    private Vector currentInt		= new Vector();
	/**
	 * Used only as text in report subtitles; no query filters on them.
	 */
	private String prevYear			= "";
	private String curYear			= "";

	/**
	 * The constructor stores its arguments and then runs the labels and reports, so every PDF is
	 * written before it returns.
	 */
	public sbDEWSReferralReports(PCLDataLink dlink, Vector districts, String prevYear, String curYear) {

		this.dlink 		= dlink;
        this.districts	= districts;
        this.prevYear	= prevYear;
        this.curYear	= curYear;
        
        setDewsReferralsByMonthCategories();
        generateReports();
	}
	
	/**
	 * The label order must match the slot order getValue uses, since both are read by the same
	 * index j in generateReports.
	 */
	public void setDewsReferralsByMonthCategories() {
		headers = new Vector();
		headers.add("Aug");
		headers.add("Sep");
		headers.add("Oct");
		headers.add("Nov");
		headers.add("Dec");
		headers.add("Jan");
		headers.add("Feb");
		headers.add("Mar");
		headers.add("Apr");
		headers.add("May");
		headers.add("Jun");
		headers.add("Jul");
	}

	/**
	 * Writes up to three PDFs per district; a district whose query returns no rows gets no files.
	 */
	public void generateReports() {

		try {

			for(int i = 0; i < districts.size(); i++) {
            	// This inner try lets one district's failure stop only that district's remaining
            	// reports, while the loop goes on to the next district.
            	try {
					String dist = (String)districts.elementAt(i);
            		
					// Single quotes in the district name are doubled for the SQL literal. The LIKE
					// patterns fetch both previous and current rows of both kinds in one result
					// set.
					String query = "select suparameter, suvalue from susummary where sudistrict = '" + String.valueOf(dist).replace("'", "''") + "' and (suparameter LIKE '%DEWSReferrals.month%' OR suparameter LIKE '%DEWSInterventions.month%') ";
					ResultSet rs = dlink.executeQuery(query, false);
					
					// first() positions the cursor on the first row, which getValue's do-while
					// loop relies on to read that row before calling next().
					if (rs != null && rs.first()) {
						getValue(rs);

					// this is do the Bar Charts
					// =========================
					InputStream reportFile = rm.getClass().getResourceAsStream("/jasper/lunchCountBar.jasper");
					// The template is loaded from the classpath through the ResourceManager class;
					// the same bar template is reloaded for the previous-year chart.
					JasperReport jasperReport = (JasperReport)JRLoader.loadObject(reportFile);
					
					Map parameters 			= new HashMap();
					Vector reportHeaders 	= new Vector();
					Vector data		        = new Vector();
					
	            	// These names become the table model's column names, which
	            	// JRTableModelDataSource matches against the template's field names.
	            	reportHeaders.add("series");
	            	reportHeaders.add("key");
	            	reportHeaders.add("value");
	            	reportHeaders.add("label");
            	
		            // These totals accumulate while the month rows are built and become the two
		            // TOTAL bars; for example, twelve months of "3" give totalRef 36.
		            int totalRef = 0;
	    	        int totalInt = 0;
	    	        
					// load up
					// =======
					for (int j = 0; j < 12; j++) {
	     	            // A slot that getValue never filled is null, so parseInt throws here and
	     	            // the district's catch skips its remaining reports; a non-numeric stored
	     	            // value does the same.
	     	            totalRef = totalRef + Integer.parseInt((String)currentRef.elementAt(j));
	     	            
						Vector temp = new Vector();
						temp.add("DEWS Referrals");
						temp.add((String)headers.elementAt(j));
						// The series value separates the two bar sets, and the month label is the
						// category key, so each month shows a referral bar and an intervention
						// bar.
						temp.add(new Long(Long.parseLong((String)currentRef.elementAt(j))));
						temp.add("referrals");
						data.add(temp);
					}
				
					for (int j = 0; j < 12; j++) {
	     	            totalInt = totalInt + Integer.parseInt((String)currentInt.elementAt(j));
	     	            
						Vector temp = new Vector();
						temp.add("Interventions");
						temp.add((String)headers.elementAt(j));
						temp.add(new Long(Long.parseLong((String)currentInt.elementAt(j))));
						temp.add("interventions");
						data.add(temp);
					}

					// add total
					// =========
					Vector total = new Vector();
					// The totals use their own series names under the single key TOTAL, giving 24
					// month rows plus 2 total rows, 26 in all.
					total.add("Total Ref");
					total.add("TOTAL");
					total.add(new Long(Long.parseLong(String.valueOf(totalRef))));
					total.add("Total Ref");
					data.add(total);
					
					total = new Vector();
					total.add("Total Int");
					total.add("TOTAL");
					total.add(new Long(Long.parseLong(String.valueOf(totalInt))));
					total.add("Total Int");
					data.add(total);

					// JTable is used only for its model, which turns the row vectors and column
					// names into a TableModel for the data source.
					JTable table = new JTable(data,reportHeaders);

					// The Header.* names are parameters of the bar template; the unused positions
					// are set to empty strings.
					parameters.put("Header.TopLeft", "DISTRICT: " + dist);
	                parameters.put("Header.MiddleLeft", "");
	                parameters.put("Header.BottomLeft", "");
	                parameters.put("Header.Title", "DEWS Referrals/Interventions");
	                parameters.put("Header.SubTitle", "For year " + curYear);
	                parameters.put("Header.Date", new java.util.Date());
	                parameters.put("Header.MiddleRight", "");
	                parameters.put("Header.BottomRight", "");
	                
	 	            byte[] bytes = JasperRunManager.runReportToPdf(
	                		jasperReport,
	                		parameters,
	                		new JRTableModelDataSource(table.getModel())
	                		);

		            // The directory comes from the talvelio.reports.dir property and is joined
		            // directly to the district name, so it must end with a separator; district
		            // North gives /jsuper/reports/NorthcurDEWSRefIntReport.pdf.
		            FileOutputStream fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/") + dist + "curDEWSRefIntReport.pdf");
		            // The PDF bytes are written one at a time, then flushed and closed before the
		            // next report reuses fos.
		            for (int j = 0; j < bytes.length; j++) {
		            	fos.write(bytes[j]);
		            }
		            fos.flush();
		            fos.close();

					// previous
					// ========
					reportFile = rm.getClass().getResourceAsStream("/jasper/lunchCountBar.jasper");
					// The previous-year chart repeats the current-year steps, reading previousRef
					// and previousInt instead and starting the totals again from zero.
					jasperReport = (JasperReport)JRLoader.loadObject(reportFile);
					
					parameters 		= new HashMap();
					reportHeaders 	= new Vector();
					data		    = new Vector();
					
	            	reportHeaders.add("series");
	            	reportHeaders.add("key");
	            	reportHeaders.add("value");
	            	reportHeaders.add("label");
            	
		            totalRef = 0;
	    	        totalInt = 0;
	    	        
					// load up
					// =======
					for (int j = 0; j < 12; j++) {
		     	        // The same null-slot rule applies: a previous-year month with no row stops
		     	        // the district here, after the current-year chart has already been
		     	        // written.
		     	        totalRef = totalRef + Integer.parseInt((String)previousRef.elementAt(j));
		     	        
						Vector temp = new Vector();
						temp.add("DEWS Referrals");
						temp.add((String)headers.elementAt(j));
						temp.add(new Long(Long.parseLong((String)previousRef.elementAt(j))));
						temp.add("referrals");
						data.add(temp);
					}
				
					for (int j = 0; j < 12; j++) {
		     	        totalInt = totalInt + Integer.parseInt((String)previousInt.elementAt(j));
		     	        
						Vector temp = new Vector();
						temp.add("Interventions");
						temp.add((String)headers.elementAt(j));
						temp.add(new Long(Long.parseLong((String)previousInt.elementAt(j))));
						temp.add("interventions");
						data.add(temp);
					}

					// total
					// =====
					total = new Vector();
					total.add("Total Ref");
					total.add("TOTAL");
					total.add(new Long(Long.parseLong(String.valueOf(totalRef))));
					total.add("Total Ref");
					data.add(total);
				
					total = new Vector();
					total.add("Total Int");
					total.add("TOTAL");
					total.add(new Long(Long.parseLong(String.valueOf(totalInt))));
					total.add("Total Int");
					data.add(total);
				
					// The table is built from the new data vector, so nothing from the
					// current-year chart carries over.
					table = new JTable(data,reportHeaders);

					parameters.put("Header.TopLeft", "DISTRICT: " + dist);
	                parameters.put("Header.MiddleLeft", "");
	                parameters.put("Header.BottomLeft", "");
	                parameters.put("Header.Title", "DEWS Referrals/Interventions");
	                // The subtitle shows prevYear, the only header text that differs from the
	                // current-year chart.
	                parameters.put("Header.SubTitle", "For year " + prevYear);
	                parameters.put("Header.Date", new java.util.Date());
	                parameters.put("Header.MiddleRight", "");
	                parameters.put("Header.BottomRight", "");
	                
	 	            bytes = JasperRunManager.runReportToPdf(
	                		jasperReport,
	                		parameters,
	                		new JRTableModelDataSource(table.getModel())
	                		);

		            // The file name suffix prevDEWSRefIntReport.pdf keeps this chart apart from
		            // the current one in the same directory.
		            fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/") + dist + "prevDEWSRefIntReport.pdf");
		            for (int j = 0; j < bytes.length; j++) {
		            	fos.write(bytes[j]);
		            }
		            fos.flush();
		            fos.close();


	            	// this is do the current year data report
	            	// =======================================
					reportFile = rm.getClass().getResourceAsStream("/jasper/DEWSRefIntData.jasper");
					// This template is loaded only for the current year; there is no previous-year
					// data table.
					jasperReport = (JasperReport)JRLoader.loadObject(reportFile);
							
					parameters 		= new HashMap();
					reportHeaders 	= new Vector();
					data		    = new Vector();
			
		            // The template reads these field names. The second column is filled with
		            // current referrals and the third with current interventions, and the col
		            // titles label them as such.
		            reportHeaders.add("esmonth");
					reportHeaders.add("esprevyearcount");
					reportHeaders.add("escurryearcount");

					for (int j = 0; j < 12; j++) {
					Vector temp = new Vector();
					temp.add((String)headers.elementAt(j));
					// The values are parsed as Double here, while the charts use Long, so the same
					// strings must parse both ways.
					temp.add(new Double(Double.parseDouble((String)currentRef.elementAt(j))));
					temp.add(new Double(Double.parseDouble((String)currentInt.elementAt(j))));
					data.add(temp);
					}
				
					table = new JTable(data,reportHeaders);
				
					parameters.put("title", "DEWS Referral/Intervention Data");
					// The subtitle combines district and current year; this template uses
					// lower-case title parameters instead of the Header.* set.
					parameters.put("subtitle", "District " + dist + " / Year " + curYear);
					parameters.put("col1Title", "Month");
					parameters.put("col2Title", "Referrals");
					parameters.put("col3Title", "Interventions");
	                
	 	            bytes = JasperRunManager.runReportToPdf(
	                		jasperReport,
	                		parameters,
	                		new JRTableModelDataSource(table.getModel())
	                		);

		            // This is the last file for the district; it is written only if both charts
		            // succeeded first.
		            fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/") + dist + "curDEWSRefIntData.pdf");
		            for (int j = 0; j < bytes.length; j++) {
		            	fos.write(bytes[j]);
		            }
		            fos.flush();
		            fos.close();
					}
            	
            	} catch (Exception e) {
            		// Failures are only printed, so a caller cannot tell which districts produced
            		// files.
            		e.printStackTrace();
            	}
			}
						
		} catch (Exception e) {
            // The outer catch covers errors outside any single district, such as a failure of the
            // districts vector itself.
            e.printStackTrace();
		}
	}



	// month suffixes 0..11 run from January; the arrays start with August (month7)
	private String getValue(ResultSet rs) {

		// The result is never changed from "0", and generateReports ignores it; the method works
		// only through the four vector fields.
		String returnValue = "0";
		// Slots with no matching row stay null; these arrays are local, so each call starts empty.
		String[] prevRef = new String[12];
		String[] curRef = new String[12];
		String[] prevInt = new String[12];
		String[] curInt = new String[12];

        String suparameter = "";
        String suvalue = "";
        
        try {
        	do {
        		suparameter = rs.getString("suparameter");
        		// A SQL null or the literal text null is stored as "0"; the same applies to
        		// suvalue below.
        		if (suparameter == null || suparameter.equals("null")) {
        			suparameter = "0";
        		}
        		suparameter = suparameter.trim();

        		suvalue = rs.getString("suvalue");
        		if (suvalue == null || suvalue.equals("null")) {
        			suvalue = "0";
        		}
        		suvalue = suvalue.trim();

        		// The contains test selects the group, and the equals tests pick the slot; a
        		// parameter that contains the prefix but matches no exact name is ignored. A later
        		// row with the same name overwrites the earlier value.
        		if (suparameter.contains("previous.DEWSReferrals.month")) {
        			// month7 goes to slot 0 and month0 to slot 5. Slot 5 is January, the sixth
        			// entry of headers.
        			if (suparameter.equals("previous.DEWSReferrals.month7")) {
        				prevRef[0] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month8")) {
        				prevRef[1] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month9")) {
        				prevRef[2] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month10")) {
        				prevRef[3] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month11")) {
        				prevRef[4] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month0")) {
        				prevRef[5] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month1")) {
        				prevRef[6] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month2")) {
        				prevRef[7] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month3")) {
        				prevRef[8] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month4")) {
        				prevRef[9] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month5")) {
        				prevRef[10] = suvalue;
        			} else if (suparameter.equals("previous.DEWSReferrals.month6")) {
        				prevRef[11] = suvalue;
        			}
        		} else if (suparameter.contains("current.DEWSReferrals.month")) {

        			if (suparameter.equals("current.DEWSReferrals.month7")) {
        				curRef[0] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month8")) {
        				curRef[1] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month9")) {
        				curRef[2] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month10")) {
        				curRef[3] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month11")) {
        				curRef[4] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month0")) {
        				curRef[5] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month1")) {
        				curRef[6] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month2")) {
        				curRef[7] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month3")) {
        				curRef[8] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month4")) {
        				curRef[9] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month5")) {
        				curRef[10] = suvalue;
        			} else if (suparameter.equals("current.DEWSReferrals.month6")) {
        				curRef[11] = suvalue;
        			}
        		} else if (suparameter.contains("current.DEWSInterventions.month")) {

        			if (suparameter.equals("current.DEWSInterventions.month7")) {
        				curInt[0] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month8")) {
        				curInt[1] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month9")) {
        				curInt[2] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month10")) {
        				curInt[3] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month11")) {
        				curInt[4] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month0")) {
        				curInt[5] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month1")) {
        				curInt[6] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month2")) {
        				curInt[7] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month3")) {
        				curInt[8] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month4")) {
        				curInt[9] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month5")) {
        				curInt[10] = suvalue;
        			} else if (suparameter.equals("current.DEWSInterventions.month6")) {
        				curInt[11] = suvalue;
        			}
        		} else if (suparameter.contains("previous.DEWSInterventions.month")) {

        			if (suparameter.equals("previous.DEWSInterventions.month7")) {
        				prevInt[0] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month8")) {
        				prevInt[1] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month9")) {
        				prevInt[2] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month10")) {
        				prevInt[3] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month11")) {
        				prevInt[4] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month0")) {
        				prevInt[5] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month1")) {
        				prevInt[6] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month2")) {
        				prevInt[7] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month3")) {
        				prevInt[8] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month4")) {
        				prevInt[9] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month5")) {
        				prevInt[10] = suvalue;
        			} else if (suparameter.equals("previous.DEWSInterventions.month6")) {
        				prevInt[11] = suvalue;
        			}
        		}
        	} while (rs.next());

        	// The fields are replaced only after every row has been read, so an exception in the
        	// loop leaves them holding the values from the last district that completed.
        	previousRef = new Vector();
        	for (int i = 0; i < prevRef.length; i++) {
            	previousRef.add(prevRef[i]);
        	}

        	currentRef = new Vector();
        	for (int i = 0; i < curRef.length; i++) {
            	currentRef.add(curRef[i]);
        	}

        	previousInt = new Vector();
        	for (int i = 0; i < prevInt.length; i++) {
            	previousInt.add(prevInt[i]);
        	}

        	currentInt = new Vector();
        	for (int i = 0; i < curInt.length; i++) {
            	currentInt.add(curInt[i]);
        	}

        } catch (Exception e) {
        	e.printStackTrace();
        	// Reassigning "0" leaves the result the same as on success.
        	returnValue = "0";
        }

		// Always "0", whether the rows were read or not.
		return returnValue;
	}
}
