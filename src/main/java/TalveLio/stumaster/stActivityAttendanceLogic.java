/*
 * Serves a monthly activity attendance grid kept in the stlogmark table. The public dispatcher
 * checks which key is present in the params map and runs one of five actions: return the fixed
 * marker code list, return a month's day count, list the report titles, build the grid, or create
 * the table. To build the grid, loadTableData first checks whether the report title already has
 * stlogmark rows. If it does not, makeNewReport returns blank roster rows drawn from stu0001; if
 * it does, loadReport builds the same rows and writes the saved markers into their day cells.
 * InputUpdate takes edited cells back and, for each one, updates or inserts a single stlogmark row
 * keyed by report title, date and student id.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.isInCodeStore;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds only static methods, so no state is shared between calls; every method takes the
 * connection or parameters it needs as arguments.
 */
public class stActivityAttendanceLogic {
   /**
    * Checks the keys in a fixed order, so when a map holds several of them only the first match
    * runs ("Codes" before "getDayCount", and so on). When none is present, an empty PamsData is
    * returned. The makeTable branch also leaves result empty.
    */
   public static PamsData stActivityAttendanceLogic(Connection con, HashMap params, secAdd add) {

      PamsData result = new PamsData();

      if (params.containsKey("Codes")) {
         result = LoadCodeTable();

      } else if (params.containsKey("getDayCount")) {

         Vector head = new Vector();
         Vector row = new Vector();
         Vector data = new Vector();
         String tempA = "";
         String tempB = "";

         // Expects AsOf as yyyy-MM-dd text: characters 5-6 hold the month and 0-3 the year. This
         // branch has no try block, so a missing or malformed AsOf throws straight to the caller.
         String asof = StringUtil.scrub(params.get("AsOf").toString());

         tempA = asof.substring(5,7);
         tempB = asof.substring(0,4);
         // The reply is one row with one cell. For example, a month part of 02 in a year divisible
         // by 4 gives the single value 29.
         row.addElement(getMonthDays(Integer.parseInt(tempA),Integer.parseInt(tempB)));

         head.addElement("days");
         data.addElement(row);

         result.set_HEADER(head);
         result.set_ROWS(data);

      } else if (params.containsKey("getActivityData")) {

         // The header has 39 columns, and every row from loadTableData must use the same order:
         // four leading columns, d1 to d31, then the name parts.
         result.set_HEADER(MakeHeaders());
         Vector data = loadTableData(con, params);
         result.set_ROWS(data);

      } else if (params.containsKey("makeTable")) {

          // Creates stlogmark only if a probe query fails in the way makeTable checks for; nothing
          // is returned to the caller.
          makeTable(con);

      } else if (params.containsKey("getReports")) {

          // Each row is a pair of [report title, "report name"], matching the value/description
          // header built below.
          Vector data = getReports(con, params);
          if (getDebug()) System.out.println(data.toString());
          Vector head = new Vector();
          head.addElement("value");
          head.addElement("description");

          result.set_HEADER(head);
          result.set_ROWS(data);

      }

      return result;
   }

