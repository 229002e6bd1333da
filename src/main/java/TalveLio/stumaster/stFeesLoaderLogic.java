/*
 * Loads student fee rows for a set of schools and writes edited fee amounts back to the same
 * student table. getList builds one SELECT from request parameters. It hands the result either to
 * getStuPD, which spreads each student's numbered fee slots into one column per configured fee
 * code plus a total, or to getRightPD, which gathers fee amounts into a single ascending "value"
 * column. updateList takes a grid laid out like getStuPD's output and, for each student row,
 * rewrites the matching fee slots or fills the first empty one. CreateDataHeaders lists the same
 * configured "fees" entries that getStuPD uses as column names, and sqlLiteral quotes the scalar
 * values placed into the SQL.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stFeesLoaderLogic
{
	
	/**
	 * The mere presence of the "right" key, whatever its value, selects getRightPD instead of
	 * getStuPD. A missing year or district makes toString throw on null, so the catch falls back
	 * to the values in sa; a failure while reading the school list returns null instead of an
	 * empty PamsData.
	 */
	public static PamsData getList( Connection con, HashMap param, secAdd sa )
	{
		PamsData pd = new PamsData();
		PCLDataLink Ldlink = null;
		PCLDataLink Rdlink = null;
		// Selects slots stfee0..stfee19 and stfeeamount0..stfeeamount19; getStuPD reads the same
		// 20 slots, while getRightPD reads only the first 12 amounts.
		int NumberOfFees = 20;
		boolean right = false;
		if (param.containsKey("right")) {
			Rdlink = new PCLDataLink( con );
			right = true;
		}
		else {
			Ldlink = new PCLDataLink( con );
			right = false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The two-character SQL literal '' marks "no filter" for grades and fees, and later checks
		// compare against it by equals.
		String _EMPTY = "''";
		String year = "";
		String district = "";
		String schoolList = _EMPTY;
		String gradeList = _EMPTY;
		String feeList = _EMPTY;
		String sql = "";
		Date asofDate = null;

		try
		{
			year = param.get( "year" ).toString();
		}
		catch( Exception e )
		{
			year = sa.getCurrentYear();
		}

		try
		{
			district = param.get( "district" ).toString();
		}
		catch( Exception e )
		{
			district = sa.getDistrict();
		}

		try
		{
			schoolList = StringUtil.formatCSV( (String) param.get( "school" ));
		}
		catch( Exception e )
		{
			System.out.println( "stAdvisorLoader.getList() Error: no school" );

			return null;
		}
		
		try
		{
			gradeList = StringUtil.formatCSV( (String) param.get( "grades" ));
		}
		catch( Exception e )
		{
			gradeList = _EMPTY;
		}

		try
		{
			// A value that is not a Date throws ClassCastException, which lands here and leaves
			// the query without a date filter.
			asofDate = (Date) param.get("asofdate");
		}
		catch( Exception e )
		{
			asofDate = null;
		}
		
		try
		{
			feeList = StringUtil.formatCSV( (String) param.get( "fees" ));
		}
		catch( Exception e )
		{
			feeList = _EMPTY;
		}
		String feeQuery = "";
		// Produces "stfee0, stfeeamount0, stfee1, stfeeamount1, ..." with a trailing ", " so that
		// recnum follows it directly in the column list.
		for (int i = 0; i < NumberOfFees; i++) {
			feeQuery += "stfee"+i+", stfeeamount"+i+", ";
		}
		sql = "SELECT stgrade, BTRIM(COALESCE(stlname,'') || ' ' || COALESCE(stfname,'') || ' '  || COALESCE(stmidname,'')) AS name, stsidno, sthomeroom, "+feeQuery+" recnum"
				+ " FROM stu0001"
				+ " WHERE stdistrict="+ sqlLiteral( district ) +" AND styear="+ sqlLiteral( year ) +" "
				+ "AND stschool IN ("+ schoolList +") ";
		// Keeps students who entered on or before the as-of date and left on or after it; a null
		// entry or leave date counts as open-ended.
		if ( asofDate != null ) {
			sql += "AND (stedate IS NULL OR stedate <= '"+ sdf.format(asofDate) +"'::date) "
					+ "AND (stldate IS NULL OR stldate >= '"+ sdf.format(asofDate) +"') ";
		}
		if ( ! gradeList.equals(_EMPTY) ) {
			sql += "AND stgrade IN ("+ gradeList +") ";
		}
		sql += "ORDER BY stgrade, stlname, stfname";
		if (right) pd = getRightPD(Rdlink, sql);
		else pd = getStuPD( Ldlink, sql, feeList );

		return pd;
	}

	/**
	 * The header is the four student columns, then one column per configured fee code, then Total,
	 * then recnum. Each fee column sums the amounts from every slot whose code equals the column
	 * name and passes the feeList filter. Query or read errors are only logged, so the caller gets
	 * whatever was built so far.
	 */
	public static PamsData getStuPD( PCLDataLink dlink, String sql, String feeList )
	{
		PamsData pd = new PamsData();
		DecimalFormat currency = new DecimalFormat( "###0.00" );

		int NumberOfFees = 20;

		try
		{
			ResultSet rs = null;
			
			try
			{
				if ( getDebug() )
					System.out.println( "<Student SQL> " + sql );

				try { rs = dlink.executeQuery( sql, false ); } catch (Exception e) { miscLogFile.logStackTrace( "", "stFeesLoaderLogic.getStuPD()", "<ERROR> running query ", e.getStackTrace() ); }

				// last() tests for at least one row and beforeFirst() rewinds afterwards, so the
				// result set must be scrollable; an empty result leaves pd with no header and no
				// rows.
				if ( rs.last() )
				{
					Vector headerV = new Vector( 1, 1 );
					headerV.addElement( "stgrade" );
					headerV.addElement( "name" );
					headerV.addElement( "stsidno" );
					headerV.addElement( "sthomeroom" );
					manReader mr = new manReader();

					Vector temp = mr.getVector( "fees" );
					String partA;

					for( int x = 0; x < temp.size(); x++ )
					{
						String value = temp.elementAt( x ).toString().trim();

						if( !value.equals( "" ) )
						{
							// Each configured entry reads "CODE description", and the code is the
							// text before the first space; an entry with no space makes substring
							// throw, and the load ends in the logged outer catch.
							partA = value.substring( 0, value.indexOf( " " ) ).trim();

							headerV.addElement( partA );
						}
					}

					headerV.addElement( "Total" );
					headerV.addElement( "recnum" );
					pd.set_HEADER( headerV );
					rs.beforeFirst();

					while( rs.next() )
					{
						Vector data = new Vector();
						String fees[] = new String[ NumberOfFees ];
						String amounts[] = new String[ NumberOfFees ];
						String total = "0";

						//studentInfo
						String gd = rs.getString( "stgrade" );
						String name = rs.getString( "name" );
						String sidno = rs.getString( "stsidno" );
						String homeroom = rs.getString( "sthomeroom" );
						String recnum = rs.getString("recnum");
						
						//fees and amounts
						for( int fee = 0; fee < NumberOfFees; fee++ )
						{
							String f = String.valueOf( fee );
							fees[ fee ] = rs.getString( "stfee" + f );
							amounts[ fee ] = rs.getString( "stfeeamount" + f );

							// Both a SQL NULL and the literal text "null" become "", so the
							// matching and parsing below never see null.
							if( (fees[ fee ] == null) || fees[ fee ].equals( "null" ) )
							{
								fees[ fee ] = "";
							}

							if( (amounts[ fee ] == null) || amounts[ fee ].equals( "null" ) )
							{
								amounts[ fee ] = "";
							}
						}

						//build data vector
						data.addElement( gd );
						data.addElement( name );
						data.addElement( sidno );
						data.addElement( homeroom );

						double Total = 0;
						// col covers the fee columns and the Total column at size-2, and stops
						// before recnum at size-1.
						for( int col = 4; col < headerV.size()-1; col++ )
						{
							double amountTemp;
							double subTotal = 0;

							for( int i = 0; i < NumberOfFees; i++ )
							{
								// At the Total column the col check blocks every match, so
								// subTotal stays 0 there. feeList "''" accepts every code;
								// otherwise the code is looked up as a substring of the quoted CSV
								// text.
								if( (headerV.elementAt( col ).toString().equals( fees[ i ] )) && (col != (headerV.size() -2)) && (feeList.equals("''") || feeList.contains(fees[i])) )
								{
									// Setting subTotal when it is still 0 and adding afterwards
									// sums matching slots; for example, two "LAB" slots holding
									// 5.00 and 2.50 give a LAB cell of "7.50".
									if( subTotal == 0 )
									{
										try	{
											if(amounts[ i ].equals("")) subTotal = 0;
											else subTotal = Double.parseDouble( amounts[ i ] ); 
										} catch(Exception ex) {
											subTotal = 0;
											ex.printStackTrace();
										}
									}
									else
									{
										try {
											if(amounts[ i ].equals("")) amountTemp = 0; 
											else amountTemp = Double.parseDouble( amounts[ i ] );
										} catch(Exception e) {
											amountTemp = 0;
											e.printStackTrace();
										}
										subTotal += amountTemp;
									}
								}
							}

							Total += subTotal;
							// Total grows across the fee columns but is written only in the Total
							// column; fee cells of 7.50 and 10.00 give "17.50", and a zero sum
							// shows as an empty cell.
							total = (Total == 0) ? "" : String.valueOf( currency.format( Total ) );

							if( col == headerV.size() - 2 )
							{
								data.addElement( total );
							}
							else
							{
								data.addElement( (subTotal == 0) ? "" : String.valueOf( currency.format( subTotal ) ) );
							}
						}
						data.addElement(recnum);
						pd.addRow( data );
					}
				}
			}
			catch( Exception e )
			{
				miscLogFile.logStackTrace( "", "stFeesLoaderLogic.getStuPD()", "<ERROR> 1", e.getStackTrace() );
			}
		}
		catch( Exception e )
		{
			miscLogFile.logStackTrace( "", "stFeesLoaderLogic.getStuPD()", "<ERROR> 2", e.getStackTrace() );
		}

		return pd;
	}

	/**
	 * Reads stfeeamount0..stfeeamount11 from every row and merges them into fees, a Vector of
	 * Doubles kept in ascending order without duplicates. The result has the single column
	 * "value", with "0.00" as the first row and then each collected amount.
	 */
	private static PamsData getRightPD( PCLDataLink dlink, String sql )
	{	
		PamsData pd = new PamsData();
		ResultSet rs = null;
		Vector fees = new Vector();
		String Fee;

		int NumberOfFees = 12;

		try
		{
			try
			{
				if ( getDebug() )
					System.out.println( "<SQL FeesLoader> " + sql );

				try { rs = dlink.executeQuery( sql, false ); } catch (Exception e) { miscLogFile.logStackTrace( "", "stFeesLoaderLogic.getRightPD()", "<ERROR> running query ", e.getStackTrace() ); }
				// The header is set only when rows exist, but the rewind and the "0.00" row below
				// run either way.
				if ( rs.last() )
				{
					Vector headerV = new Vector( 1, 1 );
					headerV.add( "value" );
					pd.set_HEADER( headerV );
				}

				rs.beforeFirst();

				while( rs.next() )
				{
					Vector curFees = new Vector();
					Vector nonRepeats = new Vector();
					String sidno = rs.getString( "stsidno" );

					for( int fee = 0; fee <= (NumberOfFees - 1); fee++ )
					{
						String f = String.valueOf( fee );
						Fee = rs.getString( "stfeeamount" + f );

						// Only non-empty amounts are kept, trimmed; text that does not parse as a
						// number makes parseDouble throw later, ending the whole scan in the
						// logged catch.
						if( (Fee != null) && ! Fee.equals( "" ) )
						{
							curFees.addElement( Fee.trim() );
						}
					}

					if( curFees != null && curFees.size() > 0 )
					{
						for( int f = 0; f < curFees.size(); f++ )
						{
							String fee = curFees.elementAt( f ).toString().trim();

							// Filters this row's amount strings into nonRepeats; while nothing has
							// been collected yet, repeats within the row are dropped.
							if( (fee != null) && (fees.size() > 0) )
							{
								if( ! (fees.contains( curFees.elementAt( f ).toString().trim() )) )
								{
									nonRepeats.addElement( fee );
								}
							}
							else
							{
								if( nonRepeats == null )
								{
									nonRepeats.addElement( fee );
								}
								else
								{
									if( ! (nonRepeats.contains( curFees.elementAt( f ).toString().trim() )) )
									{
										nonRepeats.addElement( fee );
									}
								}
							}
						}

						Vector temp = new Vector();

						// Insertion merge: each new amount is compared in turn with temp
						// (nonRepeats while fees is empty, otherwise fees) and inserted before the
						// first larger value, or appended once the last element is reached.
						// Example: with fees [5.0, 20.0] and num 10.0, a=0 does not match, then at
						// a=1 10.0 < 20.0 inserts at index 1, giving [5.0, 10.0, 20.0].
						for( int i = 0, size = nonRepeats.size(); i < size; i++ )
						{
							if( fees.size() <= 0 )
							{
								temp = nonRepeats;
							}
							else
							{
								temp = fees;
							}

							for( int a = 0, tempSize = temp.size(); a < tempSize; a++ )
							{
								double num = Double.parseDouble( nonRepeats.elementAt( i ).toString() );
								double fee = Double.parseDouble( temp.elementAt( a ).toString() );

								if( num < fee )
								{
									if( fees.isEmpty() )
									{
										fees.addElement( num );
									}
									else
									{
										if( ! (fees.contains( num )) )
										{
											fees.insertElementAt( num, a );
										}
									}
								}
								else
								{
									if( (a == tempSize - 1) )
									{
										if( ! (fees.contains( num )) )
										{
											fees.addElement( num );
										}
									}
								}
							}
						}
					}
				}
				
				// The "0.00" row is always present, even when no student rows or amounts were
				// found.
				Vector defaultData = new Vector(); 
				DecimalFormat currency = new DecimalFormat( "###0.00" );
				defaultData.add("0.00");
				pd.addRow(defaultData);

				if( fees.size() > 0 )
				{
					for( int a = 0; a < fees.size(); a++ )
					{
						Vector data = new Vector();

						try
						{
							// Elements are autoboxed Doubles, so the cast holds and 7.5 formats as
							// "7.50".
							data.add( String.valueOf( currency.format( (Double) fees.elementAt( a ) ) ) );
						}
						catch( Exception ex )
						{
							ex.getMessage();
						}

						pd.addRow( data );
					}
				}
			}
			catch( Exception e )
			{
				miscLogFile.logStackTrace( "", "stFeesLoaderLogic.getRightPD()", "<ERROR> 1", e.getStackTrace() );
			}
		}
		catch( Exception e )
		{
			miscLogFile.logStackTrace( "", "stFeesLoaderLogic.getRightPD()", "<ERROR> 2", e.getStackTrace() );
		}

		return pd;
	}


	/**
	 * Expects "updatedata", a PamsData shaped like getStuPD's output, and "updateC", the column
	 * names to save. For each row it collects code and amount pairs, reads the student row by
	 * recnum, and issues one UPDATE. It returns null on success, or a one-row PamsData under
	 * "[ERRORMSG]" when an exception stops processing.
	 */
	public static PamsData updateList( Connection con, HashMap param, secAdd sa )
	{
		miscLogFile.log( sa.getUserName(), "stFeesLoaderLogic", "---------------updateList---------------" );

		//setup
		PamsData updateRows = null;
		int startPos = 4;
		int NumberOfFees = 20;
		
		Vector stfees = new Vector();
		Vector stFeeAmounts = new Vector();
		String recnum = "";
		int recnumRow = -1;

		//setup connections
		PCLDataLink dlink = new PCLDataLink( con );

		Vector updateC = new Vector();

		//get data to be updated
		try
		{
			updateRows = (PamsData) param.get( "updatedata" );

			updateC = (Vector) param.get( "updateC" );
		}
		catch( Exception e )
		{
			miscLogFile.logStackTrace( sa.getUserName(), "stFeesLoaderLogic", "<ERROR> Could not get the data to udpate:" + e.getMessage(), e.getStackTrace() );
		}

		//update
		try
		{
			updateRows.beforeFirst();

			while( updateRows.next() )
			{
				// The recnum column is looked up by header name; if it is absent, recnumRow stays
				// -1 and get(-1) throws into the error result.
				for (int cI =0; cI<updateRows.getHeaderCount();cI++) {
					if (updateRows.getColumnName(cI).trim().equals("recnum")) recnumRow = cI;
				}
				recnum = updateRows.getRow().get( recnumRow ).toString();
				//check to see if we got the current remaining fees in
				int total = updateRows.getColumnIndex("Total");
				for( int i = 0; i < updateC.size(); i++ )
				{
					String code = StringUtil.scrub( (String) updateC.elementAt( i ) );
					if(code.equals("REG")) {
						int test1=0;
					}
					String test = updateRows.getString(code);
					// Only codes whose cell is non-null are collected; the code and its amount are
					// scrubbed and stored at the same index in the two vectors.
					if( (updateRows.getString( code ) != null) && (i != total) && (i != recnumRow))
					{
						StringUtil.scrub( updateRows.getString( (String) updateC.elementAt( i ) ) );
						StringUtil.scrub( (String) updateC.elementAt( i ) );

						stFeeAmounts.addElement( StringUtil.scrub( updateRows.getString( (String) updateC.elementAt( i ) ) ) );

						stfees.addElement( StringUtil.scrub( (String) updateC.elementAt( i ) ) );
					}
				}

				String updateSql = "UPDATE stu0001 SET ";

				//now with recnum find the fee columns of the student row
				String findSql = "SELECT * FROM stu0001 WHERE recnum = "+ sqlLiteral( recnum );

				// If no student row has this recnum, no SET clauses are added and the check below
				// skips the update.
				ResultSet findRs = dlink.executeQuery( findSql );
				if( findRs.first() )
				{
					for( int a = 0; a < stfees.size(); a++ )
					{
						boolean found = false;
						String fee = (String) stfees.elementAt( a );
						if(fee.equals("REG")) {
							int test=0;
						}
						String feeAmount = (String) stFeeAmounts.elementAt( a );

						// Every slot holding this code is updated, so a code repeated across slots
						// gets the same amount in each; an empty amount nulls the amount but
						// leaves the code in place.
						for( int i = 0; i < NumberOfFees; i++ )
						{
							String updatedFee = StringUtil.scrub( findRs.getString( "stfee" + i ) );

							if( updatedFee.equals( fee ) )
							{
								found = true;

								if( feeAmount.equals( "" ) )
								{
									updateSql += "stfeeamount" + i + " = null,";
								}
								else
								{
									updateSql += "stfeeamount" + i + " = " + sqlLiteral( feeAmount ) + ",";
								}
							}
						}

						// A new code with an amount goes into the first slot whose code is empty;
						// when all 20 slots are taken it is not written, and a new code with an
						// empty amount adds nothing.
						if( (! found) && (! feeAmount.equals( "" )) )
						{
							for( int j = 0; j < NumberOfFees; j++ )
							{
								String testfee = StringUtil.scrub( findRs.getString( "stfee" + j ) );

								if( testfee.equals( "" ) )
								{
									updateSql += "stfee" + j + " = " + sqlLiteral( fee ) + ", stfeeamount" + j + " = " + sqlLiteral( feeAmount ) + ",";
	
									break;
								}
							}
						}
					}
				}

				// Runs only when at least one clause was added, dropping the trailing comma; e.g.
				// "UPDATE stu0001 SET stfeeamount2 = E'5.00' WHERE recnum = E'17'".
				if( updateSql.endsWith( "," ) )
				{
					updateSql = updateSql.substring( 0, updateSql.length() - 1 );
					updateSql += " WHERE recnum = "+ sqlLiteral( recnum );
					miscLogFile.log( sa.getUserName(), "stFeesLoaderLogic", "<Update SQL> " + updateSql );
					dlink.executeUpdate( updateSql, true );
				}
				// Cleared per row so one student's pairs are never applied to the next.
				stfees = new Vector();
				stFeeAmounts = new Vector();
			}
		}
		catch( Exception e )
		{
			// Processing stops at the failing row; updates already sent for earlier rows are not
			// undone here.
			miscLogFile.logStackTrace( sa.getUserName(), "stFeesLoaderLogic", e.getMessage(), e.getStackTrace() );
			e.printStackTrace();

			//return errors
			PamsData pd = new PamsData();

			Vector header = new Vector();
			header.add( "[ERRORMSG]" );
			pd.set_HEADER( header );

			Vector err = new Vector();
			err.add( "Could not update rows: " + e.getMessage() );

			try
			{
				pd.addRow( err );
			}
			catch( Exception e1 )
			{
				miscLogFile.logStackTrace( sa.getUserName(), "stFeesLoaderLogic", e.getMessage(), e1.getStackTrace() );
			}

			return pd;
		}

		if( getDebug() )
			miscLogFile.log( sa.getUserName(), "stFeesLoaderLogic", "---------------updateList---------------" );

		return null;
	}
	
	/**
	 * Builds one row per non-blank configured entry, with value set to the code before the first
	 * space and descrip to the rest. Duplicate codes are printed but still both added. After an
	 * exception the header and the rows gathered so far are still returned.
	 */
	public static PamsData CreateDataHeaders ( Connection con, HashMap param, secAdd sa ) {
		PamsData result = new PamsData();
		Vector head = new Vector();
		head.addElement("value");
		head.addElement("descrip");
		Vector row;
		Vector data = new Vector();
		try {
			String value;
			String partA;
			String partB;
			HashMap Fixer = new HashMap();
			
			manReader mr = new manReader();
			Vector temp = mr.getVector( "fees" );
			row = new Vector();
			for (int x = 0; x < temp.size(); x++) {
				row = new Vector();
				value = temp.elementAt( x ).toString().trim();
				if (! value.equals( "" ) ) {
					partA = value.substring( 0, value.indexOf( " " ) ).trim();
					partB = value.substring( value.indexOf(" ") + 1 ).trim();
					if ( Fixer.containsKey( partA ) ) {
						System.out.println( "Duplicate headers: "+ partA +"  "+ partB );
					}
					Fixer.put( partA, "" );
					row.addElement( partA );
					row.addElement( partB );
					data.addElement( row );
				}
			}
		}
		catch( Exception e ) {
			miscLogFile.logStackTrace( sa.getUserName(), "stFeesLoaderLogic", e.getMessage(), e.getStackTrace() ); 
		}
		result.set_HEADER( head );
		result.set_ROWS( data );
		return result;
	}
	
	/**
	 * Constant false, so the SQL echo in getStuPD and getRightPD and the closing log line in
	 * updateList never run.
	 */
	private static boolean getDebug()
	{
		return false;
	}

	/**
	 * String.valueOf turns null into the text "null". Backslashes and single quotes are doubled
	 * inside PostgreSQL's E'' escape-string form, so O'Brien becomes E'O''Brien'.
	 */
	private static String sqlLiteral( String value )
	{
		String text = String.valueOf( value );
		return "E'" + text.replace( "\\", "\\\\" ).replace( "'", "''" ) + "'";
	}
}
