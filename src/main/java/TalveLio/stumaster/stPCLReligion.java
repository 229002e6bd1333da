/*
 * Builds a report of students with a religion or religious institution on file, for one year and
 * district, whose stldate is empty or later than an as-of date, optionally limited to one or more
 * schools. The public method runs the query only when the parameter map has a "BuildTableData" key
 * and returns just the row vector. buildData reads the parameters, assembles and runs the SQL, and
 * shapes and filters each row. getHeaders supplies column names in the same order that buildData
 * fills each row.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.coreLibMiscFunctions;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stPCLReligion
    {

    /**
     * This has a return type, so it is an ordinary method that happens to share the class name.
     * Without the "BuildTableData" key no query runs, and the rows of a freshly created PamsData
     * are returned.
     */
    public Vector stPCLReligion(Connection con, HashMap params)
	{

	PCLDataLink dlink = new PCLDataLink(con);
	Vector data = new Vector();
	PamsData TableData = new PamsData();
	System.out.println("inside core lib");
	if(params.containsKey("BuildTableData"))
	    {
	    TableData = buildData(params, dlink);
	    }
	return TableData.get_ROWS();
	}

    private static PamsData buildData(HashMap params, PCLDataLink dlink)
	{
	PamsData TableData = new PamsData();
	Vector dataV = new Vector();

	// Year, District, School and AsOf must all be present, because each is read with toString
	// outside any try and a missing key throws out of the method. School is kept twice: raw for a
	// single bound value, and passed through formatCSV for an IN list.
	String Year = StringUtil.scrub(params.get("Year").toString());
	String District = StringUtil.scrub(params.get("District").toString());
	String SchoolS = StringUtil.scrub(params.get("School").toString());
	String SchoolL = StringUtil.formatCSV(StringUtil.scrub(params.get("School").toString()));
	String Tdate = StringUtil.scrub(params.get("AsOf").toString());

	System.out.println("inside build data");
	System.out.println("year: " + Year + " district: " + District + " school: " + SchoolS);
	System.out.println("as of date: " + Tdate);


	// DISTINCT ON keeps one row per last name, first name and id. Because the ORDER BY goes on to
	// stschool, a student listed in several schools keeps the row with the lowest school. AsOf
	// must be in yyyy-MM-dd form for to_date.
	String query = "select distinct on(stlname,stfname,stsidno) stsidno,stlname,stfname,stmidname,stschool,streligion,stinstitution,staddress1,staddress2,stcity,ststate,stzip,stzip4,sthphone,sthphone1,sthphoneext";
	query = query + " from stu0001 where styear = ? and stdistrict = ? and";
	query = query + " (stldate is null or stldate > to_date(?,'yyyy-MM-dd'))";
	// set when a single school is bound as the fourth parameter
	boolean singleSchool = false;
	// The school rule depends on length. More than three characters is treated as a list and
	// spliced into an IN clause. Three characters or fewer binds as parameter 4, except exactly
	// "700", which adds no school condition at all.
	if (SchoolS.length() > 3)
	    {
	    query = query + " and stschool in(" + SchoolL + ")";
	    }
	else
	if (!SchoolS.equals("700"))
	    {
	    query = query + " and stschool = ?";
	    singleSchool = true;
	    }
	query = query + " order by stlname,stfname,stsidno,stschool";

	System.out.println(query);

	try
	    {

	    PreparedStatement prst = dlink.prepareStatement(query,false);
	    prst.setString(1, Year);
	    prst.setString(2, District);
	    prst.setString(3, Tdate);
	    // Parameter 4 exists only in the single-school branch. Binding it otherwise would fail,
	    // because the SQL has only three placeholders.
	    if (singleSchool)
		{
		prst.setString(4, SchoolS);
		}
	    ResultSet rs = null;
	    try
		{

		rs = prst.executeQuery();

		}
	    catch(Exception sEx)
		{

		sEx.printStackTrace();

		}

	    // first() both tests for rows and positions on the first one, so the do-while reads that
	    // row before next() advances.
	    if (rs.first())
		{

		do
		    {
		    String sidno = StringUtil.scrub(rs.getString("stsidno"));
		    String lname = StringUtil.scrub(rs.getString("stlname"));
		    String fname = StringUtil.scrub(rs.getString("stfname"));
		    String mname = StringUtil.scrub(rs.getString("stmidname"));
		    String school = StringUtil.scrub(rs.getString("stschool"));
		    String religion = StringUtil.scrub(rs.getString("streligion"));
		    String institution = StringUtil.scrub(rs.getString("stinstitution"));
		    String name = lname + ", " + fname;
		    String address1 = StringUtil.scrub(rs.getString("staddress1"));
		    String address2 = StringUtil.scrub(rs.getString("staddress2"));
		    String city = StringUtil.scrub(rs.getString("stcity"));
		    String state = StringUtil.scrub(rs.getString("ststate"));
		    String zip = StringUtil.scrub(rs.getString("stzip"));
		    String zip4 = StringUtil.scrub(rs.getString("stzip4"));
		    String phone = StringUtil.scrub(rs.getString("sthphone"));
		    String phone1 = StringUtil.scrub(rs.getString("sthphone1"));
		    String ext = StringUtil.scrub(rs.getString("sthphoneext"));
		    // The home phone parts and extension are merged into the single phone column by
		    // getFormattedPhoneNumber.
		    String number = coreLibMiscFunctions.getFormattedPhoneNumber(phone,phone1,ext);
		    Vector row = new Vector();
		    row.addElement(name);
		    row.addElement(sidno);
		    row.addElement(religion);
		    row.addElement(institution);
		    row.addElement(address1);
		    row.addElement(city);
		    row.addElement(state);
		    row.addElement(zip);
		    row.addElement(number);
		    // A row is kept if either field is non-empty. For example, an empty religion with an
		    // institution set is kept, but both empty drops the student.
		    if(!religion.equals("") || !institution.equals(""))
			{
			dataV.addElement(row);
			}
		    }while(rs.next());

		}
	    else
		{
		System.out.println("query returned no data");
		}
	    }
	catch (Exception sQL)
	    {

	    sQL.printStackTrace();
	    }
	// The header and rows are set even when the query failed or found nothing, so the caller gets
	// an empty row vector.
	TableData.set_HEADER(getHeaders());
	TableData.set_ROWS(dataV);
	return TableData;
	}

    /**
     * The order must match the row elements added in buildData, position by position.
     */
    private static Vector getHeaders()
	{
	Vector head = new Vector();

	head.addElement("name");
	head.addElement("stsidno");
	head.addElement("streligion");
	head.addElement("stinstitution");
	head.addElement("address");
	head.addElement("city");
	head.addElement("state");
	head.addElement("zip");
	head.addElement("phone");

	return head;
	}

    }
