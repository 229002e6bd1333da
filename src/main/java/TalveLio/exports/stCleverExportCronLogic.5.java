package TalveLio.exports;

import TalveLio.misc.PCLCalendarType10Record;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.sched.scGetSemDatesSchedTypeByGd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds Clever export data: maps course names to subject groups, finds term dates from semester
 * maps or the calendar table, and writes the enrollments file.
 */
public class stCleverExportCronLogic
{

    /**
     * Converts the input course name based on Jefferson schools rule to a group
     * used by Clever
     *
     * @param  coursenameS            String, Jefferson course name
     * @param  tgroupS                String, course group, may be blank
     * @return                        String, Clever group name
     */
    private String getJeffersonSubject( String coursenameS, String tgroupS )
    {
        // Keywords are tested as case-sensitive substrings, so only upper-case names match. A null
        // name, or a null group with a non-homeroom name, throws, is logged, and "Other" is
        // returned.
        String                          subjS                       = "Other";


        // Tests run in order and the first match wins. A homeroom name beats its group, and any
        // name containing the letters HR anywhere counts as homeroom. Inside the group branch the
        // English keywords come before the group numbers, so "READING MATH" in group 3 gives
        // English.
        try
        {
            //  The subject for all the Homeroom courses should be "Homeroom/advisory"
            if( coursenameS.contains( "HR" ) || coursenameS.contains( "HOMEROOM" ) )
            {   subjS               = "Homeroom/advisory";
            }
            //  Use the course group together with the course name
            else if( !tgroupS.equals( "" ) )
            {
                //  English/language arts.
                if( tgroupS.equals( "1" ) || coursenameS.contains( "ENGLISH" ) || coursenameS.contains( "READING" ) || coursenameS.contains( "ELA" ) || coursenameS.contains( "READ" ) || coursenameS.contains( "LART" ) || ( coursenameS.contains( "LANGUAGE" ) && coursenameS.contains( "ARTS" ) ) || ( coursenameS.contains( "ESL" ) && coursenameS.contains( "PART" ) ) )
                {   subjS           = "English/language arts";
                }
                //  Group 2 is technology and engineering.
                else if( tgroupS.equals( "2" ) )
                {   subjS           = "Technology and engineering";
                }
                //  Math
                else if( tgroupS.equals( "3" ) || coursenameS.contains( "MATHEMATICS" ) || coursenameS.contains( "MATH" ) || coursenameS.contains( "ALGEBRA" ) )
                {   subjS           = "Math";
                }
                //  Social studies
                else if( tgroupS.equals( "4" ) || coursenameS.contains( "SOCIAL STUDIES" ) || coursenameS.contains( "SOC. STUDIES" ) )
                {   subjS           = "Social studies";
                }
                //  Science
                else if( tgroupS.equals( "5" ) || coursenameS.contains( "SCIENCE" ) )
                {   subjS           = "Science";
                }
                //  PE and health.
                else if( tgroupS.equals( "6" ) || coursenameS.contains("PHYSICAL ED") || coursenameS.contains("HEALTH") )
                {   subjS           = "PE and health";
                }
                //  Foreign Languages are mapped to language.
                else if( tgroupS.equals( "7" ) || coursenameS.contains("FOREIGN LANGUAGE") )
                {   subjS           = "Language";
                }
                //  Group 9 is Other, as are Electives.
                else if( tgroupS.equals("9") || coursenameS.contains("ELECTIVE" ) )
                {   subjS           = "Other";
                }
            }
            //  No course group: use the course name only
            else if( coursenameS.contains( "ENGLISH" ) ||coursenameS.contains( "READING" ) || coursenameS.contains( "ELA" ) || coursenameS.contains( "READ" ) || ( coursenameS.contains( "LANGUAGE" ) && coursenameS.contains( "ARTS" ) ) || ( coursenameS.contains( "ESL" ) && coursenameS.contains( "PART" ) ) )
            {   subjS               = "English/language arts";
            }
            else if( coursenameS.contains( "MATHEMATICS" ) || coursenameS.contains( "MATH" ) || coursenameS.contains( "ALGEBRA" ))
            {   subjS               = "Math";
            }
            else if( coursenameS.contains( "SOCIAL STUDIES" ) || coursenameS.contains( "SOC. STUDIES" ) )
            {   subjS               = "Social studies";
            }
            else if( coursenameS.contains("SCIENCE") )
            {   subjS               = "Science";
            }
            else if( coursenameS.contains("PHYSICAL ED") || coursenameS.contains("HEALTH") )
            {   subjS               = "PE and health";
            }
            else if( coursenameS.contains("FOREIGN LANGUAGE") )
            {   subjS               = "Language";
            }
        }
        catch( Exception e )
        {   e.printStackTrace();
        }

        //  A blank subject defaults to "Other"
        try
        {
            if( subjS.equals("") )
            {   subjS               = "Other";
            }
        }
        catch( Exception e )
        {   e.printStackTrace();
        }

        return( subjS );

    }       //  END of private String getJeffersonSubject( String coursenameS, String tgroupS )



