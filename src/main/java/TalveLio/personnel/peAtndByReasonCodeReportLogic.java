/*
 * Builds the rows of an absence-by-reason-code report as Vectors of strings whose positions follow
 * a caller-supplied header Vector. The summary path reads transaction records and turns hours into
 * days using each employee's minutes per day from the staff table, found through the
 * SSN-to-record-number map. It then sums days per employee and school into one column per reason
 * code plus "Oth" and "Ttl", and appends a grand-total row. The detail path wraps a transaction
 * ResultSet into PamsData through buildDetailPD and emits one row per matching transaction. Both
 * paths read each transaction as element 0 of a one-element row Vector and sort the finished rows
 * twice with stable sorts, so the second sort key is primary.
 */
package TalveLio.personnel;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class peAtndByReasonCodeReportLogic
{
	public peAtndByReasonCodeReportLogic()
	{

	}

	/**
	 * Returns one row per SSN+school pair, with days per reason column, followed by a total row;
	 * with no transactions it returns one blank row plus the total row. tableheadersV must contain
	 * "Sch", "Employee Name", "StaffID", "StaffSSN", "Oth" and "Ttl", since indexOf gives -1 for a
	 * missing header and setElementAt then throws.
	 */
	public Vector buildInfoForAbsByReason(String distS, HashMap schHM, String startdateS, String enddateS, final Vector tableheadersV, Connection conn, String schoolyrS)  throws Exception
	{
		Vector returnV = new Vector(1,1);

		// Both lookup maps are loaded once per call: minutes per day keyed by personal record
		// number for the school year, and record number keyed by SSN for the district.
		HashMap pestaffHM = getPEStaffMinuteByPRecRecnum(conn, schoolyrS);
		HashMap pinfoHM = getPersonalInfoBySSN(conn, distS);

		//get the transaction info
		peReadEmployeeTransactionRecords tr = new peReadEmployeeTransactionRecords( conn );
		PamsData pd = tr.getEmployeeRecordsByStartDateSchHM(distS, schHM, startdateS, enddateS);

		Vector infoV = new Vector(1,1);
		// A null PamsData or a null row Vector both fall back to an empty Vector, so the loop
		// below simply does not run.
		if(pd != null)
			infoV = pd.get_ROWS();

		//set up hashtable to store data..this is then re-cast as a vector at the end
		HashMap infoHM = new HashMap();
		if(infoV == null)
			infoV = new Vector(1,1);

		//loop over the transactions

		peReadEmployeeTransactionRecords.empsByReason ebr = tr.newEmpsByReason();

		pePeStaffRecord rec = new pePeStaffRecord();
		//set up vector
		Vector recordsV = new Vector(1,tableheadersV.size());
		// Template of one blank string per header; each new employee row is a clone of it, so rows
		// never share a Vector.
		Vector defrecordsV = new Vector(1,tableheadersV.size());
		for(int rI = 0; rI < tableheadersV.size(); rI++)
			defrecordsV.addElement("");

		for(int i = 0; i < infoV.size(); i ++)
		{
			Vector tV = (Vector)infoV.elementAt(i);
			// Each transaction row carries its data as a single empsByReason object at position 0.
			ebr = (peReadEmployeeTransactionRecords.empsByReason)tV.elementAt(0);

			String schS = ebr.getSchoolS();
			String tssnS = ebr.getTssnS();
			String tlnameS = ebr.getTlnameS();
			String tfnameS = ebr.getTfnameS();
			String tmnameS = ebr.getTmnameS();
			String hoursS = ebr.getHoursS();
			String rcodeS = ebr.getRcodeS();
			String daysS = ebr.getDaysS();

			if(schS == null)
				schS = "";
			schS = schS.trim();
			if(rcodeS == null)
				rcodeS = "";

			// Single-character codes get a leading zero to match the two-character headers, e.g.
			// "7" becomes "07"; a blank code stays blank.
			rcodeS = rcodeS.trim();
			//pad out reason code
			if(rcodeS.equals("") == false && rcodeS.length() < 2)
				rcodeS = "0"+rcodeS;


			String recnumS = "";
			// An SSN missing from the personal-info map leaves recnumS empty, which then misses
			// the staff map and falls to the 480-minute default below.
			if(pinfoHM.containsKey(tssnS))
			{
				peReadPersonalInfoRecord prec = (peReadPersonalInfoRecord)pinfoHM.get(tssnS);
				recnumS = prec.getRecnum();
			}
			if(recnumS == null)
				recnumS = "";
			recnumS = recnumS.trim();

			if(hoursS == null)
				hoursS = "";

			hoursS = hoursS.trim();
			if(hoursS.equals(""))
				hoursS = "0";

			if(daysS == null)
				daysS = "";

			daysS = daysS.trim();
			if(daysS.equals(""))
				daysS = "0";

			//get the employee's name
			String teanameS = tlnameS;
			if(tfnameS.equals("") == false)
				teanameS += " "+tfnameS;
			if(tmnameS.equals("") == false)
				teanameS += " "+tmnameS;


			// An unparseable days value leaves dayFlt at 0, so it is handled like a zero-day entry
			// and days are derived from the hours instead.
			float dayFlt = 0;
			try
			{
				dayFlt = Float.parseFloat(daysS);
			}
			catch(Exception convdf)
			{
				convdf.printStackTrace();
			}
			// Days are recomputed from hours only when no positive day count was recorded, e.g. 4
			// hours on a 480-minute day gives 240/480 = 0.5 day.
			if(dayFlt <= 0)
			{
				String dayminsS = "0";
				// Staff without a staff-table record are assumed to work 480 minutes a day.
				if(pestaffHM.containsKey(recnumS))
				{
					pePeStaffRecord prec = (pePeStaffRecord)pestaffHM.get(recnumS);
					dayminsS = String.valueOf(prec.getMinute());

				}
				else
				{
					dayminsS = "480";
				}

				if(dayminsS == null)
					dayminsS = "";
				dayminsS = dayminsS.trim();
				if(dayminsS.equals(""))
					dayminsS = "0";

				// convertDaysToHours returns an empty string when its parsing fails, which is
				// turned into "0" here.
				String convertedhrsS = convertDaysToHours(dayminsS,hoursS);
				if(convertedhrsS == null)
					convertedhrsS = "";
				convertedhrsS = convertedhrsS.trim();
				if(convertedhrsS.equals(""))
					convertedhrsS = "0";
				daysS = convertedhrsS;

			}

			//has this ssn+school alread been entered
			if(infoHM.containsKey(tssnS+schS))
			{
				// The employee already has a row at this school, so the day count is added onto
				// the matching reason column and onto Ttl.
				Vector existV = (Vector)infoHM.get(tssnS+schS);
				if(existV == null)
					existV = new Vector(1,1);

				String existdaysS = "";
				// A code with its own header uses that column; any other code, including a blank
				// one, is pooled into "Oth".
				if(tableheadersV.indexOf(rcodeS) > -1)
					existdaysS = existV.elementAt(tableheadersV.indexOf(rcodeS)).toString();
				else
					existdaysS = existV.elementAt(tableheadersV.indexOf("Oth")).toString();


				if(existdaysS == null)
					existdaysS = "";
				existdaysS = existdaysS.trim();
				if(existdaysS.equals(""))
					existdaysS = "0";

				float existdaysF = 0;
				try
				{
					existdaysF = Float.parseFloat(existdaysS);
				}
				catch(Exception convday)
				{
					convday.printStackTrace();
				}

				float daysF = 0;
				try
				{
					daysF = Float.parseFloat(daysS);
				}
				catch(Exception convd)
				{
					convd.printStackTrace();
				}

				// Adds the new days to the column's running value, e.g. an existing "1.0" plus 0.5
				// gives "1.5".
				String codedaysS = formatFloatForOutput(existdaysF+daysF);
				if(codedaysS == null)
					codedaysS = "";
				if(tableheadersV.indexOf(rcodeS) > -1)
				{
					existV.setElementAt(codedaysS, tableheadersV.indexOf(rcodeS));
				}
				else
				{
					existV.setElementAt(codedaysS, tableheadersV.indexOf("Oth"));
				}

				String ttldaysS = "";
				try
				{
					ttldaysS = existV.elementAt(tableheadersV.indexOf("Ttl")).toString();
				}
				catch(Exception getttl)
				{
					getttl.printStackTrace();
				}

				float ttlF = 0;
				try
				{
					ttlF = Float.parseFloat(ttldaysS);
				}
				catch(Exception convt)
				{
					convt.printStackTrace();
				}

				// Ttl gets the same increment as the reason column, so it always equals the sum of
				// the row's code and Oth columns.
				String ttlempS = formatFloatForOutput(ttlF+daysF);
				if(ttlempS == null)
					ttlempS = "";
				existV.setElementAt(ttlempS, tableheadersV.indexOf("Ttl"));


				infoHM.put(tssnS+schS, existV);

			}
			else
			{

				//set up the data to send back
				recordsV = (Vector)defrecordsV.clone();
				// The identity columns are taken from the first transaction seen for this
				// SSN+school pair.
				recordsV.setElementAt(ebr.getSchoolS(), tableheadersV.indexOf("Sch"));
				recordsV.setElementAt(teanameS, tableheadersV.indexOf("Employee Name"));
				recordsV.setElementAt(ebr.getTidS(), tableheadersV.indexOf("StaffID"));
				recordsV.setElementAt(ebr.getTssnS(), tableheadersV.indexOf("StaffSSN"));

				if(rcodeS == null)
					rcodeS = "";
				rcodeS = rcodeS.trim();

				if(daysS == null)
					daysS = "";
				daysS = daysS.trim();
				if(daysS.equals(""))
					daysS = "0";
				// daysS is numeric text here: either it parsed as a positive number or it was
				// replaced by the converted hours.
				daysS = formatFloatForOutput(Float.parseFloat(daysS));
				if(tableheadersV.indexOf(rcodeS) > -1)
				{
					recordsV.setElementAt(daysS, tableheadersV.indexOf(rcodeS));
				}
				else
				{
					recordsV.setElementAt(daysS, tableheadersV.indexOf("Oth"));
				}

				recordsV.setElementAt(daysS, tableheadersV.indexOf("Ttl"));

				infoHM.put(tssnS+schS, recordsV);
			}

		}

		//end loop
		if(infoHM == null)
			infoHM = new HashMap();

		//cast the data into a vector
		if(infoHM.size() > 0)
		{
			// HashMap key order is unspecified, which is why the rows are sorted after being
			// copied out.
			Set atndSet = infoHM.keySet();
			Iterator atndIT = atndSet.iterator();
			while(atndIT.hasNext())
			{
				String assnschS = atndIT.next().toString();
				if(assnschS == null)
					assnschS = "";
				assnschS = assnschS.trim();

				Vector rowV = (Vector)infoHM.get(assnschS);
				if(rowV == null)
					rowV = new Vector(1,1);

				if(rowV.size() > 0)
					returnV.add((Vector)rowV.clone());

				rowV = null;

			}
		}

		if(returnV == null)
			returnV = new Vector(1,1);

		// An empty result still yields one blank row, so the caller always receives at least one
		// data row.
		if(returnV.size() < 1)
		{
			Vector tmpV = new Vector(1,1);

			for(int hI = 0; hI < tableheadersV.size(); hI++)
				tmpV.addElement("");

			returnV.addElement((Vector)tmpV.clone() );
			tmpV = null;

		}
		else
		{
			// sort the vector by the employee's name
			try
			{
				// Collections.sort is stable, so sorting by name first and by school second leaves
				// the rows ordered by school, then by name within each school.
				Collections.sort(returnV, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						Vector v1 = (Vector)o1;
						Vector v2 = (Vector)o2;
						String val1S = v1.elementAt(tableheadersV.indexOf("Employee Name")).toString();
						String val2S = v2.elementAt(tableheadersV.indexOf("Employee Name")).toString();

						if(val1S == null)
							val1S = "";
						val1S = val1S.trim();
						if(val2S == null)
							val2S = "";
						val2S = val2S.trim();

						return val1S.compareTo(val2S);
					}
				});
			}
			catch(Exception sortv)
			{
				sortv.printStackTrace();
			}

			//sort by schools
			try
			{
				// School is the primary order because it is applied last.
				Collections.sort(returnV, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						Vector v1 = (Vector)o1;
						Vector v2 = (Vector)o2;
						String val1S = v1.elementAt(tableheadersV.indexOf("Sch")).toString();
						String val2S = v2.elementAt(tableheadersV.indexOf("Sch")).toString();

						if(val1S == null)
							val1S = "";
						val1S = val1S.trim();
						if(val2S == null)
							val2S = "";
						val2S = val2S.trim();

						return val1S.compareTo(val2S);
					}
				});
			}
			catch(Exception sortv)
			{
				sortv.printStackTrace();
			}
		}

		//add the total row
		if(returnV.size() > 0)
		{
			//set up the data to send back
			recordsV = (Vector)defrecordsV.clone();
			// The four identity columns are not summed; every other column, reason codes, Oth and
			// Ttl, is totalled.
			Vector skipcolsV = new Vector(1,1);
			skipcolsV.addElement(tableheadersV.indexOf("Sch"));
			skipcolsV.addElement(tableheadersV.indexOf("Employee Name"));
			skipcolsV.addElement(tableheadersV.indexOf("StaffID"));
			skipcolsV.addElement(tableheadersV.indexOf("StaffSSN"));

			// Sums each column across all rows, with blanks read as 0. A running total that is not
			// positive is stored as blank, so columns with no days stay empty, e.g. "1.5" and
			// "2.0" give "3.5".
			for(int rI = 0; rI < returnV.size(); rI++)
			{
				Vector emprowV = (Vector)returnV.elementAt(rI);
				if(emprowV == null)
					emprowV = new Vector(1,1);

				if(emprowV.size() > 0)
				{

					for(int hI = 0; hI < tableheadersV.size(); hI++)
					{
						if(skipcolsV.contains(hI) == false)
						{
							String dayS = emprowV.elementAt(hI).toString();
							if(dayS == null)
								dayS = "";
							dayS = dayS.trim();
							if(dayS.equals(""))
								dayS = "0";

							String existttlS = recordsV.elementAt(hI).toString();
							if(existttlS == null)
								existttlS = "";
							existttlS = existttlS.trim();
							if(existttlS.equals(""))
								existttlS = "0";

							try
							{
								float ttlF = Float.parseFloat(dayS)+Float.parseFloat(existttlS);
								String ttldS =  "";
								if(ttlF > 0)
									ttldS = formatFloatForOutput(ttlF);
								if(ttldS == null)
									ttldS = "";
								if(ttldS.equals("0"))
									ttldS = "";

								recordsV.setElementAt(ttldS, hI);
							}
							catch(Exception upttl)
							{
								upttl.printStackTrace();
							}
						}
						else
						{
							// The school column of the total row carries the label "Ttl"; the
							// other identity columns are blank.
							if(hI == tableheadersV.indexOf("Sch"))
								recordsV.setElementAt("Ttl", hI);
							else
								recordsV.setElementAt("", hI);
						}

					}
				}
			}
			if(recordsV == null)
				recordsV = new Vector(1,1);
			// The total row is appended after sorting, so it always stays last.
			if(recordsV.size() > 0)
				returnV.add((Vector)recordsV.clone());
			recordsV = null;
		}
		return returnV;
	}
	/**
	 * Truncates rather than rounds, e.g. 2.678f gives "2.67", 3.0f gives "3.0" and 0.5f gives
	 * "0.5"; text shorter than three characters is left-padded with zeros.
	 */
	public  String formatFloatForOutput(float infloatF)
	{
		//keeps at most two digits after the decimal point and pads the result
		//to at least three characters
		String outAmtS = "";


		try
		{
			outAmtS = outAmtS + infloatF;
		}
		catch(Exception storeEx)
		{
			System.out.println("Unable to convert this amount to a string: "+infloatF+" - returning 'unk' in method 'formatDaysForOutput'");
			return "0.0";
		}

		try
		{
			// Float text with no decimal point gets ".0" appended, so every result has a
			// fractional part.
			int decLocI = outAmtS.indexOf(".");
			if(decLocI < 0)
			{
				outAmtS = outAmtS + ".0";
			}
			else
			{
				String remS = "";
				try
				{
					// Takes two digits after the point; when only one exists the substring throws
					// and the fallback takes that one digit.
					remS = outAmtS.substring(decLocI + 1, decLocI + 3);
				}
				catch(Exception remEx2)
				{
					try
					{
						remS = outAmtS.substring(decLocI + 1, decLocI + 2);
					}
					catch(Exception remEx3)
					{
						remS = "0";
					}
				}

				if(remS == null)
					remS = "";
				remS = remS.trim();
				outAmtS = outAmtS.substring(0, decLocI + 1)+remS;
			}
		}
		catch(Exception formatDayAllEx)
		{
			return "0.0";
		}
		if(outAmtS == null)
			outAmtS = "0.0";
		outAmtS = outAmtS.trim();

		if(outAmtS.length() < 3)
		{
			//pad out the string
			do
			{
				outAmtS = "0" + outAmtS;
			} while(outAmtS.length() < 3);
		}
		return outAmtS;

	}

	/**
	 * Returns a map from personal record number to a pePeStaffRecord holding only the minutes per
	 * day, for the given school year.
	 */
	public HashMap getPEStaffMinuteByPRecRecnum(Connection conn, String schyrS) throws Exception
	{
		HashMap retHM = new HashMap();
		//call the sql
		pePeStaffRecord srec = new pePeStaffRecord(conn);
		ResultSet sRS = srec.readPestaffRecord("personalrec,minute","","",schyrS);
		if(sRS != null && sRS.first())
		{
			do
			{
				pePeStaffRecord rec = new pePeStaffRecord();
				String personalrecS = sRS.getString("personalrec");
				String minutesS = sRS.getString("minute");
				if(personalrecS == null)
					personalrecS = "";
				personalrecS = personalrecS.trim();
				if (personalrecS.equals(""))
					personalrecS = "0";

				if(minutesS == null)
					minutesS = "";
				minutesS = minutesS.trim();
				if (minutesS.equals(""))
					minutesS = "0";
				// A blank record number is keyed as "0" and a blank minute count is stored as 0,
				// which convertDaysToHours later replaces with 480. Minute text that is not an
				// integer makes parseInt throw out of this method, and a duplicate record number
				// keeps the last row read.
				rec.setMinute(Integer.parseInt(minutesS));
				//key by personal record number
				retHM.put(personalrecS, rec);
			} while(sRS.next());
		}

		return retHM;
	}
	/**
	 * Returns a map from SSN to a peReadPersonalInfoRecord holding only the record number, for the
	 * given district; a blank record number is stored as "0".
	 */
	public HashMap getPersonalInfoBySSN(Connection conn, String distS) throws Exception
	{
		HashMap retHM = new HashMap();
		//call the sql
		peReadPersonalInfoRecord srec = new peReadPersonalInfoRecord(conn);
		ResultSet sRS = srec.readPersonalInfoRecordByDistAndId("recnum,pessn","",distS,"");
		if(sRS != null && sRS.first())
		{
			do
			{
				peReadPersonalInfoRecord rec = new peReadPersonalInfoRecord();
				String personalrecS = sRS.getString("recnum");
				String ssnS = sRS.getString("pessn");
				if(personalrecS == null)
					personalrecS = "";
				personalrecS = personalrecS.trim();
				if (personalrecS.equals(""))
					personalrecS = "0";
				if(ssnS == null)
					ssnS = "";
				// A blank SSN stays blank, so all such rows share the key "" and the last one read
				// wins.
				ssnS = ssnS.trim();
				if (ssnS.equals(""))
					ssnS = "";

				rec.setRecnum(personalrecS);
				//key by ssn
				retHM.put(ssnS, rec);
			} while(sRS.next());
		}

		return retHM;
	}
	public ResultSet getPestaffRecords()
	{
	ResultSet rs = null;
	return rs;
	}

	/**
	 * Turns hours absent into days, given the minutes in a working day, and rounds up to the next
	 * half or whole day, e.g. 3 hours on 480 minutes gives 0.375, reported as "0.5"; 8 hours gives
	 * "1"; 14 hours gives 1.75, reported as "2".
	 */
	public String convertDaysToHours(String dayminsS, String hrsS)
	{
		//convert hours of absence to days of absence, rounded up to a half or whole day
		String rdaysS = "";
		try
		{

			//convert the number of hours to a number of days
			//of 1 or 1/2 day
			//take the number of hours of the absence, convert to minutes
			//then divide the minutes absence by the minutes in a day

			if(dayminsS == null)
				dayminsS = "";
			dayminsS = dayminsS.trim();
			if(dayminsS.equals(""))
				dayminsS = "0";

			if(hrsS == null)
				hrsS = "";
			hrsS= hrsS.trim();
			if(hrsS.equals(""))
				hrsS = "0";

			float hrsFlt = Float.valueOf(hrsS).floatValue();
			float dayminsFlt = Float.valueOf(dayminsS).floatValue();
			// A zero or negative day length, including the "0" that callers substitute for blanks,
			// is replaced by 480 minutes.
			if(dayminsFlt <= 0)
				dayminsFlt = 480;

			//convert to minutes
			float minutesabsentFlt = hrsFlt*60;
			//convert the number of minutes absent to number of days
			float wkdaysFlt = minutesabsentFlt/dayminsFlt;
			String wkdaysS = String.valueOf(wkdaysFlt);
			wkdaysS = wkdaysS.trim();
			int declocI = wkdaysS.indexOf(".",0);

			if(declocI > -1)
			{
				// Values that are already a whole or half day are kept as they are.
				if(wkdaysS.endsWith(".0") || wkdaysS.endsWith(".5"))
				{
					wkdaysS = wkdaysS;
				}
				else
				{
					// Splits the text at the point: a remainder above .5 rounds up to the next
					// whole day, and any other remainder becomes a half day, e.g. 1.25 gives
					// "1.5".
					float remFlt = Float.valueOf(wkdaysS.substring(declocI)).floatValue();
					int daysI = Integer.parseInt(wkdaysS.substring(0,declocI));
					wkdaysS = String.valueOf(daysI);
					if(remFlt > .5)
					{
						daysI++;
						wkdaysS = String.valueOf(daysI);

					}
					else
					{
						if(daysI < 1)
						{
							wkdaysS = "0.5";
						}
						else
						{
							wkdaysS = wkdaysS+".5";
						}
					}
				}
			}

			rdaysS = wkdaysS;
		}
		catch(Exception convhrs)
		{
			// On a parse failure rdaysS stays empty and the empty string is returned.
			convhrs.printStackTrace();
		}

		if(rdaysS == null)
			rdaysS = "0";
		rdaysS = rdaysS.trim();

		try
		{
			// Drops a trailing ".0" so whole days read as integers, e.g. "2.0" becomes "2".
			if(rdaysS.endsWith(".0"))
				rdaysS = rdaysS.substring(0, rdaysS.indexOf(".0"));
		}
		catch(Exception parseday)
		{
			parseday.printStackTrace();
		}
		return rdaysS;

	}

	/**
	 * Returns one row per transaction for one school and one employee (by SSN or id), filtered by
	 * reasoncodeS. reasonsV lists the codes that have their own summary columns, and reasonsHM
	 * maps a code to its description. tableheadersV must hold every column name set below.
	 */
	public Vector buildInfoForAbsByReasonDetail(String distS, String schnumS, String startdateS, String enddateS, final Vector tableheadersV, Connection conn, String intssnS, String intidS, String reasoncodeS, Vector reasonsV, HashMap reasonsHM) throws Exception
	{
		Vector returnV = new Vector(1,1);

		HashMap pinfoHM = getPersonalInfoBySSN(conn, distS);

		//get the transaction info
		peReadEmployeeTransactionRecords tr = new peReadEmployeeTransactionRecords( conn );



		// The query requests the listed columns ordered by reason code and start date, with
		// "MM/dd/yyyy" as the date format argument; buildDetailPD stamps schnumS as the school on
		// every row.
		PamsData pd = this.buildDetailPD(tr.readEmployeeRecordsByStartDate(" etteassn,etlname,etfname,etmidname,etstaffid,etsubssn,etsublname,etsubfname,etsubmidname,etsubid,etsdate,etedate,etdays,ethrs,etrcode,etsubfundsource7,etdoctor ",startdateS,enddateS,"MM/dd/yyyy",intssnS,"etrcode,etsdate",schnumS,distS,"",intidS,""), conn,schnumS);

		Vector infoV = new Vector(1,1);
		if(pd != null)
			infoV = pd.get_ROWS();

		//set up hashtable to store data..this is then re-cast as a vector at the end
		HashMap infoHM = new HashMap();
		if(infoV == null)
			infoV = new Vector(1,1);

		//loop over the transactions

		peReadEmployeeTransactionRecords.empsByReason ebr = tr.newEmpsByReason();

		pePeStaffRecord rec = new pePeStaffRecord();
		//set up vector
		Vector recordsV = new Vector(1,tableheadersV.size());
		Vector defrecordsV = new Vector(1,tableheadersV.size());
		for(int rI = 0; rI < tableheadersV.size(); rI++)
			defrecordsV.addElement("");


		int keycntrI = 0;
		for(int i = 0; i < infoV.size(); i ++)
		{
			Vector tV = (Vector)infoV.elementAt(i);
			ebr = (peReadEmployeeTransactionRecords.empsByReason)tV.elementAt(0);

			String schS = ebr.getSchoolS();

			String sssnS = ebr.getSssnS();
			String sidS = ebr.getSidS();
			String slnameS = ebr.getSlnameS();
			String sfnameS = ebr.getSfnameS();
			String smnameS = ebr.getSmnameS();
			String sdateS = ebr.getSdateS();
			String edateS = ebr.getEdateS();
			String doctorS = ebr.getDoctorS();

			String hoursS = ebr.getHoursS();
			String rcodeS = ebr.getRcodeS();
			String daysS = ebr.getDaysS();

			if(rcodeS == null)
				rcodeS = "";

			rcodeS = rcodeS.trim();
			//pad out reason code
			if(rcodeS.equals("") == false && rcodeS.length() < 2)
				rcodeS = "0"+rcodeS;


			// "Ttl" accepts every transaction, and a specific code accepts only that padded code.
			// "Oth" accepts only codes not in reasonsV, e.g. with "03" in reasonsV an "03" entry
			// is skipped and a "12" entry is kept.
			if(reasoncodeS.equals("Ttl") || reasoncodeS.equals("Oth") || rcodeS.equals(reasoncodeS) )
			{
				if((reasoncodeS.equals("Oth") && reasonsV.contains(rcodeS)) == false)
				{
					//get the rcode desc from available

					String rdescS = "";
					try
					{
						if(reasonsHM.containsKey(rcodeS))
							rdescS = reasonsHM.get(rcodeS).toString();
					}
					catch(Exception getrdesc)
					{
						getrdesc.printStackTrace();
					}

					if(rdescS == null)
						rdescS = "";
					rdescS = rdescS.trim();

					if(hoursS == null)
						hoursS = "";

					hoursS = hoursS.trim();
					if(hoursS.equals(""))
						hoursS = "0";


					if(daysS == null)
						daysS = "";

					daysS = daysS.trim();
					if(daysS.equals(""))
						daysS = "0";

					//get the substitute's name
					String subnameS = slnameS;
					if(sfnameS.equals("") == false)
						subnameS += " "+sfnameS;
					if(smnameS.equals("") == false)
						subnameS += " "+smnameS;


					float dayFlt = 0;
					try
					{
						dayFlt = Float.parseFloat(daysS);
					}
					catch(Exception convdf)
					{
						convdf.printStackTrace();
					}

					if(rcodeS == null)
						rcodeS = "";
					rcodeS = rcodeS.trim();

					if(daysS == null)
						daysS = "";
					daysS = daysS.trim();
					if(daysS.equals(""))
						daysS = "0";
					// Days are only formatted here and are never recomputed from hours, unlike in
					// the summary method.
					daysS = formatFloatForOutput(Float.parseFloat(daysS));

					//set up the data to send back
					recordsV = (Vector)defrecordsV.clone();
					recordsV.setElementAt(ebr.getSchoolS(), tableheadersV.indexOf("Sch"));
					recordsV.setElementAt(ebr.getSidS(), tableheadersV.indexOf("SubID"));
					recordsV.setElementAt(ebr.getSssnS(), tableheadersV.indexOf("SubSSN"));
					recordsV.setElementAt(subnameS, tableheadersV.indexOf("Sub Name"));
					recordsV.setElementAt(ebr.getSdateS(), tableheadersV.indexOf("SDate"));
					recordsV.setElementAt(ebr.getEdateS(), tableheadersV.indexOf("EDate"));
					recordsV.setElementAt(rcodeS+" "+rdescS, tableheadersV.indexOf("Reason"));
					recordsV.setElementAt(ebr.getDoctorS(), tableheadersV.indexOf("Dr."));
					recordsV.setElementAt(daysS, tableheadersV.indexOf("Days"));
					recordsV.setElementAt(hoursS, tableheadersV.indexOf("Hrs"));
					recordsV.setElementAt(ebr.getSubfundcodeS(), tableheadersV.indexOf("SFC"));

					// Each transaction gets its own counter key, so nothing is merged and every
					// matching transaction becomes its own row.
					keycntrI++;
					infoHM.put(""+keycntrI,recordsV);
				}
			}
		}

		//end loop
		if(infoHM == null)
			infoHM = new HashMap();

		//cast the data into a vector
		if(infoHM.size() > 0)
		{
			Set atndSet = infoHM.keySet();
			Iterator atndIT = atndSet.iterator();
			while(atndIT.hasNext())
			{
				String cntrS = atndIT.next().toString();
				if(cntrS == null)
					cntrS = "";
				cntrS = cntrS.trim();

				Vector rowV = (Vector)infoHM.get(cntrS);
				if(rowV == null)
					rowV = new Vector(1,1);

				if(rowV.size() > 0)
					returnV.add((Vector)rowV.clone());

				rowV = null;

			}
		}

		if(returnV == null)
			returnV = new Vector(1,1);

		// With no matching transactions a single blank row is returned, and this method adds no
		// total row.
		if(returnV.size() < 1)
		{
			Vector tmpV = new Vector(1,1);

			for(int hI = 0; hI < tableheadersV.size(); hI++)
				tmpV.addElement("");

			returnV.addElement((Vector)tmpV.clone() );
			tmpV = null;

		}
		else
		{
			// sort the vector by the start date
			try
			{
				// Both sorts are stable and compare plain text, so rows end up ordered by Reason
				// (code then description) and by start-date text within each reason.
				Collections.sort(returnV, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						Vector v1 = (Vector)o1;
						Vector v2 = (Vector)o2;
						String val1S = v1.elementAt(tableheadersV.indexOf("SDate")).toString();
						String val2S = v2.elementAt(tableheadersV.indexOf("SDate")).toString();

						if(val1S == null)
							val1S = "";
						val1S = val1S.trim();
						if(val2S == null)
							val2S = "";
						val2S = val2S.trim();

						return val1S.compareTo(val2S);
					}
				});
			}
			catch(Exception sortv)
			{
				sortv.printStackTrace();
			}

			//sort by reason
			try
			{
				Collections.sort(returnV, new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						Vector v1 = (Vector)o1;
						Vector v2 = (Vector)o2;
						String val1S = v1.elementAt(tableheadersV.indexOf("Reason")).toString();
						String val2S = v2.elementAt(tableheadersV.indexOf("Reason")).toString();

						if(val1S == null)
							val1S = "";
						val1S = val1S.trim();
						if(val2S == null)
							val2S = "";
						val2S = val2S.trim();

						return val1S.compareTo(val2S);
					}
				});
			}
			catch(Exception sortv)
			{
				sortv.printStackTrace();
			}
		}

		return returnV;
	}

	/**
	 * Wraps each ResultSet row in an empsByReason inside a one-element Vector, which is the shape
	 * buildInfoForAbsByReasonDetail reads with elementAt(0). The header Vector is 18 blank
	 * strings. The school comes from schnumS rather than from the ResultSet, and a null or empty
	 * ResultSet gives PamsData with no rows.
	 */
	public PamsData buildDetailPD(ResultSet tRS, Connection conn, String schnumS) throws Exception
	{

		Vector headsV = new Vector(1,1);
		Vector dataV = new Vector(1,1);



		for(int hI = 0 ; hI < 18; hI++)
			headsV.addElement("");

		peReadEmployeeTransactionRecords tr = new peReadEmployeeTransactionRecords( conn );
		peReadEmployeeTransactionRecords.empsByReason ebr = tr.newEmpsByReason();


		if(tRS != null && tRS.first())
		{

			Vector tmpV = new Vector(1,1);
			do
			{
				ebr = tr.newEmpsByReason();
				ebr.setSchoolS(schnumS);
				ebr.setTssnS(tRS.getString("etteassn"));
				ebr.setTlnameS(tRS.getString("etlname"));
				ebr.setTfnameS(tRS.getString("etfname"));
				ebr.setTmnameS(tRS.getString("etmidname"));
				ebr.setTidS(tRS.getString("etstaffid"));
				ebr.setSssnS(tRS.getString("etsubssn"));
				ebr.setSlnameS(tRS.getString("etsublname"));
				ebr.setSfnameS(tRS.getString("etsubfname"));
				ebr.setSmnameS(tRS.getString("etsubmidname"));
				ebr.setSidS(tRS.getString("etsubid"));
				ebr.setSdateS(tRS.getString("etsdate"));
				ebr.setEdateS(tRS.getString("etedate"));
				ebr.setDaysS(tRS.getString("etdays"));
				ebr.setHoursS(tRS.getString("ethrs"));
				ebr.setRcodeS(tRS.getString("etrcode"));
				ebr.setDoctorS(tRS.getString("etdoctor"));
				ebr.setSubfundcodeS(tRS.getString("etsubfundsource7"));

				tmpV  = new Vector(1,1);
				tmpV.addElement(ebr);
				dataV.add((Vector)tmpV.clone());

				tmpV = null;
			}while(tRS.next());
			ebr = null;
		}

		return ( new PamsData(headsV, dataV));
	}

	/**
	 * keynameS is both appended to the column list and used as a column label, so it must name a
	 * personal-info column. Names are keyed by district plus that column's value, and each value
	 * is "last first middle" with blank parts omitted.
	 */
	public HashMap getEmpNamesByDistAndIDorSSN(Connection conn, String keynameS) throws Exception
	{
		HashMap retHM = new HashMap();
		//call the sql
		peReadPersonalInfoRecord srec = new peReadPersonalInfoRecord(conn);
		ResultSet sRS = srec.readPersonalInfoRecordByDistAndId("pelastname,pefirstname,pemiddlename,pedistrict,"+keynameS,"","","");
		if(sRS != null && sRS.first())
		{
			do
			{
				String lnameS = sRS.getString("pelastname");
				String fnameS = sRS.getString("pefirstname");
				String mnameS = sRS.getString("pemiddlename");
				String idS =sRS.getString(keynameS);
				String distS = sRS.getString("pedistrict");

				if(lnameS == null)
					lnameS = "";
				lnameS = lnameS.trim();
				if(fnameS == null)
					fnameS = "";
				fnameS = fnameS.trim();
				if(mnameS == null)
					mnameS = "";
				mnameS = mnameS.trim();
				if(idS == null)
					idS = "";
				idS = idS.trim();
				if(distS == null)
					distS = "";
				distS = distS.trim();
				String nameS = lnameS;
				if(fnameS.equals("") == false)
					nameS+=" "+fnameS;
				if(mnameS.equals("") == false)
					nameS+=" "+mnameS;

				//key by district + id
				retHM.put(distS+idS, nameS);
			} while(sRS.next());
		}

		return retHM;
	}
}
