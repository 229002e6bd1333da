/*
 * Turns report parameters and PamsData tables into JTable models for grade charts. getParam copies
 * header text into a new map, getData tallies letter marks across every cell of one table into
 * count and percent rows, and getDataVS lines up a student's scores, per-column class averages and
 * point totals. Both table builders emit the same four columns, the last naming the row's label or
 * series.
 */
package TalveLio.grades;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;

public class  grGradebookGraph {

  public static HashMap getParam(HashMap param) {
    HashMap parameters = new HashMap();

    try {
      try {
        if (param.get("Header.Title") == null) {
          parameters.put("Header.Title",
              "Grade Distribution Report");
        } else {
          parameters.put("Header.Title", param.get("Header.Title"));
        }
      } catch (Exception e) {
        parameters.put("Header.Title",
            "Grade Distribution Report");
      }

      // All remaining keys share one try, so a missing key throws on toString and the later keys
      // are skipped silently; without "period", for example, the map lacks BottomRight, SubTitle
      // and VERSION.
      parameters.put("Header.TopLeft", param.get("site").toString());
      parameters.put("Header.MiddleLeft", param.get("tchname").toString());
      parameters.put("Header.BottomLeft", param.get("section").toString());
      parameters.put("Header.MiddleRight", param.get("term").toString());
      parameters.put("Header.BottomRight", param.get("period").toString());
      parameters.put("Header.SubTitle", param.get("Header.SubTitle").toString());

      parameters.put("VERSION",  param.get("VERSION").toString());

    } catch (Exception e) {}

    return parameters;
  }


  /**
   * Every cell of every row is counted, but only the twelve marks in alpha enter num, so
   * percentages are shares of recognised marks only. Returns null when no recognised mark is
   * found.
   */
  public static JTable getData(HashMap param) {

    DecimalFormat dFormat = new DecimalFormat("0.00");

    PamsData pd = (PamsData) param.get("table");

    Vector printHeaders = new Vector(Arrays.asList(
        new String[] {"myValue","myPercent","myKey", "myRowData"}));
    Vector printData = new Vector();

    PamsBucket pb = new PamsBucket();
    int[] total = new int[12];
    String[] alpha = {"A","B","C","D","F","I","R","S","N","U","X","NP"};
    float per = 0;


    int num = 0;

    System.out.println("<FIELDS> " + pd.get_HEADER());

    try {
      pd.beforeFirst();

      while (pd.next()) {
        for (int x = 0; x < pd.getHeaderCount(); x++) {
          pb.add(pd.getString(x));
          System.out.println(pd.getRow());
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }


  for(int x = 0; x < alpha.length; x++) {
      num += pb.getCount(alpha[x]);
    }

   System.out.println("num=" + num);

   if (num < 1)
     return null;


   System.out.println(printHeaders);

    for(int x = 0; x < alpha.length; x++) {

      if(pb.getCount(alpha[x]) > 0 ) {
        Vector data = new Vector();

        // Multiplying by 100.00 first makes the division floating point; with 3 A and 1 B, num is
        // 4 and A gets 75.00 while B gets 25.00.
        per = (float)((100.00 * pb.getCount(alpha[x]))/num);

        // Each row is count, bracketed percent, mark, and a label such as "A : 3 Grades (75.00%)";
        // marks with a zero count get no row.
        data.add(new Integer(pb.getCount(alpha[x])));
        data.add("(" + dFormat.format(per) + "%)");
      data.add(alpha[x]);

      data.add(alpha[x] + " : " + pb.getCount(alpha[x]) +
               " Grades (" + dFormat.format(per) + "%)");

      System.out.println(data);
      printData.add(data);
    }
}

JTable table = new JTable(printData,printHeaders);

return table;

}


/**
 * Builds rows in three groups: one per column of the student's first row tagged with sidno, one
 * class average per column tagged "class", and one per column of the points table's first row
 * tagged "points". Any exception stops the build, but the rows made so far are still returned.
 */
public static JTable getDataVS(HashMap param) {

  JTable myTable = new JTable();

  PamsData classPD = (PamsData) param.get("table");
  PamsData stuPD = (PamsData)param.get("stutable");
  PamsData totalPD = (PamsData) param.get("points");

  String sidno = (String) param.get("sidno");

  Vector printHeaders = new Vector(Arrays.asList(new String[] {"myValue","myPercent","myKey", "myRowData"}));
  Vector printData = new Vector();


  try {
    stuPD.first();

    for (int x = 0; x < stuPD.getHeaderCount(); x++) {

          String tGrade = StringUtil.scrub(stuPD.getString(x));
          double grade = 0;

          // Blank cells count as 0, and the value is truncated toward zero, so 87.9 becomes 87.
          if (!tGrade.equals(""))
            grade = Double.parseDouble(tGrade);

          int newT = new Double(grade).intValue();

          Vector data = new Vector();
          data.add(new Integer(newT));

          data.add("");
          data.add(stuPD.get_HEADER().get(x));
          data.add(sidno);

          printData.add(data);

        }

 for (int z = 0; z < classPD.getHeaderCount(); z++) {
      classPD.beforeFirst();

      double total = 0;
      int count = 0;

      while (classPD.next()) {
        String tGrade = StringUtil.scrub(classPD.getString(z));
        double grade = 0;

        if (!tGrade.equals(""))
          grade = Double.parseDouble(tGrade);

        // Blank cells add 0 yet still raise count, pulling the average down. The total is
        // truncated before integer division: 7.9 and 8 give 15.9, then 15 / 2 = 7.
        total += grade;
        count++;
      }

 Vector data = new Vector();

        int newT = new Double(total).intValue();

        if (count > 0)
          data.add(new Integer(newT/count));
        else
          data.add(new Integer(0));

        data.add("");
        data.add(classPD.get_HEADER().get(z));
        data.add("class");

        printData.add(data);

    }
    if (totalPD.first()) {

      for (int y = 0; y < totalPD.getHeaderCount(); y++) {
        // Each cell is looked up by its header name and must hold an Integer; any other type
        // throws and ends the build.
        int newT = ((Integer)totalPD.getObject((String)totalPD.get_HEADER().get(y))).intValue();

    Vector data = new Vector();
    data.add(new Integer(newT));

    data.add("");
    data.add(totalPD.get_HEADER().get(y));
    data.add("points");

    printData.add(data);

  }


    }

    }
    catch (Exception e) {
      e.printStackTrace();
    }

    myTable = new JTable(printData,printHeaders);

    return myTable;

  }
}
