package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class sbGradesAnalysisLogic
{
	String districtFrom = new String();
	String districtTo = new String();
	String year = new String();
	String ethnic = new String();
	String gender = new String();
	String clubs = new String();
	Vector rowV1 = new Vector();
	PCLDataLink dlink;

	public Vector getScienceGrades()
	{
		int yr = Integer.parseInt (year);
		int yr2 = yr - 101;
		int yr1 = yr - 202;
		String year1 = Integer.toString (yr1);
		year1 = "0" + year1;
		String year2 = Integer.toString (yr2);
		year2 = "0" + year2;
		Vector science = new Vector ();
		Vector rowV = new Vector ();
		int grands1a = 0;
		int grands1b = 0;
		int grands1c = 0;
		int grands1d = 0;
		int grands1f = 0;
		int grands2a = 0;
		int grands2b = 0;
		int grands2c = 0;
		int grands2d = 0;
		int grands2f = 0;
		int grandf1a = 0;
		int grandf1b = 0;
		int grandf1c = 0;
		int grandf1d = 0;
		int grandf1f = 0;
		int year1s1a = 0;
		int year1s1b = 0;
		int year1s1c = 0;
		int year1s1d = 0;
		int year1s1f = 0;
		int year1s2a = 0;
		int year1s2b = 0;
		int year1s2c = 0;
		int year1s2d = 0;
		int year1s2f = 0;
		int year1f1a = 0;
		int year1f1b = 0;
		int year1f1c = 0;
		int year1f1d = 0;
		int year1f1f = 0;
		int year2s1a = 0;
		int year2s1b = 0;
		int year2s1c = 0;
		int year2s1d = 0;
		int year2s1f = 0;
		int year2s2a = 0;
		int year2s2b = 0;
		int year2s2c = 0;
		int year2s2d = 0;
		int year2s2f = 0;
		int year2f1a = 0;
		int year2f1b = 0;
		int year2f1c = 0;
		int year2f1d = 0;
		int year2f1f = 0;
		for (int i = 0; i < createSchoolVector ().size (); i++)
		{
			String schoolNum = createSchoolVector ().elementAt (i).toString ();
		
			String sql = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql += "from grades, courses, stu0001 ";
			sql += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql += "and grschool >= '" + schoolNum.substring (0, 3) + "' and grschool <= '" + schoolNum.substring (0, 3) + "' ";
			sql += "and grschyear = '" + year + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql += "and grethnic = '" + ethnic + "' ";
			else
				sql += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql += "and grgender = '" + gender + "' ";
			else
				sql += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql += "and (stclubs1 = '" + clubs + "' or ";
				sql += "stclubs2 = '" + clubs + "' or ";
				sql += "stclubs3 = '" + clubs + "' or ";
				sql += "stclubs4 = '" + clubs + "' or ";
				sql += "stclubs5 = '" + clubs + "' or ";
				sql += "stclubs6 = '" + clubs + "' or ";
				sql += "stclubs7 = '" + clubs + "' or ";
				sql += "stclubs8 = '" + clubs + "' or ";
				sql += "stclubs9 = '" + clubs + "')";
			}
			System.out.println (sql);
			String sciAs1 = new String ();
			String sciBs1 = new String ();
			String sciCs1 = new String ();
			String sciDs1 = new String ();
			String sciFs1 = new String ();
			try
			{
				ResultSet rs = dlink.executeQuery (sql, false);
				while (rs.next ())
				{
					sciAs1 = rs.getString ("Agradess1").trim ();
					sciBs1 = rs.getString ("Bgradess1").trim ();
					sciCs1 = rs.getString ("Cgradess1").trim ();
					sciDs1 = rs.getString ("Dgradess1").trim ();
					sciFs1 = rs.getString ("Fgradess1").trim ();
				}
				rs.close ();
				grands1a = grands1a + Integer.parseInt (sciAs1);
				grands1b = grands1b + Integer.parseInt (sciBs1);
				grands1c = grands1c + Integer.parseInt (sciCs1);
				grands1d = grands1d + Integer.parseInt (sciDs1);
				grands1f = grands1f + Integer.parseInt (sciFs1);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			//Sem2
			String sql2 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql2 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql2 += "from grades, courses, stu0001 ";
			sql2 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql2 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql2 += "and grschool >= '" + schoolNum.substring (0, 3) + "' and grschool <= '" + schoolNum.substring (0, 3) + "' ";
			sql2 += "and grschyear = '" + year + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '2' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql2 += "and grethnic = '" + ethnic + "' ";
			else
				sql2 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql2 += "and grgender = '" + gender + "' ";
			else
				sql2 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql2 += "and (stclubs1 = '" + clubs + "' or ";
				sql2 += "stclubs2 = '" + clubs + "' or ";
				sql2 += "stclubs3 = '" + clubs + "' or ";
				sql2 += "stclubs4 = '" + clubs + "' or ";
				sql2 += "stclubs5 = '" + clubs + "' or ";
				sql2 += "stclubs6 = '" + clubs + "' or ";
				sql2 += "stclubs7 = '" + clubs + "' or ";
				sql2 += "stclubs8 = '" + clubs + "' or ";
				sql2 += "stclubs9 = '" + clubs + "')";
			}	
			System.out.println (sql2);
			String sciAs2 = new String ();
			String sciBs2 = new String ();
			String sciCs2 = new String ();
			String sciDs2 = new String ();
			String sciFs2 = new String ();
			try
			{
				ResultSet rs2 = dlink.executeQuery (sql2, false);
				while (rs2.next ())
				{
					sciAs2 = rs2.getString ("Agradess2").trim ();
					sciBs2 = rs2.getString ("Bgradess2").trim ();
					sciCs2 = rs2.getString ("Cgradess2").trim ();
					sciDs2 = rs2.getString ("Dgradess2").trim ();
					sciFs2 = rs2.getString ("Fgradess2").trim ();
				}
				rs2.close ();
				grands2a = grands2a + Integer.parseInt (sciAs2);
				grands2b = grands2b + Integer.parseInt (sciBs2);
				grands2c = grands2c + Integer.parseInt (sciCs2);
				grands2d = grands2d + Integer.parseInt (sciDs2);
				grands2f = grands2f + Integer.parseInt (sciFs2);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			//Final 1
			String sql3 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql3 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql3 += "from grades, courses, stu0001 ";
			sql3 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql3 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql3 += "and grschool >= '" + schoolNum.substring (0, 3) + "' and grschool <= '" + schoolNum.substring (0, 3) + "' ";
			sql3 += "and grschyear = '" + year + "' and cogroup = '5' and grrectype = 'F' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql3 += "and grethnic = '" + ethnic + "' ";
			else
				sql3 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql3 += "and grgender = '" + gender + "' ";
			else
				sql3 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql3 += "and (stclubs1 = '" + clubs + "' or ";
				sql3 += "stclubs2 = '" + clubs + "' or ";
				sql3 += "stclubs3 = '" + clubs + "' or ";
				sql3 += "stclubs4 = '" + clubs + "' or ";
				sql3 += "stclubs5 = '" + clubs + "' or ";
				sql3 += "stclubs6 = '" + clubs + "' or ";
				sql3 += "stclubs7 = '" + clubs + "' or ";
				sql3 += "stclubs8 = '" + clubs + "' or ";
				sql3 += "stclubs9 = '" + clubs + "')";
			}
			System.out.println (sql3);
			String sciAf1 = new String ();
			String sciBf1 = new String ();
			String sciCf1 = new String ();
			String sciDf1 = new String ();
			String sciFf1 = new String ();
			try
			{
				ResultSet rs3 = dlink.executeQuery (sql3, false);
				while (rs3.next ())
				{
					sciAf1 = rs3.getString ("Agradesf1").trim ();
					sciBf1 = rs3.getString ("Bgradesf1").trim ();
					sciCf1 = rs3.getString ("Cgradesf1").trim ();
					sciDf1 = rs3.getString ("Dgradesf1").trim ();
					sciFf1 = rs3.getString ("Fgradesf1").trim ();
				}
				rs3.close ();
				grandf1a = grandf1a + Integer.parseInt (sciAf1);
				grandf1b = grandf1b + Integer.parseInt (sciBf1);
				grandf1c = grandf1c + Integer.parseInt (sciCf1);
				grandf1d = grandf1d + Integer.parseInt (sciDf1);
				grandf1f = grandf1f + Integer.parseInt (sciFf1);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			rowV = new Vector ();
			rowV.add (schoolNum);
			rowV.add (sciAs1);
			rowV.add (sciBs1);
			rowV.add (sciCs1);
			rowV.add (sciDs1);
			rowV.add (sciFs1);
			rowV.add (sciAs2);
			rowV.add (sciBs2);
			rowV.add (sciCs2);
			rowV.add (sciDs2);
			rowV.add (sciFs2);
			rowV.add (sciAf1);
			rowV.add (sciBf1);
			rowV.add (sciCf1);
			rowV.add (sciDf1);
			rowV.add (sciFf1);
			science.add (rowV);
				//YR1S1
			String sql4 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql4 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql4 += "from grades, courses, stu0001 ";
			sql4 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql4 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql4 += "and grschool='" + schoolNum.substring (0, 3) + "' ";
			sql4 += "and grschyear = '" + year1 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql4 += "and grethnic = '" + ethnic + "' ";
			else
				sql4 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql4 += "and grgender = '" + gender + "' ";
			else
				sql4 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql4 += "and (stclubs1 = '" + clubs + "' or ";
				sql4 += "stclubs2 = '" + clubs + "' or ";
				sql4 += "stclubs3 = '" + clubs + "' or ";
				sql4 += "stclubs4 = '" + clubs + "' or ";
				sql4 += "stclubs5 = '" + clubs + "' or ";
				sql4 += "stclubs6 = '" + clubs + "' or ";
				sql4 += "stclubs7 = '" + clubs + "' or ";
				sql4 += "stclubs8 = '" + clubs + "' or ";
				sql4 += "stclubs9 = '" + clubs + "')";
			}
			String year1As1 = new String ();
			String year1Bs1 = new String ();
			String year1Cs1 = new String ();
			String year1Ds1 = new String ();
			String year1Fs1 = new String ();
			System.out.println (sql4);
			try
			{
				ResultSet rs4 = dlink.executeQuery (sql4, false);
				rs4.last ();
				rs4.beforeFirst ();
				while (rs4.next ())
				{
					year1As1 = rs4.getString ("Agradess1").trim ();
					year1Bs1 = rs4.getString ("Bgradess1").trim ();
					year1Cs1 = rs4.getString ("Cgradess1").trim ();
					year1Ds1 = rs4.getString ("Dgradess1").trim ();
					year1Fs1 = rs4.getString ("Fgradess1").trim ();
				}
				rs4.close ();
				year1s1a = year1s1a + Integer.parseInt (year1As1);
				year1s1b = year1s1b + Integer.parseInt (year1Bs1);
				year1s1c = year1s1c + Integer.parseInt (year1Cs1);
				year1s1d = year1s1d + Integer.parseInt (year1Ds1);
				year1s1f = year1s1f + Integer.parseInt (year1Fs1);
			}
			catch (SQLException e)
			{
				System.out.println (sql4);
				e.printStackTrace ();
			}
			//YR1S2
			String sql5 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql5 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql5 += "from grades, courses, stu0001 ";
			sql5 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql5 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql5 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			sql5 += "and grschyear = '" + year1 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '2' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql5 += "and grethnic = '" + ethnic + "' ";
			else
				sql5 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql5 += "and grgender = '" + gender + "' ";
			else
				sql5 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql5 += "and (stclubs1 = '" + clubs + "' or ";
				sql5 += "stclubs2 = '" + clubs + "' or ";
				sql5 += "stclubs3 = '" + clubs + "' or ";
				sql5 += "stclubs4 = '" + clubs + "' or ";
				sql5 += "stclubs5 = '" + clubs + "' or ";
				sql5 += "stclubs6 = '" + clubs + "' or ";
				sql5 += "stclubs7 = '" + clubs + "' or ";
				sql5 += "stclubs8 = '" + clubs + "' or ";
				sql5 += "stclubs9 = '" + clubs + "')";
			}
			String year1As2 = new String ();
			String year1Bs2 = new String ();
			String year1Cs2 = new String ();
			String year1Ds2 = new String ();
			String year1Fs2 = new String ();
			System.out.println (sql5);
			try
			{
				ResultSet rs5 = dlink.executeQuery (sql5, false);
				while (rs5.next ())
				{
					year1As2 = rs5.getString ("Agradess2").trim ();
					year1Bs2 = rs5.getString ("Bgradess2").trim ();
					year1Cs2 = rs5.getString ("Cgradess2").trim ();
					year1Ds2 = rs5.getString ("Dgradess2").trim ();
					year1Fs2 = rs5.getString ("Fgradess2").trim ();
				}
				rs5.close ();
				year1s2a = year1s2a + Integer.parseInt (year1As2);
				year1s2b = year1s2b + Integer.parseInt (year1Bs2);
				year1s2c = year1s2c + Integer.parseInt (year1Cs2);
				year1s2d = year1s2d + Integer.parseInt (year1Ds2);
				year1s2f = year1s2f + Integer.parseInt (year1Fs2);
			}
			catch (SQLException e)
			{
				System.out.println (sql);
				e.printStackTrace ();
			}
			//YR1F1
			String sql6 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql6 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql6 += "from grades, courses, stu0001 ";
			sql6 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql6 += "and grdistrict >= '" + districtFrom+ "' and grdistrict <= '" + districtTo + "' ";
			sql6 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			sql6 += "and grschyear = '" + year1 + "' and cogroup = '5' and grrectype = 'F' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql6 += "and grethnic = '" + ethnic + "' ";
			else
				sql6 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql6 += "and grgender = '" + gender + "' ";
			else
				sql6 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql6 += "and (stclubs1 = '" + clubs + "' or ";
				sql6 += "stclubs2 = '" + clubs + "' or ";
				sql6 += "stclubs3 = '" + clubs + "' or ";
				sql6 += "stclubs4 = '" + clubs + "' or ";
				sql6 += "stclubs5 = '" + clubs + "' or ";
				sql6 += "stclubs6 = '" + clubs + "' or ";
				sql6 += "stclubs7 = '" + clubs + "' or ";
				sql6 += "stclubs8 = '" + clubs + "' or ";
				sql6 += "stclubs9 = '" + clubs + "')";
			}
			String year1Af1 = new String ();
			String year1Bf1 = new String ();
			String year1Cf1 = new String ();
			String year1Df1 = new String ();
			String year1Ff1 = new String ();
			System.out.println (sql6);
			try
			{
				ResultSet rs6 = dlink.executeQuery (sql6, false);
				while (rs6.next ())
				{
					year1Af1 = rs6.getString ("Agradesf1").trim ();
					year1Bf1 = rs6.getString ("Bgradesf1").trim ();
					year1Cf1 = rs6.getString ("Cgradesf1").trim ();
					year1Df1 = rs6.getString ("Dgradesf1").trim ();
					year1Ff1 = rs6.getString ("Fgradesf1").trim ();
				}
				rs6.close ();
				year1f1a = year1f1a + Integer.parseInt (year1Af1);
				year1f1b = year1f1b + Integer.parseInt (year1Bf1);
				year1f1c = year1f1c + Integer.parseInt (year1Cf1);
				year1f1d = year1f1d + Integer.parseInt (year1Df1);
				year1f1f = year1f1f + Integer.parseInt (year1Ff1);
			}
			catch (SQLException e)
			{
				System.out.println (sql6);
				e.printStackTrace ();
			}
			
			//YR2S1
			String sql7 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess1, ";
			sql7 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess1 ";
			sql7 += "from grades, courses, stu0001 ";
			sql7 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql7 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql7 += "and grschool='" + schoolNum.substring (0, 3) + "' ";
			sql7 += "and grschyear = '" + year2 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql7 += "and grethnic = '" + ethnic + "' ";
			else
				sql7 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql7 += "and grgender = '" + gender + "' ";
			else
				sql7 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql7 += "and (stclubs1 = '" + clubs + "' or ";
				sql7 += "stclubs2 = '" + clubs + "' or ";
				sql7 += "stclubs3 = '" + clubs + "' or ";
				sql7 += "stclubs4 = '" + clubs + "' or ";
				sql7 += "stclubs5 = '" + clubs + "' or ";
				sql7 += "stclubs6 = '" + clubs + "' or ";
				sql7 += "stclubs7 = '" + clubs + "' or ";
				sql7 += "stclubs8 = '" + clubs + "' or ";
				sql7 += "stclubs9 = '" + clubs + "')";
			}
			String year2As1 = new String ();
			String year2Bs1 = new String ();
			String year2Cs1 = new String ();
			String year2Ds1 = new String ();
			String year2Fs1 = new String ();
			System.out.println (sql7);
			try
			{
				ResultSet rs7 = dlink.executeQuery (sql7, false);
				rs7.last ();
				rs7.beforeFirst ();
				while (rs7.next ())
				{
					year2As1 = rs7.getString ("Agradess1").trim ();
					year2Bs1 = rs7.getString ("Bgradess1").trim ();
					year2Cs1 = rs7.getString ("Cgradess1").trim ();
					year2Ds1 = rs7.getString ("Dgradess1").trim ();
					year2Fs1 = rs7.getString ("Fgradess1").trim ();
				}
				rs7.close ();
				year2s1a = year2s1a + Integer.parseInt (year2As1);
				year2s1b = year2s1b + Integer.parseInt (year2Bs1);
				year2s1c = year2s1c + Integer.parseInt (year2Cs1);
				year2s1d = year2s1d + Integer.parseInt (year2Ds1);
				year2s1f = year2s1f + Integer.parseInt (year2Fs1);
			}
			catch (SQLException e)
			{
				System.out.println (sql2);
				e.printStackTrace ();
			}
			//YR2S2
			String sql8 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradess2, ";
			sql8 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradess2 ";
			sql8 += "from grades, courses, stu0001 ";
			sql8 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql8 += "and grdistrict >= '" + districtFrom+ "' and grdistrict <= '" + districtTo + "' ";
			sql8 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			sql8 += "and grschyear = '" + year2 + "' and cogroup = '5' and grrectype = 'S' and grrecperiod = '2' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql8 += "and grethnic = '" + ethnic + "' ";
			else
				sql8 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql8 += "and grgender = '" + gender + "' ";
			else
				sql8 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql8 += "and (stclubs1 = '" + clubs + "' or ";
				sql8 += "stclubs2 = '" + clubs + "' or ";
				sql8 += "stclubs3 = '" + clubs + "' or ";
				sql8 += "stclubs4 = '" + clubs + "' or ";
				sql8 += "stclubs5 = '" + clubs + "' or ";
				sql8 += "stclubs6 = '" + clubs + "' or ";
				sql8 += "stclubs7 = '" + clubs + "' or ";
				sql8 += "stclubs8 = '" + clubs + "' or ";
				sql8 += "stclubs9 = '" + clubs + "')";
			}
			String year2As2 = new String ();
			String year2Bs2 = new String ();
			String year2Cs2 = new String ();
			String year2Ds2 = new String ();
			String year2Fs2 = new String ();
			System.out.println (sql8);
			try
			{
				ResultSet rs8 = dlink.executeQuery (sql8, false);
				while (rs8.next ())
				{
					year2As2 = rs8.getString ("Agradess2").trim ();
					year2Bs2 = rs8.getString ("Bgradess2").trim ();
					year2Cs2 = rs8.getString ("Cgradess2").trim ();
					year2Ds2 = rs8.getString ("Dgradess2").trim ();
					year2Fs2 = rs8.getString ("Fgradess2").trim ();
				}
				rs8.close ();
				year2s2a = year2s2a + Integer.parseInt (year2As2);
				year2s2b = year2s2b + Integer.parseInt (year2Bs2);
				year2s2c = year2s2c + Integer.parseInt (year2Cs2);
				year2s2d = year2s2d + Integer.parseInt (year2Ds2);
				year2s2f = year2s2f + Integer.parseInt (year2Fs2);
			}
			catch (SQLException e)
			{
				System.out.println (sql8);
				e.printStackTrace ();
			}
			//YR2F1
			String sql9 = "select count(case trim(upper(grmark)) when 'A' then 'a' end) as Agradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'B' then 'b' end) as Bgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'C' then 'c' end) as Cgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'D' then 'd' end) as Dgradesf1, ";
			sql9 += "count(case trim(upper(grmark)) when 'F' then 'f' end) as Fgradesf1 ";
			sql9 += "from grades, courses, stu0001 ";
			sql9 += "where grcorlocal = cocorlocal and grsidno = stsidno ";
			sql9 += "and grdistrict >= '" + districtFrom + "' and grdistrict <= '" + districtTo + "' ";
			sql9 += "and grschool = '" + schoolNum.substring (0, 3) + "' ";
			sql9 += "and grschyear = '" + year2 + "' and cogroup = '5' and grrectype = 'F' and grrecperiod = '1' ";
			//ethnicity
			if (!ethnic.equals ("a"))
				sql9 += "and grethnic = '" + ethnic + "' ";
			else
				sql9 += "and grethnic in ('0','1','2','3','4') ";
			//gender
			if (!gender.equals ("a"))
				sql9 += "and grgender = '" + gender + "' ";
			else
				sql9 += "and grgender in ('M','F') ";
			//clubs
			if (!clubs.equals ("all"))
			{
				sql9 += "and (stclubs1 = '" + clubs + "' or ";
				sql9 += "stclubs2 = '" + clubs + "' or ";
				sql9 += "stclubs3 = '" + clubs + "' or ";
				sql9 += "stclubs4 = '" + clubs + "' or ";
				sql9 += "stclubs5 = '" + clubs + "' or ";
				sql9 += "stclubs6 = '" + clubs + "' or ";
				sql9 += "stclubs7 = '" + clubs + "' or ";
				sql9 += "stclubs8 = '" + clubs + "' or ";
				sql9 += "stclubs9 = '" + clubs + "')";
			}
			String year2Af1 = new String ();
			String year2Bf1 = new String ();
			String year2Cf1 = new String ();
			String year2Df1 = new String ();
			String year2Ff1 = new String ();
			System.out.println (sql9);
			try
			{
				ResultSet rs9 = dlink.executeQuery (sql9, false);
				while (rs9.next ())
				{
					year2Af1 = rs9.getString ("Agradesf1").trim ();
					year2Bf1 = rs9.getString ("Bgradesf1").trim ();
					year2Cf1 = rs9.getString ("Cgradesf1").trim ();
					year2Df1 = rs9.getString ("Dgradesf1").trim ();
					year2Ff1 = rs9.getString ("Fgradesf1").trim ();
				}
				rs9.close ();
				year2f1a = year2f1a + Integer.parseInt (year2Af1);
				year2f1b = year2f1b + Integer.parseInt (year2Bf1);
				year2f1c = year2f1c + Integer.parseInt (year2Cf1);
				year2f1d = year2f1d + Integer.parseInt (year2Df1);
				year2f1f = year2f1f + Integer.parseInt (year2Ff1);
			}
			catch (SQLException e)
			{
				System.out.println (sql9);
				e.printStackTrace ();
			}
		}
		rowV1 = new Vector ();
		rowV1.add ("Total");
		rowV1.add (String.valueOf (grands1a));
		rowV1.add (String.valueOf (grands1b));
		rowV1.add (String.valueOf (grands1c));
		rowV1.add (String.valueOf (grands1d));
		rowV1.add (String.valueOf (grands1f));
		rowV1.add (String.valueOf (grands2a));
		rowV1.add (String.valueOf (grands2b));
		rowV1.add (String.valueOf (grands2c));
		rowV1.add (String.valueOf (grands2d));
		rowV1.add (String.valueOf (grands2f));
		rowV1.add (String.valueOf (grandf1a));
		rowV1.add (String.valueOf (grandf1b));
		rowV1.add (String.valueOf (grandf1c));
		rowV1.add (String.valueOf (grandf1d));
		rowV1.add (String.valueOf (grandf1f));
		science.add (rowV1);
		// the totals row is already in science; the prior-year totals below extend that same row
		rowV1.add (String.valueOf (year1s1a));
		rowV1.add (String.valueOf (year1s1b));
		rowV1.add (String.valueOf (year1s1c));
		rowV1.add (String.valueOf (year1s1d));
		rowV1.add (String.valueOf (year1s1f));
		rowV1.add (String.valueOf (year1s2a));
		rowV1.add (String.valueOf (year1s2b));
		rowV1.add (String.valueOf (year1s2c));
		rowV1.add (String.valueOf (year1s2d));
		rowV1.add (String.valueOf (year1s2f));
		rowV1.add (String.valueOf (year1f1a));
		rowV1.add (String.valueOf (year1f1b));
		rowV1.add (String.valueOf (year1f1c));
		rowV1.add (String.valueOf (year1f1d));
		rowV1.add (String.valueOf (year1f1f));
		rowV1.add (String.valueOf (year2s1a));
		rowV1.add (String.valueOf (year2s1b));
		rowV1.add (String.valueOf (year2s1c));
		rowV1.add (String.valueOf (year2s1d));
		rowV1.add (String.valueOf (year2s1f));
		rowV1.add (String.valueOf (year2s2a));
		rowV1.add (String.valueOf (year2s2b));
		rowV1.add (String.valueOf (year2s2c));
		rowV1.add (String.valueOf (year2s2d));
		rowV1.add (String.valueOf (year2s2f));
		rowV1.add (String.valueOf (year2f1a));
		rowV1.add (String.valueOf (year2f1b));
		rowV1.add (String.valueOf (year2f1c));
		rowV1.add (String.valueOf (year2f1d));
		rowV1.add (String.valueOf (year2f1f));
		return science;
	}

}
