/*
 * Turns a request's setup filters into student map data for a heat map, or lists the students that
 * fall inside a shape drawn on that map. getData reads "process" and sends the call to one of four
 * builders. The students and attendance builders each gather a comma-separated list of student ids
 * and pass it, with district, year and an as-of date, to webStuMaster.getLatLonData. The rectangle
 * and circle builders limit the given recnums to addresses inside the "bounds" shape and return
 * the rows in last, first, middle name and suffix order. Every builder logs under getTitle and
 * returns an empty PamsData when it fails.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;
import TalveLio.sped.isSped;
import TalveLio.stumaster.webStuMaster;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class syDMSHeatMapLogic
{
  /**
   * The process names are checked one after another with exact, case-sensitive matches. Any other
   * value leaves returnDATA as the empty PamsData made here.
   */
  public static PamsData getData(Connection con, HashMap param, secAdd sa) {

    PamsData 	returnDATA = new PamsData();
    String			process	= StringUtil.scrub((String)param.get("process") );

    if(process.equals("students"))
    {
      returnDATA = getStuData(con, param, sa);
    }
    if(process.equals("attendance"))
    {
      returnDATA = getAttData(con, param, sa);
    }
    if(process.equals("rectanglestulist"))
    {
      returnDATA = getRectangleList(con, param, sa);
    }
    if(process.equals("circlestulist"))
    {
      returnDATA = getCircleList(con, param, sa);
    }

    return(returnDATA);
  }

  /**
   * Builds the student filter in two passes over one result set. The SQL pass keeps students by
   * year, district and the chosen column lists. A second pass drops students that fail the
   * code-store, sped or 504 checks.
   */
  private static PamsData getStuData ( Connection con, HashMap param, secAdd sa) {

    PCLDataLink 	dlink = new PCLDataLink(con);

    // A filter list is applied only when its formatted value differs from this marker, so a filter
    // left empty in setupparams adds no condition.
    String 			emptyCSV =	"''";
    PamsData 		stuDATA =	new PamsData();

    boolean			use;

    try {

      String 			sql =					"SELECT stsidno FROM stu0001 WHERE ";
      HashMap 		setupParams = 					(HashMap)param.get("setupparams");

      String 			year = 					StringUtil.scrub((String)setupParams.get("year")) ;
      String 			district = 				StringUtil.scrub((String)setupParams.get("district")) ;
      String 			schools = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("schools") ));
      String 			grades = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("grades") ));
      String 			gender = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("gender") ));
      String 			ethnic = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("ethnic") ));
      String 			speccodes = 			StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("speccodes") ));
      String 			progList = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("programs") ));
      String 			sports = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("sports") ));
      String 			clubs = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("clubs") ));
      String 			showSped = 				StringUtil.scrub((String)setupParams.get("showSped") );
      String 			show504 = 				StringUtil.scrub((String)setupParams.get("show504") );
      String 			entrycodes = 			StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("entrycodes") ));
      String 			exitcodes = 			StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("exitcodes") ));
      String 			buscodes = 				StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("bus") ));
      String 			transcodes = 			StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("transcodes") ));

      java.util.Date 	asofdate = 				new java.util.Date();

      // Defaults to true. A missing "activeonly" unboxes null, and a value of the wrong type fails
      // the cast. Either exception is swallowed, so the student stays filtered as active.
      boolean 		 	activeonly = 			true;

      try {

        activeonly = 	(Boolean)setupParams.get("activeonly");
      }
      catch (Exception e) { }

      try {

        // Without a usable Date here, the as-of date is the moment of the request. It drives the
        // active-date window, the programs check and the value handed on to getLatLonData.
        if (setupParams.get("asofdate") != null)
        {
          asofdate = 		(java.util.Date)setupParams.get("asofdate");
        }
      }
      catch (Exception e) { }

      sql 	= sql 	+ "styear = '"+year+"' ";
      sql 	= sql 	+ "AND stdistrict = '"+district+"' ";

      if (!schools.equals(emptyCSV))
      {
        sql 	= sql 	+ "AND stschool IN ("+schools+") ";
      }

      if (!grades.equals(emptyCSV))
      {
        sql 	= sql 	+ "AND stgrade IN ("+grades+") ";
      }

      if (!gender.equals(emptyCSV))
      {
        sql 	= sql 	+ "AND stgender IN ("+gender+") ";
      }

      if (!ethnic.equals(emptyCSV))
      {
        sql 	= sql 	+ "AND stethnic IN ("+ethnic+") ";
      }

      if (!entrycodes.equals(emptyCSV))
      {
        sql 	= sql 	+ "AND stecode IN ("+entrycodes+") ";
      }

      if (!exitcodes.equals(emptyCSV))
      {
        sql 	= sql 	+ "AND stlcode IN ("+exitcodes+") ";
      }

      // A student matches when either the morning or the evening bus is among the chosen codes.
      if (!buscodes.equals(emptyCSV))
      {
        sql 	= sql 	+ "AND " +
            "(" +
            "stmorningbus IN ("+buscodes+") " +
            "OR steveningbus IN ("+buscodes+")" +
            ") ";
      }

      if (!transcodes.equals(emptyCSV))
      {
        sql 	= sql 			+ "AND sttransportcode IN ("+transcodes+") ";
      }

      // Active means entered on or before the as-of day and leaving strictly after it. A student
      // whose leave date equals the as-of day is excluded, while a null date on either side
      // passes.
      if (activeonly)
      {
        String 	asOfDateStr =	new SimpleDateFormat("yyyy-MM-dd").format(asofdate);

        sql =	sql 				+ "AND (stedate IS NULL OR stedate <= '"+asOfDateStr+"') " +
            "AND (stldate IS NULL OR stldate > '"+asOfDateStr+"') ";
      }


      miscLogFile.log(sa.getUserName(), getTitle(), "sql = "+sql+"");

      ResultSet		rs = 		dlink.executeQuery(sql);
      StringBuilder			sidnosB =	new StringBuilder();
      StringBuilder			testSidno =	new StringBuilder();
      String			sidno;

      // The first pass only collects every id that passed SQL, so each checker below can be loaded
      // once for the whole group instead of once per student.
      while(rs.next())
      {
        sidno = StringUtil.scrub(rs.getString("stsidno"));
        testSidno.append( sidno +","); 		//add a comma
      }
      if( testSidno.length()>0)
      {
        testSidno.deleteCharAt(testSidno.length() - 1); 									//drop the last comma
      }

      // Rewinds the same result set so the second loop can walk the students again after the
      // checkers are built.
      rs.beforeFirst();

      isInCodeStore inSpec =		null;
      isInCodeStore inPrograms = 	null;
      isInCodeStore inSports =  	null;
      isInCodeStore inClubs =  	null;
      isSped      spedCheck = 	null;
      is504       check504 = 	null;

      if( !speccodes.equals(emptyCSV) )
      {
        // Spec, sports and clubs are checked against the current date, while programs below use
        // the as-of date.
        inSpec =	new isInCodeStore( new java.util.Date(), con, district, "SPEC", speccodes, testSidno.toString());
      }

      if( !progList.equals(emptyCSV) )
      {
        inPrograms =	new isInCodeStore( asofdate, con, district, "PROGRAMS", progList, testSidno.toString());
      }

      if( !sports.equals(emptyCSV) )
      {
        inSports =	new isInCodeStore( new java.util.Date(), con, district, "SPORTS", sports, testSidno.toString());
      }

      if( !clubs.equals(emptyCSV) )
      {
        inClubs =	new isInCodeStore( new java.util.Date(), con, district, "CLUBS", clubs, testSidno.toString());
      }

      // A checker is built for any value other than "All". Only "Sped Only" and "Non Sped" (and
      // "504 Only" and "Non 504") change the result, so an unknown value filters nothing.
      if (!showSped.equals("All"))
      {
        spedCheck =	new isSped( new java.util.Date(), con, testSidno.toString() );
      }


      if(!show504.equals("All"))
      {
        check504 =	new is504( new java.util.Date(), con, testSidno.toString() );
      }

      while(rs.next())
      {
        // Each check runs only while use is still true. The first failing check decides, and the
        // later lookups are skipped for that student.
        use =      true;
        sidno = StringUtil.scrub(rs.getString("stsidno"));


        if( inSpec != null && use == true)
        {
          use = inSpec.isInCodeStore(sidno);
        }


        if( inPrograms != null && use == true)
        {
          use = inPrograms.isInCodeStore(sidno);
        }

        if( inSports != null && use == true)
        {
          use = inSports.isInCodeStore(sidno);
        }

        if( inClubs != null && use == true)
        {
          use = inClubs.isInCodeStore(sidno);
        }

        if( spedCheck != null && showSped.equals("Sped Only") && use == true)
        {
          // For the sped filter a student counts only when isSpedStudent and isDisabled both hold.
          // A sped student who is not disabled is kept by "Non Sped" and dropped by "Sped Only".
          if (spedCheck.isSpedStudent(sidno) && spedCheck.isDisabled(sidno))
          {
            use = true;
          }
          else
          {
            use = false;
          }
        }

        if( spedCheck != null && showSped.equals("Non Sped") && use == true)
        {
          if (spedCheck.isSpedStudent(sidno) && spedCheck.isDisabled(sidno))
          {
            use = false;
          }
        }

        if(check504 != null && show504.equals("504 Only") && use == true )
        {
          if(check504.is504(sidno) && check504.is504(sidno))
          {
            use = true;
          }
          else
          {
            use = false;
          }
        }

        if(check504 != null && show504.equals("Non 504") && use == true )
        {
          if(check504.is504(sidno) && check504.is504(sidno))
          {
            use = false;
          }
        }

        // Blank ids are left out so the list never holds an empty entry between commas.
        if ( use == true && !sidno.equals(""))
        {
          sidnosB.append(sidno +","); 													//add a comma
        }

      }

      if( sidnosB.length()>0)
      {
        sidnosB.deleteCharAt(sidnosB.length() - 1); 										//drop the last comma
      }

      HashMap stuDataMap	=	new HashMap();
      stuDataMap.put("district"	,district);
      stuDataMap.put("year"		,year		);
      stuDataMap.put("asOfDate"	,asofdate	);
      stuDataMap.put("sidnos"		,sidnosB.toString()		);

      stuDATA 	= webStuMaster.getLatLonData(con, stuDataMap, sa);

    }
    catch(Exception e) {

      e.printStackTrace();
    }

    return(stuDATA);
  }

  /**
   * Selects students by how many of their attendance records in the date range carry one of the
   * chosen codes. Rows are sorted by atsidno so each student's records arrive together and can be
   * counted in one pass.
   */
  private static PamsData getAttData ( Connection con, HashMap param, secAdd sa) {

    PCLDataLink 	dlink = new PCLDataLink(con);

    String 			emptyCSV =	"''";
    PamsData 		attDATA =	new PamsData();
    int		count = 0;

    try {

      HashMap 		setupParams = 				(HashMap)param.get("setupparams");

      String 			year = 						StringUtil.scrub((String)setupParams.get("year")) ;
      String 			district = 					StringUtil.scrub((String)setupParams.get("district")) ;
      String 			schools = 					StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("schools") ));
      String 			grades = 					StringUtil.formatCSV(StringUtil.scrub((String)setupParams.get("grades") ));
      String 			attCodes = 					StringUtil.scrub((String)setupParams.get("attcodes") );
      // Both dates are required: formatting a null date throws, and the empty PamsData is
      // returned.
      java.util.Date 	dateFrom = 					(java.util.Date)setupParams.get("dateFrom");
      java.util.Date 	dateTo = 					(java.util.Date)setupParams.get("dateTo");
      int 		totalRecCount	=	1;

      // "count" is the minimum number of matching records a student needs. A missing, non-numeric,
      // zero or negative value becomes 1, so any single match is enough.
      try
      {
        totalRecCount = Integer.parseInt(StringUtil.scrub((String)setupParams.get("count") ));

        if(totalRecCount < 1)
        {
          totalRecCount = 1;
        }
      }
      catch(Exception e){ totalRecCount = 1; }

      SimpleDateFormat 	sdf = 			new SimpleDateFormat ("yyyy-MM-dd");
      String 			dateFromS = 	sdf.format(dateFrom);
      String 			dateToS = 		sdf.format(dateTo);

      String 			sql = "" +
          "select atsidno, atcocd, atcicd, atdrexcd, stsidno, stgrade from stu0001,attendance " +
          "where styear = '"+year+"' " +
          "and atschool = stschool " +
          "and atsidno = stsidno " +
          "and atrecdate >= '"+dateFromS+"' " +
          "and atrecdate <= '"+dateToS+"' " ;

      if (!schools.equals(emptyCSV))
      {
        sql  = sql  + " and stschool in ("+schools+")";
      }

      if (!grades.equals(emptyCSV))
      {
        sql  = sql  + " and stgrade in ("+grades+")";
      }

      sql = sql + "order by atsidno";

      String 			oldSidno =		"";
      String			oldRecnum =		"";

      boolean 		sidnoChange =	false;
      boolean  		use = 			false;

      ResultSet 		rs = 			dlink.executeQuery(sql);

      StringBuilder			sidnosB =	new StringBuilder();

      String 			sidno;
      int 		reccount = 0;

      while(rs.next())
      {
        use =      	true;
        sidno = 	StringUtil.scrub(rs.getString("atsidno"));

        // A change of atsidno closes the previous student. Because totalRecCount is at least 1 and
        // reccount starts at 0, the empty starting oldSidno is never appended on the first row.
        if(!oldSidno.equals(sidno))
        {
          // reccount still holds the previous student's matching records
          if ((reccount >= totalRecCount))
          {

            sidnosB.append(oldSidno +","); 													//add a comma

          }
          oldSidno =		sidno;
          reccount = 		0;

        }

        String cocd  = StringUtil.scrub(rs.getString("atcocd"));
        String cicd  = StringUtil.scrub(rs.getString("atcicd"));
        String drcd  = StringUtil.scrub(rs.getString("atdrexcd"));

        // Only one code per record is tested, in the order atdrexcd, then atcicd, then atcocd.
        // Example: a row with atdrexcd "X" and atcicd "A" is judged only by "X". The test is
        // String.contains on the raw attcodes text, so the code matches wherever it appears in
        // that text.
        if ( !drcd.equals(""))
        {
          if(attCodes.contains(drcd)){ use = true; reccount++; }
          else{ use = false; }
        }

        else if (!cicd.equals(""))
        {
          if(attCodes.contains(cicd)){ use = true; reccount++; }
          else{ use = false; }
        }

        else if (!cocd.equals(""))
        {
          if(attCodes.contains(cocd)){ use = true; reccount++; }
          else{ use = false; }
        }

        else
        {
          use = false;
        }

      }

      // the last student is not followed by a change of sidno
      if (!oldSidno.equals("") && reccount >= totalRecCount)
      {
        sidnosB.append(oldSidno +","); 													//add a comma
      }

      HashMap stuDataMap	=	new HashMap();
      stuDataMap.put("district"	,district);
      stuDataMap.put("year"		,year		);
      // Unlike the students builder, the as-of date handed on is always the current moment.
      stuDataMap.put("asOfDate"	,new java.util.Date());
      stuDataMap.put("sidnos"		,sidnosB.toString()		);

      attDATA 	= webStuMaster.getLatLonData(con, stuDataMap, sa);

    }
    catch(Exception e) {}

    return(attDATA);
  }

  /**
   * Lists the given recnums whose 911 address point lies inside the "bounds" box. Each row gets
   * one extra column, stzoneschool.
   */
  private static PamsData getRectangleList ( Connection con, HashMap param, secAdd sa)
  {

    PCLDataLink 	dlink = 				new PCLDataLink(con);
    PamsData 		returnDATA = 			new PamsData();
    String 			recnums = 				StringUtil.formatCSV(StringUtil.scrub((String)param.get("recnums")));
    String 			rectangle = 			StringUtil.scrub((String)param.get("bounds"));

    miscLogFile.log(sa.getUserName(), getTitle(), "rectangle = "+rectangle+"");
    // The box literal uses the PostgreSQL geometric box type, and @> tests whether it contains the
    // point built from latitude and longitude in that order.
    String 			sql = "" +
        "SELECT " +
        "recnum, " +
        "stsidno, " +
        "stgrade, " +
        "styear, " +
        "stdistrict, " +
        "stschool, " +
        "stlname, " +
        "stfname, " +
        "stmidname, " +
        "stsuffix, " +
        "stsidno, " +
        "staddress1911, " +
        "staddress2911, " +
        "stcity911, " +
        "ststate911, " +
        "stzip911, " +
        "staddress911lat, " +
        "staddress911lon " +
        "FROM stu0001 WHERE recnum IN ("+recnums+")  " +
        "AND box '"+rectangle+"' @> point (staddress911lat, staddress911lon) " +
        "ORDER BY stlname, stfname, stmidname, stsuffix " ;

    miscLogFile.log(sa.getUserName(), getTitle(), "sql = "+sql+"");
    try
    {
      ResultSet 	rs = 			dlink.executeQuery(sql);

      returnDATA.set_HEADER(getHeaders(rs));
      // The extra header name keeps the header the same width as each row, since every row below
      // gets the zone school appended as its last element.
      returnDATA.get_HEADER().addElement("stzoneschool");

      while(rs.next())
      {
        String 			lat = 			StringUtil.scrub(rs.getString("staddress911lat"));
        String 			lon = 			StringUtil.scrub(rs.getString("staddress911lon"));
        String			year = 			StringUtil.scrub(rs.getString("styear"));
        // A grade that is not a whole number, such as a letter grade, is passed to getSchoolZone
        // as 99.
        int				gradei = 		99;
        String			grade = 		StringUtil.scrub(rs.getString("stgrade"));

        try
        {
          gradei = Integer.parseInt(grade);
        }
        catch (NumberFormatException nfe)
        {
          gradei = 99;
        }

        String district = StringUtil.scrub(rs.getString("stdistrict")) ;

        Vector 			rowV = 			setData(rs);

        // One zone lookup runs per student row through the same data link, using that student's
        // coordinates, year, grade and district.
        String zoneSchool = syDMSSystemLogic.getSchoolZone(dlink, lat, lon, year, gradei, district);
        rowV.addElement(zoneSchool);

        returnDATA.addRow(rowV);

      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    return(returnDATA);
  }

  /**
   * JDBC columns are numbered from 1, hence i + 1. If the metadata fails, the names read so far
   * are returned.
   */
  private static Vector getHeaders ( ResultSet rs)
  {
    Vector 			headerV = 			new Vector();

    try
    {
      for (int i = 0; i < rs.getMetaData().getColumnCount(); i++)
      {
        headerV.addElement(rs.getMetaData().getColumnName(i + 1));
      }
    }

    catch (Exception e)
    {
      e.printStackTrace();
    }

    return (headerV);
  }

  /**
   * Converts only the current row. The caller must have already moved the cursor with rs.next().
   */
  private static Vector setData( ResultSet rs) throws Exception
  {

    Vector rowV = miscRS2PD.processRecord(rs, rs.getMetaData() );

    return(rowV);
  }

  /**
   * Same as getRectangleList, but the test area is the circle PostgreSQL derives from the bounds
   * box, and the rows carry fewer columns and no zone school. The whole result set is converted at
   * once by miscRS2PD.
   */
  private static PamsData getCircleList ( Connection con, HashMap param, secAdd sa) {

    PCLDataLink 	dlink = 				new PCLDataLink(con);
    PamsData 		returnDATA = 			new PamsData();
    String 			recnums = 				StringUtil.formatCSV(StringUtil.scrub((String)param.get("recnums")));
    String 			bounds = 				StringUtil.scrub((String)param.get("bounds"));

    miscLogFile.log(sa.getUserName(), getTitle(), "circle = "+bounds+"");
    String 			sql = "" +
        "SELECT " +
        "recnum, " +
        "stdistrict, " +
        "stschool, " +
        "stlname, " +
        "stfname, " +
        "stsidno, " +
        "staddress1911, " +
        "staddress2911, " +
        "stcity911, " +
        "ststate911, " +
        "stzip911 " +
        "FROM stu0001 WHERE recnum IN ("+recnums+")  " +
        "AND circle (box '"+bounds+"') @> point (staddress911lat, staddress911lon) " +
        "ORDER BY stlname, stfname, stmidname, stsuffix";

    miscLogFile.log(sa.getUserName(), getTitle(), "sql = "+sql+"");
    try
    {
      ResultSet 	rs = 			dlink.executeQuery(sql);

      returnDATA = 							miscRS2PD.miscRS2PD(rs);

    }
    catch(Exception e)
    {
      e.printStackTrace();
    }

    return(returnDATA);
  }

  /**
   * Tag written with every log line from this class, so its entries can be picked out by source.
   */
  private static String getTitle()
  {
    String			_TITLE = " <syDMSHeatMapLogic> ";
    return(_TITLE);
  }

}
