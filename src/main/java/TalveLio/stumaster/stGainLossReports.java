/*
 * Builds two gain/loss-by-month PDF charts for each district, one for the previous year and one
 * for the current year, from rows in the susummary table. The constructor stores the link, the
 * district list and the year labels, fills the twelve month labels, and then runs generateReports
 * at once, so creating an instance does all of the work. For each district, generateReports
 * queries the summary rows and getValue sorts them into four twelve-slot vectors held in fields.
 * generateReports then turns each gains-and-loss pair of vectors into 24 chart rows for a compiled
 * Jasper report. Those four fields are replaced for every district, so they hold only the district
 * most recently read.
 */
package TalveLio.stumaster;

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

public class stGainLossReports
{
	private PCLDataLink dlink = null;
	private Vector districts = new Vector();
	private ResourceManager rm = new ResourceManager();
	private Vector headers = null;
	/**
	 * Twelve month values, kept as strings in August-to-July order, which getValue writes and
	 * generateReports reads; the three fields below use the same layout.
	 */
	Vector previousGains = new Vector();
	Vector previousLoss = new Vector();
	Vector currentGains = new Vector();
	Vector currentLoss = new Vector();
	private String prevYear = "";
	private String curYear = "";
	/**
	 * setGainByMonthCategories must run first, because generateReports indexes headers by month.
	 * Failures inside are printed rather than thrown, so the caller gets an object even when no
	 * PDF was written.
	 */
	public stGainLossReports(PCLDataLink dlink, Vector districts, String prevYear, String curYear)
	{
		this.dlink = dlink;
		this.districts = districts;
		this.prevYear = prevYear;
		this.curYear = curYear;
		setGainByMonthCategories();
		generateReports();
	}