    /**
     *
     * @param  termsS             String, terms
     * @param  datetypeS          String, 'start' if you need Term Day 1, otherwise 'end'
     * @param  semDatesTypeHM     HashMap, semester dates
     * @param  schoolS            String, school Id
     * @param  gradeS             String, grade
     * @param  semDates           scGetSemDatesSchedTypeByGd, object instance.
     * @param  yearS              String, year
     * @param  dlink              PCLDataLink, the database connection handler
     * @param districtS           String, district Id
     * @return                    String, the start or end date for the term
     */
    private String getTermDate( String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates, String yearS, PCLDataLink dlink, String districtS )
    {
        // Returns the term start or end date as MM/DD/YYYY. It returns "" when termsS is blank,
        // when datetypeS is neither "start" nor "end", or when neither the semester map nor the
        // calendar gives a date.
        String                          dateS                       = "";


    try  {
        schoolS                     = schoolS == null ? "" : schoolS.trim();
        gradeS                      = gradeS == null ? "" : gradeS.trim();

        //  Append a zero to grades less than '10', i.e. '9' becomes '09'
        if( !gradeS.equals("") && gradeS.length() < 2 )
        {   gradeS                  = "0" + gradeS;
        }

        String                      sem1FdateS                  = "";
        String                      sem1TdateS                  = "";
        String                      sem2FdateS                  = "";
        String                      sem2TdateS                  = "";
        String                      sem3FdateS                  = "";
        String                      sem3TdateS                  = "";
        String                      sem4FdateS                  = "";
        String                      sem4TdateS                  = "";

        if( semDates == null )
        {   semDates                = new scGetSemDatesSchedTypeByGd();
        }

        // An empty semDatesTypeHM leaves every semester date blank, so each lookup falls through
        // to the calendar table.
        if( semDates != null && !semDatesTypeHM.isEmpty() )
        {
                                    sem1FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F1", yearS, schoolS, gradeS );
                                    sem1TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T1", yearS, schoolS, gradeS );
                                    sem2FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F2", yearS, schoolS, gradeS );
                                    sem2TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T2", yearS, schoolS, gradeS );
                                    sem3FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F3", yearS, schoolS, gradeS );
                                    sem3TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T3", yearS, schoolS, gradeS );
                                    sem4FdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "F4", yearS, schoolS, gradeS );
                                    sem4TdateS                  = semDates.getSemHMapDate( semDatesTypeHM, "T4", yearS, schoolS, gradeS );
            // Grade 08 falls back to the grade 09 entry for each blank date. A grade that is not a
            // number, e.g. "KG", makes parseInt throw when it reaches a blank date, and the
            // remaining fallbacks are skipped.
            try  {
                //  For grade 08, use the grade 09 dates where the grade 08 dates are missing
                if( sem1FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem1FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F1", yearS, schoolS, "09" );
                }
                if( sem1TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem1TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T1", yearS, schoolS, "09" );
                }
                if( sem2FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem2FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F2", yearS, schoolS, "09" );
                }
                if( sem2TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem2TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T2", yearS, schoolS, "09" );
                }
                if( sem3FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem3FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F3", yearS, schoolS, "09" );
                }
                if( sem3TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem3TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T3", yearS, schoolS, "09" );
                }
                if( sem4FdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem4FdateS      = semDates.getSemHMapDate( semDatesTypeHM, "F4", yearS, schoolS, "09" );
                }
                if( sem4TdateS.equals("") && !gradeS.equals("") && Integer.parseInt( gradeS ) == 8 )
                {   sem4TdateS      = semDates.getSemHMapDate( semDatesTypeHM, "T4", yearS, schoolS, "09" );
                }
            }
            catch ( Exception ex ) {   ex.printStackTrace();     }
        }

        if( !termsS.equals("") )
        {
            if( datetypeS.equals("start") )
            {
                // The start date comes from the first term in the list and the end date from the
                // last: "S1,S2" starts at F1 and ends at T2.
                String          semS                = termsS;

                //  When termsS contains a comma, use only the first value
                if( semS.contains(",") )
                {
                    semS            = semS.substring( 0,semS.indexOf(",",0) );
                    semS            = semS.trim();
                }

                // Only S1 to S4 are mapped; any other code leaves dateS blank and goes to the
                // calendar.
                if( semS.equals("S1") )
                {   dateS           = sem1FdateS;
                }
                else if( semS.equals("S2") )
                {   dateS           = sem2FdateS;
                }
                else if( semS.equals("S3") )
                {   dateS           = sem3FdateS;
                }
                else if( semS.equals("S4") )
                {   dateS           = sem4FdateS;
                }

                dateS               = StringUtil.scrub( dateS );

                //  If no date was found then get the corresponding date from the calendar table
                if( dateS.equals("") )
                {
                    try
                    {
                        districtS   = districtS == null ? "" : districtS.trim();
                        System.out.println( "CLEVER EXPORT TERM START DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  (" + districtS + "), school:  (" + schoolS + "), grade:  (" + gradeS + "), termsS:  (" + termsS + ")" );

                        // The calendar fallback is keyed by year, district and school only, so all
                        // grades share the "clstart" date.
                        PCLCalendarType10Record             cal         = new PCLCalendarType10Record( dlink.getConnection() );
                                                dateS       = cal.getCalendarType10Element( yearS, districtS, schoolS, "clstart", false );
                        cal = null;
                    }
                    catch( Exception calEx )
                    {   calEx.printStackTrace();
                    }
                }
            }
            else if( datetypeS.equals("end") )
            {
                // A single term with no comma is used as given, without scrubbing.
                String          semS                = termsS;

                //  If more than one value section exists in termsS, then grab the last one.
                if( semS.contains(",") )
                {
                    PCLPamsTokenizer                dtok        = new PCLPamsTokenizer( semS, "," );
                    while( dtok.hasMoreTokens() )
                    {   semS        = dtok.nextToken();
                    }
                    dtok            = null;
                    semS                                        = StringUtil.scrub( semS );
                }

                if( semS.equals("S1") )
                {   dateS           = sem1TdateS;
                }
                else if( semS.equals("S2") )
                {   dateS           = sem2TdateS;
                }
                else if( semS.equals("S3") )
                {   dateS           = sem3TdateS;
                }
                else if( semS.equals("S4") )
                {   dateS           = sem4TdateS;
                }

                dateS               = StringUtil.scrub( dateS );

                //  If no date was found then get the corresponding date from the calendar table
                if( dateS.equals("") )
                {
                    try
                    {
                        districtS   = districtS == null ? "" : districtS.trim();
                        System.out.println( "CLEVER EXPORT TERM END DATE NOT FOUND...GETTING FROM THE CALENDAR:  year:  (" + yearS + "), districtS:  (" + districtS + "), school:  (" + schoolS + "), grade:  (" + gradeS + "), termsS:  (" + termsS + ")" );

                        // As for the start date, the fallback uses the school-level "clend" value
                        // for every grade.
                        PCLCalendarType10Record             cal         = new PCLCalendarType10Record( dlink.getConnection() );
                                                dateS       = cal.getCalendarType10Element( yearS, districtS, schoolS, "clend", false );
                        cal = null;
                    }
                    catch( Exception calEx )
                    {   calEx.printStackTrace();
                    }

                }
            }
        }
    }   //  END of try block.
    catch( Exception e )
    {   e.printStackTrace();
    }

