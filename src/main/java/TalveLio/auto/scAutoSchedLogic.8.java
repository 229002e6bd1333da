package TalveLio.auto;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import TalveLio.sched.reMastEditorLogic;
import TalveLio.sched.scCreateAutoResourceDBase;
import TalveLio.sched.scCreateAutoSchedDBase;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

public class scAutoSchedLogic
{

	public PamsData determineIsModifiedBlock( HashMap inHM, secAdd SA ) throws Exception
	{
		PamsData rPD = new PamsData();
		Vector headV = new Vector( 1, 1 );
		Vector dataV = new Vector( 1, 1 );
		headV.addElement( "isModifBlockBool" );

		boolean isModified = false;
		try
		{
			String districtS = (String) inHM.get( "district" );
			String schoolS = (String) inHM.get( "school" );

			districtS = StringUtil.scrub( districtS );
			schoolS = StringUtil.scrub( schoolS );
		
			// only these district/school pairs use modified blocks
			isModified = ( ( ( districtS.equals( "006" ) ) && ( schoolS.equals( "004" ) ) )
				|| ( ( districtS.equals( "006" ) ) && ( schoolS.equals( "011" ) ) )
				|| ( ( districtS.equals( "006" ) ) && ( schoolS.equals( "021" ) ) ) );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName(),
				"reMastEditorLogic.determineIsModifiedBlock",
				e.toString( ) 
				+ ".  Problem for a modified blocks type school.",
				e.getStackTrace( ) );
		}

		try
		{
			dataV.addElement( isModified );
			rPD.set_ROWS( (Vector)dataV.clone( ) );
			dataV = null;
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}

