/*
 * Lists students of a year and district who have no non-imported discipline referrals in a date
 * range and are enrolled on the range's end date, optionally filtered by school, grade and team
 * and sorted by a chosen order. With the exclude-minor option, students whose only referrals in
 * the range are minor are also kept; extra columns count each student's major and minor referrals,
 * and any row with a nonzero major count is dropped. getList builds the SQL as text, binds year
 * and district, takes the header from the result metadata and copies every column of the kept
 * rows.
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

public class diNoReferralsLogic {
  public static PamsData getList(Connection con,HashMap param,secAdd sa){

    String _EMPTY = "''";
    PamsData pd = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    // The filter lists start as "''", which means no filter, so a parse failure below leaves the
    // filter off.
    String year = "", district = "", schoolList = _EMPTY, grade = _EMPTY,
           teamList = _EMPTY, order = "";
    Date from = new Date(), to = new Date();
    boolean exMinors = false;

    try{ year = param.get("year").toString(); }
    catch(Exception e){ year = sa.getCurrentYear(); }
    try{ district = param.get("district").toString(); }
    catch(Exception e){ district = sa.getDistrict(); }
    try{ schoolList = StringUtil.formatCSV((String)param.get("school")); }
    catch(Exception e){ schoolList=_EMPTY; }
    try{ grade = StringUtil.formatCSV((String)param.get("grade")); }
    catch(Exception e){ grade = _EMPTY; }
    try{ teamList = StringUtil.formatCSV((String)param.get("team"),false); }
    catch(Exception e){ teamList=_EMPTY; }
    try{ from = (Date)param.get("from"); if(from == null) from = new Date(); }
    catch(Exception e){ from = new Date(); }
    try{ to = (Date)param.get("to"); if(to == null) to = new Date(); }
    catch(Exception e){ to = new Date(); }
    // An absent or non-Boolean flag means false, so the plain no-referral list is produced.
    try{ exMinors = ((Boolean)param.get("excludeminor")).booleanValue(); }
    catch(Exception e){ exMinors = false; }
    // A missing key leaves order null, because casting null does not throw; any value other than
    // the three named orders sorts by name and then student id.
    try{ order = (String)param.get("order"); }
    catch(Exception e){ order = _EMPTY; }

    String query =
"SELECT DISTINCT stlname||','||stfname||' '||COALESCE(stmidname,'') AS name, "
+"stgrade, stsidno, stschool, sthomeroom, stadvisor, styear, stdistrict, "
+"recnum as strecnum ";
    // A referral is major when any of its four code fields is '06' or any of its four action
    // fields has non-blank text. A minor referral is the exact opposite, so every referral falls
    // into one group. Both counts are per student and school within the inclusive date range.
    if(exMinors)
      query +=
", (SELECT COUNT(*) FROM discipline AS disc "
+"WHERE disc.disidno = stsidno "
+"AND disc.dischool = stschool "
+"AND disc.dirdate >= '" + sdf.format(from) + "' "
+"AND disc.dirdate <= '" + sdf.format(to) + "' "
+"AND ((disc.ditacode1 = '06' OR disc.ditacode2 = '06' "
+"OR disc.ditacode3 = '06' OR disc.ditacode4 = '06') "
+"OR ((disc.diadact1 IS NOT NULL AND btrim(disc.diadact1) != '') "
+"OR (disc.diadact2 IS NOT NULL AND btrim(disc.diadact2) != '') "
+"OR (disc.diadact3 IS NOT NULL AND btrim(disc.diadact3) != '') "
+"OR (disc.diadact4 IS NOT NULL AND btrim(disc.diadact4) != '')))"
+"AND diisimport IS NOT TRUE"
+") as major, "
+"(SELECT COUNT(*) FROM discipline AS disc "
+"WHERE disc.disidno = stsidno "
+"AND disc.dischool = stschool "
+"AND disc.dirdate >= '" + sdf.format(from) + "' "
+"AND disc.dirdate <= '" + sdf.format(to) + "' "
+"AND ((disc.ditacode1 != '06' OR disc.ditacode1 IS NULL) "
+"AND (disc.ditacode2 != '06' OR disc.ditacode2 IS NULL) "
+"AND (disc.ditacode3 != '06' OR disc.ditacode3 IS NULL) "
+"AND (disc.ditacode4 != '06' OR disc.ditacode4 IS NULL)) "
+"AND ((disc.diadact1 IS NULL OR btrim(disc.diadact1) = '') "
+"AND (disc.diadact2 IS NULL OR btrim(disc.diadact2) = '') "
+"AND (disc.diadact3 IS NULL OR btrim(disc.diadact3) = '') "
+"AND (disc.diadact4 IS NULL OR btrim(disc.diadact4) = ''))"
+"AND diisimport IS NOT TRUE"
+") AS minor ";
    // The base condition keeps students with no non-imported discipline row in the range.
    query +=
"FROM stu0001 "
+"WHERE styear = ? "
+"AND stdistrict = ? "
+"AND (stsidno NOT IN (SELECT DISTINCT disidno FROM discipline "
+"WHERE dirdate >= '" + sdf.format(from) + "' "
+"AND dirdate <='" + sdf.format(to) + "' "
+"AND diisimport IS NOT TRUE) ";
    // This OR branch adds students who have at least one minor referral. Those who also have a
    // major one pass here and are removed by the major check in the row loop. For example, two
    // minor referrals and one major give major = 1 and the row is dropped; two minor and no major
    // give 0 and the row is kept.
    if(exMinors)
      query +=
"OR stsidno IN (SELECT DISTINCT disidno FROM discipline "
+"WHERE dirdate >= '" + sdf.format(from) + "' "
+"AND dirdate <='" + sdf.format(to) + "' "
+"AND ((ditacode1 != '06' OR ditacode1 IS NULL) "
+"AND (ditacode2 != '06' OR ditacode2 IS NULL) "
+"AND (ditacode3 != '06' OR ditacode3 IS NULL) "
+"AND (ditacode4 != '06' OR ditacode4 IS NULL)) "
+"AND ((diadact1 IS NULL OR btrim(diadact1) = '') "
+"AND (diadact2 IS NULL OR btrim(diadact2) = '') "
+"AND (diadact3 IS NULL OR btrim(diadact3) = '') "
+"AND (diadact4 IS NULL OR btrim(diadact4) = ''))"
+"AND diisimport IS NOT TRUE) ";
    // This closes the parenthesis opened before NOT IN, so the OR stays grouped apart from the
    // filters that follow.
    query+=")";
    if(!schoolList.equals(_EMPTY))
      query+= "AND stschool IN (" + schoolList + ") ";
    if(!grade.equals(_EMPTY))
      query+= "AND stgrade IN (" + grade + ") ";
    // A team list that begins with "''" has an empty entry first, and that entry makes students
    // with a null stteam count too.
    if(!teamList.equals(_EMPTY) && teamList.startsWith(_EMPTY))
      query+= " AND (stteam IN (" + teamList + ")  or stteam is null) ";
    else if(!teamList.equals(_EMPTY))
      query+= " AND stteam IN (" + teamList + ") ";
    // The student must be enrolled on the end date: leave date null or later, and entry date null
    // or on or before it.
    query +=
"AND (stldate IS NULL OR stldate > '" + sdf.format(to) + "') "
+"AND (stedate IS NULL OR stedate <= '" + sdf.format(to) + "') ";
    if("Grade Order".equals(order))
      query+= "ORDER BY stgrade, name, stsidno";
    else if("Homeroom Order".equals(order))
      query+= "ORDER BY sthomeroom, name, stsidno";
    else if("Advisor Order".equals(order))
      query+= "ORDER BY stadvisor, name, stsidno";
    else
      query+= "ORDER BY name, stsidno";


    ResultSet rs = null;
    PreparedStatement ps = null;
    try {
      // The full SQL text is logged under the user's name before it runs.
      miscLogFile.log(sa.getUserName(),"diNoReferralsLogic","SQL" + query);
      ps = con.prepareStatement(query,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ps.setString(1, year);
      ps.setString(2, district);
      rs = ps.executeQuery();
      // The header is built only when at least one row exists, so an empty result leaves pd with
      // no header and no rows. Column names come from the metadata, so with exMinors the header
      // also includes major and minor.
      if (rs.first()) {
        Vector headerV= new Vector(1,1);
        for( int a=1; a<=rs.getMetaData().getColumnCount(); a++ ) {
          String col = rs.getMetaData().getColumnName(a);
          col = (col==null)?"":col.trim();
          headerV.addElement(col);
        }
        miscLogFile.log(sa.getUserName(),"diNoReferralsLogic","HEADER VEC: " + headerV);
        pd.set_HEADER( headerV);
        // The cursor is rewound after first() so that the loop also reads the first row.
        rs.beforeFirst();
        int numCol = rs.getMetaData().getColumnCount();
        while (rs.next()) {
          boolean use = true;
          if(exMinors){
            // The major column exists only when exMinors added the count subqueries.
            String major = StringUtil.scrub(rs.getString("major"));
            if(!major.equals("0")) use = false;
          }
          if(use){
            Vector v = new Vector();
            for(int i=0; i<numCol; i++){
              // Every column is copied; nulls become "" and other values are trimmed.
              String st = rs.getString(i+1);
              st = (st == null)?"":st.trim();
              v.add(st);
            }
            pd.addRow(v);
          }
        }

      }
    }catch(Exception a) {
      // Errors are logged, and rows already added stay in pd.
      miscLogFile.logStackTrace(sa.getUserName(),"diNoReferralsLogic","Error Processing Result Set",a.getStackTrace());
    }finally {
      // Each close has its own try, so a failure closing the result set still lets the statement
      // be closed.
      try{ if(rs != null) rs.close(); }catch(Exception e){ }
      try{ if(ps != null) ps.close(); }catch(Exception e){ }
    }

    return pd;
  }
  }
