package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * These HR save and delete entry points each return a PamsData whose header is result and message,
 * with exactly one row.
 */
public class webHRMaster {

	/**
	 * Inserts or updates the three position title, class and unique number sets of a
	 * peempcondition row.
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData SavePositionTitleInfo(java.sql.Connection Con, java.util.HashMap params,
		com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);
		// This is outside the try, so a missing permissions entry throws to the caller instead of
		// returning a failed row. Only "RW" is allowed to write.
		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {

			try {
				//common fields

				Vector fieldV = new Vector(1, 1);
				// Column order here fixes the parameter indexes used below: postitle, posclassno,
				// uniqueposno for slots 1 to 3, so parameters 1 to 9 follow that order. On insert,
				// ref and rid take parameters 10 and 11.
				for (int i = 1; i <= 3; i++) {
					fieldV.addElement("postitle" + i);
					fieldV.addElement("posclassno" + i);
					fieldV.addElement("uniqueposno" + i);
				}
				String desiredRec = StringUtil.scrub(params.get(
					"DesiredRec").toString());
				String Recnum = StringUtil.scrub(params.get("Key").toString());

				// The result is discarded, but a missing recordID entry still throws here and the
				// save reports failed.
				StringUtil.scrub(params.get(
					"recordID").toString());

				String saveQuery = "";
				int i = 0;

				//variables
				int MaxRid1 = 0;

				// A failed max-rid lookup is logged and swallowed, so the save goes on with
				// MaxRid1 still 0.
				try {
					if (!Recnum.equals("")) {
						MaxRid1 = GetMaxRid(Con, "EmploymentCondition", desiredRec, sa);
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" after getting the max rid: " + MaxRid1);

					} else {
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" there are no records with which to get the max rid: " + MaxRid1);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",
						e.getMessage(),
						e.getStackTrace());
				}

				String Title1 = StringUtil.scrub(params.get("postitle1").
					toString());
				String Title2 = StringUtil.scrub(params.get("postitle2").
					toString());
				String Title3 = StringUtil.scrub(params.get("postitle3").
					toString());
				String Position1 = StringUtil.scrub(params.get(
					"posclassno1").toString());
				String Position2 = StringUtil.scrub(params.get(
					"posclassno2").toString());
				String Position3 = StringUtil.scrub(params.get(
					"posclassno3").toString());
				String UniquePosition1 = StringUtil.scrub(params.get(
					"uniqueposno1").toString());
				String UniquePosition2 = StringUtil.scrub(params.get(
					"uniqueposno2").toString());
				String UniquePosition3 = StringUtil.scrub(params.get(
					"uniqueposno3").toString());
				// An empty Key means a new row is inserted. Otherwise the row whose recnum equals
				// Key is updated.
				if (Recnum.equals("")) {
					saveQuery = "INSERT into peempcondition (" +
						fieldV.get(0).toString();
					for (i = 1; i < fieldV.size(); i++) {
						saveQuery += ", " + fieldV.get(i).toString();
					}
					// one placeholder per field, followed by ref and rid
					saveQuery += ", ref, rid) values (?";
					for (i = 1; i < fieldV.size(); i++) {
						saveQuery += ", ?";
					}
					saveQuery += ", ?, ?)";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, Title1);
					pState.setString(2, Position1);
					pState.setString(3, UniquePosition1);
					pState.setString(4, Title2);
					pState.setString(5, Position2);
					pState.setString(6, UniquePosition2);
					pState.setString(7, Title3);
					pState.setString(8, Position3);
					pState.setString(9, UniquePosition3);
					pState.setString(10, desiredRec);
					// rid is stored as text, one past the looked-up maximum. A maximum of 4 gives
					// "5", and 0 gives "1".
					pState.setString(11, String.valueOf(MaxRid1 + 1));

					miscLogFile.log(sa.getUserName(), "webHRMaster",
						"inserting teaching assignment: " + pState.toString());
					pState.execute();
					goodSave = true;
				} else {
					saveQuery = "UPDATE peempcondition set ";
					// The SET list keeps the same nine-column order as the insert, so recnum
					// becomes parameter 10.
					for (i = 0; i < fieldV.size(); i++) {
						saveQuery += fieldV.elementAt(i) + " = ?";
						if (i != fieldV.size() - 1) {
							saveQuery += ", ";
						}
					}
					saveQuery += " where recnum = ?";
					PreparedStatement pState = dlink.prepareStatement(saveQuery);
					pState.setString(1, Title1);
					pState.setString(2, Position1);
					pState.setString(3, UniquePosition1);
					pState.setString(4, Title2);
					pState.setString(5, Position2);
					pState.setString(6, UniquePosition2);
					pState.setString(7, Title3);
					pState.setString(8, Position3);
					pState.setString(9, UniquePosition3);
					pState.setString(10, Recnum);

					miscLogFile.log(sa.getUserName(), "webHRMaster",
						"updating teaching assignment: " + pState.toString());

					pState.execute();
					goodSave = true;
				}

			} catch (Exception e) {
				goodSave = false;
				// getMessage can be null, which would make the failure text read "e002353 null".
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());

			}

			// The single row always has two values, matching the result and message header.
			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			// The rejected permission value is echoed after the error codes.
			rowV.addElement("e002353 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Inserts or updates the three driver licences, their expiry dates, and the vehicle use flags
	 * of a peempcondition row.
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData SaveDrivingInformation(java.sql.Connection Con,
		java.util.HashMap params, com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		String format = "yyyy-MM-dd";

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {
			try {
				//date formatter
				SimpleDateFormat sdf = new SimpleDateFormat(format);

				//variables
				String saveSQL = "";

				String desiredRec = StringUtil.scrub(params.get(
					"DesiredRec").toString());
				String Recnum = StringUtil.scrub(params.get("Key").toString());
				StringUtil.scrub(params.get(
					"recordID").toString());
				int MaxRid1 = 0;
				try {
					if (!Recnum.equals("")) {
						MaxRid1 = GetMaxRid(Con, "EmploymentCondition", desiredRec, sa);
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" after getting the max rid: " + MaxRid1);

					} else {
						miscLogFile.log(sa.getUserName(), "webHRMaster",
							" there are no records with which to get the max rid: " + MaxRid1);
					}
				} catch (Exception e) {
					miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster",
						e.getMessage(),
						e.getStackTrace());
				}

				//common fields
				Vector fieldV = new Vector(1, 1);
				// Eight columns, in the order licence, expiry for slots 1 to 3, then the two
				// vehicle flags. That makes ref and rid parameters 9 and 10 on insert.
				for (int i = 1; i <= 3; i++) {
					fieldV.addElement("driverlicense" + i);
					fieldV.addElement("expiredate" + i);
				}
				fieldV.addElement("useoforgvehicle");
				fieldV.addElement("useofownvehicle");

				//data fields
				String license1 = StringUtil.scrub(params.get(
					"driverlicense1").toString());
				String license2 = StringUtil.scrub(params.get(
					"driverlicense2").toString());
				String license3 = StringUtil.scrub(params.get(
					"driverlicense3").toString());

				String expire1 = "";
				String expire2 = "";
				String expire3 = "";
				// Each expiry entry must be a Date or null. Anything else throws
				// ClassCastException and the save fails. Null leaves the string empty.
				if ( (Date) params.get("expiredate1") != null) {
					// Formatting with yyyy-MM-dd drops the time of day before the value is parsed
					// back into a SQL date.
					expire1 = sdf.format( (Date) params.get("expiredate1"));
				}
				if ( (Date) params.get("expiredate2") != null) {
					expire2 = sdf.format( (Date) params.get("expiredate2"));
				}
				if ( (Date) params.get("expiredate3") != null) {
					expire3 = sdf.format( (Date) params.get("expiredate3"));
				}

				String orgV = StringUtil.scrub(params.get(
					"useoforgvehicle").toString());
				String ownV = StringUtil.scrub(params.get(
					"useofownvehicle").toString());

				//makeQuery
				int i = 0;
				PreparedStatement pState = null;

				//saveOrUpdate
				if (EmptyOrNull(Recnum)) { // true, we need to add it
					saveSQL = "INSERT into peempcondition (";
					// Each column is followed by ", ", so the list runs straight into ref and rid.
					for (i = 0; i < fieldV.size(); i++) {
						saveSQL += fieldV.get(i).toString() + ", ";
					}
					saveSQL += "ref, rid) values (";
					for (i = 0; i < fieldV.size(); i++) {
						saveSQL += "?, ";
					}
					saveSQL += "?, ?)";

					pState = dlink.prepareStatement(saveSQL);
					pState.setString(1, license1);
					pState.setDate(2, StringUtil.parseSqlDate(expire1,
						format));
					pState.setString(3, license2);
					pState.setDate(4, StringUtil.parseSqlDate(expire2,
						format));
					pState.setString(5, license3);
					pState.setDate(6, StringUtil.parseSqlDate(expire3,
						format));
					pState.setString(7, orgV);
					pState.setString(8, ownV);
					pState.setString(9, desiredRec);
					pState.setString(10, String.valueOf(MaxRid1 + 1));

				} else { // else update
					saveSQL += "UPDATE peempcondition set ";
					for (i = 0; i < fieldV.size(); i++) {
						saveSQL += fieldV.get(i).toString() + " = ";
						saveSQL += "?";
						if (i != fieldV.size() - 1) {
							saveSQL += ", ";
						}

					}
					saveSQL += " where recnum = ?";

					//exec Update
					pState = dlink.prepareStatement(saveSQL);
					pState.setString(1, license1);
					// An empty expiry string is written as SQL NULL, so clearing a date on the
					// form clears it in the row.
					if (expire1.equals("")) {
						pState.setDate(2,null);
					} else {
						pState.setDate(2, StringUtil.parseSqlDate(expire1,
							format));
					}
					
					pState.setString(3, license2);
					
					if (expire2.equals("")) {
						pState.setDate(4,null);
					} else {
						pState.setDate(4, StringUtil.parseSqlDate(expire2,
							format));
					}
					

					pState.setString(5, license3);
					
					if (expire3.equals("")) {
						pState.setDate(6,null);
					} else {
						pState.setDate(6, StringUtil.parseSqlDate(expire3,
							format));
					}
					
					pState.setString(7, orgV);
					pState.setString(8, ownV);
					pState.setString(9, Recnum);

				} // end else update

				//executeAddOrEdit
				pState.execute();

				//finish
				goodSave = true;

			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());
			}

			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Inserts or updates one pestaff row, using the first row of the PamsData passed as "table".
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData SavePep100Info(java.sql.Connection Con,
		java.util.HashMap params, com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		String format = "yyyy-MM-dd";

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {
			//variables
			String[] fieldS = new String[] {
				"personalrec", "schoolyr", "expyr", "sabbatical", "pip", "totalsalary",
				"salaryreductcode",
				"emptype", "contractday", "minute", "pstenurestatus", "pstenurereason",
				"pstenureda",
				"pstenuredl", "psdemandsa", "psperformancesa", "recnum"};
			try {

				com.belbetec.PamsDataTypes.Types.PamsData table = (
					com.belbetec.PamsDataTypes.Types.PamsData) params.get("table");
				boolean continueSave = false;
				// A personalrec that is empty or "0" records e002659. The row is then skipped and
				// the reply is "failed" with "e002353 e002659".
				if (table.first()) {
					if (StringUtil.scrub(table.getObject("personalrec").
						toString()).equals("") ||
						StringUtil.scrub(table.getObject("personalrec").
							toString()).equals("0")) {
						//if personal rec equals nothing then return error messages.
						exceptionError = exceptionError + "e002659";
					}
				}
				if (exceptionError.equals("")) {
					continueSave = true;
				}

				// If the table has no first row, nothing is written and the reply is "failed" with
				// a bare "e002353 ".
				if (table.first() && continueSave) { // pestaff
					// The value is discarded. This parse makes a non-numeric personalrec throw
					// NumberFormatException before any SQL is built.
					Integer.parseInt(StringUtil.scrub(
						table.getObject("personalrec").toString()));

					int recnum = 0;
					int i = 0;

					String tempNum = StringUtil.scrub(table.getObject(
						"recnum").toString());
					// "0", an empty string, or the text "null" all mean a new pestaff row. Any
					// other value must parse as an int, or the save fails.
					if (!tempNum.equals("0") && !tempNum.equals("") && !tempNum.equals("null")
						&& tempNum != null) {
						recnum = Integer.parseInt(tempNum);
					}

					String SQL = "";
					if (recnum == 0) { // add
						SQL = "INSERT into pestaff (";
						for (i = 0; i < fieldS.length - 1; i++) {
							SQL += fieldS[i];
							// fieldS.length - 2 is the index of the last real column,
							// psperformancesa, where the list is closed instead of getting a
							// comma.
							if (i != fieldS.length - 2) {
								SQL += ", ";
							} else {
								SQL += ") values (";
							}
						}
						for (i = 0; i < fieldS.length - 1; i++) {
							SQL += "?";
							if (i != fieldS.length - 2) {
								SQL += ", ";
							} else {
								SQL += ")";
							}
						}
					} else { //update
						SQL = "UPDATE pestaff set ";
						for (i = 0; i < fieldS.length - 1; i++) {
							SQL += fieldS[i] + " = ";
							SQL += "?";
							if (i != fieldS.length - 2) {
								SQL += ", ";
							}
						}
						// recnum is an int here, so only digits go into the quoted literal.
						SQL += " where recnum = '" + recnum + "'";
					}

					PreparedStatement PState = dlink.prepareStatement(SQL);

					//set vals
					//personalrec
					PState.setInt(1, Integer.parseInt(StringUtil.
						scrub(table.getObject("personalrec").toString())));
					//schoolyr
					PState.setString(2, StringUtil.scrub(table.getObject(
						"schoolyr").toString()));
					//expyr
					if (StringUtil.scrub(table.getObject("expyr").
						toString()).equals("")) {
						// Empty numeric fields are stored as 0.0 rather than NULL.
						PState.setFloat(3, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(3, Float.parseFloat(StringUtil.
							scrub(table.getObject("expyr").toString())));
					}
					//sab
					PState.setString(4, getCode(StringUtil.scrub(
						table.getObject("sabbatical").toString())));
					//pip
					if (StringUtil.scrub(table.getObject("pip").
						toString()).equals("")) {
						PState.setFloat(5, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(5, Float.parseFloat(StringUtil.
							scrub(table.getObject("pip").toString())));
					}
					//totalsalary
					if (StringUtil.scrub(table.getObject(
						"totalsalary").toString()).equals("")) {
						PState.setFloat(6, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(6, Float.parseFloat(StringUtil.
							scrub(table.getObject("totalsalary").toString())));
					}
					//salaryreductcode
					PState.setString(7, getCode(StringUtil.scrub(
						table.getObject("salaryreductcode").toString())));
					//emptype
					PState.setString(8, getCode(StringUtil.scrub(
						table.getObject("emptype").toString())));
					//contractday
					PState.setString(9, StringUtil.scrub(table.getObject(
						"contractday").toString()));
					//minute
					if (StringUtil.scrub(table.getObject("minute").
						toString()).equals("")) {
						PState.setFloat(10, Float.parseFloat("0.0"));
					} else {
						PState.setFloat(10, Float.parseFloat(StringUtil.
							scrub(table.getObject("minute").toString())));
					}
					//pstenurestatus
					PState.setString(11, StringUtil.scrub(
						table.getObject(
							"pstenurestatus").toString()));
					//pstenurereason
					PState.setString(12, StringUtil.scrub(
						table.getObject(
							"pstenurereason").toString()));
					//pstenureda and pstenuredl (Date conversion)
					Date da = (Date) table.getObject("pstenureda");
					Date dl = (Date) table.getObject("pstenuredl");

					java.sql.Date tenda = da == null ? null : new java.sql.Date(da.getTime());
					java.sql.Date tendl = dl == null ? null : new java.sql.Date(dl.getTime());

					PState.setDate(13, tenda);
					PState.setDate(14, tendl);

					//psDemandSA
					PState.setString(15, StringUtil.scrub(
						table.getObject(
							"psdemandsa").toString()));
					//psPerformanceSA
					PState.setString(16, StringUtil.scrub(
						table.getObject("psperformancesa").toString()));
					//finish query
					PState.execute();

					goodSave = true;
				}

			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());
			}

			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				rowV.addElement("e002353 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			rowV.addElement("e002353 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

	/**
	 * Deletes the pestaff row whose recnum equals PEP100rec.
	 */
	public static com.belbetec.PamsDataTypes.Types.PamsData DeletePep100Info(java.sql.Connection Con,
		java.util.HashMap params, com.belbetec.PamsDataTypes.Types.secAdd sa) {
		com.belbetec.PamsDataTypes.Types.PamsData result = new com.belbetec.PamsDataTypes.Types.PamsData();
		PCLDataLink dlink = new PCLDataLink(Con);

		Vector rowV = new Vector();
		Vector dataV = new Vector();
		Vector headerV = new Vector();
		headerV.addElement("result");
		headerV.addElement("message");

		boolean goodSave = false;
		String warnmessage = "";
		String exceptionError = "";
		String errmessage = "";
		HashMap Warnings = new HashMap();
		Warnings.put("warnmessage", warnmessage);
		Warnings.put("exceptionError", exceptionError);
		Warnings.put("errmessage", errmessage);

		String permissions = StringUtil.scrub(params.get("permissions").toString());
		if (permissions.equals("RW") || permissions.equals("RW")) {
			try {
				//variables
				String recnum = StringUtil.scrub(params.get(
					"PEP100rec").toString());

				//sQL
				String SQL = "DELETE from pestaff where recnum = ?";

				//EXEC DELETE
				PreparedStatement pState = dlink.prepareStatement(SQL);
				// The statement only has to run. A recnum that matches no row still reports
				// succeeded.
				pState.setString(1, recnum);
				pState.execute();

				//finish
				goodSave = true;

			} catch (Exception e) {
				goodSave = false;
				exceptionError = e.getMessage();
				miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", e.getMessage(),
					e.getStackTrace());
			}

			if (goodSave) {
				rowV.addElement("succeeded");
				rowV.addElement(exceptionError);
			} else {
				rowV.addElement("failed");
				// Delete failures use e002625 where the save methods use e002353.
				rowV.addElement("e002625 " + exceptionError);
			}

		} else {
			rowV.addElement("failed");
			rowV.addElement("e002625 e002624 " + permissions);
		}

		//results and return
		dataV.addElement(rowV);
		result.set_HEADER(headerV);
		result.set_ROWS(dataV);
		return result;
	}

}