		return rPD;
	}

	public float parseFloat( String sint ) throws Exception
	{
		float f = 0;
		try
		{
			f = Float.parseFloat( sint );
		}
		catch( NumberFormatException e )
		{
			f = 0;
		}
		return f;
	}


		
	public PamsData getStuList( PCLDataLink dlink, HashMap hm, secAdd sa )
		throws Exception
	{

		PamsData pd = new PamsData( );
		isSped sped = null;
		secAdd mySA = sa;

		Boolean b = new Boolean(true);

		// order by the supplied column unless none is given
		Boolean orderBy = new Boolean(true); 
	
		//by default sped kids will be included
		Boolean checkSped = new Boolean(false); 

		Vector headerV = new Vector();
		String schoolS = "";
		String gradeList = "";
		String EMPTY = "''";
		String yearS = "";
		String districtS = "";
		String teamList = "";
		String asOfDateS = "''";
		String orderByS = "";
		String checkSpedS = "";

		String sql = "";
	
		try { yearS = StringUtil.scrub((hm.get("year")).toString( ));}
		catch(Exception e){ };
		try { districtS = StringUtil.scrub((hm.get("district")).toString());}
		catch(Exception e){ }

		try{teamList = StringUtil.formatCSV(hm.get("team").toString(),false);}
		catch(Exception e){ }
		if( teamList.contains( "NOT ASSIGNED" ) )
			try{teamList = teamList.replaceAll( "NOT ASSIGNED", "" );}
			catch( Exception e )
			{
				e.printStackTrace( );
				if( mySA != null )
					miscLogFile.logStackTrace( mySA.getUserName(),
					"scAutoSchedLogic.getStuList",
					e.toString( ) 
					+ ".  Problem team list for the filter.",
					e.getStackTrace( ) );
			}

		try{schoolS = (hm.get("school")).toString();}
		catch(Exception e){}
		try{gradeList = StringUtil.formatCSV((hm.get("grade")).toString( ));}
		catch(Exception e){ }
		try{ asOfDateS = (hm.get("asOfDate")).toString(); }
		catch(Exception e){ }
		try{orderByS = (hm.get("orderBy")).toString();}
		catch(Exception e){orderBy = new Boolean(false); };
		if( orderBy.booleanValue( ) && !orderByS.equals( EMPTY ) && !isStuListColumns( orderByS ) )
			orderBy = new Boolean(false);
		try
		{
			checkSpedS = (hm.get("checkSped")).toString();
			checkSpedS = StringUtil.scrub(checkSpedS);
			if( checkSpedS.equals("exclude"))
				checkSped = new Boolean(true);
		}
		catch(Exception e){checkSped = new Boolean(false); };

		sql = ( orderBy.booleanValue( ) ) ? 
			"SELECT DISTINCT ON (" + orderByS + ") " 
			: "SELECT DISTINCT ON (name) ";

		sql += "btrim(stsidno) as stsidno, ";
		sql += "COALESCE(btrim(stlname),'')||' '"
			+ "||COALESCE(btrim(stfname),'')||' '||COALESCE((stmidname),'') as name, ";
		sql += "stschool, ";
		sql += "stgrade, sthomeroom, stcounselor,stadvisor,stteam, ";
 		sql += "stlname,stfname, stmidname ";
		
		sql += "FROM stu0001 ";
 		sql += " WHERE ";
		
		sql += "styear = ? ";
 		sql += "and stdistrict = ? ";
 		sql += "and stschool = ? ";
		sql += "and stldate is null ";
		
 		if( !gradeList.equals( EMPTY ) && !gradeList.equals( "''" ) )
 			sql += " and stgrade in (" + gradeList + ") ";

 		if( !teamList.equals( EMPTY ) && !teamList.equals( "''" ) )
		{
 			sql += " and (stteam in (" + teamList + ") ";
			if( teamList.contains( "''" ) )
				sql += "or stteam is null";
			sql += ") ";
		}
		
		if( !orderBy.booleanValue( ) )
			sql += " order by name ";
 		else
 		{
 			if( !orderByS.equals( EMPTY ) )
				sql += " order by " + orderByS + " ";
 		}
		 
		
		//create Vector for Header of PamsData Object
		headerV.add("sidno");
		headerV.add("name");
		headerV.add("school");
		pd.set_HEADER(headerV);

		try
		{pd.addRow(new Vector(Arrays.asList(new String[]{ "", "", "" })));}
		catch( Exception e )
		{ e.printStackTrace( ); }

		try
		{
			PreparedStatement ps = dlink.getConnection( ).prepareStatement( sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
			ps.setString( 1, yearS );
			ps.setString( 2, districtS );
			ps.setString( 3, schoolS );
			ResultSet rs = ps.executeQuery( );
	
			if( checkSped )
			{ 
				//first, instantiate a sped class object
				Date spedDate = new Date();
				if (asOfDateS.equals(EMPTY)==false)
				{
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
					spedDate = dateFormat.parse(asOfDateS);
				}
				sped = new isSped( spedDate, dlink.getConnection() );
			}
	
			if(rs != null)
			{
				rs.beforeFirst();
				while(rs.next())
				{
					if( checkSped )
					{ 
						try
						{
							if(checkSpedS.equals("exclude") 
									&&
								sped != null
								&& 
								sped.isDisabled(
									StringUtil.scrub(rs.getString("stsidno")) ) )
								continue;
						}
						catch(Exception e)
						{
							e.printStackTrace( );
						}
					}
		
					Vector v = new Vector();
					v.add(rs.getString("stsidno"));
					v.add(rs.getString("name"));
					v.add(rs.getString("stschool"));
					pd.addRow(v);		
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Error scAutoSchedLogic.getStus: "+e.toString());
			e.printStackTrace();
			if( mySA != null )
				miscLogFile.logStackTrace( mySA.getUserName( ), 
					"scAutoSchedLogic.getStuList", 
					e.toString( ) 
					+ ".  Problem building the student listing.",
					e.getStackTrace( ) );
		}

		return pd;
	}


	private boolean isStuListColumns( String colsS )
	{
		java.util.List cols = Arrays.asList( new String[]{ "stsidno", "name", "stschool",
			"stgrade", "sthomeroom", "stcounselor", "stadvisor", "stteam",
			"stlname", "stfname", "stmidname" } );
		String[] parts = colsS.split( ",", -1 );
		for( int i = 0 ; i < parts.length ; i ++ )
			if( !cols.contains( parts[ i ].trim( ).toLowerCase( ) ) )
				return false;
		return true;
	}


	public LinkedHashMap getStudentMap( String district, 
			String school, 
			String year,
			String gradeListS,
			String nmFrom,
			String nmTo,
			boolean includeLeaveCodes,
			String order,
			String teamlistS,
			boolean debug,
			PCLDataLink dlink,
			secAdd SA,
			boolean inclSpedBool,
			String sidnolistS,
			boolean pDEBUG
			)
		throws Exception
	{
	
		LinkedHashMap rHM = new LinkedHashMap( );
		try
		{
			if(debug) System.out.println( "Using teams to get student info : " + teamlistS );
			
			Vector records = new Vector();
			nmFrom = StringUtil.scrub(nmFrom);
			nmTo = StringUtil.scrub(nmTo);
			 
			String sql = "select * FROM stu0001 ";
			sql += "where stdistrict='" + district + "' ";
			sql += " and stschool='" + school + "' ";
			sql += " and styear='" + year + "' ";

			if(nmFrom.equals("") == false 
				&& nmTo.equals("") == false)
				sql += " and stlname >='" + nmFrom + "' and stlname <='" + nmTo + "' ";

			if( sidnolistS.equals( "" ) == false )
				sql += " and stsidno in (" + sidnolistS + ") ";

			if( teamlistS.contains( "NOT ASSIGNED" ) )
				teamlistS = teamlistS.replaceAll( "NOT ASSIGNED", "" );
			sql += " and (stteam in (" + teamlistS + ") ";
			if( teamlistS.contains( "''" ) )
				sql += " or stteam is null";
			sql += ") ";

			if( includeLeaveCodes == false ) 
				sql += " and ( stldate is null ) ";

			if( gradeListS.equals("") == false )
				sql += " and stgrade in (" + gradeListS + ") ";

			if(order.equalsIgnoreCase("by last name"))
					sql += " order by stlname, stfname, stgrade";
			else if(order.equalsIgnoreCase("by homeroom"))
				sql += " order by sthomeroom, stgrade, stlname, stfname";
			else if(order.equalsIgnoreCase("sched"))
				sql += " order by stgrade desc, stsidno, stlname, stfname";
			else sql += "  order by stgrade, stlname, stfname";
			
			try
			{
				ResultSet rs;
				rs = dlink.executeQuery(sql, false );
				if(rs != null)
				{
					rHM = buildStuMap( 
						rs,
						year,
						school,
						district,
						SA,
						inclSpedBool,
						dlink );
				}
				else if( pDEBUG )
					System.out.println( "NO STUDENTS WERE SELECTED IN METHOD 'getStudentMap'" );
				rs.close( );
			}
			catch(Exception e)
			{ 
				e.printStackTrace( );
				if( SA != null )
					miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.getStudentMap",
					e.toString( ) 
					+ ".  Problem getting the students by team.",
					e.getStackTrace( ) );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
				"scAutoSchedLogic.getStudentMap",
				e.toString( ) 
				+ ".  Problem reading the students by team.",
				e.getStackTrace( ) );
		}

		return rHM;
	}



	public LinkedHashMap getStudentMapSchLimit( String district, 
			String school, 
			String year,
			String gradeListS,
			String nmFrom,
			String nmTo,
			boolean includeLeaveCodes,
			String order,
			PCLDataLink dlink,
			secAdd SA,
			boolean inclSpedBool,
			String sidnolistS,
			boolean pDEBUG )
		throws Exception
	{
		LinkedHashMap rHM = new LinkedHashMap( );
	
		Vector records = new Vector();
		nmFrom = StringUtil.scrub(nmFrom);
		nmTo = StringUtil.scrub(nmTo);
		 
		String sql = "SELECT * FROM stu0001 ";
		sql += "where stdistrict='" + district + "' ";
		sql += " and stschool='" + school + "' ";
		sql += " and styear='" + year + "' ";

		if(nmFrom.equals("") == false 
			&& nmTo.equals("") == false)
			sql += " and stlname >='" + nmFrom + "' and stlname <='" + nmTo + "' ";

		if( sidnolistS.equals( "" ) == false )
			sql += " and stsidno in (" + sidnolistS + ") ";

		if( includeLeaveCodes == false ) 
			sql += " and ( stldate is null ) ";

		if( gradeListS.equals("") == false )
			sql += " and stgrade in (" + gradeListS + ") ";

		if(order.equalsIgnoreCase("by last name"))
				sql += " order by stlname, stfname, stgrade";
		else if(order.equalsIgnoreCase("by homeroom"))
			sql += " order by sthomeroom, stgrade, stlname, stfname";
		else if(order.equalsIgnoreCase("sched"))
			sql += " order by stgrade desc, stsidno, stlname, stfname";
		else sql += "  order by stgrade, stlname, stfname";
		
		try
		{
			ResultSet rs;
			rs = dlink.executeQuery(sql, false );
			if(rs != null)
			{
				rHM = buildStuMap( 
					rs,
					year,
					school,
					district,
					SA,
					inclSpedBool,
					dlink );
			}
			else if( pDEBUG )
					System.out.println( "NO STUDENTS WERE SELECTED IN METHOD 'getStudentMapSchLimit'" );
			rs.close( );
		}
		catch(Exception e)
		{ 
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.getStudentMapSchLimit",
					e.toString( ) 
					+ ".  Problem reading the students with school limit.",
					e.getStackTrace( ) );
		}

		return rHM;
	}



	private LinkedHashMap buildStuMap( ResultSet rs, 
			String year,
			String school,
			String district,
			secAdd SA,
			boolean inclSpedBool,
			PCLDataLink dlink )
		throws Exception
	{
		LinkedHashMap rSM = new LinkedHashMap( );
		try
		{
			if( rs != null )
			{
				rs.beforeFirst( );
				isSped isSpedstu = null;
				if( !inclSpedBool )
				{
					try
					{isSpedstu = new isSped( new Date( ), dlink.getConnection( ), year, school, false );}
					catch(Exception e)
					{
						e.printStackTrace( );
						if( SA != null )
							miscLogFile.logStackTrace( SA.getUserName( ), 
							"scAutoSchedLogic.buildStuMap",
							e.toString( ) 
							+ ".  Problem instantiating sped.",
							e.getStackTrace( ) );
					}
				}

				int reccntI = 0;

				Vector headerV = new Vector( 1, 1 );
				Vector existSidnoV = new Vector( 1, 1 );

				PamsData pd = new PamsData( );
				while( rs.next( ) )
				{
					String sidnoS = rs.getString( "stsidno" );
					sidnoS = StringUtil.scrub( sidnoS );

					if( existSidnoV.contains( sidnoS ) )
						continue;
					else
						existSidnoV.addElement( sidnoS );

					if( !inclSpedBool )
					{
						try
						{
							if( isSpedstu.isDisabled( sidnoS ) )
								continue;
						}
						catch( Exception e )
						{
							e.printStackTrace( );
							if( SA != null )
								miscLogFile.logStackTrace( SA.getUserName( ), 
								"scAutoSchedLogic.buildStuMap",
								e.toString( ) 
								+ ".  Problem testing students for sped.",
								e.getStackTrace( ) );
						}
					}

					reccntI ++;
					
					Vector rowV = new Vector( 1, 1 );
					for( int col = 1 ; col <= rs.getMetaData( ).getColumnCount( ) ; col ++ )
					{
						if( reccntI == 1 )
							headerV.addElement( rs.getMetaData( ).getColumnName( col ) );
						rowV.addElement( rs.getString( col ) );
					}

					pd.addRow( rowV );
				}
				
				existSidnoV = null;
				isSpedstu = null;
				
				pd.set_HEADER( headerV );
				pd.first( );

				// this method actually pulls the student records from it
				studentRecord[] srecs = setPamsData( pd );
				try
				{
					for( int s = 0 ; s < srecs.length ; s ++ )
						rSM.put( srecs[ s ].getStsidno( ), srecs[ s ] );
					srecs = null;
				}
				catch( Exception e )
				{
					e.printStackTrace( );
					if( SA != null )
						miscLogFile.logStackTrace( SA.getUserName( ), 
						"scAutoSchedLogic.buildStuMap",
						e.toString( ) 
						+ ".  Problem building the student map.",
						e.getStackTrace( ) );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
				"scAutoSchedLogic.buildStuMap",
				e.toString( ) + ".  Problem building the student records 'map'.",
				e.getStackTrace( ) );
		}

		return rSM;
	}




	private String trimData( String invalS, int length, secAdd SA )
		throws Exception
	{
		String data = invalS;
		try
		{
			if( data == null )
				data = "";
			data = data.trim( );
			if( data.length( ) > length )
				data = data.substring( 0, length );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.trimData",
					e.toString( ) + ".  Problem 'trimming' data.",
					e.getStackTrace( ) );
		}
		return data;
	}






	
	public void initCounts2( String district, String school, String year, String gradeListS,
		PCLDataLink dlink, secAdd SA, String dbasetouseS, boolean initializingBool,
			String whoranS, String whenranS, String resodbaseS,
			boolean debugBool, String originS, String upsectionsListS )
		throws Exception
	{
		
		try
		{
			scCreateAutoSchedDBase sb = null;
			scCreateAutoResourceDBase rb = null;
			if( initializingBool )
			{
				try
				{sb = new scCreateAutoSchedDBase();}
				catch(Exception e)
				{e.printStackTrace( );}
	
				try
				{rb = new scCreateAutoResourceDBase();}
				catch(Exception e)
				{e.printStackTrace( );}
			}
		
			reMastEditorLogic rlogic = new reMastEditorLogic( );
			try
			{
				SimpleDateFormat dateform = new SimpleDateFormat( );
		    	String dateformat = "MM/dd/yyyy";
		    	String currdate = null;
				GregorianCalendar realDate = new GregorianCalendar( );
		    	dateform.applyPattern(dateformat);
				currdate = dateform.format( realDate.getTime( ) );
				realDate = null;
				dateform = null;
				dateformat = null;
			
				HashMap initHM = new HashMap( );
				initHM.put( "year", year );
				initHM.put( "district", district );
				initHM.put( "resourceDatabase", resodbaseS );
				initHM.put( "section", "" );
				initHM.put( "activeDate", "" );
				initHM.put( "initAllSchoolsBool", new Boolean( false ) );
				initHM.put( "activeOnlyBool", new Boolean( true ) );
				initHM.put( "testRemoteBool", new Boolean( true ) );
				initHM.put( "school", school );
				initHM.put( "initializingBool", Boolean.valueOf( initializingBool ) );
				initHM.put( "autoSchedBool", new Boolean( true ) );
				initHM.put( "autoschedOrigin", originS );
				initHM.put( "whoran", whoranS );
				initHM.put( "timeran", whenranS );
				initHM.put( "section", upsectionsListS );
				rlogic.initializeCounts( initHM, dlink );
			}
			catch( Exception e )
			{e.printStackTrace( );}

			sb = null;
			rb = null;
			rlogic = null;
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.initCounts2", 
					e.toString( ) + ".  Problem initializing the counts.",
					e.getStackTrace( ) );
		}
	}






	/**
	 * Creates the auto schedule database and returns the error text
	 * ( empty when none ) as the single row of the result.
	 */
	private PamsData createAutoSchedDBase( PCLDataLink dlink, secAdd SA, boolean pDEBUG, HashMap extrasHM )
		throws Exception
	{
		PamsData rPD = new PamsData( );
		String errorS = "";
		Vector headV = new Vector( 1, 1 );
		Vector dataV = new Vector( 1, 1 );
		headV.addElement( "error" );
		rPD.set_HEADER( (Vector) headV.clone( ) );
		headV = null;

		try
		{
			boolean usingi18nBool = false;
			try
			{
				if( extrasHM.containsKey( "usingi18nBool" ) )
					usingi18nBool = ( (Boolean) extrasHM.get( "usingi18nBool" ) ).booleanValue( );
			}
			catch( Exception e )
			{e.printStackTrace( );}

			scCreateAutoSchedDBase scre = new scCreateAutoSchedDBase( );
			HashMap asHM = new HashMap( );
			asHM.put( "usingi18nBool", new Boolean( usingi18nBool ) );
			PamsData cPD = scre.createTheDBase( dlink, true, SA, asHM );
			asHM = null;
			scre = null;
			
			if( cPD != null )
			{
				errorS = ( cPD.get_ROWS( ).elementAt( 0 ) ).toString( );
				if( errorS == null ) errorS = "";
				errorS = errorS.trim( );
				if( !errorS.equals( "" ) && pDEBUG )
				{
					System.out.println( "ERROR FOUND CREATING THE 'schedprdauto' database:  " + errorS );
				}
			}		
			cPD = null;
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.createAutoSchedDBase", 
					e.toString( ) + ".  Problem creating the auto schedule database.",
					e.getStackTrace( ) );
		}

		try
		{
			// the error string is passed back as is; the invoking method decides what to display
			dataV.addElement( errorS );
			rPD.set_ROWS( (Vector)dataV.clone( ) );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			if( SA != null )
				miscLogFile.logStackTrace( SA.getUserName( ), 
					"scAutoSchedLogic.createAutoSchedDBase", 
					e.toString( ) + ".  Problem storing the results of creating the auto schedule database.",
					e.getStackTrace( ) );
		}

		return rPD;
	}

}
