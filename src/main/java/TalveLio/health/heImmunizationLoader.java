/*
 * Lists students joined to their immunization rows for a loader screen, filtered by birth-date
 * range, due-date range and vaccine selection, and applies the edits that screen sends back. The
 * constructor reads the filter parameters, extends the SQL pieces inherited from heBaseListReport
 * and calls getMetaData. MODE then runs either retrieveRows (GET) or updateRows followed by
 * retrieveRows (UPDATE). retrieveRows replaces result with a two-entry PamsData that holds the
 * main rows and the vaccine-meaning list. updateRows inserts every grid row whose imrecnum is "0"
 * through one multi-row INSERT and saves the other rows one by one through heImmunization.
 */
package TalveLio.health;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class heImmunizationLoader extends heBaseListReport
{

	private final String _VERSION = "10.14.13";
	private final String _TITLE = "Immunization Loader";
	private final String _CLASS = "heImmunizationLoader";
	private String[] recnumsToUpdate;
	/**
	 * Vaccine selection; "ALL" or an empty value means no vaccine filter.
	 */
	private String vaccine;
	/**
	 * Set only when the update pass throws, so the constructor does not replace that error result
	 * with a fresh retrieval.
	 */
	private boolean updateFailed = false;
	/**
	 * Filter bounds parsed from the dobfrom, dobto, duefrom and dueto parameters; a bound stays
	 * null if parsing stops before it.
	 */
	protected java.util.Date DOBFromDate = null;
	protected java.util.Date DOBToDate = null;
	protected java.util.Date DueFromDate = null;
	protected java.util.Date DueToDate = null;
	/**
	 * Header name under which retrieveRows stores the main query result.
	 */
	private final String healthmaintable = "healthmaintable";
	protected String Order = null;
	protected String HomeRoom = null;

	public heImmunizationLoader(Connection con, HashMap param, secAdd sa)
	{
		super(con, param, sa);

		miscLogFile.log(this.sa.getUserName(), "heImmunizationLoader", "got to server heImmunizationLoader");

		try
		{
			// ErrorMessage is set before each read, so a missing or unparsable parameter is logged
			// with the step that failed; every parameter after it is then left unset.
			ErrorMessage = "missing FromDOB from user";
			DOBFromDate = new java.util.Date(param.get("dobfrom").toString());
			ErrorMessage = "missing DOBToDate from user";
			DOBToDate = new java.util.Date(param.get("dobto").toString());
			ErrorMessage = "missing DueFromDate from user";
			DueFromDate = new java.util.Date(param.get("duefrom").toString());
			ErrorMessage = "missing DueToDate from user";
			DueToDate = new java.util.Date(param.get("dueto").toString());
			ErrorMessage = "missing selection of vaccine codes from user";
			vaccine = param.get("vaccine").toString();
			ErrorMessage = "missing HomeRoom from user";
			HomeRoom = param.get("homeroom").toString();
			ErrorMessage = "missing order from user";
			Order = param.get("order").toString();
		}
		catch (Exception e)
		{
			miscLogFile.log(this.sa.getUserName(), "heListProgram", ErrorMessage + e.getMessage());
		}

		// imrecnum falls back to '0' when the outer join finds no immunization, and updateRows
		// treats that value as a new record. Dates are re-emitted as MM/dd/yy text, with imdatedue
		// exposed as imdated, imlogin defaults to the current user, and a comment holding the
		// literal text 'null' becomes empty.
		SQLFIELDSTOSELECT = " COALESCE(immunizations.recnum, '0') as imrecnum, immunizations.*, stu0001.recnum as strecnum, stu0001.*, "
			+ "to_char(imdate1, 'MM/dd/yy') AS imdate1, "
			 + "to_char(imdate2, 'MM/dd/yy') AS imdate2, "
			 + "to_char(imdate3, 'MM/dd/yy') AS imdate3, "
			 + "to_char(imdate4, 'MM/dd/yy') AS imdate4, "
			 + "to_char(imdate5, 'MM/dd/yy') AS imdate5, "
			 + "to_char(imdate6, 'MM/dd/yy') AS imdate6, "
			 + "to_char(imdatedue, 'MM/dd/yy') AS imdated, "
			 + "COALESCE(imlogin, '"+this.sa.getUserName().trim()+"') AS imlogin, "
			 + "CASE imcomments WHEN 'null' THEN '' ELSE COALESCE(imcomments, '') END AS imcomments, "
			 + "COALESCE(imvaccinetype, '') as imvaccinetype ";

		
			// The left outer join keeps students who have no immunization rows, so they appear
			// with empty vaccine fields that can be filled in.
			SQLTABLESTOSELECTFROM += " LEFT OUTER JOIN immunizations ON stsidno = imsidno AND stdistrict = imdistrict ";

			SQLWHERECLAUSE += " AND stbirthdate >= '" + DOBFromDate +"' AND stbirthdate <= '" + DOBToDate + "' ";
			// A null due date passes this filter, so students without records are not dropped by
			// it.
			SQLWHERECLAUSE += " AND (imdatedue is null OR (imdatedue >= '" + DueFromDate + "' AND imdatedue <= '" + DueToDate + "')) ";

		if (vaccine.equalsIgnoreCase("ALL") || vaccine.equals(""))
		{

		}
		else
		{
			// a single vaccine selection also becomes the default vaccine type for students without a record
			if (!vaccine.contains(", "))
			{
				// A single code has its commas stripped, e.g. "Polio," becomes "Polio", matching
				// the codes that retrieveRows strips in the vaccine-meaning list.
				vaccine=vaccine.replace(",", "");

				// The COALESCE default is rewritten so that students without a record show the
				// selected code; quoteLiteral doubles any single quote inside it.
				SQLFIELDSTOSELECT = SQLFIELDSTOSELECT.replace(
					"COALESCE(imvaccinetype, '')", "COALESCE(imvaccinetype, '" + quoteLiteral(vaccine) + "')");
			}

			// A null vaccine type is allowed, so students with no record survive the filter.
			SQLWHERECLAUSE += " AND (imvaccinetype is null OR imvaccinetype IN (" + StringUtil.formatCSV(vaccine) + ")) ";
		}

		SQLORDERBY = " ORDER BY stlname, stfname, stmidname, immunizations.imvaccinetype ";

		// Runs only after every SQL piece above is final; a MODE other than GET or UPDATE runs
		// neither retrieval nor update.
		super.getMetaData();

		if (MODE.equals("GET"))
		{
			retrieveRows();

		}
		else
		{
			if (MODE.equalsIgnoreCase("UPDATE"))
			{
				updateRows(con, param, sa);
				if (!updateFailed)
					retrieveRows();
			}
		}
	}

	private void retrieveRows()
	{

		// getDBValues fills result with the main query; its header and rows are copied into a
		// separate PamsData because result is replaced at the end of this method.
		super.getDBValues();

		//keep results from the main query
		Vector saveHeaders = (Vector) result.get_HEADER().clone();
		Vector saveRows = (Vector) result.get_ROWS().clone();

		PamsData savePamsData = new PamsData(saveHeaders, saveRows);

		//create new vectors to return
		Vector newHeaders = new Vector();
		Vector newRow = new Vector();

		newHeaders.add(healthmaintable);
		newRow.addElement(savePamsData);

		// Codes in column 0 of the vaccine-meaning list lose their commas so they compare with the
		// comma-free single selection; a row that fails is printed and left unchanged.
		PamsData vc = getManualValues("health_vaccines_meaning");

		//remove , from vaccine
		for (int i = 0; i < vc.getRowCount(); i++)
		{
			String newCode = "";
			try
			{
				newCode = (vc.getRow(i).get(0).toString()).replace(",", "");
				vc.getRow(i).set(0, newCode);
			}
			catch (Exception e)
			{
				System.out.println("heImmunizationLoader threw an error removing comma from vaccine code - Error = " + e.getMessage() + e.getStackTrace());
			}
		}

		newHeaders.add("health_vaccines_meaning");
		newRow.addElement(vc);

		// The final result is one row of two entries, under the headers healthmaintable and
		// health_vaccines_meaning, in that order.
		PamsData newPamsData = new PamsData(newHeaders, newRow);
		result = newPamsData;

		System.out.println(this.sa.getUserName() + "GOT Manual Entries" + result.get_HEADER().toString());

	}

	private void updateRows(Connection con, HashMap param, secAdd sa)
	{
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData immResults = new PamsData();

		try
		{
			// If the cast fails, immResults keeps the empty PamsData created above.
			immResults = (PamsData) param.get("updatedata");
			System.out.println("immResults_Headers: " + immResults.get_HEADER());
		}
		catch (Exception e)
		{
			System.out.println("<ERROR> Could not get the data to update:" + e.getMessage());
			e.printStackTrace();
		}

		int indexOfImmunizationRecnum = 0;
		int indexOfRecnum = 0;
		int indexOfFirstDate = 0;

		if (immResults.getRowCount() > 0)
		{
			// Column positions are found by header name, and a missing header leaves its index at
			// 0. A grid with fewer than eight headers is not processed: a message is printed and
			// result is left untouched.
			if (immResults.getHeaderCount() > 7)
			{
				for (int i = 0; i < immResults.getHeaderCount(); i++)
				{
					if (immResults.get_HEADER().get(i).toString().equalsIgnoreCase("imdate1"))
						indexOfFirstDate = i;
					if (immResults.get_HEADER().get(i).toString().equalsIgnoreCase("imrecnum"))
						indexOfImmunizationRecnum = i;
					if (immResults.get_HEADER().get(i).toString().equalsIgnoreCase("strecnum"))
						indexOfRecnum = i;
				}

				int numberOfInserts = 0;
				// Every new record is appended to this single INSERT as one value tuple in exactly
				// this column order, so each tuple must supply 23 values.
				String sql = " INSERT INTO immunizations (imcreatewho, imcreatedate, imdate1, imdate2, imdate3, imdate4, imdate5, imdate6, imvaccinetype, imsidno, imlname, "
					+ "imfname, immidname, imsuffix, imssn, imdistrict, imschool, imgrade, imdatedue, imcomplete, imcomments, imlogin, imexempt) VALUES ";

				try
				{
					immResults.beforeFirst();
					while (immResults.next())
					{
						// "0" comes from the COALESCE in the select and marks a row whose student
						// has no stored immunization for it.
						if (immResults.getRow().get(indexOfImmunizationRecnum).toString().equals("0"))
						{
							//create a new immunization, using the student information from the row
							numberOfInserts++;

							sql += "('" + sa.getUserName().toString() + "', ";
							sql += "'" + new Date().toString() + "', ";

							int strecnum = Integer.parseInt(immResults.getRow().get(indexOfRecnum).toString());
							// The identity fields (sidno, names, ssn, district, school, grade) are
							// copied from the student loaded by strecnum, not from the grid.
							heStudent aStudent = new heStudent(con, strecnum, this.sa, "stu0001", true, false, false, false, false, false,
								false, false, false, false, false, false, false, false, false, false, false, false);
							//imdate 1 - 6
							String dateValue = "";
							// The six dose dates are read from the six columns starting at
							// imdate1, so the grid must keep imdate1 through imdate6 adjacent and
							// in order; an empty date is written as the unquoted text " null, ".
							for (int i = 0; i < 6; i++)
							{
								// scrub the dates
								dateValue = scrub((String) immResults.getRow().get(indexOfFirstDate + i));
								if (null != dateValue && !dateValue.equals(""))
								{
									sql += " '" + dateValue + "', ";
								}
								else
								{
									sql += " " + null + ", ";
								}
							}

							// vaccine type
							sql = sql + "'" + quoteLiteral(immResults.getRow().get(immResults.getColumnIndex("imvaccinetype"))) + "', ";

							sql += "'" + quoteLiteral(aStudent.get("stsidno")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stlname")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stfname")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stmidname")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stsuffix")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stssn")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stdistrict")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stschool")) + "', ";
							sql += "'" + quoteLiteral(aStudent.get("stgrade")) + "', ";

							//check due date for a value before scrubbing it
							dateValue = scrub((String) immResults.getRow().get(immResults.getColumnIndex("imdatedue")));
							if (null != dateValue && !dateValue.equals(""))
							{
								sql += " '" + StringUtil.scrub(immResults.getString("imdatedue")) + "', ";
							}
							else
							{
								sql += " " + null + ", ";
							}

							// These four fields are always quoted, so an empty value is stored as
							// an empty string rather than null; the tuple closes with "), \n".
							sql += "'" + StringUtil.scrub(immResults.getString("imcomplete")) + "', ";
							sql += "'" + StringUtil.scrub(immResults.getString("imcomments")) + "', ";
							sql += "'" + StringUtil.scrub(immResults.getString("imlogin")) + "', ";
							sql += "'" + StringUtil.scrub(immResults.getString("imexempt")) + "'), \n";
						}
						else // record number is not 0
						{
							//load the existing immunization by record number
							int imrecnum = Integer.parseInt(immResults.getRow().get(indexOfImmunizationRecnum).toString());

							heImmunization heImmunization = new heImmunization(con, imrecnum, this.sa);

							heImmunization.set("imcomplete", StringUtil.scrub(immResults.getString("imcomplete")));
							heImmunization.set("imcomments", StringUtil.scrub(immResults.getString("imcomments")));
							heImmunization.set("imlogin", StringUtil.scrub(immResults.getString("imlogin")));
							heImmunization.set("imexempt", StringUtil.scrub(immResults.getString("imexempt")));

							if (null != immResults.getRow().get(immResults.getColumnIndex("imdate1")))
								heImmunization.set("imdate1", StringUtil.scrub(immResults.getString("imdate1")));

							if (null != immResults.getRow().get(immResults.getColumnIndex("imdate2")))
								heImmunization.set("imdate2", StringUtil.scrub(immResults.getString("imdate2")));

							if (null != immResults.getRow().get(immResults.getColumnIndex("imdate3")))
								heImmunization.set("imdate3", StringUtil.scrub(immResults.getString("imdate3")));

							if (null != immResults.getRow().get(immResults.getColumnIndex("imdate4")))
								heImmunization.set("imdate4", StringUtil.scrub(immResults.getString("imdate4")));

							if (null != immResults.getRow().get(immResults.getColumnIndex("imdate5")))
								heImmunization.set("imdate5", StringUtil.scrub(immResults.getString("imdate5")));

							if (null != immResults.getRow().get(immResults.getColumnIndex("imdate6")))
								heImmunization.set("imdate6", StringUtil.scrub(immResults.getString("imdate6")));

							//save the heImmunization object
							heImmunization.Save();
						}
					}

					// Cutting at the last comma removes the trailing ", \n", e.g. "VALUES (a),
					// \n(b), \n" becomes "VALUES (a), \n(b)". The INSERT runs only after every row
					// has been read, so an exception on any row skips all inserts, while earlier
					// Save calls have already run.
					if (numberOfInserts > 0)
					{
						// remove the last comma
						sql = sql.substring(0, sql.lastIndexOf(","));
						System.out.println("Immunization Loader" + sql);

						dlink.executeUpdate(sql, true);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// On failure, result becomes an error message and updateFailed stops the
					// constructor from retrieving rows.
					result = returnErrorMessage("error" + SQLSTATEMENT + e.getStackTrace());
					updateFailed = true;
				}
			}
			else
				System.out.println("Immunization Loader" + "not enough columns to process");
		}
		else
		{
			result = returnErrorMessage("Immunization Loader" + "no data to process");
		}

	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. O'Neil becomes
	 * O''Neil; a null value becomes the text "null" through String.valueOf.
	 */
	private static String quoteLiteral(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}

}
