/*
 * Builds a flat report of point records of type '20' joined to their students, filtered by request
 * parameters and returned as a PamsData table. getData reads each filter from the parameter map,
 * falling back to a default when a value is missing or has the wrong type. It then builds the SQL
 * text with optional IN clauses and a date window, binds year and district, and copies each result
 * row into the table. Each row has the same nine columns, in the same order, that getHeaders
 * declares. Query failures are logged, and the table built so far is still returned.
 */
package TalveLio.discipline;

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

public class diManPointsListLogic {
  public static PamsData getData(Connection con,HashMap param,secAdd sa){
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    // The value "''" means no filter: any list equal to it adds no IN clause below, and every list
    // that fails to parse falls back to it.
    String _EMPTY = "''";
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String year = "",district = "",schoolList = "",gradeList = "",genderList = "",
           ethnicList = "",manualList = "";
    Date fromD = new Date(), toD = new Date(), asOfD = new Date();

    // Each parameter is read in its own try, so a missing key (toString on null) or a wrong type
    // resets only that one value; year and district fall back to the caller's secAdd.
    try{ year = param.get("year").toString(); }
    catch(Exception e){ year = sa.getCurrentYear(); }
    try{ district = param.get("district").toString(); }
    catch(Exception e){ district = sa.getDistrict(); }
    try{ schoolList = StringUtil.formatCSV((String)param.get("school")); }
    catch(Exception e){ schoolList=_EMPTY; }
    try{ gradeList = StringUtil.formatCSV((String)param.get("grade")); }
    catch(Exception e){ gradeList=_EMPTY; }
    try{ genderList = StringUtil.formatCSV((String)param.get("gender")); }
    catch(Exception e){ genderList=_EMPTY; }
    try{ ethnicList = StringUtil.formatCSV((String)param.get("ethnic")); }
    catch(Exception e){ ethnicList=_EMPTY; }
    try{ manualList =
      StringUtil.formatCSV((String)param.get("manPoints"),false); }
    catch(Exception e){ manualList=_EMPTY; }
    // A missing or non-Date value becomes the current date and time, so with no dates given the
    // window covers only today.
    try{ fromD = (Date) param.get("fromDate"); if(fromD == null) fromD = new Date(); }
    catch(Exception e){ fromD = new Date(); }
    try{ toD = (Date)param.get("toDate"); if(toD == null) toD = new Date(); }
    catch(Exception e){ toD = new Date(); }
    try{ asOfD = (Date) param.get("asofDate"); if(asOfD == null) asOfD = new Date(); }
    catch(Exception e){ asOfD = new Date(); }

    Vector body = new Vector(1,1);

    // The header is set before the query runs, so the table has column names even when no rows
    // come back or the query fails.
    pd.set_HEADER(getHeaders());

    // Students and point records are matched on year, district, school and student id; only year
    // and district are bound parameters, and the other filters are appended as text.
    String sql =
"SELECT BTRIM(stlname) AS stlname, BTRIM(stfname) AS stfname, BTRIM(stmidname) "
+"AS stmidname, BTRIM(stsidno) AS stsidno, stschool, stgrade, stgender, "
+"stethnic, BTRIM(ppdescription) AS ppdescription, ppother, "
+"to_char(ppcreatedate,'YYYY-MM-DD') AS ppcreatedate FROM stu0001, pbspoints "
+"WHERE styear = ? "
+"AND styear = ppyear "
+"AND stdistrict = ? "
+"AND stdistrict = ppdistrict "
+"AND stschool = ppschool AND stsidno = ppsidno "
+"AND pprectype = '20' "
;
    if(!schoolList.equals(_EMPTY))
      sql+="AND stschool IN (" + schoolList + ") ";
    if(!gradeList.equals(_EMPTY))
      sql+="AND stgrade IN (" + gradeList + ") ";
    if(!genderList.equals(_EMPTY))
      sql+="AND stgender IN (" + genderList + ") ";
    if(!ethnicList.equals(_EMPTY))
      sql+="AND stethnic IN (" + ethnicList + ") ";
    if(!manualList.equals(_EMPTY))
      sql+="AND ppdescription IN (" + manualList + ") ";
    // Dates are compared as 'YYYY-MM-DD' strings, which sort the same way as the dates, and both
    // ends are inclusive. A student counts only if enrolled on asOfD: entry date on or before it
    // and leave date after it, where a null date means open.
    sql+="AND (to_char(ppcreatedate,'YYYY-MM-DD') >= '" + sdf.format(fromD) +"' "
        +"AND to_char(ppcreatedate,'YYYY-MM-DD') <= '" + sdf.format(toD) + "') "
        +"AND ((stedate IS NULL OR stedate <= '" + sdf.format(asOfD) + "'::date) "
        +"AND (stldate IS NULL OR stldate >'" + sdf.format(asOfD) + "'::date)) "
        +"ORDER BY stschool, stlname, stfname, ppcreatedate DESC;";


    ResultSet rs=null;

    try{
      PreparedStatement ps = con.prepareStatement(sql,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, year);
      ps.setString(2, district);
      rs = ps.executeQuery();

      // On an empty result last() returns false and the loop is skipped; otherwise the cursor is
      // rewound so that next() starts at the first row, which needs the scroll-insensitive type
      // above.
      if(rs.last()){

        rs.beforeFirst();

        while(rs.next()){

          String stschool  = StringUtil.scrub(rs.getString("stschool"));
          String stlname   = StringUtil.scrub(rs.getString("stlname")) ;
          String stfname   = StringUtil.scrub(rs.getString("stfname")) ;
          String stmname   = StringUtil.scrub(rs.getString("stmidname")) ;
          // The display name is last, first and middle name separated by single spaces.
          String fullname  = stlname + " " + stfname + " " + stmname;
          String stsidno   = StringUtil.scrub(rs.getString("stsidno")) ;
          String stgrade   = StringUtil.scrub(rs.getString("stgrade")) ;
          String stgender  = StringUtil.scrub(rs.getString("stgender")) ;
          String stethnic  = StringUtil.scrub(rs.getString("stethnic")) ;
          String desc      = StringUtil.scrub(rs.getString("ppdescription"));
          String other     = StringUtil.scrub(rs.getString("ppother")) ;
          String createD   = StringUtil.scrub(rs.getString("ppcreatedate")) ;



           Vector row = new Vector();

           row.add(stschool);
           row.add(fullname);
           row.add(stsidno);
           row.add(stgrade);
           row.add(stgender);
           row.add(stethnic);
           row.add(desc);
           row.add(other);
           row.add(createD);

           pd.addRow(row);

        }
      }

    // This close is reached only when every row was read without error.
    rs.close();
    }
    catch(Exception e){
        // Any SQL or read error ends the loop, but rows already added stay in pd.
        miscLogFile.logStackTrace("","<diManPointsListLogic> ",
         "-Error in sql" ,e.getStackTrace());

    }
    return pd;
  }

  /**
   * The keys are in the same order as the row values; "name" holds the combined name rather than a
   * database column.
   */
  private static Vector getHeaders(){

    Vector headersV = new Vector(1,1);

    headersV.add("stschool");
    headersV.add("name");
    headersV.add("stsidno");
    headersV.add("stgrade");
    headersV.add("stgender");
    headersV.add("stethnic");
    headersV.add("ppdescription");
    headersV.add("ppother");
    headersV.add("ppcreatedate");

    return headersV;


  }
}
