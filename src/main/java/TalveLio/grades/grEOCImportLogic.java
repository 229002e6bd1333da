/*
 * Imports end-of-course test result lines into the TEST table and, for regular class sections,
 * into gradebook assignment and marking-period grades. processRecord splits one comma-separated
 * line into a 51-slot masterRecord string array and hands each filled array to process. A 17- or
 * 18-column line yields one array; a wide line yields up to six, one per course block. process
 * fills the array from the student master, resolves the section's state course and code, and
 * converts the scale score through EOCSCALES into a percent and letter. It then inserts or updates
 * the TEST row and, where allowed, the ASSIGN, ASSIGN_GRADE and GRADES rows. The caller's param
 * map carries state across lines: options, audit values, the assignment cache, and the report and
 * error PamsData tables that writeReport and writeError append to.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

/**
 * Every method here is static and every field is a static final constant, so all state that
 * outlives one call lives in the param map passed in.
 */
public class grEOCImportLogic
{
  private static final String _version = "version";
  private static final String _program = "(EOC) ";
  private static final String _login = "login";
  private static final String _NOLOGIN = "NOLOGIN";
  private static final String _address = "address";
  private static final String _RETEST = "RETEST";
  private static final String _ACCT = "ACCT_";
  private static final String _ONLINE = "ONLINE_";

  /**
   * Constant tracing switch; when it returns true, process also skips the TEST and gradebook
   * writes and reports status 1 or 2 from the record lookup alone.
   */
  private static boolean DEBUG()
  {
    return false;
  }

  /**
   * Constant switch that prints each prepared statement before it runs.
   */
  private static boolean DEBUG_STMT()
  {
    return false;
  }

  /**
   * Column order of the short 17- or 18-column layout; processRecord matches these names by
   * position, so reordering entries changes which slot a column lands in. A new array is built on
   * each call.
   */
  private static String[] getColumnHeader()
  {
    String[] header = { "District Code", "District Name", "School Code", "School Name", "State ID", "Student Last Name", "Student First Name", "Middle Initial", "Grade", "Course Name", "Class Section", "Teacher Last Name", "Teacher First Name", "Session 0 Complete", "Session 1 Complete", "Session 2 Complete", "Session 3 Complete", "Scale Score", "Achievement Level" };
    return header;
  }

