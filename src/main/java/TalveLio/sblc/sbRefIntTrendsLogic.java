/*
 * Builds referral and intervention trend tables from the sblcmast and stu0001 tables, then turns
 * them into chart datasets and chart option maps. process reads filters from a request map and
 * assembles one SQL query. It hands that query to procSchool, procMonth or procCodes, which tally
 * each record into a PamsBucket under keys made of a row label plus a column suffix, or to
 * procStuList, which returns the matching student records. The tally methods read those keys back
 * into rows whose cells line up with getDataHeader, and finish with a TOT row built from the 'tot'
 * keys. getBarData and getPieData read one column of such a table by header name, and getBarHM and
 * getPieHM build matching titles and options from the same sbColumn index.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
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

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * All members are static and no state is kept between calls; each call builds its own bucket, data
 * link and result, so counts from one request never carry into another.
 */
public class sbRefIntTrendsLogic
{

    public sbRefIntTrendsLogic() {
    }

    /**
     * process, get data from db and store in resultset and then put into PamsData
     *
     * @param con Database connection.
     * @param sa  secAdd that contains user information.
     * @return PamsData Data obtained from Db.
     */
    public static PamsData process( Connection con, HashMap param, secAdd sa)
    {
        // pd stays an empty PamsData when byStuList is false and show is none of School, Month or
        // Codes, because none of the branches below replaces it in that case.
        PamsData pd = new PamsData();
        // _EMPTY is the two-character string of two single quotes. It is both the fallback for
        // missing text filters and the marker the query builder tests before adding a school or
        // grade condition.
        String _EMPTY = "''";

        // The year-month-day pattern is the one spliced into the sbcreatedate comparisons; sdf2 is
        // only handed on to procSchool.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // Use this for SQL
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

        String codeC = "";

        String col = "";

        String year = "";
        String district = "";
        String school = "";
        String grades = "";
        String colName = "";
        String show = "";
        boolean byStuList = false;

        Date dateFrom = null;
        Date dateThru = null;

        String dewsFields = "";
        String reasFields = "";
        String rowC = "";

        // Each lookup sits in its own try, so a missing key (calling toString on null throws) or a
        // wrong type falls back to a default instead of failing the request.
        try
        {
            year = StringUtil.scrub( param.get( "year" ).toString() );
        } catch ( Exception e )
        {
            // With no usable year in the request, the year carried by sa is used; district falls
            // back to sa the same way.
            year = sa.getCurrentYear();
        }
        try
        {
            district = StringUtil.scrub( param.get( "district" ).toString() );
        } catch ( Exception e )
        {
            district = sa.getDistrict();
        }
        try
        {
            // The scrubbed school list goes through formatCSV because the result is spliced
            // directly inside an IN (...) list below; grades are handled the same way.
            school = StringUtil.formatCSV( StringUtil.scrub( ( String ) param.get( "school" ) ) );
        } catch ( Exception e )
        {
            school = _EMPTY;
        }
        try
        {
            grades = StringUtil.formatCSV( StringUtil.scrub( ( String ) param.get( "grades" ) ) );
        } catch ( Exception e )
        {
            grades = _EMPTY;
        }
        try
        {
            colName = StringUtil.scrub( param.get( "colName" ).toString() );
        } catch ( Exception e )
        {
            colName = _EMPTY;
        }
        try
        {
            show = StringUtil.scrub( param.get( "show" ).toString() );
        } catch ( Exception e )
        {
            show = _EMPTY;
        }
        try
        {
            // A missing byStuList key yields null, and unboxing null into the boolean throws, so
            // the catch turns both an absent value and a non-Boolean value into false.
            byStuList = ( Boolean ) param.get( "byStuList" );
        } catch ( Exception e )
        {
            byStuList = false;
        }
        try
        {
            // Both dates fall back to the current day when absent, so the date conditions are
            // always appended; with neither date supplied, the query covers only records whose
            // sbcreatedate falls on today.
            dateFrom = new java.sql.Date( ( ( Date ) param.get( "dateFrom" ) ).getTime() );
        } catch ( Exception e )
        {
            dateFrom = new java.sql.Date( new java.util.Date().getTime() );
        }
        try
        {
            dateThru = new java.sql.Date( ( ( Date ) param.get( "dateThru" ) ).getTime() );
        } catch ( Exception e )
        {
            dateThru = new java.sql.Date( new java.util.Date().getTime() );
        }
        try
        {
            // rowC is the row label procStuList filters on. There it is compared with month names,
            // reason codes, school codes, 'Other' and 'TOT'.
            rowC = StringUtil.scrub( param.get( "rowC" ).toString() );
        } catch ( Exception e )
        {
            rowC = "";
        }

        try
        {
            // col stays null when click_col is absent, and procSchool builds its summary table
            // only in that case.
            col = StringUtil.scrub( param.get( "click_col" ).toString() );
        } catch ( Exception e )
        {
            col = null;
        }

        // Both field lists end in ', ' so they can be glued between a SELECT prefix and the column
        // list in sql without extra separators.
        dewsFields = "sbdewsreasonattn, sbdewsreasondisc, sbdewsreasongrade, ";
        reasFields = "sbrefreas1, sbrefreas2, sbrefreas3, ";

        // sql starts at the column list with no SELECT; each branch below prepends its own SELECT
        // prefix (plain, or with a month column) and appends its ORDER BY. The query joins
        // referral rows to student rows on student id and district for the chosen year and
        // district, and drops rows whose sbreftype is 'RTI Referral'. Every fragment ends in a
        // space so further AND clauses can follow directly.
        String sql = "sbdistrict, sbschool, stschool, sbrefintcodes, sbrefdate, sbrefcompletedate , " +
                "sbrefernum, stsidno, btrim(stlname)||','||btrim(stfname) AS name, stethnic, stgender, stlunch, sbrefbyname " +
                " FROM sblcmast, stu0001 WHERE styear = '" + year + "' AND sbdistrict = '" + district + "' " +
                "AND sbsidno = stsidno " +
                "AND stdistrict = sbdistrict " +
                "AND sbreftype != 'RTI Referral' ";


        // A school filter also pins stschool to sbschool, so a student counts only under the
        // school on the referral. Without the filter, no school match between the two tables is
        // required.
        if( !school.equals( _EMPTY ) )
            sql += "AND sbschool IN (" + school + ") " +
                    "AND stschool = sbschool ";


        // Grades narrow the students by stgrade, with the formatCSV output spliced into the IN
        // list as for schools.
        if( !grades.equals( _EMPTY ) )
            sql += "AND stgrade IN (" + grades + ") ";


        // sbcreatedate is cast to a date so the lower bound compares whole days and includes the
        // start day itself.
        if( dateFrom != null )
            sql += "AND sbcreatedate::date >= '" + sdf.format( dateFrom ) + "' ";


        // The upper bound is inclusive too, so equal from and thru dates select exactly that one
        // day.
        if( dateThru != null )
            sql += "AND sbcreatedate::date <= '" + sdf.format( dateThru ) + "' ";


        String orderSql = "ORDER BY sbdistrict, sbschool";

        // build query based on the Columns
        if( show.equals( "School" ) && !byStuList )
        {
            // The School and Codes summaries both select only the six reason fields plus the
            // shared columns.
            String front = "SELECT " + dewsFields + reasFields;
            sql = front + sql + orderSql;

            // procSchool receives the raw request map rather than the cleaned values, because it
            // re-reads school from the map and passes the map on to getStudentCount.
            pd = procSchool( con, sa, param, sql, col, codeC, year, dateThru, sdf2, colName );
        }
        if( show.equals( "Month" ) && !byStuList )
        {
            // to_char with the '00' pattern gives a two-digit month. procMonth parses it to pick a
            // month name, and procStuList compares it with the two-digit value derived from the
            // clicked month name.
            String front = "SELECT to_char(extract(month FROM sbcreatedate), '00') AS month, ";
            String order = " ORDER BY sbdistrict, sbschool, month";

            sql = front + dewsFields + reasFields + sql + order;

            pd = procMonth( con, sql, colName );
        }
        if( show.equals( "Codes" ) && !byStuList )
        {
            String front = "SELECT " + dewsFields + reasFields;
            sql = front + sql + orderSql;

            // procCodes takes its table rows from the manReader code list, so the ORDER BY here
            // only affects the order in which records are tallied.
            pd = procCodes( con, sql, colName );
        }

        // For Student List
        if( byStuList )
        {
            // The student list reuses the same filters and differs only in ordering: by month for
            // Month, and by student name otherwise. The School view and any other show value share
            // the last form, and procStuList decides which rows to keep from colName, show and
            // rowC.
            if( show.equals( "Month" ) )
            {
                String front = "SELECT to_char(extract(month FROM sbcreatedate), '00') AS month, ";
                String order = "ORDER BY sbdistrict, sbschool, month";

                sql = front + dewsFields + reasFields + sql + order;
                // procStuList gets the same filtered query the summary counted, so the records it
                // lists come from the same set of referrals.
                pd = procStuList( con, sql, colName, show, rowC );
            } else if( show.equals( "Codes" ) )
            {
                String front = "SELECT " + dewsFields + reasFields;
                String order = "ORDER BY sbdistrict, sbschool, name";

                sql = front + sql + order;
                pd = procStuList( con, sql, colName, show, rowC );
            } else
            {
                String front = "SELECT " + dewsFields + reasFields;
                String order = "ORDER BY sbdistrict, sbschool, name";

                sql = front + sql + order;
                pd = procStuList( con, sql, colName, show, rowC );
            }
        }
        return pd;
    }

