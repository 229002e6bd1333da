package TalveLio.misc;
import TalveLio.sis.SchoolCalendar;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static helper methods that build PamsData lists of setup values (principals, bus routes, bus
 * stops, school times and dates, teacher emails, Iowa score years and curriculum
 * units and topics) from database queries and request parameters.
 */
public class SetupValue
{

    // This method returns the principal's first and last name, separated by a space, one row per sponsor record.
    public static com.belbetec.PamsDataTypes.Types.PamsData getPrincipal( Connection con, HashMap hm )
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd=new com.belbetec.PamsDataTypes.Types.PamsData();
        String year="";  
        String district="";
        String school="";
        Vector headerV= new Vector(); // HEADERS  
        headerV.add("name");
        
        PCLDataLink dlink=new PCLDataLink( con );
        
        
        // Get input from HM
        try{year= (String)hm.get("year").toString();} catch(Exception e){}
        try{district= (String) hm.get("district").toString();}  catch(Exception e){}
        try{school= (String) hm.get("school").toString();} catch(Exception e){}

        String sql= "SELECT btrim(spprincfname) || ' ' || btrim(spprinclname) as name from sponsor where spyear=? and spdistrict=? and spschool=?";
        
        try
        {
            PreparedStatement ps = dlink.prepareStatement(sql,false);
            ps.setString(1,year);
            ps.setString(2,district);
            ps.setString(3,school);
            ResultSet rs = ps.executeQuery();
            if(rs.last())
            {
                rs.beforeFirst();
                while(rs.next() )
                {
                    Vector v = new Vector();
                    v.add(rs.getString("name"));
                    v.add("");
                    pd.addRow(v);
                    
                }
            }
            rs.close();
            rs=null;
        }
        catch(Exception e)
        {
            System.out.println("Error SetupValue.getPrincipal: " + e.getMessage());
            e.printStackTrace();
        }
        
