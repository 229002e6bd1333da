/*
 * Builds a discipline extract of incidents for one district and school year from the discipline,
 * stu0001 and personalinfo tables. getData turns each row into a fixed-order vector whose
 * positions match getAllHeader. getErrors checks every row of that result for a blank incident
 * code, action date or staff first name. In report mode it returns one row per failed check under
 * getErrHeader; in clean mode (getClean) it returns only the rows that pass all three checks,
 * under getAllHeader.
 */
package TalveLio.sis;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.ResultSet;
import java.util.Vector;

public class siSIS91Logic
{
	private final boolean debug = false;
	
	
	public siSIS91Logic()
	{
	}
	
	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal; null is returned
	 * unchanged.
	 */
	private String esc( String s )
	{
		return s == null ? null : s.replace( "'", "''" );
	}
	
	
	public PamsData getData( PCLDataLink dlink, String district, String year )
	{		
		PamsData pd = new PamsData();
		Vector dataV = new Vector();
		
		// The year is split as two-digit halves; for "1415" incidents must fall after 2014-08-01
		// and before 2015-07-01, inside the student's enrollment. A bus incident needs action 14,
		// any other needs 12. The first branch has no staff ids and blank names; the second takes
		// names from personalinfo by dicpstaffid, or didissid when that is blank. The SQL is built
		// outside the try, so a null or short year throws to the caller.
		String sql =  "select direfno,didistrict,disidno,stssn,stlname,stsuffix,stfname,stmidname,stbirthdate,stgender,stethnic,stsethnic,dischool,dirdate,"
		                          + "dibus,diadact1,diadact2,diadact3,diadact4,diact1date,diact2date,diact3date,diact4date,disisincident,'' as pefirstname, '' as pelastname  "
		                          + ",dicptitle,dicpstaffid,dicpdate "
		                          + " from discipline,stu0001 where didistrict='" + esc(district) + "' "
		                          + " and styear='" + esc(year) + "' and stdistrict=didistrict and disidno=stsidno and stschool=dischool "
								  + " and stedate <= dirdate and dirdate < (case when stldate is null then '20" + esc(year.substring(2)) + "-07-01' else stldate end) "
								  + " and dirdate > '20" + esc(year.substring(0,2)) + "-08-01' and dirdate < '20" + esc(year.substring(2)) + "-07-01'"
								  + " and ((dibus='Y' and (diadact1 ='14' or diadact2='14' or diadact3='14' or diadact4='14')) "
								  + " or ((dibus is null or dibus='N' or btrim(dibus)='') and (diadact1='12' or diadact2='12' or diadact3='12' or diadact4='12'))) "
								  + " and ((didissid is null or btrim(didissid)='') and (dicpstaffid is null or btrim(dicpstaffid)=''))"
								  + " UNION select direfno,didistrict,disidno,stssn,stlname,stsuffix,stfname,stmidname,stbirthdate,stgender,stethnic,stsethnic,dischool,dirdate,"
		                          + "dibus,diadact1,diadact2,diadact3,diadact4,diact1date,diact2date,diact3date,diact4date,disisincident,pefirstname,pelastname "
		                          + " ,dicptitle,dicpstaffid,dicpdate "
		                          + " from discipline,stu0001,personalinfo where didistrict='" + esc(district) + "' "
		                          + " and styear='" + esc(year) + "' and stdistrict=didistrict and disidno=stsidno and stschool=dischool "
								  + " and stedate <= dirdate and dirdate < (case when stldate is null then '20" + esc(year.substring(2)) + "-07-01' else stldate end) "
								  + " and dirdate > '20" + esc(year.substring(0,2)) + "-08-01' and dirdate < '20" + esc(year.substring(2)) + "-07-01'"
								  + " and ((dibus='Y' and (diadact1 ='14' or diadact2='14' or diadact3='14' or diadact4='14')) "
								  + " or ((dibus is null or dibus='N' or btrim(dibus)='') and (diadact1='12' or diadact2='12' or diadact3='12' or diadact4='12'))) "
								  + " and pedistrict=didistrict and (case when (dicpstaffid is null or btrim(dicpstaffid) = '') then pesid=didissid else pesid=dicpstaffid end) order by dischool,disidno,direfno";
		
		try
		{
			ResultSet rs = dlink.executeQuery( sql );
			// first() followed by beforeFirst() assumes PCLDataLink returns a scrollable result.
			if( rs.first() )
			{
				rs.beforeFirst();
				while( rs.next() )
				{
					Vector aRow = new Vector();
					
					// Values are added in exactly the order of getAllHeader, since getErrors later
					// reads these rows by those header names.
					aRow.add( StringUtil.scrub(rs.getString("didistrict")) );
					aRow.add( StringUtil.scrub(rs.getString("disidno")) );
					aRow.add( StringUtil.scrub(rs.getString("stssn")) );
					aRow.add( StringUtil.scrub(rs.getString("stlname")) );
					aRow.add( StringUtil.scrub(rs.getString("stsuffix")) );
					aRow.add( StringUtil.scrub(rs.getString("stfname")) );
					aRow.add( StringUtil.scrub(rs.getString("stmidname")) );
					aRow.add( StringUtil.scrub(rs.getString("stbirthdate")) );
					aRow.add( StringUtil.scrub(rs.getString("stgender")) );
					// The six Y/N flags fill the hi, ai, as, bl, nh and ca positions.
					String[] race = getEthnic( StringUtil.scrub(rs.getString("stethnic")), StringUtil.scrub(rs.getString("stsethnic")) );
					for( int i=0; i<race.length; i++ )
						aRow.add(race[i]);
					aRow.add( StringUtil.scrub(rs.getString("dischool")) );
					aRow.add( StringUtil.scrub(rs.getString("direfno")) );
					aRow.add( StringUtil.scrub(rs.getString("dirdate")) );
					
					String dibus = StringUtil.scrub(rs.getString("dibus"));
					// Same rule as the query filter: action code 14 when dibus is "Y", otherwise
					// 12.
					String code = "12";
					if( dibus.equals("Y") )
						code = "14";
					
					// Without a dicpstaffid the action date comes from the first of the four
					// action slots holding the chosen code; otherwise dicpdate is used.
					if( StringUtil.scrub(rs.getString("dicpstaffid")).equals("") )
					{
						for( int i=1; i<5; i++ )
						{
							String action = StringUtil.scrub(rs.getString("diadact"+i));
							if( action.equals(code) )
							{
								aRow.add( StringUtil.scrub(rs.getString("diact"+i+"date")) );
								break;
							}
						}
					}
					else
						aRow.add( StringUtil.scrub(rs.getString("dicpdate")) );
					
					aRow.add( StringUtil.scrub(rs.getString("disisincident")) );
					aRow.add( StringUtil.scrub(rs.getString("pefirstname")) );
					aRow.add( StringUtil.scrub(rs.getString("pelastname")) );
					// The title is "Disciplinarian" unless a staff id is set and that staff row
					// has a non-blank dicptitle.
					if( StringUtil.scrub(rs.getString("dicpstaffid")).equals("") )
						aRow.add("Disciplinarian");
					else if( StringUtil.scrub(rs.getString("dicptitle")).equals(""))
						aRow.add("Disciplinarian");
					else
						aRow.add( StringUtil.scrub(rs.getString("dicptitle")) );
					
					dataV.add(aRow);
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		// Rows and header are set even after an exception, so callers get an empty or partial
		// table rather than null.
		pd.set_ROWS( dataV );
		pd.set_HEADER( getAllHeader() );
		return pd;
	}
	
	/**
	 * Maps a primary code p and a string of secondary codes s to six flags. Example: p "1" with s
	 * "25" sets indexes 3, 0 and 4 to "Y" and leaves the rest "N".
	 */
	public String[] getEthnic( String p, String s )
	{
		String[] ethnic = new String[6];
		for( int i=0; i<ethnic.length; i++ ) ethnic[i] = "N";
		
		if( p.equals("2") || s.contains("2") )
			ethnic[0] = "Y";
		if( p.equals("4") || s.contains("4") )
			ethnic[1] = "Y";
		if( p.equals("3") || s.contains("3") )
			ethnic[2] = "Y";
		if( p.equals("1") || s.contains("1") )
			ethnic[3] = "Y";
		if( p.equals("5") || s.contains("5") )
			ethnic[4] = "Y";
		if( p.equals("0") || s.contains("0") )
			ethnic[5] = "Y";
		
		return ethnic;
	}
	
	/**
	 * Runs three blank-field checks on each row of totalD. With clean false, each failed check
	 * adds its own error row, so one incident can yield up to three rows.
	 */
	public PamsData getErrors( PamsData totalD, boolean clean )
	{
		PamsData pd = new PamsData();
		Vector dataV = new Vector();
		
		try
		{
			if( totalD.first() )
			{
				totalD.beforeFirst();
				while( totalD.next() )
				{
					boolean good = true;
					if( totalD.getString("incCd").equals("") )
					{
						Vector rowV = new Vector();
						rowV.add(totalD.getString("dis"));
						rowV.add(totalD.getString("sch"));
						rowV.add(totalD.getString("sidno"));
						rowV.add(totalD.getString("ssn"));
						rowV.add(totalD.getString("lastName"));
						rowV.add(totalD.getString("firstName"));
						rowV.add(totalD.getString("ref"));
						rowV.add(totalD.getString("incDate"));
						rowV.add("Corporal Punishment with no SIS Incident Code");
						good = false;
						if(!clean)
							dataV.add(rowV);
					}
					if( totalD.getString("actionDate").equals("") )
					{
						Vector rowV = new Vector();
						rowV.add(totalD.getString("dis"));
						rowV.add(totalD.getString("sch"));
						rowV.add(totalD.getString("sidno"));
						rowV.add(totalD.getString("ssn"));
						rowV.add(totalD.getString("lastName"));
						rowV.add(totalD.getString("firstName"));
						rowV.add(totalD.getString("ref"));
						rowV.add(totalD.getString("incDate"));
						rowV.add("Corporal Punishment with no Action Date");
						good = false;
						if(!clean)
							dataV.add(rowV);
					}
					if( totalD.getString("adFirst").equals("") )
					{
						Vector rowV = new Vector();
						rowV.add(totalD.getString("dis"));
						rowV.add(totalD.getString("sch"));
						rowV.add(totalD.getString("sidno"));
						rowV.add(totalD.getString("ssn"));
						rowV.add(totalD.getString("lastName"));
						rowV.add(totalD.getString("firstName"));
						rowV.add(totalD.getString("ref"));
						rowV.add(totalD.getString("incDate"));
						rowV.add("No name. Reselect disciplinarian or staff on admin page");
						good = false;
						if(!clean)
							dataV.add(rowV);
					}
					
					// Clean mode keeps the original row only when no check failed, so its columns
					// still follow getAllHeader.
					if( good && clean )
						dataV.add( totalD.getRow() );
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		pd.set_ROWS( dataV );
		if( clean )
			pd.set_HEADER( getAllHeader() );
		else
			pd.set_HEADER( getErrHeader() );
		
		return pd;
	}
	
	/**
	 * Thin wrapper: the same checks as getErrors, returning only the rows that pass them.
	 */
	public PamsData getClean( PamsData totalD )
	{
		return getErrors( totalD, true );
	}
	
	/**
	 * 23 names; their positions must stay aligned with the values getData appends.
	 */
	public Vector getAllHeader()
	{
		Vector header = new Vector();
		header.add("dis");
		header.add("sidno");
		header.add("ssn");
		header.add("lastName");
		header.add("suf");
		header.add("firstName");
		header.add("midName");
		header.add("dob");
		header.add("g");
		header.add("hi");
		header.add("ai");
		header.add("as");
		header.add("bl");
		header.add("nh");
		header.add("ca");
		header.add("sch");
		header.add("ref");
		header.add("incDate");
		header.add("actionDate");
		header.add("incCd");
		header.add("adFirst");
		header.add("adLast");
		header.add("adTitle");
		return header;
	}
	
	/**
	 * Nine names matching the nine values of each error row that getErrors builds.
	 */
	public Vector getErrHeader()
	{
		Vector header = new Vector();
		header.add("dist");
		header.add("sch");
		header.add("sidno");
		header.add("ssn");
		header.add("lastname");
		header.add("firstname");
		header.add("ref");
		header.add("incidentdate");
		header.add("error");
		return header;
	}
}
