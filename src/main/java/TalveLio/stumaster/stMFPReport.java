/*
 * Builds one PDF per district listing per-school membership counts, all during construction. The
 * constructor fills the column headers, wraps the student records in a StuMFP counter, then runs
 * generateReports. For each district, generateReports walks the school list, asks StuMFP for the
 * counts of each matching school, and formats them into one table row. It also sums each column
 * into a closing TOTAL row. The table then feeds the compiled MFP Jasper report, which is exported
 * to a PDF file named from the type and district.
 */
package TalveLio.stumaster;

import TalveLio.stumaster.stuMFP.StuMFP;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import resource.ResourceManager;

/**
 * Report logic class for the MFP report.
 * 
 */
public class stMFPReport {

	/**
	 * instance variables.
	 */
	private stStudentRecordArray stuRecArray = null;
	/**
	 * School table whose rows carry the school number, the school name and the school's district
	 * in columns 0, 1 and 2.
	 */
	private PamsData schoolList = null;
	private String year = "";
	/**
	 * Prefix of every output PDF file name.
	 */
	private String type = "";
	/**
	 * Districts to report on; each entry is cast to String and gets its own PDF.
	 */
	private Vector districts = new Vector();
	/**
	 * Source of every count in the report, built in the constructor from stuRecArray.
	 */
	private StuMFP stumfp = null;
	/**
	 * Column names for the report table, filled by getHeaders.
	 */
	private Vector headersV = null;
	/**
	 * Used only for its class, to look up the compiled report resource on the classpath.
	 */
	private ResourceManager rm = new ResourceManager();
	
	/**
	 * Creates an instance of the stMFPReport class.
	 */
	public stMFPReport(stStudentRecordArray stuRecArray, Vector districts, 
			PamsData schoolList, String year, String type) {
		this.stuRecArray = stuRecArray;
		this.districts = districts;
		this.schoolList = schoolList;
		this.year = year;
		this.type = type;
		// Headers must exist and StuMFP must be built before generateReports runs, because the
		// report table is created from headersV and the counts come from stumfp.
		this.getHeaders();
		this.stumfp = new StuMFP(stuRecArray);
		this.generateReports();
	}

	/**
	 * Turns a count into display text so that zero shows as a blank cell, e.g. 0 gives "" and 12
	 * gives "12".
	 */
	private String fixString(int number) {
		String data = "";
		data = Integer.toString(number);
		if (data == null) {
			data = "";
		}
		data = data.trim();
		if (data.equals("0")) {
			data = "";
		}
		return data;
	}	
	
	/**
	 * Return version number.
	 */
	public String getVersion() {
		// Printed in each report's middle-right header next to the class name.
		return "05.27.09 KPS";
	}
	
	/**
	 * Gets the headers for the report.
	 */
	public void getHeaders() {
		// Builds the 26 column names that the JTable uses; they pair by position with the 26
		// values of each row in generateReports. For example, "INF", "PreS" and "K" hold the
		// counts for grade codes 15, 20 and 00, "MFP" holds mfptotal and "PreK" holds the grade 24
		// count.
		this.headersV = new Vector(1, 1);
		this.headersV.addElement("site");
		this.headersV.addElement("INF");
		this.headersV.addElement("PreS");
		this.headersV.addElement("K");
		this.headersV.addElement("01");
		this.headersV.addElement("02");
		this.headersV.addElement("03");
		this.headersV.addElement("04");
		this.headersV.addElement("05");
		this.headersV.addElement("06");
		this.headersV.addElement("07");
		this.headersV.addElement("08");
		this.headersV.addElement("09");
		this.headersV.addElement("10");
		this.headersV.addElement("11");
		this.headersV.addElement("12");
		this.headersV.addElement("40");
		this.headersV.addElement("35");
		this.headersV.addElement("Other");
		this.headersV.addElement("MFP");
		this.headersV.addElement("PreK");
		this.headersV.addElement("ADJ");
		this.headersV.addElement("22");
		this.headersV.addElement("ENROLL");
		this.headersV.addElement("NR");
		this.headersV.addElement("TOTAL");
	}

