/*
 * Loads, saves and prints a class seating chart stored as GRJGRADEBOOK rows of type '04'.
 * getDeskLocations reads the desk positions of the teacher and each active student for one
 * district, school, year, section and term. setDeskLocations writes client-edited positions
 * through commit, inserting when RECNUM is 0 and updating otherwise, then re-reads through
 * getDeskLocations so the client gets current record numbers. Both return a PamsData with two
 * named rows: messagePD holds any error text and deskLocationsPD holds the desks. getPrintChart
 * turns the client's chart rows into printable rows carrying student photos or a teacher desk
 * image, and errors throughout are logged and returned as messages rather than thrown.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PictureTest;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Types.studentRecord;

import java.awt.Image;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

import resource.ResourceManager;

/**
 * grSeatingChartLogic encapsulates the necessary database code for
 * grSeatingChart application.
 */
public class grSeatingChartLogic {

  public grSeatingChartLogic() {
  }

  public String getVersion() {
    return "10.24.13";
  }

  /**
   * This method will get the parameter information and create the messagePD and
   * deskLocationsPD PamsData to be returned.
   *
   * @param con Connection
   * @param param HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData getDeskLocations(Connection con, HashMap param, secAdd sa) {
    miscLogFile.log(sa.getUserName(), "grSeatingChartLogic", "getDeskLocations() called.");

    PamsData returnPD = new PamsData();
    PamsData messagePD = new PamsData();
    String message = "";
    PamsData pd = new PamsData();
    // Every cell is filled as a trimmed, scrubbed string, so XPOS, YPOS and RECNUM come back as
    // text, and a null column becomes an empty string.
    pd.set_HEADER(new Vector<String>(Arrays.asList(new String[] {"SIDNO", "XPOS", "YPOS", "RECNUM"})));
    PCLDataLink dlink = new PCLDataLink(con);

    // Each key falls back to the session value when the client sends none, section defaults to
    // empty and term to "P111"; commit repeats the same defaults so reads and writes target the
    // same rows.
    String year = grSeatingChartLogic.formatData(param.get("year"),sa.getCurrentYear());
    String district = grSeatingChartLogic.formatData(param.get("district"),sa.getDistrict());
    String school = grSeatingChartLogic.formatData(param.get("school"),sa.getSchool());
    String section = grSeatingChartLogic.formatData(param.get("section"),"");
    String term = grSeatingChartLogic.formatData(param.get("term"),"P111");
    // The list is seeded with the literal Teacher so the teacher desk row, stored under that
    // SIDNO, is returned along with the students' desks.
    StringBuffer sidnos = new StringBuffer("Teacher");
    // assignedKeys is a HashMap containing all students active in the classroom
    HashMap assignedKeys = (HashMap)param.get("studentActiveMap");
    Set assignKeys = assignedKeys.keySet();
    Iterator it = assignKeys.iterator();
    while (it.hasNext()) {
      String myKey = it.next().toString();
      // studentRecord is the most current info on the student
      // assignedKeys is ONLY used to get a list of sidnos
      studentRecord student = (studentRecord)assignedKeys.get(myKey);
      sidnos.append(",");
      sidnos.append(student.getStsidno());
    }
    /**
     * Get the desk locations of the current assigned students
     **/
    try {
      // The SIDNO list goes through StringUtil.formatCSV and is spliced into the IN clause, while
      // the five keys are bound in the order district, school, year, section, term.
      PreparedStatement pstmt = dlink.prepareStatement(
        "SELECT SIDNO, XPOS, YPOS, RECNUM FROM GRJGRADEBOOK " +
        "WHERE DISTRICT = ? AND SCHOOL = ? AND YEAR = ? AND SECTION = ? " +
        "AND TERM = ? AND SIDNO IN (" + StringUtil.formatCSV(sidnos.toString()) + ") " +
        "AND RECTYPE = '04'", false);

      pstmt.setString( 1, district);
      pstmt.setString( 2, school);
      pstmt.setString( 3, year);
      pstmt.setString( 4, section);
      pstmt.setString( 5, term);

      miscLogFile.log(sa.getUserName(), "grSeatingChartLogic", "getDeskLocations() " + pstmt.toString());
      ResultSet rs = pstmt.executeQuery();
      // last() is false on an empty result, so no rows are added and deskLocationsPD stays an
      // empty table with only its header; otherwise beforeFirst rewinds so the loop reads every
      // row.
      if (rs.last()) {
        rs.beforeFirst();
        while (rs.next()) {
          Vector data = new Vector();
          data.addElement(grSeatingChartLogic.formatData(rs.getString("SIDNO"),""));
          data.addElement(grSeatingChartLogic.formatData(rs.getString("XPOS"),""));
          data.addElement(grSeatingChartLogic.formatData(rs.getString("YPOS"),""));
          data.addElement(grSeatingChartLogic.formatData(rs.getString("RECNUM"),""));
          pd.addRow(data);
        }
      }
    }
    catch (SQLException e) {
      // A failure keeps whatever rows were already added and becomes message text tagged e000634
      // for the client.
      miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
      message += "grSeatingChartLogic.getDeskLocations() e000634" + e.getMessage();
    }
    catch (Exception ex) {
      miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", ex.getMessage(), ex.getStackTrace());
      message += "grSeatingChartLogic.getDeskLocations() e000634" + ex.getMessage();
    }
    /**
     * If there are any messages, add them to a messagePD to be displayed in the client
     */
    if(!message.isEmpty()) {
      miscLogFile.log(sa.getUserName(), "grSeatingChartLogic", "getDeskLocations() " + message);
      try {
        Vector data = new Vector();
        data.addElement(message);
        messagePD.addRow(data);
      }
      catch(Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
      }
    }
    /**
     * Add the constructed PamsData objects to the returned PamsData
     */
    try {
      // The names messagePD and deskLocationsPD are what setDeskLocations and the client look for;
      // messagePD is always included and is empty when no error occurred.
      Vector data = new Vector();
      data.addElement("messagePD");
      data.addElement(messagePD);
      returnPD.addRow(data);

      data = new Vector();
      data.addElement("deskLocationsPD");
      data.addElement(pd);
      returnPD.addRow(data);
    }
    catch(Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
    }
    return returnPD;
  }

  /**
   * Formats the data. If the data is null, it uses a substitute string;
   * otherwise it uses the data and the database StringUtility to clean up the data
   * @param object Object
   * @param sub Object
   * @return String
   */
  private static String formatData(Object object, Object sub) {
    // sub must not be null, since it is dereferenced whenever object is null; for example
    // formatData(null, sa.getCurrentYear()) yields the scrubbed session year.
    String value = object != null ? object.toString().trim() : sub.toString().trim();
    return StringUtil.scrub(value);
  }

  /**
   * Set the desk locations of the students in the class.
   * If a desk's record number is 0, the desk has not been assigned
   * yet so do the assignment;
   * otherwise update the record's desk with the xpos and ypos.
   * @param con Connection
   * @param param HashMap
   * @param sa secAdd
   * @return PamsData
   */
  public static PamsData setDeskLocations(Connection con, HashMap param, secAdd sa) {

    int ypos = 0, xpos = 0, record = 0;
    PamsData pd = new PamsData();
    PamsData messagePD = new PamsData();
    String message = "";

    miscLogFile.log(sa.getUserName(), "grSeatingChartLogic", "setDeskLocations() called.");
    // Each row must hold SIDNO as a String and XPOS, YPOS and RECNUM as Integer objects; any other
    // type throws at the casts below.
    PamsData deskLocationsPD = (PamsData)param.get("deskLocationsPD");
    String sidno = "";

    // The whole loop sits in one try, so the first failing row ends it: rows before it stay
    // written, later rows are not committed, and the error becomes message text.
    try {
      deskLocationsPD.beforeFirst();
      while(deskLocationsPD.next()) {
        sidno = (String)deskLocationsPD.getObject("SIDNO");
        xpos = (Integer)deskLocationsPD.getObject("XPOS");
        ypos = (Integer)deskLocationsPD.getObject("YPOS");
        record = (Integer)deskLocationsPD.getObject("RECNUM");

        grSeatingChartLogic.commit(con, param, sa, sidno, xpos, ypos, record);

      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
      message += "grSeatingChartLogic.setDeskLocations() e000634" + e.getMessage();
    }

    // Re-reading returns the RECNUM of desks just inserted, so a later save of the same chart
    // takes the update path instead of inserting again; param must therefore still carry
    // studentActiveMap.
    try {
      // Just call getDeskLocations so we don't have duplicate code. The desk
      // locations will be the same once all the data has been set
      PamsData tmpPD = grSeatingChartLogic.getDeskLocations(con, param, sa);
      tmpPD.beforeFirst();
      while(tmpPD.next()) {
        Vector v = tmpPD.getRow();
        if(v.elementAt(0).toString().equals("messagePD"))  {
          PamsData tmpMessagePD = (PamsData)v.elementAt(1);
          try {
            tmpMessagePD.beforeFirst();
            StringBuffer messageSB = new StringBuffer();
            while (tmpMessagePD.next()) {
              // Each non-empty message line is followed by "<P>", so lines a and b become
              // "a<P>b<P>", appended after any error from the save loop.
              String tStr = grSeatingChartLogic.formatData(tmpMessagePD.getRow().elementAt(0), "");
              if (!tStr.isEmpty()) {
                messageSB.append(tStr); messageSB.append("<P>");}
            }
            if (messageSB.length() > 0)
              message += messageSB.toString();
          } catch (Exception ex) {
            miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", ex.getMessage(), ex.getStackTrace());
            message += "grSeatingChartLogic.setDeskLocations() e000634" + ex.getMessage();
          }
        } else if(v.elementAt(0).toString().equals("deskLocationsPD")) {
          // The freshly read table replaces the client's one; if the re-read throws, the incoming
          // table is returned unchanged.
          deskLocationsPD = (PamsData)v.elementAt(1);
        }
      }
    } catch (Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
      message += "grSeatingChartLogic.setDeskLocations() e000634" + e.getMessage();
    }
    /**
     * If there are any messages, add them to a messagePD to be displayed in the client
     */
    if(!message.isEmpty()) {
      miscLogFile.log(sa.getUserName(), "grSeatingChartLogic", "setDeskLocations() " + message);
      try {
        Vector data = new Vector();
        data.addElement(message);
        messagePD.addRow(data);
      }
      catch(Exception e) {
        miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
      }
    }
    /**
     * Add the constructed PamsData objects to the returned PamsData
     */
    try {
      // The same two-row layout as getDeskLocations lets the client read both results the same
      // way.
      Vector data = new Vector();
      data.addElement("messagePD");
      data.addElement(messagePD);
      pd.addRow(data);

      data = new Vector();
      data.addElement("deskLocationsPD");
      data.addElement(deskLocationsPD);
      pd.addRow(data);
    }
    catch(Exception e) {
      miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
    }
    return pd;
  }

  /**
   * Insert a new desk location record, or update the existing one
   * @param con Connection
   * @param param HashMap
   * @param sa secAdd
   * @param sidno String
   * @param xpos int
   * @param ypos int
   * @param record int
   * @throws SQLException
   */
  private static void commit(Connection con, HashMap param, secAdd sa, String sidno, int xpos, int ypos, int record)
    throws SQLException {
    PCLDataLink dlink = new PCLDataLink(con);
    // These defaults must match getDeskLocations, or a saved desk would not be found by the
    // re-read.
    String year = grSeatingChartLogic.formatData(param.get("year"),sa.getCurrentYear());
    String district = grSeatingChartLogic.formatData(param.get("district"),sa.getDistrict());
    String school = grSeatingChartLogic.formatData(param.get("school"),sa.getSchool());
    String section = grSeatingChartLogic.formatData(param.get("section"),"");
    String term = grSeatingChartLogic.formatData(param.get("term"),"P111");
    // RECNUM 0 marks a desk with no stored row; the insert leaves RECNUM out of its column list,
    // and the re-read in setDeskLocations picks up whatever value the table holds.
    if(record == 0) {

      try {
        PreparedStatement pstmt = dlink.prepareStatement(
          "INSERT INTO GRJGRADEBOOK (RECTYPE,DISTRICT,SCHOOL,YEAR,SECTION,TERM,SIDNO,XPOS,YPOS) " +
          "VALUES ('04', ?, ?, ?, ?, ?, ?, ?, ?)", false);

        pstmt.setString( 1, district);
        pstmt.setString( 2, school);
        pstmt.setString( 3, year);
        pstmt.setString( 4, section);
        pstmt.setString( 5, term);
        pstmt.setString( 6, sidno);
        pstmt.setInt( 7, xpos);
        pstmt.setInt( 8, ypos);

        pstmt.executeUpdate();
        pstmt.close();
        pstmt = null;
      } catch (SQLException e) {
        miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
        // Logged here and rethrown so the save loop in setDeskLocations stops and reports the
        // error.
        throw new SQLException(e.getMessage(), e.getCause());
      }
    } else {
      try {
        // Matching on RECNUM together with every key and SIDNO limits the update to that student's
        // own type '04' row in this section and term.
        PreparedStatement pstmt = dlink.prepareStatement(
          "UPDATE GRJGRADEBOOK SET XPOS = ?, YPOS = ? WHERE RECNUM = ? " +
          "AND DISTRICT = ? AND SCHOOL = ? AND YEAR = ? AND SECTION = ? " +
          "AND TERM = ? AND SIDNO = ? AND RECTYPE = '04'", false);

        pstmt.setInt( 1, xpos);
        pstmt.setInt( 2, ypos);
        pstmt.setInt( 3, record);
        pstmt.setString( 4, district);
        pstmt.setString( 5, school);
        pstmt.setString( 6, year);
        pstmt.setString( 7, section);
        pstmt.setString( 8, term);
        pstmt.setString( 9, sidno);

        pstmt.executeUpdate();
        pstmt.close();
        pstmt = null;
      } catch (SQLException e) {
        miscLogFile.logStackTrace(sa.getUserName(), "grSeatingChartLogic", e.getMessage(), e.getStackTrace());
        throw new SQLException(e.getMessage(), e.getCause());
      }
    }
  }

  /**
   * Returns the same param map, with ChartData replaced by rows of Type, Picture, Title, Width,
   * Height, XCord and YCord for printing; Sidno is used only to fetch the photo and is not copied.
   * If anything fails while building, ChartData is left as received.
   */
  public static HashMap getPrintChart(Connection con, HashMap param, secAdd sa) {
    PCLDataLink dlink = new PCLDataLink(con);
    PamsData TableData = new PamsData();
    PamsData chartPD = new PamsData();
    ResourceManager rm = new ResourceManager();
    Image pic = null;
    ImageIcon icon = null;
    String district = "";
    /**
     * Try to get the district number from the HeaderTopLeft. If this fails for any reason,
     * set the district string with the sa.getDistrict() method instead
     */
    try{
      district = StringUtil.scrub((String)param.get("HeaderTopLeft"));
      // If scrub yields null, this call throws and the catch falls back to the session district.
      district.length();
      // The district is the text after the last colon, so "District: 045" gives "045"; a header
      // without a colon is used whole.
      String dist[] = district.split(":");
      int size = dist.length;
      district = StringUtil.scrub(dist[size-1].trim());
    }
    catch(Exception e) {
      district = sa.getDistrict();
    }
    /**
     * Attempt to get the ChartData PD Object from the param received from
     * the client. If this fails an exception is logged
     */
    try {
      // A missing ChartData leaves chartPD null, so beforeFirst below throws and the whole
      // table-building step is skipped.
      chartPD = (PamsData)param.get("ChartData");
    }
    catch(Exception e) {
      miscLogFile.logStackTrace("", "<grSeatingChartLogic>", "Error getting data from param", e.getStackTrace());
    }

    Vector Header = new Vector();
    Header.addElement("Type");
    Header.addElement("Picture");
    Header.addElement("Title");
    Header.addElement("Width");
    Header.addElement("Height");
    Header.addElement("XCord");
    Header.addElement("YCord");
    TableData.set_HEADER(Header);
    TableData.set_ROWS(new Vector());

    /**
     * If the ChartData was received successfully iterate over each row and extract
     * the information in the correct format
     */
    try{
      chartPD.beforeFirst();
      /**
       * Iterate over each row of the ChartData PamsData object and obtain the
       * correct information. This information is then added to an new PamsData
       * object called TableData
       */
      while(chartPD.next()){
        String type = StringUtil.scrub(chartPD.getString("Type"));
        String picture = StringUtil.scrub(chartPD.getString("Picture"));
        String title = StringUtil.scrub(chartPD.getString("Title"));
        String sidno = StringUtil.scrub(chartPD.getString("Sidno"));
        // Width, Height, XCord and YCord must be Integer objects; they are put back into the row
        // boxed.
        int width = (Integer)chartPD.getObject("Width");
        int height = (Integer)chartPD.getObject("Height");
        int XCord = (Integer)chartPD.getObject("XCord");
        int YCord = (Integer)chartPD.getObject("YCord");
        Vector row = new Vector(1,1);
        /**
         * If the desk is a student desk, get the students photograph from the
         * database and add it to the row vector which will be added to the
         * TableData PamsData object
         */
        if(type.contains("Teacher") == false){
          /**
           * Get the students photograph to be added to the desk
           */
          HashMap picParam = new HashMap();
          // Any type not containing Teacher is treated as a student desk; the photo is fetched by
          // SIDNO through PictureTest with the district parsed above, passing 120 as the second
          // argument.
          picParam.put("dlink",dlink);
          picParam.put("district",district);
          PictureTest pt = new PictureTest(picParam,sa);
          pic = pt.getStudentImage(sidno,120);
          row.add("Student");
          row.add(pic);
        }
        /**
         * If the desk is a teacher desk, get the teacher desk photograph from
         * the resource manager and display it
         */
        else{
          /**
           * Try to get the image from the resource manager. If it is not found,
           * use the picture URL instead
           */
          java.net.URL url = rm.getClass().getResource("/images/teacherDesk.jpg");
          // When the bundled image is not on the classpath, the row's Picture text is used as a
          // URL; a malformed one throws and ends the table building, leaving ChartData unchanged.
          if(url == null){
            url = new URL(picture);
          }
          icon = new ImageIcon(url);
          Image img = icon.getImage();
          row.add("Teacher");
          row.add(img);
        }
        /**
         * After the picture is chosen and added to the TableData PamsData object
         * add the rest of the necessary information to the row vector then add
         * the row to the PamsData object
         */
        row.add(title);
        row.add(width);
        row.add(height);
        row.add(XCord);
        row.add(YCord);
        // A shallow copy of each row is added, in the order the chart rows were received.
        TableData.addRow((Vector)row.clone());
      }
      /**
       * Now that all of the information has been placed in the PamsData object
       * is must be added to the param so that it can be returned to the client
       */
      param.put("ChartData", TableData);
    }
    catch(Exception e){
      miscLogFile.logStackTrace("", "<grSeatingChartLogic>", "Error setting TableData", e.getStackTrace());
    }
    return param;
  }
}
