/*
 * Builds the out-of-zone student report as a PamsData table, with one header vector and one row
 * vector per kept student. getList reads optional filters from the caller's HashMap, and each
 * missing or mistyped value falls back to a default. It then concatenates one SQL query over
 * stu0001 and codestore, runs it through runQuery, and filters rows in Java by club, sport and
 * special-education status. When the map's "dmsooz" flag is true it hands off to getdmsoozlist
 * instead. That method outer-joins the code rows, keeps one per student, looks up each student's
 * attendance zone from coordinates, drops students found in their zone, and appends a current-zone
 * column.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;
import TalveLio.misc.is504;
import TalveLio.misc.isInAttendanceZone;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sis.SchoolCalendar;
import TalveLio.sped.isSped;
import TalveLio.system.syDMSSystemLogic;

import com.belbetec.PamsDataTypes.Types.AddressRecord;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stOutOfZoneList
{

	/**
	 * Sentinel for an unset list filter: every CSV filter starts at this value, and a list still
	 * equal to it adds no SQL clause. A list that merely starts with it has a blank entry first,
	 * which switches on the "OR column IS NULL" form of the clause.
	 */
	private static String _EMPTY ="''";

	/**
	 * Binds every parameter as a string, in the order of the ? placeholders, so callers must add
	 * values to the Vector in the same order they add placeholders to the SQL. The
	 * scroll-insensitive type is what lets callers call last() and then beforeFirst() on the
	 * result.
	 */
	private static ResultSet runQuery( Connection con, String sql, Vector params ) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement( sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
		for ( int p = 0; p < params.size(); p++ )
			ps.setString( p + 1, (String) params.elementAt(p) );
		// With closeOnCompletion, closing the returned ResultSet also closes this statement, so
		// callers only need to close the result set.
		ps.closeOnCompletion();
		return ps.executeQuery();
	}
	
/**
 * Returns the non-DMS report, or the DMS report when "dmsooz" is true. A query failure is printed
 * and whatever rows were already added are still returned. The same param map is passed on
 * unchanged to getdmsoozlist, apart from the "dlink" removal.
 */
