/*
 * Builds a table of students whose health records match the conditions the user picked, and
 * returns its headers and rows in a PamsData. The public entry does work only when the parameter
 * map has "BuildTableData"; it then hands off to buildTableData. That method reads the filters
 * from the map, builds one SQL query joining student and health records, and runs it through a
 * PCLDataLink. It walks the result set twice: first to gather every student id for the club and
 * sport lookups, then to build one row per student who passes those membership checks. Any
 * exception during the build is logged, and the headers plus any rows already added are returned.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.PCLseMisc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class heConditionsReport
{
    /**
     * Starts from an empty PamsData, so a call without "BuildTableData" returns an object with no
     * header and no rows rather than null.
     */
    public static PamsData heConditionsReport( Connection con , HashMap param , secAdd sa )
    {
        PamsData result = new PamsData();

        if ( param.containsKey("BuildTableData") )
        {
            result = heConditionsReport.buildTableData( con, param, sa );
        }

        return result;
    }

    /**
     * Returns the headers and the matching rows. Every failure after the headers are set is caught
     * and logged, so callers always get the table, possibly with no rows.
     */
    private static PamsData buildTableData( Connection con , HashMap param , secAdd sa )
    {
        // Local variables
        String clubList = "";
        // The club and sport lists are declared outside the try because the row loop reads them
        // again to decide whether a membership check applies.
        String sportList = "";
        // These lookups stay null unless a club or sport selection was given; the row loop
        // consults them only in that case.
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        // Kept raw and possibly null, because it is passed as is to the club and sport lookups,
        // while the query uses a formatted string with a fallback to today.
        Date asOfDate = null;
        String districtS = "";

        // Create the result object
        PamsData tableData = new PamsData();

        // Single ticks on empty
        final String _EMPTY = "''";

        // Date format
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        /* ***********************************************************************
         * Table headers
         * ***********************************************************************/
        Vector headers = new Vector();
        // Header order must match the order of the row.addElement calls below: 20 columns, from
        // name through evening stop.
        headers.addElement( "stname" );                 //student name 
        headers.addElement( "sthomeroom" );             //homeroom
        headers.addElement( "hecondition" );            //conditions
        headers.addElement( "heotherproblems" );        //other problem
        headers.addElement( "heprobdetails" );          //problem details

        headers.addElement( "stsidno" );                //id no
        headers.addElement( "stschool" );               //school 
        headers.addElement( "stgrade" );                //grade level
        headers.addElement( "stgender" );               //gender
        headers.addElement( "stethnic" );               //ethnicity
        headers.addElement( "stbirthdate" );            //birthdate
        headers.addElement( "stssn" );                  //ssn


        headers.addElement( "stguardian" );
        headers.addElement( "stgaddress" );
        headers.addElement( "stgcitystate" );
        headers.addElement( "stgphone" );

        headers.addElement( "stmorningbus" );

        headers.addElement( "stmorningstop" );
        headers.addElement( "steveningbus" );
        headers.addElement( "steveningstop" );

        // Set before the try, so the table still carries its headers when the query or row
        // building fails.
        tableData.set_HEADER( headers );

        /* ***********************************************************************
         * Query objects
         * ***********************************************************************/
        String ErrorMessage = "";

        // One handler covers the whole build, so an error at any step skips the remaining rows and
        // keeps the rows already added.
        try
        {
            // Data link
            PCLDataLink dlink = new PCLDataLink( con );

            /* *******************************************************************
             * Parameter Captures
             * *******************************************************************/
            //year
            String yearS = StringUtil.scrub( (String) param.get( "year" ) );

            //district
            districtS = StringUtil.scrub( (String) param.get( "district" ) );

            //school
            String schoolS = StringUtil.formatCSV( StringUtil.scrub( (String) param.get( "school" ) ) );

            //grade
            String gradeS = StringUtil.formatCSV( StringUtil.scrub( (String) param.get( "grade" ) ) );

            //ethnicity
            String ethnicS = StringUtil.formatCSV( StringUtil.scrub( (String) param.get( "ethnic" ) ) );

            //gender
            String genderS = StringUtil.formatCSV( StringUtil.scrub( (String) param.get( "gender" ) ) );

            //homeroom
            String homeroomS = StringUtil.formatCSV( StringUtil.scrub( (String) param.get( "homeroom" ) ), false );

            //clubs and sports
            clubList = StringUtil.formatCSV( StringUtil.scrub( (String) param.get("club") ) );
            // The later filter checks treat a formatted value equal to the two-tick empty string
            // as "nothing selected".
            sportList = StringUtil.formatCSV( StringUtil.scrub( (String) param.get("sport") ) );

            //Show SSN
            PCLseMisc seMiscUtil = new PCLseMisc( dlink.getConnection() );

            // showSSN decides between the real SSN column and a masked literal; showRemote
            // switches the school filter into a subquery on remote sections.
            boolean showSSN = seMiscUtil.getBooleanParameter( "showSSN", param );

            //Show remote
            boolean showRemote = seMiscUtil.getBooleanParameter( "showRemote", param );

            //Conditions (user chosen conditions)
            HashMap userConditions = new HashMap();

            // The cast sits in its own try, so a non-map value is logged with context. A missing
            // entry leaves userConditions null, and the first use below then ends the build in the
            // outer handler with only headers.
            try
            {
                // Set before the cast so that a logged failure carries this context ahead of the
                // exception text.
                ErrorMessage = "missing selection of conditions from user";

                userConditions = (HashMap) param.get( "userconditions" );
            }
            catch ( Exception e )
            {
                miscLogFile.log( sa.getUserName(), "heConditionsReport.buildTableData()", ErrorMessage + e.getMessage() );
            }

            //As of date
            String asOfDateS = "";
            // The same date bounds the active-enrolment test and is passed to the club and sport
            // lookups.
            asOfDate = (Date) param.get("AsOfDate");

            if ( asOfDate != null )
            {
                asOfDateS = sdf.format( asOfDate );
            }
            else
            {
                // With no AsOfDate, today in yyyy-MM-dd form is used for the date comparisons.
                asOfDateS = sdf.format( new Date() );
            }

            String activeOnlyS = StringUtil.scrub( (String) param.get( "ActiveOnly" ) );

            boolean useActiveOnly = false;

            // Only values beginning with lowercase "t", such as "true" or "t", turn the filter on;
            // "True" leaves it off.
            if ( activeOnlyS.startsWith("t") ) useActiveOnly = true;


            // Add conditions query
            String ConditionsClause = "";

            // When the map's "All" entry reads "All" in any case, no condition clause is added and
            // every joined health record qualifies.
            if ( !StringUtil.scrub( ( (String) userConditions.get("All") ) ).equalsIgnoreCase( "All" ) )
            {
                // Builds an OR group. Selecting heautism and heobesity gives " AND (heautism =
                // true OR heobesity = true OR ) ", and the replace below turns the tail into " )
                // ".
                ConditionsClause = ConditionsClause + " AND (";

                Iterator fieldNamesSelected = userConditions.entrySet().iterator();

                while ( fieldNamesSelected.hasNext() )
                {
                    Map.Entry pairs = (Map.Entry) fieldNamesSelected.next();

                    String key = StringUtil.scrub( (String) pairs.getKey() );

                    // Keys that are not identifier-shaped are skipped, so only plain column-style
                    // names are placed into the SQL text.
                    if ( !key.matches( "[A-Za-z_][A-Za-z0-9_]*" ) ) continue;

                    // These two columns are compared with boolean true; every other selected
                    // column is compared with the character 'Y'.
                    if ( key.equals( "heautism" ) || key.equals( "heobesity" ) )
                    {
                        ConditionsClause = ConditionsClause + key + " = true" + " OR ";
                    }
                    else
                    {
                        ConditionsClause = ConditionsClause + key + " = 'Y'" + " OR ";
                    }
                }

                ConditionsClause = ConditionsClause + ") ";

                // Remove the last or
                ConditionsClause = ConditionsClause.replace( "OR ) ", ") " );
            }

            /* *******************************************************************
             * Build query
             * *******************************************************************/
            String guardianFields = ", stgaddress1, stgaddress2, stglname, stgfname, stgmidname, stghomeph, stghomeph1, stgcity, stgstate ";


            // Active means the entry date is on or before the as-of date and the leave date is
            // after it, with a null date counting as open-ended.
            String activeOnlySql = "";

            if ( useActiveOnly )
            {
                activeOnlySql = activeOnlySql + "and (stedate is null or stedate <= '" + asOfDateS + "') ";
                activeOnlySql = activeOnlySql + "and (stldate is null or stldate > '" + asOfDateS + "') ";
            }


            // Mask the SSN unless it may be shown
            String shorSSNSql = (showSSN) ? "stssn, " : "'XXX-XX-XXXX' AS stssn, ";

            // The trimmed id is aliased sidno for both passes below, and health.* brings in the
            // condition columns that the row loop reads by key.
            String query = "select stlname, stfname, stmidname, " +
                    "BTRIM(stsidno) AS sidno, " + shorSSNSql +
                    "stschool, stgrade, stgender, stethnic, stbirthdate, sthomeroom, stmorningbus, stmorningstop, " +
                    "steveningbus, steveningstop, " +
                    "health.recnum as herecnum, health.* " + guardianFields +
                    "from stu0001 JOIN health ON stsidno = hesidno AND stdistrict = hedistrict " +
                    "where styear = '" + yearS + "' and stdistrict = '" + districtS + "' ";

            // The plain school filter applies only outside remote mode; in remote mode the school
            // list is applied inside the subquery instead.
            if ( !showRemote && !schoolS.equals( _EMPTY ) )
            {
                query = query + "and stschool in (" + schoolS + ") ";
            }

            // Restrict to students scheduled in remote sections
            if ( showRemote )
            {
                // Opens a group that the closing "))) " below ends, together with the outer IN and
                // the parenthesised styear test.
                query = query + " AND (";

                // Without a school list, any school is allowed as long as the section's owning
                // school equals its own school; with a list, district and schools are fixed to the
                // selection.
                if ( schoolS.equals( _EMPTY ) )
                {
                    query += " (styear = '" + yearS +
                            "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd,resource WHERE styear = scyear AND " +
                            "scyear = reyear AND reyear = '" + yearS + "' " +
                            "AND stdistrict = scdistrict AND scdistrict = redistrict AND redistrict = revocdistrict AND stschool = scschool " +
                            "AND scschool = reschool AND revocschool = reschool AND stsidno = scsidno " +
                            "AND resection = scsec AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + yearS + "' AND " +
                            "reisremote = true) ";

                    // Puts the active-enrolment test inside the subquery, and it is added again to
                    // the main query further down.
                    if ( useActiveOnly )
                    {
                        query += activeOnlySql;
                    }
                }
                else
                {
                    query += " (styear = '" + yearS +
                            "' AND stsidno IN (SELECT DISTINCT scsidno FROM stu0001, schedprd, resource WHERE styear = scyear AND " +
                            "scyear = reyear AND reyear = '" + yearS + "' " +
                            "AND stdistrict = scdistrict AND scdistrict=redistrict AND redistrict = '" + districtS + "' " +
                            "AND stschool = scschool AND scschool = reschool AND revocdistrict = '" + districtS + "' " +
                            "AND revocschool IN (" + schoolS + ") " +
                            "AND resection = scsec AND stsidno = scsidno " +
                            "AND resection IN (SELECT DISTINCT resection FROM resource WHERE reyear = '" + yearS + "' " +
                            "AND redistrict='" + districtS + "' AND reschool IN (" + schoolS + ") " +
                            "AND reisremote = true) ";

                    if ( useActiveOnly )
                    {
                        query += activeOnlySql;
                    }
                }

                // Closes the outer IN subquery, the styear group and the AND group, in that order.
                query += "))) ";
            }

            // Each demographic filter is added only when something was selected for it.
            if ( !gradeS.equals( _EMPTY ) ) query = query + "and stgrade in (" + gradeS + ") ";
            if ( !ethnicS.equals( _EMPTY ) ) query = query + "and stethnic in (" + ethnicS + ") ";
            if ( !genderS.equals( _EMPTY ) ) query = query + "and stgender in (" + genderS + ") ";

            if ( useActiveOnly )
            {
                query = query + activeOnlySql;
            }

            // Homeroom filter, an empty entry also matches a missing homeroom
            if ( ( null != homeroomS ) && !( homeroomS.equals( "''" ) ) && !( homeroomS.equals( "" ) ) )
            {
                // When the formatted list contains an empty quoted entry, students with no
                // homeroom match too, through the extra "is null" test.
                if ( homeroomS.contains( "''" ) )
                {
                    query = query + " AND (sthomeroom in (" + homeroomS + ") OR sthomeroom is null) ";
                }
                else
                {
                    query = query + " AND sthomeroom in (" + homeroomS + ") ";
                }
            }

            // Added as part of the conditions
            query = query + ConditionsClause;

            // The rows come out sorted by last name and then first name.
            query += "order by stlname, stfname";

            // getDebug always returns false, so this logging of the full query runs only if that
            // method is changed.
            if ( getDebug() )
            {
                miscLogFile.log( sa.getUserName(), "heConditionsReport.buildTableData()", "Main Query: " + query );
            }

            // Both passes below call last(), first() and beforeFirst(), so this result set must be
            // scrollable.
            ResultSet rs = dlink.executeQuery( query );

            // Collect all student ids for the club and sport lookups
            String sidnos = "";
            Boolean use = true;

            // last() is false for an empty result, which leaves sidnos empty and skips the id
            // gathering.
            if ( rs.last() )
            {
                rs.beforeFirst();

                while ( rs.next() )
                {
                    String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub( rs.getString("sidno") );

                    // Ids 101 and 102 give "101,102,"; the step below drops the trailing comma to
                    // leave "101,102".
                    sidnos += sidno + ",";
                }

                if ( sidnos.length() >=0 )
                {
                    sidnos = sidnos.substring( 0, sidnos.length() - 1 );
                }
            }

            // first() moves the cursor and beforeFirst() resets it, so the row loop starts at the
            // first row.
            if ( rs.first() )
            {
                rs.beforeFirst();

                // Each lookup is built once from the full id list and then queried per student,
                // instead of once per row.
                if ( !clubList.replace("'","").equals("") && clubList.replace("'","").startsWith("") )
                {
                    inClubs = new isInCodeStore( asOfDate, con, districtS, "CLUBS", clubList, sidnos );
                }
                else
                {
                    if ( !clubList.replace("'","").equals("") )
                    {
                        inClubs = new isInCodeStore( asOfDate, con, districtS, "CLUBS", clubList, sidnos );
                    }
                }

                if ( !sportList.replace("'","").equals("") && sportList.replace("'","").startsWith("") )
                {
                    inSports = new isInCodeStore( asOfDate, con, districtS, "SPORTS", sportList, sidnos );
                }
                else
                {
                    if ( !sportList.replace("'", "").equals("") )
                    {
                        inSports = new isInCodeStore( asOfDate, con, districtS, "SPORTS", sportList, sidnos );
                    }
                }

                //Add our information
                while ( rs.next() )
                {
                    use = true;

                    Vector row = new Vector();

                    /* -----------------------------------------------------------
                     * Student name and homeroom
                     * -----------------------------------------------------------*/
                    row.addElement( StringUtil.scrub( rs.getString( "stlname" ) ) + ", " +
                            StringUtil.scrub( rs.getString( "stfname" ) ) + " " +
                            StringUtil.scrub( rs.getString( "stmidname" ) ) );

                    // Name and homeroom go into the vector before the membership test; a rejected
                    // student's vector is simply never added.
                    row.addElement( StringUtil.scrub( rs.getString( "sthomeroom" ) ) );

                    // Use all population, if criteria apply
                    String sidno = com.belbetec.PamsDataTypes.Util.StringUtil.scrub( rs.getString( "sidno" ) );

                    // The lookup was created under this same non-empty test, so it is never null
                    // here. When both lists are given, a student must pass both checks.
                    if ( !clubList.replace("'","").equals("") && !inClubs.isInCodeStore( sidno ) )
                    {
                        use = false;
                    }

                    if ( !sportList.replace("'","").equals("") && !inSports.isInCodeStore( sidno ) )
                    {
                        use = false;
                    }

                    if ( use )
                    {

                        // Add conditions
                        String conditions = "";

                        // Runs over every selected key even when "All" was chosen, so this column
                        // lists every condition flagged true for the student.
                        Iterator fieldValuesSelected = userConditions.entrySet().iterator();

                        while ( fieldValuesSelected.hasNext() )
                        {
                            Map.Entry pairs = (Map.Entry) fieldValuesSelected.next();

                            String key = StringUtil.scrub( (String) pairs.getKey() );

                            if ( key.equals( "All" ) ) continue;  //Do not use the 'All' field

                            // Each key is read as a column from health.*; the test accepts "Y" and
                            // values starting with t or T, which covers both character and boolean
                            // columns.
                            String recordValue = StringUtil.scrub( rs.getString( key ) );

                            //Add all the possible 'True' values
                            if ( recordValue.equals( "Y" ) || recordValue.startsWith( "t" ) || recordValue.startsWith( "T" ) )
                            {
                                // The entry's value is the label shown, so labels A and B give "A|
                                // B| " before the trailing separator is trimmed.
                                conditions = conditions + StringUtil.scrub( (String) pairs.getValue() ) + "| ";
                            }
                        }

                        //Remove trailing pipe and space
                        if ( conditions.lastIndexOf( "| " ) == conditions.length() - 2 )
                        {
                            // Removes the final "| ", leaving "A| B"; when no condition matched,
                            // the string stays empty.
                            conditions = conditions.substring( 0, conditions.length() - 2 );
                        }

                        row.addElement( conditions );

                        row.addElement( StringUtil.scrub( rs.getString( "heotherproblems" ) ) );

                        row.addElement( StringUtil.scrub( rs.getString( "heprobdetails" ) ) );

                        row.addElement( StringUtil.scrub( rs.getString( "sidno" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "stschool" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "stgrade" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "stgender" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "stethnic" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "stbirthdate" ) ) );
                        // Holds the mask literal from the query when showSSN is false.
                        row.addElement( StringUtil.scrub( rs.getString( "stssn" ) ) );

                        //Guardian data (concatenate fields)
                        String guardianName = StringUtil.scrub( rs.getString( "stglname" ) ) + ", " +
                                StringUtil.scrub( rs.getString( "stgfname" ) + " " + StringUtil.scrub( rs.getString( "stgmidname" ) ) );

                        // A blank guardian name leaves only placeholder text, ", null" or ",";
                        // either becomes an empty cell.
                        if ( StringUtil.scrub( guardianName ).equals( ", null" ) || StringUtil.scrub( guardianName ).equals( "," ) )
                        {
                            guardianName = "";
                        }

                        row.addElement( guardianName );

                        row.addElement( StringUtil.scrub( rs.getString( "stgaddress1" ) ) + " " +
                                StringUtil.scrub( rs.getString( "stgaddress2" ) ) );

                        //Guardian City State
                        String guardianCityState = StringUtil.scrub( rs.getString( "stgcity" ) ) + ", " +
                                StringUtil.scrub( rs.getString( "stgstate" ) );

                        // With city and state both empty only the comma is left, and the cell is
                        // left empty instead.
                        if ( StringUtil.scrub( guardianCityState ).equals(",") )
                        {
                            guardianCityState = "";
                        }

                        row.addElement( guardianCityState );

                        //Guardian Phone
                        String guardianPhone = "(" + StringUtil.scrub( rs.getString( "stghomeph" ) ) + ")" +
                                StringUtil.scrub( rs.getString( "stghomeph1" ) ) ;

                        // With no phone parts only the parentheses are left, and the cell is left
                        // empty instead.
                        if ( StringUtil.scrub( guardianPhone ).equals("()") )
                        {
                            guardianPhone = "";
                        }

                        row.addElement( guardianPhone );

                        row.addElement( StringUtil.scrub( rs.getString( "stmorningbus" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "stmorningstop" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "steveningbus" ) ) );
                        row.addElement( StringUtil.scrub( rs.getString( "steveningstop" ) ) );

                        // Only students who passed the club and sport checks are added.
                        tableData.addRow( row );
                    }
                }
            }
        }
        catch ( Exception e )
        {
            // Whatever rows were added before the failure stay in the returned table.
            miscLogFile.log( sa.getUserName(), "heConditionsReport.buildTableData()", "Error trying to build the data for the main table." );
            miscLogFile.logStackTrace( sa.getUserName(), "heConditionsReport.buildTableData()", e.getMessage(), e.getStackTrace() );
        }

        return tableData;
    }

    /**
     * Constant switch that turns the main-query logging on or off.
     */
    private static boolean getDebug()
    {
        return false;
    }
}
