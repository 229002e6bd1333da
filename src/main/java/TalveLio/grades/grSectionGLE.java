/*
 * Tallies the letter-grade results of a section's assignments per GLE column and renders each
 * column as "letter / count". addAssignment is called once per assignment and matches each
 * comma-separated GLE code to a header column from index 6 on. setPoints then adds that
 * assignment's grade rows from ASSIGN_GRADE to the column, and the gain is also added to column 5,
 * the overall total. getGLEItem turns the running totals back into a letter through getAlphaGrade.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;


public class grSectionGLE {

  int headerSize = 0;
  int sectionTotal = 0;

  Vector header = null;

  int[] gleCount;
  float[] gleEarned;
  float[] glePossible;

  private PreparedStatement pstmt = null;
  private ResultSet rs = null;
  private PCLDataLink dlink = null;

  /**
   * The header must have at least six entries, since column 5 holds the overall totals, and each
   * later column must be OTHER or at least four characters long.
   */
  public grSectionGLE(PCLDataLink dlink, Vector headers ) {

    header = headers;
    this.dlink = dlink;

    headerSize = header.size();

    gleCount = new int[headerSize];
    gleEarned = new float[headerSize];
    glePossible = new float[headerSize];

    // init the holding variables to zero
    for (int i = 0; i < headerSize; i++) {
      gleCount[i] = 0;
      gleEarned[i] = 0.0f;
      glePossible[i] = 0.0f;
    }

  }

  public void addAssignment(grAssignmentRecord assig) {

    // add to section total
    sectionTotal++;

    // put section total count in OverAll column
    gleCount[5] = sectionTotal;

    // parse the glecode field
    StringTokenizer tokens = new StringTokenizer(assig.getGLEs(), ",");
    // A blank GLE field yields no tokens, so only the section count changes for that assignment.
    int len = tokens.countTokens();

    for (int tok = 0; tok < len; tok++) {
      String s = tokens.nextToken();

      if (EmptyOrNull(s)) {
        s = "";
      } else {
        s = s.trim();
      }

      // Single-character codes are padded, so "3" matches a column whose text after its first four
      // characters is "03".
      if (s.length() == 1) {
        s = "0" + s;
      }

      for (int i = 6; i < headerSize; i++) {

        String col = StringUtil.scrub( (String) header.elementAt(i));
        col = col.trim();

        // Columns are tried in header order and the first match wins, so an OTHER column takes any
        // code that no earlier column matched.
        col = col.equals("OTHER") ? col : col.substring(4,col.length());
        if (col.equals(s) | col.equals("OTHER")) {
          // Column 5 receives only what this call added; its count, though, is the number of
          // assignments.
          float earnedBefore = gleEarned[i], possibleBefore = glePossible[i];
          setPoints(assig, i);
          gleEarned[5] +=  gleEarned[i] - earnedBefore;
          glePossible[5] +=  glePossible[i] - possibleBefore;
          break;
        }
      }

    }
    tokens = null;
  }

  public void setPoints(grAssignmentRecord a, int value) {

    gleCount[value]++;

     try {
    	String uuid = StringUtil.scrub(a.getAssignuuid());

    	// Only grades with a non-empty base value and not marked D count; the assignment is found
    	// by UUID when it has one, else by record number.
    	String selectSql = "SELECT * FROM ASSIGN_GRADE WHERE AGDISTRICT = ? AND BASE_VALUE != '' AND DROPPED != 'D' ";
    	if(uuid.isEmpty()) {
    		selectSql += "AND ASSIGN_RECNUM = ?";
    	}
    	else {
    		selectSql += "AND AGASSIGNUUID = ?";
    	}

      pstmt = dlink.prepareStatement(selectSql, false);

      pstmt.setString( 1, a.getDistrict());

      if(uuid.isEmpty()) {
    	  pstmt.setInt( 2, a.getRecnum());
      }
      else {
    	  pstmt.setString( 2, uuid);
      }

      rs = pstmt.executeQuery();

      while (rs.next()) {
        // Each grade row adds its letter's points and one possible point, so grades A and C give 6
        // earned out of 2 possible.
        gleEarned[value] +=            getAlphaNumeric(StringUtil.scrub(
            rs.getString("ADJUSTED_VALUE")));
        glePossible[value] += 1.0f;

        }
      }

    catch (SQLException e) {
      e.printStackTrace();
    }
    finally {
      if (rs != null) { try { rs.close();  rs = null; } catch (Exception ex) { } }
      if (pstmt != null) {
        try {
          pstmt.close();
          pstmt = null;

        } catch (Exception ex) {
        }
      }

    }


  }

  public float getAlphaNumeric(String value) {
    float f = 0;

    try {
      // Letters are checked from A down, so a value holding both A and B scores 4; a null value
      // throws inside the try and scores 0.
      if (value.indexOf("A") > -1)
        f = 4f;
      else if (value.indexOf("B") > -1)
        f = 3f;
      else if (value.indexOf("C") > -1)
        f = 2f;
      else if (value.indexOf("D") > -1)
        f = 1f;
      else
        f = 0f;
    }
    catch(Exception e) { } 
    
    return f;
  }


  public String getAlphaGrade(float earned, float possible) {
    String LETTER = "F";
    float f = 0.0f;

    try {

          // Average points are rounded before lookup: 6 over 2 gives 3.0, a B, and 7 over 2 gives
          // 3.5, rounded up to an A.
          f = earned / possible;
          f = Math.round(f);

          if (f >= 4f)
            LETTER = "A";
          else if (f >= 3f)
            LETTER = "B";
          else if (f >= 2f)
            LETTER = "C";
          else if (f >= 1f)
            LETTER = "D";
          else
            LETTER = "F";
    }
    catch (NumberFormatException nE) { }

      return possible < 1f ? "" : LETTER;
    }


  public String getGLEItem(int x) {
    return gleCount[x] > 0 ? getAlphaGrade(gleEarned[x], glePossible[x]) +
        " / " + gleCount[x] : "";
  }

  // true when the given field is empty
  public boolean EmptyOrNull(String line) {
    if (line.equals(""))
      return true;
    if (line.equals(null))
      return true;
    return false;
  }
}
