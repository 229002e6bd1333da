/*
 * Builds the skills report card's print data with grSkillsRCGradePrintLogic.getPrintData from two
 * ikrc mark rows. It then prints that data with grades.multiJasperPrint, reusing one parameter map
 * for both calls, and checks the PDF text.
 */
package TalveLio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import TalveLio.grades.grSkillsRCGradePrintLogic;
import TalveLio.grades.multiJasperPrint;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.io.File;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The marks that the skills card's print hands skillsReportCardTemplate1, printed (student 31501 of district e31e). */
class DesignRowsETest
{
	@Test
	void twoPageSkillsCardShowsTheStudentsMarks() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Two marks for the student, each with its own skill key and grading period. As the
			// final assertion expects, period 1 puts M in the first of eight slots (M///////) and
			// period 2 puts P in the second (/P//////).
			TestDb.exec(con, "insert into stu0001 (stsidno,stdistrict,stschool,styear,stlname,stfname,stgrade,stedate) values ('31501','e31e','100','2526','Adams','Ann','09','2025-08-11')",
					"insert into sponsor (spyear,spdistrict,spschool,spname) values ('2526','e31e','100','Oak School')",
					"insert into ikrc (ikdistrict,ikschool,ikyear,iksidno,ikchar0,ikgp,ikmark) values ('e31e','100','2526','31501','s0x2y0','1','M'),('e31e','100','2526','31501','s3x1y0','2','P')");
			File f = File.createTempFile("skills", ".pdf");
			// JobStart.params turns the name[:type]=value strings into the map; pdf:out makes its
			// pdf entry an output stream on the temporary file.
			HashMap hm = JobStart.params(new String[] {"district=e31e", "year=2526", "school=100", "asofdate:date=2025-10-01", "templateFound=yes", "SchoolYear=2025-2026", "pdf:out=" + f,
					"stuSchool:PamsData={\"header\":[\"sidno\",\"school\"],\"rows\":[[\"31501\",\"100\"]]}", "teamCodes:HashMap={}", "cardTypes:HashMap={\"10009cardType\":\"Two\"}",
					"allParams:HashMap<FlexCardJasperData>={\"10009cardTypeTwo\":{\"parameters\":{\"Bold\":true,\"Center\":false,\"title\":\"Skills\"}}}", "schedTypes:HashMap={\"09\":\"4\"}"});
			// the print data's three cards (two page, one page, alternate), then the print of them
			Vector cards = ((PamsData) JobStart.run(con, grSkillsRCGradePrintLogic.class, "getPrintData", hm)).getRow(0);
			// The print step receives this same map, so the three card tables sit beside the
			// original parameters.
			hm.put("twoPagePD", cards.get(0));
			hm.put("onePagePD", cards.get(1));
			hm.put("altPagePD", cards.get(2));
			// "new" runs multiJasperPrint's constructor with the map, which writes the cards to
			// the pdf stream.
			JobStart.run(con, multiJasperPrint.class, "new", hm);
			((OutputStream) hm.get("pdf")).close();
			String text = TestDb.pdfText(f.getPath());
			assertTrue(text.contains("Student: Ann Adams") && text.contains("Skills marks: SH16: M///////;") && text.contains("Math marks: MA02: /P//////;"), text);
		}
	}
}
