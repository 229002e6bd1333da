/*
 * Lists SBLC Referral records joined to their student records for one year, one district and a
 * referral date range, optionally narrowed by school and grade. getData reads each parameter with
 * a fallback, builds the query, and adds one row per referral in the column order given by
 * getHeaders. The referral-by position and decision codes get descriptions appended from manReader
 * lookup tables. Errors are written through miscLogFile, and the method returns whatever rows were
 * read.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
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

public class sbReferralListLogic{

	public static PamsData getData(Connection con, HashMap param, secAdd sa){

	    PamsData pd = new PamsData();
	    PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String _EMPTY = "''";

		String year = "";
		String district = "";
		String schoolList = "";
		String gradeList = "";
		Date fromDate = new Date();
		String fromDateS = "";
		Date toDate = new Date();
		String toDateS = "";

		try{
			// If reading or casting the parameter throws, the current year from sa is used
			// instead.
			year = StringUtil.scrub((String)param.get("year"));
		}catch (Exception e){
			year = sa.getCurrentYear();
		}

		try{
		    district = StringUtil.scrub((String)param.get("district"));
		}catch (Exception e){
			district = sa.getDistrict();
		}

		// The sentinel "''" stands for no selection, and the query builder below tests for it.
		try{
		    schoolList = StringUtil.formatCSV((String)param.get("school"));
		}catch (Exception e){
			schoolList = _EMPTY;
		}

		try{
		    gradeList = StringUtil.formatCSV((String)param.get("grades"));
		}catch (Exception e){
			gradeList = _EMPTY;
		}

		try{
		    fromDate = (Date)param.get("fromDate");
		}catch(Exception e){
			fromDate = new Date();
		}
		// A missing date defaults to today. With neither date given, only referrals dated today
		// are listed, because both bounds are inclusive after formatting as yyyy-MM-dd.
		if (fromDate == null)
			fromDate = new Date();
		fromDateS = sdf.format(fromDate);

		try{
		    toDate = (Date)param.get("toDate");
		}catch(Exception e){
			toDate = new Date();
		}
		if (toDate == null)
			toDate = new Date();
		toDateS = sdf.format(toDate);

		manReader mr = new manReader();
		mr.getVector("sblcrtireferrea");
		mr.getVector("sblcdecision");

		pd.set_HEADER(getHeaders());
String sql = "";

sql += "SELECT stdistrict, stschool, (COALESCE(btrim(stlname),'') ||' '|| COALESCE(btrim(stfname),'')||' ') AS name, stsidno, stgrade, stgender, stethnic, sbrefernum, sbrefdate, sbrefreas4, "
	+"sbdecis, sbrefbypos,sbrefbyname,sbrefreas1,sbrefreas2,sbrefreas3,sbparcontdate,sbparcontmeth,sbnextmeetdate,sbdecisdate,sbrefintcodes,styear, stu0001.recnum AS strecnum "
	+"FROM sblcmast INNER JOIN stu0001 ON (sbsidno = stsidno AND sbdistrict = stdistrict AND sbschool = stschool) "
	+"WHERE styear = ? " +
	  "AND sbdistrict = ? "+
	  "AND sbreftype = 'SBLC Referral' "+
	  "AND (sbrefdate >= '" + fromDateS +"' "+
	  "AND sbrefdate <= '" + toDateS + "') ";

// The school and grade lists are embedded as formatted text rather than bound, so only the two
// placeholders for year and district are bound below.
if (!schoolList.equals(_EMPTY))
	sql += "AND stschool IN ("+schoolList+") ";
if (!gradeList.equals(_EMPTY))
	sql += "AND stgrade IN ("+gradeList+") ";

sql +="ORDER BY stdistrict, stschool, stlname, stfname, stgrade, sbrefernum";

		ResultSet rs = null;
		try{
			PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, year);
			ps.setString(2, district);
			rs = ps.executeQuery();
			// last() returns false when there are no rows, which leaves pd with only its header.
			if (rs.last()){
				rs.beforeFirst();
				while (rs.next()){
					HashMap sblcposition = mr.getHashMap("sblcreferby");
					HashMap sblcdecision = mr.getHashMap("sblcdecision");

					String posdescr = StringUtil.scrub(rs.getString("sbrefbypos"));
					// A known, non-empty code keeps its code and gets the description appended
					// after a space; for example, code X with description Y shows as "X Y".
					// Unknown or empty codes are left as they are.
					if (sblcposition.containsKey(posdescr) && !posdescr.equals(""))
						posdescr += " " + StringUtil.scrub((String)sblcposition.get(posdescr));
					String disdescr = StringUtil.scrub(rs.getString("sbdecis"));
					if (sblcdecision.containsKey(disdescr) && !disdescr.equals(""))
						disdescr += " " + StringUtil.scrub((String)sblcdecision.get(disdescr));

					// The values must be added in the same order as getHeaders, with the described
					// position and decision placed in the sbrefbypos and sbdecis columns.
					Vector v = new Vector();
					v.add(StringUtil.scrub(rs.getString("stdistrict")));
					v.add(StringUtil.scrub(rs.getString("stschool")));
					v.add(StringUtil.scrub(rs.getString("name")));
					v.add(StringUtil.scrub(rs.getString("stsidno")));
					v.add(StringUtil.scrub(rs.getString("stgrade")));
					v.add(StringUtil.scrub(rs.getString("stgender")));
					v.add(StringUtil.scrub(rs.getString("stethnic")));
					v.add(StringUtil.scrub(rs.getString("sbrefernum")));
					v.add(StringUtil.scrub(rs.getString("sbrefdate")));
					v.add(posdescr);
					v.add(StringUtil.scrub(rs.getString("sbrefbyname")));
					v.add(StringUtil.scrub(rs.getString("sbrefreas1")));
					v.add(StringUtil.scrub(rs.getString("sbrefreas2")));
					v.add(StringUtil.scrub(rs.getString("sbrefreas3")));
					v.add(StringUtil.scrub(rs.getString("sbparcontdate")));
					v.add(StringUtil.scrub(rs.getString("sbparcontmeth")));
					v.add(StringUtil.scrub(rs.getString("sbnextmeetdate")));
					v.add(disdescr);
					v.add(StringUtil.scrub(rs.getString("sbdecisdate")));
					v.add(StringUtil.scrub(rs.getString("sbrefintcodes")));
					v.add(StringUtil.scrub(rs.getString("styear")));
					v.add(StringUtil.scrub(rs.getString("strecnum")));
					pd.addRow(v);
				}
			}
		}catch(Exception ex){
			miscLogFile.logStackTrace("",getTitle(),"Error in ResultSet",ex.getStackTrace());
		}

		return pd;
	}

	/**
	 * Lists the 22 column ids of the report, in the order getData fills each row.
	 */
	public static Vector getHeaders(){
		Vector headerV = new Vector(1,1);
		headerV.addElement("stdistrict");
		headerV.addElement("stschool");
		headerV.addElement("name");
		headerV.addElement("stsidno");
		headerV.addElement("stgrade");
		headerV.addElement("stgender");
		headerV.addElement("stethnic");
		headerV.addElement("sbrefernum");
		headerV.addElement("sbrefdate");
		headerV.addElement("sbrefbypos");
		headerV.addElement("sbrefbyname");
		headerV.addElement("sbrefreas1");
		headerV.addElement("sbrefreas2");
		headerV.addElement("sbrefreas3");
		headerV.addElement("sbparcontdate");
		headerV.addElement("sbparcontmeth");
		headerV.addElement("sbnextmeetdate");
		headerV.addElement("sbdecis");
		headerV.addElement("sbdecisdate");
		headerV.addElement("sbrefintcodes");
		headerV.addElement("styear");
		headerV.addElement("strecnum");
		return headerV;
	}

	/**
	 * Provides the tag that identifies this class in log entries.
	 */
	private static String getTitle(){
		String title = "<sbReferralListLogic>";
		return title;
	}

}
