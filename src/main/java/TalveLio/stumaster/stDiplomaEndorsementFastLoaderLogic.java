/*
 * Loads and saves diploma endorsement codes (vocational.vodiploma_end2) in bulk. getList selects
 * students in stu0001 for a year and district, optionally filtered by school, grade and enrollment
 * window, left-joined to their vocational record. updateList takes edited rows back and inserts a
 * vocational row when recnum is blank, or updates the existing one otherwise. The dipend and
 * recnum columns returned by getList are the names updateList reads, which links the two calls.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stDiplomaEndorsementFastLoaderLogic{

	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		final String _EMPTY = "''";  //used where a list of no/blank values is required for a sql IN clause
		String year = "", district = "", schoolList = _EMPTY, gradeList = _EMPTY;
		Date asofDate = new Date();
		
		// Any exception falls back to the year or district from sa.
		try { year = StringUtil.scrub((String)param.get("year")); } catch(Exception e) { year = sa.getCurrentYear(); }
		try { district = StringUtil.scrub((String)param.get("district")); } catch(Exception e) { district = sa.getDistrict(); }
		try { schoolList = StringUtil.formatCSV((String)param.get("school")); } catch (Exception e) { schoolList = _EMPTY; }
		try { gradeList = StringUtil.formatCSV((String)param.get("grades")); } catch (Exception e) { gradeList = _EMPTY; }
		// A missing key gives null without an exception, so asofDate becomes null and the
		// enrollment filter is skipped; the new Date() fallback applies only when the value is not
		// a Date.
		try { asofDate = (Date)param.get("asofdate"); } catch (Exception e) { asofDate = new Date(); }

		// The alias dipend and the recnum column become header names that updateList later reads
		// by name; recnum is blank for students with no vocational row.
		String sql = 
			 "SELECT stschool, stlname, stfname, stsidno, vodiploma_end2 AS dipend, vocational.recnum"  		
		 +" FROM stu0001 LEFT OUTER JOIN vocational ON (vosidno = stsidno AND voyear = styear AND vodistrict = stdistrict)"
		 +" WHERE styear = ? AND stdistrict = ? ";
		if (!schoolList.equals(_EMPTY)) sql += "AND stschool IN("+schoolList+") ";
		if (!gradeList.equals(_EMPTY)) sql += "AND stgrade IN ("+gradeList+") ";
		// Keeps students enrolled on the as-of day: a student who left the day before is excluded,
		// while one who left or entered that same day is kept.
		if (asofDate!=null){
		 sql+= "AND ((stldate IS NULL OR stldate >= '" + sdf.format(asofDate)+"'::date) "
		 	+  "AND (stedate IS NULL OR stedate <='" + sdf.format(asofDate) +"'::date)) ";
		}
		sql+= "ORDER BY stlname, stfname, stmidname";
		 
		
		ResultSet rs = null;
		try {
			PreparedStatement listPS = dlink.prepareStatement(sql, false);
			listPS.setString(1, year);
			listPS.setString(2, district);
			rs = listPS.executeQuery();

			// last() only tests whether any row exists, and beforeFirst() rewinds so the while
			// loop reads from row one; an empty result leaves pd with no header or rows.
			if(rs.last())
			{

				Vector headerV = new Vector(1, 1);
				for(int colNum = 1 ; colNum<=rs.getMetaData().getColumnCount(); colNum++)
				{
					String col = rs.getMetaData().getColumnName(colNum);
					col = col == null ? "" : col.trim();
					headerV.addElement(col);
				}
				pd.set_HEADER(headerV);
				rs.beforeFirst();

				int numCol = rs.getMetaData().getColumnCount();

				while(rs.next())
				{
					Vector v = new Vector();
					for(int i=0; i < numCol; i++)
					{
						String st = rs.getString(i+1);
						// Null values become "", which is how a missing vocational record shows up
						// as a blank recnum.
						st = st == null ? "" : st.trim();
						v.add(st);
					}
					pd.addRow(v);
				}
			}
			rs.close();
		}
		catch(Exception e)
		{
			miscLogFile.logStackTrace("",getTitle(),"Error in ResultSet",e.getStackTrace());
		}

		return pd;
	}

	public static PamsData updateList(Connection con, HashMap param, secAdd sa) {
		  PamsData updateRows = null;
		  // saveType defaults to "append"; any other value overwrites the stored code instead of
		  // extending it.
		  String saveType = "append";
		  
		  PCLDataLink dlink = new PCLDataLink(con);
		  String year = StringUtil.scrub((String) param.get("year"));
		  String district = StringUtil.scrub((String) param.get("district"));
		  try{saveType = StringUtil.scrub((String) param.get("savetype"));}catch(Exception e){}
		  // If updatedata is absent, updateRows stays null, the first call in the try below
		  // throws, the error is logged and nothing is saved.
		  try{updateRows = (PamsData) param.get("updatedata");}catch(Exception e){System.out.println("<ERROR> Could not get the data to udpate:"+e.getMessage());e.printStackTrace();}
		  
		  try
		  {
			  int colIndex = updateRows.getColumnIndex("stsidno");
			  int colCount = updateRows.getHeaderCount();
			  updateRows.beforeFirst();
	
			  while(updateRows.next())
			  {
				  String sch = StringUtil.scrub(updateRows.getString("stschool"));
				  String sidno = StringUtil.scrub(updateRows.getString("stsidno"));
				  String dipend = StringUtil.scrub(updateRows.getString("dipend"));
				  String recnum = StringUtil.scrub(updateRows.getString("recnum"));
				  String vodiplomae2 = "";
	
				  // Only append the end2 code if append update
				  if(saveType.equals("append") && !recnum.equals(""))
				  {
					  String desql = "SELECT vodiploma_end2 FROM vocational WHERE recnum = ?";
					  PreparedStatement dePS = dlink.prepareStatement(desql, false);
					  dePS.setLong(1, Long.parseLong(recnum));
					  ResultSet rs = dePS.executeQuery();
					  // This read is outside the per-row try, so a recnum with no matching row
					  // throws to the outer catch and stops the remaining rows.
					  rs.first();
					  
					  vodiplomae2 = StringUtil.scrub(rs.getString("vodiploma_end2"));
					  rs.close();
					  dePS.close();
					  
					  if(!vodiplomae2.equals("")){ dipend = vodiplomae2 +"," +dipend;}
				  }
				  
				  String finalSql = "";
				  String insertSql = "INSERT INTO vocational ("; 
				  String valuesSql = ") VALUES (";
				  String updateSql = "UPDATE vocational SET ";
	
				  // A blank recnum builds an INSERT with values embedded through prepSql;
				  // otherwise an UPDATE bound to the recnum.
				  if(recnum.equals(""))
				  {
					  
					  insertSql += "voyear, ";  valuesSql += StringUtil.prepSql(year) +", ";
					  insertSql += "vodistrict, ";  valuesSql += StringUtil.prepSql(district) +", ";
					  insertSql += "voschool, ";  valuesSql += StringUtil.prepSql(sch) +", ";
					  insertSql += "vosidno, ";  valuesSql += StringUtil.prepSql(sidno) +", ";
					  insertSql += "vodiploma_end2";  valuesSql += StringUtil.prepSql(dipend);
					  
					  finalSql = insertSql + valuesSql + ")";
				  }else
				  {
	
					  updateSql += "vodiploma_end2 = "+ StringUtil.prepSql(dipend);
					  
					  updateSql +=" WHERE recnum = ?";
					  
					  finalSql = updateSql;
				  }
				  
				  // A failed write is printed and the loop goes on with the next row.
				  try
				  {
					if(recnum.equals(""))
					{
						dlink.executeUpdate(finalSql,false);
					}
					else
					{
						PreparedStatement uPS = dlink.prepareStatement(finalSql,false);
						uPS.setLong(1, Long.parseLong(recnum));
						uPS.executeUpdate();
						uPS.close();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			  }  
		  }
		  catch(Exception e)
		  {
			  miscLogFile.logStackTrace("",getTitle(),"Error in updateList",e.getStackTrace());
		  }
		  
		  // Always returns null; the results exist only in the database.
		  return null;
	  }

	private static String getTitle() {return "<stDiplomaEndorsementFastLoaderLogic>";}
	
}
