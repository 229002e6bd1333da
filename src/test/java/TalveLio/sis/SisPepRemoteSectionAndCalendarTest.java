/*
 * Checks two district 66a cases. The first builds PEP staff records for a section marked remote,
 * with usesis on, and reads the 210 table nested in buildOneStaff's result. The second runs the
 * calendar getData with sisschool on while no sponsor row flags a school, and reads the rows it
 * returns.
 */
package TalveLio.sis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import TalveLio.sis.louisiana.siLACalendarLogic;
import TalveLio.sis.louisiana.siLAPEPLogic;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.HashMap;
import org.junit.jupiter.api.Test;

/** On district 66a: PEP 210 records of a remote section with SIS schools, the calendar export of SIS schools where none is flagged. */
class SisPepRemoteSectionAndCalendarTest
{
	@Test
	void pepKeepsTheRemoteSection() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// Section R8 sits at school 200 and is remote, its course row is at school 700, and
			// the one student scheduled in it is at school 100, so no two of these share a school.
			TestDb.exec(con, "insert into personalinfo(recnum,pedistrict,pesid,pessn,pefirstname,pelastname,pesex,peemployeestatuscode,pehiredate) values(9661,'66a','T660','966123333','Tom','Teach','M','01','2015-08-01')",
					"insert into pestaff(personalrec,schoolyr,expyr,totalsalary,emptype,contractday,minute) values(9661,'2025',10,45000,'1','182','420')",
					"insert into pesitpos(ref,schoolyr,site,begindate,enddate,obj,func,annualminutes,salary1,fund1,salarycode1,siteflag) values(9661,'2025','66a100','2025-08-01','2026-06-30','112','1100',76440,45000,'01','A','Y')",
					"insert into resource(reyear,redistrict,reschool,revocdistrict,revocschool,resection,recourse,regrade,regp1,restaffnum,recourseuuid,reisremote) values"
							+ "('2526','66a','200','66a','200','R8','ALGEBRA I','09',3,'T660','pc-66',true)",
					"insert into courses(codistrict,coschool,cocorlocal,cogdfrom,cocorcode,couuid) values('66a','700','ALGEBRA I',9,'160301','pc-66')",
					"insert into stu0001(stsidno,stdistrict,stschool,styear,stgrade,stlname,stfname) values ('6611','66a','100','2526','09','Dunn','Dee')",
					"insert into schedprd(scyear,scdistrict,scschool,scsidno,scsec) values('2526','66a','100','6611','R8')");
			HashMap hm = JobStart.params(new String[] {"sidno=T660", "ssn=966123333", "district=66a", "year=2526", "asofdate:date=2025-10-01",
					"pep210=true", "usesis=true", "noload='190100'"});
			PamsData pd = (PamsData) JobStart.run(con, siLAPEPLogic.class, "buildOneStaff", hm);
			PamsData p210 = (PamsData) pd.getRow(0).get(pd.get_HEADER().indexOf("pep210"));
			// The remote section still gives exactly one 210 record, read from the table's second
			// column.
			assertEquals(1, p210.get_ROWS().size());
			// The record carries site 66a200 from the section's school, the SSN, then R8, N and
			// 100.
			assertEquals("PEP210202566a66a200966123333               R8                  N100", p210.getRow(0).get(1));
		}
	}

	@Test
	void sisCalendarsWithoutFlaggedSchoolsKeepTheDistrictCalendar() throws Exception
	{
		try (Connection con = TestDb.connect()) {
			// The only calendar row is for school 700, and no sponsor rows exist for 66a.
			TestDb.exec(con, "insert into calendar(cldistrict,clschool,clyear,cltype,clstart,clend,clgr1,clcode,cldescr,clminutes,clperiods,clsemesters) values"
					+ "('66a','700','2526','10','2025-08-11','2026-05-22','Y','A','Regular','360','7','2')");
			PamsData pd = (PamsData) TestDb.run(con, siLACalendarLogic.class, "getData", "district=66a", "year=2526", "mode=getdata",
					"sisschool:bool=true", "sisenroll:bool=false");
			// With sisschool on and no school flagged, the row is kept, and index 3 still reads
			// 66a700.
			assertEquals(1, pd.get_ROWS().size());
			assertEquals("66a700", pd.getRow(0).get(3));
		}
	}
}
