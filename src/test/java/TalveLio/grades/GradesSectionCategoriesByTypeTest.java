/*
 * Checks that the assignment manager lists the categories of the category type assigned to a
 * section, on district 51G. One category type, one Homework category in it, and one section
 * pointing at that type are inserted. Then getCategoriesPD is asked for the section's categories.
 */
package TalveLio.grades;

import static org.junit.jupiter.api.Assertions.assertEquals;

import TalveLio.TestDb;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.categoryRecord;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

/** On district 51G: the categories of a section with a category type. */
public class GradesSectionCategoriesByTypeTest
{
	@Test
	void categoriesOfACategoryTypeAreListed() throws Exception
	{
		Connection con = TestDb.connect();
		// The three rows are linked only by the type's uuid: the category's cagroupuuid and the
		// section's recategorytype both hold it.
		TestDb.exec(con, "insert into categorytype (ctdistrict,ctuuid,cteditpoint,cteditcolor) values ('51G','51000000-0000-0000-0000-000000000001',false,false)",
				"insert into category (cadistrict,cagroupuuid,cacategory,cauuid,camaxonly,cadefaultpoint,caweight,cap1,cap2,cap3,cap4,cap5,cap6,cap7,cap8,cae1,cae2,cae3,cae4) "
						+ "values ('51G','51000000-0000-0000-0000-000000000001','Homework','51000000-0000-0000-0000-000000000002',false,'100','40',false,false,false,false,false,false,false,false,false,false,false,false)",
				"insert into resource (redistrict,reschool,revocschool,reyear,resection,restaffnum,recategorytype) values ('51G','001','001','2025','S1','T1','51000000-0000-0000-0000-000000000001')");
		// The section, school, year and teacher match the resource row, so the lookup reaches the
		// category type through it.
		PamsData pd = (PamsData) TestDb.run(con, grAssignmentManager.class, "getCategoriesPD", "district=51G", "school=001", "year=2025", "section=S1", "teacherid=T1", "term=P111");
		// The first row's first column holds a categoryRecord, whose name must be the inserted
		// Homework.
		assertEquals("Homework", ((categoryRecord) pd.getRow(0).get(0)).getName());
	}
}
