/*
 * Counts, for each school of a district in one year, the students for which isInCodeStore reports
 * true, split by grade, with a row total column and a TOTAL row. getHomelessCount first lists
 * schools from sponsor. It then scans the student and program join and tallies each qualifying
 * student into a matrix of String counts. The other methods are helpers for it, and the Connection
 * is never closed here.
 */
package TalveLio.stumaster;

import TalveLio.misc.isInCodeStore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class Homeless {

	/**
	 * Quoted, comma-separated codes passed unchanged to isInCodeStore.
	 */
	private String homelessValue = "'48','49','50','51','52'";


	/**
	 * @param conn The Connection
	 * @param Year The Year
	 * @param District The District
	 * @param School The School ("700" for all schools of the district)
	 * @return Object[][] one row per school plus a TOTAL row
	 *                   0: Site ID and name
	 *				 2-15: grades -1 to 12
	 * 				 16: Other
	 * 				 17: Total
	 */
	public Object[][] getHomelessCount(Connection conn, String Year,
									   String District, String School) {
		Date _AsOfDate = formatYear(Year);
		isInCodeStore inProg = null;
		Object[][] items = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		Vector schools = new Vector();
		String sql2 = "select distinct spschool,spname from sponsor where "+
			"spyear=? and "+
			" spdistrict=?";
		// School "700" selects every school, so the school filter and its third bind value are
		// added only for other values, here and in the student query.
		if(School.equals("700")){
	    	sql2+= " order by spschool asc";
		}else{
	    	sql2+=" and spschool = ?";		
		}
		PreparedStatement ps2 = null;
		try{
		    ps2 = conn.prepareStatement(sql2,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		    ps2.setString(1,Year);
		    ps2.setString(2,District);
		    if(!School.equals("700")){
		    	ps2.setString(3,School);
		    }
		    rs2 = ps2.executeQuery();
		    // The row count comes from last() and getRow() before first() rewinds. Each entry is
		    // "code  name", whose first three characters are later matched against stschool.
		    rs2.last();
		    int i = rs2.getRow();
			    System.out.println("Rows: "+i);
		    rs2.first();
		    for(int j=0;j<i;j++){
				schools.add(rs2.getString("spschool").trim()+"  "+rs2.getString("spname").trim());
				System.out.println((schools.get(j).toString())+":"+j+":"+i);
				rs2.next();
		    }
		}catch(SQLException e){
		    // A failed school query leaves schools empty, so the matrix holds only the TOTAL row.
		    e.printStackTrace();
		}finally{
		    close(rs2, ps2);
		}
		String sql = "SELECT stschool,to_number(stgrade,'S99') as grade, stsidno  "+
			" FROM programs,stu0001 WHERE pryear=? and prdistrict=? and prsidno=stsidno and "+
			"pryear=styear ";
		if(!School.equals("700")){
			sql+= " and stschool = ?";		
		}
		sql+=" group by stschool,stgrade, stsidno order by stschool,grade asc";
				
		inProg =new isInCodeStore(_AsOfDate,conn,District,"PROGRAMS",homelessValue);
		
		System.out.println("<SQL> "+sql);
		PreparedStatement ps = null;
		try {
		ps = conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		ps.setString(1,Year);
		ps.setString(2,District);
		if(!School.equals("700")){
			ps.setString(3,School);
		}
		rs = ps.executeQuery();
		}
		catch (SQLException se) {
			// A failed student query returns null instead of a matrix.
			se.printStackTrace();
			close(rs, ps);
			return null;
		}
		try{
			int numX = 18;

			rs.beforeFirst();
			// Column 1 is never incremented, so it stays null in school rows and counts as 0 in
			// totals.
			items = new Object[schools.size()+1][numX];
			for(int i=0; i< schools.size(); i++){
			    items[i][0] = schools.get(i);
			    System.out.println("["+i+"][0]"+items[i][17]);
			}
			items[schools.size()][0]	 = "TOTAL";
			while(rs.next()){
			    String site = rs.getString("stschool")!=null?rs.getString("stschool").trim():"";
			    int grade = rs.getInt("grade");
			    String sidno = rs.getString("stsidno");
			    if(inProg.isInCodeStore(sidno)){
				System.out.println("sidno "+sidno+" grade "+grade+" school "+site);
				for(int i=0; i< schools.size(); i++){
				    // A student whose site matches no listed school is not counted anywhere.
				    if(items[i][0].toString().substring(0,3).equals(site)){
					// Grades -1 to 12 go to column grade+3, so -1 lands in 2 and 12 in 15; other
					// grades go to 16, and a null grade reads as 0 through getInt.
					switch(grade){
					case -1:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 0:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 1:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 2:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 3:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 4:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 5:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 6:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 7:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 8:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 9:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 10:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 11:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					case 12:
					    items[i][grade+3] = increment(items[i][grade+3]);
					    break;
					default:
					    items[i][16] = increment(items[i][16]);
					    break;
					}
					break;
				    }
				}	
				//for row totals
				for(int a=0;a<schools.size();a++){
					int co=0;
					for(int b=1;b<17;b++){
						try{
							Object s = items[a][b];
							if(s==null)s="0";
							co+=Integer.parseInt(s.toString());
							s=String.valueOf(co);
						}catch(Exception e){e.printStackTrace();}
					}
					items[a][17]=""+co;
				}
				//for col totals
				for(int b=1;b<18;b++){
					int co=0;
					for(int a=0;a<schools.size();a++){		
						try{
							Object t = items[a][b];
							if(t==null)t="0";
							co+=Integer.parseInt(t.toString());
							t=String.valueOf(co);
						}catch(Exception e){e.printStackTrace();}		
					}
					items[schools.size()][b] = ""+co;
				}
			    }	
			    
			}
		}catch(Exception e){e.printStackTrace();}
		close(rs, ps);
		return items;
	}

	/**
	 * Each close has its own try, so a failure on the ResultSet still lets the statement close.
	 */
	private void close(ResultSet r, PreparedStatement p){
		try{ if(r!=null) r.close(); }catch(SQLException e){e.printStackTrace();}
		try{ if(p!=null) p.close(); }catch(SQLException e){e.printStackTrace();}
	}

        /* object increment
         */
        private Object increment(Object a){
            Object b=null;
            if(a==null)
                b="1";
            else{
                String s0 = a.toString();
                int z0 = Integer.parseInt(s0);
                z0 = z0+1;
                b =""+z0;
            }

            return b;
        }

	/**
	 * @param year the year; its third and fourth characters give the year used
	 * @return Date June 1 of that year
	 */
	private Date formatYear(String year){
	    String temp="";
	    try{
			// Only the third and fourth characters survive, so two Year values that share them
			// give the same date.
			temp = "20"+year.substring(2, 4);
	    }catch(Exception e){
			e.printStackTrace();
	    }
	    Date myDate = null;
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    try {
			myDate = df.parse(temp+"-"+"06"+"-"+"01");
		}
		catch (ParseException ex) {
			ex.printStackTrace();
		}
		return myDate;
	}
}