    /**
     * Counts current students for one school, re-reading year, district and grades from the
     * request map with the same fallbacks as process. When school is the quoted literal '700', no
     * school condition is added. Only the first row of the grouped result is read, so without a
     * school filter the count is that of the first school in district-then-school order. An empty
     * result or any failure gives 1.
     */
    private static int getStudentCount( Connection con, secAdd sa, HashMap param, String school )
    {
        // Starts at 1 and is reset to 1 on error; grouped count(*) values are at least 1, so the
        // method never returns 0.
        int count = 1;
        String _EMPTY = "''";

        PCLDataLink dlink = new PCLDataLink( con );

        String year = "", district = "", grades = "";

        try
        {
            year = StringUtil.scrub( param.get( "year" ).toString() );
        } catch ( Exception e )
        {
            year = sa.getCurrentYear();
        }
        try
        {
            district = StringUtil.scrub( param.get( "district" ).toString() );
        } catch ( Exception e )
        {
            district = sa.getDistrict();
        }
        try
        {
            grades = StringUtil.formatCSV( StringUtil.scrub( ( String ) param.get( "grades" ) ) );
        } catch ( Exception e )
        {
            grades = _EMPTY;
        }

        // Year and district are bound as parameters. The date conditions keep students whose
        // stedate is on or before today and whose stldate is today, later, or null.
        String sql = "SELECT count(*) as count, stdistrict, stschool " +
                "FROM stu0001 WHERE styear = ? " +
                "AND (stldate >= current_date OR stldate IS NULL) " +
                "AND stedate <= current_date " +
                "AND stdistrict = ? ";

        // The school value is bound as a single parameter inside IN (?), so it matches exactly one
        // stschool value; the quoted '700' is the value that drops the school condition entirely.
        boolean bySchool = !school.equals( "'700'" );
        if( bySchool )
            sql += "AND stschool IN (?) ";


        // Grades are spliced in rather than bound, because a single JDBC placeholder cannot expand
        // into a list of values.
        if( !grades.equals( _EMPTY ) )
            sql += "AND stgrade in (" + grades + ") ";


        sql += "GROUP BY stdistrict, stschool ORDER BY stdistrict, stschool";

        PreparedStatement ps = null;
        try
        {
            // A scroll-insensitive result set is requested because rs.first() is used below to
            // jump to the first row.
            ps = con.prepareStatement( sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
            ps.setString( 1, year );
            ps.setString( 2, district );
            // The third placeholder exists only when bySchool added it, so binding must follow the
            // same flag or the statement will not run.
            if( bySchool )
                ps.setString( 3, school );
            ResultSet rs = ps.executeQuery();
            if( rs.first() )
            {
                // count(*) is read as text and parsed; a parse failure lands in the catch and the
                // count goes back to 1.
                count = Integer.parseInt( StringUtil.scrub( rs.getString( "count" ) ) );
            }
            rs.close();
        } catch ( Exception e )
        {
            count = 1;
            // The failure is logged with the user's name from sa, and the stack trace is printed
            // before the method returns 1.
            miscLogFile.log( sa.getUserName(), "diFrequencyLogic", "<ERROR>diFrequencyLogic.java :" + e.getMessage() );
            e.printStackTrace();
        } finally
        {
            // The statement is closed in finally so it is released on both the success and the
            // error path. A close failure is ignored because the count is already decided.
            if( ps != null )
            {
                try
                {
                    ps.close();
                } catch ( SQLException e )
                {
                    // ignore
                }
            }
        }

        return count;
    }


    /**
     * This is what get displayed on the page with column names.
     */
    private static PamsData procMonth( Connection con, String sql, String colName )
    {
        // Each record is tallied under keys such as 'Mar' plus a suffix for its month and 'tot'
        // plus the same suffix for the grand total. Those keys are then read back into one row per
        // month seen, followed by a TOT row, all laid out like getDataHeader.
        PamsData pd = new PamsData();
        PamsBucket bucket = new PamsBucket();
        PCLDataLink dlink = new PCLDataLink( con );

        // The header's first column is named 'school' even though this table's rows are labelled
        // by month; getBarData and getPieData rely on that name to read the row label.
        Vector stuHeader = getDataHeader();

        // monthV keeps each month name once, in the order first met. The query orders by district,
        // school, then month, so if the first school has Mar and Apr and the second has Jan, the
        // rows come out Mar, Apr, Jan rather than in calendar order.
        Vector monthV = new Vector();

        String monthName = "";

        // rDTotB and nTotB are per-record flags, reset for each row read. They stop a record from
        // adding to dTOT or nTOT more than once when several of its three reason slots fall into
        // the same group.
        boolean rDTotB = false;
        boolean nTotB = false;

        try
        {
            // The query text arrives fully built from process and runs on the caller's connection.
            ResultSet rs = dlink.executeQuery( sql );
            // rs.last() doubles as an emptiness test, since it returns false on an empty result;
            // beforeFirst() then rewinds so the loop sees every row from the first.
            if( rs != null && rs.last() )
            {
                rs.beforeFirst();
                while( rs.next() )
                {
                    String ref1 = StringUtil.scrub( rs.getString( "sbrefreas1" ) );
                    String ref2 = StringUtil.scrub( rs.getString( "sbrefreas2" ) );
                    String ref3 = StringUtil.scrub( rs.getString( "sbrefreas3" ) );
                    String dAttn = StringUtil.scrub( rs.getString( "sbdewsreasonattn" ) );
                    String dDisc = StringUtil.scrub( rs.getString( "sbdewsreasondisc" ) );
                    String dGrade = StringUtil.scrub( rs.getString( "sbdewsreasongrade" ) );
                    String tMonth = StringUtil.scrub( rs.getString( "month" ) );

                    // A month value that does not parse throws out of the loop into the catch
                    // below. Whatever was tallied before that record is kept and still turned into
                    // rows.
                    int month = Integer.parseInt( tMonth );

                    rDTotB = false;
                    nTotB = false;
                    // The month number picks the label used both as a bucket key prefix and as the
                    // row label. June, July and Sept use their longer forms, and procStuList maps
                    // those exact spellings back to '06', '07' and '09'.
                    switch( month )
                    {
                        case 1:
                            monthName = "Jan";
                            break;
                        case 2:
                            monthName = "Feb";
                            break;
                        case 3:
                            monthName = "Mar";
                            break;
                        case 4:
                            monthName = "Apr";
                            break;
                        case 5:
                            monthName = "May";
                            break;
                        case 6:
                            monthName = "June";
                            break;
                        case 7:
                            monthName = "July";
                            break;
                        case 8:
                            monthName = "Aug";
                            break;
                        case 9:
                            monthName = "Sept";
                            break;
                        case 10:
                            monthName = "Oct";
                            break;
                        case 11:
                            monthName = "Nov";
                            break;
                        case 12:
                            monthName = "Dec";
                            break;
                    }
                    //for sbdewsreasonattn, sbdewsreasondisc, sbdewsreasongrade, sbrefreas1, sbrefreas2, sbrefreas3
                    if( !ref1.isEmpty() )
                    {
                        // Each non-empty slot adds one to 'reason', so reas counts codes rather
                        // than records. A '00' in the slot sends the record to the DEWS columns,
                        // where each DEWS flag equal to 't' (any case) adds to its own column. The
                        // reading, math and other branches apply only when neither of the other
                        // two slots is '00'; empty slots count as not '00'.
                        bucket.add( monthName + "reason" );
                        bucket.add( "totreason" );

                        // The first slot adds dTOT without checking rDTotB, because no earlier
                        // slot can have set it; the second and third slots check the flag before
                        // adding.
                        if( ref1.equals( "00" ) )
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            bucket.add( monthName + "dTOT" );
                            bucket.add( "totdTOT" );

                            rDTotB = true;
                        }
                        // Reading Related Refrrals
                        else if( ref1.equals( "01" ) && !ref2.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            // Worked example: ref1 '01', ref2 '03', ref3 empty, in March. This
                            // slot adds Marreason, Marread and MarnTOT. The second slot adds
                            // Marreason again and, since '03' is neither '00', '01' nor '02',
                            // Marother, but no nTOT because nTotB is set. The March row shows read
                            // 1, other 1, nTOT 1, reas 2.
                            bucket.add( monthName + "read" );
                            bucket.add( monthName + "nTOT" );
                            bucket.add( "totread" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                        // Math Related Refrrals
                        else if( ref1.equals( "02" ) && !ref2.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( monthName + "math" );
                            bucket.add( monthName + "nTOT" );
                            bucket.add( "totmath" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                        // Other Reason
                        else if( !ref2.equals( "00" ) &&
                                !ref3.equals( "00" ) )
                        {
                            bucket.add( monthName + "other" );
                            bucket.add( monthName + "nTOT" );
                            bucket.add( "totother" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                    }
                    // The second slot is classified the same way, but the group totals are now
                    // guarded by the flags. Because a '00' in any slot blocks every non-DEWS
                    // branch, each record with at least one code adds exactly one to either dTOT
                    // or nTOT, never both.
                    if( !ref2.isEmpty() )
                    {
                        bucket.add( monthName + "reason" );
                        bucket.add( "totreason" );

                        if( ref2.equals( "00" ) ) //DEWS Refrrals
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            // Example: ref1 empty, ref2 '00', ref3 '00', with dAttn 't'. The
                            // second slot adds dAttn and dTOT and sets the flag; the third slot
                            // adds dAttn again but no second dTOT.
                            if( !rDTotB )
                            {
                                bucket.add( monthName + "dTOT" );
                                bucket.add( "totdTOT" );
                                rDTotB = true;
                            }
                        }
                        // Reading Related Refrrals
                        else if( ref2.equals( "01" ) && !ref1.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( monthName + "read" );
                            bucket.add( "totread" );

                            if( !nTotB )
                            {
                                bucket.add( monthName + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Math Related Refrrals
                        else if( ref2.equals( "02" ) && !ref1.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( monthName + "math" );
                            bucket.add( "totmath" );

                            if( !nTotB )
                            {
                                bucket.add( monthName + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Other Reason
                        else if( !ref1.equals( "00" ) &&
                                !ref3.equals( "00" ) )
                        {
                            bucket.add( monthName + "other" );
                            bucket.add( "totother" );

                            if( !nTotB )
                            {
                                bucket.add( monthName + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                    }
                    // The third slot mirrors the second; its non-DEWS branches require that
                    // neither ref1 nor ref2 be '00'.
                    if( !ref3.isEmpty() )
                    {
                        bucket.add( monthName + "reason" );
                        bucket.add( "totreason" );

                        if( ref3.equals( "00" ) )
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( monthName + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            if( !rDTotB )
                            {
                                bucket.add( monthName + "dTOT" );
                                bucket.add( "totdTOT" );
                                rDTotB = true;
                            }
                        } else if( ref3.equals( "01" ) && !ref2.equals( "00" ) && !ref1.equals( "00" ) )
                        {
                            bucket.add( monthName + "read" );
                            bucket.add( "totread" );

                            if( !nTotB )
                            {
                                bucket.add( monthName + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        } else if( ref3.equals( "02" ) && !ref2.equals( "00" ) && !ref1.equals( "00" ) )
                        {
                            bucket.add( monthName + "math" );
                            bucket.add( "totmath" );

                            if( !nTotB )
                            {
                                bucket.add( monthName + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        } else if( !ref1.equals( "00" ) &&
                                !ref2.equals( "00" ) )
                        {
                            bucket.add( monthName + "other" );
                            bucket.add( "totother" );

                            if( !nTotB )
                            {
                                bucket.add( monthName + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                    }

                    // Intervention status is counted once per record, whatever its number of
                    // codes: an empty sbrefintcodes adds to 'ni', anything else to 'int'. Records
                    // with no reason code still land here, so ni plus int is the month's number of
                    // records.
                    String intCodes = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );
                    if( intCodes.equals( "" ) )
                    {
                        bucket.add( monthName + "ni" );
                        bucket.add( "totni" );
                    } else {
                        bucket.add( monthName + "int" );
                        bucket.add( "totint" );
                    }
                    // Adding a month only on its first appearance keeps one table row per month,
                    // however many records it has.
                    if( monthV.contains( monthName ) )
                    {
                        continue;
                    } else {
                        monthV.add( monthName );
                    }
                }
            }
        } catch ( Exception e )
        {
            //lets us know if there was a problem.
            System.out.println( "Cannot get resultSet.procMonth" + e.getMessage() );
        }

        // Rows are built in monthV order. Each row holds the label, an empty second cell where the
        // school view shows a student count, and twelve counts in getDataHeader order.
        Vector dataV = new Vector();
        for( int i = 0; i < monthV.size(); i++ )
        {
            Vector rowV = new Vector();

            String tMonth = monthV.get( i ).toString();

            rowV.add( tMonth );
            rowV.add( "" );

            int attn = 0;
            int disc = 0;
            int grd = 0;
            int dtot = 0;
            int read = 0;
            int math = 0;
            int other = 0;
            int ntot = 0;
            int rtot = 0;
            int reas = 0;
            int ni = 0;
            int intv = 0;

            // Each lookup is wrapped so that any failure of getCount for a key never added (a
            // month with no math referrals, say) reads as 0.
            try
            {
                attn = bucket.getCount( tMonth + "dAttn" );
            } catch ( Exception e )
            {
                attn = 0;
            }

            try
            {
                disc = bucket.getCount( tMonth + "dDisc" );
            } catch ( Exception e )
            {
                disc = 0;
            }

            try
            {
                grd = bucket.getCount( tMonth + "dGrade" );
            } catch ( Exception e )
            {
                grd = 0;
            }

            try
            {
                dtot = bucket.getCount( tMonth + "dTOT" );
            } catch ( Exception e )
            {
                dtot = 0;
            }

            try
            {
                read = bucket.getCount( tMonth + "read" );
            } catch ( Exception e )
            {
                read = 0;
            }

            try
            {
                math = bucket.getCount( tMonth + "math" );
            } catch ( Exception e )
            {
                math = 0;
            }

            try
            {
                other = bucket.getCount( tMonth + "other" );
            } catch ( Exception e )
            {
                other = 0;
            }

            try
            {
                ntot = bucket.getCount( tMonth + "nTOT" );
            } catch ( Exception e )
            {
                ntot = 0;
            }

            try
            {
                // rTOT is derived rather than counted: dTOT plus nTOT, so 2 DEWS records and 3
                // non-DEWS records give 5. Since each coded record adds to exactly one of the two,
                // this equals the number of records with at least one code.
                rtot = ( ntot + dtot );
            } catch ( Exception e )
            {
                rtot = 0;
            }
            try
            {
                reas = bucket.getCount( tMonth + "reason" );
            } catch ( Exception e )
            {
                reas = 0;
            }


            try
            {
                ni = bucket.getCount( tMonth + "ni" );
            } catch ( Exception e )
            {
                ni = 0;
            }

            try
            {
                intv = bucket.getCount( tMonth + "int" );
            } catch ( Exception e )
            {
                intv = 0;
            }

            // Zero counts become empty strings so the page shows blank cells. getBarData and
            // getPieData skip blank cells, so zero values never reach a chart.
            rowV.add( ( attn == 0 ) ? "" : attn );
            rowV.add( ( disc == 0 ) ? "" : disc );
            rowV.add( ( grd == 0 ) ? "" : grd );
            rowV.add( ( dtot == 0 ) ? "" : dtot );

            rowV.add( ( read == 0 ) ? "" : read );
            rowV.add( ( math == 0 ) ? "" : math );
            rowV.add( ( other == 0 ) ? "" : other );
            rowV.add( ( ntot == 0 ) ? "" : ntot );
            rowV.add( ( rtot == 0 ) ? "" : rtot );
            rowV.add( ( reas == 0 ) ? "" : reas );
            rowV.add( ( ni == 0 ) ? "" : ni );
            rowV.add( ( intv == 0 ) ? "" : intv );

            // rowV is created fresh for each month, so the clone added to dataV keeps that month's
            // cells apart from every other row.
            dataV.add( rowV.clone() );
        }


        // The TOT row reads the 'tot' keys. Every add of a per-month key above is paired with the
        // matching 'tot' key, so each TOT cell equals the sum of its column.
        Vector aRow = new Vector();
        aRow.add( "TOT" );
        aRow.add( "" );

        int attn = 0;
        int disc = 0;
        int grd = 0;
        int dtot = 0;
        int read = 0;
        int math = 0;
        int other = 0;
        int ntot = 0;
        int rtot = 0;
        int reas = 0;
        int ni = 0;
        int intv = 0;

        try
        {
            attn = bucket.getCount( "totdAttn" );
        } catch ( Exception e )
        {
            attn = 0;
        }

        try
        {
            disc = bucket.getCount( "totdDisc" );
        } catch ( Exception e )
        {
            disc = 0;
        }

        try
        {
            grd = bucket.getCount( "totdGrade" );
        } catch ( Exception e )
        {
            grd = 0;
        }

        try
        {
            dtot = bucket.getCount( "totdTOT" );
        } catch ( Exception e )
        {
            dtot = 0;
        }

        try
        {
            read = bucket.getCount( "totread" );
        } catch ( Exception e )
        {
            read = 0;
        }

        try
        {
            math = bucket.getCount( "totmath" );
        } catch ( Exception e )
        {
            math = 0;
        }

        try
        {
            other = bucket.getCount( "totother" );
        } catch ( Exception e )
        {
            other = 0;
        }

        try
        {
            ntot = bucket.getCount( "totnTOT" );
        } catch ( Exception e )
        {
            ntot = 0;
        }

        try
        {
            rtot = ( ntot + dtot );
        } catch ( Exception e )
        {
            rtot = 0;
        }
        try
        {
            reas = bucket.getCount( "totreason" );
        } catch ( Exception e )
        {
            reas = 0;
        }


        try
        {
            ni = bucket.getCount( "totni" );
        } catch ( Exception e )
        {
            ni = 0;
        }

        try
        {
            intv = bucket.getCount( "totint" );
        } catch ( Exception e )
        {
            intv = 0;
        }

        aRow.add( ( attn == 0 ) ? "" : attn );
        aRow.add( ( disc == 0 ) ? "" : disc );
        aRow.add( ( grd == 0 ) ? "" : grd );
        aRow.add( ( dtot == 0 ) ? "" : dtot );

        aRow.add( ( read == 0 ) ? "" : read );
        aRow.add( ( math == 0 ) ? "" : math );
        aRow.add( ( other == 0 ) ? "" : other );
        aRow.add( ( ntot == 0 ) ? "" : ntot );
        aRow.add( ( rtot == 0 ) ? "" : rtot );
        aRow.add( ( reas == 0 ) ? "" : reas );
        aRow.add( ( ni == 0 ) ? "" : ni );
        aRow.add( ( intv == 0 ) ? "" : intv );

        dataV.add( aRow );

        // The header is the shared 14-name list, and every row built above has exactly 14 cells to
        // match it.
        pd.set_HEADER( stuHeader );
        pd.set_ROWS( dataV );
        return pd;
    }

    /**
     * Returns the individual referral records behind one clicked cell: rowC picks the table row
     * and colName the column. Each record that passes the column test for its row becomes an
     * 11-cell row in getStuHeader order, and a record is listed at most once even when several
     * tests match. Query failures are printed, and the rows gathered so far are returned.
     */
    private static PamsData procStuList( Connection con, String sql, String colName, String show, String rowC )
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink( con );

        Vector stuHeader = getStuHeader();
        Vector dataV = new Vector();

        // byRow is what each record's row key is compared with. For the School and Codes views it
        // is rowC itself; for Month it becomes the two-digit month number.
        String byRow = rowC;
        String type = "";
        String type2 = "";
        String type3 = "";

        // For the TOT row, byRow stays 'TOT' and type is fixed to 'TOT', so the first test block
        // applies to every record and only the column test filters. type2 and type3 stay empty and
        // never equal 'TOT'.
        if( !rowC.equals( "TOT" ) )
        {
            if( show.equals( "Month" ) )
            {
                // Month names map back to the two-digit strings the query's month column produces,
                // the reverse of procMonth's switch. A rowC that is none of these names is
                // compared as it stands.
                if( rowC.equals( "Jan" ) )
                    byRow = "01";
                else if( rowC.equals( "Feb" ) )
                    byRow = "02";
                else if( rowC.equals( "Mar" ) )
                    byRow = "03";
                else if( rowC.equals( "Apr" ) )
                    byRow = "04";
                else if( rowC.equals( "May" ) )
                    byRow = "05";
                else if( rowC.equals( "June" ) )
                    byRow = "06";
                else if( rowC.equals( "July" ) )
                    byRow = "07";
                else if( rowC.equals( "Aug" ) )
                    byRow = "08";
                else if( rowC.equals( "Sept" ) )
                    byRow = "09";
                else if( rowC.equals( "Oct" ) )
                    byRow = "10";
                else if( rowC.equals( "Nov" ) )
                    byRow = "11";
                else if( rowC.equals( "Dec" ) )
                    byRow = "12";
            }
        } else {
            type = "TOT";
        }


        try
        {
            // Same emptiness test and rewind as in procMonth.
            ResultSet rs = dlink.executeQuery( sql );
            if( rs != null && rs.last() )
            {
                rs.beforeFirst();
                while( rs.next() )
                {
                    String sbschool = StringUtil.scrub( rs.getString( "sbschool" ) );
                    String sidno = StringUtil.scrub( rs.getString( "stsidno" ) );
                    String name = StringUtil.scrub( rs.getString( "name" ) );
                    String stschool = StringUtil.scrub( rs.getString( "stschool" ) );
                    String ethnic = StringUtil.scrub( rs.getString( "stethnic" ) );
                    String gender = StringUtil.scrub( rs.getString( "stgender" ) );
                    String refno = StringUtil.scrub( rs.getString( "sbrefernum" ) );
                    String ref1 = StringUtil.scrub( rs.getString( "sbrefreas1" ) );
                    String ref2 = StringUtil.scrub( rs.getString( "sbrefreas2" ) );
                    String ref3 = StringUtil.scrub( rs.getString( "sbrefreas3" ) );
                    String dref = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );

                    String dAttn = StringUtil.scrub( rs.getString( "sbdewsreasonattn" ) );
                    String dDisc = StringUtil.scrub( rs.getString( "sbdewsreasondisc" ) );
                    String dGrade = StringUtil.scrub( rs.getString( "sbdewsreasongrade" ) );
                    boolean use = false;

                    // The row key is re-read for each record unless the TOT row was clicked. Month
                    // uses the month column and School uses the student's stschool. Codes loads
                    // all three reason slots, so a record matches whichever slot holds the clicked
                    // code.
                    if( !rowC.equals( "TOT" ) )
                    {
                        if( show.equals( "Month" ) )
                            type = StringUtil.scrub( rs.getString( "month" ) );
                        if( show.equals( "Codes" ) )
                        {
                            type = ref1;
                            type2 = ref2;
                            type3 = ref3;
                        }
                        if( show.equals( "School" ) )
                            type = stschool;
                    }

                    // 1 reason code
                    if( type.equals( byRow ) )
                    {
                        // Column tests for a first-slot or TOT match: attn, disc and grade need
                        // their DEWS flag 't' and some slot '00'; dTOT needs some slot '00'; read
                        // and math need '01' or '02' in any slot; other needs a non-empty slot
                        // outside those three codes; rTOT and reas accept any code or DEWS flag;
                        // ni and int split on whether sbrefintcodes is empty.
                        if( colName.equals( "attn" ) && dAttn.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "disc" ) && dDisc.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "grade" ) && dGrade.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "dTOT" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "read" ) && ( ref1.equals( "01" ) || ref2.equals( "01" ) || ref3.equals( "01" ) ) )
                            use = true;
                        if( colName.equals( "math" ) && ( ref1.equals( "02" ) || ref2.equals( "02" ) || ref3.equals( "02" ) ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref1.isEmpty() && !ref1.equals( "00" ) && !ref1.equals( "01" ) && !ref1.equals( "02" ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref2.isEmpty() && !ref2.equals( "00" ) && !ref2.equals( "01" ) && !ref2.equals( "02" ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref3.isEmpty() && !ref3.equals( "00" ) && !ref3.equals( "01" ) && !ref3.equals( "02" ) )
                            use = true;
                        // nTOT needs codes present with none equal to '00'. For example, ref1
                        // '01', ref2 '05', ref3 empty passes, while ref1 '01', ref2 '00' fails.
                        if( colName.equals( "nTOT" ) && ( !ref1.equals( "00" ) || ref1.isEmpty() ) && ( !ref2.equals( "00" ) || ref2.isEmpty() ) && ( !ref3.equals( "00" ) || ref3.isEmpty() )
                                && ( !ref1.isEmpty() || !ref2.isEmpty() || !ref3.isEmpty() ) )
                            use = true;
                        if( ( ( colName.equals( "rTOT" ) ) || ( colName.equals( "reas" ) ) ) && ( !ref1.isEmpty() || !ref2.isEmpty() || !ref3.isEmpty() || dAttn.equalsIgnoreCase( "t" ) || dDisc.equalsIgnoreCase( "t" ) || dGrade.equalsIgnoreCase( "t" ) ) )
                            use = true;
                        if( colName.equals( "ni" ) && dref.isEmpty() )
                            use = true;
                        if( colName.equals( "int" ) && !dref.isEmpty() )
                            use = true;
                        else if( colName.equals( "int" ) && !dref.isEmpty() && ref1.isEmpty() && ref2.isEmpty() && ref3.isEmpty() )
                            use = true;
                    } else if( rowC.equals( "Other" ) )
                    {
                        // When the clicked row is 'Other' (the codes table's row for records
                        // without reason codes) and the key test failed, ni keeps any record with
                        // an empty sbrefintcodes. int keeps only records that also have all three
                        // slots empty.
                        if( colName.equals( "ni" ) && dref.isEmpty() )
                            use = true;
                        if( colName.equals( "int" ) && !dref.isEmpty() && ref1.isEmpty() && ref2.isEmpty() && ref3.isEmpty() )
                            use = true;
                    }
                    //2 reason code
                    if( type2.equals( byRow ) )
                    {
                        // The second-slot block is reached in the Codes view when ref2 holds the
                        // clicked code. Its tests match the first block's, except dTOT, which here
                        // looks at the DEWS flags instead of a '00' code.
                        if( colName.equals( "attn" ) && dAttn.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "disc" ) && dDisc.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "grade" ) && dGrade.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "dTOT" ) && ( dAttn.equalsIgnoreCase( "t" ) || dDisc.equalsIgnoreCase( "t" ) || dGrade.equalsIgnoreCase( "t" ) ) )
                            use = true;
                        if( colName.equals( "read" ) && ( ref1.equals( "01" ) || ref2.equals( "01" ) || ref3.equals( "01" ) ) )
                            use = true;
                        if( colName.equals( "math" ) && ( ref1.equals( "02" ) || ref2.equals( "02" ) || ref3.equals( "02" ) ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref1.isEmpty() && !ref1.equals( "00" ) && !ref1.equals( "01" ) && !ref1.equals( "02" ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref2.isEmpty() && !ref2.equals( "00" ) && !ref2.equals( "01" ) && !ref2.equals( "02" ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref3.isEmpty() && !ref3.equals( "00" ) && !ref3.equals( "01" ) && !ref3.equals( "02" ) )
                            use = true;
                        if( colName.equals( "nTOT" ) && ( !ref1.equals( "00" ) || ref1.isEmpty() ) && ( !ref2.equals( "00" ) || ref2.isEmpty() ) && ( !ref3.equals( "00" ) || ref3.isEmpty() )
                                && ( !ref1.isEmpty() || !ref2.isEmpty() || !ref3.isEmpty() ) )
                            use = true;
                        if( colName.equals( "rTOT" ) || colName.equals( "reas" ) && ( !ref1.isEmpty() || !ref2.isEmpty() || !ref3.isEmpty() || !dref.isEmpty() ) )
                            use = true;
                        if( colName.equals( "ni" ) && dref.isEmpty() )
                            use = true;
                        if( colName.equals( "int" ) && !dref.isEmpty() )
                            use = true;
                        else if( colName.equals( "int" ) && !dref.isEmpty() && ref1.isEmpty() && ref2.isEmpty() && ref3.isEmpty() )
                            use = true;
                    }
                    //3 reason code
                    if( type3.equals( byRow ) )
                    {
                        // The third-slot block serves ref3 and applies the same tests as the
                        // second block.
                        if( colName.equals( "attn" ) && dAttn.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "disc" ) && dDisc.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "grade" ) && dGrade.equalsIgnoreCase( "t" ) && ( ref1.equals( "00" ) || ref2.equals( "00" ) || ref3.equals( "00" ) ) )
                            use = true;
                        if( colName.equals( "dTOT" ) && ( dAttn.equalsIgnoreCase( "t" ) || dDisc.equalsIgnoreCase( "t" ) || dGrade.equalsIgnoreCase( "t" ) ) )
                            use = true;
                        if( colName.equals( "read" ) && ( ref1.equals( "01" ) || ref2.equals( "01" ) || ref3.equals( "01" ) ) )
                            use = true;
                        if( colName.equals( "math" ) && ( ref1.equals( "02" ) || ref2.equals( "02" ) || ref3.equals( "02" ) ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref1.isEmpty() && !ref1.equals( "00" ) && !ref1.equals( "01" ) && !ref1.equals( "02" ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref2.isEmpty() && !ref2.equals( "00" ) && !ref2.equals( "01" ) && !ref2.equals( "02" ) )
                            use = true;
                        if( colName.equals( "other" ) && !ref3.isEmpty() && !ref3.equals( "00" ) && !ref3.equals( "01" ) && !ref3.equals( "02" ) )
                            use = true;
                        if( colName.equals( "nTOT" ) && ( !ref1.equals( "00" ) || ref1.isEmpty() ) && ( !ref2.equals( "00" ) || ref2.isEmpty() ) && ( !ref3.equals( "00" ) || ref3.isEmpty() )
                                && ( !ref1.isEmpty() || !ref2.isEmpty() || !ref3.isEmpty() ) )
                            use = true;
                        if( colName.equals( "rTOT" ) || colName.equals( "reas" ) && ( !ref1.isEmpty() || !ref2.isEmpty() || !ref3.isEmpty() || !dref.isEmpty() ) )
                            use = true;
                        if( colName.equals( "ni" ) && dref.isEmpty() )
                            use = true;
                        if( colName.equals( "int" ) && !dref.isEmpty() )
                            use = true;
                        else if( colName.equals( "int" ) && !dref.isEmpty() && ref1.isEmpty() && ref2.isEmpty() && ref3.isEmpty() )
                            use = true;
                    }
                    // use is declared inside the loop, so it starts false for each record; a
                    // record matched by several blocks still produces only one row.
                    if( use )
                    {
                        // Cells follow getStuHeader: 'site' holds sbschool and 'dewsreas' holds
                        // sbrefintcodes.
                        Vector rowV = new Vector( 1, 1 );
                        rowV.add( sbschool );
                        rowV.add( sidno );
                        rowV.add( name );
                        rowV.add( stschool );
                        rowV.add( ethnic );
                        rowV.add( gender );
                        rowV.add( refno );
                        rowV.add( ref1 );
                        rowV.add( ref2 );
                        rowV.add( ref3 );
                        rowV.add( dref );

                        dataV.add( rowV );
                    }
                }
            }
        } catch ( Exception e )
        {
            //lets us know if there was a problem.
            System.out.println( "Cannot get resultset.procStuList " + e.getMessage() );
        }

        pd.set_HEADER( stuHeader );
        pd.set_ROWS( dataV );
        return pd;
    }

    /**
     * Builds the reason-code table: one row per code listed under 'sblcreferrea' by manReader, an
     * 'Other' row when any record has no codes, and a TOT row. Unlike procMonth and procSchool, a
     * record is tallied under each code it carries, so its intervention status and reason count go
     * to every one of those code rows. Bucket keys are the code plus a suffix, such as '01read'.
     */
    private static PamsData procCodes( Connection con, String sql, String colName )
    {
        PamsData pd = new PamsData();
        PamsBucket bucket = new PamsBucket();
        PCLDataLink dlink = new PCLDataLink( con );

        Vector stuHeader = getDataHeader();

        // The vector from manReader replaces this empty one at once. Each element must be at least
        // three characters long: the code is in the first two, and the description runs from the
        // fourth on.
        Vector codesV = new Vector( 1, 1 );
        manReader mr = new manReader();
        // get vector for "sblcreferrea"
        codesV = mr.getVector( "sblcreferrea" );

        boolean rDTotB = false;
        boolean nTotB = false;

        // use becomes true the first time a record has all three slots empty and stays true for
        // the rest of the call; it is what adds the Other row.
        boolean use = false;

        // 'noref' prefixes the keys for records with no reason code, so they are kept apart from
        // the code rows.
        String noref = "noref";

        try
        {
            // Same emptiness test and rewind as in procMonth.
            ResultSet rs = dlink.executeQuery( sql );
            if( rs != null && rs.last() )
            {
                rs.beforeFirst();
                while( rs.next() )
                {
                    String ref1 = StringUtil.scrub( rs.getString( "sbrefreas1" ) );
                    String ref2 = StringUtil.scrub( rs.getString( "sbrefreas2" ) );
                    String ref3 = StringUtil.scrub( rs.getString( "sbrefreas3" ) );
                    String dAttn = StringUtil.scrub( rs.getString( "sbdewsreasonattn" ) );
                    String dDisc = StringUtil.scrub( rs.getString( "sbdewsreasondisc" ) );
                    String dGrade = StringUtil.scrub( rs.getString( "sbdewsreasongrade" ) );
                    String dref = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );

                    rDTotB = false;
                    nTotB = false;

                    if( !ref1.isEmpty() )
                    {
                        // Intervention status is tallied per code here. A record with codes '01'
                        // and '02' and an empty sbrefintcodes adds one to 01ni, one to 02ni, and
                        // two to totni.
                        String intCodes = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );

                        if( intCodes.equals( "" ) )
                        {
                            bucket.add( ref1 + "ni" );
                            bucket.add( "totni" );
                        } else {
                            bucket.add( ref1 + "int" );
                            bucket.add( "totint" );
                        }

                        bucket.add( ref1 + "reason" );
                        bucket.add( "totreason" );
                        bucket.add( ref1 + "ref1" );

                        //DEWS Refrrals
                        if( ref1.equals( "00" ) )
                        {
                            // The DEWS and non-DEWS split follows procMonth's rules, but dTOT and
                            // nTOT land on the row of the first slot that qualifies. With ref1
                            // '01' and ref2 '02', the record adds 01read and 01nTOT, then 02math
                            // but no 02nTOT, so the 02 row shows math 1 with a blank nTOT.
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref1 + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref1 + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref1 + "dGrade" );
                                bucket.add( "totdGrade" );
                            }
                            bucket.add( ref1 + "dTOT" );
                            bucket.add( "totdTOT" );

                            rDTotB = true;
                        }
                        // Reading Related Refrrals
                        else if( ref1.equals( "01" ) && !ref2.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( ref1 + "read" );
                            bucket.add( ref1 + "nTOT" );
                            bucket.add( "totread" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                        // Math Related Refrrals
                        else if( ref1.equals( "02" ) && !ref2.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( ref1 + "math" );
                            bucket.add( ref1 + "nTOT" );
                            bucket.add( "totmath" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                        // Other Reason
                        else if( !ref2.equals( "00" ) &&
                                !ref3.equals( "00" ) )
                        {
                            bucket.add( ref1 + "other" );
                            bucket.add( ref1 + "nTOT" );
                            bucket.add( "totother" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                    }
                    if( !ref2.isEmpty() )
                    {
                        String intCodes = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );
                        if( intCodes.equals( "" ) )
                        {
                            bucket.add( ref2 + "ni" );
                            bucket.add( "totni" );
                        } else {
                            bucket.add( ref2 + "int" );
                            bucket.add( "totint" );
                        }

                        bucket.add( ref2 + "reason" );
                        bucket.add( "totreason" );
                        bucket.add( ref2 + "ref1" );

                        //DEWS Refrrals
                        if( ref2.equals( "00" ) )
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref2 + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref2 + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref2 + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            if( !rDTotB )
                            {
                                bucket.add( ref2 + "dTOT" );
                                bucket.add( "totdTOT" );
                                rDTotB = true;
                            }
                        }
                        // Reading Related Refrrals
                        else if( ref2.equals( "01" ) && !ref1.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( ref2 + "read" );
                            bucket.add( "totread" );

                            if( !nTotB )
                            {
                                bucket.add( ref2 + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Math Related Refrrals
                        else if( ref2.equals( "02" ) && !ref1.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( ref2 + "math" );
                            bucket.add( "totmath" );

                            if( !nTotB )
                            {
                                bucket.add( ref2 + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Other Reason
                        else if( !ref1.equals( "00" ) &&
                                !ref3.equals( "00" ) )
                        {
                            bucket.add( ref2 + "other" );
                            bucket.add( "totother" );

                            if( !nTotB )
                            {
                                bucket.add( ref2 + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                    }
                    if( !ref3.isEmpty() )
                    {
                        String intCodes = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );
                        if( intCodes.equals( "" ) )
                        {
                            bucket.add( ref3 + "ni" );
                            bucket.add( "totni" );
                        } else {
                            bucket.add( ref3 + "int" );
                            bucket.add( "totint" );
                        }

                        bucket.add( ref3 + "reason" );
                        bucket.add( "totreason" );
                        bucket.add( ref3 + "ref1" );

                        //DEWS Refrrals
                        if( ref3.equals( "00" ) )
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref3 + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref3 + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( ref3 + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            if( !rDTotB )
                            {
                                bucket.add( ref3 + "dTOT" );
                                bucket.add( "totdTOT" );
                            }
                        }
                        // Reading Related Refrrals
                        else if( ref3.equals( "01" ) && !ref1.equals( "00" ) && !ref2.equals( "00" ) )
                        {
                            bucket.add( ref3 + "read" );
                            bucket.add( "totread" );

                            if( !nTotB )
                            {
                                bucket.add( ref3 + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Math Related Refrrals
                        else if( ref3.equals( "02" ) && !ref1.equals( "00" ) && !ref2.equals( "00" ) )
                        {
                            bucket.add( ref3 + "math" );
                            bucket.add( "totmath" );

                            if( !nTotB )
                            {
                                bucket.add( ref3 + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Other Reason
                        else if( !ref1.equals( "00" ) &&
                                !ref2.equals( "00" ) )
                        {
                            bucket.add( ref3 + "other" );
                            bucket.add( "totother" );

                            if( !nTotB )
                            {
                                bucket.add( ref3 + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                    }
                    // Records with no reason code at all feed only the noref ni/int keys and the
                    // grand ni/int totals; they add to no code row.
                    if( ref1.isEmpty() && ref2.isEmpty() && ref3.isEmpty() )
                    {
                        use = true;

                        String intCodes = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );

                        if( intCodes.equals( "" ) )
                        {
                            bucket.add( noref + "ni" );
                            bucket.add( "totni" );
                        } else {
                            bucket.add( noref + "int" );
                            bucket.add( "totint" );
                        }
                    }
                }
            }
        } catch ( Exception e )
        {
            // A failure mid-read leaves the tallies gathered so far, and the table below is still
            // built from them.
            System.out.println( "Cannot get resultSet.procCodes " + e.getMessage() );
        }

        Vector dataV = new Vector();

        // Rows follow the manReader list order, not the order in which codes appear in the data. A
        // code found in records but missing from the list still counts toward TOT but gets no row
        // of its own.
        for( int i = 0; i < codesV.size(); i++ )
        {
            // Example: an element '05 text' gives code '05' and description 'text'. The code must
            // match the stored sbrefreas values exactly for its bucket keys to be found.
            String code = codesV.elementAt( i ).toString().substring( 0, 2 );
            String desc = codesV.elementAt( i ).toString().substring( 3 );

            Vector rowV = new Vector();
            rowV.add( code );
            rowV.add( desc );

            int attn = 0;
            int disc = 0;
            int grd = 0;
            int dtot = 0;
            int read = 0;
            int math = 0;
            int other = 0;
            int ntot = 0;
            int rtot = 0;
            int reas = 0;
            int ni = 0;
            int intv = 0;

            try
            {
                attn = bucket.getCount( code + "dAttn" );
            } catch ( Exception e )
            {
                attn = 0;
            }

            try
            {
                disc = bucket.getCount( code + "dDisc" );
            } catch ( Exception e )
            {
                disc = 0;
            }

            try
            {
                grd = bucket.getCount( code + "dGrade" );
            } catch ( Exception e )
            {
                grd = 0;
            }

            try
            {
                dtot = bucket.getCount( code + "dTOT" );
            } catch ( Exception e )
            {
                dtot = 0;
            }

            try
            {
                read = bucket.getCount( code + "read" );
            } catch ( Exception e )
            {
                read = 0;
            }

            try
            {
                math = bucket.getCount( code + "math" );
            } catch ( Exception e )
            {
                math = 0;
            }

            try
            {
                other = bucket.getCount( code + "other" );
            } catch ( Exception e )
            {
                other = 0;
            }

            try
            {
                ntot = bucket.getCount( code + "nTOT" );
            } catch ( Exception e )
            {
                ntot = 0;
            }

            try
            {
                // For a code, rTOT is that code's dTOT plus nTOT, so it counts only the records
                // whose first qualifying slot held this code.
                rtot = ( dtot + ntot );
            } catch ( Exception e )
            {
                rtot = 0;
            }
            try
            {
                reas = bucket.getCount( code + "reason" );
            } catch ( Exception e )
            {
                reas = 0;
            }

            try
            {
                ni = bucket.getCount( code + "ni" );
            } catch ( Exception e )
            {
                ni = 0;
            }

            try
            {
                intv = bucket.getCount( code + "int" );
            } catch ( Exception e )
            {
                intv = 0;
            }
            rowV.add( ( attn == 0 ) ? "" : attn );
            rowV.add( ( disc == 0 ) ? "" : disc );
            rowV.add( ( grd == 0 ) ? "" : grd );
            rowV.add( ( dtot == 0 ) ? "" : dtot );

            rowV.add( ( read == 0 ) ? "" : read );
            rowV.add( ( math == 0 ) ? "" : math );
            rowV.add( ( other == 0 ) ? "" : other );
            rowV.add( ( ntot == 0 ) ? "" : ntot );
            rowV.add( ( rtot == 0 ) ? "" : rtot );
            rowV.add( ( reas == 0 ) ? "" : reas );
            rowV.add( ( ni == 0 ) ? "" : ni );
            rowV.add( ( intv == 0 ) ? "" : intv );

            // rowV is new for each code, so the clone added to dataV keeps this code's cells apart
            // from every other row.
            dataV.add( rowV.clone() );
        }

        // The Other row is blank in all ten reason columns because noref records carry no codes.
        // Only ni and int are filled, which keeps the row at 14 cells.
        if( use )
        {
            int ni = 0;
            int intv = 0;

            try
            {
                ni = bucket.getCount( noref + "ni" );
            } catch ( Exception e )
            {
                ni = 0;
            }

            try
            {
                intv = bucket.getCount( noref + "int" );
            } catch ( Exception e )
            {
                intv = 0;
            }
            Vector rowV = new Vector( 1, 1 );
            rowV.add( "Other" );
            rowV.add( "" );

            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );
            rowV.add( "" );

            rowV.add( ( ni == 0 ) ? "" : ni );
            rowV.add( ( intv == 0 ) ? "" : intv );

            dataV.add( rowV.clone() );
        }
        // TOT sums across codes. Because ni, int and reason are tallied per code slot, totni plus
        // totint can exceed the number of records, while totdTOT plus totnTOT still counts each
        // coded record once.
        Vector aRow = new Vector();
        aRow.add( "TOT" );
        aRow.add( "" );

        int attn = 0;
        int disc = 0;
        int grd = 0;
        int dtot = 0;
        int read = 0;
        int math = 0;
        int other = 0;
        int ntot = 0;
        int rtot = 0;
        int reas = 0;
        int ni = 0;
        int intv = 0;

        try
        {
            attn = bucket.getCount( "totdAttn" );
        } catch ( Exception e )
        {
            attn = 0;
        }

        try
        {
            disc = bucket.getCount( "totdDisc" );
        } catch ( Exception e )
        {
            disc = 0;
        }

        try
        {
            grd = bucket.getCount( "totdGrade" );
        } catch ( Exception e )
        {
            grd = 0;
        }

        try
        {
            dtot = bucket.getCount( "totdTOT" );
        } catch ( Exception e )
        {
            dtot = 0;
        }

        try
        {
            read = bucket.getCount( "totread" );
        } catch ( Exception e )
        {
            read = 0;
        }

        try
        {
            math = bucket.getCount( "totmath" );
        } catch ( Exception e )
        {
            math = 0;
        }

        try
        {
            other = bucket.getCount( "totother" );
        } catch ( Exception e )
        {
            other = 0;
        }

        try
        {
            ntot = bucket.getCount( "totnTOT" );
        } catch ( Exception e )
        {
            ntot = 0;
        }

        try
        {
            rtot = ( dtot + ntot );
        } catch ( Exception e )
        {
            rtot = 0;
        }
        try
        {
            reas = bucket.getCount( "totreason" );
        } catch ( Exception e )
        {
            reas = 0;
        }


        try
        {
            ni = bucket.getCount( "totni" );
        } catch ( Exception e )
        {
            ni = 0;
        }

        try
        {
            intv = bucket.getCount( "totint" );
        } catch ( Exception e )
        {
            intv = 0;
        }

        aRow.add( ( attn == 0 ) ? "" : attn );
        aRow.add( ( disc == 0 ) ? "" : disc );
        aRow.add( ( grd == 0 ) ? "" : grd );
        aRow.add( ( dtot == 0 ) ? "" : dtot );

        aRow.add( ( read == 0 ) ? "" : read );
        aRow.add( ( math == 0 ) ? "" : math );
        aRow.add( ( other == 0 ) ? "" : other );
        aRow.add( ( ntot == 0 ) ? "" : ntot );
        aRow.add( ( rtot == 0 ) ? "" : rtot );
        aRow.add( ( reas == 0 ) ? "" : reas );
        aRow.add( ( ni == 0 ) ? "" : ni );
        aRow.add( ( intv == 0 ) ? "" : intv );

        // The TOT row is always added last, even when no code row or Other row was produced.
        dataV.add( aRow );

        pd.set_HEADER( stuHeader );
        pd.set_ROWS( dataV );
        return pd;
    }

    /**
     * Builds the per-school table. Each record is tallied under its sbschool value, then one row
     * is emitted per school named in the request's school parameter, carrying that school's
     * current student count from getStudentCount. A TOT row follows, whose second cell is the sum
     * of those counts. A school's counts appear only if the split parameter value equals the
     * scrubbed sbschool text exactly.
     */
    private static PamsData procSchool( Connection con, secAdd sa, HashMap param, String sql, String col,
                                        String codeC, String year, Date dateThru, SimpleDateFormat sdf2, String colName )
    {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink( con );

        PamsBucket bucket = new PamsBucket();
        Vector student = new Vector();
        Vector stuHeader = null;
        String school = "";

        try
        {
            // The raw parameter is used here, not the formatCSV form built in process, and it is
            // split on commas. A missing school leaves a null string, split throws, s becomes
            // null, and the table holds only the TOT row.
            school = ( String ) param.get( "school" );
        } catch ( Exception e )
        {
            school = "";
        }
        // school codes to report on
        Vector schools = new Vector();
        String[] s = null;
        try
        {
            s = school.split( "," );
        } catch ( Exception e )
        {
            s = null;
        }

        // A non-null col marks a student-list request: the header switches to getStuHeader, and
        // the method returns right after tallying without building summary rows.
        if( col != null )
        {
            stuHeader = getStuHeader(); // on the student page for student list
        }

        // These are the same per-record flags as in procMonth, reset for each record so dTOT and
        // nTOT grow by at most one per record.
        boolean dTotB = false;
        boolean nTotB = false;

        try
        {
            // Same emptiness test and rewind as in procMonth.
            ResultSet rs = dlink.executeQuery( sql );
            if( rs != null && rs.last() )
            {
                rs.beforeFirst();

                while( rs.next() )
                {
                    dTotB = false;
                    nTotB = false;

                    // sch becomes the bucket key prefix. For example, a record at school 010 with
                    // only ref1 '02' adds 010reason, 010math and 010nTOT, plus the matching 'tot'
                    // keys.
                    String sch = StringUtil.scrub( rs.getString( "sbschool" ) );

                    String ref1 = StringUtil.scrub( rs.getString( "sbrefreas1" ) );
                    String ref2 = StringUtil.scrub( rs.getString( "sbrefreas2" ) );
                    String ref3 = StringUtil.scrub( rs.getString( "sbrefreas3" ) );
                    String dAttn = StringUtil.scrub( rs.getString( "sbdewsreasonattn" ) );
                    String dDisc = StringUtil.scrub( rs.getString( "sbdewsreasondisc" ) );
                    String dGrade = StringUtil.scrub( rs.getString( "sbdewsreasongrade" ) );

                    // The slot rules are the same as procMonth's, keyed by school. A '00' in any
                    // slot sends the record to the DEWS columns; otherwise its first code adds to
                    // nTOT, and each code adds to read, math or other.
                    if( !ref1.isEmpty() )
                    {
                        bucket.add( sch + "reason" );
                        bucket.add( "totreason" );

                        //DEWS Refrrals
                        if( ref1.equals( "00" ) )
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            bucket.add( sch + "dTOT" );
                            bucket.add( "totdTOT" );

                            dTotB = true;
                        }
                        // Reading Related Refrrals
                        else if( ref1.equals( "01" ) && !ref2.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( sch + "read" );
                            bucket.add( sch + "nTOT" );
                            bucket.add( "totread" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                        // Math Related Refrrals
                        else if( ref1.equals( "02" ) && !ref2.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( sch + "math" );
                            bucket.add( sch + "nTOT" );
                            bucket.add( "totmath" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                        // Other Reason
                        else if( !ref2.equals( "00" ) &&
                                !ref3.equals( "00" ) )
                        {
                            bucket.add( sch + "other" );
                            bucket.add( sch + "nTOT" );
                            bucket.add( "totother" );
                            bucket.add( "totnTOT" );

                            nTotB = true;
                        }
                    }
                    if( !ref2.isEmpty() )
                    {
                        bucket.add( sch + "reason" );
                        bucket.add( "totreason" );

                        //DEWS Refrrals
                        if( ref2.equals( "00" ) )
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            if( !dTotB )
                            {
                                bucket.add( sch + "dTOT" );
                                bucket.add( "totdTOT" );
                                dTotB = true;
                            }
                        }
                        // Reading Related Refrrals
                        else if( ref2.equals( "01" ) && !ref1.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( sch + "read" );
                            bucket.add( "totread" );

                            if( !nTotB )
                            {
                                bucket.add( sch + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Math Related Refrrals
                        else if( ref2.equals( "02" ) && !ref1.equals( "00" ) && !ref3.equals( "00" ) )
                        {
                            bucket.add( sch + "math" );
                            bucket.add( "totmath" );

                            if( !nTotB )
                            {
                                bucket.add( sch + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Other Reason
                        else if( !ref1.equals( "00" ) &&
                                !ref3.equals( "00" ) )
                        {
                            bucket.add( sch + "other" );
                            bucket.add( "totother" );

                            if( !nTotB )
                            {
                                bucket.add( sch + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                    }
                    if( !ref3.isEmpty() )
                    {
                        bucket.add( sch + "reason" );
                        bucket.add( "totreason" );

                        //DEWS Refrrals
                        if( ref3.equals( "00" ) )
                        {
                            if( dAttn.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dAttn" );
                                bucket.add( "totdAttn" );
                            }

                            if( dDisc.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dDisc" );
                                bucket.add( "totdDisc" );
                            }

                            if( dGrade.equalsIgnoreCase( "t" ) )
                            {
                                bucket.add( sch + "dGrade" );
                                bucket.add( "totdGrade" );
                            }

                            if( !dTotB )
                            {
                                bucket.add( sch + "dTOT" );
                                bucket.add( "totdTOT" );

                                dTotB = true;
                            }
                        }
                        // Reading Related Refrrals
                        else if( ref3.equals( "01" ) && !ref2.equals( "00" ) && !ref1.equals( "00" ) )
                        {
                            bucket.add( sch + "read" );
                            bucket.add( "totread" );

                            if( !nTotB )
                            {
                                bucket.add( sch + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Math Related Refrrals
                        else if( ref3.equals( "02" ) && !ref2.equals( "00" ) && !ref1.equals( "00" ) )
                        {
                            bucket.add( sch + "math" );
                            bucket.add( "totmath" );

                            if( !nTotB )
                            {
                                bucket.add( sch + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                        // Other Reason
                        else if( !ref2.equals( "00" ) &&
                                !ref1.equals( "00" ) )
                        {
                            bucket.add( sch + "other" );
                            bucket.add( "totother" );

                            if( !nTotB )
                            {
                                bucket.add( sch + "nTOT" );
                                bucket.add( "totnTOT" );

                                nTotB = true;
                            }
                        }
                    }
                    // Each record adds once to ni or int for its school, so a school's ni plus int
                    // is its number of referral records.
                    String intCodes = StringUtil.scrub( rs.getString( "sbrefintcodes" ) );
                    if( intCodes.equals( "" ) )
                    {
                        bucket.add( sch + "ni" );
                        bucket.add( "totni" );
                    } else {
                        bucket.add( sch + "int" );
                        bucket.add( "totint" );
                    }
                }
            }
        } catch ( SQLException sQLException )
        {
            // Only SQLException is caught here, so tallies gathered before the failure are still
            // used; any other exception leaves the method.
            System.out.println( "Error in sql" );
        }

        if( col != null )
        {
            pd.set_HEADER( stuHeader );
            pd.set_ROWS( student );
            return pd;
        }

        Vector dataV = new Vector();
        int totStu = 0;

        // The loop bound tests s first, so a null split result skips all school rows and only TOT
        // is produced.
        for( int i = 0; s != null && i < s.length; i++ )
        {
            schools.add( s[ i ] );

            // get student count
            school = s[ i ];

            Vector rowV = new Vector();
            rowV.add( s[ i ] );

            // One extra query runs for each listed school. The second cell is that school's count,
            // and totStu sums the counts for the TOT row; a failed lookup contributes 1.
            int stuCount = getStudentCount( con, sa, param, school );
            totStu += stuCount;

            rowV.add( stuCount );

            int attn = 0;
            int disc = 0;
            int grd = 0;
            int dtot = 0;
            int read = 0;
            int math = 0;
            int other = 0;
            int ntot = 0;
            int rtot = 0;
            int reas = 0;
            int ni = 0;
            int intv = 0;

            try
            {
                attn = bucket.getCount( s[ i ] + "dAttn" );
            } catch ( Exception e )
            {
                attn = 0;
            }

            try
            {
                disc = bucket.getCount( s[ i ] + "dDisc" );
            } catch ( Exception e )
            {
                disc = 0;
            }

            try
            {
                grd = bucket.getCount( s[ i ] + "dGrade" );
            } catch ( Exception e )
            {
                grd = 0;
            }

            try
            {
                dtot = bucket.getCount( s[ i ] + "dTOT" );
            } catch ( Exception e )
            {
                dtot = 0;
            }

            try
            {
                read = bucket.getCount( s[ i ] + "read" );
            } catch ( Exception e )
            {
                read = 0;
            }

            try
            {
                math = bucket.getCount( s[ i ] + "math" );
            } catch ( Exception e )
            {
                math = 0;
            }

            try
            {
                other = bucket.getCount( s[ i ] + "other" );
            } catch ( Exception e )
            {
                other = 0;
            }

            try
            {
                ntot = bucket.getCount( s[ i ] + "nTOT" );
            } catch ( Exception e )
            {
                ntot = 0;
            }

            try
            {
                rtot = ( ntot + dtot );
            } catch ( Exception e )
            {
                rtot = 0;
            }

            try
            {
                reas = bucket.getCount( s[ i ] + "reason" );
            } catch ( Exception e )
            {
                reas = 0;
            }

            try
            {
                ni = bucket.getCount( s[ i ] + "ni" );
            } catch ( Exception e )
            {
                ni = 0;
            }

            try
            {
                intv = bucket.getCount( s[ i ] + "int" );
            } catch ( Exception e )
            {
                intv = 0;
            }

            rowV.add( ( attn == 0 ) ? "" : attn );
            rowV.add( ( disc == 0 ) ? "" : disc );
            rowV.add( ( grd == 0 ) ? "" : grd );
            rowV.add( ( dtot == 0 ) ? "" : dtot );

            rowV.add( ( read == 0 ) ? "" : read );
            rowV.add( ( math == 0 ) ? "" : math );
            rowV.add( ( other == 0 ) ? "" : other );
            rowV.add( ( ntot == 0 ) ? "" : ntot );
            rowV.add( ( rtot == 0 ) ? "" : rtot );
            rowV.add( ( reas == 0 ) ? "" : reas );
            rowV.add( ( ni == 0 ) ? "" : ni );
            rowV.add( ( intv == 0 ) ? "" : intv );

            // rowV is new for each school, so the clone stored in dataV keeps this school's cells
            // apart from every other row.
            dataV.add( rowV.clone() );
        }

        Vector aRow = new Vector();
        aRow.add( "TOT" );
        // The TOT row's second cell is the sum of the per-school student counts; procMonth and
        // procCodes leave that cell blank.
        aRow.add( totStu );

        int attn = 0;
        int disc = 0;
        int grd = 0;
        int dtot = 0;
        int read = 0;
        int math = 0;
        int other = 0;
        int ntot = 0;
        int rtot = 0;
        int reas = 0;
        int ni = 0;
        int intv = 0;

        try
        {
            attn = bucket.getCount( "totdAttn" );
        } catch ( Exception e )
        {
            attn = 0;
        }

        try
        {
            disc = bucket.getCount( "totdDisc" );
        } catch ( Exception e )
        {
            disc = 0;
        }

        try
        {
            grd = bucket.getCount( "totdGrade" );
        } catch ( Exception e )
        {
            grd = 0;
        }

        try
        {
            dtot = bucket.getCount( "totdTOT" );
        } catch ( Exception e )
        {
            dtot = 0;
        }

        try
        {
            read = bucket.getCount( "totread" );
        } catch ( Exception e )
        {
            read = 0;
        }

        try
        {
            math = bucket.getCount( "totmath" );
        } catch ( Exception e )
        {
            math = 0;
        }

        try
        {
            other = bucket.getCount( "totother" );
        } catch ( Exception e )
        {
            other = 0;
        }

        try
        {
            ntot = bucket.getCount( "totnTOT" );
        } catch ( Exception e )
        {
            ntot = 0;
        }

        try
        {
            rtot = ( dtot + ntot );
        } catch ( Exception e )
        {
            rtot = 0;
        }
        try
        {
            reas = bucket.getCount( "totreason" );
        } catch ( Exception e )
        {
            reas = 0;
        }


        try
        {
            ni = bucket.getCount( "totni" );
        } catch ( Exception e )
        {
            ni = 0;
        }

        try
        {
            intv = bucket.getCount( "totint" );
        } catch ( Exception e )
        {
            intv = 0;
        }

        aRow.add( ( attn == 0 ) ? "" : attn );
        aRow.add( ( disc == 0 ) ? "" : disc );
        aRow.add( ( grd == 0 ) ? "" : grd );
        aRow.add( ( dtot == 0 ) ? "" : dtot );

        aRow.add( ( read == 0 ) ? "" : read );
        aRow.add( ( math == 0 ) ? "" : math );
        aRow.add( ( other == 0 ) ? "" : other );
        aRow.add( ( ntot == 0 ) ? "" : ntot );
        aRow.add( ( rtot == 0 ) ? "" : rtot );
        aRow.add( ( reas == 0 ) ? "" : reas );
        aRow.add( ( ni == 0 ) ? "" : ni );
        aRow.add( ( intv == 0 ) ? "" : intv );

        dataV.add( aRow );

        // The header is built fresh here because stuHeader is still null on this path.
        pd.set_HEADER( getDataHeader() );
        pd.set_ROWS( dataV );
        return pd;
    }

    /**
     * Column names for the summary tables, in the order every row's cells are added. getBarData
     * and getPieData look cells up by these names, and their sbColumn index 0 to 11 maps onto the
     * names from attn to int, so 4 is read.
     */
    private static Vector getDataHeader()
    {
        Vector headerV = new Vector();
        headerV.add( "school" );
        headerV.add( "stucount" );
        headerV.add( "attn" );
        headerV.add( "disc" );
        headerV.add( "grade" );
        headerV.add( "dTOT" );
        headerV.add( "read" );
        headerV.add( "math" );
        headerV.add( "other" );
        headerV.add( "nTOT" );
        headerV.add( "rTOT" );
        headerV.add( "reas" );
        headerV.add( "ni" );
        headerV.add( "int" );
        return headerV;
    }

    /**
     * Column names for student-list rows, matching the 11 cells procStuList adds for each record.
     */
    private static Vector getStuHeader()
    {
        Vector stuHeader = new Vector();
        stuHeader.add( "site" );
        stuHeader.add( "sidno" );
        stuHeader.add( "name" );
        stuHeader.add( "stschool" );
        stuHeader.add( "ethnic" );
        stuHeader.add( "gender" );
        stuHeader.add( "refno" );

        stuHeader.add( "sbrefreas1" );
        stuHeader.add( "sbrefreas2" );
        stuHeader.add( "sbrefreas3" );
        stuHeader.add( "dewsreas" );

        return stuHeader;
    }

    /**
     * Builds the pie chart options map: a fixed 'pie3d' type, fixed chartProgram and chartType
     * values, and a title. With a blank colName the title is the overall DEWS and non-DEWS total;
     * otherwise sbColumn picks it. show falls back to 'School' only when reading it throws.
     */
    public static HashMap getPieHM( HashMap hp )
    {
        String show = "";
        String colName = "";
        String title = "";

        try
        {
            show = StringUtil.scrub( ( String ) hp.get( "show" ) );

        } catch ( Exception e )
        {
            show = "School";
        }

        try
        {
            colName = StringUtil.scrub( ( String ) hp.get( "colName" ) );
        } catch ( Exception e )
        {
            colName = "";
        }

        //set the graphic title
        if( colName.equals( "" ) )
            title = "Total DEWS and Non-DEWS Referrals by " + show;
        else {
            // A non-empty colName means a single column was picked, so the title comes from
            // sbColumn, whose 0 to 11 order matches the column switch in getPieData and
            // getBarData. For example, sbColumn 5 with show 'Month' gives 'Non-DEWS Math Referrals
            // by Month'. An index outside that range, or one that cannot be read, leaves the title
            // empty.
            try
            {
                // sbColumn goes through toString before parsing, so it may arrive as an Integer or
                // as a String.
                int column = Integer.parseInt( hp.get( "sbColumn" ).toString() );
                switch( column )
                {
                    case 0:
                        title = "DEWS Attendance Referrals by " + show;
                        break;
                    case 1:
                        title = "DEWS Discipline Referrals by " + show;
                        break;
                    case 2:
                        title = "DEWS Grade Referrals by " + show;
                        break;
                    case 3:
                        title = "Total DEWS Referrals by " + show;
                        break;
                    case 4:
                        title = "Non-DEWS Reading Referrals by " + show;
                        break;
                    case 5:
                        title = "Non-DEWS Math Referrals by " + show;
                        break;
                    case 6:
                        title = "Non-DEWS, Non-Reading, and Non-Math Referrals by " + show;
                        break;
                    case 7:
                        title = "Total Non-DEWS Referrals by " + show;
                        break;
                    case 8:
                        title = "Total DEWS and Non-DEWS Referrals by " + show;
                        break;
                    case 9:
                        title = "Total DEWS and Non-DEWS Referrals Reasons by " + show;
                        break;
                    case 10:
                        title = "Total Referrals with No Intervention by " + show;
                        break;
                    case 11:
                        title = "Total Referrals with Intervention by " + show;
                        break;
                }
            } catch ( Exception e )
            {
                System.out.println( "Cannot set graph title" );
            }
        }

        // A new map is returned, and hp is only read.
        HashMap param = new HashMap();
        param.put( "type", "pie3d" );
        param.put( "chartProgram", 5 );
        param.put( "chartType", 1 );
        param.put( "chartTitle", title );

        return param;
    }

    /**
     * Builds the bar chart options: the same titles as getPieHM, plus axis labels, orientation, a
     * legend and tooltips, with URLs off. The domain axis label is the show value, such as
     * 'School'.
     */
    public static HashMap getBarHM( HashMap hp )
    {
        String show = "";
        String colName = "";
        String title = "";
        // The range axis label is fixed, because every table cell is a count of referrals or
        // interventions.
        String rangeAxis = "Number of Referrals/Interventions";

        try
        {
            colName = StringUtil.scrub( ( String ) hp.get( "colName" ) );
        } catch ( Exception e )
        {
            colName = "";
        }

        try
        {
            show = StringUtil.scrub( ( String ) hp.get( "show" ) );

        } catch ( Exception e )
        {
            show = "School";
        }

        //set the graphic title
        if( colName.equals( "" ) )
            title = "Total DEWS and Non-DEWS Referrals by " + show;
        else {
            try
            {
                // As in getPieHM, an unreadable or out-of-range sbColumn leaves the title empty
                // and prints a message.
                int column = Integer.parseInt( hp.get( "sbColumn" ).toString() );

                switch( column )
                {
                    case 0:
                        title = "DEWS Attendance Referrals by " + show;
                        break;
                    case 1:
                        title = "DEWS Discipline Referrals by " + show;
                        break;
                    case 2:
                        title = "DEWS Grade Referrals by " + show;
                        break;
                    case 3:
                        title = "Total DEWS Referrals by " + show;
                        break;
                    case 4:
                        title = "Non-DEWS Reading Referrals by " + show;
                        break;
                    case 5:
                        title = "Non-DEWS Math Referrals by " + show;
                        break;
                    case 6:
                        title = "Non-DEWS, Non-Reading, and Non-Math Referrals by " + show;
                        break;
                    case 7:
                        title = "Total Non-DEWS Referrals by " + show;
                        break;
                    case 8:
                        title = "Total DEWS and Non-DEWS Referrals by " + show;
                        break;
                    case 9:
                        title = "Total DEWS and Non-DEWS Referrals Reasons by " + show;
                        break;
                    case 10:
                        title = "Total Referrals with No Intervention by " + show;
                        break;
                    case 11:
                        title = "Total Referrals with Intervention by " + show;
                        break;
                }
            } catch ( Exception e )
            {
                System.out.println( "Cannot set graph title" );
            }
        }
        HashMap param = new HashMap();
        param.put( "type", "bar3d" );
        param.put( "chartType", 4 );
        param.put( "chartProgram", 5 );
        param.put( "chartTitle", title );
        param.put( "barDomainAxisLabel", show );
        param.put( "barRangeAxisLabel", rangeAxis );
        // The map holds the text form of PlotOrientation.VERTICAL rather than the enum value
        // itself.
        param.put( "barOrientation", PlotOrientation.VERTICAL.toString() );
        param.put( "barIncludeLegend", true );
        param.put( "barIncludeTooltips", true );
        param.put( "barIncludeURLS", false );

        return param;
    }
    // ******************************bar 3D **************************************************

    /**
     * Data for the graph.
     *
     * @param pd    table data, one row per school
     * @param param chart options
     * @return bar chart dataset
     */
    public static DefaultCategoryDataset getBarData( PamsData pd, HashMap param )
    {

        // Each non-TOT row with a non-blank value becomes one bar: the series is the row label
        // from the 'school' column (a school, month or code, depending on the table), and the
        // category is xAxis. Example: sbColumn 4 and colName 'read' over rows 001 with read 3 and
        // 002 with a blank read give one bar, series 001, category 'read', value 3.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        String colName = "rTOT";
        String xAxis = "rTOT";
        try
        {
            if( pd != null && pd.first() )
            {
                // sbColumn is parsed once, before the loop; if it is missing or not a number, the
                // exception reaches the outer catch and an empty dataset is returned.
                int column = Integer.parseInt( param.get( "sbColumn" ).toString() );
                pd.beforeFirst();
                while( pd.next() )
                {
                    try
                    {
                        // colName from the request names the category; when it is blank, the
                        // category falls back to 'rTOT'.
                        colName = param.get( "colName" ).toString();
                    } catch ( Exception e )
                    {
                        colName = "rTOT";
                    }

                    if( !colName.equals( "" ) )
                        xAxis = colName;
                    else
                        xAxis = "rTOT";

                    // The cell actually read is chosen by sbColumn and overrides the requested
                    // colName; an index outside 0 to 11 leaves colName as requested, and the
                    // lookup uses that name directly.
                    switch( column )
                    {
                        case 0:
                            colName = "attn";
                            break;
                        case 1:
                            colName = "disc";
                            break;
                        case 2:
                            colName = "grade";
                            break;
                        case 3:
                            colName = "dTOT";
                            break;
                        case 4:
                            colName = "read";
                            break;
                        case 5:
                            colName = "math";
                            break;
                        case 6:
                            colName = "other";
                            break;
                        case 7:
                            colName = "nTOT";
                            break;
                        case 8:
                            colName = "rTOT";
                            break;
                        case 9:
                            colName = "reas";
                            break;
                        case 10:
                            colName = "ni";
                            break;
                        case 11:
                            colName = "int";
                            break;
                    }

                    //(value, series key (school), category)
                    String value = getString( pd.getObject( colName ) );
                    // The row label column is named 'school' in getDataHeader, whatever the
                    // table's rows stand for.
                    String school = getString( pd.getObject( "school" ) );

                    // Blank cells stand for zero counts, and the TOT row repeats the column sum,
                    // so both are left out of the chart.
                    if( !value.equals( "" ) && !school.equals( "TOT" ) )
                        dataset.addValue( new Double( ( value.equals( "" ) ? "0" : value ) ), school, xAxis );
                }
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
        return dataset;
    }

    // ******************************pie3D **************************************************
    public static DefaultPieDataset getPieData( PamsData pd, HashMap param )
    {
        // Walks the rows the same way as getBarData, but each row label becomes a pie slice
        // holding the chosen column's count. DefaultPieDataset.setValue replaces the value of an
        // existing key, so of two rows with the same label only the later one is kept.
        DefaultPieDataset dataset = new DefaultPieDataset();
        String colName = "rTOT";

        try
        {
            if( pd != null && pd.first() )
            {

                // As in getBarData, a missing or non-numeric sbColumn ends the walk in the outer
                // catch and leaves the dataset empty.
                int column = Integer.parseInt( param.get( "sbColumn" ).toString() );
                pd.beforeFirst();
                while( pd.next() )
                {
                    try
                    {
                        colName = param.get( "colName" ).toString();
                    } catch ( Exception e )
                    {
                        colName = "rTOT";
                    }

                    // This is the same index-to-column map as in getBarData; the colName read from
                    // the request is kept only when sbColumn is outside 0 to 11.
                    switch( column )
                    {
                        case 0:
                            colName = "attn";
                            break;
                        case 1:
                            colName = "disc";
                            break;
                        case 2:
                            colName = "grade";
                            break;
                        case 3:
                            colName = "dTOT";
                            break;
                        case 4:
                            colName = "read";
                            break;
                        case 5:
                            colName = "math";
                            break;
                        case 6:
                            colName = "other";
                            break;
                        case 7:
                            colName = "nTOT";
                            break;
                        case 8:
                            colName = "rTOT";
                            break;
                        case 9:
                            colName = "reas";
                            break;
                        case 10:
                            colName = "ni";
                            break;
                        case 11:
                            colName = "int";
                            break;
                    }

                    String value = getString( pd.getObject( colName ) );
                    String school = getString( pd.getObject( "school" ) );

                    // Blank cells and the TOT row are skipped, so slices show only real per-row
                    // counts and not their sum.
                    if( !value.equals( "" ) && !school.equals( "TOT" ) )
                        dataset.setValue( school, new Double( ( value.equals( "" ) ? "0" : value ) ) );
                }
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
        }

        return dataset;
    }

    /**
     * Turns a table cell into text for the charts: Strings are scrubbed, Integers are printed, and
     * anything else, including null, gives an empty string, which callers treat as no value. The
     * summary tables store counts as Integer and blanks as empty strings, so those are the two
     * cases they produce.
     */
    private static String getString( Object obj )
    {
        String value = "";
        try
        {
            if( obj != null )
            {
                if( obj instanceof String )
                    value = StringUtil.scrub( ( String ) obj );
                else if( obj instanceof Integer )
                    value = Integer.toString( ( ( Integer ) obj ).intValue() );
            }
        } catch ( Exception e )
        {
            // It's OK, just send back an empty string...
            miscLogFile.logStackTrace( "", "diFrequencyLogic", "getString", e.getStackTrace() );
        }

        // An empty result on failure matches the blank-cell case, so callers skip that row rather
        // than plot it.
        return value;
    }

}
