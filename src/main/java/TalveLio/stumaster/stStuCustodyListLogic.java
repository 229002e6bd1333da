/*
 * Lists the students of a district and year whose custody code is in the set picked by eight
 * boolean flags in the param map. Optional school, grade, gender and ethnicity lists narrow the
 * list further, and students who left before the as-of date are dropped. The column names of the
 * query become the header, and each student becomes one row of trimmed strings. The lunch column
 * is filled in per student from an isInCodeStore lookup taken as of the same date.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stStuCustodyListLogic{
		
	public static PamsData getList(Connection con, HashMap p, secAdd sec){
		PamsData pd = new PamsData();
		PCLDataLink dl = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		SimpleDateFormat stupsdf = new SimpleDateFormat ("MM/dd/yyyy");
		
		// A filter list that still equals _EMPTY adds no clause; the catch blocks set it when a
		// parameter cannot be read.
		String _EMPTY = "''";
		
		String year = null;
		String district = null;
		String schoolList = null;
		String gradeList = null;
		String genderList = null;
		String ethList = null;
		Date asofDate = null;
		String order = null;
		isInCodeStore inLunch = null;
		
		// A missing key makes toString throw, so year and district fall back to the values in sec.
		try{ year = p.get("year").toString(); }catch(Exception e){ year = sec.getCurrentYear(); }
		try{ district = p.get("district").toString(); }catch(Exception e){ district = sec.getDistrict(); }
		try{ schoolList = StringUtil.formatCSV((String) p.get("school")); }catch(Exception e){ schoolList = _EMPTY; }
		try{ asofDate = (Date)p.get("asofdate"); }catch(Exception e){ asofDate = new Date(); }			
		// A missing "asofdate" casts to null without throwing, so it is defaulted to today here.
		if(asofDate == null) asofDate = new Date();
		try{ gradeList = StringUtil.formatCSV((String) p.get("grades")); }catch(Exception e){ gradeList = _EMPTY; }
		try{ genderList = StringUtil.formatCSV((String) p.get("gender")); }catch(Exception e){ genderList = _EMPTY; }
		try{ ethList = StringUtil.formatCSV((String) p.get("ethnic")); }catch(Exception e){ ethList = _EMPTY; }		
		// The flags are unboxed in the if tests below, outside any try, so all eight must be
		// present in p.
		Boolean par = (Boolean)p.get("par");
		Boolean oyd = (Boolean)p.get("oyd");
		Boolean ocs = (Boolean)p.get("ocs");
		Boolean prc = (Boolean)p.get("prc");
		Boolean dps = (Boolean)p.get("dps");	
		Boolean dss = (Boolean)p.get("dss");	
		Boolean dhh = (Boolean)p.get("dhh");		
		Boolean jud = (Boolean)p.get("jud");		
		try{ order = (String) p.get("order"); }catch(Exception e){ order = _EMPTY; }	
		if(order == null) order = _EMPTY;
		// The code list is built as a SQL literal list; for example, par and dss set gives
		// 'PAR','DSS'.
		String codes = "";
		if(par) codes += (codes.equals("")?"'PAR'":",'PAR'");
		if(oyd) codes += (codes.equals("")?"'OYD'":",'OYD'");
		if(ocs) codes += (codes.equals("")?"'OCS'":",'OCS'");
		if(prc) codes += (codes.equals("")?"'PRC'":",'PRC'");
		if(dps) codes += (codes.equals("")?"'DPS'":",'DPS'");
		if(dss) codes += (codes.equals("")?"'DSS'":",'DSS'");
		if(dhh) codes += (codes.equals("")?"'DHH'":",'DHH'");	
		if(jud) codes += (codes.equals("")?"'JUD'":",'JUD'");	
		
		// stage is the age in whole years between the as-of date and the birth date, printed as
		// two digits; stlunch is a NULL placeholder filled in per row below.
		String sql = "SELECT stdistrict, stschool, stlname || ', ' || stfname || ' ' || COALESCE(stmidname,'') AS name, stsidno, stgrade, stethnic, stgender, stecode, stedate, stlcode, stldate, NULL AS stlunch, stcustodycode, stresdistrict, to_char(age('"+sdf.format(asofDate)+"',stbirthdate),'YY') AS stage, " +
				     "stdistrict, styear, recnum FROM stu0001 " +				    			     
				     "WHERE stdistrict = ? " +
				     "AND styear = ? ";
		if(!schoolList.equals(_EMPTY)) sql += "AND stschool IN ("+schoolList+") ";	
		if(!gradeList.equals(_EMPTY)) sql += "AND stgrade IN ("+gradeList+") ";	
		// Keeps students with no leave date or with a leave date on or after the as-of date.
		sql += "AND (stldate IS NULL OR stldate >= '"+sdf.format(asofDate)+"') ";		
		if(!genderList.equals(_EMPTY)) sql += "AND stgender IN ("+genderList+") ";
		if(!ethList.equals(_EMPTY)) sql += "AND stethnic IN ("+ethList+") ";	
		sql += "AND stcustodycode IN ("+codes+") ";
		// Any other order value adds no ORDER BY.
		if(order.equals("Student"))sql += "ORDER BY stlname, stfname, stmidname";
		if(order.equals("Grade"))sql += "ORDER BY stgrade, stlname, stfname, stmidname";
		if(order.equals("Homeroom"))sql += "ORDER BY sthomeroom, stlname, stfname, stmidname";
		
		//need to get lunch data
		inLunch = new isInCodeStore(asofDate, con, district, "LUNCH","");	
		
		ResultSet rs = null;
		try{	
			rs = query(con, sql, district, year);
			// last() only tests that there is at least one row; beforeFirst() then rewinds so the
			// loop sees every row.
			if(rs.last()){		
				Vector headerV = new Vector(1,1);
				for(int colIndex = 1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
					String col = rs.getMetaData().getColumnName(colIndex);
					col = (col==null)?"":col.trim();
					headerV.addElement(col);
				}	
				pd.set_HEADER(headerV);					
				rs.beforeFirst();
				int numCol = rs.getMetaData().getColumnCount();				
				while(rs.next()){		
					String sidno = (rs.getString("stsidno")!=null)?rs.getString("stsidno").trim():"";
					Vector v = new Vector();				
					for(int i=0; i<numCol; i++){	
						String st = rs.getString(i+1);	
						
						// The lunch column is found by its header name; a null or empty code from
						// the store is replaced with "LU3".
						if(headerV.get(i).equals("stlunch")){
							String lunchCode = inLunch.getCode(sidno);
							if(lunchCode == null) lunchCode = "LU3";
							if(lunchCode.equals("")) lunchCode = "LU3";		
							st = lunchCode;
						}
						
						// Nulls become "" so every cell is a non-null trimmed string.
						st = (st==null)?"":st.trim();	
						v.add(st);													
					}
					pd.addRow(v);
				}
			}
		}catch(Exception e){
			System.out.println("Error in Stu Custody List: "+e);
			e.printStackTrace();
		}		
		// The statement is closed after all rows are read; an error while closing is ignored.
		try{ if(rs != null) rs.getStatement().close(); }catch(SQLException e){}
		return pd;
	}
	
	/**
	 * TYPE_SCROLL_INSENSITIVE is needed because getList calls last() and beforeFirst() on the
	 * result.
	 */
	private static ResultSet query(Connection con, String sql, String... values) throws SQLException{
		PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for(int i = 0; i < values.length; i++){
			ps.setString(i + 1, values[i]);
		}
		return ps.executeQuery();
	}
	
}
