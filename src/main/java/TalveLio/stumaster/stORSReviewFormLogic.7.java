package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLGetSchoolName;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetConnectionURL;
import TalveLio.misc.miscJPAMSUtils;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

public class stORSReviewFormLogic
{

	/**
	 * getSchoolName - for given Year, District and School # get the school name.
	 *
	 * @param dlink    - PCLDataLink
	 * @param param    - key values
	 * <br><dt><b>year</b>
	 * <br><dd>Selected school year</dd>
	 * <br><dt><b>district</b>
	 * <br><dd>Selected school district</dd>
	 * <br><dt><b>school</b>
	 * <br><dd>Selected school for which you want the school name</dd>
	 * @param sa - logged in users contact info
	 */
	private static PamsData getSchoolName(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		Connection con = dlink.getConnection();

		/* variable declaration */
		String year="", district="", school="";

		/* test parameters */
		try
		{
			year = StringUtil.scrub((String)param.get("year"));
		}
		catch (Exception e) {}

		try
		{
			district = StringUtil.scrub((String)param.get("district"));
		}
		catch (Exception e) {}

		try
		{
			school = StringUtil.scrub((String)param.get("school"));
		}
		catch (Exception e) {}

		String schnameS = null;
		try
		{
			PCLGetSchoolName gsn = new PCLGetSchoolName(con);
			schnameS = gsn.GetSchoolName(year, school, district);
			gsn = null;
		}
		catch (Exception x) {}

		if (schnameS == null) schnameS = "";
		schnameS = schnameS.trim();

		/* return school name in pamsdata */
		Vector headV = new Vector(1,1);
		Vector dataV = new Vector(1,1);
		headV.addElement("schname");
		dataV.addElement(schnameS);

		return new PamsData(headV, dataV);
	}

	/**
	 * getRegStuRS - get the registrationstudent resultset.
	 *
	 * @param dlink    - PCLDataLink
	 * @param whereBy - column to match
	 * @param value - value the column must have
	 */
	private static ResultSet getRegStuRS(PCLDataLink dlink, String whereBy, String value)
	{
		/* query ors record for the given column value */
		String sql1 = "SELECT * from registrationstudents WHERE " + whereBy + " = " + StringUtil.prepSql(value);

		ResultSet rs = null;
		try { rs = dlink.executeQuery(sql1); } catch(Exception x) { rs = null; };
		return rs;
	}

    /**
    * getCurrSchool - get the student's current school based on the latest enrollment date.
    *
    * @param dlink    - PCLDataLink
    * @param year - student school year
    * @param district - student district
    * @param sidno - student sidno
    */
    private static String getCurrSchool(PCLDataLink dlink, String year, String district, String sidno)
    {
       	/* query to find school based on latest enrollment date */
        String currSch = "";
        String sql = "SELECT stschool FROM stu0001 " +
                     "WHERE styear = " + StringUtil.prepSql(year) + " " +
                     "AND stsidno = " + StringUtil.prepSql(sidno) + " " +
                     "AND stdistrict = " + StringUtil.prepSql(district) + " " +
                     "ORDER BY stldate DESC LIMIT 1";

        ResultSet rs = null;
        try
        {
        	rs = dlink.executeQuery(sql);
	        if (rs.first()) currSch = StringUtil.scrub(rs.getString("stschool"));
        }
        catch (Exception e) 
        {
        	miscLogFile.logStackTrace("", getProgClass(), "No school exists for the given SIDNO ", e.getStackTrace());
        }

        return currSch;
    }