   /**
    * Returns the distinct report titles stored in stlogmark for the given year and district,
    * optionally limited to a school list, within the calendar month of AsOfDate. Any exception is
    * printed, and the titles gathered so far (possibly none) are returned.
    */
   private static Vector getReports(Connection con, HashMap params) {
      Vector reportV = new Vector();

      try {

         // formatCSV output equal to this two-character literal means no schools were chosen, and
         // the school filter is then left out.
         final String _EMPTY = "''";
         final String tableName = "stlogmark";
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
         Vector Row = new Vector();
         String year=StringUtil.scrub(params.get("Year").toString());
         String dist=StringUtil.scrub(params.get("District").toString());
         // inList later splits this text on commas and strips one pair of surrounding single
         // quotes from each entry before binding it.
         String school=StringUtil.formatCSV((String)params.get("SchoolRange"));
         String name = "";
         String time = "";
         String dateStart = "";
         String dateEnd = "";
         // AsOfDate must be a java.util.Date. A null or a value of another type fails here, lands
         // in the outer catch, and an empty list is returned.
         Date test = (Date)params.get("AsOfDate");
         String asOfDate = sdf.format(test);
         String asOfA = asOfDate;
         String asOfB = asOfDate;
         // Because the text comes from the yyyy-MM-dd format, the fixed substring offsets always
         // find the month and the year.
         String tempA = asOfA.substring(5,7);
         String tempB = asOfB.substring(0,4);

         int forDays = Integer.parseInt(tempA);
         if (forDays == 0) forDays = 12;
         // Gives the last day of that month, which closes the date range below.
         int Days = getMonthDays(Integer.parseInt(tempA),Integer.parseInt(tempB));

         if (time == null) time = "";
         time = time.trim();
         // Builds MM/DD/YYYY bounds without zero-padding the month. For example, month 4 with 30
         // days gives "4/01/" and "4/30/" followed by the year.
         dateStart = forDays + "/01/" + tempB;
         dateEnd = forDays + "/" + Days + "/" + tempB;

         if (getDebug()) System.out.println("start : " + dateStart + "  end : " + dateEnd);

         if (getDebug()) System.out.print("checking table " + tableName + "...");
         String testSQL = "";
         try {
            PCLDataLink dlink = new PCLDataLink(con);
            Vector args = new Vector();
            testSQL = "SELECT DISTINCT smreporttitle FROM " + tableName + " WHERE ";
            testSQL = testSQL + "smyear = '" + year + "' and ";
            testSQL = testSQL + "smdistrict = '" + dist + "' ";
            // The school filter is added only when a list was given. Each school becomes a ?
            // placeholder and its value is appended to args in the same order.
            if (!school.equals(_EMPTY)) {
               testSQL += "AND smschool IN (" + inList(school, args, "?") + ") ";
            }
            testSQL += "AND ";
            // Both bounds are inclusive, so records on the first and last day of the month are
            // counted.
            testSQL += "((smrecorddate >= to_date('" + dateStart + "','MM/DD/YYYY')) ";
            testSQL += "AND (smrecorddate <= to_date('" + dateEnd + "','MM/DD/YYYY'))) ";
            testSQL += "ORDER BY smreporttitle";
            // runQuery binds args by position, so args must hold exactly the school values, in the
            // order their placeholders appear in testSQL.
            ResultSet testRs = runQuery(con, testSQL, args);

            if (getDebug()) System.out.println("query: " + testSQL + "\n");

            while(testRs.next()) {

               name = StringUtil.scrub(testRs.getString("smreporttitle"));

               if (!reportV.contains(name)) {
                  Row = new Vector();
                  // The second cell is a constant label, not data from the table.
                  Row.add(name);
                  Row.add("report name");
                  reportV.add(Row);
                  if (getDebug()) System.out.println("   report name: " + name + "\n");
               }
            }

         } catch(Exception e) {
            // A failed query is printed together with its SQL. Control then falls through, and
            // whatever titles were already read are returned.
            System.out.println("query: " + testSQL);
               e.printStackTrace();
         }
         if (getDebug()) System.out.println("done");

      } catch (Exception getrpt) {
         getrpt.printStackTrace();
      }

      return reportV;
   }

   /**
    * Returns 28 for any month outside 1-12, because the default is kept when no case matches.
    */
   private static int getMonthDays (int myMonth, int myYear) {
      //Provide the number of days for each month that the activity clock
      //will run for.
      int returnlastDay = 28;
      switch (myMonth) {
         case 1: returnlastDay = 31;
              break;
         case 2: returnlastDay = 28;
              break;
         case 3: returnlastDay = 31;
              break;
         case 4: returnlastDay = 30;
              break;
         case 5: returnlastDay = 31;
              break;
         case 6: returnlastDay = 30;
              break;
         case 7: returnlastDay = 31;
              break;
         case 8: returnlastDay = 31;
              break;
         case 9: returnlastDay = 30;
              break;
         case 10: returnlastDay = 31;
              break;
         case 11: returnlastDay = 30;
              break;
         case 12: returnlastDay = 31;
              break;
         default: break;
      }

      // Any year divisible by 4 turns February into 29. For example, (2, a year divisible by 4)
      // gives 29, (2, an odd year) gives 28, and (13, any year) gives 28.
      if (myYear % 4 == 0)  {
         if (myMonth == 2) returnlastDay = 29;
      }
      int Days = returnlastDay;
      return Days;
   }