	public void setGainByMonthCategories()
	{
		// Index 0 is August and index 11 is July; getValue fills its arrays in this same order, so
		// slot j of each value vector lines up with label j.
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

	public void generateReports()
	{
		try
		{
			// Each district is handled inside its own try, so an error for one district prints a
			// trace and the loop moves on to the next.
			for( int i= 0; i < this.districts.size(); i++)
			{
				try
				{
					String dist = (String)districts.elementAt(i);
					//Escape quotes so the district name cannot break out of the SQL literal
					String safeDist = dist == null ? null : dist.replace("'", "''");
					// String concatenation turns a null district into the text null in both the
					// query and the output file name. The LIKE patterns keep only the month rows;
					// getValue then tells previous from current and gains from loss.
					String query = "select suparameter, suvalue from susummary where sudistrict = '"+safeDist+"' and (suparameter LIKE '%gains.month%' OR suparameter LIKE '%loss.month%' ) ";
					System.out.println("QUERY IS : "+query);
					ResultSet rs = dlink.executeQuery(query, false);
					// first() places the cursor on the first row, which getValue's do-while reads
					// before it calls next(); a null or empty result skips both PDFs for this
					// district.
					if(rs != null && rs.first() == true)
					{
						getValue(rs);
						//Path to report
						InputStream reportFile = rm.getClass().getResourceAsStream("/jasper/gainLossGraph.jasper");
						JasperReport jasperReport = (JasperReport)JRLoader.loadObject(reportFile);

						Map parameters = new HashMap();
						//Insert headers and data into report
						Vector reportHeaders = new Vector();
						Vector data = new Vector();
						reportHeaders.add("value");
						reportHeaders.add("group");
						reportHeaders.add("series");
						// Builds 12 Gains rows and then 12 Loss rows, each holding a value, a
						// month label and a series name. Long.parseLong throws on a month that
						// getValue left null or on non-numeric text, and that exception ends this
						// district in the catch below.
						for(int j = 0;j <12; j++)
						{
							Vector temp1 = new Vector();
							temp1.add(new Long(Long.parseLong((String)previousGains.elementAt(j))));
							temp1.add(headers.elementAt(j));
							temp1.add("Gains");
							data.add(temp1);
						}
						for(int j = 0;j <12; j++)
						{
							Vector temp1 = new Vector();
							temp1.add(new Long(Long.parseLong((String)previousLoss.elementAt(j))));
							temp1.add(headers.elementAt(j));
							temp1.add("Loss");
							data.add(temp1);
						}

						// JRTableModelDataSource matches report field names against these column
						// names: value, group and series.
						JTable table = new JTable(data, reportHeaders);
						parameters.put("Header.TopLeft","DISTRICT: "+dist);
						parameters.put("Header.MiddleLeft","");
						parameters.put("Header.BottomLeft","");

						parameters.put("Header.Title","Gain/Loss By Month");
						// The first chart carries the prevYear label and the previous.* figures;
						// the second chart below carries curYear and the current.* figures.
						parameters.put("Header.SubTitle","For year "+prevYear);
						parameters.put("Header.Date",new Date());

						parameters.put("Header.MiddleRight","");
						parameters.put("Header.BottomRight","");

						//Run report
						byte[] bytes = JasperRunManager.runReportToPdf(jasperReport, parameters, new JRTableModelDataSource(table.getModel()));
						//Write report to file
						FileOutputStream fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/")+dist+"prevGainLossReport.pdf");
						// The FileOutputStream above joins the talvelio.reports.dir property to
						// the file name with no separator, so the property needs a trailing slash;
						// with the default, district North gives
						// /jsuper/reports/NorthprevGainLossReport.pdf.
						for (int j = 0; j < bytes.length; j++)
							fos.write(bytes[j]);
						fos.flush();
						fos.close();

						//For currents report
						//Path to report
						reportFile = rm.getClass().getResourceAsStream("/jasper/gainLossGraph.jasper");
						jasperReport = (JasperReport)JRLoader.loadObject(reportFile);

						parameters = new HashMap();
						//Insert headers and data into report
						reportHeaders = new Vector();
						data = new Vector();
						reportHeaders.add("value");
						reportHeaders.add("group");
						reportHeaders.add("series");
						// If a current-year value fails to parse here, this district's
						// previous-year PDF is already on disk, so the district ends up with only
						// one of its two files.
						for(int j = 0;j <12; j++)
						{
							Vector temp1 = new Vector();
							temp1.add(new Long(Long.parseLong((String)currentGains.elementAt(j))));
							temp1.add(headers.elementAt(j));
							temp1.add("Gains");
							data.add(temp1);
						}
						for(int j = 0;j <12; j++)
						{
							Vector temp1 = new Vector();
							temp1.add(new Long(Long.parseLong((String)currentLoss.elementAt(j))));
							temp1.add(headers.elementAt(j));
							temp1.add("Loss");
							data.add(temp1);
						}

						table = new JTable(data, reportHeaders);
						parameters.put("Header.TopLeft","DISTRICT: "+dist);
						parameters.put("Header.MiddleLeft","");
						parameters.put("Header.BottomLeft","");

						parameters.put("Header.Title","Gain/Loss By Month");
						parameters.put("Header.SubTitle","For year "+curYear);
						parameters.put("Header.Date",new Date());

						parameters.put("Header.MiddleRight","");
						parameters.put("Header.BottomRight","");

						//Run report
						bytes = JasperRunManager.runReportToPdf(jasperReport, parameters, new JRTableModelDataSource(table.getModel()));
						//Write report to file
						fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/")+dist+"curGainLossReport.pdf");
						for (int j = 0; j < bytes.length; j++)
							fos.write(bytes[j]);
						fos.flush();
						fos.close();
					}
				}catch(Exception e) { e.printStackTrace(); }
			}
		}catch(Exception e) { e.printStackTrace(); }
	}

	/**
	 * Reads every row from the current cursor position onward into four local twelve-slot arrays,
	 * then replaces the four vector fields with them; any slot with no matching row stays null.
	 */
	private String getValue(ResultSet rs)
	{
		String returnValue = "0";
		String []prevGains = new String[12];
		String []prevLoss = new String[12];
		String []curGains= new String[12];
		String []curLoss= new String[12];
		try
		{
			do
			{
				String suparameter = rs.getString("suparameter");
				// A null parameter, or the literal text null, becomes 0, which matches no branch
				// below, so that row is ignored.
				if(suparameter == null || suparameter.equals("null"))
				{
					suparameter = "0";
				}
				else
				{
					suparameter = suparameter.trim();
				}
				String suvalue = rs.getString("suvalue");
				// A missing value becomes 0, so that month is charted as zero instead of being
				// left null.
				if(suvalue == null || suvalue.equals("null"))
				{
					suvalue = "0";
				}
				else
				{
					suvalue = suvalue.trim();
				}

				//Put data into arrays
				if(suparameter.contains("previous.gains.month"))
				{
					if(suparameter.equals("previous.gains.month7"))
						prevGains[0] = suvalue;
					else if(suparameter.equals("previous.gains.month8"))
						prevGains[1] = suvalue;
					else if(suparameter.equals("previous.gains.month9"))
						prevGains[2] = suvalue;
					else if(suparameter.equals("previous.gains.month10"))
						prevGains[3] = suvalue;
					else if(suparameter.equals("previous.gains.month11"))
						prevGains[4] = suvalue;
					else if(suparameter.equals("previous.gains.month0"))
						prevGains[5] = suvalue;
					else if(suparameter.equals("previous.gains.month1"))
						prevGains[6] = suvalue;
					else if(suparameter.equals("previous.gains.month2"))
						prevGains[7] = suvalue;
					else if(suparameter.equals("previous.gains.month3"))
						prevGains[8] = suvalue;
					else if(suparameter.equals("previous.gains.month4"))
						prevGains[9] = suvalue;
					else if(suparameter.equals("previous.gains.month5"))
						prevGains[10] = suvalue;
					else if(suparameter.equals("previous.gains.month6"))
						prevGains[11] = suvalue;
				}
				else if(suparameter.contains("previous.loss.month"))
				{
					if(suparameter.equals("previous.loss.month7"))
						prevLoss[0] = suvalue;
					else if(suparameter.equals("previous.loss.month8"))
						prevLoss[1] = suvalue;
					else if(suparameter.equals("previous.loss.month9"))
						prevLoss[2] = suvalue;
					else if(suparameter.equals("previous.loss.month10"))
						prevLoss[3] = suvalue;
					else if(suparameter.equals("previous.loss.month11"))
						prevLoss[4] = suvalue;
					else if(suparameter.equals("previous.loss.month0"))
						prevLoss[5] = suvalue;
					else if(suparameter.equals("previous.loss.month1"))
						prevLoss[6] = suvalue;
					else if(suparameter.equals("previous.loss.month2"))
						prevLoss[7] = suvalue;
					else if(suparameter.equals("previous.loss.month3"))
						prevLoss[8] = suvalue;
					else if(suparameter.equals("previous.loss.month4"))
						prevLoss[9] = suvalue;
					else if(suparameter.equals("previous.loss.month5"))
						prevLoss[10] = suvalue;
					else if(suparameter.equals("previous.loss.month6"))
						prevLoss[11] = suvalue;
				}
				else if(suparameter.contains("current.gains.month"))
				{
					if(suparameter.equals("current.gains.month7"))
						curGains[0] = suvalue;
					else if(suparameter.equals("current.gains.month8"))
						curGains[1] = suvalue;
					else if(suparameter.equals("current.gains.month9"))
						curGains[2] = suvalue;
					else if(suparameter.equals("current.gains.month10"))
						curGains[3] = suvalue;
					else if(suparameter.equals("current.gains.month11"))
						curGains[4] = suvalue;
					else if(suparameter.equals("current.gains.month0"))
						curGains[5] = suvalue;
					else if(suparameter.equals("current.gains.month1"))
						curGains[6] = suvalue;
					else if(suparameter.equals("current.gains.month2"))
						curGains[7] = suvalue;
					else if(suparameter.equals("current.gains.month3"))
						curGains[8] = suvalue;
					else if(suparameter.equals("current.gains.month4"))
						curGains[9] = suvalue;
					else if(suparameter.equals("current.gains.month5"))
						curGains[10] = suvalue;
					else if(suparameter.equals("current.gains.month6"))
						curGains[11] = suvalue;
				}
				else if(suparameter.contains("current.loss.month"))
				{
					if(suparameter.equals("current.loss.month7"))
						curLoss[0] = suvalue;
					else if(suparameter.equals("current.loss.month8"))
						curLoss[1] = suvalue;
					else if(suparameter.equals("current.loss.month9"))
						curLoss[2] = suvalue;
					else if(suparameter.equals("current.loss.month10"))
						curLoss[3] = suvalue;
					else if(suparameter.equals("current.loss.month11"))
						curLoss[4] = suvalue;
					else if(suparameter.equals("current.loss.month0"))
						curLoss[5] = suvalue;
					else if(suparameter.equals("current.loss.month1"))
						curLoss[6] = suvalue;
					else if(suparameter.equals("current.loss.month2"))
						curLoss[7] = suvalue;
					else if(suparameter.equals("current.loss.month3"))
						curLoss[8] = suvalue;
					else if(suparameter.equals("current.loss.month4"))
						curLoss[9] = suvalue;
					else if(suparameter.equals("current.loss.month5"))
						curLoss[10] = suvalue;
					else if(suparameter.equals("current.loss.month6"))
						curLoss[11] = suvalue;
				}
			}while(rs.next());
			//Move arrays into vectors
			previousGains = new Vector();
			// Copying in slot order keeps elementAt(j) in generateReports aligned with
			// headers.elementAt(j) for every j from 0 to 11.
			for(int j = 0; j < prevGains.length; j++)
				previousGains.add(prevGains[j]);
			previousLoss= new Vector();
			for(int j = 0; j < prevLoss.length; j++)
				previousLoss.add(prevLoss[j]);
			currentGains= new Vector();
			for(int j = 0; j < curGains.length; j++)
				currentGains.add(curGains[j]);
			currentLoss= new Vector();
			for(int j = 0; j < curLoss.length; j++)
				currentLoss.add(curLoss[j]);

		}catch(Exception e)
		{
			e.printStackTrace();
			returnValue = "0";
			// Drop any earlier district's figures so this district's reports are skipped.
			previousGains = new Vector();
			previousLoss = new Vector();
			currentGains = new Vector();
			currentLoss = new Vector();
		}
		return returnValue;
	}
}