  /**
   * Parses one import line and returns a status. It is 0 when the line fits neither layout or its
   * record fails, and 1 (created) or 2 (updated) for the short layout. For the wide layout it is a
   * number whose decimal digits are the error, created and updated counts. Problems are written to
   * the error table, never thrown.
   */
  public static int processRecord(Connection conn, HashMap param, secAdd sa, int current, String line, String[] columnHeader, HashMap stateCourses)
  {
    // One data link per line, shared by every query and write that process and its helpers make
    // for it.
    PCLDataLink dLink = new PCLDataLink(conn);
    boolean hasError = false;
    boolean skipGradebook = false;
    boolean usevalidsection = false;
    // A missing skipgradebook key, or a value that is not a Boolean (the cast throws), leaves the
    // flag false. When true, TEST rows are still written but no assignment or grade row is
    // touched.
    try {
      if (param.get("skipgradebook") != null)
        skipGradebook = ((Boolean)param.get("skipgradebook")).booleanValue();
      else
        skipGradebook = false; 
    } catch (Exception e) {
      skipGradebook = false;
    }if (DEBUG())
      System.out.println("skipGradebook = " + skipGradebook); try
    {
      // Same rule for usevalidsection; when true, a RETEST marker in a course block's status
      // column no longer turns the section into RETESTER.
      if (param.get("usevalidsection") != null)
        usevalidsection = ((Boolean)param.get("usevalidsection")).booleanValue();
      else
        usevalidsection = false; 
    } catch (Exception e) {
      usevalidsection = false;
    }if (DEBUG()) {
      System.out.println("usevalidsection = " + usevalidsection);
    }
    // Drops an equals sign that follows a comma, e.g. a,="012" becomes a,"012", before quotes are
    // stripped from each token.
    line = line.replaceAll(",=", ",");
    PCLPamsTokenizer tokenizer = new PCLPamsTokenizer(line, ",");

    // The token count alone picks the layout: 69 or more is the wide multi-course layout, exactly
    // 17 or 18 the short one, and anything else returns 0 with nothing written.
    int tokenCount = tokenizer.countTokens();
    if (DEBUG())
      System.out.println("tokenCount: " + tokenCount);
    int status = 0;
    if (tokenCount >= 69)
    {
      int errors = 0;
      int created = 0;
      int updated = 0;

      // one pass per course block in the wide layout
      int AL = 0;
      int E2 = 1;
      int GM = 2;
      int BL = 3;
      int E3 = 4;
      int US = 5;

      // Extra shift for the last block (pass US). With more than 98 tokens, header slot 98
      // decides: if it is already US Course Name the block starts at 98, otherwise at 99. The
      // caller's columnHeader must then have at least 99 entries.
      int addonUS = 0;

      if (tokenCount > 98)
      {
        addonUS = columnHeader[98].equalsIgnoreCase("US Course Name") ? 0 : 1;
      }

      // Each pass reads the whole line again from a fresh tokenizer, since the previous one is
      // used up. A pass keeps the fixed student columns plus the single course block chosen by
      // pass.
      for (int pass = 0; pass < 6; pass++) {
        tokenizer = new PCLPamsTokenizer(line, ",");
        tokenCount = tokenizer.countTokens();
        hasError = false;
        // Slots: 1-4 test district and school code and name, 5 state ID, 6-8 name, 9 grade, 10
        // course, 11 section, 12-13 teacher, 14-16 sessions, 17 scale score, 18 achievement. Then
        // 19 district, 20-22, 29-34 and 47 from the student master, 23-24 percent and grade, 25-26
        // state course and code, 27-28 test month and year. Last, 35-40, 48 and 50 from the
        // section lookup, 41-46 status and number columns, 49 school year, and 0 the TEST record
        // number on update.
        String[] masterRecord = new String[51];
        // Every slot starts as an empty string, so later isEmpty() and equals() checks on slots
        // never set still have a value to test.
        for (int i = 0; i < masterRecord.length; i++)
          masterRecord[i] = "";
        // Lookup district defaults to the testdistrict parameter, else the secAdd district;
        // process replaces it with the student master's STDISTRICT when a student is found.
        masterRecord[19] = formatData(param.get("testdistrict"), sa.getDistrict());

        int counts = 0;
        int tokenIndex = 0;
        while (tokenIndex <= tokenCount) {
          String value = tokenizer.nextToken();
          value = value.replaceAll("\"", "");
          value = StringUtil.scrub(value).toUpperCase();
          // Tokens 0-11 are shared by every pass: month, year, district code and name, school code
          // and name, state ID, last, first and middle name, a value kept in slot 22, and grade.
          if (tokenIndex == 0) {
            masterRecord[27] = value;
            // Month left-padded to two digits, e.g. "3" becomes "03".
            while (masterRecord[27].length() < 2) {
              masterRecord[27] = ("0" + masterRecord[27]);
            }
          }
          else if (tokenIndex == 1) {
            masterRecord[28] = value;
          }
          else if (tokenIndex == 2) {
            // District code padded to three digits, e.g. "7" becomes "007"; a value that pads to
            // "000" is reported and marks the record as a parse error.
            masterRecord[1] = value;
            while (masterRecord[1].length() < 3) {
              masterRecord[1] = ("0" + masterRecord[1]);
            }
            if (masterRecord[1].equals("000")) {
              if (DEBUG())
                System.out.println(current + ": Invalid District Site - \"" + value + "\".");
              writeError(param, current, "Invalid District Site - \"" + value + "\".");
              hasError = true;
            }
          }
          else if (tokenIndex == 3) {
            masterRecord[2] = value;
          }
          else if (tokenIndex == 4) {
            // School code follows the same padding and "000" rule as the district code.
            masterRecord[3] = value;
            while (masterRecord[3].length() < 3) {
              masterRecord[3] = ("0" + masterRecord[3]);
            }
            if (masterRecord[3].equals("000")) {
              if (DEBUG())
                System.out.println(current + ": School Site - \"" + value + "\".");
              writeError(param, current, "School Site - \"" + value + "\".");
              hasError = true;
            }
          }
          else if (tokenIndex == 5) {
            masterRecord[4] = value;
          }
          else if (tokenIndex == 6) {
            // State ID padded to nine digits, e.g. "12345" becomes "000012345". All zeros or any
            // hyphen is a parse error, and process then skips the student lookup for that ID.
            masterRecord[5] = value;
            while (masterRecord[5].length() < 9) {
              masterRecord[5] = ("0" + masterRecord[5]);
            }
            if (masterRecord[5].equals("000000000")) {
              if (DEBUG())
                System.out.println(current + ": Invalid SSAN - \"" + value + "\".");
              writeError(param, current, "Invalid SSAN - \"" + value + "\".");
              hasError = true;
            } else if (masterRecord[5].indexOf("-") > -1) {
              if (DEBUG())
                System.out.println(current + ": Invalid SSAN - \"" + value + "\".");
              writeError(param, current, "Invalid SSAN - \"" + value + "\".");
              hasError = true;
            }
          } else if (tokenIndex == 7) {
            masterRecord[6] = value;
          } else if (tokenIndex == 8) {
            masterRecord[7] = value;
          } else if (tokenIndex == 9) {
            masterRecord[8] = value;
          } else if (tokenIndex == 10) {
            // Token 10 lands in slot 22, which process replaces with STBIRTHDATE when the student
            // master has a non-null one.
            masterRecord[22] = value;
          } else if (tokenIndex == 11) {
            // Grade padded to two digits, e.g. "9" becomes "09".
            masterRecord[9] = value;
            while (masterRecord[9].length() < 2) {
              masterRecord[9] = ("0" + masterRecord[9]);
            }
          }
          else
          {
            // Course blocks start at token 25, 40, 55, 70 or 83 for passes 0-4, and at 98 or 99
            // for pass 5. Within a block, offsets 0-3 are course, section and teacher last and
            // first name. Offset 6 is the status column, 7-8 score and achievement, and 9 onward
            // the number columns.
            if (((pass == AL) && (tokenIndex == 25)) || ((pass == E2) && (tokenIndex == 40)) || ((pass == GM) && (tokenIndex == 55)) || ((pass == BL) && (tokenIndex == 70)) || ((pass == E3) && (tokenIndex == 83)) || ((pass == US) && (tokenIndex == 98 + addonUS)))
            {
              masterRecord[10] = value;
            } else if (((pass == AL) && (tokenIndex == 26)) || ((pass == E2) && (tokenIndex == 41)) || ((pass == GM) && (tokenIndex == 56)) || ((pass == BL) && (tokenIndex == 71)) || ((pass == E3) && (tokenIndex == 84)) || ((pass == US) && (tokenIndex == 99 + addonUS)))
            {
              masterRecord[11] = value;
            } else if (((pass == AL) && (tokenIndex == 27)) || ((pass == E2) && (tokenIndex == 42)) || ((pass == GM) && (tokenIndex == 57)) || ((pass == BL) && (tokenIndex == 72)) || ((pass == E3) && (tokenIndex == 85)) || ((pass == US) && (tokenIndex == 100 + addonUS)))
            {
              masterRecord[12] = value;
            } else if (((pass == AL) && (tokenIndex == 28)) || ((pass == E2) && (tokenIndex == 43)) || ((pass == GM) && (tokenIndex == 58)) || ((pass == BL) && (tokenIndex == 73)) || ((pass == E3) && (tokenIndex == 86)) || ((pass == US) && (tokenIndex == 101 + addonUS)))
            {
              masterRecord[13] = value;
            } else if (((pass == AL) && (tokenIndex == 31)) || ((pass == E2) && (tokenIndex == 46)) || ((pass == GM) && (tokenIndex == 61)) || ((pass == BL) && (tokenIndex == 76)) || ((pass == E3) && (tokenIndex == 89)) || ((pass == US) && (tokenIndex == 104 + addonUS)))
            {
              // When the status column contains RETEST and usevalidsection is off, the section
              // becomes RETESTER. process then treats it like ACCT_ and ONLINE_ sections: no state
              // course lookup and no gradebook, only the TEST row.
              masterRecord[41] = value;
              if ((value.toUpperCase().contains("RETEST")) && (!usevalidsection))
                masterRecord[11] = "RETESTER";
            }
            else {
              if (((pass == AL) && (tokenIndex == 32)) || ((pass == E2) && (tokenIndex == 47)) || ((pass == GM) && (tokenIndex == 62)) || ((pass == BL) && (tokenIndex == 77)) || ((pass == E3) && (tokenIndex == 90)) || ((pass == US) && (tokenIndex == 105 + addonUS))) {
                masterRecord[17] = value;
              } else if (((pass == AL) && (tokenIndex == 33)) || ((pass == E2) && (tokenIndex == 48)) || ((pass == GM) && (tokenIndex == 63)) || ((pass == BL) && (tokenIndex == 78)) || ((pass == E3) && (tokenIndex == 91)) || ((pass == US) && (tokenIndex == 106 + addonUS))) {
                masterRecord[18] = value;
              } else if (((pass == AL) && (!value.isEmpty()) && ((tokenIndex == 34) || (tokenIndex == 112) || (tokenIndex == 119))) || ((pass == E2) && (!value.isEmpty()) && ((tokenIndex == 49) || (tokenIndex == 122))) || ((pass == GM) && (!value.isEmpty()) && ((tokenIndex == 64) || (tokenIndex == 116) || (tokenIndex == 125))) || ((pass == BL) && (tokenIndex == 79)) || ((pass == E3) && (!value.isEmpty()) && ((tokenIndex == 92) || (tokenIndex == 129))) || ((pass == US) && (tokenIndex == 107 + addonUS))) {
                masterRecord[42] = value;
              } else if (((pass == AL) && (!value.isEmpty()) && ((tokenIndex == 35) || (tokenIndex == 113) || (tokenIndex == 120))) || ((pass == E2) && (!value.isEmpty()) && ((tokenIndex == 50) || (tokenIndex == 123))) || ((pass == GM) && (!value.isEmpty()) && ((tokenIndex == 65) || (tokenIndex == 117) || (tokenIndex == 126))) || ((pass == BL) && (tokenIndex == 80)) || ((pass == E3) && (!value.isEmpty()) && ((tokenIndex == 93) || (tokenIndex == 130))) || ((pass == US) && (tokenIndex == 108 + addonUS))) {
                masterRecord[43] = value;
              } else if (((pass == AL) && (!value.isEmpty()) && ((tokenIndex == 36) || (tokenIndex == 114) || (tokenIndex == 121))) || ((pass == E2) && (!value.isEmpty()) && ((tokenIndex == 51) || (tokenIndex == 124))) || ((pass == GM) && (!value.isEmpty()) && ((tokenIndex == 66) || (tokenIndex == 118) || (tokenIndex == 127))) || ((pass == BL) && (tokenIndex == 81)) || ((pass == E3) && (!value.isEmpty()) && ((tokenIndex == 94) || (tokenIndex == 131))) || ((pass == US) && (tokenIndex == 109 + addonUS))) {
                masterRecord[44] = value;
              } else if (((pass == AL) && (!value.isEmpty()) && ((tokenIndex == 37) || (tokenIndex == 115))) || ((pass == E2) && (tokenIndex == 52)) || ((pass == GM) && (!value.isEmpty()) && ((tokenIndex == 67) || (tokenIndex == 128))) || ((pass == E3) && (tokenIndex == 95)) || ((pass == US) && (tokenIndex == 110 + addonUS))) {
                masterRecord[45] = value;
              } else if (((pass == AL) && (tokenIndex == 38)) || ((pass == E2) && (tokenIndex == 53)) || ((pass == GM) && (tokenIndex == 68)) || ((pass == E3) && (tokenIndex == 96)) || ((pass == US) && (tokenIndex == 111 + addonUS)))
                masterRecord[46] = value;
            }
          }
          tokenIndex++;
        }

        if (DEBUG()) {
          System.out.print("Pass:" + pass + " masterRecord[ ");
          for (int i = 0; i < masterRecord.length; i++)
            System.out.print(i + " = " + masterRecord[i] + " ");
          System.out.println("]");
        }
        // A block with no scale score is skipped whole and adds to none of the three counts.
        if (!masterRecord[17].isEmpty())
        {
          // The school year must be set before process, because the student, section, scale and
          // assignment lookups all filter on slot 49.
          getSchoolYear(masterRecord);
          counts = process(dLink, param, current, masterRecord, hasError, skipGradebook, stateCourses);
          if ((DEBUG()) && (counts == 0)) {
            System.out.print("masterRecord[ ");
            for (int i = 0; i < masterRecord.length; i++)
              System.out.print(i + " = " + masterRecord[i] + " ");
            System.out.println("]");
          }
          // Each pass adds to at most one counter, so with six passes every count stays a single
          // digit from 0 to 6.
          switch (counts) {
          case 0:
            errors++;

            break;
          case 1:
            created++;

            break;
          case 2:
            updated++;

            break;
          default:
            errors++;
          }

        }

      }

      // The digits are joined, not added: 1 error, 2 created and 0 updated give "120", i.e. 120,
      // while 0, 0 and 3 give "003", i.e. 3. Reading from the right gives updated, then created,
      // then errors.
      try
      {
        // status packs the error, created and updated counts as decimal digits
        status = Integer.parseInt(String.valueOf(errors) + String.valueOf(created) + String.valueOf(updated));
        if ((DEBUG()) && (status >= 100)) {
          System.out.print(current + ": " + String.valueOf(errors) + "|" + String.valueOf(created) + "|" + String.valueOf(updated));

          System.out.println(" status: " + status);
        }
      }
      catch (NumberFormatException nfe) {
        nfe.printStackTrace();
      }
    } else {
      // Eighteen tokens include the Session 0 Complete column and seventeen do not. addOn shifts
      // header lookups after Teacher First Name by one in the 17 case, so token 13 is read as
      // Session 1 Complete.
      if ((tokenCount == 17) || (tokenCount == 18)) {
        int addOn = tokenCount == 18 ? 0 : 1;

        String[] masterRecord = new String[51];
        for (int i = 0; i < masterRecord.length; i++)
          masterRecord[i] = "";
        // The short layout has no month or year columns; they come from the testmonth and testyear
        // parameters, defaulting to "00" and "0000".
        masterRecord[19] = formatData(param.get("testdistrict"), sa.getDistrict());
        masterRecord[27] = formatData(param.get("testmonth"), "00");
        masterRecord[28] = formatData(param.get("testyear"), "0000");

        int tokenIndex = 0;
        while (tokenIndex <= tokenCount) {
          String value = tokenizer.nextToken();
          value = value.replaceAll("\"", "");
          value = StringUtil.scrub(value).toUpperCase();
          if (DEBUG())
            System.out.println(tokenIndex + ": " + getColumnHeader()[tokenIndex] + " = " + value);
          // Fields are matched by header name at each position, and the slots they go to mirror
          // the wide layout's.
          if (getColumnHeader()[tokenIndex].equalsIgnoreCase("District Code")) {
            masterRecord[1] = value;
            while (masterRecord[1].length() < 3) {
              masterRecord[1] = ("0" + masterRecord[1]);
            }
            if (masterRecord[1].equals("000")) {
              if (DEBUG())
                System.out.println(current + ": Invalid District Site - \"" + value + "\".");
              writeError(param, current, "Invalid District Site - \"" + value + "\".");
              hasError = true;
            }
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("District Name")) {
            masterRecord[2] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("School Code")) {
            masterRecord[3] = value;
            while (masterRecord[3].length() < 3) {
              masterRecord[3] = ("0" + masterRecord[3]);
            }
            if (masterRecord[3].equals("000")) {
              if (DEBUG())
                System.out.println(current + ": School Site - \"" + value + "\".");
              writeError(param, current, "School Site - \"" + value + "\".");
              hasError = true;
            }
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("School Name")) {
            masterRecord[4] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("State ID")) {
            masterRecord[5] = value;
            while (masterRecord[5].length() < 9) {
              masterRecord[5] = ("0" + masterRecord[5]);
            }
            if (masterRecord[5].equals("000000000")) {
              if (DEBUG())
                System.out.println(current + ": Invalid SSAN - \"" + value + "\".");
              writeError(param, current, "Invalid SSAN - \"" + value + "\".");
              hasError = true;
            } else if (masterRecord[5].indexOf("-") > -1) {
              if (DEBUG())
                System.out.println(current + ": Invalid SSAN - \"" + value + "\".");
              writeError(param, current, "Invalid SSAN - \"" + value + "\".");

              hasError = true;
            }
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Student Last Name")) {
            masterRecord[6] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Student First Name")) {
            masterRecord[7] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Middle Initial")) {
            masterRecord[8] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Grade")) {
            if (DEBUG()) {
              System.out.println("XXX > " + getColumnHeader()[tokenIndex] + " = " + value);
            }
            masterRecord[9] = value;
            while (masterRecord[9].length() < 2) {
              masterRecord[9] = ("0" + masterRecord[9]);
            }
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Course Name")) {
            masterRecord[10] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Class Section")) {
            masterRecord[11] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Teacher Last Name")) {
            masterRecord[12] = value;
          }
          else if (getColumnHeader()[tokenIndex].equalsIgnoreCase("Teacher First Name")) {
            masterRecord[13] = value;
          } else if (getColumnHeader()[(tokenIndex + addOn)].equalsIgnoreCase("Session 1 Complete")) {
            masterRecord[14] = value;
          } else if (getColumnHeader()[(tokenIndex + addOn)].equalsIgnoreCase("Session 2 Complete")) {
            masterRecord[15] = value;
          } else if (getColumnHeader()[(tokenIndex + addOn)].equalsIgnoreCase("Session 3 Complete")) {
            masterRecord[16] = value;
          } else if (getColumnHeader()[(tokenIndex + addOn)].equalsIgnoreCase("Scale Score")) {
            masterRecord[17] = value;
          } else if (getColumnHeader()[(tokenIndex + addOn)].equalsIgnoreCase("Achievement Level")) {
            masterRecord[18] = value;
          }

          tokenIndex++;
        }

        // The short layout makes one record, and process's 0, 1 or 2 is returned as is.
        getSchoolYear(masterRecord);
        status = process(dLink, param, current, masterRecord, hasError, skipGradebook, stateCourses);
      }
      else
      {
        status = 0;
      }
    }return status;
  }

