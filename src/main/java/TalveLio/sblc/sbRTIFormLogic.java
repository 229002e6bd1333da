/*
 * Reads, deletes and saves student intervention records in table sblcint, and keeps per-district
 * and per-school tier/category/intervention lists in weboptions under login "default" and
 * application "rtiTierCat". Every entry point takes a Connection, a raw HashMap of request values
 * and a secAdd, and answers with a PamsData: a header Vector plus row Vectors whose element order
 * matches the header. getData either lists a student's records or, for the tier/category modes,
 * routes through getTierCatData to the create or delete helpers. saveData writes one record and
 * then records its tier, category and intervention as a preference through setDefPref. getDefPref
 * reads the school's preferences and falls back to the rows stored under school "700" when the
 * school has none.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscPreferences;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.PamsTokenizerUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods and no fields, so calls share nothing but the Connection they are
 * given.
 */
public class sbRTIFormLogic {	

	/**
	 * Dispatches on param "mode": "newTierCat" and "delTierCat" go to getTierCatData, and any
	 * other mode, including a missing one, lists the student's intervention rows for sidno,
	 * district, school and curuuid.
	 */
	@SuppressWarnings("rawtypes")
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {		
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		String mode="";
		// A missing "mode" makes toString throw on null; the catch turns that into "", which falls
		// through to the listing branch.
		try {mode = param.get("mode").toString();} catch (Exception e) {mode="";}
		
		

		// get student RTI Data
		if (mode.equals("newTierCat")) {
			// Both tier/category modes call the same helper, which reads "mode" again itself to
			// choose create or delete.
			pd = getTierCatData(con, param, sa);
		} else if (mode.equals("delTierCat")) {		
			pd = getTierCatData(con, param, sa);
		}else {
			// Each lookup sits in its own try, so a value that is not a String fails the cast and
			// leaves just that field as "" without affecting the others.
			String sidno = "";
			try {
				sidno = fixString((String)param.get("sidno"));	
			} catch (Exception e) {
				sidno ="";
			}
			
			
			String dist = "";
			try {
				dist = fixString((String)param.get("district"));	
			} catch (Exception e) {
				dist = "";
			}
			
			String sch = "";
			try {
				sch = fixString((String)param.get("school"));	
			} catch (Exception e) {
				sch = "";
			}
			
			String curuuid = "";
			try {
				curuuid = fixString((String)param.get("curuuid"));	
			} catch (Exception e) {
				curuuid ="";
			}
			
			// create header Vector and add columns
			Vector headerV = new Vector(1,1);
			headerV.addElement("Delete");
			headerV.addElement("Ref");
			headerV.addElement("Dist");
			headerV.addElement("Sch");
			headerV.addElement("Tier");
			headerV.addElement("Category");
			headerV.addElement("Intervention");
			headerV.addElement("Referral Date");
			headerV.addElement("Start Date");
			headerV.addElement("End Date");
			headerV.addElement("Instructor");
			headerV.addElement("Days");
			headerV.addElement("Mins");
			headerV.addElement("Recnum");
			headerV.addElement("sbintuuid");
			
			pd.set_HEADER(headerV);
			// All four filters are bound, including sbintuuid, so only rows of the current curuuid
			// are listed, with the highest referral number first and, within one referral, the
			// latest end date first.
			String sql = "SELECT recnum, sbrefernum, sbdistrict, sbschool, sbtier, sbcat, sbinterv, "
					+ "sbrefdate, sbsdate, sbedate, sbstaffname, sbdays, sbminutes, sbintuuid "
					+ "FROM sblcint "
					+ "WHERE sbsidno = ? "
					+ "AND sbdistrict = ? "
					+ "AND sbschool = ? "
					+ "AND sbintuuid = ? "
					+ "ORDER BY sbrefernum DESC, sbedate DESC";

			ResultSet rs = null;
			PreparedStatement ps = null;
			try {
				// prepare asks for a scroll-insensitive result set, which the beforeFirst call
				// below needs; on a forward-only result set that call can throw.
				ps = prepare(con, sql, sidno, dist, sch, curuuid);
				rs = ps.executeQuery();
				System.out.println("GetData sql>> " + sql);
				rs.beforeFirst();
				while (rs.next()) {
					String sbrefnum = StringUtil.scrub(rs.getString("sbrefernum"));
					
					if (sbrefnum.isEmpty()) {
						continue;	
						// adding a "" record as the default row
						// there are cases where it could be the only row present in table
						//but needs to be avoided for display
					}
					Vector rowV = new Vector(1, 1);
					// Empty placeholder for the "Delete" column so the following values line up
					// with the header from "Ref" onward.
					rowV.addElement(""); 
					rowV.addElement(fixString(rs.getString("sbrefernum")));
					rowV.addElement(fixString(rs.getString("sbdistrict")));
					rowV.addElement(fixString(rs.getString("sbschool")));
					rowV.addElement(fixString(rs.getString("sbtier")));
					rowV.addElement(fixString(rs.getString("sbcat")));
					rowV.addElement(fixString(rs.getString("sbinterv")));
					rowV.addElement(fixString(rs.getString("sbrefdate")));
					rowV.addElement(fixString(rs.getString("sbsdate")));
					rowV.addElement(fixString(rs.getString("sbedate")));
					rowV.addElement(fixString(rs.getString("sbstaffname")));
					rowV.addElement(fixString(rs.getString("sbdays")));
					rowV.addElement(fixString(rs.getString("sbminutes")));
					rowV.addElement(fixString(rs.getString("recnum")));
					rowV.addElement(fixString(rs.getString("sbintuuid")));
					
					
					pd.addRow(rowV);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Error in sql");
			} finally {
				// Only the statement is closed; under JDBC, closing a statement also closes the
				// result set it produced.
				close(ps);

			}
		}
		return pd;
	}

	/**
	 * Every string read from param or from a result set goes through here, so changing
	 * StringUtil.scrub changes every field of every method in this class.
	 */
	private static String fixString(String str) {
		
		str = StringUtil.scrub(str);

		return str;
	}

	/**
	 * Binds the values to the ? placeholders in order, with JDBC's 1-based indexes: prepare(con,
	 * sql, a, b) sets parameter 1 to a and parameter 2 to b. The count must match the placeholders
	 * or execution fails. The result set is scrollable and read-only so callers can use
	 * beforeFirst, first and last.
	 */
	private static PreparedStatement prepare(Connection con, String sql, Object... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	/**
	 * Accepts null so finally blocks can call it when prepare itself failed; a close error is
	 * printed rather than thrown, so it never replaces an exception already in flight.
	 */
	private static void close(PreparedStatement ps) {
		if (ps == null) return;
		try { ps.close(); } catch (SQLException e) { e.printStackTrace(); }
	}


	/**
	 * Returns every sblcint row for the student, district and school across all intervention
	 * uuids, with the highest referral number first; a caller wanting the latest record reads row
	 * 0. Dates come back as MM/dd/yyyy text and null dates as "".
	 */
	public static PamsData getLastRTIRecord(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		
		String sidno = "";
		try {
			sidno = fixString((String)param.get("sidno"));	
		} catch (Exception e) {
			sidno ="";
		}
		
		
		String dist = "";
		try {
			dist = fixString((String)param.get("district"));	
		} catch (Exception e) {
			dist = "";
		}
		
		String sch = "";
		try {
			sch = fixString((String)param.get("school"));	
		} catch (Exception e) {
			sch = "";
		}
		
		String sql = "SELECT sbrefernum, sbrefdate, sbtier, sbcat, sbinterv, sbother,"
				+ "sbstaffname, sbsdate, sbedate, sbdays, sbminutes, sbresults,"
				+ " sbdecisdate, sbcomments FROM sblcint "
				+ "WHERE sbsidno = ? "
				+ "AND sbdistrict = ? "
				+ "AND sbschool = ? "
				+ "ORDER BY sbrefernum DESC";
		PreparedStatement ps = null;
		try {
			ps = prepare(con, sql, sidno, dist, sch);
			ResultSet rs = ps.executeQuery();

			// create header Vector and add columns
			Vector headerV = new Vector(1, 1);
			headerV.addElement("sbrefernum");
			headerV.addElement("sbrefdate");
			headerV.addElement("sbtier");
			headerV.addElement("sbcat");
			headerV.addElement("sbinterv");
			headerV.addElement("sbother");
			headerV.addElement("sbstaffname");
			headerV.addElement("sbsdate");
			headerV.addElement("sbedate");
			headerV.addElement("sbdays");
			headerV.addElement("sbminutes");
			headerV.addElement("sbresults");
			headerV.addElement("sbdecisdate");
			headerV.addElement("sbcomments");
			pd.set_HEADER(headerV);
			// Declared outside the loop but reassigned on every row, including the "" branches for
			// null dates, so no value carries over from one row to the next.
			String refernum="";
			String refDateS="";
			String startDateS="";
			String endDateS="";
			String decisDateS="";
			String refcom="";
			
			rs.beforeFirst();

			while (rs.next()) {
				// getDate returns null for SQL NULL, and each date is checked before formatting
				// because SimpleDateFormat.format would throw on null.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				
				refernum = fixString(rs.getString("sbrefernum"));
				java.sql.Date refDate = rs.getDate("sbrefdate");
				if ( refDate != null ) { 
					refDateS = sdf.format(refDate);
				} else { refDateS = "";}
												
				java.sql.Date startDate = rs.getDate("sbsdate");
				if ( startDate != null ) { 
					startDateS = sdf.format(startDate);
				} else { startDateS = "";}
				
				
				java.sql.Date endDate = rs.getDate("sbedate");
				if ( endDate != null ) { 
					endDateS = sdf.format(endDate);
				} else { endDateS = "";}
				
				
				java.sql.Date decisDate = rs.getDate("sbdecisdate");
				if ( decisDate != null ) { 
					decisDateS = sdf.format(decisDate);
				} else { decisDateS = "";}
				
				String tier = fixString(rs.getString("sbtier"));
				String category = fixString(rs.getString("sbcat"));
				String interv = fixString(rs.getString("sbinterv"));
				String other = fixString(rs.getString("sbother"));
				String staff = fixString(rs.getString("sbstaffname"));
				String intdays = fixString(rs.getString("sbdays"));
				String intmins = fixString(rs.getString("sbminutes"));
				String results = fixString(rs.getString("sbresults"));
				refcom = fixString(rs.getString("sbcomments"));
				
				
				Vector rowV = new Vector(1, 1);
				rowV.addElement(refernum);
				rowV.addElement(refDateS);
				rowV.addElement(tier);
				rowV.addElement(category);
				rowV.addElement(interv);
				rowV.addElement(other);
				rowV.addElement(staff);
				rowV.addElement(startDateS);
				rowV.addElement(endDateS);
				rowV.addElement(intdays);
				rowV.addElement(intmins);
				rowV.addElement(results);
				rowV.addElement(decisDateS);
				rowV.addElement(refcom);
				
				pd.addRow(rowV);
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		
		return pd;
	}


	/**
	 * Deletes the one sblcint row whose recnum equals param "Recnum" (capital R, unlike saveData's
	 * "recnum"). A missing or non-numeric value makes Long.valueOf throw, which is caught and
	 * logged, so nothing is deleted. The returned PamsData is always empty.
	 */
	public static PamsData deleteData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		String recnum = "";
		try {
			recnum = fixString((String)param.get("Recnum"));
		} catch (Exception e) {
			recnum = "";
		}
		
		String deleteSql = "DELETE FROM sblcint " 
				+ "WHERE recnum = ?";

		try {
			PreparedStatement ps = prepare(con, deleteSql, Long.valueOf(recnum));
			ps.execute();
			ps.close();
		} catch (Exception e) {
			System.out.println("Unable to delete from RTI Intervention record.");
			e.printStackTrace();
		}
		return pd;
	}


	/**
	 * Inserts a new sblcint row when param "newRecord" is true, otherwise updates the row named by
	 * param "recnum". "newRecord" must be present as a Boolean: the cast and unboxing sit outside
	 * any try, so a missing value throws out of this method before anything is written.
	 */
	public static PamsData saveData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		// Date params are rendered as yyyy-MM-dd text and then embedded in the SQL; a date param
		// that is missing or not a java.util.Date leaves its text as "".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		boolean newRecord = (Boolean) param.get("newRecord");
		
		String startD = "";
		String endD = "";
		String refD = "";
		String decisD = "";
		
		java.util.Date startDate = null;
		java.util.Date endDate = null;
		java.util.Date refDate = null;
		java.util.Date decisDate = null;

		String sidno = "";
		try {
			sidno = fixString((String)param.get("sidno"));	
		} catch (Exception e) {
			sidno = "";
		}
		
		String tier = "";
		try {
			tier = fixString((String)param.get("sbtier"));	
		} catch (Exception e) {
			tier = "";
		}
		
		String cat = "";
		try {
			cat = fixString((String)param.get("sbcat"));	
		} catch (Exception e) {
			cat = "";
		}
		
		String interv = "";
		try {
			interv = fixString((String)param.get("sbinterv"));	
		} catch (Exception e) {
			interv = "";
		}
		
		String other = "";
		try {
			other = fixString((String)param.get("sbother"));	
		} catch (Exception e) {
			other = "";
		}
		
		String staff = "";
		try {
			staff = fixString((String)param.get("sbstaffname"));	
		} catch (Exception e) {
			staff = "";
		}
		
		String refNum="";
		try {
			refNum = fixString((String)param.get("refNum"));	
			// Keeps the text after the first space and then drops any "Referral " prefix. For
			// "Referral 3", indexOf(" ") is 8, so substring(9) gives "3". A plain "3" has no
			// space, indexOf returns -1, substring(0) keeps "3".
			refNum=refNum.substring(refNum.indexOf(" ")+1);
			if (refNum.contains("Referral")) { refNum=refNum.replaceAll("Referral ", "");}
		} catch (Exception e) {
			refNum = "";
		}
		
		String days = "";
		try {
			days = fixString((String)param.get("sbdays"));	
		} catch (Exception e) {
			days = "";
		}
		
		String minutes = "";
		try {
			minutes = fixString((String)param.get("sbminutes"));	
		} catch (Exception e) {
			minutes = "";
		}
		
		String results = "";
		try {
			results = fixString((String)param.get("sbresults"));	
		} catch (Exception e) {
			results = "";
		}
		
		String action = "";
		try {
			action = fixString((String)param.get("sbaction"));	
		} catch (Exception e) {
			action = "";
		}
		
		String comments = "";
		try {
			comments = fixString((String)param.get("sbcomments"));	
		} catch (Exception e) {
			comments = "";
		}
		

		
		String dist = "";
		try {
			dist = fixString((String)param.get("district"));	
		} catch (Exception e) {
			dist = "";
		}
		
		String sch = "";
		try {
			sch = fixString((String)param.get("school"));	
		} catch (Exception e) {
			sch = "";
		}
		
		
		String lname = "";
		try {
			lname = fixString((String)param.get("lname"));	
		} catch (Exception e) {
			lname = "";
		}
		
		String fname = "";
		try {
			fname = fixString((String)param.get("fname"));	
		} catch (Exception e) {
			fname = "";
		}
		
		String midname = "";
		try {
			midname = fixString((String)param.get("midname"));	
		} catch (Exception e) {
			midname = "";
		}
		
		String suffix = "";
		try {
			suffix = fixString((String)param.get("suffix"));	
		} catch (Exception e) {
			suffix = "";
		}
		
		String ip = "";
		try {
			ip = fixString((String)param.get("ip"));	
		} catch (Exception e) {
			ip = "";
		}
		
		// The fallback "/Server" is used only when this statement throws, for example when "user"
		// holds a non-String; an absent key is passed to fixString as null instead.
		String user= "";
		try {
			user = fixString((String)param.get("user"));	
		} catch (Exception e) {
			user = "/Server";
		}
		
		// As with user, "Web" is used only when the lookup or cast throws.
		String version= "";
		try {
			version = fixString((String)param.get("version"));	
		} catch (Exception e) {
			version = "Web";
		}
		
		String recnum= "";
		try {
			recnum = fixString((String)param.get("recnum"));	
		} catch (Exception e) {
			recnum = "";
		}
		
		
		// Each date is cast in its own try, so a value of another type is skipped silently and
		// leaves its text as "".
		try {
			startDate = (java.util.Date) param.get("sbsdate");
			if (startDate != null) { startD = sdf.format(startDate);}
		} catch (Exception e) {}
		
		
		
		try {
			endDate = (java.util.Date) param.get("sbedate");
			if (endDate != null) {endD = sdf.format(endDate);}
		} catch (Exception e){}
		
		try {
			refDate = (java.util.Date) param.get("sbrefdate");
			if (refDate != null) {refD =  sdf.format(refDate);
			}
		} catch (Exception e ) {}
		
		try {
			decisDate = (java.util.Date) param.get("sbdecisdate");
			if (decisDate != null) { decisD = sdf.format(decisDate);}
		} catch (Exception e) {}
		
		java.util.Date curDate = null;
		try {curDate = new java.util.Date();
		}catch(Exception e) {}
		
		// Unlike the other fields this value is not passed through fixString, so it goes into the
		// insert exactly as stored in param.
		String sbintuuid;
		try {sbintuuid = (String)param.get("sbintuuid");
		}
		catch(Exception e) {sbintuuid = "";}

		String sql = "";
		// The new row is written as one literal SQL string, with each text value passed through
		// StringUtil.prepSql, while the referral number is written unquoted after
		// Integer.parseInt. A refNum that is "" or not numeric throws NumberFormatException while
		// the string is built; that is outside the try below, so it leaves saveData before any
		// insert and before the preference step.
		if (newRecord) {
			sql = "INSERT INTO sblcint (sbdistrict, sbschool, sblname, sbfname, "
					+ "sbmidname, sbsuffix, sbsidno, sbrefernum, sbrefdate, sbdecisdate, sbsdate, " 
					+ "sbedate, sbcomments, sbcreatewho, sbcreateversion, sbcreateip, " 
					+ "sbcreatedate, sbtier, sbcat, sbinterv, sbother, sbstaffname, "
					+ "sbresults, sbaction, sbdays, sbminutes, sbintuuid) VALUES ("
					+ StringUtil.prepSql(dist)
					+ ", "+StringUtil.prepSql(sch)
					+ ", "+StringUtil.prepSql(lname)
					+ ", "+StringUtil.prepSql(fname)
					+ ", "+StringUtil.prepSql(midname)
					+ ", "+StringUtil.prepSql(suffix)
					+ ", "+StringUtil.prepSql(sidno)
					+ ", "+Integer.parseInt(refNum)
					+ ", "+StringUtil.prepSql(refD)
					+ ", "+StringUtil.prepSql(decisD)
					+ ", "+StringUtil.prepSql(startD)
					+ ", "+StringUtil.prepSql(endD)
					+ ", "+StringUtil.prepSql(comments)
					+ ", "+StringUtil.prepSql(user)
					+ ", "+StringUtil.prepSql(version)
					+ ", "+StringUtil.prepSql(ip)
					+ ", current_timestamp"
					+ ", "+StringUtil.prepSql(tier)
					+ ", "+StringUtil.prepSql(cat)
					+ ", "+StringUtil.prepSql(interv)
					+ ", "+StringUtil.prepSql(other)
					+ ", "+StringUtil.prepSql(staff)
					+ ", "+StringUtil.prepSql(results)
					+ ", "+StringUtil.prepSql(action)
					+ ", "+StringUtil.prepSql(days)
					+ ", "+StringUtil.prepSql(minutes)
					+ ", "+StringUtil.prepSql(sbintuuid)+")";
			
			try {
				// executeUpdate belongs to PCLDataLink; any failure is only printed, and the
				// method goes on to the preference step.
				dlink.executeUpdate(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Rewrites the descriptive columns and the change-audit columns (sbchangewho,
			// sbchangeversion, sbchangeip, sbchangedate), but never sbsidno, sbrefernum or
			// sbintuuid, so those keep their insert-time values.
			String updateSql = "UPDATE sblcint "
					+ "SET sbdistrict = " + StringUtil.prepSql(dist) 
					+ ", "+"sbschool = " + StringUtil.prepSql(sch)
					+ ", "+"sblname = " + StringUtil.prepSql(lname)
					+ ", "+"sbfname = " + StringUtil.prepSql(fname)
					+ ", "+"sbmidname = " + StringUtil.prepSql(midname) 
					+ ", "+"sbsuffix = " + StringUtil.prepSql(suffix)
					+ ", "+"sbrefdate = " + StringUtil.prepSql(refD) 
					+ ", "+"sbdecisdate = " + StringUtil.prepSql(decisD)
					+ ", "+"sbsdate = " + StringUtil.prepSql(startD) 
					+ ", "+"sbedate = " + StringUtil.prepSql(endD)
					+ ", "+"sbcomments = " + StringUtil.prepSql(comments)
					+ ", "+"sbchangewho = " + StringUtil.prepSql(user) 
					+ ", "+"sbchangeversion = " + StringUtil.prepSql(version)
					+ ", "+"sbchangeip = " + StringUtil.prepSql(ip)
					+ ", "+"sbchangedate = current_timestamp, "
					+ "sbtier = " + StringUtil.prepSql(tier) 
					+ ", "+"sbcat = " + StringUtil.prepSql(cat)
					+ ", "+"sbother = " + StringUtil.prepSql(other) 
					+ ", "+"sbinterv = " + StringUtil.prepSql(interv)
					+ ", "+"sbstaffname = " + StringUtil.prepSql(staff) 
					+ ", "+"sbresults = " + StringUtil.prepSql(results)
					+ ", "+"sbdays = " + StringUtil.prepSql(days) 
					+ ", "+"sbminutes = " + StringUtil.prepSql(minutes)
					+ ", "+"sbaction = " + StringUtil.prepSql(action)+" "
					+ "WHERE recnum = ";
			try {
				// recnum is parsed here inside the try, so a missing or non-numeric value is
				// caught and logged and no row is updated.
				dlink.executeUpdate(updateSql + Long.parseLong(recnum));
			} catch (Exception e) {
				System.out.println("Error saving ref: " + e.toString());
				e.printStackTrace();
			}
		}
		
		// Runs after either branch whether or not the write succeeded, storing this tier, category
		// and intervention as a preference for the record's district and school.
		HashMap prefParams = new HashMap();
		prefParams.put("sbtier", tier);
		prefParams.put("sbcat", cat);
		prefParams.put("sbinterv", interv);
		prefParams.put("district", dist);
		prefParams.put("school", sch);
		
		// The message table returned by setDefPref is not used; saveData always returns an empty
		// PamsData.
		setDefPref(con, prefParams, sa);
		
		return pd;
	}

	
	
	  /**
	   * Loads one record by param "Recnum" into a 17-column row whose order matches the header.
	   * Dates are MM/dd/yyyy text, and the change fields fall back to the creation fields when
	   * they are blank. If there is no match, or Recnum cannot be parsed, the result has the
	   * header and no rows.
	   */
	  public static PamsData getRecord(Connection con, HashMap param, secAdd sa) {
	    PamsData pd = new PamsData();
	    PCLDataLink dlink = new PCLDataLink(con);
	    String recnum = "";
	    try {
	      recnum = fixString((String)param.get("Recnum"));
	    } catch (Exception e) {
	      recnum = "";
	    } 
	    Vector headerV = new Vector(1, 1);
	    headerV.addElement("sbrefdate");
	    headerV.addElement("sbtier");
	    headerV.addElement("sbcat");
	    headerV.addElement("sbinterv");
	    headerV.addElement("sbother");
	    headerV.addElement("sbstaffname");
	    headerV.addElement("sbrefernum");
	    headerV.addElement("sbsdate");
	    headerV.addElement("sbedate");
	    headerV.addElement("sbdays");
	    headerV.addElement("sbminutes");
	    headerV.addElement("sbresults");
	    headerV.addElement("sbdecisdate");
	    headerV.addElement("sbchangewho");
	    headerV.addElement("sbchangedate");
	    headerV.addElement("sbcomments");
	    headerV.addElement("sbaction");
	    pd.set_HEADER(headerV);
	    String sql = "SELECT sbrefdate, sbtier, sbcat, sbinterv, sbother, sbstaffname,sbrefernum, sbsdate, sbedate, sbdays, sbminutes, sbresults, sbdecisdate, sbchangewho, sbchangedate, sbcreatewho, sbcreatedate, sbcomments, sbaction FROM sblcint WHERE recnum = ?";
	    PreparedStatement ps = null;
	    try {
	      ps = prepare(con, sql, Long.valueOf(recnum));
	      ResultSet rs = ps.executeQuery();
	      // first() is false when the query found nothing, which leaves pd with its header only.
	      if (rs.first()) {
	        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	        
	        java.sql.Date refDate = rs.getDate("sbrefdate");
	        String refDateS = "";
	        if (refDate != null) {
	          refDateS = sdf.format(refDate);
	        } else {
	          refDateS = "";
	        } 
	        java.sql.Date startDate = rs.getDate("sbsdate");
	        String startDateS = "";
	        if (startDate != null) {
	          startDateS = sdf.format(startDate);
	        } else {
	          startDateS = "";
	        } 
	        java.sql.Date endDate = rs.getDate("sbedate");
	        String endDateS = "";
	        if (endDate != null) {
	          endDateS = sdf.format(endDate);
	        } else {
	          endDateS = "";
	        } 
	        java.sql.Date decisDate = rs.getDate("sbdecisdate");
	        String decisDateS = "";
	        if (decisDate != null) {
	          decisDateS = sdf.format(decisDate);
	        } else {
	          decisDateS = "";
	        } 
	        String tier = fixString(rs.getString("sbtier"));
	        String cat = fixString(rs.getString("sbcat"));
	        String interv = fixString(rs.getString("sbinterv"));
	        String other = fixString(rs.getString("sbother"));
	        String staff = fixString(rs.getString("sbstaffname"));
	        String intdays = fixString(rs.getString("sbdays"));
	        String intmins = fixString(rs.getString("sbminutes"));
	        String results = fixString(rs.getString("sbresults"));
	        String actions = fixString(rs.getString("sbaction"));
	        
	        // An empty sbchangewho means the row has not been edited since insert, so the creator
	        // from sbcreatewho is shown in its place.
	        String changewho = fixString(rs.getString("sbchangewho"));
	        changewho = (changewho != null) ? changewho.trim() : "";
	        if (changewho.equals("")) {
	          changewho = fixString(rs.getString("sbcreatewho"));
	          changewho = (changewho != null) ? changewho.trim() : "";
	        } 
	        // Change time is taken from sbchangedate, or from sbcreatedate when that is null, and
	        // formatted with a two-digit year plus time (MM/dd/yy HH:mm:ss), unlike the four-digit
	        // dates above.
	        java.sql.Timestamp ts = rs.getTimestamp("sbchangedate");
	        java.util.Date changeDate = null;
	        if (ts != null)
	          changeDate = new java.util.Date(ts.getTime()); 
	        if (changeDate == null) {
	          ts = rs.getTimestamp("sbcreatedate");
	          if (ts != null)
	            changeDate = new java.util.Date(ts.getTime()); 
	        } 
	        SimpleDateFormat sdft = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	        String changeDateS = "";
	        if (changeDate != null)
	          changeDateS = sdft.format(changeDate); 
	        String refnum = fixString(rs.getString("sbrefernum"));
	        String comments = fixString(rs.getString("sbcomments"));
	        
	        Vector rowV = new Vector(1, 1);
	        rowV.addElement(refDateS);
	        rowV.addElement(tier);
	        rowV.addElement(cat);
	        rowV.addElement(interv);
	        rowV.addElement(other);
	        rowV.addElement(staff);
	        rowV.addElement(refnum);
	        rowV.addElement(startDateS);
	        rowV.addElement(endDateS);
	        rowV.addElement(intdays);
	        rowV.addElement(intmins);
	        rowV.addElement(results);
	        rowV.addElement(decisDateS);
	        rowV.addElement(changewho);
	        rowV.addElement(changeDateS);
	        rowV.addElement(comments);
	        rowV.addElement(actions);
	        
	        pd.addRow(rowV);
	      } 
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    } finally {
	      close(ps);
	    } 

	    return pd;
	  }

	
	
	/* ===================================================================================
	 *  
	 * 		Create tier category lists for the dropdown boxes from Preferences
	 * 
	 * ===================================================================================*/

	  
	//Tier Category Preferences
		@SuppressWarnings({ "rawtypes", "unchecked" })
		private static PamsData getTierCatData(Connection con, HashMap param, secAdd sa) {
		// Always builds the district/school tier/category listing first, then replaces it with the
		// result of createNewTierCat or delTierCat when mode asks for one; both of those return
		// getDefPref's table, so the listing is only returned when neither mode matches or the
		// helper throws.
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData returnPD = new PamsData();
		String school = "";
		try {
			school = param.get("school").toString();
		} catch (Exception e) {
			school = "";
		}
		String district = "";
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = "";
		}
		String mode = "";
		try {
			mode = param.get("mode").toString();
		} catch (Exception e) {
			mode = "";
		}
		
		//populate Tier/Category Table
		returnPD = tierCatData(con, param, sa);
		
		if (mode.equals("newTierCat")) {
			try {
				returnPD = createNewTierCat(con, param, sa);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mode.equals("delTierCat")) {
			try {
				returnPD = delTierCat(con, param, sa);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return returnPD;
	}

	/**
	 * Lists the "default" login's rtiTierCat preferences for exactly this district and school (no
	 * "700" fallback), producing one row per comma-separated intervention, with blank "D" and "S"
	 * columns around the data.
	 */
	public static PamsData tierCatData(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData tCData = new PamsData();
		String dist = "";
		try {
			dist = fixString((String)param.get("district"));	
		} catch (Exception e) {
			dist = "";
		}
		
		String sch = "";
		try {
			sch = fixString((String)param.get("school"));	
		} catch (Exception e) {
			sch = "";
		}
		
		String mode = "";
		try {
			mode = param.get("mode").toString();
		} catch (Exception e) {
			mode = "";
		}
		
		String dLog ="default";
		String app = "rtiTierCat";
		Vector headerV = new Vector();
		headerV.add("D");
		headerV.add("Dist");
		headerV.add("Sch");
		headerV.add("Tier");
		headerV.add("Category");
		headerV.add("Intervention");
		headerV.add("S");
		tCData.set_HEADER(headerV);	
		
		String sql = "SELECT woparameter, wovalue, wodistrict, woschool FROM weboptions "
				+ "WHERE (wologin = ? AND woapplication = ? "
				+ "AND wodistrict = ? AND woschool = ?) "
				+ "ORDER BY wodistrict, woschool, woparameter, wovalue";
		
		ResultSet rs = null;
		PreparedStatement ps = null;
		String tc = ""; String tcDist="";String tcSch="";
		String val = ""; String tier=""; String cat=""; String interv="";
		Vector dataV = new Vector();
		try {				
			ps = prepare(con, sql, dLog, app, dist, sch);
			rs = ps.executeQuery();
			// first() serves as an emptiness check; beforeFirst then rewinds so the while loop
			// starts with the first row.
			if (rs.first()) {
				rs.beforeFirst();
				while (rs.next()) {
					Vector rowV = new Vector();
					tc = rs.getString("woparameter");
					val = rs.getString("wovalue");
					tcDist = rs.getString("wodistrict");
					tcSch = rs.getString("woschool");
					// woparameter is expected to have the form setDefPref writes, "tier" + tier +
					// "-cat" + cat. For "tier2-cat300", index 4 gives "2" and indexes 9 to 11 give
					// "300". A shorter parameter throws here; the catch ends the loop, and the
					// rows gathered so far are still returned.
					tier = tc.substring(4, 5);
					cat = tc.substring(9, 12);

					// wovalue may hold several interventions separated by commas; "A,B" yields two
					// rows that share the same district, school, tier and category.
					PamsTokenizerUtil valT = new PamsTokenizerUtil(val, ",");
					while (valT.hasMoreTokens()) {
						interv = valT.nextToken();
						
						rowV = new Vector();
						rowV.addElement("");
						rowV.addElement(tcDist);
						rowV.addElement(tcSch);
						rowV.addElement(tier);
						rowV.addElement(cat);
						rowV.addElement(interv);
						rowV.addElement("");
						dataV.add(rowV);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			close(ps);
		}
		// Rows are collected in dataV and set in one call after the query, so the listing is set
		// even when the query failed part way through.
		tCData.set_ROWS(dataV);	
		
		
		return tCData;
	}

	/**
	 * Deletes the weboptions rows described by the PamsData in param "delTierCat", which must have
	 * "woparameter" and "wovalue" columns, and then returns the refreshed preferences from
	 * getDefPref. If the PamsData is missing, or a column or value cannot be read, the exception
	 * is caught and an empty PamsData is returned. Rows already deleted stay deleted.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static PamsData delTierCat(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);

		String school = "";
		String login = "default";
		try {
			school = param.get("school").toString();
		} catch (Exception e) {
			school = "";
		}
		String district = "";
		try {
			district = param.get("district").toString();
		} catch (Exception e) {
			district = "";
		}
		PamsData record = new PamsData();
		try {
			record = (PamsData) param.get("delTierCat");
		} catch (Exception e) {
			record = new PamsData();
		}
		PamsData newPrefs = new PamsData();
		try {
			record.first();
			String app = "rtiTierCat";
			for (int i = 0; i < record.getRowCount(); i++) {
				// indexOf returns -1 when the header lacks a column, and elementAt(-1) then
				// throws, ending the whole delete loop.
				String paramV = (String) record.getRow(i).elementAt(record.get_HEADER().indexOf("woparameter"));
				String valueV = (String) record.getRow(i).elementAt(record.get_HEADER().indexOf("wovalue"));
				String tierV = "";
				try {
					// Each substring has its own try, so a short parameter just leaves tierV or
					// catV as "" instead of aborting the loop.
					tierV = paramV.substring(4, 5);
				} catch (Exception e) {}
				String catV = "";
				try {
					catV = paramV.substring(9, 12);
				} catch (Exception e) {}
				
				// Only the first four characters are compared, so "1234xyz" deletes the row valued
				// "1234". A non-empty value shorter than four characters throws and ends the loop.
				if (!valueV.equals("")) {
					valueV = valueV.substring(0, 4);
				}
				
				// The key is rebuilt only for tiers "1", "2" and "3"; any other tier leaves it
				// empty, and the delete then matches on woparameter = "".
				String key = "";
				if (tierV.equals("1")) {
					key = "tier" + tierV + "-cat" + catV;
				}
				if (tierV.equals("2")) {
					key = "tier" + tierV + "-cat" + catV;
				}
				if (tierV.equals("3")) {
					key = "tier" + tierV + "-cat" + catV;
				}

				String sql = "DELETE FROM weboptions WHERE wodistrict = ? " +
						"AND woschool = ? AND wologin = ? " +
						"AND woapplication = ? AND woparameter = ? ";
				PreparedStatement ps;
				// With a value, exactly that one value is deleted; with an empty value, the rows
				// for the key whose value is '1000' or empty are deleted.
				if (!valueV.equals("")) {
					sql += "AND wovalue = ?";
					ps = prepare(con, sql, district, school, login, app, key, valueV);
				} else {
					sql += "AND (wovalue = '1000' or wovalue = '')";
					ps = prepare(con, sql, district, school, login, app, key);
				}

				ps.execute();
				ps.close();
			}
			// Uses the same param, so its district, school and add700 values choose which
			// preference rows come back.
			newPrefs = getDefPref(con, param, sa);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return newPrefs;
	}
		
	
	/**
	 * Takes the first row of the PamsData in param "newTierCat", builds key "tier<t>-cat<ccc>" and
	 * a four-character value, and inserts that pair into weboptions unless an identical row
	 * already exists or the matching row is locked. It always ends by returning getDefPref's
	 * table.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static PamsData createNewTierCat(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData newPrefs = new PamsData();
		
		String school = "";
		String dLogin = "default";
		new miscPreferences();
		String app = "rtiTierCat";
		String woparameter = "";
		String wovalue = "";
		String tierV="";
		String catV="";
		String valueV="";
		String key ="";
		
		try {
			school = (String)param.get("school");
		} catch (Exception e) {
			school = "";
		}
		String district ="";
		try {
			district = (String)param.get("district");
		} catch (Exception e) {
			district ="";
		}
		String mode = "";
		try {
			mode = (String)param.get("mode");
		} catch (Exception e) {
			mode = "";
		}
		PamsData record = new PamsData();
		try {
			record = (PamsData) param.get("newTierCat");
		} catch (Exception e) {
			record = new PamsData();
		}
		try {
			record.first();
			
			// If "newTierCat" is missing, both strings stay "" and the substring call below throws
			// StringIndexOutOfBoundsException outside any try; getTierCatData catches it and
			// returns its listing instead.
			woparameter = record.getString("woparameter");
			wovalue = record.getString("wovalue");
		} catch (Exception e) {}

		tierV = woparameter.substring(4, 5);
		catV = woparameter.substring(9, 12);
		
		// Only the first four characters of wovalue are stored; a shorter value throws here in the
		// same way.
		valueV = wovalue.substring(0, 4);
		key = "tier" + tierV + "-cat" + catV;
		
		// The query already filters by key and value; the loop below repeats that comparison in
		// Java, so exists is set only when the returned strings are exactly equal.
		String sql = "SELECT * FROM weboptions WHERE woparameter=? " +
				 "AND wologin = ? AND woapplication = ? " +
				 "AND wodistrict = ? AND woschool=? " +
				 "AND wovalue = ?";
		
		boolean locked = false;
		boolean exists = false;
		PreparedStatement queryPs = null;
		try {	
		
			queryPs = prepare(con, sql, key, dLogin, app, district, school, valueV);
			ResultSet rs = queryPs.executeQuery();
			rs.beforeFirst();
			while (rs.next()) {
				if (rs.getString("woparameter").equals(key)  && rs.getString("wovalue").equals(valueV)) {
					exists=true;
					break;
				}
			}
			// locked is read from the first returned row, so it can only become true when the
			// database matched at least one row.
			if (rs.first()) {
				if(rs.getBoolean("wolocked")) {locked=true;}
			}			
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(queryPs);
		}
		
		
		// insert if it doesn't exist
		if (!exists) {
	
			// New rows are always written with wolocked 'false'; an insert failure is only
			// printed.
			if (!locked) {
				String insertsql = "INSERT INTO weboptions (wodistrict, woschool, wologin, "  
						+ "woapplication, woparameter, wovalue, wolocked) VALUES (?, ?, ?, ?, ?, ?, 'false')";
				try {
				PreparedStatement ps = prepare(con, insertsql, district, school, dLogin, app, key, valueV);
				ps.execute();
				ps.close();
			} catch (SQLException e) {
				System.out.println("Cannot insert at createNewTierCat()");
			}
		}else {
			System.out.println("Preference is Locked");
			}
		} 
		// Called whether or not a row was inserted, so the caller always gets the current
		// preference table.
		newPrefs = getDefPref(con, param, sa);
		return newPrefs;
	}
	
	
	/**
	 * Returns the preference table for param "district" and "school" as rows of login, district,
	 * school, application, woparameter, wovalue and an isDirty flag that is always false. With
	 * add700 true, school "700" rows are included. If the school has no rows, or the school is
	 * "700", the "700" rows are returned; if those are also missing, one seed row is inserted and
	 * this call returns no rows.
	 */
	public static PamsData getDefPref(Connection con, HashMap param, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData prefPD = new PamsData();

		boolean add700 = false;
		String dist = "";
		try {
			dist = fixString((String)param.get("district"));	
		} catch (Exception e) {
			dist = "";
		}
		
		String sch = "";
		try {
			sch = fixString((String)param.get("school"));	
		} catch (Exception e) {
			sch = "";
		}
		
		try {
			// A missing "add700" unboxes null and throws NullPointerException, which the catch
			// turns into false.
			add700 = (Boolean)param.get("add700");
		} catch (Exception e) {
			add700 = false;
		}
		
		
		
		String app ="rtiTierCat";
		String dLogin="default";
		String woParam = "";
		String woValue = "";
		String woDist = "";
		String woSch = "";

		Vector data = new Vector(1,1);
		Vector headers = new Vector(1,1);
		headers.add("login");
		headers.add("district");
		headers.add("school");
		headers.add("application");
		headers.add("woparameter");
		headers.add("wovalue");
		headers.add("isDirty");
		prefPD.set_HEADER(headers);
		PreparedStatement queryPs = null;
		
		// Passing school "700" skips this query entirely and goes straight to the "700" block
		// below.
		if (!sch.equals("700")) {		
			String sql = "SELECT woparameter, wovalue, wodistrict, woschool from weboptions " + 
					"WHERE wologin = '"+dLogin+"' AND wodistrict = ? ";
			if (add700) {				
				// The IN list brings the school's rows and the "700" rows into one result, ordered
				// together by parameter and value.
				sql += "AND woschool IN (?, '700') ";	
			} else {				
				sql += "AND woschool = ? ";								
			}
			sql += "AND woapplication = '"+app+"' " + 
						"ORDER BY woparameter, wovalue";							
			ResultSet rs = null;
			try {				
				queryPs = prepare(con, sql, dist, sch);
				rs = queryPs.executeQuery();
				rs.last();
				if (rs.first() && rs != null) {
					rs.beforeFirst();
					while (rs.next()) {						
						Vector rowV = new Vector(1, 1);
						woDist = rs.getString("wodistrict");
						// Each column is trimmed, and both SQL NULL and the literal text "null"
						// become "", so callers never see either form.
						if (woDist != null && !woDist.equals("null")) {
							woDist = woDist.trim();
						} else {
							woDist = "";
						}
						woSch = rs.getString("woschool");
						if (woSch != null && !woSch.equals("null")) {
							woSch = woSch.trim();
						} else {
							woSch = "";
						}
						woParam = rs.getString("woparameter");
						if (woParam != null && !woParam.equals("null")) {
							woParam = woParam.trim();
						} else {
							woParam = "";
						}
						woValue = rs.getString("wovalue");
						if (woValue != null && !woValue.equals("null")) {
							woValue = woValue.trim();
						} else {
							woValue = "";
						}
						rowV.addElement(dLogin);
						rowV.addElement(woDist);
						rowV.addElement(woSch);
						rowV.addElement(app);
						rowV.addElement(woParam);
						rowV.addElement(woValue);
						rowV.addElement(false);
						data.add(rowV);
					}
				}
			} catch (Exception ex) { System.out.println("No data in getDefPref()"); } finally { close(queryPs); }
		
			// fall back to the district-wide 700 defaults when the school has none
			if (data.isEmpty()) {
				// Reassigning sch is what makes the "700" block below run; data is still empty at
				// this point, so only "700" rows end up in it.
				sch = "700";
			}
			// The "700" block appends to this same data vector and sets it again, so the final
			// rows are whichever set was filled.
			prefPD.set_ROWS(data);
		}
	
		if (sch.equals("700")) {		
			String sql700 = "SELECT woparameter, wovalue, wodistrict, woschool from weboptions " +
							"WHERE wologin = '"+dLogin+"' AND wodistrict = ? AND woschool = '700' " +
							"AND woapplication = '"+app+"' ORDER BY wodistrict, woschool, woparameter, wovalue";
			ResultSet rs = null;
			try {				
				queryPs = prepare(con, sql700, dist);
				rs = queryPs.executeQuery();
				// rs is tested only after first() has already been called on it; first() returning
				// false means no "700" row exists for the district.
				if (rs.first() && rs != null) {
					rs.beforeFirst();
					while (rs.next()) {						
						Vector rowV = new Vector(1, 1);
						woDist = rs.getString("wodistrict");
						if (woDist != null && !woDist.equals("null")) {
							woDist = woDist.trim();
						} else {
							woDist = "";
						}
						woSch = rs.getString("woschool");
						if (woSch != null && !woSch.equals("null")) {
							woSch = woSch.trim();
						} else {
							woSch = "";
						}
						woParam = rs.getString("woparameter");
						if (woParam != null && !woParam.equals("null")) {
							woParam = woParam.trim();
						} else {
							woParam = "";
						}
						woValue = rs.getString("wovalue");
						if (woValue != null && !woValue.equals("null")) {
							woValue = woValue.trim();
						} else {
							woValue = "";
						}
						rowV.addElement(dLogin);
						rowV.addElement(woDist);
						rowV.addElement(woSch);
						rowV.addElement(app);
						rowV.addElement(woParam);
						rowV.addElement(woValue);
						rowV.addElement(false);
						data.add(rowV);
					}
				} else {
					// a 700 default database should always be present so this else is just in case
					// there is compromised data and it places this info automatically 
					boolean locked = false;
					
					// Seeds the district's "700" set with a single row; the row is not added to
					// data, so this call returns an empty table and a later call will read the
					// seed.
					String sql = "INSERT INTO weboptions (wodistrict, woschool, wologin, woapplication," + 
							" woparameter, wovalue, wolocked) values (?, " +
							"'700', 'default', '"+app+"', 'tier1-cat100', " + 
							"'1001','"+locked+"')";
					
					try {
						PreparedStatement ps = prepare(con, sql, dist);
						ps.execute();
						ps.close();
					} catch (SQLException e) {}
				}
			} catch (Exception e) {
			} finally {
				close(queryPs);
			}
			prefPD.set_ROWS(data);
		}
		return prefPD;
	}
	
	
	/**
	 * Adds or updates one weboptions row with parameter "tier" + tier + "-cat" + cat and value
	 * interv for the district and school, so tier "2" and category "300" give "tier2-cat300". A
	 * row already present is updated only when it is not locked. The result is a one-column
	 * "Message" table, whose text is empty when nothing was written. A null school throws at the
	 * first comparison, before any query.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static PamsData setDefPref(Connection con, HashMap prefParam, secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData prefPD = new PamsData();
		String msg = "";
		String tier = (String) prefParam.get("sbtier");
		String cat = (String) prefParam.get("sbcat");
		String interv = (String) prefParam.get("sbinterv");
		String dist = (String) prefParam.get("district");
		String sch = (String) prefParam.get("school");
		sa.getDistrict();
		sa.getSchool();
		String dUser ="default";
		String app = "rtiTierCat";
		String parameter = "tier"+tier+"-cat"+cat;
		String value = interv;
		String valueS="";
		PreparedStatement queryPs = null;
	
		if (!sch.equals("700")) {
			String sql = "SELECT * FROM weboptions " +
							"WHERE woparameter = ? AND " +
							"wologin = ? AND woapplication = ? " +
							"AND wodistrict = ? " +
							"AND woschool = ? AND wovalue = ? " +
							"ORDER BY wodistrict, woschool, woparameter, wovalue";
		
			boolean exists = false;
			boolean locked = false;
			try {
				queryPs = prepare(con, sql, parameter, dUser, app, dist, sch, interv);
				ResultSet rs = queryPs.executeQuery();
				// With a scrollable result set, last() followed by getRow() gives the row count,
				// because getRow() is the 1-based position of the last row and 0 when the result
				// is empty.
				rs.last();
				int i = rs.getRow();
				if (i > 0) {
					exists = true;
				}
				if (rs.first()) {
					if(rs.getBoolean("wolocked")) {locked=true;}
				}			
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
					
			close(queryPs);
			String sql2 = "";
			if (exists) {
				try {
					// A locked row is left untouched and only a console message is printed, so msg
					// stays empty.
					if (!locked) {
						sql2 = "UPDATE weboptions SET wovalue = ? " +
									"WHERE woparameter = ? AND " +
									"wologin = ? " +
									"AND woapplication = ? AND wodistrict = ? " +
									"AND woschool = ? AND wovalue = ?";
						PreparedStatement ps = prepare(con, sql2, value, parameter, dUser, app, dist, sch, interv);
						ps.execute();
						ps.close();
						msg = "Updated default preference only.";
	
					} else {
						System.out.println("Preference is Locked");
					}
	
				} catch (SQLException sQLException) {
					System.out.println("Cannot update preferences");
				}
			} else {
				try {
					// The locked flag can be true only when a row was found, so on this insert
					// path it is always false and new rows are stored unlocked.
					sql2 = "INSERT INTO weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue, "
									+ "wolocked) values (?, "
									+ "?, ?, ?, ?, "
									+ "?,'"+locked+"')";
						PreparedStatement ps = prepare(con, sql2, dist, sch, dUser, app, parameter, value);
						ps.execute();
						ps.close();
						msg = "Updated default preference only.";
				} catch (SQLException sQLException) {
					System.out.println("Cannot insert preferences");
				}
			}
		} else if (sch.equals("700")) {
			String sql700 = "SELECT * FROM weboptions " +
							"WHERE woparameter = ? AND " +
							"wologin = ? AND woapplication = ? " +
							"AND wodistrict = ? " +
							"AND woschool = ? AND wovalue = ? " +
							"ORDER BY wodistrict, woschool, woparameter, wovalue";
		
			boolean exists = false;
			boolean locked = false;
			try {
				queryPs = prepare(con, sql700, parameter, dUser, app, dist, sch, interv);
				ResultSet rs = queryPs.executeQuery();
				rs.last();
				int i = rs.getRow();
				if (i > 0) {
					exists = true;
				}
				if (rs.first()) {
					if(rs.getBoolean("wolocked")) {locked=true;}
				}			
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
					
			close(queryPs);
			String sql3 = "";
			if (exists) {
				try {
					if (!locked) {
						sql3 = "UPDATE weboptions SET wovalue = ? " +
									"WHERE woparameter = ? AND " +
									"wologin = ? " +
									"AND woapplication = ? AND wodistrict = ? " +
									"AND woschool = ? AND wovalue = ?";
						PreparedStatement ps = prepare(con, sql3, value, parameter, dUser, app, dist, sch, interv);
						ps.execute();
						ps.close();
						msg = "Updated default preference only.";
	
					} else {
						System.out.println("Preference is Locked");
					}
	
				} catch (SQLException sQLException) {
					System.out.println("Cannot update preferences");
				}
			} else {
				try {
					sql3 = "INSERT INTO weboptions (wodistrict, woschool, wologin, woapplication, woparameter, wovalue, "
									+ "wolocked) values (?, "
									+ "?, ?, ?, ?, "
									+ "?,'"+locked+"')";
						PreparedStatement ps = prepare(con, sql3, dist, sch, dUser, app, parameter, value);
						ps.execute();
						ps.close();
						msg = "Updated default preference only.";
				} catch (SQLException sQLException) {
					System.out.println("Cannot insert preferences");
				}
			}
		}
		// Builds the single-row message table; msg is still "" when the row was locked or the
		// statement failed.
		try {
			Vector headers = new Vector();
			headers.add("Message");
			prefPD.set_HEADER(headers);
			Vector row = new Vector();
			row.add(msg);
			prefPD.addRow(row);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return prefPD;
	}
	
	
	
	
}
