package TalveLio.funds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.JobStart;
import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class FundsJobsTest
{
	static Connection con;

	@BeforeAll
	static void rows() throws Exception
	{
		con = TestDb.connect();
		TestDb.exec(con,
				"insert into vendor (vedistrict,veschool,vevenno,vevendor,vefed1099) values "
						+ "('f01','001','12','Acme Paper',true),('f01','700','13','District Books',false),('f02','001','14','Elsewhere',false)",
				"insert into ficategory (fidistrict,fischool,ficatname,ficatcode,ficatuuid) values ('f01','001','Band','BND','c1')",
				"insert into gledger (gldistrict,glschool,glttype,glaccount,glacctdesc,glpaydate,glpostdate,glvenno,glrefno,glfundbal,glckno) values "
						+ "('f01','001','20','100','Band',current_date,current_date,'12','R1',-45.50,'1001'),"
						+ "('f01','001','10','100','Band',current_date,current_date,'12','R2',-200,'1002'),"
						+ "('f01','002','10','100','Band',current_date,current_date,'12','R3',-7,'1003')");
	}

	static Vector rows(Object pd)
	{
		return ((PamsData) pd).get_ROWS();
	}

	@Test
	void vendorListKeepsTheSchoolAndDistrictVendors() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiVendorEditorLogic.class, null, "district=f01", "school=001"));
		assertEquals(2, r.size());
		assertEquals("Acme Paper", ((Vector) r.get(0)).get(4));
		assertEquals("700", ((Vector) r.get(1)).get(2));
	}

	@Test
	void categoryList() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiCategoryEditorLogic.class, null, "district=f01", "school=001"));
		assertEquals("BND", ((Vector) r.lastElement()).get(1));
	}

	@Test
	void amountListFiltersByAmount() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiAmountListLogic.class, null, "district=f01", "school=001", "amtFrom=-100", "amtTo=0"));
		assertEquals(1, r.size());
		assertEquals("R1", ((Vector) r.get(0)).get(3));
	}

	@Test
	void checkListTakesChecksOfTheSchoolWithTheVendorName() throws Exception
	{
		Vector r = rows(TestDb.run(con, fiCheckListLogic.class, null, "district=f01", "school=001"));
		assertEquals("1002", ((Vector) r.get(0)).get(1));
		assertEquals("Acme Paper", ((Vector) r.get(0)).get(3));
		assertEquals("Total", ((Vector) r.lastElement()).get(1));
		assertEquals(-200.0, ((Vector) r.lastElement()).get(2));
	}

	@Test
	void vendorReportDetailBetweenDates() throws Exception
	{
		HashMap hm = JobStart.params(new String[] { "district=f01", "school=001", "type=Detail" });
		hm.put("fromDate", new Date(System.currentTimeMillis() - 86400000L));
		hm.put("toDate", new Date());
		Vector r = rows(JobStart.run(con, fiVendorReportLogic.class, null, hm));
		assertEquals("12", ((Vector) r.get(0)).get(1));
	}
}
