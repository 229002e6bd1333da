/*
 * Supplies choice lists of school years, districts, schools and grades for a report. Each list is
 * read from the database and narrowed to the district and school the caller is limited to. The
 * constructor trims its inputs and stores them. The getters can then be called in any order, and
 * each runs its own parameterized query through runQuery. Failures are printed, and an empty or
 * partial list is returned instead of an exception.
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.getCurrYear;
import TalveLio.misc.miscCreateYearVector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class ConsecAbsentReportLogic
{
	PCLDataLink dlink;
	Vector YearV;
	Vector DistrictV;
	Vector SchoolV;
	Vector gradeV;
	Vector Data;
	/**
	 * Limits for the lists: when SecSchool is "700" every school passes, otherwise only the school
	 * with that number. SecDist works the same way, with "900" letting every district through.
	 */
	String SecSchool;
	String SecDist;
	/**
	 * Year used by getDists when it is given a null or blank year.
	 */
	String currentYear;
	
	/**
	 * Each string argument goes through makeString, so null becomes empty and any other value is
	 * trimmed.
	 */
	public ConsecAbsentReportLogic(Connection Con,String curYear,String District,String School)
	{
		dlink=new PCLDataLink(Con);
		currentYear = makeString(curYear);
		SecDist=makeString(District);
		SecSchool=makeString(School);
		
		YearV=new Vector();
		DistrictV=new Vector();
		SchoolV=new Vector();
		gradeV=new Vector();
		Data=new Vector();
	}
	
	/**
	 * Gets the current year from getCurrYear and hands it to miscCreateYearVector with the
	 * arguments 3 and 5. On any failure the list holds a single empty string.
	 */
	public Vector getYears()
	{
		YearV = new Vector(1, 1);
		try
		{
			getCurrYear curYear = new getCurrYear(dlink.getConnection());
			String thisYear = curYear.getDate();

			miscCreateYearVector CreateYearVecotor = new miscCreateYearVector();
			YearV = CreateYearVecotor.getYears(thisYear, 3, 5);
		}

		catch (Exception buildyrslist)
		{
			System.out.println("in method 'getYears()', exception buildyrslist is:  "
			+ buildyrslist.toString());
			buildyrslist.printStackTrace();
			YearV.addElement("");
		}
		return YearV;
	}
	
	/**
	 * Returns the distinct non-blank districts that have sponsor rows for the year. All of them
	 * are kept when SecDist is "900"; otherwise only the one equal to SecDist is kept. A failed
	 * query returns an empty list, and an error while reading rows keeps the districts added so
	 * far.
	 */
	public Vector getDists(String year)
	{
		DistrictV=new Vector(1,1);
        try
        {
            String
                    myyrS = year,
                    nextSchNumS,nextSchNameS,
                    mDistS = "",queryS;
                    
            if (myyrS == null) // could be just "" if load empty...
            {
                myyrS = "";
            }
            myyrS = myyrS.trim();
            if (myyrS.equals(""))
            {
                myyrS = currentYear;
            }
            nextSchNumS = "";
            nextSchNameS = "";
			queryS = "select distinct spdistrict from sponsor where spyear = ? ";
			System.out.println(queryS);
            ResultSet resSysfileRS = null;
            try
            {
                resSysfileRS = runQuery(queryS, new String[]{myyrS});
            }
            catch (Exception rsEx)
            {
                System.out.println("rsEx is: " + rsEx + " - in 'getDists'");
                System.out.println("queryS is: " + queryS);
                return DistrictV;
            }
            try
            {
                resSysfileRS.first();
                if (resSysfileRS != null
                        && resSysfileRS.first())
                {
                    do
                    {
                        mDistS = resSysfileRS.getString("spdistrict");

                        if (mDistS == null)
                        {
                            mDistS = "";
                        }
                        mDistS = mDistS.trim();
                        if (!mDistS.equals(""))
                        {
                            System.out.println( " what" );
                            if (SecDist.equals("900")
                                    || mDistS.equals(SecDist))
                            {
                                DistrictV.addElement(mDistS);
                            }
                        }
                    } while (resSysfileRS.next());
                }

            }
            catch (Exception processRSEx)
            {
                System.out.println("processRSEx is: " + processRSEx + " - in 'getDists'");
            }
        }
		catch(Exception e){System.out.println("Exception e is: " + e + " in - getDists");}
		return DistrictV;
	}
	
	/**
	 * Each entry is the school number and name joined by a space; for example, spschool "045" and
	 * spname "Lincoln" give "045 Lincoln". Rows with a blank school number are skipped, and the
	 * SecSchool limit applies as in getDists. A null year or district is queried as an empty
	 * string.
	 */
	public Vector getSchools(String year,String district)
	{
		SchoolV=new Vector(1,1);
		Vector Srow=new Vector(3,1);
        try
        {
            String
                    yrS = year,
					distfS=district,
                    nextSchNumS,snameS,sdistS,queryS;
            if (yrS == null) // could be just "" if load empty...
            {
                yrS = "";
            }
            yrS = yrS.trim();
			if(distfS==null)
			{
				distfS="";
			}
			distfS=distfS.trim();

			queryS = "select distinct spschool,spname,spdistrict from sponsor where spyear = ?" +
					 " and spdistrict = ?";

            ResultSet resSponsorRdbRS = null;
            try
            {
                resSponsorRdbRS = runQuery(queryS, new String[]{yrS, distfS});
                nextSchNumS = "";
                snameS = "";
                sdistS = "";
            }
            catch (Exception rsEx)
            {
                System.out.println("rsEx is: " + rsEx + " - in 'getSchools'");
                System.out.println("queryS is: " + queryS);
                return SchoolV;
            }
            try
            {
                if (resSponsorRdbRS != null
                        && resSponsorRdbRS.first())
                {
                    do
                    {
						Srow=new Vector(1,1);
                        nextSchNumS = resSponsorRdbRS.getString("spschool");
                        if (nextSchNumS == null)
                        {
                            nextSchNumS = "";
                        }
                        nextSchNumS = nextSchNumS.trim();
						Srow.addElement(nextSchNumS);
						
						snameS = resSponsorRdbRS.getString("spname");
                        if (snameS == null)
                        {
                            // A null name is replaced with a fixed placeholder before it is joined
                            // into the entry.
                            snameS = "ada";
                        }
                        snameS = snameS.trim();
						Srow.addElement(snameS);
						
						sdistS= resSponsorRdbRS.getString("spdistrict");
                        if (sdistS == null)
                        {
                            sdistS = "123";
                        }
                        sdistS = sdistS.trim();
						Srow.addElement(sdistS);
						
                        if (!nextSchNumS.equals(""))
                        {
							if (SecSchool.equals("700")
									|| nextSchNumS.equals(SecSchool))
							{
								SchoolV.addElement(nextSchNumS + " " + snameS);
							}
                        }
                    } while (resSponsorRdbRS.next());
                }
            }
            catch (Exception processRSEx)
            {
                System.out.println("processRSEx is: " + processRSEx + " - in 'getSchools'");
            }

        }
		catch(Exception e){System.out.println("Exception e is: " + e + " in - getSchools");}
		return SchoolV;
	}
		
	/**
	 * Grades are added to the gradeV field, which is not emptied here, so a second call appends to
	 * the result of the first. The first query orders grades by numeric value and limits them to
	 * the year and district. If it throws, for example when to_number cannot convert a grade, the
	 * second query drops the year filter and orders grades as text.
	 */
	public Vector getGrades(String year, String district) 
	{
		ResultSet rsData = null;
		String firstdistrict=makeString(district);
		String Session=makeString(year);
		try {

			// Try the grade order first
			String queryA = "select distinct to_number(stgrade,'99') as g, stgrade as grade from stu0001 where ( btrim(stgrade) != '' and stgrade is not null )  " +
			 "and styear = ? and stdistrict = ? order by g";
			 
			rsData = runQuery(queryA, new String[]{Session, firstdistrict}); 
			rsData.beforeFirst();
			while (rsData.next()) 
			{
				gradeV.add(rsData.getString("grade").trim());
			}
			if (gradeV.size() > 0)
			{
				System.out.println("Grades OK");
			}
		} 
		catch (Exception exc) 
		{ 
			exc.printStackTrace(); 
			try 
			{
				// Fall back to a simpler query without the numeric grade ordering
				String queryB = "select distinct stgrade as grade from stu0001 where ( btrim(stgrade) != '' and stgrade is not null ) and stdistrict = ? order by grade";
				rsData = runQuery(queryB, new String[]{firstdistrict});
				rsData.beforeFirst();
				while (rsData.next()) 
				{
					gradeV.add(rsData.getString("grade").trim());
				}
				if (gradeV.size() > 0)
				{
					System.out.println("Initial query failed: Grades OK"); 
				}
			}
			catch (Exception sQL) 
			{ 
				System.out.println("Second query failed: Grades failed to load");
				sQL.printStackTrace(); 
			} 
		}
		return gradeV;
	}

	/**
	 * Binds each parameter as a string, in order. The scroll-insensitive, read-only result set is
	 * what allows the callers' first() and beforeFirst() calls.
	 */
	private ResultSet runQuery(String sql, String[] params) throws Exception
	{
		PreparedStatement ps = dlink.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < params.length; i++)
		{
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}

	/**
	 * Null becomes an empty string; any other value is trimmed.
	 */
	private String makeString(String temp)
	{
		if (temp == null)
		{
			temp = "";
		}
		else
		{
			temp=temp.trim();
		}
		return temp;
	}
}
