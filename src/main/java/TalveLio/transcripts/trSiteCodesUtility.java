/*
 * Reads and inserts rows of the sitecodes table through a PCLDataLink. One constructor wraps a
 * Connection in a new PCLDataLink, and the other takes an existing link and leaves conn unset;
 * both print the version to standard output. getTablePickElements returns every row, ordered by
 * schoolname, as a PamsData with the single header "siterecord". Each of its data rows is a
 * one-element Vector holding a siteCodesRecord.
 */
package TalveLio.transcripts;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.siteCodesRecord;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

/**
 * <p>Title: trSiteCodesUtility</p>
 * <p>Description: reads and inserts records of the sitecodes table</p>
 */
public class trSiteCodesUtility
{
  Connection conn;
  PCLDataLink dlink;
  public trSiteCodesUtility( Connection inconn ) throws Exception
  {
    conn = inconn;
    System.out.println();
    System.out.println("IN trSiteCodesUtility version is:  " + getVersion());
    System.out.println();
    this.dlink = new PCLDataLink( this.conn );
  }

  public trSiteCodesUtility( PCLDataLink pcdlink ) throws Exception
  {
	    System.out.println();
	    System.out.println("IN trSiteCodesUtility version is:  " + getVersion());
	    System.out.println();
	    this.dlink = pcdlink;
	  }

  /**
   * Expects the keys districtName, schoolName and schoolNumber to hold Strings; a value of another
   * type throws ClassCastException. Each value passes through StringUtil.scrub before it is placed
   * between quotes in the insert text. An SQLException is printed with the prefix "cmdInsert" and
   * rethrown.
   */
  public void insertTablePickElement(HashMap param) throws Exception
  {
	  String districtName = StringUtil.scrub((String) param.get("districtName"));
	  String schoolName = StringUtil.scrub((String) param.get("schoolName"));
	  String schoolNumber = StringUtil.scrub((String) param.get("schoolNumber"));
	  String sql = "insert into sitecodes(districtname, schoolname, school) values";
	  sql += "('" + districtName + "','" + schoolName + "','" + schoolNumber + "')";
	  try
	  {
		  dlink.execute(sql, false);
	  }
	  catch(SQLException sqle)
	  {
		  System.out.println("cmdInsert " + sqle);
		  throw sqle;
	  }
  }

  /**
   * getTablePickElements()
   * May be used to get all records in sitecodes table sorted by schoolname
   * @return PamsData
   * @throws Exception
   */
  public PamsData getTablePickElements()      throws Exception
  {
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    headV.addElement("siterecord");
    ResultSet rs = null;

    rs = dlink.executeQuery(  "select districtname, schoolname, school from sitecodes order by schoolname", false );

    siteCodesRecord siteRec = new siteCodesRecord();
    // rs.first() moves to the first row, and the do/while reads that row before calling next, so
    // it is included. With no rows, the else branch adds one record of empty strings, so callers
    // get at least one data row.
    if (rs != null && rs.first())
     {
      String districtname = "";
      String schoolname = "";
      String school = "";
      Vector rowV = new Vector();
      do
       {
    	 // String.valueOf turns an SQL NULL into the text "null", which the check below replaces
    	 // with an empty string.
    	 districtname = String.valueOf(rs.getString("districtname"));
        if(districtname == null){ districtname = "";} else { districtname = districtname.trim(); }
        if(districtname.equals("null")){ districtname = "";}

        schoolname = String.valueOf(rs.getString("schoolname"));
        if(schoolname == null){ schoolname = "";} else { schoolname = schoolname.trim(); }
        if(schoolname.equals("null")){ schoolname = "";}

        school = String.valueOf(rs.getString("school"));
        if(school == null){ school = "";} else { school = school.trim(); }
        if(school.equals("null")){ school = "";}

        siteRec = new siteCodesRecord();
        siteRec.setDistrictname(districtname);
        siteRec.setSchoolname(schoolname);
        siteRec.setSchool(school);

        rowV = new Vector(1,1);
        rowV.addElement(siteRec);
        // The clone is a shallow copy, so the stored row still holds this same siteCodesRecord.
        dataV.add((Vector)rowV.clone());
        rowV = null;
        siteRec = null;
      }
      while(rs.next());
    }
    else
     {
      siteRec = new siteCodesRecord();
      siteRec.setDistrictname("");
      siteRec.setSchoolname("");
      siteRec.setSchool("");
      Vector rowV = new Vector();
      rowV.addElement(siteRec);
      dataV.add((Vector)rowV.clone());
      rowV = null;
      siteRec = null;
    }   
    rs.close();
    return new PamsData(headV, dataV);
  }

  String getVersion() { return( "v01.18.10.1" ); }
}