    /**
    * getOOZHistory - get the student's OOZ history from codestore
    *
    * @param dlink    - PCLDataLink
    * @param sidno - student sidno
    * @param district - student district
    */
    private static PamsData getOOZHistory(PCLDataLink dlink, String sidno, String district)
    {
    	PamsData oozHistoryPD = new PamsData();

    	/* query the OOZ codestore records for the student */
        String sql = "SELECT * FROM codestore " +
        		     "WHERE cssidno = " + StringUtil.prepSql(sidno) + " " +
        		     "AND csdistrict = " + StringUtil.prepSql(district) + " " +
        		     "AND cstype = 'OOZ'";

        ResultSet rs = null;
        try
        {
        	rs = dlink.executeQuery(sql);
        	if (rs.first())
        	{
        		Vector oozHeaderV = new Vector(1,1);
        		oozHeaderV.addElement("csdistrict");
        		oozHeaderV.addElement("sidno");
        		oozHeaderV.addElement("csschool");
        		oozHeaderV.addElement("csrefsite");
        		oozHeaderV.addElement("csbegintype");
        		oozHeaderV.addElement("csadd1");
        		oozHeaderV.addElement("cscode");
        		oozHeaderV.addElement("csbegindate");
        		oozHeaderV.addElement("csenddate");
        		oozHeaderV.addElement("csyear");
        		oozHeaderV.addElement("recnum");

        		oozHistoryPD.set_HEADER(oozHeaderV);

        		rs.beforeFirst();
        		while (rs.next())
        		{
        			Vector row = new Vector(1,1);

        			row.add(StringUtil.scrub(rs.getString("csdistrict")));
        			row.add(sidno);
        			row.add(StringUtil.scrub(rs.getString("csschool")));
        			row.add(StringUtil.scrub(rs.getString("csrefsite")));
        			row.add(StringUtil.scrub(rs.getString("csbegintype")));
        			row.add(StringUtil.scrub(rs.getString("csadd1")));
        			row.add(StringUtil.scrub(rs.getString("cscode")));
        			row.add(StringUtil.scrub(rs.getString("csbegindate")));
        			row.add(StringUtil.scrub(rs.getString("csenddate")));
        			row.add(StringUtil.scrub(rs.getString("csyear")));
        			row.add(StringUtil.scrub(rs.getString("recnum")));

        			oozHistoryPD.addRow(row);
        		}
        	}
        }
        catch (Exception e) 
        {
        	miscLogFile.logStackTrace("", getProgClass(), "No OOZ history exists for the given SIDNO ", e.getStackTrace());
        }

        return oozHistoryPD;
    }

	/**
	 * saveDocArchive - save the associated proof on the student record to the docarchivefs
	 *
	 * @param dlink    - PCLDataLink
	 * @param proofPD - proofPD data with the headers "rcdocumenttitle", "rcuuid" for the proof documents
	 * @param stuUUID - student uuid
	 * @param district - student district
	 * @param rssidno - student sidno
	 * @param sa - user's secadd
	 */
	private static String saveDocArchive(PCLDataLink dlink, PamsData proofPD, String stuUUID, String district, String rssidno, secAdd sa)
	{
		Connection con = dlink.getConnection();

		String country = sa.getCountry();
		String state = sa.getState();
		String user = sa.getUserName();

 		miscGetConnectionURL mgc = new miscGetConnectionURL(con);
		String ip = mgc.getipAddress();

		String msg = "success";

		try
		{
			proofPD.beforeFirst();
			while (proofPD.next())
			{
				/* select registrationarchive entries for this students existing proofs */
				String datitle = "", rcdocumenttitle = proofPD.getString("rcdocumenttitle");
				String rcuuid = proofPD.getString("rcuuid"), rafileuuid = "", dauuid = "";
				String raSql = "SELECT ra.ratitle, ra.rafileuuid, rcdocumentcatuuid " +
				               "FROM registrationarchive AS ra, registrationstudents, registrationconfig " +
				               "WHERE rsstudentuuid = raappuuid " +
				               "AND rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " " +
				               "AND raitemuuid = " + StringUtil.prepSql(rcuuid) + " " +
				               "AND rcdocumenttitle = " + StringUtil.prepSql(rcdocumenttitle) + " " +
				               "AND rcdistrict = " + StringUtil.prepSql(district);

				ResultSet raRS = null;
				try
				{
					raRS = dlink.executeQuery(raSql);
					if (raRS.first()) { rafileuuid = StringUtil.scrub(raRS.getString("rafileuuid")); datitle = StringUtil.scrub(raRS.getString("ratitle")); dauuid = StringUtil.scrub(raRS.getString("rcdocumentcatuuid")); }
				}
				catch (Exception e) { };

				/* if no dauuid exists - go find it in docarchive */
				if (dauuid.equals(""))
				{
					String daSql = "SELECT dauuid FROM docarchive WHERE datitle = " + StringUtil.prepSql(datitle);

					ResultSet daRS = null;
					try
					{
						daRS = dlink.executeQuery(daSql);
						if (daRS.first()) { dauuid = StringUtil.scrub(daRS.getString("dauuid")); }
					}
					catch (Exception e) { };
				}

				/* we have to make sure a record for this description is not already in here, if it is, we update it not insert */
				boolean insert = true;
				String dftitle = getDocArchiveFS(dlink, stuUUID, rafileuuid, rcdocumenttitle, "datitle");;
				if (!dftitle.equals("")) insert = false;

				/* generate dfuuid */
				String dfiduuid = UUID.randomUUID().toString();

				/* insert into doc archive only if no record exists yet */
				if (insert)
				{
					/* insert docarchivefs record if all required fields are in place */
					if (!rafileuuid.equals("") && !dauuid.equals(""))
					{
						/* make sure dfiduuid is not repeated */
						while (miscJPAMSUtils.tableContainsColumnValue(dlink, sa, district, "docarchivefs", "dfiduuid", dfiduuid))
						{
							dfiduuid = UUID.randomUUID().toString();
						}

						/* save record */
						String insertSql = "INSERT INTO docarchivefs (";
						insertSql += "dfiduuid, dfcountry, dfstate, dfdistrict, dfidno, dfcatuuid, dfjdriveuuid, dftitle, dfdescription, dfcreatewho, dfcreateip, dfcreatedate) " +
									 "VALUES (" + StringUtil.prepSql(dfiduuid) + ", " + StringUtil.prepSql(country) +
									 ", " + StringUtil.prepSql(state) +
						             ", " + StringUtil.prepSql(district) + ", " + StringUtil.prepSql(rssidno) + ", " + StringUtil.prepSql(dauuid) + ", " +
						             StringUtil.prepSql(rafileuuid) + ", " + StringUtil.prepSql(datitle) + ", " +
						             StringUtil.prepSql(rcdocumenttitle + " from ORS") + ", " + StringUtil.prepSql(user) + ", " + StringUtil.prepSql(ip) +
						             ", " + "current_timestamp)";

						try
						{
							dlink.executeUpdate(insertSql);
						}
						catch (Exception e) { msg = "failed^Error in saveDocArchive() insert: " + e.getMessage(); }
					}

				}
				/* else update the record */
				else
				{
					String update = "UPDATE docarchivefs SET dftitle = " + StringUtil.prepSql(datitle) + ", " +
					                "dfchangewho = " + StringUtil.prepSql(user) + ", " + 
					                "dfchangeip = " + StringUtil.prepSql(ip) + ", " +
					                "dfchangedate = current_timestamp " +
					                "WHERE dfidno = " + StringUtil.prepSql(rssidno) + " " +
					                "AND dfdescription LIKE " + StringUtil.prepSql(rcdocumenttitle + "%");

					try
					{
						dlink.executeUpdate(update);
					}
					catch (Exception e) { msg = "failed^Error in saveDocArchive() update: " + e.getMessage(); }
				}
			}
		}
		catch (Exception e) { msg = "failed^Error in saveDocArchive() data: " + e.getMessage(); }

		return msg;
	}

