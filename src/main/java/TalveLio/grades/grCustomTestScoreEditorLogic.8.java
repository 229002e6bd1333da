package TalveLio.grades;
import TalveLio.misc.PCLAgeCalc;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import com.belbetec.PamsDataTypes.Util.studentUtility;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class grCustomTestScoreEditorLogic {

    private static studentRecord getStudentRecord(PCLDataLink dlink, HashMap param, secAdd sa) {

	studentRecord stuRecord = null;
	ResultSet rs = null;

	String recnum = StringUtil.scrub(formatData(param.remove("recnum"), ""));

	try {
	    String selectStr = "SELECT recnum, stschool, stsidno, stssn, ststateid, stlname, stfname, stbirthdate, "
	                  + "stgrade, sthomeroom, stcounselor, stadvisor, stteam "
	                  + "FROM stu0001 WHERE recnum = '" + recnum + "'";
	    rs = dlink.executeQuery(selectStr);
	    if (rs.last()) {
		stuRecord = getStudentRecord(sa, rs);
	    }
	} catch (SQLException e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	} finally {
	    if (rs != null) {
		try {
		    rs.close();
		    rs = null;
		} catch (Exception ignore) {
		    rs = null;
		}
	    }
	}

	return stuRecord;
    }

    public static studentRecord getStudentRecord(secAdd sa, ResultSet rs) {
	PamsData pd = new PamsData();

	try {
	    Vector rowV;
	    Vector headerV;

	    rowV = new Vector(1,1);
	    headerV = new Vector(1,1);

	    for (int columnIndex = 1; columnIndex <= rs.getMetaData().getColumnCount(); columnIndex++) {
		headerV.addElement(rs.getMetaData().getColumnName(columnIndex));
		rowV.addElement(rs.getString(columnIndex));
	    }

	    // extra computed column: age from birth date
	    Date bdate = rs.getDate("stbirthdate");
	    headerV.addElement("stage");
	    PCLAgeCalc ageCalc = new PCLAgeCalc(bdate);
	    rowV.addElement(Integer.toString(ageCalc.getAge()));

	    pd.set_HEADER(headerV);
	    pd.addRow(rowV);
	    pd.first();
	} catch (Exception e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	}

	studentUtility su = new studentUtility();
	su.setPamsData(pd);

	return su.getStudentRecord();
    }

    public static PamsData loadHeader(PCLDataLink dlink, HashMap param, secAdd sa) {
	PamsData pd = new PamsData();
	pd.set_HEADER(new Vector(Arrays.asList(new String[]
		{"typeuuid", "name", "title", "width", "prompt", "tduuid", "fieldformat", "fieldvalue", "fieldcolor"}
		)));

	// typeuuid is a comma separated list of test type uuids
	String typeUUID = StringUtil.scrub((String) param.get("typeuuid"));
	String country = StringUtil.scrub(sa.getCountry());
	String state = StringUtil.scrub(sa.getState());
	String district = sa.getDistrict().equals("900") ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();

	// mode: roster or tsbroster
	String mode = formatData(param.get("mode"), "roster");

	boolean showDetail = true;

	try {
	    if (param.get("showDetail") != null) {
		showDetail = (Boolean) param.get("showDetail");
	    } else {
		showDetail = true;
	    }
	} catch (Exception e) {
	    showDetail = true;
	}

	if (!typeUUID.equals("")) {
	    String[] tmpUUID = typeUUID.split(",");
	    for (String typePart : tmpUUID) {
		HashMap map = new HashMap();
		String uuid = typePart;
		map.put("uuid", uuid);
		map.put("country", country);
		map.put("state", state);
		map.put("district", district);

		loadTest(dlink, map, sa, pd, uuid, mode, showDetail);
	    }
	}

	return pd;
    }

    private static PamsData loadTest(PCLDataLink dlink, HashMap param, secAdd sa, PamsData pd, String typeuuid, String mode, boolean showDetail) {

	String country = StringUtil.scrub((String) param.get("country"));
	String state = StringUtil.scrub((String) param.get("state"));
	String district = sa.getDistrict().equals("900") ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();
	String uuid = StringUtil.scrub((String) param.get("uuid"));

	String sql = "select * from testtype where ttcountry = '" + country
	             + "' and ttstate = '" + state
	             + "' and (ttdistrict = '900' or ttdistrict = '" + district + "')"
	             + " and ttuuid = '" + uuid + "'"
	             ;

	Vector data;
	try {
	    if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "loadTest = " + sql);
	    ResultSet rs = dlink.executeQuery(sql, false);
	    try {
		if (rs != null && rs.first()) {
		    try {
			// Test Name
			data = new Vector();
			data.addElement(uuid);
			data.addElement("TEST" + uuid);
			data.addElement(StringUtil.scrub(rs.getString("ttlabel")));
			data.addElement(100);
			data.addElement("");
			data.addElement("TEST" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// TestDate
			data = new Vector();
			data.addElement(uuid);
			data.addElement("DATE" + uuid);
			data.addElement("Test Date");
			data.addElement(70);
			data.addElement("");
			data.addElement("DATE" + uuid);
			data.addElement("Date");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// TestType
			data = new Vector();
			data.addElement(uuid);
			data.addElement("TYPE" + uuid);
			data.addElement(StringUtil.scrub(rs.getString("tttesttype")));
			data.addElement(0);
			data.addElement("");
			data.addElement("TYPE" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// COURSE
			data = new Vector();
			data.addElement(uuid);
			data.addElement("COURSE" + uuid);
			data.addElement("COURSE");
			data.addElement(0);
			data.addElement("");
			data.addElement("COURSE" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);

			// SECTION
			data = new Vector();
			data.addElement(uuid);
			data.addElement("SECTION" + uuid);
			data.addElement("SECTION");
			data.addElement(0);
			data.addElement("");
			data.addElement("SECTION" + uuid);
			data.addElement("String");
			data.addElement("");
			data.addElement("grGraycell");
			pd.addRow(data);
		    } catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
		    }
		}
	    } catch (Exception e) {
		miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	    }
	} catch (Exception e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	}

	// all nodes
	selectNodes(dlink, param, sa, pd, typeuuid, mode, showDetail);

	return pd;
    }

    private static PamsData selectNodes(PCLDataLink dlink, HashMap param, secAdd sa, PamsData pd, String typeuuid, String mode, boolean showDetail) {

	try {
	    String selUUID = StringUtil.scrub((String) param.remove("uuid"));

	    String country = StringUtil.scrub((String) param.get("country"));
	    String state = StringUtil.scrub((String) param.get("state"));
	    String district = sa.getDistrict().equals("900") ? StringUtil.scrub((String) param.get("district")) : sa.getDistrict();

	    String sqlChildren = "select * from testdefinition "
	                         + "where tdcountry = '" + country
	                         + "' and tdstate = '" + state
	                         + "' and (tddistrict = '900' or tddistrict = '" + district + "') "
	                         + "and  tdparentuuid = '" + selUUID
	                         + "' order by tdfieldorder";

	    if (!selUUID.equals("")) {
		if (debug()) miscLogFile.log(sa.getUserName(), _Class(), "sqlChildren = " + sqlChildren);
		ResultSet rs = dlink.executeQuery(sqlChildren);
		if (rs.first()) {
		    rs.beforeFirst();
		    while (rs.next()) {

			String tmpUUID = StringUtil.scrub(rs.getString("tduuid"));
			String title = StringUtil.scrub(rs.getString("tdlabel"));
			String prompt = StringUtil.scrub(rs.getString("tdtooltip"));
			String fieldformat = StringUtil.scrub(rs.getString("tdfieldformat"));
			String fieldvalue = StringUtil.scrub(rs.getString("tdfieldvalue"));
			String fieldcolor = StringUtil.scrub(rs.getString("tdfieldcolor"));
			if (fieldcolor.isEmpty()) {
			    fieldcolor = "grtheme1cell";
			}
			int width = rs.getInt("tdlabelwidth");

			// in tsbroster mode, rows are filtered by test type and testdefinition uuid;
			// the ELA/MATH/SCI/SOC fields also get a potential points row
			if (mode.equals("tsbroster")) {

			    // only filter for the listed test types
			    if (mode.equals("tsbroster") &&
				     "abb5621f-f5c9-40b6-8b4b-5b19003aacb2, 54231237-20c1-40e2-bc4f-089909259178, 7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6, 31a1e021-16a3-4f8d-93a4-b44d8b466b50, 6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e, caeb7496-722c-40fa-b267-6d96f73f3a93, 8cde0f1a-0c06-458f-b6a3-23727a4f4913, 630d10f9-284b-4d4c-aebb-6bbd4e36e4da, 7b7ccef3-a756-43db-a160-41d991646054, 40ce48e6-aeb7-4936-ae54-3fad227044a9".contains(typeuuid)) {

				// rows added regardless of showDetail
				if ("00b85165-3898-4403-82da-bf7d55195fe0, 37696ba4-fefb-4ba6-bda7-358c395b88c4, 99503541-80f0-4ab8-8ad3-02ef26de643d, c1e6faf9-4eb3-4ede-bf53-70ed3a487cda, d0246779-ddf3-4086-889e-260ef3478d0f, 5ecad880-d469-4066-8c96-4a8525097d20, 5751f3bf-5349-4ca8-9ac9-7640d58f43bf, 46b0e541-b9b0-4901-95cd-917285b541d8, 79778ebf-240f-44e6-837a-2f4858be1bc1, 1c35caf5-1df4-42f8-bdd0-bc14c1dcf349".contains(tmpUUID)) {
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add ELA potential row
				    pd.addRow(loadHeaderRow(typeuuid, "ELA PTL", width,
					    "<NOBR><em>ELA</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "ELA PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if ("ba88b119-b3b4-4b7d-8bab-691be9e5b27b, 1409306a-8310-4604-a704-15f5606b6097, 95c0a3be-baf6-4f06-994c-99bf1b1efb11, c17b38c0-8ca5-45b1-bffb-db9cad50ac27, a2632ed9-1d7e-4898-98db-9c2150b55305, 12862f3d-6ae7-4c8b-8e42-c2c643146e78, 1d008a86-51a3-4d15-a58e-91809d33e176, f80fb605-35a0-4929-8d6a-2dc42f2f906c, 57315276-40f8-43ca-99ee-8d4759d3d2a2, 70c0c416-d92a-4702-a0ca-459f29e28890".contains(tmpUUID)) {
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add MATH potential row
				    pd.addRow(loadHeaderRow(typeuuid, "MATH PTL", width,
					    "<NOBR><em>Math</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "MATH PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if ("a5c9be4c-7a41-46af-9da1-61be5fed393a, 35fe7b6d-dd48-4e90-92e9-7066070050a7, ce370832-7244-4c0b-bf17-867a466100e6, 4932487f-10c6-40cf-993e-05a9f60aac8b, 30234549-d34a-4f0d-a18a-1dbcd6c83d3e, 8eb52974-8b99-4e54-b8d4-9fec8599db56, b34fb55a-d9b4-43cb-b527-69edba2fe47c, 08694f17-ee7f-472b-b2c4-a1d9e5dd6cab, 922486db-d18b-43d1-889c-8d20e46c0409, 2f684d55-46c8-4457-88b7-d25b6c796d6a".contains(tmpUUID)) {
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add SCI potential row
				    pd.addRow(loadHeaderRow(typeuuid, "SCI PTL", width,
					    "<NOBR><em>Science</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "SCI PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if ("f2919e1f-372e-4714-94b4-4f6ba6b49675, 1948cb2a-2b11-4195-87ad-36eccbff22c2, 8613f59b-b5aa-4486-828c-6a163835ff07, acde8026-5c87-4ea5-85c7-7f24bae74786, 90042679-1cba-4f23-825d-bce936f77db3, 2dabe9e4-dc4b-46d7-a7d5-e03f5e959383, 16961e27-f25d-4d72-be51-51a6c24edae9, ede4594e-b3f3-4305-9443-726c2a46faa6, 060857ec-66c5-4b62-b719-b922852a291f".contains(tmpUUID)) {
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));

				    // add Social potential row
				    pd.addRow(loadHeaderRow(typeuuid, "SOC PTL", width,
					    "<NOBR><em>Social Studies</em><br>Potential points to reach<br>next achievement level</NOBR>",
					    "SOC PTL" + tmpUUID, fieldformat, fieldvalue, fieldcolor));

				} else if (!showDetail) {
				    // short detail lists

				    if ("222d950b-ac7d-410e-b6a6-28e616bfd7ea, 9aea66bb-91ae-4c64-97a2-55b7cabab93d, 7a6662bd-9e47-408e-ae13-10b24c7b5cf8, 790ad220-d3ce-47f0-836b-d3e7746cbd5c, 6d37a102-919a-4b5a-b6da-a20ce25d9045, c6437c94-a02d-4f2a-a3ce-50511a5c55f3, 60e4a5f8-f8c4-4765-a567-f53dabc2cadc, bf93f354-63a6-4665-9508-2e37945678b9, fe9fd414-f952-47da-8d29-143951e68c4a, ff407c69-7ae6-4100-9b3b-cc81ac039b34".contains(tmpUUID)) {
					pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
				    }

				    if ("e5ab2ae8-0b83-4bfd-9f5c-c2501d09b0eb, ef55eafd-9ba6-40f5-b14c-5c1ac1e5c18d, b3b46183-d894-4ae0-af0e-b72e47afc178, 479bf0da-873b-4b3e-8de0-44a1cbb93d65, d6306507-9c35-4027-a372-29e28e7a160a, b0570d51-764d-48c6-bdfb-7c89a99f7324, 98b41d23-9ff7-4e9c-b874-ade3f3eeadc0, b9a535de-2e5a-42ce-86d2-7cefc991f6c2, 422b5f4a-a22b-4ee8-ab83-f8ca0688e494, eb7918a6-78c6-4cc5-ab93-fd4b58582fa6, 4a1fe4a7-4c07-4df6-8c51-ee04d1521731, c72308bd-93b8-451d-9967-b920daa2723c, 10059052-4e38-4bbf-ae7b-ddb56a25c8e5, 61722141-c183-4d0b-a893-6a22bee70df7, a8032fd7-1fcb-45eb-9de9-530fa2440163, b58957c6-60dd-496d-9750-c9a3a86622f6, c29ee5b3-94ec-4911-8eb6-ec6c04f939a0, 05985f25-4671-414a-8eb2-1cfc869abead, 15fc3a42-9a44-4353-a7ac-ec27566bca63, 4054ec81-e49b-4b21-8408-57ce41960a02, 366ce709-93c5-4e88-8d0f-c16785f2128e, 05cb44f8-8850-4a13-92ad-0456fcc30ff6, a2b911c8-72c5-4e04-8008-84238db0b936, 4fe2f16c-74be-4b9c-a608-2c03524a25ca, 08c85221-e7ee-4fb0-9ee6-1f12d682736b, ad49662e-d038-4fde-a57f-17b9a2b45e5b, aca70e69-6592-416e-ae7a-978e8d852571, 04fd3409-109b-4bb4-ad4b-d07b2c9744b4, fb72b1ca-edf8-454f-9a1d-2e166aacad12, f34c2695-9563-4203-a004-9745e34697d1, 4f3beeea-f143-4c61-8917-48e0254fa35c, a25a6571-3d99-49b1-aaff-80ea06834953, 210ef0b7-e1ad-466e-8296-c93a1bd07500, f093e581-f379-42d3-aa19-d801ace00840, 40f1ba16-cfc9-4d5f-800f-ced01e1cdfd6, 26ef3dac-e93c-4ef4-afca-b88bbe26f3ed, 633fb36a-25c3-496a-bb9c-d04fc1f301cb, 7f4fb3ca-c0d1-4685-b091-ca92212bc1a9, 7ca3c969-7853-4db3-82f4-2e53ce5e4b10".contains(tmpUUID)) {
					pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
				    }
				} else if (showDetail) {

				    // full list display, just add title always
				    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
				}

			    } else {

				// shortcut list not filtered, just add row
				pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
			    }

			} else {

			    // mode is not tsbroster; add all rows
			    pd.addRow(loadHeaderRow(typeuuid, title, width, prompt, tmpUUID, fieldformat, fieldvalue, fieldcolor));
			}

			// next level
			param.put("uuid", tmpUUID);
			selectNodes(dlink, param, sa, pd, typeuuid, mode, showDetail);
		    }
		}

		rs.close();
	    }

	} catch (Exception e) {
	    miscLogFile.logStackTrace(sa.getUserName(), _Class(), e.getMessage(), e.getStackTrace());
	}

	return pd;
    }

}
