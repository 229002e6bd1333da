package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class stORSReviewFormLogic
{
    private static PamsData getRelationships(PCLDataLink dlink, 
                                             String userUUID, 
                                             String stuUUID, 
                                             secAdd sa)
    {
        PamsData relationPD = new PamsData();

        String sql = 
            "SELECT * FROM registrationguardians LEFT OUTER JOIN registrationrelationship ON " + 
            "(rlguardianuuid = rgguardianuuid AND rlstudentuuid = '" + stuUUID + "') " + 
            "WHERE rguseruuid = '" + userUUID + "' " + 
            "ORDER BY rlprimary DESC, rlresideswith DESC, rlemergency DESC, " + 
            "rglname, rgfname, rgmidname, rgsuffix";

        ResultSet rs = null;

        try
        {
            rs = dlink.executeQuery(sql);

            if (rs.last()) // at least one guardian row
            {
                Vector relHeaderV = new Vector(1, 1);

                for (int colNum = 1;colNum <= rs.getMetaData().getColumnCount();colNum
                     ++)
                {

                    String col = rs.getMetaData().getColumnName(colNum);
                    col = col == null ? "" : col.trim();
                    relHeaderV.addElement(col);
                }

                relHeaderV.add("relname"); //name field

                relHeaderV.add("physaddrecord"); //physical address record
                relHeaderV.add("relphyadd"); //physical address

                relHeaderV.add("mailaddrecord"); //mailing address record
                relHeaderV.add("relmailadd"); //mailing address

                relHeaderV.add("relation");

                relHeaderV.add("resideswith");

                relHeaderV.add("emergency");

                relationPD.set_HEADER(relHeaderV);

                rs.beforeFirst();

                while (rs.next())
                {
                    Vector rowV = new Vector(1, 1);

                    String relation = 
                        StringUtil.scrub(rs.getString("rlrelationship"));

                    if (!relation.equals("")) // only loop if a relation is indicated
                    {
                        String name = getRelationshipName(rs);

                        try
                        {
                            rowV = getRelationshipInfo(rs, sa);
                        } catch (Exception e)
                        {
                            miscLogFile.logStackTrace("", getProgClass(), 
                                                      "Error getting guardian information", 
                                                      e.getStackTrace());
                        }

                        rowV.add(name);

                        AddressRecord physAddRec = null;
                        String physicalAddS = "";

                        try
                        {
                            physAddRec = 
                                    getAddressData.getAddressRecord(dlink, 
                                                               rs.getString("rgaddress911uuid"));
                            physicalAddS = 
                                    getAddressData.getAddressFormat(sa, 
                                                               dlink, rs.getString("rgaddress911uuid"));
                        } catch (Exception e)
                        {
                            //Do nothing
                        }

                        rowV.add(physAddRec);
                        rowV.add(physicalAddS);

                        AddressRecord mailAddRec = null;
                        String mailingAddS = "";

                        try
                        {
                            mailAddRec = 
                                    getAddressData.getAddressRecord(dlink, 
                                                               rs.getString("rgaddressuuid"));
                            mailingAddS = 
                                    getAddressData.getAddressFormat(sa, dlink, 
                                                               rs.getString("rgaddressuuid"));
                        } catch (Exception e)
                        {
                            //Do nothing
                        }

                        rowV.add(mailAddRec);
                        rowV.add(mailingAddS);

                        String residesWith = 
                            StringUtil.scrub(rs.getString("rlresideswith"));
                        String emergency = 
                            StringUtil.scrub(rs.getString("rlemergency"));

                        rowV.add(relation);

                        if ((residesWith.equals("")) || 
                            (residesWith.startsWith("f")))
                            rowV.add("false");
                        else
                            rowV.add("true");

                        if ((emergency.equals("")) || 
                            (emergency.startsWith("f")))
                            rowV.add("false");
                        else
                            rowV.add("true");

                        relationPD.addRow(rowV);
                    }
                }
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getRelationships() resultset", 
                                      e.getStackTrace());
        }

        return relationPD;
    }

    private static Vector getStudentStatus(PCLDataLink dlink, String name, String sidno, Vector rowV,
                                           String stuuuid)
    {
        String error = "error.png";
        String correct = "correct.png";
        String nameStatus = error;
        String relationStatus = error;
        String physicalAddressStatus = error;
        String mailAddressStatus = error;
        String phoneStatus = error;
        String healthStatus = error;
        String needsStatus = error;
        String permissionsStatus = error;

        String sql = 
            "select * " + 
            "from registrationstatus " + 
            "where rtstudentuuid = '" + stuuuid + "'";

        ResultSet rs = null;
        try
        {
            rs = dlink.executeQuery(sql);
            while (rs.next())
            {
                String status = rs.getString("rtstatus");
                if (status.equals("saveName"))
                    nameStatus = correct;
                if (status.equals("saveRelationship"))
                    relationStatus = correct;
                if (status.equals("savePhysicalAddress"))
                    physicalAddressStatus = correct;
                if (status.equals("saveMailingAddress"))
                    mailAddressStatus = correct;
                if (status.equals("savePhone"))
                    phoneStatus = correct;
                if (status.equals("saveHealth"))
                    healthStatus = correct;
                if (status.equals("saveNeeds"))
                    needsStatus = correct;
                if (status.equals("savePermissions"))
                    permissionsStatus = correct;

            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getStudentStatus() ", 
                                      e.getStackTrace());
        }

        rowV.addElement(name);
        rowV.addElement(sidno);
        rowV.addElement(relationStatus);
        rowV.addElement(physicalAddressStatus);
        rowV.addElement(mailAddressStatus);
        rowV.addElement(phoneStatus);
        rowV.addElement(healthStatus);
        rowV.addElement(needsStatus);
        rowV.addElement(permissionsStatus);

        return rowV;
    }

    public static String getStuName(ResultSet rs)
    {
        String name = "";

        try
        {
            name = StringUtil.scrub(rs.getString("rslname")) + " " + 
                   StringUtil.scrub(rs.getString("rssuffix"));
            name = name.trim() + ", ";
            name = name.trim() + " " + StringUtil.scrub(rs.getString("rsfname"));
            name = name.trim() + " " + 
                   StringUtil.scrub(rs.getString("rsmidname"));
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getStuName() ", 
                                      e.getStackTrace());
        }
        return name.toUpperCase();
    }

    public static String getStuName(String firstname, String middlename, 
                                    String lastname, String suffix)
    {
        String name = "";

        try
        {
            name = lastname + " " + suffix;
            name = name.trim() + ", ";
            name = name.trim() + " " + firstname;
            name = name.trim() + " " + middlename;

        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getStuName() 2", 
                                      e.getStackTrace());
        }
        return name.toUpperCase();
    }


	// get first middle last name
	public static String getFMLName(String firstname,String middlename, String lastname)
	{
		String name="";
		try
		{
		name=firstname;
	    name=name.trim()+" "+middlename;
		name=name.trim()+" "+lastname;
		
		}catch(Exception e){miscLogFile.logStackTrace("",getProgClass(),"Error in getStuName() 2",e.getStackTrace());}
		return name.toUpperCase();
	}//END getFMLName

    public static String getRelationshipName(ResultSet rs)
    {
        String name = "";

        try
        {
            name = StringUtil.scrub(rs.getString("rglname")) + " " + 
                   StringUtil.scrub(rs.getString("rgsuffix"));
            name = name.trim() + ", ";
            name = name.trim() + " " + StringUtil.scrub(rs.getString("rgfname"));
            name = name.trim() + " " + 
                   StringUtil.scrub(rs.getString("rgmidname"));
            name = name.toUpperCase();
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getRelationshipName() ", 
                                      e.getStackTrace());
        }

        return name;
    }

    //type "physical" reads the 911 address; any other type reads the mailing address
    private static String getStuMasterAddress(PCLDataLink dlink, String year, 
                                              String district, String sidno, 
                                              String recnum, secAdd sa, 
                                              String type)
    {
        String address = "";
        String sql = "";

        if (type.equals("physical"))
        {
            sql = 
                    "SELECT staddress1911, staddress2911, stcity911, ststate911, stzip911 " + 
                    "FROM stu0001 WHERE ";

            if (!recnum.equals(""))
            {
                sql += "recnum = " + recnum + "";
            } else
            {
                sql += "styear = '" + year + "' AND stsidno = '" + sidno + 
                       "' " + 
                       "AND stdistrict = '" + district + "' AND (stldate IS NULL)";
            }

            ResultSet rs = null;

            try
            {
                rs = dlink.executeQuery(sql);

                if (rs.first())
                {
                    address = 
                            StringUtil.scrub(rs.getString("staddress1911"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("staddress2911"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("stcity911")) + ", " + 
                               StringUtil.scrub(rs.getString("ststate911"));
                    address = address.trim();
                    address += " " + StringUtil.scrub(rs.getString("stzip911"));
                }
            } catch (Exception e)
            {
                miscLogFile.logStackTrace("", getProgClass(), 
                                          "Error in getStuMasterAddress() getting student physical address", 
                                          e.getStackTrace());
            }

        } else
        {
            sql = 
                    "SELECT staddress1, staddress2, stcity, ststate, stzip " + 
                    "FROM stu0001 WHERE ";

            if (!recnum.equals(""))
            {
                sql += "recnum = " + recnum + "";
            } else
            {
                sql += "styear = '" + year + "' AND stsidno = '" + sidno + 
                       "' " + 
                       "AND stdistrict = '" + district + "' AND (stldate IS NULL)";
            }

            ResultSet rs = null;

            try
            {
                rs = dlink.executeQuery(sql);

                if (rs.first())
                {
                    address = StringUtil.scrub(rs.getString("staddress1"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("staddress2"));
                    address = address.trim() + "\n";
                    address += StringUtil.scrub(rs.getString("stcity")) + ", " + 
                               StringUtil.scrub(rs.getString("ststate"));
                    address = address.trim();
                    address += " " + StringUtil.scrub(rs.getString("stzip"));
                }
            } catch (Exception e)
            {
                miscLogFile.logStackTrace("", getProgClass(), 
                                          "Error in getStuMasterAddress() getting student physical address", 
                                          e.getStackTrace());
            }

        }

        return address;
    }

    private static Vector testReturn(String rstemp, String sttemp, 
                                     Vector stuRow)
    {

        if (rstemp.equals(sttemp))
        {

            stuRow.addElement(rstemp); // add registration data to compare row

        } else
        {
            stuRow.addElement("<font color=blue>" + rstemp + 
                              "</font>"); // add registration data to compare row with modified font
        }


        return stuRow;
    }

    private static Vector testReturn(String rstemp, String sttemp, 
                                     Vector stuRow, boolean replace)
    {
        String temp = rstemp.replaceAll(",", ""); //commas are ignored in the comparison

        if (temp.equals(sttemp))
        {

            stuRow.addElement(rstemp); // add registration data to compare row

        } else
        {
            stuRow.addElement("<font color=blue>" + rstemp + 
                              "</font>"); // add registration data to compare row with modified font
        }


        return stuRow;
    }

    private static Vector testToolReturn(boolean rstempB, String sttemp, 
                                         Vector toolRow)
    {
        if (rstempB)
        {
            if (sttemp.equals("N"))
                toolRow.addElement("true");
            else
                toolRow.addElement("");
        }

        if (!rstempB)
        {
            if (sttemp.equals("Y"))
                toolRow.addElement("true");
            else
                toolRow.addElement("");
        }

        return toolRow;
    }

    private static Vector testToolReturn(String rstemp, String sttemp, 
                                         Vector toolRow)
    {

        if (rstemp.equals(sttemp))
        {
            toolRow.addElement("");
        } else
        {
            if (sttemp.equals(""))
                toolRow.addElement("Original Data is blank");
            else
                toolRow.addElement(sttemp);
        }

        return toolRow;
    }

    private static Vector getStuInfo(PCLDataLink dlink, ResultSet rs, 
                                     String year, String district, secAdd sa)
    {
        dlink.getConnection();
        manReader mr = new manReader(dlink);

        Vector stuRow = new Vector(1, 1);

        try
        {
            HashMap schoolNames = getSchoolNames(dlink, year, district, sa);


            int numCol = rs.getMetaData().getColumnCount();
            for (int i = 0;i < numCol;i++)
            {
                String header = rs.getMetaData().getColumnName(i + 1);
                String st = rs.getString(i + 1);
                st = st == null ? "" : st.trim();

                if (header.equals("strecnum") || 
                    header.equals("stschool") || 
                    header.equals("rsclubs") || 
                    header.equals("rssports") || 
                    header.equals("rsprevschaddressuuid"))
                {
                    // these columns are not shown
                } else if (header.equals("rsgender"))
                {
                    String gender = "";
                    try
                    {
                        gender = 
                                StringUtil.scrub(rs.getString("rsgender").substring(0, 
                                                                               1));
                        stuRow.add(gender);
                    } catch (Exception e)
                    {
                        stuRow.add("");
                    }
                } else if (header.equals("rsrequestschool"))
                {
                    String school = getRequestSchool(dlink, rs, year, district);

                    if (!school.equals(""))
                    {
                        String schName = (String)schoolNames.get(school);

                        school += " " + schName;
                    }

                    stuRow.add(school);
                } else if (header.equals("rsrequestreason"))
                {
                    String reason = 
                        StringUtil.scrub(rs.getString("rsrequestreason"));

                    if (!reason.equals(""))
                    {

                        Vector requestV = 
                            mr.getVector("registration_ooz_reasons");
                        for (int j = 0;j < requestV.size();j++)
                        {
                            String token = requestV.get(j).toString();
                            if (token.startsWith(reason))
                            {
                                reason = token;
                                break;
                            }
                        }
                    }
                    stuRow.add(reason);
                } else if (header.equals("rsbusneedstext"))
                {
                    String busneeds = 
                        StringUtil.scrub(rs.getString("rsbusneeds"));
                    String busneedstext = "";

                    if (!busneeds.equals("") && !busneeds.equals("No"))
                    {
                        busneedstext = 
                                StringUtil.scrub(rs.getString("rsbusneedstext"));
                        Vector busneedsV = 
                            mr.getVector("specialtransportcodes");
                        for (int j = 0;j < busneedsV.size();j++)
                        {
                            String token = busneedsV.get(j).toString();
                            if (token.startsWith(busneedstext))
                            {
                                busneedstext = token;
                                break;
                            }
                        }
                    }
                    stuRow.add(busneedstext);
                } else if (header.equals("rsborninus"))
                {
                    String temp = StringUtil.scrub(rs.getString(header));

                    if ((temp.equals("US")) || (temp.startsWith("t")))
                        stuRow.add("t");
                    else
                        stuRow.add("f");
                } else if (header.equals("rnparticipate"))
                {
                    String part = StringUtil.scrub(rs.getString(header));

                    if (!part.equals(""))
                    {
                        boolean nutripart = 
                            Boolean.valueOf(rs.getBoolean(header));

                        if (nutripart)
                            stuRow.add("Yes");
                        else
                            stuRow.add("No");
                    } else
                        stuRow.add("");
                } else if (header.equals("rnnossn"))
                {
                    String tempNoSSN = StringUtil.scrub(rs.getString(header));

                    if (!tempNoSSN.equals(""))
                    {
                        boolean nossn = Boolean.valueOf(rs.getBoolean(header));

                        if (nossn)
                            stuRow.add("No");
                        else
                            stuRow.add("Yes");
                    } else
                        stuRow.add("");
                } else if (header.equals("rsprevschool"))
                {
                    String previousSchool = 
                        StringUtil.scrub(rs.getString("rsprevschool"));

                    if (!previousSchool.equals(""))
                    {
                        String previousAddUUID = 
                            StringUtil.scrub(rs.getString("rsprevschaddressuuid"));
                        String previousAddS = "";

                        try
                        {
                            previousAddS = 
                                    getAddressData.getAddressFormat(sa, 
                                                               dlink, 
                                                               rs.getString("rsprevschaddressuuid"));
                        } catch (Exception e)
                        {
                        }

                        if (previousAddS.equals(""))
                            stuRow.addElement(previousSchool);
                        else
                            stuRow.addElement(previousSchool + "\n" + 
                                              previousAddS);
                    } else
                        stuRow.addElement("");
                } else
                    stuRow.add(st);
            }

        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), "Error in getStuInfo()", 
                                      e.getStackTrace());
        }

        return stuRow;
    }

    private static String getRequestSchool(PCLDataLink dlink, ResultSet rs, 
                                           String year, String district)
    {
        String requestSch = "";
        String requestSch1 = "";
        String requestSch2 = "";
        String requestSch3 = "";
        String requestSch4 = "";
        String requestSch5 = "";
        String requestSchOverride = "";
        boolean rejted;
        String studentUUID = "";
        // get uuid from the result set
        try
        {
            studentUUID = StringUtil.scrub(rs.getString("rsstudentuuid"));
        } catch (Exception e)
        {

        }

        // determine if the administrative override data is available
        try
        {
            requestSchOverride = 
                    StringUtil.scrub(rs.getString("rsrequestschooloverride"));

            if (!requestSchOverride.equals(""))
                return requestSchOverride;

        } catch (Exception e)
        {

        }
        // otherwise the first requested school that is not rejected
        try
        {
            rejted = false;

            boolean cont = true;
            requestSch1 = StringUtil.scrub(rs.getString("rsrequestschool"));
            requestSch2 = StringUtil.scrub(rs.getString("rsrequestschool2"));
            requestSch3 = StringUtil.scrub(rs.getString("rsrequestschool3"));
            requestSch4 = StringUtil.scrub(rs.getString("rsrequestschool4"));
            requestSch5 = StringUtil.scrub(rs.getString("rsrequestschool5"));

            if (!requestSch1.equals(""))
            {
                rejted = isRejected(dlink, requestSch1, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch1;
            }

            if (!requestSch2.equals(""))
            {
                rejted = isRejected(dlink, requestSch2, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch2;
            }

            if (!requestSch3.equals(""))
            {
                rejted = isRejected(dlink, requestSch3, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch3;
            }

            if (!requestSch4.equals(""))
            {
                rejted = isRejected(dlink, requestSch4, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch4;
            }

            if (!requestSch5.equals(""))
            {
                rejted = isRejected(dlink, requestSch5, studentUUID, 
                                    year, district);

                if (!rejted)
                    return requestSch5;
            }

        } catch (Exception e)
        {

        }

        return requestSch;
    }

    private static Vector getRelationshipInfo(ResultSet rs, secAdd sa)
    {
        Vector relRow = new Vector(1, 1);

        try
        {
            int numCol = rs.getMetaData().getColumnCount();
            for (int i = 0;i < numCol;i++)
            {
                String header = rs.getMetaData().getColumnName(i + 1);
                String st = rs.getString(i + 1);
                st = st == null ? "" : st.trim();

                if (header.equals("rgmilitaryliveonfedprop"))
                {
                    String temp = StringUtil.scrub(rs.getString("rgmilitaryliveonfedprop"));

                    if ((temp.equals("")) || (temp.startsWith("f")))
                        relRow.add("false");
                    else
                        relRow.add("true");
                } else if (header.equals("rgmilitaryworkonfedprop"))
                {
                    String temp = 
                        StringUtil.scrub(rs.getString("rgmilitaryworkonfedprop"));

                    if ((temp.equals("")) || (temp.startsWith("f")))
                        relRow.add("false");
                    else
                        relRow.add("true");
                } else if (header.equals("rgmilitary"))
                {
                    String temp = StringUtil.scrub(rs.getString("rgmilitary"));

                    if (temp.startsWith("t"))
                    {
                        relRow.add("True");
                    } else
                        relRow.add("");
                } else
                    relRow.add(st);
            }
        } catch (Exception e)
        {
            miscLogFile.logStackTrace("", getProgClass(), 
                                      "Error in getRelationshipInfo()", 
                                      e.getStackTrace());
        }

        return relRow;
    }

    private static PamsData getStuPermissions(PCLDataLink dlink, 
                                              String stuuuid, secAdd sa)
    {
        PamsData pd = new PamsData();

        String district = "";

        String error = "error.png";
        String correct = "correct.png";

        Vector headers = new Vector(1, 1);

        headers.add("agree");
        headers.add("disagree");
        headers.add("pmname");

        pd.set_HEADER(headers);

        String sql = 
            "SELECT rgvalue, pmname FROM registrationpermissions, permission_control WHERE " + 
            "rgstudentuuid = '" + stuuuid + "' AND rgpermuuid = permuuid ";

        if (!district.equals(""))
            sql += "AND rgdistrict = '" + district + "' ";

        sql += "ORDER BY pmname";

        ResultSet rs = null;

        try
        {
            rs = dlink.executeQuery(sql);

            try
            {
                if (rs.first())
                {
                    rs.beforeFirst();

                    while (rs.next())
                    {
                        Vector row = new Vector(1, 1);

                        String value = StringUtil.scrub(rs.getString("rgvalue"));

                        if (value.startsWith("t"))
                        {
                            row.add(correct);
                            row.add("");
                        } else
                        {
                            row.add("");
                            row.add(error);
                        }

                        String pmName = StringUtil.scrub(rs.getString("pmname"));

                        // strip HTML tags and non-breaking spaces from the permission name
                        String stripped = pmName.replaceAll("\\<.*?\\>", "");

                        if (stripped.contains("&nbsp;"))
                            stripped = stripped.replaceAll("&nbsp;", "");

                        row.add(stripped);

                        pd.addRow(row);
                    }
                }
            } catch (Exception e)
            {
                miscLogFile.logStackTrace("", getProgClass(), 
                                          "Error in getStuPermissions() processing resultSet ", 
                                          e.getStackTrace());
            }
        } catch (Exception e)
        {
            //Do nothing
        }

        return pd;
    }

    // adds the review table's column headers; "datitle" only when docactive is set
    private static void getTableHeaders(PamsData tableData, boolean docactive)
    {
        tableData.get_HEADER().addElement("name");
        tableData.get_HEADER().addElement("rssidno");
        tableData.get_HEADER().addElement("relationshipstatus");
        tableData.get_HEADER().addElement("paddressstatus");
        tableData.get_HEADER().addElement("maddressstatus");
        tableData.get_HEADER().addElement("phonestatus");
        tableData.get_HEADER().addElement("healthstatus");
        tableData.get_HEADER().addElement("needsstatus");
        tableData.get_HEADER().addElement("permissionsstatus");
        tableData.get_HEADER().addElement("submitted");
        tableData.get_HEADER().addElement("rssignaturedate");
        tableData.get_HEADER().addElement("currsch");
        tableData.get_HEADER().addElement("zonesch");
        tableData.get_HEADER().addElement("reqsch");
        tableData.get_HEADER().addElement("approve");
        tableData.get_HEADER().addElement("rssource");
        tableData.get_HEADER().addElement("changes");

        tableData.get_HEADER().addElement("rsstudentuuid");
        tableData.get_HEADER().addElement("rsmodifieduuid");
        tableData.get_HEADER().addElement("strecnum");
        tableData.get_HEADER().addElement("rsrecnum");
        tableData.get_HEADER().addElement("artool");
        if (docactive)
            tableData.get_HEADER().addElement("datitle");
    }
}