	/**
	 * Generates the report.
	 */
	public void generateReports() {
		Vector tableV = new Vector();
		String district;
		int totGrade15, totGrade20, totGrade00, totGrade01, totGrade02;
		int totGrade03, totGrade04, totGrade05, totGrade06, totGrade07;
		int totGrade08, totGrade09, totGrade10, totGrade11, totGrade12;
		int totGrade40, totGrade35, totGradeNotFunded, totMfptotal;
		int totGrade24, totADJCount, totCount22OrOlder;
		int totEnrollCount, totNRCount, totFinalTotal;

		try {
			StuMFP stumfp = this.stumfp;
			// Passed to every per-grade, not-funded, ADJ and 22-or-older count call.
			String spedString = "ALL";
			for (int i = 0; i < this.districts.size(); i++) {
				district = (String)this.districts.elementAt(i); 
				// each district gets its own report table
				tableV = new Vector();
				// Totals restart for each district so that each PDF's TOTAL row covers only that
				// district's schools.
				totGrade15 = 0; totGrade20 = 0; 
				totGrade00 = 0; totGrade01 = 0; totGrade02 = 0;
				totGrade03 = 0; totGrade04 = 0; totGrade05 = 0;
				totGrade06 = 0; totGrade07 = 0; totGrade08 = 0;
				totGrade09 = 0; totGrade10 = 0; totGrade11 = 0;
				totGrade12 = 0; totGrade40 = 0; totGrade35 = 0;
				totGradeNotFunded = 0; totMfptotal = 0;
				totGrade24 = 0; totADJCount = 0; totCount22OrOlder = 0;
				totEnrollCount = 0; totNRCount = 0; totFinalTotal = 0;
				// Every school row is scanned for every district, and only schools of the current
				// district produce rows.
				for (int j = 0; j < this.schoolList.getRowCount(); j++) {
					try {
						// Vectors
						Vector rowV = new Vector(1, 1);
						Vector schV = new Vector(1, 1);
						schV = this.schoolList.getRow(j);
						if (schV.size() > 0) {
							String schnum = (String)schV.elementAt(0);
							String schName = (String)schV.elementAt(1);
							String schDistrict = (String)schV.elementAt(2);
							// Keeps schools of this district and leaves out school number "700".
							if (schDistrict.equals(district) && !schnum.equals("700")) {
								// The first cell joins district and school number with no
								// separator, then the school name.
								rowV.addElement(district + schnum + " " + schName);
								int grade15 = this.stumfp.getGradeCount(district, schnum, "15",spedString);
								int grade20 = this.stumfp.getGradeCount(district, schnum, "20",spedString);
								int grade00 = this.stumfp.getGradeCount(district, schnum, "00",spedString);
								int grade01 = this.stumfp.getGradeCount(district, schnum, "01",spedString);
								int grade02 = this.stumfp.getGradeCount(district, schnum, "02",spedString);
								int grade03 = this.stumfp.getGradeCount(district, schnum, "03",spedString);
								int grade04 = this.stumfp.getGradeCount(district, schnum, "04",spedString);
								int grade05 = this.stumfp.getGradeCount(district, schnum, "05",spedString);
								int grade06 = this.stumfp.getGradeCount(district, schnum, "06",spedString);
								int grade07 = this.stumfp.getGradeCount(district, schnum, "07",spedString);
								int grade08 = this.stumfp.getGradeCount(district, schnum, "08",spedString);
								int grade09 = this.stumfp.getGradeCount(district, schnum, "09",spedString);
								int grade10 = this.stumfp.getGradeCount(district, schnum, "10",spedString);
								int grade11 = this.stumfp.getGradeCount(district, schnum, "11",spedString);
								int grade12 = this.stumfp.getGradeCount(district, schnum, "12",spedString);
								int grade40 = this.stumfp.getGradeCount(district, schnum, "40",spedString);
								int grade35 = this.stumfp.getGradeCount(district, schnum, "35",spedString);
								// Not-funded students are counted into mfptotal below, alongside
								// the graded counts.
								int gradeNotFunded = this.stumfp.getNotFundedCount(district, schnum, spedString);
								int grade24 = this.stumfp.getGradeCount(district, schnum, "24",spedString);
								int ADJCount = this.stumfp.getADJCount(district, schnum, spedString);
								// A non-zero ADJ count is shown in parentheses, e.g. 3 becomes
								// "(3)", while zero stays blank.
								String ADJValue = this.fixString(ADJCount); 
								if (!ADJValue.equals("")) {
									ADJValue = "(" + ADJValue + ")";
								}
								int count22OrOlder = this.stumfp.get22OlderCount(district, schnum, spedString);
								// Sums the 17 grade counts (15, 20, 00, 01–12, 40, 35) plus
								// not-funded; grade 24 is left out and added only into
								// enrollCount.
								int mfptotal = grade15 + grade20 + grade00 + grade01 + grade02 + grade03 + 
											   grade04 + grade05 + grade06 + grade07 + grade08 + grade09 + 
											   grade10 + grade11 + grade12 + grade40 + grade35 + gradeNotFunded;
								// Example: mfptotal 100, grade24 5, ADJ 3 and 22-or-older 2 give
								// 100 + 5 - 3 + 2 = 104.
								int enrollCount = mfptotal + grade24 - ADJCount + count22OrOlder;
								int NRCount = this.stumfp.getTotalNR(district, schnum);
								// With 6 NR students, the enrollment of 104 gives a final total of
								// 110.
								int finalTotal = enrollCount + NRCount;
								
								// The append order must match headersV exactly, because the table
								// model maps cells to columns only by position.
								rowV.addElement(this.fixString(grade15));
								rowV.addElement(this.fixString(grade20));
								rowV.addElement(this.fixString(grade00));
								rowV.addElement(this.fixString(grade01));
								rowV.addElement(this.fixString(grade02));
								rowV.addElement(this.fixString(grade03));
								
								rowV.addElement(this.fixString(grade04));
								rowV.addElement(this.fixString(grade05));
								rowV.addElement(this.fixString(grade06));
								rowV.addElement(this.fixString(grade07));
								rowV.addElement(this.fixString(grade08));
								rowV.addElement(this.fixString(grade09));
								rowV.addElement(this.fixString(grade10));
								rowV.addElement(this.fixString(grade11));
								rowV.addElement(this.fixString(grade12));
								rowV.addElement(this.fixString(grade40));
								rowV.addElement(this.fixString(grade35));
								rowV.addElement(this.fixString(gradeNotFunded));
								rowV.addElement(this.fixString(mfptotal));
								rowV.addElement(this.fixString(grade24));
								rowV.addElement(ADJValue);
								rowV.addElement(this.fixString(count22OrOlder));
								rowV.addElement(this.fixString(enrollCount));
								rowV.addElement(this.fixString(NRCount));
								rowV.addElement(this.fixString(finalTotal));
								
								// The row is added only after every count call has succeeded, so a
								// school whose lookup throws adds neither a row nor anything to
								// the totals.
								tableV.addElement(rowV);
								
								totGrade15 += grade15; totGrade20 += grade20;  
								totGrade00 += grade00; totGrade01 += grade01; totGrade02 += grade02;
								totGrade03 += grade03; totGrade04 += grade04; totGrade05 += grade05;
								totGrade06 += grade06; totGrade07 += grade07; totGrade08 += grade08;
								totGrade09 += grade09; totGrade10 += grade10; totGrade11 += grade11;
								totGrade12 += grade12; totGrade40 += grade40; totGrade35 += grade35;
								totGradeNotFunded += gradeNotFunded; totMfptotal += mfptotal;
								totGrade24 += grade24; totADJCount += ADJCount; totCount22OrOlder += count22OrOlder;
								totEnrollCount += enrollCount; totNRCount += NRCount; totFinalTotal += finalTotal;
							}
						}
					} catch (Exception e) {
						// A failure on one school is printed and the loop moves on to the next
						// school.
						e.printStackTrace();
					}
				}
				
				// The closing row uses the same fixString blanking, so a zero total also shows as
				// blank.
				Vector rowV = new Vector();
				rowV.addElement("TOTAL ");
				rowV.addElement(this.fixString(totGrade15));
				rowV.addElement(this.fixString(totGrade20));
				rowV.addElement(this.fixString(totGrade00));
				rowV.addElement(this.fixString(totGrade01));
				rowV.addElement(this.fixString(totGrade02));
				rowV.addElement(this.fixString(totGrade03));
				
				rowV.addElement(this.fixString(totGrade04));
				rowV.addElement(this.fixString(totGrade05));
				rowV.addElement(this.fixString(totGrade06));
				rowV.addElement(this.fixString(totGrade07));
				rowV.addElement(this.fixString(totGrade08));
				rowV.addElement(this.fixString(totGrade09));
				rowV.addElement(this.fixString(totGrade10));
				rowV.addElement(this.fixString(totGrade11));
				rowV.addElement(this.fixString(totGrade12));
				rowV.addElement(this.fixString(totGrade40));
				rowV.addElement(this.fixString(totGrade35));
				rowV.addElement(this.fixString(totGradeNotFunded));
				rowV.addElement(this.fixString(totMfptotal));
				rowV.addElement(this.fixString(totGrade24));
				// Unlike the school rows, the ADJ total is shown without parentheses.
				rowV.addElement(this.fixString(totADJCount));
				rowV.addElement(this.fixString(totCount22OrOlder));
				rowV.addElement(this.fixString(totEnrollCount));
				rowV.addElement(this.fixString(totNRCount));
				rowV.addElement(this.fixString(totFinalTotal));
				tableV.addElement(rowV);
						
				
				// The JTable is used only for its table model, which becomes the Jasper data
				// source.
				JTable loadTable = new JTable(tableV, this.headersV);
				
				String todayDate = "";
				try {
					// If formatting fails, todayDate stays empty and the subtitle reads "AS OF
					// School Session ...".
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					todayDate = sdf.format(new Date());
				} catch (Exception e) {
				  //no date error
				}					
					
				HashMap parameters = new HashMap();
				// These parameter keys are passed to the compiled report, which reads the header
				// text from them.
				parameters.put("Header.TopLeft", "Total MFP for LEA " + district);
				parameters.put("Header.MiddleLeft", "");
				parameters.put("Header.BottomLeft", "");
				parameters.put("Header.Title", "MFP STUDENT MEMBERSHIP");
				parameters.put("Header.SubTitle", "AS OF " + todayDate +
											  " School Session " + this.year);
				parameters.put("Header.Date", new Date());
				parameters.put("Header.MiddleRight", "stMFPReport " +
											  this.getVersion());
				parameters.put("Header.BottomRight", "");

				// Loads the compiled report from the classpath root; rm only supplies a class
				// whose loader finds it.
				InputStream is = rm.getClass().getResourceAsStream("/jasper/MFP.jasper");
				JasperPrint print = JasperFillManager.fillReport(is,
				    parameters, new JRTableModelDataSource(loadTable
				        .getModel()));

				// The directory comes from the talvelio.reports.dir system property and is joined
				// without adding a separator, so it needs a trailing slash. The file name is type
				// + district + "MFP.pdf".
				FileOutputStream fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/")+this.type+district+"MFP.pdf");
				try {
					JasperExportManager.exportReportToPdfStream(print, fos);
				} finally {
					// The finally block closes the output stream even when the PDF export throws.
					fos.close();
				}
			}
			
		} catch (Exception e) {
			// Any failure in filling or writing a report is printed, and no later district in the
			// list is processed.
			e.printStackTrace();
		}
	}
}
