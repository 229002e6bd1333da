/*
 * Builds a per-section enrollment breakdown table and a matching student drill-down list from the
 * schedprd and stu0001 tables. getData dispatches on the "mode" parameter. GET runs getCount,
 * which joins schedule and student rows for a year, district and school list, folds each student
 * into one row per school plus section, and tallies grade, ethnic, gender, sped and 504 counts.
 * UPDATE runs getList, which returns the individual students behind one count column of one
 * section and course. Both limit students to those enrolled on an as-of date, and getHeaders fixes
 * the column positions that getCount reads and writes through indexOf.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.miscLogFile;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no state: every method is static and passes its data through parameters and return values.
 */
public class scSectionBreakdownLogic {

	/**
	 * Any mode other than GET or UPDATE returns an empty PamsData with no header and no rows; both
	 * branches can also return null when their required parameters are unusable.
	 */
	public static PamsData getData(Connection con, HashMap param, secAdd sa) {
		PamsData result = new PamsData();
		String mode = StringUtil.scrub((String)param.get("mode"));
		
		if( mode.equals("GET") ) {
			// GET yields the aggregated per-section counts.
			result = getCount(con, param, sa);
		}
		else if( mode.equals("UPDATE") ) {
			// UPDATE yields the student detail list for one cell of the GET table.
			result = getList(con, param, sa);
		}
		
		return result;
	}

	/**
	 * Returns a wrapper whose header is the caller's "tabs" vector and whose single row is the
	 * inner PamsData holding the breakdown table; an exception in the main body is logged and
	 * leaves the inner table with its header and whatever rows were added before the failure.
	 */
	private static PamsData getCount(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = new PamsData();
		PamsData retPD = new PamsData();
		
		Vector uTabs = new Vector();
		
		// The SQL literal for an empty string, so the IN clause still has an operand when no
		// school list can be built.
		String _EMPTY = "''";
		
		String year = "";
		String district = "";
		String schList = _EMPTY;
		Date asofDate = new Date();

		try {
			// Only a value that is not a Vector makes the cast throw and return null; an absent
			// key casts to null without an exception.
			uTabs = (Vector) param.get("tabs");
		}
		catch(Exception e) {
			miscLogFile.log("",getTitle(),"getCount() Error: no tabs");
			return null;
		}
		
		try {
			// The secAdd defaults are used only when reading or scrubbing the parameter throws,
			// not when it yields an empty value.
			year = StringUtil.scrub( (String)param.get("year") );
		}
		catch(Exception e) {
			year = sa.getCurrentYear();
		}
		
		try {
			district = StringUtil.scrub( (String)param.get("district") );
		}
		catch(Exception e) {
			district = sa.getDistrict();
		}
		
		try {
			// Single quotes are doubled before the values are joined into the quoted IN list, e.g.
			// O'Neil becomes O''Neil.
			schList = StringUtil.formatCSV( sqlEscape( (String)param.get("school") ) ) ;
		}
		catch(Exception e) {
			schList = _EMPTY;
		}
		
		Vector headersV = getHeaders();		
		// The header gets its own copy, so pd's header and the local headersV are separate
		// vectors.
		pd.set_HEADER( (Vector) headersV.clone() );
	
		try{
			asofDate = (Date) param.get("asofDate");
		} catch(Exception e) {
			miscLogFile.log("", getTitle() +" error getting asofdate", e.getMessage());
		}
		// A missing or non-Date as-of value falls back to today, so the enrollment-date filter is
		// applied unless formatting fails.
		if (asofDate == null) {
			asofDate = new Date();
		}
		
		String asofdateS = "";
		if (asofDate != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				asofdateS = StringUtil.scrub(sdf.format(asofDate));
				sdf = null;
			} catch (Exception gdate) {
				gdate.printStackTrace();
				asofdateS = "";
			}
		}
		
		// Maps school code to school name for the "name" column; schools without a sponsor row get
		// a blank name.
		HashMap schnamesHM = getSchoolNames(dlink,year,district);
		
		// Pairs each scheduled section with its student record in the same year, district and
		// school; rows with a null or empty section are left out.
		String sql = "SELECT distinct stschool, stsidno, scsec, sccor, scgrade, sccorcode, stgrade, stethnic, stgender, "
				   + "scstaffnum FROM schedprd, stu0001 "
				   + "WHERE scyear = '"+year+"' and scdistrict = '"+district+"'  "
				   + "and scschool IN ("+schList+") "
				   + "and (scsec IS NOT NULL and scsec <> '') "
				   + "and styear = '"+year+"' and stdistrict = '"+district+"' "
				   + "and stschool=scschool and stsidno = scsidno ";
		
