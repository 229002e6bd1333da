package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class SetupValue
{
	public static PamsData getMarkingPeriodsForScheduleType(PamsData pd, String SCHED, boolean addSemFinals, String countryS, boolean addBlank, secAdd sa) //marking periods, schedule type, add semester finals to results
	{
		try
		{
			manReader mr = new manReader(sa);
			PamsData schedPD = new PamsData();

			if (SCHED.equals("2") || SCHED.equals("4") || SCHED.equals("6") || SCHED.equals("8") || SCHED.equals("9"))
			{
				if (countryS.equalsIgnoreCase("TH") && SCHED.equals("8"))
				{
					SCHED = "2"; //force TH to use 2-semester schedule
				}
				schedPD = mr.getPamsData("scheduletype" + SCHED);
			}
			if (schedPD != null && schedPD.getRowCount() > 0)
			{
				String valueS = "";
				String descrS = "";
				String value2S = ""; //2 digit scheduling value
				Vector v = new Vector();
				if (addBlank)
				{
					v.add(valueS);
					v.add(descrS);
					v.add(value2S);
					pd.addRow(v);
				}
				boolean hasPorE = false;
				boolean hasSorF = false;
				schedPD.beforeFirst();
				while (schedPD.next())
				{
					valueS = StringUtil.scrub(schedPD.getString("value"));
					descrS = StringUtil.scrub(schedPD.getString("descr"));
					value2S = "";
					hasPorE = false;
					hasSorF = false;
					if (valueS.isEmpty() == false && valueS.equals("") == false)
					{
						if (valueS.length() > 1)
						{
							if (valueS.substring(0, 1).equalsIgnoreCase("P") || valueS.substring(0, 1).equalsIgnoreCase("E"))
							{
								hasPorE = true;
							}
							if (valueS.substring(0, 1).equalsIgnoreCase("S") || valueS.substring(0, 1).equalsIgnoreCase("F"))
							{
								hasSorF = true;
							}
						}
						else
						{
							if (valueS.equalsIgnoreCase("P") || valueS.equalsIgnoreCase("E"))
							{
								hasPorE = true;
							}
							if (valueS.equalsIgnoreCase("S") || valueS.equalsIgnoreCase("F"))
							{
								hasSorF = true;
							}
						}
					//get scheduling value
						if (StringUtil.scrub(valueS).length() > 2)
						{
							value2S = valueS.substring(0, 2);
						}
						else
						{
							value2S = StringUtil.scrub(valueS);
						}
					}
				//descr
					//Thailand only - strip the part before "/" from marking period description
					if (countryS.equalsIgnoreCase("TH") && descrS.contains("/"))
					{
						if (descrS.indexOf("/") < (descrS.length() - 1))
						{
							descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/") + 1));
						}
						else //strip any "/" out of the value when / is the last character
						{
							descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/")));
							descrS = StringUtil.scrub(descrS.replace("/", ""));
						}
					}
					if (hasPorE || (addSemFinals && hasSorF) || hasSorF == false) //skip semester/final rows unless semester finals are requested
					{
						v = new Vector();
						v.add(valueS); //marking period values - *do not edit
						v.add(descrS);
						v.add(value2S); //2 digit scheduling value
						pd.addRow(v);
					}
				}
				if (addSemFinals)
				{
					if (SCHED.equals("6")) //6 week
					{
						v = new Vector();
						v.add("S113");
						v.add(!countryS.equalsIgnoreCase("TH") ? "Six Weeks Semester 1" : "เทอม 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S226");
						v.add(!countryS.equalsIgnoreCase("TH") ? "Six Weeks Semester 2" : "เทอม 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("F113,F116");
						v.add(!countryS.equalsIgnoreCase("TH") ? "Six Weeks Final" : "คะเเนนรวม");
						v.add("F1");
						pd.addRow(v);
					}
					else if (SCHED.equals("9")) //9 week
					{
						v = new Vector();
						v.add("S113");
						v.add("Nine Weeks Semester 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S226");
						v.add("Nine Weeks Semester 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("F113,F116");
						v.add("Nine Weeks Final");
						v.add("F1");
						pd.addRow(v);
					}
					else if (SCHED.equals("4")) //semester
					{
						v = new Vector();
						v.add("S111");
						v.add("4x4 Semester 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S222");
						v.add("4x4 Semester 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("S133");
						v.add("4x4 Semester 3");
						v.add("S3");
						pd.addRow(v);

						v = new Vector();
						v.add("S244");
						v.add("4x4 Semester 4");
						v.add("S4");
						pd.addRow(v);

						v = new Vector();
						v.add("F111,F112");
						v.add("4x4 Fall Final");
						v.add("F1");
						pd.addRow(v);

						v = new Vector();
						v.add("F123,F124");
						v.add("4x4 Spring Final");
						v.add("F2");
						pd.addRow(v);
					}
					else if (SCHED.equals("8")) //semester
					{
						v = new Vector();
						v.add("S111");
						v.add("4.5 Semester 1");
						v.add("S1");
						pd.addRow(v);

						v = new Vector();
						v.add("S222");
						v.add("4.5 Semester 2");
						v.add("S2");
						pd.addRow(v);

						v = new Vector();
						v.add("S133");
						v.add("4.5 Semester 3");
						v.add("S3");
						pd.addRow(v);

						v = new Vector();
						v.add("S244");
						v.add("4.5 Semester 4");
						v.add("S4");
						pd.addRow(v);

						v = new Vector();
						v.add("F111,F112");
						v.add("4.5 Fall Final");
						v.add("F1");
						pd.addRow(v);

						v = new Vector();
						v.add("F123,F124");
						v.add("4.5 Spring Final");
						v.add("F2");
						pd.addRow(v);
					}
					else if (SCHED.equals("2")) //semester
					{
						if (countryS.equalsIgnoreCase("TH"))
						{
							v = new Vector();
							v.add("S111");
							v.add("เทอม 1");
							v.add("S1");
							pd.addRow(v);

							v = new Vector();
							v.add("S222");
							v.add("เทอม 2");
							v.add("S2");
							pd.addRow(v);

							v = new Vector();
							v.add("S133");
							v.add("เทอม 3");
							v.add("S3");
							pd.addRow(v);

							v = new Vector();
							v.add("S244");
							v.add("เทอม 4");
							v.add("S4");
							pd.addRow(v);

							v = new Vector();
							v.add("F111,F112");
							v.add("คะเเนนรวม 1");
							v.add("F1");
							pd.addRow(v);

							v = new Vector();
							v.add("F123,F124");
							v.add("คะเเนนรวม 2");
							v.add("F2");
							pd.addRow(v);
						}
						else
						{
							v = new Vector();
							v.add("S111");
							v.add("1st Semester");
							v.add("S1");
							pd.addRow(v);

							v = new Vector();
							v.add("S222");
							v.add("2nd Semester");
							v.add("S2");
							pd.addRow(v);

							v = new Vector();
							v.add("S133");
							v.add("3rd Semester");
							v.add("S3");
							pd.addRow(v);

							v = new Vector();
							v.add("S244");
							v.add("4th Semester");
							v.add("S4");
							pd.addRow(v);

							v = new Vector();
							v.add("F111,F112");
							v.add("Fall Final");
							v.add("F1");
							pd.addRow(v);

							v = new Vector();
							v.add("F123,F124");
							v.add("Spring Final");
							v.add("F2");
							pd.addRow(v);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Error SetupValue.getMarkingPeriodsForScheduleType(addSemFinals, countryS): " + e.getMessage());
			e.printStackTrace();
		}
		return pd;
	}

    /**
     * Retrieves a list of marking periods for schedule
     * @param pd - PamsData object
     * @param SCHED - Schedule type
     * @param countryS - Country code
     * @param addBlank - Add blank selection
     * @param sa - Security object
     * @return List of marking periods
     */
    public static PamsData getMarkingPeriodsForScheduleType(PamsData pd, String SCHED, String countryS, boolean addBlank, secAdd sa) {
        try {
            manReader mr = new manReader(sa);
            PamsData schedPD = new PamsData();

            if (SCHED.equals("2") || SCHED.equals("4") || SCHED.equals("6") || SCHED.equals("8") || SCHED.equals("9")) {
                schedPD = mr.getPamsData("scheduletype" + SCHED);
            }

            if (schedPD != null && schedPD.getRowCount() > 0) {
                String valueS = "";
                String descrS = "";
                String value2S = ""; //2 digit scheduling value
                Vector v;

                if (addBlank) {
                    v = new Vector();
                    v.add(valueS);
                    v.add(descrS);
                    v.add(value2S);
                    pd.addRow(v);
                }

                schedPD.beforeFirst();
                while (schedPD.next()) {
                    valueS = StringUtil.scrub(schedPD.getString("value"));
                    descrS = StringUtil.scrub(schedPD.getString("descr"));
                    value2S = "";
                    if (!valueS.isEmpty() && !valueS.equals("")) {
                        //get scheduling value
                        if (StringUtil.scrub(valueS).length() > 2) {
                            value2S = valueS.substring(0, 2);
                        } else {
                            value2S = StringUtil.scrub(valueS);
                        }
                    }
                    //Thailand only - strip the part before "/" from marking period description
                    if (countryS.equalsIgnoreCase("TH") && descrS.contains("/")) {
                        if (descrS.indexOf("/") < (descrS.length() - 1)) {
                            descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/") + 1));
                        } else {//strip any "/" out of the value when / is the last character
                            descrS = StringUtil.scrub(descrS.substring(descrS.indexOf("/")));
                            descrS = StringUtil.scrub(descrS.replace("/", ""));
                        }
                    }
                    v = new Vector();
                    v.add(valueS);   //marking period values - *do not edit
                    v.add(descrS);
                    v.add(value2S);  //2 digit scheduling value
                    pd.addRow(v);
                }
            }
        } catch (Exception e) {
            System.out.println("Error SetupValue.getMarkingPeriodsForScheduleType(countryS): " + e.getMessage());
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Retrieves teacher/staff based on security
     * @param dlink - Data Link
     * @param sa - Security Information
     * @param year - Year
     * @param district - District Code
     * @param school - School Code
     * @return List of teachers
     */
    public static PamsData getTeacherBySecurity(PCLDataLink dlink, secAdd sa, String year, String district, String school) {
        //set parameters
        HashMap param = new HashMap();
        param.put("year", year);
        param.put("district", district);
        param.put("school", school);
        param.put("accessAll", true);
        //return call
        return getTeacherBySecurity(dlink, sa, param);
    }

    /**
     * Retrieves teacher/staff based on security
     * @param dlink - Data Link
     * @param sa - Security Information
     * @param param - Parameter Map
     * @return List of teachers
     */
    public static PamsData getTeacherBySecurity(PCLDataLink dlink, secAdd sa, HashMap param) {
        //set return object and parameters
        PamsData pd = new PamsData();
        //unbox parameters
        secAdd mySA = sa;
        String year = param.get("year").toString();
        String district = param.get("district").toString();
        String school = param.get("school").toString();
        boolean accessAll = true;
        try { //handle null pointer, set all access as true
            accessAll = (boolean) param.get("accessAll");
        } catch (Exception e) {
        }
        //local variables
        PreparedStatement pstmt;
        ResultSet rs;
        Vector v;
        Vector headerV = new Vector();
            headerV.add("Staff Id");
            headerV.add("Name");
        pd.set_HEADER(headerV);

        if (mySA.getUserProfile().equals("TE") || mySA.getUserProfile().equals("S7") || !accessAll) { //specific to teacher record OR no access all
            try
            {
                pstmt = dlink.prepareStatement("SELECT RESTAFFNUM, RETEACHER FROM RESOURCE "
                        + "WHERE REDISTRICT = ? AND RESCHOOL = ? "
                        + "AND REYEAR = ? AND RESTAFFNUM = ?", false);

                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, mySA.getStaffID());

                rs = pstmt.executeQuery();

                if (rs.last() == false)
                {
                    v = new Vector();

                    v.add(mySA.getStaffID());
                    v.add(mySA.getLastName() + " " + mySA.getFirstName());

                    pd.addRow(v);

                    rs.close();
                    rs = null;
                    pstmt.close();
                    pstmt = null;

                    return pd;
                }
                else
                {
                    v = new Vector();

                    v.add(rs.getString("restaffnum"));
                    v.add(rs.getString("reteacher"));
                    pd.addRow(v);

                }//if 'last'

                rs.close();
                rs = null;

                pstmt.close();
                pstmt = null;
            }
            catch (Exception e)
            {
                System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
                e.printStackTrace();
            }

            return pd;
       }

        if (mySA.getCountry().equalsIgnoreCase("TH"))
        {
            //combine staff from RESOURCE and PERSONALINFO tables
            try
            {
                pstmt = dlink.prepareStatement("select distinct on (restaffnum) restaffnum, reteacher as name from resource "
                        + "where redistrict = ? and reschool = ? and reyear= ? and restaffnum not in "
                        + "(select distinct pesid from personalinfo where pedistrict = ?) "
                        + "union select distinct on (restaffnum) restaffnum, (btrim(pefirstname)||' '||btrim(pelastname)) as name "
                        + "from personalinfo,resource where redistrict = ? and reschool = ? and reyear= ? "
                        + "and pedistrict = ? and restaffnum=pesid order by name", false);

                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);
                pstmt.setString(4, district);
                pstmt.setString(5, district);
                pstmt.setString(6, school);
                pstmt.setString(7, year);
                pstmt.setString(8, district);

                rs = pstmt.executeQuery();

                if (rs.last() != false)
                {
                    rs.beforeFirst();

                    while (rs.next())
                    {
                        v = new Vector();

                        v.add(rs.getString("restaffnum"));
                        v.add(rs.getString("name"));

                        pd.addRow(v);
                    }
                }
                else
                {
                    v = new Vector();

                    v.add("");
                    v.add("SELECTION REQUIRED");

                    pd.addRow(v);
                }//if 'last'

                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch (Exception e)
            {
                System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                pstmt = dlink.prepareStatement("SELECT DISTINCT RESTAFFNUM, RETEACHER FROM RESOURCE "
                        + "WHERE REDISTRICT = ? AND RESCHOOL = ? "
                        + "AND REYEAR = ? ORDER BY RETEACHER", false);

                pstmt.setString(1, district);
                pstmt.setString(2, school);
                pstmt.setString(3, year);

                rs = pstmt.executeQuery();

                if (rs.last() != false)
                {
                    rs.beforeFirst();

                    while (rs.next())
                    {
                        v = new Vector();

                        v.add(rs.getString("restaffnum"));
                        v.add(rs.getString("reteacher"));

                        pd.addRow(v);
                    }
                }
                else
                {
                    v = new Vector();

                    v.add("");
                    v.add("SELECTION REQUIRED");

                    pd.addRow(v);
                }//if last

                rs.close();
                rs = null;
                pstmt.close();
                pstmt = null;
            }
            catch (Exception e)
            {
                System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
                e.printStackTrace();
            }
        } //if TH
        return pd;
    } //getTeacherBySecurity

	public static PamsData getTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades)
	{
		return getTeachers(dlink, sa, year, district, school, grades, false);
	}

	public static PamsData getTeachers(PCLDataLink dlink, secAdd sa, String year, String district, String school, String grades, Boolean blank)
	{
		PamsData pd = new PamsData();

		secAdd mySA = sa;

		Vector v;
		Vector headerV = new Vector();
			headerV.add("Staff Id");
			headerV.add("Name");
		pd.set_HEADER(headerV);

		//values bound to the statement placeholders, in order
		Vector params = new Vector();
		String query = "SELECT DISTINCT btrim(restaffnum) as restaffnum, btrim(reteacher) as reteacher FROM resource WHERE reyear = ? ";
		params.add(year);

		if (mySA.getDistrict().equals("900"))
		{
			query += "AND reschool in (" + addListParams(school, params) + ") AND redistrict = ? ";
			params.add(district);
		}
		else if (mySA.getSchool().equals("700"))
		{
			query += "AND reschool in (" + addListParams(school, params) + ") AND redistrict = ? ";
			params.add(mySA.getDistrict());
		}
		else if ((!StringUtil.scrub(school).equals("")) && (!StringUtil.scrub(school).equals("''")))
		{
			query += "AND reschool in (" + addListParams(school, params) + ") AND redistrict = ? ";
			params.add(mySA.getDistrict());
		}
		else
		{
			query += "AND reschool = ? AND redistrict = ? ";
			params.add(mySA.getSchool());
			params.add(mySA.getDistrict());
		}

			if (!grades.isEmpty())
			{
				query +="AND regrade in (" + addListParams(grades, params) + ") ";
			}

			query +="and (reteacher is not null and reteacher !='') ORDER BY reteacher";

		try
		{
			PreparedStatement pstmt = dlink.prepareStatement(query, false);
			for (int i = 0; i < params.size(); i++)
			{
				pstmt.setString(i + 1, (String) params.get(i));
			}
			ResultSet rs = pstmt.executeQuery();

			if (rs.last() == true)
			{
				rs.beforeFirst();

				if (blank == true)
				{
					v = new Vector();
					v.add("");
					v.add("");

					pd.addRow(v);
				}

				while (rs.next() == true)
				{
					v = new Vector();

					v.add(rs.getString("restaffnum"));
					v.add(rs.getString("reteacher"));

					pd.addRow(v);

				}
			}//if 'last'
		}
		catch (Exception e)
		{
			System.out.println("Error SetupValue.getTeachers: "+e.getMessage());
			e.printStackTrace();
		}

		return pd;
	}

	//adds each comma separated value to params and returns the matching placeholders
	private static String addListParams(String csv, Vector params)
	{
		StringBuilder sb = new StringBuilder();
		String[] parts = StringUtil.scrub(csv).split(",", -1);
		for (int i = 0; i < parts.length; i++)
		{
			String value = parts[i].trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
			{
				value = value.substring(1, value.length() - 1).trim();
			}
			if (sb.length() > 0)
			{
				sb.append(",");
			}
			sb.append("?");
			params.add(value);
		}
		return sb.toString();
	}

}
