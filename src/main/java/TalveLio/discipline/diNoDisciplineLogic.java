/*
 * Lists students of a year and district who have no discipline record dated within a given range
 * and who are enrolled on the range's end date, optionally narrowed by school and grade. The
 * static entry method calls codeList, which builds and runs the query. specialList then turns the
 * rows into six-column vectors and adds a blank row and a total row. The header is attached last,
 * and any failure leaves an empty row list.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class diNoDisciplineLogic{

/**THIS REPORT WILL DISPLAY STUDENTS WHO DO NOT HAVE A DISCIPLINE
RECORD ASSOCIATED WITH THEM FOR A SPECIFIED DATE RANGE.*/

  public static PamsData diNoDisciplineLogic(Connection con,
                                             HashMap params,
                                             secAdd add){

    PamsData result = new PamsData();
    PCLDataLink dlink = new PCLDataLink(con);
    // codeList always returns a vector, either empty or the one built by specialList, so set_ROWS
    // never receives null.
    Vector data = codeList(params, dlink, con);

    result.set_ROWS(data);
    result.set_HEADER(getHeaders());

    return result;

  }

  private static Vector codeList(HashMap params, PCLDataLink dlink,
                                 Connection con){

    Vector list = new Vector();
    try{
      String _Empty = "''";
      // CurYear and CurDistrict have no fallback: toString on a missing value throws, and the
      // outer catch leaves the report empty.
      String schoolYear = StringUtil.scrub(params.get("CurYear").toString());
      String District = StringUtil.scrub(params.get("CurDistrict").toString());
      String SchoolL = StringUtil.formatCSV((String)params.get("SchoolRange"));
      String GradeL = StringUtil.formatCSV((String)params.get("GradeRange"));
      // The formatted dates are placed between quotes in the SQL as the inclusive dirdate bounds
      // and as the cutoff for the enrollment checks.
      String dateFROM = siDisciplineAuditLogic.formatDate(
                                   (Date)params.get("StartDate") );
      String dateTO = siDisciplineAuditLogic.formatDate(
                                 (Date)params.get("EndDate") );
      String query=
    "Select distinct stlname, stfname, stmidname, stgrade, ";
    query += " stsidno, stschool, stdistrict, sthomeroom from stu0001 where styear = ?";
    query += " and stdistrict = ? ";
    if( ! SchoolL.equals(_Empty))
    query += "and stschool in(" + SchoolL + ")";
    // The NOT IN subquery filters only on date, so any discipline row in the range for that
    // student id excludes the student, whatever its school or district.
    query += " and stsidno not in( select distinct disidno from discipline where ";
    query += "dirdate >= '"+dateFROM+"' and dirdate <='"+dateTO+"')";

  if( ! GradeL.equals(_Empty))
     query += " and stgrade in (" + GradeL + ")";
    // The student must be enrolled on the end date: the leave date is null or later, and the entry
    // date is null or on or before it.
    query += " and (stldate is null or stldate > '"+dateTO+"') and";
    query += " (stedate is null or stedate <= '"+dateTO+"')";
    query += " order by stlname, stfname, stmidname, stsidno ";
   

    PreparedStatement ps = con.prepareStatement(query,
        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    // The nested finally blocks close the result set and then the statement, even when specialList
    // throws.
    try{
    ps.setString(1, schoolYear);
    ps.setString(2, District);
    ResultSet  tmpRS = ps.executeQuery();
    try{
    list = specialList(tmpRS);
    } finally {
      tmpRS.close();
    }
    } finally {
      ps.close();
    }}

    catch(Exception stion){
      stion.printStackTrace();
    }
    return list;
  }

  private static Vector specialList(ResultSet stusRS) {

    Vector returnV = new Vector(1, 1);
    Vector colsV = new Vector(1, 1);

    try {
      if (stusRS != null) {
        try {
          // If first() throws, an empty vector is returned. On an empty result it returns false
          // instead of throwing, the do-while then reads from no row, and the outer catch returns
          // the still-empty vector.
          stusRS.first();
        } catch (Exception convertFirstEx) {
          System.out.println("Error 38: in 'specialList', exception convertFirstEx is:  " + convertFirstEx);
          return returnV;
        }
        stusRS.last();
        stusRS.getRow();

        // procCounter starts at 1 and is incremented once per row, so after 3 rows it is 4 and the
        // total row shows 4 - 1 = 3.
        int procCounter = 1;
        stusRS.first();
        do {
          procCounter++;
          colsV = new Vector(1, 1);
          colsV.addElement(StringUtil.scrub(stusRS.getString("stschool")));
          colsV.addElement(StringUtil.scrub(stusRS.getString("stlname")));
          // The third column combines first and middle names, separated by a space.
          colsV.addElement(StringUtil.scrub(stusRS.getString("stfname")) + " " + StringUtil.scrub(stusRS.getString("stmidname")));
          colsV.addElement(StringUtil.scrub(stusRS.getString("stsidno")));
          colsV.addElement(StringUtil.scrub(stusRS.getString("stgrade")));
          colsV.addElement(StringUtil.scrub(stusRS.getString("sthomeroom")));
          returnV.addElement(colsV);
        } while (stusRS.next());

        // A blank separator row and then a total row are appended; both have the same six columns
        // as the data rows, so the table stays rectangular.
        colsV = new Vector(1, 1);
        colsV.addElement("");
        colsV.addElement("");
        colsV.addElement("");
        colsV.addElement("");
        colsV.addElement("");
        colsV.addElement("");
        returnV.addElement(colsV);

        colsV = new Vector(1, 1);
        colsV.addElement("");
        colsV.addElement("Total: ");
        colsV.addElement(String.valueOf(procCounter - 1));
        colsV.addElement("");
        colsV.addElement("");
        colsV.addElement("");
        returnV.addElement(colsV);
      }

      return returnV;

    } catch (Exception convertRSEx) {
      System.out.println("Error 39: in 'specialList', exception convertRSEx is:  " + convertRSEx);
      convertRSEx.printStackTrace();
    }

    return returnV;

  }

  /**
   * Six keys, one for each column that specialList builds, in the same order.
   */
  private static Vector getHeaders(){

    Vector head = new Vector();
    head.addElement("stschool");
    head.addElement("stlname");
    head.addElement("stfname");
    head.addElement("stsidno");
    head.addElement("stgrade");
    head.addElement("sthomeroom");
    return head;

  }
  }
