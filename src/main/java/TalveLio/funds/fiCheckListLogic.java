/*
 * Builds a check-listing report from general ledger rows for one district and school over a
 * pay-date range, optionally narrowed to one check number and to a list of account codes. getData
 * reads each request parameter and falls back to a default if reading it throws. It then builds a
 * parameterized query whose extra placeholders appear only for the filters that are set. For each
 * ledger row it resolves a vendor name, formats the dates and adds a ten-column row to a PamsData
 * whose header comes from getHeaders, then appends a blank row and a total row. parseQuotedList
 * turns the quoted, comma-separated account list into the values bound to the account
 * placeholders.
 */
package TalveLio.funds;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class fiCheckListLogic
{


   /**
    * Always returns pd, even when the query fails; errors are logged and any rows added before the
    * failure remain. sa must be non-null, since it supplies the fallback district and the user
    * name for logging.
    */
   public static PamsData getData( Connection con,  HashMap param,  secAdd sa )
   {
      PamsData pd = new PamsData(  );

      PCLDataLink dlink = new PCLDataLink( con );
      SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );

      String district = "";
      String school = "";
      String checkno = "";
      String accntList = _EMPTY;
      Vector accounts = new Vector( 1, 1 );
      Date fromDate = new Date(  );
      Date toDate = new Date(  );
      String fromDateS = "";
      String toDateS = "";

      try
      {
         // Any exception while reading or scrubbing the district parameter falls back to the
         // district held by sa.
         district = StringUtil.scrub( ( String ) param.get( "district" ) );
      }
      catch( Exception e )
      {
         district = sa.getDistrict(  );
      }

      try
      {
         school = StringUtil.scrub( ( String ) param.get( "school" ) );
      }
      catch( Exception e )
      {
         school = "";
      }
      try
      {
         // A missing or non-Date value makes the cast or format throw, so the range falls back to
         // today. Pay dates are compared as strings, so a day D becomes "D 00:00:00" here and "D
         // 23:59:59" for the to date, covering whole days.
         fromDate = ( Date ) param.get( "fromDate" );
         fromDateS = sdf.format( fromDate );
         fromDateS = fromDateS + " 00:00:00";
      }
      catch( Exception e )
      {
         fromDate = new Date(  );
         fromDateS = sdf.format( fromDate );
         fromDateS = fromDateS + " 00:00:00";
      }
      try
      {
         toDate = ( Date ) param.get( "toDate" );
         toDateS = sdf.format( toDate );
         toDateS = toDateS + " 23:59:59";
      }
      catch( Exception e )
      {
         toDate = new Date(  );
         toDateS = sdf.format( toDate );
         toDateS = toDateS + " 23:59:59";
      }

      try
      {
         checkno = StringUtil.scrub( ( String ) param.get( "check" ) );
      }
      catch( Exception e )
      {
         checkno = "";
      }
      try
      {
         // When the formatted list starts with _EMPTY, the first three characters are removed,
         // which are the two quotes and the character after them.
         accntList = StringUtil.formatCSV( ( String ) param.get( "account" ) );

         // drop a leading empty entry from the formatted list
         if( accntList.startsWith( _EMPTY ) )
            accntList = accntList.substring( 3 );

         // A malformed list makes parseQuotedList throw, and the catch below resets to no account
         // filter.
         accounts = parseQuotedList( accntList );
      }
      catch( Exception e )
      {
         accntList = _EMPTY;
         accounts = new Vector( 1, 1 );
      }

      pd.set_HEADER( getHeaders(  ) );

      String sql =
         "SELECT glckno, glfundbal, glaccount, glpaydate, glmiscvendname, glvenno, glponumber, glrefno, " +
         "glacctdesc, glpostdate, recnum FROM gledger WHERE gldistrict = ? " +
         "AND glschool = ? " +
         "AND (glpaydate >= ? " + "AND glpaydate <= ?) " +
         "AND glttype IN ('10', '11', '12', '99') ";

      // Placeholders are appended in the same order they are bound below: district, school, from,
      // to, check, then accounts. Changing one order without the other misbinds values.
      if( !checkno.equals( "" ) )
      {
         sql += "AND glckno = ? ";
      }

      // One placeholder per parsed account, so three accounts give "AND glaccount IN (?, ?, ?)".
      if( !accntList.equals( _EMPTY ) )
      {
         StringBuffer marks = new StringBuffer(  );

         for( int i = 0; i < accounts.size(  ); i++ )
         {
            if( i > 0 )
               marks.append( ", " );
            marks.append( "?" );
         }
         sql += "AND glaccount IN (" + marks.toString(  ) + ") ";
      }

      sql += "ORDER BY glpaydate, glvenno, glaccount";

      ResultSet rs = null;
      PreparedStatement ps = null;

      try
      {
         // A scroll-insensitive result set is needed for the beforeFirst call on the results.
         ps = con.prepareStatement( sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

         int idx = 1;

         ps.setString( idx++, district );
         ps.setString( idx++, school );
         ps.setString( idx++, fromDateS );
         ps.setString( idx++, toDateS );

         if( !checkno.equals( "" ) )
         {
            ps.setString( idx++, checkno );
         }

         if( !accntList.equals( _EMPTY ) )
         {
            for( int i = 0; i < accounts.size(  ); i++ )
            {
               ps.setString( idx++, ( String ) accounts.get( i ) );
            }
         }

         rs = ps.executeQuery(  );

         if( rs != null )
         {
            rs.beforeFirst(  );

            double total = 0.0;
            String rec = "";

            while( rs.next(  ) )
            {
               String ven = StringUtil.scrub( rs.getString( "glvenno" ) );
               rec = "";

               // Vendor name has three cases: an empty number leaves rec as "", 99999 takes the
               // name stored on the ledger row, and any other number is looked up in the vendor
               // table.
               if( !ven.equals( "" ) && !ven.equals( "99999" ) )
               {
                  // The vendor row matches when its school is the report school, '700', blank,
                  // empty or null.
                  String query =
                     "SELECT vevendor FROM vendor WHERE vedistrict = ? " +
                     "AND (veschool IN (?, '700', ' ', '') " +
                     "OR veschool IS NULL) AND vevenno = ? ";
                  ResultSet veRS = null;
                  PreparedStatement veStmt = null;

                  try
                  {
                     veStmt = con.prepareStatement( query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
                     veStmt.setString( 1, district );
                     veStmt.setString( 2, school );
                     veStmt.setString( 3, ven );
                     veRS = veStmt.executeQuery(  );

                     // Only the first matching vendor row is used; first() also requires the
                     // scrollable statement type.
                     if( veRS.first(  ) )
                     {
                        rec = StringUtil.scrub( veRS.getString( "vevendor" ) );
                     }
                     else
                     {
                        rec = "NO VENDOR RECORD";
                     }
                  }
                  catch( Exception e )
                  {
                     // On a lookup error rec stays "" and the ledger row is still reported.
                     miscLogFile.logStackTrace( "",
                                                getTitle(  ),
                                                " Error in vendor query",
                                                e.getStackTrace(  ) );
                  }
                  finally
                  {
                     try
                     {
                        if( veStmt != null )
                           veStmt.close(  );
                     }
                     catch( Exception e )
                     {
                     }
                  }
               }
               else
               {
                  // miscellaneous vendor: name is stored on the ledger row
                  if( ven.equals( "99999" ) )
                  {
                     rec = StringUtil.scrub( rs.getString( "glmiscvendname" ) );

                     if( rec.equals( "" ) )
                     {
                        rec = "NO VENDOR RECORD";
                     }
                  }
               }

               double begbal = 0.0;

               try
               {
                  // A value that cannot be read as a double counts as 0.0 in both the row and the
                  // total.
                  begbal = rs.getDouble( "glfundbal" );
               }
               catch( Exception e )
               {
                  begbal = 0.0;
               }

               String account = StringUtil.scrub( rs.getString( "glaccount" ) );
               // Columns must follow the order of getHeaders; the fourth holds the resolved vendor
               // name under the glvenno header.
               Vector colsV = new Vector( 1, 1 );
               String payDate = "";
               Date payD = null;

               try
               {
                  // A null or unreadable pay date makes format throw, which is logged and leaves
                  // payDate as "".
                  payD = rs.getDate( "glpaydate" );
                  payDate = sdf.format( payD );
               }
               catch( Exception e )
               {
                  miscLogFile.logStackTrace( "",
                                             getTitle(  ),
                                             "Error formating paydate",
                                             e.getStackTrace(  ) );
               }

               colsV.add( payDate );

               colsV.add( StringUtil.scrub( rs.getString( "glckno" ) ) );
               colsV.add( begbal );
               colsV.add( rec );
               colsV.add( StringUtil.scrub( rs.getString( "glrefno" ) ) );
               colsV.add( StringUtil.scrub( rs.getString( "glponumber" ) ) );
               colsV.add( account );
               colsV.add( StringUtil.scrub( rs.getString( "glacctdesc" ) ) );

               String postDate = "";

               try
               {
                  payD = rs.getDate( "glpostdate" );
                  postDate = sdf.format( payD );
               }
               catch( Exception e )
               {
                  miscLogFile.logStackTrace( "",
                                             getTitle(  ),
                                             "Error formating paydate",
                                             e.getStackTrace(  ) );
               }

               colsV.add( postDate );
               colsV.add( StringUtil.scrub( rs.getString( "recnum" ) ) );
               // Rows 10.00 and 5.50 give a total of 15.5, shown in the amount column of the total
               // row.
               total = total + begbal;
               pd.addRow( colsV );
            }

            // blank separator row followed by the total row
            Vector colsV = new Vector( 1, 1 );

            // The blank and total rows have ten cells each, so they line up with the header.
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            pd.addRow( colsV );

            colsV = new Vector( 1, 1 );
            colsV.add( "" );
            // The "Total" label sits in the check-number column so the sum lands in the glfundbal
            // column.
            colsV.add( "Total" );
            colsV.add( total );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            colsV.add( "" );
            pd.addRow( colsV );
         }
      }
      catch( Exception e )
      {
         // Failures in the main query or row loop stop processing; the rows already added are
         // returned.
         miscLogFile.logStackTrace( sa.getUserName(  ),
                                    getTitle(  ),
                                    "Error in query results",
                                    e.getStackTrace(  ) );
      }
      finally
      {
         try
         {
            if( ps != null )
               ps.close(  );
         }
         catch( Exception e )
         {
         }
      }

      return pd;
   }

   /**
    * Splits a list of single-quoted values separated by commas, allowing whitespace around items;
    * a doubled quote inside a value stands for one quote. For example "'100', 'A''B'" gives
    * ["100", "A'B"]. An empty string gives an empty vector, a trailing comma is accepted, and an
    * unquoted item or a missing closing quote throws IllegalArgumentException.
    */
   private static Vector parseQuotedList( String list )
   {
      Vector values = new Vector( 1, 1 );
      int n = list.length(  );
      int i = 0;

      while( i < n )
      {
         while( i < n && Character.isWhitespace( list.charAt( i ) ) )
            i++;
         if( i >= n || list.charAt( i ) != '\'' )
            throw new IllegalArgumentException( "Malformed account list" );
         i++;

         StringBuffer sb = new StringBuffer(  );

         while( true )
         {
            if( i >= n )
               throw new IllegalArgumentException( "Malformed account list" );

            char c = list.charAt( i++ );

            if( c == '\'' )
            {
               // A quote followed by another quote is an escaped quote, so one quote is kept and
               // both are consumed; a lone quote ends the value.
               if( i < n && list.charAt( i ) == '\'' )
               {
                  sb.append( c );
                  i++;
               }
               else
                  break;
            }
            else
               sb.append( c );
         }
         values.add( sb.toString(  ) );

         while( i < n && Character.isWhitespace( list.charAt( i ) ) )
            i++;
         // Anything after a value other than whitespace or a comma is rejected.
         if( i < n )
         {
            if( list.charAt( i ) != ',' )
               throw new IllegalArgumentException( "Malformed account list" );
            i++;
         }
      }
      return values;
   }


   /**
    * Returns the ten column names in the same order that getData fills each row.
    */
   private static Vector getHeaders(  )
   {
      Vector headerV = new Vector( 1, 1 );

      headerV.add( "glpaydate" );
      headerV.add( "glckno" );
      headerV.add( "glfundbal" );
      headerV.add( "glvenno" );
      headerV.add( "glrefno" );
      headerV.add( "glponumber" );
      headerV.add( "glaccount" );
      headerV.add( "glacctdesc" );
      headerV.add( "glpostdate" );
      headerV.add( "recnum" );
      return headerV;
   }
   /**
    * Formats a number with exactly two fraction digits and no grouping, using the default locale,
    * so 1234.5 becomes "1234.50"; the decimal separator follows that locale.
    */
   public static String getChop(double number)
   {
        NumberFormat nf = NumberFormat.getInstance( );

        nf.setMinimumFractionDigits( 2 );
        nf.setMaximumFractionDigits( 2 );
        nf.setGroupingUsed( false );
        return nf.format(number);
   }

   //---------------------------------------------------------------------------------
   private static final String _EMPTY     = "''";

   /**
    * Returns the label that identifies this class in log entries.
    */
   private static String getTitle(  )
   {
      String _TITLE = " <fiCheckListLogic> ";

      return _TITLE;
   }

}