    try
    {
        // "2024-08-15" becomes "08/15/2024". A value shorter than 8 characters makes substring
        // throw, and the unconverted value is returned.
        if( !dateS.equals("") )
        {
                            /*  YYYY-MM-DD  to  MM/DD/YYYY  */
            dateS           = dateS.substring(5,7) + "/" + dateS.substring(8) + "/" + dateS.substring(0,4);
        }

    }   //  END of try block.
    catch( Exception e )
    {   e.printStackTrace();
    }


    return( dateS );

    }       //  END of private String getTermDate( String termsS, String datetypeS, HashMap semDatesTypeHM, String schoolS, String gradeS, scGetSemDatesSchedTypeByGd semDates, String yearS, PCLDataLink dlink, String districtS )


    /**
     *
     * @param inoutfileS                      String, output file name
     * @param yearS                           String, year
     * @param distS                           String, district Id
     * @param schlistS                        String, comma separated school list
     * @param dlink                           PCLDataLink, the database connection handler
     * @param enrRptinfoV                     Vector, report column headers
     * @param pathS                           String, export path
     * @param requireAltidB                   boolean, skip sections listed in missSectsV
     * @param missSectsV                      Vector, sections without an altid
     * @param excludetgroupS                  String, course tgroup values that should be ignored
     * @param excludecoursesS                 String, courses that should be ignored
     * @param inSpec                          isInCodeStore, check if studentid is included in the disabled security values
     * @param remapschHM                      HashMap, school cross-references
     * @param schoolgradesHM                  HashMap, selected grades per school
     * @param enrollactivesectsonlyBool       boolean, enroll active sections only
     * @param removeleadingstusidnozerosBool  boolean, remove leading zeros from student ids
     * @param skipSchoolsS                    String, schools to skip
     * @param appendYrtoSectionsB             boolean, append the year to section ids
     */
    private Vector getListValues( String listS )
    {
        // Splits a comma list and unquotes quoted values, turning a doubled quote into one: "'A',
        // 'B''C', D" gives A, B'C, D. Only values quoted at both ends are unquoted.
        Vector                          valsV                   = new Vector( 1,1 );
        PCLPamsTokenizer                tok                     = new PCLPamsTokenizer( listS, "," );
        while( tok.hasMoreTokens() )
        {
            String                      valS                    = tok.nextToken().trim();
            if( valS.length() >= 2 && valS.startsWith("'") && valS.endsWith("'") )
            {   valS                = valS.substring( 1, valS.length() - 1 ).replace( "''", "'" );
            }
            valsV.addElement( valS );
        }
        return( valsV );
    }

    /**
     * A count of 3 gives "?,?,?"; 0 gives "".
     */
    private String getPlaceholders( int countI )
    {
        StringBuilder                   sb                      = new StringBuilder();
        for( int pI=0; pI<countI; pI++ )
        {
            if( pI > 0 )
            {   sb.append( "," );
            }
            sb.append( "?" );
        }
        return( sb.toString() );
    }

    /**
     * excludetgroupS, excludecoursesS, skipSchoolsS, schoolgradesHM and enrRptinfoV must not be
     * null; a blank string or empty map means no filter. An exception while building or running
     * the query ends the method before the file is written.
     */
    private void exportEnrollmentsInfo( String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, Vector enrRptinfoV, String pathS, boolean requireAltidB, Vector missSectsV, String excludetgroupS, String excludecoursesS, isInCodeStore inSpec, HashMap remapschHM, HashMap schoolgradesHM, boolean enrollactivesectsonlyBool, boolean removeleadingstusidnozerosBool, String skipSchoolsS, boolean appendYrtoSectionsB )
    {

    try
    {
        // A null missSectsV is treated as empty, so no section is skipped for a missing altid.
        if( missSectsV == null )
        {   missSectsV          = new Vector( 1,1 );
        }


        Vector                          enrV                    = new Vector( 1,1 );

        inoutfileS              = inoutfileS == null ? "" : inoutfileS.trim();

        String                          lafourchedistS          = getDistNum( "lafourche" );
        String                          centuryyrS              = "";

        // Uses the first two characters of yearS: "2425" gives "2024". A null or one-character
        // yearS is logged and leaves centuryyrS blank, so the section suffix becomes "-".
        try
        {   centuryyrS          = "20" + yearS.substring( 0,2 );
        }
        catch( Exception e )
        {   e.printStackTrace();
        }

            try
            {
                //  Build the query to get enrollment info
                String          selS        = "SELECT DISTINCT scschool,scsec,scsidno,reisremote,revocdistrict,revocschool ";
                // The lists are parsed once here. sPS is prepared once and reused for every
                // school, so all values are bound again on each pass.
                Vector          excludecoursesV     = new Vector( 1,1 );
                Vector          excludetgroupV      = new Vector( 1,1 );
                Vector          gradeParamsV        = new Vector( 1,1 );

                //  Select the course group when course groups are excluded
                if( !excludetgroupS.equals("") )
                {   selS        = selS + ",cogroup  ";
                }

                //  Left outer join 'courses' so sections missing from the course table are kept
                selS                += "FROM schedprd left outer join courses on (cogdfrom=to_number(scgrade,'00') and cocorlocal=sccor and (codistrict=scdistrict or codistrict is null or codistrict='') and (coschool='700' or coschool=scschool or coschool is null or coschool='') and (cocomm is null or cocomm not like '%O%')) left outer join resource on (reyear=scyear and redistrict=scdistrict and reschool=scschool and resection=scsec) ,stu0001 WHERE scyear=? AND scdistrict=? AND scschool=? AND (scsec IS NOT NULL AND scsec <> '') ";
                                    //  District 052: skip schedule rows overlapped by a schedule change
                                    if( distS.equals("052") )
                                    {   selS            = selS + "and scschool || scsidno || scsec not in (select distinct scschool || scsidno || scsec from schedulechange where (scsec is not null and scsec<>'') and scyear=? and scdistrict=? and scschool=? and schedprd.scsec = schedulechange.scsec and schedprd.scsidno = schedulechange.scsidno and schedprd.scgrdprd = schedulechange.scgrdprd and (schedprd.scchangestartdate > schedulechange.scchangestartdate and schedprd.scchangestartdate< schedulechange.scchangedropdate )) ";
                                    }

                                    if( !excludecoursesS.equals("") )
                                    {

                                        excludecoursesV     = getListValues( excludecoursesS );
                                        selS        = selS + "and sccor not in (" + getPlaceholders( excludecoursesV.size() ) + ") ";
                                    }

                                    //  Add tgroup to the select statement
                                    if( !excludetgroupS.equals("") )
                                    {   excludetgroupV      = getListValues( excludetgroupS );
                                        // With groups excluded, a section with no matching courses
                                        // row has a NULL cogroup, and NOT IN then drops it even
                                        // though courses is outer joined.
                                        selS        = selS + " and cogroup not in (" + getPlaceholders( excludetgroupV.size() ) + ")  ";
                                    }

                                    selS            = selS + " and styear=? and stdistrict=? and stschool=?  "+
                                                             " and stsidno = scsidno and stldate is null ";

                                    //  Filter for selected grades per school, based on the map contained in schoolgradesHM
                                    try
                                    {
                                        // The CASE has no ELSE, so it yields NULL for a school
                                        // that has no branch and the row is dropped. Once this map
                                        // is non-empty, only students of schools listed in it with
                                        // grades are exported.
                                        if( !schoolgradesHM.isEmpty() )
                                        {
                                            Iterator                sIT             = schoolgradesHM.keySet().iterator();
                                            String                  schnumS         = "";
                                            Vector                  gdsV            = new Vector( 1,1 );
                                            String                  connectorS      = " and case when ";
                                            int                     scntI           = 0;

                                            while( sIT.hasNext() )
                                            {
                                                schnumS         = sIT.next().toString().trim();

                                                if( !schnumS.equals("") )
                                                {

                                                    // A school in skipSchoolsS adds no branch and does
                                                    // not raise scntI, so the next kept school still
                                                    // opens the CASE.
                                                    try
                                                    {   if( skipSchoolsS.contains("'"+schnumS+"'"))
                                                        {   continue;
                                                        }
                                                    }
                                                    catch( Exception e )
                                                    {   e.printStackTrace();
                                                    }

                                                    gdsV        = (Vector)schoolgradesHM.get( schnumS );

                                                    String                  expgdsS             = "";
                                                    for( int g=0; g<gdsV.size(); g++ )
                                                    {
                                                        if( !expgdsS.equals("") )
                                                        {   expgdsS += ",";
                                                        }
                                                        expgdsS     += gdsV.elementAt( g ).toString().trim();
                                                    }   //  END of for( int g=0; g<gdsV.size(); g++ )

                                                    if( !expgdsS.equals("") )
                                                    {
                                                        scntI++;

                                                        expgdsS             = StringUtil.formatCSV( expgdsS );
                                                        Vector              gdvalsV             = getListValues( expgdsS );

                                                        if( scntI > 1 )
                                                        {   connectorS      = " when ";
                                                        }

                                                        // Each school adds "stschool=? then stgrade in
                                                        // (...)". The first branch opens with " and case
                                                        // when ", later ones with " when ", and " end"
                                                        // closes it. With school 012 grades 09,10 and school
                                                        // 015 grade 11 the text is " and case when
                                                        // stschool=? then stgrade in (?,?) when stschool=?
                                                        // then stgrade in (?) end", bound as 012, 09, 10,
                                                        // 015, 11.
                                                        selS        = selS + "  " + connectorS + " stschool=? then stgrade in (" + getPlaceholders( gdvalsV.size() ) + ") ";
                                                        gradeParamsV.addElement( schnumS );
                                                        gradeParamsV.addAll( gdvalsV );
                                                    }
                                                }
                                            }   //  END of while( sIT.hasNext() )

                                            if( scntI > 0 )
                                            {   selS        = selS + " end ";
                                            }
                                            connectorS      = null;

                                        }
                                    }
                                    catch( Exception schoolerr )
                                    {
                                        schoolerr.printStackTrace();
                                    }


                //  Create a prepared statement object
                PreparedStatement       sPS             = dlink.prepareStatement( selS );
                PCLPamsTokenizer        stok            = new PCLPamsTokenizer( schlistS, "," );
                String                  schS            = "";
                int                     ndxI            = 0;
                ResultSet           rs                  = null;

                //  For each school in the schlistS string...

                while( stok.hasMoreTokens() )
                {
                    schS        = stok.nextToken();

                    //  Strip out any single quote marks
                    schS        = schS.replaceAll( "'", "" );
                    //  Pad the school id to 3 characters
                    if( !schS.equals("") && schS.length() < 3 )
                    {   do
                        {   schS        = "0" + schS;
                        }
                        while( schS.length() < 3 );
                    }

                    // skipSchoolsS is matched as a substring against the quoted id, so its entries
                    // must be quoted, e.g. "'005'".
                    if( skipSchoolsS.contains("'"+schS+"'"))
                    {   continue;
                    }



                    //  Pass in the year and district
                    sPS.setString( 1,yearS );
                    sPS.setString( 2,distS );
                    //  Pass in the school
                    sPS.setString( 3,schS );
                    // Bindings must follow the placeholder order in selS: schedprd year, district
                    // and school at 1 to 3; then three for the district 052 subquery; then one per
                    // excluded course; then one per excluded group; then the stu0001 year,
                    // district and school; then each school id followed by its grades. A new
                    // clause in the query needs its values bound here at the same position.
                    ndxI        = 4;

                    //  Values for the district 052 schedule change subquery
                    if( distS.equals("052") )
                    {   sPS.setString(ndxI, yearS );
                        // These three fill the subquery, which leaves out a schedule row when
                        // schedulechange holds a row for the same student, section and grading
                        // period whose change window strictly contains this row's start date.
                        ndxI++;
                        sPS.setString(ndxI, distS );
                        ndxI++;
                        sPS.setString(ndxI, schS );
                        ndxI++;
                    }

                    //  Values for the excluded courses and course groups
                    for( int pI=0; pI<excludecoursesV.size(); pI++ )
                    {   sPS.setString( ndxI, excludecoursesV.elementAt( pI ).toString() );
                        ndxI++;
                    }
                    for( int pI=0; pI<excludetgroupV.size(); pI++ )
                    {   sPS.setString( ndxI, excludetgroupV.elementAt( pI ).toString() );
                        ndxI++;
                    }

                    sPS.setString( ndxI,yearS );

                    ndxI++;
                    sPS.setString( ndxI,distS );
                    ndxI++;
                    sPS.setString( ndxI,schS );
                    ndxI++;

                    //  Values for the selected grades per school
                    for( int pI=0; pI<gradeParamsV.size(); pI++ )
                    {   sPS.setString( ndxI, gradeParamsV.elementAt( pI ).toString() );
                        ndxI++;
                    }

                    System.out.println( "CLEVER EXPORT==>QUERY TO GET ENROLLMENT INFO...schS:  (" + schS + ") IS:  " + sPS.toString() );

                    //  Get a result set
                    rs          = sPS.executeQuery();

                    if( rs != null )
                    {
                        rs.beforeFirst();

                        String                  secS            = "";
                        String                  sidnoS          = "";
                        Vector                  usedV           = new Vector( 1,1 );

                        while( rs.next() )
                        {
                            Vector              colsV           = new Vector( 1,1 );

                            secS        = StringUtil.scrub( rs.getString( "scsec" ) );

                            //  Do not add if section field is null or blank
                            if( secS.equals("") )
                            {   continue;
                            }

                            //  Do not add if sidno is null or blank
                            sidnoS                  = StringUtil.scrub( rs.getString( "scsidno" ) );
                            if( sidnoS.equals("") )
                            {   continue;
                            }

                            //  Do not use studentids that are present in the disabling security table
                            try
                            {   if( inSpec != null && inSpec.isInCodeStore(sidnoS) )
                                {   continue;
                                }
                            }
                            catch( Exception ise )
                            {   ise.printStackTrace();
                            }

                            //  Cross-reference the school id for output if necessary
                            String          outschS                 = remapschool( remapschHM, schS );

                            //  build the section buffer
                            String          sectidS     = schS + secS;
                            // For school 012 and section 105 the id is "012105". With yearS "2425"
                            // in the getDistNum("lafourche") district it is "2425012105".
                            // Elsewhere, with appendYrtoSectionsB and centuryyrS "2024", it is
                            // "012105-2024".
                            if( distS.equals(lafourchedistS) )
                            {   sectidS         = yearS + schS + secS;
                            }
                            else if( appendYrtoSectionsB )
                            {   sectidS         = sectidS + "-" + centuryyrS;
                            }

                            //  Override the section id for sections of another district or school
                            try
                            {
                                    String                      vdistS          = StringUtil.scrub( rs.getString( "revocdistrict" ) );
                                    String                      vschS           = StringUtil.scrub( rs.getString( "revocschool" ) );

                                    if( vdistS.equals("") )
                                    {   vdistS          = distS;
                                    }
                                    if( vschS.equals("") )
                                    {   vschS           = schS;
                                    }

                                    // A row whose remote district or school differs from the
                                    // exported one gets the remote school in its section id. Here
                                    // only the year prefix of the getDistNum("lafourche") district
                                    // is applied, never the appendYrtoSectionsB suffix. School
                                    // 012, remote school 020, section 105 gives "020105".
                                    if( ! vdistS.equals(distS) || ( vdistS.equals(distS) && !vschS.equals(schS)) )
                                    {   sectidS         = vschS + secS;
                                        if( distS.equals(lafourchedistS) )
                                        {   sectidS     = yearS + vschS + secS;
                                        }
                                    }
                            }
                            catch( Exception ex )
                            {   ex.printStackTrace();
                            }


                            //  Avoid using section ids that do not have an altid
                            try
                            {
                                // Entries in missSectsV must be the school id followed by a
                                // section id built exactly as sectidS is, including any year
                                // prefix or suffix, or they will not match.
                                if( requireAltidB && missSectsV.contains(schS+sectidS) )
                                {   continue;
                                }
                            }
                            catch( Exception error )
                            {   error.printStackTrace();
                            }

                            //  Skip duplicate section/student pairs
                            if( usedV.contains(schS+sectidS+sidnoS) )
                            {   continue;
                            }
                            else
                            {   usedV.addElement(schS+sectidS+sidnoS);
                            }


                            for( int nI=0; nI<enrRptinfoV.size(); nI++ )
                            {
                                Vector          rptV        = (Vector)enrRptinfoV.elementAt( nI );

                                String          hS          = rptV.elementAt( 0 ).toString();
                                if( hS == null )
                                {   hS              = "";
                                }
                                hS                  = hS.trim();
                                rptV                = null;

                                //  SCHOOLS
                                if( hS.equals("School_id") )
                                {
                                    colsV.addElement( outschS );
                                }

                                //  Row SECTIONS
                                else if( hS.equals("Section_id") )
                                {   colsV.addElement( sectidS );
                                }

                                //  Row STUDENTS
                                else if( hS.equals("Student_id") )
                                {
                                    if( !removeleadingstusidnozerosBool )
                                    {   colsV.addElement( sidnoS );
                                    }
                                    else
                                    {
                                        try
                                        {
                                            // parseInt drops leading zeros: "00123" becomes 123.
                                            // Ids that are not numeric or exceed 2147483647 throw,
                                            // and the id is written unchanged.
                                            colsV.addElement( Integer.parseInt( sidnoS ) );
                                        }
                                        catch( Exception nbrEx )
                                        {
                                            colsV.addElement( sidnoS );
                                            nbrEx.printStackTrace();
                                        }
                                    }
                                }
                            }

                            enrV.addElement( colsV );
                            colsV               = null;
                        }

                        usedV               = null;

                    }

                }

                try
                { rs.close();               rs  = null;
                }
                catch( Exception e )
                { e.printStackTrace();
                }

                try
                { sPS.close();              sPS = null;
                }
                catch( Exception e )
                { e.printStackTrace();
                }


            //  If no records found then add a blank vector to enrV
            if( enrV == null || enrV.size() < 1 )
            {
                Vector          colsV               = new Vector( 1,1 );
                for( int nI=0; nI<enrRptinfoV.size(); nI++ )
                {   colsV.addElement( "" );
                }
                enrV.addElement( colsV );
                colsV               = null;
            }


            //  Write the enrollments file
            try
            {   exportVector( inoutfileS,enrV,enrRptinfoV,pathS );
            }
            catch( Exception e )
            {
                System.out.println( "in method 'exportEnrollmentsInfo', exception 'e' is:  " + e.toString() );
                e.printStackTrace();
            }

        }   //  END of try block
        catch( Exception e )
        {   e.printStackTrace();
        }

    }   //  END of try block
    catch( Exception e )
    {
        System.out.println( "in method 'exportEnrollmentsInfo', exception 'e' is:  " + e.toString() );
        e.printStackTrace();
    }

    }       //  END of private void exportEnrollmentsInfo


}