  /**
   * Validates, enriches and writes one masterRecord, returning 1 when a TEST row is inserted, 2
   * when updated, and 0 when a check fails. On entry, hasError holds parse errors. The section and
   * scale helpers return true on failure, while the gradebook helpers return true on success.
   */
  private static int process(PCLDataLink dLink, HashMap param, int current, String[] masterRecord, boolean hasError, boolean skipGradebook, HashMap stateCourses)
  {
    int status = 0;

    // doProcess gates only the assignment and grade writes; the TEST row can still be written when
    // it is false.
    boolean doProcess = true;
    boolean parseError = hasError;

    // A blank section is reported unless gradebook work is skipped. The next line restores
    // hasError to the parse result, so this report alone does not stop the record.
    if ((masterRecord[11] == null | masterRecord[11].isEmpty()) && (!skipGradebook)) {
      hasError = true;
      writeError(param, current, "No Class Section: " + masterRecord[10] + " at school: " + masterRecord[3]);
    }

    hasError = parseError;
    if (masterRecord[5] != null) {
      // A zero or hyphenated ID was flagged while parsing, so the student lookup runs only for
      // other IDs.
      if ((!masterRecord[5].equals("000000000")) & (masterRecord[5].indexOf("-") <= -1)) {
        ResultSet rs = null;
        try {
          // getStuData returns null when its first query fails and an empty result when nothing
          // matches; both are reported as no student master.
          rs = getStuData(dLink, param, current, masterRecord[5], masterRecord[19], masterRecord[49]);
          if (rs == null) {
            if (DEBUG())
              System.out.println(current + ": No Student Master Found For SSAN \"" + masterRecord[5] + "\" - " + masterRecord[6] + ", " + masterRecord[7]);
            writeError(param, current, "No Student Master Found For SSAN \"" + masterRecord[5] + "\" - " + masterRecord[6] + ", " + masterRecord[7]);
            hasError = true;
          } else if (rs.first()) {
            // Student master values replace the file's, each falling back to the current slot when
            // the column is null. District, suffix, gender, the other demographic columns and
            // STSISSCHOOL fall back to blank instead.
            masterRecord[6] = formatData(rs.getString("STLNAME"), masterRecord[6]);
            masterRecord[7] = formatData(rs.getString("STFNAME"), masterRecord[7]);
            masterRecord[8] = formatData(rs.getString("STMIDNAME"), masterRecord[8]);
            masterRecord[5] = formatData(rs.getString("STSSN"), masterRecord[5]);
            // From here the district is the student's, and the section, scale, assignment and
            // grade queries use it rather than the test district in slot 1.
            masterRecord[19] = formatData(rs.getString("STDISTRICT"), "");
            masterRecord[20] = formatData(rs.getString("STSCHOOL"), masterRecord[20]);
            masterRecord[21] = formatData(rs.getString("STSIDNO"), masterRecord[21]);
            masterRecord[22] = formatData(rs.getString("STBIRTHDATE"), masterRecord[22]);

            masterRecord[29] = formatData(rs.getString("STSUFFIX"), "");
            masterRecord[30] = formatData(rs.getString("STGENDER"), "");
            masterRecord[31] = formatData(rs.getString("STETHNIC"), "");
            masterRecord[32] = formatData(rs.getString("STSPEC0"), "");
            masterRecord[33] = formatData(rs.getString("STSPEC1"), "");
            masterRecord[34] = formatData(rs.getString("STSPEC2"), "");
            masterRecord[47] = formatData(rs.getString("STSISSCHOOL"), "");
          } else {
            if (DEBUG()) {
              System.out.println(current + ": No Student Master Found For SSAN \"" + masterRecord[5] + "\" - " + masterRecord[6] + ", " + masterRecord[7]);
            }
            writeError(param, current, "No Student Master Found For SSAN \"" + masterRecord[5] + "\" - " + masterRecord[6] + ", " + masterRecord[7]);

            hasError = true;
          }
          // Closed here on the normal path; the finally block closes it if first() or getString()
          // threw.
          if (rs != null)
            rs.close();
          rs = null;
        }
        catch (SQLException se)
        {
          System.out.println(current + ": " + se.getMessage());
          writeError(param, current, se.getMessage());
          hasError = true;
        } finally {
          if (rs != null)
            try {
              rs.close();
              rs = null;
            } catch (SQLException ignore) {
              rs = null;
            }
        }
      }
    }
    else {
      writeError(param, current, "Import Record Line Has No SSAN");
      hasError = true;
    }

    // Everything below runs only when there is no parse or student error; otherwise status stays
    // 0.
    if (!hasError)
    {
      if (DEBUG()) {
        System.out.println("A: if(!masterRecord[11].toUpperCase().contains(\"RETEST\")) = " + (!masterRecord[11].toUpperCase().contains("RETEST")));

        System.out.println("A: masterRecord[11].toUpperCase().indexOf(\"ACCT_\") < 0 = " + (masterRecord[11].toUpperCase().indexOf("ACCT_") < 0));

        System.out.println("A: masterRecord[11].toUpperCase().indexOf(\"ONLINE_\") < 0 = " + (masterRecord[11].toUpperCase().indexOf("ONLINE_") < 0));
      }

      // isGood goes false only when the scale step fails on an empty score, which then blocks the
      // TEST write even with gradebook skipped.
      boolean isGood = true;
      // Regular sections (no RETEST, ACCT_ or ONLINE_) need a state course and code. Without one
      // the record is written to TEST only when gradebook is skipped.
      if ((!masterRecord[11].toUpperCase().contains("RETEST")) && (masterRecord[11].toUpperCase().indexOf("ACCT_") < 0) && (masterRecord[11].toUpperCase().indexOf("ONLINE_") < 0)) {
        // Retries the section with zeros added in front, each try only if the last failed: "1234"
        // is tried as "01234", "001234" and "0001234". A padded form that matches stays in slot 11
        // and is what TEST and the assignment get. If all fail, substring(3) removes the three
        // added zeros.
        hasError = getStateCourseAndCode(dLink, param, current, masterRecord);
        if (hasError) {
          masterRecord[11] = ("0" + StringUtil.truncate(masterRecord[11], 12));

          hasError = getStateCourseAndCode(dLink, param, current, masterRecord);
        }

        if (hasError) {
          masterRecord[11] = ("0" + masterRecord[11]);

          hasError = getStateCourseAndCode(dLink, param, current, masterRecord);
        }

        if (hasError) {
          masterRecord[11] = ("0" + masterRecord[11]);

          hasError = getStateCourseAndCode(dLink, param, current, masterRecord);
        }

        if (hasError) {
          masterRecord[11] = masterRecord[11].substring(3, masterRecord[11].length());
        }

        // The state course name comes from the caller's stateCourses map, keyed by the course code
        // copied from cocorcode; a code with no entry leaves slot 25 null.
        String statecourse = (String)stateCourses.get(masterRecord[26]);
        masterRecord[25] = statecourse;

        if ((!skipGradebook) && 
          (hasError)) {
          writeError(param, current, "No State Course or State Code for section: " + masterRecord[11] + " at school: " + masterRecord[3]);

          doProcess = false;
        }

        // The scale conversion runs only after the section lookup succeeded.
        if (((!hasError) & (masterRecord[10] != null))) {
          hasError = getDistrictScoreAndGrade(dLink, param, current, masterRecord);
          // With a score present, any conversion failure (not an integer, outside 600-800, or no
          // EOCSCALES row) is reported as a missing scale; the record is then written to TEST only
          // if gradebook is skipped. An empty score sets isGood false instead.
          if ((hasError) && (!masterRecord[17].isEmpty())) {
            if (DEBUG()) {
              System.out.println(current + ": Error - No " + masterRecord[25] + " ( " + masterRecord[26] + " ) Conversion Scale For '" + masterRecord[49] + "' Or Earlier.");
            }

            writeError(param, current, "No " + masterRecord[25] + " ( " + masterRecord[26] + " ) Conversion Scale For '" + masterRecord[49] + "' Or Earlier.");

            doProcess = false;
          }
          else if ((hasError) && (masterRecord[17].isEmpty())) {
            isGood = false;
          }
        } else {
          hasError = true;
        }

        if ((!skipGradebook) && 
          (hasError)) {
          masterRecord[25] = masterRecord[10];

          doProcess = false;
        }

        // With gradebook skipped, section and scale failures are forgiven here so the TEST row is
        // still written; the empty-score case is caught by isGood.
        if (skipGradebook)
          hasError = false;
      }
      else if ((skipGradebook) || (masterRecord[11].toUpperCase().contains("RETEST")) || (masterRecord[11].toUpperCase().indexOf("ACCT_") > -1) || (masterRecord[11].toUpperCase().indexOf("ONLINE_") > -1)) {
        // RETEST, ACCT_ and ONLINE_ sections get no state course lookup. The file's course name
        // stands in for it, gradebook is off, and only an empty score stops the TEST write.
        masterRecord[25] = masterRecord[10];

        doProcess = false;
        if (masterRecord[17].isEmpty()) {
          System.out.println(current + ": Error " + masterRecord[6] + ", " + masterRecord[7] + " " + masterRecord[8] + " " + masterRecord[25] + " - Empty Score Value");

          writeError(param, current, "Error " + masterRecord[6] + ", " + masterRecord[7] + " " + masterRecord[8] + " " + masterRecord[25] + " - Empty Score Value");

          hasError = true;
        }

      }

      if (!isGood)
        hasError = true;
      if (DEBUG()) {
        System.out.print("masterRecord[ ");
        for (int i = 0; i < masterRecord.length; i++)
          System.out.print(i + " = " + masterRecord[i] + " ");
        System.out.println("]");
      }

      if (!hasError)
      {
        if ((doProcess) && (skipGradebook)) {
          doProcess = false;
        }

        // Matches on test district, test school, state ID, course name, month and year. Importing
        // the same record again finds its row and updates it, while "0" means insert.
        String record = checkForRecord(dLink, param, current, masterRecord);
        String _DASH = " - ";
        String _COMMA = ", ";

        if (record.equals("0")) {
          // With DEBUG() on, the created status is reported without any write.
          if (DEBUG()) {
            status = 1;
          }
          else {
            boolean isValid = true;
            // insertRecord reports its own SQL failure to the error table and returns nothing, so
            // the status set below depends only on the gradebook steps.
            insertRecord(dLink, param, current, masterRecord);

            // Gradebook writes need doProcess, a district other than the four codes listed, and a
            // regular section. When any of these fails, isValid stays true and the row counts as
            // created.
            if (((doProcess) && ((!masterRecord[19].equals("015")) & (!masterRecord[19].equals("013")) & (!masterRecord[19].equals("039")) & (!masterRecord[19].equals("054"))) & (!masterRecord[11].toUpperCase().contains("RETEST")) & (masterRecord[11].toUpperCase().indexOf("ACCT_") < 0) & (masterRecord[11].toUpperCase().indexOf("ONLINE_") < 0)))
            {
              // Finds or creates the section's EOC assignment, sets the student's assignment
              // grade, and only if that worked sets the marking-period grade. Any failure leaves
              // isValid false and status 0, although the TEST row was already written.
              grAssignmentRecord assign = getAssignment(dLink, param, current, masterRecord);
              if (assign != null) {
                isValid = setAssignmentGrade(dLink, param, current, masterRecord, assign);
                if (isValid) {
                  isValid = setMarkingPeriodGrade(dLink, param, current, masterRecord, assign);
                  if (!isValid) {
                    if (DEBUG())
                      System.out.println(current + ": Could Not Locate nor Create Marking Period Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);

                    writeError(param, current, "Could Not Locate nor Create Marking Period Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);
                  }

                }
                else
                {
                  if (DEBUG())
                    System.out.println(current + ": Could Not Locate nor Create Assignment Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);

                  writeError(param, current, "Could Not Locate nor Create Assignment Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);
                }
              }
              else
              {
                if (DEBUG()) {
                  System.out.println(current + ": Could Not Locate nor Create Assignment For Section: " + masterRecord[11]);
                }
                writeError(param, current, "Could Not Locate nor Create Assignment For Section: " + masterRecord[11]);

                isValid = false;
              }
            }
            if (isValid)
              status = 1;  
          }
        }
        else if (!record.equals("0"))
        {
          if (DEBUG()) {
            status = 2;
          }
          else {
            boolean isValid = true;
            // Slot 0 carries the existing RECNUM into updateRecord's WHERE clause.
            masterRecord[0] = record;
            updateRecord(dLink, param, current, masterRecord);

            // Same gradebook rules as the insert path; success here yields status 2.
            if (((doProcess) && ((!masterRecord[19].equals("015")) & (!masterRecord[19].equals("013")) & (!masterRecord[19].equals("039")) & (!masterRecord[19].equals("054"))) & (!masterRecord[11].toUpperCase().contains("RETEST")) & (masterRecord[11].toUpperCase().indexOf("ACCT_") < 0) & (masterRecord[11].toUpperCase().indexOf("ONLINE_") < 0)))
            {
              grAssignmentRecord assign = getAssignment(dLink, param, current, masterRecord);
              if (assign != null) {
                isValid = setAssignmentGrade(dLink, param, current, masterRecord, assign);
                if (isValid) {
                  isValid = setMarkingPeriodGrade(dLink, param, current, masterRecord, assign);
                  if (!isValid) {
                    if (DEBUG())
                      System.out.println(current + ": Could Not Locate nor Create Marking Period Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);

                    writeError(param, current, "Could Not Locate nor Create Marking Period Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);
                  }

                }
                else
                {

                  if (DEBUG())
                    System.out.println(current + ": Could Not Locate nor Create Assignment Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);

                  writeError(param, current, "Could Not Locate nor Create Assignment Grade For Section: " + masterRecord[11] + _DASH + masterRecord[6] + _COMMA + masterRecord[7]);
                }
              }
              else
              {
                if (DEBUG()) {
                  System.out.println(current + ": Could Not Locate nor Create Assignment For Section: " + masterRecord[11]);
                }
                writeError(param, current, "Could Not Locate nor Create Assignment For Section: " + masterRecord[11]);

                isValid = false;
              }
            }
            if (isValid)
              status = 2; 
          }
        }
        else {
          status = 0;
        }
      }
    }
    return status;
  }

  /**
   * Collects the first column of each row from SetupValue.getDistricts; an exception is printed
   * and whatever was gathered so far is returned.
   */
  public static Vector getDistricts(PCLDataLink dlink, secAdd sa)
  {
    Vector vec = new Vector(1, 1);
    PamsData districts = SetupValue.getDistricts(dlink, sa);
    try {
      districts.beforeFirst();
      while (districts.next())
        vec.addElement((String)districts.getRow().elementAt(0));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return vec;
  }

  /**
   * Lists numtotalYearsI four-digit calendar years, starting numprevYearsI years before the first
   * year of a four-digit school year. A blank school year is built from today's date. Example:
   * "2425" with 2 previous and 4 total gives 2022, 2023, 2024, 2025.
   */
  public static Vector getYears(String schoolYearS, int numprevYearsI, int numtotalYearsI)
  {
    Vector vec = new Vector(1, 1);

    schoolYearS = formatData(schoolYearS, "");
    try
    {
      if (schoolYearS.isEmpty()) {
        SimpleDateFormat dateform = new SimpleDateFormat();
        String dateformat = "MM/dd/yyyy";
        GregorianCalendar realDate = new GregorianCalendar();
        dateform.applyPattern(dateformat);

        String currdate = dateform.format(realDate.getTime());
        if (currdate == null)
          currdate = "";
        currdate = currdate.trim();

        if (!currdate.equals("")) {
          // substring(8) of an MM/dd/yyyy date keeps the last two year digits, e.g. "03/15/2024"
          // gives "24", and the next year makes "2425".
          schoolYearS = currdate.substring(8);
          if (!schoolYearS.isEmpty()) {
            int syearI = Integer.parseInt(schoolYearS);
            syearI++;
            String ayearS = String.valueOf(syearI);
            if (ayearS == null)
              ayearS = "";
            ayearS = ayearS.trim();

            if (!ayearS.equals("")) {
              // Pads a single-digit next year, e.g. "08" gives 9, written "09", for "0809".
              if (ayearS.length() < 2)
                ayearS = "0" + ayearS;
              schoolYearS = schoolYearS + ayearS;
            }
          }
        }
      }

      int firstyr = Integer.parseInt(schoolYearS.substring(0, 2));
      if (firstyr < 0)
        firstyr += 100;
      firstyr -= numprevYearsI;

      for (int a = 0; a < numtotalYearsI; a++) {
        // Two-digit years below 50 get the 20 prefix and the rest 19, e.g. 49 gives 2049 and 50
        // gives 1950.
        String calYear = firstyr < 50 ? "20" : "19";

        if (firstyr >= 100) {
          firstyr -= 100;
        }
        String endYear = firstyr < 10 ? "0" + String.valueOf(firstyr) : String.valueOf(firstyr);

        vec.addElement(calYear + endYear);
        firstyr++;
      }
    }
    catch (Exception e) {
      // A school year whose first two characters are not a number fails before the loop, so the
      // list comes back empty.
      e.printStackTrace();
    }
    return vec;
  }

  /**
   * Looks up the section in RESOURCE joined to COURSES for district, school year and section,
   * requiring cofinalweight above 0, and copies the course code and section details into the
   * record. Returns true when no row was found or the query failed, false when a row was copied.
   */
  private static boolean getStateCourseAndCode(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean notValid = true;

    String sisSchool = value[47];
    String stSchool = value[20];
    String recSchool = value[3];
    // If the student's SIS school equals the test school, the student master's school (slot 20) is
    // also accepted; otherwise both school parameters are the test school.
    String querySchools = (!sisSchool.isEmpty()) && (sisSchool.equals(recSchool)) ? stSchool : recSchool;
    try
    {
      // COURSES rows must match the district or have none, and the school, '700', or none;
      // ordering by coschool with limit 1 keeps the row with the lowest coschool.
      pstmt = dLink.prepareStatement("select distinct courses.cocorcode, courses.cocomm, reperiod, reroom, reteacher, restaffnum, recourse, regrade, revocdistrict, revocschool, resection, coschool from resource, courses where resource.redistrict = ? and (courses.codistrict =  resource.redistrict or courses.codistrict is null or courses.codistrict = '') and (resource.reschool = ? OR resource.reschool = ? ) and (courses.coschool =  resource.reschool or courses.coschool = '700' or courses.coschool is null or courses.coschool = '') and resource.reyear = ? and resource.resection = ? and resource.recourse = courses.cocorlocal and courses.cofinalweight > 0 order by coschool asc limit 1", true);

      pstmt.setString(1, value[19]);
      pstmt.setString(2, querySchools);
      pstmt.setString(3, recSchool);
      pstmt.setString(4, value[49]);
      pstmt.setString(5, value[11]);

      if (DEBUG_STMT())
        System.out.println(pstmt.toString());
      rs = pstmt.executeQuery();
      if (rs.last())
      {
        if (DEBUG())
          System.out.println("FOUND");
        value[26] = formatData(rs.getString("cocorcode"), "");
        value[35] = formatData(rs.getString("reperiod"), "");
        value[36] = formatData(rs.getString("reroom"), "");
        value[37] = formatData(rs.getString("reteacher"), "");
        value[38] = formatData(rs.getString("restaffnum"), "");
        value[39] = formatData(rs.getString("recourse"), "");
        value[48] = formatData(rs.getString("revocschool"), "");
        value[50] = formatData(rs.getString("revocdistrict"), "");
        // Slot 40 becomes "true" when cocomm contains an A; setDistrictScoreAndGrade then reads
        // only alternate scales, under the course name plus -ALT.
        value[40] = formatData(rs.getString("cocomm"), "").indexOf("A") > -1 ? "true" : "false";
        notValid = false;
      }
      else if (DEBUG()) {
        System.out.println("NO STATE COURSE FOUND");
      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error In Query For Record - " + sqle.getMessage());
      writeError(param, current, "Error In Query For Record - " + sqle.getMessage());
    } finally {
      if (rs != null)
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
    return notValid;
  }

  /**
   * Turns the scale score in slot 17 into a percent (slot 23) and letter (slot 24), returning true
   * on failure. A score with * gives 0 and F@; one with PENDING or a hyphen gives 0 and I, both
   * with no lookup. Any other score must be an integer from 600 to 800, e.g. "742", and is
   * converted through EOCSCALES.
   */
  private static boolean getDistrictScoreAndGrade(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    if (DEBUG()) {
      System.out.println("calling getDistrictScoreAndGrade()");
    }
    boolean isError = false;

    if (value[17].isEmpty()) {
      System.out.println(current + ": Error " + value[6] + ", " + value[7] + " " + value[8] + " " + value[25] + " ( " + value[26] + " )  - Empty Score Value");

      writeError(param, current, "Error " + value[6] + ", " + value[7] + " " + value[8] + " " + value[25] + " ( " + value[26] + " )  - Empty Score Value");

      isError = true;
    } else if (value[17].indexOf("*") > -1) {
      value[23] = "0";
      value[24] = "F@";
    }
    else if ((value[17].toUpperCase().indexOf("PENDING") > -1) | (value[17].indexOf("-") > -1)) {
      value[23] = "0";
      value[24] = "I";
    }
    else {
      int scaleScore = 600;
      try {
        scaleScore = Integer.parseInt(value[17]);
      } catch (NumberFormatException nfe) {
        nfe.printStackTrace();
        System.out.println(current + ": Error In getDistrictScoreAndGrade() - " + nfe.getMessage());

        writeError(param, current, "Error In getDistrictScoreAndGrade() - " + nfe.getMessage());

        isError = true;
      }

      // Bitwise OR of 0/1 flags, so any score below 600 or above 800, e.g. 599, is rejected before
      // the scale query.
      if ((!isError) && (((scaleScore < 600 ? 1 : 0) | (scaleScore > 800 ? 1 : 0)) != 0)) {
        System.out.println(current + ": Error In getDistrictScoreAndGrade() - Value " + scaleScore + " <> 600-800");

        writeError(param, current, "Error In getDistrictScoreAndGrade() - Value " + scaleScore + " <> 600-800");

        isError = true;
      }

      if (!isError) {
        isError = setDistrictScoreAndGrade(dLink, param, current, value);
      }
    }

    return isError;
  }

  /**
   * Finds the EOCSCALES band that holds the score and copies its percent and grade, returning true
   * when no band matches or the query fails. Slot 17 must parse as an integer, which
   * getDistrictScoreAndGrade has checked.
   */
  private static boolean setDistrictScoreAndGrade(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    boolean notValid = true;

    int scaleScore = Integer.parseInt(value[17]);
    // First four characters of the school year as a number, e.g. "2425" gives 2425, so scales from
    // this year or any earlier one qualify.
    int eoYear = Integer.parseInt(StringUtil.truncate(value[49], 4));

    // The score goes into the SQL text as an int, giving EOLOW <= score <= EOHIGH; the school may
    // be the test school or '700'.
    String sql = "SELECT * FROM EOCSCALES WHERE EODISTRICT = ? AND (EOSCHOOL = ? OR EOSCHOOL = '700') AND to_number(EOYEAR, '0000') <= ? AND EOCOURSE = ? AND EOCORCODE = ? AND EOLOW <= " + scaleScore + " " + "AND EOHIGH >= " + scaleScore + " ";

    // Alternate sections match only rows with EOALTERNATE true; others match rows with false or
    // null.
    sql = sql + (value[40].equals("false") ? "AND (EOALTERNATE = false OR EOALTERNATE is null) " : "AND EOALTERNATE = true ");

    // Newest year first, then highest percent, so first() takes the latest scale and, where bands
    // overlap, the higher percent.
    sql = sql + "ORDER BY EOYEAR DESC, EOPERCENT DESC";
    try
    {
      pstmt = dLink.prepareStatement(sql, true);

      pstmt.setString(1, StringUtil.truncate(value[19], 6));
      pstmt.setString(2, StringUtil.truncate(value[3], 6));
      pstmt.setInt(3, eoYear);
      // The alternate scale is stored under the course name plus -ALT, so the course parameter
      // must match that form.
      pstmt.setString(4, value[40].equals("true") ? StringUtil.truncate(value[25], 60) + "-ALT" : StringUtil.truncate(value[25], 60));

      pstmt.setString(5, StringUtil.truncate(value[26], 12));

      if (DEBUG_STMT()) {
        System.out.println("setDistrictScoreAndGrade: " + pstmt.toString());
      }
      rs = pstmt.executeQuery();
      if (rs.first())
      {
        value[23] = formatData(rs.getString("eopercent"), "");
        value[24] = formatData(rs.getString("eograde"), "");
        notValid = false;
      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error In setDistrictScoreAndGrade() - " + sqle.getMessage());

      writeError(param, current, "Error In setDistrictScoreAndGrade() - " + sqle.getMessage());
    } finally {
      if (rs != null)
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
    return notValid;
  }

  /**
   * Audit helpers: each reads one param key as trimmed text, blank when absent.
   */
  private static String getLogin(HashMap param)
  {
    return formatData(param.get("login"), "");
  }

  private static String getMachine(HashMap param) {
    return formatData(param.get("machine"), "");
  }

  private static String getAddress(HashMap param) {
    return formatData(param.get("address"), "");
  }

  private static String getProgram(HashMap param) {
    return formatData(param.get("program"), "");
  }

  /**
   * Returns the report table kept in param under reportPD. It is created and stored on first use,
   * so every record of the import appends to the same table.
   */
  private static PamsData getReportPD(HashMap param) {
    PamsData reportPD = new PamsData();
    if (param.get("reportPD") != null)
      reportPD = (PamsData)param.get("reportPD");
    else
      param.put("reportPD", reportPD);
    return reportPD;
  }

  /**
   * Appends one 14-column row, each value cut to a fixed width: test district and school, local
   * ID, last and first name, state ID, grade, state course, section, scale score, achievement,
   * percent, grade, and the Created or Updated status.
   */
  private static void writeReport(HashMap param, String status, String[] value) {
    Vector data = new Vector();
    data.add(StringUtil.truncate(value[1], 6));
    data.add(StringUtil.truncate(value[3], 6));
    data.add(StringUtil.truncate(value[21], 9));
    data.add(StringUtil.truncate(value[6], 25));
    data.add(StringUtil.truncate(value[7], 25));
    data.add(StringUtil.truncate(value[5], 9));
    data.add(StringUtil.truncate(value[9], 2));
    data.add(StringUtil.truncate(value[25], 60));
    data.add(StringUtil.truncate(value[11], 20));
    data.add(StringUtil.truncate(value[17], 4));
    data.add(StringUtil.truncate(value[18], 17));
    data.add(StringUtil.truncate(value[23], 3));
    data.add(StringUtil.truncate(value[24], 1));
    data.add(status);
    try {
      getReportPD(param).addRow(data);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns this section's EOC assignment, cached in param's assignmentMap under district + school
   * + section so later students in it reuse one record. The first key uses the vocational school
   * when the vocational district equals the district (blank counts as equal), else the test
   * school. Then the query school and the test school are tried. On a miss setAssignment finds or
   * creates it, cached under the first key.
   */
  private static grAssignmentRecord getAssignment(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    grAssignmentRecord record = null;

    String district = StringUtil.truncate(value[19], 6);
    String sisSchool = StringUtil.truncate(value[47], 6);
    String stSchool = StringUtil.truncate(value[20], 6);
    String recSchool = StringUtil.truncate(value[3], 6);
    String vocSchool = StringUtil.truncate(value[48], 6);
    String vocDistrict = StringUtil.truncate(value[50], 6);

    if (vocDistrict.isEmpty()) {
      vocDistrict = district;
    }

    String querySchools = (!sisSchool.isEmpty()) && (sisSchool.equals(recSchool)) ? stSchool : recSchool;

    String section = StringUtil.truncate(value[11], 20);

    String assignmentKey = district.equals(vocDistrict) ? district + vocSchool + section : district + recSchool + section;

    if (getAssignmentMap(param).get(assignmentKey) != null) {
      record = (grAssignmentRecord)getAssignmentMap(param).get(assignmentKey);
    } else {
      assignmentKey = district + querySchools + section;
      record = (grAssignmentRecord)getAssignmentMap(param).get(assignmentKey);
    }

    if (record == null) {
      assignmentKey = district + recSchool + section;
      record = (grAssignmentRecord)getAssignmentMap(param).get(assignmentKey);
    }

    if (record == null)
    {
      assignmentKey = district.equals(vocDistrict) ? district + vocSchool + section : district + recSchool + section;

      // A null result is stored too; get still returns null for it, so the next student in the
      // section tries setAssignment again.
      record = setAssignment(dLink, param, current, value, 0);
      getAssignmentMap(param).put(assignmentKey, record);
    }

    return record;
  }

  /**
   * Returns the assignment cache kept in param, creating and storing it on first use; it lives as
   * long as the param map does.
   */
  private static HashMap getAssignmentMap(HashMap param)
  {
    HashMap assignmentMap = new HashMap();
    if (param.get("assignmentMap") != null) {
      assignmentMap = (HashMap)param.get("assignmentMap");
    }
    else {
      if (DEBUG()) {
        System.out.println("Assignment not in map - creating and/or fetching");
      }
      param.put("assignmentMap", assignmentMap);
    }
    return assignmentMap;
  }

  /**
   * Reads the section's EOC assignment from ASSIGN joined to RESOURCE. If found, the record takes
   * its marking period from getExamMarkingPeriod and that is saved to ASSIGN. If not found and
   * times is 0, it creates the assignment and calls itself once with times 1, so at most one
   * insert happens per call. A second miss returns null.
   */
  private static grAssignmentRecord setAssignment(PCLDataLink dLink, HashMap param, int current, String[] value, int times)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    grAssignmentRecord record = null;
    String district = StringUtil.truncate(value[19], 6);

    String recSchool = StringUtil.truncate(value[3], 6);
    String vocSchool = StringUtil.truncate(value[48], 6);
    String vocDistrict = StringUtil.truncate(value[50], 6);
    try
    {
      // ~ is a PostgreSQL regular-expression match. The marking period must contain E4 when the
      // section runs in RESEMESTER3 or RESEMESTER4 but not RESEMESTER, otherwise E2. The name must
      // be "EOC " plus the state course.
      pstmt = dLink.prepareStatement("SELECT ASSIGN.* FROM ASSIGN, RESOURCE WHERE REDISTRICT = ? AND DISTRICT = REDISTRICT AND RESCHOOL = ?  AND (SCHOOL = RESCHOOL OR SCHOOL = REVOCSCHOOL) AND REYEAR = ? AND YEAR = REYEAR AND RESECTION = ? AND SECTION = RESECTION AND MARKING_PERIOD ~ (CASE WHEN RESEMESTER <> 'Y' AND (RESEMESTER3 = 'Y' OR RESEMESTER4 = 'Y') THEN 'E4' ELSE 'E2' end) AND NAME = ?", true);

      pstmt.setString(1, district);
      pstmt.setString(2, district.equals(vocDistrict) ? vocSchool : recSchool);
      pstmt.setString(3, StringUtil.truncate(value[49], 4));
      pstmt.setString(4, StringUtil.truncate(value[11], 20));
      pstmt.setString(5, StringUtil.truncate("EOC " + value[25], 60));

      if (DEBUG_STMT()) {
        System.out.println("setAssignment: " + pstmt.toString());
      }
      rs = pstmt.executeQuery();
      // When several rows match, the last one in the result is used.
      if (rs.last()) {
        record = new grAssignmentRecord(rs);

        String exam = getExamMarkingPeriod(dLink, param, current, value);

        // The marking period is recomputed on every fetch and written back, so ASSIGN follows the
        // current RESOURCE and SWITCHES values.
        record.setMarkingPeriod(exam);

        updateAssignment(dLink, param, current, record);
      }
      else if (times < 1) {
        createAssignment(dLink, param, current, value);
        times++;
        record = setAssignment(dLink, param, current, value, times);
      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error In setAssignment() - " + sqle.getMessage());

      writeError(param, current, "Error In setAssignment() - " + sqle.getMessage());
    } finally {
      if (rs != null)
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
    return record;
  }

  /**
   * Writes the record's marking period (cut to 4 characters), change date, "(EOC) " plus login or
   * NOLOGIN, and version to its ASSIGN row; SQL errors are reported, not thrown.
   */
  private static void updateAssignment(PCLDataLink dLink, HashMap param, int current, grAssignmentRecord record)
  {
    PreparedStatement pstmt = null;
    try
    {
      pstmt = dLink.prepareStatement("UPDATE ASSIGN SET marking_period = ?, changedate = (SELECT CURRENT_DATE), changedby = ?, changeversion = ? WHERE RECNUM = ?", false);

      pstmt.setString(1, StringUtil.truncate(record.getMarkingPeriod(), 4));
      pstmt.setString(2, "(EOC) " + formatData(param.get("login"), "NOLOGIN"));
      pstmt.setString(3, formatData(param.get("version"), ""));
      pstmt.setInt(4, record.getRecnum());

      if (DEBUG_STMT()) {
        System.out.println("updateAssignment: " + pstmt.toString());
      }
      pstmt.executeUpdate();
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
      System.out.println(current + ": Error In updateAssignment() - " + sqle.getMessage());

      writeError(param, current, "Error In updateAssignment() - " + sqle.getMessage());
    } finally {
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
  }

  /**
   * Inserts a new ASSIGN row for the section: exam marking period, vocational or test school
   * chosen as in setAssignment, and name "EOC " plus the state course. It also sets max value 100,
   * bonus 0, today's dates, and a new random UUID written into the SQL as a quoted literal.
   */
  private static void createAssignment(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    PreparedStatement pstmt = null;

    String exam = getExamMarkingPeriod(dLink, param, current, value);

    String district = StringUtil.truncate(value[19], 6);

    String recSchool = StringUtil.truncate(value[3], 6);
    String vocSchool = StringUtil.truncate(value[48], 6);
    String vocDistrict = StringUtil.truncate(value[50], 6);

    String assignuuid = "'" + UUID.randomUUID().toString() + "'";
    try
    {
      // The 31 placeholders are filled in order below; every date column uses CURRENT_DATE in the
      // SQL itself.
      pstmt = dLink.prepareStatement("INSERT INTO ASSIGN (district, school, year, marking_period, section, assign_type_name,grade_type, name, max_value, bonus_value, date_assigned, date_due, date_taught_to, description,weight_value, locked, order_index, cunit, ctopics, cgles, ctest, objective, instructional, evaluation, im_other, ea_other, lp_description, modifications, display, homework, createdate, createdby, version, changedate, changedby, changeversion, assignuuid) VALUES (?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE), (SELECT CURRENT_DATE), (SELECT CURRENT_DATE),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE),?,?,(SELECT CURRENT_DATE),?,?," + assignuuid + ")", false);

      pstmt.setString(1, StringUtil.truncate(value[19], 6));
      pstmt.setString(2, district.equals(vocDistrict) ? vocSchool : recSchool);
      pstmt.setString(3, StringUtil.truncate(value[49], 4));
      pstmt.setString(4, StringUtil.truncate(exam, 4));
      pstmt.setString(5, StringUtil.truncate(value[11], 12));
      pstmt.setString(6, "");
      pstmt.setString(7, "N");
      pstmt.setString(8, StringUtil.truncate("EOC " + value[25], 64));
      pstmt.setString(9, "100");
      pstmt.setString(10, "0");
      pstmt.setString(11, "");
      pstmt.setString(12, "");
      pstmt.setString(13, "L");
      pstmt.setInt(14, -1);
      pstmt.setString(15, "");
      pstmt.setString(16, "");
      pstmt.setString(17, "");
      pstmt.setString(18, "");
      pstmt.setString(19, "");
      pstmt.setString(20, "");
      pstmt.setString(21, "");
      pstmt.setString(22, "");
      pstmt.setString(23, "");
      pstmt.setString(24, "");
      pstmt.setString(25, "");
      pstmt.setString(26, "N");
      pstmt.setString(27, "");
      pstmt.setString(28, "(EOC) " + formatData(param.get("login"), "NOLOGIN"));
      pstmt.setString(29, formatData(param.get("version"), ""));
      pstmt.setString(30, "(EOC) " + formatData(param.get("login"), "NOLOGIN"));
      pstmt.setString(31, formatData(param.get("version"), ""));

      if (DEBUG_STMT()) {
        System.out.println("createAssignment: " + pstmt.toString());
      }
      pstmt.executeUpdate();
    }
    catch (SQLException sqle)
    {
      sqle.printStackTrace();
      System.out.println(current + ": Error In createAssignment() - " + sqle.getMessage());

      writeError(param, current, "Error In createAssignment() - " + sqle.getMessage());
    } finally {
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
  }

  /**
   * Returns E444 for a schedule type 4 or 8 section in RESEMESTER3 or 4 but not RESEMESTER. It
   * returns E222 for type 4 or 8 in RESEMESTER or RESEMESTER2 but not RESEMESTER3, and E226
   * otherwise, also when no row matches or the query fails. The SWITCHES row must cover the
   * section's grade in its from-thru range.
   */
  private static String getExamMarkingPeriod(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String mp = "E226";

    String vocSchool = StringUtil.truncate(value[48], 6);
    try {
      pstmt = dLink.prepareStatement("SELECT (CASE WHEN ((SWGPSCHEDTYPE = '4' OR SWGPSCHEDTYPE = '8') AND RESEMESTER <> 'Y' AND (RESEMESTER3 = 'Y' OR RESEMESTER4 = 'Y')) THEN 'E444' WHEN ((SWGPSCHEDTYPE = '4' OR SWGPSCHEDTYPE = '8') AND (RESEMESTER = 'Y' OR RESEMESTER2 = 'Y') AND RESEMESTER3 <> 'Y') THEN 'E222' ELSE 'E226' end) as MARKING_PERIOD FROM RESOURCE, SWITCHES WHERE REDISTRICT = ? AND SWDISTRICT = REDISTRICT AND (SWSCHOOL = ? AND (RESCHOOL = ? OR REVOCSCHOOL = ?)) AND REYEAR = ? AND SWYEAR = REYEAR AND RESECTION = ? AND TO_NUMBER(SWGPGDFROM,'00') <= TO_NUMBER(REGRADE,'00') AND TO_NUMBER(SWGPGDTHRU,'00') >= TO_NUMBER(REGRADE,'00')", true);

      pstmt.setString(1, StringUtil.truncate(value[19], 6));
      // All three school parameters are the vocational school from slot 48, not the test school.
      pstmt.setString(2, vocSchool);
      pstmt.setString(3, vocSchool);
      pstmt.setString(4, vocSchool);
      pstmt.setString(5, StringUtil.truncate(value[49], 4));
      pstmt.setString(6, StringUtil.truncate(value[11], 20));

      if (DEBUG_STMT()) {
        System.out.println("getExamMarkingPeriod: " + pstmt.toString());
      }
      rs = pstmt.executeQuery();
      if (rs.last()) {
        mp = rs.getString("MARKING_PERIOD");
      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    } catch (SQLException sqle) {
      System.out.println(current + ": Error In getExamMarkingPeriod() - " + sqle.getMessage());

      writeError(param, current, "Error In getExamMarkingPeriod() - " + sqle.getMessage());
    } finally {
      if (rs != null)
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
    return mp;
  }

  /**
   * Keeps the student's type E GRADES row for the assignment's period in step with slots 23 and
   * 24. A matching row is left alone, a differing one updated, a missing one inserted. Returns
   * true when the row is current or the write succeeded.
   */
  private static boolean setMarkingPeriodGrade(PCLDataLink dLink, HashMap param, int current, String[] value, grAssignmentRecord assign)
  {
    boolean isValid = false;

    PreparedStatement pstmt = null;
    ResultSet rs = null;

    // Character 1 of the marking period, e.g. "E226" gives "2".
    String MP = assign.getMarkingPeriod().substring(1, 2);

    try {
      pstmt = dLink.prepareStatement("SELECT recnum, grtotgp, grmark FROM GRADES WHERE GRDISTRICT = ? AND GRSCHOOL = ? AND GRSCHYEAR = ? AND GRSIDNO = ? AND GRSECTION = ? AND GRRECTYPE = 'E' AND GRRECPERIOD = ? ", false);

      pstmt.setString(1, assign.getDistrict());
      pstmt.setString(2, assign.getSchool());
      pstmt.setString(3, assign.getYear());
      pstmt.setString(4, StringUtil.truncate(value[21], 9));
      pstmt.setString(5, assign.getSection());
      pstmt.setString(6, MP);

      if (DEBUG_STMT()) {
        System.out.println("setMarkingPeriodGrade: " + pstmt.toString());
      }
      rs = pstmt.executeQuery();
      if (rs.last()) {
        int recnum = rs.getInt("recnum");
        int prev_points = rs.getInt("grtotgp");
        String prev_mark = StringUtil.truncate(rs.getString("grmark"), 2);
        // Compares the integer percent and the grade cut to 2 characters; e.g. stored 85 and "B"
        // against slots "85" and "B" writes nothing.
        if ((getInt(value[23]) == prev_points) && (StringUtil.truncate(value[24], 2).equals(prev_mark)))
        {
          isValid = true; } else {
          isValid = updateMarkingPeriodGrade(dLink, param, value, recnum, assign);
        }
      }
      else {
        isValid = insertMarkingPeriodGrade(dLink, param, value, assign);
      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error In setMarkingPeriodGrade() - " + sqle.getMessage());

      writeError(param, current, "Error In setMarkingPeriodGrade() - " + sqle.getMessage());
    } finally {
      if (rs != null)
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
    return isValid;
  }

  /**
   * Inserts the GRADES row from the assignment's keys and the student details gathered in process;
   * returns true only if the insert ran without an SQLException.
   */
  private static boolean insertMarkingPeriodGrade(PCLDataLink dLink, HashMap param, String[] value, grAssignmentRecord assign)
  {
    boolean isValid = false;
    PreparedStatement pstmt = null;

    String MPRD = assign.getMarkingPeriod().substring(1, 2);
    // Character 3 of the marking period, so "E226" gives period "2" and GPNY "6", and "E444" gives
    // "4" and "4".
    String GPNY = assign.getMarkingPeriod().substring(3, 4);

    try {
      pstmt = dLink.prepareStatement("INSERT INTO GRADES (GRDISTRICT, GRSCHOOL, GRRECTYPE, GRRECPERIOD, GRSIDNO, GRLNAME, GRFNAME, GRMIDNAME, GRSUFFIX, GRGRADE, GRGENDER, GRETHNIC, GRSPEC0, GRSPEC1, GRSPEC2, GRBIRTHDATE, GRPERIOD, GRROOM, GRTEACHER, GREMPID, GRCORLOCAL, GRSCHYEAR, GRTOTGP, GRMARK, GRGPNY, GRCOMM1, GRCOMM2, GRCOMM3, GRCOMM4, GRCOMM5, GRSECTION, GRWHO, GRCHANGEWHO, GRCHAR0,GRCHAR1,GRCREATEIP,GRCHANGEIP,GRRECDATE,GRCHANGEDATE )  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-MM-dd'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE),(SELECT CURRENT_DATE))", false);

      pstmt.setString(1, assign.getDistrict());
      pstmt.setString(2, assign.getSchool());
      pstmt.setString(3, "E");
      pstmt.setString(4, MPRD);
      pstmt.setString(5, StringUtil.truncate(value[21], 9));
      pstmt.setString(6, StringUtil.truncate(value[6], 25));
      pstmt.setString(7, StringUtil.truncate(value[7], 25));
      pstmt.setString(8, StringUtil.truncate(value[8], 25));
      pstmt.setString(9, StringUtil.truncate(value[29], 5));
      pstmt.setString(10, StringUtil.truncate(value[9], 2));
      pstmt.setString(11, StringUtil.truncate(value[30], 2));
      pstmt.setString(12, StringUtil.truncate(value[31], 2));
      pstmt.setString(13, StringUtil.truncate(value[32], 3));
      pstmt.setString(14, StringUtil.truncate(value[33], 3));
      pstmt.setString(15, StringUtil.truncate(value[34], 3));
      // to_date reads slot 22 with the yyyy-MM-dd pattern.
      pstmt.setString(16, StringUtil.truncate(value[22], 10));
      pstmt.setString(17, StringUtil.truncate(value[35], 2));
      pstmt.setString(18, StringUtil.truncate(value[36], 3));
      pstmt.setString(19, StringUtil.truncate(value[37], 25));
      pstmt.setString(20, StringUtil.truncate(value[38], 9));
      pstmt.setString(21, StringUtil.truncate(value[39], 16));
      pstmt.setString(22, assign.getYear());
      pstmt.setInt(23, getInt(value[23]));
      pstmt.setString(24, StringUtil.truncate(value[24], 2));
      pstmt.setString(25, GPNY);
      pstmt.setString(26, "");
      pstmt.setString(27, "");
      pstmt.setString(28, "");
      pstmt.setString(29, "");
      pstmt.setString(30, "");
      pstmt.setString(31, assign.getSection());
      pstmt.setString(32, StringUtil.truncate("(EOC) " + formatData(param.get("login"), "NOLOGIN"), 25));
      pstmt.setString(33, StringUtil.truncate("(EOC) " + formatData(param.get("login"), "NOLOGIN"), 25));
      pstmt.setString(34, StringUtil.truncate(formatData(param.get("version"), ""), 10));
      pstmt.setString(35, StringUtil.truncate(formatData(param.get("version"), ""), 10));
      pstmt.setString(36, formatData(param.get("address"), ""));
      pstmt.setString(37, formatData(param.get("address"), ""));

      if (DEBUG_STMT()) {
        System.out.println(pstmt.toString());
      }
      pstmt.executeUpdate();
      pstmt.close();
      pstmt = null;

      isValid = true;
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (Exception ignore) {
          pstmt = null;
        }
    }
    return isValid;
  }

  /**
   * Overwrites points, mark, audit fields and GPNY on the given GRADES row. In an SQL UPDATE the
   * right-hand sides read the old row, so GRPREVPOINTS and GRPREVMARK keep the values being
   * replaced.
   */
  private static boolean updateMarkingPeriodGrade(PCLDataLink dLink, HashMap param, String[] value, int recnum, grAssignmentRecord assign)
  {
    boolean isValid = false;

    PreparedStatement pstmt = null;

    String GPNY = assign.getMarkingPeriod().substring(3, 4);

    try {
      pstmt = dLink.prepareStatement("UPDATE GRADES SET GRPREVPOINTS = GRTOTGP, GRPREVMARK = GRMARK, GRTOTGP = ?, GRMARK = ?, GRCHANGEWHO = ?, GRCHAR1 = ?, GRCHANGEIP = ?, GRCHANGEDATE = (SELECT CURRENT_DATE), GRGPNY = ? WHERE RECNUM = ?", false);

      pstmt.setInt(1, getInt(value[23]));
      pstmt.setString(2, StringUtil.truncate(value[24], 2));
      pstmt.setString(3, StringUtil.truncate("(EOC) " + formatData(param.get("login"), "NOLOGIN"), 25));
      pstmt.setString(4, StringUtil.truncate(formatData(param.get("version"), ""), 10));
      pstmt.setString(5, formatData(param.get("address"), ""));
      pstmt.setString(6, GPNY);
      pstmt.setInt(7, recnum);

      if (DEBUG_STMT()) {
        System.out.println(pstmt.toString());
      }
      pstmt.executeUpdate();

      isValid = true;
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (Exception ignore) {
          pstmt = null;
        }
    }
    return isValid;
  }

  /**
   * Keeps the student's ASSIGN_GRADE row for this assignment in step with "percent grade". An
   * unchanged row is left alone, a changed one updated, a missing one inserted. Returns true when
   * the row is current or the write succeeded.
   */
  private static boolean setAssignmentGrade(PCLDataLink dLink, HashMap param, int current, String[] value, grAssignmentRecord assign)
  {
    boolean isValid = false;

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      String uuid = formatData(assign.getAssignuuid(), "");
      String selectSql = "SELECT recnum, adjusted_value FROM ASSIGN_GRADE WHERE AGDISTRICT = ? AND AGSCHOOL = ? AND AGYEAR = ? AND SIDNO = ? AND SECTION = ? AND MARKING_PERIOD = ? AND AGASSIGNNAME = ? ";
      // Rows are matched by the assignment's UUID when it has one, else by its RECNUM, which then
      // fills the eighth parameter.
      if (uuid.isEmpty()) {
        selectSql = selectSql + "AND ASSIGN_RECNUM = ?";
      } else {
        selectSql = selectSql + "AND AGASSIGNUUID = '" + uuid + "'";
      }

      pstmt = dLink.prepareStatement(selectSql, false);
      pstmt.setString(1, assign.getDistrict());
      pstmt.setString(2, assign.getSchool());
      pstmt.setString(3, assign.getYear());
      pstmt.setString(4, StringUtil.truncate(value[21], 9));
      pstmt.setString(5, assign.getSection());
      pstmt.setString(6, assign.getMarkingPeriod());
      pstmt.setString(7, assign.getName());
      if (uuid.isEmpty()) {
        pstmt.setInt(8, assign.getRecnum());
      }

      if (DEBUG_STMT()) {
        System.out.println(pstmt.toString());
      }
      rs = pstmt.executeQuery();
      if (rs.last()) {
        int recnum = rs.getInt("recnum");
        String prev_value = StringUtil.scrub(rs.getString("adjusted_value"));
        // e.g. slots "85" and "B" give "85 B", compared ignoring case with the stored
        // adjusted_value after StringUtil.scrub.
        String current_value = StringUtil.truncate(value[23] + " " + value[24], 7);
        if (current_value.equalsIgnoreCase(prev_value)) {
          isValid = true; } else {
          isValid = updateAssignmentGrade(dLink, param, value, recnum);
        }
      }
      else {
        isValid = insertAssignmentGrade(dLink, param, value, assign);
      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error In setAssignmentGrade() - " + sqle.getMessage());

      writeError(param, current, "Error In setAssignmentGrade() - " + sqle.getMessage());
    } finally {
      if (rs != null)
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
    return isValid;
  }

  /**
   * Inserts the ASSIGN_GRADE row: base value is the percent, adjusted value "percent grade" cut to
   * 7. A blank assignment UUID is joined into the SQL as the Java string null, so the column gets
   * SQL NULL; otherwise it becomes a quoted literal.
   */
  private static boolean insertAssignmentGrade(PCLDataLink dLink, HashMap param, String[] value, grAssignmentRecord assign)
  {
    boolean isValid = false;
    PreparedStatement pstmt = null;
    try {
      String agassignuuid = assign.getAssignuuid().isEmpty() ? null : "'" + assign.getAssignuuid() + "'";
      pstmt = dLink.prepareStatement("INSERT INTO ASSIGN_GRADE (SIDNO, ASSIGN_RECNUM, SECTION, MARKING_PERIOD, DROPPED, BASE_VALUE, ADJUSTED_VALUE, AGDISTRICT, AGSCHOOL, AGYEAR, AGLNAME, AGFNAME, AGMIDNAME, AGSUFFIX, AGASSIGNNAME, AGWHO, AGRECDATE, AGVERSION, AGCHANGEWHO, AGCHANGEDATE, AGCHANGEVERSION, AGASSIGNUUID) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE),?,?,(SELECT CURRENT_DATE),?," + agassignuuid + ")", false);

      pstmt.setString(1, StringUtil.truncate(value[21], 9));
      pstmt.setInt(2, assign.getRecnum());
      pstmt.setString(3, assign.getSection());
      pstmt.setString(4, assign.getMarkingPeriod());
      pstmt.setString(5, "");
      pstmt.setString(6, StringUtil.truncate(value[23], 4));
      pstmt.setString(7, StringUtil.truncate(value[23] + " " + value[24], 7));
      pstmt.setString(8, assign.getDistrict());
      pstmt.setString(9, assign.getSchool());
      pstmt.setString(10, assign.getYear());
      pstmt.setString(11, StringUtil.truncate(value[6], 25));
      pstmt.setString(12, StringUtil.truncate(value[7], 25));
      pstmt.setString(13, StringUtil.truncate(value[8], 25));
      pstmt.setString(14, StringUtil.truncate(value[29], 5));
      pstmt.setString(15, assign.getName());
      pstmt.setString(16, "(EOC) " + formatData(param.get("login"), "NOLOGIN"));
      pstmt.setString(17, formatData(param.get("version"), ""));
      pstmt.setString(18, "(EOC) " + formatData(param.get("login"), "NOLOGIN"));
      pstmt.setString(19, formatData(param.get("version"), ""));

      if (DEBUG_STMT()) {
        System.out.println(pstmt.toString());
      }
      pstmt.executeUpdate();

      isValid = true;
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (Exception ignore) {
          pstmt = null;
        }
    }
    return isValid;
  }

  /**
   * Stores the new percent and adjusted value, first copying the old adjusted_value into
   * prev_value, since the right-hand side reads the row before the update.
   */
  private static boolean updateAssignmentGrade(PCLDataLink dLink, HashMap param, String[] value, int recnum)
  {
    boolean isValid = false;

    PreparedStatement pstmt = null;
    try {
      pstmt = dLink.prepareStatement("UPDATE ASSIGN_GRADE SET prev_value = adjusted_value, DROPPED = ?, BASE_VALUE = ?, ADJUSTED_VALUE = ?, AGCHANGEWHO = ?, AGCHANGEDATE = (SELECT CURRENT_DATE), AGCHANGEVERSION = ? WHERE RECNUM = ?", false);

      pstmt.setString(1, "");
      pstmt.setString(2, StringUtil.truncate(value[23], 4));
      pstmt.setString(3, StringUtil.truncate(value[23] + " " + value[24], 7));
      pstmt.setString(4, "(EOC) " + formatData(param.get("login"), "NOLOGIN"));
      pstmt.setString(5, formatData(param.get("version"), ""));
      pstmt.setInt(6, recnum);

      if (DEBUG_STMT()) {
        System.out.println(pstmt.toString());
      }
      pstmt.executeUpdate();

      isValid = true;
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (Exception ignore) {
          pstmt = null;
        }
    }
    return isValid;
  }

  /**
   * Returns the error table kept in param under errorPD, created and stored on first use so all
   * records share it.
   */
  private static PamsData getErrorPD(HashMap param) {
    PamsData errorPD = new PamsData();
    if (param.get("errorPD") != null)
      errorPD = (PamsData)param.get("errorPD");
    else
      param.put("errorPD", errorPD);
    return errorPD;
  }

  /**
   * Appends a two-column row holding the record index current and the message; a failure to add it
   * is printed and dropped.
   */
  private static void writeError(HashMap param, int current, String msg)
  {
    Vector data = new Vector();
    data.add(String.valueOf(current));
    data.add(msg);
    try {
      getErrorPD(param).addRow(data);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the RECNUM of the last type 11 TEST row matching test district, test school, state ID,
   * course name, month and year. It returns "0" when none exists or the query fails, which process
   * treats as insert.
   */
  private static String checkForRecord(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    String record = "0";
    try
    {
      pstmt = dLink.prepareStatement("SELECT RECNUM FROM TEST WHERE TSTESTDISTRICT = ? AND TSTESTSCHOOL = ? AND TSSSN = ? AND TSEOCCOURSENAME = ? AND TSTESTMONTH = ? AND TSTESTYEAR = ? AND TSTESTTYPE = '11'", true);

      pstmt.setString(1, StringUtil.truncate(value[1], 6));
      pstmt.setString(2, StringUtil.truncate(value[3], 6));
      pstmt.setString(3, StringUtil.truncate(value[5], 9));
      pstmt.setString(4, StringUtil.truncate(value[10], 25));

      pstmt.setString(5, StringUtil.truncate(value[27], 4));
      pstmt.setString(6, StringUtil.truncate(value[28], 4));

      if (DEBUG_STMT()) {
        System.out.println("checkForRecord: " + pstmt.toString());
      }
      rs = pstmt.executeQuery();
      if (rs.last()) {
        record = rs.getString("RECNUM");
      }
      rs.close();
      rs = null;
      pstmt.close();
      pstmt = null;
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error In Query For Record - " + sqle.getMessage());

      writeError(param, current, "Error In Query For Record - " + sqle.getMessage());
    } finally {
      if (rs != null)
        try {
          rs.close();
          rs = null;
        } catch (SQLException ignore) {
          rs = null;
        }
      if (pstmt != null)
        try {
          pstmt.close();
          pstmt = null;
        } catch (SQLException ignore) {
          pstmt = null;
        }
    }
    return record;
  }

  /**
   * Inserts a type 11 TEST row from the record and audit values, giving the first and second
   * login, machine, address, date and program columns the same values. A Created report row
   * follows; on an SQL failure it is reported and no report row is added.
   */
  private static void insertRecord(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    try {
      PreparedStatement pstmt = dLink.prepareStatement("INSERT INTO TEST (TSTESTDISTRICT, TSEOCDISTRICTNAME, TSTESTSCHOOL, TSEOCSCHOOLNAME, TSSSN, TSLNAME, TSFNAME, TSMNAME, TSTESTGRADE, TSEOCCOURSENAME, TSEOCCLASSSECTION, TSEOCTEALNAME, TSEOCTEAFNAME, TSEOCSESSION1, TSEOCSESSION2, TSEOCSESSION3, TSEOCSCALESCORE, TSEOCACHIEVEMENT, TSDISTRICT, TSSCHOOL, TSYEAR, TSSIDNO, TSDOB, TSEOCSCORE, TSEOCGRADE, TSEOCSTATECOURSE, TSEOCSTATECODE, TSELATESTSTATUS, TSFLOAT0, TSFLOAT1, TSFLOAT2, TSFLOAT3, TSFLOAT4, TSLOGIN, TSLOGIN2, TSMACHINE, TSMACHINE2, TSIPADDRESS, TSIPADDRESS2, TSTESTMONTH, TSTESTYEAR, TSRECDATE, TSRECDATE2, TSPROGRAM, TSPROGRAM2, TSTESTTYPE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'yyyy-MM-dd'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT CURRENT_DATE), (SELECT CURRENT_DATE), ?,?,'11')", true);

      pstmt.setString(1, StringUtil.truncate(value[1], 6));
      pstmt.setString(2, StringUtil.truncate(value[2], 50));
      pstmt.setString(3, StringUtil.truncate(value[3], 6));
      pstmt.setString(4, StringUtil.truncate(value[4], 50));
      pstmt.setString(5, StringUtil.truncate(value[5], 9));
      pstmt.setString(6, StringUtil.truncate(value[6], 25));
      pstmt.setString(7, StringUtil.truncate(value[7], 25));
      pstmt.setString(8, StringUtil.truncate(value[8], 25));
      pstmt.setString(9, StringUtil.truncate(value[9], 2));
      pstmt.setString(10, StringUtil.truncate(value[10], 25));
      pstmt.setString(11, StringUtil.truncate(value[11], 20));
      pstmt.setString(12, StringUtil.truncate(value[12], 30));
      pstmt.setString(13, StringUtil.truncate(value[13], 30));
      pstmt.setString(14, StringUtil.truncate(value[14], 1));
      pstmt.setString(15, StringUtil.truncate(value[15], 1));
      pstmt.setString(16, StringUtil.truncate(value[16], 1));
      pstmt.setString(17, StringUtil.truncate(value[17], 4));
      pstmt.setString(18, StringUtil.truncate(value[18], 17));
      pstmt.setString(19, StringUtil.truncate(value[19], 6));
      pstmt.setString(20, StringUtil.truncate(value[20], 6));
      pstmt.setString(21, StringUtil.truncate(value[49], 4));
      pstmt.setString(22, StringUtil.truncate(value[21], 9));
      pstmt.setString(23, StringUtil.truncate(value[22], 10));
      // Score is the integer of the first three characters of slot 23, or 0 when they are not
      // numeric.
      pstmt.setInt(24, getInt(StringUtil.truncate(value[23], 3)));
      pstmt.setString(25, StringUtil.truncate(value[24], 2));
      pstmt.setString(26, StringUtil.truncate(value[25], 60));
      pstmt.setString(27, StringUtil.truncate(value[26], 12));
      pstmt.setString(28, StringUtil.truncate(value[41], 20));
      // Five number columns; blank or non-numeric text becomes 0.0 through parseFloat.
      pstmt.setFloat(29, parseFloat(value[42]));
      pstmt.setFloat(30, parseFloat(value[43]));
      pstmt.setFloat(31, parseFloat(value[44]));
      pstmt.setFloat(32, parseFloat(value[45]));
      pstmt.setFloat(33, parseFloat(value[46]));
      pstmt.setString(34, getLogin(param));
      pstmt.setString(35, getLogin(param));
      pstmt.setString(36, getMachine(param));
      pstmt.setString(37, getMachine(param));
      pstmt.setString(38, getAddress(param));
      pstmt.setString(39, getAddress(param));
      pstmt.setString(40, StringUtil.truncate(value[27], 2));
      pstmt.setString(41, StringUtil.truncate(value[28], 4));
      pstmt.setString(42, getProgram(param));
      pstmt.setString(43, getProgram(param));

      if (DEBUG_STMT()) {
        System.out.println(pstmt.toString());
      }
      pstmt.executeUpdate();
      pstmt.close();
      pstmt = null;

      writeReport(param, "Created", value);
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error Inserting Record - " + sqle.getMessage());

      writeError(param, current, "Error Inserting Record - " + sqle.getMessage());
    }
  }

  /**
   * Returns 0.0 for null or unparseable text such as "" or "N/A".
   */
  private static float parseFloat(String value) {
    float val = 0.0F;

    if (value == null)
      val = 0.0F;
    else
      try {
        val = Float.parseFloat(value);
      } catch (NumberFormatException nfe) {
        val = 0.0F;
      }
    return val;
  }

  /**
   * Rewrites the TEST row numbered in slot 0. Only the second login, machine, address, date and
   * program columns change, so the creation audit values stay. An Updated report row is added on
   * success.
   */
  private static void updateRecord(PCLDataLink dLink, HashMap param, int current, String[] value)
  {
    String sqlS = "UPDATE TEST SET TSTESTDISTRICT = ?, TSEOCDISTRICTNAME = ?, TSTESTSCHOOL = ?, TSEOCSCHOOLNAME = ?, TSSSN = ?, TSLNAME = ?, TSFNAME = ?, TSMNAME = ?, TSTESTGRADE = ?, TSEOCCOURSENAME = ?, TSEOCCLASSSECTION = ?, TSEOCTEALNAME = ?, TSEOCTEAFNAME = ?, TSEOCSESSION1 = ?, TSEOCSESSION2 = ?, TSEOCSESSION3 = ?, TSEOCSCALESCORE = ?, TSEOCACHIEVEMENT = ?, TSDISTRICT = ?, TSSCHOOL = ?, TSYEAR = ?, TSSIDNO = ?, TSDOB = to_date(?,'yyyy-MM-dd'), ";

    // Score and grade are written only when slot 24 has a grade, so e.g. a RETEST record keeps the
    // score already on its row. Both go into the SQL text as literals, leaving the placeholder
    // numbers below unchanged.
    if (!StringUtil.scrub(value[24]).isEmpty()) {
      sqlS = sqlS + "TSEOCSCORE = " + getInt(StringUtil.truncate(value[23], 3)) + ", TSEOCGRADE = '" + StringUtil.truncate(value[24], 2) + "', ";
    }

    sqlS = sqlS + "TSEOCSTATECOURSE = ?, TSEOCSTATECODE = ?, TSTESTMONTH = ?, TSTESTYEAR = ?, TSELATESTSTATUS = ?, TSFLOAT0 = ?, TSFLOAT1 = ?, TSFLOAT2 = ?, TSFLOAT3 = ?, TSFLOAT4 = ?, TSLOGIN2 = ?, TSMACHINE2 = ?, TSIPADDRESS2 = ?, TSRECDATE2 = (SELECT CURRENT_DATE), TSPROGRAM2 = ? WHERE RECNUM = ?";

    try
    {
      PreparedStatement pstmt = dLink.prepareStatement(sqlS, true);

      pstmt.setString(1, StringUtil.truncate(value[1], 6));
      pstmt.setString(2, StringUtil.truncate(value[2], 50));
      pstmt.setString(3, StringUtil.truncate(value[3], 6));
      pstmt.setString(4, StringUtil.truncate(value[4], 50));
      pstmt.setString(5, StringUtil.truncate(value[5], 9));
      pstmt.setString(6, StringUtil.truncate(value[6], 25));
      pstmt.setString(7, StringUtil.truncate(value[7], 25));
      pstmt.setString(8, StringUtil.truncate(value[8], 25));
      pstmt.setString(9, StringUtil.truncate(value[9], 2));
      pstmt.setString(10, StringUtil.truncate(value[10], 25));
      pstmt.setString(11, StringUtil.truncate(value[11], 20));
      pstmt.setString(12, StringUtil.truncate(value[12], 30));
      pstmt.setString(13, StringUtil.truncate(value[13], 30));
      pstmt.setString(14, StringUtil.truncate(value[14], 1));
      pstmt.setString(15, StringUtil.truncate(value[15], 1));
      pstmt.setString(16, StringUtil.truncate(value[16], 1));
      pstmt.setString(17, StringUtil.truncate(value[17], 4));
      pstmt.setString(18, StringUtil.truncate(value[18], 17));
      pstmt.setString(19, StringUtil.truncate(value[19], 6));
      pstmt.setString(20, StringUtil.truncate(value[20], 6));
      pstmt.setString(21, StringUtil.truncate(value[49], 4));
      pstmt.setString(22, StringUtil.truncate(value[21], 9));
      pstmt.setString(23, StringUtil.truncate(value[22], 10));
      pstmt.setString(24, StringUtil.truncate(value[25], 60));
      pstmt.setString(25, StringUtil.truncate(value[26], 12));
      pstmt.setString(26, StringUtil.truncate(value[27], 2));
      pstmt.setString(27, StringUtil.truncate(value[28], 4));
      pstmt.setString(28, StringUtil.truncate(value[41], 20));
      pstmt.setFloat(29, parseFloat(value[42]));
      pstmt.setFloat(30, parseFloat(value[43]));
      pstmt.setFloat(31, parseFloat(value[44]));
      pstmt.setFloat(32, parseFloat(value[45]));
      pstmt.setFloat(33, parseFloat(value[46]));
      pstmt.setString(34, getLogin(param));
      pstmt.setString(35, getMachine(param));
      pstmt.setString(36, getAddress(param));
      pstmt.setString(37, getProgram(param));
      pstmt.setInt(38, getInt(value[0]));

      if (DEBUG_STMT()) {
        System.out.println("updateRecord: " + pstmt.toString());
      }
      pstmt.executeUpdate();
      pstmt.close();
      pstmt = null;

      writeReport(param, "Updated", value);
    }
    catch (SQLException sqle)
    {
      System.out.println(current + ": Error Updating Record " + value[0] + " - " + sqle.getMessage());

      writeError(param, current, "Error Updating Record " + value[0] + " - " + sqle.getMessage());
    }
  }

  /**
   * Finds student master rows for an ID through up to four queries, stopping at the first that
   * returns a row. It tries current SSN or state ID in the school year, then old SSN or state ID
   * in it, then both without the year. Rows come latest STEDATE then highest STGRADE first.
   * Returns the last result set tried, possibly empty, or null if the first query fails; the
   * caller closes it.
   */
  private static ResultSet getStuData(PCLDataLink dLink, HashMap param, int current, String ssan, String district, String year) {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String _ERR_MSG = "Error in getStuData(): ";

    try {
      pstmt = dLink.prepareStatement("SELECT * FROM STU0001 WHERE STDISTRICT = ? AND STYEAR = ? AND (STSSN = ? OR ststateid = ? )ORDER BY STEDATE DESC, STGRADE DESC", true);

      pstmt.setString(1, district);
      pstmt.setString(2, year);
      pstmt.setString(3, ssan);
      pstmt.setString(4, ssan);
      rs = pstmt.executeQuery();
      if (!rs.first()) {
        try {
          pstmt = dLink.prepareStatement("SELECT * FROM STU0001 WHERE STDISTRICT = ? AND STYEAR = ? AND (STOLDSSN = ? OR stoldstateid = ?)ORDER BY STEDATE DESC, STGRADE DESC", true);

          pstmt.setString(1, district);
          pstmt.setString(2, year);
          pstmt.setString(3, ssan);
          pstmt.setString(4, ssan);
          rs = pstmt.executeQuery();
          if (!rs.first()) {
            try {
              pstmt = dLink.prepareStatement("SELECT * FROM STU0001 WHERE STDISTRICT = ? AND (STSSN = ? OR ststateid = ? ) ORDER BY STEDATE DESC, STGRADE DESC", true);

              pstmt.setString(1, district);
              pstmt.setString(2, ssan);
              pstmt.setString(3, ssan);
              rs = pstmt.executeQuery();
              if (!rs.first()) {
                try {
                  pstmt = dLink.prepareStatement("SELECT * FROM STU0001 WHERE STDISTRICT = ? AND (STOLDSSN = ? OR stoldstateid = ?) ORDER BY STEDATE DESC, STGRADE DESC", true);

                  pstmt.setString(1, district);
                  pstmt.setString(2, ssan);
                  pstmt.setString(3, ssan);
                  rs = pstmt.executeQuery();
                } catch (SQLException e2) {
                  System.out.println(_ERR_MSG + e2.getMessage());

                  writeError(param, current, _ERR_MSG + e2.getMessage());
                }
              }
            } catch (SQLException e2) {
              System.out.println(_ERR_MSG + e2.getMessage());

              writeError(param, current, _ERR_MSG + e2.getMessage());
            }
          }
        }
        catch (SQLException e2) {
          System.out.println(_ERR_MSG + e2.getMessage());

          writeError(param, current, _ERR_MSG + e2.getMessage());
        }
      }
    } catch (SQLException sqle) {
      System.out.println(_ERR_MSG + sqle.getMessage());

      writeError(param, current, _ERR_MSG + sqle.getMessage());
    }
    return rs;
  }

  /**
   * Trimmed integer parse; null, blank or non-numeric gives 0, e.g. " 85 " gives 85 and "85.5"
   * gives 0.
   */
  private static int getInt(String value) {
    value = value != null ? value.trim() : "";
    int weightFloat = 0;
    try {
      weightFloat = Integer.parseInt(value);
    } catch (NumberFormatException nfex) {
      weightFloat = 0;
    }
    return weightFloat;
  }

  /**
   * Returns obj's trimmed text, else sub trimmed, else blank; used both to read param values and
   * to fall back when a database column is null.
   */
  private static String formatData(Object obj, String sub) {
    return obj != null ? obj.toString().trim() : sub != null ? sub.trim() : "";
  }

  /**
   * Writes the four-character school year to slot 49 from test month (slot 27) and year (slot 28).
   * Months 01-07 belong to the school year ending in the test year, later months to the one
   * starting in it. E.g. March 2024 gives "2324" and September 2024 gives "2425". Characters 2-3
   * of the year supply the two digits.
   */
  private static void getSchoolYear(String[] value)
  {
    String month = value[27];
    String year = value[28];

    String stuyear = "";
    // indexOf on the list text, so a two-digit month from 01 to 07 takes the first branch.
    boolean theLessor = "01,02,03,04,05,06,07".indexOf(month) > -1;

    if (theLessor) {
      int lastyr = Integer.parseInt(year.substring(2, 4));
      lastyr += 100;
      if (lastyr >= 100) {
        lastyr -= 100;
      }
      // A year ending 00 has no positive two-digit predecessor, so it maps to 99; e.g. March 2000
      // gives "99" + "00" = "9900".
      stuyear = Integer.toString(lastyr > 0 ? lastyr - 1 : 99);
      int yearLen = stuyear.length();
      for (int b = yearLen; b < 2; b++) {
        stuyear = "0" + stuyear;
      }
      int nextyr = lastyr;
      if (nextyr >= 100) {
        nextyr -= 100;
      }

      String stunyear = Integer.toString(nextyr);
      yearLen = stunyear.length();
      for (int b = yearLen; b < 2; b++) {
        stunyear = "0" + stunyear;
      }
      stuyear = stuyear + stunyear;
    }
    else {
      int lastyr = Integer.parseInt(year.substring(2, 4));
      lastyr += 100;
      if (lastyr >= 100) {
        lastyr -= 100;
      }
      stuyear = Integer.toString(lastyr > 0 ? lastyr : 99);
      int yearLen = stuyear.length();
      for (int b = yearLen; b < 2; b++) {
        stuyear = "0" + stuyear;
      }
      int nextyr = lastyr + 1;
      if (nextyr >= 100) {
        nextyr -= 100;
      }

      String stunyear = Integer.toString(nextyr);
      yearLen = stunyear.length();
      for (int b = yearLen; b < 2; b++) {
        stunyear = "0" + stunyear;
      }
      stuyear = stuyear + stunyear;
    }

    value[49] = stuyear;
    if (DEBUG())
      System.out.println("MM: " + value[27] + " YYYY: " + value[28] + " = " + value[49]);
  }
}
