/*
 * Serves a homeroom roster screen in two passes, chosen by the "print" parameter. Without it,
 * getList returns the distinct homeroom, school and district combinations that have students
 * enrolled on the as-of date, for the chosen year, district and schools. With it, getList passes
 * the caller's selected rows (parameter "pd") to print. print queries the students in those
 * homerooms and formats one roster row per student. Both passes log their SQL to standard output,
 * and both return whatever rows were built before any error.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class scHomeroomRosterPrintLogic {
	
	/**
	 * Reads each parameter with a fallback. A missing year or district throws on toString and
	 * falls back to the session values in sa. A school value that cannot be formatted becomes a
	 * list holding only the empty string.
	 */
	public static PamsData getList(Connection con,HashMap param,secAdd sa) {
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData pd = new PamsData();
		Boolean adv=false;
		Boolean print=false;
		Date asof = new Date();
		String _empty="''";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		/****************************
		 * Process the parameters
		 ****************************/
		try {
			print = (Boolean)param.get("print");
		} catch(Exception e) {
			print=false;
		}
		
		String year;
		try {
			year = param.get("year").toString();
		} catch(Exception e) {
			year = sa.getCurrentYear();
		}

		String district;
		try {
			district = param.get("district").toString();
		} catch(Exception e) {
			district = sa.getDistrict();
		}
		
		System.out.println("IN GET LIST: "+district);
		
		String schoolList;
		try {
			schoolList = StringUtil.formatCSV((String)param.get("school"));			
		} catch(Exception e) {
			schoolList=_empty;
		}
		
		try {
			asof = (Date)param.get("asof");
		} catch(Exception e) {
			asof = new Date();
		}
		
		// Casting an absent key gives null rather than throwing, so this check, not the catch
		// above, is what defaults print to false when the caller omits it.
		if(print==null) {
			print=false;
		}
		
		//If This Is A Print Request
		
		if(print) {
			
			PamsData table;
			// table should hold rows with an sthomeroom column, such as the ones the list pass
			// returns. asof is passed on here even when null, and print then drops the
			// enrolment-date test instead of using today.
			table = (PamsData)param.get("pd");
			
			//Should I print the advisors?
			try {
				adv = (Boolean)param.get("adv");
			} catch(Exception e) {
				adv=true;
			}
			// When "adv" is absent the advisor column is shown.
			if(adv==null) {
				adv=true;
			}
			
			return print(con,table,year,district,schoolList,asof,sa,adv);
			
		}
		
		
		// Only the list pass reaches this point, so only the list pass defaults a missing as-of
		// date to today.
		if(asof==null) {
			asof = new Date();
		}
		
		// Year and district are bound as parameters, while the school list and formatted date are
		// spliced into the text. A student counts as enrolled when the entry date is on or before
		// asof and the leave date is strictly after it, with a null date passing either test.
		String selectS = "select distinct sthomeroom, stschool, stdistrict from stu0001 where styear=? and ";
		selectS += "stdistrict=? and ";
		selectS += "stschool in ("+schoolList+") ";
		
		selectS += "and (stedate is null or stedate<='"+sdf.format(asof)+"') ";
		selectS += "and (stldate is null or stldate>'"+sdf.format(asof)+"') ";
		selectS += "order by sthomeroom,stdistrict,stschool";
		
		
		
		try {
			
			System.out.println("<SQL HomeroomRosterPrint> "+selectS);
			PreparedStatement ps = con.prepareStatement(selectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
			
			// last() returns false on an empty result, so no header is set and an empty PamsData
			// comes back. The scroll-insensitive statement type is what allows last and
			// beforeFirst here.
			if(rs.last()) {
				
				Vector headerV = new Vector(1,1);
				// Header names come from the result metadata, which is how print can later read
				// the homeroom by the name "sthomeroom".
				for(int c=1;c<=rs.getMetaData().getColumnCount();c++) {
					String col = rs.getMetaData().getColumnName(c);
					col = (col==null)?"":col.trim();
					headerV.addElement(col);
				}
				
				pd.set_HEADER(headerV);
				
				rs.beforeFirst();
		
				int numCol = rs.getMetaData().getColumnCount();
				
				while(rs.next()) {
				
					Vector v = new Vector();
					for(int i=0;i<numCol;i++) {
						
						String st=rs.getString(i+1);
						st=(st==null)?"":st.trim();
						
						v.add(st);
						
					}
					
					pd.addRow(v);
					
				}
				
			}
			
			rs.close();
			ps.close();
			
		} catch(Exception e) {
			// Errors are only printed, so the caller may receive a partly filled result.
			e.printStackTrace();
		}
		
		return pd;
	}
	
	
	/**
	 * Works in three steps: gather the selected homerooms into a quoted SQL list, query the
	 * matching students in the chosen schools, then format each result row. Every row has five
	 * columns, or six when adv is true, matching the header built here.
	 */
	private static PamsData print(Connection con,PamsData table,String year,String district,String schools,Date asof,secAdd sa,Boolean adv) {
		/***********************************************************************
		 *
		 * To print out some nice little Homeroom Roster sheets
		 *
		 ***********************************************************************/
		
		PamsData pd = new PamsData();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		System.out.println("IN PRINT: "+district);
		
		/**********************************************
		 * Need to get a lookup table of school names.
		 **********************************************/
		PamsData schoolPD = SetupValue.getSchools(dlink, sa, year, district);
		
		/**********************************************
		 * Setup the headers
		 **********************************************/
		Vector headersV = new Vector();
		headersV.addElement("School");
		headersV.addElement("Name");
		headersV.addElement("Sidno");
		headersV.addElement("Grade");
		headersV.addElement("Homeroom");
		// The advisor column is added under the same adv test as the row value below, keeping
		// header and row widths equal.
		if(adv) {
			headersV.addElement("Advisor");
		}
		pd.set_HEADER(headersV);		
		
		/**********************************
		 * Get the list of homerooms.
		 **********************************/
		String teas="";
		try {
			
			// Rewinds table first, because its cursor may still sit at the end from earlier use.
			table.beforeFirst();
			
			while(table.next()) {
				
				// Only the row at index 0 gets no leading comma; for example, homerooms 101 and
				// blank give '101',''. An exception, such as a null table, leaves teas as built so
				// far. An empty teas means no homeroom filter is applied, so every student in the
				// schools is listed.
				if(table.getCurrentRow()==0) {
					teas+="'"+StringUtil.scrub(table.getString("sthomeroom"))+"'";
				} else {
					teas+=",'"+StringUtil.scrub(table.getString("sthomeroom"))+"'";
				}
				
				
			}
			
		} catch(Exception e) {
			System.out.println("ERROR GETTING PRINT DATA: "+e.toString());
			e.printStackTrace();
		}
		
		/*************************************************
		 * Get the students in those Homerooms
		 ***********************************************/
		
		String SelectS = "SELECT distinct ";
		SelectS += "stlname,stfname,stgrade,sthomeroom,stsidno,stadvisor,stdistrict,stschool ";
		SelectS += " FROM stu0001 where ";
		SelectS += "styear=? and ";
		SelectS += "stdistrict= ? ";
		SelectS += "and stschool in ("+schools+") ";
		
		if(!teas.equals("")) {
			
			SelectS += "and (sthomeroom in ("+teas+") ";
			
			// A blank homeroom in the selection appears as '' in the list. Because "in" never
			// matches a null homeroom, this branch also takes students whose homeroom is null or
			// empty. Both branches close the parenthesis opened above.
			if(teas.contains("''")) {
				SelectS += "or (sthomeroom is null or sthomeroom='')) ";
			} else {
				SelectS += ")";
			}
			
		}
		
		// With a null asof there is no enrolment test, so former students are listed too.
		if(asof!=null) {
			SelectS+= "and (stedate is null or stedate<='"+sdf.format(asof)+"') ";
			SelectS+= "and (stldate is null or stldate>'"+sdf.format(asof)+"') ";
		}
		
		// Ordering by homeroom first keeps each roster together, with students alphabetical within
		// it.
		SelectS+= " ORDER BY sthomeroom, stlname, stfname";
		System.out.println("PRINT SQL: "+SelectS);

		/**************************************************
		 * Variables Used to Format Name Information
		 *************************************************/
		String currentStuNameS = "";
		String CurrentGradeS = "";
		String currentHTeaS = "";
		String currentSchoolS = "";
		String currentDistS = "";
		String Sidno = "";
		String tmplnameS="";
		String tmpfnameS="";
		String advisorS="";
		String lastschS="";
		String prtschnameS="";
		
		/**************************************************
		 * Build the roster rows
		 *************************************************/
		
		try {
			
			PreparedStatement ps = con.prepareStatement(SelectS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			ResultSet rs = ps.executeQuery();
			
			// first() serves only as a non-empty test; beforeFirst then rewinds so the loop sees
			// the first row.
			if(rs.first()) {
				
				rs.beforeFirst();
				
				while(rs.next()) {
					
					//get the studentno
					Sidno = rs.getString("stsidno");
					Sidno = (Sidno==null)?"":Sidno;
					Sidno = Sidno.trim();
					
					//get the current HomeRoom Teacher
					currentHTeaS = rs.getString("sthomeroom");
					currentHTeaS = (currentHTeaS==null)?"":currentHTeaS;
					currentHTeaS = currentHTeaS.trim();
					// A blank or null homeroom is printed as "NOT ASSIGNED".
					currentHTeaS = (currentHTeaS.equals(""))?"NOT ASSIGNED":currentHTeaS;
					
					//get the currentSchool
					currentSchoolS = rs.getString("stschool");
					currentSchoolS = (currentSchoolS==null)?"":currentSchoolS;
					currentSchoolS = currentSchoolS.trim();
					
					// The school name is looked up only when the code differs from the previous
					// row's. Rows are ordered by homeroom, not school, so a homeroom spanning
					// schools repeats the lookup on each switch. For example, code 012 named
					// Lincoln prints as "012 Lincoln". With no match, the code is followed by a
					// single space.
					if(!currentSchoolS.equals(lastschS)) {
						prtschnameS = "";
						try {
							
							schoolPD.beforeFirst();
							while(schoolPD.next()) {
								if(schoolPD.getString("schools").equals(currentSchoolS)) {
									prtschnameS = schoolPD.getString("name");
									break;
								}
							}
							
						} catch(Exception getprtname) {
							getprtname.printStackTrace();
						}
						prtschnameS=(prtschnameS==null)?"":prtschnameS;
						prtschnameS=prtschnameS.trim();
						prtschnameS=currentSchoolS+" "+prtschnameS;
					}
					lastschS = currentSchoolS;
					
					//get the current District
					currentDistS = rs.getString("stdistrict");
					currentDistS = (currentDistS==null)?"":currentDistS;
					currentDistS = currentDistS.trim();
					
					//get the current student grade
					CurrentGradeS = rs.getString("stgrade");
					CurrentGradeS = (CurrentGradeS==null)?"":CurrentGradeS;
					CurrentGradeS = CurrentGradeS.trim();
					
					//get the name
					tmplnameS = rs.getString("stlname");
					tmplnameS = (tmplnameS==null)?"":tmplnameS;
					tmplnameS = tmplnameS.trim();
					tmpfnameS = rs.getString("stfname");
					tmpfnameS = (tmpfnameS==null)?"":tmpfnameS;
					tmpfnameS = tmpfnameS.trim();
					
					advisorS = rs.getString("stadvisor");
					advisorS = (advisorS==null)?"":advisorS;
					advisorS = advisorS.trim();
					
					// Built as "Last, First". If both parts are empty, the trimmed result is just
					// ",".
					currentStuNameS= tmplnameS+", "+tmpfnameS;
					
					/****************************************
					 * truncate currentStuNameS to 25 char
					 ****************************************/
					currentStuNameS = currentStuNameS.trim();
					// A 30-character name keeps its first 25 characters. The length test
					// guarantees substring has enough characters to take.
					if (currentStuNameS.length() > 25) {
						try {
							currentStuNameS = currentStuNameS.substring(0,25);
						}
						catch (Exception truncnameto25) {
							  System.out.println("exception truncnameto25 is:  "+truncnameto25.toString());
						}
					}
					
					Vector tmpV = new Vector(1,1);
					tmpV.addElement(prtschnameS);
					tmpV.addElement(currentStuNameS);
					tmpV.addElement(Sidno);
					tmpV.addElement(CurrentGradeS);
					tmpV.addElement(currentHTeaS);
					if(adv) {
						tmpV.addElement(advisorS);
					}
					
					pd.addRow(tmpV);
					
				}
				
			}
			
			ps.close();
			
		} catch(Exception e) {
			// On failure, the rows built so far are still returned.
			System.out.println("ERROR PROCESSING PRINT RESULTS: "+e.toString());
			e.printStackTrace();
		}
		
		return pd;
	}
	
	
	
	
}