public static PamsData getList( Connection con, HashMap param, secAdd sa )
{
	boolean useNewAddress = false;
	try
	{
		// A missing key unboxes null and a non-Boolean value fails the cast; both land in the
		// catch and leave the flag false.
		useNewAddress = ((Boolean) (param.get("useNewAddress"))).booleanValue();
	}
	catch (Exception e)
	{
		useNewAddress = false;
	}
	
	try
	{
		// Mutates the caller's map, so a "dlink" entry is gone after this call returns.
		param.remove("dlink");
	}
	catch (Exception e)
	{
		
	}
		
	boolean dmsooz = false;
		
	try
	{
		// A missing "dmsooz" key throws a NullPointerException here; its stack trace is printed
		// and the normal report path runs.
		dmsooz = ((Boolean)param.get("dmsooz")).booleanValue();
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	
	PamsData pd = new PamsData();
	
	if(dmsooz)
	{
		pd = stOutOfZoneList.getdmsoozlist(con, param, sa);
		return pd;
	}

	PCLDataLink dlink = new PCLDataLink( con );
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
	String year = "";
	String district = "";
	String schoolList = _EMPTY;
	String gradeList = _EMPTY;
	String genderList = _EMPTY;
	String raceList = _EMPTY;
	String oozcodeList = _EMPTY;
	String homeList = _EMPTY;
	String clubList = _EMPTY; 
	String sportList = _EMPTY;
	String order = _EMPTY;
	
	String show = _EMPTY;
	boolean showall = false;
	boolean matchOnYear = false;
	
	Date asofDate = new Date();
	
	isSped is = null;
	is504 is504 = null;
	isInCodeStore inClubs = null;
	isInCodeStore inSports = null;
	
	try
	     {
	     // A missing year makes toString throw, and the current year from sa is used instead;
	     // district below follows the same pattern.
	     year = param.get("year").toString();
	     }
	     catch(Exception e)
	             {
	            	year = sa.getCurrentYear();
	             }
		
		try
	     {
		     district = param.get("district").toString();
	     }
	     catch(Exception e)
	             {
	            	district = sa.getDistrict();
	             }
		
		try
	     {
			schoolList = StringUtil.formatCSV( (String) param.get( "school" )  );
	     }
	     catch(Exception e)
	             {
	            	 schoolList = _EMPTY;
	             }
		
		try
	     {
			gradeList = StringUtil.formatCSV( (String) param.get( "grades" )  );
	     }
	     catch(Exception e)
	             {
			 		gradeList =_EMPTY;
	             }
		try
	     {
			genderList = StringUtil.formatCSV( (String) param.get( "gender" )  );
	     }
	     catch(Exception e)
	             {
				 genderList = _EMPTY;
	             }
		
		try
	     {
			raceList = StringUtil.formatCSV( (String) param.get( "ethnic" )  );
	     }
	     catch(Exception e)
	             {
	    		 raceList = _EMPTY;
	             }
		
		try
	     {
			oozcodeList = StringUtil.formatCSV( (String) param.get( "oozcodes" )  );
	     }
	     catch(Exception e)
	             {
	    		 oozcodeList = _EMPTY;
	             }
		
		try
	     {
			// Only the exact value "Homeroom Order" changes the sort further down; any other
			// string sorts by name.
			order= (String) param.get( "order" ) ;
	     }
	     catch(Exception e)
	             {
	    		 order = _EMPTY;
	             }
		
		try
	     {
			// A null homeroom value is turned into an empty string before formatting. The second
			// formatCSV argument differs from the other list filters.
			homeList = StringUtil.formatCSV((String) param.get("homeroom")==null?"":(String) param.get("homeroom"), false  );
	     }
	     catch(Exception e)
	             {
	    		 homeList = _EMPTY;
	             }

		try
	     {
			clubList = StringUtil.formatCSV((String) param.get("club"));
	     }
	     catch(Exception e)
	             {
	    		 clubList =_EMPTY;
	             }
		
		try
	     {
			sportList = StringUtil.formatCSV((String) param.get("sport"));
	     }
	     catch(Exception e)
	             {
				 sportList = _EMPTY;
	             }
		
		try
	     {
			// A value that is not a Date fails the cast and becomes now; a missing key yields
			// null, which the next check also turns into now.
			asofDate = (Date)param.get("asofdate");
	     }
	     catch(Exception e)
	             {
	    	 	asofDate = new Date();
	             }
		if ( asofDate == null )
		{
			asofDate = new Date();
				
		}		
		try
	     {
			showall = ((Boolean)param.get("showall")).booleanValue();
	     }
	     catch(Exception e)
	             {
	    	 	showall = false;
	             }
		
		try
	     {
			matchOnYear = ((Boolean)param.get("matchOnYear")).booleanValue();
	     }
	     catch(Exception e)
	             {
				matchOnYear = false;
	             }
		
		try
	     {
			show = (String) param.get("show");
	     }
	     catch(Exception e)
	             {
	    	 show = _EMPTY;
	             }
		
		Date calStart = new Date();
		
		String selSch = "700";

		SchoolCalendar schCal = new SchoolCalendar( con,district,selSch, year );
		calStart = schCal.getSchoolStartDate();
	
	

		
		// Output columns keep their select order, and the header and row loops below walk them by
		// position, so reordering the select list reorders the report.
		String sql = "SELECT btrim(stlname) || ' ' || btrim(stfname) AS name, btrim(stsidno)AS sidno, btrim(stlname) AS stlname, "
				   + "btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, btrim(stsuffix) AS stsuffix, ";
		
		// New-address mode selects two uuid columns, which the loops expand into the full mail and
		// physical address fields; legacy mode selects the address text columns directly.
		if ( useNewAddress)
		{
			sql += "staddressaduuid, staddressad911uuid, ";
		}
		else
		{
			sql += "staddress1911, staddress2911, stcity911, ststate911, stzip911, "
			+ "staddress1, staddress2, stcity, ststate, stzip, ";
		}		
		
		// The phone column joins sthphone and sthphone1 with dashes. For example, sthphone1
		// "5551234" gives "555-1234" alone, or "801-555-1234" when sthphone is "801". The comma
		// join with cstype='OOZ' is an inner join, so only students who have OOZ code rows appear,
		// once per matching row.
		sql += "stschool, CASE WHEN (sthphone IS NULL OR sthphone = '') THEN substring(sthphone1 FROM 1 FOR 3)||'-'|| substring(sthphone1 FROM 4 FOR 4) ELSE sthphone ||'-'|| substring(sthphone1 FROM 1 FOR 3)||'-'|| substring(sthphone1 FROM 4 FOR 4) END AS stphone, "
				+ "stgrade, stgender, stethnic, csschool, csbegintype, cscode, csbegindate, csenddate, stdistrict, styear, "
				+ "stu0001.recnum AS strecnum, sthomeroom FROM stu0001,codestore WHERE styear = ? "
				+ "AND stdistrict = ? "
				+ "AND stsidno = cssidno AND cstype='OOZ' ";
		// The first two placeholders are year and district; the school branch below may add two
		// more year values after them.
		Vector sqlParams = new Vector();
		sqlParams.add(year);
		sqlParams.add(district);
	
		if (!schoolList.equals(_EMPTY))
			sql += "AND stschool IN ("+ schoolList+ ") ";
		
		// Without a school filter, the query also requires the student to have some codestore row
		// in the same year, binding the year twice for the two extra placeholders.
		if (schoolList.equals(_EMPTY))
		{
			sql += "AND (styear = ? "
			+ "AND stsidno IN (SELECT DISTINCT cssidno FROM stu0001, codestore "
			+ "WHERE styear = csyear AND csyear= ? AND stsidno = cssidno)) ";
			sqlParams.add(year);
			sqlParams.add(year);
		}
		
		if(!genderList.equals(_EMPTY))
		{
			sql += "AND stgender IN ("+ genderList+ ") ";
		}
		
		// The existing comments cover the no-blank branch; when the list starts with a blank
		// entry, students with a null ethnic code also match. Grade, homeroom and OOZ code lists
		// use the same rule below.
		if ( !raceList.equals(_EMPTY) && raceList.startsWith(_EMPTY) )
		{
			sql += "AND (stethnic IN (" + raceList + ") OR stethnic IS NULL) ";	
		}
		else if(!raceList.equals(_EMPTY)) //if ethlist contains no blank then just run this
		{
			sql += "AND stethnic IN ("+ raceList + ") ";
		}
		
		if(!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY) )
		{
			sql += "AND (stgrade IN (" + gradeList + ") OR stgrade IS NULL) ";
		}
		else if(!gradeList.equals(_EMPTY)) //if gradeList contains no blank then just run this
		{
			sql += "AND stgrade IN ("+ gradeList+ ") ";
		}
		
		
		if(!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY))
		{
			sql += "AND (sthomeroom IN (" + homeList + ") OR sthomeroom IS NULL) ";
		}
		else if(!homeList.equals(_EMPTY)) //if homeList contains no blank then just run this
		{
			sql += "AND sthomeroom IN ("+ homeList+ ") ";
		}
		
		
		if(!oozcodeList.equals(_EMPTY) && oozcodeList.startsWith(_EMPTY))
		{
			sql += " AND (cscode IN (" + oozcodeList + ") OR cscode IS null)";
		}
		else if(!oozcodeList.equals(_EMPTY))
		{
			sql += " AND cscode IN (" + oozcodeList + ")";
		}
			
		// Both branches require the as-of date to fall inside enrollment: stedate null or on or
		// before it, and stldate null or on or after it. Without showall, the OOZ code's end date
		// must also be null or not before the as-of date. Dates are written as yyyy-MM-dd literals
		// cast to date.
		if(asofDate!=null && showall)
		{
			sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) "
					+ "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date)) ";
		}	
		else
		{
			sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) "
			+ "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date)) "
			+ "AND (csenddate IS NULL OR csenddate >= '" + sdf.format(asofDate) + "'::date) ";
	
		}
		
		// Limits matches to code rows recorded for the same school year as the student row.
		if(matchOnYear)	
			sql += "AND csyear = styear ";
			
		if (order.equals("Homeroom Order"))
		{
			sql += "ORDER BY sthomeroom, stlname, stfname";
		}
		else
		{
			sql += "ORDER BY stlname, stfname, stsidno";
		}
		
		
		// The special-education checker exists whenever show is not "ALL"; the row loop only calls
		// it for "Sped Only" or "Non Sped", so other values apply no sped filter.
		if(!show.equals("ALL"))
			is = new isSped(asofDate, con);
		
		// Club and sport checkers are built only for non-empty lists, and the row loop tests the
		// same condition before using them, so they are never called while null.
		if(!clubList.equals("''"))
			inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList );
		
		if(!sportList.equals("''"))
			inSports = new isInCodeStore(asofDate,con,district,"SPORTS",sportList);
		
		try
		{
			ResultSet rs = null;

			try
			{			
				rs = runQuery( con, sql, sqlParams );
				
				// last() returns false on an empty result, and pd is then returned with no header
				// and no rows.
				if ( rs.last() )
				{
				//	create header records
			    Vector headerV = new Vector(1,1);
			    
			    
			    // sthomeroom is skipped here and appended once after the loop, so it is always the
			    // last header column. Each uuid column is replaced by the header names from
			    // getAddressData, so the header widens by the same count the row loop adds for
			    // that column.
			    for ( int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++ )
			    {
			    	String col = rs.getMetaData().getColumnName(colIndex);
			        col = (col==null)?"":col.trim();
			        if (col.equals("sthomeroom"))	
			        {
			        	
			        }
			        else if ( col.equals("staddressaduuid"))
			        {
			        	if ( useNewAddress )
			        	{
				        	Vector maddressV = getAddressData.getMailAddressVector();
				        	for (int am=0;am<maddressV.size();am++)
				        		headerV.addElement(maddressV.elementAt(am));			        		
			        	}
			        }
			        else if ( col.equals("staddressad911uuid"))
			        {
			        	if ( useNewAddress )
			        	{
				        	Vector paddressV = getAddressData.getPhysicalAddressVector();
				        	for (int ap=0;ap<paddressV.size();ap++)
				        		headerV.addElement(paddressV.elementAt(ap));		        		
			        	}
			        }
			        else
			        {
			        	headerV.addElement(col);
			        }
			    }
			    headerV.addElement("sthomeroom");
			    pd.set_HEADER(headerV);
			    // last() left the cursor on the final row, so the cursor is rewound before
			    // iterating from the start.
			    rs.beforeFirst();
			    int numCol = rs.getMetaData().getColumnCount();
			    
			    boolean use = true;
			    
			    while ( rs.next() )
				{
			    	
			    	// Every row starts as kept; any failed filter below turns it off, and later
			    	// passing filters never turn it back on.
			    	use = true;
			    	String address1 = "";
					String address2 = "";
					String city = "";
					String state = "";
					String zip = "";
					String bkaddress1 = "";
					String bkaddress2 = "";
					String bkcity = "";
					String bkstate = "";
					String bkzip = "";
					
					boolean getOldAddress = false;
					if ( !useNewAddress )
					{
						getOldAddress = true;
					}
					
					if ( getOldAddress )
					{
				    	// String.valueOf turns a SQL null into the text "null", which is why each
				    	// field is compared with "null" and blanked.
				    	address1 = String.valueOf(rs.getString("staddress1")).trim();
						if ( address1.equals("null") ) address1="";
						
				        address2 = String.valueOf(rs.getString("staddress2")).trim();
						if ( address2.equals("null") ) address2="";
						
				        city = String.valueOf(rs.getString("stcity")).trim();
						if ( city.equals("null") ) city="";
						
				        state = String.valueOf(rs.getString("ststate")).trim();
						if ( state.equals("null") ) state="";
						
				        zip = String.valueOf(rs.getString("stzip")).trim();
						if ( zip.equals("null") ) zip="";
						
						bkaddress1 = String.valueOf(rs.getString("staddress1911")).trim();
						if ( bkaddress1.equals("null") ) bkaddress1="";
						
				        bkaddress2 = String.valueOf(rs.getString("staddress2911")).trim();
						if ( bkaddress2.equals("null") ) bkaddress2="";
						
				        bkcity = String.valueOf(rs.getString("stcity911")).trim();
						if ( bkcity.equals("null") ) bkcity="";
						
				        bkstate = String.valueOf(rs.getString("ststate911")).trim();
						if ( bkstate.equals("null") ) bkstate="";
						
				        bkzip = String.valueOf(rs.getString("stzip911")).trim();
						if ( bkzip.equals("null") ) bkzip="";
					}
					
					// Reads the trimmed "sidno" alias rather than the raw column, and the club,
					// sport and sped checks all key on this value.
					String sidno = StringUtil.scrub(rs.getString("sidno"));
					String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
					
					if ( !clubList.equals("''"))
					{
						if (!inClubs.isInCodeStore(sidno))
						use = false;
					}
					
					if ( !sportList.equals("''"))
					{
						if (!inSports.isInCodeStore(sidno))
						use = false;
					}
					
					if ( show.equals("Sped Only") )
					{
						// The sped checker is given the as-of date in MM/dd/yyyy form, not the
						// yyyy-MM-dd form used in the SQL.
						if ( !is.wasSpedStudent( sidno, sdf2.format(asofDate)) )
						{
							use = false;
						}
					}
					else if ( show.equals("Non Sped") )
					{
						if ( is.wasSpedStudent( sidno, sdf2.format(asofDate)))
						{
							use = false;
						}
						
					}
					
					if (use)
					{				
						Vector v = new Vector();				
				        // Walks the columns in the same order as the header loop and applies the
				        // same skip and expand rules, so values line up with header names; nulls
				        // become empty strings.
				        for ( int i = 0; i < numCol; i++ )
						{
				        	String st = rs.getString(i+1);
							st = (st==null)?"":st.trim();
							String col = rs.getMetaData().getColumnName(i+1);
							
							if (col.equals("sthomeroom"))
					        {
								
					        }
					        else if ( col.equals("staddressaduuid"))
					        {
					        	if ( useNewAddress )
					        	{
					        		Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")),sa);
			        				for(int ia=0;ia<mailDataV.size();ia++)
			        					v.addElement(mailDataV.elementAt(ia));
					        	}				        	
					        }
					        else if ( col.equals("staddressad911uuid"))
					        {
					        	if ( useNewAddress )
					        	{
			        				Vector physicalDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressad911uuid")),sa);
			        				
			        				for(int ia=0;ia<physicalDataV.size();ia++)
					        			v.addElement(physicalDataV.elementAt(ia));
					        	}				        			        	
					        }
					        else
					        {
				        		v.add((st==null) ? "": st.trim());					        	
					        }
						}
					// Homeroom goes last, in the position the header gave it; an empty string
					// field follows it in every row.
					v.add(homeroom);
					v.add("");
				    pd.addRow( v );	
					}
				}
			}		
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
			// Closing the result set also closes its statement, because runQuery set
			// closeOnCompletion.
			rs.close();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return pd;
	}

/**
 * Returns the DMS variant of the report. Codes are outer-joined so that students without an OOZ
 * code are still candidates, and each student's zone is computed from coordinates. Students
 * reported as in zone are dropped, and each kept row ends with homeroom and the current zone.
 */
public static PamsData getdmsoozlist(Connection con, HashMap param,secAdd sa)
{
	PamsData pd = new PamsData();

	PCLDataLink dlink = new PCLDataLink( con );
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String year = "";
	String district = "";
	String schoolList = _EMPTY;
	String gradeList = _EMPTY;
	String genderList = _EMPTY;
	String raceList = _EMPTY;
	String oozcodeList = _EMPTY;
	String homeList = _EMPTY;
	String clubList = _EMPTY; 
	String sportList = _EMPTY;
	String order = _EMPTY;
	
	boolean showall = false;
	boolean matchOnYear = false;
	
	Date asofDate = new Date();
	
	isInCodeStore inClubs = null;
	isInCodeStore inSports = null;
	
	// When true, the query keeps only students with no code or a code not starting with 'A'.
	boolean dmsNonApproved = false;
	
	try
	{
		param.remove("dlink");
	}
	catch(Exception e)
	{
		
	}
	
	try
     {
     year = param.get("year").toString();
     }
     catch(Exception e)
             {
            	year = sa.getCurrentYear();
             }
	
	try
     {
	     district = param.get("district").toString();
     }
     catch(Exception e)
             {
            	district = sa.getDistrict(); 	
             }
       
	
	try
     {
		schoolList = StringUtil.formatCSV( (String) param.get( "school" )  );
     }
     catch(Exception e)
             {
            	 schoolList = _EMPTY;
             }
	
	try
     {
		gradeList = StringUtil.formatCSV( (String) param.get( "grades" )  );
     }
     catch(Exception e)
             {
		 		gradeList =_EMPTY;
             }
	try
     {
		genderList = StringUtil.formatCSV( (String) param.get( "gender" )  );
     }
     catch(Exception e)
             {
			 genderList = _EMPTY;
             }
	
	try
     {
		raceList = StringUtil.formatCSV( (String) param.get( "ethnic" )  );
     }
     catch(Exception e)
             {
    		 raceList = _EMPTY;
             }
	
	try
     {
		oozcodeList = StringUtil.formatCSV( (String) param.get( "oozcodes" )  );
     }
     catch(Exception e)
             {
    		 oozcodeList = _EMPTY;
             }
	
	try
     {
		order= (String) param.get( "order" ) ;
     }
     catch(Exception e)
             {
    		 order = _EMPTY;
             }
	
	try
     {
		homeList = StringUtil.formatCSV((String) param.get("homeroom")==null?"":(String) param.get("homeroom"), false  );
     }
     catch(Exception e)
             {
    		 homeList = _EMPTY;
             }

	try
     {
		clubList = StringUtil.formatCSV((String) param.get("club"));
     }
     catch(Exception e)
             {
    		 clubList =_EMPTY;
             }
	
	try
     {
		sportList = StringUtil.formatCSV((String) param.get("sport"));
     }
     catch(Exception e)
             {
			 sportList = _EMPTY;
             }
	
	try
     {
		asofDate = (Date)param.get("asofdate");
     }
     catch(Exception e)
             {
    	 	asofDate = new Date();
             }
	if ( asofDate == null )
	{
		asofDate = new Date();
			
	}		
	try
     {
		showall = ((Boolean)param.get("showall")).booleanValue();
     }
     catch(Exception e)
             {
    	 	showall = false;
             }
	
	try
     {
		matchOnYear = ((Boolean)param.get("matchOnYear")).booleanValue();
     }
     catch(Exception e)
             {
			matchOnYear = false;
             }
	
	try
     {
		dmsNonApproved = ((Boolean)param.get("dmsnonapproved")).booleanValue();
     }
     catch(Exception e)
             {
			dmsNonApproved = false;
             }
	
	
	boolean useNewAddress = false;
	try
	{
		useNewAddress = ((Boolean) (param.get("useNewAddress"))).booleanValue();
	}
	catch (Exception e)
	{
		useNewAddress = false;
	}
	
	
	Date calStart = new Date();
	
	String selSch = "700";

	SchoolCalendar schCal = new SchoolCalendar( con,district,selSch, year );

	calStart = schCal.getSchoolStartDate();

	String sql = "";
	
	// PostgreSQL requires the DISTINCT ON expressions to lead the ORDER BY, so this prefix and the
	// ORDER BY at the end must change together. Each sort mode has its own matching pair.
	if (order.equals("Homeroom Order"))
	{
		sql = "SELECT distinct on (sthomeroom, stlname, stfname, stsidno) " ;
	}
	else
	{
		sql = "SELECT distinct on (stlname, stfname, stsidno) " ;
	}
	
	sql += "btrim(stlname) || ' ' || btrim(stfname) AS name, btrim(stsidno)AS sidno, btrim(stlname) AS stlname, "
			   + "btrim(stfname) AS stfname, btrim(stmidname) AS stmidname, btrim(stsuffix) AS stsuffix, ";
	
	
	if ( useNewAddress)
	{
		sql += "staddressaduuid, staddressad911uuid, ";
	}
	else
	{
		sql += "staddress1911, staddress2911, stcity911, ststate911, stzip911, "
		+ "staddress1, staddress2, stcity, ststate, stzip, ";
	}		
	
	sql += "stschool, CASE WHEN (sthphone IS NULL OR sthphone = '') THEN substring(sthphone1 FROM 1 FOR 3)||'-'|| substring(sthphone1 FROM 4 FOR 4) ELSE sthphone ||'-'|| substring(sthphone1 FROM 1 FOR 3)||'-'|| substring(sthphone1 FROM 4 FOR 4) END AS stphone, stgrade, "
			+ "stgender, stethnic, csschool, csbegintype, cscode, csbegindate, csenddate, stdistrict, styear, "
			+ "stu0001.recnum AS strecnum, sthomeroom ";
	
	// Coordinate columns are selected only in legacy mode; in new-address mode the coordinates
	// come from the AddressRecord fetched for each uuid.
	if ( !useNewAddress )
	{
		// Only get the side car address from the old address columns
		sql += ", staddresslat, staddresslon, staddress911lat, staddress911lon"; // Side Car address columns.
	}
	
	// The code-row conditions sit inside the ON clause, so a student with no qualifying code row
	// still appears with null code columns instead of being dropped.
	sql += " FROM stu0001 left outer join codestore on (cssidno = stsidno and cstype='OOZ' ";
	
	// Without showall, code rows that ended before the as-of date are not joined; the student can
	// remain with null code fields.
	if(asofDate !=null && !showall)
	{
		sql += "AND (csenddate IS NULL OR csenddate >= '" + sdf.format(asofDate) + "'::date)";
	}
	
	if(matchOnYear)	
		sql += "AND csyear = styear ";
	
	// Closes the parenthesis opened at the join, after any end-date or year conditions.
	sql += ") ";
	
	Vector sqlParams = new Vector();
	// Binds year, district and then year again, in that order, to the three placeholders written
	// here and just below.
	sql += "WHERE styear = ? "
	+ "AND stdistrict = ? ";
	sqlParams.add(year);
	sqlParams.add(district);
	
	sql +="and styear = ? ";
	sqlParams.add(year);
	
	if(!schoolList.equals(_EMPTY))
		sql += "AND stschool IN ("+ schoolList+ ") ";
		
	if(!genderList.equals(_EMPTY))
	{
		sql += "AND stgender IN ("+ genderList+ ") ";
	}
	
	if ( !raceList.equals(_EMPTY) && raceList.startsWith(_EMPTY) )
	{
		sql += "AND (stethnic IN (" + raceList + ") OR stethnic IS NULL) ";	
	}
	else if(!raceList.equals(_EMPTY)) //if ethlist contains no blank then just run this
	{
		sql += "AND stethnic IN ("+ raceList + ") ";
	}
	
	if(!gradeList.equals(_EMPTY) && gradeList.startsWith(_EMPTY) )
	{
		sql += "AND (stgrade IN (" + gradeList + ") OR stgrade IS NULL) ";
	}
	else if(!gradeList.equals(_EMPTY)) //if gradeList contains no blank then just run this
	{
		sql += "AND stgrade IN ("+ gradeList+ ") ";
	}
	
	
	if(!homeList.equals(_EMPTY) && homeList.startsWith(_EMPTY))
	{
		sql += "AND (sthomeroom IN (" + homeList + ") OR sthomeroom IS NULL) ";
	}
	else if(!homeList.equals(_EMPTY)) //if homeList contains no blank then just run this
	{
		sql += "AND sthomeroom IN ("+ homeList+ ") ";
	}
	

	// Restricts students to those enrolled on the as-of date: entry date null or on or before it,
	// and leave date null or on or after it.
	if(asofDate!=null && showall)
	{
		sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) "
				+ "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date)) ";
	}	
	else
	{
		sql += "AND ((stedate IS NULL OR stedate <= '" + sdf.format(asofDate) + "'::date) "
		+ "AND (stldate IS NULL OR stldate >='" + sdf.format(asofDate) + "'::date)) ";

	}
	
	// This filter is in WHERE on an outer-joined column, so students with no code row are kept
	// only when the list starts with a blank entry. A blank-first list matches null cscode.
	if(!oozcodeList.equals(_EMPTY) && oozcodeList.startsWith(_EMPTY))
	{
		sql += " AND (cscode IN (" + oozcodeList + ") OR cscode IS null)";
	}
	else if(!oozcodeList.equals(_EMPTY))
	{
		sql += " AND cscode IN (" + oozcodeList + ")";
	}
	
	if ( dmsNonApproved )
	{
		sql += " AND (cscode is null or cscode not like 'A%')";
	}
		
	// With csbegindate descending after the DISTINCT ON keys, the row kept for each student is the
	// code with the latest begin date.
	if (order.equals("Homeroom Order"))
	{
		sql += "ORDER BY sthomeroom, stlname, stfname, stsidno, csbegindate desc";
	}
	else
	{
		sql += "ORDER BY stlname, stfname, stsidno, csbegindate desc";
	}
	
	
	if(!clubList.equals("''"))
		inClubs = new isInCodeStore(asofDate, con, district, "CLUBS", clubList );
	
	if(!sportList.equals("''"))
		inSports = new isInCodeStore(asofDate,con,district,"SPORTS",sportList);
		
	try
	{
		ResultSet rs = null;

		try
		{			
			System.out.println("<SQL OutOfZoneList> "+sql);
			rs = runQuery( con, sql, sqlParams );
			
			if ( rs.last() )
			{
			//	create header records
		    Vector headerV = new Vector(1,1);
		    
		    
		    for ( int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++ )
		    {
		    	String col = rs.getMetaData().getColumnName(colIndex);
		        col = (col==null)?"":col.trim();
		        if (col.equals("sthomeroom"))
		        {
		        	
		        }
		        else if ( col.equals("staddressaduuid"))
		        {
		        	if ( useNewAddress )
		        	{
			        	Vector maddressV = getAddressData.getMailAddressVector();
			        	for (int am=0;am<maddressV.size();am++)
			        		headerV.addElement(maddressV.elementAt(am));			        		
		        	}
		        }
		        else if ( col.equals("staddressad911uuid"))
		        {
		        	if ( useNewAddress )
		        	{
			        	Vector paddressV = getAddressData.getPhysicalAddressVector();
			        	for (int ap=0;ap<paddressV.size();ap++)
			        		headerV.addElement(paddressV.elementAt(ap));		        		
		        	}
		        }
		        else
		        {
		        	headerV.addElement(col);
		        }
		    }
		    headerV.addElement("sthomeroom");
		    // Adds a final "stcurrentzone" header that matches the zone value each kept row
		    // appends last.
		    headerV.addElement("stcurrentzone");
		    pd.set_HEADER(headerV);
		    rs.beforeFirst();
		    int numCol = rs.getMetaData().getColumnCount();
		    
		    boolean use = true;
		    while ( rs.next() )
			{
		    	use = true;
		    	String address1 = "";
				String address2 = "";
				String city = "";
				String state = "";
				String zip = "";
				String bkaddress1 = "";
				String bkaddress2 = "";
				String bkcity = "";
				String bkstate = "";
				String bkzip = "";
				
				boolean getOldAddress = false;
				if ( !useNewAddress )
				{
					getOldAddress = true;
				}
				
				if ( getOldAddress )
				{
			    	address1 = String.valueOf(rs.getString("staddress1")).trim();
					if ( address1.equals("null") ) address1="";
					
			        address2 = String.valueOf(rs.getString("staddress2")).trim();
					if ( address2.equals("null") ) address2="";
					
			        city = String.valueOf(rs.getString("stcity")).trim();
					if ( city.equals("null") ) city="";
					
			        state = String.valueOf(rs.getString("ststate")).trim();
					if ( state.equals("null") ) state="";
					
			        zip = String.valueOf(rs.getString("stzip")).trim();
					if ( zip.equals("null") ) zip="";
					
					bkaddress1 = String.valueOf(rs.getString("staddress1911")).trim();
					if ( bkaddress1.equals("null") ) bkaddress1="";
					
			        bkaddress2 = String.valueOf(rs.getString("staddress2911")).trim();
					if ( bkaddress2.equals("null") ) bkaddress2="";
					
			        bkcity = String.valueOf(rs.getString("stcity911")).trim();
					if ( bkcity.equals("null") ) bkcity="";
					
			        bkstate = String.valueOf(rs.getString("ststate911")).trim();
					if ( bkstate.equals("null") ) bkstate="";
					
			        bkzip = String.valueOf(rs.getString("stzip911")).trim();
					if ( bkzip.equals("null") ) bkzip="";
				}
				
				String sidno = StringUtil.scrub(rs.getString("sidno"));
				String homeroom = StringUtil.scrub(rs.getString("sthomeroom"));
				
				if ( !clubList.equals("''"))
				{
					if (!inClubs.isInCodeStore(sidno))
					use = false;
				}
				
				if ( !sportList.equals("''"))
				{
					if (!inSports.isInCodeStore(sidno))
					use = false;
				}
				
				String school = StringUtil.scrub(rs.getString("stschool"));
				
				// Lat and Lon
				
				String mlat = "";
				String mlon = "";
				String plat = "";
				String plon = "";
				
				// In new-address mode, a failed lookup yields an empty AddressRecord. A NaN
				// coordinate, or any exception reading it, leaves that value as an empty string.
				if ( useNewAddress )
				{
					AddressRecord mailAddressRecord = new AddressRecord();
					try
					{
						mailAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(rs.getString("staddressaduuid")));
					}
					catch (Exception ee)
					{
						mailAddressRecord = new AddressRecord();
						
					}
					
					try
					{
						if ( mailAddressRecord.getAdLat().isNaN() )
						{
							mlat ="" ;
							
						}
						else
						{
							mlat = StringUtil.scrub(String.valueOf(mailAddressRecord.getAdLat()));
							
						}
					}

					catch (Exception eee)
					{
						mlat = "";
					}
					try
					{
						if ( mailAddressRecord.getAdLon().isNaN() )
						{
							mlon ="" ;
							
						}
						else
						{
							mlon = StringUtil.scrub(String.valueOf(mailAddressRecord.getAdLon()));
							
						}
					}

					catch (Exception eeee)
					{
						mlon = "";
					}

					AddressRecord physicalAddressRecord = new AddressRecord();
					try
					{
						physicalAddressRecord = getAddressData.getAddressRecord(dlink, StringUtil.scrub(rs.getString("staddressad911uuid")));
					}
					catch (Exception ee)
					{
						physicalAddressRecord = new AddressRecord();
					}
					
					try
					{
						if ( physicalAddressRecord.getAdLat().isNaN() )
						{
							plat ="" ;
							
						}
						else
						{
							plat = StringUtil.scrub(String.valueOf(physicalAddressRecord.getAdLat()));
							
						}
					}

					catch (Exception eee)
					{
						plat = "";
					}
					try
					{
						if ( physicalAddressRecord.getAdLon().isNaN() )
						{
							plon ="" ;
							
						}
						else
						{
							plon = StringUtil.scrub(String.valueOf(physicalAddressRecord.getAdLon()));
							
						}
					}

					catch (Exception eeee)
					{
						plon = "";
					}
				}
				else
				{
					mlat = StringUtil.scrub(rs.getString("staddresslat"));
					mlon = StringUtil.scrub(rs.getString("staddresslon"));
					plat = StringUtil.scrub(rs.getString("staddress911lat"));
					plon = StringUtil.scrub(rs.getString("staddress911lon"));
				}

				
				// Physical coordinates win; when the physical latitude is empty, both latitude and
				// longitude come from the mailing address instead.
				String lat = plat;
				String lon = plon;
				if ( plat.equals("") )
				{
					lat = mlat;
					lon = mlon;					
				}
					
				
				// A still-empty coordinate becomes "0.0"; for example, a student with no
				// coordinates at all is looked up at "0.0", "0.0".
				if (lat == null||lat.equals(""))
					lat="0.0";
				if (lon == null ||lon.equals(""))
					lon="0.0";
				
				lat = StringUtil.scrub(lat);
				lon = StringUtil.scrub(lon);
				
				//Get the zone for this student using the given lat and lon
				
				HashMap stuMap = new HashMap();
				// Gives the zone check the student, school, district, year, as-of date and the
				// chosen coordinates.
				stuMap.put("sidno", sidno);
				stuMap.put("school", school);
				stuMap.put("district", district);
				stuMap.put("year", year);
				stuMap.put("asofdate", asofDate);
				stuMap.put("lat", lat);
				stuMap.put("lon", lon);
				
				PamsData oozData = new PamsData();
				try
				{
					// A failure is logged under the user name, oozData stays empty, inZone stays
					// false, and the student stays on the list.
					oozData = isInAttendanceZone.isInAttendanceZone(con, stuMap, sa);					
				}
				catch (Exception zoneEx)
				{
					miscLogFile.log(sa.getUserName(),"stOutOfZoneList","error getting isInAttendanceZone:" + zoneEx.getMessage() + " " + zoneEx.getCause());
				}
				
				// students in their attendance zone are left out of the list
				
				boolean inZone = false;
				boolean isApproved = false;
				
				// Only the first row of the zone result is read, and both keys must hold Boolean
				// values.
				if ( oozData.first() )
				{
					inZone = ((Boolean) oozData.getObject("inZone")).booleanValue();
					isApproved = ((Boolean) oozData.getObject("isApproved")).booleanValue();
				}
				
				// A student in zone is dropped even after passing the club and sport filters.
				if ( inZone )
				{
					use = false;
				}
				
				if (use)
				{
					Vector v = new Vector();				
			        for ( int i = 0; i < numCol; i++ )
					{
			        	String st = rs.getString(i+1);
						st = (st==null)?"":st.trim();
						String col = rs.getMetaData().getColumnName(i+1);
						
						
						if (col.equals("sthomeroom"))
				        {
							
				        }
				        else if ( col.equals("staddressaduuid"))
				        {
				        	if ( useNewAddress )
				        	{
				        		Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")),sa);
			        			for(int ia=0;ia<mailDataV.size();ia++)
			        				v.addElement(mailDataV.elementAt(ia));
				        	}				        	
				        }
				        else if ( col.equals("staddressad911uuid"))
				        {
				        	if ( useNewAddress )
				        	{
		        				Vector physicalDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressad911uuid")),sa);
		        				for(int ia=0;ia<physicalDataV.size();ia++)
				        			v.addElement(physicalDataV.elementAt(ia));
				        	}				        			        	
				        }
				        else
				        {
			        		v.add((st==null) ? "": st.trim());					        	
				        }
					}
				v.add(homeroom);
				
				// A grade that is not an integer throws NumberFormatException and leaves currZone
				// empty, so the zone lookup below runs only for numeric grades.
				String grade = StringUtil.scrub(rs.getString("stgrade"));
				String currZone = "";
				try
				{
					int gradei = Integer.parseInt(grade);
					// Looks up the current zone with the same coordinates used for the in-zone
					// check, including the "0.0" fallback.
					currZone = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, gradei,district);
				}
				catch (NumberFormatException nfe)
				{
					currZone = "";
				}
				
				v.add(currZone);
			    pd.addRow( v );	
				}
			}
		}		
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	}
	
		rs.close();
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	}
	return pd;
}
}
