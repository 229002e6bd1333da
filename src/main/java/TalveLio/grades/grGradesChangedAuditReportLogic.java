/*
 * Builds an audit report of grade records that were changed, plus a matching student list, by
 * reading filter parameters, assembling SQL against the grades table and copying the result into
 * PamsData. Comma-separated filters arrive as strings and become IN lists through
 * StringUtil.formatCSV, with the two-quote literal "''" standing for no filter. Term filters match
 * the first two characters of each termValue, which form the grrectype plus grrecperiod code.
 * getData also turns that code into a marking period label for display, while getStudents returns
 * only distinct names and ids.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Vector;

public class grGradesChangedAuditReportLogic {

  // Doubles single quotes so the value is safe inside a quoted SQL literal
  private static String escapeQuotes(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Year and district fall back to the secAdd values when absent. The result has a fixed 15-column
   * header; rows are set only when the query returns any, so an empty result is a header-only
   * PamsData.
   */
  public static PamsData getData(Connection con, HashMap param, secAdd sa) {

    PCLDataLink dlink = new PCLDataLink(con);
    PamsData pd = new PamsData();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");

    // "''" marks an absent or unreadable list; each filter below is added only when its list
    // differs from it and from the empty string.
    String _EMPTY = "''";
    String year = "";
    String district = "";

    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String termList = _EMPTY;
    String termValueList = _EMPTY;
    String teacherList = _EMPTY;
    String studentList = _EMPTY;

    // The "dlink" entry is removed from the caller's own map.
    try {param.remove("dlink");} catch (Exception ex) {}

    try {year = param.get("year").toString();}
    catch (Exception e) {
      year = sa.getCurrentYear();
    }
    try {district = param.get("district").toString();}
    catch (Exception e) {
      district = sa.getDistrict();
    }

    try {schoolList = StringUtil.formatCSV((String)param.get("school"));}
    catch (Exception e) {
      schoolList = _EMPTY;
    }
    try {gradeList = StringUtil.formatCSV((String)param.get("grades"));}
    catch (Exception e) {
      gradeList = _EMPTY;
    }
    try {termList = StringUtil.formatCSV((String)param.get("term"));}
    catch (Exception e) {
      termList = _EMPTY;
    }
    try {termValueList = StringUtil.formatCSV((String)param.get("termValue"));}
    catch (Exception e) {
      termValueList = _EMPTY;
    }

    String[] terms = null;
    String[] termValue = null;
    String termslist = "";
    HashMap termsHM = null;
    // term and termValue are parallel lists: termValue[a] supplies the two-character code for the
    // SQL filter and terms[a] its label. Each termValue needs at least two characters and terms at
    // least as many entries, otherwise an exception escapes getData. For example termValue
    // "Q1x,Q2y" yields termslist 'Q1','Q2'.
    if (!termList.equals(_EMPTY) && termList != null && !termList.equals("") ) {
      try {
        terms = StringUtil.scrub((String) param.get("term")).split(",");
        }
        catch (Exception ex) {}
    try{
      termValue = StringUtil.scrub((String) param.get("termValue")).split(",");
    }
    catch (Exception ex) {}
        termsHM = new HashMap();

      for (int a = 0; a < termValue.length; a++) {

        if (termslist.equals(""))
                    termslist = termslist + "'" + escapeQuotes(termValue[a].substring(0,2)) + "'";
                  else
                    termslist = termslist + ",'" + escapeQuotes(termValue[a].substring(0,2)) + "'";

        termsHM.put(termValue[a].substring(0,2),terms[a]);
      }
    }


    try {
   PamsData markingperiods = null;
   // Marking period labels replace the term map built above: with a grade filter the periods come
   // from cell (0,0) of the grade-specific lookup and are keyed by their "value" column, otherwise
   // by "Id"; either way the key is its first two characters and the label is value2.
   if (!gradeList.equals(_EMPTY) && gradeList != null && !gradeList.equals(""))
   {
     PamsData markingPd = SetupValue.getMarkingPeriodsForGrade(dlink, sa, year, district, StringUtil.scrub((String)param.get("school")), false, StringUtil.scrub((String)param.get("grades")));
     markingperiods = (PamsData)markingPd.getCellObject(0,0);
   }
   else {
      markingperiods = SetupValue.getMarkingPeriods(dlink, param,sa);
   }

   int rowcnt = markingperiods.getRowCount();
   // The map is rebuilt only when periods exist, so with none the labels from the parameters
   // remain; any failure here is swallowed and leaves whatever map was built so far.
   if(rowcnt > 0) {
     termsHM = new HashMap();
     String value = "";
     String Description = "";
     String value2 = "";
     markingperiods.beforeFirst();
     while(markingperiods.next())
     {
       value = "";
       Description = markingperiods.getString("Description");
       value2 = markingperiods.getString("value2");
       if (!gradeList.equals(_EMPTY) && gradeList != null && !gradeList.equals("")) {
         value = markingperiods.getString("value");
       }
       else {
         value = markingperiods.getString("Id");
       }
       termsHM.put(value.substring(0,2), value2);
     }
   }



  } catch (Exception ex) { }

    try {teacherList = StringUtil.formatCSV((String)param.get("teacher"));}
    catch (Exception e) {
      teacherList = _EMPTY;
    }
    try {studentList = StringUtil.formatCSV((String)param.get("student"));}
    catch (Exception e) {
      studentList = _EMPTY;
    }


    String sql = "";

    sql = "SELECT grdistrict, grschool, grsidno, grlname, grfname, grmidname, grcorlocal, grsection, grrectype, grrecperiod, grgrade, grmark, ";
    sql += "grwho, grrecdate, grchangedate, grchangewho from grades where ";
    // District and year pass through escapeQuotes; the IN lists are inserted as formatCSV returned
    // them.
    sql += "grdistrict = '"+ escapeQuotes(district) + "' and ";
    if (!schoolList.equals(_EMPTY) && schoolList != null && !schoolList.equals(""))
      sql += "grschool IN ("+schoolList+") and ";
    sql += "grschyear = '"+ escapeQuotes(year) +"' ";
    if (!gradeList.equals(_EMPTY) && gradeList != null && !gradeList.equals(""))
      sql += "AND grgrade IN ("+gradeList+") ";
    if (!termList.equals(_EMPTY) && termList != null && !termList.equals(""))
      sql += "AND grrectype||grrecperiod IN ("+termslist+") ";
    if (!teacherList.equals(_EMPTY) && teacherList != null && !teacherList.equals(""))
      sql += "AND grempid IN ("+teacherList+") ";
    if (!studentList.equals(_EMPTY) && studentList != null && !studentList.equals(""))
      sql += "AND grsidno IN ("+studentList+") ";

    // This condition limits the report to changed grades: a change date must exist, or a non-blank
    // change user.
    sql += "AND (grchangedate is not null or (grchangewho is not null and btrim(grchangewho) != '')) ";
    sql += " order by grschool, grlname, grfname, grrectype, grrecperiod";

    try {
      ResultSet rs = null;
      try {
        miscLogFile.log(sa.getUserName(), "grGradesChangedAuditReportLogic",
          "<SQL grGradesChangedAuditReportLogic> " + sql);

        rs = dlink.executeQuery(sql, false);
        Vector headerV = new Vector(1, 1);
        headerV.addElement("district");
        headerV.addElement("school");
        headerV.addElement("sidno");
        headerV.addElement("lname");
        headerV.addElement("fname");
        headerV.addElement("midname");
        headerV.addElement("grade");
        headerV.addElement("mark");
        headerV.addElement("markingperiod");
        headerV.addElement("datecreated");
        headerV.addElement("usercreated");
        headerV.addElement("datechanged");
        headerV.addElement("userchanged");
        headerV.addElement("corlocal");
        headerV.addElement("section");

        pd.set_HEADER(headerV);

        // rs.last() serves only as a non-empty test; the cursor is moved back before the row loop,
        // which needs a scrollable result set.
        if ( rs.last() ) {
         Vector main = new Vector();
         rs.beforeFirst();
         ResultSetMetaData rsmd = rs.getMetaData();
         int max = rsmd.getColumnCount();

         boolean use = true;

         while (rs.next()) {
           Vector v = new Vector();
           String grdistrict = StringUtil.scrub(rs.getString("grdistrict"));
           String grschool = StringUtil.scrub(rs.getString("grschool"));
           String grsidno = StringUtil.scrub(rs.getString("grsidno"));
           String grlname = StringUtil.scrub(rs.getString("grlname"));
           String grfname = StringUtil.scrub(rs.getString("grfname"));
           String grmidname = StringUtil.scrub(rs.getString("grmidname"));
           String grcorlocal =StringUtil.scrub(rs.getString("grcorlocal"));
           String grsection = StringUtil.scrub(rs.getString("grsection"));
           String grrectype = StringUtil.scrub(rs.getString("grrectype"));
           String grrecperiod = StringUtil.scrub(rs.getString("grrecperiod"));
           String grgrade = StringUtil.scrub(rs.getString("grgrade"));
           String grmark = StringUtil.scrub(rs.getString("grmark"));
           String grwho = StringUtil.scrub(rs.getString("grwho"));
           String grrecdate = StringUtil.scrub(rs.getString("grrecdate"));
           String grchangedate = StringUtil.scrub(rs.getString("grchangedate"));
           String grchangewho = StringUtil.scrub(rs.getString("grchangewho"));

           // Values are added in headerV order; grade and mark come before the marking period even
           // though the query selects them later, so keep both lists aligned when adding a column.
           v.add(grdistrict);
           v.add(grschool);
           v.add(grsidno);
           v.add(grlname);
           v.add(grfname);
           v.add(grmidname);
           v.add(grgrade);
           v.add(grmark);

           try {
        // Shows the label for the rectype plus recperiod code, falling back to the raw code when
        // no label exists or termsHM is null.
        String prtterm = StringUtil.scrub((String)termsHM.get(grrectype+grrecperiod));
           if (prtterm.equals(""))
                v.add(grrectype+grrecperiod);
              else
                v.add(prtterm);
            }
           catch (Exception eH) {
            v.add(grrectype+grrecperiod);
           }
          v.add(grrecdate);
          v.add(grwho);
          v.add(grchangedate);
          v.add(grchangewho);
          v.add(grcorlocal);
          v.add(grsection);

        main.add(v);
         }
         pd.set_ROWS(main);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Closing sits outside the inner try, so it also runs after a failed row copy; if the query
      // itself failed, rs is still null and the outer catch takes the exception.
      rs.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return pd;
  }// end of getData



  /**
   * Unlike getData, a missing district or year becomes an empty string instead of a secAdd
   * default, no student filter is applied, and no marking period labels are resolved.
   */
  public static PamsData getStudents(Connection con, HashMap parameters, secAdd sa) {

    PCLDataLink dLink = new PCLDataLink(con);
    PamsData PD = new PamsData();

    String _EMPTY = "''";

    String schoolList = _EMPTY;
    String gradeList = _EMPTY;
    String termList = _EMPTY;
    String termValueList = _EMPTY;
    String teacherList = _EMPTY;
    String studentList = _EMPTY;

    try {parameters.remove("dlink");} catch (Exception ex) {}

    String school = "";
    String district = "";
    String year = "";

try {school = parameters.get("school").toString();}
 catch (Exception e) {
  school = "";
}
try {district = parameters.get("district").toString();}
catch (Exception e) {
  district = "";
}

try {year = parameters.get("year").toString();}
catch (Exception e) {
  year = "";
}
try {schoolList = StringUtil.formatCSV((String)parameters.get("school"));}
catch (Exception e) {
  schoolList = _EMPTY;
}
try {gradeList = StringUtil.formatCSV((String)parameters.get("grades"));}
catch (Exception e) {
  gradeList = _EMPTY;
}
try {termList = StringUtil.formatCSV((String)parameters.get("term"));}
catch (Exception e) {
  termList = _EMPTY;
}
try {termValueList = StringUtil.formatCSV((String)parameters.get("termValue"));}
catch (Exception e) {
  termValueList = _EMPTY;
}

String[] terms = null;
String[] termValue = null;
String termslist = "";

if (!termList.equals(_EMPTY) && termList != null && !termList.equals("") ) {
try {
  terms = StringUtil.scrub((String) parameters.get("term")).split(",");
  }
  catch (Exception ex) {}

try{
  termValue = StringUtil.scrub((String) parameters.get("termValue")).split(",");
}
catch (Exception ex) {}

  // Loops over terms but reads termValue by the same index, so termValue needs at least as many
  // entries, each at least two characters long.
  for (int a = 0; a < terms.length; a++) {

{
  if (termslist.equals(""))
  termslist = termslist + "'" + escapeQuotes(termValue[a].substring(0,2)) + "'";
else
  termslist = termslist + ",'" + escapeQuotes(termValue[a].substring(0,2)) + "'";
  }
  }
}

try {teacherList = StringUtil.formatCSV((String)parameters.get("teacher"));}
catch (Exception e) {
  teacherList = _EMPTY;
}


    String qStr;
    // DISTINCT ON keeps one row per last name, first name and id, and PostgreSQL requires the
    // ORDER BY to start with those same columns. name is built as "Last, First", with nulls
    // treated as empty.
    qStr = "SELECT distinct on (grlname, grfname, grsidno)" +
        " coalesce(grlname,'')||', '||coalesce(grfname,'') as name, grsidno ";
    qStr += "from grades where ";
    qStr += "grdistrict = '"+ escapeQuotes(district) + "' and ";
    if (!schoolList.equals(_EMPTY) && schoolList != null && !schoolList.equals(""))
      qStr += "grschool IN ("+schoolList+") and ";
    qStr += "grschyear = '"+ escapeQuotes(year) +"' ";
    if (!gradeList.equals(_EMPTY) && gradeList != null && !gradeList.equals(""))
      qStr += "AND grgrade IN ("+gradeList+") ";
    if (!termList.equals(_EMPTY) && termList != null && !termList.equals(""))
      qStr += "AND grrectype||grrecperiod IN ("+termslist+") ";
    if (!teacherList.equals(_EMPTY) && teacherList != null && !teacherList.equals(""))
      qStr += "AND grempid IN ("+teacherList+") ";
    qStr += " order by grlname, grfname, grsidno";

    try {
      ResultSet rs = null;
      miscLogFile.log(sa.getUserName(), "grGradesChangedAuditReportLogic",
        "Students : " + qStr);
      rs = dLink.executeQuery(qStr, false);
      if ( rs.first() ) {
        Vector headerV = new Vector(1, 1);
        // Header names come from the result metadata, trimmed, so they follow the query's columns,
        // name and grsidno.
        for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++) {
          String col = rs.getMetaData().getColumnName(a);
          col = (col == null) ? "" : col.trim();
          headerV.addElement(col);

         }

                 PD.set_HEADER(headerV);
        rs.beforeFirst();

        int numCol = rs.getMetaData().getColumnCount();

        Vector v = new Vector();

        // An all-blank row is added before the students, so a result with N students has N+1 rows;
        // the header and this row exist only when the query returns at least one row.
        for (int i = 0; i < numCol; i++) {
          v.add("");
        }

        PD.addRow(v);

        while (rs.next()) {
          String st;
          v = new Vector();

          for (int i = 0; i < numCol; i++) {
            st = rs.getString(i + 1);
            st = (st == null) ? "" : st.trim();
            v.add(st);
          }
          PD.addRow(v);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return PD;

}// end of getStudents

}
