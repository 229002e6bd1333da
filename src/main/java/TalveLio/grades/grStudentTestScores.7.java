package TalveLio.grades;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Turns a one-record score query into display rows, one Vector per subject; every cell is
 * addressed by a fixed position, so the index layout below is the contract with whatever reads the
 * rows.
 */
public class grStudentTestScores {

   /**
    * Used to prepare every query without a null check, so it has to be set before buildDetailRows
    * runs.
    */
   private PCLDataLink dLink;
   /**
    * Supplies the user name written with every log entry and stack trace.
    */
   private secAdd sa = new secAdd();

   /**
    * Builds the detail rows of a student's test-score results from a query,
    * with one branch per test type.
    */
   private Vector buildDetailRows(String testType, String qString, int columns) {

      // There are three kinds of result. A query with no record gives one row whose cells are all
      // null. A testType that matches no branch gives an empty vector. A SQLException gives
      // whatever rows were added before it was thrown.
      Vector rows = new Vector();
      Vector aRow = new Vector();
      // setSize pads with nulls, and setElementAt throws ArrayIndexOutOfBoundsException for any
      // index at or past the size. That exception is not a SQLException, so nothing here catches
      // it. The columns value must therefore cover the widest branch called: at least 23 for the
      // ten-type subject branch (highest index 22), 14 for the ACT branch, 11 for the branch after
      // EOC, and 8 for EOC.
      aRow.setSize(columns);
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String aLevel = "";

      try //to build the row
      {
         if (debug()) {
            miscLogFile.log(sa.getUserName(), _Class(),
                    "buildDetailRows: " + qString);
         }

         miscLogFile.log(sa.getUserName(), _Class(),
                 "buildDetailRows: " + qString);
         // The query text runs as given with no parameters bound, so qString must already be a
         // complete statement.
         pstmt = dLink.prepareStatement(qString, true);
         rs = pstmt.executeQuery();
         // first() and beforeFirst() need a scrollable result set; on a forward-only one they
         // throw SQLException, which is only logged, leaving an empty vector. An empty result
         // still yields one all-null row, so callers always get at least one row in that case.
         if (!rs.first()) {
            rows.addElement(aRow);
         } else {
            rs.beforeFirst();
            // Only the first record is read; any further records in the result are ignored.
            if (rs.first()) {
               // Shared layout: cell 0 is a count, 1 the label, 2 and 3 the main column and its
               // dist_ column, 4 the achievement level. From 5 on come groups of three: tooltip,
               // value, dist_ value. The branch order matters only in that testType is compared
               // with equals, so a null testType throws NullPointerException here.
               if (testType.equals("6e1fbae5-ac2e-4bcf-937e-500921464dd0")) {   //ACT
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("Reading", 1);
                  // A null column becomes "" and any other value is trimmed, so set cells never
                  // hold null. Cells that are never set keep the null from setSize.
                  aRow.setElementAt((rs.getString("TSACTREAD") != null) ? rs.getString("TSACTREAD").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD") != null) ? rs.getString("dist_TSACTREAD").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTREAD_SS"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTREAD_SS") != null) ? rs.getString("TSACTREAD_SS").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD_SS") != null) ? rs.getString("dist_TSACTREAD_SS").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTREAD_AL"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTREAD_AL") != null) ? rs.getString("TSACTREAD_AL").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD_AL") != null) ? rs.getString("dist_TSACTREAD_AL").trim() : "", 10); //percentile
                  rows.addElement(aRow);
                  // The row just added is held by reference in rows, so a fresh Vector is needed;
                  // writing into the old one would change the row already stored.
                  aRow = new Vector();
                  aRow.setSize(columns);
                  // Here the count equals the number of three-cell groups filled: 2-4, 5-7 and
                  // 8-10 gives 3.
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("English", 1);
                  aRow.setElementAt((rs.getString("TSACTENG") != null) ? rs.getString("TSACTENG").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG") != null) ? rs.getString("dist_TSACTENG").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_UM"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_UM") != null) ? rs.getString("TSACTENG_UM").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_UM") != null) ? rs.getString("dist_TSACTENG_UM").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_RS"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_RS") != null) ? rs.getString("TSACTENG_RS").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_RS") != null) ? rs.getString("dist_TSACTENG_RS").trim() : "", 10); //percentile
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  // With the extra groups at 5-7 and 8-10, cell 11 is written twice below, so only
                  // the last value written to 11 survives.
                  aRow.setElementAt("4", 0);
                  aRow.setElementAt("Mathematics", 1);
                  aRow.setElementAt((rs.getString("TSACTMATH") != null) ? rs.getString("TSACTMATH").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH") != null) ? rs.getString("dist_TSACTMATH").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTMATH_EA"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTMATH_EA") != null) ? rs.getString("TSACTMATH_EA").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH_EA") != null) ? rs.getString("dist_TSACTMATH_EA").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTMATH_AG"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTMATH_AG") != null) ? rs.getString("TSACTMATH_AG").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH_AG") != null) ? rs.getString("dist_TSACTMATH_AG").trim() : "", 10); //percentile
                  aRow.setElementAt("Plane Geometry/Trigonometry", 11); //name
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTMATH_GT"), 11); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTMATH_GT") != null) ? rs.getString("TSACTMATH_GT").trim() : "", 12); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH_GT") != null) ? rs.getString("dist_TSACTMATH_GT").trim() : "", 13); //percentile
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  // Only the main group at 2-4 is filled, hence 1; cells 5 and up stay null.
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Science", 1);
                  aRow.setElementAt((rs.getString("TSACTREASON") != null) ? rs.getString("TSACTREASON").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREASON") != null) ? rs.getString("dist_TSACTREASON").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("Composite", 1);
                  aRow.setElementAt((rs.getString("TSACTCOMP") != null) ? rs.getString("TSACTCOMP").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTCOMP") != null) ? rs.getString("dist_TSACTCOMP").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTEW"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTEW") != null) ? rs.getString("TSACTEW").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTEW") != null) ? rs.getString("dist_TSACTEW").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTWR"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTWR") != null) ? rs.getString("TSACTWR").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTWR") != null) ? rs.getString("dist_TSACTWR").trim() : "", 10); //percentile
                  rows.addElement(aRow);
               } else if (testType.equals("859b5e6b-e93a-42f7-ba0e-314f8af8930d")) { //EOC
                  // The label comes from the course-name column rather than fixed text, so it is
                  // "" when that column is null. The second group puts the fixed text "Percent
                  // Score" in cell 5 where other branches put a tooltip. Two groups give the count
                  // 2.
                  aRow.setElementAt("2", 0);
                  aRow.setElementAt((rs.getString("TSEOCCOURSENAME") != null) ? rs.getString("TSEOCCOURSENAME").trim() : "", 1);
                  aRow.setElementAt((rs.getString("TSEOCSCALESCORE") != null) ? rs.getString("TSEOCSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSEOCSCALESCORE") != null) ? rs.getString("dist_TSEOCSCALESCORE").trim() : "", 3);
                  aRow.setElementAt("", 4);
                  aRow.setElementAt("Percent Score", 5);
                  aRow.setElementAt((rs.getString("TSEOCSCORE") != null) ? rs.getString("TSEOCSCORE").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSEOCSCORE") != null) ? rs.getString("dist_TSEOCSCORE").trim() : "", 7);
                  rows.addElement(aRow);
               } else if (testType.equals("3668df49-d200-49e8-a053-2adbdf6d7960")) {
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("Reading", 1);
                  aRow.setElementAt((rs.getString("TSACTREAD") != null) ? rs.getString("TSACTREAD").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREAD") != null) ? rs.getString("dist_TSACTREAD").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("3", 0);
                  aRow.setElementAt("English", 1);
                  aRow.setElementAt((rs.getString("TSACTENG") != null) ? rs.getString("TSACTENG").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG") != null) ? rs.getString("dist_TSACTENG").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_UM"), 5); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_UM") != null) ? rs.getString("TSACTENG_UM").trim() : "", 6); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_UM") != null) ? rs.getString("dist_TSACTENG_UM").trim() : "", 7); //percentile
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSACTENG_RS"), 8); //tool tip for score
                  aRow.setElementAt((rs.getString("TSACTENG_RS") != null) ? rs.getString("TSACTENG_RS").trim() : "", 9); //score
                  aRow.setElementAt((rs.getString("dist_TSACTENG_RS") != null) ? rs.getString("dist_TSACTENG_RS").trim() : "", 10); //percentile
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("4", 0);
                  aRow.setElementAt("Mathematics", 1);
                  aRow.setElementAt((rs.getString("TSACTMATH") != null) ? rs.getString("TSACTMATH").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTMATH") != null) ? rs.getString("dist_TSACTMATH").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Science", 1);
                  aRow.setElementAt((rs.getString("TSACTREASON") != null) ? rs.getString("TSACTREASON").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTREASON") != null) ? rs.getString("dist_TSACTREASON").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Composite", 1);
                  aRow.setElementAt((rs.getString("TSACTCOMP") != null) ? rs.getString("TSACTCOMP").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSACTCOMP") != null) ? rs.getString("dist_TSACTCOMP").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               } else if (testType.equals("abb5621f-f5c9-40b6-8b4b-5b19003aacb2")
                    || testType.equals("caeb7496-722c-40fa-b267-6d96f73f3a93")
                    || testType.equals("8cde0f1a-0c06-458f-b6a3-23727a4f4913")
                    || testType.equals("630d10f9-284b-4d4c-aebb-6bbd4e36e4da")
                    || testType.equals("7b7ccef3-a756-43db-a160-41d991646054")
                    || testType.equals("40ce48e6-aeb7-4936-ae54-3fad227044a9")
                    || testType.equals("54231237-20c1-40e2-bc4f-089909259178")
                    || testType.equals("7d91df22-abd0-4ae5-ad26-6d4f71c4dfd6")
                    || testType.equals("31a1e021-16a3-4f8d-93a4-b44d8b466b50")
                    || testType.equals("6abf4c62-fc6b-4741-a6f6-ed56e6d27f2e")) {
                  // a subject row is only added when its achievement level is present
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Reading", 1);
                  aRow.setElementAt((rs.getString("TSREADSUBSCALESCORE") != null) ? rs.getString("TSREADSUBSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSREADSUBSCALESCORE") != null) ? rs.getString("dist_TSREADSUBSCALESCORE").trim() : "", 3);
                  // Reading keeps the raw trimmed status in cell 4, while the other subjects in
                  // this branch store the parseAcheivementType result. The emptiness test always
                  // uses the raw trimmed value, not the parsed one.
                  aLevel = (rs.getString("TSREADSUBTESTSTATUS") != null) ? rs.getString("TSREADSUBTESTSTATUS").trim() : "";
                  aRow.setElementAt(aLevel, 4);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  // 7 is the main group plus six strand groups starting at 5, 8, 11, 14, 17 and
                  // 20; the last one ends at index 22, the widest row in this method.
                  aRow.setElementAt("7", 0);
                  aRow.setElementAt("English", 1);
                  aRow.setElementAt((rs.getString("tselascalescore") != null) ? rs.getString("tselascalescore").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_tselascalescore") != null) ? rs.getString("dist_tselascalescore").trim() : "", 3);
                  aLevel = (rs.getString("TSGEEMLA") != null) ? rs.getString("TSGEEMLA").trim() : "";
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND1"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND1") != null) ? rs.getString("TSELASTRAND1").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND1") != null) ? rs.getString("dist_TSELASTRAND1").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND2"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND2") != null) ? rs.getString("TSELASTRAND2").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND2") != null) ? rs.getString("dist_TSELASTRAND2").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND3"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND3") != null) ? rs.getString("TSELASTRAND3").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND3") != null) ? rs.getString("dist_TSELASTRAND3").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND5"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND5") != null) ? rs.getString("TSELASTRAND5").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND5") != null) ? rs.getString("dist_TSELASTRAND5").trim() : "", 16);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND6"), 17); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND6") != null) ? rs.getString("TSELASTRAND6").trim() : "", 18);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND6") != null) ? rs.getString("dist_TSELASTRAND6").trim() : "", 19);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSELASTRAND7"), 20); // tool tip for score
                  aRow.setElementAt((rs.getString("TSELASTRAND7") != null) ? rs.getString("TSELASTRAND7").trim() : "", 21);
                  aRow.setElementAt((rs.getString("dist_TSELASTRAND7") != null) ? rs.getString("dist_TSELASTRAND7").trim() : "", 22);
                  // A row that is not added is simply dropped when aRow is reallocated. If all
                  // five levels are empty, this branch returns an empty vector, which differs from
                  // the single all-null row returned when there is no record.
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  // Same width as English: the main group plus six strand groups ending at index
                  // 22, so the count is 7.
                  aRow.setElementAt("7", 0);
                  aRow.setElementAt("Math", 1);
                  aRow.setElementAt((rs.getString("TSMATHSCALESCORE") != null) ? rs.getString("TSMATHSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSMATHSCALESCORE") != null) ? rs.getString("dist_TSMATHSCALESCORE").trim() : "", 3);
                  aLevel = (rs.getString("TSGEEMA") != null) ? rs.getString("TSGEEMA").trim() : "";
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDN"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDN") != null) ? rs.getString("TSMATHSTRANDN").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDN") != null) ? rs.getString("dist_TSMATHSTRANDN").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDA"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDA") != null) ? rs.getString("TSMATHSTRANDA").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDA") != null) ? rs.getString("dist_TSMATHSTRANDA").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDM"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDM") != null) ? rs.getString("TSMATHSTRANDM").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDM") != null) ? rs.getString("dist_TSMATHSTRANDM").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDG"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDG") != null) ? rs.getString("TSMATHSTRANDG").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDG") != null) ? rs.getString("dist_TSMATHSTRANDG").trim() : "", 16);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDD"), 17); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDD") != null) ? rs.getString("TSMATHSTRANDD").trim() : "", 18);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDD") != null) ? rs.getString("dist_TSMATHSTRANDD").trim() : "", 19);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSMATHSTRANDP"), 20); // tool tip for score
                  aRow.setElementAt((rs.getString("TSMATHSTRANDP") != null) ? rs.getString("TSMATHSTRANDP").trim() : "", 21);
                  aRow.setElementAt((rs.getString("dist_TSMATHSTRANDP") != null) ? rs.getString("dist_TSMATHSTRANDP").trim() : "", 22);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  // 6 is the main group plus five strand groups, the last at 17-19.
                  aRow.setElementAt("6", 0);
                  aRow.setElementAt("Science", 1);
                  aRow.setElementAt((rs.getString("TSSCISCALESCORE") != null) ? rs.getString("TSSCISCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSCISCALESCORE") != null) ? rs.getString("dist_TSSCISCALESCORE").trim() : "", 3);
                  aLevel = (rs.getString("TSGEESC") != null) ? rs.getString("TSGEESC").trim() : "";
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDSI"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDSI") != null) ? rs.getString("TSSCISTRANDSI").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDSI") != null) ? rs.getString("dist_TSSCISTRANDSI").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDPS"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDPS") != null) ? rs.getString("TSSCISTRANDPS").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDPS") != null) ? rs.getString("dist_TSSCISTRANDPS").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDLS"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDLS") != null) ? rs.getString("TSSCISTRANDLS").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDLS") != null) ? rs.getString("dist_TSSCISTRANDLS").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDESS"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDESS") != null) ? rs.getString("TSSCISTRANDESS").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDESS") != null) ? rs.getString("dist_TSSCISTRANDESS").trim() : "", 16);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSCISTRANDSE"), 17); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSCISTRANDSE") != null) ? rs.getString("TSSCISTRANDSE").trim() : "", 18);
                  aRow.setElementAt((rs.getString("dist_TSSCISTRANDSE") != null) ? rs.getString("dist_TSSCISTRANDSE").trim() : "", 19);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

                  aRow = new Vector();
                  aRow.setSize(columns);
                  // 5 is the main group plus four strand groups, the last at 14-16.
                  aRow.setElementAt("5", 0);
                  aRow.setElementAt("Social Studies", 1);
                  aRow.setElementAt((rs.getString("TSSOCSCALESCORE") != null) ? rs.getString("TSSOCSCALESCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSOCSCALESCORE") != null) ? rs.getString("dist_TSSOCSCALESCORE").trim() : "", 3);
                  aLevel = (rs.getString("TSGEESS") != null) ? rs.getString("TSGEESS").trim() : "";
                  aRow.setElementAt(parseAcheivementType(aLevel), 4);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDG"), 5); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDG") != null) ? rs.getString("TSSOCSTRANDG").trim() : "", 6);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDG") != null) ? rs.getString("dist_TSSOCSTRANDG").trim() : "", 7);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDC"), 8); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDC") != null) ? rs.getString("TSSOCSTRANDC").trim() : "", 9);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDC") != null) ? rs.getString("dist_TSSOCSTRANDC").trim() : "", 10);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDE"), 11); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDE") != null) ? rs.getString("TSSOCSTRANDE").trim() : "", 12);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDE") != null) ? rs.getString("dist_TSSOCSTRANDE").trim() : "", 13);
                  aRow.setElementAt(filterTooltipTags(rs, "tt_TSSOCSTRANDH"), 14); // tool tip for score
                  aRow.setElementAt((rs.getString("TSSOCSTRANDH") != null) ? rs.getString("TSSOCSTRANDH").trim() : "", 15);
                  aRow.setElementAt((rs.getString("dist_TSSOCSTRANDH") != null) ? rs.getString("dist_TSSOCSTRANDH").trim() : "", 16);
                  if (!aLevel.isEmpty()) {
                     rows.addElement(aRow);
                  }

               } else if (testType.equals("e15bdfba-8497-4d3c-8a6e-c1788007fae1")) { //National Merit/Achievement
                  aRow.setElementAt("1", 0);
                  // Both rows carry only a score and its dist_ value, so the count is 1 and cell 4
                  // is set to "".
                  aRow.setElementAt("National Merit", 1);
                  aRow.setElementAt((rs.getString("TSNMERIT") != null) ? rs.getString("TSNMERIT").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSNMERIT") != null) ? rs.getString("dist_TSNMERIT").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);

                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("National Achievement", 1);
                  aRow.setElementAt((rs.getString("TSNACHIEVE") != null) ? rs.getString("TSNACHIEVE").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSNACHIEVE") != null) ? rs.getString("dist_TSNACHIEVE").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               } else if (testType.equals("90d8ed81-854e-4ad9-b7a6-1e7a8b764a0f")) { //SAT
                  // Each of the three rows fills only cells 1-4, so every count is 1.
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Writing", 1);
                  aRow.setElementAt((rs.getString("TSSATSCORE") != null) ? rs.getString("TSSATSCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSATSCORE") != null) ? rs.getString("dist_TSSATSCORE").trim() : "", 3);
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Reading", 1);
                  aRow.setElementAt((rs.getString("TSSATVERBSCORE") != null) ? rs.getString("TSSATVERBSCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSATVERBSCORE") != null) ? rs.getString("dist_TSSATVERBSCORE").trim() : "", 3);
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
                  aRow = new Vector();
                  aRow.setSize(columns);
                  aRow.setElementAt("1", 0);
                  aRow.setElementAt("Math", 1);
                  aRow.setElementAt((rs.getString("TSSATMATHSCORE") != null) ? rs.getString("TSSATMATHSCORE").trim() : "", 2);
                  aRow.setElementAt((rs.getString("dist_TSSATMATHSCORE") != null) ? rs.getString("dist_TSSATMATHSCORE").trim() : "", 3);
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               } else if (testType.equals("577f93cb-bb93-4f0d-8e34-778432131a50")) { //SAT SUBJECT
                  aRow.setElementAt("1", 0);
                  // The code is trimmed, or replaced by "" when null, before parseSubjectiveCode
                  // sees it, so that call never receives null from here.
                  aRow.setElementAt(parseSubjectiveCode(rs.getString("TSSATSUBJCODE") != null ? rs.getString("TSSATSUBJCODE").trim() : ""), 1); //name
                  aRow.setElementAt((rs.getString("TSSATSUBJSCORE") != null) ? rs.getString("TSSATSUBJSCORE").trim() : "", 2); //score
                  aRow.setElementAt((rs.getString("dist_TSSATSUBJSCORE") != null) ? rs.getString("dist_TSSATSUBJSCORE").trim() : "", 3); //percentile
                  aRow.setElementAt("", 4); //achievement level
                  rows.addElement(aRow);
               }
            }
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = null;
         }

      } catch (SQLException sqle) {
         // The exception is logged and not rethrown. The caller gets a normal return, either empty
         // or with the rows built so far, and only the log shows the failure.
         miscLogFile.logStackTrace(sa.getUserName(), _Class(), sqle.getMessage(), sqle.getStackTrace());
      }
      return rows;
   }
}
