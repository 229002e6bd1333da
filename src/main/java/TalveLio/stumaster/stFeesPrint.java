/*
 * Builds the data for student fee invoices and date-range fee statements, shaped for a
 * JasperReports report. Each entry point reads the sponsor record into a parameter map. Then, for
 * each record number in the comma-separated "recnum" parameter, it reads the student's name and
 * address and the fee ledger, and wraps the ledger rows in a JRTableModelDataSource built from a
 * Swing table model. The result is a PamsData with one row: the parameter map first, then a
 * PamsData whose rows carry the data sources. The current record number and the multiple-record
 * flag are static fields, so every call shares and overwrites them.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public class stFeesPrint {
	
	/**
	 * Used as the source label on log entries written by this class.
	 */
	private static String _TITLE = "stFeesPrint";
	private static PamsData pd = new PamsData();
	/**
	 * Set by the constructor; printInvoice and printStatement each create a local PCLDataLink of
	 * the same name, which hides this field inside them.
	 */
	private static PCLDataLink dlink = null;
	/**
	 * True when the current call's recnum contains a comma; it drives the do-while in both report
	 * methods and is reset at the start of each.
	 */
	private static boolean multiple = false;
	
	/**
	 * _recnum first holds the whole recnum parameter, then each comma-separated token in turn
	 * while the report loop runs.
	 */
	private static String _recnum = "";
	private static String _sidno = "";
	
	/**
	 * Chooses the report by key presence alone: any value under "invoice", even null, produces an
	 * invoice; otherwise a statement is built.
	 */
	public stFeesPrint(java.sql.Connection con, HashMap param, secAdd sa)
	{
		dlink = new PCLDataLink(con);
		if(param.containsKey("invoice"))
		{
			printInvoice(con,param,sa);
		}
		else
		{
			printStatement(con,param,sa);
		}
	}


	/**
	 * Lists each open fee account (no closedate) that still has a non-zero balance, showing total
	 * charged, paid and due, and puts grand totals in the parameter map. "recnum" and "sidno" must
	 * be present in param, because toString on a missing key throws before anything is built.
	 */
	public static PamsData printInvoice(java.sql.Connection con, HashMap param, secAdd sa)
	{
		PamsData mainPD = new PamsData();
		PamsData feePD = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		_recnum = param.get("recnum").toString();
		_sidno = param.get("sidno").toString();
		
		StringTokenizer recst = null;
		Date today = new Date();
		String dateS = sdf.format(today);
		
		HashMap hm = new HashMap();
		hm = schoolData(dlink,param,sa);
		
		Vector headerV = new Vector();
		headerV.add("FEETABLE");
		
		Vector mainV = new Vector();
		String Student_Name = "";
		String Student_Add1 = "";
		String Student_Add2 = "";
		String Student_Add3 = "";
		String feename = "";
		String feecomment = "";
		String feeid = "";
		String feetotal = "";
		String feepaid = "";
		String feedue = "";
		
		String totalfee = "";
		String totalpaid = "";
		String totaldue = "";
		String comment = "";
		boolean commB = false;
		
		try
		{
			// A non-String comment makes the cast throw and falls back to empty; commB tells the
			// report whether to show the comment at all.
			comment = StringUtil.scrub((String)param.get("comment"));
		}
		catch(Exception e)
		{
			comment = "";
		}
		if(!comment.equals(""))
		{
			commB = true;
		}
		// Uses the JVM default locale, and the later equality tests against "$0.00" only match
		// where that locale renders zero in exactly that form.
		NumberFormat currFormat = NumberFormat.getCurrencyInstance();
		multiple = false;
		// A value such as "12,15" is split and each token is processed by one pass of the
		// do-while; a single value runs the body once with multiple false, so recst is never read.
		if(_recnum != null && _recnum.contains(","))
		{
			multiple = true;
			recst = new StringTokenizer(_recnum, ",");
		}
		do
		{
			if(multiple)
			{
				_recnum = recst.nextToken();
			}
			// Per-student sums: leftTotal adds each listed fee's debits and leftDue its balance,
			// and leftPaid is derived after the fee loop as their difference.
			double leftTotal = 0;
			double leftPaid = 0;
			double leftDue = 0;
			feePD = new PamsData();
			String stuSql = "SELECT stfname, stmidname, stlname, stsuffix, staddress1, staddress2, stcity, ststate, stzip, stschool FROM stu0001 where recnum = '" + sqlEscape(_recnum) + "' ";
			java.sql.ResultSet rs = null;
			String school = "";
			try
			{
				// Only the first row is read; with no matching row getString throws, the error is
				// logged, and the name and address keep their earlier values (empty on the first
				// record, the previous student's otherwise).
				rs = dlink.executeQuery(stuSql);
				rs.first();
				String fname = StringUtil.scrub(rs.getString("stfname"));
				String mname = StringUtil.scrub(rs.getString("stmidname"));
				String lname = StringUtil.scrub(rs.getString("stlname"));
				String suffix = StringUtil.scrub(rs.getString("stsuffix"));
				// The parts are joined by single spaces whether or not they are blank, so a
				// missing middle name leaves two spaces between the first and last names.
				Student_Name = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(fname) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(mname) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(lname) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(suffix);
				String add1 = StringUtil.scrub(rs.getString("staddress1"));
				String add2 = StringUtil.scrub(rs.getString("staddress2"));
				String city = StringUtil.scrub(rs.getString("stcity"));
				String state = StringUtil.scrub(rs.getString("ststate"));
				String zip = StringUtil.scrub(rs.getString("stzip"));
				Student_Add1 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(add1);
				Student_Add2 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(add2);
				Student_Add3 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(city) + ", " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(state) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(zip);
				school = StringUtil.scrub(rs.getString("stschool"));
			}
			catch(Exception e)
			{
				miscLogFile.logStackTrace("", _TITLE, "Error getting student information in printInvoice()",e.getStackTrace());
			}
			// These keys are overwritten on every pass, so after several records the map holds the
			// last student's name and address.
			hm.put("DATE", dateS);
			hm.put("stuName", Student_Name);
			hm.put("stuAdd1", Student_Add1);
			hm.put("stuAdd2", Student_Add2);
			hm.put("stuAdd3", Student_Add3);
			hm.put("comment", comment);
			hm.put("commB", commB);
				
			Vector feeHead = new Vector();
			feeHead.add("feename");
			feeHead.add("feetotal");
			feeHead.add("feepaid");
			feeHead.add("feedue");
			feePD.set_HEADER(feeHead);
			
			// DISTINCT keeps one row per fee account; the stu0001 join maps the record number to
			// the student's sidno, and closedate IS NULL keeps only open accounts.
			String feeSql = "SELECT DISTINCT feeid, feename, comments, closedate "+
				"FROM feeaccount AS fa, stu0001 AS st "+
				"WHERE st.recnum = '" + sqlEscape(_recnum) + "' " +
				"AND stsidno = fa.sidno "+
				"AND closedate IS NULL " +  
				"ORDER BY feename";
			
			java.sql.ResultSet feeRs = null;
			try
			{
				feeRs = dlink.executeQuery(feeSql);
				// last() serves as an emptiness test and needs a scrollable result set;
				// beforeFirst rewinds so next() starts at the first row. With no open fees no data
				// source is added and the totals are not updated.
				if(feeRs.last())
				{
					feeRs.beforeFirst();
					while(feeRs.next())
					{
						feename = StringUtil.scrub(feeRs.getString("feename"));
						feecomment = StringUtil.scrub(feeRs.getString("comments"));
						String feeID = StringUtil.scrub(feeRs.getString("feeid"));
						// Amounts are cast to numeric in SQL and read as doubles, so the sums
						// below carry floating-point rounding before formatting.
						String flSql = "SELECT debit::numeric, credit::numeric FROM feeledger WHERE feeid = '"+sqlEscape(feeID)+"' "+
							"ORDER BY date, debit, credit";
						
						java.sql.ResultSet flRS = null;
						try
						{
							flRS = dlink.executeQuery(flSql);
							if(flRS.last())
							{
								// The fee's total is the sum of every debit on the ledger, and
								// due is that total less every credit.
								flRS.first();
								double debitTotal = 0;
								double creditTotal = 0;
								double total = 0;
								double due = 0;
								flRS.beforeFirst();
								while(flRS.next())
								{
									double debit = flRS.getDouble("debit");
									debitTotal += debit;
									double credit = flRS.getDouble("credit");
									creditTotal += credit;
									String debitS = currFormat.format(debit);
									if(debitS.equals("$0.00"))
									{
										debitS = "";
									}
									String creditS = currFormat.format(credit);
									if(creditS.equals("$0.00"))
									{
										creditS = "";
									}
									// total ends equal to debitTotal and due to debitTotal minus
									// creditTotal. Example: debits of 100 and 50 with a credit of
									// 30 give total 150, due 120 and, below, paid 30.
									total += debit;
									due = due + debit - credit;
								}
								String dTotal = currFormat.format(debitTotal);
								if(dTotal.equals("$0.00"))
								{
									dTotal = "";
								}
								String cTotal = currFormat.format(creditTotal);
								if(cTotal.equals("$0.00"))
								{
									cTotal = "";
								}
								// A balance that formats as $0.00 means the fee is settled:
								// continue moves to the next fee account, so that fee is left out
								// of both the table and the grand totals. A negative (overpaid)
								// balance is not zero and is still listed.
								feedue = currFormat.format(due);
								if(feedue.equals("$0.00"))
								{
									continue;
								}
								leftTotal += total;
								leftDue += due;
								Vector rowV = new Vector();
								if(feecomment.equals(""))
								{
									rowV.add(feename);
								}
								else
								{
									rowV.add(feename + " (" + feecomment + ")");
								}
								feetotal = currFormat.format(total);
								rowV.add(feetotal);
								// paid is total minus due, which equals the credits; for the
								// example above 150 - 120 = 30. A zero paid amount is shown as a
								// blank cell.
								double paid = total - due;
								feepaid = currFormat.format(paid);
								if(feepaid.equals("$0.00"))
								{
									feepaid = "";
								}
								rowV.add(feepaid);
								rowV.add(feedue);
								feePD.addRow(rowV);
							}
						}
						catch(Exception e)
						{
							miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error in flRS result set in printInvoice() ",e.getStackTrace());
						}
					}//end while(feeRs)
					// The table model's column names come from feeHead, and the report reads them
					// as field names through JRTableModelDataSource.
					JTable feeTable = new JTable(feePD.get_ROWS(), feePD.get_HEADER());
					mainV.add(new JRTableModelDataSource(feeTable.getModel()));
					// Grand totals cover only the listed fees. For example, fees listed as 150
					// total / 120 due and 80 / 80 give totalfee $230.00, totaldue $200.00 and
					// totalpaid $30.00.
					leftPaid = leftTotal - leftDue;
					totalfee = currFormat.format(leftTotal);
					totalpaid = currFormat.format(leftPaid);
					totaldue = currFormat.format(leftDue);
					
					hm.put("totalfee", totalfee);
					hm.put("totalpaid", totalpaid);
					hm.put("totaldue", totaldue);
				}
			}//end try
			catch(Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error in feeRS result set in printInvoice() ",e.getStackTrace());
			}
		
			// totaldue is still empty only if no record so far had open fees, and the report then
			// gets the bare text 0.00 with no currency sign. Once set, the string carries over to
			// later records.
			if(totaldue.equals(""))
			{
				hm.put("totaldue", "0.00");
			}
			mainPD.set_HEADER(headerV);
			try
			{
				mainPD.addRow(mainV);
			}
			catch(Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error creating mainPD in printInvoice() ",e.getStackTrace());
			}
		}while((multiple==true) && (recst.hasMoreTokens()));
		
		// Callers unpack a single row: index 0 is the parameter map and index 1 is mainPD.
		PamsData returnPD = new PamsData();
		Vector returnV = new Vector();
		returnV.add(hm);
		returnV.add(mainPD);
		try
		{
			returnPD.addRow(returnV);
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error creating returnPD in printInvoice() ",e.getStackTrace());
		}
		
		return returnPD;
	}//end printInvoice

	
	
	/**
	 * Builds a ledger statement for a date range. The table starts with an opening-balance row,
	 * then lists every open-account entry dated from fromdate to todate inclusive with a running
	 * balance, and the closing balance goes in the map. Optional params are comment,
	 * closedstatement (Boolean) and fromdate/todate as yyyy-MM-dd; a missing or unparseable date
	 * becomes the current time.
	 */
	public static PamsData printStatement(java.sql.Connection con, HashMap param, secAdd sa)
	{
		PamsData mainPD = new PamsData();
		PamsData feePD = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		// sdf1 parses the incoming dates, sdf2 prints them in the heading, and sdf prints each
		// row's date.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		
		_recnum = param.get("recnum").toString();
		_sidno = param.get("sidno").toString();
		
		StringTokenizer recst = null;
		Date today = new Date();
		String dateS = sdf.format(today);
		
		HashMap hm = new HashMap();
		hm = schoolData(dlink,param,sa);
		
		Vector headerV = new Vector();
		headerV.add("FEETABLE");
		
		Vector mainV = new Vector();
		String Student_Name = "";
		String Student_Add1 = "";
		String Student_Add2 = "";
		String Student_Add3 = "";
		
		String feedate = "";
		String feename = "";
		String feedebit = "";
		String feecredit = "";
		String feecomment = "";
		
		String fromDateS = "";
		String toDateS = "";
		
		Date fromDate = new Date();
		Date toDate = new Date();
		
		String comment = "";
		boolean commB = false;
		boolean closedstatement = false;
		
		try
		{
			comment = StringUtil.scrub((String)param.get("comment"));
		}
		catch(Exception e)
		{
			comment = "";
		}
		if(!comment.equals(""))
		{
			commB = true;
		}
		try
		{
			// Unboxing a missing value throws, as does a non-Boolean cast, so either case leaves
			// closed-account entries out.
			closedstatement = (Boolean)param.get("closedstatement");
		}
		catch(Exception e)
		{
			closedstatement = false;
		}
		try
		{
			fromDateS = (String)param.get("fromdate");
			fromDate = sdf1.parse(fromDateS);
		}
		catch(Exception e)
		{
			fromDate = new Date();
		}
		try
		{
			toDateS = (String)param.get("todate");
			toDate = sdf1.parse(toDateS);
		}
		catch(Exception e)
		{
			toDate = new Date();
		}
		NumberFormat currFormat = NumberFormat.getCurrencyInstance();
		
		multiple = false;
		if(_recnum != null && _recnum.contains(","))
		{
			multiple = true;
			recst = new StringTokenizer(_recnum, ",");
		}
		
		do
		{
			if(multiple)
			{
				_recnum = recst.nextToken();
			}
			feePD = new PamsData();
			String stuSql = "SELECT stfname, stmidname, stlname, stsuffix, staddress1, staddress2, stcity, ststate, stzip FROM stu0001 where recnum = '" + sqlEscape(_recnum) + "' ";
			java.sql.ResultSet rs = null;
			try
			{
				rs = dlink.executeQuery(stuSql);
				rs.first();
				String fname = StringUtil.scrub(rs.getString("stfname"));
				String mname = StringUtil.scrub(rs.getString("stmidname"));
				String lname = StringUtil.scrub(rs.getString("stlname"));
				String suffix = StringUtil.scrub(rs.getString("stsuffix"));
				Student_Name = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(fname) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(mname) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(lname) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(suffix);
				String add1 = StringUtil.scrub(rs.getString("staddress1"));
				String add2 = StringUtil.scrub(rs.getString("staddress2"));
				String city = StringUtil.scrub(rs.getString("stcity"));
				String state = StringUtil.scrub(rs.getString("ststate"));
				String zip = StringUtil.scrub(rs.getString("stzip"));
				Student_Add1 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(add1);
				Student_Add2 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(add2);
				Student_Add3 = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(city) + ", " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(state) + " " + com.belbetec.PamsDataTypes.Util.StringUtil.scrub(zip);
			}
			catch(Exception e)
			{
				miscLogFile.logStackTrace("", " <stFeesPrint.printInvoice> ", "Error getting student information",e.getStackTrace());
			}
			// Computed on every pass from the same two dates, so each record writes identical
			// range values to the map.
			String fdateS = sdf2.format(fromDate);
			String tdateS = sdf2.format(toDate);
			hm.put("DATE", dateS);
			hm.put("fromDate", fdateS);
			hm.put("toDate", tdateS);
			hm.put("stuName", Student_Name);
			hm.put("stuAdd1", Student_Add1);
			hm.put("stuAdd2", Student_Add2);
			hm.put("stuAdd3", Student_Add3);
			hm.put("comment", comment);
			hm.put("commB", commB);
			
			Vector feeHead = new Vector();
			feeHead.add("feedate");
			feeHead.add("feename");
			feeHead.add("feedebit");
			feeHead.add("feecredit");
			feeHead.add("balance");
			feePD.set_HEADER(feeHead);
			
			// Unlike the invoice query, this one returns ledger rows directly and includes closed
			// accounts, so the passes below filter on closedate themselves. Ordering by feeid
			// first makes the running balance advance through one account's entries, then the next
			// account's, rather than in overall date order.
			String feeSql = "SELECT fl.feename, fl.date, fl.debit::numeric, fl.credit::numeric, fa.comments, fa.closedate "+
				"FROM feeledger AS fl, feeaccount AS fa, stu0001 AS st "+
				"WHERE st.recnum = '" + sqlEscape(_recnum) + "' " +
				"AND stsidno = fa.sidno "+
				"AND fa.feeid = fl.feeid "+
				"ORDER BY fl.feeid, date, debit, credit";
			java.sql.ResultSet feeRs = null;
			double feeDue = 0;
			double feePaid = 0;
			
			try
			{
				// begBal starts as the opening balance, becomes the running balance in the second
				// pass, and ends as the closing balance.
				double begBal = 0;
				feeRs = dlink.executeQuery(feeSql);
				if(feeRs.last())
				{
					feeRs.beforeFirst();
					// first pass: balance of open accounts before the start date
					while(feeRs.next())
					{
						Date tdate = feeRs.getDate("date");
						feename = StringUtil.scrub(feeRs.getString("feename"));
						feecomment = StringUtil.scrub(feeRs.getString("comments"));
						double debit = 0;
						try
						{
							debit = feeRs.getDouble("debit");
						}
						catch(Exception e){}
						double credit = 0;
						try
						{
							credit = feeRs.getDouble("credit");
						}
						catch(Exception e){}

						String close = StringUtil.scrub(feeRs.getString("closedate"));
						try
						{
							// Only entries strictly before fromDate on open accounts count toward
							// the opening balance; a null date throws here and that entry is
							// ignored.
							if(tdate.before(fromDate) && close.equals(""))
							{
								begBal = begBal + debit - credit;
							}		
						}
						catch(Exception e){}
						
						// The opening-balance row is added on reaching the final row, and break
						// ends the pass, so it is always the first row of the table. Example:
						// earlier debits of 200 and a credit of 50 give "Balance As Of" with
						// $150.00.
						if(feeRs.isLast())
						{
								Vector rowV = new Vector();

								rowV.add("");
								
								String begBalS = "Balance As Of " + fdateS;
								rowV.add(begBalS);
							
								rowV.add("");
								
								rowV.add("");
								
								begBalS = currFormat.format(begBal);
								rowV.add(begBalS);
								feePD.addRow(rowV);
							
								break;
						}
					}
					feeRs.beforeFirst();
					// second pass: entries within the date range
					while(feeRs.next())
					{
					
						Date tdate = feeRs.getDate("date");
						
						feename = StringUtil.scrub(feeRs.getString("feename"));

						feecomment = StringUtil.scrub(feeRs.getString("comments"));
						
						double debit = 0;
						try
						{
							debit = feeRs.getDouble("debit");
						}
						catch(Exception e){}
						double credit = 0;
						try
						{
							credit = feeRs.getDouble("credit");
						}
						catch(Exception e){}

						String close = StringUtil.scrub(feeRs.getString("closedate"));
						
						// Any failure on a row, such as a null date, drops just that row with no
						// log entry.
						try
						{
							if(close.equals(""))
							{
									// Both ends are inclusive; a row dated exactly on fromDate was
									// not in the opening balance, because that test used before().
									if((( tdate.after(fromDate)) || ( tdate.equals(fromDate))) && (( tdate.before(toDate)) || ( tdate.equals(toDate))))
									{
											// Example: from an opening $150.00, an in-range debit
											// of 40 and then a credit of 100 show balances of
											// $190.00 and $90.00, and totalbalance ends as $90.00.
											begBal = begBal + debit - credit;
									
											Vector rowV = new Vector(1,1);
											feedate = sdf.format(tdate);
											rowV.add(feedate);
											if(feecomment.equals(""))
											{
												rowV.add(feename);
											}
											else
											{
											
												rowV.add(feename + " (" + feecomment + ") ");
											}
											feedebit = currFormat.format(debit);
											if(feedebit.equals("$0.00"))
											{
												feedebit = "";
											}
											rowV.add(feedebit);
											feecredit = currFormat.format(credit);
											if(feecredit.equals("$0.00"))
											{
												feecredit = "";
											}
											rowV.add(feecredit);
											
											String balance = currFormat.format(begBal);
											rowV.add(balance);
											
											feePD.addRow(rowV);
											
											// feeDue and feePaid sum the in-range debits and
											// credits of open accounts only.
											feeDue += debit;
											feePaid += credit;
									}	
							}
							else if(closedstatement && (( tdate.after(fromDate)) || ( tdate.equals(fromDate))) && (( tdate.before(toDate)) || ( tdate.equals(toDate))))
							{
								// A closed account's in-range entries appear only when
								// closedstatement is true; they show "Closed" instead of a balance
								// and never change begBal.
								Vector rowV = new Vector(1,1);
								feedate = sdf.format(tdate);
								rowV.add(feedate);
								if(feecomment.equals(""))
								{
									rowV.add(feename);
								}
								else
								{
								
									rowV.add(feename + " (" + feecomment + ") ");
								}
								feedebit = currFormat.format(debit);
								if(feedebit.equals("$0.00"))
								{
									feedebit = "";
								}
								rowV.add(feedebit);
								feecredit = currFormat.format(credit);
								if(feecredit.equals("$0.00"))
								{
									feecredit = "";
								}
								rowV.add(feecredit);
								
								rowV.add("Closed");
								
								feePD.addRow(rowV);
							}
						}
						catch(Exception e){}
					}//end while(feeRs)
					
					// Set only when the query returned rows; otherwise totalbalance keeps a
					// previous record's value or stays absent.
					String totalBalance = currFormat.format(begBal);
					hm.put("totalbalance", totalBalance);
				}
				
				String feeDueS = currFormat.format(feeDue);
				if(feeDueS.equals("$0.00"))
				{
					feeDueS = "";
				}
				String feePaidS = currFormat.format(feePaid);
				if(feePaidS.equals("$0.00"))
				{
					feePaidS = "";
				}
				
				// Unlike the invoice, this adds the data source even when the student has no
				// ledger rows, which gives a table with no rows.
				JTable feeTable = new JTable(feePD.get_ROWS(), feePD.get_HEADER());
				mainV.add(new JRTableModelDataSource(feeTable.getModel()));
			}
			catch(Exception e)
			{
				
				miscLogFile.logStackTrace(sa.getUserName(), _TITLE, " Error getting beginning balance in printStatement ",e.getStackTrace());
			}
			
			mainPD.set_HEADER(headerV);
			try
			{
				mainPD.addRow(mainV);
			}
			catch(Exception e)
			{
				miscLogFile.logStackTrace(sa.getUserName(), _TITLE, " Error creating mainPD in printStatement() ",e.getStackTrace());
			}
		}while((multiple==true) && (recst.hasMoreTokens()));
		PamsData returnPD = new PamsData();
		Vector returnV = new Vector();
		returnV.add(hm);
		returnV.add(mainPD);
		try
		{
			returnPD.addRow(returnV);
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error creating returnPD in printStatement() ",e.getStackTrace());
		}
		
		return returnPD;
	}
	
	/**
	 * Reads the sponsor record for the year, district and school into a fresh map under SCHOOL*
	 * keys. Each key value comes from param and falls back to the session only when the cast to
	 * String throws: year to sa.getCurrentYear(), and both district and school to
	 * sa.getDistrict().
	 */
	private static HashMap schoolData(PCLDataLink dlink, HashMap param, secAdd sa)
	{
		HashMap hm = new HashMap();
		String year = "";
		String dist = "";
		String school = "";
		try
		{
			year = StringUtil.scrub((String)param.get("year"));
		}
		catch(Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			dist = StringUtil.scrub((String)param.get("district"));
		}
		catch(Exception e)
		{
			dist = sa.getDistrict();
		}
		try
		{
			school = StringUtil.scrub((String)param.get("school"));
		}
		catch(Exception e)
		{
			school = sa.getDistrict();
		}
		// Phone and fax are built as prefix-first three-next four, with spphone1 as the prefix of
		// both. For example, spphone1 "555" and spphone2 "1234567" give "555-123-4567"; a null
		// spphone1 becomes a single space.
		String schSql = "SELECT spname, sppaddress1, sppcity, spstate, sppzip, " +
			"COALESCE(spphone1, ' ') || '-' || SUBSTRING(spphone2 FROM 1 FOR 3) || '-' || SUBSTRING(spphone2 FROM 4 FOR 4) AS spphone, "+
			" COALESCE(spphone1, ' ') || '-' || SUBSTRING(spfax FROM 1 FOR 3) || '-' || SUBSTRING(spfax FROM 4 FOR 4) AS spfax FROM sponsor " +
			"WHERE spyear = '"+sqlEscape(year)+"' "+
			"AND spdistrict = '"+sqlEscape(dist)+"' "+
			"AND spschool = '"+sqlEscape(school)+"' ";
		
		java.sql.ResultSet rs = null;
		try
		{
			rs = dlink.executeQuery(schSql);
			if(rs.last())
			{
				rs.beforeFirst();
				// When several sponsor rows match, each overwrites the same keys, so the last row
				// wins; no match leaves the map empty.
				while(rs.next())
				{
					hm.put("SCHOOLNAME", StringUtil.scrub(rs.getString("spname")));
					hm.put("SCHOOLADD1", StringUtil.scrub(rs.getString("sppaddress1")));
					hm.put("SCHOOLCITY", StringUtil.scrub(rs.getString("sppcity")));
					hm.put("SCHOOLSTATE", StringUtil.scrub(rs.getString("spstate")));
					hm.put("SCHOOLZIP", StringUtil.scrub(rs.getString("sppzip")));
					hm.put("SCHOOLPHONE", StringUtil.scrub(rs.getString("spphone")));
					hm.put("SCHOOLFAX", StringUtil.scrub(rs.getString("spfax")));
						
				}
			}
		
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace(sa.getUserName(), _TITLE, "Error in schoolData ",e.getStackTrace());
		}
		
		
		return hm;
	}

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String sqlEscape(String value)
	{
		// A null stays null, and string concatenation then writes the text null inside the quotes
		// of the query.
		if(value == null)
		{
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Returns the static pd, the same object for every instance.
	 */
	public PamsData getData()
	{
		return pd;
	}

}
