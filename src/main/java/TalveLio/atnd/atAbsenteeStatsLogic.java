/*
 * Builds an attendance statistics report. getData checks the request mode and permissions, then
 * getCount selects the students of one district and year, optionally narrowed by school and grade,
 * who are still enrolled after the end date. For each student it loads the attendance records in
 * the date range through getAtVec and counts them by category, split into excused and unexcused.
 * Each record's code is picked by getProperCode and mapped to a letter by convert_code_to_alpha so
 * excluded codes can be dropped. The record is then classified by fixed codes or, failing those,
 * by whether its check-in time falls in the late window. The per-student rows and a closing TOTAL
 * row go into one PamsData, which is returned as the only row of an outer PamsData headed "Main".
 */
package TalveLio.atnd;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class atAbsenteeStatsLogic
{
	
	/**
	 * Returns an empty PamsData unless mode is "GET" and permissions is not "NA". Any exception,
	 * such as a missing mode or a null permissions value, is logged and also yields the empty
	 * result.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();
		try
		{
			miscLogFile.log(sa.getUserName(), "atAbsenteeStatsLogic", "<getData>");
			String perm = getPermissions(param, sa);
			miscLogFile.log(sa.getUserName(), "atAbsenteeStatsLogic", "[PERMISSIONS - " + perm + "]");
			
			String mode = (String)param.get("mode");
			if ( mode.equals("GET") )
			{
				if ( !perm.equals("NA") )
					pd = getCount(con, param, sa);
			}
		}
		catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(), "atAbsenteeStatsLogic", "", e.getStackTrace());}
		return pd;
	}
	
	/**
	 * The returned retPD is first headed by the caller's tabs vector, then re-headed "Main" with
	 * the report PamsData pd as its only row.
	 */
	private static PamsData getCount(Connection con, HashMap param, secAdd sa)
	{
		PamsData retPD = new PamsData();
		PamsData pd = new PamsData();
		try
		{
			PCLDataLink dlink = new PCLDataLink(con);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
			
			Vector uTabs = new Vector();
			String year = "";
			String districtList = "";
			String schoolList = "''";
			String gradeList = "''";
			String skipCd = "''";
			String lateFrom = "";
			String lateTo = "";
			String startS = "";
			String endS = "";
			boolean reverse = true; // reverse = show all stu instead of just with absences
			
			Date startD = null;
			Date endD = null;
			
			// Each parameter is read in its own try, so a missing or mistyped entry keeps the
			// default declared above. "''" for school and grade means no filter, and showAll
			// defaults to true. Dates are formatted MM-dd-yyyy to match the to_date patterns in
			// the SQL.
			try{uTabs = (Vector)param.get("tabs");}catch(Exception e){}
			try{year = StringUtil.scrub(param.get("year").toString());}catch(Exception e){}
			try{districtList = StringUtil.scrub(param.get("district").toString());}catch(Exception e){}
			try{schoolList = TalveLio.misc.StringUtil.formatCSV( (String)param.get("school") );}catch(Exception e){}
			try{gradeList = TalveLio.misc.StringUtil.formatCSV( (String)param.get("grade") );}catch(Exception e){}
			try{lateFrom = StringUtil.scrub( (String)param.get("lateFrom") );}catch(Exception e){}
			try{lateTo = StringUtil.scrub( (String)param.get("lateTo") );}catch(Exception e){}
			try{reverse = ((Boolean)param.get("showAll")).booleanValue();}catch(Exception e){}
			try{startD = (Date)param.get("startD");}catch(Exception e){}
			try{endD = (Date)param.get("endD");}catch(Exception e){}
			try{startS = sdf.format(startD);}catch(Exception e){}
			try{endS = sdf.format(endD);}catch(Exception e){}
			
			try{skipCd = TalveLio.misc.StringUtil.formatCSV( (String)param.get("skipCodes") );}catch(Exception e){}
			// Unlike the reads above, this split is not guarded. Without a skipCodes entry it
			// throws, and the outer catch returns retPD with no header or rows. Each code loses
			// its quotes, so "'A','B'" gives A and B, which are compared against converted letter
			// codes.
			String[] skipCdS = ((String)param.get("skipCodes")).split(",");
			Vector skipCdV = new Vector();
			for(int code = 0; code < skipCdS.length; code++)
				skipCdV.add( StringUtil.scrub( skipCdS[code].replaceAll("'", "") ) );
			
			HashMap schNames = getSetupSchNames(dlink, year, districtList, sa);
			manReader man = new manReader(sa.getState());
			Vector attendV = man.getVector("stuabsensecodes");
			// Late bounds are HHMM without a colon; blank or unparsable values become 0.
			int lateFromMin = calculateMins(lateFrom, sa);
			int lateToMin = calculateMins(lateTo, sa);
			
			// set up retPD
			retPD.set_HEADER(uTabs);
			
			// student query
			Vector sqlParams = new Vector();
			Vector schoolV = toValueList(schoolList);
			Vector gradeV = toValueList(gradeList);
			// The distinct on clause keeps one row per grade, last name, first name and student
			// id, so its columns must lead the order by. Students sharing a name stay separate
			// rows.
			String sql = "select distinct on( stgrade, stlname, stfname, stsidno ) stlname, stmidname, stfname, stgrade, "+
				"(stu0001.recnum) as strecnum, styear, stdistrict, stschool, stsidno "+
				" from stu0001 "+				
				"where stdistrict=? ";
			// Binding order must match placeholder order: district, then schools, grades, year and
			// end date.
			sqlParams.add(districtList);
						
			// schoolList stays "''" when the parameter is missing. toValueList would turn that
			// into one empty value, so this check keeps the filter off.
			if ( !schoolList.equals("''") && schoolV.size() > 0 )
			{
				sql += "and stschool in ("+placeholders(schoolV.size(), "?")+") ";
				sqlParams.addAll(schoolV);
			}
			if ( !gradeList.equals("''") && gradeV.size() > 0 )
			{
				// Both sides are compared as numbers, so a grade sent as "5" matches a stored
				// "05".
				sql += "and to_number(stgrade,'00') in ("+placeholders(gradeV.size(), "cast(? as numeric)")+") ";
				sqlParams.addAll(gradeV);
			}
			// Keeps students with no leave date or with one after the end date.
			sql += "and styear=? and ( stldate is null or stldate > to_date(?,'MM-dd-yyyy') ) "+
						"order by stgrade, stlname, stfname, stsidno ";
			sqlParams.add(year);
			sqlParams.add(endS);
						
			try
			{				
				int skipUT=0, skipET=0;
				int tardyUT=0, tardyET=0;
				int lateUT=0, lateET=0;
				int missedUT=0, missedET=0;
				int issUT=0, issET=0;
				int othUT=0, othET=0;
				int uTotalT=0, eTotalT=0;
				int non19UT=0, non19ET=0;
				ResultSet rs = null;
				miscLogFile.log(sa.getUserName(), "atAbsenteeStatsLogic", "<SQL atAbsenteeStatsLogic> " + sql);
				PreparedStatement stuPs = dlink.prepareStatement(sql);
				for(int p = 0; p < sqlParams.size(); p++)
					stuPs.setString(p + 1, (String)sqlParams.get(p));
				rs = stuPs.executeQuery();
				// With no students, pd gets neither a header nor a TOTAL row.
				if ( rs.last() )
				{
					// Column order must match the order values are added below, where the other
					// counts come before the late-time counts.
					Vector headerV = new Vector();
					headerV.add("name");
					headerV.add("grade");
					headerV.add("sidno");
					headerV.add("Uskipped");
					headerV.add("Eskipped");
					headerV.add("Utardy");
					headerV.add("Etardy");
					headerV.add("Ulate");
					headerV.add("Elate");
					headerV.add("Umissed");
					headerV.add("Emissed");
					headerV.add("Ususp");
					headerV.add("Esusp");
					headerV.add("Uother");
					headerV.add("Eother");
					headerV.add("UlateTime");
					headerV.add("ElateTime");
					headerV.add("Utotal");
					headerV.add("Etotal");
					headerV.add("rewardname");
					headerV.add("schname");
					headerV.add("year");
					headerV.add("district");
					headerV.add("school");
					headerV.add("strecnum");
					pd.set_HEADER(headerV);
										
					rs.beforeFirst();
					while ( rs.next() )
					{
						String strecnum = StringUtil.scrub( rs.getString("strecnum") );						
						String styear = StringUtil.scrub( rs.getString("styear") );
						String stdistrict = StringUtil.scrub( rs.getString("stdistrict") );
						String stschool = StringUtil.scrub( rs.getString("stschool") );
						String sidno = StringUtil.scrub( rs.getString("stsidno") );
						String grade = StringUtil.scrub( rs.getString("stgrade") );
						String fname = StringUtil.scrub( rs.getString("stfname") );
						String midName = StringUtil.scrub( rs.getString("stmidname") );
						String lname = StringUtil.scrub( rs.getString("stlname") );
						// For first Ann, middle Lee, last Ray, name is "Ray, Ann Lee" and
						// rewardName is "Ann L. Ray". With no middle name, rewardName is "Ann
						// Ray".
						String name = lname + ", " + fname + " " + midName;
						String rewardName = fname + " ";						
						rewardName += (midName.length() > 0) ? midName.substring(0,1)+". " : "";
						rewardName += lname;
						
						// if exclude is <blank>
						if ( skipCdV.toString().equals("[]") )
						{
							// A Vector holding one empty string prints as "[]", which is what a
							// blank skipCodes produces. Replacing that entry with "*" stops
							// records with an empty code from being excluded. Afterwards the
							// vector prints "[*]", so this runs only once.
							skipCdV.remove(0);
							skipCdV.add("*");
						}
						// build all attendance for this stu for this range
						Vector atVec = getAtVec(dlink, stdistrict, sidno, startS, endS, sa);
						
						// if no attendance (not match/reverse) in range then skip this student
						if ( !reverse && atVec == null ) continue;
						
						int size = atVec.size();
						// With showAll off, students with no records in the range get no row. With
						// it on, they get a row of blanks.
						if ( !reverse && size == 0 ) continue;
						
						int skipU=0, skipE=0;
						int tardyU=0, tardyE=0;
						int lateU=0, lateE=0;
						int missedU=0, missedE=0;
						int issU=0, issE = 0;
						int othU=0, othE=0;
						int non19U=0, non19E = 0;
						boolean atLeastOne = false;
						for(int i = 0; i < size; i++)
						{
							Vector atRow = (Vector)atVec.elementAt(i);
							// Code precedence is excuse code, then check-in code, then check-out
							// code. Index 9 holds getAtVec's Y/N excused flag and index 3 the
							// check-in time.
							String cod = getProperCode(atRow);
							String tim = (String)atRow.get(3);
							String cod2 = (String)atRow.get(15);
							
							// convert code to alpha and check if its in excluded list
							String newCode = convert_code_to_alpha(cod, attendV, sa);
							// Exclusion compares the converted letter, while the categories below
							// test the numeric code.
							if ( skipCdV.contains(newCode) ) continue;
							
							// now because we are tracking at least one, we must mark it otherwise it will not be displayed
							atLeastOne = true;
							
							// skipped
							if ( cod.equals("08") )
							{
								// Each counted record increments exactly one per-student counter
								// and its matching grand total, chosen by the first branch that
								// matches.
								if ( atRow.get(9).toString().equalsIgnoreCase("Y") )
								{
									skipE++;
									skipET++;
								}
								else
								{
									skipU++;
									skipUT++;
								}
							}
							// tardy
							else if ( cod.equals("14") )
							{
								if ( atRow.get(9).toString().equalsIgnoreCase("Y") )
								{
									tardyE++;
									tardyET++;
								}
								else
								{
									tardyU++;
									tardyUT++;
								}
							}
							// late
							else if ( cod.equals("19") )
							{
								if ( atRow.get(9).toString().equalsIgnoreCase("Y") )
								{
									lateE++;
									lateET++;
								}
								else
								{
									lateU++;
									lateUT++;
								}
							}
							// missed
							else if ( cod.equals("20") )
							{
								if ( atRow.get(9).toString().equalsIgnoreCase("Y") )
								{
									missedE++;
									missedET++;
								}
								else
								{
									missedU++;
									missedUT++;
								}
							}
							// in school suspensions
							else if ( (cod.equals("03")) || (cod.equals("09")) )
							{
								if ( atRow.get(9).toString().equalsIgnoreCase("Y") )
								{
									issE++;
									issET++;
								}
								else
								{
									issU++;
									issUT++;
								}
							}
							// if there is a time, check whether it falls within the entered late range
							else if ( tim != null && tim.trim().length() != 0 && !tim.trim().equals(":") && isLate(tim, lateFromMin, lateToMin) )
							{
								// Reached only for codes other than 08, 14, 19, 20, 03 and 09, so
								// a 19 record counts as late even if its time is in range. A time
								// of ":" means both check-in parts were null. A time not in
								// two-digit hh:mm form makes isLate throw, which ends the student
								// loop in the catch below.
								if ( atRow.get(9).toString().equalsIgnoreCase("Y") )
								{
									non19E++;
									non19ET++;
								}
								else
								{
									non19U++;
									non19UT++;
								}
							}
							// others
							else
							{
								// Records with no listed code and no in-range check-in time land
								// here, including those with no time at all.
								if ( atRow.get(9).toString().equalsIgnoreCase("Y") )
								{
									othE++;
									othET++;
								}
								else
								{
									othU++;
									othUT++;
								}
							}
						}
						
						Vector v = new Vector();
						v.add(name);
						v.add(grade);
						v.add(sidno);
						
						// zero counts are shown as blanks
						if ( (reverse)||(atLeastOne) )
						{
							// With showAll off, a student whose records were all excluded gets no
							// row and adds nothing to the totals. Every counter increment also
							// sets atLeastOne, so the TOTAL row equals the sum of the shown rows.
							v.add( (skipU != 0) ? skipU+"" : "");
							v.add( (skipE != 0) ? skipE+"" : "");
							v.add( (tardyU != 0) ? tardyU+"" : "");
							v.add( (tardyE != 0) ? tardyE+"" : "");
							v.add( (lateU != 0) ? lateU+"" : "");
							v.add( (lateE != 0) ? lateE+"" : "");
							v.add( (missedU != 0) ? missedU+"" : "");
							v.add( (missedE != 0) ? missedE+"" : "");
							v.add( (issU != 0) ? issU+"" : "");
							v.add( (issE != 0) ? issE+"" : "");
							v.add( (othU != 0) ? othU+"" : "");
							v.add( (othE != 0) ? othE+"" : "");
							v.add( (non19U != 0) ? non19U+"" : "");
							v.add( (non19E != 0) ? non19E+"" : "");
							// Example: 2 unexcused tardies and 1 unexcused late-time record give a
							// uTotal of 3.
							int uTotal = (skipU + tardyU + lateU + missedU + issU + othU + non19U);
							int eTotal = (skipE + tardyE + lateE + missedE + issE + othE + non19E);
							v.add( (uTotal != 0) ? uTotal+"" : "");
							v.add( (eTotal != 0) ? eTotal+"" : "");
							uTotalT += uTotal;
							eTotalT += eTotal;
							
							v.add(rewardName);
							// This is null when the school is absent from the setup list.
							v.add(schNames.get(stschool));
							v.add(styear);
							v.add(stdistrict);
							v.add(stschool);
							v.add(strecnum);
							pd.addRow(v);
						}
					} // end while rs
					
					
					// The TOTAL row keeps the same 25 columns, blank outside the counts.
					Vector row = new Vector();
					row.add("TOTAL");
					row.add(""); //grade
					row.add(""); //sidno
					row.add( (skipUT != 0) ? skipUT+"" : "");
					row.add( (skipET != 0) ? skipET+"" : "");
					row.add( (tardyUT != 0) ? tardyUT+"" : "");
					row.add( (tardyET != 0) ? tardyET+"" : "");
					row.add( (lateUT != 0) ? lateUT+"" : "");
					row.add( (lateET != 0) ? lateET+"" : "");
					row.add( (missedUT != 0) ? missedUT+"" : "");
					row.add( (missedET != 0) ? missedET+"" : "");
					row.add( (issUT != 0) ? issUT+"" : "");
					row.add( (issET != 0) ? issET+"" : "");
					row.add( (othUT != 0) ? othUT+"" : "");
					row.add( (othET != 0) ? othET+"" : "");
					row.add( (non19UT != 0) ? non19UT+"" : "");
					row.add( (non19ET != 0) ? non19ET+"" : "");
					row.add( (uTotalT != 0) ? uTotalT+"" : "" );
					row.add( (eTotalT != 0) ? eTotalT+"" : "" );
					row.add(""); //rewardName
					row.add(""); //schname
					row.add(""); //styear
					row.add(""); //stdistrict
					row.add(""); //stschool
					row.add(""); //strecnum
					
					pd.addRow(row);
				}
			}
			catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(), "atAbsenteeStatsLogic", "", e.getStackTrace());}
			
			// Reached even when the student query or loop throws. The catch above logs it, and pd
			// keeps the rows added so far but no TOTAL row.
			Vector header = new Vector();
			header.add("Main");
			retPD.set_HEADER(header);
			retPD.get_ROWS().add(pd);
			
		}
		catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "atAbsenteeStatsLogic", "", e.getStackTrace());}
		return retPD;
	}
	
	// build attendance vec by student for period specified in startS and endS
	private static Vector getAtVec(PCLDataLink dlink, String dist, String sidno, String dateFrom, String dateTo, secAdd sa) throws Exception
	{
		// Row layout read by getCount: 0 record date, 1 check-out hh:mm, 2 check-out code, 3
		// check-in hh:mm, 4 check-in code, 5 excuse code, 9 Y/N excused, 11 the opposite flag, 15
		// the check-out code again. Other slots hold "" or "N".
		Vector vec = new Vector();
		
		// Declared outside the loop. When a record has no excuse, check-in or check-out code, no
		// branch below runs and the record keeps the previous record's value (false for the
		// first).
		boolean isEx = false;
		String sql = "select * "+
						"from attendance where atsidno = ? and "+
						"atdistrict = ? and "+
						"atrecdate >= to_date( ?, 'MM-dd-yyyy' ) and "+
						"atrecdate <= to_date( ?, 'MM-dd-yyyy' ) ";
		
		PreparedStatement ps = dlink.prepareStatement(sql);
		ps.setString(1, sidno);
		ps.setString(2, dist);
		ps.setString(3, dateFrom);
		ps.setString(4, dateTo);
		ResultSet rs = ps.executeQuery();
		// The date range is inclusive at both ends. With no records an empty vector is returned,
		// not null.
		if ( rs.first() )
		{
			rs.beforeFirst();
			while ( rs.next() )
			{
				Vector row = new Vector();
				// String.valueOf turns a null column into "null", hence the "null" checks below.
				String cie = String.valueOf( rs.getString("atcie") ).trim();
				String coe = String.valueOf( rs.getString("atcoe") ).trim();
				// Tested with String.contains, so any substring of this quoted list matches, such
				// as "1". Matched codes are then judged by isExcused.
				String codS = "'01', '15', '18', '21', '22', '23', '24', '25', '26', '29', '32'";
				
				String icode = String.valueOf( rs.getString("atcicd") ).trim();
				if ( icode.equals("null") )	icode = "";
				String ocode = String.valueOf( rs.getString("atcocd") ).trim();
				if ( ocode.equals("null") ) ocode = "";
				String drcode = String.valueOf( rs.getString("atdrexcd") ).trim();
				if ( drcode.equals("null") ) drcode = "";
				
				row.add( rs.getString("atrecdate") );
				
				String ohr = rs.getString("atcohr");
				ohr = (ohr == null) ? "" : ohr;
				String omin = rs.getString("atcomin");
				omin = (omin == null) ? "" : omin;
				// A null hour and minute give ":", which getCount treats as no time.
				row.add(ohr+":"+omin);
				row.add(ocode); //2
				
				String ihr = rs.getString("atcihr");
				ihr = (ihr == null) ? "" : ihr;
				String imin = rs.getString("atcimin");
				imin = (imin == null) ? "" : imin;
				row.add(ihr+":"+imin);
				row.add(icode); //4
				row.add(drcode); //5
				
				row.add(""); //6
				row.add("");
				row.add("");
								
				// The excuse code decides on its own. Otherwise the check-in code decides, falling
				// back to the check-in E flag when the code is not in codS. Otherwise the
				// check-out code decides in the same way with its own E flag.
				if ( !drcode.equals("") ) //drexcd
				{
					isEx = isExcused(drcode);
				}
				else if ( (!icode.equals("")) && (drcode.equals("")) ) //icomment
				{ 
					if ( codS.contains(icode) == true )
					{
						isEx = isExcused(icode);
					}
					else if ( cie.equals("E") )
					{
						isEx = true;
					}
					else
					{
						isEx = false;
					} 
				}
				else if ( (!ocode.equals("")) && (icode.equals("")) && (drcode.equals("")) ) //ocomment
				{
					//if ocomment exist, use it
					if ( codS.contains(ocode) == true )
					{
						isEx = isExcused(ocode);
					}
					else if ( coe.equals("E") )
					{
						isEx = true;
					}
					else
					{
						isEx = false;
					}
				}					
				if (isEx)
				{
					row.add("Y"); // 9 excused
					row.add("N");
					row.add("N");
				}
				else
				{
					row.add("N"); // 9 excused
					row.add("N");
					row.add("Y");
				}
				row.add("");
				row.add("");
				row.add("");
				row.add(ocode); //15 ocomment
				vec.add(row);
			} // end while rs
		} // end if rs		
		rs.close();
		ps.close();
		return vec;
	}
	
	// splits a quoted comma separated list into its values
	private static Vector toValueList(String csv)
	{
		// "'A', 'B'" gives A and B. null gives an empty vector, and "" gives one empty value.
		Vector values = new Vector();
		if ( csv == null ) return values;
		String[] parts = csv.split(",");
		for(int i = 0; i < parts.length; i++)
		{
			String part = parts[i].trim();
			if ( part.startsWith("'") ) part = part.substring(1);
			if ( part.endsWith("'") ) part = part.substring(0, part.length() - 1);
			values.add(part);
		}
		return values;
	}
	
	// builds a comma separated list of count markers
	private static String placeholders(int count, String marker)
	{
		// placeholders(3, "?") gives "?, ?, ?", and a count of 0 gives "".
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < count; i++)
		{
			if ( i > 0 ) sb.append(", ");
			sb.append(marker);
		}
		return sb.toString();
	}
	
	// looks at excuse, incode, outcode and returns properly
	private static String getProperCode(Vector vec)
	{
		// Blank means empty after trim. The check-out code at index 2 is returned even when blank.
		if ( (vec.get(5) != null ) && ( vec.get(5).toString().trim().length() != 0) )
			return vec.get(5).toString();
		if ((vec.get(4) != null ) && ( vec.get(4).toString().trim().length() != 0) )
			return vec.get(4).toString();
		return vec.get(2).toString();
	}
	
	// from string such as 21, 08, etc. convert to general code such as B D etc.
	private static String convert_code_to_alpha(String code, Vector attendV, secAdd sa)
	{
		try
		{
			// Entry 0 is skipped. For each later entry whose first two characters equal code, its
			// fourth character is returned. With no match, or if an entry is too short (logged),
			// the numeric code comes back unchanged.
			for(int i=1; i < attendV.size(); i++)
			{
				String attend = String.valueOf(attendV.elementAt(i));
				if ( code.equals(attend.substring(0,2)) )
				{
					return attend.substring(3,4);
				}
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "atAbsenteeStatsLogic", "error at conver_code_to_alpha "+e);
			e.printStackTrace();
		}
		
		return code;
	}
	
	// returns true if the time (hh:mm) lies between lateFromMin and lateToMin, inclusive
	private static boolean isLate(String time, int lateFromMin, int lateToMin) throws Exception
	{
		// "08:30" is 510 minutes, which is late for a window of 480 to 540. A one-digit hour or
		// blank minutes throw NumberFormatException.
		String hr = time.substring(0,2);
		String mn = time.substring(3);
		int timeMin = (Integer.parseInt(hr) * 60) + Integer.parseInt(mn);
		return ( (timeMin >= lateFromMin) && (timeMin <= lateToMin) );
	}
	
	
	// returns true if the code counts as excused
	private static boolean isExcused(String code) throws Exception
	{
		if ( code != null && code.trim().length() != 0) // if it's not null
		{
			// These are the same eleven codes as codS, and "01" parses to 1, matching case 01. A
			// non-numeric code throws NumberFormatException out through getAtVec.
			int i = Integer.parseInt(code);
			switch(i)
			{
				case 18:
				case 24:
				case 21:
				case 23:
				case 22:
				case 25:
				case 01:
				case 15:
				case 32:
				case 26:
				case 29:
					return true;
				default: return false;
			}
		}
		else // a missing code is treated as excused
		{
			return true;
		}
	}
	
	
	public static HashMap getSetupSchNames(PCLDataLink dlink, String year, String district, secAdd sa)
	{
		// Maps each school code from the setup "schools" column to its "name". On failure the
		// stack trace is printed and whatever was collected is returned.
		HashMap schoolHM = new HashMap();
		try
		{
			PamsData pd = SetupValue.getSchools(dlink, sa, year, district);
			if ( pd.beforeFirst() )
			{
				while ( pd.next() )
				{
					String school = pd.getString("schools");
					String schName = pd.getString("name");
					schoolHM.put(school, schName);
				}
			}
		}
		catch(Exception e) {e.printStackTrace();}
		return schoolHM; 
	}
	
	private static int calculateMins(String value, secAdd sa)
	{
		try
		{
			// Expects HHMM, so "0815" gives 495. Blank or short input throws, is logged and yields
			// 0, so two blank bounds make only a 00:00 time count as late.
			String fromHr = value.substring(0,2);
			String fromMn = value.substring(2);
			return (Integer.parseInt(fromHr) * 60) + Integer.parseInt(fromMn);
		}
		catch(Exception e) {miscLogFile.logStackTrace(sa.getUserName(), "atAbsenteeStatsLogic", "", e.getStackTrace());}
		return 0;
		
	}
	
	public static boolean hasTime(String time, secAdd sa)
	{
		// "08:15" becomes "0815" and counts as a time, while "00:00" does not. A null time throws.
		String value = StringUtil.scrub( time.replaceAll(":","") );
		return !(value.equals("0000") || value.equals(""));
	}
	
	private static String getPermissions(HashMap param, secAdd sa)
	{
		String perms = "NA";
		try
		{
			// A missing key returns null, which makes getData's equals call throw into its catch.
			// "NA" remains only when the value is not a String.
			perms = (String)param.get("permissions");
		}
		catch(Exception e){miscLogFile.logStackTrace(sa.getUserName(), "atAbsenteeStatsLogic", "", e.getStackTrace());}
		return perms;
	}
}