        pd.set_HEADER( headerV ); 
        return pd;
    }


    // THIS METHOD GENERATES A PAMSDATA CONTAINING A RANGE OF VALUES
    // THE VALUE WILL BE PADDED WITH ZEROS FOR CONSISTENCY IF THE USER REQUESTS THAT
    public static com.belbetec.PamsDataTypes.Types.PamsData numericValuesRangeList( int lownumI, int maxnumI, boolean includeZerosBool )
    {
        Vector headerV = new Vector();
        Vector dataV = new Vector(1,1);

        headerV.addElement("value");
        headerV.addElement("");

        String numS;
        int nI;
        int maxlenI; String maxlenS;

        // CALCULATE THE DESIRED LENGTH OF THE NUMERIC STRINGS ASSOCIATED
        // WITH THE HIGHEST NUMBER
        maxlenS = String.valueOf( maxnumI );
        maxlenS = maxlenS.trim();
        maxlenI = maxlenS.length();

        // GENERATE THE RANGE OF NUMBER VALUES W/ OR W/O PADDING
        Vector infoV = new Vector(1,1);
        for( nI = lownumI; nI <= maxnumI; nI++ )
        {
            infoV = new Vector(1,1);

            numS   = String.valueOf( nI );
            numS = numS.trim();

            if(!includeZerosBool)
            {
                infoV.addElement( numS );
                infoV.addElement( "" );
                dataV.addElement( (Vector)infoV.clone() );
            }
            else
            {
                // ADD ZERO PADDING, IF NECESSARY
                if( numS.length() < maxlenI )
                {
                    do {
                        numS = "0" + numS;
                    } while( numS.length() < maxlenI );
                }

                infoV.addElement( numS );
                infoV.addElement( "" );
                dataV.addElement( (Vector)infoV.clone() );
            }

        }

        return (new com.belbetec.PamsDataTypes.Types.PamsData( headerV, dataV ));
    }

    /**
     * This method returns PDT with a list of busses grouped by school and district.
     *
     * @param dlink The PCLDataLink to use in its queries
     * @param hm The hashmap which may contain/signify the following values:
     * "school" : The schools to get List(Optional, when user of secadd is choosen this parameter in not needed)
     * "district": The districts to get List(Optional, when user of secadd is choosen this parameter in not needed)
     * "year": The year to get
     * "evening": If true, gets the evening busses instead of the morning busses
     * "all": Get a list of all busses, morning and evening.  The parameter "evening" will be ignored
     * "includeblank": Adds 1 row at the beginning of the pd's data Vector in which all the column values of that row will be an empty string ("").
     * "activeonly" : This will only get active students (those whose enroll date is null or not after today and whose leave date is null or not before today).
     * @return PamsData
     */
    public static com.belbetec.PamsDataTypes.Types.PamsData getBusses( PCLDataLink dlink, HashMap hm, secAdd sa)
    {
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		
		String school="";
		String district="";
		String year="";
		Boolean evening=false;
		Boolean all=false;
		Boolean includeBlank=false;
		

                // Get today's date
                Date today = new Date();

                // Format today's date so it is the same as the enrolldate in the database
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String todayS=sdf.format(today);
                
		//Get year from HM
		try{year=StringUtil.scrub(hm.get("year").toString());}
		catch(Exception e){year=sa.getCurrentYear();}
		//Get school from hm
		try{school = StringUtil.formatCSV( (String)hm.get("school") );}
		catch(Exception e){school=sa.getSchool();}
		//Get district from hm
		try{district = StringUtil.formatCSV( (String)hm.get("district") );}
		catch(Exception e){district=sa.getDistrict();}		
		
		//Get evening from hm
		try{
			evening=(Boolean)hm.get("evening");
			if(evening==null){evening=false;}
		}
		catch(Exception e){evening=false;}
		
		//Get all from hm
		try{
			all=(Boolean)hm.get("all");
			if(all==null){all=false;}
		}catch(Exception e){all=false;}

		try{
			includeBlank=(Boolean)hm.get("includeblank");
			if(includeBlank==null){includeBlank=false;}
		}catch(Exception e){includeBlank=false;}

		Boolean activeonly;
		//Get active only from hm
		try{
			activeonly=(Boolean)hm.get("activeonly");
			if(activeonly==null){activeonly=false;}
		}catch(Exception e){activeonly=false;}


		String busType="stmorningbus";
		if(evening)
			busType="steveningbus";
		
		String sql;
                sql = "select distinct btrim(stmorningbus) as stbus from stu0001 where stdistrict in ("+district+") and stschool in ("+school+") and styear = '"+year+"' ";

                // ---------------------------------------------------------------------------------------
                // If the users wants to see only active student out of school for example during summer than
                // get the student's enrolldate and exitdate to find an active student
                // ---------------------------------------------------------------------------------------
                if(activeonly){
                    sql += "and (stedate <= '" + todayS + "' or stedate is null) and (stldate >= '" + todayS + "' or stldate is null) ";
                }

                sql += "UNION select distinct btrim(steveningbus) as stbus from stu0001 where stdistrict in ("+district+") and stschool in ("+school+") and styear = '"+year+"' ";
		if(activeonly){
                    sql += "and (stedate <= '" + todayS + "' or stedate is null) and (stldate >= '" + todayS + "' or stldate is null) ";
                }
		sql += "order by stbus";

		if(!all){
                        sql = "SELECT DISTINCT " + busType + " as stbus FROM stu0001 WHERE stdistrict in (" + district + ") and stschool in (" + school + ") and styear = '" + year + "' ";
                        if(activeonly){
                            sql += "and (stedate <= '" + todayS + "' or stedate is null) and (stldate >= '" + todayS + "' or stldate is null) ";
                        }
			sql +="ORDER by stbus";
                }
			
		Vector headerV = new Vector();
		headerV.add("value");
		headerV.add("desc");
                pd.set_HEADER( headerV );

               try
               {
                    ResultSet rs = dlink.executeQuery(sql,false);
                    if(rs.last())
                    {
                            rs.beforeFirst();
                            if(includeBlank)
                            {
                                Vector v = new Vector();
                                v.add("");
                                v.add("");
                                pd.addRow(v);
                            }
                            while(rs.next())
                            {
                                    Vector rowV = new Vector();
                                    String bus=StringUtil.scrub(rs.getString("stbus"));
                                    if(!bus.equals(""))
                                    {
                                        rowV.add(bus);
                                        rowV.add("");
                                        pd.addRow(rowV);
                                    }
                            }
                    }
                } catch(Exception e) {
                    System.out.println("Error SetupValue.getBusses: " + e.getMessage());
                    e.printStackTrace();
                }	
		return pd;
	}
	
	public static com.belbetec.PamsDataTypes.Types.PamsData getBusStopWithEmptySel( Connection con, HashMap hm, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink( con );
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		
		String school="";
		String district="";
		String year="";
		Boolean evening=false;
		Boolean includeBlank=true;
		
		//Get year from HM
		try{year=StringUtil.scrub(hm.get("year").toString());}
		catch(Exception e){year=sa.getCurrentYear();}
		//Get school from hm
		try{school = StringUtil.formatCSV( (String)hm.get("school") );}
		catch(Exception e){school=sa.getSchool();}
		//Get district from hm
		try{district = StringUtil.formatCSV( (String)hm.get("district") );}
		catch(Exception e){district=sa.getDistrict();}		
		
		//Get evening from hm
		try{
			evening=(Boolean)hm.get("evening");
			if(evening==null){evening=false;}
		}
		catch(Exception e){evening=false;}
		
		try{
			includeBlank=(Boolean)hm.get("addblank");
			if(includeBlank==null){includeBlank=false;}
		}catch(Exception e){includeBlank=false;}
		
		String sql = "";
		String orderSql = "";

		if (!evening) 
		{
			sql += "SELECT DISTINCT stmorningstop AS busstop ";
			orderSql += "ORDER BY stmorningstop";
		}
		else
		{
			sql += "SELECT DISTINCT steveningstop AS busstop ";
			orderSql += "ORDER BY steveningstop";
		}

		sql += "FROM stu0001 WHERE stdistrict = " + district + " ";
		
		// School 700 skips the school and year filter.
		if (!school.equals("700"))
		{
			sql += " and stschool IN (" +school +")" +
				" and styear = '"+year+"' ";
		}
		String finalSql = sql + orderSql;
		Vector headerV = new Vector();
		headerV.add("value");
		pd.set_HEADER( headerV );
		
		try
		{
		    ResultSet rs = dlink.executeQuery(finalSql,false);
		    if(rs.last())
		    {
				rs.beforeFirst();
				if(includeBlank)
				{
					Vector v = new Vector();
					v.add("");
					pd.addRow(v);
				}
				while(rs.next())
				{
					Vector rowV = new Vector();
					String bus=StringUtil.scrub(rs.getString("busstop"));
					if(!bus.equals(""))
					{
						rowV.add(bus);
						pd.addRow(rowV);
					}
				}
		    }
		}catch(Exception e){
			System.out.println("Error SetupValue.getBusses: " + e.getMessage());
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * THIS METHOD RETURNS A PAMSDATA OBJECT CONTAINING THE SCHOOL START AND END TIME FOR A GIVEN SCHOOL, DISTRICT AND YEAR
	 * @param con A Connection
	 * @param hm The hashmap which may contain/signify the following values:
	 * "school" : The schools to get List
	 * "district": The districts to get List
	 * "year": The year to get
	 * @return PamsData  
	 * <p>
	 * Column: Times, holding one PamsData with startTime and one with endTime
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolTimes( Connection con, HashMap hm, secAdd sa )
	{
		//LETS INITIALIZE THE VARIABLE EVEN TO A NULL VALUE
		com.belbetec.PamsDataTypes.Types.PamsData pd = null;
		
		//LETS ASSIGN THE HASHMAPS CONTENT TO LOCAL VARIABLES
		String school = StringUtil.scrub((String)hm.get("school"));
		String district = StringUtil.scrub((String)hm.get("district"));
		String year = StringUtil.scrub((String)hm.get("year"));
		//NOW LETS CREATE A SCHOOL CALENDAR OBJECT WE CAN USE TO GET OUR TIMES FROM
		SchoolCalendar cal = null;
		try{
			cal = new SchoolCalendar(con,district,school,year);
		}catch(Exception e){
			e.printStackTrace();
		}
		//LETS TRY TO GET THE DESIRED PAMSDATA
		try{
			//BEGIN START TIME SECTION
			Vector header1 = new Vector();
			header1.add("startTime");
			
			Vector data1 = new Vector();
			data1.add(cal.getSchoolStartTime());
			
			com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			startPD.set_HEADER(header1);
			startPD.addRow(data1);
			//END START TIME SECTION
			
			//BEGIN END TIME SECTION
			Vector header2 = new Vector();
			header2.add("endTime");
			
			Vector data2 = new Vector();
			data2.add(cal.getSchoolEndTime());
			
			com.belbetec.PamsDataTypes.Types.PamsData endPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			endPD.set_HEADER(header2);
			endPD.addRow(data2);
			//END END TIME SECTION
			
			//BEGIN ACTUAL PAMSDATA CREATION
			Vector mainHeader = new Vector();
			mainHeader.add("Times");
			
			Vector mainData = new Vector();
			mainData.add(startPD);
			mainData.add(endPD);
			
			pd = new com.belbetec.PamsDataTypes.Types.PamsData();
			pd.set_HEADER(mainHeader);
			pd.addRow(mainData);		

		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * THIS METHOD RETURNS A PAMSDATA OBJECT CONTAINING THE SCHOOL START AND END DATE FOR A GIVEN SCHOOL, DISTRICT AND YEAR
	 * @param con A Connection
	 * @param hm The hashmap which may contain/signify the following values:
	 * "school" : The schools to get List
	 * "district": The districts to get List
	 * "year": The year to get
	 * @return PamsData  
	 * <p>
	 * Column: Dates, holding one PamsData with startDate and one with endDate
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData getSchoolDates( Connection con, HashMap hm, secAdd sa )
	{
		System.out.println("getSchoolDates hm: " + hm.toString());
		//LETS INITIALIZE THE VARIABLE EVEN TO A NULL VALUE
		com.belbetec.PamsDataTypes.Types.PamsData pd = null;
		
		//LETS ASSIGN THE HASHMAPS CONTENT TO LOCAL VARIABLES
		String school = StringUtil.scrub((String)hm.get("school"));
		String district = StringUtil.scrub((String)hm.get("district"));
		String year = StringUtil.scrub((String)hm.get("year"));
		//NOW LETS CREATE A SCHOOL CALENDAR OBJECT WE CAN USE TO GET OUR DATES FROM
		SchoolCalendar cal = null;
		try{
			cal = new SchoolCalendar(con,district,school,year);
		}catch(Exception e){
			e.printStackTrace();
		}
		//LETS TRY TO GET THE DESIRED PAMSDATA
		try{
			//BEGIN START DATE SECTION
			Vector header1 = new Vector();
			header1.add("startDate");
			
			Vector data1 = new Vector();
			data1.add(cal.getSchoolStartDate());
			
			com.belbetec.PamsDataTypes.Types.PamsData startPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			startPD.set_HEADER(header1);
			startPD.addRow(data1);
			//END START DATE SECTION
			
			//BEGIN END DATE SECTION
			Vector header2 = new Vector();
			header2.add("endDate");
			
			Vector data2 = new Vector();
			data2.add(cal.getSchoolEndDate());
			
			com.belbetec.PamsDataTypes.Types.PamsData endPD = new com.belbetec.PamsDataTypes.Types.PamsData();
			endPD.set_HEADER(header2);
			endPD.addRow(data2);
			//END END DATE SECTION
			
			//BEGIN ACTUAL PAMSDATA CREATION
			Vector mainHeader = new Vector();
			mainHeader.add("Dates");
			
			Vector mainData = new Vector();
			mainData.add(startPD);
			mainData.add(endPD);
			
			pd = new com.belbetec.PamsDataTypes.Types.PamsData();
			pd.set_HEADER(mainHeader);
			pd.addRow(mainData);		

		}catch(Exception e){
			e.printStackTrace();
		}
		return pd;
	}
		
	/**
	 * THIS METHOD RETURNS A PAMSDATA OBJECT CONTAINING THE TEACHER NAME AND WORK EMAILS FOR A SCHOOL AND DISTRICT
	 * @param con A Connection
	 * @param hm The hashmap which may contain/signify the following values:
	 * "school" : The school to get List
	 * "district": The district to get List
	 * "startDate": Only positions ending after this date are listed
	 * @param sa secAdd
	 * @return PamsData  
	 * <p>
	 * Columns: teacher, email
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData getTeacherEmails( Connection con, HashMap hm, secAdd sa)
	{
		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink( con );
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String school = StringUtil.scrub((String)hm.get("school"));
			String district = StringUtil.scrub((String)hm.get("district"));
                        
                        Date startDate = (Date)hm.get("startDate");
                        
			String sql = "Select distinct on (pelastname,pefirstname) pelastname,pefirstname, peemail1,peemail2,peemail3,peemailtype1,peemailtype2,peemailtype3 from personalinfo," +
				"pesitpos where pedistrict =? and "+
				" site=? and "+
				" pesitpos.ref = personalinfo.recnum and"+
				" (pejobclass='T-xx' or obj='112') and"+
				" (enddate is null or enddate >'" +sdf.format(startDate) + "') "+
				" order by pelastname,pefirstname ";
			PreparedStatement ps = dlink.prepareStatement(sql,true);
			ps.setString(1,district);
			ps.setString(2,district+school);
			ResultSet rs = ps.executeQuery();
			if(rs.last()){
				Vector headers = new Vector();
				headers.add("teacher");
				headers.add("email");
				pd.set_HEADER(headers);
				rs.beforeFirst();
				while(rs.next()){
					String lname = String.valueOf( rs.getString("pelastname")).trim();
					if(lname.equals("null"))lname = "";
					String fname = String.valueOf( rs.getString("pefirstname")).trim();
					if(fname.equals("null"))fname = "";
					String email1 = String.valueOf( rs.getString("peemail1")).trim();
					if(email1.equals("null"))email1 = "";
					String email2 = String.valueOf( rs.getString("peemail2")).trim();
					if(email2.equals("null"))email2 = "";
					String email3 = String.valueOf( rs.getString("peemail3")).trim();
					if(email3.equals("null"))email3 = "";
					String type1 = String.valueOf( rs.getString("peemailtype1")).trim();
					if(type1.equals("null"))type1 = "";
					String type2 = String.valueOf( rs.getString("peemailtype2")).trim();
					if(type2.equals("null"))type2 = "";
					String type3 = String.valueOf( rs.getString("peemailtype3")).trim();
					if(type3.equals("null"))type3 = "";
					String workEmail = "";
					workEmail = (type1.equals("02"))?email1:workEmail;
					workEmail = (type2.equals("02"))?email2:workEmail;
					workEmail = (type3.equals("02"))?email3:workEmail;
					Vector data = new Vector();
					data.addElement(lname +" " + fname);
					data.addElement(workEmail);
					pd.addRow(data);
				}
					
			}
		}catch(Exception e){e.printStackTrace();}
		return pd;
	}
		
    public static com.belbetec.PamsDataTypes.Types.PamsData getIowaScoreYears( HashMap inHM, PCLDataLink dlink)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

        try{
            Vector headerV = new Vector(1,1);
            headerV.addElement( "isadminyear" );
            pd.set_HEADER( headerV );

            String districtS = "";
            if(inHM.containsKey("district"))
            {
                districtS = inHM.get("district").toString();
                districtS = StringUtil.scrub(districtS);
            }

            String sqlS =   "select distinct isadminyear " +
                            "from iowascores " +
                            "where (isadminyear is not null and isadminyear <> '') ";

            if( !districtS.equals("") ) { sqlS += "and isdistrict=? "; }
            sqlS += "order by isadminyear desc";
            PreparedStatement iPS = dlink.prepareStatement(sqlS,false);

            if( !districtS.equals("") ){ iPS.setString(1,districtS); }

            ResultSet rs = iPS.executeQuery();
            if(rs!=null && rs.first())
            {
                do{
                    Vector v = new Vector();
                    v.add( rs.getString(1) );
                    pd.addRow((Vector)v.clone());
                    v = null;
                }while(rs.next());
            }
        }
        catch( Exception e )
        {
            System.out.println("Error SetupValue.getIowaScoreYears: " + e.getMessage() );
            e.printStackTrace();
        }

        return pd;

    }

    // THIS METHOD RETURNS THE LIST OF UNIT NUMBERS OF A CURRICULUM FILE
    // FOR THE LATEST PUBLICATION YEAR UP TO THE GIVEN YEAR
    public static com.belbetec.PamsDataTypes.Types.PamsData getCurriculumUnits(PCLDataLink dlink, String year, String fileName)
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1,1);
        int pubYear = 0;

        try{ pubYear = Integer.parseInt("20"+ year.substring(0,2) ); }
        catch (NumberFormatException nfe) { }

        headerV.addElement("Value");
        headerV.addElement("Description");
        pd.set_HEADER(headerV);

        boolean proficiencyB = (pubYear>=2008?true:false);

        try{
            // CONVERT THE FILE NAME
            if( (proficiencyB &!fileName.equals("")) & "6889|6910|6929|6946".indexOf(fileName) > -1 )
                fileName = "6888";

            String sql = "SELECT DISTINCT CCPUBYEAR, CCUNIT, CCUNITDESC "+
                                    "FROM CCMANUAL "+
                                    "WHERE CCPUBYEAR <= "+pubYear+" "+
                                    "AND CCFILE = ? "+
                                    "ORDER BY CCPUBYEAR DESC";


            PreparedStatement ps = dlink.prepareStatement( sql, false );
            ps.setString(1,fileName);
            ResultSet rs = ps.executeQuery();

            String testYear = "";

            if( rs.last() )
            {
                Vector data = new Vector();
                data.add("");
                data.add("");
                pd.addRow(data);

                data = new Vector();
                data.add("0");
                data.add("Unit 0:  District Specific Unit");
                pd.addRow( data );

                rs.beforeFirst();
                while( rs.next() )
                {
                    if(testYear.equals(""))
                    testYear = (rs.getString(1)!=null?rs.getString(1).trim():"");
                    // ONLY THE LATEST PUBLICATION YEAR IS LISTED
                    if( testYear.equals(rs.getString(1).trim()) )
                    {
                        data = new Vector();
                        data.add( (rs.getString(2)!=null?rs.getString(2).trim():"") );
                        data.add( (rs.getString(3)!=null?rs.getString(3).trim():"") );
                        pd.addRow( data );
                    }
                    else
                    {
                        break;
                    }

                }
            }
        }
        catch( Exception e )
        {
            System.out.println("Error SetupValue.getCurriculumUnits: " + e.getMessage() );
            e.printStackTrace();
        }

        return pd;
    }



    // const String fileName: Name of the file that the CC data originated from
    public static com.belbetec.PamsDataTypes.Types.PamsData getCurriculumTopics( PCLDataLink dlink, String year, String fileName, String unit )
    {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();
        Vector headerV = new Vector(1,1);
        int pubYear = 0;
        try{ pubYear = Integer.parseInt("20"+ year.substring(0,2) ); }
        catch(NumberFormatException nfe){ }
        headerV.addElement("Value");
        headerV.addElement("Description");
        pd.set_HEADER(headerV);

        if(unit.equals("0"))
        {
            Vector data = new Vector();
            data.add("0");
            data.add("Activity 0:  District Specific Activity");
            try{pd.addRow(data);}catch(Exception e){e.printStackTrace();}
            return pd;
        }

        boolean proficiencyB = (pubYear>=2008?true:false);

        try{
            // CONVERT THE FILE NAME
            if(proficiencyB & "6889|6910|6929|6946".indexOf(fileName) > -1)
                fileName = "6888";

            String sql = "SELECT DISTINCT CCPUBYEAR, to_number(CCACTIVITY, '99') as CCACTIVITY, CCACTIVITYDESC "+
                                    "FROM CCMANUAL WHERE CCPUBYEAR <= "+pubYear+" AND CCFILE = ? AND CCUNIT = ? "+
                                    "ORDER BY CCPUBYEAR DESC, CCACTIVITY";


            PreparedStatement ps = dlink.prepareStatement(sql,false);
            ps.setString(1,fileName);
            ps.setString(2,unit);
            ResultSet rs = ps.executeQuery();

            String testYear = "";

            if( rs.last() )
            {
                Vector data = new Vector();
                data.add("");
                data.add("");
                pd.addRow( data );

                data = new Vector();
                data.add("0");
                data.add("Activity 0:  District Specific Activity");
                pd.addRow( data );

                rs.beforeFirst();
                while( rs.next())
                {
                    if(testYear.equals(""))
                    testYear = (rs.getString(1)!=null?rs.getString(1).trim():"");
                    // ONLY THE LATEST PUBLICATION YEAR IS LISTED
                    if( testYear.equals(rs.getString(1).trim()) )
                    {
                        data = new Vector();
                        data.add( (rs.getString(2)!=null?rs.getString(2).trim():"") );
                        data.add( (rs.getString(3)!=null?rs.getString(3).trim():"") );
                        pd.addRow(data);
                    }
                    else
                    {
                        break;
                    }
                }
            }
        }
        catch( Exception e )
        {
            System.out.println("Error SetupValue.getCurriculumTopics: " + e.getMessage() );
            e.printStackTrace();
        }

        return pd;
    }


}
