/*
 * Builds a PamsData of student schedule rows (student, section, course, teacher, grade) for one
 * year, a district list and an optional school list. It can also filter by enrollment as of a date
 * and append paging text. Options come from the param map, each with its own default when missing
 * or of the wrong type. In "first" mode a count of the same query runs before the row query. Each
 * row's columns are copied as trimmed strings, followed by an extra styear value from convertYear.
 * Errors are printed and whatever PamsData was built so far is returned.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class sbTSDLLogic {
  public static PamsData getList(Connection con, HashMap param, secAdd sa) {

    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat mdY = new SimpleDateFormat("MM/dd/yyyy");
    int currRow = 0;
    String siteList = "''";
    Vector districtV = new Vector();

    System.out.println("<SECURITY> district:"+sa.getDistrict() + " school:"+sa.getSchool());

    // The school filter is added only when schoolList differs from this two-quote text.
    String _EMPTY = "''";
    String mode = "";
    // Each parameter is read in its own try block. A missing key makes toString throw on null,
    // which falls back to the default shown in that catch.
    try{mode = param.get("mode").toString();}catch(Exception e){mode="";}
    String lim = "";
    try{lim = param.get("lim").toString();}catch(Exception e){lim="";}
    String off = "";
    try{off = param.get("off").toString();}catch(Exception e){off="";}
    try{currRow = ((Integer)param.get("currRow")).intValue();}catch(Exception e){currRow=0;}
    String year = "";
    // With no year parameter, the year comes from the security object's current year.
    try{year = param.get("year").toString();}catch(Exception e){year=sa.getCurrentYear();}
    int totalRowCount = 0;
    try{Integer.parseInt(param.get("totRow").toString());}catch(Exception e){totalRowCount=0;}
    String currYear = "";
    currYear = convertYear(year);

    String district = "";
    // The district parameter is run through StringUtil.formatCSV and placed directly inside the IN
    // list. If the parameter is missing or anything throws, district falls back to
    // sa.getDistrict().
    try{
      district = StringUtil.formatCSV(param.get("district").toString());
      StringTokenizer sTok = new StringTokenizer(district, ",");
      while(sTok.hasMoreTokens()) {
        districtV.add((sTok.nextToken().toString()));
      }
      System.out.println("districtV: "+districtV.toString());
    }catch(Exception e){district = sa.getDistrict().toString();}

    String schoolList = "";
    try{
      schoolList = StringUtil.formatCSV((String)param.get("school"));
      System.out.println("schoolList: "+schoolList);
    }catch(Exception e){schoolList = "";}

    Date asofDate = (Date)param.get("asofdate");
    Vector headerV = new Vector(1,1);

    // The count query wraps the same inner select and joins without the order and paging, so it
    // counts every matching row rather than one page.
    if (mode.equals("first")) {
      ResultSet rsCount = null;
      String sqlCount = "select count(1) from (select state.cocorlocal, sub.* from (select distinct scsidno, coalesce(stlname,'')||' '||coalesce(stsuffix,'')||', '||coalesce(stfname,'')||' '||coalesce(stmidname,'') as name,stethnic, stgender, stgrade ,scsec,sccorcode,sccor, redistrict, reschool,coalesce(pelastname,'')||', '||coalesce(pefirstname,'') as pename, pesid,stbirthdate, recourse, regrade "+
      "from schedprd as sc,resource as re,personalinfo as pe, stu0001 as st "+
      "where scyear=reyear and scschool=reschool and scdistrict=redistrict "+
      "and scsec = resection and restaffnum = pesid and styear=scyear "+
      "and stschool=scschool and stsidno=scsidno and scsec=resection "+
      "and styear='"+year.replace("'", "''")+"' ";
      if (!schoolList.equals(_EMPTY)) {sqlCount += " and stschool in (" + schoolList + ") ";}
            sqlCount += "and stdistrict in(" + district + ") ";
      // Keeps students whose start date is on or before the as-of date and whose leave date is on
      // or after it. A null date on either side leaves that side open.
      if (asofDate != null){sqlCount += " and (stedate is null or stedate <= '" + sdf.format(asofDate) + "'::date) "; sqlCount += " and (stldate is null or stldate >='" + asofDate + "')";}
            // Matches the resource course joined to its grade, converted with to_number, against
            // the local course code joined to cogdfrom. It then links the local course to its
            // state course code.
            sqlCount += ") as sub, courses as local, coursestate as state where recourse||to_number(regrade, '99')=local.cocorlocal||local.cogdfrom and cocorcode=cocode) as getCount";
      try {
        System.out.println("<SQL sbTSDLLogic> "+sqlCount);
        rsCount = dlink.executeQuery(sqlCount, false);
        rsCount.first();
        totalRowCount =  rsCount.getInt("count");
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    String sql = "select state.cocorlocal, sub.* from (select distinct scsidno, coalesce(stlname,'')||' '||coalesce(stsuffix,'')||', '||coalesce(stfname,'')||' '||coalesce(stmidname,'') as name,stethnic, stgender, stgrade ,scsec,sccorcode,sccor, redistrict, reschool,coalesce(pelastname,'')||', '||coalesce(pefirstname,'') as pename, pesid,stbirthdate, recourse, regrade "+
    "from schedprd as sc,resource as re,personalinfo as pe, stu0001 as st "+
    "where scyear=reyear and scschool=reschool and scdistrict=redistrict "+
    "and scsec = resection and restaffnum = pesid and styear=scyear "+
    "and stschool=scschool and stsidno=scsidno and scsec=resection "+
    "and styear='"+year.replace("'", "''")+"' ";
    if (!schoolList.equals(_EMPTY)) {sql += " and stschool in (" + schoolList + ") ";}
          sql += "and stdistrict in(" + district + ") ";
    if (asofDate != null){sql += " and (stedate is null or stedate <= '" + sdf.format(asofDate) + "'::date) "; sql += " and (stldate is null or stldate >='" + asofDate + "')";}
          sql += ") as sub, courses as local, coursestate as state where recourse||to_number(regrade, '99')=local.cocorlocal||local.cogdfrom and cocorcode=cocode order by name, sccor";
          // off and lim are appended as given after the ORDER BY, with a space between them.
          sql += off + " " + lim;

    try {
      ResultSet rs = null;
      try {
        System.out.println("<SQL sbTSDLLogic> "+sql);
        rs = dlink.executeQuery(sql,false);
        System.out.println("RS Has Been Generated");
        // last() returns true only when at least one row exists, so an empty result leaves the
        // PamsData with no header and no rows.
        if ( rs.last() ) {
          for(int colIndex=1; colIndex <= rs.getMetaData().getColumnCount(); colIndex++){
            String col = rs.getMetaData().getColumnName(colIndex);
            col = col == null ? "" : col.trim();
            headerV.addElement(col);
          }
          // Added so the header count equals the numCol values plus the currYear value appended to
          // every row.
          headerV.add("styear");
          pd.set_HEADER(headerV);
          // last() moved the cursor to the end, so it has to be reset for next() to start from the
          // first row.
          rs.beforeFirst(); //move the cursor back
          int numCol = rs.getMetaData().getColumnCount();
          while(rs.next()) {
            Vector v = new Vector();
            for(int i = 0; i < numCol; i++) {
              // JDBC columns are 1-based, hence i + 1. Nulls become "" so every row has exactly
              // numCol + 1 strings.
              String st = rs.getString( i + 1);
              st = st == null ? "" : st.trim();
              v.add(st);
            }
            v.add(currYear);
            pd.addRow(v);
          }
          System.out.println("While loop is complete");
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return pd;
  }

  /**
   * Returns "3000" when year is empty or shorter than two characters. Otherwise the first two
   * characters are read as a number and become 2000 plus that number below 50, or 1900 plus it
   * from 50 up. For example, "2324" gives 23 and so "2023", and "9899" gives 98 and so "1998". A
   * non-numeric prefix such as "ab" is read as 0 and gives "2000".
   */
  private static String convertYear(String year){
    if (year.equals("")) return "3000";

    String firstHalf = "";
    int ival;
    int ifirstHalf;

    try {
      firstHalf = year.substring(0,2);
      ival = 0;
      ifirstHalf = 0;
    }
    catch(StringIndexOutOfBoundsException e){
      return "3000";
    }

    try {
      ifirstHalf = Integer.parseInt(firstHalf);
    }
    catch(NumberFormatException e) {
      ifirstHalf = 0;
    }

    if(ifirstHalf < 50) ival = ifirstHalf + 2000;
    else ival = ifirstHalf + 1900;

    return String.valueOf(ival);
  }
}
