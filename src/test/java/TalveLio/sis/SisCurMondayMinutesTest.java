/*
 * Seeds one district 48L school with a Monday-only section, a student scheduled in it, its course,
 * two grading periods and a regular calendar. It then runs the CUR list and reads the Minutes of
 * the first class row from the nested data table.
 */
package TalveLio.sis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import TalveLio.sis.louisiana.siLACURLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 48L: a Monday class's CUR minutes count the calendar's Mondays (41, with 40 Sundays). */
public class SisCurMondayMinutesTest
{
	@Test
	void mondayClassMinutesFromTheMondays() throws Exception
	{
		Connection con = TestDb.connect();
		// The section meets on Mondays from 8:00 to 8:55, 55 minutes a meeting, and the calendar
		// runs from a Monday to a Thursday.
		TestDb.exec(con, "insert into sponsor(spdistrict,spschool,spyear,spname,spsisflag) values('48L','100','2526','Oak','Y')",
				"insert into stu0001(stdistrict,stschool,styear,stsidno,stlname,stfname,stgrade) values('48L','100','2526','0004801','Dunn','Dee','09')",
				"insert into resource(reyear,redistrict,reschool,revocdistrict,revocschool,resection,recourse,regrade,regp1,regp2,regp3,regp4,remon,remonstarthour,remonstartmin,remonendhour,remonendmin,resemester,resemester2,reisremote,recourseuuid,redistlearn) values"
						+ "('2526','48L','100','48L','100','S1','ENGLISH I','09',1,1,1,1,'Y',8,0,8,55,'Y','Y',false,'cu-48','2')",
				"insert into schedprd(scyear,scdistrict,scschool,scsidno,scsec) values('2526','48L','100','0004801','S1')",
				"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocorcode,cocorstate,cocredit,couuid,cocorlocalnum,cocomm,cosemesters) values('48L','100','ENGLISH I',9,'120101','English I',1.0,'cu-48','000101','H','2')",
				"insert into switches(swyear,swdistrict,swschool,swrectype,swgpschedtype,swgpgdfrom,swgpgdthru,swgp1fromdate,swgp1thrudate,swgp2fromdate,swgp2thrudate) values"
						+ "('2526','48L','100','03','4','09','12','2025-08-11','2025-10-10','2025-10-13','2025-12-19')",
				// Monday 08/11/2025 to Thursday 05/21/2026
				"insert into calendar(clyear,cldistrict,clschool,cltype,clcode,clstart,clend,clminutes,clperiods,clsemesters,clgr9) values ('2526','48L','100','10','R','2025-08-11','2026-05-21','300','6','2','Y')");
		// The as-of date 2025-10-01 falls inside grading period 1 of the switches row.
		PamsData result = (PamsData) TestDb.run(con, siLACURLogic.class, "getData", "mode=list", "district=48L", "year=2526", "asofdate:date=2025-10-01");
		// The list result's first row carries the class rows as a nested PamsData under the data
		// header.
		PamsData data = (PamsData) result.getRow(0).get(result.get_HEADER().indexOf("data"));
		// 41 Mondays times 55 minutes gives 2255, which the column holds zero-padded to six digits
		// as 002255.
		assertEquals("002255", data.getRow(0).get(data.get_HEADER().indexOf("Minutes")));
	}
}
