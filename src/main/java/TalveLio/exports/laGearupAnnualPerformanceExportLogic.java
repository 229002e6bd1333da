/*
 * Builds seven CSV files (itemA through itemG) for one district from SQL counts over student,
 * schedule, transcript, attendance, test, switch and sponsor tables, all written under the
 * exportpathS directory. The constructor runs everything: createExportFiles reads the district
 * code and name from the input map and calls the seven item builders in fixed order. Each builder
 * fills a PamsData with a header vector and row vectors of strings, and createExportFile turns
 * that into comma-separated text. The grid builders for B, E and F first lay out one row per grade
 * with blank cells; helper queries then overwrite single cells, finding the column by header text
 * and the row by grade. Course groups and status codes sit in fields as quoted SQL lists that are
 * spliced into the queries, and the district code is bound to every placeholder.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class laGearupAnnualPerformanceExportLogic { 
  /**
   * Directory prefix joined directly to each file name, so it must end with a separator: /tmp/ +
   * itemA.csv gives /tmp/itemA.csv.
   */
  private String exportpathS = "/tmp/";
  /**
   * Output names for the seven files; each builder passes its own name to createExportFile.
   */
  private String itemAS = "itemA.csv";
  private String itemBS = "itemB.csv";
  private String itemCS = "itemC.csv";
  private String itemDS = "itemD.csv";
  private String itemES = "itemE.csv";
  private String itemFS = "itemF.csv";
  private String itemGS = "itemG.csv";
  /**
   * Final-status codes spliced as an SQL IN list in file A. The leading '' entry lets an
   * empty-string code count like the listed ones, while a null code is handled by its own test in
   * the query.
   */
  private String promoteCodesS = "'','P','S','C','G','O','Q','K','M','R','I','U','2','3','4'";
  /**
   * Codes that keep a twelfth grader out of the graduate count in file G, written in the same
   * quoted, comma-separated form so they drop straight into NOT IN (...).
   */
  private String retainCodesS = "'F','T','X','B','V','Z','L','E','H','A','D','J','N','W','Y','1','5'";
  /**
   * Course code groups, each a quoted list for an IN clause, compared against cocorcode, trcorcode
   * or tseocstatecode depending on the query; adding a code means adding another quoted entry
   * separated by a comma.
   */
  private String pre_algS = "'270395','270401','270426','270431','270433','270547'";
  private String alg1S = "'160321','160331','160337','160338','160380'";
  private String geometryS = "'160323','160332','160336'";
  private String alg2S = "'160322'";
  private String calculusS = "'160326','160394','160402','160403','160409','160410'";
  private String chemistryS = "'150401','150402','150403','150404','150405','150406','150407','150408','150409','150450','150451','150496'," +
      "'150497','150498','150499'";
 private String physicsS = "'110900','110910','150700','150701','150706','150707','150708','150709','150710','150711','150712','150713'," +
      "'150714','150715','150716','150717','150718','150719','150720','150721','150722','150723','150794','150795','150796','150797'," +
      "'150798','150799','150803','150805','155030'";
    private String trigS = "'160324'";
    private String pre_calcS = "'160346','160348'";
    private String biologyS = "'150301','150302','150304','150316','150319','150396','150397','150398','150399'";
    private String englangartsS = "'120300','120306','120323','120331','120332','120333','120334','120338','120378','120399','120400',"+
      "'120401','120402','120411','120412','120413','120414','120398','500051'";
    /**
     * Upper-level math group used by the two-years-of-math column; it repeats the geometry,
     * Algebra II, calculus and trig codes and adds more, and a student must match more than one
     * distinct course here to be counted.
     */
    private String allUpperMathsS = "'160323','160332','160336','160322','160326','160394','160402','160403','160409','160410','160324'," +
      "'160375','160350','160401','160406','160404','160407','160349','165010'";
    /**
     * Union of the pre-calculus, Algebra I, pre-algebra and upper-math codes, used for the math
     * column of file F; the spaces after some commas are harmless inside the IN list.
     */
    private String allmathS = "'160346','160348','160321','160331','160337','160338','160380', '270395','270401','270426','270431','270433'," +
      "'270547','160323', '160332', '160336', '160322', '160326', '160394', '160402','160403','160409','160410','160324','160375'," +
      "'160350','160401','160406','160404','160407','160349','165010'";
  /**
   * All work happens in the constructor, so creating the object writes every file; any exception
   * that reaches here is printed and not rethrown.
   */
  public laGearupAnnualPerformanceExportLogic(HashMap inHM, PCLDataLink indlink) {
    try {
      System.out.println("RUNNING LaGearup Performance Export");
      createExportFiles(inHM, indlink);
    } catch (Exception e) { e.printStackTrace(); }
  }
  
  private void createExportFiles(HashMap inHM, PCLDataLink dlink) {
    try {
      // The map must hold String values under district and districtname; the code is bound into
      // queries and the name is written into output cells.
      String districtS = StringUtil.scrub((String)inHM.get("district"));
      String distnameS = StringUtil.scrub((String)inHM.get("districtname"));
      // Each builder catches its own exceptions, so a failure in one file still lets the next one
      // run.
      createItemAFile(dlink, districtS, distnameS);
      createItemBFile(dlink, districtS, distnameS);
      createItemCFile(dlink, districtS, distnameS);
      createItemDFile(dlink, districtS, distnameS);
      createItemEFile(dlink, districtS, distnameS);
      createItemFFile(dlink, districtS, distnameS);
      createItemGFile(dlink, districtS, distnameS);
    } catch (Exception e) { e.printStackTrace(); }
  }
  
  /**
   * File A: per grade, the number of distinct grade 10 and 11 students in year 1213 who were
   * enrolled at the school's year end and have a null final code or one listed in promoteCodesS.
   */
  private void createItemAFile(PCLDataLink dlink, String distS, String distnameS) {
    try {
      System.out.println("CREATING THE LA GEARUP PERFORMANCE FILE A");
      PamsData exportPD = new PamsData();
      Vector headV = new Vector(1,1);
      headV.addElement("District Name");
      headV.addElement("Grade Level in AY 2012-13");
      headV.addElement("Number of Students Promoted");
      exportPD.set_HEADER((Vector)headV.clone());
      // Enrollment is tested against clend from the school's type '10' calendar row. A student
      // counts when entry is on or before that date and leave is after it, so a student who left a
      // day before clend is excluded.
      String sqlS = "select ? as distname,stgrade,count(distinct stsidno) as cnt "+
        "from stu0001 where styear='1213' and stdistrict=? "+
        "and ( (stedate is null or stedate <= (select clend from calendar "+
        "where clyear='1213' and cldistrict=? "+
        "and clschool=stschool and cltype = '10' limit 1)) "+
        "and (stldate is null or stldate>(select clend from calendar "+
        "where clyear='1213' and cldistrict=? "+
        "and clschool=stschool and cltype = '10' limit 1)) ) "+
        "and stgrade in ('10','11') and (stfcode is null or stfcode in "+
        "("+promoteCodesS+")) "+
        "group by stgrade order by stgrade";
      PreparedStatement sPS = dlink.prepareStatement(sqlS, true);
      // Placeholder 1 is the district name; placeholders 2 to 4 are the district code for
      // stdistrict and the two calendar subqueries, which is why setDistrictParams is not used
      // here.
      sPS.setString(1, distnameS);
      sPS.setString(2, distS);
      sPS.setString(3, distS);
      sPS.setString(4, distS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        while (sRS.next()) {
          StringUtil.scrub(sRS.getString("distname"));
          String gdS = StringUtil.scrub(sRS.getString("stgrade"));
          String cntS = StringUtil.scrub(sRS.getString("cnt"));
          // A blank count is written as 0 so the cell is always numeric.
          if (cntS.equals("")) { cntS = "0"; }
          Vector dataV = new Vector(1,1);
          dataV.addElement(distnameS);
          dataV.addElement(gdS);
          dataV.addElement(cntS);
          exportPD.addRow((Vector)dataV.clone());
          dataV = null;
        }
      }
      else {
        // With no result set at all, zero rows for grades 10 and 11 are written so the file keeps
        // its expected shape; an empty but non-null result gives a header-only file.
        Vector dataV = new Vector(1,1);
        dataV.addElement(distnameS);
        dataV.addElement("10");
        dataV.addElement("0");
        exportPD.addRow((Vector)dataV.clone());
        dataV = new Vector(1,1);
        dataV.addElement(distnameS);
        dataV.addElement("11");
        dataV.addElement("0");
        exportPD.addRow((Vector)dataV.clone());
        dataV = null;
      }
      createExportFile(dlink, exportpathS, itemAS, exportPD);
    } catch (Exception e) {
      System.out.println("Problem creating the A file");
      e.printStackTrace();
    }
  }
  
  /**
   * File B: a table of 7 grade rows (06 to 12) by 16 columns, where each subject column holds the
   * number of currently enrolled grade 11 and 12 students scheduled in year 1314 into a course of
   * that group.
   */
  private void createItemBFile(PCLDataLink dlink, String distS, String distnameS) {
    try {
      System.out.println("CREATING THE LA GEARUP PERFORMANCE FILE B");
      PamsData exportPD = new PamsData();
      Vector headV = new Vector(1,1);
      headV.addElement("District Name");
      headV.addElement("Student Grade");
      headV.addElement("Pre_Algebra");
      headV.addElement("Algebra I");
      headV.addElement("Geometry");
      headV.addElement("Algebra II");
      headV.addElement("Calculus");
      headV.addElement("Chemistry");
      headV.addElement("Physics");
      headV.addElement("Adv Placement");
      headV.addElement("Trigonometry");
      headV.addElement("Pre_Calculus");
      headV.addElement("Biology");
      headV.addElement("English & Lang Arts");
      headV.addElement("IBC");
      headV.addElement("Two Yrs Math Beyond Algebra I");
      exportPD.set_HEADER((Vector)headV.clone());
      Vector dataV = new Vector(1,1);
      // Grades are padded to two digits, so 6 becomes 06; the row index is grade minus 6, and
      // getItemBorEdata and getItemB2Years rely on that when placing counts.
      for (int g=6; g<13; g++) {
        String gdS = String.valueOf(g);
        if (gdS.length() < 2) { gdS = "0"+gdS; }
        Vector rowV = new Vector(1,1);
        // Every cell starts blank except the name and grade cells; cells that no query fills stay
        // blank in the CSV rather than 0.
        for (int d=0; d<headV.size(); d++) {
          String valS = "";
          if (StringUtil.scrub(headV.elementAt(d).toString()).equals("Student Grade")) {
            valS = gdS;
          }
          else if (StringUtil.scrub(headV.elementAt(d).toString()).equals("District Name")) {
            valS = distnameS;
          }
          rowV.addElement(valS);
        }
        dataV.addElement((Vector)rowV.clone());
        rowV = null;
      }
// NEED TO GET DATA FOR HEADER - Pre_Algebra
      String commtestS = "";
      // Each call overwrites one column in dataV and returns the same vector; the header text
      // passed must match a headV entry exactly, or the column index is -1 and nothing is written.
      dataV = getItemBorEdata(dlink, pre_algS, distnameS, distS, dataV, "Pre_Algebra", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Algebra I
      dataV = getItemBorEdata(dlink, alg1S, distnameS, distS, dataV, "Algebra I", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Geometry
      dataV = getItemBorEdata(dlink, geometryS, distnameS, distS, dataV, "Geometry", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Algebra II
      dataV = getItemBorEdata(dlink, alg2S, distnameS, distS, dataV, "Algebra II", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Calculus
      dataV = getItemBorEdata(dlink, calculusS, distnameS, distS, dataV, "Calculus", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Chemistry
      dataV = getItemBorEdata(dlink, chemistryS, distnameS, distS, dataV, "Chemistry", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Physics
      dataV = getItemBorEdata(dlink, physicsS, distnameS, distS, dataV, "Physics", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Adv Placement
      commtestS = "and (cocomm like '%4%' or cocomm like '%V%' and cocomm not like '%O%') ) "+
        "OR (sccor like 'AP %' or sccor like '% AP %' or sccor like '% AP') ";
      // With an empty code list, the Adv Placement filter supplies its own closing parenthesis for
      // the courses subquery and then ORs in a test on the section's course name containing AP as
      // a separate word, inside the outer parenthesis that the helper closes.
      dataV = getItemBorEdata(dlink, "", distnameS, distS, dataV, "Adv Placement", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Trigonometry
      commtestS = "";
      // commtestS is reset to empty so the default cocomm test returns for the columns that use a
      // code list.
      dataV = getItemBorEdata(dlink, trigS, distnameS, distS, dataV, "Trigonometry", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Pre_Calculus
      dataV = getItemBorEdata(dlink, pre_calcS, distnameS, distS, dataV, "Pre_Calculus", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Biology
      dataV = getItemBorEdata(dlink, biologyS, distnameS, distS, dataV, "Biology", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - English & Lang Arts
      dataV = getItemBorEdata(dlink, englangartsS, distnameS, distS, dataV, "English & Lang Arts", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - IBC
      commtestS = "and (cocomm like '%6%' or cocomm like '%K%') ) ";
      // IBC is selected only by course flags 6 or K, with an empty code list.
      dataV = getItemBorEdata(dlink, "", distnameS, distS, dataV, "IBC", headV, commtestS, "B");
// NEED TO GET DATA FOR HEADER - Two Yrs Math Beyond Algebra I
      dataV = getItemB2Years(dlink, distS, dataV, "Two Yrs Math Beyond Algebra I", headV, "B");
      // The rows are handed over as a copy of the outer vector once every column is filled.
      exportPD.set_ROWS((Vector)dataV.clone());
      dataV = null;
      createExportFile(dlink, exportpathS, itemBS, exportPD);
    } catch (Exception e) {
      System.out.println("Problem creating the B file");
      e.printStackTrace();
    }
  }

  /**
   * Counts students per grade for one course group and writes each count into the matching cell of
   * dataV, which it changes and returns. itemnameS picks the source: B counts distinct students
   * currently scheduled in year 1314 (grades 11 and 12), E counts distinct students with non-F
   * transcript records in year 1213 (grades 10 to 12). statecodesS limits the course codes and
   * commtestS adds a courses-table filter.
   */
  private Vector getItemBorEdata(PCLDataLink dlink, String statecodesS, String distnameS, String distS, Vector dataV, String headerS, Vector headV, String commtestS, String itemnameS) {
    Vector retdataV = dataV;
    try {
      headerS = StringUtil.scrub(headerS);
      // The column position comes from the header text; it is -1 when the header is absent, which
      // later blocks every write.
      int collocI = headV.indexOf(headerS);

      distS = StringUtil.scrub(distS);
      String sqlS = "";
      int paramcntI = 0;
      // For B the string opens two parentheses, one around the sccor test and one for the courses
      // subquery. The code list or commtestS closes the subquery and the appended ')' closes the
      // outer one, so one of the two must be non-empty to keep them balanced.
      if (itemnameS.equals("B")) {
// sqlS gets the count of students in courses
        sqlS = "select stgrade,count(distinct stsidno) as cnt from schedprd,stu0001 where scyear='1314' "+
          "and scdistrict=? and (scsec is not null and scsec <> '') "+
          "and (sccor IN (select distinct cocorlocal from courses where "+
          "(codistrict is null or codistrict='' or codistrict=?) "+
          "and (coschool='700' or coschool=scschool or coschool is null or coschool='') ";
          if (!commtestS.equals("")) {
            sqlS += commtestS;
          }
          else {
            // Without a custom filter, courses flagged O in cocomm are left out, while a null
            // cocomm still passes.
            sqlS += "and (cocomm is null or cocomm not like '%O%') ";
          }
          if (!statecodesS.equals("")) {
            sqlS += "and cocorcode in ("+statecodesS+")) ";
          }
        sqlS += ")";
        sqlS += "and stgrade in ('11','12') and styear='1314' and stdistrict=? "+
          "and stschool=scschool "+
          "and ((stedate is null or stedate<= current_date) "+
          "and (stldate is null or stldate>current_date)) "+
          "and stsidno=scsidno "+
          "group by stgrade "+
          "order by stgrade";
        // Three placeholders: scdistrict, the courses codistrict and stdistrict, all bound to the
        // same district code.
        paramcntI = 3;
      }
      else if (itemnameS.equals("E")) {
// sqlS gets the count of students with credits
        sqlS = "select stgrade,count(distinct trsidno) as cnt "+
          " from transcpt,stu0001 where trschyear='1213' and trdistrict=? ";
        // The E query starts with one placeholder, trdistrict; the courses subquery adds one only
        // when commtestS is present, and the student and two calendar tests add three, giving 4 or
        // 5 in all.
        paramcntI = 1;
        // Transcript rows of type F are skipped.
        sqlS += " and trrectype <> 'F' ";
        if (!statecodesS.equals("")) {
          sqlS += "and trcorcode in ("+statecodesS+") ";
        }
        if (!commtestS.equals("")) {
          // commtestS ends with the ')' that closes this IN subquery, so the subquery is complete
          // once it is appended.
          sqlS += "and trcorcode IN (select distinct cocorcode from courses where (" +
          "codistrict is null or codistrict='' or codistrict=?) "+
          "and (coschool='700' or coschool=trschool or coschool is null or coschool='') "+
          commtestS;
          paramcntI++;
        }

        // The HAVING clause compares summed trtotgpmis with summed trtotxtrpts over the whole
        // grade group, so it keeps or drops a grade's entire count at once rather than single
        // students.
        sqlS += " and stgrade in ('10','11','12') and styear='1213' and stdistrict=? "+
          " and stschool=trschool and ( (stedate is null or stedate<= "+
          " (select clend from calendar where clyear='1213' and cldistrict=? "+
          " and clschool=stschool and cltype = '10' limit 1)) and "+
          " (stldate is null or stldate>(select clend from calendar "+
          " where clyear='1213' and cldistrict=? and clschool=stschool "+
          " and cltype = '10' limit 1)) ) and stsidno=trsidno group by stgrade "+
          " having (sum(trtotgpmis)>=sum(trtotxtrpts)) order by stgrade";
        paramcntI += 3;
      }

      PreparedStatement sPS = dlink.prepareStatement(sqlS,true);
      // Binding works because every placeholder takes the same district code, so their order does
      // not matter; paramcntI must match the placeholder count exactly.
      setDistrictParams(sPS, paramcntI, distS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        while (sRS.next()) {
          try {
            String gdS = StringUtil.scrub(sRS.getString("stgrade"));
            String cntS = StringUtil.scrub(sRS.getString("cnt"));
            if (cntS.equals("")) { cntS = "0"; }
            int rowlocI = -1;
            // A non-numeric grade throws here, and the inner catch skips only that row.
            int gdI = Integer.parseInt(gdS);
            if (itemnameS.equals("E") && gdI < 10) {
              continue;
            }
            // The range test lets grades 7 to 12 through. For B the row is grade minus 6 (11 goes
            // to row 5); for E the three rows start at grade 10, so 11 goes to row 1.
            if (gdI > 6 && gdI < 13) {
              switch (gdI) {
                case 6:  rowlocI = 0; break;
                case 7:  rowlocI = 1; break;
                case 8:  rowlocI = 2; break;
                case 9:  rowlocI = 3; break;
                case 10: rowlocI = 4;
                  if (itemnameS.equals("E")) { rowlocI = 0; }
                  break;
                case 11: rowlocI = 5;
                  if (itemnameS.equals("E")) { rowlocI = 1; }
                  break;
                case 12: rowlocI = 6;
                  if (itemnameS.equals("E")) { rowlocI = 2; }
                  break;
                default : break;
              }
            }
            if (rowlocI > -1 && collocI > -1) {
              // The row vector is changed in place and then replaced by a copy of itself at the
              // same index.
              Vector rowV = (Vector)retdataV.elementAt(rowlocI);
              rowV.setElementAt(cntS, collocI);
              retdataV.setElementAt((Vector)rowV.clone(), rowlocI);
              rowV = null;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // On any failure the partly filled vector is still returned, so the caller carries on with the
    // next column.
    return retdataV;
  }
  
  /**
   * Fills the two-years-beyond-Algebra-I column with the number of students per grade who match
   * more than one distinct course in allUpperMathsS. B counts current grade 11 and 12 students by
   * distinct scheduled courses in year 1314; any other itemnameS counts grade 10 to 12 students by
   * distinct non-F transcript course codes in year 1213, also under the grade-point HAVING test.
   * Each result row is one student, so the method counts rows per grade in a map and then writes
   * the totals.
   */
  private Vector getItemB2Years(PCLDataLink dlink, String distS, Vector dataV, String headerS, Vector headV, String itemnameS) {
    Vector retdataV = dataV;
    try {
      headerS = StringUtil.scrub(headerS);
      int collocI = headV.indexOf(headerS);

      distS = StringUtil.scrub(distS);
      String sqlS = "";
      int paramcntI = 0;
      if (itemnameS.equals("B")) {
        sqlS =
          "select stsidno,stgrade,count(distinct sccor) as cnt from schedprd,stu0001 where scyear='1314' "+
          "and scdistrict=? "+
          "and (sccor IN (select distinct cocorlocal from courses where "+
          "cocorcode in ("+allUpperMathsS+") "+
          "and (codistrict is null or codistrict='' or codistrict=?) "+
          "and (coschool='700' or coschool=scschool or coschool is null or coschool='') "+
          "and (cocomm is null or cocomm not like '%O%'))) "+
          "and stgrade in ('11','12') and styear='1314' "+
          "and stdistrict=? and stschool=scschool "+
          "and ((stedate is null or stedate<= current_date) "+
          "and (stldate is null or stldate>current_date)) "+
          "and stsidno=scsidno "+
          "group by stgrade,stsidno HAVING count(distinct sccor)>1";
        // Three placeholders: scdistrict, codistrict and stdistrict.
        paramcntI = 3;
      }
      else {
        // Groups by grade and student, so here the HAVING sums are taken per student, unlike the
        // per-grade test in getItemBorEdata.
        sqlS = "select stsidno, stgrade,count(distinct trsidno) as cnt "+
          " from transcpt,stu0001 where trschyear='1213' and trdistrict=? ";
          sqlS += " and trrectype <> 'F' and trcorcode IN ("+allUpperMathsS+") ";
          sqlS += " and stgrade in ('10','11','12') and styear='1213' and stdistrict=? ";
          sqlS += " and stschool=trschool and ( (stedate is null or stedate<= "+
          " (select clend from calendar where clyear='1213' and cldistrict=? "+
          " and clschool=stschool and cltype = '10' limit 1)) and "+
          " (stldate is null or stldate>(select clend from calendar "+
          " where clyear='1213' and cldistrict=? and clschool=stschool "+
          " and cltype = '10' limit 1)) ) and stsidno=trsidno group by stgrade,stsidno "+
          " having ((sum(trtotgpmis)>=sum(trtotxtrpts)) and count(distinct trcorcode)>1) ";
        // Four placeholders: trdistrict, stdistrict and the two calendar subqueries.
        paramcntI = 4;
      }
      PreparedStatement sPS = dlink.prepareStatement(sqlS,true);
      setDistrictParams(sPS, paramcntI, distS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        // Maps grade text to the number of students seen; for example, three returned rows for
        // grade 11 leave "11" mapped to 3.
        HashMap cntHM = new HashMap();
        while (sRS.next()) {
          try {
            String gdS = StringUtil.scrub(sRS.getString("stgrade"));
            int gdI = Integer.parseInt(gdS);
            int cntI = 0;
            // The lookup key is the parsed grade and the stored key is the raw text; they agree
            // for the two-digit grades 10 to 12 that these queries return.
            if (cntHM.containsKey(String.valueOf(gdI))) {
              cntI = Integer.parseInt(cntHM.get(String.valueOf(gdI)).toString());
            }
            cntI++;
            cntHM.put(gdS,Integer.valueOf(cntI));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        try {
          // Walks every grade so that rows without a map entry keep their existing blank cell; row
          // indexes follow the same grade-to-row rule as getItemBorEdata.
          for (int gdI=6; gdI<13; gdI++) {
            int rowlocI = -1;
            switch (gdI) {
              case 6:  rowlocI = 0; break;
              case 7:  rowlocI = 1; break;
              case 8:  rowlocI = 2; break;
              case 9:  rowlocI = 3; break;
              case 10: rowlocI = 4;
                if (itemnameS.equals("E")) { rowlocI = 0; }
                break;
              case 11: rowlocI = 5;
                if (itemnameS.equals("E")) { rowlocI = 1; }
                break;
              case 12: rowlocI = 6;
                if (itemnameS.equals("E")) { rowlocI = 2; }
                break;
              default : break;
            }
            if (cntHM.containsKey(String.valueOf(gdI))) {
              String cntS = StringUtil.scrub(cntHM.get(String.valueOf(gdI)).toString());
              if (rowlocI > -1 && collocI > -1) {
                Vector rowV = (Vector)retdataV.elementAt(rowlocI);
                rowV.setElementAt(cntS, collocI);
                retdataV.setElementAt((Vector)rowV.clone(), rowlocI);
                rowV = null;
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retdataV;
  }
  
  /**
   * File C: one row with the number of distinct teachers on non-blank sections scheduled in year
   * 1314 for students who are currently enrolled in grade 11 or 12.
   */
  private void createItemCFile(PCLDataLink dlink, String distS, String distnameS) {
    try {
      System.out.println("CREATING THE LA GEARUP PERFORMANCE FILE C");
      PamsData exportPD = new PamsData();
      Vector headV = new Vector(1,1);
      headV.addElement("District Name");
      headV.addElement("Number Of Teachers");
      exportPD.set_HEADER((Vector)headV.clone());
      
      String sqlS = "select count(distinct sctea) as cnt "+
        "from schedprd where "+
        "scyear='1314' and scdistrict=? "+
        "and (sctea is not null and sctea<>'') "+
        "and (scsec is not null and scsec <> '') "+
        "and scsidno in (select distinct stsidno from stu0001 where "+
        "styear='1314' and stdistrict=? and stgrade in ('11','12') "+
        "and ((stedate is null or stedate<= current_date) "+
        "and (stldate is null or stldate>current_date)));";
      PreparedStatement sPS = dlink.prepareStatement(sqlS, true);
      // Two placeholders: scdistrict and the student subquery's stdistrict.
      setDistrictParams(sPS, 2, distS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        // The count query returns a single row; if first() finds none, no data row is added and
        // only the header is written.
        if (sRS.first()) {
          String cntS = StringUtil.scrub(sRS.getString("cnt"));
          if (cntS.equals("")) { cntS = "0"; }
          Vector dataV = new Vector(1,1);
          dataV.addElement(distnameS);
          dataV.addElement(cntS);
          exportPD.addRow((Vector)dataV.clone());
          dataV = null;
        }
      }
      else {
        // A null result set still yields a row with a zero count.
        Vector dataV = new Vector(1,1);
        dataV.addElement(distnameS);
        dataV.addElement("0");
        exportPD.addRow((Vector)dataV.clone());
        dataV = null;
      }
      createExportFile(dlink, exportpathS, itemCS, exportPD);
    } catch (Exception e) {
      System.out.println("Problem creating the C file");
      e.printStackTrace();
    }
  }
  
  /**
   * File D: fixed rows for grades 11 and 12 with zero in both test columns, built without any
   * query.
   */
  private void createItemDFile(PCLDataLink dlink, String distS, String distnameS) {
    try {
      System.out.println("CREATING THE LA GEARUP PERFORMANCE FILE D - WE DO NOT STORE THE STUDENTS 'TAKING' A TEST");
      PamsData exportPD = new PamsData();
      Vector headV = new Vector(1,1);
      headV.addElement("District Name");
      headV.addElement("Current Grade");
      headV.addElement("Number Students PSAT Or PLAN");
      headV.addElement("Number Students ACT Or SAT");
      exportPD.set_HEADER((Vector)headV.clone());
      Vector dataV = new Vector(1,1);
      dataV.addElement(distnameS);
      dataV.addElement("11");
      dataV.addElement("0");
      dataV.addElement("0");
      exportPD.addRow((Vector)dataV.clone());
      dataV = new Vector(1,1);
      dataV.addElement(distnameS);
      dataV.addElement("12");
      dataV.addElement("0");
      dataV.addElement("0");
      exportPD.addRow((Vector)dataV.clone());
      dataV = null;
      
      createExportFile(dlink, exportpathS, itemDS, exportPD);
    } catch (Exception e) {
      System.out.println("Problem creating the D file");
      e.printStackTrace();
    }
  }
  
  /**
   * File E mirrors file B with the same 16 columns, but it has rows only for grades 10 to 12 and
   * takes its counts from year 1213 transcripts; the row index is grade minus 10, matching the E
   * mapping in the helpers.
   */
  private void createItemEFile(PCLDataLink dlink, String distS, String distnameS) {
    try {
      System.out.println("CREATING THE LA GEARUP PERFORMANCE FILE E");
      PamsData exportPD = new PamsData();
      Vector headV = new Vector(1,1);
      headV.addElement("District Name");
      headV.addElement("Student Grade");
      headV.addElement("Pre_Algebra");
      headV.addElement("Algebra I");
      headV.addElement("Geometry");
      headV.addElement("Algebra II");
      headV.addElement("Calculus");
      headV.addElement("Chemistry");
      headV.addElement("Physics");
      headV.addElement("Adv Placement");
      headV.addElement("Trigonometry");
      headV.addElement("Pre_Calculus");
      headV.addElement("Biology");
      headV.addElement("English & Lang Arts");
      headV.addElement("IBC");
      headV.addElement("Two Yrs Math Beyond Algebra I");
      exportPD.set_HEADER((Vector)headV.clone());
      Vector dataV = new Vector(1,1);
      for (int g=10; g<13; g++) {
        String gdS = String.valueOf(g);
        if (gdS.length() < 2) { gdS = "0"+gdS; }
        Vector rowV = new Vector(1,1);
        for (int d=0; d<headV.size(); d++) {
          String valS = "";
          if (StringUtil.scrub(headV.elementAt(d).toString()).equals("Student Grade")) {
            valS = gdS;
          }
          else if (StringUtil.scrub(headV.elementAt(d).toString()).equals("District Name")) {
            valS = distnameS;
          }
          rowV.addElement(valS);
        }
        dataV.addElement((Vector)rowV.clone());
        rowV = null;
      }
// NEED TO GET DATA FOR HEADER - Pre_Algebra
      String commtestS = "";
      dataV = getItemBorEdata(dlink, pre_algS, distnameS, distS, dataV, "Pre_Algebra", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Algebra I
      dataV = getItemBorEdata(dlink, alg1S, distnameS, distS, dataV, "Algebra I", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Geometry
      dataV = getItemBorEdata(dlink, geometryS, distnameS, distS, dataV, "Geometry", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Algebra II
      dataV = getItemBorEdata(dlink, alg2S, distnameS, distS, dataV, "Algebra II", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Calculus
      dataV = getItemBorEdata(dlink, calculusS, distnameS, distS, dataV, "Calculus", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Chemistry
      dataV = getItemBorEdata(dlink, chemistryS, distnameS, distS, dataV, "Chemistry", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Physics
      dataV = getItemBorEdata(dlink, physicsS, distnameS, distS, dataV, "Physics", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Adv Placement
      commtestS = "and (cocomm like '%4%' or cocomm like '%V%') ) ";
      // The E Adv Placement filter checks only course flags 4 or V and closes the transcript
      // subquery; the course-name test used for B is absent here.
      dataV = getItemBorEdata(dlink, "", distnameS, distS, dataV, "Adv Placement", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Trigonometry
      commtestS= "";
      dataV = getItemBorEdata(dlink, trigS, distnameS, distS, dataV, "Trigonometry", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Pre_Calculus
      dataV = getItemBorEdata(dlink, pre_calcS, distnameS, distS, dataV, "Pre_Calculus", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Biology
      dataV = getItemBorEdata(dlink, biologyS, distnameS, distS, dataV, "Biology", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - English & Lang Arts
      dataV = getItemBorEdata(dlink, englangartsS, distnameS, distS, dataV, "English & Lang Arts", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - IBC
      commtestS = "and (cocomm like '%6%' or cocomm like '%K%') ) ";
      dataV = getItemBorEdata(dlink, "", distnameS, distS, dataV, "IBC", headV, commtestS, "E");
// NEED TO GET DATA FOR HEADER - Two Yrs Math Beyond Algebra I
      dataV = getItemB2Years(dlink, distS, dataV, "Two Yrs Math Beyond Algebra I", headV, "E");
      exportPD.set_ROWS((Vector)dataV.clone());
      dataV = null;
      createExportFile(dlink, exportpathS, itemES, exportPD);
    } catch (Exception e) {
      System.out.println("Problem creating the E file");
      e.printStackTrace();
    }
  }
  
  /**
   * File F: rows for grades 11 and 12 with three counts: students with more than four attendance
   * records coded U, and students with an A, B or C result on type 11 tests in the ELA codes and
   * in any math code.
   */
  private void createItemFFile(PCLDataLink dlink, String distS, String distnameS) {
    try {
      System.out.println("CREATING THE LA GEARUP PERFORMANCE FILE F");
      PamsData exportPD = new PamsData();
      Vector headV = new Vector(1,1);
      headV.addElement("District Name");
      headV.addElement("Student Grade");
      headV.addElement("Number Students With 5 or More Absences");
      headV.addElement("Number Students Performing Above GD In ELA");
      headV.addElement("Number Students Performing Above GD In Math");
      exportPD.set_HEADER((Vector)headV.clone());
      Vector dataV = new Vector(1,1);
      for (int g=11; g<13; g++) {
        String gdS = String.valueOf(g);
        if (gdS.length() < 2) { gdS = "0"+gdS; }
        Vector rowV = new Vector(1,1);
        for (int d=0; d<headV.size(); d++) {
          String valS = "";
          if (StringUtil.scrub(headV.elementAt(d).toString()).equals("Student Grade")) {
            valS = gdS;
          }
          else if (StringUtil.scrub(headV.elementAt(d).toString()).equals("District Name")) {
            valS = distnameS;
          }
          rowV.addElement(valS);
        }
        dataV.addElement((Vector)rowV.clone());
        rowV = null;
      }
      // Each helper works on its own copy of the outer vector and returns it, so the result must
      // be reassigned, as here, to carry the filled cells forward.
      dataV = getItemFAtnd(dlink, distnameS, distS, dataV, headV, "Number Students With 5 or More Absences");
      dataV = getItemFGdLevel(dlink, distnameS, distS, dataV, headV, "Number Students Performing Above GD In ELA", englangartsS);
      dataV = getItemFGdLevel(dlink, distnameS, distS, dataV, headV, "Number Students Performing Above GD In Math", allmathS);
      exportPD.set_ROWS((Vector)dataV.clone());
      createExportFile(dlink, exportpathS, itemFS, exportPD);
    } catch (Exception e) {
      System.out.println("Problem creating the F file");
      e.printStackTrace();
    }
  }

  /**
   * Counts grade 11 and 12 students of year 1314 per grade who have more than four attendance
   * records coded U in atcoe or atcie, from the first period's start date through a term end date
   * picked by the school's schedule type. Grade 11 maps to row 0 and grade 12 to row 1.
   */
  private Vector getItemFAtnd(PCLDataLink dlink, String distnameS, String distS, Vector dataV, Vector headV, String headerS) {
    // clone copies only the outer list; the row vectors stay shared with the caller until each
    // updated row is replaced by a copy.
    Vector retV = (Vector)dataV.clone();
    try {
      headerS = StringUtil.scrub(headerS);
      int collocI = headV.indexOf(headerS);
      distS = StringUtil.scrub(distS);
// COUNT OF 11TH-12TH GRADERS PER GRADE WITH MORE THAN FOUR 'U' ATTENDANCE RECORDS
      String sqlS = " select stgrade,count(distinct STSIDNO) as cnt "+
        "from stu0001 as A,switches where swyear='1314' "+
        "and swdistrict=?  and swrectype='03' "+
        "and swschool=stschool  and (swgpgdfrom<='11' and swgpgdthru>='12') "+
        "and  styear ='1314' and stdistrict=? "+
        "and stgrade in ('11','12') "+
        "and ((stedate is null or stedate<= case when swgpschedtype in ('9','4') "+
        "then swgp2thrudate when swgpschedtype in ('6') then swgp3thrudate else swgp4thrudate end) "+
        "and (stldate is null or stldate>case when swgpschedtype in ('9','4') "+
        "then swgp2thrudate when swgpschedtype in ('6') then swgp3thrudate "+
        "else swgp4thrudate end)) AND stsidno in (select distinct stsidno "+
        "from stu0001 as B,switches where swyear='1314' and swdistrict=? "+
        "and swschool=A.stschool and swrectype='03' "+
        "and (swgpgdfrom<='11' and swgpgdthru>='12') and  styear ='1314' " +
        "and stdistrict=? and B.stschool=A.stschool and B.stsidno=A.stsidno "+
        "and stgrade in ('11','12') and ((stedate is null or stedate<= case "+
        "when swgpschedtype in ('9','4') then swgp2thrudate when swgpschedtype in ('6') "+
        "then swgp3thrudate else swgp4thrudate end) and (stldate is null or stldate>case "+
        "when swgpschedtype in ('9','4') then swgp2thrudate when swgpschedtype in ('6') "+
        "then swgp3thrudate else swgp4thrudate end)) AND stsidno in (select distinct "+
        "atsidno from attendance,switches where swschool=A.stschool and swyear='1314' "+
        "and swdistrict=? and swrectype='03' and (swgpgdfrom<='11' and swgpgdthru>='12') "+
        "and atschool=A.stschool and atsidno=A.stsidno and (atcoe='U' or atcie='U') "+
        "and (atrecdate>=swgp1fromdate and (atrecdate<=case when swgpschedtype in ('9','4') "+
        "then swgp2thrudate when swgpschedtype in ('6') then swgp3thrudate else swgp4thrudate end)) "+
        "group by atsidno having count(attendance.recnum)>4)) group by stgrade";
      // The end date is swgp2thrudate for schedule types 9 and 4, swgp3thrudate for 6 and
      // swgp4thrudate otherwise. A student with five U records in that range counts, one with four
      // does not, and the student must also be enrolled at that end date.
      PreparedStatement sPS = dlink.prepareStatement(sqlS,true);
      // Five placeholders, in order: swdistrict, stdistrict, the nested swdistrict and stdistrict,
      // and the attendance subquery's swdistrict, all bound to the same code.
      setDistrictParams(sPS, 5, distS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        while (sRS.next()) {
          try {
            String gdS = StringUtil.scrub(sRS.getString("stgrade"));
            String cntS = StringUtil.scrub(sRS.getString("cnt"));
            if (cntS.equals("")) { cntS = "0"; }
            int rowlocI = -1;
            int gdI = Integer.parseInt(gdS);
            // Only grades 11 and 12 have rows here, at indexes 0 and 1.
            if (gdI > 10 && gdI < 13) {
              switch (gdI) {
                case 11: rowlocI = 0; break;
                case 12: rowlocI = 1; break;
                default : break;
              }
            }
            if (rowlocI > -1 && collocI > -1) {
              Vector rowV = (Vector)retV.elementAt(rowlocI);
              rowV.setElementAt(cntS, collocI);
              retV.setElementAt((Vector)rowV.clone(), rowlocI);
              rowV = null;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retV;
  }
  
  /**
   * Counts grade 11 and 12 students per grade who are currently enrolled in year 1314 and have a
   * type 11 test from year 1213 with an A, B or C result and a state code in statecodesS. The
   * counts go into the headerS column of a copied outer vector.
   */
  private Vector getItemFGdLevel(PCLDataLink dlink, String distnameS, String distS, Vector dataV, Vector headV, String headerS, String statecodesS) {
    Vector retV = (Vector)dataV.clone();
    try {
      headerS = StringUtil.scrub(headerS);
      int collocI = headV.indexOf(headerS);
      distS = StringUtil.scrub(distS);
      // statecodesS is spliced into the IN clause, so it must be a non-empty quoted list.
      statecodesS = statecodesS == null ? "" : statecodesS.trim();
      String sqlS = "select stgrade,count(distinct stsidno) as cnt from test,stu0001 where "+
        "tsyear='1213' and tstestyear='2013' and tstestdistrict=? "+
        "and tstesttype='11' and tseocgrade IN ('A','B','C') "+
        " and tseocstatecode in ("+statecodesS+") and "+
        "styear='1314' and stdistrict=? and stgrade in ('11','12') "+
        "and ((stedate is null or stedate<= current_date) "+
        "and (stldate is null or stldate>current_date)) "+
        "and stsidno=tssidno group by stgrade order by stgrade";
      PreparedStatement sPS = dlink.prepareStatement(sqlS,true);
      // Two placeholders: tstestdistrict and stdistrict.
      setDistrictParams(sPS, 2, distS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        while (sRS.next()) {
          try {
            String gdS = StringUtil.scrub(sRS.getString("stgrade"));
            String cntS = StringUtil.scrub(sRS.getString("cnt"));
            if (cntS.equals("")) { cntS = "0"; }
            int rowlocI = -1;
            int gdI = Integer.parseInt(gdS);
            if (gdI > 10 && gdI < 13) {
              switch (gdI) {
                case 11: rowlocI = 0; break;
                case 12: rowlocI = 1; break;
                default : break;
              }
            }
            if (rowlocI > -1 && collocI > -1) {
              Vector rowV = (Vector)retV.elementAt(rowlocI);
              rowV.setElementAt(cntS, collocI);
              retV.setElementAt((Vector)rowV.clone(), rowlocI);
              rowV = null;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retV;
  }

  /**
   * File G: for each school with twelfth graders in year 1213 or 1112, writes two rows, one per
   * year. Each row holds the school's sponsor name, the count of twelfth grade records and the
   * count of twelfth graders counted as graduates, and the post-secondary column is left blank.
   */
  private void createItemGFile(PCLDataLink dlink, String distS, String distnameS) {
    try {
      System.out.println("CREATING THE LA GEARUP PERFORMANCE FILE G");
      PamsData exportPD = new PamsData();
      Vector headV = new Vector(1,1);
      headV.addElement("Name Of School");
      headV.addElement("School Year");
      headV.addElement("Number Of 12th Grade Students");
      headV.addElement("Number Graduated With HS Diploma");
      headV.addElement("Number Enrolled In Post Secondary Institution");
      exportPD.set_HEADER((Vector)headV.clone());

      String yr1S = "1213";
      String yr2S = "1112";
      // The year list is passed as quoted SQL text, '1112','1213', ready for the IN clause.
      Vector schools12V = getSchoolsTwelve(dlink, distS, "'"+yr2S+"','"+yr1S+"'");
      if (schools12V == null) { schools12V = new Vector(1,1); }
      if (schools12V.size() > 0) {
        // count(1) counts every matching student row, duplicates included, while the graduate
        // query counts distinct students; both group by sponsor name, and first() takes the
        // alphabetically first one.
        String cnt12S = "select spname,count(1) as cnt from stu0001,sponsor where styear=? and stdistrict=? "+
          "and stschool=? and stgrade='12' and spyear=styear "+
          "and spdistrict=stdistrict and spschool=stschool group by spname order by spname";
        PreparedStatement cnt12PS = dlink.prepareStatement(cnt12S);
        // A graduate has no leave date or a leave code of 70, and has a null final code or one not
        // in retainCodesS.
        String cntgradS = "select spname,count(distinct stsidno) as cnt from stu0001,sponsor where styear=? and "+
          "stdistrict=? and stschool=? and stgrade='12' and (stldate is null "+
          "or (stldate is not null and stlcode = '70')) and (stfcode is null or stfcode not in ("+
          retainCodesS+")) "+
          "and spyear=styear and spdistrict=stdistrict "+
          "and spschool=stschool group by spname order by spname";
        PreparedStatement cntgradPS = dlink.prepareStatement(cntgradS);
        try {
          // Both statements are prepared once and reused for each school by rebinding year,
          // district and school; a failure for one school skips only that school's two rows.
          for (int s=0; s<schools12V.size(); s++) {
            try {
              String schnameyr1S = "";
              String schnameyr2S = "";
              // Counts start at 0 and names start blank, so a school with no records in a year
              // still gets a row of zeros.
              String stucntyr1S = "0";
              String stucntyr2S = "0";
              String stugradcntyr1S = "0";
              String stugradcntyr2S = "0";
              String schS = StringUtil.scrub(schools12V.elementAt(s).toString());
              cnt12PS.setString(1,yr1S);
              cnt12PS.setString(2,distS);
              cnt12PS.setString(3,schS);
              ResultSet c12RS = cnt12PS.executeQuery();
              if (c12RS != null && c12RS.first()) {
                schnameyr1S = StringUtil.scrub(c12RS.getString("spname"));
                stucntyr1S = StringUtil.scrub(c12RS.getString("cnt"));
              }
              cnt12PS.setString(1,yr2S);
              cnt12PS.setString(2,distS);
              cnt12PS.setString(3,schS);
              c12RS = cnt12PS.executeQuery();
              if (c12RS != null && c12RS.first()) {
                schnameyr2S = StringUtil.scrub(c12RS.getString("spname"));
                stucntyr2S = StringUtil.scrub(c12RS.getString("cnt"));
              }
              if (stucntyr1S.equals("")) { stucntyr1S = "0"; }
              if (stucntyr2S.equals("")) { stucntyr2S = "0"; }

              cntgradPS.setString(1,yr1S);
              cntgradPS.setString(2,distS);
              cntgradPS.setString(3,schS);
              c12RS = cntgradPS.executeQuery();
              if (c12RS != null && c12RS.first()) {
                // The name from the count query wins; the graduate query's name fills in only when
                // the count query found nothing.
                if (schnameyr1S.equals("")) {
                  schnameyr1S = StringUtil.scrub(c12RS.getString("spname"));
                }
                stugradcntyr1S = StringUtil.scrub(c12RS.getString("cnt"));
              }
              cntgradPS.setString(1,yr2S);
              cntgradPS.setString(2,distS);
              cntgradPS.setString(3,schS);
              c12RS = cntgradPS.executeQuery();
              if (c12RS != null && c12RS.first()) {
                if (schnameyr2S.equals("")) {
                  schnameyr2S = StringUtil.scrub(c12RS.getString("spname"));
                }
                stugradcntyr2S = StringUtil.scrub(c12RS.getString("cnt"));
              }
              if (stugradcntyr1S.equals("")) { stugradcntyr1S = "0"; }
              if (stugradcntyr2S.equals("")) { stugradcntyr2S = "0"; }
              // A school with no name for the first year borrows the second year's name.
              if (schnameyr1S.equals("") && !schnameyr2S.equals("")) {
                schnameyr1S = schnameyr2S;
              }
              if (schnameyr2S.equals("") && !schnameyr1S.equals("")) {
              }
              Vector dataV = new Vector(1,1);
              // For each school, the 1213 row is written before the 1112 row.
              dataV.addElement(schnameyr1S);
              dataV.addElement(yr1S);
              dataV.addElement(stucntyr1S);
              dataV.addElement(stugradcntyr1S);
              dataV.addElement("");
              exportPD.addRow((Vector)dataV.clone());
              dataV = new Vector(1,1);
              dataV.addElement(schnameyr2S);
              dataV.addElement(yr2S);
              dataV.addElement(stucntyr2S);
              dataV.addElement(stugradcntyr2S);
              dataV.addElement("");
              exportPD.addRow((Vector)dataV.clone());
              dataV = null;
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      else {
        // With no qualifying schools, two blank rows keep the file from being header-only.
        Vector dataV = new Vector(1,1);
        dataV.addElement("");
        dataV.addElement("");
        dataV.addElement("");
        dataV.addElement("");
        dataV.addElement("");
        exportPD.addRow((Vector)dataV.clone());
        dataV = new Vector(1,1);
        dataV.addElement("");
        dataV.addElement("");
        dataV.addElement("");
        dataV.addElement("");
        dataV.addElement("");
        exportPD.addRow((Vector)dataV.clone());
      }
      createExportFile(dlink, exportpathS, itemGS, exportPD);
    } catch (Exception e) {
      System.out.println("Problem creating the G file");
      e.printStackTrace();
    }
  }
  
  /**
   * Returns the district's school codes, sorted, that have any grade 12 student in the listed
   * years; blank codes are skipped, and on error whatever was collected so far is returned.
   */
  private Vector getSchoolsTwelve(PCLDataLink dlink, String distS, String yearlistS) {
    Vector schlistV = new Vector(1,1);
    try {
      // yearlistS is spliced into the IN clause, so callers pass it already quoted.
      yearlistS = yearlistS == null ? "" : yearlistS.trim();
      distS = StringUtil.scrub(distS);
      String selS = "select distinct stschool from stu0001 where styear in ("+yearlistS+") "+
        "and stdistrict=? and stgrade='12' order by stschool";
      PreparedStatement sPS = dlink.prepareStatement(selS,true);
      sPS.setString(1, distS);
      ResultSet sRS = sPS.executeQuery();
      if (sRS != null) {
        sRS.beforeFirst();
        while (sRS.next()) {
          String schS = StringUtil.scrub(sRS.getString("stschool"));
          if (!schS.equals("")) {
            schlistV.addElement(schS);
          }
        }
      }
    } catch (Exception e) {
      System.out.println("LaGearup Performance - Problem getting schools with 12th graders");
      e.printStackTrace();
    }
    return schlistV;
  }

  /**
   * Binds the same district code to placeholders 1 through countI; countI must equal the
   * statement's placeholder count, and 0 binds nothing.
   */
  private void setDistrictParams(PreparedStatement ps, int countI, String distS) throws SQLException {
    for (int p = 1; p <= countI; p++) {
      ps.setString(p, distS);
    }
  }

/*****
    CREATE THE EXPORT FILE
*****/
  private void createExportFile(PCLDataLink dlink, String exppathS, String fileName, PamsData exportPD) {
    // Writes exportPD as comma-separated text: one header line, then one line per row, each ending
    // in a carriage return only. It returns early without writing when the name is blank or the
    // header is missing or empty.
    try {
      fileName = StringUtil.scrub(fileName);
      if (fileName.equals("")) {
        System.out.println("**************************************************");
        System.out.println("LA GEARUP PERFORMANCE" + "UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'");
        System.out.println("**************************************************");        
        return;
      }
      System.out.println("**************************************************");
      System.out.println("LA GEARUP PERFORMANCE" + "GOING TO EXPORT FILENAME:  " + fileName);
      System.out.println("**************************************************");
      
      Vector inheadV = exportPD.get_HEADER();
      Vector indataV = exportPD.get_ROWS();
      // A missing row list is treated as empty, which gives a header-only file.
      if (indataV == null) { indataV = new Vector(1,1); }
      if (inheadV == null || inheadV.size() < 1) {
        System.out.println("**************************************************");
        System.out.println("LA GEARUP PERFORMANCE" + "UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
        System.out.println("FILENAME WAS:  " + fileName);
        System.out.println("**************************************************");        
        return;
      }
      // The output path is the exportpathS field plus the name, for example /tmp/ + itemC.csv.
      fileName = exportpathS + fileName;
      if (fileName == null) { fileName = ""; }
      fileName = fileName.trim();
      // FileWriter creates or truncates the file when it opens it, so createNewFile finds the file
      // already present and the isFile check confirms that a regular file exists.
      FileWriter myFile = new FileWriter(fileName);
      File outPut = new File(fileName);
      outPut.createNewFile();
      if (!outPut.isFile()) {
        System.out.println("**************************************************");
        System.out.println("LA GEARUP PERFORMANCE" + " UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
        System.out.println("FILENAME WAS:  " + fileName);
        System.out.println("**************************************************");
        return;
      }
      PrintWriter pw;
      try {
        pw = new PrintWriter(myFile);
      } catch (Exception printWREx) {
        System.out.println("**************************************************");
        System.out.println("LA GEARUP PERFORMANCE" + "UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
        System.out.println("FILENAME WAS:  " + fileName);
        System.out.println("**************************************************");
        return;
      }
      String valS = "";
      int rowcntI = indataV.size();
// OUTPUT THE HEADER HERE
      StringBuffer houtS = new StringBuffer();
      for (int col = 0; col < inheadV.size(); col++) {
        valS = StringUtil.scrub(inheadV.elementAt(col).toString());
        // Values are not quoted, so commas are removed rather than escaped: a name like Smith, Jr
        // is written as Smith Jr.
        valS = valS.replaceAll(",","");
        if (col > 0) {
          houtS.append(",");
        }
        houtS.append(valS);
      }
      houtS.append("\r");
      pw.print(houtS);
      houtS = null;
      Vector tV = new Vector(1,1);
      for (int i = 0; i < rowcntI; i++) {
        StringBuffer outS = new StringBuffer();
        tV = new Vector(1,1);
        try {
          tV = (Vector)indataV.elementAt(i);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The header length decides how many cells are written; a row shorter than the header
        // throws and ends the export through the outer catch, while extra cells are ignored.
        for (int col = 0; col < inheadV.size(); col++) {
          valS = StringUtil.scrub(tV.elementAt(col).toString());
          valS = valS.replaceAll(",","");
          if (col > 0) {
            outS.append(",");
          }
          outS.append(valS);
        }
        outS.append("\r");
        pw.print(outS);
        outS = null;
      }
      try {
        // flush pushes buffered text out before the writers are closed.
        pw.flush();
        pw.close();
        pw = null;
      } catch (Exception E) {
        System.out.println("LA GEARUP PERFORMANCE" +
          " in method 'exportTable()', exception closeoldpw is:  " + E.toString
        ());
        E.printStackTrace();
      }
      try {
        myFile.close();
        myFile = null;
      } catch (Exception e) {
        System.out.println("LA GEARUP PERFORMANCE" +
          " in method 'exportTable()', exception closeoldmyFile is:  " + e.toString
        ());
        e.printStackTrace();
      }
      try {
        outPut = null;
      } catch (Exception e) {
        System.out.println("LA GEARUP PERFORMANCE" + " in method 'exportTable()', exception closeoldoutPut is:  " + e.toString
        ());
        e.printStackTrace();
      }
      System.out.println("**************************************************");
      System.out.println("LA GEARUP PERFORMANCE" + " SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
      System.out.println("FILENAME WAS:  " + fileName);
      System.out.println("**************************************************");
      fileName = null;
    } catch (Exception e) {
      System.out.println("LA GEARUP PERFORMANCE" + " Problem exporting a file");
      e.printStackTrace();
    }
  }

}
