package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.assignmentRecord;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class grLessonBookLogic
{

	public static PamsData getOldLessons( Connection con, HashMap hm, secAdd sa )
	{

		// grab the old lesson plans, including assignments
		
		String fromSections = "";
		boolean onestaffidallyears = false;
		
		try
		{
			onestaffidallyears = ( Boolean ) hm.get( "onestaffidallyears" );
		}
		catch ( Exception e )
		{
			onestaffidallyears = false;
		}
		
		// quotes are doubled since the values go into SQL literals
		String district;
		try
		{
			district = hm.get( "district" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			district = "";
		}
		String year;
		try
		{
			year = hm.get( "lesYear" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			year = "";
		}
		String section;
		try
		{
			section = hm.get( "section" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			section = "";
		}
		String staffID;
		try
		{
			staffID = hm.get( "staffID" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			staffID = "";
		}
		String school;
		try
		{
			school = hm.get( "school" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			school = "";
		}
		// optional list of sections to restrict the lookup to
		if ( !StringUtil.scrub( ( String ) hm.get( "selSections" ) ).equals( "" ) )
		{
			try
			{
				fromSections = StringUtil.formatCSV( StringUtil.scrub( ( String ) hm.get( "selSections" ) ).replace( "'", "''" ) );
			}
			catch ( Exception e )
			{
				fromSections = "";
			}
		}


		if ( onestaffidallyears )
		{
			school = "";
		}

		// build a query to find the old lessons

		boolean teaProfile = sa.getUserProfile().equals( "TE" );
		// determine admin access to the lesson book
		boolean NonTeacherNonAdmin = false;
		boolean AdminFull = false;
		boolean AdminSignOffOnly = false;
		boolean AdminReadOnly = false;
		boolean submitChanged = false;
		HashMap actions = ( HashMap ) hm.get( "action" );
		String LBAdminAction = com.belbetec.PamsDataTypes.Util.StringUtil.scrub( ( String ) actions.get( "Lesson Book.Lesson Book Admin" ) );
		if ( LBAdminAction.equals( "" ) )
		{
			if ( sa.getUserProfile().equals( "AD" ) || sa.getUserProfile().equals( "PR" ) || sa.getUserProfile().equals( "AP" ) || sa.getUserProfile().equals( "S0" ) || sa.getUserProfile().equals( "S1" ) || sa.getUserProfile().equals( "S2" ) || sa.getUserProfile().equals( "S4" ) )
			{
				AdminFull = true;
			}
			else if ( !teaProfile )
			{
				NonTeacherNonAdmin = true;
			}
		}

		if ( LBAdminAction.equals( "Full" ) )
		{
			AdminFull = true;
		}

		if ( LBAdminAction.equals( "Sign Off Only" ) )
		{
			AdminSignOffOnly = true;
		}
		if ( LBAdminAction.equals( "Read Only" ) )
		{
			AdminReadOnly = true;
		}

		PCLDataLink dLink = new PCLDataLink( con );
		String sql = "";

		sql = "SELECT name, date_assigned, date_taught_to, display, resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, resection, reyear, reschool FROM assign, resource WHERE ";

		if ( fromSections.equals( "" ) )
		{
			if ( !section.equals( "" ) )
			{
				sql += " resection = '" + section + "' and ";
			}
		}
		else
		{
			sql += " resection in (" + fromSections + ") and ";
		}


		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !staffID.equals( "" ) )
		{
			sql += " and restaffnum = '" + staffID + "' ";
		}

		if ( !year.equals( "" ) )
		{
			sql += " and reyear = '" + year + "' ";
		}

		sql += " and reyear = year ";

		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		sql += " and reschool = school and redistrict = district";

		sql += " UNION ";

		// now let us see if any were taught by somebody else
		sql += "SELECT name, date_assigned, date_taught_to, display, resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, resection, reyear, reschool FROM assign, resource WHERE ";

		if ( fromSections.equals( "" ) )
		{
			if ( !section.equals( "" ) )
			{
				sql += " resection = '" + section + "' and ";
			}
		}
		else
		{
			sql += " resection in (" + fromSections + ") and ";
		}

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=lp_othersec ";

		if ( !staffID.equals( "" ) )
		{
			sql += " and lp_staffid = '" + staffID + "' ";
		}

		if ( !year.equals( "" ) )
		{
			sql += " and reyear = '" + year + "' ";
		}

		sql += " and reyear = year ";

		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		sql += " and reschool = school and redistrict = district ";

		// don't pull records from sections from which this staff was also teaching
		sql += " AND (assign.recnum not in (";

		sql += "SELECT assign.recnum FROM assign, resource WHERE ";

		if ( fromSections.equals( "" ) )
		{
			if ( !section.equals( "" ) )
			{
				sql += " resection = '" + section + "' and ";
			}
		}
		else
		{
			sql += " resection in (" + fromSections + ") and ";
		}

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !staffID.equals( "" ) )
		{
			sql += " and restaffnum = '" + staffID + "' ";
		}

		if ( !year.equals( "" ) )
		{
			sql += " and reyear = '" + year + "' ";
		}

		sql += " and reyear = year ";

		if ( !school.equals( "" ) )
		{
			sql += " and reschool = '" + school + "' ";
		}

		sql += " and reschool = school and redistrict = district";

		sql +=	")) ";
		
		sql += " order by date_assigned, date_taught_to, name";

		ResultSet rsGO = null;
		
		miscLogFile.log( sa.getUserName(), "grLessonBookLogic", "OldSections: " + sql );
		PamsData tempPD = new PamsData();
		try
		{
			rsGO = dLink.executeQuery( sql, false );
			if ( rsGO.last() )
			{
				Vector headerV = new Vector( 1, 1 );
				for ( int a = 1;a <= rsGO.getMetaData().getColumnCount(); a++ )
				{
					String col = rsGO.getMetaData().getColumnName( a );
					col = col == null ? "" : col.trim();
					headerV.addElement( col );
				}// end for
				// add column for comments
				headerV.add( "Terms" );

				tempPD.set_HEADER( headerV );

				rsGO.beforeFirst();

				int numCol = rsGO.getMetaData().getColumnCount();

				while ( rsGO.next() )
				{

					// construct marking period
					String comment = "";
					boolean S1 = false;
					boolean S2 = false;
					boolean S3 = false;
					boolean S4 = false;
					S1 = ( rsGO.getString( "resemester" ) != null ) ? rsGO.getString( "resemester" ).equals( "Y" ): false;
					S2 = ( rsGO.getString( "resemester2" ) != null ) ? rsGO.getString( "resemester2" ).equals( "Y" ): false;
					S3 = ( rsGO.getString( "resemester3" ) != null ) ? rsGO.getString( "resemester3" ).equals( "Y" ): false;
					S4 = ( rsGO.getString( "resemester4" ) != null ) ? rsGO.getString( "resemester4" ).equals( "Y" ): false;
					comment += ( S1 ? ":S1" : "" );
					comment += ( S2 ? ":S2" : "" );
					comment += ( S3 ? ":S3" : "" );
					comment += ( S4 ? ":S4" : "" );

					Vector v = new Vector();
					for ( int i = 0; i < numCol; i++ )
					{
						String st = rsGO.getString( i + 1 );
						st = st == null ? "" : st.trim();
	
						v.add( st );

					}// end inner for
					v.add( comment );
					
					tempPD.addRow( v );
				}
			} // end if
		}
		catch ( Exception e )
		{
			miscLogFile.log( sa.getUserName(), "grLessonBookLogic", "Error in grLessonBookLogic: getOldLessons():" + e.getMessage() + " " + e.getCause() );
		}

		return tempPD;
	} // end method

	public static PamsData searchLessons( Connection con, HashMap hm, secAdd sa )
	{
		PamsData searchResultsPD = new PamsData();
		PCLDataLink dLink = new PCLDataLink( con );
		ResultSet rs = null;

		boolean onestaffidallyears = false;

		try
		{
			onestaffidallyears = ( Boolean ) hm.get( "onestaffidallyears" );
		}
		catch ( Exception e )
		{
			onestaffidallyears = false;
		}

		// quotes are doubled since the values go into SQL literals
		String teacherID;
		try
		{
			teacherID = hm.get( "teacherID" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			teacherID = "";
		}
		String school;
		try
		{
			school = hm.get( "school" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			school = "";
		}

		String year;
		try
		{
			year = StringUtil.scrub( hm.get( "year" ).toString() ).replace( "'", "''" );
		}
		catch ( Exception e )
		{
			year = "";
		}

		String district;
		try
		{
			district = hm.get( "district" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			district = "";
		}
		String searchVal;
		try
		{
			searchVal = hm.get( "searchVal" ).toString();
		}
		catch ( Exception e )
		{
			searchVal = "";
		}
		String searchValSql = searchVal.replace( "'", "''" );

		// with one staff id for all years, the prior school year is searched too and the school is ignored
		String prevYear = "";
		if ( onestaffidallyears )
		{
			prevYear = getPriorSchoolYear( year );
			school = "";
		}

		String sql = "";

		sql = "SELECT name, year, date_assigned, date_taught_to, display, reperiod, recourse, section,  resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, school  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared FROM assign, resource WHERE ";

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !teacherID.equals( "" ) )
		{
			sql += "and restaffnum = '" + teacherID + "' ";
		}

		sql += "and reyear = year ";
		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		if ( !searchVal.equals( "" ) )
		{
			sql += "and name ~* '" + searchValSql + "' ";
		}

		sql += "and reschool = school and redistrict = district ";

		if ( !year.equals( "" ) )
		{
			if ( onestaffidallyears )
			{
				sql += "and (year = '" + year + "' or year = '" + prevYear + "' )";
			}
			else
			{
				sql += "and (year = '" + year + "') ";
			}
		}

		sql += "UNION ";

		// now let us see if any were taught by somebody else
		sql += "SELECT name, year, date_assigned, date_taught_to, display, reperiod, recourse, section,  resemester, resemester2, resemester3, resemester4, assign.recnum, islesson, school  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach  ,(select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared FROM assign, resource WHERE ";

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " lp_othersec = resection ";

		if ( !teacherID.equals( "" ) )
		{
			sql += "and lp_staffid = '" + teacherID + "' ";
		}

		sql += "and reyear = year ";
		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		if ( !searchVal.equals( "" ) )
		{
			sql += "and name ~* '" + searchValSql + "' ";
		}

		sql += "and reschool = school and redistrict = district ";

		if ( !year.equals( "" ) )
		{
			if ( onestaffidallyears )
			{
				sql += "and (year = '" + year + "' or year = '" + prevYear + "' )";
			}
			else
			{
				sql += "and (year = '" + year + "') ";
			}
		}

		// include only lesson plans not already returned by the first query
		sql += " AND (assign.recnum not in (";

		sql += "SELECT assign.recnum FROM assign, resource WHERE ";

		if ( !district.equals( "" ) )
		{
			sql += " redistrict = '" + district + "' and ";
		}
		sql += " resection=section ";

		if ( !teacherID.equals( "" ) )
		{
			sql += "and restaffnum = '" + teacherID + "' ";
		}

		sql += "and reyear = year ";
		if ( !school.equals( "" ) )
		{
			sql += "and reschool = '" + school + "' ";
		}

		if ( !searchVal.equals( "" ) )
		{
			sql += "and name ~* '" + searchValSql + "' ";
		}

		sql += "and reschool = school and redistrict = district ";

		if ( !year.equals( "" ) )
		{
			if ( onestaffidallyears )
			{
				sql += "and (year = '" + year + "' or year = '" + prevYear + "' )";
			}
			else
			{
				sql += "and (year = '" + year + "') ";
			}
		}

		// close the not in subquery
		sql += ")) ";

		sql += "order by year desc, school, date_assigned desc, date_taught_to, name";

		miscLogFile.log( sa.getUserName(), "grLessonBookLogic", "SEARCH SQL: " + sql );

		try
		{
			rs = dLink.executeQuery( sql, false );

			if ( rs.last() )
			{
				Vector headerV = new Vector( 1, 1 );
				for ( int a = 1;a <= rs.getMetaData().getColumnCount(); a++ )
				{
					String col = rs.getMetaData().getColumnName( a );
					col = col == null ? "" : col.trim();
					headerV.addElement( col );
				}// end for
				// add column for comments
				headerV.add( "Terms" );

				searchResultsPD.set_HEADER( headerV );

				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();

				while ( rs.next() )
				{

					// construct marking period
					String comment = "";
					boolean S1 = false;
					boolean S2 = false;
					boolean S3 = false;
					boolean S4 = false;
					S1 = ( rs.getString( "resemester" ) != null ) ? rs.getString( "resemester" ).equals( "Y" ): false;
					S2 = ( rs.getString( "resemester2" ) != null ) ? rs.getString( "resemester2" ).equals( "Y" ): false;
					S3 = ( rs.getString( "resemester3" ) != null ) ? rs.getString( "resemester3" ).equals( "Y" ): false;
					S4 = ( rs.getString( "resemester4" ) != null ) ? rs.getString( "resemester4" ).equals( "Y" ): false;
					comment += ( S1 ? ":S1" : "" );
					comment += ( S2 ? ":S2" : "" );
					comment += ( S3 ? ":S3" : "" );
					comment += ( S4 ? ":S4" : "" );

					Vector v = new Vector();
					for ( int i = 0; i < numCol; i++ )
					{
						String st = rs.getString( i + 1 );
						st = st == null ? "" : st.trim();

						// bold the search value
						if ( i == 0 && st.toUpperCase().contains( searchVal.toUpperCase() ) )
						{
							int startInd = st.toUpperCase().indexOf( searchVal.toUpperCase() );
							int endInd = startInd + searchVal.length();
							String boldVal = st.substring( startInd, endInd );
							st = st.substring( 0, startInd ) + "<b>" + boldVal + "</b>" + st.substring( endInd );
						}

						v.add( st );

					}// end inner for

					// replace display check mark for value of assignment or lesson
					if ( !rs.getBoolean( "islesson" ) )
						v.setElementAt( "Assignment", headerV.indexOf( "display" ) );
					else
						v.setElementAt( "Lesson", headerV.indexOf( "display" ) );

					// flag whether the record has attachments and whether any of them are shared
					String numattach = StringUtil.scrub( rs.getString( "numattach" ) );
					String numshared = StringUtil.scrub( rs.getString( "numshared" ) );
					String hasattachment = "N";
					String shareattchS="F";
					if (!numattach.equals( "0" ))
					{
						hasattachment = "Y";
						if (!numshared.equals( "0" ))
							shareattchS="Y";
						else
							shareattchS="N";
					}
					v.setElementAt( hasattachment , headerV.indexOf( "numattach" ) );
					v.setElementAt( shareattchS, headerV.indexOf( "numshared" ) );
					
					v.add( comment );
					searchResultsPD.addRow( v );
				}
			} // end if
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return searchResultsPD;
	}

	// takes year as String of two years
	// returns String of previous two years
	private static String getPriorSchoolYear( String year )
	{
		String stuyear = year;
		String stunyear;
		// get prior school year from year
		if ( !year.isEmpty() )
		{
			int lastyr = Integer.parseInt( year.substring( 0, 2 ) );
			lastyr += 100;
			if ( lastyr >= 100 )
				lastyr -= 100;
			stuyear = Integer.toString( ( lastyr > 0 ) ? lastyr - 1 : 99 );
			int yearLen = stuyear.length();
			for ( int b = yearLen; b < 2; b++ )
			{
				stuyear = "0" + stuyear;
			}
			int nextyr = lastyr;
			if ( nextyr >= 100 )
				nextyr -= 100;
			stunyear = Integer.toString( nextyr );
			yearLen = stunyear.length();
			for ( int b = yearLen; b < 2; b++ )
			{
				stunyear = "0" + stunyear;
			}
			// returns two years
			stuyear += stunyear;
		}
		return stuyear;
	}

	private static PamsData getSingleRecord( Connection con, HashMap hm, secAdd sa )
	{
		PamsData singleRec = new PamsData();
		PCLDataLink dLink = new PCLDataLink( con );
		String recnum;
		try
		{
			recnum = hm.get( "recnum" ).toString().replace( "'", "''" );
		}
		catch ( Exception e )
		{
			recnum = "";
		}

		String sql = "SELECT *, (select count(1) from attachment where assign.assignuuid=attachment.acattachuuid) as numattach, (select count(1) from attachment where assign.assignuuid=attachment.acattachuuid and acpublic='true') as numshared FROM assign WHERE recnum='" + recnum + "'";
		miscLogFile.log(sa.getUserName(), "grLessonBookLogic", "SingleRec SQL: " + sql);

		try
		{

			ResultSet rs = dLink.executeQuery( sql );
			assignmentRecord[] rec = grAssignmentManager.getAssignmentRecords( sa, rs );

			Vector recV = new Vector();

			recV.add( rec[0] );

			// flag whether the record has attachments and whether any of them are shared
			if ( rs.first() )
			{
				String numattach = StringUtil.scrub( rs.getString( "numattach" ) );
				String numshared = StringUtil.scrub( rs.getString( "numshared" ) );
				String hasattachment = "N";
				String shareattchS="F";
				if (!numattach.equals( "0" ))
				{
					hasattachment = "Y";
					if (!numshared.equals( "0" ))
						shareattchS="T";
					else
						shareattchS="F";
				}
				recV.add(hasattachment);
				recV.add(shareattchS);
			}


			singleRec.addRow( recV );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return singleRec;
	}

	// builds the statements that add and fill the islesson column; they are not executed
	public static void addIsLesson( Connection con, HashMap hm, secAdd sa )
	{
		PCLDataLink dLink = new PCLDataLink( con );
		boolean updateTable = true;

		String addCol = "ALTER TABLE assign ADD COLUMN islesson boolean";

		String setIsLesson = "UPDATE assign SET islesson = CASE WHEN display = 'Y' THEN true else false end";
	}

	// builds the statement that sets islesson from the display column; it is not executed
	public static void setIsLesson( Connection con, HashMap hm, secAdd sa )
	{
		String district = "";
		String year = "";
		String school = "";

		try
		{
			district = ( String ) hm.get( "district" );
		}
		catch ( Exception e )
		{
			district = "";
		}
		try
		{
			school = ( String ) hm.get( "school" );
		}
		catch ( Exception e )
		{
			school = "";
		}
		try
		{
			year =  ( String ) hm.get( "year" );
		}
		catch ( Exception e )
		{
			year = "";
		}

		PCLDataLink dLink = new PCLDataLink( con );
		String setIsLesson = "UPDATE assign SET islesson = CASE WHEN display = 'Y' THEN true else false end "
				+ "where district = '" + district + "' and year = '" + year + "' and school = '" + school + "' ";
	}
	
	// prints all key value pairs of the map to the console
	private static void debugMap( HashMap map )
	{
		Set keySet = map.keySet();
		Iterator iterator = keySet.iterator();
		System.out.println( "grLessonBookLogic.debugMap() begin" );
		while ( iterator.hasNext() )
		{
			String nextKey = iterator.next().toString();
			Object nextValue = map.get( nextKey );
			System.out.println( nextKey + " = " + nextValue );
		}
		System.out.println( "grLessonBookLogic.debugMap() end" );
	}

	// holds a section's data
	static class Section
	{
		String section = "";
		String period = "";
		String grade = "";
		String name = "";
		String school = "";
		String gradetype = "";

		public Section()
		{

		}

		public String getSection()
		{
			return section;
		}
		public String getPeriod()
		{
			return period;
		}
		public String getGrade()
		{
			return grade;
		}

		public String getName()
		{
			return name;
		}
		public String getSchool()
		{
			return school;
		}
		public String getGradeType()
		{
			return gradetype;
		}
		
		public void setSection( String s )
		{
			section = s;
		}
		public void setPeriod( String p )
		{
			period = p;
		}
		public void setGrade( String g )
		{
			grade = g;
		}
		public void setName( String n )
		{
			name = n;
		}
		public void setSchool( String sc )
		{
			school = sc;
		}
		public void setGradeType( String gt )
		{
			gradetype = gt;
		}


	} // end nested class
}
