/*
 * Fills each letter that diLettersLogic gives for one student into its JasperReports design and
 * checks the PDF text. The helper rows turns a PamsData into a table-model data source, with
 * nested tables becoming nested data sources. pdfText fills a design from the classpath and
 * extracts page 1. The test sets all 13 letter flags and reads row 0: cells 15 to 27 are design
 * names, cells 31 to 43 are their data tables, and cells 46 onward are the report parameters.
 */
package TalveLio.discipline;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.Test;

public class DisciplineReportsTest
{
	/** The design a row names, filled as the print client does (its table as the data, the row's strings and sub-tables as parameters); the PDF's text. */
	public static String pdfText(String design, JRDataSource rows, HashMap params) throws Exception
	{
		// The design is read from /jasper on the classpath, filled, exported to PDF bytes in
		// memory, and only page 1's text is returned.
		byte[] pdf = JasperExportManager.exportReportToPdf(JasperFillManager.fillReport(DisciplineReportsTest.class.getResourceAsStream("/jasper/" + design), params, rows));
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	/** A table as the report's rows, its nested tables (the jtmds- columns) as data sources under their plain names. */
	public static JRDataSource rows(Object table)
	{
		PamsData pd = (PamsData) table;
		Vector head = new Vector();
		// With no header, an empty model is returned, so a letter without data still fills.
		if (pd.get_HEADER() == null) return new JRTableModelDataSource(new DefaultTableModel());
		// The jtmds- prefix is stripped so that the design refers to the sub-table by its plain
		// name.
		for (Object h : pd.get_HEADER()) head.add(h.toString().replace("jtmds-", ""));
		Vector rows = new Vector();
		for (Object r : pd.get_ROWS()) {
			Vector row = new Vector();
			// Each nested table is turned into a data source here, so a sub-report receives it
			// ready to use.
			for (Object v : (Vector) r) row.add(v instanceof PamsData ? rows(v) : v);
			rows.add(row);
		}
		return new JRTableModelDataSource(new DefaultTableModel(rows, head));
	}

	@Test
	void eachLetterComesOutWithTheStudent() throws Exception
	{
		// The connection is closed when the try block ends.
		try (Connection con = TestDb.connect()) {
			TestDb.exec(con, "insert into sponsor (spyear,spdistrict,spschool,spname,spphone1,spphone2) values ('2526','H3D','100','Lake High','225','5551234')",
					"insert into stu0001 (stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname,stedate,stbirthdate,staddress1,stcity,ststate,stzip) "
							+ "values ('3101','H3D','100','2526','09','Smith','Ann','2025-08-10','2010-05-01','5 Oak St','Lake','LA','70001')",
					"insert into discipline (disidno,didistrict,dischool,direfno,dirdate,diicode1,diicdesc1) values ('3101','H3D','100',1,'2025-09-15','01','Fighting')");
			String[] flags = {"behavior1", "behavior2", "suspend", "expel", "expelRecommend1", "expelRecommend2", "assign", "discLetter", "detenNot", "busSusp", "license", "bullyReport", "corpPunish"};
			// The WitnessTable lists 3101 as a witness with an empty name, which the bully form
			// must look up.
			String[] args = {"rec:disciplineRecord={\"sidno\":\"3101\",\"refNum\":\"1\",\"refDate\":\"09/15/2025\",\"firstName\":\"Ann\",\"lastName\":\"Smith\",\"school\":\"100\","
					+ "\"district\":\"H3D\",\"dicreatedate\":\"2025-09-15\",\"incCode1\":\"01\",\"incDesc1\":\"Fighting\",\"difromdate\":\"09/16/2025\",\"ditodate\":\"09/18/2025\",\"diofromdate\":\"09/16/2025\",\"diotodate\":\"09/18/2025\"}",
					"stuRec:studentRecord={\"stsidno\":\"3101\",\"stgrade\":\"09\",\"stfname\":\"Ann\",\"stlname\":\"Smith\"}", "type=OSS", "year=2526", "district=H3D", "school=100",
					"stsidno=3101", "startDate=2025-08-01", "endDate=2025-12-31", "WitnessTable:PamsData={\"header\":[\"type\",\"name\",\"sidno\"],\"rows\":[[\"W\",\"\",\"3101\"]]}"};
			HashMap hm = JobStart.params(args);
			for (String f : flags) hm.put(f, "true");
			PamsData pd = (PamsData) JobStart.run(con, diLettersLogic.class, "getData", hm);
			Vector row = (Vector) pd.get_ROWS().get(0);
			HashMap params = new HashMap();
			// Columns 46 to 48 become plain parameters, and columns 49 onward become data-source
			// parameters, all under their names with the prefix stripped.
			for (int c = 46; c < row.size(); c++) params.put(pd.get_HEADER().get(c).toString().replace("jtmds-", ""), c < 49 ? row.get(c) : rows(row.get(c)));
			for (int i = 0; i < 13; i++) {
				// Each fill gets a fresh copy of params, so entries that one fill adds to its map
				// do not carry over to the next letter.
				String text = pdfText((String) row.get(15 + i), rows(row.get(31 + i)), new HashMap(params));
				// the bully form lists its witness, looked up with the session that the start put in the map; the behavior reports their create date
				assertTrue(i == 11 ? text.contains("3101") : i < 2 ? text.contains("createdate: 09/15/2025") : text.contains("Smith") || text.contains("Lake High"), row.get(15 + i) + ": " + text);
			}
		}
	}
}
