package TalveLio.stumaster;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscJPAMSUtils;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class stAnsDewsLogic
{
  private final PCLDataLink dlink;
  private miscJPAMSUtils mu = null;
  private final String district;
  private final String year;
  private final String _TITLE;
  private final boolean EDGEARTEST;
  private final boolean newStudentsOnly;
  private String stuThres = "100";
  private String test7 = "0";
  private String test10 = "10";
  private String atndFlag;
  private String discFlag;
  private String gradeFROM = "08";
  private String gradeTO = "12";
  private String minPoints = "50";
  private boolean stuInc = false;
  private boolean minB, stuB, disB, atdB, gdB, coun;
  private Vector stumasterV = new Vector();
  private Vector stuPointsV = new Vector();
  private String[] gradeDisplay = {"B","Y","Y","B","AB","S","F","Y"};
  private grGradeAssistant gradeAssistant;
  private int stuage = 0;
  private int actstucount = 0;
  private String grade8c = "0";
  private String grade9c = "0";
  private String grade10c = "0";
  private String grade11c = "0";
  private String grade12c = "0";
  private PamsData studentPD = new PamsData();
  private boolean transmitted = true;

  private class StreamGobbler extends Thread {
    InputStream is;
    String type;

    StreamGobbler(InputStream is, String type) {
      this.is = is;
      this.type = type;
    }
    public void run() {
      try {
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line = br.readLine()) != null) {
          if (type.equals("OUTPUT")) {
            System.out.println(line + "\n");
          }
          if (type.equals("ERROR")) {
            System.out.println("     ERROR>" + line + "\n");
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        System.out.println("\n\nERROR!!!\n\n" + e.getMessage() +
            " in StreamGobbler");
      }
    }
  }

  private void getStudentListRun() {
    ResultSet tmpRS;
    try {
      getSwitches2("700");
      gradeAssistant = new grGradeAssistant(dlink.createStatement());
      gradeAssistant.setEnvironment(year, district, "700");

      String query = "Select stlname, stfname, stmidname, stsidno, stgender, stedate, " +
          "stldate, stecode, stlcode, stethnic, stgrade, stspec0, stspec1, stspec2, stspec3, " +
          "stspec4, stspec5, stspec6, stspec7, stspec8, stspec9, " +
          "stlunch, stbreakfast, stmigstatus, stenglishprof, stschool, stdistrict, " +
          "stbirthdate as bDate from stu0001 ";
      query += " where styear = '" + year + "' ";

      query += "and stdistrict = '" + district + "' ";

      if (gradeFROM.equals("-1") && !gradeTO.equals("-1")) {
        query += "and (to_number(stgrade,99) = '" + gradeFROM + "' or " +
            "to_number(stgrade,99) >='00' and to_number(stgrade,99) <= '" +
            gradeTO + "') ";
      }
      else {
        query += "and to_number(stgrade,'99') >='" + gradeFROM + "' and " +
              "to_number(stgrade,'99') <= '" + gradeTO + "' ";
      }

      query += "and stldate is null and (stecode != 'NR' or stecode is null) " +
            "and (stecode != 'EV' or stecode is null) order by stschool,stgrade,stlname, stfname, stmidname ";

      tmpRS = dlink.executeQuery(query);

      getStudents(tmpRS);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void getSwitches2(String school) {
    String sql =
        "SELECT swrcgradedisplay,swrcdispsem,swrcdispfin,swrcshowpromoted,"
        + "swrcgpatype,swrcsemestergpa,swrcfinalgpa,swrcdisplaycredit "
        + "FROM switches "
        + "WHERE swrectype = '04' "
        + "AND swyear = '" + year + "' "
        + "AND swschool = '" + school + "' "
        + "AND swdistrict = '" + district + "' "
        + "AND to_number(swrcgdfrom,'00') <= '" + gradeTO + "' "
        + "AND to_number(swrcgdthru,'00') >= '" + gradeFROM + "'";
    try {
      ResultSet rs = dlink.executeQuery(sql);
      if (rs.first()) {
        for (int i = 0; i < 8; i++) {
          String value = rs.getString(i +1);
          if (value != null) {
            gradeDisplay[i] = value.trim();
          }
        }
      }
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }


  private void getStudents(ResultSet stusRS) {
    try {
      if (stusRS.first()) {
        PamsData pd = processData(stusRS);

        if (!EDGEARTEST){
          transmitted = false;
          try {
            String sql = "select distinct errundate from editresults where "
                + "erdistrict = '" + district + "' "
                + "and errundate is not null "
                + "order by errundate desc";
            ResultSet lastRunRs = dlink.executeQuery(sql);
            if (lastRunRs.first()) {
              String timeS = StringUtil.scrub(lastRunRs.getString(
                  "errundate"));
              String dbloadsql =
                  "select * from editresults where "
                  + "errundate = '"
                  + timeS + "' and erdistrict = '" + district + "'";
              ResultSet dbloadRs = dlink.executeQuery(dbloadsql);
              String filename = "/tmp/" + district + "er.sql";
              FileWriter fw = new FileWriter(filename);
              PrintWriter pw = new PrintWriter(fw);
              String deleteSql =
                  "delete from editresults where erdistrict = '"
                  + district + "' and errundate = '" + timeS + "';";
              pw.println(deleteSql);
              if (dbloadRs.first()) {
                dbloadRs.beforeFirst();
                while (dbloadRs.next()) {
                  String insert = "insert into editresults (";
                  String values = ") VALUES (";
                  // Column 1 is skipped
                  for (int a = 2;
                       a <= dbloadRs.getMetaData().getColumnCount(); a++) {
                    insert += dbloadRs.getMetaData().getColumnName(a) +
                        ",";
                    values += fixString(dbloadRs.getString(a)) + ",";
                  }
                  insert = insert.substring(0, insert.length() - 1);
                  values = values.substring(0, values.length() - 1);
                  String insertSql = insert + values + ");";
                  pw.println(insertSql);
                }
              }
              pw.flush();
              fw.flush();
              pw.close();
              fw.close();

              // Transfer the file, retrying until rsync succeeds
              int retry = 1;
              while (retry < 100) {
                Runtime rt = Runtime.getRuntime();
                Process proc = rt.exec(
                    "rsync -avzP " + filename + " sync.example::in/edit");
                StreamGobbler errorGobbler = new
                    StreamGobbler(proc.getErrorStream(), "ERROR");
                StreamGobbler outputGobbler = new
                    StreamGobbler(proc.getInputStream(), "OUTPUT");
                errorGobbler.start();
                outputGobbler.start();
                int exitVal = proc.waitFor();
                Thread.sleep(1000);
                if (exitVal == 0) {
                  System.out.println("File rsync complete");
                  retry = 101;
                  transmitted = true;
                }
                else {
                  retry++;
                  System.out.println("File incomplete...retrying");
                }
              }
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }

        if (newStudentsOnly){
          studentPD = getNewStudents(pd);
        }
        else{
          studentPD = pd;
        }
      }
    }
    catch (Exception convertRSEx) {
      convertRSEx.printStackTrace();
      System.out.println("Error 'getStudents() :\n" + convertRSEx);
    }
  }


  private PamsData processData(ResultSet rs) {

    PamsData pd = new PamsData();
    pd.get_HEADER().add("reportName");
    pd.get_HEADER().add("name");
    pd.get_HEADER().add("sidno");
    pd.get_HEADER().add("grade");
    pd.get_HEADER().add("age");
    pd.get_HEADER().add("demopoints");
    pd.get_HEADER().add("disc");
    pd.get_HEADER().add("atnd");
    pd.get_HEADER().add("currgpa");
    pd.get_HEADER().add("prevgpa");
    pd.get_HEADER().add("stats");
    pd.get_HEADER().add("district");
    pd.get_HEADER().add("sch");
    pd.get_HEADER().add("dewsrefno");
    pd.get_HEADER().add("dewsmeet");
    pd.get_HEADER().add("intstatus");
    pd.get_HEADER().add("intcode");
    pd.get_HEADER().add("teamname");
    pd.get_HEADER().add("enrdays");
    pd.get_HEADER().add("rundate");
    pd.get_HEADER().add("sqldate");

    try {
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
      SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      String sqldate = sdf2.format(new Date());

      if (rs.first()) {
        rs.beforeFirst();
        while (rs.next()) {
          boolean atRisk = false;
          String stschool = StringUtil.scrub(rs.getString("stschool"));
          getSwitches2(stschool);
          gdB = false;
          stuB = false;
          disB = false;
          atdB = false;
          String last = rs.getString("stlname");
          last = (last != null) ? last.trim() : "";
          String first = rs.getString("stfname");
          first = (first != null) ? first.trim() : "";
          String mid = rs.getString("stmidname");
          mid = (mid != null) ? mid.trim() : "";
          if (mid.length() > 1) {
            mid = mid.substring(0, 1) + ".";
          }
          String grade = rs.getString("stgrade");
          grade = (grade != null) ? grade.trim() : "";
          String gender = rs.getString("stgender");
          gender = (gender != null) ? gender.trim() : "";
          String sidno = rs.getString("stsidno");
          sidno = (sidno != null) ? sidno.trim() : "";
          //Get students Days Enrolled
          long enrdaysS = getDaysEnrolled(sidno, year);
          //10%
          double test10d = enrdaysS * .1;
          //7%
          double test7d = enrdaysS * .07;

          double test10r = Math.ceil(test10d);
          double test7r = Math.ceil(test7d);

          int test10i = (int) test10r;
          int test7i = (int) test7r;

          test10 = Integer.toString(test10i);
          test7 = Integer.toString(test7i);

          String ethnic = rs.getString("stethnic");
          ethnic = (ethnic != null) ? ethnic.trim() : "";
          String lunch = rs.getString("stlunch");
          lunch = (lunch != null) ? lunch.trim() : "";
          String breakfast = rs.getString("stbreakfast");
          breakfast = (breakfast != null) ? breakfast.trim() : "";
          String english = rs.getString("stenglishprof");
          english = (english != null) ? english.trim() : "";
          String migrate = rs.getString("stmigstatus");
          migrate = (migrate != null) ? migrate.trim() : "";
          String sped0 = rs.getString("stspec0");
          sped0 = (sped0 != null) ? sped0.trim() : "";
          String sped1 = rs.getString("stspec1");
          sped1 = (sped1 != null) ? sped1.trim() : "";
          String sped2 = rs.getString("stspec2");
          sped2 = (sped2 != null) ? sped2.trim() : "";
          String sped3 = rs.getString("stspec3");
          sped3 = (sped3 != null) ? sped3.trim() : "";
          String sped4 = rs.getString("stspec4");
          sped4 = (sped4 != null) ? sped4.trim() : "";
          String sped5 = rs.getString("stspec5");
          sped5 = (sped5 != null) ? sped5.trim() : "";
          String sped6 = rs.getString("stspec6");
          sped6 = (sped6 != null) ? sped6.trim() : "";
          String sped7 = rs.getString("stspec7");
          sped7 = (sped7 != null) ? sped7.trim() : "";
          String sped8 = rs.getString("stspec8");
          sped8 = (sped8 != null) ? sped8.trim() : "";
          String sped9 = rs.getString("stspec9");
          sped9 = (sped9 != null) ? sped9.trim() : "";

          String birth = rs.getString("bDate");
          birth = (birth != null) ? birth.trim() : "";

          discFlag = "";
          atndFlag = "";
          int demopoints = 0;
          if (stuInc) {
            demopoints = stuPoints(sped0, sped1, sped2, sped3, sped4, sped5, sped6, sped7, sped8, sped9, lunch, breakfast, ethnic, gender, english, migrate);
          }
          if (stuInc && demopoints > Integer.parseInt(stuThres)) {
            atRisk = true;
            stuB = true;
          }
          boolean age = getAge(birth, grade);
          if (stuInc && age) {
            stuB = true;
          }
          if (age) {
            stuB = true;
          }
          atndDiscAll(sidno);
          coun = false;
          String gpa = getGPAData(sidno, grade);
          int stats = stats(demopoints, age, coun);
          if (stats > 0) {
            atRisk = true;
          }
          if (minB && stats <= Integer.parseInt(minPoints)) {
            atRisk = false;
          }
          if (enrdaysS < 20) {
            atRisk = false;
          }
          if (atRisk) {
            Vector colsV = new Vector();
            colsV.addElement(_TITLE);
            colsV.addElement(last + " " + first + " " + mid);
            colsV.addElement(sidno);
            colsV.addElement(grade);
            if (age) {
              colsV.addElement(Integer.toString(stuage) + "*");
            }
            else {
              colsV.addElement(Integer.toString(stuage));
            }
            if (demopoints == 0) {
              colsV.addElement("");
            }
            else {
              if (stuB) {
                colsV.addElement(String.valueOf(demopoints) + "*");
              }
              else {
                colsV.addElement(String.valueOf(demopoints));
              }
            }
            if (discFlag.equals("0/0")) {
              colsV.addElement("");
            }
            else {
              if (disB) {
                colsV.addElement(discFlag + "*");
              }
              else {
                colsV.addElement(discFlag);
              }
            }
            if (atndFlag.equals("0/0")) {
              colsV.addElement("");
            }
            else {
              if (atdB) {
                colsV.addElement(atndFlag + "*");
              }
              else {
                colsV.addElement(atndFlag);
              }
            }
            String tmp;
            if (gdB) {
              tmp = gpa + "*";
            }
            else {
              tmp = gpa;
            }
            colsV.addElement(getCurrGpa(tmp));
            colsV.addElement(getPrevGpa(tmp));
            if (stats == 0) {
              colsV.addElement("");
            }
            else {
              colsV.addElement(String.valueOf(stats));
            }
            colsV.addElement(StringUtil.scrub(rs.getString("stdistrict")));
            colsV.addElement(stschool);
            colsV.addElement(getNumReferrals(sidno));
            colsV.addElement(getNumMeetings(sidno));
            colsV.addElement(getInterventionStatus(sidno));
            colsV.addElement(getInterventionCodes(sidno));
            colsV.addElement(getTeamMember(sidno));
            colsV.addElement(Long.toString(enrdaysS));
            colsV.addElement(sdf.format(new java.util.Date()));
            colsV.addElement(sqldate);

            pd.addRow(colsV);
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Insert into editresults table
    try {
      if (pd.first()) {
        pd.beforeFirst();
        while (pd.next()) {
          String insertSQL = "insert into editresults (erdistrict, erschool, erstname, ersidno, ergrade, " +
              "erstpoints, erdipoints, eratpoints, ergpa, erstatspoints, errundate, " +
              "erage, erenrcount, erschcount, ergr8count, ergr9count, ergr10count, ergr11count, ergr12count)" +
              " values ('" +
              StringUtil.scrub(pd.getString("district")) + "', " +
              "'" + StringUtil.scrub(pd.getString("sch")) + "', " +
              "'" + StringUtil.scrub(pd.getString("name")) + "', " +
              "'" + StringUtil.scrub(pd.getString("sidno")) + "', " +
              "'" + StringUtil.scrub(pd.getString("grade")) + "', " +
              "'" + StringUtil.scrub(pd.getString("demopoints")) + "', " +
              "'" + StringUtil.scrub(pd.getString("disc")) + "', " +
              "'" + StringUtil.scrub(pd.getString("atnd")) + "', " +
              "'" + StringUtil.scrub(pd.getString("currgpa")) + "', " +
              "'" + StringUtil.scrub(pd.getString("stats")) + "', " +
              "'" + StringUtil.scrub(pd.getString("sqldate")) + "', " +
              "'" + StringUtil.scrub(pd.getString("age")) + "', " +
              "'" + actstucount + "', " +
              "'" + getSchoolCount(StringUtil.scrub(pd.getString("sch"))) +
              "', " +
              "'" + grade8c + "', " +
              "'" + grade9c + "', " +
              "'" + grade10c + "', " +
              "'" + grade11c + "', " +
              "'" + grade12c + "') ";
          try {
            dlink.executeUpdate(insertSQL);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return pd;
  }


  private long getDaysEnrolled(String sidno, String year) {
    long days = mu.getDaysEnrolled(sidno, year, district);
    return days;
  }


  private int stuPoints(String sped0, String sped1, String sped2, String sped3,
                        String sped4, String sped5, String sped6, String sped7,
                        String sped8, String sped9, String lunch,
                        String breakfast, String ethnic, String gender,
                        String english, String migrate) {
    int points = 0;
    for (int i = 0; i < stumasterV.size(); i++) {
      String test = stumasterV.elementAt(i).toString().trim();
      if (test.startsWith("R")) {
        test = test.substring(2);
        if (test.startsWith(ethnic)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("G")) {
        test = test.substring(2);
        if (test.startsWith(gender)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("E")) {
        test = test.substring(2);
        if (test.startsWith(english)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("B")) {
        test = test.substring(2);
        if (test.startsWith(breakfast)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("L")) {
        test = test.substring(2);
        if (test.startsWith(lunch)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("S")) {
        test = test.substring(2);
        if (test.startsWith(sped1) || test.startsWith(sped2) ||
            test.startsWith(sped3) || test.startsWith(sped4) ||
            test.startsWith(sped5) || test.startsWith(sped6) ||
            test.startsWith(sped7) || test.startsWith(sped8) ||
            test.startsWith(sped9)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
      else if (test.startsWith("M")) {
        test = test.substring(2);
        if (test.startsWith(migrate)) {
          points += Integer.parseInt(stuPointsV.elementAt(i).
                                     toString());
        }
      }
    }

    return points;

  }


  private boolean getBoolean(String value) {
    if (value == null) {
      value = "";
    }
    value = value.trim();
    boolean bol = false;
    if (value.equals("T")) {
      bol = true;
    }
    if (value.equals("F")) {
      bol = false;
    }
    return bol;
  }


  //This method fixes nulls, blanks, etc, for insert.
  private String fixString(String data) {
    if (data == null) {
      data = "";
    }
    data = data.trim();
    if (data.equals("")) {
      data = "null";
    }
    else {
      data = "'" + data.replace("'", "''") + "'";
    }
    return data;
  }

}