	/**
	 * saveVerify - save verify
	 *
	 * @param dlink    - PCLDataLink
	 * @param param      - key values
	 * <br><dt><b>year</b>
	 * <br><dd>The year of the selected student/application</dd>
	 * <br><dt><b>district</b>
	 * <br><dd>The district of the selected student/application</dd>
	 * <br><dt><b>stuinfo</b>
	 * <br><dd>PamsData with all registrationstudents data needed to save empty record</dd>
	 * <br><dt><b>rsverifytype</b>
	 * <br><dd>Type of verification to save, either 'student' or 'paddress'</dd>
	 * <br><dt><b>rsverifydate</b>
	 * <br><dd>Date of verification save/remove</dd>
	 * @param sa - logged in user's secadd
	 */
	private static PamsData saveVerify(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		/* returnData data */
		PamsData returnData = new PamsData();
		Vector returnV = new Vector();
		returnData.get_HEADER().addElement("status"); returnData.get_HEADER().addElement("message"); returnData.get_HEADER().addElement("stuPD");

		/* parameters */
		String status = "", message = "", type = "", stuUUID = "", name = "", rssidno = "", rssource = "", rsmodifieduuid = "", year = "", district = "";
		Date verifyDate = null;

		PamsData stuPD = new PamsData(), stuinfo = new PamsData();

		/* stuUUID */
		try
		{
			stuinfo = (PamsData)param.get("stuinfo"); stuinfo.first();
			stuUUID = StringUtil.scrub(stuinfo.getString("rsstudentuuid"));

			rssidno = StringUtil.scrub(stuinfo.getString("rssidno"));
			rssource = StringUtil.scrub(stuinfo.getString("rssource"));
			rsmodifieduuid = StringUtil.scrub(stuinfo.getString("rsmodifieduuid"));
		}
		catch (Exception e) { };

		/* year */
		try { year = StringUtil.scrub((String)param.get("year")); }
		catch (Exception e) { year = sa.getCurrentYear(); }

		/* district */
		try	{ district = StringUtil.scrub((String)param.get("district")); }
		catch (Exception e) { district = sa.getDistrict(); }

		/* rsverifytype */
		try	{ type = StringUtil.scrub((String)param.get("rsverifytype")); }
		catch (Exception e) {}

		String user = sa.getUserName();

		/* rsverifydate */
		try
		{
			verifyDate = (Date)param.get("rsverifydate");
		}
		catch (Exception e) {}

		/* no student exists, save values from stuinfo */
		if (stuUUID.equals(""))
		{
			Vector heads = new Vector();
			heads = stuinfo.get_HEADER();
			String insertHeader = "INSERT INTO registrationstudents (";
			String insertData = ") VALUES (";

			try
			{
				for (int i = 0; i < heads.size(); i++)
				{
					String key = StringUtil.scrub((String)heads.get(i));

					if (!key.equals("rsstudentuuid") && !key.equals("source") &&
						!key.equals("stuname") && !key.equals("physaddrecord") &&
						!key.equals("stuphyadd") && !key.equals("physicalvalid") &&
						!key.equals("mailaddrecord") && !key.equals("stumailadd") &&
						!key.equals("mailingvalid") && !key.equals("resideswith") &&
						!key.equals("rsapprove") && !key.equals("rsapprovedby") &&
						!key.equals("rsapproveddate") && !key.equals("rsverifynameby") &&
						!key.equals("rsverifynamedate") && !key.equals("rsverifyphysicalby") &&
						!key.equals("rsverifyphysicaldate") && !key.startsWith("rz") &&
						!key.startsWith("rn") && !key.equals("hastooltips"))
					{
						if (key.equals("rsverifyname"))
						{
							boolean keydata = false;
							if (verifyDate != null) keydata = true;

							if (type.equals("student"))
							{
								insertHeader += key + ", rsverifynameby, rsverifynamedate, ";
								if (keydata)
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", current_timestamp, ";
								else
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", null, ";
							}
						}
						else if (key.equals("rsverifyphysical"))
						{
							boolean keydata = false;
							if (verifyDate != null) keydata = true;

							if (type.equals("paddress"))
							{
								insertHeader += key + ", rsverifyphysicalby, rsverifyphysicaldate, ";
								if (keydata)
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", current_timestamp, ";
								else
									insertData += keydata + ", " + StringUtil.prepSql(user) + ", null, ";
							}
						}
						else if (key.equals("rsuseruuid") || key.equals("rsaddressuuid") ||	key.equals("rsaddress911uuid"))
						{
							String keydata = StringUtil.scrub(stuinfo.getString(key));
							if (keydata.equals("")) { insertHeader += key + ","; insertData += "null,"; }
						}
						else if (key.equals("rsyear"))
						{
							String keydata = StringUtil.scrub(stuinfo.getString(key));
							if (keydata.equals("")) { insertHeader += key + ","; insertData += StringUtil.prepSql(year) + ","; }
						}
						else
						{
							Object keydata = stuinfo.getObject(key);

							if (keydata == null) { keydata = StringUtil.prepSql((String)keydata); insertHeader += key + ","; insertData += keydata + ","; }
							else if (keydata instanceof Date)
							{
								String saveDate = "";
								try
								{
									SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
									saveDate = sdf.format(keydata);
								}
								catch (Exception e) {}

								insertHeader += key + ","; insertData += StringUtil.prepSql(saveDate) + ",";
							}
							else if (keydata instanceof String) { keydata = StringUtil.prepSql((String)keydata); insertHeader += key + ","; insertData += keydata + ","; }
							else if (keydata instanceof Boolean)
							{
								String booleanStr = "";
								try
								{
									booleanStr = StringUtil.prepSql(Boolean.toString(((Boolean)keydata).booleanValue()));
								}
								catch (Exception e) {}

								insertHeader += key + ",";
								insertData += booleanStr + ",";
							}
							else
							{
								Vector rowV = new Vector();
								message = "e000579 Do not know how to save value: " + key;
								rowV.addElement("failed"); rowV.addElement(message);
								try { returnData.addRow(rowV); } catch (Exception e) { e.printStackTrace(); }
								return returnData;
							}
						}
					}
				}

				UUID uuid = UUID.randomUUID();
				insertHeader += " rsstudentuuid";
				insertData += "'" + uuid + "'";

				String insertSql = insertHeader + insertData + ") returning rsstudentuuid";

				try
				{
					ResultSet returnRs = null;
					returnRs = dlink.executeQuery(insertSql);
					if (returnRs.first())
					{
						stuUUID = StringUtil.scrub(returnRs.getString("rsstudentuuid"));

						/* save log entry */
						String rlText = "";
						if (type.equals("student"))
							rlText = "Birth Certificate Verification Marked True";
						else
							rlText = "Physical Address Verification Marked True";

						try
						{
							getLogQuery(dlink, district, stuUUID, user, rlText, year);
						}
						catch (Exception e) { miscLogFile.logStackTrace(user, getProgClass(), "Error in saveVerify() insert saving log entry() ", e.getStackTrace()); }

						ResultSet rs = null;
						try
						{
							param.put("rsstudentuuid", stuUUID);
							stuPD = getStudentData(dlink, param, sa);
						}
						catch (Exception e) { miscLogFile.logStackTrace("", getProgClass(), "Error in saveVerify() getting registrationstudent record", e.getStackTrace()); }

						status = "success"; message = "";
					}
				}
				catch (Exception e) { miscLogFile.logStackTrace("", getProgClass(), "Error in saveVerify() inserting registrationstudent record", e.getStackTrace()); }
			}
			catch (Exception e) { miscLogFile.logStackTrace("", getProgClass(), "Error in saveVerify() getting stuPD record", e.getStackTrace()); }
		}
		/* else if we have a student record - go save verify data */
		else
		{
			String sql = "UPDATE registrationstudents SET ";
			if (type.equals("student"))
			{
				if (verifyDate != null)
					sql += "rsverifyname = true, rsverifynameby = " + StringUtil.prepSql(user) + ", rsverifynamedate = current_timestamp " +
					       "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
				else
					sql += "rsverifyname = false, rsverifynameby = " + StringUtil.prepSql(user) + ", rsverifynamedate = null " +
				               "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
			}
			else
			{
				if (verifyDate != null)
					sql += "rsverifyphysical = true, rsverifyphysicalby = " + StringUtil.prepSql(user) + ", rsverifyphysicaldate = current_timestamp " +
				               "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
				else
				{
					/* if already approved and we unverify - set approve false as well */
					try
					{
						String rsapprove = StringUtil.scrub(stuinfo.getString("rsapprove"));
						if (!rsapprove.equals("") || rsapprove.equals("t"))
						{
							sql += "rsapprove = false, ";
						}
					}
					catch (Exception e) { }

					sql += "rsverifyphysical = false, rsverifyphysicalby = " + StringUtil.prepSql(user) + ", rsverifyphysicaldate = null " +
				               "WHERE rsstudentuuid = " + StringUtil.prepSql(stuUUID) + " returning recnum";
				}
			}

			try
			{
				ResultSet returnRs = null;
				returnRs = dlink.executeQuery(sql);
				if (returnRs.first())
				{
					String rsRecnum = StringUtil.scrub(returnRs.getString("recnum"));

					/* save log entry */
					try
					{
						String rlText = "";
						if (type.equals("student"))
						{
							if (verifyDate != null)
								rlText = "Birth Certificate Verification Marked True";
							else
								rlText = "Birth Certificate Verification Marked False";
						}
						else
						{
							if (verifyDate != null)
								rlText = "Physical Address Verification Marked True";
							else
								rlText = "Physical Address Verification Marked False";
						}

						try
						{
							getLogQuery(dlink, district, stuUUID, user, rlText, year);
						}
						catch (Exception e) { miscLogFile.logStackTrace(user, getProgClass(), "Error in saveVerify() update saving log entry() ", e.getStackTrace()); }

						/* get student data */
						param.put("rsstudentuuid", stuUUID);
						param.put("rssidno", rssidno);
						param.put("rssource", rssource);
						param.put("rsmodifieduuid", rsmodifieduuid);
						stuPD = getStudentData(dlink, param, sa);

					}
					catch (Exception e) { status = "failed"; message = "Error in saveVerify() returning new pamsdata for verify data: " + e.getMessage(); }
				}
			}
			catch (Exception e) { status = "failed"; message = "Error in saveVerify() saving verify data: " + e.getMessage(); }
		}

		returnV.addElement(status);
		returnV.addElement(message);
		returnV.addElement(stuPD);
		try { returnData.addRow(returnV); } catch (Exception e) { e.printStackTrace(); }

		return returnData;
	}

}