   /**
    * Builds a fixed, in-memory code list without touching the database: a single-space code, then
    * A to Z, then 0 to 9, each with a one-space description, under the header value/descr. Every
    * code fits the char(3) smmarker column.
    */
   private static PamsData LoadCodeTable () {
      PamsData tableData = new PamsData();
      Vector head = new Vector();
      head.addElement("value");
      head.addElement("descr");

      Vector row = new Vector();
      Vector data = new Vector();

      // The single-space code is the first row, so it comes before the letters and digits in the
      // list.
      row.addElement(" "); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("A"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("B"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("C"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("D"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("E"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("F"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("G"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("H"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("I"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("J"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("K"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("L"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("M"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("N"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("O"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("P"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("Q"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("R"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("S"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("T"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("U"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("V"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("W"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("X"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("Y"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("Z"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("0"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("1"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("2"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("3"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("4"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("5"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("6"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("7"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("8"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      row.addElement("9"); row.addElement(" ");
      data.addElement(row);
      row = new Vector();
      tableData.set_HEADER(head);
      tableData.set_ROWS(data);

      return tableData;
   }

   /**
    * Decides which builder fills the grid. If the report title has no stlogmark rows for this
    * year, district and school set, a blank roster comes from makeNewReport; otherwise loadReport
    * overlays the stored markers. Both return rows in the MakeHeaders layout.
    */
   private static Vector loadTableData(Connection con, HashMap params) {

      Vector data = new Vector();
      final String _EMPTY = "''";

      PCLDataLink dlink = new PCLDataLink(con);

      try {

         String year=StringUtil.scrub(params.get("Year").toString());
         String dist=StringUtil.scrub(params.get("District").toString());
         String school=StringUtil.formatCSV((String)params.get("SchoolRange"));
         String report=StringUtil.scrub(params.get("ReportTitle").toString());
         Vector args = new Vector();
         String query = "SELECT smsidno FROM " + "stlogmark" + " WHERE ";
         query += "smyear = '" + year + "' ";
         query += "AND smdistrict = '" + dist + "' ";
         if (!school.equals(_EMPTY)) {
            query += "AND smschool IN ( " + inList(school, args, "?") + " ) ";
         }
         // LIMIT 1 is enough because the query only needs to know whether at least one row exists.
         query += "AND smreporttitle = '" + report + "' LIMIT 1";

         if (getDebug()) System.out.println("is report in table: " + query);
         ResultSet Rset = runQuery(con, query, args);
         // first() returns false on an empty result. It is allowed here because runQuery opens
         // scroll-insensitive result sets.
         if ((Rset.equals(null))||(!Rset.first())) {
            data = makeNewReport(dlink, params);
         } else {
            data = loadReport(dlink, params);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return data;
   }

   /**
    * Builds one row per student from the stu0001 roster for the year, district, and optional
    * school and grade lists. Club and sport stores can narrow the roster further. All 31 day cells
    * are left as single spaces, ready for entry.
    */
   private static Vector makeNewReport(PCLDataLink dlink, HashMap params) {

      final String _EMPTY = "''";
      Vector Data = new Vector();

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      try {

         String asOfDate = "";
         String tempA = "";
         String first = "";
         String middle = "";
         String last = "";
         String suffix = "";
         String id = "";
         String district = "";
         String school = " ";
         String Sch = "";
         String SelectedC = "";
         String SelectedS = "";
         String MyYear = "";
         String FromDist = "";
         String ReportTitle = "";
         String GradeRange = "";
         boolean isClub = false;
         boolean isSport = false;

         isInCodeStore inClubs = null;
         isInCodeStore inSports = null;

         int Days = 30;
         String Month = "";
         String Year = "";
         int spci = 0;
         Date test = new Date();

         try {

            // A missing or wrongly typed parameter stops this block at that point and leaves the
            // later fields at their defaults. With asOfDate still empty, the substring at the
            // month step then throws into the outer catch, and an empty list is returned.
            MyYear=StringUtil.scrub(params.get("Year").toString());
            FromDist=StringUtil.scrub(params.get("District").toString());
            school=StringUtil.formatCSV((String)params.get("SchoolRange"));
            test = (Date)params.get("PostDate");
            asOfDate = sdf.format(test);
            GradeRange=StringUtil.formatCSV((String)params.get("GradeRange"));
            // Only the text before the first space is kept as the code. For example, "X1 Chess"
            // becomes "X1", and a value with no space is kept whole.
            String tclub=StringUtil.scrub(params.get("Club").toString());
            ReportTitle=StringUtil.scrub(params.get("ReportTitle").toString());
            if (!tclub.equals("")) {
               spci = 0;
               spci = tclub.indexOf(" ",0);
               if (spci>-1) tclub = tclub.substring(0,spci);
               SelectedC = tclub;
            }
            String tsport=StringUtil.scrub(params.get("Sport").toString());
            if (!tsport.equals("")) {
               spci = 0;
               spci = tsport.indexOf(" ",0);
               if (spci>-1) tsport = tsport.substring(0,spci);
               SelectedS = tsport;
            }
            // A club or sport filter is active only when a code was actually picked.
            if (SelectedC.equals("")) isClub = false; else isClub = true;
            if (SelectedS.equals("")) isSport = false; else isSport = true;

         } catch (Exception e) {
            System.out.println("Error loading the parameters in loadReport()");
            e.printStackTrace();
         }

         Month     = asOfDate.substring(5,7);
         Year      = asOfDate.substring(0,4);
         int forDays = Integer.parseInt(Month);
         if (forDays == 0) forDays = 12;
         // Days is fixed at 31 here, so every row gets 31 day cells whatever the month, matching
         // d1 to d31 in MakeHeaders.
         Days = 31;

         String dateStart = forDays + "/01/" + Year;
         String dateEnd = forDays + "/" + Days + "/" + Year;

         if (getDebug()) System.out.println("start : " + dateStart + "  end : " + dateEnd);

         try {

            Vector args = new Vector();
            // Selects the roster rows; DISTINCT removes duplicate student records that have the
            // same column values.
            String stuselS = "SELECT DISTINCT stlname, stfname, stmidname, stsuffix, stsidno, stschool, stgrade";
            stuselS += " FROM stu0001 WHERE ";
            stuselS += "styear = '" + MyYear + "' ";
            stuselS += "AND stdistrict = '" + FromDist + "' ";
            if (!school.equals(_EMPTY)) {
               stuselS += "AND stschool IN (" + inList(school, args, "?") + ") ";
            }
            if (!asOfDate.equals("")) {
               // Keeps students whose stldate is null or later than the post date. The date text
               // is in yyyy-MM-dd form, which matches the YYYY-MM-DD pattern given to to_date.
               stuselS += "AND (stldate IS NULL OR stldate > to_date('" + asOfDate + "','YYYY-MM-DD')) ";
            }
            if (!GradeRange.equals(_EMPTY)) {
               // Grades are compared as numbers on both sides. For example, a stgrade of "05" and
               // a chosen grade of 5 match through to_number and the numeric cast.
               stuselS += "AND (to_number(stgrade,'00') IN (" + inList(GradeRange, args, "CAST(? AS numeric)") + ")) ";
            }

            if (isClub) {
               // The code is wrapped in single quotes before it is handed to isInCodeStore, which
               // then answers membership for each student id.
               String tempC = "'" + SelectedC + "'";
               inClubs = new isInCodeStore(test, dlink.getConnection(), FromDist, "CLUBS", tempC);
            }

            if (isSport) {
               String tempS = "'" + SelectedS + "'";
               inSports = new isInCodeStore(test, dlink.getConnection(), FromDist, "SPORTS", tempS);
            }

            // ORDER BY must be appended after every filter clause, because all the conditions
            // above are added to the WHERE part.
            stuselS += "ORDER BY stlname, stfname";

            if (getDebug()) System.out.println(stuselS);

            // The args order (school values first, then grades) matches the order of the
            // placeholders in stuselS.
            ResultSet report = runQuery(dlink.getConnection(), stuselS, args);

            first = "";
            middle = "";
            last = "";
            id = "";

            // Moving to the last row makes getRow() report the record count for the debug line.
            // first() below moves back to the start.
            report.last();
            if (getDebug()) System.out.println("num of recs: " + report.getRow());
            if (report != null) {
               // Uses first() followed by a do/while so that the first record is processed before
               // next() is called.
               if (report.first()) {
                  if (getDebug()) System.out.println("start of the data colectionA");
                  do {
                     last = StringUtil.scrub(report.getString("stlname"));
                     first = StringUtil.scrub(report.getString("stfname"));
                     middle = StringUtil.scrub(report.getString("stmidname"));
                     suffix = StringUtil.scrub(report.getString("stsuffix"));
                     id = StringUtil.scrub(report.getString("stsidno"));
                     Sch = StringUtil.scrub(report.getString("stschool"));

                     // A null store means that filter is off. A student is kept only if they pass
                     // every active filter.
                     if (((inClubs == null) ||(inClubs.isInCodeStore(id)))&&((inSports == null) ||(inSports.isInCodeStore(id)))) {
                        Vector Drow = new Vector();

                        // The display name is last, first and middle joined by single spaces, even
                        // when some parts are empty.
                        tempA = last + " " + first + " " + middle;

                        if (getDebug()) {}

                        // The row layout is district, school, name and id (indexes 0-3), then 31
                        // day cells, then first, last, middle and an empty cell under stsuffix,
                        // for 39 entries in all.
                        Drow.addElement(FromDist);
                        Drow.addElement(Sch);
                        Drow.addElement(tempA);
                        Drow.addElement(id);

                        for(int i = 1; i <= Days; i++) {
                           Drow.addElement(" ");
                        }
                        if (getDebug()) {}
                        Drow.addElement(first);
                        Drow.addElement(last);
                        Drow.addElement(middle);
                        Drow.addElement("");

                        if (getDebug()) System.out.println("makeNewReport()::size of row: " + Drow.size());

                        Data.addElement((Vector)Drow.clone());
                     }
                  } while (report.next());

               }
            }
            if (getDebug()) System.out.println("end of the data colection : makeNewReport()");

        } catch (Exception xception) {
            xception.printStackTrace();
            System.out.println("Devour your soul");
         }
      } catch (Exception mknewrpt) {
         mknewrpt.printStackTrace();
      }

      return Data;
   }

   /**
    * Builds the same roster rows as makeNewReport, then reads this report title's stlogmark
    * markers for the post-date month. Each marker is written into the matching student's day cell.
    * Markers whose student id is not in the roster are dropped.
    */
   private static Vector loadReport(PCLDataLink dlink, HashMap params) {

      final String _EMPTY = "''";
      Vector Row = new Vector(1,1);
      Vector Data = new Vector(1,1);

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      String asOfDate = "";
         String tempA = "";
         String first = "";
         String middle = "";
         String last = "";
         String id = "";
         String suffix = "";
         String school = " ";
         String SelectedC = "";
         String SelectedS = "";
         String tempSch = "";
         String Month = "";
         String Year = "";
         String MyYear = "";
         String FromDist = "";
         String ReportTitle = "";
         String GradeRange = "";
         boolean isClub = false;
         boolean isSport = false;

         isInCodeStore inClubs = null;
         isInCodeStore inSports = null;

         int Days = 30;
         int TheDay = 0;
         int start = 0;
         int end = 0;
         boolean found = false;
         String truth="";
         int spci = 0;
         Date test = new Date();

         try {

            MyYear=StringUtil.scrub(params.get("Year").toString());
            FromDist=StringUtil.scrub(params.get("District").toString());
            school=StringUtil.formatCSV((String)params.get("SchoolRange"));
            test = (Date)params.get("PostDate");
            asOfDate = sdf.format(test);
            GradeRange=StringUtil.formatCSV((String)params.get("GradeRange"));
            ReportTitle=StringUtil.scrub(params.get("ReportTitle").toString());

            // The Club value is cast to String; a non-String value throws into this block's catch,
            // as a missing value does.
            String tclub=StringUtil.scrub((String)params.get("Club"));
            if (!tclub.equals("")) {
               spci = 0;
               spci = tclub.indexOf(" ",0);
               if (spci>-1) tclub = tclub.substring(0,spci);
               SelectedC = tclub;
            }

            String tsport=StringUtil.scrub(params.get("Sport").toString());
            if (!tsport.equals("")) {
               spci = 0;
               spci = tsport.indexOf(" ",0);
               if (spci>-1) tsport = tsport.substring(0,spci);
               SelectedS = tsport;
            }

            if (SelectedC.equals("")) {
               isClub = false;
            } else {
               isClub = true;
            }

            if (SelectedS.equals("")) {
               isSport = false;
            } else {
               isSport = true;
            }

         } catch (Exception e) {
            System.out.println("Error loading the parameters in loadReport()");
            e.printStackTrace();
         }

         Month     = asOfDate.substring(5,7);
         Year      = asOfDate.substring(0,4);
         int forDays = Integer.parseInt(Month);
         if (forDays==0)  forDays = 12;
         // Days bounds the marker query to the real end of the month. The roster rows below still
         // always get 31 day cells.
         Days = getMonthDays(Integer.parseInt(Month),Integer.parseInt(Year));
         String dateStart = forDays + "/01/" + Year;
         // For example, month 2 in a year divisible by 4 gives the range "2/01/" to "2/29/"
         // followed by the year.
         String dateEnd = forDays + "/" + Days + "/" + Year;

         if (getDebug()) System.out.println("start : " + dateStart + "  end : " + dateEnd);

         try {

             try {
               Vector args = new Vector();
               String stuselS = "SELECT DISTINCT stlname, stfname, stmidname, stsuffix, stsidno, stgrade, stschool";
                  stuselS += " FROM stu0001 WHERE ";
                  stuselS += "styear = '" + MyYear + "' ";
                  stuselS += "AND stdistrict = '" + FromDist + "' ";
               if (!school.equals(_EMPTY)) {
                  stuselS += "AND stschool IN (" + inList(school, args, "?") + ") ";
               }
               if (!asOfDate.equals("")) {
                  // The same roster filter as makeNewReport: rows with a null stldate or one later
                  // than the post date.
                  stuselS += "AND (stldate IS NULL OR stldate > to_date('" + asOfDate + "','YYYY-MM-DD')) ";
               }
               if (!GradeRange.equals(_EMPTY)) {
                  stuselS += "AND (to_number(stgrade,'00') IN (" + inList(GradeRange, args, "CAST(? AS numeric)") + ")) ";
               }
               if (isClub) {
                  String tempCC = "'" + SelectedC + "'";

                  inClubs = new isInCodeStore(test, dlink.getConnection(), FromDist, "CLUBS", tempCC);
               }
             if (isSport) {
                 String tempSS = "'" + SelectedS + "'";

                 inSports = new isInCodeStore(test, dlink.getConnection(), FromDist, "SPORTS", tempSS);
             }
             stuselS += "ORDER BY stlname, stfname";

               if (getDebug()) System.out.println(stuselS.toString());
               // args holds the school values, then the grade values, in the same order as the
               // placeholders in stuselS.
               ResultSet report = runQuery(dlink.getConnection(), stuselS, args);

               first = "";
               middle = "";
               last = "";
               id = "";

               // Scrolling to the end only supplies the debug record count; first() then goes back
               // to the start.
               report.last();
               if (getDebug()) System.out.println("num of recs: " + report.getRow());
               if (report != null) {

                  if (report.first()) {
                     if (getDebug()) System.out.println("start of the data colection for report loading");
                     do {
                        last = StringUtil.scrub(report.getString("stlname"));
                        first = StringUtil.scrub(report.getString("stfname"));
                        middle = StringUtil.scrub(report.getString("stmidname"));
                        suffix = StringUtil.scrub(report.getString("stsuffix"));
                        id = StringUtil.scrub(report.getString("stsidno"));
                        tempSch=StringUtil.scrub(report.getString("stschool"));

                        if (((inClubs == null) ||(inClubs.isInCodeStore(id)))&&((inSports == null) ||(inSports.isInCodeStore(id)))) {
                           tempA = last + " " + first + " " + middle;

                           Vector Drow = new Vector();

                           Drow.addElement(FromDist);
                           Drow.addElement(tempSch);
                           Drow.addElement(tempA);
                           Drow.addElement(id);

                           // Always 31 day cells, so indexes 4 to 34 exist for the marker overlay
                           // below.
                           for(int i = 1; i <= 31; i++) {
                              Drow.addElement(" ");
                           }
                           if (getDebug()) {}
                           Drow.addElement(first);
                           Drow.addElement(last);
                           Drow.addElement(middle);
                           Drow.addElement("");

                           if (getDebug()) System.out.println("loadReport()::size of Drow: " + Drow.size());

                           Data.addElement((Vector)Drow.clone());
                        }
                     } while (report.next());
                  }
               }
            } catch (Exception ExcepLoad) {
               ExcepLoad.printStackTrace();
            }
            if (getDebug()) System.out.println("end of data collection for loading : loadReport()");

            // Uses its own args vector because the placeholders in this query are numbered from 1
            // again.
            Vector qargs = new Vector();
            String query = "SELECT DISTINCT smsidno, smlname, smfname, smrecorddate, smmarker FROM stlogmark WHERE ";
               query += "smyear = '" + MyYear + "' ";
               query += "AND smdistrict = '" + FromDist + "' ";
            if (!school.equals(_EMPTY)) {
               query += " AND smschool IN (" + inList(school, qargs, "?") + ") ";
            }
            // Only markers for this report title within the inclusive month range are read.
            query += "AND smreporttitle = '" + ReportTitle + "' ";
            query += "AND ";
            query += "((smrecorddate >= to_date('" + dateStart + "','MM/DD/YYYY')) ";
            query += "AND ";
            query += "(smrecorddate <= to_date('" +  dateEnd + "','MM/DD/YYYY'))) ";
            query += "ORDER BY smlname, smfname";

               ResultSet report = runQuery(dlink.getConnection(), query, qargs);

               if (getDebug()) System.out.println(" query for report data: " + query);

               if (report != null) {
                  // next() followed by a do/while reads the first marker before looping.
                  if (report.next()) {
                     if (getDebug()) System.out.println("start of report loading");
                     do {
                        int daykar = 0;
                        last = StringUtil.scrub(report.getString("smlname"));
                        first = StringUtil.scrub(report.getString("smfname"));
                        id = StringUtil.scrub(report.getString("smsidno"));
                        // getDate returns a java.sql.Date, whose toString is yyyy-mm-dd, so
                        // characters 8-9 hold the day of the month.
                        Date date = report.getDate("smrecorddate");
                        truth = StringUtil.scrub(report.getString("smmarker"));
                        daykar = Integer.parseInt(date.toString().substring(8,10));

                        try {
                           int H = 0;
                           // Searches the rows in order for the first one whose id column (index
                           // 3, trimmed, compared without case) matches. If Data is empty, get(0)
                           // throws, and this marker is skipped by the catch below.
                           do {
                              Vector Row2 = (Vector)Data.get(H);

                              if (id.equalsIgnoreCase(Row2.get(3).toString().trim())) {
                                 // Day 1 maps to index 4 ("d1"), so day 7 lands at index 10 ("d7")
                                 // and day 31 at index 34, the last day column.
                                 TheDay = Integer.parseInt(date.toString().substring(8,10));
                                 // day columns follow the four leading columns (district, school, name, id)
                                 Row2.setElementAt(truth,TheDay+3);
                                 if (getDebug()) System.out.println("loadReport()::size of Row: " + Row2.size());
                                 Data.setElementAt((Vector)Row2.clone(),H);
                                 found = true;
                              }
                              H++;
                           } while ((!found)&&(H < Data.size()));

                           // Resets the flag for the next marker. Without this reset, each later
                           // search would stop after checking a single row.
                           found = false;
                        } catch(Exception e) {
                           e.printStackTrace();
                        }
                     } while (report.next());
                  }
               }
         if (getDebug()) System.out.println("end of report loading : loadReport()");
      } catch (Exception sQLException) {
         sQLException.printStackTrace();
      }
      return Data;
   }

   /**
    * Saves edited grid cells. Each row of the updatedata PamsData carries a student's identity
    * plus a Day column name and a marker Value. For each row, an existing stlogmark record for the
    * same title, date and id is updated; otherwise a new record is inserted. The returned PamsData
    * is always empty.
    */
   public static PamsData InputUpdate (Connection con, HashMap params, secAdd add) {

      String first = "";
      String middle = "";
      String last = "";
      String id = "";
      String suffix = "";
      String district = "";
      String school = " ";
      String year = "";
      String date = "";
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String postDate = "";
      String createWho = "";
      String createIp = "";
      String changeWho = "";
      String changeIp = "";
      String createTime = "";
      String changeTime = "";
      String ReportTitle = "";
      String AbsentVar = "";
      String AbsentDay = "";
      int Month = 0;
      int Year = 9999;

      PamsData TableData = new PamsData();
      Vector   row       = new Vector(1,1);
      PamsData Blank = new PamsData();
      try {

         // If updatedata is missing, Blank becomes null. The call below throws and is printed, and
         // the later Blank.first() throws into the outer catch, so nothing is written.
         Blank = (PamsData)params.get("updatedata");

         Blank.first();

      } catch (Exception e) {

         System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
         e.printStackTrace();

      }

      try {

         // The same user, time text and host address serve as both the create and the change audit
         // values. getLocalHost gives the address of the machine running this code.
         createWho = add.getUserName();
         createTime = new java.util.Date().toString();
         createIp = InetAddress.getLocalHost().toString();
         changeWho = createWho;
         changeTime = createTime;
         changeIp = createIp;

      } catch (Exception e) {

         System.out.println("Error: Problem collecting update documentation data.");
         e.printStackTrace();

      }

      PCLDataLink dlink = new PCLDataLink(con);

      try {

         int i = 0;

         if (getDebug()) System.out.println("params: " + params.toString());
         year   = params.get("Year").toString().trim();
         ReportTitle = params.get("ReportTitle").toString().trim();
         // Reads the key "postDate", while makeNewReport and loadReport read "PostDate".
         Date test = (Date)params.get("postDate");
         postDate = sdf.format(test);
         // The date is formatted as yyyy-MM-dd, so, for example, a month part of "03" becomes 3.
         Month = Integer.parseInt(postDate.substring(5,7));
         Year = Integer.parseInt(postDate.substring(0,4));

            if (Blank.first()) {

               do {
                  i = Blank.getCurrentRow();

                  // These column names match the stdistrict, stschool, stsidno, stfirst, stlast,
                  // stmiddle and stsuffix headers from MakeHeaders.
                  school = StringUtil.scrub(Blank.getString("stschool"));
                  district = StringUtil.scrub(Blank.getString("stdistrict"));
                  id = StringUtil.scrub(Blank.getString("stsidno"));
                  last = StringUtil.scrub(Blank.getString("stlast"));
                  first = StringUtil.scrub(Blank.getString("stfirst"));
                  middle = StringUtil.scrub(Blank.getString("stmiddle"));
                  suffix = StringUtil.scrub(Blank.getString("stsuffix"));
                  AbsentVar = StringUtil.scrub(Blank.getString("Value"));
                  AbsentDay = StringUtil.scrub(Blank.getString("Day"));
                  // Turns a Day column name such as "d12" into "12", so the date becomes "3/12/"
                  // followed by the year, in the MM/DD/YYYY form that to_date expects below.
                  AbsentDay = AbsentDay.replace("d","");
                  date = Integer.toString(Month) + "/" + AbsentDay + "/" + Integer.toString(Year);

                  // The existence check binds this trimmed raw id, while the update and insert
                  // bind the scrubbed id.
                  String simCard = Blank.getString("stsidno").trim();

                  if (simCard==null) simCard = "";
                  simCard = simCard.trim();

                  // A record counts as existing when report title, record date and student id all
                  // match.
                  String checkers = "SELECT DISTINCT smlname, smfname, smmidname, smsuffix, smsidno FROM stlogmark WHERE ";
                           checkers += "smreporttitle = ? ";
                           checkers += "AND smrecorddate = to_date(?,'MM/DD/YYYY') AND smsidno = ? ";

                  if (getDebug()) System.out.println("updating :" + ReportTitle + "  query: " + checkers);

                  PreparedStatement check = con.prepareStatement(checkers);
                  check.setString(1, ReportTitle);
                  check.setString(2, date);
                  check.setString(3, simCard);
                  ResultSet report = check.executeQuery();

                  if ((report != null) && (report.next())) {

                     // Changes only the marker and the change-audit fields. The WHERE clause also
                     // requires the year, school and district to match.
                     String insS = "UPDATE stlogmark SET ";
                     insS += "smmarker = ?, ";
                     insS += "smchangewho = ?, ";
                     insS += "smchangetime = ?, ";
                     insS += "smchangeip = ? ";
                     insS += "WHERE ";
                     insS += "smyear = ? ";
                     insS += "AND smschool = ? ";
                     insS += "AND smdistrict = ? ";
                     insS += "AND smsidno = ? ";
                     insS += "AND smreporttitle = ? ";
                     insS += "AND smrecorddate = to_date(?,'MM/DD/YYYY')";

                     if (getDebug()) System.out.println("updating :" + id + "  query: " + insS);

                     PreparedStatement upd = con.prepareStatement(insS);
                     upd.setString(1, AbsentVar);
                     upd.setString(2, changeWho);
                     upd.setString(3, changeTime);
                     upd.setString(4, changeIp);
                     upd.setString(5, year);
                     upd.setString(6, school);
                     upd.setString(7, district);
                     upd.setString(8, id);
                     upd.setString(9, ReportTitle);
                     upd.setString(10, date);
                     upd.executeUpdate();
                     upd.close();

                  } else {
                     // Writes all 17 columns. Placeholder 10 passes through to_date so that the
                     // date text is stored as a date.
                     String insS = "INSERT INTO stlogmark ( smyear, smschool, smdistrict, smsidno, smlname, smfname, smmidname, smsuffix, smreporttitle, " +
                                            "smrecorddate, smmarker, smcreatewho, smcreatetime, smcreateip, smchangewho, smchangetime, smchangeip ) VALUES ( ";
                     insS += "?," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "to_date(?,'MM/DD/YYYY')," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "?," +
                              "? )";

                     if (getDebug()) System.out.println("inserting :" + id + "  query: " + insS);

                     PreparedStatement ins = con.prepareStatement(insS);
                     ins.setString(1, year);
                     ins.setString(2, school);
                     ins.setString(3, district);
                     ins.setString(4, id);
                     ins.setString(5, last);
                     ins.setString(6, first);
                     ins.setString(7, middle);
                     ins.setString(8, suffix);
                     ins.setString(9, ReportTitle);
                     ins.setString(10, date);
                     ins.setString(11, AbsentVar);
                     ins.setString(12, createWho);
                     ins.setString(13, createTime);
                     ins.setString(14, createIp);
                     ins.setString(15, changeWho);
                     ins.setString(16, changeTime);
                     ins.setString(17, changeIp);
                     ins.execute();
                     ins.close();
                  }
                  // Closing the statement also closes its result set, so each row's check leaves
                  // nothing open.
                  check.close();
               } while (Blank.next());
            } else {
               System.out.println("Error: Update data could not be found or is empty.");
            }

      } catch (Exception sQLE) {
         System.out.println("problem with the insert and update of the report");
         sQLE.printStackTrace();
      }
      return TableData;
   }

   /**
    * Probes stlogmark by selecting recnum. The table is created only when the probe fails with a
    * message that contains the table name; an existing table is left untouched.
    */
   private static void makeTable(Connection con) {

      final String tableName = "stlogmark";
      PCLDataLink dlink = new PCLDataLink(con);
      // recnum is a SERIAL primary key. smmarker is char(3), wide enough for the one-character
      // codes from LoadCodeTable.
      String createSql = "create table stlogmark (recnum SERIAL PRIMARY KEY,smyear CHAR(4),smschool char(6),smdistrict char(6),smsidno char(9),smlname char(25),smfname char(25),smmidname char(25),smsuffix char(5),smreporttitle char(60),smrecorddate date,smmarker char(3),smcreatewho char(60),smcreatetime char(30),smcreateip char(60),smchangewho char(60),smchangetime char(30),smchangeip char(60))";

      try {
         String testSQL = "SELECT recnum FROM " + tableName;
         ResultSet testRs = dlink.executeQuery(testSQL,false);
         testRs.close();
         testRs = null;
      } catch(Exception e) {
            // Other probe failures, whose message does not mention the table, are ignored
            // silently.
            if (e.getMessage().indexOf(tableName) >= 0) {
               System.out.println("Create the Table ?");
               try {
                  System.out.println("creating table = " + createSql);
                  dlink.execute(createSql,false);
               } catch(Exception sqle) {
                  sqle.printStackTrace();
               }
         }
      }
   }

   /**
    * Lists the 39 grid columns. Indexes 0-3 are district, school, name and id; 4-34 are d1 to d31;
    * 35-38 are the name parts. The row builders and the overlay index math in loadReport depend on
    * this order.
    */
   private static Vector MakeHeaders() {
      Vector  head = new Vector();

            head.addElement("stdistrict");
            head.addElement("stschool");
            head.addElement("name");
            head.addElement("stsidno");
            head.addElement("d1");
            head.addElement("d2");
            head.addElement("d3");
            head.addElement("d4");
            head.addElement("d5");
            head.addElement("d6");
            head.addElement("d7");
            head.addElement("d8");
            head.addElement("d9");
            head.addElement("d10");
            head.addElement("d11");
            head.addElement("d12");
            head.addElement("d13");
            head.addElement("d14");
            head.addElement("d15");
            head.addElement("d16");
            head.addElement("d17");
            head.addElement("d18");
            head.addElement("d19");
            head.addElement("d20");
            head.addElement("d21");
            head.addElement("d22");
            head.addElement("d23");
            head.addElement("d24");
            head.addElement("d25");
            head.addElement("d26");
            head.addElement("d27");
            head.addElement("d28");
            head.addElement("d29");
            head.addElement("d30");
            head.addElement("d31");
            head.addElement("stfirst");
            head.addElement("stlast");
            head.addElement("stmiddle");
            head.addElement("stsuffix");

     return head;
   }

   /**
    * Opens a scroll-insensitive, read-only result set, so callers can use last() and first().
    * Every argument is bound as a string in vector order, starting at position 1.
    */
   private static ResultSet runQuery(Connection con, String sql, Vector args) throws java.sql.SQLException {
      PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      for (int i = 0; i < args.size(); i++) {
         ps.setString(i + 1, args.get(i).toString());
      }
      return ps.executeQuery();
   }

   /**
    * Splits the CSV on commas and trims each entry. When an entry is wrapped in single quotes, one
    * pair is stripped and doubled quotes become single ones. Each value is appended to args, and
    * one mark per value is returned, joined by commas. For example, "'A1','B''2'" adds A1 and B'2
    * and returns "?,?".
    */
   private static String inList(String csv, Vector args, String mark) {
      String marks = "";
      String[] parts = csv.split(",");
      for (int i = 0; i < parts.length; i++) {
         String p = parts[i].trim();
         if (p.length() >= 2 && p.startsWith("'") && p.endsWith("'")) {
            p = p.substring(1, p.length() - 1).replace("''", "'");
         }
         args.addElement(p);
         // The comma goes only between marks. For example, with mark "CAST(? AS numeric)" and two
         // values, the result is "CAST(? AS numeric),CAST(? AS numeric)".
         marks += (i > 0 ? "," : "") + mark;
      }
      return marks;
   }

   /**
    * Always false, so every debug print in the class is off. Returning true would print SQL text,
    * record counts and row sizes to standard output.
    */
   private static boolean getDebug() {
      return false;
   }
}