		// Keeps students whose entry date is on or before the as-of date and whose leave date is
		// after it; a student leaving exactly on the as-of date is excluded, and null dates never
		// exclude.
		if (!asofdateS.equals("")) {
			sql += "and ((stedate is null or stedate<=to_date('"+asofdateS+"','MM/dd/yyyy')) "
					+ "and (stldate is null or stldate>to_date('"+asofdateS+"','MM/dd/yyyy'))) ";
		}
				   
		// Row order does not affect the tallies, which are keyed by school plus section; the final
		// order comes from the sortVector passes.
		sql += "ORDER BY stschool, sccor, scgrade, scsec, stsidno, stgrade, stethnic, stgender";

		try {
			ResultSet rs = dlink.executeQuery(sql);
			// Both helpers are built once with the as-of date and then queried per student id
			// inside the loop.
			isSped isSped = new isSped(asofDate,con);
			is504 is504 = new is504(asofDate,con,district);
			
			HashMap teasHM = new HashMap();
			HashMap coursesHM = new HashMap();
			
			// Loads every staff member of the district into a map from id to name, race and sex;
			// blank ids are skipped, and a failure here is swallowed, leaving teacher columns
			// blank.
			try {
				ResultSet initTeaRS = dlink.executeQuery("SELECT pesid,pelastname, pefirstname, perace1, pesex "
				                                             + "FROM personalinfo WHERE pedistrict='"+district+"'");
				if( initTeaRS != null ) {
					initTeaRS.beforeFirst();
					while( initTeaRS.next() ) {
						String idS = StringUtil.scrub( initTeaRS.getString("pesid") );
						if( !idS.equals("") ) {
							HashMap tinfoHM = new HashMap();
							tinfoHM.put("pelastname",StringUtil.scrub( initTeaRS.getString("pelastname") ));
							tinfoHM.put("pefirstname",StringUtil.scrub( initTeaRS.getString("pefirstname") ));
					        tinfoHM.put("perace1",StringUtil.scrub( initTeaRS.getString("perace1") ));
					        tinfoHM.put("pesex",StringUtil.scrub( initTeaRS.getString("pesex") ));
							teasHM.put(idS,tinfoHM);
						}        
					}
				}
				try {
					if( initTeaRS != null ) {
						closeResultSet(initTeaRS);
						initTeaRS = null;
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			} catch(Exception e){}
				
			try {
				// Reads course definitions for the district plus rows with no district, to derive
				// each section's honor code from cocomm.
				ResultSet crsRS = dlink.executeQuery("SELECT distinct cocorlocal,cogdfrom,coschool,cocomm FROM courses "
						+ "WHERE (codistrict ='"+district+"' or codistrict is null or codistrict='') ");
				if( crsRS != null ) {
					crsRS.beforeFirst();
				
					HashMap act700HM = new HashMap();
					HashMap inact700HM = new HashMap();
					HashMap actSchHM = new HashMap();
					HashMap inactSchHM = new HashMap();
				
					while( crsRS.next() ) {
						String nameS = StringUtil.scrub( crsRS.getString("cocorlocal") );
						String gdS = StringUtil.scrub( crsRS.getString("cogdfrom") );
						String schS = StringUtil.scrub( crsRS.getString("coschool") );
						String honorS = StringUtil.scrub( crsRS.getString("cocomm") );
						// Pads single-digit grades to two characters, e.g. "9" becomes "09", so
						// keys match the padded scgrade built in the student loop.
						if( !gdS.equals("") && gdS.length() < 2 ) {
							gdS = "0"+gdS;
						}
						// School "700" rows are keyed by course and grade only and act as a
						// fallback for every school; other rows also include the school code. A
						// cocomm containing "O" sends the row to the inactive maps.
						if( schS.equals("700") ) {
							if( !honorS.contains("O") ) {
								act700HM.put( nameS+gdS, honorS );
							}
							else {
								inact700HM.put( nameS+gdS, honorS );
							}
						}
						else {
							if( !honorS.contains("O") ) {
								actSchHM.put( nameS+gdS+schS, honorS );
							}
							else {
								inactSchHM.put( nameS+gdS+schS, honorS );
							}
						}
					
						// The same four map objects are re-put on every row, which is harmless;
						// with no course rows coursesHM stays empty and getHonorCode returns an
						// empty code.
						coursesHM.put( "active700",act700HM );
						coursesHM.put( "inactive700",inact700HM );
						coursesHM.put( "activeSch",actSchHM );
						coursesHM.put( "inactiveSch",inactSchHM );
					}
				}
				closeResultSet(crsRS);
			} catch(Exception e) {
				miscLogFile.logStackTrace("", getTitle(), "Cannot get inithonor", e.getStackTrace());
			}
			
			// Working counters for the section being updated; they hold one section's totals only
			// between being loaded and written back.
			int e01 = 0;
			int e02 = 0;
			int e03 = 0;
			int e04 = 0;
			int e05 = 0;
			int e06 = 0;
			int maleC = 0;
			int femaleC = 0;
			int prekC = 0;
			int kind = 0;
			int gr01 = 0;
			int gr02 = 0;
			int gr03 = 0;
			int gr04 = 0;
			int gr05 = 0;
			int gr06 = 0;
			int gr07 = 0;
			int gr08 = 0;
			int gr09 = 0;
			int gr10 = 0;
			int gr11 = 0;
			int gr12 = 0;
			int other = 0;
			int spedC = 0;
			int s504C = 0;
			
			HashMap infoHM = new HashMap();
			// Template row sized to the header: the first 11 columns (dist through teagender)
			// start as empty strings and every count column starts as the integer 0.
			Vector defV=new Vector(1,1);
			defV.setSize(headersV.size());
			for(int h=0;h<headersV.size();h++){
				if(h<11){
					defV.setElementAt("", h);
				}else{
					defV.setElementAt(0, h);
				}
			}
			
			rs.beforeFirst();
			while (rs.next()) {
					
				// Reset so a new section starts from zero; for an existing section the values are
				// reloaded from its stored row below.
				gr04 = 0;
				gr03 = 0;
				gr02 = 0;
				gr01 = 0;
				femaleC = 0;
				maleC = 0;
				e06 = 0;
				e05 = 0;
				e04 = 0;
				e03 = 0;
				e02 = 0;
				e01 = 0;
				gr12 = 0;
				gr11 = 0;
				gr10 = 0;
				gr09 = 0;
				gr08 = 0;
				gr07 = 0;
				gr06 = 0;
				gr05 = 0;
				s504C = 0;
				spedC = 0;	
				kind = 0;
				prekC = 0;
				other = 0;

				String sch = StringUtil.scrub( rs.getString("stschool") );
				String sec = StringUtil.scrub( rs.getString("scsec") );
				String sid = StringUtil.scrub( rs.getString("stsidno") );
				String cor = StringUtil.scrub( rs.getString("sccor") );
				String corgrade = StringUtil.scrub( rs.getString("scgrade") );
				// Same two-digit padding as the course map, so getHonorCode keys line up.
				if( !corgrade.equals("") && corgrade.length() < 2 ) {
					corgrade = "0"+corgrade;
				}
				String schName = "";
				try {
					if( schnamesHM.containsKey(sch) ) {
						schName = (String)schnamesHM.get(sch);
					}
				}catch(Exception e) {}
				String grade = StringUtil.scrub( rs.getString("stgrade") );
				String ethnic = StringUtil.scrub( rs.getString("stethnic") );
				String gender = StringUtil.scrub( rs.getString("stgender") );
				// scstaffnum is matched against personalinfo.pesid to fill the teacher columns.
				String teaSid = StringUtil.scrub( rs.getString("scstaffnum") );
				String honor = "";
		        String teaLName = "";
		        String teaFName = "";
		        String teaEthnic = "";
		        String teaGender = "";

		        try {
					if (teasHM.containsKey(teaSid)) {
						HashMap tinfoHM = (HashMap)teasHM.get(teaSid);
						teaLName = (String)tinfoHM.get("pelastname");
			            teaFName = (String)tinfoHM.get("pefirstname");
			            teaEthnic = (String)tinfoHM.get("perace1");
			            teaGender = (String)tinfoHM.get("pesex");
			         	// Keeps only the first character of the race code; an empty value makes
			         	// substring throw, which is caught after the names and gender are already
			         	// set.
			         	teaEthnic = teaEthnic.substring(0,1);
			        	tinfoHM = null;
					}
				}catch(Exception e){e.printStackTrace();}

		        honor = getHonorCode(coursesHM,sch,cor,corgrade);
		        
		        Vector row=new Vector(1,1);//new row

				//unique section check
		        if(infoHM.containsKey(sch+sec)){
		        	//existing key, add values
		        	try{
			        	row = (Vector)infoHM.get(sch+sec);//get current row
			        	
			        	//get old values
			        	e01=Integer.parseInt(row.elementAt(headersV.indexOf("white")).toString());
			        	e02=Integer.parseInt(row.elementAt(headersV.indexOf("black")).toString());
			        	e03=Integer.parseInt(row.elementAt(headersV.indexOf("hispanic")).toString());
			        	e04=Integer.parseInt(row.elementAt(headersV.indexOf("asian")).toString());
			        	e05=Integer.parseInt(row.elementAt(headersV.indexOf("natamer")).toString());
			        	e06=Integer.parseInt(row.elementAt(headersV.indexOf("hawpac")).toString());
			        	maleC=Integer.parseInt(row.elementAt(headersV.indexOf("male")).toString());
			        	femaleC=Integer.parseInt(row.elementAt(headersV.indexOf("female")).toString());
	
			        	gr01=Integer.parseInt(row.elementAt(headersV.indexOf("gr01")).toString());
			        	gr02=Integer.parseInt(row.elementAt(headersV.indexOf("gr02")).toString());
			        	gr03=Integer.parseInt(row.elementAt(headersV.indexOf("gr03")).toString());
			        	gr04=Integer.parseInt(row.elementAt(headersV.indexOf("gr04")).toString());
			        	gr05=Integer.parseInt(row.elementAt(headersV.indexOf("gr05")).toString());
			        	gr06=Integer.parseInt(row.elementAt(headersV.indexOf("gr06")).toString());
			        	gr07=Integer.parseInt(row.elementAt(headersV.indexOf("gr07")).toString());
			        	gr08=Integer.parseInt(row.elementAt(headersV.indexOf("gr08")).toString());
			        	gr09=Integer.parseInt(row.elementAt(headersV.indexOf("gr09")).toString());
			        	gr10=Integer.parseInt(row.elementAt(headersV.indexOf("gr10")).toString());
			        	gr11=Integer.parseInt(row.elementAt(headersV.indexOf("gr11")).toString());
			        	gr12=Integer.parseInt(row.elementAt(headersV.indexOf("gr12")).toString());
	
			        	other=Integer.parseInt(row.elementAt(headersV.indexOf("other")).toString());
			        	prekC=Integer.parseInt(row.elementAt(headersV.indexOf("prek")).toString());
			        	kind=Integer.parseInt(row.elementAt(headersV.indexOf("kind")).toString());
	
			        	spedC=Integer.parseInt(row.elementAt(headersV.indexOf("sped")).toString());
			        	s504C=Integer.parseInt(row.elementAt(headersV.indexOf("s504")).toString());
					
		        	}catch(Exception e){
		        		e.printStackTrace();
		        	}        	
		        }
		        else{
		        	// Cloned so the shared template keeps its blanks and zeros for later sections.
		        	row = (Vector)defV.clone();
		        		        	
		        	row.setElementAt(district, headersV.indexOf("dist"));
		        	row.setElementAt(sch, headersV.indexOf("sch"));
		        	row.setElementAt(schName, headersV.indexOf("name"));
		        	row.setElementAt(sec, headersV.indexOf("section"));
		        	row.setElementAt(cor, headersV.indexOf("course"));
		        	row.setElementAt(corgrade, headersV.indexOf("coursegrade"));
		        	row.setElementAt(honor, headersV.indexOf("honor"));
		        	
		        	row.setElementAt(teaLName, headersV.indexOf("tealname"));
		        	row.setElementAt(teaFName, headersV.indexOf("teafname"));
		        	row.setElementAt(teaEthnic, headersV.indexOf("teaethnic"));
		        	row.setElementAt(teaGender, headersV.indexOf("teagender"));
		        }
		        
		        //set counters for grades, ethnic, profile (male, female, sped, 504)
		        
		        //Grade
				if( grade.equals("-1")) {
					prekC += 1;
				}
				else if( grade.equals("00") ) {
					kind += 1;
				}
				else if( grade.equals("01") ) {
					gr01 += 1;
				}
				else if( grade.equals("02") ) {
					gr02 += 1;
				}
				else if( grade.equals("03") ) {
					gr03 += 1;
				}
				else if( grade.equals("04") ) {
					gr04 += 1;
				}
				else if( grade.equals("05") ) {
					gr05 += 1;
				}
				else if( grade.equals("06") ) {
					gr06 += 1;
				}
				else if( grade.equals("07") ) {
					gr07 += 1;
				}
				else if( grade.equals("08") ) {
					gr08 += 1;
				}
				else if( grade.equals("09") ) {
					gr09 += 1;
				}
				else if( grade.equals("10") ) {
					gr10 += 1;
				}
				else if( grade.equals("11") ) {
					gr11 += 1;
				}
				else if( grade.equals("12") ) {
					gr12 += 1;
				}
				else {
					other += 1;
				}
				
				//Ethnic
				if( ethnic.equals("0") ) {
					e01 += 1;
				}
				else if( ethnic.equals("1") ) {
					e02 += 1;
				}
				else if( ethnic.equals("2") ) {
					e03 += 1;
				}
				else if( ethnic.equals("3") ) {
					e04 += 1;
				}
				else if( ethnic.equals("4") ) {
					e05 += 1;
				}
				else if( ethnic.equals("5") ) {
					e06 += 1;
				}           
				
				//Gender
				if( gender.equalsIgnoreCase("m") ) {	
					maleC += 1;
				
				}
				else {
					femaleC += 1;
				}		
			
				//Sped, 504
				if( isSped.isSpedStudent(sid) ) {
					spedC += 1;
				}
				if( is504.is504(sid) ) {
					s504C += 1;
				}
				
				//update row with new counters
				try{					
		        	// Writes the updated counters into the row at their header positions and
		        	// stores a copy under the section key.
		        	row.setElementAt(e01, headersV.indexOf("white"));
		        	row.setElementAt(e02, headersV.indexOf("black"));
		        	row.setElementAt(e03, headersV.indexOf("hispanic"));
		        	row.setElementAt(e04, headersV.indexOf("asian"));
		        	row.setElementAt(e05, headersV.indexOf("natamer"));
		        	row.setElementAt(e06, headersV.indexOf("hawpac"));
		        	row.setElementAt(maleC, headersV.indexOf("male"));
		        	row.setElementAt(femaleC, headersV.indexOf("female"));

		        	row.setElementAt(gr01, headersV.indexOf("gr01"));
		        	row.setElementAt(gr02, headersV.indexOf("gr02"));
		        	row.setElementAt(gr03, headersV.indexOf("gr03"));
		        	row.setElementAt(gr04, headersV.indexOf("gr04"));
		        	row.setElementAt(gr05, headersV.indexOf("gr05"));
		        	row.setElementAt(gr06, headersV.indexOf("gr06"));
		        	row.setElementAt(gr07, headersV.indexOf("gr07"));
		        	row.setElementAt(gr08, headersV.indexOf("gr08"));
		        	row.setElementAt(gr09, headersV.indexOf("gr09"));
		        	row.setElementAt(gr10, headersV.indexOf("gr10"));
		        	row.setElementAt(gr11, headersV.indexOf("gr11"));
		        	row.setElementAt(gr12, headersV.indexOf("gr12"));
		        	
		        	row.setElementAt(other, headersV.indexOf("other"));
		        	row.setElementAt(prekC, headersV.indexOf("prek"));
		        	row.setElementAt(kind, headersV.indexOf("kind"));

		        	row.setElementAt(spedC, headersV.indexOf("sped"));
		        	row.setElementAt(s504C, headersV.indexOf("s504"));
		        	infoHM.put(sch+sec,(Vector)row.clone());				
				} catch(Exception e){
					e.printStackTrace();
				}
		        row = null;			
			}//end of iterating all students
			
			try {
				if(rs!=null){
					closeResultSet(rs);
					rs = null;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			defV = null;
			coursesHM = null;
			teasHM = null;
			isSped = null;
			is504 = null;
			// Rows are gathered from the map in hash order, which the sorting below replaces.
			Vector allrowsV = new Vector(1,1);
			
			try{
				if(!infoHM.isEmpty()){
					Iterator infoIT = infoHM.keySet().iterator();
					while(infoIT.hasNext()){
						String keyS = StringUtil.scrub(infoIT.next().toString());
						allrowsV.addElement((Vector)infoHM.get(keyS));
						keyS = null;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			infoHM = null;
			try{
				// Sorting and zero-blanking happen only when there is more than one row; a
				// single-row result keeps its zeros.
				if(allrowsV.size()>1){
					try{
						// Collections.sort is stable, so the last pass is the primary key: the
						// final order is school, then teacher first name, teacher last name,
						// course and section.
						allrowsV = sortVector(allrowsV,headersV.indexOf("section"));
						allrowsV = sortVector(allrowsV,headersV.indexOf("course"));
						allrowsV = sortVector(allrowsV,headersV.indexOf("tealname"));
						allrowsV = sortVector(allrowsV,headersV.indexOf("teafname"));
						allrowsV = sortVector(allrowsV,headersV.indexOf("sch"));
					}catch(Exception sortv){
						sortv.printStackTrace();
					}	
				
					try{
						//make 0's into blanks on each row and add back on to vector.
						for(int a=0;a<allrowsV.size();a++){
							Vector rowV = (Vector)allrowsV.elementAt(a);
							for(int r=0;r<rowV.size();r++){
								String valS = StringUtil.scrub(rowV.elementAt(r).toString());
								// Any cell whose text is exactly "0" becomes blank, including a
								// text column such as a section named "0".
								if(valS.equals("0")){
									rowV.setElementAt("", r);
								}
							}
							allrowsV.setElementAt((Vector)rowV.clone(), a);
							rowV = null;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		
			headersV = null;
			try{
				for(int s=0;s<allrowsV.size();s++){
					pd.addRow((Vector)allrowsV.elementAt(s));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		} catch(Exception e) {
			miscLogFile.log("", "<scSectionBreakdownLogic> ", e.getMessage());
		}	
		
		// The caller's tabs become the outer header and the finished breakdown table becomes the
		// outer PamsData's only row.
		retPD.set_HEADER(uTabs);
		retPD.get_ROWS().add(pd);
		
		return retPD;
	}//end of getcount

    /**
     * Returns a sorted copy, leaving the input vector unchanged; values compare as trimmed text,
     * so "10" sorts before "9".
     */
    private static Vector sortVector(Vector insortV, int sortndxI){
    	Vector sortV = (Vector)insortV.clone();
    	try{
    		//Sort by the given column position
    		Collections.sort(sortV,new Comparator(){
                // Each element is a row Vector and only the column at sortndxI is compared.
                public int compare(Object o1, Object o2){
                	Vector v1 = (Vector)o1;
                	Vector v2 = (Vector)o2;
                	
                	//value of the sort column
                	String val1S = v1.elementAt(sortndxI).toString();
                	String val2S = v2.elementAt(sortndxI).toString();
                	
    	            val1S = val1S==null?"":val1S.trim();
    	            val2S = val2S==null?"":val2S.trim();
                    return val1S.compareTo(val2S);
                }
            });
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
    	return sortV;
    }//end of sortVector
    
    /**
     * Looks up the honor code in order: active school-specific, active "700", inactive
     * school-specific, inactive "700". For course ENG, grade 09, school 101 it tries key ENG09101,
     * then ENG09, then the two inactive maps; it returns blank if nothing matches or a map is
     * missing.
     */
    private static String getHonorCode(HashMap coursesHM,String sch, String cor, String corgrade){
    	String honorS = "";
    	try{
    		HashMap actSchHM = (HashMap)coursesHM.get("activeSch");
    		HashMap act700HM = (HashMap)coursesHM.get("active700");
			HashMap inactSchHM = (HashMap)coursesHM.get("inactiveSch");
    		HashMap inact700HM = (HashMap)coursesHM.get("inactive700");
			
    		if( actSchHM.containsKey( cor+corgrade+sch ) ) {
    			honorS = (String)actSchHM.get( cor+corgrade+sch );
    		}
    		else if( act700HM.containsKey( cor+corgrade ) ) {
    			honorS = (String)act700HM.get( cor+corgrade );
    		}
    		else if( inactSchHM.containsKey( cor+corgrade+sch ) ) {
    			honorS = (String)inactSchHM.get( cor+corgrade+sch );
    		}
    		else if( inact700HM.containsKey( cor+corgrade ) ) {
    			honorS = (String)inact700HM.get( cor+corgrade );
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	   return honorS; 
    }//end of getHonorCode

	/**
	 * Every one of year, district, school, section, course and column must be present or the
	 * method logs and returns null; the result header comes from getDetailHeaders.
	 */
	private static PamsData getList(Connection con, HashMap param, secAdd sa) {
		
		PCLDataLink dlink = new PCLDataLink(con);
		
		PamsData pd = new PamsData();
		
		Date asofdate = null;
    	
    	isSped isSped = null;
    	is504 is504 = null;
    	
		String year = "";
		try{
			year = param.get("year").toString();
		}catch(Exception e){
			miscLogFile.log("", getTitle() +" error getting year", e.getMessage());
			return null;
		}
		String district = "";
		try{
			district = param.get("district").toString();
		}catch(Exception e){
			miscLogFile.log("", getTitle() +" error getting district", e.getMessage());
			return null;
		}
		String school = "";
		try{
			school = param.get("school").toString();
		}catch(Exception e){
			miscLogFile.log("", getTitle() +" error getting school", e.getMessage());
			return null;
		}
		String section = "";
		try{
			section = param.get("section").toString();
		}catch(Exception e){
			miscLogFile.log("", getTitle() +" error getting section", e.getMessage());
			return null;
		}
		String course = "";
		try{
			course = param.get("course").toString();
		}catch(Exception e){
			miscLogFile.log("", getTitle() +" error getting course", e.getMessage());
			return null;
		}
		String colname = "";
		try{
			colname = param.get("column").toString();
		}catch(Exception e){
			miscLogFile.log("", getTitle() +" error getting column", e.getMessage());
			return null;
		}
		
		try{
			asofdate = (Date) param.get("asofDate");
		} catch(Exception e) {
			miscLogFile.log("", getTitle() +" error getting asofdate", e.getMessage());
		}
		if (asofdate == null) {
			asofdate = new Date();
		}
		
		String asofdateS = "";
		if (asofdate != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				asofdateS = StringUtil.scrub(sdf.format(asofdate));
				sdf = null;
			} catch (Exception gdate) {
				gdate.printStackTrace();
				asofdateS = "";
			}
		}
		
		pd.set_HEADER( getDetailHeaders() );
		
		// DISTINCT ON keeps one row per school, name and student id even when a student has
		// several matching schedule rows; PostgreSQL needs these expressions to lead the ORDER BY,
		// as they do below.
		String sql = "SELECT distinct on (stschool, name, stsidno) stschool, BTRIM(stlname) || ' ' || "
				+ "BTRIM(stfname) AS name, stsidno, scsec, sccor, stgrade, stethnic, stgender, "
				+ "styear, stdistrict, stu0001.recnum AS strecnum "
				+ "FROM schedprd,stu0001 WHERE scyear = ? and scdistrict = ? "
				+ "and scschool = ? "
				+ "and scsec = ? and sccor = ? "
				+ "and styear = ? and stdistrict = ? "
				+ "and stschool = ? "
				+ "and stsidno = scsidno ";
		
		if (!asofdateS.equals("")) {
			sql += "and ((stedate is null or stedate<=to_date('"+asofdateS+"','MM/dd/yyyy')) "
					+ "and (stldate is null or stldate>to_date('"+asofdateS+"','MM/dd/yyyy'))) ";
		}
				
			   // Adds the filter matching the clicked count column; a column name with no branch
			   // here, including sped and s504, adds no SQL filter.
			   if(colname.equals("white")) {
				   sql += "AND stethnic = '0' ";
			   }
			   if(colname.equals("black")) {
				   sql += "AND stethnic = '1' ";
			   }
			   if(colname.equals("hispanic")) {
				   sql += "AND stethnic = '2' ";
			   }
			   if(colname.equals("asian")) {
				   sql += "AND stethnic = '3' ";
			   }
			   if(colname.equals("natamer")) {
				   sql += "AND stethnic = '4' ";
			   }
			   if(colname.equals("hawpac")) {
				   sql += "AND stethnic = '5' ";
			   }
			   if(colname.equals("male")) {
				   sql += "AND (stgender = 'm' OR stgender = 'M') ";
			   }
			   if(colname.equals("female")) {
				   sql += "AND (stgender = 'f' OR stgender = 'F') ";
			   }
			   
			   if(colname.equals("prek")) {
				   sql += "AND stgrade = '-1' ";
			   }
			   if(colname.equals("kind")) {
				   sql += "AND stgrade = '00' ";
			   }
			   if(colname.equals("gr01")) {
				   sql += "AND stgrade = '01' ";
			   }
			   if(colname.equals("gr02")) {
				   sql += "AND stgrade = '02' ";
			   }
			   if(colname.equals("gr03")) {
				   sql += "AND stgrade = '03' ";
			   }
			   if(colname.equals("gr04")) {
				   sql += "AND stgrade = '04' ";
			   }
			   if(colname.equals("gr05")) {
				   sql += "AND stgrade = '05' ";
			   }
			   if(colname.equals("gr06")) {
				   sql += "AND stgrade = '06' ";
			   }
			   if(colname.equals("gr07")) {
				   sql += "AND stgrade = '07' ";
			   }
			   if(colname.equals("gr08")) {
				   sql += "AND stgrade = '08' ";
			   }
			   if(colname.equals("gr09")) {
				   sql += "AND stgrade = '09' ";
			   }
			   if(colname.equals("gr10")) {
				   sql += "AND stgrade = '10' ";
			   }
			   if(colname.equals("gr11")) {
				   sql += "AND stgrade = '11' ";
			   }
			   if(colname.equals("gr12")) {
				   sql += "AND stgrade = '12' ";
			   }
			   if(colname.equals("gr0")) {
				   sql += "AND stgrade = '0' ";
			   }
			   if(colname.equals("other")) {
				   // Lists every grade code the count buckets name, mirroring the other column in
				   // getCount.
				   sql += "AND stgrade NOT IN ('-1','00','01','02','03','04','05','06','07','08','09','10','11','12') ";
			   }
			  // ORDER BY must stay last, after every filter appended above.
			  sql += "ORDER BY stschool, name, stsidno";
			   
			  // sped and s504 cannot be expressed in SQL here, so the helpers are built only for
			  // those columns and filter rows in the loop.
			  if(colname.equals("sped")) {
	        	  isSped = new isSped(asofdate,con);
			  }
			  
			  if(colname.equals("s504")) {
				  is504 = new is504(asofdate,con,district);
			  }
		
		ResultSet rs = null;
		try{
			// Bound in placeholder order: year, district, school, section, course, then year,
			// district, school for the student side.
			rs = executeQuery(con, sql, year, district, school, section, course, year, district, school);
			// last() needs the scrollable result set that executeQuery creates; an empty result
			// returns false and leaves pd with its header only.
			if(rs.last()){
				rs.beforeFirst();
				while(rs.next()){
					boolean use = true;
					String sid = StringUtil.scrub(rs.getString("stsidno"));
					
					// For sped and s504 a row is kept only if the helper confirms the student id;
					// for every other column all rows are kept.
					if(colname.equals("sped")) {
						use = false;
						if( isSped.isSpedStudent(sid)){
							use = true;
						}
					}
					  
					if(colname.equals("s504")) {
						use = false;
						if(is504.is504(sid)){
							use = true;
						}
					}
					  
					if(use){
						// Values are added in the same order as getDetailHeaders, so the two must
						// change together.
						Vector row = new Vector(1,1);
						row.add(StringUtil.scrub(rs.getString("stschool")));
						row.add(StringUtil.scrub(rs.getString("name")));
						row.add(sid);
						row.add(StringUtil.scrub(rs.getString("scsec")));
						row.add(StringUtil.scrub(rs.getString("sccor")));
						row.add(StringUtil.scrub(rs.getString("stgrade")));
						row.add(StringUtil.scrub(rs.getString("stethnic")));
						row.add(StringUtil.scrub(rs.getString("stgender")));
						row.add(StringUtil.scrub(rs.getString("styear")));
						row.add(StringUtil.scrub(rs.getString("stdistrict")));
						row.add(StringUtil.scrub(rs.getString("strecnum")));
						pd.addRow(row);
					}
				}//end while
			}
		}catch(Exception e){
			miscLogFile.log("", getTitle() +" error in getList()", e.getMessage());
		}finally{
			// Runs on success and on error; closeResultSet ignores null, so an exception before
			// the query returns is also handled.
			closeResultSet(rs);
		}
		
		return pd;
	}//end of getlist

    /**
     * Column order is a contract: defV treats the first 11 entries as text and the rest as counts,
     * and getCount finds every cell by name through indexOf.
     */
    private static Vector getHeaders(){
    	
    	 Vector headerV = new Vector(1,1);
    	 
    	 headerV.add("dist");
		 headerV.add("sch");
		 headerV.add("name");
		 
		 headerV.add("section");
		 headerV.add("course");
		 headerV.add("coursegrade");
		 headerV.add("honor");
		
		 headerV.add("tealname");
		 headerV.add("teafname");
		 headerV.add("teaethnic");
		 headerV.add("teagender");
		  
		 headerV.add("white");
		 headerV.add("black");
		 headerV.add("hispanic");
		 headerV.add("asian");
		 headerV.add("natamer");
		 headerV.add("hawpac");
		 headerV.add("male");
		 headerV.add("female");
		 headerV.add("prek");
		 headerV.add("kind");
		 headerV.add("gr01");
		 headerV.add("gr02");
		 headerV.add("gr03");
		 headerV.add("gr04");
		 headerV.add("gr05");
		 headerV.add("gr06");
		 headerV.add("gr07");
		 headerV.add("gr08");
		 headerV.add("gr09");
		 headerV.add("gr10");
		 headerV.add("gr11");
		 headerV.add("gr12");
		 headerV.add("other");
		 headerV.add("sped");
		 headerV.add("s504");
		 
		 return headerV;
    }//end of getHeaders
    
    /**
     * Names the detail columns in the order getList fills each row.
     */
    private static Vector getDetailHeaders() {
    	
    	Vector headerV = new Vector(1,1);
    	headerV.add("stschool");
		headerV.add("name");
		headerV.add("stsidno");
		headerV.add("section");
		headerV.add("course");
		headerV.add("stgrade");
		headerV.add("stethnic");
		headerV.add("stgender");
		headerV.add("styear");
		headerV.add("stdistrict");
		headerV.add("strecnum");

    	return headerV;
    }

    
    //get school's names
    public static HashMap getSchoolNames( PCLDataLink dlink, String year, String dist ) {
		
		HashMap schnamesHM = new HashMap();
		try {
		    String sql = "Select distinct spschool, spname from sponsor where spyear = '"+year+"' "
		    		   + "and spdistrict = '"+dist+"' ";
		    ResultSet rs = dlink.executeQuery(sql);
		    if( rs != null ) {
		    	while( rs.next() ) {
		    		String sch = StringUtil.scrub( rs.getString("spschool") );
		    		String name = StringUtil.scrub( rs.getString("spname") );
		    		schnamesHM.put(sch,name);
		    	}
		    }
		
			try {
				if( rs != null ) {
					rs.close();
					rs = null;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e) {
			System.err.println("ERROR WHILE GETTING SCHOOL NAMES: "+e.toString());
		}
		
		return schnamesHM;
	}

    private static String getTitle() {
		String _TITLE = " <scSectionBreakdownLogic> ";
		return _TITLE;
	}

    /**
     * Binds every value as a string to placeholders 1 to n in argument order, and creates a
     * scrollable read-only result so callers can use last and beforeFirst.
     */
    private static ResultSet executeQuery(Connection con, String sql, String... values) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i]);
		}
		return ps.executeQuery();
	}

    /**
     * Closes the result set and then its owning statement, so statements made by executeQuery are
     * released together with their results.
     */
    private static void closeResultSet(ResultSet rs) {
		if (rs == null) {
			return;
		}
		try {
			Statement st = rs.getStatement();
			rs.close();
			if (st != null) {
				st.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    /**
     * Doubles single quotes for use inside a quoted SQL literal; null is returned unchanged.
     */
    private static String sqlEscape(String s) {
		return s == null ? null : s.replace("'", "''");
	}
}
